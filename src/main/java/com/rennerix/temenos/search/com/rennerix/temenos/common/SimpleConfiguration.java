/*
 * Holds DM connection settings passed straight to its constructor, with no loading, parsing or
 * checking, as an alternative to PropertyBasedConfiguration.
 */
package com.rennerix.temenos.search.com.rennerix.temenos.common;

public class SimpleConfiguration implements Configuration {
    private final String url;
    private final String username;
    private final String password;
    private final String passwordEncryptionConfig;
    private final int retries;
    private int waitTime;

    public SimpleConfiguration(String url, String username, String password, int retries, int waitTime) {
    	// Uses DEFAULT_ENCRYPTION_CONFIG, the same value PropertyBasedConfiguration applies when
    	// its key is missing.
    	this(url, username, password, retries, waitTime, DEFAULT_ENCRYPTION_CONFIG);
    }

    public SimpleConfiguration(String url, String username, String password, int retries, int waitTime, String encryptionConfig) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.retries = retries;
        this.waitTime = waitTime;
        this.passwordEncryptionConfig = encryptionConfig;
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
        // Returned as given; a value in ENC(...) form is decrypted later by PasswordDecryption,
        // using getPasswordEncryptionConfig.
        return password;
    }

    @Override
    public String getPasswordEncryptionConfig() {
        return passwordEncryptionConfig;
    }

    @Override
    public int getRetries() {
        return retries;
    }

    @Override
    public int getWaitTime() {
        return waitTime;
    }


    @Override
    public String toString() {
        // Leaves out the password.
        return "SimpleConfiguration{" +
                "url='" + url + '\'' +
                ", username='" + username + '\'' +
                ", retries='" + retries  + '\'' +
                ", retries=" + retries + ", wait-time= " + waitTime+
                '}';
    }

}
