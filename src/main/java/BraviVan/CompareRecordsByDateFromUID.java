/*
 * Orders search results, given as UniqueIDType values, by the event date that
 * DisplayResultsDialog.getEventDate reports for each record. The order is reversed when the
 * b_findUsesReverseOrder preference is set.
 */
package BraviVan;

import MiviVio.DisplayResultsDialog;

import java.util.Comparator;

/* Helper class for sorting search results by event date */

public class CompareRecordsByDateFromUID implements Comparator {

	public int compare(Object o1, Object o2) {
		int i1, i2, compareStartDate;
		CALrec calRec1, calRec2;
		UniqueIDType uid1, uid2;
		calRec1 = calRec2 = null;
		uid1 = (UniqueIDType) o1;
		uid2 = (UniqueIDType) o2;
		i1 = ReadWriteCalendar.getIndexFromUniqueID(uid1, null);
		if (i1 >= 0) calRec1 = ReadWriteCalendar.calGetRecord(i1);
		i2 = ReadWriteCalendar.getIndexFromUniqueID(uid2, null);
		if (i2 >= 0) calRec2 = ReadWriteCalendar.calGetRecord(i2);
		// A pair where either ID has no record, or either record lacks a start or end, compares as
		// equal, so its place is left to the sort.
		if ((calRec1 == null) || (calRec2 == null)) return 0;
		if ((calRec1.apptStartDateTime == null) || (calRec1.apptEndDateTime == null) ||
			(calRec2.apptStartDateTime == null) || (calRec2.apptEndDateTime == null)) return 0;
		compareStartDate = DisplayResultsDialog.getEventDate(calRec1).compareDateTimeWith(
			DisplayResultsDialog.getEventDate(calRec2));
		return Prefs.getBoolean(Prefs.b_findUsesReverseOrder)? -compareStartDate: compareStartDate;
	}
}
