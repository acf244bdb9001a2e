package BraviVan;

import MiviVio.GoogleDialog;
import RaldeNor.PimlicalView;

import TaltaDex.FileSystemPaths;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

public class GoogleCalendarIO
{
    public static ImportedCalendarType[] googleCalendars = null;   //array is null when not being imported with this utility

    /**
     * Indexed in step with inPimlicalAndFoundInGoogle. A null slot means the record has already
     * been handled or there is nothing to check.
     */
    private static UniqueIDType[] googleIDs;             // array of the unique IDs for cross-synchronization
    
    private static boolean[] inPimlicalAndFoundInGoogle;
    
        // the following is used to contain uidString values for entries synced to Pimlical, so that if deleted on Google Calendar we can continue to track it.
            private static String[] listOfUIDsPreviouslySyncedToPimlical = null;
            private static boolean listOfUIDsPreviouslySyncedWasUpdated = false; // set to true when a UID is added to the list
            public static String[] listOfUIDsToRemoveFromFile = null;

    private static String lastDescriptionFromCalRec;
    private static String lastDescriptionFromCalEntry;
    private static DateType lastDateFromCalEntry;
    private static String deletionList = "";

    private static void checkForInsertingUIDstringIntoArrayList(CALrec calRec)
    /////////////
    // This checks.
    // 1. if synchronization is enabled, and
    // 2. if the record has Pimlical (non G_) categories.
    // Then it adds the UID to the sorted array, if not already present
    /////////////
    
    {
        if (!Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) return;     // synchronization option not enabled

        boolean localCategory = false;
        // Assumes categories is non-null here. The record qualifies as soon as any category lacks
        // the G_ prefix.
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

        // Set before the duplicate check, so this becomes true even when the UID was already
        // present and nothing is inserted.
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
            // The list is kept in ascending String.compareTo order, which is case-sensitive; if
            // the search fails, low ends as the insertion point. For example, with [b, d] and uid
            // c, low ends at 1.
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
            System.arraycopy (listOfUIDsPreviouslySyncedToPimlical, 0, strArray, 0, listOfUIDsPreviouslySyncedToPimlical.length);
            listOfUIDsPreviouslySyncedToPimlical = strArray;

        // concluded extending array; now can put it in the right place
        
            int indexp = listOfUIDsPreviouslySyncedToPimlical.length - 1;
            if (indexp > 0)
            {
                // Shifts entries from the new last slot down to low+1 to open the gap. Continuing
                // the example, [b, d, d] becomes [b, c, d] once index 1 is set.
                for (; indexp > low; indexp--)
                    listOfUIDsPreviouslySyncedToPimlical[indexp] = listOfUIDsPreviouslySyncedToPimlical[indexp - 1]; // shift entries up to make room
            }
            listOfUIDsPreviouslySyncedToPimlical[low] = uid;
    }
    
