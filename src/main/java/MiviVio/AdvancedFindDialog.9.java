package MiviVio;
import RaldeNor.PimlicalApp;
import GaldeVan.DatePicker;
import GaldeVan.TimePicker;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.Prefs;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyListener;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The advanced find dialog
 */
public class AdvancedFindDialog extends JDialog implements KeyListener, DocumentListener {

    /**
     * These statics are shared by every instance of the dialog. filterIcons holds one image key
     * per icon label.
     */
    private static DateType originalStartDateInFilter;
    private static DateType originalEndDateInFilter;
    private static Filter ourFilter;
    private static int[] filterIcons = new int[4];

    private JLabel jLabelIcon1;
    private JLabel jLabelIcon2;
    private JLabel jLabelIcon3;
    private JLabel jLabelIcon4;
    private JList jListSortAttributes;
    private JRadioButton jRadioButtonByDay;
    private JRadioButton jRadioButtonByMonth;
    private JRadioButton jRadioButtonFixed;
    private JRadioButton jRadioButtonIgnore;
    private JTextArea jTextAreaDateDescription;
    private JTextArea jTextAreaRepeatDescription;
    private JTextField jTextFieldCustom1;
    private JTextField jTextFieldCustom2;
    private JTextField jTextFieldCustom3;
    private JTextField jTextFieldCustom4;
    private JTextField jTextFieldDays;
    private JTextField jTextFieldDescription;
    private JTextField jTextFieldDontFind;
    private JTextField jTextFieldEndDate;
    private JTextField jTextFieldEndTime;
    private JTextField jTextFieldLocation;
    private JTextField jTextFieldMonths;
    private JTextField jTextFieldNote;
    private JTextField jTextFieldRepeatEndDate;
    private JTextField jTextFieldRepeatStartDate;
    private JTextField jTextFieldStartDate;
    private JTextField jTextFieldStartTime;

    /**
     * A null dialog means a new one is built the next time it is shown.
     */
    private static JDialog datePicker;
    private static JDialog timePicker;
    private static JDialog repeatDialog;

