/*
 * Edits one calendar item or template through a tabbed Swing form built over a working copy of the
 * record. The constructor fetches the stored record, keeps a second copy for later comparison and,
 * for a repeat opened on another day, shifts the working copy onto that instance. loadFields
 * pushes the copy into the widgets. Start, end and duration text is folded back by syncDateFields
 * as the user types, and gatherFields reads every other widget back before OK or before a
 * sub-dialog that needs current values. handleOKButton then writes to the template array or the
 * cache, mapping instance dates back to the series with recordForSeries. Other windows read the
 * outcome through the public static fields once the modal launchEditDialog returns.
 */
package MiviVio;

import GaldeVan.AdvanceTimePicker;
import GaldeVan.DatePicker;
import GaldeVan.FontAndColorDialog;
import GaldeVan.GroupDialog;
import GaldeVan.MeetingDialog;
import GaldeVan.OtherAlarmsDialog;
import GaldeVan.TimePicker;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.AdvanceType;
import BraviVan.CALrec;
import BraviVan.Category;
import BraviVan.CalendarRecord;
import BraviVan.CustomAlarmType;
import BraviVan.DateType;
import BraviVan.DMB;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.FilterItemsForView;
import BraviVan.FloatType;
import BraviVan.GoogleCalendarIO;
import BraviVan.IndexedIcon;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.UniqueIDType;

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
import javax.swing.JFileChooser;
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

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The item editor over one record of the calendar cache (or of the master template list when
 * templateSelected). The record stays untouched until OK, which writes the working copy
 * (updatedRecord) back with calPutRecord; a repeating record opened on one of its instances asks
 * whether the change is for that instance, the following ones or all of them.
 * A record with the "(Preserve Original)" placeholder of DisplayResultsDialog.doChangeFunction is
 * edited in "change all selected" mode, which adds the force/remove check boxes.
 */
public class EditDialog extends javax.swing.JDialog {

    /**
     * The open editor, set by the constructor and cleared by launchEditDialog after the dialog
     * closes, so other windows can call back into it while it is showing.
     */
    public static EditDialog editDialog = null;
    /**
     * Index into the cache, or into masterTemplateArray when templateSelected; reassigned by
     * locateRecord and after every calPutRecord, because a write can move the record to another
     * index.
     */
    public static int detailsRecordNumber = -1;
    /**
     * The stored record object itself, not a copy; locateRecord compares it by identity with
     * calGetRecord(index) to tell whether the index still points at it.
     */
    public static CALrec detailsRecord = null;
    /**
     * The working copy the form reads and writes; the stored record changes only when this copy,
     * or one made from it, is passed to calPutRecord.
     */
    public static CALrec updatedRecord = null;
    public static boolean templateSelected = false;
    /**
     * Reset to false at each open and set true only on the OK paths that finish; launchEditDialog
     * returns it after the modal dialog closes.
     */
    public static boolean exitWithOKButton = false;

    // "change all selected" options, read by DisplayResultsDialog.doChangeFunction
    public static boolean removeAlarms, forceNormal, forceBusy, forceAppt, removeIcons,
            removeCategory, addCategory, removeAdvance, forceNonSecret;

    /**
     * The mode argument of the constructor and launchEditDialog; MODE_TEMPLATE makes recordNumber
     * an index into masterTemplateArray.
     */
    public static final int MODE_EVENT = 0;
    public static final int MODE_TEMPLATE = 1;
    /**
     * Tab indices for paneToShow; they match the order of addTab in initComponents, with the
     * change-all tab fifth when it exists.
     */
    public static final int MAIN_PANE = 0;
    public static final int NOTE_PANE = 1;
    public static final int ADVANCED_PANE = 2;
    public static final int ATTRIBUTES_PANE = 3;
    /**
     * Description that, with the fixed start date tested in isChangeAllRecord, switches the editor
     * into change-all mode.
     */
    public static final String PRESERVE_ORIGINAL = "(Preserve Original)";

    /**
     * Urgency letters offered first; loadFields appends NO_URGENCY and, when needed,
     * NO_URGENCY_SET.
     */
    private static final String[] URGENCIES = {"A", "B", "C", "D"};
    /**
     * Position matters: box ix gets text key "change." plus the name, and handleOKButton copies
     * box ix into the static flag at the same position, so adding a key means adding a flag and
     * its assignment there too.
     */
    private static final String[] CHANGE_KEYS = {"removeAlarms", "forceNormal", "forceBusy", "forceAppt",
        "removeIcons", "removeCategory", "addCategory", "removeAdvance", "forceNonSecret"};
    /**
     * Loaded on first use by text() and then kept for every later editor.
     */
    private static ResourceMap resourceMap;

    /**
     * True when the record carries the change-all marker; adds the change tab and relaxes the
     * checks in gatherFields.
     */
    private boolean changeAllMode;
    private boolean creating;           // a record its caller has just made, never saved since
    /**
     * The day the caller opened the record on, or null; it drives the instance shift in the
     * constructor, the instance question on OK and the date RepeatDialog starts from.
     */
    private DateType instanceDate;
    private CALrec originalRecord;      // the record as stored when the editor opened
    private DateType seriesStart;       // start of the record as stored (series start for repeats)
    /**
     * Starts as the same object as seriesStart; handleRepeat replaces it with the series start of
     * the form's current dates, and OK passes it to checkForUpdatingRepeatSpecification.
     */
    private DateType repeatStart;       // series start the repeat's end was last chosen against
    private DateType shownStart;        // start as first shown (the instance for repeats)
    /**
     * Its localeID is reused as the end's zone when Untimed is turned off in handleUntimed.
     */
    private DateType shownEnd;
    private CALrec shownRecord;         // the working copy as first shown, to detect changes
    /**
     * Set by sub-dialogs that returned OK and folded into recordChanged, so their edits count as
     * changes whatever the field comparison says; repeatChanged also suppresses the
     * instance/series question on OK.
     */
    private boolean repeatChanged = false;
    private boolean otherChanged = false;
    /**
     * True while code fills the widgets, so document events, the start-zone mirror and
     * syncDateFields do not take those writes for user edits.
     */
    private boolean settingFields = false;
    /**
     * Which of start, end or duration the user has typed into since the last showDateFields;
     * syncDateFields uses them to decide which value is recomputed from the others.
     */
    private boolean startDirty, endDirty, durationDirty;
    /**
     * Parallel to the items of the priority combo: item ix stands for priorityValues[ix];
     * urgencyValues plays the same part for the urgency combo.
     */
    private int[] priorityValues;
    private String[] urgencyValues;

    /** mode is MODE_EVENT (recordNumber in the cache) or MODE_TEMPLATE (index in masterTemplateArray). */
    public EditDialog(java.awt.Frame parent, boolean modal, int recordNumber, int mode,
            DateType instanceDate, int paneToShow) {
        super(parent, modal);
        // Published first so that anything reaching the editor during construction finds this
        // instance.
        editDialog = this;
        // These statics outlive each editor, so every open starts from false; a cancelled editor
        // therefore leaves all change-all flags off.
        exitWithOKButton = false;
        removeAlarms = forceNormal = forceBusy = forceAppt = removeIcons = false;
        removeCategory = addCategory = removeAdvance = forceNonSecret = false;
        templateSelected = (mode == MODE_TEMPLATE);
        detailsRecordNumber = recordNumber;
        // Reads from the template array or from the cache according to mode; detailsRecord is the
        // stored object.
        detailsRecord = templateSelected ? PimlicalView.masterTemplateArray[recordNumber]
                : ReadWriteCalendar.calGetRecord(recordNumber);
        // Two copies: originalRecord stays as loaded for the database-move check on OK, while
        // updatedRecord is the one the form edits.
        originalRecord = ReadWriteCalendar.copyCalendarRecord(detailsRecord);
        updatedRecord = ReadWriteCalendar.copyCalendarRecord(detailsRecord);
        changeAllMode = isChangeAllRecord(detailsRecord);
        // Decided before anything is written, since a save moves the modification time that
        // isBeingCreated relies on.
        creating = isBeingCreated(detailsRecord);
        this.instanceDate = DateType.cloneDate(instanceDate);
        // seriesStart is the stored start, which for a repeat is the series start even when
        // another instance was opened.
        seriesStart = (DateType) detailsRecord.apptStartDateTime.clone();
        repeatStart = seriesStart;

        // A repeating record opened on one of its instances shows that instance's dates
        if (updatedRecord.repeat != null && this.instanceDate != null && !changeAllMode
                && updatedRecord.apptStartDateTime.onDifferentDayFrom(this.instanceDate)) {
            // Duration comes from the stored record before the start moves. Example: a series at
            // 10:00 to 11:30 opened on a later instance gets that instance's date at 10:00, and
            // the end is rebuilt as the new start plus 5400 seconds, so it reads 11:30 on the same
            // day and multi-day spans keep their length.
            long duration = durationOf(detailsRecord);
            // Only the date is replaced; the time of day of the series start stays.
            updatedRecord.apptStartDateTime.copyDateOnly(this.instanceDate);
            updatedRecord.apptEndDateTime = (DateType) updatedRecord.apptStartDateTime.clone();
            // The end began as a clone of the start, so its own timed flag and zone are put back
            // here.
            updatedRecord.apptEndDateTime.timed = detailsRecord.apptEndDateTime.timed;
            updatedRecord.apptEndDateTime.localeID = detailsRecord.apptEndDateTime.localeID;
            updatedRecord.apptEndDateTime.adjustDateBySeconds(duration);
        }
        // Snapshot of the dates as first shown; recordForSeries measures how far the user moved
        // the start from shownStart.
        shownStart = (DateType) updatedRecord.apptStartDateTime.clone();
        shownEnd = (DateType) updatedRecord.apptEndDateTime.clone();

        try {
            // A failure to restore the remembered size is ignored so the editor still opens.
            DialogSizes.setDialogSize(this, DialogSizes.EDIT_DIALOG_SIZE);
        } catch (Exception e) {
        }
        initComponents();
        // Registered after initComponents so the recursive walk reaches every component just
        // built.
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        // Enter activates OK, except in the date, time and duration fields, whose own action
        // listeners run syncDateFields instead.
        getRootPane().setDefaultButton(jButtonOK);

        // loadFields runs with settingFields set, so filling the widgets marks nothing dirty.
        loadFields();
        // Baseline for recordChanged, taken after loadFields so it holds exactly what the form
        // first showed.
        shownRecord = ReadWriteCalendar.copyCalendarRecord(updatedRecord);
        // An index outside the tabs, such as -1, leaves the first tab selected.
        if (paneToShow >= 0 && paneToShow < jTabbedPane.getTabCount()) {
            jTabbedPane.setSelectedIndex(paneToShow);
        }
        // Only the note tab also moves the keyboard focus.
        if (paneToShow == NOTE_PANE) {
            jTextAreaNote.requestFocusInWindow();
        }
    }

