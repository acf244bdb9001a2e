package BraviVan;

import MiviVio.GoogleDialog;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalViewCode;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Colors;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * All sync state lives in static fields that syncGoogleCalendar resets at its start, so two
 * overlapping calls would share and overwrite that state.
 */
public class GoogleCalendarIO {

    // Class to read and write Items to and from Google Calendar

    private static CALrec[] exceptionsEvents = null;

    private static String syncProblems = "";
    private static boolean syncErrorsSeen = false;
    private static boolean syncFailed = false; // was syncCalendar() method successful?
    private static int feedIndex = 0; // just for error logging
    /**
     * googleIDs and inPimlicalAndFoundInGoogle are parallel arrays. Index i in both describes the
     * same Pimlical record, and the flag records whether a Google event matched it.
     */
    private static UniqueIDType[] googleIDs; // only items imported from a Google Calendar
    private static boolean[] inPimlicalAndFoundInGoogle;
    private static int serviceExceptionHasBeenLogged = 0;
    private static String lastDescriptionFromCalRec, lastDescriptionFromCalEntry;
    private static DateType lastDateFromCalEntry;
    /**
     * A value of -1 means no default time zone was saved for this calendar.
     */
    private static int thisGoogleCalendarsLocale = -1;
    private static int localeForGoogleTimes;
    private static String deletionList = "";
    private static Colors colors;
    private static String logString;
    private static int eventsUpdated, eventsAdded;


    /**
     * Syncs one Google calendar with the Pimlical records that belong to it. The steps run in this
     * order: collect and sort those records' UIDs; find the calendar in the account; read every
     * event, deleted ones included, and reconcile each; process the collected repeat exceptions;
     * delete or insert the records seen on only one side. Returns false if the calendar is not in
     * the account's list or if an exception occurs.
     */
    public static boolean syncGoogleCalendar(int googleArrayIndex, ImportedCalendarType gCalendar, int drawStatus) {
        exceptionsEvents = null; // no Exceptions for this calendar found yet

        int maxItems = Prefs.getInt(Prefs.i_maximumItemsToSafelyDelete);
        int itemsDeletedInGoogle = 0;
        // This is the time of the previous sync, with DateType.firstDateInCalendar passed as the
        // fallback. Every "modified since last sync" test below compares against it.
        DateType lastGoogleSyncDate = (DateType) (MoreCommands.getSavedObjectArrayElement(5, DateType.firstDateInCalendar));

        inPimlicalAndFoundInGoogle = null;
        googleIDs = null;

        thisGoogleCalendarsLocale = -1;
        GoogleDialog.defaultTimezoneForCalendar = (String[]) MoreCommands.getSavedObjectArrayElement(9, null);
        // Saved entries have the form "importName=OlsonName". The first entry that starts with
        // this calendar's name is used, and the text after its first "=" is the zone name. For
        // example, "Work=America/Toronto" gives "America/Toronto".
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

        boolean handlingDateBkTemplates = Prefs.getBoolean(Prefs.b_synchronizeDateBkTemplates);
        // When template syncing is on, records on this day are treated as DateBk templates and
        // left out of the sync.
        DateType templateDate = new DateType(2020, 1, 1);

        for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++) {
            CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
            if (calRec.description.contains("Google Deletion Test")) {
                int fred = 1;
            }
            if (recordInGoogleOrAndroidCalendar(calRec, gCalendar) == gCalendar.importDatabaseID) {
                if (handlingDateBkTemplates == false || calRec.apptStartDateTime.onDifferentDayFrom(templateDate)) {
                    // Records without a UID get one generated and are flagged for sync, so every
                    // entry in googleIDs has a string to search on.
                    if (calRec.uniqueID.uidString.length() == 0) {
                        calRec.uniqueID.uidString = CalendarRecord.getAUniqueIDForGC();
                        calRec.needsSyncToGoogle = true;
                    }
                    addElementToGoogleArrays();
                    googleIDs[googleIDs.length - 1] = (UniqueIDType) calRec.uniqueID.clone();
                    inPimlicalAndFoundInGoogle[inPimlicalAndFoundInGoogle.length - 1] = false;
                }
            }
        }

