package BraviVan;

import java.util.Comparator;

public class CompareTaskRecords implements Comparator {
	/* Just pass through to sort using the normal function in the CompareCalendarRecords class, but
		pass on a flag that tells it the records are not already sorted by date. */
	
	public int compare(Object o1, Object o2) {
		int i1, i2;
		CALrec calRec1, calRec2;
		// Arguments are indexes into FilterItemsForView.tasksInstanceArray.
		i1 = ((Number) o1).intValue();
		i2 = ((Number) o2).intValue();
		calRec1 = ReadWriteCalendar.calGetRecord(FilterItemsForView.tasksInstanceArray[i1].instanceIndex);
		calRec2 = ReadWriteCalendar.calGetRecord(FilterItemsForView.tasksInstanceArray[i2].instanceIndex);
		// Passing false makes the date sort key active.
		return CompareCalendarRecords.compareRecordsAtSameDateTime(calRec1, calRec2, false);
	}
}
