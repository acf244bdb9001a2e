/*
 * Drives the main window's Edit menu commands against records held in ReadWriteCalendar's cache,
 * and needs a display. Each test inserts records with insert, draws the day view offscreen and
 * picks a slot with select, then dispatches a command by its menu text. Commands that open the
 * editor or the category dialog are queued on the event thread. The test thread meanwhile polls
 * for the window with waitFor and fills it through private fields read by member. Results come
 * from pendingSelectedIndices and the changed records, and setup resets this static state before
 * every test.
 */
package RaldeNor;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.DateType;
import BraviVan.DisplaySlots;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RepeatItem;

import MiviVio.CategoryDialog;
import MiviVio.EditDialog;

import TaltaDex.FileSystemPaths;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Edit menu commands on the main window's selection: new task, copy, make exception, select category. */
class MoreCommandsTest {

	@TempDir
	Path folder;

	/** An empty calendar shown in the day view of Monday 16 December 2030. */
	@BeforeEach
	void setup() {
		// Without a display the tests are skipped rather than failed, since the commands open
		// Swing dialogs.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		FileSystemPaths.osFilePathSeparator = File.separator;
		// Defaults are loaded first so they don't replace the overrides that follow.
		Prefs.setupAllPreferenceDefaults();
		Prefs.setObject(Prefs.b_synchronizeWithPalmOS, false);
		Prefs.setObject(Prefs.b_readTasksDatabase, false);
		Prefs.userPath = folder.toString() + File.separator;
		DateType.today = DateType.getDateRightNow();
		// Yesterday is cleared before getYesterdaysDate so it is derived from the today just set,
		// not kept from an earlier test.
		DateType.yesterday = null;
		DateType.getYesterdaysDate();
		// Unfiled is registered only when the category table is unset or empty, so repeated setups
		// in one JVM don't add it again.
		if (Category.categoryIDArray == null || Category.numberOfCategories == 0) Category.getCategoryID("Unfiled", Category.UNFILED_CATEGORY);
		ReadWriteCalendar.clearOutDatabaseForRead();
		// The command object is created once and kept across tests, while the view code and both
		// selection arrays are replaced each time.
		if (PimlicalView.moreCmds == null) PimlicalView.moreCmds = new MoreCommands();
		PimlicalView.pvc = new PimlicalViewCode();
		PimlicalViewCode.selectedIndices = null;
		PimlicalViewCode.pendingSelectedIndices = null;
		Filter f = new Filter();
		f.filterName = Filter.DEFAULT_FILTER_NAME;
		f.startDateFilter = new DateType(2030, 12, 16);
		f.endDateFilter = new DateType(2030, 12, 16);
		FilterItemsForView.currentFilter = f;
		// Cached filtered items are dropped so the next draw can't reuse those of a previous test.
		FilterItemsForView.cacheArray = null;
		Prefs.setObject(Prefs.i_viewType, 1);
	}

	private static CALrec insert(String description, DateType start, int minutes) {
		return insert(description, start, minutes, null);
	}

	/**
	 * Builds a record of the given length: 60 minutes gives 3600 seconds, so a 10:00 start ends at
	 * 11:00. The record is then marked new and inserted, and the one stored at the returned index
	 * is handed back.
	 */
	private static CALrec insert(String description, DateType start, int minutes, RepeatItem repeat) {
		CALrec c = new CALrec();
		c.repeat = repeat;
		c.description = description;
		c.apptStartDateTime = start;
		// The end is a clone because adjustDateBySeconds changes its own object; adjusting start
		// directly would move the start too.
		c.apptEndDateTime = (DateType) start.clone();
		c.apptEndDateTime.adjustDateBySeconds(minutes * 60);
		CalendarRecord.setAsNewRecord(c, false);
		return ReadWriteCalendar.calGetRecord(ReadWriteCalendar.insertRecordIntoCache(c));
	}

	/** Draws the day view, as the main window paints it, and selects the item's slot. */
	private static void select(String description) {
		// Clearing the cache first makes the draw pick up records inserted and filter changes made
		// since setup.
		FilterItemsForView.cacheArray = null;
		BufferedImage image = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		PimlicalViewCode.drawCurrentView(g, 1000, 700);
		g.dispose();
		// The first appointment slot whose instance leads to a record with this description is
		// selected. It is reached through ixToInst and then instanceIndex, and selectedIndices
		// holds slot numbers, not record indices.
		for (int s = 0; s < PimlicalViewCode.displaySlots.length; s++) {
			DisplaySlots slot = PimlicalViewCode.displaySlots[s];
			if (slot.apptSlot && description.equals(ReadWriteCalendar.calGetRecord(FilterItemsForView.instanceArray[slot.ixToInst].instanceIndex).description)) {
				PimlicalViewCode.selectedIndices = new int[] {s};
				return;
			}
		}
		fail("no slot for " + description);
	}

