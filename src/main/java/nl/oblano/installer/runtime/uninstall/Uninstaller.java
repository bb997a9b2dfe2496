package nl.oblano.installer.runtime.uninstall;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.oblano.installer.InstallerConstants;
import nl.oblano.installer.runtime.InstallerStatus;
import nl.oblano.installer.util.InstallerException;
import nl.oblano.installer.util.InstallerSystem;
import nl.oblano.installer.util.InstallerTool;
import nl.oblano.installer.util.Logger;
import nl.oblano.io.FileTool;
import nl.oblano.text.Text;
import nl.oblano.util.Environment;
import nl.oblano.util.LocaleTool;

/**
 * This is the program that uninstalls its own package.
 */
public class Uninstaller {

	private static final String GO_FOR_IT = "goforit";

	/**
	 * Deserialization accepts only JDK lang, util and File classes plus the installer data
	 * classes. Everything else is rejected.
	 */
	private static final ObjectInputFilter DATA_FILTER = ObjectInputFilter.Config.createFilter(
			"java.lang.*;java.util.*;java.io.File;nl.oblano.installer.data.*;!*");

	/**
	 * The delegated copy runs from this directory. The original stays where it is.
	 */
	private static final File TMP_DIRECTORY = InstallerSystem.getTemporaryDirectory();
	private static final Logger logger = InstallerSystem.createLogger("Uninstaller.log");

	private InstallerStatus status;

	public Uninstaller() {
		status = InstallerStatus.PREPARING;
		Text.setLocale(LocaleTool.getDefaultProgramLocale());
		Text.addResources(InstallerConstants.TEXT_RESOURCES);
	}

	@SuppressWarnings("unchecked")
	private void execute() {
		logger.logMessage("Uninstaller started");
		try {
			// Expects a Long under KEY_INSTALL_TIME and a List of File under KEY_INSTALLED_FILES.
			// A missing time throws NullPointerException during unboxing, which ends in ABORTED.
			Map<String, Object> uninstallData = getUninstallData();
			List<File> installedFiles = (List<File>)uninstallData.get(InstallerConstants.KEY_INSTALLED_FILES);
			long time = (Long)uninstallData.get(InstallerConstants.KEY_INSTALL_TIME);
			// The status becomes BUSY only after the data has loaded. A load failure goes straight
			// from PREPARING to ABORTED.
			setStatus(InstallerStatus.BUSY);
			removeInstalledFiles(installedFiles, time);
			logger.logMessage("Uninstaller is finished");
			setStatus(InstallerStatus.FINISHED);
		} catch (Exception exc) {
			logger.logMessage(exc);
			logger.logMessage("Uninstaller is aborted");
			setStatus(InstallerStatus.ABORTED);
		}
	}

	public static void main(final String[] arguments) {
		logger.logStart();

		// On Windows the first run delegates to a copy that runs as administrator.
		boolean delegate = Environment.isWindows() && (arguments.length == 0 || !arguments[0].equals(GO_FOR_IT));

		File programFile = getUninstallerFile();
		File dataFile = getDataFile();

		// On Windows the data file must sit beside the program, because it gets copied for
		// delegation. Elsewhere it may instead be read as a classpath resource.
		if (Environment.isWindows() && !dataFile.exists()) {
			logger.logMessage("Data file not found: " + dataFile);
			logger.logMessage("Uninstaller is aborted");
			exit(InstallerStatus.ABORTED.getValue());
		}

		Uninstaller uninstaller = new Uninstaller();
		if (delegate) {
			logger.logMessage("Attempting to delegate...");
			try {
				if (!TMP_DIRECTORY.isDirectory()) {
					TMP_DIRECTORY.mkdirs();
				}
				File targetProgramFile = new File(TMP_DIRECTORY, programFile.getName());
				File targetDataFile = new File(TMP_DIRECTORY, dataFile.getName());
				// Both files are copied so that the delegate finds its data file next to itself
				// through getDataFile.
				FileTool.copy(programFile, targetProgramFile);
				FileTool.copy(dataFile, targetDataFile);
				// We start as administrator and forget about the first uninstaller.
				InstallerTool.runAsAdministrator(targetProgramFile, GO_FOR_IT);
				logger.logMessage("Delegated to " + targetProgramFile);
				// The delegate uninstaller does the actual work.
				System.exit(0);
			} catch (Throwable exc) { // Intentionally a Throwable
				logger.logMessage("Failed to delegate");
				logger.logMessage(exc);
			}
		}

		uninstaller.execute();
		// Self-deletion is set up only on success, so the data survives for another try.
		if (uninstaller.getStatus() == InstallerStatus.FINISHED) {
			// Make sure the files are removed on exit.
			// If the Uninstaller is aborted, we don't want the data files removed.
			dataFile.deleteOnExit();
			programFile.deleteOnExit();
		}
		exit(uninstaller.getStatus().getValue());
	}

