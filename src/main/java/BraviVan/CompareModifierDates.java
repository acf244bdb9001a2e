/*
 * Looks up the records for two UniqueIDType values and orders them by modification date and time,
 * newest first. A record without a modification date goes before every dated one, and two undated
 * records tie.
 */
package BraviVan;

import java.util.Comparator;

public class CompareModifierDates implements Comparator {
	
	public int compare(Object o1, Object o2) {
		int dNumber;
		CALrec calRec1, calRec2;
		UniqueIDType uid1, uid2;
		uid1 = (UniqueIDType) o1;
		uid2 = (UniqueIDType) o2;
		dNumber = ReadWriteCalendar.getIndexFromUniqueID(uid1, null);
		calRec1 = ReadWriteCalendar.calGetRecord(dNumber);
		dNumber = ReadWriteCalendar.getIndexFromUniqueID(uid2, null);
		calRec2 = ReadWriteCalendar.calGetRecord(dNumber);
		if (calRec1.modificationDate == null) {
			if (calRec2.modificationDate == null) return 0;
			return -1;
		}
		if (calRec2.modificationDate == null) return 1;
		//Sort order is decreasing
		return -(calRec1.modificationDate.compareDateTimeWith(calRec2.modificationDate));
	}
}