    /**
     * Opens the editor (modal) and blocks until it closes; true when the record was saved with OK.
     * Callers remove a new record themselves on false.
     */
    public static boolean launchEditDialog(int recordNumber, int mode, DateType instanceDate,
            int paneToShow, Rectangle bounds) {
        // Builds a fresh editor for each call; the constructor resets all shared static state.
        JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        EditDialog dialog = new EditDialog(mainFrame, true, recordNumber, mode, instanceDate, paneToShow);
        // With bounds the editor is placed by setDialogPosition, otherwise it is centred over the
        // main frame.
        if (bounds != null) {
            PimlicalView.setDialogPosition(bounds, dialog);
        } else {
            dialog.setLocationRelativeTo(mainFrame);
        }
        // The dialog is modal, so this call returns only after it closes.
        PimlicalApp.getApplication().show(dialog);
        // Cleared once closed so callers no longer reach a disposed editor through editDialog.
        editDialog = null;
        return exitWithOKButton;
    }

    private static boolean isChangeAllRecord(CALrec calRec) {
        // Both the placeholder description and a start of year 1901, month 1, day 1 are required;
        // either alone leaves the record in normal mode.
        return PRESERVE_ORIGINAL.equals(calRec.description) && calRec.apptStartDateTime != null
                && calRec.apptStartDateTime.year == 1901 && calRec.apptStartDateTime.month == 1
                && calRec.apptStartDateTime.day == 1;
    }

    /**
     * A record made by its caller just now for this editor (MoreCommands.setupCommonFields,
     * doCopyCommand): CalendarRecord.setAsNewRecord gave it one creation and modification time,
     * which a save (updateModifierField) moves on. isNewRecord alone stays set until the next sync.
     */
    private static boolean isBeingCreated(CALrec r) {
        // Only a record flagged new with both timestamps set can qualify.
        if (!Boolean.TRUE.equals(r.isNewRecord) || r.creationDate == null || r.modificationDate == null) {
            return false;
        }
        // Creation and modification must lie within 1 second of each other and creation at most 10
        // seconds before now. Example: created at 12:00:00, modified at 12:00:01 and opened at
        // 12:00:08 counts as being created; the same record opened 20 seconds after creation, or
        // after a save moved its modification time, does not.
        long created = r.creationDate.getSecondsFromDateType();
        return Math.abs(r.modificationDate.getSecondsFromDateType() - created) <= 1
                && Math.abs(DateType.getUTCDateTimeRightNow().getSecondsFromDateType() - created) <= 10;
    }

    /** A text of the form, from resources/EditDialog.properties. */
    static String text(String key) {
        // The resource map is fetched once and cached in the static field.
        if (resourceMap == null) {
            resourceMap = Application.getInstance(PimlicalApp.class).getContext().getResourceMap(EditDialog.class);
        }
        String s = resourceMap.getString(key);
        // A key with no text shows as the key itself rather than null.
        return s == null ? key : s;
    }

    /*------------------------------------------------------------------------------------*\
    |   Form                                                                                 |
    \*------------------------------------------------------------------------------------*/

