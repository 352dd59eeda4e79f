package com.rennerix.temenos.download.com.rennerix.crypto.pbe;

import com.rennerix.temenos.search.com.rennerix.crypto.exception.EncryptionDecryptionException;

/**
 * Describes an object which is able to encrypt plain text when given a password.  In this case we are defining password based
 * as symmetric encryption using a shared password to both encrypt and decrypt the text.  Requires the output to be in an
 * encoded readable text form such as Base64.
 */
public interface PbeTextEncryptor {

    /**
     * Encrypts the plainText using the supplied credential and returns the encrypted message.
     *
     * @param plainText The text to encrypted
     * @param password The password which can later be used to decrypt the text
     *
     * @return The encrypted text in an encoded format such as Base64
     */
    String encrypt(String plainText, String password) throws EncryptionDecryptionException;


    /**
     * Decrypts the encryptedString with the supplied credential.
     *
     * @param encryptedString The encoded encrypted string to decrypt
     * @param password The password which will be used to decrypt the encyrpted string
     *
     * @return the decrypted text
     */
    String decrypt(String encryptedString, String password) throws EncryptionDecryptionException;
}
