package TaltaDex;

import RaldeNor.PimlicalApp;

import GaldeVan.BackupRestoreDialog;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.FilterItemsForView;
import BraviVan.FloatType;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RepeatItem;
import BraviVan.UniqueIDType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The Palm Desktop datebook (datebook/Datebook.mdb) and to-do (todo/Todolist.mdb) databases, used
 * instead of the local calendar file when the user keeps the Palm databases
 * (Prefs.b_synchronizeWithPalmOS). Both files have the same two tables, opened through
 * MemosDialog.getSQLConnection:
 *
 * Category: [ID] LONG (primary key), [Name] TEXT, [Status] LONG, [Color] LONG - as in the memo pad
 *   and address databases; Status holds the PalmOS bits (ADD 1, UPDATE 2, DELETED 4, ARCHIVED 0x80).
 *
 * Main, one row per record:
 *   1 [Record ID] LONG      native ID (primary key); the record's unique ID is this ID (datebook) or
 *                           PalmOS.PALM_UNIQUEID_BASE plus this ID (to-do list)
 *   2 [Status] LONG         PalmOS bits: new, modified, deleted (CALrec.deleted), archived
 *   3 [Private] LONG        -1 private, 0 not
 *   4 [Category] TEXT       the Category [ID] of the record's first category, 0 Unfiled
 *   5 [Description] MEMO    6 [Note] MEMO    7 [Location] TEXT
 *   8 [Start Date], 9 [End Date] DATETIME (null for an undated item)
 *  10 [Untimed] LONG        -1 when the start has no time of day
 *  11 [Alarm] LONG          CALrec.primaryAlarm, null for none
 *  12 [Repeat] TEXT         the repeat as a vCalendar 1.0 rule ("W1 MO WE #0"), empty for none
 *  13 [Due Date] DATETIME   the float/task due date
 *  14 [Completed] LONG      -1 when the item is completed
 *  15 [Priority] LONG       CALrec.priority
 *  16 [Record] OLE          the whole record in the local calendar file's field encoding
 *                           (ReadWriteCalendar.writeCalendarRecordFromCache)
 *
 * The reader takes a record from [Record] when it is there; columns 3-15 repeat its plain fields
 * for other programs, and a row without [Record] (one another program added) is built from them.
 */
