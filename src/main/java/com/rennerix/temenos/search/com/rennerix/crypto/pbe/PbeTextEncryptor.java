package com.rennerix.temenos.search.com.rennerix.crypto.pbe;

import com.rennerix.temenos.search.com.rennerix.crypto.exception.EncryptionDecryptionException;

/**
 * A simple Password-based Encryption (PBE) interface for encrypting and decrypting String-based
 * data.
 */
public interface PbeTextEncryptor {
  /**
   * Using the specified password, encrypts the specified plain-text string using a Password-based
   * Encryption (PBE) scheme.
   *
   * @param plainText the plain-text string to encrypt
   * @param password the password to encrypt with
   * @return the Base-64 encoded String cipher text
   * @throws EncryptionDecryptionException if the encryption operation failed
   */
  String encrypt(String plainText, String password) throws EncryptionDecryptionException;

  /**
   * Using the specified password, decrypts the specified Base-64 encoded string using a
   * Password-based Encryption (PBE) scheme.
   *
   * @param encryptedText the Base-64 encoded cipher text to decrypt
   * @param password the password to decrypt with
   * @return the decrypted plain-text string
   * @throws EncryptionDecryptionException if the decryption operation failed
   */
  String decrypt(String encryptedText, String password) throws EncryptionDecryptionException;
}
