package MiviVio;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalViewCode;
import GaldeVan.BackupRestoreDialog;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.Prefs;

import TaltaDex.ContactsDialog;
import TaltaDex.FileSystemPaths;
import TaltaDex.MemosDialog;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import javax.swing.event.DocumentListener;

/**
 * Dialog for editing the find filter held in ourFilter. Text changes and key events reach it
 * through the listener interfaces.
 */
public class AdvancedFindDialog extends javax.swing.JDialog implements KeyListener, DocumentListener {
    /**
     * ourFilter is static and shared by every instance of this dialog; storeFilterValues writes
     * into it.
     */
    private static Filter ourFilter;
    // last tab selected in this dialog
    public static int lastTab = 0;

    /**
     * When icon1 is -1, only the With None box shows. Otherwise the three radio buttons show. Any
     * is selected only when the buttons were hidden before, so a choice made while they were
     * visible survives repeated calls.
     */
    private void hideShowIconRadioButtons() {
        if (ourFilter.icon1 == -1) {
            jRadioButtonAllIcons.setVisible(false);
            jRadioButtonWithout.setVisible(false);
            jRadioButtonAnyIcons.setVisible(false);
            jCheckBoxWithNone.setVisible(true);
        } else {
            if (!jRadioButtonAllIcons.isVisible()) {
                jRadioButtonAllIcons.setVisible(true);
                jRadioButtonWithout.setVisible(true);
                jRadioButtonAnyIcons.setVisible(true);
                jRadioButtonAnyIcons.setSelected(true);
            }
            // With None is cleared here so it cannot set iconSelection to -2 while an icon is
            // chosen.
            jCheckBoxWithNone.setVisible(false);
            jCheckBoxWithNone.setSelected(false);
        }
    }

