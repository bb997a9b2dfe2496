/*
 * Pairs one destination with a list of template file names that grows in insertion order; only the
 * destination is checked for null.
 */
package nl.oblano.installer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class contains data for a program data file template action.
 */
public class ProgramDataTemplateAction implements Serializable {

	private final String destination;
	private final List<String> templates;

	public ProgramDataTemplateAction(final String destination) {
		if (destination == null) {
			throw new IllegalArgumentException("Destination name is null");
		}
		this.destination = destination;
		templates = new ArrayList<>();
	}

	public String getDestination() {
		return destination;
	}

	public void addTemplateFile(final String file) {
		templates.add(file);
	}

	/**
	 * Returns the internal list itself, so additions by callers change this action.
	 */
	public List<String> getTemplateFiles() {
		return templates;
	}
}
