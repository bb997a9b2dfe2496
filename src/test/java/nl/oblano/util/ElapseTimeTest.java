/*
 * Captures System.out to check what ElapseTime prints: an elapse line with the total and step
 * times in microseconds, and an end line per completed run that counts the runs of each name. The
 * original stream is put back in finally so later output is not lost.
 */
package nl.oblano.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ElapseTimeTest {

    @Test
    void startElapseAndStopPrintTheTimes() {
        final PrintStream out = System.out;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            ElapseTime.start("test");
            ElapseTime.elapse("step");
            ElapseTime.stop();
            // A second stop with nothing running prints no line.
            ElapseTime.stop();
            ElapseTime.start("test");
            // One of these two starts of the same name prints the third line, which reports a
            // second run of "test".
            ElapseTime.start("test");
        } finally {
            System.setOut(out);
        }
        final String[] lines = bytes.toString().split("\\R");
        // Exactly three lines: the elapse line, the end line of the first stop and the line
        // reporting the second run.
        assertEquals(3, lines.length);
        assertTrue(lines[0].matches("Total: \\d+ us Elapse: \\d+ us - step"), lines[0]);
        assertTrue(lines[1].startsWith("END INFO [test]    Elapse: "), lines[1]);
        assertTrue(lines[1].contains("Runs: 1 "), lines[1]);
        assertTrue(lines[2].contains("Runs: 2 "), lines[2]);
    }

}
