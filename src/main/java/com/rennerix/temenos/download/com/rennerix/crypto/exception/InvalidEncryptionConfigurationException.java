/*
 * Subclass of EncryptionDecryptionException with message or message-and-cause constructors, so
 * handlers catching the parent type also catch this one.
 */
package com.rennerix.temenos.download.com.rennerix.crypto.exception;

import com.rennerix.temenos.search.com.rennerix.crypto.exception.EncryptionDecryptionException;

public class InvalidEncryptionConfigurationException extends EncryptionDecryptionException {

    public InvalidEncryptionConfigurationException(String message) {
        super(message);
    }
    public InvalidEncryptionConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
