package nl.oblano.installer.runtime;

/**
 * This class is an enum for the installer status.
 */
public enum InstallerStatus {

	/**
	 * The negative values mark states that are still running. From zero up, a value is a final
	 * result and is passed to System.exit.
	 */
	PREPARING(-2),
	BUSY(-1),
	FINISHED(0),
	CANCELLED(1),
	ABORTED(2);

	private final int value;

	InstallerStatus(final int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
