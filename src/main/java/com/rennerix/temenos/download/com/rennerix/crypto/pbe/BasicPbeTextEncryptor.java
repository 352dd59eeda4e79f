/*
 * Encrypts and decrypts strings with a key derived from a password. Each encrypt call draws a
 * fresh salt from the configured provider, derives key bytes using the configured algorithm,
 * iteration count and key length, and encrypts the UTF-8 bytes with the configured cipher. It then
 * Base64-encodes the salt followed by the cipher text. decrypt reverses this by splitting the
 * decoded bytes at the configured salt length, so both sides need the same configuration. Every
 * failure surfaces as EncryptionDecryptionException.
 */
package com.rennerix.temenos.download.com.rennerix.crypto.pbe;

import com.rennerix.temenos.download.com.rennerix.crypto.CommonEncryptionConfigurations;
import com.rennerix.temenos.download.com.rennerix.crypto.Validation;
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
 * A {@link PbeTextEncryptor} implementation. Configured via the {@link PbeTextEncryptionConfig}.
 *
 * This implementation uses a few basic classes and strings for required values.
 */
public class BasicPbeTextEncryptor implements PbeTextEncryptor {
    
    public static final PbeTextEncryptionConfig DEFAULT_CONFIGURATION = CommonEncryptionConfigurations.Pbkdf2HmacSha1WithAes128Cbc;
    private static final String CHARSET_UTF_8 = "UTF-8";

    private final PbeTextEncryptionConfig config;

    /**
     * Constructor which sets the encryption config to the default,
     */
    public BasicPbeTextEncryptor() {
        this(DEFAULT_CONFIGURATION);
    }

    public BasicPbeTextEncryptor(PbeTextEncryptionConfig config) {
        // The configuration is checked once here; encrypt and decrypt then read it on every call
        // without checking again.
        Validation.checkNotNull(config, "Encryption config must be non-null");
        this.config = config;
    }

    @Override
    public String encrypt(String plainText, String password) throws EncryptionDecryptionException {
        try {
            byte[] salt = config.getSaltProvider().getSalt(config.getSaltLength());
            byte[] keyMaterial = deriveKey(password, salt);
            SecretKey secretKey = new SecretKeySpec(keyMaterial, config.getEncryptionAlgorithm());

            Cipher cipher = Cipher.getInstance(config.getCipherAlgorithm());
            // The IV is not written to the output, so decrypt must build exactly the same one for
            // the round trip to work.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(new byte[16]));
            byte[] cipherText = cipher.doFinal(plainText.getBytes(CHARSET_UTF_8));
            // The output layout is the salt first, then the cipher text. With an 8-byte salt and
            // 32 bytes of cipher text the array is 40 bytes long, and the cipher text starts at
            // index 8.
            byte[] finalText = new byte[salt.length + cipherText.length];
            System.arraycopy(salt, 0, finalText, 0, salt.length);
            System.arraycopy(cipherText, 0, finalText, salt.length, cipherText.length);
            return Base64.encodeBase64String(finalText);
        } catch (Exception e) {
            throw new EncryptionDecryptionException("Message encryption failed", e);
        }
    }

    @Override
    public String decrypt(String encryptedString, String password) throws EncryptionDecryptionException {
        try {
            byte[] decodedInput = Base64.decodeBase64(encryptedString);

            // The boundary comes from the configuration, not from the data, so the salt provider
            // must return exactly getSaltLength bytes. If the decoded input is shorter than that
            // length, the second copyOfRange throws, and the catch wraps the exception.
            byte[] salt = Arrays.copyOfRange(decodedInput, 0, config.getSaltLength());
            byte[] cipherText = Arrays.copyOfRange(decodedInput, config.getSaltLength(), decodedInput.length);

            byte[] keyMaterial = deriveKey(password, salt);
            SecretKey secretKey = new SecretKeySpec(keyMaterial, config.getEncryptionAlgorithm());

            Cipher cipher = Cipher.getInstance(config.getCipherAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[16]));
            // The bytes are decoded as UTF-8, which matches the encoding used in encrypt, so
            // non-ASCII text survives the round trip.
            return new String(cipher.doFinal(cipherText), CHARSET_UTF_8);
        } catch (Exception e) {
            throw new EncryptionDecryptionException("Message decryption failed", e);
        }
    }

    /**
     * Uses key derivation to generate a key from the password and the given salt.
     *
     * @param password The user supplied password
     * @param salt The salt to use in derivation
     *
     * @return The resulting encoded representation of the resulting key
     */
    private byte[] deriveKey(String password, byte[] salt) throws Exception {
        // PBEKeySpec takes the key length in bits. encrypt and decrypt derive matching key bytes
        // only when the password, the salt, the iteration count and both algorithm names agree.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, config.getDerivationIterations(), config.getKeyLength());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(config.getKeyDerivationAlgorithm());
        return keyFactory.generateSecret(pbeKeySpec).getEncoded();
    }
}
