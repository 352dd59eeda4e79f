package com.rennerix.temenos.download.com.rennerix.temenos.common;

import org.apache.log4j.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class WithRetry {

    private static final Logger log = Logger.getLogger(WithRetry.class);

    /**
     * Only IOException triggers another attempt, and other exceptions propagate at once. It sleeps
     * after every failure, including the last; an interrupt during that wait keeps the thread's
     * interrupt flag set and ends the attempts. With numberOfAttempts <= 0 the action never runs
     * and the cause is null.
     */
    public static void attempt(Action action, int numberOfAttempts, int waitTimeInSeconds) {
        Exception lastException = null;
        for (int i = 0; i < numberOfAttempts; i++) {
            try {
                action.apply();
                return;
            } catch (IOException e) {
                lastException = e;
                try {
                    TimeUnit.SECONDS.sleep(waitTimeInSeconds);
                } catch (InterruptedException e1) {
                    log.debug("Error while waiting for retry", e1);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw new RuntimeException("Maximum retries exceeded while trying action", lastException);
    }

    /**
     * Same retry rules as the Action form, returning the first successful result.
     */
    public static <T> T attempt(Function<T> function, int numberOfAttempts, int waitTimeInSeconds) {
        Exception lastException = null;
        for (int i = 0; i < numberOfAttempts; i++) {
            try {
                return function.apply();
            } catch (IOException e) {
                lastException = e;
                try {
                    TimeUnit.SECONDS.sleep(waitTimeInSeconds);
                } catch (InterruptedException e1) {
                    log.debug("Error while waiting for attempt", e1);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw new RuntimeException("Maximum retries exceeded while trying action", lastException);
    }
}
