/*
 * Keeps every program preference in one static table indexed by int keys, where a key's numeric
 * range fixes its value class, and builds the built-in defaults once when the class loads. Reads
 * go through getValue, which answers from preferenceArray or, before any load, from the defaults;
 * getBoolean, getInt and getFont turn a value of the wrong class into false, 0 or the text font.
 * readPreferenceFile fills a fresh default table from the .dat cache or the .txt file through
 * convertFromText, and only then replaces the shared table, loadedPreferenceSet and the font-size
 * table together. setObject changes memory only; writeCachedPreferenceFile writes the cache, and
 * insertPreferenceIntoFile writes a single line of the text file. The remaining public methods are
 * parsing and string helpers, several of which the file code also uses.
 */
package BraviVan;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * The preference store. Each preference is a slot of preferenceArray addressed by one of the int
 * keys below; the key's prefix gives the class of its value: b_ Boolean, i_ and e_ Integer, f_ Font
 * and s_ String. The item name of a key is the part after the prefix with its first letter
 * upper-cased (s_registeredUserName is "RegisteredUserName").
 * A preference set lives in userPath as <set>.txt, the text form PreferencesDialog writes
 * ("[$]Name = (type[ range]) value      // description"), and <set>.dat, a private cache of
 * "Name=value" lines that is read in preference to the text file.
 */
public class Prefs {

	/**
	 * CR LF pair offered to other code; the writers in this class end lines with
	 * BufferedWriter.newLine, the platform separator.
	 */
	public static final String EOL = "\r\n";
	/** Program folder, ending with a separator. */
	public static String mainPath = "";
	/** User data folder, ending with a separator; the preference files live here. */
	public static String userPath = "";
	public static String userFolderPath = "";
	public static String folderPath = "";
	public static String folderName = "";
	public static String folderName2 = "";
	public static String folderNameKey = "";
	public static String folderNameKey2 = "";
	public static String userDeviceKey = "";
	public static String passwordString = "";
	public static String passwordHint = "";
	public static boolean passwordForStartup = false;
	/**
	 * Install date. Until an install sets it, it is the start time of this run, so the earlier date
	 * kept in the system preference file replaces it when that file is read.
	 */
	public static DateType iDate = DateType.getDateTimeRightNow();
	/** Indexed by Font.getStyle(). */
	public static final String[] fontStyleNames = {"PLAIN", "BOLD", "ITALIC", "BOLDITALIC"};
	/** Font sizes from s_listOfFontSizes; a font's stored "generic" size is an index into it. */
	public static int[] tableOfAvailableFontSizes = null;
	/** Null until preferences are loaded or set to their defaults. */
	public static PreferenceType[] preferenceArray = null;
	/**
	 * Set only by a successful readPreferenceFile and never cleared here, so it stays true after
	 * setupAllPreferenceDefaults.
	 */
	public static boolean preferenceFileHasBeenRead = false;
	/**
	 * True while readPreferenceFile runs and reset in its finally block even when reading fails;
	 * volatile, so other threads see the flag without locking.
	 */
	public static volatile boolean currentlyReadingPreferenceFile = false;
	/** Set by markPreferencesChanged and cleared when the cache file is written. */
	public static boolean preferencesChanged = false;
	/** The set whose values are in memory ("Default" or a filter name), null for built-in defaults. */
	private static String loadedPreferenceSet = null;

	/**
	 * First line of every .dat cache; readCacheFile rejects a file whose first line differs in any
	 * way, and readPreferenceFile then falls back to the .txt file.
	 */
	private static final String CACHE_HEADER = "[PimlicalPreferenceCache]";
	/**
	 * Default of s_listOfFontSizes, and what setupIntArray falls back to when a list yields no
	 * whole numbers.
	 */
	private static final String DEFAULT_FONT_SIZES = "8,9,10,11,12,13,14,16,18,20,24,28,32,36";

