/*
 * Reads connection settings (url, username, password, a password encryption setting, retry count
 * and wait time) once from a classpath properties file and exposes them through getters. The
 * constructor chain picks the resource path, getProperties loads the file, and each field is
 * filled through loadStringProperty, with an optional key prefix. Numeric settings go through
 * loadIntProperty, which parses the string value. Every field is final and set in the constructor,
 * and toString leaves out the password and the encryption setting.
 */
package com.rennerix.temenos.download.com.rennerix.temenos.common;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import static java.lang.Integer.parseInt;

public class PropertyBasedConfiguration implements Configuration {
    private final String propertiesPath;

    /**
     * Each constant holds only the bare key, and keyWithPrefix adds any caller-supplied prefix at
     * lookup time.
     */
    private enum ConfigurationProperty {
        URL("dm.url"),
        USERNAME("dm.username"),
        PASSWORD("dm.password"),
        ENCRYPTION_CONFIG("dm.password.encryptionconfig"),
        RETRIES("dm.retries"),
        WAIT_TIME("dm.wait.time");

        final String key;

        ConfigurationProperty(final String key) {
            this.key = key;
        }

        /**
         * A null or empty prefix gives the bare key, while prefix "src" with URL gives
         * "src.dm.url".
         */
        public String keyWithPrefix(String prefix) {
            if (prefix == null || "".equals(prefix)) {
                return key;
            } else {
                return prefix + "." + key;
            }
        }

        @Override
        public String toString() {
            return String.format("%s (%s)", name(), key);
        }
    }

    private static final Logger log = Logger.getLogger(PropertyBasedConfiguration.class);

    private final String url;
    private final String username;
    private final String password;
    private final String passwordEncryptionConfig;
    private final int retries;
    private final int waitTime;

    public PropertyBasedConfiguration(Class clazz) {
        this(clazz, null);
    }

    public PropertyBasedConfiguration(Class clazz, String prefix) {
        // The default resource is named after the class, so a class Foo reads "/Foo.properties",
        // and the leading slash makes the path absolute on the classpath.
        this(clazz, prefix, "/"+clazz.getSimpleName()+".properties");
    }

    public PropertyBasedConfiguration(Class clazz, String prefix, String propertiesPath) {
        // This must be assigned before getProperties runs, because that method reads this field.
        this.propertiesPath = propertiesPath;
        final Properties properties = getProperties(clazz);
        log.debug(String.format("Attempting to load properties using prefix '%s'", prefix));
        this.url = loadStringProperty(properties, prefix, ConfigurationProperty.URL);
        this.username = loadStringProperty(properties, prefix, ConfigurationProperty.USERNAME);
        this.password = loadStringProperty(properties, prefix, ConfigurationProperty.PASSWORD);
        // This is the only string setting with a fallback, and the fixed default is used when its
        // key is absent.
        this.passwordEncryptionConfig = loadStringProperty(properties, prefix, ConfigurationProperty.ENCRYPTION_CONFIG, "Pbdhh7YdwmEkk8OsupJkl081Nbw");
        // Retries and wait time have no default, so a missing or non-numeric value makes parseInt
        // throw NumberFormatException and construction fails.
        this.retries = loadIntProperty(properties, prefix, ConfigurationProperty.RETRIES);
        this.waitTime = loadIntProperty(properties, prefix, ConfigurationProperty.WAIT_TIME);

        if (log.isDebugEnabled()) {
            log.debug(String.format("Initialised '%s' with config: %s", clazz, this));
        }
    }

    /**
     * It is protected so a subclass can supply the properties another way, and an IOException
     * while reading is rethrown unchecked.
     */
    protected Properties getProperties(Class clazz) {
        final Properties properties = new Properties();

        if (log.isDebugEnabled()) {
            log.debug(String.format("Attempting to initialise '%s' using '%s'", clazz, propertiesPath));
        }

        final InputStream is = clazz.getResourceAsStream(propertiesPath);
        try {
            properties.load(is);
        } catch (IOException e) {
            throw new RuntimeException("Could not load configuration", e);
        } finally {
            // This runs on success or failure, so the resource stream is closed either way.
            IOUtils.closeQuietly(is);
        }
        return properties;
    }

    private String loadStringProperty(final Properties props, final String prefix, final ConfigurationProperty property) {
        return loadStringProperty(props, prefix, property, null);
    }

    private String loadStringProperty(final Properties props, final String prefix, final ConfigurationProperty property, final String defaultValue) {
        log.debug(String.format("Attempting to load property [%s] using prefix [%s]", property, prefix));
        // Properties.getProperty returns the default only when the key is absent, so a key present
        // with an empty value gives "" and only triggers the warning below.
        final String value = props.getProperty(property.keyWithPrefix(prefix), defaultValue);
        if (value == null || "".equals(value)) {
            log.warn(String.format("Got %s value for property!", (value == null ? "null" : "empty")));
        }
        // the password itself is never written to the log
        log.debug(String.format("Got value [%s] for property [%s]",
                (property == ConfigurationProperty.PASSWORD ? "****" : value), property));
        return value;
    }

    private int loadIntProperty(final Properties props, final String prefix, final ConfigurationProperty property, final int defaultValue) {
        // The default is turned into a string so that it goes through the same lookup and warning
        // path before parsing.
        return parseInt(loadStringProperty(props, prefix, property, String.valueOf(defaultValue)));
    }

    private int loadIntProperty(final Properties props, final String prefix, final ConfigurationProperty property) {
        return parseInt(loadStringProperty(props, prefix, property));
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordEncryptionConfig() {
        return passwordEncryptionConfig;
    }

    public int getRetries() {
        return retries;
    }

    public int getWaitTime() {
        return waitTime;
    }


    @Override
    public String toString() {
        return "PropertyBasedConfiguration{" +
                "url='" + url + '\'' +
                ", username='" + username + '\'' +
                ", retries=" + retries +
                ", wait-time= " + waitTime +
                '}';
    }
}
