/*
 * Checks memos in Palm Desktop memo pad databases and in a folder of text files. The first test
 * builds a small Access database through UCanAccess, migrates it, and checks the resulting file
 * names, of the form "title[category]" with "[P]" added for private memos. The second saves one of
 * two identical rows that share record ID 0 and checks that the other row is untouched. The third
 * works in folder mode: it creates a new memo, saves it and renames it through the right-click
 * action, checking that the rename reaches the saved file.
 */
package TaltaDex;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.Prefs;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemosDialogPalmTest {
	@TempDir
	Path userDir;

	@Test
	void activeMemosOfAPalmMemoPadBecomeFilesNamedByTitleCategoryAndPrivacy() throws Exception {
		PalmDatabaseFixture.preferences(userDir);
		String dbPath = userDir.resolve("Memopad.mdb").toString();
		// newdatabaseversion=V2000 makes UCanAccess create a new Access 2000 file at dbPath.
		try (Connection con = DriverManager.getConnection("jdbc:ucanaccess://" + dbPath + ";newdatabaseversion=V2000")) {
			Statement s = con.createStatement();
			s.execute("CREATE TABLE Category ([ID] LONG, [Name] TEXT(255), [Status] LONG, [Color] LONG)");
			s.execute("CREATE TABLE Main ([Record ID] LONG, [Status] LONG, [Placement] LONG, [Private] LONG, [Category] TEXT(255), [Note] MEMO, [Blob] OLE)");
			s.execute("INSERT INTO Category VALUES (1, 'Business', 0, 0)");
			PreparedStatement p = con.prepareStatement("INSERT INTO Main VALUES (?, ?, ?, ?, ?, ?, NULL)");
			// Each row holds record ID, status, private, category and note. Status 0 and 2 are
			// migrated and status 4 is not; private -1 gives "[P]"; category "1" names Business
			// and "0" gives Unfiled.
			Object[][] memos = { {1, 0, 0, "1", "Lunch with Bob\r\nat noon"}, {2, 4, 0, "1", "Deleted memo"}, {3, 2, -1, "0", "Secret plan"} };
			for (Object[] memo : memos) {
				p.setInt(1, (Integer) memo[0]);
				p.setInt(2, (Integer) memo[1]);
				// Placement is 0 for every row.
				p.setInt(3, 0);
				p.setInt(4, (Integer) memo[2]);
				p.setString(5, (String) memo[3]);
				p.setString(6, (String) memo[4]);
				p.execute();
			}
		}
		FileSystemPaths.setMainMemosDatabase(dbPath);
		File folder = userDir.resolve("PimlicalMemos").toFile();
		assertTrue(folder.mkdir());

		PalmDatabaseFixture.answerMessageBoxes(null, 1);	// the "Part I Complete" report
		MemosDialog.migratePalmMemos(folder);

		String[] files = folder.list();
		Arrays.sort(files);
		// The title is the note's first line, the text before \r\n, and the file holds the whole
		// note.
		assertArrayEquals(new String[] {"Lunch with Bob[Business].txt", "Secret plan[Unfiled][P].txt"}, files);
		assertEquals("Lunch with Bob\r\nat noon", new String(Files.readAllBytes(new File(folder, files[0]).toPath()), "UTF-8"));
		// The migration also fills memoCategoryNames from the database's categories.
		assertArrayEquals(new String[] {"Business", "Unfiled"}, MemosDialog.memoCategoryNames);
	}

	@Test
	void savingOneOfTwoIdenticalPalmMemosWithoutRecordIdKeepsTheOther() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		PalmDatabaseFixture.preferences(userDir);
		// A blank Filter replaces any filter left by an earlier test, so neither row is hidden.
		FilterItemsForView.currentFilter = new Filter();
		String memopad = PalmDatabaseFixture.copyTemplate(userDir, "memopad/Memopad.mdb");
		try (Connection con = PalmDatabaseFixture.open(memopad)) {
			// Both rows are identical and share record ID 0, so the record ID alone cannot tell
			// them apart.
			for (int ix = 0; ix < 2; ix++)
				con.createStatement().execute("INSERT INTO Main VALUES (0, 0, 0, 0, '0', 'Shopping\r\nmilk', NULL)");
		}
		FileSystemPaths.setMainMemosDatabase(memopad);

		MemosDialog[] memos = new MemosDialog[1];
		// The dialog is built on the event thread, and the test waits until it exists.
		SwingUtilities.invokeAndWait(() -> memos[0] = new MemosDialog(null, false));
		assertEquals(2, ((JTable) PalmDatabaseFixture.member(memos[0], "jTableMemos")).getRowCount());
		JTextArea text = (JTextArea) PalmDatabaseFixture.member(memos[0], "jTextAreaMemo");
		JButton save = (JButton) PalmDatabaseFixture.member(memos[0], "jButtonSave");
		// The text is set and Save is clicked in one event-thread task, so no other event runs
		// between them.
		SwingUtilities.invokeAndWait(() -> {
			text.setText("Shopping\r\nmilk and eggs");
			save.doClick();
		});

		List<String> notes = new ArrayList<String>();
		try (Connection con = PalmDatabaseFixture.open(memopad)) {
			ResultSet r = con.createStatement().executeQuery("Select [Note] from Main order by [Note]");
			while (r.next())
				notes.add(r.getString(1));
		}
		// Sorting by note gives one row unchanged and one edited, which shows that the save
		// changed exactly one of the two rows.
		assertEquals(List.of("Shopping\r\nmilk", "Shopping\r\nmilk and eggs"), notes);
	}

	@Test
	void rightClickRenamingANewMemoJustSavedRenamesThatMemosFile() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		PalmDatabaseFixture.preferences(userDir);
		FilterItemsForView.currentFilter = new Filter();
		File folder = userDir.resolve("PimlicalMemos").toFile();
		assertTrue(folder.mkdir());
		Files.writeString(folder.toPath().resolve("Kiwi[Unfiled].txt"), "Kiwi");
		// In folder mode a memo's record ID is its file's place in the folder listing, backup files
		// included (so none are kept): a saved memo is found again only where its new file takes
		// the place of the old one.
		Prefs.setObject(Prefs.i_numberOfBackups, 0);
		// Temporary files show whether "New Memo" and "Apple pie" would take the same place in the
		// listing; if they would not, the test is skipped.
		assumeTrue(placeInListing(folder, "New Memo") == placeInListing(folder, "Apple pie"), "the folder listing moves the saved memo");

		MemosDialog[] memos = new MemosDialog[1];
		SwingUtilities.invokeAndWait(() -> memos[0] = new MemosDialog(null, false));
		JTable table = (JTable) PalmDatabaseFixture.member(memos[0], "jTableMemos");
		JTextArea text = (JTextArea) PalmDatabaseFixture.member(memos[0], "jTextAreaMemo");
		SwingUtilities.invokeAndWait(((JButton) PalmDatabaseFixture.member(memos[0], "jButtonNew"))::doClick);
		// The new memo is in row 1, after Kiwi.
		assertEquals("New Memo", table.getValueAt(1, 0));
		// the save on the right click puts "Apple pie" in row 0, before Kiwi
		Rectangle title = table.getCellRect(1, 0, true);
		// The rename input box is answered with "Apricot" as the new title.
		PalmDatabaseFixture.answerMessageBoxes("Apricot", 1);
		SwingUtilities.invokeAndWait(() -> {
			text.setText("Apple pie\r\nflour, apples");
			// A MOUSE_RELEASED event with button 3, one click and popupTrigger true, placed 5
			// pixels inside row 1's title cell.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
					title.x + 5, title.y + 5, 1, true, MouseEvent.BUTTON3));
		});

		// Only .txt files are kept, so other files in the folder do not disturb the comparison.
		String[] files = folder.list((dir, name) -> name.endsWith(".txt"));
		Arrays.sort(files);
		// The "New Memo" file is gone, and the saved text now sits under the name Apricot.
		assertArrayEquals(new String[] {"Apricot[Unfiled].txt", "Kiwi[Unfiled].txt"}, files);
		assertEquals("Apple pie\r\nflour, apples", Files.readString(folder.toPath().resolve(files[0])));
	}

	/**
	 * File.list gives no fixed order, so the place is measured: a file with that title is created,
	 * its index in the listing read, and the file deleted again.
	 */
	private static int placeInListing(File folder, String title) throws Exception {
		File memo = new File(folder, title + "[Unfiled].txt");
		assertTrue(memo.createNewFile());
		int place = Arrays.asList(folder.list()).indexOf(memo.getName());
		assertTrue(memo.delete());
		return place;
	}
}
