package RaldeNor;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DateType;
import BraviVan.FilterItemsForView;
import BraviVan.InstanceDisplay;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import GaldeVan.InstallDialog;
import TaltaDex.FileSystemPaths;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A new user's first start: the install dialog fills the user's folder from the data folder; then a
 * calendar written through the record code is read by the program's start and shown in its window.
 * Needs the data folder at /usr/local/PimlicalApp/PimlicalFiles (README) and a display.
 */
class ProgramStartTest {

	@TempDir
	Path home;

	/**
	 * Depth-first search; returns the first component with this name, or null.
	 */
	private static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName()))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Polls up to 200 times, 100 ms apart (about 20 s). The probe returns null while still
	 * waiting; a null result means the wait timed out.
	 */
	static <T> T waitFor(java.util.function.Supplier<T> probe) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			T found = probe.get();
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		return null;
	}

	/** A new user's first start in home: the install dialog, answered as a user would; returns the user's folder. */
	static File install(Path home) throws Exception {
		// Skips, rather than fails, without a display or without the installed data folder.
		assumeFalse(GraphicsEnvironment.isHeadless());
		assumeTrue(new File("/usr/local/PimlicalApp/PimlicalFiles/Pimlical").isDirectory(), "data folder in place");
		// Home and temp point into the test folder, so the install writes there; the path assert
		// in the test checks this.
		System.setProperty("user.home", home.toString());
		System.setProperty("java.io.tmpdir", home.toString());
		String mainPath = FileSystemPaths.getMainFilePath();
		// getUserPath blocks while the install dialog is open, so it runs off this thread while
		// the test answers the dialog.
		CompletableFuture<String> userPath = CompletableFuture.supplyAsync(() -> FileSystemPaths.getUserPath(mainPath, ""));
		InstallDialog dialog = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof InstallDialog && w.isShowing())
					return (InstallDialog) w;
			return null;
		});
		assertNotNull(dialog, "the install dialog opens for a new user");
		// Swing fields are filled and the button is clicked on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find(dialog.getContentPane(), "jTextFieldUserName")).setText("tester@example.com");
			((AbstractButton) find(dialog.getContentPane(), "jButtonOK")).doClick();
		});
		// Waits at most 30 s for the install to return the user's folder.
		return new File(userPath.get(30, TimeUnit.SECONDS));
	}

	@Test
	void installThenStartShowsTheCalendarsItems() throws Exception {
		DateType.today = DateType.getDateRightNow();
		DateType.getYesterdaysDate();
		File user = install(home);
		assertEquals(new File(home.toFile(), "Pimlico" + File.separator + "Pimlical"), user);
		for (String shipped : new String[] { "SystemIcons.dat", "SystemPreferences.dat", "WorldTimezones.txt", "DetailsScreenDisplayTemplate.txt", "Default.txt" })
			assertTrue(new File(user, shipped).isFile(), shipped);

		// a calendar with one item today, written through the record code (categories come from the system settings)
		ReadWriteCalendar.readTabbedPaneItems();
		ReadWriteCalendar.clearOutDatabaseForRead();
		CALrec calRec = new CALrec();
		calRec.description = "Start test item";
		calRec.apptStartDateTime = DateType.getDateRightNow();
		calRec.apptEndDateTime = DateType.getDateRightNow();
		// Marks the record as new, puts it in the cache, then writes the calendar file.
		CalendarRecord.setAsNewRecord(calRec, false);
		ReadWriteCalendar.insertRecordIntoCache(calRec);
		ReadWriteCalendar.writeLocalCalendarFile(false);
		// Empties the cache again, so the item can only appear through the start's own read of the
		// file.
		ReadWriteCalendar.clearOutDatabaseForRead();

		// the program's start, as a user starts it
		PimlicalApp.main(new String[0]);
		assertNotNull(waitFor(() -> PimlicalView.pimView != null && PimlicalView.pimView.getFrame().isShowing() ? PimlicalView.pimView : null), "main window");
		// The shown list can be null, or hold null entries, until the view fills it.
		String shown = waitFor(() -> {
			InstanceDisplay[] shownItems = FilterItemsForView.instanceArray;
			if (shownItems != null)
				for (InstanceDisplay item : shownItems)
					if (item != null && item.instanceDescription.contains("Start test item"))
						return item.instanceDescription;
			return null;
		});
		assertNotNull(shown, "the main window's list holds the calendar's item");
		// userPath keeps a trailing separator.
		assertEquals(Prefs.userPath, user.getPath() + File.separator);
	}
}
