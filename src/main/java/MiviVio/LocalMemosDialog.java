package MiviVio;

import BraviVan.FilterItemsForView;
import BraviVan.MEMOrec;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import RaldeNor.MoreCommands;
import TaltaDex.FileSystemPaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * The memos kept in PimlicalMemos/Memos.dat as MEMOrec records, plus the changes made on the
 * handheld in Memos_updates.dat.
 *
 * File: 5 header bytes (4-byte -1 and the platform letter, as the calendar file starts), a 4-byte
 * record count, then each record as a 4-byte length and its bytes. Updates file: for each change
 * an operation byte (0 = new record, anything else = replaces the record with the same unique
 * ID), a 4-byte length and the record bytes. Integers are big-endian.
 *
 * Record: a list of fields, each a field number (MF_ code), a type byte, a dirty byte and the
 * data (string: 4-byte length and UTF-8 bytes; boolean: 1 byte; integer: 4 bytes; date: 8-byte
 * milliseconds), ended by a single MF_EOR byte. A field that is absent reads as empty/null.
 * LocalContactsDialog uses the same file and record layout with the CONrec codes.
 */
public class LocalMemosDialog {
	/**
	 * Parallel to uniqueIDList: entry ix of one belongs with entry ix of the other.
	 * setupUniqueIDList rebuilds the ID list after every change.
	 */
	public static byte[][] memoCacheArray = null;
	public static String[] uniqueIDList = null;
	public static String[] memoCategoryNames = null;
	/**
	 * Holds indexes into memoCacheArray, not the records themselves.
	 */
	public static ArrayList<Integer> memoIndicesArray = new ArrayList<Integer>();

	public static String filterString = "";
	public static String filterCategory = "";
	public static boolean includeDeletedMemoRecords = false;

	// Prefs s_memoSort holds one of these; the order pairs ascending and descending.
	public static final String[] sortOptionsAsStrings = {
		MEMOrec.MEMO_SORT_TITLE_ASCENDING, MEMOrec.MEMO_SORT_TITLE_DESCENDING,
		MEMOrec.MEMO_SORT_CATEGORY_ASCENDING, MEMOrec.MEMO_SORT_CATEGORY_DESCENDING,
		MEMOrec.MEMO_SORT_DATE_ASCENDING, MEMOrec.MEMO_SORT_DATE_DESCENDING };

	private static boolean passwordWasEntered = false;
	private static boolean passwordDialogWasDisplayed = false;
	private static boolean memosFileUnreadable = false;
	private static final int MAX_MEMO_DISPLAY = 100;

	static File getMemosFile(String suffix) {
		return new File(Prefs.userPath + "PimlicalMemos", "Memos" + suffix + ".dat");
	}

	/**
	 * Reads Memos.dat into memoCacheArray and merges Memos_updates.dat into it. The merged set is
	 * written back to Memos.dat before the updates file is deleted, so nothing is lost. A missing
	 * folder is not created here (LinkDialog takes its presence to mean local memos are in use).
	 */
	public static void readLocalMemosFile() {
		memoCacheArray = null;
		uniqueIDList = null;
		passwordWasEntered = false;
		passwordDialogWasDisplayed = false;
		try {
			// Stays true when readRecordFile throws, so writeLocalMemosFile refuses to overwrite a
			// file that could not be read.
			memosFileUnreadable = true;
			memoCacheArray = readRecordFile(getMemosFile(""));
			memosFileUnreadable = false;
			setupUniqueIDList();
			File updates = getMemosFile("_updates");
			if (updates.exists()) {
				memoCacheArray = mergeUpdateFile(memoCacheArray, updates, MEMOrec.MF_UNIQUEID);
				// The write comes before the delete, so a failed write throws past the delete. The
				// updates file is then merged again on the next read.
				writeRecordFile(getMemosFile(""), memoCacheArray);
				updates.delete();
				setupUniqueIDList();
			}
		} catch (Exception e) {
			ReadWriteCalendar.writeErrorFile("readLocalMemosFile()", "Error reading the local memos file", e);
		}
		// Runs even after an error, so the category list is never left null.
		memoCategoryNames = getListOfAllMemoCategories().toArray(new String[0]);
	}

