package com.obvivia.common.open;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.ArrayUtils;
import org.tinylog.Logger;

/**
 * Periodically checks whether a file pathname exists and notifies a callback.
 * The callback receives the last modified timeStamp when the file comes to
 * exist, and 0 while the file is absent.
 * 
 */
public final class WaitForFile {
	private long delayStartup;
	private String filePathname;
	private long waitIntervalLong = 0L;
	private ScheduledExecutorService ses;
	private ScheduledFuture<?> scheduledFuture;

	private TimeUnit timeUnits = TimeUnit.MILLISECONDS;

	/**
	 * Runs after waitIntervalLong is already 0, so the starting interval always comes from the
	 * environment value as bounded by getWatchFileExistIntervalEnv.
	 */
	private long waitInterval = getWatchFileExistInterval();

	/**
	 * Starts true, so a file already present at the first check raises no event. The timestamp is
	 * sent only after at least one check has seen the file absent.
	 */
	private final AtomicBoolean abFound = new AtomicBoolean(true);
	
	public WaitForFile() {
	}

	/**
	 * Constructor that uses file pathname.
	 * 
	 * @param filePathname -
	 */
	public WaitForFile(String filePathname) {
		this.filePathname = filePathname;
	}

	/**
	 * Convenience method - sets the wait interval, in the configured time units,
	 * as (long)waitInterval.
	 * 
	 * @param waitInterval - upto max int value
	 * @return -
	 */
	public WaitForFile setWaitInterval(int waitInterval) {
		// Stored as given, without the 10..60000 bound, and read only when monitor starts. A value
		// of 0 or less makes scheduleAtFixedRate throw.
		this.waitInterval = waitInterval;
		return this;
	}

	/**
	 * Sets the sleep milliseconds.
	 * 
	 * @param waitIntervalLong - specific long value other than via the environment variable
	 * @return -
	 */
	public WaitForFile setWaitInterval(long waitIntervalLong) {
		this.waitIntervalLong = waitIntervalLong;
		// A positive value is used as-is, while 0 or a negative value falls back to the
		// environment interval. Either way the unit set by setTimeUnits applies.
		this.waitInterval = getWatchFileExistInterval();
		return this;
	}

	/**
	 * Sets the filePathname.
	 * 
	 * @param filePathname -
	 * @return -
	 */
	public WaitForFile setFilePathname(String filePathname) {
		this.filePathname = filePathname;
		return this;
	}

	/**
	 * Sets to wait for delayStartup duration.
	 * 
	 * @param delayStartup -
	 * @return -
	 */
	public WaitForFile setDelayStartup(long delayStartup) {
		this.delayStartup = delayStartup;
		return this;
	}

	/**
	 * Sets the {@code TimeUnit}.
	 * 
	 * @param timeUnits -
	 * @return -
	 */
	public WaitForFile setTimeUnits(TimeUnit timeUnits) {
		this.timeUnits = timeUnits;
		return this;
	}

	/**
	 * Begins the file exists monitoring.
	 * 
	 * @param callback -
	 * @return -
	 */
	public synchronized WaitForFile monitor(IWaitForFile callback) {
		String THREAD_NAME = "ThdFileExist";
		Runnable fileExistTask = () -> {
			
			// periodic check: alerts with the timeStamp when exists transitions from false --> true,
			// and with 0 on every check while the file is absent
			Path filenamePath = Paths.get(filePathname);
			if (Files.exists(filenamePath)) {
				if (abFound.get()==false) {
					abFound.set(true);
					// May be 0 if the attributes can't be read, for example when the file vanished
					// right after the exists check.
					long lastModTimeStamp = getLastModifiedTimeStamp(filenamePath);
					callback.fileExistEvent(lastModTimeStamp);
				} 
			} else {
				callback.fileExistEvent(0L);
				abFound.set(false);
			}

		};

		ses = Executors.newSingleThreadScheduledExecutor(
				Utils.getThreadFactory(THREAD_NAME, false, Thread.MAX_PRIORITY));

		// Fixed rate: a run that overruns the period delays the next one, and runs never overlap
		// on this single thread.
		scheduledFuture = ses.scheduleAtFixedRate(fileExistTask, delayStartup, 
		          waitInterval, timeUnits);

		return this;
	}

	/**
	 * Stops the thread.
	 */
	public void stop() {
		if (scheduledFuture!=null) {
			// true interrupts a check that is in progress.
			scheduledFuture.cancel(true);
			scheduledFuture = null;
		}
		
		if (ses!=null) {
			ses.shutdownNow();
			ses = null;
		}
	}

