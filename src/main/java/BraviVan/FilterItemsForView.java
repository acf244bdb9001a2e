/*
 * Builds the list of entries the calendar view shows for a filter, and decides record by record
 * whether a calendar record passes that filter. filterItemsForCurrentView walks the span, repeat
 * and non-repeat sections of ReadWriteCalendar and asks recordDisplaysWithCurrentFilter for a
 * verdict; that method in turn uses recordDisplaysInDateRange, inASelectedCategory and
 * textContains. Multi-day and repeating items are then laid out as one slot per day, and each slot
 * is appended through addToCacheIndex. A record's adjustedApptStartDateTime and
 * adjustedApptEndDateTime fields carry instance dates from one call to the next, so later calls
 * overwrite what earlier ones set and call order matters. Results live in static arrays, with a
 * separate pair for tasks when a tasks pane is shown, while setupCurrentFilterAndDates,
 * setupFilterToDisplayRecord and toggleDisplayOfHiddenItems prepare the filter or hidden-item
 * state before a rebuild.
 */
package BraviVan;

import MiviVio.AdvancedFindDialog;
import MiviVio.TasksDialog;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Holds only static members, so the arrays, counters and flags below are one shared display state
 * for every caller.
 */
public class FilterItemsForView {

    /**
     * Starting length of every cache array and the step each one grows by when addToCacheIndex
     * finds it full, e.g. 100, then 200, then 300 entries.
     */
    public static final int DEFAULT_CACHE_SIZE = 100;
    /**
     * Each holds Integer positions into the matching instance array: addToCacheIndex stores k at
     * slot k, and the sort at the end of filterItemsForCurrentView reorders only these positions,
     * so the instance arrays keep insertion order while these give display order.
     */
    public static Integer[] cacheArray, tasksCacheArray;
    /**
     * One InstanceDisplay per added slot, indexed by insertion position; instanceArray serves the
     * main view and tasksInstanceArray the task records routed to the tasks pane.
     */
    public static InstanceDisplay[] instanceArray, tasksInstanceArray;
    /**
     * Number of used entries in each array pair, which is also the next free slot; only the first
     * cacheIndex (or tasksCacheIndex) entries hold data.
     */
    public static int cacheIndex, tasksCacheIndex;
    /**
     * Read by recordDisplaysWithCurrentFilter only while hidden items are not displaying;
     * toggleDisplayOfHiddenItems clears it on the way in and restores it on the way out.
     */
    public static boolean hideUntimedEvents=false;     // flag used to hide untimed events
    public static boolean hideSubordinateEvents=false; // flag used to hide subordinate events
    /**
     * Both saved values are written by toggleDisplayOfHiddenItems before it clears the hide flags,
     * so the same toggle can put the flags back.
     */
    public static boolean untimedEventsWereHidden=false; // holding variable (starting value of hideUntimedEvents)
    public static boolean subordinateEventsWereHidden=false; // holding variable (starting value of hideSubordinateEvents)
    /**
     * Acts only while the tasks dialog instance exists; it then hides every record whose
     * templateUID is null.
     */
    public static boolean showMasterTasksOnly=false; // flag indicating only tasks with a type of master should be shown
    /**
     * setupCurrentFilterAndDates takes its start and end dates as the starting point, and
     * filterItemsForCurrentView recomputes its one-day margins on every rebuild, so it must be
     * non-null before either runs.
     */
    public static Filter currentFilter=null;    // filter used in the current view
    /**
     * Reset at the start of every rebuild and set by recordDisplaysWithCurrentFilter when
     * privateRecordSetting is 0 and a secret record is met.
     */
    public static boolean somePrivateItemsWereHidden=false;   // true if any items had to be hidden because they were private and private
                                                 // items are not viewable

