package com.rennerix.temenos.search.com.rennerix.temenos.common;

import com.rennerix.temenos.search.com.rennerix.crypto.CommonEncryptionConfigurations;
import com.rennerix.temenos.search.com.rennerix.crypto.exception.EncryptionDecryptionException;
import com.rennerix.temenos.search.com.rennerix.crypto.pbe.BasicPbeTextEncryptor;
import org.apache.log4j.Logger;

/**
 * Used for finding the Encryption key and decrypting a given password using that key
 */
public class PasswordDecryption {
    private static final Logger log = Logger.getLogger(PasswordDecryption.class);
    public static final String EFS_T24_INTERFACES_KEY = "EFS_T24_INTERFACES_KEY";

    /**
     * Decrypt the given password if necessary. If the password is not encrypted, return it as it was given.
     * Get the password encryption key from the EFS_T24_INTERFACES_KEY environment variable.
     * @param password The password to decrypt
     * @param encryptionConfig The name of the encryption configuration to decrypt with
     * @return The decrypted password or if the password does not require decryption, the password as it was input.
     */
    public String decryptIfNecessary(final String password, final String encryptionConfig) {
        // Only values wrapped as ENC(...) are decrypted. Anything else, including an empty string,
        // is returned unchanged, and a null password throws NullPointerException.
        if (!password.startsWith("ENC(")) {
            return password;
        }

        // The key is read from the environment, so a missing variable fails here, before any
        // decryption is tried.
        final String passwordDecryptionKey = getKey();
        if (passwordDecryptionKey == null) {
            throw new IllegalStateException("Could not get decryption key from environment variable " +
                    EFS_T24_INTERFACES_KEY);
        }

        // Strips "ENC(" and the final character; e.g. "ENC(abc)" gives "abc".
        final String encryptedPassword = password.substring(4, password.length() - 1);
        log.debug("Decrypting password: " + encryptedPassword);
        try {
            // encryptionConfig is looked up by name in CommonEncryptionConfigurations.
            final BasicPbeTextEncryptor encryptor = new BasicPbeTextEncryptor(CommonEncryptionConfigurations
                    .lookupConfig(encryptionConfig));
            return encryptor.decrypt(encryptedPassword, getKey());

        } catch (EncryptionDecryptionException e) {
            throw new RuntimeException("Decryption of password '" + password +
                    "' failed: " + e.getMessage(), e);
        }
    }

    String getKey() {
        return System.getenv(EFS_T24_INTERFACES_KEY);
    }
}
