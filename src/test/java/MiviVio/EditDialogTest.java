package MiviVio;

import static org.junit.jupiter.api.Assertions.*;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class EditDialogTest {

	@Test
	void sortAlarmsPutsTheEarliestFirstAndUnsetLast() {
		CALrec r = new CALrec();
		r.primaryAlarm = -300;
		r.secondaryAlarm = null;
		r.thirdAlarm = -86400;
		r.fourthAlarm = 600;
		r.fifthAlarm = -900;
		EditDialog.sortAlarms(r);
		assertArrayEquals(new Integer[] {-86400, -900, -300, 600, null},
				new Integer[] {r.primaryAlarm, r.secondaryAlarm, r.thirdAlarm, r.fourthAlarm, r.fifthAlarm});
		EditDialog.clearAllAlarms(r);
		assertArrayEquals(new Integer[5],
				new Integer[] {r.primaryAlarm, r.secondaryAlarm, r.thirdAlarm, r.fourthAlarm, r.fifthAlarm});
	}

	@Test
	void caseHelpersChangeTheSelectionOrTheWholeText() {
		JTextArea area = new JTextArea("hello big World");
		area.select(6, 9);
		EditDialog.doUpperCase(area);
		assertEquals("hello BIG World", area.getText());
		area.select(0, 0);
		EditDialog.doTitleCase(area);
		assertEquals("Hello Big World", area.getText());
		EditDialog.doInvertCase(area);
		assertEquals("hELLO bIG wORLD", area.getText());
		EditDialog.doLowerCase(area);
		assertEquals("hello big world", area.getText());
	}

	@Test
	void datesAreReadInTheConfiguredOrder() {
		Prefs.setupAllPreferenceDefaults();
		int saved = DateType.dateComponentOrder;
		try {
			DateType base = new DateType(2024, 1, 1, 9, 30, 0);
			DateType.dateComponentOrder = 0;
			DateType d = EditDialog.parseDateAndTime("3/5/2024", "2:15pm", base, true);
			assertEquals("2024-03-05 14:15:00", d.dateTimeToStringNoPrefs());
			DateType.dateComponentOrder = 1;
			assertEquals(3, EditDialog.parseDate("5/3/24", base).month);
			DateType.dateComponentOrder = 2;
			DateType u = EditDialog.parseDateAndTime("2024-02-29", "", base, false);
			assertFalse(u.timed);
			assertEquals(29, u.day);
			assertNull(EditDialog.parseDate("2023-02-29", base));
		} finally {
			DateType.dateComponentOrder = saved;
		}
	}

	private static int newRecord(DateType start, String description) {
		Prefs.setupAllPreferenceDefaults();
		ReadWriteCalendar.clearOutDatabaseForRead();
		DateType.getYesterdaysDate();
		CALrec r = new CALrec();
		r.uniqueID.uidString = description;
		r.description = description;
		r.apptStartDateTime = start;
		r.apptEndDateTime = (DateType) start.clone();
		r.apptEndDateTime.adjustDateBySeconds(3600);
		return ReadWriteCalendar.insertRecordIntoCache(r);
	}

	@Test
	void okSavesTheEditedFieldsIntoTheCalendar() {
		org.junit.jupiter.api.Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		int index = newRecord(new DateType(2030, 3, 5, 10, 0, 0), "old");
		EditDialog d = new EditDialog(new JFrame(), false, index, EditDialog.MODE_EVENT, null, EditDialog.MAIN_PANE);
		d.jTextFieldDescription.setText("Dentist");
		d.jTextFieldStartTime.setText("14:00");
		d.jTextFieldDuration.setText("1h 30m");
		d.jTextAreaNote.setText("bring card");
		assertTrue(d.handleOKButton());
		d.dispose();
		assertTrue(EditDialog.exitWithOKButton);
		CALrec saved = ReadWriteCalendar.calGetRecord(EditDialog.detailsRecordNumber);
		assertEquals("Dentist", saved.description);
		assertEquals("bring card", saved.note);
		assertEquals("2030-03-05 14:00:00", saved.apptStartDateTime.dateTimeToStringNoPrefs());
		assertEquals("2030-03-05 15:30:00", saved.apptEndDateTime.dateTimeToStringNoPrefs());

		// the change-all placeholder gets the force/remove boxes
		index = newRecord(new DateType(1901, 1, 1), EditDialog.PRESERVE_ORIGINAL);
		d = new EditDialog(new JFrame(), false, index, EditDialog.MODE_EVENT, null, EditDialog.MAIN_PANE);
		d.changeBoxes[1].setSelected(true);
		assertTrue(d.handleOKButton());
		d.dispose();
		assertTrue(EditDialog.forceNormal);
		assertFalse(EditDialog.removeAlarms);
	}
}
