/*
 * Runs the automatic sync cycle against a local server that answers Dropbox requests, on a port
 * chosen at start-up and reached through a system property. The classes under test keep their
 * state in statics, so setUp resets all of it before each test: preferences, user folder, dates,
 * categories, the in-memory calendar and the saved objects. Otherwise records and tokens from one
 * test would be seen by the next. The first test runs a cycle that uploads, then overwrites the
 * cloud copy with a newer file, and checks that a second cycle takes the extra item. The second
 * test checks the timer's gates and that none of them lets a request reach the server.
 */
package BraviVan;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import GaldeVan.SyncDialog;
import RaldeNor.MoreCommands;
import TaltaDex.FileSystemPaths;
import dropboxstandin.DropboxStandIn;

import java.awt.GraphicsEnvironment;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutoSyncTest {

	@TempDir
	Path folder;
	DropboxStandIn dropbox;

	@BeforeEach
	void setUp() throws Exception {
		// Without a display the assumption marks the test as skipped, not failed.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		Prefs.setupAllPreferenceDefaults();
		Prefs.setObject(Prefs.b_synchronizeWithPalmOS, false);
		// The trailing separator is kept because code appends file names straight onto userPath.
		Prefs.userPath = Files.createDirectories(folder.resolve("user")).toString() + File.separator;
		FileSystemPaths.osFilePathSeparator = File.separator;
		DateType.today = DateType.getDateRightNow();
		// yesterday is cleared before getYesterdaysDate runs, so no value from an earlier test
		// remains.
		DateType.yesterday = null;
		DateType.getYesterdaysDate();
		// The category array is static, so it is set up only the first time any test needs it.
		if (Category.categoryIDArray == null) Category.getCategoryID("Unfiled", Category.UNFILED_CATEGORY);
		ReadWriteCalendar.clearOutDatabaseForRead();
		MoreCommands.savedObjectArray = null;
		// Port 0 asks for any free port, and getPort reads back the one actually used to build the
		// host property.
		dropbox = new DropboxStandIn(folder.resolve("cloud").toFile(), 0);
		System.setProperty(JavaDropbox.DROPBOX_HOST_PROPERTY, "127.0.0.1:" + dropbox.getPort());
	}

	@AfterEach
	void tearDown() {
		// The property is cleared and the server stopped so that the next test's setUp starts its
		// own.
		System.clearProperty(JavaDropbox.DROPBOX_HOST_PROPERTY);
		if (dropbox != null) dropbox.stop();
	}

	/**
	 * Builds an untimed item on 4 March 2030 and marks it as a new record before it is cached.
	 */
	private static CALrec newItem(String description) {
		CALrec calRec = new CALrec();
		calRec.description = description;
		calRec.apptStartDateTime = new DateType(2030, 3, 4);
		calRec.apptEndDateTime = new DateType(2030, 3, 4);
		CalendarRecord.setAsNewRecord(calRec, false);
		return calRec;
	}

	/**
	 * Keeps record order, so the result can be compared with an expected list using assertEquals.
	 */
	private static List<String> descriptions(List<CALrec> records) {
		List<String> result = new ArrayList<String>();
		for (CALrec calRec : records) result.add(calRec.description);
		return result;
	}

	@Test
	void cycleUploadsTheCalendarAndTakesANewerOneFromTheCloud() throws Exception {
		ReadWriteCalendar.insertRecordIntoCache(newItem("Desk item"));
		// Gives the saved objects an access token; without one checkForAutoSync refuses to run, as
		// the second test shows.
		MoreCommands.getSavedObjectArrayElement(MoreCommands.DROPBOX_ACCESS_TOKEN, "standin-token");
		assertTrue(AutoSync.performAutoSync());
		File cloudCalendar = folder.resolve("cloud/PimlicalAutoSync/PimlicalLocalCalendar.dat").toFile();
		List<CALrec> inCloud = SyncDialog.readCalendarRecords(cloudCalendar, true, true);
		assertEquals(List.of("Desk item"), descriptions(inCloud));

		// another device replaces the cloud's copy with a newer one holding one more item
		inCloud.add(newItem("Cloud item"));
		// Writes the file in the layout the reader expects: a 4-byte -1, four marker bytes, a
		// 4-byte record count, then each record.
		try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(cloudCalendar))) {
			ReadWriteCalendar.write4ByteInt(out, -1);
			out.write(new byte[] {'L', 4, 4, 25});
			ReadWriteCalendar.write4ByteInt(out, inCloud.size());
			for (CALrec calRec : inCloud) ReadWriteCalendar.writeCalendarRecordFromCache(calRec, out);
		}
		// Moving the modification time 5 seconds ahead makes the cloud copy newer than the local
		// calendar, so the second cycle takes it instead of uploading.
		cloudCalendar.setLastModified(System.currentTimeMillis() + 5000);
		assertTrue(AutoSync.performAutoSync());
		assertFalse(MoreCommands.autoSyncActive);
		assertEquals(2, ReadWriteCalendar.totalRecordsInDatabase);
		// findRecord turns the cloud item's uniqueID into a cache index, which shows the item
		// arrived with its identity intact.
		assertEquals("Cloud item", ReadWriteCalendar.calGetRecord(SyncDialog.findRecord(inCloud.get(1).uniqueID)).description);
		String log = Files.readString(Path.of(Prefs.userPath, "PimlicalAutoSyncCurrent.log"));
		assertTrue(log.contains("1 item(s) taken"), log);
	}

	@Test
	void timerStartsACycleOnlyWhenAuthorizedAndTheFrequencyHasPassed() {
		Prefs.setObject(Prefs.i_autoSyncFrequency, 60);
		assertFalse(AutoSync.checkForAutoSync(), "DropBox not authorized");
		MoreCommands.getSavedObjectArrayElement(MoreCommands.DROPBOX_ACCESS_TOKEN, "standin-token");
		// Records the last check as 30 seconds ago against a 60-second frequency.
		MoreCommands.getSavedObjectArrayElement(MoreCommands.LAST_AUTOSYNC_CHECK, DateType.getMilliseconds() - 30000L);
		assertFalse(AutoSync.checkForAutoSync(), "only 30 of 60 seconds have passed");
		Prefs.setObject(Prefs.i_autoSyncFrequency, 0);
		// With the last check at 0, the elapsed time is far past any frequency, so only the zero
		// frequency can account for the refusal.
		MoreCommands.savedObjectArray[MoreCommands.LAST_AUTOSYNC_CHECK] = 0L;
		assertFalse(AutoSync.checkForAutoSync(), "a frequency of 0 turns AutoSync off");
		// None of the three refused checks sent any request to the server.
		assertTrue(dropbox.requests.isEmpty());
	}
}
