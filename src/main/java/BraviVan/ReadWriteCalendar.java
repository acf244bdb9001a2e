package BraviVan;
import RaldeNor.PimlicalAboutBox;
import RaldeNor.PimlicalView;
import TaltaDex.FileSystemPaths;
import TaltaDex.PimlicalFileIO;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import RaldeNor.MoreCommands;
import RaldeNor.PimlicalViewCode;
import GaldeVan.BackupRestoreDialog;
import java.io.BufferedReader;
import java.util.Timer;
import java.util.TimerTask;
import javax.swing.JOptionPane;
import MiviVio.AlarmDialog;
import java.io.ObjectInputStream;
import java.awt.Color;
import java.awt.Font;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.io.ObjectOutputStream;
import GaldeVan.DatePicker;
import TaltaDex.FileOpenSaveDialog;
import java.io.BufferedWriter;
import java.util.StringTokenizer;
import GaldeVan.FontAndColorDialog;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Comparator;
import MiviVio.PurgeDialog;
import java.util.ArrayList;

/**
 * Loads calendar records into four static in-memory caches and tracks the counts and index bases
 * that map a flat record number onto those caches. All state is static, so only one read may run
 * at a time.
 */
public class ReadWriteCalendar {

    public static final int INITIAL_FILE_FLAG = -1;
    private static final int NEW_LOCALE_HANDLING = 12345;
    public static JDimension jDim;
    public static char calendarSource = '?';
    private static final byte FIELD_STRING = 0;
    private static final byte FIELD_1BYTEINT = 1;
    private static final byte FIELD_2BYTEINT = 2;
    private static final byte FIELD_4BYTEINT = 3;
    private static final byte FIELD_8BYTEINT = 4;
    private static final byte FIELD_FONT = 5;
    private static final byte FIELD_UNIQUEID = 6;
    private static final byte FIELD_DATE = 7;
    private static final byte FIELD_REPEAT = 8;
    private static final byte FIELD_FLOAT = 9;
    private static final byte FIELD_MEETING = 10;
    private static final byte FIELD_ADVANCE = 11;
    private static final byte FIELD_LINK = 12;

    private static final byte FIELD_INTARRAY = 13;
    private static final byte FIELD_CUSTOMALARM = 14;
    private static final byte FIELD_STRINGARRAY = 15;
    private static final byte FIELD_BYTEARRAY = 16;

    private static final byte FIELD_EOR = 17;

    private static final byte FIELD_INTEGER = 18;
    private static final byte FIELD_REPEAT_OFFSET = 19;

    public static int[] calendarVersion = {1, 1, 1};


    public static final int DEFAULT_SORT_INDEX_SIZE = 5000;
    public static final int DEFAULT_NON_REPEAT_CACHEFILE_SIZE = 100;
    public static final int DEFAULT_REPEAT_CACHEFILE_SIZE = 25;
    public static final int DEFAULT_SPAN_CACHEFILE_SIZE = 10;

    public static final int datFileHeaderLength = 12;
    
    public static boolean mainCalendarDatabaseWasMissing = false;
    public static boolean calendarDatabaseWasModified = false;
    public static boolean historyDatabaseUpdated = false;


    private static boolean debugHeaderWritten = false;
    
    private static File prefTemporaryFile, prefPermanentFile;

    private static File calTemporaryFile, calPermanentFile;

    
    private static int lastFieldDescriptor;
    
    public static CALrec[][] spanCacheFileArray;
    public static CALrec[][] repeatCacheFileArray;
    public static CALrec[][] nonRepeat1CacheFileArray;
    public static CALrec[][] nonRepeat2CacheFileArray;

    
    public static int repeatArrayCount;			// Total count for the repeat array, also used for spanArraybase.
    public static int spanArrayCount;				// Count within the span array (i.e., records with one end date NOT equal to other).
    public static int nonRepeatArrayCount;			// Total count for the non-repeat array (1 + 2), also used for nonRepeatArrayBase.
    private static int nonRepeat1ArrayCount;		// Count within the older, older non-repeat array.
    private static int nonRepeat2ArrayCount;		// Count within the effective-today, future non-repeat array.
    public static int spanArrayIndexBase;			// Record # to start of span array = # in repeat array.
    public static int nonRepeatArrayIndexBase;		// Record # to start of older non-repeat array.
    public static int nonRepeat2ArrayIndexBase;	// == (repeatArrayCount + spanArrayCount) (i.e., record # to start of effective-today, future, non-repeat array).
    public static int totalRecordsInDatabase;		// Total of all count values.
    
    public static int reportedTotalRecordsInDatabase;


    public static boolean debugMode = false;
    
    private static BufferedInputStream inStream = null;

    public static long calendarFileLastModificationDateTime = 0;
    public static long tasksFileLastModificationDateTime = 0;

    private static int recNum, deletedIndex;
    public static int greatestDaysForAdvanceOrPastDueFloat = 0;
    private static String lastImportPath = "";

    private static final int CALREC_END_OF_RECORD_FLAG = 0xff;
    private static final int PIMLICALDBS_SENTINEL_NUMBER = 0x12345678;

    private static boolean listingDuplicates = true;
    private static int duplicatesFound = 0;
    
    private static int fieldNum;
    public static final String UTF8 = "UTF-8";
    private static int indexKey;
    private static int templateIndex;
    
    private static boolean rPrefThreadAbort = false;
    public static boolean writingSystemPreferenceFile = false;

    private static final int NUM_THREADS = 2;
    
    public static boolean readingTimeZoneTable = true;
    public static boolean currentlyReadingCalendar = false;
    
    public static int localEvents = 0;
    public static int googleEvents = 0;
    public static int androidEvents = 0;

