package MiviVio;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.Prefs;
import TaltaDex.FileSystemPaths;
import java.awt.event.KeyListener;
import java.io.File;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentListener;

/**
 * Dialog for editing find filters, with separate appointment, float and task settings. It listens
 * to keys and to text document changes.
 */
public class AdvancedFindDialog extends JDialog implements KeyListener, DocumentListener {

  /**
   * Shared by all instances, since it is static. It is non-zero while controls are being set from
   * code rather than by the user.
   */
  private static int initializingUI;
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
  private JCheckBox jCheckBoxFloatFree;
  private JCheckBox jCheckBoxFloatMasterOnly;
  private JCheckBox jCheckBoxFloatMonthly;
  private JCheckBox jCheckBoxFloatNoRepeat;
  private JCheckBox jCheckBoxFloatNormal;
  private JCheckBox jCheckBoxFloatOutOfOffice;
  private JCheckBox jCheckBoxFloatTentative;
  private JCheckBox jCheckBoxFloatWeekly;
  private JCheckBox jCheckBoxFloatYearly;
  private JCheckBox jCheckBoxFree;
  private JCheckBox jCheckBoxMasterOnly;
  private JCheckBox jCheckBoxMonthly;
  private JCheckBox jCheckBoxNoRepeat;
  private JCheckBox jCheckBoxNormal;
  private JCheckBox jCheckBoxOutOfOffice;
  private JCheckBox jCheckBoxTaskAbsent;
  private JCheckBox jCheckBoxTaskBusy;
  private JCheckBox jCheckBoxTaskCanceled;
  private JCheckBox jCheckBoxTaskCompleted;
  private JCheckBox jCheckBoxTaskDaily;
  private JCheckBox jCheckBoxTaskDeferred;
  private JCheckBox jCheckBoxTaskDueToday;
  private JCheckBox jCheckBoxTaskFree;
  private JCheckBox jCheckBoxTaskHasSeparateSettings;
  private JCheckBox jCheckBoxTaskMasterOnly;
  private JCheckBox jCheckBoxTaskMonthly;
  private JCheckBox jCheckBoxTaskNoDueDate;
  private JCheckBox jCheckBoxTaskNoRepeat;
  private JCheckBox jCheckBoxTaskNormal;
  private JCheckBox jCheckBoxTaskOtherDay;
  private JCheckBox jCheckBoxTaskOutOfOffice;
  private JCheckBox jCheckBoxTaskTentative;
  private JCheckBox jCheckBoxTaskTimed;
  private JCheckBox jCheckBoxTaskUntimed;
  private JCheckBox jCheckBoxTaskWeekly;
  private JCheckBox jCheckBoxTaskYearly;
  private JCheckBox jCheckBoxTentative;
  private JCheckBox jCheckBoxWeekly;
  private JCheckBox jCheckBoxYearly;
  private JComboBox jComboBoxFloatPriority;
  private JComboBox jComboBoxFloatUrgency;
  private JComboBox jComboBoxFunctionKey;
  private JComboBox jComboBoxPriority;
  private JComboBox jComboBoxTaskPriority;
  private JComboBox jComboBoxTaskUrgency;
  private JComboBox jComboBoxUrgency;
  private JRadioButton jRadioButtonFloatPriorityEQ;
  private JRadioButton jRadioButtonFloatPriorityGE;
  private JRadioButton jRadioButtonFloatPriorityLE;
  private JRadioButton jRadioButtonFloatUrgencyEQ;
  private JRadioButton jRadioButtonFloatUrgencyGE;
  private JRadioButton jRadioButtonFloatUrgencyLE;
  private JRadioButton jRadioButtonPriorityEQ;
  private JRadioButton jRadioButtonPriorityGE;
  private JRadioButton jRadioButtonPriorityLE;
  private JRadioButton jRadioButtonTaskPriorityEQ;
  private JRadioButton jRadioButtonTaskPriorityGE;
  private JRadioButton jRadioButtonTaskPriorityLE;
  private JRadioButton jRadioButtonTaskUrgencyEQ;
  private JRadioButton jRadioButtonTaskUrgencyGE;
  private JRadioButton jRadioButtonTaskUrgencyLE;
  private JRadioButton jRadioButtonUrgencyEQ;
  private JRadioButton jRadioButtonUrgencyGE;
  private JRadioButton jRadioButtonUrgencyLE;

