/*
 * Password-based text encryption whose every parameter comes from the PbeTextEncryptionConfig
 * given at construction. encrypt and decrypt share deriveKey, and they must agree on salt length,
 * key-derivation settings, cipher and IV, because the output stores only the salt and the cipher
 * text. Instances keep no per-call state in fields. Output produced by a default-built instance
 * decrypts only under an instance that uses the same configuration.
 */
package com.rennerix.temenos.search.com.rennerix.crypto.pbe;

import com.rennerix.temenos.search.com.rennerix.crypto.CommonEncryptionConfigurations;
import com.rennerix.temenos.search.com.rennerix.crypto.Validation;
import com.rennerix.temenos.search.com.rennerix.crypto.exception.EncryptionDecryptionException;
import org.apache.commons.codec.binary.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A basic implementation of the {@link PbeTextEncryptor} interface that takes the following
 * approach to password-based encryption:
 *
 * <ul>
 *   <li>A configurable salt is generated per encryption operation, which is then included with the
 *   generated cipher text.
 *   <li>An encryption (secret) key is then derived from the password and salt using the configured
 *   key-derivation algorithm (for example, PBKDF2WithHmac) and parameters.</li>
 *   <li>The encryption key is then used to encrypt the input text using the configured encryption
 *   cipher algorithm (for example, AES).</li>
 *   <li>The final cipher text output is then Base-64 encoded before returning.</li>
 * </ul>
 */
public class BasicPbeTextEncryptor implements PbeTextEncryptor {

  /**
   * Every instance built with the no-argument constructor shares this configuration. Changing its
   * values changes the derived keys, so text encrypted earlier would no longer decrypt with
   * default-built instances.
   */
  public static final PbeTextEncryptionConfig DEFAULT_CONFIGURATION =
      CommonEncryptionConfigurations.Pbkdf2HmacSha1WithAes128Cbc;

  private static final String CHARSET_UTF_8 = "UTF-8";
  /**
   * This supplies every algorithm name, length and count, as well as the salt provider. It is
   * fixed for the life of the instance.
   */
  private final PbeTextEncryptionConfig config;

  /**
   * Creates a new {@link BasicPbeTextEncryptor} with the default
   * {@linkplain #DEFAULT_CONFIGURATION encryption configuration}.
   */
  public BasicPbeTextEncryptor() {
    this(DEFAULT_CONFIGURATION);
  }

  /**
   * Creates a new {@link BasicPbeTextEncryptor} with the specified encryption configuration.
   *
   * @param config the encryption configuration to use
   */
  public BasicPbeTextEncryptor(PbeTextEncryptionConfig config) {
    Validation.checkNotNull(config, "Encryption config must be non-null");
    this.config = config;
  }

  @Override
  public String encrypt(String plainText, String password) throws EncryptionDecryptionException {
    try {
      // Generate a new random salt
      byte[] salt = config.getSaltProvider().getSalt(config.getSaltLength());

      // Derive an encryption (secret) key from the specified password and salt
      byte[] keyMaterial = deriveKey(password, salt);

      SecretKey secretKey = new SecretKeySpec(keyMaterial, config.getEncryptionAlgorithm());

      // Initialize the cipher algorithm
      Cipher cipher = Cipher.getInstance(config.getCipherAlgorithm());
      // The IV is not part of the output, so decrypt must construct an identical one.
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(new byte[16]));

      // Encrypt the text
      byte[] cipherText = cipher.doFinal(plainText.getBytes(CHARSET_UTF_8));

      // Prepend the salt to the encrypted text
      byte[] finalText = new byte[salt.length + cipherText.length];
      // decrypt finds the salt boundary from config.getSaltLength(), not from these bytes, so the
      // salt provider must return exactly that many bytes.
      System.arraycopy(salt, 0, finalText, 0, salt.length);
      System.arraycopy(cipherText, 0, finalText, salt.length, cipherText.length);

      // Base-64 encode for easy display and transport
      return Base64.encodeBase64String(finalText);
    } catch (Exception e) {
      // Runtime exceptions are wrapped too, such as the NullPointerException raised by a null
      // plainText or password, and the original cause is kept.
      throw new EncryptionDecryptionException("Message encryption failed", e);
    }
  }

  @Override
  public String decrypt(String encryptedString, String password)
      throws EncryptionDecryptionException {
    try {
      // Decode the Base-64 input
      byte[] decodedInput = Base64.decodeBase64(encryptedString);

      // Extract the prepended salt bytes
      byte[] salt = Arrays.copyOfRange(decodedInput, 0, config.getSaltLength());
      // For 40 decoded bytes and a salt length of 8, bytes 0 to 7 become the salt and bytes 8 to
      // 39 the cipher text. Input shorter than the salt length makes this call throw, and the
      // catch wraps the exception.
      byte[] cipherText = Arrays.copyOfRange(decodedInput, config.getSaltLength(),
          decodedInput.length);

      // Derive the encryption (secret) key from the password and extracted salt
      byte[] keyMaterial = deriveKey(password, salt);

      SecretKey secretKey = new SecretKeySpec(keyMaterial, config.getEncryptionAlgorithm());

      // Initialize the cipher algorithm
      Cipher cipher = Cipher.getInstance(config.getCipherAlgorithm());
      cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[16]));

      // Decrypt the ciphertext
      return new String(cipher.doFinal(cipherText), CHARSET_UTF_8);
    } catch (Exception e) {
      throw new EncryptionDecryptionException("Message decryption failed", e);
    }
  }

  /**
   * Builds the key spec from the password characters, the salt, the configured iteration count and
   * the key length in bits. It returns the raw derived bytes, which both callers wrap in a
   * SecretKeySpec for the configured encryption algorithm. Given the same password, salt and
   * configuration, this is what lets decrypt recover the key that encrypt used.
   */
  private byte[] deriveKey(String password, byte[] salt) throws Exception {
    PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt,
        config.getDerivationIterations(), config.getKeyLength());
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(config.getKeyDerivationAlgorithm());
    return keyFactory.generateSecret(pbeKeySpec).getEncoded();
  }
}