public class PimlicalFileIO {
	private static final int CAL_RECORDID = 1;
	private static final int CAL_STATUS = 2;
	private static final int CAL_PRIVATE = 3;
	private static final int CAL_CATEGORY = 4;
	private static final int CAL_DESCRIPTION = 5;
	private static final int CAL_NOTE = 6;
	private static final int CAL_LOCATION = 7;
	private static final int CAL_STARTDATE = 8;
	private static final int CAL_ENDDATE = 9;
	private static final int CAL_UNTIMED = 10;
	private static final int CAL_ALARM = 11;
	private static final int CAL_REPEAT = 12;
	private static final int CAL_DUEDATE = 13;
	private static final int CAL_COMPLETED = 14;
	private static final int CAL_PRIORITY = 15;
	private static final int CAL_RECORD = 16;
	/**
	 * Equal to CAL_RECORD, the last column; the INSERT's sixteen placeholders must match it.
	 */
	private static final int CAL_COLUMNS = 16;
	private static final int MAXIMUM_PALM_CATEGORIES = 15;
	/**
	 * The index is the bit in repeatDaysOfWeek and the day part (enumeration % 7) of a
	 * monthly-by-day repeat.
	 */
	private static final String[] VCAL_DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };
	/**
	 * DateBk keeps its templates as items on this day; with b_synchronizeDateBkTemplates they are
	 * not calendar items (GoogleCalendarIO and DisplayResultsDialog skip them the same way).
	 */
	private static final DateType DATEBK_TEMPLATE_DATE = new DateType(2020, 1, 1);

	// index 0 is the datebook, 1 the to-do list
	private static ArrayList<ArrayList<Object[]>> rowsRead = new ArrayList<ArrayList<Object[]>>();
	private static String[] rowsReadPath = new String[2];
	private static ArrayList<HashMap<Integer, String>> palmCategoryNames = new ArrayList<HashMap<Integer, String>>();
	private static ArrayList<HashSet<Integer>> idsInFile = new ArrayList<HashSet<Integer>>();
	/**
	 * -1 means not yet known for the current file.
	 */
	private static int[] lastNativeID = { -1, -1 };
	/**
	 * Keyed by the db digit followed by the unique ID's string.
	 */
	private static HashMap<String, Integer> nativeIDOfRecord = new HashMap<String, Integer>();
	private static String[] nativeIDsPath = new String[2];

	static {
		for (int ix = 0; ix < 2; ix++) {
			rowsRead.add(null);
			palmCategoryNames.add(new HashMap<Integer, String>());
			idsInFile.add(new HashSet<Integer>());
		}
	}

	// ---------------------------------------------------------------
	//    R E A D I N G
	// ---------------------------------------------------------------

	/**
	 * Reads the Category table of a datebook (calendar true) or to-do database and registers its
	 * live categories, the to-do ones with the "T_" prefix, keeping their native IDs where free.
	 */
	public static void getCategoryList(String dbPath, boolean calendar) {
		int db = calendar ? 0 : 1;
		HashMap<Integer, String> names = new HashMap<Integer, String>();
		// The names map is replaced even when the file is missing, so names from an earlier file
		// do not linger.
		palmCategoryNames.set(db, names);
		if (!new File(dbPath).exists())
			return;
		Connection con = MemosDialog.getSQLConnection(dbPath);
		if (con == null)
			return;
		try {
			// Creates the category arrays before they are indexed below.
			if (Category.categoryIDArray == null)
				Category.getCategoryID("Unfiled", Category.UNFILED_CATEGORY);
			Statement sqlStatement = con.createStatement();
			ResultSet sqlResult = sqlStatement.executeQuery("Select * from Category");
			while (sqlResult.next()) {
				int catID = sqlResult.getInt(PalmOS.CATEGORY_ID);
				String catName = sqlResult.getString(PalmOS.CATEGORY_NAME);
				if (catName == null || catName.trim().length() == 0
						|| (sqlResult.getInt(PalmOS.CATEGORY_STATUS) & (PalmOS.DELETED_BIT | PalmOS.ARCHIVED_BIT)) != 0)
					continue;
				names.put(catID, catName.trim());
				String pimName = (calendar ? "" : Category.TASKS_CATEGORY_PREFIX) + catName.trim();
				// An existing program category with this name is kept as it is.
				if (Category.nameExists(pimName))
					continue;
				// To-do IDs are biased; the native ID is kept only when positive, in range and
				// free, and otherwise -1 lets getCategoryID choose one.
				int wanted = catID + (calendar ? 0 : Category.TASK_CATEGORY_ID_BIAS);
				if (catID <= 0 || wanted >= Category.MAX_CATEGORIES || Category.categoryIDArray[wanted] != -1)
					catID = -1;
				int pimID = Category.getCategoryID(pimName, catID);
				if (pimID >= 0 && Category.categoryIDArray[pimID] >= 0)
					Category.categoryArray[Category.categoryIDArray[pimID]].nativeCategory = true;
			}
			sqlStatement.close();
			con.close();
		} catch (SQLException ex) {
			showError("reading categories of", dbPath, ex);
		}
	}

	/**
	 * Loads the records of a datebook database and returns how many there are (0 when it cannot
	 * be read).
	 */
	public static int getDatabaseRecordCount(String dbPath) {
		return loadRows(0, dbPath);
	}

	/**
	 * Fills calRec from record recNum of the datebook; false when that record cannot be read. A
	 * merged read (records joining those already in the calendar) reads them the same way.
	 */
	public static boolean readCalendarRecordFromFile(String dbPath, CALrec calRec, int recNum, boolean merging) {
		// Reloads when nothing is loaded or a different file is asked for.
		if (rowsRead.get(0) == null || !dbPath.equals(rowsReadPath[0]))
			loadRows(0, dbPath);
		return readRecord(0, calRec, recNum);
	}

	public static void postCalendarFileReadOperations() {
		// Drops only the rows; the native IDs remembered for writing stay.
		rowsRead.set(0, null);
	}

	/** Loads the to-do database (its categories first) and returns its record count. */
	public static int getNumberOfTaskRecords(String tasksPath) {
		getCategoryList(tasksPath, false);
		return loadRows(1, tasksPath);
	}

	public static boolean readTaskRecordFromFile(CALrec calRec, int ix) {
		if (rowsRead.get(1) == null)
			loadRows(1, FileSystemPaths.getMainTasksDatabase());
		return readRecord(1, calRec, ix);
	}

	public static void postTasksFileReadOperations() {
		rowsRead.set(1, null);
	}

	private static int loadRows(int db, String dbPath) {
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		rowsRead.set(db, rows);
		rowsReadPath[db] = dbPath;
		useFile(db, dbPath);
		idsInFile.get(db).clear();
		Connection con = MemosDialog.getSQLConnection(dbPath);
		// With no connection the rows stay an empty list rather than null, so reads fail instead
		// of reloading.
		if (con == null)
			return 0;
		try {
			Statement sqlStatement = con.createStatement();
			ResultSet sqlResult = sqlStatement.executeQuery("Select * from Main");
			while (sqlResult.next()) {
				// One slot longer than the column count, so an index equals its 1-based JDBC
				// column number; slot 0 is unused.
				Object[] row = new Object[CAL_COLUMNS + 1];
				for (int col = 1; col <= CAL_COLUMNS; col++)
					row[col] = (col == CAL_RECORD) ? sqlResult.getBytes(col) : sqlResult.getObject(col);
				rows.add(row);
				int id = intValue(row[CAL_RECORDID], 0);
				idsInFile.get(db).add(id);
				// lastNativeID follows the highest ID in the file, so new IDs start above it.
				lastNativeID[db] = Math.max(lastNativeID[db], id);
			}
			sqlStatement.close();
			con.close();
		} catch (SQLException ex) {
			showError("reading", dbPath, ex);
			rows.clear();
		}
		return rows.size();
	}

	// The native IDs known (in the file, of the records read, the last one handed out) are those of one file
	private static void useFile(int db, String dbPath) {
		if (dbPath.equals(nativeIDsPath[db]))
			return;
		nativeIDsPath[db] = dbPath;
		lastNativeID[db] = -1;
		idsInFile.get(db).clear();
		// Keys begin with the db digit, so this clears only this database's IDs and keeps the
		// other file's.
		nativeIDOfRecord.keySet().removeIf(key -> key.startsWith("" + db));
	}

	private static boolean readRecord(int db, CALrec calRec, int recNum) {
		ArrayList<Object[]> rows = rowsRead.get(db);
		if (rows == null || recNum < 0 || recNum >= rows.size())
			return false;
		Object[] row = rows.get(recNum);
		try {
			CALrec stored = null;
			byte[] record = (byte[]) row[CAL_RECORD];
			if (record != null && record.length > 0)
				stored = ReadWriteCalendar.readCalendarRecordFromCache(new BufferedInputStream(new ByteArrayInputStream(record)), true);
			if (stored != null) {
				// Copies every public instance field that is not final from the stored record, so
				// a public field added to CALrec is carried over without change here; other fields
				// are not.
				for (Field f : CALrec.class.getFields())
					if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()))
						f.set(calRec, f.get(stored));
			} else
				setupRecordFromColumns(db, row, calRec);
		} catch (Exception e) {
			ReadWriteCalendar.writeErrorFile("PimlicalFileIO_Error_", "Unable to read record " + recNum + " of " + rowsReadPath[db], e);
			return false;
		}
		// To-do records are marked this way whatever their source, so isTaskRecord sends them back
		// to the to-do file when writing.
		if (db == 1) {
			calRec.databaseID = CALrec.PRIMARY_TASKS_DB;
			if (calRec.floating == null)
				calRec.floating = new FloatType();
			calRec.floating.fromTasksDatabase = true;
		}
		// Remembers the row's Record ID under the db digit plus the unique ID, so writing puts the
		// record back under the same ID even when its unique ID does not hold it.
		nativeIDOfRecord.put(db + calRec.uniqueID.toString(), intValue(row[CAL_RECORDID], 0));
		return true;
	}

	// A row that only has the plain columns (added by another program)
	private static void setupRecordFromColumns(int db, Object[] row, CALrec calRec) {
		int id = intValue(row[CAL_RECORDID], 0);
		calRec.uniqueID = new UniqueIDType();
		calRec.uniqueID.userDateTimeKey = (db == 1 ? PalmOS.PALM_UNIQUEID_BASE : 0) + id;
		int status = intValue(row[CAL_STATUS], 0);
		calRec.deleted = (status & PalmOS.DELETED_BIT) != 0;
		calRec.archive = (status & PalmOS.ARCHIVED_BIT) != 0;
		calRec.secret = intValue(row[CAL_PRIVATE], 0) != 0;
		calRec.description = stringValue(row[CAL_DESCRIPTION]);
		calRec.note = stringValue(row[CAL_NOTE]);
		calRec.location = stringValue(row[CAL_LOCATION]);
		boolean untimed = intValue(row[CAL_UNTIMED], 0) != 0;
		calRec.apptStartDateTime = toDateType(row[CAL_STARTDATE], untimed);
		calRec.apptEndDateTime = toDateType(row[CAL_ENDDATE], untimed);
		// A missing end takes the start's date.
		if (calRec.apptEndDateTime == null)
			calRec.apptEndDateTime = DateType.cloneDate(calRec.apptStartDateTime);
		// An undated item gets today with dated false; toTimestamp writes it back as null.
		if (calRec.apptStartDateTime == null) {
			// an undated to-do item
			calRec.apptStartDateTime = DateType.getDateRightNow();
			calRec.apptStartDateTime.dated = false;
			calRec.apptEndDateTime = DateType.cloneDate(calRec.apptStartDateTime);
		}
		if (row[CAL_ALARM] != null)
			calRec.primaryAlarm = intValue(row[CAL_ALARM], 0);
		if (row[CAL_PRIORITY] != null)
			calRec.priority = intValue(row[CAL_PRIORITY], CALrec.NO_PRIORITY);
		if (intValue(row[CAL_COMPLETED], 0) != 0)
			calRec.status = CALrec.STATUS_COMPLETED;
		DateType due = toDateType(row[CAL_DUEDATE], true);
		// Every to-do row gets a FloatType, even without a due date; a datebook row gets one only
		// with a due date.
		if (due != null || db == 1) {
			calRec.floating = new FloatType();
			calRec.floating.dueDate = due;
		}
		String repeat = stringValue(row[CAL_REPEAT]).trim();
		if (repeat.length() > 0) {
			calRec.repeat = new RepeatItem();
			// The bad-frequency flag is not used here; a rule that cannot be read leaves repeat
			// null.
			getvCalendarRepeatSpecification(calRec, repeat, new boolean[1]);
		}
		// [Category] is text holding the native ID; an unknown ID leaves the record's categories
		// as they are.
		String catName = palmCategoryNames.get(db).get(Prefs.readInteger(stringValue(row[CAL_CATEGORY]).trim()));
		if (catName != null) {
			int catID = Category.getCategoryID((db == 1 ? Category.TASKS_CATEGORY_PREFIX : "") + catName, -1);
			if (catID > 0)
				calRec.categories = new int[] { catID };
		}
		calRec.categoriesAsString = Category.getAllCategoryNames(calRec.categories);
	}

	// ---------------------------------------------------------------
	//    W R I T I N G
	// ---------------------------------------------------------------

	/**
	 * Writes the calendar's datebook records, and its to-do records when the to-do list is read,
	 * back to the Palm databases (their categories first). When the other program changed a file
	 * since it was read (and the records were not munged), only the records Pimlical added or
	 * changed are written over it and the ones it removed are deleted; the rest of that file is
	 * left as the other program has it.
	 */
	public static void writeUpdatedCalendarFile(boolean munged, boolean calendarUpdatedByOther, boolean tasksUpdatedByOther, boolean doBackups) {
		ArrayList<CALrec> calendarRecords = new ArrayList<CALrec>();
		ArrayList<CALrec> taskRecords = new ArrayList<CALrec>();
		for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
			CALrec calRec = ReadWriteCalendar.calGetRecord(ix);
			if (calRec == null)
				continue;
			if (isTaskRecord(calRec))
				taskRecords.add(calRec);
			else if (calRec.databaseID == CALrec.PRIMARY_CALENDAR_DB)
				calendarRecords.add(calRec);
		}
		// A file is merged only when the other program changed it and the records were not munged;
		// otherwise it is rewritten in full.
		writeDatabase(0, FileSystemPaths.getMainCalendarDatabase(), calendarRecords, calendarUpdatedByOther && !munged, doBackups);
		// To-do records are written only when the to-do database is read, so they cannot empty a
		// file that was never loaded.
		if (Prefs.getBoolean(Prefs.b_readTasksDatabase))
			writeDatabase(1, FileSystemPaths.getMainTasksDatabase(), taskRecords, tasksUpdatedByOther && !munged, doBackups);
		ReadWriteCalendar.resetLastModificationDateTime();
	}

	private static boolean isTaskRecord(CALrec calRec) {
		return calRec.databaseID == CALrec.PRIMARY_TASKS_DB
				|| (calRec.databaseID == CALrec.PRIMARY_CALENDAR_DB && calRec.floating != null && calRec.floating.fromTasksDatabase);
	}

	private static void writeDatabase(int db, String dbPath, ArrayList<CALrec> records, boolean mergeWithFile, boolean doBackups) {
		File dbFile = new File(dbPath);
		try {
			// A missing file is created from the empty database, and with nothing in it to merge
			// with, the write becomes a full rewrite.
			if (!dbFile.exists()) {
				File empty = new File(FileSystemPaths.getDatebookEmptyDatabase());
				if (!empty.exists()) {
					DMB.displayMsgBox(null, "Neither " + dbPath + " nor the empty database " + empty.getPath() + " was found",
							"Error Writing Database", JOptionPane.ERROR_MESSAGE);
					return;
				}
				dbFile.getParentFile().mkdirs();
				BackupRestoreDialog.fileCopy(empty, dbFile, false);
				mergeWithFile = false;
			} else if (doBackups)
				BackupRestoreDialog.doFileBackups(dbPath, true);
		} catch (Exception ex) {
			showError("creating", dbPath, ex);
			return;
		}
		useFile(db, dbPath);
		Connection con = MemosDialog.getSQLConnection(dbPath);
		if (con == null)
			return;
		try {
			// The category changes and all row changes commit together or are rolled back
			// together.
			con.setAutoCommit(false);
			// Categories are brought up to date first, so the IDs read next include any added for
			// these records.
			updateCategoryTable(con, db == 0);
			HashMap<String, Integer> categoryIDs = readCategoryIDs(con);
			Statement sqlStatement = con.createStatement();
			if (!mergeWithFile)
				sqlStatement.execute("Delete * from Main");
			// in a merge, the rows the other program added keep their IDs
			HashSet<Integer> used = new HashSet<Integer>();
			// The IDs now in the file that were not there when it was read belong to rows the
			// other program added; reserving them stops a record from taking one of those IDs and
			// overwriting that row.
			if (mergeWithFile) {
				ResultSet sqlResult = sqlStatement.executeQuery("Select [Record ID] from Main");
				while (sqlResult.next())
					if (!idsInFile.get(db).contains(sqlResult.getInt(1)))
						used.add(sqlResult.getInt(1));
				// Raises lastNativeID above every ID now in the file, including ones the other
				// program added.
				scanNativeIDs(db, con);
			}
			PreparedStatement pstmt = con.prepareStatement("INSERT INTO Main VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			for (CALrec calRec : records) {
				int id = nativeID(db, calRec, used, con);
				// Marked used at once so no later record in this write gets the same ID.
				used.add(id);
				if (mergeWithFile) {
					// In a merge, a record is written only when it is new, marked dirty, or its ID
					// was not in the file when read; an unchanged record keeps the other program's
					// row, and since its ID is already in used, the final pass does not delete it.
					boolean changedHere = Boolean.TRUE.equals(calRec.dirtyFlag) || Boolean.TRUE.equals(calRec.isNewRecord) || !idsInFile.get(db).contains(id);
					if (!changedHere)
						continue; // the file's row stands, as the other program left it
					// Delete then insert replaces the row under the same ID.
					sqlStatement.execute("Delete * from Main where [Record ID] = " + id);
				}
				setupRow(db, pstmt, id, calRec, categoryIDs);
				pstmt.execute();
			}
			pstmt.close();
			// An ID read from the file that no record claimed in this write belongs to a record
			// removed here, so its row is deleted.
			if (mergeWithFile)
				for (int id : idsInFile.get(db))
					if (!used.contains(id))
						sqlStatement.execute("Delete * from Main where [Record ID] = " + id);
			con.commit();
			// After the commit, the IDs are reloaded from the file, so the next merge compares
			// against what this write left.
			idsInFile.get(db).clear();
			ResultSet sqlResult = sqlStatement.executeQuery("Select [Record ID] from Main");
			while (sqlResult.next())
				idsInFile.get(db).add(sqlResult.getInt(1));
			sqlStatement.close();
			con.close();
		} catch (Exception ex) {
			// Rollback undoes a partial write; errors while rolling back or closing are ignored so
			// the original error is still shown.
			try {
				con.rollback();
				con.close();
			} catch (SQLException ignored) {
			}
			showError("writing", dbPath, ex);
		}
	}

	private static void setupRow(int db, PreparedStatement pstmt, int id, CALrec calRec, HashMap<String, Integer> categoryIDs) throws Exception {
		int status = 0;
		if (Boolean.TRUE.equals(calRec.isNewRecord))
			status |= PalmOS.ADD_BIT;
		else if (Boolean.TRUE.equals(calRec.dirtyFlag))
			status |= PalmOS.UPDATE_BIT;
		// Deletion replaces the add and update bits rather than joining them; only the archived
		// bit can be added afterwards.
		if (Boolean.TRUE.equals(calRec.deleted))
			status = PalmOS.DELETED_BIT;
		if (Boolean.TRUE.equals(calRec.archive))
			status |= PalmOS.ARCHIVED_BIT;
		int catID = 0;
		if (calRec.categories != null && calRec.categories.length > 0 && calRec.categories[0] != Category.UNFILED_CATEGORY) {
			// The lookup key is the native name, lowercased, matching the keys readCategoryIDs
			// builds; a name not found leaves the row at 0, Unfiled.
			Integer nativeCat = categoryIDs.get(nativeCategoryName(Category.getCategoryName(calRec.categories[0])).toLowerCase());
			if (nativeCat != null)
				catID = nativeCat;
		}
		DateType start = calRec.apptStartDateTime;
		pstmt.setInt(CAL_RECORDID, id);
		pstmt.setInt(CAL_STATUS, status);
		pstmt.setInt(CAL_PRIVATE, Boolean.TRUE.equals(calRec.secret) ? -1 : 0);
		pstmt.setString(CAL_CATEGORY, "" + catID);
		pstmt.setString(CAL_DESCRIPTION, calRec.description);
		pstmt.setString(CAL_NOTE, calRec.note);
		pstmt.setString(CAL_LOCATION, calRec.location);
		pstmt.setTimestamp(CAL_STARTDATE, toTimestamp(start));
		pstmt.setTimestamp(CAL_ENDDATE, toTimestamp(calRec.apptEndDateTime));
		// -1 only when there is a start without a time of day.
		pstmt.setInt(CAL_UNTIMED, (start != null && !start.timed) ? -1 : 0);
		if (calRec.primaryAlarm == null)
			pstmt.setNull(CAL_ALARM, Types.INTEGER);
		else
			pstmt.setInt(CAL_ALARM, calRec.primaryAlarm);
		pstmt.setString(CAL_REPEAT, vCalendarRepeatString(calRec));
		pstmt.setTimestamp(CAL_DUEDATE, calRec.floating == null ? null : toTimestamp(calRec.floating.dueDate));
		pstmt.setInt(CAL_COMPLETED, calRec.status == CALrec.STATUS_COMPLETED ? -1 : 0);
		pstmt.setInt(CAL_PRIORITY, calRec.priority);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BufferedOutputStream outStream = new BufferedOutputStream(bytes);
		ReadWriteCalendar.writeCalendarRecordFromCache(calRec, outStream);
		// Closing the buffered stream flushes it, so toByteArray gets the whole record.
		outStream.close();
		pstmt.setBytes(CAL_RECORD, bytes.toByteArray());
	}

	// The record's native ID: the one it was read with, else the one its unique ID holds, else a new one
	private static int nativeID(int db, CALrec calRec, HashSet<Integer> used, Connection con) throws SQLException {
		String key = db + calRec.uniqueID.toString();
		Integer id = nativeIDOfRecord.get(key);
		// Reuse the ID the record was read with unless there is none, it is not positive, or
		// another record already took it in this write.
		if (id == null || id <= 0 || used.contains(id)) {
			// The unique ID may carry the native ID, e.g. a to-do key of PALM_UNIQUEID_BASE + 42
			// gives 42; it is used only when positive, within int range, without an extension, and
			// still free.
			long fromKey = calRec.uniqueID.userDateTimeKey - (db == 1 ? PalmOS.PALM_UNIQUEID_BASE : 0);
			if (fromKey > 0 && fromKey <= Integer.MAX_VALUE && calRec.uniqueID.extension == 0 && !used.contains((int) fromKey))
				id = (int) fromKey;
			else
				id = nextNativeID(db, con);
			nativeIDOfRecord.put(key, id);
		}
		// Keeping lastNativeID at or above every ID handed out stops nextNativeID from giving the
		// same ID again.
		lastNativeID[db] = Math.max(lastNativeID[db], id);
		return id;
	}

	private static int nextNativeID(int db, Connection con) throws SQLException {
		if (lastNativeID[db] < 0)
			scanNativeIDs(db, con);
		// For example, a highest known ID of 57 gives 58.
		return ++lastNativeID[db];
	}

	private static void scanNativeIDs(int db, Connection con) throws SQLException {
		// This only ever raises lastNativeID, so IDs handed out in this session that are not yet
		// in the file still count.
		lastNativeID[db] = Math.max(lastNativeID[db], 0);
		Statement sqlStatement = con.createStatement();
		ResultSet sqlResult = sqlStatement.executeQuery("Select [Record ID] from Main");
		while (sqlResult.next())
			lastNativeID[db] = Math.max(lastNativeID[db], sqlResult.getInt(1));
		sqlStatement.close();
	}

	/**
	 * A new unique ID for a record of the datebook (or the to-do list, databaseID 1): the next
	 * free native record ID, offset by PalmOS.PALM_UNIQUEID_BASE for the to-do list.
	 */
	public static UniqueIDType createIDFromNativeDB(CALrec calRec) {
		int db = (calRec.databaseID == CALrec.PRIMARY_TASKS_DB) ? 1 : 0;
		String dbPath = (db == 0) ? FileSystemPaths.getMainCalendarDatabase() : FileSystemPaths.getMainTasksDatabase();
		useFile(db, dbPath);
		if (lastNativeID[db] < 0) {
			Connection con = new File(dbPath).exists() ? MemosDialog.getSQLConnection(dbPath) : null;
			try {
				if (con != null) {
					scanNativeIDs(db, con);
					con.close();
				}
			} catch (SQLException ex) {
				showError("reading", dbPath, ex);
			}
			lastNativeID[db] = Math.max(lastNativeID[db], 0);
		}
		UniqueIDType uid = new UniqueIDType();
		// A missing file starts from 0, so its first ID is 1; each call advances lastNativeID and
		// so gives a different ID.
		uid.userDateTimeKey = (db == 1 ? PalmOS.PALM_UNIQUEID_BASE : 0) + (++lastNativeID[db]);
		return uid;
	}

	// ---------------------------------------------------------------
	//    C A T E G O R I E S
	// ---------------------------------------------------------------

	/**
	 * Brings the native Category table of the datebook (calendar true) or to-do database in line
	 * with the program's categories: names deleted in this session (Category.categoryNameDeletionArray)
	 * are marked deleted, renamed ones are renamed under their native ID, and new ones added (at most
	 * 15 live categories when syncing with PalmOS).
	 */
	public static void updateCategoryTable(boolean calendar) throws Exception {
		String dbPath = calendar ? FileSystemPaths.getMainCalendarDatabase() : FileSystemPaths.getMainTasksDatabase();
		if (!new File(dbPath).exists())
			return;
		Connection con = MemosDialog.getSQLConnection(dbPath);
		// A file that exists but cannot be opened is an error; a missing one is not.
		if (con == null)
			throw new SQLException("Unable to open " + dbPath);
		try {
			updateCategoryTable(con, calendar);
		} finally {
			con.close();
		}
	}

	private static void updateCategoryTable(Connection con, boolean calendar) throws SQLException {
		HashMap<Integer, String> liveByID = new HashMap<Integer, String>();
		// Holds every ID, deleted and archived ones too; liveByID holds only live rows.
		HashSet<Integer> allIDs = new HashSet<Integer>();
		Statement sqlStatement = con.createStatement();
		ResultSet sqlResult = sqlStatement.executeQuery("Select * from Category");
		while (sqlResult.next()) {
			int id = sqlResult.getInt(PalmOS.CATEGORY_ID);
			allIDs.add(id);
			if ((sqlResult.getInt(PalmOS.CATEGORY_STATUS) & (PalmOS.DELETED_BIT | PalmOS.ARCHIVED_BIT)) == 0)
				liveByID.put(id, stringValue(sqlResult.getString(PalmOS.CATEGORY_NAME)).trim());
		}
		sqlStatement.close();
		HashSet<String> deleted = new HashSet<String>();
		if (Category.categoryNameDeletionArray != null)
			for (String name : Category.categoryNameDeletionArray)
				if (name != null && belongsTo(name, calendar))
					deleted.add(nativeCategoryName(name).toLowerCase());
		for (int ix = 0; Category.categoryArray != null && ix < Category.numberOfCategories && ix < Category.categoryArray.length; ix++) {
			String pimName = Category.categoryArray[ix].categoryName;
			int pimID = Category.categoryArray[ix].categoryID;
			if (pimID == Category.UNFILED_CATEGORY || !belongsTo(pimName, calendar))
				continue;
			String name = nativeCategoryName(pimName);
			// Empty names, names deleted in this session, and names already live (in any case) are
			// left alone.
			if (name.length() == 0 || deleted.contains(name.toLowerCase()) || containsIgnoreCase(liveByID, name))
				continue;
			// The native ID is the program's ID less the to-do bias, e.g. a to-do category with ID
			// TASK_CATEGORY_ID_BIAS + 3 maps to 3.
			int id = pimID - (calendar ? 0 : Category.TASK_CATEGORY_ID_BIAS);
			// A rename rewrites the row in place only when a live row already has that ID;
			// otherwise the name is added as new.
			if (Category.categoryArray[ix].categoryNameChanged && liveByID.containsKey(id)) {
				PreparedStatement pstmt = con.prepareStatement("Update Category set [Name] = ?, [Status] = ? where [ID] = ?");
				pstmt.setString(1, name);
				pstmt.setInt(2, PalmOS.UPDATE_BIT);
				pstmt.setInt(3, id);
				pstmt.execute();
				pstmt.close();
				liveByID.put(id, name);
				continue;
			}
			// When syncing with PalmOS, no new category is added once 15 are live.
			if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS) && liveByID.size() >= MAXIMUM_PALM_CATEGORIES)
				continue;
			// A taken ID, even one held by a deleted or archived row, or a non-positive one, gives
			// way to the lowest free positive ID, because [ID] is the primary key.
			if (id <= 0 || allIDs.contains(id))
				for (id = 1; allIDs.contains(id); id++)
					;
			PreparedStatement pstmt = con.prepareStatement("INSERT INTO Category VALUES (?,?,?,?)");
			pstmt.setInt(1, id);
			pstmt.setString(2, name);
			pstmt.setInt(3, PalmOS.ADD_BIT);
			pstmt.setInt(4, 0);
			pstmt.execute();
			pstmt.close();
			allIDs.add(id);
			liveByID.put(id, name);
		}
		// The deletions are marked after the adds, on whatever live row carries a deleted name.
		for (int id : liveByID.keySet())
			if (deleted.contains(liveByID.get(id).toLowerCase())) {
				PreparedStatement pstmt = con.prepareStatement("Update Category set [Status] = ? where [ID] = ?");
				pstmt.setInt(1, PalmOS.DELETED_BIT);
				pstmt.setInt(2, id);
				pstmt.execute();
				pstmt.close();
			}
	}

	// datebook categories have plain names, to-do ones the "T_" prefix; Google and Android ones are neither
	private static boolean belongsTo(String pimName, boolean calendar) {
		if (pimName.startsWith(Category.GOOGLE_CATEGORY_PREFIX) || pimName.startsWith(Category.ANDROID_CATEGORY_PREFIX))
			return false;
		return pimName.startsWith(Category.TASKS_CATEGORY_PREFIX) != calendar;
	}

	private static String nativeCategoryName(String pimName) {
		String name = pimName.startsWith(Category.TASKS_CATEGORY_PREFIX) ? pimName.substring(Category.TASKS_CATEGORY_PREFIX.length()) : pimName;
		// Truncated only when syncing with PalmOS, and trimmed after, so the result may be shorter
		// than the limit.
		if (name.length() > PalmOS.MAXIMUM_CATEGORY_LENGTH && Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS))
			name = name.substring(0, PalmOS.MAXIMUM_CATEGORY_LENGTH);
		return name.trim();
	}

	private static boolean containsIgnoreCase(HashMap<Integer, String> names, String name) {
		for (String n : names.values())
			if (n.equalsIgnoreCase(name))
				return true;
		return false;
	}

	private static HashMap<String, Integer> readCategoryIDs(Connection con) throws SQLException {
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		Statement sqlStatement = con.createStatement();
		ResultSet sqlResult = sqlStatement.executeQuery("Select * from Category");
		while (sqlResult.next())
			if ((sqlResult.getInt(PalmOS.CATEGORY_STATUS) & (PalmOS.DELETED_BIT | PalmOS.ARCHIVED_BIT)) == 0)
				ids.put(stringValue(sqlResult.getString(PalmOS.CATEGORY_NAME)).trim().toLowerCase(), sqlResult.getInt(PalmOS.CATEGORY_ID));
		sqlStatement.close();
		return ids;
	}

	// ---------------------------------------------------------------
	//    R E P E A T S   (vCalendar 1.0)
	// ---------------------------------------------------------------

	/**
	 * Reads a vCalendar 1.0 repeat rule into calRec.repeat (which the caller has created): D<n>
	 * daily, W<n> [days] weekly, MP<n> <week>+|1- <day> monthly by day, MD<n> [day] monthly by
	 * date, YM<n> [month] and YD<n> yearly by date; then "#<count>" (0 = forever) or an end date.
	 * badFreq[0] is set when the rule cannot be used (calRec.repeat is then null) or its frequency
	 * is missing.
	 */
	public static void getvCalendarRepeatSpecification(CALrec calRec, String spec, boolean[] badFreq) {
		String[] tokens = spec.trim().toUpperCase().split("\\s+");
		if (calRec.repeat == null)
			calRec.repeat = new RepeatItem();
		RepeatItem repeat = calRec.repeat;
		DateType start = calRec.apptStartDateTime;
		// The letters of the first token are the type and the digits after them the frequency,
		// e.g. "MP2" gives type "MP" and frequency 2.
		String type = tokens[0].replaceAll("[0-9]", "");
		String freq = tokens[0].substring(type.length());
		repeat.repeatFrequency = Prefs.readInteger(freq);
		// A missing or non-positive frequency is flagged and 1 is used.
		if (repeat.repeatFrequency <= 0) {
			badFreq[0] = true;
			repeat.repeatFrequency = 1;
		}
		repeat.repeatStartOfWeek = Prefs.getInt(Prefs.i_startOfWeek);
		repeat.repeatEndDate = null;
		int count = 0;
		int week = -1;
		for (int ix = 1; ix < tokens.length; ix++) {
			String t = tokens[ix];
			int day = dayIndex(t);
			if (t.startsWith("#"))
				count = Prefs.readInteger(t.substring(1));
			else if (t.length() >= 8 && Character.isDigit(t.charAt(0)) && DateType.vCalDateTimeString(t) != null) {
				repeat.repeatEndDate = DateType.vCalDateTimeString(t);
				repeat.repeatEndDate.setUntimed();
			} else if (day >= 0) {
				// Days are OR'ed into repeatDaysOfWeek, so bits already there stay.
				if (type.equals("W"))
					repeat.repeatDaysOfWeek |= 1 << day;
				else if (type.equals("MP"))
					repeat.repeatEnumeration = 7 * Math.max(week, 0) + day;
			} else if (type.equals("MP") && (t.endsWith("+") || t.endsWith("-")))
				week = t.endsWith("-") ? 4 : Math.min(Prefs.readInteger(t.substring(0, t.length() - 1)), 4) - 1;
			else if (type.equals("MD") && Character.isDigit(t.charAt(0)))
				repeat.repeatDay = Prefs.readInteger(t);
			else if (type.equals("YM") && Character.isDigit(t.charAt(0)))
				repeat.repeatMonth = Prefs.readInteger(t);
		}
		if (type.equals("D"))
			repeat.repeatType = RepeatItem.REPEAT_DAILY;
		else if (type.equals("W")) {
			repeat.repeatType = RepeatItem.REPEAT_WEEKLY;
			if (repeat.repeatDaysOfWeek == 0 && start != null)
				repeat.repeatDaysOfWeek = 1 << start.getDayOfWeek();
		} else if (type.equals("MP")) {
			repeat.repeatType = RepeatItem.REPEAT_MONTHLY_BY_DAY;
			if (week < 0 && start != null)
				repeat.repeatEnumeration = RepeatItem.getByDayEnumeration(start, false, "");
		} else if (type.equals("MD")) {
			repeat.repeatType = RepeatItem.REPEAT_MONTHLY_BY_DATE;
			if (repeat.repeatDay == 0 && start != null)
				repeat.repeatDay = start.day;
		} else if (type.equals("YM") || type.equals("YD")) {
			repeat.repeatType = RepeatItem.REPEAT_YEARLY_BY_DATE;
			if (start != null) {
				if (repeat.repeatMonth == 0)
					repeat.repeatMonth = start.month;
				// The yearly day always comes from the start, whatever day token was given.
				repeat.repeatDay = start.day;
			}
		} else {
			badFreq[0] = true;
			calRec.repeat = null;
			return;
		}
		// "#0" (count 0) leaves the repeat with no end; an explicit end date wins over a count.
		if (count > 0 && start != null && repeat.repeatEndDate == null)
			repeat.repeatEndDate = endDateAfter(repeat, start, count);
	}

	// the date of the count'th occurrence from start
	private static DateType endDateAfter(RepeatItem repeat, DateType start, int count) {
		DateType end = DateType.cloneDate(start);
		end.setUntimed();
		if (repeat.repeatType == RepeatItem.REPEAT_DAILY) {
			// For example, 5 occurrences every 2 days end 8 days after the start.
			end.adjustDateByDays((count - 1) * repeat.repeatFrequency);
		} else if (repeat.repeatType == RepeatItem.REPEAT_WEEKLY) {
			// The day number of the first day of the start's week; weeks are counted from it so
			// only every repeatFrequency-th week matches.
			int startOfWeek = start.getNumberOfDaysInDate() - start.getDayOfWeek();
			for (int found = 0; found < count; end.adjustDateByDays(1)) {
				int weeks = (end.getNumberOfDaysInDate() - startOfWeek) / 7;
				if ((repeat.repeatDaysOfWeek & (1 << end.getDayOfWeek())) != 0 && weeks % repeat.repeatFrequency == 0 && ++found == count)
					break;
				// Stops at the last day DateType can hold, so a count that is never reached does
				// not loop forever.
				if (end.isLastDay())
					break;
			}
		} else if (repeat.repeatType == RepeatItem.REPEAT_YEARLY_BY_DATE || repeat.repeatType == RepeatItem.REPEAT_YEARLY_BY_DAY)
			end.adjustDateByMonths(12 * (count - 1) * repeat.repeatFrequency);
		else
			end.adjustDateByMonths((count - 1) * repeat.repeatFrequency);
		return end;
	}

	private static int dayIndex(String token) {
		for (int ix = 0; ix < VCAL_DAYS.length; ix++)
			if (VCAL_DAYS[ix].equals(token))
				return ix;
		return -1;
	}

	// The record's repeat as a vCalendar 1.0 rule (the [Repeat] column); "" for none
	private static String vCalendarRepeatString(CALrec calRec) {
		RepeatItem repeat = calRec.repeat;
		if (repeat == null)
			return "";
		int freq = Math.max(repeat.repeatFrequency, 1);
		String rule;
		switch (repeat.repeatType) {
		case RepeatItem.REPEAT_DAILY:
			rule = "D" + freq;
			break;
		case RepeatItem.REPEAT_WEEKLY:
			rule = "W" + freq;
			for (int day = 0; day < 7; day++)
				if ((repeat.repeatDaysOfWeek & (1 << day)) != 0)
					rule += " " + VCAL_DAYS[day];
			break;
		case RepeatItem.REPEAT_MONTHLY_BY_DAY:
		case RepeatItem.REPEAT_YEARLY_BY_DAY:
			// a yearly repeat by weekday is the same weekday every 12 months
			rule = "MP" + (freq * (repeat.repeatType == RepeatItem.REPEAT_YEARLY_BY_DAY ? 12 : 1)) + " "
					+ (repeat.repeatEnumeration / 7 >= 4 ? "1-" : (repeat.repeatEnumeration / 7 + 1) + "+") + " "
					+ VCAL_DAYS[repeat.repeatEnumeration % 7];
			break;
		case RepeatItem.REPEAT_MONTHLY_BY_DATE:
			rule = "MD" + freq + " " + (repeat.repeatDay > 0 ? repeat.repeatDay : calRec.apptStartDateTime.day);
			break;
		case RepeatItem.REPEAT_YEARLY_BY_DATE:
			rule = "YM" + freq + " " + (repeat.repeatMonth > 0 ? repeat.repeatMonth : calRec.apptStartDateTime.month);
			break;
		default:
			return "";
		}
		// With no end date the rule repeats forever; a count is never written, only an end date,
		// in the form the reader takes as one.
		if (repeat.repeatEndDate == null)
			return rule + " #0";
		return rule + " " + DateType.dateTypeToYYYYMMDDString(repeat.repeatEndDate) + "T000000";
	}

	// ---------------------------------------------------------------
	//    D A T E B K   T A G S
	// ---------------------------------------------------------------

	/**
	 * Applies the DateBk tag in a note: a line starting with "##" (DateBk keeps it as the note's
	 * last line), whose next character is 'f' for a floating event, 'c' for a completed floating
	 * event and '@' for a plain one; the characters after it hold DateBk's display settings and
	 * are not used here. The tag found is returned in tagOut[0] when tagOut is given.
	 */
	public static void handleDateBk6StyleTag(CALrec calRec, String note, String[] tagOut) {
		String tag = findDateBkTag(note);
		if (tagOut != null && tagOut.length > 0)
			tagOut[0] = tag;
		if (tag == null || tag.length() < 3)
			return;
		char kind = tag.charAt(2);
		if (kind == 'f' || kind == 'c') {
			if (calRec.floating == null)
				calRec.floating = new FloatType();
			// A floating event with no due date falls due on its start.
			if (calRec.floating.dueDate == null && calRec.apptStartDateTime != null)
				calRec.floating.dueDate = DateType.cloneDate(calRec.apptStartDateTime);
			if (kind == 'c')
				calRec.status = CALrec.STATUS_COMPLETED;
		}
	}

	/** The note without its DateBk tag line. */
	public static String stripDateBkStyleTagFromNote(String note) {
		String tag = findDateBkTag(note);
		if (tag == null)
			return note;
		// The tag is the trimmed line, so whitespace around it on that line stays; trailing line
		// breaks are then removed, e.g. "Call\n##f" gives "Call".
		int p = note.lastIndexOf(tag);
		String stripped = note.substring(0, p) + note.substring(p + tag.length());
		while (stripped.endsWith("\n") || stripped.endsWith("\r"))
			stripped = stripped.substring(0, stripped.length() - 1);
		return stripped;
	}

	private static String findDateBkTag(String note) {
		if (note == null)
			return null;
		String[] lines = note.split("\r\n|\r|\n");
		for (int ix = lines.length - 1; ix >= 0; ix--) {
			String line = lines[ix].trim();
			// Only the last non-blank line can be a tag: "##" followed by '@' or a later
			// character, as 'f' and 'c' are.
			if (line.length() > 2 && line.startsWith("##") && line.charAt(2) >= '@')
				return line;
			if (line.length() > 0)
				break;
		}
		return null;
	}

	// ---------------------------------------------------------------
	//    L I N K S   A N D   F I N D
	// ---------------------------------------------------------------

	/**
	 * Opens the link dialog on the record's links (contacts, memos, files); true when its links
	 * were changed, which marks the record and the calendar modified.
	 */
	public static boolean handleLinkClick(CALrec calRec) {
		if (calRec == null)
			return false;
		String before = (calRec.link == null) ? "" : calRec.link.linkString;
		JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
		// Reset before showing, so an OK from an earlier dialog does not count for this one.
		LinkDialog.exitWithOKButton = false;
		LinkDialog linkDialog = new LinkDialog(mainFrame, true, calRec);
		linkDialog.setLocationRelativeTo(mainFrame);
		PimlicalApp.getApplication().show(linkDialog);
		String after = (calRec.link == null) ? "" : calRec.link.linkString;
		// Cancel or an unchanged link string leaves the record as it was.
		if (!LinkDialog.exitWithOKButton || after.equals(before))
			return false;
		CalendarRecord.updateModifierField(calRec);
		// Clearing the cache makes the filtered view rebuild with the changed record.
		FilterItemsForView.cacheArray = null;
		return true;
	}

	/**
	 * True for a date that find passes over: none at all, or (when DateBk templates are kept,
	 * Prefs.b_synchronizeDateBkTemplates) the day DateBk keeps its templates on.
	 */
	public static boolean dateIsExcluded(DateType date) {
		if (date == null)
			return true;
		return Prefs.getBoolean(Prefs.b_synchronizeDateBkTemplates) && !date.onDifferentDayFrom(DATEBK_TEMPLATE_DATE);
	}

	// ---------------------------------------------------------------
	//    H E L P E R S
	// ---------------------------------------------------------------

	private static DateType toDateType(Object value, boolean untimed) {
		LocalDateTime t;
		if (value instanceof LocalDateTime)
			t = (LocalDateTime) value;
		else if (value instanceof java.util.Date)
			t = new Timestamp(((java.util.Date) value).getTime()).toLocalDateTime();
		else
			return null;
		DateType dt = new DateType(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond());
		if (untimed)
			dt.setUntimed();
		return dt;
	}

	private static Timestamp toTimestamp(DateType dt) {
		if (dt == null || !dt.dated)
			return null;
		// An untimed date is written at midnight; an undated one as null.
		return Timestamp.valueOf(LocalDateTime.of(dt.year, dt.month, dt.day, dt.timed ? dt.hour : 0, dt.timed ? dt.minute : 0, dt.timed ? dt.second : 0));
	}

	private static int intValue(Object value, int defaultValue) {
		if (value instanceof Number)
			return ((Number) value).intValue();
		if (value instanceof Boolean)
			return ((Boolean) value) ? -1 : 0;
		if (value instanceof String && ((String) value).trim().length() > 0)
			return Prefs.readInteger(((String) value).trim());
		return defaultValue;
	}

	private static String stringValue(Object value) {
		return (value == null) ? "" : value.toString();
	}

	private static void showError(String what, String dbPath, Exception ex) {
		ReadWriteCalendar.writeErrorFile("PimlicalFileIO_Error_", "Error " + what + " " + dbPath, ex);
		DMB.displayMsgBox(null, "SQL Error " + what + " " + dbPath + " Database.\n" + ex.toString(), "Database Error", JOptionPane.ERROR_MESSAGE);
	}
}
