/*
 * Builds and runs the main calendar window. The constructor loads the preferences, filters, icons
 * and calendar, picks the starting filter, builds the toolbar, side panes, drawing panel and
 * menus, and then starts a repeating timer that handles day changes, alarms, floating events and
 * syncs. User actions from the toolbar, menus, key bindings and the right-click popup end in
 * dispatchPopupEventOnItem or in a dialog launcher. Those act on the records behind the selected
 * display slots, then clear FilterItemsForView.cacheArray and call repaintMainScreen; a null cache
 * makes the next refresh re-filter before drawing. Shared state lives in public statics
 * (filterArray, priorityArray, masterTemplateArray, pinnedDates) and in PimlicalViewCode's slot
 * and selection arrays. Selections are slot indices that go stale after a rebuild, so code that
 * rebuilds first turns them into pending record numbers.
 */
package RaldeNor;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.DisplaySlots;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.FloatType;
import BraviVan.GoogleCalendarIO;
import BraviVan.IcalIO;
import BraviVan.ImportedCalendarType;
import BraviVan.InstanceDisplay;
import BraviVan.JavaDropbox;
import BraviVan.MiscUtilities;
import BraviVan.OAuth2Access;
import BraviVan.PimlicalPrintView;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.TabSlotType;
import BraviVan.UniqueIDType;

import GaldeVan.BackupRestoreDialog;
import GaldeVan.DaysInMultiday;
import GaldeVan.GroupDialog;
import GaldeVan.QuickEntryDialog;
import GaldeVan.SyncDialog;
import GaldeVan.TimeZoneDialog;

import MiviVio.AdvancedFindDialog;
import MiviVio.AlarmDialog;
import MiviVio.CategoryDialog;
import MiviVio.DetailsDialog;
import MiviVio.EditDialog;
import MiviVio.GoogleDialog;
import MiviVio.IconDialog;
import MiviVio.ImportCalendarDialog;
import MiviVio.PreferencesDialog;
import MiviVio.PurgeDialog;
import MiviVio.SimpleFindDialog;
import MiviVio.TasksDialog;

import TaltaDex.FileSystemPaths;
import TaltaDex.ContactsDialog;
import TaltaDex.MemosDialog;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame: the filter's items, the side panes (priority items, templates),
 * the menus that reach every dialog and command, and the start-up of the program.
 */
public class PimlicalView extends FrameView {

	// ---------------------------------------------------------------------------------------------
	// Statics shared with the rest of the program
	// ---------------------------------------------------------------------------------------------
	public static PimlicalView pimView = null;
	/**
	 * pimView above is the single window, set first in the constructor; the static services below
	 * do nothing while it is still null.
	 */
	public static PimlicalViewCode pvc = null;
	public static MoreCommands moreCmds = null;

	/**
	 * The saved filters. The filter combo lists them in this same order, so a combo index is used
	 * directly as an index here (handleFilterSelection, Edit Filter, Export Filter).
	 */
	public static Filter[] filterArray = null;
	/**
	 * Templates of the Templates pane, each a record carrying the CALrec.AT_MASTER_TEMPLATE action
	 * tag; null means there are none.
	 */
	public static CALrec[] masterTemplateArray = null;
	/**
	 * Items of the Priority pane, matched by unique ID and shown with their instance date; null
	 * when the pane is empty, and removals that empty it set null rather than a zero-length array.
	 */
	public static TabSlotType[] priorityArray = null;
	/**
	 * Dates added by View | Pin This Date, at most one per day; the array grows by one element per
	 * pin.
	 */
	public static DateType[] pinnedDates = null;
	public static String[] groupNamesArray = null;

	/**
	 * Date of the last press on the display, with the slot's time when the slot was timed; the
	 * New..., Quick Entry and template commands and switchToView use it as their default day.
	 */
	public static DateType creationDateFromClick = null;
	/**
	 * A view number from 1 to 6 that the next refreshMainScreen switches to before resetting this
	 * to 0; 0 means no switch is pending.
	 */
	public static int forceSwitchToThisView = 0;
	public static boolean redrawCalendar = false;
	public static boolean rebuildingDisplaySlots = false;
	/**
	 * Cleared on every press on the drawing panel.
	 */
	public static boolean makeSelectedItemsNoticeable = false;
	/**
	 * Records that carry the next alarm, refreshed on every timer tick by checkForDueAlarms; null
	 * when findTheNextAlarm finds none.
	 */
	public static TabSlotType[] tabsOfRecordWithNextAlarm = null;
	/**
	 * The open Quick Entry window; while it is not null, launchQuickEntry brings it to the front
	 * instead of opening a second one.
	 */
	public static JDialog quickEntryDialog = null;
	/**
	 * The stream System.err writes to; whether it is null tells redirectSystemOutput to append to
	 * the error file or to restart it.
	 */
	public static PrintStream errPrintStream = null;

	/**
	 * Static handles on the main panel, drawing panel and count label, set near the end of
	 * initComponents.
	 */
	public static JComponent jPanelMainRef = null;
	public static JPanel jPanelEventDisplayRef = null;
	public static JLabel jLabelNumberOfAppointmentsRef = null;
	/**
	 * Background of a toolbar label whose window is open (Tasks, Memos, Contacts), or of Hidden
	 * while hidden items show; a null background restores the default look.
	 */
	public static final Color CONTACTS_LABEL_DOWN_COLOR = new Color(180, 200, 230);

	public static int startingWindowState = 0;		// -1 minimize, 1 maximize, 0 normal
	public static String startupFilterFromLaunch = "";
	public static boolean runningInDevelopmentMode = false;
	public static boolean javaVersion8Installed = false;
	public static boolean oldJavaVersionInstalled = false;

	/**
	 * While true, painting, refreshMainScreen and the timer all return at once;
	 * clearDatabaseStructureChangingFlag resets it and forces a re-filter.
	 */
	private static boolean databaseStructureChanging = false;
	/**
	 * The console stream, captured on the first redirect so that later redirects can put
	 * System.out back on it.
	 */
	private static PrintStream originalOut = null;
	/**
	 * Index i holds view number i + 1 (viewIndex maps back), so Day View is view 1 and List View
	 * is view 6.
	 */
	private static final String[] VIEW_NAMES = {"Day View", "Day + View", "Week View", "Month View", "Month + View", "List View"};
	/**
	 * Popup commands used when the preference is empty; '|' separates them and Separator stands
	 * for a menu separator.
	 */
	private static final String DEFAULT_POPUP_COMMANDS = "Edit|Edit Note|Display Details|copy|Delete|Separator|Complete|Cancel|Defer|"
			+ "Toggle Absent|Advance 1 Day|Advance 1 week|Advance to Next Month|Separator|Select Category|Group Items|Ungroup Items|"
			+ "Log to Journal|Hyperlink|Display Link|Toggle Alarm|Make Exception|Display All Instances|Separator|"
			+ "New Appointment|New Floating Event|New Task|Select All|Toggle All Time Slots";
	/**
	 * The only popup commands offered while nothing is selected; showPopup compares against them
	 * ignoring case.
	 */
	private static final String[] NO_SELECTION_COMMANDS = {"New Appointment", "New Floating Event", "New Undated Float",
			"New Task", "New Undated Task", "Select All", "Toggle All Time Slots"};
	/**
	 * Appended by showPopup whenever there is a selection and matched by dispatchPopupEventOnItem,
	 * so both places use these constants.
	 */
	public static final String ADD_TO_PRIORITY_PANE = "Add to Priority Pane";
	public static final String SAVE_AS_TEMPLATE = "Save as Template";

	private String mainPath;
	private String userPath;
	private Timer minuteTimer;
	private Timer statusTimer;
	/**
	 * The day seen by the last tick; a tick on a different day resets the floating-event flag and
	 * forces a re-filter.
	 */
	private DateType lastDayChecked = null;
	/**
	 * Set once the floating events were advanced, so advanceFloatingEvents runs at most once per
	 * day.
	 */
	private boolean floatsAdvancedToday = false;
	/**
	 * Raised while the combos are filled or selected in code, so their action listeners do not
	 * treat those changes as user choices.
	 */
	private boolean settingUpFilters = false;
	/**
	 * Slot pressed at the start of a possible drag, or -1 for none; dragging turns true only once
	 * the mouse has moved more than 5 pixels from dragFrom.
	 */
	private int dragSlot = -1;
	private Point dragFrom = null;
	private boolean dragging = false;

	// components
	private JPanel jPanelMain;
	private JPanel jPanelToolbar;
	private JButton jButtonPrevious;
	private JButton jButtonToday;
	private JButton jButtonNext;
	private JButton jButtonDate;
	private JComboBox<String> jComboBoxFilters;
	private JComboBox<String> jComboBoxView;
	private JLabel jLabelTasks;
	private JLabel jLabelMemos;
	private JLabel jLabelContacts;
	private JLabel jLabelHidden;
	private JSplitPane jSplitPane;
	private JTabbedPane jTabbedPaneSide;
	private JList<String> jListPriority;
	private JList<String> jListTemplates;
	private DefaultListModel<String> priorityModel;
	private DefaultListModel<String> templateModel;
	private JScrollPane jScrollPaneEvents;
	private JPanel jPanelEventDisplay;
	private JPanel jPanelStatus;
	private JLabel jLabelNumberOfAppointments;
	private JLabel jLabelStatus;
	private JMenuBar menuBar;
	private JRadioButtonMenuItem[] viewMenuItems;
	private FadePane fadePane;
	/**
	 * The current right-click menu, kept so that a new popup can hide the previous one first.
	 */
	private JPopupMenu jpm;