	// Keys. They are grouped by prefix (getClassOfItem relies on the grouping) and run 0..N-1.
	public static final int b_alwaysShowNewDay = 0;
	public static final int b_alwaysShowTaskAdvances = 1;
	public static final int b_applyAlarmPresetToAppts = 2;
	public static final int b_applyAlarmPresetToFloats = 3;
	public static final int b_applySecondaryAlarmPresetToAppts = 4;
	public static final int b_applySecondaryAlarmPresetToFloats = 5;
	public static final int b_archiveDeletedRecords = 6;
	public static final int b_assignPimlicalCategoryToGC = 7;
	public static final int b_backupEverythingUsesDateTimeStamp = 8;
	public static final int b_cursorAtStartOfNote = 9;
	public static final int b_debugMode = 10;
	public static final int b_defaultIsUntimedAdvances = 11;
	public static final int b_displayWeekNumbers = 12;
	public static final int b_findUsesReverseOrder = 13;
	public static final int b_forceFloatsToBeUntimed = 14;
	public static final int b_forceTasksToBeUntimed = 15;
	public static final int b_generateTagsForExceptions = 16;
	public static final int b_hideMasterSubordinateIcon = 17;
	public static final int b_hideUndefinedIcons = 18;
	public static final int b_iconStartWithRecentList = 19;
	public static final int b_ignoreTentativeStatusInGC = 20;
	public static final int b_includeTagsInICSExport = 21;
	public static final int b_includeTimeZoneSupport = 22;
	public static final int b_latestUpdateAlwaysPrevails = 23;
	public static final int b_lockDueStartDateOnTasks = 24;
	public static final int b_lockMemoText = 25;
	public static final int b_lockWeeklyViewToWeekStart = 26;
	public static final int b_logCompletion = 27;
	public static final int b_lookAndFeelMetal = 28;
	public static final int b_maintainAuditTrail = 29;
	public static final int b_memosAlphanumericSort = 30;
	public static final int b_multipleCategorySelection = 31;
	public static final int b_neverDeleteItemsFromPimlical = 32;
	public static final int b_palmUserHasDateBk = 33;
	public static final int b_putDeletedRecordsInHistoryDB = 34;
	public static final int b_readTasksDatabase = 35;
	public static final int b_repeatTasksHaveNoExceptionList = 36;
	public static final int b_saveCreationModificationInfo = 37;
	public static final int b_setUntimedIfCanceled = 38;
	public static final int b_setZeroDurationIfCanceled = 39;
	public static final int b_showInstanceDates = 40;
	public static final int b_showTasksInSeparateView = 41;
	public static final int b_showTasksViewOnStartup = 42;
	public static final int b_showUrgencyFirst = 43;
	public static final int b_synchronizeDateBkTemplates = 44;
	public static final int b_synchronizeWithPalmOS = 45;
	public static final int b_twelveHourClock = 46;
	public static final int b_useDayViewForGoToMatch = 47;
	public static final int b_useGoogleCalendarColors = 48;
	public static final int b_useGoogleExtendedProperties = 49;
	public static final int b_useJavaPrintDialog = 50;
	public static final int b_useLocationRectangleOnGoTo = 51;
	public static final int b_warnIfDatabaseUpdated = 52;
	public static final int b_warnOnChangingColorPalette = 53;
	public static final int b_warnOnDelete = 54;
	/**
	 * Enum keys start here; getClassOfItem gives them Integer, so their values are stored as ints
	 * like the i_ block.
	 */
	public static final int e_defaultApptStatus = 55;
	public static final int e_defaultApptType = 56;
	public static final int e_defaultFloatStatus = 57;
	public static final int e_defaultFloatType = 58;
	/**
	 * Font keys; the cache stores these as Family-STYLE-size text, which Font.decode reads back.
	 */
	public static final int f_dayViewPrintFont = 59;
	public static final int f_defaultReferenceFont = 60;
	public static final int f_detailsScreenFont = 61;
	public static final int f_dialogFont = 62;
	public static final int f_listViewPrintFont = 63;
	public static final int f_monthViewPrintFont = 64;
	public static final int f_multiDayViewPrintFont = 65;
	public static final int f_multiMonthViewPrintFont = 66;
	public static final int f_noteFont = 67;
	public static final int f_tasksTableFont = 68;
	public static final int f_textFont = 69;
	public static final int f_titleFontForPrintout = 70;
	public static final int f_weekViewPrintFont = 71;
	/**
	 * Inserting a key anywhere means renumbering every later key and putting its name at the same
	 * position in itemNames, because the FIRST_ constants and NUMBER_OF_PREFERENCES follow from
	 * these numbers.
	 */
	public static final int i_advanceFloatingEventsTime = 72;
	public static final int i_apptAlarmPreset = 73;
	public static final int i_apptSecondaryAlarmPreset = 74;
	public static final int i_auditDescriptionLength = 75;
	public static final int i_autoSyncFrequency = 76;
	/**
	 * The sixteen back-colour keys must stay consecutive, because createDefaultValues fills them
	 * as i_backColor1 + ix.
	 */
	public static final int i_backColor1 = 77;
	public static final int i_backColor2 = 78;
	public static final int i_backColor3 = 79;
	public static final int i_backColor4 = 80;
	public static final int i_backColor5 = 81;
	public static final int i_backColor6 = 82;
	public static final int i_backColor7 = 83;
	public static final int i_backColor8 = 84;
	public static final int i_backColor9 = 85;
	public static final int i_backColor10 = 86;
	public static final int i_backColor11 = 87;
	public static final int i_backColor12 = 88;
	public static final int i_backColor13 = 89;
	public static final int i_backColor14 = 90;
	public static final int i_backColor15 = 91;
	public static final int i_backColor16 = 92;
	public static final int i_checkForNewSoftwareRelease = 93;
	public static final int i_clockFace = 94;
	public static final int i_daysBetweenAutoBackupEverything = 95;
	public static final int i_daysToKeepDeletedRecords = 96;
	public static final int i_defaultApptDuration = 97;
	public static final int i_defaultApptPriority = 98;
	public static final int i_defaultFloatDuration = 99;
	public static final int i_defaultFloatPriority = 100;
	public static final int i_floatAlarmPreset = 101;
	public static final int i_floatSecondaryAlarmPreset = 102;
	/**
	 * Same rule for the sixteen fore-colour keys, filled as i_foreColor1 + ix.
	 */
	public static final int i_foreColor1 = 103;
	public static final int i_foreColor2 = 104;
	public static final int i_foreColor3 = 105;
	public static final int i_foreColor4 = 106;
	public static final int i_foreColor5 = 107;
	public static final int i_foreColor6 = 108;
	public static final int i_foreColor7 = 109;
	public static final int i_foreColor8 = 110;
	public static final int i_foreColor9 = 111;
	public static final int i_foreColor10 = 112;
	public static final int i_foreColor11 = 113;
	public static final int i_foreColor12 = 114;
	public static final int i_foreColor13 = 115;
	public static final int i_foreColor14 = 116;
	public static final int i_foreColor15 = 117;
	public static final int i_foreColor16 = 118;
	public static final int i_googleSyncThreshold = 119;
	public static final int i_httpProxyPort = 120;
	public static final int i_lightenGoogleColor = 121;
	public static final int i_maximumBackupFrequency = 122;
	public static final int i_maximumItemsToSafelyDelete = 123;
	public static final int i_maximumUserIconsToDisplay = 124;
	public static final int i_numberOfBackups = 125;
	public static final int i_numberOfBackupsForBackupEverything = 126;
	public static final int i_pixelsToScroll = 127;
	public static final int i_portNumberForNetworkSync = 128;
	public static final int i_printScaleFactor = 129;
	public static final int i_printerMargin = 130;
	public static final int i_remoteServerTimeout = 131;
	public static final int i_startOfWeek = 132;
	public static final int i_verticalScrollbarThreshhold = 133;
	public static final int i_viewType = 134;
	public static final int i_weekviewStartOfWeek = 135;
	/**
	 * String keys run from here to the end; getClassOfItem gives String to every key from
	 * FIRST_STRING_KEY on.
	 */
	public static final int s_autoSyncFilePath = 136;
	public static final int s_autoSyncOptions = 137;
	public static final int s_backupEverythingFolder = 138;
	public static final int s_backupEverythingRemoteServer = 139;
	public static final int s_calendarDatabasePath = 140;
	public static final int s_cloudRailServiceLoginString = 141;
	/**
	 * The nine custom-label keys must stay consecutive; createDefaultValues fills them as
	 * s_contactLabelCustom1 + ix.
	 */
	public static final int s_contactLabelCustom1 = 142;
	public static final int s_contactLabelCustom2 = 143;
	public static final int s_contactLabelCustom3 = 144;
	public static final int s_contactLabelCustom4 = 145;
	public static final int s_contactLabelCustom5 = 146;
	public static final int s_contactLabelCustom6 = 147;
	public static final int s_contactLabelCustom7 = 148;
	public static final int s_contactLabelCustom8 = 149;
	public static final int s_contactLabelCustom9 = 150;
	public static final int s_contactSort = 151;
	public static final int s_contactsDatabasePath = 152;
	public static final int s_createTimeZone = 153;
	public static final int s_currencyCharacter = 154;
	public static final int s_currencyDelimiter = 155;
	public static final int s_currentLocalCalendar = 156;
	/**
	 * The only item whose stored name carries the "$" mark; lookups strip it, so "CurrentTimeZone"
	 * finds this key too.
	 */
	public static final int s_currentTimeZone = 157;
	public static final int s_dateSeparatorString = 158;
	public static final int s_defaultApptCategory = 159;
	public static final int s_defaultApptUrgency = 160;
	public static final int s_defaultFloatCategory = 161;
	public static final int s_defaultFloatUrgency = 162;
	public static final int s_defaultLocation = 163;
	public static final int s_defaultTaskCategory = 164;
	public static final int s_directSyncOptions = 165;
	public static final int s_downloadFolderFilePath = 166;
	public static final int s_endTagChar = 167;
	public static final int s_floatTaskDueDate = 168;
	public static final int s_googlePassword = 169;
	public static final int s_googleReminderType = 170;
	public static final int s_googleUserName = 171;
	public static final int s_homeTimeZone = 172;
	public static final int s_httpProxyHost = 173;
	public static final int s_iCalendarImportCategory = 174;
	public static final int s_javaDefaultEncoding = 175;
	public static final int s_jdbcCharacterEncodingScheme = 176;
	public static final int s_lastDialogFilePath = 177;
	public static final int s_lastMemosCategory = 178;
	public static final int s_launchCommandForUpgradeInstall = 179;
	public static final int s_letterForDay = 180;
	public static final int s_letterForHour = 181;
	public static final int s_letterForMinute = 182;
	/**
	 * Parsed into tableOfAvailableFontSizes each time a whole table is put in place (defaults or a
	 * file read), but not when setObject changes it.
	 */
	public static final int s_listOfFontSizes = 183;
	public static final int s_memoSort = 184;
	public static final int s_memosDatabasePath = 185;
	public static final int s_oldFindStrings = 186;
	public static final int s_popupListCommandsForEvent = 187;
	public static final int s_registeredUserName = 188;
	public static final int s_registrationString = 189;
	public static final int s_remoteServerList = 190;
	public static final int s_selectedGoogleCalendarNames = 191;
	public static final int s_startTagChar = 192;
	public static final int s_syncCustomPimlicalFolders = 193;
	public static final int s_tasksDatabasePath = 194;
	public static final int s_titleForPrintout = 195;
	public static final int s_useThisIPAddress = 196;
	/**
	 * The last key; NUMBER_OF_PREFERENCES is derived from it, so a key added after it must become
	 * the new term there.
	 */
	public static final int s_weeklyMonthlyBackups = 197;

