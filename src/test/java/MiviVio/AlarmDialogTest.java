package MiviVio;

import static org.junit.jupiter.api.Assertions.*;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RepeatItem;
import BraviVan.TabSlotType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AlarmDialogTest {

	private CALrec daily, single;

	private static CALrec item(String uid, DateType start, Integer alarm) {
		CALrec r = new CALrec();
		r.uniqueID.uidString = uid;
		r.description = uid;
		r.apptStartDateTime = start;
		r.apptEndDateTime = (DateType) start.clone();
		r.apptEndDateTime.adjustDateBySeconds(3600);
		r.primaryAlarm = alarm;
		return r;
	}

	@BeforeEach
	void calendar() {
		Prefs.setupAllPreferenceDefaults();
		ReadWriteCalendar.clearOutDatabaseForRead();
		DateType.getYesterdaysDate();
		AlarmDialog.pendingSnoozeAlarmTable = null;
		daily = item("daily", new DateType(2024, 1, 1, 10, 0, 0), -600);
		daily.repeat = new RepeatItem();
		daily.repeat.repeatType = 1;
		daily.repeat.repeatFrequency = 1;
		single = item("single", new DateType(2024, 3, 6, 8, 0, 0), -3600);
		ReadWriteCalendar.insertRecordIntoCache(daily);
		ReadWriteCalendar.insertRecordIntoCache(single);
		ReadWriteCalendar.insertRecordIntoCache(item("noAlarm", new DateType(2024, 3, 6, 6, 0, 0), null));
	}

	@Test
	void findsTheEarliestAlarmAmongItemsRepeatsAndSnoozes() {
		// the single item's alarm at 7:00 comes before the repeat's next one at 9:50
		TabSlotType[] tabs = AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 5, 12, 0, 0), false);
		assertEquals(1, tabs.length);
		assertEquals("single", tabs[0].uniqueID.uidString);
		assertEquals("2024-03-06 07:00:00", AlarmDialog.calRecBestAlarmTime.dateTimeToStringNoPrefs());

		// a snooze of the repeat's occurrence, due at 6:30, comes first unless snoozes are skipped
		TabSlotType tab = new TabSlotType();
		tab.uniqueID = daily.uniqueID;
		tab.instanceDate = new DateType(2024, 3, 5, 10, 0, 0);
		AlarmDialog.snoozeAlarm(tab, 60);
		AlarmDialog.pendingSnoozeAlarmTable[0].alarmDateTime = new DateType(2024, 3, 6, 6, 30, 0);
		tabs = AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 5, 12, 0, 0), false);
		assertEquals("daily", tabs[0].uniqueID.uidString);
		assertEquals("2024-03-06 06:30:00", AlarmDialog.calRecBestAlarmTime.dateTimeToStringNoPrefs());
		AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 5, 12, 0, 0), true);
		assertEquals("2024-03-06 07:00:00", AlarmDialog.calRecBestAlarmTime.dateTimeToStringNoPrefs());

		AlarmDialog.removePendingSnooze(daily);
		assertNull(AlarmDialog.pendingSnoozeAlarmTable);

		// after the single item's alarm only the repeat is left, on its next occurrence
		AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 6, 9, 51, 0), false);
		assertEquals("2024-03-07 09:50:00", AlarmDialog.calRecBestAlarmTime.dateTimeToStringNoPrefs());
		daily.repeat.repeatEndDate = new DateType(2024, 3, 6);
		assertNull(AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 6, 9, 51, 0), false));
		assertNull(AlarmDialog.calRecBestAlarmTime);
	}
}
