/*
 * Shows live progress of a file being written by polling its size on a single background thread
 * and redrawing one console line with the size, the elapsed milliseconds and the best MB/s rate
 * seen so far. create blocks its caller until another thread sets the executionExited flag, then
 * shuts the executor down and ends the line. The ProgressIndicator initializer must run first to
 * set the directory, the file name and the text shown around the figures.
 */
package com.obvivia.common.closed;

import com.obvivia.common.open.Console;
import com.obvivia.common.open.Elapsed;
import com.obvivia.common.open.ExceptionCause;
import com.obvivia.common.open.ProgressIndicator;
import com.obvivia.common.open.Utils;
import com.obvivia.common.open.WaitForFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.tinylog.Logger;

public abstract class ProgressIndicatorObf {
    private String append;
    private String prepend;
    private String filename;
    private String directory;
    /**
     * Recomputed inside the background task, so the value set at initialization is replaced before
     * polling begins.
     */
    private Path tmpFilenamePath;

    private static final String MBPerSec = " MB/s";
    private static final String DOCKER_PREFIX = ".docker";


    protected void ProgressIndicator(String directory, String filename, String prepend, String append) {
        this.append = append;
        this.prepend = prepend;
        this.filename = filename;
        this.directory = directory;
        this.tmpFilenamePath = Paths.get(directory + Constants.FS + filename);
    }

    protected void create(AtomicBoolean executionExited) {
        Elapsed elapsed = new Elapsed();

        String result;
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<String> future = executorService.submit(() -> {
            long maxMegabytesPerSecond = 0L;
            // Names that start with .docker are treated as patterns, and WaitForFile resolves the
            // actual file name in the directory before polling starts.
            if (this.filename.startsWith(DOCKER_PREFIX)) {
                this.tmpFilenamePath = Paths.get(this.directory + Constants.FS + WaitForFile.watchForFilePattern(this.directory, this.filename));
            } else {
                this.tmpFilenamePath = Paths.get(this.directory + Constants.FS + this.filename);
            }
            // This is a do-while loop, so the file is checked at least once even when the flag is
            // already set.
            do {
                if (Files.exists(this.tmpFilenamePath)) {
                    long fileSize = Files.size(this.tmpFilenamePath);
                    if (fileSize > 0) {
                        long megabytes = Utils.getFilesizeInMegaBytes(fileSize);
                        long megabytesPerSecond = 0L;
                        if (elapsed.getInSeconds() > 0L)
                            megabytesPerSecond = megabytes / elapsed.getInSeconds();
                        // Only the peak rate is displayed, so the figure never drops during a run.
                        if (megabytesPerSecond > maxMegabytesPerSecond)
                            maxMegabytesPerSecond = megabytesPerSecond;
                        Console.progressIndicator(
                                this.prepend,
                                Utils.readableFileSize(fileSize),
                                elapsed.getInMilliseconds() + " msecs "
                                        + getMegaBytesPerSec(maxMegabytesPerSecond) + " "
                                        + this.append);
                    }
                    Utils.delayTimer(ProgressIndicator.getDelay(), TimeUnit.MILLISECONDS);
                }
            } while (!executionExited.get());
            return "";
        });
        try {
            // Blocks here until the polling loop returns its empty string after executionExited
            // becomes true.
            result = future.get();
            Logger.debug(result);
        } catch (InterruptedException | ExecutionException e) {
            ExceptionCause.log(e);
            Thread.currentThread().interrupt();
        } finally {
            executorService.shutdown();
            // Console.progressIndicator prints without a newline, so this line ends the redrawn
            // line before any other output follows.
            System.out.println();
            System.out.flush();
        }
    }

    private static String getMegaBytesPerSec(long megaBytesPerSecond) {
        // A zero peak rate, for example before the first full second has passed, shows the "too
        // fast" text instead of 0 MB/s.
        if (megaBytesPerSecond == 0L)
            return Console.getUnicodeCharMBperSec();
        else
            return megaBytesPerSecond + MBPerSec;
    }
}
