/*
 * Orders filtered calendar instances for display and supplies the shared field-by-field record
 * ordering that other comparators reuse. compare() takes Number indexes into
 * FilterItemsForView.instanceArray and sorts by instance start, then by later end first, then, in
 * two view types, multi-day records first. If all of these tie, it calls
 * compareRecordsAtSameDateTime, which walks the keys of FilterItemsForView.currentFilter. The
 * first key that differs decides, and sortDirection sets whether that key runs forward or
 * reversed. If every key ties, the result comes from the record's uniqueID fields.
 */
package BraviVan;

import java.util.Comparator;

public class CompareCalendarRecords implements Comparator {
	private static final int LARGEST_INT = 2147483647;
	
	public int compare(Object o1, Object o2) {
		int i1, i2, result;
		CALrec calRec1, calRec2;
		// The incoming Numbers index instanceArray, not the record store; each instance's
		// instanceIndex is what calGetRecord is given below.
		i1 = ((Number) o1).intValue();
		i2 = ((Number) o2).intValue();
		result = FilterItemsForView.instanceArray[i1].instanceStartDateTime.compareDateTimeWith(
				FilterItemsForView.instanceArray[i2].instanceStartDateTime);
		if (result != 0) return result;
		// The arguments are swapped so that the instance ending later comes first. For example,
		// two instances start at 9:00, the first ends at 10:00 and the second at 11:00; 11:00
		// compared with 10:00 is positive, so the first goes after.
		result = FilterItemsForView.instanceArray[i2].instanceEndDateTime.compareDateTimeWith(
				FilterItemsForView.instanceArray[i1].instanceEndDateTime);
		if (result != 0) return result;
		calRec1 = ReadWriteCalendar.calGetRecord(FilterItemsForView.instanceArray[i1].instanceIndex);
		calRec2 = ReadWriteCalendar.calGetRecord(FilterItemsForView.instanceArray[i2].instanceIndex);
		// In these view types, records spanning several days come first
		if ((Prefs.getInt(Prefs.i_viewType) == 4) || (Prefs.getInt(Prefs.i_viewType) == 5)) {
			// A record is multi-day when its appointment start and end fall on different days; the
			// -1 or 1 is only returned when exactly one of the pair is multi-day.
			if (calRec1.apptStartDateTime.onDifferentDayFrom(calRec1.apptEndDateTime) &&
				!calRec2.apptStartDateTime.onDifferentDayFrom(calRec2.apptEndDateTime)) return -1;
			if (calRec2.apptStartDateTime.onDifferentDayFrom(calRec2.apptEndDateTime) &&
				!calRec1.apptStartDateTime.onDifferentDayFrom(calRec1.apptEndDateTime)) return 1;
		}
		return compareRecordsAtSameDateTime(calRec1, calRec2, true);
	}
	
