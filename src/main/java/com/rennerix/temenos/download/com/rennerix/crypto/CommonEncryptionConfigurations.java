/*
 * Provides two ready-made password-based AES/CBC encryption configs that differ only in key length
 * (128 or 256). It also resolves a config name to one of them without regard to case. Both configs
 * use PBKDF2WithHmacSHA1 key derivation with fresh random salts from RandomSaltProvider.
 */
package com.rennerix.temenos.download.com.rennerix.crypto;

import com.rennerix.temenos.download.com.rennerix.crypto.exception.InvalidEncryptionConfigurationException;
import com.rennerix.temenos.download.com.rennerix.crypto.pbe.PbeTextEncryptionConfig;

import java.util.HashMap;
import java.util.Map;

public class CommonEncryptionConfigurations {
    public static final PbeTextEncryptionConfig Pbkdf2HmacSha1WithAes128Cbc =
            new PbeTextEncryptionConfig.TextEncryptionConfigBuilder("AES", "AES/CBC/PKCS5Padding")
                    .keyDerivationAlgorithm("PBKDF2WithHmacSHA1")
                    .keyLength(128)
                    .saltLength(20)
                    .saltProvider(new RandomSaltProvider())
                    .build();

    public static final PbeTextEncryptionConfig Pbkdf2HmacSha1WithAes256Cbc =
            new PbeTextEncryptionConfig.TextEncryptionConfigBuilder("AES", "AES/CBC/PKCS5Padding")
                    .keyDerivationAlgorithm("PBKDF2WithHmacSHA1")
                    .keyLength(256)
                    .saltLength(20)
                    .saltProvider(new RandomSaltProvider())
                    .build();

    /**
     * The keys are the lowercased names of the constants. lookupConfig lowercases its input before
     * searching, so it can match either key in any case.
     */
    private static final Map<String, PbeTextEncryptionConfig> lookupMap = new HashMap<String, PbeTextEncryptionConfig>(2);
    static {
        lookupMap.put("pbkdf2hmacsha1withaes128cbc", Pbkdf2HmacSha1WithAes128Cbc);
        lookupMap.put("pbkdf2hmacsha1withaes256cbc", Pbkdf2HmacSha1WithAes256Cbc);
    }

    /**
     * Use this form when the name must resolve. For example, "PBKDF2HmacSHA1WithAES256CBC"
     * lowercases to a key and returns the 256-bit config, while an unknown name throws
     * InvalidEncryptionConfigurationException.
     */
    public static PbeTextEncryptionConfig lookupConfig(String configName) throws InvalidEncryptionConfigurationException {
        PbeTextEncryptionConfig config = lookupConfig(configName, null);
        if (config == null) {
            throw new InvalidEncryptionConfigurationException("Unknown or unsupported configuration: " + configName);
        }

        return config;
    }

    /**
     * Returns defaultConfig for unknown names, and that may itself be null. A null configName
     * throws a NullPointerException from toLowerCase.
     */
    public static PbeTextEncryptionConfig lookupConfig(String configName, PbeTextEncryptionConfig defaultConfig) {
        PbeTextEncryptionConfig config = lookupMap.get(configName.toLowerCase());
        return config == null ? defaultConfig : config;
    }

    private CommonEncryptionConfigurations() {
    }
}
