package BraviVan;

import java.io.Serializable;

/**
 * Instances of Filter provide the definition of a particular view of the databases
 * that is to be displayed to the user. It contains the filtering information such as including only
 * Events in a particular date range, the text that must be found in the Event description or Note or location, etc.
 * It also contains the sorting order for the events, the beginning date to use when opening the view and
 * the view to return to when closing a detail view of the same Event. Each filter has a user-defined name.
 */
public class Filter implements Cloneable, Serializable {
	/**
	 * Stored filters are written through Java serialization, so changing this value makes
	 * previously saved Filter objects fail to deserialize.
	 */
	private static final long serialVersionUID = 116223205;

    /**
     * Each SORT_ value is also the index of its label in sortLegendArray, so the two lists must
     * keep the same order.
     */
    public static final int SORT_EVENT = 0;
	public static final int SORT_CATEGORY = 1;
	public static final int SORT_DUEDATE = 2;
	public static final int SORT_URGENCY = 3;
	public static final int SORT_PRIORITY = 4;
	public static final int SORT_ALPHANUMERIC = 5;
	public static final int SORT_LOCATION = 6;
	public static final int SORT_STATUS = 7;
	public static final int SORT_TYPE = 8;
	public static final int SORT_DATE = 9;
	public static final int SORT_ICON = 10;
	public static final int SORT_GROUP = 11;
	public static final int SORT_MODIFICATION = 12;
	/**
	 * Equals the number of SORT_ constants (0 through 12). sortLegendArray and the default
	 * sortOrder and sortDirection arrays each hold this many entries.
	 */
	public static final int TOTAL_SORT_OPTIONS = 13;

	public static final String SORT_EVENT_STRING = "Class (Task, Float, Appt)";
	public static final String SORT_CATEGORY_STRING = "Category Name";
	public static final String SORT_DUEDATE_STRING = "Due Date";
	public static final String SORT_URGENCY_STRING = "Urgency";
	public static final String SORT_PRIORITY_STRING = "Priority";
	public static final String SORT_ALPHANUMERIC_STRING = "Alphanumeric";
	public static final String SORT_LOCATION_STRING = "Location";
	public static final String SORT_STATUS_STRING = "Status";
	public static final String SORT_TYPE_STRING = "Type";
	public static final String SORT_DATE_STRING = "Date (Find Only)";
	public static final String SORT_ICON_STRING = "Icon";
	public static final String SORT_GROUP_STRING = "Group";
	public static final String SORT_MODIFICATION_STRING = "Modification Date (Find Only)";
	/**
	 * Indexed by the SORT_ constants: sortLegendArray[SORT_URGENCY] is "Urgency". Adding a sort
	 * option means adding its label here at the matching position.
	 */
	public static final String sortLegendArray[] = { SORT_EVENT_STRING, SORT_CATEGORY_STRING, SORT_DUEDATE_STRING,
											SORT_URGENCY_STRING, SORT_PRIORITY_STRING, SORT_ALPHANUMERIC_STRING,
											SORT_LOCATION_STRING, SORT_STATUS_STRING, SORT_TYPE_STRING,
											SORT_DATE_STRING, SORT_ICON_STRING, SORT_GROUP_STRING, SORT_MODIFICATION_STRING };

	/**
	 * Shown as a prompt in place of an empty filter string.
	 */
	public static final String NULL_FILTER_STRING = "Just type to enter Filter String!";

	/**
	 * Priority list of sort keys, most significant first, with each SORT_ value appearing once.
	 * The default puts due date ahead of category, unlike the numeric order of the constants.
	 */
	public int sortOrder[] = { SORT_EVENT, SORT_DUEDATE, SORT_CATEGORY, SORT_URGENCY, SORT_PRIORITY, SORT_ALPHANUMERIC,
							   SORT_LOCATION, SORT_STATUS, SORT_TYPE, SORT_DATE, SORT_ICON, SORT_GROUP, SORT_MODIFICATION };
	// the following array must be the same size as the sortOrder array above!
	public boolean sortDirection[] = { true, true, true, true, true, true, true, true, true, true, true, true, true };

	/**
	 * Values for the entries of sortDirection, where true means ascending.
	 */
	public static final boolean SORT_ASCENDING = true;
	public static final boolean SORT_DESCENDING = false;

	// constants for private record setting field
	public static final int HIDE_PRIVATE_RECORDS = 0;
	/**
	 * Values for privateRecordSetting. The field defaults to 1, which is MASK_PRIVATE_RECORDS.
	 */
	public static final int MASK_PRIVATE_RECORDS = 1;
	public static final int SHOW_PRIVATE_RECORDS = 2;
	public static final int SHOW_ONLY_PRIVATE_RECORDS = 3;

	// constants for the filterDateType field;
	public static final int VIEW_IGNORE_DATE = 0;			// ignore the use of date in the filter
	/**
	 * Values for filterDateType. They decide whether fixedStartDate, dayOffset or monthOffset
	 * applies.
	 */
	public static final int VIEW_FIXED_DATE = 1;			// use a fixed date in the filter
	public static final int VIEW_RELATIVE_BY_DAY = 2;		// use a relative view date by day offset
	public static final int VIEW_RELATIVE_BY_MONTH = 3;		// use a relative view date by month offset

	// constants for the number of days in a multiday view;
	public static final int DEFAULT_DAYS_IN_MULTIDAY_VIEW = 4;
	/**
	 * Defaults for the per-filter view sizes. daysInListView does not use
	 * DEFAULT_DAYS_IN_LIST_VIEW and starts at 3 instead.
	 */
	public static final int DEFAULT_DAYS_IN_MULTIDAY_LANDSCAPE_VIEW = 7;
	public static final int DEFAULT_MONTHS_IN_MULTIMONTH_VIEW = 4;
	public static final int DEFAULT_DAYS_IN_LIST_VIEW = 14;
	public static final int DEFAULT_WEEKS_IN_WEEK_VIEW = 1;
	
	// the constant used to define the default filter name
	public static final String DEFAULT_FILTER_NAME = "Default";
	
	// the constants for the bits used to designate various types of TO-DO records
	public static final int NO_DUE_DATE_BIT = 1;			// no due date set for task
	/**
	 * The due date bits can be OR-ed together in floatDueDateFilter and taskDueDateFilter.
	 */
	public static final int TODAY_DUE_DATE_BIT = 2;	// due date of today set for task
	public static final int FUTURE_DUE_DATE_BIT = 4;	// task has a due date and its not today
	/**
	 * All three due date bits together: 1 + 2 + 4 = 7.
	 */
	public static final int ALL_DUE_DATE_BITS = NO_DUE_DATE_BIT + TODAY_DUE_DATE_BIT + FUTURE_DUE_DATE_BIT;

	// the constants for the iconSelection integer
	public static final int WITH_NO_ICONS = -2;
	/**
	 * Values for iconSelection. The negative values select exclusion or "no icons", and the
	 * non-negative values select any or all of icon1 to icon4.
	 */
	public static final int WITHOUT_THESE_ICONS = -1;
	public static final int WITH_ANY_ICONS = 0;
	public static final int WITH_ALL_ICONS = 1;

	// the constants for various bits in the eventDBFilter int
	public static final int EVENT_DB_REGULAR_HIDE = 1;
	/**
	 * Hide bits for eventDBFilter, which can be combined. For example, 1 | 4 = 5 hides both
	 * regular events and tasks.
	 */
	public static final int EVENT_DB_FLOAT_HIDE = 1 << 1;
	public static final int EVENT_DB_TASK_HIDE = 1 << 2;

	/**
	 * A compile-time flag that other code can test.
	 */
	public static final boolean dependentOnFilterStructure = true;


	// Filter fields

	/**
	* A string that according to the andTextStrings boolean must either be contained in
	* Event's description or be contained in at least one of the descriptions of the
	* Event's replacement events.
	*/
	public String descriptionFilter = "";

	/**
	* A string that must be contained in the note of the Event or at least one of its
	* replacement events.
	*/
 	public String noteFilter = "";

	/**
	* A string that must be contained in the location field of appointment events.
	*/
	public String locationFilter = "";
	
	/**
	 * A String containing the group key for the filter.
	 */
	public String groupKey = "";
	
	/**
	* A boolean that if set to false requires that the descriptionFilter string must be
	* found in the description of the unmodified version of the Event (or some replacement event).
	* Conversely, if the boolean is set to true, the descriptionFilter may be found in one or more
	* of the replacement Events.
	*/
 	public boolean andTextStrings = false;

