/*
 * Shows each calendar in the signed-in Google account as a table row with Show, Sync, ReadOnly,
 * name, category, time zone and ID columns. On OK it turns the checked rows into the shared
 * GoogleCalendarIO.googleCalendars list and deletes or strips the local records and "G_"
 * categories of calendars no longer chosen. Callers go through launchGoogleCalendarDialog, which
 * needs googleLogin to succeed first, because the constructor pages through
 * OAuth2Access.calendarService to fill the table. The constructor captures the previous choice in
 * oldGoogleCalendars, which decides the starting checkboxes, the reused database IDs and what
 * handleOKButton removes. Static fields carry state between these steps: googleDialogInstance for
 * cursor changes, four parallel per-calendar arrays, and exitWithOKButton as the result.
 */
package MiviVio;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import GaldeVan.WhileGoogleLogsIn;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.FilterItemsForView;
import BraviVan.GoogleCalendarIO;
import BraviVan.ImportedCalendarType;
import BraviVan.OAuth2Access;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Modal dialog whose static fields outlive any single instance. The KeyListener methods required
 * by the interface are all empty.
 */
public class GoogleDialog extends javax.swing.JDialog implements KeyListener {

    /**
     * Cleared by every constructor call and set to true only as the last step of a completed
     * handleOKButton. Cancel, closing the window and the OK path with no Show boxes checked all
     * leave it false.
     */
    public static boolean exitWithOKButton = false;
    /**
     * Set by the constructor before getGoogleCalendarsForList runs, because that method and
     * handleOKButton switch the wait cursor through this field rather than through this.
     * launchGoogleCalendarDialog clears it once show returns.
     */
    public static GoogleDialog googleDialogInstance;
    // Columns for Table
    private static final int SHOW_COLUMN = 0;
    /**
     * Each index must match the order of the names and types given to the table model in
     * initComponents. handleOKButton also reads column 0 as the Show flag by its literal number.
     */
    private static final int SYNC_COLUMN = 1;
    private static final int READONLY_COLUMN = 2;
    private static final int NAME_COLUMN = 3;
    private static final int CATEGORY_COLUMN = 4;
    private static final int TIMEZONE_COLUMN = 5;
    private static final int URL_COLUMN = 6;
    /**
     * Window title passed to displayTextString when the sync log is shown.
     */
    private static final String VIEW_LOG_TITLE = "Last Sync With Google Calendar";
    // DrawCalendar Code
    public static final int DRAW_ON_DIALOG = -1;
    public static final int DRAW_ON_MAINWINDOW = 1;
    public static final int NO_DRAW = 0;
    /**
     * Parallel arrays: entry i of allGoogleCalendarNames belongs with entry i of
     * backColorForCalendar, foreColorForCalendar and defaultTimezoneForCalendar.
     * getGoogleCalendarsForList nulls the name array and then grows all four by one element per
     * calendar, so they stay null when the account lists no calendars.
     */
    public static String[] allGoogleCalendarNames;
    private static Color[] backColorForCalendar;
    private static Color[] foreColorForCalendar;
    /**
     * Each entry has the form "name=zone", for example "Work=Europe/Paris", and the array is
     * stored into MoreCommands.savedObjectArray slot 9.
     */
    public static String[] defaultTimezoneForCalendar;
    // Table Start OBJS
    private static ImportedCalendarType oldGoogleCalendars[] = null;  // this is what we start with
    /**
     * Brightness rule for background colors, reloaded from preferences on every list refresh. -1
     * halves the brightness of colors that colorIsDark rejects. Other negatives cut brightness by
     * that percentage, positives move it that percentage of the way toward full, and 0 keeps
     * Google's color.
     */
    public static int lightenGoogleColor = 0;

