/*
 * Shows the records found by a search in a table and runs bulk actions on the rows the user
 * selects: go to, edit, change, shift, replace, print, export, attribute dump, linking to a
 * master, and delete. Rows are built from AdvancedFindDialog.findArrayWithUniqueIDs, and a hidden
 * last column holds each row's unique ID. Every action maps selected rows back to records through
 * ReadWriteCalendar.getIndexFromUniqueID, not through row positions. setupUniqueIDArray fills the
 * static drUniqueIDArray and drDateArray from the current selection, and it must run before the
 * bulk operations that read those arrays. After a change, most handlers rebuild the table with
 * setupJTableResultsList, and the changed code clears FilterItemsForView.cacheArray. Export either
 * writes an iCalendar file through a temporary file or expands a user template file once per
 * record.
 */
package MiviVio;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalAboutBox;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import GaldeVan.AdvanceTimePicker;
import GaldeVan.ReplaceDialog;

import BraviVan.AdvanceType;
import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.CustomAlarmType;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.FloatType;
import BraviVan.GoogleCalendarIO;
import BraviVan.IcalIO;
import BraviVan.LinkType;
import BraviVan.MeetingType;
import BraviVan.MiscUtilities;
import BraviVan.PimlicalPrintResults;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RepeatItem;
import BraviVan.TemplateDrawing;
import BraviVan.UniqueIDType;

import TaltaDex.FileOpenSaveDialog;
import TaltaDex.FileSystemPaths;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;


/** This dialog contains all the code to display the Resulting Items of either
 * Advanced Find or Search. It operates essentially independent of any
 * global record index - it grabs a Unique ID of each item selected from the
 * table JTable after either Search or Advanced Find exits, and uses that to
 * identify the records selected.
 *
 */


public class DisplayResultsDialog extends JDialog implements KeyListener
{

    public final static int MAX_USER_TEMPLATES = 1018;

    public final static int MAX_USER_OBJECTS = 12;

    /**
     * doExitDisplayResultsDialog reads this flag: while it is true and a tasks dialog exists,
     * exiting sets TasksDialog.refreshTable. The constructor sets it true again each time the
     * dialog opens.
     */
    public static boolean exitWithoutDoneButton = false;   // Set false only when exiting by the Done button

    // Column indices of the Display Results table

    private static final int DATE_COLUMN                    = 0;
    private static final int DESCRIPTION_COLUMN             = 1;
    private static final int LOCATION_PRIORITY_COLUMN       = 2;
    private static final int GROUP_COLUMN                   = 3;
    private static final int CATEGORIES_COLUMN              = 4;
    private static final int NOTE_COLUMN				    = 5;
    private static final int REPEAT_COLUMN                  = 6;
    /**
     * The hidden unique-ID column. Every lookup reads it with getValueAt(row, UID_COLUMN), which
     * takes a view column index, so the header listener below puts it back at this index whenever
     * a drag moves it.
     */
    private static final int UID_COLUMN                     = 7;

    /**
     * Reset to -1 after Select All, Select None, Update and each table rebuild, so a row clicked
     * before those actions cannot count as the first half of a GoTo double-select.
     */
    private static int lastRowClicked = -1;                     // We require two single selects in a row; this is used to store the first one to see if the second matches
    /**
     * Only the first columnMoved event of a drag sets this. After a drag across several columns it
     * holds the starting index, while columnNewValue holds the last drop index.
     */
    private int columnValue = -1;                               // Original position of a moved column, used to undo moves of the hidden Unique ID column
    private int columnNewValue = -1;                            // New position of a moved column
    /**
     * Reassigned from the subscription check in every constructor call. Because it is static, the
     * value from the most recently opened dialog applies to all later table rebuilds.
     */
    private static boolean fixDateFormatForSort = true;         // If true, a fixed sortable date format is used, else the medium date format with the deleted marker appended

    private static final int MAX_ROWS_FOR_SORTING = 5000;

    /**
     * Public and static, so it keeps the last selection built by setupUniqueIDArray after the
     * dialog is gone. It holds one entry per selected row, in view-row order, and is parallel to
     * drDateArray.
     */
    public static UniqueIDType[] drUniqueIDArray = null;

    /**
     * Parallel to drUniqueIDArray. An entry is null for repeating or multi-day records and holds
     * the start date otherwise, and it is passed with the ID to getIndexFromUniqueID.
     */
    public static DateType[] drDateArray         = null;

    // Export template tags - they are not case-sensitive

    private final static String START_PRESCRIPT_TAG		= "[StartPreScript]";
    /**
     * Pre- and postscript blocks are read line by line until a line equals the end tag, ignoring
     * case. If the end tag is missing, the block runs to the end of the file.
     */
    private final static String END_PRESCRIPT_TAG		= "[EndPreScript]";

    private final static String START_POSTSCRIPT_TAG	= "[StartPostScript]";
    private final static String END_POSTSCRIPT_TAG		= "[EndPostScript]";


    /**
     * For each of these prefix tags, the text after the colon up to the line's last character
     * becomes the prefix, so the closing bracket must end the line. For example,
     * "[DisplayCosts:Total: ]" gives the prefix "Total: ".
     */
    private final static String DISPLAY_DURATIONS_TAG = "[DisplayDurations:";			//   <duration prefix string>]
    private final static String DISPLAY_COSTS_TAG     = "[DisplayCosts:";				//   <cost prefix string>]
    private final static String ADDED_COSTS_TAG		  = "[AddedCosts:";					//   <added costs prefix string>]
    private final static String SUM_OF_COSTS_TAG	  = "[SumOfCosts:";					//   <sum of costs prefix string>]
    /**
     * The count of characters after the currency delimiter in this value sets the decimal places
     * used to print every cost total, including added costs and the sum.
     */
    private final static String COST_PER_HOUR_TAG     = "[CostPerHour=";	            //   dollarsCents (e.g. value 12950 = $129.50)

    /**
     * Must be the whole first line of a template file, compared ignoring case, or doExportFunction
     * rejects the file before reading anything else.
     */
    private final static String EXPORT_TEMPLATE_TAG = "[ExportTemplate]";

    /**
     * A path given here skips the save dialog. Only the unescaped <invoice> form is replaced in
     * it.
     */
    private final static String OUTPUT_FILE_TAG     = "[OutputFile:";

    // Insert this tag and the program will insert an End Of Line character which will appear in the export file

    private final static String EOL_TAG = "<EOL>";

    // Specification is [AlignRight:20] to align the returned field in a string of 20 characters

    private final static String ALIGN_RIGHT_TAG = "[AlignRight:";

    //       This tag is replaced by the current date

    private final static String DATE_TAG_1 = "<date>";
    /**
     * Both date forms, and both time forms below, are replaced only in prescript and postscript
     * lines, never in the per-record body.
     */
    private final static String DATE_TAG_2 = "&lt;date&gt;";            // This is the same text when escaped as XML

    //       This tag is replaced by the current time

    private final static String TIME_TAG_1 = "<time>";
    private final static String TIME_TAG_2 = "&lt;time&gt;";            // This is the same text when escaped as XML

    //       This tag is replaced by the current invoice number

    private final static String INVOICE_TAG_1 = "<invoice>";
    /**
     * The invoice number is fetched once per export, so every occurrence gets the same value. A
     * line containing the unescaped form has only that form replaced.
     */
    private final static String INVOICE_TAG_2 = "&lt;invoice&gt;";      // This is the same text when escaped as XML

    //                    ICAL TEMPLATE DATA

    private static final String PIMLICAL_PRODUCT_ID = "PRODID:-//ExampleSoft//Pimlical Calendar ICS Export//EN";
    /**
     * Written in this order right after BEGIN:VCALENDAR in the final .ics file, followed by the
     * three X-WR lines.
     */
    private static final String ICALENDAR_VERSION   = "VERSION:2.0";
    private static final String CALSCALE            = "CALSCALE:GREGORIAN";
    private static final String METHOD              = "METHOD:PUBLISH";

    // The rest of these are followed by data

    private static final String X_WR_CALNAME        = "X-WR-CALNAME:";              // Calendar Name - taken from the output file name
    private static final String X_WR_TIMEZONE       = "X-WR-TIMEZONE:";             // Name of Timezone
    private static final String X_WR_CALDESC        = "X-WR-CALDESC:";              // Calendar description

    /**
     * In doChangeFunction, a changed text value that starts with this tag (any case) is added
     * after the record's existing text. For example, "<append> (moved)" turns "Lunch" into "Lunch
     * (moved)".
     */
    private static final String APPEND_TAG          = "<append>";

    /**
     * A changed text value starting with this tag is put before the record's existing text. For
     * example, "<insert>Draft: " turns "Plan" into "Draft: Plan".
     */
    private static final String INSERT_TAG          = "<insert>";

    public static Dimension displayResultsDialogSize = null;

    public static int displayResultsDialogX = 0;					// Saved position of Dialog
    public static int displayResultsDialogY = 0;					// Saved position of Dialog

    /**
     * Created anew by each constructor before the first table fill. setupJTableResultsList removes
     * it and then adds it back, so repeated rebuilds leave exactly one registration per selection
     * model.
     */
    private static SelectionListener selectionListener = null;

    private static boolean initialEntryToDisplayResults = false;

    public static DisplayResultsDialog displayResultsDialogInstance = null;  // Set by the constructor of the dialog

    /** Creates a new form Display Resulting Items dialog
     * @param parent the Frame this dialog appears a child of
     * @param modal Boolean indicating whether the dialog is modal
     * @param ourFilter the Filter from which this dialog instance was created
     */