    private static boolean recordAppearsToHaveBeenPreviouslyDeleted(CALrec calRec)
    // returns TRUE if record previously deleted
    //   If returns TRUE, the calRec.uniqueID.uidString will have been added to listOfUIDsToRemoveFromFile
    //   so that it is not written back to the file
    {
    
        // Loads the list from the file the first time it is needed. If the list is still
        // unavailable, nothing is treated as previously deleted.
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
                // Only queued for removal from the file. The sorted list itself keeps the entry,
                // so later searches still find it.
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

    public static void removeUIDStringFromList(String uid)
    {
        // Grows by one per call and appends without checking for duplicates, so the same UID can
        // be queued more than once.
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
    
    public static boolean readListOfUIDsPreviouslySyncedToPimlical()
    {
        BufferedReader in = null;
        // Cleared first, so a missing file, an empty file or a failed read leaves the list null
        // and the method returns false.
        listOfUIDsPreviouslySyncedToPimlical = null;
        
        if (!Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) return false;         //  synchronization option not enabled
        
        try
        {
            File uPath = new File(FileSystemPaths.getListOfUIDsFilePath());
            if (!uPath.exists()) return false;

            in = new BufferedReader(ReadWriteCalendar.getInputStreamReader(uPath));
            // Lines are stored in file order without sorting. Binary searches on this list only
            // work because the file is always written from the sorted list.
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
    
    public static void checkForRemovingUIDsFromFile()
    {
        // The file is rewritten only when both a candidate UID was recorded in this session and at
        // least one UID is marked for removal. Otherwise the file is left untouched.
        if (!listOfUIDsPreviouslySyncedWasUpdated || listOfUIDsPreviouslySyncedToPimlical == null) return;  // no UIDs were added
        if (listOfUIDsToRemoveFromFile == null || listOfUIDsToRemoveFromFile.length == 0) return;    // none are marked for removal
        
        BufferedWriter out = null;
        try
        {
            File uPath = new File(FileSystemPaths.getListOfUIDsFilePath());

            out = new BufferedWriter(ReadWriteCalendar.getOutputStreamWriter(uPath, false));     // overwrite rather than append
        
            // Writes the list in its sorted order, leaving out entries that match a queued
            // removal. Matching here ignores case, while the searches above compare with case.
            for (int ix = 0; ix < listOfUIDsPreviouslySyncedToPimlical.length; ix++)
            {
                boolean found = false;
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
        DateTime edt = event.getUpdated();
    
        // DateTime.getValue() is in milliseconds since the epoch, and integer division truncates
        // it to seconds. For example, 90,500 ms becomes 90 s.
        if (edt != null) return DateType.convertUTCSecondsToDateType(edt.getValue()/1000);
    
        appendToLogString("Google event had no last modified date set(?), using current date/time\n");
        return DateType.getUTCDateTimeRightNow();  
    }
    
    /**
     * Returns the record's databaseID when it is already in the target calendar, or in the 4..66
     * range when no calendar is given. Returns the mapped calendar's importDatabaseID on a
     * category match, -2 for A_ categories, and -1 otherwise.
     */
    public static int recordInGoogleOrAndroidCalendar(CALrec calRec, ImportedCalendarType gCalendar)
    {
        if (gCalendar != null)
        {
            if (calRec.databaseID == gCalendar.importDatabaseID) return calRec.databaseID;   // already in this specific google calendar
        }
        else if (calRec.databaseID >= 4 && calRec.databaseID <= 66) return calRec.databaseID;   // already in a google calendar
        
        // Checked after the already-in-calendar test, so databaseID 3 always yields -1 unless
        // gCalendar has importDatabaseID 3.
        if (calRec.databaseID == 3) return -1;

        if (calRec.categoriesAsString.startsWith("A_")) return -2;

            /////// map the record's categories to Google Calendars
        if (calRec.categories != null)
        {
            // Categories are tried in array order, and the first one whose name matches an import
            // category (ignoring case) decides the result.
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
                    // With no calendar list loaded, any record with at least one category maps to
                    // nothing.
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
        int itemsToDelete = 0;
        int dNumber;
        
        // googleIDs and inPimlicalAndFoundInGoogle are parallel arrays with one slot per tracked
        // record. They must have the same length.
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
            
            // Records not deleted that still need syncing to Google are left alone in both modes.
            if (!calRec.deleted && calRec.needsSyncToGoogle) continue;  //  only handle records that are deleted or don't need syncing to google

            // In counting mode, only non-deleted records whose categories are all Google or shadow
            // ones are counted and listed for the user.
            if (!calRec.deleted && !remove && GoogleDialog.recordOnlyInShadowAndOrGoogleCategory(calRec))  // can't include those that are already marked for deletion
            {
                itemsToDelete++;
                if (deletionList.length() > 0) deletionList = deletionList + Prefs.EOL;
                deletionList = deletionList+ (calRec.deleted? "*":" ")+calRec.apptStartDateTime.dateAndTimeString()+": "+calRec.description;
            }
            
            if (remove)
            {
                appendToLogString("    Event only in Pimlical '"+calRec.description+"' but deleted, so remove from Pimlical Calendar\n");

                // Records that also carry other categories are detached instead of deleted,
                // keeping them in Pimlical without any Google association.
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
                    // gCalendar is dereferenced here, so the remove pass must be given a non-null
                    // calendar whenever such a record has databaseID 0.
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
                // Nulling the slot makes any later pass over the same arrays skip this record.
                googleIDs[ix] = null;
            }
        } 
        
        return itemsToDelete;
    }

    private static void mergeFromPimlicalRecordIntoGoogleCreatedRecord(CALrec calRecOriginal, CALrec calRec)
    // merges common information from the original Pimlical record into the record created from Google
    {
        // Identity, creator and category merging only happen for originals with databaseID 0. The
        // due-date gap and internal fields are copied in every case.
        if (calRecOriginal.databaseID == 0)
        {
            calRec.databaseID = 0;
            
            calRec.uniqueID.userDateTimeKey = calRecOriginal.uniqueID.userDateTimeKey; // identifies the record as matching the original
            calRec.uniqueID.extension = calRecOriginal.uniqueID.extension;
            
            // If the Google record has no creation date, the original's must be non-null or the
            // clone fails.
            if (calRec.creationDate == null) calRec.creationDate = (DateType) calRecOriginal.creationDate.clone();
            if (calRec.creator == null || calRec.creator.length() == 0) calRec.creator = calRecOriginal.creator;
            
            // add any Pimlical categories from the original into the Google entry - those other than unfiled, G_ categories and the old shadow category
            
                String oldShadowCategory = "";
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

                if (catName.startsWith("G_")) continue;  // don't add these back into the new record
                if (catName.equalsIgnoreCase("Unfiled")) continue;
                if (catName.equalsIgnoreCase(oldShadowCategory)) continue;
                
                boolean categoryAlreadyInList = false;
                // Duplicates are detected by category index, not by name.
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
            // Must run before categoriesAsString is rebuilt, so that the string reflects any
            // change made by the shadow test.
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
                        // Keeps the original gap between start and due date. For example, an
                        // original starting on the 10th and due on the 13th gives a shift of 3, so
                        // a new start on the 20th is due on the 23rd.
                        calRec.floating.dueDate = (DateType) calRec.apptStartDateTime.clone();
                        calRec.floating.dueDate.adjustDateByDays(dayShift);
                    }
        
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
        // -1 draws on the Google dialog and 1 draws on the main screen. Any other value draws
        // nothing.
        if (drawStatus == -1) GoogleDialog.googleDialogInstance.drawDBNameOnDialog(sText);
        else if (drawStatus == 1) PimlicalView.pimView.drawDBNameOnMainScreen(sText);
    }

private static void checkOnBatchSubmission(Event event, int calendarIndex, ImportedCalendarType gCalendar, String function, boolean forceSubmission) {}

}