    public static Boolean readLocalCalendar(boolean tryAndReadFromCachedFile, boolean clearAll, boolean merging) {

        boolean readingFromCacheFile = false;
        
        CALrec calRec;
        
        currentlyReadingCalendar = true;

        File cachedFilePath = null;
        int recordsInThisDatabase = 0;
        // Reset here because each record read can only raise this maximum.
        greatestDaysForAdvanceOrPastDueFloat = 0;
        inStream = null;
        String calendarFilePathAsString = FileSystemPaths.getMainCalendarDatabase();
        File calendarFilePath = new File(calendarFilePathAsString);
        File tasksFilePath = null;
        
        if (clearAll) {
            ReadWriteCalendar.clearOutDatabaseForRead();
        }

        // insertRecordIntoCache splits non-repeating records on DateType.yesterday, so it is
        // cleared and fetched again before any record is inserted.
        DateType.yesterday = null;
        DateType.getYesterdaysDate();
        
        // A merge without clearing marks the database as modified.
        calendarDatabaseWasModified = !clearAll;
        
        cachedFilePath = new File(FileSystemPaths.getCachedCalendarFile());

        if (Prefs.getBoolean(Prefs.b_readTasksDatabase)) {
            String tasksFilePathAsString = FileSystemPaths.getMainTasksDatabase();
            tasksFilePath = new File(tasksFilePathAsString);
        }
        
        try {
            boolean hasFieldDescriptors = false;

            if (tryAndReadFromCachedFile && cachedFilePath.exists()) {

                if (!calendarFilePath.exists()) {
                    mainCalendarDatabaseWasMissing = true;
                }

                long calendarFilePathTime = calendarFilePath.lastModified();
                long cachedFilePathTime = cachedFilePath.lastModified();
                long tasksFilePathTime = 0;
                if (tasksFilePath != null) {
                    tasksFilePathTime = tasksFilePath.lastModified();
                }
                    
                    // The cache is used only when it is strictly newer than the calendar file and,
                    // if tasks are read, the tasks file. Equal timestamps count as stale. A
                    // missing main database always selects the cache.
                    if (mainCalendarDatabaseWasMissing ||
                        (calendarFilePathTime < cachedFilePathTime && (tasksFilePath == null || tasksFilePathTime < cachedFilePathTime))) {

                        readingFromCacheFile = true;        // Reading local format, cache file.

                        FileInputStream underlyingStream = new FileInputStream(cachedFilePath);
                        inStream = new BufferedInputStream(underlyingStream);

                        // Advanced header: a 4-byte -1 flag, then a source char, then three
                        // version bytes, then the real 4-byte count, 12 bytes in all. Any other
                        // first value is itself the count of an old 1.1.1 file.
                        reportedTotalRecordsInDatabase = read4ByteInt(inStream);
                        if (reportedTotalRecordsInDatabase == INITIAL_FILE_FLAG) {          // Advanced file with version info.
                            calendarSource = (char)inStream.read();
                            calendarVersion[0] = inStream.read();
                            calendarVersion[1] = inStream.read();
                            calendarVersion[2] = inStream.read();
                            // Field descriptors exist from version 3.4 on: 3.3 gives false, while
                            // 3.4 and 4.0 give true.
                            hasFieldDescriptors = (calendarVersion[0] > 3) ||
                                    (calendarVersion[0] == 3 && calendarVersion[1] >= 4);
                            reportedTotalRecordsInDatabase = read4ByteInt(inStream);
                        } else {
                            calendarSource = FileSystemPaths.platformName.charAt(0);
                            calendarVersion[0] = 1;
                            calendarVersion[1] = 1;
                            calendarVersion[2] = 1;
                        }

                        recordsInThisDatabase = reportedTotalRecordsInDatabase;
                    } else {
                        // A stale cache is deleted so it cannot be picked up later. Reading then
                        // falls through to the main database below.
                        cachedFilePath.delete();        // Cache file is out of date.
                    }
            }

            boolean readingPalmMDBDatabases = true;		// Reading database in Palm MDB format.
            boolean writeOutLocalCalendarDatabase = false;

            if (!readingFromCacheFile) {
                    
                File calPath = new File(calendarFilePathAsString);
                
                if (!Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) {
                    
                    calPath = new File(Prefs.userPath + "PimlicalCalendars" +
                                       FileSystemPaths.osFilePathSeparator + Prefs.getString(Prefs.s_currentLocalCalendar) +
                                       ".dat");
                    
                    // Writes a file with zero records so the exists test below succeeds and the
                    // empty local calendar is read in. This overwrites totalRecordsInDatabase.
                    if (PimlicalView.javaVersion8Installed && (!calPath.exists())) {
                        totalRecordsInDatabase = 0;
                        writeLocalCalendarFile(false);
                    }
                    
                    if (calPath.exists()) {                     // Reading local format main calendar file.
                        
                        FileInputStream underlyingStream = new FileInputStream(calPath);
                        inStream = new BufferedInputStream(underlyingStream);
                        
                        reportedTotalRecordsInDatabase = read4ByteInt(inStream);
                        
                        hasFieldDescriptors = false;
                        if (reportedTotalRecordsInDatabase == INITIAL_FILE_FLAG) {          // Advanced file with version info.
                            calendarSource = (char)inStream.read();
                            calendarVersion[0] = inStream.read();
                            calendarVersion[1] = inStream.read();
                            calendarVersion[2] = inStream.read();
                            hasFieldDescriptors = (calendarVersion[0] > 3) ||
                            (calendarVersion[0] == 3 && calendarVersion[1] >= 4);
                            reportedTotalRecordsInDatabase = read4ByteInt(inStream);
                        } else {
                            calendarSource = FileSystemPaths.platformName.charAt(0);
                            calendarVersion[0] = 1;
                            calendarVersion[1] = 1;
                            calendarVersion[2] = 1;
                        }

                        // Write out again in the current version.
                        if (calendarVersion[0] != 4 ||
                            calendarVersion[1] != 4) {
                            writeOutLocalCalendarDatabase = true;
                        }

                        recordsInThisDatabase = reportedTotalRecordsInDatabase;
                        readingPalmMDBDatabases = false;
                    } else {
                        // With no local file, reading falls back to the Palm-format database, and
                        // its records are then saved as a local file.
                        setCalendarDatabaseWasModifiedFlag();
                        calPath = new File(calendarFilePathAsString);   
                        writeOutLocalCalendarDatabase = true;
                    }
                }
                
                if (readingPalmMDBDatabases) {
                    if (!calPath.exists()) {
                        mainCalendarDatabaseWasMissing = true;
                        currentlyReadingCalendar = false;
                        // A missing Palm database is not an error: the caller gets true with
                        // nothing loaded.
                        return true;
                    }
                    
                    PimlicalFileIO.getCategoryList(FileSystemPaths.getMainCalendarDatabase(), true);
                    recordsInThisDatabase = PimlicalFileIO.getDatabaseRecordCount(FileSystemPaths.getMainCalendarDatabase());
                }
                    
                // When merging, the expected total includes records already in the caches, so the
                // final check compares against the combined count.
                if (clearAll) {
                    reportedTotalRecordsInDatabase = recordsInThisDatabase;
                } else {
                    reportedTotalRecordsInDatabase = totalRecordsInDatabase + recordsInThisDatabase;
                }
            }

            // Any read that returns null ends the loop early. If the header count was positive,
            // this then shows as a count mismatch.
            for (recNum = 0; (recordsInThisDatabase < 0) || (recNum < recordsInThisDatabase); recNum++) {     // Negative count: read until no more records.

                if (readingFromCacheFile) {
                    
                    calRec = readCalendarRecordFromCache(inStream, hasFieldDescriptors);
                    if (calRec == null) {
                        break;
                    }

                } else {
                
                    if (readingPalmMDBDatabases) {
                        calRec = new CALrec();
                        if (!PimlicalFileIO.readCalendarRecordFromFile(calendarFilePathAsString, calRec, recNum, merging)) {
                            // A failed Palm record read clears both modified flags before
                            // returning false.
                            calendarDatabaseWasModified = false;
                            historyDatabaseUpdated = false;
                            currentlyReadingCalendar = false;
                            return false;
                        }
                    } else {
                        calRec = readCalendarRecordFromCache(inStream, hasFieldDescriptors);
                        if (calRec == null) {
                            break;
                        }
                        validateCalendarFields(calRec);
                    }
                    
                    if (Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC)) {
                        GoogleCalendarIO.testForShadowingCategories(calRec);
                    }
                }
                
                // Float dates must be settled before insertion, because the start date decides
                // which cache and position the record takes.
                checkForFixingFloatTaskDates(calRec);
    
                // Only deleted records keep their archive flag.
                if (!calRec.deleted) {
                    calRec.archive = false;
                }
    
                ReadWriteCalendar.insertRecordIntoCache(calRec);

            }
            
            // A null stream means the Palm reader was used, and it needs its own post-read step
            // instead of a close.
            if (inStream != null) {
                inStream.close();
            } else {
                PimlicalFileIO.postCalendarFileReadOperations();
            }

            // The rewrite runs only after every record has been inserted and the input stream
            // closed.
            if (writeOutLocalCalendarDatabase) {
                ReadWriteCalendar.writeLocalCalendarFile(false);
                writeOutLocalCalendarDatabase = false;
            }
            
            resetLastModificationDateTime();

            currentlyReadingCalendar = false;
            
            // Success requires the header count to equal the records actually inserted. A header
            // of -1 with no later count can never match.
            if (reportedTotalRecordsInDatabase == totalRecordsInDatabase) {
                currentlyReadingCalendar = false;
                return true;
            } else {
                DMB.displayMsgBox(null, "Record count mismatch. Header had: " + reportedTotalRecordsInDatabase + ", but we read " + totalRecordsInDatabase + " records.",
                                  "Database Integrity Problem", 0);
                currentlyReadingCalendar = false;
                return false;
            }

            
        } catch (Exception e) {
            
            // Any exception ends the read with false. recNum identifies the record that was being
            // read.
            try {
                String errString = "Error reading Calendar Cache file at record " + recNum;
                if (inStream != null) {
                    inStream.close();
                    DMB.displayMsgBox(null, errString + ": " + e.toString(), "File Read Error", 0);
                    writeErrorFile("ReadWriteCalendar_Error_", errString, e);
                } else {
                    writeErrorFile("ReadWriteCalendar_Error_", errString, e);
                    DMB.displayMsgBox(null, "Error reading Calendar file: " + e.toString(), "File Read Error", 0);
                }
            } catch (IOException ex) {
                Logger.getLogger(ReadWriteCalendar.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        }
        currentlyReadingCalendar = false;
        return false;
    }
    
    /**
     * The file name is errFile, "_", the platform name, an optional debug timestamp, then
     * ".error". For "ReadWriteCalendar_Error_" this gives a double underscore before the platform
     * name. Without debug mode, every error reuses the same name.
     */
    public static void writeErrorFile(String errFile, String errString, Exception e) {
        String fPath = errFile + "_" + FileSystemPaths.platformName;
        
        if (Prefs.userPath == null || Prefs.userPath.length() == 0) {
            FileSystemPaths.getMainFilePath();
        }
        
        // The preference is tested for existence before its value is read.
        if (Prefs.preferenceExists(Prefs.b_debugMode) && Prefs.getBoolean(Prefs.b_debugMode)) {
            try {
                fPath = fPath + "_" + DateType.getDateTimeRightNow().vCalDateTimeString(false);
            } catch (Exception e2) {}
        }

        fPath = fPath + ".error";

        String thisErrMsg = "Pimlical ";
        
        // Each header piece is wrapped in its own try so a failure still leaves an error file with
        // "N/A" in that place.
        try {
            thisErrMsg += PimlicalAboutBox.pimlicalVersion();
        } catch (Exception e2) {
            thisErrMsg += "N/A";
        }
        
        thisErrMsg += " on ";
        
        try {
            thisErrMsg += DateType.getDateTimeRightNow().fullDateAndTimeString();
        } catch (Exception e2) {
            thisErrMsg += "Date/Time N/A";
        }

        thisErrMsg += " (";
        
        try {
            thisErrMsg += DateType.getMilliseconds();
        } catch (Exception e2) {
            thisErrMsg += "Msecs N/A";
        }
        
        // The message always starts with "Pimlical ", so errString always follows on its own line.
        thisErrMsg += ")" + ((thisErrMsg.length() > 0) ? "\n" + errString : "");
        if (e != null) {
            thisErrMsg += "\n" + e.getMessage() + "\n" + CustomExceptionHandler.getStackTrace(e);
        }
        writeStringToFile(thisErrMsg, fPath);
    }

    public static void resetLastModificationDateTime() {
        File calendarFilePath = new File(FileSystemPaths.getMainCalendarDatabase());
        calendarFileLastModificationDateTime = calendarFilePath.lastModified();         // Used to determine if calendar has been modified outside of Pimlical.

        File taskFilePath = new File(FileSystemPaths.getMainTasksDatabase());
        tasksFileLastModificationDateTime = taskFilePath.lastModified();         // Used to determine if tasks have been modified outside of Pimlical.
    }

    /**
     * Only touches incomplete (status 0), non-repeating floating items with a due date. It records
     * in greatestDaysForAdvanceOrPastDueFloat the largest day offset seen.
     */
    public static void checkForFixingFloatTaskDates(CALrec calRec) {

        if (calRec.floating != null && calRec.floating.dueDate != null &&
            calRec.status == 0 && calRec.repeat == null) {
                
                if (calRec.floating.dueDate.compareDateWith(DateType.today) < 0) {		// Past due.
                    // Past-due items from the tasks database move to today and keep their span in
                    // days.
                    if (calRec.floating.fromTasksDatabase) {
                        int duration = calRec.apptEndDateTime.getNumberOfDaysAfter(calRec.apptStartDateTime);
                        calRec.apptStartDateTime = (DateType)DateType.today.clone();
                        calRec.apptEndDateTime = (DateType)calRec.apptStartDateTime.clone();
                        calRec.apptEndDateTime.adjustDateByDays(duration);
                    }
                    
                    // The number of days the start lies before today. A start three days back
                    // gives 3, while an item just moved to today gives 0.
                    int days = -calRec.apptStartDateTime.getNumberOfDaysAfter(DateType.today);
                    
                    if (days > greatestDaysForAdvanceOrPastDueFloat) {
                        greatestDaysForAdvanceOrPastDueFloat = days;
                    }
                    
                } else if (calRec.floating.fromTasksDatabase && calRec.advance != null) {
                    // The duration is kept in seconds so the end keeps its exact length after the
                    // start moves.
                    int duration = (int)(calRec.apptEndDateTime.getSecondsFromDateType() -
                                   calRec.apptStartDateTime.getSecondsFromDateType());                             // DST insensitive.
                    calRec.apptStartDateTime.copyDateAndLocaleOnly(calRec.floating.dueDate);
                    // Partial days are dropped: 129600 seconds shifts by 1 day, while 172800
                    // shifts by 2.
                    calRec.apptStartDateTime.adjustDateByDays(calRec.advance.advanceSeconds / (60 * 60 * 24));  // Non-DST, but date arithmetic not otherwise a problem.
                    // The start is never placed before today.
                    if (calRec.apptStartDateTime.compareDateWith(DateType.today) < 0) {
                        calRec.apptStartDateTime.copyDateAndLocaleOnly(DateType.today);
                    }
                    calRec.apptEndDateTime = (DateType)calRec.apptStartDateTime.clone();
                    calRec.apptEndDateTime.adjustDateBySeconds(duration);
                    
                    int days = calRec.floating.dueDate.getNumberOfDaysAfter(calRec.apptStartDateTime);		// Days positive if due date is after
                                                                                                            // start date.
                    
                    if (days > greatestDaysForAdvanceOrPastDueFloat) {
                        greatestDaysForAdvanceOrPastDueFloat = days;
                    }
                }
        }
    }
    
    
    /**
     * Returns the record's flat index. Sections are laid out as repeat, then span, then older
     * non-repeat, then the rest. So spanArrayIndexBase equals the repeat count,
     * nonRepeatArrayIndexBase equals repeat plus span, and nonRepeat2ArrayIndexBase equals repeat
     * plus span plus older non-repeat. Every insert must advance the bases of all later sections.
     */
    public static int insertRecordIntoCache(CALrec calRec) {
        // Each record goes into one of four sorted caches: repeating, multi-day span,
        // non-repeating before yesterday, and non-repeating from yesterday on.

        int index = 0;

        if (ReadWriteCalendar.debugMode && !calRec.deleted) {
        }

        if (calRec.repeat != null) {
            // When full, grow by one row of DEFAULT_REPEAT_CACHEFILE_SIZE and copy. The capacity
            // test takes row 0's length as the row size, so every row must have that length. With
            // 25 per row, element 30 sits at [1][5], and the 26th record forces a second row.
            if (repeatArrayCount >= (repeatCacheFileArray.length * repeatCacheFileArray[0].length)) {
                    CALrec[][] tempCacheFileArray = new CALrec[repeatCacheFileArray.length + 1][DEFAULT_REPEAT_CACHEFILE_SIZE];
                    for (int ix = 0; ix < repeatArrayCount; ix++) {
                        tempCacheFileArray[ix / DEFAULT_REPEAT_CACHEFILE_SIZE][ix % DEFAULT_REPEAT_CACHEFILE_SIZE] = repeatCacheFileArray[ix / DEFAULT_REPEAT_CACHEFILE_SIZE][ix % DEFAULT_REPEAT_CACHEFILE_SIZE];
                    }
                    repeatCacheFileArray = tempCacheFileArray;
            }
            repeatCacheFileArray[repeatArrayCount / DEFAULT_REPEAT_CACHEFILE_SIZE][repeatArrayCount % DEFAULT_REPEAT_CACHEFILE_SIZE] = calRec;
            repeatArrayCount++;
            nonRepeat2ArrayIndexBase++;		// Advance indexes of arrays.							
            nonRepeatArrayIndexBase++;
            spanArrayIndexBase++;
            totalRecordsInDatabase++;
            // A single entry needs no sort. The sorted position is relative to this section, which
            // is why the span and non-repeat branches add their base.
            if (repeatArrayCount >= 2) {
                index = sortLastItemIntoPosition(repeatCacheFileArray, repeatArrayCount, 0, 0, DEFAULT_REPEAT_CACHEFILE_SIZE);
                return index;
            } else {
                return repeatArrayCount - 1;
            }
        }

        if (calRec.apptStartDateTime.onDifferentDayFrom(calRec.apptEndDateTime)) {
            if (spanArrayCount >= (spanCacheFileArray.length * spanCacheFileArray[0].length)) {
                    CALrec[][] tempCacheFileArray = new CALrec[spanCacheFileArray.length + 1][DEFAULT_SPAN_CACHEFILE_SIZE];
                    for (int ix = 0; ix < spanArrayCount; ix++) {
                        tempCacheFileArray[ix / DEFAULT_SPAN_CACHEFILE_SIZE][ix % DEFAULT_SPAN_CACHEFILE_SIZE] = spanCacheFileArray[ix / DEFAULT_SPAN_CACHEFILE_SIZE][ix % DEFAULT_SPAN_CACHEFILE_SIZE];
                    }
                    spanCacheFileArray = tempCacheFileArray;
            }
            spanCacheFileArray[spanArrayCount / DEFAULT_SPAN_CACHEFILE_SIZE][spanArrayCount % DEFAULT_SPAN_CACHEFILE_SIZE] = calRec;
            spanArrayCount++;
            nonRepeat2ArrayIndexBase++;
            nonRepeatArrayIndexBase++;
            totalRecordsInDatabase++;
            if (spanArrayCount >= 2) {
                index = sortLastItemIntoPosition(spanCacheFileArray, spanArrayCount, 0, 1, DEFAULT_SPAN_CACHEFILE_SIZE);
                return index + spanArrayIndexBase;
            } else {
                return spanArrayCount + spanArrayIndexBase - 1;
            }
        }

       // Compares date and time against DateType.yesterday, so that value must be set before any
       // insert. A record starting exactly at yesterday goes to the second array.
       if (calRec.apptStartDateTime.compareDateTimeWith(DateType.yesterday) < 0) {
            if (nonRepeat1ArrayCount >= (nonRepeat1CacheFileArray.length * nonRepeat1CacheFileArray[0].length)) {
                    CALrec[][] tempCacheFileArray = new CALrec[nonRepeat1CacheFileArray.length + 1][DEFAULT_NON_REPEAT_CACHEFILE_SIZE];
                    for (int ix = 0; ix < nonRepeat1ArrayCount; ix++) {
                        tempCacheFileArray[ix / DEFAULT_NON_REPEAT_CACHEFILE_SIZE][ix % DEFAULT_NON_REPEAT_CACHEFILE_SIZE] = nonRepeat1CacheFileArray[ix / DEFAULT_NON_REPEAT_CACHEFILE_SIZE][ix % DEFAULT_NON_REPEAT_CACHEFILE_SIZE];
                    }
                    nonRepeat1CacheFileArray = tempCacheFileArray;
            }
            nonRepeat1CacheFileArray[nonRepeat1ArrayCount / DEFAULT_NON_REPEAT_CACHEFILE_SIZE][nonRepeat1ArrayCount % DEFAULT_NON_REPEAT_CACHEFILE_SIZE] = calRec;
            nonRepeat1ArrayCount++;
            nonRepeatArrayCount++;
            nonRepeat2ArrayIndexBase++;
            totalRecordsInDatabase++;
            if (nonRepeat1ArrayCount >= 2) {
                index = sortLastItemIntoPosition(nonRepeat1CacheFileArray, nonRepeat1ArrayCount, 0, 2, DEFAULT_NON_REPEAT_CACHEFILE_SIZE);
                return index + nonRepeatArrayIndexBase;
            } else {
                return nonRepeat1ArrayCount + nonRepeatArrayIndexBase - 1;
            }
        } else {
            if (nonRepeat2ArrayCount >= (nonRepeat2CacheFileArray.length * nonRepeat2CacheFileArray[0].length)) {
                    CALrec[][] tempCacheFileArray = new CALrec[nonRepeat2CacheFileArray.length + 1][DEFAULT_NON_REPEAT_CACHEFILE_SIZE];
                    for (int ix = 0; ix < nonRepeat2ArrayCount; ix++) {
                        tempCacheFileArray[ix / DEFAULT_NON_REPEAT_CACHEFILE_SIZE][ix % DEFAULT_NON_REPEAT_CACHEFILE_SIZE] = nonRepeat2CacheFileArray[ix / DEFAULT_NON_REPEAT_CACHEFILE_SIZE][ix % DEFAULT_NON_REPEAT_CACHEFILE_SIZE];
                    }
                    nonRepeat2CacheFileArray = tempCacheFileArray;
            }
            nonRepeat2CacheFileArray[nonRepeat2ArrayCount / DEFAULT_NON_REPEAT_CACHEFILE_SIZE][nonRepeat2ArrayCount % DEFAULT_NON_REPEAT_CACHEFILE_SIZE] = calRec;
            nonRepeat2ArrayCount++;
            nonRepeatArrayCount++;
            totalRecordsInDatabase++;
            if (nonRepeat2ArrayCount >= 2) {
                // The second non-repeat array's count is passed together with the first array's
                // count.
                index = sortLastItemIntoPosition(nonRepeat2CacheFileArray, nonRepeat2ArrayCount, nonRepeat1ArrayCount, 2, DEFAULT_NON_REPEAT_CACHEFILE_SIZE);
                return index + nonRepeat2ArrayIndexBase;
            } else {
                return nonRepeat2ArrayCount + nonRepeat2ArrayIndexBase - 1;
            }
        }
    }


    /*-----------------------------
    Call calGetRecord() to read a calRec.
    Call calGetRecordFromRepeatSection() to read a calRec from the repeating records section.
    Call calGetRecordFromSpanSection() to read a calRec from the span records section.
    Call calGetRecordFromNonRepeatSection() to read a calRec from the nonrepeat records section.
    Call getIndexFromUniqueID() to retrieve the index in the cache, of the record with that UID.
        The date may be null, in which case the repeat and span sections are searched first, then the
        nonrepeat section from today on; if a date is passed, the nonrepeat section is searched from that
        date on, then the repeat and span sections.
    Call getIndexFromDate() to retrieve the index of the first record in the cache that matches the current date.
    Call copyCalendarRecord() to create a new calRec variable, and copy the content of an existing calRec to it.
    Call calPutRecord() to write a record to the cache, in its proper place, and flag the database as modified.
    Call calRemoveRecord() to remove a record from the cache.
    -----------------------------*/

// ------------------ SORT LAST ITEM INTO POSITION ---------------------

    private static int sortLastItemIntoPosition(CALrec[][] array, int arrayCount, int baseIndex,
            int section, int cacheFileSize) {
        // Binary-inserts the last element of one section into sorted order and returns its index
        // within that section, not a global record number. cacheFileSize must match the chunk size
        // the section's getter uses (25 repeat, 10 span, 100 nonrepeat), because the search reads
        // through those getters while the shift writes to array directly.
        CALrec thisRecord = null;
        CALrec lastItem = null;
        // Do a binary search on the existing records until it can be determined where to insert
        // the last item in the record list.
        lastItem = array[(arrayCount - 1) / cacheFileSize][(arrayCount - 1) % cacheFileSize];
        int low = 0;
        int high = arrayCount - 2;
        int mid = 0;
        while (low <= high) {
            mid = (high + low) / 2;
            switch (section) {
                case 0 -> thisRecord = calGetRecordFromRepeatSection(mid);
                case 1 -> thisRecord = calGetRecordFromSpanSection(mid);
                case 2 -> thisRecord = calGetRecordFromNonRepeatSection(mid + baseIndex);
            }
            // compareRecords returns false for records that compare equal, so low moves past them.
            // A new item therefore lands after existing equal items, keeping insertion order among
            // ties.
            if (compareRecords(lastItem, thisRecord)) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        // Now place the last item prior to the current item at index "low":
        // Move the records to the next higher position in the array:
        for (int ix = arrayCount - 2; ix >= low; ix--) {
            array[(ix + 1) / cacheFileSize][(ix + 1) % cacheFileSize] = array[ix / cacheFileSize][ix % cacheFileSize];
        }
        array[low / cacheFileSize][low % cacheFileSize] = lastItem;
        return low;
    }

// ----------------------- COMPARE RECORDS -------------------

    // Return true if the first record should be inserted *before* the second, causing the second record
    // to be moved down the array; return false otherwise.
    public static boolean compareRecords(CALrec firstRecord, CALrec secondRecord) {
        // When the first record repeats, the second is assumed to have a repeat item as well; its
        // repeat field is dereferenced without a check. Repeating records with an end date sort
        // before those with none, and earlier end dates come first.
        if (firstRecord.repeat != null) {
            // Check repeat end dates:
            if (firstRecord.repeat.repeatEndDate == null && secondRecord.repeat.repeatEndDate != null) {
                return false;
            } else if (firstRecord.repeat.repeatEndDate != null && secondRecord.repeat.repeatEndDate == null) {
                return true;
            } else if (firstRecord.repeat.repeatEndDate != null) {
                int result = firstRecord.repeat.repeatEndDate.compareDateTimeWith(secondRecord.repeat.repeatEndDate);
                if (result < 0) {
                    return true;
                } else if (result > 0) {
                    return false;
                }
            }
        }
        // Now, the times in the records must be considered:
        int result = firstRecord.apptStartDateTime.compareDateTimeWith(secondRecord.apptStartDateTime);
        if (result < 0) {
            return true;
        } else if (result > 0) {
            return false;
        } else {
            result = firstRecord.apptEndDateTime.compareDateTimeWith(secondRecord.apptEndDateTime);
            if (result < 0) {
                return true;
            } else if (result > 0) {
                return false;
            } else {
                // At this point, the dates are equal. Now it's time to consider the UID:
                if (firstRecord.uniqueID == null) {
                    if (secondRecord.uniqueID == null) {
                        return false; // The records are equal (except for the description, but we're not
                        // concerned about that now).
                    } else {
                        return true; // Second record has a UID, first does not. Place the first record first.
                    }
                } else if (secondRecord.uniqueID == null) {
                    return true; // First record has a UID, second does not. Place the first record first.
                } else if (firstRecord.uniqueID.userDateTimeKey < secondRecord.uniqueID.userDateTimeKey) {
                    return true;
                } else if (firstRecord.uniqueID.userDateTimeKey > secondRecord.uniqueID.userDateTimeKey) {
                    return false;
                } else if (firstRecord.uniqueID.extension < secondRecord.uniqueID.extension) {
                    return true;
                } else if (firstRecord.uniqueID.extension > secondRecord.uniqueID.extension) {
                    return false;
                } else if (firstRecord.uniqueID.uidString.compareTo(secondRecord.uniqueID.uidString) < 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

// -------------------------- CAL GET RECORD --------------------------

    public static CALrec calGetRecord(int recordNumber) {
        // recordNumber is global: repeat records occupy 0 up to spanArrayIndexBase, then span,
        // nonrepeat 1 and nonrepeat 2 follow in that order. Out of range shows a message box and
        // returns null.
        if (recordNumber < 0 || recordNumber >= nonRepeat2ArrayIndexBase + nonRepeat2ArrayCount) {
            DMB.displayMsgBox(null, "Invalid Record Number: " + recordNumber,
                    "(Record Number is out of Range)", 0);
            return null;
        } else {
            if (recordNumber >= nonRepeat2ArrayIndexBase) {
                return nonRepeat2CacheFileArray[(recordNumber - nonRepeat2ArrayIndexBase) / 100]
                        [(recordNumber - nonRepeat2ArrayIndexBase) % 100];
            } else if (recordNumber >= nonRepeatArrayIndexBase) {
                return nonRepeat1CacheFileArray[(recordNumber - nonRepeatArrayIndexBase) / 100]
                        [(recordNumber - nonRepeatArrayIndexBase) % 100];
            } else if (recordNumber >= spanArrayIndexBase) {
                // Example: with spanArrayIndexBase 30, record 42 is span offset 12, which is chunk
                // 1, slot 2.
                return spanCacheFileArray[(recordNumber - spanArrayIndexBase) / 10]
                        [(recordNumber - spanArrayIndexBase) % 10];
            } else {
                return repeatCacheFileArray[recordNumber / 25][recordNumber % 25];
            }
        }
    }

    public static CALrec calGetRecordFromRepeatSection(int logicalRec) {
        // This does not check for the record being out of range, since it is an internal utility.
        return repeatCacheFileArray[logicalRec / 25][logicalRec % 25];
    }

    public static CALrec calGetRecordFromSpanSection(int logicalRec) {
        // This does not check for the record being out of range, since it is an internal utility.
        return spanCacheFileArray[logicalRec / 10][logicalRec % 10];
    }

    /**
     * logicalRec counts across both nonrepeat arrays. Example: with nonRepeat1ArrayCount 250,
     * logicalRec 260 reads slot 10 of the first chunk of nonRepeat2CacheFileArray. Negative values
     * are not handled.
     */
    public static CALrec calGetRecordFromNonRepeatSection(int logicalRec) {
        // Records past the end of the section give null.
        if (logicalRec >= nonRepeatArrayCount) {
            return null;
        } else if (logicalRec >= nonRepeat1ArrayCount) {
            return nonRepeat2CacheFileArray[(logicalRec - nonRepeat1ArrayCount) / 100]
                    [(logicalRec - nonRepeat1ArrayCount) % 100];
        } else {
            return nonRepeat1CacheFileArray[logicalRec / 100][logicalRec % 100];
        }
    }


//  ----------------- GET INDEX FROM UNIQUE ID -------------------
//  Returns the index of a non-deleted record with the UID, else that of a deleted one, else -1.

    public static int getIndexFromUniqueID(UniqueIDType uid, DateType apptDate) {
        CALrec calDuplicate = null;
        int ix;
        DateType date = null;

        if (uid == null) {
            CalendarRecord.updateAuditTrail(null,
                    "GetIndexFromUniqueID() reports an event in the database that has a null unique ID(!)",
                    null, null);
            return -1;
        }

        // deletedIndex is a shared static that also collects deleted matches from
        // searchRepeatAndSpanSections, so it is reset here at the start of every lookup.
        deletedIndex = -1;

        if (apptDate != null) {
            date = (DateType)apptDate.clone(); //Clone it in case it's a ref from the calendar itself, and will be modified:
        } else {
            // We have no date, so we must search the repeat and span section immediately
            int ix2 = searchRepeatAndSpanSections(uid);
            if (ix2 >= 0) {
                return ix2; // We found it.
            } else {
                // Also search the nonrepeat section, starting from today.
                date = new DateType();
            }
        }

        // The search start is moved back by greatestDaysForAdvanceOrPastDueFloat days, so
        // nonrepeat records starting up to that many days before the date are scanned too. The
        // clone above keeps this from altering the caller's date.
        date.adjustDateByDays(-greatestDaysForAdvanceOrPastDueFloat);
        ix = getIndexFromDate(date);

        int save = 0;
        // Scans from the start index to the end of the nonrepeat section, not just the matching
        // day. A non-deleted match returns at once as a global index; a deleted one only records
        // its position and the scan goes on.
        for (; ix < nonRepeatArrayCount; ix++) {
            CALrec calRec = calGetRecordFromNonRepeatSection(ix);
            if (CalendarRecord.UniqueIDsAreEqual(calRec.uniqueID, uid)) {
                if (!calRec.deleted) {
                    return ix + nonRepeatArrayIndexBase;
                } else {
                    deletedIndex = ix + nonRepeatArrayIndexBase;
                }
            }
        }

        // With a date, a non-deleted nonrepeat match has already returned, so this is reached only
        // if none was found. Any deleted index seen last, whether from the nonrepeat scan or the
        // sections searched here, is the fallback.
        if (apptDate != null) {
            // Search the repeat and span sections as well; a deleted match is returned only
            // if no non-deleted record was found there.
            int inx = searchRepeatAndSpanSections(uid);
            if (inx == -1 && deletedIndex != -1) {
                return deletedIndex;
            } else {
                return inx;
            }
        } else {
            // Without a date the repeat and span sections were searched first. Here deletedIndex
            // is the last deleted match from either search, or -1.
            return deletedIndex;
        }
    }

    /**
     * Returns a global index or -1. As a side effect it sets deletedIndex for deleted matches but
     * never resets it. Repeat indexes need no offset because that section starts at record 0.
     */
    private static int searchRepeatAndSpanSections(UniqueIDType uid) {
        int ix;
        CALrec calDuplicate = null;
        int save = 0;
        for (ix = 0; ix < repeatArrayCount; ix++) {
            CALrec calRec = calGetRecordFromRepeatSection(ix);
            if (CalendarRecord.UniqueIDsAreEqual(calRec.uniqueID, uid)) {
                if (!calRec.deleted) {
                    return ix;
                } else {
                    deletedIndex = ix;
                }
            }
        }
        for (ix = 0; ix < spanArrayCount; ix++) {
            CALrec calRec = calGetRecordFromSpanSection(ix);
            if (CalendarRecord.UniqueIDsAreEqual(calRec.uniqueID, uid)) {
                if (!calRec.deleted) {
                    return ix + spanArrayIndexBase;
                } else {
                    deletedIndex = ix + spanArrayIndexBase;
                }
            }
        }
        return -1;
    }

//------------------------- GET INDEX FROM DATE --------------------------

    // Returns the lowest index in the non-repeat section that matches the requirements.

    public static int getIndexFromDate(DateType date) {
        int high = nonRepeatArrayCount - 1;
        int low = 0;
        int mid = 0;
        while (low <= high) {
            mid = (high + low) / 2;
            CALrec calRec = calGetRecordFromNonRepeatSection(mid);
            // Only the day is compared, so several records may match and the midpoint can be any
            // of them.
            int result = date.compareDateWith(calRec.apptStartDateTime);
            if (result == 0) {
                // Found a record with a matching date. Search backwards from this element
                // until a record is found that is not on the same day as the date being searched for.
                // The item currently below that is the first one that both starts on or after the date
                // in question **AND** has a date that matches exactly.

                while (--mid >= 0) {
                    calRec = calGetRecordFromNonRepeatSection(mid);
                    if (calRec.apptStartDateTime.onDifferentDayFrom(date)) {
                        break;
                    }
                }
                // The loop stops one below the first record on the day, or at -1, so the increment
                // steps back onto the first match.
                mid++;
                return mid;
            } else if (result < 0) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return low;
    }

//------------------------------ COPY CALENDAR RECORD --------------------------

    public static CALrec copyCalendarRecord(CALrec oldRecord) {
        // Dates, the repeat item, floating, custom alarm, UID and the arrays are copied into new
        // objects, and strings and scalars are shared. oldRecord.categories and oldRecord.uniqueID
        // must be non-null.
        boolean temp = true;
        CALrec newRecord = new CALrec();
        int iy;

        if (oldRecord.apptStartDateTime == null) {
            newRecord.apptStartDateTime = null;
        } else {
            newRecord.apptStartDateTime = (DateType)oldRecord.apptStartDateTime.clone();
        }

        if (oldRecord.apptEndDateTime == null) {
            newRecord.apptEndDateTime = null;
        } else {
            newRecord.apptEndDateTime = (DateType)oldRecord.apptEndDateTime.clone();
        }
        newRecord.primaryAlarm = oldRecord.primaryAlarm;
        newRecord.secondaryAlarm = oldRecord.secondaryAlarm;
        newRecord.thirdAlarm = oldRecord.thirdAlarm;
        newRecord.fourthAlarm = oldRecord.fourthAlarm;
        newRecord.fifthAlarm = oldRecord.fifthAlarm;
        if (oldRecord.repeat != null) {
            newRecord.repeat = (RepeatItem)oldRecord.repeat.clone();
            // The cloned repeat item gets its own end date and exception list, so changing the
            // copy's dates does not reach the original's. The list is sized to exceptionCount,
            // dropping unused slots.
            if (oldRecord.repeat.repeatEndDate != null) {
                newRecord.repeat.repeatEndDate = (DateType)oldRecord.repeat.repeatEndDate.clone();
            }
            if (oldRecord.repeat.exceptionCount > 0) {
                newRecord.repeat.exceptionList = new DateType[oldRecord.repeat.exceptionCount];
                for (iy = 0; iy < oldRecord.repeat.exceptionCount; iy++) {
                    newRecord.repeat.exceptionList[iy] = DateType.cloneDate(oldRecord.repeat.exceptionList[iy]);
                }
            }
            newRecord.repeat.exceptionCount = oldRecord.repeat.exceptionCount;
            newRecord.repeat.repeatOffset = oldRecord.repeat.repeatOffset;

        }
        newRecord.description = oldRecord.description;
        newRecord.note = oldRecord.note;
        newRecord.location = oldRecord.location;
        newRecord.status = oldRecord.status;
        newRecord.type = oldRecord.type;
        newRecord.actionTags = oldRecord.actionTags;
        if (oldRecord.lastAdvanceGenerated != null) {
            newRecord.lastAdvanceGenerated = (DateType)oldRecord.lastAdvanceGenerated.clone();
        }
        if (oldRecord.floating != null) {
            newRecord.floating = (FloatType)oldRecord.floating.clone();
            if (oldRecord.floating.dueDate != null) {
                newRecord.floating.dueDate = (DateType)oldRecord.floating.dueDate.clone();
            }
        }
        newRecord.icon = oldRecord.icon;
        newRecord.fontID = CalendarRecord.copyFont(oldRecord.fontID);
        // With no categories the copy keeps whatever array a new CALrec starts with.
        if (oldRecord.categories.length > 0) {
            newRecord.categories = new int[oldRecord.categories.length];
            for (iy = 0; iy < oldRecord.categories.length; iy++) {
                newRecord.categories[iy] = oldRecord.categories[iy];
            }
        }
        if (oldRecord.link != null) {
            newRecord.link = new LinkType();
            newRecord.link.linkString = oldRecord.link.linkString;
        }
        if (oldRecord.advance != null) {
            newRecord.advance = (AdvanceType)oldRecord.advance.clone();
        }
        if (oldRecord.meeting != null) {
            // The meeting is copied only when it has at least one attendee; otherwise the copy
            // keeps the meeting a new CALrec starts with. The four new attendee arrays are all
            // sized by attendeeName.length.
            if (oldRecord.meeting.attendeeName != null
                    && oldRecord.meeting.attendeeName.length > 0) {
                newRecord.meeting = new MeetingType();
                newRecord.meeting.organizer = oldRecord.meeting.organizer;
                newRecord.meeting.organizerEmail = oldRecord.meeting.organizerEmail;
                newRecord.meeting.attendeeName = new String[oldRecord.meeting.attendeeName.length];
                newRecord.meeting.attendeeEmail = new String[oldRecord.meeting.attendeeName.length];
                newRecord.meeting.attendeeRole = new String[oldRecord.meeting.attendeeName.length];
                newRecord.meeting.attendeeStatus = new String[oldRecord.meeting.attendeeName.length];
                System.arraycopy(oldRecord.meeting.attendeeName, 0, newRecord.meeting.attendeeName,
                        0,oldRecord.meeting.attendeeName.length);
                System.arraycopy(oldRecord.meeting.attendeeEmail, 0, newRecord.meeting.attendeeEmail,
                        0,oldRecord.meeting.attendeeEmail.length);
                System.arraycopy(oldRecord.meeting.attendeeRole, 0, newRecord.meeting.attendeeRole,
                        0,oldRecord.meeting.attendeeRole.length);
                System.arraycopy(oldRecord.meeting.attendeeStatus, 0, newRecord.meeting.attendeeStatus,
                        0,oldRecord.meeting.attendeeStatus.length);
            }
        }
        if (oldRecord.customAlarm != null) {
            newRecord.customAlarm = (CustomAlarmType)oldRecord.customAlarm.clone();
        }
        newRecord.foreColor = oldRecord.foreColor;
        newRecord.backColor = oldRecord.backColor;
        newRecord.priority = oldRecord.priority;
        newRecord.urgency = oldRecord.urgency;
        newRecord.secret = oldRecord.secret;
        newRecord.shortDescription = oldRecord.shortDescription;
        newRecord.groupKey = oldRecord.groupKey;
        if (oldRecord.customFields != null) {
            if (oldRecord.customFields.length > 0) {
                newRecord.customFields = new String[oldRecord.customFields.length];
                for (iy = 0; iy < oldRecord.customFields.length; iy++) {
                    newRecord.customFields[iy] = oldRecord.customFields[iy];
                }
            }
        }
        newRecord.uniqueID = new UniqueIDType();
        newRecord.uniqueID.userDateTimeKey = oldRecord.uniqueID.userDateTimeKey;
        newRecord.uniqueID.extension = oldRecord.uniqueID.extension;
        newRecord.uniqueID.uidString = oldRecord.uniqueID.uidString;
        if (oldRecord.repeatParentUID != null) {
            newRecord.repeatParentUID = new UniqueIDType();
            newRecord.repeatParentUID.userDateTimeKey = oldRecord.repeatParentUID.userDateTimeKey;
            newRecord.repeatParentUID.extension = oldRecord.repeatParentUID.extension;
            newRecord.repeatParentUID.uidString = oldRecord.repeatParentUID.uidString;
            if (oldRecord.parentExceptionDate != null) {
                newRecord.parentExceptionDate = (DateType)oldRecord.parentExceptionDate.clone();
            }
        }
        newRecord.isIrregularRepeatParent = oldRecord.isIrregularRepeatParent;
        if (oldRecord.creationDate != null) {
            newRecord.creationDate = (DateType)oldRecord.creationDate.clone();
        }
        newRecord.creator = oldRecord.creator;
        if (oldRecord.modificationDate != null) {
            newRecord.modificationDate = (DateType)oldRecord.modificationDate.clone();
        }
        newRecord.modifier = oldRecord.modifier;
        newRecord.dirtyFlag = oldRecord.dirtyFlag;
        newRecord.internalField1 = oldRecord.internalField1;
        newRecord.internalField2 = oldRecord.internalField2;
        newRecord.internalField3 = oldRecord.internalField3;
        newRecord.internalField4 = oldRecord.internalField4;
        newRecord.internalField5 = oldRecord.internalField5;
        newRecord.internalField6 = oldRecord.internalField6;
        newRecord.deleted = oldRecord.deleted;
        newRecord.archive = oldRecord.archive;
        newRecord.isNewRecord = oldRecord.isNewRecord;
        newRecord.webLink = oldRecord.webLink;
        newRecord.imagePath = oldRecord.imagePath;
        newRecord.databaseID = oldRecord.databaseID;
        newRecord.templateUID = oldRecord.templateUID;
        if (oldRecord.internalField7 == null) {
            newRecord.internalField7 = null;
        } else {
            newRecord.internalField7 = new byte[oldRecord.internalField7.length];
            System.arraycopy(oldRecord.internalField7, 0, newRecord.internalField7, 0, oldRecord.internalField7.length);
        }
        newRecord.sequence = oldRecord.sequence;
        newRecord.needsSyncToGoogle = oldRecord.needsSyncToGoogle;
        newRecord.internalField8 = oldRecord.internalField8;
        newRecord.temporaryUID = oldRecord.temporaryUID;
        newRecord.categoriesAsString = oldRecord.categoriesAsString;
        newRecord.idColumn = oldRecord.idColumn;
        return newRecord;
    }

//--------------------------- CAL PUT RECORD -----------------------

    public static int calPutRecord(int recordNumber, CALrec updatedRecord, boolean dFlag) {
        return calPutRecord2(recordNumber, updatedRecord, dFlag, true /* update mod field*/);
    }

    /**
     * The record may move to a different index, since it is removed and reinserted in sort order;
     * the caller's recordNumber is stale afterwards.
     */
    public static int calPutRecord2(int recordNumber, CALrec updatedRecord, boolean dFlag,
            boolean updateModificationDate) {
        // Given the supplied updatedRecord, replace the specified record and place it in the
        // correct position in the cache file.

        // Make a copy of the updated record, then remove the existing record:
        CALrec recordCopy = copyCalendarRecord(updatedRecord);
        calRemoveRecord(recordNumber);
        if (dFlag) {
            if (updateModificationDate) {
                CalendarRecord.updateModifierField(recordCopy);
            }
            // These flags are cleared on the caller's object after the copy was taken, so the
            // cached copy keeps the old values.
            updatedRecord.isNewRecord = false;
            updatedRecord.dirtyFlag = false;
        }
        setCalendarDatabaseWasModifiedFlag();
        return insertRecordIntoCache(recordCopy);
    }

    // Here's a special version that doesn't update the modification date, or reset the "dirty" and "isNewRecord" fields.
    public static int calPutRecord(int recordNumber, CALrec updatedRecord) {
        return calPutRecord(recordNumber, updatedRecord, false);
    }

//---------------------------- CAL REMOVE RECORD ------------------------

    public static void calRemoveRecord(int recordNumber) {

        int removeIndex;

        if (recordNumber >= nonRepeat2ArrayIndexBase) {
            for (removeIndex = recordNumber - nonRepeat2ArrayIndexBase;
                    removeIndex < nonRepeat2ArrayCount - 1; removeIndex++) {
                nonRepeat2CacheFileArray[removeIndex / 100][removeIndex % 100] = nonRepeat2CacheFileArray[(removeIndex + 1) / 100][(removeIndex + 1) % 100];
            }
            nonRepeat2ArrayCount--;
            nonRepeatArrayCount--;

        } else if (recordNumber >= nonRepeatArrayIndexBase) {
            for (removeIndex = recordNumber - nonRepeatArrayIndexBase;
                    removeIndex < nonRepeat1ArrayCount - 1; removeIndex++) {
                nonRepeat1CacheFileArray[removeIndex / 100][removeIndex % 100] = nonRepeat1CacheFileArray[(removeIndex + 1) / 100][(removeIndex + 1) % 100];
            }
            nonRepeat1ArrayCount--;
            nonRepeatArrayCount--;
            // The bases for nonrepeat 1 and 2 hold global numbers, so removing a repeat record
            // also moves them down. Example: with 5 repeat records and 3 span records, they drop
            // from 8 and 8+nonRepeat1ArrayCount by one each.
            nonRepeat2ArrayIndexBase--;

        } else if (recordNumber >= spanArrayIndexBase) {
            for (removeIndex = recordNumber - spanArrayIndexBase;
                    removeIndex < spanArrayCount - 1; removeIndex++) {
                spanCacheFileArray[removeIndex / 10][removeIndex % 10] = spanCacheFileArray[(removeIndex + 1) / 10][(removeIndex + 1) % 10];
            }
            spanArrayCount--;
            nonRepeat2ArrayIndexBase--;
            nonRepeatArrayIndexBase--;

        } else {
            for (removeIndex = recordNumber;
                    removeIndex < repeatArrayCount - 1; removeIndex++) {
                repeatCacheFileArray[removeIndex / 25][removeIndex % 25] = repeatCacheFileArray[(removeIndex + 1) / 25][(removeIndex + 1) % 25];
            }
            repeatArrayCount--;
            nonRepeat2ArrayIndexBase--;
            nonRepeatArrayIndexBase--;
            spanArrayIndexBase--;
        }
        totalRecordsInDatabase--;
    }

//----------------------------- WRITE EMPTY CALENDAR FILE ---------------------------

    public static boolean writeEmptyCalendarFile(File calendarFile) {
        // Open (or create) the file and write a header with no records:
        try {
            // FileOutputStream truncates an existing file, so any previous contents are replaced
            // by a header with a record count of 0.
            FileOutputStream underlyingStream = new FileOutputStream(calendarFile.getPath());
            BufferedOutputStream outStream = new BufferedOutputStream(underlyingStream);
            writeHeaderRecord(outStream, 0);
            outStream.close();
        } catch (Exception e) {
            String errString = "Error Writing Calendar Cache file";
            DMB.displayMsgBox(null, errString + ": " + e.toString(),
                    "File Write Error", 0);
            writeErrorFile("writeEmptyCalendarFile_Error_", errString, e);
            return false;
        }
        return true;
    }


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


	// These fields are "version independent" and simply store the appropriate info into the PimlicalView variables
	public static boolean readTabbedPaneItems() {

		// Only a missing PimlicalDBs.dat downgrades the dialog to a warning. Every other failure
		// shows an error.
		int errorIcon = JOptionPane.ERROR_MESSAGE;
		// When SystemPreferences.dat exists it is read instead, and PimlicalDBs.dat is not
		// touched.
		File f = new File(Prefs.userPath + "SystemPreferences" + ".dat");

		if (f.exists())
			return readSystemPreferenceFile(f);
		else
			f = new File(FileSystemPaths.getTabbedPaneItemsFilePath()
						 + "PimlicalDBs" + ".dat");

		ObjectInputStream iSerializer = null;
		// Both arrays are nulled up front so the catch block can tell how far the read got.
		PimlicalView.filterArray = null;
		PimlicalView.masterTemplateArray = null;

		boolean filterArrayReadOk = false;

		try {
			if (!f.exists()) {

				errorIcon = JOptionPane.WARNING_MESSAGE;

				throw new Exception("PimlicalDBs.dat file not found");

			} else {

				FileInputStream underlyingStream = new FileInputStream(f);
				iSerializer = new ObjectInputStream(underlyingStream);

				int i;
				int numberOfItems;

				// A zero count stores null, not an empty array. The same rule holds for the other
				// counted sections.
				numberOfItems = iSerializer.readInt();				// Read the current contents of the Priority Array
				if (numberOfItems == 0) {
					PimlicalView.priorityArray = null;
				} else {
					PimlicalView.priorityArray = new TabSlotType[numberOfItems];
					for (i=0; i<numberOfItems; i++) {
						PimlicalView.priorityArray[i] = (TabSlotType) iSerializer.readObject();
					}
				}

				numberOfItems = iSerializer.readInt();							// First read tells if old format (template count) or new (sentinel -1 followed by source and version)
				if (numberOfItems == 0) {
					PimlicalView.masterTemplateArray = null;
				} else {
					boolean hasFieldDescriptors = false;
					if (numberOfItems == -1) {
						calendarSource = (char) iSerializer.readByte();				// Read the Source Doing the Write, first char of the platform name
						calendarVersion[0] = (int) iSerializer.readByte();			// Read the calendar version
						calendarVersion[1] = (int) iSerializer.readByte();
						calendarVersion[2] = (int) iSerializer.readByte();
						hasFieldDescriptors = calendarVersion[0] > 3 || (calendarVersion[0] == 3 && calendarVersion[1] >= 4);	// Field descriptors are present from version 3.4 on
						numberOfItems = iSerializer.readInt();						// Read the actual count
					} else {
						calendarSource = FileSystemPaths.platformName.charAt(0); 	// This is the older format, so tag it as such
						calendarVersion[0] = 1; calendarVersion[1] = 1; calendarVersion[2] = 1;		// Oldest format version
					}
					PimlicalView.masterTemplateArray = new CALrec[numberOfItems];
					for (int x=0; x<numberOfItems; x++) {
						CALrec c = new CALrec();
						// The record goes into the array before its fields are read, so a failure
						// mid-record leaves it in place and the slots after it null.
						PimlicalView.masterTemplateArray[x] = c;
						do {
							if (iSerializer.available() < 4)						// Ensure there's at least 4 bytes left (probably the -1 sentinel) so, if not, there's a problem (i.e., the File is corrupt)!!!
								throw new Exception("Unexpected EOF in PimlicalDBs.dat - File is corrupt");
							indexKey = iSerializer.readInt();
							if (indexKey == -1)
								break;
							handleReadOfTemplateField_old(c, iSerializer, indexKey, hasFieldDescriptors);
						} while (true);
					}
				}

				// Read the filters
				numberOfItems = iSerializer.readInt();
				boolean hasFieldDescriptors = false;
				// The filter section carries its own header, so calendarSource and calendarVersion
				// end up describing the filters, not the templates.
				if (numberOfItems == -1) {
					calendarSource = (char) iSerializer.readByte();		// Read the Source Doing the Write, first char of the platform name
					calendarVersion[0] = (int) iSerializer.readByte();	// Read the calendar version
					calendarVersion[1] = (int) iSerializer.readByte();
					calendarVersion[2] = (int) iSerializer.readByte();
					// For example, version 3.4 or 4.0 gives true, while 3.3 gives false.
					hasFieldDescriptors = calendarVersion[0] > 3 || (calendarVersion[0] == 3 && calendarVersion[1] >= 4);	// Field descriptors are present from version 3.4 on
					numberOfItems = iSerializer.readInt();			// Read the actual count
				} else {
					calendarSource = FileSystemPaths.platformName.charAt(0); 			// This is the older format, so tag it as such
					calendarVersion[0] = 1; calendarVersion[1] = 1; calendarVersion[2] = 1;		// Oldest format version
				}
				PimlicalView.filterArray = new Filter[numberOfItems];
				for (int x=0; x<numberOfItems; x++) {
					Filter c = new Filter();
					PimlicalView.filterArray[x] = c;
					do {
						indexKey = iSerializer.readInt();
						if (indexKey == -1)
							break;
						handleReadOfFilterField_old(c, iSerializer, indexKey, hasFieldDescriptors);
					} while (true);
				}

				// Past this point the filters are complete, so a later failure keeps them instead
				// of installing the default filter.
				filterArrayReadOk = true;

				numberOfItems = iSerializer.readInt();
				if (numberOfItems == 0) {
					AlarmDialog.pendingSnoozeAlarmTable = null;
				} else {
					AlarmDialog.pendingSnoozeAlarmTable = new PendingSnoozeAlarm[numberOfItems];
					for (i=0; i<numberOfItems; i++) {
						AlarmDialog.pendingSnoozeAlarmTable[i] = (PendingSnoozeAlarm) iSerializer.readObject();
					}
				}

				numberOfItems = iSerializer.readInt();
				if (numberOfItems == 0) {
					PimlicalView.pinnedDates = null;
				} else {
					PimlicalView.pinnedDates = new DateType[numberOfItems];
					for (i=0; i<numberOfItems; i++) {
						PimlicalView.pinnedDates[i] = (DateType) iSerializer.readObject();
					}
				}

				numberOfItems = iSerializer.readInt();
				if (numberOfItems == 0) {
					DateType.timeZoneTable = null;
					DstRule.dstRuleTable = null;
				} else {
					DateType.timeZoneTable = new TimeZoneType[numberOfItems];
					for (i=0; i<numberOfItems; i++) {
						DateType.timeZoneTable[i] = (TimeZoneType) iSerializer.readObject();
					}
					// The time zone objects are always read so the stream stays aligned for the
					// sections that follow.
					if (Prefs.getBoolean(Prefs.b_includeTimeZoneSupport) == false) {		// Time zone support is off: read the tables but don't use them
						DateType.timeZoneTable = null;
						DstRule.dstRuleTable = null;
					}
				}

				numberOfItems = iSerializer.readInt();
				if (numberOfItems == 0) {
					DstRule.dstRuleTable = null;
				} else {
					DstRule.dstRuleTable = new DstRule[numberOfItems];
					for (i=0; i<numberOfItems; i++) {
						DstRule.dstRuleTable[i] = (DstRule) iSerializer.readObject();
					}
				}

				// Read the saved tabs of the last alarm
				numberOfItems = iSerializer.readInt();
				if (numberOfItems == 0) {
					AlarmDialog.savedTabsOfLastAlarm = null;
				} else {
					AlarmDialog.savedTabsOfLastAlarm = new TabSlotType[numberOfItems];
					for (i=0; i<numberOfItems; i++) {
						AlarmDialog.savedTabsOfLastAlarm[i] = (TabSlotType) iSerializer.readObject();
					}
				}

				// Read the categories & descriptions & colors & attributes
				int numberOfCategoriesToRead = iSerializer.readInt();
				// Exactly 512 category IDs are always read, whatever the category count.
				PimlicalViewCode.savedCategoryIDArray = new int[512];
				for (i=0; i<512; i++) {
					PimlicalViewCode.savedCategoryIDArray[i] = iSerializer.readInt();
				}
				PimlicalViewCode.savedCategorySortArray = new Integer[numberOfCategoriesToRead];
				for (i=0; i<numberOfCategoriesToRead; i++) {
					PimlicalViewCode.savedCategorySortArray[i] = iSerializer.readInt();
				}
				PimlicalViewCode.savedCategoryArray = new CategoryType[numberOfCategoriesToRead];
				for (i=0; i<numberOfCategoriesToRead; i++) {
					PimlicalViewCode.savedCategoryArray[i] = (CategoryType) iSerializer.readObject();
				}

				// Ensure the category lists of the filters are up to date
				if (PimlicalView.filterArray != null) {
					for (int x=0; x<PimlicalView.filterArray.length; x++) {
						FilterItemsForView.ensureCategoryListsUpdated(PimlicalView.filterArray[x]);
					}
				}

				// Read the primary dialog sizes
				int numberOfDialogs = iSerializer.readInt();
				// The array is never shorter than the current table, so slots past the file's
				// count stay null.
				DialogSizeType[] dialogArray = new DialogSizeType[Math.max(numberOfDialogs, DialogSizes.dialogSizePrimaryArray.length)];
				for (i=0; i<numberOfDialogs; i++) {
					dialogArray[i] = new DialogSizeType();
					JDimension dim = (JDimension) iSerializer.readObject();
					if (dim == null)
						dialogArray[i].dim = null;
					else {
						dialogArray[i].dim.height = dim.height;
						dialogArray[i].dim.width = dim.width;
					}
					dialogArray[i].x = iSerializer.readInt();
					dialogArray[i].y = iSerializer.readInt();
				}
				DialogSizes.dialogSizePrimaryArray = dialogArray;

				// Read the templates Groupings (names); 0x12345678 is the end sentinel
				int nextNum = iSerializer.readInt();
				if (nextNum != 0x12345678) {
					PimlicalView.groupNamesArray = new String[nextNum];
					for (i=0; i<nextNum; i++) {
						PimlicalView.groupNamesArray[i] = (String) iSerializer.readObject();
					}
					nextNum = iSerializer.readInt();
				}

				// This int is read and discarded, whatever it holds, to move past it.
				if (nextNum != 0x12345678) {
					nextNum = iSerializer.readInt();
				}

				// Read the saved object array
				MoreCommands.savedObjectArray = null;
				if (nextNum != 0x12345678) {
					if (nextNum > 0) {
						// At least 29 slots are kept. With 10 stored objects, slots 10 to 28 stay
						// null.
						MoreCommands.savedObjectArray = new Object[Math.max(nextNum, 29)];
						for (i=0; i<nextNum; i++) {
							MoreCommands.savedObjectArray[i] = (Object) iSerializer.readObject();
						}
					}
					nextNum = iSerializer.readInt();
				}

				// Read the secondary dialog sizes

				if (nextNum != 0x12345678) {
					dialogArray = new DialogSizeType[Math.max(nextNum, DialogSizes.dialogSizeSecondaryArray.length)];
					for (i=0; i<nextNum; i++) {
						dialogArray[i] = new DialogSizeType();
						JDimension jdim = (JDimension) iSerializer.readObject();
						if (jdim == null)
							dialogArray[i].dim = null;
						else {
							dialogArray[i].dim.height = jdim.height;
							dialogArray[i].dim.width = jdim.width;
						}
						dialogArray[i].x = iSerializer.readInt();
						dialogArray[i].y = iSerializer.readInt();
					}
					DialogSizes.dialogSizeSecondaryArray = dialogArray;
					nextNum = iSerializer.readInt();
				}

				// Read the Google calendars
				if (nextNum != 0x12345678) {
					 GoogleCalendarIO.googleCalendars = null;
					if (nextNum > 0) {
						 GoogleCalendarIO.googleCalendars = new ImportedCalendarType[nextNum];
						for (i=0; i<nextNum; i++) {
							GoogleCalendarIO.googleCalendars[i] = (ImportedCalendarType)iSerializer.readObject();
						}
					}
					nextNum = iSerializer.readInt();
				}

				// One more int is read and discarded before the final sentinel check.
				if (nextNum != 0x12345678) {
					nextNum = iSerializer.readInt();
				}

				// Every complete file must end with the sentinel. Anything else is treated as a
				// read failure and handled by the catch below.
				if (nextNum != 0x12345678)
					throw new Exception("Programmed Sentinel on PimlicalDBs.dat File Not Found (usually means file is corrupt OR you are using an older version of Pimlical with a newer version of the PimlicalDBs.dat file)");

				// close file after read
				iSerializer.close();

				DateType oid = (DateType) MoreCommands.getSavedObjectArrayElement(6, Prefs.iDate);
				if (oid.compareDateTimeWith(Prefs.iDate) < 0)
					Prefs.iDate = oid;		// Keep the earlier of the two dates
				return true;
			}
		}
		catch (Exception e) {

			String errString = "Error reading SystemPreferences.dat or PimlicalDBs.dat file";
			String errMsg = errString + ": " + e.toString() +
							"\nEither restore this file from backup (*.bk1/2/3...) - or re-install Pimlical" +
							"\nor proceed (which will create this file with default values when you exit).";

			// For 1.3.x builds, a class mismatch is reported as an upgrade notice, and no error
			// file is written.
			if ( PimlicalAboutBox.pimlicalVersion().contains("1.3.")  &&  (
					e.toString().contains("InvalidClassException") ||
					e.toString().contains("java.lang.ClassNotFoundException"))) {
				DMB.displayMsgBox(null,
						"The upgrade from Pimlical versions prior to 1.3.1 requires re-initialization of the Category Attribute " +
						"Tables, so you will need to re-assign any custom category icons/colors etc. when Pimlical starts up." +
						Prefs.EOL + Prefs.EOL +
						"See menu: HELP | Program Revision History for further details.", "Upgrade Notice",
						JOptionPane.INFORMATION_MESSAGE);				// Make this an Info Dialog
			} else {
				DMB.displayMsgBox(null, errMsg, "File Read Error", errorIcon);
				writeErrorFile("ReadTabbedPaneItems_Error_", errString, e);
			}

			// After any failure the time zone and DST tables are discarded, even if they were read
			// in full.
			DateType.timeZoneTable = null;
			DstRule.dstRuleTable = null;

			if (filterArrayReadOk == false) {
				// The fallback is a single filter covering today, with its bounds running from one
				// day before to one day after.
				PimlicalView.filterArray = new Filter[1];
				PimlicalView.filterArray[0] = new Filter();
				PimlicalView.filterArray[0].startDateFilter = DateType.getDateRightNow();
				PimlicalView.filterArray[0].endDateFilter = DateType.getDateRightNow();
				PimlicalView.filterArray[0].startDateMinusOne = DateType.getDateRightNow(); PimlicalView.filterArray[0].startDateMinusOne.adjustDateByDays(-1);
				PimlicalView.filterArray[0].endDatePlusOne = DateType.getDateRightNow(); PimlicalView.filterArray[0].endDatePlusOne.adjustDateByDays(1);
				PimlicalView.filterArray[0].filterDateType = 2;
			}

			// Check for Master Template Array Setup
			int ix = 0;
			if (PimlicalView.masterTemplateArray != null)
				for (; ix < PimlicalView.masterTemplateArray.length && PimlicalView.masterTemplateArray[ix] != null; ix++)	;

			// Partially read templates are trimmed to the leading non-null entries. With 5
			// templates and a failure inside template 2, slots 0 to 2 are filled, because each
			// record is stored before its fields are read, so ix is 3 and the array keeps 3
			// records, the last one incomplete.
			if (PimlicalView.masterTemplateArray != null && ix != PimlicalView.masterTemplateArray.length) {
			   DMB.displayMsgBox(null,
			   			"Corruption/Incompatibility found in Master Templates: removing problem templates",
			   			"Template Corruption/Incompatibility",
			   			JOptionPane.ERROR_MESSAGE);

				CALrec[] array = new CALrec [ix];
				System.arraycopy(PimlicalView.masterTemplateArray, 0, array, 0, ix);
				PimlicalView.masterTemplateArray = array;
			}

			return false;
		}
	}

    /**
     * Reads a calendar record field by field from a byte stream. Each field is a one-byte type
     * descriptor followed by a payload whose layout depends on that type.
     */

	
	/////////////////////////////////////////
	//	Various Handlers For Specific Data Types
	/////////////////////////////////////////
	
	/**
	 * Reads one template field into calRec. indexKey selects the record field, and the
	 * descriptor read from the stream gives the stored data type, which is checked against
	 * the type expected for that field. Unknown fields are skipped according to their type.
	 */
	private static void handleReadOfTemplateField(CALrec calRec, BufferedInputStream inStream, int indexKey) 
															throws Exception {
		
		boolean temp = true;
		int fieldDescriptor; // NOTE: a Descriptor doesn't necessarily correlate to a specific field
		
		// The descriptor byte must be present. The message names the last field that was read in
		// full, which locates where the file ends.
		if(inStream.available() < 1) {			
			throw new IOException("Input file unexpectedly truncated after field: "+lastFieldDescriptor);
		}
		
		fieldDescriptor = inStream.read();					
		// read() returns -1 at end of stream. It is checked separately because available() may
		// report bytes that read() cannot deliver.
		if(fieldDescriptor == -1) {
			throw new IOException("Undefined Field Found: "+indexKey);
		}
		
		switch(indexKey) {	
    		case 1:				
    			// Each known field is stored with a fixed type code. The code is checked before
    			// its data is read, so a mismatch is caught before the payload is read with the
    			// wrong layout.
    			verifyFieldDescriptor(fieldDescriptor,7);
    			calRec.apptStartDateTime = readDateType(inStream,calRec);				
    			break;
    			
    		case 2:				
    			verifyFieldDescriptor(fieldDescriptor,7);
    			calRec.adjustedApptStartDateTime = readDateType(inStream,calRec);
    			break;
    			
    		case 3:
    			verifyFieldDescriptor(fieldDescriptor,7);
    			calRec.apptEndDateTime = readDateType(inStream,calRec);
    			break;
    			
    		case 4:
    			verifyFieldDescriptor(fieldDescriptor,7);	    			
    			calRec.adjustedApptEndDateTime = readDateType(inStream,calRec);
    			break;
    		
    		case 5:
    			verifyFieldDescriptor(fieldDescriptor,18);
    			calRec.primaryAlarm = readIntegerType(inStream);
				break;
			
    		case 6:
    			verifyFieldDescriptor(fieldDescriptor,18);
    			calRec.secondaryAlarm = readIntegerType(inStream);					
    			break;
    			
    		case 7:
    			verifyFieldDescriptor(fieldDescriptor,8);
    			calRec.repeat = readRepeatItemType(inStream);
				break;
				
    		case 8:
    			verifyFieldDescriptor(fieldDescriptor,0);
    			calRec.description = readStringType(inStream);				
    			break;
    			
    		case 9:
    			verifyFieldDescriptor(fieldDescriptor,0);
    			calRec.note = readStringType(inStream);
    			break;
    			
    		case 10:
    			verifyFieldDescriptor(fieldDescriptor,0);
    			calRec.location = readStringType(inStream);
				break;
				
    		case 11:
    			verifyFieldDescriptor(fieldDescriptor,3);
    			calRec.status = read4ByteInt(inStream);
				break;
				
    		case 12:
    			verifyFieldDescriptor(fieldDescriptor,3);
    			calRec.type = read4ByteInt(inStream);
    			break;    				
    			
    		case 13:
    			verifyFieldDescriptor(fieldDescriptor,9);
    			calRec.floating = readFloatType(inStream);
				break;
				
			case 14:
				verifyFieldDescriptor(fieldDescriptor,7);
				calRec.lastAdvanceGenerated = readDateType(inStream,calRec);
				break;
				
			case 15:
				verifyFieldDescriptor(fieldDescriptor,13);
				calRec.icon = readIntArray(inStream);					
				break;
				
			case 16:
				verifyFieldDescriptor(fieldDescriptor,5);
				calRec.fontID = readFontType(inStream);					
				break;
				
			case 17:
				verifyFieldDescriptor(fieldDescriptor,13);
				calRec.categories = readIntArray(inStream);
				// A missing category list becomes the single entry {0}, so later code can count on
				// at least one element.
				if(calRec.categories == null){
					calRec.categories = new int[1];
					calRec.categories[0] = 0;
				}
				break;
				
			case 18:
				verifyFieldDescriptor(fieldDescriptor,12);
				calRec.link = readLinkType(inStream);
				break;
				
			case 19:
				verifyFieldDescriptor(fieldDescriptor,11);
				calRec.advance = readAdvanceType(inStream);
				break;
				
			case 20:
				verifyFieldDescriptor(fieldDescriptor,10);
				calRec.meeting = readMeetingType(inStream);
				break;	
				
			case 21:
				verifyFieldDescriptor(fieldDescriptor,14);
				calRec.customAlarm = readCustomAlarmType(inStream);
				break;
				
			case 22:
			{
				verifyFieldDescriptor(fieldDescriptor,18);
				Integer iColor = readIntegerType(inStream);
				if(iColor != null) {
					// Unpacks a 0xRRGGBB integer. For example, 0x12345678 gives red 0x34 (52),
					// green 0x56 (86) and blue 0x78 (120); the top byte is dropped, so the colour
					// is always opaque. A null integer clears the colour.
					calRec.foreColor = new Color(
								((iColor.intValue() & 0xff0000) >> 16),
								((iColor.intValue() & 0x00ff00) >> 8),
								 (iColor.intValue() & 0x0000ff) );
				}
				else {
					calRec.foreColor = null;
				}
				break;
			}
							
			case 23:
			{
				verifyFieldDescriptor(fieldDescriptor,3);
				Integer iColor = readIntegerType(inStream);
				if(iColor != null) {
					calRec.backColor = new Color(
								((iColor.intValue() & 0xff0000) >> 16),
								((iColor.intValue() & 0x00ff00) >> 8),
								 (iColor.intValue() & 0x0000ff) );
				}
				else {
					calRec.backColor = null;
				}
				break;
			}
							
			case 24:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.priority = read4ByteInt(inStream);
				break;
				
			case 25:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.urgency = readStringType(inStream);
				break;
				
			case 26:
				verifyFieldDescriptor(fieldDescriptor,1);
				// Any nonzero byte counts as true.
				calRec.secret = (inStream.read() != 0);					
				break;
				
			case 27:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.shortDescription = readStringType(inStream);
				break;
				
			case 28:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.groupKey = readStringType(inStream);
				break;
				
			case 29:
				verifyFieldDescriptor(fieldDescriptor,6);
				calRec.repeatParentUID = readUniqueIDType(inStream);
				break;
				
			case 30:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.isIrregularRepeatParent = (inStream.read() != 0);
				break;
				
			case 31:
				verifyFieldDescriptor(fieldDescriptor,7);
				calRec.parentExceptionDate = readDateType(inStream, calRec);
				break;	
				
			case 32:
				verifyFieldDescriptor(fieldDescriptor,15);
				calRec.customFields = readStringArray(inStream);
				break;
				
			case 33:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.actionTags = readStringType(inStream);
				break;
						
			case 34:
				verifyFieldDescriptor(fieldDescriptor,6);
				calRec.uniqueID = readUniqueIDType(inStream);
				break;
				
			case 35:
				verifyFieldDescriptor(fieldDescriptor,7);
				calRec.creationDate = readDateType(inStream, calRec);					
				break;
				
			case 36:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.creator = readStringType(inStream);					
				break;
				
			case 37:
				verifyFieldDescriptor(fieldDescriptor,7);
				calRec.modificationDate = readDateType(inStream, calRec);					
				break;
				
			case 38:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.modifier = readStringType(inStream);					
				break;
				
			case 39:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.dirtyFlag = (inStream.read() != 0);					
				break;
				
			case 40:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.internalField1 = read4ByteInt(inStream);
				break;
			
			case 41:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.internalField2 = read4ByteInt(inStream);
				break;
				
			case 42:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.internalField3 = read4ByteInt(inStream);
				break;
				
			case 43:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.internalField4 = readStringType(inStream);
				break;
				
			case 44:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.internalField5 = read4ByteInt(inStream);
				break;
				
			case 45:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.internalField6 = read4ByteInt(inStream);
				break;	
				
			case 46:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.deleted = (inStream.read() != 0);					
				break;
				
			case 47:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.archive = (inStream.read() != 0);					
				break;
				
			case 48:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.isNewRecord = (inStream.read() != 0);					
				break;
				
			case 49:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.locked = (inStream.read() != 0);					
				break;
				
			case 50:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.editor = readStringType(inStream);					
				break;
				
			case 51:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.webLink = (inStream.read() != 0);					
				break;	
				
			case 52:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.imagePath = readStringType(inStream);					
				break;	
				
			case 53:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.databaseID = read4ByteInt(inStream);					
				break;
				
			case 54:
				verifyFieldDescriptor(fieldDescriptor,6);
				calRec.templateUID = readUniqueIDType(inStream);					
				break;
				
			case 55:
				verifyFieldDescriptor(fieldDescriptor,16);
				calRec.internalField7 = readByteArray(inStream);
				break;
			
			case 56:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.sequence = read4ByteInt(inStream);
				break;
				
			case 57:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.needsSyncToGoogle = (inStream.read() != 0);
				break;
				
			case 58:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.internalField8 = readStringType(inStream);
				break;
				
			case 59:
    			verifyFieldDescriptor(fieldDescriptor,18);
    			calRec.thirdAlarm = readIntegerType(inStream);					
    			break;
    			
			case 60:
    			verifyFieldDescriptor(fieldDescriptor,18);
    			calRec.fourthAlarm = readIntegerType(inStream);
    			break;

			case 61:
    			verifyFieldDescriptor(fieldDescriptor,18);
    			calRec.fifthAlarm = readIntegerType(inStream);
    			break;

			case 62:
    			verifyFieldDescriptor(fieldDescriptor,1);
    			inStream.read(); // flag no longer used; read and ignored
    			break;
    			
			case 63:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.temporaryUID = readStringType(inStream);
				break;

			case 64:
    			verifyFieldDescriptor(fieldDescriptor,1);
    			inStream.read(); // flag no longer used; read and ignored
    			break;
				
			case 65:
			{
				verifyFieldDescriptor(fieldDescriptor,0);
				String fontString = readStringType(inStream);
				// A null or empty string clears the font rather than decoding it. Fields 16 and 65
				// both set fontID, so the later one in the stream wins.
				if(fontString != null && fontString.length() != 0) {
					calRec.fontID = Font.decode(fontString);
				}
				else {
					calRec.fontID = null;
				}
				break;
			}
			    
			case 66:
			{
				verifyFieldDescriptor(fieldDescriptor,18);
				Integer iColor = readIntegerType(inStream);
				if(iColor != null) {
					// Same unpacking as field 22. Whichever colour field comes later in the stream
					// overwrites the earlier one.
					calRec.foreColor = new Color(
								((iColor.intValue() & 0xff0000) >> 16),
								((iColor.intValue() & 0x00ff00) >> 8),
								 (iColor.intValue() & 0x0000ff) );
				}
				else {
					calRec.foreColor = null;
				}
				break;
			}
    					
			case 67:
			{
				verifyFieldDescriptor(fieldDescriptor,18);
				Integer iColor = readIntegerType(inStream);
				if(iColor != null) {
					// Same unpacking as field 23; the later field in the stream wins.
					calRec.backColor = new Color(
								((iColor.intValue() & 0xff0000) >> 16),
								((iColor.intValue() & 0x00ff00) >> 8),
								 (iColor.intValue() & 0x0000ff) );
				}
				else {
					calRec.backColor = null;
				}
				break;
			}
    			
    		case 68:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.categoriesAsString = readStringType(inStream);
				break;
				
			case 69:
				verifyFieldDescriptor(fieldDescriptor,4);
				// Type 4 is an eight-byte integer.
				calRec.idColumn = read8ByteInt(inStream);
				break;
				
			case 70:
			{
				verifyFieldDescriptor(fieldDescriptor,3);
				int fSize = read4ByteInt(inStream);
				// Sets only the size of the font read by an earlier field (16 or 65), so one of
				// those must come first in the stream; a null font here throws
				// NullPointerException. For example, a stored 12 gives a 12.0f copy of the same
				// face and style.
				calRec.fontID = calRec.fontID.deriveFont((float) fSize);
				break;
			}
    			
			case 71:
				verifyFieldDescriptor(fieldDescriptor,3);
				// Depends on field 7 having been read earlier in the same record. Without a repeat
				// item, the four bytes are still consumed so the following fields stay aligned,
				// and the mismatch is only logged.
				if(calRec.repeat != null) {
					calRec.repeat.repeatOffset = read4ByteInt(inStream);
				}	    				
    			else {
    				read4ByteInt(inStream); // value must still be consumed from the stream
    				writeErrorFile("handleReadofTemplateField","Found repeatOffset field, but repeat record not set up?!",null);
    			}
    			break;
				
    		default:
    			// unknown field: skip its data according to the stored type
				switch(fieldDescriptor) {
					
				case 0:
					readStringType(inStream);
					break;
					
				case 3:
				// Types 3 and 19 are both four-byte integers.
				case 19:
					read4ByteInt(inStream);
					break;
					
				case 1:
					inStream.read();
					break;
					
				case 2:
					// Type 2 carries no data after the descriptor.
					break;
					
				case 4:
					read8ByteInt(inStream);
					break;
					
				case 5:
					readFontType(inStream);
					break;
					 
				case 6:
					readUniqueIDType(inStream);
					break;
					
				case 7:
					readDateType(inStream,calRec);
					break;
					
				case 8:
					readRepeatItemType(inStream);
					break;
					
				case 9:
					readFloatType(inStream);
					break;
					
				case 10:
					readMeetingType(inStream);
					break;
					
				case 11:
					readAdvanceType(inStream);
					break;
					
				case 12:
					readLinkType(inStream);
					break;
					
				case 13:
					readIntArray(inStream);
					break;
					
				case 14:
					readCustomAlarmType(inStream);
					break;
					
				case 15:
					readStringArray(inStream);
					break;
					
				case 16:
					readByteArray(inStream);
					break;
					
				case 18:
					readIntegerType(inStream);
					break;
					
				default:
					writeErrorFile("handleReadOfTemplateField()","Undefined Field Type: "+fieldDescriptor+
																", in Field: "+indexKey+"\nLastFieldDescriptor: "+
																lastFieldDescriptor,null);
					// The payload size is unknown, so nothing more is consumed; the next read
					// starts at whatever byte follows the descriptor.
					return;
				}
				break;
		}
														
		// Reached only after a field's data was consumed, so error messages name the last
		// descriptor that was fully read. The unknown-type path returns before this and leaves the
		// previous value.
		lastFieldDescriptor = fieldDescriptor;
	}

    // Reads one template field, selected by its index key, from the stream into the record.
    private static void handleReadOfTemplateField_old(CALrec gci, ObjectInputStream inputStream, 
                                                  int indexKey, boolean hasDescriptors) throws Exception
    {
       boolean temp = true;
       int fieldDescriptor = -1;

       // The field descriptor byte is only present when the stream carries descriptors.

       if (hasDescriptors) 
           fieldDescriptor = inputStream.readByte();
           
       switch( indexKey )
       {
          case 1:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.apptStartDateTime = (DateType)inputStream.readObject();
             break;
          case 2:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.adjustedApptStartDateTime = (DateType)inputStream.readObject();
             break;
          case 3:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.apptEndDateTime = (DateType)inputStream.readObject();
             break;
          case 4:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.adjustedApptEndDateTime = (DateType)inputStream.readObject();
             break;
          case 5:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.primaryAlarm = (Integer)inputStream.readObject();
             break;
          case 6:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.secondaryAlarm = (Integer)inputStream.readObject();
             break;
          case 7:
             verifyFieldDescriptor(fieldDescriptor,8);
             gci.repeat = (RepeatItem)inputStream.readObject();
             break;
          case 8:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.description = inputStream.readUTF();
             break;
          case 9:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.note = inputStream.readUTF();
             break;
          case 10:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.location = inputStream.readUTF();
             break;
          case 11:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.status = inputStream.readInt();
             break;
          case 12:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.type = inputStream.readInt();
             break;
          case 13:
             verifyFieldDescriptor(fieldDescriptor,9);
             gci.floating = (FloatType)inputStream.readObject();
             break;
          case 14:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.lastAdvanceGenerated = (DateType)inputStream.readObject();
             break;
          case 15:
             verifyFieldDescriptor(fieldDescriptor,13);
             gci.icon = (int[]) inputStream.readObject();
             break;
          case 16:
             verifyFieldDescriptor(fieldDescriptor,5);
             gci.fontID = (Font) inputStream.readObject();
             break;
          case 17:           
             verifyFieldDescriptor(fieldDescriptor,13);
             gci.categories = (int[])inputStream.readObject();
             if (gci.categories == null) {
                 gci.categories = new int[1];
                 gci.categories[0] = 0;
             }                 
             break;
          case 18:
             verifyFieldDescriptor(fieldDescriptor,12);
             gci.link = (LinkType) inputStream.readObject();        
             break;
          case 19:
             verifyFieldDescriptor(fieldDescriptor,11);
             gci.advance = (AdvanceType) (inputStream.readObject());
             break;
          case 20:
             verifyFieldDescriptor(fieldDescriptor,10);
             gci.meeting = (MeetingType) (inputStream.readObject());
             break;
          case 21:
             verifyFieldDescriptor(fieldDescriptor,14);
             gci.customAlarm = (CustomAlarmType) (inputStream.readObject());
             break;
          case 22:
             verifyFieldDescriptor(fieldDescriptor,3);
             Integer iColor = (Integer)inputStream.readObject();
             if (iColor != null)
                gci.foreColor = new Color((iColor.intValue() & 0xff0000) >> 16, (iColor.intValue() & 0xff00) >> 8, iColor.intValue() & 0xff);
             else
                gci.foreColor = null; 
             break;
          case 23:
             verifyFieldDescriptor(fieldDescriptor,3);
             iColor = (Integer)inputStream.readObject();
             if (iColor != null)
                gci.backColor = new Color((iColor.intValue() & 0xff0000) >> 16, (iColor.intValue() & 0xff00) >> 8, iColor.intValue() & 0xff);
             else
                gci.backColor = null; 
             break;
          case 24:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.priority = inputStream.readInt();
             break;
          case 25:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.urgency = inputStream.readUTF();
             break;
          case 26: 
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.secret = inputStream.readBoolean();
             break;
          case 27:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.shortDescription = inputStream.readUTF();
             break;
          case 28:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.groupKey = inputStream.readUTF();
             break;
          case 29: 
             verifyFieldDescriptor(fieldDescriptor, 6);
             gci.repeatParentUID = (UniqueIDType) inputStream.readObject();
             break;
          case 30:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.isIrregularRepeatParent = inputStream.readBoolean();
             break;
          case 31:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.parentExceptionDate = (DateType)inputStream.readObject();
             break;
          case 32:
             verifyFieldDescriptor(fieldDescriptor,15);
             gci.customFields = (String []) inputStream.readObject();
             break;
          case 33: 
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.actionTags = inputStream.readUTF();
             break;
          case 34:
             verifyFieldDescriptor(fieldDescriptor, 6);
             gci.uniqueID = (UniqueIDType) inputStream.readObject();
             break;
          case 35:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.creationDate = (DateType)inputStream.readObject();
             break;
          case 36: 
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.creator = inputStream.readUTF();
             break;
          case 37:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.modificationDate = (DateType)inputStream.readObject();
             break;
          case 38: 
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.modifier = inputStream.readUTF();
             break;
          case 39:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.dirtyFlag = inputStream.readBoolean();
             break;
          case 40:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.internalField1 = inputStream.readInt();
             break;
          case 41:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.internalField2 = inputStream.readInt();
             break;
          case 42:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.internalField3 = inputStream.readInt();
             break;
          case 43:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.internalField4 = inputStream.readUTF();
             break;
          case 44:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.internalField5 = inputStream.readInt();
             break;
          case 45:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.internalField6 = inputStream.readInt();
             break;
          case 46:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.deleted = inputStream.readBoolean();
             break;
          case 47:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.archive = inputStream.readBoolean();
             break;
          case 48:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.isNewRecord = inputStream.readBoolean();
             break;
          case 49:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.locked = inputStream.readBoolean();
             break;
          case 50:  
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.editor = inputStream.readUTF();
             break;
          case 51: 
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.webLink = inputStream.readBoolean();
             break;
          case 52:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.imagePath = inputStream.readUTF();
             break;
          case 53:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.databaseID = inputStream.readInt();
             break;
          case 54: 
             verifyFieldDescriptor(fieldDescriptor,6);
             gci.templateUID = (UniqueIDType)inputStream.readObject();
             break;
          case 55: 
             verifyFieldDescriptor(fieldDescriptor,16);
             gci.internalField7 = (byte[])inputStream.readObject();
             break;
          case 56: 
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.sequence = inputStream.readInt();
             break;
          case 57:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.needsSyncToGoogle = inputStream.readBoolean();
             break;
          case 58:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.internalField8 = inputStream.readUTF();
             break;
          case 59:
             // A failure reading this field is ignored.
             try {
                verifyFieldDescriptor(fieldDescriptor, 3);
                gci.thirdAlarm = (Integer)inputStream.readObject();
             } catch (Exception e) {
             }
             break;
          case 60:
             verifyFieldDescriptor(fieldDescriptor, 3);
             gci.fourthAlarm = (Integer)inputStream.readObject();
             break;
          case 61:
             verifyFieldDescriptor(fieldDescriptor, 3);
             gci.fifthAlarm = (Integer)inputStream.readObject();
             break;
          case 62:
             verifyFieldDescriptor(fieldDescriptor, 1);
             temp =  inputStream.readBoolean();
             break;
          case 63:
             verifyFieldDescriptor(fieldDescriptor, 0);
             gci.temporaryUID = inputStream.readUTF();
             break;
          case 64:
             verifyFieldDescriptor(fieldDescriptor, 1);
             temp = inputStream.readBoolean();
             break;
          case 65:
             verifyFieldDescriptor(fieldDescriptor, 0);
             String fontString = inputStream.readUTF();
             if ((fontString != null) && (fontString.length() != 0))
                gci.fontID = Font.decode(fontString);
             else
                gci.fontID = null; 
             break;
          case 66:
             verifyFieldDescriptor(fieldDescriptor,3);
             int iColorInt = inputStream.readInt();
             gci.foreColor = new Color((iColorInt & 0xff0000) >> 16, (iColorInt & 0xff00) >> 8, iColorInt & 0xff);
             break;
          case 67:
             verifyFieldDescriptor(fieldDescriptor,3);
             iColorInt = inputStream.readInt();
             gci.backColor = new Color((iColorInt & 0xff0000) >> 16, (iColorInt & 0xff00) >> 8, iColorInt & 0xff);
             break;
           case 68:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.categoriesAsString = inputStream.readUTF();
             break;
           case 69:
             verifyFieldDescriptor(fieldDescriptor,4);
             gci.idColumn = inputStream.readLong();
             break;              
           case 70:
             verifyFieldDescriptor(fieldDescriptor,3);
             int fSize = getActualFontSize(inputStream.readInt());
             gci.fontID = gci.fontID.deriveFont((float)fSize);
             break;              
           case 71:
             verifyFieldDescriptor(fieldDescriptor,3);
             if (gci.repeat != null)
                 gci.repeat.repeatOffset = inputStream.readInt();
             else {
                     inputStream.readInt();
                     writeErrorFile("handleReadOfTemplateField_old", "RepeatOffset Seen but repeat type not setup ?!", null);
             }            
             break;   
          default:             
             // Unknown fields are skipped according to their descriptor.
             if( fieldDescriptor == -1 )
                throw new IOException("Undefined Field Found: " + indexKey);
             switch( fieldDescriptor )
             {
                case 0:
                   inputStream.readUTF();
                   break;
                case 1:
                   inputStream.read();
                   break;
                case 2:
                   break;
                case 3:
                   inputStream.readInt();
                   break;
                case 4:
                   inputStream.readLong();
                   break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 19:
                   inputStream.readObject();
                   break;
                default:
                   writeErrorFile("handleReadOfTemplateField_old()", "Undefined Field Type: " + fieldDescriptor + ", in Field: " + indexKey, null);
                   break;
             }
          break;
       }
    }

/*---------------------------------------------------------------------------*/
/*
 *  Read the system preference file - returns false if the read failed
 */
/*---------------------------------------------------------------------------*/
	private static boolean readSystemPreferenceFile(File sysFile)
{
/*
 *  Prepare streams for reading in block
 */
	FileInputStream		underlyingStream = null;
	try { underlyingStream = new FileInputStream(sysFile); }
	catch (Exception ignoredException) { }
	
	// If the file could not be opened, the error is swallowed above and the stream wraps null, so
	// the first read inside the try throws and takes the recovery path.
	inStream = new BufferedInputStream(underlyingStream);
	// These are cleared before reading so the recovery code never sees arrays left over from an
	// earlier load.
	PimlicalView.filterArray = null;
	PimlicalView.masterTemplateArray = null;
	// Set only once the whole filter section is read. Recovery builds default filters only while
	// this is still false.
	boolean filterArrayReadOk = false;
	try
{
	/*
	 *  Read in the TabbedPaneItem Array
	 */	
	int numberOfItems = read4ByteInt(inStream);
	// Sections must be read in exactly the order they were written; each starts with a 4-byte
	// count. A count of zero leaves the target null, not an empty array.
	if(numberOfItems == 0)
		PimlicalView.priorityArray = null;
	else
{
		PimlicalView.priorityArray = new TabSlotType[numberOfItems];
		for(int index=0; index<numberOfItems; index++)
			PimlicalView.priorityArray[index] = readTabSlotType(inStream);
}
			
	/*
	 *  Read in TimeZone Array - IF necessary)
	 */
		DateType.timeZoneTable = null;
		DstRule.dstRuleTable = null;
		
		numberOfItems = read4ByteInt(inStream);
	if(numberOfItems > 0)
	{
		DateType.timeZoneTable = new TimeZoneType[numberOfItems];
		for(int index=0; index<numberOfItems; index++)
			DateType.timeZoneTable[index] = readTimeZoneType(inStream);
	}

		numberOfItems = read4ByteInt(inStream);
	if(numberOfItems > 0)
{
		DstRule.dstRuleTable = new DstRule[numberOfItems];
			
		for(int index=0; index<numberOfItems; index++)
			DstRule.dstRuleTable[index] = readDstRuleType(inStream);
}	
	if(!readingTimeZoneTable)
		{ DateType.timeZoneTable = null; DstRule.dstRuleTable = null; DateType.getTimeZoneData(); }

	/*
	 *  Read in the master Templates
	 */
		numberOfItems = read4ByteInt(inStream);
	if(numberOfItems == 0)
		PimlicalView.masterTemplateArray = null;
	else
{
		PimlicalView.masterTemplateArray = new CALrec[numberOfItems];
		for(int index=0; index<numberOfItems; index++)
{
			PimlicalView.masterTemplateArray[index] = new CALrec();
		// Each template is a run of key-tagged fields ended by a key of -1. Each key chooses which
		// field handleReadOfTemplateField fills.
		while(true)
{
			indexKey = read4ByteInt(inStream);
		if(indexKey == -1)
			break;
			
			handleReadOfTemplateField(PimlicalView.masterTemplateArray[index], inStream, indexKey);
}
}
}
							
		/*
		 *  Read in the View Filters
		 */
		numberOfItems = read4ByteInt(inStream);
		// Unlike the other sections, a zero count gives an empty filter array rather than null.
		PimlicalView.filterArray = new Filter[numberOfItems]; 
		for(int index=0; index<numberOfItems; index++)
{
			PimlicalView.filterArray[index] = new Filter();
		while(true)
{
			indexKey = read4ByteInt(inStream);
		if(indexKey == -1)
			break;
					
			handleReadOfFilterField(PimlicalView.filterArray[index], inStream, indexKey);
		}
	}
		// Filters are complete here, so a failure in any later section keeps the filters just
		// loaded.
		filterArrayReadOk = true;
		
		/*
 *  Read in the pendingSnoozeTable
 */
		numberOfItems = read4ByteInt(inStream);
	if(numberOfItems == 0)
		AlarmDialog.pendingSnoozeAlarmTable = null;
	else
{
		AlarmDialog.pendingSnoozeAlarmTable = new PendingSnoozeAlarm[numberOfItems];
		for(int index=0; index<numberOfItems; index++)
			AlarmDialog.pendingSnoozeAlarmTable[index] = readPendingSnoozeAlarmType(inStream);
}
		/*
	 *  Read in the Pinned Dates
	 */
		numberOfItems = read4ByteInt(inStream);
	if(numberOfItems == 0)
		PimlicalView.pinnedDates = null;
	else
	{
		PimlicalView.pinnedDates = new DateType[numberOfItems];
		for(int index=0; index<numberOfItems; index++)
			PimlicalView.pinnedDates[index] = readDateType(inStream, null);
	}
	
	/*
 *  Read in the savedTabs Array
 */	
		numberOfItems = read4ByteInt(inStream); 
	if(numberOfItems > 0)
	{
		AlarmDialog.savedTabsOfLastAlarm = new TabSlotType[numberOfItems];
		for(int index=0; index<numberOfItems; index++)
			AlarmDialog.savedTabsOfLastAlarm[index] = readTabSlotType(inStream);
	}
	else 
		AlarmDialog.savedTabsOfLastAlarm = null;

	/*
	 *  Read in the Categories
	 */ 
	int numberOfCategoriesToRead = read4ByteInt(inStream);
	// The ID array always takes exactly 512 ints from the file, whatever the category count. The
	// sort and category arrays that follow use the stored count.
	PimlicalViewCode.savedCategoryIDArray = new int[512];
	for(int index=0; index<512; index++)
		PimlicalViewCode.savedCategoryIDArray[index] = read4ByteInt(inStream);
	
	PimlicalViewCode.savedCategorySortArray = new Integer[numberOfCategoriesToRead];
	for(int index=0; index<numberOfCategoriesToRead; index++)
		PimlicalViewCode.savedCategorySortArray[index] = read4ByteInt(inStream);	
	
	PimlicalViewCode.savedCategoryArray = new CategoryType[numberOfCategoriesToRead];
	for(int index=0; index<numberOfCategoriesToRead; index++)
		PimlicalViewCode.savedCategoryArray[index] = readCategoryType(inStream);
	
	/*
 *  Prepare the lists of inclusion and exclusion CategoryIDs of each filter
 */
	if(PimlicalView.filterArray != null)
		for(int index=0; index<PimlicalView.filterArray.length; index++)
			FilterItemsForView.ensureCategoryListsUpdated(PimlicalView.filterArray[index]);
	
	/*
	 *  Read in the DialogSizePrimaryArray
	 */
	int numberOfDialogs = read4ByteInt(inStream);
	// Sized to the larger of the stored count and the current array length. Slots beyond the
	// stored count stay null, so a file with fewer dialogs still fits a longer table.
	DialogSizeType[] dialogArray = new DialogSizeType[Math.max(numberOfDialogs, DialogSizes.dialogSizePrimaryArray.length)];		
	for(int index=0; index<numberOfDialogs; index++)
{
		dialogArray[index] = new DialogSizeType();
		JDimension dim = readJDimensionType(inStream);
	if(dim == null)
		dialogArray[index].dim = null;
	else
	{
		dialogArray[index].dim.height = dim.height;
		dialogArray[index].dim.width = dim.width;
	}
		dialogArray[index].x = read4ByteInt(inStream);
		dialogArray[index].y = read4ByteInt(inStream);
}
	DialogSizes.dialogSizePrimaryArray = dialogArray;
	
	/*
 * read in group save names
 */
		int numberOfGroups = read4ByteInt(inStream);
	if(numberOfGroups == 0)
		PimlicalView.groupNamesArray = null;
	else
{
		PimlicalView.groupNamesArray = new String[numberOfGroups];
		for(int index=0; index<numberOfGroups; index++)
		PimlicalView.groupNamesArray[index] = readStringType(inStream);
}
					
	/*
	 *  Read in the SavedObjectArray
	 */
		int numberOfSavedObjects = read4ByteInt(inStream);		
	// 29 is the number of saved-object slots this reader knows. A larger stored count still gets
	// an array that size, but only the first 29 are read.
	if(numberOfSavedObjects > 29)
{
		writeErrorFile("readSystemPreferenceFile()", "SavedObjectArray size larger than Compiled Size - notify Bramble Labs", null);
		MoreCommands.savedObjectArray = new Object[numberOfSavedObjects];
}
	else
		MoreCommands.savedObjectArray = new Object[29];
				
	// Each slot is read only if the stored count covers it, so a shorter file leaves the later
	// slots null. The value type at each index is fixed by this sequence; changing the order or
	// type of a slot breaks existing files.
	if(numberOfSavedObjects > 0)
			MoreCommands.savedObjectArray[0] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 1)   
		MoreCommands.savedObjectArray[1] = readJDimensionType(inStream);
	
	if(numberOfSavedObjects > 2)
		MoreCommands.savedObjectArray[2] = readIntegerType(inStream);
	
	if(numberOfSavedObjects > 3) 
		MoreCommands.savedObjectArray[3] = readStringType(inStream);
	
	if(numberOfSavedObjects > 4)
		MoreCommands.savedObjectArray[4] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 5)
		MoreCommands.savedObjectArray[5] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 6) 
		MoreCommands.savedObjectArray[6] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 7)
		MoreCommands.savedObjectArray[7] = readIntegerType(inStream);
	
	if(numberOfSavedObjects > 8) 
		MoreCommands.savedObjectArray[8] = readIntegerType(inStream);
	
	if(numberOfSavedObjects > 9)
		MoreCommands.savedObjectArray[9] = readStringArray(inStream);
	
	if(numberOfSavedObjects > 10) 
		MoreCommands.savedObjectArray[10] = readIntegerType(inStream);
	
	if(numberOfSavedObjects > 11)
		MoreCommands.savedObjectArray[11] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 12)
		MoreCommands.savedObjectArray[12] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 13) 
		MoreCommands.savedObjectArray[13] = readIntegerType(inStream);
	
	if(numberOfSavedObjects > 14)
		MoreCommands.savedObjectArray[14] = read8ByteInt(inStream);
	
	if(numberOfSavedObjects > 15)
		MoreCommands.savedObjectArray[15] = read8ByteInt(inStream);
	
	if(numberOfSavedObjects > 16) 
		MoreCommands.savedObjectArray[16] = readIntegerType(inStream);

	if(numberOfSavedObjects > 17) 
		MoreCommands.savedObjectArray[17] = readStringType(inStream);

	if(numberOfSavedObjects > 18)
		MoreCommands.savedObjectArray[18] = readStringType(inStream);
	
	if(numberOfSavedObjects > 19)
		MoreCommands.savedObjectArray[19] = readIntegerType(inStream);

	if(numberOfSavedObjects > 20)  
		MoreCommands.savedObjectArray[20] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 21)  
		MoreCommands.savedObjectArray[21] = read8ByteInt(inStream);
	
	if(numberOfSavedObjects > 22)
		MoreCommands.savedObjectArray[22] = readStringType(inStream);
	
	if(numberOfSavedObjects > 23)
		MoreCommands.savedObjectArray[23] = read8ByteInt(inStream);

	if(numberOfSavedObjects > 24) 
		MoreCommands.savedObjectArray[24] = read8ByteInt(inStream);
	
	if(numberOfSavedObjects > 25) 
		MoreCommands.savedObjectArray[25] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 26) 
		MoreCommands.savedObjectArray[26] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 27)
		MoreCommands.savedObjectArray[27] = readDateType(inStream, null);
	