    /**
     * dateType 0 means ignore dates, 1 means fixed dates, 2 means days from today and 3 means
     * month-relative. Each case sets which fields are enabled, filterDateType, the start and end
     * dates, and the matching radio button.
     */
    private void enableDisableDateFields(int dateType, Boolean fromDocumentListener) {
        // When called from the document listener the day and month fields are read,
        // not rewritten
        switch (dateType) {
            case 0: // ignore dates
                jTextFieldDays.setEnabled(false);
                jTextFieldMonths.setEnabled(false);
                jTextAreaDateDescription.setEnabled(false);
                jTextFieldStartDate.setEnabled(false);
                jTextFieldEndDate.setEnabled(false);
                ourFilter.filterDateType = 0;
                setupDateDescription();
                jTextFieldStartDate.setText("(All)");
                jTextFieldEndDate.setText("(All)");
                jRadioButtonIgnore.setSelected(true);
                jTextFieldDays.setText("");
                jTextFieldMonths.setText("");
                break;
            case 1: // fixed dates
                jTextFieldDays.setEnabled(false);
                jTextFieldMonths.setEnabled(false);
                jTextAreaDateDescription.setEnabled(false);
                jTextFieldStartDate.setEnabled(true);
                jTextFieldEndDate.setEnabled(true);
                ourFilter.filterDateType = 1;
                setupDateDescription();
                // The saved originals are cloned so that later edits in the relative modes do not
                // change them. Each switch back to Fixed restores the dates the dialog opened
                // with.
                ourFilter.startDateFilter = (DateType) originalStartDateInFilter.clone();
                ourFilter.endDateFilter = (DateType) originalEndDateInFilter.clone();
                jTextFieldStartDate.setText(ourFilter.startDateFilter.longDateString());
                jTextFieldEndDate.setText(ourFilter.endDateFilter.longDateString());
                jRadioButtonFixed.setSelected(true);
                jTextFieldDays.setText("");
                jTextFieldMonths.setText("");
                break;
            case 2: // relative to today by days
                jTextFieldDays.setEnabled(true);
                jTextFieldMonths.setEnabled(false);
                jTextAreaDateDescription.setEnabled(true);
                jTextFieldStartDate.setEnabled(false);
                jTextFieldEndDate.setEnabled(true);
                // offset is the span of the current range in days, so moving the start keeps the
                // range the same length. For example, start on the 10th and end on the 14th gives
                // 4, so the new end is the new start plus 4 days. A negative span is treated as 0.
                int offset = 0;
                if (ourFilter.endDateFilter != null) {
                    offset = ourFilter.endDateFilter.getNumberOfDaysInDate()
                            - ourFilter.startDateFilter.getNumberOfDaysInDate();
                }
                if (offset < 0) {
                    offset = 0;
                }
                ourFilter.filterDateType = 2;
                // The document listener only reads the Days field back into dayOffset. Writing to
                // a field from inside its own DocumentListener makes Swing throw
                // IllegalStateException, so the field is written only when the call does not come
                // from the listener.
                if (!fromDocumentListener) {
                    jTextFieldDays.setText("" + ourFilter.dayOffset);
                } else {
                    ourFilter.dayOffset = Prefs.readInteger(jTextFieldDays.getText());
                }
                // setupDateDescription reads the Days and Months text fields, so it must run after
                // those fields are updated.
                setupDateDescription();
                ourFilter.startDateFilter = DateType.getDateRightNow();
                ourFilter.startDateFilter.adjustDateByDays(ourFilter.dayOffset);
                ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
                ourFilter.endDateFilter.adjustDateByDays(offset);
                jTextFieldStartDate.setText(ourFilter.startDateFilter.longDateString());
                jTextFieldEndDate.setText(ourFilter.endDateFilter.longDateString());
                jRadioButtonByDay.setSelected(true);
                break;
            case 3: // relative to the current month
                jTextFieldDays.setEnabled(true);
                jTextFieldMonths.setEnabled(true);
                jTextFieldStartDate.setEnabled(false);
                jTextFieldEndDate.setEnabled(true);
                offset = ourFilter.endDateFilter.getNumberOfDaysInDate()
                        - ourFilter.startDateFilter.getNumberOfDaysInDate();
                if (offset < 0) {
                    offset = 0;
                }
                jTextAreaDateDescription.setEnabled(true);
                ourFilter.filterDateType = 3;
                // A day of 0, a negative day or an unreadable day falls back to today's day of the
                // month, and anything above 31 becomes 31. For example, 40 becomes 31.
                int days = Prefs.readInteger(jTextFieldDays.getText());
                if (days <= 0) {
                    days = DateType.getDateRightNow().day;
                } else if (days > 31) {
                    days = 31;
                }
                // monthOffset is always taken from the Months field, whichever caller this is.
                ourFilter.monthOffset = Prefs.readInteger(jTextFieldMonths.getText());
                if (!fromDocumentListener) {
                    jTextFieldDays.setText("" + days);
                    jTextFieldMonths.setText("" + ourFilter.monthOffset);
                }
                setupDateDescription();
                ourFilter.startDateFilter = DateType.getDateRightNow();
                ourFilter.startDateFilter.adjustDateByMonths(ourFilter.monthOffset);
                ourFilter.startDateFilter.day = days;
                ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
                // The span is capped at one less than the length of the start month. For example,
                // a 45-day span in a 30-day month becomes 29, so the range stays within one
                // month's length.
                if (offset >= ourFilter.startDateFilter.getDaysInMonth()) {
                    offset = ourFilter.startDateFilter.getDaysInMonth() - 1;
                }
                ourFilter.endDateFilter.adjustDateByDays(offset);
                jTextFieldStartDate.setText(ourFilter.startDateFilter.longDateString());
                jTextFieldEndDate.setText(ourFilter.endDateFilter.longDateString());
                jRadioButtonByMonth.setSelected(true);
                break;
        }
    }