    public static boolean filterItemsForCurrentView(Filter viewFilter) {
        // Rebuilds the display caches for viewFilter and returns true when something may be
        // hidden. From recordDisplaysWithCurrentFilter, -1 drops a record silently, 0 marks it
        // hidden, 1 means a real instance lies in range and 2 means only its advance does, so only
        // result 1 gets per-day slots. When recording instanceIndex, the span and non-repeat
        // passes add their section's base to the loop index while the repeat pass stores its index
        // as is. All day-layout variables are shared by the three passes.
        CALrec calRec;
        boolean oneOrMoreAppointmentsWasHidden=false, useStartOfDay=false, useEndOfDay=false;
        int result, spanDays, dayOfSpan=0, duration=0, dayShift=0, index;
        DateType nextRepeatDate, actualStartOfThisRepeatInstance, unadjustedInstanceStartDate, rightNow;
        boolean showInTasksPane;

        // Raised here and lowered only after both sorts, so it is true exactly while the arrays
        // below are being refilled.
        PimlicalView.rebuildingDisplaySlots = true;

        // Fresh arrays every time, so no slot from the previous rebuild survives into this one.
        cacheArray = new Integer[DEFAULT_CACHE_SIZE];
        instanceArray = new InstanceDisplay[DEFAULT_CACHE_SIZE];
        cacheIndex = 0;

        // Tasks get their own arrays when the tasks dialog is open or the separate-view preference
        // is set; addToCacheIndex receives this same flag and routes task-database records by it.
        showInTasksPane = (TasksDialog.tasksDialogInstance != null || Prefs.getBoolean(Prefs.b_showTasksInSeparateView));
        if (showInTasksPane) {
            tasksCacheArray = new Integer[DEFAULT_CACHE_SIZE];
            tasksInstanceArray = new InstanceDisplay[DEFAULT_CACHE_SIZE];
            tasksCacheIndex = 0;
        }
        // Cleared here so the flag reflects only this rebuild.
        somePrivateItemsWereHidden = false;

        // Widens the range by one day on each side, e.g. a range of Mar 10 to Mar 16 gives Mar 9
        // and Mar 17. The passes first test timezone-adjusted instances against these wider bounds
        // and only then against the exact startDateFilter before adding a slot.
        currentFilter.startDateMinusOne = (DateType) currentFilter.startDateFilter.clone();
        currentFilter.startDateMinusOne.adjustDateByDays(-1);
        currentFilter.endDatePlusOne = (DateType) currentFilter.endDateFilter.clone();
        currentFilter.endDatePlusOne.adjustDateByDays(1);

        calRec = new CALrec();

        // Refreshes the filter's category id arrays from their name lists before any record is
        // tested.
        ensureCategoryListsUpdated(viewFilter);

        // Taken once, so every instance in this rebuild is compared against the same moment when
        // onlyShowFutureEvents is set.
        rightNow = DateType.getDateTimeRightNow();  // used in testing for only showing events that have yet to occur

        // First pass, over the span section; deleted records are skipped here before filtering.
        for (index=0; index<ReadWriteCalendar.spanArrayCount; index++) {
            calRec = ReadWriteCalendar.calGetRecordFromSpanSection(index);
            if (!calRec.deleted) {
                result = recordDisplaysWithCurrentFilter(calRec, viewFilter, false);
                if (result > 0) {
                    // recordDisplaysInDateRange always sets the adjusted start, so null here means
                    // the date check was skipped (no date filter, or exactly the full 1900 to 2099
                    // range); with filterDateType 0 the raw dates become one slot with no day
                    // shift.
                    if ((calRec.adjustedApptStartDateTime == null) && (viewFilter.filterDateType == 0)) {
                        // Since no dates were filtered, no additional processing is necessary on this record
                        calRec.adjustedApptStartDateTime = (DateType) calRec.apptStartDateTime.clone();
                        calRec.adjustedApptEndDateTime = (DateType) calRec.apptEndDateTime.clone();
                        addToCacheIndex(viewFilter, index+ReadWriteCalendar.spanArrayIndexBase, calRec, 0, false, false, false, showInTasksPane);
                    }
                    else {
                        // Result 1 is laid out one day at a time; result 2 skips this, so only its
                        // advance below can add a slot.
                        if (result == 1) {
                            // Adjust date for timezone if necessary
                            actualStartOfThisRepeatInstance = (DateType) calRec.apptStartDateTime.clone();
                            // A past-due floating item is drawn from today, keeping its time of
                            // day, so its first day becomes today's date.
                            if (pastDue(calRec)) {
                                actualStartOfThisRepeatInstance.year = DateType.today.year;
                                actualStartOfThisRepeatInstance.month = DateType.today.month;
                                actualStartOfThisRepeatInstance.day = DateType.today.day;
                            }
                            // actualStartOfThisRepeatInstance keeps the timezone-adjusted first
                            // day; any later day that falls after it is drawn from midnight
                            // through useStartOfDay.
                            actualStartOfThisRepeatInstance = DateType.doTimeZoneAdjustment(actualStartOfThisRepeatInstance);
                            calRec.adjustedApptStartDateTime = DateType.doTimeZoneAdjustment(calRec.apptStartDateTime);
                            calRec.adjustedApptEndDateTime = DateType.doTimeZoneAdjustment(calRec.apptEndDateTime);
                            // spanDays counts the extra days after the first, from the adjusted
                            // dates: e.g. start Mar 10 22:00 and end Mar 12 01:00 gives 2, so days
                            // 0, 1 and 2 are visited; a negative value is treated as 0.
                            spanDays = calRec.adjustedApptEndDateTime.getNumberOfDaysAfter(calRec.adjustedApptStartDateTime);
                            if (spanDays < 0) spanDays = 0;
                            for (dayOfSpan = 0; dayOfSpan <= spanDays; dayOfSpan++) {
                                // Each day is rebuilt from the raw start rather than stepped from
                                // the previous value, because the previous iteration left the
                                // timezone-adjusted value in this field;
                                // unadjustedInstanceStartDate keeps the copy from before
                                // adjustment for the day shift.
                                calRec.adjustedApptStartDateTime = (DateType) calRec.apptStartDateTime.clone();
                                if (pastDue(calRec)) {
                                    calRec.adjustedApptStartDateTime.year = DateType.today.year;
                                    calRec.adjustedApptStartDateTime.month = DateType.today.month;
                                    calRec.adjustedApptStartDateTime.day = DateType.today.day;
                                }
                                calRec.adjustedApptStartDateTime.adjustDateByDays(dayOfSpan);
                                unadjustedInstanceStartDate = (DateType) calRec.adjustedApptStartDateTime.clone();
                                calRec.adjustedApptStartDateTime = DateType.doTimeZoneAdjustment(calRec.adjustedApptStartDateTime);
                                // A day outside startDateMinusOne to endDateFilter is passed over
                                // without breaking, so later days of a long item can still land in
                                // range.
                                if (calRec.adjustedApptStartDateTime.compareDateWith(viewFilter.startDateMinusOne) >= 0 &&
                                        calRec.adjustedApptStartDateTime.compareDateWith(viewFilter.endDateFilter) <= 0) {
                                    calRec.adjustedApptEndDateTime = (DateType) calRec.apptEndDateTime.clone();
                                    // A past-due item's end moves to today plus its original
                                    // length in days, e.g. a 2-day item ends 2 days after today.
                                    if (pastDue(calRec)) {
                                        calRec.adjustedApptEndDateTime.year = DateType.today.year;
                                        calRec.adjustedApptEndDateTime.month = DateType.today.month;
                                        calRec.adjustedApptEndDateTime.day = DateType.today.day;
                                        calRec.adjustedApptEndDateTime.adjustDateByDays(calRec.apptEndDateTime.getNumberOfDaysAfter(calRec.apptStartDateTime));
                                    }
                                    calRec.adjustedApptEndDateTime = DateType.doTimeZoneAdjustment(calRec.adjustedApptEndDateTime);
                                    // Only days on or after the exact start date get a slot; the
                                    // day before the range is examined so that its spill-over into
                                    // the first day below can still be caught.
                                    if (calRec.adjustedApptStartDateTime.compareDateWith(viewFilter.startDateFilter) >= 0) {
                                        // useStartOfDay starts the slot at midnight when this day
                                        // is later than the item's real first day; useEndOfDay
                                        // cuts it at 23:59:59 when this day's start and the item's
                                        // end differ in date. dayShift stores compareDateWith
                                        // between the adjusted and unadjusted dates of this day.
                                        useStartOfDay = calRec.adjustedApptStartDateTime.compareDateWith(actualStartOfThisRepeatInstance) > 0;
                                        useEndOfDay = calRec.adjustedApptStartDateTime.onDifferentDayFrom(calRec.adjustedApptEndDateTime);
                                        dayShift = calRec.adjustedApptStartDateTime.compareDateWith(unadjustedInstanceStartDate);
                                        addToCacheIndex(viewFilter, index + ReadWriteCalendar.spanArrayIndexBase, calRec, dayShift, useStartOfDay, useEndOfDay, false, showInTasksPane);
                                    }
                                    // On the last day, if start and end still fall on different
                                    // dates, one more slot is added for the following day from
                                    // midnight, with a day shift of -1; dayOfSpan equals spanDays
                                    // here, so useEndOfDay is false and the slot keeps the real
                                    // end time.
                                    if ((dayOfSpan == spanDays) && calRec.adjustedApptStartDateTime.onDifferentDayFrom(calRec.adjustedApptEndDateTime)) {
                                        if (calRec.adjustedApptEndDateTime.compareDateWith(viewFilter.endDateFilter) <= 0) {
                                            useStartOfDay = true;
                                            useEndOfDay = dayOfSpan < spanDays;
                                            calRec.adjustedApptStartDateTime.adjustDateByDays(1);
                                            addToCacheIndex(viewFilter, index + ReadWriteCalendar.spanArrayIndexBase, calRec, -1, useStartOfDay, useEndOfDay, false, showInTasksPane);
                                        }
                                    }
                                    // Stops once a slot's start and end share a date, because the
                                    // item is then fully laid out.
                                    if (!calRec.adjustedApptStartDateTime.onDifferentDayFrom(calRec.adjustedApptEndDateTime)) break;
                                }
                                // The walk also ends when isLastDay reports true for the adjusted
                                // start.
                                if (calRec.adjustedApptStartDateTime.isLastDay()) break;
                            }
                        }
                        // Checked after the per-day slots because advanceLiesWithinFilterRange
                        // overwrites the record's adjusted dates with the advance date.
                        if (advanceLiesWithinFilterRange(calRec, viewFilter)) {
                            addToCacheIndex(viewFilter, index + ReadWriteCalendar.spanArrayIndexBase, calRec, dayShift, false, false, true, showInTasksPane);
                        }
                    }
                }
                else if (result == 0) oneOrMoreAppointmentsWasHidden = true;
            }
        }
        // Now process repeating appointments
        for (index=0; index<ReadWriteCalendar.repeatArrayCount; index++) {
            // Second pass, over repeating records. The adjusted dates are cleared first, so a null
            // after filtering shows that no date check ran. Deleted records are left to the
            // filter, which returns -1 for them unless it is a deleted-items filter.
            calRec = ReadWriteCalendar.calGetRecordFromRepeatSection(index);
            dayShift = 0;
            useEndOfDay = false;
            calRec.adjustedApptStartDateTime = null;
            calRec.adjustedApptEndDateTime = null;

            result = recordDisplaysWithCurrentFilter(calRec, viewFilter, false);
            if (result > 0) {
                // With filterDateType 0 the raw dates become a single slot and the record is
                // finished; otherwise the message is logged and the record still goes through the
                // repeat walk below.
                if (calRec.adjustedApptStartDateTime == null) {
                    // Since no dates were filtered, no additional processing is necessary on this record
                    calRec.adjustedApptStartDateTime = (DateType) calRec.apptStartDateTime.clone();
                    calRec.adjustedApptEndDateTime = (DateType) calRec.apptEndDateTime.clone();
                    if (viewFilter.filterDateType == 0) {
                        addToCacheIndex(viewFilter, index, calRec, dayShift, false, false, false, showInTasksPane);
                        continue;
                    }
                    else System.err.println("In FilterItemsForView(), adjustedApptStartDateTime was unexpectedly null");
                }
                // The walk starts early enough to catch instances that begin before the range but
                // overlap it; see getEarliestDateForRepeat.
                nextRepeatDate = getEarliestDateForRepeat(viewFilter, calRec);
                if (result == 1) {
                    // A record that is not past due has its instances walked; a past-due one gets
                    // a single slot from the dates recordDisplaysInDateRange already moved to
                    // today.
                    if (!pastDue(calRec)) {
                        // pastDue is false in this branch, so the loop runs on calRecNextRepeat,
                        // which is given nextRepeatDate; a true result means nextRepeatDate now
                        // holds the instance date laid out below.
                        while ((!nextRepeatDate.onDifferentDayFrom(DateType.today) && pastDue(calRec)) ||
                                CalendarRecord.calRecNextRepeat(calRec, nextRepeatDate)) {
                            // Ends the walk once an instance begins after endDatePlusOne.
                            if (nextRepeatDate.compareDateWith(viewFilter.endDatePlusOne) > 0) break;
                            // The instance's first day at the record's start time,
                            // timezone-adjusted; any day after it gets useStartOfDay.
                            actualStartOfThisRepeatInstance = (DateType) calRec.apptStartDateTime.clone();
                            actualStartOfThisRepeatInstance.year = nextRepeatDate.year;
                            actualStartOfThisRepeatInstance.month = nextRepeatDate.month;
                            actualStartOfThisRepeatInstance.day = nextRepeatDate.day;
                            actualStartOfThisRepeatInstance = DateType.doTimeZoneAdjustment(actualStartOfThisRepeatInstance);
                            // Taken from the raw record dates, so timezone adjustment never
                            // changes how many days an instance covers.
                            spanDays = calRec.apptEndDateTime.getNumberOfDaysAfter(calRec.apptStartDateTime);
                            for (dayOfSpan = 0; dayOfSpan <= spanDays; dayOfSpan++) {
                                // Length in seconds from the raw dates, used only to find when
                                // this day's copy ends for the future-events test.
                                duration = (int) (calRec.apptEndDateTime.getSecondsFromDateType() - calRec.apptStartDateTime.getSecondsFromDateType());
                                calRec.adjustedApptStartDateTime = (DateType) calRec.apptStartDateTime.clone();
                                calRec.adjustedApptStartDateTime.year = nextRepeatDate.year;
                                calRec.adjustedApptStartDateTime.month = nextRepeatDate.month;
                                calRec.adjustedApptStartDateTime.day = nextRepeatDate.day;
                                calRec.adjustedApptStartDateTime.adjustDateByDays(dayOfSpan);
                                unadjustedInstanceStartDate = (DateType) calRec.adjustedApptStartDateTime.clone();
                                calRec.adjustedApptStartDateTime = DateType.doTimeZoneAdjustment(calRec.adjustedApptStartDateTime);
                                // e.g. a 09:00 start with a duration of 5400 gives a provisional
                                // end of 10:30 for the skip test below.
                                calRec.adjustedApptEndDateTime = (DateType) calRec.adjustedApptStartDateTime.clone();
                                calRec.adjustedApptEndDateTime.adjustDateBySeconds(duration);
                                // skip days outside of the filter range, or already over when only future events are shown
                                if ((calRec.adjustedApptStartDateTime.compareDateWith(viewFilter.startDateMinusOne) < 0) ||
                                        (calRec.adjustedApptStartDateTime.compareDateWith(viewFilter.endDateFilter) > 0) ||
                                        (viewFilter.onlyShowFutureEvents && (calRec.adjustedApptEndDateTime.compareDateTimeWith(rightNow) < 0))) continue;
                                // The real end replaces the provisional one: the instance date
                                // plus spanDays, at the record's end time, timezone-adjusted.
                                calRec.adjustedApptEndDateTime = (DateType) calRec.apptEndDateTime.clone();
                                calRec.adjustedApptEndDateTime.year = nextRepeatDate.year;
                                calRec.adjustedApptEndDateTime.month = nextRepeatDate.month;
                                calRec.adjustedApptEndDateTime.day = nextRepeatDate.day;
                                calRec.adjustedApptEndDateTime.adjustDateByDays(spanDays);
                                calRec.adjustedApptEndDateTime = DateType.doTimeZoneAdjustment(calRec.adjustedApptEndDateTime);
                                if (calRec.adjustedApptStartDateTime.compareDateWith(viewFilter.startDateFilter) >= 0) {
                                    useStartOfDay = calRec.adjustedApptStartDateTime.compareDateWith(actualStartOfThisRepeatInstance) > 0;
                                    // The slot is cut at 23:59:59 when this day's date is before
                                    // the end's date.
                                    useEndOfDay = calRec.adjustedApptStartDateTime.compareDateWith(calRec.adjustedApptEndDateTime) < 0;
                                    dayShift = calRec.adjustedApptStartDateTime.compareDateWith(unadjustedInstanceStartDate);
                                    addToCacheIndex(viewFilter, index, calRec, dayShift, useStartOfDay, useEndOfDay, false, showInTasksPane);
                                }
                                // Same spill-over slot as in the span pass, except that it reuses
                                // the current dayShift instead of -1.
                                if ((dayOfSpan == spanDays) && calRec.adjustedApptStartDateTime.onDifferentDayFrom(calRec.adjustedApptEndDateTime)) {
                                    if (calRec.adjustedApptEndDateTime.compareDateWith(viewFilter.endDateFilter) <= 0) {
                                        useStartOfDay = true;
                                        useEndOfDay = dayOfSpan < spanDays;
                                        calRec.adjustedApptStartDateTime.adjustDateByDays(1);
                                        addToCacheIndex(viewFilter, index, calRec, dayShift, useStartOfDay, useEndOfDay, false, showInTasksPane);
                                    }
                                }
                                if (!calRec.adjustedApptStartDateTime.onDifferentDayFrom(calRec.adjustedApptEndDateTime)) {
                                    break;
                                }
                            }
                            // Unless only the next repeat is wanted, by the record or the filter,
                            // with hidden items not displaying, the search restarts past this
                            // instance's span, e.g. an instance on Mar 10 with spanDays 2 restarts
                            // on Mar 13. A false result from adjustDateByDays ends the walk.
                            if ((!calRec.repeat.showNextRepeatOnly && !viewFilter.onlyShowNextOccurrence) || PimlicalViewCode.hiddenItemsAreDisplaying) {
                                // if not showing next repeat only, then just walk through the entire repeat list until we get past
                                // the end of the filter dates.
                                if (!nextRepeatDate.adjustDateByDays(1 + spanDays)) break;
                            }
                            else break;
                        }
                    }
                    else addToCacheIndex(viewFilter, index, calRec, dayShift, false, false, false, showInTasksPane);
                }
                // add the advance entry unless the tasks dialog is showing more than today
                if ((TasksDialog.tasksDialogInstance == null || TasksDialog.todayOnly) && advanceLiesWithinFilterRange(calRec, viewFilter)) {
                    // advanceLiesWithinFilterRange rewrites the adjusted dates, so it runs only
                    // after all instance slots for this record.
                    addToCacheIndex(viewFilter, index, calRec, dayShift, false, false, true, showInTasksPane);
                }
            }
            else {
                // Results 0 and -1 both arrive here; only 0 counts as hidden, but either can still
                // add an advance slot.
                if (result == 0) oneOrMoreAppointmentsWasHidden = true;
                // a filtered-out repeat may still show its advance
                if (advanceLiesWithinFilterRange(calRec, viewFilter)) {
                    addToCacheIndex(viewFilter, index, calRec, dayShift, false, false, true, showInTasksPane);
                }
            }
        }
        // Process remaining records
        // We'll start processing records starting with the maximum days that notaZone items can be off
        // from the beginning of the filter
        DateType startingDateForScan = (DateType) viewFilter.startDateMinusOne.clone();
        // Third pass. It starts at the index getIndexFromDate gives for startDateMinusOne moved
        // back by greatestDaysForAdvanceOrPastDueFloat, and runs to the end of the section; e.g. a
        // range from Mar 10 with a value of 5 starts the scan at Mar 4.
        startingDateForScan.adjustDateByDays(-ReadWriteCalendar.greatestDaysForAdvanceOrPastDueFloat);
        for (index = ReadWriteCalendar.getIndexFromDate(startingDateForScan);
             index<ReadWriteCalendar.nonRepeatArrayCount; index++ ) {
            // Deletion is not checked here; recordDisplaysWithCurrentFilter returns -1 for deleted
            // records unless the filter is for deleted items.
            calRec = ReadWriteCalendar.calGetRecordFromNonRepeatSection(index);
            result = recordDisplaysWithCurrentFilter(calRec, viewFilter, false);
            if (result > 0) {
                // As in the first pass, a null adjusted start means the date check was skipped.
                if ((calRec.adjustedApptStartDateTime == null) && (viewFilter.filterDateType == 0)) {
                    // Since no dates were filtered, no additional processing is necessary on this record
                    calRec.adjustedApptStartDateTime = (DateType) calRec.apptStartDateTime.clone();
                    calRec.adjustedApptEndDateTime = (DateType) calRec.apptEndDateTime.clone();
                    addToCacheIndex(viewFilter, index+ReadWriteCalendar.nonRepeatArrayIndexBase, calRec, 0, false, false, false, showInTasksPane);
                }
                else {
                    // Both flags are reset per record because these variables are shared by all
                    // three passes.
                    useStartOfDay = false;
                    useEndOfDay = false;
                    // An item starting before the range is kept only if it spills into it; its
                    // start then moves one day later and begins at midnight. An item that does not
                    // span days should not have passed the filter here, so the message box reports
                    // it and the record is skipped.
                    if (calRec.adjustedApptStartDateTime.compareDateWith(viewFilter.startDateFilter) < 0) {
                        if (!calRec.adjustedApptStartDateTime.onDifferentDayFrom(calRec.adjustedApptEndDateTime)) {
                            DMB.displayMsgBox("Why did routine: recordDisplaysWithCurrentFilter() think this record ok? (" +
                                           calRec.description+")","Possible Internal Program Error", 0);
                            continue;
                        }
                        calRec.adjustedApptStartDateTime.adjustDateByDays(1);
                        useStartOfDay = true;
                    }
                    // Recomputed after the possible one-day move, so a start that is still on an
                    // earlier date than the end is cut at 23:59:59.
                    useEndOfDay = calRec.adjustedApptStartDateTime.onDifferentDayFrom(calRec.adjustedApptEndDateTime);
                    if (result == 1) {
                        // Compares the adjusted start with the raw start, so dayShift reflects
                        // both the timezone shift and any one-day move above.
                        dayShift = calRec.adjustedApptStartDateTime.compareDateWith(calRec.apptStartDateTime);
                        addToCacheIndex(viewFilter, index+ReadWriteCalendar.nonRepeatArrayIndexBase, calRec, dayShift, useStartOfDay, useEndOfDay, false, showInTasksPane);
                        // If the item reaches a further day within the range, a second slot covers
                        // that day from midnight to the real end; this pass adds at most two
                        // instance slots per record.
                        if (calRec.adjustedApptStartDateTime.onDifferentDayFrom(calRec.adjustedApptEndDateTime)) {
                            if (calRec.adjustedApptEndDateTime.compareDateWith(viewFilter.endDateFilter) <= 0) {
                                calRec.adjustedApptStartDateTime.adjustDateByDays(1);
                                dayShift = calRec.adjustedApptStartDateTime.compareDateWith(calRec.apptStartDateTime);
                                useStartOfDay = true;
                                useEndOfDay = false;
                                addToCacheIndex(viewFilter, index+ReadWriteCalendar.nonRepeatArrayIndexBase, calRec, dayShift, useStartOfDay, useEndOfDay, false, showInTasksPane);
                            }
                        }
                    }
                    if (advanceLiesWithinFilterRange(calRec, viewFilter)) {
                        addToCacheIndex(viewFilter, index+ReadWriteCalendar.nonRepeatArrayIndexBase, calRec, dayShift, false, false, true, showInTasksPane);
                    }
                }
            }
            else if (result == 0) oneOrMoreAppointmentsWasHidden = true;
        }
        // sort the arrays into display order
        if (cacheIndex > 1)
            Arrays.sort(cacheArray, 0, cacheIndex, new CompareCalendarRecords());
        // Only the used prefix is sorted, and one or no entry needs no sort; the comparators
        // receive Integer positions, not InstanceDisplay objects.
        if (tasksCacheIndex > 1)
            Arrays.sort(tasksCacheArray, 0, tasksCacheIndex, new CompareTaskRecords());

        PimlicalView.rebuildingDisplaySlots = false;
        // e.g. with hideUntimedEvents on, this returns true even when no record was actually
        // hidden.
        return (oneOrMoreAppointmentsWasHidden || hideUntimedEvents || hideSubordinateEvents);
    }

