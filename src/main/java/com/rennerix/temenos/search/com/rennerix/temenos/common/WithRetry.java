package com.rennerix.temenos.search.com.rennerix.temenos.common;

import org.apache.log4j.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Runs an {@link Action} or {@link Function} with maximum number of retries
 */
public class WithRetry {
    private static final Logger log = Logger.getLogger(WithRetry.class);

    /**
     * Attempt to run an action up to the given number of attempts
     * @param action The action to try
     * @param numberOfAttempts The maximum number of attempts
     * @param waitTimeInSeconds The time to wait between attempts on error
     */
    public static void attempt(final Action action, final int numberOfAttempts, final int waitTimeInSeconds) {
        IOException lastException = null;

        // numberOfAttempts counts every try, not retries after the first. Zero or less runs
        // nothing and throws with a null cause.
        for (int attempts = 0; attempts < numberOfAttempts; attempts++) {
            try {
                action.apply();
                return;
            } catch (IOException e) {
                lastException = e;
                try {
                    // The wait also follows the final failed attempt, which delays the exception.
                    TimeUnit.SECONDS.sleep(waitTimeInSeconds);
                } catch (InterruptedException thrown) {
                    // An interrupt cuts the wait short, keeps the thread's interrupt flag set and
                    // ends the attempts.
                    log.debug("Error while waiting for retry", thrown);
                    Thread.currentThread().interrupt();
                    break;
                }
            }

        }

        // Only IOException is retried; runtime exceptions from the action propagate at once.
        throw new RuntimeException("Maximum retries exceeded while trying action", lastException);
    }

    /**
     * Attempt to run a function up to the given number of attempts
     * @param function The function to run
     * @param numberOfAttempts The maximum number of attempts
     * @param waitTimeSeconds  The time to wait between attempts
     * @param <T> The return type of the function
     * @return The result of the function
     */
    public static <T> T attempt(final Function<T> function, final int numberOfAttempts,
    							final int waitTimeSeconds) {
        IOException lastException = null;

        // Same rules as the Action form: total attempts, a wait after every failure that an
        // interrupt ends, and only IOException retried.
        for (int attempts = 0; attempts < numberOfAttempts; attempts++) {
            try {
                return function.apply();
            } catch (IOException e) {
                lastException = e;
                try {
                    TimeUnit.SECONDS.sleep(waitTimeSeconds);
                } catch (InterruptedException thrown) {
                    log.debug("Error while waiting for attempt", thrown);
                    Thread.currentThread().interrupt();
                    break;
                }
            }

        }

        throw new RuntimeException("Maximum retries exceeded while trying action", lastException);
    }
}
