package MiviVio;
import RaldeNor.PimlicalViewCode;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.Prefs;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import javax.swing.event.DocumentListener;

/**
 * Dialog that edits a Filter through tabs of checkboxes, combo boxes and radio buttons. The
 * working values live in ourFilter. Paired checkbox groups are kept so that at least one choice in
 * each group stays selected. Almost every control change ends by rechecking whether Save should be
 * enabled.
 */
public class AdvancedFindDialog extends javax.swing.JDialog implements KeyListener, DocumentListener {

    private void jButtonDoneActionPerformed(java.awt.event.ActionEvent evt) {
        handleDoneButton();
    }

    /**
     * Order matters here: the field values are stored into ourFilter before anything reads it, and
     * the filter is applied before the dialog is disposed.
     */
    private void jButtonViewActionPerformed(java.awt.event.ActionEvent evt) {
        storeFilterValues();
        // A filter named "Default" in any letter case always returns to the view type held in
        // preferences, replacing whatever returnView it had.
        if (ourFilter.filterName.equalsIgnoreCase("Default")) {
            ourFilter.returnView = Prefs.getInt(Prefs.i_viewType);
        }
        applyNewFilter(ourFilter, true);
        // Runs after applyNewFilter, so both filters hold the values just stored from the fields.
        Filter.copyFilter(callersFilter, ourFilter);
        // The tasks table is flagged for a refresh only when a tasks dialog exists.
        if (PimlicalViewCode.tasksDialog != null) {
            TasksDialog.refreshTable = true;
        }
        this.dispose();
    }

    private void jButtonFindActionPerformed(java.awt.event.ActionEvent evt) {
        // Find acts only when the Alt modifier is held; a plain click does nothing here.
        if ((evt.getModifiers() & ActionEvent.ALT_MASK) == ActionEvent.ALT_MASK) {
            handleAdvancedFind(false);
        }
    }

    /**
     * Resets every criterion to a fresh Filter but keeps the name, so a cleared saved filter stays
     * under its own name.
     */
    private void jButtonClearActionPerformed(java.awt.event.ActionEvent evt) {
        String originalName = ourFilter.filterName;
        ourFilter = new Filter();
        ourFilter.filterName = originalName;
        // The Deleted checkbox is reset directly here, besides the refill from the fresh filter
        // below.
        jCheckBoxDeleted.setSelected(false);
        populateFilterFields(ourFilter);
    }