    /**
     * Appends one display slot built from calRec's current adjusted dates, so both must be set by
     * the caller. index is stored as instanceIndex and dayShift as dayOffsetFromTimezone, and
     * advance marks an advance slot. useStart starts the slot at 00:00:00, and useEnd ends it at
     * 23:59:59 on the start's date. Task-database records go to the task arrays when
     * showInTasksPane is true, everything else to the main arrays; viewFilter is not read.
     */
    public static void addToCacheIndex(Filter viewFilter, int index, CALrec calRec, int dayShift, boolean useStart,
                                boolean useEnd, boolean advance, boolean showInTasksPane) {
        // if a cache is full, expand it
        if ((calRec.floating != null) && (calRec.floating.fromTasksDatabase) && (showInTasksPane)) {
            // Both task arrays grow together by DEFAULT_CACHE_SIZE, keeping old entries, so
            // positions already stored in tasksCacheArray stay valid.
            if (tasksCacheIndex >= tasksCacheArray.length) {
                Integer[] newArray = new Integer[tasksCacheArray.length + DEFAULT_CACHE_SIZE];
                InstanceDisplay[] newInstanceArray = new InstanceDisplay[tasksCacheArray.length + DEFAULT_CACHE_SIZE];
                System.arraycopy(tasksCacheArray, 0, newArray, 0, tasksCacheArray.length);
                System.arraycopy(tasksInstanceArray, 0, newInstanceArray, 0, tasksCacheArray.length);
                tasksCacheArray = newArray;
                tasksInstanceArray = newInstanceArray;
            }
            if (calRec.uniqueID.uidString.length() == 0) {
                int mm=1;
            }
            // Stores its own position, so after sorting tasksCacheArray still points into the
            // unsorted tasksInstanceArray.
            tasksCacheArray[tasksCacheIndex] = tasksCacheIndex;

            tasksInstanceArray[tasksCacheIndex] = new InstanceDisplay();
            tasksInstanceArray[tasksCacheIndex].instanceIndex = index;
            // Both start fields begin as copies; only instanceStartDateTime is moved to midnight,
            // while the unadjusted copy keeps the real time.
            tasksInstanceArray[tasksCacheIndex].instanceStartDateTime = (DateType) calRec.adjustedApptStartDateTime.clone();
            tasksInstanceArray[tasksCacheIndex].unadjustedInstanceStartDateTime = (DateType) calRec.adjustedApptStartDateTime.clone();
            if (useStart) {
                tasksInstanceArray[tasksCacheIndex].instanceStartDateTime.hour = 0;
                tasksInstanceArray[tasksCacheIndex].instanceStartDateTime.minute = 0;
                tasksInstanceArray[tasksCacheIndex].instanceStartDateTime.second = 0;
            }
            tasksInstanceArray[tasksCacheIndex].instanceEndDateTime = (DateType) calRec.adjustedApptEndDateTime.clone();
            tasksInstanceArray[tasksCacheIndex].unadjustedInstanceEndDateTime = (DateType) calRec.adjustedApptEndDateTime.clone();
            // e.g. adjusted start Mar 10 22:00 and end Mar 11 02:00 with useEnd: the shown end
            // becomes Mar 10 23:59:59, since copyDateOnly takes the start's date.
            if (useEnd) {
                tasksInstanceArray[tasksCacheIndex].instanceEndDateTime.hour = 23;
                tasksInstanceArray[tasksCacheIndex].instanceEndDateTime.minute = 59;
                tasksInstanceArray[tasksCacheIndex].instanceEndDateTime.second = 59;
                tasksInstanceArray[tasksCacheIndex].instanceEndDateTime.copyDateOnly(tasksInstanceArray[tasksCacheIndex].instanceStartDateTime);
            }
            // The preference also makes the record's own adjusted dates untimed, which carries
            // into any later slot added for the same record in this rebuild.
            if (Prefs.getBoolean(Prefs.b_forceTasksToBeUntimed)) {
                tasksInstanceArray[tasksCacheIndex].instanceStartDateTime.setUntimed();
                tasksInstanceArray[tasksCacheIndex].instanceEndDateTime.setUntimed();
                calRec.adjustedApptStartDateTime.setUntimed();
                calRec.adjustedApptEndDateTime.setUntimed();
            }
            tasksInstanceArray[tasksCacheIndex].instanceDescription = calRec.description;
            tasksInstanceArray[tasksCacheIndex].isAdvance = advance;
            tasksInstanceArray[tasksCacheIndex].dayOffsetFromTimezone = dayShift;
            tasksCacheIndex++;
            // Task slots never reach the main arrays.
            return;
        }
        // setupFilterToDisplayRecord sets cacheArray to null; this reallocates it at the default
        // size.
        if (cacheArray == null) {
            cacheArray = new Integer[DEFAULT_CACHE_SIZE];
        }
        // Growth copies element by element, and both arrays take the new length derived from
        // cacheArray.
        if (cacheIndex >= cacheArray.length) {
            Integer[] newArray = new Integer[cacheArray.length + DEFAULT_CACHE_SIZE];
            InstanceDisplay[] newInstanceArray = new InstanceDisplay[cacheArray.length + DEFAULT_CACHE_SIZE];
            for (int ix=0; ix<cacheArray.length; ix++) {
                newArray[ix] = cacheArray[ix];
                newInstanceArray[ix] = instanceArray[ix];
            }
            cacheArray = newArray;
            instanceArray = newInstanceArray;
        }
        // Same position-as-value scheme as the task arrays.
        cacheArray[cacheIndex] = cacheIndex;

        instanceArray[cacheIndex] = new InstanceDisplay();
        instanceArray[cacheIndex].instanceIndex = index;
        instanceArray[cacheIndex].instanceStartDateTime = (DateType) calRec.adjustedApptStartDateTime.clone();
        instanceArray[cacheIndex].unadjustedInstanceStartDateTime = (DateType) calRec.adjustedApptStartDateTime.clone();
        if (useStart) {
            instanceArray[cacheIndex].instanceStartDateTime.hour = 0;
            instanceArray[cacheIndex].instanceStartDateTime.minute = 0;
            instanceArray[cacheIndex].instanceStartDateTime.second = 0;
        }
        instanceArray[cacheIndex].instanceEndDateTime = (DateType) calRec.adjustedApptEndDateTime.clone();
        instanceArray[cacheIndex].unadjustedInstanceEndDateTime = (DateType) calRec.adjustedApptEndDateTime.clone();
        if (useEnd) {
            instanceArray[cacheIndex].instanceEndDateTime.hour = 23;
            instanceArray[cacheIndex].instanceEndDateTime.minute = 59;
            instanceArray[cacheIndex].instanceEndDateTime.second = 59;
            instanceArray[cacheIndex].instanceEndDateTime.copyDateOnly(instanceArray[cacheIndex].instanceStartDateTime);
        }
        // Main-view untimed forcing covers both floating kinds: task records under the tasks
        // preference, other floating records under the floats preference; records with floating
        // null are never forced.
        if ((calRec.floating != null) &&
                ((calRec.floating.fromTasksDatabase && Prefs.getBoolean(Prefs.b_forceTasksToBeUntimed)) ||
                !calRec.floating.fromTasksDatabase && Prefs.getBoolean(Prefs.b_forceFloatsToBeUntimed))) {
            instanceArray[cacheIndex].instanceStartDateTime.setUntimed();
            instanceArray[cacheIndex].instanceEndDateTime.setUntimed();
            calRec.adjustedApptStartDateTime.setUntimed();
            calRec.adjustedApptEndDateTime.setUntimed();
        }
        instanceArray[cacheIndex].instanceDescription = calRec.description;
        instanceArray[cacheIndex].isAdvance = advance;
        instanceArray[cacheIndex].dayOffsetFromTimezone = dayShift;
        cacheIndex++;
    }