	/**
	* A boolean that matches the option on the FindWindow dialog. If true, the case of the filtering
	* strings is maintained, else the search is case insensitive.
	*/
 	public boolean matchCase = false;

	/**
	* A string that must not be contained in the Event's Description, Note or location.
	*/
	public String dontFindFilter = "";

	/**
	* A DateType that determines the starting date that must be overlapped by the Event's duration.
	*/
	public DateType startDateFilter = DateType.getDateTimeRightNow();

	/**
	* A DateType that determines the ending date that must be overlapped by the Event's duration.
	*/
	public DateType endDateFilter = DateType.getDateTimeRightNow();

	/**
	* DateTypes that hold the specified startDateFilter and endDateFilter fields minus one millisecond
	* and plus one millisecond, respectively.
	*/
	public DateType startDateMinusOne = null;
	/**
	 * These are kept separately from startDateFilter and endDateFilter, so they must be updated
	 * whenever those two fields change.
	 */
	public DateType endDatePlusOne = null;

	/**
	* A boolean that determines whether the all day field is ignored or treated as a normal
	* field when using the date filtering fields.
	*/
	public boolean filterByDateOnly = true;

	/**
	* An int that filters the Events based on their duration in minutes.
	*/
	public int durationFilter = -1;

	/**
	* An int that ultimately controls which comparison will be used against the
	* durationFilter when considering Events for display in the view. Possible
	* values are -1 (less than or equal), 0 (equal), and 1 (greater than or equal).
	*/
	public int durationCompare = 0;

	/**
	* An int that determines what Events must be filtered based on whether
	* they have no alarm set, a sound alarm set, or a message alarm set.
	*/
	public int alarmFilter = 0;

	/**
	* An int that determines what Events must be filtered based on whether
	* they have no advance alert set, a sound alert set, or a message alert set.
	*/
	public int advanceFilter = 0;

	/**
	* An int that determines what Event type (RegularEvent, FloatingEvent, or
	* TaskEvent) must be filtered out and not considered
	* for display in the view.
	*/
	public int eventDBFilter = 0;

	/**
	* A boolean that determines whether to check appointments of certain repeat types for display in the view.
	*/
	public boolean handleApptRepeat = false;

	/**
	* A boolean that determines whether non-repeating RegularEvents are displayed
	* in the view.
	*/
	public boolean apptRepeatNone = true;

	/**
	* A boolean that determines whether daily repeating RegularEvents are displayed
	* in the view.
	*/
	public boolean apptRepeatDaily = true;

	/**
	* A boolean that determines whether weekly repeating RegularEvents are displayed
	* in the view.
	*/
	public boolean apptRepeatWeekly = true;

	/**
	* A boolean that determines whether monthly repeating RegularEvents are displayed
	* in the view.
	*/
	public boolean apptRepeatMonthly = true;

	/**
	* A boolean that determines whether yearly repeating RegularEvents are displayed
	* in the view.
	*/
	public boolean apptRepeatYearly = true;

	/**
	* A boolean that determines whether to check appointment with a certain status type for display in the view.
	*/
	public boolean handleApptStatus = false;

	/**
	* A boolean that determines whether normal status RegularEvents are displayed
	* in the view.
	*/
	public boolean apptStatusNormal = true;

	/**
	* A boolean that determines whether deferred status RegularEvents are displayed
	* in the view.
	*/
	public boolean apptStatusDeferred = true;

	/**
	* A boolean that determines whether completed status RegularEvents are displayed
	* in the view.
	*/
	public boolean apptStatusCompleted = true;

	/**
	* A boolean that determines whether canceled status RegularEvents are displayed
	* in the view.
	*/
	public boolean apptStatusCanceled = true;

	/**
	* A boolean that determines whether absent status RegularEvents are displayed
	* in the view.
	*/
	public boolean apptStatusAbsent = true;

	/**
	* A boolean that determines whether to check appointment of a certain type for display in the view.
	*/
	public boolean handleApptType = false;

	/**
	* A boolean that determines whether free type RegularEvents are displayed
	* in the view.
	*/
	public boolean apptTypeFree = true;

	/**
	* A boolean that determines whether tentative type RegularEvents are displayed
	* in the view.
	*/
	public boolean apptTypeTentative = true;

	/**
	* A boolean that determines whether busy type RegularEvents are displayed
	* in the view.
	*/
	public boolean apptTypeBusy = true;

	/**
	* A boolean that determines whether out of office type RegularEvents are displayed
	* in the view.
	*/
	public boolean apptTypeOutOfOffice = true;

	/**
	* A int that determines the priority range of RegularEvents that are displayed to the view.
	*/
	public int apptPriority = 10;

	/**
	* A int that determines if RegularEvents with a priority less than, equal to, or greater
	* than the value in priority will be displayed in the view. Values are -1 for less than, 0 for
	* equal to, and 1 for greater than.
	*/
	public int apptPriorityCompare = -1;

	/**
	* A String that determines the urgency range of RegularEvents that are displayed to the view.
	*/
	public String apptUrgency = "[";

	/**
	* A int that determines if RegularEvents with an urgency less than, equal to, or greater
	* than the value in urgency will be displayed in the view. Values are -1 for less than, 0 for
	* equal to, and 1 for greater than.
	*/
	public int apptUrgencyCompare = -1;

	/**
	* An int that determines whether to include Timed only, Untimed only, or both in the view.
	*/
	public int timedUntimedFilter = 0;

	/**
	* A boolean that determines whether master only or master and all replacement should be displayed in the view.
	*/
	public boolean apptMasterOnly = false;

	/**
	* A boolean that controls whether the Float filtering parameters to be used when filtering a view
	* should be ignored (false), or whether they should be appled separately from the general filtering
	* parameters (true).
	*/
	public boolean floatHasSeparateSettingsFilter = false;

	/**
	* A boolean that determines whether to check floats of certain repeat types for display in the view.
	*/
	public boolean handleFloatRepeat = false;

	/**
	* A boolean that determines whether non-repeating FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatRepeatNone = true;

	/**
	* A boolean that determines whether daily repeating FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatRepeatDaily = true;

	/**
	* A boolean that determines whether weekly repeating FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatRepeatWeekly = true;

	/**
	* A boolean that determines whether monthly repeating FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatRepeatMonthly = true;

	/**
	* A boolean that determines whether yearly repeating FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatRepeatYearly = true;

	/**
	* A boolean that determines whether to check floating events with a certain status type for display in the view.
	*/
	public boolean floatHandleStatus = false;

	/**
	* A boolean that determines whether normal status FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatStatusNormal = true;

	/**
	* A boolean that determines whether deferred status FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatStatusDeferred = true;

	/**
	* A boolean that determines whether completed status FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatStatusCompleted = true;

	/**
	* A boolean that determines whether canceled status FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatStatusCanceled = true;

	/**
	* A boolean that determines whether absent status FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatStatusAbsent = true;

	/**
	* A boolean that determines whether to check floating task of a certain type for display in the view.
	*/
	public boolean floatHandleType = false;

	/**
	* A boolean that determines whether free type FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatTypeFree = true;

	/**
	* A boolean that determines whether tentative type FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatTypeTentative = true;

	/**
	* A boolean that determines whether busy type FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatTypeBusy = true;

	/**
	* A boolean that determines whether out of office type FloatingEvents are displayed
	* in the view.
	*/
	public boolean floatTypeOutOfOffice = true;

	/**
	* A int that determines the priority range of FloatingEvents that are displayed to the view.
	*/
	public int floatPriority = 10;

	/**
	* A int that determines if FloatingEvents with a priority less than, equal to, or greater
	* than the value in priority will be displayed in the view. Values are -1 for less than, 0 for
	* equal to, and 1 for greater than.
	*/
	public int floatPriorityCompare = -1;

	/**
	* A String that determines the urgency range of FloatingEvents that are displayed to the view.
	*/
	public String floatUrgency = "[";

	/**
	* A int that determines if FloatingEvents with an urgency less than, equal to, or greater
	* than the value in urgency will be displayed in the view. Values are -1 for less than, 0 for
	* equal to, and 1 for greater than.
	*/
	public int floatUrgencyCompare = -1;