    /**
     * Copies every control into ourFilter and derives the flags that say which criteria are
     * active. It may prompt for a password, show a message box and write preference files.
     */
    private void storeFilterValues() {
        ourFilter.protectedFilter = jCheckBoxProtected.isSelected();
        // lastTab is static, so the selected tab is remembered across dialog instances.
        lastTab = jTabbedPaneFind.getSelectedIndex();
        ourFilter.matchCase = jCheckBoxMatchCase.isSelected();
        // filterByDateOnly starts true and every active criterion below clears it. A criterion
        // added to this method must also clear it, or the filter stays marked as date-only.
        ourFilter.filterByDateOnly = true;
        // The fields are joined only to look for the && and || operators in any of them.
        String temp = jTextFieldDescription.getText() + jTextFieldNote.getText() + jTextFieldLocation.getText() + jTextFieldGroupKey.getText() + jTextFieldDontFind.getText() + jTextFieldCustom1.getText() + jTextFieldCustom2.getText() + jTextFieldCustom3.getText() + jTextFieldCustom4.getText();
        // The text filters are copied only when no field holds && or ||, or when the subscription
        // check returns false. Otherwise ourFilter keeps its previous text filters, and the length
        // test below still sees them.
        if (!temp.contains("&&") && !temp.contains("||") || !MoreCommands.noSubscriptionPresent("Boolean &&/|| in Find", true)) {
            // With Match Case off, each text filter is stored in lower case.
            if (ourFilter.matchCase) {
                ourFilter.descriptionFilter = jTextFieldDescription.getText();
                ourFilter.noteFilter = jTextFieldNote.getText();
                ourFilter.locationFilter = jTextFieldLocation.getText();
                ourFilter.groupKey = jTextFieldGroupKey.getText();
                ourFilter.dontFindFilter = jTextFieldDontFind.getText();
                ourFilter.custom1 = jTextFieldCustom1.getText();
                ourFilter.custom2 = jTextFieldCustom2.getText();
                ourFilter.custom3 = jTextFieldCustom3.getText();
                ourFilter.custom4 = jTextFieldCustom4.getText();
            } else {
                ourFilter.descriptionFilter = jTextFieldDescription.getText().toLowerCase();
                ourFilter.noteFilter = jTextFieldNote.getText().toLowerCase();
                ourFilter.locationFilter = jTextFieldLocation.getText().toLowerCase();
                ourFilter.groupKey = jTextFieldGroupKey.getText().toLowerCase();
                ourFilter.dontFindFilter = jTextFieldDontFind.getText().toLowerCase();
                ourFilter.custom1 = jTextFieldCustom1.getText().toLowerCase();
                ourFilter.custom2 = jTextFieldCustom2.getText().toLowerCase();
                ourFilter.custom3 = jTextFieldCustom3.getText().toLowerCase();
                ourFilter.custom4 = jTextFieldCustom4.getText().toLowerCase();
            }
        }
        // This reads ourFilter, not the fields, so text filters kept from an earlier call also
        // count as a criterion here.
        if (ourFilter.locationFilter.length() > 0 || ourFilter.noteFilter.length() > 0 || ourFilter.descriptionFilter.length() > 0 || ourFilter.groupKey.length() > 0 || ourFilter.dontFindFilter.length() > 0 || ourFilter.custom1.length() > 0 || ourFilter.custom2.length() > 0 || ourFilter.custom3.length() > 0 || ourFilter.custom4.length() > 0) {
            ourFilter.filterByDateOnly = false;
        }
        ourFilter.andTextStrings = jRadioButtonAnd.isSelected();
        String tz = (String) jComboBox1.getSelectedItem();
        // An entry that starts with a sign and contains a space keeps only the offset before the
        // first space; "-05:00 Eastern" becomes "-05:00". Other entries are stored whole.
        if (tz.contains(" ") && (tz.charAt(0) == '-' || tz.charAt(0) == '+')) {
            ourFilter.timezone = tz.substring(0, tz.indexOf(" "));
        } else {
            ourFilter.timezone = tz;
        }
        // Any choice other than "All Timezones", matched without case, is a criterion.
        if (!ourFilter.timezone.equalsIgnoreCase("All Timezones")) {
            ourFilter.filterByDateOnly = false;
        }
        Integer seconds;
        // When the duration text yields null, -1 is stored and no criterion is set.
        seconds = DateType.getDurationInSeconds(jTextFieldDuration.getText());
        if (seconds == null) {
            ourFilter.durationFilter = -1;
        } else {
            ourFilter.durationFilter = seconds;
            ourFilter.filterByDateOnly = false;
        }
        // The codes are -1 for less-or-equal, 0 for equal and 1 for the remaining button. Priority
        // and urgency use the same codes.
        if (jRadioButtonDurationLE.isSelected()) {
            ourFilter.durationCompare = -1;
        } else if (jRadioButtonDurationEQ.isSelected()) {
            ourFilter.durationCompare = 0;
        } else {
            ourFilter.durationCompare = 1;
        }
        // Both boxes checked gives 0, Has Alarm alone gives 1, and No Alarm alone gives -1. With
        // neither box checked, alarmFilter keeps the value it already had.
        if (jCheckBoxHasAlarm.isSelected() && jCheckBoxNoAlarm.isSelected()) {
            ourFilter.alarmFilter = 0;
        } else {
            if (jCheckBoxHasAlarm.isSelected()) {
                ourFilter.alarmFilter = 1;
                ourFilter.filterByDateOnly = false;
            } else if (jCheckBoxNoAlarm.isSelected()) {
                ourFilter.alarmFilter = -1;
                ourFilter.filterByDateOnly = false;
            }
        }
        // The filter is reset to 0 so bits from an earlier call do not carry over. Each unchecked
        // type adds a bit: 1 Regular, 2 Float, 4 Task. Example: Float and Task unchecked gives 2|4
        // = 6.
        ourFilter.eventDBFilter = 0;
        if (jCheckBoxRegular.isSelected() == false || jCheckBoxFloat.isSelected() == false || jCheckBoxTask.isSelected() == false) {
            if (jCheckBoxRegular.isSelected() == false) {
                ourFilter.eventDBFilter = 1;
            }
            if (jCheckBoxFloat.isSelected() == false) {
                ourFilter.eventDBFilter = ourFilter.eventDBFilter | 2;
            }
            if (jCheckBoxTask.isSelected() == false) {
                ourFilter.eventDBFilter = ourFilter.eventDBFilter | 4;
            }
            ourFilter.filterByDateOnly = false;
        }
        // Same coding as the alarm boxes. With neither box checked, the previous advanceFilter is
        // kept.
        if (jCheckBoxHasAdvance.isSelected() && jCheckBoxNoAdvance.isSelected()) {
            ourFilter.advanceFilter = 0;
        } else {
            if (jCheckBoxHasAdvance.isSelected()) {
                ourFilter.advanceFilter = 1;
                ourFilter.filterByDateOnly = false;
            } else if (jCheckBoxNoAdvance.isSelected()) {
                ourFilter.advanceFilter = -1;
                ourFilter.filterByDateOnly = false;
            }
        }
        ourFilter.apptStatusNormal = jCheckBoxNormal.isSelected();
        ourFilter.apptStatusDeferred = jCheckBoxDeferred.isSelected();
        ourFilter.apptStatusCompleted = jCheckBoxCompleted.isSelected();
        ourFilter.apptStatusCanceled = jCheckBoxCanceled.isSelected();
        ourFilter.apptStatusAbsent = jCheckBoxAbsent.isSelected();
        // This is true when any status box is unchecked; all five checked means status is not
        // filtered.
        ourFilter.handleApptStatus = ourFilter.apptStatusNormal == false || ourFilter.apptStatusDeferred == false || ourFilter.apptStatusCompleted == false || ourFilter.apptStatusAbsent == false || ourFilter.apptStatusCanceled == false ? true : false;
        if (ourFilter.handleApptStatus) {
            ourFilter.filterByDateOnly = false;
        }
        ourFilter.apptRepeatNone = jCheckBoxNoRepeat.isSelected();
        ourFilter.apptRepeatDaily = jCheckBoxDaily.isSelected();
        ourFilter.apptRepeatWeekly = jCheckBoxWeekly.isSelected();
        ourFilter.apptRepeatMonthly = jCheckBoxMonthly.isSelected();
        ourFilter.apptRepeatYearly = jCheckBoxYearly.isSelected();
        // Repeat is ignored only when all five repeat boxes are checked.
        if (ourFilter.apptRepeatNone && ourFilter.apptRepeatDaily && ourFilter.apptRepeatWeekly && ourFilter.apptRepeatMonthly && ourFilter.apptRepeatYearly) {
            ourFilter.handleApptRepeat = false;
        } else {
            ourFilter.handleApptRepeat = true;
            ourFilter.filterByDateOnly = false;
        }
        ourFilter.apptTypeFree = jCheckBoxFree.isSelected();
        ourFilter.apptTypeBusy = jCheckBoxBusy.isSelected();
        ourFilter.apptTypeTentative = jCheckBoxTentative.isSelected();
        ourFilter.apptTypeOutOfOffice = jCheckBoxOutOfOffice.isSelected();
        // This is true when any of the four type boxes is unchecked.
        ourFilter.handleApptType = ourFilter.apptTypeFree == false || ourFilter.apptTypeTentative == false || ourFilter.apptTypeBusy == false || ourFilter.apptTypeOutOfOffice == false ? true : false;
        if (ourFilter.handleApptType) {
            ourFilter.filterByDateOnly = false;
        }
        // Both checked gives 0 and Timed alone gives 1. Any other state gives -1, including
        // neither box checked.
        if (jCheckBoxTimed.isSelected() && jCheckBoxUntimed.isSelected()) {
            ourFilter.timedUntimedFilter = 0;
        } else {
            if (jCheckBoxTimed.isSelected()) {
                ourFilter.timedUntimedFilter = 1;
                ourFilter.filterByDateOnly = false;
            } else {
                ourFilter.timedUntimedFilter = -1;
                ourFilter.filterByDateOnly = false;
            }
        }
        ourFilter.apptMasterOnly = jCheckBoxMasterOnly.isSelected();
        if (ourFilter.apptMasterOnly) {
            ourFilter.filterByDateOnly = false;
        }
        // Index 0 is stored as priority 10. It counts as a criterion only with the equal button.
        // With any other button it becomes a less-or-equal compare on 10 and leaves
        // filterByDateOnly alone.
        ourFilter.apptPriority = jComboBoxPriority.getSelectedIndex();
        if (ourFilter.apptPriority == 0) {
            ourFilter.apptPriority = 10;
            if (jRadioButtonPriorityEQ.isSelected()) {
                ourFilter.filterByDateOnly = false;
                ourFilter.apptPriorityCompare = 0;
            } else {
                ourFilter.apptPriorityCompare = -1;
            }
        } else {
            ourFilter.filterByDateOnly = false;
            if (jRadioButtonPriorityLE.isSelected()) {
                ourFilter.apptPriorityCompare = -1;
            } else if (jRadioButtonPriorityEQ.isSelected()) {
                ourFilter.apptPriorityCompare = 0;
            } else {
                ourFilter.apptPriorityCompare = 1;
            }
        }
        // Index 0 is stored as the string "[". As with priority, it counts as a criterion only
        // with the equal button.
        if (jComboBoxUrgency.getSelectedIndex() == 0) {
            ourFilter.apptUrgency = "[";
            if (jRadioButtonUrgencyEQ.isSelected()) {
                ourFilter.filterByDateOnly = false;
                ourFilter.apptUrgencyCompare = 0;
            } else {
                ourFilter.apptUrgencyCompare = -1;
            }
        } else {
            ourFilter.apptUrgency = (String) jComboBoxUrgency.getSelectedItem();
            ourFilter.filterByDateOnly = false;
            if (jRadioButtonUrgencyLE.isSelected()) {
                ourFilter.apptUrgencyCompare = -1;
            } else if (jRadioButtonUrgencyEQ.isSelected()) {
                ourFilter.apptUrgencyCompare = 0;
            } else {
                ourFilter.apptUrgencyCompare = 1;
            }
        }
        // When unchecked, float settings come from the appointment settings through
        // copyApptSettingsToFloatSettings. That call runs after the appointment fields above have
        // been stored.
        if (jCheckBoxFloatHasSeparateSettings.isSelected()) {
            // Start of Float stuff
            ourFilter.floatHasSeparateSettingsFilter = true;
            ourFilter.floatStatusNormal = jCheckBoxFloatNormal.isSelected();
            ourFilter.floatStatusDeferred = jCheckBoxFloatDeferred.isSelected();
            ourFilter.floatStatusCompleted = jCheckBoxFloatCompleted.isSelected();
            ourFilter.floatStatusCanceled = jCheckBoxFloatCanceled.isSelected();
            ourFilter.floatStatusAbsent = jCheckBoxFloatAbsent.isSelected();
            ourFilter.floatHandleStatus = ourFilter.floatStatusNormal == false || ourFilter.floatStatusDeferred == false || ourFilter.floatStatusCompleted == false || ourFilter.floatStatusAbsent == false || ourFilter.floatStatusCanceled == false ? true : false;
            if (ourFilter.floatHandleStatus) {
                ourFilter.filterByDateOnly = false;
            }
            ourFilter.floatRepeatNone = jCheckBoxFloatNoRepeat.isSelected();
            ourFilter.floatRepeatDaily = jCheckBoxFloatDaily.isSelected();
            ourFilter.floatRepeatWeekly = jCheckBoxFloatWeekly.isSelected();
            ourFilter.floatRepeatMonthly = jCheckBoxFloatMonthly.isSelected();
            ourFilter.floatRepeatYearly = jCheckBoxFloatYearly.isSelected();
            if (ourFilter.floatRepeatNone && ourFilter.floatRepeatDaily && ourFilter.floatRepeatWeekly && ourFilter.floatRepeatMonthly && ourFilter.floatRepeatYearly) {
                ourFilter.handleFloatRepeat = false;
            } else {
                ourFilter.handleFloatRepeat = true;
                ourFilter.filterByDateOnly = false;
            }
            ourFilter.floatTypeFree = jCheckBoxFloatFree.isSelected();
            ourFilter.floatTypeBusy = jCheckBoxFloatBusy.isSelected();
            ourFilter.floatTypeTentative = jCheckBoxFloatTentative.isSelected();
            ourFilter.floatTypeOutOfOffice = jCheckBoxFloatOutOfOffice.isSelected();
            ourFilter.floatHandleType = ourFilter.floatTypeFree == false || ourFilter.floatTypeTentative == false || ourFilter.floatTypeBusy == false || ourFilter.floatTypeOutOfOffice == false ? true : false;
            if (ourFilter.floatHandleType) {
                ourFilter.filterByDateOnly = false;
            }
            // Bits are 2 for due today, 4 for other day and 1 for no due date. Example: Due Today
            // and No Due Date gives 2|1 = 3. All three checked gives 0. None checked also gives 0,
            // and then filterByDateOnly is left as it was.
            if (jCheckBoxFloatDueToday.isSelected() && jCheckBoxFloatOtherDay.isSelected() && jCheckBoxFloatNoDueDate.isSelected()) {
                ourFilter.floatDueDateFilter = 0;
            } else {
                ourFilter.floatDueDateFilter = 0;
                if (jCheckBoxFloatDueToday.isSelected()) {
                    ourFilter.floatDueDateFilter = 2;
                    ourFilter.filterByDateOnly = false;
                }
                if (jCheckBoxFloatOtherDay.isSelected()) {
                    ourFilter.floatDueDateFilter = ourFilter.floatDueDateFilter | 4;
                    ourFilter.filterByDateOnly = false;
                }
                if (jCheckBoxFloatNoDueDate.isSelected()) {
                    ourFilter.floatDueDateFilter = ourFilter.floatDueDateFilter | 1;
                    ourFilter.filterByDateOnly = false;
                }
            }
            // Same coding as the appointment timed boxes: neither checked gives -1.
            if (jCheckBoxFloatTimed.isSelected() && jCheckBoxFloatUntimed.isSelected()) {
                ourFilter.floatTimedUntimedFilter = 0;
            } else {
                if (jCheckBoxFloatTimed.isSelected()) {
                    ourFilter.floatTimedUntimedFilter = 1;
                    ourFilter.filterByDateOnly = false;
                } else {
                    ourFilter.floatTimedUntimedFilter = -1;
                    ourFilter.filterByDateOnly = false;
                }
            }
            ourFilter.floatMasterOnly = jCheckBoxFloatMasterOnly.isSelected();
            if (ourFilter.floatMasterOnly) {
                ourFilter.filterByDateOnly = false;
            }
            ourFilter.floatPriority = jComboBoxFloatPriority.getSelectedIndex();
            if (ourFilter.floatPriority == 0) {
                ourFilter.floatPriority = 10;
                if (jRadioButtonFloatPriorityEQ.isSelected()) {
                    ourFilter.filterByDateOnly = false;
                    ourFilter.floatPriorityCompare = 0;
                } else {
                    ourFilter.floatPriorityCompare = -1;
                }
            } else {
                ourFilter.filterByDateOnly = false;
                if (jRadioButtonFloatPriorityLE.isSelected()) {
                    ourFilter.floatPriorityCompare = -1;
                } else if (jRadioButtonFloatPriorityEQ.isSelected()) {
                    ourFilter.floatPriorityCompare = 0;
                } else {
                    ourFilter.floatPriorityCompare = 1;
                }
            }
            if (jComboBoxFloatUrgency.getSelectedIndex() == 0) {
                ourFilter.floatUrgency = "[";
                if (jRadioButtonFloatUrgencyEQ.isSelected()) {
                    ourFilter.filterByDateOnly = false;
                    ourFilter.floatUrgencyCompare = 0;
                } else {
                    ourFilter.floatUrgencyCompare = -1;
                }
            } else {
                ourFilter.floatUrgency = (String) jComboBoxFloatUrgency.getSelectedItem();
                ourFilter.filterByDateOnly = false;
                if (jRadioButtonFloatUrgencyLE.isSelected()) {
                    ourFilter.floatUrgencyCompare = -1;
                } else if (jRadioButtonFloatUrgencyEQ.isSelected()) {
                    ourFilter.floatUrgencyCompare = 0;
                } else {
                    ourFilter.floatUrgencyCompare = 1;
                }
            }
            // End of Float stuff
        } else {
            copyApptSettingsToFloatSettings();
            ourFilter.floatHasSeparateSettingsFilter = false;
        }
        // When unchecked, task settings come from the appointment settings through
        // copyApptSettingsToTaskSettings, after the appointment fields above have been stored.
        if (jCheckBoxTaskHasSeparateSettings.isSelected()) {
            // Start of Task stuff
            ourFilter.taskHasSeparateSettingsFilter = true;
            ourFilter.taskStatusNormal = jCheckBoxTaskNormal.isSelected();
            ourFilter.taskStatusDeferred = jCheckBoxTaskDeferred.isSelected();
            ourFilter.taskStatusCompleted = jCheckBoxTaskCompleted.isSelected();
            ourFilter.taskStatusCanceled = jCheckBoxTaskCanceled.isSelected();
            ourFilter.taskStatusAbsent = jCheckBoxTaskAbsent.isSelected();
            ourFilter.taskHandleStatus = ourFilter.taskStatusNormal == false || ourFilter.taskStatusDeferred == false || ourFilter.taskStatusCompleted == false || ourFilter.taskStatusAbsent == false || ourFilter.taskStatusCanceled == false ? true : false;
            if (ourFilter.taskHandleStatus) {
                ourFilter.filterByDateOnly = false;
            }
            ourFilter.taskRepeatNone = jCheckBoxTaskNoRepeat.isSelected();
            ourFilter.taskRepeatDaily = jCheckBoxTaskDaily.isSelected();
            ourFilter.taskRepeatWeekly = jCheckBoxTaskWeekly.isSelected();
            ourFilter.taskRepeatMonthly = jCheckBoxTaskMonthly.isSelected();
            ourFilter.taskRepeatYearly = jCheckBoxTaskYearly.isSelected();
            if (ourFilter.taskRepeatNone && ourFilter.taskRepeatDaily && ourFilter.taskRepeatWeekly && ourFilter.taskRepeatMonthly && ourFilter.taskRepeatYearly) {
                ourFilter.handleTaskRepeat = false;
            } else {
                ourFilter.handleTaskRepeat = true;
                ourFilter.filterByDateOnly = false;
            }
            ourFilter.taskTypeFree = jCheckBoxTaskFree.isSelected();
            ourFilter.taskTypeBusy = jCheckBoxTaskBusy.isSelected();
            ourFilter.taskTypeTentative = jCheckBoxTaskTentative.isSelected();
            ourFilter.taskTypeOutOfOffice = jCheckBoxTaskOutOfOffice.isSelected();
            ourFilter.taskHandleType = ourFilter.taskTypeFree == false || ourFilter.taskTypeTentative == false || ourFilter.taskTypeBusy == false || ourFilter.taskTypeOutOfOffice == false ? true : false;
            if (ourFilter.taskHandleType) {
                ourFilter.filterByDateOnly = false;
            }
            // Same bit coding as the float due-date boxes.
            if (jCheckBoxTaskDueToday.isSelected() && jCheckBoxTaskOtherDay.isSelected() && jCheckBoxTaskNoDueDate.isSelected()) {
                ourFilter.taskDueDateFilter = 0;
            } else {
                ourFilter.taskDueDateFilter = 0;
                if (jCheckBoxTaskDueToday.isSelected()) {
                    ourFilter.taskDueDateFilter = 2;
                    ourFilter.filterByDateOnly = false;
                }
                if (jCheckBoxTaskOtherDay.isSelected()) {
                    ourFilter.taskDueDateFilter = ourFilter.taskDueDateFilter | 4;
                    ourFilter.filterByDateOnly = false;
                }
                if (jCheckBoxTaskNoDueDate.isSelected()) {
                    ourFilter.taskDueDateFilter = ourFilter.taskDueDateFilter | 1;
                    ourFilter.filterByDateOnly = false;
                }
            }
            if (jCheckBoxTaskTimed.isSelected() && jCheckBoxTaskUntimed.isSelected()) {
                ourFilter.taskTimedUntimedFilter = 0;
            } else {
                if (jCheckBoxTaskTimed.isSelected()) {
                    ourFilter.taskTimedUntimedFilter = 1;
                    ourFilter.filterByDateOnly = false;
                } else {
                    ourFilter.taskTimedUntimedFilter = -1;
                    ourFilter.filterByDateOnly = false;
                }
            }
            ourFilter.taskMasterOnly = jCheckBoxTaskMasterOnly.isSelected();
            if (ourFilter.taskMasterOnly) {
                ourFilter.filterByDateOnly = false;
            }
            ourFilter.taskPriority = jComboBoxTaskPriority.getSelectedIndex();
            if (ourFilter.taskPriority == 0) {
                ourFilter.taskPriority = 10;
                if (jRadioButtonTaskPriorityEQ.isSelected()) {
                    ourFilter.filterByDateOnly = false;
                    ourFilter.taskPriorityCompare = 0;
                } else {
                    ourFilter.taskPriorityCompare = -1;
                }
            } else {
                ourFilter.filterByDateOnly = false;
                if (jRadioButtonTaskPriorityLE.isSelected()) {
                    ourFilter.taskPriorityCompare = -1;
                } else if (jRadioButtonTaskPriorityEQ.isSelected()) {
                    ourFilter.taskPriorityCompare = 0;
                } else {
                    ourFilter.taskPriorityCompare = 1;
                }
            }
            if (jComboBoxTaskUrgency.getSelectedIndex() == 0) {
                ourFilter.taskUrgency = "[";
                if (jRadioButtonTaskUrgencyEQ.isSelected()) {
                    ourFilter.filterByDateOnly = false;
                    ourFilter.taskUrgencyCompare = 0;
                } else {
                    ourFilter.taskUrgencyCompare = -1;
                }
            } else {
                ourFilter.taskUrgency = (String) jComboBoxTaskUrgency.getSelectedItem();
                ourFilter.filterByDateOnly = false;
                if (jRadioButtonTaskUrgencyLE.isSelected()) {
                    ourFilter.taskUrgencyCompare = -1;
                } else if (jRadioButtonTaskUrgencyEQ.isSelected()) {
                    ourFilter.taskUrgencyCompare = 0;
                } else {
                    ourFilter.taskUrgencyCompare = 1;
                }
            }
            // End of Task stuff
        } else {
            copyApptSettingsToTaskSettings();
            ourFilter.taskHasSeparateSettingsFilter = false;
        }
        // Categories count as a criterion unless the text area reads "(All)", matched without
        // case.
        ourFilter.inAllCategories = jRadioButtonAllCategories.isSelected();
        if (jTextAreaCategories.getText().equalsIgnoreCase("(All)") == false) {
            ourFilter.filterByDateOnly = false;
        }
        // A "|" anywhere in the list makes it the only delimiter; otherwise commas split the list.
        // Tokens are trimmed and rejoined with "|", so "Work, Home" becomes "Work|Home".
        String cats = jTextFieldCategoriesExcluded.getText();
        if (cats.length() > 0) {
            StringTokenizer str;
            if (cats.contains("|")) {
                str = new StringTokenizer(cats, "|");
            } else {
                str = new StringTokenizer(cats, ",");
            }
            ourFilter.categoryExclusionArrayByName = "";
            // The count is read once before the loop, because each nextToken call lowers
            // countTokens.
            int numOfCats = str.countTokens();
            for (int ix = 0; ix < numOfCats; ix++) {
                if (ourFilter.categoryExclusionArrayByName.length() > 0) {
                    ourFilter.categoryExclusionArrayByName = ourFilter.categoryExclusionArrayByName + "|";
                }
                ourFilter.categoryExclusionArrayByName = ourFilter.categoryExclusionArrayByName + str.nextToken().trim();
            }
            ourFilter.filterByDateOnly = false;
        } else {
            ourFilter.categoryExclusionArrayByName = "";
        }
        // The radio buttons are tested before the With None box, so a selected radio button wins.
        // With nothing selected, iconSelection is 0 and is not a criterion.
        if (jRadioButtonWithout.isSelected()) {
            ourFilter.iconSelection = -1;
            ourFilter.filterByDateOnly = false;
        } else if (jRadioButtonAllIcons.isSelected()) {
            ourFilter.iconSelection = 1;
            ourFilter.filterByDateOnly = false;
        } else if (jRadioButtonAnyIcons.isSelected()) {
            ourFilter.iconSelection = 0;
            ourFilter.filterByDateOnly = false;
        } else if (jCheckBoxWithNone.isSelected()) {
            ourFilter.iconSelection = -2;
            ourFilter.filterByDateOnly = false;
        } else {
            ourFilter.iconSelection = 0;
        }
        // Any change to the private record setting closes open Memos and Contacts dialogs. It also
        // clears both the view reference and the static instance of each.
        if (ourFilter.privateRecordSetting != jComboBoxSecretRecords.getSelectedIndex()) {
            // kill any MemosDialogs
            if (PimlicalViewCode.memosDialog != null) {
                PimlicalViewCode.memosDialog.setVisible(false);
                PimlicalViewCode.memosDialog = null;
                MemosDialog.memosDialogInstance = null;
            }
            // kill any ContactsDialogs
            if (PimlicalViewCode.contactsDialog != null) {
                PimlicalViewCode.contactsDialog.setVisible(false);
                PimlicalViewCode.contactsDialog = null;
                ContactsDialog.contactsDialogInstance = null;
            }
            // Only a move to a higher index needs getPassword() to succeed. On failure the combo
            // box reverts to the stored setting and ourFilter is unchanged. A move to a lower
            // index is taken without a password.
            if (ourFilter.privateRecordSetting < jComboBoxSecretRecords.getSelectedIndex()) {
                if (getPassword()) {
                    ourFilter.privateRecordSetting = jComboBoxSecretRecords.getSelectedIndex();
                } else {
                    jComboBoxSecretRecords.setSelectedIndex(ourFilter.privateRecordSetting);
                }
            } else {
                ourFilter.privateRecordSetting = jComboBoxSecretRecords.getSelectedIndex();
            }
        }
        ourFilter.deleted = jCheckBoxDeleted.isSelected();
        ourFilter.startingView = jComboBoxView.getSelectedIndex();
        // make sure Tasks are specified if Tasks View is requested
        if (ourFilter.startingView == 7 && jCheckBoxTask.isSelected() == false) {
            DMB.displayMsgBox(null, "You specified that the Tasks View be used for the initial display, but this filter does not include Tasks! (Resetting to Day View)", "Invalid Filter Setting", 2);
            ourFilter.startingView = 1;
        }
        if (jRadioButtonIgnore.isSelected()) {
            ourFilter.filterDateType = 0;
        } else if (jRadioButtonFixed.isSelected()) {
            ourFilter.filterDateType = 1;
            // fixedStartDate gets its own copy, so later changes to startDateFilter do not move
            // it. fixedDateDuration is the day count from start to end.
            ourFilter.fixedStartDate = (DateType) ourFilter.startDateFilter.clone();
            ourFilter.fixedDateDuration = ourFilter.endDateFilter.getNumberOfDaysAfter(ourFilter.startDateFilter);
        } else if (jRadioButtonByDay.isSelected()) {
            // The span is taken from the old start and end before startDateFilter is replaced.
            // Example: an old range of Jan 1 to Jan 8 gives 7. With 3 in the Days field, the new
            // start is today plus 3 days and the end is 7 days after that.
            int duration = ourFilter.endDateFilter.getNumberOfDaysAfter(ourFilter.startDateFilter);
            ourFilter.dayOffset = Prefs.readInteger(jTextFieldDays.getText());
            ourFilter.startDateFilter = DateType.getDateRightNow();
            ourFilter.startDateFilter.adjustDateByDays(ourFilter.dayOffset);
            // The end gets its own copy, so adjusting it leaves the start date unmoved.
            ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
            ourFilter.endDateFilter.adjustDateByDays(duration);
            ourFilter.filterDateType = 2;
        } else if (jRadioButtonByMonth.isSelected()) {
            // As in the by-day branch, the span is read before startDateFilter is replaced.
            int duration = ourFilter.endDateFilter.getNumberOfDaysAfter(ourFilter.startDateFilter);
            ourFilter.dayOffset = Prefs.readInteger(jTextFieldDays.getText());
            ourFilter.monthOffset = Prefs.readInteger(jTextFieldMonths.getText());
            ourFilter.startDateFilter = DateType.getDateRightNow();
            ourFilter.startDateFilter.adjustDateByMonths(ourFilter.monthOffset);
            // the day of the month is clamped to the length of the target month
            if (ourFilter.dayOffset > 0) {
                // Example: a day offset of 31 with a target month of February in a non-leap year
                // gives day 28. An offset of zero or less keeps the current day of the month.
                if (ourFilter.dayOffset <= ourFilter.startDateFilter.getDaysInMonth()) {
                    ourFilter.startDateFilter.day = ourFilter.dayOffset;
                } else {
                    ourFilter.startDateFilter.day = ourFilter.startDateFilter.getDaysInMonth();
                }
            }
            // The end is cloned after the day is set, so the span counts from the clamped start.
            ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
            ourFilter.endDateFilter.adjustDateByDays(duration);
            ourFilter.filterDateType = 3;
        }
        // The view-size items must be numeric strings, or parseInt throws.
        ourFilter.daysInMultiDayView = Integer.parseInt((String) jComboBoxDaysInMultiDayView.getSelectedItem());
        ourFilter.alwaysStartOnWeek = jCheckBoxAlwaysStartOnWeek.isSelected();
        ourFilter.weeksInWeekView = Integer.parseInt((String) jComboBoxWeeksInWeekView.getSelectedItem());
        ourFilter.monthsInMultiMonthView = Integer.parseInt((String) jComboBoxMonthsInMultiMonthView.getSelectedItem());
        String lString = (String) jComboBoxListView.getSelectedItem();
        // "1 yr." is stored as 366 days. Every other item must parse as an integer, or parseInt
        // throws.
        if (lString.equalsIgnoreCase("1 yr.")) {
            ourFilter.daysInListView = 366;
        } else {
            ourFilter.daysInListView = Integer.parseInt(lString);
        }
        if (jCheckBoxSavePreferences.isSelected()) {
            String file1name;
            String file2name;
            file1name = FileSystemPaths.getPreferenceFilePath() + "Default" + ".txt";
            file2name = FileSystemPaths.getPreferenceFilePath() + ourFilter.filterName + ".txt";
            File f1 = new File(file1name);
            File f2 = new File(file2name);
            // Preference files are written only when the filter had no custom file yet or either
            // text file is missing. Otherwise the existing per-filter files are kept as they are.
            if (ourFilter.hasCustomPreferenceFile == false || f1.exists() == false || f2.exists() == false) {
                ourFilter.hasCustomPreferenceFile = true;
                // write the cached preferences to this filter's own preference file
                Prefs.writeCachedPreferenceFile(true, FileSystemPaths.getPreferenceFilePath() + ourFilter.filterName + ".dat");
                try {
                    BackupRestoreDialog.fileCopy(f1, f2, false);
                } catch (IOException ex) {
                    // A failed copy is reported, but hasCustomPreferenceFile stays true.
                    DMB.displayMsgBox("Error Copying Text Preferences from " + file1name + " to: " + file2name + "\n" + ex.getMessage(), "Exception Error", 0);
                }
            }
        } else {
            ourFilter.hasCustomPreferenceFile = false;
        }
        // "F5" stores 5. A null item, or any item not starting with F, stores 0.
        String fKey = (String) jComboBoxFunctionKey.getSelectedItem();
        if (fKey != null && fKey.startsWith("F")) {
            ourFilter.functionKey = Integer.parseInt(fKey.substring(1));
        } else {
            ourFilter.functionKey = 0;
        }
        ourFilter.onlyShowNextOccurrence = jCheckBoxOnlyShowNext.isSelected();
        ourFilter.onlyShowFutureEvents = jCheckBoxFutureEventsOnly.isSelected();
    }

