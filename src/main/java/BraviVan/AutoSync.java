package BraviVan;

import TaltaDex.FileSystemPaths;
import java.io.BufferedWriter;
import java.io.File;
import java.net.InetAddress;

/**
 * Automatic sync through the cloud folder. For now it holds the two members the rest of the
 * program uses: this machine's device name and the sync debug log.
 */
public class AutoSync {

	private static String deviceName = null;

	/** This machine's name, safe to use in file and folder names; stored as record creator and modifier. */
	public static String getAutoSyncDeviceName() {
		if (deviceName == null) {
			String name = null;
			try {
				name = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				name = System.getenv("HOSTNAME");
			}
			if (name == null || name.trim().length() == 0)
				name = "Desktop";
			deviceName = name.trim().replaceAll("[^A-Za-z0-9_-]", "_");
		}
		return deviceName;
	}

	/** Appends a time-stamped line to the AutoSync log in the user's folder. */
	public static void syncDebugLog(String message) {
		File logFile = new File(Prefs.userPath + FileSystemPaths.AUTOSYNC_LOG_FILENAME + FileSystemPaths.LOGFILE_EXTENSION_WITH_DOT);
		try (BufferedWriter out = new BufferedWriter(ReadWriteCalendar.getOutputStreamWriter(logFile, true))) {
			out.write(DateType.getDateTimeRightNow().dateTimeToStringNoPrefs() + ": " + message);
			out.newLine();
		} catch (Exception e) {
			System.err.println("AutoSync log: " + message);
		}
	}
}
