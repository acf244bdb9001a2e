/*
 * Runs the first-run install or upgrade step. It collects a ReferenceID and a data folder, then
 * copies the default data files from the main application folder into the user's Pimlical folder,
 * honouring checkboxes that say which existing items may be overwritten. installationSetup fixes
 * Prefs.userPath and the install date and loads or creates default preferences. It then calls
 * launchInstallDialog, which stores the target dat file and shows this modal dialog; the
 * constructor's setupDialog pre-selects the checkboxes from the files already present. OK or
 * closing the window runs setupInstallationFolder, which copies files, prepares the MDB folders,
 * writes the dat file and records the user name in preferences. State passes through static
 * fields, Prefs.userPath and PimlicalViewCode.pimlicalUserName, so launchInstallDialog must set
 * pimlicalDatFile before setup runs.
 */
package GaldeVan;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.EscapeHandler;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import TaltaDex.FileSystemPaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A modal dialog whose bookkeeping is held in static fields, so the one-time warning and the
 * one-time setup guard are shared by every instance created in the same run.
 */
public class InstallDialog extends JDialog {
    /**
     * Public and not final, so any code can read or change this value at run time.
     */
    public static int MAX_DAYS_IN_TRIAL_PERIOD = 30;
    /**
     * Set in the constructor before setupDialog runs, because setupDialog sets the title through
     * it; it also parents the folder chooser.
     */
    private static javax.swing.JDialog installDialogInstance;
    /**
     * The file that setupInstallationFolder writes its six-line install record into;
     * launchInstallDialog assigns it before the dialog is built.
     */
    private static File pimlicalDatFile;
    /**
     * Static, so the overwrite warning appears once per run, whichever checkbox is clicked first
     * and however many dialogs are opened.
     */
    private static boolean checkboxWarningGiven = false;
    /**
     * Guards setupInstallationFolder so OK followed by a window close does not copy everything
     * twice; only the cancelled path query resets it.
     */
    private static boolean installationFolderAlreadySetup = false;

