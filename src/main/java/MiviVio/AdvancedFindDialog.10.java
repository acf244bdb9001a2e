package MiviVio;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import GaldeVan.AdvanceTimePicker;
import GaldeVan.GroupDialog;

import BraviVan.CALrec;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * All dialog state lives in static fields, so every instance shares it. ourFilter holds the edited
 * values, and lastSavedFilter is what they are compared against to detect unsaved changes.
 */
public class AdvancedFindDialog extends JDialog implements KeyListener, DocumentListener {

    public static boolean exitWithOKButton = false;
    private static boolean exitCheckCompleted = false;
    private static Filter ourFilter = null;
    private static Filter lastSavedFilter = null;
    private static String savedStartDate = "";
    private static String savedEndDate = "";
    private static javax.swing.DefaultListModel sortList = new DefaultListModel();
    private static Boolean filterWasBeingEdited;
    private static int initializingUI = 0;
    private JButton jButtonSave;
    private JCheckBox jCheckBoxAbsent;
    private JCheckBox jCheckBoxBusy;
    private JCheckBox jCheckBoxCanceled;
    private JCheckBox jCheckBoxCompleted;
    private JCheckBox jCheckBoxDaily;
    private JCheckBox jCheckBoxDeferred;
    private JCheckBox jCheckBoxFloatAbsent;
    private JCheckBox jCheckBoxFloatBusy;
    private JCheckBox jCheckBoxFloatCanceled;
    private JCheckBox jCheckBoxFloatCompleted;
    private JCheckBox jCheckBoxFloatDaily;
    private JCheckBox jCheckBoxFloatDeferred;
    private JCheckBox jCheckBoxFloatDueToday;
    private JCheckBox jCheckBoxFloatFree;
    private JCheckBox jCheckBoxFloatMonthly;
    private JCheckBox jCheckBoxFloatNoDueDate;
    private JCheckBox jCheckBoxFloatNoRepeat;
    private JCheckBox jCheckBoxFloatNormal;
    private JCheckBox jCheckBoxFloatOtherDay;
    private JCheckBox jCheckBoxFloatOutOfOffice;
    private JCheckBox jCheckBoxFloatTentative;
    private JCheckBox jCheckBoxFloatWeekly;
    private JCheckBox jCheckBoxFloatYearly;
    private JCheckBox jCheckBoxFree;
    private JCheckBox jCheckBoxMonthly;
    private JCheckBox jCheckBoxNoRepeat;
    private JCheckBox jCheckBoxNormal;
    private JCheckBox jCheckBoxOutOfOffice;
    private JCheckBox jCheckBoxProtected;
    private JCheckBox jCheckBoxTaskAbsent;
    private JCheckBox jCheckBoxTaskBusy;
    private JCheckBox jCheckBoxTaskCanceled;
    private JCheckBox jCheckBoxTaskCompleted;
    private JCheckBox jCheckBoxTaskDaily;
    private JCheckBox jCheckBoxTaskDeferred;
    private JCheckBox jCheckBoxTaskDueToday;
    private JCheckBox jCheckBoxTaskFree;
    private JCheckBox jCheckBoxTaskMonthly;
    private JCheckBox jCheckBoxTaskNoDueDate;
    private JCheckBox jCheckBoxTaskNoRepeat;
    private JCheckBox jCheckBoxTaskNormal;
    private JCheckBox jCheckBoxTaskOtherDay;
    private JCheckBox jCheckBoxTaskOutOfOffice;
    private JCheckBox jCheckBoxTaskTentative;
    private JCheckBox jCheckBoxTaskWeekly;
    private JCheckBox jCheckBoxTaskYearly;
    private JCheckBox jCheckBoxTentative;
    private JCheckBox jCheckBoxWeekly;
    private JCheckBox jCheckBoxYearly;
    private JList jListSortAttributes;
    private JTextField jTextFieldDays;
    private JTextField jTextFieldDuration;
    private JTextField jTextFieldEndDate;
    private JTextField jTextFieldGroupKey;
    private JTextField jTextFieldMonths;
    private JTextField jTextFieldStartDate;


