/*
 * Writes calendar and task records through PimlicalFileIO into copies of the empty Palm Datebook
 * and To Do databases, and checks the rows over JDBC. It then adds a row the way another program
 * would, with only the plain columns. Both databases are read back into records. The database
 * paths are set through FileSystemPaths before writing, and the cache is cleared before reading.
 */
package TaltaDex;

import static org.junit.jupiter.api.Assertions.*;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.DateType;
import BraviVan.FloatType;
import BraviVan.ReadWriteCalendar;
import BraviVan.RepeatItem;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PimlicalFileIOTest {
	@TempDir
	Path userDir;

	/**
	 * Builds a record of zero length with one category, looked up by name with -1 as
	 * getCategoryID's second argument, and marks it new.
	 */
	private static CALrec newRecord(String description, DateType start, int databaseID, String category) {
		CALrec calRec = new CALrec();
		calRec.description = description;
		calRec.databaseID = databaseID;
		calRec.apptStartDateTime = start;
		calRec.apptEndDateTime = (DateType) start.clone();
		calRec.categories = new int[] { Category.getCategoryID(category, -1) };
		CalendarRecord.setAsNewRecord(calRec, false);
		return calRec;
	}

	private static String categoryName(Connection con, String id) throws Exception {
		ResultSet r = con.createStatement().executeQuery("Select [Name] from Category where [ID] = " + id);
		return r.next() ? r.getString(1) : null;
	}

	@Test
	void datebookAndToDoRecordsAreWrittenToThePalmDatabasesAndReadBack() throws Exception {
		PalmDatabaseFixture.preferences(userDir);
		String datebook = PalmDatabaseFixture.copyTemplate(userDir, "datebook/Datebook.mdb");
		String todo = PalmDatabaseFixture.copyTemplate(userDir, "todo/Todolist.mdb");
		FileSystemPaths.setMainCalendarDatabase(datebook);
		FileSystemPaths.setMainTasksDatabase(todo);
		DateType.yesterday = null;
		DateType.getYesterdaysDate();
		// Unfiled is registered only when no category table exists yet.
		if (Category.categoryIDArray == null)
			Category.getCategoryID("Unfiled", Category.UNFILED_CATEGORY);
		ReadWriteCalendar.clearOutDatabaseForRead();

		CALrec dentist = newRecord("Dentist", new DateType(2024, 3, 5, 9, 30, 0), CALrec.PRIMARY_CALENDAR_DB, "Health");
		dentist.note = "Bring X-rays";
		dentist.primaryAlarm = 15;
		dentist.repeat = new RepeatItem();
		dentist.repeat.repeatType = RepeatItem.REPEAT_WEEKLY;
		dentist.repeat.repeatDaysOfWeek = 1 << 2;
		// A task with a date-only start, placed in the tasks database and flagged as coming from
		// it.
		CALrec stamps = newRecord("Buy stamps", new DateType(2024, 3, 6), CALrec.PRIMARY_TASKS_DB, "T_Errands");
		stamps.floating = new FloatType();
		stamps.floating.fromTasksDatabase = true;
		ReadWriteCalendar.insertRecordIntoCache(dentist);
		ReadWriteCalendar.insertRecordIntoCache(stamps);
		// The checks below find Dentist in the Datebook and Buy stamps in the To Do database after
		// this one write.
		PimlicalFileIO.writeUpdatedCalendarFile(false, false, false, false);

		try (Connection con = PalmDatabaseFixture.open(datebook)) {
			ResultSet r = con.createStatement().executeQuery("Select [Category], [Repeat], [Untimed] from Main where [Description] = 'Dentist'");
			assertTrue(r.next());
			assertEquals("Health", categoryName(con, r.getString(1)));
			// The weekly repeat is stored as this Repeat text, and the timed item has Untimed 0.
			assertEquals("W1 TU #0", r.getString(2));
			assertEquals(0, r.getInt(3));
			// a row another program added, with the plain columns only
			PreparedStatement p = con.prepareStatement("INSERT INTO Main ([Record ID], [Status], [Private], [Category], [Description], "
					+ "[Location], [Start Date], [End Date], [Repeat]) VALUES (70, 0, -1, '0', 'Staff meeting', 'Room 4', ?, ?, 'MP1 1+ MO #3')");
			// Only the plain columns are filled, so reading must cope with the others left empty.
			p.setTimestamp(1, Timestamp.valueOf("2024-04-01 10:00:00"));
			p.setTimestamp(2, Timestamp.valueOf("2024-04-01 11:00:00"));
			p.execute();
		}
		try (Connection con = PalmDatabaseFixture.open(todo)) {
			ResultSet r = con.createStatement().executeQuery("Select [Category] from Main where [Description] = 'Buy stamps'");
			assertTrue(r.next());
			// The category given as T_Errands is stored in the To Do database as Errands.
			assertEquals("Errands", categoryName(con, r.getString(1)));
		}

		ReadWriteCalendar.clearOutDatabaseForRead();
		// The category list is read before the records so category IDs in the rows can be turned
		// back into names.
		PimlicalFileIO.getCategoryList(datebook, true);
		// Two rows: Dentist and the added meeting; the task went to the other database.
		assertEquals(2, PimlicalFileIO.getDatabaseRecordCount(datebook));
		CALrec[] read = { new CALrec(), new CALrec() };
		for (int ix = 0; ix < 2; ix++)
			assertTrue(PimlicalFileIO.readCalendarRecordFromFile(datebook, read[ix], ix, false));
		PimlicalFileIO.postCalendarFileReadOperations();
		// Row order isn't assumed, so each record is picked out by its description.
		CALrec again = read[0].description.equals("Dentist") ? read[0] : read[1];
		CALrec meeting = (again == read[0]) ? read[1] : read[0];
		assertEquals("Bring X-rays", again.note);
		// The unique ID survives the round trip, along with the note, hour, alarm and weekday
		// mask.
		assertEquals(dentist.uniqueID.toString(), again.uniqueID.toString());
		assertEquals(9, again.apptStartDateTime.hour);
		assertEquals(Integer.valueOf(15), again.primaryAlarm);
		assertEquals(1 << 2, again.repeat.repeatDaysOfWeek);
		assertEquals("Health", Category.getCategoryName(again.categories[0]));

		assertEquals("Staff meeting", meeting.description);
		// The added row's Record ID becomes its unique ID's key, and its Private value of -1 reads
		// back as secret.
		assertEquals(70, meeting.uniqueID.userDateTimeKey);
		assertTrue(meeting.secret);
		assertEquals(10, meeting.apptStartDateTime.hour);
		assertEquals(RepeatItem.REPEAT_MONTHLY_BY_DAY, meeting.repeat.repeatType);
		assertEquals(1, meeting.repeat.repeatEnumeration);	// the first Monday
		// The repeat end date read from the added row compares equal to the date given here.
		assertEquals(0, new DateType(2024, 6, 1).compareDateWith(meeting.repeat.repeatEndDate));

		assertEquals(1, PimlicalFileIO.getNumberOfTaskRecords(todo));
		CALrec task = new CALrec();
		assertTrue(PimlicalFileIO.readTaskRecordFromFile(task, 0));
		PimlicalFileIO.postTasksFileReadOperations();
		assertEquals("Buy stamps", task.description);
		assertEquals(CALrec.PRIMARY_TASKS_DB, task.databaseID);
		assertTrue(task.floating.fromTasksDatabase);
		// The task and the Dentist record come back with different keys.
		assertNotEquals(again.uniqueID.userDateTimeKey, task.uniqueID.userDateTimeKey);
	}
}
