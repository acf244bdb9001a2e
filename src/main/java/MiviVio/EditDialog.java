package MiviVio;

import GaldeVan.AdvanceTimePicker;
import GaldeVan.CategorySelectionDialog;
import GaldeVan.DatePicker;
import GaldeVan.FontAndColorDialog;
import GaldeVan.GroupDialog;
import GaldeVan.MeetingDialog;
import GaldeVan.OtherAlarmsDialog;
import GaldeVan.TimePicker;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.CALrec;
import BraviVan.Category;
import BraviVan.CalendarRecord;
import BraviVan.DateType;
import BraviVan.DMB;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.FilterItemsForView;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import TaltaDex.LinkDialog;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The item editor over one record of the calendar cache (or of the master template list when
 * templateSelected). The record stays untouched until OK, which writes the working copy
 * (updatedRecord) back with calPutRecord; a repeating record opened on one of its instances asks
 * whether the change is for that instance, the following ones or all of them.
 * A record with the "(Preserve Original)" placeholder of DisplayResultsDialog.doChangeFunction is
 * edited in "change all selected" mode, which adds the force/remove check boxes.
 */
public class EditDialog extends javax.swing.JDialog {

    public static EditDialog editDialog = null;
    public static int detailsRecordNumber = -1;
    public static CALrec detailsRecord = null;
    public static CALrec updatedRecord = null;
    public static boolean templateSelected = false;
    public static boolean exitWithOKButton = false;

    // "change all selected" options, read by DisplayResultsDialog.doChangeFunction
    public static boolean removeAlarms, forceNormal, forceBusy, forceAppt, removeIcons,
            removeCategory, addCategory, removeAdvance, forceNonSecret;

    public static final int MODE_EVENT = 0;
    public static final int MODE_TEMPLATE = 1;
    public static final int MAIN_PANE = 0;
    public static final int NOTE_PANE = 1;
    public static final int ADVANCED_PANE = 2;
    public static final int ATTRIBUTES_PANE = 3;
    public static final String PRESERVE_ORIGINAL = "(Preserve Original)";

    private static final String[] ALARM_WHEN = {"before", "after"};

    private boolean changeAllMode;
    private DateType instanceDate;
    private DateType seriesStart;       // start of the record as stored (series start for repeats)
    private DateType seriesEnd;
    private DateType shownStart;        // start as first shown (the instance for repeats)
    private DateType shownEnd;
    private CALrec shownRecord;         // the working copy as first shown, to detect changes
    private boolean repeatChanged = false;
    private boolean otherChanged = false;
    private boolean settingFields = false;
    private boolean startDirty, endDirty, durationDirty;
    private int[] priorityValues;

    /** mode is MODE_EVENT (recordNumber in the cache) or MODE_TEMPLATE (index in masterTemplateArray). */
    public EditDialog(java.awt.Frame parent, boolean modal, int recordNumber, int mode,
            DateType instanceDate, int paneToShow) {
        super(parent, modal);
        editDialog = this;
        exitWithOKButton = false;
        removeAlarms = forceNormal = forceBusy = forceAppt = removeIcons = false;
        removeCategory = addCategory = removeAdvance = forceNonSecret = false;
        templateSelected = (mode == MODE_TEMPLATE);
        detailsRecordNumber = recordNumber;
        detailsRecord = templateSelected ? PimlicalView.masterTemplateArray[recordNumber]
                : ReadWriteCalendar.calGetRecord(recordNumber);
        updatedRecord = ReadWriteCalendar.copyCalendarRecord(detailsRecord);
        changeAllMode = isChangeAllRecord(detailsRecord);
        this.instanceDate = DateType.cloneDate(instanceDate);
        seriesStart = (DateType) detailsRecord.apptStartDateTime.clone();
        seriesEnd = (DateType) detailsRecord.apptEndDateTime.clone();

        // A repeating record opened on one of its instances shows that instance's dates
        if (updatedRecord.repeat != null && this.instanceDate != null && !changeAllMode
                && updatedRecord.apptStartDateTime.onDifferentDayFrom(this.instanceDate)) {
            long duration = seriesEnd.getSecondsFromDateType() - seriesStart.getSecondsFromDateType();
            updatedRecord.apptStartDateTime.copyDateOnly(this.instanceDate);
            updatedRecord.apptEndDateTime = (DateType) updatedRecord.apptStartDateTime.clone();
            updatedRecord.apptEndDateTime.timed = seriesEnd.timed;
            updatedRecord.apptEndDateTime.adjustDateBySeconds(duration);
        }
        shownStart = (DateType) updatedRecord.apptStartDateTime.clone();
        shownEnd = (DateType) updatedRecord.apptEndDateTime.clone();

        try {
            DialogSizes.setDialogSize(this, DialogSizes.EDIT_DIALOG_SIZE);
        } catch (Exception e) {
        }
        initComponents();
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        getRootPane().setDefaultButton(jButtonOK);

        loadFields();
        shownRecord = ReadWriteCalendar.copyCalendarRecord(updatedRecord);
        if (paneToShow >= 0 && paneToShow < jTabbedPane.getTabCount()) {
            jTabbedPane.setSelectedIndex(paneToShow);
        }
        if (paneToShow == NOTE_PANE) {
            jTextAreaNote.requestFocusInWindow();
        }
    }

    /**
     * Opens the editor on a cache record (mode MODE_EVENT) and blocks until it closes; true when
     * the record was saved with OK. Callers remove a new record themselves on false.
     */
    public static boolean launchEditDialog(int recordNumber, int mode, DateType instanceDate,
            int paneToShow, Rectangle bounds) {
        JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        EditDialog dialog = new EditDialog(mainFrame, true, recordNumber, mode, instanceDate, paneToShow);
        if (bounds != null) {
            PimlicalView.setDialogPosition(bounds, dialog);
        } else {
            dialog.setLocationRelativeTo(mainFrame);
        }
        PimlicalApp.getApplication().show(dialog);
        editDialog = null;
        return exitWithOKButton;
    }

