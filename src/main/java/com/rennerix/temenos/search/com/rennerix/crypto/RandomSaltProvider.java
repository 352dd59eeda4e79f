/*
 * Returns a fresh array of the requested length filled by a new SecureRandom on each call; zero or
 * negative lengths raise IllegalStateException.
 */
package com.rennerix.temenos.search.com.rennerix.crypto;

import java.security.SecureRandom;

/**
 * Generates cryptographically secure random salts.
 */
public class RandomSaltProvider implements SaltProvider {
  @Override
  public byte[] getSalt(int lengthBytes) {
    Validation.checkCondition(lengthBytes > 0, "Salt length must be greater than 0");
    byte[] saltBytes = new byte[lengthBytes];
    new SecureRandom().nextBytes(saltBytes);
    return saltBytes;
  }
}
