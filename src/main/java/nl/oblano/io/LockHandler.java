package nl.oblano.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;

import nl.oblano.text.DefaultTextHolder;
import nl.oblano.util.ApplicationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockHandler {

    /** The logger for this class. */
    private static final Logger logger = LoggerFactory.getLogger(LockHandler.class);

    /** Name of this lock handler. */
    private final String name;

    /** The lock file. */
    private final File lockFile;

    /** Stream to connect to the lock file. */
    private RandomAccessFile stream;

    /** The file channel needed to get the file lock. */
    private FileChannel fileChannel;

    /** The file lock, null if no lock exists. */
    private FileLock fileLock;

    public LockHandler(String name, File lockFile) {
        this.name = name;
        this.lockFile = lockFile;
        if (logger.isDebugEnabled()) {
            logger.debug("LockHandler <init> " + name + " -> lock file " + lockFile);
        }
    }

    /**
     * Returns the lock file.
     *
     * @return The lock file.
     */
    public File getLockFile() {
        return lockFile;
    }

    /**
     * Acquires the lock for this handler.
     *
     * @return  <code>true</code> if the lock could be acquired,
     *          <code>false</code> if the lock is held by someone else
     * @throws ApplicationException  if the lock file could not be created or locked
     */
    public synchronized boolean acquireLock()
            throws ApplicationException {

        if (logger.isDebugEnabled()) {
            logger.debug("Try to acquire lock for " + name);
        }
        // The lock is re-entrant per handler: a second call returns true without opening the file
        // again.
        if (hasLock()) {
            return true;
        }

        // Create parent directory
        FileTool.createDirectory(lockFile.getAbsoluteFile().getParentFile());

        // Try to create lock file
        try {

            // Create stream
            stream = new RandomAccessFile(lockFile, "rw");

            // Try to acquire a lock
            fileChannel = stream.getChannel();
            // tryLock returns null when another process holds the lock. It throws
            // OverlappingFileLockException when this JVM already holds it through another channel,
            // and the catch block below turns that into ApplicationException.
            fileLock = fileChannel.tryLock();
            if (fileLock == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Failed to acquire lock for " + name);
                }
                // Closing the channel and stream here keeps a failed attempt from leaking file
                // handles and leaves hasLock false.
                reset();
                return false;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Successfully acquired lock for " + name);
                }

                // Make the file read/writable
                lockFile.setReadable(true);
                lockFile.setWritable(true);

                return true;
            }

        } catch (Exception exc) {
            reset();
            throw new ApplicationException(new DefaultTextHolder("Msg|FailedToCreateLockFile", lockFile), exc);
        }

    }

    /**
     * Release the lock for this handler.
     *
     * @throws IOException  if the lock file could not be deleted
     */
    public synchronized void releaseLock() throws IOException {
        if (logger.isDebugEnabled()) {
            logger.debug("Release lock for " + name);
        }
        if (!hasLock()) {
            throw new IllegalStateException("Lock is null");
        }
        // Closing the channel releases the lock before the file is deleted, since some platforms
        // do not allow a locked file to be deleted.
        reset();
        Files.delete(lockFile.toPath());
    }

    /**
     * Gets info whether this handler has the lock.
     *
     * @return  <code>true</code> if the handler has the lock,
     *          <code>false</code> if he does not.
     */
    public boolean hasLock() {
        // This is not synchronized, so it reads the field without the handler's monitor.
        return fileLock != null;
    }

    /**
     * Resets this handler.
     */
    private void reset() {
        try {
            if (fileChannel != null) {
                fileChannel.close();
            }
        } catch (Exception exc) {
            // Ignore
        }
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception exc) {
            // Ignore
        }
        stream = null;
        fileChannel = null;
        fileLock = null;
    }

}
