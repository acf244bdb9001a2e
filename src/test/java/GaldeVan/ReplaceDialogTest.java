/*
 * Adds three records whose notes mention Bob. Only the first two are made the current search
 * results, through DisplayResultsDialog's parallel unique ID and date arrays. The tests check that
 * replace changes only the chosen field of result records, and that match case narrows which ones
 * change.
 */
package GaldeVan;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.UniqueIDType;

import MiviVio.DisplayResultsDialog;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ReplaceDialogTest {
	private CALrec first, second, notInResults;

	@BeforeEach
	void setUp() {
		DialogCalendarFixture.emptyCalendar();
		first = DialogCalendarFixture.addRecord("Lunch", 2030, 3, 1);
		first.note = "Call Bob";
		second = DialogCalendarFixture.addRecord("Party", 2030, 3, 2);
		second.note = "bob brings cake";
		notInResults = DialogCalendarFixture.addRecord("Bob", 2030, 3, 3);
		notInResults.note = "Bob";
		// as DisplayResultsDialog.setupUniqueIDArray leaves them for two selected rows
		DisplayResultsDialog.drUniqueIDArray = new UniqueIDType[] { (UniqueIDType) first.uniqueID.clone(), (UniqueIDType) second.uniqueID.clone() };
		// Dates are parallel to the unique IDs above, one per result row.
		DisplayResultsDialog.drDateArray = new DateType[] { first.apptStartDateTime, second.apptStartDateTime };
	}

	private String noteOf(CALrec calRec) {
		return DialogCalendarFixture.getRecord(calRec.uniqueID, calRec.apptStartDateTime).note;
	}

	@Test
	void replacesInChosenFieldOfResultRecordsOnly() {
		ReplaceDialog dialog = new ReplaceDialog(null, true);
		// Field 1 is the note; false leaves case unmatched, so "bob" also finds "Bob".
		dialog.setReplaceFields("bob", "Robert", 1 /* Note */, false);
		// Two records change: "Call Bob" to "Call Robert" and "bob brings cake" to "Robert brings
		// cake".
		assertEquals(2, dialog.replaceInSelectedRecords());
		assertEquals("Call Robert", noteOf(first));
		assertEquals("Robert brings cake", noteOf(second));
		// Left as it was although its note contains Bob, because it is not among the results.
		assertEquals("Bob", noteOf(notInResults));
		// The description field is not touched when the note is chosen.
		assertEquals("Lunch", DialogCalendarFixture.getRecord(first.uniqueID, first.apptStartDateTime).description);
		dialog.dispose();
	}

	@Test
	void matchCaseLimitsTheReplace() {
		ReplaceDialog dialog = new ReplaceDialog(null, true);
		dialog.setReplaceFields("bob", "Robert", 1, true);
		// With case matched, only the lowercase "bob" in the second note matches, so one record
		// changes.
		assertEquals(1, dialog.replaceInSelectedRecords());
		assertEquals("Call Bob", noteOf(first));
		assertEquals("Robert brings cake", noteOf(second));
		dialog.dispose();
	}
}
