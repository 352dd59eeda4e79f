/*
 * Read by DocumentRequestBuilder, which passes the password and its encryption config name to
 * PasswordDecryption.
 */
package com.rennerix.temenos.download.com.rennerix.temenos.common;

public interface Configuration {

    String DEFAULT_ENCRYPTION_CONFIG = "Pbkdf2HmacSha1WithAes128Cbc";

    String getUrl();

    String getUsername();

    String getPassword();

    String getPasswordEncryptionConfig();

    int getRetries();

    int getWaitTime();
}
