/*
 * Checks that both getHash overloads return the same upper-case hex for the same content, using
 * the MD5 of the three bytes of "abc". It also checks that empty data, null data, a missing file
 * and a directory are each refused with IllegalArgumentException.
 */
package com.rennerix.common.util;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class MD5UtilsTest {

    @Test
    void hashesBytesAndFileContentsAsUpperCaseHex(@TempDir File folder) throws Exception {
        byte[] data = "abc".getBytes(StandardCharsets.UTF_8);
        File file = new File(folder, "abc.txt");
        Files.write(file.toPath(), data);

        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Utils.getHash(data));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Utils.getHash(file));
    }

    @Test
    void refusesEmptyDataAndAMissingFile(@TempDir File folder) {
        assertThrows(IllegalArgumentException.class, () -> MD5Utils.getHash(new byte[0]));
        // The cast selects the byte[] overload, since a bare null would match both getHash
        // methods.
        assertThrows(IllegalArgumentException.class, () -> MD5Utils.getHash((byte[]) null));
        assertThrows(IllegalArgumentException.class, () -> MD5Utils.getHash(new File(folder, "missing")));
        // A directory exists but is not a plain file, so it fails the isFile check just as a
        // missing path does.
        assertThrows(IllegalArgumentException.class, () -> MD5Utils.getHash(folder));
    }
}
