package nl.oblano.text;

import java.util.ListResourceBundle;

/**
 * A resource bundle without content.
 */
public final class DummyResourceBundle extends ListResourceBundle {

    private static final Object[][] CONTENTS = new Object[0][0];


    /**
     * Returns an empty array.
     *
     * @return an empty array.
     */
    @Override
    public Object[][] getContents() {
        return CONTENTS;
    }

}
