/*
 * Checks XmlConverter loading a file validated against a DTD registered by public id, reading
 * typed attributes through its protected helpers, saving to a new folder, and the messages of load
 * and save failures. The DTD is a local file mapped to the public id once for all tests, which is
 * why documents naming a nonexistent system id still load.
 */
package nl.oblano.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import nl.oblano.installer.InstallerConstants;
import nl.oblano.text.Text;

import org.jdom2.Document;
import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlConverterTest {

    private static final String PUBLIC_ID = "-//Oblano//DTD Item//EN";

    @TempDir
    static File folder;

    @BeforeAll
    static void registerDtd() throws Exception {
        Text.addResources(InstallerConstants.TEXT_RESOURCES);
        // Larger than one cache chunk, so the cache hands on the rest of the stream
        final File dtd = new File(folder, "item.dtd");
        // The DTD declares the item element with name required and the other attributes optional.
        Files.writeString(dtd.toPath(), "<!-- " + "x".repeat(XmlEntityCache.MAX_CHUNK) + " -->\n"
                + "<!ELEMENT item EMPTY>\n"
                + "<!ATTLIST item name CDATA #REQUIRED count CDATA #IMPLIED size CDATA #IMPLIED"
                + " active CDATA #IMPLIED>\n");
        // Maps the public id to the local DTD file's URL.
        XmlConverter.addPublicId(PUBLIC_ID, dtd.toURI().toURL());
    }

    @Test
    void loadsValidatedDocumentsSavesThemAndReadsTypedAttributes() throws Exception {
        final File file = new File(folder, "data/item.xml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE item PUBLIC \"" + PUBLIC_ID
                + "\" \"missing.dtd\">\n<item name=\" box \" count=\"3.7\" size=\"1.5\" active=\"Yes\"/>\n");
        final Document document = XmlConverter.loadXml(file);
        final Element item = document.getRootElement();
        // The string reader trims the surrounding spaces.
        assertEquals("box", Converter.getString(item, "name"));
        // "3.7" read as an integer gives 3, dropping the fraction rather than rounding.
        assertEquals(3, Converter.getInteger(item, "count"));
        assertEquals(1.5, Converter.getDouble(item, "size"));
        // "Yes" reads as true, while an unrecognized value such as "maybe" reads as false.
        assertTrue(Converter.getBoolean(item, "active"));
        // A missing attribute gives the default passed in.
        assertEquals(7, Converter.getInteger(item, "missing", 7));
        item.setAttribute("active", "maybe");
        assertFalse(Converter.getBoolean(item, "active"));
        // Four decimals are kept without rounding: 0.123456 becomes 0.1234, not 0.1235.
        assertEquals("0.1234", Converter.doubleToString(0.123456));

        item.setAttribute("name", "saved");
        final File saved = new File(folder, "saved/item.xml");
        // Saving creates the missing saved folder.
        XmlConverter.saveXml(saved, document);
        // Saving to a new file leaves no backup behind.
        assertFalse(new File(saved.getPath() + ".#save#").exists());
        assertEquals("saved", XmlConverter.loadXml(saved).getRootElement().getAttributeValue("name"));
        // A folder in the way cannot be replaced, which is reported
        assertThrows(ApplicationException.class, () -> XmlConverter.saveXml(file.getParentFile(), document));
    }

    @Test
    void anInvalidDocumentFailsWithItsName() throws Exception {
        final File file = new File(folder, "invalid.xml");
        Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE item PUBLIC \"" + PUBLIC_ID
                + "\" \"missing.dtd\">\n<item count=\"1\"/>\n");
        // The item lacks its required name, so validation fails and the message names the file.
        final ApplicationException exc = assertThrows(ApplicationException.class, () -> XmlConverter.loadXml(file));
        assertEquals("Failed to load XML from " + file, exc.getMessage());
    }

    // Gives the test access to the protected attribute readers
    private static final class Converter extends XmlConverter {
    }

}
