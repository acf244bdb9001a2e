package MiviVio;

import RaldeNor.MoreCommands;
import BraviVan.Category;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.Prefs;
import java.awt.event.KeyListener;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * Dialog for building a search filter. The current filter and the selected icons are held in
 * static fields, so they are shared by all instances of the dialog.
 */
public class AdvancedFindDialog extends JDialog implements KeyListener, DocumentListener {

  private static Filter ourFilter;
  private static int[] filterIcons = new int[4];

  private static int initializingUI = 0;

  private javax.swing.JButton jButtonFind;
  private javax.swing.JButton jButtonView;
  private javax.swing.JCheckBox jCheckBoxAbsent;
  private javax.swing.JCheckBox jCheckBoxAlwaysStartOnWeek;
  private javax.swing.JCheckBox jCheckBoxBusy;
  private javax.swing.JCheckBox jCheckBoxCanceled;
  private javax.swing.JCheckBox jCheckBoxCompleted;
  private javax.swing.JCheckBox jCheckBoxDaily;
  private javax.swing.JCheckBox jCheckBoxDeferred;
  private javax.swing.JCheckBox jCheckBoxExcludeCategories;
  private javax.swing.JCheckBox jCheckBoxFloat;
  private javax.swing.JCheckBox jCheckBoxFloatAbsent;
  private javax.swing.JCheckBox jCheckBoxFloatBusy;
  private javax.swing.JCheckBox jCheckBoxFloatCanceled;
  private javax.swing.JCheckBox jCheckBoxFloatCompleted;
  private javax.swing.JCheckBox jCheckBoxFloatDaily;
  private javax.swing.JCheckBox jCheckBoxFloatDeferred;
  private javax.swing.JCheckBox jCheckBoxFloatDueToday;
  private javax.swing.JCheckBox jCheckBoxFloatFree;
  private javax.swing.JCheckBox jCheckBoxFloatHasSeparateSettings;
  private javax.swing.JCheckBox jCheckBoxFloatMasterOnly;
  private javax.swing.JCheckBox jCheckBoxFloatMonthly;
  private javax.swing.JCheckBox jCheckBoxFloatNoDueDate;
  private javax.swing.JCheckBox jCheckBoxFloatNoRepeat;
  private javax.swing.JCheckBox jCheckBoxFloatNormal;
  private javax.swing.JCheckBox jCheckBoxFloatOtherDay;
  private javax.swing.JCheckBox jCheckBoxFloatOutOfOffice;
  private javax.swing.JCheckBox jCheckBoxFree;
  private javax.swing.JCheckBox jCheckBoxFutureEventsOnly;
  private javax.swing.JCheckBox jCheckBoxHasAdvance;
  private javax.swing.JCheckBox jCheckBoxHasAlarm;
  private javax.swing.JCheckBox jCheckBoxMasterOnly;
  private javax.swing.JCheckBox jCheckBoxMatchCase;
  private javax.swing.JCheckBox jCheckBoxMonthly;
  private javax.swing.JCheckBox jCheckBoxNoAdvance;
  private javax.swing.JCheckBox jCheckBoxNoAlarm;
  private javax.swing.JCheckBox jCheckBoxNoRepeat;
  private javax.swing.JCheckBox jCheckBoxNormal;
  private javax.swing.JCheckBox jCheckBoxOnlyShowNext;
  private javax.swing.JCheckBox jCheckBoxOutOfOffice;
  private javax.swing.JCheckBox jCheckBoxProtected;
  private javax.swing.JCheckBox jCheckBoxRegular;
  private javax.swing.JCheckBox jCheckBoxSavePreferences;
  private javax.swing.JCheckBox jCheckBoxTask;
  private javax.swing.JCheckBox jCheckBoxTaskHasSeparateSettings;
  private javax.swing.JCheckBox jCheckBoxTentative;
  private javax.swing.JCheckBox jCheckBoxTimed;
  private javax.swing.JCheckBox jCheckBoxUntimed;
  private javax.swing.JCheckBox jCheckBoxWeekly;
  private javax.swing.JCheckBox jCheckBoxWithNone;
  private javax.swing.JCheckBox jCheckBoxYearly;
  private javax.swing.JComboBox jComboBox1;
  private javax.swing.JComboBox jComboBoxDaysInMultiDayView;
  private javax.swing.JComboBox jComboBoxListView;
  private javax.swing.JComboBox jComboBoxMonthsInMultiMonthView;
  private javax.swing.JComboBox jComboBoxPriority;
  private javax.swing.JComboBox jComboBoxSecretRecords;
  private javax.swing.JComboBox jComboBoxUrgency;
  private javax.swing.JComboBox jComboBoxView;
  private javax.swing.JComboBox jComboBoxWeeksInWeekView;
  private javax.swing.JLabel jLabelTimezone;
  private javax.swing.JRadioButton jRadioButtonAllCategories;
  private javax.swing.JRadioButton jRadioButtonAllIcons;
  private javax.swing.JRadioButton jRadioButtonAnd;
  private javax.swing.JRadioButton jRadioButtonAnyIcons;
  private javax.swing.JRadioButton jRadioButtonDurationEQ;
  private javax.swing.JRadioButton jRadioButtonDurationGE;
  private javax.swing.JRadioButton jRadioButtonDurationLE;
  private javax.swing.JRadioButton jRadioButtonPriorityEQ;
  private javax.swing.JRadioButton jRadioButtonPriorityGE;
  private javax.swing.JRadioButton jRadioButtonPriorityLE;
  private javax.swing.JRadioButton jRadioButtonUrgencyEQ;
  private javax.swing.JRadioButton jRadioButtonUrgencyGE;
  private javax.swing.JRadioButton jRadioButtonUrgencyLE;
  private javax.swing.JRadioButton jRadioButtonWithout;
  private javax.swing.JTextArea jTextAreaCategories;
  private javax.swing.JTextField jTextFieldCategoriesExcluded;
  private javax.swing.JTextField jTextFieldCustom1;
  private javax.swing.JTextField jTextFieldCustom2;
  private javax.swing.JTextField jTextFieldCustom3;
  private javax.swing.JTextField jTextFieldCustom4;
  private javax.swing.JTextField jTextFieldDays;
  private javax.swing.JTextField jTextFieldDescription;
  private javax.swing.JTextField jTextFieldDontFind;
  private javax.swing.JTextField jTextFieldDuration;
  private javax.swing.JTextField jTextFieldEndDate;
  private javax.swing.JTextField jTextFieldGroupKey;
  private javax.swing.JTextField jTextFieldLocation;
  private javax.swing.JTextField jTextFieldMonths;
  private javax.swing.JTextField jTextFieldNote;
  private javax.swing.JTextField jTextFieldStartDate;

