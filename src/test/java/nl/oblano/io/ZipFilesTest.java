/*
 * Round-trips a folder tree through ZipFileWriter and ZipFileReader, extracting everything or a
 * single entry, and checks that entries whose names would leave the target folder are skipped. It
 * also checks that ZipFileUpdater creates a new zip, adds to an existing one without losing
 * entries, and leaves a zip it cannot read byte for byte as it was.
 */
package nl.oblano.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipFilesTest {

    @TempDir
    File folder;

    @Test
    void writesAndExtractsAFolderTree() throws Exception {
        final File root = new File(folder, "root");
        new File(root, "docs").mkdirs();
        Files.writeString(new File(root, "docs/a.txt").toPath(), "a text");
        final File zip = new File(folder, "test.zip");
        try (ZipFileWriter writer = new ZipFileWriter(zip)) {
            // Entries are named relative to the first argument, so adding docs under root gives
            // the entries "docs/" and "docs/a.txt".
            writer.add(root, new File(root, "docs"));
        }

        final File all = new File(folder, "all");
        all.mkdirs();
        final ZipFileReader reader = new ZipFileReader(zip);
        reader.extract(all);
        // The extracted list follows entry order and includes the folder entry.
        assertEquals(List.of(new File(all, "docs/"), new File(all, "docs/a.txt")), reader.getExtractedFiles());
        assertEquals("a text", Files.readString(new File(all, "docs/a.txt").toPath()));

        final File one = new File(folder, "one");
        one.mkdirs();
        // Single-entry extraction matches the name regardless of case and accepts backslashes, and
        // returns true when the entry was found.
        assertTrue(new ZipFileReader(zip).extract(one, "DOCS\\A.TXT"));
        assertTrue(new File(one, "docs/a.txt").isFile());
        // A name not in the archive gives false instead of an exception.
        assertFalse(new ZipFileReader(zip).extract(one, "missing.txt"));

        // The root itself, with the same root, gives the entries of its tree
        final File whole = new File(folder, "whole.zip");
        try (ZipFileWriter writer = new ZipFileWriter(whole)) {
            writer.add(root, root);
        }
        try (ZipFile zipFile = new ZipFile(whole)) {
            assertEquals(List.of("docs/", "docs/a.txt"), zipFile.stream().map(ZipEntry::getName).toList());
        }
    }

    @Test
    void entriesOutsideTheTargetAreSkipped() throws Exception {
        final File zip = new File(folder, "evil.zip");
        try (ZipFileWriter writer = new ZipFileWriter(zip)) {
            // The name "../evil.txt" would resolve to folder, one level above the extraction
            // target.
            writer.addEntry(new ZipEntry("../evil.txt"), "evil".getBytes());
            writer.addEntry(new ZipEntry("good.txt"), "good".getBytes());
        }
        final File target = new File(folder, "target");
        target.mkdirs();
        final ZipFileReader reader = new ZipFileReader(zip);
        reader.extract(target);
        // The escaping entry is skipped without an exception, and only the good entry is written
        // and reported.
        assertFalse(new File(folder, "evil.txt").exists());
        assertEquals(List.of(new File(target, "good.txt")), reader.getExtractedFiles());
    }

    @Test
    void updaterCreatesANewZipAndAddsToAnExistingOne() throws Exception {
        final File first = new File(folder, "first.txt");
        final File second = new File(folder, "second.txt");
        Files.writeString(first.toPath(), "first");
        Files.writeString(second.toPath(), "second");
        final File zip = new File(folder, "new.zip");

        ZipFileUpdater updater = new ZipFileUpdater(zip);
        updater.add(folder, "first.txt");
        updater.close();
        // The second updater opens the zip the first one closed and must carry its entry over.
        updater = new ZipFileUpdater(zip);
        updater.add(folder, "second.txt");
        updater.close();

        try (ZipFile zipFile = new ZipFile(zip)) {
            // Two entries means first.txt survived the second update.
            assertEquals(2, zipFile.size());
            assertEquals("first", new String(zipFile.getInputStream(zipFile.getEntry("first.txt")).readAllBytes()));
            assertEquals("second", new String(zipFile.getInputStream(zipFile.getEntry("second.txt")).readAllBytes()));
        }
    }

    @Test
    void updaterKeepsAZipItCannotRead() throws Exception {
        final File zip = new File(folder, "cut.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Stored without compression, the 1000 bytes of data fill most of the file, so cutting
            // at 500 bytes lands inside the entry's data.
            out.setLevel(Deflater.NO_COMPRESSION);
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("a".repeat(1000).getBytes());
            out.closeEntry();
        }
        // Cut off in the middle of the entry's data
        final byte[] half = Arrays.copyOf(Files.readAllBytes(zip.toPath()), 500);
        Files.write(zip.toPath(), half);
        // Reading the cut file fails in the constructor.
        assertThrows(IOException.class, () -> new ZipFileUpdater(zip));
        // The failed update leaves the file exactly as it was.
        assertArrayEquals(half, Files.readAllBytes(zip.toPath()));
    }

}
