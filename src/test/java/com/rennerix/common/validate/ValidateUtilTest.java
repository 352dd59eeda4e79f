/*
 * Checks that notNullOrWhitespace accepts padded text, rejects null with its default message, and
 * rejects blank text with a message the caller supplies, throwing IllegalArgumentException each
 * time.
 */
package com.rennerix.common.validate;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ValidateUtilTest {

    @Test
    void nullOrWhitespaceIsRefusedWithTheGivenMessage() {
        // There is no assertion here: the check passes as long as nothing is thrown.
        ValidateUtil.notNullOrWhitespace(" x ");
        assertEquals("Provided String cannot be null or empty",
                assertThrows(IllegalArgumentException.class, () -> ValidateUtil.notNullOrWhitespace(null)).getMessage());
        assertEquals("url needed",
                assertThrows(IllegalArgumentException.class, () -> ValidateUtil.notNullOrWhitespace("  ", "url needed")).getMessage());
    }
}
