package MiviVio;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DateType;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.PendingSnoozeAlarm;
import BraviVan.ReadWriteCalendar;
import BraviVan.TabSlotType;
import BraviVan.UniqueIDType;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The alarm engine and a plain alarm pop-up.
 * Alarms are the five CALrec alarm fields, in seconds from the start of the item (negative =
 * before it). A snoozed alarm is a PendingSnoozeAlarm (uid, the time it goes off again, the
 * occurrence it belongs to, and the CALrec snooze bits); the table and the tabs of the last
 * alarm shown persist in SystemPreferences.dat through ReadWriteCalendar.
 */
public class AlarmDialog extends javax.swing.JDialog {

    public static PendingSnoozeAlarm[] pendingSnoozeAlarmTable = null;
    public static TabSlotType[] savedTabsOfLastAlarm = null;
    /** Set by findTheNextAlarm: the time of the alarm it found (null when none). */
    public static DateType calRecBestAlarmTime = null;

    public static final int[] SNOOZE_MINUTES = {1, 5, 10, 15, 30, 60, 120, 1440};

    private TabSlotType[] alarmTabs;
    private static AlarmDialog alarmDialogInstance = null;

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
        calRecBestAlarmTime = null;
        if (fromDateTime == null) {
            return null;
        }
        long fromSecs = fromDateTime.getSecondsFromDateType();
        long best = Long.MAX_VALUE;
        ArrayList<TabSlotType> tabs = new ArrayList<TabSlotType>();
        for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
            CALrec calRec = ReadWriteCalendar.calGetRecord(ix);
            if (calRec == null || calRec.deleted || calRec.status == CALrec.STATUS_COMPLETED
                    || calRec.status == CALrec.STATUS_CANCELED) {
                continue;
            }
            Integer[] alarms = {calRec.primaryAlarm, calRec.secondaryAlarm, calRec.thirdAlarm,
                calRec.fourthAlarm, calRec.fifthAlarm};
            for (Integer alarm : alarms) {
                if (alarm == null) {
                    continue;
                }
                DateType occurrence = nextAlarmOccurrence(calRec, alarm, fromSecs);
                if (occurrence == null) {
                    continue;
                }
                long when = occurrence.getSecondsFromDateType() + alarm;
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
                if (when < fromSecs || when > best) {
                    continue;
                }
                int index = ReadWriteCalendar.getIndexFromUniqueID(snooze.uid, null);
                if (index < 0) {
                    continue;
                }
                CALrec calRec = ReadWriteCalendar.calGetRecord(index);
                if (calRec.deleted) {
                    continue;
                }
                if (when < best) {
                    best = when;
                    tabs.clear();
                }
                DateType occurrence = snooze.originalDateTime != null ? snooze.originalDateTime : calRec.apptStartDateTime;
                addTab(tabs, calRec.uniqueID, occurrence, calRec.description);
            }
        }
        if (tabs.isEmpty()) {
            return null;
        }
        calRecBestAlarmTime = DateType.getDateTypeFromSeconds(best);
        calRecBestAlarmTime.timed = true;
        return tabs.toArray(new TabSlotType[tabs.size()]);
    }

    private static void addTab(ArrayList<TabSlotType> tabs, UniqueIDType uid, DateType occurrence, String description) {
        for (TabSlotType t : tabs) {
            if (CalendarRecord.UniqueIDsAreEqual(t.uniqueID, uid) && !t.instanceDate.onDifferentDayFrom(occurrence)) {
                return;
            }
        }
        TabSlotType tab = new TabSlotType();
        tab.uniqueID = (UniqueIDType) uid.clone();
        tab.instanceDate = (DateType) occurrence.clone();
        tab.tabString = description;
        tabs.add(tab);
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
        if (calRec.repeat == null) {
            DateType shown = DateType.doTimeZoneAdjustment(start);
            return shown.getSecondsFromDateType() + offset >= fromSecs ? shown : null;
        }
        // Search from the day the alarm time maps to, one day early for time-zone shifts
        DateType search = DateType.getDateTypeFromSeconds(fromSecs - offset);
        search.adjustDateByDays(-1);
        for (int tries = 0; tries < 5; tries++) {
            DateType occurrence = (DateType) start.clone();
            if (search.compareDateWith(start) > 0) {
                occurrence.copyDateOnly(search);
            }
            if (!CalendarRecord.calRecNextRepeat(calRec, occurrence)) {
                return null;
            }
            DateType shown = DateType.doTimeZoneAdjustment(occurrence);
            if (shown.getSecondsFromDateType() + offset >= fromSecs) {
                return shown;
            }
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
        removeSnoozeOfTab(tab);
        PendingSnoozeAlarm snooze = new PendingSnoozeAlarm();
        snooze.uid = (UniqueIDType) tab.uniqueID.clone();
        snooze.originalDateTime = (DateType) tab.instanceDate.clone();
        snooze.alarmDateTime = DateType.getDateTimeRightNow();
        snooze.alarmDateTime.second = 0;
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
        PimlicalView.tabsOfRecordWithNextAlarm = null;
    }

    /** Removes the snooze (if any) of the occurrence the tab names. */
    public static void removeSnoozeOfTab(TabSlotType tab) {
        if (pendingSnoozeAlarmTable == null || tab == null) {
            return;
        }
        ArrayList<PendingSnoozeAlarm> kept = new ArrayList<PendingSnoozeAlarm>();
        for (PendingSnoozeAlarm s : pendingSnoozeAlarmTable) {
            if (s == null || s.uid == null) {
                continue;
            }
            boolean same = CalendarRecord.UniqueIDsAreEqual(s.uid, tab.uniqueID)
                    && (s.originalDateTime == null || tab.instanceDate == null || !s.originalDateTime.onDifferentDayFrom(tab.instanceDate));
            if (!same) {
                kept.add(s);
            }
        }
        setSnoozeTable(kept);
    }

    private static void setSnoozeTable(ArrayList<PendingSnoozeAlarm> list) {
        pendingSnoozeAlarmTable = list.isEmpty() ? null : list.toArray(new PendingSnoozeAlarm[list.size()]);
    }

    /*------------------------------------------------------------------------------------*\
    |   Pop-up                                                                               |
    \*------------------------------------------------------------------------------------*/

    public AlarmDialog(java.awt.Frame parent, boolean modal, TabSlotType[] tabs, DateType alarmTime) {
        super(parent, modal);
        alarmDialogInstance = this;
        alarmTabs = tabs;
        savedTabsOfLastAlarm = tabs;
        try {
            DialogSizes.setDialogSize(this, DialogSizes.ALARM_DIALOG_SIZE);
        } catch (Exception e) {
        }
        setTitle("Alarm" + (alarmTime != null ? ": " + alarmTime.timeToString() : ""));
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        DefaultListModel<String> model = new DefaultListModel<String>();
        for (TabSlotType tab : tabs) {
            CALrec calRec = recordOfTab(tab);
            String when = "";
            if (calRec != null && tab.instanceDate != null) {
                when = tab.instanceDate.timed ? tab.instanceDate.mediumDateString() + " " + tab.instanceDate.timeToString()
                        : tab.instanceDate.mediumDateString();
            }
            String text = calRec != null ? calRec.description : tab.tabString;
            if (calRec != null && calRec.secret != null && calRec.secret) {
                text = CALrec.PRIVATE_STRING;
            }
            model.addElement(when + "   " + text);
        }
        jListAlarms = new JList<String>(model);
        jListAlarms.setSelectionInterval(0, model.size() - 1);
        String[] snoozeText = new String[SNOOZE_MINUTES.length];
        for (int ix = 0; ix < snoozeText.length; ix++) {
            snoozeText[ix] = DateType.daysHoursMinutesString(SNOOZE_MINUTES[ix] * 60, false);
        }
        jComboBoxSnooze = new JComboBox<String>(snoozeText);
        jComboBoxSnooze.setSelectedIndex(2);
        jButtonDismiss = new JButton("Dismiss");
        JButton jButtonSnooze = new JButton("Snooze");
        JButton jButtonOpen = new JButton("Open Item");
        jButtonDismiss.addActionListener(e -> handleDismiss());
        jButtonSnooze.addActionListener(e -> handleSnooze());
        jButtonOpen.addActionListener(e -> handleOpen());
        JPanel buttons = new JPanel();
        buttons.add(new JLabel("Snooze for:"));
        buttons.add(jComboBoxSnooze);
        buttons.add(jButtonSnooze);
        buttons.add(jButtonOpen);
        buttons.add(jButtonDismiss);
        getContentPane().add(new JScrollPane(jListAlarms), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        getRootPane().setDefaultButton(jButtonDismiss);
        pack();
        setAlwaysOnTop(true);
    }

    /** Shows the pop-up for the given due alarms (blocks until it is closed). */
    public static void launchAlarmDialog(TabSlotType[] tabs, DateType alarmTime) {
        if (tabs == null || tabs.length == 0 || alarmDialogInstance != null) {
            return;
        }
        JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        AlarmDialog dialog = new AlarmDialog(mainFrame, true, tabs, alarmTime);
        dialog.setLocationRelativeTo(mainFrame);
        PimlicalApp.getApplication().show(dialog);
    }

    static CALrec recordOfTab(TabSlotType tab) {
        int index = ReadWriteCalendar.getIndexFromUniqueID(tab.uniqueID, null);
        return index < 0 ? null : ReadWriteCalendar.calGetRecord(index);
    }

    private TabSlotType[] selectedTabs() {
        int[] rows = jListAlarms.getSelectedIndices();
        if (rows.length == 0) {
            return alarmTabs;
        }
        TabSlotType[] result = new TabSlotType[rows.length];
        for (int ix = 0; ix < rows.length; ix++) {
            result[ix] = alarmTabs[rows[ix]];
        }
        return result;
    }

    private void handleDismiss() {
        for (TabSlotType tab : selectedTabs()) {
            removeSnoozeOfTab(tab);
        }
        savedTabsOfLastAlarm = null;
        dispose();
    }

    private void handleSnooze() {
        int seconds = SNOOZE_MINUTES[Math.max(0, jComboBoxSnooze.getSelectedIndex())] * 60;
        for (TabSlotType tab : selectedTabs()) {
            snoozeAlarm(tab, seconds);
        }
        savedTabsOfLastAlarm = null;
        dispose();
    }

    private void handleOpen() {
        TabSlotType tab = selectedTabs()[0];
        int index = ReadWriteCalendar.getIndexFromUniqueID(tab.uniqueID, null);
        if (index >= 0) {
            dispose();
            PimlicalView.launchEditDialog(index, 0, tab.instanceDate, 0, null);
        }
    }

    @Override
    public void dispose() {
        try {
            DialogSizes.saveDialogSize(this, DialogSizes.ALARM_DIALOG_SIZE);
        } catch (Exception e) {
        }
        alarmDialogInstance = null;
        super.dispose();
    }

    private JList<String> jListAlarms;
    private JComboBox<String> jComboBoxSnooze;
    private JButton jButtonDismiss;
}
