package BraviVan;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ReadWriteCalendar {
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
    private static int deletedIndex;
    public static int greatestDaysForAdvanceOrPastDueFloat;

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
            newRecord.advance = new AdvanceType();
            newRecord.advance.advanceSeconds = oldRecord.advance.advanceSeconds;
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
}
