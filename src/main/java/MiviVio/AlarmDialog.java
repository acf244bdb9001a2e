package MiviVio;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.DateType;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.FilterItemsForView;
import BraviVan.PendingSnoozeAlarm;
import BraviVan.ReadWriteCalendar;
import BraviVan.TabSlotType;
import BraviVan.UniqueIDType;
import TaltaDex.FileSystemPaths;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The alarm engine and the alarm pop-up.
 * Alarms are the five CALrec alarm fields, in seconds from the start of the item (negative =
 * before it), plus the advance warning of an item whose advance has an alarm. A snoozed alarm is
 * a PendingSnoozeAlarm (uid, the time it goes off again, the occurrence it belongs to, and the
 * CALrec snooze bits); the table and the tabs of the alarm the pop-up still shows
 * (savedTabsOfLastAlarm) persist in SystemPreferences.dat through ReadWriteCalendar, so both come
 * back at the next start.
 */
public class AlarmDialog extends javax.swing.JDialog {

    /**
     * Null when there is no snooze, never an empty array (see setSnoozeTable).
     */
    public static PendingSnoozeAlarm[] pendingSnoozeAlarmTable = null;
    /**
     * Null when the pop-up shows nothing. Otherwise it matches the pop-up rows in order.
     */
    public static TabSlotType[] savedTabsOfLastAlarm = null;
    /** Set by findTheNextAlarm: the time of the alarm it found (null when none). */
    public static DateType calRecBestAlarmTime = null;

    /**
     * Snooze lengths in minutes, in the order of the combo box. 1440 minutes is one day.
     */
    public static final int[] SNOOZE_MINUTES = {1, 5, 10, 15, 30, 60, 120, 1440};
    /**
     * Index into SNOOZE_MINUTES; 1 preselects 5 minutes. It is kept for later pop-ups while the
     * program runs.
     */
    private static int lastSnoozeChoice = 1;

    /**
     * At most one pop-up; dispose clears this.
     */
    static AlarmDialog alarmDialogInstance = null;

    /*------------------------------------------------------------------------------------*\
    |   Engine                                                                               |
    \*------------------------------------------------------------------------------------*/

