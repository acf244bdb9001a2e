/*
 * Lets the user view, set and remove four extra alarm offsets (slots two to five) on one calendar
 * record, editing that record's fields in place. The constructor builds the Swing form and stores
 * the record and the caller's bounds in static fields. It then calls setupButtonLegends to write
 * each slot's text and enable or disable its remove button. Each slot button fills an empty slot
 * from a preference preset, opens the shared advance-time picker and stores the outcome, while
 * each remove button sets its slot to null. After either kind of change the legends are rebuilt;
 * Done resets selectedAlarm and disposes the dialog, and launchOtherAlarmsDialog creates,
 * positions and shows it.
 */
package GaldeVan;

import MiviVio.EditDialog;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.Prefs;

import java.awt.Rectangle;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * All alarm state lives in static fields, so creating a second instance replaces the record and
 * bounds that the first one works on.
 */
@SuppressWarnings("serial")
public class OtherAlarmsDialog extends javax.swing.JDialog {

    /**
     * Public and static, so code outside this class can read it; this class only ever writes -1,
     * when Done is pressed.
     */
    public static int selectedAlarm = -1;
    /**
     * The record being edited; handlers write its alarm fields directly, so a caller holding the
     * same reference sees every change once the dialog closes, with no separate save step. Each
     * constructor call replaces it.
     */
    public static CALrec calRecord;
    /**
     * Passed unchanged to every picker launch by the four slot handlers; since it is static, each
     * new instance replaces it.
     */
    private static Rectangle eBounds; // bounds of the edit dialog originating this call

    /** Creates new form OtherAlarmsDialog */
    public OtherAlarmsDialog(java.awt.Frame parent, boolean modal, CALrec calRec, Rectangle editBounds) {
        super(parent, modal);
        // Must come first: setupButtonLegends writes into the buttons created here, which would
        // still be null before this call.
        initComponents();
        // Stored before the legends are built, because setupButtonLegends reads every slot from
        // this record.
        calRecord = calRec;
        eBounds = editBounds;
        // Replaces whatever text initComponents loaded from resources with the record's real slot
        // state.
        setupButtonLegends();
    }