	/**
	* An int that allows floating events with specific due dates (no due date, today, or future) to be displayed
	* in the view.
	*/
	public int floatDueDateFilter = 0;
	
	/**
	* An int that determines whether to include Timed only, Untimed only, or both in the view.
	*/
	public int floatTimedUntimedFilter = 0;

	/**
	* A boolean that determines whether master only or master and all replacement should be displayed in the view.
	*/
	public boolean floatMasterOnly = false;

	/**
	* A boolean that controls whether the Task filtering parameters to be used when filtering a view
	* should be ignored (false), or whether they should be appled separately from the general filtering
	* parameters (true).
	*/
	public boolean taskHasSeparateSettingsFilter = false;

	/**
	* A boolean that determines whether to check tasks of certain repeat types for display in the view.
	*/
	public boolean handleTaskRepeat = false;

	/**
	* A boolean that determines whether non-repeating TaskEvents are displayed
	* in the view.
	*/
	public boolean taskRepeatNone = true;

	/**
	* A boolean that determines whether daily repeating TaskEvents are displayed
	* in the view.
	*/
	public boolean taskRepeatDaily = true;

	/**
	* A boolean that determines whether weekly repeating TaskEvents are displayed
	* in the view.
	*/
	public boolean taskRepeatWeekly = true;

	/**
	* A boolean that determines whether monthly repeating TaskEvents are displayed
	* in the view.
	*/
	public boolean taskRepeatMonthly = true;

	/**
	* A boolean that determines whether yearly repeating TaskEvents are displayed
	* in the view.
	*/
	public boolean taskRepeatYearly = true;

	/**
	* A boolean that determines whether to check tasks with a certain status type for display in the view.
	*/
	public boolean taskHandleStatus = false;

	/**
	* A boolean that determines whether normal status TaskEvents are displayed
	* in the view.
	*/
	public boolean taskStatusNormal = true;

	/**
	* A boolean that determines whether deferred status TaskEvents are displayed
	* in the view.
	*/
	public boolean taskStatusDeferred = true;

	/**
	* A boolean that determines whether completed status TaskEvents are displayed
	* in the view.
	*/
	public boolean taskStatusCompleted = true;

	/**
	* A boolean that determines whether canceled status TaskEvents are displayed
	* in the view.
	*/
	public boolean taskStatusCanceled = true;

	/**
	* A boolean that determines whether absent status TaskEvents are displayed
	* in the view.
	*/
	public boolean taskStatusAbsent = true;

	/**
	* A boolean that determines whether to check task of a certain type for display in the view.
	*/
	public boolean taskHandleType = false;

	/**
	* A boolean that determines whether free type TaskEvents are displayed
	* in the view.
	*/
	public boolean taskTypeFree = true;

	/**
	* A boolean that determines whether tentative type TaskEvents are displayed
	* in the view.
	*/
	public boolean taskTypeTentative = true;

	/**
	* A boolean that determines whether busy type TaskEvents are displayed
	* in the view.
	*/
	public boolean taskTypeBusy = true;

	/**
	* A boolean that determines whether out of office type TaskEvents are displayed
	* in the view.
	*/
	public boolean taskTypeOutOfOffice = true;

	/**
	* A int that determines the priority range of TaskEvents that are displayed to the view.
	*/
	public int taskPriority = 10;

	/**
	* A int that determines if TaskEvents with a priority less than, equal to, or greater
	* than the value in priority will be displayed in the view. Values are -1 for less than, 0 for
	* equal to, and 1 for greater than.
	*/
	public int taskPriorityCompare = -1;

	/**
	* A String that determines the urgency range of TaskEvents that are displayed to the view.
	*/
	public String taskUrgency = "[";

	/**
	* A int that determines if TaskEvents with an urgency less than, equal to, or greater
	* than the value in urgency will be displayed in the view. Values are -1 for less than, 0 for
	* equal to, and 1 for greater than.
	*/
	public int taskUrgencyCompare = -1;

	/**
	* An int that allows tasks with specific due dates (no due date, today, or future) to be displayed
	* in the view.
	*/
	public int taskDueDateFilter = 0;
	
	/**
	* An int that determines whether to include Timed only, Untimed only, or both in the view.
	*/
	public int taskTimedUntimedFilter = 0;
	
	/**
	* A boolean that determines whether master only or master and all replacement should be displayed in the view.
	*/
	public boolean taskMasterOnly = false;

	/**
	* An int array that identifies which categories to use to filter events.
	* Only the events that belong to one of these categories (or All) are included.
	*/
	public int categoryFilterArray[] = null;

	/**
	* An int array that identifies which categories to use to exclude events.
	* Only the events that do not belong to one of these categories (or All) are included.
	*/
	public int categoryExclusionArray[] = null;

	/**
	* A String that identifies by name which categories to use to filter events.
	* Only the events that belong to one of these categories (or All) are included.
	*/
	public String categoryFilterArrayByName = "";

	/**
	* A String that identifies by name which categories to use to exclude events.
	* Only the events that do not belong to one of these categories (or All) are included.
	*/
	public String categoryExclusionArrayByName = "";
	
	/**
	* A boolean used by views that requires that the event be part of all categories in the filterCategoryArray.
	*/
	public boolean inAllCategories = false;

	/**
	* Determines how the icon1 to icon4 fields are applied (see the WITH_* and WITHOUT_* constants).
	*/
	public int iconSelection = WITH_ANY_ICONS;

	/**
	* Indicates the first of four possible icons that is used to filter Events on the basis of icons assigned
	* to each event.
	*/
	public int icon1 = -1;

	/**
	* Indicates the second of four possible icons that is used to filter Events on the basis of icons assigned
	* to each event.
	*/
	public int icon2 = -1;

	/**
	* Indicates the third of four possible icons that is used to filter Events on the basis of icons assigned
	* to each event.
	*/
	public int icon3 = -1;

	/**
	* Indicates the fourth of four possible icons that is used to filter Events on the basis of icons assigned
	* to each event.
	*/
	public int icon4 = -1;

	/**
	* Strings that are used to filter on up to four custom fields.
	*/
	public String custom1 = "";
	/**
	 * The custom strings are compared with equals() in filtersIdentical, so they must never be
	 * null.
	 */
	public String custom2 = "";
	public String custom3 = "";
	public String custom4 = "";

	/**
	* A boolean used to filter on deleted records.
	*/
	public boolean deleted = false;

	/**
	* An int that "tells" the view how to handle events that are private.
	*/
	public int privateRecordSetting = 1;

	/**
	* Allows the events displayed in the view to be shown in a different timezone.
	*/
	public String timezone = "All Timezones";
	
	/**
	* Filter name used to make a distinction among a number of filters.
	*/
	public String filterName = DEFAULT_FILTER_NAME;

	/**
	* Represents the view that is displayed when this filter is chosen from the dropdown choice.
	*/
	public int startingView = 0;

	/**
	* Represents the view that is displayed when returning from a detail view of the same Event
	* in the specified view.
	*/
	public int returnView = 0;

	/**
	* The number of days to be displayed in the multi-day view if this filter is currently selected.
	*/
	public int daysInMultiDayView = DEFAULT_DAYS_IN_MULTIDAY_VIEW;
	
	/**
	* The number of months to be displayed in the multi-month view if this filter is currently selected.
	*/
	public int monthsInMultiMonthView = DEFAULT_MONTHS_IN_MULTIMONTH_VIEW;

	/**
	* The number of days to be displayed in the "list" views if this filter is currently selected.
	*/
	public int daysInListView = 3;

	/**
	* An int that determines what start date (if any) will be displayed if this filter is selected.
	*/
	public int filterDateType = VIEW_IGNORE_DATE;

	/**
	* The fixed start date for the filter (if used)	
	*/
	public DateType fixedStartDate = null;

	/**
	* The number of days, weeks, or months in the displayed view (depending upon the value of startingView).
	*/
	public int fixedDateDuration = 0;

	/**
	* The number of days that the filter is advanced from the current date (if filterDateType == VIEW_RELATIVE_BY_DAY)
	*/
	public int dayOffset = 0;

	/**
	* The number of months that the filter is advanced from the current date (if filterDateType == VIEW_RELATIVE_BY_MONTH)
	*/
	public int monthOffset = 0;

	/**
 	 * A RepeatItem that encapsulates the repeat filtering parameters that determine when an appointment or
	 * floating event must repeat (along with other parameters) in order to be included in the view (or not be
	 * included in the view).
	 */
	public RepeatItem repeat;

