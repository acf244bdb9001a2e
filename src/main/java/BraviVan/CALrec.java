package BraviVan;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

//======================================================================
// CALrec -- a general calendar appointment record
//======================================================================
public class CALrec implements Serializable
//======================================================================
{
    /**
     * Changing this value makes instances serialized before the change fail to deserialize with an
     * InvalidClassException, so it moves only together with an incompatible change to the field
     * layout.
     */
    private static final long serialVersionUID = 116223195L;

    public static final boolean dependentOnCALRecStructure = true;

    /**
     * The adjusted start and end values sit alongside this field as separate fields.
     */
    public DateType apptStartDateTime;   // Do not modify this directly after initialization

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_COMPLETED = 1;
    public static final int STATUS_CANCELED = 2;
    public static final int STATUS_DEFERRED = 3;
    public static final int STATUS_ABSENT = 4;

    public static final int TYPE_FREE = 0;
    public static final int TYPE_TENTATIVE = 1;
    public static final int TYPE_BUSY = 2;
    public static final int TYPE_OUT_OF_OFFICE = 3;

    public static final int FONT_PLAIN = 0;
    public static final int FONT_BOLD = 1;
    public static final int FONT_LARGE = 2;
    public static final int FONT_LARGE_BOLD = 3;
    public static final int FONT_CUSTOM = 4;		// a retrievable font name

    // database codes for special databases
    public static final int PRIMARY_CALENDAR_DB = 0;
    public static final int PRIMARY_TASKS_DB = 1;
    public static final int PRIMARY_ARCHIVE_DB = 2;
    public static final int PRIMARY_CONTACTS_DB = 3;
    public static final int FIRST_GOOGLE_DB = 4;
    /**
     * ANDROID_DBID shares the value 4 with FIRST_GOOGLE_DB, so a database code of 4 matches both
     * constants.
     */
    public static final int ANDROID_DBID = 4;
    /**
     * The Google range runs from 4 to 66 inclusive, which is 63 codes.
     */
    public static final int LAST_GOOGLE_DB = 66;	// we currently permit up to 63 additional google calendars

    /**
     * Priorities run upward to LARGEST_PRIORITY, 9; NO_PRIORITY, 10, and NO_PRIORITY_SET, 11, sit
     * just above that range, keeping the two sentinels separate from real values and from each
     * other.
     */
    public static final int LARGEST_PRIORITY = 9;
    public static final int NO_PRIORITY = 10;
    public static final int NO_PRIORITY_SET = 11;

    /**
     * Urgency codes are single-character strings; NO_URGENCY, "[", is the character right after
     * "Z" in ASCII, so it sorts after every uppercase letter, including LARGEST_URGENCY "D".
     */
    public static final String LARGEST_URGENCY = "D";
    public static final String NO_URGENCY = "[";
    /**
     * NO_URGENCY_SET is a whole word rather than a single character, so it can never be mistaken
     * for a real urgency code.
     */
    public static final String NO_URGENCY_SET = "NOT_SET";

    public static final String NO_ALARM_SOUND = "silent";

    /**
     * These two strings are fake top-of-list entries, so real names equal to them cannot be told
     * apart in such lists.
     */
    public static final String ALL_ITEMS_IN_PARENS_STRING = "(All)";	// fake top-of-the-list item
    public static final String ALL_ITEMS_STRING = "All";	// fake top-of-the-list item

    public static final Color MAROON = new Color (160,0,0);
    public static final Color DARK_GREEN = new Color (60,153,60);
    public static final Color VERY_LIGHT_GREEN = new Color (225,255,225);
    public static final Color ULTRA_LIGHT_GREEN = new Color (240,255,240);
    public static final Color DARK_BLUE = new Color (0,0,153);
    public static final Color BROWN = new Color (153,102,0);
    public static final Color LIGHT_YELLOW = new Color (255,255,234);
    public static final Color FORM_BACKGROUND = new Color (224,223,227);
    public static final Color VERY_LIGHT_GRAY = new Color (230,230,230);
    public static final Color ULTRA_LIGHT_GRAY = new Color (240,240,240);
    public static final Color MEDIUM_GRAY = new Color (100,100,100);
    public static final Color MEDIUM_DARK_GRAY = new Color (70,70,70);
    public static final Color MEDIUM_LIGHT_GRAY = new Color (140,140,140);
    public static final Color LIGHT_PINK = new Color (255,220,220);
    public static final Color PASTEL_BLUE = new Color (90,90,255);
    public static final Color LIGHT_BLUE = new Color (160,160,255);

    // repeat choices as labels for the userInterface
    public static String[] repeatTypeStrings = {
	"Daily", "Weekly", "Monthly By Day", "Monthly By Date", "Yearly By Day", "Yearly By Date" };

    // status choices as labels for the userInterface
    public static String[] statusStrings = {
	"Normal", "Completed", "Canceled", "Deferred", "Absent" }; 

    /**
     * The labels are indexed by the TYPE_ constants 0 to 3, so both lists must keep the same order
     * and length.
     */
    public static String[] typeStrings = {
	"Free", "Tentative", "Busy", "OutOfOffice" };

    //  Attribute type keys used in record cells

    // special cell entries: key is the 1st keystring, and value contains additional information
    public static final String AT_NO_ALARMS = "NoAlarms";
    public static final String AT_ADD_TIME = "AddTime:";	// Do NOT change this constant
    public static final String AT_ADD_COST = "Add$:";	// Do NOT change this constant
    public static final String AT_SCHEDULE_IN = "ScheduleIn:";	// Do NOT change this constant
    public static final String AT_FORCE_EDIT = "ForceEdit";	// allows editing in Agendas
    public static final String AT_FORCE_DETAILS = "ForceDetails";
    public static final String AT_FORCE_REMINDER = "ForceReminder";
    public static final String AT_FIXED_TIME = "FixedTime";
    public static final String AT_NO_PURGE = "NP";
    public static final String AT_NO_KILL = "NK";
    public static final String AT_AUTOPURGE = "AutoPurge";	// entries marked with this attributeType are automatically purged at startup
    public static final String AT_ANNIVERSARY = "Anniversary:";// associated date is a month/day only
    public static final String AT_FLOAT_DAYS = "FloatDays:"; // this is the number of days to float for wraparound
    public static final String AT_BIRTHDAY = "Birthday:";	// used for contact db entries
    public static final String AT_CONTACTSDB = "ContactsDB:"; // Do NOT change this constant
    public static final String AT_NO_ALARM_ON_REMINDER = "NoAlarmOnReminder";	// entries marked with this attributeType don't produce sounds
    public static final String AT_SKIP_EDIT = "SkipEdit";	// doesn't prompt to edit when creating event from template
    public static final String AT_MASTER_TEMPLATE = "MasterTemplate";
    public static final String AT_ADVANCED_REPEAT_IN_SAME_MONTH = "AdvancedRepeatOnlyInSameMonth";
    public static final String AT_ALWAYS_HIDE = "AlwaysHide";	// entries marked with this attributeType are always hidden
    public static final String AT_TIMEONLY = "TimeOnly";	// entries marked with this attributeType are treated as an event with invalid date, but valid time
    public static final String AT_DURATION = "Duration:";	// Do NOT change this constant
    public static final String AT_NO_DUEDATE = "NoDueDate:";	// (task-only) if set, tasks are not given due dates
    public static final String AT_DUEDATE = "DueDate:";	// (task-only) used for prompting
    public static final String AT_DEFERRED = "Deferred";	// (task-only)
    public static final String AT_ABSENT = "Absent";	// (task-only) task marked absent -- cannot be completed

    public static final String AT_GROUPKEY = "GroupKey:";      // alphanumeric string for group description
    public static final String AT_2NDALARM = "2ndAlarm:";   // Second alarm value
    public static final String AT_CATEGORIES = "Category:";	// numeric category designators
    public static final String AT_CATEGORYNAMES = "CatName:"; // newline delimited string of category names
    public static final String AT_REPEAT_PARENT_UID = "RepeatParentUID:";
    public static final String AT_PARENT_EXCEPTION_DATE = "ParentExceptionDate:";
    public static final String AT_REPEAT_START_OF_WEEK = "RepeatStartOfWeek:";
    public static final String AT_SHOW_NEXT_ONLY = "RptNextOnly";
    public static final String AT_TYPE = "Type:";	// numeric constants for Free, Tentative, Busy, OutOfOffice
    public static final String AT_ICONS = "Icons:";	// numeric icon indices

    public static final String AT_PRIORITY = "Priority:";
    public static final String AT_URGENCY = "Urgency:";
    public static final String AT_CUSTOM_ALARM = "CustomAlarm:";   // entries marked with this attributeType produce special sounds
    public static final String AT_SHORT_DESCRIPTION = "AltText:";
    public static final String AT_CUSTOM_FIELDS = "CustomFields:";  // reserved for additional fields that may be exported
    public static final String AT_IMAGE = "Photo:";	// Used with image attachments
    public static final String AT_FONT = "Font:";

    public static final String AT_CANCELED = "Canceled";
    public static final String AT_COMPLETED = "Completed";
    public static final String AT_SPAN = "Span";
    public static final String AT_LAST_ADVANCE = "LastAdvance:";
    public static final String AT_END_TIMEZONE = "EndTimeZone:";
    public static final String AT_WEBLINK = "Weblink";
    public static final String AT_FORECOLOR = "ForeColor:";
    public static final String AT_BACKCOLOR = "BackColor:";
    public static final String AT_ALL_LOCALES = "AllLocales";
    public static final String AT_ADVANCE = "Advance:";
    public static final String AT_ADVANCE_HASALARM = "HasAlarm";
    public static final String AT_NEEDS_SYNC_TO_GOOGLE = "SyncToGoogle";
    public static final String AT_UNIQUE_IDSTRING = "UIDString:";
    public static final String AT_MODIFICATION_DATE = "Modified:";
    public static final String AT_TARGET_EVENT_UID = "TargetUID:";
    public static final String AT_START_TIMEZONE = "StartTimeZone:";
    public static final String AT_CREATION_DATE = "Created:";
    public static final String AT_LINK = "Link:";
    public static final String AT_TASK = "Task";
    public static final String AT_TEMPORARY_UID = "TempUID:";
    public static final String AT_RESCHEDULE_FROM_CHECKOFF = "ReschedFromCkOff";
    public static final String AT_EXCEPTION_DATES = "ExceptionDates:";

    /**
     * Unlike most attribute keys, this one is a single letter with no trailing colon.
     */
    public static final String AT_HOME_TIMEZONE = "H";	// single token, for efficiency
    /**
     * These four keys end with a colon and a space, unlike the other keys with a value, which end
     * at the colon; any code matching the key text must include that trailing space.
     */
    public static final String AT_CREATOR = "Creator: ";
    public static final String AT_MODIFIER = "Modified by: ";
    public static final String AT_TEMPLATE_UID = "TemplateUID: ";
    public static final String AT_LOCATION = "Location: ";

    /**
     * The alarm keys are declared out of order, with the first alarm last; only the string text
     * matters, not the declaration order.
     */
    public static final String AT_3RDALARM = "3rdAlarm:"; // Third alarm value
    public static final String AT_4THALARM = "4thAlarm:"; // Fourth alarm value
    public static final String AT_5THALARM = "5thAlarm:"; // Fifth alarm value
    public static final String AT_1STALARM = "1stAlarm:";  // First alarm value

    // These five are used to store and retrieve data to/from cells
    public static final String AT_START_DATE_TIME = "ApptStartDateTime:";
    public static final String AT_END_DATE_TIME = "ApptEndDateTime:";
    public static final String AT_START_DATE = "ApptStartDate:";
    public static final String AT_END_DATE = "ApptEndDate:";
    /**
     * Unlike the four date keys above, this key has no trailing colon.
     */
    public static final String AT_REPEAT_OFFSET = "RepeatOffset";

    public static final String AT_REPEAT_DAYS_OF_WEEK = "RepeatDaysOfWeek";
    public static final String AT_PIMLICAL_UID = "PimlicalUniqueID:";

    // embedded strings (within cells)
    public static final String AT_TODAY = "<<date>>";
    public static final String AT_RIGHT_NOW = "<<time>>";

    public static final String PRIVATE_STRING = "(Private)";    // Don't change this string!

    public DateType adjustedApptStartDateTime;
    public DateType apptEndDateTime;
    public DateType adjustedApptEndDateTime;

    /**
     * Alarm values are minutes before the event; null means that alarm is not set, which is
     * different from 0.
     */
    public Integer primaryAlarm = null;   // integer: minutes before event of 1st alarm
    public Integer secondaryAlarm = null;

    public RepeatItem repeat = null;
    public String description = "";
    public String note = "";
    public String location = "";
    public int status = STATUS_NORMAL;

    public int type = TYPE_BUSY;
    public FloatType floating;
    public DateType lastAdvanceGenerated;   // last date for which advance was automatically generated
    public int[] icon;	// an attached icon specifier
    public Font fontID;
    /**
     * A single 0 entry marks the default category, so an empty array is not the same as no
     * category chosen.
     */
    public int[] categories = { 0 }; // Usually a single category -- use 0 to indicate a default.
    public LinkType link = null;
    public AdvanceType advance = null;
    public MeetingType meeting = null;
    public CustomAlarmType customAlarm = null;
    public Color foreColor;
    public Color backColor;

    /**
     * New records start at NO_PRIORITY, not NO_PRIORITY_SET, so the two sentinels mean different
     * things and should not be merged.
     */
    public int priority = NO_PRIORITY;
    public String urgency = NO_URGENCY;
    /**
     * Several flags are Boolean rather than boolean, so they can hold null; reading one through a
     * boolean expression when it is null throws a NullPointerException.
     */
    public Boolean secret = false;
    public String shortDescription = "";
    public String groupKey = "";
    public UniqueIDType repeatParentUID = null;
    public boolean isIrregularRepeatParent = false;
    public DateType parentExceptionDate = null;
    public String[] customFields;  // reserved for additional fields that may be exported
    public String actionTags = "";	// tags specific to a particular action
    public boolean webLink = false;	// if true, will be treated as a weblink
    public String imagePath = "";
    /**
     * Every new record gets its own UniqueIDType object at construction, so no two records share
     * the same unique ID object.
     */
    public UniqueIDType uniqueID = new UniqueIDType();
    public DateType creationDate;
    public String creator = "";

    public DateType modificationDate;
    public String modifier = "";	// who last modified this record
    public Boolean dirtyFlag = false;	// true if modified

    public int internalField1 = 0;
    public int internalField2 = 0;
    public int internalField3 = 0;
    public String internalField4 = "";
    public int internalField5 = 0;
    public int internalField6 = 0;
    public byte[] internalField7 = null;
    public Boolean deleted = false;

    public Boolean archive = false;

    public Boolean isNewRecord = false;
    public boolean locked = false;
    public String editor = "";

    public int databaseID = 0;
    public UniqueIDType templateUID = null;

    public int sequence;

    public Boolean needsSyncToGoogle = false;
    public String internalField8 = "";
    /**
     * Per the field comment, this value is for temporary use only and is not saved to the
     * database.
     */
    public String temporaryUID = "";   // used for temporary storage, not saved to DB
    public Integer thirdAlarm = null;
    public Integer fourthAlarm = null;
    public Integer fifthAlarm = null;
    public boolean alarmsResolved = true;
    public boolean meetingResolved = true;
    /**
     * This string defaults to "Unfiled", matching the default category array of a single 0.
     */
    public String categoriesAsString = "Unfiled";	// internally maintained, for speedup of display

    public long idColumn = 0;


    //::::::::::::::::::::::::::::::
    // Bit flags
    public static final int REPEAT_EXCEPTION = 1;
    public static final int REPEAT_CANCELED_EXCEPTION = 2;
    public static final int ALARM_SET_BIT = 4;
    public static final int FLOAT_ADVANCE_BIT = 8;

    public static final int ALARM_SNOOZED_BIT = 16;
    public static final int ALARM_SNOOZED_NOTIFICATION_BIT = 32;
    public static final int SYNC_STATUS_BIT = 64;     // true if sync is required, false if synced
    /**
     * With eight flags using bits 1 through 128, the full set fits in the low byte of an int.
     */
    public static final int DELETE_STATUS_BIT = 128;  // true if pending deletion, false if alive

    // Field identifiers
    public static final int CALREC_apptStartDateTime = 1;
    public static final int CALREC_adjustedApptStartDateTime = 2;
    public static final int CALREC_apptEndDateTime = 3;
    public static final int CALREC_adjustedApptEndDateTime = 4;
    public static final int CALREC_primaryAlarm = 5;
    public static final int CALREC_secondaryAlarm = 6;
    public static final int CALREC_repeat = 7;
    public static final int CALREC_description = 8;
    public static final int CALREC_note = 9;
    public static final int CALREC_location = 10;
    public static final int CALREC_status = 11;
    public static final int CALREC_type = 12;
    /**
     * The floating and lastAdvanceGenerated identifiers must stay consecutive, 13 and 14, as their
     * own comments require; renumbering either one alone breaks that pairing.
     */
    public static final int CALREC_floating = 13; // IMPORTANT must be right before CALREC_lastAdvanceGenerated
    public static final int CALREC_lastAdvanceGenerated = 14; // IMPORTANT must be right after CALREC_floating
    public static final int CALREC_icon = 15;
    public static final int CALREC_fontID = 16;
    public static final int CALREC_categories = 17;
    public static final int CALREC_link = 18;
    public static final int CALREC_advance = 19;
    public static final int CALREC_meeting = 20;
    public static final int CALREC_customAlarm = 21;
    public static final int CALREC_foreColor = 22;
    public static final int CALREC_backColor = 23;
    public static final int CALREC_priority = 24;
    public static final int CALREC_urgency = 25;
    public static final int CALREC_secret = 26;
    public static final int CALREC_shortDescription = 27;
    public static final int CALREC_groupKey = 28;
    public static final int CALREC_repeatParentUID = 29;
    /**
     * This identifier must stay directly after CALREC_repeatParentUID, 29 then 30, so inserting a
     * new identifier between them breaks that ordering.
     */
    public static final int CALREC_isIrregularRepeatParent = 30;	// must follow repeatParentUID
    public static final int CALREC_parentExceptionDate = 31;
    public static final int CALREC_customFields = 32;
    public static final int CALREC_actionTags = 33;
    public static final int CALREC_uniqueID = 34;
    public static final int CALREC_creationDate = 35;
    public static final int CALREC_creator = 36;
    public static final int CALREC_modificationDate = 37;
    public static final int CALREC_modifier = 38;
    public static final int CALREC_dirtyFlag = 39;
    public static final int CALREC_internalField1 = 40;
    public static final int CALREC_internalField2 = 41;
    public static final int CALREC_internalField3 = 42;
    public static final int CALREC_internalField4 = 43;
    public static final int CALREC_internalField5 = 44;
    public static final int CALREC_internalField6 = 45;
    public static final int CALREC_deleted = 46;
    public static final int CALREC_archive = 47;
    public static final int CALREC_isNewRecord = 48;
    public static final int CALREC_locked = 49;
    public static final int CALREC_editor = 50;
    public static final int CALREC_webLink = 51;
    public static final int CALREC_imagePath = 52;
    public static final int CALREC_databaseID = 53;
    public static final int CALREC_templateID = 54;
    public static final int CALREC_internalField7 = 55;
    public static final int CALREC_sequence = 56;
    public static final int CALREC_syncedToGoogle = 57;
    public static final int CALREC_internalField8 = 58;
    public static final int CALREC_thirdAlarm = 59;
    public static final int CALREC_fourthAlarm = 60;
    public static final int CALREC_fifthAlarm = 61;
    public static final int CALREC_alarmsResolved = 62;
    public static final int CALREC_temporaryUID = 63;
    public static final int CALREC_meetingResolved = 64;
    public static final int CALREC_fontAsString = 65;
    public static final int CALREC_foreColorAsInt = 66;
    public static final int CALREC_backColorAsInt = 67;
    public static final int CALREC_categoriesAsString = 68;
    public static final int CALREC_idColumn = 69;
    public static final int CALREC_fontSize = 70;
    public static final int CALREC_repeatoffset = 71;

}   // END: class CALrec
