/*
 * Fixes the expected behaviour of StringUtil's text checks, its in-place StringBuffer replacement,
 * its password hash and its conversion between maps and comma-separated key=value text. The map
 * tests use a LinkedHashMap so that the order of pairs in the expected text is fixed. The
 * malformed cases check that an empty pair, a pair with no '=', and a value containing a comma are
 * each refused.
 */
package com.rennerix.common.util;

import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StringUtilTest {

    @Test
    void stringChecks() {
        assertTrue(StringUtil.isNullOrEmpty(null));
        // Whitespace-only text counts as empty, while a letter surrounded by spaces does not.
        assertTrue(StringUtil.isNullOrEmpty(" \t"));
        assertFalse(StringUtil.isNullOrEmpty(" a "));

        assertTrue(StringUtil.startsWithIgnoreCase("enc(abc)", "ENC("));
        // A string shorter than the prefix yields false rather than an exception.
        assertFalse(StringUtil.startsWithIgnoreCase("EN", "ENC("));

        assertTrue(StringUtil.isCorrectLength("abc", 3, 3));
        assertFalse(StringUtil.isCorrectLength("abcd", 1, 3));
        assertTrue(StringUtil.containsAlphaAndNumeric("abc1"));
        assertFalse(StringUtil.containsAlphaAndNumeric("abc"));
        assertTrue(StringUtil.containsUpperAndLowerCase("aB"));
        assertFalse(StringUtil.containsUpperAndLowerCase("ab1"));
        assertTrue(StringUtil.startsWithAlpha("a1"));
        assertFalse(StringUtil.startsWithAlpha("1a"));
        // With 1, the adjacent "bb" is reported but the alternating "abab" is not, while
        // containsRepeatedChar with 2 does report "abab".
        assertTrue(StringUtil.containsConsecutiveChar("abbc", 1));
        assertFalse(StringUtil.containsConsecutiveChar("abab", 1));
        assertTrue(StringUtil.containsRepeatedChar("abab", 2));
        assertFalse(StringUtil.containsRepeatedChar("abc", 2));

        StringBuffer sb = new StringBuffer("a-b-c");
        StringUtil.replaceAll(sb, "-", "+");
        assertEquals("a+b+c", sb.toString());
    }

    @Test
    void passwordHashIsLowerCaseZeroPaddedMd5OfLowerCaseUsernameAndPassword() throws Exception {
        // The expected digest is fixed, so any change to how the username and password are cased,
        // combined or hashed breaks this assertion.
        assertEquals("704595aa637bd60aaca9e163ddfa7371", StringUtil.getPasswordHash("Admin", "pw"));
    }

    @Test
    void mapsConvertToKeyValuePairsAndBack() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("CUK", "12 34");
        map.put("type", "loan-form");

        // Keys and values are written as they are, spaces included, joined by '=' and separated by
        // commas.
        assertEquals("CUK=12 34,type=loan-form", StringUtil.convert(map));
        assertEquals(map, StringUtil.convert("CUK=12 34,type=loan-form"));
        // An empty map converts to an empty string, not to null.
        assertEquals("", StringUtil.convert(Collections.<String, String>emptyMap()));
    }

    @Test
    void malformedPairsAreRefusedBothWays() {
        assertThrows(IllegalArgumentException.class, () -> StringUtil.convert("a=1,,b=2"));
        assertThrows(IllegalArgumentException.class, () -> StringUtil.convert("a"));
        // Read back, "a=1,b" would split into "a=1" and a pair with no '=', so converting such a
        // map is refused as well.
        assertThrows(IllegalArgumentException.class, () -> StringUtil.convert(Collections.singletonMap("a", "1,b")));
    }
}
