package BraviVan;

import com.google.api.services.calendar.model.Colors;

/**
 * All state lives in static fields, so there is one set of sync state per class loader. Two syncs
 * running at once would share and overwrite the same counters, flags and arrays.
 */
public class GoogleCalendarIO {

    /**
     * Null until assigned, so readers must handle null before any calendars are loaded.
     */
    public static ImportedCalendarType[] googleCalendars = null;
    private static CALrec[] exceptionsEvents;

    /**
     * These are the exact lowercase strings the Google Calendar API uses for transparency,
     * visibility, status and reminder method. The API compares them as given, so their case and
     * spelling must not change.
     */
    private static final String TRANSPARENT_VALUE = "transparent",
        OPAQUE_VALUE = "opaque",
        VISIBILITY_DEFAULT = "default",         //Uses the default visibility for events on the calendar. This is the default value. ("default")
        VISIBILITY_PUBLIC = "public",         //The event is public and event details are visible to all readers of the calendar. ("public")
        VISIBILITY_PRIVATE = "private",            //The event is private and only event attendees may view event details. ("private")
        VISIBILITY_CONFIDENTIAL = "confidential",      //The event is private. This value is provided for compatibility reasons. ("confidential")
        STATUS_CONFIRMED = "confirmed", //Indicates that the event is confirmed. This is the default status. ("confirmed")
        STATUS_CANCELLED = "cancelled",    //Indicates that the event is cancelled. ("cancelled")
        STATUS_TENTATIVE = "tentative", //Indicates that the event is tentative. ("tentative")
        REMINDER_EMAIL = "email",      //Reminders are sent via email. ("email")
        REMINDER_SMS = "sms",          //Reminders are sent via SMS. ("sms")
        REMINDER_POPUP = "popup";         //Reminders are sent via a UI popup. ("popup")
    public static final int MAX_GOOGLE_CALENDAR_EVENTS = 5000;
    public static final String GOOGLE_CALENDAR_OWNER = "Google Calendar";

    private static long baseYearSeconds = 0;
    private static String syncProblems = "";
    private static boolean syncErrorsSeen = false;
    private static boolean syncFailed = false;
    private static boolean showNextOnly = false;
    /**
     * Extended property names are matched exactly. Changing this string means values already
     * stored under the old name would not be found.
     */
    private static final String PIMLICAL_EXTENDED_PROPERTY_NAME = "PimlicoSoftware.PimlicalActionTags";
    public static final String SYNC_LOG_FILENAME = "GoogleSync.log";
    private static final String NO_SYNC_PROBLEMS = "No problems found on last Sync with Google Calendar";
    private static String batchOperationsEventInfo = "";
    public static boolean updatingGoogleCalendars = false;
    private static String lastDescriptionSeen = "";
    public static boolean syncInProgress = false;
    private static boolean alreadyLoggedMissingCalendar = false;
    private static int feedIndex = 0;
    /**
     * A single non-breaking space, not an ordinary space. String.trim() only strips characters up
     * to U+0020, so trimming never turns this value into an empty string.
     */
    private static final String GC_SPECIAL_NULL_STRING = "\u00A0"; //Non-breaking space
    private static final String DELETE_FUNCTION = "Delete";
    private static final String UPDATE_FUNCTION = "Update";
    private static final String INSERT_FUNCTION = "Insert";
    private static DateType timeOfThisSync = null;
    public static int startTzShift;
    public static int endTzShift;
    private static UniqueIDType[] googleIDs;
    private static boolean[] inPimlicalAndFoundInGoogle;
    private static int serviceExceptionHasBeenLogged = 0;
    private static Thread googleSyncThread = null;
    private static String[] listOfUIDsPreviouslySyncedToPimlical = null;
    private static boolean listOfUIDsPreviouslySyncedWasUpdated = false;
    public static String[] listOfUIDsToRemoveFromFile = null;
    private static String lastDescriptionFromCalRec;
    private static String lastDescriptionFromCalEntry;
    private static DateType lastDateFromCalEntry;
    /**
     * Starts at -1 so it differs from any index 0 or above until it is first set.
     */
    private static int thisGoogleCalendarsLocale = -1;
    private static int localeForGoogleTimes;
    private static String deletionList = "";
    private static Colors colors;
    private static String logString;
    private static int eventsUpdated;
    private static int eventsAdded;
    // Action tags recognised in event descriptions
    private static String[] actionTagList = {"NoAlarms", "AddTime:", "Add$:", "ScheduleIn:", "ForceEdit",
            "ForceDetails", "ForceReminder", "FixedTime", "NP", "NK", "Anniversary:", "Birthday:", "FloatDays:",
            "ContactsDB:", "MasterTemplate", "Deferred", "Completed", "Absent", "Canceled", "GroupKey:",
            "RepeatParentUID:", "ParentExceptionDate:", "RepeatStartOfWeek:", "TimeOnly", "Duration:", "DueDate:",
            "NoDueDate:", "RptNextOnly", "Type:", "Icons:", "Priority:", "Urgency:", "CustomAlarm:", "AltText:",
            "CustomFields:", "Photo:", "Font:", "Canceled", "Span", "LastAdvance:", "Weblink", "ForeColor:",
            "BackColor:", "AllLocales", "Advance:", "HasAlarm", "Category:", "StartTimeZone:", "Modified:", "CatName:",
            "Link:", "Modified by: ", "Created:", "Creator: ", "Task", "TargetUID:", "TempUID:", "ReschedFromCkOff",
            "ExceptionDates:", "EndTimeZone:", "H", "PimlicalUniqueID:", "1stAlarm:", "2ndAlarm:", "3rdAlarm:",
            "4thAlarm:", "5thAlarm:"};

}
