/*
 * Checks LocalMemosDialog's static memo store: saving memos to Memos.dat, reading them back,
 * filtering by text and by category, looking memos up by uid, and merging a Memos_updates.dat file
 * into the memo file. setUp resets preferences, the user path, the cache, the filters and the
 * deleted-memo flag, because all of this state is static and shared between tests.
 */
package MiviVio;

import static org.junit.jupiter.api.Assertions.*;

import BraviVan.MEMOrec;
import BraviVan.Prefs;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalMemosDialogTest {
	@TempDir
	Path userDir;

	@BeforeEach
	void setUp() {
		Prefs.setupAllPreferenceDefaults();
		Prefs.userPath = userDir.toString() + File.separator;
		LocalMemosDialog.memoCacheArray = null;
		LocalMemosDialog.clearAllMemoFilters();
		LocalMemosDialog.includeDeletedMemoRecords = false;
	}

	/**
	 * A fixed creation date, so the read-back value can be compared exactly.
	 */
	private static MEMOrec memo(String title, String text, String category, String uid) {
		MEMOrec memo = new MEMOrec();
		memo.memoTitle = title;
		memo.memoText = text;
		memo.memoCategory = category;
		memo.memoUniqueID = uid;
		memo.memoCreated = new Date(1500000000000L);
		return memo;
	}

	@Test
	void memoWrittenToMemosDatIsFoundByFindStringAndUniqueID() {
		LocalMemosDialog.saveMemoToArray(memo("Shopping", "milk\neggs", "Personal", "m1"), -1, false);
		LocalMemosDialog.saveMemoToArray(memo("Budget", "rent", "Business", "m2"), -1, false);
		MEMOrec gone = memo("Old milk list", "milk", "Personal", "m3");
		gone.memoDeleted = true;
		// Only this last save passes true, and Memos.dat is expected to exist after it.
		LocalMemosDialog.saveMemoToArray(gone, -1, true);
		assertTrue(new File(userDir.toFile(), "PimlicalMemos" + File.separator + "Memos.dat").exists());

		// Clearing the cache makes readLocalMemosFile load every memo, including the deleted one,
		// with uids in the order they were saved.
		LocalMemosDialog.memoCacheArray = null;
		LocalMemosDialog.readLocalMemosFile();
		assertEquals(3, LocalMemosDialog.memoCacheArray.length);
		assertArrayEquals(new String[] {"m1", "m2", "m3"}, LocalMemosDialog.uniqueIDList);

		// "milk" appears in both the Shopping text and the deleted memo. The deleted memo is left
		// out because setUp turned off deleted records, so only one match is left.
		LocalMemosDialog.filterString = "milk";
		LocalMemosDialog.setupMemoList();
		assertEquals(1, LocalMemosDialog.memoIndicesArray.size());
		MEMOrec found = LocalMemosDialog.setupMemoRecFromArray(LocalMemosDialog.memoIndicesArray.get(0));
		assertEquals("Shopping", found.memoTitle);
		assertEquals("Personal", found.memoCategory);
		assertEquals(new Date(1500000000000L), found.memoCreated);
		// The creation date survives the round trip, and an unset modified date is read back as
		// null.
		assertNull(found.memoModified);

		LocalMemosDialog.clearAllMemoFilters();
		// The lower-case "business" still finds the "Business" memo.
		LocalMemosDialog.filterCategory = "business";
		LocalMemosDialog.setupMemoList();
		assertEquals(1, LocalMemosDialog.memoIndicesArray.size());
		assertEquals("m2", LocalMemosDialog.getString(LocalMemosDialog.memoIndicesArray.get(0), MEMOrec.MF_UNIQUEID));

		assertEquals("milk\neggs", LocalMemosDialog.getMemoRecordFromUID("m1").memoText);
		assertNull(LocalMemosDialog.getMemoRecordFromUID("none"));
		// With false, the title is the text before the first line break.
		assertEquals("Shopping", LocalMemosDialog.checkForSecret("Shopping\r\nmore", false));
		// Unfiled comes first, followed by the categories the memos use, the deleted memo's
		// included.
		assertEquals("[Unfiled, Business, Personal]", LocalMemosDialog.getListOfAllMemoCategories().toString());
	}

	@Test
	void updatesFileIsMergedWrittenBackAndDeleted() throws Exception {
		LocalMemosDialog.saveMemoToArray(memo("First", "a", "Personal", "m1"), -1, true);
		File updates = new File(userDir.toFile(), "PimlicalMemos" + File.separator + "Memos_updates.dat");
		// Each update entry is a flag byte, an int length and the record bytes. The entry for m1
		// carries 1, the entry for the new m2 carries 0.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(updates));
		byte[] changed = LocalMemosDialog.getMemoRecordBytes(memo("First changed", "a", "Personal", "m1"), null);
		byte[] added = LocalMemosDialog.getMemoRecordBytes(memo("Second", "b", "Personal", "m2"), null);
		out.writeByte(1);
		out.writeInt(changed.length);
		out.write(changed);
		out.writeByte(0);
		out.writeInt(added.length);
		out.write(added);
		out.close();

		LocalMemosDialog.readLocalMemosFile();
		// Reading merges the updates and deletes the file.
		assertFalse(updates.exists());
		// This second read finds no updates file, so the two memos and the changed title can only
		// come from what the first read wrote back to Memos.dat.
		LocalMemosDialog.readLocalMemosFile();
		assertEquals(2, LocalMemosDialog.memoCacheArray.length);
		assertEquals("First changed", LocalMemosDialog.getMemoRecordFromUID("m1").memoTitle);
		assertEquals("Second", LocalMemosDialog.getMemoRecordFromUID("m2").memoTitle);
	}
}