    /**
     * Rebuilds all four slot rows from the record. A non-null slot gets text built from its sign
     * and size plus an enabled remove button. A null slot shows "(Not Set)" with its remove button
     * disabled, so a remove handler is only reachable for a slot that holds a value.
     */
    private void setupButtonLegends() {
        // Called first so that the legends below describe the slots as they stand after
        // EditDialog.sortAlarms has run on the record.
        EditDialog.sortAlarms(calRecord);
        // Reused across all four slots; every branch assigns it before it is read, so no slot can
        // show another slot's text.
        String aString = "";
        if (calRecord.secondaryAlarm != null) {
            if (calRecord.secondaryAlarm < 0) {
                aString = DateType.daysHoursMinutesString(-calRecord.secondaryAlarm, true)
                        + " before event. ";
            } else if (calRecord.secondaryAlarm > 0) {
                aString = DateType.daysHoursMinutesString(calRecord.secondaryAlarm, true)
                        + " after event. ";
            } else {
                aString = "at event time.";
            }
            jButtonAlarm2.setText(aString);
            jButtonRemoveaAlarm2.setEnabled(true);
        } else {
            jButtonAlarm2.setText("(Not Set)");
            jButtonRemoveaAlarm2.setEnabled(false);
        }
        // Same sign rule as the second slot: negative is before, positive is after, zero is at the
        // event.
        if (calRecord.thirdAlarm != null) {
            if (calRecord.thirdAlarm < 0) {
                aString = DateType.daysHoursMinutesString(-calRecord.thirdAlarm, true)
                        + " before event. ";
            } else if (calRecord.thirdAlarm > 0) {
                aString = DateType.daysHoursMinutesString(calRecord.thirdAlarm, true)
                        + " after event. ";
            } else {
                aString = "at event time.";
            }
            jButtonAlarm3.setText(aString);
            jButtonRemoveaAlarm3.setEnabled(true);
        } else {
            jButtonAlarm3.setText("(Not Set)");
            jButtonRemoveaAlarm3.setEnabled(false);
        }
        // Same rule for the fourth slot; the four blocks are independent copies, so a change to
        // the text format has to be made in each one.
        if (calRecord.fourthAlarm != null) {
            if (calRecord.fourthAlarm < 0) {
                aString = DateType.daysHoursMinutesString(-calRecord.fourthAlarm, true)
                        + " before event. ";
            } else if (calRecord.fourthAlarm > 0) {
                aString = DateType.daysHoursMinutesString(calRecord.fourthAlarm, true)
                        + " after event. ";
            } else {
                aString = "at event time.";
            }
            jButtonAlarm4.setText(aString);
            jButtonRemoveaAlarm4.setEnabled(true);
        } else {
            jButtonAlarm4.setText("(Not Set)");
            jButtonRemoveaAlarm4.setEnabled(false);
        }
        // Last slot; the method returns after this block with every button and remove button
        // updated.
        if (calRecord.fifthAlarm != null) {
            if (calRecord.fifthAlarm < 0) {
                aString = DateType.daysHoursMinutesString(-calRecord.fifthAlarm, true)
                        + " before event. ";
            } else if (calRecord.fifthAlarm > 0) {
                aString = DateType.daysHoursMinutesString(calRecord.fifthAlarm, true)
                        + " after event. ";
            } else {
                aString = "at event time.";
            }
            jButtonAlarm5.setText(aString);
            jButtonRemoveaAlarm5.setEnabled(true);
        } else {
            jButtonAlarm5.setText("(Not Set)");
            jButtonRemoveaAlarm5.setEnabled(false);
        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every component, loads title, fonts, icons and texts from the resource map for
        // this class, wires each button to its handler, and lays everything out with GroupLayout.
        jButtonAlarm2 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jButtonRemoveaAlarm2 = new javax.swing.JButton();
        jButtonAlarm3 = new javax.swing.JButton();
        jButtonRemoveaAlarm3 = new javax.swing.JButton();
        jButtonAlarm4 = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        jButtonRemoveaAlarm4 = new javax.swing.JButton();
        jButtonAlarm5 = new javax.swing.JButton();
        jButtonRemoveaAlarm5 = new javax.swing.JButton();
        jButtonDone = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();

        // Closing the window disposes it without touching the record, which matches Done except
        // that selectedAlarm is left unchanged.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Values are then looked up by keys built from component names, such as
        // "jButtonAlarm2.text" or "jLabel1.font".
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(RaldeNor.PimlicalApp.class).getContext().getResourceMap(OtherAlarmsDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N

        // This resource text is replaced by setupButtonLegends before the dialog appears; slots
        // three to five load no text here at all.
        jButtonAlarm2.setText(resourceMap.getString("jButtonAlarm2.text")); // NOI18N
        jButtonAlarm2.setMargin(new java.awt.Insets(2, 8, 2, 8));
        // The small minimum and preferred sizes have no effect on width, because the horizontal
        // layout fixes every slot button at 322 pixels.
        jButtonAlarm2.setMinimumSize(new java.awt.Dimension(20, 23));
        jButtonAlarm2.setName("jButtonAlarm2"); // NOI18N
        jButtonAlarm2.setPreferredSize(new java.awt.Dimension(21, 23));
        jButtonAlarm2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAlarm2ActionPerformed(evt);
            }
        });

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        // Every remove button takes its font and text from the jButtonRemoveaAlarm4 keys but has
        // its own icon key, so the four can differ only in icon.
        jButtonRemoveaAlarm2.setFont(resourceMap.getFont("jButtonRemoveaAlarm4.font")); // NOI18N
        jButtonRemoveaAlarm2.setIcon(resourceMap.getIcon("jButtonRemoveaAlarm2.icon")); // NOI18N
        jButtonRemoveaAlarm2.setText(resourceMap.getString("jButtonRemoveaAlarm4.text")); // NOI18N
        jButtonRemoveaAlarm2.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonRemoveaAlarm2.setName("jButtonRemoveaAlarm2"); // NOI18N
        jButtonRemoveaAlarm2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveaAlarm2ActionPerformed(evt);
            }
        });

        jButtonAlarm3.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonAlarm3.setMinimumSize(new java.awt.Dimension(20, 23));
        jButtonAlarm3.setName("jButtonAlarm3"); // NOI18N
        jButtonAlarm3.setPreferredSize(new java.awt.Dimension(21, 23));
        jButtonAlarm3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAlarm3ActionPerformed(evt);
            }
        });

        jButtonRemoveaAlarm3.setFont(resourceMap.getFont("jButtonRemoveaAlarm4.font")); // NOI18N
        jButtonRemoveaAlarm3.setIcon(resourceMap.getIcon("jButtonRemoveaAlarm3.icon")); // NOI18N
        jButtonRemoveaAlarm3.setText(resourceMap.getString("jButtonRemoveaAlarm4.text")); // NOI18N
        jButtonRemoveaAlarm3.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonRemoveaAlarm3.setName("jButtonRemoveaAlarm3"); // NOI18N
        jButtonRemoveaAlarm3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveaAlarm3ActionPerformed(evt);
            }
        });

        jButtonAlarm4.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonAlarm4.setMinimumSize(new java.awt.Dimension(20, 23));
        jButtonAlarm4.setName("jButtonAlarm4"); // NOI18N
        jButtonAlarm4.setPreferredSize(new java.awt.Dimension(21, 23));
        jButtonAlarm4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAlarm4ActionPerformed(evt);
            }
        });

        // jLabel2, jLabel3 and jLabel4 get a name here but no text or font in this code; the
        // layout still gives each one a fixed place.
        jLabel3.setName("jLabel3"); // NOI18N

        jButtonRemoveaAlarm4.setFont(resourceMap.getFont("jButtonRemoveaAlarm4.font")); // NOI18N
        jButtonRemoveaAlarm4.setIcon(resourceMap.getIcon("jButtonRemoveaAlarm4.icon")); // NOI18N
        jButtonRemoveaAlarm4.setText(resourceMap.getString("jButtonRemoveaAlarm4.text")); // NOI18N
        jButtonRemoveaAlarm4.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonRemoveaAlarm4.setName("jButtonRemoveaAlarm4"); // NOI18N
        jButtonRemoveaAlarm4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveaAlarm4ActionPerformed(evt);
            }
        });

        jButtonAlarm5.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonAlarm5.setMinimumSize(new java.awt.Dimension(20, 23));
        jButtonAlarm5.setName("jButtonAlarm5"); // NOI18N
        jButtonAlarm5.setPreferredSize(new java.awt.Dimension(21, 23));
        jButtonAlarm5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAlarm5ActionPerformed(evt);
            }
        });

        jButtonRemoveaAlarm5.setFont(resourceMap.getFont("jButtonRemoveaAlarm4.font")); // NOI18N
        jButtonRemoveaAlarm5.setIcon(resourceMap.getIcon("jButtonRemoveaAlarm5.icon")); // NOI18N
        jButtonRemoveaAlarm5.setText(resourceMap.getString("jButtonRemoveaAlarm4.text")); // NOI18N
        jButtonRemoveaAlarm5.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonRemoveaAlarm5.setName("jButtonRemoveaAlarm5"); // NOI18N
        jButtonRemoveaAlarm5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveaAlarm5ActionPerformed(evt);
            }
        });

        // Done uses its own font key rather than the one shared by the remove buttons.
        jButtonDone.setFont(resourceMap.getFont("jButtonDone.font")); // NOI18N
        jButtonDone.setText(resourceMap.getString("jButtonDone.text")); // NOI18N
        jButtonDone.setName("jButtonDone"); // NOI18N
        jButtonDone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDoneActionPerformed(evt);
            }
        });

        jLabel2.setName("jLabel2"); // NOI18N

        jLabel4.setName("jLabel4"); // NOI18N

        // The row labels for slots three to five reuse jLabel1's font key, so all four row labels
        // share one font.
        jLabel5.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel6.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        jLabel7.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        // Horizontally: a column of labels, a 14-pixel gap, slot buttons fixed at 322 pixels, an
        // 18-pixel gap, then remove buttons fixed at 25 pixels; Done has its own row, held 171
        // pixels from the trailing edge of its group.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel6)
                                    .addComponent(jLabel7)
                                    .addComponent(jLabel5)
                                    .addComponent(jLabel1))
                                .addGap(14, 14, 14)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jButtonAlarm5, GroupLayout.PREFERRED_SIZE, 322, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jButtonAlarm4, GroupLayout.PREFERRED_SIZE, 322, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jButtonAlarm3, GroupLayout.PREFERRED_SIZE, 322, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jButtonAlarm2, GroupLayout.PREFERRED_SIZE, 322, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jButtonRemoveaAlarm5, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jButtonRemoveaAlarm2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jButtonRemoveaAlarm3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                    .addComponent(jButtonRemoveaAlarm4, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(jButtonDone)
                                .addGap(171, 171, 171))))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jLabel2)))
                .addContainerGap())
        );
        // Vertically: four rows, each centering its label, slot button and remove button, then
        // Done 18 pixels lower; jLabel3, jLabel4 and jLabel2 sit in parallel at fixed offsets of
        // 133, 108 and 40 from the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(jLabel1)
                            .addComponent(jButtonAlarm2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButtonRemoveaAlarm2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(jLabel5)
                            .addComponent(jButtonAlarm3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButtonRemoveaAlarm3))
                        .addGap(11, 11, 11)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(jLabel7)
                            .addComponent(jButtonAlarm4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButtonRemoveaAlarm4))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(jLabel6)
                            .addComponent(jButtonAlarm5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButtonRemoveaAlarm5))
                        .addGap(18, 18, 18)
                        .addComponent(jButtonDone))
                    .addGroup(GroupLayout.Alignment.CENTER, layout.createSequentialGroup()
                        .addGap(133, 133, 133)
                        .addComponent(jLabel3))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(108, 108, 108)
                        .addComponent(jLabel4))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(40, 40, 40)
                        .addComponent(jLabel2)))
                .addContainerGap(19, Short.MAX_VALUE))
        );
        // Sizes the dialog to the layout's preferred size; the launcher sets its position
        // afterwards.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    // ----------------------------------------------------- done
    private void jButtonDoneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDoneActionPerformed
        // Marks that no slot is selected; every change already made to the record stays in place.
        selectedAlarm = -1;
        // Releases the window; the static calRecord field still refers to the edited record
        // afterwards.
        dispose();
    }//GEN-LAST:event_jButtonDoneActionPerformed
    // --------------------------------------------------- alarm 2
    private void jButtonAlarm2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAlarm2ActionPerformed
        // An empty slot is seeded with a preset before the picker opens, so the picker starts from
        // a sensible value instead of null. The preset is written into the record immediately. If
        // the picker then returns null, the slot goes back to its earlier value and the legends
        // are not refreshed.
        Integer priorAlarm = calRecord.secondaryAlarm;
        // A record with a non-null floating field gets the floating preset; any other record gets
        // the appointment preset.
        if (calRecord.secondaryAlarm == null) {
            if (calRecord.floating == null) {
                calRecord.secondaryAlarm = Prefs.getInt(Prefs.i_apptSecondaryAlarmPreset); // if appointment
            } else {
                calRecord.secondaryAlarm = Prefs.getInt(Prefs.i_floatSecondaryAlarmPreset); // if floating
            }
        }

        // The picker starts from the current or seeded value. Example: an empty slot on an
        // appointment with preset P holds P while the picker is open; a null return puts the slot
        // back to null, while a return of 30 stores 30 and rebuilds the legends.
        Integer result = EditDialog.launchAdvanceTimeDialog(eBounds, calRecord, calRecord.secondaryAlarm, true, false);
        if (result != null) {
            // A non-null result can still mean the user cleared every duration field; this static
            // flag on AdvanceTimePicker turns that into null, which empties the slot and sets its
            // legend to "(Not Set)".
            if (AdvanceTimePicker.allDurationFieldsCleared) {
                result = null;
            }
            calRecord.secondaryAlarm = result;
            // Rebuilt only on this path; on the null path the slot goes back to the value the
            // legends already show, so no refresh is needed.
            setupButtonLegends();
        } else {
            // Removes the seeded preset when the slot was empty; when the slot already held a
            // value, this writes that same value back.
            calRecord.secondaryAlarm = priorAlarm;
        }
    }//GEN-LAST:event_jButtonAlarm2ActionPerformed
    // ------------------------------------------- remove alarm 2
    private void jButtonRemoveaAlarm2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRemoveaAlarm2ActionPerformed
        // Takes effect on the shared record at once; pressing Done afterwards does not bring the
        // alarm back.
        calRecord.secondaryAlarm = null; // delete this alarm
        // Rebuilds the rows so this slot shows "(Not Set)" and its remove button is disabled
        // again.
        setupButtonLegends();
    }//GEN-LAST:event_jButtonRemoveaAlarm2ActionPerformed
    // --------------------------------------------------- alarm 3
    private void jButtonAlarm3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAlarm3ActionPerformed
        // Same steps as the second slot, applied to thirdAlarm: remember the value, seed it if
        // empty, open the picker, then store, clear or restore.
        Integer priorAlarm = calRecord.thirdAlarm;
        if (calRecord.thirdAlarm == null) {
            if (calRecord.floating == null) {
                // Seeded from the same preset keys the second slot uses, chosen by whether
                // floating is set.
                calRecord.thirdAlarm = Prefs.getInt(Prefs.i_apptSecondaryAlarmPreset); // if appointment
            } else {
                calRecord.thirdAlarm = Prefs.getInt(Prefs.i_floatSecondaryAlarmPreset); // if floating
            }
        }

        Integer result = EditDialog.launchAdvanceTimeDialog(eBounds, calRecord, calRecord.thirdAlarm, true, false);
        if (result != null) {
            // A result that comes with all duration fields cleared empties the third slot instead
            // of storing a value.
            if (AdvanceTimePicker.allDurationFieldsCleared) {
                result = null;
            }
            calRecord.thirdAlarm = result;
            setupButtonLegends();
        } else {
            calRecord.thirdAlarm = priorAlarm;
        }
    }//GEN-LAST:event_jButtonAlarm3ActionPerformed
    // ------------------------------------------- remove alarm 3
    private void jButtonRemoveaAlarm3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRemoveaAlarm3ActionPerformed
        // Clears the third slot on the shared record immediately.
        calRecord.thirdAlarm = null; // delete this alarm
        setupButtonLegends();
    }//GEN-LAST:event_jButtonRemoveaAlarm3ActionPerformed
    // --------------------------------------------------- alarm 4
    private void jButtonAlarm4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAlarm4ActionPerformed
        // Same flow as the second slot, applied to fourthAlarm.
        Integer priorAlarm = calRecord.fourthAlarm;
        if (calRecord.fourthAlarm == null) {
            if (calRecord.floating == null) {
                // Uses the same appointment and floating preset keys as the other slots.
                calRecord.fourthAlarm = Prefs.getInt(Prefs.i_apptSecondaryAlarmPreset); // if appointment
            } else {
                calRecord.fourthAlarm = Prefs.getInt(Prefs.i_floatSecondaryAlarmPreset); // if floating
            }
        }

        Integer result = EditDialog.launchAdvanceTimeDialog(eBounds, calRecord, calRecord.fourthAlarm, true, false);
        if (result != null) {
            // The cleared-fields flag turns this result into an empty fourth slot.
            if (AdvanceTimePicker.allDurationFieldsCleared) {
                result = null;
            }
            calRecord.fourthAlarm = result;
            setupButtonLegends();
        } else {
            calRecord.fourthAlarm = priorAlarm;
        }
    }//GEN-LAST:event_jButtonAlarm4ActionPerformed
    // ------------------------------------------- remove alarm 4
    private void jButtonRemoveaAlarm4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRemoveaAlarm4ActionPerformed
        // Clears the fourth slot on the shared record immediately.
        calRecord.fourthAlarm = null; // remove this alarm
        setupButtonLegends();
    }//GEN-LAST:event_jButtonRemoveaAlarm4ActionPerformed
    // --------------------------------------------------- alarm 5
    private void jButtonAlarm5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAlarm5ActionPerformed
        // Same flow as the second slot, applied to fifthAlarm.
        Integer priorAlarm = calRecord.fifthAlarm;
        if (calRecord.fifthAlarm == null) {
            if (calRecord.floating == null) {
                calRecord.fifthAlarm = Prefs.getInt(Prefs.i_apptSecondaryAlarmPreset); // if appointment
            } else {
                calRecord.fifthAlarm = Prefs.getInt(Prefs.i_floatSecondaryAlarmPreset); // if floating
            }
        }

        Integer result = EditDialog.launchAdvanceTimeDialog(eBounds, calRecord, calRecord.fifthAlarm, true, false);
        if (result != null) {
            if (AdvanceTimePicker.allDurationFieldsCleared) {
                result = null;
            }
            // Stores the picked value, or null when every field was cleared, before the rows are
            // rebuilt.
            calRecord.fifthAlarm = result;
            setupButtonLegends();
        } else {
            calRecord.fifthAlarm = priorAlarm;
        }
    }//GEN-LAST:event_jButtonAlarm5ActionPerformed
    // ------------------------------------------- remove alarm 5
    private void jButtonRemoveaAlarm5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRemoveaAlarm5ActionPerformed
        // Clears the fifth slot on the shared record immediately.
        calRecord.fifthAlarm = null; // delete this alarm
        setupButtonLegends();
    }//GEN-LAST:event_jButtonRemoveaAlarm5ActionPerformed
     // --------------------------------------- main
    public static void main(String args[]) {
        // Builds the dialog on the Swing event thread, where Swing components are meant to be
        // created.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                OtherAlarmsDialog dialog = new OtherAlarmsDialog(new javax.swing.JFrame(), true, null, null);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Closing this window ends the whole process.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // --------------------------------------------

    public static void launchOtherAlarmsDialog(CALrec calRec, Rectangle r) {
        // Uses the application's main frame as the dialog's parent.
        javax.swing.JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        OtherAlarmsDialog otherAlarmsDialog = new OtherAlarmsDialog(mainFrame, true, calRec, r);
        // Positions the new dialog relative to r, the same bounds the slot handlers later pass to
        // the picker.
        PimlicalView.setDialogPosition(r, otherAlarmsDialog);
        // Shows the dialog through the application object; it was created as a modal dialog.
        PimlicalApp.getApplication().show(otherAlarmsDialog);
        // Drops only this method's reference; the record stays reachable through the static
        // calRecord field.
        otherAlarmsDialog = null;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAlarm2;
    /**
     * The slot buttons for slots three to five; setupButtonLegends rewrites their text after every
     * change.
     */
    private javax.swing.JButton jButtonAlarm3;
    private javax.swing.JButton jButtonAlarm4;
    private javax.swing.JButton jButtonAlarm5;
    private javax.swing.JButton jButtonDone;
    /**
     * The four remove buttons; each is enabled only while its slot holds a value.
     */
    private javax.swing.JButton jButtonRemoveaAlarm2;
    private javax.swing.JButton jButtonRemoveaAlarm3;
    private javax.swing.JButton jButtonRemoveaAlarm4;
    private javax.swing.JButton jButtonRemoveaAlarm5;
    /**
     * jLabel1, jLabel5, jLabel7 and jLabel6 label the rows for slots two to five, in that order
     * from top to bottom.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    // End of variables declaration//GEN-END:variables
}
