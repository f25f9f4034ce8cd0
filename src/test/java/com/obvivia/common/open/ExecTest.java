/*
 * Runs real shell commands through Exec and checks the captured output, return codes, the status
 * callbacks, failures that do not stop later commands, concurrent draining of stdout and stderr,
 * and the kill on timeout.
 */
package com.obvivia.common.open;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExecTest {

    @Test
    void runsACommandWithItsOutputReturnCodeAndStatuses() {
        List<Exec.ExecResult.ExecStatus> statuses = new ArrayList<>();
        // The callback is called on each status change; here it sees STARTED then EXITED, in that
        // order.
        Exec.ExecResult result = Exec.cmdLine(new String[] {"sh", "-c", "echo out; echo err 1>&2; exit 3"},
                r -> statuses.add(r.getExecStatus()));

        assertEquals("out\n", result.getStdOut());
        assertEquals("err\n", result.getStdErr());
        // The return code is the shell's exit status.
        assertEquals(3, result.getReturnCode());
        assertEquals(List.of(Exec.ExecResult.ExecStatus.STARTED, Exec.ExecResult.ExecStatus.EXITED), statuses);
        assertFalse(result.isAlive());

        assertEquals("hello world\n", Exec.cmdLine("echo hello world", 10, 1024).getStdOut());
    }

    @Test
    void reportsEmptyAndMissingCommandsAndRunsTheNextOne() {
        // An empty command never starts: the status stays null and the reason is in otherError.
        Exec.ExecResult empty = Exec.cmdLine("");
        assertNull(empty.getExecStatus());
        assertFalse(empty.getOtherError().isEmpty());

        List<Exec.ExecResult.ExecStatus> statuses = new ArrayList<>();
        // A missing executable reports only FAILED, return code 1 and a non-empty exception
        // message.
        Exec.ExecResult missing = Exec.cmdLine("nosuchcommand_xyz", r -> statuses.add(r.getExecStatus()));
        assertEquals(List.of(Exec.ExecResult.ExecStatus.FAILED), statuses);
        assertEquals(1, missing.getReturnCode());
        assertFalse(missing.getExeceptionMessage().isEmpty());

        // A later command still runs normally, and the calling thread is left without its
        // interrupt flag set.
        Exec.ExecResult after = Exec.cmdLine(new String[] {"echo", "after failure"});
        assertEquals(Exec.ExecResult.ExecStatus.EXITED, after.getExecStatus());
        assertEquals("after failure\n", after.getStdOut());
        assertFalse(Thread.currentThread().isInterrupted());
    }

    @Test
    void readsBothPipesAtOnceAndAppliesTheTimeout() {
        // 200,000 bytes on stderr would block the child if stderr were drained only after stdout;
        // the preemptive timeout turns such a hang into a failure.
        Exec.ExecResult large = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> Exec.cmdLine(
                new String[] {"sh", "-c", "head -c 200000 /dev/zero | tr '\\0' e 1>&2; echo done"}));
        assertEquals("done\n", large.getStdOut());
        assertEquals("e".repeat(200000), large.getStdErr());

        // With 1 as the timeout, "sleep 10" is killed forcibly and its status is FAILED.
        Exec.ExecResult slow = Exec.cmdLine("sleep 10", 1, 1024);
        assertEquals(Exec.ExecResult.ExecStatus.FAILED, slow.getExecStatus());
        assertTrue(slow.getKilledForcibly());
    }
}