	/**
	* DateType giving the start of the date range used by the repeat filter.
	*/
	public DateType repeatFilterStartDateTime = null;

	/**
	* DateType giving the end of the date range used by the repeat filter.
	*/
	public DateType repeatFilterEndDateTime = null;

	/**
	* The icon that identifies the view.
	*/
	public int viewIcon = 0;

	/**
	* Indicates whether this filter uses its own preference file.
	*/
	public boolean hasCustomPreferenceFile = false;
	
	/**
	 * Marks the filter as protected, e.g. to make the view a read-only form.
	 */
	public boolean protectedFilter = false;

	/**
	 * This internal data field is used for the access by function keys function.
	 * A value of zero indicates that this view is not accessible by pressing a function key.
	 */
	public int functionKey = 0;

	/**
	 * Indicates whether the view (if multi-week week view) should always start on
	 * the specified day of the selected week.
	 */
	public boolean alwaysStartOnWeek = false;
	
	/**
	 * The number of weeks to be displayed in the week view if this filter is currently selected.
	 */
	public int weeksInWeekView = DEFAULT_WEEKS_IN_WEEK_VIEW;

	/**
	* The date/time at which the repeat filter was last invoked.
	*/
	public DateType repeatLastInvoked = null;
	
	/**
	* Field that if set to true only displays the next occurrence of the events that match the
	* filter. If false, all events that meet the filtering criteria are displayed in the view.
	*/
	public boolean onlyShowNextOccurrence = false;
	
	/*
	 * Date which is treated as the focus date and which is used when recomputing filter dates
	 * after a filter function is selected.
	 */
	public DateType filterFunctionDate = null;
	
	/**
	* Field that if set to true only displays the future events that match the
	* filter. If false, any events that meet the filtering criteria are displayed in the view.
	*/
	public boolean onlyShowFutureEvents = false;
	
	/**
	* The number of days to be displayed in the landscape multi-day view if this filter is currently selected.
	*/
	public int daysInLandscapeMultiDayView = DEFAULT_DAYS_IN_MULTIDAY_LANDSCAPE_VIEW;
	
	// the following constants identify the filter fields in the
	// external representation of the filter
	public static final int FILTER_descriptionFilter = 1;
	/**
	 * Identifiers of the filter fields in the external representation. Stored filters depend on
	 * these numbers, so existing values must never be renumbered or reused.
	 */
	public static final int FILTER_noteFilter = 2;
	public static final int FILTER_locationFilter = 3;
	public static final int FILTER_andTextStrings = 4;
	public static final int FILTER_matchCase = 5;
	public static final int FILTER_dontFindFilter = 6;
	public static final int FILTER_startDateFilter = 7;
	public static final int FILTER_endDateFilter = 8;
	public static final int FILTER_startDateMinusOne = 9;
	public static final int FILTER_endDatePlusOne = 10;
	public static final int FILTER_filterByDateOnly = 11;
	public static final int FILTER_durationFilter = 12;
	public static final int FILTER_durationCompare = 13;
	public static final int FILTER_alarmFilter = 14;
	public static final int FILTER_advanceFilter = 15;
	public static final int FILTER_eventDBFilter = 16;
	public static final int FILTER_handleApptRepeat = 17;
	public static final int FILTER_apptRepeatNone = 18;
	public static final int FILTER_apptRepeatDaily = 19;
	public static final int FILTER_apptRepeatWeekly = 20;
	public static final int FILTER_apptRepeatMonthly = 21;
	public static final int FILTER_apptRepeatYearly = 22;
	public static final int FILTER_handleApptStatus = 23;
	public static final int FILTER_apptStatusNormal = 24;
	public static final int FILTER_apptStatusDeferred = 25;
	public static final int FILTER_apptStatusCompleted = 26;
	public static final int FILTER_apptStatusCanceled = 27;
	public static final int FILTER_handleApptType = 28;
	public static final int FILTER_apptTypeFree = 29;
	public static final int FILTER_apptTypeTentative = 30;
	public static final int FILTER_apptTypeBusy = 31;
	public static final int FILTER_apptTypeOutOfOffice = 32;
	public static final int FILTER_apptPriority = 33;
	public static final int FILTER_apptPriorityCompare = 34;
	public static final int FILTER_apptUrgency = 35;
	public static final int FILTER_apptUrgencyCompare = 36;
	public static final int FILTER_floatHasSeparateSettingsFilter = 37;
	public static final int FILTER_handleFloatRepeat = 38;
	public static final int FILTER_floatRepeatNone = 39;
	public static final int FILTER_floatRepeatDaily = 40;
	public static final int FILTER_floatRepeatWeekly = 41;
	public static final int FILTER_floatRepeatMonthly = 42;
	public static final int FILTER_floatRepeatYearly = 43;
	public static final int FILTER_floatHandleStatus = 44;
	public static final int FILTER_floatStatusNormal = 45;
	public static final int FILTER_floatStatusDeferred = 46;
	public static final int FILTER_floatStatusCompleted = 47;
	public static final int FILTER_floatStatusCanceled = 48;
	public static final int FILTER_floatHandleType = 49;
	public static final int FILTER_floatTypeFree = 50;
	public static final int FILTER_floatTypeTentative = 51;
	public static final int FILTER_floatTypeBusy = 52;
	public static final int FILTER_floatTypeOutOfOffice = 53;
	public static final int FILTER_floatPriority = 54;
	public static final int FILTER_floatPriorityCompare = 55;
	public static final int FILTER_floatUrgency = 56;
	public static final int FILTER_floatUrgencyCompare = 57;
	public static final int FILTER_floatDueDateFilter = 58;
	
	/**
	 * Retired identifiers are kept so that their numbers stay reserved and older external data
	 * still maps to the same fields.
	 */
	public static final int FILTER_fromTasksDBFilter_DEPRECATED = 59;
	
	/**
	 * Replaced by FILTER_categoryFilterArray (97). The old number stays reserved.
	 */
	public static final int FILTER_categoryFilterArray_DEPRECATED = 60;
	
	public static final int FILTER_inAllCategories = 61;
	public static final int FILTER_iconSelection = 62;
	public static final int FILTER_icon1 = 63;
	public static final int FILTER_icon2 = 64;
	public static final int FILTER_icon3 = 65;
	public static final int FILTER_icon4 = 66;
	
	/**
	 * New identifiers are appended at the end. The numbers do not follow the order in which the
	 * fields are declared.
	 */
	public static final int FILTER_groupKey = 67;
	
	public static final int FILTER_deleted = 68;
	public static final int FILTER_sortOrder = 69;
	public static final int FILTER_sortDirection = 70;
	public static final int FILTER_privateRecordSetting = 71;
	public static final int FILTER_filterName = 72;
	public static final int FILTER_startingView = 73;
	public static final int FILTER_returnView = 74;
	public static final int FILTER_daysInMultiDayView = 75;
	public static final int FILTER_monthsInMultiMonthView = 76;
	public static final int FILTER_daysInListView = 77;
	public static final int FILTER_filterDateType = 78;
	public static final int FILTER_fixedStartDate = 79;
	public static final int FILTER_fixedDateDuration = 80;
	public static final int FILTER_dayOffset = 81;
	public static final int FILTER_monthOffset = 82;
	public static final int FILTER_repeat = 83;
	public static final int FILTER_repeatFilterStartDateTime = 84;
	public static final int FILTER_repeatFilterEndDateTime = 85;
	public static final int FILTER_viewIcon = 86;
	public static final int FILTER_preferenceFile = 87;
	public static final int FILTER_protectedFilter = 88;
	public static final int FILTER_timedUntimedFilter = 89;
	public static final int FILTER_floatTimedUntimedFilter = 90;
	public static final int FILTER_functionKey = 91;
	public static final int FILTER_alwaysStartOnWeek = 92;
	public static final int FILTER_weeksInWeekView = 93;
	public static final int FILTER_repeatLastInvoked = 94;
	public static final int FILTER_onlyShowNextOccurrence = 95;
	
	/**
	 * The exclusion and filter arrays carry category ids. The ...ByName identifiers (127, 128)
	 * carry the same lists as category names.
	 */
	public static final int FILTER_categoryExclusionArray = 96;

	public static final int FILTER_categoryFilterArray = 97;
	
