/*
 * Supplies the DM connection settings; a password in ENC(...) form is decrypted using
 * getPasswordEncryptionConfig.
 */
package com.rennerix.temenos.search.com.rennerix.temenos.common;

public interface Configuration {
    String DEFAULT_ENCRYPTION_CONFIG = "Pbkdf2HmacSha1WithAes128Cbc"; 

    String getUrl();
    String getUsername();
    String getPassword();
    String getPasswordEncryptionConfig();
    int getRetries();
    int getWaitTime();
}
