package nl.oblano.util;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import nl.oblano.io.StreamReader;

/**
 * Class for executing system command.
 */
public class SystemCommand {

  /**
   * Pattern for command to run in Windows.
   */
  private static final String WINDOWS_COMMAND = "cmd.exe /c \"{0}\"";

  private final String[] command;
  private List<String> outputLines;
  private List<String> errorLines;
  private int exitValue;
  private boolean executed;

  /**
   * Creates a system command.
   *
   * @param command the command
   */
  public SystemCommand(final String... command) {
    // Output, errors and exit value stay unavailable until execute completes.
    this.executed = false;
    this.command = command;
  }

  /**
   * Executes the command.
   *
   * @throws IOException          when an I/O exceptions occurs
   * @throws InterruptedException when the current thread is interrupted
   */
  public void execute() throws IOException, InterruptedException {
    // Each array element is a separate argument; no shell is involved unless the caller wraps the
    // command.
    ProcessBuilder processBuilder = new ProcessBuilder(command);
    Process process = processBuilder.start();
    // Both streams are drained on their own threads; a full, unread pipe could block the process
    // and make waitFor hang.
    StreamReader outputReader =
        new StreamReader("SystemCommand Output Reader", process.getInputStream());
    outputReader.start();
    StreamReader errorReader =
        new StreamReader("SystemCommand Error Reader", process.getErrorStream());
    errorReader.start();
    exitValue = process.waitFor();
    // The readers may still hold unread output after the process exits, so the lines are collected
    // only once both threads finish.
    while (outputReader.isAlive() || errorReader.isAlive()) {
      // Interruption during this wait ends it with an InterruptedException.
      Thread.sleep(50);
    }
    outputLines = outputReader.getLines();
    errorLines = errorReader.getLines();
    executed = true;
  }

  /**
   * Returns the outputs of this command.
   *
   * @return the outputs
   */
  public List<String> getOutputs() {
    // Null before execute has run.
    return outputLines;
  }

  /**
   * Returns the errors of this command.
   *
   * @return the errors
   */
  public List<String> getErrors() {
    return errorLines;
  }

  /**
   * Returns the exit value of this command.
   *
   * @return the exit value
   */
  public int getExitValue() {
    // Only the exit value is guarded; the line getters return null instead of throwing.
    if (!executed) {
      throw new IllegalStateException("Command has not been executed");
    }
    return exitValue;
  }

  /**
   * Returns a command wrapped for the operating system. This has only effects for the Windows
   * operating system.
   *
   * @param command the command to wrap
   * @return the wrapped command
   */
  public static String getWrappedCommand(final String command) {
    if (Environment.isWindows()) {
      // The whole command is quoted inside a cmd.exe call so shell syntax in it is handled by cmd.
      return MessageFormat.format(WINDOWS_COMMAND, command);
    } else {
      return command;
    }
  }

}
