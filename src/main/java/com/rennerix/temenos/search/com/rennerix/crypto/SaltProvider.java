package com.rennerix.temenos.search.com.rennerix.crypto;

/**
 * Generates random salts for encryption operations.
 */
public interface SaltProvider {
  /**
   * Generates a new random salt.
   *
   * @param lengthBytes the salt length in bytes
   * @return the generated salt
   */
  byte[] getSalt(int lengthBytes);
}
