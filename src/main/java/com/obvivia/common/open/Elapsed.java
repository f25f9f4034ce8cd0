/*
 * Measures elapsed time with a commons-lang StopWatch that starts running as soon as an Elapsed is
 * constructed. stop freezes the watch, and the getters report its time as numbers or decimal
 * strings in nanoseconds, milliseconds or seconds.
 */
package com.obvivia.common.open;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.StopWatch;

public final class Elapsed {

    private StopWatch stopWatch = new StopWatch();

    public Elapsed() {
        stopWatch.start();
    }

    /**
     * Swaps in a fresh StopWatch instead of restarting the old one, so it can be called again
     * after stop.
     */
    public void start() {
        stopWatch = new StopWatch();
        stopWatch.start();
    }

    public void stop() {
        stopWatch.stop();
    }

    public long getInNano() {
        return stopWatch.getNanoTime();
    }

    public long getInMilliseconds() {
        return stopWatch.getTime(TimeUnit.MILLISECONDS);
    }

    public long getInSeconds() {
        return stopWatch.getTime(TimeUnit.SECONDS);
    }

    public String getElapsedInNano() {
        return String.valueOf(stopWatch.getNanoTime());
    }

    public String getElapsedInMilliseconds() {
        return String.valueOf(stopWatch.getTime(TimeUnit.MILLISECONDS));
    }

    public String getElapsedInSeconds() {
        return String.valueOf(stopWatch.getTime(TimeUnit.SECONDS));
    }
}
