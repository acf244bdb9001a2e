package BraviVan;
import MiviVio.PurgeDialog;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalAboutBox;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;
import TaltaDex.FileSystemPaths;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Holds the in-memory calendar store as static arrays and counters. It also merges and rewrites
 * the archive calendar file, writes the debug log and counts events by origin.
 */
public class ReadWriteCalendar {

    public static char calendarSource = '?';
    // Format: Major, Minor, Patch
    public static int[] calendarVersion = {1, 1, 1};

    // Structure of Calendar storage
    // Divided in two: All repeat events in one MUCH smaller array
    // ALSO divide all multiple-day events in a second array
    // Lastly, divide all simple non-repeat events
    public static boolean calendarDatabaseWasModified = false;    // Set TRUE each time an database is added or changed
    public static CALrec[][] spanCacheFileArray;
    public static CALrec[][] repeatCacheFileArray;
    public static CALrec[][] nonRepeat1CacheFileArray;
    public static CALrec[][] nonRepeat2CacheFileArray;
    public static int repeatArrayCount;
    public static int spanArrayCount;
    public static int nonRepeatArrayCount;
    private static int nonRepeat1ArrayCount;
    private static int nonRepeat2ArrayCount;
    public static int spanArrayIndexBase;
    public static int nonRepeatArrayIndexBase;
    public static int nonRepeat2ArrayIndexBase;
    public static int totalRecordsInDatabase;
    public static boolean debugMode = false;
    private static BufferedInputStream inStream = null;
    private static int recNum;

    /**
     * Resets the store before a read. Each array starts with one row (25 repeat, 10 span, 100 for
     * each non-repeat slot), and every count and index base goes back to zero.
     */
    public static void clearOutDatabaseForRead() {

        repeatCacheFileArray = new CALrec[1][25];
        repeatArrayCount = 0;
        spanCacheFileArray = new CALrec[1][10];
        spanArrayCount = 0;
        spanArrayIndexBase = 0;
        nonRepeat1CacheFileArray = new CALrec[1][100];
        nonRepeat1ArrayCount = 0;
        nonRepeatArrayIndexBase = 0;
        nonRepeat2CacheFileArray = new CALrec[1][100];
        nonRepeat2ArrayCount = 0;
        nonRepeat2ArrayIndexBase = 0;
        nonRepeatArrayCount = 0;
        totalRecordsInDatabase = 0;
    }

