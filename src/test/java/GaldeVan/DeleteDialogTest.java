/*
 * Checks DeleteDialog on one cached record that is made the main view's selection through static
 * arrays. The selection chain is selectedIndices to display slot 0, then to instance 0, then to
 * the record's cache index. The tests read the record back from the cache to see what OK or
 * closing did to its deleted and archive flags.
 */
package GaldeVan;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.DisplaySlots;
import BraviVan.FilterItemsForView;
import BraviVan.InstanceDisplay;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import RaldeNor.PimlicalViewCode;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeleteDialogTest {
	private CALrec record;

	/** One non-repeating record in an empty calendar, selected in the main view. */
	@BeforeEach
	void selectOneRecord() {
		// Skipped rather than failed when there is no display.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		Prefs.setupAllPreferenceDefaults();
		// Archiving on, so the archive box starts checked.
		Prefs.setObject(Prefs.b_archiveDeletedRecords, true);
		DateType.getYesterdaysDate();
		ReadWriteCalendar.clearOutDatabaseForRead();
		record = new CALrec();
		record.description = "Dentist";
		record.apptStartDateTime = new DateType(2030, 5, 14);
		record.apptEndDateTime = new DateType(2030, 5, 14);
		// A fixed unique ID so stored() can find the record again.
		record.uniqueID.uidString = "DeleteDialogTest";
		InstanceDisplay instance = new InstanceDisplay();
		instance.instanceIndex = ReadWriteCalendar.insertRecordIntoCache(record);
		FilterItemsForView.instanceArray = new InstanceDisplay[]{instance};
		DisplaySlots slot = new DisplaySlots();
		// The slot points at instance 0, which holds the record's cache index from the line above.
		slot.ixToInst = 0;
		slot.slotDate = record.apptStartDateTime;
		PimlicalViewCode.displaySlots = new DisplaySlots[]{slot};
		PimlicalViewCode.selectedIndices = new int[]{0};
	}

	private CALrec stored() {
		// Looks the record up again by unique ID and start date, so it shows the cache after the
		// dialog acted.
		return ReadWriteCalendar.calGetRecord(ReadWriteCalendar.getIndexFromUniqueID(record.uniqueID, record.apptStartDateTime));
	}

	@Test
	void okDeletesTheSelectionWithTheArchiveChoice() {
		DeleteDialog dialog = new DeleteDialog(null, false, "Dentist");
		assertTrue(dialog.jCheckBoxArchive.isSelected());
		// Unchecking the box shows the dialog takes the box's state at OK rather than the
		// preference.
		dialog.jCheckBoxArchive.setSelected(false);
		dialog.jButtonOK.doClick();
		assertTrue(DeleteDialog.exitedWithOKButton);
		assertTrue(stored().deleted);
		assertFalse(stored().archive);
	}

	@Test
	void closingWithoutOKDeletesNothing() {
		// Disposed with no button pressed, which is how the dialog is left without OK.
		new DeleteDialog(null, false, "Dentist").dispose();
		assertFalse(DeleteDialog.exitedWithOKButton);
		assertFalse(stored().deleted);
	}
}
