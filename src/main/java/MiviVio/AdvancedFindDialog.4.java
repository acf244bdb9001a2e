package MiviVio;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import BraviVan.Category;
import BraviVan.DialogSizes;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.Prefs;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * Dialog for building a Filter and running an advanced find with it. It is its own key and
 * document listener. Its state is kept in statics, so only one dialog is expected to be live at a
 * time.
 */
public class AdvancedFindDialog extends javax.swing.JDialog implements KeyListener, DocumentListener {
    
    /**
     * This is set to true only when a find ends with the results dialog closed without Done.
     */
    public static boolean exitWithOKButton;
    /**
     * This filter is shared by all handlers and is passed to the search and the results dialog.
     */
    private static Filter ourFilter;
    /**
     * These are four icon slots. -1 marks an empty slot, and set icons are kept packed to the
     * front by selectNewIcon.
     */
    private static int[] filterIcons = new int[4];
    public static AdvancedFindDialog advancedFindDialogInstance;
    /**
     * This is recomputed on every find.
     */
    public static boolean selectAllRecordsInAdvancedFind;
    private JCheckBox jCheckBoxAbsent;
    private JCheckBox jCheckBoxFloat;
    private JCheckBox jCheckBoxFloatAbsent;
    private JCheckBox jCheckBoxFloatBusy;
    private JCheckBox jCheckBoxFloatCanceled;
    private JCheckBox jCheckBoxFloatCompleted;
    private JCheckBox jCheckBoxFloatDaily;
    private JCheckBox jCheckBoxFloatDeferred;
    private JCheckBox jCheckBoxFloatDueToday;
    private JCheckBox jCheckBoxFloatFree;
    private JCheckBox jCheckBoxFloatMasterOnly;
    private JCheckBox jCheckBoxFloatMonthly;
    private JCheckBox jCheckBoxFloatNoDueDate;
    private JCheckBox jCheckBoxFloatNoRepeat;
    private JCheckBox jCheckBoxFloatNormal;
    private JCheckBox jCheckBoxFloatOtherDay;
    private JCheckBox jCheckBoxFloatOutOfOffice;
    private JCheckBox jCheckBoxFloatTentative;
    private JCheckBox jCheckBoxFloatTimed;
    private JCheckBox jCheckBoxFloatUntimed;
    private JCheckBox jCheckBoxFloatWeekly;
    private JCheckBox jCheckBoxFloatYearly;
    private JCheckBox jCheckBoxRegular;
    private JCheckBox jCheckBoxTask;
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
    private JComboBox jComboBoxFloatPriority;
    private JComboBox jComboBoxFloatUrgency;
    private JComboBox jComboBoxTaskPriority;
    private JComboBox jComboBoxTaskUrgency;
    private JRadioButton jRadioButtonFloatPriorityEQ;
    private JRadioButton jRadioButtonFloatPriorityGE;
    private JRadioButton jRadioButtonFloatPriorityLE;
    private JRadioButton jRadioButtonFloatUrgencyEQ;
    private JRadioButton jRadioButtonFloatUrgencyGE;
    private JRadioButton jRadioButtonFloatUrgencyLE;
    private JRadioButton jRadioButtonTaskPriorityEQ;
    private JRadioButton jRadioButtonTaskPriorityGE;
    private JRadioButton jRadioButtonTaskPriorityLE;
    private JRadioButton jRadioButtonTaskUrgencyEQ;
    private JRadioButton jRadioButtonTaskUrgencyGE;
    private JRadioButton jRadioButtonTaskUrgencyLE;
    private JTextArea jTextAreaCategories;
    private JTextField jTextFieldCustom1;
    private JTextField jTextFieldCustom2;
    private JTextField jTextFieldCustom3;
    private JTextField jTextFieldCustom4;
    private JTextField jTextFieldDescription;
    private JTextField jTextFieldGroupKey;
    private JTextField jTextFieldLocation;
    private JTextField jTextFieldNote;
    /**
     * This stays null except while a results dialog is being shown.
     */
    private static JDialog displayResultsDialog;