    private void setupSortListBox() {
        sortList.clear();

        // older filters may hold fewer than 13 sort attributes: extend them
        if (ourFilter.sortOrder.length < 13) {
            // Older filters with fewer than 13 entries are widened here. The array is first filled
            // with the default order 0..12, then the old entries overwrite the front. For example,
            // a 10-entry filter keeps its 10 and gains 10, 11 and 12 at the end.
            int newArray[] = new int[13]; // default order, then copy over the existing entries
            for (int ix = 0; ix < 13; ix++) {
                newArray[ix] = ix;
            }
            System.arraycopy(ourFilter.sortOrder, 0, newArray, 0, ourFilter.sortOrder.length);
            ourFilter.sortOrder = newArray;
            // Missing directions default to ascending. The length check above only looks at
            // sortOrder, so sortDirection must not be longer than 13 here, or arraycopy throws.
            boolean newArray2[] = new boolean[13]; // default all to true
            for (int ix = 0; ix < 13; ix++) {
                newArray2[ix] = true;
            }
            System.arraycopy(ourFilter.sortDirection, 0, newArray2, 0, ourFilter.sortDirection.length);
            ourFilter.sortDirection = newArray2;
        }

        // Only the first 13 entries are shown. A code outside 0..12 falls to default and shows
        // just the direction.
        for (int ix = 0; ix < 13; ix++) {
            String tString = " ";

            switch (ourFilter.sortOrder[ix]) {
                case 0:
                    tString += "Class (Task, Float, Appt)";
                    break;
                case 1:
                    tString += "Category Name";
                    break;
                case 2:
                    tString += "Due Date";
                    break;
                case 3:
                    tString += "Urgency";
                    break;
                case 4:
                    tString += "Priority";
                    break;
                case 5:
                    tString += "Alphanumeric";
                    break;
                case 6:
                    tString += "Location";
                    break;
                case 7:
                    tString += "Status";
                    break;
                case 8:
                    tString += "Type";
                    break;
                case 9:
                    tString += "Date (Find Only)";
                    break;
                case 10:
                    tString += "Icon";
                    break;
                case 11:
                    tString += "Group";
                    break;
                case 12:
                    tString += "Modification Date (Find Only)";
                    break;
                default:
                    break;
            }
            // true means Ascending, false means Descending.
            tString += ("-" + (ourFilter.sortDirection[ix] ? "Ascending" : "Descending"));

            sortList.addElement(tString);
        }
        jListSortAttributes.setModel(sortList);

    }

    /**
     * Order and direction are swapped together so each attribute keeps its own direction. The
     * selection then follows the moved item. Nothing happens for the top row, or when nothing is
     * selected (-1).
     */
    private void handleSortUpButton() {
        int ix = jListSortAttributes.getSelectedIndex();

        if (ix > 0) {
            int temp = ourFilter.sortOrder[ix - 1];
            ourFilter.sortOrder[ix - 1] = ourFilter.sortOrder[ix];
            ourFilter.sortOrder[ix] = temp;

            boolean sd = ourFilter.sortDirection[ix - 1];
            ourFilter.sortDirection[ix - 1] = ourFilter.sortDirection[ix];
            ourFilter.sortDirection[ix] = sd;

            setupSortListBox();
            jListSortAttributes.setSelectedIndex(ix - 1);
        }
    }

    private void handleSortDownButton() {
        int ix = jListSortAttributes.getSelectedIndex();

        // The bottom row cannot move down, and -1 (no selection) is ignored.
        if (ix >= 0 && ix < (ourFilter.sortOrder.length - 1)) {
            int temp = ourFilter.sortOrder[ix + 1];
            ourFilter.sortOrder[ix + 1] = ourFilter.sortOrder[ix];
            ourFilter.sortOrder[ix] = temp;

            boolean sd = ourFilter.sortDirection[ix + 1];
            ourFilter.sortDirection[ix + 1] = ourFilter.sortDirection[ix];
            ourFilter.sortDirection[ix] = sd;

            setupSortListBox();
            jListSortAttributes.setSelectedIndex(ix + 1);
        }
    }

