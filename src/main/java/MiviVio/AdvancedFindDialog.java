package MiviVio;

import RaldeNor.MoreCommands;
import BraviVan.DateType;
import BraviVan.EscapeHandler;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.Prefs;
import BraviVan.UniqueIDType;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.KeyListener;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import RaldeNor.PimlicalApp;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;
import RaldeNor.PimlicalViewCode;
import BraviVan.Category;
import BraviVan.DialogSizes;
import java.awt.Cursor;
import javax.swing.JFrame;
import GaldeVan.BackupRestoreDialog;
import BraviVan.DMB;
import TaltaDex.ContactsDialog;
import TaltaDex.FileSystemPaths;
import TaltaDex.MemosDialog;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import BraviVan.CALrec;
import BraviVan.CompareRecordsWithoutDate;
import BraviVan.ReadWriteCalendar;
import TaltaDex.PimlicalFileIO;
import java.awt.EventQueue;
import java.util.Arrays;
import java.util.Comparator;
import RaldeNor.PimlicalView;
import GaldeVan.DatePicker;
import GaldeVan.TimePicker;
import BraviVan.CalendarRecord;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import javax.swing.event.DocumentEvent;
import GaldeVan.AdvanceTimePicker;
import GaldeVan.GroupDialog;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import javax.swing.JOptionPane;
import RaldeNor.PimlicalAboutBox;
import BraviVan.MiscUtilities;
import BraviVan.RepeatItem;

/**
 * Nearly all state is static, so it is shared by every instance; a new dialog or a new doAFSetup
 * call replaces the filters, dates and flags that any earlier instance was using.
 */
@SuppressWarnings("serial")
public class AdvancedFindDialog
extends JDialog
implements KeyListener, DocumentListener {
  private ButtonGroup buttonGroup1;
  private ButtonGroup buttonGroup10;
  private ButtonGroup buttonGroup11;
  private ButtonGroup buttonGroup12;
  private ButtonGroup buttonGroup13;
  private ButtonGroup buttonGroup14;
  private ButtonGroup buttonGroup15;
  private ButtonGroup buttonGroup16;
  private ButtonGroup buttonGroup17;
  private ButtonGroup buttonGroup2;
  private ButtonGroup buttonGroup3;
  private ButtonGroup buttonGroup4;
  private ButtonGroup buttonGroup5;
  private ButtonGroup buttonGroup6;
  private ButtonGroup buttonGroup7;
  private ButtonGroup buttonGroup8;
  private ButtonGroup buttonGroup9;
  private JButton jButton1;
  private JButton jButtonChangeDirection;
  private JButton jButtonClear;
  private JButton jButtonCopyAll;
  private JButton jButtonDone;
  private JButton jButtonFilterAttributes;
  private JButton jButtonFind;
  private JButton jButtonHelp;
  private JButton jButtonMoveDown;
  private JButton jButtonMoveUp;
  private JButton jButtonRepeatRule;
  private JButton jButtonSave;
  private JButton jButtonView;
  private JCheckBox jCheckBox1;
  private JCheckBox jCheckBoxAbsent;
  private JCheckBox jCheckBoxAlwaysStartOnWeek;
  private JCheckBox jCheckBoxBusy;
  private JCheckBox jCheckBoxCanceled;
  private JCheckBox jCheckBoxCompleted;
  private JCheckBox jCheckBoxDaily;
  private JCheckBox jCheckBoxDeferred;
  private JCheckBox jCheckBoxDeleted;
  private JCheckBox jCheckBoxExcludeCategories;
  private JCheckBox jCheckBoxFloat;
  private JCheckBox jCheckBoxFloatAbsent;
  private JCheckBox jCheckBoxFloatBusy;
  private JCheckBox jCheckBoxFloatCanceled;
  private JCheckBox jCheckBoxFloatCompleted;
  private JCheckBox jCheckBoxFloatDaily;
  private JCheckBox jCheckBoxFloatDeferred;
  private JCheckBox jCheckBoxFloatDueToday;
  private JCheckBox jCheckBoxFloatFree;
  private JCheckBox jCheckBoxFloatHasSeparateSettings;
  private JCheckBox jCheckBoxFloatMasterOnly;
  private JCheckBox jCheckBoxFloatMonthly;
  private JCheckBox jCheckBoxFloatNoDueDate;
  private JCheckBox jCheckBoxFloatNoRepeat;
  private JCheckBox jCheckBoxFloatNormal;
  private JCheckBox jCheckBoxFloatOtherDay;
  private JCheckBox jCheckBoxFloatOutOfOffice;
  private JCheckBox jCheckBoxFloatTentative;
  private JCheckBox jCheckBoxFloatTimed;
  private JCheckBox jCheckBoxFloatUntimed;
  private JCheckBox jCheckBoxFloatWeekly;
  private JCheckBox jCheckBoxFloatYearly;
  private JCheckBox jCheckBoxFree;
  private JCheckBox jCheckBoxFutureEventsOnly;
  private JCheckBox jCheckBoxHasAdvance;
  private JCheckBox jCheckBoxHasAlarm;
  private JCheckBox jCheckBoxMaster1;
  private JCheckBox jCheckBoxMasterOnly;
  private JCheckBox jCheckBoxMatchCase;
  private JCheckBox jCheckBoxMonthly;
  private JCheckBox jCheckBoxNoAdvance;
  private JCheckBox jCheckBoxNoAlarm;
  private JCheckBox jCheckBoxNoRepeat;
  private JCheckBox jCheckBoxNormal;
  private JCheckBox jCheckBoxOnlyShowNext;
  private JCheckBox jCheckBoxOutOfOffice;
  private JCheckBox jCheckBoxProtected;
  private JCheckBox jCheckBoxRegular;
  private JCheckBox jCheckBoxSavePreferences;
  private JCheckBox jCheckBoxSubordinate1;
  private JCheckBox jCheckBoxTask;
  private JCheckBox jCheckBoxTaskAbsent;
  private JCheckBox jCheckBoxTaskBusy;
  private JCheckBox jCheckBoxTaskCanceled;
  private JCheckBox jCheckBoxTaskCompleted;
  private JCheckBox jCheckBoxTaskDaily;
  private JCheckBox jCheckBoxTaskDeferred;
  private JCheckBox jCheckBoxTaskDueToday;
  private JCheckBox jCheckBoxTaskFree;
  private JCheckBox jCheckBoxTaskHasSeparateSettings;
  private JCheckBox jCheckBoxTaskMasterOnly;
  private JCheckBox jCheckBoxTaskMonthly;
  private JCheckBox jCheckBoxTaskNoDueDate;
  private JCheckBox jCheckBoxTaskNoRepeat;
  private JCheckBox jCheckBoxTaskNormal;
  private JCheckBox jCheckBoxTaskOtherDay;
  private JCheckBox jCheckBoxTaskOutOfOffice;
  private JCheckBox jCheckBoxTaskTentative;
  private JCheckBox jCheckBoxTaskTimed;
  private JCheckBox jCheckBoxTaskUntimed;
  private JCheckBox jCheckBoxTaskWeekly;
  private JCheckBox jCheckBoxTaskYearly;
  private JCheckBox jCheckBoxTentative;
  private JCheckBox jCheckBoxTimed;
  private JCheckBox jCheckBoxUntimed;
  private JCheckBox jCheckBoxWeekly;
  private JCheckBox jCheckBoxWithNone;
  private JCheckBox jCheckBoxYearly;
  private JComboBox jComboBox1;
  private JComboBox jComboBoxDaysInMultiDayView;
  private JComboBox jComboBoxFloatPriority;
  private JComboBox jComboBoxFloatUrgency;
  private JComboBox jComboBoxFunctionKey;
  private JComboBox jComboBoxListView;
  private JComboBox jComboBoxMonthsInMultiMonthView;
  private JComboBox jComboBoxPriority;
  private JComboBox jComboBoxSecretRecords;
  private JComboBox jComboBoxTaskPriority;
  private JComboBox jComboBoxTaskUrgency;
  private JComboBox jComboBoxUrgency;
  private JComboBox jComboBoxView;
  private JComboBox jComboBoxWeeksInWeekView;
  private JLabel jLabel1;
  private JLabel jLabel10;
  private JLabel jLabel11;
  private JLabel jLabel12;
  private JLabel jLabel13;
  private JLabel jLabel14;
  private JLabel jLabel15;
  private JLabel jLabel16;
  private JLabel jLabel17;
  private JLabel jLabel18;
  private JLabel jLabel19;
  private JLabel jLabel2;
  private JLabel jLabel20;
  private JLabel jLabel21;
  private JLabel jLabel22;
  private JLabel jLabel23;
  private JLabel jLabel24;
  private JLabel jLabel26;
  private JLabel jLabel27;
  private JLabel jLabel28;
  private JLabel jLabel29;
  private JLabel jLabel3;
  private JLabel jLabel30;
  private JLabel jLabel31;
  private JLabel jLabel32;
  private JLabel jLabel33;
  private JLabel jLabel34;
  private JLabel jLabel35;
  private JLabel jLabel36;
  private JLabel jLabel37;
  private JLabel jLabel38;
  private JLabel jLabel39;
  private JLabel jLabel4;
  private JLabel jLabel40;
  private JLabel jLabel41;
  private JLabel jLabel42;
  private JLabel jLabel43;
  private JLabel jLabel44;
  private JLabel jLabel45;
  private JLabel jLabel46;
  private JLabel jLabel47;
  private JLabel jLabel48;
  private JLabel jLabel49;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JLabel jLabel62;
  private JLabel jLabel63;
  private JLabel jLabel7;
  private JLabel jLabel8;
  private JLabel jLabel9;
  private JLabel jLabelDuration;
  private JLabel jLabelEventType2;
  private JLabel jLabelFloatMasterOnly;
  private JLabel jLabelIcon1;
  private JLabel jLabelIcon2;
  private JLabel jLabelIcon3;
  private JLabel jLabelIcon4;
  private JLabel jLabelMaster;
  private JLabel jLabelTaskMasterOnly;
  private JLabel jLabelTimezone;
  private JList jListSortAttributes;
  private JPanel jPanel10;
  private JPanel jPanel11;
  private JPanel jPanel12;
  private JPanel jPanel13;
  private JPanel jPanel14;
  private JPanel jPanel15;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private JPanel jPanel6;
  private JPanel jPanel7;
  private JPanel jPanel8;
  private JPanel jPanel9;
  private JPanel jPanelPriorityUrgency;
  private JRadioButton jRadioButtonAllCategories;
  private JRadioButton jRadioButtonAllIcons;
  private JRadioButton jRadioButtonAnd;
  private JRadioButton jRadioButtonAnyCategory;
  private JRadioButton jRadioButtonAnyIcons;
  private JRadioButton jRadioButtonByDay;
  private JRadioButton jRadioButtonByMonth;
  private JRadioButton jRadioButtonDurationEQ;
  private JRadioButton jRadioButtonDurationGE;
  private JRadioButton jRadioButtonDurationLE;
  private JRadioButton jRadioButtonFixed;
  private JRadioButton jRadioButtonFloatPriorityEQ;
  private JRadioButton jRadioButtonFloatPriorityGE;
  private JRadioButton jRadioButtonFloatPriorityLE;
  private JRadioButton jRadioButtonFloatUrgencyEQ;
  private JRadioButton jRadioButtonFloatUrgencyGE;
  private JRadioButton jRadioButtonFloatUrgencyLE;
  private JRadioButton jRadioButtonIgnore;
  private JRadioButton jRadioButtonOr;
  private JRadioButton jRadioButtonPriorityEQ;
  private JRadioButton jRadioButtonPriorityGE;
  private JRadioButton jRadioButtonPriorityLE;
  private JRadioButton jRadioButtonTaskPriorityEQ;
  private JRadioButton jRadioButtonTaskPriorityGE;
  private JRadioButton jRadioButtonTaskPriorityLE;
  private JRadioButton jRadioButtonTaskUrgencyEQ;
  private JRadioButton jRadioButtonTaskUrgencyGE;
  private JRadioButton jRadioButtonTaskUrgencyLE;
  private JRadioButton jRadioButtonUrgencyEQ;
  private JRadioButton jRadioButtonUrgencyGE;
  private JRadioButton jRadioButtonUrgencyLE;
  private JRadioButton jRadioButtonWithout;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane2;
  private JScrollPane jScrollPane3;
  private JScrollPane jScrollPane4;
  private JScrollPane jScrollPane5;
  private JTabbedPane jTabbedPaneFind;
  private JTextArea jTextArea1;
  private JTextArea jTextAreaCategories;
  private JTextArea jTextAreaDateDescription;
  private JTextArea jTextAreaRepeatDescription;
  private JTextField jTextFieldCategoriesExcluded;
  private JTextField jTextFieldCustom1;
  private JTextField jTextFieldCustom2;
  private JTextField jTextFieldCustom3;
  private JTextField jTextFieldCustom4;
  private JTextField jTextFieldDays;
  private JTextField jTextFieldDescription;
  private JTextField jTextFieldDontFind;
  private JTextField jTextFieldDuration;
  private JTextField jTextFieldEndDate;
  private JTextField jTextFieldEndTime;
  private JTextField jTextFieldGroupKey;
  private JTextField jTextFieldLocation;
  private JTextField jTextFieldMonths;
  private JTextField jTextFieldNote;
  private JTextField jTextFieldRepeatEndDate;
  private JTextField jTextFieldRepeatStartDate;
  private JTextField jTextFieldStartDate;
  private JTextField jTextFieldStartTime;

  public static UniqueIDType[] findArrayWithUniqueIDs;
  public static int numberOfFoundItems;
  public static final int RESIZE_STEP = 100;
  public static int lastTab = 0;
  public static boolean exitWithOKButton;
  private static boolean exitCheckCompleted;
  private static Filter ourFilter;
  private static Filter callersFilter;  // Caller's Filter
  private static Filter lastSavedFilter;
  /**
   * Fixed at four entries.
   */
  private static int[] filterIcons = new int[4];
  private static String savedStartDate = "";
  private static String savedEndDate = "";
  private static DefaultListModel sortList = new DefaultListModel();
  /**
   * Twelve keys, one for each of F1 through F12.
   */
  private static final int NUMBER_OF_FUNCTION_KEYS = 12;
  private static DateType originalStartDateInFilter;
  private static DateType originalEndDateInFilter;
  /**
   * A Boolean object rather than a boolean, so it is null until the first doAFSetup call.
   */
  private static Boolean filterWasBeingEdited;

  public static AdvancedFindDialog advancedFindDialogInstance;
  private static int initializingUI;
  private static final String PIMLICAL_USING_FILTERS =
						"PimlicalUsingFilters.html";

  private static JDialog datePicker;
  private static JDialog timePicker;
  public  static boolean selectAllRecordsInAdvancedFind;
  private static JDialog repeatDialog;
  private static JDialog displayResultsDialog;
  private static JDialog advanceTimePicker;
  
  /**
   * These positions must follow the order in which initComponents adds the tabs; setTitleAt and
   * setIconAt throw for an index outside the tab count. They are not final, so a reassignment
   * changes every later lookup.
   */
  private static int APPTS_TAB_INDEX     = 0;
  private static int FLOATS_TAB_INDEX    = 1;
  private static int TASKS_TAB_INDEX     = 2;
  private static int MATCH_TAB_INDEX     = 3;
  private static int DATE_TAB_INDEX      = 4;
  private static int SORT_TAB_INDEX      = 5;
  private static int CATEGORIES_TAB_INDEX= 6;
  private static int REPEATRULE_TAB_INDEX= 7;
  private static long timeOfLastMouseRelease = 0L;

  /*
   * Creates new Advanced Find dialog 
   */
  public AdvancedFindDialog(java.awt.Frame parent,
				boolean modal,
				Filter  ft, boolean editingFilter) {
    super(parent, modal);

    // Must come first, since every later step uses components that it creates.
    initComponents();

    // Always points to the most recently constructed dialog, replacing any earlier one.
    advancedFindDialogInstance = this;
    selectAllRecordsInAdvancedFind = false;		// No Select All yet

    // Have Escape key presses handled by the EscapeHandler

    EscapeHandler esc = new EscapeHandler();
    // The active dialog is set before the listeners are attached, so the handler knows which
    // dialog to act on.
    esc.activeDialog  = this;

    // The EscapeHandler listens recursively on all contained components

    esc.addKeyAndContainerListenerRecursively(this);

    // Set default button

    getRootPane().setDefaultButton(jButtonDone);

    // Runs after the Escape handler and the default button are set, so those are already in place
    // while the filter is loaded.
    doAFSetup(ft, editingFilter);

    // Mark the selected tab with an uppercase title and an icon

    highlightSelectedTab();

	}

  /**
   * Sets up this dialog for use
   * @param ft Filter to be used for initial settings
   * @param editingFilter true if editing/changing an existing Filter.
   * If false, then new Filter is being created
   */
  public void doAFSetup(Filter ft, boolean editingFilter) {

    // Both exit flags are static and are reset on each setup, so a value left from an earlier use
    // cannot count as this dialog's exit.
    exitWithOKButton = false;
    exitCheckCompleted = false;

    // Marks setup as in progress; it is cleared only by the last statement of doAFSetup, so every
    // field change made in between happens with this flag at 1.
    initializingUI = 1;

    // Adjust text of Master Only labels depending on whether
    // subordinate events are hidden

    filterWasBeingEdited = editingFilter;

    // The Master Only labels depend on whether subordinate events are hidden in the views, so the
    // same check box reads differently in the two modes.
    if (FilterItemsForView.hideSubordinateEvents) {
	jCheckBoxMasterOnly.setText("Master Events Only");
	jCheckBoxFloatMasterOnly.setText("Master Floats Only");
	jCheckBoxTaskMasterOnly.setText("Master Tasks Only");
    } else {
	jCheckBoxMasterOnly.setText("Master/Subordinate Events Only");
	jCheckBoxFloatMasterOnly.setText("Master/Subordinate Floats Only");
	jCheckBoxTaskMasterOnly.setText("Master/Subordinate Tasks Only");
    }
		
    // Keep track of both the callers original and our current working Filter

    callersFilter = ft;

    // ourFilter is a separate Filter object filled from ft, while callersFilter keeps the
    // reference to ft itself; edits meant to stay local belong in ourFilter.
    ourFilter = new Filter();
    Filter.copyFilter(ourFilter, ft);

    // Also keep track of last-saved filter

    lastSavedFilter = new Filter();
    // A second, separate copy of ft that stands for the last saved state of the filter.
    Filter.copyFilter(lastSavedFilter, ft);

    // Without an end date, the start date serves as the original end date

    originalStartDateInFilter = (DateType) (ourFilter.startDateFilter.clone());
    if (ourFilter.endDateFilter != null)
	originalEndDateInFilter =
		(DateType)(ourFilter.endDateFilter.clone());
    else
	originalEndDateInFilter =
		(DateType)(ourFilter.startDateFilter.clone());

    // The Copy to All button is shown only when a subscription is present.
    if (MoreCommands.noSubscriptionPresent("Copy to All Button", false))
	jButtonCopyAll.setVisible(false);
    else
	jButtonCopyAll.setVisible(true);
    // The Filter Attributes button only appears when an existing filter is being edited, not when
    // a new one is being created.
    jButtonFilterAttributes.setVisible(filterWasBeingEdited);

    // Show the time zone

    jComboBox1.setVisible(true);
    jLabelTimezone.setVisible(true);

    // Proceed with rest of initialization
		
    populateFilterFields(ft);		// Display Filter data on screen

    hideShowIconRadioButtons();

    // Listen for key presses in the days and months fields

    jTextFieldDays.addKeyListener(this);
    jTextFieldMonths.addKeyListener(this);

    // Set up the fields we need a DocumentListener for, so that
    // changes to them are noticed

    // Do this for all String date parts

    jTextFieldDays.getDocument().addDocumentListener(this);
    jTextFieldMonths.getDocument().addDocumentListener(this);

    // Do this for all other String fields that might change

	jTextFieldDescription.getDocument().addDocumentListener(this);
	jTextFieldNote.getDocument().addDocumentListener(this);
	jTextFieldLocation.getDocument().addDocumentListener(this);
	jTextFieldDontFind.getDocument().addDocumentListener(this);
	jTextFieldCustom1.getDocument().addDocumentListener(this);
	jTextFieldCustom2.getDocument().addDocumentListener(this);
	jTextFieldCustom3.getDocument().addDocumentListener(this);
	jTextFieldCustom4.getDocument().addDocumentListener(this);

	jTextFieldDescription.requestFocus();

	// The title uses the working copy's name, which at this point equals the caller's name as far
	// as copyFilter copied it.
	setTitle("Selected Filter: " + ourFilter.filterName);
	// Nothing differs from the last saved filter yet, so Save starts disabled.
	jButtonSave.setEnabled(false); 	// Disabled initially

	// Use the dialog font preference

	jTextFieldDescription.setFont(Prefs.getFont(Prefs.f_dialogFont));
	jTextFieldNote.setFont(Prefs.getFont(Prefs.f_dialogFont));
	jTextFieldLocation.setFont(Prefs.getFont(Prefs.f_dialogFont));
	jTextFieldDontFind.setFont(Prefs.getFont(Prefs.f_dialogFont));
	jTextFieldGroupKey.setFont(Prefs.getFont(Prefs.f_dialogFont));
	jTextFieldCustom1.setFont(Prefs.getFont(Prefs.f_dialogFont));
	jTextFieldCustom2.setFont(Prefs.getFont(Prefs.f_dialogFont));
	jTextFieldCustom3.setFont(Prefs.getFont(Prefs.f_dialogFont));
	jTextFieldCustom4.setFont(Prefs.getFont(Prefs.f_dialogFont));

	// Check for the Default Filter
		
	checkForDefaultFilter();

	// Last statement of setup; anything added after it runs with the flag cleared.
	initializingUI = 0;
    }

    /**
     * Puts all eight tabs back to their mixed-case titles and no icon, then gives only the
     * selected tab an uppercase title and a small icon. Any index not matched above, including -1
     * when nothing is selected, falls into the final else and marks the Repeat Rule tab.
     */
    private void highlightSelectedTab() {

	// Reset all tab titles and icons, then mark the selected tab
	// with an uppercase title and an icon.

	ImageIcon   tabIcon = IconDialog.systemIconArray[11].icon;

	Image       image   = tabIcon.getImage();
	// Scaled to exactly 12 by 12 pixels whatever the source size, so a non-square image is
	// stretched.
	Image       newimg  = image.getScaledInstance(12, 12, java.awt.Image.SCALE_SMOOTH);
	javax.swing.Icon icon    = new ImageIcon(newimg);

	// The titles must match the tab order given by the index constants, and the uppercase forms
	// below must stay the same words.
	jTabbedPaneFind.setTitleAt(APPTS_TAB_INDEX, "Regular Appts");
	jTabbedPaneFind.setTitleAt(FLOATS_TAB_INDEX, "Floating Events");
        jTabbedPaneFind.setTitleAt(TASKS_TAB_INDEX, "Tasks");
	jTabbedPaneFind.setTitleAt(MATCH_TAB_INDEX, "Match Text");
	jTabbedPaneFind.setTitleAt(DATE_TAB_INDEX, "Date & Time");
	jTabbedPaneFind.setTitleAt(SORT_TAB_INDEX, "Sort");
	jTabbedPaneFind.setTitleAt(CATEGORIES_TAB_INDEX, "Categories & Icons");
	jTabbedPaneFind.setTitleAt(REPEATRULE_TAB_INDEX, "Repeat Rule & View");

	jTabbedPaneFind.setIconAt(APPTS_TAB_INDEX, null);
	jTabbedPaneFind.setIconAt(FLOATS_TAB_INDEX, null);
	jTabbedPaneFind.setIconAt(TASKS_TAB_INDEX, null);
	jTabbedPaneFind.setIconAt(MATCH_TAB_INDEX, null);
	jTabbedPaneFind.setIconAt(DATE_TAB_INDEX, null);
	jTabbedPaneFind.setIconAt(SORT_TAB_INDEX, null);
	jTabbedPaneFind.setIconAt(CATEGORIES_TAB_INDEX, null);
	jTabbedPaneFind.setIconAt(REPEATRULE_TAB_INDEX, null);

	if      (jTabbedPaneFind.getSelectedIndex() == APPTS_TAB_INDEX) {
		jTabbedPaneFind.setTitleAt(APPTS_TAB_INDEX, "REGULAR APPTS");
		jTabbedPaneFind.setIconAt(APPTS_TAB_INDEX, icon);
	} else if (jTabbedPaneFind.getSelectedIndex() == FLOATS_TAB_INDEX) {
        	jTabbedPaneFind.setTitleAt(FLOATS_TAB_INDEX, "FLOATING EVENTS");
		jTabbedPaneFind.setIconAt(FLOATS_TAB_INDEX, icon);
	} else if (jTabbedPaneFind.getSelectedIndex() == TASKS_TAB_INDEX) {
		jTabbedPaneFind.setTitleAt(TASKS_TAB_INDEX, "TASKS");
		jTabbedPaneFind.setIconAt(TASKS_TAB_INDEX, icon);
	} else if (jTabbedPaneFind.getSelectedIndex() == MATCH_TAB_INDEX) {
		jTabbedPaneFind.setTitleAt(MATCH_TAB_INDEX, "MATCH TEXT");
		jTabbedPaneFind.setIconAt(MATCH_TAB_INDEX, icon);
	} else if (jTabbedPaneFind.getSelectedIndex() == DATE_TAB_INDEX) {
		jTabbedPaneFind.setTitleAt(DATE_TAB_INDEX, "DATE & TIME");
		jTabbedPaneFind.setIconAt(DATE_TAB_INDEX, icon);
	} else if (jTabbedPaneFind.getSelectedIndex() == SORT_TAB_INDEX) {
		jTabbedPaneFind.setTitleAt(SORT_TAB_INDEX, "SORT");
		jTabbedPaneFind.setIconAt(SORT_TAB_INDEX, icon);
	} else if (jTabbedPaneFind.getSelectedIndex() == CATEGORIES_TAB_INDEX) {
		jTabbedPaneFind.setTitleAt(CATEGORIES_TAB_INDEX, "CATEGORIES & ICONS");
		jTabbedPaneFind.setIconAt(CATEGORIES_TAB_INDEX, icon);
	} else {
		jTabbedPaneFind.setTitleAt(REPEATRULE_TAB_INDEX, "REPEAT RULE & VIEW");
		jTabbedPaneFind.setIconAt(REPEATRULE_TAB_INDEX, icon);
	}
  }

    // Advanced find dialog; initComponents builds the find tabs, their layouts and their event wiring.
    // Layout alignments and gap types are the swing-layout integer codes.


			/**
			 * Creates, configures and lays out every component of the dialog, then sizes it with
			 * pack. All fields are assigned in the opening block before any is configured, so no
			 * configuration or layout step further down can meet a null field, whatever order
			 * those steps are in. Call it once per dialog. Each call builds fresh components,
			 * replaces the content pane's layout and registers another window listener, so a
			 * second call would make every window handler run twice.
			 */
			private void initComponents() 
			{

					buttonGroup1 = new ButtonGroup();
					buttonGroup2 = new ButtonGroup();
					buttonGroup3 = new ButtonGroup();
					buttonGroup4 = new ButtonGroup();
					buttonGroup5 = new ButtonGroup();
					buttonGroup6 = new ButtonGroup();
					buttonGroup7 = new ButtonGroup();
					buttonGroup8 = new ButtonGroup();
					buttonGroup9 = new ButtonGroup();
					buttonGroup10 = new ButtonGroup();
					buttonGroup11 = new ButtonGroup();
					buttonGroup12 = new ButtonGroup();
					buttonGroup13 = new ButtonGroup();
					buttonGroup14 = new ButtonGroup();
					buttonGroup15 = new ButtonGroup();
					jButton1 = new JButton();
					jScrollPane5 = new JScrollPane();
					jTextArea1 = new JTextArea();
					buttonGroup16 = new ButtonGroup();
					buttonGroup17 = new ButtonGroup();
					jCheckBox1 = new JCheckBox();
					jCheckBoxSubordinate1 = new JCheckBox();
					jCheckBoxMaster1 = new JCheckBox();
					jButtonDone = new JButton();
					jButtonFind = new JButton();
					jButtonView = new JButton();
					jButtonClear = new JButton();
					jTabbedPaneFind = new JTabbedPane();
					jPanel12 = new JPanel();
					jCheckBoxRegular = new JCheckBox();
					jCheckBoxNormal = new JCheckBox();
					jCheckBoxDeferred = new JCheckBox();
					jCheckBoxCompleted = new JCheckBox();
					jCheckBoxCanceled = new JCheckBox();
					jCheckBoxNoRepeat = new JCheckBox();
					jCheckBoxDaily = new JCheckBox();
					jCheckBoxWeekly = new JCheckBox();
					jCheckBoxMonthly = new JCheckBox();
					jCheckBoxYearly = new JCheckBox();
					jCheckBoxFree = new JCheckBox();
					jCheckBoxTentative = new JCheckBox();
					jCheckBoxBusy = new JCheckBox();
					jCheckBoxOutOfOffice = new JCheckBox();
					jPanelPriorityUrgency = new JPanel();
					jComboBoxUrgency = new JComboBox<>();
					jComboBoxPriority = new JComboBox<>();
					jRadioButtonPriorityLE = new JRadioButton();
					jRadioButtonUrgencyLE = new JRadioButton();
					jRadioButtonPriorityEQ = new JRadioButton();
					jRadioButtonUrgencyEQ = new JRadioButton();
					jRadioButtonPriorityGE = new JRadioButton();
					jRadioButtonUrgencyGE = new JRadioButton();
					jLabel6 = new JLabel();
					jLabel7 = new JLabel();
					jLabel29 = new JLabel();
					jLabel44 = new JLabel();
					jLabelMaster = new JLabel();
					jCheckBoxMasterOnly = new JCheckBox();
					jLabel5 = new JLabel();
					jLabel9 = new JLabel();
					jLabel26 = new JLabel();
					jLabel12 = new JLabel();
					jCheckBoxTimed = new JCheckBox();
					jCheckBoxUntimed = new JCheckBox();
					jLabel48 = new JLabel();
					jLabel49 = new JLabel();
					jCheckBoxAbsent = new JCheckBox();
					jPanel14 = new JPanel();
					jCheckBoxFloatHasSeparateSettings = new JCheckBox();
					jCheckBoxFloatNormal = new JCheckBox();
					jCheckBoxFloatDeferred = new JCheckBox();
					jCheckBoxFloatCompleted = new JCheckBox();
					jCheckBoxFloatCanceled = new JCheckBox();
					jCheckBoxFloatNoRepeat = new JCheckBox();
					jCheckBoxFloatDaily = new JCheckBox();
					jCheckBoxFloatWeekly = new JCheckBox();
					jCheckBoxFloatMonthly = new JCheckBox();
					jCheckBoxFloatYearly = new JCheckBox();
					jLabel62 = new JLabel();
					jCheckBoxFloatFree = new JCheckBox();
					jCheckBoxFloatTentative = new JCheckBox();
					jCheckBoxFloatBusy = new JCheckBox();
					jCheckBoxFloatOutOfOffice = new JCheckBox();
					jPanel5 = new JPanel();
					jComboBoxFloatUrgency = new JComboBox<>();
					jComboBoxFloatPriority = new JComboBox<>();
					jRadioButtonFloatPriorityLE = new JRadioButton();
					jRadioButtonFloatUrgencyLE = new JRadioButton();
					jRadioButtonFloatPriorityEQ = new JRadioButton();
					jRadioButtonFloatUrgencyEQ = new JRadioButton();
					jRadioButtonFloatPriorityGE = new JRadioButton();
					jRadioButtonFloatUrgencyGE = new JRadioButton();
					jLabel2 = new JLabel();
					jLabel16 = new JLabel();
					jLabel28 = new JLabel();
					jLabel43 = new JLabel();
					jLabelFloatMasterOnly = new JLabel();
					jCheckBoxFloatMasterOnly = new JCheckBox();
					jLabel13 = new JLabel();
					jLabel14 = new JLabel();
					jCheckBoxFloatDueToday = new JCheckBox();
					jCheckBoxFloatOtherDay = new JCheckBox();
					jLabel22 = new JLabel();
					jCheckBoxFloatNoDueDate = new JCheckBox();
					jLabel11 = new JLabel();
					jCheckBoxFloatTimed = new JCheckBox();
					jCheckBoxFloatUntimed = new JCheckBox();
					jCheckBoxFloat = new JCheckBox();
					jCheckBoxFloatAbsent = new JCheckBox();
					jPanel15 = new JPanel();
					jLabelEventType2 = new JLabel();
					jCheckBoxTaskHasSeparateSettings = new JCheckBox();
					jCheckBoxTaskNormal = new JCheckBox();
					jCheckBoxTaskDeferred = new JCheckBox();
					jCheckBoxTaskCompleted = new JCheckBox();
					jCheckBoxTaskCanceled = new JCheckBox();
					jCheckBoxTaskNoRepeat = new JCheckBox();
					jCheckBoxTaskDaily = new JCheckBox();
					jCheckBoxTaskWeekly = new JCheckBox();
					jCheckBoxTaskMonthly = new JCheckBox();
					jCheckBoxTaskYearly = new JCheckBox();
					jLabel63 = new JLabel();
					jCheckBoxTaskFree = new JCheckBox();
					jCheckBoxTaskTentative = new JCheckBox();
					jCheckBoxTaskBusy = new JCheckBox();
					jCheckBoxTaskOutOfOffice = new JCheckBox();
					jPanel6 = new JPanel();
					jComboBoxTaskUrgency = new JComboBox<>();
					jComboBoxTaskPriority = new JComboBox<>();
					jRadioButtonTaskPriorityLE = new JRadioButton();
					jRadioButtonTaskUrgencyLE = new JRadioButton();
					jRadioButtonTaskPriorityEQ = new JRadioButton();
					jRadioButtonTaskUrgencyEQ = new JRadioButton();
					jRadioButtonTaskPriorityGE = new JRadioButton();
					jRadioButtonTaskUrgencyGE = new JRadioButton();
					jLabel35 = new JLabel();
					jLabel36 = new JLabel();
					jLabel37 = new JLabel();
					jLabel41 = new JLabel();
					jLabelTaskMasterOnly = new JLabel();
					jCheckBoxTaskMasterOnly = new JCheckBox();
					jLabel38 = new JLabel();
					jLabel39 = new JLabel();
					jCheckBoxTaskDueToday = new JCheckBox();
					jCheckBoxTaskOtherDay = new JCheckBox();
					jLabel40 = new JLabel();
					jCheckBoxTaskNoDueDate = new JCheckBox();
					jLabel42 = new JLabel();
					jCheckBoxTaskTimed = new JCheckBox();
					jCheckBoxTaskUntimed = new JCheckBox();
					jCheckBoxTask = new JCheckBox();
					jCheckBoxTaskAbsent = new JCheckBox();
					jPanel9 = new JPanel();
					jRadioButtonOr = new JRadioButton();
					jRadioButtonAnd = new JRadioButton();
					jTextFieldLocation = new JTextField();
					jTextFieldNote = new JTextField();
					jTextFieldDescription = new JTextField();
					jCheckBoxMatchCase = new JCheckBox();
					jLabel1 = new JLabel();
					jLabel15 = new JLabel();
					jLabel17 = new JLabel();
					jTextFieldDontFind = new JTextField();
					jLabel20 = new JLabel();
					jTextFieldGroupKey = new JTextField();
					jLabel27 = new JLabel();
					jLabel23 = new JLabel();
					jTextFieldCustom1 = new JTextField();
					jLabel45 = new JLabel();
					jTextFieldCustom2 = new JTextField();
					jLabel46 = new JLabel();
					jTextFieldCustom3 = new JTextField();
					jLabel47 = new JLabel();
					jTextFieldCustom4 = new JTextField();
					jButtonCopyAll = new JButton();
					jPanel11 = new JPanel();
					jTextFieldStartDate = new JTextField();
					jLabel3 = new JLabel();
					jTextFieldEndDate = new JTextField();
					jLabelDuration = new JLabel();
					jTextFieldDuration = new JTextField();
					jRadioButtonDurationLE = new JRadioButton();
					jRadioButtonDurationEQ = new JRadioButton();
					jRadioButtonDurationGE = new JRadioButton();
					jCheckBoxHasAlarm = new JCheckBox();
					jCheckBoxNoAlarm = new JCheckBox();
					jCheckBoxHasAdvance = new JCheckBox();
					jCheckBoxNoAdvance = new JCheckBox();
					jLabel4 = new JLabel();
					jLabel10 = new JLabel();
					jLabel8 = new JLabel();
					jPanel4 = new JPanel();
					jRadioButtonIgnore = new JRadioButton();
					jRadioButtonFixed = new JRadioButton();
					jRadioButtonByDay = new JRadioButton();
					jTextFieldDays = new JTextField();
					jTextFieldMonths = new JTextField();
					jScrollPane2 = new JScrollPane();
					jTextAreaDateDescription = new JTextArea();
					jRadioButtonByMonth = new JRadioButton();
					jComboBox1 = new JComboBox<>();
					jLabelTimezone = new JLabel();
					jPanel10 = new JPanel();
					jScrollPane3 = new JScrollPane();
					jListSortAttributes = new JList<>();
					jButtonMoveUp = new JButton();
					jButtonMoveDown = new JButton();
					jButtonChangeDirection = new JButton();
					jPanel13 = new JPanel();
					jPanel7 = new JPanel();
					jRadioButtonAnyCategory = new JRadioButton();
					jRadioButtonAllCategories = new JRadioButton();
					jScrollPane4 = new JScrollPane();
					jTextAreaCategories = new JTextArea();
					jCheckBoxExcludeCategories = new JCheckBox();
					jTextFieldCategoriesExcluded = new JTextField();
					jPanel8 = new JPanel();
					jRadioButtonAnyIcons = new JRadioButton();
					jRadioButtonAllIcons = new JRadioButton();
					jLabelIcon4 = new IconLabel();
					jLabelIcon3 = new IconLabel();
					jLabelIcon2 = new IconLabel();
					jLabelIcon1 = new IconLabel();
					jRadioButtonWithout = new JRadioButton();
					jCheckBoxWithNone = new JCheckBox();
					jPanel2 = new JPanel();
					jPanel3 = new JPanel();
					jScrollPane1 = new JScrollPane();
					jTextAreaRepeatDescription = new JTextArea();
					jLabel18 = new JLabel();
					jTextFieldRepeatStartDate = new JTextField();
					jLabel19 = new JLabel();
					jTextFieldRepeatEndDate = new JTextField();
					jTextFieldStartTime = new JTextField();
					jTextFieldEndTime = new JTextField();
					jLabel21 = new JLabel();
					jComboBoxView = new JComboBox<>();
					jButtonRepeatRule = new JButton();
					jLabel24 = new JLabel();
					jCheckBoxSavePreferences = new JCheckBox();
					jComboBoxDaysInMultiDayView = new JComboBox<>();
					jComboBoxMonthsInMultiMonthView = new JComboBox<>();
					jLabel30 = new JLabel();
					jLabel31 = new JLabel();
					jLabel32 = new JLabel();
					jComboBoxListView = new JComboBox<>();
					jComboBoxFunctionKey = new JComboBox<>();
					jLabel33 = new JLabel();
					jComboBoxWeeksInWeekView = new JComboBox<>();
					jLabel34 = new JLabel();
					jCheckBoxAlwaysStartOnWeek = new JCheckBox();
					jCheckBoxOnlyShowNext = new JCheckBox();
					jCheckBoxFutureEventsOnly = new JCheckBox();
					jCheckBoxDeleted = new JCheckBox();
					jComboBoxSecretRecords = new JComboBox<>();
					jCheckBoxProtected = new JCheckBox();
					jButtonSave = new JButton();
					jButtonHelp = new JButton();
					jButtonFilterAttributes = new JButton();
				
					// Every text, font, colour and icon below is looked up in this class's
					// resource map by a plain string key, mostly "<component name>.<property>".
					// Renaming a field or a setName value does not rename its keys, so both have
					// to be changed together.
					ResourceMap resourceMap = ((PimlicalApp) Application.getInstance(PimlicalApp.class)).getContext().getResourceMap(AdvancedFindDialog.class);
					jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
					jButton1.setName("jButton1"); // NOI18N
					
					jScrollPane5.setName("jScrollPane5"); // NOI18N
					
					jTextArea1.setColumns(20);
					jTextArea1.setRows(5);
					jTextArea1.setName("jTextArea1"); // NOI18N
					jScrollPane5.setViewportView(jTextArea1);
					
					jCheckBox1.setText(resourceMap.getString("jCheckBox1.text")); // NOI18N
					jCheckBox1.setName("jCheckBox1"); // NOI18N
					
					jCheckBoxSubordinate1.setText(resourceMap.getString("jCheckBoxSubordinate1.text")); // NOI18N
					jCheckBoxSubordinate1.setName("jCheckBoxSubordinate1"); // NOI18N
					
					jCheckBoxMaster1.setText(resourceMap.getString("jCheckBoxMaster1.text")); // NOI18N
					jCheckBoxMaster1.setName("jCheckBoxMaster1"); // NOI18N
					
					// With DISPOSE_ON_CLOSE, the close box disposes the dialog, and windowClosed
					// is delivered only after disposal. formWindowClosed therefore runs both for
					// the close box and for any explicit dispose(). windowOpened fires only the
					// first time the dialog becomes visible, not each time it is shown again.
					setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
					setTitle(resourceMap.getString("AdvancedFind.title")); // NOI18N
					setBackground(resourceMap.getColor("AdvancedFind.background")); // NOI18N
					setName("AdvancedFind"); // NOI18N
					// This listener is added inside initComponents, so it exists once per call. A
					// second call would deliver each open and close event to formWindowOpened and
					// formWindowClosed twice.
					addWindowListener(new WindowAdapter() {
						public void windowClosed(WindowEvent evt) {
							formWindowClosed(evt);
						}

						public void windowOpened(WindowEvent evt) {
							formWindowOpened(evt);
						}
					});
			
					jButtonDone.setMnemonic('D');
					jButtonDone.setText(resourceMap.getString("jButtonDone.text")); // NOI18N
					jButtonDone.setMargin(new Insets(2, 12, 2, 12));
					jButtonDone.setMinimumSize(new Dimension(0, 0));
					jButtonDone.setName("jButtonDone"); // NOI18N
					jButtonDone.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonDoneActionPerformed(evt);
						}
					});
			
					jButtonFind.setMnemonic('F');
					jButtonFind.setText(resourceMap.getString("jButtonFind.text")); // NOI18N
					jButtonFind.setMargin(new Insets(2, 12, 2, 12));
					jButtonFind.setMinimumSize(new Dimension(0, 0));
					jButtonFind.setName("jButtonFind"); // NOI18N
					// A mouse click on Find runs jButtonFindMouseReleased, and also
					// jButtonFindActionPerformed when the button is released over itself. Alt+F
					// and keyboard activation run only the action handler. mouseReleased is
					// delivered to the component where the press began even after the pointer has
					// left it. In that case the mouse handler runs while no action fires.
					jButtonFind.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jButtonFindMouseReleased(evt);
						}
					});
					jButtonFind.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonFindActionPerformed(evt);
						}
					});
					
					jButtonView.setFont(resourceMap.getFont("jButtonView.font")); // NOI18N
					jButtonView.setMnemonic('V');
					jButtonView.setText(resourceMap.getString("jButtonView.text")); // NOI18N
					jButtonView.setMargin(new Insets(2, 12, 2, 12));
					jButtonView.setMinimumSize(new Dimension(0, 0));
					jButtonView.setName("jButtonView"); // NOI18N
					jButtonView.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonViewActionPerformed(evt);
						}
					});
			
					jButtonClear.setMnemonic('C');
					jButtonClear.setText(resourceMap.getString("jButtonClear.text")); // NOI18N
					jButtonClear.setMargin(new Insets(2, 12, 2, 12));
					jButtonClear.setName("jButtonClear"); // NOI18N
					jButtonClear.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonClearActionPerformed(evt);
						}
					});

					jTabbedPaneFind.setToolTipText(resourceMap.getString("jTabbedPaneFind.toolTipText")); // NOI18N
					jTabbedPaneFind.setFont(resourceMap.getFont("jTabbedPaneFind.font")); // NOI18N
					// The zero minimum matters only horizontally. The content layout uses the tab
					// pane's own minimum for width but pins its height at the preferred size.
					jTabbedPaneFind.setMinimumSize(new Dimension(0, 0));
					jTabbedPaneFind.setName("jTabbedPaneFind"); // NOI18N
					// The tab pane's mousePressed handler fires for presses on the tab strip. It
					// also fires for presses inside a tab wherever the component under the pointer
					// has no mouse listener of its own, for example empty panel space or plain
					// labels. The handler therefore cannot assume that a tab header was hit.
					jTabbedPaneFind.addMouseListener(new MouseAdapter() {
						public void mousePressed(MouseEvent evt) {
							jTabbedPaneFindMousePressed(evt);
						}
					});

					jPanel12.setFont(resourceMap.getFont("jPanel12.font")); // NOI18N
					jPanel12.setName("jPanel12"); // NOI18N
          
					// Check boxes fire their action handler on user clicks and doClick, but not on
					// setSelected. Restoring a saved state with setSelected therefore does not run
					// jCheckBoxRegularActionPerformed or any of the check box handlers registered
					// below.
					jCheckBoxRegular.setText(resourceMap.getString("jCheckBoxRegular.text")); // NOI18N
					jCheckBoxRegular.setName("jCheckBoxRegular"); // NOI18N
					jCheckBoxRegular.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxRegularActionPerformed(evt);
						}
					});
			
					jCheckBoxNormal.setText(resourceMap.getString("jCheckBoxNormal.text")); // NOI18N
					jCheckBoxNormal.setName("jCheckBoxNormal"); // NOI18N
					jCheckBoxNormal.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxNormalActionPerformed(evt);
						}
					});
			
					jCheckBoxDeferred.setText(resourceMap.getString("jCheckBoxDeferred.text")); // NOI18N
					jCheckBoxDeferred.setName("jCheckBoxDeferred"); // NOI18N
					jCheckBoxDeferred.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxDeferredActionPerformed(evt);
						}
					});
			
					jCheckBoxCompleted.setText(resourceMap.getString("jCheckBoxCompleted.text")); // NOI18N
					jCheckBoxCompleted.setName("jCheckBoxCompleted"); // NOI18N
					jCheckBoxCompleted.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxCompletedActionPerformed(evt);
						}
					});
			
					jCheckBoxCanceled.setText(resourceMap.getString("jCheckBoxCanceled.text")); // NOI18N
					// Passing null clears any explicitly set size, so the look and feel computes
					// the box's size again. The layout then pins it at that preferred size, so it
					// always shows at its natural size.
					jCheckBoxCanceled.setMaximumSize(null);
					jCheckBoxCanceled.setMinimumSize(null);
					jCheckBoxCanceled.setName("jCheckBoxCanceled"); // NOI18N
					jCheckBoxCanceled.setPreferredSize(null);
					jCheckBoxCanceled.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxCanceledActionPerformed(evt);
						}
					});
			
					jCheckBoxNoRepeat.setText(resourceMap.getString("jCheckBoxNoRepeat.text")); // NOI18N
					jCheckBoxNoRepeat.setName("jCheckBoxNoRepeat"); // NOI18N
					jCheckBoxNoRepeat.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxNoRepeatActionPerformed(evt);
						}
					});
			
					jCheckBoxDaily.setText(resourceMap.getString("jCheckBoxDaily.text")); // NOI18N
					jCheckBoxDaily.setName("jCheckBoxDaily"); // NOI18N
					jCheckBoxDaily.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxDailyActionPerformed(evt);
						}
					});
			
					jCheckBoxWeekly.setText(resourceMap.getString("jCheckBoxWeekly.text")); // NOI18N
					jCheckBoxWeekly.setName("jCheckBoxWeekly"); // NOI18N
					jCheckBoxWeekly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxWeeklyActionPerformed(evt);
						}
					});
			
					jCheckBoxMonthly.setText(resourceMap.getString("jCheckBoxMonthly.text")); // NOI18N
					jCheckBoxMonthly.setName("jCheckBoxMonthly"); // NOI18N
					jCheckBoxMonthly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxMonthlyActionPerformed(evt);
						}
					});
			
					jCheckBoxYearly.setText(resourceMap.getString("jCheckBoxYearly.text")); // NOI18N
					jCheckBoxYearly.setName("jCheckBoxYearly"); // NOI18N
					jCheckBoxYearly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxYearlyActionPerformed(evt);
						}
					});
			
					jCheckBoxFree.setText(resourceMap.getString("jCheckBoxFree.text")); // NOI18N
					jCheckBoxFree.setName("jCheckBoxFree"); // NOI18N
					jCheckBoxFree.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFreeActionPerformed(evt);
						}
					});
			
					jCheckBoxTentative.setText(resourceMap.getString("jCheckBoxTentative.text")); // NOI18N
					jCheckBoxTentative.setName("jCheckBoxTentative"); // NOI18N
					jCheckBoxTentative.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTentativeActionPerformed(evt);
						}
					});
			
					jCheckBoxBusy.setText(resourceMap.getString("jCheckBoxBusy.text")); // NOI18N
					jCheckBoxBusy.setName("jCheckBoxBusy"); // NOI18N
					jCheckBoxBusy.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxBusyActionPerformed(evt);
						}
					});
			
					jCheckBoxOutOfOffice.setText(resourceMap.getString("jCheckBoxOutOfOffice.text")); // NOI18N
					jCheckBoxOutOfOffice.setName("jCheckBoxOutOfOffice"); // NOI18N
					jCheckBoxOutOfOffice.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxOutOfOfficeActionPerformed(evt);
						}
					});

					// The title comes from the resource map, so this panel and jPanel6 change with
					// the resource file.
					jPanelPriorityUrgency.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanelPriorityUrgency.border.title"))); // NOI18N
					jPanelPriorityUrgency.setName("jPanelPriorityUrgency"); // NOI18N
			
					// The model is installed before the action listener is attached. A JComboBox
					// fires actionPerformed on programmatic selection changes as well as user
					// ones, so this order keeps jComboBoxUrgencyActionPerformed from running
					// during construction. Any later setSelectedIndex or setSelectedItem on this
					// box will run it. Index 0 is "None" and indexes 1 to 4 are "A" to "D", so
					// index 2 means "B".
					jComboBoxUrgency.setModel(new DefaultComboBoxModel<>(new String[] { "None", "A", "B", "C", "D" }));
					jComboBoxUrgency.setName("jComboBoxUrgency"); // NOI18N
					jComboBoxUrgency.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxUrgencyActionPerformed(evt);
						}
					});
			
					// Index and priority coincide: index 0 is "None" and index n shows "n" for n
					// from 1 to 9, so index 3 is priority "3". As with the urgency box, the model
					// is set before the listener, so building the model never reaches the handler.
					jComboBoxPriority.setModel(new DefaultComboBoxModel<>(new String[] { "None", "1", "2", "3", "4", "5", "6", "7", "8", "9" }));
					jComboBoxPriority.setName("jComboBoxPriority"); // NOI18N
					jComboBoxPriority.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxPriorityActionPerformed(evt);
						}
					});
			
					// buttonGroup10 holds the three priority relations and buttonGroup11 the three
					// urgency relations. The add calls alternate between the groups, but
					// membership depends only on which group each button is added to, never on the
					// order. LE starts selected in both groups. A ButtonGroup cannot be emptied by
					// clicking, so the user can never leave either group without a relation.
					buttonGroup10.add(jRadioButtonPriorityLE);
					// setSelected does not fire an ActionEvent, and the listener is attached
					// afterwards anyway. Preselecting LE therefore never runs
					// jRadioButtonPriorityLEActionPerformed.
					jRadioButtonPriorityLE.setSelected(true);
					jRadioButtonPriorityLE.setText(resourceMap.getString("jRadioButtonPriorityLE.text")); // NOI18N
					jRadioButtonPriorityLE.setName("jRadioButtonPriorityLE"); // NOI18N
					jRadioButtonPriorityLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonPriorityLEActionPerformed(evt);
						}
					});
			
					buttonGroup11.add(jRadioButtonUrgencyLE);
					jRadioButtonUrgencyLE.setSelected(true);
					jRadioButtonUrgencyLE.setText(resourceMap.getString("jRadioButtonUrgencyLE.text")); // NOI18N
					jRadioButtonUrgencyLE.setName("jRadioButtonUrgencyLE"); // NOI18N
					jRadioButtonUrgencyLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonUrgencyLEActionPerformed(evt);
						}
					});
			
					buttonGroup10.add(jRadioButtonPriorityEQ);
					jRadioButtonPriorityEQ.setText(resourceMap.getString("jRadioButtonPriorityEQ.text")); // NOI18N
					jRadioButtonPriorityEQ.setName("jRadioButtonPriorityEQ"); // NOI18N
					jRadioButtonPriorityEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonPriorityEQActionPerformed(evt);
						}
					});
			
					buttonGroup11.add(jRadioButtonUrgencyEQ);
					jRadioButtonUrgencyEQ.setText(resourceMap.getString("jRadioButtonUrgencyEQ.text")); // NOI18N
					jRadioButtonUrgencyEQ.setName("jRadioButtonUrgencyEQ"); // NOI18N
					jRadioButtonUrgencyEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonUrgencyEQActionPerformed(evt);
						}
					});
			
					buttonGroup10.add(jRadioButtonPriorityGE);
					jRadioButtonPriorityGE.setText(resourceMap.getString("jRadioButtonPriorityGE.text")); // NOI18N
					jRadioButtonPriorityGE.setName("jRadioButtonPriorityGE"); // NOI18N
					jRadioButtonPriorityGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonPriorityGEActionPerformed(evt);
						}
					});
			
					buttonGroup11.add(jRadioButtonUrgencyGE);
					jRadioButtonUrgencyGE.setText(resourceMap.getString("jRadioButtonUrgencyGE.text")); // NOI18N
					jRadioButtonUrgencyGE.setName("jRadioButtonUrgencyGE"); // NOI18N
					jRadioButtonUrgencyGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonUrgencyGEActionPerformed(evt);
						}
					});
			
					jLabel6.setFont(resourceMap.getFont("jLabel6.font")); // NOI18N
					jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
					jLabel6.setName("jLabel6"); // NOI18N
			
					jLabel7.setFont(resourceMap.getFont("jLabel7.font")); // NOI18N
					jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
					jLabel7.setName("jLabel7"); // NOI18N
			
					jLabel29.setForeground(resourceMap.getColor("jLabel29.foreground")); // NOI18N
					jLabel29.setText(resourceMap.getString("jLabel29.text")); // NOI18N
					jLabel29.setName("jLabel29"); // NOI18N
			
					// jLabel44 takes its colour from the jLabel29.foreground key, so the two note
					// lines always share one colour. Editing that resource entry changes both
					// labels.
					jLabel44.setForeground(resourceMap.getColor("jLabel29.foreground")); // NOI18N
					jLabel44.setText(resourceMap.getString("jLabel44.text")); // NOI18N
					jLabel44.setName("jLabel44"); // NOI18N
			
					jLabelMaster.setFont(resourceMap.getFont("jLabelMaster.font")); // NOI18N
					jLabelMaster.setText(resourceMap.getString("jLabelMaster.text")); // NOI18N
					jLabelMaster.setName("jLabelMaster"); // NOI18N
			
					jCheckBoxMasterOnly.setText(resourceMap.getString("jCheckBoxMasterOnly.text")); // NOI18N
					jCheckBoxMasterOnly.setName("jCheckBoxMasterOnly"); // NOI18N
					jCheckBoxMasterOnly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxMasterOnlyActionPerformed(evt);
						}
					});
			
					// Every component handed to a GroupLayout has to appear in both its horizontal
					// and its vertical group. A component placed on only one axis makes the panel
					// throw an IllegalStateException the first time it is laid out. Adding or
					// removing a widget therefore means editing both setHorizontalGroup and
					// setVerticalGroup.
					GroupLayout jPanelPriorityUrgencyLayout = new GroupLayout(jPanelPriorityUrgency);
					jPanelPriorityUrgency.setLayout(jPanelPriorityUrgencyLayout);
					// In the layout calls below, createParallelGroup(1) aligns children on their
					// leading edge, 2 on the trailing edge, 3 on the text baseline and 4 on the
					// centre. addPreferredGap(0) is a related-size gap and addPreferredGap(1) an
					// unrelated one. add(n, n, n) is a fixed gap of n pixels. A component added
					// with PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE is pinned to its own
					// preferred size. One added with DEFAULT_SIZE, n, Short.MAX_VALUE prefers n
					// pixels and takes any extra space.
					jPanelPriorityUrgencyLayout.setHorizontalGroup(
							jPanelPriorityUrgencyLayout.createParallelGroup(1)
							.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
									.add(jPanelPriorityUrgencyLayout.createParallelGroup(1)
											.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
													.add(jPanelPriorityUrgencyLayout.createParallelGroup(1)
															.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
																	.add(15, 15, 15)
																	.add(jLabel6))
															.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
																	.addContainerGap()
																	.add(jLabel7)))
													.addPreferredGap(0)
													.add(jPanelPriorityUrgencyLayout.createParallelGroup(1)
															.add(jComboBoxUrgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.add(jComboBoxPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
													.addPreferredGap(0)
													.add(jPanelPriorityUrgencyLayout.createParallelGroup(1)
															.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
																	.add(jRadioButtonUrgencyLE)
																	.addPreferredGap(0)
																	.add(jRadioButtonUrgencyEQ)
																	.addPreferredGap(0)
																	.add(jRadioButtonUrgencyGE))
															.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
																	.add(jRadioButtonPriorityLE)
																	.addPreferredGap(0)
																	.add(jRadioButtonPriorityEQ)
																	.addPreferredGap(0)
																	.add(jRadioButtonPriorityGE))))
											.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
													.addContainerGap()
													.add(jLabel29, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE))
											.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
													.addContainerGap()
													.add(jLabel44, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE))
											.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
													.addContainerGap()
													.add(jLabelMaster)
													.add(18, 18, 18)
													.add(jCheckBoxMasterOnly)))
									.addContainerGap())
							);
					// The priority and urgency rows are centred on their combo boxes with a fixed
					// 11 pixels between them. The two note labels touch with no gap. The bottom
					// container gap prefers 53 pixels and grows, so extra height collects under
					// the master-only row.
					jPanelPriorityUrgencyLayout.setVerticalGroup(
							jPanelPriorityUrgencyLayout.createParallelGroup(1)
							.add(jPanelPriorityUrgencyLayout.createSequentialGroup()
									.add(jPanelPriorityUrgencyLayout.createParallelGroup(4)
											.add(jComboBoxPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonPriorityLE)
											.add(jRadioButtonPriorityEQ)
											.add(jRadioButtonPriorityGE)
											.add(jLabel6))
									.add(11, 11, 11)
									.add(jPanelPriorityUrgencyLayout.createParallelGroup(4)
											.add(jComboBoxUrgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonUrgencyEQ)
											.add(jRadioButtonUrgencyGE)
											.add(jRadioButtonUrgencyLE)
											.add(jLabel7))
									.addPreferredGap(1)
									.add(jLabel29)
									.add(0, 0, 0)
									.add(jLabel44)
									.addPreferredGap(1)
									.add(jPanelPriorityUrgencyLayout.createParallelGroup(3)
											.add(jLabelMaster)
											.add(jCheckBoxMasterOnly))
									.addContainerGap(53, Short.MAX_VALUE))
							);
			
					jLabel5.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
					jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
					jLabel5.setName("jLabel5"); // NOI18N
			
					jLabel9.setFont(resourceMap.getFont("jLabel9.font")); // NOI18N
					jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
					jLabel9.setName("jLabel9"); // NOI18N
			
					jLabel26.setFont(resourceMap.getFont("jLabel26.font")); // NOI18N
					jLabel26.setText(resourceMap.getString("jLabel26.text")); // NOI18N
					jLabel26.setName("jLabel26"); // NOI18N
			
					jLabel12.setFont(resourceMap.getFont("jLabel12.font")); // NOI18N
					jLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
					jLabel12.setName("jLabel12"); // NOI18N
			
					jCheckBoxTimed.setText(resourceMap.getString("jCheckBoxTimed.text")); // NOI18N
					jCheckBoxTimed.setName("jCheckBoxTimed"); // NOI18N
					jCheckBoxTimed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTimedActionPerformed(evt);
						}
					});
			
					jCheckBoxUntimed.setText(resourceMap.getString("jCheckBoxUntimed.text")); // NOI18N
					jCheckBoxUntimed.setName("jCheckBoxUntimed"); // NOI18N
					jCheckBoxUntimed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxUntimedActionPerformed(evt);
						}
					});
			
					jLabel48.setForeground(resourceMap.getColor("jLabel48.foreground")); // NOI18N
					jLabel48.setText(resourceMap.getString("jLabel48.text")); // NOI18N
					jLabel48.setName("jLabel48"); // NOI18N
			
					jLabel49.setForeground(resourceMap.getColor("jLabel49.foreground")); // NOI18N
					jLabel49.setText(resourceMap.getString("jLabel49.text")); // NOI18N
					jLabel49.setName("jLabel49"); // NOI18N
			
					jCheckBoxAbsent.setText(resourceMap.getString("jCheckBoxAbsent.text")); // NOI18N
					jCheckBoxAbsent.setName("jCheckBoxAbsent"); // NOI18N
					jCheckBoxAbsent.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxAbsentActionPerformed(evt);
						}
					});
			
					// Horizontally the row labels are trailing-aligned so they end at one x.
					// Columns of check boxes follow, with a fixed 9 pixels before the third
					// column. Absent and Yearly form a last column after a fixed 18 pixels. The
					// priority panel and the note labels span the full width.
					GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
					jPanel12.setLayout(jPanel12Layout);
					jPanel12Layout.setHorizontalGroup(
							jPanel12Layout.createParallelGroup(1)
							.add(jPanel12Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel12Layout.createParallelGroup(1)
											.add(jPanelPriorityUrgency, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.add(jPanel12Layout.createSequentialGroup()
													.add(jPanel12Layout.createParallelGroup(1)
															.add(2, jLabel12)
															.add(2, jLabel26)
															.add(2, jLabel5)
															.add(2, jLabel9))
													.addPreferredGap(0)
													.add(jPanel12Layout.createParallelGroup(1)
															.add(jCheckBoxFree)
															.add(jCheckBoxNormal)
															.add(jCheckBoxNoRepeat)
															.add(jCheckBoxTimed))
													.addPreferredGap(0)
													.add(jPanel12Layout.createParallelGroup(1)
															.add(jCheckBoxDeferred)
															.add(jCheckBoxTentative)
															.add(jCheckBoxDaily)
															.add(jCheckBoxUntimed))
													.add(9, 9, 9)
													.add(jPanel12Layout.createParallelGroup(1)
															.add(jCheckBoxWeekly)
															.add(jCheckBoxCompleted)
															.add(jCheckBoxBusy))
													.addPreferredGap(0)
													.add(jPanel12Layout.createParallelGroup(1)
															.add(jCheckBoxOutOfOffice)
															.add(jPanel12Layout.createSequentialGroup()
																	.add(jPanel12Layout.createParallelGroup(1)
																			.add(jCheckBoxMonthly)
																			.add(jCheckBoxCanceled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																	.add(18, 18, 18)
																	.add(jPanel12Layout.createParallelGroup(1)
																			.add(jCheckBoxAbsent)
																			.add(jCheckBoxYearly)))))
											.add(jCheckBoxRegular)
											.add(jLabel48)
											.add(jLabel49))
									.addContainerGap())
							);
					// Vertically, the repeat and status rows align on the text baseline, while the
					// availability and timed rows are centred. The priority panel at the bottom
					// takes all extra height. The jLabel48 and jLabel49 lines are stacked with no
					// gap.
					jPanel12Layout.setVerticalGroup(
							jPanel12Layout.createParallelGroup(1)
							.add(jPanel12Layout.createSequentialGroup()
									.addContainerGap()
									.add(jCheckBoxRegular)
									.addPreferredGap(1)
									.add(jLabel48)
									.add(0, 0, 0)
									.add(jLabel49)
									.addPreferredGap(1)
									.add(jPanel12Layout.createParallelGroup(3)
											.add(jCheckBoxNoRepeat)
											.add(jCheckBoxDaily)
											.add(jCheckBoxWeekly)
											.add(jCheckBoxMonthly)
											.add(jLabel9)
											.add(jCheckBoxYearly))
									.addPreferredGap(0)
									.add(jPanel12Layout.createParallelGroup(3)
											.add(jCheckBoxNormal)
											.add(jCheckBoxCompleted)
											.add(jCheckBoxCanceled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jLabel5)
											.add(jCheckBoxDeferred)
											.add(jCheckBoxAbsent))
									.addPreferredGap(0)
									.add(jPanel12Layout.createParallelGroup(4)
											.add(jLabel26)
											.add(jCheckBoxFree)
											.add(jCheckBoxTentative)
											.add(jCheckBoxBusy)
											.add(jCheckBoxOutOfOffice))
									.addPreferredGap(1)
									.add(jPanel12Layout.createParallelGroup(4)
											.add(jCheckBoxUntimed)
											.add(jCheckBoxTimed)
											.add(jLabel12))
									.addPreferredGap(1)
									.add(jPanelPriorityUrgency, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addContainerGap())
							);
			
					// Tab indices follow the order of the addTab calls: 0 is this panel, 1 is
					// jPanel14, 2 is jPanel15, 3 is jPanel9, 4 is jPanel11, 5 is jPanel10, 6 is
					// jPanel13 and 7 is jPanel2. Any code that selects a tab by index, or reads
					// getSelectedIndex, depends on this order, and moving one addTab shifts every
					// index after it.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel12.TabConstraints.tabTitle"), jPanel12); // NOI18N
			
					jPanel14.setName("jPanel14"); // NOI18N

					jCheckBoxFloatHasSeparateSettings.setText(resourceMap.getString("jCheckBoxFloatHasSeparateSettings.text")); // NOI18N
					jCheckBoxFloatHasSeparateSettings.setToolTipText(resourceMap.getString("jCheckBoxFloatHasSeparateSettings.toolTipText")); // NOI18N
					jCheckBoxFloatHasSeparateSettings.setName("jCheckBoxFloatHasSeparateSettings"); // NOI18N
					jCheckBoxFloatHasSeparateSettings.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatHasSeparateSettingsActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatNormal.setText(resourceMap.getString("jCheckBoxFloatNormal.text")); // NOI18N
					jCheckBoxFloatNormal.setName("jCheckBoxFloatNormal"); // NOI18N
					jCheckBoxFloatNormal.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatNormalActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatDeferred.setText(resourceMap.getString("jCheckBoxFloatDeferred.text")); // NOI18N
					jCheckBoxFloatDeferred.setName("jCheckBoxFloatDeferred"); // NOI18N
					jCheckBoxFloatDeferred.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatDeferredActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatCompleted.setText(resourceMap.getString("jCheckBoxFloatCompleted.text")); // NOI18N
					jCheckBoxFloatCompleted.setName("jCheckBoxFloatCompleted"); // NOI18N
					jCheckBoxFloatCompleted.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatCompletedActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatCanceled.setText(resourceMap.getString("jCheckBoxFloatCanceled.text")); // NOI18N
					// The floating tab's Canceled box gets the same reset as on the first tab:
					// computed sizes, then pinned at preferred size by jPanel14Layout.
					jCheckBoxFloatCanceled.setMaximumSize(null);
					jCheckBoxFloatCanceled.setMinimumSize(null);
					jCheckBoxFloatCanceled.setName("jCheckBoxFloatCanceled"); // NOI18N
					jCheckBoxFloatCanceled.setPreferredSize(null);
					jCheckBoxFloatCanceled.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatCanceledActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatNoRepeat.setText(resourceMap.getString("jCheckBoxFloatNoRepeat.text")); // NOI18N
					jCheckBoxFloatNoRepeat.setName("jCheckBoxFloatNoRepeat"); // NOI18N
					jCheckBoxFloatNoRepeat.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatNoRepeatActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatDaily.setText(resourceMap.getString("jCheckBoxFloatDaily.text")); // NOI18N
					jCheckBoxFloatDaily.setName("jCheckBoxFloatDaily"); // NOI18N
					jCheckBoxFloatDaily.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatDailyActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatWeekly.setText(resourceMap.getString("jCheckBoxFloatWeekly.text")); // NOI18N
					jCheckBoxFloatWeekly.setName("jCheckBoxFloatWeekly"); // NOI18N
					jCheckBoxFloatWeekly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatWeeklyActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatMonthly.setText(resourceMap.getString("jCheckBoxFloatMonthly.text")); // NOI18N
					jCheckBoxFloatMonthly.setName("jCheckBoxFloatMonthly"); // NOI18N
					jCheckBoxFloatMonthly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatMonthlyActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatYearly.setText(resourceMap.getString("jCheckBoxFloatYearly.text")); // NOI18N
					jCheckBoxFloatYearly.setName("jCheckBoxFloatYearly"); // NOI18N
					jCheckBoxFloatYearly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatYearlyActionPerformed(evt);
						}
					});
			
					jLabel62.setFont(resourceMap.getFont("jLabel62.font")); // NOI18N
					jLabel62.setText(resourceMap.getString("jLabel62.text")); // NOI18N
					jLabel62.setName("jLabel62"); // NOI18N
			
					jCheckBoxFloatFree.setText(resourceMap.getString("jCheckBoxFloatFree.text")); // NOI18N
					jCheckBoxFloatFree.setName("jCheckBoxFloatFree"); // NOI18N
					jCheckBoxFloatFree.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatFreeActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatTentative.setText(resourceMap.getString("jCheckBoxFloatTentative.text")); // NOI18N
					jCheckBoxFloatTentative.setName("jCheckBoxFloatTentative"); // NOI18N
					jCheckBoxFloatTentative.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatTentativeActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatBusy.setText(resourceMap.getString("jCheckBoxFloatBusy.text")); // NOI18N
					jCheckBoxFloatBusy.setName("jCheckBoxFloatBusy"); // NOI18N
					jCheckBoxFloatBusy.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatBusyActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatOutOfOffice.setText(resourceMap.getString("jCheckBoxFloatOutOfOffice.text")); // NOI18N
					jCheckBoxFloatOutOfOffice.setName("jCheckBoxFloatOutOfOffice"); // NOI18N
					jCheckBoxFloatOutOfOffice.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatOutOfOfficeActionPerformed(evt);
						}
					});
			
					// Unlike the matching panels on the first and third tabs, this border title is
					// a literal and not a resource lookup. It stays the same whatever resource
					// file is loaded.
					jPanel5.setBorder(BorderFactory.createTitledBorder("Priority & Urgency")); // NOI18N
					jPanel5.setName("jPanel5"); // NOI18N
			
					// This box has the same items and index meaning as jComboBoxUrgency: index 0
					// is "None" and 1 to 4 are "A" to "D". The model is set before the listener.
					jComboBoxFloatUrgency.setModel(new DefaultComboBoxModel<>(new String[] { "None", "A", "B", "C", "D" }));
					jComboBoxFloatUrgency.setName("jComboBoxFloatUrgency"); // NOI18N
					jComboBoxFloatUrgency.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxFloatUrgencyActionPerformed(evt);
						}
					});
			
					// Priority index n is priority n for 1 to 9, and index 0 is "None".
					jComboBoxFloatPriority.setModel(new DefaultComboBoxModel<>(new String[] { "None", "1", "2", "3", "4", "5", "6", "7", "8", "9" }));
					jComboBoxFloatPriority.setName("jComboBoxFloatPriority"); // NOI18N
					jComboBoxFloatPriority.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxFloatPriorityActionPerformed(evt);
						}
					});
			
					// The floating tab uses buttonGroup13 for priority and buttonGroup14 for
					// urgency, with LE preselected in each. Its relations are independent of the
					// first tab's groups.
					buttonGroup13.add(jRadioButtonFloatPriorityLE);
					jRadioButtonFloatPriorityLE.setSelected(true);
					jRadioButtonFloatPriorityLE.setText(resourceMap.getString("jRadioButtonFloatPriorityLE.text")); // NOI18N
					jRadioButtonFloatPriorityLE.setName("jRadioButtonFloatPriorityLE"); // NOI18N
					jRadioButtonFloatPriorityLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFloatPriorityLEActionPerformed(evt);
						}
					});
			
					buttonGroup14.add(jRadioButtonFloatUrgencyLE);
					jRadioButtonFloatUrgencyLE.setSelected(true);
					jRadioButtonFloatUrgencyLE.setText(resourceMap.getString("jRadioButtonFloatUrgencyLE.text")); // NOI18N
					jRadioButtonFloatUrgencyLE.setName("jRadioButtonFloatUrgencyLE"); // NOI18N
					jRadioButtonFloatUrgencyLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFloatUrgencyLEActionPerformed(evt);
						}
					});
			
					buttonGroup13.add(jRadioButtonFloatPriorityEQ);
					jRadioButtonFloatPriorityEQ.setText(resourceMap.getString("jRadioButtonFloatPriorityEQ.text")); // NOI18N
					jRadioButtonFloatPriorityEQ.setName("jRadioButtonFloatPriorityEQ"); // NOI18N
					jRadioButtonFloatPriorityEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFloatPriorityEQActionPerformed(evt);
						}
					});
			
					buttonGroup14.add(jRadioButtonFloatUrgencyEQ);
					jRadioButtonFloatUrgencyEQ.setText(resourceMap.getString("jRadioButtonFloatUrgencyEQ.text")); // NOI18N
					jRadioButtonFloatUrgencyEQ.setName("jRadioButtonFloatUrgencyEQ"); // NOI18N
					jRadioButtonFloatUrgencyEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFloatUrgencyEQActionPerformed(evt);
						}
					});
			
					buttonGroup13.add(jRadioButtonFloatPriorityGE);
					jRadioButtonFloatPriorityGE.setText(resourceMap.getString("jRadioButtonFloatPriorityGE.text")); // NOI18N
					jRadioButtonFloatPriorityGE.setName("jRadioButtonFloatPriorityGE"); // NOI18N
					jRadioButtonFloatPriorityGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFloatPriorityGEActionPerformed(evt);
						}
					});
			
					buttonGroup14.add(jRadioButtonFloatUrgencyGE);
					jRadioButtonFloatUrgencyGE.setText(resourceMap.getString("jRadioButtonFloatUrgencyGE.text")); // NOI18N
					jRadioButtonFloatUrgencyGE.setName("jRadioButtonFloatUrgencyGE"); // NOI18N
					jRadioButtonFloatUrgencyGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFloatUrgencyGEActionPerformed(evt);
						}
					});
			
					jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
					jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
					jLabel2.setName("jLabel2"); // NOI18N
			
					jLabel16.setFont(resourceMap.getFont("jLabel16.font")); // NOI18N
					jLabel16.setText(resourceMap.getString("jLabel16.text")); // NOI18N
					jLabel16.setName("jLabel16"); // NOI18N
			
					// jLabel28 reads the jLabel43.foreground key, so it always matches jLabel43.
					// The two lines are stacked with no gap, so they read as one note.
					jLabel28.setForeground(resourceMap.getColor("jLabel43.foreground")); // NOI18N
					jLabel28.setText(resourceMap.getString("jLabel28.text")); // NOI18N
					jLabel28.setName("jLabel28"); // NOI18N
			
					jLabel43.setForeground(resourceMap.getColor("jLabel43.foreground")); // NOI18N
					jLabel43.setText(resourceMap.getString("jLabel43.text")); // NOI18N
					jLabel43.setName("jLabel43");
					
					jLabelFloatMasterOnly.setFont(resourceMap.getFont("jLabelFloatMasterOnly.font")); // NOI18N
					jLabelFloatMasterOnly.setText(resourceMap.getString("jLabelFloatMasterOnly.text")); // NOI18N
					jLabelFloatMasterOnly.setName("jLabelFloatMasterOnly"); // NOI18N
	
					jCheckBoxFloatMasterOnly.setText(resourceMap.getString("jCheckBoxFloatMasterOnly.text")); // NOI18N
					jCheckBoxFloatMasterOnly.setName("jCheckBoxFloatMasterOnly"); // NOI18N
					jCheckBoxFloatMasterOnly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatMasterOnlyActionPerformed(evt);
						}
					});
					
					GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
					jPanel5.setLayout(jPanel5Layout);
					// The priority label is indented by the trailing alignment of its column. The
					// master-only box sits a fixed 21 pixels into the next column, and a fixed 177
					// pixels closes the first row. The notes prefer 476 pixels and grow. jLabel43
					// starts a fixed 10 pixels in, while jLabel28 starts at the container gap.
					jPanel5Layout.setHorizontalGroup(
							jPanel5Layout.createParallelGroup(1)
							.add(jPanel5Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel5Layout.createParallelGroup(1)
											.add(2, jLabelFloatMasterOnly)
											.add(2, jLabel2)
											.add(2, jLabel16))
									.add(jPanel5Layout.createParallelGroup(1)
											.add(jPanel5Layout.createSequentialGroup()
													.addPreferredGap(0)
													.add(jPanel5Layout.createParallelGroup(1)
															.add(jComboBoxFloatUrgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.add(jComboBoxFloatPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
													.addPreferredGap(0)
													.add(jPanel5Layout.createParallelGroup(1)
															.add(jPanel5Layout.createSequentialGroup()
																	.add(jRadioButtonFloatUrgencyLE)
																	.addPreferredGap(0)
																	.add(jRadioButtonFloatUrgencyEQ)
																	.addPreferredGap(0)
																	.add(jRadioButtonFloatUrgencyGE))
															.add(jPanel5Layout.createSequentialGroup()
																	.add(jRadioButtonFloatPriorityLE)
																	.addPreferredGap(0)
																	.add(jRadioButtonFloatPriorityEQ)
																	.addPreferredGap(0)
																	.add(jRadioButtonFloatPriorityGE))))
											.add(jPanel5Layout.createSequentialGroup()
													.add(21, 21, 21)
													.add(jCheckBoxFloatMasterOnly)))
									.add(177, 177, 177))
							.add(jPanel5Layout.createSequentialGroup()
									.add(10, 10, 10)
									.add(jLabel43, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
									.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							.add(jPanel5Layout.createSequentialGroup()
									.addContainerGap()
									.add(jLabel28, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
									.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							);
					// The two combo rows are centred with a fixed 11 pixels between them. The
					// notes touch, and a fixed 6 pixels separates them from the master-only row.
					jPanel5Layout.setVerticalGroup(
							jPanel5Layout.createParallelGroup(1)
							.add(jPanel5Layout.createSequentialGroup()
									.add(jPanel5Layout.createParallelGroup(4)
											.add(jComboBoxFloatPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonFloatPriorityLE)
											.add(jRadioButtonFloatPriorityEQ)
											.add(jRadioButtonFloatPriorityGE)
											.add(jLabel16))
									.add(11, 11, 11)
									.add(jPanel5Layout.createParallelGroup(4)
											.add(jComboBoxFloatUrgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonFloatUrgencyEQ)
											.add(jRadioButtonFloatUrgencyGE)
											.add(jRadioButtonFloatUrgencyLE)
											.add(jLabel2))
									.addPreferredGap(1)
									.add(jLabel28)
									.add(0, 0, 0)
									.add(jLabel43)
									.add(6, 6, 6)
									.add(jPanel5Layout.createParallelGroup(3)
											.add(jLabelFloatMasterOnly)
											.add(jCheckBoxFloatMasterOnly))
									.addContainerGap())
							);
					
					jLabel13.setFont(resourceMap.getFont("jLabel13.font")); // NOI18N
					jLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
					jLabel13.setName("jLabel13"); // NOI18N
	
					// jLabel14 uses the jLabel13.font key, so the two row labels on the floating
					// tab always share one font.
					jLabel14.setFont(resourceMap.getFont("jLabel13.font")); // NOI18N
					jLabel14.setText(resourceMap.getString("jLabel14.text")); // NOI18N
					jLabel14.setName("jLabel14"); // NOI18N
			
					jCheckBoxFloatDueToday.setText(resourceMap.getString("jCheckBoxFloatDueToday.text")); // NOI18N
					jCheckBoxFloatDueToday.setName("jCheckBoxFloatDueToday"); // NOI18N
					jCheckBoxFloatDueToday.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatDueTodayActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatOtherDay.setText(resourceMap.getString("jCheckBoxFloatOtherDay.text")); // NOI18N
					jCheckBoxFloatOtherDay.setName("jCheckBoxFloatOtherDay"); // NOI18N
					jCheckBoxFloatOtherDay.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatOtherDayActionPerformed(evt);
						}
					});
			
					jLabel22.setFont(resourceMap.getFont("jLabel22.font")); // NOI18N
					jLabel22.setText(resourceMap.getString("jLabel22.text")); // NOI18N
					jLabel22.setName("jLabel22"); // NOI18N
			
					jCheckBoxFloatNoDueDate.setText(resourceMap.getString("jCheckBoxFloatNoDueDate.text")); // NOI18N
					jCheckBoxFloatNoDueDate.setName("jCheckBoxFloatNoDueDate"); // NOI18N
					jCheckBoxFloatNoDueDate.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatNoDueDateActionPerformed(evt);
						}
					});
			
					jLabel11.setFont(resourceMap.getFont("jLabel11.font")); // NOI18N
					jLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
					jLabel11.setName("jLabel11"); // NOI18N
			
					jCheckBoxFloatTimed.setText(resourceMap.getString("jCheckBoxFloatTimed.text")); // NOI18N
					jCheckBoxFloatTimed.setName("jCheckBoxFloatTimed"); // NOI18N
					jCheckBoxFloatTimed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatTimedActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatUntimed.setText(resourceMap.getString("jCheckBoxFloatUntimed.text")); // NOI18N
					jCheckBoxFloatUntimed.setName("jCheckBoxFloatUntimed"); // NOI18N
					jCheckBoxFloatUntimed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatUntimedActionPerformed(evt);
						}
					});
			
					jCheckBoxFloat.setText(resourceMap.getString("jCheckBoxFloat.text")); // NOI18N
					jCheckBoxFloat.setName("jCheckBoxFloat"); // NOI18N
					jCheckBoxFloat.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatActionPerformed(evt);
						}
					});
			
					jCheckBoxFloatAbsent.setText(resourceMap.getString("jCheckBoxFloatAbsent.text")); // NOI18N
					jCheckBoxFloatAbsent.setName("jCheckBoxFloatAbsent"); // NOI18N
					jCheckBoxFloatAbsent.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFloatAbsentActionPerformed(evt);
						}
					});

					GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
					jPanel14.setLayout(jPanel14Layout);
					// Float and HasSeparateSettings sit on their own rows, with trailing gaps of
					// 303 and 179 that may grow. jPanel5 is indented a fixed 8 pixels and
					// stretches. NoDueDate sits in the Busy column, so it follows the widths of
					// the labels and columns before it.
					jPanel14Layout.setHorizontalGroup(
							jPanel14Layout.createParallelGroup(1)
							.add(jPanel14Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel14Layout.createParallelGroup(1)
											.add(2, jLabel14)
											.add(2, jLabel13)
											.add(2, jLabel62)
											.add(2, jLabel22)
											.add(2, jLabel11))
									.addPreferredGap(0)
									.add(jPanel14Layout.createParallelGroup(1)
											.add(jCheckBoxFloatFree)
											.add(jCheckBoxFloatNormal)
											.add(jCheckBoxFloatNoRepeat)
											.add(jCheckBoxFloatDueToday)
											.add(jCheckBoxFloatTimed))
									.add(4, 4, 4)
									.add(jPanel14Layout.createParallelGroup(1)
											.add(jCheckBoxFloatUntimed)
											.add(jCheckBoxFloatOtherDay)
											.add(jCheckBoxFloatTentative)
											.add(jCheckBoxFloatDeferred)
											.add(jCheckBoxFloatDaily))
									.addPreferredGap(0)
									.add(jPanel14Layout.createParallelGroup(1)
											.add(jCheckBoxFloatBusy)
											.add(jCheckBoxFloatCompleted)
											.add(jCheckBoxFloatWeekly)
											.add(jCheckBoxFloatNoDueDate))
									.addPreferredGap(1)
									.add(jPanel14Layout.createParallelGroup(1)
											.add(jCheckBoxFloatMonthly)
											.add(jCheckBoxFloatCanceled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jCheckBoxFloatOutOfOffice))
									.addPreferredGap(0)
									.add(jPanel14Layout.createParallelGroup(1)
											.add(jCheckBoxFloatAbsent)
											.add(jCheckBoxFloatYearly))
									.add(14, 14, 14))
                            .add(jPanel14Layout.createSequentialGroup()
                        		.addContainerGap()
                        		.add(jCheckBoxFloat)
                        		.addContainerGap(303, Short.MAX_VALUE))
                        	.add(jPanel14Layout.createSequentialGroup()
                        		.addContainerGap()
                        		.add(jCheckBoxFloatHasSeparateSettings)
                        		.addContainerGap(179, Short.MAX_VALUE))
                            .add(jPanel14Layout.createSequentialGroup()
                            	.add(8, 8, 8)
                            	.add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            	.addContainerGap())
                    );
					// The right-hand stack of Monthly to OutOfOffice and the left grid are
					// trailing-aligned, so their bottom rows line up whichever is taller. jPanel5
					// prefers 194 pixels of height and takes any extra.
					jPanel14Layout.setVerticalGroup(
							jPanel14Layout.createParallelGroup(1)
							.add(jPanel14Layout.createSequentialGroup()
									.addContainerGap()
									.add(jCheckBoxFloat)
									.addPreferredGap(0)
									.add(jCheckBoxFloatHasSeparateSettings)
									.add(12, 12, 12)
									.add(jPanel14Layout.createParallelGroup(2)
											.add(jPanel14Layout.createSequentialGroup()
													.add(jPanel14Layout.createParallelGroup(3)
															.add(jCheckBoxFloatMonthly)
															.add(jCheckBoxFloatYearly))
													.addPreferredGap(0)
													.add(jPanel14Layout.createParallelGroup(3)
															.add(jCheckBoxFloatCanceled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.add(jCheckBoxFloatAbsent))
													.addPreferredGap(0)
													.add(jCheckBoxFloatOutOfOffice))
											.add(jPanel14Layout.createParallelGroup(1)
													.add(jPanel14Layout.createSequentialGroup()
															.add(jPanel14Layout.createParallelGroup(3)
																	.add(jCheckBoxFloatNoRepeat)
																	.add(jLabel14))
															.addPreferredGap(0)
															.add(jPanel14Layout.createParallelGroup(3)
																	.add(jCheckBoxFloatNormal)
																	.add(jLabel13))
															.addPreferredGap(0)
															.add(jPanel14Layout.createParallelGroup(3)
																	.add(jLabel62)
																	.add(jCheckBoxFloatFree)))
													.add(jPanel14Layout.createSequentialGroup()
															.add(jCheckBoxFloatWeekly)
															.addPreferredGap(0)
															.add(jCheckBoxFloatCompleted)
															.addPreferredGap(0)
															.add(jCheckBoxFloatBusy))
													.add(jPanel14Layout.createSequentialGroup()
															.add(jCheckBoxFloatDaily)
															.addPreferredGap(0)
															.add(jCheckBoxFloatDeferred)
															.addPreferredGap(0)
															.add(jCheckBoxFloatTentative))))
									.addPreferredGap(0)
									.add(jPanel14Layout.createParallelGroup(4)
											.add(jLabel22)
											.add(jCheckBoxFloatDueToday)
											.add(jCheckBoxFloatOtherDay)
											.add(jCheckBoxFloatNoDueDate))
									.addPreferredGap(0)
									.add(jPanel14Layout.createParallelGroup(4)
											.add(jCheckBoxFloatUntimed)
											.add(jCheckBoxFloatTimed)
											.add(jLabel11))
									.addPreferredGap(0)
									.add(jPanel5, GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE)
									.addContainerGap())
							);
					
					// This is tab index 1. Moving this addTab shifts the indices of every tab
					// added after it.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel14.TabConstraints.tabTitle"), jPanel14); // NOI18N
					
					jPanel15.setName("jPanel15"); 

					jLabelEventType2.setFont(resourceMap.getFont("jLabelEventType2.font")); // NOI18N
					jLabelEventType2.setText(resourceMap.getString("jLabelEventType2.text")); // NOI18N
					jLabelEventType2.setToolTipText(resourceMap.getString("jLabelEventType2.toolTipText")); // NOI18N
					jLabelEventType2.setName("jLabelEventType2"); // NOI18N
			
					jCheckBoxTaskHasSeparateSettings.setText(resourceMap.getString("jCheckBoxTaskHasSeparateSettings.text")); // NOI18N
					jCheckBoxTaskHasSeparateSettings.setToolTipText(resourceMap.getString("jCheckBoxTaskHasSeparateSettings.toolTipText")); // NOI18N
					jCheckBoxTaskHasSeparateSettings.setName("jCheckBoxTaskHasSeparateSettings"); // NOI18N
					jCheckBoxTaskHasSeparateSettings.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskHasSeparateSettingsActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskNormal.setText(resourceMap.getString("jCheckBoxTaskNormal.text")); // NOI18N
					jCheckBoxTaskNormal.setName("jCheckBoxTaskNormal"); // NOI18N
					jCheckBoxTaskNormal.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskNormalActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskDeferred.setText(resourceMap.getString("jCheckBoxTaskDeferred.text")); // NOI18N
					jCheckBoxTaskDeferred.setName("jCheckBoxTaskDeferred"); // NOI18N
					jCheckBoxTaskDeferred.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskDeferredActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskCompleted.setText(resourceMap.getString("jCheckBoxTaskCompleted.text")); // NOI18N
					jCheckBoxTaskCompleted.setName("jCheckBoxTaskCompleted"); // NOI18N
					jCheckBoxTaskCompleted.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskCompletedActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskCanceled.setText(resourceMap.getString("jCheckBoxTaskCanceled.text")); // NOI18N
					// The task tab's Canceled box gets the same treatment: sizes computed by the
					// look and feel and pinned at preferred size in jPanel15Layout.
					jCheckBoxTaskCanceled.setMaximumSize(null);
					jCheckBoxTaskCanceled.setMinimumSize(null);
					jCheckBoxTaskCanceled.setName("jCheckBoxTaskCanceled"); // NOI18N
					jCheckBoxTaskCanceled.setPreferredSize(null);
					jCheckBoxTaskCanceled.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskCanceledActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskNoRepeat.setText(resourceMap.getString("jCheckBoxTaskNoRepeat.text")); // NOI18N
					jCheckBoxTaskNoRepeat.setName("jCheckBoxTaskNoRepeat"); // NOI18N
					jCheckBoxTaskNoRepeat.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskNoRepeatActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskDaily.setText(resourceMap.getString("jCheckBoxTaskDaily.text")); // NOI18N
					jCheckBoxTaskDaily.setName("jCheckBoxTaskDaily"); // NOI18N
					jCheckBoxTaskDaily.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskDailyActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskWeekly.setText(resourceMap.getString("jCheckBoxTaskWeekly.text")); // NOI18N
					jCheckBoxTaskWeekly.setName("jCheckBoxTaskWeekly"); // NOI18N
					jCheckBoxTaskWeekly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskWeeklyActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskMonthly.setText(resourceMap.getString("jCheckBoxTaskMonthly.text")); // NOI18N
					jCheckBoxTaskMonthly.setName("jCheckBoxTaskMonthly"); // NOI18N
					jCheckBoxTaskMonthly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskMonthlyActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskYearly.setText(resourceMap.getString("jCheckBoxTaskYearly.text")); // NOI18N
					jCheckBoxTaskYearly.setName("jCheckBoxTaskYearly"); // NOI18N
					jCheckBoxTaskYearly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskYearlyActionPerformed(evt);
						}
					});
			
					jLabel63.setFont(resourceMap.getFont("jLabel63.font")); // NOI18N
					jLabel63.setText(resourceMap.getString("jLabel63.text")); // NOI18N
					jLabel63.setName("jLabel63"); // NOI18N
			
					jCheckBoxTaskFree.setText(resourceMap.getString("jCheckBoxTaskFree.text")); // NOI18N
					jCheckBoxTaskFree.setName("jCheckBoxTaskFree"); // NOI18N
					jCheckBoxTaskFree.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskFreeActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskTentative.setText(resourceMap.getString("jCheckBoxTaskTentative.text")); // NOI18N
					jCheckBoxTaskTentative.setName("jCheckBoxTaskTentative"); // NOI18N
					jCheckBoxTaskTentative.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskTentativeActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskBusy.setText(resourceMap.getString("jCheckBoxTaskBusy.text")); // NOI18N
					jCheckBoxTaskBusy.setName("jCheckBoxTaskBusy"); // NOI18N
					jCheckBoxTaskBusy.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskBusyActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskOutOfOffice.setText(resourceMap.getString("jCheckBoxTaskOutOfOffice.text")); // NOI18N
					jCheckBoxTaskOutOfOffice.setName("jCheckBoxTaskOutOfOffice"); // NOI18N
					jCheckBoxTaskOutOfOffice.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskOutOfOfficeActionPerformed(evt);
						}
					});
			
					jPanel6.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel6.border.title"))); // NOI18N
					jPanel6.setName("jPanel6"); // NOI18N
			
					// The task urgency box uses the same mapping: index 0 is "None" and indexes 1
					// to 4 are "A" to "D".
					jComboBoxTaskUrgency.setModel(new DefaultComboBoxModel<>(new String[] { "None", "A", "B", "C", "D" }));
					jComboBoxTaskUrgency.setName("jComboBoxTaskUrgency"); // NOI18N
					jComboBoxTaskUrgency.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxTaskUrgencyActionPerformed(evt);
						}
					});
			
					// The task priority box uses the same mapping: index 0 is "None" and index n
					// means priority n.
					jComboBoxTaskPriority.setModel(new DefaultComboBoxModel<>(new String[] { "None", "1", "2", "3", "4", "5", "6", "7", "8", "9" }));
					jComboBoxTaskPriority.setName("jComboBoxTaskPriority"); // NOI18N
					jComboBoxTaskPriority.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxTaskPriorityActionPerformed(evt);
						}
					});
			
					// The task tab uses buttonGroup16 and buttonGroup17, again with LE
					// preselected. They are separate from the groups on the other two tabs.
					buttonGroup16.add(jRadioButtonTaskPriorityLE);
					jRadioButtonTaskPriorityLE.setSelected(true);
					jRadioButtonTaskPriorityLE.setText(resourceMap.getString("jRadioButtonTaskPriorityLE.text")); // NOI18N
					jRadioButtonTaskPriorityLE.setName("jRadioButtonTaskPriorityLE"); // NOI18N
					jRadioButtonTaskPriorityLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonTaskPriorityLEActionPerformed(evt);
						}
					});
			
					buttonGroup17.add(jRadioButtonTaskUrgencyLE);
					jRadioButtonTaskUrgencyLE.setSelected(true);
					jRadioButtonTaskUrgencyLE.setText(resourceMap.getString("jRadioButtonTaskUrgencyLE.text")); // NOI18N
					jRadioButtonTaskUrgencyLE.setName("jRadioButtonTaskUrgencyLE"); // NOI18N
					jRadioButtonTaskUrgencyLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonTaskUrgencyLEActionPerformed(evt);
						}
					});
			
					buttonGroup16.add(jRadioButtonTaskPriorityEQ);
					jRadioButtonTaskPriorityEQ.setText(resourceMap.getString("jRadioButtonTaskPriorityEQ.text")); // NOI18N
					jRadioButtonTaskPriorityEQ.setName("jRadioButtonTaskPriorityEQ"); // NOI18N
					jRadioButtonTaskPriorityEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonTaskPriorityEQActionPerformed(evt);
						}
					});
			
					buttonGroup17.add(jRadioButtonTaskUrgencyEQ);
					jRadioButtonTaskUrgencyEQ.setText(resourceMap.getString("jRadioButtonTaskUrgencyEQ.text")); // NOI18N
					jRadioButtonTaskUrgencyEQ.setName("jRadioButtonTaskUrgencyEQ"); // NOI18N
					jRadioButtonTaskUrgencyEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonTaskUrgencyEQActionPerformed(evt);
						}
					});
			
					buttonGroup16.add(jRadioButtonTaskPriorityGE);
					jRadioButtonTaskPriorityGE.setText(resourceMap.getString("jRadioButtonTaskPriorityGE.text")); // NOI18N
					jRadioButtonTaskPriorityGE.setName("jRadioButtonTaskPriorityGE"); // NOI18N
					jRadioButtonTaskPriorityGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonTaskPriorityGEActionPerformed(evt);
						}
					});
			
					buttonGroup17.add(jRadioButtonTaskUrgencyGE);
					jRadioButtonTaskUrgencyGE.setText(resourceMap.getString("jRadioButtonTaskUrgencyGE.text")); // NOI18N
					jRadioButtonTaskUrgencyGE.setName("jRadioButtonTaskUrgencyGE"); // NOI18N
					jRadioButtonTaskUrgencyGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonTaskUrgencyGEActionPerformed(evt);
						}
					});
			
					jLabel35.setFont(resourceMap.getFont("jLabel35.font")); // NOI18N
					jLabel35.setText(resourceMap.getString("jLabel35.text")); // NOI18N
					jLabel35.setName("jLabel35"); // NOI18N
			
					jLabel36.setFont(resourceMap.getFont("jLabel36.font")); // NOI18N
					jLabel36.setText(resourceMap.getString("jLabel36.text")); // NOI18N
					jLabel36.setName("jLabel36"); // NOI18N
			
					jLabel37.setForeground(resourceMap.getColor("jLabel37.foreground")); // NOI18N
					jLabel37.setText(resourceMap.getString("jLabel37.text")); // NOI18N
					jLabel37.setName("jLabel37"); // NOI18N
			
					// jLabel41 reuses the jLabel37.foreground key. Changing that entry recolours
					// both task notes together.
					jLabel41.setForeground(resourceMap.getColor("jLabel37.foreground")); // NOI18N
					jLabel41.setText(resourceMap.getString("jLabel41.text")); // NOI18N
					jLabel41.setName("jLabel41"); // NOI18N
			
					jLabelTaskMasterOnly.setFont(resourceMap.getFont("jLabelTaskMasterOnly.font")); // NOI18N
					jLabelTaskMasterOnly.setText(resourceMap.getString("jLabelTaskMasterOnly.text")); // NOI18N
					jLabelTaskMasterOnly.setName("jLabelTaskMasterOnly"); // NOI18N
	
					jCheckBoxTaskMasterOnly.setText(resourceMap.getString("jCheckBoxTaskMasterOnly.text")); // NOI18N
					jCheckBoxTaskMasterOnly.setName("jCheckBoxTaskMasterOnly"); // NOI18N
					jCheckBoxTaskMasterOnly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskMasterOnlyActionPerformed(evt);
						}
					});
					
					GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
					jPanel6.setLayout(jPanel6Layout);
					// The relation radios are laid out exactly as on the other two tabs. The
					// master-only box is indented a fixed 20 pixels in the second column. The
					// container gap on the right prefers 44 pixels and grows.
					jPanel6Layout.setHorizontalGroup(
							jPanel6Layout.createParallelGroup(1)
							.add(jPanel6Layout.createSequentialGroup()
									.add(jPanel6Layout.createParallelGroup(1)
											.add(jPanel6Layout.createSequentialGroup()
													.addContainerGap()
													.add(jPanel6Layout.createParallelGroup(1)
															.add(2, jLabel36)
															.add(2, jLabel35)
															.add(2, jLabelTaskMasterOnly))
													.add(jPanel6Layout.createParallelGroup(1)
															.add(jPanel6Layout.createSequentialGroup()
																	.addPreferredGap(0)
																	.add(jPanel6Layout.createParallelGroup(1)
																			.add(jComboBoxTaskUrgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																			.add(jComboBoxTaskPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																	.addPreferredGap(0)
																	.add(jPanel6Layout.createParallelGroup(1)
																			.add(jPanel6Layout.createSequentialGroup()
																					.add(jRadioButtonTaskUrgencyLE)
																					.addPreferredGap(0)
																					.add(jRadioButtonTaskUrgencyEQ)
																					.addPreferredGap(0)
																					.add(jRadioButtonTaskUrgencyGE))
																			.add(jPanel6Layout.createSequentialGroup()
																					.add(jRadioButtonTaskPriorityLE)
																					.addPreferredGap(0)
																					.add(jRadioButtonTaskPriorityEQ)
																					.addPreferredGap(0)
																					.add(jRadioButtonTaskPriorityGE))))
															.add(jPanel6Layout.createSequentialGroup()
																	.add(20, 20, 20)
																	.add(jCheckBoxTaskMasterOnly))))
											.add(jPanel6Layout.createSequentialGroup()
													.add(10, 10, 10)
													.add(jLabel41))
											.add(jPanel6Layout.createSequentialGroup()
													.addContainerGap()
													.add(jLabel37)))
									.addContainerGap(44, Short.MAX_VALUE))
							);
					
					// The two combo rows are centred with a fixed 11 pixels between them, followed
					// by a fixed 13 pixels before the notes, which touch. The bottom gap prefers
					// 53 pixels and grows.
					jPanel6Layout.setVerticalGroup(
							jPanel6Layout.createParallelGroup(1)
							.add(jPanel6Layout.createSequentialGroup()
									.add(jPanel6Layout.createParallelGroup(4)
											.add(jComboBoxTaskPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonTaskPriorityLE)
											.add(jRadioButtonTaskPriorityEQ)
											.add(jRadioButtonTaskPriorityGE)
											.add(jLabel36))
									.add(11, 11, 11)
									.add(jPanel6Layout.createParallelGroup(4)
											.add(jComboBoxTaskUrgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonTaskUrgencyEQ)
											.add(jRadioButtonTaskUrgencyGE)
											.add(jRadioButtonTaskUrgencyLE)
											.add(jLabel35))
									.add(13, 13, 13)
									.add(jLabel37)
									.add(0, 0, 0)
									.add(jLabel41)
									.addPreferredGap(1)
									.add(jPanel6Layout.createParallelGroup(3)
											.add(jLabelTaskMasterOnly)
											.add(jCheckBoxTaskMasterOnly))
									.addContainerGap(53, Short.MAX_VALUE))
							);
					
					jLabel38.setFont(resourceMap.getFont("jLabel38.font")); // NOI18N
					jLabel38.setText(resourceMap.getString("jLabel38.text")); // NOI18N
					jLabel38.setName("jLabel38"); // NOI18N
			
					jLabel39.setFont(resourceMap.getFont("jLabel39.font")); // NOI18N
					jLabel39.setText(resourceMap.getString("jLabel39.text")); // NOI18N
					jLabel39.setName("jLabel39"); // NOI18N
			
					jCheckBoxTaskDueToday.setText(resourceMap.getString("jCheckBoxTaskDueToday.text")); // NOI18N
					jCheckBoxTaskDueToday.setName("jCheckBoxTaskDueToday"); // NOI18N
					jCheckBoxTaskDueToday.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskDueTodayActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskOtherDay.setText(resourceMap.getString("jCheckBoxTaskOtherDay.text")); // NOI18N
					jCheckBoxTaskOtherDay.setName("jCheckBoxTaskOtherDay"); // NOI18N
					jCheckBoxTaskOtherDay.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskOtherDayActionPerformed(evt);
						}
					});
			
					jLabel40.setFont(resourceMap.getFont("jLabel40.font")); // NOI18N
					jLabel40.setText(resourceMap.getString("jLabel40.text")); // NOI18N
					jLabel40.setName("jLabel40"); // NOI18N
			
					jCheckBoxTaskNoDueDate.setText(resourceMap.getString("jCheckBoxTaskNoDueDate.text")); // NOI18N
					jCheckBoxTaskNoDueDate.setName("jCheckBoxTaskNoDueDate"); // NOI18N
					jCheckBoxTaskNoDueDate.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskNoDueDateActionPerformed(evt);
						}
					});
			
					jLabel42.setFont(resourceMap.getFont("jLabel42.font")); // NOI18N
					jLabel42.setText(resourceMap.getString("jLabel42.text")); // NOI18N
					jLabel42.setName("jLabel42"); // NOI18N
			
					jCheckBoxTaskTimed.setText(resourceMap.getString("jCheckBoxTaskTimed.text")); // NOI18N
					jCheckBoxTaskTimed.setName("jCheckBoxTaskTimed"); // NOI18N
					jCheckBoxTaskTimed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskTimedActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskUntimed.setText(resourceMap.getString("jCheckBoxTaskUntimed.text")); // NOI18N
					jCheckBoxTaskUntimed.setName("jCheckBoxTaskUntimed"); // NOI18N
					jCheckBoxTaskUntimed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskUntimedActionPerformed(evt);
						}
					});
			
					jCheckBoxTask.setText(resourceMap.getString("jCheckBoxTask.text")); // NOI18N
					jCheckBoxTask.setName("jCheckBoxTask"); // NOI18N
					jCheckBoxTask.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskActionPerformed(evt);
						}
					});
			
					jCheckBoxTaskAbsent.setText(resourceMap.getString("jCheckBoxTaskAbsent.text")); // NOI18N
					jCheckBoxTaskAbsent.setName("jCheckBoxTaskAbsent"); // NOI18N
					jCheckBoxTaskAbsent.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxTaskAbsentActionPerformed(evt);
						}
					});
				
					GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
					jPanel15.setLayout(jPanel15Layout);
					// The heading label is pinned between fixed gaps of 35 and 394 pixels, so the
					// panel is never narrower than 429 pixels plus the label. Normal, Free and
					// NoRepeat sit a fixed 63 pixels after the container gap and do not move when
					// label widths change; NoDueDate sits in the Busy column.
					jPanel15Layout.setHorizontalGroup(
							jPanel15Layout.createParallelGroup(1)
							.add(jPanel15Layout.createSequentialGroup()
									.add(35, 35, 35)
									.add(jLabelEventType2)
									.add(394, 394, 394))
							.add(jPanel15Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel15Layout.createParallelGroup(1)
											.add(jCheckBoxTaskHasSeparateSettings)
											.add(jCheckBoxTask))
									.addContainerGap(210, Short.MAX_VALUE))
							.add(jPanel15Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel15Layout.createParallelGroup(1)
											.add(jPanel15Layout.createSequentialGroup()
													.add(jPanel15Layout.createParallelGroup(1)
															.add(2, jLabel42)
															.add(2, jLabel40)
															.add(2, jLabel63)
															.add(2, jLabel38)
															.add(2, jLabel39))
													.addPreferredGap(0)
													.add(jPanel15Layout.createParallelGroup(1)
															.add(jCheckBoxTaskTimed)
															.add(jCheckBoxTaskDueToday))
													.add(2, 2, 2)
													.add(jPanel15Layout.createParallelGroup(1)
															.add(jCheckBoxTaskUntimed)
															.add(jCheckBoxTaskOtherDay)
															.add(jCheckBoxTaskTentative)
															.add(jCheckBoxTaskDeferred)
															.add(jCheckBoxTaskDaily))
													.addPreferredGap(0)
													.add(jPanel15Layout.createParallelGroup(1)
															.add(jCheckBoxTaskBusy)
															.add(jCheckBoxTaskCompleted)
															.add(jCheckBoxTaskWeekly)
															.add(jCheckBoxTaskNoDueDate))
													.addPreferredGap(1)
													.add(jPanel15Layout.createParallelGroup(1)
															.add(jCheckBoxTaskMonthly)
															.add(jCheckBoxTaskCanceled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.add(jCheckBoxTaskOutOfOffice))
													.addPreferredGap(0)
													.add(jPanel15Layout.createParallelGroup(1)
															.add(jCheckBoxTaskAbsent)
															.add(jCheckBoxTaskYearly)))
											.add(jPanel15Layout.createSequentialGroup()
													.add(63, 63, 63)
													.add(jCheckBoxTaskNormal))
											.add(jPanel15Layout.createSequentialGroup()
													.add(63, 63, 63)
													.add(jCheckBoxTaskFree))
											.add(jPanel15Layout.createSequentialGroup()
													.add(63, 63, 63)
													.add(jCheckBoxTaskNoRepeat)))
									.add(27, 27, 27))
							.add(jPanel15Layout.createSequentialGroup()
									.add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addContainerGap())
							);
					// This is the same structure as the floating tab: the right stack and the left
					// grid are trailing-aligned, and jPanel6 at the bottom takes all extra height.
					jPanel15Layout.setVerticalGroup(
							jPanel15Layout.createParallelGroup(1)
							.add(jPanel15Layout.createSequentialGroup()
									.add(jLabelEventType2)
									.addPreferredGap(0)
									.add(jCheckBoxTask)
									.addPreferredGap(0)
									.add(jCheckBoxTaskHasSeparateSettings)
									.addPreferredGap(1)
									.add(jPanel15Layout.createParallelGroup(2)
											.add(jPanel15Layout.createSequentialGroup()
													.add(jPanel15Layout.createParallelGroup(3)
															.add(jCheckBoxTaskMonthly)
															.add(jCheckBoxTaskYearly))
													.addPreferredGap(0)
													.add(jPanel15Layout.createParallelGroup(3)
															.add(jCheckBoxTaskCanceled, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.add(jCheckBoxTaskAbsent))
													.addPreferredGap(0)
													.add(jCheckBoxTaskOutOfOffice))
											.add(jPanel15Layout.createParallelGroup(1)
													.add(jPanel15Layout.createSequentialGroup()
															.add(jPanel15Layout.createParallelGroup(3)
																	.add(jCheckBoxTaskNoRepeat)
																	.add(jLabel39))
															.addPreferredGap(0)
															.add(jPanel15Layout.createParallelGroup(3)
																	.add(jCheckBoxTaskNormal)
																	.add(jLabel38))
															.addPreferredGap(0)
															.add(jPanel15Layout.createParallelGroup(3)
																	.add(jLabel63)
																	.add(jCheckBoxTaskFree)))
													.add(jPanel15Layout.createSequentialGroup()
															.add(jCheckBoxTaskWeekly)
															.addPreferredGap(0)
															.add(jCheckBoxTaskCompleted)
															.addPreferredGap(0)
															.add(jCheckBoxTaskBusy))
													.add(jPanel15Layout.createSequentialGroup()
															.add(jCheckBoxTaskDaily)
															.addPreferredGap(0)
															.add(jCheckBoxTaskDeferred)
															.addPreferredGap(0)
															.add(jCheckBoxTaskTentative))))
									.addPreferredGap(0)
									.add(jPanel15Layout.createParallelGroup(4)
											.add(jLabel40)
											.add(jCheckBoxTaskDueToday)
											.add(jCheckBoxTaskOtherDay)
											.add(jCheckBoxTaskNoDueDate))
									.addPreferredGap(0)
									.add(jPanel15Layout.createParallelGroup(4)
											.add(jCheckBoxTaskUntimed)
											.add(jCheckBoxTaskTimed)
											.add(jLabel42))
									.addPreferredGap(0)
									.add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addContainerGap())
							);
					
					// This is tab index 2.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel15.TabConstraints.tabTitle"), jPanel15); // NOI18N
			
					jPanel9.setName("jPanel9"); // NOI18N
			
					// Or starts selected, and buttonGroup5 makes Or and And exclusive. As with the
					// other presets, setSelected here does not run jRadioButtonOrActionPerformed.
					buttonGroup5.add(jRadioButtonOr);
					jRadioButtonOr.setFont(resourceMap.getFont("jRadioButtonOr.font")); // NOI18N
					jRadioButtonOr.setSelected(true);
					jRadioButtonOr.setText(resourceMap.getString("jRadioButtonOr.text")); // NOI18N
					jRadioButtonOr.setName("jRadioButtonOr"); // NOI18N
					jRadioButtonOr.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonOrActionPerformed(evt);
						}
					});
			
					buttonGroup5.add(jRadioButtonAnd);
					jRadioButtonAnd.setText(resourceMap.getString("jRadioButtonAnd.text")); // NOI18N
					jRadioButtonAnd.setName("jRadioButtonAnd"); // NOI18N
					jRadioButtonAnd.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonAndActionPerformed(evt);
						}
					});
			
					jTextFieldLocation.setName("jTextFieldLocation"); // NOI18N
					
					jTextFieldNote.setName("jTextFieldNote"); // NOI18N
					// Only the height of this 303 by 19 size takes effect. jPanel9Layout gives the
					// field a preferred width of 325 that may grow, and pins its height at exactly
					// 19 pixels.
					jTextFieldNote.setPreferredSize(new Dimension(303, 19));
			
					jTextFieldDescription.setName("jTextFieldDescription"); // NOI18N
					
					// This box's resource key and component name both use jCheckBoxMatchCase2, not
					// the field name. A lookup by component name or resource key has to use that
					// spelling.
					jCheckBoxMatchCase.setText(resourceMap.getString("jCheckBoxMatchCase2.text")); // NOI18N
					jCheckBoxMatchCase.setName("jCheckBoxMatchCase2"); // NOI18N
					jCheckBoxMatchCase.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxMatchCaseActionPerformed(evt);
						}
					});
			
					jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
					jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
					jLabel1.setName("jLabel1"); // NOI18N
			
					jLabel15.setFont(resourceMap.getFont("jLabel15.font")); // NOI18N
					jLabel15.setText(resourceMap.getString("jLabel15.text")); // NOI18N
					jLabel15.setName("jLabel15"); // NOI18N
			
					// jLabel17 reuses the jLabel15.font key. A font change for the note label also
					// changes the location label.
					jLabel17.setFont(resourceMap.getFont("jLabel15.font")); // NOI18N
					jLabel17.setText(resourceMap.getString("jLabel17.text")); // NOI18N
					jLabel17.setName("jLabel17"); // NOI18N
			
					jTextFieldDontFind.setText(resourceMap.getString("jTextFieldDontFind.text")); // NOI18N
					jTextFieldDontFind.setName("jTextFieldDontFind"); // NOI18N
			
					jLabel20.setFont(resourceMap.getFont("jLabel20.font")); // NOI18N
					jLabel20.setText(resourceMap.getString("jLabel20.text")); // NOI18N
					jLabel20.setName("jLabel20"); // NOI18N
			
					// The group key cannot be typed. The only user path into it is a mouse
					// release, which reaches jTextFieldGroupKeyMouseReleased.
					jTextFieldGroupKey.setEditable(false);
					jTextFieldGroupKey.setText(resourceMap.getString("jTextFieldGroupKey.text")); // NOI18N
					jTextFieldGroupKey.setBorder(BorderFactory.createBevelBorder(0));
					jTextFieldGroupKey.setName("jTextFieldGroupKey"); // NOI18N
					jTextFieldGroupKey.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jTextFieldGroupKeyMouseReleased(evt);
						}
					});
			
					jLabel27.setFont(resourceMap.getFont("jLabel27.font")); // NOI18N
					jLabel27.setText(resourceMap.getString("jLabel27.text")); // NOI18N
					jLabel27.setName("jLabel27"); // NOI18N
					
					jLabel23.setFont(resourceMap.getFont("jLabel23.font")); // NOI18N
					jLabel23.setText(resourceMap.getString("jLabel23.text")); // NOI18N
					jLabel23.setName("jLabel23"); // NOI18N
			
					jTextFieldCustom1.setText(resourceMap.getString("jTextFieldCustom1.text")); // NOI18N
					jTextFieldCustom1.setName("jTextFieldCustom1"); // NOI18N
			
					jLabel45.setFont(resourceMap.getFont("jLabel45.font")); // NOI18N
					jLabel45.setText(resourceMap.getString("jLabel45.text")); // NOI18N
					jLabel45.setName("jLabel45"); // NOI18N
			
					jTextFieldCustom2.setText(resourceMap.getString("jTextFieldCustom2.text")); // NOI18N
					jTextFieldCustom2.setName("jTextFieldCustom2"); // NOI18N
			
					jLabel46.setFont(resourceMap.getFont("jLabel46.font")); // NOI18N
					jLabel46.setText(resourceMap.getString("jLabel46.text")); // NOI18N
					jLabel46.setName("jLabel46"); // NOI18N
			
					jTextFieldCustom3.setText(resourceMap.getString("jTextFieldCustom3.text")); // NOI18N
					jTextFieldCustom3.setName("jTextFieldCustom3"); // NOI18N
			
					jLabel47.setFont(resourceMap.getFont("jLabel47.font")); // NOI18N
					jLabel47.setText(resourceMap.getString("jLabel47.text")); // NOI18N
					jLabel47.setName("jLabel47"); // NOI18N
			
					jTextFieldCustom4.setText(resourceMap.getString("jTextFieldCustom4.text")); // NOI18N
					jTextFieldCustom4.setName("jTextFieldCustom4"); // NOI18N
			
					jButtonCopyAll.setText(resourceMap.getString("jButtonCopyAll.text")); // NOI18N
					jButtonCopyAll.setName("jButtonCopyAll"); // NOI18N
					jButtonCopyAll.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonCopyAllActionPerformed(evt);
						}
					});
			
					GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
					jPanel9.setLayout(jPanel9Layout);
					// The labels are trailing-aligned so each ends next to its field. The text
					// fields prefer 325 pixels and grow, except the don't-find field, which is
					// pinned at 325. Description prefers 276 pixels and shares its row with Copy
					// All. A fixed 131 pixels closes each row on the right.
					jPanel9Layout.setHorizontalGroup(
							jPanel9Layout.createParallelGroup(1)
							.add(jPanel9Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel9Layout.createParallelGroup(1)
											.add(jPanel9Layout.createSequentialGroup()
													.add(jPanel9Layout.createParallelGroup(2)
															.add(jLabel47)
															.add(jLabel46)
															.add(jLabel45)
															.add(jLabel23)
															.add(jLabel17)
															.add(jLabel15)
															.add(jLabel1)
															.add(jLabel27)
															.add(jLabel20))
													.addPreferredGap(0)
													.add(jPanel9Layout.createParallelGroup(1)
															.add(jPanel9Layout.createParallelGroup(1)
																	.add(jTextFieldGroupKey, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(jTextFieldNote, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(jTextFieldLocation, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(jTextFieldCustom2, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(jTextFieldCustom1, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(jTextFieldCustom3, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(jTextFieldCustom4, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
																	.add(2, jPanel9Layout.createSequentialGroup()
																			.add(jTextFieldDescription, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
																			.addPreferredGap(0)
																			.add(jButtonCopyAll)))
															.add(jTextFieldDontFind, GroupLayout.PREFERRED_SIZE, 325, GroupLayout.PREFERRED_SIZE)))
											.add(jPanel9Layout.createSequentialGroup()
													.add(73, 73, 73)
													.add(jRadioButtonOr)
													.add(18, 18, 18)
													.add(jRadioButtonAnd)
													.add(18, 18, 18)
													.add(jCheckBoxMatchCase)))
									.add(131, 131, 131))
							);
					// The first row is centred on the description field and Copy All. The note
					// field's height is pinned at 19 pixels. Fixed 8-pixel gaps follow the first
					// and third custom rows, and a fixed 92 pixels closes the panel.
					jPanel9Layout.setVerticalGroup(
							jPanel9Layout.createParallelGroup(1)
							.add(jPanel9Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel9Layout.createParallelGroup(4)
											.add(jLabel1)
											.add(jTextFieldDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jButtonCopyAll))
									.addPreferredGap(0)
									.add(jPanel9Layout.createParallelGroup(3)
											.add(jLabel15)
											.add(jTextFieldNote, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(0)
									.add(jPanel9Layout.createParallelGroup(3)
											.add(jLabel17)
											.add(jTextFieldLocation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(1)
									.add(jPanel9Layout.createParallelGroup(4)
											.add(jLabel23)
											.add(jTextFieldCustom1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.add(8, 8, 8)
									.add(jPanel9Layout.createParallelGroup(4)
											.add(jLabel45)
											.add(jTextFieldCustom2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(0)
									.add(jPanel9Layout.createParallelGroup(4)
											.add(jLabel46)
											.add(jTextFieldCustom3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.add(8, 8, 8)
									.add(jPanel9Layout.createParallelGroup(4)
											.add(jLabel47)
											.add(jTextFieldCustom4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(1)
									.add(jPanel9Layout.createParallelGroup(3)
											.add(jLabel27)
											.add(jTextFieldGroupKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(1)
									.add(jPanel9Layout.createParallelGroup(3)
											.add(jRadioButtonOr)
											.add(jRadioButtonAnd)
											.add(jCheckBoxMatchCase))
									.add(18, 18, 18)
									.add(jPanel9Layout.createParallelGroup(3)
											.add(jLabel20)
											.add(jTextFieldDontFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.add(92, 92, 92))
							);
					
					// This is tab index 3.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel9.TabConstraints.tabTitle"), jPanel9); // NOI18N
			
					jPanel11.setName("jPanel11"); // NOI18N
					
					// The start date's background comes from the jTextFieldEndDate.background key.
					// Changing that entry recolours both date fields.
					jTextFieldStartDate.setBackground(resourceMap.getColor("jTextFieldEndDate.background")); // NOI18N
					jTextFieldStartDate.setEditable(false);
					jTextFieldStartDate.setFont(resourceMap.getFont("jTextFieldStartDate.font")); // NOI18N
					jTextFieldStartDate.setBorder(BorderFactory.createBevelBorder(0));
					jTextFieldStartDate.setName("jTextFieldStartDate"); // NOI18N
					// The layout replaces the 205-pixel width with a preferred 330 that may grow.
					// The 19-pixel height stays because the vertical group uses the field's own
					// preferred size.
					jTextFieldStartDate.setPreferredSize(new Dimension(205, 19));
					// One click runs jTextFieldStartDateMousePressed and then
					// jTextFieldStartDateMouseReleased. The field is not editable, so typing
					// cannot change it, and the user can affect it only through these handlers.
					jTextFieldStartDate.addMouseListener(new MouseAdapter() {
						public void mousePressed(MouseEvent evt) {
							jTextFieldStartDateMousePressed(evt);
						}
						public void mouseReleased(MouseEvent evt) {
							jTextFieldStartDateMouseReleased(evt);
						}
					});
					
					// jLabel3 uses the jLabelDuration.font key, so the end-date label and the
					// duration label always share one font.
					jLabel3.setFont(resourceMap.getFont("jLabelDuration.font")); // NOI18N
					jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
					jLabel3.setName("jLabel3"); // NOI18N

					jTextFieldEndDate.setBackground(resourceMap.getColor("jTextFieldEndDate.background")); // NOI18N
					jTextFieldEndDate.setEditable(false);
					jTextFieldEndDate.setFont(resourceMap.getFont("jTextFieldEndDate.font")); // NOI18N
					jTextFieldEndDate.setBorder(BorderFactory.createBevelBorder(0));
					jTextFieldEndDate.setName("jTextFieldEndDate"); // NOI18N
					// The same applies as for the start date: the layout uses a 330-pixel
					// preferred width, and only the 19-pixel height comes from this call.
					jTextFieldEndDate.setPreferredSize(new Dimension(205, 19));
					// This pairs with the start date: pressing and releasing run two separate
					// handlers, and the field cannot be typed into.
					jTextFieldEndDate.addMouseListener(new MouseAdapter() {
						public void mousePressed(MouseEvent evt) {
							jTextFieldEndDateMousePressed(evt);
						}
						public void mouseReleased(MouseEvent evt) {
							jTextFieldEndDateMouseReleased(evt);
						}
					});

					jLabelDuration.setFont(resourceMap.getFont("jLabelDuration.font")); // NOI18N
					jLabelDuration.setText(resourceMap.getString("jLabelDuration.text")); // NOI18N
					jLabelDuration.setName("jLabelDuration"); // NOI18N

					jTextFieldDuration.setBackground(resourceMap.getColor("jTextFieldDuration.background")); // NOI18N
					// The duration field is read-only, so changes from the user side arrive only
					// through jTextFieldDurationMouseReleased.
					jTextFieldDuration.setEditable(false);
					jTextFieldDuration.setText(resourceMap.getString("jTextFieldDuration.text")); // NOI18N
					jTextFieldDuration.setBorder(BorderFactory.createBevelBorder(0));
					jTextFieldDuration.setName("jTextFieldDuration"); // NOI18N
					jTextFieldDuration.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jTextFieldDurationMouseReleased(evt);
						}
					});
					
					// Unlike the priority and urgency groups, none of the three duration relations
					// is preselected. buttonGroup12 reports no selection until the user clicks one
					// of them or code selects one.
					buttonGroup12.add(jRadioButtonDurationLE);
					jRadioButtonDurationLE.setText(resourceMap.getString("jRadioButtonDurationLE.text")); // NOI18N
					jRadioButtonDurationLE.setName("jRadioButtonDurationLE"); // NOI18N
					jRadioButtonDurationLE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonDurationLEActionPerformed(evt);
						}
					});
			
					buttonGroup12.add(jRadioButtonDurationEQ);
					jRadioButtonDurationEQ.setText(resourceMap.getString("jRadioButtonDurationEQ.text")); // NOI18N
					jRadioButtonDurationEQ.setName("jRadioButtonDurationEQ"); // NOI18N
					jRadioButtonDurationEQ.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonDurationEQActionPerformed(evt);
						}
					});
			
					buttonGroup12.add(jRadioButtonDurationGE);
					jRadioButtonDurationGE.setText(resourceMap.getString("jRadioButtonDurationGE.text")); // NOI18N
					jRadioButtonDurationGE.setName("jRadioButtonDurationGE"); // NOI18N
					jRadioButtonDurationGE.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonDurationGEActionPerformed(evt);
						}
					});
			
					jCheckBoxHasAlarm.setText(resourceMap.getString("jCheckBoxHasAlarm.text")); // NOI18N
					jCheckBoxHasAlarm.setName("jCheckBoxHasAlarm"); // NOI18N
					jCheckBoxHasAlarm.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxHasAlarmActionPerformed(evt);
						}
					});

					jCheckBoxNoAlarm.setText(resourceMap.getString("jCheckBoxNoAlarm.text")); // NOI18N
					jCheckBoxNoAlarm.setName("jCheckBoxNoAlarm"); // NOI18N
					jCheckBoxNoAlarm.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxNoAlarmActionPerformed(evt);
						}
					});
					
					jCheckBoxHasAdvance.setText(resourceMap.getString("jCheckBoxHasAdvance.text")); // NOI18N
					jCheckBoxHasAdvance.setName("jCheckBoxHasAdvance"); // NOI18N
					jCheckBoxHasAdvance.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxHasAdvanceActionPerformed(evt);
						}
					});
			
					jCheckBoxNoAdvance.setText(resourceMap.getString("jCheckBoxNoAdvance.text")); // NOI18N
					jCheckBoxNoAdvance.setName("jCheckBoxNoAdvance"); // NOI18N
					jCheckBoxNoAdvance.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxNoAdvanceActionPerformed(evt);
						}
					});
			
					jLabel4.setFont(resourceMap.getFont("jLabel4.font")); // NOI18N
					jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
					jLabel4.setName("jLabel4"); // NOI18N
			
					jLabel10.setFont(resourceMap.getFont("jLabel10.font")); // NOI18N
					jLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
					jLabel10.setName("jLabel10"); // NOI18N
			
					jLabel8.setFont(resourceMap.getFont("jLabel8.font")); // NOI18N
					jLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
					jLabel8.setName("jLabel8"); // NOI18N
			
					jPanel4.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resourceMap.getString("jPanel4.border.title"))); // NOI18N
					jPanel4.setName("jPanel4"); // NOI18N
			
					// Ignore, Fixed, By Day and By Month all join buttonGroup15, even though By
					// Month is created further down. The four options are therefore mutually
					// exclusive. None starts selected, so the group is empty until one is chosen.
					buttonGroup15.add(jRadioButtonIgnore);
					jRadioButtonIgnore.setText(resourceMap.getString("jRadioButtonIgnore.text")); // NOI18N
					jRadioButtonIgnore.setName("jRadioButtonIgnore"); // NOI18N
					jRadioButtonIgnore.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonIgnoreActionPerformed(evt);
						}
					});
			
					buttonGroup15.add(jRadioButtonFixed);
					jRadioButtonFixed.setText(resourceMap.getString("jRadioButtonFixed.text")); // NOI18N
					jRadioButtonFixed.setName("jRadioButtonFixed"); // NOI18N
					jRadioButtonFixed.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonFixedActionPerformed(evt);
						}
					});
			
					buttonGroup15.add(jRadioButtonByDay);
					jRadioButtonByDay.setText(resourceMap.getString("jRadioButtonByDay.text")); // NOI18N
					jRadioButtonByDay.setName("jRadioButtonByDay"); // NOI18N
					jRadioButtonByDay.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonByDayActionPerformed(evt);
						}
					});
			
					// This field stays editable. mouseClicked fires only when press and release
					// happen at the same spot, so a click that drags, such as a text selection,
					// never reaches jTextFieldDaysMouseClicked.
					jTextFieldDays.setText(resourceMap.getString("jTextFieldDays.text")); // NOI18N
					jTextFieldDays.setName("jTextFieldDays"); // NOI18N
					jTextFieldDays.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextFieldDaysMouseClicked(evt);
						}
					});
			
					jTextFieldMonths.setText(resourceMap.getString("jTextFieldMonths.text")); // NOI18N
					jTextFieldMonths.setName("jTextFieldMonths"); // NOI18N
					// The months field follows the same rule as the days field: it is editable,
					// and a drag inside it does not count as a click.
					jTextFieldMonths.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextFieldMonthsMouseClicked(evt);
						}
					});
			
					jScrollPane2.setName("jScrollPane2"); // NOI18N
					
					jTextAreaDateDescription.setBackground(resourceMap.getColor("jTextAreaDateDescription.background")); // NOI18N
					// The text wraps at word boundaries. The 20 columns and 2 rows set only the
					// area's own preferred size, while the scroll pane's size is set by
					// jPanel4Layout.
					jTextAreaDateDescription.setColumns(20);
					jTextAreaDateDescription.setEditable(false);
					jTextAreaDateDescription.setFont(resourceMap.getFont("jTextAreaDateDescription.font")); // NOI18N
					jTextAreaDateDescription.setLineWrap(true);
					jTextAreaDateDescription.setRows(2);
					jTextAreaDateDescription.setText(resourceMap.getString("jTextAreaDateDescription.text")); // NOI18N
					jTextAreaDateDescription.setWrapStyleWord(true);
					jTextAreaDateDescription.setName("jTextAreaDateDescription"); // NOI18N
					jScrollPane2.setViewportView(jTextAreaDateDescription);
			
					// This is the fourth member of buttonGroup15. Selecting it clears Ignore,
					// Fixed or By Day, even though it sits on a different row from Ignore and
					// Fixed.
					buttonGroup15.add(jRadioButtonByMonth);
					jRadioButtonByMonth.setText(resourceMap.getString("jRadioButtonByMonth.text")); // NOI18N
					jRadioButtonByMonth.setName("jRadioButtonByMonth"); // NOI18N
					jRadioButtonByMonth.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonByMonthActionPerformed(evt);	
						}
					});

					GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
					jPanel4.setLayout(jPanel4Layout);
					// By Day and By Month share a column, and their fields are trailing-aligned
					// and pinned at 48 pixels wide. A fixed 10 pixels leads each row and a fixed
					// 45 pixels ends it. The description scroll pane prefers 206 pixels and grows.
					jPanel4Layout.setHorizontalGroup(
							jPanel4Layout.createParallelGroup(1)
							.add(jPanel4Layout.createSequentialGroup()
									.add(10, 10, 10)
									.add(jPanel4Layout.createParallelGroup(1)
											.add(jPanel4Layout.createSequentialGroup()
													.add(jPanel4Layout.createParallelGroup(1)
															.add(jRadioButtonByDay)
															.add(jRadioButtonByMonth))
													.addPreferredGap(0)
													.add(jPanel4Layout.createParallelGroup(2)
															.add(jTextFieldDays, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
															.add(jTextFieldMonths, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)))
											.add(jPanel4Layout.createSequentialGroup()
													.add(jRadioButtonIgnore)
													.add(18, 18, 18)
													.add(jRadioButtonFixed)))
									.add(45, 45, 45))
							.add(jPanel4Layout.createSequentialGroup()
									.addContainerGap()
									.add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
									.addContainerGap())
							);
					// The scroll pane prefers 70 pixels of height and takes any extra. The option
					// rows above keep their natural heights.
					jPanel4Layout.setVerticalGroup(
							jPanel4Layout.createParallelGroup(1)
							.add(jPanel4Layout.createSequentialGroup()
									.add(jPanel4Layout.createParallelGroup(3)
											.add(jRadioButtonIgnore)
											.add(jRadioButtonFixed))
									.addPreferredGap(1)
									.add(jPanel4Layout.createParallelGroup(4)
											.add(jTextFieldDays, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonByDay))
									.addPreferredGap(0)
									.add(jPanel4Layout.createParallelGroup(4)
											.add(jRadioButtonByMonth)
											.add(jTextFieldMonths, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(1)
									.add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)
									.addContainerGap())
							);
					
					jComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
					jComboBox1.setName("jComboBox1"); // NOI18N
					
					jLabelTimezone.setText(resourceMap.getString("jLabelTimezone.text")); // NOI18N
					jLabelTimezone.setName("jLabelTimezone"); // NOI18N

					GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
					jPanel11.setLayout(jPanel11Layout);
					// The column beside jPanel4 is a non-resizable group as wide as its widest
					// row. The duration field is indented a fixed 56 pixels inside it. The date
					// fields prefer 330 pixels and grow. A fixed 51 pixels follows the duration
					// block, and the timezone combo is pinned at 204 pixels.
					jPanel11Layout.setHorizontalGroup(
						jPanel11Layout.createParallelGroup(1)
						.add(jPanel11Layout.createSequentialGroup()
								.addContainerGap()
								.add(jPanel11Layout.createParallelGroup(1)
										.add(jPanel11Layout.createSequentialGroup()
												.add(jPanel11Layout.createParallelGroup(1)
														.add(jPanel11Layout.createSequentialGroup()
																.add(jPanel11Layout.createParallelGroup(1)
																		.add(jLabel3)
																		.add(jLabel10))
																.addPreferredGap(0)
																.add(jPanel11Layout.createParallelGroup(1)
																	.add(jTextFieldStartDate, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
																	.add(jTextFieldEndDate, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)))
														.add(jPanel11Layout.createSequentialGroup()
																.add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(1)
																.add(jPanel11Layout.createParallelGroup(1, false)
																		.add(jPanel11Layout.createSequentialGroup()
																				.add(jLabelDuration)
																				.addPreferredGap(0)
																				.add(jPanel11Layout.createParallelGroup(1)
																						.add(jRadioButtonDurationLE)
																						.add(jRadioButtonDurationEQ)
																						.add(jRadioButtonDurationGE)))
																		.add(jPanel11Layout.createSequentialGroup()
																				.add(jPanel11Layout.createParallelGroup(2)
																						.add(jLabel8)
																						.add(jLabel4))
																				.addPreferredGap(0)
																				.add(jPanel11Layout.createParallelGroup(1)
																						.add(jCheckBoxHasAdvance)
																						.add(jCheckBoxHasAlarm)
																						.add(jCheckBoxNoAdvance)
																						.add(jCheckBoxNoAlarm)))
																		.add(jPanel11Layout.createSequentialGroup()
																			.add(56, 56, 56)
																			.add(jTextFieldDuration)))))
												.add(51, 51, 51))
										.add(jPanel11Layout.createSequentialGroup()
												.add(jLabelTimezone)
												.add(18, 18, 18)
												.add(jComboBox1, GroupLayout.PREFERRED_SIZE, 204, GroupLayout.PREFERRED_SIZE)))
								.addContainerGap())
								);
					// jPanel4 stretches to the height of the duration, advance and alarm stack
					// beside it. That stack starts a fixed 25 pixels down, HasAdvance is pinned at
					// 20 pixels high, and a fixed 3 pixels follows it. A fixed 111 pixels at the
					// bottom adds to the tab's preferred height.
					jPanel11Layout.setVerticalGroup(
						jPanel11Layout.createParallelGroup(1)
						.add(jPanel11Layout.createSequentialGroup()
								.addContainerGap()
								.add(jPanel11Layout.createParallelGroup(4)
										.add(jLabel10)
										.add(jTextFieldStartDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(0)
								.add(jPanel11Layout.createParallelGroup(4)
										.add(jLabel3)
										.add(jTextFieldEndDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(1)
								.add(jPanel11Layout.createParallelGroup(1)
										.add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.add(jPanel11Layout.createSequentialGroup()
												.add(jPanel11Layout.createParallelGroup(1)
														.add(jPanel11Layout.createSequentialGroup()
																.add(25, 25, 25)
																.add(jRadioButtonDurationLE)
																.addPreferredGap(0)
																.add(jRadioButtonDurationEQ)
																.addPreferredGap(0)
																.add(jRadioButtonDurationGE)
																.addPreferredGap(1)
																.add(jPanel11Layout.createParallelGroup(3)
																		.add(jCheckBoxHasAdvance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
																		.add(jLabel4))
																.add(3, 3, 3)
																.add(jCheckBoxNoAdvance)
																.addPreferredGap(0)
																.add(jPanel11Layout.createParallelGroup(3)
																		.add(jLabel8)
																		.add(jCheckBoxHasAlarm))
																.addPreferredGap(0)
																.add(jCheckBoxNoAlarm))
														.add(jPanel11Layout.createParallelGroup(3)
																.add(jLabelDuration)
																.add(jTextFieldDuration, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
												.addPreferredGap(0)))
								.add(jPanel11Layout.createParallelGroup(3)
									.add(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.add(jLabelTimezone))
								.add(111, 111, 111))
								);
					
					// This is tab index 4.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel11.TabConstraints.tabTitle"), jPanel11); // NOI18N
	
					jPanel10.setName("jPanel10"); // NOI18N

					jScrollPane3.setName("jScrollPane3"); // NOI18N
					
					jListSortAttributes.setFont(resourceMap.getFont("jListSortAttributes.font")); // NOI18N
					// The list entries are a fixed array inside an anonymous model that has no
					// setters and fires no change events. getSize is always 13. Code that reorders
					// entries or flips their direction has to install another model for the list
					// to show the change. Each entry carries its direction as part of its text.
					jListSortAttributes.setModel(new AbstractListModel() {
						String[] strings = { "Class (Appt, Todo, Float) - Ascending", "Due Date - Ascending", "Category Name - Ascending", "Urgency - Ascending", "Priority - Ascending", "Alphanumeric - Ascending", "Location - Ascending", "Status - Ascending", "Type - Ascending", "Date (Find Only) - Ascending", "Icon - Ascending", "Group - Ascending", "Modification Date - Ascending" };
						public int getSize() { return strings.length; }
						public Object getElementAt(int i) { return strings[i]; }
					});
					// At most one entry can be selected, so the move and direction buttons act on
					// a single index. getSelectedIndex returns -1 when nothing is selected.
					jListSortAttributes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					jListSortAttributes.setName("jListSortAttributes"); // NOI18N
					jScrollPane3.setViewportView(jListSortAttributes);

					jButtonMoveUp.setIcon(resourceMap.getIcon("jButtonMoveUp.icon")); // NOI18N
					jButtonMoveUp.setText(resourceMap.getString("jButtonMoveUp.text")); // NOI18N
					jButtonMoveUp.setMargin(new Insets(2, 6, 2, 6));
					jButtonMoveUp.setName("jButtonMoveUp"); // NOI18N
					jButtonMoveUp.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonMoveUpActionPerformed(evt);
						}
					});
					
					jButtonMoveDown.setIcon(resourceMap.getIcon("jButtonMoveDown.icon")); // NOI18N
					jButtonMoveDown.setText(resourceMap.getString("text")); // NOI18N
					jButtonMoveDown.setMargin(new Insets(2, 6, 2, 6));
					jButtonMoveDown.setName(""); // NOI18N
					jButtonMoveDown.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonMoveDownActionPerformed(evt);
						}
					});
					
					// setMnemonic(char) turns a lowercase letter into the uppercase key, so 'h'
					// means Alt+H like the other mnemonics. The dialog already uses D, F, V, C, S,
					// E and H. A new mnemonic should avoid these letters.
					jButtonChangeDirection.setMnemonic('h');
					jButtonChangeDirection.setText(resourceMap.getString("jButtonChangeDirection.text")); // NOI18N
					jButtonChangeDirection.setAutoscrolls(true);
					jButtonChangeDirection.setMargin(new Insets(2, 8, 2, 8));
					jButtonChangeDirection.setName("jButtonChangeDirection"); // NOI18N
					jButtonChangeDirection.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonChangeDirectionActionPerformed(evt);
						}
					});
					
					GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
					jPanel10.setLayout(jPanel10Layout);
					// The three buttons are centred on each other in one column. A fixed 18 pixels
					// follows, then the list, which prefers 285 pixels and takes all extra width.
					jPanel10Layout.setHorizontalGroup(
							jPanel10Layout.createParallelGroup(1)
							.add(jPanel10Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel10Layout.createParallelGroup(4)
											.add(jButtonChangeDirection)
											.add(jButtonMoveDown)
											.add(jButtonMoveUp))
									.add(18, 18, 18)
									.add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
									.addContainerGap())
					);
					// The buttons start a fixed 76 pixels down and the list 57, so the first
					// button sits 19 pixels below the list's top. The list height is pinned at 219
					// pixels, and the bottom gap prefers 111 and grows.
					jPanel10Layout.setVerticalGroup(
							jPanel10Layout.createParallelGroup(1)
							.add(jPanel10Layout.createSequentialGroup()
									.add(jPanel10Layout.createParallelGroup(1)
											.add(jPanel10Layout.createSequentialGroup()
													.add(76, 76, 76)
													.add(jButtonMoveUp)
													.addPreferredGap(0)
													.add(jButtonMoveDown)
													.addPreferredGap(0)
													.add(jButtonChangeDirection))
											.add(jPanel10Layout.createSequentialGroup()
													.add(57, 57, 57)
													.add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE)))
									.addContainerGap(111, Short.MAX_VALUE))
					);
					
					// This is tab index 5.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel10.TabConstraints.tabTitle"), jPanel10); // NOI18N
			
					jPanel13.setName("jPanel13"); // NOI18N
					
					jPanel7.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel7.border.title"))); // NOI18N
					jPanel7.setName("jPanel7"); // NOI18N
					
					// Any starts selected, and buttonGroup6 keeps Any and All exclusive, so one of
					// them is always chosen.
					buttonGroup6.add(jRadioButtonAnyCategory);
					jRadioButtonAnyCategory.setSelected(true);
					jRadioButtonAnyCategory.setText(resourceMap.getString("jRadioButtonAnyCategory.text")); // NOI18N
					jRadioButtonAnyCategory.setName("jRadioButtonAnyCategory"); // NOI18N
					jRadioButtonAnyCategory.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonAnyCategoryActionPerformed(evt);
						}
					});
					
					buttonGroup6.add(jRadioButtonAllCategories);
					jRadioButtonAllCategories.setText(resourceMap.getString("jRadioButtonAllCategories.text")); // NOI18N
					jRadioButtonAllCategories.setName("jRadioButtonAllCategories"); // NOI18N
					jRadioButtonAllCategories.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonAllCategoriesActionPerformed(evt);
						}
					});
					
					jScrollPane4.setName("jScrollPane4"); // NOI18N
					
					jTextAreaCategories.setBackground(resourceMap.getColor("jTextAreaCategories.background")); // NOI18N
					jTextAreaCategories.setColumns(20);
					jTextAreaCategories.setEditable(false);
					jTextAreaCategories.setFont(resourceMap.getFont("jTextAreaCategories.font")); // NOI18N
					jTextAreaCategories.setLineWrap(true);
					jTextAreaCategories.setRows(3);
					jTextAreaCategories.setWrapStyleWord(true);
					jTextAreaCategories.setBorder(BorderFactory.createBevelBorder(0));
					jTextAreaCategories.setName("jTextAreaCategories"); // NOI18N
					// The categories area is read-only. A mouse release on it, not typing, drives
					// jTextAreaCategoriesMouseReleased.
					jTextAreaCategories.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jTextAreaCategoriesMouseReleased(evt);
						}
					});
					
					jScrollPane4.setViewportView(jTextAreaCategories);
					
					jCheckBoxExcludeCategories.setText(resourceMap.getString("jCheckBoxExcludeCategories.text")); // NOI18N
					jCheckBoxExcludeCategories.setName("jCheckBoxExcludeCategories"); // NOI18N
					jCheckBoxExcludeCategories.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxExcludeCategoriesActionPerformed(evt);
						}
					});
					
					jTextFieldCategoriesExcluded.setBackground(resourceMap.getColor("jTextFieldCategoriesExcluded.background")); // NOI18N
					jTextFieldCategoriesExcluded.setEditable(false);
					jTextFieldCategoriesExcluded.setText(resourceMap.getString("jTextFieldCategoriesExcluded.text")); // NOI18N
					jTextFieldCategoriesExcluded.setBorder(BorderFactory.createBevelBorder(0));
					jTextFieldCategoriesExcluded.setName("jTextFieldCategoriesExcluded"); // NOI18N
					// The excluded categories field is read-only like the categories area. The
					// user reaches it only through a mouse release.
					jTextFieldCategoriesExcluded.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jTextFieldCategoriesExcludedMouseReleased(evt);
						}
					});
					
					GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
					jPanel7.setLayout(jPanel7Layout);
					// The excluded-categories field prefers 306 pixels and the categories scroll
					// pane 387, and both grow. The Any and All radios form a trailing-aligned row
					// ending in a fixed 24 pixels.
					jPanel7Layout.setHorizontalGroup(
							jPanel7Layout.createParallelGroup(1)
							.add(jPanel7Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel7Layout.createParallelGroup(1)
											.add(jPanel7Layout.createSequentialGroup()
													.add(jCheckBoxExcludeCategories)
													.addPreferredGap(1)
													.add(jTextFieldCategoriesExcluded, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)
													.addContainerGap())
											.add(jPanel7Layout.createSequentialGroup()
													.add(jScrollPane4, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
													.addContainerGap())
											.add(2, jPanel7Layout.createSequentialGroup()
													.add(jRadioButtonAnyCategory)
													.add(18, 18, 18)
													.add(jRadioButtonAllCategories)
													.add(24, 24, 24)))
											));
					// The categories scroll pane prefers 184 pixels of height and takes any extra.
					// The excluded field is pinned at 21 pixels, with a fixed 11 pixels above its
					// row.
					jPanel7Layout.setVerticalGroup(
							jPanel7Layout.createParallelGroup(1)
							.add(jPanel7Layout.createSequentialGroup()
									.add(jPanel7Layout.createParallelGroup(4)
											.add(jRadioButtonAllCategories)
											.add(jRadioButtonAnyCategory))
									.addPreferredGap(0)
									.add(jScrollPane4, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
									.add(11, 11, 11)
									.add(jPanel7Layout.createParallelGroup(4)
											.add(jCheckBoxExcludeCategories)
											.add(jTextFieldCategoriesExcluded, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
									.addContainerGap())
									);
					
					jPanel8.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel8.border.title"))); // NOI18N
					jPanel8.setName("jPanel8"); // NOI18N
					
					// Any, All and Without form one exclusive group, and none of them starts
					// selected. jCheckBoxWithNone is outside buttonGroup8, so it can be on
					// together with any of the three.
					buttonGroup8.add(jRadioButtonAnyIcons);
					jRadioButtonAnyIcons.setText(resourceMap.getString("jRadioButtonAnyIcons.text")); // NOI18N
					jRadioButtonAnyIcons.setName("jRadioButtonAnyIcons"); // NOI18N
					jRadioButtonAnyIcons.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonAnyIconsActionPerformed(evt);
						}
					});
					
					buttonGroup8.add(jRadioButtonAllIcons);
					jRadioButtonAllIcons.setFont(resourceMap.getFont("jRadioButtonAllIcons.font")); // NOI18N
					jRadioButtonAllIcons.setText(resourceMap.getString("jRadioButtonAllIcons.text")); // NOI18N
					jRadioButtonAllIcons.setName("jRadioButtonAllIcons"); // NOI18N
					jRadioButtonAllIcons.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonAllIconsActionPerformed(evt);
						}
					});
					
					jLabelIcon4.setBackground(resourceMap.getColor("jLabelIcon4.background")); // NOI18N
					jLabelIcon4.setBorder(BorderFactory.createBevelBorder(0));
					jLabelIcon4.setName("jLabelIcon4"); // NOI18N
					// The icon slots are added to the layout at their preferred size, so each is
					// always exactly 32 by 32 pixels.
					jLabelIcon4.setPreferredSize(new Dimension(32, 32));
					jLabelIcon4.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jLabelIcon4MouseReleased(evt);
						}
					});
					
					jLabelIcon3.setBackground(resourceMap.getColor("jLabelIcon3.background")); // NOI18N
					jLabelIcon3.setBorder(BorderFactory.createBevelBorder(0));
					jLabelIcon3.setName("jLabelIcon3"); // NOI18N
					jLabelIcon3.setPreferredSize(new Dimension(32, 32));
					jLabelIcon3.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jLabelIcon3MouseReleased(evt);
						}
					});
					
					jLabelIcon2.setBackground(resourceMap.getColor("jLabelIcon2.background")); // NOI18N
					jLabelIcon2.setBorder(BorderFactory.createBevelBorder(0));
					jLabelIcon2.setName("jLabelIcon2"); // NOI18N
					jLabelIcon2.setPreferredSize(new Dimension(32, 32));
					jLabelIcon2.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jLabelIcon2MouseReleased(evt);
						}
					});
					
					jLabelIcon1.setBackground(resourceMap.getColor("jLabelIcon1.background")); // NOI18N
					jLabelIcon1.setFont(resourceMap.getFont("jLabelIcon1.font")); // NOI18N
					jLabelIcon1.setForeground(resourceMap.getColor("jLabelIcon1.foreground")); // NOI18N
					jLabelIcon1.setBorder(BorderFactory.createBevelBorder(0));
					jLabelIcon1.setName("jLabelIcon1"); // NOI18N
					jLabelIcon1.setPreferredSize(new Dimension(32, 32));
					jLabelIcon1.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jLabelIcon1MouseReleased(evt);
						}
					});
					
					buttonGroup8.add(jRadioButtonWithout);
					jRadioButtonWithout.setText(resourceMap.getString("jRadioButtonWithout.text")); // NOI18N
					jRadioButtonWithout.setName("jRadioButtonWithout"); // NOI18N
					jRadioButtonWithout.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jRadioButtonWithoutActionPerformed(evt);
						}
					});
					
					jCheckBoxWithNone.setText(resourceMap.getString("jCheckBoxWithNone.text")); // NOI18N
					jCheckBoxWithNone.setName("jCheckBoxWithNone"); // NOI18N
					
					GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
					jPanel8.setLayout(jPanel8Layout);
					// The icon row is trailing-aligned. Its leading container gap prefers 87
					// pixels and grows, so the slots keep a fixed 34, 34 and 32 pixels between
					// them and a fixed 92 pixels after the last one.
					jPanel8Layout.setHorizontalGroup(
							jPanel8Layout.createParallelGroup(1)
							.add(jPanel8Layout.createSequentialGroup()
									.addContainerGap()
									.add(jRadioButtonAnyIcons)
									.addPreferredGap(0)
									.add(jRadioButtonAllIcons)
									.addPreferredGap(1)
									.add(jRadioButtonWithout)
									.addPreferredGap(1)
									.add(jCheckBoxWithNone)
									.addContainerGap(101, Short.MAX_VALUE))
							.add(2, jPanel8Layout.createSequentialGroup()
									.addContainerGap(87, Short.MAX_VALUE)
									.add(jLabelIcon1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.add(34, 34, 34)
									.add(jLabelIcon2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.add(34, 34, 34)
									.add(jLabelIcon3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.add(32, 32, 32)
									.add(jLabelIcon4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.add(92, 92, 92)));
					// The Any radio is pinned at 25 pixels high. The related gap before the icons
					// prefers 9 pixels and grows, and there is no gap under the icons.
					jPanel8Layout.setVerticalGroup(
							jPanel8Layout.createParallelGroup(1)
							.add(jPanel8Layout.createSequentialGroup()
									.add(jPanel8Layout.createParallelGroup(3)
											.add(jRadioButtonAnyIcons, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
											.add(jRadioButtonAllIcons)
											.add(jRadioButtonWithout)
											.add(jCheckBoxWithNone))
									.addPreferredGap(0, 9, Short.MAX_VALUE)
									.add(jPanel8Layout.createParallelGroup(3)
											.add(jLabelIcon1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jLabelIcon4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jLabelIcon2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jLabelIcon3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
					
					GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
					jPanel13.setLayout(jPanel13Layout);
					// jPanel8 keeps its preferred width, while jPanel7 stretches to the tab's
					// width.
					jPanel13Layout.setHorizontalGroup(
							jPanel13Layout.createParallelGroup(1)
							.add(jPanel13Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel13Layout.createParallelGroup(1)
											.add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
									.addContainerGap())
									);
					// jPanel7 takes all extra height, and jPanel8 stays at its preferred height at
					// the bottom.
					jPanel13Layout.setVerticalGroup(
							jPanel13Layout.createParallelGroup(1)
							.add(2, jPanel13Layout.createSequentialGroup()
									.add(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addPreferredGap(1)
									.add(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addContainerGap())
									);
					
					// This is tab index 6.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel13.TabConstraints.tabTitle"), jPanel13); // NOI18N
			
					jPanel2.setName("jPanel2"); // NOI18N
			
					jPanel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resourceMap.getString("jPanel3.border.title"))); // NOI18N
					jPanel3.setName("jPanel3"); // NOI18N
					
					jScrollPane1.setName("jScrollPane1"); // NOI18N
					
					jTextAreaRepeatDescription.setBackground(resourceMap.getColor("jTextAreaRepeatDescription.background")); // NOI18N
					jTextAreaRepeatDescription.setColumns(20);
					jTextAreaRepeatDescription.setEditable(false);
					jTextAreaRepeatDescription.setFont(resourceMap.getFont("jTextAreaRepeatDescription.font")); // NOI18N
					jTextAreaRepeatDescription.setLineWrap(true);
					jTextAreaRepeatDescription.setRows(3);
					jTextAreaRepeatDescription.setText(resourceMap.getString("jTextAreaRepeatDescription.text")); // NOI18N
					jTextAreaRepeatDescription.setWrapStyleWord(true);
					jTextAreaRepeatDescription.setName("jTextAreaRepeatDescription"); // NOI18N
					// The description area is read-only and works as a click target. Only a click
					// without a drag reaches jTextAreaRepeatDescriptionMouseClicked.
					jTextAreaRepeatDescription.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextAreaRepeatDescriptionMouseClicked(evt);
						}
					});
					
					jScrollPane1.setViewportView(jTextAreaRepeatDescription);
					
					jLabel18.setText(resourceMap.getString("jLabel18.text")); // NOI18N
					jLabel18.setName("jLabel18"); // NOI18N
					
					// The repeat dates and times below are read-only. Each reacts to a click
					// through its own handler, and none accepts typed input.
					jTextFieldRepeatStartDate.setEditable(false);
					jTextFieldRepeatStartDate.setText(resourceMap.getString("jTextFieldRepeatStartDate.text")); // NOI18N
					jTextFieldRepeatStartDate.setName("jTextFieldRepeatStartDate"); // NOI18N
					jTextFieldRepeatStartDate.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextFieldRepeatStartDateMouseClicked(evt);
						}
					});
					
					jLabel19.setText(resourceMap.getString("jLabel19.text")); // NOI18N
					jLabel19.setName("jLabel19"); // NOI18N
					
					jTextFieldRepeatEndDate.setEditable(false);
					jTextFieldRepeatEndDate.setText(resourceMap.getString("jTextFieldRepeatEndDate.text")); // NOI18N
					jTextFieldRepeatEndDate.setName("jTextFieldRepeatEndDate"); // NOI18N
					jTextFieldRepeatEndDate.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextFieldRepeatEndDateMouseClicked(evt);
						}
					});
					
					jTextFieldStartTime.setBackground(resourceMap.getColor("jTextFieldStartTime.background")); // NOI18N
					jTextFieldStartTime.setEditable(false);
					jTextFieldStartTime.setText(resourceMap.getString("jTextFieldStartTime.text")); // NOI18N
					jTextFieldStartTime.setName("jTextFieldStartTime"); // NOI18N
					jTextFieldStartTime.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextFieldStartTimeMouseClicked(evt);
						}
					});
					
					jTextFieldEndTime.setEditable(false);
					jTextFieldEndTime.setText(resourceMap.getString("jTextFieldEndTime.text")); // NOI18N
					jTextFieldEndTime.setName("jTextFieldEndTime"); // NOI18N
					jTextFieldEndTime.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent evt) {
							jTextFieldEndTimeMouseClicked(evt);
						}
					});
					
					// The date column is a non-resizable group sized by the start-date field's
					// pinned 78 pixels. The end-date field has minimum and preferred 0 and no
					// maximum, so it stretches to exactly 78 pixels and the two dates line up. The
					// time fields prefer 67 pixels and grow.
					GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
					jPanel3.setLayout(jPanel3Layout);
					jPanel3Layout.setHorizontalGroup(
							jPanel3Layout.createParallelGroup(1)
							.add(jPanel3Layout.createSequentialGroup()
									.add(jPanel3Layout.createParallelGroup(1)
											.add(jPanel3Layout.createSequentialGroup()
													.add(jPanel3Layout.createParallelGroup(1)
															.add(2, jLabel19)
															.add(jLabel18))
													.addPreferredGap(0)
													.add(jPanel3Layout.createParallelGroup(1, false)
														.add(jTextFieldRepeatEndDate, 0, 0, Short.MAX_VALUE)
														.add(jTextFieldRepeatStartDate, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE))
													.addPreferredGap(0)
													.add(jPanel3Layout.createParallelGroup(1)
															.add(jTextFieldEndTime, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
															.add(jTextFieldStartTime, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)))
											.add(jPanel3Layout.createSequentialGroup()
													.add(10, 10, 10)
													.add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)))
									.addContainerGap())
							);
					// The repeat description is pinned at 131 pixels high. The growable gap after
					// it takes any extra height, which keeps the date and time rows at the bottom
					// of jPanel3.
					jPanel3Layout.setVerticalGroup(
							jPanel3Layout.createParallelGroup(1)
							.add(2, jPanel3Layout.createSequentialGroup()
									.add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.add(jPanel3Layout.createParallelGroup(3)
											.add(jLabel18)
											.add(jTextFieldRepeatStartDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jTextFieldStartTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(0)
									.add(jPanel3Layout.createParallelGroup(3)
											.add(jLabel19)
											.add(jTextFieldRepeatEndDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jTextFieldEndTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addContainerGap())
							);
					
					jLabel21.setFont(resourceMap.getFont("jLabel21.font")); // NOI18N
					jLabel21.setText(resourceMap.getString("jLabel21.text")); // NOI18N
					jLabel21.setName("jLabel21"); // NOI18N
					
					// Index 0 is "Use Current View", and indexes 1 to 7 name particular views in
					// the order listed. Inserting an entry shifts the meaning of every index after
					// it.
					jComboBoxView.setModel(new DefaultComboBoxModel<>(new String[] { "Use Current View", "Day View", "Day + View", "Week View", "Month View", "Month + View", "List View", "Tasks Pane" }));
					jComboBoxView.setName("jComboBoxView"); // NOI18N
					jComboBoxView.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxViewActionPerformed(evt);
						}
					});
					
					// 'e' is converted to the E key, so the repeat-rule button answers to Alt+E.
					jButtonRepeatRule.setMnemonic('e');
					jButtonRepeatRule.setText(resourceMap.getString("jButtonRepeatRule.text")); // NOI18N
					jButtonRepeatRule.setName("jButtonRepeatRule"); // NOI18N
					jButtonRepeatRule.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonRepeatRuleActionPerformed(evt);
						}
					});
					
					jLabel24.setText(resourceMap.getString("jLabel24.text")); // NOI18N
					jLabel24.setName("jLabel24"); // NOI18N
					
					jCheckBoxSavePreferences.setText(resourceMap.getString("jCheckBoxSavePreferences.text")); // NOI18N
					jCheckBoxSavePreferences.setHorizontalAlignment(SwingConstants.LEFT);
					jCheckBoxSavePreferences.setName("jCheckBoxSavePreferences"); // NOI18N
					jCheckBoxSavePreferences.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxSavePreferencesActionPerformed(evt);
						}
					});
					
					// Items start at 2, so index i stands for i + 2 days. Index 0 is 2 days and
					// the last one, index 12, is 14 days.
					jComboBoxDaysInMultiDayView.setModel(new DefaultComboBoxModel<>(new String[] { "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14" }));
					jComboBoxDaysInMultiDayView.setName("jComboBoxDaysInMultiDayView"); // NOI18N
					jComboBoxDaysInMultiDayView.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxDaysInMultiDayViewActionPerformed(evt);
						}
					});
					
					// The steps are uneven, so the index is not a month count. Index 0 is 2
					// months, 1 is 4, 2 is 6 and 3 is 12.
					jComboBoxMonthsInMultiMonthView.setModel(new DefaultComboBoxModel<>(new String[] { "2", "4", "6", "12" }));
					jComboBoxMonthsInMultiMonthView.setName("jComboBoxMonthsInMultiMonthView"); // NOI18N
					jComboBoxMonthsInMultiMonthView.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxMonthsInMultiMonthViewActionPerformed(evt);
						}
					});
					
					jLabel30.setText(resourceMap.getString("jLabel30.text")); // NOI18N
					jLabel30.setName("jLabel30"); // NOI18N
					
					jLabel31.setText(resourceMap.getString("jLabel31.text")); // NOI18N
					jLabel31.setName("jLabel31"); // NOI18N
					
					jLabel32.setText(resourceMap.getString("jLabel32.text")); // NOI18N
					jLabel32.setName("jLabel32"); // NOI18N
					
					// Indexes 0 to 30 read "1" to "31", one more than the index, so index 6 is
					// "7". Index 31 is "1 yr.", which is not a number. Parsing the selected text
					// as an integer fails for that entry alone.
					jComboBoxListView.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "1 yr." }));
					jComboBoxListView.setName("jComboBoxListView"); // NOI18N
					jComboBoxListView.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxListViewActionPerformed(evt);
						}
					});
					
					// The model is set before the listener, as with every combo box here, so
					// building it does not reach jComboBoxFunctionKeyActionPerformed.
					jComboBoxFunctionKey.setModel(new DefaultComboBoxModel<>(new String[] { "F1", " " }));
					jComboBoxFunctionKey.setName("jComboBoxFunctionKey"); // NOI18N
					jComboBoxFunctionKey.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxFunctionKeyActionPerformed(evt);
						}
					});
					
					jLabel33.setText(resourceMap.getString("jLabel33.text")); // NOI18N
					jLabel33.setName("jLabel33"); // NOI18N
					
					// Three choices of 1, 2 and 4 weeks. Index 2 means 4 weeks, not 3.
					jComboBoxWeeksInWeekView.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "4" }));
					jComboBoxWeeksInWeekView.setName("jComboBoxWeeksInWeekView"); // NOI18N
					jComboBoxWeeksInWeekView.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxWeeksInWeekViewActionPerformed(evt);
						}
					});
					
					jLabel34.setText(resourceMap.getString("jLabel34.text")); // NOI18N
					jLabel34.setName("jLabel34"); // NOI18N
					
					jCheckBoxAlwaysStartOnWeek.setText(resourceMap.getString("jCheckBoxAlwaysStartOnWeek.text")); // NOI18N
					// With right alignment and the text to the right of the box, both sit against
					// the right edge of the box's stretched width and line up with the trailing
					// column.
					jCheckBoxAlwaysStartOnWeek.setHorizontalAlignment(SwingConstants.RIGHT);
					jCheckBoxAlwaysStartOnWeek.setHorizontalTextPosition(SwingConstants.RIGHT);
					jCheckBoxAlwaysStartOnWeek.setName("jCheckBoxAlwaysStartOnWeek"); // NOI18N
					jCheckBoxAlwaysStartOnWeek.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxAlwaysStartOnWeekActionPerformed(evt);
						}
					});
					
					jCheckBoxOnlyShowNext.setText(resourceMap.getString("jCheckBoxOnlyShowNext.text")); // NOI18N
					jCheckBoxOnlyShowNext.setName("jCheckBoxOnlyShowNext"); // NOI18N
					jCheckBoxOnlyShowNext.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxOnlyShowNextActionPerformed(evt);
						}
					});
					
					jCheckBoxFutureEventsOnly.setText(resourceMap.getString("jCheckBoxFutureEventsOnly.text")); // NOI18N
					// Left alignment puts the box and its text at the start of the stretched
					// width, although the box itself spans the column.
					jCheckBoxFutureEventsOnly.setHorizontalAlignment(SwingConstants.LEFT);
					jCheckBoxFutureEventsOnly.setHorizontalTextPosition(SwingConstants.RIGHT);
					jCheckBoxFutureEventsOnly.setName("jCheckBoxFutureEventsOnly"); // NOI18N
					jCheckBoxFutureEventsOnly.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxFutureEventsOnlyActionPerformed(evt);
						}
					});
					
					GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
					jPanel2.setLayout(jPanel2Layout);
					// The right column is trailing-aligned. The view-count combos are pinned at 80
					// pixels and end on one edge. Save Preferences and Future Events Only stretch
					// to the width of the label-and-combo block. AlwaysStartOnWeek prefers 206
					// pixels and grows, the view combo is pinned at 161 and jLabel24 at 177.
					jPanel2Layout.setHorizontalGroup(
							jPanel2Layout.createParallelGroup(1)
							.add(jPanel2Layout.createSequentialGroup()
									.addContainerGap()
									.add(jPanel2Layout.createParallelGroup(1)
											.add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jButtonRepeatRule)
											.add(jCheckBoxOnlyShowNext))
									.addPreferredGap(0)
									.add(jPanel2Layout.createParallelGroup(2)
											.add(jCheckBoxAlwaysStartOnWeek, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
											.add(jPanel2Layout.createParallelGroup(1, false)
												.add(2, jCheckBoxSavePreferences, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.add(2, jCheckBoxFutureEventsOnly, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.add(2, jPanel2Layout.createSequentialGroup()
													.add(jPanel2Layout.createParallelGroup(2)
														.add(jLabel30)
														.add(jLabel31)
														.add(jLabel34)
														.add(jLabel32)
														.add(jLabel33))
													.addPreferredGap(1)
													.add(jPanel2Layout.createParallelGroup(1)
														.add(2, jComboBoxDaysInMultiDayView, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
														.add(2, jComboBoxWeeksInWeekView, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
														.add(2, jComboBoxMonthsInMultiMonthView, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
														.add(2, jComboBoxListView, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
														.add(2, jComboBoxFunctionKey, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))))
											.add(jPanel2Layout.createSequentialGroup()
													.add(jLabel21)
													.addPreferredGap(0)
													.add(jComboBoxView, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE))
											.add(jLabel24, GroupLayout.PREFERRED_SIZE, 177, GroupLayout.PREFERRED_SIZE))
									.addContainerGap())
							);
					// A fixed 11 pixels opens the panel, jLabel24 is pinned at 18 pixels high, and
					// fixed gaps of 11 and 13 follow it. The last two rows pair the left-hand
					// buttons with the right-hand check boxes, centred. A fixed 106 pixels closes
					// the panel.
					jPanel2Layout.setVerticalGroup(
							jPanel2Layout.createParallelGroup(1)
							.add(jPanel2Layout.createSequentialGroup()
									.add(11, 11, 11)
									.add(jPanel2Layout.createParallelGroup(1)
											.add(jPanel2Layout.createSequentialGroup()
													.add(jLabel24, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
													.add(11, 11, 11)
													.add(jPanel2Layout.createParallelGroup(4)
														.add(jLabel21)
														.add(jComboBoxView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
													.add(13, 13, 13)
													.add(jPanel2Layout.createParallelGroup(3)
														.add(jComboBoxDaysInMultiDayView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.add(jLabel30))
													.addPreferredGap(1)
													.add(jCheckBoxAlwaysStartOnWeek)
													.addPreferredGap(0)
													.add(jPanel2Layout.createParallelGroup(3)
														.add(jComboBoxWeeksInWeekView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.add(jLabel34))
													.addPreferredGap(0)
													.add(jPanel2Layout.createParallelGroup(3)
														.add(jComboBoxMonthsInMultiMonthView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.add(jLabel31))
													.addPreferredGap(0)
													.add(jPanel2Layout.createParallelGroup(3)
														.add(jComboBoxListView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.add(jLabel32))
													.addPreferredGap(0)
													.add(jPanel2Layout.createParallelGroup(3)
														.add(jComboBoxFunctionKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.add(jLabel33)))
											.add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(0)
									.add(jPanel2Layout.createParallelGroup(4)
										.add(jButtonRepeatRule)
										.add(jCheckBoxFutureEventsOnly))
									.addPreferredGap(0)
									.add(jPanel2Layout.createParallelGroup(4)
										.add(jCheckBoxOnlyShowNext)
										.add(jCheckBoxSavePreferences))
									.add(106, 106, 106))
							);
					
					// This is tab index 7, the last tab.
					jTabbedPaneFind.addTab(resourceMap.getString("jPanel2.TabConstraints.tabTitle"), jPanel2); // NOI18N
			
					jCheckBoxDeleted.setText(resourceMap.getString("jCheckBoxDeleted.text")); // NOI18N
					jCheckBoxDeleted.setName("jCheckBoxDeleted"); // NOI18N
					jCheckBoxDeleted.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxDeletedActionPerformed(evt);
						}
					});
					
					// The four privacy modes in index order are 0 hide, 1 mask, 2 show and 3 show
					// only. Anything that stores or restores the selected index relies on this
					// order.
					jComboBoxSecretRecords.setModel(new DefaultComboBoxModel<>(new String[] { "Hide Private Records", "Mask Private Records", "Show Private Records", "Show Only Private Records" }));
					jComboBoxSecretRecords.setName("jComboBoxSecretRecords"); // NOI18N
					jComboBoxSecretRecords.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jComboBoxSecretRecordsActionPerformed(evt);
						}
					});
					
					jCheckBoxProtected.setText(resourceMap.getString("jCheckBoxProtected.text")); // NOI18N
					jCheckBoxProtected.setName("jCheckBoxProtected"); // NOI18N
					jCheckBoxProtected.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jCheckBoxProtectedActionPerformed(evt);
						}
					});
					
					jButtonSave.setMnemonic('S');
					jButtonSave.setText(resourceMap.getString("jButtonSave.text")); // NOI18N
					jButtonSave.setToolTipText(resourceMap.getString("jButtonSave.toolTipText")); // NOI18N
					// Save is disabled from the start. Neither Alt+S nor a click can trigger its
					// action until setEnabled(true) is called on it.
					jButtonSave.setEnabled(false);
					jButtonSave.setName("jButtonSave"); // NOI18N
					// The same split as on Find applies here. A mouse release reaches
					// jButtonSaveMouseReleased even when no action follows, while Alt+S and
					// keyboard activation run only jButtonSaveActionPerformed. The button starts
					// disabled, so the action handler runs only after something enables it.
					jButtonSave.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent evt) {
							jButtonSaveMouseReleased(evt);
						}
					});
					jButtonSave.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonSaveActionPerformed(evt);
						}
					});

					jButtonHelp.setIcon(resourceMap.getIcon("jButtonHelp.icon")); // NOI18N
					jButtonHelp.setText(resourceMap.getString("jButtonHelp.text")); // NOI18N
					jButtonHelp.setName("jButtonHelp"); // NOI18N
					// Help is added to the layout at its preferred size, so the button is always
					// 23 by 23 pixels however the dialog is resized.
					jButtonHelp.setPreferredSize(new Dimension(23, 23));
					jButtonHelp.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonHelpActionPerformed(evt);
						}
					});
					
					jButtonFilterAttributes.setText(resourceMap.getString("jButtonFilterAttributes.text")); // NOI18N
					jButtonFilterAttributes.setToolTipText(resourceMap.getString("jButtonFilterAttributes.toolTipText")); // NOI18N
					jButtonFilterAttributes.setName("jButtonFilterAttributes"); // NOI18N
					jButtonFilterAttributes.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonFilterAttributesActionPerformed(evt);
						}
					});
							
					GroupLayout layout = new GroupLayout(getContentPane());
					getContentPane().setLayout(layout);
					// The tab pane prefers its widest tab and stretches with the dialog. Below it, the
					// option row and the button row sit in one non-resizable trailing group, so
					// both take the width of the wider row. The secret-records combo has minimum 0
					// and no maximum, so it fills whatever the two check boxes leave. Help sits
					// outside that group after an unrelated gap.
					layout.setHorizontalGroup(
							layout.createParallelGroup(1)
							.add(layout.createSequentialGroup()
									.addContainerGap()
									.add(layout.createParallelGroup(1)
											.add(jTabbedPaneFind, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.add(layout.createSequentialGroup()
													.add(layout.createParallelGroup(2, false)
														.add(1, layout.createSequentialGroup()
															.add(jCheckBoxProtected)
															.addPreferredGap(1)
															.add(jCheckBoxDeleted)
															.addPreferredGap(0)
															.add(jComboBoxSecretRecords, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
														.add(1, layout.createSequentialGroup()
															.add(jButtonSave)
															.add(2, 2, 2)
															.add(jButtonFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.addPreferredGap(1)
															.add(jButtonView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.addPreferredGap(1)
															.add(jButtonClear)
															.addPreferredGap(1)
															.add(jButtonDone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
															.addPreferredGap(1)
															.add(jButtonFilterAttributes)))
													.addPreferredGap(1)
													.add(jButtonHelp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
									.addContainerGap())
							);
					// The tab pane's height is pinned at its preferred size. Extra dialog height
					// goes into the gap below it, which is at least 8 pixels, and pushes the
					// option row and the buttons down instead of stretching the tabs.
					layout.setVerticalGroup(
							layout.createParallelGroup(1)
							.add(2, layout.createSequentialGroup()
									.add(jTabbedPaneFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(0, 8, Short.MAX_VALUE)
									.add(layout.createParallelGroup(4)
											.add(jCheckBoxDeleted)
											.add(jCheckBoxProtected)
											.add(jComboBoxSecretRecords, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(0)
									.add(layout.createParallelGroup(4)
											.add(jButtonSave)
											.add(jButtonFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jButtonView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jButtonClear)
											.add(jButtonDone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.add(jButtonFilterAttributes)
											.add(jButtonHelp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addContainerGap())
							);
					
					// pack computes the dialog size from the preferred sizes of the layouts built
					// above, so it has to stay after the last setLayout and addTab. A tabbed pane
					// prefers the size of its largest tab, so the tallest and widest of the eight
					// panels decides the dialog's initial size.
					pack();
	}

    /**
     * Dialog that edits a Filter through tabs of checkboxes, combo boxes and radio buttons. The
     * working values live in ourFilter. Paired checkbox groups are kept so that at least one choice in
     * each group stays selected. Almost every control change ends by rechecking whether Save should be
     * enabled.
     */


    private void jButtonDoneActionPerformed(java.awt.event.ActionEvent evt) {
        handleDoneButton();
    }

    /**
     * Order matters here: the field values are stored into ourFilter before anything reads it, and
     * the filter is applied before the dialog is disposed.
     */
    private void jButtonViewActionPerformed(java.awt.event.ActionEvent evt) {
        storeFilterValues();
        // A filter named "Default" in any letter case always returns to the view type held in
        // preferences, replacing whatever returnView it had.
        if (ourFilter.filterName.equalsIgnoreCase("Default")) {
            ourFilter.returnView = Prefs.getInt(Prefs.i_viewType);
        }
        applyNewFilter(ourFilter, true);
        // Runs after applyNewFilter, so both filters hold the values just stored from the fields.
        Filter.copyFilter(callersFilter, ourFilter);
        // The tasks table is flagged for a refresh only when a tasks dialog exists.
        if (PimlicalViewCode.tasksDialog != null) {
            TasksDialog.refreshTable = true;
        }
        this.dispose();
    }

    private void jButtonFindActionPerformed(java.awt.event.ActionEvent evt) {
        // Find acts only when the Alt modifier is held; a plain click does nothing here.
        if ((evt.getModifiers() & ActionEvent.ALT_MASK) == ActionEvent.ALT_MASK) {
            handleAdvancedFind(false);
        }
    }

    /**
     * Resets every criterion to a fresh Filter but keeps the name, so a cleared saved filter stays
     * under its own name.
     */
    private void jButtonClearActionPerformed(java.awt.event.ActionEvent evt) {
        String originalName = ourFilter.filterName;
        ourFilter = new Filter();
        ourFilter.filterName = originalName;
        // The Deleted checkbox is reset directly here, besides the refill from the fresh filter
        // below.
        jCheckBoxDeleted.setSelected(false);
        populateFilterFields(ourFilter);
    }

    /**
     * lastTab is static, so the dialog reopens on the tab that was last recorded in it.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {
        jTabbedPaneFind.setSelectedIndex(lastTab);
        // The description field takes focus only on the first tab.
        if (lastTab == 0) {
            jTextFieldDescription.requestFocus();
        }
    }

    private void jCheckBoxProtectedActionPerformed(java.awt.event.ActionEvent evt) {
        handleProtectedCheckbox();
    }

    private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt) {
        handleSaveButton();
    }

    private void jCheckBoxDeletedActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxSecretRecordsActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxOnlyShowNextActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxAlwaysStartOnWeekActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxWeeksInWeekViewActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxFunctionKeyActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxListViewActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxMonthsInMultiMonthViewActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxDaysInMultiDayViewActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxSavePreferencesActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jButtonRepeatRuleActionPerformed(java.awt.event.ActionEvent evt) {
        handleEditOfRepeatSpecification();
        checkOnEnablingSaveButton();
    }

    private void jComboBoxViewActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jTextFieldEndTimeMouseClicked(java.awt.event.MouseEvent evt) {
        handleEndTimeClick();
    }

    private void jTextFieldStartTimeMouseClicked(java.awt.event.MouseEvent evt) {
        handleStartTimeClick();
    }

    private void jTextFieldRepeatEndDateMouseClicked(java.awt.event.MouseEvent evt) {
        handleRepeatEndDateClick();
    }

    private void jTextFieldRepeatStartDateMouseClicked(java.awt.event.MouseEvent evt) {
        handleRepeatStartDateClick();
    }

    private void jTextAreaRepeatDescriptionMouseClicked(java.awt.event.MouseEvent evt) {
        handleEditOfRepeatSpecification();
    }

    private void jCheckBoxUntimedActionPerformed(java.awt.event.ActionEvent evt) {
        // Untimed and Timed can't both be off: unchecking one checks the other. The advance, alarm
        // and float timed pairs follow the same rule.
        if (!jCheckBoxUntimed.isSelected()) {
            jCheckBoxTimed.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxTimedActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxTimed.isSelected()) {
            jCheckBoxUntimed.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxFloatActionPerformed(java.awt.event.ActionEvent evt) {
        // If this click left none of Regular, Float and Task selected, the click is undone so at
        // least one event type stays selected.
        if (!(jCheckBoxRegular.isSelected()
                || jCheckBoxFloat.isSelected()
                || jCheckBoxTask.isSelected())) {
            jCheckBoxFloat.setSelected(true);
        }
        checkOnEventTypes();
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonUrgencyGEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonPriorityGEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonUrgencyEQActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonPriorityEQActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonUrgencyLEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonPriorityLEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxPriorityActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
        // Greater-or-equal is offered only when the selected index is above 0. Less-or-equal and
        // equal stay enabled for every selection. The other priority and urgency combos follow the
        // same rule.
        boolean newSetting = jComboBoxPriority.getSelectedIndex() > 0;
        jRadioButtonPriorityLE.setEnabled(true);
        jRadioButtonPriorityEQ.setEnabled(true);
        jRadioButtonPriorityGE.setEnabled(newSetting);
    }

    private void jComboBoxUrgencyActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
        boolean newSetting = jComboBoxUrgency.getSelectedIndex() > 0;
        jRadioButtonUrgencyLE.setEnabled(true);
        jRadioButtonUrgencyEQ.setEnabled(true);
        jRadioButtonUrgencyGE.setEnabled(newSetting);
    }

    private void jCheckBoxOutOfOfficeActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneTypeItemSelected(jCheckBoxOutOfOffice);
    }

    private void jCheckBoxBusyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneTypeItemSelected(jCheckBoxBusy);
    }

    private void jCheckBoxTentativeActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneTypeItemSelected(jCheckBoxTentative);
    }

    private void jCheckBoxFreeActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneTypeItemSelected(jCheckBoxFree);
    }

    private void jCheckBoxYearlyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneRepeatItemSelected(jCheckBoxYearly);
    }

    private void jCheckBoxMonthlyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneRepeatItemSelected(jCheckBoxMonthly);
    }

    private void jCheckBoxWeeklyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneRepeatItemSelected(jCheckBoxWeekly);
    }

    private void jCheckBoxDailyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneRepeatItemSelected(jCheckBoxDaily);
    }

    private void jCheckBoxNoRepeatActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneRepeatItemSelected(jCheckBoxNoRepeat);
    }

    private void jCheckBoxCanceledActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneStatusItemSelected(jCheckBoxCanceled);
    }

    private void jCheckBoxCompletedActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneStatusItemSelected(jCheckBoxCompleted);
    }

    private void jCheckBoxDeferredActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneStatusItemSelected(jCheckBoxDeferred);
    }

    private void jCheckBoxNormalActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneStatusItemSelected(jCheckBoxNormal);
    }

    private void jCheckBoxRegularActionPerformed(java.awt.event.ActionEvent evt) {
        // Same rule as for Float: the last remaining event type can't be unchecked.
        if (!(jCheckBoxRegular.isSelected() || jCheckBoxFloat.isSelected() || jCheckBoxTask.isSelected())) {
            jCheckBoxRegular.setSelected(true);
        }
        checkOnEventTypes();
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonWithoutActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonAllIconsActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonAnyIconsActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jTextFieldCategoriesExcludedMouseReleased(java.awt.event.MouseEvent evt) {
        handleExcludeCategories();
    }

    private void jCheckBoxExcludeCategoriesActionPerformed(java.awt.event.ActionEvent evt) {
        handleExcludeCategories();
    }

    private void jRadioButtonAllCategoriesActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonAnyCategoryActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jButtonChangeDirectionActionPerformed(java.awt.event.ActionEvent evt) {
        changeSortDirection();
        checkOnEnablingSaveButton();
    }

    private void jButtonMoveDownActionPerformed(java.awt.event.ActionEvent evt) {
        handleSortDownButton();
        checkOnEnablingSaveButton();
    }

    private void jButtonMoveUpActionPerformed(java.awt.event.ActionEvent evt) {
        handleSortUpButton();
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonByMonthActionPerformed(java.awt.event.ActionEvent evt) {
        // Normalize the start date before copying to end date.
        ourFilter.startDateFilter.day = 1;
        // Copy to end date, then change day of month to end of month.
        ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
        ourFilter.endDateFilter.day = ourFilter.startDateFilter.getDaysInMonth();
        // By-month mode fixes the day offset at 1 and shows it in the Days field. The month offset
        // starts at 0, and focus moves to the Months field so it can be typed over.
        ourFilter.dayOffset = 1;
        jTextFieldDays.setText("1");
        ourFilter.monthOffset = 0;
        // The first argument selects the date mode: 3 by month, 2 by day, 1 fixed, 0 ignore.
        enableDisableDateFields(3, false);
        jTextFieldMonths.requestFocusInWindow();
        jTextFieldMonths.selectAll();
        checkOnEnablingSaveButton();
    }

    private void jTextFieldMonthsMouseClicked(java.awt.event.MouseEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jTextFieldDaysMouseClicked(java.awt.event.MouseEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonByDayActionPerformed(java.awt.event.ActionEvent evt) {
        // Copy to end date.
        ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
        ourFilter.dayOffset = 0;
        enableDisableDateFields(2, false);
        jTextFieldDays.requestFocusInWindow();
        jTextFieldDays.selectAll();
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonFixedActionPerformed(java.awt.event.ActionEvent evt) {
        enableDisableDateFields(1, false);
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonIgnoreActionPerformed(java.awt.event.ActionEvent evt) {
        enableDisableDateFields(0, false);
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxNoAdvanceActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxNoAdvance.isSelected()) {
            jCheckBoxHasAdvance.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxHasAdvanceActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxHasAdvance.isSelected()) {
            jCheckBoxNoAdvance.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxNoAlarmActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxNoAlarm.isSelected()) {
            jCheckBoxHasAlarm.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxHasAlarmActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxHasAlarm.isSelected()) {
            jCheckBoxNoAlarm.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonDurationGEActionPerformed(java.awt.event.ActionEvent evt) {
        // durationCompare encodes the comparison as 1 for greater-or-equal, 0 for equal and -1 for
        // less-or-equal.
        ourFilter.durationCompare = 1;
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonDurationEQActionPerformed(java.awt.event.ActionEvent evt) {
        ourFilter.durationCompare = 0;
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonDurationLEActionPerformed(java.awt.event.ActionEvent evt) {
        ourFilter.durationCompare = -1;
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxMatchCaseActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonAndActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonOrActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxFloatUntimedActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxFloatUntimed.isSelected()) {
            jCheckBoxFloatTimed.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxFloatTimedActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxFloatTimed.isSelected()) {
            jCheckBoxFloatUntimed.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxFloatNoDueDateActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatDueDateSelected(jCheckBoxFloatNoDueDate);
    }

    private void jCheckBoxFloatOtherDayActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatDueDateSelected(jCheckBoxFloatOtherDay);
    }

    private void jCheckBoxFloatDueTodayActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatDueDateSelected(jCheckBoxFloatDueToday);
    }

    private void jRadioButtonFloatUrgencyGEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonFloatPriorityGEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonFloatUrgencyEQActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonFloatPriorityEQActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonFloatUrgencyLEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonFloatPriorityLEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxFloatPriorityActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
        boolean newSetting = jComboBoxFloatPriority.getSelectedIndex() > 0;
        jRadioButtonFloatPriorityLE.setEnabled(true);
        jRadioButtonFloatPriorityEQ.setEnabled(true);
        jRadioButtonFloatPriorityGE.setEnabled(newSetting);
    }

    private void jComboBoxFloatUrgencyActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
        boolean newSetting = jComboBoxFloatUrgency.getSelectedIndex() > 0;
        jRadioButtonFloatUrgencyLE.setEnabled(true);
        jRadioButtonFloatUrgencyEQ.setEnabled(true);
        jRadioButtonFloatUrgencyGE.setEnabled(newSetting);
    }

    private void jCheckBoxFloatOutOfOfficeActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatTypeSelected(jCheckBoxFloatOutOfOffice);
    }

    private void jCheckBoxFloatBusyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatTypeSelected(jCheckBoxFloatBusy);
    }

    private void jCheckBoxFloatTentativeActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatTypeSelected(jCheckBoxFloatTentative);
    }

    private void jCheckBoxFloatFreeActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatTypeSelected(jCheckBoxFloatFree);
    }

    private void jCheckBoxFloatYearlyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatRepeatItemSelected(jCheckBoxFloatYearly);
    }

    private void jCheckBoxFloatMonthlyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatRepeatItemSelected(jCheckBoxFloatMonthly);
    }

    private void jCheckBoxFloatWeeklyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatRepeatItemSelected(jCheckBoxFloatWeekly);
    }

    private void jCheckBoxFloatDailyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatRepeatItemSelected(jCheckBoxFloatDaily);
    }

    private void jCheckBoxFloatNoRepeatActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatRepeatItemSelected(jCheckBoxFloatNoRepeat);
    }

    private void jCheckBoxFloatCanceledActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatStatusSelected(jCheckBoxFloatCanceled);
    }

    private void jCheckBoxFloatCompletedActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatStatusSelected(jCheckBoxFloatCompleted);
    }

    private void jCheckBoxFloatDeferredActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatStatusSelected(jCheckBoxFloatDeferred);
    }

    private void jCheckBoxFloatNormalActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatStatusSelected(jCheckBoxFloatNormal);
    }

    private void jCheckBoxFloatHasSeparateSettingsActionPerformed(java.awt.event.ActionEvent evt) {
        // When separate float settings are turned on, the float controls are first seeded from the
        // appointment controls. Only then are they enabled, so they start from the current
        // appointment criteria.
        if (jCheckBoxFloatHasSeparateSettings.isSelected()) {
            copyApptControlsToFloatControls();
        }
        enableDisableAllFloatControls(jCheckBoxFloatHasSeparateSettings.isSelected());
        checkOnEnablingSaveButton();
    }
    // End of variables declaration

    /**
     * Dialog for building a Filter and running an advanced find with it. It is its own key and
     * document listener. Its state is kept in statics, so only one dialog is expected to be live at a
     * time.
     */


    /**
     * The appointment settings are copied before the task controls are enabled. Turning separate
     * settings on therefore starts the task controls from the current appointment values instead
     * of stale ones.
     */
    private void jCheckBoxTaskHasSeparateSettingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskHasSeparateSettingsActionPerformed
        if (jCheckBoxTaskHasSeparateSettings.isSelected()){
            copyApptControlsToTaskControls();
        }
        enableDisableAllTaskControls(jCheckBoxTaskHasSeparateSettings.isSelected());
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxTaskHasSeparateSettingsActionPerformed

    private void jCheckBoxTaskNormalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskNormalActionPerformed
        ensureOneTaskStatusSelected(jCheckBoxTaskNormal);
    }//GEN-LAST:event_jCheckBoxTaskNormalActionPerformed

    private void jCheckBoxTaskDeferredActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskDeferredActionPerformed
        ensureOneTaskStatusSelected(jCheckBoxTaskDeferred);
    }//GEN-LAST:event_jCheckBoxTaskDeferredActionPerformed

    private void jCheckBoxTaskCompletedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskCompletedActionPerformed
        ensureOneTaskStatusSelected(jCheckBoxTaskCompleted);
    }//GEN-LAST:event_jCheckBoxTaskCompletedActionPerformed

    private void jCheckBoxTaskCanceledActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskCanceledActionPerformed
        ensureOneTaskStatusSelected(jCheckBoxTaskCanceled);
    }//GEN-LAST:event_jCheckBoxTaskCanceledActionPerformed

    private void jCheckBoxTaskNoRepeatActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskNoRepeatActionPerformed
        ensureOneTaskRepeatItemSelected(jCheckBoxTaskNoRepeat);
    }//GEN-LAST:event_jCheckBoxTaskNoRepeatActionPerformed

    private void jCheckBoxTaskDailyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskDailyActionPerformed
        ensureOneTaskRepeatItemSelected(jCheckBoxTaskDaily);
    }//GEN-LAST:event_jCheckBoxTaskDailyActionPerformed

    private void jCheckBoxTaskWeeklyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskWeeklyActionPerformed
        ensureOneTaskRepeatItemSelected(jCheckBoxTaskWeekly);
    }//GEN-LAST:event_jCheckBoxTaskWeeklyActionPerformed

    private void jCheckBoxTaskMonthlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskMonthlyActionPerformed
        ensureOneTaskRepeatItemSelected(jCheckBoxTaskMonthly); 
    }//GEN-LAST:event_jCheckBoxTaskMonthlyActionPerformed

    private void jCheckBoxTaskYearlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskYearlyActionPerformed
        ensureOneTaskRepeatItemSelected(jCheckBoxTaskYearly);
    }//GEN-LAST:event_jCheckBoxTaskYearlyActionPerformed

    private void jCheckBoxTaskFreeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskFreeActionPerformed
        ensureOneTaskTypeSelected(jCheckBoxTaskFree);
    }//GEN-LAST:event_jCheckBoxTaskFreeActionPerformed

    private void jCheckBoxTaskTentativeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskTentativeActionPerformed
        ensureOneTaskTypeSelected(jCheckBoxTaskTentative);
    }//GEN-LAST:event_jCheckBoxTaskTentativeActionPerformed

    private void jCheckBoxTaskBusyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskBusyActionPerformed
        ensureOneTaskTypeSelected(jCheckBoxTaskBusy);
    }//GEN-LAST:event_jCheckBoxTaskBusyActionPerformed

    private void jCheckBoxTaskOutOfOfficeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskOutOfOfficeActionPerformed
        ensureOneTaskTypeSelected(jCheckBoxTaskOutOfOffice);
    }//GEN-LAST:event_jCheckBoxTaskOutOfOfficeActionPerformed

    private void jComboBoxTaskUrgencyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxTaskUrgencyActionPerformed
        checkOnEnablingSaveButton();
        // The GE button is enabled only when an entry past the first is selected. LE and EQ are
        // always turned on here.
        boolean newSetting = jComboBoxTaskUrgency.getSelectedIndex()>0;
        jRadioButtonTaskUrgencyLE.setEnabled(true);
        jRadioButtonTaskUrgencyEQ.setEnabled(true);
        jRadioButtonTaskUrgencyGE.setEnabled(newSetting);
    }//GEN-LAST:event_jComboBoxTaskUrgencyActionPerformed

    private void jComboBoxTaskPriorityActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxTaskPriorityActionPerformed
        checkOnEnablingSaveButton();
        boolean newSetting = jComboBoxTaskPriority.getSelectedIndex()>0;
        jRadioButtonTaskPriorityLE.setEnabled(true);
        jRadioButtonTaskPriorityEQ.setEnabled(true);
        jRadioButtonTaskPriorityGE.setEnabled(newSetting);
    }//GEN-LAST:event_jComboBoxTaskPriorityActionPerformed

    private void jRadioButtonTaskPriorityLEActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTaskPriorityLEActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jRadioButtonTaskPriorityLEActionPerformed

    private void jRadioButtonTaskUrgencyLEActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTaskUrgencyLEActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jRadioButtonTaskUrgencyLEActionPerformed

    private void jRadioButtonTaskPriorityEQActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTaskPriorityEQActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jRadioButtonTaskPriorityEQActionPerformed

    private void jRadioButtonTaskUrgencyEQActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTaskUrgencyEQActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jRadioButtonTaskUrgencyEQActionPerformed

    private void jRadioButtonTaskPriorityGEActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTaskPriorityGEActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jRadioButtonTaskPriorityGEActionPerformed

    private void jRadioButtonTaskUrgencyGEActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTaskUrgencyGEActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jRadioButtonTaskUrgencyGEActionPerformed

    private void jCheckBoxTaskDueTodayActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskDueTodayActionPerformed
        ensureOneTaskDueDateSelected(jCheckBoxTaskDueToday);
    }//GEN-LAST:event_jCheckBoxTaskDueTodayActionPerformed

    private void jCheckBoxTaskOtherDayActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskOtherDayActionPerformed
        ensureOneTaskDueDateSelected(jCheckBoxTaskOtherDay);
    }//GEN-LAST:event_jCheckBoxTaskOtherDayActionPerformed

    private void jCheckBoxTaskNoDueDateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskNoDueDateActionPerformed
        ensureOneTaskDueDateSelected(jCheckBoxTaskNoDueDate);
    }//GEN-LAST:event_jCheckBoxTaskNoDueDateActionPerformed

    private void jCheckBoxTaskTimedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskTimedActionPerformed
        // Timed and untimed can never both be cleared. Unchecking one checks the other, so the
        // filter always matches at least one of them.
        if (!jCheckBoxTaskTimed.isSelected()){
            jCheckBoxTaskUntimed.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxTaskTimedActionPerformed

    private void jCheckBoxTaskUntimedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskUntimedActionPerformed
        if (!jCheckBoxTaskUntimed.isSelected()){
            jCheckBoxTaskTimed.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxTaskUntimedActionPerformed

    private void jCheckBoxTaskActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskActionPerformed
        // At least one of regular, float and task must stay selected. If the user clears the last
        // one, task is re-checked before the event types are re-evaluated.
        if (!(jCheckBoxRegular.isSelected() || jCheckBoxFloat.isSelected() || jCheckBoxTask.isSelected())){
            jCheckBoxTask.setSelected(true);            
        }
        checkOnEventTypes();
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxTaskActionPerformed

    private void jTextAreaCategoriesMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTextAreaCategoriesMouseReleased
        boolean[] categorySelectionTable = Category.buildCategorySelectionTable(jTextAreaCategories.getText());
        // This allows an empty category selection only while the category dialog is open. It is
        // reset afterwards whether the dialog was accepted or not.
        PreferencesDialog.allowNoCategoriesToBeSelected = true;
        if (Category.displayCategoryDialog(advancedFindDialogInstance.getBounds(), categorySelectionTable, null,"Select Categories for Filter")){
            jTextAreaCategories.setText(Category.setupCategoryNames(CategoryDialog.selectedCategories));
            // "(All)" becomes an empty category filter. Any other list has its commas turned into
            // '|', so "Work,Home" is stored as "Work|Home".
            if (!jTextAreaCategories.getText().equals("(All)")){
                ourFilter.categoryFilterArrayByName = Prefs.replaceAllOccurrences(jTextAreaCategories.getText(),",","|");
            }
            else{
                ourFilter.categoryFilterArrayByName = "";
            }
        }
        PreferencesDialog.allowNoCategoriesToBeSelected = false;
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jTextAreaCategoriesMouseReleased

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Closing the window by any means runs the same handling as the Done button.
        handleDoneButton();
    }//GEN-LAST:event_formWindowClosed

    private void jButtonSaveMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jButtonSaveMouseReleased
        checkOnDisabledSaveButton();
    }//GEN-LAST:event_jButtonSaveMouseReleased

    private void jTextFieldStartDateMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTextFieldStartDateMouseReleased
        handleStartDateClick();
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jTextFieldStartDateMouseReleased

    private void jTextFieldEndDateMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTextFieldEndDateMouseReleased
        handleEndDateClicked();
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jTextFieldEndDateMouseReleased

    private void jTextFieldDurationMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTextFieldDurationMouseReleased
        handleDurationClick();
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jTextFieldDurationMouseReleased

    private void jLabelIcon1MouseReleased(MouseEvent evt) {//GEN-FIRST:event_jLabelIcon1MouseReleased
        // Slots 0 to 3 map to icon1 to icon4. The current value is passed in so the icon dialog
        // can start from it.
        selectNewIcon(0,ourFilter.icon1);
    }//GEN-LAST:event_jLabelIcon1MouseReleased

    private void jLabelIcon2MouseReleased(MouseEvent evt) {//GEN-FIRST:event_jLabelIcon2MouseReleased
        selectNewIcon(1,ourFilter.icon2);
    }//GEN-LAST:event_jLabelIcon2MouseReleased

    private void jLabelIcon3MouseReleased(MouseEvent evt) {//GEN-FIRST:event_jLabelIcon3MouseReleased
        selectNewIcon(2,ourFilter.icon3);
    }//GEN-LAST:event_jLabelIcon3MouseReleased

    private void jLabelIcon4MouseReleased(MouseEvent evt) {//GEN-FIRST:event_jLabelIcon4MouseReleased
        selectNewIcon(3,ourFilter.icon4);
    }//GEN-LAST:event_jLabelIcon4MouseReleased

    private void jTextFieldStartDateMousePressed(MouseEvent evt) {//GEN-FIRST:event_jTextFieldStartDateMousePressed
        handleMousePressedInStartDate();
    }//GEN-LAST:event_jTextFieldStartDateMousePressed

    private void jTextFieldEndDateMousePressed(MouseEvent evt) {//GEN-FIRST:event_jTextFieldEndDateMousePressed
        handleMousePressedInEndDate();
    }//GEN-LAST:event_jTextFieldEndDateMousePressed

    private void jButtonHelpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonHelpActionPerformed
        handleHelpButton();
    }//GEN-LAST:event_jButtonHelpActionPerformed

    private void jTextFieldGroupKeyMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTextFieldGroupKeyMouseReleased
        handleClickOnGroupKey();
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jTextFieldGroupKeyMouseReleased

    private void jCheckBoxFutureEventsOnlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxFutureEventsOnlyActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxFutureEventsOnlyActionPerformed

    private void jButtonFindMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jButtonFindMouseReleased
        int modifierKeysDown = evt.getModifiersEx();
        // Holding the meta key while releasing the mouse on Find requests Find All. It still has
        // to pass the subscription check in handleAdvancedFind.
        boolean metaKeyDown = ((modifierKeysDown&MouseEvent.META_DOWN_MASK)!=0);
        handleAdvancedFind(metaKeyDown);
    }//GEN-LAST:event_jButtonFindMouseReleased

    private void jTabbedPaneFindMousePressed(MouseEvent evt) {//GEN-FIRST:event_jTabbedPaneFindMousePressed
        highlightSelectedTab();
    }//GEN-LAST:event_jTabbedPaneFindMousePressed

    private void jCheckBoxTaskAbsentActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskAbsentActionPerformed
        ensureOneStatusItemSelected(jCheckBoxTaskAbsent);
    }//GEN-LAST:event_jCheckBoxTaskAbsentActionPerformed

    private void jCheckBoxFloatAbsentActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxFloatAbsentActionPerformed
        ensureOneStatusItemSelected(jCheckBoxFloatAbsent);
    }//GEN-LAST:event_jCheckBoxFloatAbsentActionPerformed

    private void jCheckBoxAbsentActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxAbsentActionPerformed
        ensureOneStatusItemSelected(jCheckBoxAbsent);
    }//GEN-LAST:event_jCheckBoxAbsentActionPerformed

    private void jButtonCopyAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCopyAllActionPerformed
        copyDescriptionToAllFields();
    }//GEN-LAST:event_jButtonCopyAllActionPerformed

    private void jCheckBoxFloatMasterOnlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxFloatMasterOnlyActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxFloatMasterOnlyActionPerformed

    /**
     * Master-only boxes change no other control; they only affect whether Save is enabled.
     */
    private void jCheckBoxMasterOnlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxMasterOnlyActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxMasterOnlyActionPerformed

    private void jCheckBoxTaskMasterOnlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskMasterOnlyActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxTaskMasterOnlyActionPerformed

    private void jButtonFilterAttributesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonFilterAttributesActionPerformed
        dumpFilter();
    }//GEN-LAST:event_jButtonFilterAttributesActionPerformed

    /**
     * Find All applies only when the caller asks for it and the subscription check passes.
     * Otherwise the flag is cleared, so a previous Find All never carries over to the next search.
     */
    private void handleAdvancedFind(Boolean doFindAll) {
        if (doFindAll && MoreCommands.subscriptionPresent("Find All Records Feature", true)) {
            selectAllRecordsInAdvancedFind = true;
        } else {
            selectAllRecordsInAdvancedFind = false;
        }
        advancedFindDialogInstance.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        advancedFindDialogInstance.setVisible(true);
        // The controls must be stored into ourFilter before the filter and dates are set up from
        // it. Otherwise the search would run on the previous values.
        storeFilterValues();
        FilterItemsForView.setupCurrentFilterAndDates(ourFilter, true);
        // copy current filter to a second filter so that it can be restored later
        Filter saveFilter = new Filter();
        Filter.copyFilter(saveFilter, FilterItemsForView.currentFilter);
        // Between this copy and the restore below, FilterItemsForView.currentFilter holds
        // ourFilter's values. This is the filter doFindFunction runs under.
        Filter.copyFilter(FilterItemsForView.currentFilter, ourFilter);
        doFindFunction(ourFilter, false);
        // The previous global filter is restored before the results are shown, so the main view's
        // filter is unchanged by the search.
        Filter.copyFilter(FilterItemsForView.currentFilter,saveFilter); 
        advancedFindDialogInstance.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        advancedFindDialogInstance.setVisible(true);
        // True means the results dialog was left without its Done button. This dialog then closes
        // too and reports exitWithOKButton as true.
        if (displayFoundRecords(ourFilter)) {
            exitWithOKButton = true;
            dispose();
        }
    }
    
    /**
     * This enables or disables every float filter control in one pass.
     */
    public void enableDisableAllFloatControls(boolean newSetting) {
        jCheckBoxFloatNoRepeat.setEnabled(newSetting);
        jCheckBoxFloatDaily.setEnabled(newSetting);
        jCheckBoxFloatWeekly.setEnabled(newSetting);
        jCheckBoxFloatMonthly.setEnabled(newSetting);
        jCheckBoxFloatYearly.setEnabled(newSetting);
        jCheckBoxFloatNormal.setEnabled(newSetting);
        jCheckBoxFloatDeferred.setEnabled(newSetting);
        jCheckBoxFloatCanceled.setEnabled(newSetting);
        jCheckBoxFloatCompleted.setEnabled(newSetting);
        jCheckBoxFloatAbsent.setEnabled(newSetting);
        jCheckBoxFloatFree.setEnabled(newSetting);
        jCheckBoxFloatTentative.setEnabled(newSetting);
        jCheckBoxFloatBusy.setEnabled(newSetting);
        jCheckBoxFloatOutOfOffice.setEnabled(newSetting);
        jCheckBoxFloatMasterOnly.setEnabled(newSetting);
        jComboBoxFloatPriority.setEnabled(newSetting);
        // with the first priority or urgency entry selected, the GE button stays disabled
        if (jComboBoxFloatPriority.getSelectedIndex() == 0){
            jRadioButtonFloatPriorityGE.setEnabled(false);
        }
        else{
            jRadioButtonFloatPriorityGE.setEnabled(newSetting);
        }
        jRadioButtonFloatPriorityLE.setEnabled(newSetting);
        jRadioButtonFloatPriorityEQ.setEnabled(newSetting);
        
        jComboBoxFloatUrgency.setEnabled(newSetting);
        if (jComboBoxFloatUrgency.getSelectedIndex() == 0){
            jRadioButtonFloatUrgencyGE.setEnabled(false);
        }
        else{
            jRadioButtonFloatUrgencyGE.setEnabled(newSetting);
        }
        jRadioButtonFloatUrgencyLE.setEnabled(newSetting);
        jRadioButtonFloatUrgencyEQ.setEnabled(newSetting);

        jCheckBoxFloatDueToday.setEnabled(newSetting);
        jCheckBoxFloatOtherDay.setEnabled(newSetting);
        jCheckBoxFloatNoDueDate.setEnabled(newSetting);
        jCheckBoxFloatTimed.setEnabled(newSetting);
        jCheckBoxFloatUntimed.setEnabled(newSetting);
    }
    
    /**
     * This enables or disables every task control in one pass. It is driven by the
     * separate-settings box.
     */
    public void enableDisableAllTaskControls(boolean newSetting) {
        jCheckBoxTaskNoRepeat.setEnabled(newSetting);
        jCheckBoxTaskDaily.setEnabled(newSetting);
        jCheckBoxTaskWeekly.setEnabled(newSetting);
        jCheckBoxTaskMonthly.setEnabled(newSetting);
        jCheckBoxTaskYearly.setEnabled(newSetting);
        jCheckBoxTaskNormal.setEnabled(newSetting);
        jCheckBoxTaskDeferred.setEnabled(newSetting);
        jCheckBoxTaskCanceled.setEnabled(newSetting);
        jCheckBoxTaskCompleted.setEnabled(newSetting);
        jCheckBoxTaskAbsent.setEnabled(newSetting);
        jCheckBoxTaskFree.setEnabled(newSetting);
        jCheckBoxTaskTentative.setEnabled(newSetting);
        jCheckBoxTaskBusy.setEnabled(newSetting);
        jCheckBoxTaskOutOfOffice.setEnabled(newSetting);
        jCheckBoxTaskMasterOnly.setEnabled(newSetting);
        jComboBoxTaskPriority.setEnabled(newSetting);
        // with the first priority or urgency entry selected, the GE button stays disabled
        if (jComboBoxTaskPriority.getSelectedIndex() == 0){
            jRadioButtonTaskPriorityGE.setEnabled(false);
        }
        else{
            jRadioButtonTaskPriorityGE.setEnabled(newSetting);
        }
        jRadioButtonTaskPriorityLE.setEnabled(newSetting);
        jRadioButtonTaskPriorityEQ.setEnabled(newSetting);
        
        jComboBoxTaskUrgency.setEnabled(newSetting);
        if (jComboBoxTaskUrgency.getSelectedIndex() == 0){
            jRadioButtonTaskUrgencyGE.setEnabled(false);
        }
        else{
            jRadioButtonTaskUrgencyGE.setEnabled(newSetting);
        }
        jRadioButtonTaskUrgencyLE.setEnabled(newSetting);
        jRadioButtonTaskUrgencyEQ.setEnabled(newSetting);

        jCheckBoxTaskDueToday.setEnabled(newSetting);
        jCheckBoxTaskOtherDay.setEnabled(newSetting);
        jCheckBoxTaskNoDueDate.setEnabled(newSetting);
        jCheckBoxTaskTimed.setEnabled(newSetting);
        jCheckBoxTaskUntimed.setEnabled(newSetting);
    }

    private void copyDescriptionToAllFields() {
        // When the subscription is absent, this returns and leaves all fields unchanged.
        if(MoreCommands.noSubscriptionPresent("Copy to all Text Fields in Advanced Find", false)){
            return;
        }
        // The description text, which may be empty, overwrites the note, location, the four custom
        // fields and the group key.
        String description = jTextFieldDescription.getText();
        jTextFieldNote.setText(description);
        jTextFieldLocation.setText(description);
        jTextFieldCustom1.setText(description);
        jTextFieldCustom2.setText(description);
        jTextFieldCustom3.setText(description);
        jTextFieldCustom4.setText(description);
        jTextFieldGroupKey.setText(description);
    }
      
    /** Shows the found records; returns whether the results dialog
     *  was left without its Done button */
    public static boolean displayFoundRecords(Filter ourFilter) {
        // The reference is cleared after every show, so a new results dialog is built on each
        // call. It is built modal (second argument true) with the filter passed in here.
        if (displayResultsDialog == null){
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            displayResultsDialog = new DisplayResultsDialog(mainFrame, true,ourFilter);
        }
        DialogSizes.setDialogLocation(displayResultsDialog,3);
        PimlicalApp.getApplication().show(displayResultsDialog);
        displayResultsDialog = null;
        // This static flag is read only after show returns, so it reflects the dialog that was
        // just closed.
        return DisplayResultsDialog.exitWithoutDoneButton;
    }
    
    /**
     * iconNumber is a slot from 0 to 3 and matches icon1 to icon4. After a choice, the four slots
     * are packed so that set icons come first and -1 entries trail. For example, choosing 9 for
     * slot 2 in {5,-1,-1,-1} gives {5,-1,9,-1}, which packs to {5,9,-1,-1}.
     */
    private void selectNewIcon(int iconNumber, int icon) {
        if (EditDialog.launchIconDialog(icon, true)){
            filterIcons[iconNumber] = IconDialog.selectedIconKey;
            int j = 0;
            for (int i=0;i<4;i++){
                // Entries of -1 are skipped. Because j never passes i, copying in place never
                // overwrites an entry that has not been read yet.
                if (filterIcons[i]!=-1){
                    filterIcons[j++] = filterIcons[i];
                }
            }
            // This pads the slots after the last kept icon with -1, so stale values from before
            // the packing never remain.
            while (j<=3){
                filterIcons[j++]= -1;
            }
            // All four filter icon fields are rewritten from the packed array, so the filter
            // always lists its icons without gaps.
            ourFilter.icon1 = filterIcons[0];
            ourFilter.icon2 = filterIcons[1];
            ourFilter.icon3 = filterIcons[2];
            ourFilter.icon4 = filterIcons[3];
            hideShowIconRadioButtons();
            displayIcons();
        }
        // This runs even when the icon dialog is cancelled.
        checkOnEnablingSaveButton();
    }

    /**
     * Dialog for editing the find filter held in ourFilter. Text changes and key events reach it
     * through the listener interfaces.
     */


    /**
     * When icon1 is -1, only the With None box shows. Otherwise the three radio buttons show. Any
     * is selected only when the buttons were hidden before, so a choice made while they were
     * visible survives repeated calls.
     */
    private void hideShowIconRadioButtons() {
        if (ourFilter.icon1 == -1) {
            jRadioButtonAllIcons.setVisible(false);
            jRadioButtonWithout.setVisible(false);
            jRadioButtonAnyIcons.setVisible(false);
            jCheckBoxWithNone.setVisible(true);
        } else {
            if (!jRadioButtonAllIcons.isVisible()) {
                jRadioButtonAllIcons.setVisible(true);
                jRadioButtonWithout.setVisible(true);
                jRadioButtonAnyIcons.setVisible(true);
                jRadioButtonAnyIcons.setSelected(true);
            }
            // With None is cleared here so it cannot set iconSelection to -2 while an icon is
            // chosen.
            jCheckBoxWithNone.setVisible(false);
            jCheckBoxWithNone.setSelected(false);
        }
    }

    /**
     * Copies every control into ourFilter and derives the flags that say which criteria are
     * active. It may prompt for a password, show a message box and write preference files.
     */
    private void storeFilterValues() {
        ourFilter.protectedFilter = jCheckBoxProtected.isSelected();
        // lastTab is static, so the selected tab is remembered across dialog instances.
        lastTab = jTabbedPaneFind.getSelectedIndex();
        ourFilter.matchCase = jCheckBoxMatchCase.isSelected();
        // filterByDateOnly starts true and every active criterion below clears it. A criterion
        // added to this method must also clear it, or the filter stays marked as date-only.
        ourFilter.filterByDateOnly = true;
        // The fields are joined only to look for the && and || operators in any of them.
        String temp = jTextFieldDescription.getText() + jTextFieldNote.getText() + jTextFieldLocation.getText() + jTextFieldGroupKey.getText() + jTextFieldDontFind.getText() + jTextFieldCustom1.getText() + jTextFieldCustom2.getText() + jTextFieldCustom3.getText() + jTextFieldCustom4.getText();
        // The text filters are copied only when no field holds && or ||, or when the subscription
        // check returns false. Otherwise ourFilter keeps its previous text filters, and the length
        // test below still sees them.
        if (!temp.contains("&&") && !temp.contains("||") || !MoreCommands.noSubscriptionPresent("Boolean &&/|| in Find", true)) {
            // With Match Case off, each text filter is stored in lower case.
            if (ourFilter.matchCase) {
                ourFilter.descriptionFilter = jTextFieldDescription.getText();
                ourFilter.noteFilter = jTextFieldNote.getText();
                ourFilter.locationFilter = jTextFieldLocation.getText();
                ourFilter.groupKey = jTextFieldGroupKey.getText();
                ourFilter.dontFindFilter = jTextFieldDontFind.getText();
                ourFilter.custom1 = jTextFieldCustom1.getText();
                ourFilter.custom2 = jTextFieldCustom2.getText();
                ourFilter.custom3 = jTextFieldCustom3.getText();
                ourFilter.custom4 = jTextFieldCustom4.getText();
            } else {
                ourFilter.descriptionFilter = jTextFieldDescription.getText().toLowerCase();
                ourFilter.noteFilter = jTextFieldNote.getText().toLowerCase();
                ourFilter.locationFilter = jTextFieldLocation.getText().toLowerCase();
                ourFilter.groupKey = jTextFieldGroupKey.getText().toLowerCase();
                ourFilter.dontFindFilter = jTextFieldDontFind.getText().toLowerCase();
                ourFilter.custom1 = jTextFieldCustom1.getText().toLowerCase();
                ourFilter.custom2 = jTextFieldCustom2.getText().toLowerCase();
                ourFilter.custom3 = jTextFieldCustom3.getText().toLowerCase();
                ourFilter.custom4 = jTextFieldCustom4.getText().toLowerCase();
            }
        }
        // This reads ourFilter, not the fields, so text filters kept from an earlier call also
        // count as a criterion here.
        if (ourFilter.locationFilter.length() > 0 || ourFilter.noteFilter.length() > 0 || ourFilter.descriptionFilter.length() > 0 || ourFilter.groupKey.length() > 0 || ourFilter.dontFindFilter.length() > 0 || ourFilter.custom1.length() > 0 || ourFilter.custom2.length() > 0 || ourFilter.custom3.length() > 0 || ourFilter.custom4.length() > 0) {
            ourFilter.filterByDateOnly = false;
        }
        ourFilter.andTextStrings = jRadioButtonAnd.isSelected();
        String tz = (String) jComboBox1.getSelectedItem();
        // An entry that starts with a sign and contains a space keeps only the offset before the
        // first space; "-05:00 Eastern" becomes "-05:00". Other entries are stored whole.
        if (tz.contains(" ") && (tz.charAt(0) == '-' || tz.charAt(0) == '+')) {
            ourFilter.timezone = tz.substring(0, tz.indexOf(" "));
        } else {
            ourFilter.timezone = tz;
        }
        // Any choice other than "All Timezones", matched without case, is a criterion.
        if (!ourFilter.timezone.equalsIgnoreCase("All Timezones")) {
            ourFilter.filterByDateOnly = false;
        }
        Integer seconds;
        // When the duration text yields null, -1 is stored and no criterion is set.
        seconds = DateType.getDurationInSeconds(jTextFieldDuration.getText());
        if (seconds == null) {
            ourFilter.durationFilter = -1;
        } else {
            ourFilter.durationFilter = seconds;
            ourFilter.filterByDateOnly = false;
        }
        // The codes are -1 for less-or-equal, 0 for equal and 1 for the remaining button. Priority
        // and urgency use the same codes.
        if (jRadioButtonDurationLE.isSelected()) {
            ourFilter.durationCompare = -1;
        } else if (jRadioButtonDurationEQ.isSelected()) {
            ourFilter.durationCompare = 0;
        } else {
            ourFilter.durationCompare = 1;
        }
        // Both boxes checked gives 0, Has Alarm alone gives 1, and No Alarm alone gives -1. With
        // neither box checked, alarmFilter keeps the value it already had.
        if (jCheckBoxHasAlarm.isSelected() && jCheckBoxNoAlarm.isSelected()) {
            ourFilter.alarmFilter = 0;
        } else {
            if (jCheckBoxHasAlarm.isSelected()) {
                ourFilter.alarmFilter = 1;
                ourFilter.filterByDateOnly = false;
            } else if (jCheckBoxNoAlarm.isSelected()) {
                ourFilter.alarmFilter = -1;
                ourFilter.filterByDateOnly = false;
            }
        }
        // The filter is reset to 0 so bits from an earlier call do not carry over. Each unchecked
        // type adds a bit: 1 Regular, 2 Float, 4 Task. Example: Float and Task unchecked gives 2|4
        // = 6.
        ourFilter.eventDBFilter = 0;
        if (jCheckBoxRegular.isSelected() == false || jCheckBoxFloat.isSelected() == false || jCheckBoxTask.isSelected() == false) {
            if (jCheckBoxRegular.isSelected() == false) {
                ourFilter.eventDBFilter = 1;
            }
            if (jCheckBoxFloat.isSelected() == false) {
                ourFilter.eventDBFilter = ourFilter.eventDBFilter | 2;
            }
            if (jCheckBoxTask.isSelected() == false) {
                ourFilter.eventDBFilter = ourFilter.eventDBFilter | 4;
            }
            ourFilter.filterByDateOnly = false;
        }
        // Same coding as the alarm boxes. With neither box checked, the previous advanceFilter is
        // kept.
        if (jCheckBoxHasAdvance.isSelected() && jCheckBoxNoAdvance.isSelected()) {
            ourFilter.advanceFilter = 0;
        } else {
            if (jCheckBoxHasAdvance.isSelected()) {
                ourFilter.advanceFilter = 1;
                ourFilter.filterByDateOnly = false;
            } else if (jCheckBoxNoAdvance.isSelected()) {
                ourFilter.advanceFilter = -1;
                ourFilter.filterByDateOnly = false;
            }
        }
        ourFilter.apptStatusNormal = jCheckBoxNormal.isSelected();
        ourFilter.apptStatusDeferred = jCheckBoxDeferred.isSelected();
        ourFilter.apptStatusCompleted = jCheckBoxCompleted.isSelected();
        ourFilter.apptStatusCanceled = jCheckBoxCanceled.isSelected();
        ourFilter.apptStatusAbsent = jCheckBoxAbsent.isSelected();
        // This is true when any status box is unchecked; all five checked means status is not
        // filtered.
        ourFilter.handleApptStatus = ourFilter.apptStatusNormal == false || ourFilter.apptStatusDeferred == false || ourFilter.apptStatusCompleted == false || ourFilter.apptStatusAbsent == false || ourFilter.apptStatusCanceled == false ? true : false;
        if (ourFilter.handleApptStatus) {
            ourFilter.filterByDateOnly = false;
        }
        ourFilter.apptRepeatNone = jCheckBoxNoRepeat.isSelected();
        ourFilter.apptRepeatDaily = jCheckBoxDaily.isSelected();
        ourFilter.apptRepeatWeekly = jCheckBoxWeekly.isSelected();
        ourFilter.apptRepeatMonthly = jCheckBoxMonthly.isSelected();
        ourFilter.apptRepeatYearly = jCheckBoxYearly.isSelected();
        // Repeat is ignored only when all five repeat boxes are checked.
        if (ourFilter.apptRepeatNone && ourFilter.apptRepeatDaily && ourFilter.apptRepeatWeekly && ourFilter.apptRepeatMonthly && ourFilter.apptRepeatYearly) {
            ourFilter.handleApptRepeat = false;
        } else {
            ourFilter.handleApptRepeat = true;
            ourFilter.filterByDateOnly = false;
        }
        ourFilter.apptTypeFree = jCheckBoxFree.isSelected();
        ourFilter.apptTypeBusy = jCheckBoxBusy.isSelected();
        ourFilter.apptTypeTentative = jCheckBoxTentative.isSelected();
        ourFilter.apptTypeOutOfOffice = jCheckBoxOutOfOffice.isSelected();
        // This is true when any of the four type boxes is unchecked.
        ourFilter.handleApptType = ourFilter.apptTypeFree == false || ourFilter.apptTypeTentative == false || ourFilter.apptTypeBusy == false || ourFilter.apptTypeOutOfOffice == false ? true : false;
        if (ourFilter.handleApptType) {
            ourFilter.filterByDateOnly = false;
        }
        // Both checked gives 0 and Timed alone gives 1. Any other state gives -1, including
        // neither box checked.
        if (jCheckBoxTimed.isSelected() && jCheckBoxUntimed.isSelected()) {
            ourFilter.timedUntimedFilter = 0;
        } else {
            if (jCheckBoxTimed.isSelected()) {
                ourFilter.timedUntimedFilter = 1;
                ourFilter.filterByDateOnly = false;
            } else {
                ourFilter.timedUntimedFilter = -1;
                ourFilter.filterByDateOnly = false;
            }
        }
        ourFilter.apptMasterOnly = jCheckBoxMasterOnly.isSelected();
        if (ourFilter.apptMasterOnly) {
            ourFilter.filterByDateOnly = false;
        }
        // Index 0 is stored as priority 10. It counts as a criterion only with the equal button.
        // With any other button it becomes a less-or-equal compare on 10 and leaves
        // filterByDateOnly alone.
        ourFilter.apptPriority = jComboBoxPriority.getSelectedIndex();
        if (ourFilter.apptPriority == 0) {
            ourFilter.apptPriority = 10;
            if (jRadioButtonPriorityEQ.isSelected()) {
                ourFilter.filterByDateOnly = false;
                ourFilter.apptPriorityCompare = 0;
            } else {
                ourFilter.apptPriorityCompare = -1;
            }
        } else {
            ourFilter.filterByDateOnly = false;
            if (jRadioButtonPriorityLE.isSelected()) {
                ourFilter.apptPriorityCompare = -1;
            } else if (jRadioButtonPriorityEQ.isSelected()) {
                ourFilter.apptPriorityCompare = 0;
            } else {
                ourFilter.apptPriorityCompare = 1;
            }
        }
        // Index 0 is stored as the string "[". As with priority, it counts as a criterion only
        // with the equal button.
        if (jComboBoxUrgency.getSelectedIndex() == 0) {
            ourFilter.apptUrgency = "[";
            if (jRadioButtonUrgencyEQ.isSelected()) {
                ourFilter.filterByDateOnly = false;
                ourFilter.apptUrgencyCompare = 0;
            } else {
                ourFilter.apptUrgencyCompare = -1;
            }
        } else {
            ourFilter.apptUrgency = (String) jComboBoxUrgency.getSelectedItem();
            ourFilter.filterByDateOnly = false;
            if (jRadioButtonUrgencyLE.isSelected()) {
                ourFilter.apptUrgencyCompare = -1;
            } else if (jRadioButtonUrgencyEQ.isSelected()) {
                ourFilter.apptUrgencyCompare = 0;
            } else {
                ourFilter.apptUrgencyCompare = 1;
            }
        }
        // When unchecked, float settings come from the appointment settings through
        // copyApptSettingsToFloatSettings. That call runs after the appointment fields above have
        // been stored.
        if (jCheckBoxFloatHasSeparateSettings.isSelected()) {
            // Start of Float stuff
            ourFilter.floatHasSeparateSettingsFilter = true;
            ourFilter.floatStatusNormal = jCheckBoxFloatNormal.isSelected();
            ourFilter.floatStatusDeferred = jCheckBoxFloatDeferred.isSelected();
            ourFilter.floatStatusCompleted = jCheckBoxFloatCompleted.isSelected();
            ourFilter.floatStatusCanceled = jCheckBoxFloatCanceled.isSelected();
            ourFilter.floatStatusAbsent = jCheckBoxFloatAbsent.isSelected();
            ourFilter.floatHandleStatus = ourFilter.floatStatusNormal == false || ourFilter.floatStatusDeferred == false || ourFilter.floatStatusCompleted == false || ourFilter.floatStatusAbsent == false || ourFilter.floatStatusCanceled == false ? true : false;
            if (ourFilter.floatHandleStatus) {
                ourFilter.filterByDateOnly = false;
            }
            ourFilter.floatRepeatNone = jCheckBoxFloatNoRepeat.isSelected();
            ourFilter.floatRepeatDaily = jCheckBoxFloatDaily.isSelected();
            ourFilter.floatRepeatWeekly = jCheckBoxFloatWeekly.isSelected();
            ourFilter.floatRepeatMonthly = jCheckBoxFloatMonthly.isSelected();
            ourFilter.floatRepeatYearly = jCheckBoxFloatYearly.isSelected();
            if (ourFilter.floatRepeatNone && ourFilter.floatRepeatDaily && ourFilter.floatRepeatWeekly && ourFilter.floatRepeatMonthly && ourFilter.floatRepeatYearly) {
                ourFilter.handleFloatRepeat = false;
            } else {
                ourFilter.handleFloatRepeat = true;
                ourFilter.filterByDateOnly = false;
            }
            ourFilter.floatTypeFree = jCheckBoxFloatFree.isSelected();
            ourFilter.floatTypeBusy = jCheckBoxFloatBusy.isSelected();
            ourFilter.floatTypeTentative = jCheckBoxFloatTentative.isSelected();
            ourFilter.floatTypeOutOfOffice = jCheckBoxFloatOutOfOffice.isSelected();
            ourFilter.floatHandleType = ourFilter.floatTypeFree == false || ourFilter.floatTypeTentative == false || ourFilter.floatTypeBusy == false || ourFilter.floatTypeOutOfOffice == false ? true : false;
            if (ourFilter.floatHandleType) {
                ourFilter.filterByDateOnly = false;
            }
            // Bits are 2 for due today, 4 for other day and 1 for no due date. Example: Due Today
            // and No Due Date gives 2|1 = 3. All three checked gives 0. None checked also gives 0,
            // and then filterByDateOnly is left as it was.
            if (jCheckBoxFloatDueToday.isSelected() && jCheckBoxFloatOtherDay.isSelected() && jCheckBoxFloatNoDueDate.isSelected()) {
                ourFilter.floatDueDateFilter = 0;
            } else {
                ourFilter.floatDueDateFilter = 0;
                if (jCheckBoxFloatDueToday.isSelected()) {
                    ourFilter.floatDueDateFilter = 2;
                    ourFilter.filterByDateOnly = false;
                }
                if (jCheckBoxFloatOtherDay.isSelected()) {
                    ourFilter.floatDueDateFilter = ourFilter.floatDueDateFilter | 4;
                    ourFilter.filterByDateOnly = false;
                }
                if (jCheckBoxFloatNoDueDate.isSelected()) {
                    ourFilter.floatDueDateFilter = ourFilter.floatDueDateFilter | 1;
                    ourFilter.filterByDateOnly = false;
                }
            }
            // Same coding as the appointment timed boxes: neither checked gives -1.
            if (jCheckBoxFloatTimed.isSelected() && jCheckBoxFloatUntimed.isSelected()) {
                ourFilter.floatTimedUntimedFilter = 0;
            } else {
                if (jCheckBoxFloatTimed.isSelected()) {
                    ourFilter.floatTimedUntimedFilter = 1;
                    ourFilter.filterByDateOnly = false;
                } else {
                    ourFilter.floatTimedUntimedFilter = -1;
                    ourFilter.filterByDateOnly = false;
                }
            }
            ourFilter.floatMasterOnly = jCheckBoxFloatMasterOnly.isSelected();
            if (ourFilter.floatMasterOnly) {
                ourFilter.filterByDateOnly = false;
            }
            ourFilter.floatPriority = jComboBoxFloatPriority.getSelectedIndex();
            if (ourFilter.floatPriority == 0) {
                ourFilter.floatPriority = 10;
                if (jRadioButtonFloatPriorityEQ.isSelected()) {
                    ourFilter.filterByDateOnly = false;
                    ourFilter.floatPriorityCompare = 0;
                } else {
                    ourFilter.floatPriorityCompare = -1;
                }
            } else {
                ourFilter.filterByDateOnly = false;
                if (jRadioButtonFloatPriorityLE.isSelected()) {
                    ourFilter.floatPriorityCompare = -1;
                } else if (jRadioButtonFloatPriorityEQ.isSelected()) {
                    ourFilter.floatPriorityCompare = 0;
                } else {
                    ourFilter.floatPriorityCompare = 1;
                }
            }
            if (jComboBoxFloatUrgency.getSelectedIndex() == 0) {
                ourFilter.floatUrgency = "[";
                if (jRadioButtonFloatUrgencyEQ.isSelected()) {
                    ourFilter.filterByDateOnly = false;
                    ourFilter.floatUrgencyCompare = 0;
                } else {
                    ourFilter.floatUrgencyCompare = -1;
                }
            } else {
                ourFilter.floatUrgency = (String) jComboBoxFloatUrgency.getSelectedItem();
                ourFilter.filterByDateOnly = false;
                if (jRadioButtonFloatUrgencyLE.isSelected()) {
                    ourFilter.floatUrgencyCompare = -1;
                } else if (jRadioButtonFloatUrgencyEQ.isSelected()) {
                    ourFilter.floatUrgencyCompare = 0;
                } else {
                    ourFilter.floatUrgencyCompare = 1;
                }
            }
            // End of Float stuff
        } else {
            copyApptSettingsToFloatSettings();
            ourFilter.floatHasSeparateSettingsFilter = false;
        }
        // When unchecked, task settings come from the appointment settings through
        // copyApptSettingsToTaskSettings, after the appointment fields above have been stored.
        if (jCheckBoxTaskHasSeparateSettings.isSelected()) {
            // Start of Task stuff
            ourFilter.taskHasSeparateSettingsFilter = true;
            ourFilter.taskStatusNormal = jCheckBoxTaskNormal.isSelected();
            ourFilter.taskStatusDeferred = jCheckBoxTaskDeferred.isSelected();
            ourFilter.taskStatusCompleted = jCheckBoxTaskCompleted.isSelected();
            ourFilter.taskStatusCanceled = jCheckBoxTaskCanceled.isSelected();
            ourFilter.taskStatusAbsent = jCheckBoxTaskAbsent.isSelected();
            ourFilter.taskHandleStatus = ourFilter.taskStatusNormal == false || ourFilter.taskStatusDeferred == false || ourFilter.taskStatusCompleted == false || ourFilter.taskStatusAbsent == false || ourFilter.taskStatusCanceled == false ? true : false;
            if (ourFilter.taskHandleStatus) {
                ourFilter.filterByDateOnly = false;
            }
            ourFilter.taskRepeatNone = jCheckBoxTaskNoRepeat.isSelected();
            ourFilter.taskRepeatDaily = jCheckBoxTaskDaily.isSelected();
            ourFilter.taskRepeatWeekly = jCheckBoxTaskWeekly.isSelected();
            ourFilter.taskRepeatMonthly = jCheckBoxTaskMonthly.isSelected();
            ourFilter.taskRepeatYearly = jCheckBoxTaskYearly.isSelected();
            if (ourFilter.taskRepeatNone && ourFilter.taskRepeatDaily && ourFilter.taskRepeatWeekly && ourFilter.taskRepeatMonthly && ourFilter.taskRepeatYearly) {
                ourFilter.handleTaskRepeat = false;
            } else {
                ourFilter.handleTaskRepeat = true;
                ourFilter.filterByDateOnly = false;
            }
            ourFilter.taskTypeFree = jCheckBoxTaskFree.isSelected();
            ourFilter.taskTypeBusy = jCheckBoxTaskBusy.isSelected();
            ourFilter.taskTypeTentative = jCheckBoxTaskTentative.isSelected();
            ourFilter.taskTypeOutOfOffice = jCheckBoxTaskOutOfOffice.isSelected();
            ourFilter.taskHandleType = ourFilter.taskTypeFree == false || ourFilter.taskTypeTentative == false || ourFilter.taskTypeBusy == false || ourFilter.taskTypeOutOfOffice == false ? true : false;
            if (ourFilter.taskHandleType) {
                ourFilter.filterByDateOnly = false;
            }
            // Same bit coding as the float due-date boxes.
            if (jCheckBoxTaskDueToday.isSelected() && jCheckBoxTaskOtherDay.isSelected() && jCheckBoxTaskNoDueDate.isSelected()) {
                ourFilter.taskDueDateFilter = 0;
            } else {
                ourFilter.taskDueDateFilter = 0;
                if (jCheckBoxTaskDueToday.isSelected()) {
                    ourFilter.taskDueDateFilter = 2;
                    ourFilter.filterByDateOnly = false;
                }
                if (jCheckBoxTaskOtherDay.isSelected()) {
                    ourFilter.taskDueDateFilter = ourFilter.taskDueDateFilter | 4;
                    ourFilter.filterByDateOnly = false;
                }
                if (jCheckBoxTaskNoDueDate.isSelected()) {
                    ourFilter.taskDueDateFilter = ourFilter.taskDueDateFilter | 1;
                    ourFilter.filterByDateOnly = false;
                }
            }
            if (jCheckBoxTaskTimed.isSelected() && jCheckBoxTaskUntimed.isSelected()) {
                ourFilter.taskTimedUntimedFilter = 0;
            } else {
                if (jCheckBoxTaskTimed.isSelected()) {
                    ourFilter.taskTimedUntimedFilter = 1;
                    ourFilter.filterByDateOnly = false;
                } else {
                    ourFilter.taskTimedUntimedFilter = -1;
                    ourFilter.filterByDateOnly = false;
                }
            }
            ourFilter.taskMasterOnly = jCheckBoxTaskMasterOnly.isSelected();
            if (ourFilter.taskMasterOnly) {
                ourFilter.filterByDateOnly = false;
            }
            ourFilter.taskPriority = jComboBoxTaskPriority.getSelectedIndex();
            if (ourFilter.taskPriority == 0) {
                ourFilter.taskPriority = 10;
                if (jRadioButtonTaskPriorityEQ.isSelected()) {
                    ourFilter.filterByDateOnly = false;
                    ourFilter.taskPriorityCompare = 0;
                } else {
                    ourFilter.taskPriorityCompare = -1;
                }
            } else {
                ourFilter.filterByDateOnly = false;
                if (jRadioButtonTaskPriorityLE.isSelected()) {
                    ourFilter.taskPriorityCompare = -1;
                } else if (jRadioButtonTaskPriorityEQ.isSelected()) {
                    ourFilter.taskPriorityCompare = 0;
                } else {
                    ourFilter.taskPriorityCompare = 1;
                }
            }
            if (jComboBoxTaskUrgency.getSelectedIndex() == 0) {
                ourFilter.taskUrgency = "[";
                if (jRadioButtonTaskUrgencyEQ.isSelected()) {
                    ourFilter.filterByDateOnly = false;
                    ourFilter.taskUrgencyCompare = 0;
                } else {
                    ourFilter.taskUrgencyCompare = -1;
                }
            } else {
                ourFilter.taskUrgency = (String) jComboBoxTaskUrgency.getSelectedItem();
                ourFilter.filterByDateOnly = false;
                if (jRadioButtonTaskUrgencyLE.isSelected()) {
                    ourFilter.taskUrgencyCompare = -1;
                } else if (jRadioButtonTaskUrgencyEQ.isSelected()) {
                    ourFilter.taskUrgencyCompare = 0;
                } else {
                    ourFilter.taskUrgencyCompare = 1;
                }
            }
            // End of Task stuff
        } else {
            copyApptSettingsToTaskSettings();
            ourFilter.taskHasSeparateSettingsFilter = false;
        }
        // Categories count as a criterion unless the text area reads "(All)", matched without
        // case.
        ourFilter.inAllCategories = jRadioButtonAllCategories.isSelected();
        if (jTextAreaCategories.getText().equalsIgnoreCase("(All)") == false) {
            ourFilter.filterByDateOnly = false;
        }
        // A "|" anywhere in the list makes it the only delimiter; otherwise commas split the list.
        // Tokens are trimmed and rejoined with "|", so "Work, Home" becomes "Work|Home".
        String cats = jTextFieldCategoriesExcluded.getText();
        if (cats.length() > 0) {
            StringTokenizer str;
            if (cats.contains("|")) {
                str = new StringTokenizer(cats, "|");
            } else {
                str = new StringTokenizer(cats, ",");
            }
            ourFilter.categoryExclusionArrayByName = "";
            // The count is read once before the loop, because each nextToken call lowers
            // countTokens.
            int numOfCats = str.countTokens();
            for (int ix = 0; ix < numOfCats; ix++) {
                if (ourFilter.categoryExclusionArrayByName.length() > 0) {
                    ourFilter.categoryExclusionArrayByName = ourFilter.categoryExclusionArrayByName + "|";
                }
                ourFilter.categoryExclusionArrayByName = ourFilter.categoryExclusionArrayByName + str.nextToken().trim();
            }
            ourFilter.filterByDateOnly = false;
        } else {
            ourFilter.categoryExclusionArrayByName = "";
        }
        // The radio buttons are tested before the With None box, so a selected radio button wins.
        // With nothing selected, iconSelection is 0 and is not a criterion.
        if (jRadioButtonWithout.isSelected()) {
            ourFilter.iconSelection = -1;
            ourFilter.filterByDateOnly = false;
        } else if (jRadioButtonAllIcons.isSelected()) {
            ourFilter.iconSelection = 1;
            ourFilter.filterByDateOnly = false;
        } else if (jRadioButtonAnyIcons.isSelected()) {
            ourFilter.iconSelection = 0;
            ourFilter.filterByDateOnly = false;
        } else if (jCheckBoxWithNone.isSelected()) {
            ourFilter.iconSelection = -2;
            ourFilter.filterByDateOnly = false;
        } else {
            ourFilter.iconSelection = 0;
        }
        // Any change to the private record setting closes open Memos and Contacts dialogs. It also
        // clears both the view reference and the static instance of each.
        if (ourFilter.privateRecordSetting != jComboBoxSecretRecords.getSelectedIndex()) {
            // kill any MemosDialogs
            if (PimlicalViewCode.memosDialog != null) {
                PimlicalViewCode.memosDialog.setVisible(false);
                PimlicalViewCode.memosDialog = null;
                MemosDialog.memosDialogInstance = null;
            }
            // kill any ContactsDialogs
            if (PimlicalViewCode.contactsDialog != null) {
                PimlicalViewCode.contactsDialog.setVisible(false);
                PimlicalViewCode.contactsDialog = null;
                ContactsDialog.contactsDialogInstance = null;
            }
            // Only a move to a higher index needs getPassword() to succeed. On failure the combo
            // box reverts to the stored setting and ourFilter is unchanged. A move to a lower
            // index is taken without a password.
            if (ourFilter.privateRecordSetting < jComboBoxSecretRecords.getSelectedIndex()) {
                if (getPassword()) {
                    ourFilter.privateRecordSetting = jComboBoxSecretRecords.getSelectedIndex();
                } else {
                    jComboBoxSecretRecords.setSelectedIndex(ourFilter.privateRecordSetting);
                }
            } else {
                ourFilter.privateRecordSetting = jComboBoxSecretRecords.getSelectedIndex();
            }
        }
        ourFilter.deleted = jCheckBoxDeleted.isSelected();
        ourFilter.startingView = jComboBoxView.getSelectedIndex();
        // make sure Tasks are specified if Tasks View is requested
        if (ourFilter.startingView == 7 && jCheckBoxTask.isSelected() == false) {
            DMB.displayMsgBox(null, "You specified that the Tasks View be used for the initial display, but this filter does not include Tasks! (Resetting to Day View)", "Invalid Filter Setting", 2);
            ourFilter.startingView = 1;
        }
        if (jRadioButtonIgnore.isSelected()) {
            ourFilter.filterDateType = 0;
        } else if (jRadioButtonFixed.isSelected()) {
            ourFilter.filterDateType = 1;
            // fixedStartDate gets its own copy, so later changes to startDateFilter do not move
            // it. fixedDateDuration is the day count from start to end.
            ourFilter.fixedStartDate = (DateType) ourFilter.startDateFilter.clone();
            ourFilter.fixedDateDuration = ourFilter.endDateFilter.getNumberOfDaysAfter(ourFilter.startDateFilter);
        } else if (jRadioButtonByDay.isSelected()) {
            // The span is taken from the old start and end before startDateFilter is replaced.
            // Example: an old range of Jan 1 to Jan 8 gives 7. With 3 in the Days field, the new
            // start is today plus 3 days and the end is 7 days after that.
            int duration = ourFilter.endDateFilter.getNumberOfDaysAfter(ourFilter.startDateFilter);
            ourFilter.dayOffset = Prefs.readInteger(jTextFieldDays.getText());
            ourFilter.startDateFilter = DateType.getDateRightNow();
            ourFilter.startDateFilter.adjustDateByDays(ourFilter.dayOffset);
            // The end gets its own copy, so adjusting it leaves the start date unmoved.
            ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
            ourFilter.endDateFilter.adjustDateByDays(duration);
            ourFilter.filterDateType = 2;
        } else if (jRadioButtonByMonth.isSelected()) {
            // As in the by-day branch, the span is read before startDateFilter is replaced.
            int duration = ourFilter.endDateFilter.getNumberOfDaysAfter(ourFilter.startDateFilter);
            ourFilter.dayOffset = Prefs.readInteger(jTextFieldDays.getText());
            ourFilter.monthOffset = Prefs.readInteger(jTextFieldMonths.getText());
            ourFilter.startDateFilter = DateType.getDateRightNow();
            ourFilter.startDateFilter.adjustDateByMonths(ourFilter.monthOffset);
            // the day of the month is clamped to the length of the target month
            if (ourFilter.dayOffset > 0) {
                // Example: a day offset of 31 with a target month of February in a non-leap year
                // gives day 28. An offset of zero or less keeps the current day of the month.
                if (ourFilter.dayOffset <= ourFilter.startDateFilter.getDaysInMonth()) {
                    ourFilter.startDateFilter.day = ourFilter.dayOffset;
                } else {
                    ourFilter.startDateFilter.day = ourFilter.startDateFilter.getDaysInMonth();
                }
            }
            // The end is cloned after the day is set, so the span counts from the clamped start.
            ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
            ourFilter.endDateFilter.adjustDateByDays(duration);
            ourFilter.filterDateType = 3;
        }
        // The view-size items must be numeric strings, or parseInt throws.
        ourFilter.daysInMultiDayView = Integer.parseInt((String) jComboBoxDaysInMultiDayView.getSelectedItem());
        ourFilter.alwaysStartOnWeek = jCheckBoxAlwaysStartOnWeek.isSelected();
        ourFilter.weeksInWeekView = Integer.parseInt((String) jComboBoxWeeksInWeekView.getSelectedItem());
        ourFilter.monthsInMultiMonthView = Integer.parseInt((String) jComboBoxMonthsInMultiMonthView.getSelectedItem());
        String lString = (String) jComboBoxListView.getSelectedItem();
        // "1 yr." is stored as 366 days. Every other item must parse as an integer, or parseInt
        // throws.
        if (lString.equalsIgnoreCase("1 yr.")) {
            ourFilter.daysInListView = 366;
        } else {
            ourFilter.daysInListView = Integer.parseInt(lString);
        }
        if (jCheckBoxSavePreferences.isSelected()) {
            String file1name;
            String file2name;
            file1name = FileSystemPaths.getPreferenceFilePath() + "Default" + ".txt";
            file2name = FileSystemPaths.getPreferenceFilePath() + ourFilter.filterName + ".txt";
            File f1 = new File(file1name);
            File f2 = new File(file2name);
            // Preference files are written only when the filter had no custom file yet or either
            // text file is missing. Otherwise the existing per-filter files are kept as they are.
            if (ourFilter.hasCustomPreferenceFile == false || f1.exists() == false || f2.exists() == false) {
                ourFilter.hasCustomPreferenceFile = true;
                // write the cached preferences to this filter's own preference file
                Prefs.writeCachedPreferenceFile(true, FileSystemPaths.getPreferenceFilePath() + ourFilter.filterName + ".dat");
                try {
                    BackupRestoreDialog.fileCopy(f1, f2, false);
                } catch (IOException ex) {
                    // A failed copy is reported, but hasCustomPreferenceFile stays true.
                    DMB.displayMsgBox("Error Copying Text Preferences from " + file1name + " to: " + file2name + "\n" + ex.getMessage(), "Exception Error", 0);
                }
            }
        } else {
            ourFilter.hasCustomPreferenceFile = false;
        }
        // "F5" stores 5. A null item, or any item not starting with F, stores 0.
        String fKey = (String) jComboBoxFunctionKey.getSelectedItem();
        if (fKey != null && fKey.startsWith("F")) {
            ourFilter.functionKey = Integer.parseInt(fKey.substring(1));
        } else {
            ourFilter.functionKey = 0;
        }
        ourFilter.onlyShowNextOccurrence = jCheckBoxOnlyShowNext.isSelected();
        ourFilter.onlyShowFutureEvents = jCheckBoxFutureEventsOnly.isSelected();
    }
    // End of variables declaration

	public void copyApptSettingsToFloatSettings()		// copy settings from appointment into floating event settings of ourFilter
	{
		ourFilter.floatStatusNormal = ourFilter.apptStatusNormal;
		ourFilter.floatStatusDeferred = ourFilter.apptStatusDeferred;
		ourFilter.floatStatusCompleted = ourFilter.apptStatusCompleted;
		ourFilter.floatStatusCanceled = ourFilter.apptStatusCanceled;
		ourFilter.floatStatusAbsent = ourFilter.apptStatusAbsent;
		ourFilter.floatHandleStatus = ourFilter.handleApptStatus;

		ourFilter.floatRepeatNone = ourFilter.apptRepeatNone;
		ourFilter.floatRepeatDaily = ourFilter.apptRepeatDaily;
		ourFilter.floatRepeatWeekly = ourFilter.apptRepeatWeekly;
		ourFilter.floatRepeatMonthly = ourFilter.apptRepeatMonthly;
		ourFilter.floatRepeatYearly = ourFilter.apptRepeatYearly;

		ourFilter.floatTypeFree = ourFilter.apptTypeFree;
		ourFilter.floatTypeBusy = ourFilter.apptTypeBusy;
		ourFilter.floatTypeTentative = ourFilter.apptTypeTentative;
		ourFilter.floatTypeOutOfOffice = ourFilter.apptTypeOutOfOffice;
		ourFilter.floatHandleType = ourFilter.handleApptType;

		ourFilter.floatTimedUntimedFilter = ourFilter.timedUntimedFilter;
		ourFilter.floatMasterOnly = ourFilter.apptMasterOnly;

		ourFilter.floatPriority = ourFilter.apptPriority;
		ourFilter.floatPriorityCompare = ourFilter.apptPriorityCompare;
		ourFilter.floatUrgency = ourFilter.apptUrgency;
		ourFilter.floatUrgencyCompare = ourFilter.apptUrgencyCompare;

		// Floating events take no due-date filter, so it is always reset to 0.
		ourFilter.floatDueDateFilter = 0;			// tasks only
	}
	public void copyApptSettingsToTaskSettings()		// copy settings from appointment into task settings of ourFilter
	{
		ourFilter.taskStatusNormal = ourFilter.apptStatusNormal;
		ourFilter.taskStatusDeferred = ourFilter.apptStatusDeferred;
		ourFilter.taskStatusCompleted = ourFilter.apptStatusCompleted;
		ourFilter.taskStatusCanceled = ourFilter.apptStatusCanceled;
		ourFilter.taskStatusAbsent = ourFilter.apptStatusAbsent;
		ourFilter.taskHandleStatus = ourFilter.handleApptStatus;

		ourFilter.taskRepeatNone = ourFilter.apptRepeatNone;
		ourFilter.taskRepeatDaily = ourFilter.apptRepeatDaily;
		ourFilter.taskRepeatWeekly = ourFilter.apptRepeatWeekly;
		ourFilter.taskRepeatMonthly = ourFilter.apptRepeatMonthly;
		ourFilter.taskRepeatYearly = ourFilter.apptRepeatYearly;

		ourFilter.taskTypeFree = ourFilter.apptTypeFree;
		ourFilter.taskTypeBusy = ourFilter.apptTypeBusy;
		ourFilter.taskTypeTentative = ourFilter.apptTypeTentative;
		ourFilter.taskTypeOutOfOffice = ourFilter.apptTypeOutOfOffice;
		ourFilter.taskHandleType = ourFilter.handleApptType;

		ourFilter.taskTimedUntimedFilter = ourFilter.timedUntimedFilter;
		ourFilter.taskMasterOnly = ourFilter.apptMasterOnly;

		ourFilter.taskPriority = ourFilter.apptPriority;
		ourFilter.taskPriorityCompare = ourFilter.apptPriorityCompare;
		ourFilter.taskUrgency = ourFilter.apptUrgency;
		ourFilter.taskUrgencyCompare = ourFilter.apptUrgencyCompare;

		// The task due-date filter is also reset rather than copied from the appointment settings.
		ourFilter.taskDueDateFilter = 0;
	}
	private void handleMousePressedInStartDate()
	{
		// The text is saved only while nothing is saved yet, and the static value carries over to
		// later dialogs.
		if (savedStartDate.length() == 0)
			savedStartDate = jTextFieldStartTime.getText();
	}
	private void handleMousePressedInEndDate()
	{
		if (savedEndDate.length() == 0)
			savedEndDate = jTextFieldEndTime.getText();
	}
	public static int doFindFunction(Filter thisFilter, boolean simpleFind) {
		int recordNumber;
		CALrec calRec;

		// Every call throws away the previous results; the count and the array are static and
		// shared.
		numberOfFoundItems = 0;
		findArrayWithUniqueIDs = new UniqueIDType[100];

		FilterItemsForView.ensureCategoryListsUpdated(thisFilter);

		ourFilter = thisFilter;

		PimlicalViewCode.hiddenItemsAreDisplaying = false;		// find displays only regular items, not hidden items

		// for convenience, pre-process some sets of parameters
		if (ourFilter.endDateFilter == null)
			ourFilter.endDatePlusOne = new DateType(2099, 12, 31);
		if (ourFilter.startDateFilter == null)
			ourFilter.startDateMinusOne = new DateType(1900, 01, 01);

		// first do searching for repetitions
		if (ourFilter.apptRepeatDaily || ourFilter.apptRepeatWeekly || ourFilter.apptRepeatMonthly ||
			 ourFilter.apptRepeatYearly || ourFilter.floatRepeatDaily || ourFilter.floatRepeatWeekly ||
			 ourFilter.floatRepeatMonthly || ourFilter.floatRepeatYearly)
			for (recordNumber = 0; recordNumber < ReadWriteCalendar.repeatArrayCount; recordNumber++)
			{
				calRec = ReadWriteCalendar.calGetRecordFromRepeatSection(recordNumber);
				// Select-all skips both the exclusion check and the filter test.
				if (selectAllRecordsInAdvancedFind)
					addRecordToFindArray(calRec);
				else if (!PimlicalFileIO.dateIsExcluded(calRec.apptStartDateTime) &&
					FilterItemsForView.recordDisplaysWithCurrentFilter(calRec, ourFilter, false) > 0)
					addRecordToFindArray(calRec);				// match found
			}
		// now do searching for non-repeating events

		if (ourFilter.apptRepeatNone || ourFilter.floatRepeatNone)
		{
			// Span records have no date cutoff and are always scanned in full.
			for (recordNumber = 0; recordNumber < ReadWriteCalendar.spanArrayCount; recordNumber++)
			{
				calRec = ReadWriteCalendar.calGetRecordFromSpanSection(recordNumber);
				if (selectAllRecordsInAdvancedFind)
					addRecordToFindArray(calRec);
				else if (!PimlicalFileIO.dateIsExcluded(calRec.apptStartDateTime) &&
					FilterItemsForView.recordDisplaysWithCurrentFilter(calRec, ourFilter, false) > 0)
					addRecordToFindArray(calRec);				// match found
			}
			// The index lookup runs only when a start date is set, so the 1900 default is never
			// used for it.
			if (ourFilter.startDateFilter != null)
				recordNumber = ReadWriteCalendar.getIndexFromDate(ourFilter.startDateMinusOne);
			else
				recordNumber = 0;
			// The scan starts at the index for the day before the start date and stops at the
			// first record dated after endDatePlusOne, so this section must be in date order.
			for (; recordNumber < ReadWriteCalendar.nonRepeatArrayCount; recordNumber++)
			{
				calRec = ReadWriteCalendar.calGetRecordFromNonRepeatSection(recordNumber);
				if (selectAllRecordsInAdvancedFind)
					addRecordToFindArray(calRec);
				else if (!PimlicalFileIO.dateIsExcluded(calRec.apptStartDateTime))
				{
					if (FilterItemsForView.recordDisplaysWithCurrentFilter(calRec, ourFilter, false) > 0)
						addRecordToFindArray(calRec);				// match found
					// Only records that are not excluded can end the loop, and this check runs
					// after the match test.
					if (ourFilter.endDateFilter != null)
						if (calRec.apptStartDateTime.compareDateWith(ourFilter.endDatePlusOne) > 0)
							break;				// past end date, all done
				}
			}
		}
		Comparator compareRecords = new CompareRecordsWithoutDate();

		// now sort the found list if more than 1 item found - but only if NOT doing select all
		if (numberOfFoundItems > 1 && ! selectAllRecordsInAdvancedFind)
		{
			Filter saveFilter = new Filter();
			Filter.copyFilter(saveFilter, FilterItemsForView.currentFilter);
			Filter.copyFilter(FilterItemsForView.currentFilter, ourFilter);			// sort with ourFilter as the current filter
			// The comparator runs while the shared current filter holds ourFilter, and the
			// previous filter is copied back right after, so other views keep their own settings.
			Arrays.sort(findArrayWithUniqueIDs, 0, numberOfFoundItems, compareRecords);
			Filter.copyFilter(FilterItemsForView.currentFilter, saveFilter);
		}

		return numberOfFoundItems;
	}
	public static void addRecordToFindArray(CALrec calRec)	{
		// Capacity grows by 100 at a time, so the 101st match turns a 100-slot array into 200
		// slots.
		if (numberOfFoundItems >= findArrayWithUniqueIDs.length) {
			UniqueIDType[] newArray = new UniqueIDType[findArrayWithUniqueIDs.length + 100];
			System.arraycopy(findArrayWithUniqueIDs, 0, newArray, 0, findArrayWithUniqueIDs.length);
			findArrayWithUniqueIDs = newArray;
		}
		// A clone of the ID is stored, not the record itself.
		findArrayWithUniqueIDs[numberOfFoundItems ++] = (UniqueIDType) calRec.uniqueID.clone();
	}

	public static void main(String[] args) {
		EventQueue.invokeLater (
			new Runnable () {
				public void run() {
					AdvancedFindDialog dialog = new AdvancedFindDialog(new JFrame(), true, null, false);
					dialog.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosing(WindowEvent e) {
							System.exit(0);
						}
					});
					dialog.setVisible(true);
				}
			}
			);
	}

    /**
     * Dialog for building a search filter. The current filter and the selected icons are held in
     * static fields, so they are shared by all instances of the dialog.
     */


  private void populateFilterFields(Filter thisFilter) {

    // Raised while the filter is copied into the controls and lowered only at the very end, after
    // checkOnEventTypes(). It is a counter rather than a flag so that nested population keeps the
    // count balanced.
    initializingUI++;

    jTextFieldDescription.setText(thisFilter.descriptionFilter);
      jTextFieldNote.setText(thisFilter.noteFilter);
      jTextFieldLocation.setText(thisFilter.locationFilter);
      jTextFieldGroupKey.setText(thisFilter.groupKey);
      jRadioButtonAnd.setSelected(thisFilter.andTextStrings);
      jCheckBoxMatchCase.setSelected(thisFilter.matchCase);
      jTextFieldDontFind.setText(thisFilter.dontFindFilter);

      jTextFieldCustom1.setText(thisFilter.custom1);
      jTextFieldCustom2.setText(thisFilter.custom2);
      jTextFieldCustom3.setText(thisFilter.custom3);
      jTextFieldCustom4.setText(thisFilter.custom4);

      // A null date limit is shown as an empty field.
      if (thisFilter.startDateFilter != null) {
        jTextFieldStartDate.setText(thisFilter.startDateFilter.longDateString());
        }
        else jTextFieldStartDate.setText("");

      if (thisFilter.endDateFilter != null)
        jTextFieldEndDate.setText(thisFilter.endDateFilter.longDateString());
        else jTextFieldEndDate.setText("");

      // A duration of -1 means no duration filter, so the field is left empty.
      if (thisFilter.durationFilter == -1)
        jTextFieldDuration.setText("");
        else jTextFieldDuration.setText(DateType.daysHoursMinutesString(thisFilter.durationFilter, true));

      // A compare value of -1 selects LE, 0 selects EQ, and any other value selects GE.
      if (thisFilter.durationCompare == -1)
        jRadioButtonDurationLE.setSelected(true);
        else if (thisFilter.durationCompare == 0)
          jRadioButtonDurationEQ.setSelected(true);
          else jRadioButtonDurationGE.setSelected(true);

      jTextFieldDays.setText("" + thisFilter.dayOffset);
      jTextFieldMonths.setText("" + thisFilter.monthOffset);

      // Three-way value: below 0 checks only No Alarm, above 0 checks only Has Alarm, and 0 checks
      // both.
      jCheckBoxNoAlarm.setSelected(thisFilter.alarmFilter <= 0);
      jCheckBoxHasAlarm.setSelected(thisFilter.alarmFilter >= 0);

      if (DateType.timeZoneTable != null) {
        jComboBox1.setVisible(true);
        jLabelTimezone.setVisible(true);

        int selection = -1;
        // The list is cleared before it is rebuilt, so calling this again does not duplicate
        // entries.
        jComboBox1.removeAllItems();
        jComboBox1.addItem("All Timezones");
        jComboBox1.addItem("Home Timezone");

        // The combo index is -1 until a match is found, and setSelectedIndex(-1) clears the
        // selection. The timezone must be non-null, or equalsIgnoreCase throws.
        if (thisFilter.timezone.equalsIgnoreCase("All Timezones")) selection = 0;
          else if (thisFilter.timezone.equalsIgnoreCase("Home Timezone")) selection = 1;
  
        for (int ix = 0; ix < DateType.timeZoneTable.length; ix++) {
          jComboBox1.addItem(DateType.timeZoneTable[ix].fullDescription);
          if (DateType.timeZoneTable[ix].fullDescription.startsWith(thisFilter.timezone)) {
            // Two fixed entries come before the table, so table entry 3 is combo index 5. The
            // match is a prefix match, and a later matching entry overwrites an earlier one.
            selection = ix + 2;
            }
          }
        jComboBox1.setSelectedIndex(selection);
        }
        else {
          jLabelTimezone.setVisible(false);
          jComboBox1.setVisible(false);
          jComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { thisFilter.timezone }));	// kept as it is, not the designer's "Item 1"
          }

      // Bits in eventDBFilter: 1 = ignore regular, 2 = ignore float, 4 = ignore task
      jCheckBoxRegular.setSelected((thisFilter.eventDBFilter & 1) == 0);
      jCheckBoxFloat.setSelected((thisFilter.eventDBFilter & 2) == 0);
      jCheckBoxTask.setSelected((thisFilter.eventDBFilter & 4) == 0);

      jCheckBoxNoAdvance.setSelected(thisFilter.advanceFilter <= 0);
      jCheckBoxHasAdvance.setSelected(thisFilter.advanceFilter >= 0);

      jCheckBoxNoRepeat.setSelected(thisFilter.apptRepeatNone);
      jCheckBoxDaily.setSelected(thisFilter.apptRepeatDaily);
      jCheckBoxWeekly.setSelected(thisFilter.apptRepeatWeekly);
      jCheckBoxMonthly.setSelected(thisFilter.apptRepeatMonthly);
      jCheckBoxYearly.setSelected(thisFilter.apptRepeatYearly);

      jCheckBoxNormal.setSelected(thisFilter.apptStatusNormal);
      jCheckBoxDeferred.setSelected(thisFilter.apptStatusDeferred);
      jCheckBoxCompleted.setSelected(thisFilter.apptStatusCompleted);
      jCheckBoxCanceled.setSelected(thisFilter.apptStatusCanceled);
      // Without the subscription, Absent is hidden and folded into Canceled. This changes the
      // filter object passed in, not just the display.
      if (MoreCommands.noSubscriptionPresent("Absent Status", false)) {
        jCheckBoxAbsent.setVisible(false);
        if (thisFilter.apptStatusAbsent) {
          thisFilter.apptStatusAbsent = false;
          thisFilter.apptStatusCanceled = true;
          }
        }
        else {
          jCheckBoxAbsent.setVisible(true);
          jCheckBoxAbsent.setSelected(thisFilter.apptStatusAbsent);
          }

      jCheckBoxFree.setSelected(thisFilter.apptTypeFree);
      jCheckBoxTentative.setSelected(thisFilter.apptTypeTentative);
      jCheckBoxBusy.setSelected(thisFilter.apptTypeBusy);
      jCheckBoxOutOfOffice.setSelected(thisFilter.apptTypeOutOfOffice);

      // Priority 10 means any priority: the first item is shown and GE is disabled. Any other
      // value is used directly as the combo index, so it must be within the item count.
      if (thisFilter.apptPriority == 10) {
        jComboBoxPriority.setSelectedIndex(0);
        jRadioButtonPriorityGE.setEnabled(false);
        }
        else {
          jComboBoxPriority.setSelectedIndex(thisFilter.apptPriority);
          jRadioButtonPriorityLE.setSelected(thisFilter.apptPriorityCompare == -1);
          jRadioButtonPriorityEQ.setSelected(thisFilter.apptPriorityCompare == 0);
          jRadioButtonPriorityGE.setSelected(thisFilter.apptPriorityCompare == 1);
          }

      // "[" marks any urgency. Other values are matched by item text.
      if (thisFilter.apptUrgency.equals("[")) {
        jComboBoxUrgency.setSelectedIndex(0);
        jRadioButtonUrgencyGE.setEnabled(false);
        }
        else {
          jComboBoxUrgency.setSelectedItem(thisFilter.apptUrgency);
          jRadioButtonUrgencyLE.setSelected(thisFilter.apptUrgencyCompare == -1);
          jRadioButtonUrgencyEQ.setSelected(thisFilter.apptUrgencyCompare == 0);
          jRadioButtonUrgencyGE.setSelected(thisFilter.apptUrgencyCompare == 1);
          }

      // Same three-way rule as the alarm filter: 0 checks both Untimed and Timed.
      if (thisFilter.timedUntimedFilter <= 0)
        jCheckBoxUntimed.setSelected(true);
      if (thisFilter.timedUntimedFilter >= 0)
        jCheckBoxTimed.setSelected(true);

      jCheckBoxMasterOnly.setSelected(thisFilter.apptMasterOnly);

      // The appointment settings are copied to the float controls before populateFloatSettings(),
      // which then applies the filter's own float values and sets the controls' enabled state from
      // the filter's flag.
      if (!thisFilter.floatHasSeparateSettingsFilter) {
        copyApptSettingsToFloatSettings();
        jCheckBoxFloatHasSeparateSettings.setSelected(false);
        }
      populateFloatSettings(thisFilter);

      // Same order for tasks: copy first, then populateTaskSettings().
      if (!thisFilter.taskHasSeparateSettingsFilter) {
        copyApptSettingsToTaskSettings();
        jCheckBoxTaskHasSeparateSettings.setSelected(false);
        }
      populateTaskSettings(thisFilter);

      // A null or empty list shows "(All)". Names are stored separated by "|" and shown separated
      // by ",", so "Work|Home" becomes "Work,Home".
      if (thisFilter.categoryFilterArrayByName == null || thisFilter.categoryFilterArrayByName.length() == 0)
        jTextAreaCategories.setText("(All)");
        else jTextAreaCategories.setText(Prefs.replaceAllOccurrences(thisFilter.categoryFilterArrayByName, "|", ","));
      jRadioButtonAllCategories.setSelected(thisFilter.inAllCategories);

      // The exclusion text field is shown only when there is something to exclude.
      if (thisFilter.categoryExclusionArrayByName == null || thisFilter.categoryExclusionArrayByName.length() <= 0) {
        jCheckBoxExcludeCategories.setSelected(false);
        jTextFieldCategoriesExcluded.setText("");
        jTextFieldCategoriesExcluded.setVisible(false);
        }
        else {
          jCheckBoxExcludeCategories.setSelected(true);
          jTextFieldCategoriesExcluded.setVisible(true);
          jTextFieldCategoriesExcluded.setText(Prefs.replaceAllOccurrences(thisFilter.categoryExclusionArrayByName, "|", ","));
          }

      // iconSelection: 0 = any, -1 = without selected, 1 = all, -2 = with none
      if (thisFilter.iconSelection == 0 && thisFilter.icon1 != -1)
        jRadioButtonAnyIcons.setSelected(true);
        else if (thisFilter.iconSelection == -1)
          jRadioButtonWithout.setSelected(true);
          else if (thisFilter.iconSelection == 1)
            jRadioButtonAllIcons.setSelected(true);

      jCheckBoxWithNone.setSelected(thisFilter.iconSelection == -2);

      // filterIcons is static, so every instance of this dialog shares these four slots.
      filterIcons[0] = thisFilter.icon1;
      filterIcons[1] = thisFilter.icon2;
      filterIcons[2] = thisFilter.icon3;
      filterIcons[3] = thisFilter.icon4;
      displayIcons();

      // The stored setting is used directly as the combo index.
      jComboBoxSecretRecords.setSelectedIndex(thisFilter.privateRecordSetting);

      enableDisableDateFields(thisFilter.filterDateType, false);
      setupRepeatFields(thisFilter);

      // Math.abs drops the sign, so a startingView of -2 selects index 2.
      jComboBoxView.setSelectedIndex(Math.abs(ourFilter.startingView));  // Could be negative
      jCheckBoxSavePreferences.setSelected(thisFilter.hasCustomPreferenceFile);
      jCheckBoxProtected.setSelected(ourFilter.protectedFilter);
      // A protected filter relabels the buttons to plain Find and View.
      if (ourFilter.protectedFilter) {
        jButtonFind.setText("Find");
        jButtonView.setText("View");
        }

      jCheckBoxAlwaysStartOnWeek.setSelected(thisFilter.alwaysStartOnWeek);
      // These combos hold text items, so each number is turned into a string to match an item.
      jComboBoxDaysInMultiDayView.setSelectedItem("" + thisFilter.daysInMultiDayView);
      jComboBoxWeeksInWeekView.setSelectedItem("" + thisFilter.weeksInWeekView);
      jComboBoxMonthsInMultiMonthView.setSelectedItem("" + thisFilter.monthsInMultiMonthView);
      // A 366-day list view is stored as 366 but shown as the "1 yr." item.
      if (thisFilter.daysInListView == 366)
        jComboBoxListView.setSelectedItem("1 yr.");
        else jComboBoxListView.setSelectedItem("" + thisFilter.daysInListView);

      jCheckBoxOnlyShowNext.setSelected(thisFilter.onlyShowNextOccurrence);
      jCheckBoxFutureEventsOnly.setSelected(thisFilter.onlyShowFutureEvents);

    // This runs after every box above has been set, because it may override the separate-settings
    // boxes based on which event types are checked.
    checkOnEventTypes();
    initializingUI--;
    }

  /**
   * Keeps the separate-settings boxes consistent with the event-type boxes. If a type is
   * unchecked, its box is disabled and cleared. If that type is the only one checked, its box is
   * forced on. The type's controls are then enabled to match the box.
   */
  private void checkOnEventTypes() {
    if (jCheckBoxFloat.isSelected())
      jCheckBoxFloatHasSeparateSettings.setEnabled(true);
      else {
        jCheckBoxFloatHasSeparateSettings.setEnabled(false);
        jCheckBoxFloatHasSeparateSettings.setSelected(false);
        }
    // Only floats chosen: they must use their own settings
    if (jCheckBoxFloat.isSelected() && !jCheckBoxRegular.isSelected() && !jCheckBoxTask.isSelected()) {
        jCheckBoxFloatHasSeparateSettings.setEnabled(true);
        jCheckBoxFloatHasSeparateSettings.setSelected(true);
        }
    enableDisableAllFloatControls(jCheckBoxFloatHasSeparateSettings.isSelected());

    if (jCheckBoxTask.isSelected())
      jCheckBoxTaskHasSeparateSettings.setEnabled(true);
      else {
        jCheckBoxTaskHasSeparateSettings.setEnabled(false);
        jCheckBoxTaskHasSeparateSettings.setSelected(false);
        }
    // Only tasks chosen: they must use their own settings
    if (jCheckBoxTask.isSelected() && !jCheckBoxRegular.isSelected() && !jCheckBoxFloat.isSelected()) {
        jCheckBoxTaskHasSeparateSettings.setEnabled(true);
        jCheckBoxTaskHasSeparateSettings.setSelected(true);
        }
    enableDisableAllTaskControls(jCheckBoxTaskHasSeparateSettings.isSelected());
    }

  /**
   * Turns category IDs into a ", "-separated list of names. A null array gives "(All)", while an
   * empty array gives an empty string. For example, IDs {3, 7} give "<name of 3>, <name of 7>".
   */
  public static String setupCategoryNamesFromIDs(int[] categoryArray) {
    if (categoryArray == null) return "(All)";
    String catNames = ""; // Could be left as ""
    for (int ix = 0; ix < categoryArray.length; ix++) {
      if (catNames.length() > 0) catNames = catNames + ", ";
      catNames = catNames + Category.getCategoryName(categoryArray[ix]);
      }
    return catNames;
    }

  /**
   * Loads the float-specific controls from the filter. Like the appointment section, it changes
   * the filter itself when Absent is unavailable. It ends by enabling or disabling the float
   * controls according to the filter's separate-settings flag.
   */
  public void populateFloatSettings(Filter thisFilter) {

    jCheckBoxFloatHasSeparateSettings.setSelected(thisFilter.floatHasSeparateSettingsFilter);

    jCheckBoxFloatNoRepeat.setSelected(thisFilter.floatRepeatNone);
    jCheckBoxFloatDaily.setSelected(thisFilter.floatRepeatDaily);
    jCheckBoxFloatWeekly.setSelected(thisFilter.floatRepeatWeekly);
    jCheckBoxFloatMonthly.setSelected(thisFilter.floatRepeatMonthly);
    jCheckBoxFloatYearly.setSelected(thisFilter.floatRepeatYearly);

    jCheckBoxFloatNormal.setSelected(thisFilter.floatStatusNormal);
    jCheckBoxFloatDeferred.setSelected(thisFilter.floatStatusDeferred);
    jCheckBoxFloatCompleted.setSelected(thisFilter.floatStatusCompleted);
    jCheckBoxFloatCanceled.setSelected(thisFilter.floatStatusCanceled);

    if (MoreCommands.noSubscriptionPresent("Absent Status", false)) {
      jCheckBoxFloatAbsent.setVisible(false);
      if (thisFilter.floatStatusAbsent) {
        thisFilter.floatStatusAbsent = false;
        thisFilter.floatStatusCanceled = true;
        }
      }
      else {
        jCheckBoxFloatAbsent.setVisible(true);
        jCheckBoxFloatAbsent.setSelected(thisFilter.floatStatusAbsent);
        }

    jCheckBoxFloatFree.setSelected(thisFilter.floatTypeFree);
    jCheckBoxFloatTentative.setSelected(thisFilter.floatTypeTentative);
    jCheckBoxFloatBusy.setSelected(thisFilter.floatTypeBusy);
    jCheckBoxFloatOutOfOffice.setSelected(thisFilter.floatTypeOutOfOffice);

    if (thisFilter.floatPriority == 10) {
      jComboBoxFloatPriority.setSelectedIndex(0);
      jRadioButtonFloatPriorityGE.setEnabled(false);
      }
      else {
        jComboBoxFloatPriority.setSelectedIndex(thisFilter.floatPriority);
        jRadioButtonFloatPriorityLE.setSelected(thisFilter.floatPriorityCompare == -1);
        jRadioButtonFloatPriorityEQ.setSelected(thisFilter.floatPriorityCompare == 0);
        jRadioButtonFloatPriorityGE.setSelected(thisFilter.floatPriorityCompare == 1);
        }

    if (thisFilter.floatUrgency.equals("[")) {
      jComboBoxFloatUrgency.setSelectedIndex(0);
      jRadioButtonFloatUrgencyGE.setEnabled(false);
      }
      else {
        jComboBoxFloatUrgency.setSelectedItem(thisFilter.floatUrgency);
        jRadioButtonFloatUrgencyLE.setSelected(thisFilter.floatUrgencyCompare == -1);
        jRadioButtonFloatUrgencyEQ.setSelected(thisFilter.floatUrgencyCompare == 0);
        jRadioButtonFloatUrgencyGE.setSelected(thisFilter.floatUrgencyCompare == 1);
        }

    // Bits in floatDueDateFilter: 1 = no due date, 2 = due today, 4 = other day; 0 means all
    jCheckBoxFloatNoDueDate.setSelected(thisFilter.floatDueDateFilter == 0 || (thisFilter.floatDueDateFilter & 1) != 0);
    jCheckBoxFloatDueToday.setSelected(thisFilter.floatDueDateFilter == 0 || (thisFilter.floatDueDateFilter & 2) != 0);
    jCheckBoxFloatOtherDay.setSelected(thisFilter.floatDueDateFilter == 0 || (thisFilter.floatDueDateFilter & 4) != 0);

    // Three-way value as for appointments: 0 checks both Untimed and Timed.
    jCheckBoxFloatUntimed.setSelected(thisFilter.floatTimedUntimedFilter <= 0);
    jCheckBoxFloatTimed.setSelected(thisFilter.floatTimedUntimedFilter >= 0);

    jCheckBoxFloatMasterOnly.setSelected(thisFilter.floatMasterOnly);

    setupSortListBox();

    setupFunctionKeyCombo(thisFilter);

    enableDisableAllFloatControls(thisFilter.floatHasSeparateSettingsFilter);
    }

    /**
     * Dialog for editing find filters, with separate appointment, float and task settings. It listens
     * to keys and to text document changes.
     */


  /**
   * Set up all the task tab's controls using the input filter.
   */
  public void populateTaskSettings(Filter thisFilter) {
    jCheckBoxTaskHasSeparateSettings.setSelected(thisFilter.taskHasSeparateSettingsFilter);
    // Repeat Types 
    jCheckBoxTaskNoRepeat.setSelected(thisFilter.taskRepeatNone);
    jCheckBoxTaskDaily.setSelected(thisFilter.taskRepeatDaily);
    jCheckBoxTaskWeekly.setSelected(thisFilter.taskRepeatWeekly);
    jCheckBoxTaskMonthly.setSelected(thisFilter.taskRepeatMonthly);
    jCheckBoxTaskYearly.setSelected(thisFilter.taskRepeatYearly);
    // Task Status
    jCheckBoxTaskNormal.setSelected(thisFilter.taskStatusNormal);
    jCheckBoxTaskDeferred.setSelected(thisFilter.taskStatusDeferred);
    jCheckBoxTaskCompleted.setSelected(thisFilter.taskStatusCompleted);
    jCheckBoxTaskCanceled.setSelected(thisFilter.taskStatusCanceled);
    // Absent Status.  Remove status as available if subscription is not present
    if (MoreCommands.noSubscriptionPresent("Absent Status", false)) {
      jCheckBoxTaskAbsent.setVisible(false);
      // This changes the caller's filter, not only the display. An absent flag becomes canceled
      // while the status is unavailable.
      if (thisFilter.taskStatusAbsent) {
        thisFilter.taskStatusAbsent = false;
        thisFilter.taskStatusCanceled = true;
      }
    } else {
      jCheckBoxTaskAbsent.setVisible(true);
      jCheckBoxTaskAbsent.setSelected(thisFilter.taskStatusAbsent);
    }
    // Task Type
    jCheckBoxTaskFree.setSelected(thisFilter.taskTypeFree);
    jCheckBoxTaskTentative.setSelected(thisFilter.taskTypeTentative);
    jCheckBoxTaskBusy.setSelected(thisFilter.taskTypeBusy);
    jCheckBoxTaskOutOfOffice.setSelected(thisFilter.taskTypeOutOfOffice);
    // Priority and Urgency
    if (thisFilter.taskPriority == 10) {
      jComboBoxTaskPriority.setSelectedIndex(0);
      jRadioButtonTaskPriorityGE.setEnabled(false);
    } else {
      jComboBoxTaskPriority.setSelectedIndex(thisFilter.taskPriority);
      // A compare value of -1, 0 or 1 selects LE, EQ or GE respectively.
      jRadioButtonTaskPriorityLE.setSelected(thisFilter.taskPriorityCompare == -1);
      jRadioButtonTaskPriorityEQ.setSelected(thisFilter.taskPriorityCompare == 0);
      jRadioButtonTaskPriorityGE.setSelected(thisFilter.taskPriorityCompare == 1);
    }
    // An urgency of "[" selects the first entry and disables GE. Other values are selected by
    // matching the item.
    if (thisFilter.taskUrgency.equals("[")) {
      jComboBoxTaskUrgency.setSelectedIndex(0);
      jRadioButtonTaskUrgencyGE.setEnabled(false);
    } else {
      jComboBoxTaskUrgency.setSelectedItem(thisFilter.taskUrgency);
      jRadioButtonTaskUrgencyLE.setSelected(thisFilter.taskUrgencyCompare == -1);
      jRadioButtonTaskUrgencyEQ.setSelected(thisFilter.taskUrgencyCompare == 0);
      jRadioButtonTaskUrgencyGE.setSelected(thisFilter.taskUrgencyCompare == 1);
    }
    // Due Date Filter
    jCheckBoxTaskNoDueDate.setSelected((thisFilter.taskDueDateFilter == 0) || ((thisFilter.taskDueDateFilter & 0x01) != 0));
    jCheckBoxTaskDueToday.setSelected((thisFilter.taskDueDateFilter == 0) || ((thisFilter.taskDueDateFilter & 0x02) != 0));
    jCheckBoxTaskOtherDay.setSelected((thisFilter.taskDueDateFilter == 0) || ((thisFilter.taskDueDateFilter & 0x04) != 0));
    // Timed and Untimed Filter
    jCheckBoxTaskUntimed.setSelected(thisFilter.taskTimedUntimedFilter <= 0);
    jCheckBoxTaskTimed.setSelected(thisFilter.taskTimedUntimedFilter >= 0);
    // Master Task Only
    jCheckBoxTaskMasterOnly.setSelected(thisFilter.taskMasterOnly);
    // Task List Sorting and Function key access.
    setupSortListBox();
    setupFunctionKeyCombo(thisFilter);
    // Task Tab Enabling/Disabling
    this.enableDisableAllTaskControls(thisFilter.taskHasSeparateSettingsFilter);
  }

  /**
   * Add available Function key numbers to the drop down.
   */
  private void setupFunctionKeyCombo(Filter thisFilter) {
    // Check to see which function keys are available.
    boolean[] availableKeys = new boolean[12];
    for (int ix = 0; ix < 12; ix++) {
      availableKeys[ix] = true;
    }
    // Keys held by other filters are taken out. The filter being edited keeps its own key. Every
    // functionKey must be 0 to 12, or the index below falls outside the array.
    for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
      if ((PimlicalView.filterArray[ix].functionKey > 0) && !(PimlicalView.filterArray[ix].filterName.equals(thisFilter.filterName))) {
        availableKeys[PimlicalView.filterArray[ix].functionKey - 1] = false;
      }
    }
    // Now populate the combo box
    jComboBoxFunctionKey.removeAllItems();
    // Index 0 means no function key. It stays selected when the filter's key is not offered.
    jComboBoxFunctionKey.addItem(" - ");
    int thisX = 0;
    for (int ix = 0; ix < 12; ix++) {
      if (availableKeys[ix]) {
        jComboBoxFunctionKey.addItem("F" + (ix + 1));
        if (thisFilter.functionKey == ix + 1) {
          // Positions shift once taken keys are skipped, so the index comes from the item count.
          // For example, with F2 used elsewhere and this filter on F3, the items are " - ", F1,
          // F3, … and the selection is 2.
          thisX = jComboBoxFunctionKey.getItemCount() - 1;
        }
      }
    }
    jComboBoxFunctionKey.setSelectedIndex(thisX);
  }

  /**
   * Copy all appointment tab controls to the float tab controls.
   * The result is that the float tab controls match
   * whatever the appointment tab controls are at the time this is called.
   */
  public void copyApptControlsToFloatControls() {
    // Raised around bulk updates from code. It is a counter, so nested updates only clear it when
    // the outermost one finishes.
    initializingUI++;
    jCheckBoxFloatNoRepeat.setSelected(jCheckBoxNoRepeat.isSelected());
    jCheckBoxFloatDaily.setSelected(jCheckBoxDaily.isSelected());
    jCheckBoxFloatWeekly.setSelected(jCheckBoxWeekly.isSelected());
    jCheckBoxFloatMonthly.setSelected(jCheckBoxMonthly.isSelected());
    jCheckBoxFloatYearly.setSelected(jCheckBoxYearly.isSelected());
    jCheckBoxFloatNormal.setSelected(jCheckBoxNormal.isSelected());
    jCheckBoxFloatDeferred.setSelected(jCheckBoxDeferred.isSelected());
    jCheckBoxFloatCompleted.setSelected(jCheckBoxCompleted.isSelected());
    jCheckBoxFloatCanceled.setSelected(jCheckBoxCanceled.isSelected());
    jCheckBoxFloatAbsent.setSelected(jCheckBoxAbsent.isSelected());
    jCheckBoxFloatFree.setSelected(jCheckBoxFree.isSelected());
    jCheckBoxFloatTentative.setSelected(jCheckBoxTentative.isSelected());
    jCheckBoxFloatBusy.setSelected(jCheckBoxBusy.isSelected());
    jCheckBoxFloatOutOfOffice.setSelected(jCheckBoxOutOfOffice.isSelected());
    // The index is copied, not the item, so both combos must list the same entries in the same
    // order.
    jComboBoxFloatPriority.setSelectedIndex(jComboBoxPriority.getSelectedIndex());
    jRadioButtonFloatPriorityLE.setSelected(jRadioButtonPriorityLE.isSelected());
    jRadioButtonFloatPriorityEQ.setSelected(jRadioButtonPriorityEQ.isSelected());
    jRadioButtonFloatPriorityGE.setSelected(jRadioButtonPriorityGE.isSelected());
    jComboBoxFloatUrgency.setSelectedIndex(jComboBoxUrgency.getSelectedIndex());
    jRadioButtonFloatUrgencyLE.setSelected(jRadioButtonUrgencyLE.isSelected());
    jRadioButtonFloatUrgencyEQ.setSelected(jRadioButtonUrgencyEQ.isSelected());
    jRadioButtonFloatUrgencyGE.setSelected(jRadioButtonUrgencyGE.isSelected());
    jCheckBoxFloatMasterOnly.setSelected(jCheckBoxMasterOnly.isSelected());
    initializingUI--;
  }

  /**
   * Copy all appointment tab controls to the task tab controls.
   * The result is that the task tab controls match
   * whatever the appointment tab controls are at the time this is called.
   */
  public void copyApptControlsToTaskControls() {
    initializingUI++;
    jCheckBoxTaskNoRepeat.setSelected(jCheckBoxNoRepeat.isSelected());
    jCheckBoxTaskDaily.setSelected(jCheckBoxDaily.isSelected());
    jCheckBoxTaskWeekly.setSelected(jCheckBoxWeekly.isSelected());
    jCheckBoxTaskMonthly.setSelected(jCheckBoxMonthly.isSelected());
    jCheckBoxTaskYearly.setSelected(jCheckBoxYearly.isSelected());
    jCheckBoxTaskNormal.setSelected(jCheckBoxNormal.isSelected());
    jCheckBoxTaskDeferred.setSelected(jCheckBoxDeferred.isSelected());
    jCheckBoxTaskCompleted.setSelected(jCheckBoxCompleted.isSelected());
    jCheckBoxTaskCanceled.setSelected(jCheckBoxCanceled.isSelected());
    // Copied even when the absent box is hidden.
    jCheckBoxTaskAbsent.setSelected(jCheckBoxAbsent.isSelected());
    jCheckBoxTaskFree.setSelected(jCheckBoxFree.isSelected());
    jCheckBoxTaskTentative.setSelected(jCheckBoxTentative.isSelected());
    jCheckBoxTaskBusy.setSelected(jCheckBoxBusy.isSelected());
    jCheckBoxTaskOutOfOffice.setSelected(jCheckBoxOutOfOffice.isSelected());
    jComboBoxTaskPriority.setSelectedIndex(jComboBoxPriority.getSelectedIndex());
    jRadioButtonTaskPriorityLE.setSelected(jRadioButtonPriorityLE.isSelected());
    jRadioButtonTaskPriorityEQ.setSelected(jRadioButtonPriorityEQ.isSelected());
    jRadioButtonTaskPriorityGE.setSelected(jRadioButtonPriorityGE.isSelected());
    jComboBoxTaskUrgency.setSelectedIndex(jComboBoxUrgency.getSelectedIndex());
    jRadioButtonTaskUrgencyLE.setSelected(jRadioButtonUrgencyLE.isSelected());
    jRadioButtonTaskUrgencyEQ.setSelected(jRadioButtonUrgencyEQ.isSelected());
    jRadioButtonTaskUrgencyGE.setSelected(jRadioButtonUrgencyGE.isSelected());
    jCheckBoxTaskMasterOnly.setSelected(jCheckBoxMasterOnly.isSelected());
    initializingUI--;
  }

  /**
   * Ask for the password; returns true if it was entered correctly.
   */
  public static boolean getPassword() {
    // The instance is not kept; only the static check's result is returned.
    new MoreCommands();
    return MoreCommands.passwordEnteredOK();
  }

  /**
   * Apply a newly selected filter.
   */
  public static void applyNewFilter(Filter newFilter, boolean saveIfDefault) {
    // Save current secret record setting in case user does not have rights to the
    // new filter
    int oldSecretSetting = FilterItemsForView.currentFilter.privateRecordSetting;
    // Both settings are read before the current filter is replaced further down.
    Boolean oldPrefFile = FilterItemsForView.currentFilter.hasCustomPreferenceFile;
    // If switching away from Default, write the current filter back out to the
    // Default filter in filterArray before loading in the next filter.
    if (FilterItemsForView.currentFilter.filterName.equalsIgnoreCase("Default") && !newFilter.filterName.equalsIgnoreCase("Default")) {
      // Remember the view in use when leaving Default, so the restore below can return to it.
      if (FilterItemsForView.currentFilter.startingView == 0) {
        FilterItemsForView.currentFilter.returnView = Prefs.getInt(Prefs.i_viewType);
      }
      saveFilterToFilterArray(FilterItemsForView.currentFilter);
    }
    // Honor any request to change the view
    if (newFilter.startingView > 0) {
      if (newFilter.startingView == 7) {
        // A starting view of 7 forces a switch to the current view type instead of a fixed view.
        PimlicalView.forceSwitchToThisView = Prefs.getInt(Prefs.i_viewType);
      } else {
        PimlicalView.forceSwitchToThisView = newFilter.startingView;
      }
    }
    // Save for later use if the filter has changed views
    int currentView = Prefs.getInt(Prefs.i_viewType);
    // If new filter has no custom preference file and the old filter does,
    // revert to the Default preference file.  Otherwise, if the filter has
    // a custom preference file, read it in.
    // If the custom preference file does not exist (because it was deleted),
    // just use the existing one and update the filter flag.
    if (newFilter.hasCustomPreferenceFile) {
      // Check to see if the file exists
      File fPath = new File(FileSystemPaths.getPreferenceFilePath() + newFilter.filterName + ".dat");
      File fPath2 = new File(FileSystemPaths.getPreferenceFilePath() + newFilter.filterName + ".txt");
      // Either a .dat or a .txt file counts as present. readPreferenceFile is given only the
      // filter name.
      if (!fPath.exists() && !fPath2.exists()) {
        DMB.displayMsgBox(null, "The custom Preference file associated with this filter has been deleted", "Missing Preference File", 2);
        // Clearing the flag lets the rest of the method treat this as a filter without its own
        // preferences. Whatever preferences are loaded stay in effect.
        newFilter.hasCustomPreferenceFile = false;
      } else {
        Prefs.readPreferenceFile(newFilter.filterName);
      }
    } else if (oldPrefFile) {
      if (!Prefs.readPreferenceFile("Default")) {
        DMB.displayMsgBox(null, "The DEFAULT Preference file associated with this filter has been deleted and should be restored by re-installing Pimlical!", "Missing Preference File", 0);
      }
    }
    // When switching back to Default, restore the view saved when it was left.
    if (newFilter.filterName.equalsIgnoreCase("Default")) {
      // The saved view is used only when Default has no starting view of its own, and it is
      // cleared so it applies just once.
      if (newFilter.startingView == 0 && newFilter.returnView != 0) {
        PimlicalView.forceSwitchToThisView = newFilter.returnView;
        newFilter.returnView = 0;
      }
      // Copy the Default filter's start and end dates into the current filter.
      // Clone these to avoid having both filters share references to
      // the same dates.
      FilterItemsForView.currentFilter.startDateFilter = (DateType) newFilter.startDateFilter.clone();
      // Both clones assume the Default filter has non-null dates. checkForAdjustingStartDate, by
      // contrast, allows a null end date.
      FilterItemsForView.currentFilter.endDateFilter = (DateType) newFilter.endDateFilter.clone();
    }
    // Turn off hidden items in case the filter affects those settings.
    PimlicalViewCode.hiddenItemsAreDisplaying = false;
    // Subordinate events are unhidden only while the tasks dialog exists.
    if (TasksDialog.tasksDialogInstance != null) {
      FilterItemsForView.hideSubordinateEvents = false;
    }
    // Stop hiding untimed events when a new filter is applied.
    FilterItemsForView.hideUntimedEvents = false;
    // Now finish processing the filter
    FilterItemsForView.setupCurrentFilterAndDates(newFilter, false);
    // A starting view of 0 or 7 puts back the view type captured before any preference file was
    // read. Reading a file above may have overwritten i_viewType.
    if (newFilter.startingView != 0 && newFilter.startingView != 7) {
      Prefs.setObject(Prefs.i_viewType, newFilter.startingView);
    } else {
      Prefs.setObject(Prefs.i_viewType, currentView);
    }
    Filter.copyFilter(FilterItemsForView.currentFilter, newFilter);
    PimlicalView.pimView.selectActiveFilter();
    // For a filter starting in view 2, align the start date with the start of week
    // where required.
    if (FilterItemsForView.currentFilter.startingView == 2) {
      // The view type was just set to 2, so only the filter's alwaysStartOnWeek setting decides
      // whether the date moves. This must run after the view preference is set, because the method
      // reads i_viewType.
      checkForAdjustingStartDate(FilterItemsForView.currentFilter);
    }
    PimlicalView.tryAndPreserveSelectedItem();
    // Drop cached items so the next redraw builds them under the new filter.
    FilterItemsForView.cacheArray = null;
    PimlicalView.redrawCalendar = true;
    // Ask for a password before showing more private records; restore the old setting if it fails
    if (oldSecretSetting < FilterItemsForView.currentFilter.privateRecordSetting) {
      // The prompt appears only when the new filter shows more private records than before. On
      // failure, only that setting reverts; the rest of the filter stays applied.
      if (!AdvancedFindDialog.getPassword()) {
        FilterItemsForView.currentFilter.privateRecordSetting = oldSecretSetting;
      }
    }
  }

  /**
   * Adjust the start date to match the week start setting.
   * View 3 uses the lock-to-week-start preference; view 2 uses the filter's
   * alwaysStartOnWeek setting.
   */
  public static void checkForAdjustingStartDate(Filter thisFilter) {
    // This reads the view type preference, not the filter's startingView.
    if (Prefs.getInt(Prefs.i_viewType) == 3) {
      if (!Prefs.getBoolean(Prefs.b_lockWeeklyViewToWeekStart)) {
        return;
      }
    } else if (Prefs.getInt(Prefs.i_viewType) == 2) {
      if (!thisFilter.alwaysStartOnWeek) {
        return;
      }
    } else {  // Other calendar views are not adjusted
      return;
    }
    // Adjust the start of the calendar
    while ((thisFilter.startDateFilter.getDayOfWeek() != Prefs.getInt(Prefs.i_weekviewStartOfWeek)) && !thisFilter.startDateFilter.isFirstDay()) {
      // Step back one day at a time until the start falls on the preferred first day of the week,
      // or on the first representable day. That is at most six steps. The end date moves by the
      // same amount, so the range keeps its length. For example, a seven-day range starting on a
      // Thursday, with weeks starting on Monday, moves back three days and becomes Monday to
      // Sunday.
      thisFilter.startDateFilter.adjustDateByDays(-1);
      if (thisFilter.endDateFilter != null) {
        thisFilter.endDateFilter.adjustDateByDays(-1);
      }
    }
  }

    /**
     * The advanced find dialog
     */


    /**
     * dateType 0 means ignore dates, 1 means fixed dates, 2 means days from today and 3 means
     * month-relative. Each case sets which fields are enabled, filterDateType, the start and end
     * dates, and the matching radio button.
     */
    private void enableDisableDateFields(int dateType, Boolean fromDocumentListener) {
        // When called from the document listener the day and month fields are read,
        // not rewritten
        switch (dateType) {
            case 0: // ignore dates
                jTextFieldDays.setEnabled(false);
                jTextFieldMonths.setEnabled(false);
                jTextAreaDateDescription.setEnabled(false);
                jTextFieldStartDate.setEnabled(false);
                jTextFieldEndDate.setEnabled(false);
                ourFilter.filterDateType = 0;
                setupDateDescription();
                jTextFieldStartDate.setText("(All)");
                jTextFieldEndDate.setText("(All)");
                jRadioButtonIgnore.setSelected(true);
                jTextFieldDays.setText("");
                jTextFieldMonths.setText("");
                break;
            case 1: // fixed dates
                jTextFieldDays.setEnabled(false);
                jTextFieldMonths.setEnabled(false);
                jTextAreaDateDescription.setEnabled(false);
                jTextFieldStartDate.setEnabled(true);
                jTextFieldEndDate.setEnabled(true);
                ourFilter.filterDateType = 1;
                setupDateDescription();
                // The saved originals are cloned so that later edits in the relative modes do not
                // change them. Each switch back to Fixed restores the dates the dialog opened
                // with.
                ourFilter.startDateFilter = (DateType) originalStartDateInFilter.clone();
                ourFilter.endDateFilter = (DateType) originalEndDateInFilter.clone();
                jTextFieldStartDate.setText(ourFilter.startDateFilter.longDateString());
                jTextFieldEndDate.setText(ourFilter.endDateFilter.longDateString());
                jRadioButtonFixed.setSelected(true);
                jTextFieldDays.setText("");
                jTextFieldMonths.setText("");
                break;
            case 2: // relative to today by days
                jTextFieldDays.setEnabled(true);
                jTextFieldMonths.setEnabled(false);
                jTextAreaDateDescription.setEnabled(true);
                jTextFieldStartDate.setEnabled(false);
                jTextFieldEndDate.setEnabled(true);
                // offset is the span of the current range in days, so moving the start keeps the
                // range the same length. For example, start on the 10th and end on the 14th gives
                // 4, so the new end is the new start plus 4 days. A negative span is treated as 0.
                int offset = 0;
                if (ourFilter.endDateFilter != null) {
                    offset = ourFilter.endDateFilter.getNumberOfDaysInDate()
                            - ourFilter.startDateFilter.getNumberOfDaysInDate();
                }
                if (offset < 0) {
                    offset = 0;
                }
                ourFilter.filterDateType = 2;
                // The document listener only reads the Days field back into dayOffset. Writing to
                // a field from inside its own DocumentListener makes Swing throw
                // IllegalStateException, so the field is written only when the call does not come
                // from the listener.
                if (!fromDocumentListener) {
                    jTextFieldDays.setText("" + ourFilter.dayOffset);
                } else {
                    ourFilter.dayOffset = Prefs.readInteger(jTextFieldDays.getText());
                }
                // setupDateDescription reads the Days and Months text fields, so it must run after
                // those fields are updated.
                setupDateDescription();
                ourFilter.startDateFilter = DateType.getDateRightNow();
                ourFilter.startDateFilter.adjustDateByDays(ourFilter.dayOffset);
                ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
                ourFilter.endDateFilter.adjustDateByDays(offset);
                jTextFieldStartDate.setText(ourFilter.startDateFilter.longDateString());
                jTextFieldEndDate.setText(ourFilter.endDateFilter.longDateString());
                jRadioButtonByDay.setSelected(true);
                break;
            case 3: // relative to the current month
                jTextFieldDays.setEnabled(true);
                jTextFieldMonths.setEnabled(true);
                jTextFieldStartDate.setEnabled(false);
                jTextFieldEndDate.setEnabled(true);
                offset = ourFilter.endDateFilter.getNumberOfDaysInDate()
                        - ourFilter.startDateFilter.getNumberOfDaysInDate();
                if (offset < 0) {
                    offset = 0;
                }
                jTextAreaDateDescription.setEnabled(true);
                ourFilter.filterDateType = 3;
                // A day of 0, a negative day or an unreadable day falls back to today's day of the
                // month, and anything above 31 becomes 31. For example, 40 becomes 31.
                int days = Prefs.readInteger(jTextFieldDays.getText());
                if (days <= 0) {
                    days = DateType.getDateRightNow().day;
                } else if (days > 31) {
                    days = 31;
                }
                // monthOffset is always taken from the Months field, whichever caller this is.
                ourFilter.monthOffset = Prefs.readInteger(jTextFieldMonths.getText());
                if (!fromDocumentListener) {
                    jTextFieldDays.setText("" + days);
                    jTextFieldMonths.setText("" + ourFilter.monthOffset);
                }
                setupDateDescription();
                ourFilter.startDateFilter = DateType.getDateRightNow();
                ourFilter.startDateFilter.adjustDateByMonths(ourFilter.monthOffset);
                ourFilter.startDateFilter.day = days;
                ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
                // The span is capped at one less than the length of the start month. For example,
                // a 45-day span in a 30-day month becomes 29, so the range stays within one
                // month's length.
                if (offset >= ourFilter.startDateFilter.getDaysInMonth()) {
                    offset = ourFilter.startDateFilter.getDaysInMonth() - 1;
                }
                ourFilter.endDateFilter.adjustDateByDays(offset);
                jTextFieldStartDate.setText(ourFilter.startDateFilter.longDateString());
                jTextFieldEndDate.setText(ourFilter.endDateFilter.longDateString());
                jRadioButtonByMonth.setSelected(true);
                break;
        }
    }

    private void setupDateDescription() {
        String plurals = "s";
        String beforeAfter = "after";
        // A negative day count is shown as a positive count "before" today. For example, -3 gives
        // "Set to 3 days before today". In month mode, "before"/"after" is then recomputed from
        // the sign of the month count.
        int days = Prefs.readInteger(jTextFieldDays.getText());
        if (days < 0) {
            days = -days;
            beforeAfter = "before";
        }
        int months = Prefs.readInteger(jTextFieldMonths.getText());
        if (ourFilter.filterDateType == 2) {
            // "day" is singular only for a count of exactly 1.
            if (days == 1) plurals = "";
            if (days == 0) {
                jTextAreaDateDescription.setText("Set to today");
            } else {
                jTextAreaDateDescription.setText("Set to " + days + " day" + plurals + " " + beforeAfter + " today");
            }
        } else if (ourFilter.filterDateType == 3) {
            if (months < 0) {
                months = -months;
                beforeAfter = "before";
            } else {
                beforeAfter = "after";
            }
            if (months == 1) plurals = "";
            String description;
            if (months == 0) {
                description = "Set current month";
            } else {
                description = "Set " + months + " month" + plurals +
                        " " + beforeAfter + " current month";
            }
            // In month mode an out-of-range day replaces the whole description with an error text.
            if (days <= 0 || days > 31) {
                jTextAreaDateDescription.setText("Invalid Day of month - must be in range 1-31");
            } else {
                jTextAreaDateDescription.setText(description + " on day: " + days);
            }
        } else if (ourFilter.filterDateType == 1) {
            jTextAreaDateDescription.setText("Set dates when applying filter");
        } else {
            jTextAreaDateDescription.setText("Ignore dates when applying filter");
        }
    }

    private void setupRepeatFields(Filter thisFilter) {
        if (thisFilter.repeat == null) {
            jTextFieldRepeatStartDate.setEnabled(false);
            jTextFieldRepeatEndDate.setEnabled(false);
            jTextFieldStartTime.setEnabled(false);
            jTextFieldEndTime.setEnabled(false);
            jTextFieldRepeatStartDate.setText("");
            jTextFieldRepeatEndDate.setText("");
            jTextFieldStartTime.setText("");
            jTextFieldEndTime.setText("");
            jTextAreaRepeatDescription.setText("No Repeat (Tap Here to set a repeat)");
        } else {
            jTextFieldRepeatStartDate.setEnabled(true);
            jTextFieldRepeatEndDate.setEnabled(true);
            jTextFieldStartTime.setEnabled(true);
            jTextFieldEndTime.setEnabled(true);
            if (thisFilter.repeatFilterStartDateTime == null) {
                jTextFieldRepeatStartDate.setText("");
            } else {
                jTextFieldRepeatStartDate.setText(thisFilter.repeatFilterStartDateTime.mediumDateString());
            }
            // The end date is left blank when it falls on the same date as the start. An untimed
            // end takes its time and locale from the start.
            if (thisFilter.repeatFilterEndDateTime == null ||
                    thisFilter.repeatFilterEndDateTime.compareDateWith(thisFilter.repeatFilterStartDateTime) == 0) {
                jTextFieldRepeatEndDate.setText("");
            } else {
                jTextFieldRepeatEndDate.setText(thisFilter.repeatFilterEndDateTime.mediumDateString());
                if (thisFilter.repeatFilterStartDateTime != null && !thisFilter.repeatFilterEndDateTime.timed) {
                    thisFilter.repeatFilterEndDateTime.copyTimeAndLocaleOnly(thisFilter.repeatFilterStartDateTime);
                }
            }
            if (thisFilter.repeatFilterStartDateTime == null || !thisFilter.repeatFilterStartDateTime.timed) {
                jTextFieldStartTime.setText("");
            } else {
                jTextFieldStartTime.setText(thisFilter.repeatFilterStartDateTime.timeToString());
            }
            // The end time is left blank when it is untimed or equal in date and time to the
            // start.
            if (thisFilter.repeatFilterEndDateTime == null || !thisFilter.repeatFilterEndDateTime.timed ||
                    thisFilter.repeatFilterEndDateTime.compareDateTimeWith(thisFilter.repeatFilterStartDateTime) == 0) {
                jTextFieldEndTime.setText("");
            } else {
                jTextFieldEndTime.setText(thisFilter.repeatFilterEndDateTime.timeToString());
            }
            jTextAreaRepeatDescription.setText(RepeatDialog.getRepeatString(null, thisFilter.repeat, 0));
        }
    }

    private void handleRepeatStartDateClick() {
        if (jTextFieldRepeatStartDate.isEnabled()) {
            showDatePicker(ourFilter.repeatFilterStartDateTime, null);
            // A picker closed with OK but no date clears the repeat bound to null.
            if (DatePicker.exitedWithOKButton) {
                if (!DatePicker.selectedDate.dated) {
                    ourFilter.repeatFilterStartDateTime = null;
                } else {
                    ourFilter.repeatFilterStartDateTime = (DateType) DatePicker.selectedDate.clone();
                }
                setupRepeatFields(ourFilter);
            }
            datePicker = null;
            // repeatLastInvoked is reset whenever the repeat bounds change.
            ourFilter.repeatLastInvoked = null;
            checkOnEnablingSaveButton();
        }

    }

    private void handleRepeatEndDateClick() {
        if (jTextFieldRepeatEndDate.isEnabled()) {
            showDatePicker(ourFilter.repeatFilterEndDateTime, null);
            if (DatePicker.exitedWithOKButton) {
                if (!DatePicker.selectedDate.dated) {
                    ourFilter.repeatFilterEndDateTime = null;
                } else {
                    ourFilter.repeatFilterEndDateTime = (DateType) DatePicker.selectedDate.clone();
                }
                setupRepeatFields(ourFilter);
            }
            datePicker = null;
            ourFilter.repeatLastInvoked = null;
            checkOnEnablingSaveButton();
        }
    }


    /**
     * Display a date picker dialog box for the supplied date
     *
     * @param dt the date/time to be passed to the dialog
     * @param dialogPosition a Point structure if the dialog is to appear at a location on the screen, else null
     * @return whether the user exited with OK or Cancel
     */
    public static boolean showDatePicker(DateType dt, Point dialogPosition) {
        // A picker that already exists is reused. It is cleared to null after each showing, so
        // normally every call builds a new one at the requested position.
        if (datePicker == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            datePicker = new DatePicker(mainFrame, true, dt);
            if (dialogPosition == null) {
                datePicker.setLocationRelativeTo(mainFrame);
            } else {
                // The dialog is placed 40 px right of the point, with its top a third of its
                // height above the point. The top is kept at least 20 px from the screen top and
                // the bottom 30 px from the screen bottom. For example, on a screen 800 px high
                // with a 300 px dialog and point y 750: 750 - 100 = 650, and 650 + 300 is more
                // than 770, so y becomes 470.
                int y = dialogPosition.y - (datePicker.getHeight() / 3);
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                if (y < 20) y = 20;
                if (y + datePicker.getHeight() > dim.height - 30) y = dim.height - datePicker.getHeight() - 30;
                datePicker.setLocation(dialogPosition.x + 40, y);
            }
        }
        PimlicalApp.getApplication().show(datePicker);
        datePicker = null;
        // The result is read straight after show, so this relies on the picker having closed by
        // then.
        return DatePicker.exitedWithOKButton;
    }

    /**
     * An existing time picker is reused. Callers set it back to null after each use.
     */
    private void showTimePicker(DateType dt) {
        if (timePicker == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            timePicker = new TimePicker(mainFrame, true, dt, null, true);
            timePicker.setLocationRelativeTo(mainFrame);
        }
        PimlicalApp.getApplication().show(timePicker);
    }

    private void handleEditOfRepeatSpecification() {
        // With no repeat yet, the repeat start is seeded with the current date and time so the
        // repeat dialog has a start to work from.
        if (ourFilter.repeat == null) {
            ourFilter.repeatFilterStartDateTime = DateType.getDateRightNow();
        }
        CALrec calRec = new CALrec();
        calRec.repeat = ourFilter.repeat;
        calRec.apptStartDateTime = ourFilter.repeatFilterStartDateTime;
        // The end is a copy of the start, so the record passed to the dialog has no duration.
        calRec.apptEndDateTime = (DateType) calRec.apptStartDateTime.clone();
        if (repeatDialog == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            repeatDialog = new RepeatDialog(mainFrame, true, calRec, DateType.getDateRightNow());
            repeatDialog.setLocationRelativeTo(mainFrame);
        }
        PimlicalApp.getApplication().show(repeatDialog);
        if (RepeatDialog.exitWithOKButton) {
            ourFilter.repeat = calRec.repeat;
            if (ourFilter.repeat != null && ourFilter.repeatFilterStartDateTime != null) {
                // rDate starts at the repeat start and is moved to the first occurrence given by
                // nextRepeat. If there is no occurrence, the repeat is dropped and the method
                // returns at once.
                DateType rDate = (DateType) ourFilter.repeatFilterStartDateTime.clone();
                CALrec dummyCalRec = new CALrec();
                dummyCalRec.description = "Filter: " + ourFilter.filterName;
                if (!CalendarRecord.nextRepeat(calRec.repeat, ourFilter.repeatFilterStartDateTime, rDate,
                        dummyCalRec)) {
                    DMB.displayMsgBox(null, "This filter has no repeat occurrence after the " +
                            "specified start date and so the repeat specification is being removed",
                            "Invalid Repeat Specification", 0);
                    ourFilter.repeat = null;
                    return;
                }
                ourFilter.repeatFilterStartDateTime = rDate;
            }
            ourFilter.repeatLastInvoked = null;
            setupRepeatFields(ourFilter);
        }
        repeatDialog = null;
    }

    public void insertUpdate(DocumentEvent e) {
        handleDocumentChange(e);
    }

    public void removeUpdate(DocumentEvent e) {
        handleDocumentChange(e);
    }

    public void changedUpdate(DocumentEvent e) {
        handleDocumentChange(e);
    }

    /**
     * Edits to Days or Months recompute the dates only in the two relative modes. Edits to the
     * text criteria only re-check the save button.
     */
    private void handleDocumentChange(DocumentEvent e) {
        if (e.getDocument().equals(jTextFieldDays.getDocument())
                || e.getDocument().equals(jTextFieldMonths.getDocument())) {
            if (jRadioButtonByDay.isSelected()) {
                enableDisableDateFields(2, true);
            } else {
                if (jRadioButtonByMonth.isSelected()) {
                    enableDisableDateFields(3, true);
                }
            }
            setupDateDescription();
        } else {
            if (e.getDocument().equals(jTextFieldDescription.getDocument()) ||
                    e.getDocument().equals(jTextFieldNote.getDocument()) ||
                    e.getDocument().equals(jTextFieldLocation.getDocument()) ||
                    e.getDocument().equals(jTextFieldDontFind.getDocument()) ||
                    e.getDocument().equals(jTextFieldCustom1.getDocument()) ||
                    e.getDocument().equals(jTextFieldCustom2.getDocument()) ||
                    e.getDocument().equals(jTextFieldCustom3.getDocument()) ||
                    e.getDocument().equals(jTextFieldCustom4.getDocument())) {
                checkOnEnablingSaveButton();
            }
        }
    }

    private void handleStartDateClick() {
        // The start date can be picked only in Fixed mode. The end date can be picked in every
        // mode except Ignore.
        if (!jRadioButtonFixed.isSelected()) return;
        if (ourFilter.startDateFilter == null) {
            ourFilter.startDateFilter = DateType.getDateRightNow();
            ourFilter.startDateFilter.setUntimed();
        }
        showDatePicker(ourFilter.startDateFilter, null);
        if (DatePicker.exitedWithOKButton) {
            if (!DatePicker.selectedDate.dated) {
                // Clearing the start date widens the range to 1900-01-01 through 2099-12-31. In
                // this case the minus-one and plus-one copies equal the bounds themselves.
                ourFilter.startDateFilter = new DateType(1900, 1, 1);
                ourFilter.endDateFilter = new DateType(2099, 12, 31);
                jTextFieldStartDate.setText("(All)");
                jTextFieldEndDate.setText("(All)");
                ourFilter.startDateMinusOne = (DateType) ourFilter.startDateFilter.clone();
                ourFilter.endDatePlusOne = (DateType) ourFilter.endDateFilter.clone();
            } else {
                ourFilter.startDateFilter = (DateType) DatePicker.selectedDate.clone();
                // An end before the new start is pulled up to the start.
                if (ourFilter.endDateFilter.compareDateWith(ourFilter.startDateFilter) < 0) {
                    ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
                    jTextFieldEndDate.setText(ourFilter.endDateFilter.longDateString());
                }
                jTextFieldStartDate.setText(ourFilter.startDateFilter.longDateString());
                // startDateMinusOne is the day before the start. For example, a start of 1 March
                // gives the last day of February.
                ourFilter.startDateMinusOne = (DateType) ourFilter.startDateFilter.clone();
                ourFilter.startDateMinusOne.adjustDateByDays(-1);
            }
            jRadioButtonFixed.setSelected(true);
        }
        datePicker = null;
    }

    private void handleEndDateClicked() {
        if (jRadioButtonIgnore.isSelected()) return;
        if (ourFilter.endDateFilter == null) {
            ourFilter.endDateFilter = DateType.getDateRightNow();
            ourFilter.endDateFilter.setUntimed();
        }
        showDatePicker(ourFilter.endDateFilter, null);
        if (DatePicker.exitedWithOKButton) {
            if (!DatePicker.selectedDate.dated) {
                ourFilter.endDateFilter = null;
            } else {
                ourFilter.endDateFilter = (DateType) DatePicker.selectedDate.clone();
            }
            // A cleared end, or one before the start, is reset to the start after the message.
            if (ourFilter.endDateFilter == null ||
                    ourFilter.endDateFilter.compareDateWith(ourFilter.startDateFilter) < 0) {
                DMB.displayMsgBox(null, "End Date must be later than Start Date",
                        "Invalid Date", 2);
                ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
            }
            jTextFieldEndDate.setText(ourFilter.endDateFilter.longDateString());
            // endDatePlusOne is the day after the end.
            ourFilter.endDatePlusOne = (DateType) ourFilter.endDateFilter.clone();
            ourFilter.endDatePlusOne.adjustDateByDays(1);
        }
        datePicker = null;
    }

    private void handleStartTimeClick() {
        // Times can be set only while a repeat is set, because the repeat fields are enabled only
        // then. The chosen time is copied into the existing date object.
        if (jTextFieldRepeatStartDate.isEnabled()) {
            showTimePicker(ourFilter.repeatFilterStartDateTime);
            if (TimePicker.exitedWithOKButton) {
                if (!TimePicker.selectedTime.timed) {
                    ourFilter.repeatFilterStartDateTime.setUntimed();
                } else {
                    ourFilter.repeatFilterStartDateTime.copyTimeAndLocaleOnly(TimePicker.selectedTime);
                }
                setupRepeatFields(ourFilter);
            }
            timePicker = null;
            ourFilter.repeatLastInvoked = null;
            checkOnEnablingSaveButton();
        }
    }

    private void handleEndTimeClick() {
        if (jTextFieldRepeatEndDate.isEnabled()) {
            showTimePicker(ourFilter.repeatFilterEndDateTime);
            if (TimePicker.exitedWithOKButton) {
                if (!TimePicker.selectedTime.timed) {
                    ourFilter.repeatFilterEndDateTime.setUntimed();
                } else {
                    ourFilter.repeatFilterEndDateTime.copyTimeAndLocaleOnly(TimePicker.selectedTime);
                }
                setupRepeatFields(ourFilter);
            }
            timePicker = null;
            ourFilter.repeatLastInvoked = null;
            checkOnEnablingSaveButton();
        }
    }

    private void displayIcons() {
        jLabelIcon1.repaint();
        jLabelIcon2.repaint();
        jLabelIcon3.repaint();
        jLabelIcon4.repaint();
    }

    /**
     * Each label selects its slot in filterIcons: label 1 is slot 0 and label 4 is slot 3. A value
     * of -1 draws nothing.
     */
    class IconLabel extends JLabel {

        @Override
        public void paintComponent(Graphics g) {
            int iWidth;
            int iHeight;
            int ix = 0;
            super.paintComponent(g);
            if (this.equals(jLabelIcon2)) ix = 1;
            else if (this.equals(jLabelIcon3)) ix = 2;
            else if (this.equals(jLabelIcon4)) ix = 3;
            if (filterIcons[ix] != -1) {
                Image img = IconDialog.getImageFromKey(filterIcons[ix]);
                if (img != null) {
                    // The image is shrunk to fit inside a 2 px margin and centred. For example, a
                    // 48x48 image in a 40x40 label is drawn at 36x36 at offset 2,2.
                    iWidth = Math.min(img.getWidth(null), this.getWidth() - 4);
                    iHeight = Math.min(img.getHeight(null), this.getHeight() - 4);
                    int dx = (this.getWidth() - iWidth) / 2;
                    int dy = (this.getHeight() - iHeight) / 2;
                    g.drawImage(img, dx, dy, iWidth, iHeight, null);
                }
            }
        }
    }

    /**
     * This flips the direction of the selected sort attribute and does nothing when no row is
     * selected. The selection is restored after setupSortListBox.
     */
    private void changeSortDirection() {
        int ix = jListSortAttributes.getSelectedIndex();
        if (ix < 0) return;
        ourFilter.sortDirection[ix] = !ourFilter.sortDirection[ix];
        setupSortListBox();
        jListSortAttributes.setSelectedIndex(ix);
    }

    /**
     * All dialog state lives in static fields, so every instance shares it. ourFilter holds the edited
     * values, and lastSavedFilter is what they are compared against to detect unsaved changes.
     */



    private void setupSortListBox() {
        sortList.clear();

        // older filters may hold fewer than 13 sort attributes: extend them
        if (ourFilter.sortOrder.length < 13) {
            // Older filters with fewer than 13 entries are widened here. The array is first filled
            // with the default order 0..12, then the old entries overwrite the front. For example,
            // a 10-entry filter keeps its 10 and gains 10, 11 and 12 at the end.
            int newArray[] = new int[13]; // default order, then copy over the existing entries
            for (int ix = 0; ix < 13; ix++) {
                newArray[ix] = ix;
            }
            System.arraycopy(ourFilter.sortOrder, 0, newArray, 0, ourFilter.sortOrder.length);
            ourFilter.sortOrder = newArray;
            // Missing directions default to ascending. The length check above only looks at
            // sortOrder, so sortDirection must not be longer than 13 here, or arraycopy throws.
            boolean newArray2[] = new boolean[13]; // default all to true
            for (int ix = 0; ix < 13; ix++) {
                newArray2[ix] = true;
            }
            System.arraycopy(ourFilter.sortDirection, 0, newArray2, 0, ourFilter.sortDirection.length);
            ourFilter.sortDirection = newArray2;
        }

        // Only the first 13 entries are shown. A code outside 0..12 falls to default and shows
        // just the direction.
        for (int ix = 0; ix < 13; ix++) {
            String tString = " ";

            switch (ourFilter.sortOrder[ix]) {
                case 0:
                    tString += "Class (Task, Float, Appt)";
                    break;
                case 1:
                    tString += "Category Name";
                    break;
                case 2:
                    tString += "Due Date";
                    break;
                case 3:
                    tString += "Urgency";
                    break;
                case 4:
                    tString += "Priority";
                    break;
                case 5:
                    tString += "Alphanumeric";
                    break;
                case 6:
                    tString += "Location";
                    break;
                case 7:
                    tString += "Status";
                    break;
                case 8:
                    tString += "Type";
                    break;
                case 9:
                    tString += "Date (Find Only)";
                    break;
                case 10:
                    tString += "Icon";
                    break;
                case 11:
                    tString += "Group";
                    break;
                case 12:
                    tString += "Modification Date (Find Only)";
                    break;
                default:
                    break;
            }
            // true means Ascending, false means Descending.
            tString += ("-" + (ourFilter.sortDirection[ix] ? "Ascending" : "Descending"));

            sortList.addElement(tString);
        }
        jListSortAttributes.setModel(sortList);

    }

    /**
     * Order and direction are swapped together so each attribute keeps its own direction. The
     * selection then follows the moved item. Nothing happens for the top row, or when nothing is
     * selected (-1).
     */
    private void handleSortUpButton() {
        int ix = jListSortAttributes.getSelectedIndex();

        if (ix > 0) {
            int temp = ourFilter.sortOrder[ix - 1];
            ourFilter.sortOrder[ix - 1] = ourFilter.sortOrder[ix];
            ourFilter.sortOrder[ix] = temp;

            boolean sd = ourFilter.sortDirection[ix - 1];
            ourFilter.sortDirection[ix - 1] = ourFilter.sortDirection[ix];
            ourFilter.sortDirection[ix] = sd;

            setupSortListBox();
            jListSortAttributes.setSelectedIndex(ix - 1);
        }
    }

    private void handleSortDownButton() {
        int ix = jListSortAttributes.getSelectedIndex();

        // The bottom row cannot move down, and -1 (no selection) is ignored.
        if (ix >= 0 && ix < (ourFilter.sortOrder.length - 1)) {
            int temp = ourFilter.sortOrder[ix + 1];
            ourFilter.sortOrder[ix + 1] = ourFilter.sortOrder[ix];
            ourFilter.sortOrder[ix] = temp;

            boolean sd = ourFilter.sortDirection[ix + 1];
            ourFilter.sortDirection[ix + 1] = ourFilter.sortDirection[ix];
            ourFilter.sortDirection[ix] = sd;

            setupSortListBox();
            jListSortAttributes.setSelectedIndex(ix + 1);
        }
    }

    /**
     * Returns true when any character is outside a-z, 0-9, '-', '_' and '&'. Upper case passes
     * because each character is lower-cased first. An empty name returns false.
     */
    public static boolean invalidFilename(String fName) {
        for (int ix = 0; ix < fName.length(); ix++) {
            char cp = (char) fName.toLowerCase().charAt(ix);
            if ((cp < 'a' || cp > 'z') && (cp < '0' || cp > '9')) {
                if (cp != '-' && cp != '_' && cp != '&') // allow _ and & and - chars
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * -1 means no filter is selected. Returns true only when a new filter was appended and made
     * current.
     */
    public static boolean handleNewFilterButton(int filterIndex) {
        if (filterIndex == -1) {
            Toolkit.getDefaultToolkit().beep();
            return false;
        }

        String newFilterName = DMB.displayInputBox(null, "Create New Filter", "Filter will initially be a copy of: " + PimlicalView.filterArray[filterIndex].filterName + "\r\n(New Button always uses the currently selected filter to create the copy from)\r\n\r\nEnter New Filter Name:");
        if (newFilterName == null || newFilterName.length() == 0) {
            return false;
        }
        // Spaces would fail invalidFilename, so they become underscores. Names re-entered in the
        // loop below are not trimmed, so their leading or trailing spaces also become underscores.
        newFilterName = newFilterName.trim();
        newFilterName = newFilterName.replaceAll(" ", "_");

        // check for valid name
        while (newFilterName.equalsIgnoreCase("PimlicalDBs") || newFilterName.equalsIgnoreCase("SystemPreferences") || newFilterName.equalsIgnoreCase("Default") || newFilterName.equalsIgnoreCase("CalendarCache") || invalidFilename(newFilterName)) {
            newFilterName = DMB.displayInputBox(null, "Illegal chars or invalid Filename", "Pick another name for Filter:", newFilterName);
            if (newFilterName == null || newFilterName.length() == 0) {
                return false;
            }
            newFilterName = newFilterName.replaceAll(" ", "_");
        }

        // Duplicates are found ignoring case. The user is not prompted again; the method just
        // returns false.
        for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
            if (PimlicalView.filterArray[ix].filterName.equalsIgnoreCase(newFilterName)) {
                DMB.displayMsgBox(null, "The filter '" + newFilterName + "' already exists - pick another name");
                return false;
            }
        }

        // The array grows by one, and the new filter always sits in the last slot.
        Filter itemArray[] = new Filter[PimlicalView.filterArray.length + 1];
        for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
            itemArray[ix] = PimlicalView.filterArray[ix];
        }
        PimlicalView.filterArray = itemArray;
        PimlicalView.filterArray[PimlicalView.filterArray.length - 1] = new Filter();

            if (filterIndex >= 0) {
                // The first argument of copyFilter is the destination, so the new slot receives a
                // copy of the selected filter.
                Filter.copyFilter(PimlicalView.filterArray[PimlicalView.filterArray.length - 1], PimlicalView.filterArray[filterIndex]);
            }
        // These are reset after the copy, because the copy brought over the source's name,
        // protection and preference-file flag.
        PimlicalView.filterArray[PimlicalView.filterArray.length - 1].filterName = newFilterName;
        PimlicalView.filterArray[PimlicalView.filterArray.length - 1].protectedFilter = false;
        PimlicalView.filterArray[PimlicalView.filterArray.length - 1].hasCustomPreferenceFile = false;

        // if filterDateType is set to a date range, create "start on today" and a date range to start... otherwise dates may be invalid
        if (PimlicalView.filterArray[PimlicalView.filterArray.length - 1].filterDateType == 2 || PimlicalView.filterArray[PimlicalView.filterArray.length - 1].filterDateType == 3) {
            int days = PimlicalView.filterArray[PimlicalView.filterArray.length - 1].endDateFilter.getNumberOfDaysAfter(PimlicalView.filterArray[PimlicalView.filterArray.length - 1].startDateFilter);
            PimlicalView.filterArray[PimlicalView.filterArray.length - 1].startDateFilter = DateType.getDateRightNow();
            PimlicalView.filterArray[PimlicalView.filterArray.length - 1].endDateFilter = DateType.getDateRightNow();
            PimlicalView.filterArray[PimlicalView.filterArray.length - 1].endDateFilter.adjustDateByDays(days);
        }

        // The new filter also becomes the current filter.
        Filter.copyFilter(FilterItemsForView.currentFilter, PimlicalView.filterArray[PimlicalView.filterArray.length - 1]);
        return true;

    }

    /**
     * Overwrites the first entry whose name matches, ignoring case. When no entry matches, nothing
     * is stored and an error box is shown.
     */
    public static void saveFilterToFilterArray(Filter thisFilter) {
        for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
            if (PimlicalView.filterArray[ix].filterName.equalsIgnoreCase(thisFilter.filterName)) {
                Filter.copyFilter(PimlicalView.filterArray[ix], thisFilter);
                return;
            }
        }
        DMB.displayMsgBox("Internal Error: SaveFilterToFilterArray(): Filter not found?!", "Possible Internal Program Error", JOptionPane.ERROR_MESSAGE);
    }

    private void handleProtectedCheckbox() {
        for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
            if (PimlicalView.filterArray[ix].filterName.equalsIgnoreCase(ourFilter.filterName)) {
                // The protected flag is written straight into the array entry without going
                // through Save, so it takes effect at once. The list is rebuilt and the same
                // filter is selected again.
                PimlicalView.filterArray[ix].protectedFilter = jCheckBoxProtected.isSelected();
                PimlicalView.pimView.setupFiltersList(); // to update for changed protected marker icon
                PimlicalView.pimView.selectSpecifiedFilter(ourFilter.filterName);
                jButtonSave.setEnabled(!jCheckBoxProtected.isSelected());
                jButtonSave.setForeground(!jCheckBoxProtected.isSelected() ? Color.PINK : Color.BLACK);
                break;
            }
        }
        checkOnEnablingSaveButton();
    }

    /**
     * Each checkbox group must keep at least one box ticked. If the user clears the last one, the
     * box just clicked is ticked again. The other ensureOne methods below follow the same rule for
     * their groups.
     */
    private void ensureOneRepeatItemSelected(JCheckBox jCheckBoxRpt) {
        if (jCheckBoxNoRepeat.isSelected() || jCheckBoxDaily.isSelected() || jCheckBoxWeekly.isSelected() || jCheckBoxMonthly.isSelected() || jCheckBoxYearly.isSelected()) {
        } else {
            jCheckBoxRpt.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneStatusItemSelected(JCheckBox jCheckBoxStatus) {
        if (jCheckBoxCanceled.isSelected() || jCheckBoxCompleted.isSelected() || jCheckBoxDeferred.isSelected() || jCheckBoxAbsent.isSelected() || jCheckBoxNormal.isSelected()) {
        } else {
            jCheckBoxStatus.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneTypeItemSelected(JCheckBox jCheckBoxType) {
        if (jCheckBoxBusy.isSelected() || jCheckBoxFree.isSelected() || jCheckBoxTentative.isSelected() || jCheckBoxOutOfOffice.isSelected()) {
        } else {
            jCheckBoxType.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneFloatRepeatItemSelected(JCheckBox jCheckBoxRpt) {
        if (jCheckBoxFloatNoRepeat.isSelected() || jCheckBoxFloatDaily.isSelected() || jCheckBoxFloatWeekly.isSelected() || jCheckBoxFloatMonthly.isSelected() || jCheckBoxFloatYearly.isSelected()) {
        } else {
            jCheckBoxRpt.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneFloatStatusSelected(JCheckBox jCheckBoxStatus) {
        if (jCheckBoxFloatCanceled.isSelected() || jCheckBoxFloatCompleted.isSelected() || jCheckBoxFloatDeferred.isSelected() || jCheckBoxFloatAbsent.isSelected() || jCheckBoxFloatNormal.isSelected()) {
        } else {
            jCheckBoxStatus.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneFloatTypeSelected(JCheckBox jCheckBoxType) {
        if (jCheckBoxFloatBusy.isSelected() || jCheckBoxFloatFree.isSelected() || jCheckBoxFloatTentative.isSelected() || jCheckBoxFloatOutOfOffice.isSelected()) {
        } else {
            jCheckBoxType.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneFloatDueDateSelected(JCheckBox jCheckBoxDue) {
        if (jCheckBoxFloatDueToday.isSelected() || jCheckBoxFloatOtherDay.isSelected() || jCheckBoxFloatNoDueDate.isSelected()) {
        } else {
            jCheckBoxDue.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneTaskRepeatItemSelected(JCheckBox jCheckBoxRpt) {
        if (jCheckBoxTaskNoRepeat.isSelected() || jCheckBoxTaskDaily.isSelected() || jCheckBoxTaskWeekly.isSelected() || jCheckBoxTaskMonthly.isSelected() || jCheckBoxTaskYearly.isSelected()) {
        } else {
            jCheckBoxRpt.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneTaskStatusSelected(JCheckBox jCheckBoxStatus) {
        if (jCheckBoxTaskCanceled.isSelected() || jCheckBoxTaskCompleted.isSelected() || jCheckBoxTaskDeferred.isSelected() || jCheckBoxTaskAbsent.isSelected() || jCheckBoxTaskNormal.isSelected()) {
        } else {
            jCheckBoxStatus.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneTaskTypeSelected(JCheckBox jCheckBoxType) {
        if (jCheckBoxTaskBusy.isSelected() || jCheckBoxTaskFree.isSelected() || jCheckBoxTaskTentative.isSelected() || jCheckBoxTaskOutOfOffice.isSelected()) {
        } else {
            jCheckBoxType.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneTaskDueDateSelected(JCheckBox jCheckBoxDue) {
        if (jCheckBoxTaskDueToday.isSelected() || jCheckBoxTaskOtherDay.isSelected() || jCheckBoxTaskNoDueDate.isSelected()) {
        } else {
            jCheckBoxDue.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void handleDurationClick() {
        // The picker gets a clone, so its changes cannot touch the filter's start date.
        DateType referenceDate = (DateType) (ourFilter.startDateFilter.clone());
        if (advanceTimePicker == null) {
            Integer offset = null;
            if (ourFilter.durationFilter >= 0) {
                // A stored duration is positive and is handed to the picker negated. A negative
                // stored value (-1) means none, so null is passed.
                offset = -ourFilter.durationFilter; // offset if present (negative value)
            }
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            advanceTimePicker = new AdvanceTimePicker(mainFrame, true, referenceDate, true, offset, false, true);
            advanceTimePicker.setLocationRelativeTo(mainFrame);
        }
        PimlicalApp.getApplication().show(advanceTimePicker);
        DateType tempDate = (DateType) (AdvanceTimePicker.advanceDateTime.clone());
        // Cleared so the next click builds a fresh picker from the current duration.
        advanceTimePicker = null;
        if (AdvanceTimePicker.exitWithOKButton) {
            if (AdvanceTimePicker.allDurationFieldsCleared) {
                // -1 marks "no duration filter"; the >= 0 test above relies on this.
                ourFilter.durationFilter = -1;
                jTextFieldDuration.setText("");
            } else {
                // The stored duration is the absolute gap in seconds, so picking a time before or
                // after the reference gives the same value. For example, reference plus 90 minutes
                // gives 5400.
                ourFilter.durationFilter = Math.abs((int) (tempDate.getSecondsFromDateType() - referenceDate.getSecondsFromDateType()));
                jTextFieldDuration.setText(DateType.daysHoursMinutesString(ourFilter.durationFilter, true));
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {

        // Filtering runs first, so the save check sees the key only after it has been accepted.
        checkNumberRange(e);
        checkOnEnablingSaveButton();

    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    private void checkNumberRange(KeyEvent e) {
        // allow keys of 0-9 or - only.
        int keyChar = e.getKeyChar();

        if (keyChar == '-' || (keyChar >= '0' && keyChar <= '9')) {
            // allow backspaces, arrow keys thru
            if (keyChar == 8 || keyChar == KeyEvent.VK_RIGHT || keyChar == KeyEvent.VK_LEFT || keyChar == KeyEvent.VK_END || keyChar == KeyEvent.VK_HOME) {
            } else {
                // limit the days and months fields to 5 characters
                if (e.getComponent() == jTextFieldDays && jTextFieldDays.getText().length() > 4) {
                    // A length over 4 means 5 characters are already there, so the typed key is
                    // dropped. This caps the days and months fields at 5 characters.
                    e.consume(); // discards the value of the event.
                } else if (e.getComponent() == jTextFieldMonths && jTextFieldMonths.getText().length() > 4) {
                    e.consume(); // discards the value of the event.
                }
            }
        } else {
            // Any key other than a digit or '-' is consumed, so it never reaches the field.
            e.consume(); // discards the value of the event.
        }
    }

    private void handleDoneButton() {
        // The exit check runs only once. A second call returns at once without prompting again.
        if (exitCheckCompleted) {
            return;
        }
        // The UI values are copied into ourFilter first, so the comparison below sees the edits.
        storeFilterValues();

        if (filterWasBeingEdited) {
            if (Filter.filtersIdentical(ourFilter, lastSavedFilter, false) == false) {
                // filter has been edited but not saved 
                Filter.filtersIdentical(ourFilter, lastSavedFilter, false);
                if (jCheckBoxProtected.isSelected() == false) {
                    if (DMB.displayQueryBoxYesNo("Note: the '" + ourFilter.filterName + "' filter has UNSAVED changes! Save these changes before exiting dialog?") == true) {
                        handleSaveButton();
                    }
                } else {
                    DMB.displayMsgBox(null, "Note: the '" + ourFilter.filterName + "' filter has UNSAVED changes, but this is a protected filter so the changes have been discarded.", "Filter is Protected!", JOptionPane.WARNING_MESSAGE);
                }
            }
        }
        exitCheckCompleted = true;
        // Done never reports an OK exit.
        exitWithOKButton = false;
        dispose();

    }

    private void checkOnDisabledSaveButton() {
        // issue attention message if filter changes when protected
        storeFilterValues();
        // Warns only when the filter differs from its last saved state, is protected and Save is
        // disabled.
        if (Filter.filtersIdentical(ourFilter, lastSavedFilter, true) == false) {
            if (jCheckBoxProtected.isSelected() == true) {
                if (jButtonSave.isEnabled() == false) {
                    DMB.displayMsgBox(null, "Note: the '" + ourFilter.filterName + "' filter is PROTECTED - you need to unprotect it first (click on checkbox above button) ", "Filter is Protected!", JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }

    private void handleSaveButton() {
        storeFilterValues();
        if (ourFilter.protectedFilter == true) {
            // check if user really wants to change this known filter
            if (DMB.displayQueryBoxYesNo("Note: the '" + ourFilter.filterName + "' filter was originally protected. Save the new settings anyway?") == false) {
                return;
            }
        }
        // Order matters. The array entry is saved first, then the current filter if the names
        // match, then lastSavedFilter. Later comparisons then find no changes, so Save stays
        // disabled.
        saveFilterToFilterArray(ourFilter);
            // save changes to 'current' filter if changes are made to it:
        if (ourFilter.filterName.equalsIgnoreCase(FilterItemsForView.currentFilter.filterName)) {
            Filter.copyFilter(FilterItemsForView.currentFilter, ourFilter);
        }
        Filter.copyFilter(lastSavedFilter, ourFilter);
        jButtonSave.setEnabled(false);
    }

    private void checkOnEnablingSaveButton() {
        // A counter above zero suppresses this while fields are being filled by code, so loading a
        // filter does not count as an edit.
        if (initializingUI > 0) {
            return;
        }

        storeFilterValues();
        if (filterWasBeingEdited) {
            // The raw text of the date fields is also compared with the saved strings, so a date
            // edit counts as a change even when filtersIdentical reports a match.
            if (Filter.filtersIdentical(ourFilter, lastSavedFilter, true) == false ||
                    savedStartDate.equalsIgnoreCase(jTextFieldStartDate.getText()) == false ||
                    savedEndDate.equalsIgnoreCase(jTextFieldEndDate.getText()) == false) // save: filters or start/end dates have been changed
            {
                // filter has unsaved edits
                if (jCheckBoxProtected.isSelected() == false) {
                    jButtonSave.setEnabled(true);  // ok to save as filter is not protected
                    jCheckBoxProtected.setFont(jCheckBoxProtected.getFont().deriveFont(Font.PLAIN));
                    jCheckBoxProtected.setForeground(Color.black);
                } else {
                    // For a protected filter, Save stays off and the Protected checkbox is made
                    // bold maroon to draw attention to it.
                    jButtonSave.setEnabled(false); // can't save filter because it's protected
                    jCheckBoxProtected.setFont(jCheckBoxProtected.getFont().deriveFont(Font.BOLD));
                    jCheckBoxProtected.setForeground(CALrec.MAROON);
                }
            } else {
                jButtonSave.setEnabled(false); // filter is already saved, and identical to original settings
                jCheckBoxProtected.setFont(jCheckBoxProtected.getFont().deriveFont(Font.PLAIN));
                jCheckBoxProtected.setForeground(Color.black);
            }
        } else {
            // When no filter is being edited, Save is never enabled.
            jButtonSave.setEnabled(false);
            jCheckBoxProtected.setFont(jCheckBoxProtected.getFont().deriveFont(Font.PLAIN));
            jCheckBoxProtected.setForeground(Color.black);
        }
    }

    private void handleClickOnGroupKey() {
        // The field changes only when the group dialog returns true.
        if (EditDialog.launchGroupDialog(false, jTextFieldGroupKey.getText())) {
            // user picked a group, retrieve it and display it...
            jTextFieldGroupKey.setText(GroupDialog.selectedGroup);
        }
    }


    // ========= handleExcludeCategories =========
    private void handleExcludeCategories() {
        /*
       Handle the clicking on the "Exclude Categories" checkbox
       */

        if (jCheckBoxExcludeCategories.isSelected()) {
            jTextFieldCategoriesExcluded.setVisible(true); // turn on display
            // Seed the picker with the names already in the field, so earlier choices show as
            // checked.
            boolean[] tempArray = Category.buildCategorySelectionTable(jTextFieldCategoriesExcluded.getText());
            // let the user pick the categories to exclude
            if (Category.displayCategoryDialog(advancedFindDialogInstance.getBounds(), tempArray, null,
                    "Select Categories for " + "Excluding Items")) {
                // Only update the field when the category dialog returns true; otherwise the
                // previous list stays.
                jTextFieldCategoriesExcluded.setText(Category.setupCategoryNames(CategoryDialog.selectedCategories));
            }
        } else { // when deactivating the checkbox...
            // Clearing the text also means that re-checking the box opens the picker with nothing
            // selected, since the table is built from this field.
            jTextFieldCategoriesExcluded.setText(""); // clear when not selected
            jTextFieldCategoriesExcluded.setVisible(false);
            // Drop the exclusion list too, so the filter stops excluding categories once the box
            // is cleared.
            ourFilter.categoryExclusionArray = null;
        }
        // really need to check as we exit - the change may affect whether the save button is enabled
        checkOnEnablingSaveButton();


    }


    // ========= checkForDefaultFilter =========
    private void checkForDefaultFilter() {
        /*
       Disable "save preferences" if this is the default filter as we can't modify it.
       */
        if (callersFilter.filterName.equalsIgnoreCase("Default")) {
            // The name match ignores case, so "default" also disables saving.
            jCheckBoxSavePreferences.setEnabled(false); // disable
        } else { // not default
            jCheckBoxSavePreferences.setEnabled(true); // enable
        }
    }

    // ========= handleHelpButton =========
    private void handleHelpButton() {
        /*
       Handle the clicking on the Help button
       */
        PimlicalViewCode.displayTextString("Using Filters", Prefs.mainPath + "PimlicalUsingFilters.html", true, false);
    }



   /**
    * Writes a log file listing only the attributes of callersFilter that differ from their default
    * values, then reports the file path in a message box. callersFilter must be set before this is
    * called; if it is null, the first line throws a NullPointerException. Every String field read
    * here (description, note, urgency, timezone, custom fields and others) must also be non-null,
    * because length() or equalsIgnoreCase() is called on it directly.
    */
   static public void dumpFilter() {
        // The file name is built from the filter name. Outside debug mode it has no timestamp, so
        // dumping "Work" always writes "DumpOfFilter_Work_.log" and replaces the previous dump. In
        // debug mode each dump gets its own file.
        String fPath = "DumpOfFilter_" + callersFilter.filterName + "_";
        if (Prefs.getBoolean(Prefs.b_debugMode)) {
            fPath = fPath + DateType.getDateTimeRightNow().vCalDateTimeString(false);
        }

        fPath = fPath + ".log";

        // The version header is always written, so dump is never empty after this line.
        String dump = PimlicalAboutBox.pimlicalVersion() + ": Filter Differences from Defaults\n\n";

        Filter filter = callersFilter;
        dump = dump + "FilterName = " + filter.filterName + "\n\n";

        if (filter.descriptionFilter.length() > 0) {
            dump = dump + "Description = " + filter.descriptionFilter + "\n";
        }

        if (filter.noteFilter.length() > 0) {
            dump = dump + "Note = " + filter.noteFilter + "\n";
        }

        if (filter.locationFilter.length() > 0) {
            dump = dump + "Location = " + filter.locationFilter + "\n";
        }

        // Each check compares a field with its default value, and only fields that differ are
        // written. The defaults used are an empty string, false, 0, -1, 10 for priority, "[" for
        // urgency, 1 for the private-record setting, and "All Timezones" for the timezone.
        if (filter.andTextStrings) {
            dump = dump + "AndTextStrings = TRUE\n";
        }

        if (filter.matchCase) {
            dump = dump + "MatchCase = TRUE\n";
        }

        if (filter.dontFindFilter.length() > 0) {
            dump = dump + "DontFind = " + filter.dontFindFilter + "\n";
        }

        if (filter.startDateFilter != null) {
            dump = dump + "StartDate = " + filter.startDateFilter.dateAndTimeString() + "\n";
        }

        if (filter.endDateFilter != null) {
            dump = dump + "EndDate = " + filter.endDateFilter.dateAndTimeString() + "\n";
        }

        if (filter.startDateMinusOne != null) {
            dump = dump + "StartDateMinusOne = " + filter.startDateMinusOne.dateAndTimeString() + "\n";
        }

        if (filter.endDatePlusOne != null) {
            dump = dump + "EndDatePlusOne = " + filter.endDatePlusOne.dateAndTimeString() + "\n";
        }

        if (filter.filterByDateOnly) {
            dump = dump + "FilterByDateOnly = TRUE\n";
        }

        if (filter.durationFilter != -1) {
            dump = dump + "Duration = " + filter.durationFilter + "\n";
        }

        if (filter.durationCompare != -1) {
            dump = dump + "DurationCompare = " + filter.durationCompare + "\n";
        }

        if (filter.alarmFilter != 0) {
            dump = dump + "Alarm = " + filter.alarmFilter + "\n";
        }

        if (filter.advanceFilter != 0) {
            dump = dump + "Advance = " + filter.advanceFilter + "\n";
        }

        if (filter.eventDBFilter != 0) {
            dump = dump + "EventDB = " + filter.eventDBFilter + "\n";
        }

        // Section headings are written even when no field under them differs from its default.
        dump = dump + "\nAPPT SECTION:\n\n";

        if (filter.handleApptRepeat) {
            dump = dump + "HandleApptRepeat = TRUE\n";
        }

        // Within each section, the "handle" flags default to false and are written when TRUE. The
        // individual repeat, status and type options default to true and are written only when
        // FALSE.
        if (filter.apptRepeatNone == false) {
            dump = dump + "ApptRepeatNone = FALSE\n";
        }

        if (filter.apptRepeatDaily == false) {
            dump = dump + "ApptRepeatDailiy = FALSE\n";
        }

        if (filter.apptRepeatWeekly == false) {
            dump = dump + "ApptRepeatWeekly = FALSE\n";
        }

        if (filter.apptRepeatMonthly == false) {
            dump = dump + "ApptRepeatMonthly = FALSE\n";
        }

        if (filter.apptRepeatYearly == false) {
            dump = dump + "ApptRepeatYearly = FALSE\n";
        }

        if (filter.handleApptStatus) {
            dump = dump + "ApptHandleStatus = TRUE\n";
        }

        if (filter.apptStatusNormal == false) {
            dump = dump + "ApptStatusNormal = FALSE\n";
        }

        if (filter.apptStatusDeferred == false) {
            dump = dump + "ApptStatusDeferred = FALSE\n";
        }

        if (filter.apptStatusCompleted == false) {
            dump = dump + "ApptStatusCompleted = FALSE\n";
        }

        if (filter.apptStatusCanceled == false) {
            dump = dump + "ApptStatusCanceled = FALSE\n";
        }

        if (filter.apptStatusAbsent == false) {
            dump = dump + "ApptStatusAbsent = FALSE\n";
        }

        if (filter.handleApptType) {
            dump = dump + "HandleApptType = TRUE\n";
        }

        if (filter.apptTypeFree == false) {
            dump = dump + "ApptTypeFree = FALSE\n";
        }

        if (filter.apptTypeTentative == false) {
            dump = dump + "ApptTypeTentative = FALSE\n";
        }

        if (filter.apptTypeBusy == false) {
            dump = dump + "ApptTypeBusy = FALSE\n";
        }

        if (filter.apptTypeOutOfOffice == false) {
            dump = dump + "ApptTypeOutOfOffice = FALSE\n";
        }

        if (filter.apptPriority != 10) {
            dump = dump + "ApptPriority = " + filter.apptPriority + "\n";
        }

        if (filter.apptPriorityCompare != -1) {
            dump = dump + "ApptPriorityCompare = " + filter.apptPriorityCompare + "\n";
        }

        // "[" is the default urgency, and it is compared case-insensitively.
        if (filter.apptUrgency.equalsIgnoreCase("[") == false) {
            dump = dump + "ApptUrgency = " + filter.apptUrgency + "\n";
        }

        if (filter.apptUrgencyCompare != -1) {
            dump = dump + "ApptUrgencyCompare = " + filter.apptUrgencyCompare + "\n";
        }

        if (filter.timedUntimedFilter != 0) {
            dump = dump + "TimedUntimed = " + filter.timedUntimedFilter + "\n";
        }

        // This flag is written under the APPT heading, before the FLOAT heading, so it appears
        // with the appointment settings.
        if (filter.floatHasSeparateSettingsFilter) {
            dump = dump + "FloatHasSeparateSettings = TRUE\n";
        }

        dump = dump + "\nFLOAT SECTION:\n\n";


        if (filter.handleFloatRepeat) {
            dump = dump + "HandlefloatRepeat = TRUE\n";
        }

        if (filter.floatRepeatNone == false) {
            dump = dump + "FloatRepeatNone = FALSE\n";
        }

        if (filter.floatRepeatDaily == false) {
            dump = dump + "FloatRepeatDailiy = FALSE\n";
        }

        if (filter.floatRepeatWeekly == false) {
            dump = dump + "FloatRepeatWeekly = FALSE\n";
        }

        if (filter.floatRepeatMonthly == false) {
            dump = dump + "FloatRepeatMonthly = FALSE\n";
        }

        if (filter.floatRepeatYearly == false) {
            dump = dump + "FloatRepeatYearly = FALSE\n";
        }

        if (filter.floatHandleStatus) {
            dump = dump + "FloatHandleStatus = TRUE\n";
        }

        if (filter.floatStatusNormal == false) {
            dump = dump + "FloatStatusNormal = FALSE\n";
        }

        if (filter.floatStatusDeferred == false) {
            dump = dump + "FloatStatusDeferred = FALSE\n";
        }

        if (filter.floatStatusCompleted == false) {
            dump = dump + "FloatStatusCompleted = FALSE\n";
        }

        if (filter.floatStatusCanceled == false) {
            dump = dump + "FloatStatusCanceled = FALSE\n";
        }

        if (filter.floatStatusAbsent == false) {
            dump = dump + "FloatStatusAbsent = FALSE\n";
        }

        if (filter.floatHandleType) {
            dump = dump + "FloatHandleType = TRUE\n";
        }

        if (filter.floatTypeFree == false) {
            dump = dump + "FloatTypeFree = FALSE\n";
        }

        if (filter.floatTypeTentative == false) {
            dump = dump + "FloatTypeTentative = FALSE\n";
        }

        if (filter.floatTypeBusy == false) {
            dump = dump + "FloatTypeBusy = FALSE\n";
        }

        if (filter.floatTypeOutOfOffice == false) {
            dump = dump + "FloatTypeOutOfOffice = FALSE\n";
        }

        if (filter.floatPriority != 10) {
            dump = dump + "FloatPriority = " + filter.floatPriority + "\n";
        }

        if (filter.floatPriorityCompare != -1) {
            dump = dump + "FloatPriorityCompare = " + filter.floatPriorityCompare + "\n";
        }

        if (filter.floatUrgency.equalsIgnoreCase("[") == false) {
            dump = dump + "FloatUrgency = " + filter.floatUrgency + "\n";
        }

        if (filter.floatUrgencyCompare != -1) {
            dump = dump + "FloatUrgencyCompare = " + filter.floatUrgencyCompare + "\n";
        }

        if (filter.floatDueDateFilter != 0) {
            dump = dump + "FloatDueDate = " + filter.floatDueDateFilter + "\n";
        }

        if (filter.floatTimedUntimedFilter != 0) {
            dump = dump + "FloatTimedUntimed = " + filter.floatTimedUntimedFilter + "\n";
        }

        dump = dump + "\nTASK SECTION:\n\n";

        if (filter.taskHasSeparateSettingsFilter) {
            dump = dump + "TaskHasSeparateSettings = TRUE\n";
        }

        if (filter.handleTaskRepeat) {
            dump = dump + "HandleTaskRepeat = TRUE\n";
        }

        if (filter.taskRepeatNone == false) {
            dump = dump + "TaskRepeatNone = FALSE\n";
        }

        if (filter.taskRepeatDaily == false) {
            dump = dump + "TaskRepeatDailiy = FALSE\n";
        }

        if (filter.taskRepeatWeekly == false) {
            dump = dump + "TaskRepeatWeekly = FALSE\n";
        }

        if (filter.taskRepeatMonthly == false) {
            dump = dump + "TaskRepeatMonthly = FALSE\n";
        }

        if (filter.taskRepeatYearly == false) {
            dump = dump + "TaskRepeatYearly = FALSE\n";
        }

        if (filter.taskHandleStatus) {
            dump = dump + "TaskHandleStatus = TRUE\n";
        }

        if (filter.taskStatusNormal == false) {
            dump = dump + "TaskStatusNormal = FALSE\n";
        }

        if (filter.taskStatusDeferred == false) {
            dump = dump + "TaskStatusDeferred = FALSE\n";
        }

        if (filter.taskStatusCompleted == false) {
            dump = dump + "TaskStatusCompleted = FALSE\n";
        }

        if (filter.taskStatusCanceled == false) {
            dump = dump + "TaskStatusCanceled = FALSE\n";
        }

        if (filter.taskStatusAbsent == false) {
            dump = dump + "TaskStatusAbsent = FALSE\n";
        }

        if (filter.taskHandleType) {
            dump = dump + "TaskHandleType = TRUE\n";
        }

        if (filter.taskTypeFree == false) {
            dump = dump + "TaskTypeFree = FALSE\n";
        }

        if (filter.taskTypeTentative == false) {
            dump = dump + "TaskTypeTentative = FALSE\n";
        }

        if (filter.taskTypeBusy == false) {
            dump = dump + "TaskTypeBusy = FALSE\n";
        }

        if (filter.taskTypeOutOfOffice == false) {
            dump = dump + "TaskTypeOutOfOffice = FALSE\n";
        }

        if (filter.taskPriority != 10) {
            dump = dump + "TaskPriority = " + filter.taskPriority + "\n";
        }

        if (filter.taskPriorityCompare != -1) {
            dump = dump + "TaskPriorityCompare = " + filter.taskPriorityCompare + "\n";
        }

        if (filter.taskUrgency.equalsIgnoreCase("[") == false) {
            dump = dump + "TaskUrgency = " + filter.taskUrgency + "\n";
        }

        if (filter.taskUrgencyCompare != -1) {
            dump = dump + "TaskUrgencyCompare = " + filter.taskUrgencyCompare + "\n";
        }

        if (filter.taskDueDateFilter != 0) {
            dump = dump + "TaskDueDate = " + filter.taskDueDateFilter + "\n";
        }

        if (filter.taskTimedUntimedFilter != 0) {
            dump = dump + "TaskTimedUntimed = " + filter.taskTimedUntimedFilter + "\n";
        }

        //
        // Check to see if any values in the sort direction array are
        // different from the default. If so, display them - otherwise not.
        //

        boolean dumpSort = false;

        // The default sort directions are ascending for every level except indexes 3 and 4, which
        // are descending. Both arrays need at least 13 entries.
        if (filter.sortDirection[0] != true || filter.sortDirection[1] != true || filter.sortDirection[2] != true
                || filter.sortDirection [3] != false || filter.sortDirection[4] != false || filter.sortDirection[5] != true
                || filter.sortDirection[6] != true || filter.sortDirection[7] != true || filter.sortDirection[8] != true
                || filter.sortDirection[9] != true || filter.sortDirection[10] != true
                || filter.sortDirection[11] != true || filter.sortDirection[12] != true) {

            dumpSort = true;
        }

        // The sort order is checked only while the directions still match their defaults, because
        // one difference is enough to dump all levels.
        if (dumpSort == false) {
            // The default sort order is the identity mapping, except that levels 0 and 1 use 0 and
            // 2 and level 1 and 2 use 2 and 1; that is, entries 1 and 2 are swapped.
            if (filter.sortOrder[0] != 0 || filter.sortOrder[1] != 2 || filter.sortOrder[2] != 1 || filter.sortOrder[3] != 3
                    || filter.sortOrder[4] != 4 || filter.sortOrder[5] != 5 || filter.sortOrder[6] != 6
                    || filter.sortOrder[7] != 7 || filter.sortOrder[8] != 8 || filter.sortOrder[9] != 9
                    || filter.sortOrder[10] != 10 || filter.sortOrder[11] != 11 || filter.sortOrder[12] != 12) {

                dumpSort = true;
            }
        }

        // When the sort settings differ, all 13 levels are written, not only the ones that
        // changed.
        if (dumpSort) {
            dump = dump + "Sort Order & Sort Directions\n";

            // Each sortOrder value is used as an index into Filter.sortLegendArray. A value
            // outside that array's range throws an exception here.
            dump = dump + "   Level  1: " + Filter.sortLegendArray[filter.sortOrder[0]]           + " - " 
                        + (filter.sortDirection[0] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  2: " + Filter.sortLegendArray[filter.sortOrder[1]]           + " - " 
                        + (filter.sortDirection[1] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  3: " + Filter.sortLegendArray[filter.sortOrder[2]]           + " - " 
                        + (filter.sortDirection[2] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  4: " + Filter.sortLegendArray[filter.sortOrder[3]]           + " - " 
                        + (filter.sortDirection[3] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  5: " + Filter.sortLegendArray[filter.sortOrder[4]]           + " - " 
                        + (filter.sortDirection[4] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  6: " + Filter.sortLegendArray[filter.sortOrder[5]]           + " - " 
                        + (filter.sortDirection[5] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  7: " + Filter.sortLegendArray[filter.sortOrder[6]]           + " - " 
                        + (filter.sortDirection[6] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  8: " + Filter.sortLegendArray[filter.sortOrder[7]]           + " - " 
                        + (filter.sortDirection[7] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  9: " + Filter.sortLegendArray[filter.sortOrder[8]]           + " - " 
                        + (filter.sortDirection[8] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level 10: " + Filter.sortLegendArray[filter.sortOrder[9]]           + " - " 
                        + (filter.sortDirection[9] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level 11: " + Filter.sortLegendArray[filter.sortOrder[10]]          + " - " 
                        + (filter.sortDirection[10] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level 12: " + Filter.sortLegendArray[filter.sortOrder[11]]          + " - " 
                        + (filter.sortDirection[11] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level 13: " + Filter.sortLegendArray[filter.sortOrder[12]]          + " - "
                        + (filter.sortDirection[12] ? "Ascending" : "Descending") + "\n\n";
        }
        
        if (filter.categoryFilterArrayByName.length() > 0) {
            dump = dump + "Categories: " + filter.categoryFilterArrayByName + "\n";
        }

        if (filter.categoryExclusionArrayByName.length() > 0) {
            dump = dump + "Exclusion Categories: " + filter.categoryExclusionArrayByName + "\n";
        }

        if (filter.inAllCategories) {
            dump = dump + "InAllCategories = TRUE\n";
        }

        if (filter.iconSelection != 0) {
            dump = dump + "IconSelection = " + filter.iconSelection + "\n";
        }

        if (filter.icon1 != -1) {
            dump = dump + "Icon1 = " + filter.icon1 + "\n";
        }

        if (filter.icon2 != -1) {
            dump = dump + "Icon2 = " + filter.icon2 + "\n";
        }

        if (filter.icon3 != -1) {
            dump = dump + "Icon3 = " + filter.icon3 + "\n";
        }

        if (filter.icon4 != -1) {
            dump = dump + "Icon4 = " + filter.icon4 + "\n";
        }

        if (filter.custom1.length() > 0) {
            dump = dump + "Custom1 = " + filter.custom1 + "\n";
        }

        if (filter.custom2.length() > 0) {
            dump = dump + "Custom2 = " + filter.custom2 + "\n";
        }

        if (filter.custom3.length() > 0) {
            dump = dump + "Custom3 = " + filter.custom3 + "\n";
        }

        if (filter.custom4.length() > 0) {
            dump = dump + "Custom4 = " + filter.custom4 + "\n";
        }

        if (filter.groupKey.length() > 0) {
            dump = dump + "GroupKey = " + filter.groupKey + "\n";
        }

        if (filter.deleted) {
            dump = dump + "Deleted = TRUE\n";
        }

        if (filter.privateRecordSetting != 1) {
            dump = dump + "PrivateRecordSetting = " + filter.privateRecordSetting + "\n";
        }

        if (filter.timezone.equalsIgnoreCase("All Timezones") == false) {
            dump = dump + "TimeZone = " + filter.timezone + "\n";
        }

        dump = dump + "\n";

        // These view settings are written on every dump, whatever their values.
        dump = dump + "StartingView = " + filter.startingView + "\n";
        dump = dump + "ReturnView = " + filter.returnView + "\n";
        dump = dump + "DaysInMultiDayView = " + filter.daysInMultiDayView + "\n";
        dump = dump + "DaysInMultiDayView (landscape) = " + filter.daysInLandscapeMultiDayView + "\n";
        dump = dump + "MonthsInMultiMonthView = " + filter.monthsInMultiMonthView + "\n";
        dump = dump + "DaysInListView = " + filter.daysInListView + "\n";

        if (filter.filterDateType != 0) {
            dump = dump + "FilterDateType = " + filter.filterDateType + "\n";
        }

        if (filter.fixedStartDate != null) {
            dump = dump + "FixedStartDate = " + filter.fixedStartDate.dateAndTimeString() + "\n";
        }

        if (filter.fixedDateDuration != 0) {
            dump = dump + "FixedDateDuration = " + filter.fixedDateDuration + "\n";
        }

        if (filter.dayOffset != 0) {
            dump = dump + "DayOffset = " + filter.dayOffset + "\n";
        }

        if (filter.monthOffset != 0) {
            dump = dump + "MonthOffset = " + filter.monthOffset + "\n";
        }

        // Repeat Information

        if (filter.repeat != null) {
            // This whole section is skipped when there is no repeat, so repeatFilterEndDateTime is
            // never written without it. repeatFilterStartDateTime is written further down, outside
            // the section.
            dump = dump + "\nREPEAT SPECIFICATION\n\n";

            // RepeatType, RepeatOffset, RepeatStartOfWeek and RepeatEnumeration are always written
            // once a repeat exists.
            dump = dump + "RepeatType = " + filter.repeat.repeatType + "\n";

            if (filter.repeatFilterEndDateTime != null) {
                dump = dump + "RepeatEndDate = " + filter.repeatFilterEndDateTime.dateAndTimeString() + "\n";
            }

            if (filter.repeat.repeatFrequency != 1) {
                dump = dump + "RepeatFrequency = " + filter.repeat.repeatFrequency + "\n";
            }

            if (filter.repeat.repeatDay != 0) {
                dump = dump + "RepeatDay = " + filter.repeat.repeatDay + "\n";
            }

            if (filter.repeat.repeatMonth != 0) {
                dump = dump + "RepeatMonth = " + filter.repeat.repeatMonth + "\n";
            }

            // repeatDaysOfWeek is a bit mask: bit n selects DateType.namesOfDays[n], for n from 0
            // to 6. For example, a value of 5 sets bits 0 and 2, so the names at indexes 0 and 2
            // are listed, separated by ", ". Bits above 6 are ignored.
            if (filter.repeat.repeatDaysOfWeek != 0) {
                String dw = "";
                int dayBit = 1;

                for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
                    if ((filter.repeat.repeatDaysOfWeek & dayBit) != 0) {
                        if (dw.length() > 0) {
                            dw = dw + ", ";
                        }

                        dw = dw + DateType.namesOfDays[dayIndex];
                    }

                    dayBit <<= 1;
                }

                dump = dump + "RepeatDaysOfWeeek = " + dw + "\n";
            }

            dump = dump + "RepeatOffset = " + filter.repeat.repeatOffset + "\n";

            // repeatStartOfWeek is used directly as an index into namesOfDays, so it must be a
            // valid index into that array.
            dump = dump + "RepeatStartOfWeek = " + DateType.namesOfDays[filter.repeat.repeatStartOfWeek] + "\n";

            dump = dump + "RepeatEnumeration = " + RepeatItem.getRepeatByDayString(filter.repeat) + "\n";

            if (filter.repeat.exceptionCount > 0) {
                dump = dump + "RepeatExceptions = " + filter.repeat.exceptionCount + "\n";

                // exceptionList must hold at least exceptionCount entries, or the loop runs past
                // the end of the array.
                for (int exceptionIndex = 0; exceptionIndex < filter.repeat.exceptionCount; exceptionIndex++) {
                    dump = dump + "Exception Date: " + filter.repeat.exceptionList[exceptionIndex].dateAndTimeString() + "\n";
                }
            }

            if (filter.repeat.showNextRepeatOnly) {
                dump = dump + "ShowNextRepeatOnly = TRUE\n";
            }
        }

        dump = dump + "\n";

        if (filter.repeatFilterStartDateTime != null) {
            dump = dump + "RepeatFIlterStartDateTime = " + filter.repeatFilterStartDateTime.dateAndTimeString() + "\n";
        }

        // Only positive values are written, as the "(1-N)" label indicates.
        if (filter.viewIcon > 0) {
            dump = dump + "ViewIcon (1-N) = " + filter.viewIcon + "\n";
        }

        if (filter.hasCustomPreferenceFile) {
            dump = dump + "HasCustomPreferenceFile = TRUE\n";
        }

        if (filter.protectedFilter) {
            dump = dump + "ProtectedFilter = TRUE\n";
        }

        if (filter.functionKey != 0) {
            dump = dump + "FunctionKey = " + filter.functionKey + "\n";
        }

        if (filter.alwaysStartOnWeek) {
            dump = dump + "AlwaysStartOnWeek = TRUE\n";
        }

        if (filter.weeksInWeekView != 1) {
            dump = dump + "WeeksInWeekView = " + filter.weeksInWeekView + "\n";
        }

        if (filter.repeatLastInvoked != null) {
            dump = dump + "RepeatLastInvoked = " + filter.repeatLastInvoked.dateAndTimeString() + "\n";
        }

        if (filter.onlyShowNextOccurrence) {
            dump = dump + "OnlyShowNextOccurrence = TRUE\n";
        }

        if (filter.filterFunctionDate != null) {
            // In development mode the full date and time is written. Otherwise only the year,
            // month and day are written, each passed through twoDigits and joined with no
            // separators under the label "FFD", so the time is left out.
            if (PimlicalView.runningInDevelopmentMode) {
                dump = dump + "FilterFunctionDate = " + filter.filterFunctionDate.dateAndTimeString() + "\n";
            } 
            else {
                dump = dump + "FFD = " + MiscUtilities.twoDigits(filter.filterFunctionDate.year) + 
                        MiscUtilities.twoDigits(filter.filterFunctionDate.month) + 
                        MiscUtilities.twoDigits(filter.filterFunctionDate.day) + "\n";
            }
        }

        // The file is written before the message box is shown, so the reported path already exists
        // when the user sees it.
        ReadWriteCalendar.writeStringToFile(dump, fPath);   // Write the details of the filter

        if (dump.length() == 0) {
            DMB.displayMsgBox("Filter Attributes for '" + filter.filterName + "' uses ALL Default values");
        } else {
            DMB.displayMsgBox("Filter Attributes for '" + filter.filterName + "' saved in\n" + fPath);
        }
    }
}