    /**
     * lastTab is static, so the dialog reopens on the tab that was last recorded in it.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {
        jTabbedPaneFind.setSelectedIndex(lastTab);
        // The description field takes focus only on the first tab.
        if (lastTab == 0) {
            jTextFieldDescription.requestFocus();
        }
    }

    private void jCheckBoxProtectedActionPerformed(java.awt.event.ActionEvent evt) {
        handleProtectedCheckbox();
    }

    private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt) {
        handleSaveButton();
    }

    private void jCheckBoxDeletedActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxSecretRecordsActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxOnlyShowNextActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxAlwaysStartOnWeekActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxWeeksInWeekViewActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxFunctionKeyActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxListViewActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxMonthsInMultiMonthViewActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxDaysInMultiDayViewActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxSavePreferencesActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jButtonRepeatRuleActionPerformed(java.awt.event.ActionEvent evt) {
        handleEditOfRepeatSpecification();
        checkOnEnablingSaveButton();
    }

    private void jComboBoxViewActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jTextFieldEndTimeMouseClicked(java.awt.event.MouseEvent evt) {
        handleEndTimeClick();
    }

    private void jTextFieldStartTimeMouseClicked(java.awt.event.MouseEvent evt) {
        handleStartTimeClick();
    }

    private void jTextFieldRepeatEndDateMouseClicked(java.awt.event.MouseEvent evt) {
        handleRepeatEndDateClick();
    }

    private void jTextFieldRepeatStartDateMouseClicked(java.awt.event.MouseEvent evt) {
        handleRepeatStartDateClick();
    }

    private void jTextAreaRepeatDescriptionMouseClicked(java.awt.event.MouseEvent evt) {
        handleEditOfRepeatSpecification();
    }

    private void jCheckBoxUntimedActionPerformed(java.awt.event.ActionEvent evt) {
        // Untimed and Timed can't both be off: unchecking one checks the other. The advance, alarm
        // and float timed pairs follow the same rule.
        if (!jCheckBoxUntimed.isSelected()) {
            jCheckBoxTimed.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxTimedActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxTimed.isSelected()) {
            jCheckBoxUntimed.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxFloatActionPerformed(java.awt.event.ActionEvent evt) {
        // If this click left none of Regular, Float and Task selected, the click is undone so at
        // least one event type stays selected.
        if (!(jCheckBoxRegular.isSelected()
                || jCheckBoxFloat.isSelected()
                || jCheckBoxTask.isSelected())) {
            jCheckBoxFloat.setSelected(true);
        }
        checkOnEventTypes();
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonUrgencyGEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonPriorityGEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonUrgencyEQActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonPriorityEQActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonUrgencyLEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonPriorityLEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxPriorityActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
        // Greater-or-equal is offered only when the selected index is above 0. Less-or-equal and
        // equal stay enabled for every selection. The other priority and urgency combos follow the
        // same rule.
        boolean newSetting = jComboBoxPriority.getSelectedIndex() > 0;
        jRadioButtonPriorityLE.setEnabled(true);
        jRadioButtonPriorityEQ.setEnabled(true);
        jRadioButtonPriorityGE.setEnabled(newSetting);
    }

    private void jComboBoxUrgencyActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
        boolean newSetting = jComboBoxUrgency.getSelectedIndex() > 0;
        jRadioButtonUrgencyLE.setEnabled(true);
        jRadioButtonUrgencyEQ.setEnabled(true);
        jRadioButtonUrgencyGE.setEnabled(newSetting);
    }

    private void jCheckBoxOutOfOfficeActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneTypeItemSelected(jCheckBoxOutOfOffice);
    }

    private void jCheckBoxBusyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneTypeItemSelected(jCheckBoxBusy);
    }

    private void jCheckBoxTentativeActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneTypeItemSelected(jCheckBoxTentative);
    }

    private void jCheckBoxFreeActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneTypeItemSelected(jCheckBoxFree);
    }

    private void jCheckBoxYearlyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneRepeatItemSelected(jCheckBoxYearly);
    }

    private void jCheckBoxMonthlyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneRepeatItemSelected(jCheckBoxMonthly);
    }

    private void jCheckBoxWeeklyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneRepeatItemSelected(jCheckBoxWeekly);
    }

    private void jCheckBoxDailyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneRepeatItemSelected(jCheckBoxDaily);
    }

    private void jCheckBoxNoRepeatActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneRepeatItemSelected(jCheckBoxNoRepeat);
    }

    private void jCheckBoxCanceledActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneStatusItemSelected(jCheckBoxCanceled);
    }

    private void jCheckBoxCompletedActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneStatusItemSelected(jCheckBoxCompleted);
    }

    private void jCheckBoxDeferredActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneStatusItemSelected(jCheckBoxDeferred);
    }

    private void jCheckBoxNormalActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneStatusItemSelected(jCheckBoxNormal);
    }

    private void jCheckBoxRegularActionPerformed(java.awt.event.ActionEvent evt) {
        // Same rule as for Float: the last remaining event type can't be unchecked.
        if (!(jCheckBoxRegular.isSelected() || jCheckBoxFloat.isSelected() || jCheckBoxTask.isSelected())) {
            jCheckBoxRegular.setSelected(true);
        }
        checkOnEventTypes();
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonWithoutActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonAllIconsActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonAnyIconsActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jTextFieldCategoriesExcludedMouseReleased(java.awt.event.MouseEvent evt) {
        handleExcludeCategories();
    }

    private void jCheckBoxExcludeCategoriesActionPerformed(java.awt.event.ActionEvent evt) {
        handleExcludeCategories();
    }

    private void jRadioButtonAllCategoriesActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonAnyCategoryActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jButtonChangeDirectionActionPerformed(java.awt.event.ActionEvent evt) {
        changeSortDirection();
        checkOnEnablingSaveButton();
    }

    private void jButtonMoveDownActionPerformed(java.awt.event.ActionEvent evt) {
        handleSortDownButton();
        checkOnEnablingSaveButton();
    }

    private void jButtonMoveUpActionPerformed(java.awt.event.ActionEvent evt) {
        handleSortUpButton();
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonByMonthActionPerformed(java.awt.event.ActionEvent evt) {
        // Normalize the start date before copying to end date.
        ourFilter.startDateFilter.day = 1;
        // Copy to end date, then change day of month to end of month.
        ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
        ourFilter.endDateFilter.day = ourFilter.startDateFilter.getDaysInMonth();
        // By-month mode fixes the day offset at 1 and shows it in the Days field. The month offset
        // starts at 0, and focus moves to the Months field so it can be typed over.
        ourFilter.dayOffset = 1;
        jTextFieldDays.setText("1");
        ourFilter.monthOffset = 0;
        // The first argument selects the date mode: 3 by month, 2 by day, 1 fixed, 0 ignore.
        enableDisableDateFields(3, false);
        jTextFieldMonths.requestFocusInWindow();
        jTextFieldMonths.selectAll();
        checkOnEnablingSaveButton();
    }

    private void jTextFieldMonthsMouseClicked(java.awt.event.MouseEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jTextFieldDaysMouseClicked(java.awt.event.MouseEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonByDayActionPerformed(java.awt.event.ActionEvent evt) {
        // Copy to end date.
        ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
        ourFilter.dayOffset = 0;
        enableDisableDateFields(2, false);
        jTextFieldDays.requestFocusInWindow();
        jTextFieldDays.selectAll();
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonFixedActionPerformed(java.awt.event.ActionEvent evt) {
        enableDisableDateFields(1, false);
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonIgnoreActionPerformed(java.awt.event.ActionEvent evt) {
        enableDisableDateFields(0, false);
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxNoAdvanceActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxNoAdvance.isSelected()) {
            jCheckBoxHasAdvance.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxHasAdvanceActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxHasAdvance.isSelected()) {
            jCheckBoxNoAdvance.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxNoAlarmActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxNoAlarm.isSelected()) {
            jCheckBoxHasAlarm.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxHasAlarmActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxHasAlarm.isSelected()) {
            jCheckBoxNoAlarm.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonDurationGEActionPerformed(java.awt.event.ActionEvent evt) {
        // durationCompare encodes the comparison as 1 for greater-or-equal, 0 for equal and -1 for
        // less-or-equal.
        ourFilter.durationCompare = 1;
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonDurationEQActionPerformed(java.awt.event.ActionEvent evt) {
        ourFilter.durationCompare = 0;
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonDurationLEActionPerformed(java.awt.event.ActionEvent evt) {
        ourFilter.durationCompare = -1;
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxMatchCaseActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonAndActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonOrActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxFloatUntimedActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxFloatUntimed.isSelected()) {
            jCheckBoxFloatTimed.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxFloatTimedActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jCheckBoxFloatTimed.isSelected()) {
            jCheckBoxFloatUntimed.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }

    private void jCheckBoxFloatNoDueDateActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatDueDateSelected(jCheckBoxFloatNoDueDate);
    }

    private void jCheckBoxFloatOtherDayActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatDueDateSelected(jCheckBoxFloatOtherDay);
    }

    private void jCheckBoxFloatDueTodayActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatDueDateSelected(jCheckBoxFloatDueToday);
    }

    private void jRadioButtonFloatUrgencyGEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonFloatPriorityGEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonFloatUrgencyEQActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonFloatPriorityEQActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonFloatUrgencyLEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jRadioButtonFloatPriorityLEActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
    }

    private void jComboBoxFloatPriorityActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
        boolean newSetting = jComboBoxFloatPriority.getSelectedIndex() > 0;
        jRadioButtonFloatPriorityLE.setEnabled(true);
        jRadioButtonFloatPriorityEQ.setEnabled(true);
        jRadioButtonFloatPriorityGE.setEnabled(newSetting);
    }

    private void jComboBoxFloatUrgencyActionPerformed(java.awt.event.ActionEvent evt) {
        checkOnEnablingSaveButton();
        boolean newSetting = jComboBoxFloatUrgency.getSelectedIndex() > 0;
        jRadioButtonFloatUrgencyLE.setEnabled(true);
        jRadioButtonFloatUrgencyEQ.setEnabled(true);
        jRadioButtonFloatUrgencyGE.setEnabled(newSetting);
    }

    private void jCheckBoxFloatOutOfOfficeActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatTypeSelected(jCheckBoxFloatOutOfOffice);
    }

    private void jCheckBoxFloatBusyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatTypeSelected(jCheckBoxFloatBusy);
    }

    private void jCheckBoxFloatTentativeActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatTypeSelected(jCheckBoxFloatTentative);
    }

    private void jCheckBoxFloatFreeActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatTypeSelected(jCheckBoxFloatFree);
    }

    private void jCheckBoxFloatYearlyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatRepeatItemSelected(jCheckBoxFloatYearly);
    }

    private void jCheckBoxFloatMonthlyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatRepeatItemSelected(jCheckBoxFloatMonthly);
    }

    private void jCheckBoxFloatWeeklyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatRepeatItemSelected(jCheckBoxFloatWeekly);
    }

    private void jCheckBoxFloatDailyActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatRepeatItemSelected(jCheckBoxFloatDaily);
    }

    private void jCheckBoxFloatNoRepeatActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatRepeatItemSelected(jCheckBoxFloatNoRepeat);
    }

    private void jCheckBoxFloatCanceledActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatStatusSelected(jCheckBoxFloatCanceled);
    }

    private void jCheckBoxFloatCompletedActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatStatusSelected(jCheckBoxFloatCompleted);
    }

    private void jCheckBoxFloatDeferredActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatStatusSelected(jCheckBoxFloatDeferred);
    }

    private void jCheckBoxFloatNormalActionPerformed(java.awt.event.ActionEvent evt) {
        ensureOneFloatStatusSelected(jCheckBoxFloatNormal);
    }

    private void jCheckBoxFloatHasSeparateSettingsActionPerformed(java.awt.event.ActionEvent evt) {
        // When separate float settings are turned on, the float controls are first seeded from the
        // appointment controls. Only then are they enabled, so they start from the current
        // appointment criteria.
        if (jCheckBoxFloatHasSeparateSettings.isSelected()) {
            copyApptControlsToFloatControls();
        }
        enableDisableAllFloatControls(jCheckBoxFloatHasSeparateSettings.isSelected());
        checkOnEnablingSaveButton();
    }

    // Variables declaration - do not modify
    public static int lastTab = 0;
    /**
     * Static, so one working filter is shared by every instance of this dialog. Opening another
     * instance works on the same objects.
     */
    private static Filter ourFilter;
    private static Filter callersFilter;
    private javax.swing.JCheckBox jCheckBoxBusy;
    private javax.swing.JCheckBox jCheckBoxCanceled;
    private javax.swing.JCheckBox jCheckBoxCompleted;
    private javax.swing.JCheckBox jCheckBoxDaily;
    private javax.swing.JCheckBox jCheckBoxDeferred;
    private javax.swing.JCheckBox jCheckBoxDeleted;
    private javax.swing.JCheckBox jCheckBoxFloat;
    private javax.swing.JCheckBox jCheckBoxFloatBusy;
    private javax.swing.JCheckBox jCheckBoxFloatCanceled;
    private javax.swing.JCheckBox jCheckBoxFloatCompleted;
    private javax.swing.JCheckBox jCheckBoxFloatDaily;
    private javax.swing.JCheckBox jCheckBoxFloatDeferred;
    private javax.swing.JCheckBox jCheckBoxFloatDueToday;
    private javax.swing.JCheckBox jCheckBoxFloatFree;
    private javax.swing.JCheckBox jCheckBoxFloatHasSeparateSettings;
    private javax.swing.JCheckBox jCheckBoxFloatMonthly;
    private javax.swing.JCheckBox jCheckBoxFloatNoDueDate;
    private javax.swing.JCheckBox jCheckBoxFloatNoRepeat;
    private javax.swing.JCheckBox jCheckBoxFloatNormal;
    private javax.swing.JCheckBox jCheckBoxFloatOtherDay;
    private javax.swing.JCheckBox jCheckBoxFloatOutOfOffice;
    private javax.swing.JCheckBox jCheckBoxFloatTentative;
    private javax.swing.JCheckBox jCheckBoxFloatTimed;
    private javax.swing.JCheckBox jCheckBoxFloatUntimed;
    private javax.swing.JCheckBox jCheckBoxFloatWeekly;
    private javax.swing.JCheckBox jCheckBoxFloatYearly;
    private javax.swing.JCheckBox jCheckBoxFree;
    private javax.swing.JCheckBox jCheckBoxHasAdvance;
    private javax.swing.JCheckBox jCheckBoxHasAlarm;
    private javax.swing.JCheckBox jCheckBoxMonthly;
    private javax.swing.JCheckBox jCheckBoxNoAdvance;
    private javax.swing.JCheckBox jCheckBoxNoAlarm;
    private javax.swing.JCheckBox jCheckBoxNoRepeat;
    private javax.swing.JCheckBox jCheckBoxNormal;
    private javax.swing.JCheckBox jCheckBoxOutOfOffice;
    private javax.swing.JCheckBox jCheckBoxRegular;
    private javax.swing.JCheckBox jCheckBoxTask;
    private javax.swing.JCheckBox jCheckBoxTentative;
    private javax.swing.JCheckBox jCheckBoxTimed;
    private javax.swing.JCheckBox jCheckBoxUntimed;
    private javax.swing.JCheckBox jCheckBoxWeekly;
    private javax.swing.JCheckBox jCheckBoxYearly;
    private javax.swing.JComboBox jComboBoxFloatPriority;
    private javax.swing.JComboBox jComboBoxFloatUrgency;
    private javax.swing.JComboBox jComboBoxPriority;
    private javax.swing.JComboBox jComboBoxUrgency;
    private javax.swing.JRadioButton jRadioButtonFloatPriorityEQ;
    private javax.swing.JRadioButton jRadioButtonFloatPriorityGE;
    private javax.swing.JRadioButton jRadioButtonFloatPriorityLE;
    private javax.swing.JRadioButton jRadioButtonFloatUrgencyEQ;
    private javax.swing.JRadioButton jRadioButtonFloatUrgencyGE;
    private javax.swing.JRadioButton jRadioButtonFloatUrgencyLE;
    private javax.swing.JRadioButton jRadioButtonPriorityEQ;
    private javax.swing.JRadioButton jRadioButtonPriorityGE;
    private javax.swing.JRadioButton jRadioButtonPriorityLE;
    private javax.swing.JRadioButton jRadioButtonUrgencyEQ;
    private javax.swing.JRadioButton jRadioButtonUrgencyGE;
    private javax.swing.JRadioButton jRadioButtonUrgencyLE;
    private javax.swing.JTabbedPane jTabbedPaneFind;
    private javax.swing.JTextField jTextFieldDays;
    private javax.swing.JTextField jTextFieldDescription;
    private javax.swing.JTextField jTextFieldMonths;
    // End of variables declaration
}
