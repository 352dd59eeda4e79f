/*
 * Command-line entry point that encrypts or decrypts one string with a password and prints the
 * result. The first argument picks the mode, the second is the text and the third the password. An
 * optional config name swaps the default BasicPbeTextEncryptor for one built from a named
 * configuration.
 */
package com.rennerix.temenos.download.com.rennerix.crypto.cli;

import com.rennerix.temenos.download.com.rennerix.crypto.CommonEncryptionConfigurations;
import com.rennerix.temenos.download.com.rennerix.crypto.pbe.BasicPbeTextEncryptor;
import com.rennerix.temenos.download.com.rennerix.crypto.pbe.PbeTextEncryptor;

import java.io.File;

public class PbeCli {

    private static final int MODE_ENCRYPT = 1;
    private static final int MODE_DECRYPT = 2;

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            // showUsage(true) ends the process with status 1, so later reads of args[1] and
            // args[2] never run with too few arguments.
            showUsage(true);
        }

        int mode = getMode(args[0]);
        if (mode < 0) {
            showUsage(true);
        }

        String input = args[1];
        String password = args[2];

        PbeTextEncryptor encryptor = new BasicPbeTextEncryptor();
        // The config name is read from the fifth argument, so it applies only with five or more
        // arguments; the fourth, where the usage text puts -c, is not read.
        if (args.length > 4) {
            encryptor = new BasicPbeTextEncryptor(CommonEncryptionConfigurations.lookupConfig(args[4]));
        }

        switch(mode) {
            case MODE_ENCRYPT:
                System.out.println("Encrypted text: " + encryptor.encrypt(input, password));
                break;
            case MODE_DECRYPT:
                System.out.println("Decrypted text: " + encryptor.decrypt(input, password));
                break;
        }
    }

    /**
     * Matching is exact and case-sensitive, so "Encrypt" yields -1 and leads to the usage exit.
     */
    private static int getMode(String modeString) {
        if ("encrypt".equals(modeString)) {
            return MODE_ENCRYPT;
        } else if("decrypt".equals(modeString)) {
            return MODE_DECRYPT;
        } else {
            return -1;
        }
    }

    private static void showUsage(boolean exit) {
        // Takes the last path segment of the class's code source location, which is the jar file
        // name when run from a jar.
        String jarName = new File(PbeCli.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getName();
        System.out.printf("Usage: %s <encrypt|decrypt> <INPUT> <PASSWORD> [-c <CONFIG_NAME>]\n", jarName);

        if (exit) {
            System.exit(1);
        }
    }
}
