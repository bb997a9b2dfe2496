package nl.oblano.installer.data;

import java.io.Serializable;

/**
 * Class represents a module of a package.
 */
public class PackageModule implements Serializable {

	private final String name;

	/**
	 * The name is not checked, so null is stored as given.
	 */
	public PackageModule(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
