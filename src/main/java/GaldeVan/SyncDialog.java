package GaldeVan;

import RaldeNor.PimlicalApp;

import BraviVan.DMB;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.HttpServer;
import BraviVan.Prefs;

import TaltaDex.FileSystemPaths;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The DirectSync window: the desktop waits as a server (HttpServer) for the phone, takes the files
 * it sends into userPath/Android, then sends back the files the options name and closes when
 * HttpServer calls exitSyncDialog from its transfer thread. writeLineToLog adds a line to the log
 * the window shows (also while no window is open).
 */
public class SyncDialog extends javax.swing.JDialog {

    public static int androidPreferenceFilesCopied = 0;
    public static boolean updateDeviceCalendar = false;
    public static boolean updateServerContacts = false;
    public static boolean updateServerMemos = false;
    public static boolean updateServerFolders = false;
    public static File[] listOfUpdatedFilesToCopyBack = new File[0];
    /** Sent to the device in the sync options block (0 = normal two-way sync). */
    public static int syncOption = 0;

    public static final String[] SYNC_OPTIONS = {"Calendar", "Tasks", "Contacts", "Memos", "Preferences", "Folders"};
    private static final int MAX_LOG_CHARACTERS = 200000;

    private static final StringBuilder logText = new StringBuilder();
    private static SyncDialog syncDialogInstance = null;
    private volatile boolean cancelled = false;
    private volatile boolean syncRunning = false;