    /**
     * Returns true when any character is outside a-z, 0-9, '-', '_' and '&'. Upper case passes
     * because each character is lower-cased first. An empty name returns false.
     */
    public static boolean invalidFilename(String fName) {
        for (int ix = 0; ix < fName.length(); ix++) {
            char cp = (char) fName.toLowerCase().charAt(ix);
            if ((cp < 'a' || cp > 'z') && (cp < '0' || cp > '9')) {
                if (cp != '-' && cp != '_' && cp != '&') // allow _ and & and - chars
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * -1 means no filter is selected. Returns true only when a new filter was appended and made
     * current.
     */
    public static boolean handleNewFilterButton(int filterIndex) {
        if (filterIndex == -1) {
            Toolkit.getDefaultToolkit().beep();
            return false;
        }

        String newFilterName = DMB.displayInputBox(null, "Create New Filter", "Filter will initially be a copy of: " + PimlicalView.filterArray[filterIndex].filterName + "\r\n(New Button always uses the currently selected filter to create the copy from)\r\n\r\nEnter New Filter Name:");
        if (newFilterName == null || newFilterName.length() == 0) {
            return false;
        }
        // Spaces would fail invalidFilename, so they become underscores. Names re-entered in the
        // loop below are not trimmed, so their leading or trailing spaces also become underscores.
        newFilterName = newFilterName.trim();
        newFilterName = newFilterName.replaceAll(" ", "_");

        // check for valid name
        while (newFilterName.equalsIgnoreCase("PimlicalDBs") || newFilterName.equalsIgnoreCase("SystemPreferences") || newFilterName.equalsIgnoreCase("Default") || newFilterName.equalsIgnoreCase("CalendarCache") || invalidFilename(newFilterName)) {
            newFilterName = DMB.displayInputBox(null, "Illegal chars or invalid Filename", "Pick another name for Filter:", newFilterName);
            if (newFilterName == null || newFilterName.length() == 0) {
                return false;
            }
            newFilterName = newFilterName.replaceAll(" ", "_");
        }

        // Duplicates are found ignoring case. The user is not prompted again; the method just
        // returns false.
        for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
            if (PimlicalView.filterArray[ix].filterName.equalsIgnoreCase(newFilterName)) {
                DMB.displayMsgBox(null, "The filter '" + newFilterName + "' already exists - pick another name");
                return false;
            }
        }

        // The array grows by one, and the new filter always sits in the last slot.
        Filter itemArray[] = new Filter[PimlicalView.filterArray.length + 1];
        for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
            itemArray[ix] = PimlicalView.filterArray[ix];
        }
        PimlicalView.filterArray = itemArray;
        PimlicalView.filterArray[PimlicalView.filterArray.length - 1] = new Filter();

            if (filterIndex >= 0) {
                // The first argument of copyFilter is the destination, so the new slot receives a
                // copy of the selected filter.
                Filter.copyFilter(PimlicalView.filterArray[PimlicalView.filterArray.length - 1], PimlicalView.filterArray[filterIndex]);
            }
        // These are reset after the copy, because the copy brought over the source's name,
        // protection and preference-file flag.
        PimlicalView.filterArray[PimlicalView.filterArray.length - 1].filterName = newFilterName;
        PimlicalView.filterArray[PimlicalView.filterArray.length - 1].protectedFilter = false;
        PimlicalView.filterArray[PimlicalView.filterArray.length - 1].hasCustomPreferenceFile = false;

        // if filterDateType is set to a date range, create "start on today" and a date range to start... otherwise dates may be invalid
        if (PimlicalView.filterArray[PimlicalView.filterArray.length - 1].filterDateType == 2 || PimlicalView.filterArray[PimlicalView.filterArray.length - 1].filterDateType == 3) {
            int days = PimlicalView.filterArray[PimlicalView.filterArray.length - 1].endDateFilter.getNumberOfDaysAfter(PimlicalView.filterArray[PimlicalView.filterArray.length - 1].startDateFilter);
            PimlicalView.filterArray[PimlicalView.filterArray.length - 1].startDateFilter = DateType.getDateRightNow();
            PimlicalView.filterArray[PimlicalView.filterArray.length - 1].endDateFilter = DateType.getDateRightNow();
            PimlicalView.filterArray[PimlicalView.filterArray.length - 1].endDateFilter.adjustDateByDays(days);
        }

        // The new filter also becomes the current filter.
        Filter.copyFilter(FilterItemsForView.currentFilter, PimlicalView.filterArray[PimlicalView.filterArray.length - 1]);
        return true;

    }

    /**
     * Overwrites the first entry whose name matches, ignoring case. When no entry matches, nothing
     * is stored and an error box is shown.
     */
    public static void saveFilterToFilterArray(Filter thisFilter) {
        for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
            if (PimlicalView.filterArray[ix].filterName.equalsIgnoreCase(thisFilter.filterName)) {
                Filter.copyFilter(PimlicalView.filterArray[ix], thisFilter);
                return;
            }
        }
        DMB.displayMsgBox("Internal Error: SaveFilterToFilterArray(): Filter not found?!", "Possible Internal Program Error", JOptionPane.ERROR_MESSAGE);
    }