	/**
	 * Builds the main window and runs the start-up: preferences, system preference file (filters,
	 * templates, priority items...), icons, the calendar, the current filter, the error output,
	 * the start-up password, the window state, the Tasks window and the timers.
	 */
	public PimlicalView(SingleFrameApplication app, String mainPath, String userPath) {
		super(app);
		// Set before anything else, so the static services called during start-up can find the
		// window.
		pimView = this;
		this.mainPath = mainPath;
		this.userPath = userPath;
		// A non-empty userPath always replaces Prefs.userPath, while mainPath only fills a
		// Prefs.mainPath that is still empty.
		if (userPath != null && userPath.length() > 0) Prefs.userPath = userPath;
		if (mainPath != null && mainPath.length() > 0 && (Prefs.mainPath == null || Prefs.mainPath.length() == 0)) Prefs.mainPath = mainPath;

		// Runs once the user path is known, because the error file lives under it.
		redirectSystemOutput();

		// When the Default preference file cannot be read, the built-in defaults are used.
		if (!Prefs.readPreferenceFile("Default")) {
			Prefs.setupAllPreferenceDefaults();
		}
		moreCmds = new MoreCommands();
		pvc = new PimlicalViewCode();
		// PimlicalViewCode is created only after the preferences exist; the font it selects
		// depends on the saved view type.
		pvc.selectFontAssociatedWithView(Prefs.getInt(Prefs.i_viewType));

		// ensureFilterArray runs after this read, so a filter list the read supplies is kept and
		// only a missing or empty one is replaced.
		ReadWriteCalendar.readTabbedPaneItems();
		// The saved-object array is created only when nothing has filled it yet.
		if (MoreCommands.savedObjectArray == null)
			MoreCommands.savedObjectArray = new Object[MoreCommands.savedObjectArraySize];
		ensureFilterArray();
		// The time zone table is loaded only when the preference is on at start. A failure is
		// logged and leaves the table null, which launchTimeZones later reports.
		if (Prefs.getBoolean(Prefs.b_includeTimeZoneSupport) && DateType.timeZoneTable == null) {
			try {
				DateType.getTimeZoneData();
			} catch (Exception e) {
				ReadWriteCalendar.writeErrorFile("PimlicalView()", "Unable to read the time zone data", e);
			}
		}
		IconDialog.readSystemIcons();
		IconDialog.readUserIcons();

		// A missing registered name becomes the empty string, so later string use cannot meet
		// null.
		PimlicalViewCode.pimlicalUserName = Prefs.getString(Prefs.s_registeredUserName);
		if (PimlicalViewCode.pimlicalUserName == null) PimlicalViewCode.pimlicalUserName = "";

		ReadWriteCalendar.ensureLocalCalendarFolderCreated();
		// Start-up read: the cache is used when current, errors are shown, and nothing is merged.
		setupCalendarFile(mainPath, userPath, true, true, false);
		// an empty calendar leaves the category tables unbuilt: the Unfiled category (ID 0) always exists
		if (BraviVan.Category.categoryIDArray == null || BraviVan.Category.numberOfCategories == 0)
			BraviVan.Category.getCategoryID("Unfiled", BraviVan.Category.UNFILED_CATEGORY);

		// Needs the calendar and filterArray, and must come before initComponents, whose last step
		// selects the view and so draws with the current filter.
		setupStartingFilter();

		initComponents();
		// The lists are filled only after initComponents has created their models; before that,
		// setupPriorityList and setupDisplayedTemplateArray return at once.
		setupFiltersList();
		setupPriorityList();
		setupTemplateList();

		// Up to three attempts. If none succeeds, the program exits with status 0 before the
		// timers start and without writing anything.
		if (Prefs.passwordForStartup && Prefs.passwordString != null && Prefs.passwordString.length() > 0) {
			boolean ok = false;
			for (int tries = 0; tries < 3 && !ok; tries++) ok = MoreCommands.passwordEnteredOK();
			if (!ok) System.exit(0);
		}

		// Copied into a final local for the anonymous Runnable; the work is queued on the event
		// thread, so it runs after the constructor has returned.
		final int windowState = startingWindowState;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame f = getFrame();
				// A negative state iconifies, a positive one maximizes, and 0 leaves the frame as
				// laid out.
				if (windowState < 0) f.setExtendedState(JFrame.ICONIFIED);
				else if (windowState > 0) f.setExtendedState(JFrame.MAXIMIZED_BOTH);
				if (Prefs.getBoolean(Prefs.b_showTasksViewOnStartup)) openTasksDialog();
				repaintMainScreen();
			}
		});

		// Started last, so the first tick, 5 seconds later, finds the calendar, the filters and
		// the components in place.
		startTimers();
		checkLicenseInBackground();
	}

	// ---------------------------------------------------------------------------------------------
	// Start-up helpers
	// ---------------------------------------------------------------------------------------------

	/** A missing or empty filter list gets the one Default filter. */
	private static void ensureFilterArray() {
		// Example: with no filters read, this creates one filter named Filter.DEFAULT_FILTER_NAME
		// that runs from today to today and is relative by day.
		if (filterArray == null || filterArray.length == 0) {
			filterArray = new Filter[1];
			filterArray[0] = new Filter();
			filterArray[0].filterName = Filter.DEFAULT_FILTER_NAME;
			filterArray[0].startDateFilter = DateType.getDateRightNow();
			filterArray[0].endDateFilter = DateType.getDateRightNow();
			filterArray[0].filterDateType = Filter.VIEW_RELATIVE_BY_DAY;
		}
		// Also covers a filter list read from file whose first entry has no start date.
		if (filterArray[0].startDateFilter == null) filterArray[0].startDateFilter = DateType.getDateRightNow();
	}

	/** The current filter: the -filter: argument, else "Default", else the first one. */
	private void setupStartingFilter() {
		Filter chosen = null;
		// Names are matched ignoring case. A launch filter that matches nothing quietly falls back
		// to Default, then to the first entry.
		if (startupFilterFromLaunch != null && startupFilterFromLaunch.length() > 0) chosen = findFilter(startupFilterFromLaunch);
		if (chosen == null) chosen = findFilter(Filter.DEFAULT_FILTER_NAME);
		if (chosen == null) chosen = filterArray[0];
		// A clone, so navigating the view never changes the saved filter in filterArray.
		FilterItemsForView.currentFilter = (Filter) chosen.clone();
		Filter cf = FilterItemsForView.currentFilter;
		if (cf.startDateFilter == null) cf.startDateFilter = DateType.getDateRightNow();
		// A missing end date becomes a copy of the start date, which gives a one-day range.
		if (cf.endDateFilter == null) cf.endDateFilter = (DateType) cf.startDateFilter.clone();
		FilterItemsForView.setupCurrentFilterAndDates(cf, false);
		// The null cache makes the first refresh re-filter with this filter.
		FilterItemsForView.cacheArray = null;
	}

	/**
	 * Returns the first filter whose name equals name ignoring case, or null; null entries are
	 * skipped.
	 */
	private static Filter findFilter(String name) {
		if (filterArray == null) return null;
		for (int ix = 0; ix < filterArray.length; ix++)
			if (filterArray[ix] != null && filterArray[ix].filterName.equalsIgnoreCase(name)) return filterArray[ix];
		return null;
	}

	private void checkLicenseInBackground() {
		// The license lookup runs on a daemon thread, so a slow lookup neither blocks the window
		// nor keeps the JVM alive at exit.
		Thread t = new Thread(new Runnable() {
			public void run() {
				PimlicalViewCode.lookupLicense(PimlicalViewCode.pimlicalUserName);
			}
		}, "LicenseLookup");
		t.setDaemon(true);
		t.start();
	}

	/** The minute timer: day change, next alarm, floating events, automated backup and updates. */
	private void startTimers() {
		// Starting from today means the first tick sees no day change.
		lastDayChecked = DateType.getDateRightNow();
		// A javax.swing.Timer fires on the event dispatch thread every 20 seconds, the first time
		// after 5 seconds. Each duty checks the clock itself rather than counting ticks as
		// minutes.
		minuteTimer = new Timer(20 * 1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleMinuteTick();
			}
		});
		minuteTimer.setInitialDelay(5 * 1000);
		minuteTimer.start();
	}

	/**
	 * firstTick and ticks delay the one-time backup and update check, inTick drops a tick that
	 * arrives while another is running, and alarmCheckFrom is where the next alarm search starts
	 * (null until the first check).
	 */
	private boolean firstTick = true;
	private int ticks = 0;
	private boolean inTick = false;
	private DateType alarmCheckFrom = null;

	/**
	 * Finds the next alarm from the last one rung (from the start of the session at first); when it
	 * is due, the alarm pop-up shows the items, and the search moves past that time.
	 */
	private void checkForDueAlarms() {
		DateType now = DateType.getDateTimeRightNow();
		if (alarmCheckFrom == null) {
			// First call only: searches start from now, and whatever was missed while the program
			// was closed is shown once.
			alarmCheckFrom = (DateType) now.clone();
			// the pop-up left open at the last exit and the snoozes that fell due while closed
			AlarmDialog.launchAlarmDialog(AlarmDialog.findAlarmsMissedWhileClosed(now), null);
		}
		// calRecBestAlarmTime is a side result of findTheNextAlarm, so it is read right after the
		// call.
		TabSlotType[] tabs = AlarmDialog.findTheNextAlarm(alarmCheckFrom, false);
		DateType best = AlarmDialog.calRecBestAlarmTime;
		tabsOfRecordWithNextAlarm = tabs;
		// Only an alarm at or before now rings; a future alarm is only remembered in
		// tabsOfRecordWithNextAlarm.
		if (tabs != null && best != null && best.compareDateTimeWith(now) <= 0) {
			alarmCheckFrom = (DateType) best.clone();
			// Moving one second past the rung time keeps the next search from finding the same
			// alarm again; an alarm rung at 09:00:00 makes the next search start at 09:00:01.
			alarmCheckFrom.adjustDateBySeconds(1);
			AlarmDialog.launchAlarmDialog(tabs, best);
			// Rung items may draw differently afterwards, so the view is re-filtered.
			FilterItemsForView.cacheArray = null;
			repaintMainScreen();
		}
	}

	private void handleMinuteTick() {
		// The tick is dropped, not queued, while one is in progress, the database structure is
		// changing or the calendar is being read; the next tick 20 seconds later tries again.
		if (inTick || databaseStructureChanging || ReadWriteCalendar.currentlyReadingCalendar) return;
		inTick = true;
		try {
			handleTimerDuties();
		} catch (Exception e) {
			// Any failure is logged and the timer keeps running; finally clears inTick so that one
			// failure cannot block every later tick.
			ReadWriteCalendar.writeErrorFile("PimlicalView timer", "Error in the timer duties", e);
		} finally {
			inTick = false;
		}
	}

	private void handleTimerDuties() {
		DateType today = DateType.getDateRightNow();
		// onDifferentDayFrom compares days, so the first tick after midnight updates
		// DateType.today and redraws.
		if (lastDayChecked == null || today.onDifferentDayFrom(lastDayChecked)) {
			DateType.today = today;
			lastDayChecked = today;
			floatsAdvancedToday = false;
			FilterItemsForView.cacheArray = null;
			repaintMainScreen();
		}
		if (!floatsAdvancedToday) {
			DateType now = DateType.getDateTimeRightNow();
			// The preference holds minutes after midnight. With 360, the floats advance on the
			// first tick at or after 06:00; a program started later in the day advances them on
			// its first tick.
			if (now.hour * 60 + now.minute >= Prefs.getInt(Prefs.i_advanceFloatingEventsTime)) {
				floatsAdvancedToday = true;
				pvc.advanceFloatingEvents();
			}
		}
		checkForDueAlarms();
		// Periodic Google sync runs only with at least one Google calendar and a positive
		// threshold, so 0 turns it off.
		if (GoogleCalendarIO.googleCalendars != null && GoogleCalendarIO.googleCalendars.length > 0
				&& Prefs.getInt(Prefs.i_googleSyncThreshold) > 0) {
			long nowSeconds = DateType.getMilliseconds() / 1000;
			// The threshold is in minutes and the clock in seconds, hence * 60L, a long multiply.
			// With 15, the sync runs once more than 900 seconds have passed since
			// lastGoogleRefreshTick.
			if (nowSeconds - PimlicalViewCode.lastGoogleRefreshTick > Prefs.getInt(Prefs.i_googleSyncThreshold) * 60L) {
				PimlicalViewCode.lastGoogleRefreshTick = nowSeconds;
				GoogleCalendarIO.syncAllGoogleCalendars(null, 1);
				FilterItemsForView.cacheArray = null;
				repaintMainScreen();
			}
		}
		// Called on every tick; AutoSync itself decides whether a sync is due.
		BraviVan.AutoSync.checkForAutoSync();
		// the automated backup and the update check wait two minutes after the start
		if (firstTick && ++ticks >= 6) {
			firstTick = false;
			// The backup runs on the event thread; only the update check goes to a daemon thread.
			if (ReadWriteCalendar.checkForAutomatedBackupEverything()) BackupRestoreDialog.backupEverything(true);
			Thread t = new Thread(new Runnable() {
				public void run() {
					MoreCommands.checkForVersionUpdate(false);
				}
			}, "VersionCheck");
			t.setDaemon(true);
			t.start();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Components
	// ---------------------------------------------------------------------------------------------

	private void initComponents() {
		jPanelMain = new JPanel(new BorderLayout());
		jPanelMain.setName("mainPanel");

		jPanelToolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		jButtonPrevious = new JButton("<");
		jButtonPrevious.setToolTipText("Previous");
		// Previous and Next step the view by one unit of the current view, through navigate.
		jButtonPrevious.addActionListener(e -> navigate(-1));
		jButtonToday = new JButton("Today");
		jButtonToday.addActionListener(e -> goToDate(DateType.getDateRightNow()));
		jButtonNext = new JButton(">");
		jButtonNext.setToolTipText("Next");
		jButtonNext.addActionListener(e -> navigate(1));
		jButtonDate = new JButton("");
		jButtonDate.setToolTipText("Go to a date");
		jButtonDate.addActionListener(e -> handleGoToDate());
		jComboBoxFilters = new JComboBox<String>();
		jComboBoxFilters.setToolTipText("Filter (view)");
		// The prototype sizes the combo for a typical entry rather than for the longest filter
		// name.
		jComboBoxFilters.setPrototypeDisplayValue("Default (F1)");
		jComboBoxFilters.addActionListener(e -> handleFilterSelection());
		jComboBoxView = new JComboBox<String>(VIEW_NAMES);
		jComboBoxView.addActionListener(e -> {
			// Index + 1 is the view number. refreshMainScreen sets this combo with
			// settingUpFilters raised, so only user choices reach switchToView.
			if (!settingUpFilters) switchToView(jComboBoxView.getSelectedIndex() + 1);
		});
		jLabelTasks = makeToggleLabel("Tasks");
		jLabelTasks.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				handleTasksLabel();
			}
		});
		jLabelMemos = makeToggleLabel("Memos");
		jLabelMemos.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				handleMemosLabel();
			}
		});
		jLabelContacts = makeToggleLabel("Contacts");
		jLabelContacts.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				handleContactsLabel();
			}
		});
		jLabelHidden = makeToggleLabel("Hidden");
		// updateStatusLabels makes Hidden visible only when some items were hidden or hidden items
		// are showing.
		jLabelHidden.setToolTipText("Show or hide the hidden items");
		jLabelHidden.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				toggleHiddenItems();
			}
		});
		jPanelToolbar.add(jButtonPrevious);
		jPanelToolbar.add(jButtonToday);
		jPanelToolbar.add(jButtonNext);
		jPanelToolbar.add(jButtonDate);
		jPanelToolbar.add(jComboBoxView);
		jPanelToolbar.add(jComboBoxFilters);
		jPanelToolbar.add(jLabelTasks);
		jPanelToolbar.add(jLabelMemos);
		jPanelToolbar.add(jLabelContacts);
		jPanelToolbar.add(jLabelHidden);

		priorityModel = new DefaultListModel<String>();
		jListPriority = new JList<String>(priorityModel);
		// A double click jumps to the item; a right click offers to remove it.
		jListPriority.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				handlePriorityClick(e);
			}
		});
		templateModel = new DefaultListModel<String>();
		jListTemplates = new JList<String>(templateModel);
		jListTemplates.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				handleTemplateClick(e);
			}
		});
		jTabbedPaneSide = new JTabbedPane();
		jTabbedPaneSide.addTab("Priority", new JScrollPane(jListPriority));
		jTabbedPaneSide.addTab("Templates", new JScrollPane(jListTemplates));
		jTabbedPaneSide.setPreferredSize(new Dimension(180, 400));

		// Draws through PimlicalViewCode. It is focusable so that its Delete and Alt+arrow
		// bindings work once a press requests focus.
		jPanelEventDisplay = new EventDisplayPanel();
		jPanelEventDisplay.setBackground(Color.WHITE);
		jPanelEventDisplay.setFocusable(true);
		// One adapter handles presses, drags and releases; it is added as both a mouse and a
		// mouse-motion listener because mouseDragged arrives only through the latter.
		MouseAdapter displayMouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				handleMousePressOnDisplay(e);
			}

			public void mouseDragged(MouseEvent e) {
				// A drag starts only from a pressed appointment slot and after more than 5 pixels
				// of movement, so a slightly shaky click still counts as a click.
				if (dragSlot >= 0 && !dragging && dragFrom.distance(e.getPoint()) > 5) {
					dragging = true;
					jPanelEventDisplay.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				}
			}

			public void mouseReleased(MouseEvent e) {
				// Every release goes through handleDrop, which clears the drag state and does
				// nothing unless a drag really started.
				handleDrop(e.getPoint());
			}
		};
		jPanelEventDisplay.addMouseListener(displayMouse);
		jPanelEventDisplay.addMouseMotionListener(displayMouse);
		jScrollPaneEvents = new JScrollPane(jPanelEventDisplay);
		// Scrolls 16 pixels per unit instead of the default single pixel.
		jScrollPaneEvents.getVerticalScrollBar().setUnitIncrement(16);
		// Handed to PimlicalViewCode, which uses the scrollbar width in its layout.
		PimlicalViewCode.scrollbarWidth = jScrollPaneEvents.getVerticalScrollBar().getPreferredSize().width;

		jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jTabbedPaneSide, jScrollPaneEvents);
		// Matches the side pane's preferred width of 180.
		jSplitPane.setDividerLocation(180);

		jPanelStatus = new JPanel(new BorderLayout());
		jPanelStatus.setBorder(new EmptyBorder(2, 6, 2, 6));
		jLabelNumberOfAppointments = new JLabel(" ");
		jLabelStatus = new JLabel(" ");
		jPanelStatus.add(jLabelNumberOfAppointments, BorderLayout.WEST);
		jPanelStatus.add(jLabelStatus, BorderLayout.EAST);

		jPanelMain.add(jPanelToolbar, BorderLayout.NORTH);
		jPanelMain.add(jSplitPane, BorderLayout.CENTER);
		jPanelMain.add(jPanelStatus, BorderLayout.SOUTH);
		jPanelMain.setPreferredSize(new Dimension(900, 640));

		jPanelMainRef = jPanelMain;
		jPanelEventDisplayRef = jPanelEventDisplay;
		jLabelNumberOfAppointmentsRef = jLabelNumberOfAppointments;

		// The menus must exist before setMenuBar; the key bindings need the frame's root pane and
		// the drawing panel.
		initMenus();
		setComponent(jPanelMain);
		setMenuBar(menuBar);

		// The fade is the frame's glass pane and stays invisible until setFadeOnMainScreen(true).
		fadePane = new FadePane();
		getFrame().setGlassPane(fadePane);
		getFrame().setTitle("Pimlical");
		setupKeyBindings();
		// Setting the selection in code fires the combo's listener while settingUpFilters is
		// false, so this also runs switchToView for the saved view type and draws the first view.
		jComboBoxView.setSelectedIndex(viewIndex(Prefs.getInt(Prefs.i_viewType)));
	}

	private JLabel makeToggleLabel(String text) {
		// Opaque so that a setBackground highlight shows; the spaces pad the text inside the
		// border.
		JLabel l = new JLabel(" " + text + " ");
		l.setOpaque(true);
		l.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		l.setCursor(new Cursor(Cursor.HAND_CURSOR));
		return l;
	}

	private static int viewIndex(int view) {
		// Maps a view number from 1 to 6 to its combo and menu index; anything else, such as 0 or
		// 7, maps to 0, the Day View.
		return (view >= 1 && view <= 6) ? view - 1 : 0;
	}

	/**
	 * Returns the item so that callers can chain setAccelerator.
	 */
	private JMenuItem addItem(JMenu menu, String text, ActionListener l) {
		JMenuItem mi = new JMenuItem(text);
		mi.addActionListener(l);
		menu.add(mi);
		return mi;
	}

	/** The menus reach every dialog and command that has no other way in. */
	private void initMenus() {
		menuBar = new JMenuBar();

		JMenu file = new JMenu("File");
		file.setMnemonic('F');
		// Shows the "Saved" message but asks for no backups.
		addItem(file, "Save", e -> handleFileSave(true, false)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		addItem(file, "Print...", e -> handlePrint()).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
		file.addSeparator();
		// Each import clears the cache so the new records appear at once.
		addItem(file, "Import iCalendar (.ics) File...", e -> {
			IcalIO.readIcalFile();
			FilterItemsForView.cacheArray = null;
			repaintMainScreen();
		});
		addItem(file, "Import List of Dates...", e -> {
			ReadWriteCalendar.importDateList();
			FilterItemsForView.cacheArray = null;
			repaintMainScreen();
		});
		addItem(file, "Overlay / Subscribe to Calendars...", e -> handleImportCalendars());
		addItem(file, "Import Templates...", e -> ReadWriteCalendar.handleImportTemplate());
		addItem(file, "Save All Templates", e -> ReadWriteCalendar.saveAllTemplates());
		addItem(file, "Import Filter...", e -> handleImportFilter());
		addItem(file, "Save All Filters", e -> ReadWriteCalendar.saveAllFilters());
		file.addSeparator();
		addItem(file, "Backup Everything", e -> BackupRestoreDialog.backupEverything(false));
		addItem(file, "Restore Everything...", e -> launchBackupRestore());
		addItem(file, "Restore Calendar from Backup...", e -> MoreCommands.restoreCalendar());
		addItem(file, "Archive and Purge Old Items...", e -> {
			PurgeDialog.launchPurgeDialog();
			FilterItemsForView.cacheArray = null;
			repaintMainScreen();
		});
		file.addSeparator();
		// Leaves through the application's exit path rather than System.exit.
		addItem(file, "Exit", e -> getApplication().exit());
		menuBar.add(file);

		JMenu edit = new JMenu("Edit");
		edit.setMnemonic('E');
		// Edit-menu items reuse the popup dispatcher with fromPopup false, so a command that needs
		// a selection shows a message when there is none.
		addItem(edit, "New Appointment", e -> dispatchPopupEventOnItem("New Appointment", false)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
		addItem(edit, "New Floating Event", e -> dispatchPopupEventOnItem("New Floating Event", false));
		addItem(edit, "New Undated Float", e -> dispatchPopupEventOnItem("New Undated Float", false));
		addItem(edit, "New Task", e -> dispatchPopupEventOnItem("New Task", false));
		addItem(edit, "New Undated Task", e -> dispatchPopupEventOnItem("New Undated Task", false));
		addItem(edit, "Quick Entry...", e -> launchQuickEntry()).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
		edit.addSeparator();
		addItem(edit, "Edit", e -> dispatchPopupEventOnItem("Edit", false)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
		addItem(edit, "Edit Note", e -> dispatchPopupEventOnItem("Edit Note", false));
		addItem(edit, "Display Details", e -> dispatchPopupEventOnItem("Display Details", false));
		addItem(edit, "Duplicate (Copy)", e -> dispatchPopupEventOnItem("copy", false));
		addItem(edit, "Delete", e -> dispatchPopupEventOnItem("Delete", false));
		addItem(edit, "Select All", e -> dispatchPopupEventOnItem("Select All", false)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));
		edit.addSeparator();
		JMenu status = new JMenu("Status");
		// A JMenuItem's action command defaults to its text, so e.getActionCommand() carries the
		// label to the dispatcher.
		for (String s : new String[] {"Complete", "Cancel", "Defer", "Toggle Absent"}) addItem(status, s, e -> dispatchPopupEventOnItem(e.getActionCommand(), false));
		edit.add(status);
		JMenu advance = new JMenu("Advance");
		for (String s : new String[] {"Advance 1 Day", "Advance 1 week", "Advance to Next Month", "Advance to Sunday", "Advance to Monday",
				"Advance to Tuesday", "Advance to Wednesday", "Advance to Thursday", "Advance to Friday", "Advance to Saturday"})
			addItem(advance, s, e -> dispatchPopupEventOnItem(e.getActionCommand(), false));
		edit.add(advance);
		JMenu more = new JMenu("Item");
		for (String s : new String[] {"Select Category", "Group Items", "Ungroup Items", "Find All Items in Group", "Log to Journal",
				"Hyperlink", "Display Link", "Toggle Alarm", "Set Meeting Status", "Set Meeting Role", "Make Exception",
				"Display All Instances", "Display Results", "Go To Due Date", "Record Index", "Event Attributes",
				"Copy Description", "Copy Location", "Copy Note", ADD_TO_PRIORITY_PANE, SAVE_AS_TEMPLATE})
			addItem(more, s, e -> dispatchPopupEventOnItem(e.getActionCommand(), false));
		edit.add(more);
		addItem(edit, "All Popup Commands...", e -> moreCmds.doAllPopupCommands());
		menuBar.add(edit);

		JMenu view = new JMenu("View");
		view.setMnemonic('V');
		ButtonGroup bg = new ButtonGroup();
		// Radio items in one ButtonGroup mirror the view combo; refreshMainScreen marks the
		// current one.
		viewMenuItems = new JRadioButtonMenuItem[VIEW_NAMES.length];
		for (int i = 0; i < VIEW_NAMES.length; i++) {
			// The view number i + 1, captured for the lambda.
			final int v = i + 1;
			viewMenuItems[i] = new JRadioButtonMenuItem(VIEW_NAMES[i]);
			viewMenuItems[i].addActionListener(e -> switchToView(v));
			bg.add(viewMenuItems[i]);
			view.add(viewMenuItems[i]);
		}
		view.addSeparator();
		addItem(view, "Go To Date...", e -> handleGoToDate()).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK));
		addItem(view, "Today", e -> goToDate(DateType.getDateRightNow())).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK));
		addItem(view, "Next", e -> navigate(1));
		addItem(view, "Previous", e -> navigate(-1));
		addItem(view, "Pin This Date", e -> pinCurrentDate());
		addItem(view, "Pinned Dates...", e -> goToPinnedDate());
		addItem(view, "Days in Multi-day View...", e -> {
			DaysInMultiday.getDaysForMultiDayView();
			FilterItemsForView.cacheArray = null;
			repaintMainScreen();
		});
		view.addSeparator();
		addItem(view, "Show / Hide Hidden Items", e -> toggleHiddenItems());
		addItem(view, "Hide / Show Untimed Items", e -> {
			FilterItemsForView.hideUntimedEvents = !FilterItemsForView.hideUntimedEvents;
			FilterItemsForView.cacheArray = null;
			repaintMainScreen();
		});
		addItem(view, "Toggle All Time Slots", e -> dispatchPopupEventOnItem("Toggle All Time Slots", false));
		view.addSeparator();
		addItem(view, "Tasks", e -> handleTasksLabel());
		addItem(view, "Memos", e -> handleMemosLabel());
		addItem(view, "Contacts", e -> handleContactsLabel());
		addItem(view, "Show Today's Alarms", e -> MoreCommands.showAllAlarmsOnDay());
		menuBar.add(view);

		JMenu find = new JMenu("Find");
		find.setMnemonic('i');
		addItem(find, "Find...", e -> launchSimpleFind()).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
		addItem(find, "Advanced Find / Filters...", e -> launchAdvancedFind(FilterItemsForView.currentFilter, false));
		addItem(find, "New Filter...", e -> {
			// After handleNewFilterButton reports success, the editor opens on the last entry of
			// filterArray.
			if (AdvancedFindDialog.handleNewFilterButton(jComboBoxFilters.getSelectedIndex())) launchAdvancedFind(filterArray[filterArray.length - 1], true);
		});
		addItem(find, "Edit Filter...", e -> {
			// Does nothing while no filter is selected (index -1).
			if (jComboBoxFilters.getSelectedIndex() >= 0) launchAdvancedFind(filterArray[jComboBoxFilters.getSelectedIndex()], true);
		});
		addItem(find, "Export Filter", e -> ReadWriteCalendar.saveFilter(jComboBoxFilters.getSelectedIndex(), true));
		addItem(find, "Display Results of Current View", e -> dispatchPopupEventOnItem("Display Results", false));
		addItem(find, "Groups...", e -> launchGroupDialog(true));
		menuBar.add(find);

		JMenu special = new JMenu("Special");
		special.setMnemonic('S');
		addItem(special, "Preferences...", e -> launchPreferences());
		addItem(special, "Categories...", e -> launchCategories());
		addItem(special, "Rebuild Category Tables", e -> {
			CategoryDialog.handleCategoryRebuild();
			FilterItemsForView.cacheArray = null;
			repaintMainScreen();
		});
		addItem(special, "User Icons...", e -> launchIconDialog(true));
		addItem(special, "System Icons...", e -> launchIconDialog(false));
		addItem(special, "Time Zones...", e -> launchTimeZones());
		addItem(special, "Program Password...", e -> setProgramPassword());
		addItem(special, "Record Counts", e -> MoreCommands.displayRecordCounts());
		addItem(special, "Scan Memos for Duplicate IDs", e -> MemosDialog.scanMemosDBforDuplicateIDs());
		addItem(special, "Show Error Log", e -> MoreCommands.showFile(FileSystemPaths.getErrorLogPathAndNameOnly() + ".error", "Runtime Errors"));
		addItem(special, "Show Audit Trail", e -> MoreCommands.showFile(FileSystemPaths.getAuditTrailFile(), "Audit Trail"));
		special.addSeparator();
		addItem(special, "Exit Without Saving Changes", e -> {
			// After a yes, the JVM exits at once and writes nothing.
			if (DMB.displayQueryBoxYesNo(getFrame(), "Exit without saving any changes made in this session?")) System.exit(0);
		});
		menuBar.add(special);

		JMenu sync = new JMenu("Sync");
		addItem(sync, "Google Calendars...", e -> {
			GoogleDialog.launchGoogleCalendarDialog();
			FilterItemsForView.cacheArray = null;
			repaintMainScreen();
		});
		addItem(sync, "Synchronize Google Calendars Now", e -> {
			GoogleCalendarIO.syncAllGoogleCalendars(null, 1);
			FilterItemsForView.cacheArray = null;
			repaintMainScreen();
		});
		addItem(sync, "Reset Google Sign-in", e -> OAuth2Access.resetGoogleAuthentication());
		sync.addSeparator();
		addItem(sync, "Android Sync (DirectSync / USB)...", e -> launchSyncDialog());
		// startAutoSync returns false when a sync is already running, and the message says so.
		addItem(sync, "AutoSync with Dropbox Now", e -> postDelayedTextOnMainScreen(
				BraviVan.AutoSync.startAutoSync() ? "AutoSync started" : "AutoSync is running already"));
		addItem(sync, "Reset Dropbox Authentication", e -> JavaDropbox.resetDropBoxAuthentication(false));
		menuBar.add(sync);

		JMenu help = new JMenu("Help");
		help.setMnemonic('H');
		addItem(help, "Using Filters", e -> PimlicalViewCode.displayTextString("Using Filters", Prefs.mainPath + "PimlicalUsingFilters.html", true, false));
		addItem(help, "Manual", e -> PimlicalViewCode.launchWebBrowser("file://" + Prefs.mainPath + "pimlical-manual.pdf"));
		addItem(help, "Check for Updates...", e -> MoreCommands.checkForVersionUpdate(true));
		addItem(help, "About", e -> showAboutBox());
		menuBar.add(help);
	}

	/** F1-F12 select the filters bound to them; Delete deletes; arrows move the date. */
	private void setupKeyBindings() {
		JComponent root = getFrame().getRootPane();
		// Binds F1 to F12 on the root pane for the whole focused window. Key k is VK_F1 + k - 1 (k
		// = 3 gives F3) and is matched against Filter.functionKey.
		for (int k = 1; k <= 12; k++) {
			final int key = k;
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1 + k - 1, 0), "filterKey" + k);
			root.getActionMap().put("filterKey" + k, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					selectFilterByFunctionKey(key);
				}
			});
		}
		// Delete and Alt+Left/Right sit in the drawing panel's focused-component map, so they act
		// only while it has focus, which a press on it requests.
		jPanelEventDisplay.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteItems");
		jPanelEventDisplay.getActionMap().put("deleteItems", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dispatchPopupEventOnItem("Delete", false);
			}
		});
		jPanelEventDisplay.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK), "previous");
		jPanelEventDisplay.getActionMap().put("previous", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				navigate(-1);
			}
		});
		jPanelEventDisplay.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK), "next");
		jPanelEventDisplay.getActionMap().put("next", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				navigate(1);
			}
		});
	}

	private void selectFilterByFunctionKey(int key) {
		// The first filter bound to the key wins; a key bound to no filter does nothing.
		for (int ix = 0; ix < filterArray.length; ix++)
			if (filterArray[ix].functionKey == key) {
				applyFilter(filterArray[ix]);
				return;
			}
	}

	// ---------------------------------------------------------------------------------------------
	// The calendar display
	// ---------------------------------------------------------------------------------------------

	/** The drawing surface: the view's items as PimlicalViewCode lays them out. */
	private class EventDisplayPanel extends JPanel {
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Only the background is drawn while the database is changing or being read, or while
			// there is no filter.
			if (databaseStructureChanging || FilterItemsForView.currentFilter == null || ReadWriteCalendar.currentlyReadingCalendar) return;
			// drawCurrentView draws at the panel's width, given the viewport's visible height, and
			// returns the height the content needs.
			int needed = PimlicalViewCode.drawCurrentView(g, getWidth(), jScrollPaneEvents.getViewport().getExtentSize().height);
			// The preferred size is reset only when the needed height changes; revalidating on
			// every paint would keep triggering new layouts and paints.
			if (getPreferredSize().height != needed) {
				setPreferredSize(new Dimension(10, needed));
				revalidate();
			}
			// The labels are refreshed after each drawing, because their counts come from the
			// displaySlots just built.
			updateStatusLabels();
		}
	}

	private void refreshMainScreen() {
		if (databaseStructureChanging || FilterItemsForView.currentFilter == null) return;
		// A pending forced view is stored in the preferences and then cleared so it applies once;
		// a value above 6 is only cleared.
		if (forceSwitchToThisView > 0) {
			if (forceSwitchToThisView >= 1 && forceSwitchToThisView <= 6) Prefs.setObject(Prefs.i_viewType, forceSwitchToThisView);
			forceSwitchToThisView = 0;
			pvc.selectFontAssociatedWithView(Prefs.getInt(Prefs.i_viewType));
		}
		redrawCalendar = false;
		// setupCurrentView runs on every refresh; the re-filter runs only when some change has
		// cleared the cache.
		PimlicalViewCode.setupCurrentView();
		if (FilterItemsForView.cacheArray == null) PimlicalViewCode.refilter();
		// Raised so that setting the combo and the radio item does not call switchToView again.
		settingUpFilters = true;
		jComboBoxView.setSelectedIndex(viewIndex(Prefs.getInt(Prefs.i_viewType)));
		if (viewMenuItems != null) viewMenuItems[viewIndex(Prefs.getInt(Prefs.i_viewType))].setSelected(true);
		settingUpFilters = false;
		updateStatusLabels();
		jPanelEventDisplay.revalidate();
		jPanelEventDisplay.repaint();
	}

	private void updateStatusLabels() {
		Filter f = FilterItemsForView.currentFilter;
		if (f == null || f.startDateFilter == null) return;
		String dateText = f.startDateFilter.longDateString();
		// A multi-day range shows the long start date, " - " and the medium end date; a one-day
		// view shows only the start.
		if (f.endDateFilter != null && f.endDateFilter.compareDateWith(f.startDateFilter) > 0)
			dateText += " - " + f.endDateFilter.mediumDateString();
		jButtonDate.setText(dateText);
		int items = 0;
		// Counts the appointment slots just laid out: 1 gives "1 item", 0 gives "0 items".
		for (int s = 0; s < PimlicalViewCode.displaySlots.length; s++) if (PimlicalViewCode.displaySlots[s].apptSlot) items++;
		String text = items + (items == 1 ? " item" : " items") + "   Filter: " + f.filterName;
		if (PimlicalViewCode.someItemsWereHidden) text += "   (some items hidden)";
		// Text starting with "Now" is left standing, and nothing is written while the database
		// structure is changing.
		if (!databaseStructureChanging && !jLabelNumberOfAppointments.getText().startsWith("Now")) jLabelNumberOfAppointments.setText(text);
		jLabelHidden.setBackground(PimlicalViewCode.hiddenItemsAreDisplaying ? CONTACTS_LABEL_DOWN_COLOR : null);
		jLabelHidden.setVisible(PimlicalViewCode.someItemsWereHidden || PimlicalViewCode.hiddenItemsAreDisplaying);
		getFrame().setTitle("Pimlical - " + f.filterName);
	}

	private void handleMousePressOnDisplay(MouseEvent e) {
		// Focus is taken so the panel's key bindings apply after a click.
		jPanelEventDisplay.requestFocusInWindow();
		// Both the right button and the platform's popup trigger open the popup.
		boolean right = SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger();
		// A left press on an icon is handled by clickOnIcon and goes no further.
		if (!right && PimlicalViewCode.clickOnIcon(PimlicalViewCode.mainTrackingArray, e.getPoint(), false)) return;
		// findSlotAt returns -1 for a press outside every slot, which clears the selection.
		int s = PimlicalViewCode.findSlotAt(e.getPoint());
		makeSelectedItemsNoticeable = false;
		if (s < 0) {
			PimlicalViewCode.selectedIndices = null;
			jPanelEventDisplay.repaint();
			if (right) showPopup(e.getPoint());
			return;
		}
		DisplaySlots slot = PimlicalViewCode.displaySlots[s];
		// slotTime is minutes after midnight, negative for an untimed slot: 570 gives 9:30:00 and
		// marks the date timed.
		creationDateFromClick = (DateType) slot.slotDate.clone();
		if (slot.slotTime >= 0) {
			creationDateFromClick.hour = slot.slotTime / 60;
			creationDateFromClick.minute = slot.slotTime % 60;
			creationDateFromClick.second = 0;
			creationDateFromClick.timed = true;
		} else creationDateFromClick.setUntimed();
		if (slot.apptSlot) {
			int[] sel = PimlicalViewCode.selectedIndices;
			// Ctrl or Meta toggles one item, Shift selects from the first selected slot to this
			// one, and a plain press selects only this one. A right press on a slot that is
			// already selected keeps the whole selection, so the popup acts on all of it.
			if ((e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0 && !right) toggleSelection(s);
			else if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0 && !right && sel != null && sel.length > 0) selectRange(sel[0], s);
			else if (!(right && PimlicalViewCode.slotIsSelected(s))) PimlicalViewCode.selectedIndices = new int[] {s};
			// Drags start only from a single left press outside the tasks pane column.
			if (!right && e.getClickCount() == 1 && slot.dayColumn != PimlicalViewCode.TASKS_PANE_COLUMN) {
				dragSlot = s;
				dragFrom = e.getPoint();
			}
			jPanelEventDisplay.repaint();
			// A right press opens the popup; a left double click edits the first selected item.
			if (right) showPopup(e.getPoint());
			else if (e.getClickCount() == 2) dispatchPopupEventOnItem("Edit", false);
		} else {
			PimlicalViewCode.selectedIndices = null;
			jPanelEventDisplay.repaint();
			// On a slot without an item, a double click creates an appointment at the time just
			// stored in creationDateFromClick.
			if (right) showPopup(e.getPoint());
			else if (e.getClickCount() == 2) dispatchPopupEventOnItem("New Appointment", false);
		}
	}

	/** The end of a drag: the item moves to the day (and the hour in the day views) where it was dropped. */
	private void handleDrop(Point p) {
		// The drag state is copied and cleared first, so every release, even one that ends
		// nothing, resets the drag and the cursor.
		int from = dragSlot;
		boolean moved = dragging;
		dragSlot = -1;
		dragging = false;
		jPanelEventDisplay.setCursor(Cursor.getDefaultCursor());
		if (!moved || from < 0 || from >= PimlicalViewCode.displaySlots.length) return;
		int to = PimlicalViewCode.findSlotAt(p);
		// Dropping outside any slot, on the starting slot or on the tasks pane column does
		// nothing.
		if (to < 0 || to == from || PimlicalViewCode.displaySlots[to].dayColumn == PimlicalViewCode.TASKS_PANE_COLUMN) return;
		DisplaySlots target = PimlicalViewCode.displaySlots[to];
		// Layout type 1 passes the target slot's minutes so the time changes too; other layouts
		// pass -1 in place of a time.
		int minutes = PimlicalViewCode.layoutType == 1 ? target.slotTime : -1;
		// The view moves to the drop day only when moveSlotTo succeeds and the always-show-new-day
		// preference is set.
		if (PimlicalViewCode.moveSlotTo(from, target.slotDate, minutes) && Prefs.getBoolean(Prefs.b_alwaysShowNewDay)) {
			MoreCommands.checkForUpdatingFilterStartDate(target.slotDate);
			FilterItemsForView.cacheArray = null;
			repaintMainScreen();
		}
	}

	/** Selects the items from slot a to slot b. */
	private void selectRange(int a, int b) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// The bounds are ordered first, so an upward range works too: a = 7, b = 3 walks slots 3
		// to 7 inclusive and keeps only appointment slots.
		for (int i = Math.min(a, b); i <= Math.max(a, b); i++) if (PimlicalViewCode.displaySlots[i].apptSlot) list.add(i);
		PimlicalViewCode.selectedIndices = new int[list.size()];
		for (int i = 0; i < list.size(); i++) PimlicalViewCode.selectedIndices[i] = list.get(i);
	}

	private void toggleSelection(int s) {
		int[] sel = PimlicalViewCode.selectedIndices;
		if (sel == null) {
			PimlicalViewCode.selectedIndices = new int[] {s};
			return;
		}
		ArrayList<Integer> list = new ArrayList<Integer>();
		boolean found = false;
		// With selection {2, 5}, s = 5 gives {2} and s = 8 gives {2, 5, 8}; removing the last one
		// leaves null, not an empty array.
		for (int i = 0; i < sel.length; i++) {
			if (sel[i] == s) found = true;
			else list.add(sel[i]);
		}
		if (!found) list.add(s);
		if (list.size() == 0) PimlicalViewCode.selectedIndices = null;
		else {
			PimlicalViewCode.selectedIndices = new int[list.size()];
			for (int i = 0; i < list.size(); i++) PimlicalViewCode.selectedIndices[i] = list.get(i);
		}
	}

	/** The right-button menu: the commands of the preference (only the New... ones without a selection). */
	private void showPopup(Point click) {
		String commands = Prefs.getString(Prefs.s_popupListCommandsForEvent);
		if (commands == null || commands.trim().length() == 0) commands = DEFAULT_POPUP_COMMANDS;
		// ", " is replaced before ",", so "Edit, Delete" and "Edit,Delete" both become
		// "Edit|Delete".
		String[] all = Prefs.setupStringArray(commands.replace(", ", "|").replace(",", "|"));
		if (all == null) return;
		boolean selection = PimlicalViewCode.selectedIndices != null && PimlicalViewCode.selectedIndices.length > 0;
		ArrayList<String> list = new ArrayList<String>();
		for (String c : all) {
			String cmd = c.trim();
			if (cmd.length() == 0) continue;
			// Without a selection, only NO_SELECTION_COMMANDS and separators survive.
			if (!selection && !cmd.equalsIgnoreCase("Separator")) {
				boolean ok = false;
				for (String n : NO_SELECTION_COMMANDS) if (n.equalsIgnoreCase(cmd)) ok = true;
				if (!ok) continue;
			}
			// A separator at the start or right after another is dropped, so removed commands
			// leave no empty groups. Without a selection, "Edit|Separator|New Task" yields only
			// New Task.
			if (cmd.equalsIgnoreCase("Separator") && (list.size() == 0 || list.get(list.size() - 1).equalsIgnoreCase("Separator"))) continue;
			list.add(cmd);
		}
		while (list.size() > 0 && list.get(list.size() - 1).equalsIgnoreCase("Separator")) list.remove(list.size() - 1);
		// Trailing separators are gone by now, so the two selection-only commands follow exactly
		// one separator of their own.
		if (selection) {
			list.add("Separator");
			list.add(ADD_TO_PRIORITY_PANE);
			list.add(SAVE_AS_TEMPLATE);
		}
		// With nothing left to offer, no menu appears.
		if (list.size() == 0) return;
		// Hides an earlier popup that may still be open.
		if (jpm != null) jpm.setVisible(false);
		jpm = new JPopupMenu("Select Command");
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// fromPopup is true, so a command that needs a selection is ignored silently.
				dispatchPopupEventOnItem(event.getActionCommand(), true);
			}
		};
		setupPopupMenu(jpm, listener, jPanelEventDisplay, click, list.toArray(new String[list.size()]));
	}

	// ---------------------------------------------------------------------------------------------
	// Navigation, views and filters
	// ---------------------------------------------------------------------------------------------

	/** File | Print: the current view on the printer. Printing sets the text font to the print fonts; the screen's is put back. */
	private void handlePrint() {
		// The screen font is saved before printing and restored in finally, so even a failed print
		// leaves the screen font in place.
		java.awt.Font screenFont = Prefs.getFont(Prefs.f_textFont);
		try {
			PimlicalPrintView.handlePrintView();
		} finally {
			Prefs.setObject(Prefs.f_textFont, screenFont);
			pvc.selectFontAssociatedWithView(Prefs.getInt(Prefs.i_viewType));
			FilterItemsForView.cacheArray = null;
			repaintMainScreen();
		}
	}

	private void navigate(int direction) {
		// The selection becomes record numbers first, because the move rebuilds displaySlots and
		// old slot indices would point at other items.
		tryAndPreserveSelectedItem();
		PimlicalViewCode.navigateView(direction);
		repaintMainScreen();
	}

	/** Shows the view that starts at (or contains) the date. */
	public void goToDate(DateType date) {
		tryAndPreserveSelectedItem();
		PimlicalViewCode.setViewStartDate(date);
		repaintMainScreen();
	}

	private void handleGoToDate() {
		DateType d = (DateType) FilterItemsForView.currentFilter.startDateFilter.clone();
		Point p = jButtonDate.getLocationOnScreen();
		// The picker opens just below the date button; the date changes only when it returns true,
		// and the chosen date is read from DatePicker.selectedDate.
		if (AdvancedFindDialog.showDatePicker(d, new Point(p.x, p.y + jButtonDate.getHeight()))) {
			goToDate(GaldeVan.DatePicker.selectedDate);
		}
	}

	private void pinCurrentDate() {
		DateType d = (DateType) FilterItemsForView.currentFilter.startDateFilter.clone();
		int n = pinnedDates == null ? 0 : pinnedDates.length;
		// A date already pinned on the same day returns without a message.
		for (int i = 0; i < n; i++) if (!pinnedDates[i].onDifferentDayFrom(d)) return;
		DateType[] newArray = new DateType[n + 1];
		if (n > 0) System.arraycopy(pinnedDates, 0, newArray, 0, n);
		newArray[n] = d;
		pinnedDates = newArray;
		postDelayedTextOnMainScreen("Pinned: " + d.longDateString());
	}

	private void goToPinnedDate() {
		if (pinnedDates == null || pinnedDates.length == 0) {
			DMB.displayMsgBox("There are no pinned dates (View | Pin This Date).");
			return;
		}
		String[] names = new String[pinnedDates.length];
		for (int i = 0; i < names.length; i++) names[i] = pinnedDates[i].longDateString();
		// The options are the long date strings; a null result means the dialog was cancelled,
		// otherwise the chosen string is matched back to its date.
		Object choice = JOptionPane.showInputDialog(getFrame(), "Go to which pinned date?", "Pinned Dates",
				JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
		if (choice == null) return;
		for (int i = 0; i < names.length; i++) if (names[i].equals(choice)) goToDate(pinnedDates[i]);
	}

	private void switchToView(int view) {
		if (view < 1 || view > 6) return;
		// the new view shows the day last clicked, else today, when the old view shows it
		Filter f = FilterItemsForView.currentFilter;
		DateType date = f.startDateFilter;
		// Today is tried before the clicked date, so a clicked date inside the range wins. For a
		// range of days 1 to 7, a click on day 5 opens the new view on day 5; with no click in the
		// range it uses today when today is inside, else day 1.
		for (DateType d : new DateType[] {DateType.getDateRightNow(), creationDateFromClick})
			if (d != null && f.endDateFilter != null && d.compareDateWith(f.startDateFilter) >= 0 && d.compareDateWith(f.endDateFilter) <= 0) date = d;
		// Stored first, so the refresh that goToDate triggers draws the new view.
		Prefs.setObject(Prefs.i_viewType, view);
		pvc.selectFontAssociatedWithView(view);
		goToDate(date);
	}

	private void toggleHiddenItems() {
		FilterItemsForView.toggleDisplayOfHiddenItems();
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	private void handleFilterSelection() {
		if (settingUpFilters) return;
		int ix = jComboBoxFilters.getSelectedIndex();
		if (ix < 0 || filterArray == null || ix >= filterArray.length) return;
		// Choosing the filter that is already active does nothing, so the current dates are kept.
		if (FilterItemsForView.currentFilter != null && filterArray[ix].filterName.equalsIgnoreCase(FilterItemsForView.currentFilter.filterName)) return;
		applyFilter(filterArray[ix]);
	}

	private void applyFilter(Filter f) {
		// Applies a clone, so the saved filter stays as it is.
		AdvancedFindDialog.applyNewFilter((Filter) f.clone(), true);
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	/** Fills the filter list from filterArray (the protected ones are marked) and selects the active one. */
	public void setupFiltersList() {
		settingUpFilters = true;
		// removeAllItems and addItem fire the combo's listener, which settingUpFilters silences. A
		// protected filter Work bound to F2 is listed as "Work *  (F2)".
		jComboBoxFilters.removeAllItems();
		if (filterArray != null)
			for (int ix = 0; ix < filterArray.length; ix++) {
				String name = filterArray[ix].filterName;
				if (filterArray[ix].protectedFilter) name += " *";
				if (filterArray[ix].functionKey > 0) name += "  (F" + filterArray[ix].functionKey + ")";
				jComboBoxFilters.addItem(name);
			}
		settingUpFilters = false;
		// Called after the guard is lowered; selectSpecifiedFilter raises it again itself.
		selectActiveFilter();
	}

	public void selectActiveFilter() {
		if (FilterItemsForView.currentFilter != null) selectSpecifiedFilter(FilterItemsForView.currentFilter.filterName);
	}

	public void selectSpecifiedFilter(String name) {
		if (filterArray == null || name == null) return;
		settingUpFilters = true;
		// Stops at the shorter of the two lists; the first name that matches ignoring case is
		// selected, and no match leaves the selection as it was.
		for (int ix = 0; ix < filterArray.length && ix < jComboBoxFilters.getItemCount(); ix++)
			if (filterArray[ix].filterName.equalsIgnoreCase(name)) {
				jComboBoxFilters.setSelectedIndex(ix);
				break;
			}
		settingUpFilters = false;
	}

	public static void setupFilterArray() {
		// Entry point for other classes; does nothing before the window exists.
		if (pimView != null) pimView.setupFiltersList();
	}

	/** The selected slots become pending record numbers, re-selected after the next rebuild. */
	public static void tryAndPreserveSelectedItem() {
		int[] sel = PimlicalViewCode.selectedIndices;
		if (sel == null || sel.length == 0 || FilterItemsForView.instanceArray == null) return;
		ArrayList<Integer> recs = new ArrayList<Integer>();
		for (int i = 0; i < sel.length; i++) {
			// Indices outside displaySlots are skipped.
			if (sel[i] < 0 || sel[i] >= PimlicalViewCode.displaySlots.length) continue;
			DisplaySlots slot = PimlicalViewCode.displaySlots[sel[i]];
			if (!slot.apptSlot || slot.ixToInst < 0) continue;
			// The instanceIndex of the slot's instance is the record number kept as pending.
			recs.add(FilterItemsForView.instanceArray[slot.ixToInst].instanceIndex);
		}
		// The selection is cleared even when nothing could be mapped, since its indices are about
		// to go stale.
		PimlicalViewCode.selectedIndices = null;
		if (recs.size() == 0) return;
		PimlicalViewCode.pendingSelectedIndices = new int[recs.size()];
		for (int i = 0; i < recs.size(); i++) PimlicalViewCode.pendingSelectedIndices[i] = recs.get(i);
	}

	// ---------------------------------------------------------------------------------------------
	// Static services used by the dialogs
	// ---------------------------------------------------------------------------------------------

	/** Redraws the main window; re-filters when FilterItemsForView.cacheArray is null. */
	public static void repaintMainScreen() {
		if (pimView == null) return;
		// A call from another thread is re-posted to the event thread, so refreshMainScreen only
		// ever runs there.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					repaintMainScreen();
				}
			});
			return;
		}
		pimView.refreshMainScreen();
	}

	/** Dims (or un-dims) the main window while a modal dialog works on it. */
	public static void setFadeOnMainScreen(boolean fade) {
		if (pimView == null || pimView.fadePane == null) return;
		pimView.fadePane.setVisible(fade);
		pimView.fadePane.repaint();
	}

	public static void setAllCursors(Cursor cursor) {
		if (pimView == null) return;
		JFrame f = pimView.getFrame();
		// The cursor is set on each layer, because a child's own cursor would otherwise show over
		// the frame's.
		f.setCursor(cursor);
		if (pimView.jPanelEventDisplay != null) pimView.jPanelEventDisplay.setCursor(cursor);
		if (pimView.fadePane != null) pimView.fadePane.setCursor(cursor);
		if (pimView.jPanelMain != null) pimView.jPanelMain.setCursor(cursor);
	}

	/** Places the dialog beside the anchor (right if there is room, else left), kept on the screen. */
	public static void setDialogPosition(Rectangle anchor, JDialog dialog) {
		if (dialog == null) return;
		if (anchor == null) {
			dialog.setLocationRelativeTo(PimlicalApp.getApplication().getMainFrame());
			return;
		}
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension d = dialog.getSize();
		// A dialog that has not been sized yet uses its preferred size.
		if (d.width == 0 || d.height == 0) d = dialog.getPreferredSize();
		// Right of the anchor first. With a screen 1920 wide, an anchor at x 1500 of width 300 and
		// a dialog 400 wide: 1800 + 400 overflows, so x becomes 1500 - 400 = 1100, left of the
		// anchor.
		int x = anchor.x + anchor.width;
		if (x + d.width > screen.x + screen.width) x = anchor.x - d.width;
		// With no room on either side, the dialog is centred on the anchor but never placed left
		// of the screen.
		if (x < screen.x) x = Math.max(screen.x, anchor.x + (anchor.width - d.width) / 2);
		int y = anchor.y;
		// The dialog is kept inside the screen vertically: first its bottom, then its top.
		if (y + d.height > screen.y + screen.height) y = screen.y + screen.height - d.height;
		if (y < screen.y) y = screen.y;
		dialog.setLocation(x, y);
	}

	/**
	 * Opens the item editor on record recNo (instanceDate: the clicked instance; pane 0 main,
	 * 1 note). Returns true when it was left with OK.
	 */
	public static boolean launchEditDialog(int recNo, int mode, DateType instanceDate, int paneToShow, Rectangle bounds) {
		if (recNo < 0) return false;
		// The fade shows during the edit; afterwards the view is re-filtered, even after Cancel.
		setFadeOnMainScreen(true);
		boolean ok = EditDialog.launchEditDialog(recNo, mode, instanceDate, paneToShow, bounds);
		setFadeOnMainScreen(false);
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
		return ok;
	}

	/**
	 * Asks what to do with one instance of a repeating item: -1 cancel, 0 all occurrences,
	 * 1 this instance only, 2 this and the following ones.
	 */
	public static int launchRepeatExceptionDialog(CALrec calRec, String action) {
		// A null or empty action reads as "Delete" in the question.
		String what = (action == null || action.length() == 0) ? "Delete" : action;
		String[] options = {"All Occurrences", "This Occurrence", "This and Following", "Cancel"};
		int r = JOptionPane.showOptionDialog(PimlicalApp.getApplication().getMainFrame(),
				what + " which occurrences of the repeating item\n\"" + PimlicalViewCode.removeEOLs(calRec.description, true) + "\"?",
				"Repeating Item", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
		// showOptionDialog returns the chosen button's index, or -1 when the dialog is closed.
		// Cancel (index 3) and closing both map to -1, so the results 0 to 2 follow the option
		// order.
		if (r < 0 || r > 2) return -1;
		return r;
	}

	/** Fills the popup from the items ("Separator" gives a separator) and shows it at the click. */
	public static void setupPopupMenu(JPopupMenu popup, ActionListener listener, Component invoker, Point click, String[] items) {
		// removeAll lets a popup be reused; a null items array leaves it empty and unshown.
		popup.removeAll();
		if (items == null) return;
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) continue;
			String item = items[i].trim();
			if (item.equalsIgnoreCase("Separator")) {
				popup.addSeparator();
				continue;
			}
			JMenuItem mi = new JMenuItem(item);
			// The trimmed label is the action command the listener receives.
			mi.setActionCommand(item);
			mi.addActionListener(listener);
			popup.add(mi);
		}
		popup.show(invoker, click.x, click.y);
	}

	/** Makes a record a task (tasks database, floating). */
	public static void setupDefaultTaskAttributes(CALrec calRec) {
		calRec.databaseID = CALrec.PRIMARY_TASKS_DB;
		if (calRec.floating == null) calRec.floating = new FloatType();
		calRec.floating.fromTasksDatabase = true;
		// Only with the force-untimed preference are start and end made untimed.
		if (Prefs.getBoolean(Prefs.b_forceTasksToBeUntimed) && calRec.apptStartDateTime != null) {
			calRec.apptStartDateTime.setUntimed();
			if (calRec.apptEndDateTime != null) calRec.apptEndDateTime.setUntimed();
		}
	}

	/** Shows the due date of the current task (or of the selected item) in the Day view. */
	public static void handleGoToDueDateButton() {
		CALrec calRec = null;
		int recNum = -1;
		// An open Tasks window's current task takes priority over the main selection; its record
		// is found by unique ID.
		if (PimlicalViewCode.tasksDialog != null && TasksDialog.currentTaskRecord != null) {
			recNum = ReadWriteCalendar.getIndexFromUniqueID(TasksDialog.currentTaskRecord.uniqueID, null);
		} else {
			int[] recs = selectedRecordNumbers();
			if (recs.length > 0) recNum = recs[0];
		}
		if (recNum < 0 || pimView == null) return;
		calRec = ReadWriteCalendar.calGetRecord(recNum);
		// A floating item's due date when it has one, otherwise its start.
		DateType d = (calRec.floating != null && calRec.floating.dueDate != null) ? calRec.floating.dueDate : calRec.apptStartDateTime;
		// View 1 is the Day View; the record is re-selected after the rebuild through
		// pendingSelectedIndices.
		Prefs.setObject(Prefs.i_viewType, 1);
		PimlicalViewCode.pendingSelectedIndices = new int[] {recNum};
		PimlicalViewCode.selectedIndices = null;
		FilterItemsForView.currentFilter.startDateFilter = (DateType) d.clone();
		// Made untimed so that the view starts at the day itself.
		FilterItemsForView.currentFilter.startDateFilter.setUntimed();
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	/** File | Save: the calendar, the system preference file and the preferences. */
	public static void handleFileSave(boolean showMessage, boolean doBackups) {
		setAllCursors(new Cursor(Cursor.WAIT_CURSOR));
		try {
			Prefs.writeCachedPreferenceFile(true, FileSystemPaths.getPreferenceFilePath() + ReadWriteCalendar.getCurrentPreferenceFilename() + ".dat");
			// The calendar is marked modified before it is written.
			ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
			boolean updatedElsewhere = ReadWriteCalendar.writeCalendarDatabase(false, true, doBackups);
			// The cache file is written only when writeCalendarDatabase returns false.
			if (!updatedElsewhere) ReadWriteCalendar.writeCalendarCacheFile();
			ReadWriteCalendar.writeSystemPreferenceFile();
		} finally {
			// The wait cursor is removed in finally, even when a write throws.
			setAllCursors(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		// The message appears only when no write threw.
		if (showMessage) postDelayedTextOnMainScreen("Saved");
	}

	/** A status message that disappears after ten seconds. */
	public static void postDelayedTextOnMainScreen(final String text) {
		if (pimView == null) return;
		// Runs on the event thread whoever calls it. Stopping the old timer first gives a new
		// message its full 10 000 ms rather than letting an earlier timer clear it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				pimView.jLabelStatus.setText(text);
				if (pimView.statusTimer != null) pimView.statusTimer.stop();
				pimView.statusTimer = new Timer(10000, e -> pimView.jLabelStatus.setText(" "));
				// A one-shot timer.
				pimView.statusTimer.setRepeats(false);
				pimView.statusTimer.start();
			}
		});
	}

	public static void setDatabaseStructureChangingFlag() {
		// Pair this with clearDatabaseStructureChangingFlag; until then nothing is drawn and timer
		// ticks are skipped.
		databaseStructureChanging = true;
	}

	public static void clearDatabaseStructureChangingFlag() {
		databaseStructureChanging = false;
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	/**
	 * Points System.err at the runtime error file (userPath Runtime_Errors_..._4425.error) and
	 * System.out back at the console. The first call appends to the file; later calls (after an
	 * error was dealt with) start it afresh.
	 */
	public static void redirectSystemOutput() {
		// Captured only on the first call, so the console stream survives later changes to
		// System.out.
		if (originalOut == null) originalOut = System.out;
		// The first call, with no stream yet, appends; later calls truncate the file.
		boolean append = errPrintStream == null;
		try {
			// Without a user path nothing is redirected and the current stream stays.
			if (Prefs.userPath == null || Prefs.userPath.length() == 0) return;
			PrintStream old = errPrintStream;
			// Autoflush is on, so each println reaches the file at once.
			errPrintStream = new PrintStream(new FileOutputStream(FileSystemPaths.getErrorLogPathAndNameOnly() + ".error", append), true);
			System.setErr(errPrintStream);
			System.setOut(originalOut);
			// The old stream is closed only after System.err points at the new one.
			if (old != null) old.close();
		} catch (Exception e) {
			// On failure errPrintStream becomes null, so the next call appends again.
			errPrintStream = null;
		}
	}

	public static String getDesktopErrorFileContents() {
		// Flushed first, so text still buffered is included.
		if (errPrintStream != null) errPrintStream.flush();
		File f = new File(FileSystemPaths.getErrorLogPathAndNameOnly() + ".error");
		// A missing file reads as empty.
		if (!f.exists()) return "";
		String s = ReadWriteCalendar.readEntireFile(f.getPath(), 0);
		return s == null ? "" : s;
	}

	/** True when the runtime error file holds an exception. */
	public static boolean internalDesktopErrorOccurred() {
		// Any case-sensitive occurrence counts, such as a line that names IOException.
		return getDesktopErrorFileContents().contains("Exception");
	}

	// ---------------------------------------------------------------------------------------------
	// Priority and template panes
	// ---------------------------------------------------------------------------------------------

	public static void addRecordToPriorityList(CALrec calRec) {
		if (calRec == null) return;
		int n = priorityArray == null ? 0 : priorityArray.length;
		// Records whose unique ID is already listed are ignored; the caller refreshes the pane
		// through setupPriorityList.
		for (int i = 0; i < n; i++)
			if (CalendarRecord.UniqueIDsAreEqual(priorityArray[i].uniqueID, calRec.uniqueID)) return;
		TabSlotType t = new TabSlotType();
		t.uniqueID = (UniqueIDType) calRec.uniqueID.clone();
		// The instance date shown is the record's start, or null for an undated record.
		t.instanceDate = calRec.apptStartDateTime == null ? null : (DateType) calRec.apptStartDateTime.clone();
		// Line breaks are removed so the entry fits one list row.
		t.tabString = PimlicalViewCode.removeEOLs(calRec.description, true);
		TabSlotType[] a = new TabSlotType[n + 1];
		if (n > 0) System.arraycopy(priorityArray, 0, a, 0, n);
		a[n] = t;
		priorityArray = a;
	}

	public static void removeFromPriorityList(CALrec calRec) {
		if (calRec == null || priorityArray == null) return;
		ArrayList<TabSlotType> keep = new ArrayList<TabSlotType>();
		for (int i = 0; i < priorityArray.length; i++)
			if (!CalendarRecord.UniqueIDsAreEqual(priorityArray[i].uniqueID, calRec.uniqueID)) keep.add(priorityArray[i]);
		// When nothing matched, the pane is left as it is.
		if (keep.size() == priorityArray.length) return;
		// A list emptied by the removal becomes null.
		priorityArray = keep.size() == 0 ? null : keep.toArray(new TabSlotType[keep.size()]);
		setupPriorityList();
	}

	public static void setupPriorityList() {
		if (pimView == null || pimView.priorityModel == null) return;
		pimView.priorityModel.clear();
		if (priorityArray == null) return;
		for (int i = 0; i < priorityArray.length; i++) {
			// An entry reads as the short date, two spaces and the description; an item without a
			// date shows only the description.
			String d = priorityArray[i].instanceDate != null ? priorityArray[i].instanceDate.shortDateString() + "  " : "";
			pimView.priorityModel.addElement(d + priorityArray[i].tabString);
		}
	}

	public static void addRecordToTemplateList(CALrec calRec) {
		if (calRec == null) return;
		CALrec template = ReadWriteCalendar.copyCalendarRecord(calRec);
		if (template.actionTags == null) template.actionTags = "";
		// The tag is added only once: empty tags become the tag alone, and "x" becomes "x"
		// followed by a space and the tag.
		if (!template.actionTags.contains(CALrec.AT_MASTER_TEMPLATE))
			template.actionTags = (template.actionTags + " " + CALrec.AT_MASTER_TEMPLATE).trim();
		int n = masterTemplateArray == null ? 0 : masterTemplateArray.length;
		// The array grows by one and the new template goes last.
		CALrec[] a = new CALrec[n + 1];
		if (n > 0) System.arraycopy(masterTemplateArray, 0, a, 0, n);
		a[n] = template;
		masterTemplateArray = a;
	}

	public static void setupDisplayedTemplateArray() {
		if (pimView == null || pimView.templateModel == null) return;
		pimView.templateModel.clear();
		if (masterTemplateArray == null) return;
		for (int i = 0; i < masterTemplateArray.length; i++)
			if (masterTemplateArray[i] != null) pimView.templateModel.addElement(PimlicalViewCode.removeEOLs(masterTemplateArray[i].description, true));
	}

	public void setupTemplateList() {
		setupDisplayedTemplateArray();
	}

	private void handlePriorityClick(MouseEvent e) {
		// locationToIndex returns the nearest row, or -1 when the list is empty.
		int ix = jListPriority.locationToIndex(e.getPoint());
		if (ix < 0 || priorityArray == null || ix >= priorityArray.length) return;
		// A right click asks first and then removes the entry by its position.
		if (SwingUtilities.isRightMouseButton(e)) {
			if (DMB.displayQueryBoxYesNo(getFrame(), "Remove \"" + priorityArray[ix].tabString + "\" from the priority pane?")) {
				ArrayList<TabSlotType> keep = new ArrayList<TabSlotType>();
				for (int i = 0; i < priorityArray.length; i++) if (i != ix) keep.add(priorityArray[i]);
				priorityArray = keep.size() == 0 ? null : keep.toArray(new TabSlotType[keep.size()]);
				setupPriorityList();
			}
			return;
		}
		if (e.getClickCount() < 2) return;
		// Looked up by unique ID because record numbers change between reads; -1 means the record
		// is gone.
		int recNum = ReadWriteCalendar.getIndexFromUniqueID(priorityArray[ix].uniqueID, null);
		if (recNum < 0) {
			DMB.displayMsgBox("This item no longer exists.");
			return;
		}
		CALrec calRec = ReadWriteCalendar.calGetRecord(recNum);
		PimlicalViewCode.pendingSelectedIndices = new int[] {recNum};
		// The stored instance date, or else the record's start, decides which day is shown.
		goToDate(priorityArray[ix].instanceDate != null ? priorityArray[ix].instanceDate : calRec.apptStartDateTime);
	}

	/** A double click on a template creates an item from it (and opens the editor). */
	private void handleTemplateClick(MouseEvent e) {
		int ix = jListTemplates.locationToIndex(e.getPoint());
		if (ix < 0 || masterTemplateArray == null || ix >= masterTemplateArray.length) return;
		if (SwingUtilities.isRightMouseButton(e)) {
			if (DMB.displayQueryBoxYesNo(getFrame(), "Remove the template \"" + masterTemplateArray[ix].description + "\"?")) {
				ArrayList<CALrec> keep = new ArrayList<CALrec>();
				for (int i = 0; i < masterTemplateArray.length; i++) if (i != ix) keep.add(masterTemplateArray[i]);
				masterTemplateArray = keep.size() == 0 ? null : keep.toArray(new CALrec[keep.size()]);
				setupDisplayedTemplateArray();
			}
			return;
		}
		if (e.getClickCount() < 2) return;
		// The new item is a copy without the template tag that records its template's unique ID.
		CALrec calRec = ReadWriteCalendar.copyCalendarRecord(masterTemplateArray[ix]);
		MoreCommands.stripMasterTemplateActionTag(calRec);
		calRec.templateUID = (UniqueIDType) masterTemplateArray[ix].uniqueID.clone();
		// The day comes from the last press on the display, or else from the start of the view.
		DateType day = creationDateFromClick != null ? creationDateFromClick : FilterItemsForView.currentFilter.startDateFilter;
		// Only a template with a start date is moved to that day.
		if (calRec.apptStartDateTime != null) CalendarRecord.setNewDate(calRec, day, true);
		// A floating template becomes a floating event, dated only when its start is dated; any
		// other template becomes an appointment.
		if (calRec.floating != null) moreCmds.doNewFloatingEvent(calRec, true, calRec.apptStartDateTime != null && calRec.apptStartDateTime.dated, null, true);
		else moreCmds.doNewAppointment(calRec, true, true);
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	// ---------------------------------------------------------------------------------------------
	// Calendar file
	// ---------------------------------------------------------------------------------------------

	/**
	 * (Re)loads the local calendar (from the cache when useCache and it is current), the Palm tasks
	 * file when that mode is on, and the calendars overlaid through Import Calendars.
	 */
	public void setupCalendarFile(String mainPath, String userPath, boolean useCache, boolean showErrors, boolean merging) {
		setAllCursors(new Cursor(Cursor.WAIT_CURSOR));
		try {
			ReadWriteCalendar.ensureLocalCalendarFolderCreated();
			boolean ok = ReadWriteCalendar.readLocalCalendar(useCache, !merging, merging);
			if (ok && Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS) && Prefs.getBoolean(Prefs.b_readTasksDatabase))
				ReadWriteCalendar.readTasksFile();
			// Overlays are read after the local calendar, so they can replace by unique ID the
			// copies already stored in it.
			readOverlayCalendars();
		} finally {
			// The wait cursor is removed in finally, even when a read throws.
			setAllCursors(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		// Slot selections are dropped, since the records may now have other numbers.
		PimlicalViewCode.selectedIndices = null;
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	public void reReadCalendarFile() {
		// Passes useCache false, so the calendar file itself is read rather than the cache.
		setupCalendarFile(Prefs.mainPath, Prefs.userPath, false, true, false);
	}

	/**
	 * The active overlay calendars of ImportCalendarDialog: the program's calendar files (.dat) and .ics
	 * files (read by IcalIO), each read into its own database ID and category; an address is
	 * downloaded first.
	 */
	private void readOverlayCalendars() {
		ImportedCalendarType[] cals = ImportCalendarDialog.importedCalendars;
		if (cals == null) return;
		for (int i = 0; i < cals.length; i++) {
			// Inactive entries and entries without a path are skipped.
			if (cals[i] == null || !cals[i].active || cals[i].importPath == null) continue;
			String path = cals[i].importPath.trim();
			File f = new File(path);
			try {
				// an address is downloaded first, then read like the local file of its type
				if (path.toLowerCase().matches("https?://.*")) {
					f = new File(Prefs.userPath + "temp.tmp");
					// A failed download skips this calendar only.
					if (!IcalIO.downloadIcalFile(path, f.getPath())) continue;
				}
				// The type comes from the extension of the path as given, not of the temp file:
				// .dat goes to readOverlayDatFile, .ics to IcalIO, and anything else is ignored.
				if (path.toLowerCase().endsWith(".dat") && f.isFile()) readOverlayDatFile(cals[i], f);
				else if (path.toLowerCase().endsWith(".ics") && f.isFile()) IcalIO.readIcalFile(f, cals[i].importDatabaseID, cals[i].importCategory);
			} catch (Exception e) {
				// A failure is logged for this calendar and the loop goes on with the next one.
				ReadWriteCalendar.writeErrorFile("readOverlayCalendars()", "Unable to read the calendar " + path, e);
			}
		}
	}

	private void readOverlayDatFile(ImportedCalendarType cal, File f) throws Exception {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
		try {
			// A leading int equal to INITIAL_FILE_FLAG marks a four-byte header followed by the
			// real record count; without it, that int is the count itself.
			int count = ReadWriteCalendar.read4ByteInt(in);
			boolean descriptors = false;
			if (count == ReadWriteCalendar.INITIAL_FILE_FLAG) {
				in.read();
				int v0 = in.read(), v1 = in.read();
				in.read();
				// The first and last header bytes are skipped. Records carry descriptors when v0 >
				// 3, or v0 == 3 with v1 >= 4: bytes 3 and 4 give true, 3 and 3 give false.
				descriptors = v0 > 3 || (v0 == 3 && v1 >= 4);
				count = ReadWriteCalendar.read4ByteInt(in);
			}
			// Parsed once for all records; an empty result keeps each record's own categories.
			int[] categories = Prefs.getCategoryArray(cal.importCategory == null ? "" : cal.importCategory);
			for (int r = 0; r < count; r++) {
				CALrec calRec = ReadWriteCalendar.readCalendarRecordFromCache(in, descriptors);
				// A null record ends the read before count is reached.
				if (calRec == null) break;
				if (calRec.deleted) continue;
				calRec.databaseID = cal.importDatabaseID;
				if (categories != null && categories.length > 0) calRec.categories = categories;
				// the local calendar file keeps what was overlaid last time: replace that copy
				int existing = ReadWriteCalendar.getIndexFromUniqueID(calRec.uniqueID, null);
				if (existing >= 0) ReadWriteCalendar.calPutRecord(existing, calRec);
				else ReadWriteCalendar.insertRecordIntoCache(calRec);
			}
		} finally {
			// The stream is closed in finally, also after a read error.
			in.close();
		}
	}

	private void handleImportCalendars() {
		ImportCalendarDialog.launchImportCalendarDialog();
		if (ImportCalendarDialog.exitWithOKButton) {
			// The calendar is written before the re-read, which skips the cache, so this session's
			// edits are in the file being read.
			ReadWriteCalendar.writeCalendarDatabase(false, false, false);
			reReadCalendarFile();
		}
	}

	private void handleImportFilter() {
		JFileChooser fc = new JFileChooser(Prefs.userPath);
		fc.setDialogTitle("Import Filter File");
		if (fc.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION) {
			ReadWriteCalendar.importFilterFile(fc.getSelectedFile(), true);
			// The combo is rebuilt so the imported filter is listed.
			setupFiltersList();
		}
	}

	/** Progress text on the main screen (e.g. during a sync or a download). */
	public void drawDBNameOnMainScreen(final String text) {
		Runnable r = new Runnable() {
			public void run() {
				jLabelNumberOfAppointments.setText(text == null ? "" : text);
				// paintImmediately draws right away, so the text shows even while the event thread
				// is busy with a long job.
				jLabelNumberOfAppointments.paintImmediately(jLabelNumberOfAppointments.getVisibleRect());
			}
		};
		// Runs inline on the event thread; other threads queue it.
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeLater(r);
	}

	// ---------------------------------------------------------------------------------------------
	// Commands
	// ---------------------------------------------------------------------------------------------

	/** The record numbers of the selected items. */
	private static int[] selectedRecordNumbers() {
		int[] sel = PimlicalViewCode.selectedIndices;
		// Never null: an empty array when nothing is selected, so callers test the length.
		if (sel == null || FilterItemsForView.instanceArray == null) return new int[0];
		ArrayList<Integer> recs = new ArrayList<Integer>();
		for (int i = 0; i < sel.length; i++) {
			if (sel[i] < 0 || sel[i] >= PimlicalViewCode.displaySlots.length) continue;
			DisplaySlots slot = PimlicalViewCode.displaySlots[sel[i]];
			// Non-appointment and out-of-range slots are skipped; the order follows the selection.
			if (slot.apptSlot && slot.ixToInst >= 0) recs.add(FilterItemsForView.instanceArray[slot.ixToInst].instanceIndex);
		}
		int[] r = new int[recs.size()];
		for (int i = 0; i < r.length; i++) r[i] = recs.get(i);
		return r;
	}

	private static DateType firstSelectedInstanceDate() {
		int[] sel = PimlicalViewCode.selectedIndices;
		// Returns a clone of the first selected instance's start date-time, or null when nothing
		// is selected or the first slot is not an appointment.
		if (sel == null || sel.length == 0) return null;
		DisplaySlots slot = PimlicalViewCode.displaySlots[sel[0]];
		if (!slot.apptSlot) return null;
		InstanceDisplay inst = FilterItemsForView.instanceArray[slot.ixToInst];
		return (DateType) inst.instanceStartDateTime.clone();
	}

	private static Rectangle frameBounds() {
		if (pimView == null) return null;
		return pimView.getFrame().getBounds();
	}

	public void handleEditDialog(int recNo, DateType instanceDate, int paneToShow) {
		// Opens the editor in mode 0, anchored on the main frame.
		launchEditDialog(recNo, 0, instanceDate, paneToShow, frameBounds());
	}

	/** The dispatcher of the main window's popup (and menu) commands. */
	public static void dispatchPopupEventOnItem(String command, boolean fromPopup) {
		if (command == null) return;
		String cmd = command.trim();
		// The record numbers are read once up front; calRec is the first selected record and
		// drives the single-record commands.
		int[] recs = selectedRecordNumbers();
		boolean selection = recs.length > 0;
		CALrec calRec = selection ? ReadWriteCalendar.calGetRecord(recs[0]) : null;
		// Cleared on every command.
		MoreCommands.uniqueIDSelectedArray = null;
		// While an AutoSync is active, only the Select... and Toggle All... commands run.
		if (MoreCommands.autoSyncActive && !cmd.startsWith("Select") && !cmd.startsWith("Toggle All")) {
			DMB.displayMsgBox("A synchronization is in progress; please try again in a moment.");
			return;
		}
		String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
		// Advance to <weekday> passes 0 for Sunday up to 6 for Saturday. Without a selection it
		// does nothing, shows no message and skips the final repaint.
		for (int d = 0; d < days.length; d++)
			if (cmd.equalsIgnoreCase("Advance to " + days[d])) {
				if (selection) MoreCommands.doAdvanceToDay(d);
				return;
			}

		if (cmd.equalsIgnoreCase("New Appointment")) {
			moreCmds.doNewAppointment(null, true, true);
		} else if (cmd.equalsIgnoreCase("New Floating Event")) {
			moreCmds.doNewFloatingEvent(null, true, true, null, true);
		} else if (cmd.equalsIgnoreCase("New Undated Float")) {
			moreCmds.doNewFloatingEvent(null, true, false, null, true);
		} else if (cmd.equalsIgnoreCase("New Task") || cmd.equalsIgnoreCase("New Undated Task")) {
			CALrec task = new CALrec();
			task.categories = Prefs.getCategoryArray(Prefs.getString(Prefs.s_defaultTaskCategory));
			setupDefaultTaskAttributes(task);
			moreCmds.doNewFloatingEvent(task, true, cmd.equalsIgnoreCase("New Task"), null, true);
		} else if (cmd.equalsIgnoreCase("Select All")) {
			ArrayList<Integer> all = new ArrayList<Integer>();
			for (int s = 0; s < PimlicalViewCode.displaySlots.length; s++) if (PimlicalViewCode.displaySlots[s].apptSlot) all.add(s);
			// Selects every appointment slot, or null when there is none. It returns before the
			// cache is cleared, since only the selection changed.
			PimlicalViewCode.selectedIndices = all.size() == 0 ? null : new int[all.size()];
			for (int i = 0; i < all.size(); i++) PimlicalViewCode.selectedIndices[i] = all.get(i);
			repaintMainScreen();
			return;
		} else if (cmd.equalsIgnoreCase("Toggle All Time Slots")) {
			PimlicalViewCode.showAllTimeSlots = !PimlicalViewCode.showAllTimeSlots;
			// The slots are rebuilt by the toggle, so the selection is kept as record numbers.
			tryAndPreserveSelectedItem();
			repaintMainScreen();
			return;
		} else if (cmd.equalsIgnoreCase("Display Results")) {
			// the found-items array is filled from the view's filter as a find fills it
			Filter viewFilter = (Filter) FilterItemsForView.currentFilter.clone();
			AdvancedFindDialog.selectAllRecordsInAdvancedFind = false;
			AdvancedFindDialog.doFindFunction(viewFilter, false);
			AdvancedFindDialog.displayFoundRecords(viewFilter);
		} else if (!selection) {
			if (!fromPopup) DMB.displayMsgBox("Please select an item first.");
			return;
		} else if (cmd.equalsIgnoreCase("Advance 1 Day")) {
			MoreCommands.doAdvanceDate(1, null);
		} else if (cmd.equalsIgnoreCase("Advance 1 week")) {
			// One week is passed as 7 days.
			MoreCommands.doAdvanceDate(7, null);
		} else if (cmd.equalsIgnoreCase("Advance to Next Month")) {
			MoreCommands.doAdvanceToNextMonth();
		} else if (cmd.equalsIgnoreCase("Cancel")) {
			moreCmds.doCancelCommand();
		} else if (cmd.equalsIgnoreCase("Complete")) {
			moreCmds.doToggleCompletionCommand();
		} else if (cmd.equalsIgnoreCase("Defer")) {
			moreCmds.doDeferCommand();
		} else if (cmd.equalsIgnoreCase("Toggle Absent")) {
			moreCmds.doToggleAbsentCommand();
		} else if (cmd.equalsIgnoreCase("copy")) {
			moreCmds.doCopyCommand();
		} else if (cmd.equalsIgnoreCase("Copy Description")) {
			MiscUtilities.copyToClipboard(calRec.description, null);
		} else if (cmd.equalsIgnoreCase("Copy Location")) {
			MiscUtilities.copyToClipboard(calRec.location, null);
		} else if (cmd.equalsIgnoreCase("Copy Note")) {
			MiscUtilities.copyToClipboard(calRec.note, null);
		} else if (cmd.equalsIgnoreCase("Delete")) {
			CalendarRecord.deleteRecordsInSelectionList();
			PimlicalViewCode.selectedIndices = null;
		} else if (cmd.equalsIgnoreCase("Display Details")) {
			pimView.showDetails(recs[0], calRec);
		} else if (cmd.equalsIgnoreCase("Display Link")) {
			moreCmds.doDisplayLink();
		} else if (cmd.equalsIgnoreCase("Edit")) {
			// An item that stays masked is not opened.
			if (!MoreCommands.maskedItemRemainingMasked(recs[0])) launchEditDialog(recs[0], 0, firstSelectedInstanceDate(), 0, frameBounds());
		} else if (cmd.equalsIgnoreCase("Edit Note")) {
			MoreCommands.doEditNoteCommand(frameBounds());
		} else if (cmd.equalsIgnoreCase("Find All Items in Group")) {
			MoreCommands.handleFindAllItemsInGroup();
		} else if (cmd.equalsIgnoreCase("Group Items")) {
			pimView.groupSelectedItems(recs, calRec.groupKey);
		} else if (cmd.equalsIgnoreCase("Ungroup Items")) {
			// Ungroup writes an empty group key to every selected record.
			setGroupKey(recs, "");
		} else if (cmd.equalsIgnoreCase("Hyperlink")) {
			moreCmds.handleHyperlink(frameBounds());
		} else if (cmd.equalsIgnoreCase("Log to Journal")) {
			moreCmds.doLogToJournal();
		} else if (cmd.equalsIgnoreCase("Go To Due Date")) {
			handleGoToDueDateButton();
		} else if (cmd.equalsIgnoreCase("Select Category")) {
			MoreCommands.handleCategorySelection(recs[0], frameBounds());
		} else if (cmd.equalsIgnoreCase("Set Meeting Role")) {
			MoreCommands.setMeetingRole();
		} else if (cmd.equalsIgnoreCase("Set Meeting Status")) {
			MoreCommands.setMeetingStatus();
		} else if (cmd.equalsIgnoreCase("Make Exception")) {
			MoreCommands.handleMakeException();
		} else if (cmd.equalsIgnoreCase("Record Index")) {
			moreCmds.showRecordIndex();
		} else if (cmd.equalsIgnoreCase("Display All Instances")) {
			showAllInstances(calRec);
		} else if (cmd.equalsIgnoreCase("Toggle Alarm")) {
			MoreCommands.handleToggleAlarm();
		} else if (cmd.equalsIgnoreCase("Event Attributes")) {
			MoreCommands.dumpEventAttributes(true);
		} else if (cmd.equalsIgnoreCase(ADD_TO_PRIORITY_PANE)) {
			// Every selected record goes to the Priority pane, while Save as Template uses only
			// the first one.
			for (int i = 0; i < recs.length; i++) addRecordToPriorityList(ReadWriteCalendar.calGetRecord(recs[i]));
			setupPriorityList();
		} else if (cmd.equalsIgnoreCase(SAVE_AS_TEMPLATE)) {
			addRecordToTemplateList(calRec);
			setupDisplayedTemplateArray();
		}
		// Every command that reaches this point re-filters and redraws, whether or not it changed
		// anything.
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	private void showDetails(int recNum, CALrec calRec) {
		JFrame frame = getFrame();
		DetailsDialog dd = new DetailsDialog(frame, true, calRec);
		dd.setLocationRelativeTo(frame);
		PimlicalApp.getApplication().show(dd);
		// exitFromDetailsDialog is read after show, so the way the dialog was closed decides the
		// follow-up.
		DateType instanceDate = firstSelectedInstanceDate();
		if (DetailsDialog.exitFromDetailsDialog == DetailsDialog.DETAILS_EXIT_EDIT) {
			handleEditDialog(recNum, instanceDate, 0);
		} else if (DetailsDialog.exitFromDetailsDialog == DetailsDialog.DETAILS_EXIT_INSTANCE && instanceDate != null) {
			// Editing one instance of a repeating item first creates that instance with
			// createRepeatInstance and edits the returned record; a non-repeating item is edited
			// itself.
			int newIndex = calRec.repeat != null ? MoreCommands.createRepeatInstance(calRec, instanceDate, true) : recNum;
			handleEditDialog(newIndex, instanceDate, 0);
		} else if (DetailsDialog.exitFromDetailsDialog == DetailsDialog.DETAILS_EXIT_FOLLOWING) {
			handleEditDialog(recNum, instanceDate, 0);
		}
	}

	private static void showAllInstances(CALrec calRec) {
		StringBuilder sb = new StringBuilder();
		sb.append(calRec.description).append(Prefs.EOL).append(Prefs.EOL);
		if (calRec.repeat == null) {
			// A non-repeating item shows its single date and time.
			sb.append(calRec.apptStartDateTime.fullDateAndTimeString());
		} else {
			DateType d = (DateType) calRec.apptStartDateTime.clone();
			// At most 100 dates are listed. d moves one day past each date found, so the next
			// search starts after it; the loop stops when no next repeat exists or the date cannot
			// move.
			for (int n = 0; n < 100; n++) {
				if (!CalendarRecord.calRecNextRepeat(calRec, d)) break;
				sb.append(d.longDateString()).append(Prefs.EOL);
				if (!d.adjustDateByDays(1)) break;
			}
		}
		PimlicalViewCode.displayTextString("All Instances", sb.toString(), false, false);
	}

	private void groupSelectedItems(int[] recs, String currentGroup) {
		GroupDialog gd = new GroupDialog(getFrame(), true, false, currentGroup == null ? "" : currentGroup);
		gd.setLocationRelativeTo(getFrame());
		PimlicalApp.getApplication().show(gd);
		// The key is written only after OK with a group chosen.
		if (GroupDialog.exitWithOKButton && GroupDialog.selectedGroup != null) setGroupKey(recs, GroupDialog.selectedGroup);
	}

	private static void setGroupKey(int[] recs, String key) {
		// Unique IDs are gathered first because calPutRecord returns a record number that may
		// differ from r, so each record is looked up afresh by its ID.
		ArrayList<UniqueIDType> ids = new ArrayList<UniqueIDType>();
		for (int i = 0; i < recs.length; i++) ids.add((UniqueIDType) ReadWriteCalendar.calGetRecord(recs[i]).uniqueID.clone());
		ArrayList<Integer> newIndices = new ArrayList<Integer>();
		for (UniqueIDType id : ids) {
			int r = ReadWriteCalendar.getIndexFromUniqueID(id, null);
			if (r < 0) continue;
			CALrec c = ReadWriteCalendar.calGetRecord(r);
			// The old and new group keys go to the audit trail before the change.
			CalendarRecord.updateAuditTrail(c, "GroupKey", c.groupKey, key);
			c.groupKey = key;
			newIndices.add(ReadWriteCalendar.calPutRecord(r, c, true));
		}
		// The updated records are re-selected after the next rebuild.
		PimlicalViewCode.pendingSelectedIndices = new int[newIndices.size()];
		for (int i = 0; i < newIndices.size(); i++) PimlicalViewCode.pendingSelectedIndices[i] = newIndices.get(i);
		PimlicalViewCode.selectedIndices = null;
	}

	// ---------------------------------------------------------------------------------------------
	// Dialog launchers
	// ---------------------------------------------------------------------------------------------

	private void handleTasksLabel() {
		// A second click closes the open Tasks window instead of opening another.
		if (PimlicalViewCode.tasksDialog != null) {
			((TasksDialog) PimlicalViewCode.tasksDialog).exitTasksDialog();
			return;
		}
		openTasksDialog();
	}

	private void openTasksDialog() {
		// Guards the start-up call, which runs without a click.
		if (PimlicalViewCode.tasksDialog != null) return;
		TasksDialog td = new TasksDialog(getFrame(), false);
		// Stored before show, so the guard above already sees this window.
		PimlicalViewCode.tasksDialog = td;
		td.setLocationRelativeTo(getFrame());
		// handleTasksLabelReset clears the highlight again.
		jLabelTasks.setBackground(CONTACTS_LABEL_DOWN_COLOR);
		PimlicalApp.getApplication().show(td);
	}

	private void handleMemosLabel() {
		if (PimlicalViewCode.memosDialog != null) {
			// An open Memos window is brought to the front instead of being opened twice.
			PimlicalViewCode.memosDialog.toFront();
			return;
		}
		MemosDialog md = new MemosDialog(getFrame(), false);
		PimlicalViewCode.memosDialog = md;
		md.setLocationRelativeTo(getFrame());
		jLabelMemos.setBackground(CONTACTS_LABEL_DOWN_COLOR);
		PimlicalApp.getApplication().show(md);
	}

	private void handleContactsLabel() {
		// The highlight and the close listener are added only when this click opened the window,
		// so a click on an open window adds no second listener.
		boolean opening = PimlicalViewCode.contactsDialog == null;
		ContactsDialog.launchContactsDialog(getFrame());
		if (opening && PimlicalViewCode.contactsDialog != null) {
			jLabelContacts.setBackground(CONTACTS_LABEL_DOWN_COLOR);
			PimlicalViewCode.contactsDialog.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosed(java.awt.event.WindowEvent e) {
					jLabelContacts.setBackground(null);
				}
			});
		}
	}

	public void handleTasksLabelReset() {
		if (jLabelTasks != null) jLabelTasks.setBackground(null);
	}

	public void handleMemosLabelReset() {
		if (jLabelMemos != null) jLabelMemos.setBackground(null);
	}

	private void launchQuickEntry() {
		if (quickEntryDialog != null) {
			quickEntryDialog.toFront();
			return;
		}
		// A clone of the clicked date, or else of the view's start, so the dialog cannot change
		// either.
		DateType d = creationDateFromClick != null ? (DateType) creationDateFromClick.clone() : (DateType) FilterItemsForView.currentFilter.startDateFilter.clone();
		QuickEntryDialog q = new QuickEntryDialog(getFrame(), false, d);
		quickEntryDialog = q;
		q.setLocationRelativeTo(getFrame());
		PimlicalApp.getApplication().show(q);
	}

	private void launchSimpleFind() {
		// The fade shows while the modal find runs and is removed afterwards.
		setFadeOnMainScreen(true);
		SimpleFindDialog sf = new SimpleFindDialog(getFrame(), true);
		sf.setLocationRelativeTo(getFrame());
		PimlicalApp.getApplication().show(sf);
		setFadeOnMainScreen(false);
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	/** editing: f is a saved filter, which the dialog's Save stores back into filterArray. */
	private void launchAdvancedFind(Filter f, boolean editing) {
		setFadeOnMainScreen(true);
		// The dialog works on a clone; afterwards the combo is rebuilt from filterArray and the
		// view is re-filtered.
		AdvancedFindDialog af = new AdvancedFindDialog(getFrame(), true, (Filter) f.clone(), editing);
		af.setLocationRelativeTo(getFrame());
		PimlicalApp.getApplication().show(af);
		setFadeOnMainScreen(false);
		setupFiltersList();
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	private void launchGroupDialog(boolean showFind) {
		GroupDialog gd = new GroupDialog(getFrame(), true, showFind, "");
		gd.setLocationRelativeTo(getFrame());
		PimlicalApp.getApplication().show(gd);
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	private void launchPreferences() {
		setFadeOnMainScreen(true);
		PreferencesDialog pd = new PreferencesDialog(getFrame(), true, FilterItemsForView.currentFilter);
		pd.setLocationRelativeTo(getFrame());
		PimlicalApp.getApplication().show(pd);
		setFadeOnMainScreen(false);
		// The font is selected again after the dialog, since the preferences may now name other
		// fonts.
		pvc.selectFontAssociatedWithView(Prefs.getInt(Prefs.i_viewType));
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	/** Special > Program Password...: the password (typed twice; empty clears it), its hint and whether it is asked at start. */
	private void setProgramPassword() {
		// The current password must be entered first.
		if (!MoreCommands.passwordEnteredOK()) return;
		String password = DMB.displayInputBox(getFrame(), "Program Password", "New password (empty for none):");
		// A cancelled first box skips the second and ends here through again == null.
		String again = password == null ? null : DMB.displayInputBox(getFrame(), "Program Password", "Type the new password again:");
		if (again == null) return;
		if (!again.equals(password)) {
			DMB.displayMsgBox(getFrame(), "The two passwords differ; the password is unchanged.", "Program Password", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// No hint is asked for an empty password, which clears it.
		String hint = password.length() == 0 ? "" : DMB.displayInputBox(getFrame(), "Program Password", "Hint for the password (may be empty):");
		if (hint == null) return;
		// Only a non-empty password can be asked for at start.
		boolean atStartup = password.length() > 0 && DMB.displayQueryBoxYesNo(getFrame(), "Ask for the password when the program starts?");
		if (!FileSystemPaths.writePasswordLines(password, hint, atStartup))
			DMB.displayMsgBox(getFrame(), "Unable to save the password: see the error log.", "Program Password", JOptionPane.ERROR_MESSAGE);
	}

	private void launchCategories() {
		BraviVan.Category.displayCategoryDialog(frameBounds(), null, null, "Categories");
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	private void launchIconDialog(boolean userIcons) {
		if (!userIcons) IconDialog.iconArray = null;	// the dialog reads SystemIcons.dat in place of the user's icons
		IconDialog id = new IconDialog(getFrame(), true, -1, userIcons);
		id.setLocationRelativeTo(getFrame());
		PimlicalApp.getApplication().show(id);
		if (!userIcons) IconDialog.readUserIcons();		// the user's icons back in place
		// Only a repaint: icons change how items look, not which items show.
		repaintMainScreen();
	}

	private void launchTimeZones() {
		// the dialog's lists come from the time zone table, loaded only with time zone support on at start
		if (DateType.timeZoneTable == null) {
			DMB.displayMsgBox("Timezones are not enabled. Enable timezones first and restart the program before changing any settings");
			return;
		}
		TimeZoneDialog tz = new TimeZoneDialog(getFrame(), true);
		tz.setLocationRelativeTo(getFrame());
		PimlicalApp.getApplication().show(tz);
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	private void launchBackupRestore() {
		BackupRestoreDialog br = new BackupRestoreDialog(getFrame(), true);
		br.setLocationRelativeTo(getFrame());
		PimlicalApp.getApplication().show(br);
		// Re-filtered because a restore may have replaced the calendar.
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	private void launchSyncDialog() {
		SyncDialog.launchSyncDialog();
		FilterItemsForView.cacheArray = null;
		repaintMainScreen();
	}

	@Action
	public void showAboutBox() {
		JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
		PimlicalAboutBox aboutBox = new PimlicalAboutBox(mainFrame, true);
		aboutBox.setLocationRelativeTo(mainFrame);
		PimlicalApp.getApplication().show(aboutBox);
	}

	// ---------------------------------------------------------------------------------------------
	// The fade over the main screen
	// ---------------------------------------------------------------------------------------------

	private static class FadePane extends JComponent {
		FadePane() {
			setOpaque(false);
			// The empty listener makes the glass pane take mouse events, so clicks do not reach
			// the window underneath while the fade is visible.
			addMouseListener(new MouseAdapter() {});
		}

		@Override
		protected void paintComponent(Graphics g) {
			// Draws on a copy of the Graphics, so the composite does not carry over to other
			// painting; the copy is disposed afterwards.
			Graphics2D g2 = (Graphics2D) g.create();
			// Gray at 35% opacity over the whole window.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
			g2.setColor(Color.GRAY);
			g2.fillRect(0, 0, getWidth(), getHeight());
			g2.dispose();
		}
	}
}