	/**
	 * Writes memoCacheArray to Memos.dat, creating the PimlicalMemos folder when needed; the file
	 * is left as it is when its last reading failed.
	 */
	public static boolean writeLocalMemosFile() {
		// A cache that failed to load would be empty or partial, and writing it would replace the
		// whole file.
		if (memosFileUnreadable) {
			return false;
		}
		try {
			getMemosFile("").getParentFile().mkdirs();
			writeRecordFile(getMemosFile(""), memoCacheArray);
			return true;
		} catch (Exception e) {
			ReadWriteCalendar.writeErrorFile("writeLocalMemosFile()", "Error writing the local memos file", e);
			return false;
		}
	}

	/**
	 * Stores a memo at recNum in the cache (a new one is appended when recNum is out of range) and
	 * optionally writes the file. A memo without a unique ID gets one.
	 */
	public static void saveMemoToArray(MEMOrec memo, int recNum, boolean writeFile) {
		// The ID is set first so that the record bytes and the rebuilt uniqueIDList both carry it.
		if (memo.memoUniqueID == null || memo.memoUniqueID.length() == 0) {
			memo.memoUniqueID = java.util.UUID.randomUUID().toString();
		}
		// Any index outside the cache, for example -1, appends a new memo.
		if (memoCacheArray == null || recNum < 0 || recNum >= memoCacheArray.length) {
			memoCacheArray = appendRecord(memoCacheArray, getMemoRecordBytes(memo, null));
		} else {
			// The old record is passed so that putField can keep or set each field's dirty byte.
			memoCacheArray[recNum] = getMemoRecordBytes(memo, memoCacheArray[recNum]);
		}
		setupUniqueIDList();
		if (writeFile) {
			writeLocalMemosFile();
		}
	}

	private static void setupUniqueIDList() {
		if (memoCacheArray == null) {
			uniqueIDList = null;
			return;
		}
		uniqueIDList = new String[memoCacheArray.length];
		for (int ix = 0; ix < memoCacheArray.length; ix++) {
			// A record without an ID gets "" here, never null.
			uniqueIDList[ix] = getString(ix, MEMOrec.MF_UNIQUEID);
		}
	}

	public static String getString(int recNum, byte field) {
		if (memoCacheArray == null || recNum < 0 || recNum >= memoCacheArray.length) {
			return "";
		}
		Object value = getFieldFromRecord(memoCacheArray[recNum], field, recNum);
		return (value == null) ? "" : value.toString();
	}

	public static MEMOrec setupMemoRecFromArray(int recNum) {
		MEMOrec memo = new MEMOrec();
		if (memoCacheArray == null || recNum < 0 || recNum >= memoCacheArray.length) {
			return memo;
		}
		Object[] fields = decodeRecord(memoCacheArray[recNum], recNum);
		memo.memoDeleted = asBoolean(fields[MEMOrec.MF_DELETED]);
		memo.memoModified = asDate(fields[MEMOrec.MF_MODIFICATION_DATE]);
		memo.memoCreated = asDate(fields[MEMOrec.MF_CREATION_DATE]);
		memo.memoLastAccess = asDate(fields[MEMOrec.MF_LAST_ACCESS_DATE]);
		memo.memoTitle = asString(fields[MEMOrec.MF_TITLE]);
		memo.memoText = asString(fields[MEMOrec.MF_TEXT]);
		memo.memoCategory = asString(fields[MEMOrec.MF_CATEGORY]);
		// An empty category reads back as "Unfiled". Saving that memo then stores "Unfiled".
		if (memo.memoCategory.length() == 0) {
			memo.memoCategory = "Unfiled";
		}
		memo.memoUniqueID = asString(fields[MEMOrec.MF_UNIQUEID]);
		memo.memoFavorite = asBoolean(fields[MEMOrec.MF_FAVORITE]);
		memo.memoSecret = asBoolean(fields[MEMOrec.MF_SECRET]);
		memo.memoProtected = asBoolean(fields[MEMOrec.MF_PROTECTED]);
		return memo;
	}

