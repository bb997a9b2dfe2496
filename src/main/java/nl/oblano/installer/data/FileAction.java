package nl.oblano.installer.data;

/**
 * Class represents a file action.
 */
public class FileAction extends BaseAction {

	/**
	 * Has the same rules as BaseAction.
	 */
	public FileAction(final String file) {
		super(file);
	}

}
