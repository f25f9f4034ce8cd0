/*
 * Checks that ProgressIndicator prints the operation name, the file size in MB and a time in msecs
 * while it runs, stops once the shared flag is set, and does not keep a program's JVM alive after
 * main returns.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProgressIndicatorTest {

    @TempDir
    Path dir;

    /**
     * The flag is set after 300 ms on a delayed executor; create runs until then, and its output
     * is captured through ConsoleTest.printed.
     */
    private String run(String filename) {
        AtomicBoolean exited = new AtomicBoolean();
        CompletableFuture.runAsync(() -> exited.set(true), CompletableFuture.delayedExecutor(300, TimeUnit.MILLISECONDS));
        return ConsoleTest.printed(() -> new ProgressIndicator(dir.toString(), filename, "copying", "done").create(exited));
    }

    @Test
    void printsProgressUntilTheFlagIsSet() throws Exception {
        Files.write(dir.resolve("data.bin"), new byte[2 * 1024 * 1024]);
        String output = run("data.bin");
        assertTrue(output.contains("copying"), output);
        // 2 MiB of zeros is reported as "2 MB".
        assertTrue(output.contains("2 MB"), output);
        assertTrue(output.contains("msecs") && output.contains("done"), output);

        Files.write(dir.resolve(".docker-image.tar"), new byte[3 * 1024 * 1024]);
        // The name ".docker" is given, and the 3 MB expected is the size of ".docker-image.tar".
        assertTrue(run(".docker").contains("3 MB"));
    }

    /** A program that used a ProgressIndicator exits when its main returns. */
    public static void main(String[] args) {
        // The flag is already true, so create stops at once.
        new ProgressIndicator(args[0], "data.bin", "copying", "").create(new AtomicBoolean(true));
    }

    @Test
    void aProgramThatUsedItExits() throws Exception {
        Files.write(dir.resolve("data.bin"), new byte[1024]);
        Process program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), ProgressIndicatorTest.class.getName(), dir.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        boolean exited = program.waitFor(30, TimeUnit.SECONDS);
        // Kills the child in case it hung, so no process outlives the test.
        program.destroyForcibly();
        assertTrue(exited);
    }
}
