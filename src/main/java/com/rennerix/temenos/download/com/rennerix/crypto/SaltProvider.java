/*
 * Contract for supplying a salt of a requested byte length, implemented by RandomSaltProvider and
 * passed to the config builder.
 */
package com.rennerix.temenos.download.com.rennerix.crypto;

public interface SaltProvider {
    public byte[] getSalt(int lengthBytes);
}
