package GaldeVan;

import static org.junit.jupiter.api.Assertions.*;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DateType;
import BraviVan.Prefs;
import BraviVan.MEMOrec;
import BraviVan.MTPSupport;
import BraviVan.ReadWriteCalendar;
import MiviVio.LocalMemosDialog;
import TaltaDex.FileSystemPaths;
import phonestandin.DirectSyncPhone;

import java.awt.Window;
import java.io.DataInputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SyncDialogTest {

	@TempDir
	Path folder;
	DirectSyncPhone phone;
	String calendarName;

	@BeforeEach
	void setUp() throws Exception {
		DialogCalendarFixture.emptyCalendar();
		FileSystemPaths.osFilePathSeparator = File.separator;
		// Replaces the fixture's temp directory with a folder that is removed after each test.
		Prefs.userPath = Files.createDirectories(folder.resolve("user")).toString() + File.separator;
		// The phone uses the same calendar name, so its items merge into this calendar.
		calendarName = Prefs.getString(Prefs.s_currentLocalCalendar);
		DialogCalendarFixture.addRecord("Desk item", 2030, 3, 4);
		phone = new DirectSyncPhone(folder.resolve("phone").toFile());
		// After this the phone also holds a pending updates file, which the failed-send test
		// checks first.
		phone.addItem(calendarName, "Phone item", 2030, 3, 5);
	}

	/**
	 * Descriptions of the records not flagged deleted, in cache order.
	 */
	private static List<String> desktopItems() {
		List<String> items = new ArrayList<String>();
		for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++)
			if (!ReadWriteCalendar.calGetRecord(ix).deleted)
				items.add(ReadWriteCalendar.calGetRecord(ix).description);
		return items;
	}

	private File phoneCalendarUpdates() {
		// The phone's pending-changes file for this calendar; it should be gone once the phone
		// gets back a calendar that includes its changes.
		return new File(phone.getPimlicalFolder(), "PimlicalCalendars/" + calendarName + "_updates.dat");
	}

	/** Closes the program's message boxes (e.g. "Transfer Failed") until interrupted. */
	private static Thread closeMessageBoxes() {
		// Every 100 ms, finds showing dialogs whose first content component is a JOptionPane and
		// disposes them on the event thread. Otherwise a message box could hold up the sync under
		// test.
		Thread closer = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
						SwingUtilities.invokeLater(w::dispose);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// The interrupt arrives during sleep, which clears the interrupted flag, so
					// the loop is left here.
					return;
				}
			}
		});
		// Daemon, so a closer that is never interrupted does not keep the JVM running.
		closer.setDaemon(true);
		closer.start();
		return closer;
	}

	@Test
	void directSyncMovesTheCalendarBothWaysWithThePhoneStandIn() throws Exception {
		int port;
		// Opens and closes a socket on port 0 to learn a port that is free at that moment, for the
		// desktop to listen on.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Prefs.setObject(Prefs.i_portNumberForNetworkSync, port);
		Prefs.setObject(Prefs.s_useThisIPAddress, "127.0.0.1");
		// Starts the sync in the background and returns at once; the test polls isSyncRunning to
		// see it end.
		assertTrue(SyncDialog.startNetworkSync("Calendar,Tasks,Contacts,Memos"));
		List<String> received = null;
		// Retries up to 50 times, 100 ms apart, because the desktop may not be listening yet when
		// the first attempt is made.
		for (int tries = 0; received == null; tries++) {
			try {
				received = phone.sync("127.0.0.1", port);
			} catch (ConnectException e) {
				assertTrue(tries < 50, "the desktop never listened");
				Thread.sleep(100);
			}
		}
		// Waits up to 10 seconds for the desktop to finish after the phone's side returns.
		for (int wait = 0; SyncDialog.isSyncRunning() && wait < 100; wait++)
			Thread.sleep(100);
		assertFalse(SyncDialog.isSyncRunning());

		assertTrue(desktopItems().contains("Phone item"), SyncDialog.getLogText());
		// The phone received exactly the calendar file.
		assertEquals(List.of("PimlicalCalendars/" + calendarName + ".dat"), received);
		assertTrue(phone.listItems(calendarName).containsAll(List.of("Desk item", "Phone item")));
		// The updates file was removed on the phone, so its changes came back inside the returned
		// calendar.
		assertFalse(phoneCalendarUpdates().exists(), "the phone's changes are in the calendar it got back");
		assertTrue(new File(Prefs.userPath + "PimlicalLocalSync.log").exists());
	}

	@Test
	void directSyncEndsWithAnErrorWhenThePhoneDisconnectsMidTransfer() throws Exception {
		Prefs.setObject(Prefs.s_useThisIPAddress, "127.0.0.1");
		// Each pair is the bytes the fake phone sends before it disconnects and the text the log
		// must then contain: first after "PIMLICAL", then after "PIMLICAL_CAL" and a zero byte.
		String[][] cutOff = {{"PIMLICAL", "out of Sync(0)"}, {"PIMLICAL_CAL\0", "out of Sync(2)"}};
		Thread closer = closeMessageBoxes();
		try {
			for (String[] partial : cutOff) {
				int port;
				try (ServerSocket free = new ServerSocket(0)) {
					port = free.getLocalPort();
				}
				Prefs.setObject(Prefs.i_portNumberForNetworkSync, port);
				assertTrue(SyncDialog.startNetworkSync("Calendar"));
				for (int tries = 0;; tries++) {
					try (Socket sock = new Socket("127.0.0.1", port)) {
						// Reads the desktop's first 21 bytes before answering; their content is
						// not checked.
						new DataInputStream(sock.getInputStream()).readFully(new byte[12 + 9]);
						// Leaving the try block closes the socket, which cuts the phone off after
						// the partial reply.
						sock.getOutputStream().write(partial[0].getBytes(StandardCharsets.US_ASCII));
						break;
					} catch (ConnectException e) {
						assertTrue(tries < 50, "the desktop never listened");
						Thread.sleep(100);
					}
				}
				// Waits up to 5 seconds for the desktop to notice the disconnect and stop.
				for (int wait = 0; SyncDialog.isSyncRunning() && wait < 50; wait++)
					Thread.sleep(100);
				assertFalse(SyncDialog.isSyncRunning(), "the sync still waits for the phone, gone after " + partial[0].length() + " bytes");
				assertTrue(SyncDialog.getLogText().contains(partial[1]), SyncDialog.getLogText());
			}
		} finally {
			closer.interrupt();
		}
	}

	@Test
	void usbSyncCopiesToAndFromTheFolderDevice() throws Exception {
		MEMOrec memo = new MEMOrec();
		memo.memoTitle = "Desk memo";
		// Clears the memo cache first so the one memo saved next is the only one.
		LocalMemosDialog.memoCacheArray = null;
		LocalMemosDialog.saveMemoToArray(memo, -1, true);
		// The phone needs this folder for the USB sync to write Memos.dat into it.
		new File(phone.getPimlicalFolder(), "PimlicalMemos").mkdirs();
		// Points the USB sync at the phone's folder; it is cleared in finally so later checks, and
		// later tests, see no device.
		System.setProperty("jpmp.device.folder", folder.resolve("phone").toString());
		try {
			assertTrue(SyncDialog.runUsbSync("Calendar,Tasks,Memos"), SyncDialog.getLogText());
		} finally {
			System.clearProperty("jpmp.device.folder");
		}
		assertTrue(desktopItems().contains("Phone item"));
		assertTrue(phone.listItems(calendarName).containsAll(List.of("Desk item", "Phone item")));
		assertFalse(phoneCalendarUpdates().exists());
		assertTrue(new File(phone.getPimlicalFolder(), SyncDialog.NOTIFY_FILE).exists());
		// The one desktop memo reached the phone.
		assertEquals(1, SyncDialog.countRecords(new File(phone.getPimlicalFolder(), "PimlicalMemos/Memos.dat")));

		// With the property cleared no device is found, so the sync fails and logs it.
		assertFalse(SyncDialog.runUsbSync("Calendar"), "no device connected");
		assertTrue(SyncDialog.getLogText().contains("No USB device found"));
	}

	@Test
	void usbCalendarSendThatFailsKeepsThePhonesUpdates() throws Exception {
		// The pending updates file is present before the send.
		assertTrue(phoneCalendarUpdates().exists());
		System.setProperty("jpmp.device.folder", folder.resolve("phone").toString());
		Thread closer = closeMessageBoxes();
		boolean sent;
		try {
			sent = MTPSupport.copyCalendarFileBackToMTPDevice(SyncDialog.getDeviceCalendarFile("").getPath(), SyncDialog.NOTIFY_FILE);
		} finally {
			closer.interrupt();
			System.clearProperty("jpmp.device.folder");
		}
		// A send that fails must not drop the phone's pending changes.
		assertTrue(phoneCalendarUpdates().exists(), "the phone's changes are not in any calendar it got");
		assertFalse(sent, "no calendar to send");
		assertTrue(phone.listItems(calendarName).contains("Phone item"));
	}

	@Test
	void mergeTakesLaterChangesAndDeletionsAndRespectsTheTasksOption() throws Exception {
		// The desktop item from setUp.
		CALrec desk = ReadWriteCalendar.calGetRecord(0);
		CALrec older = ReadWriteCalendar.copyCalendarRecord(desk);
		older.description = "Older phone edit";
		// Dated 2000, so this edit is older than the desktop record and must lose.
		older.modificationDate = new DateType(2000, 1, 1);
		CALrec task = ReadWriteCalendar.copyCalendarRecord(desk);
		// Marked as a new record so the task is merged separately from the desk item.
		CalendarRecord.setAsNewRecord(task, false);
		task.description = "Phone task";
		task.floating = new BraviVan.FloatType();
		task.floating.fromTasksDatabase = true;
		// Returns 0: the older edit is not taken, and the task is left out when the last argument
		// is false.
		assertEquals(0, SyncDialog.mergeCalendarRecords(Arrays.asList(older, task), true, false));
		assertEquals("Desk item", ReadWriteCalendar.calGetRecord(SyncDialog.findRecord(desk.uniqueID)).description);

		CALrec deleted = ReadWriteCalendar.copyCalendarRecord(desk);
		deleted.deleted = true;
		// Dated 2099, so the deletion is later than the desktop record and wins.
		deleted.modificationDate = new DateType(2099, 1, 1);
		// Two changes: the desk item is deleted and the task is added, leaving only "Phone task".
		assertEquals(2, SyncDialog.mergeCalendarRecords(Arrays.asList(deleted, task), true, true));
		assertEquals(List.of("Phone task"), desktopItems());
	}

	@Test
	void foldersSendOnlyFilesTheDeviceLacksOrHasOlder() throws Exception {
		Prefs.setObject(Prefs.s_syncCustomPimlicalFolders, "PimlicalLinks");
		Path local = Files.createDirectories(Path.of(Prefs.userPath, "PimlicalLinks"));
		// A folder under userPath/Android is used here as the device's copy of PimlicalLinks.
		Path device = Files.createDirectories(Path.of(Prefs.userPath, "Android", "PimlicalLinks"));
		for (String name : new String[] {"new.txt", "same.txt", "newer.txt"}) {
			Files.writeString(local.resolve(name), name);
		}
		Files.writeString(device.resolve("same.txt"), "same.txt");
		Files.writeString(device.resolve("newer.txt"), "old");
		// same.txt is 10 s newer on the device, so it is not sent; newer.txt is 10 s older there,
		// so it is sent; new.txt is missing there, so it is sent.
		device.resolve("same.txt").toFile().setLastModified(local.resolve("same.txt").toFile().lastModified() + 10000);
		device.resolve("newer.txt").toFile().setLastModified(local.resolve("newer.txt").toFile().lastModified() - 10000);
		// Names are sorted so the result does not depend on the order the files are listed.
		String[] names = Arrays.stream(SyncDialog.getUpdatedFolderFiles()).map(File::getName).sorted().toArray(String[]::new);
		assertArrayEquals(new String[] {"new.txt", "newer.txt"}, names);
	}
}
