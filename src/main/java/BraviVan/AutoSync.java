package BraviVan;

import GaldeVan.SyncDialog;

import MiviVio.LocalContactsDialog;
import MiviVio.LocalMemosDialog;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;

import TaltaDex.FileSystemPaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Properties;

/**
 * Automatic sync through the cloud folder (DropBox): every Prefs.i_autoSyncFrequency seconds the
 * calendar, contacts and memos chosen in Prefs.s_autoSyncOptions are compared with their copies in
 * the cloud folder, which every device (desktops and Pimlical/Android) keeps. A copy changed
 * elsewhere since the last sync is downloaded and merged (items by unique ID, the later
 * modification wins), a file changed here is uploaded (under a temporary name, then renamed over
 * the old copy). userPath/PimlicalAutoSync holds the copy of each file as last synced and the
 * cloud's time stamps; PimlicalAutoSync.log is the debug log, PimlicalAutoSyncCurrent.log the
 * log of the latest cycle.
 */
public class AutoSync {

	public static final String DEFAULT_CLOUD_FOLDER = "PimlicalAutoSync";
	private static final String STATE_FILE = "AutoSyncState.txt";
	private static final String INCOMING_FOLDER = "Incoming";
	private static final String OUTGOING_FOLDER = "Outgoing";

	private static String deviceName = null;
	private static volatile Thread autoSyncThread = null;
	private static int itemsTaken = 0;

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
			// Anything but letters, digits, '_' and '-' becomes '_', e.g. "my.host" gives
			// "my_host", so the name fits in the temporary upload file name.
			deviceName = name.trim().replaceAll("[^A-Za-z0-9_-]", "_");
		}
		return deviceName;
	}

	/** Appends a time-stamped line to the AutoSync log (and to the log of the current cycle). */
	public static void syncDebugLog(String message) {
		String line = DateType.getDateTimeRightNow().dateTimeToStringNoPrefs() + ": " + message;
		// Each line goes to the running log and to the current-cycle log, which performAutoSync
		// deletes at the start of every cycle.
		for (String name : new String[] {FileSystemPaths.AUTOSYNC_LOG_FILENAME, FileSystemPaths.AUTOSYNC_LOG_CURRENT_FILENAME}) {
			File logFile = new File(Prefs.userPath + name + FileSystemPaths.LOGFILE_EXTENSION_WITH_DOT);
			try (BufferedWriter out = new BufferedWriter(ReadWriteCalendar.getOutputStreamWriter(logFile, true))) {
				out.write(line);
				out.newLine();
			} catch (Exception e) {
				// A failed log write must not stop the sync, so the message falls back to stderr.
				System.err.println("AutoSync log: " + message);
			}
		}
	}

	/** The folder in the cloud: Prefs.s_autoSyncFilePath, else PimlicalAutoSync. */
	public static String getCloudFolderName() {
		// e.g. " \Backups\Pim\ " gives "Backups/Pim"; a blank preference gives the default folder.
		String folder = Prefs.getString(Prefs.s_autoSyncFilePath).trim().replace('\\', '/');
		while (folder.startsWith("/"))
			folder = folder.substring(1);
		while (folder.endsWith("/"))
			folder = folder.substring(0, folder.length() - 1);
		return folder.length() == 0 ? DEFAULT_CLOUD_FOLDER : folder;
	}

	static File getStagingFolder() {
		// The staging folder always has the default name, whatever cloud folder is chosen.
		return new File(Prefs.userPath + DEFAULT_CLOUD_FOLDER);
	}

	public static boolean isDropboxAuthorized() {
		Object token = MoreCommands.getSavedObjectArrayElement(MoreCommands.DROPBOX_ACCESS_TOKEN, "");
		return token instanceof String && ((String) token).length() > 0;
	}

	/**
	 * Called by the main window's timer: starts a cycle in the background when AutoSync is on
	 * (a frequency above 0 and DropBox authorized) and the frequency has passed since the last one
	 * (MoreCommands.LAST_AUTOSYNC_CHECK, which the preferences also set to bring a cycle forward).
	 */
	public static boolean checkForAutoSync() {
		int frequency = Prefs.getInt(Prefs.i_autoSyncFrequency);
		// No cycle starts while one is running or while SyncDialog reports its own sync running.
		if (frequency <= 0 || autoSyncThread != null || !isDropboxAuthorized() || SyncDialog.isSyncRunning())
			return false;
		Object last = MoreCommands.getSavedObjectArrayElement(MoreCommands.LAST_AUTOSYNC_CHECK, 0L);
		// A missing or non-Long saved value counts as 0, so the first check starts a cycle at
		// once.
		long lastCheck = (last instanceof Long) ? (Long) last : 0L;
		// e.g. a frequency of 900 waits 900000 ms; 1000L keeps the product in long arithmetic.
		if (DateType.getMilliseconds() - lastCheck < frequency * 1000L)
			return false;
		return startAutoSync();
	}

	/** Starts a cycle now on a background thread (false when one is running already). */
	public static synchronized boolean startAutoSync() {
		// The method is synchronized so two callers cannot both see null here and start two
		// threads.
		if (autoSyncThread != null)
			return false;
		autoSyncThread = new Thread(new Runnable() {
			public void run() {
				try {
					performAutoSync();
				} finally {
					// Cleared in finally, so a cycle that throws does not block every later one.
					autoSyncThread = null;
				}
			}
		}, "AutoSync");
		// A daemon thread does not keep the program alive at exit.
		autoSyncThread.setDaemon(true);
		autoSyncThread.start();
		return true;
	}

	/**
	 * One cycle, on the caller's thread: logs in to DropBox (asking for the authorization the
	 * first time), then syncs each chosen file. MoreCommands.autoSyncActive is set while it runs.
	 */
	public static boolean performAutoSync() {
		// A second call while a cycle runs returns at once without syncing.
		if (MoreCommands.autoSyncActive)
			return false;
		MoreCommands.autoSyncActive = true;
		// Stamped before any work, so a failing cycle waits a full period before the next try
		// instead of retrying at every timer tick.
		setSaved(MoreCommands.LAST_AUTOSYNC_CHECK, DateType.getMilliseconds());
		new File(Prefs.userPath + FileSystemPaths.AUTOSYNC_LOG_CURRENT_FILENAME + FileSystemPaths.LOGFILE_EXTENSION_WITH_DOT).delete();
		// Options are matched as lower-case substrings.
		String options = Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase();
		syncDebugLog("AutoSync started on " + getAutoSyncDeviceName() + ": " + options);
		// itemsTaken is static; syncFile adds to it for each file.
		itemsTaken = 0;
		boolean ok = true;
		try {
			JavaDropbox dropbox = new JavaDropbox();
			if (dropbox.authDropbox() == null) {
				syncDebugLog("AutoSync: no connection to DropBox");
				return false;
			}
			JavaDropbox.dropBoxFolder = getCloudFolderName();
			syncDebugLog("Connected to DropBox (" + JavaDropbox.dropBoxAccountName + "), folder /" + JavaDropbox.dropBoxFolder);
			getStagingFolder().mkdirs();
			Properties state = readState();
			boolean calendar = options.contains("calendar");
			boolean tasks = options.contains("tasks");
			if (calendar || tasks) {
				// Unsaved calendar edits are written to disk first, so the file compared and
				// uploaded holds them.
				SyncDialog.runOnEventThread(new Runnable() {
					public void run() {
						if (ReadWriteCalendar.calendarDatabaseWasModified)
							ReadWriteCalendar.writeLocalCalendarFile(false);
					}
				});
				File calendarFile = new File(Prefs.userPath + FileSystemPaths.PIMLICAL_CALENDARS_FOLDER + FileSystemPaths.osFilePathSeparator
						+ Prefs.getString(Prefs.s_currentLocalCalendar) + FileSystemPaths.DATAFILE_EXTENSION_WITH_DOT);
				// &= lets the remaining files sync even after one fails.
				ok &= syncFile(dropbox, state, calendarFile, MoreCommands.LAST_SYNC_OF_CALENDARS, calendar, tasks);
			}
			if (options.contains("contacts")) {
				File contactsFile = new File(Prefs.userPath + FileSystemPaths.PIMLICAL_CONTACTS_FOLDER, FileSystemPaths.CONTACTS_DATABASE_NAME
						+ FileSystemPaths.DATAFILE_EXTENSION_WITH_DOT);
				ok &= syncFile(dropbox, state, contactsFile, MoreCommands.LAST_SYNC_OF_CONTACTS, false, false);
			}
			if (options.contains("memos")) {
				File memosFile = new File(Prefs.userPath + FileSystemPaths.PIMLICAL_MEMOS_FOLDER, FileSystemPaths.MEMOS_DATABASE_NAME
						+ FileSystemPaths.DATAFILE_EXTENSION_WITH_DOT);
				ok &= syncFile(dropbox, state, memosFile, MoreCommands.LAST_SYNC_OF_MEMOS, false, false);
			}
			// Written even when a file failed, so the time stamps of the files that did sync are
			// kept.
			writeState(state);
			if (ok)
				setSaved(MoreCommands.LAST_SUCCESSFUL_AUTOSYNC, DateType.getMilliseconds());
			syncDebugLog("AutoSync " + (ok ? "finished" : "ended with errors") + ", " + itemsTaken + " item(s) taken from the cloud");
			if (itemsTaken > 0) {
				// The view cache is dropped so the items taken appear on the next repaint.
				FilterItemsForView.cacheArray = null;
				PimlicalView.repaintMainScreen();
				PimlicalView.postDelayedTextOnMainScreen("AutoSync: " + itemsTaken + " item(s) from the cloud");
			}
			return ok;
		} catch (Exception e) {
			ReadWriteCalendar.writeErrorFile("performAutoSync()", "AutoSync failed", e);
			syncDebugLog("AutoSync failed: " + e);
			return false;
		} finally {
			// Cleared on every exit path, including the early return when DropBox is not reached.
			MoreCommands.autoSyncActive = false;
		}
	}

	/**
	 * Syncs one file with its copy in the cloud folder. The copy kept in the staging folder tells
	 * whether the file changed here; the cloud's time stamp at the last sync tells whether it
	 * changed there.
	 */
	private static boolean syncFile(JavaDropbox dropbox, Properties state, File local, int syncSlot,
			boolean calendar, boolean tasks) throws Exception {
		String name = local.getName();
		File lastSynced = new File(getStagingFolder(), name);
		// A file with no entry counts as last synced at 0, so a copy already in the cloud counts
		// as changed there on the first cycle.
		long lastRemote = Long.parseLong(state.getProperty(name, "0"));
		boolean remoteExists = dropbox.dropboxFileExists(name);
		long remoteTime = remoteExists ? dropbox.dropboxFileModifiedTime(name) : 0L;
		// A missing local file never counts as changed here.
		boolean localChanged = local.isFile() && !sameContents(local, lastSynced);
		// Stamps are compared for equality, not order, so device clocks do not matter.
		boolean remoteChanged = remoteExists && remoteTime != lastRemote;
		syncDebugLog(name + ": " + (localChanged ? "changed here" : "unchanged here") + ", "
				+ (!remoteExists ? "not in the cloud" : remoteChanged ? "changed in the cloud" : "unchanged in the cloud"));
		if (remoteChanged) {
			File incoming = new File(new File(getStagingFolder(), INCOMING_FOLDER), name);
			incoming.getParentFile().mkdirs();
			if (!dropbox.downloadFromDropbox(incoming)) {
				syncDebugLog(name + ": download failed");
				return false;
			}
			int taken = mergeDownloadedFile(incoming, local, localChanged, calendar, tasks);
			itemsTaken += taken;
			syncDebugLog(name + ": downloaded, " + taken + " item(s) taken");
			// Only the cloud changed: the local file now holds what was taken, so it is recorded
			// as synced without uploading. When both sides changed, the merged local file falls
			// through to the upload below.
			if (!localChanged) {
				// The staging copy becomes the new baseline for the next cycle's "changed here"
				// test.
				copyFile(local, lastSynced);
				state.setProperty(name, Long.toString(remoteTime));
				SyncDialog.setSyncTime(syncSlot);
				return true;
			}
		} else if (!localChanged && remoteExists) {
			return true;
		}
		// No local file (never created on this device): nothing to upload.
		if (!local.isFile())
			return true;
		if (!uploadFile(dropbox, local)) {
			syncDebugLog(name + ": upload failed");
			return false;
		}
		copyFile(local, lastSynced);
		// The stamp is read after this upload, so the next cycle does not take it for a change
		// made elsewhere.
		state.setProperty(name, Long.toString(dropbox.dropboxFileModifiedTime(name)));
		SyncDialog.setSyncTime(syncSlot);
		syncDebugLog(name + ": uploaded (" + local.length() + " bytes)");
		return true;
	}

	/**
	 * Takes the downloaded copy into the local file: calendar items are merged into the calendar
	 * in memory; contacts and memos replace an unchanged local file, and are merged by unique ID
	 * (the cloud's record wins) into a changed one. Returns the number of items taken.
	 */
	static int mergeDownloadedFile(final File incoming, File local, boolean localChanged, final boolean calendar, final boolean tasks)
			throws Exception {
		if (calendar || tasks) {
			final int[] taken = {0};
			final Exception[] failure = {null};
			// A Runnable cannot throw or return, so the count and any exception come back through
			// one-element arrays.
			SyncDialog.runOnEventThread(new Runnable() {
				public void run() {
					try {
						taken[0] = SyncDialog.mergeCalendarRecords(SyncDialog.readCalendarRecords(incoming, true, true), calendar, tasks);
						if (taken[0] > 0)
							ReadWriteCalendar.writeLocalCalendarFile(false);
					} catch (Exception e) {
						failure[0] = e;
					}
				}
			});
			// Rethrown here, so a merge failure reaches performAutoSync's handler on this thread.
			if (failure[0] != null)
				throw failure[0];
			return taken[0];
		}
		int taken;
		// Local file unchanged or missing: the downloaded copy replaces it and all its records
		// count as taken.
		if (!localChanged || !local.isFile()) {
			local.getParentFile().mkdirs();
			copyFile(incoming, local);
			taken = SyncDialog.countRecords(local);
		} else {
			// The updates file sits beside the local file; its name has UPDATES_TAG inserted
			// before the data extension.
			File updates = new File(local.getParentFile(), local.getName().replace(FileSystemPaths.DATAFILE_EXTENSION_WITH_DOT,
					FileSystemPaths.UPDATES_TAG + FileSystemPaths.DATAFILE_EXTENSION_WITH_DOT));
			taken = SyncDialog.appendRecordsAsUpdates(incoming, updates);
		}
		// Any file that is not the contacts database is reloaded as memos.
		if (local.getName().startsWith(FileSystemPaths.CONTACTS_DATABASE_NAME))
			LocalContactsDialog.readLocalContactsFile();
		else
			LocalMemosDialog.readLocalMemosFile();
		return taken;
	}

	/** Uploads under a temporary name, then replaces the cloud's copy with it. */
	private static boolean uploadFile(JavaDropbox dropbox, File local) throws IOException {
		String name = local.getName();
		// e.g. "Memos.dat" gives the base "Memos"; adding the device name keeps each device's
		// temporary file apart in the cloud.
		String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		File outgoing = new File(new File(getStagingFolder(), OUTGOING_FOLDER), base + "_" + getAutoSyncDeviceName() + FileSystemPaths.TEMPORARY_EXTENSION_WITH_DOT);
		outgoing.getParentFile().mkdirs();
		copyFile(local, outgoing);
		try {
			// A temporary file left by an interrupted earlier upload is removed first.
			if (dropbox.dropboxFileExists(outgoing.getName()))
				dropbox.dropboxDelete(outgoing.getName());
			if (!dropbox.uploadToDropbox(outgoing))
				return false;
			// The old copy is deleted only once the upload succeeded, so a failed upload leaves it
			// in place.
			if (dropbox.dropboxFileExists(name))
				dropbox.dropboxDelete(name);
			return dropbox.renameDropboxFile(outgoing, local);
		} finally {
			// The local temporary copy is removed whatever the outcome.
			outgoing.delete();
		}
	}

	private static boolean sameContents(File a, File b) throws IOException {
		// Different sizes, or no staging copy at all, mean different contents without reading
		// either file.
		if (!b.isFile() || a.length() != b.length())
			return false;
		return Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
	}

	private static void copyFile(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static Properties readState() {
		Properties state = new Properties();
		File file = new File(getStagingFolder(), STATE_FILE);
		if (file.isFile()) {
			try (FileInputStream in = new FileInputStream(file)) {
				state.load(in);
			} catch (IOException e) {
				// An empty state makes every copy in the cloud count as changed, so all of them
				// are downloaded and merged.
				syncDebugLog("AutoSync state unreadable, starting afresh: " + e);
			}
		}
		return state;
	}

	private static void writeState(Properties state) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(getStagingFolder(), STATE_FILE))) {
			state.store(out, "AutoSync: the cloud's time stamp of each file at its last sync");
		}
	}

	private static void setSaved(int slot, long value) {
		MoreCommands.getSavedObjectArrayElement(slot, value);
		MoreCommands.savedObjectArray[slot] = value;
	}
}
