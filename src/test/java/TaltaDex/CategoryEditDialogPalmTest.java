/*
 * Renames a category of a Palm Memo Pad database through CategoryEditDialog. The change is checked
 * both in the dialog's list and in the Category table read back over JDBC. Two rows are inserted
 * into a copied empty template first. The rename's input box is answered by a background thread
 * started before the button is clicked.
 */
package TaltaDex;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import GaldeVan.CategoryEditDialog;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CategoryEditDialogPalmTest {
	@TempDir
	Path userDir;

	private static Object member(Object dialog, String name) throws Exception {
		// Fields are looked up on CategoryEditDialog itself, so only fields it declares are found.
		Field f = CategoryEditDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(dialog);
	}

	@Test
	void renamingAPalmCategoryRenamesItsRowAndMarksItModified() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		PalmDatabaseFixture.preferences(userDir);
		String memopad = PalmDatabaseFixture.copyTemplate(userDir, "memopad/Memopad.mdb");
		try (Connection con = PalmDatabaseFixture.open(memopad)) {
			con.createStatement().execute("INSERT INTO Category VALUES (1, 'Business', 0, 0)");
			con.createStatement().execute("INSERT INTO Category VALUES (2, 'Personal', 0, 0)");
		}

		CategoryEditDialog dialog = new CategoryEditDialog(null, false, memopad, 2, 5);
		JList<?> list = (JList<?>) member(dialog, "jListCategories");
		// The two inserted rows are listed along with Unfiled.
		assertEquals("[Business, Personal, Unfiled]", listItems(list));
		list.setSelectedValue("Business", false);
		// The answering thread starts first because the click blocks until its input box closes;
		// it types Clients and presses OK.
		PalmDatabaseFixture.answerMessageBoxes("Clients", 1);
		((JButton) member(dialog, "jButtonRename")).doClick();
		assertEquals("[Clients, Personal, Unfiled]", listItems(list));
		dialog.dispose();

		// A fresh connection reads the stored row, which must have the new name and status 2.
		try (Connection con = PalmDatabaseFixture.open(memopad)) {
			ResultSet r = con.createStatement().executeQuery("Select [Name], [Status] from Category where [ID] = 1");
			assertTrue(r.next());
			assertEquals("Clients", r.getString(1));
			assertEquals(2, r.getInt(2));
		}
	}

	/**
	 * Collects the model's entries into a list whose toString gives the bracketed, comma-separated
	 * form compared above.
	 */
	private static String listItems(JList<?> list) {
		java.util.List<Object> items = new java.util.ArrayList<Object>();
		for (int ix = 0; ix < list.getModel().getSize(); ix++)
			items.add(list.getModel().getElementAt(ix));
		return items.toString();
	}
}