    /**
     * Tests one record against a filter and returns -1 to exclude it outright, 0 to count it as
     * hidden, 1 to show it, or 2 when the date check found only its advance in range. Checks run
     * in order and the first failing one returns; when hidden items are displaying or the filter
     * is date-only, everything after the hide-flag checks is skipped. As side effects it fills a
     * missing start or end date on the filter, sets the record's adjusted dates via
     * recordDisplaysInDateRange, and may set somePrivateItemsWereHidden.
     */
    public static int recordDisplaysWithCurrentFilter(CALrec calRec, Filter thisFilter, boolean ignoringDate) {
        int returnStatus=1;

        // A null filter shows every record, deleted ones included.
        if (thisFilter == null) return returnStatus;

        // Deleted and live records are never mixed: a deleted-items filter excludes live records,
        // and any other filter excludes deleted ones.
        if (calRec.deleted) {
            if (!thisFilter.deleted) return -1;
        }
        else {
            if (thisFilter.deleted) return -1;
        }
        // First check to see if the record date filtering will limit the result
        if (!ignoringDate && ((thisFilter.startDateFilter!=null) || (thisFilter.endDateFilter!=null))) {
            // a missing start or end date defaults to the widest possible range
            if (thisFilter.startDateFilter == null)
                thisFilter.startDateFilter = new DateType(1900,1,1);
            else if (thisFilter.endDateFilter == null)
                thisFilter.endDateFilter = new DateType(2099,12,31);

            // A range of exactly 1900-01-01 to 2099-12-31 counts as no date limit, so the date
            // check and its changes to the adjusted dates are skipped.
            if ((thisFilter.startDateFilter.year != 1900) || (thisFilter.endDateFilter.year != 2099) ||
                    (thisFilter.startDateFilter.month != 1) || (thisFilter.endDateFilter.month != 12) ||
                    (thisFilter.startDateFilter.day != 1) || (thisFilter.endDateFilter.day != 31)) {

                // A dStatus of 0 keeps status 1, 1 (only the advance in range) turns it into 2,
                // and a negative value excludes the record.
                int dStatus = recordDisplaysInDateRange(calRec, thisFilter);
                if (dStatus < 0) return -1;
                else if (dStatus > 0) returnStatus = 2;
            }
        }
        // privateRecordSetting 0 hides secret records and 3 shows only secret ones; any other
        // value lets both through.
        boolean itsSecret = CalendarRecord.getSecrecy(calRec);
        if (itsSecret && (thisFilter.privateRecordSetting == 0)) {
            // remember that private items were hidden
            somePrivateItemsWereHidden = true;
            return 0;
        }
        else if ((thisFilter.privateRecordSetting == 3) && !itsSecret) return 0;

        // items hidden by tags and hide flags, unless hidden items are being displayed
        if (!PimlicalViewCode.hiddenItemsAreDisplaying) {
            // AlwaysHide hides a record only when noSubscriptionPresent returns false for this
            // feature.
            if (calRec.actionTags.contains("AlwaysHide")) {
                if (!MoreCommands.noSubscriptionPresent("ALWAYS HIDE Action Tag", true))
                    return 0;
            }
            if (hideUntimedEvents && !calRec.apptStartDateTime.timed) return 0;
            // These hide checks return 0, so the caller counts the record as hidden.
            if ((TasksDialog.tasksDialogInstance != null) && showMasterTasksOnly && (calRec.templateUID == null)) return 0;
            if (hideSubordinateEvents && (calRec.templateUID != null)) {
                // items tagged MasterTemplate are not hidden
                if (!calRec.actionTags.contains("MasterTemplate"))
                    return 0;
            }
        }
        // Hidden-item display and date-only filters stop here with the status so far, so none of
        // the attribute filters below apply.
        if (PimlicalViewCode.hiddenItemsAreDisplaying || thisFilter.filterByDateOnly) return returnStatus;

        // ok, now let's do the other filtering
        if (!inASelectedCategory(calRec, thisFilter)) return 0;

        // handle database filter now
        if (thisFilter.eventDBFilter != 0) {
            // eventDBFilter bits choose kinds to hide: 1 hides records with floating null, 2 hides
            // floating records not from the tasks database, 4 hides tasks; e.g. 5 hides
            // appointments and tasks. Hidden tasks return -1 instead of 0 when tasks have their
            // own view, so they are not counted as hidden.
            if (((calRec.floating == null) && ((thisFilter.eventDBFilter & 1) != 0)) ||
                    ((calRec.floating != null) && !calRec.floating.fromTasksDatabase && ((thisFilter.eventDBFilter & 2) != 0)))
                return 0;
            else if ((calRec.floating != null) && calRec.floating.fromTasksDatabase && ((thisFilter.eventDBFilter & 4) != 0)) {
                // tasks displayed in a separate view are dropped instead of counted as hidden
                if (Prefs.getBoolean(Prefs.b_showTasksInSeparateView)) return -1;
                else return 0;
            }
        }
        // Status, type, repeat, priority and similar filters come in three parallel sets chosen by
        // record kind: appt for floating null, float for non-task floating records, task for
        // task-database records. Only the set for the record's kind is consulted, and a status
        // outside 0 to 4 passes.
        if (thisFilter.handleApptStatus && (calRec.floating == null)) {
            switch (calRec.status) {
                case 0:
                    if (!thisFilter.apptStatusNormal) return 0;
                    break;
                case 1:
                    if (!thisFilter.apptStatusCompleted) return 0;
                    break;
                case 2:
                    if (!thisFilter.apptStatusCanceled) return 0;
                    break;
                case 3:
                    if (!thisFilter.apptStatusDeferred) return 0;
                    break;
                case 4:
                    if (!thisFilter.apptStatusAbsent) return 0;
                    break;
            }
        }
        else if (thisFilter.floatHandleStatus && (calRec.floating != null) && !calRec.floating.fromTasksDatabase) {
            switch (calRec.status) {
                case 0:
                    if (!thisFilter.floatStatusNormal) return 0;
                    break;
                case 1:
                    if (!thisFilter.floatStatusCompleted) return 0;
                    break;
                case 2:
                    if (!thisFilter.floatStatusCanceled) return 0;
                    break;
                case 3:
                    if (!thisFilter.floatStatusDeferred) return 0;
                    break;
                case 4:
                    if (!thisFilter.floatStatusAbsent) return 0;
                    break;
            }
        }
        else if (thisFilter.taskHandleStatus && (calRec.floating != null) && calRec.floating.fromTasksDatabase) {
            switch (calRec.status) {
                case 0:
                    if (!thisFilter.taskStatusNormal) return 0;
                    break;
                case 1:
                    if (!thisFilter.taskStatusCompleted) return 0;
                    break;
                case 2:
                    if (!thisFilter.taskStatusCanceled) return 0;
                    break;
                case 3:
                    if (!thisFilter.taskStatusDeferred) return 0;
                    break;
                case 4:
                    if (!thisFilter.taskStatusAbsent) return 0;
                    break;
            }
        }
        // Type filters follow the same pattern with values 0 to 3; any other type passes.
        if (thisFilter.handleApptType && (calRec.floating == null)) {
            switch (calRec.type) {
                case 0:
                    if (!thisFilter.apptTypeFree) return 0;
                    break;
                case 1:
                    if (!thisFilter.apptTypeTentative) return 0;
                    break;
                case 2:
                    if (!thisFilter.apptTypeBusy) return 0;
                    break;
                case 3:
                    if (!thisFilter.apptTypeOutOfOffice) return 0;
                    break;
            }
        }
        else if (thisFilter.floatHandleType && (calRec.floating != null) && !calRec.floating.fromTasksDatabase) {
            switch (calRec.type) {
                case 0:
                    if (!thisFilter.floatTypeFree) return 0;
                    break;
                case 1:
                    if (!thisFilter.floatTypeTentative) return 0;
                    break;
                case 2:
                    if (!thisFilter.floatTypeBusy) return 0;
                    break;
                case 3:
                    if (!thisFilter.floatTypeOutOfOffice) return 0;
                    break;
            }
        }
        else if (thisFilter.taskHandleType && (calRec.floating != null) && calRec.floating.fromTasksDatabase) {
            switch (calRec.type) {
                case 0:
                    if (!thisFilter.taskTypeFree) return 0;
                    break;
                case 1:
                    if (!thisFilter.taskTypeTentative) return 0;
                    break;
                case 2:
                    if (!thisFilter.taskTypeBusy) return 0;
                    break;
                case 3:
                    if (!thisFilter.taskTypeOutOfOffice) return 0;
                    break;
            }
        }
        // Date-only value for the due-date tests below.
        DateType today = DateType.getDateRightNow();
        // As the code reads them, bit 1 keeps items without a due date, bit 2 those due today or
        // earlier, bit 4 those due after today. With a due date, low bits of exactly 1 hide the
        // item, exactly 6 keep it, and otherwise bit 2 alone or bit 4 alone limits by date; e.g. 3
        // keeps undated items and those due by today. Without a due date the item is hidden when
        // bit 2 or 4 is set but bit 1 is not.
        if ((thisFilter.floatDueDateFilter != 0) && (calRec.floating != null) && !calRec.floating.fromTasksDatabase) {
            if (calRec.floating.dueDate != null) {
                if ((thisFilter.floatDueDateFilter & 7) == 1) return 0;
                if ((thisFilter.floatDueDateFilter & 7) == 6) {
                    // do nothing
                }
                else if (((thisFilter.floatDueDateFilter & 6) == 4) && (calRec.floating.dueDate.compareDateWith(today) <= 0)) return 0;
                else if (((thisFilter.floatDueDateFilter & 6) == 2) && (calRec.floating.dueDate.compareDateWith(today) > 0)) return 0;
            }
            else if (((thisFilter.floatDueDateFilter & 6) != 0) && ((thisFilter.floatDueDateFilter & 1) == 0)) return 0;
        }
        else if ((thisFilter.taskDueDateFilter != 0) && (calRec.floating != null) && calRec.floating.fromTasksDatabase) {
            if (calRec.floating.dueDate != null) {
                if ((thisFilter.taskDueDateFilter & 7) == 1) return 0;
                if ((thisFilter.taskDueDateFilter & 7) == 6) {
                    // do nothing
                }
                else if (((thisFilter.taskDueDateFilter & 6) == 4) && (calRec.floating.dueDate.compareDateWith(today) <= 0)) return 0;
                else if (((thisFilter.taskDueDateFilter & 6) == 2) && (calRec.floating.dueDate.compareDateWith(today) > 0)) return 0;
            }
            else if (((thisFilter.taskDueDateFilter & 6) != 0) && ((thisFilter.taskDueDateFilter & 1) == 0)) return 0;
        }
        // A negative alarmFilter keeps only records without a primary alarm and a positive one
        // only records with one; advanceFilter below works the same way on the advance.
        if ((thisFilter.alarmFilter != 0) &&
                (((thisFilter.alarmFilter < 0) && (calRec.primaryAlarm != null)) ||
                        ((thisFilter.alarmFilter > 0) && (calRec.primaryAlarm == null)))
                ) return 0;
        if ((thisFilter.advanceFilter != 0) &&
                (((thisFilter.advanceFilter < 0) && (calRec.advance != null)) ||
                        ((thisFilter.advanceFilter > 0) && (calRec.advance == null)))
                ) return 0;
        // -1 keeps untimed appointments and 1 keeps timed ones, judged by the start's timed flag.
        if ((thisFilter.timedUntimedFilter != 0) && (calRec.floating == null)) {
            if ((thisFilter.timedUntimedFilter == -1) && (calRec.apptStartDateTime.timed)) return 0; // untimed items only
            else if ((thisFilter.timedUntimedFilter == 1) && !calRec.apptStartDateTime.timed) return 0;// timed items only
        }
        // 'Master Only' settings hide items that have no template
        if (MoreCommands.subscriptionPresent("Master Only Filter Criteria", false)) {
            // When the subscription check passes, master-only settings hide records of their kind
            // that have no templateUID, and the float and task timed/untimed filters in the else
            // branch are not applied.
            if ((thisFilter.apptMasterOnly && (calRec.floating == null) && (calRec.templateUID == null))) return 0;
            if ((thisFilter.floatMasterOnly && (calRec.floating != null) && !calRec.floating.fromTasksDatabase &&
                    (calRec.templateUID == null))) return 0;
            if ((thisFilter.taskMasterOnly && (calRec.floating != null) &&
                    calRec.floating.fromTasksDatabase && (calRec.templateUID == null))) return 0;
        }
        else {
            if ((thisFilter.floatTimedUntimedFilter != 0) && (calRec.floating != null) && !calRec.floating.fromTasksDatabase) {
                if ((thisFilter.floatTimedUntimedFilter == -1) && (calRec.apptStartDateTime.timed)) return 0; // untimed items only
                else if ((thisFilter.floatTimedUntimedFilter == 1) && !calRec.apptStartDateTime.timed) return 0; // timed items only
            }
            else if ((thisFilter.taskTimedUntimedFilter != 0) && (calRec.floating != null) && calRec.floating.fromTasksDatabase) {
                if ((thisFilter.taskTimedUntimedFilter == -1) && (calRec.apptStartDateTime.timed)) return 0; // untimed items only
                else if ((thisFilter.taskTimedUntimedFilter == 1) && !calRec.apptStartDateTime.timed) return 0; // timed items only
            }
        }
        // Any timezone name other than "All Timezones" keeps only records whose start or end
        // locale equals the id handleLocale returns for it.
        if (!thisFilter.timezone.equalsIgnoreCase("All Timezones")) {
            int locale = DateType.handleLocale(thisFilter.timezone);
            if ((calRec.apptStartDateTime.localeID != locale) && (calRec.apptEndDateTime.localeID != locale)) return 0;
        }
        // Here we handle repeats -- which are regular appointments or floating items.
        if (thisFilter.handleApptRepeat && (calRec.floating == null)) {
            // A null repeat needs the None flag; repeat types 1 daily, 2 weekly, 3 and 4 monthly,
            // 5 and 6 yearly map to the matching flags, and any other type passes.
            if (calRec.repeat == null) {
                if (!thisFilter.apptRepeatNone) return 0;
            }
            else {
                switch (calRec.repeat.repeatType) {
                    case 0x01:
                        if ((!thisFilter.apptRepeatDaily)) return 0;
                        break;
                    case 0x02:
                        if (!thisFilter.apptRepeatWeekly) return 0;
                        break;
                    case 0x03:
                    case 0x04:
                        if (!thisFilter.apptRepeatMonthly) return 0;
                        break;

                    case 0x05:
                    case 0x06:
                        if (!thisFilter.apptRepeatYearly) return 0;
                        break;
                }
            }
        }
        else if (thisFilter.handleFloatRepeat && (calRec.floating != null) && !calRec.floating.fromTasksDatabase) {
            if (calRec.repeat == null) {
                if (!thisFilter.floatRepeatNone) return 0;
            }
            else {
                switch (calRec.repeat.repeatType) {
                    case 0x01:
                        if ((!thisFilter.floatRepeatDaily)) return 0;
                        break;
                    case 0x02:
                        if (!thisFilter.floatRepeatWeekly) return 0;
                        break;
                    case 0x03:
                    case 0x04:
                        if (!thisFilter.floatRepeatMonthly) return 0;
                        break;

                    case 0x05:
                    case 0x06:
                        if (!thisFilter.floatRepeatYearly) return 0;
                        break;
                }
            }
        }
        else if (thisFilter.handleTaskRepeat && (calRec.floating != null) && calRec.floating.fromTasksDatabase) {
            if (calRec.repeat == null) {
                if (!thisFilter.taskRepeatNone) return 0;
            }
            else {
                switch (calRec.repeat.repeatType) {
                    case 0x01:
                        if ((!thisFilter.taskRepeatDaily)) return 0;
                        break;
                    case 0x02:
                        if (!thisFilter.taskRepeatWeekly) return 0;
                        break;
                    case 0x03:
                    case 0x04:
                        if (!thisFilter.taskRepeatMonthly) return 0;
                        break;

                    case 0x05:
                    case 0x06:
                        if (!thisFilter.taskRepeatYearly) return 0;
                        break;
                }
            }
        }
        // ok now let's consider the icons that are possibly assigned to this record
        // remember that the icons may be assigned within the calrec or assigned per category
        // if the categories are being used.
        if (thisFilter.iconSelection == -2) {
            // don't match if a record uses an icon
            if ((calRec.icon != null) && (calRec.icon.length > 0)) return 0;
        }
        else {
            // Icon modes by iconSelection: -2 hides any record with icons, -1 hides a record where
            // a chosen icon is found, 0 needs at least one chosen icon, 1 needs all of them. An
            // icon1 of -1 turns icon filtering off. Record icons are checked first, then category
            // icons if still undecided.
            if (thisFilter.icon1 != -1) {
                boolean tryForCategoryIcons = true;
                // foundIcons marks which chosen icons are satisfied; slots whose filter icon is
                // negative start true so mode 1 does not wait for them, e.g. icon1 5 with the rest
                // -1 needs only icon 5.
                boolean[] foundIcons = new boolean[4];
                foundIcons[0] = false;
                foundIcons[1] = thisFilter.icon2 < 0;
                foundIcons[2] = thisFilter.icon3 < 0;
                foundIcons[3] = thisFilter.icon4 < 0;

                if (calRec.icon != null) {
                    for (int ix=0; ix<calRec.icon.length; ix++) {
                        if (calRec.icon[ix] == thisFilter.icon1)
                        {
                            foundIcons[0] = true;
                        }
                        else if (calRec.icon[ix] == thisFilter.icon2)
                        {
                            foundIcons[1] = true;
                        }
                        else if (calRec.icon[ix] == thisFilter.icon3)
                        {
                            foundIcons[2] = true;
                        }
                        else if (calRec.icon[ix] == thisFilter.icon4)
                        {
                            foundIcons[3] = true;
                        }
                        else continue;
                        // The else-if chain credits each record icon to the first filter slot it
                        // equals; icons matching no slot skip this mode check.
                        if (thisFilter.iconSelection == -1) return 0;
                        else if (thisFilter.iconSelection == 0) {
                            tryForCategoryIcons = false;    // record icon found -- not looking for category icons, just exit
                            break;
                        }
                    }
                    // search through all selected icons -- make sure all are present on record
                    if (thisFilter.iconSelection == 1) {
                        tryForCategoryIcons = false;
                        for (int ix=0; ix<4; ix++) {
                            if (!foundIcons[ix]) {
                                tryForCategoryIcons = true;   // not all icons found on the record
                                break;
                            }
                        }
                    }
                }
                // The found flags are reset first, so in mode 1 the category icons alone must
                // supply every chosen icon.
                if (tryForCategoryIcons) {
                    // reset the found icons before going looking at the categories
                    foundIcons[0] = false;
                    foundIcons[1] = thisFilter.icon2 < 0;
                    foundIcons[2] = thisFilter.icon3 < 0;
                    foundIcons[3] = thisFilter.icon4 < 0;
                    boolean iconMatch = false;
                    // A record with null categories has no category icons to check.
                    for (int ix=0; (calRec.categories != null) && (ix<calRec.categories.length); ix++) {
                        // getCategoryIcon returns -1 for a category with no icon, which never
                        // counts as a match.
                        int iconKey = Category.getCategoryIcon(calRec.categories[ix]);
                        if (iconKey != -1) {
                            if (iconKey==thisFilter.icon1)
                            {
                                foundIcons[0] = true;
                            }
                            else if (iconKey==thisFilter.icon2)
                            {
                                foundIcons[1] = true;
                            }
                            else if (iconKey==thisFilter.icon3)
                            {
                                foundIcons[2] = true;
                            }
                            else if (iconKey==thisFilter.icon4)
                            {
                                foundIcons[3] = true;
                            }
                            else continue;
                            if (thisFilter.iconSelection == -1)
                                return 0;
                            else if (thisFilter.iconSelection == 0) {
                                iconMatch = true;
                                break;
                            }
                        }
                    }
                    // have stepped through all of the categories, and not one match found for one of the required icons
                    if (thisFilter.iconSelection == 1) {
                        // Mode 1 fails if any chosen icon is missing from the categories.
                        for (int ix=0; ix<4; ix++) {
                            if (!foundIcons[ix]) return 0;
                        }
                    }
                    // Mode 1 has already required every icon above, so only other modes need
                    // iconMatch here.
                    if (!iconMatch && (thisFilter.iconSelection != -1) && (thisFilter.iconSelection != 1)) return 0;
                }
            }
        }
        // A non-empty dontFindFilter hides records whose description, note, location, group key or
        // first four custom fields contain it, through textContains so && and || work. Without
        // matchCase only the record text is lowercased; the filter string is used as stored.
        if (thisFilter.dontFindFilter.length() > 0) {
            if (thisFilter.matchCase) {
                if (
                        (textContains(calRec.description, thisFilter.dontFindFilter)) ||
                                (textContains(calRec.note, thisFilter.dontFindFilter)) ||
                                (textContains(calRec.location, thisFilter.dontFindFilter)) ||
                                (textContains(calRec.groupKey, thisFilter.dontFindFilter))
                        ) return 0;

                // Only custom fields that exist are tested; a null array skips this test.
                if ((calRec.customFields != null) &&
                        (
                                ((calRec.customFields.length > 0) && textContains(calRec.customFields[0], thisFilter.dontFindFilter)) ||
                                        ((calRec.customFields.length > 1) && textContains(calRec.customFields[1], thisFilter.dontFindFilter)) ||
                                        ((calRec.customFields.length > 2) && textContains(calRec.customFields[2], thisFilter.dontFindFilter)) ||
                                        ((calRec.customFields.length > 3) && textContains(calRec.customFields[3], thisFilter.dontFindFilter))
                        )
                        ) return 0;
            } else {
                // case insensitive search
                if (
                        (textContains(calRec.description.toLowerCase(), thisFilter.dontFindFilter)) ||
                                (textContains(calRec.note.toLowerCase(), thisFilter.dontFindFilter)) ||
                                (textContains(calRec.location.toLowerCase(), thisFilter.dontFindFilter)) ||
                                (textContains(calRec.groupKey.toLowerCase(), thisFilter.dontFindFilter))
                        ) return 0;

                if ((calRec.customFields != null) &&
                        (
                                ((calRec.customFields.length > 0) && textContains(calRec.customFields[0].toLowerCase(), thisFilter.dontFindFilter)) ||
                                        ((calRec.customFields.length > 1) && textContains(calRec.customFields[1].toLowerCase(), thisFilter.dontFindFilter)) ||
                                        ((calRec.customFields.length > 2) && textContains(calRec.customFields[2].toLowerCase(), thisFilter.dontFindFilter)) ||
                                        ((calRec.customFields.length > 3) && textContains(calRec.customFields[3].toLowerCase(), thisFilter.dontFindFilter))
                        )
                        ) return 0;
            }
        }
        // ok, now check to see if additional text limiting is needed.  Bear in mind that the fields will be
        // OR or AND'ed together depending upon the filter settings.
        boolean matchFound=false, stringFound=false;
        // stringFound marks that any text filter is set and matchFound that any matched; with
        // andTextStrings the first miss returns 0 at once.
        if (thisFilter.descriptionFilter.length() > 0) {
            stringFound = true;
            if (thisFilter.matchCase) {
                if (textContains(calRec.description, thisFilter.descriptionFilter))
                    matchFound = true;
                else {
                    // handle AND condition
                    if (thisFilter.andTextStrings) return 0;
                }
            }
            else {
                if (textContains(calRec.description.toLowerCase(), thisFilter.descriptionFilter))
                    matchFound = true;
                else if (thisFilter.andTextStrings) return 0;
            }
        }    // description filter
        // a '*' filter matches any non-empty field
        if (thisFilter.noteFilter.length() > 0) {
            stringFound = true;
            // "*" is compared ignoring case and needs a non-empty note.
            if (thisFilter.noteFilter.equalsIgnoreCase("*")) {
                if (calRec.note.length() > 0)
                    matchFound = true;
                else if (thisFilter.andTextStrings) return 0;
            }
            else if (thisFilter.matchCase) {
                if (textContains(calRec.note, thisFilter.noteFilter))
                    matchFound = true;
                else if (thisFilter.andTextStrings) return 0;
            }
            else if (textContains(calRec.note.toLowerCase(), thisFilter.noteFilter))
                matchFound = true;
            else if (thisFilter.andTextStrings) return 0;
        }
        // a '*' filter matches any non-empty field
        if (thisFilter.locationFilter.length() > 0) {
            stringFound = true;
            if (thisFilter.locationFilter.equalsIgnoreCase("*")) {
                if (calRec.location.length() > 0)
                    matchFound = true;
                else if (thisFilter.andTextStrings) return 0;
            }
            else if (thisFilter.matchCase) {
                if (textContains(calRec.location, thisFilter.locationFilter))
                    matchFound = true;
                else if (thisFilter.andTextStrings) return 0;
            }
            else {
                if (textContains(calRec.location.toLowerCase(), thisFilter.locationFilter))
                    matchFound = true;
                else if (thisFilter.andTextStrings) return 0;
            }
        }
        // The group key is always matched against the lowercased record key, whatever matchCase
        // says; in AND mode the whole filter string must be contained.
        if (thisFilter.groupKey.length() > 0) {
            stringFound = true;
            // first perform a special '*' check if record group key contains characters
            if (thisFilter.groupKey.equalsIgnoreCase("*")) {
                if (calRec.groupKey.length() > 0)
                    matchFound = true;
                else if (thisFilter.andTextStrings) return 0;
            }
            else if (!thisFilter.andTextStrings) {
                // OR mode splits the filter on commas and matches if any piece is contained, e.g.
                // "home,work" matches a record key "work-trip". A miss leaves matchFound unchanged
                // rather than returning 0, and pieces are not trimmed.
                StringTokenizer groupKeyTokenizer = new StringTokenizer(thisFilter.groupKey,",");
                int keyCount = groupKeyTokenizer.countTokens();
                for (int ix=0; ix<keyCount; ix++) {
                    String thisKey = groupKeyTokenizer.nextToken(",");
                    if (textContains(calRec.groupKey.toLowerCase(), thisKey)) {
                        matchFound = true;
                        break;
                    }
                }
            }
            else if (textContains(calRec.groupKey.toLowerCase(), thisFilter.groupKey))
                matchFound = true;
            else return 0;
        }
        // Each turn picks custom1 to custom4 for customFields index 0 to 3; a record with fewer
        // fields fails the match for the missing ones.
        for (int ix=0; ix<4; ix++) {
            String thisFilterCustom = thisFilter.custom1;
            if (ix == 1)
                thisFilterCustom = thisFilter.custom2;
            else if (ix == 2)
                thisFilterCustom = thisFilter.custom3;
            else if (ix == 3)
                thisFilterCustom = thisFilter.custom4;
            if (thisFilterCustom.length() > 0) {
                stringFound = true;
                // first perform a special '*' check if record custom field falls within range of populated array
                if (thisFilterCustom.equalsIgnoreCase("*")) {
                    if ((calRec.customFields != null) && (calRec.customFields.length > ix)
                            && (calRec.customFields[ix].length() > 0))
                        matchFound = true;
                    else if (thisFilter.andTextStrings) return 0;
                }
                else if (thisFilter.matchCase) {
                    if ((calRec.customFields != null) && (calRec.customFields.length > ix) && textContains(calRec.customFields[ix], thisFilterCustom))
                        matchFound = true;
                        // if this is selected, all strings must be present
                    else if (thisFilter.andTextStrings) return 0;
                }
                else {
                    if ((calRec.customFields != null) && (calRec.customFields.length > ix) && textContains(calRec.customFields[ix].toLowerCase(), thisFilterCustom))
                        matchFound = true;
                        // if this is selected, all strings must be present
                    else if (thisFilter.andTextStrings) return 0;
                }
            }
        }    // end for
        // Bearing in mind that that '&' selected
        // will exit if it cannot match. '|' selected will exit if a match is found. Thus, if we've
        // reached this point, then either we have a 'no match' or 'That matched and that's ok'  Thus,
        // if stringFound is true, then that means that at least one field was searched on, and
        // since none match, we return 0!
        if (stringFound) {
            if(!matchFound) return 0;
        }
        // A durationFilter below zero turns this off. Timed items use end minus start in seconds;
        // items whose start and end fall on different days also add 86400 per day, e.g. an untimed
        // item over 2 days gives 172800. durationCompare below 0 keeps items up to the value, 0
        // only equal ones, above 0 at least the value.
        if (thisFilter.durationFilter >= 0) {
            int apptDuration=0;
            if (calRec.apptStartDateTime.timed)
                apptDuration = (int) (calRec.apptEndDateTime.getSecondsFromDateType() -
                        calRec.apptStartDateTime.getSecondsFromDateType());
            if (calRec.apptStartDateTime.onDifferentDayFrom(calRec.apptEndDateTime))
                apptDuration += calRec.apptEndDateTime.getNumberOfDaysAfter(calRec.apptStartDateTime) * 60*60*24;
            if (((thisFilter.durationCompare < 0)) && (apptDuration > thisFilter.durationFilter)) return 0;
            if ((thisFilter.durationCompare == 0) && (apptDuration != thisFilter.durationFilter)) return 0;
            if ((thisFilter.durationCompare > 0) && (apptDuration < thisFilter.durationFilter)) return 0;
        }
        // priority and urgency checks, by kind of item
        if (calRec.floating == null) {
            // Runs when a filter priority is set or the compare mode is equality, and equality
            // keeps only the exact value. For range compares, record priorities 0 and 10 count as
            // none and pass only when the filter priority is 10; e.g. filter 3 with compare below
            // 0 keeps 1 to 3 and hides 0 and 4 upward.
            if ((thisFilter.apptPriority > 0) || (thisFilter.apptPriorityCompare == 0)) {
                if (thisFilter.apptPriorityCompare == 0) {
                    if (calRec.priority != thisFilter.apptPriority) return 0;
                }
                // find greater than or less than these priorities
                else {
                    // items without a priority (0 or 10) only match a filter priority of 10
                    if ((thisFilter.apptPriority != 10)
                            && ((calRec.priority == 0) || (calRec.priority == 10))) return 0;
                    else {
                        if (thisFilter.apptPriorityCompare < 0) {
                            if (calRec.priority > thisFilter.apptPriority) return 0;
                        }
                        // must be a greater than selection
                        else if (calRec.priority < thisFilter.apptPriority) return 0;
                    }
                }
            }
            // Urgency works like priority but on strings: equality needs the same text, range
            // compares use String.compareTo, e.g. filter "B" with compare below 0 keeps "A" and
            // "B" and hides "C". An empty record urgency fails a range compare unless the filter
            // urgency is "[".
            if ((thisFilter.apptUrgency.length() > 0) || (thisFilter.apptUrgencyCompare == 0)) {
                if (thisFilter.apptUrgencyCompare == 0) {
                    if (!calRec.urgency.equals(thisFilter.apptUrgency)) return 0;
                }
                // find less than or greater than based upon urgency.  Must be at least set to something
                else {
                    if (!thisFilter.apptUrgency.equals("[") && (calRec.urgency.length() == 0)) return 0;
                    if (thisFilter.apptUrgencyCompare < 0) {
                        if (calRec.urgency.compareTo(thisFilter.apptUrgency) > 0) return 0;
                    }
                    else if (calRec.urgency.compareTo(thisFilter.apptUrgency) < 0) return 0;
                }
            }
        }
        else if (!calRec.floating.fromTasksDatabase) {
            // Same priority and urgency rules as for appointments, using the float settings.
            if ((thisFilter.floatPriority > 0) || (thisFilter.floatPriorityCompare == 0)) {
                if (thisFilter.floatPriorityCompare == 0) {
                    if (calRec.priority != thisFilter.floatPriority) return 0;
                }
                // find greater than or less than these priorities
                else {
                    // items without a priority (0 or 10) only match a filter priority of 10
                    if ((thisFilter.floatPriority != 10)
                            && ((calRec.priority == 0) || (calRec.priority == 10))) return 0;
                    else {
                        if (thisFilter.floatPriorityCompare < 0) {
                            if (calRec.priority > thisFilter.floatPriority) return 0;
                        }
                        // must be a greater than selection
                        else if (calRec.priority < thisFilter.floatPriority) return 0;
                    }
                }
            }
            if ((thisFilter.floatUrgency.length() > 0) || (thisFilter.floatUrgencyCompare == 0)) {
                if (thisFilter.floatUrgencyCompare == 0) {
                    if (!calRec.urgency.equals(thisFilter.floatUrgency)) return 0;
                }
                // find less than or greater than based upon urgency.  Must be at least set to something
                else {
                    if (!thisFilter.floatUrgency.equals("[") && (calRec.urgency.length() == 0)) return 0;
                    if (thisFilter.floatUrgencyCompare < 0) {
                        if (calRec.urgency.compareTo(thisFilter.floatUrgency) > 0) return 0;
                    }
                    else if (calRec.urgency.compareTo(thisFilter.floatUrgency) < 0) return 0;
                }
            }
        }
        else { // a task
            // Same rules again, using the task settings.
            if ((thisFilter.taskPriority > 0) || (thisFilter.taskPriorityCompare == 0)) {
                if (thisFilter.taskPriorityCompare == 0) {
                    if (calRec.priority != thisFilter.taskPriority) return 0;
                }
                // find greater than or less than these priorities
                else {
                    // items without a priority (0 or 10) only match a filter priority of 10
                    if ((thisFilter.taskPriority != 10)
                            && ((calRec.priority == 0) || (calRec.priority == 10))) return 0;
                    else {
                        if (thisFilter.taskPriorityCompare < 0) {
                            if (calRec.priority > thisFilter.taskPriority) return 0;
                        }
                        // must be a greater than selection
                        else if (calRec.priority < thisFilter.taskPriority) return 0;
                    }
                }
            }
            if ((thisFilter.taskUrgency.length() > 0) || (thisFilter.taskUrgencyCompare == 0)) {
                if (thisFilter.taskUrgencyCompare == 0) {
                    if (!calRec.urgency.equals(thisFilter.taskUrgency)) return 0;
                }
                // find less than or greater than based upon urgency.  Must be at least set to something
                else {
                    if (!thisFilter.taskUrgency.equals("[") && (calRec.urgency.length() == 0)) return 0;
                    if (thisFilter.taskUrgencyCompare < 0) {
                        if (calRec.urgency.compareTo(thisFilter.taskUrgency) > 0) return 0;
                    }
                    else if (calRec.urgency.compareTo(thisFilter.taskUrgency) < 0) return 0;
                }
            }
        }
        // A status of 1 or 2 from the date check survives every later test unchanged.
        return returnStatus;
    }

