package BraviVan;

import com.google.api.services.calendar.model.Colors;
import MiviVio.GoogleDialog;
import RaldeNor.MoreCommands;
import RaldeNor.PimlicalViewCode;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import RaldeNor.PimlicalView;
import TaltaDex.FileSystemPaths;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import com.google.api.services.calendar.model.EventReminder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import TaltaDex.PimlicalFileIO;
import com.google.api.services.calendar.model.ColorDefinition;
import java.awt.Color;
import java.util.StringTokenizer;
import javax.swing.JOptionPane;
import java.awt.Font;

/**
 * All members are static. The fields below hold the state of one sync run, shared by the methods
 * that read Google events and write local records, and they are reset by
 * googleCalendarSyncPreProcessing and at the top of syncGoogleCalendar.
 */
public class GoogleCalendarIO {

    /**
     * The configured Google calendars. Array positions line up with the selectionArray passed to
     * syncAllGoogleCalendars and with the calendarUpdated flags built in
     * checkForWritingGoogleCalendarUpdates. When null, syncs return at once and the lookups below
     * fall back to their defaults.
     */
    public static ImportedCalendarType[] googleCalendars = null;
    /**
     * Changed or cancelled instances of repeating Google events, copied here by
     * readGoogleCalendarItem during the event pass. They are processed after the last page, so
     * their parent series has already been read or matched. Reset to null for each calendar.
     */
    private static CALrec[] exceptionsEvents;

    /**
     * Literal values of Google event fields (transparency, visibility, status and reminder
     * method); the conversion methods below compare against and write the same strings.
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

    /**
     * Cached second count of 1970-01-01 as DateType reckons it; 0 means not yet computed, so
     * convertDateTypeToUTCMilliSeconds fills it on first use.
     */
    private static long baseYearSeconds = 0;
    /**
     * Conflict text gathered during a sync run. If it is still empty at the end, post-processing
     * writes the no-problems message instead.
     */
    private static String syncProblems = "";
    /**
     * Set when a both-sides conflict is logged; it chooses the conflicts title for the results
     * window in post-processing.
     */
    private static boolean syncErrorsSeen = false;
    /**
     * Set when a calendar sync throws. While it is true, post-processing does not store the new
     * last-sync time, so the next run compares against the older time again.
     */
    private static boolean syncFailed = false;
    /**
     * Set by an RptNextOnly tag while one event is parsed. It is cleared at the start of each
     * readGoogleCalendarItem call and copied onto the repeat at the end of that call.
     */
    private static boolean showNextOnly = false;
    /**
     * Key of the shared extended property that carries encoded action tags; the read and write
     * code use the same text as a literal.
     */
    private static final String PIMLICAL_EXTENDED_PROPERTY_NAME = "PimlicoSoftware.PimlicalActionTags";
    public static final String SYNC_LOG_FILENAME = "GoogleSync.log";
    private static final String NO_SYNC_PROBLEMS = "No problems found on last Sync with Google Calendar";
    private static String batchOperationsEventInfo = "";
    public static boolean updatingGoogleCalendars = false;
    /**
     * Summary of the last event converted by readGoogleCalendarItem.
     */
    private static String lastDescriptionSeen = "";
    /**
     * True from googleCalendarSyncPreProcessing until googleCalendarSyncPostProcessing finishes.
     */
    public static boolean syncInProgress = false;
    /**
     * Limits the missing-calendar message in getDatabaseIdFromCategory(String) to a single
     * showing; nothing shown here sets it back to false.
     */
    private static boolean alreadyLoggedMissingCalendar = false;
    /**
     * One-based count of events read from the current calendar; it is reset per calendar and shown
     * in progress and error messages.
     */
    private static int feedIndex = 0;
    private static final String GC_SPECIAL_NULL_STRING = "\u00A0"; //Non-breaking space
    private static final String DELETE_FUNCTION = "Delete";
    private static final String UPDATE_FUNCTION = "Update";
    private static final String INSERT_FUNCTION = "Insert";
    /**
     * Local time at which the current sync run started, set in pre-processing.
     */
    private static DateType timeOfThisSync = null;
    public static int startTzShift;
    public static int endTzShift;
    /**
     * UIDs of the local records that belong to the calendar being synced, kept sorted for binary
     * search. An entry is set to null once the local-only removal pass has removed or detached its
     * record.
     */
    private static UniqueIDType[] googleIDs;
    /**
     * Parallel to googleIDs: entry i turns true once a Google event matches googleIDs[i]. Entries
     * still false at the end belong to records that exist only locally, which are then removed,
     * detached or sent to Google. Sorting googleIDs without this array is consistent only because
     * every flag is still false when the sort runs.
     */
    private static boolean[] inPimlicalAndFoundInGoogle;
    /**
     * Reset to 0 after a calendar sync completes.
     */
    private static int serviceExceptionHasBeenLogged = 0;
    private static Thread googleSyncThread = null;
    /**
     * Sorted UIDs of records that reached the local calendar with at least one non-G_ category,
     * loaded from the UID file. A Google event whose UID is listed here but is missing locally is
     * taken as deleted locally.
     */
    private static String[] listOfUIDsPreviouslySyncedToPimlical = null;
    /**
     * Set when a UID is added to the previously-synced list during this run;
     * checkForRemovingUIDsFromFile writes the file only when this is set.
     */
    private static boolean listOfUIDsPreviouslySyncedWasUpdated = false;
    /**
     * UIDs to drop from the file at the next rewrite, kept in the order queued; the same UID may
     * appear more than once.
     */
    public static String[] listOfUIDsToRemoveFromFile = null;
    /**
     * Description and date of the last record or event handled, kept only for error messages.
     */
    private static String lastDescriptionFromCalRec;
    private static String lastDescriptionFromCalEntry;
    private static DateType lastDateFromCalEntry;
    /**
     * Locale found from this calendar's saved default time zone, or -1 when none was found. It is
     * used for event times that carry no zone of their own.
     */
    private static int thisGoogleCalendarsLocale = -1;
    private static int localeForGoogleTimes;
    /**
     * Newline-separated list of the records that the counting pass of the local-only scan would
     * remove, shown on request before deleting.
     */
    private static String deletionList = "";
    /**
     * Google's colour palette, fetched once per calendar before any events are read;
     * readGoogleCalendarItem looks up each event's colorId here.
     */
    private static Colors colors;
    /**
     * Debug log text, grown only in debug mode by appendToLogString. It is flushed to the log file
     * after each event and included in error messages.
     */
    private static String logString;
    /**
     * Counts of Google updates and inserts for this run, reported by post-processing.
     */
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




    /**
     * Syncs one Google calendar with its local records and returns true when all pages and
     * follow-up passes finish. It returns false if the calendar id is not in the account's
     * calendar list, or if any exception reaches the outer catch, which also sets syncFailed.
     * drawStatus picks where progress text appears: -1 the Google dialog, 1 the main screen, any
     * other value nowhere. googleArrayIndex is not read here.
     */
    public static boolean syncGoogleCalendar(int googleArrayIndex, ImportedCalendarType gCalendar, int drawStatus) {
        // Clears queued exception instances so that none carry over from the previous calendar.
        exceptionsEvents = null; // no Exceptions for this calendar found yet

        // Number of Google deletions allowed before the user is asked, and also the count above
        // which removing Google-deleted records locally needs confirmation.
        int maxItems = Prefs.getInt(Prefs.i_maximumItemsToSafelyDelete);
        int itemsDeletedInGoogle = 0;
        // Saved slot 5 holds the time of the last successful sync. The first calendar date is used
        // when none is stored, so everything then counts as modified since the last sync.
        DateType lastGoogleSyncDate = (DateType) (MoreCommands.getSavedObjectArrayElement(5, DateType.firstDateInCalendar));

        // Drops the previous calendar's UID set; addElementToGoogleArrays then starts new arrays
        // from null.
        inPimlicalAndFoundInGoogle = null;
        googleIDs = null;

        thisGoogleCalendarsLocale = -1;
        // Saved entries have the form name=zone, where zone is a tz database name. The first entry
        // that starts with this calendar's importName gives the calendar's default locale; for
        // example, an entry Work=Europe/Paris yields Europe/Paris for a calendar named Work.
        GoogleDialog.defaultTimezoneForCalendar = (String[]) MoreCommands.getSavedObjectArrayElement(9, null);
        if (GoogleDialog.defaultTimezoneForCalendar != null) {
            for (int i = 0; i < GoogleDialog.defaultTimezoneForCalendar.length; i++) {
                if (GoogleDialog.defaultTimezoneForCalendar[i].startsWith(gCalendar.importName)) {
                    String olsonName = GoogleDialog.defaultTimezoneForCalendar[i].substring(GoogleDialog.defaultTimezoneForCalendar[i].indexOf("=") + 1);
                    thisGoogleCalendarsLocale = DateType.findLocaleByOlson(olsonName);
                    break;
                }
            }
        }
        localeForGoogleTimes = DateType.getCurrentLocale();

        // When templates are synced, records on the template date built next are left out of the
        // UID set, so they take no part in matching, deletion or insertion.
        boolean handlingDateBkTemplates = Prefs.getBoolean(Prefs.b_synchronizeDateBkTemplates);
        DateType templateDate = new DateType(2020, 1, 1);

        for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++) {
            CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
            if (calRec.description.contains("Google Deletion Test")) {
                int fred = 1;
            }
            // recordInGoogleOrAndroidCalendar returns this calendar's database ID when the record
            // belongs to it by database ID or by category; other records are not part of this
            // calendar's sync.
            if (recordInGoogleOrAndroidCalendar(calRec, gCalendar) == gCalendar.importDatabaseID) {
                if (handlingDateBkTemplates == false || calRec.apptStartDateTime.onDifferentDayFrom(templateDate)) {
                    // A record without a UID gets a new one and is flagged needsSyncToGoogle. That
                    // flag keeps the local-only scan from treating the record as deleted in
                    // Google, so it is inserted into Google at the end instead.
                    if (calRec.uniqueID.uidString.length() == 0) {
                        calRec.uniqueID.uidString = CalendarRecord.getAUniqueIDForGC();
                        calRec.needsSyncToGoogle = true;
                    }
                    addElementToGoogleArrays();
                    // The UID is cloned so that later edits to the record do not change the sorted
                    // search key.
                    googleIDs[googleIDs.length - 1] = (UniqueIDType) calRec.uniqueID.clone();
                    inPimlicalAndFoundInGoogle[inPimlicalAndFoundInGoogle.length - 1] = false;
                }
            }
        }

        // Everything from here to the end of the method sits inside one try, so any API or
        // processing exception ends this calendar's sync with false.
        try {
            String temp = Prefs.getString(Prefs.s_googlePassword);
            if (temp.startsWith("{") && temp.endsWith("}")) temp = temp.substring(1, temp.length() - 1);

            drawDBName("Authenticating " + Prefs.getString(Prefs.s_googleUserName), drawStatus);

            // Sorting is needed for the binary searches below; a null or one-element array is
            // already in order.
            Comparator compareUIDs = new CompareUniqueIDstrings();
            if (googleIDs != null && googleIDs.length > 1)
                Arrays.sort(googleIDs, 0, googleIDs.length, compareUIDs);

            String pageToken = null;
            CalendarListEntry calListEntry = null;
            // Pages through the account's calendar list looking for the entry whose id equals
            // importPath, ignoring case. The break leaves only the inner loop, so the remaining
            // pages are still fetched.
            do {
                CalendarList calendarList = OAuth2Access.calendarService.calendarList().list().setPageToken(pageToken).execute();
                List<CalendarListEntry> items = calendarList.getItems();
                for (CalendarListEntry calendarListEntry : items) {
                    String owner = calendarListEntry.getId();
                    if (owner.equalsIgnoreCase(gCalendar.importPath)) {
                        calListEntry = calendarListEntry;
                        break;
                    }
                }
                pageToken = calendarList.getNextPageToken();
            } while (pageToken != null);

            // Without a matching calendar entry, no events are read and nothing is changed.
            if (calListEntry == null) {
                ReadWriteCalendar.writeErrorFile("syncGoogleCalendar()", "calListEntry not found in list?!", null);
                return false;
            }

            pageToken = null;

            // Event counting restarts for each calendar.
            feedIndex = 0;

            // Colours must be loaded before readGoogleCalendarItem runs, because it reads
            // colors.getEvent().
            colors = OAuth2Access.calendarService.colors().get().execute();

            // Iterate over the events in the specified calendar
            do {
                // setShowDeleted(true) makes Google return cancelled events as well.
                // readGoogleCalendarItem marks them deleted, which is how deletions made in Google
                // reach the local side.
                Events events = OAuth2Access.calendarService.events().list(calListEntry.getId()).setShowDeleted(true).setPageToken(pageToken).execute();
                List<Event> items = events.getItems();
                for (Event event : items) {
                    feedIndex++;
                    if (feedIndex % 100 == 0) drawDBName("Reading Calendar: " + gCalendar.importName + ": " + feedIndex, drawStatus);

                    // In debug mode the previous event's log is appended to the file and cleared,
                    // so logString in an error message holds only the event that failed.
                    if (ReadWriteCalendar.debugMode && logString.length() > 0) {
                        ReadWriteCalendar.appendStringToPath(logString, Prefs.userPath + "GoogleSync.log");
                        logString = "";
                    }

                    boolean foundInPimlicalDatabase = false;
                    UniqueIDType uid = null;
                    String calUID = event.getICalUID();

                    // Kept for error messages; an event without a summary is logged as empty.
                    lastDescriptionFromCalEntry = notNull(event.getSummary());

                    // Refreshes lastDateFromCalEntry for error messages only. It is updated only
                    // when it is non-null, and a failure here is logged without stopping the sync.
                    try {
                        EventDateTime eventStartTime = event.getStart();
                        DateTime dtStart = null;
                        String olsonStart = "";
                        if (eventStartTime != null) {
                            dtStart = eventStartTime.getDateTime();
                            olsonStart = notNull(eventStartTime.getTimeZone());
                        }

                        if (eventStartTime != null) {
                            // A start with no date-time, or a date-only one, is an all-day event,
                            // and its value then comes from getDate instead.
                            boolean isUntimed = (dtStart == null || dtStart.isDateOnly());
                            if (isUntimed) {
                                if (lastDateFromCalEntry != null) lastDateFromCalEntry.setUntimed();
                                dtStart = eventStartTime.getDate();
                            }
                            if (lastDateFromCalEntry != null) {
                                DateType.convertMilliSecondsSince1970ToDateType(dtStart.getValue(), lastDateFromCalEntry);
                                if (olsonStart.length() > 0)
                                    lastDateFromCalEntry.localeID = DateType.findLocaleByOlson(olsonStart);
                                else if (thisGoogleCalendarsLocale != DateType.homeLocaleID)
                                    lastDateFromCalEntry.localeID = thisGoogleCalendarsLocale;
                            }
                        }
                    } catch (Exception e) {
                        ReadWriteCalendar.writeErrorFile("SyncCalendar", "Exception trying to get Date/Time of last entry for subsequent potential error log", e);
                    }

                    appendToLogString("\n==========================================================================\n");
                    appendToLogString("NEXT Event in Google Calendar: #" + feedIndex + ". " + lastDescriptionFromCalEntry + " [" + calUID + "] - [" + event.getId() + "]\n");
                    appendToLogString("==========================================================================\n\n");

                    String idUID;

                    // Both searches run over the sorted googleIDs; high starts at -1 when there
                    // are no IDs, so no match is possible.
                    int high = (googleIDs == null ? -1 : googleIDs.length - 1);
                    int low = 0;
                    int mid = 0;

                    int result;

                    // binary search of the sorted UIDs, first by event ID and then by iCal UID
                    if (googleIDs != null && calUID != null) {
                        // The Google event id is tried first, because local exception records
                        // created from Google instances store that id as their UID; the iCal UID
                        // is tried next. Neither search runs when the event has no iCal UID.
                        idUID = event.getId();
                        while (low <= high) {
                            mid = (high + low) / 2;
                            result = idUID.compareTo(googleIDs[mid].uidString);
                            if (result == 0) {
                                // A match marks the slot as found in Google, which keeps its
                                // record out of the local-only handling at the end.
                                foundInPimlicalDatabase = true;
                                inPimlicalAndFoundInGoogle[mid] = true;
                                uid = (UniqueIDType) googleIDs[mid].clone();
                                break;
                            }
                            else if (result < 0) high = mid - 1;
                            else low = mid + 1;
                        }
                        if (!foundInPimlicalDatabase) {
                            high = googleIDs.length - 1;
                            low = 0;
                            mid = 0;
                            while (low <= high) {
                                mid = (high + low) / 2;
                                result = calUID.compareTo(googleIDs[mid].uidString);
                                if (result == 0) {
                                    foundInPimlicalDatabase = true;
                                    inPimlicalAndFoundInGoogle[mid] = true;
                                    uid = (UniqueIDType) googleIDs[mid].clone();
                                    break;
                                }
                                else if (result < 0) high = mid - 1;
                                else low = mid + 1;
                            }
                        }
                    }

                    // The event has no local record in this calendar's UID set. It may still exist
                    // under another calendar, may have been deleted locally, or may be new.
                    if (!foundInPimlicalDatabase) {
                        appendToLogString("Event not found in Pimlical Calendar\n");
                        int dNumber;
                        CALrec calRec, calRecOriginal = null;
                        // A null result means the event was queued as a repeat instance, had
                        // neither title nor note, or failed to convert; the event is then skipped.
                        calRec = readGoogleCalendarItem(gCalendar, event, feedIndex);

                        if (calRec != null) {
                            // Searching the whole database finds a record with this UID even if it
                            // sits in another calendar, which is why it was absent from googleIDs.
                            dNumber = ReadWriteCalendar.getIndexFromUniqueID(calRec.uniqueID, null);
                            if (dNumber >= 0)
                                calRecOriginal = ReadWriteCalendar.calGetRecord(dNumber);

                            // A live record in a different calendar: the local attributes are
                            // merged into the Google version, which then replaces the record.
                            if (dNumber != -1 && calRecOriginal.deleted == false) {
                                // This record is (was) in the Pimlical Calendar, but in a different calendar
                                appendToLogString("This event was found in Pimlical Calendar, but in a DIFFERENT calendar, so attributes are being merged\n");
                                mergeFromPimlicalRecordIntoGoogleCreatedRecord(calRecOriginal, calRec);
                                ReadWriteCalendar.validateCalendarFields(calRec);
                                ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
                                checkForInsertingUIDstringIntoArrayList(calRec);
                            }

                            else {
                                // At this point it's a new record NOT in the Pimlical Calendar database but possibly previously deleted
                                if (dNumber == -1)
                                    appendToLogString("This event was not found in Pimlical Calendar)" + (calRec.deleted ? " but was deleted in Google calendar, so nothing happens" : "") + "\n");
                                else
                                    appendToLogString("This event was found in Pimlical Calendar, but was DELETED there\n");
                                // A Google event that is not cancelled but whose UID is in the
                                // previously-synced file was deleted locally after an earlier
                                // sync, so it is deleted in Google. The check also queues the UID
                                // for removal from the file.
                                if (!calRec.deleted && recordAppearsToHaveBeenPreviouslyDeleted(calRec)) {
                                    if (calRec.internalField5 == 0) {
                                        // Deletion throttle: the counter rises with each deletion,
                                        // and reaching maxItems asks the user. A yes sets it to
                                        // -1, which stops the counting and lets every later
                                        // deletion through. A no leaves it at maxItems, so this
                                        // and later deletions are skipped and the question is
                                        // asked again on the next candidate. With maxItems at 50,
                                        // 49 deletions run before the first question.
                                        if (gCalendar.update && itemsDeletedInGoogle >= 0) {
                                            ++itemsDeletedInGoogle;
                                            if (itemsDeletedInGoogle >= maxItems) {
                                                if (DMB.displayQueryBoxYesNo(null, "Pimlical has now deleted " + maxItems + " Items in the Google calendar: " + gCalendar.importName + " based upon records you deleted in Pimlical. Are you sure you want to proceed with deleting more items ?")) {
                                                    itemsDeletedInGoogle = -1;
                                                }
                                            }
                                        }
                                        if (itemsDeletedInGoogle < maxItems && gCalendar.update)
                                            OAuth2Access.calendarService.events().delete(calListEntry.getId(), event.getId()).execute();
                                    }
                                    // The event was handled by deletion, so it is not inserted
                                    // locally.
                                    continue;
                                }
                                else {
                                    // A new event gets an optional shadow category first and is
                                    // then inserted. Creation and modification data are saved
                                    // around insertRecordWithCheck so that marking the record as
                                    // new there does not lose Google's values.
                                    if (Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC))
                                        testForShadowingCategories(calRec);
                                    DateType cDate = DateType.cloneDate(calRec.creationDate);
                                    DateType mDate = DateType.cloneDate(calRec.modificationDate);
                                    String creator = calRec.creator;
                                    String modifier = calRec.modifier;
                                    insertRecordWithCheck(calRec, event);
                                    calRec.creationDate = cDate;
                                    calRec.modificationDate = mDate;
                                    calRec.creator = creator;
                                    calRec.modifier = modifier;
                                    // A missing creator is filled with the calendar's name when
                                    // there is no creation date, and with this device's auto-sync
                                    // name otherwise.
                                    if (calRec.creator == null || calRec.creator.length() == 0) {
                                        if (calRec.creationDate == null) {
                                            calRec.creator = gCalendar.importName;
                                        }
                                        else
                                            calRec.creator = AutoSync.getAutoSyncDeviceName();
                                    }
                                    // Fallback creation date taken from Google's created time, for
                                    // records whose creation date is still null.
                                    if (calRec.creationDate == null) {
                                        calRec.creationDate = new DateType();
                                        DateType.convertMilliSecondsSince1970ToDateType(event.getCreated().getValue(), calRec.creationDate);
                                    }
                                    checkForInsertingUIDstringIntoArrayList(calRec);
                                }
                            }
                        }
                    }
                    else {
                        appendToLogString("  Event was found in Pimlical Calendar [" + uid + "]\n");
                        CALrec calRec;

                        // The UID was in googleIDs, so -1 here means the record could not be found
                        // again by that UID.
                        int dNumber = ReadWriteCalendar.getIndexFromUniqueID(uid, null);

                        if (dNumber == -1) {
                            appendToLogString("  Unable to retrieve record after it was definitely found previously?! -- Suspected Internal Program Error\n");
                            continue;
                        }

                        calRec = ReadWriteCalendar.calGetRecord(dNumber);
                        // Google's last update time in UTC, or the current time when the event has
                        // none; in that case the event counts as modified since the last sync.
                        DateType itemLastGoogleModifiedDate = getLastGoogleModifiedDate(event);

                        // The first etag seen is stored on the record, so later runs can compare
                        // it with the event's current etag.
                        if (calRec.internalField8 == null || calRec.internalField8.length() == 0)
                            calRec.internalField8 = event.getEtag();

                        // The record was deleted locally. The deletion wins unless Google changed
                        // the event after the last sync and the change is a real one.
                        if (calRec.deleted == true) {

                            appendToLogString("  Event found in Pimlical Calendar as a DELETED event\n");
                            boolean modified = true;
                            CALrec calRecUpdated = null;

                            // An update time at or before the last sync means Google did not
                            // change the event. Otherwise a field-by-field comparison decides, so
                            // a bumped update time alone does not count as a change.
                            if (itemLastGoogleModifiedDate.compareDateTimeWith(lastGoogleSyncDate) <= 0)
                                modified = false;
                            else {
                                // if modified since the last Sync, make sure the Google record really differs from the Pimlical one
                                calRecUpdated = readGoogleCalendarItem(gCalendar, event, feedIndex);
                                if (calRecUpdated != null)
                                    if (recordsAreIdentical(calRec, calRecUpdated, false))
                                        modified = false;
                            }
                            // The deletion wins: the Google event is deleted unless it is already
                            // cancelled there, subject to the same throttle, and the record's
                            // Google category is then stripped.
                            if (!modified) {
                                boolean eventCanceled = false;
                                String status = notNull(event.getStatus());
                                if (status.equalsIgnoreCase("cancelled"))
                                    eventCanceled = true;
                                // This is the same throttle as for new events above; an event
                                // already cancelled in Google needs no deletion and is not
                                // counted.
                                if (gCalendar.update && !eventCanceled && itemsDeletedInGoogle >= 0) {
                                    ++itemsDeletedInGoogle;
                                    if (itemsDeletedInGoogle >= maxItems) {
                                        if (DMB.displayQueryBoxYesNo(null, "Pimlical has now deleted " + maxItems + " Items in the Google calendar: " + gCalendar.importName + " based upon records you deleted in Pimlical. Are you sure you want to proceed with deleting more items ?")) {
                                            itemsDeletedInGoogle = -1;
                                        }
                                    }
                                }
                                if (!eventCanceled && itemsDeletedInGoogle < maxItems && gCalendar.update)
                                    OAuth2Access.calendarService.events().delete(calListEntry.getId(), event.getId()).execute();
                                if (eventCanceled)
                                    appendToLogString("  Google event was deleted and not modified after this event was deleted in Pimlical, so nothing happens\n");
                                else if (itemsDeletedInGoogle < maxItems)
                                    appendToLogString("  Google event not modified after this event was deleted, so deleting event in Google Calendar\n");
                                else
                                    appendToLogString("  Google event not modified after this event was deleted, but not deleted in Google because Maximum Items already deleted\n");
                                // A record whose only categories are the Google and shadow ones
                                // loses just the Google category when its database ID is 0, and
                                // keeps both in any other database. Any other record loses the
                                // Google category and its shadow.
                                if (GoogleDialog.recordOnlyInShadowAndOrGoogleCategory(calRec)) {
                                    if (calRec.databaseID == 0) {
                                        removeGoogleCategory(calRec, false);
                                    }
                                }
                                else
                                    removeGoogleCategory(calRec, true);
                                // Queued exception instances whose UID equals this record's UID
                                // are flagged deleted, so the exception pass skips them.
                                if (calRec.repeat != null && exceptionsEvents != null) {
                                    for (int i = 0; i < exceptionsEvents.length; i++) {
                                        if (exceptionsEvents[i].uniqueID.uidString.equals(calRec.uniqueID.uidString)) {
                                            exceptionsEvents[i].deleted = true;
                                        }
                                    }
                                }
                                // The UID is queued for removal from the previously-synced file,
                                // because the record is now gone on both sides.
                                removeUIDStringFromList(calRec.uniqueID.uidString);
                            }
                            else {
                                // Google changed the event after the last sync and it differs from
                                // the local record, so the Google version, stamped with Google's
                                // time, revives the record. Cancelled repeat instances are
                                // excluded.
                                if (calRecUpdated != null && calRecUpdated.internalField5 == 0) {
                                    appendToLogString("Google event modified since last sync, so Google event replaces Pimlical Record\n");
                                    calRecUpdated.modificationDate = (DateType) itemLastGoogleModifiedDate.clone();
                                    calRecUpdated.modifier = "Google Calendar";
                                    mergeFromPimlicalRecordIntoGoogleCreatedRecord(calRec, calRecUpdated);
                                    ReadWriteCalendar.validateCalendarFields(calRecUpdated);
                                    ReadWriteCalendar.calPutRecord(dNumber, calRecUpdated, true);
                                    checkForInsertingUIDstringIntoArrayList(calRec);
                                }
                            }
                        }
                        else {
                            // The local record changed after the last sync; whether Google also
                            // changed decides between pushing, pulling and logging a conflict.
                            if (calRec.modificationDate != null  && calRec.modificationDate.compareDateTimeWith(lastGoogleSyncDate) > 0) {
                                appendToLogString("  Matching Record in PimlicalCalendar WAS updated since last sync\n");
                                CALrec calRec2 = null;
                                boolean modified = true;
                                // The Google time is moved back by googleSyncThreshold seconds, so
                                // a Google update only slightly after the local edit does not
                                // count. With a threshold of 60, a local change at 10:00:00 and a
                                // Google update at 10:00:30 give 09:59:30, so only the local side
                                // counts as modified. The shifted time is also what the
                                // Google-wins branch stores.
                                itemLastGoogleModifiedDate.adjustDateBySeconds(-Prefs.getInt(Prefs.i_googleSyncThreshold));
                                if (calRec.modificationDate == null || itemLastGoogleModifiedDate.compareDateTimeWith(calRec.modificationDate) <= 0)
                                    modified = false;
                                calRec2 = readGoogleCalendarItem(gCalendar, event, feedIndex);
                                // When the event id differs from its iCal UID, the id is copied to
                                // the local record's temporaryUID for use by the exception pass;
                                // the record is written without the dirty flag.
                                if (calRec2 != null && calRec2.temporaryUID.length() > 0) {
                                    calRec.temporaryUID = calRec2.temporaryUID;
                                    calRec.dirtyFlag = true;
                                    ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
                                    ReadWriteCalendar.validateCalendarFields(calRec);
                                    ReadWriteCalendar.calPutRecord(dNumber, calRec, false);
                                }
                                // Equal content means Google did not really change, so the local
                                // edit is pushed to Google.
                                if (calRec2 != null) {
                                    if (recordsAreIdentical(calRec, calRec2, false))
                                        modified = false;
                                }
                                if (modified) {
                                    // Both sides changed. With the preference set, the later time
                                    // wins; otherwise the conflict is only reported.
                                    if (Prefs.getBoolean(Prefs.b_latestUpdateAlwaysPrevails)) {
                                        // The local edit is later, so the Google event is
                                        // rewritten from the record, keeping the etag that was
                                        // read from Google.
                                        if (calRec.modificationDate != null && itemLastGoogleModifiedDate.compareDateTimeWith(calRec.modificationDate) < 0) {
                                            if (calRec2 != null) {
                                                calRec.internalField8 = calRec2.internalField8;
                                                setupEventFromCalendarRecord(event, calRec, calListEntry.getId(), gCalendar);
                                                checkForInsertingUIDstringIntoArrayList(calRec);
                                                if (gCalendar.update) {
                                                    try {
                                                        OAuth2Access.calendarService.events().update(calListEntry.getId(), event.getId(), event).execute();
                                                    }
                                                    catch (Exception e) {
                                                        ReadWriteCalendar.writeErrorFile("syncGoogleCalendar()", "Exception writing to Google Calendar", e);
                                                    }
                                                    // Counted after the update attempt, whether or not
                                                    // the update succeeded.
                                                    eventsUpdated++;
                                                    appendToLogString("  Both events modified since last sync, but LatestUpdateAlwaysPrevails is True and Pimlical prevails, so Google Calendar is updated \n");
                                                } else appendToLogString("  Both events modified since last sync, but LatestUpdateAlwaysPrevails is True and Pimlical prevails, however this Google Calendar is READ-ONLY, so nothing happens \n");
                                                calRec2 = null;
                                            }
                                            else appendToLogString("  Google calendar event is null (exception), so nothing happens here\n");
                                        }
                                        else {
                                            // Google's edit is later or at the same time, so the
                                            // merged Google version replaces the local record.
                                            if (calRec2 != null) {
                                                appendToLogString("  Both events modified since last sync, but LatestUpdateAlwaysPrevails is True and Google prevails, so Pimlical Calendar is updated \n");
                                                calRec2.modificationDate = (DateType) itemLastGoogleModifiedDate.clone();
                                                calRec2.modifier = "Google Calendar";
                                                mergeFromPimlicalRecordIntoGoogleCreatedRecord(calRec, calRec2);
                                                ReadWriteCalendar.validateCalendarFields(calRec2);
                                                ReadWriteCalendar.calPutRecord(dNumber, calRec2, true);
                                            }
                                            else appendToLogString("  Google calendar event is null (exception), so nothing happens here\n");
                                        }
                                    }
                                    else {
                                        // With no winner, both summaries are added to
                                        // syncProblems, and syncErrorsSeen opens the conflicts
                                        // window after the sync.
                                        CALrec calRecUpdated = readGoogleCalendarItem(gCalendar, event, feedIndex);
                                        if (calRecUpdated != null) {
                                            appendToLogString("  Both events modified since last sync, and LatestUpdateAlwaysPrevails is False, so log the conflict and leave the events alone\n");
                                            if (syncProblems.length() == 0)
                                                syncProblems = "  Items Modified on both platforms since last Sync Update:" + Prefs.EOL;
                                            else
                                                syncProblems += Prefs.EOL;
                                            syncProblems += "  Pimlical:" + Prefs.EOL + "    " + calRec.apptStartDateTime.mediumDateString() + " | " + calRec.description + Prefs.EOL;
                                            syncProblems += "  Google Calendar:" + gCalendar.importName + Prefs.EOL + "    " + calRecUpdated.apptStartDateTime.mediumDateString() + " | " + calRecUpdated.description + Prefs.EOL;
                                            syncErrorsSeen = true;
                                        }
                                        else appendToLogString("  Google calendar event is null (exception), so nothing happens here\n");
                                    }
                                }
                                else {
                                    // Only the local side changed, so the Google event is
                                    // rewritten from the record unless the calendar is read-only.
                                    if (calRec2 != null) {
                                        calRec.internalField8 = calRec2.internalField8;
                                        setupEventFromCalendarRecord(event, calRec, calListEntry.getId(), gCalendar);
                                        checkForInsertingUIDstringIntoArrayList(calRec);
                                        if (gCalendar.update) {
                                            try {
                                                OAuth2Access.calendarService.events().update(calListEntry.getId(), event.getId(), event).execute();
                                            }
                                            catch (Exception e) {
                                                ReadWriteCalendar.writeErrorFile("syncGoogleCalendar()", "Exception writing to Google Calendar", e);
                                            }
                                            eventsUpdated++;
                                            appendToLogString("  Only Pimlical event modified since last sync, so Google Calendar was updated\n");
                                        } else appendToLogString("  Only Pimlical event modified since last sync, but this Google Calendar is READ-ONLY, so nothing to update\n");
                                    }
                                    else appendToLogString("  Google calendar event is null (exception), so nothing happens here\n");
                                    calRec2 = null;
                                }
                            }
                            else {
                                // The Pimlical record was NOT modified since the last sync
                                CALrec calRecUpdated = readGoogleCalendarItem(gCalendar, event, feedIndex);

                                // The local record is unchanged since the last sync, so only a
                                // Google change can matter from here on.
                                appendToLogString("  Matching Record in PimlicalCalendar not updated since last sync\n");

                                // The Google event id is saved as temporaryUID, as in the branch
                                // above.
                                if (calRecUpdated != null && calRecUpdated.temporaryUID.length() > 0) {
                                    calRec.temporaryUID = calRecUpdated.temporaryUID;
                                    calRec.dirtyFlag = true;
                                    ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
                                    ReadWriteCalendar.validateCalendarFields(calRec);
                                    ReadWriteCalendar.calPutRecord(dNumber, calRec, false);
                                }

                                // Google's update time also predates the last sync. The event is
                                // skipped only when the etag matches the stored one and the first
                                // two alarms agree; an etag change or an alarm difference falls
                                // through and is treated as a Google edit.
                                if (itemLastGoogleModifiedDate.compareDateTimeWith(lastGoogleSyncDate) <= 0) {
                                    // Google event apparently not modified since last Sync either
                                    if (event.getEtag().equals(calRec.internalField8))
                                    {
                                        if (!recordsDifferOnIgnoredChanges(calRec, event)) {
                                            appendToLogString("  Neither event modified since last sync, so ignore them\n");
                                            continue;
                                        }
                                    }
                                    // the Google Updated time hasn't changed, but the eTag or other fields differ,
                                    // so the event was apparently modified anyway
                                    appendToLogString("  Google event's last modified date not updated since last sync, but eTag field WAS updated, so this event was apparently modified (a known Google issue)\n");
                                }

                                // recordsAreIdentical does not compare the deleted flag, so a
                                // cancelled Google event with unchanged fields lands here and is
                                // mirrored as a local deletion.
                                if (calRecUpdated != null) {
                                    if (recordsAreIdentical(calRec, calRecUpdated, false)) {
                                        if (calRecUpdated.deleted) {
                                            appendToLogString("  Only Google event modified since last sync and deleted, so ensure Pimlical Record Deleted\n");
                                            calRec.deleted = true;
                                            calRec.dirtyFlag = true;
                                            ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
                                            ReadWriteCalendar.validateCalendarFields(calRec);
                                            ReadWriteCalendar.calPutRecord(dNumber, calRec, false);
                                        }
                                        else
                                            appendToLogString("  Only Google event modified since last sync but identical to Pimlical record, so nothing happens\n");
                                    } else {
                                        // This is true when exactly one side has a repeat. In that
                                        // case the Google version replaces the record only when it
                                        // is not a cancelled repeat instance.
                                        boolean deletedExceptionOfRepeat = (calRecUpdated.repeat == null) != (calRec.repeat == null);
                                        if (deletedExceptionOfRepeat == false || calRecUpdated.internalField5 == 0) {
                                            calRecUpdated.modificationDate = (DateType) itemLastGoogleModifiedDate.clone();
                                            calRecUpdated.modifier = "Google Calendar";
                                            // The record is written with the dirty flag unless it
                                            // is marked as new.
                                            boolean dirtyFlag = !calRecUpdated.isNewRecord;
                                            mergeFromPimlicalRecordIntoGoogleCreatedRecord(calRec, calRecUpdated);
                                            ReadWriteCalendar.validateCalendarFields(calRecUpdated);
                                            ReadWriteCalendar.calPutRecord(dNumber, calRecUpdated, dirtyFlag);
                                            appendToLogString("  Only Google event modified since last sync , so Pimlical Record is now updated\n");
                                        }
                                        else
                                            appendToLogString("  Deleted Google exception event since last sync , so Pimlical Record is now updated\n");
                                    }
                                }
                            }
                        }
                    }
                }

                // Moves to the next page; a null token ends the loop after the last page.
                pageToken = events.getNextPageToken();
            } while (pageToken != null);

