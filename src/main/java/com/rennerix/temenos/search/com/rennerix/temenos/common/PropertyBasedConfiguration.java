/*
 * Loads DM connection settings from a classpath properties file once, at construction, and exposes
 * them through the Configuration getters. The main constructor stores the resource path, loads the
 * Properties through getProperties, then reads each setting by its ConfigurationProperty key,
 * optionally prefixed so one file can hold several sets of settings. Only the encryption config
 * has a default. Retries and wait time are parsed as ints, so a missing or non-numeric value fails
 * construction with a NumberFormatException.
 */
package com.rennerix.temenos.search.com.rennerix.temenos.common;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyBasedConfiguration implements Configuration {
    /**
     * Each constant names one setting and carries its unprefixed property key.
     */
    private enum ConfigurationProperty{
        URL("dm.url"),
        USERNAME("dm.username"),
        PASSWORD("dm.password"),
        ENCRYPTION_CONFIG("dm.password.encryptionconfig"),
        RETRIES("dm.retries"),
        WAIT_TIME("dm.wait.time");

        final String key;

        private ConfigurationProperty(final String key) {
            this.key = key;
        }

        /**
         * Joins prefix and key with a dot, e.g. prefix "alt" and URL give "alt.dm.url"; a null or
         * empty prefix gives the bare "dm.url".
         */
        public String keyWithPrefix(String prefix) {
            if (prefix != null && ! "".equals(prefix)) {
                return prefix + "." + key;
            } else {
                return key;
            }
        }

        @Override
        public String toString() {
            // Renders as name plus key, e.g. "PASSWORD (dm.password)", for the log messages; it
            // holds no setting value.
            return String.format("%s (%s)", name(), key);
        }
    }

    private static final Logger log = Logger.getLogger(PropertyBasedConfiguration.class);

    private final String propertiesPath;
    private final String url;
    private final String username;
    private final String password;
    private final String passwordEncryptionConfig;
    private final int retries;
    private final int waitTime;

    /**
     * Reads unprefixed keys from the class's default properties resource.
     */
    public PropertyBasedConfiguration(Class clazz) {
        this(clazz, null);
    }

    /**
     * Derives the resource path from the class's simple name, e.g. class Foo gives
     * "/Foo.properties"; the leading slash makes getResourceAsStream look from the classpath root.
     */
    public PropertyBasedConfiguration(Class clazz, String prefix) {
        this(clazz, prefix, "/" + clazz.getSimpleName() + ".properties");
    }

    public PropertyBasedConfiguration(Class clazz, String prefix, String propertiesPath) {
        // Must be set before getProperties runs, because that method reads this field to find the
        // resource.
        this.propertiesPath = propertiesPath;
        Properties properties = getProperties(clazz);

        log.debug(String.format("Attempting to load properties using prefix '%s'", prefix));
        url = loadStringProperty(properties, prefix, ConfigurationProperty.URL);
        username = loadStringProperty(properties, prefix, ConfigurationProperty.USERNAME);
        password = loadStringProperty(properties, prefix, ConfigurationProperty.PASSWORD);
        // Only this setting falls back to a default, DEFAULT_ENCRYPTION_CONFIG, when its key is
        // absent.
        passwordEncryptionConfig = loadStringProperty(properties, prefix, ConfigurationProperty.ENCRYPTION_CONFIG, DEFAULT_ENCRYPTION_CONFIG);
        // A missing retries or wait time reaches Integer.parseInt as null and throws
        // NumberFormatException, so these keys are required.
        retries = loadIntProperty(properties, prefix, ConfigurationProperty.RETRIES);
        waitTime = loadIntProperty(properties, prefix, ConfigurationProperty.WAIT_TIME);

        // The guard skips building the message, which calls toString, when debug is off.
        if (log.isDebugEnabled()) {
            log.debug(String.format("Initialised '%s' with config: %s", clazz, this));
        }
    }

    /**
     * Protected so a subclass can supply properties another way; an IOException while reading is
     * rethrown unchecked.
     */
    protected Properties getProperties(Class clazz) {
        Properties properties = new Properties();
        if (log.isDebugEnabled()) {
            log.debug(String.format("Attempting to initialise '%s' using '%s'", clazz, propertiesPath));
        }

        InputStream is = clazz.getResourceAsStream(propertiesPath);

        try {
            properties.load(is);
        } catch (IOException e) {
            throw new RuntimeException("Could not load configuration", e);
        } finally {
            IOUtils.closeQuietly(is);
        }

        return properties;
    }

    private String loadStringProperty(Properties props, String prefix, ConfigurationProperty property) {
        return loadStringProperty(props, prefix, property, null);
    }

    /**
     * Properties.getProperty returns the default only when the key is absent, so a key present
     * with an empty value yields the empty string, which is warned about but still returned.
     */
    private String loadStringProperty(Properties props, String prefix, ConfigurationProperty property, String defaultValue) {
        log.debug(String.format("Attempting to load property [%s] using prefix [%s]", property, prefix));
        final String value = props.getProperty(property.keyWithPrefix(prefix), defaultValue);

        if (value == null || "".equals(value)) {
            log.warn(String.format("Got %s value for property!", value == null ? "null" : "empty") );
        }
        // the password value is masked in the log
        log.debug(String.format("Got value [%s] for property [%s]",
                property == ConfigurationProperty.PASSWORD ? "****" : value, property));

        return value;
    }

    private int loadIntProperty(Properties props, String prefix, ConfigurationProperty property, int defaultValue) {
        return Integer.parseInt(loadStringProperty(props, prefix, property, String.valueOf(defaultValue)));
    }

    private int loadIntProperty(Properties props, String prefix, ConfigurationProperty property) {
        return Integer.parseInt(loadStringProperty(props, prefix, property));
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public String getPasswordEncryptionConfig() {
        return passwordEncryptionConfig;
    }

    @Override
    public int getRetries() {
        // WithRetry treats this as the total number of attempts, not extra retries: 3 means at
        // most three calls, and 0 means none, failing at once.
        return retries;
    }

    @Override
    public int getWaitTime() {
        // WithRetry sleeps this many seconds after each failed attempt.
        return waitTime;
    }

    @Override
    public String toString() {
        // The password and encryption config are left out of this text, which the constructor
        // logs.
        return "PropertyBasedConfiguration{" +
                "url='" + url + '\'' +
                ", username='" + username + '\'' +
                ", retries=" + retries + ", wait-time= " + waitTime+
                '}';
    }
}