  private void populateFilterFields(Filter thisFilter) {

    // Raised while the filter is copied into the controls and lowered only at the very end, after
    // checkOnEventTypes(). It is a counter rather than a flag so that nested population keeps the
    // count balanced.
    initializingUI++;

    jTextFieldDescription.setText(thisFilter.descriptionFilter);
      jTextFieldNote.setText(thisFilter.noteFilter);
      jTextFieldLocation.setText(thisFilter.locationFilter);
      jTextFieldGroupKey.setText(thisFilter.groupKey);
      jRadioButtonAnd.setSelected(thisFilter.andTextStrings);
      jCheckBoxMatchCase.setSelected(thisFilter.matchCase);
      jTextFieldDontFind.setText(thisFilter.dontFindFilter);

      jTextFieldCustom1.setText(thisFilter.custom1);
      jTextFieldCustom2.setText(thisFilter.custom2);
      jTextFieldCustom3.setText(thisFilter.custom3);
      jTextFieldCustom4.setText(thisFilter.custom4);

      // A null date limit is shown as an empty field.
      if (thisFilter.startDateFilter != null) {
        jTextFieldStartDate.setText(thisFilter.startDateFilter.longDateString());
        }
        else jTextFieldStartDate.setText("");

      if (thisFilter.endDateFilter != null)
        jTextFieldEndDate.setText(thisFilter.endDateFilter.longDateString());
        else jTextFieldEndDate.setText("");

      // A duration of -1 means no duration filter, so the field is left empty.
      if (thisFilter.durationFilter == -1)
        jTextFieldDuration.setText("");
        else jTextFieldDuration.setText(DateType.daysHoursMinutesString(thisFilter.durationFilter, true));

      // A compare value of -1 selects LE, 0 selects EQ, and any other value selects GE.
      if (thisFilter.durationCompare == -1)
        jRadioButtonDurationLE.setSelected(true);
        else if (thisFilter.durationCompare == 0)
          jRadioButtonDurationEQ.setSelected(true);
          else jRadioButtonDurationGE.setSelected(true);

      jTextFieldDays.setText("" + thisFilter.dayOffset);
      jTextFieldMonths.setText("" + thisFilter.monthOffset);

      // Three-way value: below 0 checks only No Alarm, above 0 checks only Has Alarm, and 0 checks
      // both.
      jCheckBoxNoAlarm.setSelected(thisFilter.alarmFilter <= 0);
      jCheckBoxHasAlarm.setSelected(thisFilter.alarmFilter >= 0);

      if (DateType.timeZoneTable != null) {
        jComboBox1.setVisible(true);
        jLabelTimezone.setVisible(true);

        int selection = -1;
        // The list is cleared before it is rebuilt, so calling this again does not duplicate
        // entries.
        jComboBox1.removeAllItems();
        jComboBox1.addItem("All Timezones");
        jComboBox1.addItem("Home Timezone");

        // The combo index is -1 until a match is found, and setSelectedIndex(-1) clears the
        // selection. The timezone must be non-null, or equalsIgnoreCase throws.
        if (thisFilter.timezone.equalsIgnoreCase("All Timezones")) selection = 0;
          else if (thisFilter.timezone.equalsIgnoreCase("Home Timezone")) selection = 1;
  
        for (int ix = 0; ix < DateType.timeZoneTable.length; ix++) {
          jComboBox1.addItem(DateType.timeZoneTable[ix].fullDescription);
          if (DateType.timeZoneTable[ix].fullDescription.startsWith(thisFilter.timezone)) {
            // Two fixed entries come before the table, so table entry 3 is combo index 5. The
            // match is a prefix match, and a later matching entry overwrites an earlier one.
            selection = ix + 2;
            }
          }
        jComboBox1.setSelectedIndex(selection);
        }
        else {
          jLabelTimezone.setVisible(false);
          jComboBox1.setVisible(false);
          }

      // Bits in eventDBFilter: 1 = ignore regular, 2 = ignore float, 4 = ignore task
      jCheckBoxRegular.setSelected((thisFilter.eventDBFilter & 1) == 0);
      jCheckBoxFloat.setSelected((thisFilter.eventDBFilter & 2) == 0);
      jCheckBoxTask.setSelected((thisFilter.eventDBFilter & 4) == 0);

      jCheckBoxNoAdvance.setSelected(thisFilter.advanceFilter <= 0);
      jCheckBoxHasAdvance.setSelected(thisFilter.advanceFilter >= 0);

      jCheckBoxNoRepeat.setSelected(thisFilter.apptRepeatNone);
      jCheckBoxDaily.setSelected(thisFilter.apptRepeatDaily);
      jCheckBoxWeekly.setSelected(thisFilter.apptRepeatWeekly);
      jCheckBoxMonthly.setSelected(thisFilter.apptRepeatMonthly);
      jCheckBoxYearly.setSelected(thisFilter.apptRepeatYearly);

      jCheckBoxNormal.setSelected(thisFilter.apptStatusNormal);
      jCheckBoxDeferred.setSelected(thisFilter.apptStatusDeferred);
      jCheckBoxCompleted.setSelected(thisFilter.apptStatusCompleted);
      jCheckBoxCanceled.setSelected(thisFilter.apptStatusCanceled);
      // Without the subscription, Absent is hidden and folded into Canceled. This changes the
      // filter object passed in, not just the display.
      if (MoreCommands.noSubscriptionPresent("Absent Status", false)) {
        jCheckBoxAbsent.setVisible(false);
        if (thisFilter.apptStatusAbsent) {
          thisFilter.apptStatusAbsent = false;
          thisFilter.apptStatusCanceled = true;
          }
        }
        else {
          jCheckBoxAbsent.setVisible(true);
          jCheckBoxAbsent.setSelected(thisFilter.apptStatusAbsent);
          }

      jCheckBoxFree.setSelected(thisFilter.apptTypeFree);
      jCheckBoxTentative.setSelected(thisFilter.apptTypeTentative);
      jCheckBoxBusy.setSelected(thisFilter.apptTypeBusy);
      jCheckBoxOutOfOffice.setSelected(thisFilter.apptTypeOutOfOffice);

      // Priority 10 means any priority: the first item is shown and GE is disabled. Any other
      // value is used directly as the combo index, so it must be within the item count.
      if (thisFilter.apptPriority == 10) {
        jComboBoxPriority.setSelectedIndex(0);
        jRadioButtonPriorityGE.setEnabled(false);
        }
        else {
          jComboBoxPriority.setSelectedIndex(thisFilter.apptPriority);
          jRadioButtonPriorityLE.setSelected(thisFilter.apptPriorityCompare == -1);
          jRadioButtonPriorityEQ.setSelected(thisFilter.apptPriorityCompare == 0);
          jRadioButtonPriorityGE.setSelected(thisFilter.apptPriorityCompare == 1);
          }

      // "[" marks any urgency. Other values are matched by item text.
      if (thisFilter.apptUrgency.equals("[")) {
        jComboBoxUrgency.setSelectedIndex(0);
        jRadioButtonUrgencyGE.setEnabled(false);
        }
        else {
          jComboBoxUrgency.setSelectedItem(thisFilter.apptUrgency);
          jRadioButtonUrgencyLE.setSelected(thisFilter.apptUrgencyCompare == -1);
          jRadioButtonUrgencyEQ.setSelected(thisFilter.apptUrgencyCompare == 0);
          jRadioButtonUrgencyGE.setSelected(thisFilter.apptUrgencyCompare == 1);
          }

      // Same three-way rule as the alarm filter: 0 checks both Untimed and Timed.
      if (thisFilter.timedUntimedFilter <= 0)
        jCheckBoxUntimed.setSelected(true);
      if (thisFilter.timedUntimedFilter >= 0)
        jCheckBoxTimed.setSelected(true);

      jCheckBoxMasterOnly.setSelected(thisFilter.apptMasterOnly);

      // The appointment settings are copied to the float controls before populateFloatSettings(),
      // which then applies the filter's own float values and sets the controls' enabled state from
      // the filter's flag.
      if (!thisFilter.floatHasSeparateSettingsFilter) {
        copyApptSettingsToFloatSettings();
        jCheckBoxFloatHasSeparateSettings.setSelected(false);
        }
      populateFloatSettings(thisFilter);

      // Same order for tasks: copy first, then populateTaskSettings().
      if (!thisFilter.taskHasSeparateSettingsFilter) {
        copyApptSettingsToTaskSettings();
        jCheckBoxTaskHasSeparateSettings.setSelected(false);
        }
      populateTaskSettings(thisFilter);

      // A null or empty list shows "(All)". Names are stored separated by "|" and shown separated
      // by ",", so "Work|Home" becomes "Work,Home".
      if (thisFilter.categoryFilterArrayByName == null || thisFilter.categoryFilterArrayByName.length() == 0)
        jTextAreaCategories.setText("(All)");
        else jTextAreaCategories.setText(Prefs.replaceAllOccurrences(thisFilter.categoryFilterArrayByName, "|", ","));
      jRadioButtonAllCategories.setSelected(thisFilter.inAllCategories);

      // The exclusion text field is shown only when there is something to exclude.
      if (thisFilter.categoryExclusionArrayByName == null || thisFilter.categoryExclusionArrayByName.length() <= 0) {
        jCheckBoxExcludeCategories.setSelected(false);
        jTextFieldCategoriesExcluded.setText("");
        jTextFieldCategoriesExcluded.setVisible(false);
        }
        else {
          jCheckBoxExcludeCategories.setSelected(true);
          jTextFieldCategoriesExcluded.setVisible(true);
          jTextFieldCategoriesExcluded.setText(Prefs.replaceAllOccurrences(thisFilter.categoryExclusionArrayByName, "|", ","));
          }

      // iconSelection: 0 = any, -1 = without selected, 1 = all, -2 = with none
      if (thisFilter.iconSelection == 0 && thisFilter.icon1 != -1)
        jRadioButtonAnyIcons.setSelected(true);
        else if (thisFilter.iconSelection == -1)
          jRadioButtonWithout.setSelected(true);
          else if (thisFilter.iconSelection == 1)
            jRadioButtonAllIcons.setSelected(true);

      jCheckBoxWithNone.setSelected(thisFilter.iconSelection == -2);

      // filterIcons is static, so every instance of this dialog shares these four slots.
      filterIcons[0] = thisFilter.icon1;
      filterIcons[1] = thisFilter.icon2;
      filterIcons[2] = thisFilter.icon3;
      filterIcons[3] = thisFilter.icon4;
      displayIcons();

      // The stored setting is used directly as the combo index.
      jComboBoxSecretRecords.setSelectedIndex(thisFilter.privateRecordSetting);

      enableDisableDateFields(thisFilter.filterDateType, false);
      setupRepeatFields(thisFilter);

      // Math.abs drops the sign, so a startingView of -2 selects index 2.
      jComboBoxView.setSelectedIndex(Math.abs(ourFilter.startingView));  // Could be negative
      jCheckBoxSavePreferences.setSelected(thisFilter.hasCustomPreferenceFile);
      jCheckBoxProtected.setSelected(ourFilter.protectedFilter);
      // A protected filter relabels the buttons to plain Find and View.
      if (ourFilter.protectedFilter) {
        jButtonFind.setText("Find");
        jButtonView.setText("View");
        }

      jCheckBoxAlwaysStartOnWeek.setSelected(thisFilter.alwaysStartOnWeek);
      // These combos hold text items, so each number is turned into a string to match an item.
      jComboBoxDaysInMultiDayView.setSelectedItem("" + thisFilter.daysInMultiDayView);
      jComboBoxWeeksInWeekView.setSelectedItem("" + thisFilter.weeksInWeekView);
      jComboBoxMonthsInMultiMonthView.setSelectedItem("" + thisFilter.monthsInMultiMonthView);
      // A 366-day list view is stored as 366 but shown as the "1 yr." item.
      if (thisFilter.daysInListView == 366)
        jComboBoxListView.setSelectedItem("1 yr.");
        else jComboBoxListView.setSelectedItem("" + thisFilter.daysInListView);

      jCheckBoxOnlyShowNext.setSelected(thisFilter.onlyShowNextOccurrence);
      jCheckBoxFutureEventsOnly.setSelected(thisFilter.onlyShowFutureEvents);

    // This runs after every box above has been set, because it may override the separate-settings
    // boxes based on which event types are checked.
    checkOnEventTypes();
    initializingUI--;
    }

