package com.rennerix.temenos.search.com.rennerix.temenos.common;

/**
 * Builds a DocumentRequest
 */
public class DocumentRequestBuilder {
    private final PasswordDecryption passwordDecryption = new PasswordDecryption();

    /**
     * Build a document request
     * @param configuration The configuration to use
     * @return The DocumentRequest built from the given configuration
     */
    public DocumentRequest getRequest(final Configuration configuration) {
        // The password is decrypted only when it is wrapped as ENC(...); any other value is passed
        // through unchanged.
        return new DocumentRequest(configuration.getUrl(), configuration.getUsername(),
                passwordDecryption.decryptIfNecessary(configuration.getPassword(), configuration.getPasswordEncryptionConfig()),
                configuration.getRetries(),configuration.getWaitTime());
    }
}
