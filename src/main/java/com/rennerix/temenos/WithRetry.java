/*
 * Runs an action or function again after each IOException, with a fixed sleep between attempts,
 * and throws IOException once the attempts are used up.
 */
package com.rennerix.temenos;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class WithRetry {

    private static final SysOutLogger log = new SysOutLogger(WithRetry.class);

    /**
     * Only IOException causes another attempt; any other exception propagates at once. A sleep
     * follows every failure, including the last, so 3 failed attempts with a 5 second wait spend
     * at least 15 seconds sleeping. With numberOfAttempts of zero or less the action never runs,
     * and the thrown IOException has a null cause.
     */
    public static void attempt(Action action, int numberOfAttempts, int waitTimeInSeconds) throws IOException {
        Exception lastException = null;
        for(int i = 0; i < numberOfAttempts; i++){
            try {
                action.apply();
                return;
            } catch (IOException e) {
                lastException = e;
                // Wait time before retrying
                try {
                    TimeUnit.SECONDS.sleep(waitTimeInSeconds);
                } catch (InterruptedException e1) {
                    log.debug("Error while waiting for retry", e1.getMessage());
                    // sleep clears the interrupt flag when it throws, so it is set again here for
                    // callers to see. The break then skips any remaining attempts.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw new IOException("Maximum retries exceeded while trying action", lastException);

    }

    /**
     * Same retry rules as the Action form, returning the first successful result.
     */
    public static <T> T attempt(Function<T> function, int numberOfAttempts, int waitTimeInSeconds) throws IOException {
        Exception lastException = null;
        for(int i = 0; i < numberOfAttempts; i++){
            try {
                return function.apply();
            } catch (IOException e) {
                lastException = e;
                // Wait time before retrying
                try {
                    TimeUnit.SECONDS.sleep(waitTimeInSeconds);
                } catch (InterruptedException e1) {
                    log.debug("Error while waiting for attempt", e1.getMessage());
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw new IOException("Maximum retries exceeded while trying action", lastException);

    }

}
