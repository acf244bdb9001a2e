package GaldeVan;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.AutoSync;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.EscapeHandler;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RemoteServer;

import TaltaDex.FileSystemPaths;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The BackupRestoreDialog brings up a list of the subfolders in the
 * BackupEverything folder and allows one of these to be restored to the Pimlical folder
 * This dialog also handles both backups of the entire Pimlical folder to another folder or to
 * a subfolder on a remote server
 */
public class BackupRestoreDialog extends JDialog {
    private static final int SELECTION_COLUMN = 0;
    private static final int FILENAME_COLUMN = 1;
    private String restoreFolder   = "";
    private String[] remoteRestoreFolders = null;       // the remote backup folder of each row, null for local backups
    private BackupRestoreDialog backupRestoreDialogInstance;
    private static String currentFileBeingCopied = "";
    private static String currentDestination     = "";
    public  static int     filesProcessed        = 0;
    private static String  filesNotCopied;
    private static int     filesDeleted          = 0;
    public  static long    filesCopiedTotalSize  = 0L;
    public  static String  backupEverythingFolderName;
    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JScrollPane jScrollPane1;
    private JTable jTableRestore;

    /**
     * Creates new BackupRestoreDialog modal dialog
     */
    public BackupRestoreDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        EscapeHandler esc = new EscapeHandler ();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively (this);