    private void handleProtectedCheckbox() {
        for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
            if (PimlicalView.filterArray[ix].filterName.equalsIgnoreCase(ourFilter.filterName)) {
                // The protected flag is written straight into the array entry without going
                // through Save, so it takes effect at once. The list is rebuilt and the same
                // filter is selected again.
                PimlicalView.filterArray[ix].protectedFilter = jCheckBoxProtected.isSelected();
                PimlicalView.pimView.setupFiltersList(); // to update for changed protected marker icon
                PimlicalView.pimView.selectSpecifiedFilter(ourFilter.filterName);
                jButtonSave.setEnabled(!jCheckBoxProtected.isSelected());
                jButtonSave.setForeground(!jCheckBoxProtected.isSelected() ? Color.PINK : Color.BLACK);
                break;
            }
        }
        checkOnEnablingSaveButton();
    }

    /**
     * Each checkbox group must keep at least one box ticked. If the user clears the last one, the
     * box just clicked is ticked again. The other ensureOne methods below follow the same rule for
     * their groups.
     */
    private void ensureOneRepeatItemSelected(JCheckBox jCheckBoxRpt) {
        if (jCheckBoxNoRepeat.isSelected() || jCheckBoxDaily.isSelected() || jCheckBoxWeekly.isSelected() || jCheckBoxMonthly.isSelected() || jCheckBoxYearly.isSelected()) {
        } else {
            jCheckBoxRpt.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneStatusItemSelected(JCheckBox jCheckBoxStatus) {
        if (jCheckBoxCanceled.isSelected() || jCheckBoxCompleted.isSelected() || jCheckBoxDeferred.isSelected() || jCheckBoxAbsent.isSelected() || jCheckBoxNormal.isSelected()) {
        } else {
            jCheckBoxStatus.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneTypeItemSelected(JCheckBox jCheckBoxType) {
        if (jCheckBoxBusy.isSelected() || jCheckBoxFree.isSelected() || jCheckBoxTentative.isSelected() || jCheckBoxOutOfOffice.isSelected()) {
        } else {
            jCheckBoxType.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneFloatRepeatItemSelected(JCheckBox jCheckBoxRpt) {
        if (jCheckBoxFloatNoRepeat.isSelected() || jCheckBoxFloatDaily.isSelected() || jCheckBoxFloatWeekly.isSelected() || jCheckBoxFloatMonthly.isSelected() || jCheckBoxFloatYearly.isSelected()) {
        } else {
            jCheckBoxRpt.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneFloatStatusSelected(JCheckBox jCheckBoxStatus) {
        if (jCheckBoxFloatCanceled.isSelected() || jCheckBoxFloatCompleted.isSelected() || jCheckBoxFloatDeferred.isSelected() || jCheckBoxFloatAbsent.isSelected() || jCheckBoxFloatNormal.isSelected()) {
        } else {
            jCheckBoxStatus.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneFloatTypeSelected(JCheckBox jCheckBoxType) {
        if (jCheckBoxFloatBusy.isSelected() || jCheckBoxFloatFree.isSelected() || jCheckBoxFloatTentative.isSelected() || jCheckBoxFloatOutOfOffice.isSelected()) {
        } else {
            jCheckBoxType.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneFloatDueDateSelected(JCheckBox jCheckBoxDue) {
        if (jCheckBoxFloatDueToday.isSelected() || jCheckBoxFloatOtherDay.isSelected() || jCheckBoxFloatNoDueDate.isSelected()) {
        } else {
            jCheckBoxDue.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneTaskRepeatItemSelected(JCheckBox jCheckBoxRpt) {
        if (jCheckBoxTaskNoRepeat.isSelected() || jCheckBoxTaskDaily.isSelected() || jCheckBoxTaskWeekly.isSelected() || jCheckBoxTaskMonthly.isSelected() || jCheckBoxTaskYearly.isSelected()) {
        } else {
            jCheckBoxRpt.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneTaskStatusSelected(JCheckBox jCheckBoxStatus) {
        if (jCheckBoxTaskCanceled.isSelected() || jCheckBoxTaskCompleted.isSelected() || jCheckBoxTaskDeferred.isSelected() || jCheckBoxTaskAbsent.isSelected() || jCheckBoxTaskNormal.isSelected()) {
        } else {
            jCheckBoxStatus.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneTaskTypeSelected(JCheckBox jCheckBoxType) {
        if (jCheckBoxTaskBusy.isSelected() || jCheckBoxTaskFree.isSelected() || jCheckBoxTaskTentative.isSelected() || jCheckBoxTaskOutOfOffice.isSelected()) {
        } else {
            jCheckBoxType.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void ensureOneTaskDueDateSelected(JCheckBox jCheckBoxDue) {
        if (jCheckBoxTaskDueToday.isSelected() || jCheckBoxTaskOtherDay.isSelected() || jCheckBoxTaskNoDueDate.isSelected()) {
        } else {
            jCheckBoxDue.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }
    private static JDialog advanceTimePicker = null;

    private void handleDurationClick() {
        // The picker gets a clone, so its changes cannot touch the filter's start date.
        DateType referenceDate = (DateType) (ourFilter.startDateFilter.clone());
        if (advanceTimePicker == null) {
            Integer offset = null;
            if (ourFilter.durationFilter >= 0) {
                // A stored duration is positive and is handed to the picker negated. A negative
                // stored value (-1) means none, so null is passed.
                offset = -ourFilter.durationFilter; // offset if present (negative value)
            }
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            advanceTimePicker = new AdvanceTimePicker(mainFrame, true, referenceDate, true, offset, false, true);
            advanceTimePicker.setLocationRelativeTo(mainFrame);
        }
        PimlicalApp.getApplication().show(advanceTimePicker);
        DateType tempDate = (DateType) (AdvanceTimePicker.advanceDateTime.clone());
        // Cleared so the next click builds a fresh picker from the current duration.
        advanceTimePicker = null;
        if (AdvanceTimePicker.exitWithOKButton) {
            if (AdvanceTimePicker.allDurationFieldsCleared) {
                // -1 marks "no duration filter"; the >= 0 test above relies on this.
                ourFilter.durationFilter = -1;
                jTextFieldDuration.setText("");
            } else {
                // The stored duration is the absolute gap in seconds, so picking a time before or
                // after the reference gives the same value. For example, reference plus 90 minutes
                // gives 5400.
                ourFilter.durationFilter = Math.abs((int) (tempDate.getSecondsFromDateType() - referenceDate.getSecondsFromDateType()));
                jTextFieldDuration.setText(DateType.daysHoursMinutesString(ourFilter.durationFilter, true));
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {

        // Filtering runs first, so the save check sees the key only after it has been accepted.
        checkNumberRange(e);
        checkOnEnablingSaveButton();

    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    private void checkNumberRange(KeyEvent e) {
        // allow keys of 0-9 or - only.
        int keyChar = e.getKeyChar();

        if (keyChar == '-' || (keyChar >= '0' && keyChar <= '9')) {
            // allow backspaces, arrow keys thru
            if (keyChar == 8 || keyChar == KeyEvent.VK_RIGHT || keyChar == KeyEvent.VK_LEFT || keyChar == KeyEvent.VK_END || keyChar == KeyEvent.VK_HOME) {
            } else {
                // limit the days and months fields to 5 characters
                if (e.getComponent() == jTextFieldDays && jTextFieldDays.getText().length() > 4) {
                    // A length over 4 means 5 characters are already there, so the typed key is
                    // dropped. This caps the days and months fields at 5 characters.
                    e.consume(); // discards the value of the event.
                } else if (e.getComponent() == jTextFieldMonths && jTextFieldMonths.getText().length() > 4) {
                    e.consume(); // discards the value of the event.
                }
            }
        } else {
            // Any key other than a digit or '-' is consumed, so it never reaches the field.
            e.consume(); // discards the value of the event.
        }
    }

    private void handleDoneButton() {
        // The exit check runs only once. A second call returns at once without prompting again.
        if (exitCheckCompleted) {
            return;
        }
        // The UI values are copied into ourFilter first, so the comparison below sees the edits.
        storeFilterValues();

        if (filterWasBeingEdited) {
            if (Filter.filtersIdentical(ourFilter, lastSavedFilter, false) == false) {
                // filter has been edited but not saved 
                Filter.filtersIdentical(ourFilter, lastSavedFilter, false);
                if (jCheckBoxProtected.isSelected() == false) {
                    if (DMB.displayQueryBoxYesNo("Note: the '" + ourFilter.filterName + "' filter has UNSAVED changes! Save these changes before exiting dialog?") == true) {
                        handleSaveButton();
                    }
                } else {
                    DMB.displayMsgBox(null, "Note: the '" + ourFilter.filterName + "' filter has UNSAVED changes, but this is a protected filter so the changes have been discarded.", "Filter is Protected!", JOptionPane.WARNING_MESSAGE);
                }
            }
        }
        exitCheckCompleted = true;
        // Done never reports an OK exit.
        exitWithOKButton = false;
        dispose();

    }

    private void checkOnDisabledSaveButton() {
        // issue attention message if filter changes when protected
        storeFilterValues();
        // Warns only when the filter differs from its last saved state, is protected and Save is
        // disabled.
        if (Filter.filtersIdentical(ourFilter, lastSavedFilter, true) == false) {
            if (jCheckBoxProtected.isSelected() == true) {
                if (jButtonSave.isEnabled() == false) {
                    DMB.displayMsgBox(null, "Note: the '" + ourFilter.filterName + "' filter is PROTECTED - you need to unprotect it first (click on checkbox above button) ", "Filter is Protected!", JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }

    private void handleSaveButton() {
        storeFilterValues();
        if (ourFilter.protectedFilter == true) {
            // check if user really wants to change this known filter
            if (DMB.displayQueryBoxYesNo("Note: the '" + ourFilter.filterName + "' filter was originally protected. Save the new settings anyway?") == false) {
                return;
            }
        }
        // Order matters. The array entry is saved first, then the current filter if the names
        // match, then lastSavedFilter. Later comparisons then find no changes, so Save stays
        // disabled.
        saveFilterToFilterArray(ourFilter);
            // save changes to 'current' filter if changes are made to it:
        if (ourFilter.filterName.equalsIgnoreCase(FilterItemsForView.currentFilter.filterName)) {
            Filter.copyFilter(FilterItemsForView.currentFilter, ourFilter);
        }
        Filter.copyFilter(lastSavedFilter, ourFilter);
        jButtonSave.setEnabled(false);
    }

    private void checkOnEnablingSaveButton() {
        // A counter above zero suppresses this while fields are being filled by code, so loading a
        // filter does not count as an edit.
        if (initializingUI > 0) {
            return;
        }

        storeFilterValues();
        if (filterWasBeingEdited) {
            // The raw text of the date fields is also compared with the saved strings, so a date
            // edit counts as a change even when filtersIdentical reports a match.
            if (Filter.filtersIdentical(ourFilter, lastSavedFilter, true) == false ||
                    savedStartDate.equalsIgnoreCase(jTextFieldStartDate.getText()) == false ||
                    savedEndDate.equalsIgnoreCase(jTextFieldEndDate.getText()) == false) // save: filters or start/end dates have been changed
            {
                // filter has unsaved edits
                if (jCheckBoxProtected.isSelected() == false) {
                    jButtonSave.setEnabled(true);  // ok to save as filter is not protected
                    jCheckBoxProtected.setFont(jCheckBoxProtected.getFont().deriveFont(Font.PLAIN));
                    jCheckBoxProtected.setForeground(Color.black);
                } else {
                    // For a protected filter, Save stays off and the Protected checkbox is made
                    // bold maroon to draw attention to it.
                    jButtonSave.setEnabled(false); // can't save filter because it's protected
                    jCheckBoxProtected.setFont(jCheckBoxProtected.getFont().deriveFont(Font.BOLD));
                    jCheckBoxProtected.setForeground(CALrec.MAROON);
                }
            } else {
                jButtonSave.setEnabled(false); // filter is already saved, and identical to original settings
                jCheckBoxProtected.setFont(jCheckBoxProtected.getFont().deriveFont(Font.PLAIN));
                jCheckBoxProtected.setForeground(Color.black);
            }
        } else {
            // When no filter is being edited, Save is never enabled.
            jButtonSave.setEnabled(false);
            jCheckBoxProtected.setFont(jCheckBoxProtected.getFont().deriveFont(Font.PLAIN));
            jCheckBoxProtected.setForeground(Color.black);
        }
    }

    private void handleClickOnGroupKey() {
        // The field changes only when the group dialog returns true.
        if (EditDialog.launchGroupDialog(false, jTextFieldGroupKey.getText())) {
            // user picked a group, retrieve it and display it...
            jTextFieldGroupKey.setText(GroupDialog.selectedGroup);
        }
    }

}
