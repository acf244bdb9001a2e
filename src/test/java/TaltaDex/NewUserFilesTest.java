/*
 * Checks what a new user's files give the Tasks window and the link dialog. newUser copies the
 * shipped PimlicalFiles/Pimlical folder into a temporary home, places PimlicalPreferences.def
 * there as Default.txt, sets default preferences and turns Palm sync off. One test opens the main
 * view, puts two tasks into the cache and checks the Tasks window's filter and filter text; the
 * other opens the link dialog and checks that no option pane box appears. Every window is disposed
 * after each test.
 */
package TaltaDex;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DateType;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import MiviVio.TasksDialog;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What a new user's files give the Tasks window and the link dialog. */
public class NewUserFilesTest {
	/**
	 * A fresh home folder for each test.
	 */
	@TempDir
	Path home;

	/** A new user's folder (home/Pimlical) as the install fills it, with the program's PimlicalFiles as main folder. */
	public static Path newUser(Path home) throws Exception {
		// newUser skips the test without a display, so both tests that call it are skipped there.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		Path user = Files.createDirectories(home.resolve("Pimlical"));
		// try closes the directory stream, and the cast to Iterable lets it be used in a for-each
		// loop.
		try (Stream<Path> shipped = Files.list(Path.of("PimlicalFiles", "Pimlical"))) {
			for (Path f : (Iterable<Path>) shipped::iterator) Files.copy(f, user.resolve(f.getFileName()));
		}
		Files.copy(user.resolve("PimlicalPreferences.def"), user.resolve("Default.txt"));
		PalmDatabaseFixture.preferences(user);
		// preferences() turns Palm sync on, so it is turned off again afterwards.
		Prefs.setObject(Prefs.b_synchronizeWithPalmOS, false);
		return user;
	}

	@AfterEach
	void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Disposes every window on the event thread, so the next test starts with no windows
			// left open.
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	void newUsersTasksWindowListsTheTasksFilterAndFilterTextNarrowsTheList() throws Exception {
		newUser(home);
		// The main view is built on the event thread; its frame becomes the owner of the Tasks
		// window below.
		SwingUtilities.invokeAndWait(() -> new PimlicalView(PimlicalApp.getApplication(), Prefs.mainPath, Prefs.userPath));
		for (String description : new String[] {"Buy milk", "Call the plumber"}) {
			CALrec task = new CALrec();
			task.description = description;
			task.apptStartDateTime = DateType.getDateRightNow();
			task.apptEndDateTime = DateType.getDateRightNow();
			PimlicalView.setupDefaultTaskAttributes(task);
			// Each task is marked new and put only into the in-memory cache, which the Tasks
			// window reads.
			CalendarRecord.setAsNewRecord(task, false);
			ReadWriteCalendar.insertRecordIntoCache(task);
		}

		TasksDialog tasks = new TasksDialog(PimlicalView.pimView.getFrame(), false);
		// A new user's Tasks window starts with the Tasks_Only filter, which lists both tasks.
		assertEquals("Tasks_Only", ((JComboBox<?>) PalmDatabaseFixture.member(tasks, "jComboBoxFilters")).getSelectedItem());
		JTable table = (JTable) PalmDatabaseFixture.member(tasks, "jTableTasks");
		assertEquals(2, table.getRowCount());
		// a key typed on the list starts the filter text; Enter in the text box applies it
		tasks.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_M, 'm'));
		// The 'm' key makes this text box take the filter text.
		JTextField text = (JTextField) PalmDatabaseFixture.member(tasks, "jTextFieldFilterString");
		text.setText("milk");
		tasks.keyPressed(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		// Only "Buy milk" matches "milk".
		assertEquals(1, table.getRowCount());
	}

	@Test
	void newUsersLinkDialogOpensWithNoErrorBox() throws Exception {
		newUser(home);
		PimlicalView.javaVersion8Installed = true;   // as the program's start finds on Linux
		CALrec item = new CALrec();
		LinkDialog[] link = new LinkDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			link[0] = new LinkDialog(null, false, item);
			link[0].setVisible(true);
		});
		List<String> boxes = new ArrayList<>();
		// Eight rounds give boxes that appear late a chance to be caught.
		for (int i = 0; i < 8; i++) {
			SwingUtilities.invokeAndWait(() -> { });   // windowOpened fills the lists
			for (Window w : Window.getWindows()) {
				// Any showing JDialog that contains a JOptionPane is an error or message box; its
				// message is recorded and the box is closed.
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? PalmDatabaseFixture.find(((JDialog) w).getContentPane(), JOptionPane.class) : null;
				if (pane != null) {
					boxes.add(String.valueOf(pane.getMessage()));
					SwingUtilities.invokeAndWait(w::dispose);
				}
			}
		}
		assertEquals(List.of(), boxes);
		// The first entry in the contacts category list is "(All)".
		assertEquals("(All)", ((JComboBox<?>) PalmDatabaseFixture.member(link[0], "jComboBoxContactsCategory")).getItemAt(0));
	}
}