    /** Creates new form GoogleDialog */
    public GoogleDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // The same number 13 is passed to saveDialogSize in handleOKButton and to
        // setDialogLocation in launchGoogleCalendarDialog, so all three calls must keep using the
        // same value.
        DialogSizes.setDialogSize(this, 13);
        initComponents();
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        // Registers the handler on this dialog and its child components.
        esc.addKeyAndContainerListenerRecursively(this);
        exitWithOKButton = false;
        googleDialogInstance = this;
        // JTable getValueAt and columnAtPoint work in view order. Reordering columns would
        // therefore make the fixed column constants point at the wrong cells.
        jTableCalendars.getTableHeader().setReorderingAllowed(false);
        String proxy = Prefs.getString(Prefs.s_httpProxyHost);
        // An empty proxy preference leaves the JVM proxy properties as they were. Otherwise the
        // host and the numeric port preference are both set.
        if (proxy.length() > 0) {
            System.setProperty("http.proxyHost", proxy);
            System.setProperty("http.proxyPort", "" + Prefs.getInt(Prefs.i_httpProxyPort));
        }
        String gNames = Prefs.getString(Prefs.s_selectedGoogleCalendarNames);
        // The preference holds calendar names joined by "|", for example "Work|Home" gives two
        // entries. Only importName, active and update are filled, so database IDs and categories
        // keep the defaults of ImportedCalendarType. A string made only of separators yields an
        // empty but non-null array.
        if (gNames != null && gNames.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(gNames, "|");
            int count = tokenizer.countTokens();
            oldGoogleCalendars = new ImportedCalendarType[count];
            int ix = 0;
            while (tokenizer.hasMoreTokens()) {
                oldGoogleCalendars[ix] = new ImportedCalendarType();
                oldGoogleCalendars[ix].importName = tokenizer.nextToken();
                oldGoogleCalendars[ix].active = true;
                oldGoogleCalendars[ix].update = true;
                ix++;
            }
        } else if (GoogleCalendarIO.googleCalendars != null
                && GoogleCalendarIO.googleCalendars.length > 0) {
            oldGoogleCalendars = new ImportedCalendarType[GoogleCalendarIO.googleCalendars.length];
            for (int ix = 0; ix < GoogleCalendarIO.googleCalendars.length; ix++) {
                oldGoogleCalendars[ix] = (ImportedCalendarType) GoogleCalendarIO.googleCalendars[ix].clone();
                // If any copied entry has an ID of 100 or more, the whole snapshot is dropped.
                // Every calendar then starts checked, and handleOKButton runs its full clearing
                // pass.
                if (oldGoogleCalendars[ix].importDatabaseID >= 100) {
                    oldGoogleCalendars = null;
                    break;
                }
            }
        } else {
            oldGoogleCalendars = null;
        }
        // Runs last because it reads oldGoogleCalendars to set each row's checkboxes and uses
        // googleDialogInstance for the cursor.
        getGoogleCalendarsForList();
    }
    /**
     * Written by googleLogin's worker thread and read by the calling thread. An empty rString
     * means the login succeeded, and GoogleLoginConcluded ends the calling thread's wait loop.
     */
    private static String rString = "";
    private static boolean GoogleLoginConcluded = false;

    /**
     * Runs the OAuth login on a separate thread while the calling thread loops until that thread
     * reports completion. A login still pending after five seconds brings up the WhileGoogleLogsIn
     * dialog. Returns false only when an error text came back and silentMode is off; in silent
     * mode the message is suppressed and true is returned.
     */
    public static boolean googleLogin(boolean silentMode) {
        PrintStream ps = null;
        // During login, System.out is pointed at this file in the user folder. If nothing gets
        // written, the empty file is deleted afterwards.
        File gFile = new File(Prefs.userPath + "Google_login_instructions.txt");
        try {
            FileOutputStream fos = new FileOutputStream(gFile);
            ps = new PrintStream(fos);
            System.setOut(ps);
        } catch (Exception e) {
            // On failure ps stays null, so output is not redirected and the later close and delete
            // steps are skipped.
            ReadWriteCalendar.writeErrorFile("PimlicalView()", "Unable to redirect Std out - cannot Create Instructions for Google Login", e);
        }
        // Reset before the worker starts, so a true left over from an earlier call cannot end the
        // wait loop at once.
        GoogleLoginConcluded = false;
        Thread t = new Thread(new Runnable() {
            public void run() {
                rString = OAuth2Access.oAuthLogin();
                // An error text containing "key error" in any letter case triggers exactly one
                // more attempt, and whatever that attempt returns is kept.
                if (rString.length() > 0 && rString.toLowerCase().contains("key error")) {
                    rString = OAuth2Access.oAuthLogin();  // Google's Login system appears flakey - try again
                }
                try {
                    // The flag is raised before the wait dialog is disposed, so the polling loop
                    // can stop even if disposing throws.
                    GoogleLoginConcluded = true;
                    if (WhileGoogleLogsIn.whileGoogle != null) {
                        WhileGoogleLogsIn.whileGoogle.dispose();
                    }
                    Thread.currentThread().join(); // just in case on this thread
                } catch (Exception e) {
                    int donothing2 = 1;
                }
            }
        });
        t.start();
        DateType rightNow = DateType.getDateTimeRightNow();
        // Deadline is the current time plus five seconds. Once it has passed, the wait dialog is
        // launched, and the whileGoogle null check keeps it from being launched again on later
        // passes.
        rightNow.adjustDateBySeconds(5);  // google: If this doesn't conclude in 5 secs then launch dialog
        // The calling thread stays here, yielding on each pass, until the worker sets
        // GoogleLoginConcluded.
        while (!GoogleLoginConcluded) {
            if (rightNow.compareDateTimeWith(DateType.getDateTimeRightNow()) < 0
                    && WhileGoogleLogsIn.whileGoogle == null) {
                WhileGoogleLogsIn.launchWhileGoogleLogsInDialog();
            }
            Thread.yield();
        }
        if (ps != null) {
            ps.close();
            if (gFile.length() == 0) {
                gFile.delete();
            }
        }
        // Runs whether or not the file redirection succeeded.
        PimlicalView.redirectSystemOutput();
        if (rString.length() > 0 && !silentMode) {
            DMB.displayMsgBox(
                    rString + "\n(Do you have a valid Network Connection?)",
                    "Google Authentication Failed",
                    JOptionPane.ERROR_MESSAGE);
            return false;  // Google problem
        }
        return true;
    }

    /**
     * Logs in through googleLogin with messages enabled, then calls oAuthLogin once more directly.
     * Here a retry happens only when the error text equals "key error" ignoring case, unlike the
     * substring test inside googleLogin. Any remaining error text is shown and the dialog is not
     * opened.
     */
    public static void launchGoogleCalendarDialog() {
        if (!googleLogin(false)) {
            return;
        }
        String rtnString = OAuth2Access.oAuthLogin();
        if (rtnString.length() > 0) {
            if (rtnString.equalsIgnoreCase("key error")) {
                rtnString = OAuth2Access.oAuthLogin();
            }
            if (rtnString.length() > 0) {
                DMB.displayMsgBox("FAILED to log into Google Calendar:\n" + rtnString);
                return;
            }
        }
        JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        // Constructing the dialog fetches and lists the calendars before it is shown.
        googleDialogInstance = new GoogleDialog(mainFrame, true);
        googleDialogInstance.setLocationRelativeTo(mainFrame);
        DialogSizes.setDialogLocation(googleDialogInstance, 13);
        PimlicalApp.getApplication().show(googleDialogInstance);
        // Cleared after show returns, so the next launch starts from a fresh instance.
        googleDialogInstance = null;
    }

    /**
     * Builds the buttons, the seven-column table and the group layout. Labels come from the
     * resource map for GoogleDialog.
     */
    private void initComponents() {
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableCalendars = new javax.swing.JTable();
        jLabelReadingDB = new javax.swing.JLabel();
        jButtonSelectAll = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jButtonViewLog = new javax.swing.JButton();
        jTextFieldPW = new javax.swing.JTextField();
        jButtonHelp = new javax.swing.JButton();

        // Closing the window disposes the dialog without running handleOKButton, so no calendar
        // list or record is changed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(RaldeNor.PimlicalApp.class).getContext().getResourceMap(GoogleDialog.class);
        setTitle(resourceMap.getString("GoogleCalendarDialog.title")); // NOI18N
        setName("GoogleCalendarDialog"); // NOI18N
        // Resizing stays off until formWindowOpened turns it on after the window first appears.
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jButtonOK.setMnemonic('O');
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

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTableCalendars.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Show", "Sync", "ReadOnly", "Calendar", "Category", "TimeZone", "ID"
            }
        ) {
            // Boolean column classes make JTable draw the Show, Sync and ReadOnly cells as
            // checkboxes. The category column is typed Object although rows store a String there.
            Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.Boolean.class, java.lang.Boolean.class, java.lang.String.class, java.lang.Object.class, java.lang.String.class, java.lang.String.class
            };
            // Only the three checkbox columns can be edited. Name, category, time zone and ID come
            // from the calendar list.
            boolean[] canEdit = new boolean [] {
                true, true, true, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableCalendars.setName("jTableCalendars"); // NOI18N
        // Clicks are acted on at mouse release, where handleTableColumnClicked reads the cell's
        // value at that moment.
        jTableCalendars.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableCalendarsMouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTableCalendarsMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(jTableCalendars);
        // The resource-map titles replace the literal column names given to the model above.
        jTableCalendars.getColumnModel().getColumn(0).setHeaderValue(resourceMap.getString("jTableCalendars.columnModel.title0")); // NOI18N
        jTableCalendars.getColumnModel().getColumn(1).setHeaderValue(resourceMap.getString("jTableCalendars.columnModel.title1")); // NOI18N
        jTableCalendars.getColumnModel().getColumn(2).setHeaderValue(resourceMap.getString("jTableCalendars.columnModel.title2")); // NOI18N
        jTableCalendars.getColumnModel().getColumn(3).setHeaderValue(resourceMap.getString("jTableCalendars.columnModel.title3")); // NOI18N
        jTableCalendars.getColumnModel().getColumn(4).setHeaderValue(resourceMap.getString("jTableCalendars.columnModel.title4")); // NOI18N
        jTableCalendars.getColumnModel().getColumn(5).setHeaderValue(resourceMap.getString("jTableCalendars.columnModel.title5")); // NOI18N
        jTableCalendars.getColumnModel().getColumn(6).setHeaderValue(resourceMap.getString("jTableCalendars.columnModel.title6")); // NOI18N

        jLabelReadingDB.setFont(resourceMap.getFont("jLabelReadingDB.font")); // NOI18N
        jLabelReadingDB.setText(resourceMap.getString("jLabelReadingDB.text")); // NOI18N
        jLabelReadingDB.setName("jLabelReadingDB"); // NOI18N

        jButtonSelectAll.setMnemonic('A');
        jButtonSelectAll.setText(resourceMap.getString("jButtonSelectAll.text")); // NOI18N
        jButtonSelectAll.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonSelectAll.setName("jButtonSelectAll"); // NOI18N
        jButtonSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSelectAllActionPerformed(evt);
            }
        });

        jButton1.setMnemonic('N');
        jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
        jButton1.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButtonViewLog.setMnemonic('V');
        jButtonViewLog.setText(resourceMap.getString("jButtonViewLog.text")); // NOI18N
        jButtonViewLog.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonViewLog.setName("jButtonViewLog"); // NOI18N
        jButtonViewLog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonViewLogActionPerformed(evt);
            }
        });

        jTextFieldPW.setEditable(false);
        jTextFieldPW.setText(resourceMap.getString("jTextFieldPW.text")); // NOI18N
        jTextFieldPW.setName("jTextFieldPW"); // NOI18N

        jButtonHelp.setMnemonic('H');
        jButtonHelp.setText(resourceMap.getString("jButtonHelp.text")); // NOI18N
        jButtonHelp.setName("jButtonHelp"); // NOI18N
        jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonHelpActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Buttons sit in one row under the table, with the read-only text field and the status
        // label between them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jButtonOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonCancel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonSelectAll)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButton1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonViewLog)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonHelp))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jTextFieldPW, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabelReadingDB, javax.swing.GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldPW, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelReadingDB, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel)
                    .addComponent(jButtonSelectAll)
                    .addComponent(jButton1)
                    .addComponent(jButtonViewLog)
                    .addComponent(jButtonHelp))
                .addContainerGap())
        );

        // pack sizes the dialog from the layout before DialogSizes adjusts it in the constructor.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        handleOKButton();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        handleCancelButton();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // Resizing is enabled only now that the window is on screen.
        setResizable(true);
    }//GEN-LAST:event_formWindowOpened

    private void jButtonSelectAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSelectAllActionPerformed
        // The Select All button checks Show and Sync on every row.
        doSelect(true);
    }//GEN-LAST:event_jButtonSelectAllActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // The jButton1 button, mnemonic N, clears Show and Sync on every row.
        doSelect(false);
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButtonViewLogActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonViewLogActionPerformed
        handleViewLogButton();
    }//GEN-LAST:event_jButtonViewLogActionPerformed

    private void jTableCalendarsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTableCalendarsMouseClicked
    }//GEN-LAST:event_jTableCalendarsMouseClicked

    private void jTableCalendarsMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTableCalendarsMouseReleased
        // Every mouse release on the table passes through the column rules in
        // handleTableColumnClicked.
        handleTableColumnClicked(evt);
    }//GEN-LAST:event_jTableCalendarsMouseReleased

    private void jButtonHelpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonHelpActionPerformed
    }//GEN-LAST:event_jButtonHelpActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launch on the event thread with a throwaway frame, and closing the window
        // ends the JVM. googleLogin is not called here, so any failure while listing calendars
        // shows up as the error message from getGoogleCalendarsForList.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                GoogleDialog dialog = new GoogleDialog(new javax.swing.JFrame(), true);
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
    // Variables declaration
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonHelp;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonSelectAll;
    private javax.swing.JButton jButtonViewLog;
    private javax.swing.JLabel jLabelReadingDB;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableCalendars;
    private javax.swing.JTextField jTextFieldPW;

    /**
     * Writes Show and Sync on every row but leaves ReadOnly alone. These programmatic writes fire
     * no mouse event, so the rules and messages in handleTableColumnClicked are not applied.
     */
    private void doSelect(boolean selection) {
        for (int ix = 0; ix < jTableCalendars.getRowCount(); ix++) {
            jTableCalendars.setValueAt(selection, ix, SHOW_COLUMN);
            jTableCalendars.setValueAt(selection, ix, SYNC_COLUMN);
        }
    }

    /**
     * Enforces the checkbox rules after a click, using the values the cells hold at release time.
     * Show copies its value into Sync. Sync cannot stay off for a calendar missing from
     * oldGoogleCalendars. Unchecking ReadOnly only warns, while checking it forces Sync and Show
     * on.
     */
    private void handleTableColumnClicked(java.awt.event.MouseEvent evt) {
        int row = jTableCalendars.rowAtPoint(evt.getPoint());
        int column = jTableCalendars.columnAtPoint(evt.getPoint());
        String calendarName = (String) jTableCalendars.getValueAt(row, NAME_COLUMN);
        if (column == SHOW_COLUMN) {
            Boolean show = (Boolean) jTableCalendars.getValueAt(row, column);
            // Turning Show off also turns Sync off, and turning it on turns Sync on, for example
            // false/true becomes false/false.
            jTableCalendars.setValueAt(show, row, SYNC_COLUMN);
        } else if (column == SYNC_COLUMN) {
            boolean foundBefore = false;
            // Names are compared ignoring case, and a null snapshot counts as never selected.
            if (oldGoogleCalendars != null) {
                for (int ix = 0; ix < oldGoogleCalendars.length; ix++) {
                    if (oldGoogleCalendars[ix].importName.equalsIgnoreCase(calendarName)) {
                        foundBefore = true;
                        break;  // DO NOT put diaglog box here
                    }
                }
            }
            if (!foundBefore) {
                // The message appears only when the click has just unchecked Sync. The two writes
                // below run whether or not it appears, so the new calendar ends with both boxes
                // checked.
                if (!((Boolean) jTableCalendars.getValueAt(row, column))) {
                    DMB.displayMsgBox(null,
                            "The calendar " + calendarName.toUpperCase()
                            + " had not been previously selected and therefore you must sync it at least one time (you can go back in later and uncheck the SYNC checkbox after it has been read)",
                            "Calendar Not Read Yet",
                            JOptionPane.INFORMATION_MESSAGE);
                }
                jTableCalendars.setValueAt(true, row, SYNC_COLUMN);
                jTableCalendars.setValueAt(true, row, SHOW_COLUMN);
            }
        } else if (column == READONLY_COLUMN) {
            // A now-unchecked ReadOnly only produces the warning and stays unchecked. A
            // now-checked one also forces Sync and Show on.
            if (!((Boolean) jTableCalendars.getValueAt(row, READONLY_COLUMN))) {
                DMB.displayMsgBox(null,
                        "The calendar " + calendarName.toUpperCase()
                        + " was previously marked as READ-ONLY and if this is a Read-Only Calendar in Google Calendar, changing this will cause errors if you modify any events in this calendar and attempt to sync",
                        "Calendar was marked READ-ONLY",
                        JOptionPane.WARNING_MESSAGE);
            } else {
                jTableCalendars.setValueAt(true, row, SYNC_COLUMN);
                jTableCalendars.setValueAt(true, row, SHOW_COLUMN);
            }
        }
    }

    /**
     * Rebuilds GoogleCalendarIO.googleCalendars from the table and brings the record database and
     * categories into line with it. When nothing is checked or no previous snapshot exists, every
     * Google-linked record and "G_" category is cleared first. Otherwise only the calendars
     * dropped since the snapshot are cleaned up. New calendars get the lowest free ID from 4 up,
     * and the calendar file is read again at the end.
     */
    private void handleOKButton() {
        // Stores the size under the same number 13 used when the dialog was built.
        DialogSizes.saveDialogSize(this, 13);
        int calendarIndex = 0;
        // Counts rows with Show checked; the count sizes the new calendar array, and zero means
        // stop syncing everything.
        for (int ix = 0; ix < jTableCalendars.getRowCount(); ix++) {
            if (((Boolean) jTableCalendars.getValueAt(ix, 0))) {
                calendarIndex++;
            }
        } // end of for each table row
        // Only a warning: the OK processing carries on even without a time zone table.
        if (DateType.timeZoneTable == null) {
            DMB.displayMsgBox(null,
                    "To sync with Google Calendar, you must enable timezone handling in Pimlical (Set Preference: IncludeTimeZoneSupport to true) or events will not appear at the correct time",
                    "Preference Configuration Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        FilterItemsForView.cacheArray = null; // if any change in files - invalidate
        // before building new list of GoogleCalendarIO.googleCalendars[] -- go through the database and
        // stop syncing Categories and events that we are no longer syncing
        if (calendarIndex == 0 || oldGoogleCalendars == null) {
            // Nulling the list makes the next call read the previously synced UIDs from their
            // file, so removals below work on current data.
            GoogleCalendarIO.listOfUIDsToRemoveFromFile = null; // will have to read the file
            GoogleCalendarIO.readListOfUIDsPreviouslySyncedToPimlical(); // initialize this now - check for Removal of Calendars by UID strings
            // Counting down from the last record lets calRemoveRecord drop the current index
            // without moving a record that has not been visited yet.
            for (int dNumber = ReadWriteCalendar.totalRecordsInDatabase - 1; dNumber >= 0; dNumber--) { // go thru deleting database entries in the array
                CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
                if (calRec.description.equals("Jane Example starts work 2004")) {
                    int stophere = 1;
                }
                // Records whose Google category maps to an ID from 4 to 66 are deleted, or have
                // their "G_" category stripped.
                int dbID = GoogleCalendarIO.getDatabaseIdFromCategory(calRec);  // 4 - 66
                if (dbID >= 4 && dbID <= 66) {
                    // A record that belongs only to Google also loses its UID from the synced
                    // list. If its databaseID is non-zero the whole record is deleted. Otherwise
                    // only the Google category is removed and the record is rewritten. Mixed
                    // records keep their content and lose every "G_" category.
                    if (recordOnlyInShadowAndOrGoogleCategory(calRec)) {
                        GoogleCalendarIO.removeUIDStringFromList(calRec.uniqueID.uidString); // for calendars we don't want no more
                        if (calRec.databaseID != 0) {
                            ReadWriteCalendar.calRemoveRecord(dNumber);
                        } else {
                            GoogleCalendarIO.removeGoogleCategory(calRec, false);
                            ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
                        }
                    } else {
                        GoogleCalendarIO.removeGoogleCategory(calRec, true);  // remove ALL G_ categories from the record
                        ReadWriteCalendar.calPutRecord(dNumber, calRec, true);  // let's just rewrite record and flip the bit on ONLY once for the record
                    }
                } else if (calRec.databaseID >= 4 && calRec.databaseID <= 66) {
                    calRec.databaseID = 0; // just change the flag to 0 so we don't try to sync
                    ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
                }
            } // end of for each calendar record
            GoogleCalendarIO.checkForRemovingUIDsFromFile(); // make sure we are removing the uids we should
            // Deletes every category whose name starts with "G_", counting down for the same
            // reason as the record loop.
            for (int ix = Category.numberOfCategories - 1; ix >= 0; ix--) {
                if (Category.categoryArray[ix].categoryName.startsWith("G_")) {
                    Category.deleteCategory(Category.categoryArray[ix].categoryID);
                }
            }
            // Cleared here and rebuilt below when at least one row is checked.
            GoogleCalendarIO.googleCalendars = null;
        }
        // With no row checked, the clearing pass above has already run. The dialog closes with
        // exitWithOKButton still false.
        if (calendarIndex == 0) {
            PimlicalView.repaintMainScreen();
            dispose();
            return;
        }
        // Sized to the count of checked rows, so calendarIndex below must never pass that count.
        GoogleCalendarIO.googleCalendars = new ImportedCalendarType[calendarIndex];
        googleDialogInstance.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        calendarIndex = 0;  // USE AS INDEX INTO ImportCalendarFiles
        for (int ix = 0; ix < jTableCalendars.getRowCount(); ix++) { // add checked files to selected calendars array
            // Same Show column test as the counting loop, so the array fills exactly.
            if (((Boolean) jTableCalendars.getValueAt(ix, 0))) { // or "read" only
                GoogleCalendarIO.googleCalendars[calendarIndex] = new ImportedCalendarType();
                GoogleCalendarIO.googleCalendars[calendarIndex].importName = (String) jTableCalendars.getValueAt(ix, NAME_COLUMN);
                GoogleCalendarIO.googleCalendars[calendarIndex].importCategory = (String) jTableCalendars.getValueAt(ix, CATEGORY_COLUMN);
                // getCategoryID returns -1 for a category that does not exist yet, so Google
                // colors are copied only onto categories already present. categoryIDArray[catID]
                // gives the category's position in categoryArray.
                int catID = Category.getCategoryID(GoogleCalendarIO.googleCalendars[calendarIndex].importCategory, -1);
                if (catID >= 0 && Prefs.getBoolean(Prefs.b_useGoogleCalendarColors)) {
                    for (int i = 0; i < allGoogleCalendarNames.length; i++) {
                        if (GoogleCalendarIO.googleCalendars[calendarIndex].importName.equals(allGoogleCalendarNames[i])) {
                            Category.categoryArray[Category.categoryIDArray[catID]].categoryForeColor = foreColorForCalendar[i];
                            Category.categoryArray[Category.categoryIDArray[catID]].categoryBackColor = backColorForCalendar[i];
                            break;
                        }
                    }
                }
                // A calendar can be updated unless its ReadOnly box is checked.
                GoogleCalendarIO.googleCalendars[calendarIndex].update = !((Boolean) jTableCalendars.getValueAt(ix, READONLY_COLUMN));
                String urlString = (String) jTableCalendars.getValueAt(ix, URL_COLUMN);
                // The ID column holds the calendar's identifier from the Google list, kept as the
                // import path.
                GoogleCalendarIO.googleCalendars[calendarIndex].importPath = urlString;
                int nextID = -1;
                // A calendar already in the snapshot keeps its old database ID, matched by name
                // ignoring case.
                if (oldGoogleCalendars != null) {
                    for (int i = 0; i < oldGoogleCalendars.length; i++) {
                        if (oldGoogleCalendars[i].importName.equalsIgnoreCase(GoogleCalendarIO.googleCalendars[calendarIndex].importName)) {
                            nextID = oldGoogleCalendars[i].importDatabaseID;
                            break;
                        }
                    }
                }
                // A new calendar takes the lowest ID from 4 upward not used by any snapshot entry
                // or by an entry built earlier in this pass. For example, with snapshot IDs 4 and
                // 5 and 6 already given out in this pass, the next new calendar gets 7. IDs of
                // calendars being dropped stay reserved during this pass.
                if (nextID == -1) { // new calendar - find unused calendar ID and add to list with new ID number
                    nextID = 4;
                    boolean idUsed = true;
                    while (idUsed) {
                        idUsed = false;
                        // make sure not used
                        if (oldGoogleCalendars != null) {
                            for (int i = 0; i < oldGoogleCalendars.length; i++) {
                                if (oldGoogleCalendars[i].importDatabaseID == nextID) {
                                    idUsed = true;
                                    break;
                                }
                            }
                        }
                        if (!idUsed) {
                            for (int i = 0; i < calendarIndex; i++) {
                                if (GoogleCalendarIO.googleCalendars[i].importDatabaseID == nextID) {
                                    idUsed = true;
                                    break;
                                }
                            }
                        }
                        if (idUsed) {
                            nextID++;
                        }
                    }
                }
                GoogleCalendarIO.googleCalendars[calendarIndex].importDatabaseID = nextID;
                // The Sync checkbox becomes the active flag; a shown but unsynced calendar stays
                // in the list with active false.
                GoogleCalendarIO.googleCalendars[calendarIndex].active = (Boolean) jTableCalendars.getValueAt(ix, SYNC_COLUMN); // no sync active flag
                calendarIndex++;
            }
        }  // for each entry in table
        // OK - now work on records that were previously read but are no longer in the list
        int[] indicesToRemove = null;
        // Collects the snapshot positions of calendars whose names, ignoring case, are absent from
        // the new list. The array grows by one per hit, for example dropping the first and third
        // of three calendars gives {0, 2}.
        if (oldGoogleCalendars != null) {
            for (int ix = 0; ix < oldGoogleCalendars.length; ix++) {
                String calendarName = oldGoogleCalendars[ix].importName;
                boolean foundInNewList = false;
                for (int i = 0; i < GoogleCalendarIO.googleCalendars.length; i++) {
                    if (GoogleCalendarIO.googleCalendars[i].importName.equalsIgnoreCase(calendarName)) {
                        foundInNewList = true;
                        break;
                    }
                }
                if (!foundInNewList) {
                    if (indicesToRemove == null) {
                        indicesToRemove = new int[1];
                    } else {
                        int newArray[] = new int[indicesToRemove.length + 1];
                        System.arraycopy(indicesToRemove, 0, newArray, 0, indicesToRemove.length);
                        indicesToRemove = newArray;
                    }
                    indicesToRemove[indicesToRemove.length - 1] = ix;
                    continue;
                }
            }
            // indicesToRemove[] now has the indices from the old list of calendars to remove
            if (indicesToRemove != null) {
                // A record is marked for removal if its databaseID equals a dropped calendar's ID,
                // or if one of its "G_" categories matches a dropped calendar's category ignoring
                // case. equalsIgnoreCase returns false for a null importCategory, as in snapshots
                // built from the name preference.
                for (int dNumber = ReadWriteCalendar.totalRecordsInDatabase - 1; dNumber >= 0; dNumber--) { // lets remove the associated entries too
                    CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
                    boolean needsRemoving = false;
                    for (int ix = 0; ix < indicesToRemove.length; ix++) { // the table entries we need to remove
                        int gx = indicesToRemove[ix];
                        if (oldGoogleCalendars[gx].importDatabaseID == calRec.databaseID) {  // just remove it
                            needsRemoving = true;
                            break;
                        }
                    }
                    if (!needsRemoving) {
                        for (int cx = 0; cx < calRec.categories.length; cx++) {
                            String catName = Category.getCategoryName(calRec.categories[cx]);
                            if (catName.startsWith("G_")) {
                                for (int ix = 0; ix < indicesToRemove.length; ix++) {
                                    int gx = indicesToRemove[ix];
                                    if (catName.equalsIgnoreCase(oldGoogleCalendars[gx].importCategory)) {
                                        needsRemoving = true;
                                        break;
                                    }
                                }
                                if (needsRemoving) {
                                    break;  // out of category table
                                }
                            } // was a G category
                        } // for each category
                    }
                    // Records owned only by Google are deleted: with a non-zero databaseID through
                    // calRemoveRecord, otherwise by stripping the category and calling
                    // deleteRecordNoAudit. Mixed records keep their other categories and are
                    // rewritten without their "G_" ones.
                    if (needsRemoving) {
                        if (recordOnlyInShadowAndOrGoogleCategory(calRec)) {
                            if (calRec.databaseID != 0) {  // delete from real file record
                                ReadWriteCalendar.calRemoveRecord(dNumber);
                            } else {
                                GoogleCalendarIO.removeGoogleCategory(calRec, false);
                                CalendarRecord.deleteRecordNoAudit(calRec, false);
                            }
                        } else {
                            GoogleCalendarIO.removeGoogleCategory(calRec, true);  // change the actual event now
                            ReadWriteCalendar.calPutRecord(dNumber, calRec, true);  // let's just rewrite record and flip the bit on ONLY once for the record
                        }
                        continue;
                    }
                }
                // OK - now remove the categories
                for (int ix = 0; ix < indicesToRemove.length; ix++) {
                    int gx = indicesToRemove[ix];
                    if (oldGoogleCalendars[gx].importCategory != null) {
                        int catID = Category.getCategoryID(oldGoogleCalendars[gx].importCategory, -1);
                        if (catID >= 0) {
                            Category.deleteCategory(catID);
                            continue;
                        }
                        DMB.displayMsgBox(null,
                                "Category "
                                + oldGoogleCalendars[gx].importCategory + " was not found when attempting to remove it?",
                                "Possible Internal Error",
                                JOptionPane.WARNING_MESSAGE);
                    }
                }
            } // end of if indices != null -- if any to remove
        } // if oldCalendars was null
        // Reloads the calendar file after all record edits, restores the cursor, clears the filter
        // cache and repaints before flagging a completed OK.
        PimlicalView.pimView.reReadCalendarFile();  // first read in the calendar file
        googleDialogInstance.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        FilterItemsForView.cacheArray = null; // clean up memory
        PimlicalView.repaintMainScreen();
        exitWithOKButton = true;
        dispose();
    }

    /**
     * Paints sText straight onto the label's Graphics instead of changing its text, clearing the
     * label's area and drawing at the font's maximum ascent as baseline. The label must be
     * displayable, since getGraphics returns null otherwise, and a later repaint of the label
     * replaces the drawing.
     */
    public void drawDBNameOnDialog(String sText) {
        Graphics g = jLabelReadingDB.getGraphics();
        FontMetrics fm = g.getFontMetrics();
        Rectangle r = jLabelReadingDB.getBounds();
        g.clearRect(0, 0, r.width, r.height);
        g.drawString(sText, 0, fm.getMaxAscent());  // have to draw somewhere on dialog
    }

    /**
     * True when databaseID is non-zero. Otherwise true only when the preference
     * b_assignPimlicalCategoryToGC is on and the record has exactly two categories, one named "G_"
     * plus the other's name, ignoring case. For example "G_Work" with "work" gives true, while
     * "G_Work" with "Home", or any three categories, gives false.
     */
    public static boolean recordOnlyInShadowAndOrGoogleCategory(CALrec calRec) {
        if (calRec.databaseID != 0) {
            return true;
        }
        if (calRec.categories.length == 2
                && Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC)) {
            String catName1 = Category.getCategoryName(calRec.categories[0]);
            String catName2 = Category.getCategoryName(calRec.categories[1]);
            if (catName1.startsWith("G_")
                    && catName1.substring("G_".length()).equalsIgnoreCase(catName2)) {
                return true;
            }
            if (catName2.startsWith("G_")
                    && catName2.substring("G_".length()).equalsIgnoreCase(catName1)) {
                return true;
            }
        }
        return false;
    }

    private void handleCancelButton() {
        // Closes without touching the calendar list or the database, leaving exitWithOKButton
        // false.
        dispose();
    }

    public void keyTyped(java.awt.event.KeyEvent e) {
    }

    public void keyPressed(java.awt.event.KeyEvent e) {
    }

    public void keyReleased(java.awt.event.KeyEvent e) {
    }

    /**
     * Reloads the table from the account's calendar list one page at a time, until the response
     * has no next page token. For each calendar it parses colors, applies the lightenGoogleColor
     * rule and appends to the four parallel arrays. It also derives the "G_" category name and
     * sets the checkboxes from oldGoogleCalendars. Errors are logged and shown, and rows added
     * before the error stay in the table.
     */
    private void getGoogleCalendarsForList() {
        // Records the refresh time in whole seconds.
        PimlicalViewCode.lastGoogleRefreshTick = DateType.getMilliseconds() / 1000;
        DefaultTableModel tableModel = (DefaultTableModel) jTableCalendars.getModel();
        // Emptying the model first keeps repeated calls from duplicating rows.
        tableModel.setRowCount(0); // dump all rows
        googleDialogInstance.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        FilterItemsForView.cacheArray = null; // if any change in files - invalidate
        allGoogleCalendarNames = null;
        lightenGoogleColor = Prefs.getInt(Prefs.i_lightenGoogleColor);
        try {
            String pageToken = null;
            do {
                CalendarList calendarList = OAuth2Access.calendarService.calendarList().list()
                        .setPageToken(pageToken).execute();
                List<CalendarListEntry> items = calendarList.getItems();
                for (CalendarListEntry calendarListEntry : items) {
                    Color backCalendarColor = Color.BLACK;
                    Color foreCalendarColor = Color.WHITE;
                    String calendarName = calendarListEntry.getSummary();
                    String foreColorString = calendarListEntry.getForegroundColor();
                    String colorString = calendarListEntry.getBackgroundColor();
                    // Only "#rrggbb" strings of length 7 are parsed, for example "#9fc6e7" gives
                    // 159, 198, 231. Any other value keeps the white foreground or black
                    // background default.
                    if (foreColorString != null && foreColorString.length() == 7) {
                        int red = Integer.parseInt(foreColorString.substring(1, 3), 16);
                        int green = Integer.parseInt(foreColorString.substring(3, 5), 16);
                        int blue = Integer.parseInt(foreColorString.substring(5, 7), 16);
                        foreCalendarColor = new Color(red, green, blue);
                    }
                    if (colorString != null && colorString.length() == 7) {
                        int red = Integer.parseInt(colorString.substring(1, 3), 16);
                        int green = Integer.parseInt(colorString.substring(3, 5), 16);
                        int blue = Integer.parseInt(colorString.substring(5, 7), 16);
                        backCalendarColor = new Color(red, green, blue);
                        float hsv[] = new float[3];
                        // hsv[2] is brightness on a 0 to 1 scale, and every rule below changes
                        // only that component.
                        hsv = Color.RGBtoHSB(red, green, blue, hsv);  // reuse array if not null
                        if (lightenGoogleColor == -1) {
                            if (!colorIsDark(backCalendarColor)) {
                                // Halves brightness only for colors colorIsDark rejects, for
                                // example 0.9 becomes 0.45.
                                hsv[2] = hsv[2] / 2;  // only if the original color isn't dark enough
                                //convert back to rgb
                                int rgbColor = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]); // HSB to RGB
                                // HSBtoRGB puts a full alpha in the top byte, which is dropped
                                // before the three channels are split out by shifting.
                                rgbColor = rgbColor & 0x00FFFFFF; // clear top byte (alpha)
                                backCalendarColor = new Color((rgbColor >> 16) & 255, (rgbColor >> 8) & 255, rgbColor & 255);
                            } // is light enough
                        } else if (lightenGoogleColor < 0) {
                            // Cuts brightness by that percentage, for example -20 turns 0.8 into
                            // 0.8 + 0.8 * -20 / 100 = 0.64.
                            hsv[2] += (hsv[2] * lightenGoogleColor) / 100;
                            int rgbColor = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]); // HSB to RGB
                            rgbColor = rgbColor & 0x00FFFFFF; // clear top byte (alpha)
                            backCalendarColor = new Color((rgbColor >> 16) & 255, (rgbColor >> 8) & 255, rgbColor & 255);
                        } else if (lightenGoogleColor > 0) {
                            // Moves brightness part of the way toward 1, for example 25 turns 0.6
                            // into 0.6 + 0.4 * 25 / 100 = 0.7.
                            hsv[2] += ((1 - hsv[2]) * lightenGoogleColor) / 100;
                            int rgbColor = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]); // HSB to RGB
                            rgbColor = rgbColor & 0x00FFFFFF; // clear top byte (alpha)
                            backCalendarColor = new Color((rgbColor >> 16) & 255, (rgbColor >> 8) & 255, rgbColor & 255);
                        }
                    } // length == 7
                    String tzString = calendarListEntry.getTimeZone();
                    String accessRole = calendarListEntry.getAccessRole();
                    // All four arrays grow together by one element, so index i keeps pointing at
                    // the same calendar in each.
                    if (allGoogleCalendarNames == null) {
                        allGoogleCalendarNames = new String[1];
                        backColorForCalendar = new Color[1];
                        foreColorForCalendar = new Color[1];
                        defaultTimezoneForCalendar = new String[1];
                    } else {
                        String[] newNames = new String[allGoogleCalendarNames.length + 1];
                        Color[] newForeColors = new Color[foreColorForCalendar.length + 1];
                        Color[] newBackColors = new Color[backColorForCalendar.length + 1];
                        String[] newTimezones = new String[defaultTimezoneForCalendar.length + 1];
                        System.arraycopy(allGoogleCalendarNames, 0, newNames, 0, allGoogleCalendarNames.length);
                        System.arraycopy(foreColorForCalendar, 0, newForeColors, 0, foreColorForCalendar.length);
                        System.arraycopy(backColorForCalendar, 0, newBackColors, 0, backColorForCalendar.length);
                        System.arraycopy(defaultTimezoneForCalendar, 0, newTimezones, 0, defaultTimezoneForCalendar.length);
                        allGoogleCalendarNames = newNames;
                        foreColorForCalendar = newForeColors;
                        backColorForCalendar = newBackColors;
                        defaultTimezoneForCalendar = newTimezones;
                    }
                    allGoogleCalendarNames[allGoogleCalendarNames.length - 1] = calendarName;
                    foreColorForCalendar[foreColorForCalendar.length - 1] = foreCalendarColor;
                    backColorForCalendar[backColorForCalendar.length - 1] = backCalendarColor;
                    defaultTimezoneForCalendar[defaultTimezoneForCalendar.length - 1] = calendarName + "=" + tzString;
                    // The category name for a row is "G_" plus the fixed-up calendar name;
                    // handleOKButton reads it back from the table.
                    String catName = "G_" + CategoryDialog.fixupCategoryName(calendarName);
                    boolean selected = true;
                    // Both flags start true, so without a snapshot every calendar listed appears
                    // checked.
                    boolean sync = true; // on by default the first time we ever see a new calendar
                    String owner = calendarListEntry.getId(); // "primary" for default, actual address entered by user otherwise
                    // Any access role containing "reader", ignoring case, marks the calendar
                    // read-only.
                    boolean readOnly = accessRole.toLowerCase().contains("reader");
                    // With a snapshot, only calendars named in it start checked, and their Sync
                    // and ReadOnly values come from the saved active and update flags. Entries
                    // built from the name preference have both flags true, which gives Sync on and
                    // ReadOnly off.
                    if (oldGoogleCalendars != null) { // programmed to never read in null URLs so set it false -- this covers il true switch as well
                        selected = false;
                        sync = false;
                        for (int ix = 0; ix < oldGoogleCalendars.length; ix++) {
                            if (oldGoogleCalendars[ix].importName.equalsIgnoreCase(calendarName)) {
                                selected = true;
                                sync = oldGoogleCalendars[ix].active;
                                readOnly = !oldGoogleCalendars[ix].update;
                                break;
                            }
                        }
                    }
                    // Row order must match the column constants: Show, Sync, ReadOnly, name,
                    // category, time zone, ID.
                    Object[] rowData = {selected, sync, readOnly, calendarName, catName, tzString, owner};
                    tableModel.addRow(rowData);
                }
                pageToken = calendarList.getNextPageToken();
            } while (pageToken != null);
        } catch (IllegalStateException ex) {
            ReadWriteCalendar.writeErrorFile("getGoogleCalendarsForList()", "Failed to establish new Calendar Service (Google Calendar Server problem)", ex);
            DMB.displayMsgBox(null,
                    "Failed to establish new Calendar Service (Google Calendar Server problem)" + Prefs.EOL
                    + ex.getMessage(),
                    "Service Exception Error",
                    JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("getGoogleCalendarsForList()", "Exception Error logging into Google Calendar", e);
            DMB.displayMsgBox(null,
                    "Exception Error:" + Prefs.EOL + e.getMessage(),
                    "Exception Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        // save this array for later use
        MoreCommands.getSavedObjectArrayElement(9, defaultTimezoneForCalendar); // init via single dialog the first time
        // Slot 9 is the same index passed to getSavedObjectArrayElement just above, and it ends up
        // holding this refresh's array.
        MoreCommands.savedObjectArray[9] = defaultTimezoneForCalendar;
        googleDialogInstance.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Shows GoogleSync.log from the user folder under the VIEW_LOG_TITLE heading.
     */
    private static void handleViewLogButton() {
        PimlicalViewCode.displayTextString(VIEW_LOG_TITLE,
                Prefs.userPath + "GoogleSync.log",
                true, false);
    }

    /**
     * Dark means all three channels are below 185, and pure red, pure green and pure blue are also
     * treated as dark. For example (100, 120, 180) and (255, 0, 0) count as dark, while (200, 50,
     * 50) does not.
     */
    public static boolean colorIsDark(Color rColor) {
        int red = rColor.getRed();
        int green = rColor.getGreen();
        int blue = rColor.getBlue();
        return red < 185 && green < 185 && blue < 185
                || (red == 255 && green == 0 && blue == 0) // red
                || (red == 0 && green == 255 && blue == 0) // green
                || (red == 0 && green == 0 && blue == 255); // blue
    }
}
