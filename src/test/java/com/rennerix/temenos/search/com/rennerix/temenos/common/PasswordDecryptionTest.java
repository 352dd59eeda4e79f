/*
 * Checks the search package's PasswordDecryption: decryptIfNecessary must decrypt an ENC(...)
 * value with the key getKey gives and the named configuration, and pass other values through.
 */
package com.rennerix.temenos.search.com.rennerix.temenos.common;

import com.rennerix.temenos.search.com.rennerix.crypto.CommonEncryptionConfigurations;
import com.rennerix.temenos.search.com.rennerix.crypto.pbe.BasicPbeTextEncryptor;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PasswordDecryptionTest {

    /** Reads the key as if EFS_T24_INTERFACES_KEY held it. */
    private static PasswordDecryption withKey(final String key) {
        return new PasswordDecryption() {
            @Override
            String getKey() {
                return key;
            }
        };
    }

    @Test
    void decryptsAnEncValueWithTheKeyAndNamedConfigAndPassesOtherValuesThrough() throws Exception {
        // The search package's encryptor uses the same configuration and key as the decryption
        // below, so decrypting must restore dm-secret.
        String encrypted = new BasicPbeTextEncryptor(CommonEncryptionConfigurations.Pbkdf2HmacSha1WithAes256Cbc)
                .encrypt("dm-secret", "interfaces-key");

        assertEquals("dm-secret", withKey("interfaces-key")
                .decryptIfNecessary("ENC(" + encrypted + ")", "Pbkdf2HmacSha1WithAes256Cbc"));
        // A plain value needs neither key nor configuration and comes back unchanged.
        assertEquals("plain", withKey(null).decryptIfNecessary("plain", null));
        assertThrows(IllegalStateException.class,
                () -> withKey(null).decryptIfNecessary("ENC(" + encrypted + ")", "Pbkdf2HmacSha1WithAes256Cbc"));
        // A wrong key must fail with a RuntimeException rather than give other text.
        assertThrows(RuntimeException.class,
                () -> withKey("wrong-key").decryptIfNecessary("ENC(" + encrypted + ")", "Pbkdf2HmacSha1WithAes256Cbc"));
    }
}