        try {
            String temp = Prefs.getString(Prefs.s_googlePassword);
            if (temp.startsWith("{") && temp.endsWith("}")) temp = temp.substring(1, temp.length() - 1);

            drawDBName("Authenticating " + Prefs.getString(Prefs.s_googleUserName), drawStatus);

            // The binary searches below need googleIDs sorted by uidString. Only googleIDs is
            // reordered, not inPimlicalAndFoundInGoogle. That is harmless here because every flag
            // is still false.
            Comparator compareUIDs = new CompareUniqueIDstrings();
            if (googleIDs != null && googleIDs.length > 1)
                Arrays.sort(googleIDs, 0, googleIDs.length, compareUIDs);

            String pageToken = null;
            CalendarListEntry calListEntry = null;
            do {
                // The account's calendar list is paged. The ID is compared case-insensitively with
                // importPath. The break leaves only the current page, so the remaining pages are
                // still requested.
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

            // This returns false without setting syncFailed.
            if (calListEntry == null) {
                ReadWriteCalendar.writeErrorFile("syncGoogleCalendar()", "calListEntry not found in list?!", null);
                return false;
            }

            pageToken = null;

            feedIndex = 0;

            colors = OAuth2Access.calendarService.colors().get().execute();

            // Iterate over the events in the specified calendar
            do {
                // Deleted events are requested too. They drive deletions in Pimlical and the
                // "cancelled" check for records deleted on both sides.
                Events events = OAuth2Access.calendarService.events().list(calListEntry.getId()).setShowDeleted(true).setPageToken(pageToken).execute();
                List<Event> items = events.getItems();
                for (Event event : items) {
                    feedIndex++;
                    if (feedIndex % 100 == 0) drawDBName("Reading Calendar: " + gCalendar.importName + ": " + feedIndex, drawStatus);

                    // In debug mode the log is flushed to GoogleSync.log once per event. Otherwise
                    // it keeps growing and is included in the error report.
                    if (ReadWriteCalendar.debugMode && logString.length() > 0) {
                        ReadWriteCalendar.appendStringToPath(logString, Prefs.userPath + "GoogleSync.log");
                        logString = "";
                    }

                    boolean foundInPimlicalDatabase = false;
                    UniqueIDType uid = null;
                    String calUID = event.getICalUID();

                    // The summary and start date are kept only for error reports. A failure while
                    // reading them is logged and the sync carries on.
                    lastDescriptionFromCalEntry = notNull(event.getSummary());

                    try {
                        EventDateTime eventStartTime = event.getStart();
                        DateTime dtStart = null;
                        String olsonStart = "";
                        if (eventStartTime != null) {
                            dtStart = eventStartTime.getDateTime();
                            olsonStart = notNull(eventStartTime.getTimeZone());
                        }

                        if (eventStartTime != null) {
                            // All-day events carry a date instead of a dateTime, so the date is
                            // used and the entry is marked untimed.
                            boolean isUntimed = (dtStart == null || dtStart.isDateOnly());
                            if (isUntimed) {
                                if (lastDateFromCalEntry != null) lastDateFromCalEntry.setUntimed();
                                dtStart = eventStartTime.getDate();
                            }
                            if (lastDateFromCalEntry != null) {
                                DateType.convertMilliSecondsSince1970ToDateType(dtStart.getValue(), lastDateFromCalEntry);
                                // The event's own time zone wins. Without one, the calendar's
                                // saved default is applied unless it equals the home locale.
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

                    int high = (googleIDs == null ? -1 : googleIDs.length - 1);
                    int low = 0;
                    int mid = 0;

                    int result;

                    // binary search of the sorted UIDs, first by event ID and then by iCal UID
                    if (googleIDs != null && calUID != null) {
                        idUID = event.getId();
                        while (low <= high) {
                            mid = (high + low) / 2;
                            result = idUID.compareTo(googleIDs[mid].uidString);
                            if (result == 0) {
                                foundInPimlicalDatabase = true;
                                // The found flag is set at the sorted position mid, which lines up
                                // with googleIDs[mid]. uid is a clone, so it is unaffected by
                                // later changes to the array.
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

                    if (!foundInPimlicalDatabase) {
                        appendToLogString("Event not found in Pimlical Calendar\n");
                        int dNumber;
                        CALrec calRec, calRecOriginal = null;
                        calRec = readGoogleCalendarItem(gCalendar, event, feedIndex);

                        if (calRec != null) {
                            dNumber = ReadWriteCalendar.getIndexFromUniqueID(calRec.uniqueID, null);
                            if (dNumber >= 0)
                                calRecOriginal = ReadWriteCalendar.calGetRecord(dNumber);

                            // A live record with this UID exists but belongs to a different
                            // calendar. The Google version takes its place at the same index, with
                            // Pimlical attributes merged in.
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
                                // The event is new to this calendar, but the record looks as if it
                                // was deleted in Pimlical earlier. It is removed from Google, if
                                // the calendar is writable, instead of being re-imported, and
                                // "continue" skips the insert below.
                                if (!calRec.deleted && recordAppearsToHaveBeenPreviouslyDeleted(calRec)) {
                                    if (calRec.internalField5 == 0) {
                                        if (gCalendar.update && itemsDeletedInGoogle > 0) {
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
                                    continue;
                                }
                                else {
                                    if (Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC))
                                        testForShadowingCategories(calRec);
                                    // These four values are saved before insertRecordWithCheck and
                                    // put back after it, so anything it sets in them is discarded.
                                    // Missing values are then filled in. The creator becomes the
                                    // import name when there is no creation date, and the
                                    // auto-sync device name otherwise. The creation date comes
                                    // from the event's Created time.
                                    DateType cDate = DateType.cloneDate(calRec.creationDate);
                                    DateType mDate = DateType.cloneDate(calRec.modificationDate);
                                    String creator = calRec.creator;
                                    String modifier = calRec.modifier;
                                    insertRecordWithCheck(calRec, event);
                                    calRec.creationDate = cDate;
                                    calRec.modificationDate = mDate;
                                    calRec.creator = creator;
                                    calRec.modifier = modifier;
                                    if (calRec.creator == null || calRec.creator.length() == 0) {
                                        if (calRec.creationDate == null) {
                                            calRec.creator = gCalendar.importName;
                                        }
                                        else
                                            calRec.creator = AutoSync.getAutoSyncDeviceName();
                                    }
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

                        int dNumber = ReadWriteCalendar.getIndexFromUniqueID(uid, null);

                        // The UID was matched above but no record has it. The event is logged and
                        // skipped.
                        if (dNumber == -1) {
                            appendToLogString("  Unable to retrieve record after it was definitely found previously?! -- Suspected Internal Program Error\n");
                            continue;
                        }

                        calRec = ReadWriteCalendar.calGetRecord(dNumber);
                        DateType itemLastGoogleModifiedDate = getLastGoogleModifiedDate(event);

                        // The eTag is stored only the first time. It is the baseline for the
                        // unchanged-event check further down.
                        if (calRec.internalField8 == null || calRec.internalField8.length() == 0)
                            calRec.internalField8 = event.getEtag();

                        // The record was deleted in Pimlical. If Google changed the event after
                        // the last sync and it really differs, the Google version brings the
                        // record back. Otherwise the event is deleted in Google, unless Google
                        // already reports it as cancelled.
                        if (calRec.deleted == true) {

                            appendToLogString("  Event found in Pimlical Calendar as a DELETED event\n");
                            boolean modified = true;
                            CALrec calRecUpdated = null;

                            if (itemLastGoogleModifiedDate.compareDateTimeWith(lastGoogleSyncDate) <= 0)
                                modified = false;
                            else {
                                // if modified since the last Sync, make sure the Google record really differs from the Pimlical one
                                calRecUpdated = readGoogleCalendarItem(gCalendar, event, feedIndex);
                                if (calRecUpdated != null)
                                    if (recordsAreIdentical(calRec, calRecUpdated, false))
                                        modified = false;
                            }
                            if (!modified) {
                                boolean eventCanceled = false;
                                String status = notNull(event.getStatus());
                                if (status.equalsIgnoreCase("cancelled"))
                                    eventCanceled = true;
                                // This counter caps deletions pushed to Google. It is incremented
                                // before each deletion, and the user is asked once it reaches
                                // maxItems. With maxItems = 50, the first 49 deletions go through
                                // and the 50th triggers the question. Answering yes sets the
                                // counter to -1: that is below maxItems, and the ">= 0" test no
                                // longer counts it, so deletions continue without further prompts.
                                // Answering no leaves it at maxItems, which blocks this deletion
                                // and every later one in this sync.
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
                                if (GoogleDialog.recordOnlyInShadowAndOrGoogleCategory(calRec)) {
                                    if (calRec.databaseID == 0) {
                                        removeGoogleCategory(calRec, false);
                                    }
                                }
                                else
                                    removeGoogleCategory(calRec, true);
                                // A deleted series takes its pending Google exceptions with it.
                                // Marking them deleted makes the exception pass skip them.
                                if (calRec.repeat != null && exceptionsEvents != null) {
                                    for (int i = 0; i < exceptionsEvents.length; i++) {
                                        if (exceptionsEvents[i].uniqueID.uidString.equals(calRec.uniqueID.uidString)) {
                                            exceptionsEvents[i].deleted = true;
                                        }
                                    }
                                }
                                removeUIDStringFromList(calRec.uniqueID.uidString);
                            }
                            else {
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
                            if (calRec.modificationDate != null  && calRec.modificationDate.compareDateTimeWith(lastGoogleSyncDate) > 0) {
                                appendToLogString("  Matching Record in PimlicalCalendar WAS updated since last sync\n");
                                CALrec calRec2 = null;
                                boolean modified = true;
                                // The threshold is subtracted from Google's modified time, so
                                // Google edits made within that many seconds after the Pimlical
                                // edit do not count as newer. With a threshold of 60 and a Google
                                // edit 30 seconds after the Pimlical one, the adjusted time is 30
                                // seconds earlier than Pimlical's, so "modified" becomes false and
                                // Pimlical's version is pushed. The adjustment changes
                                // itemLastGoogleModifiedDate itself, and that adjusted value is
                                // the one later stored as calRec2's modification date.
                                itemLastGoogleModifiedDate.adjustDateBySeconds(-Prefs.getInt(Prefs.i_googleSyncThreshold));
                                if (calRec.modificationDate == null || itemLastGoogleModifiedDate.compareDateTimeWith(calRec.modificationDate) <= 0)
                                    modified = false;
                                calRec2 = readGoogleCalendarItem(gCalendar, event, feedIndex);
                                // The temporaryUID read from Google is stored on the Pimlical
                                // record so the exception pass can find this series as a parent.
                                // It is written with the dirty flag false, so it does not count as
                                // a user edit.
                                if (calRec2 != null && calRec2.temporaryUID.length() > 0) {
                                    calRec.temporaryUID = calRec2.temporaryUID;
                                    calRec.dirtyFlag = true;
                                    ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
                                    ReadWriteCalendar.validateCalendarFields(calRec);
                                    ReadWriteCalendar.calPutRecord(dNumber, calRec, false);
                                }
                                if (calRec2 != null) {
                                    if (recordsAreIdentical(calRec, calRec2, false))
                                        modified = false;
                                }
                                if (modified) {
                                    // Both sides changed. If LatestUpdateAlwaysPrevails is set,
                                    // the later modification time wins in one direction only.
                                    // Otherwise both are left alone and the pair is added to
                                    // syncProblems for the user.
                                    if (Prefs.getBoolean(Prefs.b_latestUpdateAlwaysPrevails)) {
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
                                                    eventsUpdated++;
                                                    appendToLogString("  Both events modified since last sync, but LatestUpdateAlwaysPrevails is True and Pimlical prevails, so Google Calendar is updated \n");
                                                } else appendToLogString("  Both events modified since last sync, but LatestUpdateAlwaysPrevails is True and Pimlical prevails, however this Google Calendar is READ-ONLY, so nothing happens \n");
                                                calRec2 = null;
                                            }
                                            else appendToLogString("  Google calendar event is null (exception), so nothing happens here\n");
                                        }
                                        else {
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
                                        CALrec calRecUpdated = readGoogleCalendarItem(gCalendar, event, feedIndex);
                                        if (calRecUpdated != null) {
                                            appendToLogString("  Both events modified since last sync, and LatestUpdateAlwaysPrevails is False, so log the conflict and leave the events alone\n");
                                            // The heading is written only before the first
                                            // conflict. Later entries are separated by a line
                                            // break.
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

                                appendToLogString("  Matching Record in PimlicalCalendar not updated since last sync\n");

                                if (calRecUpdated != null && calRecUpdated.temporaryUID.length() > 0) {
                                    calRec.temporaryUID = calRecUpdated.temporaryUID;
                                    calRec.dirtyFlag = true;
                                    ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
                                    ReadWriteCalendar.validateCalendarFields(calRec);
                                    ReadWriteCalendar.calPutRecord(dNumber, calRec, false);
                                }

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
                                        // This is true when exactly one of the two records
                                        // repeats. In that case the Google version replaces the
                                        // record only when internalField5 is 0. Otherwise the
                                        // change is only logged.
                                        boolean deletedExceptionOfRepeat = (calRecUpdated.repeat == null) != (calRec.repeat == null);
                                        if (deletedExceptionOfRepeat == false || calRecUpdated.internalField5 == 0) {
                                            calRecUpdated.modificationDate = (DateType) itemLastGoogleModifiedDate.clone();
                                            calRecUpdated.modifier = "Google Calendar";
                                            // Records read as new from Google are stored without
                                            // the dirty flag. Updates to existing ones are stored
                                            // with it.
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

                pageToken = events.getNextPageToken();
            } while (pageToken != null);

            // Exceptions are held back until every page has been read, because the parent repeat
            // series may arrive on a later page than its exception.
            if (exceptionsEvents != null) { // don't process exceptions until ALL other events in this Google Calendar have been processed
                appendToLogString("\n=====================================================================================\n");
                appendToLogString(exceptionsEvents.length + " Exception Record(s) found and will now be processed\n\n");
                for (int i = 0; i < exceptionsEvents.length; i++) {
                    if (exceptionsEvents[i].deleted == false) {
                        appendToLogString(" Exception Record # " + i + ": " + exceptionsEvents[i].description  + "\n");
                        CALrec calRec;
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
                            if (calRec.repeat != null) {
                                // The exception is newer than its series. Its date is added to the
                                // series' exception list first. Then the exception record is
                                // merged, created or removed, depending on internalField5.
                                if (exceptionsEvents[i].modificationDate != null && calRec.modificationDate != null && exceptionsEvents[i].modificationDate.compareDateTimeWith(calRec.modificationDate) > 0) {
                                    if (CalendarRecord.addExceptionDate(calRec, exceptionsEvents[i].parentExceptionDate, false))
                                        appendToLogString("    Added Exception date of " + exceptionsEvents[i].parentExceptionDate.fullDateAndTimeString() + "\n");
                                    if (exceptionsEvents[i].internalField5 == 0) {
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
                                            appendToLogString("    Google exception record is not in Pimlical, so creating new exception record in Pimlical Calendar" + (gCalendar.update ? " and replacing the Google Exception as well\n" : " but this Google Calendar is READ-ONLY, so the Google Exception can not be replaced"));
                                            CALrec calRecNew = ReadWriteCalendar.copyCalendarRecord(exceptionsEvents[i]);
                                            // The copied exception becomes a standalone record
                                            // with no repeat. It gets a new UID only when the
                                            // calendar is writable. Google's exception is then
                                            // deleted and re-inserted as a plain event built from
                                            // this record.
                                            calRecNew.repeat = null;
                                            if (gCalendar.update) {
                                                CalendarRecord.setAsNewRecord(calRecNew, true);
                                                appendToLogString("    Created new Exception Record with UID of: " + calRecNew.uniqueID + "\n");
                                            }
                                            calRecNew.needsSyncToGoogle = false;
                                            handleCategoryList(calRecNew, calRec.categories);
                                            ReadWriteCalendar.validateCalendarFields(calRecNew);
                                            ReadWriteCalendar.insertRecordIntoCache(calRecNew);
                                            // This element is appended without re-sorting. That is
                                            // acceptable only because every binary search has
                                            // already run by this point. Its flag is set to true
                                            // so the final "only in Pimlical" pass does not insert
                                            // it into Google a second time.
                                            addElementToGoogleArrays();
                                            googleIDs[googleIDs.length - 1] = (UniqueIDType) calRecNew.uniqueID.clone();
                                            inPimlicalAndFoundInGoogle[inPimlicalAndFoundInGoogle.length - 1] = true;
                                            if (recordAppearsToHaveBeenPreviouslyDeleted(calRecNew)) {
                                                appendToLogString("    Record appears to have been previously deleted, so marking this new record as deleted (so it will be deleted in Google Calendar too)\n");
                                                calRecNew.deleted = true;
                                            }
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
                                        dNumber = ReadWriteCalendar.getIndexFromUniqueID(exceptionsEvents[i].uniqueID, null);
                                        if (dNumber != -1) {
                                            CALrec calRec2 = ReadWriteCalendar.calGetRecord(dNumber);
                                            // Only a non-repeating record can be a Pimlical copy
                                            // of an exception. A repeating record under the same
                                            // UID is left in place.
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
                                    // The modification dates are not enough to decide here, so the
                                    // series' own exception list is checked for an entry on the
                                    // same day as this exception's start.
                                    if (calRec.repeat.exceptionCount > 0) {
                                        for (int ix = 0; ix < calRec.repeat.exceptionCount; ix++) {
                                            if (calRec.repeat.exceptionList[ix].compareDateWith(exceptionsEvents[i].apptStartDateTime) == 0) {
                                                xFound = true;
                                                break;
                                            }
                                        }
                                    }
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
            // temporaryUID is only valid for this sync. Clearing it on every record stops a stale
            // value from matching a parent series in the next sync.
            for (int ev = 0; ev < ReadWriteCalendar.totalRecordsInDatabase; ev++) {
                CALrec calRec = ReadWriteCalendar.calGetRecord(ev);
                calRec.temporaryUID = ""; // important otherwise it will be looked for next time
            }
            if (googleIDs != null) {
                deletionList = "";
                // The first pass only counts the records that would be removed and fills
                // deletionList for review. The second pass at line 671 removes them. It runs only
                // if NeverDeleteItemsFromPimlical is false and, when the count exceeds maxItems,
                // only after the user confirms.
                int itemsToDelete = scanForPimlicalItemsOnly(false, gCalendar); // just first pass to see how many items will be deleted
                boolean deleting = true;
                if (Prefs.getBoolean(Prefs.b_neverDeleteItemsFromPimlical))
                    deleting = false;
                else if (itemsToDelete > maxItems) {
                    if (DMB.displayQueryBoxYesNo(null, "More than " + maxItems + " Items (" + itemsToDelete + " were found) are about to be removed from Pimlical's calendar as they appear to have been deleted in the Google Calendar: " + gCalendar.importName + ". Do you want to review these items?"))
                        PimlicalViewCode.displayTextString("Items Pending Deletion", deletionList, false, false);
                    if (DMB.displayQueryBoxYesNo(null, "Do you want to proceed with deleting these items?\n\nNote: you can suppress all these messages and always keep items in Pimlical by setting the preference: NeverDeleteItemsFromPimlical to TRUE. However, if set, items you delete in Google Calendar may then re-appear in Google Calendar on the next sync in some cases") == false)
                        deleting = false;
                }
                if (itemsToDelete > 0 && deleting)
                    scanForPimlicalItemsOnly(true, gCalendar); // this is the second pass to actually delete stuff if itemsCount is okay
                boolean nothingYet = true;
                // Records of this calendar that were never matched during the event pass exist
                // only in Pimlical. Non-deleted ones are inserted into Google and stored again
                // with the dirty flag. A repeating record with no further occurrence is skipped.
                for (int ix = 0; ix < googleIDs.length; ix++) {
                    if (inPimlicalAndFoundInGoogle[ix] == false && googleIDs[ix] != null) {
                        int dNumber = ReadWriteCalendar.getIndexFromUniqueID(googleIDs[ix], null);
                        if (dNumber != -1) {
                            CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
                            lastDescriptionFromCalRec = calRec.description;
                            lastDescriptionFromCalEntry = "";
                            lastDateFromCalEntry = null;
                            boolean orphanedEvent = false;
                            // A repeat with no further occurrence counts as orphaned and is not
                            // sent to Google.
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
                                    // Events inserted into Google need a UID, so one is generated
                                    // if the record still has none.
                                    if (calRec.uniqueID.uidString.length() == 0)
                                        calRec.uniqueID.uidString = CalendarRecord.getAUniqueIDForGC();
                                    setupEventFromCalendarRecord(newEvent, calRec, calListEntry.getId(), gCalendar);
                                    if (gCalendar.update) {
                                        try {
                                            OAuth2Access.calendarService.events().insert(calListEntry.getId(), newEvent).execute();
                                        }
                                        catch (Exception e) {
                                            ReadWriteCalendar.writeErrorFile("syncGoogleCalendar()", "Exception Inserting New Item into Google Calendar. " + calRec.apptStartDateTime.fullDateAndTimeString() + ": " + calRec.description, e);
                                        }
                                        eventsAdded++;
                                    }
                                    ReadWriteCalendar.validateCalendarFields(calRec);
                                    ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
                                    checkForInsertingUIDstringIntoArrayList(calRec);
                                }
                            }
                        }
                    }
                }
            }
            // This counter is reset only after a sync that completes.
            serviceExceptionHasBeenLogged = 0;
            return true;
        }
        catch (Exception e2) {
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
}