  /**
   * Set up all the task tab's controls using the input filter.
   */
  public void populateTaskSettings(Filter thisFilter) {
    jCheckBoxTaskHasSeparateSettings.setSelected(thisFilter.taskHasSeparateSettingsFilter);
    // Repeat Types 
    jCheckBoxTaskNoRepeat.setSelected(thisFilter.taskRepeatNone);
    jCheckBoxTaskDaily.setSelected(thisFilter.taskRepeatDaily);
    jCheckBoxTaskWeekly.setSelected(thisFilter.taskRepeatWeekly);
    jCheckBoxTaskMonthly.setSelected(thisFilter.taskRepeatMonthly);
    jCheckBoxTaskYearly.setSelected(thisFilter.taskRepeatYearly);
    // Task Status
    jCheckBoxTaskNormal.setSelected(thisFilter.taskStatusNormal);
    jCheckBoxTaskDeferred.setSelected(thisFilter.taskStatusDeferred);
    jCheckBoxTaskCompleted.setSelected(thisFilter.taskStatusCompleted);
    jCheckBoxTaskCanceled.setSelected(thisFilter.taskStatusCanceled);
    // Absent Status.  Remove status as available if subscription is not present
    if (MoreCommands.noSubscriptionPresent("Absent Status", false)) {
      jCheckBoxTaskAbsent.setVisible(false);
      // This changes the caller's filter, not only the display. An absent flag becomes canceled
      // while the status is unavailable.
      if (thisFilter.taskStatusAbsent) {
        thisFilter.taskStatusAbsent = false;
        thisFilter.taskStatusCanceled = true;
      }
    } else {
      jCheckBoxTaskAbsent.setVisible(true);
      jCheckBoxTaskAbsent.setSelected(thisFilter.taskStatusAbsent);
    }
    // Task Type
    jCheckBoxTaskFree.setSelected(thisFilter.taskTypeFree);
    jCheckBoxTaskTentative.setSelected(thisFilter.taskTypeTentative);
    jCheckBoxTaskBusy.setSelected(thisFilter.taskTypeBusy);
    jCheckBoxTaskOutOfOffice.setSelected(thisFilter.taskTypeOutOfOffice);
    // Priority and Urgency
    if (thisFilter.taskPriority == 10) {
      jComboBoxTaskPriority.setSelectedIndex(0);
      jRadioButtonTaskPriorityGE.setEnabled(false);
    } else {
      jComboBoxTaskPriority.setSelectedIndex(thisFilter.taskPriority);
      // A compare value of -1, 0 or 1 selects LE, EQ or GE respectively.
      jRadioButtonTaskPriorityLE.setSelected(thisFilter.taskPriorityCompare == -1);
      jRadioButtonTaskPriorityEQ.setSelected(thisFilter.taskPriorityCompare == 0);
      jRadioButtonTaskPriorityGE.setSelected(thisFilter.taskPriorityCompare == 1);
    }
    // An urgency of "[" selects the first entry and disables GE. Other values are selected by
    // matching the item.
    if (thisFilter.taskUrgency.equals("[")) {
      jComboBoxTaskUrgency.setSelectedIndex(0);
      jRadioButtonTaskUrgencyGE.setEnabled(false);
    } else {
      jComboBoxTaskUrgency.setSelectedItem(thisFilter.taskUrgency);
      jRadioButtonTaskUrgencyLE.setSelected(thisFilter.taskUrgencyCompare == -1);
      jRadioButtonTaskUrgencyEQ.setSelected(thisFilter.taskUrgencyCompare == 0);
      jRadioButtonTaskUrgencyGE.setSelected(thisFilter.taskUrgencyCompare == 1);
    }
    // Due Date Filter
    jCheckBoxTaskNoDueDate.setSelected((thisFilter.taskDueDateFilter == 0) || ((thisFilter.taskDueDateFilter & 0x01) != 0));
    jCheckBoxTaskDueToday.setSelected((thisFilter.taskDueDateFilter == 0) || ((thisFilter.taskDueDateFilter & 0x02) != 0));
    jCheckBoxTaskOtherDay.setSelected((thisFilter.taskDueDateFilter == 0) || ((thisFilter.taskDueDateFilter & 0x04) != 0));
    // Timed and Untimed Filter
    jCheckBoxTaskUntimed.setSelected(thisFilter.taskTimedUntimedFilter <= 0);
    jCheckBoxTaskTimed.setSelected(thisFilter.taskTimedUntimedFilter >= 0);
    // Master Task Only
    jCheckBoxTaskMasterOnly.setSelected(thisFilter.taskMasterOnly);
    // Task List Sorting and Function key access.
    setupSortListBox();
    setupFunctionKeyCombo(thisFilter);
    // Task Tab Enabling/Disabling
    this.enableDisableAllTaskControls(thisFilter.taskHasSeparateSettingsFilter);
  }

