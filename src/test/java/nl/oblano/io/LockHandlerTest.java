/*
 * Checks that two LockHandler objects sharing one lock file exclude each other: the first may
 * acquire repeatedly, the second is refused with an exception and holds nothing, and once the
 * first releases, the file is gone and the second can take the lock.
 */
package nl.oblano.io;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import nl.oblano.util.ApplicationException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LockHandlerTest {

    @TempDir
    File folder;

    @Test
    void aSecondHolderIsRefusedUntilTheLockIsReleased() throws Exception {
        final File lockFile = new File(folder, "locks/app.lock");
        final LockHandler first = new LockHandler("first", lockFile);
        final LockHandler second = new LockHandler("second", lockFile);
        assertTrue(first.acquireLock());
        // A second acquire by the holder succeeds again; the missing locks folder has been created
        // along the way.
        assertTrue(first.acquireLock());
        assertTrue(lockFile.isFile());
        assertThrows(ApplicationException.class, second::acquireLock);
        assertFalse(second.hasLock());
        // Releasing a lock this handler never got is a state error, not a silent no-op.
        assertThrows(IllegalStateException.class, second::releaseLock);
        first.releaseLock();
        // Releasing deletes the lock file, which is what frees it for the second handler.
        assertFalse(lockFile.exists());
        assertTrue(second.acquireLock());
        second.releaseLock();
    }

}