    /*************************************************************************************
     *
     * validateCalendarFields();
     *
     *************************************************************************************/
    public static boolean validateCalendarFields(CALrec calRec) {
        // Repairs a record in place and returns true if any field was changed. The start date is
        // fixed before the end date because the end repair and its audit message both dereference
        // the start.
        boolean calendarFixed = false;

        // ??? Clean up old descriptions
        if (calRec.description == null || calRec.description.length() == 0) {
            if (calRec.note == null || calRec.note.length() == 0) {
                // Neither description nor note present
                CalendarRecord.updateAuditTrail(null, "Record read with null description and null note", "", "");

                calRec.description = "(No Description)";
                calendarFixed = true;
            }
        }

        // ??? Clean up old times
        if (calRec.apptStartDateTime == null || DateType.invalidDate(calRec.apptStartDateTime)) {
            // Start date not valid
            CalendarRecord.updateAuditTrail(null, "Record read with no/invalid Start Date/Time: " + calRec.description, "", "");

            calRec.apptStartDateTime = DateType.getDateRightNow();
            calendarFixed = true;
        }

        // ??? Clean up old end times
        if (calRec.apptEndDateTime == null || DateType.invalidDate(calRec.apptEndDateTime)) {
            // End date techincally not valid
            CalendarRecord.updateAuditTrail(null, "Record read with no/invalid End Date/Time: " + calRec.apptStartDateTime.fullDateAndTimeString() + ": " + calRec.description, "", "");

            calRec.apptEndDateTime = (DateType) calRec.apptStartDateTime.clone();
            calendarFixed = true;
        }

        // The order check runs on time-zone-adjusted copies, but the repair below copies the
        // unadjusted start into the end.
        DateType starting = DateType.doTimeZoneAdjustment(calRec.apptStartDateTime);
        DateType ending = DateType.doTimeZoneAdjustment(calRec.apptEndDateTime);

        if (starting.compareDateTimeWith(ending) > 0) {
            CalendarRecord.updateAuditTrail(null, "Record read with End Date/Time that precedes(!) Start Date/Time. End: " + calRec.apptEndDateTime.fullDateAndTimeString()
                    + ", Start: " + calRec.apptStartDateTime.fullDateAndTimeString() + ": " + calRec.description, "", "");

            starting.compareDateTimeWith(ending);

            calRec.apptEndDateTime = DateType.cloneDate(calRec.apptStartDateTime);
            calendarFixed = true;
        }

        // ??? Need to verify categories field
        if (calRec.categories == null || calRec.categories.length == 0) {
            // Default to Unfiled
            calRec.categories = new int[1];
            // Category index 0 is paired with the text "Unfiled" so the two fields stay
            // consistent.
            calRec.categories[0] = 0;
            calRec.categoriesAsString = "Unfiled";
            CalendarRecord.updateAuditTrail(null, "Record read with no category information(?!):\n" + calRec.description, "", "");
            calendarFixed = true;
        }

        // Monthly and yearly repeat types need a non-zero month and day
        if (calRec.repeat != null && (calRec.repeat.repeatType == 4 || calRec.repeat.repeatType == 3
                || calRec.repeat.repeatType == 6 || calRec.repeat.repeatType == 5)) {
            // This needs to be checked in validate in any case...
            if (calRec.repeat.repeatMonth == 0) {
                // If this is Monthly or Yearly, need a non-zero Month...
                calRec.repeat.repeatMonth = calRec.apptStartDateTime.month;
                // Month and day come from the start date, which has already been made valid above.
                calendarFixed = true;
            }
            if (calRec.repeat.repeatDay == 0) {
                // If this is Monthly or Yearly, need a non-zero Day...
                calRec.repeat.repeatDay = calRec.apptStartDateTime.day;
                calendarFixed = true;
            }
        }

        // A true result means the record differs from what was read from storage.
        return (calendarFixed);
    }