  /**
   * Add available Function key numbers to the drop down.
   */
  private void setupFunctionKeyCombo(Filter thisFilter) {
    // Check to see which function keys are available.
    boolean[] availableKeys = new boolean[12];
    for (int ix = 0; ix < 12; ix++) {
      availableKeys[ix] = true;
    }
    // Keys held by other filters are taken out. The filter being edited keeps its own key. Every
    // functionKey must be 0 to 12, or the index below falls outside the array.
    for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
      if ((PimlicalView.filterArray[ix].functionKey > 0) && !(PimlicalView.filterArray[ix].filterName.equals(thisFilter.filterName))) {
        availableKeys[PimlicalView.filterArray[ix].functionKey - 1] = false;
      }
    }
    // Now populate the combo box
    jComboBoxFunctionKey.removeAllItems();
    // Index 0 means no function key. It stays selected when the filter's key is not offered.
    jComboBoxFunctionKey.addItem(" - ");
    int thisX = 0;
    for (int ix = 0; ix < 12; ix++) {
      if (availableKeys[ix]) {
        jComboBoxFunctionKey.addItem("F" + (ix + 1));
        if (thisFilter.functionKey == ix + 1) {
          // Positions shift once taken keys are skipped, so the index comes from the item count.
          // For example, with F2 used elsewhere and this filter on F3, the items are " - ", F1,
          // F3, … and the selection is 2.
          thisX = jComboBoxFunctionKey.getItemCount() - 1;
        }
      }
    }
    jComboBoxFunctionKey.setSelectedIndex(thisX);
  }

  /**
   * Copy all appointment tab controls to the float tab controls.
   * The result is that the float tab controls match
   * whatever the appointment tab controls are at the time this is called.
   */
  public void copyApptControlsToFloatControls() {
    // Raised around bulk updates from code. It is a counter, so nested updates only clear it when
    // the outermost one finishes.
    initializingUI++;
    jCheckBoxFloatNoRepeat.setSelected(jCheckBoxNoRepeat.isSelected());
    jCheckBoxFloatDaily.setSelected(jCheckBoxDaily.isSelected());
    jCheckBoxFloatWeekly.setSelected(jCheckBoxWeekly.isSelected());
    jCheckBoxFloatMonthly.setSelected(jCheckBoxMonthly.isSelected());
    jCheckBoxFloatYearly.setSelected(jCheckBoxYearly.isSelected());
    jCheckBoxFloatNormal.setSelected(jCheckBoxNormal.isSelected());
    jCheckBoxFloatDeferred.setSelected(jCheckBoxDeferred.isSelected());
    jCheckBoxFloatCompleted.setSelected(jCheckBoxCompleted.isSelected());
    jCheckBoxFloatCanceled.setSelected(jCheckBoxCanceled.isSelected());
    jCheckBoxFloatAbsent.setSelected(jCheckBoxAbsent.isSelected());
    jCheckBoxFloatFree.setSelected(jCheckBoxFree.isSelected());
    jCheckBoxFloatTentative.setSelected(jCheckBoxTentative.isSelected());
    jCheckBoxFloatBusy.setSelected(jCheckBoxBusy.isSelected());
    jCheckBoxFloatOutOfOffice.setSelected(jCheckBoxOutOfOffice.isSelected());
    // The index is copied, not the item, so both combos must list the same entries in the same
    // order.
    jComboBoxFloatPriority.setSelectedIndex(jComboBoxPriority.getSelectedIndex());
    jRadioButtonFloatPriorityLE.setSelected(jRadioButtonPriorityLE.isSelected());
    jRadioButtonFloatPriorityEQ.setSelected(jRadioButtonPriorityEQ.isSelected());
    jRadioButtonFloatPriorityGE.setSelected(jRadioButtonPriorityGE.isSelected());
    jComboBoxFloatUrgency.setSelectedIndex(jComboBoxUrgency.getSelectedIndex());
    jRadioButtonFloatUrgencyLE.setSelected(jRadioButtonUrgencyLE.isSelected());
    jRadioButtonFloatUrgencyEQ.setSelected(jRadioButtonUrgencyEQ.isSelected());
    jRadioButtonFloatUrgencyGE.setSelected(jRadioButtonUrgencyGE.isSelected());
    jCheckBoxFloatMasterOnly.setSelected(jCheckBoxMasterOnly.isSelected());
    initializingUI--;
  }

  /**
   * Copy all appointment tab controls to the task tab controls.
   * The result is that the task tab controls match
   * whatever the appointment tab controls are at the time this is called.
   */
  public void copyApptControlsToTaskControls() {
    initializingUI++;
    jCheckBoxTaskNoRepeat.setSelected(jCheckBoxNoRepeat.isSelected());
    jCheckBoxTaskDaily.setSelected(jCheckBoxDaily.isSelected());
    jCheckBoxTaskWeekly.setSelected(jCheckBoxWeekly.isSelected());
    jCheckBoxTaskMonthly.setSelected(jCheckBoxMonthly.isSelected());
    jCheckBoxTaskYearly.setSelected(jCheckBoxYearly.isSelected());
    jCheckBoxTaskNormal.setSelected(jCheckBoxNormal.isSelected());
    jCheckBoxTaskDeferred.setSelected(jCheckBoxDeferred.isSelected());
    jCheckBoxTaskCompleted.setSelected(jCheckBoxCompleted.isSelected());
    jCheckBoxTaskCanceled.setSelected(jCheckBoxCanceled.isSelected());
    // Copied even when the absent box is hidden.
    jCheckBoxTaskAbsent.setSelected(jCheckBoxAbsent.isSelected());
    jCheckBoxTaskFree.setSelected(jCheckBoxFree.isSelected());
    jCheckBoxTaskTentative.setSelected(jCheckBoxTentative.isSelected());
    jCheckBoxTaskBusy.setSelected(jCheckBoxBusy.isSelected());
    jCheckBoxTaskOutOfOffice.setSelected(jCheckBoxOutOfOffice.isSelected());
    jComboBoxTaskPriority.setSelectedIndex(jComboBoxPriority.getSelectedIndex());
    jRadioButtonTaskPriorityLE.setSelected(jRadioButtonPriorityLE.isSelected());
    jRadioButtonTaskPriorityEQ.setSelected(jRadioButtonPriorityEQ.isSelected());
    jRadioButtonTaskPriorityGE.setSelected(jRadioButtonPriorityGE.isSelected());
    jComboBoxTaskUrgency.setSelectedIndex(jComboBoxUrgency.getSelectedIndex());
    jRadioButtonTaskUrgencyLE.setSelected(jRadioButtonUrgencyLE.isSelected());
    jRadioButtonTaskUrgencyEQ.setSelected(jRadioButtonUrgencyEQ.isSelected());
    jRadioButtonTaskUrgencyGE.setSelected(jRadioButtonUrgencyGE.isSelected());
    jCheckBoxTaskMasterOnly.setSelected(jCheckBoxMasterOnly.isSelected());
    initializingUI--;
  }

  /**
   * Ask for the password; returns true if it was entered correctly.
   */
  public static boolean getPassword() {
    // The instance is not kept; only the static check's result is returned.
    new MoreCommands();
    return MoreCommands.passwordEnteredOK();
  }

  /**
   * Apply a newly selected filter.
   */
  public static void applyNewFilter(Filter newFilter, boolean saveIfDefault) {
    // Save current secret record setting in case user does not have rights to the
    // new filter
    int oldSecretSetting = FilterItemsForView.currentFilter.privateRecordSetting;
    // Both settings are read before the current filter is replaced further down.
    Boolean oldPrefFile = FilterItemsForView.currentFilter.hasCustomPreferenceFile;
    // If switching away from Default, write the current filter back out to the
    // Default filter in filterArray before loading in the next filter.
    if (FilterItemsForView.currentFilter.filterName.equalsIgnoreCase("Default") && !newFilter.filterName.equalsIgnoreCase("Default")) {
      // Remember the view in use when leaving Default, so the restore below can return to it.
      if (FilterItemsForView.currentFilter.startingView == 0) {
        FilterItemsForView.currentFilter.returnView = Prefs.getInt(Prefs.i_viewType);
      }
      saveFilterToFilterArray(FilterItemsForView.currentFilter);
    }
    // Honor any request to change the view
    if (newFilter.startingView > 0) {
      if (newFilter.startingView == 7) {
        // A starting view of 7 forces a switch to the current view type instead of a fixed view.
        PimlicalView.forceSwitchToThisView = Prefs.getInt(Prefs.i_viewType);
      } else {
        PimlicalView.forceSwitchToThisView = newFilter.startingView;
      }
    }
    // Save for later use if the filter has changed views
    int currentView = Prefs.getInt(Prefs.i_viewType);
    // If new filter has no custom preference file and the old filter does,
    // revert to the Default preference file.  Otherwise, if the filter has
    // a custom preference file, read it in.
    // If the custom preference file does not exist (because it was deleted),
    // just use the existing one and update the filter flag.
    if (newFilter.hasCustomPreferenceFile) {
      // Check to see if the file exists
      File fPath = new File(FileSystemPaths.getPreferenceFilePath() + newFilter.filterName + ".dat");
      File fPath2 = new File(FileSystemPaths.getPreferenceFilePath() + newFilter.filterName + ".txt");
      // Either a .dat or a .txt file counts as present. readPreferenceFile is given only the
      // filter name.
      if (!fPath.exists() && !fPath2.exists()) {
        DMB.displayMsgBox(null, "The custom Preference file associated with this filter has been deleted", "Missing Preference File", 2);
        // Clearing the flag lets the rest of the method treat this as a filter without its own
        // preferences. Whatever preferences are loaded stay in effect.
        newFilter.hasCustomPreferenceFile = false;
      } else {
        Prefs.readPreferenceFile(newFilter.filterName);
      }
    } else if (oldPrefFile) {
      if (!Prefs.readPreferenceFile("Default")) {
        DMB.displayMsgBox(null, "The DEFAULT Preference file associated with this filter has been deleted and should be restored by re-installing Pimlical!", "Missing Preference File", 0);
      }
    }
    // When switching back to Default, restore the view saved when it was left.
    if (newFilter.filterName.equalsIgnoreCase("Default")) {
      // The saved view is used only when Default has no starting view of its own, and it is
      // cleared so it applies just once.
      if (newFilter.startingView == 0 && newFilter.returnView != 0) {
        PimlicalView.forceSwitchToThisView = newFilter.returnView;
        newFilter.returnView = 0;
      }
      // Copy the Default filter's start and end dates into the current filter.
      // Clone these to avoid having both filters share references to
      // the same dates.
      FilterItemsForView.currentFilter.startDateFilter = (DateType) newFilter.startDateFilter.clone();
      // Both clones assume the Default filter has non-null dates. checkForAdjustingStartDate, by
      // contrast, allows a null end date.
      FilterItemsForView.currentFilter.endDateFilter = (DateType) newFilter.endDateFilter.clone();
    }
    // Turn off hidden items in case the filter affects those settings.
    PimlicalViewCode.hiddenItemsAreDisplaying = false;
    // Subordinate events are unhidden only while the tasks dialog exists.
    if (TasksDialog.tasksDialogInstance != null) {
      FilterItemsForView.hideSubordinateEvents = false;
    }
    // Stop hiding untimed events when a new filter is applied.
    FilterItemsForView.hideUntimedEvents = false;
    // Now finish processing the filter
    FilterItemsForView.setupCurrentFilterAndDates(newFilter, false);
    // A starting view of 0 or 7 puts back the view type captured before any preference file was
    // read. Reading a file above may have overwritten i_viewType.
    if (newFilter.startingView != 0 && newFilter.startingView != 7) {
      Prefs.setObject(Prefs.i_viewType, newFilter.startingView);
    } else {
      Prefs.setObject(Prefs.i_viewType, currentView);
    }
    Filter.copyFilter(FilterItemsForView.currentFilter, newFilter);
    PimlicalView.pimView.selectActiveFilter();
    // For a filter starting in view 2, align the start date with the start of week
    // where required.
    if (FilterItemsForView.currentFilter.startingView == 2) {
      // The view type was just set to 2, so only the filter's alwaysStartOnWeek setting decides
      // whether the date moves. This must run after the view preference is set, because the method
      // reads i_viewType.
      checkForAdjustingStartDate(FilterItemsForView.currentFilter);
    }
    PimlicalView.tryAndPreserveSelectedItem();
    // Drop cached items so the next redraw builds them under the new filter.
    FilterItemsForView.cacheArray = null;
    PimlicalView.redrawCalendar = true;
    // Ask for a password before showing more private records; restore the old setting if it fails
    if (oldSecretSetting < FilterItemsForView.currentFilter.privateRecordSetting) {
      // The prompt appears only when the new filter shows more private records than before. On
      // failure, only that setting reverts; the rest of the filter stays applied.
      if (!AdvancedFindDialog.getPassword()) {
        FilterItemsForView.currentFilter.privateRecordSetting = oldSecretSetting;
      }
    }
  }

  /**
   * Adjust the start date to match the week start setting.
   * View 3 uses the lock-to-week-start preference; view 2 uses the filter's
   * alwaysStartOnWeek setting.
   */
  public static void checkForAdjustingStartDate(Filter thisFilter) {
    // This reads the view type preference, not the filter's startingView.
    if (Prefs.getInt(Prefs.i_viewType) == 3) {
      if (!Prefs.getBoolean(Prefs.b_lockWeeklyViewToWeekStart)) {
        return;
      }
    } else if (Prefs.getInt(Prefs.i_viewType) == 2) {
      if (!thisFilter.alwaysStartOnWeek) {
        return;
      }
    } else {  // Other calendar views are not adjusted
      return;
    }
    // Adjust the start of the calendar
    while ((thisFilter.startDateFilter.getDayOfWeek() != Prefs.getInt(Prefs.i_weekviewStartOfWeek)) && !thisFilter.startDateFilter.isFirstDay()) {
      // Step back one day at a time until the start falls on the preferred first day of the week,
      // or on the first representable day. That is at most six steps. The end date moves by the
      // same amount, so the range keeps its length. For example, a seven-day range starting on a
      // Thursday, with weeks starting on Monday, moves back three days and becomes Monday to
      // Sunday.
      thisFilter.startDateFilter.adjustDateByDays(-1);
      if (thisFilter.endDateFilter != null) {
        thisFilter.endDateFilter.adjustDateByDays(-1);
      }
    }
  }
}