	// Stored as a 2-byte int; any nonzero value means true.
	if(numberOfSavedObjects > 28)
		MoreCommands.savedObjectArray[28] = ((read2ByteInt(inStream))==0) ? false : true;
 
	// Unknown elements have unknown sizes, so nothing after them can be located. Reading stops
	// here and returns true, skipping the sections below and the Unfiled setup.
	if(numberOfSavedObjects > 29)   // the file holds elements this version does not know
{
		DMB.displayMsgBox("Error reading SystemPreferences.dat file - SystemObjectArray Size ("+numberOfSavedObjects+") has New/Unknown Elements.\n" +
				          "It appears that Pimlical/Android and the Pimlical/Widget are not at the same Major/Minor Version level - Check http://www.bramblelabs.example for latest versions", "System Problem", 0);
		inStream.close();
		return true;
}
		//  read in DialogSizeSecondaryArray
		numberOfDialogs = read4ByteInt(inStream);
		dialogArray = new DialogSizeType[java.lang.Math.max(numberOfDialogs, DialogSizes.dialogSizeSecondaryArray.length)];		
	for(int index=0; index<numberOfDialogs; index++)
{
		dialogArray[index] = new DialogSizeType();
		JDimension dim = readJDimensionType(inStream);
	if(dim == null)
		dialogArray[index].dim = null;
	else
{
		dialogArray[index].dim.height = dim.height;
		dialogArray[index].dim.width = dim.width;
}
		dialogArray[index].x = read4ByteInt(inStream);
		dialogArray[index].y = read4ByteInt(inStream);
}
	DialogSizes.dialogSizeSecondaryArray = dialogArray;
		
		/*
 * Read in imported/subscribed Google Calendar tab list
 */	
		GoogleCalendarIO.googleCalendars = null;
		int numberOfGcals = read4ByteInt(inStream);
		for(int index=0; index<numberOfGcals; index++)
{
			GoogleCalendarIO.googleCalendars = new ImportedCalendarType[numberOfGcals];
		for(index=0; index<numberOfGcals; index++)
			GoogleCalendarIO.googleCalendars[index] = readImportedCalendarType(inStream);
}		
		
	int nextNum = read4ByteInt(inStream);
	// This value must follow the last section. If it is missing, the file layout and this reader
	// disagree, and the exception sends control to recovery.
	if(nextNum == 0x12345678)
		/* do nothing */;
	else
		throw new Exception("Programmed Sentinel Code Missing");
	
		
		inStream.close();
	/*
 *  If there is no category table, create a temporary one holding the
 *  Unfiled category
 */
	if(Category.categoryArray == null)
{
		// Ensures at least an "Unfiled" category exists at index 0, marked native.
		Category.numberOfCategories = 0;
		Category.getCategoryID("Unfiled", 0x00);
		Category.categoryArray[0].nativeCategory = true;
}
	return true;
	}
