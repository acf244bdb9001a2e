/*
 * Builds a daily repeat from 1 January 2030 with exceptions on 5, 9 and 12 January. The dialog
 * edits the record's exception list in place as rows are removed, as the cancel test shows. OK
 * must keep the removals, and disposing without OK must bring back the list the record had on
 * opening.
 */
package GaldeVan;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.RepeatItem;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ReviewExceptionDatesTest {
	private CALrec repeatRec;
	private DateType[] exceptions;

	@BeforeEach
	void setUp() {
		DialogCalendarFixture.emptyCalendar();
		repeatRec = new CALrec();
		repeatRec.apptStartDateTime = new DateType(2030, 1, 1);
		repeatRec.apptEndDateTime = new DateType(2030, 1, 1);
		repeatRec.repeat = new RepeatItem();
		repeatRec.repeat.repeatType = RepeatItem.REPEAT_DAILY;
		exceptions = new DateType[] { new DateType(2030, 1, 5), new DateType(2030, 1, 9), new DateType(2030, 1, 12) };
		// The record gets its own array; the test keeps the original as the expected values. The
		// clone is shallow, so the entries are the same DateType objects and compare equal.
		repeatRec.repeat.exceptionList = exceptions.clone();
		// The count must match the array length.
		repeatRec.repeat.exceptionCount = 3;
	}

	@Test
	void removedExceptionsStayRemovedAfterOK() {
		ReviewExceptionDates dialog = new ReviewExceptionDates(null, true, repeatRec);
		// Row 1 is 9 January.
		dialog.removeExceptions(new int[] { 1 });
		dialog.handleOKButton();
		assertTrue(ReviewExceptionDates.exitedWithOKButton);
		assertEquals(2, repeatRec.repeat.exceptionCount);
		assertArrayEquals(new DateType[] { exceptions[0], exceptions[2] }, repeatRec.repeat.exceptionList);
	}

	@Test
	void cancelRestoresTheExceptions() {
		ReviewExceptionDates dialog = new ReviewExceptionDates(null, true, repeatRec);
		dialog.removeExceptions(new int[] { 0, 1, 2 });
		assertEquals(0, repeatRec.repeat.exceptionCount);
		// Removing every exception leaves the list null, not an empty array.
		assertNull(repeatRec.repeat.exceptionList);
		dialog.dispose();	// Cancel, Escape and the close box all end here
		assertFalse(ReviewExceptionDates.exitedWithOKButton);
		assertEquals(3, repeatRec.repeat.exceptionCount);
		assertArrayEquals(exceptions, repeatRec.repeat.exceptionList);
	}
}
