/*
 * Shows a dialog that lists the tasks passing a chosen task filter in a table on the left, and
 * draws the selected task's details from a screen template in a panel on the right. initTasksTable
 * is the hub: it swaps the shared FilterItemsForView filter for the task filter, runs the filter,
 * records the matching unique IDs in tasksUniqueIDArray, restores the caller's filter and then
 * fills the table model. Button, key, mouse, popup and timer handlers change records or filter
 * settings and then call initTasksTable again, passing the unique ID of the row to reselect. Table
 * rows lead back to records through tasksUniqueIDArray, whose index is stored in the description
 * column for the cell renderer. Much of the state is static and shared, so refreshTable and
 * uniqueIDToFind let other code request a rebuild that a half-second timer carries out.
 * exitTasksDialog stops the timer and resets the shared view flags, guarded so it runs once per
 * close.
 */
package MiviVio;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import GaldeVan.GeneralDeleteDialog;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.DialogSizes;
import BraviVan.DrawStringItem;
import BraviVan.EscapeHandler;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.FloatType;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.TemplateDrawing;
import BraviVan.UniqueIDType;

import TaltaDex.FileSystemPaths;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * This is the Tasks screen dialog.
*/

public class TasksDialog extends JDialog implements ActionListener, KeyListener, ComponentListener {

    /**
     * Static handle to the open dialog, set by the constructor and cleared by exitTasksDialog; its
     * bounds are used to place the child dialogs this class opens.
     */
    public static TasksDialog tasksDialogInstance;

    /**
     * Raising this flag asks for a rebuild; the timer callback polls it every 500 ms, rebuilds
     * with uniqueIDToFind selected, and then clears both fields.
     */
    public static boolean refreshTable = false;
    public static UniqueIDType uniqueIDToFind = null;

    /**
     * Built on demand for a delete confirmation and set back to null after each use, so every
     * confirmation gets a new dialog carrying the current description.
     */
    private static JDialog generalDeleteDialog;
    /**
     * The popup menu shown last; popupRightButtonList hides it before building a replacement.
     */
    private JPopupMenu jpm = null;
    /**
     * Static, so the Today/All choice carries over to the next dialog opened in the same run; it
     * only takes effect when the task filter has no date rule of its own (filterDateType 0).
     */
    public static boolean todayOnly;
    /**
     * Lower-cased search text that setFilterStrings copies into the filter's text fields; an empty
     * string means no text filter.
     */
    private static String filterString = "";
    /**
     * Pixels left after each 14-pixel user icon in the description column, and once more after the
     * last one.
     */
    private static final int ICON_RIGHT_MARGIN = 2;

    /**
     * Record drawn in the detail panel; null when no row is selected, which makes the panel paint
     * plain white and makes a delete request do nothing.
     */
    public static CALrec currentTaskRecord;
    /**
     * Index of the selected row, also used as the index into tasksUniqueIDArray; -1 means no
     * selection.
     */
    private static int currentlySelectedRow = -1;

    /**
     * Replaced on each initTasksTable call; description cells store an index into it, and handlers
     * use the selected row as an index into it to reach the record.
     */
    private static UniqueIDType[] tasksUniqueIDArray; // array holds UniqueIDs corresponding to the
    // visible rows in the tasks table.

    private static final int TASKSTABLE_STATUS_COL = 0;
    /**
     * Model column indexes, in the same order as the header built in initComponents and the cases
     * handled in handleMouseClickOnTable.
     */
    private static final int TASKSTABLE_PRIORITY_COL = 1;
    private static final int TASKSTABLE_DUEDATE_COL = 2;
    private static final int TASKSTABLE_CATEGORY_COL = 3;
    private static final int TASKSTABLE_DESCRIPTION_COL = 4;
    private static final int TASKSTABLE_GROUP_COL = 5;

    /**
     * Swing timer that fires on the event thread every 500 ms with this dialog as its listener;
     * exitTasksDialog stops it.
     */
    private static Timer secondTimer;

    /**
     * These two entries are appended after the user's configured popup commands, and
     * dispatchPopupEventOnTask compares selections against the same constants.
     */
    private static final String ADD_TO_PRIORITY_PANE = "Add to Priority Pane";
    private static final String SAVE_AS_TEMPLATE = "Save as Template";

    /**
     * Raised while code refills or reselects the combo box itself, so handleFilterComboBoxChange
     * ignores the item events those changes fire.
     */
    private static boolean ignoreFilterChange = false;
    /**
     * True when the next printable key pressed outside the filter field should begin a new filter
     * string; it goes false once that string has begun.
     */
    private static boolean readyForNewString = true;
    /**
     * Guard for exitTasksDialog: Done runs the cleanup and sets it, so the windowClosed event
     * raised by dispose returns at once instead of cleaning up twice.
     */
    private static boolean exitCheckCompleted = false;
    /**
     * Draw items built from the tasks screen template for the current record, or the single
     * "(Private)" item for a hidden record.
     */
    private static DrawStringItem[] drawStringArray;
    /**
     * One-slot holder passed to TemplateDrawing; DisplayPanel paints from slot 0 of this holder
     * rather than from drawStringArray directly.
     */
    private static DrawStringItem[][] drawStringArrayPtr;

    public TasksDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        tasksDialogInstance = this;
        // Applies the stored size for this dialog's slot; exitTasksDialog saves the size back
        // under the same key.
        DialogSizes.setDialogSize(tasksDialogInstance, 11);

        initComponents();