catch (Exception e)
{
    /*
	 *  Backup up the corrupted SystemPreferences.dat file and write an error
	 *  file
	 */
	String				fPath = 			FileSystemPaths.getTabbedPaneItemsFilePath() + "SystemPreferences";
	// In debug mode a timestamp is appended so that each bad file is kept, rather than one .xxx
	// copy being overwritten.
	if(Prefs.preferenceExists(Prefs.b_debugMode) && Prefs.getBoolean(Prefs.b_debugMode))
			fPath +=	DateType.getDateTimeRightNow().vCalDateTimeString(false);
	File				badFilePath = 		new File(fPath + ".xxx");
	try
	{
		// A failed backup copy is ignored so recovery still runs.
		BackupRestoreDialog.fileCopy(sysFile, badFilePath, true);		
	}
	catch(Exception ignore) { }
	writeErrorFile("readSystemPreferenceFile()", "Error reading SystemPreferences.dat file", e);
	
	try
	{
		inStream.close();
	}
	catch (Exception ignore) { }
	DMB.displayMsgBox("Error Reading System Preference File: "+e, "File Read Error", 0);
	
/*
 *  Attempt to recover by just take off the TimeZone tables
 */
	DateType.timeZoneTable = null;
	// The time zone tables may be only partly read, so both are dropped.
	DstRule.dstRuleTable = null;
	if(!filterArrayReadOk)
{
	/*
	 *  The read failed before or in the middle of the Filter Array,
	 *  so just setup a default filter array
	 */
		PimlicalView.filterArray = new Filter[6];
		// Index 1 must be fully set up before the copyFilter calls below, each of which pairs
		// another entry with it.
		PimlicalView.filterArray[0] = new Filter();
		PimlicalView.filterArray[1] = new Filter();
		PimlicalView.filterArray[2] = new Filter();
		PimlicalView.filterArray[3] = new Filter();
		PimlicalView.filterArray[4] = new Filter();
		PimlicalView.filterArray[5] = new Filter();
		
	/*
 *  Date filter around today
 */
		PimlicalView.filterArray[1].startDateFilter = DateType.getDateRightNow();
		PimlicalView.filterArray[1].endDateFilter = DateType.getDateRightNow();
		// The day before today, derived from a separate date object so the start date itself is
		// not shifted.
		PimlicalView.filterArray[1].startDateMinusOne = DateType.getDateRightNow();
		PimlicalView.filterArray[1].startDateMinusOne.adjustDateByDays(-1);
		// The day after today.
		PimlicalView.filterArray[1].endDatePlusOne = DateType.getDateRightNow();
		PimlicalView.filterArray[1].endDatePlusOne.adjustDateByDays(1);
		PimlicalView.filterArray[1].filterDateType = 2;
	/*
 *  Tasks only filter
 */
		Filter.copyFilter(PimlicalView.filterArray[2], PimlicalView.filterArray[1]);
		PimlicalView.filterArray[2].eventDBFilter |=  3;
		PimlicalView.filterArray[2].filterName = "Tasks_Only";
		PimlicalView.filterArray[2].filterByDateOnly = false;

	/*
 *  Appointments only filter
 */
		Filter.copyFilter(PimlicalView.filterArray[0], PimlicalView.filterArray[1]);
		PimlicalView.filterArray[0].eventDBFilter |=  6;
		PimlicalView.filterArray[0].filterName = "Appts_Only";
		PimlicalView.filterArray[0].filterByDateOnly = false;
		
	/*
 *  Floats only filter
 */
		Filter.copyFilter(PimlicalView.filterArray[3], PimlicalView.filterArray[1]);
		PimlicalView.filterArray[3].eventDBFilter |=  5;
		PimlicalView.filterArray[3].filterName = "Floats_Only";
		PimlicalView.filterArray[3].filterByDateOnly = false;
		
	/*
 *  Hide completed filter
 */
		Filter.copyFilter(PimlicalView.filterArray[4], PimlicalView.filterArray[1]);
		PimlicalView.filterArray[4].floatHandleStatus = true;   /* TRUE */
		PimlicalView.filterArray[4].floatStatusCompleted = false;   /* FALSE */
		PimlicalView.filterArray[4].floatStatusCanceled = false;   /* FALSE */
		PimlicalView.filterArray[4].floatStatusAbsent = false;   /* FALSE */
		PimlicalView.filterArray[4].floatHasSeparateSettingsFilter = true;   /* YES */
		
		PimlicalView.filterArray[4].taskHandleStatus = true;   /* TRUE */
		PimlicalView.filterArray[4].taskStatusCompleted = false;   /* FALSE */
		PimlicalView.filterArray[4].taskStatusCanceled = false;   /* FALSE */
		PimlicalView.filterArray[4].taskStatusAbsent = false;   /* FALSE */
		PimlicalView.filterArray[4].taskHasSeparateSettingsFilter = true;   /* YES */
		
		PimlicalView.filterArray[4].handleApptStatus = true;   /* TRUE */
		PimlicalView.filterArray[4].apptStatusCompleted = false;   /* FALSE */
		PimlicalView.filterArray[4].apptStatusCanceled = false;   /* FALSE */
		PimlicalView.filterArray[4].apptStatusAbsent = false;   /* FALSE */
		PimlicalView.filterArray[4].filterName = "Hide_Completed";
		PimlicalView.filterArray[4].filterByDateOnly = false;

	/*
 *  Show private filter
 */
		Filter.copyFilter(PimlicalView.filterArray[5], PimlicalView.filterArray[1]);
		PimlicalView.filterArray[5].privateRecordSetting = 2;
		PimlicalView.filterArray[5].filterName = "Show_Private";
		PimlicalView.filterArray[5].filterByDateOnly = false;
}
	
	/*
 *  If there is no category table, create a temporary one holding the
 *  Unfiled category
 */
	if(Category.categoryArray == null)
{
	Category.numberOfCategories = 0;
	Category.getCategoryID("Unfiled", 0x00);
	Category.categoryArray[0].nativeCategory = true;
}

	//  drop master templates from the first one that was not read in
		int index = 0;
	// The count is read before each template's fields, so a failure partway leaves later entries
	// null.
	if(PimlicalView.masterTemplateArray != null)
		for(; index < PimlicalView.masterTemplateArray.length; index++)
	if(PimlicalView.masterTemplateArray[index] == null)
		break;
				
	// The message and truncation happen only when a null entry was found. An array that was fully
	// read, or never allocated, is left as it is.
	if(PimlicalView.masterTemplateArray != null && index != PimlicalView.masterTemplateArray.length)
{
		DMB.displayMsgBox(null, "Corruption/Incompatibility found in Master Templates: removing problem templates", "Template Corruption/Incompatibility", 0);
		CALrec[] array = new CALrec[index]; 
		System.arraycopy(PimlicalView.masterTemplateArray, 0, array, 0, index);
		PimlicalView.masterTemplateArray = array;
}
}
	// Returns false even though defaults were installed, so the caller can tell the file was not
	// read in full.
	return false;

}

    /**
     * Reads and writes the calendar file format, where each record field is a one-byte type code
     * followed by a value whose layout depends on that code.
     */


	/** Handle the reading of one field in a FDR record
	 * @param thisFilter the filter that receives the value read
	 * @param inStream the stream to read from
	 * @param indexKey the number of the field being read
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private static void handleReadOfFilterField(Filter thisFilter,
																				BufferedInputStream inStream, int indexKey) throws IOException, ClassNotFoundException {

		int tempInt;
		boolean temp = true;

		// The type code comes before the value. It is read here for every field, even unknown
		// ones, so the stream is always past it before any value is read. read() returns 0 to 255,
		// or -1 at end of stream.
		int fieldDescriptor = inStream.read();

		// Dispatch is on the field number supplied by the caller, not on the type code. The code
		// is only checked against the type each field is expected to carry. Every case must
		// consume exactly the bytes of its value, or each later field will be read from the wrong
		// offset.
		switch (indexKey) {

		case 1:
			// Type codes used in this method: 0 is a string, 1 is a one-byte boolean, 3 is a
			// 4-byte int, 7 is a date, 8 is a repeat item, and 13 is an int array.
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.descriptionFilter = readStringType(inStream);

			break;
		case 2:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.noteFilter = readStringType(inStream);

			break;
		case 3:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.locationFilter = readStringType(inStream);

			break;

		case 4:
			verifyFieldDescriptor(fieldDescriptor,1);
			// Any nonzero byte reads as true. At end of stream read() returns -1, which is also
			// nonzero and so also reads as true.
			thisFilter.andTextStrings = (inStream.read() != 0);
			break;

		case 5:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.matchCase = (inStream.read() != 0);
			break;

		case 6:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.dontFindFilter = readStringType(inStream);
			break;

		case 7:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.startDateFilter = readDateType(inStream, null);
			break;

		case 8:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.endDateFilter = readDateType(inStream, null);
			break;

		case 9:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.startDateMinusOne = readDateType(inStream, null);
			break;

		case 10:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.endDatePlusOne = readDateType(inStream, null);
			break;

		case 11:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.filterByDateOnly = (inStream.read() != 0);
			break;

		case 12:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.durationFilter = read4ByteInt(inStream);
			break;

		case 13:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.durationCompare = read4ByteInt(inStream);
			break;

		case 14:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.alarmFilter = read4ByteInt(inStream);
			break;

		case 15:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.advanceFilter = read4ByteInt(inStream);
			break;

		case 16:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.eventDBFilter = read4ByteInt(inStream);
			// A stored -1 is replaced by 6, so this field never keeps -1 after being read.
			if (thisFilter.eventDBFilter == -1)
				thisFilter.eventDBFilter = 6;
			break;

		case 17:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.handleApptRepeat = (inStream.read() != 0);
			break;

		case 18:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptRepeatNone = (inStream.read() != 0);
			break;

		case 19:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptRepeatDaily = (inStream.read() != 0);
			break;

		case 20:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptRepeatWeekly = (inStream.read() != 0);
			break;

		case 21:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptRepeatMonthly = (inStream.read() != 0);
			break;

		case 22:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptRepeatYearly = (inStream.read() != 0);
			break;

		case 23:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.handleApptStatus = (inStream.read() != 0);
			break;

		case 24:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptStatusNormal = (inStream.read() != 0);
			break;

		case 25:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptStatusDeferred = (inStream.read() != 0);
			break;

		case 26:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptStatusCompleted = (inStream.read() != 0);
			break;

		case 27:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptStatusCanceled = (inStream.read() != 0);
			break;

		case 28:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.handleApptType = (inStream.read() != 0);
			break;

		case 29:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptTypeFree = (inStream.read() != 0);
			break;

		case 30:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptTypeTentative = (inStream.read() != 0);
			break;

		case 31:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptTypeBusy = (inStream.read() != 0);
			break;

		case 32:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptTypeOutOfOffice = (inStream.read() != 0);
			break;

		case 33:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.apptPriority = read4ByteInt(inStream) ;
			break;

		case 34:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.apptPriorityCompare = read4ByteInt(inStream) ;
			break;

		case 35:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.apptUrgency = readStringType(inStream);
			break;

		case 36:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.apptUrgencyCompare = read4ByteInt(inStream) ;
			break;

		case 37:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatHasSeparateSettingsFilter = (inStream.read() != 0);
			break;

		case 38:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.handleFloatRepeat = (inStream.read() != 0);
			break;

		case 39:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatRepeatNone = (inStream.read() != 0);
			break;

		case 40:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatRepeatDaily = (inStream.read() != 0);
			break;

		case 41:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatRepeatWeekly = (inStream.read() != 0);
			break;

		case 42:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatRepeatMonthly = (inStream.read() != 0);
			break;

		case 43:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatRepeatYearly = (inStream.read() != 0);
			break;

		case 44:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatHandleStatus = (inStream.read() != 0);
			break;

		case 45:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatStatusNormal = (inStream.read() != 0);
			break;

		case 46:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatStatusDeferred = (inStream.read() != 0);
			break;

		case 47:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatStatusCompleted = (inStream.read() != 0);
			break;

		case 48:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatStatusCanceled = (inStream.read() != 0);
			break;

		case 49:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatHandleType = (inStream.read() != 0);
			break;

		case 50:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatTypeFree = (inStream.read() != 0);
			break;

		case 51:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatTypeTentative = (inStream.read() != 0);
			break;

		case 52:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatTypeBusy = (inStream.read() != 0);
			break;
		case 53:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatTypeOutOfOffice = (inStream.read() != 0);
			break;

		case 54:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.floatPriority = read4ByteInt(inStream);
			break;

		case 55:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.floatPriorityCompare = read4ByteInt(inStream);
			break;

		case 56:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.floatUrgency = readStringType(inStream);
			break;

		case 57:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.floatUrgencyCompare = read4ByteInt(inStream);
			break;

		case 58:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.floatDueDateFilter = read4ByteInt(inStream);
			break;

		case 59:
			// This field has no member of its own. It only overwrites eventDBFilter for 1 and -1,
			// so its effect depends on reading order relative to field 16: whichever of the two is
			// read later wins. Any other value still consumes 4 bytes and leaves eventDBFilter as
			// it was.
			verifyFieldDescriptor(fieldDescriptor,3);					// mapped onto eventDBFilter
			tempInt = read4ByteInt(inStream);
			// Worked values: a stored 1 gives 4, a stored -1 gives 3, and a stored 0 leaves
			// eventDBFilter unchanged.
			if (tempInt == 1) {
				thisFilter.eventDBFilter = 4;
			} else if (tempInt == -1)
				thisFilter.eventDBFilter = 3;
			break;

		case 60:

			// The type code is not checked for this field. The value is always consumed as a
			// string array, whatever code preceded it.
			readStringArray(inStream);		// value is read and discarded

			break;

		case 61:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.inAllCategories = (inStream.read() != 0);
			break;

		case 62:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.iconSelection = read4ByteInt(inStream);
			break;

		case 63:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.icon1 = read4ByteInt(inStream);
			break;

		case 64:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.icon2 = read4ByteInt(inStream);
			break;

		case 65:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.icon3 = read4ByteInt(inStream);
			break;

		case 66:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.icon4 = read4ByteInt(inStream);
			break;

		case 67:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.groupKey = readStringType(inStream);
			break;

		case 68:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.deleted = (inStream.read() != 0);
			break;

		case 69:
			verifyFieldDescriptor(fieldDescriptor,13);
			thisFilter.sortOrder = readIntArray(inStream);

			// Shorter stored arrays are padded to 13 entries, and each missing slot holds its own
			// index. For example, stored {2, 0, 1} becomes {2, 0, 1, 3, 4, ..., 12}. Arrays of 13
			// or more entries are kept as read.
			if (thisFilter.sortOrder.length < 13) {
				int[] tempArray = new int[13];
				for (int ix = 0; ix < 13; ix++) tempArray[ix] = ix;
				System.arraycopy(thisFilter.sortOrder, 0, tempArray, 0, thisFilter.sortOrder.length);
				thisFilter.sortOrder = tempArray;
			}
			break;

		case 70:
			// This boolean array is stored with type code 16, the same code the skip path below
			// reads with readByteArray.
			verifyFieldDescriptor(fieldDescriptor,16);
			thisFilter.sortDirection = readBooleanArray(inStream);
			// Missing directions are padded with true up to 13 entries. For example, stored
			// {false, true} becomes {false, true, true, ..., true} with 13 entries in total.
			// Longer arrays are kept as read.
			if (thisFilter.sortDirection.length < 13) {
				boolean[] tempArray = new boolean[13];
				for (int ix = 0; ix < 13; ix++) tempArray[ix] = true;
				System.arraycopy(thisFilter.sortDirection, 0, tempArray, 0, thisFilter.sortDirection.length);
				thisFilter.sortDirection = tempArray;
			}
			break;

		case 71:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.privateRecordSetting = read4ByteInt(inStream);
			break;

		case 72:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.filterName = readStringType(inStream);
			break;

		case 73:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.startingView = read4ByteInt(inStream);
			break;

		case 74:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.returnView = read4ByteInt(inStream);
			break;

		case 75:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.daysInMultiDayView = read4ByteInt(inStream);
			break;

		case 76:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.monthsInMultiMonthView = read4ByteInt(inStream);
			break;

		case 77:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.daysInListView = read4ByteInt(inStream);
			break;

		case 78:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.filterDateType = read4ByteInt(inStream);
			break;

		case 79:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.fixedStartDate = readDateType(inStream, null);
			break;

		case 80:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.fixedDateDuration = read4ByteInt(inStream);
			break;

		case 81:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.dayOffset = read4ByteInt(inStream);
			break;

		case 82:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.monthOffset = read4ByteInt(inStream);
			break;

		case 83:
			verifyFieldDescriptor(fieldDescriptor,8);
			thisFilter.repeat = readRepeatItemType(inStream);
			break;

		case 84:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.repeatFilterStartDateTime = readDateType(inStream, null);
			break;

		case 85:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.repeatFilterEndDateTime = readDateType(inStream, null);
			break;

		case 86:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.viewIcon = read4ByteInt(inStream);
			break;

		case 87:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.hasCustomPreferenceFile = (inStream.read() != 0);
			break;


		case 88:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.protectedFilter = (inStream.read() != 0);
			break;

		case 89:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.timedUntimedFilter = read4ByteInt(inStream);
			break;

		case 90:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.floatTimedUntimedFilter = read4ByteInt(inStream);
			break;

		case 91:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.functionKey = read4ByteInt(inStream);
			break;

		case 92:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.alwaysStartOnWeek = (inStream.read() != 0);
			break;

		case 93:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.weeksInWeekView = read4ByteInt(inStream);
			break;

		case 94:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.repeatLastInvoked = readDateType(inStream, null);
			break;

		case 95:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.onlyShowNextOccurrence = (inStream.read() != 0);
			break;

		case 96:
			verifyFieldDescriptor(fieldDescriptor,13);
			thisFilter.categoryExclusionArray = readIntArray(inStream);
			break;

		case 97:
			verifyFieldDescriptor(fieldDescriptor,13);
			thisFilter.categoryFilterArray = readIntArray(inStream);
			break;

		case 98:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskHasSeparateSettingsFilter = (inStream.read() != 0);
			break;

		case 99:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.handleTaskRepeat = (inStream.read() != 0);
			break;

		case 100:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskRepeatNone = (inStream.read() != 0);
			break;

		case 101:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskRepeatDaily = (inStream.read() != 0);
			break;

		case 102:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskRepeatWeekly = (inStream.read() != 0);
			break;

		case 103:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskRepeatMonthly = (inStream.read() != 0);
			break;

		case 104:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskRepeatYearly = (inStream.read() != 0);
			break;

		case 105:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskHandleStatus = (inStream.read() != 0);
			break;

		case 106:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskStatusNormal = (inStream.read() != 0);
			break;

		case 107:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskStatusDeferred = (inStream.read() != 0);
			break;

		case 108:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskStatusCompleted = (inStream.read() != 0);
			break;

		case 109:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskStatusCanceled = (inStream.read() != 0);
			break;

		case 110:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskHandleType = (inStream.read() != 0);
			break;

		case 111:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskTypeFree = (inStream.read() != 0);
			break;

		case 112:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskTypeTentative = (inStream.read() != 0);
			break;

		case 113:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskTypeBusy = (inStream.read() != 0);
			break;

		case 114:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskTypeOutOfOffice = (inStream.read() != 0);
			break;

		case 115:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.taskPriority = read4ByteInt(inStream);
			break;

		case 116:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.taskPriorityCompare = read4ByteInt(inStream);
			break;

		case 117:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.taskUrgency = readStringType(inStream);
			break;

		case 118:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.taskUrgencyCompare = read4ByteInt(inStream);
			break;

		case 119:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.taskDueDateFilter = read4ByteInt(inStream);
			break;

		case 120:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.taskTimedUntimedFilter = read4ByteInt(inStream);
			break;

		case 121:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.custom1 = readStringType(inStream);
			break;

		case 122:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.custom2 = readStringType(inStream);
			break;

		case 123:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.custom3 = readStringType(inStream);
			break;

		case 124:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.custom4 = readStringType(inStream);
			break;

		case 125:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.filterFunctionDate = readDateType( inStream, null);
			break;

		case 126:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.timezone = readStringType(inStream);
			break;

		case 127:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.categoryExclusionArrayByName = readStringType(inStream);
			break;
		case 128:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.categoryFilterArrayByName = readStringType(inStream);
			break;

		case 129:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.onlyShowFutureEvents = (inStream.read() != 0);
			break;

		case 130:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.daysInLandscapeMultiDayView = read4ByteInt(inStream);
			break;

		case 131:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptStatusAbsent = (inStream.read() != 0);
			break;

		case 132:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatStatusAbsent = (inStream.read() != 0);
			break;

		case 133:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskStatusAbsent = (inStream.read() != 0);
			break;

		case 134:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptMasterOnly = (inStream.read() != 0);
			break;

		case 135:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatMasterOnly = (inStream.read() != 0);
			break;

		case 136:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskMasterOnly = (inStream.read() != 0);
			break;

		case 137:
			verifyFieldDescriptor(fieldDescriptor,3);
			// repeatOffset lives inside the repeat item, so it can only be stored if field 83 was
			// read earlier in this record.
			if (thisFilter.repeat != null)
				thisFilter.repeat.repeatOffset = read4ByteInt(inStream);
			else {
				// The 4 bytes are still consumed when there is no repeat item, so the fields after
				// this one stay aligned.
				read4ByteInt(inStream);
				writeErrorFile("HandleReadOfFilterField()","RepeatOffset field found but repeat not set up ?!",null);
			}
			break;

		default:		// unused fields

			// -1 can only come from read() at end of stream. In that case no value follows, so
			// nothing is skipped and only an error is recorded.
			if (fieldDescriptor == -1) {
				writeErrorFile("handleReadOfFilterField()","FILTER Field " + indexKey + " was undefined",null);
			} else {       // skip the value of a field not handled above, by its type
				// A field number not handled above still has its value consumed, using its type
				// code. This keeps the stream aligned for the next field. Each skip reader here
				// must read the same number of bytes as the reader for that type elsewhere.
				switch (fieldDescriptor) {
				case 1:
					inStream.read();
					break;
				case 7:			// it IS a date
					readDateType(inStream, null);
					break;
				case 3:
					read4ByteInt(inStream);
					break;
				case 0:
					readStringType(inStream);
					break;
				case 4:
					read8ByteInt(inStream);
					break;
				case 5:
					readFontType(inStream);
					break;
				case 6:
					readUniqueIDType(inStream);
					break;
				case 8:
					readRepeatItemType(inStream);
					break;
				case 9:
					readFloatType(inStream);
					break;
				case 10:
					readMeetingType(inStream);
					break;
				case 11:
					readAdvanceType(inStream);
					break;
				case 12:
					readLinkType(inStream);
					break;
				case 13:
					readIntArray(inStream);
					break;
				case 14:
					readCustomAlarmType(inStream);
					break;
				case 15:
					readStringArray(inStream);
					break;
				case 16:
					readByteArray(inStream);
					break;
				// Type 2 carries no value, so only the type code byte was consumed.
				case 2:			// no value follows
					break;
				case 19:
					read4ByteInt(inStream);
					break;

				// For an unknown type code no bytes are skipped. The next read starts at whatever
				// follows the code.
				default:
					writeErrorFile("handleReadOfFilterField()","Undefined Field Type: " + fieldDescriptor + ", in Field: " + indexKey,null);

				} // end switch, undefined field 'break'
			} // end if 'undefined' field check
		}
	}


  // Reads one serialized filter field, chosen by its index key, into thisFilter.
  // When the stream carries descriptors, each field is preceded by a type byte that is checked.
  private static void handleReadOfFilterField_old(Filter thisFilter,
                                                            ObjectInputStream iSerializer,
                                                            int indexKey,
                                                            boolean hasDescriptors)
                    throws IOException, ClassNotFoundException {
    boolean temp = true;
    int fieldDescriptor = -1;
    if (hasDescriptors)
      fieldDescriptor = iSerializer.readByte();
    switch(indexKey) {
      case 1:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.descriptionFilter = iSerializer.readUTF();
        break;
      case 2:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.noteFilter = iSerializer.readUTF();
        break;
      case 3:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.locationFilter = iSerializer.readUTF();
        break;
      case 4:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.andTextStrings = iSerializer.readBoolean();
        break;
      case 5:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.matchCase = iSerializer.readBoolean();
        break;
      case 6:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.dontFindFilter = iSerializer.readUTF();
        break;
      case 7:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.startDateFilter = (DateType)iSerializer.readObject();
        break;
      case 8:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.endDateFilter = (DateType)iSerializer.readObject();
        break;
      case 9:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.startDateMinusOne = (DateType)iSerializer.readObject();
        break;
      case 10:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.endDatePlusOne = (DateType)iSerializer.readObject();
        break;
      case 11:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.filterByDateOnly = iSerializer.readBoolean();
        break;
      case 12:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.durationFilter = iSerializer.readInt();
        break;
      case 13:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.durationCompare = iSerializer.readInt();
        break;
      case 14:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.alarmFilter = iSerializer.readInt();
        break;
      case 15:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.advanceFilter = iSerializer.readInt();
        break;
      case 16:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.eventDBFilter = iSerializer.readInt();
        if (thisFilter.eventDBFilter == -1)
          thisFilter.eventDBFilter = 6;
        break;
      case 17:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.handleApptRepeat = iSerializer.readBoolean();
        break;
      case 18:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptRepeatNone = iSerializer.readBoolean();
        break;
      case 19:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptRepeatDaily = iSerializer.readBoolean();
        break;
      case 20:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptRepeatWeekly = iSerializer.readBoolean();
        break;
      case 21:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptRepeatMonthly = iSerializer.readBoolean();
        break;
      case 22:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptRepeatYearly = iSerializer.readBoolean();
        break;
      case 23:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.handleApptStatus = iSerializer.readBoolean();
        break;
      case 24:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptStatusNormal = iSerializer.readBoolean();
        break;
      case 25:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptStatusDeferred = iSerializer.readBoolean();
        break;
      case 26:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptStatusCompleted = iSerializer.readBoolean();
        break;
      case 27:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptStatusCanceled = iSerializer.readBoolean();
        break;
      case 28:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.handleApptType = iSerializer.readBoolean();
        break;
      case 29:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptTypeFree = iSerializer.readBoolean();
        break;
      case 30:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptTypeTentative = iSerializer.readBoolean();
        break;
      case 31:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptTypeBusy = iSerializer.readBoolean();
        break;
      case 32:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptTypeOutOfOffice = iSerializer.readBoolean();
        break;
      case 33:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.apptPriority = iSerializer.readInt();
        break;
      case 34:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.apptPriorityCompare = iSerializer.readInt();
        break;
      case 35:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.apptUrgency = iSerializer.readUTF();
        break;
      case 36:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.apptUrgencyCompare = iSerializer.readInt();
        break;
      case 37:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatHasSeparateSettingsFilter = iSerializer.readBoolean();
        break;
      case 38:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.handleFloatRepeat = iSerializer.readBoolean();
        break;
      case 39:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatRepeatNone = iSerializer.readBoolean();
        break;
      case 40:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatRepeatDaily = iSerializer.readBoolean();
        break;
      case 41:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatRepeatWeekly = iSerializer.readBoolean();
        break;
      case 42:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatRepeatMonthly = iSerializer.readBoolean();
        break;
      case 43:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatRepeatYearly = iSerializer.readBoolean();
        break;
      case 44:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatHandleStatus = iSerializer.readBoolean();
        break;
      case 45:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatStatusNormal = iSerializer.readBoolean();
        break;
      case 46:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatStatusDeferred = iSerializer.readBoolean();
        break;
      case 47:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatStatusCompleted = iSerializer.readBoolean();
        break;
      case 48:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatStatusCanceled = iSerializer.readBoolean();
        break;
      case 49:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatHandleType = iSerializer.readBoolean();
        break;
      case 50:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatTypeFree = iSerializer.readBoolean();
        break;
      case 51:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatTypeTentative = iSerializer.readBoolean();
        break;
      case 52:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatTypeBusy = iSerializer.readBoolean();
        break;
      case 53:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatTypeOutOfOffice = iSerializer.readBoolean();
        break;
      case 54:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.floatPriority = iSerializer.readInt();
        break;
      case 55:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.floatPriorityCompare = iSerializer.readInt();
        break;
      case 56:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.floatUrgency = iSerializer.readUTF();
        break;
      case 57:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.floatUrgencyCompare = iSerializer.readInt();
        break;
      case 58:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.floatDueDateFilter = iSerializer.readInt();
        break;
      case 59: {
        verifyFieldDescriptor(fieldDescriptor, 3);
        int oldValue = iSerializer.readInt();
        // an old stored value is mapped onto eventDBFilter
        if (oldValue == 1)
          thisFilter.eventDBFilter = 4;
        else if (oldValue == -1)
            thisFilter.eventDBFilter = 3;
      }
        break;
      case 60:
        // value is read and discarded, without a descriptor check
        iSerializer.readObject();
        break;
      case 61:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.inAllCategories = iSerializer.readBoolean();
        break;
      case 62:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.iconSelection = iSerializer.readInt();
        break;
      case 63:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.icon1 = iSerializer.readInt();
        break;
      case 64:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.icon2 = iSerializer.readInt();
        break;
      case 65:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.icon3 = iSerializer.readInt();
        break;
      case 66:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.icon4 = iSerializer.readInt();
        break;
      case 67:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.groupKey = iSerializer.readUTF();
        break;
      case 68:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.deleted = iSerializer.readBoolean();
        break;
      case 69:
        verifyFieldDescriptor(fieldDescriptor, 13);
        thisFilter.sortOrder = (int [])(int [])iSerializer.readObject();
        break;
      case 70:
        verifyFieldDescriptor(fieldDescriptor, 16);
        thisFilter.sortDirection = (boolean [])(boolean [])iSerializer.readObject();
        break;
      case 71:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.privateRecordSetting = iSerializer.readInt();
        break;
      case 72:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.filterName = iSerializer.readUTF();
        break;
      case 73:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.startingView = iSerializer.readInt();
        break;
      case 74:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.returnView = iSerializer.readInt();
        break;
      case 75:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.daysInMultiDayView = iSerializer.readInt();
        break;
      case 76:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.monthsInMultiMonthView = iSerializer.readInt();
        break;
      case 77:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.daysInListView = iSerializer.readInt();
        break;
      case 78:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.filterDateType = iSerializer.readInt();
        break;
      case 79:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.fixedStartDate = (DateType)iSerializer.readObject();
        break;
      case 80:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.fixedDateDuration = iSerializer.readInt();
        break;
      case 81:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.dayOffset = iSerializer.readInt();
        break;
      case 82:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.monthOffset = iSerializer.readInt();
        break;
      case 83:
        verifyFieldDescriptor(fieldDescriptor, 8 );
        thisFilter.repeat = (RepeatItem)iSerializer.readObject();
        break;
      case 84:
        verifyFieldDescriptor(fieldDescriptor, 7 );
        thisFilter.repeatFilterStartDateTime = (DateType)iSerializer.readObject();
        break;
      case 85:
        verifyFieldDescriptor(fieldDescriptor, 7 );
        thisFilter.repeatFilterEndDateTime = (DateType)iSerializer.readObject();
        break;
      case 86:
        verifyFieldDescriptor(fieldDescriptor, 3 );
        thisFilter.viewIcon = iSerializer.readInt();
        break;
      case 87:
        verifyFieldDescriptor(fieldDescriptor, 1 );
        thisFilter.hasCustomPreferenceFile = iSerializer.readBoolean();
        break;
      case 88:
        verifyFieldDescriptor(fieldDescriptor, 1 );
        thisFilter.protectedFilter = iSerializer.readBoolean();
        break;
      case 89:  // Timed / Untimed
        verifyFieldDescriptor(fieldDescriptor, 3 );
        thisFilter.timedUntimedFilter = iSerializer.readInt();
        break;
      case 90:
        verifyFieldDescriptor(fieldDescriptor, 3 );
        thisFilter.floatTimedUntimedFilter = iSerializer.readInt();
        break;
      case 91:
        verifyFieldDescriptor(fieldDescriptor, 3 );
        thisFilter.functionKey = iSerializer.readInt();
        break;
      case 92:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.alwaysStartOnWeek = iSerializer.readBoolean();
        break;
      case 93:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.weeksInWeekView = iSerializer.readInt();
        break;
      case 94:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.repeatLastInvoked = (DateType)iSerializer.readObject();
        break;
      case 95:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.onlyShowNextOccurrence = iSerializer.readBoolean();
        break;
      case 96:
        verifyFieldDescriptor(fieldDescriptor, 13);
        thisFilter.categoryExclusionArray = (int[])(int[]) iSerializer.readObject();
        break;
      case 97:
        verifyFieldDescriptor(fieldDescriptor, 13);
        thisFilter.categoryFilterArray = (int[])(int[]) iSerializer.readObject();
        break;
      case 98:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskHasSeparateSettingsFilter = iSerializer.readBoolean();
        break;
      case 99:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.handleTaskRepeat = iSerializer.readBoolean();
        break;
      case 100:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskRepeatNone = iSerializer.readBoolean();
        break;
      case 101:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskRepeatDaily = iSerializer.readBoolean();
        break;
      case 102:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskRepeatWeekly = iSerializer.readBoolean();
        break;
      case 103:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskRepeatMonthly = iSerializer.readBoolean();
        break;
      case 104:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskRepeatYearly = iSerializer.readBoolean();
        break;
      case 105:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskHandleStatus = iSerializer.readBoolean();
        break;
      case 106:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskStatusNormal = iSerializer.readBoolean();
        break;
      case 107:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskStatusDeferred = iSerializer.readBoolean();
        break;
      case 108:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskStatusCompleted = iSerializer.readBoolean();
        break;
      case 109:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskStatusCanceled = iSerializer.readBoolean();
        break;
      case 110:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskHandleType = iSerializer.readBoolean();
        break;
      case 111:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskTypeFree = iSerializer.readBoolean();
        break;
      case 112:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskTypeTentative = iSerializer.readBoolean();
        break;
      case 113:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskTypeBusy = iSerializer.readBoolean();
        break;
      case 114:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskTypeOutOfOffice = iSerializer.readBoolean();
        break;
      case 115:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.taskPriority = iSerializer.readInt();
        break;
      case 116:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.taskPriorityCompare = iSerializer.readInt();
        break;
      case 117:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.taskUrgency = iSerializer.readUTF();
        break;
      case 118:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.taskUrgencyCompare = iSerializer.readInt();
        break;
      case 119:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.taskDueDateFilter = iSerializer.readInt();
        break;
      case 120:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.taskTimedUntimedFilter = iSerializer.readInt();
        break;
      case 121:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.custom1 = iSerializer.readUTF();
        break;
      case 122:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.custom2 = iSerializer.readUTF();
        break;
      case 123:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.custom3 = iSerializer.readUTF();
        break;
      case 124:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.custom4 = iSerializer.readUTF();
        break;
      case 125:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.filterFunctionDate = (DateType)iSerializer.readObject();
        break;
      case 126:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.timezone = iSerializer.readUTF();
        break;
      case 127:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.categoryExclusionArrayByName = iSerializer.readUTF();
        break;
      case 128:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.categoryFilterArrayByName = iSerializer.readUTF();
        break;
      case 129:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.onlyShowFutureEvents = iSerializer.readBoolean();
        break;
      case 130:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.daysInLandscapeMultiDayView = iSerializer.readInt();
        break;
      case 131:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptStatusAbsent = iSerializer.readBoolean();
        break;
      case 132:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatStatusAbsent = iSerializer.readBoolean();
        break;
      case 133:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskStatusAbsent = iSerializer.readBoolean();
        break;

      case 137:
        verifyFieldDescriptor(fieldDescriptor, 3);
        if (thisFilter.repeat != null)
          thisFilter.repeat.repeatOffset = iSerializer.readInt();
        else {
          iSerializer.readInt();
          writeErrorFile("handlereadofFilterField_old()", "RepeatOffset field found but repeat not setup ?!", null);
        }
        break;

      default:
        // unknown field: skip its value according to the descriptor type
        if (fieldDescriptor == -1) {
          writeErrorFile("handleReadOfFilterField_old()", "FILTER Field " + indexKey + " was undefined", null);
          iSerializer.readObject();
        }
        switch(fieldDescriptor) {
          case 0:
            iSerializer.readUTF();
            break;
          case 1:
            iSerializer.readBoolean();
            inStream.read();
            break;
          case 2:
            break;
          case 3:
            iSerializer.readInt();
            break;
          case 4:
            iSerializer.readLong();
            break;
          case 5:
            iSerializer.readObject();
            break;
          case 6:
            iSerializer.readObject();
            break;
          case 7:
            iSerializer.readObject();
            break;
          case 8:
            iSerializer.readObject();
            break;
          case 9:
            iSerializer.readObject();
            break;
          case 10:
            iSerializer.readObject();
            break;
          case 11:
            iSerializer.readObject();
            break;
          case 12:
            iSerializer.readObject();
            break;
          case 13:
            iSerializer.readObject();
            break;
          case 14:
            iSerializer.readObject();
            break;
          case 15:
            iSerializer.readObject();
            break;
          case 16:
            iSerializer.readObject();
            break;
          case 19:
            iSerializer.readObject();
            break;
          default:
            writeErrorFile("handleReadOfFilterField_old()", "Undefined Field Type: " + fieldDescriptor +
                    ", in Field: " + indexKey, null);
        }

    }

  }

    /**
     * This class writes the system preference file. Data goes first to a temporary file, which is then
     * renamed to SystemPreferences.dat, and the previous copy is kept as SystemPreferences.bak.
     */


  /**
   * Returns false after logging the error and showing a message box. Returns true on success or
   * when a write is already flagged as in progress.
   */
  public static synchronized boolean writeSystemPreferenceFile() {

    // Because the method is synchronized, another thread cannot be inside it at the same time.
    // This flag is public, so code elsewhere can read or set it. A skipped write returns true, so
    // callers cannot tell it apart from a completed one.
    if (writingSystemPreferenceFile) {
      writeErrorFile("writeSystemPreferenceFile()","Exiting because another thread is already writing the file",null);
      return true;
    }
    writingSystemPreferenceFile = true;

    BufferedOutputStream outStream = null;

    try {
      // Backups are taken from the files on disk before any of them is replaced.
      doPreferenceBackups(false);

      String tempFile = Prefs.userPath + FileSystemPaths.getTemporaryFilename() + ".dat";
      prefTemporaryFile = new File(tempFile);

      // A failed delete is only logged. FileOutputStream then opens the existing file, which
      // truncates it.
      if (prefTemporaryFile.exists()) {
        if(! prefTemporaryFile.delete()) {
          writeErrorFile("writeSystemPreferenceFile()", "Unable to delete old temp file: " + tempFile, null);
        }
      }

      FileOutputStream underlyingStream = new FileOutputStream(prefTemporaryFile);
      outStream = new BufferedOutputStream(underlyingStream);

      //Save priority Array data
      writeTabSlotTypeArray(outStream,PimlicalView.priorityArray);

      //Save time zone data
      if (DateType.timeZoneTable == null || DateType.timeZoneTable.length == 0) {
        // Each section is a 4-byte count followed by that many records. A null or empty table
        // writes 0, so the reader sees an empty section. Sections must stay in the order the
        // reader expects.
        write4ByteInt(outStream,0);
      } else {
        write4ByteInt(outStream,DateType.timeZoneTable.length);
        for (int ix=0; ix < DateType.timeZoneTable.length; ix++) {
          writeTimeZoneType(outStream,DateType.timeZoneTable[ix]);
        }
      }
      //Save dst rule data
      if (DstRule.dstRuleTable == null || DstRule.dstRuleTable.length == 0) {
        write4ByteInt(outStream,0);
      } else {
        write4ByteInt(outStream,DstRule.dstRuleTable.length);
        for (int ix=0; ix < DstRule.dstRuleTable.length; ix++) {
          writeDstRuleType(outStream,DstRule.dstRuleTable[ix]);
        }
      }

      //Template Data Begins

      if (PimlicalView.masterTemplateArray == null || PimlicalView.masterTemplateArray.length == 0) {
        write4ByteInt(outStream,0);
      } else {
        write4ByteInt(outStream,PimlicalView.masterTemplateArray.length);
        for (int ix=0; ix < PimlicalView.masterTemplateArray.length; ix++) {
          handleWriteOfTemplateField(outStream, PimlicalView.masterTemplateArray[ix]);
        }
      }

      write4ByteInt(outStream,PimlicalView.filterArray.length);
      for (int ix=0; ix < PimlicalView.filterArray.length; ix++) {
        handleWriteOfFilterField(outStream, PimlicalView.filterArray[ix]);
      }

      if (AlarmDialog.pendingSnoozeAlarmTable == null || AlarmDialog.pendingSnoozeAlarmTable.length == 0) {
        write4ByteInt(outStream,0);
      } else {
        // The count must match the records actually written, so a first pass skips null entries
        // and entries with a null uid. For example, a table of 5 with 2 null entries and 1 null
        // uid writes a count of 2, then 2 records.
        int pCount = 0;
        for (int ix=0; ix < AlarmDialog.pendingSnoozeAlarmTable.length; ix++) {
          if (AlarmDialog.pendingSnoozeAlarmTable[ix] != null) {
            if (AlarmDialog.pendingSnoozeAlarmTable[ix].uid != null) {
              pCount++;
            }
          }
        }
        write4ByteInt(outStream,pCount);
        for (int ix=0; ix < AlarmDialog.pendingSnoozeAlarmTable.length; ix++) {
          if (AlarmDialog.pendingSnoozeAlarmTable[ix] != null) {
            if (AlarmDialog.pendingSnoozeAlarmTable[ix].uid != null) {
              writePendingSnoozeAlarmType(outStream,AlarmDialog.pendingSnoozeAlarmTable[ix]);
            }
          }
        }
      }

      if (PimlicalView.pinnedDates == null || PimlicalView.pinnedDates.length == 0) {
        write4ByteInt(outStream,0);
      } else {
        write4ByteInt(outStream,PimlicalView.pinnedDates.length);
        for (int ix=0; ix < PimlicalView.pinnedDates.length; ix++) {
          writeDateType(outStream,PimlicalView.pinnedDates[ix]);
        }
      }

      writeTabSlotTypeArray(outStream,AlarmDialog.savedTabsOfLastAlarm);

      //Category Data Begins
      for (int ix=0; ix < Category.numberOfCategories; ix++) {
        // Null names are replaced in the live categoryArray before anything is written, so
        // writeCategoryType always receives a name.
        if (Category.categoryArray[ix].categoryName == null) {
          writeErrorFile("writeSystemPreferenceFile()","Category Array["+ix+"] was null",null);
          Category.categoryArray[ix].categoryName =  "NoName";
        }
      }

      write4ByteInt(outStream,Category.numberOfCategories);
      // The ID array is always written as exactly 512 entries, whatever numberOfCategories is.
      // categoryIDArray must have at least 512 elements, and the reader must read 512.
      for (int ix=0; ix < 512; ix++) {
        write4ByteInt(outStream,Category.categoryIDArray[ix]);
      }

      // Unlike the ID array, these two sections hold only numberOfCategories entries.
      for (int ix=0; ix < Category.numberOfCategories; ix++) {
        write4ByteInt(outStream,Category.categorySortArray[ix]);
      }

      for (int ix=0; ix < Category.numberOfCategories; ix++) {
        writeCategoryType(outStream,  Category.categoryArray[ix]);
      }

      //Dialog Size and Location Data Begins

      write4ByteInt(outStream,DialogSizes.dialogSizePrimaryArray.length);
      for (int ix=0; ix < DialogSizes.dialogSizePrimaryArray.length; ix++) {
        // Only height and width are copied into a new JDimension. It is null when the entry or its
        // dim is missing. A null entry writes position 0,0, but an entry with a null dim still
        // writes its own x and y.
        JDimension dim = new JDimension();
        if (DialogSizes.dialogSizePrimaryArray[ix] == null || DialogSizes.dialogSizePrimaryArray[ix].dim == null) {
          dim = null;
        } else {
          dim.height = DialogSizes.dialogSizePrimaryArray[ix].dim.height;
          dim.width  = DialogSizes.dialogSizePrimaryArray[ix].dim.width;
        }
        writeJDimensionType(outStream,dim);
        if (DialogSizes.dialogSizePrimaryArray[ix] == null) {
          write4ByteInt(outStream,0);
          write4ByteInt(outStream,0);
        } else {
          write4ByteInt(outStream,DialogSizes.dialogSizePrimaryArray[ix].x);
          write4ByteInt(outStream,DialogSizes.dialogSizePrimaryArray[ix].y);
        }
      }

      if (PimlicalView.groupNamesArray == null || PimlicalView.groupNamesArray.length == 0) {
        write4ByteInt(outStream,0);
      } else {
        write4ByteInt(outStream,PimlicalView.groupNamesArray.length);
        for (int ix=0; ix < PimlicalView.groupNamesArray.length; ix++) {
          writeStringType(outStream,PimlicalView.groupNamesArray[ix]);
        }
      }

      // The count 29 must equal the number of savedObjectArray slots written below (0 through 28).
      // The reader depends on this fixed layout, so adding a slot means changing this number too.
      write4ByteInt(outStream,29);
      // Each cast runs before the write call. A wrong type or a too-short array therefore throws
      // before any bytes for that slot are written, and the catch writes the slot's null form
      // instead. The slot count stays fixed either way.
      try {
        writeDateType (outStream, (DateType)   MoreCommands.savedObjectArray[0]);   //0
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeDateType (outStream, (DateType) null);
      }
      try {
        writeJDimensionType (outStream, (JDimension) MoreCommands.savedObjectArray[1]);  //1
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeJDimensionType (outStream, (JDimension) null);
      }
      try {
        writeIntegerType (outStream,(Integer)MoreCommands.savedObjectArray[2]);  //2
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType (outStream,(Integer)null);
      }
      try {
        writeStringType(outStream,(String)MoreCommands.savedObjectArray[3]); //3
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeStringType(outStream,(String)null);
      }

      try {
        writeDateType (outStream, (DateType) MoreCommands.savedObjectArray[4]);   //4
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeDateType (outStream, (DateType) null);
      }
      try {
        writeDateType (outStream, (DateType) MoreCommands.savedObjectArray[5]);   //5
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeDateType (outStream, (DateType) null);
      }
      try {
        writeDateType (outStream, (DateType) MoreCommands.savedObjectArray[6]);   //6
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeDateType (outStream, (DateType) null);
      }
      try {
        writeIntegerType(outStream,(Integer)MoreCommands.savedObjectArray[7]); //7
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType(outStream,(Integer)null);
      }
      try {
        writeIntegerType(outStream,(Integer)MoreCommands.savedObjectArray[8]); //8
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType(outStream,(Integer)null);
      }
      try {
        writeStringArray(outStream,(String[])MoreCommands.savedObjectArray[9]);  //9
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeStringArray(outStream,(String[])null);
      }
      try {
        writeIntegerType(outStream,(Integer)MoreCommands.savedObjectArray[10]);  //10
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType(outStream,(Integer)null);
      }
      try {
        writeDateType(outStream,(DateType)MoreCommands.savedObjectArray[11]); //11
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeDateType(outStream,(DateType)null);
      }
      try {
        writeDateType(outStream,(DateType)MoreCommands.savedObjectArray[12]); //12
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeDateType(outStream,(DateType)null);
      }
      try {
        writeIntegerType(outStream,(Integer)MoreCommands.savedObjectArray[13]);  //13
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType(outStream,(Integer)null);
      }

      try {
        // Unboxing a null Long throws NullPointerException, so a null slot is also written as 0
        // and logged as a wrong type.
        write8ByteInt(outStream,(Long)MoreCommands.savedObjectArray[14]);        //14
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        write8ByteInt(outStream,0L);
      }
      try {
        write8ByteInt(outStream,(Long)MoreCommands.savedObjectArray[15]);        //15
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        write8ByteInt(outStream,0L);
      }
      try {
        writeIntegerType(outStream,(Integer)MoreCommands.savedObjectArray[16]);  //16
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType(outStream,(Integer)null);
      }
      try {
        writeStringType(outStream,(String)MoreCommands.savedObjectArray[17]);    //17
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeStringType(outStream,(String)null);
      }
      try {
        writeStringType(outStream,(String)MoreCommands.savedObjectArray[18]);    //18
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeStringType(outStream,(String)null);
      }
      try {
        writeIntegerType(outStream,(Integer)MoreCommands.savedObjectArray[19]);  //19
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType(outStream,(Integer)null);
      }

      try {
        writeDateType(outStream,(DateType)MoreCommands.savedObjectArray[20]);    //20
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 20 was Wrong Type and being set to Null",e);
        writeDateType(outStream,null);
      }
      try {
        write8ByteInt(outStream, (Long)MoreCommands.savedObjectArray[21]);       //21
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 21 was Wrong Type and being set to Zero",e);
        write8ByteInt(outStream, (long) 0);
      }
      try {
        writeStringType(outStream,(String)MoreCommands.savedObjectArray[22]);    //22
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 22 was Wrong Type and being set to Null",e);
        writeStringType(outStream,null);
      }
      try {
        write8ByteInt(outStream, (Long)MoreCommands.savedObjectArray[23]);       //23
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 23 was Wrong Type and being set to Zero",e);
        write8ByteInt(outStream, (long) 0);
      }
      try {
        write8ByteInt(outStream, (Long)MoreCommands.savedObjectArray[24]);       //24
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 24 was Wrong Type and being set to Zero",e);
        write8ByteInt(outStream, (long) 0);
      }
      try {
        writeDateType(outStream,(DateType)MoreCommands.savedObjectArray[25]); //25
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 25 was Wrong Type and being set to Null",e);
        writeDateType(outStream, null);
      }

      try {
        writeDateType(outStream,(DateType)MoreCommands.savedObjectArray[26]); //26
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 26 was Wrong Type and being set to Null",e);
        writeDateType(outStream, null);
      }

      try {
        writeDateType(outStream,(DateType)MoreCommands.savedObjectArray[27]); //27
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 27 was Wrong Type and being set to Null",e);
        writeDateType(outStream, null);
      }

      try {
        // The Boolean is stored as a 2-byte 1 or 0. A null value throws on unboxing and is written
        // as 0 (false). The null check below keeps that case out of the error log.
        write2ByteInt(outStream,((Boolean)MoreCommands.savedObjectArray[28]).booleanValue()?1:0);
      } catch (Exception e) {
        if (MoreCommands.savedObjectArray[28] != null) {
          writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 28 was Wrong Type and being set to False",e);
        }
        write2ByteInt(outStream, 0);
      }

      // This uses the same record layout as the primary dialog sizes and comes after the saved
      // object slots.
      write4ByteInt(outStream,DialogSizes.dialogSizeSecondaryArray.length);
      for (int ix=0; ix < DialogSizes.dialogSizeSecondaryArray.length; ix++) {
        JDimension dim = new JDimension();
        if (DialogSizes.dialogSizeSecondaryArray[ix] == null || DialogSizes.dialogSizeSecondaryArray[ix].dim == null) {
          dim = null;
        } else {
          dim.height = DialogSizes.dialogSizeSecondaryArray[ix].dim.height;
          dim.width  = DialogSizes.dialogSizeSecondaryArray[ix].dim.width;
        }
        writeJDimensionType(outStream,dim);
        if (DialogSizes.dialogSizeSecondaryArray[ix] == null) {
          write4ByteInt(outStream,0);
          write4ByteInt(outStream,0);
        } else {
          write4ByteInt(outStream,DialogSizes.dialogSizeSecondaryArray[ix].x);
          write4ByteInt(outStream,DialogSizes.dialogSizeSecondaryArray[ix].y);
        }
      }

      //imported Calendar Data Begins
      if (GoogleCalendarIO.googleCalendars == null || GoogleCalendarIO.googleCalendars.length == 0) {
        write4ByteInt(outStream,0);
      } else {
        write4ByteInt(outStream,GoogleCalendarIO.googleCalendars.length);
        for (int ix=0; ix < GoogleCalendarIO.googleCalendars.length; ix++) {
          writeImportedCalendarType(outStream,GoogleCalendarIO.googleCalendars[ix]);
        }
      }

      //Verification Data
      write4ByteInt(outStream,0x12345678);

      // The stream is closed here so all buffered bytes reach the temporary file before it is
      // renamed.
      outStream.close();

      String filePath = Prefs.userPath + "SystemPreferences"+".dat";
      prefPermanentFile = new File(filePath);

      //Deal with Permanent File and Backup File Stuff
      if (prefPermanentFile.exists()) {
        File backup = new File(Prefs.userPath + "SystemPreferences"+".bak");

        // If deleting old Backup fails, give error msg but continue
        if (backup.exists()) {
          if (!backup.delete()) {
            writeErrorFile("writeSystemPreferenceFile(1)", "Failed to delete backup: " + backup.getPath(), null);
          }
        }

        // If rename of primary to backup fails, note error but continue
        if (!prefPermanentFile.renameTo(backup)) {
          writeErrorFile("writeSystemPreferenceFile(2)", "Failed to rename " + prefPermanentFile.getPath() + " to " + backup.getPath(), null);
        }
      }

      // Rename temporary file to primary
      if (!prefTemporaryFile.renameTo(prefPermanentFile)) {

        // These flags are cleared before the retry is scheduled. The exception then sends control
        // to the catch, which reports failure and returns false even if the delayed retry later
        // succeeds. prefTemporaryFile stays set on this path.
        writingSystemPreferenceFile = false;
        rPrefThreadAbort = false;

        launch_rPrefRenameThread();

        throw new Exception("Failed to rename " + prefTemporaryFile.getPath() + " to " + prefPermanentFile.getPath());
      }
      prefTemporaryFile = null; //Permanent File now exists so get rid of this
      writingSystemPreferenceFile = false;
      return true;
    } catch (Exception e) {
      writeErrorFile("writeSystemPreferenceFile()","Error writing SystemPreferences.dat file",e);
      String errMsg = "Error writing SystemPreferences.dat file: "+e.toString();
      DMB.displayMsgBox(errMsg,"File Write Error",0);
      // outStream is null if the failure came before the stream was opened. In that case close()
      // throws, and the exception is swallowed here.
      try {outStream.close();} catch (Exception e1) {}
      writingSystemPreferenceFile = false;
      return false;
    }//catch

  }//writeSystemPreferenceFile
  //==========================================//
  //                                          //
  //      doPreferenceBackups                 //
  //                                          //
  //==========================================//

  public static void doPreferenceBackups(boolean forceIt) {
    //Backup the default system preference file
    String filePath = Prefs.userPath + "SystemPreferences" + ".dat";
    // This backs up SystemPreferences.dat, then Default.txt, then each filter's own .txt file.
    // forceIt is passed through unchanged to every backup call.
    BackupRestoreDialog.doFileBackups(filePath,forceIt);
    //Backup the initial filter preference file used for all Filters
    String prefsPath = Prefs.userPath + "Default" + ".txt";
    BackupRestoreDialog.doFileBackups(prefsPath,forceIt);
    //Backup the Filter specific Filter preference files
    for (int ix=0; ix < PimlicalView.filterArray.length; ix++) {
      // Only filters marked as having a custom preference file are considered. A file that does
      // not exist on disk is skipped.
      if (PimlicalView.filterArray[ix].hasCustomPreferenceFile) {
        prefsPath = Prefs.userPath + PimlicalView.filterArray[ix].filterName + ".txt";
        File pFile = new File(prefsPath);
        if (pFile.exists() && (! prefsPath.equalsIgnoreCase("Default"))) {
          BackupRestoreDialog.doFileBackups(prefsPath,forceIt);
        }
      }
    }
    return;
  }
  //==========================================//
  //                                          //
  //      launch_rPrefRenameThread            //
  //                                          //
  //==========================================//

  // Retries the rename of the temporary preference file after a one second delay
  private static void launch_rPrefRenameThread() {

    // The retry runs on a pool thread after 1000 ms, outside the lock held by
    // writeSystemPreferenceFile. rTryPrefRename is called once per scheduled task.
    ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);

    executor.schedule(new Runnable() {
        public void run() {rTryPrefRename();}
      }, 1000, TimeUnit.MILLISECONDS);

  }//launch_rPrefRenameThread


    /**
     * Retries moving the temporary preferences file onto the permanent one and logs the outcome.
     * It does nothing while the abort flag is set, and then it also leaves the temporary file
     * reference in place.
     */
    private static void rTryPrefRename(){
        if (rPrefThreadAbort) return;
        if ((prefTemporaryFile != null) && prefTemporaryFile.exists()) {
            // Delete the old permanent file first, because File.renameTo can fail on some
            // platforms when the target already exists.
            if (prefPermanentFile.exists()) prefPermanentFile.delete();
            if (prefTemporaryFile.renameTo(prefPermanentFile))
                writeErrorFile("rTryPrefRename(1)", "Successfully renamed "+prefTemporaryFile.getPath()+" to "+prefPermanentFile.getPath()+" after some other process LOCKED this file, interfering with Pimlical!", null);
             else writeErrorFile("rTryPrefRename(2)", "Failed Again to rename "+prefTemporaryFile.getPath()+" to "+prefPermanentFile.getPath(), null);
        } else writeErrorFile("rTryPrefRename(3)", "Unable to recover from prior Rename Failure, as temporary file no longer exists: "+(prefTemporaryFile==null?"null":prefTemporaryFile.getPath()), null);
        // Cleared after every attempt, successful or not, so a later call logs the "no longer
        // exists" message instead of retrying.
        prefTemporaryFile = null;
    }

    /**
     * Writes a count followed by each element. A null array is written as count 0, the same as an
     * empty array, so a reader gets back an empty array rather than null.
     */
    private static void serialWrite(Object[] array, ObjectOutputStream serializer) throws Exception {
        if (array == null) serializer.writeInt(0);
        else { serializer.writeInt(array.length); for (int ix=0; ix<array.length; ix++)serializer.writeObject(array[ix]); }
    }

        // Each field is written as a 4-byte field id, a type byte and the value; -1 ends the record.
        private static void handleWriteOfTemplateField(BufferedOutputStream outStream, CALrec calRec) throws Exception {
        boolean temp=true;
         // Start and end dates are written unconditionally. Every other field except the
         // description is optional.
         write4ByteInt(outStream, 1); outStream.write(7); writeDateType(outStream, calRec.apptStartDateTime);
         write4ByteInt(outStream, 3); outStream.write(7); writeDateType(outStream, calRec.apptEndDateTime);   
         if (calRec.primaryAlarm != null) { write4ByteInt(outStream, 5); outStream.write(18); writeIntegerType(outStream, calRec.primaryAlarm); }
         if (calRec.secondaryAlarm != null) { write4ByteInt(outStream, 6); outStream.write(18); writeIntegerType(outStream, calRec.secondaryAlarm); }
         if (calRec.repeat != null) { write4ByteInt(outStream, 7); outStream.write(8); writeRepeatItemType(outStream, calRec.repeat);
            // The repeat offset is appended to the repeat value, not written as its own field id.
            // It is a 'G' marker, descriptor 3 and a 4-byte int, and only appears when the offset
            // is nonzero.
            if (calRec.repeat.repeatOffset != 0) { outStream.write('G'); writeFieldDescriptor(outStream, (byte)3); write4ByteInt(outStream, calRec.repeat.repeatOffset); }
        }
         write4ByteInt(outStream, 8); outStream.write(0); writeStringType(outStream, calRec.description);
         if (calRec.note != null && calRec.note.length() > 0) { write4ByteInt(outStream, 9); outStream.write(0); writeStringType(outStream, calRec.note); }
         if (calRec.location != null && calRec.location.length() > 0) { write4ByteInt(outStream, 10); outStream.write(0); writeStringType(outStream, calRec.location); }
         if (calRec.status != 0) { write4ByteInt(outStream, 11); outStream.write(3); write4ByteInt(outStream, calRec.status); }
         // Fields equal to their default are left out: type 2, priority 10 and urgency "[". A
         // reader has to apply the same defaults when a field is absent.
         if (calRec.type != 2) { write4ByteInt(outStream, 12); outStream.write(3); write4ByteInt(outStream, calRec.type); }
         if (calRec.floating != null) { write4ByteInt(outStream, 13); outStream.write(9); writeFloatType(outStream, calRec.floating); }
         if (calRec.lastAdvanceGenerated != null) { write4ByteInt(outStream, 14); outStream.write(7); writeDateType(outStream, calRec.lastAdvanceGenerated); }
         if (calRec.icon != null && calRec.icon.length > 0) { write4ByteInt(outStream, 15); outStream.write(13); writeIntArray(outStream, calRec.icon); }
         // A font takes two fields: 65 holds the font string and 70 holds its size as a 4-byte
         // int.
         if (calRec.fontID != null) { write4ByteInt(outStream, 65); outStream.write(0); writeStringType(outStream, Prefs.getFontString(calRec.fontID));
             write4ByteInt(outStream, 70); outStream.write(3); write4ByteInt(outStream, calRec.fontID.getSize());
         }
         String cString;
         // A non-empty categoriesAsString is used unless it is just "Unfiled". Otherwise the names
         // are built from categories. Either way, "Unfiled" is never written as field 68.
         if (calRec.categoriesAsString != null && calRec.categoriesAsString.length()>0 && (calRec.categoriesAsString.length()>1 || !calRec.categoriesAsString.equalsIgnoreCase("Unfiled"))) { cString = calRec.categoriesAsString;}
         else cString = Category.getAllCategoryNames(calRec.categories);
         if (cString != null && cString.length() > 0 && !cString.equalsIgnoreCase("Unfiled"))
             { write4ByteInt(outStream, 68); outStream.write(0); writeStringType(outStream, cString); }
         if (calRec.link != null) { write4ByteInt(outStream, 18); outStream.write(12); writeLinkType(outStream, calRec.link); }
         if (calRec.advance != null) { write4ByteInt(outStream, 19); outStream.write(11);  writeAdvanceType(outStream, calRec.advance); }
         if (calRec.meeting != null) { write4ByteInt(outStream, 20); outStream.write(10); writeMeetingType(outStream, calRec.meeting); }
         if (calRec.customAlarm != null) { write4ByteInt(outStream, 21); outStream.write(14); writeCustomAlarmType(outStream, calRec.customAlarm); }
         // Colors are stored as the single int from getRGB, which carries alpha in the high byte
         // and red, green and blue below it.
         if (calRec.foreColor != null) { write4ByteInt(outStream, 66); outStream.write(18); writeIntegerType(outStream, calRec.foreColor.getRGB()); }
         if (calRec.backColor != null) { write4ByteInt(outStream, 67); outStream.write(18); writeIntegerType(outStream, calRec.backColor.getRGB()); }
         if (calRec.priority != 10) { write4ByteInt(outStream, 24); outStream.write(3); write4ByteInt(outStream, calRec.priority); }
         // urgency is dereferenced without a null check, so it must never be null here.
         if (!calRec.urgency.equalsIgnoreCase("[")) { write4ByteInt(outStream, 25); outStream.write(0); writeStringType(outStream, calRec.urgency); }
         // Boolean fields are written only when true, so their value byte is always 1. A missing
         // field means false.
         if (calRec.secret) { write4ByteInt(outStream, 26); outStream.write(1); outStream.write(calRec.secret?1:0); }
         if (calRec.shortDescription != null && calRec.shortDescription.length() > 0) { write4ByteInt(outStream, 27); outStream.write(0); writeStringType(outStream, calRec.shortDescription); }
         if (calRec.groupKey != null && calRec.groupKey.length() > 0) { write4ByteInt(outStream, 28); outStream.write(0); writeStringType(outStream, calRec.groupKey); }
         if (calRec.repeatParentUID != null) { write4ByteInt(outStream, 29); outStream.write(6); writeUniqueIDType(outStream, calRec.repeatParentUID); }
         if (calRec.isIrregularRepeatParent) { write4ByteInt(outStream, 30); outStream.write(1); outStream.write(calRec.isIrregularRepeatParent?1:0); }
         if (calRec.parentExceptionDate != null) { write4ByteInt(outStream, 31); outStream.write(7); writeDateType(outStream, calRec.parentExceptionDate); }
         if (calRec.customFields != null && calRec.customFields.length > 0) { write4ByteInt(outStream, 32); outStream.write(15); writeStringArray(outStream, calRec.customFields); }
         if (calRec.actionTags != null && calRec.actionTags.length() > 0) { write4ByteInt(outStream, 33); outStream.write(0); writeStringType(outStream, calRec.actionTags); }
         if (calRec.uniqueID != null) { write4ByteInt(outStream, 34); outStream.write(6); writeUniqueIDType(outStream, calRec.uniqueID); }
         if (calRec.creationDate != null) { write4ByteInt(outStream, 35); outStream.write(7); writeDateType(outStream, calRec.creationDate); }
         if (calRec.creator != null && calRec.creator.length() > 0) { write4ByteInt(outStream, 36); outStream.write(0); writeStringType(outStream, calRec.creator); }
         if (calRec.modificationDate != null) { write4ByteInt(outStream, 37); outStream.write(7); writeDateType(outStream, calRec.modificationDate); }
         if (calRec.modifier != null && calRec.modifier.length() > 0) { write4ByteInt(outStream, 38); outStream.write(0); writeStringType(outStream, calRec.modifier); }
         if (calRec.dirtyFlag) { write4ByteInt(outStream, 39); outStream.write(1); outStream.write(calRec.dirtyFlag ? 1 : 0); }
         if (calRec.internalField1 != 0) { write4ByteInt(outStream, 40); outStream.write(3); write4ByteInt(outStream, calRec.internalField1); }
         if (calRec.internalField2 != 0) { write4ByteInt(outStream, 41); outStream.write(3); write4ByteInt(outStream, calRec.internalField2); }
         if (calRec.internalField3 != 0) { write4ByteInt(outStream, 42); outStream.write(3); write4ByteInt(outStream, calRec.internalField3); }
         if (calRec.internalField4 != null && calRec.internalField4.length() > 0) { write4ByteInt(outStream, 43); outStream.write(0); writeStringType(outStream, calRec.internalField4); }
         if (calRec.internalField5 != 0) { write4ByteInt(outStream, 44); outStream.write(3); write4ByteInt(outStream, calRec.internalField5); }
         if (calRec.internalField6 != 0) { write4ByteInt(outStream, 45); outStream.write(3); write4ByteInt(outStream, calRec.internalField6); }
         if (calRec.deleted) { write4ByteInt(outStream, 46); outStream.write(1); outStream.write(calRec.deleted?1:0); }
         if (calRec.archive) { write4ByteInt(outStream, 47); outStream.write(1); outStream.write(calRec.archive ? 1 : 0); }
         if (calRec.isNewRecord) { write4ByteInt(outStream, 48); outStream.write(1); outStream.write(calRec.isNewRecord?1:0); }
         if (calRec.locked) { write4ByteInt(outStream, 49); outStream.write(1); outStream.write(calRec.locked?1:0); }
         if (calRec.editor != null && calRec.editor.length() > 0) { write4ByteInt(outStream, 50); outStream.write(0); writeStringType(outStream, calRec.editor); }
         if (calRec.webLink) { write4ByteInt(outStream, 51); outStream.write(1); outStream.write(calRec.webLink ? 1 : 0); }
         if (calRec.imagePath != null && calRec.imagePath.length() > 0) { write4ByteInt(outStream, 52); outStream.write(0); writeStringType(outStream, calRec.imagePath); }
         if (calRec.databaseID != 0) { write4ByteInt(outStream, 53); outStream.write(3); write4ByteInt(outStream, calRec.databaseID); }
         if (calRec.templateUID != null) { write4ByteInt(outStream, 54); outStream.write(6); writeUniqueIDType(outStream, calRec.templateUID); }
         if (calRec.internalField7 != null) { write4ByteInt(outStream, 55); outStream.write(16); writeByteArray(outStream, calRec.internalField7); }
         if (calRec.sequence != 0) { write4ByteInt(outStream, 56); outStream.write(3); write4ByteInt(outStream, calRec.sequence); }
         if (calRec.needsSyncToGoogle) { write4ByteInt(outStream, 57); outStream.write(1); outStream.write(calRec.needsSyncToGoogle?1:0); }
         if (calRec.internalField8 != null && calRec.internalField8.length() > 0) { write4ByteInt(outStream, 58); outStream.write(0); writeStringType(outStream, calRec.internalField8); }
         // temporaryUID must be non-null for the same reason. Field 63 is written before 59 to 61,
         // so ids are not emitted in ascending order.
         if (calRec.temporaryUID.length() > 0) { write4ByteInt(outStream, 63); outStream.write(0); writeStringType(outStream, calRec.temporaryUID); }
         if (calRec.thirdAlarm != null) { write4ByteInt(outStream, 59); outStream.write(18); writeIntegerType(outStream, calRec.thirdAlarm); }
         if (calRec.fourthAlarm != null) { write4ByteInt(outStream, 60); outStream.write(18); writeIntegerType(outStream, calRec.fourthAlarm); }
         if (calRec.fifthAlarm != null) { write4ByteInt(outStream, 61); outStream.write(18); writeIntegerType(outStream, calRec.fifthAlarm); }
         // idColumn is the only 8-byte integer field, marked with type byte 4.
         if (calRec.idColumn != 0) { write4ByteInt(outStream, 69); outStream.write(4); write8ByteInt(outStream, calRec.idColumn);
     }
         // The -1 field id ends the record. It must stay the last thing written, after every
         // optional field.
         write4ByteInt(outStream, -1);
    }

    /**
     * Reads and writes calendar data as tagged binary records. A filter is written as a run of
     * records: a 4-byte key, a type byte, then the value. The type byte says what follows: 0 a string,
     * 1 a single boolean byte, 3 a 4-byte int, 7 a date, 8 a repeat item, 13 an int array and 16 a
     * boolean array.
     */


    // Writes each non-default filter setting as a 4-byte key, a type byte and the value,
    // then a -1 key as terminator.
    private static void handleWriteOfFilterField(BufferedOutputStream outStream, Filter thisFilter) throws Exception {

        boolean temp = true;
        // Type is always next byte

        // Filter Text Field Section
        if ((thisFilter.descriptionFilter != null) && (thisFilter.descriptionFilter.length() > 0)){
            // Only settings that differ from their default are written, so a missing key stands
            // for the default. The default is whatever each test compares against: null or empty
            // for strings, null for dates, false for most flags, true for flags tested with "==
            // false", and the listed number for each int. Changing a test here changes what a
            // missing key means. Text fields skip both null and empty strings, so an empty string
            // is never written and reads as absent.
            write4ByteInt(outStream, 1);
            outStream.write(0);
            writeStringType(outStream, thisFilter.descriptionFilter);
        }

        if ((thisFilter.noteFilter != null) && (thisFilter.noteFilter.length() > 0)){
            write4ByteInt(outStream, 2);
            outStream.write(0);
            writeStringType(outStream, thisFilter.noteFilter);
        }

        if ((thisFilter.locationFilter != null) && (thisFilter.locationFilter.length() > 0)){
            write4ByteInt(outStream, 3);
            outStream.write(0);
            writeStringType(outStream, thisFilter.locationFilter);
        }

        // Boolean fields
        if (thisFilter.andTextStrings){
            write4ByteInt(outStream, 4);
            // A boolean record has one value byte after the type byte. Only true differs from this
            // flag's default, so the value is always 1. For example, setting matchCase adds 6
            // bytes: key 5 (4 bytes), type 1, value 1.
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.matchCase){
            write4ByteInt(outStream, 5);
            outStream.write(1);
            outStream.write(1);
        }

        if ((thisFilter.dontFindFilter != null) && (thisFilter.dontFindFilter.length() > 0)){
            write4ByteInt(outStream, 6);
            outStream.write(0);
            writeStringType(outStream, thisFilter.dontFindFilter);
        }

        // DateTime Field Section
        if (thisFilter.startDateFilter != null) {
            write4ByteInt(outStream, 7);
            // Date records use type 7 and are written whenever the date is non-null. No date value
            // is treated as a default.
            outStream.write(7);
            writeDateType(outStream, thisFilter.startDateFilter);
        }
        if (thisFilter.endDateFilter != null) {
            write4ByteInt(outStream, 8);
            outStream.write(7);
            writeDateType(outStream, thisFilter.endDateFilter);
        }
        if (thisFilter.startDateMinusOne != null){
            write4ByteInt(outStream, 9);
            outStream.write(7);
            writeDateType(outStream, thisFilter.startDateMinusOne);
        }
        if (thisFilter.endDatePlusOne != null) {
            write4ByteInt(outStream, 10);
            outStream.write(7);
            writeDateType(outStream, thisFilter.endDatePlusOne);
        }

        // Boolean fields
        if (thisFilter.filterByDateOnly == false){
            write4ByteInt(outStream, 11);
            outStream.write(1);
            outStream.write(0);
        }

        // Int fields
        if (thisFilter.durationFilter != -1) {
            // An int record takes 9 bytes: the key (4), type 3 (1) and the value written by
            // write4ByteInt (4). Duration defaults to -1, not 0, so a duration of 0 is written.
            write4ByteInt(outStream, 12);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.durationFilter);
        }

        if (thisFilter.durationCompare != 0) {
            write4ByteInt(outStream, 13);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.durationCompare);
        }

        if (thisFilter.alarmFilter != 0){
            write4ByteInt(outStream, 14);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.alarmFilter);
        }

        if (thisFilter.advanceFilter != 0) {
            write4ByteInt(outStream, 15);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.advanceFilter);
        }



        if (thisFilter.eventDBFilter != 0) {
            write4ByteInt(outStream, 16);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.eventDBFilter);
        }

        if (thisFilter.handleApptRepeat){
            write4ByteInt(outStream, 17);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.apptRepeatNone == false){
            write4ByteInt(outStream, 18);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.apptRepeatDaily == false){
            write4ByteInt(outStream, 19);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.apptRepeatWeekly == false){
            write4ByteInt(outStream, 20);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.apptRepeatMonthly == false){
            write4ByteInt(outStream, 21);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.apptRepeatYearly == false){
            write4ByteInt(outStream, 22);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.handleApptStatus){
            write4ByteInt(outStream, 23);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.apptStatusNormal == false){
            write4ByteInt(outStream, 24);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.apptStatusDeferred == false){
            write4ByteInt(outStream, 25);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.apptStatusCompleted == false){
            write4ByteInt(outStream, 26);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.apptStatusCanceled == false){
            write4ByteInt(outStream, 27);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.apptStatusAbsent == false){
            // Keys are not written in numeric order. 131 sits with the appointment status flags,
            // and 89, 134, 90, 132, 135 and 133 are likewise grouped by meaning. Each key must
            // stay unique across the whole filter, whatever position it is written in.
            write4ByteInt(outStream, 131);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.handleApptType){
            write4ByteInt(outStream, 28);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.apptTypeFree == false){
            write4ByteInt(outStream, 29);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.apptTypeTentative == false){
            write4ByteInt(outStream, 30);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.apptTypeBusy == false){
            write4ByteInt(outStream, 31);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.apptTypeOutOfOffice == false){
            write4ByteInt(outStream, 32);
            outStream.write(1);
            outStream.write(0);
        }

        // Int field
        if (thisFilter.apptPriority != 10) {
            write4ByteInt(outStream, 33);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.apptPriority);
        }
        if (thisFilter.apptPriorityCompare != -1)
        {
            write4ByteInt(outStream, 34);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.apptPriorityCompare);
        }

        // apptUrgency must not be null. equals is called on it directly, so a null throws
        // NullPointerException and leaves the filter partly written. "[" is the value treated as
        // the default.
        if (thisFilter.apptUrgency.equals("[") == false){
            write4ByteInt(outStream, 35);
            outStream.write(0);
            writeStringType(outStream, thisFilter.apptUrgency);
        }

        if (thisFilter.apptUrgencyCompare != -1)
        {
            write4ByteInt(outStream, 36);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.apptUrgencyCompare);
        }

        // Key 89 is written here, after 36, because it is grouped with the appointment fields.
        if (thisFilter.timedUntimedFilter != 0) {
            write4ByteInt(outStream, 89);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.timedUntimedFilter);
        }

        if (thisFilter.apptMasterOnly){
            write4ByteInt(outStream, 134);
            outStream.write(1);
            outStream.write(1);
        }

        // ***********************************************************************
        // Float fields
        if (thisFilter.floatHasSeparateSettingsFilter){
            // The float section repeats the appointment layout with its own keys (37 to 58, plus
            // 90, 132 and 135). Its defaults match the appointment ones.
            write4ByteInt(outStream, 37);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.handleFloatRepeat){
            write4ByteInt(outStream, 38);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.floatRepeatNone == false){
            write4ByteInt(outStream, 39);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.floatRepeatDaily == false){
            write4ByteInt(outStream, 40);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.floatRepeatWeekly == false){
            write4ByteInt(outStream, 41);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.floatRepeatMonthly == false){
            write4ByteInt(outStream, 42);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.floatRepeatYearly == false){
            write4ByteInt(outStream, 43);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.floatHandleStatus){
            write4ByteInt(outStream, 44);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.floatStatusNormal == false){
            write4ByteInt(outStream, 45);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.floatStatusDeferred == false){
            write4ByteInt(outStream, 46);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.floatStatusCompleted == false){
            write4ByteInt(outStream, 47);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.floatStatusCanceled == false){
            write4ByteInt(outStream, 48);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.floatStatusAbsent == false){
            write4ByteInt(outStream, 132);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.floatHandleType){
            write4ByteInt(outStream, 49);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.floatTypeFree == false){
            write4ByteInt(outStream, 50);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.floatTypeTentative == false){
            write4ByteInt(outStream, 51);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.floatTypeBusy == false){
            write4ByteInt(outStream, 52);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.floatTypeOutOfOffice == false){
            write4ByteInt(outStream, 53);
            outStream.write(1);
            outStream.write(0);
        }

        // Int fields (Float)
        if (thisFilter.floatPriority != 10) {
            write4ByteInt(outStream, 54);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.floatPriority);
        }
        if (thisFilter.floatPriorityCompare != -1 )
        {
            write4ByteInt(outStream, 55);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.floatPriorityCompare);
        }

        // floatUrgency has the same non-null requirement and the same "[" default as apptUrgency.
        if (thisFilter.floatUrgency.equals("[") == false){
            write4ByteInt(outStream, 56);
            outStream.write(0);
            writeStringType(outStream, thisFilter.floatUrgency);
        }

        if (thisFilter.floatUrgencyCompare != -1 )
        {
            write4ByteInt(outStream, 57);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.floatUrgencyCompare);
        }

        if (thisFilter.floatDueDateFilter != 0) {
            write4ByteInt(outStream, 58);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.floatDueDateFilter);
        }

        if (thisFilter.floatTimedUntimedFilter != 0) {
            write4ByteInt(outStream, 90);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.floatTimedUntimedFilter);
        }

        if (thisFilter.floatMasterOnly){
            write4ByteInt(outStream, 135);
            outStream.write(1);
            outStream.write(1);
        }
        // **********************************************************************
        // Task fields
        if (thisFilter.taskHasSeparateSettingsFilter){
            // The task section uses keys 98 to 120, plus 133 and 136, with the same defaults as
            // the other two sections.
            write4ByteInt(outStream, 98);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.handleTaskRepeat){
            write4ByteInt(outStream, 99);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.taskRepeatNone == false){
            write4ByteInt(outStream, 100);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.taskRepeatDaily == false){
            write4ByteInt(outStream, 101);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.taskRepeatWeekly == false){
            write4ByteInt(outStream, 102);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.taskRepeatMonthly == false){
            write4ByteInt(outStream, 103);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.taskRepeatYearly == false){
            write4ByteInt(outStream, 104);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.taskHandleStatus){
            write4ByteInt(outStream, 105);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.taskStatusNormal == false){
            write4ByteInt(outStream, 106);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.taskStatusDeferred == false){
            write4ByteInt(outStream, 107);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.taskStatusCompleted == false){
            write4ByteInt(outStream, 108);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.taskStatusCanceled == false){
            write4ByteInt(outStream, 109);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.taskStatusAbsent == false){
            write4ByteInt(outStream, 133);
            outStream.write(1);
            outStream.write(0);
        }

        if (thisFilter.taskHandleType){
            write4ByteInt(outStream, 110);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.taskTypeFree == false){
            write4ByteInt(outStream, 111);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.taskTypeTentative == false){
            write4ByteInt(outStream, 112);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.taskTypeBusy == false){
            write4ByteInt(outStream, 113);
            outStream.write(1);
            outStream.write(0);
        }
        if (thisFilter.taskTypeOutOfOffice == false){
            write4ByteInt(outStream, 114);
            outStream.write(1);
            outStream.write(0);
        }

        // Int fields (Task)
        if (thisFilter.taskPriority != 10) {
            write4ByteInt(outStream, 115);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.taskPriority);
        }
        if (thisFilter.taskPriorityCompare != -1 )
        {
            write4ByteInt(outStream, 116);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.taskPriorityCompare);
        }

        // taskUrgency must not be null either, for the same reason as apptUrgency.
        if (thisFilter.taskUrgency.equals("[") == false){
            write4ByteInt(outStream, 117);
            outStream.write(0);
            writeStringType(outStream, thisFilter.taskUrgency);
        }

        if (thisFilter.taskUrgencyCompare != -1 )
        {
            write4ByteInt(outStream, 118);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.taskUrgencyCompare);
        }

        if (thisFilter.taskDueDateFilter != 0) {
            write4ByteInt(outStream, 119);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.taskDueDateFilter);
        }
        if (thisFilter.taskTimedUntimedFilter != 0) {
            write4ByteInt(outStream, 120);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.taskTimedUntimedFilter);
        }

        if (thisFilter.taskMasterOnly){
            write4ByteInt(outStream, 136);
            outStream.write(1);
            outStream.write(1);
        }


        // ******************
        // Common Fields

        if (thisFilter.inAllCategories){
            write4ByteInt(outStream, 61);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.iconSelection != 0) {
            write4ByteInt(outStream, 62);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.iconSelection);
        }

        // The icon slots default to -1, so an icon value of 0 is real and is written.
        if ((thisFilter.icon1 != -1)){
            write4ByteInt(outStream, 63);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.icon1);
        }

        if ((thisFilter.icon2 != -1)){
            write4ByteInt(outStream, 64);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.icon2);
        }

        if ((thisFilter.icon3 != -1)){
            write4ByteInt(outStream, 65);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.icon3);
        }

        if ((thisFilter.icon4 != -1)){
            write4ByteInt(outStream, 66);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.icon4);
        }

        if ((thisFilter.groupKey != null) && (thisFilter.groupKey.length() > 0)){
            write4ByteInt(outStream, 67);
            outStream.write(0);
            writeStringType(outStream, thisFilter.groupKey);
        }

        if (thisFilter.deleted){
            write4ByteInt(outStream, 68);
            outStream.write(1);
            outStream.write(1);
        }

        // Sort order and sort direction are always written, even at their defaults, so every
        // filter carries keys 69 and 70.
        write4ByteInt(outStream, 69);
        outStream.write(13);
        writeIntArray(outStream, thisFilter.sortOrder);
        write4ByteInt(outStream, 70);
        outStream.write(16);
        writeBooleanArray(outStream, thisFilter.sortDirection);

        // The private record setting defaults to 1, so 0 is written when set.
        if (thisFilter.privateRecordSetting != 1){
            write4ByteInt(outStream, 71);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.privateRecordSetting);
        }

        if ((thisFilter.filterName != null) && (thisFilter.filterName.length() > 0)){
            write4ByteInt(outStream, 72);
            outStream.write(0);
            writeStringType(outStream, thisFilter.filterName);
        }

        if (thisFilter.startingView != 0) {
            write4ByteInt(outStream, 73);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.startingView);
        }
        if (thisFilter.returnView != 0) {
            write4ByteInt(outStream, 74);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.returnView);
        }
        // The view sizes default to 4 days, 4 months and 14 list days. The values that match these
        // are omitted.
        if (thisFilter.daysInMultiDayView != 4) {
            write4ByteInt(outStream, 75);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.daysInMultiDayView);
        }
        if (thisFilter.monthsInMultiMonthView != 4) {
            write4ByteInt(outStream, 76);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.monthsInMultiMonthView);
        }
        if (thisFilter.daysInListView != 14) {
            write4ByteInt(outStream, 77);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.daysInListView);
        }

        if (thisFilter.filterDateType != 0){
            write4ByteInt(outStream, 78);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.filterDateType);
        }

        if (thisFilter.fixedStartDate != null) {
            write4ByteInt(outStream, 79);
            outStream.write(7);
            writeDateType(outStream, thisFilter.fixedStartDate);
        }
        if (thisFilter.fixedDateDuration != 0) {
            write4ByteInt(outStream, 80);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.fixedDateDuration);
        }

        if (thisFilter.dayOffset != 0) {
            write4ByteInt(outStream, 81);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.dayOffset);
        }
        if (thisFilter.monthOffset != 0) {
            write4ByteInt(outStream, 82);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.monthOffset);
        }

        // The repeat item uses type 8.
        if (thisFilter.repeat != null){
            write4ByteInt(outStream, 83);
            outStream.write(8);
            writeRepeatItemType(outStream, thisFilter.repeat);

            // The repeat offset follows the repeat item, with a single-byte key
            if (thisFilter.repeat.repeatOffset != 0){
                // This single byte 71 is distinct from the 4-byte key 71 written for
                // privateRecordSetting. Only its width and its place right after the repeat item
                // tell them apart. Nothing follows the repeat item when the offset is 0.
                outStream.write(71);
                outStream.write(3);
                write4ByteInt(outStream, thisFilter.repeat.repeatOffset);
            }
        }

        if (thisFilter.repeatFilterStartDateTime != null) {
            write4ByteInt(outStream, 84);
            outStream.write(7);
            writeDateType(outStream, thisFilter.repeatFilterStartDateTime);
        }
        if (thisFilter.repeatFilterEndDateTime != null) {
            write4ByteInt(outStream, 85);
            outStream.write(7);
            writeDateType(outStream, thisFilter.repeatFilterEndDateTime);
        }

        if (thisFilter.viewIcon != 0) {
            write4ByteInt(outStream, 86);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.viewIcon);
        }

        if (thisFilter.hasCustomPreferenceFile){
            write4ByteInt(outStream, 87);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.protectedFilter){
            write4ByteInt(outStream, 88);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.functionKey !=  0){
            write4ByteInt(outStream, 91);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.functionKey);
        }

        if (thisFilter.alwaysStartOnWeek){
            write4ByteInt(outStream, 92);
            outStream.write(1);
            outStream.write(1);
        }

        // Weeks in the week view defaults to 1.
        if (thisFilter.weeksInWeekView != 1){
            write4ByteInt(outStream, 93);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.weeksInWeekView);
        }

        if (thisFilter.repeatLastInvoked != null){
            write4ByteInt(outStream, 94);
            outStream.write(7);
            writeDateType(outStream, thisFilter.repeatLastInvoked);
        }

        if (thisFilter.onlyShowNextOccurrence){
            write4ByteInt(outStream, 95);
            outStream.write(1);
            outStream.write(1);
        }

        if (thisFilter.onlyShowFutureEvents){
            write4ByteInt(outStream, 129);
            outStream.write(1);
            outStream.write(1);
        }

        // Days in the landscape multi-day view defaults to 7, separate from daysInMultiDayView.
        if (thisFilter.daysInLandscapeMultiDayView != 7){
            write4ByteInt(outStream, 130);
            outStream.write(3);
            write4ByteInt(outStream, thisFilter.daysInLandscapeMultiDayView);
        }

        if ((thisFilter.custom1 != null) && (thisFilter.custom1.length() > 0)){
            write4ByteInt(outStream, 121);
            outStream.write(0);
            writeStringType(outStream, thisFilter.custom1);
        }

        if ((thisFilter.custom2 != null) && (thisFilter.custom2.length() > 0)){
            write4ByteInt(outStream, 122);
            outStream.write(0);
            writeStringType(outStream, thisFilter.custom2);
        }

        if ((thisFilter.custom3 != null) && (thisFilter.custom3.length() > 0)){
            write4ByteInt(outStream, 123);
            outStream.write(0);
            writeStringType(outStream, thisFilter.custom3);
        }

        if ((thisFilter.custom4 != null) && (thisFilter.custom4.length() > 0)){
            write4ByteInt(outStream, 124);
            outStream.write(0);
            writeStringType(outStream, thisFilter.custom4);
        }

        if (thisFilter.filterFunctionDate != null) {
            write4ByteInt(outStream, 125);
            outStream.write(7);
            writeDateType(outStream, thisFilter.filterFunctionDate);
        }

        // timezone must not be null. The comparison ignores case, so "All Timezones" in any case
        // counts as the default and is not written.
        if (thisFilter.timezone.equalsIgnoreCase("All Timezones") == false) {
            write4ByteInt(outStream, 126);
            outStream.write(0);
            writeStringType(outStream, thisFilter.timezone);
        }

        // Category names are each stored as a single string field. Null and empty are both
        // omitted, like the other text fields.
        if ((thisFilter.categoryExclusionArrayByName != null) && (thisFilter.categoryExclusionArrayByName.length() > 0)) {
            write4ByteInt(outStream, 127);
            outStream.write(0);
            writeStringType(outStream, thisFilter.categoryExclusionArrayByName);
        }
        if ((thisFilter.categoryFilterArrayByName != null) && (thisFilter.categoryFilterArrayByName.length() > 0)) {
            write4ByteInt(outStream, 128);
            outStream.write(0);
            writeStringType(outStream, thisFilter.categoryFilterArrayByName);
        }

        // -1 is reserved as the terminator, so it can never be used as a real key. If an earlier
        // write throws, the exception propagates with the filter partly written and no terminator.
        write4ByteInt(outStream, -1);  // end of filter fields

    }

    // This file is an excerpt of the ReadWriteCalendar class. It covers importing a text date list,
    // saving, importing and exporting filter files, and simple text file reading and writing.
    // Members used here but declared elsewhere in the class:
    //   public static void writeErrorFile(String errFile, String errString, Exception e)
    //   public static int insertRecordIntoCache(CALrec calRec)
    //   public static CALrec calGetRecord(int recordNumber)
    //   private static void handleReadOfFilterField(Filter thisFilter, BufferedInputStream inStream, int indexKey) throws IOException, ClassNotFoundException
    //   private static void handleReadOfFilterField_old(Filter thisFilter, ObjectInputStream iSerializer, int indexKey, boolean hasDescriptors) throws IOException, ClassNotFoundException
    //   private static void handleWriteOfFilterField(BufferedOutputStream outStream, Filter thisFilter) throws Exception
    //   public static InputStreamReader getInputStreamReader(File iFile)
    //   public static OutputStreamWriter getOutputStreamWriter(File iFile, boolean append)
    //   private static String readStringType(BufferedInputStream inStream) throws IOException
    //   public static int read4ByteInt(BufferedInputStream inStream) throws IOException
    //   private static void writeStringType(BufferedOutputStream outStream, String str) throws IOException


  public static void importDateList() {
    BufferedReader in = null;
    String tString;

    String iPath = Prefs.userPath;
    if ( lastImportPath.length() > 0)
      iPath = lastImportPath;

    // prompt user for name of date file to import, put up the file chooser dialog
    File iFile = FileOpenSaveDialog.getFileToOpen( iPath, ".txt", "Open File with Date List" );
    if (iFile == null)
      return;  //User cancelled
    if (!iFile.exists()) {
      DMB.displayMsgBox(/*parent*/ null, "File: " + iFile.toString() + " Not found",
          "File Not Found", 0);
      return;
    }
    lastImportPath = iFile.getParent();

    int recordsRead = 0;
    try {
      in = new BufferedReader( getInputStreamReader(iFile));
      while (in.ready() == true) {
        String textLine = in.readLine().trim();
        if (textLine.length() == 0) //Skip blank lines
          continue;  // goes to next iteration of while
        CALrec calRec = new CALrec();
        DateType iDate;
        StringTokenizer str = new StringTokenizer (textLine, "|");
        if ( str.countTokens() < 3 ) {
          DMB.displayMsgBox(/*Parent*/ null,"Text Line improperly formatted:\n" +
              textLine, "Syntax Error in Import File", 0);
          continue;  // goes to next iteration of while
        }
        //Date
        iDate = DatePicker.getDateFromString(str.nextToken(), DateType.getDateRightNow());
        if (iDate == null)
          calRec.apptStartDateTime = DateType.getDateRightNow();
        else
          calRec.apptStartDateTime = iDate;
        //Time
        tString = str.nextToken().trim();
        if ( tString.equalsIgnoreCase("NoTime")) {
          calRec.apptStartDateTime.setUntimed();
        } else {
          iDate = DateType.getTimeFromString(tString, calRec.apptStartDateTime);
          if (iDate != null)
            calRec.apptStartDateTime = iDate;
        }

        calRec.apptEndDateTime = (DateType)calRec.apptStartDateTime.clone();
        //Description
        calRec.description = str.nextToken().trim();
        //Read further tokens up to total 3 depending on which is tag or not
        tString = "";
        if (str.hasMoreTokens()) {
          tString = str.nextToken().trim();  // Note or Tag
          if ( tString.startsWith("<") == false) {
            calRec.note = tString.trim();
            if (str.hasMoreTokens()) {
              tString = str.nextToken().trim();  // Location or Tag
              if ( tString.startsWith("<") == false) {
                calRec.location = tString.trim();
              }  //end location
            }  //end location
          }  //end if not tag, interpreted as a note
        }//end Note
        // Fetch more tokens, expecting tokens of type <category: xxxxx> or <duration: mmmm> etc.
        if (str.hasMoreTokens())
          tString = str.nextToken().trim();
        int endTag;
        while (tString.startsWith("<")) {
          endTag = tString.indexOf(">");
          if (endTag <= 0)
            break;
          String tag = tString.substring(1,endTag).trim();
          if (tag.toLowerCase().startsWith("category:")  ) {
            String cats = tag.substring("category:".length()).trim();
            if  ( cats.length() == 0) {
              DMB.displayMsgBox(/*Parent*/ null,"Category Tag has no category specified\n" +
                  textLine, "Syntax Error in Import File", 0);
            } else {
              calRec.categoriesAsString = cats;
              calRec.categories = Prefs.getCategoryArray(calRec.categoriesAsString);
            }
          } else if (tag.toLowerCase().startsWith("duration:")) {
            int seconds = DateType.getDurationInSeconds( tag.substring("duration:".length()).trim() );
            calRec.apptEndDateTime.adjustDateBySeconds(seconds);
          } else if (tag.toLowerCase().startsWith("alarm:")) {
            calRec.primaryAlarm = - DateType.getDurationInSeconds( tag.substring("alarm:".length()).trim() ).intValue();
          } else if (tag.toLowerCase().startsWith("float")) {

            calRec.floating = new FloatType();
            if ( tag.toLowerCase().contains("undated") == false)
              calRec.floating.dueDate = (DateType) calRec.apptStartDateTime.clone();
            calRec.floating.dueDate = (DateType) calRec.apptStartDateTime.clone();
          } else if (tag.toLowerCase().startsWith("groupkey:")) {
            calRec.groupKey = tag.substring("groupkey:".length()).trim();
          } else if (tag.toLowerCase().startsWith("short:")) {
            calRec.shortDescription = tag.substring("short:".length()).trim();
          } else if (tag.toLowerCase().startsWith("task")) {
            calRec.floating = new FloatType();
            if ( tag.toLowerCase().contains("undated") == false)
              calRec.floating.dueDate = (DateType) calRec.apptStartDateTime.clone();
            else {
              calRec.apptStartDateTime = DateType.getDateRightNow();
              calRec.apptEndDateTime = DateType.getDateRightNow();
            }
            calRec.floating.fromTasksDatabase = true;
            calRec.databaseID = 1;
          } else if (tag.toLowerCase().startsWith("repeat:")) {
            calRec.repeat = new RepeatItem();
            boolean badFreq[] = new boolean[1];  //hack to be able to pass by reference
            badFreq[0] = false;
            PimlicalFileIO.getvCalendarRepeatSpecification(calRec, tag.substring("repeat:".length()).trim(),
                badFreq);
          } else if (tag.toLowerCase().startsWith("priority:")) {
            if (tag.length() > "priority:".length()) {
              int prio = Prefs.readInteger(tag.substring("priority:".length()).trim());
              if (( prio < 9 ) || (prio == 10))
                calRec.priority = prio;
            }
          } else if (tag.toLowerCase().startsWith("urgency:")) {
            if (tag.length() > "urgency:".length()) {
              String let = tag.substring("urgency:".length(), "urgency:".length()+1).toUpperCase().trim();
              if ( (( let.charAt(0) >= 'A') && ( let.charAt(0) <= 'D') ) ||
                     let.equalsIgnoreCase("[")   )
                calRec.urgency = let;
            }
          } else if (tag.toLowerCase().startsWith("status:")) {
            int status = MiscUtilities.findIndexIntoStringArray(CALrec.statusStrings,
                tag.substring("status:".length()).trim());
            if (status >= 0)
              calRec.status = status;
          } else if (tag.toLowerCase().startsWith("advance:")) {
            if (calRec.floating == null) {
              calRec.advance = new AdvanceType();
              // advance is given in days
              calRec.advance.advanceSeconds = 86400
                   * Prefs.readInteger( tag.substring("advance:".length()).trim());
            }
          }
          if ( endTag >= tString.length())
            break;
          tString = tString.substring( endTag + 1).trim();
        }  // end fetch more tokens
        CalendarRecord.setAsNewRecord(calRec, true);
        insertRecordIntoCache(calRec);
        recordsRead++;
      } //end while more records

      in.close();
      FilterItemsForView.cacheArray = null;
      PimlicalView.repaintMainScreen();
      DMB.displayMsgBox(/*Parent*/ null,recordsRead + " record(s) imported from File:\n" +
          iFile.getName(), "File Import Complete", 1);
    }  //end try image read
    catch  (IOException ex) {
      DMB.displayMsgBox(/*Parent*/ null,"File Read Error on: " +
          iFile.toString() + Prefs.EOL + ex.toString(),
          "File Read Error", 0);
    }
  }  //end of method importDateList


  static public void saveAllFilters() {
    int savedFilters = 0;
    for (int ix = 0 ; ix < PimlicalView.filterArray.length ; ix++)
	if (saveFilter(ix, false))
	    savedFilters++;
    if (savedFilters > 0)
	DMB.displayMsgBox(/*Parent*/ null,"Number of Filters Exported: " + savedFilters,
          "Filter Export", 1);
  }


  public static boolean saveFilter(int selection, boolean savingOneFilter) {
    BufferedOutputStream outStream = null;

    if (selection == -1) //Make sure at least one is selected
      return false;
    Filter saveFilter = PimlicalView.filterArray[selection];
    String filePath = Prefs.userPath + saveFilter.filterName + ".flt";
    File cachedFilterFilePath = new File(filePath);
    try {
      FileOutputStream underlyingStream = new FileOutputStream(cachedFilterFilePath);
      outStream = new BufferedOutputStream(underlyingStream);
      writeStringType(outStream, "<PimlicalFilter>");

      handleWriteOfFilterField(outStream, saveFilter);
      outStream.close();
      if (savingOneFilter)
        DMB.displayMsgBox(/*Parent*/ null,"Filter saved as: " + cachedFilterFilePath.toString(),
            "Filter Saved", 1);
    } catch (Exception ex) {
      String eMsg = "File Write Error on: " +
          cachedFilterFilePath.toString() + Prefs.EOL + ex.getMessage();
      DMB.displayMsgBox(/*parent*/ eMsg, "System Problem", 0);
      CalendarRecord.updateAuditTrail(eMsg);
      try { outStream.close(); } catch (Exception e) { }
      return false;
    }
    return true;
  }  // set to null when not in use



  static public void importFilterFile(File imFile, boolean logImport) {
    inStream = null;
    int indexKey = -2;
    String filterName = imFile.getPath();
    if (filterName.contains("."))
      filterName = filterName.substring(0, filterName.lastIndexOf("."));
    File iFile = new File(filterName + ".flt");
    if (iFile.exists() == false) {
      importFilterFile_old(filterName, logImport);
      return;
    }
    Filter newFilter = new Filter();
    try {
      FileInputStream underlyingStream = new FileInputStream(iFile);
      inStream = new BufferedInputStream(underlyingStream);

      String tag = ReadWriteCalendar.readStringType(inStream);
      //File created with new Filter format (includes <PimlicalFilter>)
      if (!tag.equals("<PimlicalFilter>")) {
        DMB.displayMsgBox("This file is not a filter file (corrupt or wrong format)",
            "System Problem", 0);
        inStream.close();
        return;
      }

      while (true) {
        indexKey = ReadWriteCalendar.read4ByteInt(inStream);

        if (indexKey == -1)   //break out on Null key
          break;
        handleReadOfFilterField(newFilter, inStream, indexKey);
      }
      inStream.close();
      inStream = null;
      File pFile = new File( Prefs.userPath + newFilter.filterName + ".dat");
      newFilter.hasCustomPreferenceFile = ( ! newFilter.filterName.equalsIgnoreCase("Default") &&
          pFile.exists());
      boolean filterFound = false;
      for (int ix = 0 ; ix < PimlicalView.filterArray.length ; ix++ ) {
        if (newFilter.filterName.equalsIgnoreCase(PimlicalView.filterArray[ix].filterName)) {
          PimlicalView.filterArray[ix] = newFilter;
          filterFound = true;
          break;
        }
      }
      if (!filterFound) {
        Filter[] newArray = new Filter[PimlicalView.filterArray.length + 1];
        System.arraycopy( PimlicalView.filterArray,  0, newArray,  0,  PimlicalView.filterArray.length);
        PimlicalView.filterArray = newArray;
        PimlicalView.filterArray[PimlicalView.filterArray.length - 1] = newFilter;
      }
      PimlicalView.setupFilterArray();
      if (logImport) {
        String fString = "'" + newFilter.filterName + "' ";
        if (filterFound)
          fString += "Imported Filter Replaced Existing Filter";
        else
          fString += "Filter Imported";
        DMB.displayMsgBox(fString, "Filters", 1);
      }
    } catch (Exception ex) {
      DMB.displayMsgBox("File Read Error on: " +
          iFile.toString() + " at index" + indexKey,
          "System Problem", 0);
      writeErrorFile("importFilterFile_old()", "File Read Error on: " +
          iFile.toString() + " at index" + indexKey, ex);

    } finally {
      if (inStream != null) {
        try { inStream.close(); } catch (Exception e) { }
      }
    }
  }  // end of importFilterFile()



  // Reads filter files in the older serialized (.fil) format
  private static void importFilterFile_old(String filterName, boolean logImport) {
    ObjectInputStream iSerializer = null;
    int indexKey = -2;
    boolean hasFieldDescriptors = false;
    File iFile = new File(filterName + ".fil");
    if (iFile.exists() == false) {
      DMB.displayMsgBox(/*parent*/ null, "Filter File Not Found: " + filterName, "Problem", 2);
      //Return to Select screen
      return;
    }
    Filter newFilter = new Filter();
    try {
      FileInputStream underlyingStream = new FileInputStream(iFile);
      iSerializer = new ObjectInputStream(underlyingStream);

      // Defaults used when the file carries no source/version header
      calendarVersion[0] = 3;
      calendarVersion[1] = 3;
      calendarVersion[2] = 1;
      calendarSource = FileSystemPaths.platformName.charAt(0);
      String tag = iSerializer.readUTF();
      if (tag.equals("<PimlicalFilterNew>")) {
        calendarSource = (char) iSerializer.read();
        calendarVersion[0] = iSerializer.read();
        calendarVersion[1] = iSerializer.read();
        calendarVersion[2] = iSerializer.read();
        hasFieldDescriptors = true;
      } else if (!tag.equals("<PimlicalFilter>")) {
        DMB.displayMsgBox(/*parent*/ null, "This File is not a filter file",
            "Not a Filter", 2 );
        iSerializer.close();
        return;
      }

      while (true) {
        indexKey = iSerializer.readInt();

        if (indexKey == -1)   //break out on Null key
          break;
        handleReadOfFilterField_old(newFilter, iSerializer, indexKey,  hasFieldDescriptors);
      }
      iSerializer.close();
      iSerializer = null;
      File pFile = new File( FileSystemPaths.getPreferenceFilePath() + newFilter.filterName + ".dat");
      newFilter.hasCustomPreferenceFile = ( ! newFilter.filterName.equalsIgnoreCase("Default") &&
          pFile.exists());
      boolean filterFound = false;
      for (int ix = 0 ; ix < PimlicalView.filterArray.length ; ix++ ) {
        if (newFilter.filterName.equalsIgnoreCase(PimlicalView.filterArray[ix].filterName)) {
          PimlicalView.filterArray[ix] = newFilter;
          filterFound = true;
          break;
        }
      }
      if (!filterFound) {
        Filter[] newArray = new Filter[PimlicalView.filterArray.length + 1];
        System.arraycopy( PimlicalView.filterArray,  0, newArray,  0,  PimlicalView.filterArray.length);
        PimlicalView.filterArray = newArray;
        PimlicalView.filterArray[PimlicalView.filterArray.length - 1] = newFilter;
      }
      PimlicalView.setupFilterArray();
      if (logImport) {
        String fString = "'" + newFilter.filterName + "'";
        if (filterFound)
          fString += "Imported Filter Replaced Existing Filter";
        else
          fString += "Filter Imported";
        DMB.displayMsgBox(fString, "Filters", 1);
      }
    } catch (Exception ex) {
      DMB.displayMsgBox("File Read Error on: " +
          iFile.toString() + " at index" + indexKey,
          "System Problem", 0);
      writeErrorFile("importFilterFile_old()", "File Read Error on: " +
          iFile.toString() + " at index" + indexKey, ex);

    } finally {
      if (iSerializer != null) {
        try { iSerializer.close(); } catch (Exception e) { }
      }
    }
  }  // end of importFilterFile() for old filter files



  public static int totalUndeletedItems () {
    int undeletedItems = 0;
    int dNumber;
    for (dNumber = 0; dNumber < totalRecordsInDatabase ; dNumber++ ) {
      CALrec calRec = calGetRecord(dNumber);
      if ( calRec.deleted == false)
        undeletedItems++;
    }
    return undeletedItems;
  }



  //returns true or false depending on success of writing
  public static boolean appendStringToPath(String stringToWrite, String thePathName) {
    BufferedWriter out = null;
    File fileToWrite = new File(thePathName);
    try {
      out = new BufferedWriter(getOutputStreamWriter(fileToWrite, true));
      out.write(stringToWrite);
      out.flush();
      out.close();
    } catch (Exception ex) {
      writeErrorFile("appendStringToPath()", "File Write Error: " +
          fileToWrite.toString(), ex);
      DMB.displayMsgBox(/*Parent*/ null,"File Append Error on: " +
          fileToWrite.toString(), "File Write Error", 0);
      try {out.close(); } catch (Exception e) {}
      return false;
    }
    return true;
  }


  //This method is only for trivial use.  It writes into the user directory,
  //deleting the file first if it is there.  No error
  //handling except for overall catch of exception.
  //returns true or false depending on success of writing
  public static boolean writeStringToFile(String stringToWrite, String theFileName) {
    BufferedWriter out = null;
    File fileToWrite = new File(Prefs.userPath + theFileName);
    if ( fileToWrite.exists())
      fileToWrite.delete();
    try {
      out = new BufferedWriter(getOutputStreamWriter(fileToWrite, false));
      out.write(stringToWrite);
      out.close();
    } catch (IOException ex) {
      DMB.displayMsgBox(/*Parent*/ null,"File Write/Delete/Creation Error on: " +
          fileToWrite.toString(), "File Write Error", 0);
      return false;
    }
    return true;
  }


  //Writes to the full path given; unlike the one above it does not
  //prepend the user directory.
  //returns true or false depending on success of writing
  public static boolean writeStringToPath(String stringToWrite, String thePathName) {
    BufferedWriter out = null;
    File fileToWrite = new File(thePathName);
    if ( fileToWrite.exists())
      fileToWrite.delete();
    try {
      out = new BufferedWriter(getOutputStreamWriter(fileToWrite, false));
      out.write(stringToWrite);
      out.close();
    } catch (IOException ex) {
      DMB.displayMsgBox("File Write/Delete/Creation Error on: " +
          fileToWrite.toString() + "\n"  + ex.getMessage());
      return false;
    }
    return true;
  }

  
  public static String readEntireFile(String theFullPath, int maxCharactersToRead) {
    String contents = "";
    BufferedReader in = null;

    File fileToRead = new File(theFullPath);
    if ((fileToRead.exists() == false) && ( theFullPath.contains("[Unfiled]"))) {
        theFullPath = theFullPath.substring(0, theFullPath.indexOf("[") ) + ".txt";
        fileToRead =  new File(theFullPath);
        if ( fileToRead.exists() == false)
          return "";
    }
    
    try {
      in = new BufferedReader(getInputStreamReader(fileToRead));
      while ((in.ready() == true) && ((maxCharactersToRead == 0) || ( contents.length() < maxCharactersToRead))) {
        if (contents.length() > 0)
          contents += "\n";
        contents += in.readLine();
      }
      in.close();
    } catch (IOException ex) {
      DMB.displayMsgBox(/*Parent*/ null, "File Read Error on: " +
          fileToRead.toString() + "\n" + ex.getMessage(), "File Read Error", 0);
    }
    if ((maxCharactersToRead > 0) && (contents.length() > maxCharactersToRead))
      return contents.substring(0, maxCharactersToRead);
    return contents;
  }


  //This method is only for trivial use, and returns only the first
  //line; it does not return other lines if they exist.
  //Returns null if the file is missing or nothing could be read.
  public static String readStringFromFile(String theFileName) {
    String contents = null;
    BufferedReader in = null;

    File fileToRead = new File(Prefs.userPath + theFileName);
    if (fileToRead.exists() == false)
      return null;
    try {
      in = new BufferedReader(getInputStreamReader(fileToRead));
      if (in.ready() == true)
        contents = in.readLine();
      in.close();
    } catch (IOException ex) {
      DMB.displayMsgBox(/*Parent*/ null, "File Read Error on: " +
          fileToRead.toString() + "\n" + ex.getMessage(), "File Read Error", 0);
      CalendarRecord.updateAuditTrail("File Read Error on: " +
          fileToRead.toString() + ". " + ex.getMessage());
    }
    return contents;
  }


