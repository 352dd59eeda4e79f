/*
 * Computes MD5 digests of a file's contents or of a byte array and renders them as 32-character
 * upper-case hex strings. Both getHash overloads feed a MessageDigest and share toHex for the
 * rendering. The file overload streams the file in 16 KiB chunks, so memory use does not grow with
 * file size, and it wraps I/O and algorithm failures in RuntimeException. The byte overload
 * instead declares its checked exceptions to the caller.
 */
package com.rennerix.common.util;

import org.apache.log4j.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    private static final Logger log = Logger.getLogger(MD5Utils.class);


    /**
     * Generates MD5 hash of the contents of a file.
     *
     * @param file file to hash
     * @return the hash as an upper case hex string
     */
    public static String getHash(File file) {

        // isFile is false both for a missing path and for a directory, so either one is refused
        // before any stream is opened.
        if (!file.isFile()) {
            throw new IllegalArgumentException("Cannot calculate md5hash as file does not exist or is not file: " + file);
        }

        BufferedInputStream bis = null;

        try {
            MessageDigest checksum = MessageDigest.getInstance("MD5");
            bis = new BufferedInputStream(new FileInputStream(file));

            // Used to read the file incrementally
            byte[] buffer = new byte[16384];
            int bytesRead;
            // read may return fewer bytes than the buffer holds, and only bytesRead bytes reach
            // the digest; a 20,000-byte file is fed as 16,384 bytes, then 3,616 bytes.
            while ((bytesRead = bis.read(buffer, 0, buffer.length)) != -1) {
                checksum.update(buffer, 0, bytesRead);
            }

            String calculatedHash = toHex(checksum.digest());

            if(log.isDebugEnabled()){
                log.debug("Got hash: " + calculatedHash + " for file: " + file);
            }

            return calculatedHash;

        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } finally {
            // bis is still null if getInstance or the FileInputStream constructor threw, so the
            // check avoids a second exception in finally. A failure to close is dropped, so it
            // never replaces the returned hash or the exception already in flight.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ioe) {
                    //do nothing
                }
            }
        }
    }

    public static String getHash(byte[] data) throws NoSuchAlgorithmException, IOException {

        // Null and zero-length arrays are both refused with IllegalArgumentException before any
        // digest is created.
        if(data == null || data.length < 1){
            throw new IllegalArgumentException("Cannot generate MD5Hash for null or empty byte array");
        }

        MessageDigest checksum = MessageDigest.getInstance("MD5");
        checksum.update(data);

        return toHex(checksum.digest());
    }


    /**
     * Turns array of bytes into string representing each byte as
     * unsigned hex number.
     *
     * @param buf Array of bytes to convert to hex-string
     * @return Generated hex string
     */
    private static String toHex(byte[] buf) {
        char[] hexChars = new char[buf.length * 2];

        int charIndex = 0;
        byte nibble;

        for (int byteIndex = 0; byteIndex < buf.length; byteIndex++) {
            // The right shift sign-extends negative bytes, so masking with 0xF is what keeps the
            // index in 0 to 15. For example, 0x9A (-102) shifts to -7, which masks to 9, and its
            // low nibble gives A. A byte such as 0x05 still yields two characters, "05", so the
            // result is always twice the input length.
            nibble = (byte) ((buf[byteIndex] >> 4) & 0xF);
            hexChars[charIndex++] = "0123456789ABCDEF".charAt(nibble);

            nibble = (byte) (buf[byteIndex] & 0xF);
            hexChars[charIndex++] = "0123456789ABCDEF".charAt(nibble);
        }
        return new String(hexChars);
    }
}
