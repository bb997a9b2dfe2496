/*
 * Rewrites a text file so that every line ends with the line separator of a chosen platform. The
 * lines are copied into a sibling ".tmp" file, which then takes the original's place through
 * delete and rename.
 */
package nl.oblano.installer.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import nl.oblano.text.Text;

public final class NewLineConverter {

    public enum Format {WINDOWS("\r\n"), LINUX("\n"), MAC("\n");

        private final String endOfLine;

        Format(final String endOfLine) {
            this.endOfLine = endOfLine;
        }

        public String getEndOfLine() {
            return endOfLine;
        }

    }

    public static void convert(final File source, final Format format) throws IOException {

        if (source.isDirectory())
            throw new IOException("Can't convert directory " + source.getPath());

        if (!source.isFile())
            throw new FileNotFoundException(Text.get("Msg|FileNotFound", source));

        // An existing file with this name is overwritten.
        final File target = new File(source + ".tmp");
        try (
                final BufferedReader reader = new BufferedReader(new FileReader(source));
                final PrintWriter writer = new PrintWriter(
                        new BufferedWriter(new FileWriter(target)), true)) {

            String buffer;
            // readLine accepts "\n", "\r" and "\r\n" as line ends, so mixed input comes out
            // uniform, and the last line gets an ending even if the source had none. Both files
            // use the platform default charset.
            while ((buffer = reader.readLine()) != null) {
                writer.write(buffer + format.getEndOfLine());
            }
            // PrintWriter keeps write errors to itself, so they are asked for before the source
            // is replaced.
            if (writer.checkError())
                throw new IOException("Unable to write " + target);

        }

        // Both files are closed by the try block at this point. The delete result is ignored, so
        // only a failed rename is reported, and the converted text then stays in the .tmp file.
        source.delete();
        if (!target.renameTo(source)) {
            throw new IOException("Unable to rename " + target + " to " + source);
        }

    }

}