    /**
     * Tests whether textString contains filterString, which may join terms with && and ||. Terms
     * are split at the earliest operator each time and trimmed; each term is paired with the
     * operator after it, and the last term with AND. Left to right, a missing AND term returns
     * false, a found OR term returns true, and otherwise the result is true. e.g. "cat || dog": on
     * "my dog" cat is missing but OR, dog is found, true; on "bird" dog is missing with AND,
     * false.
     */
    public static boolean textContains(String textString, String filterString) {
        String fString, fStrings[] = null;
        Boolean[] andConditions = null;

        // Without operators this is a plain String.contains, so case handling is left to the
        // caller.
        if (!filterString.contains("&&") && !filterString.contains("||"))
            return textString.contains(filterString);
        // else let's extract the entities
        fString = filterString;
        int p1, p2;
        while (true) {
            p1 = fString.indexOf("&&");
            p2 = fString.indexOf("||");
            // Takes whichever operator comes first: || when && is absent or || appears earlier.
            if ((p1 == -1) || ((p1 >= 0) && (p2 >= 0) && (p2 < p1))) p1 = p2;
            if (p1 < 0) {
                if (fStrings == null) {
                    fStrings = new String[1];
                }
                else {
                    // Both arrays grow by one per term, so fStrings and andConditions stay the
                    // same length and aligned by index.
                    String[] temp = new String[fStrings.length + 1];
                    System.arraycopy(fStrings, 0, temp, 0, fStrings.length);
                    fStrings = temp;
                }
                fStrings[fStrings.length - 1] = fString.trim();
                if (andConditions == null) {
                    andConditions = new Boolean[1];
                } else {
                    Boolean[] temp = new Boolean[andConditions.length + 1];
                    System.arraycopy(andConditions, 0, temp, 0, andConditions.length);
                    andConditions = temp;
                }
                andConditions[andConditions.length - 1] = true;
                break;
            }
            else {
                if (fStrings == null) {
                    fStrings = new String[1];
                }
                else {
                    String[] temp = new String[fStrings.length + 1];
                    System.arraycopy(fStrings, 0, temp, 0, fStrings.length);
                    fStrings = temp;
                }
                fStrings[fStrings.length - 1] = fString.substring(0, p1).trim();
                if (andConditions == null) {
                    andConditions = new Boolean[1];
                }
                else {
                    Boolean[] temp = new Boolean[andConditions.length + 1];
                    System.arraycopy(andConditions, 0, temp, 0, andConditions.length);
                    andConditions = temp;
                }
                // The operator after this term: "&" means AND, anything else OR; parsing goes on
                // after the two operator characters.
                andConditions[andConditions.length - 1] = (fString.charAt(p1) == '&');
                fString = fString.substring(p1 + 2);
            }
        }
        // process the list from beginning to end -- if any string mismatched and ANDing required, then return false.
        // If any string matched and ORing, then return true.
        for (int ix=0; ix<fStrings.length; ix++) {
            if (!textString.contains(fStrings[ix])) {
                if (andConditions[ix]) return false;
                else continue;
            }
            else {
                if (!andConditions[ix]) return true;
            }
        }
        return true;
    }

