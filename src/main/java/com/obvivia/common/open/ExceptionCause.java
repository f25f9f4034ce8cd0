/*
 * Logs a throwable through tinylog at error level, either as its one-line message or with its full
 * stack trace. The choice depends on the VFY_LOG_TYPE setting, which is read through Env on every
 * call.
 */
package com.obvivia.common.open;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.tinylog.Logger;

public final class ExceptionCause {

    /**
     * The name field holds the text that is compared against the setting.
     */
    private enum LogType {
        BRIEF ("Brief"),
        STACK_TRACE ("StackTrace");

        private final String name;

        LogType(String name) {
            this.name = name;
        }
    }

    private ExceptionCause() {
        throw new IllegalStateException(getClass().getName());
    }

    public static void log(final Throwable cause) {

        LogType logType = getLogType();
        if (logType == LogType.BRIEF) Logger.error(ExceptionUtils.getMessage(cause));

        if (logType == LogType.STACK_TRACE) Logger.error(cause);
    }

    private static LogType getLogType() {

        final String DFLT_LOG_TYPE = LogType.BRIEF.name;
        final char[] ENV_LOG_TYPE = { 'V','F','Y','_','L','O','G','_','T','Y','P','E' };

        String logType = Env.getEnvString(ENV_LOG_TYPE, DFLT_LOG_TYPE);
        // Comparison ignores case against "Brief" and "StackTrace"; any other value, such as
        // "full", falls back to BRIEF.
        if (logType.equalsIgnoreCase(DFLT_LOG_TYPE)) return LogType.BRIEF;

        if (logType.equalsIgnoreCase(LogType.STACK_TRACE.name)) {
            return LogType.STACK_TRACE;
        }

        return LogType.BRIEF;
    }
}