/**
 * Uses the encoding preference when it is set and not empty, otherwise the platform default. If
 * the first try fails (bad encoding name or file not openable) a message is shown and the default
 * encoding is tried. Returns null only when both fail, and each failure shows its own message.
 */
public static InputStreamReader getInputStreamReader(File iFile) {
	String encoding = "";
	if (Prefs.preferenceExists(Prefs.s_javaDefaultEncoding))
		encoding = Prefs.getString(Prefs.s_javaDefaultEncoding);
	try {
		if (encoding != null && encoding.length() > 0)
			return new InputStreamReader(new FileInputStream(iFile), encoding);
		else
			return new InputStreamReader(new FileInputStream(iFile));
	} catch (Exception e) {
	    DMB.displayMsgBox("In getInputStreamReader() - exception: " + e.getMessage() + "\nOn File: " + iFile.getPath(),
	    			"System File Error", 0);
	}
	try {
		return new InputStreamReader(new FileInputStream(iFile));
	} catch(Exception e) {
	    DMB.displayMsgBox("In getInputStreamReader() - exception: " + e.getMessage() + "\nOn File: " + iFile.getPath(),
	    			"System File Error", 0);
	}
	return null;
}

/**
 * Same fallback as the reader. append keeps existing file content. The first failure is shown and
 * written to the error file; a failure on the default-encoding retry is silent and returns null.
 */
