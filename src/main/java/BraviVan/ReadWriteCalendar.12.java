package BraviVan;
import java.io.BufferedOutputStream;

/**
 * Reads and writes calendar data as tagged binary records. A filter is written as a run of
 * records: a 4-byte key, a type byte, then the value. The type byte says what follows: 0 a string,
 * 1 a single boolean byte, 3 a 4-byte int, 7 a date, 8 a repeat item, 13 an int array and 16 a
 * boolean array.
 */
public class ReadWriteCalendar {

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

}