            // Each queued instance is matched to its parent series, and the outcome depends on
            // whether Google changed the instance after the parent's last local change.
            if (exceptionsEvents != null) { // don't process exceptions until ALL other events in this Google Calendar have been processed
                appendToLogString("\n=====================================================================================\n");
                appendToLogString(exceptionsEvents.length + " Exception Record(s) found and will now be processed\n\n");
                for (int i = 0; i < exceptionsEvents.length; i++) {
                    if (exceptionsEvents[i].deleted == false) {
                        appendToLogString(" Exception Record # " + i + ": " + exceptionsEvents[i].description  + "\n");
                        CALrec calRec;
                        // The parent is looked up by the recurring event id, then by that id with
                        // @google.com appended, and then by a scan of temporaryUID values. Those
                        // values were set from event ids earlier and are cleared only after this
                        // pass.
                        int dNumber = ReadWriteCalendar.getIndexFromUniqueID(exceptionsEvents[i].repeatParentUID, null);
                        if (dNumber == -1) {
                            UniqueIDType uid = (UniqueIDType) exceptionsEvents[i].repeatParentUID.clone();
                            uid.uidString += "@google.com";
                            dNumber = ReadWriteCalendar.getIndexFromUniqueID(uid, null);
                        }
                        if (dNumber == -1) {
                            String uidString = exceptionsEvents[i].repeatParentUID.uidString;
                            int ev = 0;
                            while (ev < ReadWriteCalendar.totalRecordsInDatabase) {
                                calRec = ReadWriteCalendar.calGetRecord(ev);
                                if (calRec.temporaryUID.equals(uidString)) {
                                    dNumber = ev;
                                    break;
                                }
                                ++ev;
                            }
                        }
                        if (dNumber >= 0) {
                            calRec = ReadWriteCalendar.calGetRecord(dNumber);
                            lastDescriptionFromCalEntry = "";
                            lastDateFromCalEntry = null;
                            lastDescriptionFromCalRec = calRec.description;
                            // Only a repeating parent can take an exception; otherwise the
                            // mismatch is written to the error file.
                            if (calRec.repeat != null) {
                                // The instance changed after the parent, so its original date is
                                // added to the parent's exception list; addExceptionDate returns
                                // true when it added the date.
                                if (exceptionsEvents[i].modificationDate != null && calRec.modificationDate != null && exceptionsEvents[i].modificationDate.compareDateTimeWith(calRec.modificationDate) > 0) {
                                    if (CalendarRecord.addExceptionDate(calRec, exceptionsEvents[i].parentExceptionDate, false))
                                        appendToLogString("    Added Exception date of " + exceptionsEvents[i].parentExceptionDate.fullDateAndTimeString() + "\n");
                                    // internalField5 is 0 for an instance that is not cancelled,
                                    // and such a changed occurrence is kept as a standalone local
                                    // record.
                                    if (exceptionsEvents[i].internalField5 == 0) {
                                        // When a local record with the instance's event id already
                                        // exists, it is replaced only if it differs and the Google
                                        // copy's update time is later than the local copy's.
                                        dNumber = ReadWriteCalendar.getIndexFromUniqueID(exceptionsEvents[i].uniqueID, null);
                                        if (dNumber != -1) {
                                            CALrec calRecExcept = ReadWriteCalendar.calGetRecord(dNumber);
                                            if (recordsAreIdentical(calRecExcept, exceptionsEvents[i], false))
                                                appendToLogString("    Exception Record already in Pimlical Calendar with no changes, so nothing happens\n");
                                            else {
                                                if (calRec.modificationDate == null || exceptionsEvents[i].modificationDate.compareDateTimeWith(calRecExcept.modificationDate) > 0) {
                                                    appendToLogString("    Google exception record has later update, so merging attributes of Google Exception Record into Pimlical Record\n");
                                                    mergeFromPimlicalRecordIntoGoogleCreatedRecord(calRecExcept, exceptionsEvents[i]);
                                                    ReadWriteCalendar.validateCalendarFields(exceptionsEvents[i]);
                                                    ReadWriteCalendar.calPutRecord(dNumber, exceptionsEvents[i], true);
                                                }
                                            }
                                        }
                                        else {
                                            // With no local copy yet, a copy without a repeat
                                            // becomes a new local record. It gets a new UID when
                                            // the calendar is writable, and the parent's
                                            // non-Google categories.
                                            appendToLogString("    Google exception record is not in Pimlical, so creating new exception record in Pimlical Calendar" + (gCalendar.update ? " and replacing the Google Exception as well\n" : " but this Google Calendar is READ-ONLY, so the Google Exception can not be replaced"));
                                            CALrec calRecNew = ReadWriteCalendar.copyCalendarRecord(exceptionsEvents[i]);
                                            calRecNew.repeat = null;
                                            if (gCalendar.update) {
                                                CalendarRecord.setAsNewRecord(calRecNew, true);
                                                appendToLogString("    Created new Exception Record with UID of: " + calRecNew.uniqueID + "\n");
                                            }
                                            calRecNew.needsSyncToGoogle = false;
                                            handleCategoryList(calRecNew, calRec.categories);
                                            ReadWriteCalendar.validateCalendarFields(calRecNew);
                                            ReadWriteCalendar.insertRecordIntoCache(calRecNew);
                                            addElementToGoogleArrays();
                                            // Added to googleIDs already marked as found, so the
                                            // final pass neither removes it nor inserts it into
                                            // Google a second time.
                                            googleIDs[googleIDs.length - 1] = (UniqueIDType) calRecNew.uniqueID.clone();
                                            inPimlicalAndFoundInGoogle[inPimlicalAndFoundInGoogle.length - 1] = true;
                                            // If the new record's UID is in the previously-synced
                                            // file, the record is marked deleted instead.
                                            if (recordAppearsToHaveBeenPreviouslyDeleted(calRecNew)) {
                                                appendToLogString("    Record appears to have been previously deleted, so marking this new record as deleted (so it will be deleted in Google Calendar too)\n");
                                                calRecNew.deleted = true;
                                            }
                                            // In Google the instance is deleted and re-created as
                                            // a standalone event under the new UID. The insert is
                                            // outside the try, so a failure there ends this
                                            // calendar's sync through the outer catch.
                                            if (gCalendar.update) {
                                                try {
                                                    OAuth2Access.calendarService.events().delete(calListEntry.getId(), exceptionsEvents[i].uniqueID.uidString).execute();
                                                }
                                                catch (Exception e) {
                                                    ReadWriteCalendar.writeErrorFile("syncGoogleCalendar()", "Exception Deleting item in Google Calendar", e);
                                                }
                                                Event newEvent = new Event();
                                                newEvent.setSummary("");
                                                setupEventFromCalendarRecord(newEvent, calRecNew, calRecNew.uniqueID.uidString, gCalendar);
                                                OAuth2Access.calendarService.events().insert(calListEntry.getId(), newEvent).execute();
                                                eventsAdded++;
                                            }
                                        }
                                    }
                                    else {
                                        // A cancelled instance: a matching local record without a
                                        // repeat is removed, while one with a repeat, or no match
                                        // at all, is left alone.
                                        dNumber = ReadWriteCalendar.getIndexFromUniqueID(exceptionsEvents[i].uniqueID, null);
                                        if (dNumber != -1) {
                                            CALrec calRec2 = ReadWriteCalendar.calGetRecord(dNumber);
                                            if (calRec2.repeat == null) {
                                                ReadWriteCalendar.calRemoveRecord(dNumber);
                                                appendToLogString("    Google Exception event deleted so removing corresponding exception event in Pimlical Calendar" + Prefs.EOL);
                                            } else
                                                appendToLogString("    Google Exception event deleted before ever being synced to Pimlical, and can therefore be ignored" + Prefs.EOL);
                                        }
                                        else
                                            appendToLogString("    Google Exception not related to any repeat series in Pimlical, so being ignored (UID = " + exceptionsEvents[i].uniqueID + ")" + Prefs.EOL);
                                    }
                                }
                                else {
                                    // At this point we're not sure whether the modification Dates are precise enough
                                    // or if this is a NEW exception date - need to check exception date list
                                    boolean xFound = false;
                                    // The instance changed no later than the parent, so the
                                    // parent's exception list is checked for the instance's start
                                    // date.
                                    if (calRec.repeat.exceptionCount > 0) {
                                        for (int ix = 0; ix < calRec.repeat.exceptionCount; ix++) {
                                            if (calRec.repeat.exceptionList[ix].compareDateWith(exceptionsEvents[i].apptStartDateTime) == 0) {
                                                xFound = true;
                                                break;
                                            }
                                        }
                                    }
                                    // If the date is not listed and the instance is not cancelled,
                                    // the parent's state wins and the Google instance is deleted.
                                    // If it is not listed but is cancelled, the next branch adds
                                    // the date as a parent exception instead.
                                    if (xFound == false && exceptionsEvents[i].internalField5 == 0) {
                                        if (gCalendar.update) {
                                            try {
                                                OAuth2Access.calendarService.events().delete(calListEntry.getId(), exceptionsEvents[i].uniqueID.uidString).execute();
                                            }
                                            catch (Exception e) {
                                                ReadWriteCalendar.writeErrorFile("syncGoogleCalendar()", "Exception Deleting item in Google Calendar", e);
                                            }
                                            appendToLogString("    Exception event modification earlier than repeat event and Exception is not in Pimlical's exceptions list, so exception is now being deleted from Google Calendar\n");
                                        } else appendToLogString("    Exception event modification earlier than repeat event and Exception is not in Pimlical's exceptions list, but this Google Calendar is READ-ONLY so nothing happens\n");
                                    } else if (xFound == false && CalendarRecord.addExceptionDate(calRec, exceptionsEvents[i].parentExceptionDate, false))
                                        appendToLogString("    Added Exception date of " + exceptionsEvents[i].parentExceptionDate.fullDateAndTimeString() + "\n");
                                    else {
                                        // Otherwise the date is already an exception; both
                                        // modification times are logged after conversion by
                                        // doTimeZoneAdjustment.
                                        String mod1 = "(None)", mod2 = "(None)";
                                        if (exceptionsEvents[i].modificationDate != null)
                                            mod1 = DateType.doTimeZoneAdjustment(exceptionsEvents[i].modificationDate).fullDateAndTimeString();
                                        if (calRec.modificationDate != null)
                                            mod2 = DateType.doTimeZoneAdjustment(calRec.modificationDate).fullDateAndTimeString();
                                        appendToLogString("    Exception to Instance on: " + exceptionsEvents[i].parentExceptionDate.fullDateAndTimeString() + " is ignored, because Repeat Series already has this exception\n"
                                                + "    " + "Exception Modification Date: " + mod1 + ". Repeat Series Modification Date: " + mod2 + "\n");
                                    }
                                }
                            } else {
                                ReadWriteCalendar.writeErrorFile("syncGoogleCalendar()", "Exception found, but references an event that has no repeat??" + "\n" + calRec.apptStartDateTime.fullDateAndTimeString() + ": " + calRec.description, null);
                            }
                        }
                    }
                }
            }
            // This must follow the exception pass, which searched temporaryUID for parents. It
            // clears the value on every record in the database, not only on this calendar's
            // records.
            for (int ev = 0; ev < ReadWriteCalendar.totalRecordsInDatabase; ev++) {
                CALrec calRec = ReadWriteCalendar.calGetRecord(ev);
                calRec.temporaryUID = ""; // important otherwise it will be looked for next time
            }
            // Handles the local-only records: first a counting pass, then, if allowed, a removing
            // pass, and then insertion of whatever remains into Google.
            if (googleIDs != null) {
                deletionList = "";
                int itemsToDelete = scanForPimlicalItemsOnly(false, gCalendar); // just first pass to see how many items will be deleted
                boolean deleting = true;
                // Nothing is removed when the never-delete preference is set. More than maxItems
                // candidates need a yes to the second question, while the first question only
                // offers to show deletionList.
                if (Prefs.getBoolean(Prefs.b_neverDeleteItemsFromPimlical))
                    deleting = false;
                else if (itemsToDelete > maxItems) {
                    if (DMB.displayQueryBoxYesNo(null, "More than " + maxItems + " Items (" + itemsToDelete + " were found) are about to be removed from Pimlical's calendar as they appear to have been deleted in the Google Calendar: " + gCalendar.importName + ". Do you want to review these items?"))
                        PimlicalViewCode.displayTextString("Items Pending Deletion", deletionList, false, false);
                    if (DMB.displayQueryBoxYesNo(null, "Do you want to proceed with deleting these items?\n\nNote: you can suppress all these messages and always keep items in Pimlical by setting the preference: NeverDeleteItemsFromPimlical to TRUE. However, if set, items you delete in Google Calendar may then re-appear in Google Calendar on the next sync in some cases") == false)
                        deleting = false;
                }
                // The second pass handles every unmatched record not waiting to sync, including
                // records already deleted locally, which the first pass left out of its count.
                if (itemsToDelete > 0 && deleting)
                    scanForPimlicalItemsOnly(true, gCalendar); // this is the second pass to actually delete stuff if itemsCount is okay
                // The remaining unmatched records are new locally, or survived because removal was
                // declined or did not run. These are inserted into Google, which is how items
                // deleted in Google can reappear.
                boolean nothingYet = true;
                // Entries set to null by the removing pass are skipped.
                for (int ix = 0; ix < googleIDs.length; ix++) {
                    if (inPimlicalAndFoundInGoogle[ix] == false && googleIDs[ix] != null) {
                        int dNumber = ReadWriteCalendar.getIndexFromUniqueID(googleIDs[ix], null);
                        if (dNumber != -1) {
                            CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
                            lastDescriptionFromCalRec = calRec.description;
                            lastDescriptionFromCalEntry = "";
                            lastDateFromCalEntry = null;
                            boolean orphanedEvent = false;
                            // A repeating record with no occurrence after its start is left out of
                            // Google.
                            if (calRec.repeat != null) { // a repeat event with no further occurrence is treated as orphaned
                                DateType nDate = (DateType) calRec.apptStartDateTime.clone();
                                if (CalendarRecord.calRecNextRepeat(calRec, nDate) == false) orphanedEvent = true;
                            }
                            if (orphanedEvent == false) {
                                if (calRec.deleted == false) {
                                    if (nothingYet) {
                                        appendToLogString("\n=======================================================================\n");
                                        nothingYet = false;
                                    }
                                    appendToLogString("New Event only in Pimlical '" + calRec.description + (gCalendar.update ? "' so insert event into Google Calendar\n" : "' but this calendar is READ-ONLY so it can not be inserted into Google Calendar\n"));

                                    Event newEvent = new Event();
                                    newEvent.setSummary("");
                                    // A UID is required before the event is built, because it
                                    // becomes the event's iCal UID.
                                    if (calRec.uniqueID.uidString.length() == 0)
                                        calRec.uniqueID.uidString = CalendarRecord.getAUniqueIDForGC();
                                    setupEventFromCalendarRecord(newEvent, calRec, calListEntry.getId(), gCalendar);
                                    // eventsAdded counts the attempt even when the insert throws.
                                    if (gCalendar.update) {
                                        try {
                                            OAuth2Access.calendarService.events().insert(calListEntry.getId(), newEvent).execute();
                                        }
                                        catch (Exception e) {
                                            ReadWriteCalendar.writeErrorFile("syncGoogleCalendar()", "Exception Inserting New Item into Google Calendar. " + calRec.apptStartDateTime.fullDateAndTimeString() + ": " + calRec.description, e);
                                        }
                                        eventsAdded++;
                                    }
                                    // The record is written back with the dirty flag, and its UID
                                    // joins the previously-synced list.
                                    ReadWriteCalendar.validateCalendarFields(calRec);
                                    ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
                                    checkForInsertingUIDstringIntoArrayList(calRec);
                                }
                            }
                        }
                    }
                }
            }
            serviceExceptionHasBeenLogged = 0;
            return true;
        }
        catch (Exception e2) {
            // For any exception that escapes, the error file gets the calendar, the event count
            // and the event's log, the user sees a message, and syncFailed stops post-processing
            // from saving the new sync time.
            String errString = "Error Processing Calendar Event in Calendar: " + gCalendar.importName + "\nRecord: " + feedIndex + "\nLast Calendar Event Seen: " + lastDescriptionFromCalEntry +
                    "\nLog of Reading Event: \n" + logString;
            ReadWriteCalendar.writeErrorFile("syncGoogleCalendar()", errString, e2);
            final String s = "syncGoogleCalendar() - Error Processing Calendar event:" + gCalendar.importName + "\nException: " + removeBlankLines(e2.getMessage()) + "\nRecord: " + feedIndex + "\nLast Calendar Event Seen: " + lastDescriptionFromCalEntry +
                    "\nLog of Reading Event: \n" + logString;
            DMB.displayMsgBox(null, s, "Conversion Problem", 0);
            syncFailed = true;
            return false;
        }
    }


    /**
     * Adds the UID of a record with local categories to the previously-synced list, using binary
     * insertion to keep the list sorted without duplicates. For [a, c] and uid b, the search ends
     * with low at 1; the array grows to three entries, c moves to index 2, and b goes into index
     * 1.
     */
    private static void checkForInsertingUIDstringIntoArrayList(CALrec calRec)
    /////////////
    // This checks.
    // 1. if synchronization is enabled, and
    // 2. if the record has Pimlical (non G_) categories.
    // Then it adds the UID to the sorted array, if not already present
    /////////////
    
    {
        if (!Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) return;     // synchronization option not enabled

        // Unfiled, and any other category name without the G_ prefix, counts as local.
        boolean localCategory = false;
        for (int ix = 0; ix < calRec.categories.length; ix++)
        {
            String catName = Category.getCategoryName(calRec.categories[ix]);
            if (!catName.startsWith("G_"))
            {
                localCategory = true;  // record has Pimlical category(s)
                break;
            }
        }
        if (!localCategory) return;   // no need to save UID value
        String uid = calRec.uniqueID.uidString;
        if (uid.length() == 0) return;

        // The flag is set before the search, even when the uid turns out to be present already, so
        // the file is rewritten at the end if removals are queued.
        listOfUIDsPreviouslySyncedWasUpdated = true;
        
        if (listOfUIDsPreviouslySyncedToPimlical == null)
        {
            listOfUIDsPreviouslySyncedToPimlical = new String[1];
            listOfUIDsPreviouslySyncedToPimlical[0] = uid;
            return;
        }
        
        // list is sorted, so let's use a binary chop to find the entry more rapidly
        
        int high = listOfUIDsPreviouslySyncedToPimlical.length - 1;
        int low = 0;
        int mid = 0;
        
        while (low <= high)
        {
            mid = (high + low) / 2;
            
            int result = uid.compareTo(listOfUIDsPreviouslySyncedToPimlical[mid]);

            if (result == 0) return;      // found it - no need to insert
            
            if (result < 0)
                high = mid - 1;
            else
                low = mid + 1;
        }
        // array needs to be extended by one, the element added, and kept sorted for a future binary chop
            String[] strArray = new String[listOfUIDsPreviouslySyncedToPimlical.length + 1];
            // Grows the array by one, keeping the old order; the last slot stays null until the
            // shift below.
            System.arraycopy (listOfUIDsPreviouslySyncedToPimlical, 0, strArray, 0, listOfUIDsPreviouslySyncedToPimlical.length);
            listOfUIDsPreviouslySyncedToPimlical = strArray;

        // concluded extending array; now can put it in the right place
        
            int indexp = listOfUIDsPreviouslySyncedToPimlical.length - 1;
            // Moves the entries from low upward by one place, starting at the end, to free index
            // low.
            if (indexp > 0)
            {
                for (; indexp > low; indexp--)
                    listOfUIDsPreviouslySyncedToPimlical[indexp] = listOfUIDsPreviouslySyncedToPimlical[indexp - 1]; // shift entries up to make room
            }
            listOfUIDsPreviouslySyncedToPimlical[low] = uid;
    }
    
    /**
     * Binary search of the previously-synced list. The file is read only when the list is null or
     * empty, so if entries were added earlier in this run, only those are searched. A hit queues
     * the UID for removal from the file and returns true. The search needs a sorted list, which
     * holds when the file was written from the sorted list.
     */
    private static boolean recordAppearsToHaveBeenPreviouslyDeleted(CALrec calRec)
    // returns TRUE if record previously deleted
    //   If returns TRUE, the calRec.uniqueID.uidString will have been added to listOfUIDsToRemoveFromFile
    //   so that it is not written back to the file
    {
    
        if (listOfUIDsPreviouslySyncedToPimlical == null || listOfUIDsPreviouslySyncedToPimlical.length == 0)
            if (!readListOfUIDsPreviouslySyncedToPimlical())   //  no list of previously synced UIDs
                return false;
        
        // list is sorted, so let's use a binary chop to find the entry more rapidly
            
        int high = listOfUIDsPreviouslySyncedToPimlical.length - 1;
        int low = 0;
        int mid = 0;
        String uid = calRec.uniqueID.uidString;
        
        while (low <= high)
        {
            mid = (high + low) / 2;
            
            int result = uid.compareTo(listOfUIDsPreviouslySyncedToPimlical[mid]);

            if (result == 0)
            {
                removeUIDStringFromList(uid);
                return true;      // found it
            }
            
            if (result < 0)
                high = mid - 1;  // earlier in this array, if it is there at all
            else
                low = mid + 1;
        }
        return false;  // if we reach this point it ain't there
    }

    /**
     * Appends one UID, copying the array each time; queuing the same UID twice has no extra effect
     * on the filtering.
     */
    public static void removeUIDStringFromList(String uid)
    {
        if (listOfUIDsToRemoveFromFile == null)
            listOfUIDsToRemoveFromFile = new String[1];
        else
        {
            String[] tempArray = new String[listOfUIDsToRemoveFromFile.length + 1];
            System.arraycopy (listOfUIDsToRemoveFromFile, 0, tempArray, 0, listOfUIDsToRemoveFromFile.length);
            listOfUIDsToRemoveFromFile = tempArray;
        }
        listOfUIDsToRemoveFromFile[listOfUIDsToRemoveFromFile.length - 1] = uid;
    }
    
    /**
     * Loads one UID per line, in file order, into a new list. It returns false when the preference
     * is off, when the file is missing or empty, or when reading fails, and the user is told only
     * in that last case.
     */
    public static boolean readListOfUIDsPreviouslySyncedToPimlical()
    {
        BufferedReader in = null;
        // Cleared first, so a failed or skipped read leaves no list behind.
        listOfUIDsPreviouslySyncedToPimlical = null;
        
        if (!Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) return false;         //  synchronization option not enabled
        
        try
        {
            File uPath = new File(FileSystemPaths.getListOfUIDsFilePath());
            if (!uPath.exists()) return false;

            in = new BufferedReader(ReadWriteCalendar.getInputStreamReader(uPath));
            // ready() ends the loop once no more buffered input is available.
            while(in.ready())
            {
                String nextLine = in.readLine();
                if (listOfUIDsPreviouslySyncedToPimlical == null)
                    listOfUIDsPreviouslySyncedToPimlical = new String[1];
                else
                {
                    String[] tempArray = new String[listOfUIDsPreviouslySyncedToPimlical.length + 1];
                    System.arraycopy (listOfUIDsPreviouslySyncedToPimlical, 0, tempArray, 0, listOfUIDsPreviouslySyncedToPimlical.length);
                    listOfUIDsPreviouslySyncedToPimlical = tempArray;
                }
                listOfUIDsPreviouslySyncedToPimlical[listOfUIDsPreviouslySyncedToPimlical.length - 1] = nextLine;
            }
            in.close();
            return listOfUIDsPreviouslySyncedToPimlical != null;
        }
        catch (IOException ex)
        {
            ReadWriteCalendar.writeErrorFile("readListOfUIDsPreviouslySyncedToPimlical()", "IOException Error reading ListOfSyncedUIDs file (some items may re-appear in Pimlical rather than being deleted from Google calendar)", ex);
            DMB.displayMsgBox(null, "IOException Error reading ListOfSyncedUIDs file (some items may re-appear in Pimlical rather than being deleted from Google calendar)"+Prefs.EOL+ex.getMessage(), "System File Missing", 0);
            return false;
        }
    }
    
    /**
     * Rewrites the UID file without the queued removals. Nothing is written unless the list was
     * added to in this run and at least one removal is queued, so additions alone are not saved.
     */
    public static void checkForRemovingUIDsFromFile()
    {
        if (!listOfUIDsPreviouslySyncedWasUpdated || listOfUIDsPreviouslySyncedToPimlical == null) return;  // no UIDs were added
        if (listOfUIDsToRemoveFromFile == null || listOfUIDsToRemoveFromFile.length == 0) return;    // none are marked for removal
        
        BufferedWriter out = null;
        try
        {
            File uPath = new File(FileSystemPaths.getListOfUIDsFilePath());

            // Opened to overwrite. Each kept UID is written on its own line in list order, which
            // preserves the sorting.
            out = new BufferedWriter(ReadWriteCalendar.getOutputStreamWriter(uPath, false));     // overwrite rather than append
        
            for (int ix = 0; ix < listOfUIDsPreviouslySyncedToPimlical.length; ix++)
            {
                boolean found = false;
                // Matching ignores case here, whereas the searches that fill the queue compare
                // exactly.
                if (listOfUIDsToRemoveFromFile != null)
                    for (int i = 0; i < listOfUIDsToRemoveFromFile.length; i++)
                        if (listOfUIDsToRemoveFromFile[i].equalsIgnoreCase(listOfUIDsPreviouslySyncedToPimlical[ix]))
                        {
                            found = true;
                            break;
                        }
                if (!found)
                {
                    out.write(listOfUIDsPreviouslySyncedToPimlical[ix]);
                    out.newLine();
                }
            }
            out.close();
        }
        catch (IOException ex)
        {
            ReadWriteCalendar.writeErrorFile("checkForRemovingUIDsFromFile()", "IOException Error Writing ListOfSyncedUIDs file (some items may re-appear in Pimlical rather than being deleted from Google calendar)", ex);
            DMB.displayMsgBox(null, "IOException Error Writing ListOfSyncedUIDs file (some items may re-appear in Pimlical rather than being deleted from Google calendar)"+Prefs.EOL+ex.getMessage(), "File Write Error", 0);
        }
    }

    private static DateType getLastGoogleModifiedDate(Event event)
    {
        // Google's update time is in milliseconds since 1970 UTC, and dividing by 1000 gives the
        // seconds that convertUTCSecondsToDateType takes.
        DateTime edt = event.getUpdated();
    
        if (edt != null) return DateType.convertUTCSecondsToDateType(edt.getValue()/1000);
    
        appendToLogString("Google event had no last modified date set(?), using current date/time\n");
        return DateType.getUTCDateTimeRightNow();  
    }
    
    /**
     * Returns the Google calendar a record belongs to as a database ID, -1 for none, or -2 for
     * categories starting with A_. With a calendar given, a record already holding that calendar's
     * ID matches at once; without one, IDs 4 to 66 are returned unchanged. Otherwise the first
     * category whose name equals a calendar's importCategory, ignoring case, decides. For example,
     * a record in database 0 with category G_Work matches a calendar whose importCategory is
     * G_Work.
     */
    public static int recordInGoogleOrAndroidCalendar(CALrec calRec, ImportedCalendarType gCalendar)
    {
        if (gCalendar != null)
        {
            if (calRec.databaseID == gCalendar.importDatabaseID) return calRec.databaseID;   // already in this specific google calendar
        }
        else if (calRec.databaseID >= 4 && calRec.databaseID <= 66) return calRec.databaseID;   // already in a google calendar
        
        // Otherwise database 3 returns -1 before categories are examined; IDs 4 to 66 paired with
        // a different given calendar also fall through to these checks.
        if (calRec.databaseID == 3) return -1;

        if (calRec.categoriesAsString.startsWith("A_")) return -2;

            /////// map the record's categories to Google Calendars
        if (calRec.categories != null)
        {
            for (int cx = 0; cx < calRec.categories.length; cx++)
            {
                String catName = Category.getCategoryName(calRec.categories[cx]); 
                
                if (gCalendar != null)
                {
                    if (catName.equalsIgnoreCase(gCalendar.importCategory))
                        return gCalendar.importDatabaseID;   // in the current google calendar
                }
                else
                {
                    // With no calendar given and none configured, no category can match.
                    if (googleCalendars == null) return -1;
                    
                    for (int ix = 0; ix < googleCalendars.length; ix++)
                    {
                        if (catName.equalsIgnoreCase(googleCalendars[ix].importCategory))
                            return googleCalendars[ix].importDatabaseID;    // pointless to loop through other Google calendars - we already know where it is
                    }
                }
            }
        }
        
        return -1;   // "unfiled" or those categories that don't correspond to google calendars
    }