public static OutputStreamWriter getOutputStreamWriter(File iFile, boolean append) {
	String encoding = "";
	if (Prefs.preferenceExists(Prefs.s_javaDefaultEncoding))
		encoding = Prefs.getString(Prefs.s_javaDefaultEncoding);
	try {
		if (encoding != null && encoding.length() > 0)
			return new OutputStreamWriter(new FileOutputStream(iFile, append), encoding);
		else
			return new OutputStreamWriter(new FileOutputStream(iFile, append));
	} catch (Exception e) {
	    DMB.displayMsgBox("In getOutputStreamWriter() - exception: " + e.getMessage() + "\nOn File: " + iFile.getPath(),
	    			"System File Error", 0);
	    writeErrorFile("getOutputStreamWriter()", "Cannot get OutputStreamWriter: [[" + iFile.getPath() + "]]" +
	    				Prefs.EOL, e);
	}
	try {
		return new OutputStreamWriter(new FileOutputStream(iFile, append));
	} catch(Exception e) {
		;
	}
	return null;
}

/**
 * read a new CALrec from the input stream and return it, or null if our input is not available
 * @param inStream
 * @param hasDescriptors true if every field number is followed by a field descriptor byte
 * @return
 * @throws IOException
 */
public static CALrec readCalendarRecordFromCache(BufferedInputStream inStream, boolean hasDescriptors) throws IOException {
	// On the first pass this picks up the static fieldNum, so it holds the last field of the
	// previous record (255 after a normal end) and is used only in error messages.
	int lastField = -1;
	CALrec calRec = new CALrec();
	// An empty stream gives null rather than a blank record; callers can use this to tell that no
	// more records are left.
	if (inStream.available() <= 0) {
		writeErrorFile("readCalendarRecordFromCache()", "Input Stream not available at record " + recNum,  null);
		return null;
	}

	// Stays -1 when hasDescriptors is false, which tells verifyFieldDescriptor to skip its check
	// and makes unknown fields fatal.
	int fieldDescriptor = -1;
	while (true) {
		lastField = fieldNum;
		// End of stream reads as -1, which the 0xff mask turns into 255, so a stream that runs out
		// mid-record returns the partly filled record as if it had ended normally.
		fieldNum = (inStream.read() & 0xff);
		if (hasDescriptors)
			fieldDescriptor = (inStream.read() & 0xff);
		switch (fieldNum) {
		case 1: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.apptStartDateTime = readDateType(inStream, calRec);
			break;
		}
		case 2: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.adjustedApptStartDateTime = readDateType(inStream, calRec);
			break;
		}
		case 3: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.apptEndDateTime = readDateType(inStream, calRec);
			break;
		}
		case 4: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.adjustedApptEndDateTime = readDateType(inStream, calRec);
			break;
		}
		case 5: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.primaryAlarm = read4ByteInt(inStream);
			break;
		}
		case 6: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.secondaryAlarm = read4ByteInt(inStream);
			break;
		}
		case 7: {
			verifyFieldDescriptor(fieldDescriptor, 8);
			calRec.repeat = readRepeatItemType(inStream);
			break;
		}
		case 8: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.description = readStringType(inStream);
			break;
		}
		case 9: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.note = readStringType(inStream);
			break;
		}
		case 10: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.location = readStringType(inStream);
			break;
		}
		case 11: {
			verifyFieldDescriptor(fieldDescriptor, 1);
			calRec.status = inStream.read();
			break;
		}
		case 12: {
			verifyFieldDescriptor(fieldDescriptor, 1);
			calRec.type = inStream.read();
			break;
		}
		case 13: {
			verifyFieldDescriptor(fieldDescriptor, 9);
			calRec.floating = readFloatType(inStream);
			break;
		}
		case 14: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.lastAdvanceGenerated = readDateType(inStream, calRec);
			break;
		}
		case 15: {
			verifyFieldDescriptor(fieldDescriptor, 13);
			calRec.icon = readIntArray(inStream);
			break;
		}
		case 16: {
			verifyFieldDescriptor(fieldDescriptor, 5);
			calRec.fontID = readFontType(inStream);
			break;
		}
		// Fields 17 and 68 carry the same string and both fill categoriesAsString and categories.
		case 17:
		case 68: { // this is a string type, pass thru to categories
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.categoriesAsString = readStringType(inStream);
			calRec.categories = Prefs.getCategoryArray(calRec.categoriesAsString);
			break;
		}
		case 18: {
			verifyFieldDescriptor(fieldDescriptor, 12);
			calRec.link = readLinkType(inStream);
			break;
		}
		case 19: {
			verifyFieldDescriptor(fieldDescriptor, 11);
			calRec.advance = readAdvanceType(inStream);
			break;
		}
		case 20: {
			verifyFieldDescriptor(fieldDescriptor, 10);
			calRec.meeting = readMeetingType(inStream);
			break;
		}
		case 21: {
			verifyFieldDescriptor(fieldDescriptor, 14);
			calRec.customAlarm = readCustomAlarmType(inStream);
			break;
		}
		case 22: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			int iColor = read4ByteInt(inStream);
			// Only the low 24 bits are used and any high byte is ignored; 0x00FF8000 gives red
			// 255, green 128, blue 0.
			calRec.foreColor = new Color((iColor & 0xff0000) >> 16, (iColor & 0xff00) >> 8, iColor & 0xff);
			break;
		}
		case 23: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			int iColor = read4ByteInt(inStream);
			calRec.backColor = new Color((iColor & 0xff0000) >> 16, (iColor & 0xff00) >> 8, iColor & 0xff);
			break;
		}
		case 24: {
			verifyFieldDescriptor(fieldDescriptor, 1);
			calRec.priority = inStream.read();
			break;
		}
		case 25: {
			verifyFieldDescriptor(fieldDescriptor, 1);
			// A single byte becomes a one-character string.
			calRec.urgency = String.valueOf((char) inStream.read());
			break;
		}
		case 26: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.secret = (inStream.read() == 0 ? false : true);
			break;
		}
		case 27: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.shortDescription = readStringType(inStream);
			break;
		}
		case 28: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.groupKey = readStringType(inStream);
			break;
		}
		case 29: {
			verifyFieldDescriptor(fieldDescriptor, 6);
			calRec.repeatParentUID = readUniqueIDType(inStream);
			break;
		}
		case 30: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.isIrregularRepeatParent = (inStream.read() == 0 ? false : true);
			break;
		}
		case 31: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.parentExceptionDate = readDateType(inStream, calRec);
			break;
		}
		case 32: {
			verifyFieldDescriptor(fieldDescriptor, 15);
			calRec.customFields = readStringArray(inStream);
			break;
		}
		case 33: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.actionTags = readStringType(inStream);
			break;
		}
		case 34: {
			verifyFieldDescriptor(fieldDescriptor, 6);
			calRec.uniqueID = readUniqueIDType(inStream);
			break;
		}
		case 35: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.creationDate = readDateType(inStream, calRec);
			break;
		}
		case 36: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.creator = readStringType(inStream);
			break;
		}
		case 37: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.modificationDate = readDateType(inStream, calRec);
			break;
		}
		case 38: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.modifier = readStringType(inStream);
			break;
		}
		case 39: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.dirtyFlag = (inStream.read() == 0 ? false : true);
			break;
		}
		case 40: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.internalField1 = read4ByteInt(inStream);
			break;
		}
		case 41: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.internalField2 = read4ByteInt(inStream);
			break;
		}
		case 42: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.internalField3 = read4ByteInt(inStream);
			break;
		}
		case 43: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.internalField4 = readStringType(inStream);
			break;
		}
		// The value is read and dropped only to keep the stream aligned.
		case 44: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			read4ByteInt(inStream);
			break;
		}
		case 45: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.internalField6 = read4ByteInt(inStream);
			break;
		}
		case 46: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.deleted = (inStream.read() == 0 ? false : true);
			break;
		}
		case 47: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.archive = (inStream.read() == 0 ? false : true);
			break;
		}
		case 48: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.isNewRecord = (inStream.read() == 0 ? false : true);
			break;
		}
		case 49: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.locked = (inStream.read() == 0 ? false : true);
			break;
		}
		case 50: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.editor = readStringType(inStream);
			break;
		}
		case 51: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.webLink = (inStream.read() == 0 ? false : true);
			break;
		}
		case 52: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.imagePath = readStringType(inStream);
			break;
		}
		case 53: {
			verifyFieldDescriptor(fieldDescriptor, 2);
			calRec.databaseID = read2ByteInt(inStream);
			break;
		}
		case 54: {
			verifyFieldDescriptor(fieldDescriptor, 6);
			calRec.templateUID = readUniqueIDType(inStream);
			break;
		}
		case 55: {
			// only the descriptor is checked, no field data is read
			verifyFieldDescriptor(fieldDescriptor, 16);
			break;
		}
		case 56: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.sequence = read4ByteInt(inStream);
			break;
		}
		case 57: {
			verifyFieldDescriptor(fieldDescriptor, 1);
			calRec.needsSyncToGoogle = (inStream.read() == 0 ? false : true);
			break;
		}
		case 58: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.internalField8 = readStringType(inStream);
			break;
		}
		case 59: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.thirdAlarm = read4ByteInt(inStream);
			break;
		}
		case 60: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.fourthAlarm = read4ByteInt(inStream);
			break;
		}
		case 61: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.fifthAlarm = read4ByteInt(inStream);
			break;
		}
		case 62: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.alarmsResolved = (inStream.read() == 0 ? false : true);
			break;
		}
		case 63: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.temporaryUID = readStringType(inStream);
			break;
		}
		case 64: {
			verifyFieldDescriptor(fieldDescriptor, 1);
			calRec.meetingResolved = (inStream.read() == 0 ? false : true);
			break;
		}
		case 69: {
			verifyFieldDescriptor(fieldDescriptor, 4);
			calRec.idColumn = read8ByteInt(inStream);
			break;
		}
		case 65: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			String fString = readStringType(inStream);
            calRec.fontID = Font.decode(fString);
			break;
		}
		// Needs fontID already set by field 16 or 65 earlier in the same record, because
		// deriveFont is called on it.
		case 70: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			int fSize = getActualFontSize(read4ByteInt(inStream));
			calRec.fontID = calRec.fontID.deriveFont((float) fSize);
			break;
		}
		// Must come after field 7. The four bytes are read either way so the next field number
		// lines up.
		case 71: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			if (calRec.repeat != null)
				calRec.repeat.repeatOffset = read4ByteInt(inStream);
			else {
				read4ByteInt(inStream);
				writeErrorFile("readCalendarRecordFromCache()", "RepesetOffset field found but repeat not setup?!", null);
			}
			break;
		}
		case 255: {
			return(calRec);
		}

		default: {
			// With descriptors, an unknown field number is skipped by reading its data by type, so
			// records holding fields this reader does not know can still load. Without descriptors
			// its length cannot be known, so reading stops.
			if (fieldDescriptor == -1) // old data record that doesn't have descriptors
				throw(new IOException("Undefined Field Found: " + fieldNum));
			// skip the unknown field's data according to its descriptor
			switch (fieldDescriptor) {
			case 1:
				{
				inStream.read();
				break;
				}
			case 2:
				{
				read2ByteInt(inStream);
				break;
				}
			case 3:
				{
				read4ByteInt(inStream);
				break;
				}
			case 4:
				{
				read8ByteInt(inStream);
				break;
				}
			case 0:
				{
				readStringType(inStream);
				break;
				}
			case 7:
				{
				readDateType(inStream, calRec);
				break;
				}
			case 8:
				{
				readRepeatItemType(inStream);
				break;
				}
			case 9:
				{
				readFloatType(inStream);
				break;
				}
			case 10:
				{
				readMeetingType(inStream);
				break;
				}
			case 11:
				{
				readAdvanceType(inStream);
				break;
				}
			case 12:
				{
				readLinkType(inStream);
				break;
				}
			case 13:
				{
				readIntArray(inStream);
				break;
				}
			case 14:
				{
				readCustomAlarmType(inStream);
				break;
				}
			case 16:
				{
				readByteArray(inStream);
				break;
				}
			case 15:
				{
				readStringArray(inStream);
				break;
				}
			case 5:
				{
				readFontType(inStream);
				break;
				}
			case 6:
				{
				readUniqueIDType(inStream);
				break;
				}
			case 19:
				{
				read4ByteInt(inStream);
				break;
				}
			// The data length cannot be known here, so the stream cannot be kept in step; the
			// record is dropped and null is returned.
			default: 
				writeErrorFile("readCalendarRecordFromCache()", "Undefined Field Type: " + fieldDescriptor
						+ ", in Field: " + fieldNum + ". Prior Field: " + lastField, null);
				return(null);
			}
		} // end default field processing case
		} // end of field processing cases
	}
}

