/*
 * Checks that Elapsed measures a known delay in milliseconds and nanoseconds and restarts on
 * start(), and that Utils maps time-unit names and builds named thread factories.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ElapsedTest {

    @Test
    void timesADelay() {
        Elapsed elapsed = new Elapsed();
        Utils.delayTimer(60, TimeUnit.MILLISECONDS);
        elapsed.stop();
        assertTrue(elapsed.getInMilliseconds() >= 60);
        assertEquals(String.valueOf(elapsed.getInMilliseconds()), elapsed.getElapsedInMilliseconds());
        // 60 ms is 60,000,000 ns.
        assertTrue(elapsed.getInNano() >= 60_000_000L);

        // start() resets the reference point, so the reading falls back below the 60 ms slept
        // before.
        elapsed.start();
        assertTrue(elapsed.getInMilliseconds() < 60);
    }

    @Test
    void namesTimeUnitsAndThreads() {
        assertEquals(TimeUnit.MILLISECONDS, Utils.getTimeUnit("msecs"));
        assertEquals(TimeUnit.HOURS, Utils.getTimeUnit("Hours"));
        assertEquals(TimeUnit.NANOSECONDS, Utils.getTimeUnit("ns"));
        // An unrecognised unit name falls back to SECONDS.
        assertEquals(TimeUnit.SECONDS, Utils.getTimeUnit("fortnights"));

        Thread thread = Utils.getThreadFactory("worker", true).newThread(() -> { });
        // Threads are named with the prefix and a counter that starts at 0.
        assertEquals("worker-0", thread.getName());
        assertTrue(thread.isDaemon());
        assertEquals(Thread.MAX_PRIORITY, Utils.getThreadFactory("w", false, Thread.MAX_PRIORITY).newThread(() -> { }).getPriority());
    }
}
