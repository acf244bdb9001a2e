package BraviVan;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import GaldeVan.BackupRestoreDialog;
import TaltaDex.FileSystemPaths;
import TaltaDex.PimlicalFileIO;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import javax.swing.JOptionPane;

public class ReadWriteCalendar {
    public static boolean mainCalendarDatabaseWasMissing = false;
    public static boolean calendarDatabaseWasModified = false;
    /**
     * Static so that the delayed rename retry can still reach the temporary file after this method
     * has returned. It is set back to null once the rename has been done or retried.
     */
    private static File calTemporaryFile;
    private static File calPermanentFile;
    public static int totalRecordsInDatabase;
    public static int reportedTotalRecordsInDatabase;

    // header: magic number, platform, two format version bytes, product byte, record count
    private static void writeHeaderRecord(BufferedOutputStream outStream, int records) {
        try {
            // Layout: a 4-byte -1, one platform byte, then bytes 4, 4 and 25, then a 4-byte record
            // count.
            write4ByteInt(outStream, -1);
            outStream.write(FileSystemPaths.platformName.charAt(0));
            outStream.write(4);
            outStream.write(4);
            outStream.write(25);
            write4ByteInt(outStream, records);
        }
        catch (Exception e) {
            String errString = "Error Writing Calendar Cache file";
            DMB.displayMsgBox(null, errString + ": " + e.toString(), "File Write Error", JOptionPane.ERROR_MESSAGE);
            ReadWriteCalendar.writeErrorFile("writeHeaderRecord_Error_", errString, e);
        }
    }
    
    public static void writeCalendarCacheFile() {
        try {
            FileOutputStream underlyingStream = new FileOutputStream(FileSystemPaths.getCachedCalendarFile());
            BufferedOutputStream outStream = new BufferedOutputStream(underlyingStream);
            writeHeaderRecord(outStream, totalRecordsInDatabase);
            // Writes records 0 to totalRecordsInDatabase - 1 in cache order, straight to the cache
            // file without a temporary copy.
            for (int ix = 0; ix < totalRecordsInDatabase; ix++) {
                CALrec calRec = calGetRecord(ix);
                writeCalendarRecordFromCache(calRec, outStream);
            }

            outStream.close();
        }
        catch (Exception e) {
            String errString = "Error Writing Calendar Cache file";
            DMB.displayMsgBox(null, errString + ": " + e.toString(), "File Write Error", JOptionPane.ERROR_MESSAGE);
            ReadWriteCalendar.writeErrorFile("writeCalendarCacheFile_Error_", errString, e);
        }
    }

    public static String getCurrentPreferenceFilename() {
        // Returns "Default" unless the current filter has its own preference file, in which case
        // the filter name is the file's base name.
        String prefFile = "Default";
        if ((FilterItemsForView.currentFilter != null) && FilterItemsForView.currentFilter.hasCustomPreferenceFile) prefFile = FilterItemsForView.currentFilter.filterName;
        return prefFile;
    }

