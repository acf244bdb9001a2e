/*
 * Saves a local contact through LocalContactsDialog, then opens LinkDialog for a calendar item
 * with an existing URL link. It checks that the contact is read back from Contacts.dat into the
 * contacts table, linked by a click on its Select box, shown through the screen template by View,
 * and written into the item's link string by OK. The dialog's private fields are reached by
 * reflection. All windows are disposed on the event thread after each test. The test is skipped
 * without a display.
 */
package MiviVio;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import BraviVan.CALrec;
import BraviVan.CONrec;
import BraviVan.DrawStringItem;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.LinkType;
import BraviVan.Prefs;

import GaldeVan.DisplayContactRecord;

import TaltaDex.FileSystemPaths;
import TaltaDex.LinkDialog;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalContactsDialogTest {
	@TempDir
	Path userDir;

	/**
	 * Reads a private field declared by the object's own class. getDeclaredField does not search
	 * superclasses, and it throws NoSuchFieldException for an unknown name.
	 */
	private static Object member(Object dialog, String name) throws Exception {
		Field f = dialog.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(dialog);
	}

	@AfterEach
	void closeWindows() throws Exception {
		// invokeAndWait makes sure every window is gone before the next test starts.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	void localContactIsListedInTheLinkDialogAndShownThroughItsTemplate() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		Prefs.setupAllPreferenceDefaults();
		FileSystemPaths.osFilePathSeparator = File.separator;
		Prefs.userPath = userDir.toString() + File.separator;
		FilterItemsForView.currentFilter = new Filter();
		// The memos folder and the display template are placed in the temporary user path, where
		// the dialogs look for them.
		Files.createDirectories(userDir.resolve("PimlicalMemos"));
		Files.copy(Path.of("PimlicalFiles", "Pimlical", "LocalContactsScreenDisplayTemplate.txt"),
				userDir.resolve("LocalContactsScreenDisplayTemplate.txt"));

		// Contacts.dat written by the program's own writer, then read back by LinkDialog
		LocalContactsDialog.contactsCacheArray = null;
		CONrec ann = new CONrec();
		ann.firstName = "Ann";
		ann.lastName = "Smith";
		ann.company = "Acme";
		ann.category = "Work";
		ann.phone1 = "555-0101";
		ann.phoneLabel1 = "Work";
		LocalContactsDialog.saveContactToArray(ann, -1, true);
		assertTrue(new File(Prefs.userPath + "PimlicalContacts", "Contacts.dat").exists());
		// Clearing the cache forces LinkDialog to read the contact back from Contacts.dat.
		LocalContactsDialog.contactsCacheArray = null;

		// Opened for a calendar item the way EditDialog's Link... button does, but not modal
		CALrec item = new CALrec();
		item.link = new LinkType();
		// An existing URL entry. After OK, it must stay at the front of the link string.
		item.link.linkString = "-3,Notes,http://localhost/notes";
		LinkDialog.exitWithOKButton = false;
		LinkDialog[] link = new LinkDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			link[0] = new LinkDialog(null, false, item);
			link[0].setVisible(true);
		});
		// Runs only after the events queued by showing the dialog have been handled.
		SwingUtilities.invokeAndWait(() -> { });  // windowOpened fills the lists
		JTable contacts = (JTable) member(link[0], "jTableContactLinks");
		// The single row comes from the file: column 2 holds the company, column 4 the phone label
		// and number, column 5 the contact's uniqueID. The row starts selected.
		assertEquals(1, contacts.getRowCount());
		assertEquals("Acme", contacts.getModel().getValueAt(0, 2));
		assertEquals("Work: 555-0101", contacts.getModel().getValueAt(0, 4));
		assertEquals(ann.uniqueID, contacts.getModel().getValueAt(0, 5));
		assertEquals(0, contacts.getSelectedRow());
		// the item's URL link is listed even with no local memos (their empty list once stopped the opening)
		assertEquals("http://localhost/notes", ((JTable) member(link[0], "jTableFileLinks")).getModel().getValueAt(0, 3));

		// A click on the Select box links the contact; OK stores the link in the item
		Rectangle box = contacts.getCellRect(0, 0, false);
		SwingUtilities.invokeAndWait(() -> {
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
				contacts.dispatchEvent(new MouseEvent(contacts, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
						box.x + box.width / 2, box.y + box.height / 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		assertEquals(true, contacts.getModel().getValueAt(0, 0));

		// View opens DisplayContactRecord (modal, so from a later event) on the selected contact
		JButton view = (JButton) member(link[0], "jButtonView");
		SwingUtilities.invokeLater(view::doClick);
		DisplayContactRecord shown = null;
		// Polls every 50 ms for up to 10 seconds for a showing contact window.
		for (long end = System.currentTimeMillis() + 10000; shown == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				if (w instanceof DisplayContactRecord && w.isShowing()) shown = (DisplayContactRecord) w;
			}
		}
		assertNotNull(shown, "DisplayContactRecord did not open");
		assertEquals("Ann Smith", shown.getTitle());
		// Only the first row of drawn items is searched, and only its text items are joined, each
		// followed by '|'. A match on "Ann Smith|" therefore means a whole text item.
		DrawStringItem[] drawn = ((DrawStringItem[][]) member(shown, "drawStringArrayPtr"))[0];
		StringBuilder text = new StringBuilder();
		for (DrawStringItem d : drawn) {
			if (d != null && d.drawFunction == DrawStringItem.DO_TEXT) text.append(d.textString).append('|');
		}
		assertTrue(text.indexOf("Ann Smith|") >= 0, text.toString());
		assertTrue(text.indexOf("555-0101|") >= 0, text.toString());
		SwingUtilities.invokeAndWait(shown::dispose);

		SwingUtilities.invokeAndWait(((JButton) member(link[0], "jButtonOK"))::doClick);
		assertTrue(LinkDialog.exitWithOKButton);
		// OK keeps the original URL entry first and appends the contact entry after a '|', holding
		// the uniqueID, last name and first name.
		assertTrue(item.link.linkString.startsWith("-3,Notes,http://localhost/notes|"), item.link.linkString);
		assertTrue(item.link.linkString.contains("|1234567890," + ann.uniqueID + ",Smith,Ann"), item.link.linkString);
	}
}