  /**
   * Keeps the separate-settings boxes consistent with the event-type boxes. If a type is
   * unchecked, its box is disabled and cleared. If that type is the only one checked, its box is
   * forced on. The type's controls are then enabled to match the box.
   */
  private void checkOnEventTypes() {
    if (jCheckBoxFloat.isSelected())
      jCheckBoxFloatHasSeparateSettings.setEnabled(true);
      else {
        jCheckBoxFloatHasSeparateSettings.setEnabled(false);
        jCheckBoxFloatHasSeparateSettings.setSelected(false);
        }
    // Only floats chosen: they must use their own settings
    if (jCheckBoxFloat.isSelected() && !jCheckBoxRegular.isSelected() && !jCheckBoxTask.isSelected()) {
        jCheckBoxFloatHasSeparateSettings.setEnabled(true);
        jCheckBoxFloatHasSeparateSettings.setSelected(true);
        }
    enableDisableAllFloatControls(jCheckBoxFloatHasSeparateSettings.isSelected());

    if (jCheckBoxTask.isSelected())
      jCheckBoxTaskHasSeparateSettings.setEnabled(true);
      else {
        jCheckBoxTaskHasSeparateSettings.setEnabled(false);
        jCheckBoxTaskHasSeparateSettings.setSelected(false);
        }
    // Only tasks chosen: they must use their own settings
    if (jCheckBoxTask.isSelected() && !jCheckBoxRegular.isSelected() && !jCheckBoxFloat.isSelected()) {
        jCheckBoxTaskHasSeparateSettings.setEnabled(true);
        jCheckBoxTaskHasSeparateSettings.setSelected(true);
        }
    enableDisableAllTaskControls(jCheckBoxTaskHasSeparateSettings.isSelected());
    }

