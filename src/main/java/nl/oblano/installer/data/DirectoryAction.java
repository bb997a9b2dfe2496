package nl.oblano.installer.data;

/**
 * This class represents a copy action on a directory.
 */
public class DirectoryAction extends BaseAction {

	/**
	 * Has the same rules as BaseAction.
	 */
	public DirectoryAction(final String directory) {
		super(directory);
	}

}
