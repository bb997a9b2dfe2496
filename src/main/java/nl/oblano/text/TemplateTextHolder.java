package nl.oblano.text;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Objects;

import nl.oblano.util.CompareTool;

/**
 * Object to hold a text with placeholders.
 */
public final class TemplateTextHolder implements TextHolder {

    private final String template;
    private final Object[] arguments;


    /**
     * Constructs a template text holder object for the given template and arguments.
     *
     * @param template  the template.
     * @param arguments optional arguments.
     */
    public TemplateTextHolder(final String template, final Object... arguments) {
        this.template = template;
        this.arguments = arguments;
    }


    @Override
    public boolean equals(final Object object) {

        if(object == this) {
            return true;
        }

        if(object instanceof TemplateTextHolder holder) {
            if(!CompareTool.isEqual(this.template, holder.template)) {
                return false;
            }
            if(!CompareTool.isEqual(this.arguments, holder.arguments)) {
                return false;
            }
            return true;
        }

        return false;

    }


    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(this.template) + Arrays.deepHashCode(this.arguments);
    }


    /**
     * Returns the text for the message templates with all given parameters filled.
     *
     * @return the message text.
     */
    @Override
    public String toString() {
        // Apostrophes in the template are quote characters for MessageFormat, so a literal quote
        // has to be written as two apostrophes.
        return MessageFormat.format(this.template, this.arguments);
    }

}
