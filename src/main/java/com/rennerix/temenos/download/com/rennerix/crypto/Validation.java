/*
 * Static precondition checks that throw on failure. A null value gives a NullPointerException, and
 * a false condition gives an IllegalStateException. The one-argument forms supply a default
 * message.
 */
package com.rennerix.temenos.download.com.rennerix.crypto;

public class Validation {
    private Validation() {
    }

    public static <T> T checkNotNull(T value) {
        return checkNotNull(value, "Expected non-null value but got Null");
    }

    /**
     * Returns the value it was given, so a check can be written inline within an assignment or
     * argument.
     */
    public static <T> T checkNotNull(T value, String msg) {
        if (value == null) {
            throw new NullPointerException(msg);
        }

        return value;
    }

    public static void checkCondition(boolean state) {
        checkCondition(state, "Expected condition to be true but was false");
    }

    public static void checkCondition(boolean state, String msg) {
        if (!state) {
            throw new IllegalStateException(msg);
        }
    }
}
