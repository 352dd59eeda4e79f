/*
 * Runs each PbeCli main class as a child java process, using this JVM's executable and class path,
 * and collects the merged output and the exit code. The tests check an encrypt-then-decrypt round
 * trip through the printed text. They also check the usage message with exit code 1 for too few
 * arguments or an unknown command, and a non-zero exit that names an unknown configuration.
 */
package com.rennerix.temenos;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs each copy's PbeCli in a JVM of its own, since its usage path ends in System.exit.
 */
class PbeCliTest {

    private static final String[] CLIS = {
            "com.rennerix.temenos.search.com.rennerix.crypto.cli.PbeCli",
            "com.rennerix.temenos.download.com.rennerix.crypto.cli.PbeCli"};

    /**
     * Holds one child run's exit code and combined output.
     */
    private static final class Run {
        int exitCode;
        String output;
    }

    private static Run run(String mainClass, String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        // redirectErrorStream merges stderr into stdout, so messages printed to stderr still
        // appear in output. Reading all output before waitFor keeps the child from blocking on a
        // full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Run run = new Run();
        run.output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        run.exitCode = process.waitFor();
        return run;
    }

    @Test
    void encryptedTextDecryptsBackThroughMain() throws Exception {
        for (String cli : CLIS) {
            Run encrypted = run(cli, "encrypt", "hello", "s3cret", "-c", "Pbkdf2HmacSha1WithAes256Cbc");
            assertEquals(0, encrypted.exitCode, encrypted.output);
            assertTrue(encrypted.output.startsWith("Encrypted text: "), encrypted.output);
            // The cipher text is everything after the prefix, with the trailing newline trimmed;
            // it is passed unchanged as an argument to decrypt.
            String cipherText = encrypted.output.substring("Encrypted text: ".length()).trim();

            Run decrypted = run(cli, "decrypt", cipherText, "s3cret", "-c", "Pbkdf2HmacSha1WithAes256Cbc");
            assertEquals("Decrypted text: hello", decrypted.output.trim(), cli);
        }
    }

    @Test
    void tooFewOrWrongArgumentsPrintUsageAndExitOne() throws Exception {
        for (String cli : CLIS) {
            // Two arguments are too few for encrypt, and "scramble" is not a known command even
            // with three arguments; both cases must print usage and exit with 1.
            for (String[] args : new String[][]{{"encrypt", "hello"}, {"scramble", "hello", "s3cret"}}) {
                Run run = run(cli, args);
                assertEquals(1, run.exitCode, cli);
                assertTrue(run.output.startsWith("Usage: "), run.output);
            }
        }
    }

    @Test
    void unknownConfigNameFails() throws Exception {
        for (String cli : CLIS) {
            Run run = run(cli, "encrypt", "hello", "s3cret", "-c", "Rot13");
            // Any non-zero exit code passes here, unlike the usage cases, which require exactly 1.
            assertNotEquals(0, run.exitCode, cli);
            assertTrue(run.output.contains("Unknown or unsupported configuration: Rot13"), run.output);
        }
    }
}
