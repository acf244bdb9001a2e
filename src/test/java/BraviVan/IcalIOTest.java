/*
 * Tests the iCalendar importer. The first test feeds one RRULE straight to
 * getiCalendarRepeatSpecification and checks that the exporter writes back the weekday it filled
 * in. The other tests run the full import, which ends by showing a modal message. importFile
 * therefore runs a Swing timer that finds the showing option dialog, keeps its text and disposes
 * of it so that readIcalFile can return. Each import starts from fresh preferences and an emptied
 * calendar, and imported then finds the results by description and by whether they repeat.
 */
package BraviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IcalIOTest {

	@TempDir
	Path dir;

	/** RRULE:FREQ=WEEKLY;COUNT=3 with no BYDAY, read after DTSTART as the importer reads a VEVENT. */
	@Test
	void aWeeklyRuleWithoutBydayRepeatsOnTheStartsWeekday() {
		Prefs.setupAllPreferenceDefaults();
		CALrec calRec = new CALrec();
		calRec.apptStartDateTime = new DateType(2020, 12, 17, 17, 0, 0);	// a Thursday
		calRec.apptEndDateTime = new DateType(2020, 12, 17, 18, 0, 0);
		calRec.repeat = new RepeatItem();
		IcalIO.getiCalendarRepeatSpecification(calRec, "FREQ=WEEKLY;COUNT=3");
		// Bit 4 is Thursday, the start date's weekday, when Sunday is day 0.
		assertEquals(1 << 4, calRec.repeat.repeatDaysOfWeek);
		// Three weekly occurrences from 17 December fall on the 17th, 24th and 31st, so the repeat
		// ends on 31 December.
		assertEquals("2020-12-31", calRec.repeat.repeatEndDate.year + "-" + calRec.repeat.repeatEndDate.month + "-" + calRec.repeat.repeatEndDate.day);
		assertTrue(GoogleCalendarIO.recurrenceRule(calRec).contains("BYDAY=TH;"));
	}

	/** File > Import iCalendar with the chosen file; the completion message is closed and returned. */
	private String importFile(String... lines) throws Exception {
		Prefs.setupAllPreferenceDefaults();
		Prefs.userPath = dir.toString() + File.separator;
		DateType.today = DateType.getDateRightNow();
		DateType.getYesterdaysDate();
		if (Category.categoryIDArray == null) Category.getCategoryID("Unfiled", Category.UNFILED_CATEGORY);
		ReadWriteCalendar.clearOutDatabaseForRead();
		Path file = dir.resolve("exported.ics");
		// iCalendar lines end in CR LF, so the file uses that ending.
		Files.writeString(file, "BEGIN:VCALENDAR\r\nVERSION:2.0\r\n" + String.join("\r\n", lines) + "\r\nEND:VCALENDAR\r\n");
		// A one-element array lets the timer's lambda hand the message back.
		String[] message = {null};
		// Every 100 ms the timer scans the open windows for a showing dialog whose first content
		// component is an option pane, and closes it.
		Timer close = new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					message[0] = "" + ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
					w.dispose();
				}
		});
		close.start();
		try {
			IcalIO.readIcalFile(file.toFile(), -1, null);
		} finally {
			// The timer is stopped in finally so it does not keep firing after a failed import.
			close.stop();
		}
		return message[0];
	}

	private static CALrec imported(String description, boolean repeating) {
		for (int i = 0; i < ReadWriteCalendar.totalRecordsInDatabase; i++) {
			CALrec r = ReadWriteCalendar.calGetRecord(i);
			// Both the series and its moved occurrence share a description, so the repeat flag
			// tells them apart.
			if (r.description.equals(description) && (r.repeat != null) == repeating)
				return r;
		}
		return null;
	}

	@Test
	void aMovedOccurrenceAfterItsRepeatBecomesAnExceptionOfTheRepeat() throws Exception {
		// The second VEVENT has the same UID plus a RECURRENCE-ID, moving the 11 March occurrence
		// from 09:00 to 14:00.
		String message = importFile(
				"BEGIN:VEVENT", "UID:weekly-review@example.org", "DTSTART:20300304T090000", "DTEND:20300304T100000",
				"RRULE:FREQ=WEEKLY;COUNT=4", "SUMMARY:Weekly review", "END:VEVENT",
				"BEGIN:VEVENT", "UID:weekly-review@example.org", "RECURRENCE-ID:20300311T090000",
				"DTSTART:20300311T140000", "DTEND:20300311T150000", "SUMMARY:Weekly review", "END:VEVENT");
		// The importer's message is used as the failure text, so any parse errors it reports
		// appear in the output.
		assertEquals(0, IcalIO.icalErrors, message);
		CALrec series = imported("Weekly review", true);
		assertEquals(1, series.repeat.exceptionCount, "the moved occurrence's date is an exception of the repeat");
		assertEquals("2030-3-11", series.repeat.exceptionList[0].year + "-" + series.repeat.exceptionList[0].month + "-" + series.repeat.exceptionList[0].day);
		CALrec moved = imported("Weekly review", false);
		assertEquals(14, moved.apptStartDateTime.hour);
		assertEquals("weekly-review@example.org", moved.uniqueID.uidString);
	}

	@Test
	void theOrganizerGivesItsNameAndItsMailAddress() throws Exception {
		// The CN parameter supplies the organizer's name; without CN, the mailto address is still
		// taken as the organizer's email.
		importFile(
				"BEGIN:VEVENT", "UID:named@example.org", "DTSTART:20300304T090000", "DTEND:20300304T100000", "SUMMARY:Named organizer",
				"ORGANIZER;CN=Jane Doe:MAILTO:jane@example.org", "END:VEVENT",
				"BEGIN:VEVENT", "UID:mail-only@example.org", "DTSTART:20300305T090000", "DTEND:20300305T100000", "SUMMARY:Mail-only organizer",
				"ORGANIZER:MAILTO:jane@example.org", "END:VEVENT");
		assertEquals("Jane Doe", imported("Named organizer", false).meeting.organizer);
		assertEquals("jane@example.org", imported("Mail-only organizer", false).meeting.organizerEmail);
	}
}