	/**
	 * Polls up to 200 times, 50 ms apart, so a window has about ten seconds to appear; null means
	 * it never did.
	 */
	private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			T t = what.get();
			if (t != null) return t;
			Thread.sleep(50);
		}
		return null;
	}

	private static Object member(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Runs the menu command on the event thread; the editor it opens gets the start date and OK. */
	private static void commandThroughTheEditor(String command, DateType newStart, String description) throws Exception {
		// invokeLater keeps the test thread free to find and fill the editor while the command is
		// still running on the event thread.
		SwingUtilities.invokeLater(() -> PimlicalView.dispatchPopupEventOnItem(command, false));
		EditDialog d = waitFor(() -> EditDialog.editDialog != null && EditDialog.editDialog.isShowing() ? EditDialog.editDialog : null);
		assertNotNull(d, "the editor opens");
		JTextField startDate = (JTextField) member(d, "jTextFieldStartDate");
		JTextField text = (JTextField) member(d, "jTextFieldDescription");
		AbstractButton ok = (AbstractButton) member(d, "jButtonOK");
		SwingUtilities.invokeAndWait(() -> {
			if (description != null) text.setText(description);
			startDate.setText(newStart.shortDateString());
			ok.doClick();
		});
		// An empty task waits until everything queued before it, including work started by OK, has
		// run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * pendingSelectedIndices holds record indices, so its first entry goes straight to
	 * calGetRecord.
	 */
	private static CALrec pendingSelection() {
		assertNotNull(PimlicalViewCode.pendingSelectedIndices);
		return ReadWriteCalendar.calGetRecord(PimlicalViewCode.pendingSelectedIndices[0]);
	}

	@Test
	void aNewTaskMovedInTheEditorIsTheOneLeftSelected() throws Exception {
		CALrec review = insert("Late review", new DateType(2030, 12, 28, 10, 0, 0), 60);
		commandThroughTheEditor("New Task", new DateType(2030, 12, 29), "Pay the rent");
		assertEquals("Pay the rent", pendingSelection().description);
		// Two records: the review and the new task, with the review left untouched.
		assertEquals(2, ReadWriteCalendar.totalRecordsInDatabase);
		assertEquals("Late review", review.description);
		assertNull(review.floating);
	}

	@Test
	void aCopyMovedInTheEditorIsTheOneLeftSelected() throws Exception {
		insert("Dentist", new DateType(2030, 12, 16, 10, 0, 0), 60);
		insert("Zumba", new DateType(2030, 12, 18, 10, 0, 0), 60);
		select("Dentist");
		// Null keeps the copied description; only the start date changes, and since only a date is
		// typed the 10:00 time is kept.
		commandThroughTheEditor("copy", new DateType(2030, 12, 20), null);
		assertEquals(3, ReadWriteCalendar.totalRecordsInDatabase);
		CALrec copy = pendingSelection();
		assertEquals("Dentist", copy.description);
		assertEquals("2030-12-20 10:00:00", copy.apptStartDateTime.dateTimeToStringNoPrefs());
	}

	@Test
	void makeExceptionKeepsTheInstancesTime() {
		RepeatItem weekly = new RepeatItem();
		weekly.repeatType = RepeatItem.REPEAT_WEEKLY;
		// A one-bit weekday mask; the series starts two weeks before the filtered day on the same
		// weekday, so that day shows an instance.
		weekly.repeatDaysOfWeek = 1 << new DateType(2030, 12, 2).getDayOfWeek();
		CALrec piano = insert("Piano", new DateType(2030, 12, 2, 17, 0, 0), 60, weekly);
		select("Piano");
		PimlicalView.dispatchPopupEventOnItem("Make Exception", false);
		CALrec instance = pendingSelection();
		// The exception is a separate non-repeating record, tied to the series by repeatParentUID,
		// with the series' hours on the instance's day.
		assertNull(instance.repeat);
		assertTrue(CalendarRecord.UniqueIDsAreEqual(piano.uniqueID, instance.repeatParentUID));
		assertEquals("2030-12-16 17:00:00", instance.apptStartDateTime.dateTimeToStringNoPrefs());
		assertEquals("2030-12-16 18:00:00", instance.apptEndDateTime.dateTimeToStringNoPrefs());
		assertTrue(instance.apptStartDateTime.timed);
	}

	@Test
	void aYearlyRepeatFrom29FebruaryFallsOn28FebruaryInAYearWithoutOne() {
		RepeatItem yearly = new RepeatItem();
		yearly.repeatType = RepeatItem.REPEAT_YEARLY_BY_DATE;
		insert("Leap birthday", new DateType(2024, 2, 29, 9, 0, 0), 60, yearly);
		// The filter moves after setup; select clears the cache, so its draw uses the new day.
		FilterItemsForView.currentFilter.startDateFilter = new DateType(2025, 2, 28);
		FilterItemsForView.currentFilter.endDateFilter = new DateType(2025, 2, 28);
		select("Leap birthday");
		PimlicalView.dispatchPopupEventOnItem("Make Exception", false);
		assertEquals("2025-02-28 09:00:00", pendingSelection().apptStartDateTime.dateTimeToStringNoPrefs());
	}

	@Test
	void advanceToAWeekdayMovesTheItemWhenTheSelectionAlsoHoldsAnEmptySlot() {
		CALrec dentist = insert("Dentist", new DateType(2030, 12, 16, 10, 0, 0), 60);
		select("Dentist");
		// Finds the first slot holding no appointment, to add to the selection beside Dentist's
		// slot.
		int empty = 0;
		while (PimlicalViewCode.displaySlots[empty].apptSlot) empty++;
		PimlicalViewCode.selectedIndices = new int[] {PimlicalViewCode.selectedIndices[0], empty};
		// The command must pass over the empty slot and still move Dentist two days on, keeping
		// 10:00.
		assertDoesNotThrow(() -> PimlicalView.dispatchPopupEventOnItem("Advance to Wednesday", false));
		assertEquals("2030-12-18 10:00:00", dentist.apptStartDateTime.dateTimeToStringNoPrefs());
	}

	@Test
	void aCategoryChosenWithSelectCategorySurvivesTheRebuild() throws Exception {
		// the dialog's OK writes the system settings: a new user's, as the install ships them
		java.nio.file.Files.copy(Path.of("PimlicalFiles", "Pimlical", "SystemPreferences.dat"), folder.resolve("SystemPreferences.dat"));
		assertTrue(ReadWriteCalendar.readTabbedPaneItems());
		// work is the key into categoryIDArray, whose value for it indexes
		// CategoryDialog.selectedCategories below.
		int work = Category.getCategoryID("Work", -1);
		CALrec dentist = insert("Dentist", new DateType(2030, 12, 16, 10, 0, 0), 60);
		select("Dentist");
		SwingUtilities.invokeLater(() -> PimlicalView.dispatchPopupEventOnItem("Select Category", false));
		CategoryDialog d = waitFor(() -> {
			for (Window w : Window.getWindows()) if (w instanceof CategoryDialog && w.isShowing()) return (CategoryDialog) w;
			return null;
		});
		assertNotNull(d, "the category dialog opens");
		AbstractButton ok = (AbstractButton) member(d, "jButtonOK");
		SwingUtilities.invokeAndWait(() -> {
			// Entry 0 is cleared and Work's entry set before OK applies the choice to the selected
			// record.
			CategoryDialog.selectedCategories[0] = false;
			CategoryDialog.selectedCategories[Category.categoryIDArray[work]] = true;
			ok.doClick();
		});
		SwingUtilities.invokeAndWait(() -> { });
		// Special > Rebuild Category Tables, its question and its report answered with OK
		SwingUtilities.invokeLater(CategoryDialog::handleCategoryRebuild);
		// The rebuild shows two option panes in turn, its question and its report, and each is
		// answered with OK.
		for (int box = 0; box < 2; box++) {
			JOptionPane pane = waitFor(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane p) return p;
				return null;
			});
			assertNotNull(pane);
			SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
			SwingUtilities.invokeAndWait(() -> { });
		}
		// After the rebuild the record's categories still name only Work.
		assertEquals("Work", Category.getAllCategoryNames(dentist.categories));
	}
}