    private void setupDateDescription() {
        String plurals = "s";
        String beforeAfter = "after";
        // A negative day count is shown as a positive count "before" today. For example, -3 gives
        // "Set to 3 days before today". In month mode, "before"/"after" is then recomputed from
        // the sign of the month count.
        int days = Prefs.readInteger(jTextFieldDays.getText());
        if (days < 0) {
            days = -days;
            beforeAfter = "before";
        }
        int months = Prefs.readInteger(jTextFieldMonths.getText());
        if (ourFilter.filterDateType == 2) {
            // "day" is singular only for a count of exactly 1.
            if (days == 1) plurals = "";
            if (days == 0) {
                jTextAreaDateDescription.setText("Set to today");
            } else {
                jTextAreaDateDescription.setText("Set to " + days + " day" + plurals + " " + beforeAfter + " today");
            }
        } else if (ourFilter.filterDateType == 3) {
            if (months < 0) {
                months = -months;
                beforeAfter = "before";
            } else {
                beforeAfter = "after";
            }
            if (months == 1) plurals = "";
            String description;
            if (months == 0) {
                description = "Set current month";
            } else {
                description = "Set " + months + " month" + plurals +
                        " " + beforeAfter + " current month";
            }
            // In month mode an out-of-range day replaces the whole description with an error text.
            if (days <= 0 || days > 31) {
                jTextAreaDateDescription.setText("Invalid Day of month - must be in range 1-31");
            } else {
                jTextAreaDateDescription.setText(description + " on day: " + days);
            }
        } else if (ourFilter.filterDateType == 1) {
            jTextAreaDateDescription.setText("Set dates when applying filter");
        } else {
            jTextAreaDateDescription.setText("Ignore dates when applying filter");
        }
    }

    private void setupRepeatFields(Filter thisFilter) {
        if (thisFilter.repeat == null) {
            jTextFieldRepeatStartDate.setEnabled(false);
            jTextFieldRepeatEndDate.setEnabled(false);
            jTextFieldStartTime.setEnabled(false);
            jTextFieldEndTime.setEnabled(false);
            jTextFieldRepeatStartDate.setText("");
            jTextFieldRepeatEndDate.setText("");
            jTextFieldStartTime.setText("");
            jTextFieldEndTime.setText("");
            jTextAreaRepeatDescription.setText("No Repeat (Tap Here to set a repeat)");
        } else {
            jTextFieldRepeatStartDate.setEnabled(true);
            jTextFieldRepeatEndDate.setEnabled(true);
            jTextFieldStartTime.setEnabled(true);
            jTextFieldEndTime.setEnabled(true);
            if (thisFilter.repeatFilterStartDateTime == null) {
                jTextFieldRepeatStartDate.setText("");
            } else {
                jTextFieldRepeatStartDate.setText(thisFilter.repeatFilterStartDateTime.mediumDateString());
            }
            // The end date is left blank when it falls on the same date as the start. An untimed
            // end takes its time and locale from the start.
            if (thisFilter.repeatFilterEndDateTime == null ||
                    thisFilter.repeatFilterEndDateTime.compareDateWith(thisFilter.repeatFilterStartDateTime) == 0) {
                jTextFieldRepeatEndDate.setText("");
            } else {
                jTextFieldRepeatEndDate.setText(thisFilter.repeatFilterEndDateTime.mediumDateString());
                if (thisFilter.repeatFilterStartDateTime != null && !thisFilter.repeatFilterEndDateTime.timed) {
                    thisFilter.repeatFilterEndDateTime.copyTimeAndLocaleOnly(thisFilter.repeatFilterStartDateTime);
                }
            }
            if (thisFilter.repeatFilterStartDateTime == null || !thisFilter.repeatFilterStartDateTime.timed) {
                jTextFieldStartTime.setText("");
            } else {
                jTextFieldStartTime.setText(thisFilter.repeatFilterStartDateTime.timeToString());
            }
            // The end time is left blank when it is untimed or equal in date and time to the
            // start.
            if (thisFilter.repeatFilterEndDateTime == null || !thisFilter.repeatFilterEndDateTime.timed ||
                    thisFilter.repeatFilterEndDateTime.compareDateTimeWith(thisFilter.repeatFilterStartDateTime) == 0) {
                jTextFieldEndTime.setText("");
            } else {
                jTextFieldEndTime.setText(thisFilter.repeatFilterEndDateTime.timeToString());
            }
            jTextAreaRepeatDescription.setText(RepeatDialog.getRepeatString(null, thisFilter.repeat, 0));
        }
    }

    private void handleRepeatStartDateClick() {
        if (jTextFieldRepeatStartDate.isEnabled()) {
            showDatePicker(ourFilter.repeatFilterStartDateTime, null);
            // A picker closed with OK but no date clears the repeat bound to null.
            if (DatePicker.exitedWithOKButton) {
                if (!DatePicker.selectedDate.dated) {
                    ourFilter.repeatFilterStartDateTime = null;
                } else {
                    ourFilter.repeatFilterStartDateTime = (DateType) DatePicker.selectedDate.clone();
                }
                setupRepeatFields(ourFilter);
            }
            datePicker = null;
            // repeatLastInvoked is reset whenever the repeat bounds change.
            ourFilter.repeatLastInvoked = null;
            checkOnEnablingSaveButton();
        }

    }

