/*
 * Checks the console helpers by capturing what they print: column formatting, the ANSI progress
 * rows with fixed 55- and 20-character columns, the dot and dial indicators, and the plain output
 * helpers.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConsoleTest {

    /**
     * Swaps System.out for a buffer and restores it in finally, so a throwing print cannot leave
     * stdout redirected; ProgressIndicatorTest reuses this helper.
     */
    static String printed(Runnable print) {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            print.run();
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }

    @Test
    void formatsColumnsSortedAndPadded() {
        // Rows come back sorted and each column is as wide as its widest cell plus the padding:
        // "aaa" makes the first column 6 wide, so "b" gets five spaces.
        assertEquals(List.of("aaa   y", "b     x"),
                Console.getInstance().formatColumns(Console.DFLT_PADDING, "\\|", List.of("b|x", "aaa|y")));
        // A missing cell is treated as empty but still padded, so "f" is followed by 8 spaces
        // (columns of 5 and 4); the last column is not padded.
        assertEquals(List.of("a    b   c", "dd   e   ", "f        "),
                Console.getInstance().formatColumns(Console.DFLT_PADDING, "\\|", List.of("a|b|c", "dd|e|", "f")));
    }

    @Test
    void printsIndicatorsInColumns() {
        assertEquals(55, Console.getCol1());
        assertEquals(20, Console.getCol2());
        String row = String.format("%-55s | %-20s | %s", "copying", "1 MB", "done");
        // "\033[2K" clears the terminal line and "\r" returns to its start, so the row overwrites
        // itself; no newline follows.
        assertEquals("\033[2K\r" + row, printed(() -> Console.progressIndicator("copying", "1 MB", "done")));
        String longName = "x".repeat(60);
        // A 60-character name is cut to 52 characters plus "...", exactly filling the 55-wide
        // column.
        assertEquals("\033[2K\r" + String.format("%-55s | %-20s | %s", "x".repeat(52) + "...", "1", ""),
                printed(() -> Console.progressIndicator(longName, "1", "")));
        // The static variant ends the row with a space and a line separator, so the next output
        // starts on a new line.
        assertEquals("\033[2K\r" + row + " " + System.lineSeparator(),
                printed(() -> Console.progressStaticIndicator("copying", "1 MB", "done")));

        assertEquals("\033[2K\rfiles [7] left", printed(() -> Console.dotIndicator("files", 7, "left")));
        assertEquals("\033[2K\rProcessing ---> 3", printed(() -> Console.dotIndicator(3)));
        // The dial writes only a carriage return, without clearing the line.
        assertEquals("\r/ 5", printed(() -> Console.dialIndicator(5)));
        assertEquals(Console.TOO_FAST_MBPERSEC_UC, Console.getUnicodeCharMBperSec());

        assertEquals("\"text\"", ConsoleFormat.json("text"));
        assertEquals("a" + "b" + System.lineSeparator(),
                printed(() -> {
                    ConsoleFormat.stdOutNoNewLine("a");
                    ConsoleFormat.stdOutWithNewLine("b");
                }));
        assertEquals("message" + System.lineSeparator(), printed(() -> Terminal.inst.printMessage("message")));
    }
}
