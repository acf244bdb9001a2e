/*
 * Opens SimpleListDialog over three items and checks the static results it leaves after OK or
 * disposal. These are exitWithOKButton, selectionArray and selectedItems. Each test is skipped
 * when there is no display.
 */
package GaldeVan;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SimpleListDialogTest {
	private static final String[] ITEMS = {"Home", "Work", "Travel"};

	@BeforeEach
	void needsDisplay() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
	}

	@Test
	void okReturnsTheItemsNamedInTheInitialSelection() {
		// The initial selection is matched regardless of case and split on '|', and selects Work
		// and Travel; the last argument allows several selections.
		SimpleListDialog dialog = new SimpleListDialog(null, false, "Categories", ITEMS, "work|TRAVEL", true);
		dialog.jButtonOK.doClick();
		assertTrue(SimpleListDialog.exitWithOKButton);
		assertArrayEquals(new int[]{1, 2}, SimpleListDialog.selectionArray);
		// Chosen items come back in list order and are joined by commas.
		assertEquals("Work,Travel", SimpleListDialog.selectedItems);

		// a single selection list keeps only the first match
		dialog = new SimpleListDialog(null, false, "Status", ITEMS, "Work,Travel", false);
		dialog.jButtonOK.doClick();
		assertArrayEquals(new int[]{1}, SimpleListDialog.selectionArray);
		assertEquals("Work", SimpleListDialog.selectedItems);
	}

	@Test
	void nothingChosenOrCancelledLeavesNoSelection() {
		SimpleListDialog dialog = new SimpleListDialog(null, false, "Status", ITEMS, null, false);
		dialog.jButtonOK.doClick();
		// OK with nothing selected does not count as exiting with OK.
		assertFalse(SimpleListDialog.exitWithOKButton);
		assertEquals(0, SimpleListDialog.selectionArray.length);

		dialog = new SimpleListDialog(null, false, "Status", ITEMS, "Home", false);
		dialog.dispose();	// Cancel, Escape and the close box all just dispose
		assertFalse(SimpleListDialog.exitWithOKButton);
		// No selection leaves an empty string, not null.
		assertEquals("", SimpleListDialog.selectedItems);
	}
}