    /** Creates new form InstallDialog */
    public InstallDialog(java.awt.Frame parent, boolean modal) {
        // Passing modal as true makes showing the dialog block input to its parent until it is
        // closed.
        super(parent, modal);
        // Components must exist before the escape handler walks them and before setupDialog reads
        // and writes their state.
        initComponents();
        // Registers key and container listeners on this dialog and every child component, so the
        // escape handler sees the key from whichever component has focus.
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        
        // Pressing Enter anywhere in the dialog acts as the OK button, so it also gets the
        // ReferenceID check.
        getRootPane().setDefaultButton(jButtonOK);
        // Must come before setupDialog, which calls installDialogInstance.setTitle and would
        // otherwise use a previous instance or none.
        installDialogInstance = this;
        setupDialog();
        
        // Decides from the field itself, which still holds the resource-map default text when
        // setupDialog found no stored name; only an empty field shows the warning.
        if (jTextFieldUserName.getText().length() == 0) {
            jTextFieldReferenceIDWarning.setVisible(true);
        } else {
            jTextFieldReferenceIDWarning.setVisible(false);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every widget, takes texts, fonts, colours and tooltips from the application's
        // resource map for this class, and wires each button and checkbox to its handler.
        // Everything is laid out with GroupLayout, and pack sizes the dialog.
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jLabel4 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jButtonOK = new javax.swing.JButton();
        jButtonChange = new javax.swing.JButton();
        jButtonQuit = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextAreaInstallFolder = new javax.swing.JTextArea();
        jCheckBoxInstallPrefs = new javax.swing.JCheckBox();
        jCheckBoxPimlicalDBs = new javax.swing.JCheckBox();
        jCheckBoxIcons = new javax.swing.JCheckBox();
        jCheckBoxScreenTemplates = new javax.swing.JCheckBox();
        jLabel2 = new javax.swing.JLabel();
        jTextFieldUserName = new javax.swing.JTextField();
        jCheckBoxSetupPalmOS = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jTextFieldReferenceIDWarning = new javax.swing.JTextField();

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.setName("jTextArea1"); // NOI18N
        jScrollPane2.setViewportView(jTextArea1);

        // Looks up the resource map of the running PimlicalApp for this class; keys follow the
        // pattern componentName.property, so renaming a component requires renaming its keys.
        org.jdesktop.application.ResourceMap resourceMap = ((PimlicalApp)org.jdesktop.application.Application.getInstance(PimlicalApp.class)).getContext().getResourceMap(InstallDialog.class);
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        // Because of DISPOSE_ON_CLOSE, Swing disposes the dialog after the windowClosing listener
        // below has run, whatever setupInstallationFolder returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("InstallDialog.title")); // NOI18N
        setFocusable(false);
        setName("InstallDialog"); // NOI18N
        setResizable(false);
        // Closing the window routes through formWindowClosing, so dismissing the dialog with the
        // title-bar button still performs the installation.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        // Alt+O triggers OK; Change and Quit likewise get Alt+C and Alt+Q below.
        jButtonOK.setMnemonic('O');
        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
        jButtonOK.setName("jButtonOK"); // NOI18N
        // The 65 by 23 preferred size matches the fixed 65-pixel width the horizontal layout gives
        // this button.
        jButtonOK.setPreferredSize(new java.awt.Dimension(65, 23));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonChange.setMnemonic('C');
        jButtonChange.setText(resourceMap.getString("jButtonChange.text")); // NOI18N
        jButtonChange.setName("jButtonChange"); // NOI18N
        jButtonChange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonChangeActionPerformed(evt);
            }
        });

        jButtonQuit.setMnemonic('Q');
        jButtonQuit.setText(resourceMap.getString("jButtonQuit.text")); // NOI18N
        jButtonQuit.setName("jButtonQuit"); // NOI18N
        jButtonQuit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonQuitActionPerformed(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTextAreaInstallFolder.setBackground(resourceMap.getColor("jTextAreaInstallFolder.background")); // NOI18N
        jTextAreaInstallFolder.setColumns(20);
        // Read-only: the folder shown can only change through the Change button, which keeps
        // Prefs.userPath and this text in step.
        jTextAreaInstallFolder.setEditable(false);
        // Word wrapping over three rows lets long folder paths show without horizontal scrolling.
        jTextAreaInstallFolder.setLineWrap(true);
        jTextAreaInstallFolder.setRows(3);
        jTextAreaInstallFolder.setToolTipText(resourceMap.getString("jTextAreaInstallFolder.toolTipText")); // NOI18N
        jTextAreaInstallFolder.setWrapStyleWord(true);
        jTextAreaInstallFolder.setAutoscrolls(false);
        jTextAreaInstallFolder.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jTextAreaInstallFolder.setName("jTextAreaInstallFolder"); // NOI18N
        jScrollPane1.setViewportView(jTextAreaInstallFolder);

        jCheckBoxInstallPrefs.setText(resourceMap.getString("jCheckBoxInstallPrefs.text")); // NOI18N
        jCheckBoxInstallPrefs.setName("jCheckBoxInstallPrefs"); // NOI18N
        jCheckBoxInstallPrefs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxInstallPrefsActionPerformed(evt);
            }
        });

        jCheckBoxPimlicalDBs.setText(resourceMap.getString("jCheckBoxPimlicalDBs.text")); // NOI18N
        jCheckBoxPimlicalDBs.setName("jCheckBoxPimlicalDBs"); // NOI18N
        jCheckBoxPimlicalDBs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxPimlicalDBsActionPerformed(evt);
            }
        });

        jCheckBoxIcons.setText(resourceMap.getString("jCheckBoxIcons.text")); // NOI18N
        jCheckBoxIcons.setName("jCheckBoxIcons"); // NOI18N
        jCheckBoxIcons.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxIconsActionPerformed(evt);
            }
        });

        jCheckBoxScreenTemplates.setText(resourceMap.getString("jCheckBoxScreenTemplates.text")); // NOI18N
        jCheckBoxScreenTemplates.setName("jCheckBoxScreenTemplates"); // NOI18N
        jCheckBoxScreenTemplates.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxScreenTemplatesActionPerformed(evt);
            }
        });

        jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        // Starts with the resource-map text; setupDialog replaces it only when a user name is
        // already known.
        jTextFieldUserName.setText(resourceMap.getString("jTextFieldUserName.text")); // NOI18N
        jTextFieldUserName.setToolTipText(resourceMap.getString("jTextFieldUserName.toolTipText")); // NOI18N
        jTextFieldUserName.setName("jTextFieldUserName"); // NOI18N

        // Visibility is decided later by setupDialog and the Install Prefs handler, based on the
        // Java version and operating system.
        jCheckBoxSetupPalmOS.setText(resourceMap.getString("jCheckBoxSetupPalmOS.text")); // NOI18N
        jCheckBoxSetupPalmOS.setToolTipText(resourceMap.getString("jCheckBoxSetupPalmOS.toolTipText")); // NOI18N
        jCheckBoxSetupPalmOS.setName("jCheckBoxSetupPalmOS"); // NOI18N

        jLabel3.setFont(resourceMap.getFont("jLabel3.font")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel5.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        // A text field serves as the ReferenceID warning line; setupDialog and the OK handler
        // toggle its visibility.
        jTextFieldReferenceIDWarning.setFont(resourceMap.getFont("jTextFieldReferenceIDWarning.font")); // NOI18N
        jTextFieldReferenceIDWarning.setText(resourceMap.getString("jTextFieldReferenceIDWarning.text")); // NOI18N
        jTextFieldReferenceIDWarning.setName("jTextFieldReferenceIDWarning"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // One leading column: warning line, ReferenceID label and field, buttons above the four
        // stacked checkboxes, with the jCheckBoxSetupPalmOS box indented 71 pixels, then the
        // folder area, labels and 14-pixel right gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jTextFieldReferenceIDWarning, javax.swing.GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTextFieldUserName, javax.swing.GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addGap(50, 50, 50)
                                .addComponent(jButtonOK, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jButtonChange)
                                .addGap(18, 18, 18)
                                .addComponent(jButtonQuit))
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jCheckBoxInstallPrefs, javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jCheckBoxPimlicalDBs, javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jCheckBoxIcons, javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jCheckBoxScreenTemplates, javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addGap(71, 71, 71)
                                    .addComponent(jCheckBoxSetupPalmOS))))
                        .addGap(14, 14, 14))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
                        .addGap(14, 14, 14))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
                        .addGap(14, 14, 14))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel5))
                        .addContainerGap(60, Short.MAX_VALUE)))
                )
        );
        // Top to bottom: ReferenceID row, warning, two info labels, folder caption and area, the
        // five checkboxes, then the OK, Change and Quit row sharing one baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTextFieldUserName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5)
                .addComponent(jTextFieldReferenceIDWarning, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel3)
                .addGap(4, 4, 4)
                .addComponent(jLabel5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxInstallPrefs)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxPimlicalDBs)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxIcons)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxScreenTemplates)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxSetupPalmOS)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonChange)
                    .addComponent(jButtonQuit)
                    .addComponent(jButtonOK, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Sizes the non-resizable dialog to the preferred sizes of the layout above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Ends the whole program with status 0 without creating the folder, copying files or writing
     * the dat file.
     */
    private void jButtonQuitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonQuitActionPerformed
        System.exit(0);
    }//GEN-LAST:event_jButtonQuitActionPerformed

    /**
     * Only an empty field is refused; text made of spaces passes this length check and is saved as
     * the ReferenceID.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        if (jTextFieldUserName.getText().length() == 0) {
            jTextFieldReferenceIDWarning.setVisible(true);
            DMB.displayMsgBox(null, "You have not set your ReferenceID!" + '\n'
                + "In most cases, your ReferenceID will be the email address" + '\n'
                + "you used to purchase your Pimlical Subscription", "No ReferenceID", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The dialog stays open when setup returns false, which happens when the user cancels the
        // data-path query so they can press Change first.
        if (setupInstallationFolder()) dispose();      
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jButtonChangeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonChangeActionPerformed
        // Lets the user pick another parent folder; setupDialog then re-reads the checkboxes
        // against the files in the new location.
        changeInstallationFolder();
    }//GEN-LAST:event_jButtonChangeActionPerformed

    private void jCheckBoxInstallPrefsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxInstallPrefsActionPerformed
        // The handler also re-applies the rule that the jCheckBoxSetupPalmOS box shows only on
        // Windows without Java 8, the same test setupDialog uses.
        displayCheckboxWarning();   // checkboxes are disabled for New Installs
        // Only display this palm option if using Java 7 and on a Windows machine
       jCheckBoxSetupPalmOS.setVisible(!PimlicalView.javaVersion8Installed && System.getProperty("os.name").toUpperCase().contains("WIN"));
    }//GEN-LAST:event_jCheckBoxInstallPrefsActionPerformed

    private void jCheckBoxPimlicalDBsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxPimlicalDBsActionPerformed
        displayCheckboxWarning();   // checkboxes are disabled for New Installs
    }//GEN-LAST:event_jCheckBoxPimlicalDBsActionPerformed

    private void jCheckBoxIconsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxIconsActionPerformed
        displayCheckboxWarning();   // checkboxes are disabled for New Installs
    }//GEN-LAST:event_jCheckBoxIconsActionPerformed

    private void jCheckBoxScreenTemplatesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxScreenTemplatesActionPerformed
        displayCheckboxWarning();   // checkboxes are disabled for New Installs
    }//GEN-LAST:event_jCheckBoxScreenTemplatesActionPerformed

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
    }//GEN-LAST:event_formWindowOpened

    /**
     * Same setup as OK but with no ReferenceID check, so closing the window installs with whatever
     * name the field holds, even an empty one.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        if (setupInstallationFolder()) dispose();       
    }//GEN-LAST:event_formWindowClosing

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the dialog on the event dispatch thread, as Swing requires, with a
        // throwaway JFrame as its parent.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                InstallDialog dialog = new InstallDialog(new javax.swing.JFrame(), true);
                // This extra listener ends the program once the dialog is closed, so a standalone
                // run does not keep the JVM alive after it.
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
     * Checkboxes are enabled only when their item already exists (see setupDialog), so any click
     * comes from an upgrade, which is why the single message speaks of overwriting.
     */
    private void displayCheckboxWarning() {
        if (!checkboxWarningGiven) {
            checkboxWarningGiven = true;
            DMB.displayMsgBox(null, "You are upgrading an existing installation so checking this box" 
                + " will OVERWRITE this item with the Installation Default File", "Overwrite Warning", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    private void changeInstallationFolder() {
        // Saves the typed name first, because setupDialog refills the field from pimlicalUserName
        // and would otherwise discard unsaved edits.
        PimlicalViewCode.pimlicalUserName = jTextFieldUserName.getText();
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setFileHidingEnabled(false);
        // Pre-selecting a "*" entry inside the home folder makes the chooser open there with
        // nothing real selected.
        File originalUserFolder = new File(System.getProperty("user.home") + FileSystemPaths.osFilePathSeparator + "*");
        fc.setSelectedFile(originalUserFolder);
        
        // Cancelling leaves Prefs.userPath and the dialog unchanged.
        if (fc.showDialog(installDialogInstance, "Select Install Folder") != JFileChooser.APPROVE_OPTION) return;
        File installFolder = fc.getSelectedFile();
        // Builds the data path inside the chosen folder: "C:\Data" becomes "C:\Data\Pimlical\",
        // and a root "C:\" already ending in the separator becomes "C:\Pimlical\".
        Prefs.userPath =  installFolder.getAbsolutePath();
        if (!Prefs.userPath.endsWith(FileSystemPaths.osFilePathSeparator)) Prefs.userPath += FileSystemPaths.osFilePathSeparator;
        Prefs.userPath += "Pimlical" + FileSystemPaths.osFilePathSeparator;
        // Refreshes the folder text, the checkbox states and the title for the newly chosen
        // location.
        setupDialog();      
    }

    private void setupDialog() {
        // Falls back to the registered name stored in preferences when no name is held in memory
        // yet.
        if (PimlicalViewCode.pimlicalUserName.length() == 0) PimlicalViewCode.pimlicalUserName = Prefs.getString(Prefs.s_registeredUserName);
        if (PimlicalViewCode.pimlicalUserName.length() > 0) {
            jTextFieldUserName.setText(PimlicalViewCode.pimlicalUserName);
            jTextFieldReferenceIDWarning.setVisible(false);
        } else {
            jTextFieldReferenceIDWarning.setVisible(true);
        }

        // Shows the parent of the data folder, and relies on Prefs.userPath ending with a
        // separator: "C:\Data\Pimlical\" loses its last character, the last separator in
        // "C:\Data\Pimlical" sits at index 7, and substring(0, 8) gives "C:\Data\".
        jTextAreaInstallFolder.setText(Prefs.userPath.substring(0, Prefs.userPath.substring(0, Prefs.userPath.length() - 1).lastIndexOf(FileSystemPaths.osFilePathSeparator) + 1));
        File test = new File(Prefs.userPath + "Default" + ".txt");
        // Missing Default.txt means a new install: the box is ticked and disabled so preferences
        // are always installed; if the file exists it starts unticked but can be ticked to
        // overwrite.
        jCheckBoxInstallPrefs.setSelected(!test.exists());
        jCheckBoxInstallPrefs.setEnabled(test.exists());

        // Only display this palm option if using Java 7 and on a Windows machine
        boolean palmCheckboxVisible = !PimlicalView.javaVersion8Installed && System.getProperty("os.name").toUpperCase().contains("WIN");
        jCheckBoxSetupPalmOS.setVisible(palmCheckboxVisible);
        if (palmCheckboxVisible) {
            // Ticks the box when a datebook folder sits beside the data folder:
            // "C:\Data\Pimlical\" gives "C:\Data\datebook". The match on "Pimlical" is
            // case-sensitive, and a result of 0 or -1 leaves the box unchanged.
            int pf = Prefs.userPath.lastIndexOf("Pimlical");
            if (pf > 0) {
                String temp = Prefs.userPath.substring(0, pf) + "datebook";
                jCheckBoxSetupPalmOS.setSelected(new File(temp).exists());
            }
        }
        test = new File(Prefs.userPath + "SystemPreferences" + ".dat");
        // Either SystemPreferences.dat or PimlicalDBs.dat counts as existing databases, so only
        // the absence of both marks a new install for this item.
        if (!test.exists()) test = new File(Prefs.userPath + "PimlicalDBs" + ".dat");
        jCheckBoxPimlicalDBs.setSelected(!test.exists());
        jCheckBoxPimlicalDBs.setEnabled(test.exists());
        
        test = new File(Prefs.userPath + "UserIcons.dat");
        // Icons count as present if either the user-folder UserIcons.dat or the icon archive file
        // reported by FileSystemPaths exists.
        File test2 = FileSystemPaths.getPathToIconArchiveDatFile();
        jCheckBoxIcons.setSelected(!test.exists() && !test2.exists());
        jCheckBoxIcons.setEnabled(test.exists() || test2.exists());
        
        test = new File(Prefs.userPath + "DetailsScreenDisplayTemplate.txt");
        // The same rule as the other boxes: ticked and locked when the template is missing,
        // unticked but changeable when it exists.
        jCheckBoxScreenTemplates.setSelected(!test.exists()); // selected for new installation
        jCheckBoxScreenTemplates.setEnabled(test.exists());

        // Every one of the four boxes is ticked only when none of those items exists; any existing
        // item labels the dialog as an upgrade.
        if (jCheckBoxInstallPrefs.isSelected() && jCheckBoxPimlicalDBs.isSelected() 
            && jCheckBoxIcons.isSelected() && jCheckBoxScreenTemplates.isSelected()) {
            installDialogInstance.setTitle("New Pimlical Install");
        } else {
            installDialogInstance.setTitle("Pimlical Upgrade Install");
        }
    }

    private boolean setupInstallationFolder() {
        // The flag is set before any work, so later triggers return true at once even when an
        // earlier run hit a copy error; only the cancelled path query clears it again.
        if (installationFolderAlreadySetup) return true;
        installationFolderAlreadySetup = true;
        
        File sourceFile = null;
        File destFile = null;
        // Takes the field text as the user name used for the dat file and the preferences written
        // at the end.
        PimlicalViewCode.pimlicalUserName = jTextFieldUserName.getText();
        // The folder holding the installation's default data files, which are copied into
        // Prefs.userPath below.
        File folderWithApplicationData = new File(Prefs.mainPath + "Pimlical");
          
        try {
            // Make sure that Java 8 isn't installed if wanting to sync with PalmOS
              if (jCheckBoxSetupPalmOS.isSelected()) {
                  // Java 8 and the MDB option cannot be combined here, so the program ends with
                  // status 0 after telling the user to reinstall under Java 7.
                  if (PimlicalView.javaVersion8Installed) {
                      DMB.displayMsgBox("You checked the box to indicate you are syncing with a Palm OS device (or otherwise need the Palm MDB databases)."
                              + " But you have Java 8 installed which is not compatible. You will need to remove Java 8 and re-install Java 7 and then run the install again.",
                              "Configuration Problem", JOptionPane.ERROR_MESSAGE);
                      System.exit(0);
                      return false;
                  }
                  // Case-insensitive check that the chosen data path contains the expected
                  // desktop-data folder name; if it does not, the user must confirm before
                  // anything is written.
                  if (!Prefs.userPath.toLowerCase().contains("Palm OS Desktop".toLowerCase())) {
                      if (!DMB.displayQueryBoxOkCancel("Are you sure that the path to the Palm/Desktop Data files is properly set?" + Prefs.EOL + "If not, you can cancel out of this dialog and set that path now by clicking the CHANGE FOLDER button")) {
                          // allow the setup to run again once the user has changed the folder
                          installationFolderAlreadySetup = false;
                          return false;
                      }
                  }
              }
              
              // The problem is shown and written to the error file; the method then goes on to the
              // folder steps below.
              if (Prefs.userPath == null || Prefs.userPath.length() == 0) {
                  String errMsg = "Prefs.userPath was null/empty: Prefs.user path: " + Prefs.userPath;
                  DMB.displayMsgBox(errMsg, "Install Problem", JOptionPane.ERROR_MESSAGE);
                  ReadWriteCalendar.writeErrorFile("setupInstallationFolder()", errMsg, null);
              }
              
            // Creates the parent of the data folder first: "C:\Data\Pimlical\" gives "C:\Data".
            // mkdir makes only one level, so that folder's own parent must already exist.
            File installFolder = new File(Prefs.userPath.substring(0, Prefs.userPath.substring(0, Prefs.userPath.length() - 1).lastIndexOf(FileSystemPaths.osFilePathSeparator)));
            if (!installFolder.exists()) {
                if (!installFolder.mkdir()) {
                    DMB.displayMsgBox(null, "Unable to create folder: " + installFolder.getAbsolutePath(), "System Error", JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                    return false;
                }
            }
            
            // Then the data folder itself; a failure at either level ends the program with status
            // 1.
            installFolder = new File(Prefs.userPath);
            if (!installFolder.exists()) {
                if (!installFolder.mkdir()) {
                    DMB.displayMsgBox(null, "Unable to create folder: " + installFolder.getAbsolutePath(), "System Error", JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                    return false;
                }
            }
            
            // When icons are to be replaced, both possible archive locations are backed up and
            // then deleted: PimlicalIcons\IconArchive.dat under the data folder and
            // IconArchive.dat directly in it. getPath has no trailing separator, hence the one
            // added.
            if (jCheckBoxIcons.isSelected()) { // ensure that the archive file is blanked out
                // Back up each original icons file before it is removed
                File iconFile = new File(installFolder.getPath() + FileSystemPaths.osFilePathSeparator  + "PimlicalIcons" + FileSystemPaths.osFilePathSeparator  + "IconArchive.dat");
                if (iconFile.exists()) BackupRestoreDialog.doFileBackups(iconFile.getPath(), true);
                if (iconFile.exists()) iconFile.delete();
                iconFile = new File(installFolder.getPath() + FileSystemPaths.osFilePathSeparator  + "IconArchive.dat");
                if (iconFile.exists()) BackupRestoreDialog.doFileBackups(iconFile.getPath(), true);
                if (iconFile.exists()) iconFile.delete();
            }
            
            // Copy the application data files into the user folder
            String[] allFilesInFolder = folderWithApplicationData.list();
            if (allFilesInFolder == null) {
                    DMB.displayMsgBox(null, "Pimlical was not properly installed" + Prefs.EOL 
                        + "(No files in main Install Folder)" + Prefs.EOL + "Folder: " 
                        + folderWithApplicationData.getAbsolutePath(), "System Error", JOptionPane.ERROR_MESSAGE);
                        System.exit(1);
                        return false;
            }

            // Each source file starts as to-be-copied, and the name rules below can veto it.
            // PimlicalPaths.dat is always skipped, so the user folder never receives that file.
            for (int ix = 0; ix < allFilesInFolder.length; ix++) {
                if (allFilesInFolder[ix].equalsIgnoreCase("PimlicalPaths.dat")) continue;
                
                sourceFile = new File(folderWithApplicationData.getPath() + FileSystemPaths.osFilePathSeparator  + allFilesInFolder[ix]);
                destFile = new File(Prefs.userPath + allFilesInFolder[ix]);
                boolean willCopy = true;

                // Any name containing PimlicalDBs, plus WorldTimezones.txt, is kept as it is when
                // already present and the databases box is unticked.
                if ((allFilesInFolder[ix].toLowerCase().contains("PimlicalDBs".toLowerCase())                              ||
                    (allFilesInFolder[ix].equalsIgnoreCase("WorldTimezones.txt"))) && destFile.exists() && !jCheckBoxPimlicalDBs.isSelected()) {
                        willCopy = false; // file handling is complete - don't create the file
                }
                
                // If PimlicalDBs already Exist, don't write this file
                if (allFilesInFolder[ix].toLowerCase().contains("SystemPreferences".toLowerCase()) &&  !jCheckBoxPimlicalDBs.isSelected()) {
                        File pimFile = new File(Prefs.userPath + "PimlicalDBs" + ".dat");
                        if (destFile.exists() || pimFile.exists()) willCopy = false; 
                }
                
                // don't blindly copy over IconArchive.dat if user wants icons to remain untouched
                if (allFilesInFolder[ix].toLowerCase().contains("IconArchive.dat".toLowerCase()) && destFile.exists()) {
                    if (jCheckBoxIcons.isSelected()) { // blindly write over existing icon file
                        // Back up the original icons file before overwriting it
                        File newOutputFile = FileSystemPaths.getPathToIconArchiveDatFile();
                        if (newOutputFile.exists()) BackupRestoreDialog.doFileBackups(newOutputFile.getPath(), true);
                               
                        // Back up the RecentIconList.txt file next to the icon archive
                        File recentIconFile = new File(FileSystemPaths.getPathToIconArchiveDatFile().getParent() + FileSystemPaths.osFilePathSeparator  + "RecentIconList.txt");
                        if (recentIconFile.isFile()) {
                            File recentIconFileBackup = new File(FileSystemPaths.getPathToIconArchiveDatFile().getParent() + FileSystemPaths.osFilePathSeparator  + "RecentIconList.bak");
                            recentIconFileBackup.delete(); // remove old .bak file
                            try
                            {
                                BackupRestoreDialog.fileCopy(recentIconFile, recentIconFileBackup, true);
                            }
                            catch(Exception ex)
                            {
                                ReadWriteCalendar.writeErrorFile("setupInstallationFolder()", "File copy of " + recentIconFile.getPath() + " to " + recentIconFileBackup.getPath() + " Failed", ex);
                            }
                        }
                    } else {
                        willCopy = false; // don't mess with icon file, so file handling is complete
                    }
                }
                
                // If not overwriting with new files - file handling is complete and can skip creation
                if ((allFilesInFolder[ix].toLowerCase().contains("ScreenDisplayTemplate.txt".toLowerCase())                        ||
                    (allFilesInFolder[ix].equalsIgnoreCase("PimlicalExportTemplate.txt"))) && destFile.exists() && !jCheckBoxScreenTemplates.isSelected()) {
                        willCopy = false; // file handling is complete
                }

                // A PimlicalPreferences file is always copied under its own name. destFile is then
                // redirected to Default.txt, so the final copy seeds Default.txt from it, unless
                // Default.txt exists and the prefs box is unticked.
                if (allFilesInFolder[ix].toLowerCase().contains("PimlicalPreferences".toLowerCase())) {
                    BackupRestoreDialog.fileCopy(sourceFile, destFile, true);
                    
                    destFile = new File(Prefs.userPath + "Default" + ".txt");
                    if (destFile.exists() && !jCheckBoxInstallPrefs.isSelected()) {
                        willCopy = false; // new file handling is complete
                    }
                } 

                // Overwrites or creates the destination. An IOException from any copy abandons the
                // rest of the loop and jumps to the catch below.
                if (willCopy) BackupRestoreDialog.fileCopy (sourceFile, destFile, true);
            }
        } catch (IOException ex) {
            // Reports the failed copy and continues with path setup. This message reads sourceFile
            // and destFile, which only the loop sets.
            DMB.displayMsgBox(null, "Unable to copy file: " + sourceFile.getPath() + " into new Application Data Folder" + Prefs.EOL + "SourceFile: " 
                + sourceFile.getPath() + ". DestinationFile: " + destFile.getPath() + Prefs.EOL + ex.getMessage(), "Copy Failed", JOptionPane.ERROR_MESSAGE);
        }
        
        // Called before the database copies below, which take their destinations from
        // FileSystemPaths' database path fields.
        FileSystemPaths.setupPathAndPref(jCheckBoxSetupPalmOS.isSelected());
        
        // The parent of the data folder with its trailing separator, computed as in setupDialog:
        // "C:\Data\Pimlical\" gives "C:\Data\".
        String firstPartOfNewPath = Prefs.userPath.substring(0, Prefs.userPath.substring(0, Prefs.userPath.length() - 1).lastIndexOf(FileSystemPaths.osFilePathSeparator) + 1);
        // Outside Java 8, the four MDB database folders are created beside the data folder and
        // seeded from the installation's copies.
        if (!PimlicalView.javaVersion8Installed) {
            String firstPartOfOldPath = folderWithApplicationData.getPath().substring(0, folderWithApplicationData.getPath().lastIndexOf(FileSystemPaths.osFilePathSeparator  ) + 1);
            File fileFolder = new File(firstPartOfNewPath + "datebook");
            try {
                if (!fileFolder.exists()) {
                    if (!fileFolder.mkdir()) {
                        DMB.displayMsgBox(null, "Unable to create folder: " + fileFolder.getAbsolutePath(), "System Error", JOptionPane.ERROR_MESSAGE);
                        System.exit(1);
                        return false;
                    }
                }
                sourceFile = new File(firstPartOfOldPath + "datebook" + FileSystemPaths.osFilePathSeparator  + "Datebook.mdb");
                destFile = new File(FileSystemPaths.pathToCalendarDatabase);
                if (!destFile.exists()) BackupRestoreDialog.fileCopy(sourceFile, destFile, true);

                fileFolder = new File(firstPartOfNewPath + "todo");
                if (!fileFolder.exists()) {
                    if (!fileFolder.mkdir()) {
                        DMB.displayMsgBox(null, "Unable to create folder: " + fileFolder.getAbsolutePath(), "System Error", JOptionPane.ERROR_MESSAGE);
                        System.exit(1);
                        return false;
                    }
                }
                sourceFile = new File(firstPartOfOldPath + "todo" + FileSystemPaths.osFilePathSeparator  + "Todolist.mdb");
                destFile = new File(FileSystemPaths.pathToTasksDatabase);
                if (!destFile.exists()) BackupRestoreDialog.fileCopy(sourceFile, destFile, true);

                fileFolder = new File(firstPartOfNewPath + "memopad");
                if (!fileFolder.exists()) {
                    if (!fileFolder.mkdir()) {
                        DMB.displayMsgBox(null, "Unable to create folder: " + fileFolder.getAbsolutePath(), "System Error", JOptionPane.ERROR_MESSAGE);
                        System.exit(1);
                        return false;
                    }
                }
                sourceFile = new File(firstPartOfOldPath + "memopad" + FileSystemPaths.osFilePathSeparator  + "Memopad.mdb");
                destFile = new File(FileSystemPaths.pathToMemosDatabase);
                if (!destFile.exists()) BackupRestoreDialog.fileCopy(sourceFile, destFile, true);

                fileFolder = new File(firstPartOfNewPath + "address");
                if (!fileFolder.exists()) {
                    if (!fileFolder.mkdir()) {
                        DMB.displayMsgBox(null, "Unable to create folder: " + fileFolder.getAbsolutePath(), "System Error", JOptionPane.ERROR_MESSAGE);
                        System.exit(1);
                        return false;
                    }
                }
                sourceFile = new File(firstPartOfOldPath + "address" + FileSystemPaths.osFilePathSeparator  + "Address.mdb");
                destFile = new File(FileSystemPaths.pathToContactsDatabase);
                if (!destFile.exists()) BackupRestoreDialog.fileCopy(sourceFile, destFile, true);
            } catch (IOException ex) {
            // Shows the folder being filled and both paths, printing "Null" for any file not yet
            // assigned; setup then goes on to write the dat file.
            DMB.displayMsgBox(null, "Unable to Copy base PIM Database file into associated folder: " + fileFolder.getAbsolutePath() + Prefs.EOL + "Source Folder: "
                + ((sourceFile == null) ? "Null" : sourceFile.getPath()) + Prefs.EOL + "Destination Folder: " + ((destFile == null) ? "Null" : destFile.getPath()) + Prefs.EOL + ex.getMessage(), "System Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        
        try {
            // The batch file goes into the data folder. Its own failures are shown inside
            // createManualBatchFile and do not reach the catch below.
            createManualBatchFile();
            String fPath = pimlicalDatFile.getPath();
            // Parent folder of the dat file: for "C:\Prog\P.dat" the last separator before the
            // trimmed name is at index 7, giving "C:\Prog". It is created one level deep if
            // absent.
            String pathToPimlicoFolder = fPath.substring(0, fPath.substring(0, fPath.length() - 1).lastIndexOf(FileSystemPaths.osFilePathSeparator  ));
            File installFolder = new File(pathToPimlicoFolder);
            if (!installFolder.exists()) {
                if (!installFolder.mkdir()) {
                    DMB.displayMsgBox(null, "Unable to create folder: " + installFolder.getAbsolutePath(), "System Error", JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                    return false;
                }
            }
            
            // Writes six lines: the data path, today's medium date string, two fixed strings, the
            // hex of a date-derived number and the hex of the user name. Their order matters to
            // whatever reads the file.
            BufferedWriter out = new BufferedWriter(ReadWriteCalendar.getOutputStreamWriter(pimlicalDatFile, false));
            out.write(Prefs.userPath);
            out.newLine();
            out.write(DateType.getDateRightNow().mediumDateString());
            out.newLine();
            out.write("1J42L75H60I27G75H6");
            out.newLine();
            out.write("8I61L66H79J6EO67H60I26G65I7EO6");
            out.newLine();
            // Joins three decimal numbers as text: year minus 1947, month plus 47 and day plus 47,
            // so month 3 contributes "50" and day 9 contributes "56".
            String str = "" + (DateType.getDateRightNow().year - 1947) + "" + (DateType.getDateRightNow().month + 47) + "" + (DateType.getDateRightNow().day +  47);
            out.write(Prefs.hexString(str));
            out.newLine();
            out.write(Prefs.hexString(PimlicalViewCode.pimlicalUserName));
            out.newLine();
            out.close();
            // The name is stored three ways: in the in-memory preference, as a line in
            // Default.txt, and in the cached Default.dat, so both file forms agree.
            Prefs.setObject(Prefs.s_registeredUserName, PimlicalViewCode.pimlicalUserName);
            
            String prefFile = FileSystemPaths.getPreferenceFilePath() + "Default";
            Prefs.insertPreferenceIntoFile("RegisteredUserName", "String", PimlicalViewCode.pimlicalUserName, "", prefFile, ".txt");
            Prefs.writeCachedPreferenceFile(true, prefFile + ".dat"); 
            
            // Removes any CalendarCache.dat from the data folder; File.delete simply returns false
            // when the file is absent.
            File newFormat = new File(Prefs.userPath + "CalendarCache" + ".dat");
            newFormat.delete();
            
            // The MDB sync preference is written the same three ways, true or false to match the
            // checkbox.
            if (jCheckBoxSetupPalmOS.isSelected()) {
                Prefs.setObject(Prefs.b_synchronizeWithPalmOS, true);
                Prefs.insertPreferenceIntoFile("SynchronizeWithPalmOS", "boolean", "true", "", prefFile, ".txt");
                Prefs.writeCachedPreferenceFile(true, prefFile + ".dat");
                
                    // Offer to remove the database folders left by a Java 8 install
                    newFormat = new File(Prefs.userPath + "PimlicalCalendars");
                    // Only the existence of PimlicalCalendars is tested. After a Yes,
                    // PimlicalContacts and PimlicalMemos are removed too, and deleteFolder does
                    // nothing harmful when a folder is missing.
                    if (newFormat.exists()) { 
                        if (DMB.displayQueryBoxYesNo("Pimlical/PimlicalCalendars folder found (from prior install of Pimlical under Java 8)." 
                            + " Proceed with removing this folder and deleting all of its contents?"
                            + Prefs.EOL + "You will want to do this if are syncing with an old Palm OS " 
                            + "device, or otherwise need Pimlical to use the old MDB databases." )) {
                            deleteFolder(newFormat);
                            newFormat = new File(Prefs.userPath + "PimlicalContacts");
                            deleteFolder(newFormat);
                            newFormat = new File(Prefs.userPath + "PimlicalMemos");
                            deleteFolder(newFormat);
                        }
                    }
            } else {
                Prefs.setObject(Prefs.b_synchronizeWithPalmOS, false);
                Prefs.insertPreferenceIntoFile("SynchronizeWithPalmOS", "boolean", "false", "", prefFile, ".txt");
                Prefs.writeCachedPreferenceFile(true, prefFile + ".dat");
            }

            // Recomputes the folder name from the final user name, as installationSetup did from
            // the earlier name.
            Prefs.folderName = MiscUtilities.convertToHexString(PimlicalViewCode.pimlicalUserName, false);
            File installFile = testForInstallFile();
            // Removes the new-install marker file, if testForInstallFile finds one, once setup has
            // succeeded.
            if (installFile != null) installFile.delete();
            return true;
        } catch (Exception e) {
            // Any exception in this final stage, not just I/O, is shown with the dat file path and
            // ends the program with status 1.
            DMB.displayMsgBox(null, "Unable to create new Install Folder and/or write file (You may not have access to modify this folder)"
                + Prefs.EOL + pimlicalDatFile.getPath() + Prefs.EOL + e.getMessage(), "Unable to Create New Install Folder/Write File", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
            return false;
        }
    }
    
    /**
     * Deletes depth first: files, then subfolders through recursion, then the folder itself.
     * Individual delete failures are ignored, and a plain file passed in is simply deleted.
     */
    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if(files!=null) { // null if not a directory or on an I/O error
            for(File f: files) {
                if(f.isDirectory()) {
                    deleteFolder(f);
                } else {
                    f.delete();
                }
            }
        }
        folder.delete();
    }   

    /**
     * Writes a one-line batch file in the data folder naming the manual PDF in the main folder,
     * quoted so paths with spaces still work. An I/O failure is only reported, never thrown.
     */
    public static void createManualBatchFile() {
        try {
            File fileFolder;
            fileFolder = new File(Prefs.userPath + "DisplayPimlicalManual.bat");
            BufferedWriter out = new BufferedWriter(ReadWriteCalendar.getOutputStreamWriter(fileFolder, false));
            out.write("\"" + Prefs.mainPath + "pimlical-manual.pdf" + "\"");
            out.newLine();
            out.close();
        } catch (IOException e) {
            DMB.displayMsgBox(null, "Unable to create batch file for launching Pimlical Reference Manual" + Prefs.EOL + e.getMessage(), "File Creation Problem", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Stores the target dat file for setupInstallationFolder, then builds the modal dialog centred
     * over the application's main frame and shows it through the application.
     */
    public static void launchInstallDialog(File mFile) {
        pimlicalDatFile = mFile;
        JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        JDialog installDialog = new InstallDialog(mainFrame, true);
        installDialog.setLocationRelativeTo(mainFrame);
        PimlicalApp.getApplication().show(installDialog);
    }
    
    /**
     * Entry point for a new install. It returns Prefs.userPath, which the dialog may have changed
     * through the Change button.
     */
    public static String installationSetup(File mFile, String uPath) {
           // Provisional data path: uPath "C:\Data" gives "C:\Data\Pimlical\"; the user can still
           // replace it in the dialog.
           Prefs.userPath = uPath + FileSystemPaths.osFilePathSeparator  + "Pimlical" + FileSystemPaths.osFilePathSeparator ;  // temporarily save location
           File sysFile = new File(Prefs.mainPath + "pimlical.exe");
           if (PimlicalView.runningInDevelopmentMode) { // during development, set date to now
                // In development the install date is now; otherwise it is taken from
                // pimlical.exe's modification time, and File.lastModified returns 0 for a missing
                // file, which gives the epoch start.
                Prefs.iDate = DateType.getDateTimeRightNow();
           } else {
                Prefs.iDate = new DateType();
                DateType.convertMilliSecondsSince1970ToDateType(sysFile.lastModified(), Prefs.iDate);
           }
    
        // Clears the registration string before any install record is written.
        PimlicalViewCode.registrationString = "";
        // Uses whatever name is held at this point, which may be empty before the dialog runs.
        Prefs.folderName = MiscUtilities.convertToHexString(PimlicalViewCode.pimlicalUserName, false);
        File cachedFilePath = new File(FileSystemPaths.getPreferenceFilePath() + "Default" + ".dat");
        File filePath = new File(FileSystemPaths.getPreferenceFilePath() + "Default" + ".txt");
    
       // Load the "Default" preferences, or set up the defaults if none exist yet
       if (!cachedFilePath.exists() && !filePath.exists()) {
            Prefs.setupAllPreferenceDefaults();
       } else {
            Prefs.readPreferenceFile("Default");
       }
        
       launchInstallDialog(mFile);
       // Runs after the dialog code, so it uses the data path and name the dialog settled on.
       Prefs.writeStringValueToDatFile();
       
       return Prefs.userPath;
    }
    
    /**
     * Looks for the new-install marker file and returns the first one found, or null.
     */
    public static File testForInstallFile() {
        String temp = Prefs.mainPath;
        // On Windows, with a separator in the main path, the home folder is checked first and then
        // every sibling folder under the users folder; elsewhere only the home folder is checked.
        if (System.getProperty("os.name").toUpperCase().contains("WIN") && temp.contains(FileSystemPaths.osFilePathSeparator  )) {
            String userFolderName = System.getProperty("user.home");
            File theInstallFile = new File(userFolderName + FileSystemPaths.osFilePathSeparator + FileSystemPaths.PIMLICAL_NEW_INSTALL_FILE);
            if (theInstallFile.exists()) return theInstallFile;

            // Parent of the home folder: "C:\Users\someone" gives "C:\Users", whose subfolders are
            // the other user profiles.
            userFolderName = userFolderName.substring(0, userFolderName.lastIndexOf(FileSystemPaths.osFilePathSeparator));
            File windowsUserFolder = new File(userFolderName);
            if (!windowsUserFolder.exists()) {
                DMB.displayMsgBox("Java appears to be unable to locate the Windows User Folder(?!) - the UserFolderName was: " + userFolderName, "System Problem", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            
            File[] allFilesInFolder = windowsUserFolder.listFiles();
            // listFiles returns null for an unreadable folder. Both null and an empty list are
            // logged, and null is returned.
            if (allFilesInFolder == null || allFilesInFolder.length == 0) {
                ReadWriteCalendar.writeErrorFile("testForInstallFile()", "Could not locate any Users in the " + windowsUserFolder.getPath() + " folder??", null);
                return null;
            }
            
            // listFiles gives no defined order, so with several marker files the one returned
            // depends on the listing.
            for (int ix = 0; ix < allFilesInFolder.length; ix++ ) {
                if (allFilesInFolder[ix].isDirectory()) {
                    temp = allFilesInFolder[ix].getPath(); // No trailing slash here
                    if (!temp.endsWith(FileSystemPaths.osFilePathSeparator)) temp += FileSystemPaths.osFilePathSeparator ;
                    temp += FileSystemPaths.PIMLICAL_NEW_INSTALL_FILE;
                    File newFile = new File(temp);
                    if (newFile.exists()) return newFile;
                }
            }
            return null;
        } else {
            temp = System.getProperty("user.home") + FileSystemPaths.osFilePathSeparator + FileSystemPaths.PIMLICAL_NEW_INSTALL_FILE;
            File newFile = new File(temp);
            if (newFile.exists()) {
                return newFile;
            } else {
                return null;
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonChange;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonQuit;
    private javax.swing.JCheckBox jCheckBoxIcons;
    private javax.swing.JCheckBox jCheckBoxInstallPrefs;
    private javax.swing.JCheckBox jCheckBoxPimlicalDBs;
    private javax.swing.JCheckBox jCheckBoxScreenTemplates;
    private javax.swing.JCheckBox jCheckBoxSetupPalmOS;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextArea jTextAreaInstallFolder;
    /**
     * Shown while no ReferenceID is set and hidden once a name is present; toggled by setupDialog,
     * the constructor and the OK handler.
     */
    private javax.swing.JTextField jTextFieldReferenceIDWarning;
    private javax.swing.JTextField jTextFieldUserName;
    // End of variables declaration//GEN-END:variables

}
