/*
 * Lets the user view and change how one calendar record repeats, through a modal Swing dialog
 * whose tabs cover no repeat, daily, weekly, monthly, yearly and irregular series. The constructor
 * copies the caller's record into the static updatedRepeatRecord and keeps the original in
 * pointerToThisRecord. Tab, toggle and text-field handlers edit only that copy and set
 * recordWasModified, and OK writes the copy's repeat back to the original only when the flag is
 * set. The quick Daily, Daily Until, Weekly, Monthly, Yearly and Remove Repeat buttons rewrite the
 * original directly and close at once, and callers read the static exitWithOKButton after the
 * dialog closes. The static getRepeatString turns a repeat specification into one line of text,
 * and may correct a record's series fields while doing so.
 */
package MiviVio;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalViewCode;

import GaldeVan.DatePicker;
import GaldeVan.IrregularDateList;
import GaldeVan.ReviewExceptionDates;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.EscapeHandler;
import BraviVan.FloatType;
import BraviVan.GoogleCalendarIO;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RepeatItem;
import BraviVan.UniqueIDType;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The dialog is its own KeyListener and DocumentListener. The constructor registers it on the four
 * numeric text fields, keyTyped filters what may be typed into them, and the document callbacks
 * turn each text change into an update of updatedRepeatRecord.
 */