	public static final int FILTER_taskHasSeparateSettingsFilter = 98;
	public static final int FILTER_handleTaskRepeat = 99;
	public static final int FILTER_taskRepeatNone = 100;
	public static final int FILTER_taskRepeatDaily = 101;
	public static final int FILTER_taskRepeatWeekly = 102;
	public static final int FILTER_taskRepeatMonthly = 103;
	public static final int FILTER_taskRepeatYearly = 104;
	public static final int FILTER_taskHandleStatus = 105;
	public static final int FILTER_taskStatusNormal = 106;
	public static final int FILTER_taskStatusDeferred = 107;
	public static final int FILTER_taskStatusCompleted = 108;
	public static final int FILTER_taskStatusCanceled = 109;
	public static final int FILTER_taskHandleType = 110;
	public static final int FILTER_taskTypeFree = 111;
	public static final int FILTER_taskTypeTentative = 112;
	public static final int FILTER_taskTypeBusy = 113;
	public static final int FILTER_taskTypeOutOfOffice = 114;
	public static final int FILTER_taskPriority = 115;
	public static final int FILTER_taskPriorityCompare = 116;
	public static final int FILTER_taskUrgency = 117;
	public static final int FILTER_taskUrgencyCompare = 118;
	public static final int FILTER_taskDueDateFilter = 119;
	public static final int FILTER_taskTimedUntimedFilter = 120;

	public static final int FILTER_custom1 = 121;
	public static final int FILTER_custom2 = 122;
	public static final int FILTER_custom3 = 123;
	public static final int FILTER_custom4 = 124;
	
// filter field for the scrolling function filters	
	public static final int FILTER_filterFunctionDate = 125;

	public static final int FILTER_timezone = 126;

// category filters stored by category name rather than by id
	public static final int FILTER_categoryExclusionArrayByName = 127;
	public static final int FILTER_categoryFilterArrayByName = 128;
	
	public static final int FILTER_onlyShowFutureEvents = 129;
	public static final int FILTER_daysInLandscapeMultiDayView = 130;
	
	public static final int FILTER_apptStatusAbsent = 131;
	public static final int FILTER_floatStatusAbsent = 132;
	public static final int FILTER_taskStatusAbsent = 133;
	
	public static final int FILTER_apptMasterOnly = 134;
	public static final int FILTER_floatMasterOnly = 135;
	public static final int FILTER_taskMasterOnly = 136;
	/**
	 * Highest identifier in use. The next field added should take 138.
	 */
	public static final int FILTER_repeatoffset = 137;

