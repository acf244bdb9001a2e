/*
 * Shows a modal dialog for picking a time of day by tapping rings on a clock image, typing the
 * time, or choosing a zone, and leaves the result in public static fields for the caller to read
 * after the dialog is disposed. The constructor records the start time, an optional second time
 * and a before flag, picks the clock image from the clock-face preference, and fills the zone
 * combo. Every edit path (ring taps, AM/PM buttons, the typed field, the adjusted field, the
 * combo) writes selectedTime, then refreshes the two text fields and repaints the hands. The
 * static recursing flag stops the fields' own setText calls from re-entering the document
 * listener. The Duration button opens an AdvanceTimePicker seeded with the offset between the two
 * times; if that dialog ends with OK, its result lands in selectedTimeFromDuration.
 */
package GaldeVan;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.EscapeHandler;
import BraviVan.Prefs;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class TimePicker extends javax.swing.JDialog
    implements DocumentListener, KeyListener, ItemListener {

    /**
     * The time being edited. Every input path replaces or mutates it, and OK, Now, Enter and the
     * no-time button leave it as the dialog's answer.
     */
    public static DateType selectedTime;
    /**
     * Set only when the dialog closes through the duration dialog or the "0 Duration" label.
     * Callers see that case through exitedWithDurationButton.
     */
    public static DateType selectedTimeFromDuration;

    /**
     * Reset to false at the end of the constructor and set just before dispose() by each closing
     * path except Cancel and the window close box.
     */
    public static boolean exitedWithOKButton = false;
    /**
     * Reset by the constructor. Set together with exitedWithOKButton, so a duration exit also
     * reads as an OK exit.
     */
    public static boolean exitedWithDurationButton = false;
    /**
     * Becomes true once the user uses either AM/PM button. After that, setTimeInTextField stops
     * shifting morning hours into the afternoon.
     */
    private static boolean radiobuttonClicked = false;
    /**
     * Clone of the starting time, kept unchanged. handleDurationButton measures the offset to
     * secondaryTime from it, not from the edited selectedTime.
     */
    private static DateType initialTime;
    /**
     * Optional second time. When it is null, the Duration button stays disabled and
     * handleDurationButton returns at once.
     */
    private static DateType secondaryTime;
    /**
     * Built on demand in handleDurationButton and cleared again after it returns, so each click
     * creates a fresh dialog.
     */
    private JDialog advanceTimePicker = null;
    /**
     * Holds this dialog so handleDurationButton can place the duration dialog just to the right of
     * it.
     */
    private JDialog timePickerDialogInstance;

    // handy constants...
    private static final int CLOCK_FACE_12 = 0;
    /**
     * The clock-face values are compared against Prefs.i_clockFace. CLOCK_FACE_12 is the only face
     * that enables the AM/PM buttons, and 24D and 24E get no hands drawn.
     */
    private static final int CLOCK_FACE_24A = 1;
    private static final int CLOCK_FACE_24B = 2;
    private static final int CLOCK_FACE_24C = 3;
    private static final int CLOCK_FACE_24D = 4;
    private static final int CLOCK_FACE_24E = 5;

    /**
     * Raised around programmatic setText calls on the two fields. handleTextFieldChange ignores
     * events while it is true, which stops a field update from feeding back into itself. It is
     * static, so all instances share it.
     */
    private static boolean recursing = false;
    /**
     * Copy of the constructor's beforeFlag. It decides the "0 Duration" label and the PM shift in
     * setTimeInTextField, and it is passed on to AdvanceTimePicker.
     */
    private static boolean originalBeforeFlag;

    /**
     * Pixel centres of the twelve minute markers in label coordinates, starting at the top and
     * running clockwise. An index times five gives the minute, so index 3 at (152,80) means 15.
     */
    private static Point centerOfMinutes[] = {
        new Point(81, 9),
        new Point(118, 19),
        new Point(142, 47),
        new Point(152, 80),
        new Point(144, 113),
        new Point(119, 140),
        new Point(81, 151),
        new Point(44, 140),
        new Point(17, 113),
        new Point(9, 80),
        new Point(18, 47),
        new Point(44, 20),
    };

    /**
     * Twelve hour-marker centres on the middle ring, running clockwise from the top. Index 0 maps
     * to hour 0 before any PM offset is added.
     */
    private static Point centerOfHours12[] = {
        new Point(81, 27),
        new Point(110, 36),
        new Point(127, 56),
        new Point(135, 81),
        new Point(129, 107),
        new Point(110, 127),
        new Point(81, 134),
        new Point(52, 126),
        new Point(32, 106),
        new Point(27, 81),
        new Point(33, 55),
        new Point(52, 35),
    };

    /**
     * Marker centres of the innermost numbered ring on the 24A and 24B faces. handleClockFaceClick
     * adds 12 to the index for 24A and uses the index as-is for 24B.
     */
    private static Point centerOfHours24A[] = {
        new Point(80, 45),  // noon
        new Point(99, 52),  // 1 pm
        new Point(110, 65), // 2 pm
        new Point(115, 80), // 3 pm
        new Point(111, 97), // 4 pm
        new Point(99, 109), // 5 pm
        new Point(81, 114), // 6 pm
        new Point(63, 108), // 7 pm
        new Point(51, 98),  // 8 pm
        new Point(46, 80),  // 9 pm
        new Point(50, 63),  // 10 pm
        new Point(63, 51),  // 11 pm
    };

    /**
     * Twenty-four hour-marker centres for the 24C face, clockwise from the top. The index is used
     * directly as the hour.
     */
    private static Point centerOfHours24C[] = {
        new Point(81, 26),
        new Point(96, 30),
        new Point(107, 35),
        new Point(119, 44),
        new Point(128, 54),
        new Point(132, 66),
        new Point(133, 81),
        new Point(133, 96),
        new Point(129, 108),
        new Point(122, 117),
        new Point(111, 126),
        new Point(100, 133),
        new Point(82, 134),
        new Point(63, 134),
        new Point(52, 127),
        new Point(40, 117),
        new Point(32, 106),
        new Point(27, 95),
        new Point(26, 80),
        new Point(27, 66),
        new Point(33, 55),
        new Point(42, 43),
        new Point(53, 35),
        new Point(67, 28),
    };

    /**
     * turn a window into a Time picker
     */
    public TimePicker(java.awt.Frame parent, boolean modal,
        DateType initialDateTime, DateType optionalSecondTime, boolean beforeFlag) {
        // Must run first, because everything below touches the components it creates.
        super(parent, modal);
        initComponents();

        // Wires the key handling from EscapeHandler into this dialog and all its children. Making
        // OK the root pane's default button lets Enter accept.
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        getRootPane().setDefaultButton(jButtonOK);

        // Static state survives from any earlier dialog, so it is reset here before the PM logic
        // in setTimeInTextField can read it.
        radiobuttonClicked = false;
        timePickerDialogInstance = this;

        originalBeforeFlag = beforeFlag;
        // A null start time falls back to the current date and time. main relies on this by
        // passing null.
        if (initialDateTime == null) {
            initialDateTime = DateType.getDateTimeRightNow();
        }

        secondaryTime = optionalSecondTime;
        // The Duration button needs both a timed start and a second time to compute an offset.
        // Otherwise it starts disabled; a clock tap or a parsed entry enables it later.
        if (initialDateTime.timed == false
            || secondaryTime == null) { // using this as a proxy to see if we can instantiate the duration dialog...
            jButtonDuration.setEnabled(false);
        } else {
            // With a before flag and two different times, the no-time button turns into a "0
            // Duration" button. handleNoTime0DurationButton switches its behaviour on this exact
            // label.
            if (secondaryTime != null && initialDateTime != null && originalBeforeFlag && initialDateTime.compareDateTimeWith(optionalSecondTime) != 0) {
                jButtonNoTime.setText("0 Duration");
            }
        }

        selectedTime = (DateType) initialDateTime.clone();
        initialTime = (DateType) initialDateTime.clone();
        jLabelClock.requestFocusInWindow();
        jLabelClock.addKeyListener(this);

        jTextFieldEnterTime.getDocument().addDocumentListener(this);
        jTextFieldEnterTime.addKeyListener(this);
        jTextFieldAdjustedTime.getDocument().addDocumentListener(this);

        jTextFieldEnterTime.setSelectionStart(0);
        jTextFieldEnterTime.setSelectionEnd(jTextFieldEnterTime.getText().length());
        jTextFieldEnterTime.requestFocusInWindow();

        Icon icon = null;

        // The icon and tooltip follow the clock-face preference. Faces 24D and 24E set no tooltip
        // here, so they keep the one loaded in initComponents.
        ResourceMap rMap = Application.getInstance(PimlicalApp.class).getContext().getResourceMap(TimePicker.class);
        if (Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_12) {
            icon = rMap.getIcon("jLabelClock12.icon");
            jLabelClock.setToolTipText("Tap on outer, light blue ring with numbers to set minutes, tap on inner ring to set hours");
        } else if (Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_24A
        ) {
            icon = rMap.getIcon("jLabelClock24A.icon");
            jLabelClock.setToolTipText("Tap on outer, gray ring with numbers to set minutes, tap on inner blue and red rings to set hours");
        } else if (Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_24B
        ) {
            icon = rMap.getIcon("jLabelClock24B.icon");
            jLabelClock.setToolTipText("Tap on outer, gray ring with numbers to set minutes, tap on inner blue and red rings to set hours");
        } else if (Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_24C) {
            icon = rMap.getIcon("jLabelClock24C.icon");
            jLabelClock.setToolTipText("Tap on outer, light blue ring with numbers to set minutes, tap on inner ring to set hours");
        } else if (Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_24D) {
            icon = rMap.getIcon("jLabelClock24D.icon");
        } else {
            icon = rMap.getIcon("jLabelClock24E.icon");
        }
        // Only the 12-hour face uses AM/PM. The other faces encode the half of the day in their
        // rings, so the buttons stay disabled on them.
        if (Prefs.getInt(Prefs.i_clockFace) != CLOCK_FACE_12) {
            jRadioButtonAm.setEnabled(false);
            jRadioButtonPm.setEnabled(false);
        }

        jLabelClock.setIcon(icon);

        // Zone controls appear only when a zone table exists and the preference is on. Otherwise
        // the adjusted-time field stays hidden and setTimeInAdjustedTimeField writes an empty
        // string.
        if (DateType.timeZoneTable == null || Prefs.getBoolean(Prefs.b_includeTimeZoneSupport) == false) {
            jComboBoxTimeZone.setVisible(false);
            jTextFieldAdjustedTime.setVisible(false);
        } else {
            jComboBoxTimeZone.setVisible(true);
            // Combo layout: index 0 is "All Timezones" (localeID -2), index 1 is home (-1), and
            // index n+2 is zone table entry n. That is why the selection below is localeID + 2.
            jComboBoxTimeZone.addItem("All Timezones");
            String htString = "Home Timezone";
            if (DateType.timeWasAdjusted(selectedTime.localeID)) {
                htString += " (" + DateType.getTimeZoneAbbreviation(DateType.homeLocaleID) + ")";
            }
            jComboBoxTimeZone.addItem(htString); // slightly disgusting...
            for (int ix = 0; ix < DateType.timeZoneTable.length; ix++) {
                jComboBoxTimeZone.addItem(DateType.timeZoneTable[ix].fullDescription);
            }
            jComboBoxTimeZone.setSelectedIndex(selectedTime.localeID + 2);
            // Added after the initial selection so that filling and presetting the combo does not
            // fire itemStateChanged.
            jComboBoxTimeZone.addItemListener(this);

        }

        // Fills both text fields from selectedTime. Because recursing is raised around each
        // setText, the document listeners registered above ignore this initial write.
        setTimeInTextField();

        exitedWithDurationButton = false;
        exitedWithOKButton = false;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds the components and lays them out with GroupLayout; pack() at the end sizes the
        // dialog to its preferred layout.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jButtonDuration = new javax.swing.JButton();
        jRadioButtonPm = new javax.swing.JRadioButton();
        jRadioButtonAm = new javax.swing.JRadioButton();
        jLabelClock = new ClockLabel();
        jButtonOK = new javax.swing.JButton();
        jButtonNoTime = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jButtonNow = new javax.swing.JButton();
        jTextFieldAdjustedTime = new javax.swing.JTextField();
        jComboBoxTimeZone = new javax.swing.JComboBox();
        jTextFieldEnterTime = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Set Time");
        setName("TimePickerDialog"); // NOI18N

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(RaldeNor.PimlicalApp.class).getContext().getActionMap(TimePicker.class, this);
        // A click reaches both the action fetched from the action map and the ActionListener added
        // below. setText after setAction replaces the label the action supplied.
        jButtonDuration.setAction(actionMap.get("FromNowButtonTapped")); // NOI18N
        jButtonDuration.setMnemonic('d');
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(RaldeNor.PimlicalApp.class).getContext().getResourceMap(TimePicker.class);
        jButtonDuration.setText(resourceMap.getString("jButtonDuration.text")); // NOI18N
        jButtonDuration.setMargin(new java.awt.Insets(4, 4, 4, 4));
        jButtonDuration.setName("jButtonDuration"); // NOI18N
        jButtonDuration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDurationActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonPm);
        jRadioButtonPm.setMnemonic('p');
        jRadioButtonPm.setText(resourceMap.getString("jRadioButtonPm.text")); // NOI18N
        jRadioButtonPm.setName("jRadioButtonPm"); // NOI18N
        jRadioButtonPm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonPmActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonAm);
        jRadioButtonAm.setMnemonic('a');
        jRadioButtonAm.setText(resourceMap.getString("jRadioButtonAm.text")); // NOI18N
        jRadioButtonAm.setName("jRadioButtonAm"); // NOI18N
        jRadioButtonAm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonAmActionPerformed(evt);
            }
        });

        jLabelClock.setIcon(resourceMap.getIcon("jLabelClock.icon")); // NOI18N
        jLabelClock.setToolTipText(resourceMap.getString("jLabelClock.toolTipText")); // NOI18N
        jLabelClock.setName("jLabelClock"); // NOI18N
        jLabelClock.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jLabelClockMouseReleased(evt);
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

        jButtonNoTime.setMnemonic('t');
        jButtonNoTime.setText(resourceMap.getString("jButtonNoTime.text")); // NOI18N
        jButtonNoTime.setMargin(new java.awt.Insets(4, 4, 4, 4));
        jButtonNoTime.setName("jButtonNoTime"); // NOI18N
        jButtonNoTime.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNoTimeActionPerformed(evt);
            }
        });

        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        // As with the Duration button, the Now button gets both a mapped action and a listener,
        // and its label is overwritten from the resource map.
        jButtonNow.setAction(actionMap.get("SetTimeToNow")); // NOI18N
        jButtonNow.setMnemonic('n');
        jButtonNow.setText(resourceMap.getString("jButtonNow.text")); // NOI18N
        jButtonNow.setMargin(new java.awt.Insets(4, 4, 4, 4));
        jButtonNow.setName("jButtonNow"); // NOI18N
        jButtonNow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNowActionPerformed(evt);
            }
        });

        jTextFieldAdjustedTime.setText(resourceMap.getString("jTextFieldAdjustedTime.text")); // NOI18N
        jTextFieldAdjustedTime.setName("jTextFieldAdjustedTime"); // NOI18N

        jComboBoxTimeZone.setToolTipText(resourceMap.getString("jComboBoxTimeZone.toolTipText")); // NOI18N
        jComboBoxTimeZone.setName("jComboBoxTimeZone"); // NOI18N
        // A mouse click on the combo goes to timeZoneComboClicked, which adds a search-by-place
        // prompt when a modifier key is held.
        jComboBoxTimeZone.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jComboBoxTimeZoneMouseClicked(evt);
            }
        });

        jTextFieldEnterTime.setText(resourceMap.getString("jTextFieldEnterTime.text")); // NOI18N
        jTextFieldEnterTime.setName("jTextFieldEnterTime"); // NOI18N
        jTextFieldEnterTime.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jTextFieldEnterTimeFocusGained(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(10, 10, 10)
                                .add(jButtonOK)
                                .add(18, 18, 18)
                                .add(jButtonCancel))
                            .add(jComboBoxTimeZone, 0, 162, Short.MAX_VALUE)
                            .add(layout.createSequentialGroup()
                                .add(jTextFieldEnterTime, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(29, 29, 29)
                                .add(jTextFieldAdjustedTime, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 68, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(layout.createSequentialGroup()
                                .add(19, 19, 19)
                                .add(jRadioButtonAm)
                                .add(28, 28, 28)
                                .add(jRadioButtonPm))
                            .add(jLabelClock)
                            .add(layout.createSequentialGroup()
                                .add(jButtonNow, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 68, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jButtonNoTime, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 74, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                    .add(layout.createSequentialGroup()
                        .add(42, 42, 42)
                        .add(jButtonDuration)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabelClock)
                .add(2, 2, 2)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jRadioButtonAm)
                    .add(jRadioButtonPm))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonNow)
                    .add(jButtonNoTime))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButtonDuration)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 9, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jTextFieldEnterTime, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jTextFieldAdjustedTime, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jComboBoxTimeZone, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonOK)
                    .add(jButtonCancel))
                .add(28, 28, 28))
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Leaves both exit flags false as the constructor set them, so the caller can tell a
        // cancel from an accept.
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        exitedWithOKButton = true;
        // Seconds can carry over from the start value or a parsed entry. Zeroing them here makes
        // an OK result a whole minute.
        selectedTime.second = 0; // ensure this is always set to zero
        dispose();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jComboBoxTimeZoneMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jComboBoxTimeZoneMouseClicked
        timeZoneComboClicked(evt, jComboBoxTimeZone);
    }//GEN-LAST:event_jComboBoxTimeZoneMouseClicked

    private void jButtonDurationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDurationActionPerformed
        handleDurationButton();
    }//GEN-LAST:event_jButtonDurationActionPerformed

    private void jButtonNoTimeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNoTimeActionPerformed
        handleNoTime0DurationButton();
    }//GEN-LAST:event_jButtonNoTimeActionPerformed

    private void jButtonNowActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNowActionPerformed
        // Takes the current moment, reverses the zone adjustment so it is expressed like the other
        // edited values, and accepts it at once without a separate OK.
        selectedTime = DateType.doReverseZoneAdjustment(DateType.getDateTimeRightNow());
        selectedTime.second = 0; // ensure this is always set to zero
        exitedWithOKButton = true;
        dispose();
    }//GEN-LAST:event_jButtonNowActionPerformed

    private void jRadioButtonPmActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonPmActionPerformed
        // Only a morning hour is shifted, so pressing PM twice never produces hour 24 or more.
        // Example: 9 becomes 21, while 15 stays 15.
        if (selectedTime.hour < 12) {
            selectedTime.hour += 12;
        }
        setTimeInTextField();
        jLabelClock.repaint();
        radiobuttonClicked = true;
    }//GEN-LAST:event_jRadioButtonPmActionPerformed

    private void jRadioButtonAmActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonAmActionPerformed
        // Mirror of the PM handler. Hour 14 becomes 2, and hour 0 stays 0.
        if (selectedTime.hour > 11) {
            selectedTime.hour -= 12;
        }
        setTimeInTextField();
        jLabelClock.repaint();
        radiobuttonClicked = true;
    }//GEN-LAST:event_jRadioButtonAmActionPerformed

    private void jLabelClockMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLabelClockMouseReleased
        handleClockFaceClick(evt);
    }//GEN-LAST:event_jLabelClockMouseReleased

    private void jTextFieldEnterTimeFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jTextFieldEnterTimeFocusGained
        jTextFieldEnterTime.selectAll();
    }//GEN-LAST:event_jTextFieldEnterTimeFocusGained

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Stand-alone launch on the event thread with no start or second time and the before flag
        // set. Closing the window ends the process.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                TimePicker dialog = new TimePicker(new javax.swing.JFrame(), true, null, null, true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * A plain click falls through to the combo's normal popup. With any of the low four modifier
     * bits set, the click is consumed and the user is asked for a place name instead. The first
     * entry whose text contains that name, ignoring case, gets selected; that includes the "All
     * Timezones" and home entries. Selecting an entry fires any item listener on the combo. An
     * empty or cancelled prompt does nothing, and a name with no match beeps.
     */
    public static void timeZoneComboClicked(java.awt.event.MouseEvent evt, JComboBox jcb) {
        // any modifier key held down lets the user search the zones by place name
        if ((evt.getModifiers() & 0xf) == 0) {
        } else {
            evt.consume();
            String place = DMB.displayInputBox(null, "Select Timezone by place", "Enter City/County name: ");
            if (place != null && place.length() > 0) {
                boolean found = false;
                for (int ix = 0; ix < jcb.getItemCount(); ix++) {
                    String tz = (String) jcb.getItemAt(ix);
                    if (tz.toLowerCase().contains(place.toLowerCase())) {
                        jcb.setSelectedIndex(ix);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    Toolkit.getDefaultToolkit().beep();
                }
            } else {
                return;
            }
        }
    }

    /**
     * Turns a tap on the clock into an hour or a minute. The rings are told apart by distance from
     * the label centre, then the nearest marker on the chosen ring is found by growing boxes
     * around the markers.
     */
    @SuppressWarnings("empty-statement")
    private void handleClockFaceClick(java.awt.event.MouseEvent evt) {
        jLabelClock.setEnabled(true);

        // A tap on the 12-hour face also enables the AM/PM buttons, which start out disabled as
        // long as the dialog has no time set.
        if (Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_12) {
            jRadioButtonAm.setEnabled(true);
            jRadioButtonPm.setEnabled(true);
        }

        int insideRadius, outsideRadius;
        // The radii scale with the label height against a 162-pixel design. At height 162 the
        // cut-offs are 25 (centre, ignored), 44 (inner 24A/24B ring), 65 (hour ring) and 81
        // (minute ring). The marker tables are not scaled.
        insideRadius = jLabelClock.getHeight() * 65 / 162; // hours
        outsideRadius = jLabelClock.getHeight() / 2; // minutes
        int twentyFourRadius = jLabelClock.getHeight() * 44 / 162;
        int whiteRadius = jLabelClock.getHeight() * 25 / 162;

        int cx = jLabelClock.getWidth() / 2;
        int cy = jLabelClock.getHeight() / 2;

        Point centerOfTimes[];
        // The rings are tested from the centre outward, so each test only has to catch the band
        // between the previous radius and its own.
        if (pointInCircle(evt.getX(), evt.getY(), cx, cy, whiteRadius)) {
            return;
        } else if (pointInCircle(evt.getX(), evt.getY(), cx, cy, twentyFourRadius)) {
            // Only the 24A and 24B faces have a usable ring this close to the centre. On the other
            // faces a tap there is ignored.
            if (Prefs.getInt(Prefs.i_clockFace) != CLOCK_FACE_24A
                && Prefs.getInt(Prefs.i_clockFace) != CLOCK_FACE_24B) {
                return;
            } else {
                centerOfTimes = centerOfHours24A;
            }
        } else if (pointInCircle(evt.getX(), evt.getY(), cx, cy, insideRadius)) {
            if (Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_24C) {
                centerOfTimes = centerOfHours24C;
            } else {
                centerOfTimes = centerOfHours12;
            }
        } else if (pointInCircle(evt.getX(), evt.getY(), cx, cy, outsideRadius)) {
            centerOfTimes = centerOfMinutes;
        } else {
            return;
        }

        int tapX = evt.getX();
        int tapY = evt.getY();

        Rectangle centerOfRectangles[];
        centerOfRectangles = new Rectangle[centerOfTimes.length];
        int size = 1;
        int position = -1;
        int passes;
        Point click = new Point(tapX, tapY);

        // grow a box around each marker until one of them contains the tap
        for (passes = 0; passes < 12; passes++) {
            for (int ix = 0; ix < centerOfTimes.length; ix++) {
                centerOfRectangles[ix] = new Rectangle(centerOfTimes[ix].x - size, centerOfTimes[ix].y - size, size * 2, size * 2);
            }
            for (int ix = 0; ix < centerOfTimes.length; ix++) {
                if (centerOfRectangles[ix].contains(click)) {
                    position = ix;
                    break;
                }
            }
            if (position >= 0) {
                break;
            }
            size++;
        }
        // If no marker is within 12 pixels, position stays -1 and the hour and minute are left
        // alone, yet the time is still marked timed below.
        if (position >= 0) {
            if (centerOfTimes == centerOfMinutes) {
                // The minute ring has only twelve markers, so taps always give multiples of five.
                selectedTime.minute = position * 5;
            } else if (centerOfTimes == centerOfHours12) {
                selectedTime.hour = position;
                // Because && binds tighter than ||, this adds 12 on face 24B regardless of the
                // buttons, and on the 12-hour face only when PM is selected. Example: on the
                // 12-hour face with PM set, the marker at index 3 gives hour 15.
                if (Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_24B
                    || Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_12
                    && jRadioButtonPm.isSelected()) {
                    selectedTime.hour += 12;
                }
            } else if (centerOfTimes == centerOfHours24A) {
                // Face 24A puts the afternoon hours on the inner ring, so index 0 becomes 12. On
                // 24B the same ring holds the morning hours, the counterpart of the +12 added
                // above.
                if (Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_24A) {
                    selectedTime.hour = position + 12;
                } else {
                    selectedTime.hour = position;
                }
            } else {
                selectedTime.hour = position;
            }
        }
        // Any tap inside the minute ring makes the value timed, even on an untimed start. This
        // also makes the Duration button usable.
        selectedTime.timed = true;
        jButtonDuration.setEnabled(true);

        setTimeInTextField();
        jLabelClock.repaint();
    }

    /**
     * Custom label to paint a clock and hands on it
     */
    class ClockLabel extends JLabel {

        /**
         * The superclass paints the clock icon first, so the hands drawn afterwards appear on top
         * of it.
         */
        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            drawClockHands(g);
        }
    }

    /**
     * The label decides the meaning. "0 Duration", set by the constructor, returns the current
     * time as a duration result equal to the start; any other label clears the time. Both paths
     * count as an OK exit.
     */
    private void handleNoTime0DurationButton() {
        if (jButtonNoTime.getText().equalsIgnoreCase("0 Duration")) {
            selectedTimeFromDuration = (DateType) selectedTime.clone();
            exitedWithDurationButton = true;
        } else {
            selectedTime.setUntimed();
        }
        exitedWithOKButton = true;
        dispose();
    }

    /**
     * Runs on every repaint of the clock label. Besides drawing the hands, it syncs the AM/PM
     * buttons to selectedTime.hour.
     */
    public void drawClockHands(Graphics g) {
        int divider;

        // Faces 24D and 24E get no hands, and an untimed value gets none either.
        if (Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_24D
            || Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_24E) {
            return; // nothing for now
        }
        selectedTime.timeToString();
        if (selectedTime.timed == false) {
            return;
        }

        if (selectedTime.hour >= 12) {
            jRadioButtonPm.setSelected(true);
        } else {
            jRadioButtonAm.setSelected(true);
        }

        int vCenter = jLabelClock.getHeight() / 2;
        int hCenter = jLabelClock.getWidth() / 2;
        int rx = jLabelClock.getWidth() / 8;
        int ry = jLabelClock.getHeight() / 8;
        int diameter = jLabelClock.getWidth() * 3 / 4;

        g.fillArc(hCenter - 5, vCenter - 5, 10, 10, 0, 360);

        int length = diameter / 4;
        if (Prefs.getInt(Prefs.i_clockFace) == CLOCK_FACE_24C) {
            divider = 24;
        } else {
            divider = 12;
        }

        // Converts the time to a clockwise angle from twelve o'clock, then to the standard
        // counter-clockwise angle from three o'clock. Example: 3:30 on a 12-hour dial gives
        // 360*3.5/12 = 105, and (360-105+90)%360 = 345, just below three o'clock.
        float angle = 360F * (selectedTime.hour + selectedTime.minute / 60F) / divider;
        angle = (360 - angle + 90) % 360;

        Graphics2D g2 = (Graphics2D) g;
        g2.setStroke(new BasicStroke(4, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER));
        // The y offset is subtracted because screen y grows downward while the sine assumes
        // upward.
        g2.drawLine(hCenter, vCenter,
            (int) (hCenter + Math.cos(angle / 180.0 * Math.PI) * length),
            (int) (vCenter - Math.sin(angle / 180.0 * Math.PI) * length));

        length = diameter * 7 / 16;
        // Integer arithmetic, since minute is an int and the minute hand moves in whole degrees.
        // Minute 30 gives 180, which becomes 270 and points straight down.
        angle = (360 * selectedTime.minute / 60);
        angle = (360 - angle + 90) % 360;
        g2.drawLine(hCenter, vCenter,
            (int) (hCenter + Math.cos(angle / 180.0 * Math.PI) * length),
            (int) (vCenter - Math.sin(angle / 180.0 * Math.PI) * length));
    }

    /**
     * The distance is truncated to an int before the strict comparison, so a point exactly on the
     * radius, such as dx=3, dy=4 with radius 5, counts as outside.
     */
    public Boolean pointInCircle(int pX, int pY, int centerX, int centerY, int radius) {
        int distance;
        int dx, dy;

        dx = pX - centerX;
        dy = pY - centerY;
        distance = (int) Math.sqrt(dx * dx + dy * dy);
        if (distance < radius) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the Euclidean distance between the two points, truncated toward zero.
     */
    public int DistanceFrom(int x1, int y1, int x2, int y2) {
        int dx, dy;
        dx = x1 - x2;
        dy = y1 - y2;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Parses typed text relative to selectedTime. The callers read a null result as unparsable and
     * keep the previous value.
     */
    private DateType getTimeFromKeyedString(String response) {
        return DateType.getTimeFromString(response, selectedTime);
    }

    private void setTimeInTextField() {
        // With a before flag, a second time, 12-hour display, and no AM/PM choice yet, a morning
        // value earlier than the second time is moved to the afternoon. Example: second time 15:00
        // and selected 2:00 gives 14:00 with PM checked.
        if (originalBeforeFlag
            && secondaryTime != null
            && Prefs.getBoolean(Prefs.b_twelveHourClock)
            && TimePicker.radiobuttonClicked == false
            && selectedTime.hour < 12
            && selectedTime.compareDateTimeWith(secondaryTime) < 0) {
            selectedTime.hour += 12;
            jRadioButtonPm.setSelected(true);
        }
        // Raising recursing keeps this setText from being parsed back by handleTextFieldChange.
        recursing = true;
        jTextFieldEnterTime.setText(selectedTime.timeToString());
        recursing = false;
        setTimeInAdjustedTimeField();
    }

    private void setTimeInAdjustedTimeField() {
        String tString = "";
        // The adjusted field stays empty unless zone support is active, the value is not in "All
        // Timezones" (-2), and its zone differs from the current one.
        if (DateType.timeZoneTable != null
            && Prefs.getBoolean(Prefs.b_includeTimeZoneSupport)
            && selectedTime.localeID != -2
            && selectedTime.localeID != DateType.currentLocaleID) {
            // Reads the zone back from the combo using the same index minus 2 mapping the
            // constructor used.
            selectedTime.localeID = jComboBoxTimeZone.getSelectedIndex()
                - 2;
            DateType adjustedDateTime = DateType.doTimeZoneAdjustment(selectedTime);
            tString += adjustedDateTime.timeToString();
            // let's put a Y or T after...
            if (adjustedDateTime.compareDateWith(selectedTime) < 0) {
                tString += " Y";
            } else if (adjustedDateTime.compareDateWith(selectedTime) > 0) {
                tString += " T";
            }
        }
        recursing = true;
        jTextFieldAdjustedTime.setText(tString);
        recursing = false;
    }

    /**
     * Every branch stores the index minus 2: "All Timezones" becomes -2, home becomes -1, and
     * table entry n becomes n.
     */
    public void itemStateChanged(ItemEvent e) {
        int i = jComboBoxTimeZone.getSelectedIndex();
        if (i == 0) {
            selectedTime.localeID = -2;
        } else if (i == 1) {
            selectedTime.localeID = -1;
        } else {
            selectedTime.localeID = i - 2;
        }
        setTimeInTextField(); // will also update the adjusted field
    }

    /**
     * All three document callbacks go through one handler, which tells the two fields apart by
     * their document.
     */
    public void insertUpdate(DocumentEvent e) {
        handleTextFieldChange(e);
    }

    public void removeUpdate(DocumentEvent e) {
        handleTextFieldChange(e);
    }

    public void changedUpdate(DocumentEvent e) {
        handleTextFieldChange(e);
    }

    /**
     * Registered on both the clock label and the entry field, so Enter in either one parses the
     * entry text and accepts. If parsing fails, the dialog still closes with the previous
     * selectedTime.
     */
    public void keyTyped(KeyEvent e) {
        DateType newTime;
        if (e.getKeyChar() == KeyEvent.VK_ENTER) {
            newTime = getTimeFromKeyedString(jTextFieldEnterTime.getText());
            if (newTime != null) {
                selectedTime = newTime;
            }
            exitedWithOKButton = true;
            dispose();
        }
        jLabelClock.repaint();
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Returns at once while recursing is set, which covers both the programmatic setText calls
     * elsewhere and the setText this method makes on the other field.
     */
    private void handleTextFieldChange(DocumentEvent e) {
        DateType newTime;
        if (recursing) {
            return;
        }
        recursing = true;
        if (e.getDocument().equals(jTextFieldEnterTime.getDocument())) {
            // Every keystroke is parsed. Partial text that fails to parse leaves selectedTime as
            // it was until the text becomes valid.
            newTime = getTimeFromKeyedString(jTextFieldEnterTime.getText());
            if (newTime != null) {
                selectedTime = newTime;
                jButtonDuration.setEnabled(true);
            }
            jLabelClock.repaint();
            setTimeInAdjustedTimeField();
        } else if (e.getDocument().equals(jTextFieldAdjustedTime.getDocument())) {
            newTime = getTimeFromKeyedString(jTextFieldAdjustedTime.getText());
            if (newTime != null) {
                // A time typed in the adjusted field is in the selected zone, so it is converted
                // back before it replaces selectedTime, and the entry field is then rewritten from
                // that value.
                selectedTime = DateType.doReverseZoneAdjustment(newTime);
                jButtonDuration.setEnabled(true);
            }
            jLabelClock.repaint();
            jTextFieldEnterTime.setText(selectedTime.timeToString());
        }
        recursing = false;
    }

    /**
     * Opens the duration dialog modally and reacts only after it closes. If it ended with OK, its
     * time becomes the duration result and this dialog closes too.
     */
    private void handleDurationButton() {
        if (secondaryTime == null) {
            return;
        }
        DateType adj1, adj2;
        // Both ends are zone-adjusted before subtracting, so the offset is the gap in seconds
        // between them as adjusted. Example: 09:00 to 10:30 on the same day gives 5400.
        adj1 = (DateType) initialTime.clone();
        adj2 = (DateType) secondaryTime.clone();
        adj1 = DateType.doTimeZoneAdjustment(adj1);
        adj2 = DateType.doTimeZoneAdjustment(adj2);
        int offset = (int) (adj2.getSecondsFromDateType() - adj1.getSecondsFromDateType());
        if (advanceTimePicker == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            advanceTimePicker = new AdvanceTimePicker(mainFrame, true,
                selectedTime, originalBeforeFlag, offset,
                false, false);
            // Moves this dialog's bounds one width to the right and takes the duration dialog's
            // size, then hands that rectangle to setDialogPosition.
            Rectangle r = timePickerDialogInstance.getBounds();
            r.x += r.width;
            r.width = advanceTimePicker.getWidth();
            r.height = advanceTimePicker.getHeight();
            PimlicalView.setDialogPosition(r, advanceTimePicker);
        }
        PimlicalApp.getApplication().show(advanceTimePicker);
        // Reads AdvanceTimePicker's static result fields only after show returns, which depends on
        // that dialog being modal.
        if (AdvanceTimePicker.exitWithOKButton) {
            selectedTimeFromDuration = (DateType) AdvanceTimePicker.advanceDateTime.clone();
            // The returned time takes over the edited value's zone, so the caller gets a duration
            // result expressed like selectedTime.
            selectedTimeFromDuration.localeID
                = selectedTime.localeID;
            exitedWithDurationButton = true;
            exitedWithOKButton = true;
            dispose();
        }
        advanceTimePicker = null;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * The generated component fields are assigned only in initComponents, so the constructor and
     * the handlers need it to have run first.
     */
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDuration;
    private javax.swing.JButton jButtonNoTime;
    private javax.swing.JButton jButtonNow;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JComboBox jComboBoxTimeZone;
    private javax.swing.JLabel jLabelClock;
    private javax.swing.JRadioButton jRadioButtonAm;
    private javax.swing.JRadioButton jRadioButtonPm;
    private javax.swing.JTextField jTextFieldAdjustedTime;
    private javax.swing.JTextField jTextFieldEnterTime;
    // End of variables declaration//GEN-END:variables
}
