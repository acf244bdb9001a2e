package GaldeVan;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.AutoSync;
import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.FilterItemsForView;
import BraviVan.HttpServer;
import BraviVan.MTPSupport;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.UniqueIDType;

import MiviVio.LocalContactsDialog;
import MiviVio.LocalMemosDialog;

import TaltaDex.FileSystemPaths;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jpmp.device.UsbDevice;
import jpmp.manager.DeviceManager;

/**
 * Sync with Pimlical/Android. Over the network (DirectSync) the desktop waits as a server
 * (HttpServer) for the device, takes the files it sends into userPath/Android, merges the device's
 * changes (the _updates files) into the calendar, contacts and memos, then sends back the merged
 * files; HttpServer calls exitSyncDialog from its transfer thread at the end. Over USB the same
 * files move through MTPSupport. writeLineToLog adds a line to the log the window shows (also
 * while no window is open); the log of each sync is kept in PimlicalLocalSync.log.
 */
public class SyncDialog extends javax.swing.JDialog {

	public static int androidPreferenceFilesCopied = 0;
	public static boolean updateDeviceCalendar = false;
	public static boolean updateServerContacts = false;
	public static boolean updateServerMemos = false;
	public static boolean updateServerFolders = false;
	public static File[] listOfUpdatedFilesToCopyBack = new File[0];
	/** Sent to the device in the sync options block (0 = normal two-way sync). */
	public static int syncOption = 0;

	public static final String[] SYNC_OPTIONS = {"Calendar", "Tasks", "Contacts", "Memos", "Preferences", "Folders"};
	/** Left on the device at the end of a USB sync: tells Pimlical/Android that its files were replaced. */
	public static final String NOTIFY_FILE = "PimlicalDesktopSync.txt";
	public static final String DEVICE_FOLDER = FileSystemPaths.FULL_SCOPED_STORAGE_FOLDER_PATH + "/";
	private static final int MAX_LOG_CHARACTERS = 200000;
	private static final long WAIT_FOR_DEVICE_MILLIS = 40000L;

	private static final StringBuilder logText = new StringBuilder();
	/**
	 * Offset in logText where the current sync's lines begin.
	 */
	private static int syncLogStart = 0;
	private static SyncDialog syncDialogInstance = null;
	/**
	 * volatile because these are read by worker threads and set on others.
	 */
	private static volatile boolean syncRunning = false;
	private static volatile boolean cancelled = false;
	private static volatile boolean usbSync = false;
	private static int itemsFromDevice = 0;
	private static boolean useUsb = false;

