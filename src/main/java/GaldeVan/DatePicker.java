/*
 * Modal, undecorated calendar dialog that lets the user pick a date by clicking a month strip and
 * a six-week day grid, typing it into a text field, jumping to today or choosing no date, and then
 * exposes the outcome through static fields. The constructor clones the start date into the static
 * selectedDate, which every button, the year combo box and both grid panels read and change in
 * place. The two inner panels recompute their cell sizes on every paint, and drawDayGrid refills
 * dayNumbers. The mouse handlers decode click positions against those same values, so each click
 * is read against the most recent paint. Typed text goes through getDateFromString, which follows
 * the preferred separator and DateType.dateComponentOrder and fills omitted parts from
 * selectedDate or from today. Clicks in the week-number margin open a separate week chooser and
 * adopt the week it returns.
 */
package GaldeVan;

import RaldeNor.PimlicalApp;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.EscapeHandler;
import BraviVan.Prefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Implements KeyListener so that one listener serves both the bevel panel and the text field,
 * turning the first typed letter or digit into input for the field.
 */
public class DatePicker extends JDialog implements KeyListener {
    /**
     * OK, Today, None, a day click and a successfully parsed entry set this true, and Cancel sets
     * it false; it keeps its value between dialogs until one of these handlers runs.
     */
    public static boolean exitedWithOKButton = false;
    /**
     * True only after a click on a day cell; OK with an empty field and Cancel set it false, while
     * Today, None and typed dates leave it as it was.
     */
    public static boolean exitedWithClickOnADate = false;
    /**
     * Working date shared by all handlers and both panels. Being static, it is overwritten by each
     * new dialog. Its year must stay within 1900–2099 for the year − 1900 combo index rule to
     * hold.
     */
    public static DateType selectedDate;
    /**
     * Height in pixels of the grey weekday-name bar at the top of the day grid; row positions,
     * both for drawing and for clicks, are measured from below it.
     */
    public static final int MONTH_GRID_BAR = 20;
    /**
     * Width in pixels of the week-number column, applied only while the week-number preference is
     * on; otherwise the grid starts at x = 0.
     */
    public static final int MONTH_LEFT_MARGIN = 13;
    /**
     * One entry per cell of the 6×7 day grid, written row by row in drawDayGrid: −d is day d of
     * the prior month, 1–31 a day of the shown month, and 100 + d day d of the next month.
     * Example: a month starting two cells in after a 30-day month begins −29, −30, 1, 2.
     */
    private static int[] dayNumbers;

    /**
     * Month strip cell size, set in MonthPanel.paintComponent as width / 6 and height / 2; a
     * 196×40 panel gives 32×20, leaving 4 spare pixels on the right that June and December absorb.
     */
    private static int monthPaneCellWidth;
    private static int monthPaneCellHeight;
    /**
     * Height of the bold month-name font, stored by drawMonthPanel so that drawMonthName can place
     * its baselines.
     */
    private static int monthPaneCharHeight;
    /**
     * Day cell size, set in DaysPanel.paintComponent as (width − margin) / 7 and (height − 20) /
     * 6; a 196×152 panel with week numbers shown gives (196 − 13) / 7 = 26 and (152 − 20) / 6 =
     * 22.
     */
    private static int dayCellWidth;
    private static int dayCellHeight;

    /** Creates new form DatePicker */
    public DatePicker(java.awt.Frame parent, boolean modal, DateType initialDateTime) {
        super(parent, modal);
        // New 42-entry array for this dialog; drawDayGrid rewrites every entry on each paint, and
        // the day-click handler only reads it.
        dayNumbers = new int[42];

        // A null start means the current date and time.
        if (initialDateTime == null) {
            initialDateTime = DateType.getDateTimeRightNow();
        }
        // selectedDate is the working copy that the handlers edit; initialDate keeps the starting
        // values so that Today can reuse their time of day.
        selectedDate = (DateType) initialDateTime.clone();
        initialDate = (DateType) initialDateTime.clone();

        // The components must exist before the combo box is filled and before the key listeners
        // are attached below.
        initComponents();
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        // The items are " 1900" to " 2099", so a year's index is year − 1900; every
        // setSelectedIndex call and the item listener rely on this.
        for (int ix=1900; ix<=2099; ix++) {
            yearComboBox.addItem(" " + ix);
        }
        // Adding the first item to an empty JComboBox selects it, which fires the item listener
        // and sets selectedDate.year to 1900; cloning again restores the real start date before
        // the combo box is aligned to it.
        selectedDate = (DateType) initialDateTime.clone();
        // Changing the index fires the listener again, which writes the same year back and
        // repaints both panels.
        yearComboBox.setSelectedIndex(selectedDate.year - 1900);
        // Focus starts on the bevel panel, and its key listener redirects typing into the date
        // field.
        jPanelBevelBorder.requestFocus();
        jPanelBevelBorder.addKeyListener(this);
        jTextFieldEnterDate.addKeyListener(this);
    }