    private static boolean isChangeAllRecord(CALrec calRec) {
        return PRESERVE_ORIGINAL.equals(calRec.description) && calRec.apptStartDateTime != null
                && calRec.apptStartDateTime.year == 1901 && calRec.apptStartDateTime.month == 1
                && calRec.apptStartDateTime.day == 1;
    }

    /*------------------------------------------------------------------------------------*\
    |   Form                                                                                 |
    \*------------------------------------------------------------------------------------*/

    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(changeAllMode ? "Change All Selected Items" : (templateSelected ? "Edit Template" : "Edit Item"));

        jTextFieldDescription = new JTextField(36);
        jTextFieldLocation = new JTextField(36);
        jTextFieldStartDate = new JTextField(10);
        jTextFieldStartTime = new JTextField(7);
        jTextFieldEndDate = new JTextField(10);
        jTextFieldEndTime = new JTextField(7);
        jTextFieldDuration = new JTextField(10);
        jCheckBoxUntimed = new JCheckBox("Untimed");
        jCheckBoxAlarm = new JCheckBox("Alarm");
        jTextFieldAlarm = new JTextField(8);
        jComboBoxAlarmWhen = new JComboBox<String>(ALARM_WHEN);
        jComboBoxType = new JComboBox<String>(CALrec.typeStrings);
        jComboBoxStatus = new JComboBox<String>(CALrec.statusStrings);
        jComboBoxPriority = new JComboBox<String>();
        jTextFieldCategories = new JTextField(24);
        jTextFieldCategories.setEditable(false);
        jLabelRepeat = new JLabel(" ");
        jTextAreaNote = new JTextArea(14, 40);
        jTextAreaNote.setLineWrap(true);
        jTextAreaNote.setWrapStyleWord(true);
        jTextFieldShortDescription = new JTextField(24);
        jTextFieldGroupKey = new JTextField(18);
        jTextFieldUrgency = new JTextField(4);
        jTextFieldDueDate = new JTextField(10);
        jCheckBoxPrivate = new JCheckBox("Private");
        jTextFieldActionTags = new JTextField(36);
        jLabelCreated = new JLabel(" ");
        jLabelModified = new JLabel(" ");
        jButtonOK = new JButton("OK");
        jButtonCancel = new JButton("Cancel");
        try {
            Font noteFont = Prefs.getFont(Prefs.f_noteFont);
            if (noteFont != null) {
                jTextAreaNote.setFont(noteFont);
            }
        } catch (Exception e) {
        }

        JPanel main = new JPanel(new GridBagLayout());
        int row = 0;
        addRow(main, row++, "Description:", jTextFieldDescription);
        addRow(main, row++, "Location:", jTextFieldLocation);
        addRow(main, row++, "Start:", jTextFieldStartDate, button("...", () -> pickDate(true)),
                jTextFieldStartTime, button("...", () -> pickTime(true)));
        addRow(main, row++, "End:", jTextFieldEndDate, button("...", () -> pickDate(false)),
                jTextFieldEndTime, button("...", () -> pickTime(false)));
        addRow(main, row++, "Duration:", jTextFieldDuration, jCheckBoxUntimed);
        addRow(main, row++, "Alarm:", jCheckBoxAlarm, jTextFieldAlarm, jComboBoxAlarmWhen,
                button("...", this::handleAlarmPicker), button("Other Alarms...", this::handleOtherAlarms));
        addRow(main, row++, "Type:", jComboBoxType, new JLabel("Status:"), jComboBoxStatus);
        addRow(main, row++, "Priority:", jComboBoxPriority);
        addRow(main, row++, "Categories:", jTextFieldCategories, button("...", this::handleCategories));
        addRow(main, row++, "Repeat:", jLabelRepeat, button("Repeat...", this::handleRepeat));
        JPanel more = new JPanel();
        more.add(button("Meeting...", this::handleMeeting));
        more.add(button("Link...", this::handleLink));
        more.add(button("Icon...", this::handleIcon));
        more.add(button("Font & Color...", this::handleFontAndColor));
        addRow(main, row++, "", more);

        JPanel advanced = new JPanel(new GridBagLayout());
        row = 0;
        addRow(advanced, row++, "Short Description:", jTextFieldShortDescription);
        addRow(advanced, row++, "Group Key:", jTextFieldGroupKey, button("...", this::handleGroup));
        addRow(advanced, row++, "Urgency:", jTextFieldUrgency);
        addRow(advanced, row++, "Due Date:", jTextFieldDueDate);
        addRow(advanced, row++, "", jCheckBoxPrivate);
        addRow(advanced, row++, "", button("Link to Master...", this::handleLinkToMaster));

        JPanel attributes = new JPanel(new GridBagLayout());
        row = 0;
        addRow(attributes, row++, "Action Tags:", jTextFieldActionTags);
        addRow(attributes, row++, "Created:", jLabelCreated);
        addRow(attributes, row++, "Modified:", jLabelModified);

        jTabbedPane = new JTabbedPane();
        jTabbedPane.addTab("Main", main);
        jTabbedPane.addTab("Note", new JScrollPane(jTextAreaNote));
        jTabbedPane.addTab("Advanced", advanced);
        jTabbedPane.addTab("Event Attributes", attributes);
        if (changeAllMode) {
            JPanel change = new JPanel(new GridBagLayout());
            changeBoxes = new JCheckBox[] {
                new JCheckBox("Remove Alarms"), new JCheckBox("Force Status to Normal"),
                new JCheckBox("Force Type to Busy"), new JCheckBox("Force to Appointment (not Floating)"),
                new JCheckBox("Remove Icons"), new JCheckBox("Remove Selected Categories"),
                new JCheckBox("Add Selected Categories"), new JCheckBox("Remove Advance"),
                new JCheckBox("Force Non-Private")};
            for (int ix = 0; ix < changeBoxes.length; ix++) {
                addRow(change, ix, "", changeBoxes[ix]);
            }
            jTabbedPane.addTab("Change All", change);
        }

