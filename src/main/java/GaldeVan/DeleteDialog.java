package GaldeVan;

import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DateType;
import BraviVan.DisplaySlots;
import BraviVan.FilterItemsForView;
import BraviVan.ReadWriteCalendar;

/**
 * The confirmation shown by CalendarRecord.deleteRecordsInSelectionList when warnOnDelete is on.
 * Unlike GeneralDeleteDialog, OK here deletes the items selected in the main view
 * (PimlicalViewCode.selectedIndices) itself, archiving them when the box is ticked, because that
 * caller only passes on the result. exitedWithOKButton is therefore true only when the records
 * were deleted; a cancelled repeat choice leaves it false.
 */
public class DeleteDialog extends GeneralDeleteDialog {

	public DeleteDialog(java.awt.Frame parent, boolean modal, String description) {
		super(parent, modal, description);
		setName("DeleteDialog"); // NOI18N
	}

	@Override
	protected boolean confirmDelete(boolean archive) {
		return deleteSelectedRecords(archive);
	}

	/**
	 * Deletes the record behind each selected display slot, as the no-warning branch of
	 * deleteRecordsInSelectionList does. For a repeating record the user chooses between the
	 * whole series, this instance, or this and following instances; only a whole deletion uses
	 * the archive choice. Returns the result of the last record handled, and stops at the first
	 * non-repeating record that cannot be deleted.
	 */
	static boolean deleteSelectedRecords(boolean archive) {
		// A null selection means nothing is deleted, so OK leaves exitedWithOKButton false.
		int[] selected = PimlicalViewCode.selectedIndices;
		if (selected == null) {
			return false;
		}
		// Records and instance dates are collected first: each delete rewrites a record into the
		// cache, which can move the record numbers of the others.
		CALrec[] records = new CALrec[selected.length];
		DateType[] instanceDates = new DateType[selected.length];
		for (int ix = 0; ix < selected.length; ix++) {
			DisplaySlots slot = PimlicalViewCode.displaySlots[selected[ix]];
			records[ix] = ReadWriteCalendar.calGetRecord(FilterItemsForView.instanceArray[slot.ixToInst].instanceIndex);
			// The slot's date is cloned so that setting the time below does not change the slot
			// itself.
			DateType instanceDate = (DateType) slot.slotDate.clone();
			// slotTime counts minutes from midnight, so 570 gives 9:30. A negative value leaves
			// the clone's time fields untouched.
			if (slot.slotTime >= 0) {
				instanceDate.hour = slot.slotTime / 60;
				instanceDate.minute = slot.slotTime % 60;
				instanceDate.second = 0;
				instanceDate.timed = true;
			}
			instanceDates[ix] = instanceDate;
		}
		boolean recordDeleted = false;
		for (int ix = 0; ix < records.length; ix++) {
			CALrec calRec = records[ix];
			// the same record may sit in several selected slots; it is deleted once
			if (calRec == null || calRec.deleted) {
				continue;
			}
			// The record is looked up again by unique ID and start time, because earlier deletes
			// may have renumbered it. A negative index gives false for this entry, but the loop
			// goes on.
			int dRecord = ReadWriteCalendar.getIndexFromUniqueID(calRec.uniqueID, calRec.apptStartDateTime);
			if (dRecord < 0) {
				recordDeleted = false;
				continue;
			}
			calRec = ReadWriteCalendar.calGetRecord(dRecord);
			if (calRec.repeat != null) {
				int option = PimlicalView.launchRepeatExceptionDialog(calRec, "");
				// -1 is a cancelled choice and 0 is the whole series. Any other option deletes
				// from this slot's instance date.
				if (option == -1) {
					recordDeleted = false;
				} else if (option == 0) {
					recordDeleted = CalendarRecord.deleteRecord(dRecord, archive);
				} else {
					recordDeleted = CalendarRecord.handleDeletionOfPotentialRepeatEvent(calRec, dRecord, option, instanceDates[ix]);
				}
			} else {
				recordDeleted = CalendarRecord.deleteRecord(dRecord, archive);
				// Only a failure on a non-repeating record stops the remaining deletions.
				if (!recordDeleted) {
					break;
				}
			}
		}
		return recordDeleted;
	}
}
