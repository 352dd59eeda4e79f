/*
 * Guard helpers that fail fast: null checks throw NullPointerException and condition checks throw
 * IllegalStateException, each with either the caller's message or a fixed default. The
 * one-argument forms delegate to the two-argument forms, and checkNotNull returns its argument so
 * it can wrap a value inline.
 */
package com.rennerix.temenos.search.com.rennerix.crypto;

/**
 * A utility class providing common validation functions and behavior.
 */
public class Validation {

  private Validation() {
    // Utility class
  }

  /**
   * Checks whether the specified reference is non-null and returns it.
   *
   * @param reference the reference object
   * @return the specified reference
   * @throws NullPointerException if the specified reference is null
   */
  public static <T> T checkNotNull(T reference) {
    return checkNotNull(reference, "Expected non-null value but got Null");
  }

  /**
   * Checks whether the specified reference is non-null and returns it.
   *
   * @param reference the reference object
   * @param message the exception message if the reference is null
   * @return the specified reference
   * @throws NullPointerException if the specified reference is null
   */
  public static <T> T checkNotNull(T reference, String message) {
    if (reference == null) {
      throw new NullPointerException(message);
    }

    return reference;
  }

  /**
   * Checks whether the specified condition is true.
   *
   * @param condition the condition to check
   * @throws IllegalStateException if the specified condition is false
   */
  public static void checkCondition(boolean condition) {
    checkCondition(condition, "Expected condition to be true but was false");
  }

  /**
   * Checks whether the specified condition is true.
   *
   * @param condition the condition to check
   * @param message the exception message if the condition is false
   * @throws IllegalStateException if the specified condition is false
   */
  public static void checkCondition(boolean condition, String message) {
    // Throws IllegalStateException even when the failed condition concerns a method argument, as
    // in the builder's length checks, so callers catching IllegalArgumentException will not see
    // these failures.
    if (!condition) {
      throw new IllegalStateException(message);
    }
  }
}
