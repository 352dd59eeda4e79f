package com.rennerix.temenos.download.com.rennerix.crypto.exception;

public class InvalidEncryptionConfigurationException extends EncryptionDecryptionException {

    public InvalidEncryptionConfigurationException(String message) {
        super(message);
    }
    public InvalidEncryptionConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
