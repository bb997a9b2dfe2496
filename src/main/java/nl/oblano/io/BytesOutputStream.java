package nl.oblano.io;

import java.io.ByteArrayOutputStream;

/**
 * Output stream that collects the written bytes in memory.
 */
public class BytesOutputStream extends ByteArrayOutputStream {
}
