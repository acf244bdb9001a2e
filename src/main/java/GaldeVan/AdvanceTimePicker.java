package GaldeVan;

import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.EscapeHandler;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog that picks a date and time as an offset before or after a base DateType, with
 * optional excluded weekdays. Results are left in public static fields and read after the dialog
 * closes. Because they are static, every new instance overwrites them.
 */
public class AdvanceTimePicker extends javax.swing.JDialog implements DocumentListener {

    /**
     * DateType being updated in UIField.  Only valid while the Dialog is
     * isVisible(), is used as a member variable to streamline computations.
     */
    public static DateType advanceDateTime = new DateType();
    /**
     * Value of DateType before any computations.  Only valid while the Dialog
     * isVisible(), is used as a member variable to streamline computations.
     */
    private static DateType originalAdvanceDateTime = new DateType();
    /**
     * Only valid while Dialog is isVisible(), indicates the UI field has invalid
     * input in it.
     */
    public static boolean invalidInput = false;
    /**
     * Only valid while Dialog is isVisible(), indicates the Exit from the dialog
     * was done with the OK button.
     */
    public static boolean exitWithOKButton = false;
    /**
     * Only valid while Dialog is isVisible(), indicates the clear button
     * has cleared all the input fields (return null offset correct).
     */
    public static boolean allDurationFieldsCleared = false;
    /**
     * Only valid while the Dialog isVisible(), indicates the AdvanceFrom field
     * was set to be 'before' or 'after'.
     */
    private static boolean originalBeforeFlag;
    /**
     * This flag indicates whether the Hours, Mins, Seconds field are hidden (true)
     * or shown (false).
     */
    private static boolean hidingHHMMSS;

    /**
     * Creates new form AdvanceTimePicker
     * @param dt The DateType to be populated - if it's undefined, it's set to
     *           the current time as it exists right this second.
     * @param beforeFlag whether the offset is to be subtracted or added
     * @param offsetInSeconds offset in seconds, before or after the advanceFrom
     * @param hideHHMMSS Set to true if the Hours, Mins, and Seconds fields are to
     *        be hidden
     * @param durationOnly if true, removes 'before', 'after' and Event Date/Time
     *        info, UI shows duration only.
     */
    public AdvanceTimePicker(java.awt.Frame parent, boolean modal, DateType dt,
            boolean beforeFlag, Integer offsetInSeconds, boolean hideHHMMSS,
            boolean durationOnly) {
        super(parent, modal);
        // The dialog works on a clone of dt, not on dt itself. A null dt is replaced by the
        // current time further down.
        advanceDateTime = (dt == null) ? null : (DateType)dt.clone();
        // initComponents calls setModal(true), so the dialog is modal whatever value of modal was
        // passed to super.
        initComponents();
        // Set up ESCAPE key so it will close the window
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        getRootPane().setDefaultButton(jButtonOK);

        // Start listening for DOM updates in all our TextFields
        jTextFieldSeconds.getDocument().addDocumentListener(this);
        jTextFieldMinutes.getDocument().addDocumentListener(this);
        jTextFieldHours.getDocument().addDocumentListener(this);
        jTextFieldDays.getDocument().addDocumentListener(this);
        jTextFieldWeeks.getDocument().addDocumentListener(this);
        jTextFieldMonths.getDocument().addDocumentListener(this);
        jTextFieldYears.getDocument().addDocumentListener(this);

        // Populate initial values
        if (beforeFlag)
            jRadioButtonBefore.setSelected(true);    // Initial value says advance from is before
        else
            jRadioButtonAfter.setSelected(true);
        // Kept so the Clear button can restore this choice.
        originalBeforeFlag = beforeFlag;
        if (advanceDateTime == null)
            advanceDateTime = DateType.getDateTimeRightNow();
        // This is the snapshot of the base date. Every recomputation starts from this copy, never
        // from advanceDateTime, which holds the latest result.
        originalAdvanceDateTime = (DateType)advanceDateTime.clone();
        // The document listeners are already registered, so each setText in setupFieldsFromOffset
        // recomputes the result.
        if (offsetInSeconds != null)
            // Will handle all the TextFields and Radio Button
            setupFieldsFromOffset(offsetInSeconds);
        // With a null offset no field changes, so this call is what fills the day, date and time
        // labels the first time.
        UpdateDateTimeValue();  // This pre-populates the day of week, date and time
        // Static and read by UpdateDateTimeValue, which keeps the hidden fields' labels gray.
        hidingHHMMSS= hideHHMMSS;
        if (hideHHMMSS) {
            jTextFieldSeconds.setEnabled(false);
            jTextFieldMinutes.setEnabled(false);
            jTextFieldHours.setEnabled(false);
            secondsLabel.setForeground(Color.lightGray);
            minutesLabel.setForeground(Color.lightGray);
            hoursLabel.setForeground(Color.lightGray);
            jTextFieldDays.requestFocus();
            jTextFieldDays.selectAll();
        } else {
        // Start with focus in Mins Field
            if ((offsetInSeconds != null) && (Math.abs(offsetInSeconds) >= 86400)) {
                // Offset is non-zero at least one day so pre-position focus in Days Field
                jTextFieldDays.requestFocus();
                jTextFieldDays.selectAll();
            } else {
                jTextFieldSeconds.setEnabled(true);
                jTextFieldMinutes.setEnabled(true);
                jTextFieldHours.setEnabled(true);
                secondsLabel.setForeground(Color.BLACK);
                minutesLabel.setForeground(Color.BLACK);
                hoursLabel.setForeground(Color.BLACK);
                jTextFieldMinutes.requestFocus();
                jTextFieldMinutes.selectAll();
            }
        }
        // This must come after the UpdateDateTimeValue call above, which sets
        // allDurationFieldsCleared to false whenever the input is valid.
        if (offsetInSeconds == null) {
            allDurationFieldsCleared = true;
        }
        // This only hides controls. The hidden Before/After selection still decides the direction
        // in UpdateDateTimeValue.
        if (durationOnly) {
            jRadioButtonAfter.setVisible(false);
            jRadioButtonBefore.setVisible(false);
            jLabelEventTime.setVisible(false);
            ExcludedDaysPanel.setVisible(false);
        }
    }