	static byte[] getMemoRecordBytes(MEMOrec memo, byte[] oldRecord) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			putField(out, MEMOrec.MF_DELETED, memo.memoDeleted, oldRecord);
			putField(out, MEMOrec.MF_MODIFICATION_DATE, memo.memoModified, oldRecord);
			putField(out, MEMOrec.MF_CREATION_DATE, memo.memoCreated, oldRecord);
			putField(out, MEMOrec.MF_LAST_ACCESS_DATE, memo.memoLastAccess, oldRecord);
			putField(out, MEMOrec.MF_TITLE, memo.memoTitle, oldRecord);
			putField(out, MEMOrec.MF_TEXT, memo.memoText, oldRecord);
			putField(out, MEMOrec.MF_CATEGORY, memo.memoCategory, oldRecord);
			putField(out, MEMOrec.MF_UNIQUEID, memo.memoUniqueID, oldRecord);
			putField(out, MEMOrec.MF_FAVORITE, memo.memoFavorite, oldRecord);
			putField(out, MEMOrec.MF_SECRET, memo.memoSecret, oldRecord);
			putField(out, MEMOrec.MF_PROTECTED, memo.memoProtected, oldRecord);
			out.writeByte(MEMOrec.MF_EOR);
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			// a ByteArrayOutputStream does not throw
			return new byte[] { MEMOrec.MF_EOR };
		}
	}

	/**
	 * Returns the memo with this unique ID, or null when no cached memo has it.
	 */
	public static MEMOrec getMemoRecordFromUID(String uid) {
		if (memoCacheArray == null || uid == null) {
			return null;
		}
		for (int ix = 0; ix < memoCacheArray.length; ix++) {
			if (uid.equals(getString(ix, MEMOrec.MF_UNIQUEID))) {
				return setupMemoRecFromArray(ix);
			}
		}
		return null;
	}

	public static void clearAllMemoFilters() {
		filterString = "";
		filterCategory = "";
	}

	/**
	 * Fills memoIndicesArray with the cached memos that pass the find string (title or text,
	 * ignoring case), the category, the deleted flag and the private-record setting of the current
	 * filter, sorted by the memo sort preference.
	 */
	public static void setupMemoList() {
		memoIndicesArray = new ArrayList<Integer>();
		if (memoCacheArray == null) {
			return;
		}
		// With no filter, setting 2 matches neither test below, so private and other memos are
		// both shown.
		int privateSetting = (FilterItemsForView.currentFilter == null) ? 2 : FilterItemsForView.currentFilter.privateRecordSetting;
		String find = (filterString == null) ? "" : filterString.toLowerCase();
		final ArrayList<MEMOrec> memos = new ArrayList<MEMOrec>();
		for (int ix = 0; ix < memoCacheArray.length; ix++) {
			MEMOrec memo = setupMemoRecFromArray(ix);
			// Every memo is added, including those filtered out, so memos.get(ix) in the
			// comparator matches the cache index ix.
			memos.add(memo);
			if (memo.memoDeleted && !includeDeletedMemoRecords) {
				continue;
			}
			// 0 hides private memos, 3 shows only private ones
			if ((memo.memoSecret && privateSetting == 0) || (!memo.memoSecret && privateSetting == 3)) {
				continue;
			}
			if (find.length() > 0 && !memo.memoTitle.toLowerCase().contains(find)
					&& !memo.memoText.toLowerCase().contains(find)) {
				continue;
			}
			if (filterCategory != null && filterCategory.length() > 0 && !filterCategory.equalsIgnoreCase("(All)")
					&& !filterCategory.equalsIgnoreCase(memo.memoCategory)) {
				continue;
			}
			memoIndicesArray.add(ix);
		}
		// A negative index, as for an unmatched preference, falls back to 0, which is title
		// ascending.
		int sort = Math.max(0, MiscUtilities.findIndexIntoStringArray(sortOptionsAsStrings, Prefs.getString(Prefs.s_memoSort)));
		// Options come in pairs. For example, 5 (date descending) gives key 2 and descending true.
		// Key 0 sorts by title only.
		final int sortKey = sort / 2;
		final boolean descending = (sort % 2) == 1;
		Collections.sort(memoIndicesArray, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				MEMOrec m1 = memos.get(a);
				MEMOrec m2 = memos.get(b);
				int result = 0;
				if (sortKey == 1) {
					result = m1.memoCategory.compareToIgnoreCase(m2.memoCategory);
				} else if (sortKey == 2) {
					result = memoDate(m1).compareTo(memoDate(m2));
				}
				if (result == 0) {
					// Ties, and every comparison under key 0, go by title. A memo without a title
					// uses its text.
					result = displayTitle(m1).compareToIgnoreCase(displayTitle(m2));
				}
				// The whole result is negated, so the title tie-break is reversed too.
				return descending ? -result : result;
			}
		});
	}

	private static Date memoDate(MEMOrec memo) {
		if (memo.memoModified != null) {
			return memo.memoModified;
		}
		// A memo with no dates sorts as the oldest.
		return (memo.memoCreated != null) ? memo.memoCreated : new Date(0);
	}

	private static String displayTitle(MEMOrec memo) {
		return (memo.memoTitle.length() > 0) ? memo.memoTitle : memo.memoText;
	}

	/**
	 * Returns the text to list for a memo: its first line, at most 100 characters, or for a private
	 * memo under the "mask private records" setting "(Private) |" and a checksum unless the password
	 * is given. The password is asked at most once per reading of the file.
	 */
	public static String checkForSecret(String mString, boolean secret) {
		if (mString == null) {
			mString = "";
		}
		if (secret && !passwordWasEntered && FilterItemsForView.currentFilter != null
				&& FilterItemsForView.currentFilter.privateRecordSetting == 1) {
			// The password is asked only the first time. After one failed attempt, every later
			// private memo is masked without asking again.
			if (!passwordDialogWasDisplayed && MoreCommands.passwordEnteredOK()) {
				passwordWasEntered = true;
			} else {
				// The checksum covers the full text, before the 100-character cut below.
				mString = "(Private) |" + checksum(mString);
			}
			passwordDialogWasDisplayed = true;
		}
		if (mString.length() > MAX_MEMO_DISPLAY) {
			mString = mString.substring(0, MAX_MEMO_DISPLAY);
		}
		int p1 = mString.indexOf("\r");
		int p2 = mString.indexOf("\n");
		// Picks the earlier of the two breaks. For "ab\r\ncd", p1 = 2 and p2 = 3, so the result is
		// "ab".
		if (p1 < 0 || (p2 >= 0 && p2 < p1)) {
			p1 = p2;
		}
		// A break at position 0 does not cut, so text that starts with a line break is kept whole.
		if (p1 > 0) {
			mString = mString.substring(0, p1);
		}
		return mString;
	}

	private static long checksum(String dString) {
		long checksum = 0L;
		for (int ix = 0; ix < dString.length(); ix++) {
			// Masking the sign bit after each shift keeps the sum non-negative. For "ab": 0 → 97 →
			// 194 + 98 = 292.
			checksum = ((checksum << 1) & 0x7fffffffffffffffL) + dString.charAt(ix);
		}
		return checksum;
	}

	/**
	 * The categories of the memos that are not deleted, "Unfiled" first and the rest sorted.
	 */
	public static ArrayList<String> getListOfAllMemoCategories() {
		ArrayList<String> categories = new ArrayList<String>();
		// "Unfiled" is always listed, even with no memos. Categories used only by deleted memos
		// are left out.
		categories.add("Unfiled");
		if (memoCacheArray != null) {
			for (int ix = 0; ix < memoCacheArray.length; ix++) {
				MEMOrec memo = setupMemoRecFromArray(ix);
				if (!memo.memoDeleted) {
					addCategory(categories, memo.memoCategory);
				}
			}
		}
		sortCategories(categories);
		return categories;
	}

	static void addCategory(ArrayList<String> categories, String category) {
		category = category.trim();
		if (category.length() == 0) {
			return;
		}
		for (int ix = 0; ix < categories.size(); ix++) {
			// Duplicates are compared ignoring case. The first spelling seen is kept.
			if (categories.get(ix).equalsIgnoreCase(category)) {
				return;
			}
		}
		categories.add(category);
	}

	// sorted ignoring case, with "Unfiled" (when present) first
	static void sortCategories(ArrayList<String> categories) {
		Collections.sort(categories, new Comparator<String>() {
			public int compare(String a, String b) {
				if (a.equalsIgnoreCase("Unfiled")) {
					return b.equalsIgnoreCase("Unfiled") ? 0 : -1;
				}
				if (b.equalsIgnoreCase("Unfiled")) {
					return 1;
				}
				return a.compareToIgnoreCase(b);
			}
		});
	}

	// ---------------------------------------------------------------
	//    R E C O R D   A N D   F I L E   F O R M A T (shared with LocalContactsDialog)
	// ---------------------------------------------------------------

	/**
	 * Returns the value of one field of a record (String, Boolean, Integer or Date), or null when
	 * the record does not hold it. recNum is only used for the error report of a damaged record.
	 */
	public static Object getFieldFromRecord(byte[] record, byte field, int recNum) {
		int p = findField(record, field, recNum);
		return (p < 0) ? null : fieldValue(record, p);
	}

	// offset of the field's entry in the record, or -1
	static int findField(byte[] record, byte field, int recNum) {
		if (record == null) {
			return -1;
		}
		int p = 0;
		try {
			// Fields are scanned in stored order until MF_EOR. A length that runs past the array
			// throws, and the throw is logged and returns -1.
			while (p < record.length && record[p + MEMOrec.OFFSET_NUM] != MEMOrec.MF_EOR) {
				if (record[p + MEMOrec.OFFSET_NUM] == field) {
					return p;
				}
				p = nextField(record, p);
			}
		} catch (RuntimeException e) {
			ReadWriteCalendar.writeErrorFile("getFieldFromRecord()", "Damaged record " + recNum + " at byte " + p, e);
		}
		return -1;
	}

	// all fields of a record, indexed by field number (null where absent)
	static Object[] decodeRecord(byte[] record, int recNum) {
		// A field number is a signed byte, so only 1 to 127 can be stored. The num > 0 test skips
		// 0 and negative numbers.
		Object[] fields = new Object[128];
		if (record == null) {
			return fields;
		}
		int p = 0;
		try {
			while (p < record.length && record[p + MEMOrec.OFFSET_NUM] != MEMOrec.MF_EOR) {
				int num = record[p + MEMOrec.OFFSET_NUM];
				if (num > 0) {
					fields[num] = fieldValue(record, p);
				}
				p = nextField(record, p);
			}
		} catch (RuntimeException e) {
			ReadWriteCalendar.writeErrorFile("decodeRecord()", "Damaged record " + recNum + " at byte " + p, e);
		}
		return fields;
	}

	private static int nextField(byte[] record, int p) {
		int d = p + MEMOrec.OFFSET_DATA;
		switch (record[p + MEMOrec.OFFSET_TYPE]) {
			case MEMOrec.MEMO_STRING_TYPE:
				// A string entry's data is its 4-byte length plus that many bytes.
				return d + 4 + ByteBuffer.wrap(record, d, 4).getInt();
			case MEMOrec.MEMO_BOOLEAN_TYPE:
				return d + MEMOrec.MEMO_BOOLEAN_TYPE_LEN;
			case MEMOrec.MEMO_INTEGER_TYPE:
				return d + MEMOrec.MEMO_INTEGER_TYPE_LEN;
			case MEMOrec.MEMO_DATE_TYPE:
				return d + MEMOrec.MEMO_DATE_TYPE_LEN;
			default:
				throw new IllegalStateException("Unknown field type " + record[p + MEMOrec.OFFSET_TYPE]);
		}
	}

	private static Object fieldValue(byte[] record, int p) {
		int d = p + MEMOrec.OFFSET_DATA;
		// ByteBuffer defaults to big-endian, which matches what DataOutputStream writes.
		ByteBuffer buffer = ByteBuffer.wrap(record);
		switch (record[p + MEMOrec.OFFSET_TYPE]) {
			case MEMOrec.MEMO_STRING_TYPE:
				return new String(record, d + 4, buffer.getInt(d), StandardCharsets.UTF_8);
			case MEMOrec.MEMO_BOOLEAN_TYPE:
				return Boolean.valueOf(record[d] != 0);
			case MEMOrec.MEMO_INTEGER_TYPE:
				return Integer.valueOf(buffer.getInt(d));
			case MEMOrec.MEMO_DATE_TYPE:
				return new Date(buffer.getLong(d));
			default:
				return null;
		}
	}

	/**
	 * Writes one field entry; a null value (an unset date) is left out. The dirty byte is set when
	 * the value differs from the one in oldRecord, or was already set there.
	 */
	static void putField(DataOutputStream out, byte field, Object value, byte[] oldRecord) throws IOException {
		// A null value leaves the field out, so it reads back as "" or null.
		if (value == null) {
			return;
		}
		boolean dirty = false;
		if (oldRecord != null) {
			int p = findField(oldRecord, field, -1);
			// Once set, the dirty byte stays set on every later save. It is also set for a field
			// the old record lacked.
			dirty = (p < 0) || (oldRecord[p + MEMOrec.OFFSET_DIRTY] != 0) || !value.equals(fieldValue(oldRecord, p));
		}
		out.writeByte(field);
		if (value instanceof String) {
			byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
			out.writeByte(MEMOrec.MEMO_STRING_TYPE);
			out.writeByte(dirty ? 1 : 0);
			out.writeInt(text.length);
			out.write(text);
		} else if (value instanceof Boolean) {
			out.writeByte(MEMOrec.MEMO_BOOLEAN_TYPE);
			out.writeByte(dirty ? 1 : 0);
			out.writeByte(((Boolean) value).booleanValue() ? 1 : 0);
		} else if (value instanceof Integer) {
			out.writeByte(MEMOrec.MEMO_INTEGER_TYPE);
			out.writeByte(dirty ? 1 : 0);
			out.writeInt(((Integer) value).intValue());
		} else {
			out.writeByte(MEMOrec.MEMO_DATE_TYPE);
			out.writeByte(dirty ? 1 : 0);
			out.writeLong(((Date) value).getTime());
		}
	}

	static String asString(Object value) {
		return (value instanceof String) ? (String) value : "";
	}

	static boolean asBoolean(Object value) {
		return (value instanceof Boolean) && ((Boolean) value).booleanValue();
	}

	static int asInt(Object value) {
		return (value instanceof Integer) ? ((Integer) value).intValue() : 0;
	}

	static Date asDate(Object value) {
		return (value instanceof Date) ? (Date) value : null;
	}

	static byte[][] appendRecord(byte[][] records, byte[] record) {
		// A null array counts as empty. Each call copies the whole array into a new one.
		int count = (records == null) ? 0 : records.length;
		byte[][] temp = new byte[count + 1][];
		if (count > 0) {
			System.arraycopy(records, 0, temp, 0, count);
		}
		temp[count] = record;
		return temp;
	}

	private static void readFully(BufferedInputStream inStream, byte[] buffer) throws IOException {
		int done = 0;
		while (done < buffer.length) {
			int n = inStream.read(buffer, done, buffer.length - done);
			if (n < 0) {
				throw new EOFException("Record shorter than its length");
			}
			done += n;
		}
	}

	/**
	 * Reads a records file; null when the file is missing or holds no records.
	 */
	static byte[][] readRecordFile(File file) throws IOException {
		if (!file.exists()) {
			return null;
		}
		BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(file));
		try {
			// The header is skipped without checking it. A read at end of file returns -1 and is
			// ignored.
			for (int ix = 0; ix < 5; ix++) {
				inStream.read();
			}
			int count = ReadWriteCalendar.read4ByteInt(inStream);
			// A count of zero or less gives null, the same result as a missing file.
			if (count <= 0) {
				return null;
			}
			byte[][] records = new byte[count][];
			for (int ix = 0; ix < count; ix++) {
				records[ix] = new byte[ReadWriteCalendar.read4ByteInt(inStream)];
				readFully(inStream, records[ix]);
			}
			return records;
		} finally {
			inStream.close();
		}
	}

	/**
	 * Applies an updates file: operation 0 appends the record, any other operation replaces the
	 * record with the same unique ID (or appends it when that ID is unknown).
	 */
	static byte[][] mergeUpdateFile(byte[][] records, File updates, byte uidField) throws IOException {
		BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(updates));
		try {
			int operation;
			// End of file is only expected at an operation byte. If the file ends inside a record,
			// an EOFException is thrown.
			while ((operation = inStream.read()) >= 0) {
				byte[] record = new byte[ReadWriteCalendar.read4ByteInt(inStream)];
				readFully(inStream, record);
				int found = -1;
				// Operation 0 is never matched, so it always appends, even when the ID already
				// exists.
				if (operation != 0 && records != null) {
					Object uid = getFieldFromRecord(record, uidField, -1);
					// An update record without an ID is appended.
					for (int ix = 0; ix < records.length && uid != null; ix++) {
						if (uid.equals(getFieldFromRecord(records[ix], uidField, ix))) {
							found = ix;
							break;
						}
					}
				}
				if (found >= 0) {
					// Only the first record with that ID is replaced.
					records[found] = record;
				} else {
					records = appendRecord(records, record);
				}
			}
		} finally {
			inStream.close();
		}
		return records;
	}

	static void writeRecordFile(File file, byte[][] records) throws IOException {
		// Opening the stream truncates the file. A failure partway through leaves a short file
		// behind.
		BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
		try {
			ReadWriteCalendar.write4ByteInt(outStream, -1);
			outStream.write(FileSystemPaths.platformName.charAt(0));
			// A null cache is written with count 0, which readRecordFile reads back as null.
			int count = (records == null) ? 0 : records.length;
			ReadWriteCalendar.write4ByteInt(outStream, count);
			for (int ix = 0; ix < count; ix++) {
				ReadWriteCalendar.write4ByteInt(outStream, records[ix].length);
				outStream.write(records[ix]);
			}
		} finally {
			outStream.close();
		}
	}
}
