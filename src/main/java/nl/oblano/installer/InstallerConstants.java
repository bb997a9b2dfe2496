/*
 * Shared string constants: names of text resources, keys of a data map, file names and file
 * extensions. The uninstaller passes TEXT_RESOURCES to Text.addResources and reads its installed
 * file list and install time from its data map under KEY_INSTALLED_FILES and KEY_INSTALL_TIME.
 */
package nl.oblano.installer;

public final class InstallerConstants {

	public static final String[] TEXT_RESOURCES = { "BaseText", "GenericText", "InstallerText" };

	public static final String KEY_INSTALL_MAP = "Install Map";

	public static final String KEY_LICENSE = "License";

	public static final String KEY_HOME = "Home Directory";

	/**
	 * The uninstaller casts this entry's value to List<File>, so whoever writes the map must store
	 * that type.
	 */
	public static final String KEY_INSTALLED_FILES = "Installed Files";

	/**
	 * This entry's value is unboxed to a long and compared with File.lastModified, so it must be a
	 * non-null Long in milliseconds.
	 */
	public static final String KEY_INSTALL_TIME = "Time";

	public static final String KEY_LAUNCH = "Launch";

	public static final String INSTALL_INFO_FILE = "Install.info";

	public static final String LICENSE_FILE = "License.txt";

	public static final String JSHORTCUT_DLL = "jshortcut.dll";

	public static final String[] JSHORTCUT_DLL_FILES = {
			"jshortcut_amd64.dll",
			"jshortcut_ia64.dll",
			"jshortcut_x86.dll"
	};

	public static final String VERSION_FILE = "Version.txt";

	public static final String JAR_EXTENSION = ".jar";

	public static final String EXE_EXTENSION = ".exe";

	public static final String SH_EXTENSION = ".sh";

	public static final String COMMAND_EXTENSION = ".command";

	public static final String DATA_EXTENSION = ".data";

	public static final String TEMPLATE_EXTENSION = ".template";

}
