package MiviVio;

import RaldeNor.PimlicalViewCode;
import BraviVan.Category;
import BraviVan.Filter;
import BraviVan.Prefs;
import java.awt.event.KeyListener;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

@SuppressWarnings({"ReuseOfLocalVariable", "WeakerAccess"})
public class AdvancedFindDialog extends JDialog implements KeyListener, DocumentListener {

    // global variables
    private static Filter ourFilter;                                 // create a new filter for use and passing on
    private static Filter callersFilter;                             // hold onto the passed-in filter
    // Must be set before the exclude checkbox is handled, since its bounds position the category
    // dialog.
    public static AdvancedFindDialog advancedFindDialogInstance;     // dialog

    // GUI items
    private JCheckBox jCheckBoxExcludeCategories;
    private JCheckBox jCheckBoxSavePreferences;
    private JTextField jTextFieldCategoriesExcluded;

    // ========= handleExcludeCategories =========
    private void handleExcludeCategories() {
        /*
       Handle the clicking on the "Exclude Categories" checkbox
       */

        if (jCheckBoxExcludeCategories.isSelected()) {
            jTextFieldCategoriesExcluded.setVisible(true); // turn on display
            // Seed the picker with the names already in the field, so earlier choices show as
            // checked.
            boolean[] tempArray = Category.buildCategorySelectionTable(jTextFieldCategoriesExcluded.getText());
            // let the user pick the categories to exclude
            if (Category.displayCategoryDialog(advancedFindDialogInstance.getBounds(), tempArray, null,
                    "Select Categories for " + "Excluding Items")) {
                // Only update the field when the category dialog returns true; otherwise the
                // previous list stays.
                jTextFieldCategoriesExcluded.setText(Category.setupCategoryNames(CategoryDialog.selectedCategories));
            }
        } else { // when deactivating the checkbox...
            // Clearing the text also means that re-checking the box opens the picker with nothing
            // selected, since the table is built from this field.
            jTextFieldCategoriesExcluded.setText(""); // clear when not selected
            jTextFieldCategoriesExcluded.setVisible(false);
            // Drop the exclusion list too, so the filter stops excluding categories once the box
            // is cleared.
            ourFilter.categoryExclusionArray = null;
        }
        // really need to check as we exit - the change may affect whether the save button is enabled
        checkOnEnablingSaveButton();


    }


    // ========= checkForDefaultFilter =========
    private void checkForDefaultFilter() {
        /*
       Disable "save preferences" if this is the default filter as we can't modify it.
       */
        if (callersFilter.filterName.equalsIgnoreCase("Default")) {
            // The name match ignores case, so "default" also disables saving.
            jCheckBoxSavePreferences.setEnabled(false); // disable
        } else { // not default
            jCheckBoxSavePreferences.setEnabled(true); // enable
        }
    }

    // ========= handleHelpButton =========
    private void handleHelpButton() {
        /*
       Handle the clicking on the Help button
       */
        PimlicalViewCode.displayTextString("Using Filters", Prefs.mainPath + "PimlicalUsingFilters.html", true, false);
    }


}