    private void handleRepeatEndDateClick() {
        if (jTextFieldRepeatEndDate.isEnabled()) {
            showDatePicker(ourFilter.repeatFilterEndDateTime, null);
            if (DatePicker.exitedWithOKButton) {
                if (!DatePicker.selectedDate.dated) {
                    ourFilter.repeatFilterEndDateTime = null;
                } else {
                    ourFilter.repeatFilterEndDateTime = (DateType) DatePicker.selectedDate.clone();
                }
                setupRepeatFields(ourFilter);
            }
            datePicker = null;
            ourFilter.repeatLastInvoked = null;
            checkOnEnablingSaveButton();
        }
    }


    /**
     * Display a date picker dialog box for the supplied date
     *
     * @param dt the date/time to be passed to the dialog
     * @param dialogPosition a Point structure if the dialog is to appear at a location on the screen, else null
     * @return whether the user exited with OK or Cancel
     */
    public static boolean showDatePicker(DateType dt, Point dialogPosition) {
        // A picker that already exists is reused. It is cleared to null after each showing, so
        // normally every call builds a new one at the requested position.
        if (datePicker == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            datePicker = new DatePicker(mainFrame, true, dt);
            if (dialogPosition == null) {
                datePicker.setLocationRelativeTo(mainFrame);
            } else {
                // The dialog is placed 40 px right of the point, with its top a third of its
                // height above the point. The top is kept at least 20 px from the screen top and
                // the bottom 30 px from the screen bottom. For example, on a screen 800 px high
                // with a 300 px dialog and point y 750: 750 - 100 = 650, and 650 + 300 is more
                // than 770, so y becomes 470.
                int y = dialogPosition.y - (datePicker.getHeight() / 3);
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                if (y < 20) y = 20;
                if (y + datePicker.getHeight() > dim.height - 30) y = dim.height - datePicker.getHeight() - 30;
                datePicker.setLocation(dialogPosition.x + 40, y);
            }
        }
        PimlicalApp.getApplication().show(datePicker);
        datePicker = null;
        // The result is read straight after show, so this relies on the picker having closed by
        // then.
        return DatePicker.exitedWithOKButton;
    }

    /**
     * An existing time picker is reused. Callers set it back to null after each use.
     */
    private void showTimePicker(DateType dt) {
        if (timePicker == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            timePicker = new TimePicker(mainFrame, true, dt, null, true);
            timePicker.setLocationRelativeTo(mainFrame);
        }
        PimlicalApp.getApplication().show(timePicker);
    }

    private void handleEditOfRepeatSpecification() {
        // With no repeat yet, the repeat start is seeded with the current date and time so the
        // repeat dialog has a start to work from.
        if (ourFilter.repeat == null) {
            ourFilter.repeatFilterStartDateTime = DateType.getDateRightNow();
        }
        CALrec calRec = new CALrec();
        calRec.repeat = ourFilter.repeat;
        calRec.apptStartDateTime = ourFilter.repeatFilterStartDateTime;
        // The end is a copy of the start, so the record passed to the dialog has no duration.
        calRec.apptEndDateTime = (DateType) calRec.apptStartDateTime.clone();
        if (repeatDialog == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            repeatDialog = new RepeatDialog(mainFrame, true, calRec, DateType.getDateRightNow());
            repeatDialog.setLocationRelativeTo(mainFrame);
        }
        PimlicalApp.getApplication().show(repeatDialog);
        if (RepeatDialog.exitWithOKButton) {
            ourFilter.repeat = calRec.repeat;
            if (ourFilter.repeat != null && ourFilter.repeatFilterStartDateTime != null) {
                // rDate starts at the repeat start and is moved to the first occurrence given by
                // nextRepeat. If there is no occurrence, the repeat is dropped and the method
                // returns at once.
                DateType rDate = (DateType) ourFilter.repeatFilterStartDateTime.clone();
                CALrec dummyCalRec = new CALrec();
                dummyCalRec.description = "Filter: " + ourFilter.filterName;
                if (!CalendarRecord.nextRepeat(calRec.repeat, ourFilter.repeatFilterStartDateTime, rDate,
                        dummyCalRec)) {
                    DMB.displayMsgBox(null, "This filter has no repeat occurrence after the " +
                            "specified start date and so the repeat specification is being removed",
                            "Invalid Repeat Specification", 0);
                    ourFilter.repeat = null;
                    return;
                }
                ourFilter.repeatFilterStartDateTime = rDate;
            }
            ourFilter.repeatLastInvoked = null;
            setupRepeatFields(ourFilter);
        }
        repeatDialog = null;
    }

