/*
 * Checked exception that the encryptors in both the search and download packages throw when an
 * operation fails. The two-argument form keeps the underlying cause, so callers can inspect it
 * with getCause.
 */
package com.rennerix.temenos.search.com.rennerix.crypto.exception;

/**
 * Thrown when an encryption or decryption operation fails.
 */
public class EncryptionDecryptionException extends Exception {

  /**
   * Creates a new {@link EncryptionDecryptionException} with the specified message.
   *
   * @param message the exception message
   */
  public EncryptionDecryptionException(String message) {
    super(message);
  }

  /**
   * Creates a new {@link EncryptionDecryptionException} with the specified message and cause.
   *
   * @param message the exception message
   * @param cause the exception cause
   */
  public EncryptionDecryptionException(String message, Throwable cause) {
    super(message, cause);
  }
}