/**
 * A mismatch is only logged and never thrown, so the caller goes on reading the bytes as the
 * expected type. Codes taken from the skip table: 0 string, 1 byte, 2/3/4 two/four/eight-byte int,
 * 5 font, 6 unique ID, 7 date, 8 repeat, 9 float, 10 meeting, 11 advance, 12 link, 13 int array,
 * 14 custom alarm, 15 string array, 16 byte array.
 */
private static void verifyFieldDescriptor(int descriptorRead, int descriptorShouldBe) throws IOException {
	if (descriptorRead == -1)
		return; // no descriptors in this read pass
	if (descriptorRead != descriptorShouldBe) {
		String errMsg = "Wrong Field Descriptor. Read: " + descriptorRead + ", should be: " + descriptorShouldBe;
		ReadWriteCalendar.writeErrorFile("verifyFieldDescriptor()", errMsg, null);
	}
}

/**
 * Multiplies as long so a large count cannot overflow; 600,000,000 items of 4 bytes is 2.4e9,
 * which would wrap negative as an int and slip past the check. Rejects negative lengths and any
 * length larger than what available() reports.
 */
private static int checkLength(BufferedInputStream inStream, int length, int bytesPerItem) throws IOException {
	if (length < 0 || (long) length * bytesPerItem > inStream.available())
		throw new IOException("Invalid length " + length + " at record " + recNum + ", field " + fieldNum);
	return length;
}

/**
 * A count of zero or less returns null; the writers store null and empty arrays both as count 0,
 * so an empty array reads back as null.
 */
private static int[] readIntArray(BufferedInputStream inStream) throws IOException {
	int arraySize = read4ByteInt(inStream);
	if (arraySize > 0) {
		checkLength(inStream, arraySize, 4);
		int[] iArray = new int[arraySize];
		for (int ix = 0; ix < iArray.length; ix++)
			iArray[ix] = read4ByteInt(inStream);
		return iArray;
	} else
		return null;
}

private static boolean[] readBooleanArray(BufferedInputStream inStream) throws IOException {
	int arraySize = read4ByteInt(inStream);
	if (arraySize > 0) {
		checkLength(inStream, arraySize, 1);
		boolean[] bArray = new boolean[arraySize];
		for (int ix = 0; ix < bArray.length; ix++)
			bArray[ix] = (inStream.read() != 0 ? true : false);
		return bArray;
	} else
		return null;
}

private static byte[] readByteArray(BufferedInputStream inStream) throws IOException {
	int arraySize = read4ByteInt(inStream);
	if (arraySize > 0) {
		checkLength(inStream, arraySize, 1);
		byte[] bArray = new byte[arraySize];
		for (int ix = 0; ix < bArray.length; ix++)
			bArray[ix] = (byte) inStream.read();
		return bArray;
	} else
		return null;
}

private static String[] readStringArray(BufferedInputStream inStream) throws IOException {
	int arraySize = read4ByteInt(inStream);
	if (arraySize > 0) {
		// Each string needs at least its own 4-byte length prefix, so 4 bytes per item is the
		// smallest possible total.
		checkLength(inStream, arraySize, 4);
		String[] sArray = new String[arraySize];
		for (int ix = 0; ix < sArray.length; ix++)
			sArray[ix] = readStringType(inStream);
		return sArray;
	} else
		return null;
}

private static void writeIntArray(BufferedOutputStream outStream, int[] array) throws IOException {
	if (array == null || array.length == 0)
		write4ByteInt(outStream, 0);
	else {
		write4ByteInt(outStream, array.length);
		for (int ix = 0; ix < array.length; ix++)
			write4ByteInt(outStream, array[ix]);
	}
}

private static void writeBooleanArray(BufferedOutputStream outStream, boolean[] bArray) throws IOException {
	if (bArray == null || bArray.length == 0)
		write4ByteInt(outStream, 0);
	else {
		write4ByteInt(outStream, bArray.length);
		for (int ix = 0; ix < bArray.length; ix++)
			outStream.write(bArray[ix] ? 1 : 0);
	}
}

private static void writeByteArray(BufferedOutputStream outStream, byte[] bArray) throws IOException {
	if (bArray == null || bArray.length == 0)
		write4ByteInt(outStream, 0);
	else {
		write4ByteInt(outStream, bArray.length);
		for (int ix = 0; ix < bArray.length; ix++)
			outStream.write(bArray[ix]);
	}
}

private static void writeStringArray(BufferedOutputStream outStream, String[] array) throws IOException {
	if (array == null || array.length == 0)
		write4ByteInt(outStream, 0);
	else {
		write4ByteInt(outStream, array.length);
		for (int ix = 0; ix < array.length; ix++)
			writeStringType(outStream, array[ix]);
	}
}

/**
 * Always decodes as UTF-8, whatever the encoding preference says; a length of zero gives an empty
 * string.
 */
private static String readStringType(BufferedInputStream inStream) throws IOException {
	int sLen = checkLength(inStream, read4ByteInt(inStream), 1);
	byte[] byteArray = new byte[sLen];
	inStream.read(byteArray, 0, sLen);
	return new String(byteArray, 0, sLen, "UTF-8");
}

private static FloatType readFloatType(BufferedInputStream inStream) throws IOException {
	FloatType floater = new FloatType();
	floater.dueDate = readDateType(inStream, null);
	// A nonzero flag byte marks that a target unique ID follows; without it none is stored.
	if (inStream.read() != 0)
		floater.targetUniqueID = readUniqueIDType(inStream);
	floater.rescheduleFromCheckoff = (inStream.read() != 0 ? true : false);
	floater.fromTasksDatabase = (inStream.read() != 0 ? true : false);
	return floater;
}

private static Font readFontType(BufferedInputStream inStream) throws IOException {
	int fStyle = read4ByteInt(inStream);
	// A style index outside styleNames falls back to index Font.PLAIN so the lookup below cannot
	// go out of bounds.
	if (fStyle < 0 || fStyle >= FontAndColorDialog.styleNames.length)
		fStyle = Font.PLAIN;
	String fontString = readStringType(inStream);
	int tSize = read4ByteInt(inStream);
	// Builds the name-style-size form that Font.decode parses, using the adjusted size from
	// getActualFontSize.
	fontString += "-" + FontAndColorDialog.styleNames[fStyle] + "-" + getActualFontSize(tSize);
	Font fonty = Font.decode(fontString);
	return fonty;
}