    public DisplayResultsDialog(Frame parent, boolean modal, Filter ourFilter)
    {
        super(parent, modal);

        // Applies the stored dialog size. doExitDisplayResultsDialog saves the size back with the
        // same argument, 3.
        DialogSizes.setDialogSize(this, 3);

        // Must come first, because every later step uses the table and buttons it creates.
        initComponents();

        EscapeHandler esc = new EscapeHandler();
        // The handler is pointed at this dialog before its listeners are added recursively to the
        // dialog's components.
        esc.activeDialog = this;

        displayResultsDialogInstance = this;

        esc.addKeyAndContainerListenerRecursively(this);
        // Enter normally presses Done. In the table, keyPressed consumes Enter to run GoTo
        // instead.
        getRootPane().setDefaultButton(jButtonDone);

        // Starts true, so any exit other than the Done button (window close, GoTo, export) is
        // treated as a non-Done exit. Only jButtonDoneActionPerformed clears it.
        exitWithoutDoneButton = true;        // When Done button is not used to exit dialog

        initialEntryToDisplayResults = true;

        fixDateFormatForSort = MoreCommands.subscriptionPresent("Display Results Date Format",false);

        // A null filter, as main passes, or the "Default" filter keeps the title from the resource
        // map.
        if (ourFilter != null && !ourFilter.filterName.equalsIgnoreCase("Default"))
            setTitle("Display Results Dialog: " + ourFilter.filterName);

        // Must exist before setupJTableResultsList runs, because that method attaches it to both
        // selection models.
        selectionListener = new SelectionListener(jTableResultsList);

        setupJTableResultsList();

        jTableResultsList.setRowSelectionAllowed(true);
        jTableResultsList.setColumnSelectionAllowed(false);

        jTableResultsList.getTableHeader().setReorderingAllowed(true);

        // Tracks column drags so that the header's mouse-release handler can undo any drag that
        // moves the hidden ID column.
        jTableResultsList.getColumnModel().addColumnModelListener(new  TableColumnModelListener()
        {
            /** Record the original and new positions of a moved column
             *
             * @param e Event indicating new column position
             */

            public void columnMarginChanged(ChangeEvent e) { }

            public void columnAdded(TableColumnModelEvent e) { }

            public void columnRemoved(TableColumnModelEvent e) { }

            public void columnSelectionChanged(ListSelectionEvent e) { }

            public void columnMoved(TableColumnModelEvent e)
            {
                // Only the first step of a drag is recorded as the origin. Later steps update just
                // the destination.
                if (columnValue == -1)
                    columnValue = e.getFromIndex();
                columnNewValue = e.getToIndex();
            }
        }

        );

        jTableResultsList.getTableHeader().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Undo any move involving the Unique ID column
                if (columnValue != -1)
                {
                    // A drag that starts or ends at the ID column is reversed. For example,
                    // dragging Description from 1 to 7 records 1 and 7, and moveColumn(7, 1)
                    // restores both positions.
                    if (columnValue == UID_COLUMN || columnNewValue == UID_COLUMN)
                        jTableResultsList.moveColumn(columnNewValue, columnValue);
                }
                // Cleared after every release, so the next drag records a fresh origin.
                columnValue = -1;
                columnNewValue = -1;
            }
        }

        );

        // Hide the Unique ID column
        TableColumnModel tcm = jTableResultsList.getColumnModel();

        TableColumn tc = tcm.getColumn(UID_COLUMN);

        // Zero width only hides the column. It stays in both the model and the column model, so
        // getValueAt can still read the ID.
        tc.setMinWidth(0);
        tc.setMaxWidth(0);
        tc.setWidth(0);

        // Row sorting is set up only when MoreCommands.noSubscriptionPresent returns false for
        // this option name.
        if (!MoreCommands.noSubscriptionPresent("Automatic Column Sorting in Display Results",false))
        {
            jTableResultsList.setAutoCreateRowSorter(true);

            ArrayList <RowSorter.SortKey > list = new ArrayList<>();

            // Once a sorter exists, row numbers are view indices. isRowSelected and getValueAt
            // both take view indices, so the ID read for a selected row still belongs to that row.
            DefaultRowSorter sorter = ((DefaultRowSorter)jTableResultsList.getRowSorter());

            // New rows added by later rebuilds are re-sorted automatically, without another sort
            // call.
            sorter.setSortsOnUpdates(true);

            // The Date column holds Strings, so this sort is a text sort. It is descending when
            // the reverse-order find preference is set.
            list.add(new RowSorter.SortKey (DATE_COLUMN,Prefs.getBoolean(Prefs.b_findUsesReverseOrder) ? SortOrder.DESCENDING : SortOrder.ASCENDING));

            sorter.setSortKeys(list);

            sorter.sort();
        }

        jTableResultsList.setFont(Prefs.getFont(Prefs.f_dialogFont));           // Whatever user has selected

        // Always disable these buttons if table is empty

        if (AdvancedFindDialog.numberOfFoundItems == 0)
        {
            // With nothing found, these buttons are disabled. The Select All and Select None
            // handlers compute their interval end as the found count minus one.
            jButtonGoTo.setEnabled(false);
            jButtonEdit.setEnabled(false);
            jButtonChange.setEnabled(false);
            jButtonExport.setEnabled(false);
            jButtonEventAttributes.setEnabled(false);
            jButtonShift.setEnabled(false);
            jButtonReplace.setEnabled(false);
            jButtonDelete.setEnabled(false);
            jButtonPrint.setEnabled(false);
            jButtonUpdate.setEnabled(false);
            jButtonSelectAll.setEnabled(false);
            jButtonSelectNone.setEnabled(false);
        }

        if (!PimlicalViewCode.appIsLicensed)
            jButtonEventAttributes.setEnabled(false);

        // Lets the caller open the dialog with every row already selected.
        if (AdvancedFindDialog.selectAllRecordsInAdvancedFind)
            jTableResultsList.selectAll();

    }

    /**
     * Updates the "(n)" label after any selection change. The constructor's setup attaches it to
     * both the row and the column selection models, so one click can call it twice with the same
     * result.
     */
    private class SelectionListener implements ListSelectionListener
    {
        JTable table;

        SelectionListener(JTable table)
        {
            this.table = table;
        }

        public void valueChanged(ListSelectionEvent e)
        {
            // If cell selection is enabled, both row and column change events are fired

            int selectedItems = 0;

            // Counts the selected rows by scanning every found row. The bound is
            // numberOfFoundItems, which matches the table's row count after each rebuild.
            for (int i = 0; i < AdvancedFindDialog.numberOfFoundItems; i++)
            if (jTableResultsList.isRowSelected(i))
            selectedItems++;

            jLabelItemsSelected.setText("(" + selectedItems + ")");
        }
    }

    /**
     * Rebuilds every row from AdvancedFindDialog.findArrayWithUniqueIDs in the current record
     * state. Handlers call it after any change so that dates, descriptions and deleted markers
     * show fresh values.
     */
    private void setupJTableResultsList()
    {
        DefaultTableModel tableModel = ((DefaultTableModel)jTableResultsList.getModel());

        // Clears both the placeholder row that initComponents puts in the model and any rows from
        // an earlier build.
        tableModel.setRowCount(0);

        try
        {
            jTableResultsList.getSelectionModel().removeListSelectionListener(selectionListener);

            jTableResultsList.getSelectionModel().removeListSelectionListener(selectionListener);

            jTableResultsList.getColumnModel().getSelectionModel().removeListSelectionListener(selectionListener);

            // The key listener is removed before it is added back at the end. Otherwise, each
            // rebuild would add another listener and Enter would run GoTo once per copy.
            jTableResultsList.removeKeyListener(this);
        }

        catch (Exception e) {}

        if (initialEntryToDisplayResults)
            initialEntryToDisplayResults = false;

        for (int i = 0; i < AdvancedFindDialog.numberOfFoundItems; i++)
        {
            // Passing a null date looks the record up by its ID alone.
            int dNumber = ReadWriteCalendar.getIndexFromUniqueID(AdvancedFindDialog.findArrayWithUniqueIDs[i],null);

            CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);

            DateType rDate = getEventDate(calRec);

            String dString;

            // Chooses between the fixed format and the medium date. The medium form appends ",
            // time" for timed items and "  *" for deleted records.
            if (fixDateFormatForSort)
                dString = DateType.fixedDateTimeString(rDate,false,false);
            else
            {
                dString = rDate.mediumDateString();

                if (rDate.timed)
                    dString += (", " + rDate.timeToString());

                if (calRec.deleted)
                    dString += "  *";
            }

            String fString = "";                                  // Floating
            String closeString = "";

            // Priority 10 and urgency "[" both mean not set. For example, urgency "A" with
            // priority 2 gives "<A2>". A task from the tasks database gives "[A2]", and another
            // floating item gives "(A2)".
            if (calRec.priority != 10 || !calRec.urgency.equalsIgnoreCase("["))     // Only when priority or urgency specified
            {
                fString = "<";
                closeString = ">";

                if (calRec.floating != null)
                {
                    fString = calRec.floating.fromTasksDatabase ? "[" : "(";
                    closeString = calRec.floating.fromTasksDatabase ? "]" : ")";
                }

                if (!calRec.urgency.equalsIgnoreCase("["))
                    fString += calRec.urgency;

                if (calRec.priority != 10)
                    fString += calRec.priority;

                fString += closeString;
            }

            // The location follows the bracketed part after " | ", as in "<A2> | Office", or
            // stands alone if no bracket part was built.
            if (calRec.location.length() > 0)
                if (fString.length() > 0)
                    fString += (" | " + calRec.location);
                else fString = calRec.location;

            String msTag = "";                          // Master/Subordinate tag

            // Master templates get "[M] " and records with a templateUID get "[S] ", unless the
            // preference hides these marks.
            if (!Prefs.getBoolean(Prefs.b_hideMasterSubordinateIcon))
                if (calRec.actionTags.contains("MasterTemplate"))
                    msTag = "[M] ";
                else if (calRec.templateUID != null)
                    msTag = "[S] ";

            // The order of values must match the column constants. The Boolean shows as a check
            // box in the Rpt column, and the unique ID object goes into the hidden column.
            tableModel.addRow(new Object[]{dString,
                                           msTag + calRec.description.trim(),
                                           fString,                           // maybe Priority/Urgency, Maybe Location or both
                                           calRec.groupKey,
                                           Category.getCategoryNames(calRec) + (calRec.deleted ? " [X]" : ""),
                                           calRec.note.trim(),
                                           (calRec.repeat != null),           // Repeat flag
                                           calRec.uniqueID});                                  // Invisible column, used in place of record index numbers
        }

        // Listeners are attached again only after all rows are added, so the count loop does not
        // run for each addRow.
        jTableResultsList.getSelectionModel().addListSelectionListener(selectionListener);

        jTableResultsList.getColumnModel().getSelectionModel().addListSelectionListener(selectionListener);

        jTableResultsList.addKeyListener(this);

        jTableResultsList.setRowSelectionAllowed(true);
        jTableResultsList.setColumnSelectionAllowed(false);

        jLabelItemsSelected.setText("(" + AdvancedFindDialog.numberOfFoundItems + ")");

        lastRowClicked = -1;
    }

    /** Gets the single event date of the item. For repeating items, it is the Next Repeat
     * date and time; for non-repeating items it is the Start Date and Start Time of the item.
     *
     * @param calRec the item from which to extract the date
     * @return the Start Date and Time of the item for non-repeating, or the
     *         Next Repeat date and time for repeating items
     */

    public static DateType getEventDate(CALrec calRec)
    {
        // Chooses the date shown and sorted for a row. Only repeating items, and only with the
        // instance-date preference, get their next occurrence.
        DateType rDate;

        if (calRec.repeat != null && Prefs.getBoolean(Prefs.b_showInstanceDates))
        {
            // Display instances with the dates of the current instance

            rDate = DateType.getDateRightNow();

            // When calRecNextRepeat returns false, the repeat's end date with the item's own time
            // and locale is used instead, or 31 Dec 2099 if there is no end.
            if (!CalendarRecord.calRecNextRepeat(calRec,rDate))
            {
                if (calRec.repeat.repeatEndDate != null)
                {
                    rDate = (DateType)calRec.repeat.repeatEndDate.clone();
                    rDate.copyTimeAndLocaleOnly(calRec.apptStartDateTime);
                }

                else
                {
                    // Set to a dummy date far into the future
                    rDate.year = 2099;
                    rDate.month = 12;
                    rDate.day = 31;
                }
            }

            else
            {
                // Use the time and locale of the item itself

                rDate.copyTimeAndLocaleOnly(calRec.apptStartDateTime);
            }

        }

        else rDate = (DateType)calRec.apptStartDateTime.clone();                // Display non-instances and all other displays with the master's dates

        return rDate;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        jButtonDone = new JButton();
        jButtonGoTo = new JButton();
        jPanel1 = new JPanel();
        jLabelSelect = new JLabel();
        jButtonSelectAll = new JButton();
        jButtonSelectNone = new JButton();
        jButtonUpdate = new JButton();
        jLabelItemsSelected = new JLabel();
        jButtonChange = new JButton();
        jButtonExport = new JButton();
        jButtonShift = new JButton();
        jButtonDelete = new JButton();
        jButtonPrint = new JButton();
        jButtonReplace = new JButton();
        jScrollPane1 = new JScrollPane();
        jTableResultsList = new JTable();
        jButtonEdit = new JButton();
        jButtonEventAttributes = new JButton();
        jButton1 = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // All button, label and column header texts come from this resource map.
        ResourceMap resourceMap = Application.getInstance(PimlicalApp.class).getContext().getResourceMap(DisplayResultsDialog.class);
        setTitle(resourceMap.getString("DisplayResults.title")); // NOI18N
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setName("DisplayResults"); // NOI18N
        // Kept fixed-size for pack. formWindowOpened makes it resizable once the window is shown.
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jButtonDone.setMnemonic('O');
        jButtonDone.setText(resourceMap.getString("jButtonDone.text")); // NOI18N
        jButtonDone.setMargin(new Insets(2, 8, 2, 8));
        jButtonDone.setName("jButtonDone"); // NOI18N
        jButtonDone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDoneActionPerformed(evt);
            }
        });

        jButtonGoTo.setMnemonic('G');
        jButtonGoTo.setText(resourceMap.getString("jButtonGoTo.text")); // NOI18N
        jButtonGoTo.setMargin(new Insets(2, 8, 2, 8));
        jButtonGoTo.setName("jButtonGoTo"); // NOI18N
        jButtonGoTo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonGoToActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setName("jPanel1"); // NOI18N

        jLabelSelect.setText(resourceMap.getString("jLabelSelect.text")); // NOI18N
        jLabelSelect.setName("jLabelSelect"); // NOI18N

        jButtonSelectAll.setMnemonic('A');
        jButtonSelectAll.setText(resourceMap.getString("jButtonSelectAll.text")); // NOI18N
        jButtonSelectAll.setMargin(new Insets(2, 4, 2, 4));
        jButtonSelectAll.setName("jButtonSelectAll"); // NOI18N
        jButtonSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSelectAllActionPerformed(evt);
            }
        });

        jButtonSelectNone.setMnemonic('N');
        jButtonSelectNone.setText(resourceMap.getString("jButtonSelectNone.text")); // NOI18N
        jButtonSelectNone.setMargin(new Insets(2, 4, 2, 4));
        jButtonSelectNone.setName("jButtonSelectNone"); // NOI18N
        jButtonSelectNone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSelectNoneActionPerformed(evt);
            }
        });

        jButtonUpdate.setMnemonic('U');
        jButtonUpdate.setText(resourceMap.getString("jButtonUpdate.text")); // NOI18N
        jButtonUpdate.setToolTipText(resourceMap.getString("jButtonUpdate.toolTipText")); // NOI18N
        jButtonUpdate.setMargin(new Insets(2, 4, 2, 4));
        jButtonUpdate.setName("jButtonUpdate"); // NOI18N
        jButtonUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonUpdateActionPerformed(evt);
            }
        });

        jLabelItemsSelected.setText(resourceMap.getString("jLabelItemsSelected.text")); // NOI18N
        jLabelItemsSelected.setName("jLabelItemsSelected"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jButtonUpdate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonSelectAll)
                        .add(6, 6, 6)
                        .add(jButtonSelectNone))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabelSelect)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jLabelItemsSelected)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabelSelect)
                    .add(jLabelItemsSelected))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButtonUpdate)
                    .add(jButtonSelectAll)
                    .add(jButtonSelectNone))
                .addContainerGap())
        );

        jButtonChange.setMnemonic('C');
        jButtonChange.setText(resourceMap.getString("jButtonChange.text")); // NOI18N
        jButtonChange.setToolTipText(resourceMap.getString("jButtonChange.toolTipText")); // NOI18N
        jButtonChange.setMargin(new Insets(2, 8, 2, 8));
        jButtonChange.setName("jButtonChange"); // NOI18N
        jButtonChange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonChangeActionPerformed(evt);
            }
        });

        jButtonExport.setMnemonic('X');
        jButtonExport.setText(resourceMap.getString("jButtonExport.text")); // NOI18N
        jButtonExport.setToolTipText(resourceMap.getString("jButtonExport.toolTipText")); // NOI18N
        jButtonExport.setMargin(new Insets(2, 8, 2, 8));
        jButtonExport.setName("jButtonExport"); // NOI18N
        jButtonExport.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                jButtonExportMouseReleased(evt);
            }
        });
        jButtonExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExportActionPerformed(evt);
            }
        });

        jButtonShift.setMnemonic('S');
        jButtonShift.setText(resourceMap.getString("jButtonShift.text")); // NOI18N
        jButtonShift.setToolTipText(resourceMap.getString("jButtonShift.toolTipText")); // NOI18N
        jButtonShift.setMargin(new Insets(2, 8, 2, 8));
        jButtonShift.setName("jButtonShift"); // NOI18N
        jButtonShift.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonShiftActionPerformed(evt);
            }
        });

        jButtonDelete.setMnemonic('D');
        jButtonDelete.setText(resourceMap.getString("jButtonDelete.text")); // NOI18N
        jButtonDelete.setMargin(new Insets(2, 8, 2, 8));
        jButtonDelete.setName("jButtonDelete"); // NOI18N
        jButtonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        jButtonPrint.setText(resourceMap.getString("jButtonPrint.text")); // NOI18N
        jButtonPrint.setMargin(new Insets(2, 8, 2, 8));
        jButtonPrint.setName("jButtonPrint"); // NOI18N
        jButtonPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonPrintActionPerformed(evt);
            }
        });

        jButtonReplace.setMnemonic('R');
        jButtonReplace.setText(resourceMap.getString("jButtonReplace.text")); // NOI18N
        jButtonReplace.setMargin(new Insets(2, 8, 2, 8));
        jButtonReplace.setName("jButtonReplace"); // NOI18N
        jButtonReplace.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonReplaceActionPerformed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Starts with one all-null placeholder row, which setupJTableResultsList clears before
        // filling.
        jTableResultsList.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null, null, null}
            },
            new String [] {
                "Date/Time", "Description", "Pri/Location", "Group", "Category", "Note", "Rpt", "UID"
            }
        ) {
            // Boolean makes the Rpt column render as a check box. Object holds the unique ID
            // without converting it to text.
            Class[] types = new Class [] {
                String.class, String.class, String.class, String.class, String.class, String.class, Boolean.class, Object.class
            };
            // No cell can be edited, so clicks never start an edit, and the mouse-release handler
            // can use a second click for GoTo.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableResultsList.setName("jTableResultsList"); // NOI18N
        jTableResultsList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTableResultsListMouseClicked(evt);
            }
            public void mouseReleased(MouseEvent evt) {
                jTableResultsListMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(jTableResultsList);
        // These resource titles replace the literal header names given to the model above.
        jTableResultsList.getColumnModel().getColumn(DATE_COLUMN).setHeaderValue(resourceMap.getString("jTableResultsList.columnModel.title0")); // NOI18N
        jTableResultsList.getColumnModel().getColumn(DESCRIPTION_COLUMN).setHeaderValue(resourceMap.getString("jTableResultsList.columnModel.title1")); // NOI18N
        jTableResultsList.getColumnModel().getColumn(LOCATION_PRIORITY_COLUMN).setHeaderValue(resourceMap.getString("jTableResultsList.columnModel.title2")); // NOI18N
        jTableResultsList.getColumnModel().getColumn(GROUP_COLUMN).setHeaderValue(resourceMap.getString("jTableResultsList.columnModel.title3")); // NOI18N
        jTableResultsList.getColumnModel().getColumn(CATEGORIES_COLUMN).setHeaderValue(resourceMap.getString("jTableResultsList.columnModel.title4")); // NOI18N
        jTableResultsList.getColumnModel().getColumn(NOTE_COLUMN).setHeaderValue(resourceMap.getString("jTableResultsList.columnModel.title5")); // NOI18N
        jTableResultsList.getColumnModel().getColumn(REPEAT_COLUMN).setHeaderValue(resourceMap.getString("jTableResultsList.columnModel.title6")); // NOI18N
        jTableResultsList.getColumnModel().getColumn(UID_COLUMN).setHeaderValue(resourceMap.getString("jTableResultsList.columnModel.title7")); // NOI18N

        jButtonEdit.setMnemonic('E');
        jButtonEdit.setText(resourceMap.getString("jButtonEdit.text")); // NOI18N
        jButtonEdit.setToolTipText(resourceMap.getString("jButtonEdit.toolTipText")); // NOI18N
        jButtonEdit.setMargin(new Insets(2, 8, 2, 8));
        jButtonEdit.setName("jButtonEdit"); // NOI18N
        jButtonEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonEditActionPerformed(evt);
            }
        });

        jButtonEventAttributes.setMnemonic('I');
        jButtonEventAttributes.setText(resourceMap.getString("jButtonEventAttributes.text")); // NOI18N
        jButtonEventAttributes.setToolTipText(resourceMap.getString("jButtonEventAttributes.toolTipText")); // NOI18N
        jButtonEventAttributes.setMargin(new Insets(2, 8, 2, 8));
        jButtonEventAttributes.setName("jButtonEventAttributes"); // NOI18N
        jButtonEventAttributes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonEventAttributesActionPerformed(evt);
            }
        });

        jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
        jButton1.setMargin(new Insets(2, 8, 2, 8));
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 824, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(jButtonDone)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonGoTo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonEdit)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonChange)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonShift)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonReplace)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonPrint)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonExport)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonEventAttributes)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonDelete)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton1)
                        .addPreferredGap(LayoutStyle.RELATED, 24, Short.MAX_VALUE)
                        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.CENTER)
                    .add(jButtonDone)
                    .add(jButtonGoTo)
                    .add(jButtonEdit)
                    .add(jButtonChange)
                    .add(jButtonShift)
                    .add(jButtonReplace)
                    .add(jButtonPrint)
                    .add(jButtonExport)
                    .add(jButtonEventAttributes)
                    .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jButtonDelete)
                    .add(jButton1))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonDoneActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonDoneActionPerformed
    {//GEN-HEADEREND:event_jButtonDoneActionPerformed

        // Cleared before exit, so leaving by Done skips the tasks-table refresh.
        exitWithoutDoneButton = false;

        doExitDisplayResultsDialog();
    }//GEN-LAST:event_jButtonDoneActionPerformed

    private void jButtonSelectAllActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonSelectAllActionPerformed
    {//GEN-HEADEREND:event_jButtonSelectAllActionPerformed
        // The interval end is the count minus one, which needs at least one row. The constructor
        // disables this button when nothing was found.
        jTableResultsList.setRowSelectionInterval(0,AdvancedFindDialog.numberOfFoundItems - 1);

        jLabelItemsSelected.setText("(" + AdvancedFindDialog.numberOfFoundItems + ")");

        lastRowClicked = -1;
    }//GEN-LAST:event_jButtonSelectAllActionPerformed

    private void jButtonSelectNoneActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonSelectNoneActionPerformed
    {//GEN-HEADEREND:event_jButtonSelectNoneActionPerformed
        jTableResultsList.removeRowSelectionInterval(0,AdvancedFindDialog.numberOfFoundItems - 1);

        jLabelItemsSelected.setText("(0)");

        lastRowClicked = -1;
    }//GEN-LAST:event_jButtonSelectNoneActionPerformed

    private void jButtonGoToActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonGoToActionPerformed
    {//GEN-HEADEREND:event_jButtonGoToActionPerformed
        // Builds the selection arrays. An empty selection beeps instead of running the action.
        setupUniqueIDArray();

        if (drUniqueIDArray == null || drUniqueIDArray.length == 0)
        {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        gotoItemInList();

    }//GEN-LAST:event_jButtonGoToActionPerformed

    private void jButtonChangeActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonChangeActionPerformed
    {//GEN-HEADEREND:event_jButtonChangeActionPerformed
        setupUniqueIDArray();

        if (drUniqueIDArray == null || drUniqueIDArray.length == 0)
        {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        // After the change, the table is rebuilt so the rows show the edited values.
        doChangeFunction();
        PimlicalView.setFadeOnMainScreen(true);
        setupJTableResultsList();
    }//GEN-LAST:event_jButtonChangeActionPerformed

    private void jButtonExportActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonExportActionPerformed
    {//GEN-HEADEREND:event_jButtonExportActionPerformed
        // Only acts with Alt held, which is how the Alt+X mnemonic fires. Plain mouse clicks are
        // handled by jButtonExportMouseReleased.
        if ((evt.getModifiers() & InputEvent.ALT_MASK) == InputEvent.ALT_MASK)
        {
            setupUniqueIDArray();

            if (drUniqueIDArray == null || drUniqueIDArray.length == 0)
                Toolkit.getDefaultToolkit().beep();
            else if (doICSExportFunction())
            {
                // A finished export closes the dialog by the non-Done path.
                jTableResultsList.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

                exitWithoutDoneButton = true;
                doExitDisplayResultsDialog();
            }

            else        // If user changes items, we have to reset to initial circumstances
            {
                // A cancelled or failed export keeps the dialog open and rebuilds the rows.
                PimlicalView.setFadeOnMainScreen(true);
                setupJTableResultsList();
            }
        }
    }//GEN-LAST:event_jButtonExportActionPerformed

    private void jButtonShiftActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonShiftActionPerformed
    {//GEN-HEADEREND:event_jButtonShiftActionPerformed
        setupUniqueIDArray();

        if (drUniqueIDArray == null || drUniqueIDArray.length == 0)
        {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        doShiftFunction();
        PimlicalView.setFadeOnMainScreen(true);
        setupJTableResultsList();
    }//GEN-LAST:event_jButtonShiftActionPerformed

    private void jButtonDeleteActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonDeleteActionPerformed
    {//GEN-HEADEREND:event_jButtonDeleteActionPerformed
        setupUniqueIDArray();

        if (drUniqueIDArray == null || drUniqueIDArray.length == 0)
        {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        purgeRecordsInList();
        PimlicalView.setFadeOnMainScreen(true);
        setupJTableResultsList();
    }//GEN-LAST:event_jButtonDeleteActionPerformed


    // Set the target of the operation to only those items selected for display in the table
    // by replacing AdvancedFindDialog.findArrayWithUniqueIDs with only the selected items

    @SuppressWarnings("unchecked")
    private void jButtonUpdateActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonUpdateActionPerformed
    {//GEN-HEADEREND:event_jButtonUpdateActionPerformed
        // Narrows the found set to the selected rows. For example, 10 found with 3 selected leaves
        // 3 rows, in view order.
        UniqueIDType[] newArray = new UniqueIDType[jTableResultsList.getSelectedRowCount()];

        int selectedRows = 0;

        for (int i=0;i<AdvancedFindDialog.numberOfFoundItems;i++)
        if (jTableResultsList.isRowSelected(i))
        newArray[selectedRows++] = (UniqueIDType)jTableResultsList.getValueAt(i,UID_COLUMN);

        AdvancedFindDialog.findArrayWithUniqueIDs = newArray;
        // Every loop bounded by numberOfFoundItems now covers only the narrowed set.
        AdvancedFindDialog.numberOfFoundItems = AdvancedFindDialog.findArrayWithUniqueIDs.length;

        DefaultTableModel tableModel = ((DefaultTableModel)jTableResultsList.getModel());

        tableModel.setRowCount(0);

        setupJTableResultsList();

        lastRowClicked = -1;
    }//GEN-LAST:event_jButtonUpdateActionPerformed

    private void formWindowOpened(WindowEvent evt)//GEN-FIRST:event_formWindowOpened
    {//GEN-HEADEREND:event_formWindowOpened
        // Generated code sets the dialog non-resizable before pack. This lifts that once the
        // window is open.
        setResizable(true);
    }//GEN-LAST:event_formWindowOpened

    private void jButtonPrintActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonPrintActionPerformed
    {//GEN-HEADEREND:event_jButtonPrintActionPerformed
        setupUniqueIDArray();

        if (drUniqueIDArray == null || drUniqueIDArray.length == 0)
        {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        // The wait cursor covers the print call, which runs on the event thread.
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        PimlicalPrintResults.handlePrintResults();

        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        PimlicalView.setFadeOnMainScreen(true);
        setupJTableResultsList();

    }//GEN-LAST:event_jButtonPrintActionPerformed

    private void jButtonReplaceActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonReplaceActionPerformed
    {//GEN-HEADEREND:event_jButtonReplaceActionPerformed
        setupUniqueIDArray();

        if (drUniqueIDArray == null || drUniqueIDArray.length == 0)
        {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        ReplaceDialog.launchReplaceDialog();

        PimlicalView.setFadeOnMainScreen(true);
        setupJTableResultsList();
    }//GEN-LAST:event_jButtonReplaceActionPerformed

    private void jTableResultsListMouseClicked(MouseEvent evt)//GEN-FIRST:event_jTableResultsListMouseClicked
    {//GEN-HEADEREND:event_jTableResultsListMouseClicked
    }//GEN-LAST:event_jTableResultsListMouseClicked

    private void jButtonEditActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonEditActionPerformed
    {//GEN-HEADEREND:event_jButtonEditActionPerformed
        setupUniqueIDArray();

        if (drUniqueIDArray == null || drUniqueIDArray.length == 0)
        {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        editItemInList();

    }//GEN-LAST:event_jButtonEditActionPerformed

    private void jButtonEventAttributesActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonEventAttributesActionPerformed
    {//GEN-HEADEREND:event_jButtonEventAttributesActionPerformed
        handleDumpEventAttributes();
    }//GEN-LAST:event_jButtonEventAttributesActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        // The bottom-row button whose text comes from the resource key jButton1.text runs the
        // link-to-master action.
        linkSelectedItemsToAMaster();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jTableResultsListMouseReleased(MouseEvent evt)//GEN-FIRST:event_jTableResultsListMouseReleased
    {//GEN-HEADEREND:event_jTableResultsListMouseReleased
        handleJtableResultsMouseReleased(evt);
    }//GEN-LAST:event_jTableResultsListMouseReleased

    private void jButtonExportMouseReleased(MouseEvent evt)//GEN-FIRST:event_jButtonExportMouseReleased
    {//GEN-HEADEREND:event_jButtonExportMouseReleased
        // The selection arrays are built before either export branch, and an empty selection beeps
        // without exporting.
        setupUniqueIDArray();

        if (drUniqueIDArray == null || drUniqueIDArray.length == 0)
        {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        // With the Meta modifier held, the template export runs. Otherwise, the iCalendar export
        // runs.
        if ((evt.getModifiersEx() & MouseEvent.META_DOWN_MASK) != 0)
        {
            if (doExportFunction())
            {
                jTableResultsList.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

                exitWithoutDoneButton = true;
                doExitDisplayResultsDialog();

            }

            else                        // If user changes items, we have to reset to initial circumstances
            {
                PimlicalView.setFadeOnMainScreen(true);
                setupJTableResultsList();
            }
        }

        else if (doICSExportFunction())
        {
            jTableResultsList.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            exitWithoutDoneButton = true;
            doExitDisplayResultsDialog();
        }

        else                            // If user changes items, we have to reset to initial circumstances
        {
            PimlicalView.setFadeOnMainScreen(true);
            setupJTableResultsList();
        }
    }//GEN-LAST:event_jButtonExportMouseReleased

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Opens a modal dialog with a null filter on the event thread, and closing it exits the
        // VM. Rows come from AdvancedFindDialog's static results.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                DisplayResultsDialog dialog = new DisplayResultsDialog(new JFrame(), true, null);

                dialog.addWindowListener(new WindowAdapter()
                {
                    @Override
                    public void windowClosing(WindowEvent e)
                    {
                        System.exit(0);
                    }
                }
               );

                dialog.setVisible(true);
            }
        }

       );
    }

    /**
     * GoTo needs two releases on the same row. The first stores the row, and a second on that row
     * while it is still selected runs gotoItemInList.
     */
    private void handleJtableResultsMouseReleased(MouseEvent evt)
    {
        // Releases with Meta held are ignored, so they neither record a row nor trigger GoTo.
        if ((evt.getModifiersEx() & MouseEvent.META_DOWN_MASK) == 0)
        {
            // rowAtPoint gives -1 below the last row. isRowSelected(-1) is false, so -1 is stored
            // and the next click starts over.
            int rowClicked = jTableResultsList.rowAtPoint(evt.getPoint());

            if (jTableResultsList.isRowSelected(rowClicked) && lastRowClicked == rowClicked)
                gotoItemInList();								// Second click on the same selected row

            else lastRowClicked = rowClicked;
        } 
    }

    // Dump Event Attributes loop
    //
    private void handleDumpEventAttributes()
    {
        // Beeps and stops when no row is selected.
        if (jTableResultsList.getSelectedRowCount() == 0)
        {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        // The selected IDs and dates are set on MoreCommands before dumpEventAttributes runs. Its
        // only argument is a boolean, not a list.
        MoreCommands.uniqueIDSelectedArray = new UniqueIDType[jTableResultsList.getSelectedRowCount()];
        MoreCommands.dateSelectedArray = new DateType[jTableResultsList.getSelectedRowCount()];

        int iy = 0;

        // Fills the arrays in view-row order, scanning getRowCount rows. Every date entry is null.
        for (int i=0;i<jTableResultsList.getRowCount();i++)
        if (jTableResultsList.isRowSelected(i))
        {
            MoreCommands.uniqueIDSelectedArray[iy] = (UniqueIDType)jTableResultsList.getValueAt(i,DisplayResultsDialog.UID_COLUMN);
            MoreCommands.dateSelectedArray[iy++]   = null;
        }

        MoreCommands.dumpEventAttributes(false);
    }

    // Exit saving position
    //
    private void doExitDisplayResultsDialog()
    {
        // The tasks table is flagged for refresh only when the exit did not come through Done and
        // a tasks dialog exists.
        if (exitWithoutDoneButton)
            if (PimlicalViewCode.tasksDialog != null)
                TasksDialog.refreshTable = true;

        // The size is saved before dispose, using the same argument the constructor passed to
        // setDialogSize.
        DialogSizes.saveDialogSize(this, 3);

        dispose();
    }

    // Handle linking Display Results selected items to a Master record

    private void linkSelectedItemsToAMaster()
    {
        // First create an array of selected records

        setupUniqueIDArray();

        // An empty selection shows guidance instead of beeping.
        if (drUniqueIDArray.length == 0)
        {
            DMB.displayMsgBox("Nothing selected in Display Results. Use [All] button or Alt/A to select all items, or click individual items to select them (use CTRL/A or SHIFT/A to select multiple items)");

            return;
        }

        ArrayList <CALrec> selectedCalRecs = new ArrayList<> ();

        for (int ix=0;ix<drUniqueIDArray.length;ix++)
        {
            // The date is passed with each ID. Records whose lookup returns a negative index are
            // left out of the list.
            int dNumber = ReadWriteCalendar.getIndexFromUniqueID(drUniqueIDArray[ix],drDateArray[ix]);

            if (dNumber >= 0)
            {
                CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);

                selectedCalRecs.add(calRec);
            }
        }

        MoreCommands.handleLinkToMaster(selectedCalRecs,false);
    }

    // Edit the first selected item

    private void editItemInList()
    {
        // Blocked while AutoSync is running with calendar or tasks among its options.
        if (MoreCommands.autoSyncActive && (Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase().contains("calendar") || Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase().contains("tasks")))
        {
            DMB.displayMsgBox("AutoSync is Active - wait till it completes");

            return;
        }

        // getSelectedRow gives the lowest selected view row, so only that one record is edited.
        // With no selection it returns -1, and only the rebuild runs.
        int ix = jTableResultsList.getSelectedRow();

        if (ix >= 0)
        {
            UniqueIDType uid = (UniqueIDType)jTableResultsList.getValueAt(ix,UID_COLUMN);

            int dNumber = ReadWriteCalendar.getIndexFromUniqueID(uid,null);

            CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);

            PimlicalView.launchEditDialog(dNumber,0,calRec.apptStartDateTime,0,null);
        }

        // Rebuilt whether or not an edit happened, so the row shows any new values.
        PimlicalView.setFadeOnMainScreen(true);
        setupJTableResultsList();
    }

    /** Go to the item in the main display specified in DisplayResultsList, which may be a Task or an Appointment - tasks are handled differently from appointments
     */

    private void gotoItemInList()
    {
        int selectedItems = 0;

        int dNumber;

        // The filter is set up for the first selected row only. selectedItems++ == 0 is true just
        // once, while the loop still counts every selected row.
        for (int i=0;i<AdvancedFindDialog.numberOfFoundItems;i++)
            if (jTableResultsList.isRowSelected(i))
                if (selectedItems++ == 0)
                {
                    UniqueIDType uid = (UniqueIDType)jTableResultsList.getValueAt(i,DisplayResultsDialog.UID_COLUMN);

                    dNumber = ReadWriteCalendar.getIndexFromUniqueID(uid,null);

                    FilterItemsForView.setupFilterToDisplayRecord(dNumber,FilterItemsForView.currentFilter);
                }

        // With no selection, Enter or a GoTo click does nothing.
        if (selectedItems == 0)
            return;

        // If we're dealing with a task, go to just the one task in the Tasks Dialog

        dNumber = ReadWriteCalendar.getIndexFromUniqueID((UniqueIDType)jTableResultsList.getValueAt(jTableResultsList.getSelectedRow(),DisplayResultsDialog.UID_COLUMN),null);

        // getSelectedRow gives the lowest selected view row, which is the same row the loop above
        // used first.
        CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);

        // For a task record, when the tasks dialog is open, that dialog is told which ID to find
        // and is refreshed, and this dialog closes. No main-view highlighting is set up.
        if (PimlicalViewCode.tasksDialog != null && calRec.floating != null && calRec.floating.fromTasksDatabase)
        {
            TasksDialog.uniqueIDToFind = (UniqueIDType)calRec.uniqueID.clone();
            TasksDialog.refreshTable = true;

            doExitDisplayResultsDialog();
        }

        else
        {
            // Holds the record index of every selected row, so the main view can highlight all of
            // them after GoTo.
            PimlicalViewCode.pendingSelectedIndices = new int[selectedItems];

            int inx = 0;
            int di = 0;

            // Find record numbers of the selected items to highlight them on GoTo

            for (int i=0;i<AdvancedFindDialog.numberOfFoundItems;i++)
                if (jTableResultsList.isRowSelected(i))
                {
                    di = ReadWriteCalendar.getIndexFromUniqueID((UniqueIDType)jTableResultsList.getValueAt(i,DisplayResultsDialog.UID_COLUMN),null);

                    PimlicalViewCode.pendingSelectedIndices[inx++] = di;
                }

            // With the preference set, the view type and its font are forced to 1 before the
            // repaint.
            if (Prefs.getBoolean(Prefs.b_useDayViewForGoToMatch))
            {
                PimlicalView.forceSwitchToThisView = 1;

                Prefs.setObject(Prefs.i_viewType,1);

                PimlicalView.pvc.selectFontAssociatedWithView(1);
            }

            FilterItemsForView.cacheArray = null;      // Force redisplay so we're looking at the resulting list with the highlighted items

            PimlicalView.repaintMainScreen();

            PimlicalView.makeSelectedItemsNoticeable = Prefs.getBoolean(Prefs.b_useLocationRectangleOnGoTo);

            // Set before dispose. This path calls dispose directly instead of
            // doExitDisplayResultsDialog, so the dialog size is not saved here.
            exitWithoutDoneButton = true;

            this.dispose();                               // Exit without setting the [DONE] button
        }
    }

    // It seems that one has to implement all the KeyListener interface anyway

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
        // Consuming Enter keeps it from reaching the table's own Enter binding and the root pane's
        // default Done button.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            gotoItemInList();
            e.consume();
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }

    private void purgeRecordsInList()
    {
        // Stays -1 when the history preference is off, and the later check treats that value as
        // "delete without archiving".
        int totalArchivedRecords = -1;

        // The wording depends on the count: singular for one record, or "the N selected records"
        // otherwise.
        if (drUniqueIDArray.length == 1)
        {
            if (!DMB.displayQueryBoxOkCancel("Are you sure you want to delete the selected record?"))
                return;
        }

        else if (!DMB.displayQueryBoxOkCancel("Are you sure you want to delete the " + drUniqueIDArray.length + " selected records?"))
            return;

        // Count the records to be deleted

        int newArchivedRecords = 0;

        // Filled with the records to delete before writeArchiveCalendarFile is called. Records
        // whose lookup fails are skipped and not counted.
        PurgeDialog.selectedCalRecs = new ArrayList<> ();

        for (int ix=0;ix<drUniqueIDArray.length;ix++)
        {
            int dNumber = ReadWriteCalendar.getIndexFromUniqueID(drUniqueIDArray[ix],drDateArray[ix]);

            if (dNumber >= 0)
            {
                CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);

                // Build a list of all the selected records which are to be deleted

                PurgeDialog.selectedCalRecs.add(calRec);

                newArchivedRecords++;
            }
        }

        if (newArchivedRecords > 0)
        {
            // Now append these records to those in the Archive File

            if (Prefs.getBoolean(Prefs.b_putDeletedRecordsInHistoryDB))
                totalArchivedRecords = ReadWriteCalendar.writeArchiveCalendarFile();

            // Traced cases: -1 (archiving off) deletes without a message; 0 from the archive write
            // deletes nothing; a positive total deletes and then reports both counts.
            if (totalArchivedRecords == 0)
                ;
            else
            {
                // Now purge records

                for (int ix=0;ix<drUniqueIDArray.length;ix++)
                {
                    int dNumber = ReadWriteCalendar.getIndexFromUniqueID(drUniqueIDArray[ix],drDateArray[ix]);

                    if (dNumber >= 0)
                    {
                        CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);

                        // Records are marked deleted and written back, not removed from storage.
                        calRec.deleted = true;

                        ReadWriteCalendar.calPutRecord(dNumber,calRec,true);
                    }
                }

                if (totalArchivedRecords > 0)
                    DMB.displayMsgBox("Records Archived:  " + newArchivedRecords + "\r\n" + "Total Number of Records in Archive: " + " " + totalArchivedRecords,"Records Purged",1);
            }
        }

        // Selection indices and the view cache are cleared, because record contents have changed
        // under them.
        PimlicalViewCode.selectedIndices = null;

        FilterItemsForView.cacheArray = null;           // Force recalculation of Cache
    }

    /** Export to an ICalendar file
     *
     * @return A Boolean indicating whether we actually did anything
     */

    @SuppressWarnings("deprecation")
    private boolean doICSExportFunction()
    {
        // Works in two passes. Records are first written to a temporary file while the time zones
        // they use are noted. The real file then gets the header and the time-zone blocks,
        // followed by the temporary file's contents. Returns false on cancel or I/O error.
        boolean[] timezonesUsed = null;

        // Any time-zone table left from an earlier export is cleared first.
        IcalIO.iCalTimezoneLocales = null;						// Clear out any old timezone table
        IcalIO.iCalTimezoneNames   = null;

        try
        {
            File oFile = null;

            oFile = FileOpenSaveDialog.getFileToSave(Prefs.userPath,".ics");

            // Cancelling the save dialog returns false, so callers rebuild the table and keep the
            // dialog open.
            if (oFile == null)
                return false;

            jTableResultsList.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // One flag per entry of DateType.timeZoneTable. It stays null when that table is
            // empty, and every later use checks the same condition.
            if (DateType.timeZoneTable != null && DateType.timeZoneTable.length > 0)
            {
                timezonesUsed = new boolean [DateType.timeZoneTable.length];
                Arrays.fill(timezonesUsed,false);
            }

            // Since we have to scan all the records to determine how many timezones are used (to write the timezones before the export records), first write the records

            String tempFile = Prefs.userPath + FileSystemPaths.getTemporaryFilename() + ".dat";

            File icalTemporaryFile = new File(tempFile);

            // A leftover temporary file is deleted first. If deleting fails, the error is only
            // logged, and the file is then reopened by getOutputStreamWriter with false as its
            // second argument.
            if (icalTemporaryFile.exists())
                if (!icalTemporaryFile.delete())
                    ReadWriteCalendar.writeErrorFile("doICSExportFunction()","Unable to delete old temp file: " + tempFile,null);

            OutputStreamWriter ostr = ReadWriteCalendar.getOutputStreamWriter(icalTemporaryFile,false);

            // Determine whether we are handling datebk templates

            boolean handlingDateBkTemplates = Prefs.getBoolean(Prefs.b_synchronizeDateBkTemplates);

            // Note we'll be skipping any appointment on 2020 Jan 1 if we are processing Datebk items

            DateType templateDate = new DateType(2020,1,1);

            // Rebuilt from the current selection, so the arrays match the rows selected at this
            // moment.
            setupUniqueIDArray();

            for (int lx=0;lx<drUniqueIDArray.length;lx++)
            {
                // Get the record and output data from it

                int dNumber = ReadWriteCalendar.getIndexFromUniqueID(drUniqueIDArray[lx],drDateArray[lx]);

                CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);

                // With the template-sync preference on, any record on the same day as 1 Jan 2020
                // is skipped.
                if (handlingDateBkTemplates && !calRec.apptStartDateTime.onDifferentDayFrom(templateDate))
                    continue;

                // This is where we differentiate between a task (VTODO) and a VEvent item

                if (MoreCommands.noSubscriptionPresent("iCalendar Task Export",false))
                {
                    // When this subscription check is true, every record opens as VEVENT.
                    // Otherwise, task records open as VTODO.
                    ostr.write("BEGIN:VEVENT" + Prefs.EOL);
                }

                else if (calRec.floating != null && calRec.floating.fromTasksDatabase)
                {
                    // Tasks go out as VTODO's

                    ostr.write("BEGIN:VTODO" + Prefs.EOL);
                }

                else ostr.write("BEGIN:VEVENT" + Prefs.EOL);

                // Unlike DTSTAMP, no colon is written here, so the text returned by
                // vCalDateTimeString(true) must begin with the parameter or value separator.
                ostr.write("DTSTART" + calRec.apptStartDateTime.vCalDateTimeString(true) + Prefs.EOL);
                ostr.write("DTEND"   + calRec.apptEndDateTime.  vCalDateTimeString(true) + Prefs.EOL);

                if (DateType.timeZoneTable != null && DateType.timeZoneTable.length > 0)        // Sets up timezonesUsed array
                {
                    // Locale IDs -1 and -2 are not table positions and are skipped. Any other
                    // start or end locale marks its time zone for output.
                    if (calRec.apptStartDateTime.localeID != -1 && calRec.apptStartDateTime.localeID != -2)
                        timezonesUsed[calRec.apptStartDateTime.localeID] = true;

                    if (calRec.apptEndDateTime.localeID != -1 && calRec.apptEndDateTime.localeID != -2)
                        timezonesUsed[calRec.apptEndDateTime.  localeID] = true;
                }

                if (calRec.repeat != null)
                    ostr.write(GoogleCalendarIO.recurrenceRule(calRec) + Prefs.EOL);

                // DTSTAMP and CREATED use the creation date, or the current time if there is none.
                // LAST-MODIFIED falls back to the same value.
                DateType cDate = DateType.getDateTimeRightNow();

                if (calRec.creationDate != null)
                    cDate =  (DateType)calRec.creationDate.clone();

                ostr.write("DTSTAMP:" + cDate.vCalDateTimeString(false) + Prefs.EOL);

                ostr.write("UID:" + calRec.uniqueID.toString() + Prefs.EOL);

                ostr.write("CLASS:" + (calRec.secret ? "PRIVATE" : "PUBLIC") + Prefs.EOL);

                ostr.write("CREATED:"       + cDate.vCalDateTimeString(false) + Prefs.EOL);

                String noteField = calRec.note;

                // With the preference on, the property tags are put in front of the note before it
                // is escaped for DESCRIPTION.
                if (Prefs.getBoolean(Prefs.b_includeTagsInICSExport))
                    noteField = GoogleCalendarIO.createPropertyTags(calRec) + noteField;

                ostr.write("DESCRIPTION:"   +  IcalIO.processTextForICS(noteField) + Prefs.EOL);

                DateType mDate = (DateType)cDate.clone();

                if (calRec.modificationDate != null)
                    mDate =  (DateType)calRec.modificationDate.clone();

                ostr.write("LAST-MODIFIED:" + mDate.vCalDateTimeString(false) + Prefs.EOL);

                ostr.write("LOCATION:"      + IcalIO.processTextForICS(calRec.location) + Prefs.EOL);

                ostr.write("STATUS:");

                // Status codes map as 1 COMPLETED, 2 CANCELED, 3 TENTATIVE and 4 ABSENT, and any
                // other value gives CONFIRMED.
                if (calRec.status == 2)
                    ostr.write("CANCELED");
                else if (calRec.status == 1)
                    ostr.write("COMPLETED");
                else if (calRec.status == 3)
                    ostr.write("TENTATIVE");
                else if (calRec.status == 4)
                    ostr.write("ABSENT");
                else ostr.write("CONFIRMED");

                ostr.write(Prefs.EOL);

                ostr.write("SUMMARY:" + IcalIO.processTextForICS(calRec.description) + Prefs.EOL);

                // Handle Category String

                if (calRec.categories.length > 1 || calRec.categories[0] != 0)
                    ostr.write("CATEGORIES:" + Category.getCategoryNames(calRec) + Prefs.EOL);

                // Type 0 is written as TRANSPARENT and every other type as OPAQUE.
                ostr.write("TRANSP:" + ((calRec.type == 0) ? "TRANSPARENT" : "OPAQUE") + Prefs.EOL);

                if (Prefs.getBoolean(Prefs.b_useGoogleExtendedProperties))      // User Option to use Extended Properties
                {
                    String extendedProperties = GoogleCalendarIO.createPropertyTags(calRec);

                    if (extendedProperties.length() > 0)
                        ostr.write("X-Pimlico-Props:" + IcalIO.processTextForICS(extendedProperties) + Prefs.EOL);
                }

                // Write alarm records

                if (calRec.primaryAlarm != null)
                {
                    // Each non-null alarm becomes its own VALARM with a DISPLAY action, the item's
                    // summary text, and a TRIGGER duration from alarmDurationString.
                    ostr.write("BEGIN:VALARM" + Prefs.EOL);
                    ostr.write("ACTION:DISPLAY" + Prefs.EOL);
                    ostr.write("DESCRIPTION:" + IcalIO.processTextForICS(calRec.description) + Prefs.EOL);

                    // The primary alarm's TRIGGER is written from the offset primaryAlarm holds.
                    ostr.write("TRIGGER:" + alarmDurationString(calRec.primaryAlarm) + Prefs.EOL);

                    ostr.write("END:VALARM" + Prefs.EOL);
                }

                // Calculate and write secondary alarm indications

                if (calRec.secondaryAlarm != null)
                {
                    // The same VALARM block is repeated for the secondary through fifth alarms,
                    // each one only when it is set.
                    ostr.write("BEGIN:VALARM" + Prefs.EOL);
                    ostr.write("ACTION:DISPLAY" + Prefs.EOL);
                    ostr.write("DESCRIPTION:" + IcalIO.processTextForICS(calRec.description) + Prefs.EOL);
                    ostr.write("TRIGGER:" + alarmDurationString(calRec.secondaryAlarm) + Prefs.EOL);
                    ostr.write("END:VALARM" + Prefs.EOL);
                }

                if (calRec.thirdAlarm != null)
                {
                    ostr.write("BEGIN:VALARM" + Prefs.EOL);
                    ostr.write("ACTION:DISPLAY" + Prefs.EOL);
                    ostr.write("DESCRIPTION:" + IcalIO.processTextForICS(calRec.description) + Prefs.EOL);
                    ostr.write("TRIGGER:" + alarmDurationString(calRec.thirdAlarm) + Prefs.EOL);
                    ostr.write("END:VALARM" + Prefs.EOL);
                }

                if (calRec.fourthAlarm != null)
                {
                    ostr.write("BEGIN:VALARM" + Prefs.EOL);
                    ostr.write("ACTION:DISPLAY" + Prefs.EOL);
                    ostr.write("DESCRIPTION:" + IcalIO.processTextForICS(calRec.description) + Prefs.EOL);
                    ostr.write("TRIGGER:" + alarmDurationString(calRec.fourthAlarm) + Prefs.EOL);
                    ostr.write("END:VALARM" + Prefs.EOL);
                }

                if (calRec.fifthAlarm != null)
                {
                    ostr.write("BEGIN:VALARM" + Prefs.EOL);
                    ostr.write("ACTION:DISPLAY" + Prefs.EOL);
                    ostr.write("DESCRIPTION:" + IcalIO.processTextForICS(calRec.description) + Prefs.EOL);
                    ostr.write("TRIGGER:" + alarmDurationString(calRec.fifthAlarm) + Prefs.EOL);
                    ostr.write("END:VALARM" + Prefs.EOL);
                }

                // Due date for tasks

                if (calRec.floating != null && calRec.floating.fromTasksDatabase && calRec.floating.dueDate != null)
                    ostr.write("DUE" + calRec.floating.dueDate.vCalDateTimeString(true) + Prefs.EOL);

                // Handle MeetingType attendee information here

                if (calRec.meeting != null && calRec.meeting.attendeeEmail != null && calRec.meeting.attendeeEmail.length > 0)
                    for (int ix=0;ix<calRec.meeting.attendeeEmail.length;ix++)
                    {
                        // Builds the parameters for one attendee line, and then the name and the
                        // MAILTO value are appended.
                        String attendeeInfo = "";

                        if (calRec.meeting.attendeeRole[ix] != null && calRec.meeting.attendeeRole[ix].equalsIgnoreCase(MeetingType.attendeeRoleStrings[MeetingType.ROLE_OPT_PARTICIPANT]))
                            attendeeInfo = ";ROLE=CHAIR";
                        else attendeeInfo = ";ROLE=REQ-PARTICIPANT";

                        if (calRec.meeting.attendeeStatus[ix] != null && calRec.meeting.attendeeStatus[ix].equalsIgnoreCase(MeetingType.attendeeStatusStrings[MeetingType.STATUS_ACCEPTED]))
                            attendeeInfo += ";PARTSTART=ACCEPTED";

                        else if (calRec.meeting.attendeeStatus[ix] != null && calRec.meeting.attendeeStatus[ix].equalsIgnoreCase(MeetingType.attendeeStatusStrings[MeetingType.STATUS_DECLINED]))
                            attendeeInfo += ";PARTSTART=DECLINED";

                        else if (calRec.meeting.attendeeStatus[ix] != null && calRec.meeting.attendeeStatus[ix].equalsIgnoreCase(MeetingType.attendeeStatusStrings[MeetingType.STATUS_TENTATIVE]))
                            attendeeInfo += ";PARTSTART=NEEDS-ACTION";

                        else if (calRec.meeting.attendeeStatus[ix] != null && calRec.meeting.attendeeStatus[ix].equalsIgnoreCase(MeetingType.attendeeStatusStrings[MeetingType.STATUS_DELEGATED]))
                            attendeeInfo += ";PARTSTART=TENTATIVE";

                        // The name and email are appended to the role and status built above.
                        if (calRec.meeting.attendeeName[ix] != null && calRec.meeting.attendeeName[ix].length() > 0)

                            attendeeInfo += ";CN=" + calRec.meeting.attendeeName[ix];

                        // The email goes after ":MAILTO:", so the written line is ATTENDEE plus
                        // the parameters, then the mail value.
                        if (calRec.meeting.attendeeEmail[ix] != null && calRec.meeting.attendeeEmail[ix].length() > 0)

                            attendeeInfo += ":MAILTO:" + calRec.meeting.attendeeEmail[ix];

                        ostr.write("ATTENDEE" + attendeeInfo + Prefs.EOL);
                    }          // End of Attendee Processing

                // Each item is closed, and a blank line is written after it. Task records get
                // END:VTODO and all others get END:VEVENT.
                if (calRec.floating != null && calRec.floating.fromTasksDatabase)
                    ostr.write("END:VTODO" + Prefs.EOL + Prefs.EOL);

                else ostr.write("END:VEVENT" + Prefs.EOL + Prefs.EOL);
            }

            // The temporary file is closed before it is read back below.
            ostr.flush();
            ostr.close();

            // Now write the real output file

            ostr = ReadWriteCalendar.getOutputStreamWriter(oFile,false);

            // The calendar name is the output file name up to its first dot. For example,
            // "team.cal.ics" gives "team".
            String calendarName = oFile.getName();

            if (calendarName.contains("."))
                calendarName = calendarName.substring(0,calendarName.indexOf("."));

            String calendarTimeZone = DateType.getTimeZoneID();

            String calendarDescription = "(This Calendar was exported with " + PimlicalAboutBox.pimlicalVersion() + " Export ICS function)";

            ostr.write("BEGIN:VCALENDAR" + Prefs.EOL);
            ostr.write(PIMLICAL_PRODUCT_ID + Prefs.EOL);
            ostr.write(ICALENDAR_VERSION + Prefs.EOL);
            ostr.write(CALSCALE + Prefs.EOL);
            ostr.write(METHOD + Prefs.EOL);

            ostr.write(X_WR_CALNAME + calendarName + Prefs.EOL);
            ostr.write(X_WR_TIMEZONE + calendarTimeZone + Prefs.EOL);
            ostr.write(X_WR_CALDESC + calendarDescription + Prefs.EOL);

            // Here we use the timezonesUsed array generated while writing the event data to figure out which timezones need to be specified

            if (DateType.timeZoneTable != null && DateType.timeZoneTable.length > 0)
            {
                String tzString = "";

                // The home time zone is always marked, so its block is written even when no record
                // uses it.
                timezonesUsed[DateType.homeLocaleID] = true;                            // The home timezone is always specified

                for (int ix=0;ix<timezonesUsed.length;ix++)
                    if (timezonesUsed[ix])
                        tzString += GoogleCalendarIO.calendarTimeZoneSpecification(ix);

                ostr.write(tzString);
            }

            ostr.write(Prefs.EOL);

            // Copies the temporary file line by line, ending each line with Prefs.EOL.
            BufferedReader in = new BufferedReader(ReadWriteCalendar.getInputStreamReader(icalTemporaryFile));

            while (in.ready())
            {
                ostr.write(in.readLine());
                ostr.write(Prefs.EOL);
            }

            in.close();

            ostr.write(Prefs.EOL);

            ostr.write("END:VCALENDAR" + Prefs.EOL);

            ostr.close();

            return true;
        }

        catch (IOException ex)
        {
            // Any I/O error is shown and logged, and false is returned, so the caller rebuilds the
            // table.
            DMB.displayMsgBox(null,ex.getMessage(),"File I/O Error",0);		// All IOException subclasses get handled here
            ReadWriteCalendar.writeErrorFile("doICSExportFunction()","File I/O or Other Error:\n" + ex.getMessage(),ex );
            return false;
        }
    }

    /**
     * Turns signed seconds into an iCalendar duration. For example, -5400 gives "-P0DT1H30M0S",
     * 86400 gives "P1D" and 0 gives "P0D". Days are always written, and the time part appears only
     * when some part is nonzero.
     */
    private static String alarmDurationString(Integer timeInSeconds)
    {
        String aString = "";

        int seconds = timeInSeconds;

        if (seconds < 0)
        {
            seconds = -seconds;
            aString = "-";
        }

        aString += "P";

        int days = seconds/86400;
        int hours = (seconds - (days*86400))/3600;
        int minutes = (seconds - ((days*86400) + (hours*3600)))/60;
        // The seconds left after whole days and hours, taken modulo 60. For example, 3725 gives 5.
        int secs = (seconds - ((days*86400) + (hours*3600)))%60;

        aString += days + "D";

        if (hours != 0 || minutes != 0 || secs != 0)
        {
            aString += "T" + hours + "H";

            aString += minutes + "M";
            aString += secs + "S";
        }

        return aString;
    }

    /** Export the selected items using an Export Template file
     *
     * @return whether we actually did any exporting
     */

    @SuppressWarnings("deprecation")
    private boolean doExportFunction()
    {
        // The template's first line must be the ExportTemplate tag. Later lines are script blocks,
        // option tags, or body text. For each selected record, the method adds up durations and
        // costs and expands the body. Then it writes any duration and cost totals, and finally the
        // postscript.
        try
        {
            File iFile = FileOpenSaveDialog.getFileToOpen(Prefs.userPath,".txt","Open Export Template File");

            if (iFile == null)
                return false;

            long totalOfDurations = 0;

            String displayDurations = "";
            String displayCosts = "";
            String addedCosts = "";
            String sumOfCosts = "";

            int costPerHour = 0;
            String costPerHourString = "";

            int totalCost = 0;

            String preScript = "";
            String postScript = "";

            String exportTemplate = "";

            String outputFileString = "";

            int alignRight = 0;

            int recordsProcessed = 0;

            // Fetched before the template is checked. getInvoiceNumber advances the stored counter
            // on every call.
            String invoiceNumber = getInvoiceNumber();

            long fileSize = iFile.length();

            // File.length counts bytes, so the limit is 60000 bytes.
            if (fileSize > 60000)
            {
                DMB.displayMsgBox(null,"Export Template files must be less than 60000 characters","Export Template File Size Error",0);
                return false;
            }

            BufferedReader in = null;

            in = new BufferedReader(ReadWriteCalendar.getInputStreamReader(iFile));

            String lineBuf;

            // An empty file fails the ready check and is rejected in the same way as a wrong first
            // line.
            if (!in.ready()  || !(lineBuf = in.readLine()).equalsIgnoreCase(EXPORT_TEMPLATE_TAG))
            {
                DMB.displayMsgBox(null,"The file '" + iFile.getPath() + "' is not properly formatted as an Export Template (missing " + EXPORT_TEMPLATE_TAG + " as first line in file).","Invalid Export Template",0);

                in.close();

                return false;
            }

            // Option tags are matched with contains, ignoring case, so any body line holding such
            // a tag anywhere is taken as an option and never output.
            while (in.ready())
            {
                lineBuf = in.readLine();

                if (lineBuf.equalsIgnoreCase(START_PRESCRIPT_TAG))                                                                     // Output concatenated body of text
                {
                    while (in.ready())
                    {
                        lineBuf = in.readLine();

                        if (lineBuf.equalsIgnoreCase(END_PRESCRIPT_TAG))
                            break;

                        if (lineBuf.contains(INVOICE_TAG_1))
                            lineBuf = Prefs.replaceAllOccurrences(lineBuf,INVOICE_TAG_1,invoiceNumber);
                        else if (lineBuf.contains(INVOICE_TAG_2))
                            lineBuf = Prefs.replaceAllOccurrences(lineBuf,INVOICE_TAG_2,invoiceNumber);

                        lineBuf = (Prefs.replaceAllOccurrences(lineBuf,DATE_TAG_1,DateType.getDateRightNow().mediumDateString()));
                        lineBuf = (Prefs.replaceAllOccurrences(lineBuf,DATE_TAG_2,DateType.getDateRightNow().mediumDateString()));

                        lineBuf = (Prefs.replaceAllOccurrences(lineBuf,TIME_TAG_1,DateType.getDateTimeRightNow().timeToString()));
                        lineBuf = (Prefs.replaceAllOccurrences(lineBuf,TIME_TAG_2,DateType.getDateTimeRightNow().timeToString()));

                        // In script blocks, <EOL> becomes "\n" directly. Script lines are also
                        // joined with Prefs.EOL.
                        lineBuf = (Prefs.replaceAllOccurrences(lineBuf,EOL_TAG,"\n"));

                        preScript += lineBuf + Prefs.EOL;
                    }

                    continue;
                }

                if (lineBuf.equalsIgnoreCase(START_POSTSCRIPT_TAG))                                                                     // Output concatenated body of text
                {
                    while (in.ready())
                    {
                        lineBuf = in.readLine();

                        if (lineBuf.equalsIgnoreCase(END_POSTSCRIPT_TAG))
                            break;

                        if (lineBuf.contains(INVOICE_TAG_1))
                            lineBuf = Prefs.replaceAllOccurrences(lineBuf,INVOICE_TAG_1,invoiceNumber);
                        else if (lineBuf.contains(INVOICE_TAG_2))
                            lineBuf = Prefs.replaceAllOccurrences(lineBuf,INVOICE_TAG_2,invoiceNumber);

                        lineBuf = (Prefs.replaceAllOccurrences(lineBuf,DATE_TAG_1,DateType.getDateRightNow().mediumDateString()));
                        lineBuf = (Prefs.replaceAllOccurrences(lineBuf,DATE_TAG_2,DateType.getDateRightNow().mediumDateString()));

                        lineBuf = (Prefs.replaceAllOccurrences(lineBuf,TIME_TAG_1,DateType.getDateTimeRightNow().timeToString()));
                        lineBuf = (Prefs.replaceAllOccurrences(lineBuf,TIME_TAG_2,DateType.getDateTimeRightNow().timeToString()));

                        lineBuf = (Prefs.replaceAllOccurrences(lineBuf,EOL_TAG,"\n"));

                        postScript += lineBuf + Prefs.EOL;
                    }

                    continue;
                }

                if (lineBuf.toLowerCase().contains(DISPLAY_DURATIONS_TAG.toLowerCase()))
                {
                    // The prefix is found in the lower-cased line, but the substring is taken from
                    // the original line, so the prefix keeps its case.
                    String tag =  lineBuf.substring(lineBuf.toLowerCase().indexOf(DISPLAY_DURATIONS_TAG.toLowerCase()) + DISPLAY_DURATIONS_TAG.length());               // Skip prefix
                    displayDurations =  tag.substring(0,tag.length() - 1);                 //  Eliminate terminal ']'

                    displayDurations = (Prefs.replaceAllOccurrences(displayDurations,EOL_TAG,"\n"));                                                // Replace the End of Line tags with a real newline

                    continue;
                }

                if (lineBuf.toLowerCase().contains(DISPLAY_COSTS_TAG.toLowerCase()))
                {
                    String tag =  lineBuf.substring(lineBuf.toLowerCase().indexOf(DISPLAY_COSTS_TAG.toLowerCase()) + DISPLAY_COSTS_TAG.length());               // Skip prefix
                    displayCosts =  tag.substring(0,tag.length() - 1);                 //  Eliminate terminal ']'

                    displayCosts = (Prefs.replaceAllOccurrences(displayCosts,EOL_TAG,"\n"));                                                          // Replace the End of Line tags with a real newline

                    continue;
                }

                if (lineBuf.toLowerCase().contains(ADDED_COSTS_TAG.toLowerCase()))
                {
                    String tag =  lineBuf.substring(lineBuf.toLowerCase().indexOf(ADDED_COSTS_TAG.toLowerCase()) + ADDED_COSTS_TAG.length());                            // Skip prefix
                    addedCosts =  tag.substring(0,tag.length() - 1);                 //  Eliminate terminal ']'

                    addedCosts = (Prefs.replaceAllOccurrences(addedCosts,EOL_TAG,"\n"));                                                          // Replace the End of Line tags with a real newline

                    continue;
                }

                if (lineBuf.toLowerCase().contains(SUM_OF_COSTS_TAG.toLowerCase()))
                {
                    String tag =  lineBuf.substring(lineBuf.toLowerCase().indexOf(SUM_OF_COSTS_TAG.toLowerCase()) + SUM_OF_COSTS_TAG.length());                                    // Skip prefix
                    sumOfCosts =  tag.substring(0,tag.length() - 1);                 //  Eliminate terminal ']'

                    sumOfCosts = (Prefs.replaceAllOccurrences(sumOfCosts,EOL_TAG,"\n"));                                                          // Replace the End of Line tags with a real newline

                    continue;
                }

                if (lineBuf.toLowerCase().contains(ALIGN_RIGHT_TAG.toLowerCase()))
                {
                    String tag =  lineBuf.substring(lineBuf.toLowerCase().indexOf(ALIGN_RIGHT_TAG.toLowerCase()) + ALIGN_RIGHT_TAG.length());                  // Skip prefix
                    // The text after the colon, closing bracket included, is given to
                    // Prefs.readInteger as the alignment width.
                    alignRight = Prefs.readInteger(tag);

                    continue;
                }

                if (lineBuf.toLowerCase().contains(COST_PER_HOUR_TAG.toLowerCase()))
                {
                    costPerHourString = lineBuf.substring(lineBuf.toLowerCase().indexOf(COST_PER_HOUR_TAG.toLowerCase()) + COST_PER_HOUR_TAG.length());

                    costPerHourString  = costPerHourString.substring(0,costPerHourString.length() - 1);                 //  Eliminate terminal ']'

                    // Only digits are kept, so "129.50" becomes 12950 in minor units; the decimal
                    // places are recovered later from costPerHourString. No digits give 0.
                    costPerHour = parseDigits(costPerHourString);

                    continue;
                }

                if (lineBuf.toLowerCase().contains(OUTPUT_FILE_TAG.toLowerCase()))
                {
                    outputFileString =  lineBuf.substring(lineBuf.toLowerCase().indexOf(OUTPUT_FILE_TAG.toLowerCase()) + OUTPUT_FILE_TAG.length());               // Skip prefix
                    outputFileString  = outputFileString.substring(0,outputFileString.length() - 1);  //  Eliminate terminal ']'

                    // Only the unescaped <invoice> form is replaced in the output path.
                    if (outputFileString.contains(INVOICE_TAG_1))
                        outputFileString = Prefs.replaceAllOccurrences(outputFileString,INVOICE_TAG_1,invoiceNumber);

                    continue;
                }

                // Every other line is body text, kept with Prefs.EOL after it.
                exportTemplate += lineBuf + Prefs.EOL;
            }

            // The BELL character marks explicit line ends. The expansion loop below never copies
            // raw "\n" or "\r", so template line breaks disappear, and only places where <EOL>
            // stood become Prefs.EOL.
            String crlf = String.valueOf((char)7);

            exportTemplate = (Prefs.replaceAllOccurrences(exportTemplate,EOL_TAG,crlf));              // Replace the End of Line tags with the BELL character which we won't see
            // Only "<EOL>" and "<eol>" are replaced, so mixed case such as "<Eol>" stays as text.
            exportTemplate = (Prefs.replaceAllOccurrences(exportTemplate,EOL_TAG.toLowerCase(),crlf));

            in.close();

            File oFile;

            // A path from the OutputFile tag is used as given, with no save dialog.
            if (outputFileString.length() > 0)
                oFile = new File(outputFileString);
            else oFile = FileOpenSaveDialog.getFileToSave(Prefs.userPath,".txt;*.htm;*.html");

            if (oFile == null)
                return false;                     // Return indication that event did not happen

            // Paths are compared ignoring case, so picking the template itself as the output is
            // refused.
            if (oFile.getPath().equalsIgnoreCase(iFile.getPath()))
            {
                DMB.displayMsgBox(null,"The output file name you picked is the same as the Export Template which you definitely do NOT want to overwrite! Create a different, unique name to export the file to","Invalid Filename",0);
                return false;
            }

            OutputStreamWriter ostr = ReadWriteCalendar.getOutputStreamWriter(oFile,false);

            // Now process the template substitutions which need to be made

            setupUniqueIDArray();

            // The prescript is written once, before any record.
            ostr.write(preScript);

            for (int ix=0;ix<drUniqueIDArray.length;ix++)
            {
                // Get the record and output data from it

                int dNumber = ReadWriteCalendar.getIndexFromUniqueID(drUniqueIDArray[ix],drDateArray[ix]);

                CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);

                // Reads the text after "AddTime:" up to the next comma. For example,
                // "AddTime:1:30,Add$:50" gives "1:30" for getDurationInSeconds, and a parse
                // failure adds nothing.
                int tag = calRec.actionTags.indexOf("AddTime:");          // Add Duration info

                String timeSpec = "";

                int i,j;

                boolean emptyTagFound = false;

                if (tag >= 0)
                {
                    i = tag + "AddTime:".length();

                    j = calRec.actionTags.indexOf(",",i);

                    try
                    {
                        if (j == -1)
                            timeSpec = calRec.actionTags.substring(i);
                        else timeSpec = calRec.actionTags.substring(i,j);

                        if (timeSpec.length() > 0)
                            totalOfDurations += DateType.getDurationInSeconds(timeSpec);
                    }

                    catch (Exception ex) { }

                    // "AddTime:" followed directly by a comma or the end of the tags marks the tag
                    // as empty. That suppresses the timed-span step below for this record.
                    if (timeSpec.length() == 0)
                        emptyTagFound = true;
                }

                // Timed items also add end minus start. A one-hour timed item with AddTime:1:30
                // therefore adds both amounts.
                if (!emptyTagFound && calRec.apptStartDateTime.timed)
                    totalOfDurations += (calRec.apptEndDateTime.getSecondsFromDateType() - calRec.apptStartDateTime.getSecondsFromDateType());

                // Costs are read only when an "Add$:" tag exists. Its digits alone are kept, so
                // "50.12" gives 5012.
                tag = calRec.actionTags.indexOf("Add$:");

                if (tag >= 0)
                {
                    int thisCost = 0;

                    i = tag + "Add$:".length();

                    j = calRec.actionTags.indexOf(",",i);

                    int p;

                    try
                    {
                        if (j == -1)
                            thisCost += Integer.parseInt(stripNonDigits(calRec.actionTags.substring(i)));    // Example: "AddTime: 1:23, Add$: 50.12"

                        else thisCost += Integer.parseInt(stripNonDigits(calRec.actionTags.substring(i,j)));
                    }

                    catch (Exception ex) { }

                    // If an ActionTag is not found, look in Title and Note for a dollar value

                    if (thisCost == 0)
                    {
                        // When the tag gives 0, the digits after the currency character in the
                        // description are used, or else in the note. All later digits join, so
                        // with "$" and ".", "$45 for 2" gives 452, then 45200.
                        p  = calRec.description.indexOf(Prefs.getString(Prefs.s_currencyCharacter));

                        if (p >= 0)
                        {
                            // A currency character with no digits after it gives a cost of 0.
                            thisCost =  parseDigits(calRec.description.substring(p + 1));

                            // With no delimiter after the currency character, the amount is taken
                            // as whole units. For example, "$45" gives 4500, while "$45.50" gives
                            // 4550.
                            if (p >= calRec.description.length() || calRec.description.substring(p + 1).indexOf(Prefs.getString(Prefs.s_currencyDelimiter)) < 0)
                                thisCost *= 100;
                        }

                        else
                        {
                            p  = calRec.note.indexOf(Prefs.getString(Prefs.s_currencyCharacter));

                            if (p >= 0)
                            {
                                thisCost =  parseDigits(calRec.note.substring(p + 1));

                                if (p >= calRec.note.length() || calRec.note.substring(p + 1).indexOf(Prefs.getString(Prefs.s_currencyDelimiter)) < 0)
                                    thisCost *= 100;
                            }
                        }
                    }

                    totalCost += thisCost;
                }

                // Walks the body one character at a time for each record. recordsProcessed counts
                // records even when conditional fields skip lines.
                int cp = 0;

                recordsProcessed++;

                while (cp < exportTemplate.length())
                {
                    if (exportTemplate.charAt(cp) == '[')
                    {
                        // A "[" without a later "]" stops the export. ix is pushed past the end so
                        // the outer loop ends too, and the file is still closed with its totals.
                        int endb = exportTemplate.indexOf(']',cp + 1);

                        if (endb < 0)
                        {
                            DMB.displayMsgBox(null,"Syntax Error in export Template (Missing close bracket on field specification) at:\nCharacter position: " + cp,"Export Template Syntax Error",0);
                            ix = drUniqueIDArray.length+1;
                            break;
                        }

                        String fieldString = exportTemplate.substring(cp + 1,endb);        // Field string without the brackets

                        // Conditional fields: skip the rest of the line when the condition excludes this item

                        if (exportTemplate.charAt(cp + 1) == '~' || (exportTemplate.charAt(cp + 1) == 'i' || exportTemplate.charAt(cp + 1) == 'I') && (exportTemplate.charAt(cp + 2) == 'f'  ||  exportTemplate.charAt(cp + 2) == 'F'))
                        {
                            if (TemplateDrawing.skippingThisCalendarItem(calRec,fieldString))
                            {
                                cp = exportTemplate.indexOf(Prefs.EOL,cp);

                                // With no later line end, the rest of the body is skipped for this
                                // record.
                                if (cp == -1)
                                    break;

                                continue;
                            }

                            else
                            {
                                cp = endb + 1;

                                continue;
                            }
                        }

                        // A field is written as name,length,justify,format. For example,
                        // "[description,20,>]" right-aligns within 20 characters. The defaults are
                        // length 0, meaning no padding, "<", and format 1.
                        StringTokenizer st = new StringTokenizer(fieldString,",");

                        String calRecField = st.nextToken();

                        int fieldLength = 0;

                        if (st.hasMoreTokens())
                            fieldLength = Prefs.readInteger(st.nextToken());

                        String justify = "<";

                        if (st.hasMoreTokens())
                            justify = st.nextToken();

                        int format = 1;

                        if (st.hasMoreTokens())
                            format = Prefs.readInteger(st.nextToken());

                        // The length must not be negative, and justify must be <, >, = or |. "|"
                        // passes this check, but getAndFormatString only truncates it and never
                        // pads.
                        if (fieldLength < 0 || !justify.equalsIgnoreCase("<") && !justify.equalsIgnoreCase(">") && !justify.equalsIgnoreCase("=") && !justify.equalsIgnoreCase("|"))
                        {
                            DMB.displayMsgBox(null,"Syntax Error in export Template (Bad field specification) at:\nCharacter position: " + cp + ". Field: " + fieldString,"Export Template Syntax Error",0);
                            ix = drUniqueIDArray.length+1;
                            break;
                        }

                        String tString = getAndFormatString(calRec,calRecField,fieldLength,format,justify);

                        ostr.write(tString);

                        // Set to the "]", so the cp++ at the loop's end moves past it.
                        cp = endb;
                    }

                    else if (exportTemplate.charAt(cp) == '\\')
                    {
                        // A backslash writes the next character literally. For example, "\["
                        // outputs "[" instead of starting a field.
                        cp++;

                        ostr.write(exportTemplate.charAt(cp));
                    }

                    else if (exportTemplate.charAt(cp) == (char)7)
                        ostr.write(Prefs.EOL);

                    else if (exportTemplate.charAt(cp) != '\n' && exportTemplate.charAt(cp) != '\r')
                        ostr.write(exportTemplate.charAt(cp));

                    cp++;
                }
            }

            // Durations print as hours and minutes. For example, 5400 seconds with letters "h" and
            // "m" gives "1h 30m", and 2700 gives "0h 45m". A total under a minute prints only the
            // prefix.
            if (displayDurations.length() > 0)
            {
                String value = displayDurations;

                int durationHours   = (int)(totalOfDurations/3600);
                int durationMinutes = (int)(totalOfDurations%3600)/60;

                if (durationHours > 0 || durationMinutes > 0)
                    value += durationHours + Prefs.getString(Prefs.s_letterForHour);

                if (durationMinutes > 0)
                    value += " " + durationMinutes + Prefs.getString(Prefs.s_letterForMinute);

                if (alignRight > 0)
                    value = MiscUtilities.alignMiddleIn(alignRight,value);

                ostr.write(value);
            }

            int decimalPlaces = 2;
            int divisor = 100;

            long durationCost = 0;

            // The number of decimal places is taken from the CostPerHour text after the currency
            // delimiter. "129.50" gives 2 places and a divisor of 100; with no CostPerHour tag the
            // added costs, read in hundredths, keep 2 places.
            if (costPerHourString.length() > 0)
            {
                // Counts the characters after the delimiter. For example, "129.50" with "." gives
                // 2 places and a divisor of 100. Without a delimiter, indexOf is -1, so "130"
                // gives 3 places and a divisor of 1000.
                decimalPlaces = costPerHourString.length() - (costPerHourString.indexOf(Prefs.getString(Prefs.s_currencyDelimiter)) + 1);
                divisor = 1;

                for (int ix=0;ix<decimalPlaces;ix++)
                    divisor *= 10;
            }

            if (displayCosts.length() > 0)
            {
                // Value is Dollars.Cents - We have to know how many decimal places to leave in the final result and do the computation in integers

                durationCost = (totalOfDurations * costPerHour)/3600;        // Value is in dollars and cents

                // Left-pads the remainder to the full number of decimal places. For example, 19405
                // gives "5", which becomes "05".
                String fractional = "" + durationCost % divisor;

                int leadingZeros = decimalPlaces - fractional.length();

                for (int ix=0;ix<leadingZeros;ix++)
                    fractional = "0" + fractional;

                // Formats with the default locale's integer format, which adds the locale's
                // grouping separators.
                String integerPart = NumberFormat.getIntegerInstance().format(durationCost / divisor);           // Generates commas every 3 places from right

                String value = displayCosts + integerPart + Prefs.getString(Prefs.s_currencyDelimiter) + fractional;

                if (alignRight > 0)
                    value = MiscUtilities.alignMiddleIn(alignRight,value);

                ostr.write(value);
            }

            if (addedCosts.length() > 0)
            {
                // Added costs use the same divisor. With 2 decimals, Add$:50.12 prints 50.12. With
                // 3 decimals from CostPerHour, 5012 prints as "5.012".
                String fractional = "" + totalCost % divisor;

                int leadingZeros = decimalPlaces - fractional.length();

                for (int ix=0;ix<leadingZeros;ix++)
                    fractional = "0" + fractional;

                String integerPart = NumberFormat.getIntegerInstance().format(totalCost / divisor);           // Generates commas every 3 places from right

                String value = addedCosts + integerPart + Prefs.getString(Prefs.s_currencyDelimiter) + fractional;

                if (alignRight > 0)
                    value = MiscUtilities.alignMiddleIn(alignRight,value);

                ostr.write(value);
            }

            if (sumOfCosts.length() > 0)
            {
                // The sum is taken in the same units. For example, 19425 + 9512 = 28937 prints as
                // "289.37".
                long sumOfAllCosts = durationCost + totalCost;

                String fractional = "" + (sumOfAllCosts) % divisor;

                int leadingZeros = decimalPlaces - fractional.length();

                for (int ix=0;ix<leadingZeros;ix++)
                    fractional = "0" + fractional;

                String integerPart = NumberFormat.getIntegerInstance().format((sumOfAllCosts ) / divisor);           // Generates commas every 3 places from right

                String value = sumOfCosts + integerPart + Prefs.getString(Prefs.s_currencyDelimiter) + fractional;

                if (alignRight > 0)
                    value = MiscUtilities.alignMiddleIn(alignRight,value);

                ostr.write(value);
            }

            ostr.write(postScript);

            ostr.close();

            // The count reports every selected record walked, including those whose conditional
            // lines were skipped.
            DMB.displayMsgBox("File Export Complete using Template:\n" + iFile.getName() + Prefs.EOL + "Number of Records Processed: " + recordsProcessed,"Export Complete",1);

            return true;
        }

        catch (IOException ex)
        {
            // Errors are only shown here. This export, unlike the iCalendar one, does not write
            // the error file.
            DMB.displayMsgBox(null,ex.getMessage(),"File I/O Error",0);		// All IOException subclasses get handled here
            return false;
        }
    }

    // This method substitutes components from a CALrec for the strings that might occur whenever a field is encountered while processing an export template

    private String getAndFormatString(CALrec calRec,  String calField, int flen, int format, String just)
    {
        // Maps the field name, ignoring case, to text from the record. Then it truncates the text
        // to the length or pads it by the justify code. Its result is written as-is, so any
        // newlines it contains reach the output file.
        String fString = "";

        if (calField.equalsIgnoreCase("apptStartDate"))
            fString  = TemplateDrawing.formatCalendarDateString(calRec,calRec.apptStartDateTime,format);

        else if (calField.equalsIgnoreCase("apptStartTime"))
            fString  = TemplateDrawing.formatTimeString(calRec,calRec.apptStartDateTime,format);

        else if (calField.equalsIgnoreCase("adjustedApptStartDate"))
            fString = TemplateDrawing.formatCalendarDateString(calRec,calRec.adjustedApptStartDateTime,format);

        else if (calField.equalsIgnoreCase("adjustedApptStartTime"))
            fString = TemplateDrawing.formatTimeString(calRec,calRec.adjustedApptStartDateTime,format);

        else if (calField.equalsIgnoreCase("apptEndDate"))
            fString  = TemplateDrawing.formatCalendarDateString(calRec,calRec.apptEndDateTime,format);

        else if (calField.equalsIgnoreCase("apptEndTime"))
            fString  = TemplateDrawing.formatTimeString(calRec,calRec.apptEndDateTime,format);

        else if (calField.equalsIgnoreCase("adjustedApptEndDate"))
            fString = TemplateDrawing.formatCalendarDateString(calRec,calRec.adjustedApptEndDateTime,format);

        else if (calField.equalsIgnoreCase("adjustedApptEndTime"))
            fString = TemplateDrawing.formatTimeString(calRec,calRec.adjustedApptEndDateTime,format);

        else if (calField.equalsIgnoreCase("primaryAlarm"))
            fString = DateType.daysHoursMinutesString(calRec.primaryAlarm,true);

        else if (calField.equalsIgnoreCase("secondaryAlarm"))
            fString = DateType.daysHoursMinutesString(calRec.secondaryAlarm,true);

        else if (calField.equalsIgnoreCase("repeat"))
        {
            // A repeating item's description also depends on how many days the end falls after the
            // start.
            if (calRec.repeat == null)
                fString = "(No Repeat)";
            else fString = RepeatDialog.getRepeatString(calRec,calRec.repeat,calRec.apptEndDateTime.getNumberOfDaysAfter(calRec.apptStartDateTime));
        }

        else if (calField.equalsIgnoreCase("description"))
            fString = calRec.description;

        else if (calField.equalsIgnoreCase("note"))
            fString = calRec.note;

        else if (calField.equalsIgnoreCase("location"))
            fString = calRec.location;

        else if (calField.equalsIgnoreCase("groupkey"))
            fString = calRec.groupKey;

        else if (calField.equalsIgnoreCase("status"))
            fString = CALrec.statusStrings[calRec.status];

        else if (calField.equalsIgnoreCase("type"))
            fString = CALrec.typeStrings[calRec.type];

        else if (calField.equalsIgnoreCase("apptType"))
            fString = calRec.floating != null ? "Float" : "Appt";

        else if (calField.equalsIgnoreCase("FloatingDueDate"))
        {
            if (calRec.floating != null && calRec.floating.dueDate != null)
                fString = TemplateDrawing.formatCalendarDateString(calRec,calRec.floating.dueDate,format);
        }

        else if (calField.equalsIgnoreCase("Categories"))
            fString = Category.getCategoryNames(calRec);

        else if (calField.equalsIgnoreCase("advance"))
            fString =  DateType.daysHoursMinutesString(calRec.advance.advanceSeconds,true);

        else if (calField.equalsIgnoreCase("customAlarm"))
            fString =  calRec.customAlarm.alarmString + (calRec.customAlarm.execute ? "(Exec)" : "(Play)");

        else if (calField.equalsIgnoreCase("forecolor"))
            fString =  getColorString(calRec.foreColor);

        else if (calField.equalsIgnoreCase("backColor"))
            fString =  getColorString(calRec.backColor);

        else if (calField.equalsIgnoreCase("priority"))
        {
            // Priority 10 and urgency "[" both print as a single space, so fixed-width columns
            // keep their alignment.
            if (calRec.priority == 10)
                fString = " ";
            else fString = ""  + calRec.priority;
        }

        else if (calField.equalsIgnoreCase("urgency"))
        {
            if (calRec.urgency.equalsIgnoreCase("["))
                fString = " ";
            else fString = "" + calRec.urgency;
        }

        else if (calField.equalsIgnoreCase("private"))
            fString =  calRec.secret ? "private" : "public";

        else if (calField.equalsIgnoreCase("custom1"))
            fString =  calRec.customFields[0];

        else if (calField.equalsIgnoreCase("custom2"))
            fString =  calRec.customFields[1];

        else if (calField.equalsIgnoreCase("custom3"))
            fString =  calRec.customFields[2];

        else if (calField.equalsIgnoreCase("custom4"))
            fString =  calRec.customFields[3];

        else if (calField.equalsIgnoreCase("actionTags"))
            fString =  calRec.actionTags;

        else if (calField.equalsIgnoreCase("creationDate"))
            fString = TemplateDrawing.formatCalendarDateString(calRec,calRec.creationDate,format);

        else if (calField.equalsIgnoreCase("creator"))
            fString = calRec.creator;

        else if (calField.equalsIgnoreCase("modificationDate"))
        {
            if (calRec.modificationDate != null)
                fString = TemplateDrawing.formatCalendarDateString(calRec,calRec.modificationDate,format);
        }

        else if (calField.equalsIgnoreCase("modifier"))
            fString = calRec.modifier;

        else if (calField.equalsIgnoreCase("dirtyFlag"))
            fString = calRec.dirtyFlag ? "*" : " ";

        else if (calField.equalsIgnoreCase("deleted"))
            fString = calRec.deleted ? "X" : " ";

        else if (calField.equalsIgnoreCase("Meeting"))
        {
            try
            {
                // Builds one "name, email, role, status" line per attendee, joined by "\n". Any
                // exception, such as a null meeting or a short array, replaces the text with a
                // warning.
                for (int ix=0;ix<calRec.meeting.attendeeName.length;ix++)
                {
                    if (fString.length() > 0)
                        fString += "\n";

                    fString += (calRec.meeting.attendeeName[ix] + ", " +
                                calRec.meeting.attendeeEmail[ix] + ", " +
                                calRec.meeting.attendeeRole[ix]  + ", " +
                                calRec.meeting.attendeeStatus[ix]);
                }
            }

            catch(Exception e)
            {
                fString = "Meeting improperly formatted";
            }
        }

        else if (calField.equalsIgnoreCase("duration"))
        {
            fString = DateType.daysHoursMinutesDifferenceString(calRec.apptStartDateTime,calRec.apptEndDateTime,false);
        }

        else
        {
            // An unknown field name shows a message every time it is reached, which means once per
            // record, and adds nothing to the output.
            DMB.displayMsgBox(null,"Syntax Error in export Template (Undefined field specification): '" + calField + "'","Export Template Syntax Error",0);
            fString = "";
        }

        // Fixed length fields are truncated or padded with blanks to the specified length

        if (flen > 0 && fString.length() > flen)
            fString = fString.substring(0,flen);

        else if (fString.length() < flen)
        {
            // Pads to the length. For example, "Lunch" in 10 with "=" gets 2 spaces on the left
            // and 3 on the right.
            int spaces = flen - fString.length();

            if (just.equalsIgnoreCase("<"))          // Pad on right
                fString += spaceString(spaces);

            else if (just.equalsIgnoreCase(">"))     // Indent
                fString = spaceString(spaces) + fString;
            else if (just.equalsIgnoreCase("="))     // Split even
            {
                int left = spaces/2;
                fString = spaceString(left) +  fString + spaceString(spaces-left);
            }
        }

        return fString;

    }

    /** Create a specified number of spaces - used to format text
     *
     * @param count the number of spaces required
     * @return the String of that many spaces
     */

    private static String spaceString(int count)
    {
        String sp = "";

        for (int ix=0;ix<count;ix++)
            sp += " ";

        return sp;
    }

    /** Create a string representing a color
     *
     * @param col the color
     * @return the String format for the color
     */

    private static String getColorString(Color col)
    {
        // Red, Green and Blue

        return "" + col.getRGB();
    }

    //----------------------------------------------------------------------

    //                      CHANGE SELECTED ITEMS

    //----------------------------------------------------------------------

    private JDialog advanceTimePicker;

    /** Shift Selected Items
     */

    private void doShiftFunction()
    {
        // The shift is measured from this moment: the time chosen in the picker minus now.
        DateType dateTimeString = DateType.getDateTimeRightNow();               // Reference time from which the shift is measured

        // Always true, because the field is nulled after each use, so every shift builds a fresh
        // modal picker.
        if (advanceTimePicker == null)
        {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            advanceTimePicker = new AdvanceTimePicker(mainFrame,true,dateTimeString,false,0,false,false);
            advanceTimePicker.setLocationRelativeTo(mainFrame);
        }

        PimlicalApp.getApplication().show(advanceTimePicker);

        // The chosen time is read from the picker's static result once show returns.
        DateType tempDate = (DateType)AdvanceTimePicker.advanceDateTime.clone();

        advanceTimePicker = null;               // A new picker is created each time

        // Cancelling the picker leaves every record unchanged.
        if (!AdvanceTimePicker.exitWithOKButton)
            return;

        // For example, picking exactly two days ahead gives 172800 seconds. Negative values shift
        // items earlier.
        int secondsToShiftBy = (int)(tempDate.getSecondsFromDateType() - dateTimeString.getSecondsFromDateType());

        // Step through list, finding each record

        for (int ix=0;ix<drUniqueIDArray.length;ix++)
        {
            int dNumber = ReadWriteCalendar.getIndexFromUniqueID(drUniqueIDArray[ix],drDateArray[ix]);

            CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);

            // Shift apptStartDateTime and apptEndDateTime - this can be positive or negative

            DateType originalDate = (DateType)calRec.apptStartDateTime.clone();

            // Start and end move by the same amount, so every item keeps its duration.
            calRec.apptStartDateTime.adjustDateBySeconds(secondsToShiftBy);
            calRec.apptEndDateTime.adjustDateBySeconds(secondsToShiftBy);

            if (calRec.floating != null && calRec.floating.dueDate != null)
                calRec.floating.dueDate.adjustDateBySeconds(secondsToShiftBy);

            if (calRec.repeat != null)
            {
                // A repeat's end date moves with the item. The repeat specification is then
                // checked against the original start.
                if (calRec.repeat.repeatEndDate != null)
                    calRec.repeat.repeatEndDate.adjustDateBySeconds(secondsToShiftBy);

                CalendarRecord.checkForUpdatingRepeatSpecification(calRec,originalDate,true);
            }

            // Each record is stored before its audit entry records the old and new start.
            ReadWriteCalendar.calPutRecord(dNumber,calRec,true);

            CalendarRecord.updateAuditTrail(calRec,"ApptStartDateTime",originalDate.dateAndTimeString(),calRec.apptStartDateTime.dateAndTimeString());
        }

        // GLOBAL DATA MUST BE RESET after any change is made like this

        FilterItemsForView.cacheArray = null;         // Force re-building of the cacheArray
        PimlicalViewCode.selectedIndices = null;
    }

    /** Bring up EditDialog to allow info to be changed on all the selected items in the List
     */

    @SuppressWarnings("deprecation")
    private void doChangeFunction()
    {
        if (MoreCommands.autoSyncActive && (Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase().contains("calendar") || Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase().contains("tasks")))
        {
            DMB.displayMsgBox("AutoSync is Active - wait till it completes");

            return;
        }

        // The record edited here carries sentinel values meaning "unchanged": dates on 1 Jan 1901,
        // "(Preserve Original)" texts, priority 11 and urgency "NOT_SET". After the edit, each
        // field of the result is compared against these.
        CALrec dummyRecord = new CALrec();

        dummyRecord.apptStartDateTime = new DateType(1901,1,1);                // Choose a really unlikely date which would never be applied to a real change

        dummyRecord.apptEndDateTime   = new DateType(1901,1,1);

        dummyRecord.description   = "(Preserve Original)";
        dummyRecord.note 		  = "(Preserve Original)";
        dummyRecord.location 	  = "(Preserve Original)";
        dummyRecord.shortDescription = "(Preserve Original)";
        dummyRecord.groupKey 	  = "(Preserve Original)";
        dummyRecord.imagePath 	  = "(Preserve Original)";
        dummyRecord.customAlarm	  = new CustomAlarmType();
        dummyRecord.customAlarm.alarmString = "(Preserve Original)";

        dummyRecord.customFields = new String[4];

        for (int ix=0;ix<4;ix++)
            dummyRecord.customFields[ix] = "(Preserve Original)";

        dummyRecord.priority = 11;              // Magic number meaning don't change anything
        dummyRecord.urgency  = "NOT_SET";

        // If, among the items selected, some are tasks while others are not, you DON'T get to change
        // the category assignments since they wouldn't be applied properly to both.

        boolean taskSeen = false;
        boolean apptSeen = false;

        // Scans the selection for tasks and appointments. Categories change only when every found
        // record is of a single kind.
        for (int index=0;index<drUniqueIDArray.length;index++)
        {
            int dNumber = ReadWriteCalendar.getIndexFromUniqueID(drUniqueIDArray[index],drDateArray[index]);

            if (dNumber != -1)
            {
                CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);

                if (calRec.floating != null && calRec.floating.fromTasksDatabase)
                    taskSeen = true;
                else apptSeen = true;
            }
        }

        if (apptSeen && taskSeen)
            DMB.displayMsgBox(null,"Warning: you have a mix of both appointments and tasks - any change you attempt to make to the category settings will be ignored since they are different","Mixed Items",2);

        // When only tasks are selected, the dummy record is made a task, with databaseID 1.
        if (taskSeen && !apptSeen)
        {
            dummyRecord.floating = new FloatType();
            dummyRecord.floating.fromTasksDatabase = true;
            dummyRecord.databaseID = 1;
        }

        // The dummy needs a unique ID before it is inserted into the cache.
        CalendarRecord.createUniqueID(dummyRecord);

        CALrec saveRec = ReadWriteCalendar.copyCalendarRecord(dummyRecord);           // Now save this - note that if user cancels, we don't do anything, so no worries about restoring

        // Inserted only so that EditDialog can edit it by index. It is removed afterwards, whether
        // the edit is confirmed or cancelled.
        int recordNumber = ReadWriteCalendar.insertRecordIntoCache(dummyRecord);

        boolean okButtonStruck = PimlicalView.launchEditDialog(recordNumber,0,dummyRecord.apptStartDateTime,0,null);

        // On cancel, the else branch at the end removes the temporary record and nothing is
        // applied.
        if (okButtonStruck)
        {
            // We have to re-get the record number of EditDialog in case the database changed

            recordNumber = EditDialog.detailsRecordNumber;

            // The edited values are copied before the temporary record is removed from the cache.
            CALrec calRec = ReadWriteCalendar.calGetRecord(recordNumber);
            CALrec updatedChangeRecord = ReadWriteCalendar.copyCalendarRecord(calRec);         // Remember what change was made

            ReadWriteCalendar.calRemoveRecord(recordNumber);

            // Restores the untouched sentinel record as the baseline that each edited field is
            // compared with.
            dummyRecord = ReadWriteCalendar.copyCalendarRecord(saveRec);
            saveRec = null;

            // Now step through the selected records applying each change as dictated by updatedChangeRecord

            for (int index=0;index<drUniqueIDArray.length;index++)
            {
                int dNumber = ReadWriteCalendar.getIndexFromUniqueID(drUniqueIDArray[index],drDateArray[index]);

                calRec = ReadWriteCalendar.calGetRecord(dNumber);
                CALrec calRecOriginal = ReadWriteCalendar.copyCalendarRecord(calRec);

                DateType originalDate = (DateType)calRec.apptStartDateTime.clone();

                // Each record keeps its own length when only a start or an end time is given.
                int duration = (int)(calRec.apptEndDateTime.getSecondsFromDateType() - calRec.apptStartDateTime.getSecondsFromDateType());

                // If both start and end differ from the sentinel by whole days, only the date
                // changed, so each record keeps its own times. Otherwise, the new start time
                // applies, and end is start plus the record's duration. For example, a one-hour
                // item moved to 10:00 ends at 11:00.
                if (dummyRecord.apptStartDateTime.compareDateTimeWith(updatedChangeRecord.apptStartDateTime) != 0)
                    if ((dummyRecord.apptStartDateTime.getSecondsFromDateType() - updatedChangeRecord.apptStartDateTime.getSecondsFromDateType()) % 86400L == 0 &&
                            (dummyRecord.apptEndDateTime.getSecondsFromDateType()   - updatedChangeRecord.apptEndDateTime.getSecondsFromDateType()) % 86400L == 0)
                    {
                        // Just the date is being changed so only copy the datestamp
                        calRec.apptStartDateTime.copyDateOnly(updatedChangeRecord.apptStartDateTime);
                        calRec.apptEndDateTime.copyDateOnly(updatedChangeRecord.apptEndDateTime);
                    }

                    else                     // Time is being changed, keep the original duration
                    {
                        calRec.apptStartDateTime = (DateType)updatedChangeRecord.apptStartDateTime.clone();
                        calRec.apptEndDateTime   = (DateType)updatedChangeRecord.apptStartDateTime.clone();
                        calRec.apptEndDateTime.adjustDateBySeconds(duration);
                    }

                else if (dummyRecord.apptEndDateTime.compareDateTimeWith(updatedChangeRecord.apptEndDateTime) != 0)
                {
                    // If only the end changed, the start is derived by subtracting the record's
                    // duration from the new end.
                    if ((dummyRecord.apptEndDateTime.getSecondsFromDateType() - updatedChangeRecord.apptEndDateTime.getSecondsFromDateType()) % 86400 == 0)
                        calRec.apptEndDateTime.copyDateOnly(updatedChangeRecord.apptEndDateTime);

                    else calRec.apptEndDateTime = (DateType)updatedChangeRecord.apptEndDateTime.clone();

                    calRec.apptStartDateTime = (DateType)calRec.apptEndDateTime.clone();
                    calRec.apptStartDateTime.adjustDateBySeconds(-duration);
                }

                if (dummyRecord.apptStartDateTime.localeID != updatedChangeRecord.apptStartDateTime.localeID)
                    calRec.apptStartDateTime.localeID = updatedChangeRecord.apptStartDateTime.localeID;

                if (dummyRecord.apptEndDateTime.localeID != updatedChangeRecord.apptEndDateTime.localeID)
                    calRec.apptEndDateTime.localeID = updatedChangeRecord.apptEndDateTime.localeID;

                // Only alarms set in the edit are copied. removeAlarms then clears both the
                // primary and secondary alarms.
                if (updatedChangeRecord.primaryAlarm != null)
                    calRec.primaryAlarm = updatedChangeRecord.primaryAlarm;

                if (updatedChangeRecord.secondaryAlarm != null)
                    calRec.secondaryAlarm = updatedChangeRecord.secondaryAlarm;

                if (EditDialog.removeAlarms)
                    calRec.primaryAlarm = calRec.secondaryAlarm = null;

                // Now handle repeat specification

                if (updatedChangeRecord.repeat != null)
                {
                    calRec.repeat = (RepeatItem)updatedChangeRecord.repeat.clone();

                    if (updatedChangeRecord.repeat.repeatEndDate != null)
                        calRec.repeat.repeatEndDate = (DateType)updatedChangeRecord.repeat.repeatEndDate.clone();
                }

                // Description also needs a non-empty value. Leftover sentinel text is removed
                // first, so "<append>(Preserve Original) - done" appends " - done".
                if (!updatedChangeRecord.description.equalsIgnoreCase("(Preserve Original)") && updatedChangeRecord.description.length() > 0)
                {
                    updatedChangeRecord.description = Prefs.replaceAllOccurrences(updatedChangeRecord.description,"(Preserve Original)","");

                    if (updatedChangeRecord.description.toLowerCase().startsWith(INSERT_TAG))
                        calRec.description = updatedChangeRecord.description.substring(INSERT_TAG.length()) + calRec.description;
                    else if (updatedChangeRecord.description.toLowerCase().startsWith(APPEND_TAG))
                        calRec.description += updatedChangeRecord.description.substring(APPEND_TAG.length());

                    else calRec.description = updatedChangeRecord.description;
                }

                // Similarly handle Notes, Location and each of the Custom fields

                if (!updatedChangeRecord.note.equalsIgnoreCase("(Preserve Original)"))
                {
                    // Unlike description, an empty note is applied, which clears every selected
                    // record's note.
                    updatedChangeRecord.note = (Prefs.replaceAllOccurrences(updatedChangeRecord.note,"(Preserve Original)",""));

                    if (updatedChangeRecord.note.toLowerCase().startsWith(INSERT_TAG))
                        calRec.note = updatedChangeRecord.note.substring(INSERT_TAG.length()) + calRec.note;
                    else if (updatedChangeRecord.note.toLowerCase().startsWith(APPEND_TAG))
                        calRec.note += updatedChangeRecord.note.substring(APPEND_TAG.length());

                    else calRec.note = updatedChangeRecord.note;
                }

                if (!updatedChangeRecord.location.equalsIgnoreCase("(Preserve Original)"))
                {
                    updatedChangeRecord.location = (Prefs.replaceAllOccurrences(updatedChangeRecord.location,"(Preserve Original)",""));

                    if (updatedChangeRecord.location.toLowerCase().startsWith(INSERT_TAG))
                        calRec.location = updatedChangeRecord.location.substring(INSERT_TAG.length()) + calRec.location;
                    else if (updatedChangeRecord.location.toLowerCase().startsWith(APPEND_TAG))
                        calRec.location += updatedChangeRecord.location.substring(APPEND_TAG.length());

                    else calRec.location = updatedChangeRecord.location;
                }

                // Handle Custom Fields - each is handled individually

                if (updatedChangeRecord.customFields != null &&
                        (!updatedChangeRecord.customFields[0].equalsIgnoreCase("(Preserve Original)") ||
                         !updatedChangeRecord.customFields[1].equalsIgnoreCase("(Preserve Original)") ||
                         !updatedChangeRecord.customFields[2].equalsIgnoreCase("(Preserve Original)") ||
                         !updatedChangeRecord.customFields[3].equalsIgnoreCase("(Preserve Original)")))
                {
                    // Each of the four custom fields is handled on its own: insert, append,
                    // replace, or keep the old value.
                    String[] oldCustomFields = new String[4];

                    if (calRec.customFields != null)
                        System.arraycopy(calRec.customFields,0,oldCustomFields,0,calRec.customFields.length);

                    calRec.customFields = new String[4];

                    for (int ix=0;ix<4;ix++)
                        if (updatedChangeRecord.customFields[ix].toLowerCase().startsWith(INSERT_TAG))
                            calRec.customFields[ix] = (updatedChangeRecord.customFields[ix].substring(INSERT_TAG.length()) + (oldCustomFields[ix] == null ? "" : oldCustomFields[ix]));
                        else if (updatedChangeRecord.customFields[ix].toLowerCase().startsWith(APPEND_TAG))
                            calRec.customFields[ix] = ((oldCustomFields[ix] == null ? "" : oldCustomFields[ix]) + updatedChangeRecord.customFields[ix].substring(APPEND_TAG.length()));

                        else if (!updatedChangeRecord.customFields[ix].equalsIgnoreCase("(Preserve Original)"))
                            calRec.customFields[ix] = updatedChangeRecord.customFields[ix];

                        else calRec.customFields[ix] = oldCustomFields[ix];
                }
                else if (updatedChangeRecord.customFields == null)
                    calRec.customFields = null;

                // Status 0 and type 2 count as unchanged. forceNormal and forceBusy apply those
                // values anyway.
                if (updatedChangeRecord.status != 0 || EditDialog.forceNormal)
                    calRec.status  = EditDialog.forceNormal ? 0 : updatedChangeRecord.status;

                if (updatedChangeRecord.type != 2 || EditDialog.forceBusy)
                    calRec.type = EditDialog.forceBusy ? 2 : updatedChangeRecord.type;

                if (updatedChangeRecord.actionTags.length() > 0)
                    calRec.actionTags = updatedChangeRecord.actionTags;

                // A floating part is copied only onto records that have none. A set due date is
                // copied in every case, and forceAppt removes the floating part.
                if (updatedChangeRecord.floating != null)
                {
                    if (calRec.floating == null)
                        calRec.floating = (FloatType)updatedChangeRecord.floating.clone();

                    if (updatedChangeRecord.floating.dueDate != null)
                        calRec.floating.dueDate = (DateType)updatedChangeRecord.floating.dueDate.clone();
                }

                else if (EditDialog.forceAppt)
                    calRec.floating = null;

                if (EditDialog.removeIcons)
                    calRec.icon = null;

                else if (updatedChangeRecord.icon != null && updatedChangeRecord.icon.length > 0)
                {
                    calRec.icon = new int[updatedChangeRecord.icon.length];

                    for (int ix=0;ix<updatedChangeRecord.icon.length;ix++)
                        calRec.icon[ix] = updatedChangeRecord.icon[ix];
                }

                if (updatedChangeRecord.fontID != null)
                    calRec.fontID = updatedChangeRecord.fontID;

                // If all items are tasks or all are appointments, we can change the categories associated

                if (!apptSeen || !taskSeen)
                    if (updatedChangeRecord.categories[0] != 0 || updatedChangeRecord.categories.length > 1)
                    {
                        // Removing [5] from [3,5,7] gives [3,7]. Removing every category leaves
                        // [0].
                        if (EditDialog.removeCategory)
                        {
                            // Remove selected categories from the list

                            int[] newArray = null;

                            for (int ix = 0; ix < calRec.categories.length; ix++)
                            {
                                int catID = calRec.categories[ix];

                                for (int i = 0; i < updatedChangeRecord.categories.length; i++)
                                    if (catID == updatedChangeRecord.categories[i])
                                    {
                                        catID = -1;
                                        break;
                                    }

                                if (catID >= 0)                                  // Keep the categories not removed
                                {
                                    if (newArray == null)
                                        newArray = new int[1];
                                    else
                                    {
                                        int[] newArray2 = new int[newArray.length+1];      // Make it one bigger
                                        System.arraycopy(newArray,0,newArray2,0,newArray.length);
                                        newArray = newArray2;
                                    }

                                    newArray[newArray.length-1] = catID;
                                }
                            }

                            if (newArray == null)
                            {
                                calRec.categories = new int[1];
                                calRec.categories[0] = 0;                               // Stuff in the Null Category as the only item
                            }

                            else calRec.categories = newArray;
                        }

                        else if (!EditDialog.addCategory)
                        {
                            // Without add or remove mode, the edited list replaces the record's
                            // categories.
                            calRec.categories = new int[updatedChangeRecord.categories.length];        // Simple copy of the new list

                            System.arraycopy(updatedChangeRecord.categories,0,calRec.categories,0,updatedChangeRecord.categories.length);
                        }

                        else
                        {
                            // Add selected categories to the existing ones, making sure there are no duplicates added
                            // There is only one group category allowed

                            for (int ix=0;ix<updatedChangeRecord.categories.length;ix++)
                            {
                                // Categories already present are skipped. A new category whose
                                // name starts with "G_" takes the place of the record's existing
                                // "G_" category instead of being appended.
                                int catID = updatedChangeRecord.categories[ix];

                                for (int i=0;i<calRec.categories.length;i++)
                                {
                                    if (catID == calRec.categories[i])
                                    {
                                        catID = -1;
                                        break;
                                    }
                                }

                                if (catID >= 0)
                                {
                                    // Replace the group category with the new one

                                    String catName = Category.getCategoryName(catID);

                                    if (catName.startsWith("G_"))
                                        for (int i=0;i<calRec.categories.length;i++)
                                        {
                                            if (Category.getCategoryName(calRec.categories[i]).startsWith("G_"))             // We found a Group Category  - replace it
                                            {
                                                calRec.categories[i] = catID;
                                                catID = -1;
                                            }
                                        }

                                    if (catID >= 0)
                                    {
                                        int[] newArray = new int[calRec.categories.length + 1];
                                        System.arraycopy(calRec.categories,0,newArray,0,calRec.categories.length);
                                        calRec.categories = newArray;

                                        calRec.categories[calRec.categories.length - 1] = catID;
                                    }
                                }
                            }
                        }
                    }

                // Handle links

                if (updatedChangeRecord.link != null)
                {
                    // Only the link text is carried over to a new LinkType.
                    calRec.link =  new LinkType();
                    calRec.link.linkString = updatedChangeRecord.link.linkString;
                }

                // Handle alarm advance

                if (updatedChangeRecord.advance != null)
                    calRec.advance = (AdvanceType)updatedChangeRecord.advance.clone();

                else if (EditDialog.removeAdvance)
                    calRec.advance = null;

                // Handle Meeting changes

                if (updatedChangeRecord.meeting != null && updatedChangeRecord.meeting.attendeeName != null && updatedChangeRecord.meeting.attendeeName.length > 0)
                {
                    calRec.meeting = new MeetingType();                 // Adding meeting information ONLY, not deleting or changing

                    // Transfer each of the fields from updatedChangeRecord.meeting to meeting

                    calRec.meeting.organizer      = updatedChangeRecord.meeting.organizer;
                    calRec.meeting.organizerEmail = updatedChangeRecord.meeting.organizerEmail;

                    calRec.meeting.attendeeName   = new String[updatedChangeRecord.meeting.attendeeName.length];
                    calRec.meeting.attendeeEmail  = new String[updatedChangeRecord.meeting.attendeeName.length];
                    calRec.meeting.attendeeRole   = new String[updatedChangeRecord.meeting.attendeeName.length];
                    calRec.meeting.attendeeStatus = new String[updatedChangeRecord.meeting.attendeeName.length];

                    System.arraycopy(updatedChangeRecord.meeting.attendeeName,0,calRec.meeting.attendeeName,0,updatedChangeRecord.meeting.attendeeName.length);
                    System.arraycopy(updatedChangeRecord.meeting.attendeeEmail,0,calRec.meeting.attendeeEmail,0,updatedChangeRecord.meeting.attendeeName.length);
                    System.arraycopy(updatedChangeRecord.meeting.attendeeRole,0,calRec.meeting.attendeeRole,0,updatedChangeRecord.meeting.attendeeName.length);
                    System.arraycopy(updatedChangeRecord.meeting.attendeeStatus,0,calRec.meeting.attendeeStatus,0,updatedChangeRecord.meeting.attendeeName.length);
                }

                // Handle Custom alarm

                if (updatedChangeRecord.customAlarm != null)
                    if (!updatedChangeRecord.customAlarm.alarmString.equalsIgnoreCase("(Preserve Original)") && updatedChangeRecord.customAlarm.alarmString.length() > 0)
                        calRec.customAlarm = (CustomAlarmType)updatedChangeRecord.customAlarm.clone();

                if (updatedChangeRecord.foreColor != null)             // Like icons, we can't erase these to null - apply them only when they are specified in the changes
                    calRec.foreColor = updatedChangeRecord.foreColor;

                if (updatedChangeRecord.backColor != null)
                    calRec.backColor = updatedChangeRecord.backColor;

                // Priority 11 is the sentinel, so any other value overwrites the record's
                // priority.
                if (updatedChangeRecord.priority != 11)
                    calRec.priority = updatedChangeRecord.priority;

                if (!updatedChangeRecord.urgency.equalsIgnoreCase("NOT_SET"))
                    calRec.urgency = updatedChangeRecord.urgency;

                // The secret flag is only set by the edit. It is cleared only when forceNonSecret
                // is on.
                if (updatedChangeRecord.secret)
                    calRec.secret = true;
                else if (EditDialog.forceNonSecret)
                    calRec.secret = false;

                if (!updatedChangeRecord.shortDescription.equalsIgnoreCase("(Preserve Original)"))
                    calRec.shortDescription = updatedChangeRecord.shortDescription;

                if (!updatedChangeRecord.groupKey.equalsIgnoreCase("(Preserve Original)"))
                    calRec.groupKey = updatedChangeRecord.groupKey;

                if (!updatedChangeRecord.imagePath.equalsIgnoreCase("(Preserve Original)"))
                {
                    calRec.imagePath = updatedChangeRecord.imagePath;
                }

                // Re-checks the repeat specification against the start as it was before these
                // changes.
                CalendarRecord.checkForUpdatingRepeatSpecification(calRec,originalDate,true);

                dNumber = (MoreCommands.checkForMovingToDifferentDatabase(dNumber,calRecOriginal,calRec));          // The item may have moved between the tasks and appointments databases
                ReadWriteCalendar.calPutRecord(dNumber,calRec,true);
            }

            // GLOBAL DATA MUST BE RESET after any change is made like this

            FilterItemsForView.cacheArray = null;         // Force re-building of the cacheArray

            // Selection indices are cleared because records may have moved or changed under them.
            PimlicalViewCode.selectedIndices = null;

            PimlicalView.repaintMainScreen();
        }

        else ReadWriteCalendar.calRemoveRecord(recordNumber);

        return;
    }

    //----------------------------------------------------------------------

    // Build a global index of the currently selected items

    private void setupUniqueIDArray()
    {
        // Both arrays are sized to the selected count and filled in view-row order.
        int selectedRecords = jTableResultsList.getSelectedRowCount();

        drUniqueIDArray = new UniqueIDType[selectedRecords];
        drDateArray     = new DateType[selectedRecords];

        int iy = 0;

        for (int ix=0;ix<AdvancedFindDialog.numberOfFoundItems;ix++)
        if (jTableResultsList.isRowSelected(ix))
        {
            int dNumber = ReadWriteCalendar.getIndexFromUniqueID((UniqueIDType)jTableResultsList.getValueAt(ix,DisplayResultsDialog.UID_COLUMN),null);

            CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);

            // An ID with an empty string and zero key and extension is logged and reported, but it
            // is still added to the array.
            if ((calRec.uniqueID.uidString == null || calRec.uniqueID.uidString.length() == 0) && calRec.uniqueID.userDateTimeKey == 0 && calRec.uniqueID.extension == 0)
            {
                String errMsg = "Record has Null UniqueID: " + calRec.apptStartDateTime.fullDateAndTimeString() + ": " + calRec.description;

                ReadWriteCalendar.writeErrorFile("DisplayResultsDialog.setupUniqueIDArray()",errMsg,null);

                DMB.displayMsgBox(errMsg + "\nUse Menu | Special | Validate Unique ID's in DB to fix","Record has Null UniqueID",0);
            }

            // A repeating or multi-day record gets a null date, so its lookup uses the ID alone.
            drUniqueIDArray[iy] = (UniqueIDType)calRec.uniqueID.clone();

            // Repeating and multi-day items get no date; single-day items get their start date

            if (calRec.repeat != null || calRec.apptStartDateTime.onDifferentDayFrom(calRec.apptEndDateTime))
                drDateArray[iy] = null;
            else drDateArray[iy] = calRec.apptStartDateTime;
            iy++;
        }
    }

    private static String stripNonDigits(String str)
    {
        // Keeps only the characters 0 to 9. For example, "50.12" gives "5012", and "abc" gives "".
        String newString = "";

        for (int ix=0;ix<str.length();ix++)
            if (str.charAt(ix) >= '0' && str.charAt(ix) <='9')
                newString += str.charAt(ix);

        return newString;
    }

    // Parses the digits of the string, giving 0 when there are none to parse

    private static int parseDigits(String str)
    {
        // An empty result, or one too large for an int (more than ten digits), throws
        // NumberFormatException and gives 0.
        try
        {
            return Integer.parseInt(stripNonDigits(str));
        }

        catch (NumberFormatException ex)
        {
            return 0;
        }
    }

    // Returns the next invoice number and stores the one after it in PimlicalInvoice.txt in the user path

    private static String getInvoiceNumber()
    {
        // Starts at 1 when the file does not exist. For example, a file holding "0041" returns
        // "0041" and leaves "0042" in the file.
        int invoiceNumber = 1;

        File invoiceFile = new File(Prefs.userPath + "PimlicalInvoice.txt");

        if (invoiceFile.exists())
        {
            String fLine = ReadWriteCalendar.readStringFromFile("PimlicalInvoice.txt");

            if (fLine != null)
                invoiceNumber = Prefs.readInteger(fLine);
        }

        // Now update the existing file

        ReadWriteCalendar.writeStringToFile(String.format("%04d",++invoiceNumber),"PimlicalInvoice.txt");

        return String.format("%04d",--invoiceNumber);
    }

    public class TableHeaderMouseListener extends MouseAdapter
    {
        @Override
        public void mouseReleased(MouseEvent e)
        {
            // Undo any move involving the Date column
            if (columnValue != -1)
            {
                // Reverses a header drag that starts or ends at the Date column, using the same
                // shared origin and destination fields.
                if (columnValue == DisplayResultsDialog.DATE_COLUMN || columnNewValue == DisplayResultsDialog.DATE_COLUMN)
                    jTableResultsList.moveColumn(columnNewValue, columnValue);
            }
            columnValue = -1;
            columnNewValue = -1;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButtonChange;
    private JButton jButtonDelete;
    private JButton jButtonDone;
    private JButton jButtonEdit;
    private JButton jButtonEventAttributes;
    private JButton jButtonExport;
    private JButton jButtonGoTo;
    private JButton jButtonPrint;
    private JButton jButtonReplace;
    private JButton jButtonSelectAll;
    private JButton jButtonSelectNone;
    private JButton jButtonShift;
    private JButton jButtonUpdate;
    private JLabel jLabelItemsSelected;
    private JLabel jLabelSelect;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable jTableResultsList;
    // End of variables declaration//GEN-END:variables
}