	/**
	 * The key count, 198; itemNames must hold exactly this many names in key order, since
	 * createDefaultArray reads itemNames[ix] for every key.
	 */
	private static final int NUMBER_OF_PREFERENCES = s_weeklyMonthlyBackups + 1;
	/**
	 * Start of each class range, compared in ascending order by getClassOfItem.
	 */
	private static final int FIRST_ENUM_KEY = e_defaultApptStatus;
	private static final int FIRST_FONT_KEY = f_dayViewPrintFont;
	private static final int FIRST_INT_KEY = i_advanceFloatingEventsTime;
	private static final int FIRST_STRING_KEY = s_autoSyncFilePath;

	/** Item names in key order. Only CurrentTimeZone carries the "$" (global) mark. */
	private static final String[] itemNames = {
		"AlwaysShowNewDay", "AlwaysShowTaskAdvances", "ApplyAlarmPresetToAppts",
		"ApplyAlarmPresetToFloats", "ApplySecondaryAlarmPresetToAppts",
		"ApplySecondaryAlarmPresetToFloats", "ArchiveDeletedRecords", "AssignPimlicalCategoryToGC",
		"BackupEverythingUsesDateTimeStamp", "CursorAtStartOfNote", "DebugMode",
		"DefaultIsUntimedAdvances", "DisplayWeekNumbers", "FindUsesReverseOrder",
		"ForceFloatsToBeUntimed", "ForceTasksToBeUntimed", "GenerateTagsForExceptions",
		"HideMasterSubordinateIcon", "HideUndefinedIcons", "IconStartWithRecentList",
		"IgnoreTentativeStatusInGC", "IncludeTagsInICSExport", "IncludeTimeZoneSupport",
		"LatestUpdateAlwaysPrevails", "LockDueStartDateOnTasks", "LockMemoText",
		"LockWeeklyViewToWeekStart", "LogCompletion", "LookAndFeelMetal", "MaintainAuditTrail",
		"MemosAlphanumericSort", "MultipleCategorySelection", "NeverDeleteItemsFromPimlical",
		"PalmUserHasDateBk", "PutDeletedRecordsInHistoryDB", "ReadTasksDatabase",
		"RepeatTasksHaveNoExceptionList", "SaveCreationModificationInfo", "SetUntimedIfCanceled",
		"SetZeroDurationIfCanceled", "ShowInstanceDates", "ShowTasksInSeparateView",
		"ShowTasksViewOnStartup", "ShowUrgencyFirst", "SynchronizeDateBkTemplates",
		"SynchronizeWithPalmOS", "TwelveHourClock", "UseDayViewForGoToMatch", "UseGoogleCalendarColors",
		"UseGoogleExtendedProperties", "UseJavaPrintDialog", "UseLocationRectangleOnGoTo",
		"WarnIfDatabaseUpdated", "WarnOnChangingColorPalette", "WarnOnDelete", "DefaultApptStatus",
		"DefaultApptType", "DefaultFloatStatus", "DefaultFloatType", "DayViewPrintFont",
		"DefaultReferenceFont", "DetailsScreenFont", "DialogFont", "ListViewPrintFont",
		"MonthViewPrintFont", "MultiDayViewPrintFont", "MultiMonthViewPrintFont", "NoteFont",
		"TasksTableFont", "TextFont", "TitleFontForPrintout", "WeekViewPrintFont",
		"AdvanceFloatingEventsTime", "ApptAlarmPreset", "ApptSecondaryAlarmPreset",
		"AuditDescriptionLength", "AutoSyncFrequency", "BackColor1", "BackColor2", "BackColor3",
		"BackColor4", "BackColor5", "BackColor6", "BackColor7", "BackColor8", "BackColor9",
		"BackColor10", "BackColor11", "BackColor12", "BackColor13", "BackColor14", "BackColor15",
		"BackColor16", "CheckForNewSoftwareRelease", "ClockFace", "DaysBetweenAutoBackupEverything",
		"DaysToKeepDeletedRecords", "DefaultApptDuration", "DefaultApptPriority", "DefaultFloatDuration",
		"DefaultFloatPriority", "FloatAlarmPreset", "FloatSecondaryAlarmPreset", "ForeColor1",
		"ForeColor2", "ForeColor3", "ForeColor4", "ForeColor5", "ForeColor6", "ForeColor7", "ForeColor8",
		"ForeColor9", "ForeColor10", "ForeColor11", "ForeColor12", "ForeColor13", "ForeColor14",
		"ForeColor15", "ForeColor16", "GoogleSyncThreshold", "HttpProxyPort", "LightenGoogleColor",
		"MaximumBackupFrequency", "MaximumItemsToSafelyDelete", "MaximumUserIconsToDisplay",
		"NumberOfBackups", "NumberOfBackupsForBackupEverything", "PixelsToScroll",
		"PortNumberForNetworkSync", "PrintScaleFactor", "PrinterMargin", "RemoteServerTimeout",
		"StartOfWeek", "VerticalScrollbarThreshhold", "ViewType", "WeekviewStartOfWeek",
		"AutoSyncFilePath", "AutoSyncOptions", "BackupEverythingFolder", "BackupEverythingRemoteServer",
		"CalendarDatabasePath", "CloudRailServiceLoginString", "ContactLabelCustom1",
		"ContactLabelCustom2", "ContactLabelCustom3", "ContactLabelCustom4", "ContactLabelCustom5",
		"ContactLabelCustom6", "ContactLabelCustom7", "ContactLabelCustom8", "ContactLabelCustom9",
		"ContactSort", "ContactsDatabasePath", "CreateTimeZone", "CurrencyCharacter",
		"CurrencyDelimiter", "CurrentLocalCalendar", "$CurrentTimeZone", "DateSeparatorString",
		"DefaultApptCategory", "DefaultApptUrgency", "DefaultFloatCategory", "DefaultFloatUrgency",
		"DefaultLocation", "DefaultTaskCategory", "DirectSyncOptions", "DownloadFolderFilePath",
		"EndTagChar", "FloatTaskDueDate", "GooglePassword", "GoogleReminderType", "GoogleUserName",
		"HomeTimeZone", "HttpProxyHost", "ICalendarImportCategory", "JavaDefaultEncoding",
		"JdbcCharacterEncodingScheme", "LastDialogFilePath", "LastMemosCategory",
		"LaunchCommandForUpgradeInstall", "LetterForDay", "LetterForHour", "LetterForMinute",
		"ListOfFontSizes", "MemoSort", "MemosDatabasePath", "OldFindStrings",
		"PopupListCommandsForEvent", "RegisteredUserName", "RegistrationString", "RemoteServerList",
		"SelectedGoogleCalendarNames", "StartTagChar", "SyncCustomPimlicalFolders", "TasksDatabasePath",
		"TitleForPrintout", "UseThisIPAddress", "WeeklyMonthlyBackups"
	};

	/**
	 * Maps the lower-case name without "$" to its key, which makes getIndexFromItemName
	 * case-insensitive; filled once when the class loads.
	 */
	private static final HashMap<String, Integer> indexOfItemName = new HashMap<>();
	static {
		for (int ix = 0; ix < itemNames.length; ix++) {
			// The "$" is dropped before storing, so "CurrentTimeZone" and "$CurrentTimeZone" both
			// find key 157.
			indexOfItemName.put(stripGlobalMark(itemNames[ix]).toLowerCase(), ix);
		}
	}

	/**
	 * Shared by every fresh table: createDefaultArray puts these same objects into each slot, and
	 * setObject(index, null) puts them back.
	 */
	private static final Object[] defaultValues = createDefaultValues();