    public SyncDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        syncDialogInstance = this;
        try {
            DialogSizes.setDialogSize(this, DialogSizes.SYNC_DIALOG_SIZE);
        } catch (Exception e) {
        }
        initComponents();
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        getRootPane().setDefaultButton(jButtonStart);
    }

    private void initComponents() {
        setTitle("Sync with Pimlical/Android");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        String options = Prefs.getString(Prefs.s_directSyncOptions).toLowerCase();
        JPanel top = new JPanel();
        top.add(new JLabel("Sync:"));
        jCheckBoxOptions = new JCheckBox[SYNC_OPTIONS.length];
        for (int ix = 0; ix < SYNC_OPTIONS.length; ix++) {
            jCheckBoxOptions[ix] = new JCheckBox(SYNC_OPTIONS[ix], options.contains(SYNC_OPTIONS[ix].toLowerCase()));
            top.add(jCheckBoxOptions[ix]);
        }
        jTextAreaLog = new JTextArea(16, 60);
        jTextAreaLog.setEditable(false);
        synchronized (SyncDialog.class) {
            jTextAreaLog.setText(logText.toString());
        }
        jLabelStatus = new JLabel("Press Start, then start DirectSync on the device.");
        jButtonStart = new JButton("Start Network Sync");
        JButton jButtonClose = new JButton("Close");
        jButtonStart.addActionListener(e -> startNetworkSync());
        jButtonClose.addActionListener(e -> dispose());
        JPanel bottom = new JPanel(new BorderLayout());
        JPanel buttons = new JPanel();
        buttons.add(jButtonStart);
        buttons.add(jButtonClose);
        bottom.add(jLabelStatus, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.EAST);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(jTextAreaLog), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        pack();
    }

    /** The chosen options, as Prefs.s_directSyncOptions holds them ("Calendar,Tasks,..."). */
    private String selectedOptions() {
        String result = "";
        for (int ix = 0; ix < jCheckBoxOptions.length; ix++) {
            if (jCheckBoxOptions[ix].isSelected()) {
                result += (result.length() > 0 ? "," : "") + SYNC_OPTIONS[ix];
            }
        }
        return result;
    }

    private void startNetworkSync() {
        if (syncRunning) {
            return;
        }
        String options = selectedOptions();
        if (options.length() == 0) {
            DMB.displayMsgBox(this, "Select at least one thing to sync", "Sync", 2);
            return;
        }
        if (!options.equalsIgnoreCase(Prefs.getString(Prefs.s_directSyncOptions))) {
            Prefs.setObject(Prefs.s_directSyncOptions, options);
            Prefs.markPreferencesChanged();
        }
        if (!HttpServer.proceedWithSync()) {
            writeLineToLog("A previous sync connection was still open and has been closed - press Start again.");
            return;
        }
        syncRunning = true;
        cancelled = false;
        jButtonStart.setEnabled(false);
        jLabelStatus.setText("Waiting for the device (port " + (Prefs.preferenceExists(Prefs.i_portNumberForNetworkSync)
                ? Prefs.getInt(Prefs.i_portNumberForNetworkSync) : HttpServer.PORT_PA_TO_PD) + ")...");
        writeLineToLog("DirectSync started: " + options);
        final String chosen = options.toLowerCase();
        Thread worker = new Thread(() -> runSync(chosen), "DirectSync");
        worker.setDaemon(true);
        worker.start();
    }

    /** Runs on the worker thread: waits for the files from the device, then sends the answer. */
    private void runSync(String options) {
        while (!HttpServer.fileTransferToDesktopComplete && !cancelled) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (cancelled) {
            return;
        }
        if (HttpServer.errorStr != null && HttpServer.errorStr.length() > 0) {
            writeLineToLog("Sync failed: " + HttpServer.errorStr);
            HttpServer.closeSockets();
            SwingUtilities.invokeLater(() -> {
                syncRunning = false;
                jButtonStart.setEnabled(true);
                jLabelStatus.setText("Sync failed.");
            });
            return;
        }
        String androidPath = Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator;
        logFolder(androidPath + "PimlicalCalendars");
        logFolder(androidPath + "PimlicalContacts");
        logFolder(androidPath + "PimlicalMemos");
        if (androidPreferenceFilesCopied > 0) {
            writeLineToLog(androidPreferenceFilesCopied + " preference file(s) received");
        }
        if (HttpServer.clockDiscrepancy != null) {
            writeLineToLog(HttpServer.clockDiscrepancy);
        }
        File calendarFile = new File(androidPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator
                + Prefs.getString(Prefs.s_currentLocalCalendar) + ".dat");
        updateDeviceCalendar = (options.contains("calendar") || options.contains("tasks")) && calendarFile.isFile();
        updateServerContacts = options.contains("contacts");
        updateServerMemos = options.contains("memos");
        listOfUpdatedFilesToCopyBack = getUpdatedFolderFiles();
        updateServerFolders = options.contains("folders") && listOfUpdatedFilesToCopyBack.length > 0;
        writeLineToLog("Sending files to the device...");
        SwingUtilities.invokeLater(() -> jLabelStatus.setText("Sending files to the device..."));
        HttpServer.sendFilesToAndroid();
    }

    private static void logFolder(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && !f.getName().endsWith(".tmp")) {
                writeLineToLog("On desktop from the device: " + f.getName() + " (" + f.length() + " bytes)");
            }
        }
    }

    /**
     * Files of the synced Pimlical folders (Prefs.s_syncCustomPimlicalFolders) that the device's
     * copy in userPath/Android lacks or holds in an older version.
     */
    public static File[] getUpdatedFolderFiles() {
        String folders = Prefs.getString(Prefs.s_syncCustomPimlicalFolders);
        if (folders.length() == 0) {
            folders = "PimlicalIcons,PimlicalLinks,PimlicalImages";
        }
        ArrayList<File> result = new ArrayList<File>();
        for (String name : folders.split(",")) {
            name = name.trim();
            if (name.length() == 0) {
                continue;
            }
            File[] files = new File(Prefs.userPath + name).listFiles();
            if (files == null) {
                continue;
            }
            File deviceFolder = new File(new File(Prefs.userPath, "Android"), name);
            for (File f : files) {
                File copy = new File(deviceFolder, f.getName());
                if (f.isFile() && (!copy.exists() || f.lastModified() > copy.lastModified())) {
                    result.add(f);
                }
            }
        }
        return result.toArray(new File[result.size()]);
    }

    /** Adds a line to the sync log (and to the open window); safe from any thread. */
    public static void writeLineToLog(final String line) {
        synchronized (SyncDialog.class) {
            logText.append(line).append('\n');
            if (logText.length() > MAX_LOG_CHARACTERS) {
                logText.delete(0, logText.length() - MAX_LOG_CHARACTERS);
            }
        }
        final SyncDialog dialog = syncDialogInstance;
        if (dialog != null) {
            SwingUtilities.invokeLater(() -> {
                dialog.jTextAreaLog.append(line + "\n");
                dialog.jTextAreaLog.setCaretPosition(dialog.jTextAreaLog.getDocument().getLength());
            });
        }
    }

    /** The whole log text. */
    public static synchronized String getLogText() {
        return logText.toString();
    }

    /** Closes the window at the end of a sync; called from HttpServer's transfer thread. */
    public static void exitSyncDialog() {
        writeLineToLog("Sync finished.");
        SwingUtilities.invokeLater(() -> {
            SyncDialog dialog = syncDialogInstance;
            if (dialog != null) {
                dialog.syncRunning = false;
                dialog.dispose();
            }
        });
    }

    /** Opens the window (modal) over the main frame. */
    public static void launchSyncDialog() {
        JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        SyncDialog dialog = new SyncDialog(mainFrame, true);
        dialog.setLocationRelativeTo(mainFrame);
        PimlicalApp.getApplication().show(dialog);
    }

    @Override
    public void dispose() {
        if (syncRunning) {
            cancelled = true;
            syncRunning = false;
            HttpServer.closeSockets();
            writeLineToLog("Sync cancelled.");
        }
        try {
            DialogSizes.saveDialogSize(this, DialogSizes.SYNC_DIALOG_SIZE);
        } catch (Exception e) {
        }
        if (syncDialogInstance == this) {
            syncDialogInstance = null;
        }
        super.dispose();
    }

    private JCheckBox[] jCheckBoxOptions;
    private JTextArea jTextAreaLog;
    private JLabel jLabelStatus;
    private JButton jButtonStart;
}
