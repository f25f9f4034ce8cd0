/*
 * Provides static cmdLine overloads that fill in defaults and forward to the inherited
 * six-argument Exec.cmdLine. Also defines ExecResult, the mutable holder for a command's outcome.
 * A command is given either as one string, with the array slot passed as null, or as an argument
 * array, with the string slot null. Every overload here passes null as the third argument, and the
 * class cannot be instantiated.
 */
package com.obvivia.common.open;

import com.obvivia.common.closed.ExecObf;

import java.util.function.Consumer;

public final class Exec extends ExecObf {

    /**
     * Timeout used by every overload except the one that takes explicit timeout and bufSize
     * values.
     */
    private static final int DEFAULT_MAX_TIMEOUT = 120;
    /**
     * Read once, when the class is initialised, from the inherited getDefaultMaxBufsize.
     */
    private static final int DEFAULT_MAX_BUFSIZE = Exec.getDefaultMaxBufsize();

    private Exec() {
        throw new IllegalStateException(getClass().getName());
    }

    /* cmdLine_(command) */
    public static ExecResult cmdLine(final String command) {
        return Exec.cmdLine(null, command, null, DEFAULT_MAX_TIMEOUT, DEFAULT_MAX_BUFSIZE, null);
    }

    /* cmdLine_(commands, callback) */
    public static ExecResult cmdLine(final String [] cmdArgs, Consumer<ExecResult> callback) {
        return Exec.cmdLine(cmdArgs, null, null, DEFAULT_MAX_TIMEOUT, DEFAULT_MAX_BUFSIZE, callback);
    }

    /* cmdLine_(command, callback) */
    public static ExecResult cmdLine(final String command, Consumer<ExecResult> callback) {
        return Exec.cmdLine(null, command, null, DEFAULT_MAX_TIMEOUT, DEFAULT_MAX_BUFSIZE, callback);
    }

    /* cmdLine_(command, timeout, bufsize) */
    public static ExecResult cmdLine(final String command, final int timeout, final int bufSize) {
        // The only overload that lets the caller set timeout and buffer size; no callback is
        // passed.
        return Exec.cmdLine(null, command, null, timeout, bufSize, null);
    }

    /* cmdLine_(command) */
    public static ExecResult cmdLine(final String[] command) {
        return Exec.cmdLine(command, null, null, DEFAULT_MAX_TIMEOUT, DEFAULT_MAX_BUFSIZE, null);
    }

    /**
     * All private fields start at neutral values: return code 0, empty strings, an empty stack
     * array and false flags. An unset getter therefore returns a non-null value, except
     * execStatus, which is public, has no setter here and stays null until assigned.
     */
    public static final class ExecResult {

        public enum ExecStatus {
            STARTED,
            EXITED,
            FAILED
        }

        public ExecStatus execStatus;

        private int returnCode = 0;
        private boolean isAlive = false;
        private String stdOut = "";
        private String stdErr = "";
        private boolean killedForcibly = false;
        private String otherError = "";
        private StackTraceElement[] stackException = new StackTraceElement[0];
        private String execeptionMessage = "";

        public String getOtherError() {
            return otherError;
        }

        public void setOtherError(String otherError) {
            this.otherError = otherError;
        }

        public boolean isAlive() {
            return isAlive;
        }

        public void setAlive(boolean alive) {
            isAlive = alive;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public ExecStatus getExecStatus() {
            return execStatus;
        }

        public void setReturnCode(int returnCode) {
            this.returnCode = returnCode;
        }

        public String getStdOut() {
            return stdOut;
        }

        public void setStdOut(String stdOut) {
            this.stdOut = stdOut;
        }

        public String getStdErr() {
            return stdErr;
        }

        public void setStdErr(String stdErr) {
            this.stdErr = stdErr;
        }

        public void setKilledForcibly(boolean killedForcibly) {
            this.killedForcibly = killedForcibly;
        }

        public boolean getKilledForcibly() {
            return this.killedForcibly;
        }

        public StackTraceElement[] getStackException() {
            return stackException;
        }

        public void setStackException(StackTraceElement[] stackException) {
            this.stackException = stackException;
        }

        public String getExeceptionMessage() {
            return execeptionMessage;
        }

        public void setExeceptionMessage(String execeptionMessage) {
            this.execeptionMessage = execeptionMessage;
        }
    }
}
