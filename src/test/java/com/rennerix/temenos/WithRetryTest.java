/*
 * Checks the WithRetry helpers by counting calls to an action that fails until a chosen attempt.
 * Each helper runs the action at most the given number of times and returns the first success.
 * When every attempt fails, it throws with the last failure as cause: an IOException from this
 * package's helper, and a RuntimeException from the search and download ones. Within a test, the
 * counter and the one-element array holding the last IOException are shared, so the counter is
 * reset before each case.
 */
package com.rennerix.temenos;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class WithRetryTest {

    /** Fails with a new IOException until the given attempt, then answers the attempt number. */
    private static int attemptOrFail(AtomicInteger attempts, int succeedAt, IOException[] last) throws IOException {
        // The count starts at 0, so attempts are numbered from 1: with succeedAt 2, call 1 throws
        // and call 2 returns 2.
        int attempt = attempts.incrementAndGet();
        if (attempt < succeedAt) {
            // Kept before throwing so a test can assertSame that the thrown cause is this exact
            // exception.
            last[0] = new IOException("attempt " + attempt);
            throw last[0];
        }
        return attempt;
    }

    @Test
    void rulesRetryReturnsFirstSuccessAndEndsInIOExceptionWithTheLastCause() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        IOException[] last = new IOException[1];
        assertEquals(2, (int) WithRetry.attempt(() -> attemptOrFail(attempts, 2, last), 3, 0));

        attempts.set(0);
        IOException thrown = assertThrows(IOException.class,
                () -> WithRetry.attempt(() -> attemptOrFail(attempts, 99, last), 3, 0));
        // With succeedAt 99 nothing succeeds, so exactly 3 calls show that the limit counts every
        // attempt, the first included.
        assertEquals(3, attempts.get());
        assertSame(last[0], thrown.getCause());

        attempts.set(0);
        assertThrows(IOException.class, () -> WithRetry.attempt((Action) () -> attemptOrFail(attempts, 99, last), 2, 0));
        assertEquals(2, attempts.get());
    }

    @Test
    void librariesRetryEndsInRuntimeExceptionWithTheLastCause() {
        AtomicInteger attempts = new AtomicInteger();
        IOException[] last = new IOException[1];
        RuntimeException search = assertThrows(RuntimeException.class,
                () -> com.rennerix.temenos.search.com.rennerix.temenos.common.WithRetry.attempt(
                        () -> attemptOrFail(attempts, 99, last), 3, 0));
        assertEquals(3, attempts.get());
        assertSame(last[0], search.getCause());

        attempts.set(0);
        // Success on the third of three attempts shows that the last allowed attempt still runs.
        assertEquals(3, (int) com.rennerix.temenos.download.com.rennerix.temenos.common.WithRetry.attempt(
                () -> attemptOrFail(attempts, 3, last), 3, 0));
        attempts.set(0);
        RuntimeException download = assertThrows(RuntimeException.class,
                () -> com.rennerix.temenos.download.com.rennerix.temenos.common.WithRetry.attempt(
                        (com.rennerix.temenos.download.com.rennerix.temenos.common.Action) () -> attemptOrFail(attempts, 99, last), 2, 0));
        assertEquals(2, attempts.get());
        assertSame(last[0], download.getCause());
    }

    @Test
    void anUncheckedFailureIsNotRetried() {
        AtomicInteger attempts = new AtomicInteger();
        assertThrows(IllegalStateException.class,
                () -> com.rennerix.temenos.search.com.rennerix.temenos.common.WithRetry.attempt(
                        () -> {
                            attempts.incrementAndGet();
                            throw new IllegalStateException();
                        }, 3, 0));
        // Only one call: an unchecked exception escapes at once instead of being retried.
        assertEquals(1, attempts.get());
    }
}