        // Enter triggers OK, which runs the restore.
        getRootPane().setDefaultButton(jButtonOK);
        backupRestoreDialogInstance = this;
    }

    /**
     * Entry point to restore the Pimlical data
     */
    public static void restoreEverything() {
        final JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        final JDialog restoreDialog = new BackupRestoreDialog(mainFrame, true);
        restoreDialog.setLocationRelativeTo(mainFrame);
        PimlicalApp.getApplication().show(restoreDialog);
    }

    /*
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTableRestore = new javax.swing.JTable();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = ((PimlicalApp)org.jdesktop.application.Application.getInstance(PimlicalApp.class)).getContext().getResourceMap(BackupRestoreDialog.class);
        setTitle(resourceMap.getString("BackupRestoreDialog.title")); // NOI18N
        setName("BackupRestoreDialog"); // NOI18N
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTableRestore.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null}
            },
            new String [] {
                "Restore", "Filename"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.String.class
            };
            // Both columns are read-only, so checkboxes change only through the mouse-release
            // handler.
            boolean[] canEdit = new boolean [] {
                false, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableRestore.setName("BackupRestoreTable"); // NOI18N
        jTableRestore.setRowSelectionAllowed(false);
        jTableRestore.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTableRestore.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTableRestoreMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(jTableRestore);

        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
        jButtonOK.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonOK.setName("jButtonOK"); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );

        pack();
    }

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // The dialog is packed while not resizable, then made resizable once it opens.
        setResizable(true);
        getBackupFolder();

    }//GEN-LAST:event_formWindowOpened

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        doRestore();
        dispose();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jTableRestoreMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTableRestoreMouseReleased
        onlyOneCheckbox(evt);
    }//GEN-LAST:event_jTableRestoreMouseReleased

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                BackupRestoreDialog dialog = new BackupRestoreDialog(new javax.swing.JFrame(), true);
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

    private void onlyOneCheckbox(java.awt.event.MouseEvent evt)
    {
        // rowAtPoint gives -1 when the release is below the last row. The reset loop has already
        // run by then, and setValueAt with -1 then throws.
        int selectedRow = jTableRestore.rowAtPoint(evt.getPoint());
        // Clears every checkbox so at most one backup folder is marked for restore.
        for (int i = 0; i < jTableRestore.getRowCount(); i++) {
            jTableRestore.setValueAt(false,i,SELECTION_COLUMN);
        }
        jTableRestore.setValueAt(true,selectedRow,SELECTION_COLUMN);
    }

    /**
     * getBackupFolder gets a listing of the contents of the BackupEverything folder
     * and uses this to populate the Restore table
     */
    private void getBackupFolder()
    {
        DefaultTableModel tableModel = (DefaultTableModel) jTableRestore.getModel();
        if (Prefs.getString(Prefs.s_backupEverythingRemoteServer).length() > 0) {
            getBackupFolderOnRemote(tableModel);
            return;
        }

        File backupFolder = new File(FileSystemPaths.getBackupEverythingFolder()+FileSystemPaths.osFilePathSeparator);
        // Creates the backup root on first use. If that fails, restoreFolder stays empty, which
        // doRestore treats as "do nothing".
        if (!backupFolder.exists() && !backupFolder.mkdirs()) {
            DMB.displayMsgBox(null,"Unable to create "+backupFolder.getPath()+" folder(?!)","System Problem",JOptionPane.ERROR_MESSAGE);
            return;
        }
        restoreFolder = backupFolder.getPath();

// Clear the table
        tableModel.setRowCount(0);

        File pimlicalFolder = new File(restoreFolder);
        if (pimlicalFolder.exists()) {
            String[] filenames = pimlicalFolder.list();
            // An empty backup root closes the dialog before any row is added. list() returning
            // null, for example on an I/O error, throws here.
            if (filenames.length == 0) {
                DMB.displayMsgBox(null, "The "+pimlicalFolder.getPath()+" folder does not appear to contain any Pimlical Backup files","Empty Backup Folder",JOptionPane.WARNING_MESSAGE);
                dispose();
                return;
            }
            Arrays.sort(filenames);
            for (int i = 0; i < filenames.length; i++) {
                tableModel.addRow(new Object[] { false, filenames[i] });
            }
        }
        fitRestoreColumn();
    }

    /**
     * getBackupFolderOnRemote lists the backups on the Backup Everything Remote Server in the Restore table
     */
    private void getBackupFolderOnRemote(DefaultTableModel tableModel)
    {
        setTitle(getTitle() + " - " + Prefs.getString(Prefs.s_backupEverythingRemoteServer));
        String[] folders = getBackupFoldersForRestoreOnRemote();
        if (folders == null) {
            DMB.displayMsgBox(null,"Unable to list the backups on Remote Server: "+Prefs.getString(Prefs.s_backupEverythingRemoteServer)+"\n"+
                                   RemoteServer.operationLogs,"Remote Server",JOptionPane.ERROR_MESSAGE);
            dispose();
            return;
        }
        if (folders.length == 0) {
            DMB.displayMsgBox(null,"The Remote Server does not appear to hold any Pimlical Backups","Empty Backup Folder",JOptionPane.WARNING_MESSAGE);
            dispose();
            return;
        }
        remoteRestoreFolders = folders;
        tableModel.setRowCount(0);
        for (int i = 0; i < folders.length; i++) {
            String name = folders[i].substring(0, folders[i].length() - FileSystemPaths.networkFilePathSeparator.length());
            tableModel.addRow(new Object[] { false, name.substring(name.lastIndexOf(FileSystemPaths.networkFilePathSeparator) + 1) });
        }
        fitRestoreColumn();
    }

    private void fitRestoreColumn()
    {
        TableColumnModel columnModel = jTableRestore.getColumnModel();
// Set the Restore column to be just wide enough

        TableColumn tCol = columnModel.getColumn(0);
        // getGraphics is non-null only once the table is displayed, so this runs from windowOpened
        // and not from the constructor.
        Graphics g = jTableRestore.getGraphics();
        FontMetrics fm = g.getFontMetrics();
        // The width fits the header text plus 20 pixels of padding and is fixed by equal min and
        // max.
        int bestWidth = fm.stringWidth("Restore") + 20;
        tCol.setMaxWidth(bestWidth);
        tCol.setMinWidth(bestWidth);
        tCol.setPreferredWidth(bestWidth);
        jTableRestore.setColumnModel(columnModel);
    }

    /**
     * doRestore copies everything from the selected BackupEverything folder
     * into the Pimlical folder and then exits so that Pimlical can be re-launched
     */
    private void doRestore()
    {
        if (remoteRestoreFolders != null) {
            doRestoreFromRemote();
            return;
        }
        if (restoreFolder.length() == 0) {
            return;     // Something appears to have failed on initialisation of the BackupRestoreDialog
        }
        try {
// delete the cached calendar file - since the one to be restored should be used
            File cachedFilePath = new File(FileSystemPaths.getCachedCalendarFile());
            if (cachedFilePath.exists()) {
                cachedFilePath.delete();
            }
            filesProcessed = 0;
            filesNotCopied = "";
            filesCopiedTotalSize = 0L;
            String backupFolder = "";
            for (int i=0; i<jTableRestore.getRowCount(); i++) {
                // The cast unboxes, so a null cell throws, and the catch below reports it as a
                // restore failure. With no row marked, backupFolder stays empty and nothing is
                // restored.
                if ((Boolean)jTableRestore.getValueAt(i,SELECTION_COLUMN) == true) {
                    backupFolder = (String)jTableRestore.getValueAt(i,FILENAME_COLUMN);
                }
            }
            if (backupFolder.length() == 0) {
                return;     // nothing was ticked
            }
            File sourceFile = new File(restoreFolder+FileSystemPaths.osFilePathSeparator+backupFolder);
            File destFile   = new File(Prefs.userPath);

            boolean operationSuccessful = true;
            // Copies the contents of the chosen folder straight into the user folder, overwriting
            // files with the same name.
            if (!copyLocalFileOrFolderToLocal(sourceFile.getPath(),sourceFile,destFile) || (filesNotCopied.length() > 0)) {
                operationSuccessful = false;
            }
            if (operationSuccessful) {
                String sizeString = MiscUtilities.getFileSizeInBytes(filesCopiedTotalSize) + 
                        (filesCopiedTotalSize < MiscUtilities.oneKiloByte ? "" : "    (" + String.format("%,d",filesCopiedTotalSize) + " Bytes)");
                DMB.displayMsgBox(null,
                        ""+filesProcessed+" files ("+sizeString+") restored from folder:\n" +
                        sourceFile.getPath()+"\n\nBecause new configuration and data files were restored, you will now need to re-launch Pimlical when you click on OK",
                        "Restore Complete",JOptionPane.INFORMATION_MESSAGE);
                // Exits right after a successful restore, because the running app still holds the
                // data from before the restore.
                System.exit(0);
            } else {
                DMB.displayMsgBox(null,"Restore from folder: "+restoreFolder+" failed","Restore Terminated",JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception e) {     // Should only happen if the restore failed
            DMB.displayMsgBox(null,"Restore from folder: "+restoreFolder+" failed","Restore Terminated",JOptionPane.ERROR_MESSAGE);
            ReadWriteCalendar.writeErrorFile("doRestore()", "Restore Everything Failed", e);
        }
    }

    /**
     * doRestoreFromRemote copies the selected backup folder on the Remote Server into the Pimlical folder
     * and then exits so that Pimlical can be re-launched
     */
    private void doRestoreFromRemote()
    {
        String remoteFolder = null;
        for (int i=0; i<jTableRestore.getRowCount(); i++) {
            if ((Boolean)jTableRestore.getValueAt(i,SELECTION_COLUMN) == true) {
                remoteFolder = remoteRestoreFolders[i];
            }
        }
        if (remoteFolder == null) {
            return;     // nothing was ticked
        }
        File cachedFilePath = new File(FileSystemPaths.getCachedCalendarFile());
        if (cachedFilePath.exists()) {
            cachedFilePath.delete();
        }
        PimlicalView.setAllCursors(new Cursor(Cursor.WAIT_CURSOR));
        boolean operationSuccessful = restoreEverythingFromRemoteServer(remoteFolder);
        PimlicalView.setAllCursors(new Cursor(Cursor.DEFAULT_CURSOR));
        if (operationSuccessful) {
            DMB.displayMsgBox(null,
                    ""+filesProcessed+" files ("+MiscUtilities.getFileSizeInBytes(filesCopiedTotalSize)+") restored from Remote Server folder:\n" +
                    remoteFolder+"\n\nBecause new configuration and data files were restored, you will now need to re-launch Pimlical when you click on OK",
                    "Restore Complete",JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
        } else {
            DMB.displayMsgBox(null,"Restore from Remote Server folder: "+remoteFolder+" failed\n"+RemoteServer.operationLogs+filesNotCopied,
                              "Restore Terminated",JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * getBackupFoldersForRestoreOnRemote logs into the Backup Everything Remote Server and lists its backups:
     * the dated backup folders, newest first, then the deviceName_Pimlical folder if there is one
     * @return the folder paths, each ending in a separator, or null if the server could not be listed
     */
    public static String[] getBackupFoldersForRestoreOnRemote()
    {
        String temp = RemoteServer.loginToRemoteServerIfPresent(Prefs.getString(Prefs.s_backupEverythingRemoteServer),true);
        if (temp.length() > 0) {
            RemoteServer.operationLogs += temp + "\n";
            return null;
        }
        String[] availableBackups = getBackupFolderListOnRemote(false);
        if (availableBackups == null) {
            RemoteServer.remoteServerLogoff();
            return null;
        }
        String bef = Prefs.getString(Prefs.s_backupEverythingFolder);
        if (!bef.endsWith(FileSystemPaths.osFilePathSeparator) && !bef.endsWith(FileSystemPaths.networkFilePathSeparator)) {
            bef = bef+FileSystemPaths.networkFilePathSeparator;
        }
        String singleFolder = RemoteServer.pathToRemoteServer + AutoSync.getAutoSyncDeviceName() + "_" + "Pimlical" + FileSystemPaths.networkFilePathSeparator;
        boolean hasSingleFolder = RemoteServer.isDirectoryRemoteFileAndExists(singleFolder);
        String[] folders = new String[availableBackups.length + (hasSingleFolder ? 1 : 0)];
        for (int i = 0; i < availableBackups.length; i++) {
            String name = availableBackups[i];
            if (name.startsWith(FileSystemPaths.networkFilePathSeparator)) {
                name = name.substring(FileSystemPaths.networkFilePathSeparator.length());
            }
            folders[i] = FileSystemPaths.networkFilePathSeparator + bef + name + FileSystemPaths.networkFilePathSeparator;
        }
        if (hasSingleFolder) {
            folders[folders.length - 1] = singleFolder;
        }
        RemoteServer.remoteServerLogoff();
        return folders;
    }

    /**
     * restoreEverythingFromRemoteServer copies a backup folder on the Backup Everything Remote Server
     * into the Pimlical folder, overwriting files with the same name
     * @param remoteFolder path of the backup folder, as given by getBackupFoldersForRestoreOnRemote
     * @return true if every file was restored
     */
    public static boolean restoreEverythingFromRemoteServer(String remoteFolder)
    {
        String temp = RemoteServer.loginToRemoteServerIfPresent(Prefs.getString(Prefs.s_backupEverythingRemoteServer),true);
        if (temp.length() > 0) {
            RemoteServer.operationLogs += temp + "\n";
            return false;
        }
        filesProcessed = 0;
        filesNotCopied = "";
        filesCopiedTotalSize = 0L;
        ReadWriteCalendar.writeTimeToDebugLog("Starting Restore Everything from Remote Server: " + remoteFolder);
        boolean result = copyRemoteFolderToLocal(remoteFolder, new File(Prefs.userPath)) && (filesNotCopied.length() <= 0);
        RemoteServer.remoteServerLogoff();
        return result;
    }

    /**
     * copyRemoteFolderToLocal copies the contents of a folder on the Remote Server into a local folder,
     * recalling itself for each sub-folder
     * @return false if the folder could not be listed
     */
    private static boolean copyRemoteFolderToLocal(String remoteFolder, File destinationFolder)
    {
        String[] fileList = RemoteServer.retrieveRemoteFileList(remoteFolder, false, false);
        if (fileList == null) {
            filesNotCopied += remoteFolder+"\n";
            return false;
        }
        for (String file : fileList) {
            if (file.startsWith(FileSystemPaths.networkFilePathSeparator)) {      // a sub-folder
                String folderName = file.substring(FileSystemPaths.networkFilePathSeparator.length());
                if (folderName.equals(".") || folderName.equals("..")) {
                    continue;
                }
                File localFolder = new File(destinationFolder, folderName);
                if (!localFolder.isDirectory() && !localFolder.mkdirs()) {
                    filesNotCopied += "Could not Create Directory: "+localFolder+"\n";
                    continue;
                }
                filesProcessed++;
                copyRemoteFolderToLocal(remoteFolder + folderName + FileSystemPaths.networkFilePathSeparator, localFolder);
            } else {
                File localFile = new File(destinationFolder, file);
                if (RemoteServer.retrieveRemoteFile(remoteFolder + file, localFile.getPath())) {
                    filesProcessed++;
                    filesCopiedTotalSize += localFile.length();
                } else {
                    filesNotCopied += remoteFolder + file+"\n";
                }
            }
        }
        return true;
    }

    /**
     * backupEverything runs Backup Everything, deleting old backups first when it is set up to, and
     * tells the user the result
     * @param automated true for the automated backup, which reports on the main screen instead of in a message box
     * @return true if the backup completed
     */
    public static boolean backupEverything(boolean automated)
    {
        boolean remote = Prefs.getString(Prefs.s_backupEverythingRemoteServer).length() > 0;
        RemoteServer.operationLogs = "";
        PimlicalView.setAllCursors(new Cursor(Cursor.WAIT_CURSOR));
        boolean result;
        try {
            result = checkFirstForDeletingBackups();
        } finally {
            PimlicalView.setAllCursors(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        String msg;
        if (result) {
            msg = ""+filesProcessed+" files and folders ("+MiscUtilities.getFileSizeInBytes(filesCopiedTotalSize)+") backed up to " +
                  (remote ? "Remote Server " + Prefs.getString(Prefs.s_backupEverythingRemoteServer) + ": " : "") + backupEverythingFolderName;
        } else {
            msg = "Backup Everything did not complete" + (remote ? " on Remote Server " + Prefs.getString(Prefs.s_backupEverythingRemoteServer) : "");
        }
        ReadWriteCalendar.writeTimeToDebugLog(msg);
        if (automated) {
            PimlicalView.postDelayedTextOnMainScreen(msg);
        } else if (result) {
            DMB.displayMsgBox(null,msg,"Backup Everything Complete",JOptionPane.INFORMATION_MESSAGE);
        } else {
            DMB.displayMsgBox(null,msg+"\n"+RemoteServer.operationLogs+(filesNotCopied == null ? "" : filesNotCopied),
                              "Backup Everything",JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }

    /**
     * doBackupEverything backs up the entire Pimlical folder - to either a local backup folder
     * or to a subfolder on a remote server - depending on the current setup
     * @return true if the backup completed
     */
    private static boolean doBackupEverything()
    {
// See if there is a Remote Server to log into
        if ((Prefs.getString(Prefs.s_backupEverythingRemoteServer).length() > 0) &&
            MoreCommands.subscriptionPresent("Backup Everything on Remote Server",true)) {
            return backupEverythingOnRemoteServer();
        }
// The local backup folder is named with a date stamp
        String addToFilename = "_" + DateType.dateTypeToYYYYMMDDString(DateType.getDateTimeRightNow());
        // The local folder is "All_" plus the date, for example All_20240110, so a second run on
        // the same day finds the folder already there and mkdirs fails.
        File pathToNewBackupFolder = new File(FileSystemPaths.getBackupEverythingFolder() + FileSystemPaths.osFilePathSeparator +
                                              "All"+addToFilename+FileSystemPaths.osFilePathSeparator);
        // Kept without the trailing separator so the size suffix can be appended to form the
        // rename target.
        backupEverythingFolderName = FileSystemPaths.getBackupEverythingFolder() + FileSystemPaths.osFilePathSeparator + "All" + addToFilename;
        if (!pathToNewBackupFolder.mkdirs()) {
            DMB.displayMsgBox(null,"Unable to create backup folder: "+pathToNewBackupFolder.getPath(),"System Error",JOptionPane.ERROR_MESSAGE);
            return false;
        }
        filesProcessed = 0;
        filesNotCopied = "";
        filesCopiedTotalSize = 0L;
        
        File pimlicalFolder = new File(Prefs.userPath);
        // The folder is renamed only when the copy returned true and nothing at all was logged as
        // not copied. A partial backup keeps its undated-size name and returns false.
        if (copyLocalFileOrFolderToLocal(pimlicalFolder.getPath(),pimlicalFolder,pathToNewBackupFolder) && (filesNotCopied.length() <= 0)) {
            File originalName = new File(backupEverythingFolderName);
            // Appends the total size, for example All_20240110 becomes All_20240110_<size>. Sizes
            // come from file lengths added before each copy was tried.
            String temp = "_" + MiscUtilities.getFileSizeInBytes2(filesCopiedTotalSize);
            File newName = new File(backupEverythingFolderName+temp);
            if (newName.isDirectory()) {        // an earlier backup of the same day and size is replaced
                deleteAllFilesAndFoldersWithin(newName);
            }
            if (!originalName.renameTo(newName)) {
                ReadWriteCalendar.writeErrorFile("continueBackupEverything()","Unable to rename "+originalName+" to "+newName+" with size in Gb",null);
                return false;
            }
            backupEverythingFolderName = backupEverythingFolderName+temp;   // Now with size added
            return true;
        } else {
            // Lists under 1000 characters go to the debug log. Longer ones go to
            // FilesNotCopied.txt, with only a pointer left in the log.
            if (filesNotCopied.length() > 0) {
                if (filesNotCopied.length() < 1000) {
                    ReadWriteCalendar.writeTimeToDebugLog("Files Not Copied on Backup Everything\n"+filesNotCopied);
                } else {
                    ReadWriteCalendar.writeTimeToDebugLog("Many Files Not Copied on Backup Everything. See list in FilesNotCopied.txt");
                    ReadWriteCalendar.writeStringToFile("Files Not Copied on Backup Everything\n"+filesNotCopied,"FilesNotCopied.txt");
                }
            }
        }
        return false;
    }

    /**
     * backupEverythingOnRemoteServer backs up the entire Pimlical folder to a subfolder on
     * a Remote Server according to the global setting (Prefs) s_backupEverythingFolder
     * The Pimlical backup folder on the remote server is a subfolder of the BackupEverything folder
     * This subfolder is by default named "LocalDeviceName_Pimlical" but can optionally be date-time stamped
     * @return true if the backup completed
     */
    public static boolean backupEverythingOnRemoteServer()
    {
        // Logs in again even when checkFirstForDeletingBackups already logged in and then logged
        // off during deletion.
        String temp = RemoteServer.loginToRemoteServerIfPresent(Prefs.getString(Prefs.s_backupEverythingRemoteServer),true);
        if (temp.length() > 0) {
            ReadWriteCalendar.writeTimeToDebugLog("Unable to login to Remote Server: " + temp);
            return false;
        }
// if the backups are to be named with a date stamp then it is added to the folder name
        String addToFilename = "_" + DateType.dateTypeToYYYYMMDDString(DateType.getDateTimeRightNow());

        String stringPathToRemoteFolder;
        String bef = "";
        // With the date stamp option each backup gets its own folder under the configured
        // BackupEverything folder. Without it a single folder named deviceName_Pimlical under the
        // server root is reused each time.
        if (Prefs.getBoolean(Prefs.b_backupEverythingUsesDateTimeStamp)) {
            bef = Prefs.getString(Prefs.s_backupEverythingFolder);
            if (!bef.endsWith(FileSystemPaths.osFilePathSeparator) && !bef.endsWith(FileSystemPaths.networkFilePathSeparator)) {
                bef = bef+FileSystemPaths.networkFilePathSeparator;
            }
            stringPathToRemoteFolder = FileSystemPaths.networkFilePathSeparator+bef+AutoSync.getAutoSyncDeviceName() + "_" + "All"+addToFilename+FileSystemPaths.networkFilePathSeparator;
            backupEverythingFolderName = bef+AutoSync.getAutoSyncDeviceName() + "_" + "All"+addToFilename;
        } else {
            stringPathToRemoteFolder = RemoteServer.pathToRemoteServer + AutoSync.getAutoSyncDeviceName() + "_" + "Pimlical" + FileSystemPaths.networkFilePathSeparator;
            backupEverythingFolderName = AutoSync.getAutoSyncDeviceName() + "_" + "Pimlical";
        }
        filesProcessed = 0;
        filesCopiedTotalSize = 0L;
        // Clears filesNotCopied as well as renaming any earlier FilesNotCopied.txt to .bak. The
        // success test on the copy below depends on filesNotCopied starting empty.
        deleteFilesNotCopiedLogFile();
        
        File pathToUserPimlicalFolder = new File(Prefs.userPath);
        ReadWriteCalendar.writeTimeToDebugLog("Starting Backup Everything on Remote Server");

        if (copyLocalFileOrFolderToRemoteServer(pathToUserPimlicalFolder.getPath(),pathToUserPimlicalFolder,stringPathToRemoteFolder) && (filesNotCopied.length() <= 0)) {
            // The single deviceName_Pimlical folder is reused, so only dated folders get the size
            if (!Prefs.getBoolean(Prefs.b_backupEverythingUsesDateTimeStamp)) {
                RemoteServer.remoteServerLogoff();
                return true;
            }
            // The rename source must match the folder the copy just wrote, which is server root
            // plus backupEverythingFolderName. Logoff happens only on success.
            String originalName = RemoteServer.pathToRemoteServer+backupEverythingFolderName+FileSystemPaths.networkFilePathSeparator;
            temp = "_" + MiscUtilities.getFileSizeInBytes2(filesCopiedTotalSize);
            String newName = RemoteServer.pathToRemoteServer+backupEverythingFolderName+temp+FileSystemPaths.networkFilePathSeparator;
            if (RemoteServer.isDirectoryRemoteFileAndExists(newName)) {     // an earlier backup of the same day and size is replaced
                RemoteServer.deleteRemoteDirectory(newName,"");
            }
            if (!RemoteServer.renameRemoteDirectory(originalName,newName)) {
                ReadWriteCalendar.writeErrorFile("continueBackupEverything()","Unable to rename "+originalName+" to "+newName+
                                                                             " with size in Gb",null);
                return false;
            }
            backupEverythingFolderName = backupEverythingFolderName+temp;   // Now with size added
            RemoteServer.remoteServerLogoff();
            return true;
        } else {
            if (filesNotCopied.length() > 0) {
                if (filesNotCopied.length() < 1000) {
                    ReadWriteCalendar.writeTimeToDebugLog("Files Not Copied on Backup Everything\n"+filesNotCopied);
                } else {
                    ReadWriteCalendar.writeTimeToDebugLog("Many Files Not Copied on Backup Everything. See list in FilesNotCopied.txt");
                    ReadWriteCalendar.writeStringToFile("Files Not Copied on Backup Everything\n"+filesNotCopied,"FilesNotCopied.txt");
                }
            }
        }
        return false;
    }

    /**
     * copyLocalFileOrFolderToLocal copies a file or the contents of a folder to a backup folder
     * This method is recursive so when a sub-folder is encountered it recalls itself for the folder
     * The destination has its own subfolder which is added to the destinationFolder
     *
     * @param backupFolderPath string to be omitted from the destination path
     * @param sourceFile object containing a folder path
     * @param destinationFolder path to the folder where the backup is to be copied
     * @return false if anything goes wrong
     */
    private static boolean copyLocalFileOrFolderToLocal(String backupFolderPath,
                                                        File    sourceFile,
                                                        File    destinationFolder)
    {
        if (sourceFile.isDirectory()) {
            String[] fileList = sourceFile.list();
            if ( fileList != null ) {
                for ( String file : fileList ) {
                    // fullPath rebuilds the child path, and the part after backupFolderPath plus a
                    // separator is kept as the relative destination. Example: root /u/P, file
                    // /u/P/a/b.txt, destination D gives D/a/b.txt.
                    File fullPath = new File(sourceFile+FileSystemPaths.osFilePathSeparator+file);
                    if (fullPath.isDirectory()) {
                        // Folders count toward filesProcessed as well as files, so the reported
                        // count is higher than the number of files.
                        filesProcessed++;
                        // A failed subfolder adds the root path, not the subfolder, to the
                        // not-copied list, and copying carries on with the next entry.
                        if (!copyLocalFileOrFolderToLocal(backupFolderPath,fullPath,destinationFolder)) {
                            filesNotCopied += backupFolderPath+"\n";
                        }
                    } else {
                        String pathString = fullPath.getPath();
                        String pFolderWithSlash = backupFolderPath+FileSystemPaths.osFilePathSeparator;
                        String folderPath = destinationFolder.getPath()+FileSystemPaths.osFilePathSeparator+
                                            pathString.substring(pathString.indexOf(pFolderWithSlash)+pFolderWithSlash.length());
                        File thisDestinationFile = new File(folderPath);

                        // The parent directory is everything before the last separator and is
                        // created on demand. If that fails, the failure is recorded but the copy
                        // is still tried.
                        File destinationPath = new File(thisDestinationFile.getPath().substring(0,thisDestinationFile.getPath().lastIndexOf(FileSystemPaths.osFilePathSeparator)));
                        try {
                            if (!destinationPath.exists()) {
                                if (!destinationPath.mkdirs()) {
                                    filesNotCopied += "Could not Create Directory: "+destinationPath+"\n";
                                }
                            }
                            // The size is added before the copy, so files that fail still count
                            // toward the total shown to the user and used in the folder name.
                            filesCopiedTotalSize += fullPath.length();
                            if (!fileCopy(fullPath,thisDestinationFile,true)) {
                                filesNotCopied += fullPath+"\n";
                            } else {
                                filesProcessed++;
                            }
                        } catch (Exception e) {
                            filesNotCopied += fullPath+"\n";
                            ReadWriteCalendar.writeErrorFile("copyLocalFileOrFolderToLocal()","Error copying files:  "+sourceFile.getPath(),e);
                            // An exception stops this folder level at once, and the rest of its
                            // entries are skipped.
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        // Single-file case: the copy goes beside destinationFolder, into its parent, keeping the
        // source file name. It does not go inside destinationFolder.
        String theFileName;
// The File is not a folder so copy the file to the the destinationFolder
        if (sourceFile.getPath().contains(FileSystemPaths.osFilePathSeparator)) {
            theFileName = sourceFile.getPath().substring(sourceFile.getPath().lastIndexOf(FileSystemPaths.osFilePathSeparator)+1);
        } else {
// The path has no folder part, so it is the file name itself
            theFileName = sourceFile.getPath();
        }
        // Example: destination /b/x with file f.txt gives /b/f.txt. A destination with no
        // separator gives just the file name.
        String folderPath = destinationFolder.getPath().substring(0,destinationFolder.getPath().lastIndexOf(FileSystemPaths.osFilePathSeparator)+
                                                                   FileSystemPaths.osFilePathSeparator.length())+theFileName;
        File thisDestinationFolder = new File(folderPath);
        try {
            if (!fileCopy(sourceFile,thisDestinationFolder,true)) {
                filesNotCopied += sourceFile+"\n";
            } else {
                filesProcessed++;
            }
            // A fileCopy that returns false still returns true here. Only an exception makes this
            // method return false.
            return true;
        } catch (Exception e) {
            filesNotCopied += sourceFile+"\n";
            ReadWriteCalendar.writeErrorFile("copyLocalFileOrFolderToLocal()","Error copying file: "+sourceFile.getPath(),e);
            return false;
        }
    }

    /**
     * copyLocalFileOrFolderToRemoteServer copies a file or the contents of a folder to a remote computer
     * This method is recursive so when a sub-folder is encountered it recalls itself for the folder
     *
     * @param backupFolderPath string to be omitted from the destination path
     * @param sourceFile object containing a Java path
     * @param destinationFolder string containing a Network remote location
     * @return false if anything goes wrong
     */
    private static boolean copyLocalFileOrFolderToRemoteServer(String backupFolderPath,
                                                               File   sourceFile,
                                                               String destinationFolder)
    {
        if (sourceFile.isDirectory()) {
            String[] fileList = sourceFile.list();
            if ( fileList != null ) {
                for ( String file : fileList ) {
                    File fullPath = new File(sourceFile+FileSystemPaths.osFilePathSeparator+file);
                    if (fullPath.isDirectory()) {
                        filesProcessed++;
                        if (!copyLocalFileOrFolderToRemoteServer(backupFolderPath,fullPath,destinationFolder)) {
                            filesNotCopied += backupFolderPath+"\n";
                        }
                    } else {
                        String pathString = fullPath.getPath();
                        String pFolderWithSlash = backupFolderPath+FileSystemPaths.osFilePathSeparator;
                        // destinationFolder must end in a network separator, since the relative
                        // path is appended straight onto it. The local separators are then
                        // switched to network ones for the server.
                        String folderPath = destinationFolder+pathString.substring(pathString.indexOf(pFolderWithSlash)+pFolderWithSlash.length());
                        folderPath = Prefs.replaceAllOccurrences(folderPath,FileSystemPaths.osFilePathSeparator,FileSystemPaths.networkFilePathSeparator);

                        // Keeps the trailing separator so the directory check and creation get a
                        // folder path.
                        String destinationPath = folderPath.substring(0,folderPath.lastIndexOf(FileSystemPaths.networkFilePathSeparator) + 1);
                        try {
                            if (!RemoteServer.isDirectoryRemoteFileAndExists(destinationPath)) {
                                if (!RemoteServer.makeDirectoryPaths(destinationPath)) {
                                    ReadWriteCalendar.writeErrorFile("copyLocalFileOrFolderToRemoteServer()","RemoteServer.makeDirectoryPaths Failed: "+destinationPath,null);
                                    filesNotCopied += "Could not Create Directory: "+destinationPath+"\n";
                                }
                            }
                            filesCopiedTotalSize += fullPath.length();
                            if (!RemoteServer.storeRemoteFile(folderPath, pathString)) {
                                filesNotCopied += folderPath+"\n";
                            } else {
                                filesProcessed++;
                            }
                        } catch (Exception e) {
                            ReadWriteCalendar.writeErrorFile("copyLocalFileOrFolderToRemoteServer()","Remote File Copy Error: "+sourceFile.getPath(),e);
                            filesNotCopied += folderPath+"\n";
                            return false;
                        }
                    }
                }
            }
            return true;
        }
// The File is not a folder so copy the file to the destinationFolder
        String pathString = sourceFile.getPath();
        // Single-file case: the local parent path is put in front of the remote destination, and
        // storeRemoteFile gets its arguments in the reverse order from the folder case above.
        String folderPath = pathString.substring(0,pathString.lastIndexOf(FileSystemPaths.osFilePathSeparator)+1)+destinationFolder;
        folderPath = Prefs.replaceAllOccurrences(folderPath,FileSystemPaths.osFilePathSeparator,FileSystemPaths.networkFilePathSeparator);
        try {
            filesCopiedTotalSize += sourceFile.length();
            if (!RemoteServer.storeRemoteFile(pathString,folderPath)) {
                filesNotCopied += pathString+"\n";
            } else {
                filesProcessed++;
            }
            return true;
        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("copyLocalFileOrFolderToRemoteServer()","File Copy Error: "+sourceFile.getPath(),e);
            filesNotCopied += pathString+"\n";
            return false;
        }
    }

    /**
     * twoDigits converts an integer between 0 & 99 to a 2-digit string
     * this allows month 2 to be String "02"
     * @param num integer in the range 0..99
     * @return the number as a string of at least two digits
     */
    public static String twoDigits(int num)
    {
        if (num < 10) {
            // Only pads numbers below 10, so negative values come back as "0-5" and numbers of 100
            // or more are left unchanged.
            return "0" + num;
        } else {
            return "" + num;
        }
    }

    @SuppressWarnings("unused")
    private static String getPathToUserFolders()
    {
// Get the user folder (eg, C:\Users\<UserName>\Pimlical\ from c:\Users\<UserName>\Pimlical\2011\
        String fName = Prefs.userPath.substring(0, Prefs.userPath.length()-FileSystemPaths.osFilePathSeparator.length()); // remove the trailing backslash
        if (fName.indexOf(FileSystemPaths.osFilePathSeparator) >= 0) {
            fName = fName.substring(0, fName.lastIndexOf(FileSystemPaths.osFilePathSeparator)+1);
        }
        return fName;
    }

    /**
     * doFileBackups keeps a rotating set of backups of the given file, named by replacing
     * the filename extension with bk1, bk2 ... bkn (n is given by i_numberOfBackups)
     * bkn is deleted, each "lower" backup is renamed to the next "higher" one and the original
     * file is then copied to bk1
     *
     * The renamed backups keep the last modified date they had before
     *
     * Unless forceBackup is true, nothing is done if bk1 is more recent than i_maximumBackupFrequency seconds
     *
     * The setting s_weeklyMonthlyBackups from Prefs determines whether additional copies ending in
     * bkw (weekly) and/or bkm (monthly) are also kept
     *
     * @param mainPathString the full path of the file to be backed up
     * @param forceBackup true to do the backup regardless of the backup frequency
     */
    public static void doFileBackups(String mainPathString, boolean forceBackup) {
        if (!forceBackup) {
            // The backup name replaces the extension after the last dot, so c:/d/cal.dat gives
            // c:/d/cal.bk1. With no dot, "bk" is appended to the whole path.
            int p = mainPathString.lastIndexOf(".") + 1;
            if (p <= 0) {
                p = mainPathString.length();
            }
            File fileToBackup = new File(mainPathString.substring(0, p) + "bk" + "1");
            long now = System.currentTimeMillis();
            // The setting is in seconds, so it is multiplied by 1000 to compare with millisecond
            // times. A missing bk1 is treated as exactly one period old, so a backup is done.
            long frequency = (Prefs.getInt(Prefs.i_maximumBackupFrequency)) * 1000L;
            long dtStamp;
            if (fileToBackup.exists()) {   // If the most recent backup does exist
                dtStamp = fileToBackup.lastModified();
            } else {
                dtStamp = now - frequency;  // Arrange for a back up when required
            }
// If the most recent backup (bk1) is newer than MaximumBackupFrequency then there is no need for a backup
            if (now - dtStamp < frequency) {
                return;
            }
        }

// Do the backups!
        int numberOfBackups = Prefs.getInt(Prefs.i_numberOfBackups);

        // Works from the highest number down so each file moves up one slot before the lower one
        // overwrites it. For example, bk2 becomes bk3 before bk1 becomes bk2. The top slot's old
        // file is deleted.
        for (int i = numberOfBackups; i > 0; i--) {
            int p = mainPathString.lastIndexOf(".") + 1;
            if (p <= 0) {
                p = mainPathString.length();
            }
           
            String backupStringFrom = mainPathString.substring(0, p) + "bk" + (i - 1);
            String backupStringTo   = mainPathString.substring(0, p) + "bk" + i;

            // Slot 1 is copied, not renamed, from the main file so the original stays in place.
            if (i == 1) {
                backupStringFrom = mainPathString;
            }

            File backupFilePathRenameFrom = new File(backupStringFrom);
            File backupFilePathRenameTo = new File(backupStringTo);

            if (backupFilePathRenameTo.exists()) {
                backupFilePathRenameTo.delete();
            }

            if (i > 1) {
                if (backupFilePathRenameFrom.exists()) {
                    // renameTo is not relied on to keep the time, so the old timestamp is set
                    // again after the rename.
                    long creationDate = backupFilePathRenameFrom.lastModified();
                    backupFilePathRenameFrom.renameTo(backupFilePathRenameTo);
                    backupFilePathRenameTo.setLastModified(creationDate);
                }
            } else if (backupFilePathRenameFrom.exists()) {
                try {
                    fileCopy(backupFilePathRenameFrom, backupFilePathRenameTo,false);
                    // bk1 gets the current time, because the frequency check above measures from
                    // bk1's timestamp.
                    backupFilePathRenameTo.setLastModified(System.currentTimeMillis());
// Weekly and Monthly Backups are kept in the bkw and bkm files
                     if (Prefs.getString(Prefs.s_weeklyMonthlyBackups).contains("monthly")) {
                         backupStringTo   = mainPathString.substring(0, p) + "bk" + "m";              // Set the filename for the monthly backup
                         backupFilePathRenameTo = new File(backupStringTo);
                         boolean needToBackup = true;
                         if (backupFilePathRenameTo.exists()) {
                            // Converts the file's millisecond timestamp to a date by adding
                            // seconds to 1970-01-01.
                            DateType fDate = new DateType(1970,1,1);
                            fDate.adjustDateBySeconds(backupFilePathRenameTo.lastModified()/1000);
                             // The monthly copy is refreshed when its month differs from today's.
                             // Only the month is compared, not the year, so the same month a year
                             // later counts as the same. It is filled from the weekly copy when
                             // there is one, so it runs before the weekly copy is updated.
                             needToBackup = (DateType.today.month != fDate.month);
                         }
                         if (needToBackup) {
                            backupStringFrom   = mainPathString.substring(0, p) + "bk" + "w";          // Set the filename for the weekly backup
                            backupFilePathRenameFrom = new File(backupStringFrom);
                            if (!backupFilePathRenameFrom.exists()) {
                                backupFilePathRenameFrom = new File(mainPathString);
                            }
                            fileCopy(backupFilePathRenameFrom, backupFilePathRenameTo,false);
                         }
                     }
                     if (Prefs.getString(Prefs.s_weeklyMonthlyBackups).contains("weekly")) {
                        backupFilePathRenameFrom = new File(mainPathString);
                        backupStringTo   = mainPathString.substring(0, p) + "bk" + "w";              // Set the filename for the weekly backup
                        backupFilePathRenameTo = new File(backupStringTo);
                         boolean needToBackup = true;
                         if (backupFilePathRenameTo.exists()) {
                            DateType fDate = new DateType(1970,1,1);
                            fDate.adjustDateBySeconds(backupFilePathRenameTo.lastModified()/1000);
                            // The weekly copy is refreshed from the main file once it is 7 or more
                            // days old.
                            needToBackup = DateType.today.getNumberOfDaysAfter(fDate) >= 7;
                         }
                         if (needToBackup) {
                            fileCopy(backupFilePathRenameFrom, backupFilePathRenameTo,false);
                         }
                     }
            
                } catch (IOException e) {
                    DMB.displayMsgBox("File copy Failed\nFrom: " + backupFilePathRenameFrom.getPath() + "\nTo: " + backupFilePathRenameTo.getPath() + "\n" + e.toString(), "Exception Error", JOptionPane.ERROR_MESSAGE);
                }

            }

        }

    }

    /**
     * fileCopy is a generic copier - ensuring the file copies are closed!
     * @param source the file to be copied
     * @param dest the file to be written
     * @param preserveDateTimeStamp if this is true, it preserves the date of the original file on the copy
     * @return true if the copy succeeded
     * @throws IOException
     */

    public static Boolean fileCopy(File source, File dest, boolean preserveDateTimeStamp) throws IOException {
        FileInputStream from = null;
        FileOutputStream to = null;
        boolean copyResult = true;
        // Canonical paths are kept in statics for the error messages. Getting them can throw
        // IOException before any stream opens.
        currentFileBeingCopied = source.getCanonicalPath();
        currentDestination = dest.getCanonicalPath();
        try {
            from = new FileInputStream(source);
            to = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = from.read(buffer)) != -1) {
                to.write(buffer, 0, bytesRead); // write
            }
        } catch (Exception e) {
            copyResult = false;
            DMB.displayMsgBox(null,"Error Copying Source File for Backup\nSource: "+currentFileBeingCopied+"\nDestination: "+currentDestination+"\nException: "+e.toString(),
                                   "File Copy Error",JOptionPane.ERROR_MESSAGE);
        } finally {
            if (from != null) {
                try {
                    from.close();
                } catch (IOException e) {
                    DMB.displayMsgBox(null,"Error Copying/Closing Source File for Backup\nSource: "+currentFileBeingCopied+"\nDestination: "+currentDestination+"\nException: "+e.toString(),
                                           "File Copy Error",JOptionPane.ERROR_MESSAGE);
                    copyResult = false;
                }
            }
            if (to != null) {
                try {
                    to.close();
                } catch (IOException e) {
                    DMB.displayMsgBox(null,"Error Closing Source File for Backup\nSource: "+currentFileBeingCopied+"\nDestination: "+currentDestination+"\nException: "+e.toString(),
                                           "File CLose Error",JOptionPane.ERROR_MESSAGE);
                    copyResult = false;
                }
            }
        }
        // The timestamp is copied even after a failed copy.
        if (preserveDateTimeStamp) {
            dest.setLastModified(source.lastModified());
        }
        return copyResult;
    }

    private static void deleteFilesNotCopiedLogFile() {
        filesNotCopied = "";
        File temp = new File(Prefs.userPath+"FilesNotCopied.txt");
        try {
            if (temp.exists()) {
                File temp2 = new File(Prefs.userPath+"FilesNotCopied.bak");
                temp2.delete();
                // The old log is kept as .bak when possible. If the rename fails, it is deleted so
                // the next run starts a fresh list.
                if (!temp.renameTo(temp2)) {
                    temp.delete();
                }
            }
        } catch (Exception e) {}
    }

    /**
     * checkFirstForDeletingBackups checks whether the BackupEverything routine has been set up
     * to delete old backups first
     * @return the result of the backup, false if it could not be started
     */
    public static boolean checkFirstForDeletingBackups() {
        int maxBackups = Prefs.getInt(Prefs.i_numberOfBackupsForBackupEverything);
        // Zero means keep every backup, so nothing is deleted first.
        if (maxBackups == 0) {      // if no backups need to be deleted first
            return doBackupEverything();
        }

// See if there is a Remote Server to log into
        if (Prefs.getString(Prefs.s_backupEverythingRemoteServer).length() > 0) {
            if (MoreCommands.noSubscriptionPresent("Backup Everything to Remote Server",true)) {
                return false;
            }
            // Any non-empty string returned here is treated as a login error. An empty string
            // means logged in.
            String temp = RemoteServer.loginToRemoteServerIfPresent(Prefs.getString(Prefs.s_backupEverythingRemoteServer),true);
            if (temp.length() > 0) {
                DMB.displayMsgBox(null,"Unable to Login to Remote Server","System Problem",JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Reset here because the deletion routines report filesProcessed as the deleted count
            // in the debug log.
            filesProcessed = 0;
            return deleteOldBackupsOnRemoteServer();
        }
        return deleteOldBackupsOnLocal();
    }

    /**
     * deleteOldBackupsOnLocal deletes the oldest backup directory in the BackupEverything folder to bring the
     * total down to one less than the Maximum number of backups to be kept before a new backup directory is created
     * This method operates on a local BackupEverything folder
     * @return the result of the backup that follows the deletion
     */
    public static boolean deleteOldBackupsOnLocal() {
        int maxBackups = Prefs.getInt(Prefs.i_numberOfBackupsForBackupEverything);

        // Each pass re-reads the folder list, so the count always reflects the deletions already
        // made. The last element is the oldest backup because of the descending sort.
        while (true) {
            String[] availableBackups = getBackupFolderListOnLocal();

            // Nothing is deleted when there are fewer folders than maxBackups, or none at all. The
            // backup then runs straight away.
            if ( (availableBackups != null) &&
                 (availableBackups.length > 0) && (availableBackups.length >= maxBackups)) {
                File targetFolder = new File(FileSystemPaths.getBackupEverythingFolder()+
                                          FileSystemPaths.osFilePathSeparator + availableBackups[availableBackups.length-1] +
                                          FileSystemPaths.osFilePathSeparator);
                if (!deleteAllFilesAndFoldersWithin(targetFolder)) {
                    return doBackupEverything();
                }
            } else {
                return doBackupEverything();
            }
            // Stops once the list read before this deletion had at most maxBackups entries.
            // Example with maxBackups 3 and 5 folders: delete at 5, delete at 4, delete at 3 and
            // stop, leaving 2 so the new backup makes 3. If a deletion fails the folder stays, and
            // the loop ends at once and the backup runs.
            if (availableBackups.length <= maxBackups) {
                return doBackupEverything();
            }
        }
    }

    /**
     * deleteOldBackupsOnRemoteServer deletes the oldest backup directory on the remote server appropriately
     * to the Backup Everything setup
     * This method operates on a Remote Server BackupEverything folder
     */
    public static boolean deleteOldBackupsOnRemoteServer() {
        ReadWriteCalendar.writeTimeToDebugLog("Deleting Old Backup Directories on Remote Server");
        filesProcessed = 0;
        int maxBackups = Prefs.getInt(Prefs.i_numberOfBackupsForBackupEverything);

        String targetFolder;
        String[] availableBackups;

        while (true) {
            availableBackups = getBackupFolderListOnRemote(false);

            // A null list (the remote listing failed) or a list that is already short enough skips
            // deletion and goes straight to logoff and the backup.
            if ( (availableBackups != null) && (availableBackups.length > 0) && (availableBackups.length >= maxBackups)) {
                String bef = Prefs.getString(Prefs.s_backupEverythingFolder);
                // A separator is added only when the folder setting lacks a trailing one and the
                // listed name lacks a leading one, so the pieces join with exactly one separator
                // between them.
                if (!bef.endsWith(FileSystemPaths.osFilePathSeparator) && !bef.endsWith(FileSystemPaths.networkFilePathSeparator) &&
                     !availableBackups[availableBackups.length-1].startsWith(FileSystemPaths.networkFilePathSeparator)) {
                    bef = bef+FileSystemPaths.networkFilePathSeparator;
                }
                targetFolder = FileSystemPaths.networkFilePathSeparator + bef + availableBackups[availableBackups.length - 1];
                // Loops again only after a successful delete when there were more than maxBackups.
                // A failed delete falls through to logoff and the backup, so the loop cannot spin
                // forever.
                if (RemoteServer.deleteRemoteDirectory(targetFolder,"")) {
                    if (availableBackups.length > maxBackups) {
                        continue;
                    }
                }
            }
            ReadWriteCalendar.writeTimeToDebugLog("Backup Directory Deletion Complete. "+filesProcessed+" Files & Directories Deleted");
            RemoteServer.remoteServerLogoff();
            return doBackupEverything();
        }
    }

    /**
     * getBackupFolderListOnLocal returns a string array containing the filenames of all directories
     * within the BackupEverything folder (excluding that folder itself!) and sorted into descending
     * order, ie newest backup first
     * @return String array
     */
    public static String[] getBackupFolderListOnLocal() {
        String[] availableBackups = new String[] {};
        String fName;
        File[] listOfFiles;
        String[] temp;

        File pFile = new File(FileSystemPaths.getBackupEverythingFolder()+FileSystemPaths.osFilePathSeparator);
        if (pFile.exists() && pFile.isDirectory()) {
            listOfFiles = pFile.listFiles();
            for (int i = 0; i < listOfFiles.length; i++) {
                fName = listOfFiles[i].getName();
                // Only directories whose names contain "All" or "BackupEverything" count as
                // backups. Anything else in the folder is ignored.
                if (listOfFiles[i].isDirectory() && ((fName.contains("All") || fName.contains("BackupEverything")))) {
                    temp = new String[availableBackups.length + 1];
                    System.arraycopy(availableBackups, 0, temp, 0, availableBackups.length);
                    availableBackups = temp;
                    availableBackups[availableBackups.length - 1] = fName;
                }
            }
        }
        if ((availableBackups != null) && (availableBackups.length > 1)) {
            Arrays.sort(availableBackups,comparatorFileNameDates);
        }
        return availableBackups;
    }

    /**
     * getBackupFolderListOnRemote returns a string array containing the filenames of all directories
     * within the BackupEverything folder (excluding that folder itself!) and sorted into descending
     * order, ie newest backup first
     * @param includePimlicalFolder currently unused
     * @return String array, or null if the remote file list could not be retrieved
     */
    public static String[] getBackupFolderListOnRemote(boolean includePimlicalFolder) {
        String[] availableBackups = new String[] {};
        String bef = Prefs.getString(Prefs.s_backupEverythingFolder);
        if (!bef.endsWith(FileSystemPaths.osFilePathSeparator) && !bef.endsWith(FileSystemPaths.networkFilePathSeparator)) {
            bef = bef+FileSystemPaths.networkFilePathSeparator;
        }
        String pFolder = FileSystemPaths.networkFilePathSeparator + bef;        String[] listOfFiles;
        String[] temp;

        if (RemoteServer.isDirectoryRemoteFileAndExists(pFolder)) {
            listOfFiles = RemoteServer.retrieveRemoteFileList(pFolder,false,true);
            // null tells the caller the listing failed, as opposed to an empty array meaning there
            // are no backups.
            if (listOfFiles == null) {
                return null;
            }
            for (int i = 0; i < listOfFiles.length; i++) {
                if (listOfFiles[i].contains("All") || listOfFiles[i].contains("BackupEverything")) {
                    temp = new String[availableBackups.length + 1];
                    System.arraycopy(availableBackups, 0, temp, 0, availableBackups.length);
                    availableBackups = temp;
                    availableBackups[availableBackups.length - 1] = listOfFiles[i];
                }
            }
        }
        if ((availableBackups != null) && (availableBackups.length > 1)) {
            Arrays.sort(availableBackups,comparatorFileNameDates);
        }
        return availableBackups;
    }

    /**
     * comparatorFileNameDates sorts the BackupEverything folder listings by the part of
     * the name after "BackupEverything_" or "All_", newest first
     */
    private static Comparator<String> comparatorFileNameDates = new Comparator<String>() {
        @Override
        public int compare(String one, String two) {
            String name1 = one;
            if (name1.contains("BackupEverything")) {
                // Keeps everything after the first underscore, wherever that underscore is, not
                // just the one following "BackupEverything".
                name1 = name1.substring(name1.indexOf('_') + 1);
            } else if (name1.contains("All")) {
                // Skips "All" plus the one character after it, so "All_20240110_1Gb" compares as
                // "20240110_1Gb". If "All" is the very end of the name, the index passes its
                // length and substring throws.
                name1 = name1.substring(name1.indexOf("All") + "All".length() + 1);
            } else {
                ReadWriteCalendar.writeErrorFile("getBackupFolderListOnLocal()","Invalid File in PimlicalBackups Folder: "+one,null);
            }
            String name2 = two;
            if (name2.contains("BackupEverything")) {
                name2 = name2.substring(name2.indexOf('_') + 1);
            } else if (name2.contains("All")) {
                name2 = name2.substring(name2.indexOf("All") + "All".length() + 1);
            } else {
                ReadWriteCalendar.writeErrorFile("getBackupFolderListOnLocal()","Invalid File in PimlicalBackups Folder: "+two,null);
            }
            // Arguments are swapped so larger suffixes sort first. With date suffixes such as
            // "20240110" and "20231201", the 2024 name comes first, so the last element of a
            // sorted list is the oldest backup. A name without "All" or "BackupEverything" is
            // logged and compared whole.
            return name2.compareToIgnoreCase(name1);
        }
    };

    /**
     * deleteAllFilesAndFoldersWithin does the recursive deletion of a folder after it has deleted everything within it
     * This routine is typically used to clear out old backup folders
     * @param fileToDelete the file or folder to be deleted
     * @return true if nothing goes wrong
     */
    public static boolean deleteAllFilesAndFoldersWithin(File fileToDelete) {
        File fullPath;
        if (fileToDelete.isDirectory()) {
            String[] fileList = fileToDelete.list();
            if ( fileList != null ) {
                for ( String file : fileList ) {
                    fullPath = new File(fileToDelete.getPath() + FileSystemPaths.osFilePathSeparator + file);
                    if (fullPath.isDirectory()) {
                        if (!deleteAllFilesAndFoldersWithin(fullPath)) {
                            // The first failure stops the whole deletion, which leaves that folder
                            // partly emptied.
                            return false;
                        }
                    } else {
                        if (!fullPath.delete()) {
                            ReadWriteCalendar.writeErrorFile("deleteAllFilesAndFoldersWithin()", "Unable to Delete file: " + fullPath.getPath(), null);
                            return false;
                        }
                    }
                    // A subfolder is counted after it is removed, as well as each file inside it.
                    filesDeleted++;
                }
            }
            // The folder itself is deleted last, which works only once its contents are gone.
            if (!fileToDelete.delete()) {
                ReadWriteCalendar.writeErrorFile("deleteAllFilesAndFoldersWithin()","Unable to Delete folder: "+fileToDelete.getPath(),null);
                return false;
            }
        } else {
            if (!fileToDelete.delete()) {
                ReadWriteCalendar.writeErrorFile("deleteAllFilesAndFoldersWithin()", "Unable to Delete file: " + fileToDelete.getPath(), null);
                return false;
            }
            filesDeleted++;
        }
        return true;
    }

}