    public void insertUpdate(DocumentEvent e) {
        handleDocumentChange(e);
    }

    public void removeUpdate(DocumentEvent e) {
        handleDocumentChange(e);
    }

    public void changedUpdate(DocumentEvent e) {
        handleDocumentChange(e);
    }

    /**
     * Edits to Days or Months recompute the dates only in the two relative modes. Edits to the
     * text criteria only re-check the save button.
     */
    private void handleDocumentChange(DocumentEvent e) {
        if (e.getDocument().equals(jTextFieldDays.getDocument())
                || e.getDocument().equals(jTextFieldMonths.getDocument())) {
            if (jRadioButtonByDay.isSelected()) {
                enableDisableDateFields(2, true);
            } else {
                if (jRadioButtonByMonth.isSelected()) {
                    enableDisableDateFields(3, true);
                }
            }
            setupDateDescription();
        } else {
            if (e.getDocument().equals(jTextFieldDescription.getDocument()) ||
                    e.getDocument().equals(jTextFieldNote.getDocument()) ||
                    e.getDocument().equals(jTextFieldLocation.getDocument()) ||
                    e.getDocument().equals(jTextFieldDontFind.getDocument()) ||
                    e.getDocument().equals(jTextFieldCustom1.getDocument()) ||
                    e.getDocument().equals(jTextFieldCustom2.getDocument()) ||
                    e.getDocument().equals(jTextFieldCustom3.getDocument()) ||
                    e.getDocument().equals(jTextFieldCustom4.getDocument())) {
                checkOnEnablingSaveButton();
            }
        }
    }

    private void handleStartDateClick() {
        // The start date can be picked only in Fixed mode. The end date can be picked in every
        // mode except Ignore.
        if (!jRadioButtonFixed.isSelected()) return;
        if (ourFilter.startDateFilter == null) {
            ourFilter.startDateFilter = DateType.getDateRightNow();
            ourFilter.startDateFilter.setUntimed();
        }
        showDatePicker(ourFilter.startDateFilter, null);
        if (DatePicker.exitedWithOKButton) {
            if (!DatePicker.selectedDate.dated) {
                // Clearing the start date widens the range to 1900-01-01 through 2099-12-31. In
                // this case the minus-one and plus-one copies equal the bounds themselves.
                ourFilter.startDateFilter = new DateType(1900, 1, 1);
                ourFilter.endDateFilter = new DateType(2099, 12, 31);
                jTextFieldStartDate.setText("(All)");
                jTextFieldEndDate.setText("(All)");
                ourFilter.startDateMinusOne = (DateType) ourFilter.startDateFilter.clone();
                ourFilter.endDatePlusOne = (DateType) ourFilter.endDateFilter.clone();
            } else {
                ourFilter.startDateFilter = (DateType) DatePicker.selectedDate.clone();
                // An end before the new start is pulled up to the start.
                if (ourFilter.endDateFilter.compareDateWith(ourFilter.startDateFilter) < 0) {
                    ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
                    jTextFieldEndDate.setText(ourFilter.endDateFilter.longDateString());
                }
                jTextFieldStartDate.setText(ourFilter.startDateFilter.longDateString());
                // startDateMinusOne is the day before the start. For example, a start of 1 March
                // gives the last day of February.
                ourFilter.startDateMinusOne = (DateType) ourFilter.startDateFilter.clone();
                ourFilter.startDateMinusOne.adjustDateByDays(-1);
            }
            jRadioButtonFixed.setSelected(true);
        }
        datePicker = null;
    }

