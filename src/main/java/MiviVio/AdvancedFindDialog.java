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

}
