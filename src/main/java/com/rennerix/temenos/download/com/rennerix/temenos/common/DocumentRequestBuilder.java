/*
 * Turns a Configuration into a DocumentRequest. URL, username, retries and wait time are copied as
 * they are, and the password goes through PasswordDecryption with the configured encryption config
 * name.
 */
package com.rennerix.temenos.download.com.rennerix.temenos.common;

public class DocumentRequestBuilder {

    private final PasswordDecryption passwordDecryption = new PasswordDecryption();

    public DocumentRequest getRequest(Configuration configuration) {
        return new DocumentRequest(
            configuration.getUrl(),
            configuration.getUsername(),
            passwordDecryption.decryptIfNecessary(configuration.getPassword(), configuration.getPasswordEncryptionConfig()),
            configuration.getRetries(),
            configuration.getWaitTime()
        );
    }
}