    /**
     * Fills a name list from its id array when the names are null or empty but ids exist, so
     * inASelectedCategory can compare by name; non-empty name lists are left as they are.
     * ensureCategoryListsUpdated works in the opposite direction.
     */
    public static void explodeFilterCategories(Filter thisFilter) {
       if (((thisFilter.categoryFilterArrayByName == null) ||
               (thisFilter.categoryFilterArrayByName.length() == 0)) &&
               (thisFilter.categoryFilterArray != null) &&
               (thisFilter.categoryFilterArray.length > 0))
           thisFilter.categoryFilterArrayByName = Category.getAllCategoryNames(thisFilter.categoryFilterArray);
        if (((thisFilter.categoryExclusionArrayByName == null) ||
                (thisFilter.categoryExclusionArrayByName.length() == 0)) &&
                (thisFilter.categoryExclusionArray != null) &&
                (thisFilter.categoryExclusionArray.length > 0))
            thisFilter.categoryExclusionArrayByName = Category.getAllCategoryNames(thisFilter.categoryExclusionArray);
    }

    /**
     * True when the record's categories satisfy the include list and hit nothing in the exclusion
     * list; names are trimmed and compared ignoring case. Without inAllCategories one shared name
     * is enough. With it, every record category must be in the list and the record needs at least
     * as many categories, e.g. list Work, Home: Work alone fails the count, Work and Gym fail on
     * Gym, Work and Home pass. An empty catNames fails any non-empty include list.
     */
    public static boolean inASelectedCategory(CALrec calRec, Filter thisFilter) {
        explodeFilterCategories(thisFilter);

        String catToFind;
        String[] catFilterNames;
        // The record's names come from categoriesAsString, not from the categories array used for
        // icons.
        String[] catNames = Prefs.setupStringArray(calRec.categoriesAsString);
        if ((thisFilter.categoryFilterArrayByName != null) && (thisFilter.categoryFilterArrayByName.length() > 0)) {
            catFilterNames = Prefs.setupStringArray(thisFilter.categoryFilterArrayByName);
            // for 'ALL' categories, there must be enough categories to match the filter category
            if (thisFilter.inAllCategories && (catNames.length < catFilterNames.length)) return false;
            // if any category name does NOT match one of the filter, consider
            // this category member to not match and continue
            boolean categoryFound = thisFilter.inAllCategories;
            // categoryFound starts true in the ALL case so one name outside the list turns it
            // false, and false in the ANY case so one name inside the list turns it true.
            for (int ix=0; ix<catNames.length; ix++) {
                boolean catInList = false;
                catToFind = catNames[ix].trim();
                for (int cat=0; cat<catFilterNames.length; cat++) {
                    if (catToFind.equalsIgnoreCase(catFilterNames[cat].trim())) {
                        catInList = true;
                        break;
                    }
                }
                // some category is not in the list, so if this is a 'must be in ALL' scenario, then fail
                if (catInList) {
                    if (!thisFilter.inAllCategories) {
                        categoryFound = true;
                        break;
                    }
                }
                else if (thisFilter.inAllCategories) {
                    categoryFound = false;
                    break;
                }
            }
            if (!categoryFound) return false;
        }
        // categoryExclusionArray
        if ((thisFilter.categoryExclusionArrayByName != null) && (thisFilter.categoryExclusionArrayByName.length() > 0)) {
            // Exclusion wins over inclusion: any shared name returns false.
            catFilterNames = Prefs.setupStringArray(thisFilter.categoryExclusionArrayByName);
            for (int catX=0; catX<catFilterNames.length; catX++) {
                for (int ix = 0; ix < catNames.length; ix++) {
                    if (catNames[ix].trim().equalsIgnoreCase(catFilterNames[catX].trim()))
                        return false;
                }
            }
        }
        return true;
    }

