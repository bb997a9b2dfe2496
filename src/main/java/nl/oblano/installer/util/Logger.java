/*
 * Writes installer messages to a log file and, for user-facing messages, to the console as well.
 * Each log call opens the file in append mode, writes, and closes it again, so no handle is held
 * between calls and write failures are silently dropped. logMessage chooses between a bare message
 * and a full stack trace, and log is the file-only path that both forms use.
 */
package nl.oblano.installer.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import nl.oblano.util.StringTool;

public final class Logger {

    private final static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final File logFile;

    public Logger(final File logFile) {
        this.logFile = logFile;
        // Missing parent directories are created here so that later appends can open the file; a
        // failing mkdirs is not reported.
        final File directory = logFile.getParentFile();
        if (directory != null && !directory.exists()) {
            directory.mkdirs();
        }
    }

    public File getLogFile() {
        return logFile;
    }

    public void logStart() {
        log("\n---------- " + DATE_FORMAT.format(new Date()) + " ----------");
    }

    public void logMessage(final Throwable exception) {
        // An InstallerException without a cause counts as a plain user message. Any other
        // throwable also prints its stack trace to standard error and into the file. A null
        // argument throws NullPointerException.
        if (exception instanceof InstallerException && exception.getCause() == null) {
            logMessage(exception.getMessage());
        } else {
            exception.printStackTrace();
            log(exception);
        }
    }

    public void logMessage(final String message) {
        System.out.println(message);
        log(message);
    }

    public void log(final Object message) {

        try (final PrintWriter writer = new PrintWriter(
                new BufferedWriter(new FileWriter(logFile.getPath(), true)), true)) {

            // Only a Throwable or a String is written; any other object leaves the file untouched.
            if (message instanceof Throwable throwable) {
                throwable.printStackTrace(writer);
            } else if (message instanceof String text) {
                for (final String line : StringTool.getTokens(text, '\n')) {
                    writer.println(line);
                }
            }

        } catch (final Exception e) {
            // No output for the user
        }

    }

}