	/**
	 * Gets the {@code File} last modified timeStamp; if none then return {@code long 0}.
	 * 
	 * @param filenamePath -
	 * @return 0 for none otherwise the timeStamp as long milliseconds
	 */
	public static long getLastModifiedTimeStamp(Path filenamePath) {
		try {
			BasicFileAttributes attr = Files.readAttributes(filenamePath, BasicFileAttributes.class);
			return attr.lastModifiedTime().toMillis();
		} catch (IOException e) {
			ExceptionCause.log(e);
		}
				
	    Logger.info("getLastModifiedTimeStamp an invalid value");
	    return 0L;
	}

	/**
	 * Gets the watch file exist interval obtained from env. Enforces the time with a min time
	 * of 10 milliseconds and max time of 60000 milliseconds. Value is always in milliseconds
	 * duration.
	 * <p>
	 * If waitIntervalLong is &gt; 0L then that value is honored.
	 * 
	 * @return -
	 */
	public long getWatchFileExistInterval() {
		if (waitIntervalLong >  0L) {
			return waitIntervalLong;
		}
		return getWatchFileExistIntervalEnv();
	}
	
	/**
	 * Is a utility method that watches for a file in a directory matching any contained part of the filename. 
	 * This method will delay as much as half minute and return the filename. Nominal delay on file watch is 10 milliseconds.
	 * 
	 * @param directory - fully qualified "/directorypathname"
	 * @param pattern - any contained part for matching
	 * @return filename that matches the pattern or empty string for no file found.
	 */
	public static String watchForFilePattern(String directory, String pattern) {
		return watchForFilePattern(directory, pattern, 10L, 30L, TimeUnit.SECONDS);
	}
	
	/**
	 * Is a utility method that watches for a file in a directory matching any contained part of the filename. Will
	 * return the filename. Delay on file watch is delayInterval milliseconds.
	 * 
	 * @param directory - fully qualified "/directorypathname"
	 * @param pattern   - any contained part for matching
	 * @param delayInterval - delay in milliseconds
	 * @param timeout - length of wait period
	 * @param timeUnit - time units to apply to the timeout
	 * @return filename that matches the pattern or empty string for no file found.
	 */
	public static String watchForFilePattern(String directory, String pattern, long delayInterval, long timeout, TimeUnit timeUnit) {
		File file = null;
		long startTime = System.currentTimeMillis();
		// The timeout is in timeUnit, but delayInterval is always milliseconds.
		long timeoutMillis = timeUnit.toMillis(timeout);
				
		// Wall-clock bound. A timeout of 0 or less skips the loop and returns an empty string.
		while (file == null && System.currentTimeMillis() - startTime < timeoutMillis) {
	        // listFiles yields null for a missing or unreadable directory, which isNotEmpty treats
	        // as no match, so polling continues.
	        File[] hiddenFiles = new File(directory).listFiles((dir, name) -> name.contains(pattern));

	        if (ArrayUtils.isNotEmpty(hiddenFiles)) {
	            // Listing order is unspecified, so among several matches any one may be returned.
	            file = hiddenFiles[0];
	        } else {
	        	Utils.delayTimer(delayInterval, TimeUnit.MILLISECONDS);
	        }
	    }
		// Name only, without the directory.
		return file!=null ? file.getName() : "";
	}
	
	/**
	 * Gets the watch file exist sleep milliseconds amount obtained from {@code VFY_WATCH_FILEEXIST_INTERVAL}
	 * 
	 * @return - watch milliseconds interval
	 */
	public static int getWatchFileExistIntervalEnv() {
		final int MIN_PERIOD = 10; // 10ms
		final int MAX_PERIOD = 60000;
		final int DEFAULT_WATCH_FILEEXIST_INTERVAL = 1000;
		final char[] ENV_VFY_WATCH_FILEEXIST_INTERVAL = { 'V', 'F', 'Y', '_', 'W', 'A', 'T', 'C', 'H', '_', 'F', 'I', 'L', 'E', 'E', 'X', 'I', 'S', 'T', '_', 'I', 'N', 'T', 'E', 'R', 'V', 'A', 'L' };

		// Example: an environment value of 5 becomes 10, and 120000 becomes 60000.
		return Utils.enforceMinMax(Env.getEnvInt(ENV_VFY_WATCH_FILEEXIST_INTERVAL, DEFAULT_WATCH_FILEEXIST_INTERVAL), MIN_PERIOD, MAX_PERIOD);
	}

}