	public SyncDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		syncDialogInstance = this;
		initComponents();
		try {
			DialogSizes.setDialogSize(this, DialogSizes.SYNC_DIALOG_SIZE);
		} catch (Exception e) {
		}
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonStart);
		// A sync started before this window was opened is still shown as running.
		if (syncRunning) {
			showRunning(true);
		}
	}

	private void initComponents() {
		setTitle("Sync with Pimlical/Android");
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		String options = Prefs.getString(Prefs.s_directSyncOptions).toLowerCase();
		JPanel what = new JPanel();
		what.add(new JLabel("Sync:"));
		jCheckBoxOptions = new JCheckBox[SYNC_OPTIONS.length];
		for (int ix = 0; ix < SYNC_OPTIONS.length; ix++) {
			// Checked when the saved options contain the name, ignoring case.
			jCheckBoxOptions[ix] = new JCheckBox(SYNC_OPTIONS[ix], options.contains(SYNC_OPTIONS[ix].toLowerCase()));
			what.add(jCheckBoxOptions[ix]);
		}
		JPanel how = new JPanel();
		how.add(new JLabel("Using:"));
		jRadioNetwork = new JRadioButton("Network (DirectSync)", !useUsb);
		jRadioUsb = new JRadioButton("USB cable", useUsb);
		ButtonGroup group = new ButtonGroup();
		group.add(jRadioNetwork);
		group.add(jRadioUsb);
		how.add(jRadioNetwork);
		how.add(jRadioUsb);
		jLabelAddress = new JLabel(" ");
		how.add(jLabelAddress);
		jRadioNetwork.addActionListener(e -> showHowHint());
		jRadioUsb.addActionListener(e -> showHowHint());
		JPanel top = new JPanel(new GridLayout(2, 1));
		top.add(what);
		top.add(how);

		jTextAreaLog = new JTextArea(16, 70);
		jTextAreaLog.setEditable(false);
		synchronized (SyncDialog.class) {
			jTextAreaLog.setText(logText.toString());
		}
		jProgressBar = new JProgressBar();
		jProgressBar.setStringPainted(false);
		jLabelStatus = new JLabel(lastSyncText());
		jButtonStart = new JButton("Start Sync");
		jButtonClose = new JButton("Close");
		jButtonStart.addActionListener(e -> handleStartButton());
		jButtonClose.addActionListener(e -> dispose());
		JPanel status = new JPanel(new GridLayout(2, 1));
		status.add(jProgressBar);
		status.add(jLabelStatus);
		JPanel buttons = new JPanel();
		buttons.add(jButtonStart);
		buttons.add(jButtonClose);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(status, BorderLayout.CENTER);
		bottom.add(buttons, BorderLayout.EAST);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(jTextAreaLog), BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		showHowHint();
		pack();
	}

	private void showHowHint() {
		if (jRadioUsb.isSelected()) {
			jLabelAddress.setText("(connect the device by USB, then press Start)");
		} else {
			jLabelAddress.setText("(on the device, DirectSync to " + getDesktopAddress() + ", port " + getSyncPort() + ")");
		}
	}

	private static String lastSyncText() {
		Object last = MoreCommands.getSavedObjectArrayElement(MoreCommands.LAST_SYNC_OF_CALENDARS, 0L);
		// Stored in milliseconds by setSyncTime and given in seconds to the conversion. 0 or a
		// non-Long means no sync yet.
		if (!(last instanceof Long) || (Long) last <= 0) {
			return "Choose what to sync and how, then press Start.";
		}
		return "Last sync: " + DateType.convertUTCSecondsToDateTypeInCurrentTimezone((Long) last / 1000L).fullDateAndTimeString();
	}

	/** The address the device connects to: the one set in the preferences, else this computer's. */
	public static String getDesktopAddress() {
		String ip = Prefs.getString(Prefs.s_useThisIPAddress);
		// An empty preference means this computer's own address is used.
		if (ip.length() > 0) {
			return ip;
		}
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return "this computer";
		}
	}

	public static int getSyncPort() {
		return Prefs.preferenceExists(Prefs.i_portNumberForNetworkSync) ? Prefs.getInt(Prefs.i_portNumberForNetworkSync)
				: HttpServer.PORT_PA_TO_PD;
	}

	/** The chosen options, as Prefs.s_directSyncOptions holds them ("Calendar,Tasks,..."). */
	private String selectedOptions() {
		String result = "";
		for (int ix = 0; ix < jCheckBoxOptions.length; ix++) {
			if (jCheckBoxOptions[ix].isSelected()) {
				// For example, Calendar and Memos checked give "Calendar,Memos".
				result += (result.length() > 0 ? "," : "") + SYNC_OPTIONS[ix];
			}
		}
		return result;
	}

	private void handleStartButton() {
		if (syncRunning) {
			return;
		}
		final String options = selectedOptions();
		if (options.length() == 0) {
			DMB.displayMsgBox(this, "Select at least one thing to sync", "Sync", 2);
			return;
		}
		// Static, so a window opened later preselects the same way.
		useUsb = jRadioUsb.isSelected();
		if (useUsb) {
			showRunning(true);
			// For USB the window is shown as running first. runUsbSync itself sets syncRunning and
			// turns away a second sync.
			Thread worker = new Thread(() -> runUsbSync(options), "USBSync");
			worker.setDaemon(true);
			worker.start();
		} else if (startNetworkSync(options)) {
			showRunning(true);
		}
	}

	private void showRunning(boolean running) {
		jButtonStart.setEnabled(!running);
		for (JCheckBox box : jCheckBoxOptions) {
			box.setEnabled(!running);
		}
		jRadioNetwork.setEnabled(!running);
		jRadioUsb.setEnabled(!running);
		// Only a network sync has no known length. A USB sync shows its steps.
		jProgressBar.setIndeterminate(running && !usbSync);
		// Close turns into Cancel only where dispose can really cancel, which is the network sync.
		jButtonClose.setText(running && !usbSync ? "Cancel" : "Close");
	}

	/** Shows a step of the sync in the window (from any thread); total 0 means "unknown". */
	private static void showProgress(final String text, final int done, final int total) {
		final SyncDialog dialog = syncDialogInstance;
		if (dialog == null) {
			return;
		}
		SwingUtilities.invokeLater(() -> {
			dialog.jLabelStatus.setText(text);
			// A total of 0 leaves the bar as it was.
			if (total > 0) {
				dialog.jProgressBar.setIndeterminate(false);
				dialog.jProgressBar.setMaximum(total);
				dialog.jProgressBar.setValue(done);
			}
		});
	}

	private static void startLog(String how, String options) {
		synchronized (SyncDialog.class) {
			// endSync saves only the text from here on into the sync log file.
			syncLogStart = logText.length();
		}
		itemsFromDevice = 0;
		writeLineToLog("---- " + how + " sync started " + DateType.getDateTimeRightNow().fullDateAndTimeString() + ": " + options);
	}

	// ---------------------------------------------------------------------------------------------
	// DirectSync over the network
	// ---------------------------------------------------------------------------------------------

	/**
	 * Starts a DirectSync: the options are kept in Prefs.s_directSyncOptions (HttpServer sends them
	 * to the device), the server starts listening and a worker waits for the device's files.
	 * False when a sync is running already or the server could not be started.
	 */
	public static boolean startNetworkSync(String options) {
		if (syncRunning) {
			return false;
		}
		// Preferences are written only when the options really changed (case is ignored).
		if (!options.equalsIgnoreCase(Prefs.getString(Prefs.s_directSyncOptions))) {
			Prefs.setObject(Prefs.s_directSyncOptions, options);
			Prefs.markPreferencesChanged();
		}
		// a socket left open by an earlier sync is closed by the first call
		if (!HttpServer.proceedWithSync() && !HttpServer.proceedWithSync()) {
			writeLineToLog("The sync connection could not be opened - press Start again.");
			return false;
		}
		// Set only once the server is listening. A failed start leaves no sync running.
		syncRunning = true;
		cancelled = false;
		usbSync = false;
		startLog("DirectSync", options);
		writeLineToLog("Waiting for the device at " + getDesktopAddress() + ", port " + getSyncPort() + "...");
		showProgress("Waiting for the device (start DirectSync on it now)...", 0, 0);
		// Lowercased because the merge tests for lowercase names.
		final String chosen = options.toLowerCase();
		Thread worker = new Thread(() -> runNetworkSync(chosen), "DirectSync");
		worker.setDaemon(true);
		worker.start();
		return true;
	}

	public static boolean isSyncRunning() {
		return syncRunning;
	}

	/** Runs on the worker thread: waits for the files from the device, merges them, sends the answer. */
	private static void runNetworkSync(String options) {
		boolean receiving = false;
		// Polls every 100 ms with no time limit. Only a completed transfer or a cancel (dispose
		// sets cancelled) ends the wait.
		while (!HttpServer.fileTransferToDesktopComplete && !cancelled) {
			if (HttpServer.transferringFiles && !receiving) {
				receiving = true;
				writeLineToLog("Device connected, receiving its files...");
				showProgress("Receiving files from the device...", 0, 0);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		if (cancelled) {
			// Dispose has already closed the sockets and ended the sync.
			return;
		}
		if (HttpServer.errorStr != null && HttpServer.errorStr.length() > 0) {
			writeLineToLog("Sync failed: " + HttpServer.errorStr);
			HttpServer.closeSockets();
			endSync(false);
			return;
		}
		try {
			logReceivedFiles();
			if (HttpServer.clockDiscrepancy != null) {
				writeLineToLog(HttpServer.clockDiscrepancy);
			}
			showProgress("Merging the device's changes...", 0, 0);
			mergeFromDevice(options);
		} catch (Exception e) {
			ReadWriteCalendar.writeErrorFile("SyncDialog.runNetworkSync()", "Merge failed", e);
			writeLineToLog("Merging the device's files failed: " + e);
			// After a failed merge, every flag is false, so none of the merged files are sent back
			// to the device.
			updateDeviceCalendar = updateServerContacts = updateServerMemos = updateServerFolders = false;
		}
		writeLineToLog("Sending files to the device...");
		showProgress("Sending files to the device...", 0, 0);
		// The sync is not ended here. It ends in exitSyncDialog, which HttpServer calls when the
		// transfer is over.
		HttpServer.sendFilesToAndroid();
	}

	private static void logReceivedFiles() {
		for (String folder : new String[] {"PimlicalCalendars", "PimlicalContacts", "PimlicalMemos"}) {
			File[] files = new File(getAndroidFolder(), folder).listFiles();
			for (int ix = 0; files != null && ix < files.length; ix++) {
				// .tmp files are not listed.
				if (files[ix].isFile() && !files[ix].getName().endsWith(".tmp")) {
					writeLineToLog("From the device: " + folder + "/" + files[ix].getName() + " (" + files[ix].length() + " bytes)");
				}
			}
		}
		if (androidPreferenceFilesCopied > 0) {
			writeLineToLog("From the device: " + androidPreferenceFilesCopied + " preference file(s), kept in Android/PimlicalPreferences");
		}
	}

	/**
	 * Merges what the device sent (userPath/Android/...) into the desktop's files and sets the
	 * flags that tell HttpServer what to send back.
	 */
	static void mergeFromDevice(String options) throws Exception {
		boolean calendar = options.contains("calendar");
		boolean tasks = options.contains("tasks");
		// Every flag is reset on each merge so that no value from an earlier sync is sent.
		updateDeviceCalendar = false;
		if (calendar || tasks) {
			File updates = getDeviceCalendarFile(FileSystemPaths.UPDATES_TAG);
			int merged = mergeCalendarUpdates(updates, getDeviceCalendarFile(""), calendar, tasks);
			itemsFromDevice += merged;
			writeLineToLog("Calendar: " + merged + " item(s) added or changed from the device");
			updateDeviceCalendar = prepareDeviceCalendar();
		}
		// Set from the option alone, so contacts go back even when the device sent no changes.
		updateServerContacts = options.contains("contacts");
		if (updateServerContacts) {
			int merged = mergeRecordFiles(FileSystemPaths.PIMLICAL_CONTACTS_FOLDER, FileSystemPaths.CONTACTS_DATABASE_NAME);
			// -1 means nothing came, so the contacts are not read again.
			if (merged >= 0) {
				LocalContactsDialog.readLocalContactsFile();
			}
			writeLineToLog("Contacts: " + Math.max(merged, 0) + " change(s) from the device");
		}
		updateServerMemos = options.contains("memos");
		if (updateServerMemos) {
			int merged = mergeRecordFiles(FileSystemPaths.PIMLICAL_MEMOS_FOLDER, FileSystemPaths.MEMOS_DATABASE_NAME);
			if (merged >= 0) {
				LocalMemosDialog.readLocalMemosFile();
			}
			writeLineToLog("Memos: " + Math.max(merged, 0) + " change(s) from the device");
		}
		updateServerFolders = false;
		listOfUpdatedFilesToCopyBack = new File[0];
		if (options.contains("folders")) {
			int copied = copyFolderFilesFromDevice();
			if (copied > 0) {
				writeLineToLog("Folders: " + copied + " file(s) taken from the device");
			}
			// This is computed after the copy from the device. Files just taken keep the device's
			// time and are not listed.
			listOfUpdatedFilesToCopyBack = getUpdatedFolderFiles();
			updateServerFolders = listOfUpdatedFilesToCopyBack.length > 0;
			writeLineToLog("Folders: " + listOfUpdatedFilesToCopyBack.length + " file(s) to send to the device");
		}
	}

	// ---------------------------------------------------------------------------------------------
	// USB (MTP)
	// ---------------------------------------------------------------------------------------------

	/**
	 * A whole USB sync (runs on a worker thread, or on the caller's in a test): for each chosen
	 * kind the device's files come in through MTPSupport, its changes are merged and the merged
	 * files go back, and the device's updates files are removed. Preferences and folders are not
	 * moved over USB. Returns true when everything chosen was moved.
	 */
	public static boolean runUsbSync(String options) {
		if (syncRunning) {
			return false;
		}
		syncRunning = true;
		cancelled = false;
		usbSync = true;
		if (!options.equalsIgnoreCase(Prefs.getString(Prefs.s_directSyncOptions))) {
			Prefs.setObject(Prefs.s_directSyncOptions, options);
			Prefs.markPreferencesChanged();
		}
		startLog("USB", options);
		options = options.toLowerCase();
		boolean ok = true;
		try {
			// Only -1 (no device) stops the sync here. A missing folder is handled per kind below.
			if (deviceFileStatus(DEVICE_FOLDER) < 0) {
				writeLineToLog("No USB device found - connect the device (with Pimlical/Android installed) and try again.");
				endSync(false);
				return false;
			}
			boolean calendar = options.contains("calendar") || options.contains("tasks");
			// For example, calendar plus contacts gives 3 + 2 = 5 steps. "Done" fills the bar even
			// when a step was skipped.
			int steps = (calendar ? 3 : 0) + (options.contains("contacts") ? 2 : 0) + (options.contains("memos") ? 2 : 0);
			int step = 0;
			String calendarName = Prefs.getString(Prefs.s_currentLocalCalendar);
			if (calendar && !cancelled) {
				String devicePath = DEVICE_FOLDER + "PimlicalCalendars/" + calendarName + ".dat";
				// Anything but 0 (no file, no folder, no device) creates a new calendar.
				if (deviceFileStatus(devicePath) != 0) {
					writeLineToLog("The device has no calendar " + calendarName + " yet: creating it");
					getDeviceCalendarFile("").getParentFile().mkdirs();
					MTPSupport.createNewCalendar(calendarName);
				}
				showProgress("Copying the calendar from the device...", step++, steps);
				File deviceCalendar = getDeviceCalendarFile("");
				if (MTPSupport.testforMTPDevice(deviceCalendar.getPath(), calendarName)) {
					showProgress("Merging the device's calendar changes...", step++, steps);
					int merged = mergeCalendarUpdates(getDeviceCalendarFile(FileSystemPaths.UPDATES_TAG), deviceCalendar,
							options.contains("calendar"), options.contains("tasks"));
					itemsFromDevice += merged;
					writeLineToLog("Calendar: " + merged + " item(s) added or changed from the device");
					if (prepareDeviceCalendar()) {
						// The notify file is written before the copy back, which is given its
						// name.
						writeNotifyFile();
						showProgress("Copying the calendar to the device...", step++, steps);
						// "&=" keeps a failure from an earlier step.
						ok &= MTPSupport.copyCalendarFileBackToMTPDevice(deviceCalendar.getPath(), NOTIFY_FILE);
						writeLineToLog("Calendar sent to the device");
					}
				} else {
					writeLineToLog("The calendar could not be copied from the device");
					ok = false;
				}
			}
			if (options.contains("contacts") && !cancelled) {
				showProgress("Copying contacts from the device...", step++, steps);
				ok &= usbRecordFile(FileSystemPaths.PIMLICAL_CONTACTS_FOLDER, FileSystemPaths.CONTACTS_DATABASE_NAME);
				showProgress("Copying contacts to the device...", step++, steps);
			}
			if (options.contains("memos") && !cancelled) {
				showProgress("Copying memos from the device...", step++, steps);
				ok &= usbRecordFile(FileSystemPaths.PIMLICAL_MEMOS_FOLDER, FileSystemPaths.MEMOS_DATABASE_NAME);
				showProgress("Copying memos to the device...", step++, steps);
			}
			if (options.contains("preferences") || options.contains("folders")) {
				writeLineToLog("Preferences and folders are synced over the network only");
			}
			showProgress("Done", steps, steps);
		} catch (Exception e) {
			ReadWriteCalendar.writeErrorFile("SyncDialog.runUsbSync()", "USB sync failed", e);
			writeLineToLog("USB sync failed: " + e);
			ok = false;
		}
		endSync(ok);
		return ok;
	}

	/** Contacts or memos over USB: in from the device, merge, and the desktop's merged file back out. */
	private static boolean usbRecordFile(String folder, String baseName) throws Exception {
		String devicePath = DEVICE_FOLDER + folder + "/" + baseName + ".dat";
		long status = deviceFileStatus(devicePath);
		// A device with no folder for this kind counts as success, since there is nothing to move.
		if (status == 3L) {
			writeLineToLog(baseName + ": the device has no " + folder + " folder");
			return true;
		}
		File deviceCopy = new File(new File(getAndroidFolder(), folder), baseName + ".dat");
		// For 0 the file is there and is copied in. Otherwise (2, or -1 with no device), the local
		// copy folder is emptied so that files left by an earlier sync are not merged again.
		if (status == 0L) {
			boolean in = folder.equals(FileSystemPaths.PIMLICAL_CONTACTS_FOLDER) ? MTPSupport.copyContactsFromAndroid(deviceCopy.getPath())
					: MTPSupport.copyMemosFromAndroid(deviceCopy.getPath());
			if (!in) {
				writeLineToLog(baseName + ": could not be copied from the device");
				return false;
			}
		} else {
			clearFolder(deviceCopy.getParentFile());
		}
		int merged = mergeRecordFiles(folder, baseName);
		if (merged >= 0) {
			if (folder.equals(FileSystemPaths.PIMLICAL_CONTACTS_FOLDER)) {
				LocalContactsDialog.readLocalContactsFile();
			} else {
				LocalMemosDialog.readLocalMemosFile();
			}
		}
		writeLineToLog(baseName + ": " + Math.max(merged, 0) + " change(s) from the device");
		File desktopFile = new File(Prefs.userPath + folder, baseName + ".dat");
		// With no desktop file there is nothing to send back. This counts as success.
		if (!desktopFile.isFile()) {
			return true;
		}
		boolean out;
		if (folder.equals(FileSystemPaths.PIMLICAL_CONTACTS_FOLDER)) {
			// MTPSupport finds the contacts file beside the calendars folder of the path it is given
			out = MTPSupport.copyContactsFilesToAndroid(Prefs.userPath + FileSystemPaths.PIMLICAL_CALENDARS_FOLDER
					+ FileSystemPaths.osFilePathSeparator + Prefs.getString(Prefs.s_currentLocalCalendar) + ".dat");
		} else {
			out = MTPSupport.copyMemosFilesToAndroid(desktopFile.getPath());
		}
		writeLineToLog(baseName + (out ? ": sent to the device" : ": could not be sent to the device"));
		return out;
	}

	/**
	 * What the device holds at this path: 0 the file is there, 2 no such file, 3 no such folder,
	 * -1 no device.
	 */
	static long deviceFileStatus(String devicePath) {
		try {
			DeviceManager dm = DeviceManager.getInstance();
			dm.createInstance();
			dm.scanDevices();
			Iterator<String> it = dm.getDeviceList().keySet().iterator();
			if (!it.hasNext()) {
				return -1L;
			}
			// Only the first device in the list is asked.
			UsbDevice device = (UsbDevice) dm.getDeviceList().get(it.next());
			long result = device.existFile(devicePath);
			dm.releaseInstance();
			return result;
		} catch (Throwable e) {
			ReadWriteCalendar.writeErrorFile("SyncDialog.deviceFileStatus()", "No device manager: " + e.getMessage(), null);
			return -1L;
		}
	}

	private static void writeNotifyFile() throws IOException {
		File notify = new File(Prefs.userPath + NOTIFY_FILE);
		try (BufferedWriter out = new BufferedWriter(ReadWriteCalendar.getOutputStreamWriter(notify, false))) {
			out.write("Synced by " + AutoSync.getAutoSyncDeviceName() + " at " + DateType.getDateTimeRightNow().fullDateAndTimeString());
			out.newLine();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Merging what came from the device
	// ---------------------------------------------------------------------------------------------

	static File getAndroidFolder() {
		return new File(Prefs.userPath + FileSystemPaths.ANDROID_FOLDER);
	}

	/** The device's copy of the current calendar in userPath/Android/PimlicalCalendars ("" or "_updates"). */
	static File getDeviceCalendarFile(String suffix) {
		return new File(new File(getAndroidFolder(), FileSystemPaths.PIMLICAL_CALENDARS_FOLDER),
				Prefs.getString(Prefs.s_currentLocalCalendar) + suffix + FileSystemPaths.DATAFILE_EXTENSION_WITH_DOT);
	}

	/**
	 * Applies the device's updates file (the items changed on the device since the last sync) to
	 * the calendar in memory and writes the calendar when something changed. Returns the number of
	 * items added or changed.
	 */
	static int mergeCalendarUpdates(final File updates, final File deviceCalendar, final boolean calendar, final boolean tasks) throws Exception {
		if (!updates.isFile() || updates.length() == 0) {
			return 0;
		}
		// The arrays carry the count and any exception out of the lambda, which runs on the event
		// thread. The exception is rethrown below on the calling thread.
		final int[] merged = {0};
		final Exception[] failure = {null};
		runOnEventThread(() -> {
			try {
				// The updates file is assumed to use the same format as the device's main calendar
				// file. With no main file, the descriptor format is assumed.
				boolean descriptors = !deviceCalendar.isFile() || calendarFileHasDescriptors(deviceCalendar);
				merged[0] = mergeCalendarRecords(readCalendarRecords(updates, false, descriptors), calendar, tasks);
				if (merged[0] > 0) {
					// The calendar is written only when something was taken.
					ReadWriteCalendar.writeLocalCalendarFile(false);
				}
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		return merged[0];
	}

	/**
	 * The device gets the desktop's whole calendar as its new calendar file, and its updates file
	 * (now merged) is dropped, so neither is sent back.
	 */
	static boolean prepareDeviceCalendar() throws Exception {
		runOnEventThread(() -> {
			// Pending changes are written first so that the copy sent to the device includes them.
			if (ReadWriteCalendar.calendarDatabaseWasModified) {
				ReadWriteCalendar.writeLocalCalendarFile(false);
			}
		});
		File desktopCalendar = new File(Prefs.userPath + FileSystemPaths.PIMLICAL_CALENDARS_FOLDER + FileSystemPaths.osFilePathSeparator
				+ Prefs.getString(Prefs.s_currentLocalCalendar) + FileSystemPaths.DATAFILE_EXTENSION_WITH_DOT);
		if (!desktopCalendar.isFile()) {
			writeLineToLog("The desktop has no calendar file to send");
			return false;
		}
		File deviceCalendar = getDeviceCalendarFile("");
		deviceCalendar.getParentFile().mkdirs();
		Files.copy(desktopCalendar.toPath(), deviceCalendar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The merged updates file is deleted so it can neither be merged again nor sent back.
		getDeviceCalendarFile(FileSystemPaths.UPDATES_TAG).delete();
		return true;
	}

	/** True when the calendar file's version (3.4 and later) writes a descriptor byte after each field number. */
	public static boolean calendarFileHasDescriptors(File calendarFile) throws IOException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(calendarFile))) {
			// A file without the flag is treated as the older format. An empty or shorter file
			// throws EOFException (an IOException). For example, 3.4 and 4.0 give true, and 3.3
			// gives false.
			if (in.readInt() != ReadWriteCalendar.INITIAL_FILE_FLAG) {
				return false;
			}
			in.read();
			int major = in.read();
			int minor = in.read();
			return major > 3 || (major == 3 && minor >= 4);
		}
	}

	/**
	 * The records of a calendar file: a main file has the version header and a record count, an
	 * updates file is a plain run of records.
	 */
	public static ArrayList<CALrec> readCalendarRecords(File file, boolean withHeader, boolean hasDescriptors) throws IOException {
		ArrayList<CALrec> records = new ArrayList<CALrec>();
		try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
			int count = -1;
			if (withHeader) {
				// The first int is either INITIAL_FILE_FLAG or, in a file without a version
				// header, the record count itself. Such a file has no descriptors. After the flag
				// come four bytes (skipped, major, minor, skipped) and then the count.
				count = ReadWriteCalendar.read4ByteInt(in);
				hasDescriptors = false;
				if (count == ReadWriteCalendar.INITIAL_FILE_FLAG) {
					in.read();
					int major = in.read();
					int minor = in.read();
					in.read();
					hasDescriptors = major > 3 || (major == 3 && minor >= 4);
					count = ReadWriteCalendar.read4ByteInt(in);
				}
			}
			// Updates files keep count at -1 and are read until the stream runs out. A null record
			// also ends the read.
			while ((count < 0 || records.size() < count) && in.available() > 0) {
				CALrec calRec = ReadWriteCalendar.readCalendarRecordFromCache(in, hasDescriptors);
				if (calRec == null) {
					break;
				}
				ReadWriteCalendar.validateCalendarFields(calRec);
				records.add(calRec);
			}
		}
		return records;
	}

	/**
	 * Puts records from elsewhere into the calendar in memory (call on the event thread): an item
	 * the calendar lacks is added (unless it comes deleted), an item it has is replaced when the
	 * other copy was modified later; a deletion travels as a deleted copy. Tasks are taken only
	 * with the tasks option, other items only with the calendar option. Returns the number taken.
	 */
	public static int mergeCalendarRecords(List<CALrec> incoming, boolean calendar, boolean tasks) {
		int taken = 0;
		for (CALrec calRec : incoming) {
			boolean isTask = calRec.floating != null && calRec.floating.fromTasksDatabase;
			if (isTask ? !tasks : !calendar) {
				continue;
			}
			int recNum = findRecord(calRec.uniqueID);
			if (recNum < 0) {
				// A deletion of an item the desktop never had is dropped.
				if (calRec.deleted) {
					continue;
				}
				ReadWriteCalendar.checkForFixingFloatTaskDates(calRec);
				// A new item from elsewhere never comes in archived.
				calRec.archive = false;
				ReadWriteCalendar.insertRecordIntoCache(calRec);
			} else if (modifiedLater(calRec, ReadWriteCalendar.calGetRecord(recNum))) {
				ReadWriteCalendar.checkForFixingFloatTaskDates(calRec);
				ReadWriteCalendar.calPutRecord(recNum, calRec);
			} else {
				continue;
			}
			taken++;
		}
		if (taken > 0) {
			ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
			// Clearing the cache makes the views filter the changed calendar again.
			FilterItemsForView.cacheArray = null;
		}
		return taken;
	}

	/** The record number of the item with this unique ID (a live copy before a deleted one), or -1. */
	public static int findRecord(UniqueIDType uid) {
		// For example, with a deleted copy at 2 and a live one at 5, the result is 5. With only
		// deleted copies, it is the last of them.
		int found = -1;
		for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
			CALrec calRec = ReadWriteCalendar.calGetRecord(ix);
			if (CalendarRecord.UniqueIDsAreEqual(calRec.uniqueID, uid)) {
				if (!calRec.deleted) {
					return ix;
				}
				found = ix;
			}
		}
		return found;
	}

	private static boolean modifiedLater(CALrec theirs, CALrec mine) {
		// A copy without a date never wins, and a dated copy always beats a desktop copy without
		// one.
		if (theirs.modificationDate == null) {
			return false;
		}
		if (mine.modificationDate == null) {
			return true;
		}
		return theirs.modificationDate.compareDateTimeWith(mine.modificationDate) > 0;
	}

	/**
	 * Contacts or memos from the device (userPath/Android/folder): a desktop without the file takes
	 * the device's, and the device's updates file is added to the desktop's updates file, which the
	 * contacts and memos readers merge. Returns the number of changes, or -1 when nothing came.
	 */
	static int mergeRecordFiles(String folder, String baseName) throws IOException {
		File deviceFolder = new File(getAndroidFolder(), folder);
		File deviceMain = new File(deviceFolder, baseName + FileSystemPaths.DATAFILE_EXTENSION_WITH_DOT);
		File deviceUpdates = new File(deviceFolder, baseName + FileSystemPaths.UPDATES_TAG + FileSystemPaths.DATAFILE_EXTENSION_WITH_DOT);
		File desktopMain = new File(Prefs.userPath + folder, baseName + FileSystemPaths.DATAFILE_EXTENSION_WITH_DOT);
		File desktopUpdates = new File(Prefs.userPath + folder, baseName + FileSystemPaths.UPDATES_TAG + FileSystemPaths.DATAFILE_EXTENSION_WITH_DOT);
		int changes = -1;
		// Without REPLACE_EXISTING this copy cannot overwrite anything. It runs only when the
		// desktop has no main file.
		if (!desktopMain.exists() && deviceMain.isFile()) {
			desktopMain.getParentFile().mkdirs();
			Files.copy(deviceMain.toPath(), desktopMain.toPath());
			writeLineToLog(baseName + ": the desktop had none, the device's file is taken");
			changes = 0;
		}
		if (deviceUpdates.isFile() && deviceUpdates.length() > 0) {
			desktopUpdates.getParentFile().mkdirs();
			// Opened for appending, so desktop updates not yet merged are kept ahead of the
			// device's.
			try (FileOutputStream out = new FileOutputStream(desktopUpdates, true)) {
				Files.copy(deviceUpdates.toPath(), out);
			}
			// For example, a desktop with no file (0) plus 3 device updates gives 3. If nothing
			// came, -1 is returned.
			changes = Math.max(changes, 0) + countUpdateRecords(deviceUpdates);
		}
		return changes;
	}

	/** The number of changes in an updates file (an operation byte, a 4-byte length and the record, each). */
	public static int countUpdateRecords(File updates) throws IOException {
		int count = 0;
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(updates)))) {
			// The layout is an operation byte (read() gives -1 at the end), a 4-byte length and
			// then the record. A record cut short raises EOFException and is not counted.
			while (in.read() >= 0) {
				in.skipNBytes(in.readInt());
				count++;
			}
		} catch (EOFException e) {
		}
		return count;
	}

	/** The number of records in a contacts or memos file (5 header bytes, then a 4-byte count). */
	public static int countRecords(File recordsFile) throws IOException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(recordsFile))) {
			// Any file too short to hold the header counts as 0 records, and a negative count is
			// also read as 0.
			in.skipNBytes(5);
			return Math.max(in.readInt(), 0);
		} catch (EOFException e) {
			return 0;
		}
	}

	/**
	 * Writes the records of a contacts or memos file as an updates file (each a replacement by
	 * unique ID), appended to the file given. Returns the number of records.
	 */
	public static int appendRecordsAsUpdates(File recordsFile, File updates) throws IOException {
		int count = 0;
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(recordsFile)));
				DataOutputStream out = new DataOutputStream(new FileOutputStream(updates, true))) {
			in.skipNBytes(5);
			int records = in.readInt();
			for (; count < records; count++) {
				byte[] record = new byte[in.readInt()];
				in.readFully(record);
				// Written in the layout countUpdateRecords reads: operation byte 1, a 4-byte
				// length, then the record bytes.
				out.writeByte(1);
				out.writeInt(record.length);
				out.write(record);
			}
		}
		return count;
	}

	/** Files the device sent in the synced folders that the desktop lacks or holds in an older version. */
	static int copyFolderFilesFromDevice() throws IOException {
		int copied = 0;
		for (String name : getSyncedFolderNames()) {
			File[] files = new File(getAndroidFolder(), name).listFiles();
			for (int ix = 0; files != null && ix < files.length; ix++) {
				File mine = new File(Prefs.userPath + name, files[ix].getName());
				if (files[ix].isFile() && (!mine.exists() || files[ix].lastModified() > mine.lastModified())) {
					mine.getParentFile().mkdirs();
					// COPY_ATTRIBUTES keeps the device's modification time on the desktop copy.
					// Because of that, getUpdatedFolderFiles does not see the file as newer and
					// send it straight back.
					Files.copy(files[ix].toPath(), mine.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
					copied++;
				}
			}
		}
		return copied;
	}

	private static String[] getSyncedFolderNames() {
		String folders = Prefs.getString(Prefs.s_syncCustomPimlicalFolders);
		if (folders.length() == 0) {
			// An empty preference falls back to these three folders.
			folders = "PimlicalIcons,PimlicalLinks,PimlicalImages";
		}
		ArrayList<String> names = new ArrayList<String>();
		// Names are trimmed and blank entries dropped. For example, " PimlicalIcons,
		// ,PimlicalLinks" gives two names.
		for (String name : folders.split(",")) {
			if (name.trim().length() > 0) {
				names.add(name.trim());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Files of the synced Pimlical folders (Prefs.s_syncCustomPimlicalFolders) that the device's
	 * copy in userPath/Android lacks or holds in an older version.
	 */
	public static File[] getUpdatedFolderFiles() {
		ArrayList<File> result = new ArrayList<File>();
		for (String name : getSyncedFolderNames()) {
			File[] files = new File(Prefs.userPath + name).listFiles();
			if (files == null) {
				continue;
			}
			File deviceFolder = new File(getAndroidFolder(), name);
			for (File f : files) {
				File copy = new File(deviceFolder, f.getName());
				if (f.isFile() && (!copy.exists() || f.lastModified() > copy.lastModified())) {
					result.add(f);
				}
			}
		}
		return result.toArray(new File[result.size()]);
	}

	private static void clearFolder(File folder) {
		File[] files = folder.listFiles();
		for (int ix = 0; files != null && ix < files.length; ix++) {
			if (files[ix].isFile()) {
				files[ix].delete();
			}
		}
	}

	/** Runs the job on the event thread (the calendar in memory belongs to it) and waits for it. */
	public static void runOnEventThread(Runnable job) throws Exception {
		// Runs directly on the event thread, because invokeAndWait must not be called from it.
		if (SwingUtilities.isEventDispatchThread()) {
			job.run();
		} else {
			SwingUtilities.invokeAndWait(job);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Log and end of a sync
	// ---------------------------------------------------------------------------------------------

	/** Adds a line to the sync log (and to the open window); safe from any thread. */
	public static void writeLineToLog(final String line) {
		synchronized (SyncDialog.class) {
			logText.append(line).append('\n');
			// Only the newest MAX_LOG_CHARACTERS are kept, and syncLogStart shifts with the cut.
			// For example, a length of 200050 cuts 50, so a start of 120 becomes 70 and a start of
			// 30 becomes 0.
			if (logText.length() > MAX_LOG_CHARACTERS) {
				int cut = logText.length() - MAX_LOG_CHARACTERS;
				logText.delete(0, cut);
				syncLogStart = Math.max(0, syncLogStart - cut);
			}
		}
		// The window's text area receives every line and is never trimmed.
		final SyncDialog dialog = syncDialogInstance;
		if (dialog != null) {
			SwingUtilities.invokeLater(() -> {
				dialog.jTextAreaLog.append(line + "\n");
				dialog.jTextAreaLog.setCaretPosition(dialog.jTextAreaLog.getDocument().getLength());
			});
		}
	}

	/** The whole log text. */
	public static synchronized String getLogText() {
		return logText.toString();
	}

	/** Ends a sync: records its time, keeps its log in PimlicalLocalSync.log and frees the window. */
	private static void endSync(boolean ok) {
		if (ok) {
			// Uses the stored options, which both kinds of sync write before they start.
			String options = Prefs.getString(Prefs.s_directSyncOptions).toLowerCase();
			if (options.contains("calendar") || options.contains("tasks")) {
				setSyncTime(MoreCommands.LAST_SYNC_OF_CALENDARS);
			}
			if (options.contains("contacts")) {
				setSyncTime(MoreCommands.LAST_SYNC_OF_CONTACTS);
			}
			if (options.contains("memos")) {
				setSyncTime(MoreCommands.LAST_SYNC_OF_MEMOS);
			}
		}
		writeLineToLog("---- Sync " + (ok ? "finished" : "ended with errors") + (itemsFromDevice > 0 ? ": " + itemsFromDevice + " item(s) from the device" : ""));
		String thisSync;
		synchronized (SyncDialog.class) {
			// min guards against syncLogStart being beyond the trimmed text.
			thisSync = logText.substring(Math.min(syncLogStart, logText.length()));
		}
		ReadWriteCalendar.writeStringToPath(thisSync, Prefs.userPath + FileSystemPaths.SYNC_LOG_FILENAME + FileSystemPaths.LOGFILE_EXTENSION_WITH_DOT);
		PimlicalView.postDelayedTextOnMainScreen("Sync " + (ok ? "finished" : cancelled ? "cancelled" : "failed") + (itemsFromDevice > 0 ? ": " + itemsFromDevice + " item(s) from the device" : ""));
		FilterItemsForView.cacheArray = null;
		PimlicalView.repaintMainScreen();
		// Cleared before the window is reset so that a new Start is accepted.
		syncRunning = false;
		final SyncDialog dialog = syncDialogInstance;
		if (dialog != null) {
			SwingUtilities.invokeLater(() -> {
				dialog.showRunning(false);
				dialog.jLabelStatus.setText(ok ? "Sync finished." : cancelled ? "Sync cancelled." : "Sync failed - see the log.");
			});
		}
	}

	/** Keeps the time of this sync in the saved settings (LAST_SYNC_OF_CALENDARS and the like). */
	public static void setSyncTime(int slot) {
		Long now = DateType.getMilliseconds();
		MoreCommands.getSavedObjectArrayElement(slot, now);
		MoreCommands.savedObjectArray[slot] = now;
	}

	/** Closes the window at the end of a DirectSync; called from HttpServer's transfer thread. */
	public static void exitSyncDialog() {
		boolean ok = HttpServer.errorStr == null || HttpServer.errorStr.length() == 0;
		HttpServer.closeSockets();
		// When dispose has already ended the sync, endSync is not run a second time.
		if (syncRunning) {
			endSync(ok);
		}
		SwingUtilities.invokeLater(() -> {
			SyncDialog dialog = syncDialogInstance;
			// On failure the window stays open so the log can still be read.
			if (dialog != null && ok) {
				dialog.dispose();
			}
		});
	}

	/** Opens the window (modal) over the main frame. */
	public static void launchSyncDialog() {
		JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
		SyncDialog dialog = new SyncDialog(mainFrame, true);
		dialog.setLocationRelativeTo(mainFrame);
		PimlicalApp.getApplication().show(dialog);
	}

	@Override
	public void dispose() {
		// Only a network sync can be cancelled here. Closing the window during a USB sync leaves
		// its worker running. A window opened later shows the sync as running again (see the
		// constructor).
		if (syncRunning && !usbSync) {
			cancelled = true;
			HttpServer.closeSockets();
			writeLineToLog("Sync cancelled.");
			endSync(false);
		}
		try {
			DialogSizes.saveDialogSize(this, DialogSizes.SYNC_DIALOG_SIZE);
		} catch (Exception e) {
		}
		// Cleared only when it is still this window, so a newer one stays reachable.
		if (syncDialogInstance == this) {
			syncDialogInstance = null;
		}
		super.dispose();
	}

	private JCheckBox[] jCheckBoxOptions;
	private JRadioButton jRadioNetwork;
	private JRadioButton jRadioUsb;
	private JLabel jLabelAddress;
	private JTextArea jTextAreaLog;
	private JProgressBar jProgressBar;
	private JLabel jLabelStatus;
	private JButton jButtonStart;
	private JButton jButtonClose;
}
