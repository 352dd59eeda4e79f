/*
 * Holds two ready-made password-based encryption settings. Both derive keys with
 * PBKDF2WithHmacSHA1, draw a salt length of 20 from a RandomSaltProvider and encrypt with
 * AES/CBC/PKCS5Padding, differing only in key length (128 versus 256). A static map indexes them
 * by lower-case name. Callers such as the command-line tool can pick one with a case-insensitive
 * string and get either an exception or a caller-supplied fallback when the name is unknown.
 */
package com.rennerix.temenos.search.com.rennerix.crypto;

import com.rennerix.temenos.search.com.rennerix.crypto.exception.InvalidEncryptionConfigurationException;
import com.rennerix.temenos.search.com.rennerix.crypto.pbe.PbeTextEncryptionConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link CommonEncryptionConfigurations} provides pre-built configurations for common encryption
 * algorithms and parameters such as key length, salt length, and cipher algorithm.
 */
public class CommonEncryptionConfigurations {

  /** PBKDF2/HMAC SHA1 key derivation, AES-128 encryption, 128-bit key, CBC mode */
  public static final PbeTextEncryptionConfig Pbkdf2HmacSha1WithAes128Cbc =
      new PbeTextEncryptionConfig.TextEncryptionConfigBuilder("AES", "AES/CBC/PKCS5Padding")
      .keyDerivationAlgorithm("PBKDF2WithHmacSHA1")
      .keyLength(128)
      .saltLength(20)
      .saltProvider(new RandomSaltProvider())
      .build();

  /** PBKDF2/HMAC SHA1 key derivation, AES-256 encryption, 256-bit key, CBC mode */
  public static final PbeTextEncryptionConfig Pbkdf2HmacSha1WithAes256Cbc =
      new PbeTextEncryptionConfig.TextEncryptionConfigBuilder("AES", "AES/CBC/PKCS5Padding")
      .keyDerivationAlgorithm("PBKDF2WithHmacSHA1")
      .keyLength(256)
      .saltLength(20)
      .saltProvider(new RandomSaltProvider())
      .build();

  /**
   * Keys must stay all lower-case, because lookups lower-case the requested name before matching
   * and a mixed-case key could never be found.
   */
  private static final Map<String, PbeTextEncryptionConfig> lookupMap = new HashMap<>(2);
  static {
    lookupMap.put("pbkdf2hmacsha1withaes128cbc", Pbkdf2HmacSha1WithAes128Cbc);
    lookupMap.put("pbkdf2hmacsha1withaes256cbc", Pbkdf2HmacSha1WithAes256Cbc);
  }

  /**
   * Looks up and returns the encryption configuration with the specified name or throws an
   * {@link InvalidEncryptionConfigurationException} if the configuration cannot be found or is not
   * supported.
   *
   * @param configName the encryption configuration name
   * @return the lookup up configuration
   * @throws InvalidEncryptionConfigurationException if the configuration name cannot be found or is
   * not supported
   */
  public static PbeTextEncryptionConfig lookupConfig(String configName)
      throws InvalidEncryptionConfigurationException {
    // Delegates with a null fallback, so null here only means the name had no entry; for example
    // "aes999" yields null and becomes the exception below.
    PbeTextEncryptionConfig config = lookupConfig(configName, null);
    if (config == null) {
      throw new InvalidEncryptionConfigurationException("Unknown or unsupported configuration: "
          + configName);
    }

    return config;
  }

  /**
   * Looks up and returns the encryption configuration with the specified name or a default
   * configuration if an encryption configuration with the specified name cannot be found or is not
   * supported.
   *
   * @param configName the encryption configuration name
   * @param defaultConfig the default encryption configuration to return if the specified
   * configuration name cannot be found or is not supported
   * @return the lookup up configuration
   */
  public static PbeTextEncryptionConfig lookupConfig(String configName,
      PbeTextEncryptionConfig defaultConfig) {
    // Lower-casing makes matching case-insensitive, so "Pbkdf2HmacSha1WithAes256Cbc" finds the 256
    // entry; a null name throws NullPointerException here rather than returning the default.
    PbeTextEncryptionConfig config = lookupMap.get(configName.toLowerCase());
    return config == null ? defaultConfig : config;
  }

  private CommonEncryptionConfigurations() {
    // Constants class
  }
}
