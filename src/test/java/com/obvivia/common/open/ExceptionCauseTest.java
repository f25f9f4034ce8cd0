/*
 * Checks that ExceptionCause.log writes only the exception and its message to stderr by default,
 * and a full stack trace when VFY_LOG_TYPE is StackTrace.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ExceptionCauseTest {

    /**
     * Captures stderr during one log call and restores it in finally even if logging throws.
     */
    private static String logged() {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            ExceptionCause.log(new IOException("disk gone"));
        } finally {
            System.setErr(err);
        }
        return captured.toString();
    }

    @Test
    void logsTheMessageOrTheStackTrace() {
        String brief = logged();
        assertTrue(brief.contains("IOException: disk gone"), brief);
        // The helper's own frame is absent, so by default no stack trace is written.
        assertFalse(brief.contains("ExceptionCauseTest.logged"), brief);
        try {
            // Cleared in finally so other tests log in the default style.
            System.setProperty("VFY_LOG_TYPE", "StackTrace");
            String stackTrace = logged();
            assertTrue(stackTrace.contains("disk gone") && stackTrace.contains("ExceptionCauseTest.logged"), stackTrace);
        } finally {
            System.clearProperty("VFY_LOG_TYPE");
        }
    }
}