    // return of 0 means that although being displayed, a repeat instance may exist elsewhere and as such,
    // this record cannot be categorized as 'permanently hidden'
    public static int recordDisplaysInDateRange(CALrec calRec, Filter thisFilter) {
        // Returns -1 when no part of the record lies in the filter range, 0 when some does, and 1
        // when only its task advance does. On return the adjusted dates hold the instance found,
        // the moved floating dates or the advance date. Repeating records are walked instance by
        // instance, unless they are past due and the range does not begin after today; those are
        // treated as single items below.
        calRec.adjustedApptStartDateTime = null;
        if ((calRec.repeat != null) &&
                ((thisFilter.startDateMinusOne.compareDateWith(DateType.today) > 0) || !pastDue(calRec))) {
            // pastdue items may have repeat instances within the current range

            if (calRec.repeat.repeatEndDate != null) {
                // if repeat, then handle the repeatEndDate. Note that we have to adjust
                // it by the length of the spanned appointment. This adjustment does NOT have
                // take into account potential adjustments that could arise from notaZoning.
                // Although the total duration may be off by a day on either side, we still want
                // to include spanned events, so we'll error on the side of less restrictive here
                DateType endDate = (DateType) calRec.repeat.repeatEndDate.clone();
                // The repeat end is pushed later by the item's length in days, plus 7 days for
                // repeat types 4 and 6 or type 1 with frequency 8 or more and any days of week;
                // e.g. a 1-day type 4 item ending Mar 1 counts until Mar 9.
                int days = calRec.apptEndDateTime.getNumberOfDaysAfter(calRec.apptStartDateTime);
                if ((calRec.repeat.repeatType == 4) ||
                        (calRec.repeat.repeatType == 6) ||
                        (((calRec.repeat.repeatType == 1) &&
                                (calRec.repeat.repeatFrequency >= 8) && (calRec.repeat.repeatDaysOfWeek != 0)))
                        ) endDate.adjustDateByDays(7); // because above conditions mean that last date item may be length away from end
                endDate.adjustDateByDays(days);  // adjust by number of days it takes for number to span

                // the repeat ends before the range of interest
                if (endDate.compareDateWith(thisFilter.startDateMinusOne) < 0) return -1;
            }

            // Since this appointment includes a repeat and the repeat end date has
            // potential to be within the date range of interest, let's perform an actual
            // repeat and see if something lands within the range
            boolean instanceFound=false;
            // Each turn lets calRecNextRepeat update referenceDate to an instance date; an
            // instance that misses the range moves referenceDate on by one day and searches again.
            DateType referenceDate = getEarliestDateForRepeat(thisFilter, calRec);
            // && binds tighter than ||, so a past-due record whose reference date is today enters
            // the body without asking for a next repeat.
            while ((!referenceDate.onDifferentDayFrom(DateType.today) && pastDue(calRec) || CalendarRecord.calRecNextRepeat(calRec, referenceDate))) {
                // Let's quick check on out-of-bounds
                if (referenceDate.compareDateWith(thisFilter.endDatePlusOne) > 0)
                    return -1;

                // first establish the appt dates -- note that
                // this is the saved repeat, and thus, is NOT timezone adjusted
                calRec.adjustedApptStartDateTime  = (DateType) referenceDate.clone();
                // Instance dates built from referenceDate: the end lies the same number of days
                // later as in the record and takes the record's end time and locale.
                calRec.adjustedApptEndDateTime = (DateType) referenceDate.clone();
                calRec.adjustedApptEndDateTime.adjustDateByDays(
                        calRec.apptEndDateTime.getNumberOfDaysAfter(calRec.apptStartDateTime));
                calRec.adjustedApptEndDateTime.copyTimeAndLocaleOnly(calRec.apptEndDateTime);

                // if an item falls out of a range, this does not mean the ENTIRE span is
                // out, so we have to be much more precise in the following line
                calRec.adjustedApptStartDateTime = DateType.doTimeZoneAdjustmentWithReferenceDate(calRec.adjustedApptStartDateTime, calRec.adjustedApptStartDateTime);
                calRec.adjustedApptEndDateTime = DateType.doTimeZoneAdjustmentWithReferenceDate(calRec.adjustedApptEndDateTime, calRec.adjustedApptEndDateTime);
                // Any overlap with the range counts; the instance need not start inside it.
                if (!dateOutsideOfFilterRange(calRec.adjustedApptStartDateTime, calRec.adjustedApptEndDateTime, thisFilter)) {
                    instanceFound = true;
                }
                else if (referenceDate.adjustDateByDays(1)) continue;
                // The body returns on the first instance that overlaps, or when the day step
                // fails; only a miss with a successful step loops again.
                if (!instanceFound && advanceLiesWithinFilterRange(calRec, thisFilter))
                    return 1;
                return instanceFound ? 0 : -1;
            }    // end-while of repeating items fall within the date of interest
            // No further instance at all.
            return -1;
        }
        // else either not a repeat, or a pastdue repeat checked against a range that does not lie in the future
        // we need to record the adjusted date and time THIS calRec represents (including
        // time zones) so that we can test non-repeats against the day range of interest
        calRec.adjustedApptStartDateTime = DateType.doTimeZoneAdjustment(calRec.apptStartDateTime);
        calRec.adjustedApptEndDateTime = DateType.doTimeZoneAdjustment(calRec.apptEndDateTime);
        // Floating records with status 0 that start before today move to today, keeping their
        // length in days, whether the due date is past, today or later, or absent. In the last two
        // cases a repeating record then takes calRecNextRepeat's date from today and its end is
        // recomputed. Records starting today or later keep their dates.
        if (calRec.floating != null) {
            // a floating item -- check the relationship of the Due Date vs today's date
            if (calRec.status == 0) {
                if ((calRec.floating.dueDate != null) &&
                        (calRec.floating.dueDate.compareDateWith(DateType.today) < 0) &&
                        (calRec.adjustedApptStartDateTime.compareDateWith(DateType.today) < 0)) {
                    // this item is pastdue, and its start date is also in the past --
                    // move its appt dates to today, keeping the span
                    int duration = calRec.adjustedApptEndDateTime.getNumberOfDaysAfter(calRec.adjustedApptStartDateTime);
                    // e.g. an item from Mar 1 to Mar 3 checked on Mar 10 becomes Mar 10 to Mar 12.
                    calRec.adjustedApptStartDateTime.copyDateAndLocaleOnly(DateType.today);
                    calRec.adjustedApptEndDateTime.copyDateAndLocaleOnly(DateType.today);
                    calRec.adjustedApptEndDateTime.adjustDateByDays(duration);
                }
                else if ((calRec.floating.dueDate != null) && (calRec.floating.dueDate.compareDateWith(DateType.today) >= 0) &&
                        (calRec.adjustedApptStartDateTime.compareDateWith(DateType.today) < 0)) {
                    // the start date is in the past but the due date is not --
                    // move its appt dates to today, keeping the span
                    int duration = calRec.adjustedApptEndDateTime.getNumberOfDaysAfter(calRec.adjustedApptStartDateTime);
                    // handle the floating item
                    calRec.adjustedApptStartDateTime.copyDateAndLocaleOnly(DateType.today);
                    calRec.adjustedApptEndDateTime.copyDateAndLocaleOnly(DateType.today);
                    calRec.adjustedApptEndDateTime.adjustDateByDays(duration);
                    // handle the repeat, if it exists
                    if (calRec.repeat != null) {
                        CalendarRecord.calRecNextRepeat(calRec, calRec.adjustedApptStartDateTime);
                        calRec.adjustedApptEndDateTime = (DateType) calRec.adjustedApptStartDateTime.clone();
                        calRec.adjustedApptEndDateTime.adjustDateByDays(duration);
                    }
                }
                else if (
                        ((calRec.floating.dueDate == null) || (calRec.floating.dueDate.compareDateWith(DateType.today) >= 0)) ||
                                (calRec.adjustedApptStartDateTime.compareDateWith(DateType.today) >= 0)) {
                    if ((calRec.floating.dueDate == null) && calRec.adjustedApptStartDateTime.compareDateWith(DateType.today) < 0)
                    {
                       // no due date and a past start date -- move the appt dates to today
                       int duration = calRec.adjustedApptEndDateTime.getNumberOfDaysAfter(calRec.adjustedApptStartDateTime);
                       calRec.adjustedApptStartDateTime.copyDateAndLocaleOnly(DateType.today);
                       calRec.adjustedApptEndDateTime.copyDateAndLocaleOnly(DateType.today);
                       calRec.adjustedApptEndDateTime.adjustDateByDays(duration);
                        // handle the repeat, if it exists
                        if (calRec.repeat != null) {
                            CalendarRecord.calRecNextRepeat(calRec, calRec.adjustedApptStartDateTime);
                            calRec.adjustedApptEndDateTime = (DateType) calRec.adjustedApptStartDateTime.clone();
                            calRec.adjustedApptEndDateTime.adjustDateByDays(duration);
                        }
                    }
                    else if ((calRec.floating.dueDate == null) && (calRec.adjustedApptStartDateTime.compareDateWith(DateType.today) >= 0)) {
                        /* do nothing -- no date can change */
                    }
                }
            }
            // check if any portion of this item exists within the range
            if (dateOutsideOfFilterRange(calRec.adjustedApptStartDateTime, calRec.adjustedApptEndDateTime, thisFilter)) {
                // outside of the range -- return 1 only if its advance lies within the range
                if (!advanceLiesWithinFilterRange(calRec, thisFilter)) return -1;
                // A floating item outside the range still counts when its advance is in range;
                // advanceLiesWithinFilterRange has already set the adjusted dates to the advance
                // date.
                return 1;
            }
        }
        else if (dateOutsideOfFilterRange(calRec.adjustedApptStartDateTime, calRec.adjustedApptEndDateTime, thisFilter)) {
            // Non-floating records outside the range are excluded with no advance check.
            return -1;
        }
        return 0; // appt span lies within the filtered day range
    }

    /**
     * Picks the date the repeat walk starts from. Past-due records start at startDateMinusOne, or
     * at getNextDateForRepeat's date when that margin is before today, with no widening. Otherwise
     * the start is startDateMinusOne, or getNextDateForRepeat's date when only the next occurrence
     * is wanted. It then moves back by the span days, plus 7 for types 1, 4 and 6 with day-of-week
     * bits other than 0x80, or plus repeatOffset for types 3 and 5 with a positive offset; e.g.
     * range Mar 20, 2 span days, type 4: Mar 19 minus 9 is Mar 10.
     */
    private static DateType getEarliestDateForRepeat(Filter thisFilter, CALrec calRec) {
        DateType referenceDate = (DateType) thisFilter.startDateMinusOne.clone();
        if (calRec.repeat.showNextRepeatOnly || thisFilter.onlyShowNextOccurrence) {
            // only the next occurrence is needed, so start from today's date for the repeat
            referenceDate = getNextDateForRepeat(calRec, calRec.apptStartDateTime);
        }
        else if (pastDue(calRec)) {
            // if the repeat item is pastdue and the filtered range is NOT strictly into the future, then start
            // from today's date for the repeat
            if (thisFilter.startDateMinusOne.compareDateWith(DateType.today) < 0)
                referenceDate = getNextDateForRepeat(calRec, calRec.apptStartDateTime);
            return referenceDate;
        }
        int spanDays = calRec.apptEndDateTime.getNumberOfDaysAfter(calRec.apptStartDateTime);
        if (((calRec.repeat.repeatType == 4) ||
                (calRec.repeat.repeatType == 6) ||
                (calRec.repeat.repeatType == 1)) &&
                ((calRec.repeat.repeatDaysOfWeek & ~0x80) != 0)
        ) spanDays += 7;
        else if (((calRec.repeat.repeatType == 3) ||
                (calRec.repeat.repeatType == 5)) &&
                (calRec.repeat.repeatOffset > 0)) {
            spanDays += calRec.repeat.repeatOffset;
        }
        referenceDate.adjustDateByDays(-spanDays);  // set referenceDate to be appropriate # of days from end of resultset
        return referenceDate;
    }

    /**
     * Returns today moved one day against the direction timezone adjustment moves repeatDate:
     * tomorrow if the adjusted date falls earlier, yesterday if later, today if unchanged; calRec
     * is not read.
     */
    private static DateType getNextDateForRepeat(CALrec calRec, DateType repeatDate) {
        DateType referenceDate = (DateType) DateType.today.clone();
        DateType adjustedDate = DateType.doTimeZoneAdjustmentWithReferenceDate(repeatDate, repeatDate);
        if (adjustedDate.compareDateWith(repeatDate)<0)
            referenceDate.adjustDateByDays(1);
        else if (adjustedDate.compareDateWith(repeatDate)>0)
            referenceDate.adjustDateByDays(-1);
        return referenceDate;
    }

    /**
     * Same rule as getNextDateForRepeat, but the adjustment uses doTimeZoneAdjustment without a
     * reference date.
     */
    public static DateType getTodaysDateForRepeat(DateType repeatDate) {
        DateType referenceDate = (DateType) DateType.today.clone();
        DateType adjustedDate = DateType.doTimeZoneAdjustment(repeatDate);
        if (adjustedDate.compareDateWith(repeatDate)<0)
            referenceDate.adjustDateByDays(1);
        else if (adjustedDate.compareDateWith(repeatDate)>0)
            referenceDate.adjustDateByDays(-1);
        return referenceDate;
    }

    /**
     * Past due means a floating record with status 0 whose due date is before today; records with
     * floating null never are.
     */
    private static boolean pastDue(CALrec calRec) {
        if (calRec.floating != null) {
            if ((calRec.floating.dueDate != null) &&
                    (calRec.floating.dueDate.compareDateWith(DateType.today) < 0) &&
                    (calRec.status == 0)) return true;
        }
        return false;
    }

    /**
     * Decides whether a task's advance gets its own slot and, when it does, sets the adjusted
     * dates to it. Only non-deleted task-database records with status 0, an advance and a due date
     * qualify. The advance date is the due date moved by advanceSeconds, raised to today if
     * earlier; it must fall before the record's start date and, unless b_alwaysShowTaskAdvances is
     * set, be today. Callers rely on the dates it leaves, so it runs after a record's instance
     * slots.
     */
    private static boolean advanceLiesWithinFilterRange(CALrec calRec, Filter thisFilter) {
        // only tasks with an advance can have one displayed; if so, the adjusted dates are set to the advance date
        if ((calRec.floating != null) && !calRec.deleted && calRec.floating.fromTasksDatabase) {
            // it's a Tasks based record -- is it only pastdue and is there an advance possibly within range?
            if ((calRec.advance != null) && (calRec.status == 0) &&
                    (calRec.floating.dueDate != null)) {
                DateType referenceDate = (DateType) calRec.floating.dueDate.clone();
                referenceDate.adjustDateBySeconds(calRec.advance.advanceSeconds);
                if (referenceDate.compareDateWith(DateType.today) < 0) {
                    // an advance falling in the past is shown on today
                    referenceDate = (DateType) DateType.today.clone();
                }
                // if this advance date is on or beyond the start date of the item
                // then it as well will not be displayed
                if (referenceDate.compareDateWith(calRec.apptStartDateTime) >= 0) return false;

                // unless the preference says to always show task advances, only show advances falling on today
                if ((!Prefs.getBoolean(Prefs.b_alwaysShowTaskAdvances) &&
                        !DateType.isToday(referenceDate))) return false;
                // The adjusted dates are written before the range check below, so a false result
                // there still leaves them holding the advance date; an existing adjusted start
                // keeps its time and takes only the advance's date and locale.
                if (calRec.adjustedApptStartDateTime == null)
                    calRec.adjustedApptStartDateTime = (DateType) referenceDate.clone();
                else calRec.adjustedApptStartDateTime.copyDateAndLocaleOnly(referenceDate);
                // With b_defaultIsUntimedAdvances the advance slot is untimed; the end is a copy
                // of the start, so the slot has no length.
                if (Prefs.getBoolean(Prefs.b_defaultIsUntimedAdvances))
                    calRec.adjustedApptStartDateTime.setUntimed();
                calRec.adjustedApptEndDateTime = (DateType) calRec.adjustedApptStartDateTime.clone();
                // double check -- is advance within the current range
                if (dateOutsideOfFilterRange(calRec.adjustedApptStartDateTime, calRec.adjustedApptEndDateTime, thisFilter))
                    return false;
                return true;
            }
        }
        return false;
    }

    // Sets up the filter's start date so that the given record (or its next instance) is displayed,
    // showing hidden items if the filter would hide it, and forces a rebuild selecting that record
    public static void setupFilterToDisplayRecord(int dNumber, Filter thisFilter) {
        // Note that the 'currentFilter' must already exist
        CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);