        // Installs Escape handling on this dialog and every child component.
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);

        // Key listeners go on the main components so arrows, Enter, Delete, Ctrl+Shift+T and typed
        // characters reach keyPressed whichever of them has focus.
        jSplitPaneTasks.addKeyListener(this);
        jTableTasks.addKeyListener(this);
        jScrollPaneTasks.addKeyListener(this);
        jPanelTasks.addKeyListener(this);
        jButtonDelete.addKeyListener(this);
        jButtonNewDated.addKeyListener(this);
        jButtonCategories.addKeyListener(this);
        jComboBoxFilters.addKeyListener(this);
        jTextFieldFilterString.addKeyListener(this);
        jButtonRemoveFilter.addKeyListener(this);
        jButtonRefresh.addKeyListener(this);
        jRadioButtonAllTasks.addKeyListener(this);
        jRadioButtonTodaysTasks.addKeyListener(this);
        // Resizes of the split pane or the detail scroll pane make componentResized rebuild the
        // template layout for the new size.
        jSplitPaneTasks.addComponentListener(this);
        jScrollPaneTasks.addComponentListener(this);

        // Assign cell renderers to the various columns

        TableColumn col = jTableTasks.getColumnModel().getColumn(0);
        // Every column uses MyTableCellRenderer, which checks the column index to decide what to
        // draw from the cell value.
        col.setCellRenderer(new MyTableCellRenderer());

        col = jTableTasks.getColumnModel().getColumn(1);
        col.setCellRenderer(new MyTableCellRenderer());

        col = jTableTasks.getColumnModel().getColumn(2);
        col.setCellRenderer(new MyTableCellRenderer());

        col = jTableTasks.getColumnModel().getColumn(3);
        col.setCellRenderer(new MyTableCellRenderer());

        col = jTableTasks.getColumnModel().getColumn(4);
        col.setCellRenderer(new MyTableCellRenderer());

        col = jTableTasks.getColumnModel().getColumn(5);
        col.setCellRenderer(new MyTableCellRenderer());

        // Runs before initFilterComboBox, while the combo still holds its placeholder items, so
        // with no saved name the lookup falls through to "Default" as getCurrentTaskFilter
        // describes; the filter's description text becomes the starting filterString.
        Filter currentTaskFilter = getCurrentTaskFilter();
        getFilterStringFromFilter(currentTaskFilter);

        // No row is selected until initTasksTable picks one.
        currentlySelectedRow = -1;

        jRadioButtonTodaysTasks.setSelected(todayOnly);
        jRadioButtonAllTasks.setSelected(!todayOnly);

        // The combo must hold the real filter names before the first table build, since
        // getCurrentTaskFilter selects among them.
        initFilterComboBox();
        initTasksTable(null);
        // The flag is set true and then flipped by hideShowSubordinateTasks, so the dialog opens
        // with subordinate tasks shown and the button reading "Hide Sub."; that call also rebuilds
        // the table a second time.
        FilterItemsForView.hideSubordinateEvents = true;
        hideShowSubordinateTasks();
        // Clearing the view cache makes the main screen filter its items again before repainting.
        FilterItemsForView.cacheArray = null;
        PimlicalView.repaintMainScreen();
        // Starts the polling timer that services refreshTable requests.
        secondTimer = new Timer(500, this);
        secondTimer.start();
        readyForNewString = true;
    }

    private void getFilterStringFromFilter(Filter currentFilter) {
        // Kept lower-case so it matches what setFilterStrings writes into the filter.
        filterString = currentFilter.descriptionFilter.toLowerCase();

        // With no saved text the field shows a prompt, while filterString stays empty, so the
        // prompt is not applied as a filter.
        if (filterString.length() == 0) {
            jTextFieldFilterString.setText("Just type to enter Filter String!");
        }
        else {
            jTextFieldFilterString.setText(filterString);
        }

        jTextFieldFilterString.revalidate();
    }

    /** This method is called from within the constructor to
     * initialize the dialog.
     */
    private void initComponents() {

        // Builds the components, wires each event to its handler method, and lays everything out
        // with GroupLayout before pack sizes the dialog.
        buttonGroup1 = new ButtonGroup();
        jSplitPaneTasks = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        jTableTasks = new JTable();
        jScrollPaneTasks = new JScrollPane();
        jPanelTasks = jPanelTasks = new DisplayPanel();
        jButtonDone = new JButton();
        jButtonNewDated = new JButton();
        jButtonEdit = new JButton();
        jButtonDelete = new JButton();
        jButtonCategories = new JButton();
        jLabel1 = new JLabel();
        jRadioButtonTodaysTasks = new JRadioButton();
        jRadioButtonAllTasks = new JRadioButton();
        jButtonEditNote = new JButton();
        jButtonNewUndated = new JButton();
        jButtonRefresh = new JButton();
        jLabel2 = new JLabel();
        jComboBoxFilters = new JComboBox<>();
        jLabelFilteredBy = new JLabel();
        jTextFieldFilterString = new JTextField();
        jButtonEnter = new JButton();
        jButtonRemoveFilter = new JButton();
        jButtonHideSubordinates = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = ((PimlicalApp)Application.getInstance(PimlicalApp.class)).getContext().getResourceMap(TasksDialog.class);
        setTitle(resourceMap.getString("TasksDialog.title")); // NOI18N
        setName("TasksDialog"); // NOI18N
        // Resizing is switched on only once the window has opened, in formWindowOpened.
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jSplitPaneTasks.setName("jSplitPaneTasks"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N
        // Preferred size of the table side of the split pane.
        jScrollPane1.setPreferredSize(new Dimension(452, 150));

        jTableTasks.setFont(resourceMap.getFont("jTableTasks.font")); // NOI18N
        // The single empty row is replaced by initTasksTable, which sets the row count to zero
        // before adding rows.
        jTableTasks.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null}
            },
            new String [] {
                "St.", "Pri.", "Due", "Category", "Description", "Group"
            }
        ) {
            // The description column is typed Integer because it holds an index into
            // tasksUniqueIDArray, not text; the due-date column holds a DateType or null.
            Class[] types = new Class [] {
                Integer.class, String.class, Object.class, String.class, Integer.class, String.class
            };
            // No cell can be edited in place; clicks are handled by the mouse listener instead.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableTasks.setName("jTableTasks"); // NOI18N
        // Single selection, as only one task at a time is current.
        jTableTasks.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableTasks.setSurrendersFocusOnKeystroke(true);
        // Column order is fixed, since the renderer and click handling go by model column index.
        jTableTasks.getTableHeader().setReorderingAllowed(false);
        // Clicks are handled on release, by handleMouseClickOnTable.
        jTableTasks.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                jTableTasksMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(jTableTasks);

        jSplitPaneTasks.setLeftComponent(jScrollPane1);

        jScrollPaneTasks.setName("jScrollPaneTasks"); // NOI18N
        // The wheel over the detail pane scrolls by a pixel count from preferences, in
        // handleScrollWheel.
        jScrollPaneTasks.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jScrollPaneTasksMouseWheelMoved(evt);
            }
        });

        jPanelTasks.setName("jPanelTasks"); // NOI18N
        // Starting size only; displayCurrentTask sets the preferred size to fit the drawn
        // template.
        jPanelTasks.setPreferredSize(new Dimension(125, 125));

        GroupLayout jPanelTasksLayout = new GroupLayout(jPanelTasks);
        jPanelTasks.setLayout(jPanelTasksLayout);
        jPanelTasksLayout.setHorizontalGroup(
            jPanelTasksLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 285, Short.MAX_VALUE)
        );
        jPanelTasksLayout.setVerticalGroup(
            jPanelTasksLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 444, Short.MAX_VALUE)
        );

        jScrollPaneTasks.setViewportView(jPanelTasks);

        jSplitPaneTasks.setRightComponent(jScrollPaneTasks);

        // Each action button forwards to a handler method; the mnemonic gives it an Alt shortcut.
        jButtonDone.setMnemonic('O');
        jButtonDone.setText(resourceMap.getString("jButtonDone.text")); // NOI18N
        jButtonDone.setMargin(new Insets(2, 8, 2, 8));
        jButtonDone.setName("jButtonDone"); // NOI18N
        jButtonDone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDoneActionPerformed(evt);
            }
        });

        jButtonNewDated.setMnemonic('N');
        jButtonNewDated.setText(resourceMap.getString("jButtonNewDated.text")); // NOI18N
        jButtonNewDated.setMargin(new Insets(2, 8, 2, 8));
        jButtonNewDated.setName("jButtonNewDated"); // NOI18N
        jButtonNewDated.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonNewDatedActionPerformed(evt);
            }
        });

        jButtonEdit.setMnemonic('E');
        jButtonEdit.setText(resourceMap.getString("jButtonEdit.text")); // NOI18N
        jButtonEdit.setMargin(new Insets(2, 8, 2, 8));
        jButtonEdit.setName("jButtonEdit"); // NOI18N
        jButtonEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonEditActionPerformed(evt);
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

        jButtonCategories.setMnemonic('C');
        jButtonCategories.setText(resourceMap.getString("jButtonCategories.text")); // NOI18N
        jButtonCategories.setMargin(new Insets(2, 8, 2, 8));
        jButtonCategories.setName("jButtonCategories"); // NOI18N
        jButtonCategories.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCategoriesActionPerformed(evt);
            }
        });

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        buttonGroup1.add(jRadioButtonTodaysTasks);
        jRadioButtonTodaysTasks.setMnemonic('Y');
        jRadioButtonTodaysTasks.setText(resourceMap.getString("jRadioButtonTodaysTasks.text")); // NOI18N
        jRadioButtonTodaysTasks.setName("jRadioButtonTodaysTasks"); // NOI18N
        // A mouse listener is added besides the action listener so a click on a disabled radio
        // button can still show why it is disabled.
        jRadioButtonTodaysTasks.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jRadioButtonTodaysTasksMouseClicked(evt);
            }
        });
        jRadioButtonTodaysTasks.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonTodaysTasksActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonAllTasks);
        jRadioButtonAllTasks.setMnemonic('A');
        jRadioButtonAllTasks.setText(resourceMap.getString("jRadioButtonAllTasks.text")); // NOI18N
        jRadioButtonAllTasks.setName("jRadioButtonAllTasks"); // NOI18N
        jRadioButtonAllTasks.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jRadioButtonAllTasksMouseClicked(evt);
            }
        });
        jRadioButtonAllTasks.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonAllTasksActionPerformed(evt);
            }
        });

        jButtonEditNote.setMnemonic('T');
        jButtonEditNote.setText(resourceMap.getString("jButtonEditNote.text")); // NOI18N
        jButtonEditNote.setMargin(new Insets(2, 8, 2, 8));
        jButtonEditNote.setName("jButtonEditNote"); // NOI18N
        jButtonEditNote.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonEditNoteActionPerformed(evt);
            }
        });

        jButtonNewUndated.setMnemonic('U');
        jButtonNewUndated.setText(resourceMap.getString("jButtonNewUndated.text")); // NOI18N
        jButtonNewUndated.setMargin(new Insets(2, 8, 2, 8));
        jButtonNewUndated.setName("jButtonNewUndated"); // NOI18N
        jButtonNewUndated.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonNewUndatedActionPerformed(evt);
            }
        });

        jButtonRefresh.setMnemonic('R');
        jButtonRefresh.setText(resourceMap.getString("jButtonRefresh.text")); // NOI18N
        jButtonRefresh.setMargin(new Insets(2, 8, 2, 8));
        jButtonRefresh.setName("jButtonRefresh"); // NOI18N
        jButtonRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRefreshActionPerformed(evt);
            }
        });

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        // Placeholder items, replaced with the real filter names by initFilterComboBox.
        jComboBoxFilters.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxFilters.setName("jComboBoxFilters"); // NOI18N
        // Item events come for both the deselected and the selected item; the handler reads the
        // current selection each time.
        jComboBoxFilters.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jComboBoxFiltersItemStateChanged(evt);
            }
        });

        jLabelFilteredBy.setFont(resourceMap.getFont("jLabelFilteredBy.font")); // NOI18N
        jLabelFilteredBy.setText(resourceMap.getString("jLabelFilteredBy.text")); // NOI18N
        // The label, text field and Enter button start disabled and read-only;
        // setFilterStringDisplay enables them when typing starts or a filter string is applied.
        jLabelFilteredBy.setEnabled(false);
        jLabelFilteredBy.setName("jLabelFilteredBy"); // NOI18N

        jTextFieldFilterString.setEditable(false);
        jTextFieldFilterString.setEnabled(false);
        jTextFieldFilterString.setName("jTextFieldFilterString"); // NOI18N
        // Releasing the mouse on the field opens the current filter string for editing.
        jTextFieldFilterString.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                jTextFieldFilterStringMouseReleased(evt);
            }
        });

        jButtonEnter.setIcon(resourceMap.getIcon("jButtonEnter.icon")); // NOI18N
        jButtonEnter.setToolTipText(resourceMap.getString("jButtonEnter.toolTipText")); // NOI18N
        jButtonEnter.setEnabled(false);
        jButtonEnter.setMargin(new Insets(2, 8, 2, 8));
        jButtonEnter.setName("jButtonEnter"); // NOI18N
        jButtonEnter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonEnterActionPerformed(evt);
            }
        });

        jButtonRemoveFilter.setMnemonic('F');
        jButtonRemoveFilter.setText(resourceMap.getString("jButtonRemoveFilter.text")); // NOI18N
        jButtonRemoveFilter.setName("jButtonRemoveFilter"); // NOI18N
        jButtonRemoveFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRemoveFilterActionPerformed(evt);
            }
        });

        jButtonHideSubordinates.setIcon(resourceMap.getIcon("jButtonHideSubordinates.icon")); // NOI18N
        jButtonHideSubordinates.setText(resourceMap.getString("jButtonHideSubordinates.text")); // NOI18N
        jButtonHideSubordinates.setMargin(new Insets(2, 6, 2, 6));
        jButtonHideSubordinates.setName("jButtonHideSubordinates"); // NOI18N
        jButtonHideSubordinates.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonHideSubordinatesActionPerformed(evt);
            }
        });

        // Top row: filter selector and filter string controls; middle: the split pane; bottom: the
        // action buttons and radio buttons.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSplitPaneTasks, GroupLayout.DEFAULT_SIZE, 746, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonDone)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonNewDated)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonNewUndated)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonCategories)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonRefresh)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jRadioButtonTodaysTasks)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jRadioButtonAllTasks)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonHideSubordinates)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
                        .addComponent(jButtonEdit)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonEditNote)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonDelete))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(18, 18, 18)
                        .addComponent(jComboBoxFilters, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabelFilteredBy)
                        .addGap(18, 18, 18)
                        .addComponent(jTextFieldFilterString, GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonEnter)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonRemoveFilter)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(jComboBoxFilters, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(jLabelFilteredBy)
                        .addComponent(jTextFieldFilterString, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonRemoveFilter)
                        .addComponent(jButtonEnter)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSplitPaneTasks, GroupLayout.DEFAULT_SIZE, 448, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jButtonDone)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jButtonDelete)
                        .addComponent(jButtonEditNote)
                        .addComponent(jButtonEdit)
                        .addComponent(jButtonHideSubordinates))
                    .addComponent(jButtonNewDated)
                    .addComponent(jButtonNewUndated)
                    .addComponent(jButtonCategories)
                    .addComponent(jButtonRefresh)
                    .addComponent(jLabel1)
                    .addComponent(jRadioButtonTodaysTasks)
                    .addComponent(jRadioButtonAllTasks))
                .addContainerGap())
        );

        // Sizes the dialog from the layout's preferred sizes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonCategoriesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCategoriesActionPerformed
        // Lets the user choose which categories the task filter shows.
        handleCategoriesButton();
}//GEN-LAST:event_jButtonCategoriesActionPerformed

    private void jButtonDoneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDoneActionPerformed
        // Cleared so this press runs the full cleanup; exitTasksDialog then sets it again, so the
        // windowClosed event from dispose returns early.
        exitCheckCompleted = false;
        handleDoneButton();
}//GEN-LAST:event_jButtonDoneActionPerformed

    private void jButtonEditActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonEditActionPerformed
        handleEditButton(false);
}//GEN-LAST:event_jButtonEditActionPerformed

    private void formWindowOpened(WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // Resizing is allowed from now on, and the exit guard is reset for this showing of the
        // dialog.
        setResizable(true);
        exitCheckCompleted = false;
}//GEN-LAST:event_formWindowOpened

    private void jRadioButtonTodaysTasksActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTodaysTasksActionPerformed
        // Today-only takes effect in initTasksTable only when the task filter has no date rule.
        todayOnly = true;
        initTasksTable(null);
}//GEN-LAST:event_jRadioButtonTodaysTasksActionPerformed

    private void jRadioButtonAllTasksActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonAllTasksActionPerformed
        todayOnly = false;
        initTasksTable(null);
}//GEN-LAST:event_jRadioButtonAllTasksActionPerformed

    private void jButtonEditNoteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonEditNoteActionPerformed
        handleEditButton(true);
}//GEN-LAST:event_jButtonEditNoteActionPerformed

    private void jButtonNewDatedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonNewDatedActionPerformed
        // true asks for a task with a due date; the Undated button passes false.
        createNewTask(true);
}//GEN-LAST:event_jButtonNewDatedActionPerformed

    private void jButtonNewUndatedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonNewUndatedActionPerformed
        createNewTask(false);
}//GEN-LAST:event_jButtonNewUndatedActionPerformed

    private void jButtonDeleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteActionPerformed
        handleDeleteTask();
}//GEN-LAST:event_jButtonDeleteActionPerformed

    private void jButtonRefreshActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonRefreshActionPerformed
        handleRefreshButton();
}//GEN-LAST:event_jButtonRefreshActionPerformed

    private void jComboBoxFiltersItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jComboBoxFiltersItemStateChanged
        // Switches the task filter to the chosen name and rebuilds the table.
        handleFilterComboBoxChange();
}//GEN-LAST:event_jComboBoxFiltersItemStateChanged

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Runs the exit cleanup unless Done already ran it.
        exitTasksDialog();
    }//GEN-LAST:event_formWindowClosed

    private void jRadioButtonTodaysTasksMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jRadioButtonTodaysTasksMouseClicked
        // Both radio buttons share this handler; it only shows a message when the buttons are
        // disabled.
        handleMouseClickOnTodayAllButtons();
    }//GEN-LAST:event_jRadioButtonTodaysTasksMouseClicked

    private void jRadioButtonAllTasksMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jRadioButtonAllTasksMouseClicked
        handleMouseClickOnTodayAllButtons();
    }//GEN-LAST:event_jRadioButtonAllTasksMouseClicked

    private void jButtonEnterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonEnterActionPerformed
        executeFilterString();
    }//GEN-LAST:event_jButtonEnterActionPerformed

    private void jScrollPaneTasksMouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_jScrollPaneTasksMouseWheelMoved
        handleScrollWheel(evt);
    }//GEN-LAST:event_jScrollPaneTasksMouseWheelMoved

    private void jTableTasksMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTableTasksMouseReleased
        handleMouseClickOnTable(evt);
    }//GEN-LAST:event_jTableTasksMouseReleased

    private void jButtonRemoveFilterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonRemoveFilterActionPerformed
        removeFilterString();
    }//GEN-LAST:event_jButtonRemoveFilterActionPerformed

    private void jTextFieldFilterStringMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTextFieldFilterStringMouseReleased
        // Starts editing with the current text; consuming the event keeps the release from being
        // processed further.
        setupFilterString(filterString);
        evt.consume();
    }//GEN-LAST:event_jTextFieldFilterStringMouseReleased

    private void jButtonHideSubordinatesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonHideSubordinatesActionPerformed
        // Each press flips between hiding and showing subordinate tasks.
        hideShowSubordinateTasks();
    }//GEN-LAST:event_jButtonHideSubordinatesActionPerformed

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Standalone launch: builds the dialog on the event thread with a throwaway frame, and
        // exits the process when the window is closed.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                TasksDialog dialog = new TasksDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    //==================================================
    // initFilterComboBox - initialize the filter combo box
    // with all task-oriented filters.
    //==================================================
    private void initFilterComboBox() {
        // Raised so clearing and refilling the combo does not fire a filter change.
        ignoreFilterChange = true;
        jComboBoxFilters.removeAllItems();
        jComboBoxFilters.setFont(Prefs.getFont(Prefs.f_dialogFont));
        for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
            // Only filters whose eventDBFilter has both of its two lowest bits set are listed;
            // values such as 3 or 7 pass, while 1 or 2 do not.
            if ((PimlicalView.filterArray[ix].eventDBFilter & 3) == 3) {
                jComboBoxFilters.addItem(PimlicalView.filterArray[ix].filterName);
            }
        }
        ignoreFilterChange = false;
    }

    //==================================================
    // handleMouseClickOnTodayAllButtons - explain to the
    // user why the Today/All radio buttons are disabled
    // when one of them is clicked in that state.
    //==================================================
    private void handleMouseClickOnTodayAllButtons() {
        // initTasksTable disables the radio buttons when the filter has its own date rule; this
        // message tells the user why a click had no effect.
        if (!jRadioButtonTodaysTasks.isEnabled()) {
            DMB.displayMsgBox(null,
                    "Today/All buttons are only available if the filter has no explicit Date Rule (i.e. NO DATE RULE was " +
                            "set in the Date & Time Tab for the Filter)",
                    "Filter has Explicit Date Rule",
                    1);
        }
    }

    //==================================================
    // hideShowSubordinateTasks - toggle the state of Subordinate
    // Event hiding for this view.
    //==================================================
    private void hideShowSubordinateTasks() {
        // Flips the shared flag, updates the button's label and colour to match, and rebuilds the
        // table under the new setting.
        FilterItemsForView.hideSubordinateEvents = !FilterItemsForView.hideSubordinateEvents;
        if (FilterItemsForView.hideSubordinateEvents) {
            jButtonHideSubordinates.setBackground(PimlicalView.CONTACTS_LABEL_DOWN_COLOR);
            jButtonHideSubordinates.setText("Show Sub.");
        }
        else {
            jButtonHideSubordinates.setText("Hide Sub.");
            jButtonHideSubordinates.setBackground(Color.WHITE);
        }
        initTasksTable(null);
    }

    //==================================================
    // handleCategoriesButton - handle operation of the
    // Categories button
    //==================================================
    private void handleCategoriesButton() {
        // Indexed by category ID; true marks a category as selected when the dialog opens.
        boolean[] catTable = new boolean[Category.numberOfCategories];

        Filter currentTaskFilter = getCurrentTaskFilter();
        if (currentTaskFilter == null) {
            return;
        }
        // An empty or missing category list in the filter means no category restriction, shown as
        // every category selected.
        if (currentTaskFilter.categoryFilterArrayByName == null ||
                currentTaskFilter.categoryFilterArrayByName.length() == 0) {  // if no filter present
            for (int i = 0; i < Category.numberOfCategories; i++) {
                catTable[i] = true;                         // select all categories
            }
        }
        else {                                                  // otherwise, build array of association
            for (int i = 0; i < Category.numberOfCategories; i++) {
                catTable[i] = false;
            }
            // Brings categoryFilterArray into line with the filter's category name string before
            // reading it.
            FilterItemsForView.ensureCategoryListsUpdated(currentTaskFilter);
            for (int i = 0; i < currentTaskFilter.categoryFilterArray.length; i++) {
                // Each filter entry is mapped to a category ID through categoryIDArray; IDs
                // outside the table are skipped.
                int catID = Category.categoryIDArray[currentTaskFilter.categoryFilterArray[i]];
                if (catID >= 0 && catID < catTable.length) {
                    catTable[catID] = true;
                }
            }
        }
        // A blank record flagged as coming from the tasks database is handed to the category
        // dialog.
        CALrec calRec = new CALrec();
        calRec.floating = new FloatType();
        calRec.floating.fromTasksDatabase = true;
        // call the category dialog
        if (Category.displayCategoryDialog(tasksDialogInstance.getBounds(),
                catTable,
                calRec,
                "Select Categories for Task Display")) {
            int arraySize = 0;
            for (int i = 0; i < CategoryDialog.selectedCategories.length; i++) {
                if (CategoryDialog.selectedCategories[i]) {
                    arraySize++;
                }
            }
            // Rebuilds the filter's category list as names joined by '|', in categoryArray order;
            // selecting categories 0 and 2 named Home and Work gives "Home|Work".
            currentTaskFilter.categoryFilterArrayByName = "";
            for (int i = 0; i < CategoryDialog.selectedCategories.length; i++) {
                if (CategoryDialog.selectedCategories[i]) {
                    if (currentTaskFilter.categoryFilterArrayByName.length() > 0) {
                        currentTaskFilter.categoryFilterArrayByName += '|';
                    }
                    currentTaskFilter.categoryFilterArrayByName += Category.categoryArray[i].categoryName;
                }
            }
            // The date-only flag is turned off, and the text filter is cleared in filterString, in
            // every text field of the filter, and in the display.
            currentTaskFilter.filterByDateOnly = false;
            filterString = "";
            setFilterStrings(filterString);
            setFilterStringDisplay( -1);
        }
        // Rebuilds the table whether or not the dialog was confirmed.
        initTasksTable(null);
    }

    //==================================================
    // actionPerformed - callback to handle timer
    //==================================================
    public void actionPerformed(ActionEvent e) {
        // Only the timer is registered with this listener; the buttons use their own anonymous
        // listeners.
        if (e.getSource().equals(secondTimer)) {
            if (refreshTable == true) {
                // The rebuild happens before the request is cleared, so the ID to select is still
                // set when it is read.
                initTasksTable(uniqueIDToFind);
                refreshTable = false;
                uniqueIDToFind = null;
            }
        }
    }

    //==================================================
    // handleFilterComboBoxChange - handle the changing of
    // a filter from the drop down selection.
    //==================================================
    private void handleFilterComboBoxChange() {
        // Item events raised by code that set ignoreFilterChange are ignored.
        if (ignoreFilterChange) {
            return;
        }
        String newFilterName = (String) jComboBoxFilters.getSelectedItem();
        if (newFilterName != null && newFilterName.length() > 0) {
            // Slot 3 of savedObjectArray holds the task filter name that getCurrentTaskFilter
            // reads back.
            MoreCommands.savedObjectArray[3] = newFilterName;
            Filter currentTaskFilter = getCurrentTaskFilter();
            // The new filter's stored description text becomes filterString before the rebuild, so
            // that text is applied to the new filter.
            getFilterStringFromFilter(currentTaskFilter);
            initTasksTable(uniqueIDToFind);
            // Shows the prompt when the new filter has no text, or the applied-string state when
            // it has some.
            if (filterString.length() == 0) {
                setFilterStringDisplay( -1);
            }
            else {
                setFilterStringDisplay(0);
            }
        }
    }

    //==================================================
    // executeFilterString - set up filter based on user input
    // (the set up is based on the current state).
    //==================================================
    private void executeFilterString() {
        // The typed text becomes the filter string as it stands; initTasksTable lower-cases it
        // through setFilterStrings.
        filterString = jTextFieldFilterString.getText();
        // Without a subscription the && and || operators are stripped and the cleaned text is put
        // back in the field; "a&&b" becomes "ab".
        if ((filterString.contains("&&") || filterString.contains("||"))
                && MoreCommands.noSubscriptionPresent("Boolean &&/|| in Find", true)) {
            filterString = Prefs.replaceAllOccurrences(filterString, "&&", "");
            filterString = Prefs.replaceAllOccurrences(filterString, "||", "");
            jTextFieldFilterString.setText(filterString);
        }
        // Empty text changes nothing, so the current table stays as it is.
        if (filterString == null || filterString.length() == 0) {
            return;
        }
        // Mode 0 keeps the field enabled but moves focus back to the table.
        setFilterStringDisplay(0);
        initTasksTable(null);

        // The next printable key pressed on the table starts a fresh filter string.
        readyForNewString = true;

    }

    //==================================================
    // setupFilterString - pre-condition for editing the
    // filter string.
    //==================================================
    private void setupFilterString(String newString) {
        // Mode 1 makes the field editable and focused; readyForNewString is cleared so further
        // keys do not restart the string.
        filterString = newString;
        setFilterStringDisplay(1);
        readyForNewString = false;
    }

    //==================================================
    // removeFilterString - remove the current filter.
    //==================================================
    private void removeFilterString() {
        // Clears the text from the variable, the field and every text field of the filter, then
        // shows the prompt and rebuilds the table unfiltered.
        filterString = "";
        jTextFieldFilterString.setText("");
        setFilterStrings(filterString);
        setFilterStringDisplay( -1);
        initTasksTable(null);
        readyForNewString = true;
    }

    //==================================================
    // setFilterStringDisplay - handle display of Prompt
    // or current string
    //==================================================
    private void setFilterStringDisplay(int display) {
        // Three modes: a positive value opens the field for editing, a negative value shows the
        // prompt and clears the filter, and zero marks a string as applied.
        if (display > 0) {
            // Only acts when the field is not yet editable, so a second click does not reset text
            // already being typed.
            if (jTextFieldFilterString.isEditable() == false) {
                jTextFieldFilterString.setText(filterString);
                jLabelFilteredBy.setEnabled(true);
                jButtonEnter.setEnabled(true);
                jTextFieldFilterString.setEnabled(true);
                jTextFieldFilterString.setEditable(true);
                jTextFieldFilterString.requestFocusInWindow();
                // Caret goes to the end; after the first typed key "a" it sits at 1, so the
                // following keys append.
                jTextFieldFilterString.setCaretPosition(filterString.length());
            }
        }
        else {
            if (display < 0) {
                jTextFieldFilterString.setText("Just type to enter Filter String!");
                // The prompt state also empties filterString, so the prompt text is not used as a
                // filter.
                filterString = "";
                jTextFieldFilterString.setEnabled(false);
                jLabelFilteredBy.setEnabled(false);
                jButtonEnter.setEnabled(false);
                jTextFieldFilterString.setEditable(false);
                jTableTasks.requestFocusInWindow();
            }
            else {
                // Mode 0 leaves the text and the editable flag as they are.
                jLabelFilteredBy.setEnabled(true);
                jButtonEnter.setEnabled(true);
                jTextFieldFilterString.setEnabled(true);
                jTableTasks.requestFocusInWindow();
            }
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    //==================================================
    // keyPressed - handles keyboard events
    //==================================================
    public void keyPressed(KeyEvent e) {
        // Ctrl+Shift+T closes the dialog; the test needs both Shift and Ctrl held, whatever other
        // modifiers are down.
        if (e.getKeyCode() == KeyEvent.VK_T && (e.getModifiersEx() & (KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK)) ==
                (KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK)) {
            exitTasksDialog();
        }
        else if (e.getComponent() == jTextFieldFilterString) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                executeFilterString();
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
            // Up and Down move the table selection here; with no selection either key selects row
            // 0.
            int row = jTableTasks.getSelectedRow();             // we interpret up/down arrow keys to be actions
            if (row == -1) {                                    // on the jTable of tasks.
                row = 0;
            }
            else {
                if (e.getKeyCode() == KeyEvent.VK_UP) {         // up same as jTable row select
                    row--;
                }
                else {
                    row++;
                }
            }
            // At either end of the table the key is consumed so the selection stays put.
            if (row < 0 || row >= jTableTasks.getRowCount()) {  // already at either end of the table
                e.consume();
                return;
            }
            jTableTasks.setRowSelectionInterval(row, row);
            displayCurrentTask(row);
            currentlySelectedRow = row;
            jTableTasks.requestFocusInWindow();
            // Consumed so the table does not also move the selection for the same key.
            e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter edits the selected task, and Delete deletes it.
            currentlySelectedRow = jTableTasks.getSelectedRow();
            handleEditButton(false);
        }
        else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            currentlySelectedRow = jTableTasks.getSelectedRow();
            handleDeleteTask();
        }
        else {
            // A printable ASCII key without Alt starts a new filter string in the field; typing
            // "w" on the table shows "w" in the field, ready for more text.
            if (readyForNewString) {
                char cp = e.getKeyChar();
                if (cp >= ' ' && cp <= '~' && (e.getModifiers() & (KeyEvent.ALT_MASK | KeyEvent.ALT_DOWN_MASK)) == 0) {
                    readyForNewString = false;
                    setupFilterString("" + e.getKeyChar());
                    e.consume();
                }
            }
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    //================================================
    //componentResized - invoked when the component
    // is resized.
    //================================================
    public void componentResized(ComponentEvent e) {
        // Only the split pane and the detail scroll pane, which carry these names, trigger a
        // rebuild.
        if (e.getComponent().getName().equalsIgnoreCase("jSplitPaneTasks") ||
                e.getComponent().getName().equalsIgnoreCase("jScrollPaneTasks")) {
            if (currentTaskRecord != null) {
                // The draw list is rebuilt for the new size unless the panel is showing the
                // "(Private)" placeholder for a hidden record, which is kept.
                if (!(currentTaskRecord.secret && FilterItemsForView.currentFilter.privateRecordSetting == 1 &&
                        drawStringArray != null && drawStringArray[0].textString.equals("(Private)"))) {
                    drawStringArray = drawStringArrayPtr[0];
                    drawStringArray = new DrawStringItem[20];
                    drawStringArrayPtr = new DrawStringItem[1][0];
                    drawStringArrayPtr[0] = drawStringArray;
                    // A negative result from the template builder replaces the items with the
                    // template error message.
                    if (TemplateDrawing.buildDrawArrayFromTemplate(drawStringArrayPtr,
                            FileSystemPaths.getTasksScreenTemplate(),
                            currentTaskRecord,
                            e.getComponent().getGraphics(),
                            jPanelTasks,
                            jScrollPaneTasks) < 0)
                        TemplateDrawing.setupTemplateErrorMessage(drawStringArrayPtr);

                }
            }
            // Repaints even when no record is current, so the panel clears to white.
            jPanelTasks.repaint();
        }
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    //==================================================
    // handleEditButton - handle the editing of a task.
    //==================================================
    private void handleEditButton(boolean editNote) {
        // Editing is blocked while automatic sync runs with "tasks" among its options.
        if (MoreCommands.autoSyncActive && Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase().contains("tasks")) {
            DMB.displayMsgBox("AutoSync is Active - wait till it completes");
            return;
        }
        // With no row selected the button does nothing.
        if (currentlySelectedRow != -1) {
            // The record index is found from the row's unique ID rather than kept from earlier.
            int recNumber = ReadWriteCalendar.getIndexFromUniqueID(tasksUniqueIDArray[currentlySelectedRow], null);
            CALrec calRec = ReadWriteCalendar.calGetRecord(recNumber);
            boolean result = PimlicalView.launchEditDialog(recNumber,
                    0,
                    calRec.apptStartDateTime,
                    1,
                    tasksDialogInstance.getBounds());

            // The record is looked up again after the edit dialog closes and kept flagged as a
            // task, so it stays in the list.
            recNumber = ReadWriteCalendar.getIndexFromUniqueID(tasksUniqueIDArray[currentlySelectedRow], null);
            calRec = ReadWriteCalendar.calGetRecord(recNumber);
            forceToTask(calRec);
            // After a confirmed edit the table is rebuilt with the edited task reselected;
            // otherwise focus just returns to the table.
            if (result) {
                initTasksTable(calRec.uniqueID);
            }
            else {
                jTableTasks.requestFocusInWindow();
            }
        }
    }

    //==================================================
    // initTasksTable - initialize the Tasks Table.
    //==================================================
    public void initTasksTable(UniqueIDType uniqueID) {
        // get the context from the table

        Font tFont = Prefs.getFont(Prefs.f_tasksTableFont);
        // Row height follows the tasks table font with a floor of 16; a font 12 pixels high gives
        // 16, one 18 high gives 20.
        jTableTasks.setFont(tFont);
        Graphics g = jTableTasks.getGraphics();
        FontMetrics fm = g.getFontMetrics();
        jTableTasks.setRowHeight(Math.max(16, fm.getHeight() + 2));  // set row height based on font size in prefs

        DefaultTableModel tableModel = (DefaultTableModel) jTableTasks.getModel();
        // Clears every row before the filtered set is added again.
        tableModel.setRowCount(0);

        // copy current filter and then apply it for correct output.
        // copy the current filter to a save Filter record.

        Filter saveFilter = new Filter();
        // Snapshot of the shared current filter, restored after the task filter has been run.
        Filter.copyFilter(saveFilter, FilterItemsForView.currentFilter);
        // now apply the new filter
        Filter currentTaskFilter = getCurrentTaskFilter();

        // The date type is changed below only for the filtering pass and put back afterwards.
        int originalFilterType = currentTaskFilter.filterDateType;
        // Type 0 is a filter without its own date rule; only then do the Today/All buttons apply
        // and stay enabled.
        if (currentTaskFilter.filterDateType == 0) {
            if (todayOnly) {             //if today only specified, tweak the filter so it matches.
                // Today only: start and end both set to today, with a date type of 2 for this
                // pass.
                currentTaskFilter.startDateFilter = (DateType) DateType.today.clone();
                currentTaskFilter.endDateFilter = (DateType) DateType.today.clone();
                currentTaskFilter.filterDateType = 2;
                currentTaskFilter.dayOffset = 0;
            }
            else {                       // otherwise, use 1900 to 2099 so that items outside of date range are accepted
                // All tasks: a range from 1900-01-01 to 2099-12-31 so that no dated task falls
                // outside it.
                FilterItemsForView.currentFilter.startDateFilter = new DateType(1900, 1, 1);
                FilterItemsForView.currentFilter.endDateFilter = new DateType(2099, 12, 31);
                currentTaskFilter.filterDateType = 0;
            }
            jRadioButtonAllTasks.setEnabled(true);                  // allow changing between today/all
            jRadioButtonTodaysTasks.setEnabled(true);
        }
        else {                                                      // override radio button (use filter instead)
            // The filter's own date rule wins, so the Today/All buttons are disabled.
            jRadioButtonAllTasks.setEnabled(false);
            jRadioButtonTodaysTasks.setEnabled(false);
        }

        // A non-empty text filter is copied into every text field of the task filter before it
        // runs.
        if (filterString.length() > 0) {
            setFilterStrings(filterString);
        }

        // applyNewFilter may change hideSubordinateEvents, so the user's setting is saved and put
        // back after each call.
        boolean saveSubordinateEventsToggle = FilterItemsForView.hideSubordinateEvents;
        AdvancedFindDialog.applyNewFilter(currentTaskFilter, false);
        FilterItemsForView.hideSubordinateEvents = saveSubordinateEventsToggle;
        // Runs the filter; the matching tasks land in tasksCacheArray and tasksInstanceArray,
        // counted by tasksCacheIndex.
        PimlicalViewCode.someItemsWereHidden = FilterItemsForView.filterItemsForCurrentView(FilterItemsForView.currentFilter);
        PimlicalViewCode.hiddenPrivateItemsFound = FilterItemsForView.somePrivateItemsWereHidden;
        currentTaskFilter.filterDateType = originalFilterType;

        // Build the array of uniqueIDs of the tasks that passed the filter.

        tasksUniqueIDArray = new UniqueIDType[FilterItemsForView.tasksCacheIndex];
        for (int ix = 0; ix < FilterItemsForView.tasksCacheIndex; ix++) {
            CALrec calRec = ReadWriteCalendar.calGetRecord(FilterItemsForView.tasksInstanceArray[FilterItemsForView.tasksCacheArray[ix].intValue()].instanceIndex);
            tasksUniqueIDArray[ix] = (UniqueIDType) calRec.uniqueID.clone();
        }

        // get the original (defined by caller) dates and restore the filter

        DateType saveStartDate = (DateType) saveFilter.startDateFilter.clone();
        DateType saveEndDate = (DateType) saveFilter.endDateFilter.clone();

        AdvancedFindDialog.applyNewFilter(saveFilter, false);
        FilterItemsForView.hideSubordinateEvents = saveSubordinateEventsToggle;
        FilterItemsForView.currentFilter.startDateFilter = (DateType) saveStartDate.clone();
        FilterItemsForView.currentFilter.endDateFilter = (DateType) saveEndDate.clone();
        FilterItemsForView.cacheArray = null;

        // Builds one row per ID whose record is flagged as coming from the tasks database; other
        // records get no row.
        for (int inx = 0; inx < tasksUniqueIDArray.length; inx++) {
            int dNumber = ReadWriteCalendar.getIndexFromUniqueID(tasksUniqueIDArray[inx], null);
            CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
            if (calRec.floating != null && calRec.floating.fromTasksDatabase) {
                String priorityUrgency = "";
                // Priority and urgency are joined in the preferred order; priority 2 with urgency
                // "A" shows "A2" with urgency first and "2A" otherwise, while priority 10 and an
                // urgency of "[" are left out.
                if (Prefs.getBoolean(Prefs.b_showUrgencyFirst)) {
                    if (!calRec.urgency.equalsIgnoreCase("[")) {
                        priorityUrgency = calRec.urgency;
                    }
                    if (calRec.priority != 10) {
                        priorityUrgency += "" + calRec.priority;
                    }
                }
                else {
                    if (calRec.priority != 10) {
                        priorityUrgency += "" + calRec.priority;
                    }
                    if (!calRec.urgency.equalsIgnoreCase("[")) {
                        priorityUrgency += calRec.urgency;
                    }
                }

                DateType tDate = null;
                if (calRec.floating.dueDate != null) {
                    tDate = (DateType) calRec.floating.dueDate.clone();
                }

                // The status column holds an index into IconDialog.systemIconArray picked by
                // status, then by due date and advance; status 0 with no due date gives 10, with a
                // due date and an advance 18, and with a due date alone 16.
                int checkboxType = 16;
                if (calRec.status == 2) {
                    checkboxType = 17;
                }
                else {
                    if (calRec.status == 1) {
                        checkboxType = 19;
                    }
                    else {
                        if (calRec.status == 3) {
                            checkboxType = 18;

                        }
                        else {
                            if (calRec.status == 4) {
                                checkboxType = 34;
                            }
                            else {
                                if (calRec.floating.dueDate == null) {
                                    checkboxType = 10;
                                }
                                else {
                                    if (calRec.advance != null) {
                                        checkboxType = 18;
                                    }
                                }
                            }
                        }
                    }
                }
                // Category IDs are turned into display names for the category column.
                String categories = AdvancedFindDialog.setupCategoryNamesFromIDs(calRec.categories);

                // The description column stores inx, the index into tasksUniqueIDArray, which the
                // renderer uses to fetch the record.
                tableModel.addRow(new Object[] {
                                Integer.valueOf(checkboxType),
                                priorityUrgency,
                                tDate,
                                categories,
                                Integer.valueOf(inx),
                                calRec.groupKey
                        });
            }
        }

        // Selection: the row whose record matches uniqueID, or row 0 when no ID was given; a given
        // ID with no match leaves nothing selected.
        currentlySelectedRow = -1;
        if (tasksUniqueIDArray.length > 0) {                        // if at least one item exists

            if (uniqueID != null) {                                     // check for uniqueID match
                for (int ix = 0; ix < tasksUniqueIDArray.length; ix++) {
                    int recNumber = ReadWriteCalendar.getIndexFromUniqueID(tasksUniqueIDArray[ix], null);
                    CALrec calRec = ReadWriteCalendar.calGetRecord(recNumber);
                    if (CalendarRecord.UniqueIDsAreEqual(calRec.uniqueID, uniqueID)) {
                        currentlySelectedRow = ix;
                        break;
                    }
                }
            }
            else {
                currentlySelectedRow = 0;
            }
            if (currentlySelectedRow >= 0) {                          // if there was a uniqueID match, select row
                jTableTasks.setRowSelectionInterval(currentlySelectedRow, currentlySelectedRow);
                displayCurrentTask(currentlySelectedRow);
            }
        }
        // With nothing selected the detail record is cleared, so the panel paints blank.
        if (currentlySelectedRow < 0) {
            currentTaskRecord = null;
        }

    }

    //====================================================
    // setFilterStrings - copy the filter string into all
    // text fields of the current task filter.
    //===================================================
    private void setFilterStrings(String filterString) {
        Filter currentTaskFilter = getCurrentTaskFilter();

        // One lower-cased string goes into all eight text fields; "Call" becomes "call" in
        // description, note, location, custom1 to custom4 and group key.
        String fString = filterString.toLowerCase();
        currentTaskFilter.descriptionFilter = fString;
        currentTaskFilter.noteFilter = fString;
        currentTaskFilter.locationFilter = fString;
        currentTaskFilter.custom1 = fString;
        currentTaskFilter.custom2 = fString;
        currentTaskFilter.custom3 = fString;
        currentTaskFilter.custom4 = fString;
        currentTaskFilter.groupKey = fString;
    }

    //==================================================
    // getCurrentTaskFilter - get current filter for tasks
    //==================================================
    private Filter getCurrentTaskFilter() {
        // The name comes from slot 3 of the saved objects; when empty, the first combo item is
        // used, or "Default" when the combo is empty.
        String taskFilterName = (String) MoreCommands.getSavedObjectArrayElement(3, "");
        if (taskFilterName == null || taskFilterName.length() == 0) {
            if (jComboBoxFilters.getItemCount() > 0) {              // set to first item in our filter list
                taskFilterName = (String) jComboBoxFilters.getItemAt(0);
            }
            else {
                taskFilterName = "Default";
            }
        }
        // At most two passes: the saved or first name, then "Default"; null is returned only when
        // "Default" is missing too.
        while (true) {
            ignoreFilterChange = true;
            // Selecting the name in the combo is guarded so it does not fire a filter change.
            jComboBoxFilters.setSelectedItem(taskFilterName);
            ignoreFilterChange = false;
            for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
                if (PimlicalView.filterArray[ix].filterName.equals(taskFilterName)) {
                    return PimlicalView.filterArray[ix];
                }
            }
            if (taskFilterName.equals("Default")) {
                return null;
            }
            taskFilterName = "Default";
        }
    }

    //=============================================
    // handleMouseClickOnTable - the user either clicked on the task table
    // with either left or right button.
    //=============================================
    private void handleMouseClickOnTable(MouseEvent evt) {
        // The right button, or a click with the Meta key held, counts as a right click.
        boolean rightButton = evt.getButton() == MouseEvent.BUTTON3 || (evt.getModifiersEx() & MouseEvent.META_DOWN_MASK) != 0;
        // Clicks below the last row are ignored.
        int row = jTableTasks.rowAtPoint(evt.getPoint());
        if (row == -1) {
            return;
        }
        jTableTasks.setRowSelectionInterval(row, row);
        // A click on a drawn icon is handled by clickOnIcon, which ends the processing here.
        if (PimlicalViewCode.clickOnIcon(PimlicalViewCode.tasksTrackingArray, evt.getPoint(), rightButton)) {
            return;
        }
        int column = jTableTasks.columnAtPoint(evt.getPoint());
        // A click on a new row shows that task; a left click in its description column does only
        // that, so a second click is needed to edit.
        if (currentlySelectedRow != row) {
            currentlySelectedRow = row;
            displayCurrentTask(row);
            if (column == TASKSTABLE_DESCRIPTION_COL && !rightButton) {
                return;                          // leave display of current item if description column
            }
        }
        // A right click anywhere but the status column opens the command popup.
        if (rightButton && column != TASKSTABLE_STATUS_COL) { // not status column? bring up the popup menu
            popupRightButtonList(evt.getPoint());
            return;
        }
        int recNumber = ReadWriteCalendar.getIndexFromUniqueID(tasksUniqueIDArray[row], null);
        CALrec calRec = ReadWriteCalendar.calGetRecord(recNumber);
        // save the uniqueID as it may change if the user changes some attribute of this record.

        UniqueIDType uniqueID = (UniqueIDType) calRec.uniqueID.clone();
        // Status column: a left click updates the status and a right click picks a new date;
        // priority, description and group open the editor; due date picks a date; category opens
        // category selection.
        switch (column) {
            case TASKSTABLE_STATUS_COL:                       // if user clicked on the status column
                if (rightButton) {                                 // with right button, handle new due date.
                    handleNewDate(calRec, recNumber, evt.getPoint());
                }
                else // otherwise, update the status
                {
                    MoreCommands.updateRecordStatus(calRec, recNumber, 1, calRec.apptStartDateTime);
                }
                PimlicalView.repaintMainScreen();
                break;

            case TASKSTABLE_PRIORITY_COL:                     // priority, description, or group columns
            case TASKSTABLE_DESCRIPTION_COL:                 // all invoke the edit dialog.
            case TASKSTABLE_GROUP_COL:
                editTaskRecord(recNumber, calRec);
                break;

            case TASKSTABLE_DUEDATE_COL:
                handleNewDate(calRec, recNumber, evt.getPoint());
                break;

            case TASKSTABLE_CATEGORY_COL:
                MoreCommands.handleCategorySelection(recNumber, tasksDialogInstance.getBounds());
                break;
        }
        // The table is rebuilt after every action, reselecting the task by the ID saved before the
        // action.
        initTasksTable(uniqueID);
    }

    //=============================================
    // editTaskRecord - called by handleMouseClickOnTable
    // to allow user to edit the task.
    //=============================================
    private void editTaskRecord(int recNumber, CALrec calRec) {
        // Same sync check as handleEditButton.
        if (MoreCommands.autoSyncActive && Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase().contains("tasks")) {
            DMB.displayMsgBox("AutoSync is Active - wait till it completes");
            return;
        }

        // The ID is saved first so the record can be found again after the edit and kept flagged
        // as a task.
        UniqueIDType uniqueID = (UniqueIDType) calRec.uniqueID.clone();
        PimlicalView.launchEditDialog(recNumber,
                0,
                calRec.apptStartDateTime,
                0,
                tasksDialogInstance.getBounds());

        int dNumber = ReadWriteCalendar.getIndexFromUniqueID(uniqueID, null);
        forceToTask(ReadWriteCalendar.calGetRecord(dNumber));        // in case database (task vs nontask) changed
    }

    //================================================================
    // popupRightButtonList - handle the right button click on the table
    //================================================================
    private void popupRightButtonList(Point click) {
        // The configured popup list is split on '|' and commands this dialog does not offer are
        // dropped.
        StringTokenizer str = new StringTokenizer(Prefs.getString(Prefs.s_popupListCommandsForEvent), "|");
        String cString = "";
        int cCount = str.countTokens();
        for (int ix = 0; ix < cCount; ix++) {
            String thisCommand = str.nextToken();
            if (!(thisCommand.equalsIgnoreCase("Delete") ||
                    thisCommand.equalsIgnoreCase("Edit Note") ||
                    thisCommand.equalsIgnoreCase("Select All") ||
                    thisCommand.equalsIgnoreCase("Display All Instances") ||
                    thisCommand.equalsIgnoreCase("Display Results") ||
                    thisCommand.equalsIgnoreCase("Make Exception") ||
                    thisCommand.equalsIgnoreCase("Group Items") ||
                    thisCommand.equalsIgnoreCase("Ungroup Items") ||
                    thisCommand.equalsIgnoreCase("Display Details") ||
                    thisCommand.equalsIgnoreCase("Edit") ||
                    thisCommand.equalsIgnoreCase("Select Category"))) {
                if (cString.length() > 0) {
                    cString += "|";
                }
                cString += thisCommand;
            }
        }
        // Trailing "|Separator" entries are stripped one at a time; "Copy|Separator|Separator"
        // becomes "Copy".
        while (cString.endsWith("|Separator")) {                    // remove trailing separator if present
            cString = cString.substring(0, cString.length() - "Separator".length() - 1);
        }
        // A separator and the two dialog-specific commands are always appended at the end.
        cString += "|Separator|" + ADD_TO_PRIORITY_PANE + "|" + SAVE_AS_TEMPLATE;
        String[] popupList = Prefs.setupStringArray(cString);
        if (popupList == null) {
            return;
        }

        // Any menu still showing is hidden before the new one is built.
        if (jpm != null) {
            jpm.setVisible(false);
        }
        jpm = new JPopupMenu("Select Command");

        // Each menu selection is passed by its text to dispatchPopupEventOnTask.
        ActionListener menuListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                dispatchPopupEventOnTask(event.getActionCommand());
            }
        };
        PimlicalView.setupPopupMenu(jpm, menuListener, jTableTasks, click, popupList);
    }

    //================================================================
    // handleNewDate - handle assignment of new date to a task
    //================================================================
    private void handleNewDate(CALrec calRec, int dNumber, Point dp) {
        // Shifts the click point by the dialog's position; a click at (40, 60) in a dialog at
        // (300, 200) becomes (340, 260).
        Rectangle r = tasksDialogInstance.getBounds();
        dp.x += r.x;
        dp.y += r.y;
        MoreCommands.assignDate(calRec, dNumber, dp);

    }

    //=======================================================
    // displayCurrentTask - display the current task
    //=======================================================
    private boolean displayCurrentTask(int index) {
        boolean displayed = false;

        // The selected row's unique ID leads to the record, which becomes currentTaskRecord.
        int recNumber = ReadWriteCalendar.getIndexFromUniqueID(tasksUniqueIDArray[index], null);
        currentTaskRecord = ReadWriteCalendar.calGetRecord(recNumber);
        Graphics g = jPanelTasks.getGraphics();
        // Clears the panel at once, ahead of the repaint.
        g.clearRect(0, 0, jPanelTasks.getWidth(), jPanelTasks.getHeight());
        // A secret record under a filter with privateRecordSetting 1 and no correct password shows
        // only a red "(Private)" item, and the method returns false.
        if (currentTaskRecord.secret && FilterItemsForView.currentFilter.privateRecordSetting == 1) {
            if (!MoreCommands.passwordEnteredOK()) {  // display (Private) string only.
                drawStringArray = new DrawStringItem[1];
                drawStringArray[0] = new DrawStringItem();
                drawStringArray[0].rect = new Rectangle(20, 20, 100, 100);
                drawStringArray[0].itemColor = Color.red;
                drawStringArray[0].itemFont = Prefs.getFont(Prefs.f_textFont);
                drawStringArray[0].textString = "(Private)";
                drawStringArray[0].drawFunction = 4;
                if (drawStringArrayPtr == null) {
                    drawStringArrayPtr = new DrawStringItem[1][0];
                }
                drawStringArrayPtr[0] = drawStringArray;
                jPanelTasks.repaint();
                return false;
            }
        }
        // A fresh 20-slot array is wrapped in a new holder and filled from the tasks screen
        // template; the return value is the height the drawing needs.
        drawStringArray = new DrawStringItem[20];
        drawStringArrayPtr = new DrawStringItem[1][0];
        drawStringArrayPtr[0] = drawStringArray;
        int nextY = TemplateDrawing.buildDrawArrayFromTemplate(drawStringArrayPtr,
                FileSystemPaths.getTasksScreenTemplate(),
                currentTaskRecord,
                g,
                jPanelTasks,
                jScrollPaneTasks);
        // A negative height means the template failed, so its error message is drawn and the
        // dialog title shows the error.
        if (nextY < 0) {
            TemplateDrawing.setupTemplateErrorMessage(drawStringArrayPtr);
            tasksDialogInstance.setTitle("(Template had Errors!)");
        }
        Dimension pSize = new Dimension();
        // Preferred height is set to the drawn height so the scroll pane can reach the whole
        // drawing; the width leaves room for the scrollbar.
        pSize.setSize(jPanelTasks.getWidth() - PimlicalViewCode.scrollbarWidth, nextY);
        jPanelTasks.setPreferredSize(pSize);
        jPanelTasks.invalidate();
        jScrollPaneTasks.validate();
        displayed = true;
        jPanelTasks.repaint();
        return displayed;
    }

    private void handleScrollWheel(MouseWheelEvent evt) {
        // Moves the view by the preferred pixel count per wheel notch; 20 pixels and a rotation of
        // -2 move up 40, clamped at the top.
        int direction = evt.getWheelRotation();
        Point pos = jScrollPaneTasks.getViewport().getViewPosition();
        int pixels = Prefs.getInt(Prefs.i_pixelsToScroll);
        pos.y += (pixels * direction);
        if (pos.y < 0) {
            pos.y = 0;
        }
        // Moves only while pos.y minus one step stays above the panel height minus the pane
        // height; with 800 and 400 and a step of 20, 410 moves but 430 does not.
        if (pos.y - pixels < (jPanelTasks.getHeight() - jScrollPaneTasks.getHeight())) {
            jScrollPaneTasks.getViewport().setViewPosition(pos);
        }
    }

    private void handleRefreshButton() {
        UniqueIDType uniqueID = null;

        // Keeps the current task selected across the rebuild, if there is one.
        if (tasksUniqueIDArray.length > 0 && currentlySelectedRow != -1) {
            int dNumber = ReadWriteCalendar.getIndexFromUniqueID(tasksUniqueIDArray[currentlySelectedRow], null);
            uniqueID = (UniqueIDType) ReadWriteCalendar.calGetRecord(dNumber).uniqueID.clone();
        }
        initTasksTable(uniqueID);
    }

    //=============================================================================
    // handleDeleteTask - if there is a record, confirm deletion from database.
    //=============================================================================
    private void handleDeleteTask() {
        boolean recordDeleted = false;
        UniqueIDType uniqueID = null;

        // With no task shown there is nothing to delete.
        if (currentTaskRecord == null) {
            return;
        }
        int dNumber = ReadWriteCalendar.getIndexFromUniqueID(tasksUniqueIDArray[currentlySelectedRow], null);

        // With the warning preference on, a modal confirmation runs first and the record is
        // deleted only if it closed with OK.
        if (Prefs.getBoolean(Prefs.b_warnOnDelete)) {
            if (generalDeleteDialog == null) {
                String description = currentTaskRecord.description;
                JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
                generalDeleteDialog = new GeneralDeleteDialog(mainFrame, true, description);
                PimlicalView.setDialogPosition(tasksDialogInstance.getBounds(), generalDeleteDialog);
            }
            PimlicalApp.getApplication().show(generalDeleteDialog);
            if (GeneralDeleteDialog.exitedWithOKButton) {
                recordDeleted = CalendarRecord.deleteRecord(dNumber, true);
            }
            generalDeleteDialog = null;
        }
        else {
            recordDeleted = CalendarRecord.deleteRecord(dNumber, true);
        }
        if (recordDeleted) {
            // Picks the neighbour to select next: the previous row when the last row was deleted,
            // otherwise the next; deleting row 2 of 5 reselects the task from old row 3.
            if (currentlySelectedRow == tasksUniqueIDArray.length - 1) {
                currentlySelectedRow--;
            }
            else {
                currentlySelectedRow++;
            }
            uniqueID = null;
            // The neighbour's ID is read from the array built before the delete; when the only
            // task was deleted nothing is selected.
            if (currentlySelectedRow >= 0 && tasksUniqueIDArray.length > 0) {
                dNumber = ReadWriteCalendar.getIndexFromUniqueID(tasksUniqueIDArray[currentlySelectedRow], null);
                uniqueID = (UniqueIDType) ReadWriteCalendar.calGetRecord(dNumber).uniqueID.clone();
            }

            initTasksTable(uniqueID);
        }
    }

    //===========================================================================
    // createNewTask - when the user clicks on the add new task button
    //===========================================================================
    private void createNewTask(boolean dated) {
        CALrec calRec = new CALrec();
        // The new task starts with the default task categories and the default task attributes.
        calRec.categories = Prefs.getCategoryArray(Prefs.getString(Prefs.s_defaultTaskCategory));
        PimlicalView.setupDefaultTaskAttributes(calRec);
        // A negative result means no record was created, so the table is not rebuilt.
        int recNumber = PimlicalView.moreCmds.doNewFloatingEvent(calRec,
                true,
                dated,
                tasksDialogInstance.getBounds(),
                true);
        if (recNumber >= 0) {
            // Read again after the edit and kept flagged as a task, then the cache is cleared and
            // the table rebuilt with the new task selected.
            calRec = ReadWriteCalendar.calGetRecord(recNumber);  // reget the record as it may have changed
            forceToTask(calRec);                                 // during the edit phase
            FilterItemsForView.cacheArray = null;
            initTasksTable(calRec.uniqueID);
        }
        jTableTasks.requestFocusInWindow();
    }

    //==============================================================================
    // forceToTask - make sure CALrec is set up for tasks database.
    //==============================================================================
    private void forceToTask(CALrec calRec) {
        // Sets the database ID and the fromTasksDatabase flag; initTasksTable only lists records
        // with that flag.
        calRec.databaseID = 1;
        if (calRec.floating == null) {
            calRec.floating = new FloatType();
        }
        calRec.floating.fromTasksDatabase = true;
    }

    /** handleDoneButton is called to handle the user clicking on Done button
     *
     */
    private void handleDoneButton() {
        exitTasksDialog();
    }

    public void exitTasksDialog() {
        // Returns at once on a second call in the same close, such as the windowClosed event
        // raised by dispose.
        if (exitCheckCompleted) {
            return;
        }
        exitCheckCompleted = true;
        if (secondTimer != null) {
            secondTimer.stop();
        }
        // Saves the size under the same slot the constructor restores, then clears the static
        // dialog references.
        DialogSizes.saveDialogSize(this, 11);
        tasksDialogInstance = null;
        PimlicalViewCode.tasksDialog = null;
        // Resets the shared view flags and cache so the main screen shows its items without the
        // dialog's hiding.
        FilterItemsForView.cacheArray = null;
        FilterItemsForView.hideSubordinateEvents = false;
        FilterItemsForView.showMasterTasksOnly = false;
        FilterItemsForView.hideUntimedEvents = false;
        PimlicalViewCode.hiddenItemsAreDisplaying = false;
        PimlicalView.pimView.handleTasksLabelReset();
        PimlicalView.repaintMainScreen();
        // dispose fires windowClosed, which calls back here and returns on the guard.
        dispose();
    }

    //=================================================
    // dispatchPopupEventOnTask - handle selection from popup menu.
    //=================================================
    private void dispatchPopupEventOnTask(String menuItem) {
        // Clears the selection arrays before running a command; a command may fill
        // uniqueIDSelectedArray with the IDs it touched.
        PimlicalViewCode.selectedIndices = null;
        MoreCommands.uniqueIDSelectedArray = null;
        if (menuItem.equalsIgnoreCase("copy")) {
            PimlicalView.moreCmds.doCopyCommand();
        }
        else if (menuItem.equalsIgnoreCase("Complete")) {
            PimlicalView.moreCmds.doToggleCompletionCommand();
        }
        else if (menuItem.equalsIgnoreCase("Cancel")) {
            PimlicalView.moreCmds.doCancelCommand();
        }
        else if (menuItem.equalsIgnoreCase("Defer")) {
            PimlicalView.moreCmds.doDeferCommand();
        }
        else if (menuItem.equalsIgnoreCase("Display Link")) {
            PimlicalView.moreCmds.doDisplayLink();
        }
        else if (menuItem.equalsIgnoreCase("Advance 1 Day")) {
            PimlicalView.moreCmds.doAdvanceDate(1, null);
        }
        else if (menuItem.equalsIgnoreCase("Advance to Sunday")) {
            PimlicalView.moreCmds.doAdvanceToDay(0);
        }
        else if (menuItem.equalsIgnoreCase("Advance to Monday")) {
            PimlicalView.moreCmds.doAdvanceToDay(1);
        }
        else if (menuItem.equalsIgnoreCase("Advance to Tuesday")) {
            PimlicalView.moreCmds.doAdvanceToDay(2);
        }
        else if (menuItem.equalsIgnoreCase("Advance to Wednesday")) {
            PimlicalView.moreCmds.doAdvanceToDay(3);
        }
        else if (menuItem.equalsIgnoreCase("Advance to Thursday")) {
            PimlicalView.moreCmds.doAdvanceToDay(4);
        }
        else if (menuItem.equalsIgnoreCase("Advance to Friday")) {
            PimlicalView.moreCmds.doAdvanceToDay(5);
        }
        else if (menuItem.equalsIgnoreCase("Advance to Saturday")) {
            PimlicalView.moreCmds.doAdvanceToDay(6);
        }
        else if (menuItem.equalsIgnoreCase("Advance 1 week")) {
            PimlicalView.moreCmds.doAdvanceDate(7, null);
        }
        else if (menuItem.equalsIgnoreCase("Advance to Next Month")) {
            PimlicalView.moreCmds.doAdvanceToNextMonth();
        }
        else if (menuItem.equalsIgnoreCase("Find All Items in Group")) {
            MoreCommands.handleFindAllItemsInGroup();
        }
        else if (menuItem.equalsIgnoreCase("Log to Journal")) {
            PimlicalView.moreCmds.doLogToJournal();
        }
        else if (menuItem.equalsIgnoreCase("Record Index")) {
            PimlicalView.moreCmds.showRecordIndex();
        }
        else if (menuItem.equalsIgnoreCase("Hyperlink")) {
            PimlicalView.moreCmds.handleHyperlink(tasksDialogInstance.getBounds());
        }
        else if (menuItem.equalsIgnoreCase("Go To Due Date")) {
            PimlicalView.handleGoToDueDateButton();
        }
        else if (menuItem.equalsIgnoreCase(ADD_TO_PRIORITY_PANE)) {
            addTaskToPriorityPane();
        }
        else if (menuItem.equalsIgnoreCase(SAVE_AS_TEMPLATE)) {
            saveTaskAsTemplate();
        }
        else if (menuItem.equalsIgnoreCase("Event Attributes")) {
            MoreCommands.dumpEventAttributes(true);
        }
        // After any entry, including text that matches none of the commands, the table is rebuilt,
        // selecting the first touched ID when there is one.
        if (MoreCommands.uniqueIDSelectedArray != null && MoreCommands.uniqueIDSelectedArray.length > 0) {
            initTasksTable(MoreCommands.uniqueIDSelectedArray[0]);
        }
        else {
            initTasksTable(null);
        }

    }

    //======================================================================
    // addTaskToPriorityPane - add the current task record to the priority pane.
    //======================================================================
    private static void addTaskToPriorityPane() {
        // Acts on the task shown in the detail panel.
        PimlicalView.addRecordToPriorityList(currentTaskRecord);
        PimlicalView.setupPriorityList();
    }

    //=======================================================================
    // saveTaskAsTemplate - adds the current task record to the template list
    //=======================================================================
    private void saveTaskAsTemplate() {
        // Acts on the task shown in the detail panel.
        PimlicalView.addRecordToTemplateList(currentTaskRecord);
        PimlicalView.setupDisplayedTemplateArray();
    }

    private void copyTaskToOtherPane() {

    }

    //===================================================================
    // Inner class MyTableCellRenderer - this class paints the status icon
    // in the table, plus any other display info
    //===================================================================
    private class MyTableCellRenderer extends JLabel implements TableCellRenderer {

        /**
         * Per-cell state set in getTableCellRendererComponent and read in paint; one instance
         * stamps many cells, so it is reset on each call.
         */
        private boolean isSelected;
        private Image statusImage;
        private Color foreColor;
        private Color backColor;
        private String descriptionString;
        private String dueDateString;
        private String priorityUrgencyString;
        private String categoryString;
        private String groupString;
        /**
         * Record icons followed by category icons, in drawing order.
         */
        private Image[] userIcons;
        /**
         * Width reserved for the system icons drawn at the end of the description.
         */
        private int endOfLineIconWidths;
        /**
         * True draws the text in bold.
         */
        private boolean dFont;
        private int iconWidths = 0;
        private CALrec calRec = null;

        public MyTableCellRenderer() {
        }

        //===========================================
        // getTableCellRendererComponent - build the arrays
        // needed to paint the various columns.
        //===========================================
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            // Every field is reset first so nothing carries over from the cell rendered before.
            this.isSelected = isSelected;

            statusImage = null;
            foreColor = null;
            backColor = null;
            descriptionString = "";
            priorityUrgencyString = "";
            categoryString = "";
            groupString = "";
            dueDateString = "";
            userIcons = null;
            endOfLineIconWidths = 0;
            dFont = false;
            iconWidths = 0;

            if (column == TASKSTABLE_STATUS_COL)                  // handle status column
            {
                // The value indexes IconDialog.systemIconArray; a negative value draws no icon.
                if (((Integer) value).intValue() >= 0) {
                    statusImage = IconDialog.systemIconArray[((Integer) value).intValue()].icon.getImage();
                }
            }
            else if (column == TASKSTABLE_PRIORITY_COL)           // handle priority column
            {
                priorityUrgencyString = (String) value;
            }
            else if (column == TASKSTABLE_DUEDATE_COL)            // handle due date column
            {
                // No due date shows "-"; a date before today is drawn in maroon, a date after
                // today in dark blue, and today in the default colour.
                DateType tDate = (DateType) value;
                if (tDate == null) {
                    dueDateString = "-";
                }
                else {
                    dueDateString = tDate.shortDateString();
                    if (tDate.compareDateWith(DateType.today) < 0) {
                        foreColor = CALrec.MAROON;
                    }
                    else if (tDate.compareDateTimeWith(DateType.today) > 0) {
                        foreColor = CALrec.DARK_BLUE;
                    }
                }
            }
            else if (column == TASKSTABLE_CATEGORY_COL)           // handle category column
            {
                categoryString = (String) value;
            }
            else if (column == TASKSTABLE_DESCRIPTION_COL) // handle description column
            {
                // The value is an index into tasksUniqueIDArray, which leads to the record itself.
                int recNumber = ReadWriteCalendar.getIndexFromUniqueID(tasksUniqueIDArray[((Integer) value).intValue()], null);
                calRec = ReadWriteCalendar.calGetRecord(recNumber);
                descriptionString = calRec.description;
                // Width reserved for icons: 14 per system icon plus 16 per user icon; one of each
                // kind reserves 30 pixels.
                endOfLineIconWidths = PimlicalViewCode.countSystemIcons(calRec, true) * 14;  // in case of tracked item
                iconWidths = endOfLineIconWidths + PimlicalViewCode.countUserIcons(calRec) * (14 + ICON_RIGHT_MARGIN);
                // A record with a font ID set is drawn in bold.
                dFont = calRec.fontID != null;
                foreColor = calRec.foreColor;
                backColor = calRec.backColor;
                // With no colours of its own, the record takes the colours of its first category.
                if (foreColor == null && backColor == null) {
                    int catx = Category.categoryIDArray[calRec.categories[0]];
                    foreColor = Category.categoryArray[catx].categoryForeColor;
                    backColor = Category.categoryArray[catx].categoryBackColor;
                }
                // Counts the record's own icons plus each category that has an icon (key other
                // than -1), then gathers them in that order.
                int iCount = 0;
                if (calRec.icon != null && calRec.icon.length > 0) {
                    iCount = calRec.icon.length;
                }
                for (int ix = 0; ix < calRec.categories.length; ix++) {
                    if (Category.getCategoryIcon(calRec.categories[ix]) != -1) {
                        iCount++;
                    }
                }
                if (iCount > 0) {
                    int iy = 0;
                    userIcons = new Image[iCount];
                    if (calRec.icon != null && calRec.icon.length > 0) {
                        for (int ix = 0; ix < calRec.icon.length; ix++) {
                            userIcons[iy++] = IconDialog.getImageFromKey(calRec.icon[ix]);
                        }
                    }
                    for (int ix = 0; ix < calRec.categories.length; ix++) {
                        int iconKey = Category.getCategoryIcon(calRec.categories[ix]);
                        if (iconKey != -1) {
                            userIcons[iy++] = IconDialog.getImageFromKey(iconKey);
                        }
                    }
                }
            }
            else if (column == TASKSTABLE_GROUP_COL) {            // handle group column
                groupString = (String) value;
            }
            // The label itself is the renderer; paint draws the prepared content.
            return this;
        }

        //================================================
        // paint - paint the filled rectangle
        //================================================
        @Override
        public void paint(Graphics g) {
            // Background is light grey for the selected row and white otherwise; a record
            // background colour then covers the whole cell.
            if (isSelected) {
                g.setColor(Color.lightGray);
            }
            else {
                g.setColor(Color.white);
            }
            g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            super.paint(g);
            if (backColor != null) {
                g.setColor(backColor);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            if (foreColor != null) {
                g.setColor(foreColor);
            }
            else {
                g.setColor(Color.black);
            }
            // The tasks table font from preferences, bold when dFont is set.
            g.setFont(Prefs.getFont(Prefs.f_tasksTableFont).deriveFont(dFont ? Font.BOLD : Font.PLAIN));
            // Top offset that centres a 14-pixel icon in the row, clamped at 0; a row 20 pixels
            // high gives 3.
            int sysVertical = (getHeight() - 14) / 2;
            int userVertical = (getHeight() - 14) / 2;
            if (sysVertical < 0) {
                sysVertical = 0;
            }
            if (userVertical < 0) {
                userVertical = 0;
            }

            // if a status image is present, the paint it now
            if (statusImage != null) {
                // The status icon is scaled to 14 by 14 and centred across the column.
                statusImage = statusImage.getScaledInstance(14, 14, Image.SCALE_SMOOTH);
                g.drawImage(statusImage, (getWidth() - statusImage.getWidth(null)) / 2, sysVertical, null);  // center it horizontally
            }

            // Text start after the user icons: 2, plus 16 per icon, plus 2 more; two icons put the
            // text at 36.
            int offset = 2;
            // if an image array is present, then paint it now

            if (userIcons != null) {
                for (int ix = 0; ix < userIcons.length; ix++) {
                    Image scaledImage = userIcons[ix].getScaledInstance(14, 14, Image.SCALE_SMOOTH);
                    g.drawImage(scaledImage, offset, userVertical, null);
                    offset += 14 + ICON_RIGHT_MARGIN;
                }
                offset += ICON_RIGHT_MARGIN;
            }
            // Each text is drawn from x 2 with its baseline one pixel below the font ascent.
            if (priorityUrgencyString.length() > 0) {   // if Prioritystring, draw it now
                FontMetrics fm = g.getFontMetrics();
                g.drawString(priorityUrgencyString, 2, fm.getAscent() + 1);
            }
            if (dueDateString.length() > 0) {         // if Due Date string, draw it now
                FontMetrics fm = g.getFontMetrics();
                int x = 2;
                // A single character such as "-" is centred in the column.
                if (dueDateString.length() == 1) {  // center single characters (like -) in column
                    x = (getWidth() - fm.stringWidth(dueDateString)) / 2;
                    if (x < 0) {
                        x = 0;
                    }
                }
                g.drawString(dueDateString, x, fm.getAscent() + 1);
            }
            if (categoryString.length() > 0) {        // if Category string, draw it now
                FontMetrics fm = g.getFontMetrics();
                g.drawString(categoryString, 2, fm.getAscent() + 1);
            }
            if (descriptionString.length() > 0) {     // if description string, draw it now
                FontMetrics fm = g.getFontMetrics();
                // The description is shortened to the width left after the icons; when no width is
                // left it shows "!".
                int availableWidth = getWidth() - iconWidths;
                if (availableWidth > 0) {
                    descriptionString = PimlicalViewCode.truncateString(descriptionString, fm, availableWidth);
                }
                else {
                    descriptionString = "!";
                }
                g.drawString(descriptionString, offset, fm.getAscent() + 1);
            }
            if (endOfLineIconWidths > 0) {      // if end of line icons, draw them now.
                // System icons are drawn at the right-hand end of the description cell.
                int x = getX() + getWidth();
                int y = getY() + sysVertical;
                PimlicalViewCode.drawEndOfLineIcons(g, -1, calRec, true, getWidth(), sysVertical, 14, 14, x, y);
            }

            if (groupString.length() > 0) {             // if group string, draw it now
                FontMetrics fm = g.getFontMetrics();
                g.drawString(groupString, 2, fm.getAscent() + 1);
            }
        }

        /**
         * Left empty, as in Swing's default table cell renderer, so stamping this label into many
         * cells does no layout or property-change work.
         */
        @Override
        public void validate() {
        }

        @Override
        public void revalidate() {
        }

        @Override
        protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        }

        @Override
        public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        }

    }

    //=================================================================
    // This class defines a component to display the description and
    // information about a task item.
    //=================================================================
    class DisplayPanel extends JPanel {
        /**
         * Paints the detail panel from the current draw list.
         */
        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            // The tracking array is cleared on every paint, before the template is drawn.
            PimlicalViewCode.tasksTrackingArray = null;
            // Draws slot 0 of the holder for the current record; with no record it fills the panel
            // white.
            if (currentTaskRecord != null && drawStringArrayPtr[0] != null) {
                TemplateDrawing.drawArray(drawStringArrayPtr[0], g, currentTaskRecord);
            }
            else {
                g.setColor(Color.white);
                g.fillRect(jPanelTasks.getX(), jPanelTasks.getY(), jPanelTasks.getWidth(), jPanelTasks.getHeight());
            }
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private JButton jButtonCategories;
    private JButton jButtonDelete;
    private JButton jButtonDone;
    private JButton jButtonEdit;
    private JButton jButtonEditNote;
    private JButton jButtonEnter;
    private JButton jButtonHideSubordinates;
    private JButton jButtonNewDated;
    private JButton jButtonNewUndated;
    private JButton jButtonRefresh;
    private JButton jButtonRemoveFilter;
    /**
     * A raw combo box holding filter names; items read from it are cast to String.
     */
    private JComboBox jComboBoxFilters;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabelFilteredBy;
    private JPanel jPanelTasks;
    private JRadioButton jRadioButtonAllTasks;
    private JRadioButton jRadioButtonTodaysTasks;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPaneTasks;
    private JSplitPane jSplitPaneTasks;
    private JTable jTableTasks;
    private JTextField jTextFieldFilterString;
    // End of variables declaration//GEN-END:variables

}
