package TaltaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemosDialogPalmTest {
	@TempDir
	Path userDir;

	@Test
	void activeMemosOfAPalmMemoPadBecomeFilesNamedByTitleCategoryAndPrivacy() throws Exception {
		PalmDatabaseFixture.preferences(userDir);
		String dbPath = userDir.resolve("Memopad.mdb").toString();
		// Builds a new Access 2000 file, so the table layout is fixed by this test rather than by
		// a template.
		try (Connection con = DriverManager.getConnection("jdbc:ucanaccess://" + dbPath + ";newdatabaseversion=V2000")) {
			Statement s = con.createStatement();
			s.execute("CREATE TABLE Category ([ID] LONG, [Name] TEXT(255), [Status] LONG, [Color] LONG)");
			s.execute("CREATE TABLE Main ([Record ID] LONG, [Status] LONG, [Placement] LONG, [Private] LONG, [Category] TEXT(255), [Note] MEMO, [Blob] OLE)");
			s.execute("INSERT INTO Category VALUES (1, 'Business', 0, 0)");
			PreparedStatement p = con.prepareStatement("INSERT INTO Main VALUES (?, ?, ?, ?, ?, ?, NULL)");
			// Each row holds: record ID, status, private, category, note. Status 4 is left out of
			// the export and status 2 is kept; private -1 adds "[P]"; category "0" becomes
			// Unfiled.
			Object[][] memos = { {1, 0, 0, "1", "Lunch with Bob\r\nat noon"}, {2, 4, 0, "1", "Deleted memo"}, {3, 2, -1, "0", "Secret plan"} };
			for (Object[] memo : memos) {
				p.setInt(1, (Integer) memo[0]);
				p.setInt(2, (Integer) memo[1]);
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
		// A file's name is the note's first line, then the category in brackets, then "[P]" when
		// private.
		assertArrayEquals(new String[] {"Lunch with Bob[Business].txt", "Secret plan[Unfiled][P].txt"}, files);
		// The note is written whole, with its "\r\n" kept.
		assertEquals("Lunch with Bob\r\nat noon", new String(Files.readAllBytes(new File(folder, files[0]).toPath()), "UTF-8"));
		assertArrayEquals(new String[] {"Business", "Unfiled"}, MemosDialog.memoCategoryNames);
	}
}
