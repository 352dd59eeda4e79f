/*
 * Holds configuration values passed straight into the constructor, with no file lookup or
 * validation. The five-argument constructor supplies the same fixed encryption default that
 * PropertyBasedConfiguration falls back to when its key is absent. toString leaves out the
 * password and the encryption setting.
 */
package com.rennerix.temenos.download.com.rennerix.temenos.common;

public class SimpleConfiguration implements Configuration {
    private final String url;
    private final String username;
    private final String password;
    private final String passwordEncryptionConfig;
    private final int retries;
    private int waitTime;

    public SimpleConfiguration(String url, String username, String password, int retries, int waitTime) {
        this(url, username, password, retries, waitTime, "Pbdhh7YdwmEkk8OsupJkl081Nbw");
    }

    /**
     * Values are stored as given, so null strings and any int, including zero or negative, are
     * accepted.
     */
    public SimpleConfiguration(String url, String username, String password, int retries, int waitTime, String encryptionConfig) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.retries = retries;
        this.waitTime = waitTime;
        this.passwordEncryptionConfig = encryptionConfig;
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
        return "SimpleConfiguration{" +
                "url='" + url + '\'' +
                ", username='" + username + '\'' +
                ", retries='" + retries + '\'' +
                ", retries=" + retries +
                ", wait-time= " + waitTime +
                '}';
    }
}