	private InstallerStatus getStatus() {
		return status;
	}

	private void setStatus(final InstallerStatus status) {
		this.status = status;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> getUninstallData() throws InstallerException {
		HashMap<String, Object> uninstallData = null;

		File dataFile = getDataFile();

		try {
			InputStream stream;
			// Falls back to a resource with the same name at the classpath root. If neither
			// exists, the stream is null and the error is logged, then reported as missing data.
			if (dataFile.exists()) {
				stream = new FileInputStream(dataFile);
			} else {
				stream = getClass().getResourceAsStream("/" + dataFile.getName());
			}
			try (stream; ObjectInputStream input = new ObjectInputStream(stream)) {
				input.setObjectInputFilter(DATA_FILTER);
				uninstallData = (HashMap<String, Object>)input.readObject();
			}
		} catch (Exception exc) {
			logger.logMessage(exc);
		}

		// Any read or filter failure ends up here as a single InstallerException.
		if (uninstallData == null) {
			throw new InstallerException("No uninstall data found");
		}

		return uninstallData;
	}

	private void removeInstalledFiles(final List<File> installedFiles, final long time) {

		logger.logMessage("Removing installed files");
		// We run through the list of files.
		// If we were unable to remove some files or directories,
		// perhaps because they were not empty,
		// we try again because the remaining file or directory
		// may have been emptied or removed by the last remove operation.
		List<File> toDoList = installedFiles;
		List<File> remainingList = new ArrayList<>();
		List<File> logList = new ArrayList<>();
		boolean changed = true;
		// Repeats passes until one deletes nothing. For example, a directory that is skipped
		// because it still holds a file gets deleted on the next pass, once the file is gone.
		while (changed) {
			changed = false;
			for (File file : toDoList) {
				// Because some files may have been removed because they were
				// located in a deleted directory, we check if the file exists.
				if (!file.exists()) {
					logger.logMessage("File does not exist: " + file);
				} else if (file.isDirectory() && file.list().length > 0) {
					// A file in this directory still needs to be removed.
					remainingList.add(file);
				} else if (!file.isDirectory() && file.lastModified() >= time) {
					// The file has been modified after installation
					long difference = (file.lastModified() - time) / 1000;
					logger.logMessage("Not allowed to remove file: " + file + " (time difference is: " + difference + " seconds)");
				} else {
					try {
						Files.delete(file.toPath());
						changed = true;
					} catch (Exception exc) {
						remainingList.add(file);
						// Each failing file is logged only once, even though it is retried on
						// every pass.
						if (!logList.contains(file)) {
							logger.logMessage(exc.getMessage());
							logList.add(file);
						}
					}
				}
			}
			toDoList = remainingList;
			remainingList = new ArrayList<>();
		}
		// Whatever is left once no pass deletes anything could not be removed. Files kept because
		// they were modified are not listed here.
		for (File file : toDoList) {
			logger.logMessage("Failed to remove: " + file);
		}
	}

	private static File getUninstallerFile() {
		return FileTool.getEnclosingFile(Uninstaller.class);
	}

	private static File getDataFile() {
		// The data file is resolved next to wherever this jar is running, so after delegation it
		// points to the temporary copy.
		return new File(getUninstallerFile().getParentFile(), InstallerSystem.getUninstallerDataFileName());
	}

	/**
	 * Never returns.
	 */
	private static void exit(final int status) {
		try {
			if (Environment.isWindows() && status != 0) {
				// On failure, keep the Windows console open for a while
				// so the status message of the Uninstaller can be read.
				Thread.sleep(30000);
			}
		} catch (InterruptedException ignore) {
		}
		System.exit(status);
	}

}