public final class RepeatDialog
        extends javax.swing.JDialog
        implements KeyListener, DocumentListener {

    /**
     * Working copy of the record being edited, made by the constructor with
     * ReadWriteCalendar.copyCalendarRecord. Every tab, toggle and text handler changes this copy,
     * and static helpers such as getNumberOfOccurrences read it, so constructing another
     * RepeatDialog replaces what this one is editing. handleViewEditIrregularDateList may swap it
     * for the stored record after the irregular list dialog closes with OK.
     */
    public static CALrec updatedRepeatRecord;
    /**
     * The caller's own record. The edit handlers never touch it; only jButtonOKActionPerformed,
     * handleRemoveRepeatButton, checkOnRepeatTask and the quick-repeat buttons write to it, so
     * Cancel or the window close box leaves it as it was.
     */
    public static CALrec pointerToThisRecord;
    /**
     * Read by the caller after the dialog closes. The constructor resets it to false, and it
     * becomes true only on OK, Remove Repeat or one of the quick-repeat buttons; Cancel and the
     * window close box leave it false.
     */
    public static boolean exitWithOKButton = false;
    /**
     * Set by each handler that changes the working copy. jButtonOKActionPerformed copies a regular
     * repeat back to the original only while this is true, so a handler that edits
     * updatedRepeatRecord.repeat without setting it would have its change dropped on OK.
     */
    public static boolean recordWasModified = false;
    /**
     * Clone of the occurrence date the dialog was opened for; handleRemoveRepeatButton moves a
     * record that is not a due-dated task onto this date when the repeat is removed.
     */
    private static DateType repeatInstanceDate;
    /**
     * While true, document and tab-change events are ignored. This stops setText and
     * setSelectedIndex calls during construction from being treated as user edits.
     */
    private static boolean doingInitialization;
    /**
     * Tab positions, in the order initComponents adds the panels: jPanel8 (None),
     * jPanelDailyWidgets, jPanelMonthlyWidgets (which holds the weekly day buttons), jPanel4
     * (monthly), jPanel5 (yearly) and jPanel6 (irregular). Reordering the tabs in the form means
     * changing these, the literal indexes in setTabbedIndex and the constructor, and the case
     * numbers in handleChangeOfRepeatType together.
     */
    private static int NONE_TAB_INDEX = 0;
    private static int DAILY_TAB_INDEX = NONE_TAB_INDEX + 1;
    private static int WEEKLY_TAB_INDEX = DAILY_TAB_INDEX + 1;
    private static int MONTHLY_TAB_INDEX = WEEKLY_TAB_INDEX + 1;
    private static int YEARLY_TAB_INDEX = MONTHLY_TAB_INDEX + 1;
    /**
     * Works out to 5 through the chain above; the constructor and setTabbedIndex use the literal 5
     * for the same tab.
     */
    private static int IRREGULAR_TAB_INDEX = YEARLY_TAB_INDEX + 1;

    /**
     * Creates new form RepeatDialog
     */
    public RepeatDialog(java.awt.Frame parent, boolean modal, CALrec thisRecord,
            DateType instanceDate) {
        super(parent, modal);

        // Set first, before initComponents and the setText and setSelectedIndex calls below, so
        // the tab change listener and updateRepeatFields ignore the events those calls fire. It is
        // cleared only at the very end of the constructor.
        doingInitialization = true;
        // The dialog edits a copy so that Cancel needs no undo step; the original changes only on
        // the paths listed at pointerToThisRecord.
        updatedRepeatRecord = ReadWriteCalendar.copyCalendarRecord(thisRecord);
        pointerToThisRecord = thisRecord;
        // Cloned so that a later change to the caller's DateType cannot move the date that Remove
        // Repeat uses.
        repeatInstanceDate = (DateType) instanceDate.clone();
        // Must run before the button arrays are filled below, since it is what creates the toggle
        // buttons; the arrays themselves already exist because field initializers run before the
        // rest of the constructor body after super.
        initComponents();

        // Slot ix of each array is the ix-th day counted from the preferred start of week, not a
        // fixed weekday: the button named Monday is slot 0. setSelectionOfDaysOfWeekButtons and
        // the day-button handlers both rely on this slot order, turning slot ix into weekday bit
        // (startOfWeek + ix) % 7.
        arrayOfDailyDayButtons[0] = jToggleButtonDayMonday;
        arrayOfDailyDayButtons[1] = jToggleButtonDayTuesday;
        arrayOfDailyDayButtons[2] = jToggleButtonDayWednesday;
        arrayOfDailyDayButtons[3] = jToggleButtonDayThursday;
        arrayOfDailyDayButtons[4] = jToggleButtonDayFriday;
        arrayOfDailyDayButtons[5] = jToggleButtonDaySaturday;
        arrayOfDailyDayButtons[6] = jToggleButtonDaySunday;

        // Same slot order for the weekly tab; these buttons, with the monthly and yearly ones, are
        // relabelled at the end of the constructor to match the start of week.
        arrayOfWeeklyDayButtons[0] = jToggleButtonWeekMonday;
        arrayOfWeeklyDayButtons[1] = jToggleButtonWeekTuesday;
        arrayOfWeeklyDayButtons[2] = jToggleButtonWeekWednesday;
        arrayOfWeeklyDayButtons[3] = jToggleButtonWeekThursday;
        arrayOfWeeklyDayButtons[4] = jToggleButtonWeekFriday;
        arrayOfWeeklyDayButtons[5] = jToggleButtonWeekSaturday;
        arrayOfWeeklyDayButtons[6] = jToggleButtonWeekSunday;

        arrayOfMonthlyDayButtons[0] = jToggleButtonMonthMonday;
        arrayOfMonthlyDayButtons[1] = jToggleButtonMonthTuesday;
        arrayOfMonthlyDayButtons[2] = jToggleButtonMonthWednesday;
        arrayOfMonthlyDayButtons[3] = jToggleButtonMonthThursday;
        arrayOfMonthlyDayButtons[4] = jToggleButtonMonthFriday;
        arrayOfMonthlyDayButtons[5] = jToggleButtonMonthSaturday;
        arrayOfMonthlyDayButtons[6] = jToggleButtonMonthSunday;

        arrayOfYearlyDayButtons[0] = jToggleButtonYearMonday;
        arrayOfYearlyDayButtons[1] = jToggleButtonYearTuesday;
        arrayOfYearlyDayButtons[2] = jToggleButtonYearWednesday;
        arrayOfYearlyDayButtons[3] = jToggleButtonYearThursday;
        arrayOfYearlyDayButtons[4] = jToggleButtonYearFriday;
        arrayOfYearlyDayButtons[5] = jToggleButtonYearSaturday;
        arrayOfYearlyDayButtons[6] = jToggleButtonYearSunday;


        // hide the advanced controls initially
        jLabelOffsetToDay.setVisible(false);
        // The daily offset controls stay hidden until setupDailyAdvancedRepeatWidgets decides from
        // the frequency and the subscription check whether to show them.
        jRadioButtonDailyForwards.setVisible(false);
        jRadioButtonDailyBackwards.setVisible(false);
        for (int ix = 0; ix < 7; ix++) {
            arrayOfDailyDayButtons[ix].setVisible(false);
        }

        // Monthly offset controls start hidden; setVisibilityMonthlyAdvanceRepeatWidgets later
        // shows the ones that fit the by-day or by-date choice.
        jLabelRepeatOffsetLabelMonthly.setVisible(false);
        jTextFieldRepeatOffsetMonthly.setVisible(false);
        jRadioButtonMonthlyForwards.setVisible(false);
        jRadioButtonMonthlyBackwards.setVisible(false);
        for (int ix = 0; ix < 7; ix++) {
            arrayOfMonthlyDayButtons[ix].setVisible(false);
        }
        jLabelOffsetToMonthly.setVisible(false);
        jLabelRepeatOffsetLabelMonthly.setVisible(false);
        jTextFieldRepeatOffsetMonthly.setVisible(false);


        // Yearly counterpart, later handled by setVisibilityYearlyAdvanceRepeatWidgets.
        jLabelRepeatOffsetLabelYearly.setVisible(false);
        jTextFieldRepeatOffsetYearly.setVisible(false);
        jRadioButtonYearlyForwards.setVisible(false);
        jRadioButtonYearlyBackwards.setVisible(false);
        for (int ix = 0; ix < 7; ix++) {
            arrayOfYearlyDayButtons[ix].setVisible(false);
        }
        jLabelOffsetToYearly.setVisible(false);
        jLabelRepeatOffsetLabelYearly.setVisible(false);
        jTextFieldRepeatOffsetYearly.setVisible(false);


        // set up all the event handlers for this form
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        // register jButtonOK as the default button.
        getRootPane().setDefaultButton(jButtonOK);

        // Reset because the flag is static: a value left true by a previous dialog would otherwise
        // look like an OK on this one if the user cancels.
        exitWithOKButton = false;

        // Each numeric field gets both listeners: keyTyped limits it to four digits, and the
        // document callbacks apply its value to the working copy.
        jTextFieldOccurrences.addKeyListener(this);
        jTextFieldOccurrences.getDocument().addDocumentListener(this);
        jTextFieldRepeatsEvery.addKeyListener(this);
        jTextFieldRepeatsEvery.getDocument().addDocumentListener(this);
        jTextFieldRepeatOffsetMonthly.addKeyListener(this);
        jTextFieldRepeatOffsetMonthly.getDocument().addDocumentListener(this);
        jTextFieldRepeatOffsetYearly.addKeyListener(this);
        jTextFieldRepeatOffsetYearly.getDocument().addDocumentListener(this);
        // setSelectedIndex fires stateChanged, so the listener checks doingInitialization; without
        // that check the constructor's own tab selection would run handleChangeOfRepeatType and
        // replace the record's repeat with a fresh RepeatItem.
        jTabbedPaneRepeatType.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                if (!doingInitialization) {
                    handleChangeOfRepeatType();
                }
            }
        });



        // Without floating data the record has nowhere to keep the reschedule setting, so the
        // checkbox is hidden; otherwise it starts with the stored value.
        if (updatedRepeatRecord.floating == null) {
            jCheckBoxRescheduleFromCheckoff.setVisible(false);
        } else {
            jCheckBoxRescheduleFromCheckoff.setSelected(
                    updatedRepeatRecord.floating.rescheduleFromCheckoff);
        }

        // Frequency, start of week and the show-next option are set up only when a regular repeat
        // exists; a record without one keeps the form's defaults in those controls.
        if (updatedRepeatRecord.repeat != null) {
            // a frequency of 0 is treated as 1
            if (updatedRepeatRecord.repeat.repeatFrequency == 0) {
                // The change is made on the copy only, so it reaches the stored record only if OK
                // is pressed after some other change has set recordWasModified.
                updatedRepeatRecord.repeat.repeatFrequency = 1;
            }
            // This setText fires document events, but updateRepeatFields returns at once while
            // doingInitialization is true, so loading the value does not count as an edit.
            jTextFieldRepeatsEvery.setText("" + updatedRepeatRecord.repeat.repeatFrequency);
            // The copy always takes the current preference, whatever start of week was stored; OK
            // stamps the preference onto the original again.
            updatedRepeatRecord.repeat.repeatStartOfWeek = Prefs.getInt(Prefs.i_startOfWeek);

            // Needs repeat to be non-null, which the enclosing test guarantees.
            setupNextRepeatOnlyOption();
        }

        // Without a regular repeat the dialog opens on the Irregular tab for the parent of an
        // irregular series and on None otherwise, with the shared repeat controls disabled. The
        // literal indexes 5 and 0 are IRREGULAR_TAB_INDEX and NONE_TAB_INDEX.
        if (updatedRepeatRecord.repeat == null) {
            if (updatedRepeatRecord.isIrregularRepeatParent) {
                jTabbedPaneRepeatType.setSelectedIndex(5);
                jButtonViewEditList.setVisible(true);
            } else {
                jTabbedPaneRepeatType.setSelectedIndex(0);
            }
            setControlEnabledCondition(false);
            jButtonReviewExceptionDates.setText("No Exceptions");
        } else {
            // The button shows the copy's exception count; reviewExceptionDates updates the text
            // after the exception dialog returns with OK.
            jButtonReviewExceptionDates.setText("Exceptions: " + updatedRepeatRecord.repeat.exceptionCount);
            // repeatType codes map onto tabs: 1 daily, 2 weekly, 3 and 4 monthly, 5 and 6 yearly,
            // where the monthly and yearly setup methods treat 4 and 6 as by date and anything
            // else as by day. A type outside 1 to 6 selects nothing here, leaving the pane on its
            // first tab, which became selected when it was added.
            switch (updatedRepeatRecord.repeat.repeatType) {
                case 1:
                    jTabbedPaneRepeatType.setSelectedIndex(DAILY_TAB_INDEX);
                    jLabelRepeatType.setText("Day(s)");
                    setupDailyAdvancedRepeatWidgets();
                    // Only a daily repeat offers reschedule from checkoff, and only when the
                    // record has floating data to hold it.
                    jCheckBoxRescheduleFromCheckoff.setVisible(updatedRepeatRecord.floating != null);

                    break;
                case 2:
                    jTabbedPaneRepeatType.setSelectedIndex(WEEKLY_TAB_INDEX);
                    jLabelRepeatType.setText("Week(s)");
                    // make sure a weekly repeat has at least one day selected
                    if (updatedRepeatRecord.repeat.repeatType == 2
                            && (updatedRepeatRecord.repeat.repeatDaysOfWeek & ~0x80) == 0) {
                        // A weekly repeat must keep at least one weekday bit; bit 0x80 is the
                        // forwards/backwards flag, not a day, so the test above masks it out. An
                        // empty mask gets the bit for today's weekday, not the appointment's: if
                        // getDayOfWeek returns 3, bit 1 << 3 = 8 is added.
                        DateType dt = DateType.getDateRightNow();
                        updatedRepeatRecord.repeat.repeatDaysOfWeek |= 1 << dt.getDayOfWeek();
                    }
                    // Loads the weekly toggles from the mask just checked, so at least one of them
                    // shows as selected.
                    setSelectionOfDaysOfWeekButtons(arrayOfWeeklyDayButtons);
                    jCheckBoxRescheduleFromCheckoff.setVisible(false);

                    break;
                case 3:
                case 4:
                    jTabbedPaneRepeatType.setSelectedIndex(MONTHLY_TAB_INDEX);
                    jLabelRepeatType.setText("Month(s)");
                    // Fills the by-day or by-date toggle, its label and the monthly offset
                    // controls from the copy.
                    setupMonthlyRepeatButtons();
                    jCheckBoxRescheduleFromCheckoff.setVisible(false);

                    break;
                case 5:
                case 6:
                    jTabbedPaneRepeatType.setSelectedIndex(YEARLY_TAB_INDEX);
                    jLabelRepeatType.setText("Year(s)");
                    // Yearly counterpart of the monthly setup, reading the same repeatType codes.
                    setupYearlyRepeatButtons();
                    jCheckBoxRescheduleFromCheckoff.setVisible(false);

                    break;
            }
        }


        // Runs after the tab has been chosen, since it marks whichever tab is selected at the time
        // of the call.
        highlightSelectedTab();


        // a member of an irregular series cannot itself become an irregular repeat
        if (updatedRepeatRecord.repeatParentUID != null
                && updatedRepeatRecord.parentExceptionDate == null) {
            // A record that names a repeat parent but has no parentExceptionDate is, going by the
            // texts in getRepeatString, a member of an irregular series, and may not start one of
            // its own. An exception taken from a regular series has parentExceptionDate set and
            // keeps the tab.
            jTabbedPaneRepeatType.setEnabledAt(IRREGULAR_TAB_INDEX, false);
        }

        // on Mac, make the tab pane taller
        String os = System.getProperty("os.name");
        // When os.name contains MAC the tab pane's bounds are made three times as tall; invalidate
        // below marks the pane as needing a new layout.
        if (os.toUpperCase().contains("MAC")) {
            Rectangle rc = jTabbedPaneRepeatType.getBounds();
            rc.height *= 3;
            jTabbedPaneRepeatType.setBounds(rc);
        }
        jTabbedPaneRepeatType.invalidate();

        // Shows the copy's end date or the repeats-forever text, and selects the matching end
        // radio button.
        updateEndDateFields();

        // Relabels the weekly, monthly and yearly day buttons so slot 0 shows the start-of-week
        // day and each later slot the following day, using the first two characters of
        // DateType.namesOfDays. With a start of week of 6, slot 0 gets namesOfDays[6], then ix
        // becomes 7 and wraps to 0, so slot 1 gets namesOfDays[0] and so on.
        int ix = Prefs.getInt(Prefs.i_startOfWeek);
        jToggleButtonWeekMonday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonMonthMonday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonYearMonday.setText(DateType.namesOfDays[ix++].substring(0, 2));
        // Wrapping after each step keeps ix within 0 to 6, so the array index stays in range as
        // long as the start-of-week preference is itself 0 to 6.
        if (ix == 7) {
            ix = 0;
        }
        jToggleButtonWeekTuesday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonMonthTuesday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonYearTuesday.setText(DateType.namesOfDays[ix++].substring(0, 2));
        if (ix == 7) {
            ix = 0;
        }
        jToggleButtonWeekWednesday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonMonthWednesday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonYearWednesday.setText(DateType.namesOfDays[ix++].substring(0, 2));
        if (ix == 7) {
            ix = 0;
        }
        jToggleButtonWeekThursday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonMonthThursday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonYearThursday.setText(DateType.namesOfDays[ix++].substring(0, 2));
        if (ix == 7) {
            ix = 0;
        }
        jToggleButtonWeekFriday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonMonthFriday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonYearFriday.setText(DateType.namesOfDays[ix++].substring(0, 2));
        if (ix == 7) {
            ix = 0;
        }
        jToggleButtonWeekSaturday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonMonthSaturday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonYearSaturday.setText(DateType.namesOfDays[ix++].substring(0, 2));
        if (ix == 7) {
            ix = 0;
        }
        jToggleButtonWeekSunday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonMonthSunday.setText(DateType.namesOfDays[ix].substring(0, 2));
        jToggleButtonYearSunday.setText(DateType.namesOfDays[ix++].substring(0, 2));
        if (ix == 7) {
            ix = 0;
        }

        // From here on, document and tab-change events count as user edits.
        doingInitialization = false;
    }

    /**
     * Restores every tab's plain title and removes its icon, then gives only the selected tab an
     * upper-case title and a 12 by 12 pixel copy of IconDialog.systemIconArray[11].icon. An index
     * not matched by the first five tests falls to the last branch, which treats it as the
     * irregular tab and shows the View/Edit List button.
     */
    private void highlightSelectedTab() {
        ImageIcon tabIcon = IconDialog.systemIconArray[11].icon;

        Image image = tabIcon.getImage(); // transform it

        // getScaledInstance returns a new Image, so the shared system icon keeps its own size.
        Image newimg = image.getScaledInstance(12, 12,
                java.awt.Image.SCALE_SMOOTH); // scale it the smooth way
        Icon icon = new ImageIcon(newimg); // transform it back

        jTabbedPaneRepeatType.setTitleAt(NONE_TAB_INDEX, "None");
        jTabbedPaneRepeatType.setTitleAt(DAILY_TAB_INDEX, "Daily");
        jTabbedPaneRepeatType.setTitleAt(WEEKLY_TAB_INDEX, "Weekly");
        jTabbedPaneRepeatType.setTitleAt(MONTHLY_TAB_INDEX, "Monthly");
        jTabbedPaneRepeatType.setTitleAt(YEARLY_TAB_INDEX, "Yearly");
        jTabbedPaneRepeatType.setTitleAt(IRREGULAR_TAB_INDEX, "Irregular");
        jTabbedPaneRepeatType.setIconAt(NONE_TAB_INDEX, null);
        jTabbedPaneRepeatType.setIconAt(DAILY_TAB_INDEX, null);
        jTabbedPaneRepeatType.setIconAt(WEEKLY_TAB_INDEX, null);
        jTabbedPaneRepeatType.setIconAt(MONTHLY_TAB_INDEX, null);
        jTabbedPaneRepeatType.setIconAt(YEARLY_TAB_INDEX, null);
        jTabbedPaneRepeatType.setIconAt(IRREGULAR_TAB_INDEX, null);
        // Hidden for every tab here and shown again only in the irregular branch, so moving to
        // another tab by mouse hides the button.
        jButtonViewEditList.setVisible(false);

        if (jTabbedPaneRepeatType.getSelectedIndex() == NONE_TAB_INDEX) {
            jTabbedPaneRepeatType.setTitleAt(NONE_TAB_INDEX, "NONE");
            jTabbedPaneRepeatType.setIconAt(NONE_TAB_INDEX, icon);
        } else if (jTabbedPaneRepeatType.getSelectedIndex() == DAILY_TAB_INDEX) {
            jTabbedPaneRepeatType.setTitleAt(DAILY_TAB_INDEX, "DAILY");
            jTabbedPaneRepeatType.setIconAt(DAILY_TAB_INDEX, icon);
        } else if (jTabbedPaneRepeatType.getSelectedIndex() == WEEKLY_TAB_INDEX) {
            jTabbedPaneRepeatType.setTitleAt(WEEKLY_TAB_INDEX, "WEEKLY");
            jTabbedPaneRepeatType.setIconAt(WEEKLY_TAB_INDEX, icon);
        } else if (jTabbedPaneRepeatType.getSelectedIndex() == MONTHLY_TAB_INDEX) {
            jTabbedPaneRepeatType.setTitleAt(MONTHLY_TAB_INDEX, "MONTHLY");
            jTabbedPaneRepeatType.setIconAt(MONTHLY_TAB_INDEX, icon);
        } else if (jTabbedPaneRepeatType.getSelectedIndex() == YEARLY_TAB_INDEX) {
            jTabbedPaneRepeatType.setTitleAt(YEARLY_TAB_INDEX, "YEARLY");
            jTabbedPaneRepeatType.setIconAt(YEARLY_TAB_INDEX, icon);
        } else {
            jTabbedPaneRepeatType.setTitleAt(IRREGULAR_TAB_INDEX, "IRREGULAR");
            jTabbedPaneRepeatType.setIconAt(IRREGULAR_TAB_INDEX, icon);
            jButtonViewEditList.setVisible(true);
        }
    }

    // ++++++++++++++++++++++ begin KeyListener callback +++++++++++++++++++++++++
    public void keyTyped(KeyEvent e) {
        // Fields are told apart by the names set in initComponents, so renaming one there sends
        // its keys to the error branch below. A key is consumed, and so never reaches the field,
        // when it is not a digit or the field already holds four characters: with "1234" in the
        // field, typing 5 is dropped, so typed values stay at most 9999.
        if (e.getComponent().getName().equalsIgnoreCase("jTextFieldOccurrences")) {
            if (e.getKeyChar() < '0' ||
                    e.getKeyChar() > '9' ||
                    jTextFieldOccurrences.getText().length() >= 4) {
                e.consume();
            }
        } else if (e.getComponent().getName().equalsIgnoreCase("jTextFieldRepeatsEvery")) {
            if (e.getKeyChar() < '0' ||
                    e.getKeyChar() > '9' ||
                    jTextFieldRepeatsEvery.getText().length() >= 4) {
                e.consume();
            }
        } else if (e.getComponent().getName().equalsIgnoreCase("jTextFieldRepeatOffsetMonthly")) {
            if (e.getKeyChar() < '0' ||
                    e.getKeyChar() > '9' ||
                    jTextFieldRepeatOffsetMonthly.getText().length() >= 4) {
                e.consume();
            }
        } else if (e.getComponent().getName().equalsIgnoreCase("jTextFieldRepeatOffsetYearly")) {
            if (e.getKeyChar() < '0' ||
                    e.getKeyChar() > '9' ||
                    jTextFieldRepeatOffsetYearly.getText().length() >= 4) {
                e.consume();
            }
        } else {
            // Only the four fields checked above are registered with this listener, so reaching
            // this branch means some other component was given it.
            DMB.displayMsgBox("Key Listener invoked on: " + e.getComponent().getName(),
                    "Possible Internal Program Error", 0);
        }
    }

    /**
     * Empty because only typed characters need filtering; the KeyListener interface still requires
     * this method and keyReleased.
     */
    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    // ++++++++++++++++++++++++ end KeyListener callback +++++++++++++++++++++++++
    // native Tasks repeats without an exception list always show only the next repeat
    private void setupNextRepeatOnlyOption() {
        // For a record from the tasks database, when the preference says repeat tasks have no
        // exception list, show-next-only is forced on in both the checkbox and the copy; otherwise
        // the checkbox simply mirrors the copy. Requires updatedRepeatRecord.repeat to be
        // non-null, which every caller ensures.
        if (updatedRepeatRecord.floating != null && updatedRepeatRecord.floating.fromTasksDatabase
                && Prefs.getBoolean(Prefs.b_repeatTasksHaveNoExceptionList)) {
            jCheckBoxShowNext.setSelected(true);
            updatedRepeatRecord.repeat.showNextRepeatOnly = true;
        } else {
            jCheckBoxShowNext.setSelected(updatedRepeatRecord.repeat.showNextRepeatOnly);
        }
    }

    private void setupMonthlyRepeatButtons() {
        // Type 4 (by date) selects the by-date toggle and labels it with the ordinal of the
        // appointment's start day: a start on the 15th reads namesOfDaysOfMonth[14]. Any other
        // type is handled as by day. Focus moves to whichever toggle applies.
        if (updatedRepeatRecord.repeat.repeatType == 4) {
            jToggleButtonMonthlyByDate.setSelected(
                    updatedRepeatRecord.repeat.repeatType == 4);
            // A by-date repeat has no weekday position, so an enumeration left over from a by-day
            // setting is cleared.
            updatedRepeatRecord.repeat.repeatEnumeration = 0;

            String tempString = "By Date: " + DateType.namesOfDaysOfMonth[updatedRepeatRecord.apptStartDateTime.day - 1] +
                    " day in month";
            jToggleButtonMonthlyByDate.setText(tempString);
            // Shows which weekdays are set in the mask on the by-date offset-to buttons.
            setSelectionOfDaysOfWeekButtons(arrayOfMonthlyDayButtons);

            jToggleButtonMonthlyByDate.requestFocusInWindow();
        } else // it is a Monthly (by day) that is flagged
        {
            // Both monthly toggles sit in buttonGroup2, so selecting this one deselects by date.
            jToggleButtonMonthlyByDay.setSelected(
                    updatedRepeatRecord.repeat.repeatType == 3);

            // if enumeration is 0, there was no previous enumeration (weekday)
            // so must calculate it here
            if (updatedRepeatRecord.repeat.repeatEnumeration == 0) {
                // An enumeration of 0 means no weekday position has been stored yet, so one is
                // worked out from the appointment start; a stored nonzero value is kept as it is.
                updatedRepeatRecord.repeat.repeatEnumeration =
                        RepeatItem.getByDayEnumeration(updatedRepeatRecord.apptStartDateTime, false,
                        updatedRepeatRecord.description);
            }

            // getDayRepeatLegend builds the text from the copy, which by now has a weekday
            // position.
            String tempString = "By Day: " + getDayRepeatLegend(updatedRepeatRecord);
            jToggleButtonMonthlyByDay.setText(tempString);
            jToggleButtonMonthlyByDay.requestFocusInWindow();
        }

        // Runs after the type-dependent setup above, since which widgets show depends on
        // repeatType.
        setVisibilityMonthlyAdvanceRepeatWidgets();
    }

    private void setupYearlyRepeatButtons() {
        // Same pattern as the monthly version, with 6 for by date and 5 for by day; the by-date
        // label adds the month of the appointment start, so month 3 reads namesOfMonths[2].
        if (updatedRepeatRecord.repeat.repeatType == 6) {
            jToggleButtonYearlyByDate.setSelected(
                    updatedRepeatRecord.repeat.repeatType == 6);
            updatedRepeatRecord.repeat.repeatEnumeration = 0;

            String tempString = "By Date: " + DateType.namesOfDaysOfMonth[updatedRepeatRecord.apptStartDateTime.day - 1] +
                    " day in " +
                    DateType.namesOfMonths[updatedRepeatRecord.apptStartDateTime.month - 1];
            jToggleButtonYearlyByDate.setText(tempString);

            setSelectionOfDaysOfWeekButtons(arrayOfYearlyDayButtons);

            jToggleButtonYearlyByDate.requestFocusInWindow();
        } else // it is a Yearly (by day) that is flagged
        {
            jToggleButtonYearlyByDay.setSelected(
                    updatedRepeatRecord.repeat.repeatType == 5);

            // if enumeration is 0, there was no previous enumeration (weekday)
            // so must calculate it here
            if (updatedRepeatRecord.repeat.repeatEnumeration == 0) {
                updatedRepeatRecord.repeat.repeatEnumeration =
                        RepeatItem.getByDayEnumeration(updatedRepeatRecord.apptStartDateTime, false,
                        updatedRepeatRecord.description);
            }

            // The by-day label takes its month from repeat.repeatMonth, so that field must hold 1
            // to 12 here; setForYearlyByDayRepeat sets it from the appointment start.
            String tempString = "By Day: " + getDayRepeatLegend(updatedRepeatRecord) +
                    " in " + DateType.namesOfMonths[updatedRepeatRecord.repeat.repeatMonth - 1];
            jToggleButtonYearlyByDay.setText(tempString);

            jToggleButtonYearlyByDay.requestFocusInWindow();
        }

        setVisibilityYearlyAdvanceRepeatWidgets();
    }

    /**
     * Produces the by-day wording of calRec's repeat through RepeatItem.getRepeatByDayString. For
     * types other than 3 and 5 the clone is given an enumeration computed from the appointment
     * start and type 3, so any repeat can be described by weekday position; those fields are set
     * on the clone and not on calRec.repeat.
     */
    public String getDayRepeatLegend(CALrec calRec) {
        RepeatItem rpt = (RepeatItem) calRec.repeat.clone();
        if (calRec.repeat.repeatType != 3 &&
                calRec.repeat.repeatType != 5) {
            rpt.repeatEnumeration = RepeatItem.getByDayEnumeration(calRec.apptStartDateTime, false,
                    calRec.description);
            rpt.repeatType = 3;
        }

        return RepeatItem.getRepeatByDayString(rpt);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
//GEN-BEGIN:initComponents
    private void initComponents() {

        // buttonGroup1 holds the three end-mode radio buttons; buttonGroup2 holds all four by-day
        // and by-date toggles of both the monthly and the yearly tab; buttonGroup3 to buttonGroup5
        // each hold one tab's forwards and backwards pair.
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        buttonGroup3 = new javax.swing.ButtonGroup();
        buttonGroup4 = new javax.swing.ButtonGroup();
        buttonGroup5 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        jButtonRepeatDaily = new javax.swing.JButton();
        jButtonRepeatWeekly = new javax.swing.JButton();
        jButtonRepeatMonthly = new javax.swing.JButton();
        jButtonRepeatYearly = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jTabbedPaneRepeatType = new javax.swing.JTabbedPane();
        jPanel8 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jPanelDailyWidgets = new javax.swing.JPanel();
        jLabelDailyHint = new javax.swing.JLabel();
        jLabelOffsetToDay = new javax.swing.JLabel();
        jToggleButtonDayMonday = new javax.swing.JToggleButton();
        jToggleButtonDayTuesday = new javax.swing.JToggleButton();
        jToggleButtonDayWednesday = new javax.swing.JToggleButton();
        jToggleButtonDayThursday = new javax.swing.JToggleButton();
        jToggleButtonDayFriday = new javax.swing.JToggleButton();
        jToggleButtonDaySaturday = new javax.swing.JToggleButton();
        jToggleButtonDaySunday = new javax.swing.JToggleButton();
        jRadioButtonDailyForwards = new javax.swing.JRadioButton();
        jRadioButtonDailyBackwards = new javax.swing.JRadioButton();
        jPanelMonthlyWidgets = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jToggleButtonWeekMonday = new javax.swing.JToggleButton();
        jToggleButtonWeekTuesday = new javax.swing.JToggleButton();
        jToggleButtonWeekWednesday = new javax.swing.JToggleButton();
        jToggleButtonWeekThursday = new javax.swing.JToggleButton();
        jToggleButtonWeekFriday = new javax.swing.JToggleButton();
        jToggleButtonWeekSaturday = new javax.swing.JToggleButton();
        jToggleButtonWeekSunday = new javax.swing.JToggleButton();
        jPanel4 = new javax.swing.JPanel();
        jToggleButtonMonthlyByDay = new javax.swing.JToggleButton();
        jToggleButtonMonthlyByDate = new javax.swing.JToggleButton();
        jToggleButtonMonthWednesday = new javax.swing.JToggleButton();
        jToggleButtonMonthThursday = new javax.swing.JToggleButton();
        jLabelOffsetToMonthly = new javax.swing.JLabel();
        jToggleButtonMonthSaturday = new javax.swing.JToggleButton();
        jToggleButtonMonthTuesday = new javax.swing.JToggleButton();
        jToggleButtonMonthFriday = new javax.swing.JToggleButton();
        jToggleButtonMonthMonday = new javax.swing.JToggleButton();
        jToggleButtonMonthSunday = new javax.swing.JToggleButton();
        jButtonHelp = new javax.swing.JButton();
        jLabelRepeatOffsetLabelMonthly = new javax.swing.JLabel();
        jTextFieldRepeatOffsetMonthly = new javax.swing.JTextField();
        jRadioButtonMonthlyForwards = new javax.swing.JRadioButton();
        jRadioButtonMonthlyBackwards = new javax.swing.JRadioButton();
        jPanel5 = new javax.swing.JPanel();
        jToggleButtonYearlyByDay = new javax.swing.JToggleButton();
        jToggleButtonYearlyByDate = new javax.swing.JToggleButton();
        jToggleButtonYearThursday = new javax.swing.JToggleButton();
        jToggleButtonYearWednesday = new javax.swing.JToggleButton();
        jToggleButtonYearTuesday = new javax.swing.JToggleButton();
        jToggleButtonYearFriday = new javax.swing.JToggleButton();
        jLabelOffsetToYearly = new javax.swing.JLabel();
        jToggleButtonYearSaturday = new javax.swing.JToggleButton();
        jToggleButtonYearMonday = new javax.swing.JToggleButton();
        jToggleButtonYearSunday = new javax.swing.JToggleButton();
        jButtonHelp1 = new javax.swing.JButton();
        jLabelRepeatOffsetLabelYearly = new javax.swing.JLabel();
        jTextFieldRepeatOffsetYearly = new javax.swing.JTextField();
        jRadioButtonYearlyForwards = new javax.swing.JRadioButton();
        jRadioButtonYearlyBackwards = new javax.swing.JRadioButton();
        jPanel6 = new javax.swing.JPanel();
        jButtonViewEditList = new javax.swing.JButton();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jButtonRemoveRepeat = new javax.swing.JButton();
        jPanel7 = new javax.swing.JPanel();
        jRadioButtonNeverEnds = new javax.swing.JRadioButton();
        jRadioButtonEndsOn = new javax.swing.JRadioButton();
        jRadioButtonOccurrences = new javax.swing.JRadioButton();
        jCheckBoxRescheduleFromCheckoff = new javax.swing.JCheckBox();
        jTextFieldEndDate = new javax.swing.JTextField();
        jLabelOccurrencies = new javax.swing.JLabel();
        jButtonPreviousDay = new javax.swing.JButton();
        jButtonNextWeek = new javax.swing.JButton();
        jButtonNextDay = new javax.swing.JButton();
        jTextFieldOccurrences = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jLabelRepeatsEvery = new javax.swing.JLabel();
        jTextFieldRepeatsEvery = new javax.swing.JTextField();
        jLabelRepeatType = new javax.swing.JLabel();
        jButtonReviewExceptionDates = new javax.swing.JButton();
        jCheckBoxShowNext = new javax.swing.JCheckBox();
        jButtonRepeatDailyUntil = new javax.swing.JButton();

        // Closing through the window box disposes the dialog without running the OK code, so it
        // behaves like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The resource map supplies titles, texts, fonts, colours and icons keyed by component
        // name, which is why each component's setName matches the key prefix it is read with.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(PimlicalApp.class).getContext().getResourceMap(RepeatDialog.class);
        setTitle(resourceMap.getString("RepeatDialog.title")); // NOI18N
        setName("RepeatDialog"); // NOI18N
        // windowOpened runs setTabbedIndex once the dialog is shown, after the constructor has
        // cleared doingInitialization.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jPanel1.setName("jPanel1"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jButtonRepeatDaily.setMnemonic('d');
        jButtonRepeatDaily.setText(resourceMap.getString("jButtonRepeatDaily.text")); // NOI18N
        jButtonRepeatDaily.setName("jButtonRepeatDaily"); // NOI18N
        jButtonRepeatDaily.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRepeatDailyActionPerformed(evt);
            }
        });

        jButtonRepeatWeekly.setMnemonic('w');
        jButtonRepeatWeekly.setText(resourceMap.getString("jButtonRepeatWeekly.text")); // NOI18N
        jButtonRepeatWeekly.setName("jButtonRepeatWeekly"); // NOI18N
        jButtonRepeatWeekly.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRepeatWeeklyActionPerformed(evt);
            }
        });

        jButtonRepeatMonthly.setMnemonic('m');
        jButtonRepeatMonthly.setText(resourceMap.getString("jButtonRepeatMonthly.text")); // NOI18N
        jButtonRepeatMonthly.setName("jButtonRepeatMonthly"); // NOI18N
        jButtonRepeatMonthly.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRepeatMonthlyActionPerformed(evt);
            }
        });

        jButtonRepeatYearly.setMnemonic('y');
        jButtonRepeatYearly.setText(resourceMap.getString("jButtonRepeatYearly.text")); // NOI18N
        jButtonRepeatYearly.setName("jButtonRepeatYearly"); // NOI18N
        jButtonRepeatYearly.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRepeatYearlyActionPerformed(evt);
            }
        });

        jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jTabbedPaneRepeatType.setName("jTabbedPaneRepeatType"); // NOI18N
        // Only mousePressed does work, through highlightSelectedTab; the clicked and released
        // handlers are empty. Tab changes made from the keyboard still reach
        // handleChangeOfRepeatType through the change listener added in the constructor.
        jTabbedPaneRepeatType.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTabbedPaneRepeatTypeMouseClicked(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jTabbedPaneRepeatTypeMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTabbedPaneRepeatTypeMouseReleased(evt);
            }
        });

        jPanel8.setName("jPanel8"); // NOI18N

        jLabel4.setForeground(resourceMap.getColor("jLabel4.foreground")); // NOI18N
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel8Layout = new org.jdesktop.layout.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .add(66, 66, 66)
                .add(jLabel4)
                .addContainerGap(79, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .add(jLabel4)
                .addContainerGap(67, Short.MAX_VALUE))
        );

        // First tab added, so it is index 0 (NONE_TAB_INDEX) and the pane's initial selection.
        jTabbedPaneRepeatType.addTab(resourceMap.getString("jPanel8.TabConstraints.tabTitle"), jPanel8); // NOI18N

        jPanelDailyWidgets.setName("jPanelDailyWidgets"); // NOI18N

        jLabelDailyHint.setForeground(resourceMap.getColor("jLabelDailyHint.foreground")); // NOI18N
        jLabelDailyHint.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelDailyHint.setText(resourceMap.getString("jLabelDailyHint.text")); // NOI18N
        jLabelDailyHint.setName("jLabelDailyHint"); // NOI18N

        jLabelOffsetToDay.setText(resourceMap.getString("jLabelOffsetToDay.text")); // NOI18N
        jLabelOffsetToDay.setName("jLabelOffsetToDay"); // NOI18N

        jToggleButtonDayMonday.setText(resourceMap.getString("jToggleButtonDayMonday.text")); // NOI18N
        jToggleButtonDayMonday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonDayMonday.setMaximumSize(new java.awt.Dimension(36, 24));
        jToggleButtonDayMonday.setMinimumSize(new java.awt.Dimension(36, 24));
        jToggleButtonDayMonday.setName("jToggleButtonDayMonday"); // NOI18N
        jToggleButtonDayMonday.setPreferredSize(new java.awt.Dimension(36, 24));
        jToggleButtonDayMonday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonDayMondayActionPerformed(evt);
            }
        });

        jToggleButtonDayTuesday.setText(resourceMap.getString("jToggleButtonDayTuesday.text")); // NOI18N
        jToggleButtonDayTuesday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonDayTuesday.setName("jToggleButtonDayTuesday"); // NOI18N
        jToggleButtonDayTuesday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonDayTuesday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonDayTuesdayActionPerformed(evt);
            }
        });

        jToggleButtonDayWednesday.setText(resourceMap.getString("jToggleButtonDayWednesday.text")); // NOI18N
        jToggleButtonDayWednesday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonDayWednesday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonDayWednesday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonDayWednesday.setName("jToggleButtonDayWednesday"); // NOI18N
        jToggleButtonDayWednesday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonDayWednesday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonDayWednesdayActionPerformed(evt);
            }
        });

        jToggleButtonDayThursday.setText(resourceMap.getString("jToggleButtonDayThursday.text")); // NOI18N
        jToggleButtonDayThursday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonDayThursday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonDayThursday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonDayThursday.setName("jToggleButtonDayThursday"); // NOI18N
        jToggleButtonDayThursday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonDayThursday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonDayThursdayActionPerformed(evt);
            }
        });

        jToggleButtonDayFriday.setText(resourceMap.getString("jToggleButtonDayFriday.text")); // NOI18N
        jToggleButtonDayFriday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonDayFriday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonDayFriday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonDayFriday.setName("jToggleButtonDayFriday"); // NOI18N
        jToggleButtonDayFriday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonDayFriday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonDayFridayActionPerformed(evt);
            }
        });

        jToggleButtonDaySaturday.setText(resourceMap.getString("jToggleButtonDaySaturday.text")); // NOI18N
        jToggleButtonDaySaturday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonDaySaturday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonDaySaturday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonDaySaturday.setName("jToggleButtonDaySaturday"); // NOI18N
        jToggleButtonDaySaturday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonDaySaturday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonDaySaturdayActionPerformed(evt);
            }
        });

        jToggleButtonDaySunday.setText(resourceMap.getString("jToggleButtonDaySunday.text")); // NOI18N
        jToggleButtonDaySunday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonDaySunday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonDaySunday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonDaySunday.setName("jToggleButtonDaySunday"); // NOI18N
        jToggleButtonDaySunday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonDaySunday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonDaySundayActionPerformed(evt);
            }
        });

        // Forwards is the form's starting choice; setupDailyAdvancedRepeatWidgets later selects
        // whichever button matches the 0x80 flag.
        buttonGroup3.add(jRadioButtonDailyForwards);
        jRadioButtonDailyForwards.setSelected(true);
        jRadioButtonDailyForwards.setText(resourceMap.getString("jRadioButtonDailyForwards.text")); // NOI18N
        jRadioButtonDailyForwards.setName("jRadioButtonDailyForwards"); // NOI18N
        jRadioButtonDailyForwards.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonDailyForwardsActionPerformed(evt);
            }
        });

        buttonGroup3.add(jRadioButtonDailyBackwards);
        jRadioButtonDailyBackwards.setText(resourceMap.getString("jRadioButtonDailyBackwards.text")); // NOI18N
        jRadioButtonDailyBackwards.setName("jRadioButtonDailyBackwards"); // NOI18N
        jRadioButtonDailyBackwards.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonDailyBackwardsActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanelDailyWidgetsLayout = new org.jdesktop.layout.GroupLayout(jPanelDailyWidgets);
        jPanelDailyWidgets.setLayout(jPanelDailyWidgetsLayout);
        jPanelDailyWidgetsLayout.setHorizontalGroup(
            jPanelDailyWidgetsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelDailyWidgetsLayout.createSequentialGroup()
                .add(jPanelDailyWidgetsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelDailyWidgetsLayout.createSequentialGroup()
                        .add(27, 27, 27)
                        .add(jLabelOffsetToDay, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 72, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jPanelDailyWidgetsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanelDailyWidgetsLayout.createSequentialGroup()
                                .add(53, 53, 53)
                                .add(jRadioButtonDailyForwards)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jRadioButtonDailyBackwards))
                            .add(jPanelDailyWidgetsLayout.createSequentialGroup()
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jToggleButtonDayMonday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonDayTuesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonDayWednesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonDayThursday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonDayFriday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonDaySaturday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonDaySunday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                    .add(jPanelDailyWidgetsLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabelDailyHint)))
                .addContainerGap(19, Short.MAX_VALUE))
        );
        jPanelDailyWidgetsLayout.setVerticalGroup(
            jPanelDailyWidgetsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelDailyWidgetsLayout.createSequentialGroup()
                .add(jLabelDailyHint)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelDailyWidgetsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanelDailyWidgetsLayout.createSequentialGroup()
                        .add(14, 14, 14)
                        .add(jLabelOffsetToDay)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 9, Short.MAX_VALUE))
                    .add(jPanelDailyWidgetsLayout.createSequentialGroup()
                        .add(jPanelDailyWidgetsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                            .add(jToggleButtonDayMonday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonDayTuesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonDayWednesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonDayThursday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonDayFriday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonDaySaturday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonDaySunday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                .add(jPanelDailyWidgetsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jRadioButtonDailyForwards)
                    .add(jRadioButtonDailyBackwards))
                .addContainerGap())
        );

        // Index 1, DAILY_TAB_INDEX.
        jTabbedPaneRepeatType.addTab(resourceMap.getString("jPanelDailyWidgets.TabConstraints.tabTitle"), jPanelDailyWidgets); // NOI18N

        jPanelMonthlyWidgets.setName("jPanelMonthlyWidgets"); // NOI18N

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        // These seven toggles are the weekly tab's day buttons, even though they sit in
        // jPanelMonthlyWidgets.
        jToggleButtonWeekMonday.setText(resourceMap.getString("jToggleButtonWeekMonday.text")); // NOI18N
        jToggleButtonWeekMonday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonWeekMonday.setMaximumSize(new java.awt.Dimension(36, 24));
        jToggleButtonWeekMonday.setMinimumSize(new java.awt.Dimension(36, 24));
        jToggleButtonWeekMonday.setName("jToggleButtonWeekMonday"); // NOI18N
        jToggleButtonWeekMonday.setPreferredSize(new java.awt.Dimension(36, 24));
        jToggleButtonWeekMonday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonWeekMondayActionPerformed(evt);
            }
        });

        jToggleButtonWeekTuesday.setText(resourceMap.getString("jToggleButtonWeekTuesday.text")); // NOI18N
        jToggleButtonWeekTuesday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonWeekTuesday.setName("jToggleButtonWeekTuesday"); // NOI18N
        jToggleButtonWeekTuesday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekTuesday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonWeekTuesdayActionPerformed(evt);
            }
        });

        jToggleButtonWeekWednesday.setText(resourceMap.getString("jToggleButtonWeekWednesday.text")); // NOI18N
        jToggleButtonWeekWednesday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonWeekWednesday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekWednesday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekWednesday.setName("jToggleButtonWeekWednesday"); // NOI18N
        jToggleButtonWeekWednesday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekWednesday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonWeekWednesdayActionPerformed(evt);
            }
        });

        jToggleButtonWeekThursday.setText(resourceMap.getString("jToggleButtonWeekThursday.text")); // NOI18N
        jToggleButtonWeekThursday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonWeekThursday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekThursday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekThursday.setName("jToggleButtonWeekThursday"); // NOI18N
        jToggleButtonWeekThursday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekThursday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonWeekThursdayActionPerformed(evt);
            }
        });

        jToggleButtonWeekFriday.setText(resourceMap.getString("jToggleButtonWeekFriday.text")); // NOI18N
        jToggleButtonWeekFriday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonWeekFriday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekFriday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekFriday.setName("jToggleButtonWeekFriday"); // NOI18N
        jToggleButtonWeekFriday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekFriday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonWeekFridayActionPerformed(evt);
            }
        });

        jToggleButtonWeekSaturday.setText(resourceMap.getString("jToggleButtonWeekSaturday.text")); // NOI18N
        jToggleButtonWeekSaturday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonWeekSaturday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekSaturday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekSaturday.setName("jToggleButtonWeekSaturday"); // NOI18N
        jToggleButtonWeekSaturday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekSaturday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonWeekSaturdayActionPerformed(evt);
            }
        });

        jToggleButtonWeekSunday.setText(resourceMap.getString("jToggleButtonWeekSunday.text")); // NOI18N
        jToggleButtonWeekSunday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonWeekSunday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekSunday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekSunday.setName("jToggleButtonWeekSunday"); // NOI18N
        jToggleButtonWeekSunday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonWeekSunday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonWeekSundayActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanelMonthlyWidgetsLayout = new org.jdesktop.layout.GroupLayout(jPanelMonthlyWidgets);
        jPanelMonthlyWidgets.setLayout(jPanelMonthlyWidgetsLayout);
        jPanelMonthlyWidgetsLayout.setHorizontalGroup(
            jPanelMonthlyWidgetsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelMonthlyWidgetsLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jToggleButtonWeekMonday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(jToggleButtonWeekTuesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(jToggleButtonWeekWednesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(jToggleButtonWeekThursday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(jToggleButtonWeekFriday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(jToggleButtonWeekSaturday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(jToggleButtonWeekSunday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(32, Short.MAX_VALUE))
        );
        jPanelMonthlyWidgetsLayout.setVerticalGroup(
            jPanelMonthlyWidgetsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelMonthlyWidgetsLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelMonthlyWidgetsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(jToggleButtonWeekMonday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jToggleButtonWeekTuesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jToggleButtonWeekThursday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jToggleButtonWeekWednesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jToggleButtonWeekFriday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jToggleButtonWeekSaturday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jToggleButtonWeekSunday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(46, Short.MAX_VALUE))
        );

        // Index 2, WEEKLY_TAB_INDEX; the panel named for monthly widgets is the weekly tab.
        jTabbedPaneRepeatType.addTab(resourceMap.getString("jPanelMonthlyWidgets.TabConstraints.tabTitle"), jPanelMonthlyWidgets); // NOI18N

        jPanel4.setName("jPanel4"); // NOI18N

        // The by-day and by-date toggles act as a pair through buttonGroup2, which also contains
        // the two yearly toggles.
        buttonGroup2.add(jToggleButtonMonthlyByDay);
        jToggleButtonMonthlyByDay.setText(resourceMap.getString("jToggleButtonMonthlyByDay.text")); // NOI18N
        jToggleButtonMonthlyByDay.setName("jToggleButtonMonthlyByDay"); // NOI18N
        jToggleButtonMonthlyByDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonMonthlyByDayActionPerformed(evt);
            }
        });

        buttonGroup2.add(jToggleButtonMonthlyByDate);
        jToggleButtonMonthlyByDate.setText(resourceMap.getString("jToggleButtonMonthlyByDate.text")); // NOI18N
        jToggleButtonMonthlyByDate.setName("jToggleButtonMonthlyByDate"); // NOI18N
        jToggleButtonMonthlyByDate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonMonthlyByDateActionPerformed(evt);
            }
        });

        jToggleButtonMonthWednesday.setText(resourceMap.getString("jToggleButtonMonthWednesday.text")); // NOI18N
        jToggleButtonMonthWednesday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonMonthWednesday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthWednesday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthWednesday.setName("jToggleButtonMonthWednesday"); // NOI18N
        jToggleButtonMonthWednesday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthWednesday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonMonthWednesdayActionPerformed(evt);
            }
        });

        jToggleButtonMonthThursday.setText(resourceMap.getString("jToggleButtonMonthThursday.text")); // NOI18N
        jToggleButtonMonthThursday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonMonthThursday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthThursday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthThursday.setName("jToggleButtonMonthThursday"); // NOI18N
        jToggleButtonMonthThursday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthThursday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonMonthThursdayActionPerformed(evt);
            }
        });

        jLabelOffsetToMonthly.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelOffsetToMonthly.setText(resourceMap.getString("jLabelOffsetToMonthly.text")); // NOI18N
        jLabelOffsetToMonthly.setName("jLabelOffsetToMonthly"); // NOI18N

        jToggleButtonMonthSaturday.setText(resourceMap.getString("jToggleButtonMonthSaturday.text")); // NOI18N
        jToggleButtonMonthSaturday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonMonthSaturday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthSaturday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthSaturday.setName("jToggleButtonMonthSaturday"); // NOI18N
        jToggleButtonMonthSaturday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthSaturday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonMonthSaturdayActionPerformed(evt);
            }
        });

        jToggleButtonMonthTuesday.setText(resourceMap.getString("jToggleButtonMonthTuesday.text")); // NOI18N
        jToggleButtonMonthTuesday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonMonthTuesday.setName("jToggleButtonMonthTuesday"); // NOI18N
        jToggleButtonMonthTuesday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthTuesday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonMonthTuesdayActionPerformed(evt);
            }
        });

        jToggleButtonMonthFriday.setText(resourceMap.getString("jToggleButtonMonthFriday.text")); // NOI18N
        jToggleButtonMonthFriday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonMonthFriday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthFriday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthFriday.setName("jToggleButtonMonthFriday"); // NOI18N
        jToggleButtonMonthFriday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthFriday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonMonthFridayActionPerformed(evt);
            }
        });

        jToggleButtonMonthMonday.setText(resourceMap.getString("jToggleButtonMonthMonday.text")); // NOI18N
        jToggleButtonMonthMonday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonMonthMonday.setMaximumSize(new java.awt.Dimension(36, 24));
        jToggleButtonMonthMonday.setMinimumSize(new java.awt.Dimension(36, 24));
        jToggleButtonMonthMonday.setName("jToggleButtonMonthMonday"); // NOI18N
        jToggleButtonMonthMonday.setPreferredSize(new java.awt.Dimension(36, 24));
        jToggleButtonMonthMonday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonMonthMondayActionPerformed(evt);
            }
        });

        jToggleButtonMonthSunday.setText(resourceMap.getString("jToggleButtonMonthSunday.text")); // NOI18N
        jToggleButtonMonthSunday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonMonthSunday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthSunday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthSunday.setName("jToggleButtonMonthSunday"); // NOI18N
        jToggleButtonMonthSunday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonMonthSunday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonMonthSundayActionPerformed(evt);
            }
        });

        jButtonHelp.setIcon(resourceMap.getIcon("jButtonHelp.icon")); // NOI18N
        jButtonHelp.setName("jButtonHelp"); // NOI18N
        jButtonHelp.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonHelpActionPerformed(evt);
            }
        });

        jLabelRepeatOffsetLabelMonthly.setText(resourceMap.getString("jLabelRepeatOffsetLabelMonthly.text")); // NOI18N
        jLabelRepeatOffsetLabelMonthly.setName("jLabelRepeatOffsetLabelMonthly"); // NOI18N

        // Starts with resource text; setVisibilityMonthlyAdvanceRepeatWidgets replaces it with the
        // stored offset for a by-day repeat.
        jTextFieldRepeatOffsetMonthly.setText(resourceMap.getString("jTextFieldRepeatOffsetMonthly.text")); // NOI18N
        jTextFieldRepeatOffsetMonthly.setName("jTextFieldRepeatOffsetMonthly"); // NOI18N

        buttonGroup4.add(jRadioButtonMonthlyForwards);
        jRadioButtonMonthlyForwards.setSelected(true);
        jRadioButtonMonthlyForwards.setText(resourceMap.getString("jRadioButtonMonthlyForwards.text")); // NOI18N
        jRadioButtonMonthlyForwards.setName("jRadioButtonMonthlyForwards"); // NOI18N
        jRadioButtonMonthlyForwards.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonMonthlyForwardsActionPerformed(evt);
            }
        });

        buttonGroup4.add(jRadioButtonMonthlyBackwards);
        jRadioButtonMonthlyBackwards.setText(resourceMap.getString("jRadioButtonMonthlyBackwards.text")); // NOI18N
        jRadioButtonMonthlyBackwards.setName("jRadioButtonMonthlyBackwards"); // NOI18N
        jRadioButtonMonthlyBackwards.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonMonthlyBackwardsActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(jToggleButtonMonthlyByDay)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jToggleButtonMonthlyByDate))
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabelOffsetToMonthly, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 93, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabelRepeatOffsetLabelMonthly))
                        .add(18, 18, 18)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel4Layout.createSequentialGroup()
                                .add(jTextFieldRepeatOffsetMonthly, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jRadioButtonMonthlyForwards)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jRadioButtonMonthlyBackwards)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 54, Short.MAX_VALUE)
                                .add(jButtonHelp, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel4Layout.createSequentialGroup()
                                .add(jToggleButtonMonthMonday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(jToggleButtonMonthTuesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonMonthWednesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonMonthThursday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonMonthFriday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonMonthSaturday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonMonthSunday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jToggleButtonMonthlyByDay)
                    .add(jToggleButtonMonthlyByDate))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabelOffsetToMonthly)
                            .add(jToggleButtonMonthMonday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonMonthTuesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonMonthThursday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonMonthWednesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonMonthFriday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonMonthSaturday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonMonthSunday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 6, Short.MAX_VALUE)
                        .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabelRepeatOffsetLabelMonthly)
                            .add(jTextFieldRepeatOffsetMonthly, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jRadioButtonMonthlyForwards)
                            .add(jRadioButtonMonthlyBackwards)))
                    .add(jButtonHelp, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Index 3, MONTHLY_TAB_INDEX.
        jTabbedPaneRepeatType.addTab(resourceMap.getString("jPanel4.TabConstraints.tabTitle"), jPanel4); // NOI18N

        jPanel5.setName("jPanel5"); // NOI18N

        // Joined to buttonGroup2 together with the monthly pair, so at most one of those four
        // toggles is selected at any time.
        buttonGroup2.add(jToggleButtonYearlyByDay);
        jToggleButtonYearlyByDay.setText(resourceMap.getString("jToggleButtonYearlyByDay.text")); // NOI18N
        jToggleButtonYearlyByDay.setName("jToggleButtonYearlyByDay"); // NOI18N
        jToggleButtonYearlyByDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonYearlyByDayActionPerformed(evt);
            }
        });

        buttonGroup2.add(jToggleButtonYearlyByDate);
        jToggleButtonYearlyByDate.setText(resourceMap.getString("jToggleButtonYearlyByDate.text")); // NOI18N
        jToggleButtonYearlyByDate.setName("jToggleButtonYearlyByDate"); // NOI18N
        jToggleButtonYearlyByDate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonYearlyByDateActionPerformed(evt);
            }
        });

        jToggleButtonYearThursday.setText(resourceMap.getString("jToggleButtonYearThursday.text")); // NOI18N
        jToggleButtonYearThursday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonYearThursday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearThursday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearThursday.setName("jToggleButtonYearThursday"); // NOI18N
        jToggleButtonYearThursday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearThursday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonYearThursdayActionPerformed(evt);
            }
        });

        jToggleButtonYearWednesday.setText(resourceMap.getString("jToggleButtonYearWednesday.text")); // NOI18N
        jToggleButtonYearWednesday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonYearWednesday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearWednesday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearWednesday.setName("jToggleButtonYearWednesday"); // NOI18N
        jToggleButtonYearWednesday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearWednesday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonYearWednesdayActionPerformed(evt);
            }
        });

        jToggleButtonYearTuesday.setText(resourceMap.getString("jToggleButtonYearTuesday.text")); // NOI18N
        jToggleButtonYearTuesday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonYearTuesday.setName("jToggleButtonYearTuesday"); // NOI18N
        jToggleButtonYearTuesday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearTuesday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonYearTuesdayActionPerformed(evt);
            }
        });

        jToggleButtonYearFriday.setText(resourceMap.getString("jToggleButtonYearFriday.text")); // NOI18N
        jToggleButtonYearFriday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonYearFriday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearFriday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearFriday.setName("jToggleButtonYearFriday"); // NOI18N
        jToggleButtonYearFriday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearFriday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonYearFridayActionPerformed(evt);
            }
        });

        jLabelOffsetToYearly.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelOffsetToYearly.setText(resourceMap.getString("jLabelOffsetToYearly.text")); // NOI18N
        jLabelOffsetToYearly.setName("jLabelOffsetToYearly"); // NOI18N

        jToggleButtonYearSaturday.setText(resourceMap.getString("jToggleButtonYearSaturday.text")); // NOI18N
        jToggleButtonYearSaturday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonYearSaturday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearSaturday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearSaturday.setName("jToggleButtonYearSaturday"); // NOI18N
        jToggleButtonYearSaturday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearSaturday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonYearSaturdayActionPerformed(evt);
            }
        });

        jToggleButtonYearMonday.setText(resourceMap.getString("jToggleButtonYearMonday.text")); // NOI18N
        jToggleButtonYearMonday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonYearMonday.setMaximumSize(new java.awt.Dimension(36, 24));
        jToggleButtonYearMonday.setMinimumSize(new java.awt.Dimension(36, 24));
        jToggleButtonYearMonday.setName("jToggleButtonYearMonday"); // NOI18N
        jToggleButtonYearMonday.setPreferredSize(new java.awt.Dimension(36, 24));
        jToggleButtonYearMonday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonYearMondayActionPerformed(evt);
            }
        });

        jToggleButtonYearSunday.setText(resourceMap.getString("jToggleButtonYearSunday.text")); // NOI18N
        jToggleButtonYearSunday.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jToggleButtonYearSunday.setMaximumSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearSunday.setMinimumSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearSunday.setName("jToggleButtonYearSunday"); // NOI18N
        jToggleButtonYearSunday.setPreferredSize(new java.awt.Dimension(24, 24));
        jToggleButtonYearSunday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButtonYearSundayActionPerformed(evt);
            }
        });

        jButtonHelp1.setIcon(resourceMap.getIcon("jButtonHelp1.icon")); // NOI18N
        jButtonHelp1.setName("jButtonHelp1"); // NOI18N
        jButtonHelp1.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonHelp1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonHelp1ActionPerformed(evt);
            }
        });

        jLabelRepeatOffsetLabelYearly.setText(resourceMap.getString("jLabelRepeatOffsetLabelYearly.text")); // NOI18N
        jLabelRepeatOffsetLabelYearly.setName("jLabelRepeatOffsetLabelYearly"); // NOI18N

        jTextFieldRepeatOffsetYearly.setText(resourceMap.getString("jTextFieldRepeatOffsetYearly.text")); // NOI18N
        jTextFieldRepeatOffsetYearly.setName("jTextFieldRepeatOffsetYearly"); // NOI18N

        buttonGroup5.add(jRadioButtonYearlyForwards);
        jRadioButtonYearlyForwards.setSelected(true);
        jRadioButtonYearlyForwards.setText(resourceMap.getString("jRadioButtonYearlyForwards.text")); // NOI18N
        jRadioButtonYearlyForwards.setName("jRadioButtonYearlyForwards"); // NOI18N
        jRadioButtonYearlyForwards.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonYearlyForwardsActionPerformed(evt);
            }
        });

        buttonGroup5.add(jRadioButtonYearlyBackwards);
        jRadioButtonYearlyBackwards.setText(resourceMap.getString("jRadioButtonYearlyBackwards.text")); // NOI18N
        jRadioButtonYearlyBackwards.setName("jRadioButtonYearlyBackwards"); // NOI18N
        jRadioButtonYearlyBackwards.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonYearlyBackwardsActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jToggleButtonYearlyByDay)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jToggleButtonYearlyByDate))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabelRepeatOffsetLabelYearly)
                            .add(jLabelOffsetToYearly))
                        .add(29, 29, 29)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(jTextFieldRepeatOffsetYearly, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 32, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonYearMonday, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE))
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jToggleButtonYearTuesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonYearWednesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonYearThursday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonYearFriday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonYearSaturday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(0, 0, 0)
                                .add(jToggleButtonYearSunday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(18, 18, 18)
                                .add(jRadioButtonYearlyForwards)
                                .add(18, 18, 18)
                                .add(jRadioButtonYearlyBackwards)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 47, Short.MAX_VALUE)
                                .add(jButtonHelp1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jToggleButtonYearlyByDay)
                    .add(jToggleButtonYearlyByDate))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabelOffsetToYearly)
                            .add(jToggleButtonYearMonday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonYearTuesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonYearThursday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonYearWednesday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonYearFriday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonYearSaturday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jToggleButtonYearSunday, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(3, 3, 3)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jTextFieldRepeatOffsetYearly, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabelRepeatOffsetLabelYearly)
                            .add(jRadioButtonYearlyForwards)
                            .add(jRadioButtonYearlyBackwards)))
                    .add(jButtonHelp1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Index 4, YEARLY_TAB_INDEX.
        jTabbedPaneRepeatType.addTab(resourceMap.getString("jPanel5.TabConstraints.tabTitle"), jPanel5); // NOI18N

        jPanel6.setName("jPanel6"); // NOI18N

        jButtonViewEditList.setText(resourceMap.getString("jButtonViewEditList.text")); // NOI18N
        jButtonViewEditList.setName("jButtonViewEditList"); // NOI18N
        jButtonViewEditList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonViewEditListActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(135, 135, 135)
                .add(jButtonViewEditList)
                .addContainerGap(142, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jButtonViewEditList)
                .addContainerGap(47, Short.MAX_VALUE))
        );

        // Index 5, IRREGULAR_TAB_INDEX; its only control is the View/Edit List button.
        jTabbedPaneRepeatType.addTab(resourceMap.getString("jPanel6.TabConstraints.tabTitle"), jPanel6); // NOI18N

        jButtonOK.setMnemonic('o');
        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
        jButtonOK.setName("jButtonOK"); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonRemoveRepeat.setMnemonic('r');
        jButtonRemoveRepeat.setText(resourceMap.getString("jButtonRemoveRepeat.text")); // NOI18N
        jButtonRemoveRepeat.setName("jButtonRemoveRepeat"); // NOI18N
        jButtonRemoveRepeat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveRepeatActionPerformed(evt);
            }
        });

        jPanel7.setName("jPanel7"); // NOI18N

        // The three end modes: never, on a date, or after a number of occurrences.
        // updateEndDateFields and handleChangeOfRepeatType keep one of them selected while a
        // regular repeat exists.
        buttonGroup1.add(jRadioButtonNeverEnds);
        jRadioButtonNeverEnds.setText(resourceMap.getString("jRadioButtonNeverEnds.text")); // NOI18N
        jRadioButtonNeverEnds.setName("jRadioButtonNeverEnds"); // NOI18N
        jRadioButtonNeverEnds.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonNeverEndsActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonEndsOn);
        jRadioButtonEndsOn.setText(resourceMap.getString("jRadioButtonEndsOn.text")); // NOI18N
        jRadioButtonEndsOn.setName("jRadioButtonEndsOn"); // NOI18N
        jRadioButtonEndsOn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonEndsOnActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonOccurrences);
        jRadioButtonOccurrences.setText(resourceMap.getString("jRadioButtonOccurrences.text")); // NOI18N
        jRadioButtonOccurrences.setName("jRadioButtonOccurrences"); // NOI18N
        jRadioButtonOccurrences.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonOccurrencesActionPerformed(evt);
            }
        });

        jCheckBoxRescheduleFromCheckoff.setText(resourceMap.getString("jCheckBoxRescheduleFromCheckoff.text")); // NOI18N
        jCheckBoxRescheduleFromCheckoff.setName("jCheckBoxRescheduleFromCheckoff"); // NOI18N
        jCheckBoxRescheduleFromCheckoff.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxRescheduleFromCheckoffActionPerformed(evt);
            }
        });

        // The end date cannot be typed; releasing the mouse over it opens the date picker through
        // jTextFieldEndDateMouseReleased.
        jTextFieldEndDate.setEditable(false);
        jTextFieldEndDate.setText(resourceMap.getString("jTextFieldEndDate.text")); // NOI18N
        jTextFieldEndDate.setName("jTextFieldEndDate"); // NOI18N
        jTextFieldEndDate.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTextFieldEndDateMouseReleased(evt);
            }
        });
        jTextFieldEndDate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldEndDateActionPerformed(evt);
            }
        });

        jLabelOccurrencies.setText(resourceMap.getString("jLabelOccurrencies.text")); // NOI18N
        jLabelOccurrencies.setName("jLabelOccurrencies"); // NOI18N

        jButtonPreviousDay.setIcon(resourceMap.getIcon("jButtonPreviousDay.icon")); // NOI18N
        jButtonPreviousDay.setMaximumSize(new java.awt.Dimension(20, 22));
        jButtonPreviousDay.setMinimumSize(new java.awt.Dimension(20, 22));
        jButtonPreviousDay.setName("jButtonPreviousDay"); // NOI18N
        jButtonPreviousDay.setPreferredSize(new java.awt.Dimension(20, 22));
        jButtonPreviousDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonPreviousDayActionPerformed(evt);
            }
        });

        jButtonNextWeek.setText(resourceMap.getString("jButtonNextWeek.text")); // NOI18N
        jButtonNextWeek.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonNextWeek.setName("jButtonNextWeek"); // NOI18N
        jButtonNextWeek.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextWeekActionPerformed(evt);
            }
        });

        jButtonNextDay.setIcon(resourceMap.getIcon("jButtonNextDay.icon")); // NOI18N
        jButtonNextDay.setMaximumSize(new java.awt.Dimension(20, 22));
        jButtonNextDay.setMinimumSize(new java.awt.Dimension(20, 22));
        jButtonNextDay.setName("jButtonNextDay"); // NOI18N
        jButtonNextDay.setPreferredSize(new java.awt.Dimension(20, 22));
        jButtonNextDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextDayActionPerformed(evt);
            }
        });

        // Gaining focus selects the occurrences radio button, so clicking or tabbing into the
        // count switches the end mode.
        jTextFieldOccurrences.setText(resourceMap.getString("jTextFieldOccurrences.text")); // NOI18N
        jTextFieldOccurrences.setName("jTextFieldOccurrences"); // NOI18N
        jTextFieldOccurrences.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jTextFieldOccurrencesFocusGained(evt);
            }
        });

        jLabel5.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
        jLabel5.setForeground(resourceMap.getColor("jLabel5.foreground")); // NOI18N
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel7Layout = new org.jdesktop.layout.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .add(jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel7Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jRadioButtonEndsOn)
                            .add(jRadioButtonOccurrences))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel7Layout.createSequentialGroup()
                                .add(jTextFieldOccurrences, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 42, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jLabelOccurrencies))
                            .add(jTextFieldEndDate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 175, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonPreviousDay, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonNextWeek)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonNextDay, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel7Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jRadioButtonNeverEnds))
                    .add(jPanel7Layout.createSequentialGroup()
                        .add(6, 6, 6)
                        .add(jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel7Layout.createSequentialGroup()
                                .add(21, 21, 21)
                                .add(jLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE))
                            .add(jCheckBoxRescheduleFromCheckoff))))
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .add(jRadioButtonNeverEnds)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jRadioButtonEndsOn)
                    .add(jButtonNextWeek)
                    .add(jButtonPreviousDay, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonNextDay, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jTextFieldEndDate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jRadioButtonOccurrences)
                    .add(jTextFieldOccurrences, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabelOccurrencies))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jCheckBoxRescheduleFromCheckoff)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel5)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabelRepeatsEvery.setText(resourceMap.getString("jLabelRepeatsEvery.text")); // NOI18N
        jLabelRepeatsEvery.setName("jLabelRepeatsEvery"); // NOI18N

        jTextFieldRepeatsEvery.setText(resourceMap.getString("jTextFieldRepeatsEvery.text")); // NOI18N
        jTextFieldRepeatsEvery.setName("jTextFieldRepeatsEvery"); // NOI18N

        jLabelRepeatType.setText(resourceMap.getString("jLabelRepeatType.text")); // NOI18N
        jLabelRepeatType.setName("jLabelRepeatType"); // NOI18N

        jButtonReviewExceptionDates.setMnemonic('e');
        jButtonReviewExceptionDates.setText(resourceMap.getString("jButtonReviewExceptionDates.text")); // NOI18N
        jButtonReviewExceptionDates.setName("jButtonReviewExceptionDates"); // NOI18N
        jButtonReviewExceptionDates.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonReviewExceptionDatesActionPerformed(evt);
            }
        });

        jCheckBoxShowNext.setText(resourceMap.getString("jCheckBoxShowNext.text")); // NOI18N
        jCheckBoxShowNext.setName("jCheckBoxShowNext"); // NOI18N
        jCheckBoxShowNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxShowNextActionPerformed(evt);
            }
        });

        jButtonRepeatDailyUntil.setMnemonic('u');
        jButtonRepeatDailyUntil.setText(resourceMap.getString("jButtonRepeatDailyUntil.text")); // NOI18N
        jButtonRepeatDailyUntil.setName("jButtonRepeatDailyUntil"); // NOI18N
        jButtonRepeatDailyUntil.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRepeatDailyUntilActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jTabbedPaneRepeatType, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 413, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(23, 23, 23)
                                .add(jButtonOK)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonCancel)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonRemoveRepeat)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonReviewExceptionDates))
                            .add(jPanel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel2)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(jButtonRepeatDaily, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(jButtonRepeatWeekly, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(jButtonRepeatDailyUntil, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(jButtonRepeatMonthly, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonRepeatYearly, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 111, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jLabel1)
                            .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 391, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(10, 10, 10)
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jCheckBoxShowNext)
                                    .add(jPanel1Layout.createSequentialGroup()
                                        .add(jLabelRepeatsEvery, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(18, 18, 18)
                                        .add(jTextFieldRepeatsEvery, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .add(18, 18, 18)
                                        .add(jLabelRepeatType)
                                        .add(470, 470, 470)))))
                        .add(0, 0, 0))))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jButtonRepeatDailyUntil)
                    .add(jButtonRepeatDaily))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonRepeatYearly)
                    .add(jButtonRepeatWeekly)
                    .add(jButtonRepeatMonthly))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jTabbedPaneRepeatType, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 109, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jTextFieldRepeatsEvery, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabelRepeatsEvery, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                    .add(jLabelRepeatType))
                .add(4, 4, 4)
                .add(jCheckBoxShowNext)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonCancel)
                    .add(jButtonRemoveRepeat)
                    .add(jButtonReviewExceptionDates)
                    .add(jButtonOK))
                .add(32, 32, 32))
        );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 427, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred sizes; the constructor's taller tab pane
        // setting comes after this.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonRemoveRepeatActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRemoveRepeatActionPerformed
        handleRemoveRepeatButton();
    }//GEN-LAST:event_jButtonRemoveRepeatActionPerformed

    /**
     * Disposes without touching pointerToThisRecord or exitWithOKButton, so the caller sees no
     * change.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    /**
     * A copy without a repeat clears the original's repeat even when nothing was marked modified,
     * while a regular repeat is copied back only if recordWasModified is set. The irregular-parent
     * flag is copied back in every case.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        if (updatedRepeatRecord.repeat == null) {
            pointerToThisRecord.repeat = null;
        } else if (recordWasModified) {
            pointerToThisRecord.repeat = new RepeatItem();
            // The original gets a clone of the copy's repeat rather than the same object, so later
            // edits to updatedRepeatRecord cannot reach it.
            pointerToThisRecord.repeat = (RepeatItem) updatedRepeatRecord.repeat.clone();
            // The end date is cloned on its own so the original holds a DateType instance separate
            // from the copy's, whatever RepeatItem.clone copies.
            if (updatedRepeatRecord.repeat.repeatEndDate == null) {
                pointerToThisRecord.repeat.repeatEndDate = null;
            } else {
                pointerToThisRecord.repeat.repeatEndDate =
                        (DateType) updatedRepeatRecord.repeat.repeatEndDate.clone();
            }
            // Stamps the current start-of-week preference, which the weekday slot mapping used
            // while editing.
            pointerToThisRecord.repeat.repeatStartOfWeek = Prefs.getInt(Prefs.i_startOfWeek);

            // Carried over only when the original already has floating data; this path does not
            // add floating data to a record that lacked it.
            if (pointerToThisRecord.floating != null) {
                pointerToThisRecord.floating.rescheduleFromCheckoff =
                        updatedRepeatRecord.floating.rescheduleFromCheckoff;
            }
        }

        pointerToThisRecord.isIrregularRepeatParent = updatedRepeatRecord.isIrregularRepeatParent;

        // Set before dispose so the caller, which reads it after the dialog closes, sees the OK.
        exitWithOKButton = true;
        dispose();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jButtonPreviousDayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonPreviousDayActionPerformed
        moveEndDateBack();
    }//GEN-LAST:event_jButtonPreviousDayActionPerformed

    private void jButtonNextWeekActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNextWeekActionPerformed
        advanceRepeatEndDate(7); // 7 days in a week :-)
    }//GEN-LAST:event_jButtonNextWeekActionPerformed

    private void jButtonNextDayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNextDayActionPerformed
        // advanceRepeatEndDate then moves the shifted date on to an actual occurrence, so one
        // press can move the end further than one day.
        advanceRepeatEndDate(1);
    }//GEN-LAST:event_jButtonNextDayActionPerformed

    /**
     * Does nothing without a repeat; with one, only an existing end date is cleared, so selecting
     * Never Ends twice marks the record modified once.
     */
    private void jRadioButtonNeverEndsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonNeverEndsActionPerformed
        if (updatedRepeatRecord.repeat == null) {
            return;
        } else if (updatedRepeatRecord.repeat.repeatEndDate != null) {
            updatedRepeatRecord.repeat.repeatEndDate = null;
            recordWasModified = true;
            updateEndDateFields();
        }
    }//GEN-LAST:event_jRadioButtonNeverEndsActionPerformed

    private void jRadioButtonEndsOnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonEndsOnActionPerformed
        // Opens the date picker on the copy; its result decides whether the repeat ends on a date
        // or never ends.
        getRepeatEndDate(updatedRepeatRecord);
    }//GEN-LAST:event_jRadioButtonEndsOnActionPerformed

    private void jTabbedPaneRepeatTypeMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTabbedPaneRepeatTypeMouseClicked
    }//GEN-LAST:event_jTabbedPaneRepeatTypeMouseClicked

    /**
     * Quick daily repeat: builds a new RepeatItem straight onto the original, every day with no
     * end date, dropping any earlier exceptions. It neither uses the working copy nor checks
     * recordWasModified, and it closes with exitWithOKButton set.
     */
    private void jButtonRepeatDailyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRepeatDailyActionPerformed
        pointerToThisRecord.repeat = new RepeatItem();
        pointerToThisRecord.repeat.repeatType = 1;
        pointerToThisRecord.repeat.repeatEndDate = null;
        pointerToThisRecord.repeat.repeatFrequency = 1;

        pointerToThisRecord.repeat.exceptionCount = 0;
        pointerToThisRecord.repeat.exceptionList = null;

        checkOnRepeatTask();

        exitWithOKButton = true;
        dispose();
    }//GEN-LAST:event_jButtonRepeatDailyActionPerformed

    /**
     * Daily repeat whose end date is picked first. getRepeatEndDate works on the original's new
     * repeat, and if that repeat has no end date the picker starts from the appointment end.
     */
    private void jButtonRepeatDailyUntilActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRepeatDailyUntilActionPerformed
        pointerToThisRecord.repeat = new RepeatItem();

        getRepeatEndDate(pointerToThisRecord);
        // A cancelled picker leaves getRepeatEndDate's starting date in place, so it is cleared
        // here and the repeat runs without an end.
        if (DatePicker.exitedWithOKButton == false) {
            pointerToThisRecord.repeat.repeatEndDate = null;
        }

        pointerToThisRecord.repeat.repeatType = 1;
        pointerToThisRecord.repeat.repeatFrequency = 1;

        pointerToThisRecord.repeat.exceptionCount = 0;
        pointerToThisRecord.repeat.exceptionList = null;

        checkOnRepeatTask();

        exitWithOKButton = true;
        dispose();
    }//GEN-LAST:event_jButtonRepeatDailyUntilActionPerformed

    /**
     * The weekday bit comes from the working copy's appointment start: a start whose getDayOfWeek
     * is 3 gives a mask of 1 << 3 = 8.
     */
    private void jButtonRepeatWeeklyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRepeatWeeklyActionPerformed
        pointerToThisRecord.repeat = new RepeatItem();
        pointerToThisRecord.repeat.repeatType = 2;
        pointerToThisRecord.repeat.repeatEndDate = null;
        pointerToThisRecord.repeat.repeatFrequency = 1;
        pointerToThisRecord.repeat.repeatDaysOfWeek =
                1 << updatedRepeatRecord.apptStartDateTime.getDayOfWeek();

        pointerToThisRecord.repeat.exceptionCount = 0;
        pointerToThisRecord.repeat.exceptionList = null;

        checkOnRepeatTask();

        exitWithOKButton = true;
        dispose();
    }//GEN-LAST:event_jButtonRepeatWeeklyActionPerformed

    private void jButtonRepeatMonthlyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRepeatMonthlyActionPerformed
        // by default the repeat is monthly by date
        pointerToThisRecord.repeat = new RepeatItem();
        pointerToThisRecord.repeat.repeatType = 4;
        pointerToThisRecord.repeat.repeatEndDate = null;
        pointerToThisRecord.repeat.repeatFrequency = 1;
        // repeatDay is the appointment's day of month; a start on the 31st stores 31.
        pointerToThisRecord.repeat.repeatDay = updatedRepeatRecord.apptStartDateTime.day;

        pointerToThisRecord.repeat.exceptionCount = 0;
        pointerToThisRecord.repeat.exceptionList = null;

        checkOnRepeatTask();

        exitWithOKButton = true;
        dispose();
    }//GEN-LAST:event_jButtonRepeatMonthlyActionPerformed

    private void jButtonRepeatYearlyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRepeatYearlyActionPerformed
        // by default, a yearly repeat is by date
        pointerToThisRecord.repeat = new RepeatItem();
        pointerToThisRecord.repeat.repeatType = 6;
        pointerToThisRecord.repeat.repeatEndDate = null;
        pointerToThisRecord.repeat.repeatFrequency = 1;
        // Day and month both come from the appointment start, so a start on 29 February stores day
        // 29 and month 2.
        pointerToThisRecord.repeat.repeatDay = updatedRepeatRecord.apptStartDateTime.day;
        pointerToThisRecord.repeat.repeatMonth = updatedRepeatRecord.apptStartDateTime.month;

        pointerToThisRecord.repeat.exceptionCount = 0;
        pointerToThisRecord.repeat.exceptionList = null;

        checkOnRepeatTask();

        exitWithOKButton = true;
        dispose();
    }//GEN-LAST:event_jButtonRepeatYearlyActionPerformed

    /**
     * Counts how many occurrences fall between the appointment start and the end date and shows
     * the count. With no end date, the appointment end, with its time and locale, becomes the end
     * date first.
     */
    private void jRadioButtonOccurrencesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonOccurrencesActionPerformed
        if (updatedRepeatRecord.repeat == null) {
            return;
        }
        int occurrences;

        // with no end date, default it to the appointment's end
        if (updatedRepeatRecord.repeat.repeatEndDate == null) {
            updatedRepeatRecord.repeat.repeatEndDate =
                    (DateType) updatedRepeatRecord.apptEndDateTime.clone();
            updatedRepeatRecord.repeat.repeatEndDate.copyTimeAndLocaleOnly(
                    updatedRepeatRecord.apptEndDateTime);
        }

        // A daily repeat every day needs no walk: the count is the days between start and end plus
        // one, so a start on the 1st and an end on the 10th gives 9 + 1 = 10.
        if (updatedRepeatRecord.repeat.repeatType == 1 &&
                updatedRepeatRecord.repeat.repeatFrequency == 1) {
            // ok, optimize for daily
            occurrences =
                    updatedRepeatRecord.repeat.repeatEndDate.getNumberOfDaysAfter(
                    updatedRepeatRecord.apptStartDateTime) + 1;
        } else {
            occurrences = 0;
            // Any other repeat is counted by walking: each true result from calRecNextRepeat is
            // one occurrence, after which the date is stepped one day on so the next call searches
            // beyond it. A false from adjustDateByDays ends the walk.
            DateType nextRepeatDate = (DateType) updatedRepeatRecord.apptStartDateTime.clone();

            while (CalendarRecord.calRecNextRepeat(updatedRepeatRecord, nextRepeatDate) == true) {
                occurrences++;
                if (nextRepeatDate.adjustDateByDays(1) == false) {
                    break;
                }
            }
        }

        // Setting this text fires updateRepeatFields for the occurrences document, which runs
        // setEndDateFromOccurrences and recomputes the end date from the count just shown.
        jTextFieldOccurrences.setText("" + occurrences);
        jRadioButtonOccurrences.setSelected(true);
    }//GEN-LAST:event_jRadioButtonOccurrencesActionPerformed

    /**
     * Slot 0 is the start-of-week day; the other handlers add their slot number modulo 7. With a
     * start of week of 1, the last slot gives (1 + 6) % 7 = 0, which is bit 1.
     */
    private void jToggleButtonWeekMondayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonWeekMondayActionPerformed
        updateDaysOfWeekMask(jToggleButtonWeekMonday, Prefs.getInt(Prefs.i_startOfWeek));
    }//GEN-LAST:event_jToggleButtonWeekMondayActionPerformed

    private void jToggleButtonWeekTuesdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonWeekTuesdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonWeekTuesday, (Prefs.getInt(Prefs.i_startOfWeek) + 1) % 7);
    }//GEN-LAST:event_jToggleButtonWeekTuesdayActionPerformed

    private void jToggleButtonWeekWednesdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonWeekWednesdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonWeekWednesday, (Prefs.getInt(Prefs.i_startOfWeek) + 2) % 7);
    }//GEN-LAST:event_jToggleButtonWeekWednesdayActionPerformed

    private void jToggleButtonWeekThursdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonWeekThursdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonWeekThursday, (Prefs.getInt(Prefs.i_startOfWeek) + 3) % 7);
    }//GEN-LAST:event_jToggleButtonWeekThursdayActionPerformed

    private void jToggleButtonWeekFridayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonWeekFridayActionPerformed
        updateDaysOfWeekMask(jToggleButtonWeekFriday, (Prefs.getInt(Prefs.i_startOfWeek) + 4) % 7);
    }//GEN-LAST:event_jToggleButtonWeekFridayActionPerformed

    private void jToggleButtonWeekSaturdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonWeekSaturdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonWeekSaturday, (Prefs.getInt(Prefs.i_startOfWeek) + 5) % 7);
    }//GEN-LAST:event_jToggleButtonWeekSaturdayActionPerformed

    private void jToggleButtonWeekSundayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonWeekSundayActionPerformed
        updateDaysOfWeekMask(jToggleButtonWeekSunday, (Prefs.getInt(Prefs.i_startOfWeek) + 6) % 7);
    }//GEN-LAST:event_jToggleButtonWeekSundayActionPerformed

    /**
     * The toggle group has already deselected by date; this marks the copy modified and switches
     * it to a by-day monthly repeat.
     */
    private void jToggleButtonMonthlyByDayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonMonthlyByDayActionPerformed
        recordWasModified = true;
        setForMonthlyByDayRepeat();
    }//GEN-LAST:event_jToggleButtonMonthlyByDayActionPerformed

    private void jToggleButtonMonthlyByDateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonMonthlyByDateActionPerformed
        recordWasModified = true;
        setForMonthlyByDateRepeat();
    }//GEN-LAST:event_jToggleButtonMonthlyByDateActionPerformed

    private void jToggleButtonYearlyByDayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonYearlyByDayActionPerformed
        recordWasModified = true;
        setForYearlyByDayRepeat();
    }//GEN-LAST:event_jToggleButtonYearlyByDayActionPerformed

    private void jToggleButtonYearlyByDateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonYearlyByDateActionPerformed
        recordWasModified = true;
        setForYearlyByDateRepeat();
    }//GEN-LAST:event_jToggleButtonYearlyByDateActionPerformed

    /**
     * Reschedule from checkoff is accepted only on a daily repeat: checking it on any other type,
     * or with no repeat, unticks it again, warns, and clears the stored flag. Otherwise the copy
     * gets floating data if it had none, and the flag follows the checkbox.
     */
    private void jCheckBoxRescheduleFromCheckoffActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxRescheduleFromCheckoffActionPerformed
        if (jCheckBoxRescheduleFromCheckoff.isSelected()
                == true&& (updatedRepeatRecord.repeat == null
                || updatedRepeatRecord.repeat.repeatType != 1)) {
            jCheckBoxRescheduleFromCheckoff.setSelected(false);
            DMB.displayMsgBox(null, "Reschedule from Checkoff feature only available on Daily Repeat Types",
                    "Repeat is not currently a Daily Repeat", 2);
            if (updatedRepeatRecord.floating != null) {
                updatedRepeatRecord.floating.rescheduleFromCheckoff = false;
            }
            recordWasModified = true;
        } else {
            recordWasModified = true;
            if (updatedRepeatRecord.floating == null) {
                updatedRepeatRecord.floating = new FloatType();
            }

            updatedRepeatRecord.floating.rescheduleFromCheckoff =
                    jCheckBoxRescheduleFromCheckoff.isSelected();
        }
    }//GEN-LAST:event_jCheckBoxRescheduleFromCheckoffActionPerformed

    private void jButtonReviewExceptionDatesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonReviewExceptionDatesActionPerformed
        reviewExceptionDates();

    }//GEN-LAST:event_jButtonReviewExceptionDatesActionPerformed

    /**
     * The constructor has already selected the same index, and the tab model notifies listeners
     * only when the index changes, so this does not rebuild the repeat through
     * handleChangeOfRepeatType.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        setTabbedIndex();
    }//GEN-LAST:event_formWindowOpened

    private void jCheckBoxShowNextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxShowNextActionPerformed

        handleShowNextCheckbox();

    }//GEN-LAST:event_jCheckBoxShowNextActionPerformed

    private void jTextFieldOccurrencesFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jTextFieldOccurrencesFocusGained
        jRadioButtonOccurrences.setSelected(true);
    }//GEN-LAST:event_jTextFieldOccurrencesFocusGained

    private void jTabbedPaneRepeatTypeMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTabbedPaneRepeatTypeMouseReleased

    }//GEN-LAST:event_jTabbedPaneRepeatTypeMouseReleased

    /**
     * Opens the picker only when a regular repeat exists; with none there is no repeat to hold an
     * end date.
     */
    private void jTextFieldEndDateMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextFieldEndDateMouseReleased
        if (updatedRepeatRecord.repeat != null) {
            getRepeatEndDate(updatedRepeatRecord);
        }
    }//GEN-LAST:event_jTextFieldEndDateMouseReleased

    private void jButtonViewEditListActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonViewEditListActionPerformed
        handleViewEditIrregularDateList();
    }//GEN-LAST:event_jButtonViewEditListActionPerformed

    private void jToggleButtonYearThursdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonYearThursdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonYearThursday, (Prefs.getInt(Prefs.i_startOfWeek) + 3) % 7);
    }//GEN-LAST:event_jToggleButtonYearThursdayActionPerformed

    private void jToggleButtonYearWednesdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonYearWednesdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonYearWednesday, (Prefs.getInt(Prefs.i_startOfWeek) + 2) % 7);
    }//GEN-LAST:event_jToggleButtonYearWednesdayActionPerformed

    private void jToggleButtonYearTuesdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonYearTuesdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonYearTuesday, (Prefs.getInt(Prefs.i_startOfWeek) + 1) % 7);
    }//GEN-LAST:event_jToggleButtonYearTuesdayActionPerformed

    private void jToggleButtonYearFridayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonYearFridayActionPerformed
        updateDaysOfWeekMask(jToggleButtonYearFriday, (Prefs.getInt(Prefs.i_startOfWeek) + 4) % 7);
    }//GEN-LAST:event_jToggleButtonYearFridayActionPerformed

    private void jToggleButtonYearSaturdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonYearSaturdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonYearSaturday, (Prefs.getInt(Prefs.i_startOfWeek) + 5) % 7);
    }//GEN-LAST:event_jToggleButtonYearSaturdayActionPerformed

    private void jToggleButtonYearMondayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonYearMondayActionPerformed
        updateDaysOfWeekMask(jToggleButtonYearMonday, Prefs.getInt(Prefs.i_startOfWeek));

    }//GEN-LAST:event_jToggleButtonYearMondayActionPerformed

    private void jToggleButtonYearSundayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonYearSundayActionPerformed
        updateDaysOfWeekMask(jToggleButtonYearSunday, (Prefs.getInt(Prefs.i_startOfWeek) + 6) % 7);
    }//GEN-LAST:event_jToggleButtonYearSundayActionPerformed

    private void jToggleButtonMonthWednesdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonMonthWednesdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonMonthWednesday, (Prefs.getInt(Prefs.i_startOfWeek) + 2) % 7);
    }//GEN-LAST:event_jToggleButtonMonthWednesdayActionPerformed

    private void jToggleButtonMonthThursdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonMonthThursdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonMonthThursday, (Prefs.getInt(Prefs.i_startOfWeek) + 3) % 7);
    }//GEN-LAST:event_jToggleButtonMonthThursdayActionPerformed

    private void jToggleButtonMonthSaturdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonMonthSaturdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonMonthSaturday, (Prefs.getInt(Prefs.i_startOfWeek) + 5) % 7);

    }//GEN-LAST:event_jToggleButtonMonthSaturdayActionPerformed

    private void jToggleButtonMonthTuesdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonMonthTuesdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonMonthTuesday, (Prefs.getInt(Prefs.i_startOfWeek) + 1) % 7);
    }//GEN-LAST:event_jToggleButtonMonthTuesdayActionPerformed

    private void jToggleButtonMonthFridayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonMonthFridayActionPerformed
        updateDaysOfWeekMask(jToggleButtonMonthFriday, (Prefs.getInt(Prefs.i_startOfWeek) + 4) % 7);
    }//GEN-LAST:event_jToggleButtonMonthFridayActionPerformed

    private void jToggleButtonMonthMondayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonMonthMondayActionPerformed
        updateDaysOfWeekMask(jToggleButtonMonthMonday, Prefs.getInt(Prefs.i_startOfWeek));
    }//GEN-LAST:event_jToggleButtonMonthMondayActionPerformed

    private void jToggleButtonMonthSundayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButtonMonthSundayActionPerformed
        updateDaysOfWeekMask(jToggleButtonMonthSunday, (Prefs.getInt(Prefs.i_startOfWeek) + 6) % 7);
    }//GEN-LAST:event_jToggleButtonMonthSundayActionPerformed

    private void jButtonHelpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonHelpActionPerformed
        handleHelpButton();
    }//GEN-LAST:event_jButtonHelpActionPerformed

    private void jButtonHelp1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonHelp1ActionPerformed
        handleHelpButton();
    }//GEN-LAST:event_jButtonHelp1ActionPerformed

    private void jTabbedPaneRepeatTypeMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTabbedPaneRepeatTypeMousePressed
        highlightSelectedTab();
    }//GEN-LAST:event_jTabbedPaneRepeatTypeMousePressed

    private void jTextFieldEndDateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldEndDateActionPerformed
    }//GEN-LAST:event_jTextFieldEndDateActionPerformed

    /**
     * Daily day buttons use the same slot-to-weekday rule as the other tabs: slot ix sets bit
     * (startOfWeek + ix) % 7.
     */
    private void jToggleButtonDayMondayActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jToggleButtonDayMondayActionPerformed
        updateDaysOfWeekMask(jToggleButtonDayMonday, Prefs.getInt(Prefs.i_startOfWeek));
    }// GEN-LAST:event_jToggleButtonDayMondayActionPerformed

    private void jToggleButtonDayTuesdayActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jToggleButtonDayTuesdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonDayTuesday, (Prefs.getInt(Prefs.i_startOfWeek) + 1) % 7);
    }// GEN-LAST:event_jToggleButtonDayTuesdayActionPerformed

    private void jToggleButtonDayWednesdayActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jToggleButtonDayWednesdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonDayWednesday, (Prefs.getInt(Prefs.i_startOfWeek) + 2) % 7);
    }// GEN-LAST:event_jToggleButtonDayWednesdayActionPerformed

    private void jToggleButtonDayThursdayActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jToggleButtonDayThursdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonDayThursday, (Prefs.getInt(Prefs.i_startOfWeek) + 3) % 7);
    }// GEN-LAST:event_jToggleButtonDayThursdayActionPerformed

    private void jToggleButtonDayFridayActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jToggleButtonDayFridayActionPerformed
        updateDaysOfWeekMask(jToggleButtonDayFriday, (Prefs.getInt(Prefs.i_startOfWeek) + 4) % 7);
    }// GEN-LAST:event_jToggleButtonDayFridayActionPerformed

    private void jToggleButtonDaySaturdayActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jToggleButtonDaySaturdayActionPerformed
        updateDaysOfWeekMask(jToggleButtonDaySaturday, (Prefs.getInt(Prefs.i_startOfWeek) + 5) % 7);
    }// GEN-LAST:event_jToggleButtonDaySaturdayActionPerformed

    private void jToggleButtonDaySundayActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jToggleButtonDaySundayActionPerformed
        updateDaysOfWeekMask(jToggleButtonDaySunday, (Prefs.getInt(Prefs.i_startOfWeek) + 6) % 7);
    }// GEN-LAST:event_jToggleButtonDaySundayActionPerformed

    /**
     * Bit 0x80 of repeatDaysOfWeek is the direction flag, kept next to weekday bits 0 to 6:
     * Forwards clears it and Backwards sets it, so a mask of 4 becomes 0x84 on Backwards.
     * getRepeatString reads the same bit to write Forwards or Backwards.
     */
    private void jRadioButtonDailyForwardsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jRadioButtonDailyForwardsActionPerformed
        updatedRepeatRecord.repeat.repeatDaysOfWeek &= ~0x80;
        recordWasModified = true;
    }// GEN-LAST:event_jRadioButtonDailyForwardsActionPerformed

    private void jRadioButtonDailyBackwardsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jRadioButtonDailyBackwardsActionPerformed
        updatedRepeatRecord.repeat.repeatDaysOfWeek |= 0x80;
        recordWasModified = true;
    }// GEN-LAST:event_jRadioButtonDailyBackwardsActionPerformed

    /**
     * Same direction flag, set from the monthly tab.
     */
    private void jRadioButtonMonthlyForwardsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jRadioButtonMonthlyForwardsActionPerformed
        updatedRepeatRecord.repeat.repeatDaysOfWeek &= ~0x80;
        recordWasModified = true;
    }// GEN-LAST:event_jRadioButtonMonthlyForwardsActionPerformed

    private void jRadioButtonMonthlyBackwardsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jRadioButtonMonthlyBackwardsActionPerformed
        updatedRepeatRecord.repeat.repeatDaysOfWeek |= 0x80;
        recordWasModified = true;
    }// GEN-LAST:event_jRadioButtonMonthlyBackwardsActionPerformed

    /**
     * Same direction flag, set from the yearly tab.
     */
    private void jRadioButtonYearlyForwardsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jRadioButtonYearlyForwardsActionPerformed
        updatedRepeatRecord.repeat.repeatDaysOfWeek &= ~0x80;
        recordWasModified = true;
    }// GEN-LAST:event_jRadioButtonYearlyForwardsActionPerformed

    private void jRadioButtonYearlyBackwardsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jRadioButtonYearlyBackwardsActionPerformed
        updatedRepeatRecord.repeat.repeatDaysOfWeek |= 0x80;
        recordWasModified = true;
    }// GEN-LAST:event_jRadioButtonYearlyBackwardsActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.ButtonGroup buttonGroup3;
    private javax.swing.ButtonGroup buttonGroup4;
    private javax.swing.ButtonGroup buttonGroup5;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonHelp;
    private javax.swing.JButton jButtonHelp1;
    private javax.swing.JButton jButtonNextDay;
    private javax.swing.JButton jButtonNextWeek;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonPreviousDay;
    private javax.swing.JButton jButtonRemoveRepeat;
    private javax.swing.JButton jButtonRepeatDaily;
    private javax.swing.JButton jButtonRepeatDailyUntil;
    private javax.swing.JButton jButtonRepeatMonthly;
    private javax.swing.JButton jButtonRepeatWeekly;
    private javax.swing.JButton jButtonRepeatYearly;
    private javax.swing.JButton jButtonReviewExceptionDates;
    private javax.swing.JButton jButtonViewEditList;
    private javax.swing.JCheckBox jCheckBoxRescheduleFromCheckoff;
    private javax.swing.JCheckBox jCheckBoxShowNext;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabelDailyHint;
    private javax.swing.JLabel jLabelOccurrencies;
    private javax.swing.JLabel jLabelOffsetToDay;
    private javax.swing.JLabel jLabelOffsetToMonthly;
    private javax.swing.JLabel jLabelOffsetToYearly;
    private javax.swing.JLabel jLabelRepeatOffsetLabelMonthly;
    private javax.swing.JLabel jLabelRepeatOffsetLabelYearly;
    private javax.swing.JLabel jLabelRepeatType;
    private javax.swing.JLabel jLabelRepeatsEvery;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanelDailyWidgets;
    private javax.swing.JPanel jPanelMonthlyWidgets;
    private javax.swing.JRadioButton jRadioButtonDailyBackwards;
    private javax.swing.JRadioButton jRadioButtonDailyForwards;
    private javax.swing.JRadioButton jRadioButtonEndsOn;
    private javax.swing.JRadioButton jRadioButtonMonthlyBackwards;
    private javax.swing.JRadioButton jRadioButtonMonthlyForwards;
    private javax.swing.JRadioButton jRadioButtonNeverEnds;
    private javax.swing.JRadioButton jRadioButtonOccurrences;
    private javax.swing.JRadioButton jRadioButtonYearlyBackwards;
    private javax.swing.JRadioButton jRadioButtonYearlyForwards;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JTabbedPane jTabbedPaneRepeatType;
    private javax.swing.JTextField jTextFieldEndDate;
    private javax.swing.JTextField jTextFieldOccurrences;
    private javax.swing.JTextField jTextFieldRepeatOffsetMonthly;
    private javax.swing.JTextField jTextFieldRepeatOffsetYearly;
    private javax.swing.JTextField jTextFieldRepeatsEvery;
    private javax.swing.JToggleButton jToggleButtonDayFriday;
    private javax.swing.JToggleButton jToggleButtonDayMonday;
    private javax.swing.JToggleButton jToggleButtonDaySaturday;
    private javax.swing.JToggleButton jToggleButtonDaySunday;
    private javax.swing.JToggleButton jToggleButtonDayThursday;
    private javax.swing.JToggleButton jToggleButtonDayTuesday;
    private javax.swing.JToggleButton jToggleButtonDayWednesday;
    private javax.swing.JToggleButton jToggleButtonMonthFriday;
    private javax.swing.JToggleButton jToggleButtonMonthMonday;
    private javax.swing.JToggleButton jToggleButtonMonthSaturday;
    private javax.swing.JToggleButton jToggleButtonMonthSunday;
    private javax.swing.JToggleButton jToggleButtonMonthThursday;
    private javax.swing.JToggleButton jToggleButtonMonthTuesday;
    private javax.swing.JToggleButton jToggleButtonMonthWednesday;
    private javax.swing.JToggleButton jToggleButtonMonthlyByDate;
    private javax.swing.JToggleButton jToggleButtonMonthlyByDay;
    private javax.swing.JToggleButton jToggleButtonWeekFriday;
    private javax.swing.JToggleButton jToggleButtonWeekMonday;
    private javax.swing.JToggleButton jToggleButtonWeekSaturday;
    private javax.swing.JToggleButton jToggleButtonWeekSunday;
    private javax.swing.JToggleButton jToggleButtonWeekThursday;
    private javax.swing.JToggleButton jToggleButtonWeekTuesday;
    private javax.swing.JToggleButton jToggleButtonWeekWednesday;
    private javax.swing.JToggleButton jToggleButtonYearFriday;
    private javax.swing.JToggleButton jToggleButtonYearMonday;
    private javax.swing.JToggleButton jToggleButtonYearSaturday;
    private javax.swing.JToggleButton jToggleButtonYearSunday;
    private javax.swing.JToggleButton jToggleButtonYearThursday;
    private javax.swing.JToggleButton jToggleButtonYearTuesday;
    private javax.swing.JToggleButton jToggleButtonYearWednesday;
    private javax.swing.JToggleButton jToggleButtonYearlyByDate;
    private javax.swing.JToggleButton jToggleButtonYearlyByDay;
    // End of variables declaration//GEN-END:variables
    private static JDialog datePicker;

    /**
     * Steps the end date back one day and then settles it on the last occurrence on or before that
     * day, found by counting forward from the appointment start. It returns at once when there is
     * no end date or compareDateWith does not put the end date after the appointment end.
     */
    private void moveEndDateBack() {
        // move end date back if you can
        if (updatedRepeatRecord.repeat.repeatEndDate == null ||
                updatedRepeatRecord.repeat.repeatEndDate.compareDateWith(updatedRepeatRecord.apptEndDateTime) <= 0) {
            return;
        }

        if (updatedRepeatRecord.repeat.repeatEndDate == null) {
            updatedRepeatRecord.repeat.repeatEndDate =
                    (DateType) updatedRepeatRecord.apptEndDateTime.clone();
            updatedRepeatRecord.repeat.repeatEndDate.setUntimed();
        }

        // move the end date back one day
        updatedRepeatRecord.repeat.repeatEndDate.adjustDateByDays(-1);

        // The walk restarts from the appointment start on each call and is bounded by the
        // shortened end date, so its last hit is the last occurrence that still fits.
        DateType date = (DateType) updatedRepeatRecord.apptStartDateTime.clone();
        boolean adjustFailed = false;

        while (CalendarRecord.calRecNextRepeat(updatedRepeatRecord, date) == true) {
            if (date.adjustDateByDays(1) == false) {
                adjustFailed = true;
                break;
            }
        }

        // back up one day
        if (adjustFailed == false) {
            // The step back undoes the one-day step made after the final hit. For a daily repeat
            // from the 1st with the end moved from the 10th to the 9th, hits run from the 1st to
            // the 9th, the date is left on the 10th and comes back to the 9th. After a failed day
            // step the date is kept as it is.
            date.adjustDateByDays(-1);
        }

        // nRepeat is the last date that passes
        DateType nRepeat = date;
        // The end date becomes that occurrence's DateType, which was cloned from the appointment
        // start and so carries its time.
        updatedRepeatRecord.repeat.repeatEndDate = nRepeat;

        updateEndDateFields();
        // Changing the occurrences text fires setEndDateFromOccurrences through the document
        // listener, which derives the end date again from the count.
        jTextFieldOccurrences.setText(getNumberOfOccurrences());
    }

    /**
     * Moves the end date later by advanceDays and then lets calRecNextRepeat carry it to an
     * occurrence. Without an end date it starts from the appointment end, made untimed. The
     * buttons that call this are disabled whenever there is no regular repeat.
     */
    private void advanceRepeatEndDate(int advanceDays) {
        if (updatedRepeatRecord.repeat.repeatEndDate == null) {
            updatedRepeatRecord.repeat.repeatEndDate =
                    (DateType) updatedRepeatRecord.apptEndDateTime.clone();
            updatedRepeatRecord.repeat.repeatEndDate.setUntimed();
        }

        updatedRepeatRecord.repeat.repeatEndDate.adjustDateByDays(advanceDays);
        DateType nRepeat = (DateType) updatedRepeatRecord.repeat.repeatEndDate.clone();

        // clear the end date so the next repeat can be found beyond it
        updatedRepeatRecord.repeat.repeatEndDate = null;
        // With the end date cleared the search is not cut off at the old end. Its return value is
        // not checked, so nRepeat is used as the call leaves it. For a weekly repeat on one
        // weekday, Next Day moves the end one day past an occurrence and the search carries it on
        // to the next occurrence.
        CalendarRecord.calRecNextRepeat(updatedRepeatRecord, nRepeat);
        updatedRepeatRecord.repeat.repeatEndDate = nRepeat;
        // Marked modified and Ends On selected because the repeat now has an end date even if it
        // had none before.
        recordWasModified = true;
        jRadioButtonEndsOn.setSelected(true);

        updateEndDateFields();
        jTextFieldOccurrences.setText(getNumberOfOccurrences());
    }

    // update fields for end date, last date, and occurrences
    private void updateEndDateFields() {
        if (updatedRepeatRecord.repeat == null) {
            return;
        }

        if (updatedRepeatRecord.repeat.repeatEndDate == null) {
            jTextFieldEndDate.setText("None (Repeats forever)");
            // Emptying the occurrences field fires updateRepeatFields, but
            // setEndDateFromOccurrences ignores empty text, so the cleared end date stays cleared.
            jTextFieldOccurrences.setText("");
            jRadioButtonNeverEnds.setSelected(true);
        } else // End date not null
        {
            jTextFieldEndDate.setText(updatedRepeatRecord.repeat.repeatEndDate.longDateString());

            if (!(jRadioButtonEndsOn.isSelected() || jRadioButtonOccurrences.isSelected())) {
                // if one of these wasn't selected, select the Ends On button
                jRadioButtonEndsOn.setSelected(true);
            }
        }
    }

    /**
     * Sets or clears the weekday bit for a toggle according to its new state. dayOfWeek is the
     * real weekday index, already converted from the slot by the caller, so 2 gives a bitMask of
     * 4.
     */
    private void updateDaysOfWeekMask(javax.swing.JToggleButton jtb, int dayOfWeek) {
        // used by the day-of-week buttons on all repeat tabs
        int bitMask = 1 << dayOfWeek;

        if (jtb.isSelected() == true) {
            updatedRepeatRecord.repeat.repeatDaysOfWeek |= bitMask;
            jtb.requestFocusInWindow();
        } else {
            updatedRepeatRecord.repeat.repeatDaysOfWeek &= ~bitMask;
        }

        // Only a weekly repeat must keep a day: when its last one is deselected the bit and the
        // toggle are put back and a warning is shown. Daily, monthly and yearly masks may become
        // 0, for which getRepeatString prints no offset.
        if (updatedRepeatRecord.repeat.repeatDaysOfWeek == 0 &&
                updatedRepeatRecord.repeat.repeatType == 2) {
            DMB.displayMsgBox(null, "At least one day of the week must remain selected!",
                    "Invalid Repeat", 2);
            updatedRepeatRecord.repeat.repeatDaysOfWeek |= bitMask;

            jtb.setSelected(true);
        }

        // Set even when the change was put back, so OK will still copy the repeat.
        recordWasModified = true;
    }

    // switch to a monthly repeat by weekday position in the month
    private void setForMonthlyByDayRepeat()
     {
         // Switches the copy to type 3 and recomputes the weekday position from the appointment
         // start each time, passing true where the setup methods pass false;
         // setupMonthlyRepeatButtons then relabels the toggle and shows the matching controls.
         updatedRepeatRecord.repeat.repeatType = 3;
         updatedRepeatRecord.repeat.repeatEnumeration = RepeatItem.getByDayEnumeration(
                 updatedRepeatRecord.apptStartDateTime, true, updatedRepeatRecord.description);

         setupMonthlyRepeatButtons();
         setVisibilityMonthlyAdvanceRepeatWidgets();
     }

    private void setForMonthlyByDateRepeat()
     {
         // repeatDay takes the appointment's day of month; setupMonthlyRepeatButtons then clears
         // repeatEnumeration because the type is now 4.
         updatedRepeatRecord.repeat.repeatType = 4;
         updatedRepeatRecord.repeat.repeatDay = updatedRepeatRecord.apptStartDateTime.day;

         setupMonthlyRepeatButtons();
         setVisibilityMonthlyAdvanceRepeatWidgets();
     }

    private void setForYearlyByDayRepeat()
     {
         // Besides the type and weekday position, records the appointment's month, which the
         // by-day label in setupYearlyRepeatButtons reads.
         updatedRepeatRecord.repeat.repeatType = 5;
         updatedRepeatRecord.repeat.repeatEnumeration = RepeatItem.getByDayEnumeration(
                 updatedRepeatRecord.apptStartDateTime, true, updatedRepeatRecord.description);
         updatedRepeatRecord.repeat.repeatMonth = updatedRepeatRecord.apptStartDateTime.month;

         setupYearlyRepeatButtons();

         setVisibilityYearlyAdvanceRepeatWidgets();
     }

    /**
     * The daily offset controls are shown only for a frequency of 8 or more and when the
     * subscription check passes: every 7 days keeps them hidden, every 14 shows them if the
     * subscription is present. The frequency is read from the text through Prefs.readInteger.
     */
    private void setupDailyAdvancedRepeatWidgets() {
        int freq = Prefs.readInteger(jTextFieldRepeatsEvery.getText());

        boolean visible = true;
        if (freq < 8 || MoreCommands.noSubscriptionPresent("Advanced Repeat on Daily", false)) {
            visible = false;
        }

        jLabelOffsetToDay.setVisible(visible);
        for (int ix = 0; ix < 7; ix++) {
            arrayOfDailyDayButtons[ix].setVisible(visible);
        }
        jRadioButtonDailyForwards.setVisible(visible);
        jRadioButtonDailyBackwards.setVisible(visible);

        // A mask holding only the direction flag is reset to 0, so Backwards cannot stay set with
        // no day chosen.
        if ((updatedRepeatRecord.repeat.repeatDaysOfWeek & ~0x80) == 0) {
            updatedRepeatRecord.repeat.repeatDaysOfWeek = 0;
        }

        // The offset count is not used by daily repeats and is zeroed on every call, whether or
        // not the controls are shown.
        updatedRepeatRecord.repeat.repeatOffset = 0;

        // The radio pair follows the 0x80 flag, then the day toggles follow the weekday bits.
        if ((updatedRepeatRecord.repeat.repeatDaysOfWeek & 0x80) != 0) {
            jRadioButtonDailyBackwards.setSelected(true);
        } else {
            jRadioButtonDailyForwards.setSelected(true);
        }
        setSelectionOfDaysOfWeekButtons(arrayOfDailyDayButtons);
    }

    /**
     * Visibility is lost only for a by-day repeat without the subscription. By date (type 4) shows
     * the seven offset-to day buttons and their label; by day (type 3) shows the offset count
     * label and field. The direction radios also need subscriptionPresent to return true.
     */
    private void setVisibilityMonthlyAdvanceRepeatWidgets() {
        boolean visibility = true;
        if (updatedRepeatRecord.repeat.repeatType == 3 &&
                MoreCommands.noSubscriptionPresent("AdvancedRepeat Feature", false)) {
            visibility = false;
        }

        for (int ix = 0; ix < 7; ix++) {
            arrayOfMonthlyDayButtons[ix].setVisible(visibility &&
                    updatedRepeatRecord.repeat.repeatType == 4);
        }

        jLabelOffsetToMonthly.setVisible(visibility &&
                updatedRepeatRecord.repeat.repeatType == 4);

        jLabelRepeatOffsetLabelMonthly.setVisible(visibility &&
                updatedRepeatRecord.repeat.repeatType == 3);
        jTextFieldRepeatOffsetMonthly.setVisible(visibility &&
                updatedRepeatRecord.repeat.repeatType == 3);

        jRadioButtonMonthlyForwards.setVisible(visibility &&
                MoreCommands.subscriptionPresent("Advanced Repeat Feature", false));
        jRadioButtonMonthlyBackwards.setVisible(visibility &&
                MoreCommands.subscriptionPresent("Advanced Repeat Feature", false));

        // By date uses no offset count, so it is zeroed; when no weekday bit is set the direction
        // flag is removed as well, leaving a mask of 0.
        if (updatedRepeatRecord.repeat.repeatType == 4) {
            updatedRepeatRecord.repeat.repeatOffset = 0;
            if ((updatedRepeatRecord.repeat.repeatDaysOfWeek & ~0x80) == 0) {
                updatedRepeatRecord.repeat.repeatDaysOfWeek &= ~0x80;
            }
        } else {
            // By day shows the stored offset, and a zero offset has no direction, so the flag is
            // removed. Once construction is over this setText fires updateRepeatFields, which
            // reads the same number back and marks the record modified.
            jTextFieldRepeatOffsetMonthly.setText("" + updatedRepeatRecord.repeat.repeatOffset);
            if (updatedRepeatRecord.repeat.repeatOffset == 0) {
                updatedRepeatRecord.repeat.repeatDaysOfWeek &= ~0x80;
            }
        }

        // The radio pair reflects the flag after the clean-up above.
        if ((updatedRepeatRecord.repeat.repeatDaysOfWeek & 0x80) != 0) {
            jRadioButtonMonthlyBackwards.setSelected(true);
        } else {
            jRadioButtonMonthlyForwards.setSelected(true);
        }
    }

    /**
     * Same rules as the monthly version, with 6 for by date and 5 for by day, acting on the yearly
     * tab's widgets.
     */
    private void setVisibilityYearlyAdvanceRepeatWidgets() {
        boolean visibility = true;
        if (updatedRepeatRecord.repeat.repeatType == 5 &&
                MoreCommands.noSubscriptionPresent("AdvancedRepeat Feature", false)) {
            visibility = false;
        }

        for (int ix = 0; ix < 7; ix++) {
            arrayOfYearlyDayButtons[ix].setVisible(visibility &&
                    updatedRepeatRecord.repeat.repeatType == 6);
        }
        jLabelOffsetToYearly.setVisible(visibility &&
                updatedRepeatRecord.repeat.repeatType == 6);

        jLabelRepeatOffsetLabelYearly.setVisible(visibility &&
                updatedRepeatRecord.repeat.repeatType == 5);
        jTextFieldRepeatOffsetYearly.setVisible(visibility &&
                updatedRepeatRecord.repeat.repeatType == 5);

        jRadioButtonYearlyForwards.setVisible(visibility &&
                MoreCommands.subscriptionPresent("Advanced Repeat Feature", false));
        jRadioButtonYearlyBackwards.setVisible(visibility &&
                MoreCommands.subscriptionPresent("Advanced Repeat Feature", false));

        if (updatedRepeatRecord.repeat.repeatType == 6) {
            updatedRepeatRecord.repeat.repeatOffset = 0;
            if ((updatedRepeatRecord.repeat.repeatDaysOfWeek & ~0x80) == 0) {
                updatedRepeatRecord.repeat.repeatDaysOfWeek &= ~0x80;
            }
        } else {
            jTextFieldRepeatOffsetYearly.setText("" + updatedRepeatRecord.repeat.repeatOffset);
            if (updatedRepeatRecord.repeat.repeatOffset == 0) {
                updatedRepeatRecord.repeat.repeatDaysOfWeek &= ~0x80;
            }
        }

        if ((updatedRepeatRecord.repeat.repeatDaysOfWeek & 0x80) != 0) {
            jRadioButtonYearlyBackwards.setSelected(true);
        } else {
            jRadioButtonYearlyForwards.setSelected(true);
        }
    }

    /**
     * Day and month both come from the appointment start; the visibility update comes from
     * setupYearlyRepeatButtons, which ends with it.
     */
    private void setForYearlyByDateRepeat()
     {
         updatedRepeatRecord.repeat.repeatType = 6;
         updatedRepeatRecord.repeat.repeatDay = updatedRepeatRecord.apptStartDateTime.day;
         updatedRepeatRecord.repeat.repeatMonth = updatedRepeatRecord.apptStartDateTime.month;

         setupYearlyRepeatButtons();
     }

    // enable or disable the controls that only apply when a regular repeat is set
    private void setControlEnabledCondition(boolean condition) {
        jLabelRepeatType.setEnabled(condition);
        jLabelDailyHint.setEnabled(condition);
        jLabelRepeatsEvery.setEnabled(condition);
        jTextFieldRepeatsEvery.setEnabled(condition);
        jRadioButtonNeverEnds.setEnabled(condition);
        jRadioButtonEndsOn.setEnabled(condition);
        jTextFieldEndDate.setEnabled(condition);
        jButtonPreviousDay.setEnabled(condition);
        jButtonNextDay.setEnabled(condition);
        jButtonNextWeek.setEnabled(condition);
        jRadioButtonOccurrences.setEnabled(condition);
        jTextFieldOccurrences.setEnabled(condition);
        jLabelOccurrencies.setEnabled(condition);
        jButtonRemoveRepeat.setEnabled(condition);
        jCheckBoxShowNext.setEnabled(condition);
    }

    /**
     * Selects each button whose real weekday bit is set. Slot ix pairs with bit index
     * (startOfWeek + ix) % 7.
     */
    private void setSelectionOfDaysOfWeekButtons(JToggleButton[] arrayOfButtons) {
        // With a start of week of 1 and bits 1 and 5 set (mask 34), slot 0 (bit 1) and slot 4 (bit
        // 5) are selected. Only bits 0 to 6 are tested, so the 0x80 direction flag never selects a
        // button.
        for (int ix = 0; ix < 7; ix++) {
            int arrayIndex = (Prefs.getInt(Prefs.i_startOfWeek) + ix) % 7;
            int bit = 1 << arrayIndex;

            arrayOfButtons[ix].setSelected((updatedRepeatRecord.repeat.repeatDaysOfWeek & bit) != 0);
        }
    }

     /**
      * Lets the user pick calRec's end date; calRec.repeat must be non-null. With no end date the
      * picker starts from a clone of the appointment end, and that clone stays as the end date if
      * the picker is cancelled. The picker reports back through the static
      * DatePicker.exitedWithOKButton and DatePicker.selectedDate.
      */
     private void getRepeatEndDate(CALrec calRec)
     {
         if (calRec.repeat.repeatEndDate == null) {
             calRec.repeat.repeatEndDate = (DateType) calRec.apptEndDateTime.clone();
         }

         AdvancedFindDialog.showDatePicker(calRec.repeat.repeatEndDate, null);

         if (DatePicker.exitedWithOKButton == true) {
             // An undated pick means the repeat never ends, so the end is cleared and Never Ends
             // is selected.
             if (DatePicker.selectedDate.dated == false) {
                 // no date chosen, so the repeat never ends
                 calRec.repeat.repeatEndDate = null;
                 jTextFieldEndDate.setText("");

                 jRadioButtonEndsOn.setSelected(false);
                 jRadioButtonNeverEnds.setSelected(true);
             } else {
                  // The picked date is cloned so calRec does not share the picker's object, and
                  // then takes its time and locale from the appointment end.
                  calRec.repeat.repeatEndDate =
                              (DateType) DatePicker.selectedDate.clone();
                  // set the previous time and 'type'
                  calRec.repeat.repeatEndDate.copyTimeAndLocaleOnly(
                          calRec.apptEndDateTime);

                  jTextFieldEndDate.setText(calRec.repeat.repeatEndDate.longDateString());
             }

             // Marked modified for either pick, but not when the picker was cancelled.
             recordWasModified = true;
         }

         // These refresh from updatedRepeatRecord, whichever record calRec is.
         updateEndDateFields();
         jTextFieldOccurrences.setText(getNumberOfOccurrences());

         datePicker = null;
     }

    /**
     * Removes the repeat from the original record, then keeps a single occurrence. duration is
     * taken before the start moves so the event keeps its span in days: a Monday to Wednesday
     * event (2 days) placed on a Friday instance ends on Sunday.
     */
    private void handleRemoveRepeatButton() {
        // clear out any change to repeats or parent of repeats series status
        pointerToThisRecord.repeat = null;

        // Series links are cleared together with the repeat, so the record no longer belongs to an
        // irregular series or an exception list.
        pointerToThisRecord.isIrregularRepeatParent = false;
        pointerToThisRecord.repeatParentUID = null;
        pointerToThisRecord.parentExceptionDate = null;

        // keep only one day: the task's due date if it has one,
        // otherwise the selected instance date; the time is left alone
        int duration =
                pointerToThisRecord.apptEndDateTime.getNumberOfDaysAfter(
                pointerToThisRecord.apptStartDateTime);

        // A tasks-database task with a due date lands on that date; any other record lands on the
        // occurrence the dialog was opened for.
        if (pointerToThisRecord.floating != null &&
                pointerToThisRecord.floating.dueDate != null &&
                pointerToThisRecord.floating.fromTasksDatabase) {
            pointerToThisRecord.apptStartDateTime.copyDateAndLocaleOnly(
                    pointerToThisRecord.floating.dueDate);
        } else {
            pointerToThisRecord.apptStartDateTime.copyDateOnly(repeatInstanceDate);
        }

        // The end takes the new start's date and locale and is then moved on by the saved span.
        pointerToThisRecord.apptEndDateTime.copyDateAndLocaleOnly(
                pointerToThisRecord.apptStartDateTime);
        pointerToThisRecord.apptEndDateTime.adjustDateByDays(duration);

        // Counts as an OK exit even though the working copy is discarded.
        exitWithOKButton = true;
        dispose();
    }

    /**
     * The copy follows the checkbox and is marked modified. Turning it off for a tasks-database
     * record whose preference rules out exception lists is allowed, but warns that single
     * instances then cannot be changed or deleted.
     */
    private void handleShowNextCheckbox() {

        updatedRepeatRecord.repeat.showNextRepeatOnly = jCheckBoxShowNext.isSelected();
        recordWasModified = true;

        // user has unchecked box for a native Tasks repeat
        if (pointerToThisRecord.floating != null &&
                pointerToThisRecord.floating.fromTasksDatabase &&
                Prefs.getBoolean(Prefs.b_repeatTasksHaveNoExceptionList) &&
                !updatedRepeatRecord.repeat.showNextRepeatOnly) {
            DMB.displayMsgBox(null, "This native Tasks database does not support exceptions to " +
                    "repeat tasks. While you can display all occurrences, remember that you will " +
                    "not be able to change or delete instances of this repeat.",
                    "Display Warning", 2);
        }
    }

    /**
     * Returns the count as text for the occurrences field, or "" when there is no repeat or no end
     * date, since an endless repeat has no count. It walks from the appointment start like the
     * occurrences radio handler, stopping early if a day step fails.
     */
    private static String getNumberOfOccurrences() {
        if (updatedRepeatRecord.repeat == null ||
                updatedRepeatRecord.repeat.repeatEndDate == null) {
            return "";
        }
        int occurrences = 0;
        DateType repeatDate = (DateType) updatedRepeatRecord.apptStartDateTime.clone();

        while (CalendarRecord.calRecNextRepeat(updatedRepeatRecord, repeatDate)) {
            occurrences++;
            if (repeatDate.adjustDateByDays(1) == false) {
                break;
            }
        }

        return "" + occurrences;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launch: the dialog is built on the event dispatch thread, as Swing requires,
        // and closing it ends the process.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                RepeatDialog dialog = new RepeatDialog(new javax.swing.JFrame(), true, null, null);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Describes a repeat in one line. With a repeatSpec, the type decides the wording, followed by
     * frequency, span, end date, any offset and the exception count. With no repeatSpec it
     * describes the record's place in an irregular or exception series, and may correct the
     * record's series fields and flag the calendar database as modified while doing so.
     */
    public static String getRepeatString(CALrec calRec, RepeatItem repeatSpec, int extraDays) {
        if (repeatSpec == null) {
            if (calRec == null) {
                return "";
            }

            // A record with a parent UID is a child: its parent is looked up by unique ID, and a
            // negative index means no parent was found.
            if (calRec.repeatParentUID != null) {
                int dNumber = ReadWriteCalendar.getIndexFromUniqueID(calRec.repeatParentUID, null);
                CALrec parentRec = null;
                if (dNumber >= 0) {
                    parentRec = ReadWriteCalendar.calGetRecord(dNumber);
                }

                if (parentRec != null && // if it wasn't deleted we are ok
                        !parentRec.deleted) {
                    // The message depends on parentExceptionDate: null marks a member of an
                    // irregular series, a set date marks an exception taken out of a regular
                    // series.
                    if (calRec.parentExceptionDate == null) {
                        return "This item is part of an irregular series (Go to Advanced Tab to locate parent of series)";
                    } else {
                        return "This item is an exception to a regular repeat series (Go to Advanced Tab to 'return' exception to its repeat series)";
                    }
                } else {
                    // stop being an irregular item
                    if (calRec.parentExceptionDate != null && calRec.databaseID < 4) {
                        // With the parent missing or deleted, only an exception whose databaseID
                        // is below 4 loses its parent UID.
                        calRec.repeatParentUID = null;
                    }
                    // Every orphaned child loses its parentExceptionDate; the database is flagged
                    // modified and no text is returned.
                    calRec.parentExceptionDate = null;
                    ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
                    return "";
                }
            }

            // A record that is not a child counts its irregular dates plus any new items held in
            // IrregularDateList.irregularDateArrayNewItems, and a nonzero total makes it the
            // parent of an irregular series. isIrregularRepeatParent is kept in step with the
            // total, and the database is flagged only when that flag actually changes.
            int count = 0;
            DateType[] iRepeats = MoreCommands.getIrregularRepeatDateList(calRec);
            if (iRepeats != null) {
                count += iRepeats.length;
            }
            if (IrregularDateList.irregularDateArrayNewItems != null) {
                count += IrregularDateList.irregularDateArrayNewItems.length;
            }
            if (count > 0) {
                if (calRec.isIrregularRepeatParent == false) {
                    ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
                    calRec.isIrregularRepeatParent = true;
                }

                return "This item is the parent of an Irregular Repeat Series (" + count + ")";
            } else {
                if (calRec.isIrregularRepeatParent == true) {
                    ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
                    calRec.isIrregularRepeatParent = false;
                }
                return "(None)";
            }
        }

        String forExtraDaysString = "";
        String endDateString = " (no end date)";

        // The span text counts the first day too: extraDays 2 gives " for 3 days", and 0 adds
        // nothing.
        if (extraDays > 0) {
            forExtraDaysString = " for " + (extraDays + 1) + " days";
        }

        if (repeatSpec.repeatEndDate != null) {
            endDateString = " until " + repeatSpec.repeatEndDate.longDateString();
        }

        String note = "";
        // Frequency wording is the same in every case: 2 reads every other, 3 every third, more
        // than 3 the number itself, and 1 or 0 nothing.
        switch (repeatSpec.repeatType) {
            case 1:
                note = "Daily Repeat";

                if (repeatSpec.repeatFrequency == 2) {
                    note += ", every other day";
                } else if (repeatSpec.repeatFrequency == 3) {
                    note += ", every third day";
                } else if (repeatSpec.repeatFrequency > 3) {
                    note += ", every " + repeatSpec.repeatFrequency + " days";
                }

                note += forExtraDaysString + endDateString;

                // Any set bit, the direction flag included, adds the offset part;
                // getDaysOfWeekString lists only the weekday bits.
                if (repeatSpec.repeatDaysOfWeek != 0) {
                    note += " Offset " + ((repeatSpec.repeatDaysOfWeek & 0x80)
                            == 0 ? "Forwards" : "Backwards") + " " +
                            "To first occurence of " +
                            getDaysOfWeekString(repeatSpec.repeatDaysOfWeek);
                }
                break;
            case 2:
                note = "Weekly Repeat";

                if (repeatSpec.repeatFrequency == 2) {
                    note += ", every other week";
                } else if (repeatSpec.repeatFrequency == 3) {
                    note += ", every third week";
                } else if (repeatSpec.repeatFrequency > 3) {
                    note += ", every " + repeatSpec.repeatFrequency + " weeks";
                }

                note += " on ";

                // Days are listed by getDaysOfWeekString in weekday index order, not from the
                // start of week.
                note += getDaysOfWeekString(repeatSpec.repeatDaysOfWeek);
                note += forExtraDaysString + endDateString;
                break;
            case 3:
                note = "Monthly Repeat";

                if (repeatSpec.repeatFrequency == 2) {
                    note += ", every other month";
                } else if (repeatSpec.repeatFrequency == 3) {
                    note += ", every third month";
                } else if (repeatSpec.repeatFrequency > 3) {
                    note += ", every " + repeatSpec.repeatFrequency + " months";
                }

                // The by-day phrase comes from RepeatItem.getRepeatByDayString, the same source as
                // the toggle labels in the dialog.
                note += " on " + RepeatItem.getRepeatByDayString(repeatSpec);
                note += forExtraDaysString + endDateString;
                // The by-day offset is mentioned only when both an offset count and a weekday
                // position are set.
                if (repeatSpec.repeatOffset != 0 && repeatSpec.repeatEnumeration != 0) {
                    note += " Offset by: " + repeatSpec.repeatOffset + "d " +
                            ((repeatSpec.repeatDaysOfWeek & 0x80) == 0 ? "Forwards" : "Backwards");
                }
                break;
            case 4:
                note = "Monthly Repeat";

                if (repeatSpec.repeatFrequency == 2) {
                    note += ", every other month";
                } else if (repeatSpec.repeatFrequency == 3) {
                    note += ", every third month";
                } else if (repeatSpec.repeatFrequency > 3) {
                    note += ", every " + repeatSpec.repeatFrequency + " months";
                }

                // repeatDay must be 1 to 31 to index namesOfDaysOfMonth; 15 reads entry 14.
                note += " on " + DateType.namesOfDaysOfMonth[repeatSpec.repeatDay - 1] + " day";
                note += forExtraDaysString + endDateString;

                if (repeatSpec.repeatDaysOfWeek != 0) {
                    note += " Offset " + ((repeatSpec.repeatDaysOfWeek & 0x80) == 0 ? "Forwards" : "Backwards ") +
                            "To First occurrence of: " + getDaysOfWeekString(repeatSpec.repeatDaysOfWeek);
                }
                break;
            case 5:
                note = "Yearly Repeat";

                if (repeatSpec.repeatFrequency == 2) {
                    note += ", every other year";
                } else if (repeatSpec.repeatFrequency == 3) {
                    note += ", every third year";
                } else if (repeatSpec.repeatFrequency > 3) {
                    note += ", every " + repeatSpec.repeatFrequency + " years";
                }

                note += " on " + RepeatItem.getRepeatByDayString(repeatSpec);
                // repeatMonth must be 1 to 12 to index namesOfMonths.
                note += " of " + DateType.namesOfMonths[repeatSpec.repeatMonth - 1];
                note += forExtraDaysString + endDateString;
                if (repeatSpec.repeatOffset != 0 && repeatSpec.repeatEnumeration != 0) {
                    note += " Offset by: " + repeatSpec.repeatOffset + "d " +
                            ((repeatSpec.repeatDaysOfWeek & 0x80) == 0 ? "Forwards" : "Backwards");
                }
                break;
            case 6:
                note = "Yearly Repeat";

                if (repeatSpec.repeatFrequency == 2) {
                    note += ", every other year";
                } else if (repeatSpec.repeatFrequency == 3) {
                    note += ", every third year";
                } else if (repeatSpec.repeatFrequency > 3) {
                    note += ", every " + repeatSpec.repeatFrequency + " years";
                }

                // A zero day or month on calRec.repeat is filled from the appointment start before
                // repeatSpec is read, which changes the record itself; this branch needs calRec to
                // be non-null.
                if (calRec.repeat.repeatMonth == 0) {
                    calRec.repeat.repeatMonth = calRec.apptStartDateTime.month;
                }
                if (calRec.repeat.repeatDay == 0) {
                    calRec.repeat.repeatDay = calRec.apptStartDateTime.day;
                }

                note += " on " + DateType.namesOfDaysOfMonth[repeatSpec.repeatDay - 1];
                note += " of " + DateType.namesOfMonths[repeatSpec.repeatMonth - 1];
                note += forExtraDaysString + endDateString;

                if (repeatSpec.repeatDaysOfWeek != 0) {
                    note += " Offset " + ((repeatSpec.repeatDaysOfWeek & 0x80) == 0 ? "Forwards" : "Backwards ") +
                            "To First occurrence of: " + getDaysOfWeekString(repeatSpec.repeatDaysOfWeek);
                }
                break;
        }

        // Appended after whatever text the type produced, or to an empty note when the type is
        // outside 1 to 6.
        if (repeatSpec.exceptionCount > 0) {
            note += " but with " + repeatSpec.exceptionCount + " exception(s)";
        }

        return note;
    }

    /**
     * Lists the weekdays whose bits 0 to 6 are set, in weekday index order, joined with commas.
     * Bit 0x80 lies beyond the seven tested bits and is ignored: a mask of 0x85 gives
     * namesOfDays[0] and namesOfDays[2].
     */
    private static String getDaysOfWeekString(int bitMask) {
        String dw = "";
        int iy = 1;

        for (int ix = 0; ix < 7; ix++) {
            if ((bitMask & iy) != 0) {
                if (dw.length() > 0) {
                    dw += ", ";
                }
                dw += DateType.namesOfDays[ix];
            }

            iy <<= 1;
        }

        return dw;
    }

    /**
     * Opens the exception dialog for the copy's repeat and, when it ends with OK, marks the record
     * modified and refreshes the count on the button. Nothing happens without a repeat.
     */
    private void reviewExceptionDates() {
        if (updatedRepeatRecord.repeat == null) {
            return;
        }

        // check first if this is a Google item and has sync ID yet
        if (!GoogleCalendarIO.syncedToGoogleOrNonIssue(updatedRepeatRecord)) {
            DMB.displayMsgBox(null, "NOTE: Unsynced Android/Google Repeat Event, so no Exceptions can be made to the repeat series "
                    + "until it has been synced to Google", "Google Calendar Limitation", 1);
            return;
        }

        // The dialog is built on demand with the current copy and dropped again at the end, so
        // each review starts from a fresh dialog.
        if (reviewExceptionDates == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            reviewExceptionDates =
                    new ReviewExceptionDates(mainFrame, true, updatedRepeatRecord);
            reviewExceptionDates.setLocationRelativeTo(mainFrame);
        }

        PimlicalApp.getApplication().show(reviewExceptionDates);

        // The exception dialog reports through its static exitedWithOKButton, read once show
        // returns.
        if (ReviewExceptionDates.exitedWithOKButton) {
            recordWasModified = true;

            jButtonReviewExceptionDates.setText("Exceptions: " + updatedRepeatRecord.repeat.exceptionCount);
        }

        reviewExceptionDates = null;
    }

    /**
     * Repeats the constructor's type-to-tab mapping with literal indexes: 1 daily, 2 weekly, 3 and
     * 4 monthly, 5 and 6 yearly, and 5 or 0 when there is no regular repeat.
     */
    private void setTabbedIndex() {
        if (updatedRepeatRecord.repeat == null) {
            if (updatedRepeatRecord.isIrregularRepeatParent) {
                jTabbedPaneRepeatType.setSelectedIndex(5);
            } else {
                jTabbedPaneRepeatType.setSelectedIndex(0);
            }
        } else {
            switch (updatedRepeatRecord.repeat.repeatType) {
                case 1:
                    jTabbedPaneRepeatType.setSelectedIndex(1);
                    break;
                case 2:
                    jTabbedPaneRepeatType.setSelectedIndex(2);
                    break;
                case 3:
                    jTabbedPaneRepeatType.setSelectedIndex(3);
                    break;
                case 4:
                    jTabbedPaneRepeatType.setSelectedIndex(3);
                    break;
                case 5:
                    jTabbedPaneRepeatType.setSelectedIndex(4);
                    break;
                case 6:
                    jTabbedPaneRepeatType.setSelectedIndex(4);
                    break;
            }
        }
    }
    /**
     * One array per tab, filled by the constructor in slot order from the start of week; these
     * initializers run before the constructor body reaches the filling code.
     */
    private JToggleButton[] arrayOfDailyDayButtons = new JToggleButton[7];
    private JToggleButton[] arrayOfWeeklyDayButtons = new JToggleButton[7];
    private JToggleButton[] arrayOfMonthlyDayButtons = new JToggleButton[7];
    private JToggleButton[] arrayOfYearlyDayButtons = new JToggleButton[7];

    /**
     * Runs when the selected tab changes, by a click or the keyboard. Choosing a regular repeat tab starts from a fresh RepeatItem, so
     * earlier days, offsets, end date and exceptions are dropped.
     */
    private void handleChangeOfRepeatType() {
        // The selected index drives the switch below directly, so its case numbers 0 to 5 are the
        // *_TAB_INDEX values.
        int rType = jTabbedPaneRepeatType.getSelectedIndex();

        if (rType != NONE_TAB_INDEX && rType != IRREGULAR_TAB_INDEX) {
            // A regular tab always gets a new RepeatItem, so going back to the tab the dialog
            // opened on does not restore the earlier settings; only Cancel leaves the original
            // untouched.
            updatedRepeatRecord.repeat = new RepeatItem();

            // reschedule from checkoff applies only to daily repeats, so turn it off here
            if (jCheckBoxRescheduleFromCheckoff.isSelected()) {
                jCheckBoxRescheduleFromCheckoff.setSelected(false);
                if (updatedRepeatRecord.floating != null) {
                    updatedRepeatRecord.floating.rescheduleFromCheckoff = false;
                    recordWasModified = true;
                }
                DMB.displayMsgBox(null, "Reschedule from Checkoff feature only available on Daily Repeat Types, "
                        + "so now unchecking that option", "Repeat No Longer a Daily Repeat", 2);
            }
        }

        // When no end mode is selected, as after visiting None, Never Ends is chosen again.
        if (!jRadioButtonNeverEnds.isSelected() &&
                !jRadioButtonEndsOn.isSelected() &&
                !jRadioButtonOccurrences.isSelected()) {
            jRadioButtonNeverEnds.setSelected(true);
        }

        switch (rType) {
            // None clears the end mode and show-next, disables the shared controls and removes the
            // repeat, so OK then clears the original's repeat.
            case 0:
                // A later regular tab sets this checkbox again through setupNextRepeatOnlyOption.
                jCheckBoxShowNext.setSelected(false);
                jRadioButtonNeverEnds.setSelected(false);
                jRadioButtonEndsOn.setSelected(false);
                jRadioButtonOccurrences.setSelected(false);
                setControlEnabledCondition(false);
                updatedRepeatRecord.repeat = null;
                jCheckBoxRescheduleFromCheckoff.setVisible(false);
                break;
            // The type is set before setupDailyAdvancedRepeatWidgets and setupNextRepeatOnlyOption
            // read the copy.
            case 1:
                setControlEnabledCondition(true);
                jLabelRepeatType.setText("Day(s)");
                updatedRepeatRecord.repeat.repeatType = 1;
                setupDailyAdvancedRepeatWidgets();
                setupNextRepeatOnlyOption();
                // Only the daily tab can show reschedule from checkoff, and only for a record with
                // floating data.
                jCheckBoxRescheduleFromCheckoff.setVisible(updatedRepeatRecord.floating != null);
                break;
            // A new weekly repeat starts on the appointment's own weekday.
            case 2:
                setControlEnabledCondition(true);
                jLabelRepeatType.setText("Week(s)");
                updatedRepeatRecord.repeat.repeatType = 2;
                updatedRepeatRecord.repeat.repeatDaysOfWeek =
                        1 << updatedRepeatRecord.apptStartDateTime.getDayOfWeek();
                // Stored with the current preference, matching the slot mapping the day buttons
                // use.
                updatedRepeatRecord.repeat.repeatStartOfWeek = Prefs.getInt(Prefs.i_startOfWeek);

                setSelectionOfDaysOfWeekButtons(arrayOfWeeklyDayButtons);

                setupNextRepeatOnlyOption();
                jCheckBoxRescheduleFromCheckoff.setVisible(false);
                break;
            // Monthly and yearly both start as by-date repeats; the by-day toggles switch them
            // afterwards.
            case 3:
                setControlEnabledCondition(true);
                jLabelRepeatType.setText("Month(s)");
                setForMonthlyByDateRepeat();
                setupNextRepeatOnlyOption();
                jCheckBoxRescheduleFromCheckoff.setVisible(false);
                break;
            case 4:
                setControlEnabledCondition(true);
                jLabelRepeatType.setText("Year(s)");
                setForYearlyByDateRepeat();
                setupNextRepeatOnlyOption();
                jCheckBoxRescheduleFromCheckoff.setVisible(false);
                break;
            // Irregular applies pending Event Attributes edits first, then opens the irregular
            // date list. The case returns before the frequency reset below, since no regular
            // repeat is being edited.
            case 5: {
                // first save off any changes at the Event Attributes level
                EditDialog.editDialog.applyDetailsDialogChanges(false);
                setControlEnabledCondition(false);
                handleViewEditIrregularDateList();
                recordWasModified = true; // force for later assignment
                jCheckBoxRescheduleFromCheckoff.setVisible(false);
            }
            return;
        }
        // Every regular tab change resets the frequency to 1; the setText fires
        // updateRepeatFields, which recounts occurrences and, for daily, rechecks the advanced
        // widgets.
        recordWasModified = true;
        if (updatedRepeatRecord.repeat != null) {
            updatedRepeatRecord.repeat.repeatFrequency = 1;
            jTextFieldRepeatsEvery.setText("" + updatedRepeatRecord.repeat.repeatFrequency);
        }
    }

    /**
     * Shows the irregular date list dialog for the copy. Both unique IDs are cloned before it runs
     * because on OK both records are fetched again by ID: updatedRepeatRecord becomes the stored
     * record, and EditDialog.detailsRecord and its number are refreshed, so later edits here act
     * on the stored record rather than a private copy.
     */
    private void handleViewEditIrregularDateList() {
        if (irregularDateListDialog == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            irregularDateListDialog =
                    new IrregularDateList(mainFrame, true, updatedRepeatRecord);
            irregularDateListDialog.setLocationRelativeTo(mainFrame);
        }

        // save off the unique IDs of both records
        UniqueIDType uid = (UniqueIDType) updatedRepeatRecord.uniqueID.clone();
        // EditDialog.detailsRecord can be a different object from this copy, so its ID is saved
        // separately.
        UniqueIDType uid2 = (UniqueIDType) EditDialog.detailsRecord.uniqueID.clone();

        PimlicalApp.getApplication().show(irregularDateListDialog);

        if (IrregularDateList.exitedWithOKButton == true) {
            // reload both records, since the date list dialog may have changed them
            recordWasModified = true;
            updatedRepeatRecord =
                    ReadWriteCalendar.calGetRecord(ReadWriteCalendar.getIndexFromUniqueID(uid, null));
            EditDialog.detailsRecordNumber =
                    ReadWriteCalendar.getIndexFromUniqueID(uid2, null);

            EditDialog.detailsRecord =
                    ReadWriteCalendar.calGetRecord(EditDialog.detailsRecordNumber);
        }


        // Dropped so the next call builds a new dialog for the then-current record.
        irregularDateListDialog = null;
    }
    private static JDialog reviewExceptionDates;
    private static JDialog irregularDateListDialog;

    /**
     * Sets the end date to the Nth occurrence, N being the number in the occurrences field. For a
     * daily repeat every 2 days from the 1st with 3 occurrences, the walk hits the 1st, 3rd and
     * 5th, so the end becomes the 5th. Empty text leaves everything as it is.
     */
    private void setEndDateFromOccurrences() {
        if (jTextFieldOccurrences.getText().length() > 0) {
            int occurrences = Integer.parseInt(jTextFieldOccurrences.getText());
            DateType rDate = (DateType) updatedRepeatRecord.apptStartDateTime.clone();
            // so you won't get zero results
            DateType nDate = (DateType) rDate.clone();

            // repeat ending date
            updatedRepeatRecord.repeat.repeatEndDate = null;

            // get number of repeats
            String temp = jTextFieldRepeatsEvery.getText();
            // The frequency field is read here too, so the count is applied with the frequency
            // currently shown.
            if (temp.length() > 0) {
                updatedRepeatRecord.repeat.repeatFrequency = Integer.parseInt(temp);
            }

            // A count of 0 skips the loop and leaves the end date on the appointment start.
            for (int ix = 0; ix < occurrences;ix++) {
                if (CalendarRecord.calRecNextRepeat(updatedRepeatRecord, rDate) == false) {
                    break;
                }

                // Cloned so the following day step on rDate does not move the saved occurrence.
                nDate = (DateType) rDate.clone();

                // The walk stops on a date for which isLastDay is true instead of stepping past
                // it.
                if (nDate.isLastDay() == true) {
                    break;
                }

                rDate.adjustDateByDays(1);
            }

            // nDate holds the last occurrence found, or the appointment start if none was.
            updatedRepeatRecord.repeat.repeatEndDate = nDate;
            recordWasModified = true;

            updateEndDateFields();
        }
    }

    /**
     * All three document callbacks share one handler; setText replaces the text with a remove and
     * an insert, so one replacement runs the handler twice.
     */
    public void insertUpdate(DocumentEvent e) {
        updateRepeatFields(e);
    }

    public void removeUpdate(DocumentEvent e) {
        updateRepeatFields(e);
    }

    public void changedUpdate(DocumentEvent e) {
        updateRepeatFields(e);
    }

    /**
     * Picks the field by document identity and applies its text to the copy. Empty text is
     * ignored, so clearing a field before typing a new number keeps the old value.
     */
    private void updateRepeatFields(DocumentEvent e) {
        // this first test guards against problems with running this code at
        // onset of the dialog
        if (doingInitialization) {
            return;
        }

        if (e.getDocument() == jTextFieldRepeatsEvery.getDocument()) {
            String temp = jTextFieldRepeatsEvery.getText();
            if (temp.length() > 0) {
                updatedRepeatRecord.repeat.repeatFrequency = Integer.parseInt(temp);
                recordWasModified = true;
                // The daily advanced widgets depend on the frequency threshold of 8, so they are
                // rechecked on each change.
                if (updatedRepeatRecord.repeat.repeatType == 1) {
                    setupDailyAdvancedRepeatWidgets();
                }
            }

            // Recounting occurrences changes the occurrences document, which re-enters this method
            // for that field and derives the end date from the new count.
            jTextFieldOccurrences.setText(getNumberOfOccurrences());
        } else if (e.getDocument() == jTextFieldRepeatOffsetMonthly.getDocument()) {
            String temp = jTextFieldRepeatOffsetMonthly.getText();
            if (temp.length() > 0) {
                updatedRepeatRecord.repeat.repeatOffset = Integer.parseInt(temp);
                recordWasModified = true;
            }
        } else if (e.getDocument() == jTextFieldRepeatOffsetYearly.getDocument()) {
            String temp = jTextFieldRepeatOffsetYearly.getText();
            if (temp.length() > 0) {
                updatedRepeatRecord.repeat.repeatOffset = Integer.parseInt(temp);
                recordWasModified = true;
            }
        } else if (e.getDocument() == jTextFieldOccurrences.getDocument()) {
            // A count typed by the user sets the end date through setEndDateFromOccurrences.
            setEndDateFromOccurrences();
        }
    }

    // some Task databases don't support repeat exceptions
    // so need to always have "Show Next Only" enabled in those circumstances
    private static void checkOnRepeatTask() {
        if (pointerToThisRecord.floating != null &&
                pointerToThisRecord.floating.fromTasksDatabase &&
                Prefs.getBoolean(Prefs.b_repeatTasksHaveNoExceptionList)) {
            pointerToThisRecord.repeat.showNextRepeatOnly = true;
        }
    }

    /**
     * Both help buttons open the same help page in the browser through
     * PimlicalViewCode.launchWebBrowser.
     */
    private void handleHelpButton() {
        PimlicalViewCode.launchWebBrowser("http://www.calendar-help.example/AndroidHelp/Event%20Attributes/Regular%20Repeats.html#AdvancedMonthlyRepeats");
    }
}
