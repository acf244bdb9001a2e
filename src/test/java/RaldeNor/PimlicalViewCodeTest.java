/*
 * Exercises static helpers of PimlicalViewCode and MoreCommands. It covers the licence lookup,
 * reached through a system property, and the daily journal, which gathers entries into one
 * calendar record. It also covers the quickScramble2 string transform. Setup points the user path
 * at a temporary folder and resets the static licence flags and MoreCommands.savedObjectArray.
 */
package RaldeNor;

import static org.junit.jupiter.api.Assertions.*;

import BraviVan.CALrec;
import BraviVan.Category;
import BraviVan.DateType;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import TaltaDex.FileSystemPaths;

import java.io.File;
import java.nio.file.Path;

import licenceserver.LicenceServerStandIn;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PimlicalViewCodeTest {

	@TempDir
	Path folder;

	@BeforeEach
	void setup() {
		FileSystemPaths.osFilePathSeparator = File.separator;
		Prefs.userPath = folder.toString() + File.separator;
		Prefs.setupAllPreferenceDefaults();
		DateType.today = DateType.getDateRightNow();
		MoreCommands.savedObjectArray = null;
		// Licence flags are cleared so each test starts unlicensed with status 0, whatever an
		// earlier test left.
		PimlicalViewCode.appIsLicensed = false;
		PimlicalViewCode.appLicenseStatus = 0;
	}

	@Test
	void refusingLicenceServerLeavesNotLicensedAndGatedCommandsRefuse() throws Exception {
		LicenceServerStandIn server = new LicenceServerStandIn(0);
		// The property is saved so finally can restore it, or clear it when it was unset.
		String saved = System.getProperty(PimlicalViewCode.LICENSE_SERVER_PROPERTY);
		System.setProperty(PimlicalViewCode.LICENSE_SERVER_PROPERTY, server.getAddress());
		try {
			assertEquals(LicenceServerStandIn.REFUSAL, PimlicalViewCode.lookupLicense("someone@example.org"));
			// Exactly one request reached the server for the one lookup.
			assertEquals(1, server.getRequestCount());
		} finally {
			server.stop();
			if (saved == null) System.clearProperty(PimlicalViewCode.LICENSE_SERVER_PROPERTY);
			else System.setProperty(PimlicalViewCode.LICENSE_SERVER_PROPERTY, saved);
		}
		assertFalse(PimlicalViewCode.appIsLicensed);
		// After the refusal, the status, the status text and the expiry text all read as
		// unlicensed, and a gated command is refused.
		assertEquals(2, PimlicalViewCode.appLicenseStatus);
		assertEquals("Not Licensed", MoreCommands.getLicenseStatus());
		assertEquals("N/A", MoreCommands.getLicenseExpirationDate());
		assertTrue(MoreCommands.noSubscriptionPresent("Find All Records", false));

		// no answer at all (nothing listens there) gives the same result
		System.setProperty(PimlicalViewCode.LICENSE_SERVER_PROPERTY, "http://127.0.0.1:1/license");
		try {
			// With no listener the lookup returns an empty string. The status was already 2 from
			// the refusal, so this part shows it is left as it was, not that it is set.
			assertEquals("", PimlicalViewCode.lookupLicense("someone@example.org"));
		} finally {
			if (saved == null) System.clearProperty(PimlicalViewCode.LICENSE_SERVER_PROPERTY);
			else System.setProperty(PimlicalViewCode.LICENSE_SERVER_PROPERTY, saved);
		}
		assertFalse(PimlicalViewCode.appIsLicensed);
		assertEquals(2, PimlicalViewCode.appLicenseStatus);
	}

	@Test
	void journalEntriesAreAppendedToTodaysJournalItem() {
		ReadWriteCalendar.clearOutDatabaseForRead();
		if (Category.categoryIDArray == null || Category.numberOfCategories == 0)
			Category.getCategoryID("Unfiled", Category.UNFILED_CATEGORY);
		CALrec done = new CALrec();
		done.description = "Buy milk";
		// The first call logs a finished record with its marker, the second a line of free text
		// with no record.
		PimlicalViewCode.handleDailyJournal(done, "[X]");
		PimlicalViewCode.handleDailyJournal(null, "Called the plumber");

		int ix = PimlicalViewCode.findJournalRecord(DateType.getDateRightNow());
		assertTrue(ix >= 0);
		CALrec journal = ReadWriteCalendar.calGetRecord(ix);
		assertEquals(PimlicalViewCode.JOURNAL_DESCRIPTION, journal.description);
		// Both entries land in the one journal record's note, one per line, and LF and CRLF line
		// ends are both accepted.
		String[] lines = journal.note.split("\r?\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0].endsWith("[X] Buy milk"));
		assertTrue(lines[1].endsWith("Called the plumber"));
		assertEquals(1, ReadWriteCalendar.totalRecordsInDatabase);
	}

	@Test
	void quickScramble2IsSelfInverseAndKeepsListSeparators() {
		String pw = "s3cret,pass|word with spaces~";
		String scrambled = PimlicalViewCode.quickScramble2(pw);
		assertNotEquals(pw, scrambled);
		// Applying the transform twice gives back the input, and ',' and '|' keep their positions.
		assertEquals(pw, PimlicalViewCode.quickScramble2(scrambled));
		assertEquals(pw.indexOf(','), scrambled.indexOf(','));
		assertEquals(pw.indexOf('|'), scrambled.indexOf('|'));
	}
}
