/*
 * Drains an input stream line by line on a daemon thread into a list that getLines returns. The
 * volatile finished flag is set once the stream ends or a read fails, so callers can poll
 * isFinished before using the lines.
 */
package nl.oblano.io;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StreamReader extends Thread {

    private final InputStream stream;
    private final List<String> lines;
    private volatile boolean finished;

    public StreamReader(String name, InputStream stream) {
        setName(name);
        setDaemon(true);
        this.stream = stream;
        lines = new ArrayList<>();
    }

    @Override
    public void run() {
        // Decodes with the platform default charset; a read error stops the loop but keeps the
        // lines read so far.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(stream))){
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception exc) {
            // Ignore
        }
        finished = true;
    }

    public List<String> getLines() {
        return lines;
    }

    public boolean isFinished() {
        return finished;
    }

}
