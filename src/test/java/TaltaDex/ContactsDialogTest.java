/*
 * Checks contacts kept in a copy of the shipped empty Address.mdb. A contact is typed into
 * ContactsEditDialog's fields and confirmed with OK, then saved, found by text and by category,
 * shown in the ContactsDialog table and deleted. A second case makes the save of an edit fail and
 * checks that the stored record is left as it was. Private fields are reached by reflection
 * through PalmDatabaseFixture.member, and each test first points FileSystemPaths at its own copied
 * database.
 */
package TaltaDex;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContactsDialogTest {
	@TempDir
	Path userDir;

	@Test
	void contactSavedThroughTheEditorIsFoundAndShownInTheContactsWindow() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		PalmDatabaseFixture.preferences(userDir);
		String address = PalmDatabaseFixture.copyTemplate(userDir, "address/Address.mdb");
		try (Connection con = PalmDatabaseFixture.open(address)) {
			// Adds category ID 3, so the category table holds the template's Unfiled plus Friends,
			// as the next assertion expects.
			con.createStatement().execute("INSERT INTO Category VALUES (3, 'Friends', 0, 0)");
		}
		// This must come before setupContactsCategoryTable, which reads its categories from this
		// database.
		FileSystemPaths.setMainContactsDatabase(address);
		ContactsDialog.setupContactsCategoryTable();
		assertArrayEquals(new String[] {"Unfiled", "Friends"}, ContactsDialog.contactsCategoryNames);

		ContactRecord conRec = new ContactRecord();
		// The editor fills conRec when OK is clicked; writing it to the database is the separate
		// saveContactRecord call below.
		ContactsEditDialog editor = new ContactsEditDialog(null, false, conRec);
		((JTextField) PalmDatabaseFixture.member(editor, "jTextFieldFirstName")).setText("Ann");
		((JTextField) PalmDatabaseFixture.member(editor, "jTextFieldLastName")).setText("Smith");
		((JTextField) PalmDatabaseFixture.member(editor, "jTextFieldCompany")).setText("Acme");
		((JTextField) PalmDatabaseFixture.member(editor, "jTextFieldWorkPhone")).setText("555-0101");
		((JComboBox<?>) PalmDatabaseFixture.member(editor, "jComboBoxCategory")).setSelectedItem("Friends");
		((JButton) PalmDatabaseFixture.member(editor, "jButtonOK")).doClick();
		assertTrue(ContactsEditDialog.exitWithOKButton);
		// With true the record is saved as a new one; as the first record in the empty table it
		// gets ID 1.
		assertTrue(ContactsDialog.saveContactRecord(conRec, true));
		assertEquals(1, conRec.contactRecordID);

		ContactsDialog.companyNameOrder = 1;
		// The first argument is the category filter, with -1 meaning all categories, and the
		// second is search text; "smi" finds Smith, as the category-3 and category-0 searches
		// below confirm.
		ArrayList<ContactRecord> found = ContactsDialog.findContacts(-1, "smi");
		assertEquals(1, found.size());
		ContactRecord ann = found.get(0);
		assertEquals("Ann", ann.contactFirstname);
		// The category is stored as its ID, 3, and the "Friends" name is looked up through the
		// category table.
		assertEquals(3, ann.contactCategory);
		assertEquals(1, ContactsDialog.findContacts(3, "").size());
		assertEquals(0, ContactsDialog.findContacts(0, "").size());
		assertEquals("555-0101", ContactsDialog.getPalmContactsFieldString(ann, ContactRecord.FIELD_PS_WORK, 0, ""));
		assertEquals("Friends", ContactsDialog.getPalmContactsFieldString(ann, ContactRecord.FIELD_CATEGORY, 0, ""));
		assertFalse(ContactsDialog.contactFieldIsBlank(ann, ContactRecord.CON_IF_COMPANY));
		assertTrue(ContactsDialog.contactFieldIsBlank(ann, ContactRecord.CON_IF_JOBTITLE));
		// A "~" prefix reverses the test: the company is filled in, so "~company" counts as blank.
		assertTrue(ContactsDialog.contactFieldIsBlank(ann, "~" + ContactRecord.CON_IF_COMPANY));

		ContactsDialog window = new ContactsDialog(null, false);
		JTable table = (JTable) PalmDatabaseFixture.member(window, "jTableContacts");
		assertEquals(1, table.getRowCount());
		// The first column shows "Last, First" and the third shows the phone number with its
		// label.
		assertEquals("Smith, Ann", table.getValueAt(0, 0));
		assertEquals("Work: 555-0101", table.getValueAt(0, 2));
		window.dispose();
		// An empty task on the event thread lets pending window-closing events run, so the static
		// instance is already cleared by the time the next line checks it.
		SwingUtilities.invokeAndWait(() -> { });
		assertNull(ContactsDialog.contactsDialogInstance);

		assertTrue(ContactsDialog.deleteContactRecord(ann, false));
		assertEquals(0, ContactsDialog.findContacts(-1, "").size());
	}

	@Test
	void contactIsKeptWhenAnEditCannotBeWritten() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		PalmDatabaseFixture.preferences(userDir);
		FileSystemPaths.setMainContactsDatabase(PalmDatabaseFixture.copyTemplate(userDir, "address/Address.mdb"));
		ContactRecord conRec = new ContactRecord();
		conRec.contactFirstname = "Ann";
		conRec.contactLastname = "Smith";
		assertTrue(ContactsDialog.saveContactRecord(conRec, true));

		ContactRecord ann = ContactsDialog.findContacts(-1, "").get(0);
		// A website longer than 300 characters makes the write fail, and answerMessageBoxes
		// dismisses the one error box this produces.
		ann.contactWebsite = "http://www.example.com/" + "a".repeat(300);
		PalmDatabaseFixture.answerMessageBoxes(null, 1);
		assertFalse(ContactsDialog.saveContactRecord(ann, false));
		ArrayList<ContactRecord> found = ContactsDialog.findContacts(-1, "");
		assertEquals(1, found.size());
		// The stored record still has its original last name after the failed save.
		assertEquals("Smith", found.get(0).contactLastname);
	}
}