    private void handleEndDateClicked() {
        if (jRadioButtonIgnore.isSelected()) return;
        if (ourFilter.endDateFilter == null) {
            ourFilter.endDateFilter = DateType.getDateRightNow();
            ourFilter.endDateFilter.setUntimed();
        }
        showDatePicker(ourFilter.endDateFilter, null);
        if (DatePicker.exitedWithOKButton) {
            if (!DatePicker.selectedDate.dated) {
                ourFilter.endDateFilter = null;
            } else {
                ourFilter.endDateFilter = (DateType) DatePicker.selectedDate.clone();
            }
            // A cleared end, or one before the start, is reset to the start after the message.
            if (ourFilter.endDateFilter == null ||
                    ourFilter.endDateFilter.compareDateWith(ourFilter.startDateFilter) < 0) {
                DMB.displayMsgBox(null, "End Date must be later than Start Date",
                        "Invalid Date", 2);
                ourFilter.endDateFilter = (DateType) ourFilter.startDateFilter.clone();
            }
            jTextFieldEndDate.setText(ourFilter.endDateFilter.longDateString());
            // endDatePlusOne is the day after the end.
            ourFilter.endDatePlusOne = (DateType) ourFilter.endDateFilter.clone();
            ourFilter.endDatePlusOne.adjustDateByDays(1);
        }
        datePicker = null;
    }

    private void handleStartTimeClick() {
        // Times can be set only while a repeat is set, because the repeat fields are enabled only
        // then. The chosen time is copied into the existing date object.
        if (jTextFieldRepeatStartDate.isEnabled()) {
            showTimePicker(ourFilter.repeatFilterStartDateTime);
            if (TimePicker.exitedWithOKButton) {
                if (!TimePicker.selectedTime.timed) {
                    ourFilter.repeatFilterStartDateTime.setUntimed();
                } else {
                    ourFilter.repeatFilterStartDateTime.copyTimeAndLocaleOnly(TimePicker.selectedTime);
                }
                setupRepeatFields(ourFilter);
            }
            timePicker = null;
            ourFilter.repeatLastInvoked = null;
            checkOnEnablingSaveButton();
        }
    }

    private void handleEndTimeClick() {
        if (jTextFieldRepeatEndDate.isEnabled()) {
            showTimePicker(ourFilter.repeatFilterEndDateTime);
            if (TimePicker.exitedWithOKButton) {
                if (!TimePicker.selectedTime.timed) {
                    ourFilter.repeatFilterEndDateTime.setUntimed();
                } else {
                    ourFilter.repeatFilterEndDateTime.copyTimeAndLocaleOnly(TimePicker.selectedTime);
                }
                setupRepeatFields(ourFilter);
            }
            timePicker = null;
            ourFilter.repeatLastInvoked = null;
            checkOnEnablingSaveButton();
        }
    }

    private void displayIcons() {
        jLabelIcon1.repaint();
        jLabelIcon2.repaint();
        jLabelIcon3.repaint();
        jLabelIcon4.repaint();
    }

    /**
     * Each label selects its slot in filterIcons: label 1 is slot 0 and label 4 is slot 3. A value
     * of -1 draws nothing.
     */
    class IconLabel extends JLabel {

        @Override
        public void paintComponent(Graphics g) {
            int iWidth;
            int iHeight;
            int ix = 0;
            super.paintComponent(g);
            if (this.equals(jLabelIcon2)) ix = 1;
            else if (this.equals(jLabelIcon3)) ix = 2;
            else if (this.equals(jLabelIcon4)) ix = 3;
            if (filterIcons[ix] != -1) {
                Image img = IconDialog.getImageFromKey(filterIcons[ix]);
                if (img != null) {
                    // The image is shrunk to fit inside a 2 px margin and centred. For example, a
                    // 48x48 image in a 40x40 label is drawn at 36x36 at offset 2,2.
                    iWidth = Math.min(img.getWidth(null), this.getWidth() - 4);
                    iHeight = Math.min(img.getHeight(null), this.getHeight() - 4);
                    int dx = (this.getWidth() - iWidth) / 2;
                    int dy = (this.getHeight() - iHeight) / 2;
                    g.drawImage(img, dx, dy, iWidth, iHeight, null);
                }
            }
        }
    }

    /**
     * This flips the direction of the selected sort attribute and does nothing when no row is
     * selected. The selection is restored after setupSortListBox.
     */
    private void changeSortDirection() {
        int ix = jListSortAttributes.getSelectedIndex();
        if (ix < 0) return;
        ourFilter.sortDirection[ix] = !ourFilter.sortDirection[ix];
        setupSortListBox();
        jListSortAttributes.setSelectedIndex(ix);
    }
}
