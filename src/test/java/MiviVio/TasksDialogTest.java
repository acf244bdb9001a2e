/*
 * Sets up a new user's files in a temporary home, builds the main view, caches one dated item for
 * tomorrow, then creates a task through the Tasks window's New Dated button and the item editor,
 * with a start date moved to the day after. It checks that the cache then holds exactly two
 * records and that only the new one is marked as coming from the tasks database. Private fields
 * are reached by reflection, and all windows are disposed on the event thread after the test.
 */
package MiviVio;

import static org.junit.jupiter.api.Assertions.*;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DateType;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import TaltaDex.NewUserFilesTest;

import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Tasks window's New Dated button through the item editor. */
class TasksDialogTest {
	@TempDir
	Path home;

	/**
	 * Reads a private field declared by the object's own class, through reflection.
	 */
	private static Object member(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@AfterEach
	void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	void aNewTaskMovedInTheEditorLeavesTheOtherItemsAsTheyWere() throws Exception {
		NewUserFilesTest.newUser(home);
		PimlicalView.javaVersion8Installed = true;   // as the program's start finds on Linux
		SwingUtilities.invokeAndWait(() -> new PimlicalView(PimlicalApp.getApplication(), Prefs.mainPath, Prefs.userPath));

		DateType tomorrow = DateType.getDateRightNow();
		tomorrow.adjustDateByDays(1);
		CALrec review = new CALrec();
		review.description = "Late review";
		review.apptStartDateTime = new DateType(tomorrow.year, tomorrow.month, tomorrow.day, 10, 0, 0);
		review.apptEndDateTime = new DateType(tomorrow.year, tomorrow.month, tomorrow.day, 11, 0, 0);
		// The review item is made a new calendar record and cached before the Tasks window opens.
		CalendarRecord.setAsNewRecord(review, false);
		ReadWriteCalendar.insertRecordIntoCache(review);

		TasksDialog tasks = new TasksDialog(PimlicalView.pimView.getFrame(), false);
		// The click is queued instead of run here, and the test polls up to 200 × 50 ms for the
		// editor to show.
		SwingUtilities.invokeLater(((AbstractButton) member(tasks, "jButtonNewDated"))::doClick);
		EditDialog editor = null;
		for (int i = 0; i < 200 && editor == null; i++) {
			Thread.sleep(50);
			if (EditDialog.editDialog != null && EditDialog.editDialog.isShowing()) editor = EditDialog.editDialog;
		}
		assertNotNull(editor, "the editor opens");
		DateType later = (DateType) tomorrow.clone();
		later.adjustDateByDays(1);
		JTextField description = (JTextField) member(editor, "jTextFieldDescription");
		JTextField startDate = (JTextField) member(editor, "jTextFieldStartDate");
		AbstractButton ok = (AbstractButton) member(editor, "jButtonOK");
		SwingUtilities.invokeAndWait(() -> {
			description.setText("Pay the rent");
			// The new start date is typed in the short date form, one day after the review.
			startDate.setText(later.shortDateString());
			ok.doClick();
		});
		// Waits for events queued by OK to be handled before the database is checked.
		SwingUtilities.invokeAndWait(() -> { });

		assertEquals(2, ReadWriteCalendar.totalRecordsInDatabase);
		for (int i = 0; i < 2; i++) {
			CALrec rec = ReadWriteCalendar.calGetRecord(i);
			boolean task = rec.floating != null && rec.floating.fromTasksDatabase;
			// A record counts as a task only if it has floating data from the tasks database. Only
			// the new item may be one, so the review must still be an ordinary dated item.
			assertEquals(rec.description.equals("Pay the rent"), task, rec.description);
		}
	}
}
