package nl.oblano.util;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
    This class is responsible for supplying entities during the XML parsing of a document.
    <p>The following example first registers a public id with an entity url and then starts the
    parsing of an XML document:</p>
    <pre>
    // Create the entity resolver
    XmlEntityResolver entityResolver = new XmlEntityResolver();
    // Register a public id with an url
    entityResolver.addPublicId(myPublicId, myUrl);
    // Create the XMLReader
    XMLReader saxParser;
    saxParser = XMLReaderFactory.createXMLReader();
    // Set the entity resolver
    saxParser.setEntityResolver(entityResolver);
    // Set the content handler
    saxParser.setContentHandler(this);
    // Set the error handler
    saxParser.setErrorHandler(this);
    // Start parsing the document
    saxParser.parse(myDocumentUrl.toExternalForm());
    </pre>

    <p>This is especially handy when one of the entities refers to a dtd. Normally, the parser would
    start downloading this. By using the XmlEntityResolver we can let this happen locally.</p>
*/

public class XmlEntityResolver implements EntityResolver {
    ////////////////////////////////////////////////////////////////////////////////
    //
    // Instance variables
    //
    ////////////////////////////////////////////////////////////////////////////////

    /**
        A map of public Ids and their corresponding urls.
    */
    private final Map<String, URL> catalog;

    /**
        The entity cache.
    */
    private final XmlEntityCache entityCache;

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    ////////////////////////////////////////////////////////////////////////////////

    /**
        Constructor
    */
    public XmlEntityResolver() {
        catalog = new HashMap<>();
        entityCache = new XmlEntityCache();
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Public methods
    //
    ////////////////////////////////////////////////////////////////////////////////

    /**
        Adds a public id together with its url. Any requests for the
        specified <code>publicId</code> are then redirected to the
        specified <code>url</code>.
    */
    public void addPublicId(final String publicId, final URL url) {
        // A second registration of the same public id replaces the earlier url.
        catalog.put(publicId, url);
    }

    // Implementation of org.xml.sax.EntityResolver.
    @Override
    public InputSource resolveEntity(final String publicId,
                                     final String systemId) {

        // The lookup goes by public id only; the system id is ignored when choosing the url. A
        // HashMap accepts a null key, so an entity declared without a public id matches only if a
        // null public id was registered.
        final URL url = catalog.get(publicId);

        if (url != null) {

            final InputStream stream =
                    entityCache.getEntity(url);

            // A null stream from the cache falls through to the parser's default resolution
            // instead of failing the parse.
            if (stream != null) {

                final InputSource source =
                        new InputSource(stream);

                // Both ids are copied from the request so the parser still reports and resolves
                // relative references against the declared ids, not the catalog url.
                source.setPublicId(publicId);
                source.setSystemId(systemId);

                return source;

            }

        }

        // Returning null tells the SAX parser to resolve the entity itself from its system id, so
        // unregistered public ids and entities the cache cannot supply fall back to the parser's
        // normal lookup.
        return null;

    }

}
