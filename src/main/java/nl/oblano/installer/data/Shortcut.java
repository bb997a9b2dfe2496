/*
 * Immutable, serializable description of one shortcut: name, path, icon, start class, target and
 * operating system, each set once by the constructor without checks, so any may be null.
 */
package nl.oblano.installer.data;

import java.io.Serializable;

/**
 * This class contains data for a particular shortcut.
 */
public final class Shortcut implements Serializable {

	private final String name;
	private final String path;
	private final String icon;
	private final String startClass;
	private final String target;
	private final String operatingSystem;

	/**
	 * All six parameters are Strings, so passing two of them in swapped order still compiles.
	 */
	public Shortcut(
			final String name, final String path, final String icon,
			final String startClass, final String target, final String operatingSystem) {
		this.name = name;
		this.path = path;
		this.icon = icon;
		this.startClass = startClass;
		this.target = target;
		this.operatingSystem = operatingSystem;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getIcon() {
		return icon;
	}

	public String getStartClass() {
		return startClass;
	}

	public String getTarget() {
		return target;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

}
