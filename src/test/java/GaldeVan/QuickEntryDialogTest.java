package GaldeVan;

import static org.junit.jupiter.api.Assertions.*;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.ReadWriteCalendar;
import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;

import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class QuickEntryDialogTest {

	/**
	 * Reads a private field of the dialog by reflection so the test can reach its controls.
	 */
	private static Object member(QuickEntryDialog dialog, String name) throws Exception {
		Field f = QuickEntryDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(dialog);
	}

	/** Create pressed while the typed text is still only in the Item box's editor (not yet committed by Enter or focus). */
	@Test
	void createAddsTheTypedItemAtItsTimeOnTheDialogsDate() throws Exception {
		DialogCalendarFixture.emptyCalendar();
		// Created only when no earlier test has made one.
		if (PimlicalView.moreCmds == null) PimlicalView.moreCmds = new MoreCommands();
		// The dialog's date, 14 May 2030, is the date the new item must get.
		QuickEntryDialog dialog = new QuickEntryDialog(null, false, new DateType(2030, 5, 14));
		((JComboBox) member(dialog, "jComboBoxItem")).getEditor().setItem("Lunch with Bob 12:30pm");
		((JButton) member(dialog, "jButtonCreate")).doClick();

		// Exactly one record exists, so index 0 is the one Create made.
		assertEquals(1, ReadWriteCalendar.totalRecordsInDatabase);
		CALrec calRec = ReadWriteCalendar.calGetRecord(0);
		assertEquals("Lunch with Bob", calRec.description);
		DateType start = calRec.apptStartDateTime;
		// The text "Lunch with Bob 12:30pm" gives hour 12, minute 30 and a timed start on the
		// dialog's date, and the time is dropped from the description.
		assertEquals("2030-5-14 12:30 true", start.year + "-" + start.month + "-" + start.day + " " + start.hour + ":" + start.minute + " " + start.timed);
		assertTrue(QuickEntryDialog.exitedWithOKButton);
	}
}