    /**
     * The items whose alarm comes first at or after fromDateTime, one tab per item and
     * occurrence (all those due at that same second), or null when no alarm is left. Sets
     * calRecBestAlarmTime to that time. Repeats give their next occurrence that is not an
     * exception; completed and canceled items ring no alarm. Pending snoozes count as alarms
     * unless skipPendingSnoozes.
     */
    public static TabSlotType[] findTheNextAlarm(DateType fromDateTime, boolean skipPendingSnoozes) {
        // Cleared first, so a null return never leaves the time of an earlier search.
        calRecBestAlarmTime = null;
        if (fromDateTime == null) {
            return null;
        }
        long fromSecs = fromDateTime.getSecondsFromDateType();
        // Long.MAX_VALUE means no alarm found yet; any real alarm time is smaller.
        long best = Long.MAX_VALUE;
        ArrayList<TabSlotType> tabs = new ArrayList<TabSlotType>();
        for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
            CALrec calRec = ReadWriteCalendar.calGetRecord(ix);
            if (calRec == null || calRec.deleted || calRec.status == CALrec.STATUS_COMPLETED
                    || calRec.status == CALrec.STATUS_CANCELED) {
                continue;
            }
            // Made negative whatever sign is stored, so the advance alarm always rings before the
            // start. For example, 3600 or -3600 both give -3600, one hour early.
            Integer advance = calRec.advance != null && calRec.advance.hasAlarm ? -Math.abs(calRec.advance.advanceSeconds) : null;
            Integer[] alarms = {calRec.primaryAlarm, calRec.secondaryAlarm, calRec.thirdAlarm,
                calRec.fourthAlarm, calRec.fifthAlarm, advance};
            for (Integer alarm : alarms) {
                if (alarm == null) {
                    continue;
                }
                DateType occurrence = nextAlarmOccurrence(calRec, alarm, fromSecs);
                if (occurrence == null) {
                    continue;
                }
                // Alarm time = occurrence start + offset. A 10:00 start with offset -900 rings at
                // 09:45.
                long when = occurrence.getSecondsFromDateType() + alarm;
                // An earlier alarm restarts the list. One at the same second joins it, and addTab
                // drops a second tab for the same occurrence.
                if (when < best) {
                    best = when;
                    tabs.clear();
                }
                if (when == best) {
                    addTab(tabs, calRec.uniqueID, occurrence, calRec.description);
                }
            }
        }
        if (!skipPendingSnoozes && pendingSnoozeAlarmTable != null) {
            for (PendingSnoozeAlarm snooze : pendingSnoozeAlarmTable) {
                if (snooze == null || snooze.uid == null || snooze.alarmDateTime == null) {
                    continue;
                }
                long when = snooze.alarmDateTime.getSecondsFromDateType();
                // Skips snoozes already past fromSecs and those later than the best alarm. A tie
                // with best joins the list.
                if (when < fromSecs || when > best) {
                    continue;
                }
                // A snooze whose record is gone or deleted is skipped but stays in the table.
                CALrec calRec = findRecord(snooze.uid, snooze.originalDateTime);
                if (calRec == null) {
                    continue;
                }
                if (when < best) {
                    best = when;
                    tabs.clear();
                }
                // Falls back to the item's start when the snooze holds no occurrence date.
                DateType occurrence = snooze.originalDateTime != null ? snooze.originalDateTime : calRec.apptStartDateTime;
                addTab(tabs, calRec.uniqueID, occurrence, calRec.description);
            }
        }
        if (tabs.isEmpty()) {
            return null;
        }
        calRecBestAlarmTime = DateType.getDateTypeFromSeconds(best);
        // Marked timed so the time of day counts, not only the date.
        calRecBestAlarmTime.timed = true;
        return tabs.toArray(new TabSlotType[tabs.size()]);
    }

    /**
     * What to show when the program starts: the alarms the pop-up still showed at the last exit
     * and the snoozes that fell due while the program was closed (null when there are none).
     */
    public static TabSlotType[] findAlarmsMissedWhileClosed(DateType now) {
        ArrayList<TabSlotType> tabs = new ArrayList<TabSlotType>();
        if (savedTabsOfLastAlarm != null) {
            for (TabSlotType tab : savedTabsOfLastAlarm) {
                CALrec calRec = tab == null || tab.uniqueID == null ? null : findRecord(tab.uniqueID, tab.instanceDate);
                if (calRec != null) {
                    addTab(tabs, calRec.uniqueID, tab.instanceDate != null ? tab.instanceDate : calRec.apptStartDateTime, calRec.description);
                }
            }
        }
        if (pendingSnoozeAlarmTable != null) {
            // now is only read here, so it may be null only when no snooze is pending.
            long nowSecs = now.getSecondsFromDateType();
            for (PendingSnoozeAlarm snooze : pendingSnoozeAlarmTable) {
                // Only snoozes due by now. Later ones are left for findTheNextAlarm.
                if (snooze == null || snooze.uid == null || snooze.alarmDateTime == null
                        || snooze.alarmDateTime.getSecondsFromDateType() > nowSecs) {
                    continue;
                }
                CALrec calRec = findRecord(snooze.uid, snooze.originalDateTime);
                if (calRec != null) {
                    addTab(tabs, calRec.uniqueID, snooze.originalDateTime != null ? snooze.originalDateTime : calRec.apptStartDateTime, calRec.description);
                }
            }
        }
        return tabs.isEmpty() ? null : tabs.toArray(new TabSlotType[tabs.size()]);
    }

    /**
     * uid and occurrence must be non-null; both are cloned. A tab matching one already listed is
     * not added.
     */
    private static void addTab(ArrayList<TabSlotType> tabs, UniqueIDType uid, DateType occurrence, String description) {
        for (TabSlotType t : tabs) {
            if (sameOccurrence(t, uid, occurrence)) {
                return;
            }
        }
        TabSlotType tab = new TabSlotType();
        tab.uniqueID = (UniqueIDType) uid.clone();
        tab.instanceDate = (DateType) occurrence.clone();
        tab.tabString = description;
        tabs.add(tab);
    }

    private static boolean sameOccurrence(TabSlotType tab, UniqueIDType uid, DateType occurrence) {
        // Same uid and same day. A missing date on either side matches any occurrence of that uid.
        return CalendarRecord.UniqueIDsAreEqual(tab.uniqueID, uid)
                && (tab.instanceDate == null || occurrence == null || !tab.instanceDate.onDifferentDayFrom(occurrence));
    }

    /**
     * The live (not deleted) record with this uid; the occurrence date (a day early, for time
     * zones) lets the look-up find an item that lies before today.
     */
    static CALrec findRecord(UniqueIDType uid, DateType occurrence) {
        int index = findIndex(uid, occurrence);
        return index < 0 ? null : ReadWriteCalendar.calGetRecord(index);
    }

    static int findIndex(UniqueIDType uid, DateType occurrence) {
        DateType date = null;
        if (occurrence != null && occurrence.dated) {
            date = (DateType) occurrence.clone();
            // A day early, e.g. day 5 searches from day 4.
            date.adjustDateByDays(-1);
        }
        int index = ReadWriteCalendar.getIndexFromUniqueID(uid, date);
        CALrec calRec = index < 0 ? null : ReadWriteCalendar.calGetRecord(index);
        // -1 both when the uid is not found and when its record is deleted.
        return calRec == null || calRec.deleted ? -1 : index;
    }

    /**
     * The start (in the displayed time zone) of the first occurrence of calRec whose alarm at
     * offset seconds falls at or after fromSecs; null if there is none.
     */
    static DateType nextAlarmOccurrence(CALrec calRec, int offset, long fromSecs) {
        DateType start = calRec.apptStartDateTime;
        if (start == null || !start.dated) {
            return null;
        }
        // A single item has one occurrence; it counts only while its alarm is still at or after
        // fromSecs.
        if (calRec.repeat == null) {
            DateType shown = DateType.doTimeZoneAdjustment(start);
            return shown.getSecondsFromDateType() + offset >= fromSecs ? shown : null;
        }
        // Search from the day the alarm time maps to, one day early for time-zone shifts
        DateType search = DateType.getDateTypeFromSeconds(fromSecs - offset);
        search.adjustDateByDays(-1);
        // Tries at most five occurrences. When all of their alarms lie before fromSecs, there is
        // no alarm.
        for (int tries = 0; tries < 5; tries++) {
            DateType occurrence = (DateType) start.clone();
            // Never searches before the item's first start.
            if (search.compareDateWith(start) > 0) {
                occurrence.copyDateOnly(search);
            }
            // false ends the search: no further occurrence.
            if (!CalendarRecord.calRecNextRepeat(calRec, occurrence)) {
                return null;
            }
            DateType shown = DateType.doTimeZoneAdjustment(occurrence);
            if (shown.getSecondsFromDateType() + offset >= fromSecs) {
                return shown;
            }
            // The next try starts the day after this occurrence; a failed day step ends the
            // search.
            search = (DateType) occurrence.clone();
            if (!search.adjustDateByDays(1)) {
                return null;
            }
        }
        return null;
    }

    /** Removes every pending snooze of this record. */
    public static void removePendingSnooze(CALrec calRec) {
        if (calRec == null || pendingSnoozeAlarmTable == null) {
            return;
        }
        ArrayList<PendingSnoozeAlarm> kept = new ArrayList<PendingSnoozeAlarm>();
        for (PendingSnoozeAlarm snooze : pendingSnoozeAlarmTable) {
            // Keeps the snoozes of other records. Null entries and entries without a uid are
            // dropped as well.
            if (snooze != null && snooze.uid != null && !CalendarRecord.UniqueIDsAreEqual(snooze.uid, calRec.uniqueID)) {
                kept.add(snooze);
            }
        }
        setSnoozeTable(kept);
    }

    /**
     * Snoozes the alarm of one occurrence: it goes off again snoozeSeconds from now. Replaces
     * any earlier snooze of that occurrence.
     */
    public static void snoozeAlarm(TabSlotType tab, int snoozeSeconds) {
        // Drops any earlier snooze of the same occurrence first, so each occurrence has at most
        // one.
        removeSnoozeOfTab(tab);
        PendingSnoozeAlarm snooze = new PendingSnoozeAlarm();
        // tab.uniqueID must be non-null.
        snooze.uid = (UniqueIDType) tab.uniqueID.clone();
        snooze.originalDateTime = tab.instanceDate == null ? null : (DateType) tab.instanceDate.clone();
        snooze.alarmDateTime = DateType.getDateTimeRightNow();
        // The snooze counts from now, not from the original alarm. For example, 5 minutes = 300
        // seconds.
        snooze.alarmDateTime.adjustDateBySeconds(snoozeSeconds);
        snooze.flags = CALrec.ALARM_SNOOZED_BIT | CALrec.ALARM_SNOOZED_NOTIFICATION_BIT;
        ArrayList<PendingSnoozeAlarm> list = new ArrayList<PendingSnoozeAlarm>();
        if (pendingSnoozeAlarmTable != null) {
            for (PendingSnoozeAlarm s : pendingSnoozeAlarmTable) {
                if (s != null) {
                    list.add(s);
                }
            }
        }
        list.add(snooze);
        setSnoozeTable(list);
        // Cleared after every change to the snoozes, as alarmsChanged does for the shown alarms.
        PimlicalView.tabsOfRecordWithNextAlarm = null;
    }

    /** Removes the snooze (if any) of the occurrence the tab names. */
    public static void removeSnoozeOfTab(TabSlotType tab) {
        if (pendingSnoozeAlarmTable == null || tab == null) {
            return;
        }
        ArrayList<PendingSnoozeAlarm> kept = new ArrayList<PendingSnoozeAlarm>();
        for (PendingSnoozeAlarm s : pendingSnoozeAlarmTable) {
            if (s != null && s.uid != null && !sameOccurrence(tab, s.uid, s.originalDateTime)) {
                kept.add(s);
            }
        }
        setSnoozeTable(kept);
    }

    private static void setSnoozeTable(ArrayList<PendingSnoozeAlarm> list) {
        // An empty list is stored as null, so callers test for null and not for length 0.
        pendingSnoozeAlarmTable = list.isEmpty() ? null : list.toArray(new PendingSnoozeAlarm[list.size()]);
    }

    /*------------------------------------------------------------------------------------*\
    |   Sound                                                                                |
    \*------------------------------------------------------------------------------------*/

    /**
     * Sounds the alarm of the due items in the background: an item whose custom alarm has
     * execute set runs that command; the others share one sound, the first item's custom sound
     * file, else its category's alarm file, else (or when that file is missing) the default sound.
     * Failures (no audio device, a sound that cannot be read, a command that does not start) are
     * logged.
     */
    public static void soundTheAlarm(TabSlotType[] tabs) {
        final ArrayList<String> commands = new ArrayList<String>();
        File sound = null;
        boolean needSound = false;
        // tabs must be non-null.
        for (TabSlotType tab : tabs) {
            CALrec calRec = findRecord(tab.uniqueID, tab.instanceDate);
            String custom = calRec == null || calRec.customAlarm == null || calRec.customAlarm.alarmString == null ? ""
                    : calRec.customAlarm.alarmString.trim();
            // An item whose custom alarm has execute set only runs its command and adds no sound.
            // A null execute counts as false.
            if (custom.length() > 0 && Boolean.TRUE.equals(calRec.customAlarm.execute)) {
                commands.add(custom);
                continue;
            }
            needSound = true;
            // A custom alarm without execute names a sound file. With no custom alarm, the
            // category's file is used.
            File file = calRec == null ? null : custom.length() > 0 ? soundFile(custom) : categorySound(calRec);
            // The first file that exists wins; missing files fall through to the next item or to
            // the default.
            if (sound == null && file != null && file.isFile()) {
                sound = file;
            }
        }
        // No sound when every item ran a command.
        final File toPlay = !needSound ? null : sound != null ? sound : defaultAlarmSound();
        Thread t = new Thread(new Runnable() {
            public void run() {
                // Commands are only started, not waited for, and run before the sound begins.
                for (String command : commands) {
                    runAlarmCommand(command);
                }
                if (toPlay != null) {
                    playSound(toPlay);
                }
            }
        }, "AlarmSound");
        // A daemon thread, so an alarm still playing does not keep the program from exiting.
        t.setDaemon(true);
        t.start();
    }

    private static File categorySound(CALrec calRec) {
        if (calRec.categories == null || Category.categoryIDArray == null) {
            return null;
        }
        // The first category with a non-blank alarm decides. Whether its file exists is checked by
        // the caller.
        for (int catID : calRec.categories) {
            String alarm = Category.getCategoryAlarm(catID);
            if (alarm != null && alarm.trim().length() > 0) {
                return soundFile(alarm.trim());
            }
        }
        return null;
    }

    /** A sound file named by a path, or by a name in the alarm sounds folder. */
    static File soundFile(String name) {
        File file = new File(name);
        // Relative names resolve in the alarm sounds folder; absolute paths are used as given.
        return file.isAbsolute() ? file : new File(FileSystemPaths.getAlarmFilePath(), name);
    }

    /**
     * The shipped default sound for this platform (AlarmBells.aiff on a Mac, else
     * alarm-clock-elapsed.oga, which holds WAV data), or the other one when it is missing.
     */
    static File defaultAlarmSound() {
        boolean mac = FileSystemPaths.PLATFORM_MACOS.equals(FileSystemPaths.platformName);
        File file = soundFile(mac ? FileSystemPaths.PIMLICAL_MAC_ALARM_SOUND : FileSystemPaths.PIMLICAL_LINUX_ALARM_SOUND);
        // The other platform's file may be missing as well; playSound then fails, logs and beeps.
        return file.exists() ? file : soundFile(mac ? FileSystemPaths.PIMLICAL_LINUX_ALARM_SOUND : FileSystemPaths.PIMLICAL_MAC_ALARM_SOUND);
    }

    /** Plays a sound file with Java Sound; on failure logs it, beeps and returns false. */
    static boolean playSound(File file) {
        try {
            AudioInputStream in = AudioSystem.getAudioInputStream(file);
            final Clip clip;
            // The stream is closed once the clip has loaded it, even when opening fails.
            try {
                clip = AudioSystem.getClip();
                clip.open(in);
            } finally {
                in.close();
            }
            // clip.start returns at once. The clip is closed when playback stops, to release the
            // audio line.
            clip.addLineListener(e -> {
                if (e.getType() == LineEvent.Type.STOP) {
                    clip.close();
                }
            });
            clip.start();
            return true;
        } catch (Exception | LinkageError e) {
            ReadWriteCalendar.writeErrorFile("AlarmSound", "Cannot play the alarm sound " + file, e instanceof Exception ? (Exception) e : null);
            System.err.println("Alarm: cannot play " + file + ": " + e);
            // A beep that fails as well is ignored.
            try {
                Toolkit.getDefaultToolkit().beep();
            } catch (Exception e2) {
            }
            return false;
        }
    }

    /** Runs an alarm command through the system shell; returns false (and logs) when it cannot start. */
    static boolean runAlarmCommand(String command) {
        boolean windows = System.getProperty("os.name").toUpperCase().contains("WIN");
        try {
            // The output is merged and discarded, so the command never blocks on a full pipe. The
            // process is not waited for.
            new ProcessBuilder(windows ? new String[] {"cmd", "/c", command} : new String[] {"/bin/sh", "-c", command})
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return true;
        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("AlarmCommand", "Cannot run the alarm command " + command, e);
            return false;
        }
    }

    /*------------------------------------------------------------------------------------*\
    |   Pop-up                                                                               |
    \*------------------------------------------------------------------------------------*/

    /**
     * Shows the due alarms, or adds them to the pop-up that is already open, and sounds the
     * alarm. The pop-up is not modal and stays usable while other dialogs are open.
     */
    public static void launchAlarmDialog(TabSlotType[] tabs, DateType alarmTime) {
        if (tabs == null || tabs.length == 0) {
            return;
        }
        if (alarmDialogInstance == null) {
            // Without the main view there is no owner frame.
            Frame owner = PimlicalView.pimView != null ? PimlicalApp.getApplication().getMainFrame() : null;
            alarmDialogInstance = new AlarmDialog(owner);
            alarmDialogInstance.setLocationRelativeTo(owner);
            // A saved location overrides the centering.
            DialogSizes.setDialogLocation(alarmDialogInstance, DialogSizes.ALARM_DIALOG_SIZE);
        }
        // The heading shows the time of the latest batch only.
        alarmDialogInstance.jLabelWhen.setText(alarmTime != null ? "Alarm at " + alarmTime.timeToString()
                : "Earlier alarms");
        alarmDialogInstance.addAlarms(tabs);
        alarmDialogInstance.setVisible(true);
        alarmDialogInstance.toFront();
        // Sounds for every tab passed, including those already listed.
        soundTheAlarm(tabs);
    }

    AlarmDialog(Frame owner) {
        super(owner, false);
        setTitle("Alarm");
        // Excluded from modality, so modal dialogs do not block the pop-up.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jListAlarms = new JList<String>(listModel);
        String[] snoozeText = new String[SNOOZE_MINUTES.length];
        for (int ix = 0; ix < snoozeText.length; ix++) {
            // Minutes to seconds for the label text, e.g. 1440 × 60 = 86400.
            snoozeText[ix] = DateType.daysHoursMinutesString(SNOOZE_MINUTES[ix] * 60, false);
        }
        jComboBoxSnooze = new JComboBox<String>(snoozeText);
        jComboBoxSnooze.setSelectedIndex(lastSnoozeChoice);
        jButtonDismiss = new JButton("Dismiss");
        jButtonSnooze = new JButton("Snooze");
        jButtonOpen = new JButton("Open Item");
        jButtonDismiss.addActionListener(e -> handleDismiss());
        jButtonSnooze.addActionListener(e -> handleSnooze());
        jButtonOpen.addActionListener(e -> handleOpen());
        JPanel buttons = new JPanel();
        buttons.add(new JLabel("Snooze for:"));
        buttons.add(jComboBoxSnooze);
        buttons.add(jButtonSnooze);
        buttons.add(jButtonOpen);
        buttons.add(jButtonDismiss);
        jLabelWhen = new JLabel(" ");
        jLabelWhen.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 6, 4, 6));
        getContentPane().add(jLabelWhen, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(jListAlarms), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        getRootPane().setDefaultButton(jButtonDismiss);
        // If the saved size cannot be applied, the layout's size is used.
        try {
            DialogSizes.setDialogSize(this, DialogSizes.ALARM_DIALOG_SIZE);
        } catch (Exception e) {
        }
        // Keeps at least 520 wide; the height is then set to 220.
        if (getPreferredSize().width < 520) {
            setPreferredSize(new java.awt.Dimension(520, 220));
        }
        pack();
        setAlwaysOnTop(true);
    }

    /** Adds the due occurrences that are not listed yet; all new rows are selected. */
    void addAlarms(TabSlotType[] tabs) {
        for (TabSlotType tab : tabs) {
            boolean listed = false;
            for (TabSlotType t : alarmTabs) {
                // Already listed means the same uid on the same day.
                listed |= sameOccurrence(t, tab.uniqueID, tab.instanceDate);
            }
            if (!listed) {
                alarmTabs.add(tab);
                listModel.addElement(rowText(tab));
                // New rows are added to the selection, so Snooze or Dismiss acts on them along
                // with rows still selected.
                jListAlarms.addSelectionInterval(listModel.size() - 1, listModel.size() - 1);
            }
        }
        alarmsChanged();
    }

    /** The item's date and time and its description (masked when private). */
    static String rowText(TabSlotType tab) {
        CALrec calRec = findRecord(tab.uniqueID, tab.instanceDate);
        String when = tab.instanceDate == null ? "" : tab.instanceDate.dateAndTimeString();
        String text = calRec != null ? calRec.description : tab.tabString;
        if (calRec != null && Boolean.TRUE.equals(calRec.secret)
                && (FilterItemsForView.currentFilter == null || FilterItemsForView.currentFilter.privateRecordSetting == 1)) {
            text = CALrec.PRIVATE_STRING;
        }
        return when + "   " + text;
    }

    /** The selected rows, or all of them when none is selected. */
    private int[] chosenRows() {
        int[] rows = jListAlarms.getSelectedIndices();
        if (rows.length > 0) {
            return rows;
        }
        rows = new int[alarmTabs.size()];
        for (int ix = 0; ix < rows.length; ix++) {
            rows[ix] = ix;
        }
        return rows;
    }

    private void removeRows(int[] rows) {
        // Removes from the last row to the first, so the indices still to remove stay valid.
        // getSelectedIndices gives them in ascending order.
        for (int ix = rows.length - 1; ix >= 0; ix--) {
            alarmTabs.remove(rows[ix]);
            listModel.remove(rows[ix]);
        }
        alarmsChanged();
        // Removing the last row closes the pop-up.
        if (alarmTabs.isEmpty()) {
            dispose();
        }
    }

    /** Keeps savedTabsOfLastAlarm equal to what the pop-up shows and saves it with the snoozes. */
    private void alarmsChanged() {
        savedTabsOfLastAlarm = alarmTabs.isEmpty() ? null : alarmTabs.toArray(new TabSlotType[alarmTabs.size()]);
        PimlicalView.tabsOfRecordWithNextAlarm = null;
        // Writes only when the main view exists, and not while the preference file is already
        // being written.
        if (PimlicalView.pimView != null && !ReadWriteCalendar.writingSystemPreferenceFile) {
            ReadWriteCalendar.writeSystemPreferenceFile();
        }
    }

    void handleDismiss() {
        int[] rows = chosenRows();
        for (int row : rows) {
            // Dismissing also drops a pending snooze, so the alarm does not come back.
            removeSnoozeOfTab(alarmTabs.get(row));
        }
        removeRows(rows);
    }

    void handleSnooze() {
        // Math.max guards against -1 when the combo box has no selection.
        lastSnoozeChoice = Math.max(0, jComboBoxSnooze.getSelectedIndex());
        int[] rows = chosenRows();
        for (int row : rows) {
            snoozeAlarm(alarmTabs.get(row), SNOOZE_MINUTES[lastSnoozeChoice] * 60);
        }
        // Snoozed rows leave the pop-up. findTheNextAlarm brings them back when the snooze is due.
        removeRows(rows);
    }

    private void handleOpen() {
        // The first selected row, or the first row when none is selected.
        int row = chosenRows()[0];
        TabSlotType tab = alarmTabs.get(row);
        removeSnoozeOfTab(tab);
        removeRows(new int[] {row});
        int index = findIndex(tab.uniqueID, tab.instanceDate);
        if (index >= 0) {
            // the editor comes in front of the alarms still shown
            setAlwaysOnTop(false);
            PimlicalView.launchEditDialog(index, 0, tab.instanceDate, 0, null);
            // Goes back on top only if the pop-up is still open.
            setAlwaysOnTop(isDisplayable());
        }
    }

    /** Closing the pop-up (close box or Escape) dismisses the alarms it still shows. */
    @Override
    public void dispose() {
        if (!alarmTabs.isEmpty()) {
            for (TabSlotType tab : alarmTabs) {
                removeSnoozeOfTab(tab);
            }
            // Emptied before alarmsChanged, so savedTabsOfLastAlarm becomes null and is saved that
            // way.
            alarmTabs.clear();
            listModel.clear();
            alarmsChanged();
        }
        try {
            DialogSizes.saveDialogSize(this, DialogSizes.ALARM_DIALOG_SIZE);
        } catch (Exception e) {
        }
        // Clears the static only when it still refers to this pop-up.
        if (alarmDialogInstance == this) {
            alarmDialogInstance = null;
        }
        super.dispose();
    }

    /**
     * alarmTabs and listModel are kept in the same order: row ix of the list is alarmTabs.get(ix).
     */
    private final ArrayList<TabSlotType> alarmTabs = new ArrayList<TabSlotType>();
    private final DefaultListModel<String> listModel = new DefaultListModel<String>();
    final JList<String> jListAlarms;
    final JLabel jLabelWhen;
    final JComboBox<String> jComboBoxSnooze;
    final JButton jButtonDismiss, jButtonSnooze, jButtonOpen;
}
