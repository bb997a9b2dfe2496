/*
 * Polls a set of registered files on its own daemon thread and reports which of them appeared,
 * disappeared or got a new modification time since the previous scan. Registration keeps a
 * reference count per file in a concurrent map, so several callers can register the same file, and
 * it is dropped only when the last of them unregisters. Each pass of run snapshots the keys and
 * classifies every file with getFileState, which also stores the new time. If anything changed it
 * sends one Event to the listeners, then sleeps for the scan time, ending on cancel or interrupt.
 */
package nl.oblano.io;

import java.io.File;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.oblano.event.EventListener;
import nl.oblano.event.EventProducer;
import nl.oblano.util.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitors one or more files and sends appropriate events when the monitored file
 * is added, deleted or changed.
 * The scan time can be set by setScanTime(int).
 * The default scan time is 2000 milliseconds (= 2 seconds).
 *
 */
public final class FileMonitor extends Thread {

    private final static Logger logger = LoggerFactory.getLogger(FileMonitor.class);

    public enum State {ADDED, DELETED, CHANGED, UNCHANGED}

    private final static int DEFAULT_SCAN_TIME = 2000; // in millis
    private final boolean caseSensitive;
    /**
     * Maps each registered file to its last seen modification time, where -1 means absent, and to
     * its registration count.
     */
    private final Map<Key, Info> fileMap;
    private final EventProducer eventProducer;
    /**
     * Milliseconds slept between scans; a new value applies from the next sleep.
     */
    private int scanTime;
    /**
     * Volatile so that a cancel from another thread is seen by the scanning loop, which checks it
     * before each pass and after each file.
     */
    private volatile boolean cancelled;

    /**
     * @param caseSensitive whether file names are case sensitive
     */
    public FileMonitor(final boolean caseSensitive) {
        super();
        setName("File Monitor");
        setDaemon(true);
        if (!Environment.isCaseSensitive()) {
            this.caseSensitive = caseSensitive;
        } else {
            this.caseSensitive = false;
        }
        fileMap = new ConcurrentHashMap<>();
        eventProducer = new EventProducer();
        scanTime = DEFAULT_SCAN_TIME;
    }

    public int getScanTime() {
        return scanTime;
    }

    public void setScanTime(final int scanTime) {
        this.scanTime = scanTime;
    }

    public synchronized void registerFile(final List<File> files) {
        for (File file: files) {
            registerFile(file);
        }
    }

    public synchronized void registerFile(final File file) {

        if (file == null)
            throw new IllegalArgumentException("File is null");

        final Key key = new Key(file, caseSensitive);
        Info info = fileMap.get(key);

        // A new entry takes the file's current state as its baseline, so a file that already
        // exists is not reported as ADDED on the first scan.
        if (info == null) {
            long currentTime = -1;
            if (exists(file, caseSensitive)) {
                currentTime = file.lastModified();
            }
            fileMap.put(key, new Info(currentTime));
        } else {
            // A repeat registration only raises the count and keeps the stored time.
            info.counter++;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(getName() + " registered " + file + " (info is " + fileMap.get(key) + ")");
        }

    }

    public synchronized void unregisterFile(final List<File> files) {
        for (File file: files) {
            unregisterFile(file);
        }
    }