    private javax.swing.JCheckBox jCheckBoxAbsent;
    private javax.swing.JCheckBox jCheckBoxAlwaysStartOnWeek;
    private javax.swing.JCheckBox jCheckBoxBusy;
    private javax.swing.JCheckBox jCheckBoxCanceled;
    private javax.swing.JCheckBox jCheckBoxCompleted;
    private javax.swing.JCheckBox jCheckBoxDaily;
    private javax.swing.JCheckBox jCheckBoxDeferred;
    private javax.swing.JCheckBox jCheckBoxDeleted;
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
    private javax.swing.JCheckBox jCheckBoxFloatTentative;
    private javax.swing.JCheckBox jCheckBoxFloatTimed;
    private javax.swing.JCheckBox jCheckBoxFloatUntimed;
    private javax.swing.JCheckBox jCheckBoxFloatWeekly;
    private javax.swing.JCheckBox jCheckBoxFloatYearly;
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
    private javax.swing.JCheckBox jCheckBoxTaskAbsent;
    private javax.swing.JCheckBox jCheckBoxTaskBusy;
    private javax.swing.JCheckBox jCheckBoxTaskCanceled;
    private javax.swing.JCheckBox jCheckBoxTaskCompleted;
    private javax.swing.JCheckBox jCheckBoxTaskDaily;
    private javax.swing.JCheckBox jCheckBoxTaskDeferred;
    private javax.swing.JCheckBox jCheckBoxTaskDueToday;
    private javax.swing.JCheckBox jCheckBoxTaskFree;
    private javax.swing.JCheckBox jCheckBoxTaskHasSeparateSettings;
    private javax.swing.JCheckBox jCheckBoxTaskMasterOnly;
    private javax.swing.JCheckBox jCheckBoxTaskMonthly;
    private javax.swing.JCheckBox jCheckBoxTaskNoDueDate;
    private javax.swing.JCheckBox jCheckBoxTaskNoRepeat;
    private javax.swing.JCheckBox jCheckBoxTaskNormal;
    private javax.swing.JCheckBox jCheckBoxTaskOtherDay;
    private javax.swing.JCheckBox jCheckBoxTaskOutOfOffice;
    private javax.swing.JCheckBox jCheckBoxTaskTentative;
    private javax.swing.JCheckBox jCheckBoxTaskTimed;
    private javax.swing.JCheckBox jCheckBoxTaskUntimed;
    private javax.swing.JCheckBox jCheckBoxTaskWeekly;
    private javax.swing.JCheckBox jCheckBoxTaskYearly;
    private javax.swing.JCheckBox jCheckBoxTentative;
    private javax.swing.JCheckBox jCheckBoxTimed;
    private javax.swing.JCheckBox jCheckBoxUntimed;
    private javax.swing.JCheckBox jCheckBoxWeekly;
    private javax.swing.JCheckBox jCheckBoxWithNone;
    private javax.swing.JCheckBox jCheckBoxYearly;
    /**
     * Holds the timezone entries read by storeFilterValues.
     */
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JComboBox jComboBoxDaysInMultiDayView;
    private javax.swing.JComboBox jComboBoxFloatPriority;
    private javax.swing.JComboBox jComboBoxFloatUrgency;
    private javax.swing.JComboBox jComboBoxFunctionKey;
    private javax.swing.JComboBox jComboBoxListView;
    private javax.swing.JComboBox jComboBoxMonthsInMultiMonthView;
    private javax.swing.JComboBox jComboBoxPriority;
    private javax.swing.JComboBox jComboBoxSecretRecords;
    private javax.swing.JComboBox jComboBoxTaskPriority;
    private javax.swing.JComboBox jComboBoxTaskUrgency;
    private javax.swing.JComboBox jComboBoxUrgency;
    private javax.swing.JRadioButton jRadioButtonAllIcons;
    private javax.swing.JRadioButton jRadioButtonAnyIcons;
    private javax.swing.JRadioButton jRadioButtonWithout;
    // End of variables declaration
}
