package nl.oblano.io;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Tools for URLs.
 */
public final class UrlTool {

    private UrlTool() {
    }

    /**
     * Returns the file of a {@code file:} URL, with escapes such as {@code %20} decoded.
     *
     * @param url the URL
     *
     * @return the file
     */
    public static File getFile(URL url) {
        try {
            // File(URI) throws IllegalArgumentException for a URI that is not file: or that has an
            // authority, query or fragment.
            return new File(url.toURI());
        } catch (URISyntaxException exc) {
            // A URL with characters that are not escaped is taken as it is
            return new File(url.getPath());
        }
    }

}
