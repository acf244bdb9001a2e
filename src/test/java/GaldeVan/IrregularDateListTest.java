/*
 * Sets up an irregular repeat parent on 10 May 2030 with one child on 20 May, linked by the
 * child's repeatParentUID. Each test hands the dialog a copy of the parent. OK must create the
 * added dates as children and delete the removed ones. Disposing without OK must leave the one
 * saved child and discard the pending new dates.
 */
package GaldeVan;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.ReadWriteCalendar;
import BraviVan.UniqueIDType;

import RaldeNor.MoreCommands;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class IrregularDateListTest {
	private CALrec parent;

	@BeforeEach
	void setUp() {
		DialogCalendarFixture.emptyCalendar();
		parent = DialogCalendarFixture.addRecord("Physio", 2030, 5, 10);
		parent.isIrregularRepeatParent = true;
		CALrec child = DialogCalendarFixture.addRecord("Physio", 2030, 5, 20);
		// Cloned so the child holds its own unique ID object, not the parent's.
		child.repeatParentUID = (UniqueIDType) parent.uniqueID.clone();
	}

	@Test
	void okCreatesAddedChildrenAndDeletesRemovedOnes() {
		// A copy, so the dialog does not work on the cached parent directly.
		IrregularDateList dialog = new IrregularDateList(null, true, ReadWriteCalendar.copyCalendarRecord(parent));
		assertTrue(dialog.addDate(new DateType(2030, 6, 1)));
		// New dates wait in this static array until OK, which then empties it.
		assertEquals(1, IrregularDateList.irregularDateArrayNewItems.length);
		dialog.removeDates(new int[] { 0 });	// rows are sorted: 20 May (saved), 1 June (new)
		dialog.handleOKButton();

		assertTrue(IrregularDateList.exitedWithOKButton);
		assertNull(IrregularDateList.irregularDateArrayNewItems);
		// Read back from the cache to see what OK saved.
		CALrec savedParent = DialogCalendarFixture.getRecord(parent.uniqueID, new DateType(2030, 5, 10));
		DateType[] dates = MoreCommands.getIrregularRepeatDateList(savedParent);
		assertNotNull(dates);
		assertEquals(1, dates.length);
		assertEquals(0, dates[0].compareDateWith(new DateType(2030, 6, 1)));
		assertTrue(savedParent.isIrregularRepeatParent);
	}

	@Test
	void cancelCreatesNothing() {
		IrregularDateList dialog = new IrregularDateList(null, true, ReadWriteCalendar.copyCalendarRecord(parent));
		dialog.addDate(new DateType(2030, 6, 1));
		dialog.dispose();
		assertFalse(IrregularDateList.exitedWithOKButton);
		assertNull(IrregularDateList.irregularDateArrayNewItems);
		// Still just the 20 May child.
		assertEquals(1, MoreCommands.getIrregularRepeatDateList(parent).length);
	}
}
