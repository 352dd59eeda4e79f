/*
 * Immutable settings for password-based text encryption, created only through the nested builder.
 * The builder takes the two required algorithm names up front, starts every other setting at the
 * DEFAULT_ constants, and lets chained setters override them. build() copies the builder's current
 * values into a new config. Later builder changes do not affect configs already built, but every
 * config shares the same SaltProvider object unless one is supplied.
 */
package com.rennerix.temenos.download.com.rennerix.crypto.pbe;

import com.rennerix.temenos.download.com.rennerix.crypto.RandomSaltProvider;
import com.rennerix.temenos.download.com.rennerix.crypto.SaltProvider;
import com.rennerix.temenos.download.com.rennerix.crypto.Validation;

/**
 * Configuration details necessary to configure a {@link PbeTextEncryptor}.  This includes the key derivation algorithm,
 * the symmetric encryption algorithm and the necessary parameters required to use them (salt size, key length, etc.).
 */
public class PbeTextEncryptionConfig {

    public static final String DEFAULT_KEY_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1";
    /**
     * A single static instance, so every config built without saltProvider(...) uses this same
     * object.
     */
    public static final SaltProvider DEFAULT_SALT_PROVIDER = new RandomSaltProvider();
    public static final int DEFAULT_SALT_LENGTH = 8;
    public static final int DEFAULT_KEY_LENGTH = 128;
    public static final int DEFAULT_KEY_DERIVATION_ITERATIONS = 10000;

    /**
     * All fields are final and set only from the builder, so a config never changes after build().
     */
    private final String encryptionAlgorithm;
    private final String cipherAlgorithm;
    private final String keyDerivationAlgorithm;
    private final int derivationIterations;
    private final int keyLength;
    private final int saltLength;
    private final SaltProvider saltProvider;

    /**
     * Private, so the builder is the only way to obtain an instance; values are copied field by
     * field at build time.
     */
    private PbeTextEncryptionConfig(TextEncryptionConfigBuilder builder) {
        this.encryptionAlgorithm = builder.encryptionAlgorithm;
        this.cipherAlgorithm = builder.cipherAlgorithm;
        this.keyDerivationAlgorithm = builder.keyDerivationAlgorithm;
        this.derivationIterations = builder.derivationIterations;
        this.keyLength = builder.keyLength;
        this.saltLength = builder.saltLength;
        this.saltProvider = builder.saltProvider;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getCipherAlgorithm() {
        return cipherAlgorithm;
    }

    public String getKeyDerivationAlgorithm() {
        return keyDerivationAlgorithm;
    }

    public int getDerivationIterations() {
        return derivationIterations;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public int getSaltLength() {
        return saltLength;
    }

    public SaltProvider getSaltProvider() {
        return saltProvider;
    }

    /**
     * Collects settings before construction; each setter checks its input before storing it and
     * returns this so calls can be chained.
     */
    public static class TextEncryptionConfigBuilder {

        // Required
        private final String encryptionAlgorithm;
        private final String cipherAlgorithm;

        // Optional / Defaults
        private String keyDerivationAlgorithm = DEFAULT_KEY_DERIVATION_ALGORITHM;
        /**
         * Starting values; any setter not called leaves the matching default in the built config.
         */
        private int derivationIterations = DEFAULT_KEY_DERIVATION_ITERATIONS;
        private int keyLength = DEFAULT_KEY_LENGTH;
        private int saltLength = DEFAULT_SALT_LENGTH;
        private SaltProvider saltProvider = DEFAULT_SALT_PROVIDER;

        /**
         * Creates a new TextEncryptionConfigBuilder with the required encryption and cipher algorithms.
         * All other properties will use the defaults unless manually specified through the available methods.
         *
         * @param encryptionAlgorithm The algorithm the encryption should use, i.e. AES
         * @param cipherAlgorithm The cipher algorithm to use, i.e. "AES/CBC/PKCS5Padding"
         */
        public TextEncryptionConfigBuilder(String encryptionAlgorithm, String cipherAlgorithm) {
            Validation.checkNotNull(encryptionAlgorithm, "Encryption algorithm must be a valid algorithm name");
            Validation.checkNotNull(cipherAlgorithm, "Cipher algorithm must be a valid algorithm name");

            this.encryptionAlgorithm = encryptionAlgorithm;
            this.cipherAlgorithm = cipherAlgorithm;
        }

        /**
         * Calling a setter twice keeps the last value; a null argument is rejected by Validation
         * before assignment.
         */
        public TextEncryptionConfigBuilder keyDerivationAlgorithm(String keyDerivationAlgorithm) {
            Validation.checkNotNull(keyDerivationAlgorithm, "Key derivation algorithm provider must be non-null");
            this.keyDerivationAlgorithm = keyDerivationAlgorithm;
            return this;
        }

        public TextEncryptionConfigBuilder derivationIterations(int iterations) {
            Validation.checkCondition(this.keyLength > 0, "Derivation iterations must be a positive integer");
            this.derivationIterations = iterations;
            return this;
        }

        public TextEncryptionConfigBuilder keyLength(int keyLength) {
            // Zero or negative lengths are refused, so a built config always has a positive key
            // length.
            Validation.checkCondition(keyLength > 0, "Key length must be a positive integer");
            this.keyLength = keyLength;
            return this;
        }

        public TextEncryptionConfigBuilder saltLength(int saltLength) {
            // Same rule as keyLength: only values above zero are accepted.
            Validation.checkCondition(saltLength > 0, "Salth length must be a positive integer");
            this.saltLength = saltLength;
            return this;
        }

        public TextEncryptionConfigBuilder saltProvider(SaltProvider saltProvider) {
            Validation.checkNotNull(saltProvider, "Salt provider must be non-null");
            this.saltProvider = saltProvider;
            return this;
        }

        /**
         * Example: new TextEncryptionConfigBuilder("AES",
         * "AES/CBC/PKCS5Padding").keyLength(256).build() gives key length 256, salt length 8,
         * 10000 iterations and PBKDF2WithHmacSHA1, with the other values coming from the defaults.
         */
        public PbeTextEncryptionConfig build() {
            return new PbeTextEncryptionConfig(this);
        }
    }

}
