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

}
