package nl.oblano.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import nl.oblano.io.FileTool;
import nl.oblano.text.DefaultTextHolder;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.input.sax.XMLReaders;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Abstract class for converting to and from xml files.
 */

public abstract class XmlConverter {

    // Character set for data files
    private static final Charset UTF_8 = StandardCharsets.UTF_8;

    // Save extension
    private static final String SAVE_EXTENSION = ".#save#";

    // Indentation used for xml files
    private static final String STANDARD_INDENT = "   ";

    // Values for boolean fields
    protected static final String[] TRUE_VALUES = { "true", "yes", "on", "1" };
    protected static final String[] FALSE_VALUES = { "false", "no", "off", "0" };

    // Xml builder
    private static final SAXBuilder builder;
    private static final XmlEntityResolver entityResolver;
    private static final Format format;

    static {

        // Parsing validates every document against its DTD, so a document without a valid DTD
        // fails to load.
        builder = new SAXBuilder( XMLReaders.DTDVALIDATING );
        // Reusing a single parser is why every load method is synchronized on the class.
        builder.setReuseParser( true );

        entityResolver = new XmlEntityResolver();
        // Public ids registered through addPublicId are resolved by this shared resolver for all
        // loads.
        builder.setEntityResolver( entityResolver );

        format = Format.getPrettyFormat();
        format.setIndent( STANDARD_INDENT );

    }

    /**
     * Adds a public id to the xml builder.
     *
     * @param id        the public id
     * @param location  the location of the resource
     */
    public static void addPublicId( final String id, final URL location ) {
        entityResolver.addPublicId( id, location );
    }

    /**
     * Loads an xml document from a URL.
     *
     * @param url       the URL
     */
    public static synchronized Document loadXml( final URL url ) throws ApplicationException {

        try {
            return builder.build( url );
        } catch( final Exception exc ) {
            throw new ApplicationException( new DefaultTextHolder( "Msg|FailedToLoadXMLFromSource",
                    url ), exc );
        }

    }

    /**
     * Loads an xml document from a URL.
     *
     * @param url       the URL
     * @param systemId  the system id
     */
    public static synchronized Document loadXml( final URL url, final String systemId ) throws ApplicationException {

        if( url == null ) {
            throw new IllegalArgumentException( "URL is null" );
        }

        // The system id lets relative references in the document resolve, even though the data is
        // read from a stream.
        try( final InputStream inputStream = url.openStream() ) {
            return builder.build( inputStream, systemId );
        } catch( final Exception exc ) {
            throw new ApplicationException( new DefaultTextHolder( "Msg|FailedToLoadXMLFromSource",
                    url ), exc );
        }

    }

    /**
     * Loads an xml document from a file.
     *
     * @param file      the file
     */
    public static synchronized Document loadXml( final File file ) throws ApplicationException {

        try {
            return builder.build( file );
        } catch( final Exception exc ) {
            throw new ApplicationException( new DefaultTextHolder( "Msg|FailedToLoadXMLFromSource",
                    file ), exc );
        }

    }

    /**
     * Loads an xml document from a reader.
     *
     * @param reader    the reader
     */
    protected static synchronized Document loadXml( final Reader reader ) throws ApplicationException {

        try {
            return builder.build( reader );
        } catch( final Exception exc ) {
            throw new ApplicationException( new DefaultTextHolder( "Msg|FailedToLoadXML" ), exc );
        }

    }

    /**
     * Loads an xml document from a reader.
     *
     * @param reader    the reader
     * @param systemId  the system id
     */
    protected static synchronized Document loadXml( final Reader reader, final String systemId ) throws ApplicationException {

        try {
            return builder.build( reader, systemId );
        } catch( final Exception exc ) {
            throw new ApplicationException( new DefaultTextHolder( "Msg|FailedToLoadXML" ), exc );
        }

    }

    /**
     * Loads an xml document from an input stream.
     *
     * @param inputStream    the input stream
     */
    protected static synchronized Document loadXml( final InputStream inputStream ) throws ApplicationException {

        try {
            return builder.build( inputStream );
        } catch( final Exception exc ) {
            throw new ApplicationException( new DefaultTextHolder( "Msg|FailedToLoadXML" ), exc );
        }

    }

    /**
     * Saves an xml document to a file.
     * The document is first saved as a temporary file, which then replaces
     * the existing file.
     *
     * @param file          the file
     * @param document      the document
     */
    public static void saveXml( final File file, final Document document ) throws ApplicationException {

        // Parent directories are created only for a new file.
        if( !file.exists() ) {
            FileTool.createDirectory( file.getAbsoluteFile().getParentFile() );
        }

        // The document is first fully written next to the target under this suffix. A failed write
        // then does not touch the existing file.
        final File saveFile = new File( file.getPath() + SAVE_EXTENSION );

        try {
            storeXml( saveFile, document );
            // The saved file replaces the existing one in a single move; if that fails, the existing
            // file is kept and the data stays in the ".#save#" file.
            Files.move( saveFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING );
        } catch( final Exception exc ) {
            throw new ApplicationException( new DefaultTextHolder( "Msg|FailedToSave",
                    file ), exc );
        }

    }