    private void initComponents() {
        // Closing the window disposes it like Cancel, through the overridden dispose that
        // remembers the size.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Change-all mode takes precedence over template mode for the title.
        setTitle(text(changeAllMode ? "title.changeAll" : (templateSelected ? "title.template" : "title.edit")));

        jTextFieldDescription = new JTextField(36);
        jTextFieldLocation = new JTextField(36);
        jTextFieldStartDate = new JTextField(9);
        jTextFieldStartTime = new JTextField(6);
        jTextFieldEndDate = new JTextField(9);
        jTextFieldEndTime = new JTextField(6);
        jComboBoxStartZone = zoneList();
        jComboBoxEndZone = zoneList();
        jTextFieldDuration = new JTextField(9);
        jCheckBoxUntimed = new JCheckBox(text("untimed"));
        // Items that came from the tasks database get the task label instead of the floating one.
        jCheckBoxFloating = new JCheckBox(text(updatedRecord.floating != null && updatedRecord.floating.fromTasksDatabase ? "task" : "floating"));
        jTextFieldDueDate = new JTextField(9);
        jCheckBoxAlarm = new JCheckBox(text("alarm"));
        jTextFieldAlarm = new JTextField(7);
        jComboBoxAlarmWhen = new JComboBox<String>(new String[] {text("before"), text("after")});
        jLabelOtherAlarms = new JLabel();
        jComboBoxType = new JComboBox<String>(CALrec.typeStrings);
        jComboBoxStatus = new JComboBox<String>(CALrec.statusStrings);
        jComboBoxPriority = new JComboBox<String>();
        jComboBoxUrgency = new JComboBox<String>();
        jTextFieldCategories = new JTextField(26);
        // Categories are only changed through the picker opened by handleCategories.
        jTextFieldCategories.setEditable(false);
        jLabelRepeat = new JLabel(" ");
        jCheckBoxPrivate = new JCheckBox(text("private"));
        jCheckBoxWebLink = new JCheckBox(text("webLink"));
        jLabelIcon = new JLabel();
        jLabelFontSample = new JLabel(text("sample"));
        jLabelFontSample.setOpaque(true);
        jTextAreaNote = new JTextArea(14, 40);
        jTextAreaNote.setLineWrap(true);
        jTextAreaNote.setWrapStyleWord(true);
        jTextFieldShortDescription = new JTextField(26);
        jTextFieldGroupKey = new JTextField(20);
        jTextFieldAdvance = new JTextField(9);
        jTextFieldCustomAlarm = new JTextField(22);
        jCheckBoxExecute = new JCheckBox(text("execute"));
        jCheckBoxMaster = new JCheckBox(text("master"));
        jLabelMaster = new JLabel(" ");
        jTextFieldActionTags = new JTextField(36);
        jTextFieldImage = new JTextField(26);
        // The length of this array sets how many custom rows are built, loaded and gathered.
        jTextFieldCustom = new JTextField[4];
        jLabelCreated = new JLabel(" ");
        jLabelModified = new JLabel(" ");
        jButtonOK = new JButton(text("ok"));
        jButtonCancel = new JButton(text("cancel"));
        // Any failure reading the note font preference leaves the default font.
        try {
            Font noteFont = Prefs.getFont(Prefs.f_noteFont);
            if (noteFont != null) {
                jTextAreaNote.setFont(noteFont);
            }
        } catch (Exception e) {
        }

        JPanel main = new JPanel(new GridBagLayout());
        int row = 0;
        addRow(main, row++, "description", jTextFieldDescription);
        addRow(main, row++, "location", jTextFieldLocation);
        // The picker buttons pass true for the start and false for the end.
        addRow(main, row++, "start", jTextFieldStartDate, button("...", () -> pickDate(true)),
                jTextFieldStartTime, button("...", () -> pickTime(true)), jComboBoxStartZone);
        addRow(main, row++, "end", jTextFieldEndDate, button("...", () -> pickDate(false)),
                jTextFieldEndTime, button("...", () -> pickTime(false)), jComboBoxEndZone);
        addRow(main, row++, "duration", jTextFieldDuration, jCheckBoxUntimed);
        addRow(main, row++, "kind", jCheckBoxFloating, new JLabel(text("dueDate")), jTextFieldDueDate,
                button("...", this::pickDueDate));
        addRow(main, row++, "alarmRow", jCheckBoxAlarm, jTextFieldAlarm, jComboBoxAlarmWhen,
                button("...", this::handleAlarmPicker), button(text("otherAlarms"), this::handleOtherAlarms), jLabelOtherAlarms);
        addRow(main, row++, "type", jComboBoxType, new JLabel(text("status")), jComboBoxStatus);
        addRow(main, row++, "priority", jComboBoxPriority, new JLabel(text("urgency")), jComboBoxUrgency);
        addRow(main, row++, "categories", jTextFieldCategories, button("...", this::handleCategories));
        addRow(main, row++, "repeat", jLabelRepeat, button(text("repeatButton"), this::handleRepeat));
        // An empty label key gives the row a blank label cell.
        addRow(main, row++, "", jCheckBoxPrivate, jCheckBoxWebLink);
        addRow(main, row++, "", button(text("meeting"), this::handleMeeting), button(text("link"), this::handleLink),
                button(text("icon"), this::handleIcon), jLabelIcon,
                button(text("fontAndColor"), this::handleFontAndColor), jLabelFontSample);

        JPanel advanced = new JPanel(new GridBagLayout());
        row = 0;
        addRow(advanced, row++, "shortDescription", jTextFieldShortDescription);
        addRow(advanced, row++, "groupKey", jTextFieldGroupKey, button("...", this::handleGroup));
        addRow(advanced, row++, "advance", jTextFieldAdvance, button("...", this::handleAdvancePicker));
        addRow(advanced, row++, "customAlarm", jTextFieldCustomAlarm,
                button("...", () -> browse(jTextFieldCustomAlarm)), jCheckBoxExecute);
        addRow(advanced, row++, "template", jCheckBoxMaster, button(text("saveAsTemplate"), this::handleSaveAsTemplate));
        addRow(advanced, row++, "", jLabelMaster, button(text("linkToMaster"), this::handleLinkToMaster),
                button(text("unlink"), this::handleUnlinkMaster));

        JPanel attributes = new JPanel(new GridBagLayout());
        row = 0;
        addRow(attributes, row++, "actionTags", jTextFieldActionTags);
        addRow(attributes, row++, "image", jTextFieldImage, button("...", () -> browse(jTextFieldImage)));
        // Each custom field gets a row labelled from keys custom1, custom2 and so on.
        for (int ix = 0; ix < jTextFieldCustom.length; ix++) {
            jTextFieldCustom[ix] = new JTextField(26);
            addRow(attributes, row++, "custom" + (ix + 1), jTextFieldCustom[ix]);
        }
        addRow(attributes, row++, "created", jLabelCreated);
        addRow(attributes, row++, "modified", jLabelModified);

        // Tabs are added in the order of MAIN_PANE, NOTE_PANE, ADVANCED_PANE and ATTRIBUTES_PANE;
        // paneToShow relies on it.
        jTabbedPane = new JTabbedPane();
        jTabbedPane.addTab(text("tab.main"), main);
        jTabbedPane.addTab(text("tab.note"), new JScrollPane(jTextAreaNote));
        jTabbedPane.addTab(text("tab.advanced"), atTop(advanced));
        jTabbedPane.addTab(text("tab.attributes"), atTop(attributes));
        // changeBoxes exists only in change-all mode; outside it the array stays null and only the
        // change-all branch of handleOKButton reads it.
        if (changeAllMode) {
            JPanel change = new JPanel(new GridBagLayout());
            changeBoxes = new JCheckBox[CHANGE_KEYS.length];
            for (int ix = 0; ix < changeBoxes.length; ix++) {
                changeBoxes[ix] = new JCheckBox(text("change." + CHANGE_KEYS[ix]));
                addRow(change, ix, "", changeBoxes[ix]);
            }
            jTabbedPane.addTab(text("tab.changeAll"), atTop(change));
        }

        JPanel buttons = new JPanel();
        buttons.add(jButtonOK);
        buttons.add(jButtonCancel);
        // OK closes only when handleOKButton returns true; false keeps the form open after its
        // message.
        jButtonOK.addActionListener(e -> {
            if (handleOKButton()) {
                dispose();
            }
        });
        // Cancel discards updatedRecord; anything applyDetailsDialogChanges already wrote to the
        // cache stays written.
        jButtonCancel.addActionListener(e -> dispose());

        getContentPane().add(jTabbedPane, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);

        // changedUpdate reports attribute changes, which plain text fields do not make, so only
        // inserts and removals mark fields dirty.
        DocumentListener dirty = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { markDirty(e); }
            public void removeUpdate(DocumentEvent e) { markDirty(e); }
            public void changedUpdate(DocumentEvent e) { }
        };
        // Leaving a date, time or duration field folds it into the record at once, so the other
        // fields recompute before the next one is edited.
        FocusAdapter sync = new FocusAdapter() {
            public void focusLost(FocusEvent e) { syncDateFields(); }
        };
        // Each of the five fields gets the dirty listener, the focus sync and an Enter sync.
        for (JTextField f : new JTextField[] {jTextFieldStartDate, jTextFieldStartTime,
                jTextFieldEndDate, jTextFieldEndTime, jTextFieldDuration}) {
            f.getDocument().addDocumentListener(dirty);
            f.addFocusListener(sync);
            f.addActionListener(e -> syncDateFields());
        }
        jCheckBoxUntimed.addActionListener(e -> handleUntimed());
        jCheckBoxAlarm.addActionListener(e -> enableFields());
        jCheckBoxFloating.addActionListener(e -> handleFloating());
        // A zone the user picks for the start is copied to the end; picking the end zone alone
        // leaves the start as it is, and loads under settingFields copy nothing.
        jComboBoxStartZone.addActionListener(e -> {
            if (!settingFields) {
                jComboBoxEndZone.setSelectedIndex(jComboBoxStartZone.getSelectedIndex());
            }
        });
        pack();
    }

    /**
     * Labelled button whose click runs the given action.
     */
    private JButton button(String label, Runnable action) {
        JButton b = new JButton(label);
        b.addActionListener(e -> action.run());
        return b;
    }

    /**
     * Pins the grid to the top of its tab instead of leaving it centred in the spare height.
     */
    private static JPanel atTop(JPanel panel) {
        JPanel top = new JPanel(new java.awt.BorderLayout());
        top.add(panel, java.awt.BorderLayout.NORTH);
        return top;
    }

    /**
     * Two cells per row: the label at column 0 and, at column 1, a left-aligned flow panel of the
     * given components that takes all the extra width.
     */
    private static void addRow(JPanel panel, int row, String labelKey, JComponent... comps) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(3, 5, 3, 5);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        // An empty key gives a blank label without looking up any text.
        panel.add(new JLabel(labelKey.length() == 0 ? "" : text(labelKey)), c);
        JPanel line = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 4, 0));
        for (JComponent comp : comps) {
            line.add(comp);
        }
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(line, c);
    }

    /** The zones of a date: row 0 "All Timezones" (localeID -2), 1 "Home Timezone" (-1), then DateType.timeZoneTable. */
    private static JComboBox<String> zoneList() {
        // Row index equals localeID plus 2; zoneRow and gatherFields depend on this order.
        JComboBox<String> box = new JComboBox<String>();
        box.addItem(BraviVan.TimeZoneType.ALL_TIME_ZONES_STRING);
        box.addItem(BraviVan.TimeZoneType.HOME_TIME_ZONE_STRING);
        if (DateType.timeZoneTable != null) {
            for (int ix = 0; ix < DateType.timeZoneTable.length; ix++) {
                // Missing table entries still add an empty item, so later rows keep their index.
                box.addItem(DateType.timeZoneTable[ix] == null ? "" : DateType.timeZoneTable[ix].fullDescription);
            }
        }
        return box;
    }

    private void markDirty(DocumentEvent e) {
        // Writes made by the code itself are not user edits.
        if (settingFields) {
            return;
        }
        // Any document that is neither the duration nor the end date or end time belongs to the
        // start date or start time.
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
        // Held true across the whole load so that no listener reacts to the values being filled
        // in.
        settingFields = true;
        jTextFieldDescription.setText(r.description);
        jTextFieldLocation.setText(r.location);
        jTextAreaNote.setText(r.note);
        // A preference puts the caret at the start of the note or after its last character.
        jTextAreaNote.setCaretPosition(Prefs.getBoolean(Prefs.b_cursorAtStartOfNote) ? 0 : jTextAreaNote.getText().length());
        showDateFields();
        loadAlarmFields();
        jCheckBoxFloating.setSelected(r.floating != null);
        // The floating box is locked for an item from the tasks database, which stays floating.
        jCheckBoxFloating.setEnabled(r.floating == null || !r.floating.fromTasksDatabase);
        jTextFieldDueDate.setText(r.floating != null && r.floating.dueDate != null ? r.floating.dueDate.shortDateString() : "");
        // Shown as a magnitude; gatherFields stores the advance as negative seconds.
        jTextFieldAdvance.setText(r.advance == null ? "" : DateType.daysHoursMinutesString(Math.abs(r.advance.advanceSeconds), true));
        // Out-of-range type and status values are clamped to a valid row. Example: with 5 type
        // strings, a type of 7 selects row 4.
        jComboBoxType.setSelectedIndex(Math.max(0, Math.min(r.type, CALrec.typeStrings.length - 1)));
        jComboBoxStatus.setSelectedIndex(Math.max(0, Math.min(r.status, CALrec.statusStrings.length - 1)));
        // Priorities offered: 1 to LARGEST_PRIORITY, then NO_PRIORITY, and NO_PRIORITY_SET only in
        // change-all mode or when the record already holds it. A value outside these goes first,
        // so it shows and is saved back unchanged. Example: with LARGEST_PRIORITY 5 and priority 7
        // the values become 7, 1, 2, 3, 4, 5, NO_PRIORITY.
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
            // Fills the value array and the combo in step, so combo row ix maps back through
            // priorityValues[ix].
            int p = priorityValues[ix] = values.get(ix);
            jComboBoxPriority.addItem(p == CALrec.NO_PRIORITY ? text("none") : (p == CALrec.NO_PRIORITY_SET ? text("noChange") : "" + p));
            if (p == r.priority) {
                jComboBoxPriority.setSelectedIndex(ix);
            }
        }
        // Same scheme as the priorities: the letters, NO_URGENCY, NO_URGENCY_SET when needed, and
        // any other value inserted first.
        ArrayList<String> urgencies = new ArrayList<String>(Arrays.asList(URGENCIES));
        urgencies.add(CALrec.NO_URGENCY);
        if (changeAllMode || CALrec.NO_URGENCY_SET.equals(r.urgency)) {
            urgencies.add(CALrec.NO_URGENCY_SET);
        }
        if (!urgencies.contains(r.urgency)) {
            urgencies.add(0, r.urgency);
        }
        urgencyValues = urgencies.toArray(new String[0]);
        for (String u : urgencyValues) {
            jComboBoxUrgency.addItem(u.equals(CALrec.NO_URGENCY) ? text("none") : (u.equals(CALrec.NO_URGENCY_SET) ? text("noChange") : u));
        }
        // The record's urgency is always in the list by now, since an unknown value was inserted
        // above.
        jComboBoxUrgency.setSelectedIndex(urgencies.indexOf(r.urgency));
        showCategories();
        showRepeat();
        // A null secret shows as not private.
        jCheckBoxPrivate.setSelected(r.secret != null && r.secret);
        jCheckBoxWebLink.setSelected(r.webLink);
        showIconAndFont();
        jTextFieldShortDescription.setText(r.shortDescription);
        jTextFieldGroupKey.setText(r.groupKey);
        jTextFieldCustomAlarm.setText(r.customAlarm == null ? "" : r.customAlarm.alarmString);
        jCheckBoxExecute.setSelected(r.customAlarm != null && Boolean.TRUE.equals(r.customAlarm.execute));
        // The master-template tag is shown as a check box, not as text; a scratch CALrec strips it
        // so the record's own tags stay untouched.
        jCheckBoxMaster.setSelected(r.actionTags.contains(CALrec.AT_MASTER_TEMPLATE));
        CALrec tags = new CALrec();
        tags.actionTags = r.actionTags;
        MoreCommands.stripMasterTemplateActionTag(tags);
        jTextFieldActionTags.setText(tags.actionTags);
        showMaster();
        jTextFieldImage.setText(r.imagePath);
        for (int ix = 0; ix < jTextFieldCustom.length; ix++) {
            // Missing or short custom arrays and null entries show as empty fields.
            jTextFieldCustom[ix].setText(r.customFields != null && ix < r.customFields.length && r.customFields[ix] != null ? r.customFields[ix] : "");
        }
        jLabelCreated.setText(CalendarRecord.getCreationInfo(r));
        jLabelModified.setText(CalendarRecord.getModificationInfo(r));
        // Enables fields from the check boxes now that every box is set.
        enableFields();
        settingFields = false;
    }

    private void showDateFields() {
        CALrec r = updatedRecord;
        // Saves and restores settingFields, so a call from inside loadFields leaves it true for
        // the rest of the load.
        boolean saved = settingFields;
        settingFields = true;
        jCheckBoxUntimed.setSelected(!r.apptStartDateTime.timed);
        jTextFieldStartDate.setText(r.apptStartDateTime.shortDateString());
        jTextFieldEndDate.setText(r.apptEndDateTime.shortDateString());
        // An untimed date shows an empty time field.
        jTextFieldStartTime.setText(r.apptStartDateTime.timed ? r.apptStartDateTime.timeToString() : "");
        jTextFieldEndTime.setText(r.apptEndDateTime.timed ? r.apptEndDateTime.timeToString() : "");
        jComboBoxStartZone.setSelectedIndex(zoneRow(r.apptStartDateTime.localeID));
        jComboBoxEndZone.setSelectedIndex(zoneRow(r.apptEndDateTime.localeID));
        // Duration always comes from the record's dates, never from what was typed.
        jTextFieldDuration.setText(DateType.daysHoursMinutesString(durationOf(r), true));
        // The fields now match the record, so nothing is pending for syncDateFields.
        startDirty = endDirty = durationDirty = false;
        settingFields = saved;
        enableFields();
    }

    private int zoneRow(int localeID) {
        // Clamped so any localeID maps to a row. Example: -2 gives row 0 (all zones), -1 row 1
        // (home), 0 row 2 (the first table entry), and an id past the end the last row.
        return Math.max(0, Math.min(localeID + 2, jComboBoxStartZone.getItemCount() - 1));
    }

    /**
     * Seconds from start to end. Example: 10:00 to 11:30 gives 5400.
     */
    private static int durationOf(CALrec r) {
        return (int) (r.apptEndDateTime.getSecondsFromDateType() - r.apptStartDateTime.getSecondsFromDateType());
    }

    private void loadAlarmFields() {
        CALrec r = updatedRecord;
        jCheckBoxAlarm.setSelected(r.primaryAlarm != null);
        // Alarms are signed seconds from the start, negative for before and positive for after;
        // with no alarm the preset for appointments or floating items is shown with the box
        // unticked.
        int value = r.primaryAlarm != null ? r.primaryAlarm
                : Prefs.getInt(r.floating == null ? Prefs.i_apptAlarmPreset : Prefs.i_floatAlarmPreset);
        jTextFieldAlarm.setText(DateType.daysHoursMinutesString(Math.abs(value), true));
        // Only a positive value selects "after"; 0 and negatives select "before".
        jComboBoxAlarmWhen.setSelectedIndex(value > 0 ? 1 : 0);
        int others = 0;
        // Counts the set secondary to fifth alarms. Example: two set shows "+2", none shows
        // nothing.
        for (Integer a : new Integer[] {r.secondaryAlarm, r.thirdAlarm, r.fourthAlarm, r.fifthAlarm}) {
            others += a == null ? 0 : 1;
        }
        jLabelOtherAlarms.setText(others == 0 ? "" : "+" + others);
        enableFields();
    }

    /**
     * Works from the check boxes, not from the record, so it reflects unsaved ticks; due date and
     * advance are editable only for floating items.
     */
    private void enableFields() {
        boolean timed = !jCheckBoxUntimed.isSelected();
        jTextFieldStartTime.setEnabled(timed);
        jTextFieldEndTime.setEnabled(timed);
        jComboBoxStartZone.setEnabled(timed);
        jComboBoxEndZone.setEnabled(timed);
        jTextFieldAlarm.setEnabled(jCheckBoxAlarm.isSelected());
        jComboBoxAlarmWhen.setEnabled(jCheckBoxAlarm.isSelected());
        jTextFieldDueDate.setEnabled(jCheckBoxFloating.isSelected());
        jTextFieldAdvance.setEnabled(jCheckBoxFloating.isSelected());
    }

    private void showCategories() {
        CALrec r = updatedRecord;
        // Falls back to the stored category string when the item has no ids or the category table
        // is not loaded.
        if (r.categories == null || Category.categoryIDArray == null) {
            jTextFieldCategories.setText(r.categoriesAsString == null ? "" : r.categoriesAsString);
        } else {
            // The names come joined by "|" and are shown comma-separated.
            jTextFieldCategories.setText(Category.getAllCategoryNames(r.categories).replace("|", ", "));
        }
    }

    private void showRepeat() {
        CALrec r = updatedRecord;
        if (r.repeat == null) {
            jLabelRepeat.setText(text(r.isIrregularRepeatParent ? "irregular" : "noRepeat"));
        } else {
            // repeatType is 1-based into repeatTypeStrings; a type outside that range shows as
            // irregular. Example: type 2 with frequency 3 shows repeatTypeStrings[1] followed by "
            // (3)".
            int t = r.repeat.repeatType;
            String s = (t >= 1 && t <= CALrec.repeatTypeStrings.length) ? CALrec.repeatTypeStrings[t - 1] : text("irregular");
            if (r.repeat.repeatFrequency > 1) {
                s += " (" + r.repeat.repeatFrequency + ")";
            }
            if (r.repeat.repeatEndDate != null) {
                s += " " + text("until") + " " + r.repeat.repeatEndDate.mediumDateString();
            }
            jLabelRepeat.setText(s);
        }
    }

    private void showIconAndFont() {
        CALrec r = updatedRecord;
        // Only the first icon key is shown; a key found in no loaded icon shows as "#" plus the
        // key.
        jLabelIcon.setIcon(null);
        jLabelIcon.setText(r.icon == null || r.icon.length == 0 ? text("none") : "");
        if (r.icon != null && r.icon.length > 0 && IconDialog.iconArray != null) {
            for (IndexedIcon i : IconDialog.iconArray) {
                if (i != null && i.key == r.icon[0]) {
                    jLabelIcon.setIcon(i.icon);
                }
            }
            if (jLabelIcon.getIcon() == null) {
                jLabelIcon.setText("#" + r.icon[0]);
            }
        }
        // Colours and font not set on the item fall back to those of a plain check box, showing
        // the normal look.
        jLabelFontSample.setFont(r.fontID != null ? r.fontID : jCheckBoxPrivate.getFont());
        jLabelFontSample.setForeground(r.foreColor != null ? r.foreColor : jCheckBoxPrivate.getForeground());
        jLabelFontSample.setBackground(r.backColor != null ? r.backColor : jCheckBoxPrivate.getBackground());
    }

    /** The master this item or template is linked to (templateUID): an item of the calendar or a template. */
    private void showMaster() {
        // The master is searched first in the cache by unique ID, then in the template array; the
        // loop stops at the first match because its condition needs master to be null.
        UniqueIDType uid = updatedRecord.templateUID;
        int ix = uid == null ? -1 : ReadWriteCalendar.getIndexFromUniqueID(uid, null);
        CALrec master = ix < 0 ? null : ReadWriteCalendar.calGetRecord(ix);
        for (int t = 0; uid != null && master == null && PimlicalView.masterTemplateArray != null
                && t < PimlicalView.masterTemplateArray.length; t++) {
            CALrec template = PimlicalView.masterTemplateArray[t];
            master = template != null && CalendarRecord.UniqueIDsAreEqual(template.uniqueID, uid) ? template : null;
        }
        // A master found in neither place is named by its unique ID's string form.
        jLabelMaster.setText(uid == null ? text("noMaster") : text("linkedTo") + " " + (master == null ? uid.toString() : master.description));
    }

    /**
     * Reads the start, end and duration fields into the working copy: a changed start keeps the
     * duration, a changed end sets the duration and a changed duration sets the end. False (and
     * the fields restored) when a field cannot be read.
     */
    private boolean syncDateFields() {
        // Nothing typed, or the code itself is filling fields: nothing to read, so report success.
        if (settingFields || !(startDirty || endDirty || durationDirty)) {
            return true;
        }
        CALrec r = updatedRecord;
        boolean timed = !jCheckBoxUntimed.isSelected();
        // The old duration, taken before the new start is read, so a changed start keeps the
        // length.
        int duration = durationOf(r);
        // Each end's current date supplies the zone and the fallback time for parsing.
        DateType start = parseDateAndTime(jTextFieldStartDate.getText(), jTextFieldStartTime.getText(), r.apptStartDateTime, timed);
        DateType end = parseDateAndTime(jTextFieldEndDate.getText(), jTextFieldEndTime.getText(), r.apptEndDateTime, timed);
        boolean ok = start != null && end != null;
        // The duration text is parsed only when it was edited; an unreadable or negative value
        // fails the sync.
        if (ok && durationDirty) {
            Integer d = DateType.getDurationInSeconds(jTextFieldDuration.getText());
            ok = d != null && d >= 0;
            if (ok) {
                duration = d;
            }
        }
        if (ok) {
            // A changed start or duration rebuilds the end from the start; an end typed alone is
            // kept, and showDateFields then recomputes the duration. When start and end were both
            // typed, the start wins. Example: 10:00 to 11:00 with the start changed to 14:00
            // becomes 14:00 to 15:00; with only the end changed to 12:00 the duration becomes two
            // hours.
            if (startDirty || durationDirty) {
                end = (DateType) start.clone();
                // The rebuilt end keeps the end's own zone, not the start's.
                end.localeID = r.apptEndDateTime.localeID;
                end.adjustDateBySeconds(duration);
            }
            if (!timed) {
                end.setUntimed();
            }
            r.apptStartDateTime = start;
            r.apptEndDateTime = end;
        } else {
            // On failure the record is left as it was and the redisplay below replaces the bad
            // text with the last good values.
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
        // Redisplaying clears the dirty flags in both outcomes.
        showDateFields();
        return ok;
    }

    private void handleUntimed() {
        // Typed values are folded in first so switching mode does not lose them.
        syncDateFields();
        CALrec r = updatedRecord;
        if (jCheckBoxUntimed.isSelected()) {
            // Going untimed keeps the number of days between start and end, floored at 0, with
            // both ends untimed.
            int days = r.apptEndDateTime.getNumberOfDaysAfter(r.apptStartDateTime);
            r.apptStartDateTime.setUntimed();
            r.apptEndDateTime = (DateType) r.apptStartDateTime.clone();
            r.apptEndDateTime.adjustDateByDays(Math.max(0, days));
        } else {
            // Going timed starts at the current hour with minutes and seconds 0 on the same date,
            // and the end follows by the default duration preference for appointments or floating
            // items. Example: at 14:37 the start becomes 14:00.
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

    /** Floating on: due on the start date, as MoreCommands.doNewFloatingEvent sets it; off: an appointment again. */
    private void handleFloating() {
        // A fresh FloatType is made only when none exists, due on the start date; in change-all
        // mode the due field stays blank.
        CALrec r = updatedRecord;
        if (jCheckBoxFloating.isSelected() && r.floating == null) {
            r.floating = new FloatType();
            r.floating.dueDate = (DateType) r.apptStartDateTime.clone();
            r.floating.dueDate.setUntimed();
            jTextFieldDueDate.setText(changeAllMode ? "" : r.floating.dueDate.shortDateString());
        } else if (!jCheckBoxFloating.isSelected()) {
            r.floating = null;
            r.advance = null;
            jTextFieldDueDate.setText("");
            jTextFieldAdvance.setText("");
        }
        enableFields();
    }

    /** A date typed in the order of DateType.dateComponentOrder (or "today"/"tomorrow") and a time, on base's locale. */
    static DateType parseDateAndTime(String dateText, String timeText, DateType base, boolean timed) {
        // Null when the date cannot be read.
        DateType d = parseDate(dateText, base);
        if (d == null) {
            return null;
        }
        // For untimed items any time text is ignored.
        if (!timed) {
            d.setUntimed();
            return d;
        }
        // An empty time takes the base's time, or 9:00 when the base is untimed.
        if (timeText == null || timeText.trim().length() == 0) {
            d.timed = true;
            d.hour = base.timed ? base.hour : 9;
            d.minute = base.timed ? base.minute : 0;
            d.second = 0;
            return d;
        }
        DateType t = DateType.getTimeFromString(timeText.trim(), d);
        if (t != null) {
            // The parsed time gets the base's zone.
            t.localeID = base.localeID;
        }
        return t;
    }

    static DateType parseDate(String text, DateType base) {
        // Trimmed and lower-cased before matching; empty text gives null.
        String s = text == null ? "" : text.trim().toLowerCase();
        if (s.length() == 0) {
            return null;
        }
        // Works on a clone of base, so the time and zone carry over and only the date parts are
        // replaced.
        DateType d = (DateType) base.clone();
        if (s.equals("today") || s.equals("tomorrow")) {
            d.copyDateOnly(DateType.getDateRightNow());
            if (s.equals("tomorrow")) {
                d.adjustDateByDays(1);
            }
            return d;
        }
        // Splits on runs of non-digits and keeps groups of 1 to 4 digits; longer groups are
        // dropped.
        String[] parts = s.split("[^0-9]+");
        ArrayList<Integer> nums = new ArrayList<Integer>();
        for (String p : parts) {
            if (p.length() > 0 && p.length() <= 4) {
                nums.add(Integer.parseInt(p));
            }
        }
        // Anything other than exactly three numbers goes to DatePicker.getDateFromString with the
        // original text, and any exception there gives null.
        if (nums.size() != 3) {
            try {
                return DatePicker.getDateFromString(text, base);
            } catch (Exception e) {
                return null;
            }
        }
        int y, m, dd;
        // dateComponentOrder 1 reads day, month, year; 2 or more reads year, month, day; anything
        // else reads month, day, year.
        if (DateType.dateComponentOrder == 1) {
            dd = nums.get(0); m = nums.get(1); y = nums.get(2);
        } else if (DateType.dateComponentOrder >= 2) {
            y = nums.get(0); m = nums.get(1); dd = nums.get(2);
        } else {
            m = nums.get(0); dd = nums.get(1); y = nums.get(2);
        }
        // Two-digit years pivot at 50. Example: 24 becomes 2024 and 75 becomes 1975.
        if (y < 100) {
            y += (y < 50) ? 2000 : 1900;
        }
        // Years outside 1900 to 2099 and months outside 1 to 12 are refused.
        if (y < 1900 || y > 2099 || m < 1 || m > 12 || dd < 1) {
            return null;
        }
        d.year = y;
        d.month = m;
        // Day is set to 1 before asking for the month length, so the new year and month decide it.
        // Example: day 31 in month 4 exceeds 30 days and gives null.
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
        // Pending date edits are folded in first; unreadable date text stops the gather.
        if (!syncDateFields()) {
            return fail(showErrors, "error.date");
        }
        CALrec r = updatedRecord;
        r.description = jTextFieldDescription.getText();
        r.location = jTextFieldLocation.getText();
        r.note = jTextAreaNote.getText();
        if (!jCheckBoxUntimed.isSelected()) {
            // Zones are taken from the combos only for timed items; subtracting 2 undoes zoneRow.
            r.apptStartDateTime.localeID = jComboBoxStartZone.getSelectedIndex() - 2;
            r.apptEndDateTime.localeID = jComboBoxEndZone.getSelectedIndex() - 2;
        }
        // Change-all records skip these checks, since their placeholder fields describe no real
        // item.
        if (!changeAllMode) {
            // An item needs a description or a note; either one alone is enough.
            if (r.description.trim().length() == 0 && r.note.trim().length() == 0) {
                return fail(showErrors, "error.description");
            }
            if (r.apptEndDateTime.compareDateTimeWith(r.apptStartDateTime) < 0) {
                return fail(showErrors, "error.endBeforeStart");
            }
        }
        // The alarm sign follows the before/after choice. Example: 15 minutes before is stored as
        // -900. Unticking clears all five alarms, not just the primary one.
        if (jCheckBoxAlarm.isSelected()) {
            Integer seconds = DateType.getDurationInSeconds(jTextFieldAlarm.getText());
            if (seconds == null) {
                return fail(showErrors, "error.alarm");
            }
            int value = Math.abs(seconds);
            r.primaryAlarm = jComboBoxAlarmWhen.getSelectedIndex() == 1 ? value : -value;
        } else {
            clearAllAlarms(r);
        }
        // Due date and advance are read only for floating items; an empty due date becomes null,
        // while unreadable text stops the gather.
        if (r.floating != null) {
            String due = jTextFieldDueDate.getText().trim();
            DateType dueDate = due.length() == 0 ? null : parseDate(due, r.apptStartDateTime);
            if (due.length() > 0 && dueDate == null) {
                return fail(showErrors, "error.dueDate");
            }
            if (dueDate != null) {
                dueDate.setUntimed();
            }
            r.floating.dueDate = dueDate;
            String advance = jTextFieldAdvance.getText().trim();
            Integer seconds = advance.length() == 0 ? null : DateType.getDurationInSeconds(advance);
            if (advance.length() > 0 && seconds == null) {
                return fail(showErrors, "error.advance");
            }
            // The advance is stored as negative seconds; the existing AdvanceType is kept when its
            // value is unchanged and replaced only when it differs.
            if (seconds == null) {
                r.advance = null;
            } else if (r.advance == null || r.advance.advanceSeconds != -Math.abs(seconds)) {
                r.advance = new AdvanceType();
                r.advance.advanceSeconds = -Math.abs(seconds);
            }
        }
        r.type = jComboBoxType.getSelectedIndex();
        r.status = jComboBoxStatus.getSelectedIndex();
        // A combo with no selection (-1) is read as its first row.
        r.priority = priorityValues[Math.max(0, jComboBoxPriority.getSelectedIndex())];
        r.urgency = urgencyValues[Math.max(0, jComboBoxUrgency.getSelectedIndex())];
        r.secret = jCheckBoxPrivate.isSelected();
        r.webLink = jCheckBoxWebLink.isSelected();
        r.shortDescription = jTextFieldShortDescription.getText();
        r.groupKey = jTextFieldGroupKey.getText().trim();
        // An empty path removes the custom alarm; otherwise it is rebuilt from the field and the
        // execute box each time.
        String alarmFile = jTextFieldCustomAlarm.getText().trim();
        if (alarmFile.length() == 0) {
            r.customAlarm = null;
        } else {
            r.customAlarm = new CustomAlarmType();
            r.customAlarm.alarmString = alarmFile;
            r.customAlarm.execute = jCheckBoxExecute.isSelected();
        }
        // Any master tag typed into the text is stripped, then it is added back, after a comma
        // when other tags exist, only if the box is ticked.
        r.actionTags = jTextFieldActionTags.getText().trim();
        MoreCommands.stripMasterTemplateActionTag(r);
        if (jCheckBoxMaster.isSelected()) {
            r.actionTags += (r.actionTags.length() > 0 ? "," : "") + CALrec.AT_MASTER_TEMPLATE;
        }
        r.imagePath = jTextFieldImage.getText().trim();
        String[] custom = new String[jTextFieldCustom.length];
        // The custom array is written when the record already had one or any field has text;
        // otherwise it stays null, so an untouched record does not gain an empty array.
        boolean anyCustom = r.customFields != null;
        for (int ix = 0; ix < custom.length; ix++) {
            custom[ix] = jTextFieldCustom[ix].getText();
            anyCustom |= custom[ix].length() > 0;
        }
        r.customFields = anyCustom ? custom : null;
        return true;
    }

    /**
     * Silent callers such as the sub-dialog helpers pass false and get only the result.
     */
    private boolean fail(boolean showErrors, String key) {
        if (showErrors) {
            DMB.displayMsgBox(this, text(key), getTitle(), 2);
        }
        return false;
    }

    /** A copy of updatedRecord with its dates moved back from the shown instance to the series. */
    private CALrec recordForSeries() {
        // Non-repeating records, or a repeat still on its series day, come back as a plain copy.
        CALrec rec = ReadWriteCalendar.copyCalendarRecord(updatedRecord);
        // The day shift the user made from the shown instance is applied to the series start.
        // Example: series on day 5 opened on day 12 and moved to day 13 gives a shift of 1, so the
        // series starts on day 6 at the edited time, and the end is rebuilt from that start with
        // the edited duration.
        if (rec.repeat != null && shownStart.onDifferentDayFrom(seriesStart)) {
            int days = rec.apptStartDateTime.getNumberOfDaysAfter(shownStart);
            DateType start = (DateType) rec.apptStartDateTime.clone();
            start.copyDateOnly(seriesStart);
            start.adjustDateByDays(days);
            long duration = durationOf(rec);
            rec.apptEndDateTime = (DateType) start.clone();
            rec.apptEndDateTime.localeID = updatedRecord.apptEndDateTime.localeID;
            rec.apptEndDateTime.timed = updatedRecord.apptEndDateTime.timed;
            rec.apptEndDateTime.adjustDateBySeconds(duration);
            rec.apptStartDateTime = start;
        }
        return rec;
    }

    /** The cache index of the record under edit (found again by unique ID if it moved); detailsRecord follows it. */
    private static int locateRecord() {
        // The remembered index is used only when it is in range and the cache still holds the same
        // object there; otherwise the record is found again by unique ID.
        int index = detailsRecordNumber;
        if (index < 0 || index >= ReadWriteCalendar.totalRecordsInDatabase
                || ReadWriteCalendar.calGetRecord(index) != detailsRecord) {
            index = ReadWriteCalendar.getIndexFromUniqueID(detailsRecord.uniqueID, null);
        }
        // A negative result leaves both statics as they were.
        if (index >= 0) {
            detailsRecordNumber = index;
            detailsRecord = ReadWriteCalendar.calGetRecord(index);
        }
        return index;
    }

    /**
     * Saves the form's current values at the record level (RepeatDialog calls it before the
     * irregular date list, which re-reads detailsRecord by unique ID afterwards).
     */
    public void applyDetailsDialogChanges(boolean showErrors) {
        // Templates are not written here, and a form that cannot be read writes nothing.
        if (!gatherFields(showErrors) || templateSelected) {
            return;
        }
        int index = locateRecord();
        if (index < 0) {
            return;
        }
        // The write can move the record, so the index and detailsRecord are refreshed, seriesStart
        // takes the start just stored, and the shown snapshots are reset so later shifts are
        // measured from this state.
        detailsRecordNumber = ReadWriteCalendar.calPutRecord(index, recordForSeries(), true);
        detailsRecord = ReadWriteCalendar.calGetRecord(detailsRecordNumber);
        seriesStart = (DateType) detailsRecord.apptStartDateTime.clone();
        shownStart = (DateType) updatedRecord.apptStartDateTime.clone();
        shownEnd = (DateType) updatedRecord.apptEndDateTime.clone();
    }

    private boolean recordChanged() {
        // Compares the working copy with the snapshot taken when the form first showed.
        CALrec a = updatedRecord, b = shownRecord;
        boolean same;
        try {
            // A failing comparison counts as a change.
            same = GoogleCalendarIO.recordsAreIdentical(a, b, false);
        } catch (Exception e) {
            same = false;
        }
        // On top of recordsAreIdentical, the timed flag, both zones, category ids, secret, custom
        // alarm and the flags set by sub-dialogs are checked explicitly.
        return !same || otherChanged || repeatChanged || a.apptStartDateTime.timed != b.apptStartDateTime.timed
                || a.apptStartDateTime.localeID != b.apptStartDateTime.localeID
                || a.apptEndDateTime.localeID != b.apptEndDateTime.localeID
                || !Arrays.equals(a.categories, b.categories) || !Objects.equals(a.secret, b.secret)
                || (a.customAlarm == null) != (b.customAlarm == null) || (a.customAlarm != null
                && (!a.customAlarm.alarmString.equals(b.customAlarm.alarmString) || !a.customAlarm.execute.equals(b.customAlarm.execute)));
    }

    /** Validates and writes the record back; false keeps the editor open. */
    boolean handleOKButton() {
        // Any unreadable field keeps the editor open after its message.
        if (!gatherFields(true)) {
            return false;
        }
        if (changeAllMode) {
            // Boxes are copied into the static flags in CHANGE_KEYS order, and the record is
            // stored as typed, without validation or a new modification time.
            boolean[] flags = new boolean[changeBoxes.length];
            for (int ix = 0; ix < flags.length; ix++) {
                flags[ix] = changeBoxes[ix].isSelected();
            }
            removeAlarms = flags[0];
            forceNormal = flags[1];
            forceBusy = flags[2];
            forceAppt = flags[3];
            removeIcons = flags[4];
            removeCategory = flags[5];
            addCategory = flags[6];
            removeAdvance = flags[7];
            forceNonSecret = flags[8];
            detailsRecordNumber = ReadWriteCalendar.calPutRecord(locateRecord(), updatedRecord);
            detailsRecord = ReadWriteCalendar.calGetRecord(detailsRecordNumber);
            exitWithOKButton = true;
            return true;
        }
        // Normalises the record's fields before either kind of write.
        ReadWriteCalendar.validateCalendarFields(updatedRecord);
        if (templateSelected) {
            // A template is only replaced in masterTemplateArray and the displayed template list
            // is rebuilt; the cache is not touched.
            CalendarRecord.updateModifierField(updatedRecord);
            PimlicalView.masterTemplateArray[detailsRecordNumber] = ReadWriteCalendar.copyCalendarRecord(updatedRecord);
            detailsRecord = PimlicalView.masterTemplateArray[detailsRecordNumber];
            PimlicalView.setupDisplayedTemplateArray();
            exitWithOKButton = true;
            return true;
        }
        // When the record has left the cache the message is shown and the editor closes, but
        // exitWithOKButton stays false.
        int index = locateRecord();
        if (index < 0) {
            DMB.displayMsgBox(this, text("error.gone"), getTitle(), 0);
            return true;
        }
        // An existing record with no changes closes as OK without writing, so its modification
        // time stays.
        if (!recordChanged() && !creating) {
            exitWithOKButton = true;
            return true;
        }
        int option = 0;
        // The instance/following/all question is asked only for an existing repeat whose repeat
        // rule was not edited here and which was opened on an instance; a negative answer cancels
        // and keeps the editor open.
        if (detailsRecord.repeat != null && !creating && !repeatChanged && instanceDate != null) {
            option = PimlicalView.launchRepeatExceptionDialog(detailsRecord, "Change");
            if (option < 0) {
                return false;
            }
        }
        // Uses the stored record, before the write, to drop its pending snooze and the remembered
        // next-alarm tabs.
        if (detailsRecord.primaryAlarm != null) {
            AlarmDialog.removePendingSnooze(detailsRecord);
            PimlicalView.tabsOfRecordWithNextAlarm = null;
        }
        // Options 1 and 2 go to handleRepeatException with the shown instance's start; 0 writes
        // the whole series.
        if (option == 1 || option == 2) {
            detailsRecordNumber = ReadWriteCalendar.handleRepeatException(detailsRecord, index,
                    ReadWriteCalendar.copyCalendarRecord(updatedRecord), option, (DateType) shownStart.clone());
        } else {
            // The series write maps the dates back to the series, updates the repeat specification
            // against repeatStart and stamps the modification time.
            CALrec rec = recordForSeries();
            CalendarRecord.checkForUpdatingRepeatSpecification(rec, repeatStart, true);
            CalendarRecord.updateModifierField(rec);
            detailsRecordNumber = ReadWriteCalendar.calPutRecord(index, rec, true);
            // Only changed categories on an existing record are checked for a database move. When
            // the item lands in another database it gets the task defaults or loses its tasks
            // flag, and is written again at the moved index.
            if (!creating && !Arrays.equals(rec.categories, originalRecord.categories)) {
                // the categories may move the item between the calendar, tasks and Google databases
                CALrec cached = ReadWriteCalendar.calGetRecord(detailsRecordNumber);
                int moved = MoreCommands.checkForMovingToDifferentDatabase(detailsRecordNumber, originalRecord, cached);
                if (moved >= 0 && cached.databaseID != originalRecord.databaseID) {
                    if (cached.databaseID == CALrec.PRIMARY_TASKS_DB) {
                        PimlicalView.setupDefaultTaskAttributes(cached);
                    } else if (cached.floating != null) {
                        cached.floating.fromTasksDatabase = false;
                    }
                    detailsRecordNumber = ReadWriteCalendar.calPutRecord(moved, cached, true);
                }
            }
        }
        // Re-read after every path, since any of the writes may have moved the record.
        detailsRecord = ReadWriteCalendar.calGetRecord(detailsRecordNumber);
        // A changed description is recorded in the audit trail of the stored record with the old
        // and new text.
        if (!shownRecord.description.equals(updatedRecord.description)) {
            CalendarRecord.updateAuditTrail(detailsRecord, "Description", shownRecord.description, updatedRecord.description);
        }
        FilterItemsForView.cacheArray = null;
        exitWithOKButton = true;
        return true;
    }

    @Override
    public void dispose() {
        // Runs for OK, Cancel and window close alike; a failure to remember the size does not stop
        // the dispose.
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

    /**
     * Null on Cancel; a click on a date counts like OK.
     */
    private static DateType launchDatePicker(java.awt.Component over, DateType current) {
        DatePicker picker = new DatePicker(PimlicalApp.getApplication().getMainFrame(), true, current);
        picker.setLocationRelativeTo(over);
        PimlicalApp.getApplication().show(picker);
        return DatePicker.exitedWithOKButton || DatePicker.exitedWithClickOnADate ? DatePicker.selectedDate : null;
    }

    private void pickDate(boolean start) {
        // Typed values are folded in first so the picker opens on them.
        syncDateFields();
        DateType picked = launchDatePicker(this, start ? updatedRecord.apptStartDateTime : updatedRecord.apptEndDateTime);
        if (picked != null) {
            // The picked date is written quietly, then marked dirty by hand, so the sync below
            // treats it like a typed start (end follows, duration kept) or a typed end.
            settingFields = true;
            (start ? jTextFieldStartDate : jTextFieldEndDate).setText(picked.shortDateString());
            settingFields = false;
            if (start) {
                startDirty = true;
            } else {
                endDirty = true;
            }
            syncDateFields();
        }
    }

    private void pickDueDate() {
        // Only floating items have a due date to pick.
        if (!jCheckBoxFloating.isSelected()) {
            return;
        }
        // The picker opens on the typed due date, or on the start when that text cannot be read.
        DateType due = parseDate(jTextFieldDueDate.getText(), updatedRecord.apptStartDateTime);
        DateType picked = launchDatePicker(this, due != null ? due : updatedRecord.apptStartDateTime);
        if (picked != null) {
            jTextFieldDueDate.setText(picked.shortDateString());
        }
    }

    private void pickTime(boolean start) {
        syncDateFields();
        DateType current = start ? updatedRecord.apptStartDateTime : updatedRecord.apptEndDateTime;
        // The picker also gets the opposite end, which its duration choice works from.
        TimePicker picker = new TimePicker(mainFrame(), true, current,
                start ? updatedRecord.apptEndDateTime : updatedRecord.apptStartDateTime, start);
        picker.setLocationRelativeTo(this);
        PimlicalApp.getApplication().show(picker);
        if (TimePicker.exitedWithOKButton) {
            // A time chosen through the duration button takes precedence over the plain time.
            DateType picked = TimePicker.exitedWithDurationButton && TimePicker.selectedTimeFromDuration != null
                    ? TimePicker.selectedTimeFromDuration : TimePicker.selectedTime;
            settingFields = true;
            // An untimed pick ticks Untimed, and syncDateFields then reads both ends as untimed.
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
        syncDateFields();
        Integer current = updatedRecord.primaryAlarm;
        // With no alarm the picker starts from the preset; a value of 0 or below opens it in
        // "before" mode.
        if (current == null) {
            current = Prefs.getInt(updatedRecord.floating == null ? Prefs.i_apptAlarmPreset : Prefs.i_floatAlarmPreset);
        }
        Integer result = launchAdvanceTimeDialog(getBounds(), updatedRecord, current, current <= 0, false);
        if (result != null) {
            // Cleared picker fields remove the primary alarm; loadAlarmFields then refreshes the
            // box and the text.
            updatedRecord.primaryAlarm = AdvanceTimePicker.allDurationFieldsCleared ? null : result;
            loadAlarmFields();
        }
    }

    /** The advance of a floating item: how long before its due date it is shown. */
    private void handleAdvancePicker() {
        // Gathered silently so the due date is current; nothing opens for a non-floating item or
        // an unreadable form.
        if (!gatherFields(false) || updatedRecord.floating == null) {
            return;
        }
        // The advance is measured back from the due date, or from the start when there is none.
        DateType base = updatedRecord.floating.dueDate != null ? updatedRecord.floating.dueDate : updatedRecord.apptStartDateTime;
        Integer result = launchAdvancePicker(getBounds(), base,
                updatedRecord.advance == null ? null : updatedRecord.advance.advanceSeconds, true, false);
        if (result != null) {
            // Only the text field is updated; a cleared or zero result empties it, which the next
            // gather reads as no advance.
            jTextFieldAdvance.setText(AdvanceTimePicker.allDurationFieldsCleared || result == 0 ? ""
                    : DateType.daysHoursMinutesString(Math.abs(result), true));
        }
    }

    private void handleOtherAlarms() {
        // The gather result is ignored; the other-alarms dialog edits updatedRecord, and the count
        // label is refreshed afterwards.
        gatherFields(false);
        OtherAlarmsDialog.launchOtherAlarmsDialog(updatedRecord, getBounds());
        loadAlarmFields();
    }

    /** The calendar's category picker (CategoryDialog), as MoreCommands.handleCategorySelection uses it. */
    private void handleCategories() {
        // The picker's table is indexed by category position, reached through categoryIDArray from
        // each id; ticked positions are mapped back to ids below.
        boolean[] table = new boolean[Category.MAX_CATEGORIES];
        for (int id : updatedRecord.categories == null ? new int[0] : updatedRecord.categories) {
            table[Category.categoryIDArray[id]] = true;
        }
        if (Category.displayCategoryDialog(getBounds(), table, updatedRecord, text("selectCategories"))
                && CategoryDialog.selectedCategories != null) {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for (int ix = 0; ix < Math.min(Category.MAX_CATEGORIES, CategoryDialog.selectedCategories.length); ix++) {
                if (CategoryDialog.selectedCategories[ix]) {
                    ids.add(Category.getCategoryIDFromIndex(ix));
                }
            }
            // An empty selection leaves the item's categories as they were.
            if (ids.size() > 0) {
                updatedRecord.categories = ids.stream().mapToInt(Integer::intValue).toArray();
                updatedRecord.categoriesAsString = Category.getAllCategoryNames(updatedRecord.categories);
                showCategories();
                // The current private box is copied in first so the category check sees it, and
                // its answer is shown back in the box.
                if (PimlicalView.moreCmds != null && !changeAllMode) {
                    updatedRecord.secret = jCheckBoxPrivate.isSelected();
                    PimlicalView.moreCmds.checkOnSettingSecretStatus(updatedRecord);
                    jCheckBoxPrivate.setSelected(updatedRecord.secret);
                }
            }
        }
    }

    private void handleRepeat() {
        // Form values are gathered first because RepeatDialog works on updatedRecord.
        gatherFields(false);
        // RepeatDialog starts from the opened instance, or from the start when none was given.
        DateType iDate = instanceDate != null ? instanceDate : updatedRecord.apptStartDateTime;
        RepeatDialog repeatDialog = new RepeatDialog(mainFrame(), true, updatedRecord, iDate);
        repeatDialog.setLocationRelativeTo(this);
        PimlicalApp.getApplication().show(repeatDialog);
        if (RepeatDialog.exitWithOKButton) {
            repeatChanged = true;
            // The series start of the current dates becomes the base the new repeat end was chosen
            // against.
            repeatStart = recordForSeries().apptStartDateTime;
            showRepeat();
        }
    }

    private void handleMeeting() {
        MeetingDialog.launchMeetingDialog(updatedRecord, getBounds());
        // Only an OK in the meeting dialog marks the item changed.
        otherChanged |= MeetingDialog.exitWithOKButton;
    }

    private void handleLink() {
        // Reset first so a true left by an earlier link dialog is not read as this one's OK.
        LinkDialog.exitWithOKButton = false;
        LinkDialog linkDialog = new LinkDialog(mainFrame(), true, updatedRecord);
        linkDialog.setLocationRelativeTo(this);
        PimlicalApp.getApplication().show(linkDialog);
        otherChanged |= LinkDialog.exitWithOKButton;
    }

    private void handleIcon() {
        // -1 stands for no icon; a negative choice removes the icons, and otherwise only the first
        // key is replaced, so any further keys remain.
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
            showIconAndFont();
        }
    }

    private void handleFontAndColor() {
        // The dialog writes font and colours straight into updatedRecord; the sample is redrawn
        // either way.
        otherChanged |= launchFontAndColorDialog(getBounds(), updatedRecord, true, true);
        showIconAndFont();
    }

    private void handleGroup() {
        // Only OK copies the chosen group into the field.
        if (launchGroupDialog(false, jTextFieldGroupKey.getText())) {
            jTextFieldGroupKey.setText(GroupDialog.selectedGroup);
        }
    }

    private void browse(JTextField field) {
        // Opens at the path already typed, or in the default directory when empty.
        JFileChooser chooser = new JFileChooser(field.getText().trim().length() > 0 ? new java.io.File(field.getText().trim()) : null);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            field.setText(chooser.getSelectedFile().getPath());
        }
    }

    /** Links the item (or template) to a master through MoreCommands.handleLinkToMaster, which reads updatedRecord. */
    private void handleLinkToMaster() {
        // Gathered with messages, and the link helper gets a copy in a list; only its templateUID
        // is taken back, and only when it differs from the current one.
        if (!gatherFields(true)) {
            return;
        }
        ArrayList<CALrec> list = new ArrayList<CALrec>();
        list.add(ReadWriteCalendar.copyCalendarRecord(updatedRecord));
        MoreCommands.handleLinkToMaster(list, true);
        if (list.get(0).templateUID != null && !Objects.equals(String.valueOf(list.get(0).templateUID), String.valueOf(updatedRecord.templateUID))) {
            updatedRecord.templateUID = list.get(0).templateUID;
            otherChanged = true;
            showMaster();
        }
    }

    private void handleUnlinkMaster() {
        // Unlinking an unlinked item does nothing and marks nothing changed.
        if (updatedRecord.templateUID != null) {
            updatedRecord.templateUID = null;
            otherChanged = true;
            showMaster();
        }
    }

    /** The item as it stands in the form goes into the main window's template list. */
    private void handleSaveAsTemplate() {
        if (gatherFields(true)) {
            // The template gets the series dates, not those of the instance on screen.
            PimlicalView.addRecordToTemplateList(recordForSeries());
            PimlicalView.setupDisplayedTemplateArray();
            DMB.displayMsgBox(this, text("templateSaved"), getTitle(), 1);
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
        // With no record the picker measures from the current time.
        return launchAdvancePicker(bounds, calRec == null ? null : calRec.apptStartDateTime, offsetInSeconds, beforeFlag, durationOnly);
    }

    private static Integer launchAdvancePicker(Rectangle bounds, DateType from, Integer offsetInSeconds,
            boolean beforeFlag, boolean durationOnly) {
        JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        // The picker works on a clone of from, so the base used in the subtraction below is the
        // one it started on.
        DateType base = from != null ? (DateType) from.clone() : DateType.getDateTimeRightNow();
        // Reset first so a stale OK from an earlier picker is not read.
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
        // Seconds from base to the picked moment. Example: base 10:00 and picked 09:45 give -900.
        return (int) (AdvanceTimePicker.advanceDateTime.getSecondsFromDateType() - base.getSecondsFromDateType());
    }

    /** GroupDialog over the given groups; true on OK (the choice is in GroupDialog.selectedGroup). */
    public static boolean launchGroupDialog(boolean showFind, String groups) {
        JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        GroupDialog groupDialog = new GroupDialog(mainFrame, true, showFind, groups);
        groupDialog.setLocationRelativeTo(mainFrame);
        PimlicalApp.getApplication().show(groupDialog);
        // Read after the modal dialog closes.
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
        // Reset first so a stale OK from an earlier dialog is not read.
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
        // Sorted ascending with nulls last, then written back in order. Example: null, -300,
        // -3600, null, 60 become -3600, -300, 60, null, null.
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

    /**
     * The four case commands pass codes 0 upper, 1 lower, 2 invert and 3 title to changeCase.
     */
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
        // replaceSelection inserts at the caret when nothing is selected.
        text.replaceSelection(now.mediumDateString() + " " + now.timeToString());
    }

    /** Changes the case of the selection, or of the whole text when nothing is selected. */
    private static void changeCase(JTextComponent text, int how) {
        int start = text.getSelectionStart();
        int end = text.getSelectionEnd();
        // No selection means the whole text, replaced with setText.
        boolean all = start == end;
        if (all) {
            start = 0;
            end = text.getText().length();
        }
        String result = convertCase(text.getText().substring(start, end), how);
        if (all) {
            text.setText(result);
        } else {
            // The result is selected again over its own length, which may differ from the original
            // when the case change lengthens a character, so a second command acts on the same
            // span.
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
            // Invert swaps each letter's case. Example: "aB" becomes "Ab".
            if (how == 2) {
                sb.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
            } else {
                // Title case raises the first character and each one after whitespace and lowers
                // the rest, so hyphenated parts are not capitalised. Example: "hELLO jean-luc"
                // becomes "Hello Jean-luc".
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
    JComboBox<String> jComboBoxStartZone;
    JComboBox<String> jComboBoxEndZone;
    JTextField jTextFieldDuration;
    JCheckBox jCheckBoxUntimed;
    JCheckBox jCheckBoxFloating;
    JTextField jTextFieldDueDate;
    JCheckBox jCheckBoxAlarm;
    JTextField jTextFieldAlarm;
    JComboBox<String> jComboBoxAlarmWhen;
    JLabel jLabelOtherAlarms;
    JComboBox<String> jComboBoxType;
    JComboBox<String> jComboBoxStatus;
    JComboBox<String> jComboBoxPriority;
    JComboBox<String> jComboBoxUrgency;
    JTextField jTextFieldCategories;
    JLabel jLabelRepeat;
    JCheckBox jCheckBoxPrivate;
    JCheckBox jCheckBoxWebLink;
    JLabel jLabelIcon;
    JLabel jLabelFontSample;
    JTextArea jTextAreaNote;
    JTextField jTextFieldShortDescription;
    JTextField jTextFieldGroupKey;
    JTextField jTextFieldAdvance;
    JTextField jTextFieldCustomAlarm;
    JCheckBox jCheckBoxExecute;
    JCheckBox jCheckBoxMaster;
    JLabel jLabelMaster;
    JTextField jTextFieldActionTags;
    JTextField jTextFieldImage;
    /**
     * Four custom-field rows, created in initComponents.
     */
    JTextField[] jTextFieldCustom;
    JLabel jLabelCreated;
    JLabel jLabelModified;
    /**
     * Null unless the editor is in change-all mode.
     */
    JCheckBox[] changeBoxes;
    JButton jButtonOK;
    JButton jButtonCancel;
}
