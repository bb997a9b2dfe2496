/*
 * Immutable, serializable record of a program's name, path and operating system; the constructor
 * checks nothing, so any field may be null.
 */
package nl.oblano.installer.data;

import java.io.Serializable;

/**
 * This class contains data for a particular program.
 */
public final class Program implements Serializable {

	private final String name;
	private final String path;
	private final String operatingSystem;

	public Program(final String name, final String path, final String operatingSystem) {
		this.name = name;
		this.path = path;
		this.operatingSystem = operatingSystem;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

}
