/*
 * Static helpers shared across the program: JSON output, thread factories and sleeps, file
 * listing, deletion and timestamps, hex, URL and Java serialization round-trips, numeric clamping
 * and rounding, random key and hash generation, and conversions between image-tag text and a
 * file-name-safe form. The class keeps no state, so each method depends only on its arguments, the
 * file system or the clock. Many methods catch checked exceptions, log them through ExceptionCause
 * or Logger, and return a fallback such as an empty string, an empty array, 0 or null instead of
 * throwing. The tag helpers work as a pair: imageTagToNormFormat encodes '/' as "###" and ':' as
 * "##", and the other tag methods undo or split that form.
 */
package com.obvivia.common.open;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.obvivia.common.closed.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.tinylog.Logger;

public final class Utils {

	/**
	 * Throwing here means the class cannot be instantiated even through reflection.
	 */
	private Utils() {
		throw new IllegalStateException(getClass().getName());
	}

	/**
	 * Builds a new ObjectMapper on each call and pretty-prints the result. Dates are written as
	 * text rather than numeric timestamps. Any serialization failure is logged and yields an empty
	 * string, so callers cannot tell a failure apart from empty output.
	 */
	public static <T> String toJson(T obj) {
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
			objectMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
			return objectMapper.writeValueAsString(obj);
		} catch (Exception e) {
			Logger.error(e);
			return "";
		}
	}

	public static ThreadFactory getThreadFactory(String threadName, boolean bDaemon) {

		// Guava fills %d with a counter starting at 0, so threads are named "worker-0", "worker-1"
		// and so on for threadName "worker".
		return new ThreadFactoryBuilder().setPriority(Thread.NORM_PRIORITY).setNameFormat(threadName + "-%d")
				.setDaemon(bDaemon).build();
	}

	public static ThreadFactory getThreadFactory(String threadName, boolean bDaemon, int setPriority) {

		return new ThreadFactoryBuilder().setPriority(setPriority).setNameFormat(threadName + "-%d")
				.setDaemon(bDaemon).build();
	}

	/**
	 * Only MILLISECONDS, SECONDS and MINUTES actually sleep. Any other unit returns at once
	 * without waiting.
	 */
	public static void delayTimer(long delay, TimeUnit timeUnit) {

		try {
			if (TimeUnit.MILLISECONDS == timeUnit)
				TimeUnit.MILLISECONDS.sleep(delay);
			if (TimeUnit.SECONDS == timeUnit)
				TimeUnit.SECONDS.sleep(delay);
			if (TimeUnit.MINUTES == timeUnit)
				TimeUnit.MINUTES.sleep(delay);
		} catch (InterruptedException e) {
			// Re-sets the interrupt flag so callers further up can still see that the sleep was
			// interrupted.
			Thread.currentThread().interrupt();
		}
	}

	public static String getImageTagFormat(String filename_format) {

		// "###" must be replaced before "##"; otherwise "###" would turn into ":#" instead of "/".
		return filename_format.replace("###", "/").replace("##", ":");
	}

	public static List<Path> getFilesByGlobFileExtension(String dir, String pattern) throws IOException {
		try (Stream<Path> files = Files.list(Paths.get(dir))) {
			// Only '*' is turned into ".*"; every other character is used as regex. For "*.log"
			// the regex is ".*.log", so its '.' matches any character, and the whole file name
			// must match, not just a suffix.
			return files.filter(file -> (file.getFileName().toString()).matches(pattern.replace("*", ".*")))
					.collect(Collectors.toList());
		}
	}

	public static double roundDouble(double val, int places) {
		// BigDecimal.valueOf goes through the double's shortest decimal text, so
		// roundDouble(2.675, 2) rounds "2.675" half-up to 2.68 rather than working from the binary
		// value.
		BigDecimal bigDecimal = BigDecimal.valueOf(val);
		bigDecimal = bigDecimal.setScale(places, RoundingMode.HALF_UP);
		return bigDecimal.doubleValue();
	}

	public static void deleteFilesByFileExtension(String directoryPath, String fileName) {
		// For fileName ".tmp" the regex is ".*.tmp$". It is matched against the full path string,
		// and the leading ".*" lets it match any path that ends that way.
		String regex = ".*" + fileName + "$";
		deleteFilesMatchingRegex(Paths.get(directoryPath), regex);
	}

	public static void deleteFilesMatchingRegex(Path dir, String regex) {
		try (Stream<Path> files = Files.list(dir)) {
			// A failed delete is logged and the stream moves on to the next file. Only a failure
			// to list the directory reaches the outer catch.
			files.filter(file -> file.toString().matches(regex)).forEach(file -> {
				try {
					Files.delete(file);
				} catch (IOException e) {
					Logger.error("Error deleting: " + file);
				}
			});
		} catch (IOException e) {
			ExceptionCause.log(e);
		}
	}

	public static int getFilesizeInMegaBytes(long fileSize) {
		// Integer division truncates, so 1,572,864 bytes (1.5 MiB) gives 1.
		return (int) (fileSize / (1024 * 1024));
	}

	public static String getGenEncryptedKey() {

		String pwd = getPassword(32);
		// Generates a 32-character random password and returns it encrypted by Cipher.encryptText
		// with HEX encoding.
		return Cipher.encryptText(pwd, EncodeType.HEX);
	}

	private static String covertString() {
		return new String(Constants.SALTY);
	}

	public static String getPassword(int size) {
		// build the salty
		String loc_salty = covertString();

		// Each output character is drawn independently and uniformly from the characters of
		// Constants.SALTY, so repeats are possible, and a size of 0 gives an empty string.
		int loc_saltyLength = loc_salty.length();
		Random random = new SecureRandom();
		StringBuilder newKeyBuilder = new StringBuilder(size);

		for (int pwdcntr = 0; pwdcntr < size; ++pwdcntr) {
			newKeyBuilder.append(loc_salty.charAt(random.nextInt(loc_saltyLength)));
		}

		return newKeyBuilder.toString();
	}

	public static <T> T validateOption(T option, T[] allowedOptions) throws InvalidOptionException {
		// Compares using each allowed option's equals, and returns the same option unchanged when
		// it is found.
		if (Arrays.stream(allowedOptions).noneMatch(o -> o.equals(option))) {
			throw new InvalidOptionException("Invalid option: " + option);
		}
		return option;
	}

	/**
	 * Logs the exception, shows its message on the terminal, then ends the JVM with status 1; no
	 * code after the call runs.
	 */
	public static void immediatelyExit(Exception e) {
		ExceptionCause.log(e);
		Terminal.inst.printMessage(e.getMessage(), true);
		System.exit(1);
	}

	public static void immediatelyExit(String message) {
		Logger.error(message);
		Terminal.inst.printMessage(message, true);
		System.exit(1);
	}

	public static boolean isNull(Object object) {
		boolean isNull = false;
		// An empty String counts as null here. A null reference is not an instance of String, so
		// it falls through to the == null test.
		if (object instanceof String)
			isNull = StringUtils.isEmpty((String) object);
		else
			isNull = object == null;

		return isNull;
	}

	public static Map<String, String> convertToMap(Properties loadProperties) {
		// Keys and values are turned into text with String.valueOf. If two keys produce the same
		// text, the later entry wins.
		return loadProperties.entrySet().stream().collect(Collectors.toMap(e -> String.valueOf(e.getKey()),
				e -> String.valueOf(e.getValue()), (prev, next) -> next, HashMap::new));
	}

	public static String getRandomSha256Hash() {
		final SecureRandom secureRandom = new SecureRandom();
		// Hashes 32 random bytes, giving a 64-character lowercase hex string.
		byte[] genBytes = new byte[256 / Byte.SIZE];
		secureRandom.nextBytes(genBytes);
		return DigestUtils.sha256Hex(genBytes);
	}

	public static String getRandomSha512Hash() {
		final SecureRandom secureRandom = new SecureRandom();
		// Uses the same 32 random bytes as the SHA-256 variant, but the SHA-512 digest yields 128
		// hex characters.
		byte[] genBytes = new byte[256 / Byte.SIZE];
		secureRandom.nextBytes(genBytes);
		return DigestUtils.sha512Hex(genBytes);
	}

	public static Map<String, String> sortByKey(Map<String, String> unsortedMap) {
		// The LinkedHashMap keeps the sorted order, so iterating the result visits keys in
		// ascending natural order.
		return unsortedMap.entrySet().stream().sorted(Map.Entry.comparingByKey())
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
						(oldValue, newValue) -> oldValue, LinkedHashMap::new));
	}

	public static String getEpochMsec() {
		return String.valueOf(Instant.now().toEpochMilli());
	}

	public static boolean isForbiddenCharInName(String val) {
		return isContainCharInString(val, Constants.FILE_SYSTEM_FORBIDDEN);
	}

	public static boolean isContainCharInString(String val, char[] forbidden) {
		// split("") breaks the forbidden characters into one-character strings. The result is true
		// as soon as val contains any one of them.
		return Arrays.stream(new String(forbidden).split("")).anyMatch(val::contains);
	}

	public static String getIPv4FromString(String stringWithIPaddress) {
		final String IPADDRESS_PATTERN = "(?:(?:25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(?:25[0-5]|2[0-4]\\d|[01]?\\d\\d?)";

		Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
		Matcher matcher = pattern.matcher(stringWithIPaddress);

		if (matcher.find())
			return matcher.group();

		return null;
	}

	public static String removeLastChars(String value, int count) {
		// A count larger than the string length makes substring throw
		// StringIndexOutOfBoundsException.
		return value.substring(0, value.length() - count);
	}

	public static ByteBuffer getFastByteBuffer(int bufferSize) {
		// Allocates a direct buffer outside the Java heap and sets it to the platform's native
		// byte order.
		return ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
	}

	public static boolean isNullOrZero(final Number number) {
		// Integer, Long, Double and Short are compared in their own type. Any other Number, such
		// as Float, Byte or BigDecimal, is compared through floatValue().
		return number == null ? true
				: (number instanceof Integer ? number.intValue() == 0
						: (number instanceof Long ? number.longValue() == 0L
								: (number instanceof Double ? number.doubleValue() == 0.0d
										: (number instanceof Short ? number.shortValue() == 0
												: number.floatValue() == 0.0F))));

	}

	public static boolean isNullNegOrZero(final Number number) {
		return number == null ? true
				: (number instanceof Integer ? number.intValue() <= 0
						: (number instanceof Long ? number.longValue() <= 0L
								: (number instanceof Double ? number.doubleValue() <= 0.0d
										: (number instanceof Short ? number.shortValue() <= 0
												: number.floatValue() <= 0.0F))));

	}

	/**
	 * Returns an empty string when the pattern compiles. Otherwise it returns the syntax error's
	 * description, so callers should test for emptiness.
	 */
	public static String isRegexValid(String patternRegex) {
		try {
			Pattern.compile(patternRegex);
			return "";
		} catch (PatternSyntaxException exception) {
			Logger.debug(exception.getDescription());
			return exception.getDescription();
		}
	}

	public static String readableFileSize(long size) {
		final String[] units = new String[] { "bytes", "KB", "MB", "GB", "TB", "PB", "EB" };
		if (size < 0) {
			throw new IllegalArgumentException("Size cannot be negative");
		}
		// Sizes 0 and 1 return early, which also keeps log10 away from zero. Size 0 gives "0
		// byte".
		if (size == 1) {
			return "1 byte";
		}
		if (size <= 1) {
			return size + " byte";
		}
		// digitGroups picks the largest 1024-based unit. For 1536, log10(1536)/log10(1024) ≈ 1.06,
		// which truncates to 1, so 1536/1024 is formatted as "1.5 KB".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	public static int getLongestKeySize(Map<String, String> rowsMap) {

		// An empty map gives 0.
		int longest = 0;
		for (Map.Entry<String, String> kvpair : rowsMap.entrySet()) {
			int currentKeyLength = kvpair.getKey().length();
			if (currentKeyLength > longest) {
				longest = currentKeyLength;
			}
		}
		return longest;
	}

	public static long getLastModifiedToNow(Path filenamePath) {
		if (Files.exists(filenamePath)) {
			try {
				BasicFileAttributes attr = Files.readAttributes(filenamePath, BasicFileAttributes.class);
				long lastModified = attr.lastModifiedTime().toMillis();
				long nowTime = Instant.now().toEpochMilli();
				// Returns the milliseconds elapsed since the last modification. A missing file or
				// a read error gives 0, and a modification time in the future gives a negative
				// value.
				return nowTime - lastModified;
			} catch (IOException e) {
				ExceptionCause.log(e);
				return 0L;
			}
		} else
			return 0L;
	}

	public static String getDockerBaseName(String filepathname) {
		// "repo###app##1.0" becomes "repo/app##1.0" and is then cut at the first "##", leaving
		// "repo/app".
		return filepathname.replace("###", "/").split("##")[0];
	}

	public static String hexEecode(byte[] digest) {
		try {
			return new String(Hex.encodeHex(digest));
		} catch (Exception e) {
			ExceptionCause.log(e);
			return "";
		}
	}

	public static byte[] hexDecode(String str) {
		try {
			// Odd-length input or non-hex characters raise DecoderException, which is logged, and
			// the method returns an empty array.
			return Hex.decodeHex(str.toCharArray());
		} catch (Exception e) {
			ExceptionCause.log(e);
			return new byte[0];
		}
	}

	public static String getDockerImageTagName(String filename) {
		String tagName = "";
		filename = filename.replace("###", "/"); /* the encoded slash is not the tag's "##" */

		// Archive suffixes are tried in order .tpxz, .lrz, .gz. For "repo###app##1.0.tar.gz" the
		// text between "##" and ".gz" is "1.0.tar", and dropping ".tar" leaves "1.0".
		if (filename.contains(".tpxz")) {
			tagName = StringUtils.defaultString(StringUtils.substringBetween(filename, "##", ".tpxz"))
					.replace(".tar", "");
			if (StringUtils.isNotBlank(tagName)) {
				return tagName;	
			}			
		}
		
		// defaultString turns a null from substringBetween (no "##" before the suffix) into "",
		// and a blank result makes the method fall through to the next suffix.
		if (filename.contains(".lrz")) {
			tagName = StringUtils.defaultString(StringUtils.substringBetween(filename, "##", ".lrz"))
					.replace(".tar", "");
			if (StringUtils.isNotBlank(tagName)) {
				return tagName;	
			}
		}
		
		if (filename.contains(".gz")) {
			tagName = StringUtils.defaultString(StringUtils.substringBetween(filename, "##", ".gz"))
					.replace(".tar", "");
			return tagName;
		}
		return "";
	}

	public static void serializeToFile(Object obj, String filename) {
		
		// newOutputStream creates the file or truncates an existing one, so an earlier file is
		// overwritten. The object graph must be Serializable, and write failures are only logged.
		try (OutputStream os = Files.newOutputStream(Paths.get(filename));
			ObjectOutputStream oos = new ObjectOutputStream(os);){
			oos.writeObject(obj);
			oos.flush();
		} catch (IOException e) {
			ExceptionCause.log(e);
		} 
		
		
	}
	
	public static Object deserializeFromFile(String filename) {
		Path path = Paths.get(filename);
		
		// Returns null when the file is missing, unreadable or names an unknown class. Callers
		// must check for null before casting.
		if (Files.exists(path)) {
			try(InputStream is = Files.newInputStream(path);
		            ObjectInputStream ois = new ObjectInputStream(is);) { 
		            return ois.readObject();
			}catch(IOException | ClassNotFoundException e) {
				ExceptionCause.log(e);
				return null;
			}
		} else {
			Logger.error("Deserialize from file "+ filename + " does not exist.");
		}
		return null;
	}
	

	public static long getEpochLastModified(String filename)  {
		try {
	    Path file = Paths.get(filename);
	    BasicFileAttributes attr =
	        Files.readAttributes(file, BasicFileAttributes.class);
	    FileTime lastModifiedTime = attr.lastModifiedTime();	    
	    // Any failure, including a missing file, is logged and gives 0.
	    return lastModifiedTime.toInstant().toEpochMilli();
		} catch (Exception e) {
			ExceptionCause.log(e);
			return 0L;
		}		
	    	    
	}

	public static <K, V> Map<K, V> convertToTreeMap(Map<K, V> hashMap) {
		// The TreeMap orders keys by their natural order, so the keys must be mutually Comparable.
		return hashMap.entrySet().stream()
		.collect(Collectors.toMap(
				Map.Entry::getKey, Map.Entry::getValue,
						(oldValue, newValue) -> newValue, TreeMap::new));		
	}

	public static String convertBytesToHex(byte[] encoded) {

		return Hex.encodeHexString(encoded);
	}
	
	public static String convertStringToHex(String originalString) {

		// Encodes the UTF-8 bytes, so "A" becomes "41" and characters outside ASCII take more than
		// one byte pair.
		char[] hex = Hex.encodeHex(originalString.getBytes(StandardCharsets.UTF_8));

		return new String(hex);
	}

	public static byte[] convertHexToBytes(String hex) {
		try {
			return Hex.decodeHex(hex);
		} catch (DecoderException e) {
			ExceptionCause.log(e);
			Logger.error("convertHexToBytes [" + hex + "]");
		}
		return new byte[0];
	}
	
	public static String convertHexToString(String hex) {
		try {
			// The decoded bytes are read as UTF-8. Invalid hex is logged and gives an empty
			// string.
			return new String(Hex.decodeHex(hex), StandardCharsets.UTF_8);
		} catch (DecoderException e) {
			ExceptionCause.log(e);
			Logger.error("convertHexToString [" + hex + "]");
		}
		return "";
	}

	public static TimeUnit getTimeUnit(String timeunit) {
		// Matching ignores case, and any unrecognized name falls back to SECONDS instead of
		// failing.
		if (timeunit.equalsIgnoreCase("nanoseconds") || timeunit.equalsIgnoreCase("ns")) {
			return TimeUnit.NANOSECONDS;
		}
		if (timeunit.equalsIgnoreCase("microseconds") || timeunit.equalsIgnoreCase("usecs")) {
			return TimeUnit.MICROSECONDS;
		}		
		if (timeunit.equalsIgnoreCase("milliseconds") || timeunit.equalsIgnoreCase("msecs")) {
			return TimeUnit.MILLISECONDS;
		}
		if (timeunit.equalsIgnoreCase("seconds") || timeunit.equalsIgnoreCase("secs")) {
			return TimeUnit.SECONDS;
		}
		if (timeunit.equalsIgnoreCase("minutes") || timeunit.equalsIgnoreCase("mins")) {
			return TimeUnit.MINUTES;
		}
		if (timeunit.equalsIgnoreCase("hours") || timeunit.equalsIgnoreCase("hrs")) {
			return TimeUnit.HOURS;
		}	
		if (timeunit.equalsIgnoreCase("days") || timeunit.equalsIgnoreCase("ds")) {
			return TimeUnit.DAYS;
		}
		
		return TimeUnit.SECONDS;
	}

	public static String stripLineEndings(String pkey) {
		// chomp removes at most one trailing line ending (\n, \r or \r\n), so earlier newlines
		// stay.
		return StringUtils.chomp(pkey);
	}
	
	public static int enforceMax(int value, int max) {
	    return Math.min(value, max);
	}
	
	public static int enforceMin(int value, int min) {
	    return Math.max(value, min);
	}

	public static int enforceMinMax(int value, int min, int max) {
	    // If min exceeds max, max wins: value 5, min 10, max 8 gives max(5,10) = 10, then
	    // min(10,8) = 8.
	    return Math.min(Math.max(value, min), max);
	}	
	
	public static long enforceMax(long value, long max) {
	    return Math.min(value, max);
	}
	
	public static long enforceMin(long value, long min) {
	    return Math.max(value, min);
	}

	public static long enforceMinMax(long value, long min, long max) {
	    return Math.min(Math.max(value, min), max);
	}
	
	public static long getEpochSeconds() {
		return Instant.now().getEpochSecond();
	}
	
	public static long getEpochMilliseconds() {
		return Instant.now().toEpochMilli();
	}

	public static String getString(InputStream inputStream) {
		if (inputStream != null) {
			try {
			// Reads to the end of the stream as UTF-8 but does not close it; the caller still owns
			// the stream.
			return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
			}catch(IOException e){
				ExceptionCause.log(e);
				return "";
			}
		}
		return "";
	}
	
	public static String doubleQuotes(String str) {
		return "\"" + str + "\"";
	}

	public static String escapeDoubleQuotes(String str) {
		// Wraps the text in backslash-quote pairs, so abc becomes \"abc\", for embedding inside an
		// already quoted string.
		return "\\\"" + str + "\\\"";
	}


	public static String logFormatter(String key, String val) {
		// Left-justifies the key in a 41-character column and brackets the value.
		return String.format("%-41s [%s]", key, val);
	}
	
	public static String removeLeadTrailChar(String origString, String removeChar) {
	    if (origString != null & removeChar != null) {
	        char firstChar = origString.charAt(0);
	        char lastChar = origString.charAt(origString.length()-1);
	        // Only the first character of removeChar is compared with both ends. stripStart and
	        // stripEnd then strip runs of any character in removeChar, so ""x"" with a quote gives
	        // x.
	        if (firstChar == removeChar.toCharArray()[0] && lastChar == removeChar.toCharArray()[0]) {
		    		String removed = org.apache.commons.lang3.StringUtils.stripStart(origString, removeChar);
		    		removed = org.apache.commons.lang3.StringUtils.stripEnd(removed, removeChar);   
		    		return removed;
	        }
	    }
	    return origString;
	}

	public static void closeQuietly(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				ExceptionCause.log(e);
			}
		}	
	}

	public static void closeQuietly(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				ExceptionCause.log(e);
			}
		}
	}

	public static void removeQuietly(File file) {
		if (!FileUtils.deleteQuietly(file)) {
			// Calls the three-argument logFormatter, using 41 as the key width.
			Logger.debug(logFormatter("41","Failed to remove file",file.getName()));
		}
	}
	
	public static String getDecodedString(String strEncoded) {
		 
	    try { 
	    		// URLDecoder also turns '+' into a space. The method returns null only if UTF-8
	    		// were unsupported.
	    		return URLDecoder.decode(strEncoded, "UTF-8");
	    } catch (UnsupportedEncodingException e) { 
			ExceptionCause.log(e);
		}
	    return null;
	}

	public static String getEncodedString(String strRaw) {
		 
	    try { 
	    	// Produces form encoding, where a space becomes '+', not %20.
	    	return URLEncoder.encode(strRaw, "UTF-8");
	    } catch (UnsupportedEncodingException e) { 
	    	ExceptionCause.log(e);	        
	    }
	    return null;
	}
	
	public static String imageTagToNormFormat(String vosImageTagFormat) {

		// "repo/app:1.0" becomes "repo###app##1.0", a form without '/' or ':' that can be used as
		// a file name.
		return vosImageTagFormat.replace("/", "###").replace(":", "##");
	}

	public static String normToImageTagFormat(String vosNormFormat) {

		return vosNormFormat.replace("###", "/").replace("##", ":");
	}
	
	public static float getHumanReadableFileSize(String filename, FileSizeType type) {
		File file = new File(filename);
		if (file.exists()) {
			// A missing file gives 0 rather than an error.
			float bytes = file.length();	
			return humanReadableSize(bytes, type);			
		}		
		return 0.00F;
	}

	public static float humanReadableSize(float fileSize, FileSizeType type) {
		int BLOCK_SIZE =  1024;
		float bytes = fileSize;
		// Each unit divides the previous one by 1024, so 1536 bytes requested as KB gives 1.5.
		float kilobytes = ( fileSize / BLOCK_SIZE);
		float megabytes = ( kilobytes / BLOCK_SIZE);
		float gigabytes = ( megabytes / BLOCK_SIZE );
		float terabytes = ( gigabytes / BLOCK_SIZE );
		float petabytes = ( terabytes / BLOCK_SIZE );
		
		switch(type) {
			case B: return round(bytes); 
			case KB: return round(kilobytes); 
			case MB: return round(megabytes); 
			case GB: return round(gigabytes); 
			case TB: return round(terabytes); 
			case PB: return round(petabytes);
			default: return 0.00F;						
		}
		
	}

	private static float round(float decimal) {
		// Going through Float.toString rounds the decimal text that is printed, not the binary
		// float value, to two places half-up.
		BigDecimal bd = new BigDecimal(Float.toString(decimal));
	    bd = bd.setScale(2, RoundingMode.HALF_UP);
	    return bd.floatValue();
	}

	public static String logFormatter(String size, String key, String val) {
		// If any argument is empty, the method falls back to fixed widths of 41 and 10. Otherwise
		// size is spliced in as the key's width and must be digits, while the value is padded only
		// to its own length.
		if (size.isEmpty() || key.isEmpty() || val.isEmpty()) {
			return String.format("%-41s [%-10s]", key, val);			
		}
		return String.format("%-" + size + "s [%-" + val.length() + "s]", key, val);
	}

	private static void deleteFile(File file) {
	   	
		try {
			Files.delete(Paths.get(file.getAbsolutePath()));
		} catch (IOException e) {
			ExceptionCause.log(e);
		}
	    
	}

	public static void removeFilesByFilter(String dirtyRootDir, String filter) {
		// Using Files.newDirectoryStream() with a glob pattern, you can filter the
		// returned files based on a wildcard filename (glob) like interpreted by the
		// shell:
		try (DirectoryStream<Path> paths = Files.newDirectoryStream(Paths.get(dirtyRootDir), filter)) {
			for (Path path : paths) {
				String fileName = path.getFileName().toString();
				// Entries whose names start with ".-" are kept even when they match the glob.
				if (!fileName.startsWith(".-")) {
					Files.delete(path);
				}
			}
		} catch (IOException e) {
			ExceptionCause.log(e);
		}			 
	}

	public static Object getMapValue(Map<String, Object> serviceMap, String key) {
		return serviceMap.get(key);
	}

	public static Object getMapValue(HashMap<String, String> props, String key) {
		 return props.get(key);
	}

	public static Object getHmapValue(HashMap<String, Object> serviceMap, String key) {
		return serviceMap.get(key);
	}

	public static String getProperty(String propFile, String key) {
        // Locking on the class object means only one thread at a time reads a property file
        // through this method. The file is reloaded on every call.
        synchronized (Utils.class) {
			Properties prop = new Properties();			
			Path path = Paths.get(propFile);
			

			if (Files.exists(path)) {
				try (InputStream inputStream = Files.newInputStream(path)) {

					prop.load(inputStream);

					// Returns null when the key is absent; a missing file or read error returns ""
					// instead.
					return prop.getProperty(key);
				} catch (IOException e) {
					ExceptionCause.log(e);
					return "";
				}
			}
		}
		return "";
	}	
	
}
