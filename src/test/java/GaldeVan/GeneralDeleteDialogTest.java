/*
 * Opens the dialog once with archiving preferred and once without, and each time flips the archive
 * box before OK. The flip shows that archiveCheckboxChecked reports the box, not the preference. A
 * final dialog disposed without OK must clear exitedWithOKButton.
 */
package GaldeVan;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import BraviVan.Prefs;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Test;

class GeneralDeleteDialogTest {

	@Test
	void archiveBoxStartsFromThePreferenceAndOKReportsTheChoice() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		Prefs.setupAllPreferenceDefaults();
		for (boolean archivePref : new boolean[]{true, false}) {
			Prefs.setObject(Prefs.b_archiveDeletedRecords, archivePref);
			GeneralDeleteDialog dialog = new GeneralDeleteDialog(null, false, "Shopping list");
			assertEquals(archivePref, dialog.jCheckBoxArchive.isSelected());
			// Flipped so the reported value differs from the preference it started from.
			dialog.jCheckBoxArchive.setSelected(!archivePref);
			dialog.jButtonOK.doClick();
			assertTrue(GeneralDeleteDialog.exitedWithOKButton);
			assertEquals(!archivePref, GeneralDeleteDialog.archiveCheckboxChecked);
		}
		new GeneralDeleteDialog(null, false, "Shopping list").dispose();
		assertFalse(GeneralDeleteDialog.exitedWithOKButton);
	}
}