	/**
	 * Returns the first non-zero result over currentFilter.sortOrder, where each entry picks a key
	 * by number. When sortDirection[ix] is true, the smaller value goes first, except for urgency
	 * and priority, where the larger goes first. When alreadySortedByDate is true, key 9 is
	 * skipped because compare() has already ordered by instance dates.
	 */
	public static int compareRecordsAtSameDateTime(CALrec firstRecord, CALrec secondRecord, boolean alreadySortedByDate) {
		int compare;
		// An empty sortOrder leaves only the uniqueID comparison at the end.
		for (int ix = 0; ix < FilterItemsForView.currentFilter.sortOrder.length; ix++) {
			switch (FilterItemsForView.currentFilter.sortOrder[ix]) {
				case 0: // record type
					int type1, type2;
					// Ranks each record as 0 for floating records from the tasks database, 1 for
					// other floating records and 2 for records without floating, so a forward sort
					// lists tasks first.
					if (firstRecord.floating!= null) {
						if (firstRecord.floating.fromTasksDatabase) type1 = 0;
						else type1 = 1;
					}
					else type1 = 2;
					if (secondRecord.floating!= null) {
						if (secondRecord.floating.fromTasksDatabase) type2 = 0;
						else type2 = 1;
					}
					else type2 = 2;
					if (type1 < type2) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
					if (type1 > type2) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					break;
				case 1: // category
					// Only each record's first category takes part in the ordering.
					String firstStr = Category.getCategoryName(firstRecord.categories[0]);
					String secondStr = Category.getCategoryName(secondRecord.categories[0]);
					compare = firstStr.compareToIgnoreCase(secondStr);
					if (compare < 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
					if (compare > 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					break;
				case 2: // due date
					// Due dates are only compared when both records have floating; otherwise this
					// key is passed over.
					if ((firstRecord.floating!= null) && (secondRecord.floating != null)) {
						DateType firstDate, secondDate;
						// A missing due date counts as 2099-12-31, so it sorts after every earlier
						// due date in a forward sort.
						if (firstRecord.floating.dueDate == null) firstDate = new DateType(2099, 12, 31);
						else firstDate = (DateType) firstRecord.floating.dueDate.clone();
						if (secondRecord.floating.dueDate == null) secondDate = new DateType(2099, 12, 31);
						else secondDate = (DateType) secondRecord.floating.dueDate.clone();
						compare = firstDate.compareDateWith(secondDate);
						if (compare < 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
						if (compare > 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					}
					break;
				case 3: // urgency
					compare = firstRecord.urgency.compareTo(secondRecord.urgency);
					// The tests are inverted relative to the other keys, so a forward sort puts
					// the higher urgency first.
					if (compare > 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
					if (compare < 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					break;
				case 4: // priority
					// As with urgency, a forward sort lists the higher priority first.
					if (firstRecord.priority > secondRecord.priority) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
					if (firstRecord.priority < secondRecord.priority) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					break;
				case 5: // description
					firstStr = firstRecord.description;
					secondStr = secondRecord.description;
					compare = firstStr.compareToIgnoreCase(secondStr);
					if (compare < 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
					if (compare > 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					break;
				case 6: // location
					firstStr = firstRecord.location;
					secondStr = secondRecord.location;
					compare = firstStr.compareToIgnoreCase(secondStr);
					if (compare < 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
					if (compare > 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					break;
				case 7: // status
					int status1 = 0, status2 = 0;
					// Only status values 1 to 4 keep their value; any other status becomes 0 and
					// sorts before them in a forward sort.
					if (firstRecord.status == 1) status1 = 1;
					else if (firstRecord.status == 2) status1 = 2;
					else if (firstRecord.status == 3) status1 = 3;
					else if (firstRecord.status == 4) status1 = 4;
					if (secondRecord.status == 1) status2 = 1;
					else if (secondRecord.status == 2) status2 = 2;
					else if (secondRecord.status == 3) status2 = 3;
					else if (secondRecord.status == 4) status2 = 4;
					compare = status1 - status2;
					if (compare < 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
					if (compare > 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					break;
				case 8: // appointment type
					type1 = 0;
					type2 = 0;
					// Type 2 ranks first, then type 1, then type 0; any other type gets 0 and goes
					// ahead of all three in a forward sort.
					if (firstRecord.type == 2) type1 = 1;
					else if (firstRecord.type == 1) type1 = 2;
					else if (firstRecord.type == 0) type1 = 3;
					if (secondRecord.type == 2) type2 = 1;
					else if (secondRecord.type == 1) type2 = 2;
					else if (secondRecord.type == 0) type2 = 3;
					compare = type1 - type2;
					if (compare < 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
					if (compare > 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					break;
				case 9: // date
					if (!alreadySortedByDate) {
						// Plain start and end times are used unless at least one record repeats
						// and the b_showInstanceDates preference is on.
						if (((firstRecord.repeat == null) && (secondRecord.repeat == null)) || !Prefs.getBoolean(Prefs.b_showInstanceDates)) {
							compare = firstRecord.apptStartDateTime.compareDateTimeWith(
										secondRecord.apptStartDateTime);
							if (compare == 0) compare = firstRecord.apptEndDateTime.compareDateTimeWith(
									secondRecord.apptEndDateTime);
						}
						else {
							DateType rDate1, rDate2;
							if (firstRecord.repeat == null) rDate1 = (DateType) firstRecord.apptStartDateTime.clone();
							else {
								// For a repeating record, calRecNextRepeat is given a copy of
								// today. When it returns false, the repeat end date is used, or
								// 2099-12-31 if there is none. A non-repeating record keeps its
								// own start.
								rDate1 = (DateType) DateType.today.clone();
								if (!CalendarRecord.calRecNextRepeat(firstRecord, rDate1)) {
									if (firstRecord.repeat.repeatEndDate != null)
										rDate1 = (DateType) firstRecord.repeat.repeatEndDate.clone();
									else {
										rDate1.year = 2099;
										rDate1.month = 12;
										rDate1.day = 31;
									}
								}
							}
							if (secondRecord.repeat == null) rDate2 = (DateType) secondRecord.apptStartDateTime.clone();
							else {
								rDate2 = (DateType) DateType.today.clone();
								if (!CalendarRecord.calRecNextRepeat(secondRecord, rDate2)) {
									if (secondRecord.repeat.repeatEndDate != null)
										rDate2 = (DateType) secondRecord.repeat.repeatEndDate.clone();
									else {
										rDate2.year = 2099;
										rDate2.month = 12;
										rDate2.day = 31;
									}
								}
							}
							compare = rDate1.compareDateTimeWith(rDate2);
							// On equal dates, each record's own duration in seconds is added to
							// its date, so ends are compared. For example, a 30-minute record goes
							// before a 2-hour one at the same time.
							if (compare == 0) {
								int duration = (int) (firstRecord.apptEndDateTime.getSecondsFromDateType()-
											firstRecord.apptStartDateTime.getSecondsFromDateType());
								rDate1.adjustDateBySeconds(duration);
								duration = (int) (secondRecord.apptEndDateTime.getSecondsFromDateType()-
											secondRecord.apptStartDateTime.getSecondsFromDateType());
								rDate2.adjustDateBySeconds(duration);
								compare = rDate1.compareDateTimeWith(rDate2);
							}
						}
						if (compare < 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
						if (compare > 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					}
					break;
				case 10: // icons
					// A missing slot takes nullValue. For example, in a forward sort, icons {5}
					// against {5,3} tie on slot 0. On slot 1, LARGEST_INT minus 3 is positive, so
					// the record with fewer icons goes after.
					int nullValue = FilterItemsForView.currentFilter.sortDirection[ix]? LARGEST_INT: -1;
					for (int ic = 0; ic < 4; ic++) {
						if ((firstRecord.icon != null) && (ic < firstRecord.icon.length)) type1 = firstRecord.icon[ic];
						else type1 = nullValue;
						if ((secondRecord.icon != null) && (ic < secondRecord.icon.length)) type2 = secondRecord.icon[ic];
						else type2 = nullValue;
						compare = type1 - type2;
						if (compare < 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
						if (compare > 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					}
					break;
				case 11: // group key
					firstStr = firstRecord.groupKey;
					secondStr = secondRecord.groupKey;
					compare = firstStr.compareToIgnoreCase(secondStr);
					if (compare < 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
					if (compare > 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					break;
				case 12: // modification date
					DateType firstDate, secondDate;
					if (firstRecord.modificationDate == null) firstDate = new DateType(1900, 1, 1);
					else firstDate = (DateType) firstRecord.modificationDate.clone();
					if (secondRecord.modificationDate == null) secondDate = new DateType(1900, 1, 1);
					else secondDate = (DateType) secondRecord.modificationDate.clone();
					compare = firstDate.compareDateWith(secondDate);
					if (compare < 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? -1: 1);
					if (compare > 0) return (FilterItemsForView.currentFilter.sortDirection[ix]? 1: -1);
					break;
			}
		}
		// If no key separates the records, the order comes from userDateTimeKey, then extension,
		// then uidString.
		if (firstRecord.uniqueID.userDateTimeKey < secondRecord.uniqueID.userDateTimeKey) return -1;
		if (firstRecord.uniqueID.userDateTimeKey > secondRecord.uniqueID.userDateTimeKey) return 1;
		if (firstRecord.uniqueID.extension < secondRecord.uniqueID.extension) return -1;
		if (firstRecord.uniqueID.extension > secondRecord.uniqueID.extension) return 1;
		if (firstRecord.uniqueID.uidString.compareTo(secondRecord.uniqueID.uidString) < 0) return -1;
		return 1;
	}
}