    /**
     * Saves an xml document to a file.
     *
     * @param file          the file
     * @param document      the document
     */
    protected static void storeXml( final File file, final Document document ) throws IOException {
        // Output is always UTF-8, whatever the platform default charset.
        try( FileOutputStream outputStream = new FileOutputStream( file );
             BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( outputStream, UTF_8 ) ) ) {
            final XMLOutputter outputter = new XMLOutputter( format );
            outputter.output( document, writer );
        }
    }

    /**
     * Returns an xml presentation of the specified document as a string.
     *
     * @param document      the document
     */
    protected static String getXmlAsString( final Document document ) {
        final XMLOutputter outputter = new XMLOutputter( format );
        final StringWriter stringWriter = new StringWriter();
        try {
            outputter.output( document, stringWriter );
        } catch( final IOException ignore ) {
            // Impossible
        }
        return stringWriter.toString();
    }

    /**
     * Returns an xml presentation of the specified element as a string.
     *
     * @param element       the element
     */
    protected static String getXmlAsString( final Element element ) {
        final XMLOutputter outputter = new XMLOutputter( format );
        final StringWriter stringWriter = new StringWriter();
        try {
            outputter.output( element, stringWriter );
        } catch( final IOException ignore ) {
            // Impossible
        }
        return stringWriter.toString();
    }

    /**
     * Returns a string from an xml element.
     * If the attribute is not found, null is returned.
     *
     * @param xmlElement     the xml element
     * @param attribute      the attribute
     */
    protected static String getString( final Element xmlElement, final String attribute ) {
        return getString( xmlElement, attribute, null );
    }

    /**
     * Returns a string from an xml element.
     * If the attribute is not found, the default value is returned.
     *
     * @param xmlElement     the xml element
     * @param attribute      the attribute
     * @param defaultValue   the default value
     */
    protected static String getString( final Element xmlElement, final String attribute, final String defaultValue ) {
        final String value = xmlElement.getAttributeValue( attribute );
        if( value == null ) {
            return defaultValue;
        } else {
            // Trimmed values are returned, but the default is returned unchanged.
            return value.trim();
        }
    }

    /**
     * Returns an integer from an xml element.
     * If the attribute is not found, 0 is returned.
     *
     * @param xmlElement     the xml element
     * @param attribute      the attribute
     */
    protected static int getInteger( final Element xmlElement, final String attribute ) {
        return getInteger( xmlElement, attribute, 0 );
    }

    /**
     * Returns an integer from an xml element.
     * If the attribute is not found, the default value is returned.
     *
     * @param xmlElement     the xml element
     * @param attribute      the attribute
     * @param defaultValue   the default value
     */
    protected static int getInteger( final Element xmlElement,
                                     final String attribute,
                                     final int defaultValue ) {
        final String value = xmlElement.getAttributeValue( attribute );
        if( value == null ) {
            return defaultValue;
        } else {
            // Parsing as a double accepts values such as "3.7", which truncates to 3. A
            // non-numeric value throws NumberFormatException.
            return (int)Double.parseDouble( value );
        }
    }

    /**
     * Returns a double from an xml element.
     * If the attribute is not found, 0 is returned.
     *
     * @param xmlElement     the xml element
     * @param attribute      the attribute
     */
    protected static double getDouble( final Element xmlElement, final String attribute ) {
        return getDouble( xmlElement, attribute, 0 );
    }

    /**
     * Returns a double from an xml element.
     * If the attribute is not found, the default value is returned.
     *
     * @param xmlElement     the xml element
     * @param attribute      the attribute
     * @param defaultValue   the default value
     */
    protected static double getDouble( final Element xmlElement,
                                       final String attribute,
                                       final double defaultValue ) {
        final String value = xmlElement.getAttributeValue( attribute );
        if( value == null ) {
            return defaultValue;
        } else {
            return Double.parseDouble( value );
        }
    }

    /**
     * Returns a boolean from an xml element.
     * If the attribute is not found, false is returned.
     *
     * @param xmlElement     the xml element
     * @param attribute      the attribute
     */
    protected static boolean getBoolean( final Element xmlElement, final String attribute ) {
        return getBoolean( xmlElement, attribute, false );
    }

    /**
     * Returns a boolean from an xml element.
     * If the attribute is not found, the default value is returned.
     *
     * @param xmlElement     the xml element
     * @param attribute      the attribute
     * @param defaultValue   the default value
     */
    protected static boolean getBoolean( final Element xmlElement,
                                         final String attribute,
                                         final boolean defaultValue ) {
        String value = xmlElement.getAttributeValue( attribute );
        if( value == null ) {
            return defaultValue;
        } else {
            value = value.trim();
            // Matching ignores case. A value found in neither list, such as "maybe", yields the
            // default rather than an error.
            for( final String trueValue : TRUE_VALUES ) {
                if( value.equalsIgnoreCase( trueValue ) ) {
                    return true;
                }
            }
            for( final String falseValue : FALSE_VALUES ) {
                if( value.equalsIgnoreCase( falseValue ) ) {
                    return false;
                }
            }
            return defaultValue;
        }
    }

    /**
     * Returns a string from the specified double with at most four decimals.
     *
     * @param value     the value
     */
    protected static String doubleToString( final double value ) {

        final String text = Double.toString( value );
        final int dot = text.indexOf( '.' );
        final int exp = text.indexOf( 'E' );
        final int length;
        // length counts the dot plus the decimals, up to the exponent if there is one. For example
        // "0.123456" gives length 7.
        if( exp == -1 ) {
            length = text.length() - dot;
        } else {
            length = exp - dot;
        }

        String result;
        if( length > 5 ) {
            // Keeps four decimals without rounding, so 0.123456 becomes "0.1234", and 1.234567E-5
            // becomes "1.2345E-5".
            result = text.substring( 0, dot + 5 );
            if( exp != -1 ) {
                result += text.substring( exp );
            }
        } else {
            result = text;
        }

        return result;

    }

    /**
     * Returns a text presentation of a boolean value.
     *
     * @param value      the boolean value
     */
    protected static String booleanToString( final boolean value ) {

        if( value ) {
            // Writes "true" or "false", which getBoolean reads back.
            return TRUE_VALUES[0];
        } else {
            return FALSE_VALUES[0];
        }

    }

}
