/*
 * Holds the plan for copying one folder: a required destination, an optional permissions string,
 * and directory and file actions kept in the order they are added. Being Serializable and in the
 * data package, it passes the uninstaller's deserialization filter.
 */
package nl.oblano.installer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class contains information for making a copy of a folder.
 */
public class CopyAction implements Serializable {

	private final String destination;
	private final List<DirectoryAction> directoryActions;
	private final List<FileAction> fileActions;

	/**
	 * The only mutable field; it stays null until setPermissions is called.
	 */
	private String permissions;

	public CopyAction(final String destination) {
		if (destination == null) {
			throw new IllegalArgumentException("Destination name is null");
		}
		this.destination = destination;
		directoryActions = new ArrayList<>();
		fileActions = new ArrayList<>();
	}

	public String getDestination() {
		return destination;
	}

	public String getPermissions() {
		return permissions;
	}

	public void setPermissions(final String permissions) {
		this.permissions = permissions;
	}

	public void addDirectoryAction(final DirectoryAction directoryAction) {
		directoryActions.add(directoryAction);
	}

	/**
	 * Returns the internal list itself, not a copy, so callers' changes show up here.
	 */
	public List<DirectoryAction> getDirectoryActions() {
		return directoryActions;
	}

	public void addFileAction(final FileAction fileAction) {
		fileActions.add(fileAction);
	}

	public List<FileAction> getFileActions() {
		return fileActions;
	}

}
