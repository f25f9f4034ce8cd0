package com.obvivia.common.closed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obvivia.common.open.Exec;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExecObfTest {

    @Test
    void runsInTheGivenDirectoryAndNotAtAllInAMissingOne(@TempDir Path dir) {
        // pwd prints its working directory and a newline, so this output shows the directory
        // argument becomes the process's working directory.
        assertEquals(dir + "\n", ExecObf.cmdLine(new String[] {"pwd"}, null, dir.toString(), 10, 1024, null).getStdOut());

        // With a directory that does not exist the process never starts: the status stays null,
        // stdout is empty and the failure appears in otherError.
        Exec.ExecResult missing = ExecObf.cmdLine(new String[] {"pwd"}, null, dir.resolve("missing").toString(), 10, 1024, null);
        assertNull(missing.getExecStatus());
        assertEquals("", missing.getStdOut());
        assertFalse(missing.getOtherError().isEmpty());
    }
}
