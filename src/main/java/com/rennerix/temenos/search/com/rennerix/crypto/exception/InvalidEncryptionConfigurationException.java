/*
 * Signals that an encryption configuration is unknown or unusable, as when
 * CommonEncryptionConfigurations.lookupConfig cannot resolve a name. Both constructors pass
 * straight to EncryptionDecryptionException, so callers catching that broader type also receive
 * it.
 */
package com.rennerix.temenos.search.com.rennerix.crypto.exception;

/**
 * Thrown when an operation is attempted using an invalid encryption configuration.
 */
public class InvalidEncryptionConfigurationException extends EncryptionDecryptionException {

  /**
   * Creates a new {@link InvalidEncryptionConfigurationException} with the specified message.
   *
   * @param message the exception message
   */
  public InvalidEncryptionConfigurationException(String message) {
    super(message);
  }

  /**
   * Creates a new {@link InvalidEncryptionConfigurationException} with the specified message and
   * cause.
   *
   * @param message the exception message
   * @param cause the exception cause
   */
  public InvalidEncryptionConfigurationException(String message, Throwable cause) {
    super(message, cause);
  }
}
