/*
 * Opens the advanced find dialog on a copy of a saved filter and checks that Save reacts to edits
 * and writes the edited filter back into the static filter array. Everything the dialog reads is
 * static (preferences, today's date, the time zone table, a system icon, the filter array and the
 * current filter), so all of it is set before the constructor runs. Components are found by their
 * Swing names through a recursive search. The test is skipped without a display.
 */
package MiviVio;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.IndexedIcon;
import BraviVan.Prefs;

import RaldeNor.PimlicalView;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdvancedFindDialogTest {
	@TempDir
	Path userDir;

	/** A saved filter opened for editing: Save wakes on a change and stores it; the dialog shows every tab whole. */
	@Test
	void aSavedFilterIsChangedAndSavedWithItsFunctionKey() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under Xvfb)");
		Prefs.setupAllPreferenceDefaults();
		Prefs.userPath = userDir.toString() + "/";
		DateType.today = DateType.getDateRightNow();
		DateType.timeZoneTable = null;		// time zone support off
		// A blank, transparent 12 by 12 image in slot 11 of the static system icon array, so the
		// dialog has an icon in that slot without the icon file being read.
		IconDialog.systemIconArray[11] = new IndexedIcon();
		IconDialog.systemIconArray[11].icon = new ImageIcon(new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB));
		Filter work = new Filter();
		work.filterName = "Work";
		work.timezone = "Home Timezone";
		PimlicalView.filterArray = new Filter[] {new Filter(), work};
		// The current filter is a copy of the default filter at index 0; the assertion at the end
		// checks that index 0 keeps its name.
		FilterItemsForView.currentFilter = (Filter) PimlicalView.filterArray[0].clone();

		// The dialog gets a clone of the Work filter, so the values read later from filterArray[1]
		// can only be there because saving wrote them back.
		AdvancedFindDialog d = new AdvancedFindDialog(new JFrame(), false, (Filter) work.clone(), true);
		try {
			JTabbedPane tabs = (JTabbedPane) named(d.getContentPane(), "jTabbedPaneFind");
			// The tab pane must be given at least its preferred width, which is set by its widest
			// tab.
			assertTrue(tabs.getWidth() >= tabs.getPreferredSize().width, "the widest tab fits");
			AbstractButton save = (AbstractButton) named(d.getContentPane(), "jButtonSave");
			// Save starts disabled because nothing has been changed yet.
			assertFalse(save.isEnabled());
			((AbstractButton) named(d.getContentPane(), "jCheckBoxRegular")).doClick();
			((JComboBox<?>) named(d.getContentPane(), "jComboBoxFunctionKey")).setSelectedItem("F3");
			// Checking the box and choosing F3 counts as a change, so Save becomes enabled.
			assertTrue(save.isEnabled());
			save.doClick();
			// Once saved, there is no unsaved change, so Save is disabled again.
			assertFalse(save.isEnabled());
		} finally {
			d.dispose();
		}
		Filter saved = PimlicalView.filterArray[1];
		// After the checkbox click, eventDBFilter is 1; choosing "F3" is stored as functionKey 3,
		// and the time zone given before the dialog opened is kept.
		assertEquals(1, saved.eventDBFilter);
		assertEquals(3, saved.functionKey);
		assertEquals("Home Timezone", saved.timezone);
		assertFalse(saved.filterByDateOnly);
		assertEquals("Default", PimlicalView.filterArray[0].filterName);
	}

	/**
	 * Depth-first search in component order that returns the first descendant with the given name,
	 * or null if none has it; a component with no name never matches, because equals is called on
	 * the searched name.
	 */
	private static Component named(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName())) return child;
			if (child instanceof Container) {
				Component found = named((Container) child, name);
				if (found != null) return found;
			}
		}
		return null;
	}
}