  /**
   * Turns category IDs into a ", "-separated list of names. A null array gives "(All)", while an
   * empty array gives an empty string. For example, IDs {3, 7} give "<name of 3>, <name of 7>".
   */
  public static String setupCategoryNamesFromIDs(int[] categoryArray) {
    if (categoryArray == null) return "(All)";
    String catNames = ""; // Could be left as ""
    for (int ix = 0; ix < categoryArray.length; ix++) {
      if (catNames.length() > 0) catNames = catNames + ", ";
      catNames = catNames + Category.getCategoryName(categoryArray[ix]);
      }
    return catNames;
    }

  /**
   * Loads the float-specific controls from the filter. Like the appointment section, it changes
   * the filter itself when Absent is unavailable. It ends by enabling or disabling the float
   * controls according to the filter's separate-settings flag.
   */
  public void populateFloatSettings(Filter thisFilter) {

    jCheckBoxFloatHasSeparateSettings.setSelected(thisFilter.floatHasSeparateSettingsFilter);

    jCheckBoxFloatNoRepeat.setSelected(thisFilter.floatRepeatNone);
    jCheckBoxFloatDaily.setSelected(thisFilter.floatRepeatDaily);
    jCheckBoxFloatWeekly.setSelected(thisFilter.floatRepeatWeekly);
    jCheckBoxFloatMonthly.setSelected(thisFilter.floatRepeatMonthly);
    jCheckBoxFloatYearly.setSelected(thisFilter.floatRepeatYearly);

    jCheckBoxFloatNormal.setSelected(thisFilter.floatStatusNormal);
    jCheckBoxFloatDeferred.setSelected(thisFilter.floatStatusDeferred);
    jCheckBoxFloatCompleted.setSelected(thisFilter.floatStatusCompleted);
    jCheckBoxFloatCanceled.setSelected(thisFilter.floatStatusCanceled);

    if (MoreCommands.noSubscriptionPresent("Absent Status", false)) {
      jCheckBoxFloatAbsent.setVisible(false);
      if (thisFilter.floatStatusAbsent) {
        thisFilter.floatStatusAbsent = false;
        thisFilter.floatStatusCanceled = true;
        }
      }
      else {
        jCheckBoxFloatAbsent.setVisible(true);
        jCheckBoxFloatAbsent.setSelected(thisFilter.floatStatusAbsent);
        }

    jCheckBoxFloatFree.setSelected(thisFilter.floatTypeFree);
    jCheckBoxFloatTentative.setSelected(thisFilter.floatTypeTentative);
    jCheckBoxFloatBusy.setSelected(thisFilter.floatTypeBusy);
    jCheckBoxFloatOutOfOffice.setSelected(thisFilter.floatTypeOutOfOffice);

    if (thisFilter.floatPriority == 10) {
      jComboBoxFloatPriority.setSelectedIndex(0);
      jRadioButtonFloatPriorityGE.setEnabled(false);
      }
      else {
        jComboBoxFloatPriority.setSelectedIndex(thisFilter.floatPriority);
        jRadioButtonFloatPriorityLE.setSelected(thisFilter.floatPriorityCompare == -1);
        jRadioButtonFloatPriorityEQ.setSelected(thisFilter.floatPriorityCompare == 0);
        jRadioButtonFloatPriorityGE.setSelected(thisFilter.floatPriorityCompare == 1);
        }

    if (thisFilter.floatUrgency.equals("[")) {
      jComboBoxFloatUrgency.setSelectedIndex(0);
      jRadioButtonFloatUrgencyGE.setEnabled(false);
      }
      else {
        jComboBoxFloatUrgency.setSelectedItem(thisFilter.floatUrgency);
        jRadioButtonFloatUrgencyLE.setSelected(thisFilter.floatUrgencyCompare == -1);
        jRadioButtonFloatUrgencyEQ.setSelected(thisFilter.floatUrgencyCompare == 0);
        jRadioButtonFloatUrgencyGE.setSelected(thisFilter.floatUrgencyCompare == 1);
        }

    // Bits in floatDueDateFilter: 1 = no due date, 2 = due today, 4 = other day; 0 means all
    jCheckBoxFloatNoDueDate.setSelected(thisFilter.floatDueDateFilter == 0 || (thisFilter.floatDueDateFilter & 1) != 0);
    jCheckBoxFloatDueToday.setSelected(thisFilter.floatDueDateFilter == 0 || (thisFilter.floatDueDateFilter & 2) != 0);
    jCheckBoxFloatOtherDay.setSelected(thisFilter.floatDueDateFilter == 0 || (thisFilter.floatDueDateFilter & 4) != 0);

    // Three-way value as for appointments: 0 checks both Untimed and Timed.
    jCheckBoxFloatUntimed.setSelected(thisFilter.floatTimedUntimedFilter <= 0);
    jCheckBoxFloatTimed.setSelected(thisFilter.floatTimedUntimedFilter >= 0);

    jCheckBoxFloatMasterOnly.setSelected(thisFilter.floatMasterOnly);

    setupSortListBox();

    setupFunctionKeyCombo(thisFilter);

    enableDisableAllFloatControls(thisFilter.floatHasSeparateSettingsFilter);
    }

  }
