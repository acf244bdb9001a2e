package BraviVan;

import java.util.Comparator;

/* Helper class for sorting calendar records when there is no instance date involved in comparing.
		
	Pass through to sort using the normal function in the CompareCalendarRecords class, but pass on a flag
	that tells it the records are not already sorted by date. */

public class CompareRecordsWithoutDate implements Comparator {

	public int compare(Object o1, Object o2) {
		int i1, i2;
		CALrec calRec1, calRec2;
		// Assumes both unique IDs resolve to existing records.
		i1 = ReadWriteCalendar.getIndexFromUniqueID((UniqueIDType) o1, null);
		i2 = ReadWriteCalendar.getIndexFromUniqueID((UniqueIDType) o2, null);
		calRec1 = ReadWriteCalendar.calGetRecord(i1);
		calRec2 = ReadWriteCalendar.calGetRecord(i2);
		// Passing false makes the date sort key active.
		return CompareCalendarRecords.compareRecordsAtSameDateTime(calRec1, calRec2, false);
	}
}