    /**
     * The appointment settings are copied before the task controls are enabled. Turning separate
     * settings on therefore starts the task controls from the current appointment values instead
     * of stale ones.
     */
    private void jCheckBoxTaskHasSeparateSettingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskHasSeparateSettingsActionPerformed
        if (jCheckBoxTaskHasSeparateSettings.isSelected()){
            copyApptControlsToTaskControls();
        }
        enableDisableAllTaskControls(jCheckBoxTaskHasSeparateSettings.isSelected());
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxTaskHasSeparateSettingsActionPerformed

    private void jCheckBoxTaskNormalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskNormalActionPerformed
        ensureOneTaskStatusSelected(jCheckBoxTaskNormal);
    }//GEN-LAST:event_jCheckBoxTaskNormalActionPerformed

    private void jCheckBoxTaskDeferredActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskDeferredActionPerformed
        ensureOneTaskStatusSelected(jCheckBoxTaskDeferred);
    }//GEN-LAST:event_jCheckBoxTaskDeferredActionPerformed

    private void jCheckBoxTaskCompletedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskCompletedActionPerformed
        ensureOneTaskStatusSelected(jCheckBoxTaskCompleted);
    }//GEN-LAST:event_jCheckBoxTaskCompletedActionPerformed

    private void jCheckBoxTaskCanceledActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskCanceledActionPerformed
        ensureOneTaskStatusSelected(jCheckBoxTaskCanceled);
    }//GEN-LAST:event_jCheckBoxTaskCanceledActionPerformed

    private void jCheckBoxTaskNoRepeatActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskNoRepeatActionPerformed
        ensureOneTaskRepeatItemSelected(jCheckBoxTaskNoRepeat);
    }//GEN-LAST:event_jCheckBoxTaskNoRepeatActionPerformed

    private void jCheckBoxTaskDailyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskDailyActionPerformed
        ensureOneTaskRepeatItemSelected(jCheckBoxTaskDaily);
    }//GEN-LAST:event_jCheckBoxTaskDailyActionPerformed

    private void jCheckBoxTaskWeeklyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskWeeklyActionPerformed
        ensureOneTaskRepeatItemSelected(jCheckBoxTaskWeekly);
    }//GEN-LAST:event_jCheckBoxTaskWeeklyActionPerformed

    private void jCheckBoxTaskMonthlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskMonthlyActionPerformed
        ensureOneTaskRepeatItemSelected(jCheckBoxTaskMonthly); 
    }//GEN-LAST:event_jCheckBoxTaskMonthlyActionPerformed

    private void jCheckBoxTaskYearlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskYearlyActionPerformed
        ensureOneTaskRepeatItemSelected(jCheckBoxTaskYearly);
    }//GEN-LAST:event_jCheckBoxTaskYearlyActionPerformed

    private void jCheckBoxTaskFreeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskFreeActionPerformed
        ensureOneTaskTypeSelected(jCheckBoxTaskFree);
    }//GEN-LAST:event_jCheckBoxTaskFreeActionPerformed

    private void jCheckBoxTaskTentativeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskTentativeActionPerformed
        ensureOneTaskTypeSelected(jCheckBoxTaskTentative);
    }//GEN-LAST:event_jCheckBoxTaskTentativeActionPerformed

    private void jCheckBoxTaskBusyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskBusyActionPerformed
        ensureOneTaskTypeSelected(jCheckBoxTaskBusy);
    }//GEN-LAST:event_jCheckBoxTaskBusyActionPerformed

    private void jCheckBoxTaskOutOfOfficeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskOutOfOfficeActionPerformed
        ensureOneTaskTypeSelected(jCheckBoxTaskOutOfOffice);
    }//GEN-LAST:event_jCheckBoxTaskOutOfOfficeActionPerformed

    private void jComboBoxTaskUrgencyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxTaskUrgencyActionPerformed
        checkOnEnablingSaveButton();
        // The GE button is enabled only when an entry past the first is selected. LE and EQ are
        // always turned on here.
        boolean newSetting = jComboBoxTaskUrgency.getSelectedIndex()>0;
        jRadioButtonTaskUrgencyLE.setEnabled(true);
        jRadioButtonTaskUrgencyEQ.setEnabled(true);
        jRadioButtonTaskUrgencyGE.setEnabled(newSetting);
    }//GEN-LAST:event_jComboBoxTaskUrgencyActionPerformed

    private void jComboBoxTaskPriorityActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxTaskPriorityActionPerformed
        checkOnEnablingSaveButton();
        boolean newSetting = jComboBoxTaskPriority.getSelectedIndex()>0;
        jRadioButtonTaskPriorityLE.setEnabled(true);
        jRadioButtonTaskPriorityEQ.setEnabled(true);
        jRadioButtonTaskPriorityGE.setEnabled(newSetting);
    }//GEN-LAST:event_jComboBoxTaskPriorityActionPerformed

    private void jRadioButtonTaskPriorityLEActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTaskPriorityLEActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jRadioButtonTaskPriorityLEActionPerformed

    private void jRadioButtonTaskUrgencyLEActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTaskUrgencyLEActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jRadioButtonTaskUrgencyLEActionPerformed

    private void jRadioButtonTaskPriorityEQActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTaskPriorityEQActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jRadioButtonTaskPriorityEQActionPerformed

    private void jRadioButtonTaskUrgencyEQActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTaskUrgencyEQActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jRadioButtonTaskUrgencyEQActionPerformed

    private void jRadioButtonTaskPriorityGEActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTaskPriorityGEActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jRadioButtonTaskPriorityGEActionPerformed

    private void jRadioButtonTaskUrgencyGEActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTaskUrgencyGEActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jRadioButtonTaskUrgencyGEActionPerformed

    private void jCheckBoxTaskDueTodayActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskDueTodayActionPerformed
        ensureOneTaskDueDateSelected(jCheckBoxTaskDueToday);
    }//GEN-LAST:event_jCheckBoxTaskDueTodayActionPerformed

    private void jCheckBoxTaskOtherDayActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskOtherDayActionPerformed
        ensureOneTaskDueDateSelected(jCheckBoxTaskOtherDay);
    }//GEN-LAST:event_jCheckBoxTaskOtherDayActionPerformed

    private void jCheckBoxTaskNoDueDateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskNoDueDateActionPerformed
        ensureOneTaskDueDateSelected(jCheckBoxTaskNoDueDate);
    }//GEN-LAST:event_jCheckBoxTaskNoDueDateActionPerformed

    private void jCheckBoxTaskTimedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskTimedActionPerformed
        // Timed and untimed can never both be cleared. Unchecking one checks the other, so the
        // filter always matches at least one of them.
        if (!jCheckBoxTaskTimed.isSelected()){
            jCheckBoxTaskUntimed.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxTaskTimedActionPerformed

    private void jCheckBoxTaskUntimedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskUntimedActionPerformed
        if (!jCheckBoxTaskUntimed.isSelected()){
            jCheckBoxTaskTimed.setSelected(true);
        }
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxTaskUntimedActionPerformed

    private void jCheckBoxTaskActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskActionPerformed
        // At least one of regular, float and task must stay selected. If the user clears the last
        // one, task is re-checked before the event types are re-evaluated.
        if (!(jCheckBoxRegular.isSelected() || jCheckBoxFloat.isSelected() || jCheckBoxTask.isSelected())){
            jCheckBoxTask.setSelected(true);            
        }
        checkOnEventTypes();
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxTaskActionPerformed

    private void jTextAreaCategoriesMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTextAreaCategoriesMouseReleased
        boolean[] categorySelectionTable = Category.buildCategorySelectionTable(jTextAreaCategories.getText());
        // This allows an empty category selection only while the category dialog is open. It is
        // reset afterwards whether the dialog was accepted or not.
        PreferencesDialog.allowNoCategoriesToBeSelected = true;
        if (Category.displayCategoryDialog(advancedFindDialogInstance.getBounds(), categorySelectionTable, null,"Select Categories for Filter")){
            jTextAreaCategories.setText(Category.setupCategoryNames(CategoryDialog.selectedCategories));
            // "(All)" becomes an empty category filter. Any other list has its commas turned into
            // '|', so "Work,Home" is stored as "Work|Home".
            if (!jTextAreaCategories.getText().equals("(All)")){
                ourFilter.categoryFilterArrayByName = Prefs.replaceAllOccurrences(jTextAreaCategories.getText(),",","|");
            }
            else{
                ourFilter.categoryFilterArrayByName = "";
            }
        }
        PreferencesDialog.allowNoCategoriesToBeSelected = false;
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jTextAreaCategoriesMouseReleased

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Closing the window by any means runs the same handling as the Done button.
        handleDoneButton();
    }//GEN-LAST:event_formWindowClosed

    private void jButtonSaveMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jButtonSaveMouseReleased
        checkOnDisabledSaveButton();
    }//GEN-LAST:event_jButtonSaveMouseReleased

    private void jTextFieldStartDateMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTextFieldStartDateMouseReleased
        handleStartDateClick();
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jTextFieldStartDateMouseReleased

    private void jTextFieldEndDateMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTextFieldEndDateMouseReleased
        handleEndDateClicked();
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jTextFieldEndDateMouseReleased

    private void jTextFieldDurationMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTextFieldDurationMouseReleased
        handleDurationClick();
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jTextFieldDurationMouseReleased

    private void jLabelIcon1MouseReleased(MouseEvent evt) {//GEN-FIRST:event_jLabelIcon1MouseReleased
        // Slots 0 to 3 map to icon1 to icon4. The current value is passed in so the icon dialog
        // can start from it.
        selectNewIcon(0,ourFilter.icon1);
    }//GEN-LAST:event_jLabelIcon1MouseReleased

    private void jLabelIcon2MouseReleased(MouseEvent evt) {//GEN-FIRST:event_jLabelIcon2MouseReleased
        selectNewIcon(1,ourFilter.icon2);
    }//GEN-LAST:event_jLabelIcon2MouseReleased

    private void jLabelIcon3MouseReleased(MouseEvent evt) {//GEN-FIRST:event_jLabelIcon3MouseReleased
        selectNewIcon(2,ourFilter.icon3);
    }//GEN-LAST:event_jLabelIcon3MouseReleased

    private void jLabelIcon4MouseReleased(MouseEvent evt) {//GEN-FIRST:event_jLabelIcon4MouseReleased
        selectNewIcon(3,ourFilter.icon4);
    }//GEN-LAST:event_jLabelIcon4MouseReleased

    private void jTextFieldStartDateMousePressed(MouseEvent evt) {//GEN-FIRST:event_jTextFieldStartDateMousePressed
        handleMousePressedInStartDate();
    }//GEN-LAST:event_jTextFieldStartDateMousePressed

    private void jTextFieldEndDateMousePressed(MouseEvent evt) {//GEN-FIRST:event_jTextFieldEndDateMousePressed
        handleMousePressedInEndDate();
    }//GEN-LAST:event_jTextFieldEndDateMousePressed

    private void jButtonHelpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonHelpActionPerformed
        handleHelpButton();
    }//GEN-LAST:event_jButtonHelpActionPerformed

    private void jTextFieldGroupKeyMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jTextFieldGroupKeyMouseReleased
        handleClickOnGroupKey();
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jTextFieldGroupKeyMouseReleased

    private void jCheckBoxFutureEventsOnlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxFutureEventsOnlyActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxFutureEventsOnlyActionPerformed

    private void jButtonFindMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jButtonFindMouseReleased
        int modifierKeysDown = evt.getModifiersEx();
        // Holding the meta key while releasing the mouse on Find requests Find All. It still has
        // to pass the subscription check in handleAdvancedFind.
        boolean metaKeyDown = ((modifierKeysDown&MouseEvent.META_DOWN_MASK)!=0);
        handleAdvancedFind(metaKeyDown);
    }//GEN-LAST:event_jButtonFindMouseReleased

    private void jTabbedPaneFindMousePressed(MouseEvent evt) {//GEN-FIRST:event_jTabbedPaneFindMousePressed
        highlightSelectedTab();
    }//GEN-LAST:event_jTabbedPaneFindMousePressed

    private void jCheckBoxTaskAbsentActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskAbsentActionPerformed
        ensureOneStatusItemSelected(jCheckBoxTaskAbsent);
    }//GEN-LAST:event_jCheckBoxTaskAbsentActionPerformed

    private void jCheckBoxFloatAbsentActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxFloatAbsentActionPerformed
        ensureOneStatusItemSelected(jCheckBoxFloatAbsent);
    }//GEN-LAST:event_jCheckBoxFloatAbsentActionPerformed

    private void jCheckBoxAbsentActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxAbsentActionPerformed
        ensureOneStatusItemSelected(jCheckBoxAbsent);
    }//GEN-LAST:event_jCheckBoxAbsentActionPerformed

    private void jButtonCopyAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCopyAllActionPerformed
        copyDescriptionToAllFields();
    }//GEN-LAST:event_jButtonCopyAllActionPerformed

    private void jCheckBoxFloatMasterOnlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxFloatMasterOnlyActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxFloatMasterOnlyActionPerformed

    /**
     * Master-only boxes change no other control; they only affect whether Save is enabled.
     */
    private void jCheckBoxMasterOnlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxMasterOnlyActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxMasterOnlyActionPerformed

    private void jCheckBoxTaskMasterOnlyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTaskMasterOnlyActionPerformed
        checkOnEnablingSaveButton();
    }//GEN-LAST:event_jCheckBoxTaskMasterOnlyActionPerformed

    private void jButtonFilterAttributesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonFilterAttributesActionPerformed
        dumpFilter();
    }//GEN-LAST:event_jButtonFilterAttributesActionPerformed

    /**
     * Find All applies only when the caller asks for it and the subscription check passes.
     * Otherwise the flag is cleared, so a previous Find All never carries over to the next search.
     */
    private void handleAdvancedFind(Boolean doFindAll) {
        if (doFindAll && MoreCommands.subscriptionPresent("Find All Records Feature", true)) {
            selectAllRecordsInAdvancedFind = true;
        } else {
            selectAllRecordsInAdvancedFind = false;
        }
        advancedFindDialogInstance.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        advancedFindDialogInstance.setVisible(true);
        // The controls must be stored into ourFilter before the filter and dates are set up from
        // it. Otherwise the search would run on the previous values.
        storeFilterValues();
        FilterItemsForView.setupCurrentFilterAndDates(ourFilter, true);
        // copy current filter to a second filter so that it can be restored later
        Filter saveFilter = new Filter();
        Filter.copyFilter(saveFilter, FilterItemsForView.currentFilter);
        // Between this copy and the restore below, FilterItemsForView.currentFilter holds
        // ourFilter's values. This is the filter doFindFunction runs under.
        Filter.copyFilter(FilterItemsForView.currentFilter, ourFilter);
        doFindFunction(ourFilter, false);
        // The previous global filter is restored before the results are shown, so the main view's
        // filter is unchanged by the search.
        Filter.copyFilter(FilterItemsForView.currentFilter,saveFilter); 
        advancedFindDialogInstance.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        advancedFindDialogInstance.setVisible(true);
        // True means the results dialog was left without its Done button. This dialog then closes
        // too and reports exitWithOKButton as true.
        if (displayFoundRecords(ourFilter)) {
            exitWithOKButton = true;
            dispose();
        }
    }
    
    /**
     * This enables or disables every float filter control in one pass.
     */
    public void enableDisableAllFloatControls(boolean newSetting) {
        jCheckBoxFloatNoRepeat.setEnabled(newSetting);
        jCheckBoxFloatDaily.setEnabled(newSetting);
        jCheckBoxFloatWeekly.setEnabled(newSetting);
        jCheckBoxFloatMonthly.setEnabled(newSetting);
        jCheckBoxFloatYearly.setEnabled(newSetting);
        jCheckBoxFloatNormal.setEnabled(newSetting);
        jCheckBoxFloatDeferred.setEnabled(newSetting);
        jCheckBoxFloatCanceled.setEnabled(newSetting);
        jCheckBoxFloatCompleted.setEnabled(newSetting);
        jCheckBoxFloatAbsent.setEnabled(newSetting);
        jCheckBoxFloatFree.setEnabled(newSetting);
        jCheckBoxFloatTentative.setEnabled(newSetting);
        jCheckBoxFloatBusy.setEnabled(newSetting);
        jCheckBoxFloatOutOfOffice.setEnabled(newSetting);
        jCheckBoxFloatMasterOnly.setEnabled(newSetting);
        jComboBoxFloatPriority.setEnabled(newSetting);
        // with the first priority or urgency entry selected, the GE button stays disabled
        if (jComboBoxFloatPriority.getSelectedIndex() == 0){
            jRadioButtonFloatPriorityGE.setEnabled(false);
        }
        else{
            jRadioButtonFloatPriorityGE.setEnabled(newSetting);
        }
        jRadioButtonFloatPriorityLE.setEnabled(newSetting);
        jRadioButtonFloatPriorityEQ.setEnabled(newSetting);
        
        jComboBoxFloatUrgency.setEnabled(newSetting);
        if (jComboBoxFloatUrgency.getSelectedIndex() == 0){
            jRadioButtonFloatUrgencyGE.setEnabled(false);
        }
        else{
            jRadioButtonFloatUrgencyGE.setEnabled(newSetting);
        }
        jRadioButtonFloatUrgencyLE.setEnabled(newSetting);
        jRadioButtonFloatUrgencyEQ.setEnabled(newSetting);

        jCheckBoxFloatDueToday.setEnabled(newSetting);
        jCheckBoxFloatOtherDay.setEnabled(newSetting);
        jCheckBoxFloatNoDueDate.setEnabled(newSetting);
        jCheckBoxFloatTimed.setEnabled(newSetting);
        jCheckBoxFloatUntimed.setEnabled(newSetting);
    }
    
    /**
     * This enables or disables every task control in one pass. It is driven by the
     * separate-settings box.
     */
    public void enableDisableAllTaskControls(boolean newSetting) {
        jCheckBoxTaskNoRepeat.setEnabled(newSetting);
        jCheckBoxTaskDaily.setEnabled(newSetting);
        jCheckBoxTaskWeekly.setEnabled(newSetting);
        jCheckBoxTaskMonthly.setEnabled(newSetting);
        jCheckBoxTaskYearly.setEnabled(newSetting);
        jCheckBoxTaskNormal.setEnabled(newSetting);
        jCheckBoxTaskDeferred.setEnabled(newSetting);
        jCheckBoxTaskCanceled.setEnabled(newSetting);
        jCheckBoxTaskCompleted.setEnabled(newSetting);
        jCheckBoxTaskAbsent.setEnabled(newSetting);
        jCheckBoxTaskFree.setEnabled(newSetting);
        jCheckBoxTaskTentative.setEnabled(newSetting);
        jCheckBoxTaskBusy.setEnabled(newSetting);
        jCheckBoxTaskOutOfOffice.setEnabled(newSetting);
        jCheckBoxTaskMasterOnly.setEnabled(newSetting);
        jComboBoxTaskPriority.setEnabled(newSetting);
        // with the first priority or urgency entry selected, the GE button stays disabled
        if (jComboBoxTaskPriority.getSelectedIndex() == 0){
            jRadioButtonTaskPriorityGE.setEnabled(false);
        }
        else{
            jRadioButtonTaskPriorityGE.setEnabled(newSetting);
        }
        jRadioButtonTaskPriorityLE.setEnabled(newSetting);
        jRadioButtonTaskPriorityEQ.setEnabled(newSetting);
        
        jComboBoxTaskUrgency.setEnabled(newSetting);
        if (jComboBoxTaskUrgency.getSelectedIndex() == 0){
            jRadioButtonTaskUrgencyGE.setEnabled(false);
        }
        else{
            jRadioButtonTaskUrgencyGE.setEnabled(newSetting);
        }
        jRadioButtonTaskUrgencyLE.setEnabled(newSetting);
        jRadioButtonTaskUrgencyEQ.setEnabled(newSetting);

        jCheckBoxTaskDueToday.setEnabled(newSetting);
        jCheckBoxTaskOtherDay.setEnabled(newSetting);
        jCheckBoxTaskNoDueDate.setEnabled(newSetting);
        jCheckBoxTaskTimed.setEnabled(newSetting);
        jCheckBoxTaskUntimed.setEnabled(newSetting);
    }

    private void copyDescriptionToAllFields() {
        // When the subscription is absent, this returns and leaves all fields unchanged.
        if(MoreCommands.noSubscriptionPresent("Copy to all Text Fields in Advanced Find", false)){
            return;
        }
        // The description text, which may be empty, overwrites the note, location, the four custom
        // fields and the group key.
        String description = jTextFieldDescription.getText();
        jTextFieldNote.setText(description);
        jTextFieldLocation.setText(description);
        jTextFieldCustom1.setText(description);
        jTextFieldCustom2.setText(description);
        jTextFieldCustom3.setText(description);
        jTextFieldCustom4.setText(description);
        jTextFieldGroupKey.setText(description);
    }
      
    /** Shows the found records; returns whether the results dialog
     *  was left without its Done button */
    public static boolean displayFoundRecords(Filter ourFilter) {
        // The reference is cleared after every show, so a new results dialog is built on each
        // call. It is built modal (second argument true) with the filter passed in here.
        if (displayResultsDialog == null){
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            displayResultsDialog = new DisplayResultsDialog(mainFrame, true,ourFilter);
        }
        DialogSizes.setDialogLocation(displayResultsDialog,3);
        PimlicalApp.getApplication().show(displayResultsDialog);
        displayResultsDialog = null;
        // This static flag is read only after show returns, so it reflects the dialog that was
        // just closed.
        return DisplayResultsDialog.exitWithoutDoneButton;
    }
    
    /**
     * iconNumber is a slot from 0 to 3 and matches icon1 to icon4. After a choice, the four slots
     * are packed so that set icons come first and -1 entries trail. For example, choosing 9 for
     * slot 2 in {5,-1,-1,-1} gives {5,-1,9,-1}, which packs to {5,9,-1,-1}.
     */
    private void selectNewIcon(int iconNumber, int icon) {
        if (EditDialog.launchIconDialog(icon, true)){
            filterIcons[iconNumber] = IconDialog.selectedIconKey;
            int j = 0;
            for (int i=0;i<4;i++){
                // Entries of -1 are skipped. Because j never passes i, copying in place never
                // overwrites an entry that has not been read yet.
                if (filterIcons[i]!=-1){
                    filterIcons[j++] = filterIcons[i];
                }
            }
            // This pads the slots after the last kept icon with -1, so stale values from before
            // the packing never remain.
            while (j<=3){
                filterIcons[j++]= -1;
            }
            // All four filter icon fields are rewritten from the packed array, so the filter
            // always lists its icons without gaps.
            ourFilter.icon1 = filterIcons[0];
            ourFilter.icon2 = filterIcons[1];
            ourFilter.icon3 = filterIcons[2];
            ourFilter.icon4 = filterIcons[3];
            hideShowIconRadioButtons();
            displayIcons();
        }
        // This runs even when the icon dialog is cancelled.
        checkOnEnablingSaveButton();
    }

}
