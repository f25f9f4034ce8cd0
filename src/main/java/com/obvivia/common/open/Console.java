/*
 * Console output helpers for command-line progress and tables. The progress methods erase the
 * current terminal line with an ANSI escape and a carriage return, cut an over-long prefix, and
 * print prefix, index and suffix in two fixed-width columns whose widths come from environment
 * variables clamped to a range; the variants differ only in flushing and in whether a newline
 * follows. formatColumns aligns separator-split text lines into padded columns, and the remaining
 * methods print spinners, counters or messages that start with a backspace.
 */
package com.obvivia.common.open;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.SystemUtils;

public final class Console {

    public static final int DFLT_PADDING = 3;
    public static final String TOO_FAST_MB = "Too fast MB";
    public static final String TOO_FAST_MBPERSEC = "Too fast MB/s";
    /**
     * The surrogate pair forms a single trophy emoji, which is appended to the plain text.
     */
    public static final String TOO_FAST_MBPERSEC_UC = TOO_FAST_MBPERSEC + " \uD83C\uDFC6"; /* Trophy */

    /**
     * Get singleton instance of the class.
     *
     * @return instance of class.
     */
    public static Console getInstance() {
        // The nested holder class is initialized on first access, which gives one lazily created
        // instance without locking.
        return Singleton.INSTANCE;
    }


    /**
     * Singleton instance pattern.
     */
    private static class Singleton {
        /**
         * Singleton pattern, class instance.
         */
        private static final Console INSTANCE = new Console();
    }

    /**
     * The column count comes from the first line, so an empty list throws and extra cells in later
     * lines are dropped. Each column except the last is left-aligned to its widest cell plus
     * padding, the last column is appended as is, and the rows are then sorted alphabetically. For
     * the lines "a,bb,c" and "ccc,d,e" split on "," with padding 3, the widths are 3, 2 and 1, and
     * the first line becomes "a     bb   c".
     */
    public List<String> formatColumns(final int padding, final String regexColumnSeparator, final List<String> output) {
        Objects.requireNonNull(output);
        final List<String> newList = new ArrayList<>();
        final List<Integer> columnWidths = new ArrayList<>();
        final int indexCount = output.get(0).split(regexColumnSeparator).length;
        /* Calculate the width of each column */
        for (int index = 0; index < indexCount; index++) {
            final int longestItemInColumn = getLongestCellInColumn(output, regexColumnSeparator, index);
            columnWidths.add(longestItemInColumn);
        }

        if (CollectionUtils.isNotEmpty(columnWidths)) {
            final int lastColumnIndex = columnWidths.size() - 1;
            for (final String line : output) {
                final StringBuilder newRow = new StringBuilder();
                for (int columnIndex = 0; columnIndex < indexCount; columnIndex++) {
                    // The last column is neither trimmed nor padded, so trailing text keeps its
                    // original spacing.
                    if (lastColumnIndex == columnIndex) {
                        final String[] columns = line.split(regexColumnSeparator);
                        newRow.append(ArrayUtils.get(columns, lastColumnIndex, ""));
                        break;
                    }
                    newRow.append(formatRow(padding, regexColumnSeparator, line, columnIndex, columnWidths.get(columnIndex)));
                }
                newList.add(newRow.toString());
            }
            // Sorting happens after formatting, so a header line is sorted along with the data
            // rather than kept on top.
            Collections.sort(newList);
        }
        return newList;
    }

    private static String formatRow(int padding, final String regexColumnSeparator, String row, int columnIndex, int columnLength) {
        Objects.requireNonNull(row);
        final String[] columns = row.split(regexColumnSeparator);
        try (Formatter formatter = new Formatter()) {
            // Cells are trimmed before padding, while the widths were measured on untrimmed cells.
            return formatter.format("%-" + (columnLength + padding) + "s", ArrayUtils.get(columns, columnIndex, "").trim()).toString();
        }
    }

    private static int getLongestCellInColumn(List<String> list, String regexColumnSeparator, int columnIndex) {
        int longest = 0;
        for (final String line : list) {
            final String[] columns = line.split(regexColumnSeparator);
            if (ArrayUtils.isNotEmpty(columns)) {
                // A missing cell in a short line counts as empty, with length 0.
                final int currentLength = ArrayUtils.get(columns, columnIndex, "").length();
                if (currentLength > longest) {
                    longest = currentLength;
                }
            }
        }
        return longest;
    }

    public static void swallowFirstChar(String message) {
        // The backspace moves the cursor back one position, so the message overwrites the last
        // printed character.
        System.out.print('\b' + message + '\n');
        System.out.flush();
    }

    public static void swallowFirstSecondChar(String message) {
        System.out.print("\b\b" + message + '\n');
        System.out.flush();
    }

