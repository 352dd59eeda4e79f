/*
 * Turns a configured password into plain text. A value wrapped as ENC(...) is decrypted with a key
 * read from the EFS_T24_INTERFACES_KEY environment variable, and any other value is returned
 * unchanged.
 */
package com.rennerix.temenos.download.com.rennerix.temenos.common;

import com.rennerix.temenos.download.com.rennerix.crypto.CommonEncryptionConfigurations;
import com.rennerix.temenos.search.com.rennerix.crypto.exception.EncryptionDecryptionException;
import com.rennerix.temenos.download.com.rennerix.crypto.pbe.BasicPbeTextEncryptor;
import org.apache.log4j.Logger;

public class PasswordDecryption {

    private static final Logger log = Logger.getLogger(PasswordDecryption.class);

    public static final String EFS_T24_INTERFACES_KEY = "EFS_T24_INTERFACES_KEY";

    /**
     * password must not be null. encryptionConfig names the PBE settings, which are looked up
     * through CommonEncryptionConfigurations.
     */
    public String decryptIfNecessary(String password, String encryptionConfig) {
        if(password.startsWith("ENC(")) {
            String passwordDecryptionKey = getKey();

            if(passwordDecryptionKey == null) {
                throw new IllegalStateException("Could not get decryption key from environment variable " + EFS_T24_INTERFACES_KEY);
            }

            // Drops the four characters "ENC(" and the final character, so "ENC(abc)" yields
            // "abc".
            String encryptedPassword = password.substring(4, password.length() - 1);
            log.debug("Decrypting password: " + encryptedPassword);
            try {
                BasicPbeTextEncryptor encryptor = new BasicPbeTextEncryptor(CommonEncryptionConfigurations.lookupConfig(encryptionConfig));
                return encryptor.decrypt(encryptedPassword, getKey());
            } catch (EncryptionDecryptionException e) {
                // A decryption failure becomes an unchecked exception, so the caller, for example
                // the DocumentUploader constructor, fails.
                throw new RuntimeException("Decryption of password '" + password + "' failed: " + e.getMessage(), e);
            }
        } else {
            return password;
        }
    }

    /**
     * Package-private and overridable, so a subclass in this package can supply the key another
     * way.
     */
    String getKey() {
        return System.getenv(EFS_T24_INTERFACES_KEY);
    }
}
