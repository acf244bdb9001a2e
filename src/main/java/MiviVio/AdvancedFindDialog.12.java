package MiviVio;
import RaldeNor.PimlicalAboutBox;
import RaldeNor.PimlicalView;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RepeatItem;
import java.awt.event.KeyListener;
import javax.swing.JDialog;
import javax.swing.event.DocumentListener;

public class AdvancedFindDialog extends JDialog implements KeyListener, DocumentListener {

    /**
     * Static, so every dialog instance shares this filter, and dumpFilter reads it without taking
     * an argument.
     */
    private static Filter callersFilter;


   /**
    * Writes a log file listing only the attributes of callersFilter that differ from their default
    * values, then reports the file path in a message box. callersFilter must be set before this is
    * called; if it is null, the first line throws a NullPointerException. Every String field read
    * here (description, note, urgency, timezone, custom fields and others) must also be non-null,
    * because length() or equalsIgnoreCase() is called on it directly.
    */
   static public void dumpFilter() {
        // The file name is built from the filter name. Outside debug mode it has no timestamp, so
        // dumping "Work" always writes "DumpOfFilter_Work_.log" and replaces the previous dump. In
        // debug mode each dump gets its own file.
        String fPath = "DumpOfFilter_" + callersFilter.filterName + "_";
        if (Prefs.getBoolean(Prefs.b_debugMode)) {
            fPath = fPath + DateType.getDateTimeRightNow().vCalDateTimeString(false);
        }

        fPath = fPath + ".log";

        // The version header is always written, so dump is never empty after this line.
        String dump = PimlicalAboutBox.pimlicalVersion() + ": Filter Differences from Defaults\n\n";

        Filter filter = callersFilter;
        dump = dump + "FilterName = " + filter.filterName + "\n\n";

        if (filter.descriptionFilter.length() > 0) {
            dump = dump + "Description = " + filter.descriptionFilter + "\n";
        }

        if (filter.noteFilter.length() > 0) {
            dump = dump + "Note = " + filter.noteFilter + "\n";
        }

        if (filter.locationFilter.length() > 0) {
            dump = dump + "Location = " + filter.locationFilter + "\n";
        }

        // Each check compares a field with its default value, and only fields that differ are
        // written. The defaults used are an empty string, false, 0, -1, 10 for priority, "[" for
        // urgency, 1 for the private-record setting, and "All Timezones" for the timezone.
        if (filter.andTextStrings) {
            dump = dump + "AndTextStrings = TRUE\n";
        }

        if (filter.matchCase) {
            dump = dump + "MatchCase = TRUE\n";
        }

        if (filter.dontFindFilter.length() > 0) {
            dump = dump + "DontFind = " + filter.dontFindFilter + "\n";
        }

        if (filter.startDateFilter != null) {
            dump = dump + "StartDate = " + filter.startDateFilter.dateAndTimeString() + "\n";
        }

        if (filter.endDateFilter != null) {
            dump = dump + "EndDate = " + filter.endDateFilter.dateAndTimeString() + "\n";
        }

        if (filter.startDateMinusOne != null) {
            dump = dump + "StartDateMinusOne = " + filter.startDateMinusOne.dateAndTimeString() + "\n";
        }

        if (filter.endDatePlusOne != null) {
            dump = dump + "EndDatePlusOne = " + filter.endDatePlusOne.dateAndTimeString() + "\n";
        }

        if (filter.filterByDateOnly) {
            dump = dump + "FilterByDateOnly = TRUE\n";
        }

        if (filter.durationFilter != -1) {
            dump = dump + "Duration = " + filter.durationFilter + "\n";
        }

        if (filter.durationCompare != -1) {
            dump = dump + "DurationCompare = " + filter.durationCompare + "\n";
        }

        if (filter.alarmFilter != 0) {
            dump = dump + "Alarm = " + filter.alarmFilter + "\n";
        }

        if (filter.advanceFilter != 0) {
            dump = dump + "Advance = " + filter.advanceFilter + "\n";
        }

        if (filter.eventDBFilter != 0) {
            dump = dump + "EventDB = " + filter.eventDBFilter + "\n";
        }

        // Section headings are written even when no field under them differs from its default.
        dump = dump + "\nAPPT SECTION:\n\n";

        if (filter.handleApptRepeat) {
            dump = dump + "HandleApptRepeat = TRUE\n";
        }

        // Within each section, the "handle" flags default to false and are written when TRUE. The
        // individual repeat, status and type options default to true and are written only when
        // FALSE.
        if (filter.apptRepeatNone == false) {
            dump = dump + "ApptRepeatNone = FALSE\n";
        }

        if (filter.apptRepeatDaily == false) {
            dump = dump + "ApptRepeatDailiy = FALSE\n";
        }

        if (filter.apptRepeatWeekly == false) {
            dump = dump + "ApptRepeatWeekly = FALSE\n";
        }

        if (filter.apptRepeatMonthly == false) {
            dump = dump + "ApptRepeatMonthly = FALSE\n";
        }

        if (filter.apptRepeatYearly == false) {
            dump = dump + "ApptRepeatYearly = FALSE\n";
        }

        if (filter.handleApptStatus) {
            dump = dump + "ApptHandleStatus = TRUE\n";
        }

        if (filter.apptStatusNormal == false) {
            dump = dump + "ApptStatusNormal = FALSE\n";
        }

        if (filter.apptStatusDeferred == false) {
            dump = dump + "ApptStatusDeferred = FALSE\n";
        }

        if (filter.apptStatusCompleted == false) {
            dump = dump + "ApptStatusCompleted = FALSE\n";
        }

        if (filter.apptStatusCanceled == false) {
            dump = dump + "ApptStatusCanceled = FALSE\n";
        }

        if (filter.apptStatusAbsent == false) {
            dump = dump + "ApptStatusAbsent = FALSE\n";
        }

        if (filter.handleApptType) {
            dump = dump + "HandleApptType = TRUE\n";
        }

        if (filter.apptTypeFree == false) {
            dump = dump + "ApptTypeFree = FALSE\n";
        }

        if (filter.apptTypeTentative == false) {
            dump = dump + "ApptTypeTentative = FALSE\n";
        }

        if (filter.apptTypeBusy == false) {
            dump = dump + "ApptTypeBusy = FALSE\n";
        }

        if (filter.apptTypeOutOfOffice == false) {
            dump = dump + "ApptTypeOutOfOffice = FALSE\n";
        }

        if (filter.apptPriority != 10) {
            dump = dump + "ApptPriority = " + filter.apptPriority + "\n";
        }

        if (filter.apptPriorityCompare != -1) {
            dump = dump + "ApptPriorityCompare = " + filter.apptPriorityCompare + "\n";
        }

        // "[" is the default urgency, and it is compared case-insensitively.
        if (filter.apptUrgency.equalsIgnoreCase("[") == false) {
            dump = dump + "ApptUrgency = " + filter.apptUrgency + "\n";
        }

        if (filter.apptUrgencyCompare != -1) {
            dump = dump + "ApptUrgencyCompare = " + filter.apptUrgencyCompare + "\n";
        }

        if (filter.timedUntimedFilter != 0) {
            dump = dump + "TimedUntimed = " + filter.timedUntimedFilter + "\n";
        }

        // This flag is written under the APPT heading, before the FLOAT heading, so it appears
        // with the appointment settings.
        if (filter.floatHasSeparateSettingsFilter) {
            dump = dump + "FloatHasSeparateSettings = TRUE\n";
        }

        dump = dump + "\nFLOAT SECTION:\n\n";


        if (filter.handleFloatRepeat) {
            dump = dump + "HandlefloatRepeat = TRUE\n";
        }

        if (filter.floatRepeatNone == false) {
            dump = dump + "FloatRepeatNone = FALSE\n";
        }

        if (filter.floatRepeatDaily == false) {
            dump = dump + "FloatRepeatDailiy = FALSE\n";
        }

        if (filter.floatRepeatWeekly == false) {
            dump = dump + "FloatRepeatWeekly = FALSE\n";
        }

        if (filter.floatRepeatMonthly == false) {
            dump = dump + "FloatRepeatMonthly = FALSE\n";
        }

        if (filter.floatRepeatYearly == false) {
            dump = dump + "FloatRepeatYearly = FALSE\n";
        }

        if (filter.floatHandleStatus) {
            dump = dump + "FloatHandleStatus = TRUE\n";
        }

        if (filter.floatStatusNormal == false) {
            dump = dump + "FloatStatusNormal = FALSE\n";
        }

        if (filter.floatStatusDeferred == false) {
            dump = dump + "FloatStatusDeferred = FALSE\n";
        }

        if (filter.floatStatusCompleted == false) {
            dump = dump + "FloatStatusCompleted = FALSE\n";
        }

        if (filter.floatStatusCanceled == false) {
            dump = dump + "FloatStatusCanceled = FALSE\n";
        }

        if (filter.floatStatusAbsent == false) {
            dump = dump + "FloatStatusAbsent = FALSE\n";
        }

        if (filter.floatHandleType) {
            dump = dump + "FloatHandleType = TRUE\n";
        }

        if (filter.floatTypeFree == false) {
            dump = dump + "FloatTypeFree = FALSE\n";
        }

        if (filter.floatTypeTentative == false) {
            dump = dump + "FloatTypeTentative = FALSE\n";
        }

        if (filter.floatTypeBusy == false) {
            dump = dump + "FloatTypeBusy = FALSE\n";
        }

        if (filter.floatTypeOutOfOffice == false) {
            dump = dump + "FloatTypeOutOfOffice = FALSE\n";
        }

        if (filter.floatPriority != 10) {
            dump = dump + "FloatPriority = " + filter.floatPriority + "\n";
        }

        if (filter.floatPriorityCompare != -1) {
            dump = dump + "FloatPriorityCompare = " + filter.floatPriorityCompare + "\n";
        }

        if (filter.floatUrgency.equalsIgnoreCase("[") == false) {
            dump = dump + "FloatUrgency = " + filter.floatUrgency + "\n";
        }

        if (filter.floatUrgencyCompare != -1) {
            dump = dump + "FloatUrgencyCompare = " + filter.floatUrgencyCompare + "\n";
        }

        if (filter.floatDueDateFilter != 0) {
            dump = dump + "FloatDueDate = " + filter.floatDueDateFilter + "\n";
        }

        if (filter.floatTimedUntimedFilter != 0) {
            dump = dump + "FloatTimedUntimed = " + filter.floatTimedUntimedFilter + "\n";
        }

        dump = dump + "\nTASK SECTION:\n\n";

        if (filter.taskHasSeparateSettingsFilter) {
            dump = dump + "TaskHasSeparateSettings = TRUE\n";
        }

        if (filter.handleTaskRepeat) {
            dump = dump + "HandleTaskRepeat = TRUE\n";
        }

        if (filter.taskRepeatNone == false) {
            dump = dump + "TaskRepeatNone = FALSE\n";
        }

        if (filter.taskRepeatDaily == false) {
            dump = dump + "TaskRepeatDailiy = FALSE\n";
        }

        if (filter.taskRepeatWeekly == false) {
            dump = dump + "TaskRepeatWeekly = FALSE\n";
        }

        if (filter.taskRepeatMonthly == false) {
            dump = dump + "TaskRepeatMonthly = FALSE\n";
        }

        if (filter.taskRepeatYearly == false) {
            dump = dump + "TaskRepeatYearly = FALSE\n";
        }

        if (filter.taskHandleStatus) {
            dump = dump + "TaskHandleStatus = TRUE\n";
        }

        if (filter.taskStatusNormal == false) {
            dump = dump + "TaskStatusNormal = FALSE\n";
        }

        if (filter.taskStatusDeferred == false) {
            dump = dump + "TaskStatusDeferred = FALSE\n";
        }

        if (filter.taskStatusCompleted == false) {
            dump = dump + "TaskStatusCompleted = FALSE\n";
        }

        if (filter.taskStatusCanceled == false) {
            dump = dump + "TaskStatusCanceled = FALSE\n";
        }

        if (filter.taskStatusAbsent == false) {
            dump = dump + "TaskStatusAbsent = FALSE\n";
        }

        if (filter.taskHandleType) {
            dump = dump + "TaskHandleType = TRUE\n";
        }

        if (filter.taskTypeFree == false) {
            dump = dump + "TaskTypeFree = FALSE\n";
        }

        if (filter.taskTypeTentative == false) {
            dump = dump + "TaskTypeTentative = FALSE\n";
        }

        if (filter.taskTypeBusy == false) {
            dump = dump + "TaskTypeBusy = FALSE\n";
        }

        if (filter.taskTypeOutOfOffice == false) {
            dump = dump + "TaskTypeOutOfOffice = FALSE\n";
        }

        if (filter.taskPriority != 10) {
            dump = dump + "TaskPriority = " + filter.taskPriority + "\n";
        }

        if (filter.taskPriorityCompare != -1) {
            dump = dump + "TaskPriorityCompare = " + filter.taskPriorityCompare + "\n";
        }

        if (filter.taskUrgency.equalsIgnoreCase("[") == false) {
            dump = dump + "TaskUrgency = " + filter.taskUrgency + "\n";
        }

        if (filter.taskUrgencyCompare != -1) {
            dump = dump + "TaskUrgencyCompare = " + filter.taskUrgencyCompare + "\n";
        }

        if (filter.taskDueDateFilter != 0) {
            dump = dump + "TaskDueDate = " + filter.taskDueDateFilter + "\n";
        }

        if (filter.taskTimedUntimedFilter != 0) {
            dump = dump + "TaskTimedUntimed = " + filter.taskTimedUntimedFilter + "\n";
        }

        //
        // Check to see if any values in the sort direction array are
        // different from the default. If so, display them - otherwise not.
        //

        boolean dumpSort = false;

        // The default sort directions are ascending for every level except indexes 3 and 4, which
        // are descending. Both arrays need at least 13 entries.
        if (filter.sortDirection[0] != true || filter.sortDirection[1] != true || filter.sortDirection[2] != true
                || filter.sortDirection [3] != false || filter.sortDirection[4] != false || filter.sortDirection[5] != true
                || filter.sortDirection[6] != true || filter.sortDirection[7] != true || filter.sortDirection[8] != true
                || filter.sortDirection[9] != true || filter.sortDirection[10] != true
                || filter.sortDirection[11] != true || filter.sortDirection[12] != true) {

            dumpSort = true;
        }

        // The sort order is checked only while the directions still match their defaults, because
        // one difference is enough to dump all levels.
        if (dumpSort == false) {
            // The default sort order is the identity mapping, except that levels 0 and 1 use 0 and
            // 2 and level 1 and 2 use 2 and 1; that is, entries 1 and 2 are swapped.
            if (filter.sortOrder[0] != 0 || filter.sortOrder[1] != 2 || filter.sortOrder[2] != 1 || filter.sortOrder[3] != 3
                    || filter.sortOrder[4] != 4 || filter.sortOrder[5] != 5 || filter.sortOrder[6] != 6
                    || filter.sortOrder[7] != 7 || filter.sortOrder[8] != 8 || filter.sortOrder[9] != 9
                    || filter.sortOrder[10] != 10 || filter.sortOrder[11] != 11 || filter.sortOrder[12] != 12) {

                dumpSort = true;
            }
        }

        // When the sort settings differ, all 13 levels are written, not only the ones that
        // changed.
        if (dumpSort) {
            dump = dump + "Sort Order & Sort Directions\n";

            // Each sortOrder value is used as an index into Filter.sortLegendArray. A value
            // outside that array's range throws an exception here.
            dump = dump + "   Level  1: " + Filter.sortLegendArray[filter.sortOrder[0]]           + " - " 
                        + (filter.sortDirection[0] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  2: " + Filter.sortLegendArray[filter.sortOrder[1]]           + " - " 
                        + (filter.sortDirection[1] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  3: " + Filter.sortLegendArray[filter.sortOrder[2]]           + " - " 
                        + (filter.sortDirection[2] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  4: " + Filter.sortLegendArray[filter.sortOrder[3]]           + " - " 
                        + (filter.sortDirection[3] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  5: " + Filter.sortLegendArray[filter.sortOrder[4]]           + " - " 
                        + (filter.sortDirection[4] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  6: " + Filter.sortLegendArray[filter.sortOrder[5]]           + " - " 
                        + (filter.sortDirection[5] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  7: " + Filter.sortLegendArray[filter.sortOrder[6]]           + " - " 
                        + (filter.sortDirection[6] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  8: " + Filter.sortLegendArray[filter.sortOrder[7]]           + " - " 
                        + (filter.sortDirection[7] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level  9: " + Filter.sortLegendArray[filter.sortOrder[8]]           + " - " 
                        + (filter.sortDirection[8] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level 10: " + Filter.sortLegendArray[filter.sortOrder[9]]           + " - " 
                        + (filter.sortDirection[9] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level 11: " + Filter.sortLegendArray[filter.sortOrder[10]]          + " - " 
                        + (filter.sortDirection[10] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level 12: " + Filter.sortLegendArray[filter.sortOrder[11]]          + " - " 
                        + (filter.sortDirection[11] ? "Ascending" : "Descending") + "\n";

            dump = dump + "   Level 13: " + Filter.sortLegendArray[filter.sortOrder[12]]          + " - "
                        + (filter.sortDirection[12] ? "Ascending" : "Descending") + "\n\n";
        }
        
        if (filter.categoryFilterArrayByName.length() > 0) {
            dump = dump + "Categories: " + filter.categoryFilterArrayByName + "\n";
        }

        if (filter.categoryExclusionArrayByName.length() > 0) {
            dump = dump + "Exclusion Categories: " + filter.categoryExclusionArrayByName + "\n";
        }

        if (filter.inAllCategories) {
            dump = dump + "InAllCategories = TRUE\n";
        }

        if (filter.iconSelection != 0) {
            dump = dump + "IconSelection = " + filter.iconSelection + "\n";
        }

        if (filter.icon1 != -1) {
            dump = dump + "Icon1 = " + filter.icon1 + "\n";
        }

        if (filter.icon2 != -1) {
            dump = dump + "Icon2 = " + filter.icon2 + "\n";
        }

        if (filter.icon3 != -1) {
            dump = dump + "Icon3 = " + filter.icon3 + "\n";
        }

        if (filter.icon4 != -1) {
            dump = dump + "Icon4 = " + filter.icon4 + "\n";
        }

        if (filter.custom1.length() > 0) {
            dump = dump + "Custom1 = " + filter.custom1 + "\n";
        }

        if (filter.custom2.length() > 0) {
            dump = dump + "Custom2 = " + filter.custom2 + "\n";
        }

        if (filter.custom3.length() > 0) {
            dump = dump + "Custom3 = " + filter.custom3 + "\n";
        }

        if (filter.custom4.length() > 0) {
            dump = dump + "Custom4 = " + filter.custom4 + "\n";
        }

        if (filter.groupKey.length() > 0) {
            dump = dump + "GroupKey = " + filter.groupKey + "\n";
        }

        if (filter.deleted) {
            dump = dump + "Deleted = TRUE\n";
        }

        if (filter.privateRecordSetting != 1) {
            dump = dump + "PrivateRecordSetting = " + filter.privateRecordSetting + "\n";
        }

        if (filter.timezone.equalsIgnoreCase("All Timezones") == false) {
            dump = dump + "TimeZone = " + filter.timezone + "\n";
        }

        dump = dump + "\n";

        // These view settings are written on every dump, whatever their values.
        dump = dump + "StartingView = " + filter.startingView + "\n";
        dump = dump + "ReturnView = " + filter.returnView + "\n";
        dump = dump + "DaysInMultiDayView = " + filter.daysInMultiDayView + "\n";
        dump = dump + "DaysInMultiDayView (landscape) = " + filter.daysInLandscapeMultiDayView + "\n";
        dump = dump + "MonthsInMultiMonthView = " + filter.monthsInMultiMonthView + "\n";
        dump = dump + "DaysInListView = " + filter.daysInListView + "\n";

        if (filter.filterDateType != 0) {
            dump = dump + "FilterDateType = " + filter.filterDateType + "\n";
        }

        if (filter.fixedStartDate != null) {
            dump = dump + "FixedStartDate = " + filter.fixedStartDate.dateAndTimeString() + "\n";
        }

        if (filter.fixedDateDuration != 0) {
            dump = dump + "FixedDateDuration = " + filter.fixedDateDuration + "\n";
        }

        if (filter.dayOffset != 0) {
            dump = dump + "DayOffset = " + filter.dayOffset + "\n";
        }

        if (filter.monthOffset != 0) {
            dump = dump + "MonthOffset = " + filter.monthOffset + "\n";
        }

        // Repeat Information

        if (filter.repeat != null) {
            // This whole section is skipped when there is no repeat, so repeatFilterEndDateTime is
            // never written without it. repeatFilterStartDateTime is written further down, outside
            // the section.
            dump = dump + "\nREPEAT SPECIFICATION\n\n";

            // RepeatType, RepeatOffset, RepeatStartOfWeek and RepeatEnumeration are always written
            // once a repeat exists.
            dump = dump + "RepeatType = " + filter.repeat.repeatType + "\n";

            if (filter.repeatFilterEndDateTime != null) {
                dump = dump + "RepeatEndDate = " + filter.repeatFilterEndDateTime.dateAndTimeString() + "\n";
            }

            if (filter.repeat.repeatFrequency != 1) {
                dump = dump + "RepeatFrequency = " + filter.repeat.repeatFrequency + "\n";
            }

            if (filter.repeat.repeatDay != 0) {
                dump = dump + "RepeatDay = " + filter.repeat.repeatDay + "\n";
            }

            if (filter.repeat.repeatMonth != 0) {
                dump = dump + "RepeatMonth = " + filter.repeat.repeatMonth + "\n";
            }

            // repeatDaysOfWeek is a bit mask: bit n selects DateType.namesOfDays[n], for n from 0
            // to 6. For example, a value of 5 sets bits 0 and 2, so the names at indexes 0 and 2
            // are listed, separated by ", ". Bits above 6 are ignored.
            if (filter.repeat.repeatDaysOfWeek != 0) {
                String dw = "";
                int dayBit = 1;

                for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
                    if ((filter.repeat.repeatDaysOfWeek & dayBit) != 0) {
                        if (dw.length() > 0) {
                            dw = dw + ", ";
                        }

                        dw = dw + DateType.namesOfDays[dayIndex];
                    }

                    dayBit <<= 1;
                }

                dump = dump + "RepeatDaysOfWeeek = " + dw + "\n";
            }

            dump = dump + "RepeatOffset = " + filter.repeat.repeatOffset + "\n";

            // repeatStartOfWeek is used directly as an index into namesOfDays, so it must be a
            // valid index into that array.
            dump = dump + "RepeatStartOfWeek = " + DateType.namesOfDays[filter.repeat.repeatStartOfWeek] + "\n";

            dump = dump + "RepeatEnumeration = " + RepeatItem.getRepeatByDayString(filter.repeat) + "\n";

            if (filter.repeat.exceptionCount > 0) {
                dump = dump + "RepeatExceptions = " + filter.repeat.exceptionCount + "\n";

                // exceptionList must hold at least exceptionCount entries, or the loop runs past
                // the end of the array.
                for (int exceptionIndex = 0; exceptionIndex < filter.repeat.exceptionCount; exceptionIndex++) {
                    dump = dump + "Exception Date: " + filter.repeat.exceptionList[exceptionIndex].dateAndTimeString() + "\n";
                }
            }

            if (filter.repeat.showNextRepeatOnly) {
                dump = dump + "ShowNextRepeatOnly = TRUE\n";
            }
        }

        dump = dump + "\n";

        if (filter.repeatFilterStartDateTime != null) {
            dump = dump + "RepeatFIlterStartDateTime = " + filter.repeatFilterStartDateTime.dateAndTimeString() + "\n";
        }

        // Only positive values are written, as the "(1-N)" label indicates.
        if (filter.viewIcon > 0) {
            dump = dump + "ViewIcon (1-N) = " + filter.viewIcon + "\n";
        }

        if (filter.hasCustomPreferenceFile) {
            dump = dump + "HasCustomPreferenceFile = TRUE\n";
        }

        if (filter.protectedFilter) {
            dump = dump + "ProtectedFilter = TRUE\n";
        }

        if (filter.functionKey != 0) {
            dump = dump + "FunctionKey = " + filter.functionKey + "\n";
        }

        if (filter.alwaysStartOnWeek) {
            dump = dump + "AlwaysStartOnWeek = TRUE\n";
        }

        if (filter.weeksInWeekView != 1) {
            dump = dump + "WeeksInWeekView = " + filter.weeksInWeekView + "\n";
        }

        if (filter.repeatLastInvoked != null) {
            dump = dump + "RepeatLastInvoked = " + filter.repeatLastInvoked.dateAndTimeString() + "\n";
        }

        if (filter.onlyShowNextOccurrence) {
            dump = dump + "OnlyShowNextOccurrence = TRUE\n";
        }

        if (filter.filterFunctionDate != null) {
            // In development mode the full date and time is written. Otherwise only the year,
            // month and day are written, each passed through twoDigits and joined with no
            // separators under the label "FFD", so the time is left out.
            if (PimlicalView.runningInDevelopmentMode) {
                dump = dump + "FilterFunctionDate = " + filter.filterFunctionDate.dateAndTimeString() + "\n";
            } 
            else {
                dump = dump + "FFD = " + MiscUtilities.twoDigits(filter.filterFunctionDate.year) + 
                        MiscUtilities.twoDigits(filter.filterFunctionDate.month) + 
                        MiscUtilities.twoDigits(filter.filterFunctionDate.day) + "\n";
            }
        }

        // The file is written before the message box is shown, so the reported path already exists
        // when the user sees it.
        ReadWriteCalendar.writeStringToFile(dump, fPath);   // Write the details of the filter

        if (dump.length() == 0) {
            DMB.displayMsgBox("Filter Attributes for '" + filter.filterName + "' uses ALL Default values");
        } else {
            DMB.displayMsgBox("Filter Attributes for '" + filter.filterName + "' saved in\n" + fPath);
        }
    }


}
