/*
 * Guards that throw IllegalArgumentException when a string is null, empty or only whitespace,
 * using StringUtil.isNullOrEmpty; the one-argument form supplies a default message to the
 * two-argument form.
 */
package com.rennerix.common.validate;

import com.rennerix.common.util.StringUtil;

/**
 * Container class for utility methods around validation
 */
public class ValidateUtil {

    /**
     * Checks string is not null or empty
     *
     * @param stringToCheck string to check
     * @throws java.lang.IllegalArgumentException if string to check is null or empty
     */
    public static void notNullOrWhitespace(String stringToCheck) {
        notNullOrWhitespace(stringToCheck, "Provided String cannot be null or empty");
    }

    /**
     * Checks string is not null or empty
     *
     * @param stringToCheck string to check
     * @param message message to include in the exception
     * @throws java.lang.IllegalArgumentException if string to check is null or empty
     */
    public static void notNullOrWhitespace(String stringToCheck, String message) {
        // Whitespace-only strings fail too, since the check trims first.
        if (StringUtil.isNullOrEmpty(stringToCheck)) {
            throw new IllegalArgumentException(message);
        }
    }

}