    /**
     * Populate the text fields and check the advance button appropriately to represent the
     * passed time offset
     * @param offsetInSeconds
     */
    private void setupFieldsFromOffset(Integer offsetInSeconds) {
        if (offsetInSeconds == null) {
            jTextFieldMinutes.setText("");
            return;
        } // So it shows something
        // A negative offset selects Before, and only its magnitude is split into fields. From then
        // on the sign is carried only by the radio button.
        if (offsetInSeconds < 0) {
            jRadioButtonBefore.setSelected(true);
            offsetInSeconds = -offsetInSeconds; // Adjust to make it positive for the math
        } else if (offsetInSeconds == 0) {
            jTextFieldMinutes.setText("0"); // So it shows something
            return;
        } else {
            jRadioButtonAfter.setSelected(true);
        }
        // Splits the magnitude into days, hours, minutes and seconds by repeated subtraction. For
        // example, 90061 gives 1 day, 1 hour, 1 minute and 1 second. Weeks, months and years are
        // never filled, and a zero part leaves its field untouched.
        int value = 0;
        while (offsetInSeconds >= 86400) {
            value++;
            offsetInSeconds -= 86400;
        }
        if (value > 0) {
            jTextFieldDays.setText(""+value);
        }
        value = 0;
        while (offsetInSeconds >= 3600) {
            value++;
            offsetInSeconds -= 3600;
        }
        if (value > 0) {
            jTextFieldHours.setText(""+value);
        }
        value = 0;
        while (offsetInSeconds >= 60) {
            value++;
            offsetInSeconds -= 60;
        }
        if (value > 0) {
            jTextFieldMinutes.setText(""+value);
        }
        if (offsetInSeconds > 0) {
            jTextFieldSeconds.setText(""+offsetInSeconds);
        }

    }