 	/**
 	* method to clone a Filter object using the Object method clone()
 	*/
 	public Object clone() {
		// Object.clone copies only references. The clone therefore shares its arrays, DateType
		// objects and repeat item with this filter. Use copyFilter when the copy must be
		// independent.
		try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // this class implements Cloneable, so should not happen
            return null;
        }
    }

	/**
	* method to be used when you'd like to copy a Filter object into another one - field by field
 	* @param ftNew Filter object to be copied into
 	* @param ft Filter object from which to copy
	*/
	public static void copyFilter(Filter ftNew, Filter ft)
	{
		// Both arguments must be non-null. Strings are assigned directly because they are
		// immutable, while dates and arrays are duplicated below so that later edits to ftNew
		// leave ft unchanged.
		ftNew.descriptionFilter = ft.descriptionFilter;
		ftNew.noteFilter = ft.noteFilter;
		ftNew.locationFilter = ft.locationFilter;
		ftNew.groupKey = ft.groupKey;
		ftNew.andTextStrings = ft.andTextStrings;
		ftNew.matchCase = ft.matchCase;
		ftNew.dontFindFilter = ft.dontFindFilter;
		// cloneDate is used for every date so that ftNew gets its own DateType instances,
		// including for the fields that may be null.
		ftNew.startDateFilter = DateType.cloneDate(ft.startDateFilter);
		ftNew.endDateFilter = DateType.cloneDate(ft.endDateFilter);
		ftNew.startDateMinusOne = DateType.cloneDate(ft.startDateMinusOne);
		ftNew.endDatePlusOne = DateType.cloneDate(ft.endDatePlusOne);
		ftNew.filterByDateOnly = ft.filterByDateOnly;
		ftNew.durationFilter = ft.durationFilter;
		ftNew.durationCompare = ft.durationCompare;
		ftNew.alarmFilter = ft.alarmFilter;
		ftNew.advanceFilter = ft.advanceFilter;
		ftNew.eventDBFilter = ft.eventDBFilter;
		ftNew.handleApptRepeat = ft.handleApptRepeat;
		ftNew.apptRepeatNone = ft.apptRepeatNone;
		ftNew.apptRepeatDaily = ft.apptRepeatDaily;
		ftNew.apptRepeatWeekly = ft.apptRepeatWeekly;
		ftNew.apptRepeatMonthly = ft.apptRepeatMonthly;
		ftNew.apptRepeatYearly = ft.apptRepeatYearly;
		ftNew.handleApptStatus = ft.handleApptStatus;
		ftNew.apptStatusNormal = ft.apptStatusNormal;
		ftNew.apptStatusDeferred = ft.apptStatusDeferred;
		ftNew.apptStatusCompleted = ft.apptStatusCompleted;
		ftNew.apptStatusCanceled = ft.apptStatusCanceled;
		ftNew.apptStatusAbsent = ft.apptStatusAbsent;
		ftNew.handleApptType = ft.handleApptType;
		ftNew.apptTypeFree = ft.apptTypeFree;
		ftNew.apptTypeTentative = ft.apptTypeTentative;
		ftNew.apptTypeBusy = ft.apptTypeBusy;
		ftNew.apptTypeOutOfOffice = ft.apptTypeOutOfOffice;
		ftNew.apptPriority = ft.apptPriority;
		ftNew.apptPriorityCompare = ft.apptPriorityCompare;
		ftNew.apptUrgency = ft.apptUrgency;
		ftNew.apptUrgencyCompare = ft.apptUrgencyCompare;
		ftNew.timedUntimedFilter = ft.timedUntimedFilter;
		ftNew.apptMasterOnly = ft.apptMasterOnly;

		ftNew.floatHasSeparateSettingsFilter = ft.floatHasSeparateSettingsFilter;
		ftNew.handleFloatRepeat = ft.handleFloatRepeat;
		ftNew.floatRepeatNone = ft.floatRepeatNone;
		ftNew.floatRepeatDaily = ft.floatRepeatDaily;
		ftNew.floatRepeatWeekly = ft.floatRepeatWeekly;
		ftNew.floatRepeatMonthly = ft.floatRepeatMonthly;
		ftNew.floatRepeatYearly = ft.floatRepeatYearly;
		ftNew.floatHandleStatus = ft.floatHandleStatus;
		ftNew.floatStatusNormal = ft.floatStatusNormal;
		ftNew.floatStatusDeferred = ft.floatStatusDeferred;
		ftNew.floatStatusCompleted = ft.floatStatusCompleted;
		ftNew.floatStatusCanceled = ft.floatStatusCanceled;
		ftNew.floatStatusAbsent = ft.floatStatusAbsent;
		ftNew.floatHandleType = ft.floatHandleType;
		ftNew.floatTypeFree = ft.floatTypeFree;
		ftNew.floatTypeTentative = ft.floatTypeTentative;
		ftNew.floatTypeBusy = ft.floatTypeBusy;
		ftNew.floatTypeOutOfOffice = ft.floatTypeOutOfOffice;
		ftNew.floatPriority = ft.floatPriority;
		ftNew.floatPriorityCompare = ft.floatPriorityCompare;
		ftNew.floatUrgency = ft.floatUrgency;
		ftNew.floatUrgencyCompare = ft.floatUrgencyCompare;
		ftNew.floatDueDateFilter = ft.floatDueDateFilter;
		ftNew.floatTimedUntimedFilter = ft.floatTimedUntimedFilter;
		ftNew.floatMasterOnly = ft.floatMasterOnly;

		ftNew.taskHasSeparateSettingsFilter = ft.taskHasSeparateSettingsFilter;
		ftNew.handleTaskRepeat = ft.handleTaskRepeat;
		ftNew.taskRepeatNone = ft.taskRepeatNone;
		ftNew.taskRepeatDaily = ft.taskRepeatDaily;
		ftNew.taskRepeatWeekly = ft.taskRepeatWeekly;
		ftNew.taskRepeatMonthly = ft.taskRepeatMonthly;
		ftNew.taskRepeatYearly = ft.taskRepeatYearly;
		ftNew.taskHandleStatus = ft.taskHandleStatus;
		ftNew.taskStatusNormal = ft.taskStatusNormal;
		ftNew.taskStatusDeferred = ft.taskStatusDeferred;
		ftNew.taskStatusCompleted = ft.taskStatusCompleted;
		ftNew.taskStatusCanceled = ft.taskStatusCanceled;
		ftNew.taskStatusAbsent = ft.taskStatusAbsent;
		ftNew.taskHandleType = ft.taskHandleType;
		ftNew.taskTypeFree = ft.taskTypeFree;
		ftNew.taskTypeTentative = ft.taskTypeTentative;
		ftNew.taskTypeBusy = ft.taskTypeBusy;
		ftNew.taskTypeOutOfOffice = ft.taskTypeOutOfOffice;
		ftNew.taskPriority = ft.taskPriority;
		ftNew.taskPriorityCompare = ft.taskPriorityCompare;
		ftNew.taskUrgency = ft.taskUrgency;
		ftNew.taskUrgencyCompare = ft.taskUrgencyCompare;
		ftNew.taskDueDateFilter = ft.taskDueDateFilter;
		ftNew.taskTimedUntimedFilter = ft.taskTimedUntimedFilter;
		ftNew.taskMasterOnly = ft.taskMasterOnly;

		ftNew.inAllCategories = ft.inAllCategories;
		// A null array is kept null rather than becoming an empty array. filtersIdentical treats
		// null and empty as different.
		if( ft.categoryFilterArray == null )
			ftNew.categoryFilterArray = null;
		else
		{
			ftNew.categoryFilterArray = new int[ft.categoryFilterArray.length];
			System.arraycopy( ft.categoryFilterArray, 0, ftNew.categoryFilterArray, 0, ft.categoryFilterArray.length );
		}
		if( ft.categoryExclusionArray == null )
			ftNew.categoryExclusionArray = null;
		else
		{
			ftNew.categoryExclusionArray = new int[ft.categoryExclusionArray.length];
			System.arraycopy( ft.categoryExclusionArray, 0, ftNew.categoryExclusionArray, 0, ft.categoryExclusionArray.length );
		}

		ftNew.iconSelection = ft.iconSelection;
		ftNew.icon1 = ft.icon1;
		ftNew.icon2 = ft.icon2;
		ftNew.icon3 = ft.icon3;
		ftNew.icon4 = ft.icon4;

		ftNew.deleted = ft.deleted;

		// Sort arrays are copied element by element, so the new filter gets its own arrays and
		// keeps the source's length.
		if( ft.sortOrder == null )
			ftNew.sortOrder = null;
		else
		{
			ftNew.sortOrder = new int[ft.sortOrder.length];
			for(int ix=0;ix<ft.sortOrder.length;ix++)
				ftNew.sortOrder[ix] = ft.sortOrder[ix];
		}
		if( ft.sortDirection == null )
			ftNew.sortDirection = null;
		else
		{
			ftNew.sortDirection = new boolean[ft.sortDirection.length];
			for(int ix=0;ix<ft.sortDirection.length;ix++)
				ftNew.sortDirection[ix] = ft.sortDirection[ix];
		}

		ftNew.privateRecordSetting = ft.privateRecordSetting;
		ftNew.filterName = ft.filterName;
		ftNew.startingView = ft.startingView;
		ftNew.returnView = ft.returnView;
		ftNew.daysInMultiDayView = ft.daysInMultiDayView;
		ftNew.monthsInMultiMonthView = ft.monthsInMultiMonthView;
		ftNew.daysInListView = ft.daysInListView;
		ftNew.filterDateType = ft.filterDateType;
		ftNew.fixedStartDate = DateType.cloneDate(ft.fixedStartDate);
		ftNew.fixedDateDuration = ft.fixedDateDuration;
		ftNew.dayOffset = ft.dayOffset;
		ftNew.monthOffset = ft.monthOffset;

		// The repeat item is cloned, and then its end date is cloned separately so the copy holds
		// its own end date object.
		if( ft.repeat == null )
			ftNew.repeat = null;
		else
		{
		ftNew.repeat = (RepeatItem) ft.repeat.clone();
		ftNew.repeat.repeatEndDate = DateType.cloneDate(ft.repeat.repeatEndDate);
		}

		ftNew.repeatFilterStartDateTime = DateType.cloneDate(ft.repeatFilterStartDateTime);
		ftNew.repeatFilterEndDateTime = DateType.cloneDate(ft.repeatFilterEndDateTime);
		ftNew.viewIcon = ft.viewIcon;
		ftNew.hasCustomPreferenceFile = ft.hasCustomPreferenceFile;

		ftNew.protectedFilter = ft.protectedFilter;

		ftNew.functionKey = ft.functionKey;

		ftNew.alwaysStartOnWeek = ft.alwaysStartOnWeek;
		ftNew.weeksInWeekView = ft.weeksInWeekView;
		
		// This assignment shares the DateType reference instead of copying the date.
		ftNew.repeatLastInvoked = ft.repeatLastInvoked;
		
		ftNew.onlyShowNextOccurrence = ft.onlyShowNextOccurrence;
		
		ftNew.custom1 = ft.custom1;
		ftNew.custom2 = ft.custom2;
		ftNew.custom3 = ft.custom3;
		ftNew.custom4 = ft.custom4;

		ftNew.timezone = ft.timezone;

		ftNew.categoryExclusionArrayByName = ft.categoryExclusionArrayByName;
		ftNew.categoryFilterArrayByName = ft.categoryFilterArrayByName;
		
		ftNew.onlyShowFutureEvents = ft.onlyShowFutureEvents;
		ftNew.daysInLandscapeMultiDayView = ft.daysInLandscapeMultiDayView;
	}

	/**
	* Compares two Filter objects, field by field, for equality, returning true only if each corresponding
	* pair of fields is identical.
	* @param ft_1st            the first of the two Filter objects
	* @param ft_2nd            the second of the two Filter objects
	* @param compare_startdate_parm if specified (true), the start and end date filter fields are also compared; ignored otherwise
	* @return true if the two objects are identical, false if different
	*/
	public static boolean filtersIdentical(final Filter ft_1st, final Filter ft_2nd, boolean compare_startdate_parm)
	{
		// Checks run in field order and return false at the first difference. Every String field
		// compared here must be non-null in both filters.
		if( !ft_1st.descriptionFilter.equals(ft_2nd.descriptionFilter) )
			return( false );
		if( !ft_1st.noteFilter.equals(ft_2nd.noteFilter) )
			return( false );
		if( !ft_1st.locationFilter.equals(ft_2nd.locationFilter) )
			return( false );
		if( !ft_1st.groupKey.equals(ft_2nd.groupKey) )
			return( false );
		if( ft_1st.andTextStrings != ft_2nd.andTextStrings )
			return false;
		if( ft_1st.matchCase != ft_2nd.matchCase )
			return false;
		if( !ft_1st.dontFindFilter.equals(ft_2nd.dontFindFilter) )
			return( false );

		if( !ft_1st.custom1.equals(ft_2nd.custom1))
			return( false );
		if( !ft_1st.custom2.equals(ft_2nd.custom2))
			return( false );
		if( !ft_1st.custom3.equals(ft_2nd.custom3))
			return( false );
		if( !ft_1st.custom4.equals(ft_2nd.custom4))
			return( false );

		// compare the filter dates only if requested
		if( compare_startdate_parm )
		{
			// dateDiffers is also used for fields that may be null, such as startDateMinusOne and
			// endDatePlusOne.
			if( DateType.dateDiffers(ft_1st.startDateFilter, ft_2nd.startDateFilter) )
				return( false );
			if( DateType.dateDiffers(ft_1st.endDateFilter, ft_2nd.endDateFilter) )
				return( false );
			if( DateType.dateDiffers(ft_1st.startDateMinusOne, ft_2nd.startDateMinusOne) )
				return( false );
			if( DateType.dateDiffers(ft_1st.endDatePlusOne, ft_2nd.endDatePlusOne) )
				return( false );

			if( ft_1st.filterByDateOnly != ft_2nd.filterByDateOnly )
				return( false );
		}

		if( ft_1st.durationFilter != ft_2nd.durationFilter )
			return( false );
		if( ft_1st.durationCompare != ft_2nd.durationCompare )
			return( false );
		if( ft_1st.alarmFilter != ft_2nd.alarmFilter )
			return( false );
		if( ft_1st.advanceFilter != ft_2nd.advanceFilter )
			return( false );
		if( ft_1st.eventDBFilter != ft_2nd.eventDBFilter )
			return( false );
		if( ft_1st.handleApptRepeat != ft_2nd.handleApptRepeat )
			return( false );
		if( ft_1st.apptRepeatNone != ft_2nd.apptRepeatNone )
			return false;
		if( ft_1st.apptRepeatDaily != ft_2nd.apptRepeatDaily )
			return false;
		if( ft_1st.apptRepeatWeekly != ft_2nd.apptRepeatWeekly )
			return false;
		if( ft_1st.apptRepeatMonthly != ft_2nd.apptRepeatMonthly )
			return false;
		if( ft_1st.apptRepeatYearly != ft_2nd.apptRepeatYearly )
			return false;
		if( ft_1st.handleApptStatus != ft_2nd.handleApptStatus )
			return false;
		if( ft_1st.apptStatusNormal != ft_2nd.apptStatusNormal )
			return false;
		if( ft_1st.apptStatusDeferred != ft_2nd.apptStatusDeferred )
			return false;
		if( ft_1st.apptStatusCompleted != ft_2nd.apptStatusCompleted )
			return false;
		if( ft_1st.apptStatusCanceled != ft_2nd.apptStatusCanceled )
			return false;
		if( ft_1st.apptStatusAbsent != ft_2nd.apptStatusAbsent )
			return false;
		if( ft_1st.handleApptType != ft_2nd.handleApptType )
			return false;
		if( ft_1st.apptTypeFree != ft_2nd.apptTypeFree )
			return false;
		if( ft_1st.apptTypeTentative != ft_2nd.apptTypeTentative )
			return false;
		if( ft_1st.apptTypeBusy != ft_2nd.apptTypeBusy )
			return false;
		if( ft_1st.apptTypeOutOfOffice != ft_2nd.apptTypeOutOfOffice )
			return false;
		if( ft_1st.apptPriority != ft_2nd.apptPriority )
			return( false );
		if( ft_1st.apptPriorityCompare != ft_2nd.apptPriorityCompare )
			return( false );
		if( !ft_1st.apptUrgency.equals(ft_2nd.apptUrgency) )
			return( false );
		if( ft_1st.apptUrgencyCompare != ft_2nd.apptUrgencyCompare )
			return( false );
		if( ft_1st.timedUntimedFilter != ft_2nd.timedUntimedFilter )
			return( false );
		if( ft_1st.apptMasterOnly != ft_2nd.apptMasterOnly )
			return( false );

		if( ft_1st.floatHasSeparateSettingsFilter != ft_2nd.floatHasSeparateSettingsFilter )
			return( false );
		if( ft_1st.handleFloatRepeat != ft_2nd.handleFloatRepeat )
			return( false );
		if( ft_1st.floatRepeatNone != ft_2nd.floatRepeatNone )
			return( false );
		if( ft_1st.floatRepeatDaily != ft_2nd.floatRepeatDaily )
			return( false );
		if( ft_1st.floatRepeatWeekly != ft_2nd.floatRepeatWeekly )
			return( false );
		if( ft_1st.floatRepeatMonthly != ft_2nd.floatRepeatMonthly )
			return( false );
		if( ft_1st.floatRepeatYearly != ft_2nd.floatRepeatYearly )
			return( false );
		if( ft_1st.floatHandleStatus != ft_2nd.floatHandleStatus )
			return( false );
		if( ft_1st.floatStatusNormal != ft_2nd.floatStatusNormal )
			return( false );
		if( ft_1st.floatStatusDeferred != ft_2nd.floatStatusDeferred )
			return( false );
		if( ft_1st.floatStatusCompleted != ft_2nd.floatStatusCompleted )
			return( false );
		if( ft_1st.floatStatusCanceled != ft_2nd.floatStatusCanceled )
			return( false );
		if( ft_1st.floatStatusAbsent != ft_2nd.floatStatusAbsent )
			return( false );
		if( ft_1st.floatHandleType != ft_2nd.floatHandleType )
			return( false );
		if( ft_1st.floatTypeFree != ft_2nd.floatTypeFree )
			return( false );
		if( ft_1st.floatTypeTentative != ft_2nd.floatTypeTentative )
			return( false );
		if( ft_1st.floatTypeBusy != ft_2nd.floatTypeBusy )
			return( false );
		if( ft_1st.floatTypeOutOfOffice != ft_2nd.floatTypeOutOfOffice )
			return( false );
		if( ft_1st.floatPriority != ft_2nd.floatPriority )
			return( false );
		if( ft_1st.floatPriorityCompare != ft_2nd.floatPriorityCompare )
			return( false );
		if( !ft_1st.floatUrgency.equals(ft_2nd.floatUrgency) )
			return( false );
		if( ft_1st.floatUrgencyCompare != ft_2nd.floatUrgencyCompare )
			return( false );
		if( ft_1st.floatDueDateFilter != ft_2nd.floatDueDateFilter )
			return( false );
		if( ft_1st.floatTimedUntimedFilter != ft_2nd.floatTimedUntimedFilter )
			return( false );
		if( ft_1st.floatMasterOnly != ft_2nd.floatMasterOnly )
			return( false );

		if( ft_1st.taskHasSeparateSettingsFilter != ft_2nd.taskHasSeparateSettingsFilter )
			return( false );
		if( ft_1st.handleTaskRepeat != ft_2nd.handleTaskRepeat )
			return( false );
		if( ft_1st.taskRepeatNone != ft_2nd.taskRepeatNone )
			return( false );
		if( ft_1st.taskRepeatDaily != ft_2nd.taskRepeatDaily )
			return( false );
		if( ft_1st.taskRepeatWeekly != ft_2nd.taskRepeatWeekly )
			return( false );
		if( ft_1st.taskRepeatMonthly != ft_2nd.taskRepeatMonthly )
			return( false );
		if( ft_1st.taskRepeatYearly != ft_2nd.taskRepeatYearly )
			return( false );
		if( ft_1st.taskHandleStatus != ft_2nd.taskHandleStatus )
			return( false );
		if( ft_1st.taskStatusNormal != ft_2nd.taskStatusNormal )
			return( false );
		if( ft_1st.taskStatusDeferred != ft_2nd.taskStatusDeferred )
			return( false );
		if( ft_1st.taskStatusCompleted != ft_2nd.taskStatusCompleted )
			return( false );
		if( ft_1st.taskStatusCanceled != ft_2nd.taskStatusCanceled )
			return( false );
		if( ft_1st.taskStatusAbsent != ft_2nd.taskStatusAbsent )
			return( false );
		if( ft_1st.taskHandleType != ft_2nd.taskHandleType )
			return( false );
		if( ft_1st.taskTypeFree != ft_2nd.taskTypeFree )
			return( false );
		if( ft_1st.taskTypeTentative != ft_2nd.taskTypeTentative )
			return( false );
		if( ft_1st.taskTypeBusy != ft_2nd.taskTypeBusy )
			return( false );
		if( ft_1st.taskTypeOutOfOffice != ft_2nd.taskTypeOutOfOffice )
			return( false );
		if( ft_1st.taskPriority != ft_2nd.taskPriority )
			return( false );
		if( ft_1st.taskPriorityCompare != ft_2nd.taskPriorityCompare )
			return( false );
		if( !ft_1st.taskUrgency.equals(ft_2nd.taskUrgency) )
			return( false );
		if( ft_1st.taskUrgencyCompare != ft_2nd.taskUrgencyCompare )
			return( false );
		if( ft_1st.taskDueDateFilter != ft_2nd.taskDueDateFilter )
			return( false );
		if( ft_1st.taskTimedUntimedFilter != ft_2nd.taskTimedUntimedFilter )
			return( false );
		if( ft_1st.taskMasterOnly != ft_2nd.taskMasterOnly )
			return( false );

		// Both filters are passed through ensureCategoryListsUpdated before their category arrays
		// are read. The arrays are then compared in whatever state that call leaves them.
		FilterItemsForView.ensureCategoryListsUpdated(ft_2nd);
		FilterItemsForView.ensureCategoryListsUpdated(ft_1st);
		// A null array and a non-null array count as different, even if the non-null array is
		// empty.
		if( ft_1st.categoryFilterArray == null && ft_2nd.categoryFilterArray != null )
			return( false );
		if( ft_1st.categoryFilterArray != null && ft_2nd.categoryFilterArray == null )
			return( false );
		if( ft_1st.categoryFilterArray != null && ft_2nd.categoryFilterArray != null )
		{
			if( ft_1st.categoryFilterArray.length != ft_2nd.categoryFilterArray.length )
				return( false );
			// The comparison is position by position, so the same categories listed in a different
			// order count as different.
			for(int ix=0;ix<ft_1st.categoryFilterArray.length;ix++)
				if( ft_1st.categoryFilterArray[ix] != ft_2nd.categoryFilterArray[ix] )
					return( false );
		}

		if( ft_1st.inAllCategories != ft_2nd.inAllCategories )
			return( false );
		if( ft_1st.categoryExclusionArray == null && ft_2nd.categoryExclusionArray != null )
			return( false );
		if( ft_1st.categoryExclusionArray != null && ft_2nd.categoryExclusionArray == null )
			return( false );
		if( ft_1st.categoryExclusionArray != null && ft_2nd.categoryExclusionArray != null )
		{
			if( ft_1st.categoryExclusionArray.length != ft_2nd.categoryExclusionArray.length )
				return( false );
			for(int ix=0;ix<ft_1st.categoryExclusionArray.length;ix++)
				if( ft_1st.categoryExclusionArray[ix] != ft_2nd.categoryExclusionArray[ix] )
					return( false );
		}
		if( ft_1st.iconSelection != ft_2nd.iconSelection )
			return( false );
		if( ft_1st.icon1 != ft_2nd.icon1 )
			return( false );
		if( ft_1st.icon2 != ft_2nd.icon2 )
			return( false );
		if( ft_1st.icon3 != ft_2nd.icon3 )
			return( false );
		if( ft_1st.icon4 != ft_2nd.icon4 )
			return( false );

		if( ft_1st.deleted != ft_2nd.deleted )
			return( false );

		// The sort order and sort direction must match entry by entry. A reordered sortOrder
		// changes the result even when it holds the same set of keys.
		if( ft_1st.sortOrder == null && ft_2nd.sortOrder != null )
			return( false );
		if( ft_1st.sortOrder != null && ft_2nd.sortOrder == null )
			return( false );
		if( ft_1st.sortOrder != null && ft_2nd.sortOrder != null )
		{
			if( ft_1st.sortOrder.length != ft_2nd.sortOrder.length )
				return( false );
			for(int ix=0;ix<ft_1st.sortOrder.length;ix++)
				if( ft_1st.sortOrder[ix] != ft_2nd.sortOrder[ix] )
					return( false );
		}

		if( ft_1st.sortDirection == null && ft_2nd.sortDirection != null )
			return( false );
		if( ft_1st.sortDirection != null && ft_2nd.sortDirection == null )
			return( false );
		if( ft_1st.sortDirection != null && ft_2nd.sortDirection != null )
		{
			if( ft_1st.sortDirection.length != ft_2nd.sortDirection.length )
				return( false );
			for(int ix=0;ix<ft_1st.sortDirection.length;ix++)
				if( ft_1st.sortDirection[ix] != ft_2nd.sortDirection[ix] )
					return( false );
		}

		if( ft_1st.privateRecordSetting != ft_2nd.privateRecordSetting )
			return( false );
		if( !ft_1st.filterName.equals(ft_2nd.filterName) )
			return( false );
		if( ft_1st.startingView != ft_2nd.startingView )
			return( false );

		if( ft_1st.daysInMultiDayView != ft_2nd.daysInMultiDayView )
			return( false );
		if( ft_1st.monthsInMultiMonthView != ft_2nd.monthsInMultiMonthView )
			return( false );
		if( ft_1st.daysInListView != ft_2nd.daysInListView )
			return( false );

		if( ft_1st.filterDateType != ft_2nd.filterDateType )
			return( false );
		if( DateType.dateDiffers(ft_1st.fixedStartDate, ft_2nd.fixedStartDate) )
			return( false );
		if( ft_1st.fixedDateDuration != ft_2nd.fixedDateDuration )
			return( false );
		if( ft_1st.dayOffset != ft_2nd.dayOffset )
			return( false );
		if( ft_1st.monthOffset != ft_2nd.monthOffset )
			return( false );

		// Only the listed RepeatItem fields take part in the comparison.
		if( ft_1st.repeat == null && ft_2nd.repeat != null )
			return( false );
		if( ft_1st.repeat != null && ft_2nd.repeat == null )
			return( false );
		if( ft_1st.repeat != null && ft_2nd.repeat != null )
		{
			if( ft_1st.repeat.repeatDay != ft_2nd.repeat.repeatDay )
				return( false );
			if( ft_1st.repeat.exceptionCount != ft_2nd.repeat.exceptionCount )
				return( false );
			if( ft_1st.repeat.exceptionList == null && ft_2nd.repeat.exceptionList != null )
				return( false );
			if( ft_1st.repeat.exceptionList != null && ft_2nd.repeat.exceptionList == null )
				return( false );
			if( ft_1st.repeat.exceptionList != null && ft_2nd.repeat.exceptionList != null )
			{
				if( ft_1st.repeat.exceptionList.length != ft_2nd.repeat.exceptionList.length )
					return( false );
				// Exceptions are compared by day only, so two exceptions on the same day at
				// different times match. The lengths have already been checked to be equal.
				for(int ix=0;ix<ft_2nd.repeat.exceptionList.length;ix++)
					if( ft_2nd.repeat.exceptionList[ix].onDifferentDayFrom(ft_1st.repeat.exceptionList[ix]) )
						return( false );
			}
			if( ft_1st.repeat.showNextRepeatOnly != ft_2nd.repeat.showNextRepeatOnly )
				return( false );
			if( ft_1st.repeat.repeatDaysOfWeek != ft_2nd.repeat.repeatDaysOfWeek )
				return( false );
			if( ft_1st.repeat.repeatEnumeration != ft_2nd.repeat.repeatEnumeration )
				return( false );
			if( ft_1st.repeat.repeatFrequency != ft_2nd.repeat.repeatFrequency )
				return( false );
			if( ft_1st.repeat.repeatMonth != ft_2nd.repeat.repeatMonth )
				return( false );
			if( ft_1st.repeat.repeatStartOfWeek != ft_2nd.repeat.repeatStartOfWeek )
				return( false );
			if( ft_1st.repeat.repeatType != ft_2nd.repeat.repeatType )
				return( false );
			if( DateType.dateDiffers(ft_2nd.repeat.repeatEndDate, ft_1st.repeat.repeatEndDate) )
				return( false );
		}

		if( DateType.dateDiffers(ft_1st.repeatFilterStartDateTime, ft_2nd.repeatFilterStartDateTime) )
			return( false );
		if( DateType.dateDiffers(ft_1st.repeatFilterEndDateTime, ft_2nd.repeatFilterEndDateTime) )
			return( false );

		if( ft_1st.viewIcon != ft_2nd.viewIcon )
			return( false );
		if( ft_1st.hasCustomPreferenceFile != ft_2nd.hasCustomPreferenceFile )
			return( false );

		if( ft_1st.functionKey != ft_2nd.functionKey )
			return( false );
		if( ft_1st.alwaysStartOnWeek != ft_2nd.alwaysStartOnWeek )
			return( false );
		if( ft_1st.weeksInWeekView != ft_2nd.weeksInWeekView )
			return( false );
		
		// This is a reference comparison. Two separate DateType objects holding the same instant
		// count as different, while two nulls match.
		if( ft_1st.repeatLastInvoked != ft_2nd.repeatLastInvoked )
			return( false );
		
		if( ft_1st.onlyShowNextOccurrence != ft_2nd.onlyShowNextOccurrence )
			return( false );
		
		// Timezone names are compared without regard to case.
		if( !ft_1st.timezone.equalsIgnoreCase(ft_2nd.timezone) )
			return( false );
		
		if( ft_1st.onlyShowFutureEvents != ft_2nd.onlyShowFutureEvents )
			return( false );
	
		if( ft_1st.daysInLandscapeMultiDayView != ft_2nd.daysInLandscapeMultiDayView )
			return( false );
	
		return( true );
	}

}
