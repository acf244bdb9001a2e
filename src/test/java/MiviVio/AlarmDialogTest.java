/*
 * Checks AlarmDialog's static alarm logic: finding the next alarm among items, repeats, advance
 * warnings and snoozes, keeping snoozes and the last open alarm through a save and reload of the
 * system preference file, the pop-up's Snooze and Dismiss buttons, the shipped alarm sounds and
 * command alarms, and the list of today's earlier alarms. Before each test, calendar() resets
 * preferences, the record cache and AlarmDialog's statics, then caches three items, so no test
 * sees state left by another. The pop-up and listing tests are skipped without a display.
 */
package MiviVio;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import BraviVan.AdvanceType;
import BraviVan.CALrec;
import BraviVan.CustomAlarmType;
import BraviVan.DateType;
import BraviVan.PendingSnoozeAlarm;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RepeatItem;
import BraviVan.TabSlotType;
import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;
import TaltaDex.FileSystemPaths;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlarmDialogTest {

	@TempDir
	Path dir;

	private CALrec daily, single;

	/**
	 * Builds a one-hour item whose description is its uid. The start is cloned twice, so the
	 * caller may move its DateType afterwards, as the last test does between inserts. primaryAlarm
	 * is an offset in seconds from the start: -600 rings ten minutes before it.
	 */
	private static CALrec item(String uid, DateType start, Integer alarm) {
		CALrec r = new CALrec();
		r.uniqueID.uidString = uid;
		r.description = uid;
		r.apptStartDateTime = (DateType) start.clone();
		r.apptEndDateTime = (DateType) start.clone();
		r.apptEndDateTime.adjustDateBySeconds(3600);
		r.primaryAlarm = alarm;
		return r;
	}

	@BeforeEach
	void calendar() {
		Prefs.setupAllPreferenceDefaults();
		Prefs.userPath = dir.toString() + File.separator;
		Prefs.mainPath = new File("PimlicalFiles").getAbsolutePath() + File.separator;
		ReadWriteCalendar.clearOutDatabaseForRead();
		DateType.getYesterdaysDate();
		// Closes any pop-up a previous test left open, before the statics it refers to are
		// cleared.
		if (AlarmDialog.alarmDialogInstance != null)
			AlarmDialog.alarmDialogInstance.dispose();
		AlarmDialog.pendingSnoozeAlarmTable = null;
		AlarmDialog.savedTabsOfLastAlarm = null;
		// The expected times below show this item repeating every day at 10:00, so its alarm rings
		// daily at 9:50.
		daily = item("daily", new DateType(2024, 1, 1, 10, 0, 0), -600);
		daily.repeat = new RepeatItem();
		daily.repeat.repeatType = 1;
		daily.repeat.repeatFrequency = 1;
		// Rings at 7:00 on 2024-03-06. The third item has no alarm and must never be returned.
		single = item("single", new DateType(2024, 3, 6, 8, 0, 0), -3600);
		ReadWriteCalendar.insertRecordIntoCache(daily);
		ReadWriteCalendar.insertRecordIntoCache(single);
		ReadWriteCalendar.insertRecordIntoCache(item("noAlarm", new DateType(2024, 3, 6, 6, 0, 0), null));
	}

	/**
	 * One occurrence of a record, named by its uniqueID and instance date. This is the form
	 * findTheNextAlarm returns and snoozeAlarm takes.
	 */
	private static TabSlotType tab(CALrec r, DateType occurrence) {
		TabSlotType tab = new TabSlotType();
		tab.uniqueID = r.uniqueID;
		tab.instanceDate = occurrence;
		return tab;
	}

	@Test
	void findsTheEarliestAlarmAmongItemsRepeatsAndSnoozes() {
		// the single item's alarm at 7:00 comes before the repeat's next one at 9:50
		TabSlotType[] tabs = AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 5, 12, 0, 0), false);
		assertEquals(1, tabs.length);
		assertEquals("single", tabs[0].uniqueID.uidString);
		assertEquals("2024-03-06 07:00:00", AlarmDialog.calRecBestAlarmTime.dateTimeToStringNoPrefs());

		// a snooze of the repeat's occurrence, due at 6:30, comes first unless snoozes are skipped
		AlarmDialog.snoozeAlarm(tab(daily, new DateType(2024, 3, 5, 10, 0, 0)), 60);
		// snoozeAlarm sets the due time from the clock. Overwriting it with 6:30 on the 6th makes
		// the comparison independent of when the test runs.
		AlarmDialog.pendingSnoozeAlarmTable[0].alarmDateTime = new DateType(2024, 3, 6, 6, 30, 0);
		tabs = AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 5, 12, 0, 0), false);
		assertEquals("daily", tabs[0].uniqueID.uidString);
		assertEquals("2024-03-06 06:30:00", AlarmDialog.calRecBestAlarmTime.dateTimeToStringNoPrefs());
		// With snoozes skipped, the best time returns to the single item's 7:00.
		AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 5, 12, 0, 0), true);
		assertEquals("2024-03-06 07:00:00", AlarmDialog.calRecBestAlarmTime.dateTimeToStringNoPrefs());

		AlarmDialog.removePendingSnooze(daily);
		// Removing the only snooze sets the table to null rather than leaving it empty.
		assertNull(AlarmDialog.pendingSnoozeAlarmTable);

		// an advance warning with an alarm rings a day ahead of the single item
		single.advance = new AdvanceType();
		// An advance of 86400 seconds, one day, puts the warning at 2024-03-05 08:00. From 07:00
		// that day, this comes before the item's own 7:00 alarm on the 6th.
		single.advance.advanceSeconds = 86400;
		single.advance.hasAlarm = true;
		AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 5, 7, 0, 0), false);
		assertEquals("2024-03-05 08:00:00", AlarmDialog.calRecBestAlarmTime.dateTimeToStringNoPrefs());

		// after the single item's alarm only the repeat is left, on its next occurrence
		AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 6, 9, 51, 0), false);
		assertEquals("2024-03-07 09:50:00", AlarmDialog.calRecBestAlarmTime.dateTimeToStringNoPrefs());
		// Ending the repeat on the 6th leaves nothing ahead. The search then returns null and also
		// clears calRecBestAlarmTime.
		daily.repeat.repeatEndDate = new DateType(2024, 3, 6);
		assertNull(AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 6, 9, 51, 0), false));
		assertNull(AlarmDialog.calRecBestAlarmTime);
	}

	@Test
	void snoozesAndTheOpenAlarmSurviveASaveAndReloadAndRingAtTheNextStart() throws Exception {
		// The shipped preference file gives readTabbedPaneItems a complete file to read before the
		// snooze and open alarm are added and written.
		Files.copy(new File("PimlicalFiles/Pimlical/SystemPreferences.dat").toPath(), dir.resolve("SystemPreferences.dat"));
		assertTrue(ReadWriteCalendar.readTabbedPaneItems());
		AlarmDialog.snoozeAlarm(tab(daily, new DateType(2024, 3, 5, 10, 0, 0)), 600);
		// Kept so the reloaded due time can be compared with the one that was written.
		DateType snoozedTo = AlarmDialog.pendingSnoozeAlarmTable[0].alarmDateTime;
		AlarmDialog.savedTabsOfLastAlarm = new TabSlotType[] { tab(single, new DateType(2024, 3, 6, 8, 0, 0)) };
		assertTrue(ReadWriteCalendar.writeSystemPreferenceFile());

		// Clearing both statics shows that the values checked below come from the file.
		AlarmDialog.pendingSnoozeAlarmTable = null;
		AlarmDialog.savedTabsOfLastAlarm = null;
		assertTrue(ReadWriteCalendar.readTabbedPaneItems());
		PendingSnoozeAlarm snooze = AlarmDialog.pendingSnoozeAlarmTable[0];
		assertEquals(1, AlarmDialog.pendingSnoozeAlarmTable.length);
		assertEquals("daily", snooze.uid.uidString);
		assertEquals(snoozedTo.dateTimeToStringNoPrefs(), snooze.alarmDateTime.dateTimeToStringNoPrefs());
		// The original time is the occurrence that was snoozed, not the time the snooze falls due.
		assertEquals("2024-03-05 10:00:00", snooze.originalDateTime.dateTimeToStringNoPrefs());
		// A reloaded snooze has both snooze flags set.
		assertEquals(CALrec.ALARM_SNOOZED_BIT | CALrec.ALARM_SNOOZED_NOTIFICATION_BIT, snooze.flags);
		assertEquals("single", AlarmDialog.savedTabsOfLastAlarm[0].uniqueID.uidString);

		// at the next start the open alarm comes back, and the snooze once it has fallen due
		DateType now = DateType.getDateTimeRightNow();
		// Right now, only the saved open alarm is missed. The snooze is due 600 seconds after the
		// clock reading at the snoozeAlarm call.
		assertEquals(1, AlarmDialog.findAlarmsMissedWhileClosed(now).length);
		now.adjustDateBySeconds(601);
		// 601 seconds on, the snooze has fallen due too, so it follows the saved open alarm in the
		// result.
		TabSlotType[] missed = AlarmDialog.findAlarmsMissedWhileClosed(now);
		assertEquals("single", missed[0].uniqueID.uidString);
		assertEquals("daily", missed[1].uniqueID.uidString);
		assertEquals(2, missed.length);
	}

	@Test
	void thePopUpSnoozesOrDismissesTheChosenAlarmsAndClosesWhenNoneIsLeft() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		// The first pop-up holds the single item's 7:00 alarm.
		AlarmDialog.launchAlarmDialog(AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 5, 12, 0, 0), false), null);
		// an alarm falling due while the pop-up is open joins it
		AlarmDialog.launchAlarmDialog(AlarmDialog.findTheNextAlarm(new DateType(2024, 3, 6, 9, 0, 0), false), null);
		// The second launch added to the existing instance instead of opening a new pop-up, so one
		// list holds both alarms.
		AlarmDialog popUp = AlarmDialog.alarmDialogInstance;
		assertEquals(2, popUp.jListAlarms.getModel().getSize());
		assertTrue(popUp.jListAlarms.getModel().getElementAt(1).endsWith("daily"));

		popUp.jListAlarms.setSelectedIndex(1);
		// The assertion below shows that the first snooze choice is 60 seconds.
		popUp.jComboBoxSnooze.setSelectedIndex(0);
		long before = DateType.getDateTimeRightNow().getSecondsFromDateType();
		popUp.jButtonSnooze.doClick();
		assertEquals(1, AlarmDialog.pendingSnoozeAlarmTable.length);
		assertEquals("daily", AlarmDialog.pendingSnoozeAlarmTable[0].uid.uidString);
		// The due time must be 60 seconds after the clock reading taken just before the click,
		// allowing 2 seconds for the click itself.
		assertEquals(60, AlarmDialog.pendingSnoozeAlarmTable[0].alarmDateTime.getSecondsFromDateType() - before, 2);
		// The alarm that was not snoozed stays as the open alarm, and the pop-up stays open for
		// it.
		assertEquals("single", AlarmDialog.savedTabsOfLastAlarm[0].uniqueID.uidString);
		assertTrue(popUp.isDisplayable());

		// Dismissing the last alarm closes the pop-up and clears the instance and the saved open
		// alarm. The pending snooze is kept.
		popUp.jButtonDismiss.doClick();
		assertFalse(popUp.isDisplayable());
		assertNull(AlarmDialog.alarmDialogInstance);
		assertNull(AlarmDialog.savedTabsOfLastAlarm);
		assertEquals(1, AlarmDialog.pendingSnoozeAlarmTable.length);

		// the snooze rings again; dismissing it clears it
		daily.repeat.repeatEndDate = new DateType(2024, 3, 31);
		AlarmDialog.launchAlarmDialog(AlarmDialog.findTheNextAlarm(DateType.getDateTimeRightNow(), false), null);
		assertTrue(AlarmDialog.alarmDialogInstance.jListAlarms.getModel().getElementAt(0).endsWith("daily"));
		AlarmDialog.alarmDialogInstance.jButtonDismiss.doClick();
		// Dismissing a snoozed alarm also removes its snooze, which empties the table to null.
		assertNull(AlarmDialog.pendingSnoozeAlarmTable);
	}

	@Test
	void theShippedDefaultSoundsDecodeAndACommandAlarmRunsItsCommand() throws Exception {
		// the Linux name ends in .oga but holds WAV data, which Java Sound reads by its content
		for (String name : new String[] { FileSystemPaths.PIMLICAL_MAC_ALARM_SOUND, FileSystemPaths.PIMLICAL_LINUX_ALARM_SOUND })
			AudioSystem.getAudioInputStream(AlarmDialog.soundFile(name)).close();
		assertTrue(AlarmDialog.defaultAlarmSound().isFile());
		// Playing a missing file returns false and writes an error file, named after the platform,
		// in the user path.
		assertFalse(AlarmDialog.playSound(dir.resolve("missing.wav").toFile()));
		assertTrue(new File(dir.toFile(), "AlarmSound_" + FileSystemPaths.platformName + ".error").isFile());

		assumeFalse(System.getProperty("os.name").toUpperCase().contains("WIN"));
		File ran = dir.resolve("ran").toFile();
		single.customAlarm = new CustomAlarmType();
		// The single quotes keep the temporary path as one argument even if it holds spaces.
		single.customAlarm.alarmString = "touch '" + ran + "'";
		single.customAlarm.execute = true;
		AlarmDialog.soundTheAlarm(new TabSlotType[] { tab(single, single.apptStartDateTime) });
		// The command runs in the background, so the test waits up to 50 × 100 ms for it to create
		// the file.
		for (int i = 0; i < 50 && !ran.exists(); i++)
			Thread.sleep(100);
		assertTrue(ran.exists());
	}

	@Test
	void showAllAlarmsOnDayListsTodaysAlarmsSoFar() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		DateType now = DateType.getDateTimeRightNow();
		// Three minutes past midnight are needed so that both past alarms, set 60 and 30 seconds
		// ago, still fall on today.
		assumeTrue(now.hour * 60 + now.minute >= 3, "two alarms fit before now today");
		ReadWriteCalendar.clearOutDatabaseForRead();
		DateType start = (DateType) now.clone();
		start.adjustDateBySeconds(-60);
		// Alarm offset 0 rings at its start, one minute before now.
		ReadWriteCalendar.insertRecordIntoCache(item("rang a minute ago", start, 0));
		// The start moves to now + 3570 s, and -3600 makes the alarm ring 30 seconds ago.
		start.adjustDateBySeconds(3630);
		ReadWriteCalendar.insertRecordIntoCache(item("rang half a minute ago", start, -3600));
		// The start moves to now + 7170 s, so its alarm at -600 is still ahead. The midnight
		// item's alarm was at 23:50 yesterday. Neither may be listed.
		start.adjustDateBySeconds(3600);
		ReadWriteCalendar.insertRecordIntoCache(item("rings later", start, -600));
		DateType today = DateType.getDateRightNow();
		ReadWriteCalendar.insertRecordIntoCache(item("rang yesterday", new DateType(today.year, today.month, today.day, 0, 0, 0), -600));

		JFrame frame = new JFrame();
		// showAllAlarmsOnDay reads PimlicalView.jPanelEventDisplayRef. Here it is a panel in a
		// packed, displayable frame, and it is set back to null in finally.
		PimlicalView.jPanelEventDisplayRef = new JPanel();
		frame.add(PimlicalView.jPanelEventDisplayRef);
		frame.pack();
		// The array is copied before permitTemporarySubscription and restored in finally, so this
		// static does not carry over into other tests.
		Object[] saved = MoreCommands.savedObjectArray == null ? null : MoreCommands.savedObjectArray.clone();
		// the program's own grace period, as after a user's visit to the subscription page
		MoreCommands.permitTemporarySubscription();
		try {
			// Queued and not awaited, because the test instead polls up to 100 × 100 ms for a
			// showing dialog with the expected title.
			SwingUtilities.invokeLater(MoreCommands::showAllAlarmsOnDay);
			JList<?> list = null;
			for (int i = 0; i < 100 && list == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && "Previous Alarms Set Today".equals(((JDialog) w).getTitle()))
						list = findList(w);
			}
			assertNotNull(list);
			ArrayList<String> rows = new ArrayList<String>();
			for (int i = 0; i < list.getModel().getSize(); i++)
				rows.add(String.valueOf(list.getModel().getElementAt(i)).trim());
			SwingUtilities.getWindowAncestor(list).dispose();
			// Only the two alarms that rang earlier today are listed, in the order they rang.
			assertEquals(2, rows.size(), rows.toString());
			assertTrue(rows.get(0).endsWith("rang a minute ago"));
			assertTrue(rows.get(1).endsWith("rang half a minute ago"));
		} finally {
			MoreCommands.savedObjectArray = saved;
			PimlicalView.jPanelEventDisplayRef = null;
			frame.dispose();
		}
	}

	/**
	 * Depth-first search that returns the first JList under the container, or null if there is
	 * none.
	 */
	private static JList<?> findList(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JList)
				return (JList<?>) child;
			if (child instanceof Container && findList((Container) child) != null)
				return findList((Container) child);
		}
		return null;
	}
}