    // Methods for DocumentListener interface
    @Override
    public void insertUpdate(DocumentEvent ev) {
        // Every insert, removal or attribute change in any of the seven fields recomputes the
        // result, so the labels follow each keystroke.
        UpdateDateTimeValue();
    }
    @Override
    public void removeUpdate(DocumentEvent ev) {
        UpdateDateTimeValue();
    }
    @Override
    public void changedUpdate(DocumentEvent ev) {
        UpdateDateTimeValue();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        weeksLabel = new javax.swing.JLabel();
        daysLabel = new javax.swing.JLabel();
        hoursLabel = new javax.swing.JLabel();
        minutesLabel = new javax.swing.JLabel();
        secondsLabel = new javax.swing.JLabel();
        jTextFieldSeconds = new javax.swing.JTextField();
        jTextFieldMinutes = new javax.swing.JTextField();
        jTextFieldHours = new javax.swing.JTextField();
        jTextFieldDays = new javax.swing.JTextField();
        jTextFieldWeeks = new javax.swing.JTextField();
        jTextFieldMonths = new javax.swing.JTextField();
        jTextFieldYears = new javax.swing.JTextField();
        jButtonCancel = new javax.swing.JButton();
        jButtonOK = new javax.swing.JButton();
        monthsLabel = new javax.swing.JLabel();
        yearsLabel = new javax.swing.JLabel();
        jLabelDayOfWeek = new javax.swing.JLabel();
        ExcludedDaysPanel = new javax.swing.JPanel();
        jCheckBoxNoMonday = new javax.swing.JCheckBox();
        jCheckBoxNoTuesday = new javax.swing.JCheckBox();
        jCheckBoxNoWednesday = new javax.swing.JCheckBox();
        jCheckBoxNoThursday = new javax.swing.JCheckBox();
        jCheckBoxNoFriday = new javax.swing.JCheckBox();
        jCheckBoxNoSaturday = new javax.swing.JCheckBox();
        jCheckBoxNoSunday = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabelActualTime = new javax.swing.JLabel();
        jLabelActualDate = new javax.swing.JLabel();
        jRadioButtonBefore = new javax.swing.JRadioButton();
        jRadioButtonAfter = new javax.swing.JRadioButton();
        jLabelEventTime = new javax.swing.JLabel();
        jButtonClear = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(RaldeNor.PimlicalApp.class).getContext().getResourceMap(AdvanceTimePicker.class);
        setTitle(resourceMap.getString("AdvanceTimePickerForm.title")); // NOI18N
        setModal(true);
        setName("AdvanceTimePickerForm"); // NOI18N
        setResizable(false);

        weeksLabel.setFont(resourceMap.getFont("daysLabel.font")); // NOI18N
        weeksLabel.setText(resourceMap.getString("weeksLabel.text")); // NOI18N
        weeksLabel.setName("weeksLabel"); // NOI18N

        daysLabel.setFont(resourceMap.getFont("daysLabel.font")); // NOI18N
        daysLabel.setText(resourceMap.getString("daysLabel.text")); // NOI18N
        daysLabel.setName("daysLabel"); // NOI18N

        hoursLabel.setFont(resourceMap.getFont("daysLabel.font")); // NOI18N
        hoursLabel.setText(resourceMap.getString("hoursLabel.text")); // NOI18N
        hoursLabel.setName("hoursLabel"); // NOI18N

        minutesLabel.setFont(resourceMap.getFont("daysLabel.font")); // NOI18N
        minutesLabel.setText(resourceMap.getString("minutesLabel.text")); // NOI18N
        minutesLabel.setName("minutesLabel"); // NOI18N

        secondsLabel.setFont(resourceMap.getFont("daysLabel.font")); // NOI18N
        secondsLabel.setText(resourceMap.getString("secondsLabel.text")); // NOI18N
        secondsLabel.setName("secondsLabel"); // NOI18N

        jTextFieldSeconds.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        jTextFieldSeconds.setText(resourceMap.getString("jTextFieldSeconds.text")); // NOI18N
        jTextFieldSeconds.setName("jTextFieldSeconds"); // NOI18N
        jTextFieldSeconds.setPreferredSize(new java.awt.Dimension(24, 19));

        jTextFieldMinutes.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        jTextFieldMinutes.setText(resourceMap.getString("jTextFieldMinutes.text")); // NOI18N
        jTextFieldMinutes.setName("jTextFieldMinutes"); // NOI18N
        jTextFieldMinutes.setPreferredSize(new java.awt.Dimension(24, 19));

        jTextFieldHours.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        jTextFieldHours.setText(resourceMap.getString("jTextFieldHours.text")); // NOI18N
        jTextFieldHours.setName("jTextFieldHours"); // NOI18N
        jTextFieldHours.setPreferredSize(new java.awt.Dimension(24, 19));

        jTextFieldDays.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        jTextFieldDays.setText(resourceMap.getString("jTextFieldDays.text")); // NOI18N
        jTextFieldDays.setName("jTextFieldDays"); // NOI18N
        jTextFieldDays.setPreferredSize(new java.awt.Dimension(24, 19));

        jTextFieldWeeks.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        jTextFieldWeeks.setText(resourceMap.getString("jTextFieldWeeks.text")); // NOI18N
        jTextFieldWeeks.setName("jTextFieldWeeks"); // NOI18N
        jTextFieldWeeks.setPreferredSize(new java.awt.Dimension(24, 19));

        jTextFieldMonths.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        jTextFieldMonths.setText(resourceMap.getString("jTextFieldMonths.text")); // NOI18N
        jTextFieldMonths.setName("jTextFieldMonths"); // NOI18N
        jTextFieldMonths.setPreferredSize(new java.awt.Dimension(24, 19));

        jTextFieldYears.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        jTextFieldYears.setText(resourceMap.getString("jTextFieldYears.text")); // NOI18N
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(RaldeNor.PimlicalApp.class).getContext().getActionMap(AdvanceTimePicker.class, this);
        jTextFieldYears.setAction(actionMap.get("YearTextFieldAction")); // NOI18N
        jTextFieldYears.setName("jTextFieldYears"); // NOI18N
        jTextFieldYears.setPreferredSize(new java.awt.Dimension(24, 19));

        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonOK.setMnemonic('o');
        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
        jButtonOK.setName("jButtonOK"); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        monthsLabel.setFont(resourceMap.getFont("daysLabel.font")); // NOI18N
        monthsLabel.setText(resourceMap.getString("monthsLabel.text")); // NOI18N
        monthsLabel.setName("monthsLabel"); // NOI18N

        yearsLabel.setFont(resourceMap.getFont("daysLabel.font")); // NOI18N
        yearsLabel.setText(resourceMap.getString("yearsLabel.text")); // NOI18N
        yearsLabel.setName("yearsLabel"); // NOI18N

        jLabelDayOfWeek.setFont(resourceMap.getFont("jLabelDayOfWeek.font")); // NOI18N
        jLabelDayOfWeek.setForeground(resourceMap.getColor("jLabelDayOfWeek.foreground")); // NOI18N
        jLabelDayOfWeek.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelDayOfWeek.setText(resourceMap.getString("jLabelDayOfWeek.text")); // NOI18N
        jLabelDayOfWeek.setName("jLabelDayOfWeek"); // NOI18N

        ExcludedDaysPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("ExcludedDaysPanel.border.title"))); // NOI18N
        ExcludedDaysPanel.setName("ExcludedDaysPanel"); // NOI18N

        jCheckBoxNoMonday.setText(resourceMap.getString("jCheckBoxNoMonday.text")); // NOI18N
        jCheckBoxNoMonday.setName("jCheckBoxNoMonday"); // NOI18N
        jCheckBoxNoMonday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxNoMondayActionPerformed(evt);
            }
        });

        jCheckBoxNoTuesday.setName("jCheckBoxNoTuesday"); // NOI18N
        jCheckBoxNoTuesday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxNoTuesdayActionPerformed(evt);
            }
        });

        jCheckBoxNoWednesday.setName("jCheckBoxNoWednesday"); // NOI18N
        jCheckBoxNoWednesday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxNoWednesdayActionPerformed(evt);
            }
        });

        jCheckBoxNoThursday.setName("jCheckBoxNoThursday"); // NOI18N
        jCheckBoxNoThursday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxNoThursdayActionPerformed(evt);
            }
        });

        jCheckBoxNoFriday.setName("jCheckBoxNoFriday"); // NOI18N
        jCheckBoxNoFriday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxNoFridayActionPerformed(evt);
            }
        });

        jCheckBoxNoSaturday.setName("jCheckBoxNoSaturday"); // NOI18N
        jCheckBoxNoSaturday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxNoSaturdayActionPerformed(evt);
            }
        });

        jCheckBoxNoSunday.setName("jCheckBoxNoSunday"); // NOI18N
        jCheckBoxNoSunday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxNoSundayActionPerformed(evt);
            }
        });

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setFont(resourceMap.getFont("jLabel3.font")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel4.setFont(resourceMap.getFont("jLabel4.font")); // NOI18N
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel5.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel6.setFont(resourceMap.getFont("jLabel6.font")); // NOI18N
        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setMaximumSize(new java.awt.Dimension(400, 400));
        jLabel6.setName("jLabel6"); // NOI18N

        jLabel7.setFont(resourceMap.getFont("jLabel7.font")); // NOI18N
        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setMaximumSize(new java.awt.Dimension(400, 400));
        jLabel7.setName("jLabel7"); // NOI18N

        org.jdesktop.layout.GroupLayout ExcludedDaysPanelLayout = new org.jdesktop.layout.GroupLayout(ExcludedDaysPanel);
        ExcludedDaysPanel.setLayout(ExcludedDaysPanelLayout);
        ExcludedDaysPanelLayout.setHorizontalGroup(
            ExcludedDaysPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, ExcludedDaysPanelLayout.createSequentialGroup()
                .add(ExcludedDaysPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jCheckBoxNoMonday)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ExcludedDaysPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jLabel2)
                    .add(jCheckBoxNoTuesday))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ExcludedDaysPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jLabel3)
                    .add(jCheckBoxNoWednesday))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ExcludedDaysPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jCheckBoxNoThursday)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ExcludedDaysPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jLabel5)
                    .add(jCheckBoxNoFriday))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ExcludedDaysPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jCheckBoxNoSaturday)
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(2, 2, 2)
                .add(ExcludedDaysPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jCheckBoxNoSunday)
                    .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        ExcludedDaysPanelLayout.setVerticalGroup(
            ExcludedDaysPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(ExcludedDaysPanelLayout.createSequentialGroup()
                .add(ExcludedDaysPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jLabel2)
                    .add(jLabel3)
                    .add(jLabel4)
                    .add(jLabel5)
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ExcludedDaysPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jCheckBoxNoMonday)
                    .add(jCheckBoxNoTuesday)
                    .add(jCheckBoxNoWednesday)
                    .add(jCheckBoxNoThursday)
                    .add(jCheckBoxNoFriday)
                    .add(jCheckBoxNoSaturday)
                    .add(jCheckBoxNoSunday)))
        );

        jLabelActualTime.setFont(resourceMap.getFont("jLabelActualTime.font")); // NOI18N
        jLabelActualTime.setForeground(resourceMap.getColor("jLabelActualTime.foreground")); // NOI18N
        jLabelActualTime.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelActualTime.setText(resourceMap.getString("jLabelActualTime.text")); // NOI18N
        jLabelActualTime.setName("jLabelActualTime"); // NOI18N

        jLabelActualDate.setFont(resourceMap.getFont("jLabelActualDate.font")); // NOI18N
        jLabelActualDate.setForeground(resourceMap.getColor("jLabelActualDate.foreground")); // NOI18N
        jLabelActualDate.setText(resourceMap.getString("jLabelActualDate.text")); // NOI18N
        jLabelActualDate.setName("jLabelActualDate"); // NOI18N

        buttonGroup1.add(jRadioButtonBefore);
        jRadioButtonBefore.setMnemonic('b');
        jRadioButtonBefore.setSelected(true);
        jRadioButtonBefore.setText(resourceMap.getString("jRadioButtonBefore.text")); // NOI18N
        jRadioButtonBefore.setName("jRadioButtonBefore"); // NOI18N
        jRadioButtonBefore.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonBeforeActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonAfter);
        jRadioButtonAfter.setMnemonic('a');
        jRadioButtonAfter.setText(resourceMap.getString("jRadioButtonAfter.text")); // NOI18N
        jRadioButtonAfter.setName("jRadioButtonAfter"); // NOI18N
        jRadioButtonAfter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonAfterActionPerformed(evt);
            }
        });

        jLabelEventTime.setText(resourceMap.getString("jLabelEventTime.text")); // NOI18N
        jLabelEventTime.setName("jLabelEventTime"); // NOI18N

        jButtonClear.setMnemonic('C');
        jButtonClear.setText(resourceMap.getString("jButtonClear.text")); // NOI18N
        jButtonClear.setName("jButtonClear"); // NOI18N
        jButtonClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonClearActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(hoursLabel)
                            .add(minutesLabel)
                            .add(secondsLabel)
                            .add(weeksLabel)
                            .add(monthsLabel)
                            .add(yearsLabel))
                        .add(4, 4, 4)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jTextFieldYears, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
                            .add(jTextFieldMonths, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
                            .add(jTextFieldSeconds, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
                            .add(jTextFieldMinutes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
                            .add(jTextFieldHours, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
                            .add(jTextFieldDays, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
                            .add(jTextFieldWeeks, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
                            .add(jButtonOK))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(ExcludedDaysPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                                .add(jLabelActualTime)
                                .add(jLabelActualDate)
                                .add(jLabelDayOfWeek, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 165, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(jLabelEventTime)
                                .add(layout.createSequentialGroup()
                                    .add(jRadioButtonBefore)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(jRadioButtonAfter)))
                            .add(layout.createSequentialGroup()
                                .add(jButtonCancel)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonClear))))
                    .add(daysLabel))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(secondsLabel)
                            .add(jTextFieldSeconds, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                            .add(minutesLabel)
                            .add(jTextFieldMinutes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                            .add(hoursLabel)
                            .add(jTextFieldHours, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 17, Short.MAX_VALUE)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(daysLabel)
                            .add(jTextFieldDays, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                            .add(weeksLabel)
                            .add(jTextFieldWeeks, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(6, 6, 6)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                            .add(monthsLabel)
                            .add(jTextFieldMonths, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                            .add(yearsLabel)
                            .add(jTextFieldYears, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(18, 18, 18))
                    .add(layout.createSequentialGroup()
                        .add(jLabelDayOfWeek)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabelActualDate)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabelActualTime)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jRadioButtonBefore)
                            .add(jRadioButtonAfter))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabelEventTime)
                        .add(10, 10, 10)
                        .add(ExcludedDaysPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(20, 20, 20)))
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonOK)
                    .add(jButtonCancel)
                    .add(jButtonClear))
                .addContainerGap())
        );

        ExcludedDaysPanel.getAccessibleContext().setAccessibleName(resourceMap.getString("ExcludedDaysPanel.AccessibleContext.accessibleName")); // NOI18N

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Cancel does not reset advanceDateTime. exitWithOKButton is the only sign that the value
        // should be ignored.
        exitWithOKButton = false;
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        // With invalid input, the dialog closes only if the user confirms. exitWithOKButton is
        // then false, so callers see the same outcome as Cancel.
        if (!invalidInput || DMB.displayQueryBoxOkCancel("Invalid Input - exit anyway?")) {
            exitWithOKButton = !invalidInput;
            dispose();
        }
    }//GEN-LAST:event_jButtonOKActionPerformed

    /**
     * Runs after any excluded-day box changes. It stops all seven days from being excluded at
     * once, then recomputes the result.
     */
    private void CheckNotAllSet() {
        Boolean[] checkBoxes = { jCheckBoxNoSunday.isSelected(),
                                 jCheckBoxNoMonday.isSelected(),
                                 jCheckBoxNoTuesday.isSelected(),
                                 jCheckBoxNoWednesday.isSelected(),
                                 jCheckBoxNoThursday.isSelected(),
                                 jCheckBoxNoFriday.isSelected(),
                                 jCheckBoxNoSaturday.isSelected() };
        int boxesSet = 0;
        for (int ix = 0; ix < 7; ix++) {
            if (checkBoxes[ix])
                boxesSet++;
        }
        // Seven checked boxes would leave no allowed day, and the skip loop in UpdateDateTimeValue
        // would never end. Unchecking Sunday keeps one day free.
        if (boxesSet == 7) {
            // User has set all checkboxes so uncheck Sunday
            DMB.displayMsgBox("All Checkboxes checked makes no sense!");
            jCheckBoxNoSunday.setSelected(false);
        }
        UpdateDateTimeValue();
    }
    private void jCheckBoxNoMondayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxNoMondayActionPerformed
        CheckNotAllSet();
    }//GEN-LAST:event_jCheckBoxNoMondayActionPerformed

    private void jCheckBoxNoTuesdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxNoTuesdayActionPerformed
        CheckNotAllSet();
    }//GEN-LAST:event_jCheckBoxNoTuesdayActionPerformed

    private void jCheckBoxNoWednesdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxNoWednesdayActionPerformed
        CheckNotAllSet();
    }//GEN-LAST:event_jCheckBoxNoWednesdayActionPerformed

    private void jCheckBoxNoThursdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxNoThursdayActionPerformed
        CheckNotAllSet();
    }//GEN-LAST:event_jCheckBoxNoThursdayActionPerformed

    private void jCheckBoxNoFridayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxNoFridayActionPerformed
        CheckNotAllSet();
    }//GEN-LAST:event_jCheckBoxNoFridayActionPerformed

    private void jCheckBoxNoSaturdayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxNoSaturdayActionPerformed
        CheckNotAllSet();
    }//GEN-LAST:event_jCheckBoxNoSaturdayActionPerformed

    private void jCheckBoxNoSundayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxNoSundayActionPerformed
        CheckNotAllSet();
    }//GEN-LAST:event_jCheckBoxNoSundayActionPerformed

    private void jRadioButtonBeforeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonBeforeActionPerformed
        UpdateDateTimeValue();
    }//GEN-LAST:event_jRadioButtonBeforeActionPerformed

    private void jRadioButtonAfterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonAfterActionPerformed
        UpdateDateTimeValue();
    }//GEN-LAST:event_jRadioButtonAfterActionPerformed

    private void jButtonClearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonClearActionPerformed
        handleClearButton();
    }//GEN-LAST:event_jButtonClearActionPerformed

    /**
     * Clears all duration fields and excluded days, and restores the original
     * 'before' / 'after' selection.
     */
    private void handleClearButton() {
        jTextFieldSeconds.setText("");
        jTextFieldMinutes.setText("");
        jTextFieldHours.setText("");
        jTextFieldDays.setText("");
        jTextFieldWeeks.setText("");
        jTextFieldMonths.setText("");
        jTextFieldYears.setText("");
        // setSelected does not fire the checkboxes' action listeners, so CheckNotAllSet does not
        // run for these changes.
        jCheckBoxNoMonday.setSelected(false);
        jCheckBoxNoTuesday.setSelected(false);
        jCheckBoxNoWednesday.setSelected(false);
        jCheckBoxNoThursday.setSelected(false);
        jCheckBoxNoFriday.setSelected(false);
        jCheckBoxNoSaturday.setSelected(false);
        jCheckBoxNoSunday.setSelected(false);
        // This restores the choice passed to the constructor, not the sign of the offset the
        // dialog was opened with.
        if (originalBeforeFlag)
            jRadioButtonBefore.setSelected(true);
        else
            jRadioButtonAfter.setSelected(true);
        jTextFieldMinutes.requestFocusInWindow();
        // Set last: each setText above that removes text fires removeUpdate, and the recomputation
        // there resets this flag to false.
        allDurationFieldsCleared = true;
    }
    /**
     * This should be called whenever any change is made in the UI, this way things
     * like the day of the week and if invalid input is detected, what-to-do-about-
     * it, will be handled.
     */
    private void UpdateDateTimeValue() {
        DateType yearDate = null;
        JTextField[] tf = { jTextFieldSeconds,
                            jTextFieldMinutes,
                            jTextFieldHours,
                            jTextFieldDays,
                            jTextFieldWeeks,
                            jTextFieldMonths,
                            jTextFieldYears };
        JLabel[] tl = { secondsLabel,
                        minutesLabel,
                        hoursLabel,
                        daysLabel,
                        weeksLabel,
                        monthsLabel,
                        yearsLabel };
        Boolean advanceIsBefore = jRadioButtonBefore.isSelected();
        // Do input qualification first, if invalid, set labels to red
        for (int ix = 0; ix < tf.length; ix++) {
            // Go through and change color of any invalid inputs
            String contents = tf[ix].getText();
            // Only the characters 0-9 are accepted, so a sign, space or decimal point makes the
            // field invalid. The first bad character turns that field's label red, sets
            // invalidInput and returns. advanceDateTime and the labels of later fields are left as
            // they were.
            if (contents.length() != 0) {
                for (int i = 0; i < contents.length(); i++) {
                    char ch = contents.charAt(i);
                    if ((ch < '0') || (ch > '9')) {
                        tl[ix].setForeground(Color.red);
                        jLabelDayOfWeek.setForeground(Color.red);
                        jLabelDayOfWeek.setText("Invalid Input");
                        jLabelActualDate.setText("");
                        jLabelActualTime.setForeground(Color.red);
                        jLabelActualTime.setText("(see field marked in Red)");
                        invalidInput = true;
                        return;
                    }
                }
            }
            // tf and tl are parallel arrays, seconds first. Indexes 0..2 are seconds, minutes and
            // hours, and their labels stay gray while those fields are hidden.
            if (hidingHHMMSS && (ix < 3)){
                tl[ix].setForeground(Color.LIGHT_GRAY);
            } else {
                tl[ix].setForeground(Color.black);
            }
        }
        // Any valid pass clears allDurationFieldsCleared, even with every field empty. Code that
        // sets that flag must therefore do so after its last text change.
        invalidInput = false;
        allDurationFieldsCleared = false;
        jLabelDayOfWeek.setForeground(Color.black);
        jLabelActualTime.setForeground(Color.black); // In case they're set to Red by previous input error
        // Contents are valid for processing so process them
        long seconds = 0; // Using long primitive because of Year advancing functionality
        // An empty field counts as zero. Seconds, minutes, hours, days and weeks have fixed
        // lengths: 1 hour 30 minutes gives 5400 seconds, and each week counts 604800 seconds.
        if (jTextFieldSeconds.getText().length() > 0)
            seconds = Integer.parseInt(jTextFieldSeconds.getText());
        if (jTextFieldMinutes.getText().length() > 0)
            seconds += Integer.parseInt(jTextFieldMinutes.getText()) * 60;
        if (jTextFieldHours.getText().length() > 0)
            seconds += Integer.parseInt(jTextFieldHours.getText()) * 3600;
        if (jTextFieldDays.getText().length() > 0)
            seconds += Integer.parseInt(jTextFieldDays.getText()) * 86400;
        if (jTextFieldWeeks.getText().length() > 0)
            seconds += Integer.parseInt(jTextFieldWeeks.getText()) * (7 * 86400);
        if (jTextFieldMonths.getText().length() > 0) {
            int months = Integer.parseInt(jTextFieldMonths.getText());
            DateType thisDate = (DateType)originalAdvanceDateTime.clone();
            // Months are added one at a time, each with its own length, starting from the original
            // date. 'After' adds the current month and then moves on; 'before' moves back first
            // and then adds that month. From 15 January, one month after adds 31 days (January),
            // and one month before also adds 31 days (December of the previous year).
            while (months > 0) {
                if (advanceIsBefore) {
                    if (thisDate.month == 1) {
                        thisDate.month = 12;
                        // The year stays within 1900..2099 in both directions. At the edges,
                        // further months reuse the edge year.
                        if (thisDate.year > 1900)
                            thisDate.year--;
                    } else
                        thisDate.month--;
                    seconds += thisDate.getDaysInMonth() * 86400L;
                } else {
                    seconds += thisDate.getDaysInMonth() * 86400L;
                    if (thisDate.month == 12) {
                        thisDate.month = 1;
                        if (thisDate.year < 2099)
                            thisDate.year++;
                    } else
                        thisDate.month++;
                }
                months--;
            }
        }

        /**
         * Year type entries require something a bit special since you have to
         * take into account whether each Year is a leap year.
         */
        if (jTextFieldYears.getText().length() > 0) {
            int years = Integer.parseInt(jTextFieldYears.getText());
            yearDate = (DateType)advanceDateTime.clone();

            // In this loop advanceDateTime serves as a scratch year counter, and yearDate is set
            // to each year in turn for the leap-year test. Each year adds 31622400 seconds (366 x
            // 86400) or 31536000 seconds (365 x 86400). The counter stops at 1900 going back and
            // at 2099 going forward.
            while (years > 0) {
                if (advanceIsBefore) {
                    yearDate.year = advanceDateTime.year; // Set to current year 'underconstruction'
                    // In both directions, the year tested is the one at the counter before it
                    // steps.
                    if (yearDate.isALeapYear()) {
                        seconds += 31622400L;
                    } else
                        seconds += 31536000L;
                    if (advanceDateTime.year > 1900)
                        advanceDateTime.year--;
                } else {
                    yearDate.year = advanceDateTime.year;
                    if (yearDate.isALeapYear())
                        seconds += 31622400L;
                    else
                        seconds += 31536000L;
                    if (advanceDateTime.year < 2099)
                        advanceDateTime.year++;
                }
                years--;
            }
        }
        // Every call starts again from the untouched original, so repeated edits never compound.
        // The year changes made to advanceDateTime by the year loop above are discarded here.
        advanceDateTime = (DateType)originalAdvanceDateTime.clone();
        if (advanceIsBefore) {
            // 'Before' subtracts the total offset from the original moment and 'after' adds it.
            // Everything summed above is a non-negative magnitude, because only digits pass
            // validation.
            seconds = advanceDateTime.getSecondsFromDateType() - seconds;
        } else {
            seconds = advanceDateTime.getSecondsFromDateType() + seconds;
        }
        // advanceDateTime now holds the unadjusted result. Excluded days below can move it
        // further.
        advanceDateTime = DateType.getDateTypeFromSeconds(seconds);

        /**
         * Day exclusion: a certain # of days in the future/past is wanted, so starting
         * from the original date, every excluded day of the week encountered pushes the
         * result further until a day that is not excluded is found.
         * Example, Monday, Tuesday and Sunday are excluded, today is Monday and the question is
         * 'what date is one day after today that is not excluded? -- because days are being
         * excluded from the set (which now has only 4 members) the answer is Wednesday!
         */
        Boolean[] checkBoxes = { jCheckBoxNoSunday.isSelected(),
                                 jCheckBoxNoMonday.isSelected(),
                                 jCheckBoxNoTuesday.isSelected(),
                                 jCheckBoxNoWednesday.isSelected(),
                                 jCheckBoxNoThursday.isSelected(),
                                 jCheckBoxNoFriday.isSelected(),
                                 jCheckBoxNoSaturday.isSelected() };
        // checkBoxes is indexed by getDayOfWeek(), so its Sunday-first order must match that
        // numbering. increment is -1 for 'before', so every day step then runs backwards.
        int increment = (advanceIsBefore) ? -1 : +1;
        // The outer loop only tests whether any box is checked. The first checked box starts one
        // pass, which handles every excluded day through checkBoxes[dayOfWeek]. The break then
        // stops any further passes.
        for (int ix = 0; ix < 7; ix++) {
            // Check to see if any of the checkboxes are checked
            if (checkBoxes[ix]) {
                // Counting starts one day from the original date, in the advance direction, so the
                // original day itself is never treated as excluded.
                DateType startDateTime = (DateType)originalAdvanceDateTime.clone();
                startDateTime.adjustDateByDays(increment);    // Step one day from the start date in the advance direction
                // This is the number of days from that first day to the unadjusted result.
                // Multiplying by increment flips the sign for the 'before' direction.
                int daysToCheck = increment * advanceDateTime.getNumberOfDaysAfter(startDateTime);
                int dayOfWeek = startDateTime.getDayOfWeek();
                // Runs daysToCheck + 1 times, so both ends of the span are tested. With
                // daysToCheck 2, the first day, the next day and the unadjusted result day are all
                // checked. Each excluded day in the span pushes the result on to the next day that
                // is not excluded.
                while (daysToCheck-- >= 0) {
                    if (checkBoxes[dayOfWeek]) {
                        // This loop ends only on a day whose box is unchecked. CheckNotAllSet
                        // keeps at least one of the seven unchecked; without that, this would
                        // never stop.
                        do {
                            advanceDateTime.adjustDateByDays(increment); // check next day up
                        } while (checkBoxes[advanceDateTime.getDayOfWeek()]); // Until we find one not excluded
                    }
                    // dayOfWeek walks the original span, not the pushed result. It wraps 7 to 0
                    // and -1 to 6 so it stays a valid index into checkBoxes.
                    dayOfWeek += increment;
                    if (dayOfWeek == 7)
                        dayOfWeek = 0;
                    else if (dayOfWeek == -1)
                        dayOfWeek = 6;
                }
                break; // No multiple sets of adjustments, would get confused
            }
        }
        // Indexed by getDayOfWeek(), with the same numbering as checkBoxes. Today is tested before
        // Tomorrow.
        String dString = DateType.namesOfDays[advanceDateTime.getDayOfWeek()];
        if (DateType.isToday(advanceDateTime))
            dString += " (Today)";
        else if (DateType.isTomorrow(advanceDateTime))
            dString += " (Tomorrow)";
        jLabelDayOfWeek.setText(dString);
        jLabelActualDate.setText(advanceDateTime.mediumDateString());
        jLabelActualTime.setText(advanceDateTime.timeToString());
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel ExcludedDaysPanel;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel daysLabel;
    private javax.swing.JLabel hoursLabel;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonClear;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JCheckBox jCheckBoxNoFriday;
    private javax.swing.JCheckBox jCheckBoxNoMonday;
    private javax.swing.JCheckBox jCheckBoxNoSaturday;
    private javax.swing.JCheckBox jCheckBoxNoSunday;
    private javax.swing.JCheckBox jCheckBoxNoThursday;
    private javax.swing.JCheckBox jCheckBoxNoTuesday;
    private javax.swing.JCheckBox jCheckBoxNoWednesday;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabelActualDate;
    private javax.swing.JLabel jLabelActualTime;
    private javax.swing.JLabel jLabelDayOfWeek;
    private javax.swing.JLabel jLabelEventTime;
    private javax.swing.JRadioButton jRadioButtonAfter;
    private javax.swing.JRadioButton jRadioButtonBefore;
    private javax.swing.JTextField jTextFieldDays;
    private javax.swing.JTextField jTextFieldHours;
    private javax.swing.JTextField jTextFieldMinutes;
    private javax.swing.JTextField jTextFieldMonths;
    private javax.swing.JTextField jTextFieldSeconds;
    private javax.swing.JTextField jTextFieldWeeks;
    private javax.swing.JTextField jTextFieldYears;
    private javax.swing.JLabel minutesLabel;
    private javax.swing.JLabel monthsLabel;
    private javax.swing.JLabel secondsLabel;
    private javax.swing.JLabel weeksLabel;
    private javax.swing.JLabel yearsLabel;
    // End of variables declaration//GEN-END:variables

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Stand-alone launch with no base date, so the current time is used. Offset 0
                // shows "0" in Minutes, the direction is 'after', and nothing is hidden. Closing
                // the window ends the JVM.
                AdvanceTimePicker dialog = new AdvanceTimePicker(new javax.swing.JFrame(), true, null, false, 0, false, false);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