        // For a repeating record with b_showInstanceDates, the search starts from the filter's
        // current start, or from today for an overdue status-0 floating item, and calRecNextRepeat
        // finds the instance to show; with 0x80 set in repeatDaysOfWeek the start first steps back
        // by repeatOffset, or by 7 days when that is 0.
        if ((calRec.repeat != null) && Prefs.getBoolean(Prefs.b_showInstanceDates)) {
            DateType rDate = (DateType) thisFilter.startDateFilter.clone();
            // Overdue here means status 0 and either no due date with a start before today, or a
            // due date before today.
            if (
                    ((calRec.floating != null) && (calRec.status == 0) &&
                            ((calRec.floating.dueDate == null) && (calRec.apptStartDateTime.compareDateWith(DateType.today)<0) ||
                                    (calRec.floating.dueDate != null) && (calRec.floating.dueDate.compareDateWith(DateType.today)<0)
                            )
                    )
                    )
                rDate = (DateType) DateType.today.clone();
            // first move the start date back by the repeat offset or a week
            if (((calRec.repeat.repeatDaysOfWeek & 0x80) != 0)) {
                if (calRec.repeat.repeatOffset != 0)
                    rDate.adjustDateByDays(-calRec.repeat.repeatOffset);
                else rDate.adjustDateByDays(-7);
            }
            if (CalendarRecord.calRecNextRepeat(calRec, rDate))
                thisFilter.startDateFilter = rDate;
            else {
                    // Without a next instance the record's own start is used; then a new DateType
                    // is given to calRecNextRepeat and, on success, currentFilter's start takes
                    // that date instead.
                    thisFilter.startDateFilter = (DateType) calRec.apptStartDateTime.clone();
                    if (calRec.repeat != null) {
                        DateType fDate = new DateType();
                        if (CalendarRecord.calRecNextRepeat(calRec, fDate))
                            currentFilter.startDateFilter = fDate;
                    }
                }
        }
        else {
            if ((calRec.floating != null) && (calRec.status == 0) &&
                    ((calRec.floating.dueDate == null) && (calRec.apptStartDateTime.compareDateWith(DateType.today)<0) ||
                            (calRec.floating.dueDate != null) && (calRec.floating.dueDate.compareDateWith(DateType.today)<0)
                    )
            )
                thisFilter.startDateFilter = (DateType) DateType.today.clone();
            else {
                thisFilter.startDateFilter = (DateType) calRec.apptStartDateTime.clone();
                if (calRec.repeat != null) {
                    DateType fDate = new DateType();
                    if (CalendarRecord.calRecNextRepeat(calRec, fDate))
                        currentFilter.startDateFilter = fDate;
                }
            }
                }
        // Category ids are refreshed before testing; a result of 0 switches hidden items on so the
        // record appears, while -1 leaves the flag alone.
        ensureCategoryListsUpdated(thisFilter);
        if (recordDisplaysWithCurrentFilter(calRec, thisFilter, false) == 0)
            PimlicalViewCode.hiddenItemsAreDisplaying = true;

        // force an array rebuild
        cacheArray = null;  // clear array to force a rebuild this time
        // The record number is queued for selection once the rebuild happens.
        PimlicalViewCode.pendingSelectedIndices = new int[1];
        PimlicalViewCode.pendingSelectedIndices[0] = dNumber;
        PimlicalViewCode.selectedIndices = null;    // will need to recompute upon rebuild
    }

    /**
     * True when a span lies wholly before startDateFilter or wholly after endDateFilter, compared
     * by date only, so any overlap keeps it inside; e.g. for Mar 10 to Mar 16, Mar 8 to Mar 11 is
     * inside and Mar 17 to Mar 18 outside. With onlyShowFutureEvents, a span whose end date-time
     * is before now is outside too.
     */
    private static boolean dateOutsideOfFilterRange(DateType startDate, DateType endDate, Filter thisFilter) {
        // a span lying entirely before or entirely after the filter range is outside of it
        if (((endDate.compareDateWith(thisFilter.startDateFilter) < 0) &&
                (startDate.compareDateWith(thisFilter.startDateFilter) < 0)) ||
                ((startDate.compareDateWith(thisFilter.endDateFilter) > 0) &&
                        (endDate.compareDateWith(thisFilter.endDateFilter) > 0))
        ) return true;
        // when only future events are shown, anything already over is outside as well
        else if (thisFilter.onlyShowFutureEvents) {
            if (endDate.compareDateTimeWith(DateType.getDateTimeRightNow()) < 0) return true;
        }
        return false;
    }

    //----------------------------------------------------------------------------------------------
// Setup the date range filter
    public static void setupCurrentFilterAndDates(Filter thisFilter, boolean findFunction) {
        // Sets thisFilter's start and end from filterDateType, starting from currentFilter's
        // dates, then refreshes its one-day margins. findFunction widens type 0 to the full 1900
        // to 2099 range and leaves type 1 unchanged. currentFilter and its start date must exist;
        // a missing end is filled from the start.
        DateType sDate, eDate;

        // bring in the current filter's dates as the starting point
        sDate = (DateType) currentFilter.startDateFilter.clone();
        if (currentFilter.endDateFilter == null)
            currentFilter.endDateFilter = (DateType) currentFilter.startDateFilter.clone();
        eDate = (DateType) currentFilter.endDateFilter.clone();

        // A startingView of 0 leaves the view type preference alone.
        if (thisFilter.startingView > 0) // 0 is ignore view type
            Prefs.setObject(Prefs.i_viewType,thisFilter.startingView);

        switch (thisFilter.filterDateType) {
            case 0 :
                // Type 0 keeps the current view's dates, letting AdvancedFindDialog adjust the
                // start, and the end never precedes it.
                if (findFunction) {
                    // a find covers the whole possible date span
                    thisFilter.startDateFilter = new DateType(1900,1,1);
                    thisFilter.endDateFilter = new DateType(2099,12,31);
                }
                else {
                    thisFilter.startDateFilter = sDate;
                    AdvancedFindDialog.checkForAdjustingStartDate(thisFilter);
                    // the end date may not precede the start date
                    if (eDate.compareDateWith(thisFilter.startDateFilter) < 0)
                        eDate = (DateType) thisFilter.startDateFilter.clone();
                    thisFilter.endDateFilter = eDate;
                }
                break;
            case 1 :
                // Type 1: the first call stores the start (or now) in fixedStartDate and later
                // calls reuse it; the end is fixedDateDuration days later, e.g. Mar 10 and 6 give
                // Mar 16.
                if (!findFunction) {
                    if (thisFilter.fixedStartDate == null) {
                        if (thisFilter.startDateFilter == null)
                            thisFilter.startDateFilter = DateType.getDateRightNow();
                        thisFilter.fixedStartDate = (DateType) thisFilter.startDateFilter.clone();
                    }
                    else
                        thisFilter.startDateFilter = (DateType) thisFilter.fixedStartDate.clone();
                    AdvancedFindDialog.checkForAdjustingStartDate(thisFilter);

                    thisFilter.endDateFilter = (DateType) thisFilter.startDateFilter.clone();
                    thisFilter.endDateFilter.adjustDateByDays(thisFilter.fixedDateDuration);
                }
                break;
            // Type 2: the start is today plus dayOffset and the old range's length is kept, so the
            // duration must be read before the start changes; e.g. old Mar 1 to Mar 8 with
            // dayOffset -1 on Mar 20 gives Mar 19 to Mar 26. Both old dates must be non-null.
            case 2 :
                // rob the current filter endDate and startDate to get the duration
                int duration = thisFilter.endDateFilter.getNumberOfDaysAfter(thisFilter.startDateFilter);
                thisFilter.startDateFilter = DateType.getDateRightNow();
                thisFilter.startDateFilter.adjustDateByDays(thisFilter.dayOffset);
                AdvancedFindDialog.checkForAdjustingStartDate(thisFilter);
                // the end date keeps the previous duration from the new start date
                thisFilter.endDateFilter = (DateType) thisFilter.startDateFilter.clone();
                thisFilter.endDateFilter.adjustDateByDays(duration);
                break;
            // Type 3: the start is today moved by monthOffset months; a positive dayOffset sets
            // the day, limited to the month's length, e.g. 31 in a 30-day month gives 30. The
            // length is kept as in type 2.
            case 3 :
                duration = thisFilter.endDateFilter.getNumberOfDaysAfter(thisFilter.startDateFilter);
                thisFilter.startDateFilter = DateType.getDateRightNow();
                thisFilter.startDateFilter.adjustDateByMonths(thisFilter.monthOffset);
                // adjust the day, if necessary, to match requested day
                if (thisFilter.dayOffset > 0) {
                    // clamp to the last day of months that are too short
                    if (thisFilter.dayOffset <= thisFilter.startDateFilter.getDaysInMonth())
                        thisFilter.startDateFilter.day = thisFilter.dayOffset;
                    else
                        thisFilter.startDateFilter.day = thisFilter.startDateFilter.getDaysInMonth();
                }

                AdvancedFindDialog.checkForAdjustingStartDate(thisFilter);
                // the end date keeps the previous duration from the new start date
                thisFilter.endDateFilter = (DateType) thisFilter.startDateFilter.clone();
                thisFilter.endDateFilter.adjustDateByDays(duration);
                break;
        }
        // The margins are recomputed for every type, including a find with type 1 where the dates
        // did not change.
        thisFilter.startDateMinusOne = (DateType) thisFilter.startDateFilter.clone();
        thisFilter.startDateMinusOne.adjustDateByDays(-1);
        thisFilter.endDatePlusOne = (DateType) thisFilter.endDateFilter.clone();
        thisFilter.endDatePlusOne.adjustDateByDays(1);
    }

    /**
     * Rebuilds each id array from its name list when names are present; a null array with no names
     * stays null, and an existing array with no names is left unchanged. Unknown names are
     * skipped, e.g. Work plus a removed category gives an array with Work's id only, and only
     * unknown names leave the array null.
     */
    public static void ensureCategoryListsUpdated(Filter thisFilter) {
        String[] tempStr;
        int[] tempy;

        // setup the category search array
        // only reset the int array if it doesn't exist or if there is a name list to rebuild it from
        if ((thisFilter.categoryFilterArray == null) ||
                (((thisFilter.categoryFilterArrayByName != null) && (thisFilter.categoryFilterArrayByName.length() > 0)))
                ) {
            // explode the string array
            if ((thisFilter.categoryFilterArrayByName != null) && (thisFilter.categoryFilterArrayByName.length() > 0)
                    ) {
                tempStr = Prefs.setupStringArray(thisFilter.categoryFilterArrayByName);
                // The following is used to make an image of the category lookup
                // names that don't exist are skipped
                thisFilter.categoryFilterArray = null;
                for (int ix=0; ix<tempStr.length; ix++) {
                    if (Category.nameExists(tempStr[ix])) {
                        if (thisFilter.categoryFilterArray == null)
                            thisFilter.categoryFilterArray = new int[1];
                        else {
                            tempy = new int[thisFilter.categoryFilterArray.length + 1];
                            System.arraycopy(thisFilter.categoryFilterArray, 0, tempy, 0, thisFilter.categoryFilterArray.length);
                            thisFilter.categoryFilterArray = tempy;
                        }
                        thisFilter.categoryFilterArray[thisFilter.categoryFilterArray.length - 1] = Category.getCategoryID(tempStr[ix], -1);
                    }
                }
            }
        }
        // setup the exclude category matching -- categoryExclusionArray
        if ((thisFilter.categoryExclusionArray == null) ||
                (((thisFilter.categoryExclusionArrayByName != null) && (thisFilter.categoryExclusionArrayByName.length() > 0)))
                ) {
            // explode the string array
            if ((thisFilter.categoryExclusionArrayByName != null) && (thisFilter.categoryExclusionArrayByName.length() > 0)) {
                tempStr = Prefs.setupStringArray(thisFilter.categoryExclusionArrayByName);
                // The following is used to make an image of the category lookup
                // names that don't exist are skipped
                thisFilter.categoryExclusionArray = null;
                for (int ix=0; ix<tempStr.length; ix++) {
                    if (Category.nameExists(tempStr[ix])) {
                        if (thisFilter.categoryExclusionArray == null) {
                            thisFilter.categoryExclusionArray = new int[1];
                        }
                        else {
                            tempy = new int[thisFilter.categoryExclusionArray.length + 1];
                            System.arraycopy(thisFilter.categoryExclusionArray, 0, tempy, 0, thisFilter.categoryExclusionArray.length);
                            thisFilter.categoryExclusionArray = tempy;
                        }
                        thisFilter.categoryExclusionArray[thisFilter.categoryExclusionArray.length - 1] = Category.getCategoryID(tempStr[ix],-1);
                    }
                }
            }
        }
    }
    //----------------------------------------------------------------------------------------------

    public static void toggleDisplayOfHiddenItems() {
        // Turning hidden-item display on saves both hide flags before clearing them, and turning
        // it off restores the saved values, so the saves must come before the clears and each off
        // relies on the preceding on.
        if (!PimlicalViewCode.hiddenItemsAreDisplaying) {
            PimlicalViewCode.hiddenItemsAreDisplaying=true;
            untimedEventsWereHidden = hideUntimedEvents;
            subordinateEventsWereHidden = hideSubordinateEvents;
            hideUntimedEvents = false;   // .."override" flag for untimed events
            hideSubordinateEvents = false; // ..and for subordinate events
        }
        else {
            PimlicalViewCode.hiddenItemsAreDisplaying = false;
            hideUntimedEvents = untimedEventsWereHidden;   // .."restore" flag for untimed events
            hideSubordinateEvents = subordinateEventsWereHidden; // .." and for subordinate events
        }
    }
}
