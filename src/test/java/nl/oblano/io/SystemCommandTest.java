/*
 * Runs a shell command through SystemCommand and checks that the exit value, the standard output
 * lines and the error lines are collected separately, and that the exit value cannot be read
 * before execute has run.
 */
package nl.oblano.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.util.List;

import nl.oblano.util.Environment;
import nl.oblano.util.SystemCommand;

import org.junit.jupiter.api.Test;

class SystemCommandTest {

    @Test
    void collectsOutputErrorsAndExitValue() throws Exception {
        // The command needs sh, so the test is skipped on Windows.
        assumeFalse(Environment.isWindows());
        final SystemCommand command = new SystemCommand("sh", "-c", "echo one; echo two; echo oops >&2; exit 3");
        assertThrows(IllegalStateException.class, command::getExitValue);
        command.execute();
        assertEquals(3, command.getExitValue());
        assertEquals(List.of("one", "two"), command.getOutputs());
        assertEquals(List.of("oops"), command.getErrors());
        // On this platform getWrappedCommand returns the command unchanged.
        assertEquals("ls -l", SystemCommand.getWrappedCommand("ls -l"));
    }

}
