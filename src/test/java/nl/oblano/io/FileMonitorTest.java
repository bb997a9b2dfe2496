/*
 * Checks that a FileMonitor started after its watched files were created, rewritten and deleted
 * delivers one event that sorts each file into added, changed and deleted lists, and no further
 * event on later scans. The listener runs on the monitor's thread and hands copies to a blocking
 * queue, so the test thread can wait for it with a timeout. The monitor is cancelled and joined in
 * the finally block so its thread does not outlive the test, even when an assertion fails.
 */
package nl.oblano.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileMonitorTest {

    @TempDir
    File folder;

    @Test
    void reportsAddedChangedAndDeletedFilesInOneEventPerScan() throws Exception {
        final File added = new File(folder, "added.txt");
        final File changed = new File(folder, "changed.txt");
        final File deleted = new File(folder, "deleted.txt");
        Files.writeString(changed.toPath(), "old");
        Files.writeString(deleted.toPath(), "old");
        // The timestamp is moved back 10 seconds so that the rewrite below yields a last-modified
        // time that differs from the one the monitor records at registration.
        changed.setLastModified(changed.lastModified() - 10_000);

        final FileMonitor monitor = new FileMonitor(true);
        monitor.setScanTime(20);
        monitor.registerFile(List.of(added, changed, deleted));
        // Registering a file a second time and unregistering it once leaves it watched, as the
        // deleted entry in the expected event shows.
        monitor.registerFile(deleted);
        monitor.unregisterFile(deleted);
        final LinkedBlockingQueue<List<List<File>>> events = new LinkedBlockingQueue<>();
        monitor.addEventListener(event -> {
            final FileMonitor.Event e = (FileMonitor.Event)event;
            // The lists are cleared after notification, so they are copied
            events.add(List.of(List.copyOf(e.getAddedFiles()), List.copyOf(e.getChangedFiles()),
                    List.copyOf(e.getDeletedFiles())));
        });
        // All three changes happen before start, so the first scan sees them together and reports
        // them in a single event.
        Files.writeString(added.toPath(), "new");
        Files.writeString(changed.toPath(), "new");
        Files.delete(deleted.toPath());
        monitor.start();
        try {
            final List<List<File>> event = events.poll(5, TimeUnit.SECONDS);
            assertNotNull(event);
            assertEquals(List.of(List.of(added), List.of(changed), List.of(deleted)), event);
            // At 20 ms per scan this waits several scans, during which nothing changes and so no
            // second event may arrive.
            Thread.sleep(100);
            assertTrue(events.isEmpty());
        } finally {
            monitor.cancel();
            monitor.join(5000);
        }
    }

}