    public synchronized void unregisterFile(final File file) {

        // Null is ignored here, whereas registerFile throws for it.
        if (file == null)
            return;

        final Key key = new Key(file, caseSensitive);
        final Info info = fileMap.get(key);
        if (info != null) {
            info.counter--;
            // E.g. for a file registered twice, the first unregister lowers the count to 1 and
            // monitoring goes on; the second removes the entry.
            if (info.counter < 1) {
                fileMap.remove(key);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(getName() + " unregistered " + file + " (info is " + fileMap.get(key) + ")");
        }

    }

    public synchronized void unregisterAllFiles() {
        // Drops every entry whatever its count.
        fileMap.clear();
    }

    public void cancel() {
        cancelled = true;
        if (logger.isDebugEnabled()) {
            logger.debug(getName() + " cancelled");
        }
    }

    public void addEventListener(final EventListener listener) {
        eventProducer.addEventListener(listener);
    }

    public void removeEventListener(final EventListener listener) {
        eventProducer.removeEventListener(listener);
    }

    /**
     * Lists each monitored file with its registration count, since Info prints only the counter.
     */
    public String getStatusReport() {
        final StringBuilder builder = new StringBuilder();
        for (Key key: getKeys()) {
            builder.append(key.file).append(" - ").
                    append(fileMap.get(key)).append("\n");
        }
        return builder.toString();
    }

    @Override
    public void run() {

        if (logger.isDebugEnabled()) {
            logger.debug(getName() + " started");
        }

        List<File> added = new ArrayList<>();
        List<File> deleted = new ArrayList<>();
        List<File> changed = new ArrayList<>();

        while (!isInterrupted() && !cancelled) {

            // Scanning a copy of the keys lets files be registered or removed during the scan; a
            // key removed in the meantime gives a null state and is skipped.
            for (Key key: getKeys()) {

                State state = getFileState(key);
                if (state == null) {
                    continue;
                }

                if (logger.isDebugEnabled() && state != State.UNCHANGED) {
                    logger.debug(state + " " + key.file);
                }

                if (state == State.ADDED) {
                    added.add(key.file);
                } else if (state == State.DELETED) {
                    deleted.add(key.file);
                } else if (state == State.CHANGED) {
                    changed.add(key.file);
                }

                if (cancelled) {
                    break;
                }

            }

            // The Event holds these same list objects, and they are cleared right after
            // notifyListeners returns, so a listener that needs a list later must copy it.
            if (!added.isEmpty() || !deleted.isEmpty() || !changed.isEmpty()) {
                eventProducer.notifyListeners(
                        new Event(this, added, deleted, changed));
            }
            added.clear();
            deleted.clear();
            changed.clear();

            try {
                //noinspection BusyWait
                sleep(scanTime);
            } catch (InterruptedException ignore) {
                // An interrupt during sleep clears the interrupted flag, so the loop has to be
                // left here explicitly rather than through the while test.
                break;
            }

        }

        if (logger.isDebugEnabled()) {
            logger.debug(getName() + " stopped");
        }

    }

    private List<Key> getKeys() {
        return new ArrayList<>(fileMap.keySet());
    }

    private State getFileState(final Key key) {

        // The time is read before the map lookup; -1 stands for a file that does not exist.
        long currentTime = -1;
        if (exists(key.file, caseSensitive)) {
            currentTime = key.file.lastModified();
        }

        final Info info = fileMap.get(key);
        if (info == null)
            return null;

        long referenceTime = info.time;
        if (referenceTime == currentTime) {
            return State.UNCHANGED;
        } else {
            // Storing the new time makes each change reported only once. E.g. stored -1 and now
            // 1000 gives ADDED; stored 1000 and now -1 gives DELETED; stored 1000 and now 2000
            // gives CHANGED.
            info.time = currentTime;
            if (referenceTime == -1)
                return State.ADDED;
            if (currentTime == -1)
                return State.DELETED;
            return State.CHANGED;
        }

    }

    private static boolean exists(final File file, final boolean caseSensitive) {

        if (!file.exists())
            return false;

        try {
            if (!caseSensitive) {
                return true;
            } else {
                // In strict mode the path as given must equal the canonical path. A relative path,
                // a path through a symbolic link, or one whose case differs from what
                // getCanonicalPath returns therefore counts as absent.
                return file.getPath().equals(file.getCanonicalPath());
            }
        } catch (Exception exc) {
            return false;
        }

    }

    /**
     * With strict set, keys compare by the exact path string; otherwise they compare by
     * File.equals, which follows the platform's rules for comparing paths.
     */
    private static class Key {

        File file;
        String path;

        Key(final File file,
            final boolean strict) {
            this.file = file;
            if (strict) {
                this.path = file.getPath();
            }
        }

        @Override
        public int hashCode() {
            if (path != null) {
                return path.hashCode();
            } else {
                return file.hashCode();
            }
        }

        @Override
        public boolean equals(final Object object) {
            if (object instanceof Key key) {
                if (path != null) {
                    return path.equals(key.path);
                } else {
                    return file.equals(key.file);
                }
            }
            return false;
        }

    }

    private static class Info {

        long time;
        int counter;

        Info(final long time) {
            this.time = time;
            this.counter = 1;
        }

        @Override
        @SuppressWarnings("StringConcatenationMissingWhitespace")
        public String toString() {
            return "" + counter;
        }

    }

    public static class Event extends EventObject {

        private final List<File> addedFiles;
        private final List<File> deletedFiles;
        private final List<File> changedFiles;

        public Event(
                final FileMonitor fileMonitor,
                final List<File> addedFiles,
                final List<File> deletedFiles,
                final List<File> changedFiles) {
            super(fileMonitor);
            this.addedFiles = addedFiles;
            this.deletedFiles = deletedFiles;
            this.changedFiles = changedFiles;
        }

        /**
         * Uses File.equals, so the argument must have the same path form as the file that was
         * registered.
         */
        public boolean concerns(final File file) {
            return addedFiles.contains(file) || deletedFiles.contains(file) || changedFiles.contains(file);
        }

        public List<File> getAddedFiles() {
            return addedFiles;
        }

        public List<File> getDeletedFiles() {
            return deletedFiles;
        }

        public List<File> getChangedFiles() {
            return changedFiles;
        }

    }

}