    public static void doPimlicalExitOperations(boolean exiting) {
        if (exiting && PimlicalViewCode.tasksDialog != null) {
            PimlicalViewCode.tasksDialog.dispose();
            PimlicalViewCode.tasksDialog = null;
            // The choice is made before the dialog is disposed, because disposing it sets the
            // field to null.
            Prefs.setObject(Prefs.b_showTasksViewOnStartup, true); // tasks dialog is open so show this window on startup of next session
        }
        else Prefs.setObject(Prefs.b_showTasksViewOnStartup, false); // tasks dialog is not open
        
        Prefs.writeCachedPreferenceFile(true, FileSystemPaths.getPreferenceFilePath() +
                    getCurrentPreferenceFilename() + ".dat");
        boolean updatedBySomeOtherApp = ReadWriteCalendar.writeCalendarDatabase(false, true, true);
        GoogleCalendarIO.checkForWritingGoogleCalendarUpdates();
        // If another program changed the database, the cache is left unwritten so that it is not
        // saved as a current copy of data it never saw.
        if (!updatedBySomeOtherApp) ReadWriteCalendar.writeCalendarCacheFile();

        // have to update the Default filter date settings because user may have changed things
        for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
            if (PimlicalView.filterArray[ix].filterName.equalsIgnoreCase("Default") &&
                    PimlicalView.filterArray[ix].filterDateType == 0) {
                // A clone, so later changes to the current filter do not carry into the saved
                // Default filter. Only a Default filter with date type 0 is updated.
                PimlicalView.filterArray[ix].startDateFilter = (DateType) FilterItemsForView.currentFilter.startDateFilter.clone();
                break;
            }
        }
        // repeatLastInvoked is used to ensure that the Repeat Date(s) field resets between invocations of repeat letter
            for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) PimlicalView.filterArray[ix].repeatLastInvoked = null;
        // Written after the filter changes above so that they are saved with it.
        ReadWriteCalendar.writeSystemPreferenceFile();

        FileSystemPaths.writePimlicalPathsFile(false);
        if (exiting) {
            if (PimlicalView.errPrintStream != null) {
                try {
                    PimlicalView.errPrintStream.close();
                    System.setErr(null);
                }
                catch (Exception ignored) {}
            }
            File rPath = new File(FileSystemPaths.getErrorLogPathAndNameOnly() + ".error");
            // Only an empty error log is removed, so a log holding real errors is kept for the
            // next session.
            if (rPath.exists() && rPath.length() == 0) rPath.delete();
        
        }
        // Cleared even when not exiting, so a later save is skipped until something marks the data
        // modified again.
        ReadWriteCalendar.calendarDatabaseWasModified = false;
    }

    public static boolean checkForAutomatedBackupEverything() {
        if (MoreCommands.noSubscriptionPresent("Automated Backup Everything", false)) return false;

        int daysBetween = Prefs.getInt(Prefs.i_daysBetweenAutoBackupEverything);
        // slot 27: date of the last Backup Everything run
        DateType lastDate = (DateType) MoreCommands.getSavedObjectArrayElement(27,
                            DateType.firstDateInCalendar);
        DateType lastAutoBackup = DateType.cloneDate(lastDate);
        // With 7 days between runs and the last run on the 1st, a backup is due from the 8th
        // onward. A value of 0 or less turns it off.
        lastAutoBackup.adjustDateByDays(daysBetween);
        if (daysBetween > 0 && lastAutoBackup.compareDateWith(DateType.getDateRightNow()) <= 0) {
            // The run date is saved and written out before returning true, so the same day does
            // not trigger a second backup.
            MoreCommands.savedObjectArray[27] = DateType.getDateTimeRightNow();
            MoreCommands.savedObjectArray[28] = false;
            ReadWriteCalendar.writeSystemPreferenceFile();
            String msg = "Today is the day for Backup Everything on " +
                (Prefs.getString(Prefs.s_backupEverythingRemoteServer).length() > 0 ? "Remote" : "Local");
            ReadWriteCalendar.writeTimeToDebugLog(msg);
            PimlicalView.postDelayedTextOnMainScreen(msg);
            return true;
        }
         else return false;
    }

    public static long calendarFileLastModificationDateTime = 0;
    public static long tasksFileLastModificationDateTime = 0;
    /**
     * In Palm sync mode this returns true when either file was changed by another program since it
     * was last read, and also when the user declines the overwrite. The caller then skips the
     * cache. A zero timestamp means no time was recorded, so that file is never reported as
     * changed.
     */
    public static boolean writeCalendarDatabase(boolean munged, boolean complainIfUpdated, boolean doBackups) {
        boolean returnResult = false;
        if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) {
            File calendarFilePath = new File(FileSystemPaths.getMainCalendarDatabase());
            File taskFilePath = new File(FileSystemPaths.getMainTasksDatabase());
            boolean calendarUpdatedByOther = false;
            boolean tasksUpdatedByOther = false;
            if (calendarFileLastModificationDateTime > 0) {
                if (calendarFilePath.lastModified() > calendarFileLastModificationDateTime) calendarUpdatedByOther = true;
            }
            if (tasksFileLastModificationDateTime > 0) {
                if (taskFilePath.lastModified() > tasksFileLastModificationDateTime) tasksUpdatedByOther = true;
            }
            returnResult = calendarUpdatedByOther || tasksUpdatedByOther;
            if (mainCalendarDatabaseWasMissing || calendarDatabaseWasModified) {
                if (returnResult && Prefs.getBoolean(Prefs.b_warnIfDatabaseUpdated) && complainIfUpdated &&
                        !DMB.displayQueryBoxYesNo(null, "Calendar Database has been updated by some other application since Pimlical read it!\n" +
                                "Proceed with writing updated database (if record was updated by both applications, Pimlical's modifications will prevail)?")) {
                    return true;
                }
                // When the main database was missing, nothing is written here, but the
                // other-program check above still sets the return value.
                if (!mainCalendarDatabaseWasMissing) PimlicalFileIO.writeUpdatedCalendarFile(munged, calendarUpdatedByOther, tasksUpdatedByOther, doBackups);
            }
        }
        else { // writing a local calendar; never returns true if someone else updated the file because only writing to one file so we know if it was modified by Pimlical
            returnResult = false;
            writeLocalCalendarFile(doBackups);
        }
        return returnResult;
    }

    /**
     * Any edit must set this flag, or the Palm-sync path will not write the database.
     */
    public static void setCalendarDatabaseWasModifiedFlag() {
        calendarDatabaseWasModified = true;
    }


    public static void writeLocalCalendarFile(boolean doBackups) {
        CALrec calRecNew = null;
        int recordNum = 0;
        File calendarFolder = new File(Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator);
        if (!calendarFolder.exists()) calendarFolder.mkdirs();
        String filePath = Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator +
                   Prefs.getString(Prefs.s_currentLocalCalendar) + ".dat";

        // Backups are made from the existing .dat before it is replaced.
        if (doBackups) BackupRestoreDialog.doFileBackups(filePath, true);                            

        calTemporaryFile = new File(Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator +
                   Prefs.getString(Prefs.s_currentLocalCalendar) + ".tmp");
        if (calTemporaryFile.exists()) calTemporaryFile.delete();

        try {
            FileOutputStream underlyingStream = new FileOutputStream(calTemporaryFile);
            BufferedOutputStream outStream = new BufferedOutputStream(underlyingStream);

            writeHeaderRecord(outStream, totalRecordsInDatabase);
            for (int ix = 0; ix < totalRecordsInDatabase; ix++) {
                // Kept outside the loop so that the error message can name the record that failed.
                recordNum = ix;
                calRecNew = calGetRecord(ix);
                writeCalendarRecordFromCache(calRecNew, outStream);
            }
            outStream.close();
            calPermanentFile = new File(filePath);
            if (calPermanentFile.exists()) calPermanentFile.delete();
            // The .dat file is deleted first because renameTo may fail when the target exists. The
            // data was written to .tmp, so a failure before this point leaves the old .dat in
            // place.
            if (!calTemporaryFile.renameTo(calPermanentFile)) {
                writeErrorFile("writeLocalCalendarFile(0)", "File rename of " + calTemporaryFile.getPath() + " to " +
                        calPermanentFile.getPath() + " Failed", null);
                // retry the rename after a short delay, in case another process held the file
                Timer timer = new Timer();
                TimerTask delayedThreadStartTask = new TimerTask() {
                   @Override
                   public void run() {
                        new Thread(new Runnable() {
                            public void run() {
                                // The retry runs once, after one second, and only if the .tmp is
                                // still there and nothing has since taken the .dat name.
                                if (calTemporaryFile != null && calTemporaryFile.exists() && !calPermanentFile.exists()) {
                                    if (calTemporaryFile.renameTo(calPermanentFile)) {
                                        writeErrorFile("writeLocalCalendarFile(1)", "Successfully renamed " + calTemporaryFile.getPath() + " to " +
                                                calPermanentFile.getPath() + " after some other process LOCKED this file, interfering with Pimlical!", null);
                                    }
                                    else {
                                        writeErrorFile("writeLocalCalendarFile(2)", "Failed to rename " + calTemporaryFile.getPath() + " to " +
                                                calPermanentFile.getPath(), null);
                                    }
                                }
                                else {
                                    writeErrorFile("writeLocalCalendarFile(3)", "calTemporaryFile:  " +
                                        (calTemporaryFile == null ? "null" : calTemporaryFile.getPath()) + ". calPermanentFile.exists()? " +
                                        (calPermanentFile.exists() ? "True" : "False"), null);
                                }
                                calTemporaryFile = null;
                            }
                        }).start();
                    }
                };

                timer.schedule(delayedThreadStartTask, 1000L);
            }
            else {
                calTemporaryFile = null;
            }

            calendarDatabaseWasModified = false;
        }
        catch (Exception e) {
            String errString = "Error Writing PimlicalLocalCalendar.dat file (File has not been updated) at record: " + recordNum;
            if (calRecNew != null && calRecNew.description != null && calRecNew.description.length() > 0) {
                errString += "\nEvent: " + calRecNew.description;
            }
            if (calRecNew != null && calRecNew.apptStartDateTime != null) {
                errString += "\nAt: " + calRecNew.apptStartDateTime.fullDateAndTimeString();
            }
            DMB.displayMsgBox(null, errString + ": " + e.toString(), "File Write Error", JOptionPane.ERROR_MESSAGE);
            writeErrorFile("writeLocalCalendarFile", errString, e);

        }
    }

    public static int handleRepeatException(CALrec original, int originalIndex, CALrec copy, int exception, DateType iDate) {
        // Type 2 ends the original series the day before iDate, keeping its start time. For iDate
        // on the 10th, the original's last occurrence is the 9th.
        if (exception == 2) { // set end date of the original repeat
            original.repeat.repeatEndDate = (DateType) iDate.clone();
            original.repeat.repeatEndDate.copyTimeAndLocaleOnly(original.apptStartDateTime);
            original.repeat.repeatEndDate.adjustDateByDays(-1);
            // The copy starts a new series, so it carries none of the original's exception dates.
            if (copy.repeat != null) {
                copy.repeat.exceptionCount = 0;
                copy.repeat.exceptionList = null;
            }
            ReadWriteCalendar.calPutRecord(originalIndex, original, true);
        }
        else { // skip this occurrence
            if (GoogleCalendarIO.repeatSpecificationsMatch(original, copy, false) || original.databaseID >= 4) {
                    // new record has same repeat spec as old => one-time;
                    // or temporary record that is not actually being repeated
                    // just remove repeat from new record
                copy.repeat = null;
            }
            // Any other type keeps the original series and only skips iDate.
            CalendarRecord.addExceptionDate(original, iDate, true);
            // check for repeating task which has been moved to a different repeat date, triggering repeat exception date
            if (original.floating != null && original.floating.fromTasksDatabase &&
                    Prefs.getBoolean(Prefs.b_repeatTasksHaveNoExceptionList)) {
                CalendarRecord.rescheduleRepeatToNextOccurrence(original, originalIndex, iDate);
            }
        }

        // Links the copy back to its parent series and the date it replaces.
        copy.repeatParentUID = (UniqueIDType) original.uniqueID.clone();
        copy.parentExceptionDate = (DateType) iDate.clone();
        MoreCommands.stripMasterTemplateActionTag(copy);
        // need to update modifier fields because record changed
        CalendarRecord.updateModifierField(original);
        CalendarRecord.setAsNewRecord(copy, true); // new database record
        // Returns the cache index of the inserted copy.
        int newIndex = ReadWriteCalendar.insertRecordIntoCache(copy);
        return newIndex;
    }
    public static boolean readTasksFile() {
        String tasksFilePathAsString = FileSystemPaths.getMainTasksDatabase();
        File tasksPath = new File(tasksFilePathAsString);
        int ix;
        if (!tasksPath.exists()) {
            // Cancel ends the application. OK continues with no tasks loaded.
            if (!DMB.displayQueryBoxOkCancel("No Tasks File found - proceed anyway?")) System.exit(0);
            return true;
        }
        int recordsInTasksDatabase = PimlicalFileIO.getNumberOfTaskRecords(tasksFilePathAsString);
        reportedTotalRecordsInDatabase += recordsInTasksDatabase;
        ix = 0;

        // a negative record count means read until the file reports no more records
        for (; ix < recordsInTasksDatabase || recordsInTasksDatabase < 0; ix++) {
            CALrec calRec = new CALrec();  // local var and cache record were and should be separate entities
            if (!PimlicalFileIO.readTaskRecordFromFile(calRec, ix)) {
                // Records read before the failure stay in the cache. The flag is cleared so that
                // this partial load is not treated as a user change.
                calendarDatabaseWasModified = false;
                return false;
            }

            // Float dates are fixed before the record enters the cache.
            checkForFixingFloatTaskDates(calRec);

            ReadWriteCalendar.insertRecordIntoCache(calRec);
        }
        PimlicalFileIO.postTasksFileReadOperations();
        return true;
    }
    
    public static void iCalendarImport(File iFile) {
        BufferedReader in = null;
        if (!iFile.exists()) {
            DMB.displayMsgBox(null, "File: " + iFile.toString() +
                    " Not found", "File Not Found", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            in = new BufferedReader(getInputStreamReader(iFile));
            while (in.ready()) {
                in.readLine();
            }
            in.close();
        }
        catch (IOException ex) {
            DMB.displayMsgBox(null, "File Read Error on: " + iFile.toString(),
                    "File Read Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