    /**
     * Builds a 3-pixel black line border around a bevel-bordered panel that holds the navigation
     * row, the month strip, the day grid, the date field and the buttons, then packs the dialog.
     */
    private void initComponents() {
        jPanelLineBorder = new JPanel();
        jPanelBevelBorder = new JPanel();
        jButtonPrevYear = new JButton();
        yearComboBox = new JComboBox<>();
        jButtonNextYear = new JButton();
        monthSelectionPanel = new MonthPanel();
        daysInMonthGridPanel = new DaysPanel();
        jButtonOK = new JButton();
        jButtonToday = new JButton();
        jTextFieldEnterDate = new JTextField();
        jLabelEnterDate = new JLabel();
        jButtonCancel = new JButton();
        jButtonNone = new JButton();
        jButtonPrevMonth = new JButton();
        jButtonNextMonth = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // All texts, icons, colours and the day-grid font come from the Swing Application
        // Framework resource map for this class.
        ResourceMap resourceMap = Application.getInstance(PimlicalApp.class).getContext().getResourceMap(DatePicker.class);
        setTitle(resourceMap.getString("DatePickerDialog.title")); // NOI18N
        setName("DatePickerDialog"); // NOI18N
        setResizable(false);
        // Without decorations the dialog has no title bar, so the black line border is its only
        // visible frame.
        setUndecorated(true);

        jPanelLineBorder.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 3));
        jPanelLineBorder.setName("jPanelLineBorder"); // NOI18N

        jPanelBevelBorder.setBorder(BorderFactory.createBevelBorder(0));
        jPanelBevelBorder.setName("jPanelBevelBorder"); // NOI18N

        jButtonPrevYear.setIcon(resourceMap.getIcon("jButtonPrevYear.icon")); // NOI18N
        jButtonPrevYear.setMaximumSize(new Dimension(20, 22));
        jButtonPrevYear.setMinimumSize(new Dimension(20, 22));
        jButtonPrevYear.setName("jButtonPrevYear"); // NOI18N
        jButtonPrevYear.setPreferredSize(new Dimension(20, 22));
        jButtonPrevYear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonPrevYearActionPerformed(evt);
            }
        });

        yearComboBox.setName("yearComboBox"); // NOI18N
        yearComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                yearComboBoxItemStateChanged(evt);
            }
        });

        jButtonNextYear.setIcon(resourceMap.getIcon("jButtonNextYear.icon")); // NOI18N
        jButtonNextYear.setMaximumSize(new Dimension(20, 22));
        jButtonNextYear.setMinimumSize(new Dimension(20, 22));
        jButtonNextYear.setName("jButtonNextYear"); // NOI18N
        jButtonNextYear.setPreferredSize(new Dimension(20, 22));
        jButtonNextYear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextYearActionPerformed(evt);
            }
        });

        monthSelectionPanel.setBackground(resourceMap.getColor("monthSelectionPanel.background")); // NOI18N
        // The month strip is fixed at 196×40, which the cell arithmetic divides into 6 columns and
        // 2 rows.
        monthSelectionPanel.setMaximumSize(new Dimension(196, 40));
        monthSelectionPanel.setMinimumSize(new Dimension(196, 40));
        monthSelectionPanel.setName("monthSelectionPanel"); // NOI18N
        monthSelectionPanel.setPreferredSize(new Dimension(196, 40));
        monthSelectionPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            // The handler runs on mouse release rather than on click, so a press that drags before
            // release still selects the cell under the release point.
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                monthSelectionPanelMouseReleased(evt);
            }
        });

        GroupLayout monthSelectionPanelLayout = new GroupLayout(monthSelectionPanel);
        monthSelectionPanel.setLayout(monthSelectionPanelLayout);
        monthSelectionPanelLayout.setHorizontalGroup(
            monthSelectionPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 197, Short.MAX_VALUE)
        );
        monthSelectionPanelLayout.setVerticalGroup(
            monthSelectionPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 40, Short.MAX_VALUE)
        );

        daysInMonthGridPanel.setBackground(resourceMap.getColor("daysInMonthGridPanel.background")); // NOI18N
        daysInMonthGridPanel.setFont(resourceMap.getFont("daysInMonthGridPanel.font")); // NOI18N
        // 152 pixels leave 132 below the 20-pixel header, which is six rows of 22 pixels.
        daysInMonthGridPanel.setMinimumSize(new Dimension(196, 152));
        daysInMonthGridPanel.setName("daysInMonthGridPanel"); // NOI18N
        daysInMonthGridPanel.setPreferredSize(new Dimension(196, 152));
        daysInMonthGridPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                daysInMonthGridPanelMouseReleased(evt);
            }
        });

        GroupLayout daysInMonthGridPanelLayout = new GroupLayout(daysInMonthGridPanel);
        daysInMonthGridPanel.setLayout(daysInMonthGridPanelLayout);
        daysInMonthGridPanelLayout.setHorizontalGroup(
            daysInMonthGridPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 197, Short.MAX_VALUE)
        );
        daysInMonthGridPanelLayout.setVerticalGroup(
            daysInMonthGridPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 152, Short.MAX_VALUE)
        );

        jButtonOK.setMnemonic('o');
        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
        jButtonOK.setMargin(new Insets(2, 4, 2, 4));
        jButtonOK.setName("jButtonOK"); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonToday.setMnemonic('t');
        jButtonToday.setText(resourceMap.getString("jButtonToday.text")); // NOI18N
        jButtonToday.setMargin(new Insets(2, 4, 2, 4));
        jButtonToday.setName("jButtonToday"); // NOI18N
        jButtonToday.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTodayActionPerformed(evt);
            }
        });

        jTextFieldEnterDate.setText(resourceMap.getString("jTextFieldEnterDate.text")); // NOI18N
        jTextFieldEnterDate.setName("jTextFieldEnterDate"); // NOI18N

        jLabelEnterDate.setText(resourceMap.getString("jLabelEnterDate.text")); // NOI18N
        jLabelEnterDate.setName("jLabelEnterDate"); // NOI18N

        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setMargin(new Insets(2, 4, 2, 4));
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonNone.setMnemonic('n');
        jButtonNone.setText(resourceMap.getString("jButtonNone.text")); // NOI18N
        jButtonNone.setMargin(new Insets(2, 8, 2, 8));
        jButtonNone.setName("jButtonNone"); // NOI18N
        jButtonNone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNoneActionPerformed(evt);
            }
        });

        jButtonPrevMonth.setIcon(resourceMap.getIcon("jButtonPrevMonth.icon")); // NOI18N
        jButtonPrevMonth.setText(resourceMap.getString("jButtonPrevMonth.text")); // NOI18N
        jButtonPrevMonth.setName("jButtonPrevMonth"); // NOI18N
        jButtonPrevMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonPrevMonthActionPerformed(evt);
            }
        });

        jButtonNextMonth.setIcon(resourceMap.getIcon("jButtonNextMonth.icon")); // NOI18N
        jButtonNextMonth.setText(resourceMap.getString("jButtonNextMonth.text")); // NOI18N
        jButtonNextMonth.setName("jButtonNextMonth"); // NOI18N
        jButtonNextMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextMonthActionPerformed(evt);
            }
        });

        // Vertically the bevel panel stacks the navigation row, the month strip, the day grid, the
        // label and date field, and then the button row.
        GroupLayout jPanelBevelBorderLayout = new GroupLayout(jPanelBevelBorder);
        jPanelBevelBorder.setLayout(jPanelBevelBorderLayout);
        jPanelBevelBorderLayout.setHorizontalGroup(
            jPanelBevelBorderLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelBevelBorderLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelBevelBorderLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelBevelBorderLayout.createSequentialGroup()
                        .add(jLabelEnterDate)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jTextFieldEnterDate, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, jPanelBevelBorderLayout.createSequentialGroup()
                        .add(jButtonOK, GroupLayout.DEFAULT_SIZE, 46, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonCancel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonToday)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonNone))
                    .add(jPanelBevelBorderLayout.createSequentialGroup()
                        .add(jButtonPrevYear, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonPrevMonth, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(yearComboBox, 0, 69, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonNextMonth, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonNextYear, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, daysInMonthGridPanel, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, monthSelectionPanel, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE))
                .addContainerGap(13, Short.MAX_VALUE))
        );
        jPanelBevelBorderLayout.setVerticalGroup(
            jPanelBevelBorderLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelBevelBorderLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelBevelBorderLayout.createParallelGroup(GroupLayout.CENTER)
                    .add(jButtonPrevYear, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jButtonPrevMonth, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(yearComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jButtonNextYear, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jButtonNextMonth, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(monthSelectionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(daysInMonthGridPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelBevelBorderLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabelEnterDate)
                    .add(jTextFieldEnterDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanelBevelBorderLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelBevelBorderLayout.createParallelGroup(GroupLayout.CENTER)
                        .add(jButtonCancel)
                        .add(jButtonToday)
                        .add(jButtonNone))
                    .add(jButtonOK, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE))
                .addContainerGap())
        );

        GroupLayout jPanelLineBorderLayout = new GroupLayout(jPanelLineBorder);
        jPanelLineBorder.setLayout(jPanelLineBorderLayout);
        jPanelLineBorderLayout.setHorizontalGroup(
            jPanelLineBorderLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelLineBorderLayout.createSequentialGroup()
                .add(jPanelBevelBorder, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(0, 0, 0))
        );
        jPanelLineBorderLayout.setVerticalGroup(
            jPanelLineBorderLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelLineBorderLayout.createSequentialGroup()
                .add(jPanelBevelBorder, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(0, 0, 0))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelLineBorder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelLineBorder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        // pack sizes the non-resizable dialog once to the preferred sizes set above.
        pack();
    }

    /**
     * JComboBox fires one event for the deselected item and another for the selected one; only the
     * second carries the new index, but both cause a repaint.
     */
    private void yearComboBoxItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            // Index 0 is 1900, so index 124 gives 2024.
            selectedDate.year = yearComboBox.getSelectedIndex() + 1900;
        }
        daysInMonthGridPanel.repaint();
        monthSelectionPanel.repaint();
    }

    /**
     * When the field holds text, the typed date takes priority over the grid selection and the
     * dialog stays open if the text cannot be parsed; with an empty field, the highlighted date is
     * accepted as it stands.
     */
    private void jButtonOKActionPerformed(ActionEvent evt) {
        if (jTextFieldEnterDate.getText().length() > 0) {
            handleDateString();
        } else {
            exitedWithOKButton = true;
            exitedWithClickOnADate = false;
            dispose();
        }
    }

    private void jButtonTodayActionPerformed(ActionEvent evt) {
        // Uses today's date but keeps the time of day the dialog opened with, so a timed entry
        // keeps its time; exitedWithClickOnADate is left as it was.
        selectedDate = DateType.getDateTimeRightNow();
        selectedDate.hour = initialDate.hour;
        selectedDate.minute = initialDate.minute;
        selectedDate.second = initialDate.second;
        exitedWithOKButton = true;
        dispose();
    }

    private void jButtonCancelActionPerformed(ActionEvent evt) {
        exitedWithOKButton = false;
        exitedWithClickOnADate = false;
        dispose();
    }

    private void jButtonNoneActionPerformed(ActionEvent evt) {
        // dated = false stands for no date; the other fields of selectedDate keep their values.
        selectedDate.dated = false;
        exitedWithOKButton = true;
        dispose();
    }

    private void jButtonNextYearActionPerformed(ActionEvent evt) {
        // Moves a whole year as twelve month steps in DateType; setYearComboBox then realigns the
        // combo box, repaints and clamps the day.
        selectedDate.adjustDateByMonths(12);
        setYearComboBox();
    }

    private void jButtonNextMonthActionPerformed(ActionEvent evt) {
        // A month step can cross a year boundary, which is why the combo box is realigned after
        // every step.
        selectedDate.adjustDateByMonths(1);
        setYearComboBox();
    }

    private void jButtonPrevMonthActionPerformed(ActionEvent evt) {
        selectedDate.adjustDateByMonths(-1);
        setYearComboBox();
    }

    private void jButtonPrevYearActionPerformed(ActionEvent evt) {
        selectedDate.adjustDateByMonths(-12);
        setYearComboBox();
    }

    private void monthSelectionPanelMouseReleased(MouseEvent evt) {
        handleClickOnMonthGrid(evt);
    }

    private void daysInMonthGridPanelMouseReleased(MouseEvent evt) {
        handleClickOnDayGrid(evt);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launch on the event thread with a throwaway frame and no start date; closing
        // the window ends the process.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                DatePicker dialog = new DatePicker(new javax.swing.JFrame(), true, null);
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

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel daysInMonthGridPanel;
    /**
     * Start date as passed to the constructor; only its hour, minute and second are read, by the
     * Today button.
     */
    private static DateType initialDate = null;
    private JButton jButtonCancel;
    private JButton jButtonNextMonth;
    private JButton jButtonNextYear;
    private JButton jButtonNone;
    private JButton jButtonOK;
    private JButton jButtonPrevMonth;
    private JButton jButtonPrevYear;
    private JButton jButtonToday;
    private JLabel jLabelEnterDate;
    private JPanel jPanelBevelBorder;
    private JPanel jPanelLineBorder;
    private JTextField jTextFieldEnterDate;
    private JPanel monthSelectionPanel;
    private JComboBox yearComboBox;
    // End of variables declaration//GEN-END:variables

    private void handleClickOnMonthGrid(java.awt.event.MouseEvent evt) {
        // Maps a release point to one of the 12 month cells using the sizes stored by the last
        // paint. With 32×20 cells, a release at (70, 25) gives row 1 and column 2, so the month is
        // 1 × 6 + 2 + 1 = 9.
        int row;
        // A y equal to the cell height still counts as the top row; anything below it is the
        // second row.
        if (evt.getY() > monthPaneCellHeight) {
            row = 1;
        } else {
            row = 0;
        }
        int col = evt.getX() / monthPaneCellWidth;
        // The spare pixels right of column 5 would give column 6; they belong to June or December,
        // which are drawn wide enough to cover them.
        if (col > 5) {
            col = 5;
        }
        selectedDate.month = row * 6 + col + 1;
        // The day is cut back to fit the new month, so 31 becomes 30 after a click on April and
        // the grid always has a cell to highlight.
        if (selectedDate.day > selectedDate.getDaysInMonth()) {
            selectedDate.day = selectedDate.getDaysInMonth();
        }
        monthSelectionPanel.repaint();
        daysInMonthGridPanel.repaint();
    }

    /**
     * Turns a release on the day grid into a date, using dayNumbers and the cell sizes from the
     * last paint, then closes the dialog with that date accepted. A release inside the week-number
     * margin instead opens the week chooser and leaves the dialog open.
     */
    private void handleClickOnDayGrid(java.awt.event.MouseEvent evt) {
        int ix = evt.getX();
        int iy = evt.getY();
        int leftMargin = 0;
        if (Prefs.getBoolean(Prefs.b_displayWeekNumbers)) {
            leftMargin = MONTH_LEFT_MARGIN;
        }
        // leftMargin is 0 when week numbers are hidden, so this branch runs only while they are
        // shown.
        if (ix < leftMargin) {
            DateType result = displaySelectWeekNumber(selectedDate);
            // A result whose dated flag is false leaves the current selection unchanged.
            if (result.dated) {
                selectedDate = (DateType) result.clone();
                monthSelectionPanel.repaint();
                daysInMonthGridPanel.repaint();
            }
            return;
        }
        
        // Java integer division truncates toward zero, so a release in the header bar, such as y =
        // 5 with 22-pixel rows, gives (5 − 20) / 22 = 0 and picks the first row.
        int row = (iy - MONTH_GRID_BAR) / dayCellHeight;
        if (row > 6) {
            row = 6;
        }
        // With a 13-pixel margin and 26-pixel cells, x = 70 gives (70 − 13) / 26 = column 2;
        // pixels left over at the right edge are capped to column 6.
        int col = (ix - leftMargin) / dayCellWidth;
        if (col > 6) {
            col = 6;
        }
        ix = col * dayCellWidth;
        iy = row * dayCellHeight + MONTH_GRID_BAR;
        // Cells are numbered row by row, in the same order drawDayGrid fills dayNumbers, so row 2,
        // column 3 is cell 17.
        int cell = row * 7 + col;
        // A grey leading cell: step back one month, wrapping January to December of the previous
        // year and moving the combo box with it; 1900 is the first combo entry, so no earlier year
        // is reached.
        if (dayNumbers[cell] < 0) {
            // prior month
            if (selectedDate.month > 1) {
                selectedDate.month--;
            } else {
                if (selectedDate.year > 1900) {
                    selectedDate.month = 12;
                    selectedDate.year--;
                    yearComboBox.setSelectedIndex(selectedDate.year - 1900);
                }
            }
            // Leading cells store −d, so −29 gives day 29.
            selectedDate.day = -dayNumbers[cell];
            monthSelectionPanel.repaint();
        } else if (dayNumbers[cell] > 99) {
            // next month
            if (selectedDate.month < 12) {
                selectedDate.month++;
            } else {
                // A trailing cell past December moves to January of the next year, up to 2099, the
                // last combo entry.
                if (selectedDate.year < 2099) {
                    selectedDate.year++;
                    selectedDate.month = 1;
                    yearComboBox.setSelectedIndex(selectedDate.year - 1900);
                }
            }
            monthSelectionPanel.repaint();
            // Trailing cells store 100 + d, so 103 gives day 3.
            selectedDate.day = dayNumbers[cell] - 100;
        } else {
            selectedDate.day = dayNumbers[cell];
        }
        // Every branch ends by accepting the date and closing, so no OK press is needed.
        exitedWithOKButton = true;
        exitedWithClickOnADate = true;
        dispose();
    }

    /**
     * Day grid panel; each paint refreshes the shared cell sizes before drawing, so later clicks
     * are decoded with sizes that match the screen.
     */
    class DaysPanel extends JPanel {
        //~ Methods ----------------------------------------------------------------------------------------------------------

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            int leftMargin = 0;
            if (Prefs.getBoolean(Prefs.b_displayWeekNumbers)) {
                leftMargin = MONTH_LEFT_MARGIN;
            }
            // Integer division can leave up to six pixels to the right of column 6; clicks there
            // fall into column 6 through the cap in handleClickOnDayGrid.
            dayCellWidth = (daysInMonthGridPanel.getWidth() - leftMargin) / 7;
            dayCellHeight = (daysInMonthGridPanel.getHeight() - MONTH_GRID_BAR) / 6;
            drawDayGrid(g);
        }
    } // end of DaysPanel

    /**
     * Month strip panel; like DaysPanel, it refreshes the shared cell sizes on every paint before
     * drawing.
     */
    class MonthPanel extends JPanel {
        //~ Methods ----------------------------------------------------------------------------------------------------------

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            monthPaneCellWidth = monthSelectionPanel.getWidth() / 6;
            monthPaneCellHeight = monthSelectionPanel.getHeight() / 2;
            drawMonthPanel(g);
        }
    } // end of MonthPanel

    /**
     * Paints the weekday header, the grid lines, six rows of day numbers and, when enabled, week
     * numbers, and rebuilds dayNumbers in the same cell order. Leading cells hold the end of the
     * prior month and trailing cells the start of the next; together with the month they always
     * fill exactly 42 cells, because at most 6 leading cells plus at most 31 days are followed by
     * trailing cells until six rows are complete.
     */
    public void drawDayGrid(Graphics g) {
        DateType dateAtFirstOfMonth = null;
        DateType dateAtLastOfPriorMonth = null;
        DateType dateOfFirstCellInGrid = null;
        int dayNumberIndex = 0;
        // Preferred first weekday, used as an index into DateType.namesOfDays and compared with
        // the weekday of the 1st.
        int stDow = Prefs.getInt(Prefs.i_startOfWeek);
        int leftMargin = 0;
        if (Prefs.getBoolean(Prefs.b_displayWeekNumbers)) {
            leftMargin = MONTH_LEFT_MARGIN;
        }
        Font cFont = daysInMonthGridPanel.getFont();
        FontMetrics cFontMetrics = daysInMonthGridPanel.getFontMetrics(cFont);
        g.setFont(cFont);
        int charHeight = cFontMetrics.getHeight();
        int charWidth = cFontMetrics.charWidth('0');
        g.setColor(Color.white);
        // White background first, then the grey header bar starting after the week-number margin;
        // the grid lines that follow are drawn in the same grey.
        g.fillRect(0, 0, daysInMonthGridPanel.getWidth() - 1, daysInMonthGridPanel.getHeight() - 1);
        g.setColor(CALrec.MEDIUM_GRAY);
        g.fillRect(leftMargin, 0, daysInMonthGridPanel.getWidth(), MONTH_GRID_BAR + 1);
        int iy;
        int ix;
        // Six horizontal lines, one under each row, at 20 + k × cellHeight, which is 42, 64 and so
        // on up to 152 for 22-pixel rows.
        for (iy = 1; iy < 7; iy++) {
            g.drawLine(leftMargin, MONTH_GRID_BAR + iy * dayCellHeight, daysInMonthGridPanel.getWidth(), MONTH_GRID_BAR + iy * dayCellHeight);
        }
        // Eight vertical lines bound the seven columns, starting at the margin.
        for (ix = 0; ix < 8; ix++) {
            g.drawLine(leftMargin + ix * dayCellWidth, MONTH_GRID_BAR, leftMargin + ix * dayCellWidth, daysInMonthGridPanel.getHeight());
        }
        // give name to columns in Grid
        g.setColor(Color.WHITE);
        int dow = stDow;
        // Header names start at the preferred weekday and wrap from index 6 back to 0; only their
        // first two letters are drawn, centred in each cell at baseline 14.
        for (ix = 0; ix < 7; ix++) {
            String mString = DateType.namesOfDays[dow].substring(0, 2);
            if (dow == 6) {
                dow = 0;
            } else {
                dow++;
            }
            int offset = (dayCellWidth - cFontMetrics.stringWidth(mString)) / 2;
            g.drawString(mString, (ix * dayCellWidth) + leftMargin + offset, 14);
        }

        g.setColor(CALrec.PASTEL_BLUE);
        g.drawRect(0, 0, daysInMonthGridPanel.getWidth() - 1, daysInMonthGridPanel.getHeight() - 1);
        dateAtFirstOfMonth = (DateType) selectedDate.clone();
        dateAtFirstOfMonth.day = 1;
        // The weekday of the 1st decides how many leading cells show the prior month.
        int dayOfWeek = dateAtFirstOfMonth.getDayOfWeek();
        // Baseline offset within a row: half the cell height plus a quarter of the font height,
        // with MONTH_GRID_BAR added when each number is drawn.
        iy = dayCellHeight / 2 + charHeight / 4;
        DateType today = DateType.getDateTimeRightNow();
        ix = 0;
        /*
         * If the first day of the month is not the start of week day (say, not a monday, in countries where the
         * week starts with monday, or not a sunday, where the week starts with sunday), the first row begins
         * with the last days of the prior month
         */
        DateType thisCellsDate;
        // There are (dayOfWeek + 7 − stDow) % 7 leading cells. Example: dayOfWeek 3 and stDow 1
        // give 2 cells, and after a 30-day month cDay starts at 30 − (2 − 1) = 29, so the row
        // begins 29, 30.
        if (dayOfWeek != stDow) {
            dateAtLastOfPriorMonth = (DateType) dateAtFirstOfMonth.clone();
            // Stepping back one day from the 1st yields the prior month's last day, including the
            // previous year when the month is January.
            dateAtLastOfPriorMonth.adjustDateByDays(- 1);
            int cDay = dateAtLastOfPriorMonth.day - (( (dayOfWeek + 7 - stDow) % 7) - 1);
            // Kept for the week-number column, which recomputes row starts from the first grid
            // cell.
            dateOfFirstCellInGrid = (DateType) dateAtLastOfPriorMonth.clone();
            dateOfFirstCellInGrid.day = cDay;
            g.setColor(Color.LIGHT_GRAY);
            thisCellsDate = (DateType) dateAtLastOfPriorMonth.clone();
            // There are never more than six leading cells, so they stay in row 0 and need no wrap
            // check; ix ends equal to their count.
            for (; cDay <= dateAtLastOfPriorMonth.day; ) {
                dayNumbers[dayNumberIndex++] = - cDay;
                g.drawString("" + cDay++, (ix++ * dayCellWidth) + (dayCellWidth / 2) - charWidth + leftMargin, MONTH_GRID_BAR + iy);
            }
        } else {
            // When the 1st falls on the week start, the grid begins with it and no leading cells
            // are drawn.
            dateOfFirstCellInGrid = (DateType) dateAtFirstOfMonth.clone();
        }
        int cDay = 1;
        int daysInMonth = selectedDate.getDaysInMonth();
        int row = 0;

        // Single-digit numbers are centred by one digit width; thisWidth doubles once cDay reaches
        // 10, so two-digit numbers are centred by two. With 26-pixel cells and 7-pixel digits, 9
        // starts 9 px in and 10 starts 6 px in.
        int thisWidth = charWidth;
        thisCellsDate = (DateType) selectedDate.clone();
        for (; cDay <= daysInMonth; ) {
            dayNumbers[dayNumberIndex++] = cDay;
            // if selected day, draw its background first, so the typing lies on top of it
            if (cDay == selectedDate.day) {
                if ((selectedDate.year == today.year)
                && (selectedDate.month == today.month)
                && (cDay == today.day)) {
                    g.setColor(Color.RED);
                } else {
                    g.setColor(CALrec.PASTEL_BLUE);
                }
                // Subtracting the baseline offset from iy gives the top of the current row, and
                // the +1 and −1 keep the fill inside the grid lines.
                g.fillRect((ix * dayCellWidth) + 1 + leftMargin, MONTH_GRID_BAR + iy - (dayCellHeight / 2 + charHeight / 4) + 1, dayCellWidth - 1, dayCellHeight - 1);
            }
            if (cDay == selectedDate.day) {
                g.setColor(Color.white);
            }
            // Text colour: white for the selected cell, red for today's number elsewhere in
            // today's month, pastel blue for the rest; a selected cell outside today's month keeps
            // the white set just above.
            if ((selectedDate.year == today.year)
            && (selectedDate.month == today.month)
            && (selectedDate.day == cDay)) {
                g.setColor(Color.WHITE);
            } else {
                if ((selectedDate.year == today.year)
                && (selectedDate.month == today.month)
                && (cDay == today.day)) {
                    g.setColor(Color.RED);
                } else {
                    if (cDay != selectedDate.day) {
                        g.setColor(CALrec.PASTEL_BLUE);
                    }
                }

            }
            g.drawString("" + cDay++, (ix++ * dayCellWidth) + ((dayCellWidth - thisWidth) / 2) + leftMargin, MONTH_GRID_BAR + iy);
            // After column 6 the next number goes to column 0 of the next row; row counts
            // completed rows, which the trailing loop depends on.
            if (ix > 6) {
                ix = 0;
                iy += dayCellHeight;
                row++;
            }
            if (cDay == 10) {
                thisWidth *= 2;
            }
        }
        // Any Extra?
        g.setColor(Color.LIGHT_GRAY);
        // Trailing cells in light grey count from day 1 of the next month until six rows are
        // complete; a 28-day month starting on the week start fills four rows, leaving 14 cells
        // numbered 1–14 and stored as 101–114.
        cDay = 1;
        thisWidth = charWidth;
        thisCellsDate = (DateType) selectedDate.clone();
        thisCellsDate.day = thisCellsDate.getDaysInMonth();
        thisCellsDate.adjustDateByDays(1);
        for (; row < 6; ) {
            dayNumbers[dayNumberIndex++] = cDay + 100;
            g.drawString("" + cDay++, (ix++ * dayCellWidth) + ((dayCellWidth - thisWidth) / 2) + leftMargin, MONTH_GRID_BAR + iy);
            if (ix > 6) {
                ix = 0;
                iy += dayCellHeight;
                row++;
            }
            if (cDay == 10) {
                thisWidth *= 2;
            }
        }
        // Week numbers are drawn in a plain 9-point font inside the margin, one per row, with the
        // baseline placed from the grid font's height.
        if (leftMargin > 0) {
            // show week numbers in left margin
            cFont = cFont.deriveFont( Font.PLAIN, 9);
            g.setFont(cFont);
            cFontMetrics = g.getFontMetrics();
            charWidth = cFontMetrics.charWidth('0');
            iy = MONTH_GRID_BAR + dayCellHeight / 2 + charHeight / 3;
            row = 0;
            g.setColor(CALrec.PASTEL_BLUE);
            int lastWeekNumber = 0;
            // Each row shows the week number of a date that advances 7 days per row, starting from
            // the 1st of the month rather than from the first grid cell.
            for (row = 0; row < 6; row++) {
                ix = dateAtFirstOfMonth.calculateWeekNumber();
                // if this isn't 53, yet isn't larger than last time (or this is 53 in the first week (year end fragment)
                if ((ix < lastWeekNumber) || (ix == 53 && row == 0)) {
                    // Grey marks a week of another year: a number lower than the previous row's,
                    // meaning the year has rolled over, or 53 in the first row.
                    g.setColor(Color.gray);
                }
                lastWeekNumber = ix;
                // The number is centred in the margin by one or two digit widths; with a 13-pixel
                // margin and a 5-pixel digit, 7 starts at (13 − 5 + 1) / 2 = 4.
                if (ix < 10) {
                    thisWidth = charWidth;
                } else {
                    thisWidth = charWidth * 2;
                }
                g.drawString("" + ix, (leftMargin - thisWidth + 1) / 2, iy);
                // After a grey 53 in row 0, the colour and lastWeekNumber are reset, so the
                // following week 1 is not taken as a rollover and is drawn in blue.
                if (ix == 53 && row == 0) {
                    g.setColor(CALrec.PASTEL_BLUE);
                    lastWeekNumber = 0;
                }
                iy += dayCellHeight;
                dateAtFirstOfMonth.adjustDateByDays(7);
                // Once the 7-day steps leave the selected year, the date is recomputed as the
                // first grid cell plus whole weeks, which is the start of the next row.
                if (dateAtFirstOfMonth.year != selectedDate.year) {
                    dateAtFirstOfMonth = (DateType) dateOfFirstCellInGrid.clone();
                    dateAtFirstOfMonth.adjustDateByDays(7*(row + 1));
                }
            }
        }
    }

    /**
     * Paints the 6×2 month strip: yellow fill, dark green grid lines, each month cell through
     * drawMonthName with the bold font already set, and the outline last so no cell fill covers
     * it.
     */
    public void drawMonthPanel(Graphics g) {
        int leftMargin = 0;
        if (Prefs.getBoolean(Prefs.b_displayWeekNumbers)) {
            leftMargin = MONTH_LEFT_MARGIN;
        }
        g.setColor(CALrec.LIGHT_YELLOW);
        // The fill starts at the week-number margin when that is shown, while the cell lines and
        // month cells still begin at x = 0.
        g.fillRect(leftMargin, 0, monthSelectionPanel.getWidth(), monthSelectionPanel.getHeight());
        g.setColor(CALrec.DARK_GREEN);
        g.drawLine(0, monthPaneCellHeight, monthSelectionPanel.getWidth(), monthPaneCellHeight);
        int ix;
        for (ix = 1; ix < 6; ix++) {
            g.drawLine(ix * monthPaneCellWidth, 0, ix * monthPaneCellWidth, monthPaneCellHeight * 2);
        }
        Font cFont = monthSelectionPanel.getFont();
        cFont = cFont.deriveFont( Font.BOLD);
        g.setFont(cFont);
        FontMetrics cFontMetrics = g.getFontMetrics();
        // Stored before the month loop, because drawMonthName needs it to place its baselines.
        monthPaneCharHeight = cFontMetrics.getHeight();
        for (ix = 12; ix > 0; ix--) {
            drawMonthName(g, ix, true);
        }
        g.setColor(CALrec.DARK_GREEN);
        g.drawRect(0, 0, monthSelectionPanel.getWidth() - 1, monthSelectionPanel.getHeight() - 1);
    }

    /**
     * Fills one month cell and draws its three-letter name. Passing fontSet false makes the method
     * set the bold font itself; monthPaneCellWidth, monthPaneCellHeight and monthPaneCharHeight
     * must already hold values from a paint.
     */
    public void drawMonthName(Graphics g, int mo, Boolean fontSet) {
        if (!fontSet) {
            Font cFont = monthSelectionPanel.getFont();
            cFont = cFont.deriveFont( Font.BOLD);
            g.setFont(cFont);
        }
        FontMetrics cFontMetrics = g.getFontMetrics();
        String mName = DateType.namesOfMonths[mo - 1].substring(0, 3);
        int cHeight;
        // The baseline sits half a cell down plus a third of the font height, and one cell lower
        // for July to December.
        cHeight = monthPaneCellHeight / 2 + monthPaneCharHeight / 3;
        int offset;
        // Months 7–12 use the second row, so month 9 has offset 2 and, with 32×20 cells, its fill
        // starts at x = 2 × 32 + 1 = 65, y = 21.
        if (mo > 6) {
            cHeight += monthPaneCellHeight;
            offset = mo - 7;
        } else {
            offset = mo - 1;
        }
        int ix = (offset * monthPaneCellWidth) + 1;
        int iy = (mo > 6 ? monthPaneCellHeight : 0) + 1;
        // if month is 6 or 12 then make the rectangle larger to fill the panel
        int cw = monthPaneCellWidth - 1;
        // June and December form the last column, so their fill takes the leftover width: with a
        // 196-pixel panel and 32-pixel cells, 31 + (196 − 192) = 35.
        if (mo == 6 || mo == 12) {
            cw += monthSelectionPanel.getWidth() - (6 * monthPaneCellWidth);
        }
        // The selected month is a dark green cell with white text; the others are yellow with
        // green text.
        if (mo == selectedDate.month) {
            g.setColor(CALrec.DARK_GREEN);
            g.fillRect(ix, iy, cw, monthPaneCellHeight - 1);
            g.setColor(Color.WHITE);
        } else {
            g.setColor(CALrec.LIGHT_YELLOW);
            g.fillRect(ix, iy, cw, monthPaneCellHeight - 1);
            g.setColor(CALrec.DARK_GREEN);
        }
        // The name is centred in the regular cell width, so June and December text does not shift
        // into the extra pixels.
        g.drawString(mName, (offset * monthPaneCellWidth) + ((monthPaneCellWidth - cFontMetrics.stringWidth(mName)) / 2), cHeight);
    }

    /**
     * Realigns the combo box, both panels and the day after selectedDate has moved.
     * setSelectedIndex fires the item listener when the index changes, which writes the same year
     * back. repaint only queues a paint, so the day clamp below still happens before the grid is
     * drawn; for example, 31 March stepped forward gives at most 30.
     */
    private void setYearComboBox() {
        yearComboBox.setSelectedIndex(selectedDate.year - 1900);
        daysInMonthGridPanel.repaint();
        monthSelectionPanel.repaint();
        if (selectedDate.day > selectedDate.getDaysInMonth()) {
            selectedDate.day = selectedDate.getDaysInMonth();
        }
    }
    /**
     * Week chooser dialog; it is set back to null at the end of every displaySelectWeekNumber
     * call, so each call builds a new one.
     */
    private static JDialog selectWeekNumber;
    /**
     * @param initialDate The DateType to create as presented
     */
    public static DateType displaySelectWeekNumber(DateType initialDate) {
        // Builds the chooser on the application's main frame and centres it on that frame.
        if (selectWeekNumber == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            selectWeekNumber = new SelectWeekNumber(mainFrame, true);
            selectWeekNumber.setLocationRelativeTo(mainFrame);
        }
        // The start date goes in, and the result comes back, through the static
        // SelectWeekNumber.firstDayOfSelectedWeek; the value is read right after show returns and
        // cloned, and callers check its dated flag.
        SelectWeekNumber.firstDayOfSelectedWeek = (DateType) initialDate.clone();
        PimlicalApp.getApplication().show(selectWeekNumber);
        DateType resultDate = (DateType) SelectWeekNumber.firstDayOfSelectedWeek.clone();
        selectWeekNumber = null;
        return resultDate;
    }

    /**
     * Parses free text into a date, starting from a copy of gDate so its time fields carry over,
     * and returns null when the text is empty or cannot be made into a valid date. Accepted forms
     * are the word today or tomorrow, a bare day number in the current month, or one to three
     * numbers split by the date separator in the order DateType.dateComponentOrder selects.
     */
    public static DateType getDateFromString(String response, DateType gDate) {
        DateType newDate = (DateType) gDate.clone();
        String dSep = Prefs.getString(Prefs.s_dateSeparatorString);
        int num1 = 0;
        int num2 = 0;
        int num3 = 0;
        // gDate is cloned before this check, so it must not be null even when the text is empty.
        if (response == null || response.length() == 0) {
            return null;
        }
        response = response.toLowerCase();
        // If the preferred separator is missing, a slash and then a dot are tried; when neither
        // occurs, the text is handled below as a bare day number.
        if (! response.contains(dSep)) {
            // if the separator isn't what the user put in, try to find it
            if (response.contains("/")) {
                dSep = "/";
            } else if (response.contains(".")) {
                dSep = ".";
            }
        }
        // The word is matched anywhere in the lower-cased text and then removed, but nothing else
        // in the text is read, so today followed by anything still gives today.
        if (response.contains("Today".toLowerCase())) {
            newDate = DateType.getDateTimeRightNow();
            newDate.hour = gDate.hour;
            newDate.minute = gDate.minute;
            newDate.second = gDate.second;
            newDate.timed = gDate.timed;
            response = Prefs.replaceAllOccurrences(response, "Today".toLowerCase(),"");
        } else {
            if (response.contains("Tomorrow".toLowerCase())) {
                newDate = DateType.getDateTimeRightNow();
                newDate.adjustDateByDays(1);
                newDate.hour = gDate.hour;
                newDate.minute = gDate.minute;
                newDate.second = gDate.second;
                newDate.timed = gDate.timed;
                response = Prefs.replaceAllOccurrences(response, "Tomorrow".toLowerCase(),"");
            } else {
                // Without a separator, the text is one number taken as a day of the current month,
                // not of selectedDate's month: 15 gives the 15th of this month, and 31 in a 30-day
                // month gives null.
                if (! response.contains(dSep)) {
                    newDate = DateType.getDateTimeRightNow();
                    newDate.hour = gDate.hour;
                    newDate.minute = gDate.minute;
                    newDate.second = gDate.second;
                    newDate.timed = gDate.timed;
                    int i = Prefs.readInteger(response);
                    if (i > 0 && i <= newDate.getDaysInMonth()) {
                        newDate.day = i;
                        return newDate;
                    } else {
                        return null;
                    }
                } else {
                    // see if we can parse this string to a date!
                    String dString = response;
                    // Anything after the date is cut off at the later of the first space and the
                    // first comma, so 3/4/24 10:00 keeps 3/4/24.
                    int ix = Math.max(response.indexOf(" "), response.indexOf(","));
                    if (ix > 0) {
                        dString = response.substring(0, ix).trim();
                    }
                    // Up to three numbers are read; missing ones stay 0, which the branches below
                    // treat as not entered.
                    StringTokenizer st = new StringTokenizer(dString, dSep);
                    num1 = Prefs.readInteger(st.nextToken());
                    if (st.hasMoreTokens()) {
                        num2 = Prefs.readInteger(st.nextToken());
                    }
                    if (st.hasMoreTokens()) {
                        num3 = Prefs.readInteger(st.nextToken());
                    }
                    // Order 0 is month/day/year; a single number is taken as the day, with month
                    // and year from the static selectedDate rather than from gDate.
                    if (DateType.dateComponentOrder == 0) {
                        if (num2 == 0) {
                            /* only the day was entered */
                            num2 = num1;
                            num1 = selectedDate.month;
                            num3 = selectedDate.year;
                        } else {
                            // A missing year takes selectedDate's year; two-digit years pivot at
                            // 50, so 49 becomes 2049 and 50 becomes 1950; other years pass through
                            // to parseDateMDY, which swaps any outside 1900–2099 for the current
                            // year.
                            if (num3 == 0) {
                              num3 = selectedDate.year;
                            } else if (num3 < 100) {
                                // year is just the year part, which must be > 1900
                                if (num3 < 50) {
                                    num3 += 2000;
                                } else {
                                    num3 += 1900;
                                }
                            }
                        }
                        if (!parseDateMDY(newDate, num1, num2, num3)) {
                            return null;
                        }
                    } else if (DateType.dateComponentOrder == 1) {
                        /* this is Day/Month[/Year] */
                        if (num2 == 0) {
                            /* only the day was entered */
                            num2 = selectedDate.month;
                            num3 = selectedDate.year;
                        } else {
                            if (num3 == 0) {
                              num3 = selectedDate.year;
                            } else if (num3 < 100) {
                                // year is just the year part, which must be > 1900
                                if (num3 < 50) {
                                    num3 += 2000;
                                } else {
                                    num3 += 1900;
                                }
                            }
                        }
                        // Order 1 is day/month/year: num1 is the day throughout, so month and day
                        // swap places in this call.
                        if (!parseDateMDY(newDate, num2, num1, num3)) {
                            return null;
                        }
                    } else if (DateType.dateComponentOrder == 2 || DateType.dateComponentOrder == 3) {
                        /* this has the format of Year/Month/Day */
                        if (num2 == 0) {
                            // Year/month/day orders: one number is the day, two are month and day
                            // in selectedDate's year, and three lead with the year, which is
                            // pivoted at 50 when it has two digits.
                            num3 = num1;
                            num2 = selectedDate.month;
                            num1 = selectedDate.year;
                        } else {
                            if (num3 == 0) {
                                num3 = num2;
                                num2 = num1;
                                num1 = selectedDate.year;
                            } else if (num1 < 100) {
                                // first number is year
                                if (num1 < 50) {
                                    num1 += 2000;
                                } else {
                                    num1 += 1900;
                                }
                            }
                        }
                        if (!parseDateMDY(newDate, num2, num3, num1)) {
                            return null;
                        }
                    } else {
                        return null; // not anything we want!
                    }
                }
            }
        }
        return newDate;
    }

    /**
     * Writes month, year and day into dt and reports whether the day fits. The month must be 1–12,
     * and a year outside 1900–2099 is replaced by the current year instead of failing. Month and
     * year are set before the day check so February is measured in the right year: 2/29/2023 fails
     * and 2/29/2024 succeeds. On failure dt may be partly changed, and getDateFromString then
     * discards it by returning null.
     */
    private static boolean parseDateMDY(DateType dt, int m, int d, int y) {
        if (m > 0 && m <= 12) {
            dt.month = m;
            if (y >= 1900 && y <= 2099) {
                dt.year = y;
            } else {
                DateType temp = DateType.getDateTimeRightNow();
                dt.year = temp.year;
            }
            if (d > 0 && d <= dt.getDaysInMonth()) {
                dt.day = d;
                return true;
            }
        }
        return false;
    }

    /**
     * On success, replaces selectedDate and closes as accepted, leaving exitedWithClickOnADate
     * unchanged; on failure, beeps and selects the whole text so that retyping replaces it.
     */
    private void handleDateString() {
        DateType newDate = getDateFromString(jTextFieldEnterDate.getText(), selectedDate);
        if (newDate != null) {
            selectedDate = newDate;
            exitedWithOKButton = true;
            dispose();
        } else {
            Toolkit.getDefaultToolkit().beep();
            jTextFieldEnterDate.setSelectionStart(0);
            jTextFieldEnterDate.setSelectionEnd(jTextFieldEnterDate.getText().length());
        }
    }

    /**
     * Shared by the bevel panel and the text field; only typed characters matter, so the pressed
     * and released callbacks stay empty.
     */
    @Override
    public void keyTyped(KeyEvent e) {
        // The first letter or digit typed while the field is empty moves focus to the field and
        // becomes its text; consuming the event keeps the field from inserting the same character
        // a second time.
        if (jTextFieldEnterDate.getText().length() == 0 && Character.isLetterOrDigit(e.getKeyChar())) {
            jTextFieldEnterDate.requestFocusInWindow();
            jTextFieldEnterDate.setText(String.valueOf(e.getKeyChar()));
            e.consume();
        } else if (e.getKeyChar() == '\n') {
            handleDateString();
        }
    }
    @Override
    public void keyPressed(KeyEvent e) {
        // do nothing at this
    }
    @Override
    public void keyReleased(KeyEvent e) {
        // do nothing at this
    }
}
