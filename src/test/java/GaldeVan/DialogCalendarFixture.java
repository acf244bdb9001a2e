/*
 * Provides shared setup for the dialog tests. emptyCalendar resets static preferences, dates and
 * the record cache, so each test's setup calls it first; state left by one test would otherwise
 * carry into the next. addRecord puts a record into that cache and returns the cached copy, and
 * getRecord finds one again by unique ID and date.
 */
package GaldeVan;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.DateType;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.UniqueIDType;

import java.awt.GraphicsEnvironment;
import java.io.File;

import static org.junit.jupiter.api.Assumptions.assumeFalse;

/** An empty in-memory calendar with default preferences, for the dialog tests (which need a display). */
class DialogCalendarFixture {

	static void emptyCalendar() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		Prefs.setupAllPreferenceDefaults();
		Prefs.setObject(Prefs.b_synchronizeWithPalmOS, false);
		// Files the program writes during a dialog test land in the temp directory.
		Prefs.userPath = System.getProperty("java.io.tmpdir") + File.separator;
		DateType.today = DateType.getDateRightNow();
		// Yesterday is cleared before it is fetched again, so a value left from an earlier test is
		// not reused.
		DateType.yesterday = null;
		DateType.getYesterdaysDate();
		// The category array persists across tests, so it is built only the first time.
		if (Category.categoryIDArray == null) Category.getCategoryID("Unfiled", Category.UNFILED_CATEGORY);
		ReadWriteCalendar.clearOutDatabaseForRead();
	}

	/** Adds a new untimed one-day record and returns the cached record. */
	static CALrec addRecord(String description, int year, int month, int day) {
		CALrec calRec = new CALrec();
		calRec.description = description;
		calRec.apptStartDateTime = new DateType(year, month, day);
		calRec.apptEndDateTime = new DateType(year, month, day);
		CalendarRecord.setAsNewRecord(calRec, false);
		// Returns the record read back from the cache, so the caller's later field changes act on
		// the stored record.
		return ReadWriteCalendar.calGetRecord(ReadWriteCalendar.insertRecordIntoCache(calRec));
	}

	static CALrec getRecord(UniqueIDType uid, DateType date) {
		int dNumber = ReadWriteCalendar.getIndexFromUniqueID(uid, date);
		// A negative index means no record was found, and the helper returns null.
		return dNumber < 0 ? null : ReadWriteCalendar.calGetRecord(dNumber);
	}
}