    /**
     * prepend: String to left and within parentheses [].
     * index:      Running count of the progress in numerical format.
     * append:    String to the right.
     */
    public static synchronized void progressIndicator(String prepend, String index, String append) {
        // ESC[2K clears the whole line and \r returns the cursor to column 0, so each call redraws
        // the line in place.
        System.out.print("\033[2K\r");
        System.out.flush();

        /* truncate overly long prefix */
        if (prepend.length() > getCol1()) {
            // Keeps the prefix at exactly the column width: with the default of 55, a 60-character
            // prefix becomes its first 52 characters plus "...".
            prepend = prepend.substring(0, (getCol1()-3)) + "...";
        }

        formatOutputString(prepend, index, append);
    }

    public static void formatOutputString(String prepend, String index, String append) {
        // There is no trailing newline, so the next call overwrites this line.
        System.out.printf("%-" + getCol1() + "s | %-"+getCol2()+"s | %s", prepend, index, append);
        System.out.flush();
    }

    /**
     * Works like progressIndicator but neither flushes nor is synchronized.
     */
    public static void progressStaticNoNLIndicator(String prepend, String index, String append) {
        System.out.print("\033[2K\r");

        /* truncate overly long prefix */
        if (prepend.length() > getCol1()) {
            prepend = prepend.substring(0, (getCol1()-3)) + "...";
        }

        formatStaticNoNLOutputString(prepend, index, append);
    }

    public static void formatStaticNoNLOutputString(String prepend, String index, String append) {
        System.out.printf("%-" + getCol1() + "s | %-"+getCol2()+"s | %s", prepend, index, append);
    }

    public static void progressStaticIndicator(String prepend, String index, String append) {
        System.out.print("\033[2K\r");
        System.out.flush();

        /* truncate overly long prefix */
        if (prepend.length() > getCol1()) {
            prepend = prepend.substring(0, (getCol1()-3)) + "...";
        }

        formatStaticOutputString(prepend, index, append);
    }

    public static void formatStaticOutputString(String prepend, String index, String append) {
        // %n ends the line, so this output stays on screen instead of being redrawn.
        System.out.printf("%-" + getCol1() + "s | %-"+getCol2()+"s | %s %n", prepend, index, append);
    }

    public static void formatOutputString(String prepend, String index) {
        System.out.printf("%-" + getCol1() + "s | %-"+getCol2()+"s", prepend, index);
    }

    public static void dotIndicator(String prepend, long index, String append) {
        System.out.print("\033[2K\r");
        System.out.flush();
        System.out.print(prepend + " [" + index + "] " + append);
    }

    public static void dotIndicator(int index) {
        System.out.print("\033[2K\r");
        System.out.flush();
        System.out.print("Processing ---> " + index);
    }

    public static void dialIndicator(int index) {
        try {
            // index%4 picks the spinner character: 0 gives '|', 1 gives '/', 2 gives '-' and 3
            // gives '\', so index 6 shows '-'.
            final String data = "\r" + "|/-\\".charAt(index%4) + " " + index;
            System.out.write(data.getBytes());
        } catch (final IOException ex) {
            ExceptionCause.log(ex);
        }
    }

    public static String getUnicodeCharMBperSec() {
        // The trophy variant is returned unless the system is Windows and the environment flag is
        // off.
        if (enableUnicodeChar())
            return TOO_FAST_MBPERSEC_UC;
        else if (SystemUtils.IS_OS_WINDOWS)
            return TOO_FAST_MBPERSEC;
        else
            return TOO_FAST_MBPERSEC_UC;
    }

    public static int getCol1() {
        final int PI_COL1 = 55;
        final char[] ENV_PI_COL1 = {'V', 'F', 'Y', '_', 'P', 'I', '_', 'C', 'O', 'L', '1'};
        // Clamped to the range 55 to 255; the default equals the minimum, so the environment can
        // only widen the column.
        return Utils.enforceMinMax(Env.getEnvInt(ENV_PI_COL1, PI_COL1), PI_COL1, 255);
    }

    public static int getCol2() {
        final int PI_COL2 = 20;
        final char[] ENV_PI_COL2 = {'V', 'F', 'Y', '_', 'P', 'I', '_', 'C', 'O', 'L', '2'};
        // Clamped to the range 20 to 255, so here too the environment can only make the column
        // wider than the default.
        return Utils.enforceMinMax(Env.getEnvInt(ENV_PI_COL2, PI_COL2), PI_COL2, 255);
    }

    private static boolean enableUnicodeChar() {
        final boolean ENABLE_UNICODE = false;
        final char[] ENV_ENABLE_UNICODE = {'V','F','Y','_','E','N','A','B','L','E','_','U','N','I','C','O','D','E'};
        // Defaults to false when the environment variable is unset.
        return Env.getEnvBool(ENV_ENABLE_UNICODE, ENABLE_UNICODE);
    }

}
