/*
 * Marks two records as master templates and lists them in the static master list. It then links
 * two other records to the second master through linkToMaster. Each subordinate is read back from
 * the cache to check its templateUID. The returned message must count both links.
 */
package GaldeVan;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;

import RaldeNor.MoreCommands;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MasterLinkDialogTest {

	@Test
	void chosenMasterIsLinkedToEveryRecordAndSaved() {
		DialogCalendarFixture.emptyCalendar();
		CALrec other = DialogCalendarFixture.addRecord("Other master", 2030, 4, 1);
		other.actionTags = "MasterTemplate";
		CALrec master = DialogCalendarFixture.addRecord("Weekly review", 2030, 4, 2);
		master.actionTags = "MasterTemplate";
		CALrec sub1 = DialogCalendarFixture.addRecord("Review Q1", 2030, 4, 8);
		CALrec sub2 = DialogCalendarFixture.addRecord("Review Q2", 2030, 4, 15);
		// List order must match the names passed to the dialog, since linkToMaster takes an index
		// into both.
		MoreCommands.arrayListOfMasterEvents = new ArrayList<CALrec>(Arrays.asList(other, master));

		MasterLinkDialog dialog = new MasterLinkDialog(null, true, "Select Master Event",
				new String[] { "Other master", "Weekly review" }, new ArrayList<CALrec>(Arrays.asList(sub1, sub2)));
		// Index 1 is "Weekly review" in the names and in the master list.
		String message = dialog.linkToMaster(1);
		dialog.dispose();

		assertEquals(1, MasterLinkDialog.selectedMasterIndex);
		for (CALrec sub : Arrays.asList(sub1, sub2)) {
			// Looked up by unique ID alone, with no date.
			CALrec saved = DialogCalendarFixture.getRecord(sub.uniqueID, null);
			assertTrue(CalendarRecord.UniqueIDsAreEqual(master.uniqueID, saved.templateUID));
		}
		assertTrue(message.startsWith("2 Events linked as Subordinate Events to: Weekly review"));
	}
}