////////////////   scans for Pimlical items that were not matched with a Google item; counts them, or removes/detaches them when remove is set
    
    private static int scanForPimlicalItemsOnly(boolean remove, ImportedCalendarType gCalendar)
    {
        // Works over the googleIDs entries still unmatched after the event pass. With remove false
        // it only counts non-deleted records whose categories are solely Google or shadow ones,
        // listing them in deletionList. With remove true it removes or detaches every unmatched
        // record that is deleted or not waiting to sync. It returns the count from the counting
        // pass, which is 0 when remove is true.
        int itemsToDelete = 0;
        int dNumber;
        
        for (int ix = 0; ix < googleIDs.length; ix++)
        {
            if (inPimlicalAndFoundInGoogle[ix]) continue;           // if actually had both google and Pimlical
            if (googleIDs[ix] == null) continue;
            
            dNumber = ReadWriteCalendar.getIndexFromUniqueID(googleIDs[ix], null);
            if (dNumber == -1) continue;      // not found
            
            CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
            
            lastDescriptionFromCalRec = calRec.description;
            lastDescriptionFromCalEntry = "";
            lastDateFromCalEntry = null;
            
            // Records flagged needsSyncToGoogle have never reached Google, so their absence there
            // is not a deletion.
            if (!calRec.deleted && calRec.needsSyncToGoogle) continue;  //  only handle records that are deleted or don't need syncing to google

            if (!calRec.deleted && !remove && GoogleDialog.recordOnlyInShadowAndOrGoogleCategory(calRec))  // can't include those that are already marked for deletion
            {
                itemsToDelete++;
                if (deletionList.length() > 0) deletionList = deletionList + Prefs.EOL;
                deletionList = deletionList+ (calRec.deleted? "*":" ")+calRec.apptStartDateTime.dateAndTimeString()+": "+calRec.description;
            }
            
            if (remove)
            {
                appendToLogString("    Event only in Pimlical '"+calRec.description+"' but deleted, so remove from Pimlical Calendar\n");

                // A record with other local categories stays local: its Google and shadow
                // categories are removed, and the audit trail notes the detachment.
                if (!GoogleDialog.recordOnlyInShadowAndOrGoogleCategory(calRec))      // don't remove from calendar, tag as Detached
                {
                    CalendarRecord.updateAuditTrail(calRec, "Record No longer in GC (presumed deleted), Detached GC association but it remains in Pimlical", MiscUtilities.limitString(calRec.description,40), "(Detached)");  // not really deleted, no longer associated with GC though
                    removeGoogleCategory(calRec, true);       // and remove any shadowing categories
                    ReadWriteCalendar.validateCalendarFields(calRec);
                    ReadWriteCalendar.calPutRecord (dNumber, calRec, true);     // write back to calendar file
                }
                else
                {
                    CalendarRecord.updateAuditTrail(calRec, "Record No longer in GC (presumed deleted), Removed from Pimlical", MiscUtilities.limitString(calRec.description,40), "(Removed)");
                    // For a record in the main database with a writable calendar, the Google
                    // category is removed and the record is deleted through deleteRecordNoAudit;
                    // otherwise the record is removed from the database directly.
                    if (calRec.databaseID == 0 && gCalendar.update)
                    {
                        removeGoogleCategory(calRec, false);     // remove google category from the record
                        CalendarRecord.deleteRecordNoAudit(calRec, false);
                    }
                    else
                    {
                        ReadWriteCalendar.calRemoveRecord(dNumber);
                        ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
                    }
                }
                // Nulling the slot keeps the insertion loop in syncGoogleCalendar from sending
                // this record back to Google.
                googleIDs[ix] = null;
            }
        } 
        
        return itemsToDelete;
    }

    /**
     * Carries local-only data from the existing record into the record just built from a Google
     * event, before that record replaces the original. Identity keys, creator data and non-Google
     * categories are copied only when the original is in database 0, while the due-date gap and
     * internal fields are copied in every case. The target record is changed in place.
     */
    private static void mergeFromPimlicalRecordIntoGoogleCreatedRecord(CALrec calRecOriginal, CALrec calRec)
    // merges common information from the original Pimlical record into the record created from Google
    {
        if (calRecOriginal.databaseID == 0)
        {
            calRec.databaseID = 0;
            
            // The date key and extension make the record's identity match the original's, and
            // createPropertyTags writes them out as the unique-ID tag when they are non-zero.
            calRec.uniqueID.userDateTimeKey = calRecOriginal.uniqueID.userDateTimeKey; // identifies the record as matching the original
            calRec.uniqueID.extension = calRecOriginal.uniqueID.extension;
            
            // Creation data is filled in only when the Google record lacks it.
            if (calRec.creationDate == null) calRec.creationDate = (DateType) calRecOriginal.creationDate.clone();
            if (calRec.creator == null || calRec.creator.length() == 0) calRec.creator = calRecOriginal.creator;
            
            // add any Pimlical categories from the original into the Google entry - those other than unfiled, G_ categories and the old shadow category
            
                String oldShadowCategory = "";
                // The old shadow category is the original's first category whose name equals a
                // Google calendar's importCategory without the G_ prefix. It is left out below so
                // that testForShadowingCategories can pick the correct one again.
                if (Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC))
                    for (int cx = 0; cx < calRecOriginal.categories.length; cx++)
                    {
                        String catName = Category.getCategoryName(calRecOriginal.categories[cx]);
                        for (int ix = 0; ix < googleCalendars.length; ix++)
                            if (catName.equalsIgnoreCase(googleCalendars[ix].importCategory.substring("G_".length())))
                            {
                                oldShadowCategory = catName;
                                break;
                            }
                        if (oldShadowCategory.length() > 0) break;
                    }
            
            for (int cx = 0; cx < calRecOriginal.categories.length; cx++)
            {
                String catName = Category.getCategoryName(calRecOriginal.categories[cx]);

                // Google categories come from the Google side, so they are not copied back, and
                // Unfiled is skipped as well.
                if (catName.startsWith("G_")) continue;  // don't add these back into the new record
                if (catName.equalsIgnoreCase("Unfiled")) continue;
                if (catName.equalsIgnoreCase(oldShadowCategory)) continue;
                
                // Duplicates are checked by category ID before a category is appended.
                boolean categoryAlreadyInList = false;
                for (int i = 0; i < calRec.categories.length; i++)
                    if (calRec.categories[i] == calRecOriginal.categories[cx])
                    {
                        categoryAlreadyInList = true;
                        break;
                    }
                if (!categoryAlreadyInList)
                { 
                    int[] newArray = new int[calRec.categories.length + 1];
                    System.arraycopy (calRec.categories, 0, newArray, 0, calRec.categories.length);
                    calRec.categories = newArray;
                    calRec.categories[calRec.categories.length - 1] = calRecOriginal.categories[cx];
                }
            }
            // Re-adds the shadow category for the new Google category, after which the name string
            // is rebuilt to match the array.
            testForShadowingCategories(calRec);
            calRec.categoriesAsString = Category.getAllCategoryNames(calRec.categories);     // update string to match the new categories
        }
        
        if (calRec.floating != null)
            if (calRec.floating.dueDate != null)
                if (calRecOriginal.floating != null)
                    if (calRecOriginal.floating.dueDate != null)
                    {
                        // keep the original's gap between start date and due date
                        int dayShift = calRecOriginal.floating.dueDate.getNumberOfDaysAfter(calRecOriginal.apptStartDateTime);
                        // Keeps the original gap between start and due date: if the original
                        // started on the 1st and was due on the 4th, a Google start on the 10th
                        // gives a due date of the 13th.
                        calRec.floating.dueDate = (DateType) calRec.apptStartDateTime.clone();
                        calRec.floating.dueDate.adjustDateByDays(dayShift);
                    }
        
        // The internal fields, including internalField8 (the etag), are taken from the original.
        calRec.internalField1 = calRecOriginal.internalField1;
        calRec.internalField2 = calRecOriginal.internalField2;
        calRec.internalField3 = calRecOriginal.internalField3;
        calRec.internalField6 = calRecOriginal.internalField6;
        calRec.internalField7 = calRecOriginal.internalField7;
        calRec.internalField8 = calRecOriginal.internalField8;
        
        calRec.isNewRecord = calRecOriginal.isNewRecord;
    }

//////////////////////////////////////////////////////// Display messages /////////////////////////////////////////
    
    private static void drawDBName (String sText, int drawStatus)
    {
        // drawStatus -1 targets the Google dialog and 1 the main screen; other values draw
        // nothing.
        if (drawStatus == -1) GoogleDialog.googleDialogInstance.drawDBNameOnDialog(sText);
        else if (drawStatus == 1) PimlicalView.pimView.drawDBNameOnMainScreen(sText);
    }