        JPanel buttons = new JPanel();
        buttons.add(jButtonOK);
        buttons.add(jButtonCancel);
        jButtonOK.addActionListener(e -> {
            if (handleOKButton()) {
                dispose();
            }
        });
        jButtonCancel.addActionListener(e -> dispose());

        getContentPane().add(jTabbedPane, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);

        DocumentListener dirty = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { markDirty(e); }
            public void removeUpdate(DocumentEvent e) { markDirty(e); }
            public void changedUpdate(DocumentEvent e) { }
        };
        FocusAdapter sync = new FocusAdapter() {
            public void focusLost(FocusEvent e) { syncDateFields(); }
        };
        for (JTextField f : new JTextField[] {jTextFieldStartDate, jTextFieldStartTime,
                jTextFieldEndDate, jTextFieldEndTime, jTextFieldDuration}) {
            f.getDocument().addDocumentListener(dirty);
            f.addFocusListener(sync);
            f.addActionListener(e -> syncDateFields());
        }
        jCheckBoxUntimed.addActionListener(e -> handleUntimed());
        jCheckBoxAlarm.addActionListener(e -> enableAlarmFields());
        pack();
    }

    private JButton button(String text, Runnable action) {
        JButton b = new JButton(text);
        b.addActionListener(e -> action.run());
        return b;
    }

    private static void addRow(JPanel panel, int row, String label, JComponent... comps) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(3, 5, 3, 5);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        panel.add(new JLabel(label), c);
        JPanel line = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 4, 0));
        for (JComponent comp : comps) {
            line.add(comp);
        }
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(line, c);
    }

    private void markDirty(DocumentEvent e) {
        if (settingFields) {
            return;
        }
        if (e.getDocument() == jTextFieldDuration.getDocument()) {
            durationDirty = true;
        } else if (e.getDocument() == jTextFieldEndDate.getDocument()
                || e.getDocument() == jTextFieldEndTime.getDocument()) {
            endDirty = true;
        } else {
            startDirty = true;
        }
    }

    /*------------------------------------------------------------------------------------*\
    |   Fields <-> record                                                                    |
    \*------------------------------------------------------------------------------------*/

    private void loadFields() {
        CALrec r = updatedRecord;
        settingFields = true;
        jTextFieldDescription.setText(r.description);
        jTextFieldLocation.setText(r.location);
        jTextAreaNote.setText(r.note);
        jTextAreaNote.setCaretPosition(Prefs.getBoolean(Prefs.b_cursorAtStartOfNote) ? 0 : jTextAreaNote.getText().length());
        showDateFields();
        loadAlarmFields();
        jComboBoxType.setSelectedIndex(Math.max(0, Math.min(r.type, CALrec.typeStrings.length - 1)));
        jComboBoxStatus.setSelectedIndex(Math.max(0, Math.min(r.status, CALrec.statusStrings.length - 1)));
        ArrayList<Integer> values = new ArrayList<Integer>();
        for (int p = 1; p <= CALrec.LARGEST_PRIORITY; p++) {
            values.add(p);
        }
        values.add(CALrec.NO_PRIORITY);
        if (changeAllMode || r.priority == CALrec.NO_PRIORITY_SET) {
            values.add(CALrec.NO_PRIORITY_SET);
        }
        if (!values.contains(r.priority)) {
            values.add(0, r.priority);
        }
        priorityValues = new int[values.size()];
        for (int ix = 0; ix < priorityValues.length; ix++) {
            priorityValues[ix] = values.get(ix);
            int p = priorityValues[ix];
            jComboBoxPriority.addItem(p == CALrec.NO_PRIORITY ? "None"
                    : (p == CALrec.NO_PRIORITY_SET ? "(No Change)" : "" + p));
            if (p == r.priority) {
                jComboBoxPriority.setSelectedIndex(ix);
            }
        }
        showCategories();
        showRepeat();
        jTextFieldShortDescription.setText(r.shortDescription);
        jTextFieldGroupKey.setText(r.groupKey);
        jTextFieldUrgency.setText(CALrec.NO_URGENCY.equals(r.urgency) ? "" : r.urgency);
        jTextFieldDueDate.setEnabled(r.floating != null);
        jTextFieldDueDate.setText(r.floating != null && r.floating.dueDate != null ? r.floating.dueDate.shortDateString() : "");
        jCheckBoxPrivate.setSelected(r.secret != null && r.secret);
        jTextFieldActionTags.setText(r.actionTags);
        jLabelCreated.setText(CalendarRecord.getCreationInfo(r));
        jLabelModified.setText(CalendarRecord.getModificationInfo(r));
        settingFields = false;
    }

    private void showDateFields() {
        CALrec r = updatedRecord;
        boolean saved = settingFields;
        settingFields = true;
        jCheckBoxUntimed.setSelected(!r.apptStartDateTime.timed);
        jTextFieldStartDate.setText(r.apptStartDateTime.shortDateString());
        jTextFieldEndDate.setText(r.apptEndDateTime.shortDateString());
        jTextFieldStartTime.setText(r.apptStartDateTime.timed ? r.apptStartDateTime.timeToString() : "");
        jTextFieldEndTime.setText(r.apptEndDateTime.timed ? r.apptEndDateTime.timeToString() : "");
        jTextFieldStartTime.setEnabled(r.apptStartDateTime.timed);
        jTextFieldEndTime.setEnabled(r.apptStartDateTime.timed);
        jTextFieldDuration.setText(DateType.daysHoursMinutesString(durationOf(r), true));
        startDirty = endDirty = durationDirty = false;
        settingFields = saved;
    }

    private static int durationOf(CALrec r) {
        return (int) (r.apptEndDateTime.getSecondsFromDateType() - r.apptStartDateTime.getSecondsFromDateType());
    }

    private void loadAlarmFields() {
        Integer alarm = updatedRecord.primaryAlarm;
        jCheckBoxAlarm.setSelected(alarm != null);
        int value = alarm == null ? (updatedRecord.floating == null ? Prefs.getInt(Prefs.i_apptAlarmPreset)
                : Prefs.getInt(Prefs.i_floatAlarmPreset)) : alarm;
        jTextFieldAlarm.setText(DateType.daysHoursMinutesString(Math.abs(value), true));
        jComboBoxAlarmWhen.setSelectedIndex(value > 0 ? 1 : 0);
        enableAlarmFields();
    }

    private void enableAlarmFields() {
        jTextFieldAlarm.setEnabled(jCheckBoxAlarm.isSelected());
        jComboBoxAlarmWhen.setEnabled(jCheckBoxAlarm.isSelected());
    }

    private void showCategories() {
        CALrec r = updatedRecord;
        if (r.categories == null || Category.categoryIDArray == null) {
            jTextFieldCategories.setText(r.categoriesAsString == null ? "" : r.categoriesAsString);
        } else {
            jTextFieldCategories.setText(Category.getAllCategoryNames(r.categories).replace("|", ", "));
        }
    }

    private void showRepeat() {
        if (updatedRecord.repeat == null) {
            jLabelRepeat.setText("(None)");
        } else {
            int t = updatedRecord.repeat.repeatType;
            String text = (t >= 1 && t <= CALrec.repeatTypeStrings.length) ? CALrec.repeatTypeStrings[t - 1] : "Irregular";
            if (updatedRecord.repeat.repeatEndDate != null) {
                text += " until " + updatedRecord.repeat.repeatEndDate.mediumDateString();
            }
            jLabelRepeat.setText(text);
        }
    }

    /**
     * Reads the start, end and duration fields into the working copy: a changed start keeps the
     * duration, a changed end sets the duration and a changed duration sets the end. False (and
     * the fields restored) when a field cannot be read.
     */
    private boolean syncDateFields() {
        if (settingFields || !(startDirty || endDirty || durationDirty)) {
            return true;
        }
        CALrec r = updatedRecord;
        boolean timed = !jCheckBoxUntimed.isSelected();
        int duration = durationOf(r);
        DateType start = parseDateAndTime(jTextFieldStartDate.getText(), jTextFieldStartTime.getText(), r.apptStartDateTime, timed);
        DateType end = parseDateAndTime(jTextFieldEndDate.getText(), jTextFieldEndTime.getText(), r.apptEndDateTime, timed);
        boolean ok = start != null && end != null;
        if (ok && durationDirty) {
            Integer d = DateType.getDurationInSeconds(jTextFieldDuration.getText());
            ok = d != null && d >= 0;
            if (ok) {
                duration = d;
            }
        }
        if (ok) {
            if (startDirty || durationDirty) {
                end = (DateType) start.clone();
                end.localeID = r.apptEndDateTime.localeID;
                end.adjustDateBySeconds(duration);
            }
            if (!timed) {
                end.setUntimed();
            }
            r.apptStartDateTime = start;
            r.apptEndDateTime = end;
        } else {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
        showDateFields();
        return ok;
    }

    private void handleUntimed() {
        syncDateFields();
        CALrec r = updatedRecord;
        if (jCheckBoxUntimed.isSelected()) {
            int days = r.apptEndDateTime.getNumberOfDaysAfter(r.apptStartDateTime);
            r.apptStartDateTime.setUntimed();
            r.apptEndDateTime = (DateType) r.apptStartDateTime.clone();
            r.apptEndDateTime.adjustDateByDays(Math.max(0, days));
        } else {
            DateType now = DateType.getDateTimeRightNow();
            r.apptStartDateTime.timed = true;
            r.apptStartDateTime.hour = now.hour;
            r.apptStartDateTime.minute = 0;
            r.apptStartDateTime.second = 0;
            r.apptEndDateTime = (DateType) r.apptStartDateTime.clone();
            r.apptEndDateTime.localeID = shownEnd.localeID;
            r.apptEndDateTime.adjustDateBySeconds(Prefs.getInt(r.floating == null
                    ? Prefs.i_defaultApptDuration : Prefs.i_defaultFloatDuration));
        }
        showDateFields();
    }

    /** A date typed in the order of DateType.dateComponentOrder (or "today"/"tomorrow") and a time, on base's locale. */
    static DateType parseDateAndTime(String dateText, String timeText, DateType base, boolean timed) {
        DateType d = parseDate(dateText, base);
        if (d == null) {
            return null;
        }
        if (!timed) {
            d.setUntimed();
            return d;
        }
        if (timeText == null || timeText.trim().length() == 0) {
            d.timed = true;
            d.hour = base.timed ? base.hour : 9;
            d.minute = base.timed ? base.minute : 0;
            d.second = 0;
            return d;
        }
        DateType t = DateType.getTimeFromString(timeText.trim(), d);
        if (t != null) {
            t.localeID = base.localeID;
        }
        return t;
    }

    static DateType parseDate(String text, DateType base) {
        String s = text == null ? "" : text.trim().toLowerCase();
        if (s.length() == 0) {
            return null;
        }
        DateType d = (DateType) base.clone();
        if (s.equals("today") || s.equals("tomorrow")) {
            d.copyDateOnly(DateType.getDateRightNow());
            if (s.equals("tomorrow")) {
                d.adjustDateByDays(1);
            }
            return d;
        }
        String[] parts = s.split("[^0-9]+");
        ArrayList<Integer> nums = new ArrayList<Integer>();
        for (String p : parts) {
            if (p.length() > 0 && p.length() <= 4) {
                nums.add(Integer.parseInt(p));
            }
        }
        if (nums.size() != 3) {
            try {
                DateType picked = DatePicker.getDateFromString(text, base);
                return picked == null ? null : picked;
            } catch (Exception e) {
                return null;
            }
        }
        int y, m, dd;
        if (DateType.dateComponentOrder == 1) {
            dd = nums.get(0); m = nums.get(1); y = nums.get(2);
        } else if (DateType.dateComponentOrder >= 2) {
            y = nums.get(0); m = nums.get(1); dd = nums.get(2);
        } else {
            m = nums.get(0); dd = nums.get(1); y = nums.get(2);
        }
        if (y < 100) {
            y += (y < 50) ? 2000 : 1900;
        }
        if (y < 1900 || y > 2099 || m < 1 || m > 12 || dd < 1) {
            return null;
        }
        d.year = y;
        d.month = m;
        d.day = 1;
        if (dd > d.getDaysInMonth()) {
            return null;
        }
        d.day = dd;
        return d;
    }

    /**
     * Copies every field of the form into updatedRecord; false (with a message when showErrors)
     * when a field cannot be read or the end comes before the start.
     */
    private boolean gatherFields(boolean showErrors) {
        if (!syncDateFields()) {
            return fail(showErrors, "The date, time or duration cannot be read");
        }
        CALrec r = updatedRecord;
        r.description = jTextFieldDescription.getText();
        r.location = jTextFieldLocation.getText();
        r.note = jTextAreaNote.getText();
        if (!changeAllMode) {
            if (r.description.trim().length() == 0 && r.note.trim().length() == 0) {
                return fail(showErrors, "Please enter a description");
            }
            if (r.apptEndDateTime.compareDateTimeWith(r.apptStartDateTime) < 0) {
                return fail(showErrors, "The end comes before the start");
            }
        }
        if (jCheckBoxAlarm.isSelected()) {
            Integer seconds = DateType.getDurationInSeconds(jTextFieldAlarm.getText());
            if (seconds == null) {
                return fail(showErrors, "The alarm time cannot be read");
            }
            int value = Math.abs(seconds);
            r.primaryAlarm = jComboBoxAlarmWhen.getSelectedIndex() == 1 ? value : -value;
        } else {
            clearAllAlarms(r);
        }
        r.type = jComboBoxType.getSelectedIndex();
        r.status = jComboBoxStatus.getSelectedIndex();
        r.priority = priorityValues[Math.max(0, jComboBoxPriority.getSelectedIndex())];
        r.shortDescription = jTextFieldShortDescription.getText();
        r.groupKey = jTextFieldGroupKey.getText().trim();
        String urgency = jTextFieldUrgency.getText().trim().toUpperCase();
        if (urgency.length() > 0 || !CALrec.NO_URGENCY_SET.equals(r.urgency)) {
            r.urgency = urgency.length() == 0 ? CALrec.NO_URGENCY : urgency;
        }
        if (r.floating != null) {
            String due = jTextFieldDueDate.getText().trim();
            if (due.length() == 0) {
                r.floating.dueDate = null;
            } else {
                DateType dueDate = parseDate(due, r.apptStartDateTime);
                if (dueDate == null) {
                    return fail(showErrors, "The due date cannot be read");
                }
                dueDate.setUntimed();
                r.floating.dueDate = dueDate;
            }
        }
        r.secret = jCheckBoxPrivate.isSelected();
        r.actionTags = jTextFieldActionTags.getText();
        return true;
    }

    private boolean fail(boolean showErrors, String msg) {
        if (showErrors) {
            DMB.displayMsgBox(this, msg, "Edit Item", 2);
        }
        return false;
    }

    /** A copy of updatedRecord with its dates moved back from the shown instance to the series. */
    private CALrec recordForSeries() {
        CALrec rec = ReadWriteCalendar.copyCalendarRecord(updatedRecord);
        if (rec.repeat != null && shownStart.onDifferentDayFrom(seriesStart)) {
            int days = rec.apptStartDateTime.getNumberOfDaysAfter(shownStart);
            DateType start = (DateType) rec.apptStartDateTime.clone();
            start.copyDateOnly(seriesStart);
            start.adjustDateByDays(days);
            long duration = rec.apptEndDateTime.getSecondsFromDateType() - rec.apptStartDateTime.getSecondsFromDateType();
            rec.apptEndDateTime = (DateType) start.clone();
            rec.apptEndDateTime.localeID = updatedRecord.apptEndDateTime.localeID;
            rec.apptEndDateTime.timed = updatedRecord.apptEndDateTime.timed;
            rec.apptEndDateTime.adjustDateBySeconds(duration);
            rec.apptStartDateTime = start;
        }
        return rec;
    }

    /** The cache index of the record under edit, found again by unique ID if the cache moved. */
    private static int locateRecord() {
        if (detailsRecordNumber >= 0 && detailsRecordNumber < ReadWriteCalendar.totalRecordsInDatabase
                && ReadWriteCalendar.calGetRecord(detailsRecordNumber) == detailsRecord) {
            return detailsRecordNumber;
        }
        return ReadWriteCalendar.getIndexFromUniqueID(detailsRecord.uniqueID, null);
    }

    /**
     * Saves the form's current values at the record level (RepeatDialog calls it before the
     * irregular date list, which re-reads detailsRecord by unique ID afterwards).
     */
    public void applyDetailsDialogChanges(boolean showErrors) {
        if (!gatherFields(showErrors) || templateSelected) {
            return;
        }
        int index = locateRecord();
        if (index < 0) {
            return;
        }
        CALrec rec = recordForSeries();
        detailsRecordNumber = ReadWriteCalendar.calPutRecord(index, rec, true);
        detailsRecord = ReadWriteCalendar.calGetRecord(detailsRecordNumber);
        seriesStart = (DateType) detailsRecord.apptStartDateTime.clone();
        seriesEnd = (DateType) detailsRecord.apptEndDateTime.clone();
        shownStart = (DateType) updatedRecord.apptStartDateTime.clone();
        shownEnd = (DateType) updatedRecord.apptEndDateTime.clone();
    }

    private boolean recordChanged() {
        CALrec a = updatedRecord, b = shownRecord;
        return otherChanged || repeatChanged || !a.description.equals(b.description) || !a.note.equals(b.note)
                || !a.location.equals(b.location) || a.apptStartDateTime.compareDateTimeWith(b.apptStartDateTime) != 0
                || a.apptEndDateTime.compareDateTimeWith(b.apptEndDateTime) != 0
                || a.apptStartDateTime.timed != b.apptStartDateTime.timed || a.status != b.status || a.type != b.type
                || a.priority != b.priority || !Objects.equals(a.urgency, b.urgency) || !Objects.equals(a.secret, b.secret)
                || !a.groupKey.equals(b.groupKey) || !a.shortDescription.equals(b.shortDescription)
                || !a.actionTags.equals(b.actionTags) || !Objects.equals(a.primaryAlarm, b.primaryAlarm)
                || !Objects.equals(a.secondaryAlarm, b.secondaryAlarm) || !Objects.equals(a.thirdAlarm, b.thirdAlarm)
                || !Objects.equals(a.fourthAlarm, b.fourthAlarm) || !Objects.equals(a.fifthAlarm, b.fifthAlarm)
                || !Arrays.equals(a.categories, b.categories) || !Arrays.equals(a.icon, b.icon)
                || (a.floating != null && b.floating != null && DateType.dateDiffers(a.floating.dueDate, b.floating.dueDate));
    }

    /** Validates and writes the record back; false keeps the editor open. */
    boolean handleOKButton() {
        if (!gatherFields(true)) {
            return false;
        }
        if (changeAllMode) {
            removeAlarms = changeBoxes[0].isSelected();
            forceNormal = changeBoxes[1].isSelected();
            forceBusy = changeBoxes[2].isSelected();
            forceAppt = changeBoxes[3].isSelected();
            removeIcons = changeBoxes[4].isSelected();
            removeCategory = changeBoxes[5].isSelected();
            addCategory = changeBoxes[6].isSelected();
            removeAdvance = changeBoxes[7].isSelected();
            forceNonSecret = changeBoxes[8].isSelected();
            int index = locateRecord();
            detailsRecordNumber = ReadWriteCalendar.calPutRecord(index, updatedRecord);
            detailsRecord = ReadWriteCalendar.calGetRecord(detailsRecordNumber);
            exitWithOKButton = true;
            return true;
        }
        if (templateSelected) {
            CalendarRecord.updateModifierField(updatedRecord);
            PimlicalView.masterTemplateArray[detailsRecordNumber] = ReadWriteCalendar.copyCalendarRecord(updatedRecord);
            detailsRecord = PimlicalView.masterTemplateArray[detailsRecordNumber];
            ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
            exitWithOKButton = true;
            return true;
        }
        int index = locateRecord();
        if (index < 0) {
            DMB.displayMsgBox(this, "This item is no longer in the calendar", "Edit Item", 0);
            return true;
        }
        boolean changed = recordChanged() || detailsRecord.isNewRecord;
        int option = 0;
        if (changed && detailsRecord.repeat != null && !detailsRecord.isNewRecord && !repeatChanged && instanceDate != null) {
            option = PimlicalView.launchRepeatExceptionDialog(detailsRecord, "Change");
            if (option < 0) {
                return false;
            }
        }
        if (changed) {
            if (detailsRecord.primaryAlarm != null) {
                AlarmDialog.removePendingSnooze(detailsRecord);
                PimlicalView.tabsOfRecordWithNextAlarm = null;
            }
            if (option == 1 || option == 2) {
                CALrec copy = ReadWriteCalendar.copyCalendarRecord(updatedRecord);
                DateType iDate = (DateType) shownStart.clone();
                detailsRecordNumber = ReadWriteCalendar.handleRepeatException(detailsRecord, index, copy, option, iDate);
            } else {
                CALrec rec = recordForSeries();
                CalendarRecord.checkForUpdatingRepeatSpecification(rec, seriesStart, true);
                CalendarRecord.updateModifierField(rec);
                detailsRecordNumber = ReadWriteCalendar.calPutRecord(index, rec, true);
            }
            detailsRecord = ReadWriteCalendar.calGetRecord(detailsRecordNumber);
            if (!shownRecord.description.equals(updatedRecord.description)) {
                CalendarRecord.updateAuditTrail(detailsRecord, "Description", shownRecord.description, updatedRecord.description);
            }
            FilterItemsForView.cacheArray = null;
        }
        exitWithOKButton = true;
        return true;
    }

    @Override
    public void dispose() {
        try {
            DialogSizes.saveDialogSize(this, DialogSizes.EDIT_DIALOG_SIZE);
        } catch (Exception e) {
        }
        super.dispose();
    }

    /*------------------------------------------------------------------------------------*\
    |   Sub-dialogs                                                                          |
    \*------------------------------------------------------------------------------------*/

    private JFrame mainFrame() {
        return PimlicalApp.getApplication().getMainFrame();
    }

    private void pickDate(boolean start) {
        syncDateFields();
        DateType current = start ? updatedRecord.apptStartDateTime : updatedRecord.apptEndDateTime;
        DatePicker picker = new DatePicker(mainFrame(), true, current);
        picker.setLocationRelativeTo(this);
        PimlicalApp.getApplication().show(picker);
        if (DatePicker.exitedWithOKButton || DatePicker.exitedWithClickOnADate) {
            settingFields = true;
            (start ? jTextFieldStartDate : jTextFieldEndDate).setText(DatePicker.selectedDate.shortDateString());
            settingFields = false;
            if (start) {
                startDirty = true;
            } else {
                endDirty = true;
            }
            syncDateFields();
        }
    }

    private void pickTime(boolean start) {
        syncDateFields();
        DateType current = start ? updatedRecord.apptStartDateTime : updatedRecord.apptEndDateTime;
        TimePicker picker = new TimePicker(mainFrame(), true, current,
                start ? updatedRecord.apptEndDateTime : updatedRecord.apptStartDateTime, start);
        picker.setLocationRelativeTo(this);
        PimlicalApp.getApplication().show(picker);
        if (TimePicker.exitedWithOKButton) {
            DateType picked = TimePicker.exitedWithDurationButton && TimePicker.selectedTimeFromDuration != null
                    ? TimePicker.selectedTimeFromDuration : TimePicker.selectedTime;
            settingFields = true;
            if (picked == null || !picked.timed) {
                jCheckBoxUntimed.setSelected(true);
            } else {
                jCheckBoxUntimed.setSelected(false);
                (start ? jTextFieldStartTime : jTextFieldEndTime).setText(picked.timeToString());
            }
            settingFields = false;
            if (start) {
                startDirty = true;
            } else {
                endDirty = true;
            }
            syncDateFields();
        }
    }

    private void handleAlarmPicker() {
        Integer current = updatedRecord.primaryAlarm;
        if (current == null) {
            current = updatedRecord.floating == null ? Prefs.getInt(Prefs.i_apptAlarmPreset) : Prefs.getInt(Prefs.i_floatAlarmPreset);
        }
        Integer result = launchAdvanceTimeDialog(getBounds(), updatedRecord, current, true, false);
        if (result != null) {
            updatedRecord.primaryAlarm = AdvanceTimePicker.allDurationFieldsCleared ? null : result;
            loadAlarmFields();
        }
    }

    private void handleOtherAlarms() {
        gatherFields(false);
        OtherAlarmsDialog.launchOtherAlarmsDialog(updatedRecord, getBounds());
        loadAlarmFields();
    }

    private void handleCategories() {
        CategorySelectionDialog.exitWithOKButton = false;
        String names = CategorySelectionDialog.getSelectedCategories(getBounds(), false,
                updatedRecord.categories == null ? "" : Category.getAllCategoryNames(updatedRecord.categories));
        if (CategorySelectionDialog.exitWithOKButton && names != null && names.length() > 0) {
            int[] ids = names.equalsIgnoreCase("(All)") ? null : Category.buildCategoryIDTable(names);
            if (ids != null && ids.length > 0) {
                updatedRecord.categories = ids;
                updatedRecord.categoriesAsString = Category.getAllCategoryNames(ids);
                showCategories();
            }
        }
    }

    private void handleRepeat() {
        gatherFields(false);
        DateType iDate = instanceDate != null ? instanceDate : updatedRecord.apptStartDateTime;
        RepeatDialog repeatDialog = new RepeatDialog(mainFrame(), true, updatedRecord, iDate);
        repeatDialog.setLocationRelativeTo(this);
        PimlicalApp.getApplication().show(repeatDialog);
        if (RepeatDialog.exitWithOKButton) {
            repeatChanged = true;
            showRepeat();
        }
    }

    private void handleMeeting() {
        MeetingDialog.launchMeetingDialog(updatedRecord, getBounds());
        otherChanged |= MeetingDialog.exitWithOKButton;
    }

    private void handleLink() {
        LinkDialog.exitWithOKButton = false;
        LinkDialog linkDialog = new LinkDialog(mainFrame(), true, updatedRecord);
        linkDialog.setLocationRelativeTo(this);
        PimlicalApp.getApplication().show(linkDialog);
        otherChanged |= LinkDialog.exitWithOKButton;
    }

    private void handleIcon() {
        int key = (updatedRecord.icon != null && updatedRecord.icon.length > 0) ? updatedRecord.icon[0] : -1;
        if (launchIconDialog(key, true)) {
            if (IconDialog.selectedIconKey < 0) {
                updatedRecord.icon = null;
            } else if (updatedRecord.icon == null || updatedRecord.icon.length == 0) {
                updatedRecord.icon = new int[] {IconDialog.selectedIconKey};
            } else {
                updatedRecord.icon[0] = IconDialog.selectedIconKey;
            }
            otherChanged = true;
        }
    }

    private void handleFontAndColor() {
        otherChanged |= launchFontAndColorDialog(getBounds(), updatedRecord, true, true);
    }

    private void handleGroup() {
        if (launchGroupDialog(false, jTextFieldGroupKey.getText())) {
            jTextFieldGroupKey.setText(GroupDialog.selectedGroup);
        }
    }

    private void handleLinkToMaster() {
        if (!gatherFields(true)) {
            return;
        }
        ArrayList<CALrec> list = new ArrayList<CALrec>();
        list.add(updatedRecord);
        MoreCommands.handleLinkToMaster(list, true);
        int index = templateSelected ? -1 : locateRecord();
        if (index >= 0 && ReadWriteCalendar.calGetRecord(index).templateUID != null) {
            updatedRecord.templateUID = ReadWriteCalendar.calGetRecord(index).templateUID;
            otherChanged = true;
        }
    }

    /*------------------------------------------------------------------------------------*\
    |   Static launchers and helpers used by other windows                                  |
    \*------------------------------------------------------------------------------------*/

    /**
     * The advance picker on calRec's start: offset and result are seconds from the start
     * (negative = before), the unit of the CALrec alarms. Null on Cancel; when the picker's fields
     * were all cleared (AdvanceTimePicker.allDurationFieldsCleared) the result is 0 and the
     * caller removes the alarm.
     */
    public static Integer launchAdvanceTimeDialog(Rectangle bounds, CALrec calRec, Integer offsetInSeconds,
            boolean beforeFlag, boolean durationOnly) {
        JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        DateType base = (calRec != null && calRec.apptStartDateTime != null)
                ? (DateType) calRec.apptStartDateTime.clone() : DateType.getDateTimeRightNow();
        AdvanceTimePicker.exitWithOKButton = false;
        AdvanceTimePicker picker = new AdvanceTimePicker(mainFrame, true, base, beforeFlag, offsetInSeconds, false, durationOnly);
        if (bounds != null) {
            PimlicalView.setDialogPosition(bounds, picker);
        } else {
            picker.setLocationRelativeTo(mainFrame);
        }
        PimlicalApp.getApplication().show(picker);
        if (!AdvanceTimePicker.exitWithOKButton) {
            return null;
        }
        if (AdvanceTimePicker.allDurationFieldsCleared) {
            return 0;
        }
        return (int) (AdvanceTimePicker.advanceDateTime.getSecondsFromDateType() - base.getSecondsFromDateType());
    }

    /** GroupDialog over the given groups; true on OK (the choice is in GroupDialog.selectedGroup). */
    public static boolean launchGroupDialog(boolean showFind, String groups) {
        JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        GroupDialog groupDialog = new GroupDialog(mainFrame, true, showFind, groups);
        groupDialog.setLocationRelativeTo(mainFrame);
        PimlicalApp.getApplication().show(groupDialog);
        return GroupDialog.exitWithOKButton;
    }

    /** IconDialog with iconKey preselected; true on OK (the choice is in IconDialog.selectedIconKey). */
    public static boolean launchIconDialog(int iconKey, boolean userIcons) {
        JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        IconDialog iconDialog = new IconDialog(mainFrame, true, iconKey, userIcons);
        iconDialog.setLocationRelativeTo(mainFrame);
        PimlicalApp.getApplication().show(iconDialog);
        return IconDialog.exitWithOKButton;
    }

    /** FontAndColorDialog writing fontID, foreColor and backColor into calRec; true on OK. */
    public static boolean launchFontAndColorDialog(Rectangle bounds, CALrec calRec, boolean showColor, boolean showFont) {
        JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        FontAndColorDialog.exitedWithOKButton = false;
        FontAndColorDialog fontDialog = new FontAndColorDialog(mainFrame, true, calRec, showColor, showFont);
        if (bounds != null) {
            PimlicalView.setDialogPosition(bounds, fontDialog);
        } else {
            fontDialog.setLocationRelativeTo(mainFrame);
        }
        PimlicalApp.getApplication().show(fontDialog);
        return FontAndColorDialog.exitedWithOKButton;
    }

    /** Orders the five alarms earliest first (most negative offset), unset alarms last. */
    public static void sortAlarms(CALrec calRec) {
        if (calRec == null) {
            return;
        }
        Integer[] alarms = {calRec.primaryAlarm, calRec.secondaryAlarm, calRec.thirdAlarm,
            calRec.fourthAlarm, calRec.fifthAlarm};
        Arrays.sort(alarms, (a, b) -> a == null ? (b == null ? 0 : 1) : (b == null ? -1 : Integer.compare(a, b)));
        calRec.primaryAlarm = alarms[0];
        calRec.secondaryAlarm = alarms[1];
        calRec.thirdAlarm = alarms[2];
        calRec.fourthAlarm = alarms[3];
        calRec.fifthAlarm = alarms[4];
    }

    public static void clearAllAlarms(CALrec calRec) {
        calRec.primaryAlarm = null;
        calRec.secondaryAlarm = null;
        calRec.thirdAlarm = null;
        calRec.fourthAlarm = null;
        calRec.fifthAlarm = null;
    }

    public static void doUpperCase(JTextComponent text) {
        changeCase(text, 0);
    }

    public static void doLowerCase(JTextComponent text) {
        changeCase(text, 1);
    }

    public static void doInvertCase(JTextComponent text) {
        changeCase(text, 2);
    }

    public static void doTitleCase(JTextComponent text) {
        changeCase(text, 3);
    }

    /** Inserts the current date and time at the caret (replacing any selection). */
    public static void doInsertDateTime(JTextComponent text) {
        DateType now = DateType.getDateTimeRightNow();
        text.replaceSelection(now.mediumDateString() + " " + now.timeToString());
    }

    /** Changes the case of the selection, or of the whole text when nothing is selected. */
    private static void changeCase(JTextComponent text, int how) {
        int start = text.getSelectionStart();
        int end = text.getSelectionEnd();
        boolean all = start == end;
        if (all) {
            start = 0;
            end = text.getText().length();
        }
        String s = text.getText().substring(start, end);
        String result = convertCase(s, how);
        if (all) {
            text.setText(result);
        } else {
            text.replaceSelection(result);
            text.select(start, start + result.length());
        }
    }

    static String convertCase(String s, int how) {
        if (how == 0) {
            return s.toUpperCase();
        } else if (how == 1) {
            return s.toLowerCase();
        }
        StringBuilder sb = new StringBuilder(s.length());
        boolean wordStart = true;
        for (char c : s.toCharArray()) {
            if (how == 2) {
                sb.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
            } else {
                sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
                wordStart = Character.isWhitespace(c);
            }
        }
        return sb.toString();
    }

    // Variables declaration
    JTabbedPane jTabbedPane;
    JTextField jTextFieldDescription;
    JTextField jTextFieldLocation;
    JTextField jTextFieldStartDate;
    JTextField jTextFieldStartTime;
    JTextField jTextFieldEndDate;
    JTextField jTextFieldEndTime;
    JTextField jTextFieldDuration;
    JCheckBox jCheckBoxUntimed;
    JCheckBox jCheckBoxAlarm;
    JTextField jTextFieldAlarm;
    JComboBox<String> jComboBoxAlarmWhen;
    JComboBox<String> jComboBoxType;
    JComboBox<String> jComboBoxStatus;
    JComboBox<String> jComboBoxPriority;
    JTextField jTextFieldCategories;
    JLabel jLabelRepeat;
    JTextArea jTextAreaNote;
    JTextField jTextFieldShortDescription;
    JTextField jTextFieldGroupKey;
    JTextField jTextFieldUrgency;
    JTextField jTextFieldDueDate;
    JCheckBox jCheckBoxPrivate;
    JTextField jTextFieldActionTags;
    JLabel jLabelCreated;
    JLabel jLabelModified;
    JCheckBox[] changeBoxes;
    JButton jButtonOK;
    JButton jButtonCancel;
}
