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

        if (!file.isFile()) {
            throw new IllegalArgumentException("Cannot calculate md5hash as file does not exist or is not file: " + file);
        }

        BufferedInputStream bis = null;

        try {
            MessageDigest checksum = MessageDigest.getInstance("MD5");
            bis = new BufferedInputStream(new FileInputStream(file));

            // Used to read the file incrementally
            byte[] buffer = new byte[16384];
            int bytes_read;
            while ((bytes_read = bis.read(buffer, 0, buffer.length)) != -1) {
                checksum.update(buffer, 0, bytes_read);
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
        char[] cbf = new char[buf.length * 2];

        int kk = 0;
        byte ch;

        for (int jj = 0; jj < buf.length; jj++) {
            ch = (byte) ((buf[jj] >> 4) & 0xF);
            cbf[kk++] = "0123456789ABCDEF".charAt(ch);

            ch = (byte) (buf[jj] & 0xF);
            cbf[kk++] = "0123456789ABCDEF".charAt(ch);
        }
        return new String(cbf);
    }
}
