/*
 * Exercises WaitForFile in a JUnit temporary directory. A monitor is started on a file that does
 * not yet exist. The test expects a callback value of 0 while the file is absent, then the file's
 * last-modified millis once it is written, and no further callbacks after stop.
 * watchForFilePattern must return the matching file name, or an empty string once its time runs
 * out.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaitForFileTest {

    @TempDir
    Path dir;

    /**
     * Polls every 10 ms for up to 10 seconds, then asserts, so a condition that never holds fails
     * the test instead of hanging it.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void reportsZeroWhileAbsentThenTheLastModifiedTime() throws Exception {
        Path file = dir.resolve("arrives.txt");
        // A thread-safe list, since callbacks arrive while the test thread reads the list.
        List<Long> events = new CopyOnWriteArrayList<>();
        WaitForFile waitForFile = new WaitForFile(file.toString()).setWaitInterval(10).monitor(events::add);
        try {
            await(() -> events.contains(0L));
            Files.writeString(file, "here");
            await(() -> events.stream().anyMatch(time -> time > 0L));
        } finally {
            // Stopping in finally ends monitoring even when an await fails.
            waitForFile.stop();
        }
        assertEquals(Files.getLastModifiedTime(file).toMillis(), events.get(events.size() - 1));

        // An unchanged count 50 ms after stop shows that no callbacks follow it.
        int count = events.size();
        Thread.sleep(50);
        assertEquals(count, events.size());
    }

    @Test
    void watchesForAFilePattern() throws Exception {
        Files.writeString(dir.resolve(".docker-abc.tar"), "x");
        assertEquals(".docker-abc.tar", WaitForFile.watchForFilePattern(dir.toString(), ".docker"));
        // Short millisecond timings make a missing pattern return the empty string quickly.
        assertEquals("", WaitForFile.watchForFilePattern(dir.toString(), "absent", 10L, 50L, TimeUnit.MILLISECONDS));
    }
}