    /**
     * ********************************************************************
     * <p>
     * writeArchiveCalendarFile()
     * <p>
     * *********************************************************************
     */
    public static int writeArchiveCalendarFile() {

        // Returns the record count written to the archive header (selected plus previously
        // archived).
        int totalArchivedRecords = 0;

        File actualFile;
        FileInputStream inputStream;
        FileOutputStream outputStream;
        BufferedOutputStream outStream = null;
        OutputStreamWriter outWriter;
        BufferedWriter outb = null;
        String pathToTemporaryFile;
        String fullPathToFile;
        CALrec calRec;

        try {

            fullPathToFile = Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator
                    + "PimlicalArchiveCalendar" + ".dat";

            actualFile = new File(fullPathToFile);

            // Create list to hold updates...
            ArrayList<CALrec> archivedCalRecs = new ArrayList<CALrec>();

            boolean hasFieldDescriptors;

            if (actualFile.exists()) {

                // Read the existing calendar data file into an array...
                inputStream = new FileInputStream(actualFile.getPath());
                inStream = new BufferedInputStream(inputStream);

                int recordsInArchiveDatabase = read4ByteInt(inStream);

                hasFieldDescriptors = false;
                // A leading -1 marks a header of one source character and three version bytes,
                // followed by the real count. Field descriptors exist from version 3.4 on: 3.4 and
                // 4.0 give true, 3.3 gives false.
                if (recordsInArchiveDatabase == -1) {
                    // Header with source and version precedes the record count
                    calendarSource = (char) inStream.read();
                    calendarVersion[0] = inStream.read();
                    calendarVersion[1] = inStream.read();
                    calendarVersion[2] = inStream.read();
                    hasFieldDescriptors = (calendarVersion[0] > 3 || (calendarVersion[0] == 3 && calendarVersion[1] >= 4));

                    recordsInArchiveDatabase = read4ByteInt(inStream);
                } else {
                    // Headerless files are taken as version 1.1.1 from the current platform,
                    // without field descriptors.
                    calendarSource = FileSystemPaths.platformName.charAt(0);
                    calendarVersion[0] = 1;
                    calendarVersion[1] = 1;
                    calendarVersion[2] = 1;
                }

                // recNum is a static field, so the error message in the catch reports how far the
                // loop got.
                for (recNum = 0; recNum < recordsInArchiveDatabase; ++recNum) {

                    calRec = readCalendarRecordFromCache(inStream, hasFieldDescriptors);
                    // A null record ends the read, and the rewritten archive then holds only the
                    // records read before it.
                    if (calRec == null) {
                        writeErrorFile("writeArchiveCalendarFile()",
                                "Error Writing Archive Calendar at record " + recNum, null);
                        break;
                    }
                    archivedCalRecs.add(calRec);
                }

                inStream.close();
                // inStream is static and also closed in finally, so it is cleared here after
                // closing.
                inStream = null;

                fullPathToFile = Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator
                        + "PimlicalArchiveCalendar" + "_updates" + ".dat";

                actualFile = new File(fullPathToFile);

                if (actualFile.exists()) {
                    inputStream = new FileInputStream(actualFile.getPath());
                    inStream = new BufferedInputStream(inputStream);

                    // The updates file has no count header and is read until no bytes remain. It
                    // uses the field-descriptor setting of the main archive.
                    while (inStream.available() > 0) {
                        calRec = readCalendarRecordFromCache(inStream, hasFieldDescriptors);
                        if (calRec == null) {
                            break;
                        }
                        archivedCalRecs.add(calRec);
                    }

                    inStream.close();
                    inStream = null;
                }
            }

            // Now we have a complete list of all archived records, including any updates...
            fullPathToFile = Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator
                    + "PimlicalArchiveCalendar" + ".dat";

            actualFile = new File(fullPathToFile);
            // Swaps the trailing ".dat" for ".tmp". Everything is written to this temporary file
            // first, so the existing archive is only replaced after a complete write.
            pathToTemporaryFile = fullPathToFile.substring(0, fullPathToFile.length() - 4) + ".tmp";
            File oFile = new File(pathToTemporaryFile);
            if (oFile.exists()) {
                oFile.delete();
            }

            outputStream = new FileOutputStream(oFile.getPath());
            outStream = new BufferedOutputStream(outputStream);

            // Write out the Archived Calendar Database
            // Marker (-1) that a source and version header follows
            write4ByteInt(outStream, -1);

            // This is the Source of the Calendar Database
            outStream.write(FileSystemPaths.platformName.charAt(0));

            // This is the major version of the calendar db
            outStream.write(4);
            // This is the minor version of the calendar db
            outStream.write(4);
            // This is the patch version of the calendar db
            outStream.write(25);
            // This count must match the records written by the two loops below. Selected records
            // come first, then the existing archive in its read order.
            totalArchivedRecords = PurgeDialog.selectedCalRecs.size() + archivedCalRecs.size();

            write4ByteInt(outStream, totalArchivedRecords);

            // Write out all records in the selected list
            for (recNum = 0; recNum < PurgeDialog.selectedCalRecs.size(); ++recNum) {

                calRec = PurgeDialog.selectedCalRecs.get(recNum);
                // Archived copies are stored with deleted cleared.
                calRec.deleted = false;//??
                writeCalendarRecordFromCache(calRec, outStream);
            }

            // Then all records already in the archive
            for (recNum = 0; recNum < archivedCalRecs.size(); ++recNum) {

                calRec = archivedCalRecs.get(recNum);
                writeCalendarRecordFromCache(calRec, outStream);
            }

            outStream.flush();
            outStream.close();

            // The current archive becomes the .bak file, and any older .bak is removed first,
            // before the temporary file takes the archive's name.
            if (actualFile.exists()) {
                File backup = new File(Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator
                        + "PimlicalArchiveCalendar" + ".bak");
                if (backup.exists()) {
                    backup.delete();
                }
                actualFile.renameTo(backup);
            }

            oFile.renameTo(actualFile);

            if (Prefs.getBoolean(Prefs.b_debugMode)) {
                File dFile = new File(Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator
                        + "PimlicalArchiveCalendar" + ".txt");
                if (dFile.exists()) {
                    dFile.delete();
                }

                outWriter = getOutputStreamWriter(dFile, false);
                outb = new BufferedWriter(outWriter);
                outb.write("Records in PimlicalArchiveCalendar.bakfile: " + totalArchivedRecords);

                outb.close();
                outb = null;
            }

            // Last step: Clean up any outstanding updates file, since it has now been written to the main cache...
            File archiveCalendarUpdates = new File(Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator
                    + "PimlicalArchiveCalendar" + "_updates" + ".dat");
            if (archiveCalendarUpdates.exists()) {
                archiveCalendarUpdates.delete();
                if (Prefs.getBoolean(Prefs.b_debugMode)) {
                    File dFile = new File(Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator
                            + "PimlicalArchiveCalendar" + "_updates" + ".txt");
                    if (dFile.exists()) {
                        dFile.delete();
                    }
                }
            }

        } // end: try
        catch (Exception e) {
            writeErrorFile("writeArchiveCalendarFile()",
                    "Error Writing Archive Calendar at record " + recNum, e);

        } // end: try/catch
        finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }

            } catch (Exception e) {
            }

            try {
                if (inStream != null) {
                    inStream.close();
                }
            } // end try
            catch (Exception e) {
            }

            try {
                if (outb != null) {
                    outb.close();
                }
            } // end try
            catch (Exception e) {
            }

            // Cleared on every exit path, whether the write succeeded or not.
            calendarDatabaseWasModified = false;
        } // end: finally
        return (totalArchivedRecords);

    } // end writeArchiveCalendarFile()

    /**
     * ******************************************************************************************
     * <p>
     * writeTimeToDebugLog()
     * <p>
     * Utility to help analyze and debug timing issues
     * <p>
     * *******************************************************************************************
     */
    private static boolean debugHeaderWritten = false;

    /**
     * Appends a timestamped line to PimlicalDebugInfo.log. It writes when debugMode or development
     * mode is on, or when the preferences are not loaded or lack the debug entry. In the last two
     * cases it only appends to a log that already exists. With preferences loaded and the debug
     * entry present, nothing is written unless one of the two modes is on.
     */
    public static void writeTimeToDebugLog(String message) {

        BufferedWriter outb;
        OutputStreamWriter outWriter;
        File proFile = null;

        // Resolves the main path first when it has not yet been set.
        if (Prefs.mainPath == null || Prefs.mainPath.length() == 0) {
            FileSystemPaths.getMainFilePath();
        }

        // Taken before any writing. The system header is written at most once per run, and only
        // once preferences are loaded.
        boolean doHeader =
                (!debugHeaderWritten
                && Prefs.preferenceArray != null
                && Prefs.preferenceArray.length > 0)
                ? true : false;

        if (debugMode
                || PimlicalView.runningInDevelopmentMode
                || Prefs.preferenceArray == null
                || Prefs.preferenceArray.length == 0
                || Prefs.preferenceExists(Prefs.b_debugMode) == false) {
            // Prefix the message with Pimlical version and current date/time

            message = PimlicalAboutBox.pimlicalVersion() + " " + DateType.getDateTimeRightNow().dateTimeToStringNoPrefs() + ": " + message;

            proFile = new File(Prefs.userPath + "PimlicalDebugInfo.log");

            // ??? This is currently only testing for the developer...
            if (Prefs.preferenceArray == null
                    || Prefs.preferenceArray.length == 0
                    || Prefs.preferenceExists(Prefs.b_debugMode) == false) {
                // If debugging flag is off, return if no existing debug file found...
                if (!proFile.isFile()) {
                    return;
                }
            }

            // Open for append if it exists, otherwise open for overwrite
            try {
                if (!proFile.isFile()) {
                    outWriter = getOutputStreamWriter(proFile, false);
                    outb = new BufferedWriter(outWriter);
                    outb.write("Pimlical/Android, Version  " + PimlicalAboutBox.pimlicalVersion());
                    outb.newLine();

                    // A new file gets the version line. The system header still depends only on
                    // doHeader.
                    debugHeaderWritten = false;
                } else {
                    outWriter = getOutputStreamWriter(proFile, true);
                    outb = new BufferedWriter(outWriter);
                }

                // Write the system info header once, one line per newline-separated part
                if (doHeader) {
                    debugHeaderWritten = true;

                    int errorFileCount = PimlicalAboutBox.countErrorFiles();
                    String errCountMessage = (errorFileCount == 0) ? ""
                            : "\nNumber of Error Files: "
                            + errorFileCount + "\n";

                    String info = PimlicalAboutBox.pimlicalVersion()
                            + "\n" + "Java Version: " + System.getProperty("java.version")
                            + " [" + (System.getProperty("os.arch").equalsIgnoreCase("amd64") ? "64" : "32") + " bit]"
                            + "   ("
                            + PimlicalAboutBox.formatWithCommas(""
                                    + (Runtime.getRuntime().totalMemory()
                                    - Runtime.getRuntime().freeMemory()) / 1024)
                            + "k"
                            + ", Free: "
                            + PimlicalAboutBox.formatWithCommas(""
                                    + (Runtime.getRuntime().freeMemory()) / 1024)
                            + "k)"
                            + "\nOS Version: " + System.getProperty("os.name")
                            + ", Version: " + System.getProperty("os.version")
                            + "\nNumber of Calendar Records: " + ReadWriteCalendar.totalRecordsInDatabase
                            + "\nMaintaining backwards compatibility with Palm? "
                            + (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)
                                    ? "Yes" : "No")
                            + errCountMessage
                            + "\nReferenceID: "
                            + ((PimlicalViewCode.appIsLicensed) ? PimlicalViewCode.pimlicalUserName : "Not Entered")
                            + "\nLicense Status: " + MoreCommands.getLicenseStatus()
                            + "\nSubscription: " + MoreCommands.getLicenseExpirationDate()
                            + "\nOperating Mode: " + ((debugMode) ? "Debug " : "Normal ") + "Mode"
                            + "\nExpertise Level (select one of Novice, intermediate, Expert): Unknown"
                            + "\nEnter Support Issue below (English Only Please)"
                            + "\n----------------------------------------------";

                    outb.write("=========================================");
                    outb.newLine();

                    String temp;
                    // Writes info one line per newline-separated part. For example "A\nB\n" writes
                    // "A", then "B", and the trailing newline ends the loop. A last remaining part
                    // of one character is not written.
                    while (info.length() > 1) {
                        if (info.contains("\n")) {
                            temp = info.substring(0, info.indexOf("\n"));
                            info = info.substring(info.indexOf("\n"));
                            if (info.equals("\n")) {
                                info = "";
                            } else {
                                info = info.substring(1);
                            }
                        } else {
                            temp = info;
                            info = "";
                        }
                        outb.write(temp);
                        outb.newLine();
                    }

                    outb.write("=========================================");
                    outb.newLine();
                }

                outb.write(message);
                outb.newLine();
                outb.flush();

                outb.close();
            } catch (Exception ex) {
                // Failures here are only recorded in the audit trail. Any error while recording is
                // dropped, so logging never throws to the caller.
                try {
                    CalendarRecord.updateAuditTrail("Error Writing Data to Profiler file: " + message + "\n" + ex.getMessage() + CustomExceptionHandler.getStackTrace(ex));
                } // end try
                catch (Exception ex2) {
                }
            }
        }

    } // end writeTimeToDebugLog(String message)

    public static int localEvents = 0;
    public static int googleEvents = 0;
    public static int androidEvents = 0;

    /**
     * Recounts over all totalRecordsInDatabase records and returns only the local count. The
     * Android and Google counts are left in the static fields.
     */
    public static int countLocalEvents() {
        localEvents = 0;
        googleEvents = 0;
        androidEvents = 0;

        for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; ++dNumber) {
            CALrec calRec = calGetRecord(dNumber);

            // Database IDs below 4 are local; the rest are counted as Google events
            if (calRec.databaseID < 4) {
                // Local records whose category text starts with "A_" are counted as Android events
                // instead.
                if (calRec.categoriesAsString.startsWith("A_")) {
                    ++androidEvents;
                } else {
                    ++localEvents;
                }
            } else {
                ++googleEvents;
            }
        }
        return (localEvents);
    }
}