private static void checkOnBatchSubmission(Event event, int calendarIndex, ImportedCalendarType gCalendar, String function, boolean forceSubmission) {}

    /**
     * This converts Pimlical calendar records into Google Calendar events and builds iCalendar
     * recurrence and time zone text.
     */
	// which locale we are going to assume for events in this Google Calendar

	/*
	 * Copies the fields of a Pimlical calendar record into a Google Calendar event.
	 */
	private static void setupEventFromCalendarRecord(Event event, CALrec calRec, String calendarID,
			ImportedCalendarType gCal) {
		// The record's UID becomes the iCal UID, which readGoogleCalendarItem reads back into
		// uniqueID.uidString.
		event.setICalUID(calRec.uniqueID.uidString);
		event.setSummary(calRec.description);
		event.setLocation(calRec.location);
		// The stored etag is sent back with the event.
		event.setEtag(calRec.internalField8);

		// The adjusted times are stored on the record as well as used to build the event.
		calRec.adjustedApptStartDateTime = DateType.doTimeZoneAdjustment(calRec.apptStartDateTime);
		calRec.adjustedApptEndDateTime = DateType.doTimeZoneAdjustment(calRec.apptEndDateTime);

		// prepare date time items according to the time zone offset
		Date sTime = convertDateTypeToUTCMilliSeconds(calRec.adjustedApptStartDateTime);
		// Both adjusted times are converted to epoch milliseconds in UTC by
		// convertDateTypeToUTCMilliSeconds.
		Date eTime = convertDateTypeToUTCMilliSeconds(calRec.adjustedApptEndDateTime);

		EventDateTime edt = new EventDateTime();
		EventDateTime edt2 = new EventDateTime();
		// A timed event carries a date-time for each end, plus the tz database name of that end's
		// locale when one is defined.
		if (calRec.apptStartDateTime.timed) {
			DateTime startTime = new DateTime(sTime.getTime());
			edt.setDateTime(startTime);
			String olson = DateType.getOlsonTimeZoneDefinition(calRec.apptStartDateTime.localeID, calRec);
			if (olson.length() > 0) {
				edt.setTimeZone(olson);
			}
			event.setStart(edt);

			DateTime endTime = new DateTime(eTime.getTime());
			edt2.setDateTime(endTime);
			olson = DateType.getOlsonTimeZoneDefinition(calRec.apptEndDateTime.localeID, calRec);
			if (olson.length() > 0) {
				edt2.setTimeZone(olson);
			}
			event.setEnd(edt2);

		} else {
			// all day event
			String startDateStr = calRec.apptStartDateTime.year + "-" + MiscUtilities.twoDigits(calRec.apptStartDateTime.month) + "-"
					+ MiscUtilities.twoDigits(calRec.apptStartDateTime.day);
			// An all-day end date is treated as exclusive, so the end is set one day past the
			// record's last day; a one-day record on the 5th is sent as running from the 5th to
			// the 6th. readGoogleCalendarItem takes the extra day off again when reading.
			calRec.adjustedApptEndDateTime = (DateType) calRec.apptEndDateTime.clone();
			calRec.adjustedApptEndDateTime.adjustDateByDays(1);
			String endDateStr = calRec.adjustedApptEndDateTime.year + "-" + MiscUtilities.twoDigits(calRec.adjustedApptEndDateTime.month)
				+ "-" + MiscUtilities.twoDigits(calRec.adjustedApptEndDateTime.day);
			// added the next day, google end date is exclusive

			DateTime startDateTime = new DateTime(startDateStr);
			DateTime endDateTime = new DateTime(endDateStr);
			EventDateTime startEventDateTime = new EventDateTime().setDate(startDateTime);
			EventDateTime endEventDateTime = new EventDateTime().setDate(endDateTime);
			event.setStart(startEventDateTime);
			event.setEnd(endEventDateTime);
		}

		// recurrence
		if (calRec.repeat == null) {
			// A record without a repeat clears any recurrence already present on the event.
			List<String> recur = event.getRecurrence();
			if (recur != null)
				event.setRecurrence(null);
		} else {
			// EXDATE lines come first, each with the start's time and locale copied onto the
			// exception date and a TZID from that locale, followed by the RRULE text.
			ArrayList<String> tz = new ArrayList<String>();
			if (calRec.repeat.exceptionCount > 0) {
				for (int ix = 0; ix < calRec.repeat.exceptionCount; ix++) {
					DateType exDate = (DateType) calRec.repeat.exceptionList[ix].clone();
					exDate.copyTimeAndLocaleOnly(calRec.apptStartDateTime);
					String dateTag = "EXDATE;TZID=" + DateType.getOlsonTimeZoneDefinition(exDate.localeID, calRec) + ":"
							+ exDate.vCalDateTimeString(false);
					tz.add(dateTag);
				}
			}
			tz.add(recurrenceRule(calRec));
			event.setRecurrence(tz);
		}

		// alarms
		if (calRec.primaryAlarm != null) {
			// Alarms become reminder overrides in order, and the later alarms are included only
			// when the primary alarm exists.
			ArrayList<EventReminder> ers = new ArrayList<EventReminder>();
			String methodType = "popup";

			String reminderOption = Prefs.getString(Prefs.s_googleReminderType);
			if (reminderOption.equalsIgnoreCase("email"))
				methodType = "email";
			else if (reminderOption.equalsIgnoreCase("sms"))
				methodType = "email";

			EventReminder er = new EventReminder();
			er.setMethod(methodType);
			// Alarms are negative seconds before the start, while an override takes positive
			// minutes, capped here at 28 days. An alarm of -900 gives 15 minutes; a positive alarm
			// gives 0, so such alarms travel as tags instead.
			int minutes = (-calRec.primaryAlarm.intValue()) / 60;
			if (minutes < 0)
				minutes = 0;
			else if (minutes > 40320) // limit it to 28 days
				minutes = 40320;
			er.setMinutes(minutes);
			ers.add(er);

			if (calRec.secondaryAlarm != null) {
				er = new EventReminder();
				er.setMethod(methodType);
				minutes = (-calRec.secondaryAlarm.intValue()) / 60;
				if (minutes < 0)
					minutes = 0;
				else if (minutes > 40320) // limit it to 28 days
					minutes = 40320;
				er.setMinutes(minutes);
				ers.add(er);
			}
			if (calRec.thirdAlarm != null) {
				er = new EventReminder();
				er.setMethod(methodType);
				minutes = (-calRec.thirdAlarm.intValue()) / 60;
				if (minutes < 0)
					minutes = 0;
				else if (minutes > 40320) // limit it to 28 days
					minutes = 40320;
				er.setMinutes(minutes);
				ers.add(er);
			}
			if (calRec.fourthAlarm != null) {
				er = new EventReminder();
				er.setMethod(methodType);
				minutes = (-calRec.fourthAlarm.intValue()) / 60;
				if (minutes < 0)
					minutes = 0;
				else if (minutes > 40320) // limit it to 28 days
					minutes = 40320;
				er.setMinutes(minutes);
				ers.add(er);
			}
			if (calRec.fifthAlarm != null) {
				er = new EventReminder();
				er.setMethod(methodType);
				minutes = (-calRec.fifthAlarm.intValue()) / 60;
				if (minutes < 0)
					minutes = 0;
				else if (minutes > 40320) // limit it to 28 days
					minutes = 40320;
				er.setMinutes(minutes);
				ers.add(er);
			}

			Event.Reminders evr = new Event.Reminders();
			// The overrides are sent with Google's default reminders switched off.
			evr.setUseDefault(false);
			evr.setOverrides(ers);
			event.setReminders(evr);
		} else
			event.setReminders(null);

		// "Show me as": transparency "opaque" (busy) or "transparent" (free)
		String transparency = "opaque";
		// Type 0 maps to transparent (free) and every other type to opaque; readGoogleCalendarItem
		// maps transparent back to 0.
		if (calRec.type == 0)
			transparency = "transparent";
		event.setTransparency(transparency);

		// visibility "default" or "private"
		String vis = "default";
		// Secret records are sent as private; on reading, both private and confidential set
		// secret.
		if (calRec.secret)
			vis = "private";
		event.setVisibility(vis);

		// note tags + actions
		String tag = createPropertyTags(calRec);
		// When useGoogleExtendedProperties is set, the encoded tags go into a shared extended
		// property and the note stays clean. Otherwise the tags are put before the note in the
		// description, where handlePossibleMetaTags strips them out again.
		if (tag.length() > 0) {
			if (Prefs.getBoolean(Prefs.b_useGoogleExtendedProperties)) {
				// Existing shared properties are kept, and only the tag entry is replaced.
				Event.ExtendedProperties exp = event.getExtendedProperties();
				Map<String, String> sharedProperty;
				if (exp != null)
					sharedProperty = exp.getShared();
				else {
					exp = new Event.ExtendedProperties();
					sharedProperty = new HashMap<String, String>();
				}
				sharedProperty.put("PimlicoSoftware.PimlicalActionTags", tag);
				exp.setShared(sharedProperty);
				event.setExtendedProperties(exp);
				event.setDescription(calRec.note);
			} else
				event.setDescription(tag + calRec.note);
		} else
			event.setDescription(calRec.note);
	}


	/*
	 * Builds the RRULE (plus any EXDATE lines) for the repeat of the given record.
	 */
	public static String recurrenceRule(CALrec calRec) {
	    // Builds the RRULE from the repeat: type 1 is daily, 2 weekly, 3 to 5 monthly and 6
	    // yearly, and any other type leaves FREQ empty. Types 3 and 5 also overwrite
	    // repeatDaysOfWeek and repeatDay on the record. Any exception dates follow as EXDATE lines
	    // separated by Prefs.EOL.
	    String rrule = "RRULE:FREQ=";
	    switch (calRec.repeat.repeatType) {
	        case 1: {
	            rrule += "DAILY";
	            break;
	        }
	        case 2: {
	            rrule += "WEEKLY";
	            break;
	        }
	        case 3:
	        case 4:
	        case 5: {
	            rrule += "MONTHLY";
	            break;
	        }
	        case 6: {
	            rrule += "YEARLY";
	            break;
	        }
	        default:
	            break;
	    }

	    // Type 5 is sent as monthly with the interval multiplied by 12, so frequency 1 gives
	    // FREQ=MONTHLY;INTERVAL=12 and frequency 2 gives INTERVAL=24. Other types add INTERVAL
	    // only when the frequency is above 1.
	    if ((calRec.repeat.repeatFrequency > 1) ||
	        (calRec.repeat.repeatType == 5)) {
	            rrule += (";INTERVAL=" + (calRec.repeat.repeatFrequency * ((calRec.repeat.repeatType == 5) ? 12 : 1)));
	    }

	    if (calRec.repeat.repeatType == 2) {
	        rrule += (";BYDAY=" + getDayOfWeekString(calRec.repeat));
	        rrule += (";WKST=" + IcalIO.DAY_OF_WEEK_NAMES[calRec.repeat.repeatStartOfWeek]);
	    }
	    else if (calRec.repeat.repeatType == 4) {
	    	rrule += (";WKST=" + IcalIO.DAY_OF_WEEK_NAMES[calRec.repeat.repeatStartOfWeek]);
	        rrule += (";BYMONTHDAY=" + calRec.repeat.repeatDay);
	    }
	    else if (calRec.repeat.repeatType == 3) {
	        // repeatEnumeration packs week and weekday as week*7+day. For 16 this gives week index
	        // 2 and day index 2, written as BYDAY=3 followed by the upper-cased first two letters
	        // of namesOfDays[2]. Week index 4, the fifth week, is written as -1, meaning the last
	        // such weekday.
	        calRec.repeat.repeatDaysOfWeek = calRec.repeat.repeatEnumeration / 7;			// week of the month
	        calRec.repeat.repeatDay = calRec.repeat.repeatEnumeration % 7;					// day of the week
	        rrule += (";BYDAY=" +
	                  ((calRec.repeat.repeatDaysOfWeek + 1) < 5 ? (calRec.repeat.repeatDaysOfWeek + 1) : "-1") +
	                  (DateType.namesOfDays[calRec.repeat.repeatDay].substring(0, 2).toUpperCase())
	        );
	        rrule += (";WKST=" + IcalIO.DAY_OF_WEEK_NAMES[calRec.repeat.repeatStartOfWeek]);
	    }
	    else if (calRec.repeat.repeatType == 6) {
	        if (calRec.repeat.repeatDaysOfWeek != 0) {
	            rrule += (";BYDAY=" + getDayOfWeekString(calRec.repeat));

	            // restrict to the seven days starting at repeatDay that fit in the month
	        	String string1 = "";
	        	// The month-day list runs from repeatDay to repeatDay+6, dropping days beyond the
	        	// length of the start date's month; repeatDay 26 in a 30-day month gives
	        	// 26,27,28,29,30.
	        	int daysInMonth = calRec.apptStartDateTime.getDaysInMonth();
	            if ((calRec.repeat.repeatDay + 1) <= daysInMonth) {
	            	string1 = (string1 + "," + (calRec.repeat.repeatDay + 1));
	            }
	            if ((calRec.repeat.repeatDay + 2) <= daysInMonth) {
	            	string1 = (string1 + "," + (calRec.repeat.repeatDay + 2));
	            }
	            if ((calRec.repeat.repeatDay + 3) <= daysInMonth) {
	            	string1 = (string1 + "," + (calRec.repeat.repeatDay + 3));
	            }
	            if ((calRec.repeat.repeatDay + 4) <= daysInMonth) {
	            	string1 = (string1 + "," + (calRec.repeat.repeatDay + 4));
	            }
	            if ((calRec.repeat.repeatDay + 5) <= daysInMonth) {
	            	string1 = (string1 + "," + (calRec.repeat.repeatDay + 5));
	            }
	            if ((calRec.repeat.repeatDay + 6) <= daysInMonth) {
	            	string1 = (string1 + "," + (calRec.repeat.repeatDay + 6));
	            }
	            rrule += (";BYMONTHDAY=" + calRec.repeat.repeatDay + string1);
		        rrule += (";BYMONTH=" + calRec.repeat.repeatMonth);
		    }
		        // WKST is added for type 6 whether or not any weekdays were set.
		        rrule += (";WKST=" + IcalIO.DAY_OF_WEEK_NAMES[calRec.repeat.repeatStartOfWeek]);
	    }
	    else if (calRec.repeat.repeatType == 5) {
	        calRec.repeat.repeatDaysOfWeek = calRec.repeat.repeatEnumeration / 7;			// week of the month
	        calRec.repeat.repeatDay = calRec.repeat.repeatEnumeration % 7;					// day of the week
	        rrule += (";BYDAY=" +
	                  ((calRec.repeat.repeatDaysOfWeek + 1) < 5 ? (calRec.repeat.repeatDaysOfWeek + 1) : "-1") +
	                  (DateType.namesOfDays[calRec.repeat.repeatDay].substring(0, 2).toUpperCase())
	        );
	        rrule += (";WKST=" + IcalIO.DAY_OF_WEEK_NAMES[calRec.repeat.repeatStartOfWeek]);
	    }

	    if (calRec.repeat.repeatEndDate != null) {
	        DateType rptEndDate = (DateType)calRec.repeat.repeatEndDate.clone();
	        // An untimed series ends on the date alone. A timed one takes the start's time, is
	        // tagged with the UTC locale and is passed through doReverseZoneAdjustment before
	        // formatting.
	        if (!calRec.apptStartDateTime.timed) {
	            rptEndDate.timed = false;
	            rrule += (";UNTIL=" + rptEndDate.vCalDateTimeString(false));
	        }
	        else {
	            rptEndDate.copyTimeAndLocaleOnly(calRec.apptStartDateTime);
	            rptEndDate.localeID = DateType.getUTCLocaleID();
	            rptEndDate = DateType.doReverseZoneAdjustment(rptEndDate);
	            rrule += (";UNTIL=" + rptEndDate.vCalDateTimeString(false));
	        }
	    }

	    if (calRec.repeat.exceptionCount > 0)
	        for (int ix = 0; ix < calRec.repeat.exceptionCount; ix++) {
	            DateType xDate = (DateType)calRec.repeat.exceptionList[ix].clone();
	            // In a timed series each exception gets the adjusted start time and locale -2
	            // before formatting, while untimed exceptions are written as dates.
	            if (calRec.apptStartDateTime.timed) {
	                calRec.adjustedApptStartDateTime = DateType.doTimeZoneAdjustment(calRec.apptStartDateTime);
	                xDate.timed = calRec.adjustedApptStartDateTime.timed;
	                xDate.hour = calRec.adjustedApptStartDateTime.hour;
	                xDate.minute = calRec.adjustedApptStartDateTime.minute;
	                xDate.second = calRec.adjustedApptStartDateTime.second;
	                xDate.localeID = -2;
	            }
	            rrule += (Prefs.EOL + "EXDATE" + (calRec.apptStartDateTime.timed ? ":" : ";"));
	            String nDate = xDate.vCalDateTimeString(true).substring(1);
	            rrule += nDate;
	        }

	    return rrule;
	}


	public static void addDummyExceptionRecord(CALrec calRec, DateType eDate, boolean canceled) {
	}


	/*
	 * Computes the adjusted start and end date/times of the record in this Google Calendar's locale.
	 */
	public static void adjustToGoogleCalendarTimeZone(CALrec calRec)
	{
		// Temporarily switches the global current locale to this calendar's locale and restores it
		// at the end, so the adjusted times come out in the calendar's zone.
		int saveCurrentLocale = DateType.currentLocaleID;
		DateType.currentLocaleID = thisGoogleCalendarsLocale;
		calRec.adjustedApptStartDateTime = DateType.doTimeZoneAdjustment(calRec.apptStartDateTime);
		calRec.adjustedApptStartDateTime.localeID = DateType.currentLocaleID;
		calRec.adjustedApptEndDateTime = DateType.doTimeZoneAdjustment(calRec.apptEndDateTime);
		calRec.adjustedApptEndDateTime.localeID = DateType.currentLocaleID;
		// An untimed end is moved on by one day, matching the exclusive end dates used for all-day
		// events.
		if (!calRec.adjustedApptEndDateTime.timed)
			calRec.adjustedApptEndDateTime.adjustDateByDays(1);
		DateType.currentLocaleID = saveCurrentLocale;
	}


	/*
	 * Builds VTIMEZONE blocks for the given locale, one for each consecutive DST rule sharing the same rule letter.
	 */
	public static String calendarTimeZoneSpecification(int thisLocaleID) {
		// Emits one VTIMEZONE block per DST rule, starting at the locale's rule and continuing
		// while the next table entry has the same rule letter. A locale without a rule gets a
		// single block whose DAYLIGHT and STANDARD parts both start at a 1970 dummy date.
		String tzString = "";
		char ruleLetter = '\0';
		int dstRuleIndex = DateType.timeZoneTable[thisLocaleID].dstRulePointer;
		if (dstRuleIndex != -1 && thisLocaleID != -1)
			ruleLetter = DstRule.dstRuleTable[dstRuleIndex].ruleLetter;
		DateType dummyDtStartDate = new DateType(1970, 1, 1, 0, 0, 0);
		do {
			tzString += (Prefs.EOL + "BEGIN:VTIMEZONE" + Prefs.EOL);
			tzString += ("TZID:" + IcalIO.processTextForICS(DateType.getLocaleName(thisLocaleID)) + Prefs.EOL);
			tzString += ("X-LIC-LOCATION:" + IcalIO.processTextForICS(DateType.getLocaleName(thisLocaleID)) + Prefs.EOL);

			tzString += ("BEGIN:DAYLIGHT" + Prefs.EOL);
			// DAYLIGHT runs from the standard offset to standard plus DST, and STANDARD runs back
			// again. An offset of -300 minutes with a 60-minute DST gives TZOFFSETFROM -0500 and
			// TZOFFSETTO -0400.
			tzString += ("TZOFFSETFROM:" + convertMinutesToHHMM(getTimeZoneOffsetFromUTC(thisLocaleID)) + Prefs.EOL);
			tzString += ("TZOFFSETTO:"
					+ convertMinutesToHHMM(getTimeZoneOffsetFromUTC(thisLocaleID) + getDSTOffset(thisLocaleID)) + Prefs.EOL);
			tzString += ("TZNAME:" + DateType.getTimeZoneAbbreviation(thisLocaleID) + Prefs.EOL);
			if (DateType.timeZoneTable[thisLocaleID].dstRulePointer != -1) {
				tzString += ("DTSTART" + noTZID(getDSTRuleStart(thisLocaleID, dstRuleIndex).vCalDateTimeString(true)) + Prefs.EOL);
				tzString += ("RRULE:FREQ=YEARLY;BYMONTH=" + getDSTRuleStartMonth(thisLocaleID, dstRuleIndex) + ";"
						+ "BYDAY=" + getDSTRuleStartDay(thisLocaleID, dstRuleIndex) + Prefs.EOL);
			} else
				tzString += ("DTSTART" + noTZID(dummyDtStartDate.vCalDateTimeString(true)) + Prefs.EOL);
			tzString += ("END:DAYLIGHT" + Prefs.EOL);

			tzString += ("BEGIN:STANDARD" + Prefs.EOL);
			tzString += ("TZOFFSETFROM:"
					+ convertMinutesToHHMM(getTimeZoneOffsetFromUTC(thisLocaleID) + getDSTOffset(thisLocaleID)) + Prefs.EOL);
			tzString += ("TZOFFSETTO:" + convertMinutesToHHMM(getTimeZoneOffsetFromUTC(thisLocaleID)) + Prefs.EOL);
			tzString += ("TZNAME:" + DateType.getTimeZoneAbbreviation(thisLocaleID) + Prefs.EOL);
			if (DateType.timeZoneTable[thisLocaleID].dstRulePointer != -1) {
				tzString += ("DTSTART" + noTZID(getDSTRuleEnd(thisLocaleID, dstRuleIndex).vCalDateTimeString(true)) + Prefs.EOL);
				tzString += ("RRULE:FREQ=YEARLY;BYMONTH=" + getDSTRuleEndMonth(thisLocaleID, dstRuleIndex) + ";"
						+ "BYDAY=" + getDSTRuleEndDay(thisLocaleID, dstRuleIndex) + Prefs.EOL);
			} else
				tzString += ("DTSTART" + noTZID(dummyDtStartDate.vCalDateTimeString(true)) + Prefs.EOL);
			tzString += ("END:STANDARD" + Prefs.EOL);
			tzString += ("END:VTIMEZONE" + Prefs.EOL);

			// Without a rule one block is enough; otherwise the index moves on to the next rule
			// with the same letter.
			if (dstRuleIndex == -1)
				return tzString;
			dstRuleIndex++;
		} while (dstRuleIndex < DstRule.dstRuleTable.length
				&& DstRule.dstRuleTable[dstRuleIndex].ruleLetter == ruleLetter);
		return tzString;
	}

	// strips a leading TZID parameter, keeping the ":" and the date/time value
	private static String noTZID(String dtString) {
		if (!dtString.contains("TZID"))
			return dtString;
		// Keeps everything from the first colon onward, so a value of the form ;TZID=Zone:Value
		// becomes :Value.
		return dtString.substring(dtString.indexOf(":"));
	}

	/**
	 * Month in which DST starts for the rule, or 1 when the index is -1 or the locale is outside
	 * the table.
	 */
	private static int getDSTRuleStartMonth(int localeID, int ruleIndex) {
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			if (ruleIndex != -1) {
				DstRule dstRule = DstRule.dstRuleTable[ruleIndex];
				return dstRule.startDate.month;
			}
		} else
			System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return 1;
	}

	private static String getDSTRuleStartDay(int localeID, int ruleIndex) {
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			if (ruleIndex != -1) {
				DstRule dstRule = DstRule.dstRuleTable[ruleIndex];
				int weekOfMonth = dstRule.startDate.weekOfMonth;
				// Week 5 stands for the last week and is written as -1 in BYDAY form; week 2 with
				// day index d gives 2 followed by DAY_OF_WEEK_NAMES[d]. -1SU is the fallback.
				if (weekOfMonth == 5)	// last week of the month
					weekOfMonth = -1;
				return "" + weekOfMonth + IcalIO.DAY_OF_WEEK_NAMES[dstRule.startDate.dayOfWeek];
			}
		} else
			System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return "-1SU";
	}

	private static String getDSTRuleEndDay(int localeID, int ruleIndex) {
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			if (ruleIndex != -1) {
				DstRule dstRule = DstRule.dstRuleTable[ruleIndex];
				int weekOfMonth = dstRule.endDate.weekOfMonth;
				if (weekOfMonth == 5)	// last week of the month
					weekOfMonth = -1;
				return "" + weekOfMonth + IcalIO.DAY_OF_WEEK_NAMES[dstRule.endDate.dayOfWeek];
			}
		} else
			System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return "-1SU";
	}

	/**
	 * Month in which DST ends for the rule, with 12 as the fallback.
	 */
	private static int getDSTRuleEndMonth(int localeID, int ruleIndex) {
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			if (ruleIndex != -1) {
				DstRule dstRule = DstRule.dstRuleTable[ruleIndex];
				return dstRule.endDate.month;
			}
		} else
			System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return 12;
	}

	/**
	 * Start of DST for the rule in the year of its effective date, or in 1900 when none is set.
	 * Without a rule, the default built here with locale -2 is returned.
	 */
	private static DateType getDSTRuleStart(int localeID, int ruleIndex) {
		int sYear = 1900;
		DateType startDate = new DateType(sYear, 1, 1);
		startDate.localeID = -2;
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			if (ruleIndex != -1) {
				DstRule dstRule = DstRule.dstRuleTable[ruleIndex];
				if (dstRule.startDate.effectiveDate != null)
					sYear = dstRule.startDate.effectiveDate.year;
				startDate = DstRule.convertRuleToDate(dstRule.effectiveMinute, dstRule.startDate.dayOfWeek,
						dstRule.startDate.weekOfMonth, dstRule.startDate.month, sYear);
			}
		} else
			System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return startDate;
	}

	/**
	 * The same as getDSTRuleStart, but for the rule's end.
	 */
	private static DateType getDSTRuleEnd(int localeID, int ruleIndex) {
		int eYear = 1900;
		DateType endDate = new DateType(eYear, 1, 1);
		endDate.localeID = -2;
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			if (ruleIndex != -1) {
				DstRule dstRule = DstRule.dstRuleTable[ruleIndex];
				if (dstRule.endDate.effectiveDate != null)
					eYear = dstRule.endDate.effectiveDate.year;
				endDate = DstRule.convertRuleToDate(dstRule.effectiveMinute, dstRule.endDate.dayOfWeek,
						dstRule.endDate.weekOfMonth, dstRule.endDate.month, eYear);
			}
		} else
			System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return endDate;
	}

	/**
	 * Standard offset from UTC in minutes, or 0 when the locale is outside the table.
	 */
	private static int getTimeZoneOffsetFromUTC(int localeID) {
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			String oString = "";
			return DateType.timeZoneTable[localeID].minutesOffsetFromUTC;
		}
		System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return 0;
	}

    /**
     * Code for syncing direct with Google Calendars.
     */


    private static String convertMinutesToHHMM (int minutes) {

        // Formats signed minutes as +HHMM: -330 gives -0530 and 60 gives +0100.
        String oString = "+";
        int hours;

        if (minutes < 0) {
            oString = "-";
            minutes = -minutes;
        }

        hours = minutes / 60;
        minutes = minutes % 60;

        if (hours < 10) oString += "0";
        oString = oString + hours;

        if (minutes < 10) oString += "0";
        oString = oString + minutes;

        return oString;
    } // End convertMinutesToHHMM()

    /**
     * DST shift in minutes taken from the locale's rule, or 0 when there is no rule or the locale
     * is outside the table.
     */
    private static int getDSTOffset (final int localeID) {

        if (DateType.timeZoneTable==null || localeID >= DateType.timeZoneTable.length) {
            // By the time we get here, the timeZoneTable should already hold all
            // the necessary locales and rules.
            System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
            return 0;
        }

        if (DateType.timeZoneTable[localeID].dstRulePointer == -1)
            return 0;
        else {
            int offset = DstRule.dstRuleTable[DateType.timeZoneTable[localeID].dstRulePointer].dstAdjustment;
            return offset;
        }

    } // End getDSTOffset()

    /**
     * Turns the weekday bit mask into a comma-separated list in which bit ix adds
     * DAY_OF_WEEK_NAMES[ix]; mask 5, with bits 0 and 2 set, gives the names at indexes 0 and 2.
     */
    private static String getDayOfWeekString (final RepeatItem repeat) {
        String daysOfWeek = "";
        int mask = 0x01;

	    for (int ix=0; ix<7; ix++) {

           if ((repeat.repeatDaysOfWeek & mask) != 0) {
               if (daysOfWeek.length() > 0)
                   daysOfWeek += ",";
               daysOfWeek += IcalIO.DAY_OF_WEEK_NAMES[ix];
           }
           mask = mask << 1;
	    }
        return daysOfWeek;
    } // End getDayOfWeekString()

    /**
     * Grows googleIDs and inPimlicalAndFoundInGoogle together by one slot, or creates both when
     * googleIDs is null. The new slot holds null and false until the caller fills the last index.
     */
    private static void addElementToGoogleArrays () {

        if (googleIDs == null) {
            googleIDs = new UniqueIDType[1];
            inPimlicalAndFoundInGoogle = new boolean[1];
        }
        else {

            UniqueIDType[] array1 = new UniqueIDType[googleIDs.length + 1];
            boolean[] array2 = new boolean[inPimlicalAndFoundInGoogle.length + 1];

            System.arraycopy(googleIDs, 0, array1, 0, googleIDs.length);
            System.arraycopy(inPimlicalAndFoundInGoogle, 0, array2,
                    0, inPimlicalAndFoundInGoogle.length);
            googleIDs = array1;
            inPimlicalAndFoundInGoogle = array2;
        }

    } // End addElementToGoogleArrays()

    private static String notNull (final String arg) {

        if (arg == null)
            return "";
        else return arg;
    } // End notNull()


    /**
     * Builds a local record from a Google event for this calendar. It returns null when the event
     * is a changed or cancelled instance of a repeating event (queued in exceptionsEvents
     * instead), when it has neither title nor note, when such an instance lacks an original start,
     * or, after showing the user a message, on any exception. It depends on colors and
     * thisGoogleCalendarsLocale having been set by syncGoogleCalendar.
     */
    private static CALrec readGoogleCalendarItem (final ImportedCalendarType gCalendar,
                                                  final Event event,
                                                  final int calendarFeedIndex) {
        CALrec calRec;

        try {
           calRec = new CALrec();
           showNextOnly = false;        // Only one per record, please!!
           // The record takes the calendar's database ID and, below, the calendar's import
           // category as its only category, written into slot 0 of the array the new record starts
           // with.
           calRec.databaseID = gCalendar.importDatabaseID;

           calRec.description = notNull(event.getSummary());

           calRec.uniqueID = new UniqueIDType();
           // The iCal UID becomes the record's UID, and the event id is kept separately, as
           // temporaryUID below, when it differs.
           calRec.uniqueID.uidString = event.getICalUID();

		    appendToLogString("\n  =======================================================================================================\n");
		    appendToLogString("  READING GOOGLE EVENT: #" + feedIndex + ". " + removeBlankLines(calRec.description)+"["+calRec.uniqueID.uidString+"]\n\n");
            lastDescriptionSeen = calRec.description;
           //
            calRec.categoriesAsString = gCalendar.importCategory;
            calRec.categories[0] = Category.getCategoryID(calRec.categoriesAsString, -1);

           try {
               calRec.note = notNull(event.getDescription());
           }
           catch (Exception e) {
               calRec.note = "";
           }

           // A single non-breaking space is removed from the start of the note, or, failing that,
           // from its end.
           if (calRec.note.startsWith("\u00A0"))
               calRec.note = calRec.note.substring(1);
           else if (calRec.note.endsWith("\u00A0"))
               calRec.note = calRec.note.substring(0, calRec.note.length()-1);

           appendToLogString("    ..About to read recurrence rule: ");
           final List<String> recurrences = event.getRecurrence();
           if (recurrences != null) {
               String[] sArray = recurrences.toArray(new String[recurrences.size()]);
               appendToLogString(MiscUtilities.stringArrayToString(sArray) + "\n");
           }
           else
               appendToLogString ("(NOT a recurring event)\n");

           // Keep Google's etag for the event:
           calRec.internalField8 = notNull(event.getEtag());
           calRec.location = notNull(event.getLocation());
           if (calRec.location.length() > 0)
               appendToLogString("    Location: " + calRec.location+"\n");

           calRec.apptStartDateTime = new DateType();
           calRec.apptEndDateTime = new DateType();

           appendToLogString("    ..About to read Event Start/End Date/Time\n");

           final EventDateTime wt = event.getStart();
           DateTime dtStart = null;
           String olsonStart = "";
           if (wt != null) {
               dtStart = wt.getDateTime();
               olsonStart = notNull(wt.getTimeZone());
           }

           final EventDateTime et = event.getEnd();
           DateTime dtEnd = null;
           String olsonEnd = "";
           if (et != null) {
               dtEnd = et.getDateTime();
               olsonEnd = notNull(et.getTimeZone());
           }

           // Times are read only when both start and end exist; otherwise the fresh DateType
           // values remain.
           if (wt != null && et != null) {

               boolean isUntimed = dtStart == null || dtStart.isDateOnly();

               if (isUntimed) {
                   calRec.apptStartDateTime.setUntimed();
                   calRec.apptEndDateTime.setUntimed();
                   dtStart = wt.getDate();
               }

               DateType.convertMilliSecondsSince1970ToDateType((dtStart.getValue()), calRec.apptStartDateTime);
               // An event zone maps to a locale by its tz database name. Without one, the
               // calendar's default locale is used unless it is the home locale.
               if (olsonStart.length() > 0) {
                   // State explicit TimeZone
                   calRec.apptStartDateTime.localeID = DateType.findLocaleByOlson(olsonStart);
               } else {
                   // No local TimeZone
                   if (thisGoogleCalendarsLocale != DateType.homeLocaleID)
                       calRec.apptStartDateTime.localeID = thisGoogleCalendarsLocale;
               }

               // All-day ends come from getDate, the same as the start.
               if (dtEnd == null || dtEnd.isDateOnly())
                   dtEnd = et.getDate();
               DateType.convertMilliSecondsSince1970ToDateType(dtEnd.getValue(), calRec.apptEndDateTime);
               if (olsonEnd.length() > 0) {
                   calRec.apptEndDateTime.localeID = DateType.findLocaleByOlson(olsonEnd);
               }
               else {
                   if (thisGoogleCalendarsLocale != DateType.homeLocaleID)
                       calRec.apptEndDateTime.localeID = thisGoogleCalendarsLocale;
               }

               // Midnight to midnight times are treated as an untimed event:
               if (calRec.apptStartDateTime.hour == 0 && calRec.apptStartDateTime.minute == 0 &&
                       calRec.apptStartDateTime.second == 0 &&
                       calRec.apptEndDateTime.hour == 0 && calRec.apptEndDateTime.minute == 0 &&
                       calRec.apptEndDateTime.second == 0) {

                   // An event running from midnight to midnight is stored as untimed: 00:00 on the
                   // 5th to 00:00 on the 6th becomes an untimed 5th to 6th, which the next step
                   // cuts back to the 5th when the event does not recur.
                   isUntimed = true;
                   calRec.apptStartDateTime.setUntimed();
                   calRec.apptEndDateTime.setUntimed();
               }

               // On non-recurring untimed events the EndDate is exclusive (day beyond last day),
               // so move it back one day if StartDate and EndDate are on different days:
               if (isUntimed && (recurrences == null || recurrences.isEmpty()) && calRec.apptEndDateTime.onDifferentDayFrom(calRec.apptStartDateTime))
                  calRec.apptEndDateTime.adjustDateByDays(-1);
           }

           appendToLogString("    Start: " + calRec.apptStartDateTime.fullDateAndTimeString()+"\n");
           appendToLogString("    End: " + calRec.apptEndDateTime.fullDateAndTimeString()+"\n");
           appendToLogString("    ..About to read Reminders: ");

           // Up to five reminder overrides become alarms, and the log lists the ones that were
           // set.
           if (setAlarmsFromReminders(calRec, event)) {
               appendToLogString("\n");

               if (calRec.primaryAlarm != null)
                   appendToLogString("    1st Alarm: " + DateType.daysHoursMinutesString(calRec.primaryAlarm, true)+"\n");
               if (calRec.secondaryAlarm != null)
                   appendToLogString("    2nd Alarm: " + DateType.daysHoursMinutesString(calRec.secondaryAlarm, true)+"\n");
               if (calRec.thirdAlarm != null)
                   appendToLogString("    3rd Alarm: " + DateType.daysHoursMinutesString(calRec.thirdAlarm, true)+"\n");
               if (calRec.fourthAlarm != null)
                   appendToLogString("    4th Alarm: " + DateType.daysHoursMinutesString(calRec.fourthAlarm, true)+"\n");
               if (calRec.fifthAlarm != null)
                   appendToLogString("    5th Alarm: " + DateType.daysHoursMinutesString(calRec.fifthAlarm, true)+"\n");
           }
           else
              appendToLogString ("(Nothing Read)\n");

           boolean timezoneFound = false;
           String repeatRuleString = "";
           DateType[] exceptionDates = null;

           // For the recurrence lines, the last RRULE found is used, EXDATE lines add exception
           // dates, and a VTIMEZONE block causes start and end to be read again from the first two
           // lines.
           if (recurrences != null && recurrences.size() > 0) {
               String xTime;
               String[] sArray = recurrences.toArray(new String[recurrences.size()]);
               appendToLogString("    ..Processing Recurrence Rule:\n");

               for(int recx=0; recx<sArray.length; recx++) {
                    if (sArray[recx].toUpperCase().startsWith("RRULE"))
                        repeatRuleString = sArray[recx];

                    else if (sArray[recx].toUpperCase().startsWith("EXDATE")) {
                        // The text after EXDATE and its separator character is split at commas,
                        // and each part is parsed by readIcalDate; a malformed part is logged and
                        // ends that line. EXDATE;TZID=Z:A,B gives the parts TZID=Z:A and B.
                        xTime = sArray[recx].substring("EXDATE".length()+1);
                        appendToLogString("    ..Processing Exception Date(s) from EXDATE Tag: "+xTime+"\n");
                        while (xTime.length() > 0) {

                            String dString = xTime;
                            if (xTime.contains(",")) {
                               dString = dString.substring(0, dString.indexOf(","));
                            }

                            DateType xDate = IcalIO.readIcalDate(dString);
                            if (xDate != null) {

                                if (exceptionDates == null) exceptionDates = new DateType[1];
                                else {
                                   DateType[] dArray = new DateType[exceptionDates.length+1];
                                   System.arraycopy(exceptionDates, 0, dArray, 0, exceptionDates.length);
                                   exceptionDates = dArray;
                                }

                                exceptionDates[exceptionDates.length-1] = xDate;
                                appendToLogString("    Adding Exception Date: " + xDate.fullDateAndTimeString()+"\n");

                                if (xTime.contains(",")) {
                                    xTime = xTime.substring(xTime.indexOf(",")+1);
                                }
                                else break;
                            }
                            else {
                               ReadWriteCalendar.writeErrorFile("readGoogleCalendarItem()",
                                       "Unable to process Exception Date String: \n" + sArray[recx] +"\n"+
                                       calRec.apptStartDateTime.fullDateAndTimeString()+": "+ calRec.description,
                                       null);

                               appendToLogString("    Malformed Date in Exception Rule: "+ dString + "\n");
                               break;
                           }
                        } // Loop while EXDATE's remain
                    }
                    else if (sArray[recx].toUpperCase().startsWith("BEGIN:VTIMEZONE")) {

                        appendToLogString("    Processing TimeZone Specification in Recurrence Rule: "+sArray[recx]+"\n");

                        // scanTimeZoneSpecification reads the VTIMEZONE block that starts at this
                        // entry.
                        IcalIO.scanTimeZoneSpecification(sArray, recx, calRec.description);
                        // Event Start and End are read from the first two entries:
                        int ix = firstOfColonOrSemicolon(sArray[0]);
                        // After a VTIMEZONE block, start and end are taken from the text after the
                        // first colon or semicolon of entries 0 and 1 of the recurrence list.
                        calRec.apptStartDateTime = IcalIO.readIcalDate(sArray[0].substring(ix+1));
                        ix = firstOfColonOrSemicolon(sArray[1]);
                        calRec.apptEndDateTime = IcalIO.readIcalDate(sArray[1].substring(ix+1));
                }
               }

                // Repeating all-day events also have exclusive end dates; the earlier cut skipped
                // them, so it is made here.
                if (!calRec.apptStartDateTime.timed && calRec.apptEndDateTime.onDifferentDayFrom(calRec.apptStartDateTime))
                    calRec.apptEndDateTime.adjustDateByDays(-1);

               calRec.repeat = new RepeatItem();

               appendToLogString("    About to setup Repeat Specification from RRULE: " + repeatRuleString+"\n");
               // The repeat is filled from the RRULE text, which is empty when only EXDATE or
               // VTIMEZONE lines were present, and the EXDATE dates then replace its exception
               // list.
               IcalIO.getiCalendarRepeatSpecification(calRec, repeatRuleString);

               if (exceptionDates != null && calRec.repeat != null) {
                   calRec.repeat.exceptionList = exceptionDates;
                   calRec.repeat.exceptionCount = exceptionDates.length;
               }
           }

            // Cancelled Google events are marked as deleted:
            appendToLogString("    ..About to read Status: ");
            // A tentative status sets type 1 unless tentative status is to be ignored, and a
            // cancelled one marks the record deleted; other values change nothing here.
            final String status = notNull(event.getStatus());
            if (status.equalsIgnoreCase("tentative")) {
                if (!Prefs.getBoolean(Prefs.b_ignoreTentativeStatusInGC))
                    calRec.type = 1;
            }
            else if (status.equalsIgnoreCase("cancelled")) {
               calRec.deleted = true;
            }
            // else "confirmed"

            if (status.length() > 0)
               appendToLogString(status + " (Google's Status)\n");

            if (calRec.deleted)
                appendToLogString("\n    ******************* DELETED EVENT *******************\n");
           //
           appendToLogString("    ..About to read Transparency: ");
           final String trans = notNull(event.getTransparency());
           // Any value other than "transparent", including no value at all, gives type 2; a
           // tentative status read above stays.
           if (calRec.type != CALrec.TYPE_TENTATIVE)
               calRec.type = trans.equalsIgnoreCase("transparent") ? 0 : 2;
           //
           if (trans.length() > 0)
               appendToLogString((trans.equalsIgnoreCase("transparent") ? "Free" : "Busy") + "\n");
           else
               appendToLogString("(Nothing read)\n");
           //
           // Private and confidential Google events are marked secret:
           appendToLogString("    ..About to read Visibility: ");
           final String vis = notNull(event.getVisibility());
           // Any visibility other than private or confidential, including none at all, leaves
           // secret false.
           calRec.secret = vis.equalsIgnoreCase("private") || vis.equalsIgnoreCase("confidential");
           if (vis.length() > 0)
               appendToLogString(vis + "\n");
           else
               appendToLogString(" (Nothing read)\n");

           appendToLogString("    ..About to read custom color: ");
           // The colorId is looked up in the palette, and a background of the form #rrggbb becomes
           // the record's background colour. For #a4bdfc, the parts a4, bd and fc give red 164,
           // green 189 and blue 252.
           final String evColor = event.getColorId();
           if (evColor != null) {

               for (Map.Entry<String, ColorDefinition> color: colors.getEvent().entrySet()) {
                   if (color.getKey().equalsIgnoreCase(evColor)) {
                       String vColor = color.getValue().getBackground();
                       appendToLogString(vColor + " ");

                       if (vColor.length() == 7) {
                           final int red = Integer.parseInt(vColor.substring(1,3), 16);
                           final int green = Integer.parseInt(vColor.substring(3,5), 16);
                           final int blue = Integer.parseInt(vColor.substring(5,7), 16);

                           calRec.backColor = new Color(red, green, blue);
                       }
                       break;
                   }
               }
               appendToLogString("\n");
           }
           else
               appendToLogString(" (Nothing read)\n");

           // When this preference is set, a second tag style is taken from the note first, and
           // action tags are then parsed from what remains.
           if (Prefs.getBoolean(Prefs.b_palmUserHasDateBk)) {
               PimlicalFileIO.handleDateBk6StyleTag(calRec, calRec.note, null);
               calRec.note = PimlicalFileIO.stripDateBkStyleTagFromNote(calRec.note);
               calRec.note = handlePossibleMetaTags (calRec, calRec.note);
           }

           // With extended properties on, tags come only from the shared property whose key
           // matches, ignoring case. The note is left as it was read, and the first matching key
           // ends the search.
           if (Prefs.getBoolean(Prefs.b_useGoogleExtendedProperties)) {
               appendToLogString("    ..About to read Extended Properties\n");
               final Event.ExtendedProperties exp = event.getExtendedProperties();

               if (exp != null) {
                   final Map<String, String> sharedProperty = exp.getShared();
                   if( sharedProperty != null && !sharedProperty.isEmpty()) {


                       for(Map.Entry<String, String> entry : sharedProperty.entrySet())
                       {
                          String key = entry.getKey();
                          if (key.equalsIgnoreCase("PimlicoSoftware.PimlicalActionTags")) {
                              appendToLogString("    Extended Properties Found: " + entry.getValue()+"\n");

                              handlePossibleMetaTags (calRec, entry.getValue());
                              break;
                          }
                       }
                   }
               }
           }

           else {

               appendToLogString("    ..About to read Note field: ");

               // Otherwise tags are parsed out of the note, and a change in its length shows that
               // some were found.
               String temp = calRec.note;
               calRec.note = handlePossibleMetaTags (calRec, calRec.note);
               if (calRec.note.length() > 0)
                   appendToLogString(removeBlankLines(calRec.note) + "\n");
               else
                   appendToLogString(" (empty)\n");

               if (temp.length() != calRec.note.length())
                   appendToLogString("\n    MetaTags Found: " + removeBlankLines(temp) + "\n");
           }

           // Times whose locale differs from the current locale are shifted by
           // testForAdjustingTimezone.
           calRec.apptStartDateTime = testForAdjustingTimezone(calRec.apptStartDateTime);
           calRec.apptEndDateTime = testForAdjustingTimezone(calRec.apptEndDateTime);

           // One last update
           if (calRec.repeat != null && showNextOnly)
               calRec.repeat.showNextRepeatOnly = true;

           // An event with a recurringEventId is a changed instance of a repeating event;
           // it is stored for later processing:
           final String recurringEventId = notNull(event.getRecurringEventId());
           // A recurringEventId marks a changed or cancelled instance of a repeating event, which
           // is queued instead of being returned.
           if (recurringEventId.length() > 0) {

              appendToLogString("\n    RecurringEventID found: " + recurringEventId + "\n");

               final EventDateTime oT = event.getOriginalStartTime();
               DateTime orStart = null;
               if (oT != null) {
                   // The original start is read as a date first and then as a date-time, and is
                   // stored as an untimed date naming the occurrence that the instance replaces.
                   orStart = oT.getDate();
                   if (orStart == null)
                       orStart = oT.getDateTime();

                   final DateType exceptionDate = new DateType();
                   exceptionDate.setUntimed();
                   DateType.convertMilliSecondsSince1970ToDateType(orStart.getValue(), exceptionDate);

                   appendToLogString("     OriginalStartDate/Time: " +
                          exceptionDate.fullDateAndTimeString()+"\n");

                   // A cancelled instance gets internalField5 = 1 and is not flagged deleted, so
                   // the exception pass handles it as a removed occurrence rather than as a
                   // deleted event.
                   if (status.equalsIgnoreCase("cancelled")) {
                      calRec.internalField5 = 1;
                      calRec.deleted = false;
                   }

                   if (exceptionsEvents == null)
                       exceptionsEvents = new CALrec[1];
                   else {
                       CALrec[] temp = new CALrec[exceptionsEvents.length+1];
                       System.arraycopy(exceptionsEvents, 0, temp, 0, exceptionsEvents.length);
                       exceptionsEvents = temp;
                   }

                   // A copy is queued with the event id as its UID, the occurrence date, the
                   // series id as its parent UID and Google's update time as its modification
                   // date.
                   exceptionsEvents[exceptionsEvents.length-1] = ReadWriteCalendar.copyCalendarRecord(calRec);
                   exceptionsEvents[exceptionsEvents.length-1].uniqueID = new UniqueIDType();
                   exceptionsEvents[exceptionsEvents.length-1].uniqueID.uidString = event.getId();
                   exceptionsEvents[exceptionsEvents.length-1].parentExceptionDate = (DateType)exceptionDate.clone();
                   exceptionsEvents[exceptionsEvents.length-1].repeatParentUID = new UniqueIDType();
                   exceptionsEvents[exceptionsEvents.length-1].repeatParentUID.uidString = recurringEventId;

                   final DateTime upTime = event.getUpdated();
                   if (upTime != null) {
                       exceptionsEvents[exceptionsEvents.length-1].modificationDate =
                               DateType.convertUTCSecondsToDateType(upTime.getValue() / 1000L);
                   }

                   // This is set after the copy was taken, so it affects only the log line and not
                   // the queued record.
                   calRec.modificationDate = getLastGoogleModifiedDate(event);
                   appendToLogString("    Modified: "+
                           DateType.doTimeZoneAdjustment(calRec.modificationDate).fullDateAndTimeString()+"\n");

                   appendToLogString("  FINISHED READING EXCEPTION EVENT (will process later)...\n\n");
		           appendToLogString("\n  =======================================================================================================\n\n");
                   // Returning null tells the caller that the event needs no handling in the main
                   // pass.
                   return null;
               }
		       else {
                   ReadWriteCalendar.writeErrorFile("readGoogleCalendarItem()",
                       "No Original Start Time on Exception Event??",
                       null);
                   appendToLogString("    No Original Start Time on Exception Event??\n");
                   return null;
               }
           }

           // An event needs either a title or a note:
           if (calRec.description.length() == 0 &&
               calRec.note.length() == 0) {

               // Events with neither title nor note are recorded in the audit trail and skipped.
               CalendarRecord.updateAuditTrail(null,
                  "In calendar: "+gCalendar.importName+": "+
                  "Event found with no description and no note field - ignoring it", "", "");

               appendToLogString("    Event has no description and no note field - ignoring it\n");
               return null;
           }

           appendToLogString ("    ..About to read Event's id: ");
           final String idString = event.getId();
           appendToLogString(idString+"\n");
           // Keep Google's event id if it differs from the iCal UID:
           if (idString != null && !calRec.uniqueID.uidString.contains(idString)) {
                // The event id is kept when the iCal UID does not contain it. syncGoogleCalendar
                // copies it to matched records, the exception pass looks parents up by it, and
                // createPropertyTags writes it out as TempUID.
                calRec.temporaryUID = idString;
           }

           // A creator or creation date may already have come from tags. A creator still missing
           // becomes the calendar name when there is no creation date, and this device's name
           // otherwise; the modifier follows the same rule.
           if (calRec.creator == null || calRec.creator.length() == 0) {

                if (calRec.creationDate == null) {
                    calRec.creator = gCalendar.importName;
                }
                else
                    calRec.creator = AutoSync.getAutoSyncDeviceName();
            }

            if (calRec.modifier == null || calRec.modifier.length() == 0) {

                if (calRec.modificationDate == null) {
                    calRec.modifier = gCalendar.importName;
                }
                else
                    calRec.modifier = AutoSync.getAutoSyncDeviceName();
            }

                // Yearly repeats take month and day from the start date if not set:
                if (calRec.repeat != null && (calRec.repeat.repeatType == 4 ||
                    calRec.repeat.repeatType == 3 || calRec.repeat.repeatType == 6 ||
                    calRec.repeat.repeatType == 5)) {

                    // For repeat types 3 to 6, a zero month or day is taken from the start date.
                    if (calRec.repeat.repeatMonth == 0)
                        calRec.repeat.repeatMonth = calRec.apptStartDateTime.month;
                    if (calRec.repeat.repeatDay == 0)
                        calRec.repeat.repeatDay = calRec.apptStartDateTime.day;
                }

            // Without a Created: tag, the creation date is Google's created time, or the current
            // time when that is missing.
            if (calRec.creationDate == null) {

                calRec.creationDate = new DateType();
                final DateTime dtc = event.getCreated();
                if (dtc != null) {
                    calRec.creationDate = DateType.convertUTCSecondsToDateType(dtc.getValue()/1000L);
                    appendToLogString("    Created: " +
                            DateType.doTimeZoneAdjustment(calRec.creationDate).fullDateAndTimeString()+"\n");
                }
                else {
                    calRec.creationDate = DateType.getUTCDateTimeRightNow();
                    appendToLogString("    No Creation date set - setting to current Date/Time\n");
                }
            }

            // Google's update time replaces any Modified: tag value in every case, because the
            // sync compares it with the last-sync time.
            calRec.modificationDate = getLastGoogleModifiedDate(event);
            appendToLogString("    Modified: "+
                    DateType.doTimeZoneAdjustment(calRec.modificationDate).fullDateAndTimeString()+"\n");
            //

            appendToLogString("  FINISHED READING EVENT...");
		    appendToLogString("\n  =======================================================================================================\n\n");
        }
        catch (Exception e2) {
            String errString = "Exception Error Encountered while Reading Calendar: " +
                    gCalendar.importName + ", at Record # " + calendarFeedIndex;

            ReadWriteCalendar.writeErrorFile("readGoogleCalendarItem()", errString, e2);

            // CR characters and blank lines are removed from the message, with a fallback text
            // when the exception text is empty.
            String temp = removeBlankLines(""+e2);
            if (temp.trim().length() == 0)
                temp = "(No Exception Reported?)";
            else
                temp = "Exception: " + removeBlankLines(temp);

            errString = "Send the file: readGoogleCalendarItem()_Error.txt in Pimlical Folder to Tech Support"+
                     "\n\n"+ errString + "\n" + temp;

            DMB.displayMsgBox(null, errString, "Conversion/Other Problem", 0);

            return null;
        }

        return calRec;
    } // End readGoogleCalendarItem()



	/**
	 * Adjusts a DateType whose localeID differs from the current locale: it is first moved back to the home zone
	 * (if the current locale is neither unset nor the home locale), then reverse-adjusted from home to its own zone
	 * (if its own locale is neither unset nor the home locale).
	 * @param dTime the DateType to test or convert
	 * @return the (potentially) converted DateType
	 */
	private static DateType testForAdjustingTimezone (DateType dTime)
	{
		// Nothing changes for a null date or for one already in the current locale.
		if ((dTime == null) || (dTime.localeID == DateType.currentLocaleID)) return dTime;
		if ((DateType.currentLocaleID != -1) && (DateType.currentLocaleID != DateType.homeLocaleID))		// if time zone is home calendar zone, we're OK as is
		{
			int originalLocale = dTime.localeID;
			dTime.localeID = DateType.currentLocaleID;																	// temporarily change to reflect current zone
			dTime = DateType.doTimeZoneAdjustmentToHome(dTime);							// adjust back to home zone so reverseAdjust will work right
			dTime.localeID = originalLocale;
		}
		if ((dTime.localeID != -1) && (dTime.localeID != DateType.homeLocaleID))
		{
			dTime = DateType.doReverseZoneAdjustmentFromHome(dTime);	// not a home-zone date: shift from home into its own zone
		}
		return dTime;
	}

	/**
	 * Copies up to five reminder overrides, in order, into the alarm fields as negative seconds,
	 * so a 10-minute reminder becomes -600. It returns false when the event has no reminders or no
	 * override list, while an empty list still returns true. Any overrides beyond five are noted
	 * in the audit trail and dropped.
	 */
	private static boolean setAlarmsFromReminders (CALrec calRec, Event event) 	// convert Google "reminders" (minutes before the event) to Pimlical alarms (negative seconds)
	{
		Event.Reminders evr = event.getReminders();
		if (evr == null) return false;
		evr.containsKey("useDefault");						// currently ignoring useDefault setting
		List<EventReminder> evrs = evr.getOverrides();
		if (evrs == null) return false;
		if ((evrs.size() > 0) && (evrs.get(0) != null))
			calRec.primaryAlarm = -getReminderInSeconds(evrs.get(0));
		if ((evrs.size() > 1) && (evrs.get(1) != null))
			calRec.secondaryAlarm = -getReminderInSeconds(evrs.get(1));
		if ((evrs.size() > 2) && (evrs.get(2) != null))
			calRec.thirdAlarm = -getReminderInSeconds(evrs.get(2));
		if ((evrs.size() > 3) && (evrs.get(3) != null))
			calRec.fourthAlarm = -getReminderInSeconds(evrs.get(3));
		if ((evrs.size() > 4) && (evrs.get(4) != null))
			calRec.fifthAlarm = -getReminderInSeconds(evrs.get(4));
		if (evrs.size() > 5)
			CalendarRecord.updateAuditTrail(calRec, "More than 5 reminders associated with event (Pimlical only supports up to five reminders/event","","");
		return true;
	}


	/**
	 * Adds a record built from Google. The record is marked new and not needing sync, takes the
	 * event's iCal UID, and loses its date key and extension unless it is in database 0 or 1. A
	 * record already stored under that UID is overwritten as an edit rather than duplicated.
	 */
	private static void insertRecordWithCheck (CALrec calRec, Event calEvent) 	// inserts the record, or updates the existing one
																					// if a record with the same unique ID is already there
	{
		// setAsNewRecord may replace the creation and modification data, so the caller in
		// syncGoogleCalendar saves and restores them.
		CalendarRecord.setAsNewRecord(calRec, true);
		calRec.needsSyncToGoogle = false;
		calRec.uniqueID.uidString = calEvent.getICalUID();
		if ((calRec.databaseID != 0) && (calRec.databaseID != 1))				// for other databases, clear the date key and extension
		{
			calRec.uniqueID.userDateTimeKey = 0;
			calRec.uniqueID.extension = 0;
		}
		ReadWriteCalendar.validateCalendarFields(calRec);
		int dNumber = ReadWriteCalendar.getIndexFromUniqueID(calRec.uniqueID,null);
		if (dNumber != -1)
		{
			calRec.isNewRecord = false;
			ReadWriteCalendar.calPutRecord(dNumber, calRec, true);			// so putRecord will treat it as an edit operation
		}
		else ReadWriteCalendar.insertRecordIntoCache(calRec);
	}




	/**
	 * Epoch milliseconds for a DateType: its seconds minus those of 1970-01-01, times 1000, minus
	 * the zone offset that getHistoricTimeZoneOffsetInSeconds gives for that instant. With an
	 * offset of 3600, 10:00 local becomes 09:00 UTC.
	 */
	private static Date convertDateTypeToUTCMilliSeconds(DateType calDate)
	{
		Date thisTime = new Date();
		DateType pDate = (DateType)calDate.clone();
		if (baseYearSeconds == 0)
		{
			DateType baseYear = new DateType(1970,1,1,0,0,0);
			baseYearSeconds = baseYear.getSecondsFromDateType();
		}
		long secs = pDate.getSecondsFromDateType();
		long milliSeconds = (secs - baseYearSeconds) * 1000l;
		int adjustment = DateType.getHistoricTimeZoneOffsetInSeconds(milliSeconds);
		milliSeconds = milliSeconds - (adjustment * 1000l);								// and now adjust to UTC for milliseconds
		thisTime.setTime(milliSeconds);
		return thisTime;
	}

	private static int firstOfColonOrSemicolon(String rString)
	{
		int ix = rString.indexOf(":");
		int ix2 = rString.indexOf(";");
		// Returns whichever of colon and semicolon comes first, so DTSTART;TZID=Z:V gives 7, the
		// semicolon. With neither, the user is warned and 0 is returned, so the caller's
		// substring(ix+1) drops only the first character.
		if ((ix < 0) || ((ix2 != -1) && (ix2 < ix))) ix = ix2;						// pick whichever comes first
		if (ix < 0)
		{
			DMB.displayMsgBox(null,"Line read from Google Calendar file has no iCal tag(!?):\n" + rString,
					"Syntax Error in Google Calendar File", JOptionPane.ERROR_MESSAGE);
			return 0;
		}
		return ix;
	}


	/**
	 * Reminder minutes times 60; a reminder with no minutes counts as 0 seconds.
	 */
	private static int getReminderInSeconds(EventReminder reminder)
	{
		int seconds = 0;
		if (reminder.getMinutes() != null)
			seconds = reminder.getMinutes() * 60;			// these are stored as MINUTES!
		return seconds;
	}




	/**
	 * Encodes the record fields that Google events lack as a run of tags, each wrapped in the
	 * start and end marker strings from preferences; values at their defaults produce no tag. The
	 * result ends with Prefs.EOL when non-empty, and handlePossibleMetaTags parses it back.
	 */
	public static String createPropertyTags(CALrec calRec) {
		String tag = "";
		String start_tag = Prefs.getString(Prefs.s_startTagChar);
		String end_tag = Prefs.getString(Prefs.s_endTagChar);

		// Existing actionTags are split at commas and kept only when they contain a keyword from
		// actionTagList. ForceEdit is written as ForceDetails, which the parser turns back into
		// ForceEdit.
		if (calRec.actionTags.length() > 0)		// only keep the tags that contain a known action tag
		{
			StringTokenizer str = new StringTokenizer(calRec.actionTags, ",");
			int count = str.countTokens();
			for (int ix = 0; ix < count; ix++)  {
				String nextTag = ((String) str.nextToken()).trim();
				for (int iy = 0; iy < actionTagList.length; iy++) {				//  a match if the tag contains an actionTag
					if (nextTag.contains(actionTagList[iy])) {
						if (nextTag.equals("ForceEdit")) tag = tag + start_tag + "ForceDetails" + end_tag;	// ForceEdit is saved as ForceDetails
						else tag = tag + start_tag + nextTag + end_tag;
						break;
					}
				}
			}
		}

		// Status values 1 to 4 are written as Completed, Canceled, Deferred and Absent, and the
		// parser maps them back to the same numbers.
		if (calRec.status == 4) tag = tag + start_tag + "Absent" + end_tag;
		else
		if (calRec.status == 3) tag = tag + start_tag + "Deferred" + end_tag;
		else
		if (calRec.status == 2) tag = tag + start_tag + "Canceled" + end_tag;
		else
		if (calRec.status == 1) tag = tag + start_tag + "Completed" + end_tag;

		if (calRec.groupKey.length() > 0) tag = tag + start_tag + "GroupKey:" + calRec.groupKey + end_tag;

		// Category names are saved only when there is more than one; readGoogleCalendarItem sets
		// the single calendar category itself, and the parser ignores CatName:.
		if (calRec.categories.length > 1)					// if there's only one category entry, don't bother saving it
		{
			String catString = "";
			for (int ic = 0; ic < calRec.categories.length; ic++)
			{
				if (catString.length() > 0) catString = catString + ",";
				catString =catString + Category.getCategoryName(calRec.categories[ic]);
			}
			tag = tag + start_tag + "CatName:" + catString + end_tag;
		}
							// repeat tasks don't save exception info when tasks have no exception list
		if ((calRec.floating == null) || (!calRec.floating.fromTasksDatabase) || (!Prefs.getBoolean(Prefs.b_repeatTasksHaveNoExceptionList)))
		{
			// Links to a parent series are left out for task records when
			// repeatTasksHaveNoExceptionList is set.
			if (calRec.repeatParentUID != null) tag = tag + start_tag + "RepeatParentUID:" + calRec.repeatParentUID.toString() + end_tag;		// marks exceptions to repeating records
			if (calRec.parentExceptionDate != null) tag = tag + start_tag + "ParentExceptionDate:"
								+ DateType.convertDateTypeToUTCSeconds(calRec.parentExceptionDate) + (calRec.parentExceptionDate.timed ? "T" : "") + end_tag;
		}
		if (calRec.repeat != null)								// if there's a repeat, need to save whether Agenda should show it only at the next upcoming date
		{
			if (calRec.repeat.showNextRepeatOnly) tag = tag + start_tag + "RptNextOnly" + end_tag;
			// ExceptionDates holds each exception date with the start's time after
			// adjustDateTypeToUTC, moved by the same day shift that adjustment gave the start. If
			// the adjustment moves the start back to the previous day, an exception on the 10th is
			// written as the 9th.
			if ((calRec.repeat.exceptionCount > 0) && (Prefs.getBoolean(Prefs.b_generateTagsForExceptions)))
			{
				String exDates = "";
				for (int rx = 0; rx < calRec.repeat.exceptionCount; rx++)
				{
					if (exDates.length() > 0) exDates = exDates + ",";
					DateType eventDateTime = (DateType)calRec.apptStartDateTime.clone();
					eventDateTime.adjustDateTypeToUTC();							// the day shift of the start in UTC is applied to each exception date
					int dayAdjust = 0;
					if (eventDateTime.compareDateWith(calRec.apptStartDateTime) < 0)
						dayAdjust = -1;
					else if (eventDateTime.compareDateWith(calRec.apptStartDateTime) > 0)
						dayAdjust = 1;
					eventDateTime.copyDateOnly(calRec.repeat.exceptionList[rx]);
					eventDateTime.adjustDateByDays(dayAdjust);
					exDates = exDates + eventDateTime.vCalDateTimeString(true).substring(1);
				}
				tag = tag + start_tag + "ExceptionDates:" + exDates + end_tag;
				// These two tags are written only inside the exception block, so they are absent
				// when there are no exceptions or the preference is off.
				if (calRec.repeat.repeatOffset != 0) tag = tag + start_tag + "RepeatOffset" + calRec.repeat.repeatOffset + end_tag;
				if (calRec.repeat.repeatDaysOfWeek != 0) tag = tag + start_tag + "RepeatDaysOfWeek" + calRec.repeat.repeatDaysOfWeek + end_tag;
				}
		}
		else				// no repeat
		{
			// LastAdvance is saved for non-repeating records only.
			if (calRec.lastAdvanceGenerated != null)		// needed to know last advance generated, even if it wasn't a repeat
				tag = tag + start_tag + "LastAdvance:" + DateType.convertDateTypeToUTCSeconds(calRec.lastAdvanceGenerated)
							+ (calRec.lastAdvanceGenerated.timed ? "T" : "") + end_tag;
		}


		if (calRec.webLink) tag = tag + start_tag + "Weblink" + end_tag;
		if ((calRec.link != null) && (calRec.link.linkString.length() > 0))
			tag = tag + start_tag + "Link:" + calRec.link.linkString + end_tag;

		if (Prefs.getBoolean(Prefs.b_saveCreationModificationInfo))
		{
			// Missing dates are filled in before writing, and a creation date later than the
			// modification date is clamped to it.
			if (calRec.modificationDate == null) CalendarRecord.setModificationDate(calRec);
			if (calRec.creationDate == null)
			{
				CalendarRecord.setCreationDate(calRec);
				if (calRec.creationDate.compareDateTimeWith(calRec.modificationDate) > 0)
					calRec.creationDate = (DateType)calRec.modificationDate.clone();		// creation can't be after modification
			}
			tag = tag + start_tag + "Created:" + DateType.convertDateTypeToUTCSeconds(calRec.creationDate) + end_tag;
			tag = tag + start_tag + "Modified:" + DateType.convertDateTypeToUTCSeconds(calRec.modificationDate) + end_tag;
			// Creator and modifier are written only when they differ from the current user's name.
			if ((calRec.creator != null) && (calRec.creator.length() > 0) && (!calRec.creator.equalsIgnoreCase(PimlicalViewCode.pimlicalUserName)))
				tag = tag + start_tag + "Creator: " + calRec.creator + end_tag;
			if ((calRec.modifier != null)  && (calRec.modifier.length() > 0) && (!calRec.modifier.equalsIgnoreCase(PimlicalViewCode.pimlicalUserName)))
				tag = tag + start_tag + "Modified by: " + calRec.modifier + end_tag;				// if it's not the current user, save it
		}
		// Colours are stored as the signed ARGB int from getRGB, which convertARGBColorToJavaColor
		// turns back into a Color.
		if (calRec.foreColor != null)
		{
			int fColor = calRec.foreColor.getRGB();
			tag = tag + start_tag + "ForeColor:" + fColor + end_tag;
		}
		if (calRec.backColor != null)
		{
			int bColor = calRec.backColor.getRGB();
			tag = tag + start_tag + "BackColor:" + bColor + end_tag;
		}
		if (calRec.advance != null)				// save advance time, and whether it has an alarm
		{
			tag = tag + start_tag + "Advance:" + calRec.advance.advanceSeconds + end_tag;
			if (calRec.advance.hasAlarm) tag = tag + start_tag + "HasAlarm" + end_tag;
		}

		if (calRec.apptStartDateTime.localeID == -2)
			tag = tag + start_tag + "AllLocales" + end_tag;
		if (calRec.floating != null)
		{
			if (calRec.floating.dueDate == null) tag = tag + start_tag + "NoDueDate:" + end_tag;
			else
				tag = tag + start_tag + "DueDate:" + DateType.convertDateTypeToUTCSeconds(calRec.floating.dueDate)
							+ (calRec.floating.dueDate.timed ? "T" : "") + end_tag;

			if (calRec.floating.targetUniqueID != null)
				tag = tag + start_tag + "TargetUID:" + calRec.floating.targetUniqueID.toString() + end_tag;

			if (calRec.floating.rescheduleFromCheckoff) tag = tag + start_tag + "ReschedFromCkOff" + end_tag;
			if (calRec.floating.fromTasksDatabase)
			{
				tag = tag + start_tag + "Task" + end_tag;
				if ((calRec.apptStartDateTime.timed)
						&& (calRec.apptStartDateTime.atDifferentTimeFrom(calRec.apptEndDateTime)))
					{ tag = tag + start_tag + "Duration:" + DateType.daysHoursMinutesDifferenceString(calRec.apptStartDateTime,calRec.apptEndDateTime,true) + end_tag; }
			}
		}
		// Default values are omitted, so type 2, priority 10 and urgency [ produce no tag.
		if (calRec.type != 2)
			tag = tag + start_tag + "Type:" + calRec.type + end_tag;
		if (calRec.icon != null)
		if (calRec.icon.length > 0)
		{
			String iString = "";
			for (int i = 0; i < calRec.icon.length; i++)
			{
				if (iString.length() > 0) iString = iString + ",";
				iString = iString + calRec.icon[i];
			}
			tag = tag + start_tag + "Icons:" + iString + end_tag;
		}
		if (calRec.priority != 10)
			tag = tag + start_tag + "Priority:" + calRec.priority + end_tag;
		if (!calRec.urgency.equalsIgnoreCase("["))
			tag = tag + start_tag + "Urgency:" + calRec.urgency + end_tag;
		if (calRec.customAlarm != null)
		{
			tag = tag + start_tag + "CustomAlarm:";
			if (calRec.customAlarm.execute)  tag = tag + "T";
			else tag = tag + "F";
			tag = tag + calRec.customAlarm.alarmString + end_tag;
		}
		if (calRec.shortDescription.length() > 0)
			tag = tag + start_tag + "AltText:" + calRec.shortDescription + end_tag;
		if (calRec.customFields != null)
		{
			String fString = "";
			for (int i = 0; i < calRec.customFields.length; i++)
			{
				if (fString.length() > 0) fString = fString + "|";
				fString = fString + calRec.customFields[i];
			}
			tag = tag + start_tag + "CustomFields:" + fString + end_tag;
		}
		if (calRec.imagePath.length() > 0)
			tag = tag + start_tag + "Photo:" + calRec.imagePath + end_tag;
		if (calRec.fontID != null)
			tag = tag + start_tag + "Font:" + calRec.fontID.getFamily() + "-" + Prefs.fontStyleNames[calRec.fontID.getStyle()]
				+ "-" + ReadWriteCalendar.getGenericFontSize(calRec.fontID.getSize()) + end_tag;

		// Locale -2 writes AllLocales, and -1 on both ends writes H. Any other case writes
		// StartTimeZone, plus EndTimeZone when the two ends differ, both in encodeLocale form.
		if (calRec.apptStartDateTime.localeID == -2)
			tag = tag + start_tag + "AllLocales" + end_tag;
		else
		if ((calRec.apptStartDateTime.localeID == -1) && (calRec.apptEndDateTime.localeID == -1))
			tag = tag + start_tag + "H" + end_tag;
		else
		{
			tag = tag + start_tag + "StartTimeZone:" + encodeLocale(calRec.apptStartDateTime.localeID) + end_tag;
			if (calRec.apptStartDateTime.localeID != calRec.apptEndDateTime.localeID)
				tag = tag + start_tag + "EndTimeZone:" + encodeLocale(calRec.apptEndDateTime.localeID) + end_tag;
		}

 		if ((calRec.temporaryUID != null) && (calRec.temporaryUID.length() > 0))
 			tag = tag + start_tag + "TempUID:" + calRec.temporaryUID + end_tag;

 		// Only positive alarms are tagged. Negative ones are sent as reminders, where a positive
 		// alarm would be clamped to 0 minutes.
 		if ((calRec.primaryAlarm != null) && (calRec.primaryAlarm > 0))
 			tag = tag + start_tag + "1stAlarm:" + DateType.daysHoursMinutesString(calRec.primaryAlarm, true) + end_tag;
 		if ((calRec.secondaryAlarm != null) && (calRec.secondaryAlarm > 0))
 			tag = tag + start_tag + "2ndAlarm:" + DateType.daysHoursMinutesString(calRec.secondaryAlarm, true) + end_tag;
 		if ((calRec.thirdAlarm != null) && (calRec.thirdAlarm > 0))
 			tag = tag + start_tag + "3rdAlarm:" + DateType.daysHoursMinutesString(calRec.thirdAlarm, true) + end_tag;
 		if ((calRec.fourthAlarm != null) && (calRec.fourthAlarm > 0))
 			tag = tag + start_tag + "4thAlarm:" + DateType.daysHoursMinutesString(calRec.fourthAlarm, true) + end_tag;
 		if ((calRec.fifthAlarm != null) && (calRec.fifthAlarm > 0))
 			tag = tag + start_tag + "5thAlarm:" + DateType.daysHoursMinutesString(calRec.fifthAlarm, true) + end_tag;

		// The full UID is tagged only when its extension or date key is non-zero.
		if ((calRec.uniqueID != null) &&
			((calRec.uniqueID.extension != 0)					// if we want to be able to restore extension info
		|| (calRec.uniqueID.userDateTimeKey != 0)))				// or the date key is known
			tag = tag + start_tag + "PimlicalUniqueID:" + calRec.uniqueID.toString() + end_tag;

		if (tag.length() > 0) tag = tag + Prefs.EOL;		// end with an EOL if the tag has data
		return tag;
	}


	/**
	 * Encodes a locale as a signed hh:mm offset, followed by the DST rule letter when the locale
	 * has a rule; -300 minutes with rule letter X gives -05:00X. Locale -1 means the home locale,
	 * and a missing table or out-of-range locale gives +00:00. getLocale reads this form back.
	 */
	public static String encodeLocale (int localeID)
	{
		int thisLocaleID = (localeID == -1) ? DateType.homeLocaleID : localeID;
		if ((DateType.timeZoneTable == null) || (thisLocaleID < 0) || (thisLocaleID >= DateType.timeZoneTable.length))
			return "+00:00";
		String lString;
		if (DateType.timeZoneTable[thisLocaleID].minutesOffsetFromUTC < 0)  lString = "-";
		else lString = "+";
		int mins = Math.abs(DateType.timeZoneTable[thisLocaleID].minutesOffsetFromUTC);
		lString = lString + String.format("%1$02d:%2$02d",mins/60, mins % 60);
		if (DateType.timeZoneTable[thisLocaleID].dstRulePointer != -1)
			lString = lString + DstRule.dstRuleTable[DateType.timeZoneTable[thisLocaleID].dstRulePointer].ruleLetter;
		return lString;
	}


    /*
    ** If a note string contains embedded action tags, the information in those tags
    ** is moved into the matching fields of the record, so the raw tags are not shown
    ** in the "notes" field. The parameters must specify a constructed CALrec.
    ** The function returns the note string with all recognised action tags removed.
    ** Tags that are not recognised are kept in r.actionTags so they are written back.
    */
    public static String handlePossibleMetaTags(CALrec r, String note)
        {
    	// The keywords of actionTagList are tried in list order, not in note order, so a tag later
    	// in the list is applied after an earlier one; StartTimeZone, for example, is processed
    	// before EndTimeZone, which lets the end zone override.
    	String saveEntireNote = note;
    	try {
            String atStart = Prefs.getString(Prefs.s_startTagChar);
            final String atEnd = Prefs.getString(Prefs.s_endTagChar);
        
		int dot, crLF;
        String actionTag = "";
        // Nothing is parsed unless the note contains the start marker.
        if (note.length() > 0 && note.indexOf(atStart) != -1)
	        {
	    	for (int ix=0; ix<actionTagList.length; ix++)
	    		{
	    		// Only the first occurrence of each keyword is extracted, but every identical copy
	    		// of that tag text is removed from the note.
	    		if (note.contains(atStart+actionTagList[ix]))	    			
	    			{
    				// A comma goes before each found keyword when actionTags is non-empty, and
    				// trailing commas are trimmed after the loop.
    				if (r.actionTags.length() > 0)
    					r.actionTags += ",";
	    			if (actionTagList[ix].endsWith(atEnd))
	    				actionTag =	actionTagList[ix];
	    			else
		    			{
		    			// The tag runs from its start marker to the next end marker, or to the end
		    			// of the note when there is none. If the markers were [ and ], the note
		    			// Call [Priority:3] now would yield the tag [Priority:3], leave Call  now,
		    			// and set priority 3.
		    			dot = note.indexOf(atStart+actionTagList[ix])+1;
		    			crLF = note.indexOf(atEnd,dot);
		    			if (crLF == -1 || crLF < dot)
		    				crLF = note.length()-1;
		    			actionTag = note.substring(dot-1,crLF+1);	// grab whole keyword
		    			}  // not types that exclude commas from end
					note = Prefs.replaceAllOccurrences(note, actionTag, "");
					// All leading start markers and trailing end markers are stripped before the
					// keyword is dispatched.
					for (; actionTag.startsWith(atStart); )
						actionTag = actionTag.substring(1);
					for (; actionTag.endsWith(atEnd); )
						actionTag = actionTag.substring(0, actionTag.length()-1);
	    			if (actionTag.equals("Deferred"))
	    				{
	    				r.status = 3;
	    				}
					else 
					if (actionTag.equals("Absent"))
	    				{
	    				r.status = 4;
	    				}
					else 
					if (actionTag.equals("Canceled"))
	    				{
	    				r.status = 2;
	    				}
					else 
					if (actionTag.equals("Completed"))
	    				{
	    				r.status = 1;
	    				}
					else
					if (actionTag.startsWith("GroupKey:"))
                		{
                         r.groupKey = actionTag.substring("GroupKey:".length());
                		}
	                else
	                if (actionTag.startsWith("ForceDetails"))
	                	{
	                	// ForceDetails restores the ForceEdit action tag.
	                	r.actionTags += "ForceEdit";
	                	}
	                else
	                if (actionTag.startsWith("RepeatParentUID:"))
	                	{
	                	r.repeatParentUID = UniqueIDType.scanUniqueIDString(actionTag.substring("RepeatParentUID:".length()));
	                	}
	              	else
	              	if (actionTag.startsWith("RepeatOffset"))
		                {
	              		// Repeat-related tags need a repeat already built from the RRULE; without
	              		// one, they are dropped.
	              		if (r.repeat != null)
	              			r.repeat.repeatOffset = Prefs.readInteger(actionTag.substring("RepeatOffset".length()));
		                }
	              	else
	              	if (actionTag.startsWith("RepeatDaysOfWeek"))
		                {
		                if (r.repeat != null)
		                	r.repeat.repeatDaysOfWeek = Prefs.readInteger(actionTag.substring("RepeatDaysOfWeek".length()));
		             	}
	                else
	                if (actionTag.startsWith("TargetUID:"))
	                	{
	                  if (r.floating == null)
	                	  r.floating = new FloatType();
	                	r.floating.targetUniqueID = UniqueIDType.scanUniqueIDString(actionTag.substring("TargetUID:".length()));
		                }
	                else
	                if (actionTag.startsWith("ReschedFromCkOff"))
	            	   {
	                	if (r.floating == null)
	                		r.floating = new FloatType();
	                	r.floating.rescheduleFromCheckoff = true;	
	            	   }
	                else
	                if (actionTag.startsWith("ParentExceptionDate:"))
	                	{
	                	// These dates are UTC seconds, and a trailing T marks a timed date.
	                	r.parentExceptionDate = DateType.convertUTCSecondsToDateType(Prefs.readLong(actionTag.substring("ParentExceptionDate:".length())));
	                	r.parentExceptionDate.timed = actionTag.endsWith("T");
		                }
	               	else
	               	if (actionTag.startsWith("ExceptionDates:"))
	               	    {
	               	    // Each ExceptionDates entry is parsed, moved to the start's locale and
	               	    // added to the repeat, but only when a repeat exists.
	               	    if (r.repeat != null)
	               	        {
               	            final String exDates = actionTag.substring("ExceptionDates:".length());
	               	        final StringTokenizer xStr = new StringTokenizer(exDates, ",");
	               	        while (xStr.hasMoreTokens())
	               	            {
	               	            DateType xDate = DateType.vCalDateTimeString(xStr.nextToken());
	               	            if (xDate != null)
	               	            	{
	               	            	xDate = xDate.getAdjustedTimeToThisLocale(r.apptStartDateTime.localeID);
		               	            CalendarRecord.addExceptionDate(r, xDate, false);
	               	            	}
	               	            }
	               	        }
	               	    }
	              	else
	              	if (actionTag.startsWith("RptNextOnly"))
	               	    {
	               		showNextOnly = true;
	               	    }
	               	else
	              	if (actionTag.startsWith("TimeOnly"))		// This tag removes the alarm to create a display-only time/date stamp.
		               	{
		               	r.primaryAlarm = null;	// force date display and suppress any alarm(s)
		               	}
	                else
			        if (actionTag.startsWith("Duration:"))
			            {
	                    // Duration sets the end to the start plus the duration, replacing Google's
	                    // end time.
	                    r.apptEndDateTime = (DateType)r.apptStartDateTime.clone();
	                    r.apptEndDateTime.adjustDateBySeconds(DateType.getDurationInSeconds(actionTag.substring("Duration:".length())).intValue());
			            }
	                else
	                if (actionTag.startsWith("NoDueDate:"))
	                	{
	                	if (r.floating == null)
	                		r.floating = new FloatType();
	                	r.floating.dueDate = null;
		                }
	                else
			        if (actionTag.startsWith("DueDate:"))
			            {
	                    if (r.floating == null)
	                    	r.floating = new FloatType();
	                    if (r.floating.dueDate == null)
	                    	r.floating.dueDate = new DateType();
	                    r.floating.dueDate = DateType.convertUTCSecondsToDateType(Prefs.readLong(actionTag.substring("DueDate:".length())));
	                    r.floating.dueDate.timed = actionTag.endsWith("T");
			            }
	                else
	                if (actionTag.startsWith("Type:"))
	                	{
	                	r.type = Prefs.readInteger(actionTag.substring("Type:".length()));
	                	}
			        else
			        if (actionTag.startsWith("Icons:"))
	               	    {
	               		// At most four icons are kept: with an existing icon 7 and the tag
	               		// Icons:1,2,3,4, the array becomes 7,1,2,3.
	               		StringTokenizer iconList = new StringTokenizer(actionTag.substring("Icons:".length()), ",");
	               		int nx = 0;
	               		int i = 0;
	               		int newArray[];
	               		if (r.icon == null)
	               			{
	               			newArray = new int[Math.min(iconList.countTokens(), 4)];
	               			}
	               		else
	               			{
	               		    newArray = new int[Math.min(1 + iconList.countTokens(), 4)];
	               		    newArray[0] = r.icon[0];	// keep the existing first icon
	               		    nx = 1; i = 1;
	               			} 
						for (; (i < 4) && iconList.hasMoreTokens(); i++)
	               			{
	               			newArray[nx++] = Prefs.readInteger(iconList.nextToken());
	               			}
	               		r.icon = newArray;
	               	    }
			        else
			        if (actionTag.startsWith("Priority:"))
		               	{
		               	r.priority = Prefs.readInteger(actionTag.substring("Priority:".length()));
		               	}
			        else
			        if (actionTag.startsWith("Urgency:"))
		               	{
		               	r.urgency = actionTag.substring("Urgency:".length()).trim();
		               	}
			        else
			        if (actionTag.startsWith("CustomAlarm:"))
		               	{
		               	r.customAlarm = new CustomAlarmType();
		               	// The first character after CustomAlarm: is T or F for execute, and the
		               	// rest is the alarm string, so CustomAlarm:Tcmd gives execute true and the
		               	// string cmd.
		               	if (actionTag.substring("CustomAlarm:".length()).trim().startsWith("T"))
		               		r.customAlarm.execute = true;
		               	r.customAlarm.alarmString = actionTag.substring("CustomAlarm:".length()+1).trim();
		               	}
			        else
			        if (actionTag.startsWith("Advance:"))
		               	{
		               	r.advance = new AdvanceType();
		               	r.advance.advanceSeconds = Prefs.readInteger(actionTag.substring("Advance:".length()));
		               	}
			        else
	                if (actionTag.startsWith("HasAlarm"))
	                	{
	                	r.advance.hasAlarm = true;
		                }
			        else
			        if (actionTag.startsWith("AltText:"))
		               	{
		               	r.shortDescription = actionTag.substring("AltText:".length()).trim();
		               	}
			        else
			        if (actionTag.startsWith("CustomFields:"))
		               	{
		               	final StringTokenizer fieldList = new StringTokenizer(actionTag.substring("CustomFields:".length()), "|");
			            int numberFound = 0;
		               	// Up to four pipe-separated fields are kept.
		               	r.customFields = new String[Math.min(fieldList.countTokens(), 4)];
		            	while ((numberFound < 4) && fieldList.hasMoreTokens())
		                    {
		            		r.customFields[numberFound++] = fieldList.nextToken().trim();
		                    }
		               	}
			        else
			        if (actionTag.startsWith("Photo:"))
		               	{
		               	r.imagePath = actionTag.substring("Photo:".length()).trim();
		               	}
			        else
			        if (actionTag.startsWith("Font:"))
		               	{
			            String fontString = actionTag.substring("Font:".length());
			            // The text after the last dash is a generic size, which getActualFontSize
			            // turns into points before Font.decode parses family-style-size; without a
			            // dash the tag is ignored.
			            int p = fontString.lastIndexOf("-") + 1;
			            if (p > 0)
			                {
			                String updatedFontString = fontString.substring(0, p) + ReadWriteCalendar.getActualFontSize(Prefs.readInteger(fontString.substring(p)));
			                r.fontID = Font.decode(updatedFontString);
			                }
		               	}
			        else
                    if (actionTag.startsWith("Weblink"))
	                    {
	                	r.webLink = true;
	                    }
                    else
                    if (actionTag.startsWith("Link:"))
	                    {
	                	r.link = new LinkType();
	                	r.link.linkString = actionTag.substring("Link:".length()).trim();
	                    }
                    else
                    if (actionTag.startsWith("Created:"))
		               	{
		               	r.creationDate = DateType.convertUTCSecondsToDateType(Prefs.readLong(actionTag.substring("Created:".length())));
		               	}
		            else        	
		        	if (actionTag.startsWith("Modified:"))
		               	{
		           		r.modificationDate = DateType.convertUTCSecondsToDateType(Prefs.readLong(actionTag.substring("Modified:".length())));
		           		}
                    else
                    if (actionTag.startsWith("Creator: "))
	                    {
	                	r.creator = actionTag.substring("Creator: ".length()).trim();
	                    }
                    else
                    if (actionTag.startsWith("Modified by: "))
	                    {
	                	r.modifier = actionTag.substring("Modified by: ".length()).trim();
	                    }
			        else
			        if (actionTag.startsWith("Task"))
		               	{
	                    if (r.floating == null)
	                    	r.floating = new FloatType();
	                    r.floating.fromTasksDatabase = true;
		               	}
                    else
                    if (actionTag.startsWith("ForeColor:"))
	                    {
	                	// Integer.parseInt of the getRGB value written by createPropertyTags.
	                	int fColor = Integer.parseInt(actionTag.substring("ForeColor:".length()));
	                	r.foreColor = convertARGBColorToJavaColor(fColor);
	                    }
                    else
                    if (actionTag.startsWith("BackColor:"))
	                    {
	                	int bColor = Integer.parseInt(actionTag.substring("BackColor:".length()));
	                	r.backColor = convertARGBColorToJavaColor(bColor);
	                    }  
			        else
		            if (actionTag.startsWith("LastAdvance:"))
		               	{
		               	r.lastAdvanceGenerated = DateType.convertUTCSecondsToDateType(Prefs.readLong(actionTag.substring("LastAdvance:".length())));
		               	r.lastAdvanceGenerated.timed = actionTag.endsWith("T");
		               	}  	
                    else
			        if (actionTag.startsWith("AllLocales"))
		               	{
		               	// Locale -2 on both ends is the AllLocales form.
		               	r.apptStartDateTime.localeID = -2;
		               	r.apptEndDateTime.localeID = -2;
		               	}
		        	else
		        	if (actionTag.startsWith("StartTimeZone:"))
		               	{
		               	// StartTimeZone sets both ends, and a later EndTimeZone then overrides the
		               	// end alone.
		               	r.apptStartDateTime.localeID = getLocale(actionTag.substring("StartTimeZone:".length()));
		               	r.apptEndDateTime.localeID = r.apptStartDateTime.localeID; 
		               	}
		        	else
	               	if (actionTag.startsWith("EndTimeZone:"))
		               	{
		               	r.apptEndDateTime.localeID = getLocale(actionTag.substring("EndTimeZone:".length()));
		               	}
		        	else
		        	if (actionTag.startsWith("TempUID:"))
		               	{
		               	r.temporaryUID = actionTag.substring("TempUID:".length());
		               	}
		        	else
		        	if (actionTag.equalsIgnoreCase("H"))
		               	{
		        		// whole record is floating
		               	r.apptStartDateTime.localeID = -1;
		               	// H puts both ends, and any parent exception date, in locale -1.
		               	r.apptEndDateTime.localeID = -1;
		               	if (r.parentExceptionDate != null)
		                    	r.parentExceptionDate.localeID = -1;
		               	}
		        	else
			        if (actionTag.startsWith("1stAlarm:"))
			            r.primaryAlarm = DateType.getDurationInSeconds(actionTag.substring("1stAlarm:".length()));
			        else
			        if (actionTag.startsWith("2ndAlarm:"))
			        	r.secondaryAlarm = DateType.getDurationInSeconds(actionTag.substring("2ndAlarm:".length()));
			        else
		    		if (actionTag.startsWith("3rdAlarm:"))
			        	r.thirdAlarm = DateType.getDurationInSeconds(actionTag.substring("3rdAlarm:".length()));
			        else
			        if (actionTag.startsWith("4thAlarm:"))
			        	r.fourthAlarm = DateType.getDurationInSeconds(actionTag.substring("4thAlarm:".length()));
			        else
			        if (actionTag.startsWith("5thAlarm:"))
			        	r.fifthAlarm = DateType.getDurationInSeconds(actionTag.substring("5thAlarm:".length()));
			        else
			        if ((actionTag.startsWith("Category:") || actionTag.startsWith("CatName:")))
			        	{
			        	// category tags are not kept as action tags
			        	}
			        else
                    	r.actionTags += actionTag;	// an unknown tag: ensure it is kept and written
	    			}
	    		} //for (ix=0..
	    	// drop trailing commas
	    	while (r.actionTags.length() > 0 && r.actionTags.endsWith(","))
	    		r.actionTags = r.actionTags.substring(0, r.actionTags.length()-1);
	        } // note.length > 0  

        // Leading CR and LF characters left behind where tags were removed are trimmed.
        while (note.startsWith("\r") || note.startsWith("\n"))
            note = note.substring(1);	
    	} // try
    	catch (Exception e)
   		{
    	// On a parse error the message is shown, and the note is returned as far as it was
    	// processed.
    	final String errString = "Error parsing noteString in record:\n" + r.description + "\n" + saveEntireNote;
    	ReadWriteCalendar.writeErrorFile("handlePossibleMetaTags()", errString, e);
    	DMB.displayMsgBox(errString + e.toString(),"Problem reading Action Tags", 0);
    	}
        return note;
        }
    
    public static int getLocale(final String lString)
	    {
	    
        // A value starting with + or - and containing a colon is an encodeLocale offset for
        // handleLocale; anything else is read as a locale number.
        if (lString.contains(":") &&
                (lString.charAt(0) == '+' || lString.charAt(0) == '-'))
        	return DateType.handleLocale(lString);  // offset form such as "+05:00"
	    return Prefs.readInteger(lString);
	    }
    /**
     * Appends each category from cats whose ID is not marked -1 in categoryIDArray and whose name
     * lacks G_, and each addition refreshes the name string and sets database ID 0. Lists of 512
     * or more entries are ignored, and duplicates are not checked.
     */
    private static void handleCategoryList(CALrec r, int[] cats)
    	{
	    int numberOfCats = cats.length;
    	if (numberOfCats < 512)
	    	{
	    	// Walk cats and add every non-deleted, non-Google category to the record.
	      	for (int ic=0; ic<numberOfCats; ic++)
	    		if (Category.categoryIDArray[cats[ic]] != -1)
	    			{
	    			final String catName = Category.getCategoryName(cats[ic]);
	    			if (!catName.startsWith("G_"))	// Google Calendar categories are skipped
	    				{
	    				int newArray[] = new int[r.categories.length + 1];
	    				System.arraycopy(r.categories,0,newArray,0,r.categories.length);
	    				r.categories = newArray;
	    				r.categories[r.categories.length-1] = cats[ic];
    					r.categoriesAsString = Category.getAllCategoryNames(r.categories);
    					r.databaseID = 0;
	    				}
	    			} // for ic		    	
	    	}  // if (numberOfCats < 512)

    	} // handleCategoryList()
    
    public static Color convertARGBColorToJavaColor(int iColorValue) 
    	{
        // Splits an ARGB int into its channels, so 0xFF102030 gives alpha 255, red 16, green 32
        // and blue 48.
        int red = (iColorValue >> 16) & 0xff;
        int green = (iColorValue >>8) & 0xff;
        int blue = (iColorValue ) & 0xff;
        int alpha = (iColorValue >> 24) & 0xff;

        return new Color (red, green, blue, alpha); 
    	}	// Background table for syncing and writing google calendar updates
   
    /**
     * Database ID of the Google calendar whose importCategory equals the name, ignoring case, or 0
     * with a one-time message when none does.
     */
    public static int getDatabaseIdFromCategory(final String catName)
		{
		if (googleCalendars != null)
			for (int ix=0; ix<googleCalendars.length; ix++)
				{
				if (googleCalendars[ix].importCategory.equalsIgnoreCase(catName))
					{
					return googleCalendars[ix].importDatabaseID;
					}
				}
		if (!alreadyLoggedMissingCalendar)
			{
			alreadyLoggedMissingCalendar = true;
			DMB.displayMsgBox(null, "getDatabaseIdFromCategory() did not find match on category name (Google calendar was deleted?)", "Missing Category/Database", 0);
			}
		return 0;
		}
	
	/**
	 * Scans the categories in order: the first G_ category that names a configured calendar
	 * returns that calendar's ID, and a T_ category reached before such a match returns 1. If the
	 * G_ categories match no calendar, an existing ID of 4 to 66 is kept, otherwise 4 is returned;
	 * with no G_ category at all, 0 is returned.
	 */
	public static int getDatabaseIdFromCategory(CALrec calRec)
		{
		boolean inAGoogleCalendar = false;
    	for (int cx=0; cx<calRec.categories.length; cx++)
    		{
    		final String catName = Category.getCategoryName(calRec.categories[cx]);
    		if (catName.startsWith("G_"))
    			{
    			inAGoogleCalendar = true;
    			if (googleCalendars != null)
    				for (int ix=0; ix<googleCalendars.length; ix++)
    					{
    					if (googleCalendars[ix].importCategory.equalsIgnoreCase(catName))
    						{
    						return googleCalendars[ix].importDatabaseID;
    						}
    					}	    			
    			} 
    		else
    			{
	    		if (catName.startsWith("T_"))
	    			return 1;
    			}
    		}
    	
    	if (inAGoogleCalendar)
    		{
    		if ((calRec.databaseID >= 4) && (calRec.databaseID <= 66))
    			return calRec.databaseID;	// has existing ID. Return it
    		return 4;
    		}
		return 0;	// database ID 0 is the main database
		}
	
	/**
	 * Category ID of the calendar that uses database dbID, or 0 with a message when no calendar
	 * does.
	 */
	public static int getCategoryIDFromDatabase(int dbID)
		{
		if (googleCalendars != null)
			for (int ix=0; ix<googleCalendars.length; ix++)
				{
				if (googleCalendars[ix].importDatabaseID == dbID)
					{
					final String catName = googleCalendars[ix].importCategory;
					return Category.getCategoryID(catName, -1);
					}
				}
		DMB.displayMsgBox(null, "getCategoryIDFromDatabase() did not find DatabaseID (Google calendar was deleted?)", "Missing Category/Database", 0);
		return 0;
		}
	
	/**
	 * Strips the first Google category found along with every entry of the same name. When
	 * removeShadow and the preference are both set, it also strips the shadow, whose name is the
	 * Google category's without the G_ prefix. databaseID is set to 0 first, even when no Google
	 * category is present.
	 */
	public static void removeGoogleCategory(CALrec calRec, boolean removeShadow)
	// removeShadow also drops the category whose name matches the Google category without its "G_" prefix
		{
		calRec.databaseID = 0;
		// A single category is replaced by ID 0 without its name being checked.
		if (calRec.categories.length == 1)
			{
			calRec.categories[0] = 0;
			calRec.categoriesAsString = Category.getAllCategoryNames(calRec.categories);
			return;
			}
		int newArray[] = null;
		// first see if there is a Google category
		boolean foundAGoogleCategory = false;
		String googleCategoryName = "";
    	for (int ix=0; ix<calRec.categories.length; ix++)
			{
			final String catName = Category.getCategoryName(calRec.categories[ix]);
			if (catName.startsWith("G_"))
				{
				foundAGoogleCategory = true;
				googleCategoryName = catName;
				break;
				}
			}
    	if (!foundAGoogleCategory)
    		return;
    	// Google category was found: keep every other category
    	for (int cx=0; cx<calRec.categories.length; cx++)
			{
			final String catName = Category.getCategoryName(calRec.categories[cx]);
    		if (!catName.equals(googleCategoryName))
    			{
    				if (Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC) && removeShadow && catName.equals(googleCategoryName.substring("G_".length()))) // check if local category name matches
	    			continue;
				if (newArray == null)
					newArray = new int[1];
				else
					{
					int tempArray[] = new int[newArray.length + 1];
					System.arraycopy(newArray,0,tempArray,0,newArray.length);
					newArray = tempArray;
					}
				newArray[newArray.length-1] = calRec.categories[cx];
    			}  // catName != google category name
			}
    		
    	// If no category remains, the record is given ID 0 and a warning is shown.
    	if (newArray == null)
    		{
			calRec.categories = new int[1];
			calRec.categories[0] = 0;
			DMB.displayMsgBox(null, "removeGoogleCategory() left no valid category - using Unfiled", "(Possible Internal Program Defect)", 0);
    		}
    	else
    		calRec.categories = newArray;
		calRec.categoriesAsString = Category.getAllCategoryNames(calRec.categories);
		}
	
	/**
	 * Compares only the first two alarms against the event's reminders; true means a difference
	 * that an unchanged update time would otherwise hide.
	 */
	private static boolean recordsDifferOnIgnoredChanges(CALrec r, Event event)
		{
		CALrec calRec2 = new CALrec();
		setAlarmsFromReminders(calRec2, event);
		
		if (r.primaryAlarm == null)
			{
			if (calRec2.primaryAlarm != null)
				return true;
			}
		else
			{
			if (calRec2.primaryAlarm == null)
				return true;
			if (r.primaryAlarm.intValue() != calRec2.primaryAlarm.intValue())
				return true;
			}

		if (r.secondaryAlarm == null)
			{
			if (calRec2.secondaryAlarm != null)
				return true;
			}
		else
			{
			if (calRec2.secondaryAlarm == null)
				return true;
			if (r.secondaryAlarm.intValue() != calRec2.secondaryAlarm.intValue())
				return true;
			}
		
		return false;	// not different
		}
	
	/**
	 * Finds records changed since the last sync that belong to a Google calendar, and syncs only
	 * the calendars holding them, drawing progress on the main screen.
	 */
	public static void checkForWritingGoogleCalendarUpdates()
		{
		DateType lastGoogleSyncDate = (DateType) MoreCommands.getSavedObjectArrayElement(5, DateType.firstDateInCalendar);
		if ((googleCalendars == null) || (googleCalendars.length == 0))
			return;
		boolean calendarUpdated[] = new boolean[googleCalendars.length];
		for (int ix=0; ix<calendarUpdated.length; ix++)
			calendarUpdated[ix] = false;
		boolean atLeastOneCalendarNeedsUpdating = false;
		for (int dNumber=0; dNumber<ReadWriteCalendar.totalRecordsInDatabase; dNumber++)
			{
			final CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
			// Called with no calendar, so a record can match any configured calendar.
			int googleDb = recordInGoogleOrAndroidCalendar(calRec, null);
			// -1 and -2 both mean the record is not in a Google calendar.
			if (googleDb >= 0)
				{
				// modified since the last Google sync
				if (calRec.modificationDate != null && calRec.modificationDate.compareDateTimeWith(lastGoogleSyncDate) > 0)
					{
					for (int i=0; i<googleCalendars.length; i++)
						if (googleDb == googleCalendars[i].importDatabaseID)
							{
							calendarUpdated[i] = true;
							atLeastOneCalendarNeedsUpdating = true;
							}
					}
				}
			}
		if (atLeastOneCalendarNeedsUpdating)
			{
			syncAllGoogleCalendars(calendarUpdated, 1);
			}
		}


	/**
	 * Field-by-field equality, used to decide whether a change is real. UID, categories, database
	 * ID, creation and modification data and the deleted flag are not compared. With
	 * removingDuplicates, exception lists, target and parent UIDs, link strings and, for status 0,
	 * due dates are not compared either.
	 */
	public static boolean recordsAreIdentical(CALrec calRec1, CALrec calRec2, boolean removingDuplicates){

		if(calRec1.apptStartDateTime.compareDateTimeWith(calRec2.apptStartDateTime) != 0) return false;
		if(calRec1.apptEndDateTime.compareDateTimeWith(calRec2.apptEndDateTime)   != 0) return false;

		if(calRec1.primaryAlarm == null && calRec2.primaryAlarm != null) return false;
		if(calRec1.primaryAlarm != null){
			if(calRec2.primaryAlarm == null) return false;
			if(calRec1.primaryAlarm.intValue() != calRec2.primaryAlarm.intValue()) return false;
		}

		if(calRec1.secondaryAlarm == null && calRec2.secondaryAlarm != null) return false;
		if(calRec1.secondaryAlarm != null){
			if(calRec2.secondaryAlarm == null) return false;
			if(calRec1.secondaryAlarm.intValue() != calRec2.secondaryAlarm.intValue()) return false;
		}

		if(calRec1.thirdAlarm == null && calRec2.thirdAlarm != null) return false;
		if(calRec1.thirdAlarm != null){
			if(calRec2.thirdAlarm == null) return false;
			if(calRec1.thirdAlarm.intValue() != calRec2.thirdAlarm.intValue()) return false;
		}

		if(calRec1.fourthAlarm == null && calRec2.fourthAlarm != null) return false;
		if(calRec1.fourthAlarm != null){
			if(calRec2.fourthAlarm == null) return false;
			if(calRec1.fourthAlarm.intValue() != calRec2.fourthAlarm.intValue()) return false;
		}

		if(calRec1.fifthAlarm == null && calRec2.fifthAlarm != null) return false;
		if(calRec1.fifthAlarm != null){
			if(calRec2.fifthAlarm == null) return false;
			if(calRec1.fifthAlarm.intValue() != calRec2.fifthAlarm.intValue()) return false;
		}

		//Don't need latitude/longitude

		if(!repeatSpecificationsMatch(calRec1, calRec2, removingDuplicates)) return false;


		// For two floating records, a leading float tag is dropped before the descriptions are
		// compared; if the markers were [ and ], [3]Pay rent would compare as Pay rent.
		String ds1 = calRec1.description;   //strip the float tag prefix from floating descriptions before comparing
		String ds2 = calRec2.description;
		if(calRec1.floating != null && calRec2.floating != null) {
			int p1 = calRec1.description.indexOf(PimlicalViewCode.floatTagEnd);
			int p2 = calRec2.description.indexOf(PimlicalViewCode.floatTagEnd);

			if(calRec1.description.startsWith(PimlicalViewCode.floatTagStart) && p1 > 0) ds1 = calRec1.description.substring(p1+1);
			if(calRec2.description.startsWith(PimlicalViewCode.floatTagStart) && p2 > 0) ds2 = calRec2.description.substring(p2+1);
		}

		if(!ds1.equals(ds2)) return false;

		if(!calRec1.note.equals(calRec2.note)) return false;

		if(!calRec1.location.equals(calRec2.location)) return false;

		if(calRec1.status != calRec2.status) return false;

		if(calRec1.type != calRec2.type) return false;

		//Don't need databaseID, tombstoned and dataAddress -- lat/lon
		if(calRec1.floating == null && calRec2.floating != null) return false;
		if(calRec1.floating != null){
			if(calRec2.floating == null) return false;

			if(calRec1.floating.fromTasksDatabase != calRec2.floating.fromTasksDatabase) return false;
			if(calRec1.floating.rescheduleFromCheckoff != calRec2.floating.rescheduleFromCheckoff) return false;

			//Due dates may differ when removing duplicates of status 0 records
			if(!DateType.dateTypesAreIdentical(calRec1.floating.dueDate, calRec2.floating.dueDate)){
				if(!removingDuplicates || calRec1.status != 0){
					return false;
				}
			}

			if(!removingDuplicates && !CalendarRecord.UniqueIDsAreEqual(calRec1.floating.targetUniqueID, calRec2.floating.targetUniqueID)) return false;
		}

		//Don't need author unique size
		if(calRec1.icon == null && calRec2.icon != null) return false;
		if(calRec1.icon != null){
			if(calRec2.icon == null) return false;
			if(calRec1.icon.length != calRec2.icon.length) return false;
			for(int ix = 0; ix < calRec1.icon.length; ix++){
				if(calRec1.icon[ix] != calRec2.icon[ix]) return false;
			}
		}

		//Don't need offset
		//Don't need unique ID and createDate?

		if(!compareFontIDs(calRec1.fontID, calRec2.fontID)) return false;

		//Don't need eventValue
		if(calRec1.link == null && calRec2.link != null) return false;
		if(calRec1.link != null){
			if(calRec2.link == null) return false;

			//Don't compare descriptions
			if(!removingDuplicates && !calRec1.link.linkString.equals(calRec2.link.linkString)) return false;
		}

		//Don't need attachment length
		if(calRec1.advance == null && calRec2.advance != null) return false;
		if(calRec1.advance != null){
			if(calRec2.advance == null) return false;

			if(calRec1.advance.hasAlarm != calRec2.advance.hasAlarm) return false;
			if(calRec1.advance.advanceSeconds != calRec2.advance.advanceSeconds) return false;
		}

		//Don't need Palm dateEntryMode, dateModMode, Palm repeat key
		//Don't need privacy, publicKeyLength in security?
		if(calRec1.meeting == null && calRec2.meeting != null) return false;
		if(calRec1.meeting != null){
			if(calRec2.meeting == null) return false;

			if(!calRec1.meeting.organizer.equals(calRec2.meeting.organizer)) return false;
			if(!calRec1.meeting.organizerEmail.equals(calRec2.meeting.organizerEmail)) return false;

			if(calRec1.meeting.attendeeEmail.length != calRec2.meeting.attendeeEmail.length) return false;
			if(calRec1.meeting.attendeeEmail.length > 0){
				for(int ix = 0; ix < calRec1.meeting.attendeeEmail.length; ix++){
					if(!calRec1.meeting.attendeeEmail[ix].equals(calRec2.meeting.attendeeEmail[ix])) return false;
				}
			}

			if(calRec1.meeting.attendeeName.length != calRec2.meeting.attendeeName.length) return false;
			if(calRec1.meeting.attendeeName.length > 0){
				for(int ix = 0; ix < calRec1.meeting.attendeeName.length; ix++){
					if(!calRec1.meeting.attendeeName[ix].equals(calRec2.meeting.attendeeName[ix])) return false;
				}
			}

			if(calRec1.meeting.attendeeRole.length != calRec2.meeting.attendeeRole.length) return false;
			if(calRec1.meeting.attendeeRole.length > 0){
				for(int ix = 0; ix < calRec1.meeting.attendeeRole.length; ix++){
					if(!calRec1.meeting.attendeeRole[ix].equals(calRec2.meeting.attendeeRole[ix])) return false;
				}
			}

			if(calRec1.meeting.attendeeStatus.length != calRec2.meeting.attendeeStatus.length) return false;
			if(calRec1.meeting.attendeeStatus.length > 0){
				for(int ix = 0; ix < calRec1.meeting.attendeeStatus.length; ix++){
					if(!calRec1.meeting.attendeeStatus[ix].equals(calRec2.meeting.attendeeStatus[ix])) return false;
				}
			}
		}
		//Don't need todo, schedule, log
		if(!compareColors(calRec1.foreColor, calRec2.foreColor)) return false;
		if(!compareColors(calRec1.backColor, calRec2.backColor)) return false;

		//Don't need textAttributes

		if(calRec1.priority != calRec2.priority) return false;

		if(!calRec1.urgency.equals(calRec2.urgency)) return false;

		//Don't need importanceString - dueDate

		if(calRec1.secret != calRec2.secret) return false;
		if(!calRec1.shortDescription.equals(calRec2.shortDescription)) return false;
		if(!calRec1.groupKey.equals(calRec2.groupKey)) return false;
		//Don't need duration
		//Don't need creationTimePlusDuration, imported, gtdNext
		if(!removingDuplicates && !CalendarRecord.UniqueIDsAreEqual(calRec1.repeatParentUID, calRec2.repeatParentUID))  return false;
		if(calRec1.isIrregularRepeatParent != calRec2.isIrregularRepeatParent) return false;
		if(!DateType.dateTypesAreIdentical(calRec1.parentExceptionDate, calRec2.parentExceptionDate)) return false;
		if(calRec1.customFields == null && calRec2.customFields != null) return false;
		if(calRec1.customFields != null){
			if(calRec2.customFields == null) return false;
			if(calRec1.customFields.length != calRec2.customFields.length) return false;

			for(int ix = 0; ix < calRec1.customFields.length; ix++){
				if(!calRec1.customFields[ix].equals(calRec2.customFields[ix])) return false;
			}
		}
		if(!calRec1.actionTags.equals(calRec2.actionTags)) return false;
		if(calRec1.webLink != calRec2.webLink) return false;
		if(!calRec1.imagePath.equals(calRec2.imagePath)) return false;
		//Don't need imageViewMode, PictureRec
		//Don't need goToDate or goToRecord, folderListID in appt
		if(!CalendarRecord.UniqueIDsAreEqual(calRec1.templateUID, calRec2.templateUID)) return false;
		//Don't need templates

		return true; //They must be identical
	}
	/**
	 * Null matches only null; otherwise colours are compared by getRGB, alpha included.
	 */
	private static boolean compareColors(Color c1, Color c2){

		if(c1 == null && c2 != null) return false;
		if(c1 != null && c2 == null) return false;

		if(c1 != null){
			if(c1.getRGB() != c2.getRGB()) return false;
		}
		return true;
	}
	/**
	 * The family is compared ignoring case, while size and style must match exactly.
	 */
	private static boolean compareFontIDs(Font f1, Font f2){
		if(f1 == null && f2 != null) return false;
		if(f1 != null && f2 == null) return false;

		if(f1 != null){
			if(!f1.getFamily().equalsIgnoreCase(f2.getFamily())) return false;
			if(f1.getSize()   != f2.getSize())  return false;
			if(f1.getStyle()  != f2.getStyle()) return false;
		}

		return true;
	}
	/**
	 * True for any non-G_ name, and for a G_ name that a configured calendar uses.
	 */
	public static boolean notAMissingGoogleCategory(String catName){ //false only for a Google category with no matching Google calendar
		boolean notMissing = true;
		if(catName.startsWith("G_")){
			notMissing = false;
			if(googleCalendars != null){
				for(int ix = 0; ix < googleCalendars.length; ix++){
					if(googleCalendars[ix].importCategory.equalsIgnoreCase(catName)){
						notMissing = true;
						break;
					}
				}
			}
		}
		return notMissing;
	}
	/**
	 * Must run before any syncGoogleCalendar call in a sync run. It resets the counters, the
	 * problem text, the removal queue and the update flag, and in debug mode deletes the old debug
	 * log.
	 */
	public static void googleCalendarSyncPreProcessing(){
		timeOfThisSync = DateType.getDateTimeRightNow();
		PimlicalView.setDatabaseStructureChangingFlag();
		syncProblems = "";
		logString = "";
		if(ReadWriteCalendar.debugMode){
			File logFile = new File(Prefs.userPath + "GoogleSync.log");
			if(logFile.exists()) logFile.delete();
		}
		syncErrorsSeen = false;
		syncFailed = false;
		listOfUIDsToRemoveFromFile = null;
		listOfUIDsPreviouslySyncedWasUpdated = false;
		syncInProgress = true;
		eventsUpdated = 0;
		eventsAdded = 0;
	}
	/**
	 * Ends a sync run: it stores the new last-sync time unless a calendar failed, reports the
	 * results, writes the log and rewrites the UID file.
	 */
	public static void googleCalendarSyncPostProcessing(){
		// UTC now plus two seconds is saved into the slot that syncGoogleCalendar reads as
		// lastGoogleSyncDate.
		DateType now = DateType.getUTCDateTimeRightNow();
		now.adjustDateBySeconds(2);

		if(!syncFailed) MoreCommands.savedObjectArray[5] = now; //Save current time as last sync time point!

		String dtStamp = DateType.getDateRightNow().longDateString()+", "+DateType.getDateTimeRightNow().longTimeToString() + Prefs.EOL;
		boolean issuesSeen = true;
		// With no problems, the text becomes a time stamp plus the no-problems message and no
		// window is shown. Otherwise the results window appears, titled for conflicts when
		// syncErrorsSeen is set.
		if(syncProblems.length() == 0){
			syncProblems = dtStamp + "No problems found on last Sync with Google Calendar" + "\n";
			issuesSeen = false;
		}
		// The counters are added whether or not any problems were found.
		syncProblems += "\nEvents Updated: " + eventsUpdated + "\nEvents Added: " + eventsAdded + "\n";
		if(syncErrorsSeen) PimlicalViewCode.displayTextString("Synchronization Conflicts/Problems", dtStamp + syncProblems, false, false);
		else if(issuesSeen) PimlicalViewCode.displayTextString("Synchronization Results", dtStamp + syncProblems, false, false);

		if(Prefs.getBoolean(Prefs.b_debugMode)) ReadWriteCalendar.appendStringToPath(logString + Prefs.EOL + "=========================================================================" + Prefs.EOL + syncProblems, Prefs.userPath + "GoogleSync.log");
		else                      ReadWriteCalendar.writeStringToFile(syncProblems, "GoogleSync.log");

		PimlicalView.clearDatabaseStructureChangingFlag();
		PimlicalViewCode.lastGoogleRefreshTick = DateType.getMilliseconds()/1000;
		PimlicalView.jLabelNumberOfAppointmentsRef.setText("");

		// Runs after every calendar has been synced, so the removals queued by all of them are
		// applied together.
		checkForRemovingUIDsFromFile();

		syncInProgress = false;
	}
	/**
	 * Syncs every active calendar, or only those whose selectionArray entry is true, between pre-
	 * and post-processing. A calendar that fails shows a message, and the other calendars still
	 * run.
	 */
	public static void syncAllGoogleCalendars(boolean[] selectionArray, int whereToDraw){ //selection array can be null to import all calendars, else use it
		if(googleCalendars == null) return;

		// Time zone support must be on, because the conversions rely on DateType.timeZoneTable.
		if(DateType.timeZoneTable == null || !Prefs.getBoolean(Prefs.b_includeTimeZoneSupport)){
			DMB.displayMsgBox(null, "Syncing with Google Calendar requires that the preference IncludeTimeZoneSupport be set to TRUE! Sync will not take place", "Sync with Google Failed", 0);
			return;
		}

		// googleLogin must succeed before any API call is made.
		if(!GoogleDialog.googleLogin(false)) return;

		googleCalendarSyncPreProcessing();

		for(int ix = 0; ix < googleCalendars.length; ix++){
			if(googleCalendars[ix] != null && googleCalendars[ix].active){
				if(selectionArray == null || selectionArray[ix]){
					drawDBName("Accessing Calendar: "+googleCalendars[ix].importName, whereToDraw);
					if(!syncGoogleCalendar(ix, googleCalendars[ix], whereToDraw))
						DMB.displayMsgBox(null, "Unable to import calendar: " + googleCalendars[ix].importName+"\n"+"This calendar could not be read properly", "File Read Failed", 0);
					drawDBName("", whereToDraw);
				}
			}
		}
		googleCalendarSyncPostProcessing();

		// Clears the view cache so that the repaint shows the synced records.
		FilterItemsForView.cacheArray = null;
		PimlicalView.repaintMainScreen();
	}
	/**
	 * Keeps a local category and its G_ counterpart together when the category-assignment
	 * preference is set, then sets the database ID from the categories. For example, categories
	 * [Work] with an existing G_Work and no G_ category gain G_Work. If both categories remain,
	 * the ID becomes 0, and because a Google category was added, a record without a UID gets one
	 * and is flagged needsSyncToGoogle.
	 */
	public static void testForShadowingCategories(CALrec calRec){
		int catID = -1;
		boolean addedGoogleCategory = false;

		if(Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC)){
			for(int ix = 0; ix < calRec.categories.length; ix++){
				String catName = Category.getCategoryName(calRec.categories[ix]);
				if(!catName.startsWith("G_")){
					String otherName;
					// For tasks, a T_ category maps to G_ plus the rest of the name; otherwise G_
					// is simply prefixed.
					if(calRec.floating != null && calRec.floating.fromTasksDatabase && catName.startsWith("T_")) otherName = "G_" + catName.substring("T_".length());
					else otherName = "G_"+catName;

					if(Category.nameExists(otherName)){
						boolean otherGCFound = false;
						for(int i = 0; i < calRec.categories.length; i++){
							if(Category.getCategoryName(calRec.categories[i]).startsWith("G_")) {
								otherGCFound = true;
								break;
							}
						}
						// A G_ counterpart is added only when the record has no G_ category at
						// all.
						if(!otherGCFound) {
							catID = Category.getCategoryID(otherName, -1);
							addedGoogleCategory = true;
							break;
						}
					}
				} else {
					// The first G_ category found instead yields its local counterpart (T_ for
					// tasks), and the database ID becomes 1 for tasks or 0 otherwise; the loop
					// stops there.
					String otherName;
					if(calRec.floating != null && calRec.floating.fromTasksDatabase) otherName = "T_" + catName.substring("G_".length());
					else otherName = catName.substring("G_".length());
					catID = Category.getCategoryID(otherName, -1);

					if(calRec.floating != null && calRec.floating.fromTasksDatabase) calRec.databaseID = 1;
					else calRec.databaseID = 0;
					break;
				}
			}

			// An ID already present is not added again, and optimizeCategoryList then tidies the
			// list.
			if(catID >= 0){  //check for this being a duplicate and not adding it again
				for(int ix = 0; ix < calRec.categories.length; ix++){
					if(calRec.categories[ix] == catID){
						catID = -1;
						break;
					}
				}

				if(catID >= 0){
					int[] newArray = new int[calRec.categories.length+1];
					System.arraycopy(calRec.categories, 0, newArray, 0, calRec.categories.length);
					calRec.categories = newArray;
					calRec.categories[calRec.categories.length-1] = catID;
					MoreCommands.optimizeCategoryList(calRec);
					calRec.categoriesAsString = Category.getAllCategoryNames(calRec.categories);
				}
			}
		}

		// A record whose only category is a G_ one takes that calendar's database ID. Otherwise
		// tasks get 1 and other records 0, except that database 3 is kept.
		String catName = Category.getCategoryName(calRec.categories[0]);
		if(calRec.categories.length == 1 && catName.startsWith("G_")){
			calRec.databaseID = getDatabaseIdFromCategory(catName);
		} else {
			if(calRec.floating != null && calRec.floating.fromTasksDatabase) calRec.databaseID = 1;
			else if(calRec.databaseID != 3) calRec.databaseID = 0;
		}

		if(catID >= 0){
			// A record in database 0 or 1 without a date key gets a new unique ID, and is marked
			// new when the synchronization preference is set.
			if(calRec.databaseID == 0 || calRec.databaseID == 1){ //a pure calendar or tasks database record
				if(calRec.uniqueID.userDateTimeKey == 0){ //need a UID of some kind
					CalendarRecord.createUniqueID(calRec);
					if(Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) calRec.isNewRecord = true;
				}
			}

			for(int i = 0; i < calRec.categories.length; i++){
				if(Category.getCategoryName(calRec.categories[i]).startsWith("G_")) {
					addedGoogleCategory = true;
					break;
				}
			}

			// A UID for Google is assigned only when the record lies outside databases 0 and 1 or
			// now has a G_ category.
			if((calRec.databaseID == 0 || calRec.databaseID == 1) && !addedGoogleCategory){      //don't do anything!	not a new google category addition
			} else {
				if(calRec.uniqueID.uidString.length() == 0){
					calRec.uniqueID.uidString = CalendarRecord.getAUniqueIDForGC();
					calRec.needsSyncToGoogle = true;
				}
			}
		}
	}
	/**
	 * Returns false only for a sync-relevant record whose temporaryUID equals its UID. Records
	 * below database 4 without an A_ category are outside the sync and return true.
	 */
	public static boolean syncedToGoogleOrNonIssue(CALrec calRec){
		if(calRec.databaseID < 4 && !calRec.categoriesAsString.startsWith("A_")) return true; //not part of sync

		if(calRec.temporaryUID.equalsIgnoreCase(calRec.uniqueID.uidString)) return false; //hasn't created on other side yet!
		return true;
	}

	/**
	 * Drops CR characters, replaces double newlines with single ones and trims newlines at both
	 * ends, for use in one-line log and message text.
	 */
	private static String removeBlankLines(String msg){
		String fixedStr = Prefs.replaceAllOccurrences(msg, "\r", "");
		fixedStr = Prefs.replaceAllOccurrences(fixedStr, "\n\n", "\n");
		while(fixedStr.startsWith("\n")) fixedStr = fixedStr.substring(1);
		while(fixedStr.endsWith("\n")) fixedStr = fixedStr.substring(0, fixedStr.length() -1);
		return fixedStr;
	}

	/**
	 * Outside debug mode nothing is kept, so error messages then carry an empty log.
	 */
	private static void appendToLogString(String arg){
		if(ReadWriteCalendar.debugMode) logString = logString + arg;
	}

	/**
	 * Compares two repeats field by field, where null matches only null. Exception lists are
	 * compared by position and by day only, and only when removingDuplicates is false, so the same
	 * dates in a different order count as different.
	 */
	public static boolean repeatSpecificationsMatch(CALrec calRec1, CALrec calRec2, boolean removingDuplicates){
		if(calRec1.repeat == null && calRec2.repeat != null) return false;
		if(calRec1.repeat != null){
			if(calRec2.repeat == null) return false;

			if(calRec1.repeat.repeatType != calRec2.repeat.repeatType) return false;
			if(calRec1.repeat.showNextRepeatOnly != calRec2.repeat.showNextRepeatOnly) return false;

			if(!removingDuplicates){
				if(calRec1.repeat.exceptionCount != calRec2.repeat.exceptionCount) return false;
				if(calRec1.repeat.exceptionCount > 0){
					for(int ix = 0; ix < calRec1.repeat.exceptionCount; ix++){
						if(calRec1.repeat.exceptionList[ix].onDifferentDayFrom(calRec2.repeat.exceptionList[ix])) return false;
					}
				}
			}

			if(calRec1.repeat.repeatDay != calRec2.repeat.repeatDay) return false;
			if(calRec1.repeat.repeatDaysOfWeek != calRec2.repeat.repeatDaysOfWeek) return false;
			if(!DateType.dateTypesAreIdentical(calRec1.repeat.repeatEndDate, calRec2.repeat.repeatEndDate)) return false;
			if(calRec1.repeat.repeatEnumeration != calRec2.repeat.repeatEnumeration) return false;
			if(calRec1.repeat.repeatFrequency != calRec2.repeat.repeatFrequency) return false;
			if(calRec1.repeat.repeatMonth != calRec2.repeat.repeatMonth) return false;
			if(calRec1.repeat.repeatStartOfWeek != calRec2.repeat.repeatStartOfWeek) return false;
		}
		return true;
	}
}