private static LinkType readLinkType(BufferedInputStream inStream) throws IOException {
	LinkType linker = new LinkType();
	linker.linkString  = readStringType(inStream);
	return linker;
}

    /**
     * Each read method consumes fields in exactly the order its matching write method emits them, and
     * there are no tags or lengths between fields. Reordering, adding or removing a field on one side
     * only will misalign every value read after it.
     */

	private static AdvanceType readAdvanceType(BufferedInputStream inStream) throws IOException {
		AdvanceType advance = new AdvanceType();
		advance.advanceSeconds = read4ByteInt(inStream);
		// Any nonzero byte reads as true, while the writers emit only 1 or 0.
		advance.hasAlarm = (inStream.read() != 0);
		advance.autoPurge = (inStream.read() != 0);
		return advance;
	}
	private static CustomAlarmType readCustomAlarmType(BufferedInputStream inStream) throws IOException {
		CustomAlarmType alarm = new CustomAlarmType();
		alarm.alarmString = readStringType(inStream);
		alarm.execute = (inStream.read() != 0);
		return alarm;
	}
	private static MeetingType readMeetingType(BufferedInputStream inStream) throws IOException {
		MeetingType meeting = new MeetingType();
		meeting.organizer = readStringType(inStream);
		meeting.organizerEmail = readStringType(inStream);
		meeting.attendeeName = readStringArray(inStream);
		meeting.attendeeEmail = readStringArray(inStream);
		meeting.attendeeRole = readStringArray(inStream);
		meeting.attendeeStatus = readStringArray(inStream);
		return meeting;
	}
	private static UniqueIDType readUniqueIDType(BufferedInputStream inStream) throws IOException {
		UniqueIDType uniqueID = new UniqueIDType();
		uniqueID.userDateTimeKey = read8ByteInt(inStream);
		uniqueID.extension = read4ByteInt(inStream);
		uniqueID.uidString = readStringType(inStream);
		return uniqueID;
	}
	private static TabSlotType readTabSlotType(BufferedInputStream inStream) throws IOException {
		TabSlotType tst = new TabSlotType();
		tst.uniqueID = readUniqueIDType(inStream);
		// The instance date is read without a calendar record, so a locale fallback here uses a
		// null calRec.
		tst.instanceDate = readDateType(inStream, null);
		tst.tabString = readStringType(inStream);
		return tst;
	}
	private static void writeTabSlotTypeArray(BufferedOutputStream outStream, TabSlotType[] tst) throws IOException {
		// A null array and an empty array are both written as count 0, so they cannot be told
		// apart when read.
		if (tst != null && tst.length != 0) {
			write4ByteInt(outStream, tst.length);
			for (int ix=0; ix<tst.length; ix++) {
				writeUniqueIDType(outStream, tst[ix].uniqueID);
				writeDateType(outStream, tst[ix].instanceDate);
				writeStringType(outStream, tst[ix].tabString);
			}
		} else {
			write4ByteInt(outStream, 0);
		}
	}
	private static PendingSnoozeAlarm readPendingSnoozeAlarmType(BufferedInputStream inStream) throws IOException {
		PendingSnoozeAlarm psat = new PendingSnoozeAlarm();
		psat.uid = readUniqueIDType(inStream);
		psat.alarmDateTime = readDateType(inStream, null);
		psat.originalDateTime = readDateType(inStream, null);
		psat.flags = read4ByteInt(inStream);
		return psat;
	}
	/**
	 * The field order here must match readPendingSnoozeAlarmType: uid, alarm time, original time,
	 * then flags.
	 */
	private static void writePendingSnoozeAlarmType(BufferedOutputStream outStream, PendingSnoozeAlarm psa) throws IOException {
		writeUniqueIDType(outStream, psa.uid);
		writeDateType(outStream, psa.alarmDateTime);
		writeDateType(outStream, psa.originalDateTime);
		write4ByteInt(outStream, psa.flags);
	}
	private static TimeZoneType readTimeZoneType(BufferedInputStream inStream) throws IOException {
		TimeZoneType tzt = new TimeZoneType();
		tzt.minutesOffsetFromUTC = read4ByteInt(inStream);
		tzt.dstRulePointer = read4ByteInt(inStream);
		tzt.localeDescription = readStringType(inStream);
		tzt.fullDescription = readStringType(inStream);
		tzt.abbreviation = readStringType(inStream);
		return tzt;
	}
	private static void writeTimeZoneType(BufferedOutputStream outStream, TimeZoneType tzt) throws IOException {
		write4ByteInt(outStream, tzt.minutesOffsetFromUTC);
		write4ByteInt(outStream, tzt.dstRulePointer);
		writeStringType(outStream, tzt.localeDescription);
		writeStringType(outStream, tzt.fullDescription);
		writeStringType(outStream, tzt.abbreviation);
	}
	private static DstRule readDstRuleType(BufferedInputStream inStream) throws IOException {
		DstRule dr = new DstRule();
		dr.ruleLetter = (char)inStream.read();
		dr.startDate = readDstDateType(inStream);
		dr.endDate = readDstDateType(inStream);
		dr.dstAdjustment = read4ByteInt(inStream);
		dr.effectiveMinute = read4ByteInt(inStream);
		dr.multipleRules = (inStream.read() != 0);
		return dr;
	}
	private static void writeDstRuleType(BufferedOutputStream outStream, DstRule dr) throws IOException {
		// write(int) keeps only the low 8 bits, so the rule letter must fit in one byte to read
		// back unchanged.
		outStream.write(dr.ruleLetter);
		writeDstDateType(outStream, dr.startDate);
		writeDstDateType(outStream, dr.endDate);
		write4ByteInt(outStream, dr.dstAdjustment);
		write4ByteInt(outStream, dr.effectiveMinute);
		outStream.write(dr.multipleRules ? 1 : 0);
	}
	private static DstDate readDstDateType(BufferedInputStream inStream) throws IOException {
		DstDate dd = new DstDate();
		dd.dayOfWeek = read2ByteInt(inStream);
		dd.weekOfMonth = read2ByteInt(inStream);
		dd.month = read2ByteInt(inStream);
		dd.effectiveDate = readDateType(inStream, null);
		return dd;
	}
	private static void writeDstDateType(BufferedOutputStream outStream, DstDate dd) throws IOException {
		write2ByteInt(outStream, dd.dayOfWeek);
		write2ByteInt(outStream, dd.weekOfMonth);
		write2ByteInt(outStream, dd.month);
		writeDateType(outStream, dd.effectiveDate);
	}
	private static JDimension readJDimensionType(BufferedInputStream inStream) throws IOException {
		JDimension jd = new JDimension();
		jd.height = read4ByteInt(inStream);
		jd.width = read4ByteInt(inStream);
		// Zero by zero is the encoding of a null dimension. A real 0x0 size therefore reads back
		// as null.
		if (jd.height == 0 && jd.width == 0) {
			return null;
		} else {
			return jd;
		}
	}
	private static void writeJDimensionType(BufferedOutputStream outStream, JDimension jd) throws IOException {
		if (jd == null) {
			write4ByteInt(outStream, 0);
			write4ByteInt(outStream, 0);
		} else {
			write4ByteInt(outStream, jd.height);
			write4ByteInt(outStream, jd.width);
		}
	}
	private static ImportedCalendarType readImportedCalendarType(BufferedInputStream inStream) throws IOException {
		ImportedCalendarType ict = new ImportedCalendarType();
		ict.importDatabaseID = read4ByteInt(inStream);
		ict.importName = readStringType(inStream);
		ict.importPath = readStringType(inStream);
		ict.importCategory = readStringType(inStream);
		ict.update = (inStream.read() != 0);
		ict.active = (inStream.read() != 0);
		return ict;
	}
	private static void writeImportedCalendarType(BufferedOutputStream outStream, ImportedCalendarType ict) throws IOException {
		write4ByteInt(outStream, ict.importDatabaseID);
		writeStringType(outStream, ict.importName);
		writeStringType(outStream, ict.importPath);
		writeStringType(outStream, ict.importCategory);
		outStream.write(ict.update ? 1 : 0);
		outStream.write(ict.active ? 1 : 0);
	}
	private static CategoryType readCategoryType(BufferedInputStream inStream) throws IOException {
		CategoryType ct = new CategoryType();
		ct.categoryName = readStringType(inStream);
		ct.categoryID = read4ByteInt(inStream);
		ct.categoryIconKey = read4ByteInt(inStream);
		// The flag byte must come before the font, matching the 0 or 1 written in
		// writeCategoryType.
		if (inStream.read() == 0) {
			ct.categoryFont = null;
		} else {
			ct.categoryFont = readFontType(inStream);
		}
		Integer iColor = readIntegerType(inStream);
		if (iColor != null) {
			// The writer stores getRGB(), which carries alpha in the top byte. This mask drops
			// alpha, so a read color is always opaque. For example, 0x80336699 gives red 0x33,
			// green 0x66 and blue 0x99.
			ct.categoryForeColor = new Color((iColor.intValue()&0x00ff0000)>>16,
			                                 (iColor.intValue()&0x0000ff00)>>8,
			                                  iColor.intValue()&0x000000ff);
		} else {
			ct.categoryForeColor = null;
		}
		iColor = readIntegerType(inStream);
		if (iColor != null) {
			ct.categoryBackColor = new Color((iColor.intValue()&0x00ff0000)>>16,
			                                 (iColor.intValue()&0x0000ff00)>>8,
			                                  iColor.intValue()&0x000000ff);
		} else {
			ct.categoryBackColor = null;
		}
		ct.categoryAlarm = readStringType(inStream);
		ct.categorySecret = (inStream.read() != 0);
		ct.categoryNameChanged = (inStream.read() != 0);
		ct.categoryAdded = (inStream.read() != 0);
		ct.nativeCategory = (inStream.read() != 0);
		return ct;
	}
	private static void writeCategoryType(BufferedOutputStream outStream, CategoryType ct) throws IOException {
		writeStringType(outStream, ct.categoryName);
		write4ByteInt(outStream, ct.categoryID);
		write4ByteInt(outStream, ct.categoryIconKey);
		if (ct.categoryFont == null) {
			outStream.write(0);
		} else {
			outStream.write(1);
			writeFontType(outStream, ct.categoryFont);
		}
		writeIntegerType(outStream, ct.categoryForeColor == null ? null : ct.categoryForeColor.getRGB());
		writeIntegerType(outStream, ct.categoryBackColor == null ? null : ct.categoryBackColor.getRGB());
		writeStringType(outStream, ct.categoryAlarm);
		outStream.write(ct.categorySecret ? 1 : 0);
		outStream.write(ct.categoryNameChanged ? 1 : 0);
		outStream.write(ct.categoryAdded ? 1 : 0);
		outStream.write(ct.nativeCategory ? 1 : 0);
	}
	/**
	 * A nullable integer is stored as a flag byte, followed by four bytes only when the flag is
	 * nonzero.
	 */
	private static Integer readIntegerType(BufferedInputStream inStream) throws IOException {
		Integer inty = null;
		if (inStream.read() != 0) {
			inty = read4ByteInt(inStream);
		}
		return inty;
	}
	private static void writeIntegerType(BufferedOutputStream outStream, Integer inty) throws IOException {
		if (inty == null) {
			outStream.write(0);
		} else {
			outStream.write(1);
			write4ByteInt(outStream, inty.intValue());
		}
	}
	private static DateType readDateType(BufferedInputStream inStream, CALrec calRec) throws IOException {
		// A leading flag byte of 0 means a null date, and nothing more is read for it.
		if (inStream.read() != 0) {
			DateType rDate = new DateType();
			rDate.timed = (inStream.read() != 0);
			rDate.year = read2ByteInt(inStream);
			// Only the year is range-checked. A year outside 1900–2099 becomes the current year,
			// while month, day, hour, minute and second are taken as stored.
			if (rDate.year < 1900 || rDate.year > 2099) {
				rDate.year = DateType.today.year;
			}
			rDate.month = inStream.read();
			rDate.day = inStream.read();
			rDate.hour = inStream.read();
			rDate.minute = inStream.read();
			rDate.second = inStream.read();
			int oldLocaleValue = read2ByteInt(inStream);
			//read the long version of the standard time stamp (localeID == 12345)
			if (oldLocaleValue != 12345) {
				rDate.localeID = oldLocaleValue;
			} else {
				int newLocaleValue = read2ByteInt(inStream);
				int ruleLetter = inStream.read();
				int utcOffset = read2ByteInt(inStream);
				// If any lookup here throws, localeID keeps the value new DateType() gave it and
				// the date is still returned. No further bytes are needed.
				try {
					// keep the stored locale only if its offset and DST rule letter still match the tables
					if (
					  DateType.timeZoneTable == null ||
					  newLocaleValue >= DateType.timeZoneTable.length ||
					  newLocaleValue < 0 ||
					  DateType.timeZoneTable[newLocaleValue].minutesOffsetFromUTC != utcOffset ||
					  !((ruleLetter == 0 && DateType.timeZoneTable[newLocaleValue].dstRulePointer == -1) ||
					    (ruleLetter != 0 && DstRule.dstRuleTable != null &&
					     DateType.timeZoneTable[newLocaleValue].dstRulePointer >= 0 &&
					     DateType.timeZoneTable[newLocaleValue].dstRulePointer < DstRule.dstRuleTable.length &&
					     ruleLetter == DstRule.dstRuleTable[DateType.timeZoneTable[newLocaleValue].dstRulePointer].ruleLetter
					   ))
					) {
						// The stored locale index is out of range, or its table entry no longer
						// has the same offset or rule letter. The locale is derived again from the
						// rule letter and offset, and every caller in this file passes a null
						// calRec.
						rDate.localeID = DateType.getLocaleFromRuleAndOffset(calRec, ruleLetter, utcOffset);
					} else {
						rDate.localeID = newLocaleValue;
					}
				} catch (Exception ex) {
				}
			}
			return rDate;
		} else {
			return null;
		}
	}
	private static RepeatItem readRepeatItemType(BufferedInputStream inStream) throws IOException {
		RepeatItem rItem = new RepeatItem();
		rItem.repeatType = inStream.read();
		rItem.repeatEndDate = readDateType(inStream, null);
		rItem.repeatFrequency = read2ByteInt(inStream);
		rItem.repeatDay = inStream.read();
		rItem.repeatMonth = inStream.read();
		rItem.repeatDaysOfWeek = inStream.read();
		rItem.repeatStartOfWeek = inStream.read();
		rItem.repeatEnumeration = inStream.read();
		rItem.exceptionCount = read2ByteInt(inStream);
		// The count is signed. If it is zero or negative, no exception dates are read and
		// exceptionList stays as constructed.
		if (rItem.exceptionCount > 0) {
			rItem.exceptionList = new DateType[rItem.exceptionCount];
			for (int ix=0; ix<rItem.exceptionCount; ix++) {
				rItem.exceptionList[ix] = readDateType(inStream, null);
			}
		}
		rItem.showNextRepeatOnly = (inStream.read() != 0);
		return rItem;
	}
	private static int read2ByteInt(BufferedInputStream inStream) throws IOException {
		// This reads a big-endian signed 16-bit value. For example, bytes 0xFF 0xFE give 65534,
		// which is returned as -2.
		int value = (int)(inStream.read() * 256 & 0x0000ff00);
		value += inStream.read() & 255;
		//take two's complement
		if (value > 32767) {
			return value - 65536;
		} else {
			return value;
		}
	}

	// reads a 32 bit integer
	public static int read4ByteInt(BufferedInputStream inStream) throws IOException {
		// This reads a big-endian 32-bit value. Each mask keeps just one byte at its place, so the
		// first byte's high bit becomes the sign.
		int value = (int)(inStream.read() << 24 & 0xff000000);
		value += inStream.read() << 16 & 0x00ff0000;
		value += inStream.read() << 8 & 0x0000ff00;
		value += inStream.read() & 0x000000ff;
		return value;
	}

	// reads a 64 bit integer
	private static long read8ByteInt(BufferedInputStream inStream) throws IOException {
		long longValue = ((long)inStream.read() << 56 & 0xff00000000000000L);
		longValue += ((long)inStream.read() << 48) & 0x00ff000000000000L;
		longValue += ((long)inStream.read() << 40) & 0x0000ff0000000000L;
		longValue += ((long)inStream.read() << 32) & 0x000000ff00000000L;
		longValue += ((long)inStream.read() << 24) & 0xffffffffff000000L;
		longValue += ((long)inStream.read() << 16) & 0x0000000000ff0000L;
		longValue += ((long)inStream.read() << 8 ) & 0x000000000000ff00L;
		longValue += ((long)inStream.read()      ) & 0x00000000000000ffL;
		return longValue;
	}

    /**
     * Writes calendar records as a stream of fields, each a tag byte (the field number), a type
     * descriptor byte, then the payload. Descriptors pair with payloads as 0 string, 1 one byte, 2
     * two-byte int, 3 four-byte int, 4 eight-byte int, 5 font, 6 unique ID, 7 date, 8 repeat, 9
     * floating, 10 meeting, 11 advance, 12 link, 13 int array, 14 custom alarm, 15 string array, 17
     * end of record.
     */

	//~ Methods ---------------------------------------------------------------------------------------------------------

	public static void writeCalendarRecordFromCache(CALrec calRec, BufferedOutputStream outStream)
		throws Exception
	{
		// When you add another calRec record field, make sure you put the write command in here

	   if (calRec.deleted)
	   {
		  // A deleted record gets a '.' tag with descriptor 1 and value 1, written ahead of every
		  // other field of the record.
		  outStream.write('.');
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }

	   // Times
	   // F1 Start date time
	   outStream.write(1);
	   // Start and end dates are always written; an undated or null date costs a single 0 byte.
	   writeFieldDescriptor(outStream, (byte) 7);
	   writeDateType(outStream, calRec.apptStartDateTime);
	   // F3 End date time
	   outStream.write(3);
	   writeFieldDescriptor(outStream, (byte) 7);
	   writeDateType(outStream, calRec.apptEndDateTime);

	   // Alarms
	   // F5 Primary alarm
	   if (calRec.primaryAlarm != null)
	   {
		  outStream.write(5);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.primaryAlarm);
	   }
	   // F6 Secondary alarm
	   if (calRec.secondaryAlarm != null)
	   {
		  outStream.write(6);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.secondaryAlarm);
	   }

	   // Repeat
	   // F7 Repeat
	   if (calRec.repeat != null)
	   {
		  outStream.write(7);
		  writeFieldDescriptor(outStream,
			   (byte) 8);
		  writeRepeatItemType(outStream, calRec.repeat);
		  // F71 Repeat offset, if any
		  if (calRec.repeat.repeatOffset != 0)
		  {
			 // The repeat offset is only written inside the repeat block, so it always follows tag
			 // 7 and is never written without it.
			 outStream.write(71);
			 writeFieldDescriptor(outStream,
				  (byte) 3);
			 write4ByteInt(outStream, calRec.repeat.repeatOffset);
		  }
	   }

	   // Reference Fields
	   // F8 Description
	   outStream.write(8);
	   // Description is always written; a null description goes out as a zero-length string.
	   writeFieldDescriptor(outStream, (byte) 0);
	   writeStringType(outStream, calRec.description);
	   // F9 Note
	   if (calRec.note != null && calRec.note.length() > 0)
	   {
		  outStream.write(9);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.note);
	   }
	   // F10 Location
	   if (calRec.location != null && calRec.location.length() > 0)
	   {
		  outStream.write(10);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.location);
	   }
	   // F11 Status
	   if (calRec.status != 0)
	   {
		  outStream.write(11);
		  writeFieldDescriptor(outStream, (byte) 1);
		  // OutputStream.write keeps only the low 8 bits, so status, type, priority and the other
		  // one-byte fields must fit 0..255.
		  outStream.write(calRec.status);
	   }
	   // F12 Type
	   if (calRec.type != 2)
	   {
		  // Type 2 is the value left out of the file, as are status 0, priority 10 and urgency
		  // "[".
		  outStream.write(12);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(calRec.type);
	   }
	   // F13 Floating date time
	   if (calRec.floating != null)
	   {
		  outStream.write(13);
		  writeFieldDescriptor(outStream, (byte) 9);
		  writeFloatType(outStream, calRec.floating);
	   }
	   // F14 last advance generated
	   if (calRec.lastAdvanceGenerated != null)
	   {
		  outStream.write(14);
		  writeFieldDescriptor(outStream, (byte) 7);
		  writeDateType(outStream, calRec.lastAdvanceGenerated);
	   }
	   // F15 Icon
	   if (calRec.icon != null && calRec.icon.length > 0)
	   {
		  outStream.write(15);
		  writeFieldDescriptor(outStream, (byte) 13);
		  writeIntArray(outStream, calRec.icon);
	   }
	   // F16 Font ID
	   if (calRec.fontID != null)
	   {
		  outStream.write(16);
		  writeFieldDescriptor(outStream, (byte) 5);
		  writeFontType(outStream, calRec.fontID);
		  // F65 Font name string
		  outStream.write(65);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, Prefs.getFontString(calRec.fontID));
		  // F70 Generic font size
		  outStream.write(70);
		  writeFieldDescriptor(outStream, (byte) 3);
		  write4ByteInt(outStream, getGenericFontSize(calRec.fontID.getSize()));
	   }
	   // F68 Category names
		if (calRec.categories.length > 1 || calRec.categories[0] != 0)
		{
			// categories must hold at least one entry; a lone 0 entry means no categories and
			// nothing is written.
			outStream.write(68);
			writeFieldDescriptor(outStream, (byte) 0);
			writeStringType(outStream, Category.getAllCategoryNames(calRec.categories));
		}
	   // F18 Link
	   if (calRec.link != null)
	   {
		  outStream.write(18);
		  writeFieldDescriptor(outStream, (byte) 12);
		  writeLinkType(outStream, calRec.link);
	   }
	   // F19 Advance
	   if (calRec.advance != null)
	   {
		  outStream.write(19);
		  writeFieldDescriptor(outStream, (byte) 11);
		  writeAdvanceType(outStream, calRec.advance);
	   }
	   // F20 Meeting
	   if (calRec.meeting != null)
	   {
		  outStream.write(20);
		  writeFieldDescriptor(outStream, (byte) 10);
		  writeMeetingType(outStream, calRec.meeting);
	   }
	   // F21 CustomAlarm
	   if (calRec.customAlarm != null)
	   {
		  outStream.write(21);
		  writeFieldDescriptor(outStream, (byte) 14);
		  writeCustomAlarmType(outStream, calRec.customAlarm);
	   }
	   // F22 foreColor & F23 backColor
	   if (calRec.foreColor != null)
	   {
		  outStream.write(22);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  // getRGB includes alpha in the top byte, so all four bytes of the int are stored.
		  write4ByteInt(outStream, calRec.foreColor.getRGB());
	   }
	   if (calRec.backColor != null)
	   {
		  outStream.write(23);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.backColor.getRGB());
	   }
	   // F24 Priority
	   if (calRec.priority != 10)
	   {
		  outStream.write(24);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(calRec.priority);
	   }
	   // F25 Urgency
	   if (!calRec.urgency.equalsIgnoreCase("["))
	   {
		  outStream.write(25);
		  writeFieldDescriptor(outStream, (byte) 1);
		  // Only the low byte of the first urgency character is stored; urgency must be non-null.
		  outStream.write(calRec.urgency.charAt(0));
	   }
	   // F26 Secret Flag
	   if (calRec.secret)
	   {
		  outStream.write(26);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F27 Short Description
	   if (calRec.shortDescription != null && calRec.shortDescription.length() > 0)
	   {
		  outStream.write(27);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.shortDescription);
	   }
	   // F28 Group Key
	   if (calRec.groupKey != null && calRec.groupKey.length() > 0)
	   {
		  outStream.write(28);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.groupKey);
	   }

	   // F29 Repeat Parent Unique ID (UniqueIDType)
	   if (calRec.repeatParentUID != null)
	   {
		  outStream.write(29);
		  writeFieldDescriptor(outStream, (byte) 6);
		  writeUniqueIDType(outStream, calRec.repeatParentUID);
	   }
	   // F30 Flag for irregular recurrence
	   if (calRec.isIrregularRepeatParent)
	   {
		  outStream.write(30);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F31 Repeat Parent Exception this day
	   if (calRec.parentExceptionDate != null)
	   {
		  outStream.write(31);
		  writeFieldDescriptor(outStream, (byte) 7);
		  writeDateType(outStream, calRec.parentExceptionDate);
	   }

	   // F32 Custom Fields
	   if (calRec.customFields != null && calRec.customFields.length > 0)
	   {
		  outStream.write(32);
		  writeFieldDescriptor(outStream,
			   (byte) 15);
		  writeStringArray(outStream, calRec.customFields);
	   }
	   // F33 Action tags
	   if (calRec.actionTags != null && calRec.actionTags.length() > 0)
	   {
		  outStream.write(33);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.actionTags);
	   }
	   // F51 Web link flag
	   if (calRec.webLink)
	   {
		  outStream.write(51);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F52 Image path
	   if (calRec.imagePath != null && calRec.imagePath.length() > 0)
	   {
		  outStream.write(52);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.imagePath);
	   }

	   // Metadata
	   // F34 UniqueID
	   if (calRec.uniqueID != null)
	   {
		  outStream.write(34);
		  writeFieldDescriptor(outStream, (byte) 6);
		  writeUniqueIDType(outStream, calRec.uniqueID);
	   }
	   // F35 Creation date
	   if (calRec.creationDate != null)
	   {
		  outStream.write(35);
		  writeFieldDescriptor(outStream, (byte) 7);
		  writeDateType(outStream, calRec.creationDate);
	   }
	   // F36 Creator
	   if (calRec.creator != null && calRec.creator.length() > 0)
	   {
		  outStream.write(36);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.creator);
	   }
	   // F37 Modification date
	   if (calRec.modificationDate != null)
	   {
		  outStream.write(37);
		  writeFieldDescriptor(outStream, (byte) 7);
		  writeDateType(outStream, calRec.modificationDate);
	   }
	   // F38 Modifier
	   if (calRec.modifier != null && calRec.modifier.length() > 0)
	   {
		  outStream.write(38);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.modifier);
	   }
	   // F39 DirtyFlag
	   if (calRec.dirtyFlag)
	   {
		  outStream.write(39);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F40 Internal Field 1
	   if (calRec.internalField1 != 0)
	   {
		  outStream.write(40);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.internalField1);
	   }
	   // F41 Internal Field 2
	   if (calRec.internalField2 != 0)
	   {
		  outStream.write(41);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.internalField2);
	   }
	   // F42 Internal Field 3
	   if (calRec.internalField3 != 0)
	   {
		  outStream.write(42);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.internalField3);
	   }
	   // F43 Internal Field 4
	   if (calRec.internalField4 != null && calRec.internalField4.length() > 0)
	   {
		  outStream.write(43);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.internalField4);
	   }
	   // F45 Internal Field 6
	   if (calRec.internalField6 != 0)
	   {
		  outStream.write(45);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.internalField6);
	   }
	   // F47 Archived flag
	   if (calRec.archive)
	   {
		  outStream.write(47);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F48 New Record flag
	   if (calRec.isNewRecord)
	   {
		  outStream.write(48);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F49 Locked flag
	   if (calRec.locked)
	   {
		  outStream.write(49);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F50 Editor
	   if (calRec.editor != null && calRec.editor.length() > 0)
	   {
		  outStream.write(50);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.editor);
	   }
	   // F53 databaseID
	   if (calRec.databaseID != 0)
	   {
		  outStream.write(53);
		  writeFieldDescriptor(outStream, (byte) 2);
		  // Only the low 16 bits of databaseID are kept.
		  write2ByteInt(outStream, calRec.databaseID);
	   }
	   // F54 templateUID
	   if (calRec.templateUID != null)
	   {
		  outStream.write(54);
		  writeFieldDescriptor(outStream, (byte) 6);
		  writeUniqueIDType(outStream, calRec.templateUID);
	   }
	   // F56 calRec.sequence
	   if (calRec.sequence != 0)
	   {
		  outStream.write(56);
		  writeFieldDescriptor(outStream, (byte) 3);
		  write4ByteInt(outStream, calRec.sequence);
	   }
	   // F57 needsSyncToGoogle Flag
	   if (calRec.needsSyncToGoogle)
	   {
		  outStream.write(57);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F58 Internal Field 8
	   if (calRec.internalField8 != null && calRec.internalField8.length() > 0)
	   {
		  outStream.write(58);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.internalField8);
	   }
	   // F59 Third alarm
	   if (calRec.thirdAlarm != null)
	   {
		  outStream.write(59);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.thirdAlarm);
	   }
	   // F60 Fourth alarm
	   if (calRec.fourthAlarm != null)
	   {
		  outStream.write(60);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.fourthAlarm);
	   }
	   // F61 Fifth alarm
	   if (calRec.fifthAlarm != null)
	   {
		  outStream.write(61);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.fifthAlarm);
	   }
		// F63 TemporaryUID
		if (calRec.temporaryUID.length() > 0)
		{
			// temporaryUID must be non-null here; only a non-empty value is written.
			outStream.write(63);
			writeFieldDescriptor(outStream, (byte) 0);
			writeStringType(outStream, calRec.temporaryUID);
		}
		// F69 Long index column
		if (calRec.idColumn != 0)
		{
			outStream.write(69);
			writeFieldDescriptor(outStream, (byte) 4);
			write8ByteInt(outStream, calRec.idColumn);
		}

	   // Mark end of record
	   outStream.write(255);
	   // Tag 255 with descriptor 17 closes the record and carries no payload.
	   writeFieldDescriptor(outStream, (byte) 17);
	}

	// Write field descriptor
	private static void writeFieldDescriptor(BufferedOutputStream outStream, byte field)
		throws IOException
	{
	   // Write field descriptor
	   outStream.write(field);
	}

	// Write field descriptor to serializer
	private static void writeFieldDescriptorToSerializer(ObjectOutputStream oSerializer, byte fieldDescriptor)
		throws IOException
	{
		oSerializer.writeByte(fieldDescriptor);
	}

	private static void writeFloatType(BufferedOutputStream outStream, FloatType floater)
		throws IOException
	{
	   // Write floater member by member, generic way
	   writeDateType(outStream, floater.dueDate);

		// Presence byte: 0 means no target ID follows, 1 means a unique ID follows.
		outStream.write((floater.targetUniqueID == null) ? 0 : 1);
		if (floater.targetUniqueID != null) writeUniqueIDType(outStream, floater.targetUniqueID);

	   outStream.write((floater.rescheduleFromCheckoff) ? 1 : 0);

		outStream.write((floater.fromTasksDatabase) ? 1 : 0);
	}

	private static void writeUniqueIDType(BufferedOutputStream outStream, UniqueIDType uniqueID)
		throws IOException
	{
	   // Write uniqueID member by member
		write8ByteInt(outStream, uniqueID.userDateTimeKey);
	   write4ByteInt(outStream, uniqueID.extension);

		writeStringType(outStream, uniqueID.uidString);
	}

	private static void writeRepeatItemType(BufferedOutputStream outStream, RepeatItem repeat)
		throws IOException
	{
	   // Write repeat member by member
	   outStream.write(repeat.repeatType);

	   writeDateType(outStream, repeat.repeatEndDate);

	   write2ByteInt(outStream, repeat.repeatFrequency);

	   outStream.write(repeat.repeatDay);
	   outStream.write(repeat.repeatMonth);

	   outStream.write(repeat.repeatDaysOfWeek);
	   outStream.write(repeat.repeatStartOfWeek);

	   outStream.write(repeat.repeatEnumeration);

	   // The count is followed by exactly that many dates, so exceptionList must hold at least
	   // exceptionCount entries. Counts above 65535 lose their high bits in the 2-byte field.
	   write2ByteInt(outStream, repeat.exceptionCount);
	   if (repeat.exceptionCount > 0)
	   {
		  for (int ix=0; ix<repeat.exceptionCount; ix++)
		  {
			 writeDateType(outStream, repeat.exceptionList[ix]);
		  }
	   }

	   outStream.write(repeat.showNextRepeatOnly ? 1 : 0);
	}

	public static void writeDateType(BufferedOutputStream outStream, DateType wDate)
		throws IOException
	{
	   // If not dated, no remaining members are written
	   if (wDate != null && wDate.dated)
	   {
		  // Write dateTimeType member by member
		  outStream.write(1);

		  // Date payload after the leading 1: timed flag, 2-byte year, then month, day, hour,
		  // minute and second as one byte each.
		  outStream.write((wDate.timed) ? 1 : 0);
		  write2ByteInt(outStream, wDate.year);
		  outStream.write(wDate.month);
		  outStream.write(wDate.day);
		  outStream.write(wDate.hour);
		  outStream.write(wDate.minute);
		  outStream.write(wDate.second);

		  // Negative locale IDs are written without time zone data
		  if (wDate.localeID < 0) write2ByteInt(outStream, wDate.localeID);

		  else
		  {
			 // Marker for the time zone data that follows
			 write2ByteInt(outStream, 12345);

			 // Locale ID
			 write2ByteInt(outStream, wDate.localeID);

			 // DST character, if the locale has a stored DST rule
			 if (wDate.localeID < DateType.timeZoneTable.length
				&& DateType.timeZoneTable[wDate.localeID].dstRulePointer != -1
				&& (DateType.timeZoneTable[wDate.localeID].dstRulePointer < DstRule.dstRuleTable.length))

			 {
				// The DST letter is written only when both the locale index and its rule pointer
				// fall inside their tables; otherwise a 0 byte stands in, so the layout keeps the
				// same length.
				outStream.write(DstRule.dstRuleTable[DateType.timeZoneTable[wDate.localeID].dstRulePointer].ruleLetter);
			 }

			 // No DST rule
			 else outStream.write(0);

			 // Offset in minutes, if the locale still exists in the time zone table
			 if (wDate.localeID < DateType.timeZoneTable.length)
			 {
				 write2ByteInt(outStream, DateType.timeZoneTable[wDate.localeID].minutesOffsetFromUTC);
			 }

			 // Otherwise write in UTC
			 else
			 {
				 // A locale past the end of the time zone table is written with offset 0 and an
				 // audit trail entry, rather than failing the write.
				 write2ByteInt(outStream, 0);
				 String errMessage = "Record written at UTC because original time zone no longer exists in current timezone database\n"
					 + "Locale: " + wDate.localeID + ". + TimezoneTable Length = " + DateType.timeZoneTable.length;
				 CalendarRecord.updateAuditTrail(null, errMessage, "", "");
			 }
		  }
	   }
	   else
	   {
		  outStream.write(0);
	   }
	}

	private static void writeAdvanceType(BufferedOutputStream outStream, AdvanceType advance)
		throws IOException
	{
	   // Write advance member by member
	   write4ByteInt(outStream, advance.advanceSeconds);

	   outStream.write((advance.hasAlarm) ? 1 : 0);

	   outStream.write((advance.autoPurge) ? 1 : 0);
	}

	private static void writeLinkType(BufferedOutputStream outStream, LinkType linker)
		throws IOException
	{
	   // Write link member by member
	   writeStringType(outStream, linker.linkString);
	}

	private static void writeFontType(BufferedOutputStream outStream, Font fonty)
		throws IOException
	{
	   // Write font member by member
	   write4ByteInt(outStream, fonty.getStyle());
	   writeStringType(outStream, fonty.getFamily());
	   // Size is stored as an index into the font size table, not as points.
	   write4ByteInt(outStream, getGenericFontSize(fonty.getSize()));
	}

	public static int getGenericFontSize(int actualSize)
	{
		// Set codes are the index of the entry in Prefs.tableOfAvailableFontSizes
		if (Prefs.tableOfAvailableFontSizes == null)
			Prefs.tableOfAvailableFontSizes = Prefs.setupIntArray(Prefs.getString(Prefs.s_listOfFontSizes));

		// Match and return closest match if no exact off requested size
		int difference = 1000;
		// Stays -1 when the table is empty or no size differs by less than 1000.
		int closest = -1;
		for (int ix=0; ix< Prefs.tableOfAvailableFontSizes.length; ix++)
		{
			// Perfect match shortcut
			if (actualSize == Prefs.tableOfAvailableFontSizes[ix]) return ix;

			// Match and return closest available
			if (Math.abs(actualSize - Prefs.tableOfAvailableFontSizes[ix]) < difference)
			{
				closest = ix;
				difference = Math.abs(actualSize - Prefs.tableOfAvailableFontSizes[ix]);
			}
		}
		return closest;
	}
	public static int getActualFontSize(int genericSize)
	{
		// Set codes are the index of the entry in Prefs.tableOfAvailableFontSizes
		if (Prefs.tableOfAvailableFontSizes == null)
			Prefs.tableOfAvailableFontSizes = Prefs.setupIntArray(Prefs.getString(Prefs.s_listOfFontSizes));

		// Sanity check for array size
		if (genericSize < 0 || genericSize >= Prefs.tableOfAvailableFontSizes.length) return Prefs.tableOfAvailableFontSizes[Prefs.tableOfAvailableFontSizes.length/2];

		// Out-of-range codes fall back to the middle entry. Example: a table of 5 sizes returns
		// index 2.
		return Prefs.tableOfAvailableFontSizes[genericSize];
	}

	private static void writeMeetingType(BufferedOutputStream outStream, MeetingType meeting)
		throws IOException
	{
	   // Write meeting member by member
	   if (meeting.organizer == null) meeting.organizer = "";
	   writeStringType(outStream, meeting.organizer);
		if (meeting.organizerEmail == null) meeting.organizerEmail = "";
		writeStringType(outStream, meeting.organizerEmail);
		if (meeting.attendeeName == null) meeting.attendeeName = new String[0];
	   writeStringArray(outStream, meeting.attendeeName);
		if (meeting.attendeeEmail == null) meeting.attendeeEmail = new String[0];
		writeStringArray(outStream, meeting.attendeeEmail);
		if (meeting.attendeeRole == null) meeting.attendeeRole = new String[0];
		writeStringArray(outStream, meeting.attendeeRole);
		if (meeting.attendeeStatus == null) meeting.attendeeStatus = new String[0];
		writeStringArray(outStream, meeting.attendeeStatus);
	}

	private static void writeCustomAlarmType(BufferedOutputStream outStream, CustomAlarmType alarm)
		throws IOException
	{
	   // Write custom alarm member by member
	   writeStringType(outStream, alarm.alarmString);
	   // execute is unboxed, so a null value throws here.
	   outStream.write((alarm.execute.booleanValue()) ? 1 : 0);
	}

	// String w/null test; UTF-8
	private static void writeStringType(BufferedOutputStream outStream, String str)
		throws IOException
	{
	   // Null is written as an empty string, so a reader cannot tell null from "".
	   if (str == null) str = "";
	   byte[] strArray = str.getBytes("UTF-8");
	   // The length counts UTF-8 bytes, not characters. Example: "é" has length 1 but writes a
	   // prefix of 2.
	   int sLen = strArray.length;
	   write4ByteInt(outStream, sLen);
	   outStream.write(strArray, 0, sLen);
	}


	// Writer: 2 byte integer
	private static void write2ByteInt(BufferedOutputStream outStream, int value)
		throws IOException
	{
	   // Big-endian low 16 bits only. Example: 12345 (0x3039) writes 0x30 0x39, and -1 writes 0xFF
	   // 0xFF. A negative ID from -32768 to -1 therefore lands in 0x8000..0xFFFF and can never
	   // match the 12345 time zone marker.
	   outStream.write((byte)((value & 0xff00) >> 8));
	   outStream.write((byte)(value & 0xFF));
	}

	// Writer: 4 byte integer
	public static void write4ByteInt(BufferedOutputStream outStream, int value)
		throws IOException
	{
	   // Big-endian. Example: 0x12345678 writes 0x12 0x34 0x56 0x78.
	   outStream.write((byte)((value & 0xff000000) >> 24));
	   outStream.write((byte)((value & 0xff0000) >> 16));
	   outStream.write((byte)((value & 0xff00) >> 8));
	   outStream.write((byte)(value & 0xFF));
	}

	// Writer: 8 byte integer
		private static void write8ByteInt(BufferedOutputStream outStream, Long value)
			throws IOException
		{
			// A null value is written as eight zero bytes.
			if (value == null) value = Long.valueOf(0);
			outStream.write((int)((value.longValue() & 0xff00000000000000L) >> 54));
			outStream.write((int)((value.longValue() & 0xff000000000000L) >> 48));
			outStream.write((int)((value.longValue() & 0xff0000000000L) >> 40));
			outStream.write((int)((value.longValue() & 0xff00000000L) >> 32));

			outStream.write((int)((value.longValue() & 0xff000000L) >> 24));
			outStream.write((int)((value.longValue() & 0xff0000L) >> 16));
			outStream.write((int)((value.longValue() & 0xff00L) >> 8));
			outStream.write((int)(value.longValue() & 0xffL));
		}

	public static void doInternalFunction()
	{
		return;
	}

	public static void ensureLocalCalendarFolderCreated()
	{
		// No separator is inserted after userPath, so userPath must already end with one.
		File calendarFolder = new File(Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator);
		// mkdirs also creates any missing parent folders; its result is not checked.
		if (!calendarFolder.exists()) calendarFolder.mkdirs();
	}

	
	public static void handleImportTemplate(){
    	
		File importFile = null;
				
		//read old and new style files
		importFile = new File(Prefs.userPath + "PimlicalTemplateExport" + ".dat");
	
		// The newer export file takes priority. The older serialized PimlicalTemplates.dat is read
		// only when no PimlicalTemplateExport.dat is present.
		if (importFile.exists())
			handleImportTemplate_new(importFile);
		else{  //only read if PimlicalTemplates.dat exists
			
			ObjectInputStream iSerializer = null;
			try {
				importFile = new File(Prefs.userPath + "PimlicalTemplates" + ".dat");
				if (!importFile.exists()){
					DMB.displayMsgBox("No Template File Found To Import", "File Not Found", 1);
					return;
				}
				FileInputStream underlyingStream = new FileInputStream(importFile);
				iSerializer = new ObjectInputStream(underlyingStream);        			 
				
				int numberOfItems = iSerializer.readInt();
				boolean hasFieldDescriptors = false;
				// A leading -1 is a header marker, not a count. The source char and three version
				// bytes follow, then the real count. Field descriptors exist from version 3.4 on:
				// 3.4.x and 4.0.x give true, 3.3.x gives false.
				if (numberOfItems == -1){  //-1 means read in new version designation
					calendarSource = (char)iSerializer.read();
					calendarVersion[0] = iSerializer.read();
					calendarVersion[1] = iSerializer.read();
					calendarVersion[2] = iSerializer.read();
					hasFieldDescriptors = (calendarVersion[0] >  3 || (calendarVersion[0] == 3 && calendarVersion[1] >= 4));
					numberOfItems = iSerializer.readInt();
				}
				else{
					// A file with no header is taken as written on this platform at version 1.1.1,
					// so it is read without field descriptors.
					calendarSource = FileSystemPaths.platformName.charAt(0);  //assume calendar type means current platform
					calendarVersion[0] = 1;  //assume if no version designation, the calendar is vers 1.1.1
					calendarVersion[1] = 1;
					calendarVersion[2] = 1;
				}
				int templatesImported = 0;
				if (numberOfItems > 0){
					// templateIndex and indexKey are static fields so the error message can report
					// where reading stopped.
					for (templateIndex = 0; templateIndex < numberOfItems; templateIndex++){  	// for each template
						CALrec newTemplate = new CALrec();
						boolean duplicateTemplate;
						// A template's fields continue until a key of -1, which ends that record.
						while ((indexKey = iSerializer.readInt()) != -1)
							handleReadOfTemplateField_old(newTemplate, iSerializer, indexKey, hasFieldDescriptors);
						duplicateTemplate = false;
						String existingTemplate = "";
						// Duplicates are matched on uniqueID only. A matching incoming template is
						// skipped and the array keeps its size.
						if (PimlicalView.masterTemplateArray != null){
							for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)
								if (CalendarRecord.UniqueIDsAreEqual(PimlicalView.masterTemplateArray[ix].uniqueID,newTemplate.uniqueID)){
									duplicateTemplate = true;
									existingTemplate = PimlicalView.masterTemplateArray[ix].description;
									break;
								}
							if (!duplicateTemplate){
								// The array grows by one slot before the new template goes into
								// the last slot. Importing n templates therefore copies the array
								// n times.
								CALrec newArray [] = new CALrec[PimlicalView.masterTemplateArray.length + 1];
								System.arraycopy(PimlicalView.masterTemplateArray, 0, newArray, 0, PimlicalView.masterTemplateArray.length);
								PimlicalView.masterTemplateArray = newArray;
							}
						}
						else
							PimlicalView.masterTemplateArray = new CALrec[1];
						if (!duplicateTemplate){
							PimlicalView.masterTemplateArray[PimlicalView.masterTemplateArray.length - 1] = newTemplate;
							++templatesImported;
						}
						else
							DMB.displayMsgBox("Template to be imported (" + newTemplate.description + ") was ignored because its UniqueID matches that of this existing template: " + existingTemplate,
												"Duplicate Template", 2);
					}
				}
				iSerializer.close();
				iSerializer = null;
				DMB.displayMsgBox("Number of Templates Imported: " + templatesImported, "Templates", 1);
				// explodeTemplates runs only after the stream is closed and every record is
				// appended. It drops incomplete entries, links masters and subordinates, and sorts
				// the list.
				explodeTemplates();
				PimlicalView.pimView.setupTemplateList();
			}
			catch(Exception e){
				writeErrorFile("handleImportTemplate()", "Error Reading PimlicalTemplates.dat file.", e);
				DMB.displayMsgBox("Error Reading Imported Template File: " + e, "File Read Error", 0);
			}
			finally{
				if (iSerializer != null) try{iSerializer.close();}catch(Exception e){}			  //make sure it gets closed							  
			}
		}
    }
    
    public static void handleImportTemplate_new(File importFile){
    	
    	inStream = null;
		try {
			FileInputStream underlyingStream = new FileInputStream(importFile);
			inStream = new BufferedInputStream(underlyingStream);        			 
				
			// The new format begins with a 4-byte template count. A count of zero or less imports
			// nothing but still runs explodeTemplates.
			int numberOfItems = read4ByteInt(inStream);

			int templatesImported = 0;
			if (numberOfItems > 0){
				for (templateIndex = 0; templateIndex < numberOfItems; templateIndex++){  	// for each template
					CALrec newTemplate = new CALrec();
					boolean duplicateTemplate;
					while ((indexKey = read4ByteInt(inStream)) != -1)
						handleReadOfTemplateField(newTemplate, inStream, indexKey);
					duplicateTemplate = false;
					String existingTemplate = "";
					if (PimlicalView.masterTemplateArray != null){
						for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)
							if (CalendarRecord.UniqueIDsAreEqual(PimlicalView.masterTemplateArray[ix].uniqueID,newTemplate.uniqueID)){
								duplicateTemplate = true;
								existingTemplate = PimlicalView.masterTemplateArray[ix].description;
								break;
							}
						if (!duplicateTemplate){
							CALrec newArray [] = new CALrec[PimlicalView.masterTemplateArray.length + 1];
							System.arraycopy(PimlicalView.masterTemplateArray, 0, newArray, 0, PimlicalView.masterTemplateArray.length);
							PimlicalView.masterTemplateArray = newArray;
						}
					}
					else
						PimlicalView.masterTemplateArray = new CALrec[1];
					if (!duplicateTemplate){
						PimlicalView.masterTemplateArray[PimlicalView.masterTemplateArray.length - 1] = newTemplate;
						++templatesImported;
					}
					else
						DMB.displayMsgBox("Template to be imported (" + newTemplate.description + ") was ignored because its UniqueID matches that of this existing template: " + existingTemplate,
											"Duplicate Template", 2);
				}
			}
			inStream.close();
			inStream = null;
			// explodeTemplates returns the size of the whole array, including templates that were
			// there before the import.
			int goodTemplates = explodeTemplates();
			DMB.displayMsgBox("Number of Valid Templates Imported: " + PimlicalView.masterTemplateArray.length + (goodTemplates < templatesImported ? "\nCorrupt Templates Found (and removed): " + (templatesImported - goodTemplates): ""),
					"Templates", 1);
			PimlicalView.pimView.setupTemplateList();
			
			// Preferences are rewritten after the template list changes. A failure is only logged,
			// and the import is still reported as done.
			if (!writeSystemPreferenceFile())
				writeErrorFile("handleImportTemplate-new()", "Error Writing SystemPreferences.dat file after importing new Templates", null);
		}
		catch(Exception e){
			writeErrorFile("handleImportTemplate-new()", "Error Reading PimlicalTemplateExport.dat file.", e);
			DMB.displayMsgBox("Error Reading Imported Template File at Template#: " + templateIndex + "\nindexKey: " + indexKey + ". LastFieldDescriptor: " + lastFieldDescriptor + "\n" + e,
								"File Read Error", 0);
		}
		finally{
			if (inStream != null) try{inStream.close();}catch(Exception e){}			  //make sure it gets closed							  
		}
	} // handleImportTemplate_new
	
    public static void saveAllTemplates(){
    	BufferedOutputStream outStream = null;
    	int numberOfTemplates = 0;
    	File newExportFile = new File(Prefs.userPath + "PimlicalTemplateExport" + ".dat");
    	File backupFile = new File(Prefs.userPath + "PimlicalTemplateExport" + ".bak");
    	// The previous export becomes the .bak file, and any older .bak is deleted first. Only one
    	// generation of backup is kept.
    	if (backupFile.isFile())
    		backupFile.delete();
    	if (newExportFile.isFile())
    		if (!newExportFile.renameTo(backupFile))
    			writeErrorFile("saveAllTemplates()", "Rename of PimlicalTemplateExport.dat to PimlicalTemplateExport.bak failed", null);
    	try{
			FileOutputStream underlyingStream = new FileOutputStream(newExportFile);
			outStream = new BufferedOutputStream(underlyingStream);
			// The count always comes first, including a 0 for an empty or null list, so readers
			// can rely on the 4-byte header.
			if (PimlicalView.masterTemplateArray != null && PimlicalView.masterTemplateArray.length != 0){
				write4ByteInt(outStream, PimlicalView.masterTemplateArray.length);
				for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)
					handleWriteOfTemplateField(outStream, PimlicalView.masterTemplateArray[ix]);
				numberOfTemplates = PimlicalView.masterTemplateArray.length;
			}
			else
				write4ByteInt(outStream, 0);
			DMB.displayMsgBox("Number of Templates Exported: " + numberOfTemplates + (numberOfTemplates > 0 ? "\nFile: " + newExportFile.getPath() : ""),
					"Templates", 1);
    	}
    	catch(Exception e){
    		writeErrorFile("SaveAllTemplatesError()", "", e);
    		DMB.displayMsgBox("Error writing out Templates Export File: " + e, "File Write Error", 0);
    	}
    	finally{
    		if (outStream != null) try{outStream.flush(); outStream.close();}catch(Exception e){;}
    	}
    } // saveAllTemplates
	
	public static int explodeTemplates(){
		if (PimlicalView.masterTemplateArray == null) return 0;
		
		//remove templates missing a description, start/end date or UniqueID
		int corruptEntries = 0;
		// Corrupt entries are nulled first and removed in one pass afterwards. Example: 10 entries
		// with 2 corrupt give a new array of 8.
		for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)
			if (PimlicalView.masterTemplateArray[ix].description == null || PimlicalView.masterTemplateArray[ix].description.length() == 0
				|| PimlicalView.masterTemplateArray[ix].apptStartDateTime == null || PimlicalView.masterTemplateArray[ix].apptEndDateTime == null
				|| PimlicalView.masterTemplateArray[ix].uniqueID == null || PimlicalView.masterTemplateArray[ix].uniqueID.uidString == null || PimlicalView.masterTemplateArray[ix].uniqueID.uidString.length() == 0){
				PimlicalView.masterTemplateArray[ix] = null;
				++corruptEntries;
			}
		int iy = 0;
		if (corruptEntries > 0){
			CALrec newArray [] = new CALrec[PimlicalView.masterTemplateArray.length - corruptEntries];
			for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)
				if (PimlicalView.masterTemplateArray[ix] != null)
					newArray[iy++] = PimlicalView.masterTemplateArray[ix];
			PimlicalView.masterTemplateArray = newArray;
			writeErrorFile("ExplodeTemplates()", "Number of Corrupt Templates removed: " + corruptEntries, null);
		}
		boolean subordinateTemplateInNewFormatFound = false;
		boolean masterFound = false;
		// This loop dereferences every slot, so it must run after compaction has removed the
		// nulls.
		for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++){
			PimlicalView.masterTemplateArray[ix].categories = Prefs.getCategoryArray(PimlicalView.masterTemplateArray[ix].categoriesAsString);
	    	// When no categories are found, the template gets category 0 (<uncategorized>), so
	    	// categories is never null afterwards.
	    	if (PimlicalView.masterTemplateArray[ix].categories == null){
	    		PimlicalView.masterTemplateArray[ix].categories = new int[1];
	    		PimlicalView.masterTemplateArray[ix].categories[0] = 0;  //default setting (<uncategorized>)
	    	}
			
			if (PimlicalView.masterTemplateArray[ix].actionTags.contains("MasterTemplate"))
				masterFound = true;
			else if (PimlicalView.masterTemplateArray[ix].templateUID != null){
				subordinateTemplateInNewFormatFound = true;
				// A subordinate whose master is missing loses its link. The sort then places it
				// among the unlinked templates.
				if (findAssociatedMaster(PimlicalView.masterTemplateArray[ix].templateUID) == null){  //remove links to missing masters
					PimlicalView.masterTemplateArray[ix].templateUID = null;
					writeTimeToDebugLog("Orphaned Subordinate Template found - link removed: " + PimlicalView.masterTemplateArray[ix].description);
				}
			}
		}
		
		// Sort order: unlinked templates come first, by description, then start date, then
		// uniqueID. Linked templates follow, grouped by their master's description, start date and
		// uniqueID. Within a group, the master comes before its subordinates.
		Comparator<CALrec>compareTemplates = new Comparator<CALrec>() {
			public int compare(CALrec object1, CALrec object2) {
				CALrec master1 = null, master2 = null;
				int t1;
				if (object1.templateUID == null && object2.templateUID != null)
					return -1;     //unlinked templates first
				if (object1.templateUID != null && object2.templateUID == null)
					return 1;     //linked templates after unlinked ones
				if (object1.templateUID != null){
					if ((t1 = object1.templateUID.toString().compareToIgnoreCase(object2.templateUID.toString())) != 0){
						if (object1.actionTags.contains("MasterTemplate") && object2.actionTags.contains("MasterTemplate")){
							if ((t1 = object1.description.compareToIgnoreCase(object2.description)) != 0)
								return t1;
						}
						else {
							if (object1.actionTags.contains("MasterTemplate"))
								master1 = object1;
							else
								master1 = findAssociatedMaster(object1.templateUID);
							if (object2.actionTags.contains("MasterTemplate"))
								master2 = object2;
							else
								master2 = findAssociatedMaster(object2.templateUID);
							if (master1 != null && master2 != null){
								if ((t1 = master1.description.compareToIgnoreCase(master2.description.toString())) != 0)
									return t1;
								return (t1 = master1.apptStartDateTime.compareDateTimeWith(master2.apptStartDateTime)) != 0 ? t1 : master1.uniqueID.toString().compareTo(master2.uniqueID.toString());
							}
						}
					}
					else if (object1.actionTags.contains("MasterTemplate"))
							return -1;  //same UID, so put master first
					else if (object2.actionTags.contains("MasterTemplate"))
							return 1;   //same UID, second is master, so put it first
				}
				if ((t1 = object1.description.compareToIgnoreCase(object2.description)) != 0)
					return t1;
				// The comparator requires apptStartDateTime to be set. Entries without it were
				// already removed above.
				return (t1 = object1.apptStartDateTime.compareDateTimeWith(object2.apptStartDateTime)) != 0 ? t1 : object1.uniqueID.toString().compareTo(object2.uniqueID.toString());
			}
		};
		if (PimlicalView.masterTemplateArray.length > 1)
			Arrays.sort(PimlicalView.masterTemplateArray, 0, PimlicalView.masterTemplateArray.length, compareTemplates);
		
		// Old-style group links are converted only when masters exist and no subordinate carries a
		// templateUID yet. Once any link exists, this step never runs again.
		if (!subordinateTemplateInNewFormatFound && masterFound){
			if (MoreCommands.subscriptionPresent("Converting old M/S mechanism to new V-4.3 M/S Mechanism", false)){
				boolean conversionDone = false;
				for (int mx = 0; mx < PimlicalView.masterTemplateArray.length; mx++){
					// A master whose templateUID is already set has been handled, so each master
					// is converted at most once.
					if (PimlicalView.masterTemplateArray[mx].actionTags.contains("MasterTemplate") && PimlicalView.masterTemplateArray[mx].groupKey.length() > 0 && PimlicalView.masterTemplateArray[mx].templateUID == null){ //only do first as they're assigned
						PimlicalView.masterTemplateArray[mx].templateUID = (UniqueIDType)PimlicalView.masterTemplateArray[mx].uniqueID.clone();
						// groupKey is a comma-separated list. A subordinate joins the first master
						// sharing any group name, compared case-insensitively after trimming the
						// master's names.
						String groupListArray [] = PimlicalView.masterTemplateArray[mx].groupKey.split(",");
						for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++){
							if (!PimlicalView.masterTemplateArray[ix].actionTags.contains("MasterTemplate") && PimlicalView.masterTemplateArray[ix].groupKey.length() > 0){
								boolean inserted = false;
								String thisTemplateGroupListArray [] = PimlicalView.masterTemplateArray[ix].groupKey.split(",");
								for (int gx = 0; gx < groupListArray.length; gx++){
									for (int tx = 0; tx < thisTemplateGroupListArray.length; tx++)
										if (groupListArray[gx].trim().equalsIgnoreCase(thisTemplateGroupListArray[tx])){	 //groups match
											// SkipEdit is appended only once, with a comma
											// separator when other tags already exist.
											if (!PimlicalView.masterTemplateArray[ix].actionTags.contains("SkipEdit"))
												PimlicalView.masterTemplateArray[ix].actionTags += (PimlicalView.masterTemplateArray[ix].actionTags.length() > 0 ? "," : "") + "SkipEdit";
											PimlicalView.masterTemplateArray[ix].templateUID = (UniqueIDType)PimlicalView.masterTemplateArray[mx].uniqueID.clone();
											inserted = true;
											conversionDone = true;
											break;
										}
									if (inserted) break;
								}
							}
						}
					}
				}
				if (conversionDone)
					writeTimeToDebugLog("One or more M/S groups converted to use new M/S linking mechanism");
			}
		}
		if (masterFound){
			// Every master's templateUID is set to a copy of its own uniqueID, which is the key
			// findAssociatedMaster matches subordinates against.
			for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)
				 if (PimlicalView.masterTemplateArray[ix].actionTags.contains("MasterTemplate"))
					 PimlicalView.masterTemplateArray[ix].templateUID = (UniqueIDType)PimlicalView.masterTemplateArray[ix].uniqueID.clone();
		}
		return PimlicalView.masterTemplateArray.length;
	} // explodeTemplates
	
	private static CALrec findAssociatedMaster(UniqueIDType uid){ //return master template linked by this UID
		if (uid == null)
			return null;
		// Only entries tagged MasterTemplate are considered, and the first match wins. A null uid
		// returns null without scanning.
		for (int jx = 0; jx < PimlicalView.masterTemplateArray.length; jx++)
			if (PimlicalView.masterTemplateArray[jx].actionTags.contains("MasterTemplate") && CalendarRecord.UniqueIDsAreEqual(PimlicalView.masterTemplateArray[jx].templateUID, uid))
				return PimlicalView.masterTemplateArray[jx];  //master
		return null; //not found
	}

    /**
     * Holds the in-memory calendar store as static arrays and counters. It also merges and rewrites
     * the archive calendar file, writes the debug log and counts events by origin.
     */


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

    }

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

    }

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