	/**
	 * Gives each slot a per-class base value (false, 0, a 12-point plain Dialog font, ""), then
	 * overrides particular keys; an override's type must match getClassOfItem for its key, because
	 * getBoolean, getInt and getFont fall back when their instanceof test fails.
	 */
	private static Object[] createDefaultValues() {
		Object[] d = new Object[NUMBER_OF_PREFERENCES];
		// Font objects are immutable, so this one instance can fill every font slot that is not
		// overridden below.
		Font plainFont = new Font("Dialog", Font.PLAIN, 12);
		for (int ix = 0; ix < NUMBER_OF_PREFERENCES; ix++) {
			Class itemClass = getClassOfItem(ix);
			if (itemClass == Boolean.class) {
				d[ix] = Boolean.FALSE;
			} else if (itemClass == Integer.class) {
				d[ix] = 0;
			} else if (itemClass == Font.class) {
				d[ix] = plainFont;
			} else {
				d[ix] = "";
			}
		}
		// These literals autobox to Boolean.TRUE, the class that getBoolean expects for these
		// keys.
		d[b_latestUpdateAlwaysPrevails] = true;
		d[b_multipleCategorySelection] = true;
		d[b_readTasksDatabase] = true;
		d[b_saveCreationModificationInfo] = true;
		d[b_showInstanceDates] = true;
		d[b_twelveHourClock] = true;
		d[b_useGoogleExtendedProperties] = true;
		d[b_useLocationRectangleOnGoTo] = true;
		d[b_warnIfDatabaseUpdated] = true;
		d[b_warnOnChangingColorPalette] = true;
		d[b_warnOnDelete] = true;

		d[e_defaultApptStatus] = CALrec.STATUS_NORMAL;
		d[e_defaultApptType] = CALrec.TYPE_BUSY;
		d[e_defaultFloatStatus] = CALrec.STATUS_NORMAL;
		d[e_defaultFloatType] = CALrec.TYPE_BUSY;

		// Print fonts override the 12-point base; the printout title is the only bold default.
		d[f_dayViewPrintFont] = new Font("Dialog", Font.PLAIN, 10);
		d[f_listViewPrintFont] = new Font("Dialog", Font.PLAIN, 10);
		d[f_monthViewPrintFont] = new Font("Dialog", Font.PLAIN, 8);
		d[f_multiDayViewPrintFont] = new Font("Dialog", Font.PLAIN, 9);
		d[f_multiMonthViewPrintFont] = new Font("Dialog", Font.PLAIN, 7);
		d[f_weekViewPrintFont] = new Font("Dialog", Font.PLAIN, 9);
		d[f_titleFontForPrintout] = new Font("Dialog", Font.BOLD, 14);

		// Durations and alarm presets are seconds (alarms negative = before the start), as the
		// Duration values of the preference file are read (DefaultApptDuration 1h = 3600).
		d[i_apptAlarmPreset] = -900;
		d[i_floatAlarmPreset] = -900;
		d[i_apptSecondaryAlarmPreset] = -3600;
		d[i_floatSecondaryAlarmPreset] = -3600;
		d[i_auditDescriptionLength] = 40;
		d[i_autoSyncFrequency] = 900;
		d[i_checkForNewSoftwareRelease] = 14;
		d[i_daysToKeepDeletedRecords] = 30;
		d[i_defaultApptDuration] = 3600;
		d[i_defaultApptPriority] = CALrec.NO_PRIORITY;
		d[i_defaultFloatPriority] = CALrec.NO_PRIORITY;
		d[i_googleSyncThreshold] = 60;
		d[i_httpProxyPort] = 8080;
		d[i_maximumBackupFrequency] = 3600;
		d[i_maximumItemsToSafelyDelete] = 20;
		d[i_maximumUserIconsToDisplay] = 4;
		d[i_numberOfBackups] = 5;
		d[i_numberOfBackupsForBackupEverything] = 3;
		d[i_pixelsToScroll] = 20;
		d[i_portNumberForNetworkSync] = 8391;
		d[i_printScaleFactor] = 100;
		d[i_remoteServerTimeout] = 30;
		d[i_viewType] = 1;	// Day view
		// Entry ix is ForeColor(ix+1) or BackColor(ix+1), packed as 0xRRGGBB, the same form getRGB
		// builds from "r,g,b" text; for example, 0x800000 is 128,0,0.
		int[] foreColors = {0x000000, 0x800000, 0x008000, 0x808000, 0x000080, 0x800080, 0x008080, 0x808080,
			0xC0C0C0, 0xFF0000, 0x00C000, 0xC08000, 0x0000FF, 0xFF00FF, 0x00A0A0, 0xFFFFFF};
		int[] backColors = {0xFFFFFF, 0xFFE0E0, 0xE0FFE0, 0xFFFFD0, 0xE0E0FF, 0xF0E0FF, 0xE0FFFF, 0xF0F0F0,
			0xD0D0D0, 0xFFC0C0, 0xC0FFC0, 0xFFFF80, 0xC0C0FF, 0xFFC0FF, 0xC0FFFF, 0xFFE0C0};
		// Relies on both colour runs being 16 consecutive keys; each array must keep exactly 16
		// entries.
		for (int ix = 0; ix < 16; ix++) {
			d[i_foreColor1 + ix] = foreColors[ix];
			d[i_backColor1 + ix] = backColors[ix];
		}

		d[s_autoSyncOptions] = "Calendar,Tasks,Contacts,Memos";
		d[s_backupEverythingFolder] = "BackupEverything";
		// Labels run from "Custom 1" to "Custom 9" over the nine consecutive label keys.
		for (int ix = 0; ix < 9; ix++) {
			d[s_contactLabelCustom1 + ix] = "Custom " + (ix + 1);
		}
		d[s_contactSort] = CONrec.CONTACT_SORT_LASTNAME_ASCENDING;
		d[s_createTimeZone] = TimeZoneType.HOME_TIME_ZONE_STRING;
		d[s_currencyCharacter] = "$";
		d[s_currencyDelimiter] = ".";
		d[s_currentLocalCalendar] = "PimlicalLocalCalendar";
		d[s_currentTimeZone] = TimeZoneType.HOME_TIME_ZONE_STRING;
		d[s_dateSeparatorString] = "/";
		d[s_defaultApptUrgency] = CALrec.NO_URGENCY;
		d[s_defaultFloatUrgency] = CALrec.NO_URGENCY;
		d[s_defaultTaskCategory] = "Unfiled";
		d[s_directSyncOptions] = "Calendar,Tasks,Contacts,Memos";
		d[s_endTagChar] = "]";
		d[s_floatTaskDueDate] = "default";
		d[s_googleReminderType] = "popup";
		d[s_lastMemosCategory] = "(All)";
		d[s_letterForDay] = "d";
		d[s_letterForHour] = "h";
		d[s_letterForMinute] = "m";
		d[s_listOfFontSizes] = DEFAULT_FONT_SIZES;
		d[s_memoSort] = MEMOrec.MEMO_SORT_TITLE_ASCENDING;
		// A "|" list in the form setupStringArray splits; to the splitter, "Separator" is an
		// ordinary entry.
		d[s_popupListCommandsForEvent] = "Edit|Edit Note|Display Details|Separator|Complete|Cancel|Defer|"
			+ "Toggle Alarm|Separator|Advance 1 Day|Advance 1 week|Advance to Next Month|Separator|Copy|Delete|"
			+ "Select Category|Separator|New Appointment|New Floating Event|New Task";
		d[s_remoteServerList] = "none";
		d[s_startTagChar] = "[";
		return d;
	}

	// ------------------------------------------------------------------------------------------
	// Table access
	// ------------------------------------------------------------------------------------------

	public static int getNumberOfPreferences() {
		return NUMBER_OF_PREFERENCES;
	}

