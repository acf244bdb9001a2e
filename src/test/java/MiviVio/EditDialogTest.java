/*
 * Checks the appointment editor in two ways: it calls its static helpers directly, and it drives
 * its controls and the dialogs it opens, then reads back the stored records. Records, preferences
 * and the editor's last record are static, so every display test first calls emptyCalendar,
 * directly or through editNewAppointment, to get a fresh calendar in the temporary folder. Actions
 * that open a modal dialog are queued on the event thread with invokeLater. The test thread then
 * polls Window.getWindows() through waitFor, showing or clickInDialog to find that dialog and
 * answer it.
 */
package MiviVio;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.DateType;
import BraviVan.IndexedIcon;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RepeatItem;
import BraviVan.UniqueIDType;

import RaldeNor.MoreCommands;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.GraphicsEnvironment;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditDialogTest {
	/**
	 * A fresh folder for each test; emptyCalendar makes it Prefs.userPath, so the calendar and
	 * task files a test writes land there.
	 */
	@TempDir
	Path userDir;

	@Test
	void sortAlarmsPutsTheEarliestFirstAndUnsetLast() {
		CALrec r = new CALrec();
		r.primaryAlarm = -300;
		r.thirdAlarm = -86400;
		r.fourthAlarm = 600;
		r.fifthAlarm = -900;
		// The secondary slot is left unset, so the four set offsets -300, -86400, 600 and -900 are
		// expected in ascending order, with the null moved to the fifth slot.
		EditDialog.sortAlarms(r);
		assertArrayEquals(new Integer[] {-86400, -900, -300, 600, null},
				new Integer[] {r.primaryAlarm, r.secondaryAlarm, r.thirdAlarm, r.fourthAlarm, r.fifthAlarm});
		// Clearing is expected to leave all five slots null, the same as a fresh Integer[5].
		EditDialog.clearAllAlarms(r);
		assertArrayEquals(new Integer[5],
				new Integer[] {r.primaryAlarm, r.secondaryAlarm, r.thirdAlarm, r.fourthAlarm, r.fifthAlarm});
	}

	@Test
	void caseHelpersChangeTheSelectionOrTheWholeText() {
		JTextArea area = new JTextArea("hello big World");
		// Offsets 6 to 9 cover "big", so only that word is upper-cased.
		area.select(6, 9);
		EditDialog.doUpperCase(area);
		assertEquals("hello BIG World", area.getText());
		// With an empty selection the case helpers act on the whole text, as the three steps below
		// show for title, inverted and lower case.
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
		// Preference defaults are set first; dateComponentOrder is a static shared with other
		// tests, so its value is saved here and put back in the finally block.
		Prefs.setupAllPreferenceDefaults();
		int saved = DateType.dateComponentOrder;
		try {
			DateType base = new DateType(2024, 1, 1, 9, 30, 0);
			DateType.dateComponentOrder = 0;
			// Order 0 reads month first: "3/5/2024" is 5 March, and "2:15pm" becomes 14:15:00 on
			// that day.
			assertEquals("2024-03-05 14:15:00", EditDialog.parseDateAndTime("3/5/2024", "2:15pm", base, true).dateTimeToStringNoPrefs());
			DateType.dateComponentOrder = 1;
			// Order 1 reads day first: "5/3/24" gives month 3, and a two-digit year is accepted.
			assertEquals(3, EditDialog.parseDate("5/3/24", base).month);
			DateType.dateComponentOrder = 2;
			// Order 2 reads year-month-day; with an empty time and false the result is expected to
			// be untimed.
			DateType u = EditDialog.parseDateAndTime("2024-02-29", "", base, false);
			assertFalse(u.timed);
			assertEquals(29, u.day);
			// 2023 is not a leap year, so 29 February is rejected and null comes back.
			assertNull(EditDialog.parseDate("2023-02-29", base));
		} finally {
			DateType.dateComponentOrder = saved;
		}
	}

	/** An empty calendar kept in userDir, with default preferences; needs a display. */
	private void emptyCalendar() {
		// The test is skipped, not failed, when no display is present.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Prefs.setupAllPreferenceDefaults();
		Prefs.setObject(Prefs.b_synchronizeWithPalmOS, false);
		Prefs.setObject(Prefs.b_readTasksDatabase, false);
		// The trailing separator is needed because file names such as "Tasks.dat" are appended
		// straight onto userPath.
		Prefs.userPath = userDir.toString() + File.separator;
		TaltaDex.FileSystemPaths.setMainTasksDatabase(Prefs.userPath + "Tasks.dat");
		DateType.today = DateType.getDateRightNow();
		DateType.yesterday = null;
		DateType.getYesterdaysDate();
		// The Unfiled category is created only when no category array exists yet, so a category
		// table left by an earlier test is kept.
		if (Category.categoryIDArray == null) Category.getCategoryID("Unfiled", Category.UNFILED_CATEGORY);
		ReadWriteCalendar.clearOutDatabaseForRead();
	}

	/**
	 * Builds a one-hour record from start, marks it as new and inserts it. The record returned is
	 * the one stored in the cache at the returned index. Tests can therefore change fields such as
	 * status after the insert, and find sees those changes.
	 */
	private static CALrec addRecord(String description, DateType start, RepeatItem repeat) {
		CALrec r = new CALrec();
		r.description = description;
		r.apptStartDateTime = start;
		// The end is a clone, so adding the hour does not also move the start.
		r.apptEndDateTime = (DateType) start.clone();
		r.apptEndDateTime.adjustDateBySeconds(3600);
		r.repeat = repeat;
		CalendarRecord.setAsNewRecord(r, false);
		r.creationDate.adjustDateBySeconds(-3600);	// made an hour ago, not synced since (isNewRecord stays set)
		return ReadWriteCalendar.calGetRecord(ReadWriteCalendar.insertRecordIntoCache(r));
	}

	private static CALrec find(UniqueIDType uid) {
		// A negative index means no record has this ID, and null is returned.
		int ix = ReadWriteCalendar.getIndexFromUniqueID(uid, null);
		return ix < 0 ? null : ReadWriteCalendar.calGetRecord(ix);
	}

	/**
	 * Polls what every 50 ms, up to 200 times (about ten seconds), and returns its first non-null
	 * result, or null on timeout. Conditions are written to return Boolean.TRUE or null, and
	 * callers assert non-null.
	 */
	private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			T t = what.get();
			if (t != null) return t;
			Thread.sleep(50);
		}
		return null;
	}

	/** The showing modal JOptionPane/JDialog button with this text, clicked on the EDT. */
	private static void clickInDialog(String text) throws Exception {
		// Only showing JDialogs are searched, and the editor is skipped, so a button with the same
		// text on the editor is not taken for the dialog's.
		AbstractButton b = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !(w instanceof EditDialog)) {
					AbstractButton found = button((Container) w, text);
					if (found != null) return found;
				}
			return null;
		});
		assertNotNull(b, "a dialog with " + text);
		// The click runs on the event thread; the modal dialog's own event loop keeps that thread
		// running, so invokeAndWait returns once the click is handled.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/**
	 * Depth-first search for the first button whose text equals text exactly; null when none
	 * matches.
	 */
	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	@Test
	void aNewAppointmentHoldsItsFieldsAfterASaveAndAReload() throws Exception {
		emptyCalendar();
		CALrec arg = new CALrec();
		arg.apptStartDateTime = new DateType(2030, 3, 5, 10, 0, 0);
		int index = new MoreCommands().doNewAppointment(arg, false, false);
		// The ID is cloned so it can still find the record after the write and reload below
		// rebuild the cache.
		UniqueIDType uid = (UniqueIDType) ReadWriteCalendar.calGetRecord(index).uniqueID.clone();

		EditDialog d = new EditDialog(new JFrame(), false, index, EditDialog.MODE_EVENT, arg.apptStartDateTime, EditDialog.MAIN_PANE);
		d.jTextFieldDescription.setText("Dentist");
		d.jTextFieldLocation.setText("High St");
		// Start 14:00 plus a duration of 1h 30m gives the 15:30 end checked after the reload.
		d.jTextFieldStartTime.setText("14:00");
		d.jTextFieldDuration.setText("1h 30m");
		d.jCheckBoxAlarm.setSelected(true);
		// A 20-minute alarm is expected back as -1200 seconds, an offset before the start.
		d.jTextFieldAlarm.setText("20m");
		d.jComboBoxStatus.setSelectedIndex(CALrec.STATUS_DEFERRED);
		// Combo indexes differ from the stored values: priority index 2 is saved as 3, and urgency
		// index 1 as "B".
		d.jComboBoxPriority.setSelectedIndex(2);
		d.jComboBoxUrgency.setSelectedIndex(1);
		d.jCheckBoxPrivate.setSelected(true);
		d.jCheckBoxWebLink.setSelected(true);
		d.jTextFieldGroupKey.setText("teeth");
		d.jTextAreaNote.setText("bring card");
		// Called on the test thread, as saving a new non-repeating record is expected to open no
		// confirmation dialog.
		assertTrue(d.handleOKButton());
		d.dispose();
		assertTrue(EditDialog.exitWithOKButton);

		// The record is written to file, the cache is emptied and the file is read back, so the
		// checks below cover the saved file and not only memory.
		ReadWriteCalendar.writeLocalCalendarFile(false);
		ReadWriteCalendar.clearOutDatabaseForRead();
		ReadWriteCalendar.readLocalCalendar(false, true, false);
		CALrec saved = find(uid);
		assertNotNull(saved);
		assertEquals("Dentist", saved.description);
		assertEquals("High St", saved.location);
		assertEquals("bring card", saved.note);
		assertEquals("2030-03-05 14:00:00", saved.apptStartDateTime.dateTimeToStringNoPrefs());
		assertEquals("2030-03-05 15:30:00", saved.apptEndDateTime.dateTimeToStringNoPrefs());
		assertEquals(-20 * 60, saved.primaryAlarm);
		assertEquals(CALrec.STATUS_DEFERRED, saved.status);
		assertEquals(3, saved.priority);
		assertEquals("B", saved.urgency);
		assertTrue(saved.secret);
		assertTrue(saved.webLink);
		assertEquals("teeth", saved.groupKey);
		assertNull(saved.floating);
	}

	@Test
	void editingOneInstanceOfARepeatMakesAnException() throws Exception {
		emptyCalendar();
		RepeatItem weekly = new RepeatItem();
		weekly.repeatType = RepeatItem.REPEAT_WEEKLY;
		// Sets the weekday bit for 5 March 2030, so the series repeats on that weekday each week.
		weekly.repeatDaysOfWeek = 1 << new DateType(2030, 3, 5).getDayOfWeek();
		CALrec series = addRecord("Class", new DateType(2030, 3, 5, 18, 0, 0), weekly);
		int index = ReadWriteCalendar.getIndexFromUniqueID(series.uniqueID, null);

		// The editor is opened on the instance one week after the series start, and the record it
		// edits takes that date.
		EditDialog d = new EditDialog(new JFrame(), false, index, EditDialog.MODE_EVENT, new DateType(2030, 3, 12, 18, 0, 0), EditDialog.MAIN_PANE);
		assertEquals("2030-03-12 18:00:00", EditDialog.updatedRecord.apptStartDateTime.dateTimeToStringNoPrefs());
		d.jTextFieldDescription.setText("Class (moved hall)");
		d.jTextFieldStartTime.setText("19:00");
		boolean[] ok = new boolean[1];
		// Saving one instance of a repeat opens a modal choice, so the save is queued on the event
		// thread while the test thread presses "This Occurrence".
		SwingUtilities.invokeLater(() -> ok[0] = d.handleOKButton());
		clickInDialog("This Occurrence");
		waitFor(() -> ok[0] ? Boolean.TRUE : null);
		assertTrue(ok[0]);
		d.dispose();

		CALrec original = find(series.uniqueID);
		assertEquals("Class", original.description);
		// The series keeps its own text and gains one exception, on 12 March.
		assertEquals(1, original.repeat.exceptionCount);
		assertFalse(original.repeat.exceptionList[0].onDifferentDayFrom(new DateType(2030, 3, 12)));
		// The edited instance becomes a record of its own: it has no repeat, it points back at the
		// series through repeatParentUID, and it keeps the new 19:00 start.
		CALrec instance = ReadWriteCalendar.calGetRecord(EditDialog.detailsRecordNumber);
		assertEquals("Class (moved hall)", instance.description);
		assertNull(instance.repeat);
		assertTrue(CalendarRecord.UniqueIDsAreEqual(series.uniqueID, instance.repeatParentUID));
		assertEquals("2030-03-12 19:00:00", instance.apptStartDateTime.dateTimeToStringNoPrefs());
	}

	@Test
	void aRepeatEndChosenAfterMovingTheStartStands() throws Exception {
		EditDialog d = editNewAppointment(new DateType(2030, 12, 17, 10, 0, 0));
		UniqueIDType uid = (UniqueIDType) ReadWriteCalendar.calGetRecord(EditDialog.detailsRecordNumber).uniqueID.clone();
		d.jTextFieldDescription.setText("Class");
		d.jTextFieldStartDate.setText(new DateType(2030, 12, 3).shortDateString());	// two weeks earlier, a Tuesday
		// The Repeat dialog is modal, so its button is queued with invokeLater and showing waits
		// for the dialog.
		SwingUtilities.invokeLater(button(d.getContentPane(), "Repeat...")::doClick);

		// Repeat...: weekly, ends after 6
		RepeatDialog r = showing(RepeatDialog.class);
		assertNotNull(r, "the Repeat dialog opens");
		javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) named(r.getContentPane(), "jTabbedPaneRepeatType");
		SwingUtilities.invokeAndWait(() -> {
			// Besides selecting tab 2, a mouse release is sent to the tabs, as a click on them
			// would send; the saved repeat is then expected to be weekly.
			tabs.setSelectedIndex(2);
			tabs.dispatchEvent(new java.awt.event.MouseEvent(tabs, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
			((javax.swing.JTextField) named(r.getContentPane(), "jTextFieldOccurrences")).setText("6");
			((AbstractButton) named(r.getContentPane(), "jButtonOK")).doClick();
		});
		boolean[] ok = new boolean[1];
		SwingUtilities.invokeAndWait(() -> ok[0] = d.handleOKButton());
		assertTrue(ok[0]);
		d.dispose();

		CALrec saved = find(uid);
		assertEquals("2030-12-03 10:00:00", saved.apptStartDateTime.dateTimeToStringNoPrefs());
		assertEquals(RepeatItem.REPEAT_WEEKLY, saved.repeat.repeatType);
		// Six weekly occurrences from Tuesday 3 December fall on the 3rd, 10th, 17th, 24th and
		// 31st and on 7 January, so the end lands on 7 January.
		assertFalse(saved.repeat.repeatEndDate.onDifferentDayFrom(new DateType(2031, 1, 7)), "Dec 3 to Jan 7: six Tuesdays");
	}

	@Test
	void changeAllSelectedForcesTheStatusOfEverySelectedResult() throws Exception {
		emptyCalendar();
		CALrec a = addRecord("First", new DateType(2030, 4, 1, 9, 0, 0), null);
		CALrec b = addRecord("Second", new DateType(2030, 4, 2, 9, 0, 0), null);
		// Both records are marked completed in the cache after the insert, so that forcing the
		// status to normal is seen as a change.
		a.status = b.status = CALrec.STATUS_COMPLETED;
		// DisplayResultsDialog lists the records named by these static find results and their
		// count.
		AdvancedFindDialog.findArrayWithUniqueIDs = new UniqueIDType[] {a.uniqueID, b.uniqueID};
		AdvancedFindDialog.numberOfFoundItems = 2;
		DisplayResultsDialog results = new DisplayResultsDialog(new JFrame(), false, null);
		JTable table = (JTable) named(results.getContentPane(), "jTableResultsList");
		AbstractButton change = (AbstractButton) named(results.getContentPane(), "jButtonChange");
		SwingUtilities.invokeAndWait(() -> table.selectAll());
		// The Change button opens the editor, so the click is queued and the test thread waits for
		// EditDialog.editDialog to show.
		SwingUtilities.invokeLater(change::doClick);

		EditDialog d = waitFor(() -> EditDialog.editDialog != null && EditDialog.editDialog.isShowing() ? EditDialog.editDialog : null);
		assertNotNull(d, "the editor opens on the placeholder");
		// The editor shows PRESERVE_ORIGINAL in the description, the marker for fields left
		// unchanged across the selected records.
		assertEquals(EditDialog.PRESERVE_ORIGINAL, d.jTextFieldDescription.getText());
		SwingUtilities.invokeAndWait(() -> {
			d.changeBoxes[1].setSelected(true);		// Force Status to Normal
			d.jButtonOK.doClick();
		});
		// The change is applied after OK is pressed, so the test polls until both records show the
		// normal status.
		assertNotNull(waitFor(() -> find(a.uniqueID).status == CALrec.STATUS_NORMAL && find(b.uniqueID).status == CALrec.STATUS_NORMAL ? Boolean.TRUE : null));
		assertEquals("First", find(a.uniqueID).description);
		assertEquals("2030-04-02 09:00:00", find(b.uniqueID).apptStartDateTime.dateTimeToStringNoPrefs());
		// Only the two real records remain, so the record the editor was opened on has been
		// removed.
		assertEquals(2, ReadWriteCalendar.totalRecordsInDatabase, "the placeholder is gone");
		results.dispose();
	}

	@Test
	void changeAllSelectedKeepsCustomFieldsThatWereNotEdited() throws Exception {
		emptyCalendar();
		CALrec a = addRecord("First", new DateType(2030, 4, 1, 9, 0, 0), null);
		// Only the first of four custom fields has a value; the change below forces the status and
		// leaves these fields untouched.
		a.customFields = new String[] {"Room 4", "", "", ""};
		a.status = CALrec.STATUS_COMPLETED;
		AdvancedFindDialog.findArrayWithUniqueIDs = new UniqueIDType[] {a.uniqueID};
		AdvancedFindDialog.numberOfFoundItems = 1;
		DisplayResultsDialog results = new DisplayResultsDialog(new JFrame(), false, null);
		JTable table = (JTable) named(results.getContentPane(), "jTableResultsList");
		SwingUtilities.invokeAndWait(() -> table.selectAll());
		SwingUtilities.invokeLater(((AbstractButton) named(results.getContentPane(), "jButtonChange"))::doClick);

		EditDialog d = waitFor(() -> EditDialog.editDialog != null && EditDialog.editDialog.isShowing() ? EditDialog.editDialog : null);
		assertNotNull(d, "the editor opens on the placeholder");
		SwingUtilities.invokeAndWait(() -> {
			d.changeBoxes[1].setSelected(true);		// Force Status to Normal, custom fields left as they are
			d.jButtonOK.doClick();
		});
		assertNotNull(waitFor(() -> find(a.uniqueID).status == CALrec.STATUS_NORMAL ? Boolean.TRUE : null), "the change is applied");
		// The change must neither drop the array nor blank the edited-in-place value "Room 4".
		assertNotNull(find(a.uniqueID).customFields, "custom fields kept");
		assertEquals("Room 4", find(a.uniqueID).customFields[0]);
		results.dispose();
	}

	@Test
	void exportingAddedCostsWithoutACostPerHourShowsThemWithTwoPlaces() throws Exception {
		emptyCalendar();
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");	// the AWT file dialog, whose fields a test can fill in
		CALrec lunch = addRecord("Client lunch $12", new DateType(2030, 4, 1, 12, 0, 0), null);
		lunch.actionTags = "Add$:";	// no amount in the tag: the cost is taken from the description
		File template = userDir.resolve("Costs.txt").toFile(), output = userDir.resolve("Invoice.txt").toFile();
		// The template prints each record's description and an end of line, followed by an
		// added-costs line with the given label.
		Files.writeString(template.toPath(), "[ExportTemplate]\n[AddedCosts:Added costs: ]\n[description]<EOL>\n");
		AdvancedFindDialog.findArrayWithUniqueIDs = new UniqueIDType[] {lunch.uniqueID};
		AdvancedFindDialog.numberOfFoundItems = 1;
		DisplayResultsDialog results = new DisplayResultsDialog(new JFrame(), false, null);
		JTable table = (JTable) named(results.getContentPane(), "jTableResultsList");
		Component export = named(results.getContentPane(), "jButtonExport");
		SwingUtilities.invokeAndWait(() -> table.selectAll());
		// The export blocks inside the event-thread call on modal file dialogs and a completion
		// message. This daemon thread answers them in order: template, then output file, then OK.
		// Being a daemon, it cannot keep the JVM alive if a dialog never shows.
		Thread answerer = new Thread(() -> {
			try {
				pickInFileDialog(template);
				pickInFileDialog(output);
				clickInDialog("OK");	// File Export Complete
			} catch (Throwable e) {
				e.printStackTrace();
			}
		});
		answerer.setDaemon(true);
		answerer.start();
		// Meta-click on Export runs the template export (a plain click exports ICS)
		SwingUtilities.invokeAndWait(() -> export.dispatchEvent(new MouseEvent(export, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.META_DOWN_MASK, 5, 5, 1, false)));
		// The "$12" in the description is read as the added cost and printed with two decimal
		// places after the description line.
		assertEquals("Client lunch $12" + Prefs.EOL + "Added costs: 12.00", Files.readString(output.toPath()));
	}

	/** Types file's path into the showing file dialog's selection field and presses OK (Save). */
	private static void pickInFileDialog(File file) throws Exception {
		// A file dialog counts only once an AWT Button exists inside it, so the search does not
		// take a dialog whose controls are not yet in place.
		FileDialog fd = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof FileDialog && w.isShowing() && awtComponent(w, Button.class, null) != null) return (FileDialog) w;
			return null;
		});
		assertNotNull(fd, "a file dialog");
		SwingUtilities.invokeAndWait(() -> {
			// The selection field is the text field whose text equals the dialog's current file
			// value.
			awtComponent(fd, TextField.class, fd.getFile()).setText(file.getPath());	// the selection field shows the filter at first
			Button ok = awtComponent(fd, Button.class, null);	// the first button
			// The action event is sent straight to the button, which is how an AWT Button reports
			// a press.
			ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getActionCommand()));
		});
		// Waits for the dialog to close, so the next pick does not find this same dialog again.
		waitFor(() -> fd.isShowing() ? null : Boolean.TRUE);
	}

	/** The first AWT button, or the text field with this text, in c. */
	private static <T extends Component> T awtComponent(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || child instanceof TextField && text.equals(((TextField) child).getText()))) return type.cast(child);
			if (child instanceof Container) {
				T found = awtComponent((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	void cancellingAPickerInOtherAlarmsOrRepeatLeavesNoValueBehind() throws Exception {
		EditDialog d = editNewAppointment(new DateType(2030, 6, 4, 10, 0, 0));
		// A new appointment starts without a second alarm, so any value found later would come
		// from the cancelled picker.
		assertNull(EditDialog.updatedRecord.secondaryAlarm);

		// Other Alarms...: the second alarm's picker is cancelled
		SwingUtilities.invokeLater(button(d.getContentPane(), "Other Alarms...")::doClick);
		GaldeVan.OtherAlarmsDialog alarms = showing(GaldeVan.OtherAlarmsDialog.class);
		assertNotNull(alarms, "the Other Alarms dialog opens");
		// The alarm button opens a modal time picker, so it is queued and the picker is found by
		// polling.
		SwingUtilities.invokeLater(((AbstractButton) named(alarms.getContentPane(), "jButtonAlarm2"))::doClick);
		GaldeVan.AdvanceTimePicker picker = showing(GaldeVan.AdvanceTimePicker.class);
		assertNotNull(picker, "the time picker opens");
		SwingUtilities.invokeAndWait(((AbstractButton) named(picker.getContentPane(), "jButtonCancel"))::doClick);
		SwingUtilities.invokeAndWait(((AbstractButton) named(alarms.getContentPane(), "jButtonDone"))::doClick);
		assertNotNull(waitFor(() -> alarms.isShowing() ? null : Boolean.TRUE));
		assertNull(EditDialog.updatedRecord.secondaryAlarm, "no second alarm was set");

		// Repeat...: daily until, with the date picker cancelled
		SwingUtilities.invokeLater(button(d.getContentPane(), "Repeat...")::doClick);
		RepeatDialog r = showing(RepeatDialog.class);
		assertNotNull(r, "the Repeat dialog opens");
		// Daily-until opens a modal date picker; cancelling it closes the Repeat dialog with the
		// daily type kept and no end date set.
		SwingUtilities.invokeLater(((AbstractButton) named(r.getContentPane(), "jButtonRepeatDailyUntil"))::doClick);
		GaldeVan.DatePicker datePicker = showing(GaldeVan.DatePicker.class);
		assertNotNull(datePicker, "the date picker opens");
		SwingUtilities.invokeAndWait(((AbstractButton) named(datePicker.getContentPane(), "jButtonCancel"))::doClick);
		assertNotNull(waitFor(() -> r.isShowing() ? null : Boolean.TRUE));
		assertEquals(RepeatItem.REPEAT_DAILY, EditDialog.updatedRecord.repeat.repeatType);
		assertNull(EditDialog.updatedRecord.repeat.repeatEndDate, "the daily repeat never ends");
		d.dispose();
	}

	/** An empty calendar, and the editor open on a new appointment at start. */
	private EditDialog editNewAppointment(DateType start) throws Exception {
		emptyCalendar();
		IconDialog.systemIconArray[11] = new IndexedIcon();	// the Repeat dialog marks the chosen tab with it
		// A blank, transparent 12 x 12 image is used as the icon.
		IconDialog.systemIconArray[11].icon = new javax.swing.ImageIcon(new java.awt.image.BufferedImage(12, 12, java.awt.image.BufferedImage.TYPE_INT_ARGB));
		CALrec arg = new CALrec();
		arg.apptStartDateTime = start;
		int index = new MoreCommands().doNewAppointment(arg, false, false);
		return new EditDialog(new JFrame(), false, index, EditDialog.MODE_EVENT, start, EditDialog.MAIN_PANE);
	}

	/**
	 * Returns the first showing window of the type, polling through waitFor; null on timeout.
	 */
	private static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			return null;
		});
	}

	/**
	 * Depth-first search by component name; the first match is returned, or null.
	 */
	private static Component named(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName())) return child;
			if (child instanceof Container) {
				Component found = named((Container) child, name);
				if (found != null) return found;
			}
		}
		return null;
	}
}