	/**
	 * Classifies a key by comparing it against the range starts in ascending order, so keys must
	 * stay grouped by prefix; for example, 60 is not below 55 or 59 but is below 72, so it is
	 * Font, while 55-58 (e_) and 72-135 (i_) both give Integer. Keys outside 0..197 give null.
	 */
	public static Class getClassOfItem(int index) {
		if (index < 0 || index >= NUMBER_OF_PREFERENCES) {
			return null;
		}
		if (index < FIRST_ENUM_KEY) {
			return Boolean.class;
		}
		if (index < FIRST_FONT_KEY) {
			return Integer.class;
		}
		if (index < FIRST_INT_KEY) {
			return Font.class;
		}
		if (index < FIRST_STRING_KEY) {
			return Integer.class;
		}
		return String.class;
	}

	/**
	 * Returns the name as stored, so key 157 comes back with its "$"; an out-of-range key gives
	 * "".
	 */
	public static String getPreferenceItemName(int index) {
		if (index < 0 || index >= NUMBER_OF_PREFERENCES) {
			return "";
		}
		return itemNames[index];
	}

	/**
	 * Case-insensitive, ignoring a leading "$". Returns -1 for a name this program does not know.
	 */
	public static int getIndexFromItemName(String itemName) {
		if (itemName == null) {
			return -1;
		}
		// Trimming before stripping lets a padded " $CurrentTimeZone " from a text line still
		// match key 157.
		Integer index = indexOfItemName.get(stripGlobalMark(itemName.trim()).toLowerCase());
		return index == null ? -1 : index;
	}

	/** Built-in default of an item; "" for an unknown name. */
	public static Object getDefaultValue(String itemName) {
		int index = getIndexFromItemName(itemName);
		if (index < 0) {
			return "";
		}
		// Returns the shared default object itself, not a copy.
		return defaultValues[index];
	}

	public static boolean preferenceExists(int index) {
		// Reading the field once into a local makes every check and the lookup see the same array,
		// even if readPreferenceFile replaces the field meanwhile.
		PreferenceType[] array = preferenceArray;
		return array != null && index >= 0 && index < array.length && array[index] != null
			&& array[index].prefValue != null;
	}

	/** The stored value, or the default while preferences are not loaded. */
	private static Object getValue(int index) {
		// Same single read of the field as in preferenceExists.
		PreferenceType[] array = preferenceArray;
		if (array != null && index >= 0 && index < array.length && array[index] != null
				&& array[index].prefValue != null) {
			return array[index].prefValue;
		}
		// Before any load, keys still answer with built-in defaults; only an out-of-range key
		// gives null, which the typed getters turn into false, 0, "" or the text font.
		if (index >= 0 && index < NUMBER_OF_PREFERENCES) {
			return defaultValues[index];
		}
		return null;
	}

	public static Boolean getBoolean(int index) {
		Object value = getValue(index);
		// A slot holding another class, such as a String put there by setObject, reads as false
		// instead of throwing.
		return (value instanceof Boolean) ? (Boolean) value : Boolean.FALSE;
	}

	public static int getInt(int index) {
		Object value = getValue(index);
		// A non-Integer slot reads as 0 instead of throwing.
		return (value instanceof Integer) ? (Integer) value : 0;
	}

	/** Never null. */
	public static String getString(int index) {
		Object value = getValue(index);
		// Uses toString, so an Integer slot reads as decimal text and a Font slot as
		// Font.toString, not the Family-STYLE-size form.
		return (value == null) ? "" : value.toString();
	}

	public static Font getFont(int index) {
		Object value = getValue(index);
		// Falls back to the 12-point plain Dialog default of f_textFont.
		return (value instanceof Font) ? (Font) value : (Font) defaultValues[f_textFont];
	}

	public static DateType getDate(int index) {
		Object value = getValue(index);
		// No default is a DateType and convertFromText never makes one, so this returns null
		// unless setObject stored a DateType.
		return (value instanceof DateType) ? (DateType) value : null;
	}

	/**
	 * Changes the value in memory only; a null value puts the default back. Saving is done by
	 * writeCachedPreferenceFile (and insertPreferenceIntoFile for the text file).
	 */
	public static void setObject(int index, Object value) {
		// An out-of-range key is ignored without any message.
		if (index < 0 || index >= NUMBER_OF_PREFERENCES) {
			return;
		}
		if (preferenceArray == null) {
			// Setting a value before any load first builds the default table, which also resets
			// loadedPreferenceSet to null and preferencesChanged to false.
			setupAllPreferenceDefaults();
		}
		// Does not mark the table changed; readPreferenceFile caches the loaded set before
		// switching only after markPreferencesChanged. The value's class is not checked against
		// getClassOfItem.
		preferenceArray[index].prefValue = (value == null) ? defaultValues[index] : value;
	}

	public static void markPreferencesChanged() {
		preferencesChanged = true;
	}

	/**
	 * Replaces the table with defaults and forgets the loaded set, so pending edits are dropped
	 * and a later readPreferenceFile has no set to write them to.
	 */
	public static void setupAllPreferenceDefaults() {
		preferenceArray = createDefaultArray();
		// With the default list this gives the 14 sizes of DEFAULT_FONT_SIZES.
		tableOfAvailableFontSizes = setupIntArray(getString(s_listOfFontSizes));
		loadedPreferenceSet = null;
		preferencesChanged = false;
	}

	/**
	 * Each slot gets its own PreferenceType, so changing a slot in one table leaves other tables
	 * alone, although the default value objects are shared.
	 */
	private static PreferenceType[] createDefaultArray() {
		PreferenceType[] array = new PreferenceType[NUMBER_OF_PREFERENCES];
		for (int ix = 0; ix < NUMBER_OF_PREFERENCES; ix++) {
			array[ix] = new PreferenceType();
			array[ix].prefItem = itemNames[ix];
			array[ix].prefValue = defaultValues[ix];
		}
		return array;
	}

	/**
	 * Removes only one leading "$"; callers trim first where leading blanks can occur.
	 */
	private static String stripGlobalMark(String name) {
		return name.startsWith("$") ? name.substring(1) : name;
	}

	// ------------------------------------------------------------------------------------------
	// Preference files
	// ------------------------------------------------------------------------------------------

	/**
	 * Loads the set (e.g. "Default" or a filter name) from userPath: the .dat cache if it can be
	 * read, otherwise the .txt, which then rewrites the cache. Items missing from the file keep
	 * their defaults. Returns false, leaving memory unchanged, when neither file can be read.
	 * Unsaved changes (markPreferencesChanged) of a different set in memory are cached first.
	 */
	public static boolean readPreferenceFile(String setName) {
		currentlyReadingPreferenceFile = true;
		try {
			// Before switching sets, pending edits of the set in memory are written to that set's
			// own cache; reloading the same set skips this, and its edits are replaced by the
			// file's values.
			if (preferencesChanged && preferenceArray != null && loadedPreferenceSet != null
					&& !loadedPreferenceSet.equalsIgnoreCase(setName)) {
				writeCacheFile(preferenceArray, new File(userPath + loadedPreferenceSet + ".dat"));
			}
			File datFile = new File(userPath + setName + ".dat");
			File txtFile = new File(userPath + setName + ".txt");
			// Parses into a fresh default table, so a failed read leaves preferenceArray untouched
			// and items absent from the file keep their defaults.
			PreferenceType[] array = createDefaultArray();
			// A cache with a wrong header, or one that fails with an I/O error, counts as
			// unreadable and falls through to the text file.
			boolean ok = datFile.exists() && readCacheFile(datFile, array);
			if (!ok && txtFile.exists()) {
				ok = readTextFile(txtFile, array);
				if (ok) {
					// Caches the parse so the next load takes the .dat path; a failed cache write
					// does not fail the load.
					writeCacheFile(array, datFile);
				}
			}
			if (!ok) {
				return false;
			}
			// The whole table is swapped in at once, and the font-size table is then derived from
			// the new list.
			preferenceArray = array;
			tableOfAvailableFontSizes = setupIntArray(getString(s_listOfFontSizes));
			loadedPreferenceSet = setName;
			preferencesChanged = false;
			preferenceFileHasBeenRead = true;
			return true;
		} finally {
			currentlyReadingPreferenceFile = false;
		}
	}

	/**
	 * Writes the values in memory to the cache file; ".dat" is appended when the path lacks it.
	 * Every caller passes isGlobalPreferences true, and the whole table is written.
	 */
	public static void writeCachedPreferenceFile(boolean isGlobalPreferences, String datFilePath) {
		if (datFilePath == null) {
			return;
		}
		// The test ignores case, so "Default.DAT" is kept as given while "Default" becomes
		// "Default.dat".
		if (!datFilePath.toLowerCase().endsWith(".dat")) {
			datFilePath += ".dat";
		}
		PreferenceType[] array = preferenceArray;
		// With nothing loaded, the built-in defaults are written.
		if (array == null) {
			array = createDefaultArray();
		}
		// preferencesChanged is cleared on success even when this path is not the cache of the
		// loaded set.
		if (writeCacheFile(array, new File(datFilePath))) {
			preferencesChanged = false;
		}
	}

	/** Saves the values in memory as the Default set's cache (end of installation setup). */
	public static void writeStringValueToDatFile() {
		// Goes through writeCachedPreferenceFile, so it also clears preferencesChanged when the
		// write succeeds.
		writeCachedPreferenceFile(true, userPath + "Default" + ".dat");
	}

	/**
	 * Replaces the line of item key in filePathWithoutExt+ext, or appends one, as
	 * "key = (type) value      // description". The key's "$" is written as given but ignored
	 * when matching, so a global line can be turned into a plain one. An empty description keeps
	 * the old line's. A .dat cache beside the file gets the same value.
	 */
	public static void insertPreferenceIntoFile(String key, String type, String value, String description,
			String filePathWithoutExt, String ext) {
		// Nulls become "" so the line built below never contains the text "null".
		if (value == null) {
			value = "";
		}
		if (description == null) {
			description = "";
		}
		File file = new File(filePathWithoutExt + ext);
		// The key is matched trimmed, without "$" and ignoring case against each line's name.
		String wantedName = stripGlobalMark(key.trim());
		ArrayList<String> lines = new ArrayList<>();
		try {
			// A missing file starts as an empty list, so the item is appended and the file is
			// created.
			if (file.exists()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
					preferenceCharset()));
				String text;
				while ((text = in.readLine()) != null) {
					lines.add(text);
				}
				in.close();
			}
			// The new line keeps the key's own "$", so passing "$X" marks an existing "X" line
			// global, and passing "X" turns a "$X" line plain.
			String newLine = key.trim() + " = (" + type + ") " + value;
			boolean replaced = false;
			// Only the first matching line is replaced; later lines with the same name stay as
			// they were.
			for (int ix = 0; ix < lines.size() && !replaced; ix++) {
				String text = lines.get(ix).trim();
				// Same skip rules as readTextFile: blank lines, ";" comments, "[" sections and
				// lines with no name before "=".
				if (text.length() == 0 || text.charAt(0) == ';' || text.charAt(0) == '[' || text.indexOf('=') <= 0) {
					continue;
				}
				if (stripGlobalMark(text.substring(0, text.indexOf('=')).trim()).equalsIgnoreCase(wantedName)) {
					String oldDescription = "";
					// The search for "//" starts at "=", so it finds the first one in the value
					// part; for example, "X = (Integer) 5      // count" keeps "count".
					int comment = text.indexOf("//", text.indexOf('='));
					if (comment >= 0) {
						oldDescription = text.substring(comment + 2).trim();
					}
					String lineDescription = description.length() > 0 ? description : oldDescription;
					lines.set(ix, newLine + (lineDescription.length() > 0 ? "      // " + lineDescription : ""));
					replaced = true;
				}
			}
			if (!replaced) {
				// An appended item is followed by a blank line.
				lines.add(newLine + (description.length() > 0 ? "      // " + description : ""));
				lines.add("");
			}
			// The whole file is rewritten from the list, in the same charset the reader used.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),
				preferenceCharset()));
			for (String line : lines) {
				out.write(line);
				out.newLine();
			}
			out.close();
		} catch (IOException e) {
			// After a failure, the cache update below does not run.
			System.err.println("insertPreferenceIntoFile(): " + file.getPath() + ": " + e);
			return;
		}
		// Only a known item whose cache already exists is mirrored there; the value goes through
		// the same convertFromText as a text-file read and keeps the cached value when the text is
		// unusable.
		int index = getIndexFromItemName(wantedName);
		File datFile = new File(filePathWithoutExt + ".dat");
		if (index >= 0 && datFile.exists()) {
			// Loads the cache into a fresh default table, changes one slot and writes the whole
			// table back; preferenceArray is not touched, so a loaded set keeps its old value
			// until it is read again.
			PreferenceType[] array = createDefaultArray();
			if (readCacheFile(datFile, array)) {
				array[index].prefValue = convertFromText(index, type, value.trim(), array[index].prefValue);
				writeCacheFile(array, datFile);
			}
		}
	}

	/**
	 * Parses the text form: "[Section]" and ";" lines are skipped, and so are items whose name
	 * is unknown. The value is what follows the first ")" up to any "//".
	 */
	private static boolean readTextFile(File file, PreferenceType[] array) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
				preferenceCharset()));
			String text;
			while ((text = in.readLine()) != null) {
				text = text.trim();
				if (text.length() == 0 || text.charAt(0) == ';' || text.charAt(0) == '[') {
					continue;
				}
				int equals = text.indexOf('=');
				if (equals <= 0) {
					continue;
				}
				// The name is everything before the first "="; unknown names (index -1) are
				// dropped, not kept.
				int index = getIndexFromItemName(text.substring(0, equals));
				if (index < 0) {
					continue;
				}
				String value = text.substring(equals + 1);
				String type = "";
				int open = value.indexOf('(');
				int close = value.indexOf(')');
				// A "(type)" is taken only when nothing but blanks stands between "=" and "("; for
				// example, "StartOfWeek = (DayofWeek) Monday" gives type "DayofWeek" and value "
				// Monday".
				if (open >= 0 && close > open && value.substring(0, open).trim().length() == 0) {
					type = value.substring(open + 1, close);
					value = value.substring(close + 1);
				}
				// Cuts the trailing description; the value is trimmed when it is passed on.
				if (value.contains("//")) {
					value = value.substring(0, value.indexOf("//"));
				}
				// A later line for the same item overwrites an earlier one.
				array[index].prefValue = convertFromText(index, type, value.trim(), array[index].prefValue);
			}
			in.close();
			return true;
		} catch (IOException e) {
			System.err.println("readPreferenceFile(): " + file.getPath() + ": " + e);
			return false;
		}
	}

	/**
	 * Turns the text of a value into the item's class, using the type written in the file the way
	 * PreferencesDialog does: Duration text to seconds, RecordStatus/RecordType and DayofWeek
	 * names (or indexes) to indexes, Color "r,g,b" to packed RGB, Time minutes since midnight
	 * (or "h:mm"), Font "Family-STYLE-size". Unusable text keeps the fallback. (No key holds a
	 * Date, so Date text is never converted.)
	 */
	private static Object convertFromText(int index, String type, String value, Object fallback) {
		Class itemClass = getClassOfItem(index);
		// Only the type's first word counts, so "(Integer 0-100)" is read as "integer".
		String typeWord = type.trim().toLowerCase();
		if (typeWord.indexOf(' ') > 0) {
			typeWord = typeWord.substring(0, typeWord.indexOf(' '));
		}
		try {
			// Strings take the text verbatim, including an empty value.
			if (itemClass == String.class) {
				return value;
			}
			// Booleans accept only "true" or "false" in any case; other text, such as "yes", keeps
			// the fallback.
			if (itemClass == Boolean.class) {
				if (value.equalsIgnoreCase("true")) {
					return Boolean.TRUE;
				}
				return value.equalsIgnoreCase("false") ? Boolean.FALSE : fallback;
			}
			// For Font and Integer items, empty text keeps the fallback.
			if (value.length() == 0) {
				return fallback;
			}
			if (itemClass == Font.class) {
				// Font.decode reads "Dialog-BOLD-14" as family Dialog, bold, 14 point.
				return Font.decode(value);
			}
			// The cache passes an empty type, so none of the type words match and cached ints go
			// straight to the plain-number parse below.
			if (typeWord.equals("duration")) {
				Integer seconds = DateType.getDurationInSeconds(value);
				// A null result from the duration parser keeps the fallback.
				return seconds == null ? fallback : seconds;
			}
			if (typeWord.equals("recordstatus")) {
				return indexOfName(CALrec.statusStrings, value, fallback);
			}
			if (typeWord.equals("recordtype")) {
				return indexOfName(CALrec.typeStrings, value, fallback);
			}
			if (typeWord.equals("dayofweek")) {
				return indexOfName(DateType.namesOfDays, value, fallback);
			}
			if (typeWord.equals("color")) {
				// For example, "128,0,0" gives 0x800000, which is 8388608.
				return getRGB(value);
			}
			// A time without ":" falls through to the number parse and is taken as minutes
			// already; for example, "9:30 pm" gives hour 9 % 12 + 12 = 21, then 21*60 + 30 = 1290,
			// and "12:15 am" gives 15.
			if (typeWord.equals("time") && value.indexOf(':') > 0) {
				int hour = readInteger(value);
				String lower = value.toLowerCase();
				if (lower.contains("am") || lower.contains("pm")) {
					hour = hour % 12 + (lower.contains("pm") ? 12 : 0);
				}
				return hour * 60 + readInteger(value.substring(value.indexOf(':') + 1));
			}
			// Text that is not a plain number and reads as 0 keeps the fallback: "abc" keeps the
			// old value, while "15min" reads 15 and "0" gives 0.
			if (!isWholeNumber(value) && fallback instanceof Integer && readInteger(value) == 0) {
				return fallback;
			}
			return readInteger(value);
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static boolean isWholeNumber(String value) {
		// An optional sign, then digits only, with no blanks allowed, so callers pass trimmed text
		// or single tokens.
		return value.matches("[+-]?\\d+");
	}

	private static Object indexOfName(String[] names, String value, Object fallback) {
		// A whole number is returned directly as the index; otherwise a name matched ignoring case
		// gives its position.
		if (isWholeNumber(value)) {
			return readInteger(value);
		}
		for (int ix = 0; names != null && ix < names.length; ix++) {
			if (value.equalsIgnoreCase(names[ix])) {
				return ix;
			}
		}
		return fallback;
	}

	/** The cache: a header line, then "Name=value" per item (strings escaped, one line each). */
	private static boolean writeCacheFile(PreferenceType[] array, File datFile) {
		// Writes "<name>.dat.tmp" first and then moves it over the cache, so a failed write leaves
		// the old cache file in place.
		File tempFile = new File(datFile.getPath() + ".tmp");
		try {
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile),
				StandardCharsets.UTF_8));
			out.write(CACHE_HEADER);
			out.newLine();
			for (int ix = 0; ix < array.length; ix++) {
				Object value = array[ix].prefValue;
				String text;
				// Fonts are written as Family-STYLE-size and Strings escaped, so a line break
				// inside a value cannot start a new line; Booleans and Integers use toString,
				// which convertFromText reads back.
				if (value instanceof Font) {
					text = getFontString((Font) value);
				} else if (value instanceof String) {
					text = escape((String) value);
				} else {
					text = (value == null) ? "" : value.toString();
				}
				// prefItem keeps the "$" of CurrentTimeZone; readCacheFile's lookup strips it.
				out.write(array[ix].prefItem + "=" + text);
				out.newLine();
			}
			out.close();
			Files.move(tempFile.toPath(), datFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			System.err.println("writeCachedPreferenceFile(): " + datFile.getPath() + ": " + e);
			// Removes the partial temp file; false makes writeCachedPreferenceFile leave
			// preferencesChanged set.
			tempFile.delete();
			return false;
		}
	}

	private static boolean readCacheFile(File datFile, PreferenceType[] array) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(datFile),
				StandardCharsets.UTF_8));
			String text = in.readLine();
			// An empty file or a missing header counts as unreadable, which sends
			// readPreferenceFile to the text file.
			if (text == null || !text.equals(CACHE_HEADER)) {
				in.close();
				return false;
			}
			while ((text = in.readLine()) != null) {
				// Lines are not trimmed, so leading or trailing blanks of a String value survive
				// the round trip; only the name part is trimmed, by getIndexFromItemName.
				int equals = text.indexOf('=');
				if (equals <= 0) {
					continue;
				}
				int index = getIndexFromItemName(text.substring(0, equals));
				if (index < 0) {
					continue;
				}
				String value = text.substring(equals + 1);
				// Only String items are unescaped, matching writeCacheFile, which escapes only
				// String values.
				if (getClassOfItem(index) == String.class) {
					value = unescape(value);
				}
				// The empty type fits the cache, whose values are already in stored form: decimal
				// ints, true or false, and Font text.
				array[index].prefValue = convertFromText(index, "", value, array[index].prefValue);
			}
			in.close();
			return true;
		} catch (IOException e) {
			System.err.println("readPreferenceFile(): " + datFile.getPath() + ": " + e);
			return false;
		}
	}

	/**
	 * The backslash is doubled before line breaks are replaced; otherwise the backslash added for
	 * a line break would be doubled as well. unescape reverses this.
	 */
	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String unescape(String text) {
		StringBuilder result = new StringBuilder();
		for (int ix = 0; ix < text.length(); ix++) {
			char ch = text.charAt(ix);
			// A backslash takes the next character: n and r become line breaks, and anything else,
			// including a second backslash, is kept literally; a lone trailing backslash is kept
			// as it is.
			if (ch == '\\' && ix + 1 < text.length()) {
				char next = text.charAt(++ix);
				result.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
			} else {
				result.append(ch);
			}
		}
		return result.toString();
	}

	/** Same choice as ReadWriteCalendar's readers/writers: JavaDefaultEncoding if set and valid. */
	private static Charset preferenceCharset() {
		// Read through getString, so before any load the default "" applies and the platform
		// default charset is used.
		String encoding = getString(s_javaDefaultEncoding);
		try {
			if (encoding.length() > 0) {
				return Charset.forName(encoding);
			}
		} catch (RuntimeException e) {
			// unknown encoding name: fall through to the platform default
		}
		return Charset.defaultCharset();
	}

	// ------------------------------------------------------------------------------------------
	// Helpers
	// ------------------------------------------------------------------------------------------

	/**
	 * Reads the leading signed integer, stopping at the first non-digit: "1-31" gives 1, "12.png"
	 * 12, "-1" -1; text without one gives 0.
	 */
	public static int readInteger(String text) {
		long value = readLong(text);
		// Values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE instead of wrapping.
		if (value > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		if (value < Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		}
		return (int) value;
	}

	/**
	 * Allows leading whitespace and one sign; gives 0 for null or when no digit follows.
	 */
	public static long readLong(String text) {
		if (text == null) {
			return 0;
		}
		int ix = 0;
		int length = text.length();
		while (ix < length && Character.isWhitespace(text.charAt(ix))) {
			ix++;
		}
		boolean negative = false;
		if (ix < length && (text.charAt(ix) == '-' || text.charAt(ix) == '+')) {
			negative = text.charAt(ix) == '-';
			ix++;
		}
		long value = 0;
		// Stops once value exceeds (Long.MAX_VALUE - 9) / 10, because up to that point value*10+9
		// still fits; remaining digits are ignored rather than overflowing.
		while (ix < length && text.charAt(ix) >= '0' && text.charAt(ix) <= '9' && value <= (Long.MAX_VALUE - 9) / 10) {
			value = value * 10 + (text.charAt(ix++) - '0');
		}
		// value never exceeds Long.MAX_VALUE, so negating it cannot overflow.
		return negative ? -value : value;
	}

	/** Literal, case-sensitive replacement of every occurrence. */
	public static String replaceAllOccurrences(String source, String find, String replacement) {
		// A null or empty find returns the source unchanged; String.replace with an empty find
		// would insert the replacement between every character.
		if (source == null || find == null || find.length() == 0) {
			return source;
		}
		// A null replacement deletes the matches.
		return source.replace(find, replacement == null ? "" : replacement);
	}

	public static String replaceOneOccurrence(String source, String find, String replacement) {
		if (source == null || find == null || find.length() == 0) {
			return source;
		}
		// Only the first occurrence changes; for example, ("a-b-c", "-", "+") gives "a+b-c".
		int p = source.indexOf(find);
		if (p < 0) {
			return source;
		}
		return source.substring(0, p) + (replacement == null ? "" : replacement) + source.substring(p + find.length());
	}

	/** Splits a "|" list (empty entries dropped); null when there is nothing in it. */
	public static String[] setupStringArray(String list) {
		if (list == null || list.length() == 0) {
			return null;
		}
		// StringTokenizer merges adjacent separators, so "A||B|" yields two entries, and "|" alone
		// yields none and so null.
		StringTokenizer tokens = new StringTokenizer(list, "|");
		int count = tokens.countTokens();
		if (count == 0) {
			return null;
		}
		String[] result = new String[count];
		for (int ix = 0; ix < count; ix++) {
			result[ix] = tokens.nextToken();
		}
		return result;
	}

	/** Joins with the separator, leaving out null entries. */
	public static String createStringFromArray(String[] array, String separator) {
		// Null entries leave no gap, so {"a", null, "b"} with "," gives "a,b"; because a separator
		// is added only after some text exists, a leading empty entry also leaves no mark.
		StringBuilder result = new StringBuilder();
		if (array == null) {
			return "";
		}
		for (String item : array) {
			if (item == null) {
				continue;
			}
			if (result.length() > 0) {
				result.append(separator);
			}
			result.append(item);
		}
		return result.toString();
	}

	/**
	 * Numbers of a list separated by "|", "," or blanks. A list with no usable number gives the
	 * built-in font sizes, since the font-size table must never be empty.
	 */
	public static int[] setupIntArray(String list) {
		ArrayList<Integer> numbers = new ArrayList<>();
		// Semicolons and tabs also separate, and a token such as "12pt" is skipped, not read as
		// 12.
		StringTokenizer tokens = new StringTokenizer(list == null ? "" : list, "|,; \t");
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if (isWholeNumber(token)) {
				numbers.add(readInteger(token));
			}
		}
		// A list with no whole numbers, such as "big,small", recurses once with the built-in list
		// and gives its 14 sizes; the equals test stops a second recursion.
		if (numbers.isEmpty() && !DEFAULT_FONT_SIZES.equals(list)) {
			return setupIntArray(DEFAULT_FONT_SIZES);
		}
		int[] result = new int[numbers.size()];
		for (int ix = 0; ix < result.length; ix++) {
			result[ix] = numbers.get(ix);
		}
		return result;
	}

	/**
	 * Category IDs for a "|" or "," list of names (unknown names become new categories). Null for
	 * "" and "(All)", which filters use for "no category restriction".
	 */
	public static int[] getCategoryArray(String categoryNames) {
		return Category.buildCategoryIDTable(categoryNames);
	}

	/** "Family-STYLE-size", which Font.decode reads back. */
	public static String getFontString(Font font) {
		if (font == null) {
			return "";
		}
		int style = font.getStyle();
		// An unexpected style is written as PLAIN so the index stays inside fontStyleNames;
		// BOLD|ITALIC is 3, written BOLDITALIC, so a bold 14-point Dialog font gives
		// "Dialog-BOLD-14".
		if (style < 0 || style >= fontStyleNames.length) {
			style = Font.PLAIN;
		}
		return font.getFamily() + "-" + fontStyleNames[style] + "-" + font.getSize();
	}

	/**
	 * Packs decimal "r,g,b" (the PreferencesDialog colour text) into an RGB int; "#RRGGBB" and a
	 * plain number are accepted too.
	 */
	public static int getRGB(String colorText) {
		if (colorText == null) {
			return 0;
		}
		String text = colorText.trim();
		// Three parts are clamped to 0..255 and shifted in, a missing part counts as 0 and a
		// fourth is ignored; for example, "255,300,-5" gives 0xFFFF00.
		if (text.contains(",")) {
			StringTokenizer parts = new StringTokenizer(text, ",");
			int rgb = 0;
			for (int ix = 0; ix < 3; ix++) {
				int part = parts.hasMoreTokens() ? readInteger(parts.nextToken()) : 0;
				rgb = (rgb << 8) + Math.max(0, Math.min(255, part));
			}
			return rgb;
		}
		if (text.startsWith("#") || text.toLowerCase().startsWith("0x")) {
			try {
				// Integer.decode reads "#" and "0x" as hex; the mask keeps the low 24 bits, and
				// unreadable hex gives 0.
				return Integer.decode(text) & 0xFFFFFF;
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		// Any other text is read as a plain decimal number, 0 if it has none.
		return readInteger(text);
	}

	/** Two upper-case hex digits per character (its low byte); CalendarRecord.readHexString reverses it. */
	public static String hexString(String text) {
		StringBuilder result = new StringBuilder();
		if (text == null) {
			return "";
		}
		for (int ix = 0; ix < text.length(); ix++) {
			// Only the low 8 bits of each char are encoded; for example, "Az" gives "417A".
			int ch = text.charAt(ix) & 0xFF;
			result.append(Character.toUpperCase(Character.forDigit(ch >> 4, 16)));
			result.append(Character.toUpperCase(Character.forDigit(ch & 0xF, 16)));
		}
		return result.toString();
	}

	/**
	 * Checks a ShadedDates value: "|"-separated entries, each a vCal date (yyyyMMdd) or a range
	 * "yyyyMMdd-yyyyMMdd". Returns "" when valid, else the message to show. Nothing in the program
	 * keeps a table of shaded dates, so validation is all there is to do whatever the flag.
	 */
	public static String handleDayShadeArray(String value, boolean validateOnly) {
		// Null or blank text is valid: it means no shaded dates.
		if (value == null || value.trim().length() == 0) {
			return "";
		}
		StringTokenizer entries = new StringTokenizer(value, "|");
		while (entries.hasMoreTokens()) {
			String entry = entries.nextToken().trim();
			// Splitting on "-" gives one token for a single date and two for a range; a trailing
			// "-" with nothing after it counts as a single date, and three parts are rejected.
			StringTokenizer dates = new StringTokenizer(entry, "-");
			int count = dates.countTokens();
			// An entry of only blanks, as in "x| |", gives zero tokens and is rejected.
			if (count < 1 || count > 2) {
				return "Invalid Shaded Dates entry: " + entry;
			}
			DateType first = null;
			while (dates.hasMoreTokens()) {
				String dateText = dates.nextToken().trim();
				DateType date = DateType.vCalDateTimeString(dateText);
				// A null result from the vCal parser is reported as an invalid date.
				if (date == null) {
					return "Invalid Date in Shaded Dates: " + dateText;
				}
				// first holds the start when the end is checked; only a negative compareDateWith
				// result is rejected, so a range whose ends compare equal passes.
				if (first != null && date.compareDateWith(first) < 0) {
					return "Shaded Dates range ends before it starts: " + entry;
				}
				first = date;
			}
		}
		return "";
	}
}
