/*
 * A Swing dialog that shows the user icon collection, or the fixed set of system icons, as a paged
 * grid. The user picks an icon, and the dialog hands back its key through public static fields.
 * The same dialog also edits the collection: it can add, import, split a sheet into cells, sort,
 * reorder by dragging, delete, search, back up, restore and export icons. Its state sits in static
 * fields that every instance and the static helpers share, such as iconArray, the page counters,
 * the filter string and the modified flag. Loading goes through ensureIconFileHasBeenRead and
 * saving through writeIconArchiveFile, which falls back to writeIconFile. Painting runs from
 * IconPanel.paintComponent into drawCurrentPageOfIcons, and the mouse handlers turn points back
 * into indices with the same cell geometry.
 */
package MiviVio;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import GaldeVan.BackupRestoreDialog;
import GaldeVan.IconImportQuery;
import GaldeVan.SimpleListDialog;

import BraviVan.CALrec;
import BraviVan.CompareIcons;
import BraviVan.CompareIndexKeys;
import BraviVan.DMB;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.IndexedIcon;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import TaltaDex.FileOpenSaveDialog;
import TaltaDex.FileSystemPaths;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

@SuppressWarnings("serial")
public class IconDialog extends JDialog implements ComponentListener, KeyListener, Serializable
{
    /**
     * Set true when the dialog closes through OK, a second tap on the same icon, Remove, or a
     * cancel whose original key no longer resolves to an image. The constructor resets it to
     * false, and it is read alongside selectedIconKey.
     */
    public static boolean exitWithOKButton = false;

    /**
     * Index of the highlighted icon, or -1 for none. On a normal page it indexes iconArray. On the
     * Recent page (currentIconPage < 0) it is a position in recentIconListArray instead, so every
     * use checks currentIconPage before turning it into a key.
     */
    private static int selectedIcon = -1;

    /**
     * The icon index under the pointer at mouse press. mouseReleased uses it as the source of a
     * drag, and handleIconSelection clears it so a plain click never counts as a drag.
     */
    private static int iconAtMouseDown = -1;

    /**
     * The key returned to the caller: the chosen icon's key, or -1 when the caller's icon is to be
     * removed or no icon was selected at OK.
     */
    public static int selectedIconKey = -1;

    /**
     * The key the dialog was opened with. handleCancelButton checks that it still resolves to an
     * image before reporting an unchanged result.
     */
    private static int originalIconKey = -1;

    /**
     * Path of the last file chosen in handleAddIcon, reused as the starting location of the next
     * open dialog. While it is empty, the icon folder is used instead.
     */
    private static String pathToAddIconFolder = "";
    private static final String ORIGINAL_ICON_FILENAME = "UserIcons.def";

    /**
     * First key given to archive records whose names hold no digits, when the first record of the
     * archive did have a key. Such records are numbered 5000, 5001, and so on, in file order.
     */
    private static final int FIRST_UNASSIGNED_ICON = 5000;
    /**
     * Running counter for keys assigned by readIconArchiveFile; that method resets it to 0 on
     * every read.
     */
    private static int nextUnassignedIcon = 0;

    /**
     * True while system icons are edited (development mode or the matching registration string).
     * It keeps the Recent page out of getIconsPerPage and drawCurrentPageOfIcons.
     */
    private static boolean doingSystemIcons = false;

    /**
     * The collection in memory, or null when not loaded; setting it to null is how callers force
     * ensureIconFileHasBeenRead to reload from disk. Add, delete, filter, import and reorder all
     * replace the array with a new one rather than editing its length in place.
     */
    public static IndexedIcon[] iconArray = null;
    /**
     * Keys from RecentIconList.txt as strings, in file order. Positions in this array are what
     * selectedIcon and the drag code hold on the Recent page.
     */
    private static String[] recentIconListArray = null;
    /**
     * Each grid cell is MAX_USER_ICON_HEIGHT + ICON_GAP = 62 pixels square. The height is used for
     * both axes, and larger images are scaled down to fit 56 by 56 when drawn.
     */
    public static final int MAX_USER_ICON_WIDTH = 56;
    public static final int MAX_USER_ICON_HEIGHT = 56;
    public static final int SYSTEM_ICON_WIDTH = 14;
    public static final int SYSTEM_ICON_HEIGHT = 14;
    public static final int USER_ICON_WIDTH = 16;
    public static final int USER_ICON_HEIGHT = 14;
    /**
     * Largest value that the two-byte size fields of the archive can hold. handleAddIcon and
     * handleLargeIconFile also use it as a limit on width times height in pixels.
     */
    public static final int MAX_ICON_BYTES = 65535;

    /**
     * Space in pixels between cells, and the margin before the first row and column.
     */
    private static final int ICON_GAP = 6;

    /**
     * Indices into systemIconArray. readSystemIcons fills that array in file order, so each
     * constant names the record at that position in SystemIcons.dat.
     */
    public static final int REPEAT_ICON = 0;
    public static final int ALARM_ICON = 1;
    public static final int NOTE_ICON = 2;
    public static final int LOCATION_ICON = 3;
    public static final int MEETING_ICON = 4;
    public static final int LINK_ICON = 5;
    public static final int FLOAT_NORMAL_ICON = 6;
    public static final int FLOAT_COMPLETED_ICON = 7;
    public static final int FLOAT_CANCELED_ICON = 8;
    public static final int FLOAT_DEFERRED_ICON = 9;
    public static final int CHECKBOX_UNDATED_ICON = 10;
    public static final int APPT_COMPLETED_ICON = 11;
    public static final int APPT_CANCELED_ICON = 12;
    public static final int APPT_DEFERRED_ICON = 13;
    public static final int DOWN_ARROW_ICON = 14;
    public static final int SMALL_DOWN_ARROW_ICON = 15;
    public static final int CHECKBOX_NORMAL_ICON = 16;
    public static final int CHECKBOX_CANCELED_ICON = 17;
    public static final int CHECKBOX_DEFERRED_ICON = 18;
    public static final int CHECKBOX_COMPLETED_ICON = 19;
    public static final int GROUP_ICON = 20;
    public static final int MISSING_ICON = 21;
    public static final int WEBLINK_ICON = 22;
    public static final int FLOAT_UNDATED_ICON = 23;
    public static final int TENTATIVE_ICON = 24;
    public static final int FREE_ICON = 25;
    public static final int OUTOFOFFICE_ICON = 26;
    public static final int BUSY_ICON = 27;

    public static final int FLOAT_DUE_ICON = 28;
    public static final int CHECKBOX_DUE_ICON = 29;
    public static final int IRREGULAR_REPEAT_ICON = 30;
    public static final int EXCEPTION_ICON = 31;

    public static final int IRREGULAR_REPEAT_CHILD_ICON = 32;
    public static final int FLOAT_ABSENT_ICON = 33;
    public static final int CHECKBOX_ABSENT_ICON = 34;
    public static final int APPT_ABSENT_ICON = 35;

    public static final int MASTER_EVENT_ICON = 36;
    public static final int SUBORDINATE_EVENT_ICON = 37;

    /**
     * The count that readSystemIcons expects to read. A file with a different count produces a
     * warning, and only the smaller of the two counts is read.
     */
    public static final int NUMBER_OF_SYSTEM_ICONS = 38;
    /**
     * Slots stay null until readSystemIcons replaces the array; getImageFromKey reads MISSING_ICON
     * from it.
     */
    public static IndexedIcon[] systemIconArray = new IndexedIcon[NUMBER_OF_SYSTEM_ICONS];

    /**
     * Zero-based page being shown, or -1 for the Recent page. The page combo's index is always
     * this value plus one, because combo entry 0 is "Recent".
     */
    private static int currentIconPage = 0;

    /**
     * Grid geometry that getIconsPerPage recomputes from the panel bounds. Setting
     * numberOfIconPages to -1 guarantees the next getIconsPerPage call rebuilds the page combo,
     * since no real page count equals -1.
     */
    private static int indexOfFirstIconOnCurrentPage, columnsPerPage, iconsPerColumn, iconsPerPage, numberOfIconPages;
    /**
     * Lowercased search text. While it is non-empty, iconArray holds only the matching icons, so
     * editing actions and exits reload the full file first instead of saving the subset.
     */
    private static String iconFilterString = "";
    /**
     * For each cell drawn on the current page, in draw order, the iconArray index that was painted
     * there; resized by every getIconsPerPage call and refilled on each paint.
     */
    private static int[] selectionArray;
    /**
     * True when iconArray differs from what was last read or written. Both writers return at once
     * while it is false, and a successful write clears it.
     */
    private static boolean iconCollectionModified = false;
    /**
     * Index where the red drop bar was last drawn during a drag, or -1 when no drag is in
     * progress.
     */
    private static int lastDragPosition = -1;
    /**
     * Selects the user collection (true) or the system icons (false) for loading, saving and which
     * buttons are enabled.
     */
    private static boolean doingUserIcons = true;

    /**
     * The .dat file chosen by ensureIconFileHasBeenRead. writeIconFile serializes the collection
     * back to this file.
     */
    private static File fullPathToIconFile;
    /**
     * The open dialog, for static code that needs it: writeIconArchiveFile updates its title and
     * iconESCButton forwards to it. exitIconDialog sets it back to null.
     */
    private static IconDialog iconDialogInstance;
    /**
     * Whether keys are printed under each icon. It is static, so the toggle state carries over to
     * the next dialog.
     */
    private static boolean drawIconKey = false;
    private static boolean shouldNowRetry = false;
    private static FileOutputStream outF;

    /**
     * Sets up the widgets, loads the collection, and positions the selection on the caller's icon.
     * thisIcon is the current key or -1, and userIcons picks the user or system set.
     */
    public IconDialog(java.awt.Frame parent, boolean modal, int thisIcon, boolean userIcons)
    {
        super(parent, modal);

        // Registered before loading, so static code that runs during the load can already update
        // this dialog's title.
        iconDialogInstance = this;
        // Applies the stored size for this dialog's slot; exitIconDialog saves it back under the
        // same number.
        DialogSizes.setDialogSize(iconDialogInstance, 4);

        initComponents();

        // Must be set before ensureIconFileHasBeenRead below, which chooses the file by this flag.
        // If iconArray is already non-null, the read returns at once and the collection held in
        // memory is shown as is.
        doingUserIcons = userIcons;
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        getRootPane().setDefaultButton(jButtonOK);

        exitWithOKButton = false;

        ensureIconFileHasBeenRead(true);
        if (shouldNowRetry)
        {
            ensureIconFileHasBeenRead(true);
        }

        // Kept so that handleCancelButton can check whether this key still resolves to an image.
        originalIconKey = thisIcon;

        // Without a current icon there is nothing for Remove to clear, so the button starts
        // disabled.
        if (thisIcon == -1)
        {
            selectedIcon = -1;
            jButtonRemove.setEnabled(false);
        } else
        {
            // Turns the key into an iconArray index; an unknown key gives -1, which means nothing
            // is selected.
            selectedIcon = getIndexIntoIconArray(thisIcon);
        }
        // Forces the first paint to rebuild the page combo and pick the starting page.
        numberOfIconPages = -1;
        jPanelIcons.repaint();
        setTitle("Icon Dialog: " + iconArray.length + " Icons in Collection");

        // Handles hover, press, drag and release for reordering. Plain clicks reach
        // handleIconSelection through the adapter added in initComponents.
        MyMouseListener myListener = new MyMouseListener();
        jPanelIcons.addMouseListener(myListener);
        jPanelIcons.addMouseMotionListener(myListener);
        addKeyListenersToAll();
        iconFilterString = "";
        jButtonShowAll.setEnabled(false);
        jTextFieldIconDescription.setEnabled(false);
        jToggleButtonKey.setSelected(drawIconKey);

        // System icons can only be edited in development mode or when the registration string
        // matches, ignoring case. Otherwise doingSystemIcons stays false, even when userIcons is
        // false.
        if (!userIcons && (PimlicalView.runningInDevelopmentMode
                   || Prefs.getString(Prefs.s_registrationString).equalsIgnoreCase("AdvancedUser")))
        {
            jButtonImport.setEnabled(false);
            doingSystemIcons = true;
        } else
        {
            doingSystemIcons = false;
        }
        // Runs after doingUserIcons is set, so its system-icon branch can disable the editing
        // buttons and hide the page combo.
        enableButtons(true);
        
        PimlicalView.getDesktopErrorFileContents();
    }

    /**
     * Creates every widget, loads its text, tooltips, font and colors from the application
     * resource map for IconDialog, wires each event to its handler method, and lays the widgets
     * out with GroupLayout. jPanelIcons is an IconPanel, so all grid painting goes through
     * drawCurrentPageOfIcons.
     */
    private void initComponents()
    {

        jPanelIcons = new IconPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jComboBoxPage = new javax.swing.JComboBox<>();
        jButtonDelete = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jTextFieldIconDescription = new javax.swing.JTextField();
        jButtonRemove = new javax.swing.JButton();
        jButtonShowAll = new javax.swing.JButton();
        jToggleButtonKey = new javax.swing.JToggleButton();
        jButtonImport = new javax.swing.JButton();
        jButtonPrevPage = new javax.swing.JButton();
        jButtonNextPage = new javax.swing.JButton();
        jButtonSort = new javax.swing.JButton();
        jButtonAddMultiple = new javax.swing.JButton();
        jButtonBackup = new javax.swing.JButton();
        jButtonRestore = new javax.swing.JButton();
        jButtonExport = new javax.swing.JButton();
        jButtonRecentIcons = new javax.swing.JButton();

        // Disposing on close removes the window but leaves the static state, including iconArray,
        // in place for the next dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(PimlicalApp.class).getContext().getResourceMap(IconDialog.class);
        setTitle(resourceMap.getString("IconDialog.title"));
        setName("IconDialog");
        // The dialog stays non-resizable while it is packed; formWindowOpened makes it resizable
        // once it is shown.
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowOpened(java.awt.event.WindowEvent evt)
            {
                formWindowOpened(evt);
            }
        });

        jPanelIcons.setBackground(resourceMap.getColor("jPanelIcons.background"));
        // Preferred size is 951 by 315. With 62-pixel cells that gives (951-6)/62 = 15 columns and
        // (315-6)/62 = 4 rows, which is 60 icons per page.
        jPanelIcons.setMinimumSize(new java.awt.Dimension(420, 50));
        jPanelIcons.setName("jPanelIcons");
        // Clicks select an icon or close the dialog; press, drag and release are handled
        // separately by MyMouseListener.
        jPanelIcons.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                jPanelIconsMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanelIconsLayout = new org.jdesktop.layout.GroupLayout(jPanelIcons);
        jPanelIcons.setLayout(jPanelIconsLayout);
        jPanelIconsLayout.setHorizontalGroup(
                jPanelIconsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(0, 951, Short.MAX_VALUE)
                );
        jPanelIconsLayout.setVerticalGroup(
                jPanelIconsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(0, 315, Short.MAX_VALUE)
                );

        jButtonOK.setMnemonic('O');
        jButtonOK.setText(resourceMap.getString("jButtonOK.text"));
        jButtonOK.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButtonOK.setName("jButtonOK");
        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text"));
        jButtonCancel.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButtonCancel.setName("jButtonCancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonCancelActionPerformed(evt);
            }
        });

        jLabel1.setText(resourceMap.getString("jLabel1.text"));
        jLabel1.setName("jLabel1");

        // Placeholder model only; getIconsPerPage replaces it with "Recent" followed by one entry
        // per page.
        jComboBoxPage.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]
        {
            "1"
        }));
        jComboBoxPage.setName("jComboBoxPage");
        // Item events also fire when code sets the selection. getNewPageNumber ignores them while
        // the combo is disabled, which is why the page handlers disable it around
        // setSelectedIndex.
        jComboBoxPage.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                jComboBoxPageItemStateChanged(evt);
            }
        });

        jButtonDelete.setMnemonic('D');
        jButtonDelete.setText(resourceMap.getString("jButtonDelete.text"));
        jButtonDelete.setToolTipText(resourceMap.getString("jButtonDelete.toolTipText"));
        jButtonDelete.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButtonDelete.setName("jButtonDelete");
        jButtonDelete.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonDeleteActionPerformed(evt);
            }
        });

        jLabel2.setText(resourceMap.getString("jLabel2.text"));
        jLabel2.setName("jLabel2");

        jTextFieldIconDescription.setText(resourceMap.getString("jTextFieldIconDescription.text"));
        jTextFieldIconDescription.setToolTipText(resourceMap.getString("jTextFieldIconDescription.toolTipText"));
        jTextFieldIconDescription.setName("jTextFieldIconDescription");
        jTextFieldIconDescription.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                jTextFieldIconDescriptionMouseClicked(evt);
            }
        });

        jButtonRemove.setMnemonic('V');
        jButtonRemove.setText(resourceMap.getString("jButtonRemove.text"));
        jButtonRemove.setToolTipText(resourceMap.getString("jButtonRemove.toolTipText"));
        jButtonRemove.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButtonRemove.setName("jButtonRemove");
        jButtonRemove.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonRemoveActionPerformed(evt);
            }
        });

        jButtonShowAll.setMnemonic('S');
        jButtonShowAll.setText(resourceMap.getString("jButtonShowAll.text"));
        jButtonShowAll.setToolTipText(resourceMap.getString("jButtonShowAll.toolTipText"));
        jButtonShowAll.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonShowAll.setName("jButtonShowAll");
        jButtonShowAll.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonShowAllActionPerformed(evt);
            }
        });

        jToggleButtonKey.setText(resourceMap.getString("jToggleButtonKey.text"));
        jToggleButtonKey.setToolTipText(resourceMap.getString("jToggleButtonKey.toolTipText"));
        jToggleButtonKey.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jToggleButtonKey.setName("jToggleButtonKey");
        jToggleButtonKey.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jToggleButtonKeyActionPerformed(evt);
            }
        });

        jButtonImport.setMnemonic('I');
        jButtonImport.setText(resourceMap.getString("jButtonImport.text"));
        jButtonImport.setToolTipText(resourceMap.getString("jButtonImport.toolTipText"));
        jButtonImport.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButtonImport.setName("jButtonImport");
        jButtonImport.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonImportActionPerformed(evt);
            }
        });

        jButtonPrevPage.setFont(resourceMap.getFont("jButtonPrevPage.font"));
        jButtonPrevPage.setMnemonic('P');
        jButtonPrevPage.setText(resourceMap.getString("jButtonPrevPage.text"));
        jButtonPrevPage.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonPrevPage.setName("jButtonPrevPage");
        jButtonPrevPage.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonPrevPageActionPerformed(evt);
            }
        });

        jButtonNextPage.setFont(resourceMap.getFont("jButtonNextPage.font"));
        jButtonNextPage.setMnemonic('N');
        jButtonNextPage.setText(resourceMap.getString("jButtonNextPage.text"));
        jButtonNextPage.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonNextPage.setName("jButtonNextPage");
        jButtonNextPage.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonNextPageActionPerformed(evt);
            }
        });

        jButtonSort.setMnemonic('S');
        jButtonSort.setText(resourceMap.getString("jButtonSort.text"));
        jButtonSort.setToolTipText(resourceMap.getString("jButtonSort.toolTipText"));
        jButtonSort.setName("jButtonSort");
        jButtonSort.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonSortActionPerformed(evt);
            }
        });

        jButtonAddMultiple.setMnemonic('A');
        jButtonAddMultiple.setText(resourceMap.getString("jButtonAddMultiple.text"));
        jButtonAddMultiple.setToolTipText(resourceMap.getString("jButtonAddMultiple.toolTipText"));
        jButtonAddMultiple.setMargin(new java.awt.Insets(2, 10, 2, 10));
        // A mouse release calls handleAddIcon directly. Holding meta asks for a large image to be
        // split into several icons.
        jButtonAddMultiple.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                jButtonAddMultipleMouseReleased(evt);
            }
        });
        // Through this listener, only an action event that carries the Alt modifier adds a single
        // icon, as when the button is activated through its mnemonic.
        jButtonAddMultiple.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonAddMultipleActionPerformed(evt);
            }
        });

        jButtonBackup.setMnemonic('B');
        jButtonBackup.setText(resourceMap.getString("jButtonBackup.text"));
        jButtonBackup.setToolTipText(resourceMap.getString("jButtonBackup.toolTipText"));
        jButtonBackup.setName("jButtonBackup");
        jButtonBackup.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonBackupActionPerformed(evt);
            }
        });

        jButtonRestore.setMnemonic('R');
        jButtonRestore.setText(resourceMap.getString("jButtonRestore.text"));
        jButtonRestore.setToolTipText(resourceMap.getString("jButtonRestore.toolTipText"));
        jButtonRestore.setName("jButtonRestore");
        jButtonRestore.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonRestoreActionPerformed(evt);
            }
        });

        jButtonExport.setMnemonic('E');
        jButtonExport.setText(resourceMap.getString("jButtonExport.text"));
        jButtonExport.setToolTipText(resourceMap.getString("jButtonExport.toolTipText"));
        jButtonExport.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButtonExport.setName("jButtonExport");
        jButtonExport.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonExportActionPerformed(evt);
            }
        });

        jButtonRecentIcons.setMnemonic('C');
        jButtonRecentIcons.setText(resourceMap.getString("jButtonRecentIcons.text"));
        jButtonRecentIcons.setToolTipText(resourceMap.getString("jButtonRecentIcons.toolTipText"));
        jButtonRecentIcons.setMargin(new java.awt.Insets(2, 10, 2, 10));
        jButtonRecentIcons.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonRecentIconsActionPerformed(evt);
            }
        });

        // Icon panel on top, then the description row with the page controls, then the row of
        // action buttons. The panel alone grows when the dialog is resized.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(jPanelIcons, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                .add(layout.createSequentialGroup()
                                                        .add(jLabel2)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(jTextFieldIconDescription, javax.swing.GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE))
                                                .add(layout.createSequentialGroup()
                                                        .add(jButtonOK)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(jButtonCancel)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(jButtonRecentIcons)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(jButtonRemove)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                        .add(jButtonAddMultiple)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(jButtonImport)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(jButtonExport)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(jButtonSort)
                                                        .add(7, 7, 7)
                                                        .add(jButtonBackup)
                                                        .add(9, 9, 9)
                                                        .add(jButtonRestore)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(jButtonDelete)))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                                                        .add(jButtonShowAll)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(jToggleButtonKey))
                                                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                                                        .add(jButtonPrevPage)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                        .add(jButtonNextPage)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                                        .add(jLabel1)
                                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(jComboBoxPage, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                        .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanelIcons, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(jLabel2)
                                        .add(jTextFieldIconDescription, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                                        .add(jLabel1)
                                        .add(jComboBoxPage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(jButtonNextPage)
                                        .add(jButtonPrevPage)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(4, jButtonOK)
                                .add(4, jButtonCancel)
                                .add(4, layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(jToggleButtonKey)
                                        .add(jButtonShowAll))
                                .add(4, jButtonDelete)
                                .add(4, layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                        .add(jButtonAddMultiple)
                                        .add(jButtonImport)
                                        .add(jButtonExport)
                                        .add(jButtonSort)
                                        .add(jButtonBackup)
                                        .add(jButtonRestore))
                                .add(4, jButtonRecentIcons)
                                .add(4, jButtonRemove))
                        .addContainerGap())
                );
        // Packing sizes the dialog from the preferred sizes above.
        pack();
    }

    /**
     * exitWithOKButton must be set before exitIconDialog, which only picks the selected key and
     * saves pending changes when it is true.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt)
    {                                          
        exitWithOKButton = true;
        exitIconDialog(true);
    }                                         

    /**
     * Cancel goes through handleCancelButton, which may still report an OK exit if the original
     * icon no longer resolves.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt)
    {                                              
        handleCancelButton();
    }                                             

    private void jPanelIconsMouseClicked(java.awt.event.MouseEvent evt)
    {                                         
        handleIconSelection(evt);
    }                                        

    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt)
    {                                              
        deleteIcon();
    }                                             

    /**
     * Remove clears the highlight and returns key -1 as an OK result. It passes false to
     * exitIconDialog so that the current selection does not overwrite the -1.
     */
    private void jButtonRemoveActionPerformed(java.awt.event.ActionEvent evt)
    {                                              
        drawClearSelectionBox(jPanelIcons.getGraphics(), false, selectedIcon);
        selectedIconKey = -1;
        exitWithOKButton = true;
        exitIconDialog(false);
    }                                             

    /**
     * Resizing is allowed only once the window is open, after pack has set the initial size.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt)
    {                                          
        setResizable(true);
    }                                         

    /**
     * A click on the description field switches it from showing hover names to accepting search
     * text.
     */
    private void jTextFieldIconDescriptionMouseClicked(java.awt.event.MouseEvent evt)
    {                                                       
        handleIconSearch();
    }                                                      

    private void jButtonShowAllActionPerformed(java.awt.event.ActionEvent evt)
    {                                               
        handleShowAllButton();
    }                                              

    /**
     * Painting reads drawIconKey, so a repaint is enough to show or hide the key labels.
     */
    private void jToggleButtonKeyActionPerformed(java.awt.event.ActionEvent evt)
    {                                                 
        drawIconKey = jToggleButtonKey.isSelected();
        jPanelIcons.repaint();
    }                                                

    private void jComboBoxPageItemStateChanged(java.awt.event.ItemEvent evt)
    {                                               
        getNewPageNumber();
    }                                              

    /**
     * Focus returns to the grid so that key presses go to the panel rather than the import button.
     */
    private void jButtonImportActionPerformed(java.awt.event.ActionEvent evt)
    {                                              
        handleImportIcon();
        jPanelIcons.requestFocusInWindow();
    }                                             

    /**
     * Moves one page back and stops at page 0; from the Recent page (-1) it also lands on page 0.
     * The combo is disabled while its index is set so that getNewPageNumber ignores the event, and
     * the selection is cleared because indices belong to the old page.
     */
    private void jButtonPrevPageActionPerformed(java.awt.event.ActionEvent evt)
    {                                                
        if (currentIconPage > 0)
        {
            currentIconPage--;
        } else
        {
            currentIconPage = 0;
        }
        enableButtons(true);
        jComboBoxPage.setEnabled(false);
        jComboBoxPage.setSelectedIndex(currentIconPage + 1);
        jComboBoxPage.setEnabled(true);
        selectedIcon = -1;
        jPanelIcons.repaint();
    }                                               

    /**
     * Moves forward and stops at the last page, numberOfIconPages - 1. From the Recent page (-1)
     * it goes to page 0.
     */
    private void jButtonNextPageActionPerformed(java.awt.event.ActionEvent evt)
    {                                                
        if (currentIconPage < 0)
        {
            currentIconPage = 0;
        } else
        {
            if (currentIconPage < numberOfIconPages - 1)
            {
                currentIconPage++;
            }
        }
        enableButtons(true);
        jComboBoxPage.setEnabled(false);
        jComboBoxPage.setSelectedIndex(currentIconPage + 1);
        jComboBoxPage.setEnabled(true);
        selectedIcon = -1;
        jPanelIcons.repaint();
    }                                               

    private void jButtonSortActionPerformed(java.awt.event.ActionEvent evt)
    {                                            
        handleIconSort();
    }                                           

    private void jButtonAddMultipleActionPerformed(java.awt.event.ActionEvent evt)
    {                                                   

        // Only acts when Alt is held; other activations are covered by
        // jButtonAddMultipleMouseReleased.
        if ((evt.getModifiers() & java.awt.event.ActionEvent.ALT_MASK) == java.awt.event.ActionEvent.ALT_MASK)
        {
            handleAddIcon(false);
        }

    }                                                  

    private void jButtonBackupActionPerformed(java.awt.event.ActionEvent evt)
    {                                              
        doIconArchiveBackup();
    }                                             

    private void jButtonRestoreActionPerformed(java.awt.event.ActionEvent evt)
    {                                               
        doIconArchiveRestore();
    }                                              

    private void jButtonExportActionPerformed(java.awt.event.ActionEvent evt)
    {                                              
        exportIconFile();
    }                                             

    /**
     * Switches between the Recent page and page 0 once noSubscriptionPresent returns false. While
     * a search is active it first reloads the full collection and goes to page 0. Otherwise it
     * goes to the Recent page only from a normal page and only when RecentIconList.txt exists.
     */
    private void jButtonRecentIconsActionPerformed(java.awt.event.ActionEvent evt)
    {                                                   
        if (MoreCommands.noSubscriptionPresent("Recent Icons List", true))
        {
            return;
        }

        // Erase the highlight first, because selectedIcon is about to switch between list
        // positions and array indices.
        drawClearSelectionBox(jPanelIcons.getGraphics(), false, selectedIcon);
        selectedIcon = -1;

        if (iconFilterString.length() > 0)
        {
            iconFilterString = "";
            jTextFieldIconDescription.setText("");
            jTextFieldIconDescription.setEnabled(false);
            // Setting iconArray to null makes ensureIconFileHasBeenRead read the full collection
            // again, replacing the filtered subset.
            iconArray = null;
            ensureIconFileHasBeenRead(true);
            getIconsPerPage();
            currentIconPage = 0;
        } else
        {
            File recentIconFile = new File(Prefs.userPath + "RecentIconList.txt");
            if (currentIconPage >= 0 && recentIconFile.isFile())
            {
                currentIconPage = -1;
            } else
            {
                currentIconPage = 0;
            }

        }
        // Editing buttons are disabled on the Recent page, because positions there are not
        // iconArray indices.
        enableButtons(currentIconPage >= 0);
        jComboBoxPage.setEnabled(false);
        jComboBoxPage.setSelectedIndex(currentIconPage + 1);
        jComboBoxPage.setEnabled(true);
        jPanelIcons.repaint();
    }                                                  

    /**
     * Meta held on release asks handleAddIcon to treat a wide image as a sheet to split.
     */
    private void jButtonAddMultipleMouseReleased(java.awt.event.MouseEvent evt)
    {                                                 
        handleAddIcon((evt.getModifiersEx() & MouseEvent.META_DOWN_MASK) != 0);
    }                                                

    /**
     * Opens the dialog on the event thread over a new frame, for the system icons with no current
     * key, and ends the process when the dialog's window is closed.
     */
    public static void main(final String args[])
    {
        java.awt.EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                IconDialog dialog = new IconDialog(new javax.swing.JFrame(), true, -1, false);
                dialog.addWindowListener(new java.awt.event.WindowAdapter()
                {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e)
                    {
                        System.exit(0);
                    }

                });
                dialog.setVisible(true);
            }

        });
    }

    /**
     * A new panel size changes the grid, so the geometry is recomputed and the page repainted.
     */
    public void componentResized(ComponentEvent e)
    {
        getIconsPerPage();
        jPanelIcons.repaint();
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    public void componentShown(ComponentEvent e)
    {
    }

    public void componentHidden(ComponentEvent e)
    {
    }

    /**
     * Enables the editing buttons when setting is true; callers pass false on the Recent page and
     * while a search filter is active. Restore stays enabled in both cases. The Recent button is
     * labeled with the page it switches to: "Recent Icons" from a normal page when the list file
     * exists, "All Icons" otherwise. For the system set, nearly every control is disabled and the
     * page combo is hidden, overriding the lines above.
     */
    private void enableButtons(boolean setting)
    {
        jButtonAddMultiple.setEnabled(setting);
        jButtonImport.setEnabled(setting);
        jButtonSort.setEnabled(setting);
        jButtonBackup.setEnabled(setting);
        jButtonRestore.setEnabled(true);
        jButtonDelete.setEnabled(setting);
        jButtonRemove.setEnabled(setting);

        File recentIconFile = new File(Prefs.userPath + "RecentIconList.txt");
        if (setting && recentIconFile.isFile())
        {
            jButtonRecentIcons.setText("Recent Icons");
        } else
        {
            jButtonRecentIcons.setText("All Icons");
        }

        if (!doingUserIcons)
        {
            jButtonRecentIcons.setEnabled(false);
            jButtonAddMultiple.setEnabled(false);
            jButtonImport.setEnabled(false);
            jButtonSort.setEnabled(false);
            jButtonBackup.setEnabled(false);
            jButtonRestore.setEnabled(false);
            jButtonRemove.setEnabled(false);
            jButtonPrevPage.setEnabled(false);
            jButtonNextPage.setEnabled(false);
            jComboBoxPage.setVisible(false);
        }

    }

    /**
     * Loads iconArray if it is null and returns whether a collection is available. User icons come
     * from IconArchive.dat through readIconArchiveFile when that file exists and
     * noSubscriptionPresent returns false. Otherwise it reads UserIcons.dat or SystemIcons.dat,
     * seeding a missing user file from the original definition file in mainPath. With canComplain
     * false, read errors are silent and leave iconArray null.
     */
    private static boolean ensureIconFileHasBeenRead(boolean canComplain)
    {
        ObjectInputStream serializer = null;
        int ico = -1;
        String fName = "(none)";
        File fullPathToOriginalIconFile;

        // Nothing is reread while a collection is in memory; callers that need fresh data set
        // iconArray to null first.
        if (iconArray != null)
        {
            return true;
        }

        File iconArchive = FileSystemPaths.getPathToIconArchiveDatFile();
        if (doingUserIcons && iconArchive.exists()
                    && !MoreCommands.noSubscriptionPresent("Using IconArchive.dat for Icons", false))
        {
            return readIconArchiveFile(iconArchive);
        }

        if (doingUserIcons)
        {
            // Remembered in a static field, because writeIconFile later writes back to the same
            // file.
            fullPathToIconFile = new File(FileSystemPaths.getPathToIconFolder() + "UserIcons" + ".dat");
        } else
        {
            fullPathToIconFile = new File(FileSystemPaths.getPathToIconFolder() + "SystemIcons" + ".dat");
        }

        // First use of the user set: the definition file shipped in mainPath is copied in as
        // UserIcons.dat, and a failed copy leaves no collection.
        if (doingUserIcons && !fullPathToIconFile.exists())
        {
            fullPathToOriginalIconFile = new File(Prefs.mainPath + ORIGINAL_ICON_FILENAME);
            try
            {
                BackupRestoreDialog.fileCopy(fullPathToOriginalIconFile, fullPathToIconFile, true);
            } catch (Exception e)
            {
                DMB.displayMsgBox(null, "Error Restoring Icon file: " + e.toString()
                            + "\nYou will have to manually locate and copy the " + ORIGINAL_ICON_FILENAME
                            + " file from program install folder as UserIcons.dat"
                            + " in your Pimlical folder",
                            "File Read Error", 0);
                iconArray = null;
                return false;
            }
        }

        try
        {
            // Serialized layout: an int count, then for each icon an int key followed by a
            // serialized ImageIcon. A count of 0 or less leaves iconArray null, so the method then
            // returns false.
            FileInputStream underlyingStream = new FileInputStream(fullPathToIconFile);
            serializer = new ObjectInputStream(underlyingStream);
            int iconFileSize = serializer.readInt();
            if (iconFileSize > 0)
            {
                iconArray = new IndexedIcon[iconFileSize];
                // Every slot is filled before reading, so a read that fails part way leaves
                // entries without an icon rather than null slots.
                for (ico = 0; ico < iconArray.length; ico++)
                {
                    iconArray[ico] = new IndexedIcon();
                }
                for (ico = 0; ico < iconFileSize; ico++)
                {
                    iconArray[ico] = new IndexedIcon();
                    iconArray[ico].key = serializer.readInt();
                    iconArray[ico].icon = (ImageIcon) serializer.readObject();
                }
            }
            serializer.close();
            // A fresh load starts at the first page, with nothing pending to save.
            indexOfFirstIconOnCurrentPage = 0;
            currentIconPage = 0;
            iconCollectionModified = false;
        } catch (Exception e)
        {
            // With canComplain the stream may still be null if opening failed, so it is only
            // closed when open; iconArray is also left as it was rather than being set to null.
            if (canComplain)
            {
                DMB.displayMsgBox(null, "Error Reading Icon file: " + e.toString()
                            + "\nRestore IconArchive.dat from Backup copy or reinitialize the file",
                            "File Read Error", 0);
                try
                {
                    if (serializer != null)
                    {
                        serializer.close();
                    }
                } catch (IOException ex)
                {
                    Logger.getLogger(IconDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
                indexOfFirstIconOnCurrentPage = 0;
                currentIconPage = 0;
                return false;
            } else
            {
                iconArray = null;
                return false;
            }
        }

        // Reached when the count was not positive.
        if (iconArray == null)
        {
            return false;
        }
        // The user's icons are marked as modified so that, with a subscription, the .dat contents
        // are at once converted into IconArchive.dat; the system icons read are left unmodified.
        iconCollectionModified = doingUserIcons;
        // When noSubscriptionPresent returns false, the collection just read is written out at
        // once, and the method returns that write's result.
        if (!MoreCommands.noSubscriptionPresent("Using IconArchive File for Icons", false))
        {
            return writeIconArchiveFile();
        }
        return true;
    }

    /**
     * Saves the collection when iconCollectionModified is set. For the user set, when
     * noSubscriptionPresent returns false, it writes IconArchive.dat through a temporary file that
     * is renamed into place. Otherwise writeIconFile serializes to the .dat file. Returns false on
     * any failure, after showing a message.
     */
    private static boolean writeIconArchiveFile()
    {
        String fName = "none";
        int ico = -1;
        FileOutputStream outputStream = null;

        if (doingUserIcons && !MoreCommands.noSubscriptionPresent("Using IconArchive.dat File for Icons", false))
        {
            // Unmodified collections are not rewritten, so repeated calls cost nothing.
            if (!iconCollectionModified)
            {
                return true;
            }
            File tempFile;

            try
            {
                tempFile = new File(Prefs.userPath + "TempIconFile.tmp");
                // Clears any leftover temporary file from an earlier run before writing a new one.
                if (tempFile.exists())
                {
                    tempFile.delete();
                }
                // Archive layout: 2-byte icon count, then per icon a name-length byte, the name,
                // a 2-byte image size and the PNG bytes
                outputStream = new FileOutputStream(tempFile);
                // The count is written high byte first: 300 icons give bytes 1 and 44. write(int)
                // keeps only the low 8 bits of its argument.
                outputStream.write(iconArray.length / 256);
                outputStream.write(iconArray.length & 0xFF);
                Image image;
                BufferedImage bImage;
                for (ico = 0; ico < iconArray.length; ico++)
                {
                    // The icon description is stored as the record's name; readIconArchiveFile
                    // later extracts the key from the digits in it.
                    fName = iconArray[ico].icon.getDescription();
                    // The name's byte length goes in one byte, so it only holds names up to 255
                    // bytes; getBytes uses the platform charset, and the reader decodes it with
                    // the same charset.
                    byte[] bArray = fName.getBytes();
                    outputStream.write(bArray.length);
                    outputStream.write(bArray);
                    ByteArrayOutputStream bos = null;
                    try
                    {
                        // MediaTracker blocks until the image is fully loaded, so the buffered
                        // copy is not drawn from a partly decoded image.
                        MediaTracker mt = new MediaTracker(new JPanel());
                        image = iconArray[ico].icon.getImage();
                        mt.addImage(image, 0);
                        mt.waitForAll();
                        bImage = createBufferedImage(image);
                        Graphics g1 = bImage.createGraphics();
                        g1.drawImage(image, 0, 0, null);
                        g1.dispose();
                    } catch (InterruptedException ex)
                    {
                        DMB.displayMsgBox("Failed to convert Image to byte array: " + fName + ". Record: " + ico + Prefs.EOL
                                    + ex.getMessage());
                        return false;
                    }
                    bos = new ByteArrayOutputStream();
                    // Every icon is stored re-encoded as PNG, whatever its source format was.
                    ImageIO.write(bImage, "png", bos);
                    bArray = bos.toByteArray();

                    // Halve the image until its PNG fits in the 2-byte size field
                    while (bArray.length > MAX_ICON_BYTES)
                    {
                        // convertedLength keeps the size before this halving for the log entry.
                        // Each pass scales the previous image to half its width and height, e.g.
                        // 120x120 to 60x60, which cuts the PNG to roughly a quarter. The entry is
                        // logged and the loop left once a pass brings the size under the limit.
                        int convertedLength = bArray.length;
                        int iWidth = bImage.getWidth() / 2;
                        int iHeight = bImage.getHeight() / 2;
                        image = image.getScaledInstance(iWidth, iHeight, Image.SCALE_SMOOTH);
                        try
                        {
                            MediaTracker mt = new MediaTracker(new JPanel());
                            mt.addImage(image, 0);
                            mt.waitForAll();
                            bImage = createBufferedImage(image);
                            Graphics g1 = bImage.createGraphics();
                            g1.drawImage(image, 0, 0, null);
                            g1.dispose();
                        } catch (InterruptedException ex)
                        {
                            DMB.displayMsgBox("Failed to convert Image to byte array: " + fName + ". Record: " + ico + Prefs.EOL
                                        + ex.getMessage());
                            return false;
                        }
                        bos = new ByteArrayOutputStream();
                        ImageIO.write(bImage, "png", bos);
                        bArray = bos.toByteArray();
                        if (bArray.length < MAX_ICON_BYTES)
                        {
                            ReadWriteCalendar.writeErrorFile("writeIconArchiveFile()",
                                        "Icon # " + ico + " (" + fName + ") is too large: " + convertedLength
                                        + ". (Max Size is: " + MAX_ICON_BYTES + " bytes.)"
                                        + " Converted Size is now: " + bArray.length,
                                        null);
                            break;
                        }
                    }

                    // Size is written high byte first: a 1500-byte PNG gives bytes 5 and 220,
                    // followed by the PNG data.
                    outputStream.write(bArray.length / 256);
                    outputStream.write(bArray.length & 0xFF);
                    outputStream.write(bArray);
                }
                outputStream.close();
            } catch (Exception ex)
            {
                DMB.displayMsgBox("Failed to write new IconArchive.dat file at: " + fName + ". Record: " + ico + Prefs.EOL
                            + ex.getMessage());

                try
                {
                    outputStream.close();
                } catch (Exception e)
                {
                }
                return false;
            }
            // A PNG decoder exception in the desktop error file counts as a failed write: it is
            // logged, output is redirected again, and the old archive is kept.
            String temp = PimlicalView.getDesktopErrorFileContents();
            if (temp.trim().length() > 0 && temp.contains("PNGImageDecoder$PNGException"))
            {
                ReadWriteCalendar.writeErrorFile("writeIconArchiveFile()",
                            "Errors in the runtime error file:\n" + temp, null);
                PimlicalView.redirectSystemOutput();
                DMB.displayMsgBox("Failed to write new IconArchive.dat file due to internal error in Java Library:\n" + temp);
                return false;
            }

            File iconArchive = FileSystemPaths.getPathToIconArchiveDatFile();

            // The old archive is deleted first so renameTo can take its name; a successful rename
            // clears the modified flag and refreshes the count in the title.
            if (iconArchive.exists())
            {
                iconArchive.delete();
            }
            if (tempFile.renameTo(iconArchive))
            {
                iconCollectionModified = false;
                if (iconDialogInstance != null)
                {
                    iconDialogInstance.setTitle("Icon Dialog: " + iconArray.length + " Icons in Collection");
                }
                return true;
            } else
            {
                DMB.displayMsgBox("Failed to rename TempFile to IconArchive.dat file");
                return false;
            }
        } else
        {
            // Without the archive mode, the serialized .dat file is written instead.
            return writeIconFile();
        }
    }

    /**
     * Reads the archive written by writeIconArchiveFile: a 2-byte count, then for each icon a
     * name-length byte, the name, a 2-byte size and the image bytes. A short read at any field
     * ends the loop and still returns true, leaving later slots without icons. A failed decode or
     * an I/O error shows a message, sets iconArray to null and returns false.
     */
    private static boolean readIconArchiveFile(File fullPathFile)
    {
        int icx = 0;
        FileInputStream inputStream = null;
        String fName = "";

        try
        {
            inputStream = new FileInputStream(fullPathFile);
            // The count is read high byte first, so bytes 1 and 44 give 300.
            int imagesPresent = inputStream.read() * 256;
            imagesPresent += inputStream.read();
            iconArray = new IndexedIcon[imagesPresent];
            nextUnassignedIcon = 0;
            boolean firstIconHadNoKey = false;
            icx = 0;
            while (icx < imagesPresent)
            {
                iconArray[icx] = new IndexedIcon();
                // read() returns -1 at end of file, which ends the loop.
                int fSize = inputStream.read();
                if (fSize < 0)
                {
                    break;
                }

                byte[] fName1 = new byte[fSize];
                if (inputStream.read(fName1) != fSize)
                {
                    break;
                }
                // Decoded with the platform charset, matching getBytes in the writer.
                fName = new String(fName1);
                // Names without an embedded key get numbers assigned in sequence
                int iconKey = extractIconKey(fName);
                // When the first record has no key, every record, keyed or not, is numbered 0, 1,
                // 2 in order. Otherwise only unkeyed records are numbered, from 5000 up. For
                // example, names Bell12, Star and Tree give keys from Bell12's digits, then 5000
                // and 5001.
                if (firstIconHadNoKey)
                {
                    iconKey = nextUnassignedIcon++;
                } else
                {
                    if (iconKey == -1)
                    {
                        if (icx == 0)
                        {
                            firstIconHadNoKey = true;
                        } else
                        {
                            if (nextUnassignedIcon == 0)
                            {
                                nextUnassignedIcon = FIRST_UNASSIGNED_ICON;
                            }
                        }
                        iconKey = nextUnassignedIcon++;
                    }
                }
                iconArray[icx].key = iconKey;

                // Image size as two bytes, high byte first, the same order as the count.
                fSize = inputStream.read() * 256;
                fSize += inputStream.read();

                try
                {
                    byte[] imageByteArray = new byte[fSize];
                    if (inputStream.read(imageByteArray) != fSize)
                    {
                        break;
                    }
                    iconArray[icx].icon = new ImageIcon(imageByteArray);
                    PimlicalView.internalDesktopErrorOccurred();
                    // The name becomes the description, which search, hover text and the next
                    // write all use.
                    iconArray[icx].icon.setDescription(fName);
                    icx++;
                } catch (Exception e)
                {
                    DMB.displayMsgBox("Failed to decode Image: " + fName + Prefs.EOL + e.getMessage());
                    iconArray = null;
                    return false;
                }

            }
        } catch (Exception ex)
        {
            DMB.displayMsgBox("Failed to read IconArchive.dat file at: " + icx + Prefs.EOL + ex.getMessage());
            iconArray = null;
            try
            {
                inputStream.close();
            } catch (Exception e)
            {
            }
            return false;
        }
        // A successful read starts at page 0 with no pending changes.
        indexOfFirstIconOnCurrentPage = 0;
        currentIconPage = 0;
        iconCollectionModified = false;

        try
        {
            inputStream.close();
        } catch (Exception e)
        {
        }

        return true;
    }

    /**
     * Computes the grid from the panel bounds and rebuilds the page combo when the page count
     * changes. A 951x315 panel gives 15 columns of 4 icons, 60 per page, and 130 icons then give
     * (130+59)/60 = 3 pages, listed as Recent, 1, 2 and 3. After a rebuild the page is chosen: the
     * selected icon's page if there is one, otherwise the Recent page or page 0.
     */
    private void getIconsPerPage()
    {
        Rectangle r = jPanelIcons.getBounds();
        // Cells are square, so the height constant also sets the width of a column.
        columnsPerPage = (r.width - ICON_GAP) / (ICON_GAP + MAX_USER_ICON_HEIGHT);
        iconsPerColumn = (r.height - ICON_GAP) / (ICON_GAP + MAX_USER_ICON_HEIGHT);
        iconsPerPage = iconsPerColumn * columnsPerPage;
        if (iconArray == null)
        {
            numberOfIconPages = 0;
        } else
        {
            int temp = (iconArray.length + iconsPerPage - 1) / iconsPerPage;
            // Only a change in page count rebuilds the combo; a resize that keeps the same count
            // leaves the page as it is.
            if (temp != numberOfIconPages)
            {
                numberOfIconPages = temp;
                jComboBoxPage.setEnabled(false);
                jComboBoxPage.removeAllItems();
                jComboBoxPage.addItem("Recent");
                for (int ix = 1; ix <= numberOfIconPages; ix++)
                {
                    jComboBoxPage.addItem("" + ix);
                }
                if (selectedIcon >= 0)
                {
                    // Combo entry is the page plus one, because entry 0 is Recent; icon 75 at 60
                    // per page opens page 1, combo entry 2.
                    jComboBoxPage.setSelectedIndex(selectedIcon / iconsPerPage + 1);
                    currentIconPage = selectedIcon / iconsPerPage;
                } else
                {
                    File recentIconFile = new File(Prefs.userPath + "RecentIconList.txt");
                    boolean weHaveRecentIcons = true;
                    if (recentIconFile.isFile())
                    {
                        String recentIconList = ReadWriteCalendar.readEntireFile(Prefs.userPath + "RecentIconList.txt", 0);
                        recentIconList = PimlicalViewCode.removeEOLs(recentIconList, true).trim();
                        // Reloaded from disk here, since the file may have changed since the last
                        // rebuild.
                        recentIconListArray = recentIconList.split(",");
                    }
                    if (recentIconListArray == null || recentIconListArray.length == 0)
                    {
                        weHaveRecentIcons = false;
                    }
                    // Opens on the Recent page only when the preference asks for it, a list is
                    // loaded, system icons are not being edited, and noSubscriptionPresent returns
                    // false.
                    if (Prefs.getBoolean(Prefs.b_iconStartWithRecentList)
                                && weHaveRecentIcons
                                && !doingSystemIcons
                                && !MoreCommands.noSubscriptionPresent("Recent Icons List", false))
                    {
                        jComboBoxPage.setSelectedIndex(0);
                        currentIconPage = -1;
                    } else
                    {
                        jComboBoxPage.setSelectedIndex(1);
                        currentIconPage = 0;
                    }
                    enableButtons(currentIconPage >= 0);
                }
                jComboBoxPage.setEnabled(true);
            }
        }
        // Sized to the new page so drawCurrentPageOfIcons can record one index per cell.
        selectionArray = new int[iconsPerPage];
    }

    /**
     * Paints one page of the grid, fitting each icon into a 56x56 box centered in its 62-pixel
     * cell. Cells are filled down each column, then across. On the Recent page the keys are looked
     * up from the list file; on a normal page, consecutive iconArray entries are drawn from the
     * page's first index. Any exception ends painting without a message.
     */
    private void drawCurrentPageOfIcons(Graphics g)
    {
        int iIndex = 0;

        try
        {
            // Recomputed on every paint, so a resize or a changed collection is reflected without
            // an explicit call.
            getIconsPerPage();

            // An empty or unloaded collection paints a blank panel.
            if (iconArray == null || iconArray[0] == null || iconArray[0].icon == null)
            {
                return;
            }

            // The Recent page rereads the list file on each paint; with no file or an empty list
            // it falls back to page 0.
            if (currentIconPage < 0 && !doingSystemIcons)
            {
                File recentIconFile = new File(Prefs.userPath + "RecentIconList.txt");
                recentIconListArray = null;
                if (recentIconFile.isFile())
                {
                    String recentIconList = ReadWriteCalendar.readEntireFile(Prefs.userPath + "RecentIconList.txt", 0);
                    recentIconList = PimlicalViewCode.removeEOLs(recentIconList, true).trim();
                    recentIconListArray = recentIconList.split(",");
                }
                if (recentIconListArray == null || recentIconListArray.length == 0)
                {
                    currentIconPage = 0;
                }
            }

            if (selectedIcon >= 0)
            {
                // Moves to the page holding the selected icon when it lies outside the current
                // page, e.g. selection 130 at 60 per page opens page 2.
                if (currentIconPage >= 0 && (selectedIcon < indexOfFirstIconOnCurrentPage
                            || selectedIcon > indexOfFirstIconOnCurrentPage + iconsPerPage))
                {
                    currentIconPage = selectedIcon / iconsPerPage;
                }
            }

            // Page 2 at 60 per page starts at index 120. On the Recent page ax counts list
            // positions from 0 instead, and the first index is marked -1.
            indexOfFirstIconOnCurrentPage = currentIconPage * this.iconsPerPage;
            int ax = indexOfFirstIconOnCurrentPage;
            if (currentIconPage < 0 && !doingSystemIcons)
            {
                indexOfFirstIconOnCurrentPage = -1;
                ax = 0;
            }

            int sx = 0;
            for (sx = 0; sx < iconsPerPage; sx++)
            {
                selectionArray[sx] = -1;
            }
            sx = 0;

            // Key labels use an 8-point font to fit below the icon.
            g.setFont(g.getFont().deriveFont(8.0F));
            FontMetrics fm = g.getFontMetrics();
 
            // Columns outer, rows inner: index n sits at column n / iconsPerColumn and row n %
            // iconsPerColumn, which getIconFromPosition and drawClearSelectionBox reverse.
            for (int ix = 0; ix < columnsPerPage; ix++)
            {
                for (int iy = 0; iy < iconsPerColumn; iy++)
                {

                    if (currentIconPage < 0 && !doingSystemIcons)
                    {
                        // The Recent page shows at most one page of keys, and ends at the end of
                        // the list.
                        if (recentIconListArray == null || ax >= recentIconListArray.length || ax >= iconsPerPage)
                        {
                            break;
                        }
                        int temp = Prefs.readInteger(recentIconListArray[ax]);
                        iIndex = getIndexIntoIconArray(temp);
                    } else
                    {
                        if (ax >= iconArray.length)
                        {
                            break;
                        }
                        iIndex = ax;
                    }
                    // A key that does not resolve ends painting here, so later cells and the
                    // selection box are not drawn for this paint.
                    if (iIndex == -1 || iIndex >= iconArray.length || iconArray[iIndex].icon == null)
                    {
                        return;
                    }
                    Image img = null;
                    try
                    {
                        img = iconArray[iIndex].icon.getImage();
                    } catch (Exception e)
                    {
                    }
                    float ht = img.getHeight(null);
                    float wi = img.getWidth(null);

                    // Shrinks while keeping the aspect ratio. For 112x70: the height limit gives
                    // 89.6x56, then the width limit gives 56x35.
                    if (ht > MAX_USER_ICON_HEIGHT || wi > MAX_USER_ICON_WIDTH)
                    {
                        if (ht > MAX_USER_ICON_HEIGHT)
                        {
                            wi = wi * (MAX_USER_ICON_HEIGHT / ht);
                            ht = MAX_USER_ICON_HEIGHT;
                        }
                        if (wi > MAX_USER_ICON_WIDTH)
                        {
                            ht = ht * (MAX_USER_ICON_WIDTH / wi);
                            wi = MAX_USER_ICON_WIDTH;
                        }
                        img = img.getScaledInstance((int) wi, (int) ht, Image.SCALE_SMOOTH);
                    }

                    // getScaledInstance produces its pixels lazily, so the image is waited for
                    // before its size is read and it is drawn.
                    MediaTracker tracker = new MediaTracker(jPanelIcons);
                    tracker.addImage(img, 0);
                    try
                    {
                        tracker.waitForID(0);
                    } catch (InterruptedException e)
                    {
                        return;
                    }

                    int iWidth = img.getWidth(null);
                    // A width of -1 means it is still unknown, so the full box width is used.
                    if (iWidth > MAX_USER_ICON_WIDTH || iWidth == -1)
                    {
                        iWidth = MAX_USER_ICON_WIDTH;
                    }
                    // Centers the image in its cell: a 40-pixel-wide icon in column 2 starts at
                    // (56-40)/2 + 6 + 2*62 = 138.
                    int dx = (MAX_USER_ICON_WIDTH - iWidth) / 2;
                    dx += ICON_GAP + (ix * (ICON_GAP + MAX_USER_ICON_HEIGHT));

                    int iHeight = img.getHeight(null);
                    if (iHeight > MAX_USER_ICON_HEIGHT || iHeight == -1)
                    {
                        iHeight = MAX_USER_ICON_HEIGHT;
                    }
                    int dy = (MAX_USER_ICON_HEIGHT - iHeight) / 2;
                    dy += ICON_GAP + (iy * (ICON_GAP + MAX_USER_ICON_HEIGHT));

                    if (iconArray[ax] != null && iconArray[ax].icon != null)
                    {
                        g.drawImage(img, dx, dy, null);
                    }

                    // The key is printed on a white patch along the bottom of the cell, centered
                    // under the icon.
                    if (drawIconKey)
                    {
                        String iString = "" + iconArray[iIndex].key;

                        dx = ICON_GAP + (ix * (ICON_GAP + MAX_USER_ICON_HEIGHT))
                                    + (MAX_USER_ICON_WIDTH - fm.stringWidth(iString)) / 2;

                        int nWidth = fm.stringWidth(iString);
                        g.setColor(Color.white);
                        g.fillRect(dx - 1, dy + MAX_USER_ICON_HEIGHT - fm.getDescent() - 1, nWidth + 2,
                                   fm.getHeight() + 4);
                        g.setColor(Color.BLACK);
                        g.drawString(iString, dx, dy + MAX_USER_ICON_HEIGHT + fm.getDescent() + 2);
                    }
                    
                    // Records which iconArray entry occupies this cell, in draw order.
                    selectionArray[sx++] = iIndex;
                    ax++;
                }

                // Stops at the last icon, so the final page may be partly empty.
                if (ax >= iconArray.length)
                {
                    break;
                }
            }

            // The highlight and the description are drawn after the icons, so a repaint does not
            // wipe them.
            if (selectedIcon >= 0)
            {
                drawClearSelectionBox(g, true, selectedIcon);
                updateIconDescription(selectedIcon);
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Waits, through a MediaTracker bound to the panel, until the image has fully loaded, then
     * draws it at the given position. An interrupt skips the drawing.
     */
    private void drawLoadedImage(Graphics g, Image icon, int ix, int iy)
    {
        MediaTracker tracker = new MediaTracker(jPanelIcons);
        tracker.addImage(icon, 0);
        try
        {
            tracker.waitForID(0);
        } catch (InterruptedException e)
        {
            return;
        }
        g.drawImage(icon, ix, iy, null);
    }

    /**
     * Handles a click on the grid. The first click highlights an icon; a second click on the same
     * icon returns its key and closes the dialog. A right or meta click opens an information box
     * instead. Clicks outside any icon are ignored.
     */
    private void handleIconSelection(MouseEvent evt)
    {
        boolean sameIconTappedTwice;

        iconAtMouseDown = -1;

        int selIcon = getIconFromPosition(evt.getPoint());
        if (selIcon == -1)
        {
            return;
        }
        // Compared before selectedIcon changes, so the click that closes the dialog is one on the
        // icon that was already highlighted.
        sameIconTappedTwice = (selIcon == selectedIcon);

        drawClearSelectionBox(jPanelIcons.getGraphics(), false, selectedIcon);
        if (selIcon >= 0)
        {
            drawClearSelectionBox(jPanelIcons.getGraphics(), true, selIcon);
        }
        selectedIcon = selIcon;

        // The highlight can overlap key labels, so with labels on the page is repainted whole.
        if (jToggleButtonKey.isSelected())
        {
            jPanelIcons.repaint();
        }

        // A right or meta click shows the key and name; on the recent page it
        // offers removal from the list, elsewhere deletion from the collection only.
        if (evt.getButton() == MouseEvent.BUTTON3 || (evt.getModifiersEx() & MouseEvent.META_DOWN_MASK) != 0)
        {
            if (currentIconPage < 0)
            {
                // On the Recent page the selection is a list position, so the key comes from the
                // list.
                int iconKey = Prefs.readInteger(recentIconListArray[selectedIcon]);
                String description = getIconDescription(iconKey);

                int response = MoreCommands.displayQueryDialog("Icon ID# and Filename",
                            "Icon# " + iconKey + " (" + description + ")",
                            "OK", "Remove From List", "");
                // A response of 1 removes the key from the recent list only; the collection is not
                // touched.
                if (response == 1)
                {
                    removeIconFromRecentList(selectedIcon);
                }
            } else
            {
                int response = MoreCommands.displayQueryDialog("Icon ID# and Filename",
                            "Icon# " + iconArray[selectedIcon].key + " (" + iconArray[selectedIcon].icon.getDescription() + ")",
                            "OK", "Delete From Collection Only", "");
                if (response == 1)
                {
                    // Removes just this entry from the collection; unlike deleteIcon, calendar
                    // records keep the key, and nothing is written until the collection is saved.
                    IndexedIcon[] newArray = new IndexedIcon[iconArray.length - 1];
                    int iy = 0;
                    for (int ix = 0; ix < iconArray.length; ix++)
                    {
                        if (ix != selectedIcon)
                        {
                            newArray[iy++] = iconArray[ix];
                        }
                    }
                    iconArray = newArray;
                    // Moves the highlight to the previous icon; deleting index 0 leaves no
                    // selection.
                    selectedIcon--;
                    iconCollectionModified = true;
                }
                jPanelIcons.repaint();
            }
        } else
        {
            if (sameIconTappedTwice)
            {
                exitWithOKButton = true;
                if (currentIconPage < 0)
                {
                    // Same key lookup as exitIconDialog, so a double tap and OK return the same
                    // value.
                    selectedIconKey = Prefs.readInteger(recentIconListArray[selectedIcon]);
                } else
                {
                    selectedIconKey = iconArray[selectedIcon].key;
                }
                exitIconDialog(true);
            }
        }
    }

    /**
     * Maps a point in the panel to an icon index, the reverse of the paint layout. At 4 rows, a
     * click at (130, 70) on page 1 (first index 60) is column 2, row 1, giving index 2*4+1+60 =
     * 69. Returns -1 below the last row, past the end of the icons, or beyond the page. Negative
     * coordinates map to the first cell.
     */
    private int getIconFromPosition(Point click)
    {
        int row, column;

        if (click.x >= 0 && click.y >= 0)
        {
            column = click.x / (ICON_GAP + MAX_USER_ICON_HEIGHT);
            row = click.y / (ICON_GAP + MAX_USER_ICON_HEIGHT);
            if (row >= iconsPerColumn)
            {
                return -1;
            }
        } else
        {
            // Negative coordinates can arrive from a drag that has left the panel.
            column = row = 0;
        }
        int selIcon;
        if (currentIconPage < 0)
        {
            // Recent positions start at 0 on the page, with no page offset.
            selIcon = (column * iconsPerColumn) + row;
            if (selIcon >= recentIconListArray.length)
            {
                return -1;
            }
        } else
        {
            selIcon = (column * iconsPerColumn) + row + indexOfFirstIconOnCurrentPage;
            // The offset check also catches points right of the last column, since column times
            // rows then reaches iconsPerPage.
            if (iconArray == null || selIcon >= iconArray.length
                        || selIcon - indexOfFirstIconOnCurrentPage >= iconsPerPage)
            {
                return -1;
            }
        }
        return selIcon;
    }

    /**
     * Draws a blue double rectangle around an icon's cell, or paints it white to erase it.
     * thisIcon is an iconArray index on normal pages and a list position on the Recent page. For
     * icon 69 on page 1 (first index 60, 4 rows), the offset 9 gives column 2, row 1: a 62x62 box
     * at (127, 65), then a 64x64 box one pixel further out.
     */
    private void drawClearSelectionBox(Graphics g, boolean drawBox, int thisIcon)
    {
        if (thisIcon < 0)
        {
            return;
        }
        int temp;
        if (currentIconPage < 0)
        {
            temp = thisIcon;
        } else
        {
            temp = thisIcon - indexOfFirstIconOnCurrentPage;
        }
        int column = temp / iconsPerColumn;
        int row = temp % iconsPerColumn;

        int dx = ICON_GAP + (column * (ICON_GAP + MAX_USER_ICON_HEIGHT));
        // Half a gap outward, so the box sits between neighboring icons instead of over them.
        dx = dx - (ICON_GAP / 2);
        int dy = ICON_GAP + (row * (ICON_GAP + MAX_USER_ICON_HEIGHT));
        dy = dy - (ICON_GAP / 2);
        int width = ICON_GAP + MAX_USER_ICON_HEIGHT;
        int height = ICON_GAP + MAX_USER_ICON_HEIGHT;
        if (drawBox)
        {
            g.setColor(Color.blue);
        } else
        {
            g.setColor(Color.white);
        }
        g.drawRect(dx, dy, width, height);
        dx--;
        dy--;
        width = width + 2;
        height = height + 2;
        g.drawRect(dx, dy, width, height);
    }

    /**
     * Adds one image chosen through a file dialog, or splits a wide image into many icons. The key
     * comes from the digits in the file name; without digits it is the largest key plus one. The
     * name without extension becomes the description, and the new icon is appended and
     * highlighted. A search filter is cleared first, so the icon is added to the full collection.
     */
    private void handleAddIcon(boolean multipleFiles)
    {
        if (iconFilterString.length() > 0)
        {
            iconFilterString = "";
            iconArray = null;
            ensureIconFileHasBeenRead(true);
            getIconsPerPage();
        }
        if (pathToAddIconFolder.length() == 0)
        {
            pathToAddIconFolder = FileSystemPaths.getPathToIconFolder();
        }
        File iFile;
        iFile = FileOpenSaveDialog.getFileToOpen(pathToAddIconFolder, "*", "Open Icon File");
        if (iFile == null)
        {
            return;
        }
        // The chosen path becomes the starting location of the next add.
        pathToAddIconFolder = iFile.getPath();

        Image newImage = Toolkit.getDefaultToolkit().createImage(iFile.toString());
        // Loading is asynchronous, and the width is needed right away.
        waitForLoad(newImage);
        // With meta held, an image wider than 100 pixels is handed to handleLargeIconFile to be
        // cut into cells.
        if (newImage.getWidth(null) > 100 && multipleFiles)
        {
            handleLargeIconFile(newImage, iFile.toString());
            selectedIcon = -1;
        } else
        {
            // Width times height over 65535, e.g. 300x300 = 90000, is scaled to 56x56 regardless
            // of its aspect ratio.
            if (newImage.getWidth(null) * newImage.getHeight(null) > MAX_ICON_BYTES)
            {
                MediaTracker mt = new MediaTracker(new JPanel());
                newImage = newImage.getScaledInstance(MAX_USER_ICON_HEIGHT, MAX_USER_ICON_HEIGHT, Image.SCALE_SMOOTH);
                mt.addImage(newImage, 0);
                try
                {
                    mt.waitForAll();
                } catch (Exception ex)
                {
                    DMB.displayMsgBox(null, "There was a Problem scaling this image. Try again after you reduce its size in some Image Editor",
                                "Scaling Problem",
                                2);
                    return;
                }
            }

            // For a file named Bell12.png the description is Bell12, and the key is read from the
            // digits.
            String fName = extractFileName(iFile.toString());
            int iKey = extractIconKey(fName);
            iconArray = addImageToIconArray(iconArray, newImage, iKey, fName);
            selectedIcon = iconArray.length - 1;
        }
        // Not saved yet; saving happens on OK, on Enter in the search field, or when cancel is
        // answered with yes.
        iconCollectionModified = true;
        jPanelIcons.repaint();
        iconDialogInstance.setTitle("Icon Dialog: " + iconArray.length + " Icons in Collection");
    }


    /**
     * Imports every image file from a chosen folder. IconImportQuery sets the options: whether to
     * clear the collection first, whether to skip files whose key already exists or give them new
     * keys, and whether to sort afterwards. Files that do not load as images are skipped, as are
     * files with no digits whose extension is not png, jpg or gif. The finished array replaces
     * iconArray as a whole, and the counts are reported.
     */
    private void handleImportIcon()
    {
        if (iconFilterString.length() > 0)
        {
            iconFilterString = "";
            iconArray = null;
            ensureIconFileHasBeenRead(true);
            getIconsPerPage();
        }

        IndexedIcon[] newIconArray = null;

        if (!IconImportQuery.displayIconQueryDialog())
        {
            return;
        }

        if (!IconImportQuery.deleteIconsPriorToImport)
        {
            // Import works on a copy, so cancelling the folder chooser leaves iconArray untouched.
            newIconArray = new IndexedIcon[iconArray.length];
            System.arraycopy(iconArray, 0, newIconArray, 0, iconArray.length);
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File(FileSystemPaths.getPathToIconFolder()));
        chooser.setDialogTitle("Select Folder to " + "import Icons From");
        chooser.setFileHidingEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File iconFolderFile = chooser.getSelectedFile();

        String iconFolder = iconFolderFile.getPath();
        // listFiles returns the folder's entries in no guaranteed order, so import order follows
        // the file system unless sorting is chosen.
        File[] fileArray = iconFolderFile.listFiles();

        if (iconFolder.endsWith(FileSystemPaths.osFilePathSeparator))
        {
            iconFolder = iconFolder.substring(0, iconFolder.length() - 1);
        }
        int sep = iconFolder.lastIndexOf(FileSystemPaths.osFilePathSeparator);
        if (sep >= 0)
        {
            iconFolder = iconFolder.substring(sep + 1);
        }
        this.jPanelIcons.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        int iconsSkipped = 0, iconsImported = 0;
        boolean keyAlreadyPresent;
        for (int ix = 0; ix < fileArray.length; ix++)
        {
            String fName = fileArray[ix].toString();
            Image newImage = Toolkit.getDefaultToolkit().createImage(fileArray[ix].toString());
            waitForLoad(newImage);
            // A non-positive width means the file did not load as an image.
            if (newImage.getWidth(null) <= 0)
            {
                continue;
            }
            int iKey = extractIconKey(fileArray[ix].toString());
            if (iKey == -1)
            {
                String test = fileArray[ix].toString().toLowerCase();
                String ext = (test.length() > 3) ? test.substring(test.length() - 3) : "";
                if (!ext.equals("png") && !ext.equals("jpg") && !ext.equals("gif"))
                {
                    continue;
                }
            }

            if (newIconArray != null)
            {
                keyAlreadyPresent = false;
                // newIconArray grows as files are imported, so duplicates within the same folder
                // are also detected.
                for (int i = 0; i < newIconArray.length; i++)
                {
                    if (newIconArray[i].key == iKey)
                    {
                        keyAlreadyPresent = true;
                        break;
                    }
                }
                if (keyAlreadyPresent)
                {
                    if (IconImportQuery.skipDuplicateIconIDs)
                    {
                        iconsSkipped++;
                        continue;
                    }
                    // A key of -1 makes addImageToIconArray assign the largest key plus one.
                    iKey = -1;
                }
            }
            fName = extractFileName(fileArray[ix].toString());
            newIconArray = addImageToIconArray(newIconArray, newImage, iKey, fName);
            iconsImported++;
        }
        this.jPanelIcons.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // The new array becomes the collection and is marked modified; it is saved on OK.
        selectedIcon = 0;
        iconCollectionModified = true;
        iconArray = newIconArray;
        // The icon count has changed, so the page combo must be rebuilt.
        numberOfIconPages = -1;
        if (IconImportQuery.sortIconsAfterImport)
        {
            handleIconSort();
        }
        jPanelIcons.repaint();

        DMB.displayMsgBox("Number of Icons Imported: " + iconsImported
                    + (iconsSkipped > 0 ? ("\nNumber of Icons Skipped: " + iconsSkipped) : ""));
    }

    /**
     * Backs up the archive file first, then sorts the whole collection in place with CompareIcons.
     * The result is only marked modified and is written on a later save.
     */
    private void handleIconSort()
    {
        BackupRestoreDialog.doFileBackups(FileSystemPaths.getPathToIconArchiveDatFile().getPath(), true);

        Comparator compareIcons = new CompareIcons();

        if (iconArray.length > 1)
        {
            Arrays.sort(iconArray, 0, iconArray.length, compareIcons);
        }
        iconCollectionModified = true;
        numberOfIconPages = -1;
        jPanelIcons.repaint();
    }

    /**
     * Returns a new array one element longer, with the image wrapped in an ImageIcon at the end
     * and fileName as its description. A key of -1 becomes the largest existing key plus one: keys
     * 3, 17 and 9 give 18, and a null array gives 1. No check is made for a key that already
     * exists.
     */
    private static IndexedIcon[] addImageToIconArray(IndexedIcon[] currentIconArray, Image newImage, int iKey, String fileName)
    {
        int lastPosition;
        int largestKey = 0;
        ImageIcon newIcon = new ImageIcon(newImage);
        IndexedIcon[] newArray;
        if (currentIconArray == null)
        {
            newArray = new IndexedIcon[1];
            lastPosition = 0;
        } else
        {
            newArray = new IndexedIcon[currentIconArray.length + 1];
            for (int ix = 0; ix < currentIconArray.length; ix++)
            {
                newArray[ix] = currentIconArray[ix];
                if (currentIconArray[ix].key > largestKey)
                {
                    largestKey = currentIconArray[ix].key;
                }
            }
            lastPosition = currentIconArray.length;
        }
        newArray[lastPosition] = new IndexedIcon();
        newArray[lastPosition].icon = newIcon;
        if (iKey == -1)
        {
            newArray[lastPosition].key = largestKey + 1;
        } else
        {
            newArray[lastPosition].key = iKey;
        }
        newArray[lastPosition].icon.setDescription(fileName);
        return newArray;
    }

    /**
     * Returns the number found from the first digit of the last path component onward, as read by
     * Prefs.readInteger, or -1 when that component has no digit. For C:\icons\Bell12.png,
     * readInteger receives "12.png".
     */
    public static int extractIconKey(String path)
    {
        int ix = 0;
        ix = path.lastIndexOf(FileSystemPaths.osFilePathSeparator);
        if (ix == -1)
        {
            // Without a separator the whole string is searched.
            ix = 0;
        } else
        {
            ix++;
        }
        for (; ix < path.length() && (!Character.isDigit(path.charAt(ix))); ix++)
        {
        }
        if (ix == path.length())
        {
            return -1;
        }
        return Prefs.readInteger(path.substring(ix));
    }

    /**
     * Strips the extension, then the folder: /a/b/Bell12.png gives Bell12. A period at index 0 or
     * 1 is not treated as an extension.
     */
    public static String extractFileName(String path)
    {
        int period = path.lastIndexOf(".");
        if (period > 1)
        {
            path = path.substring(0, period);
        }
        int lastSep = path.lastIndexOf(FileSystemPaths.osFilePathSeparator);
        if (lastSep >= 0)
        {
            path = path.substring(lastSep + 1);
        }
        return path;
    }

    /**
     * Deletes the highlighted icon from the collection after confirmation, then removes its key
     * from every calendar record that lists it. Any entry sharing the key is dropped too. While a
     * search is active, it only clears the filter and selection and deletes nothing.
     */
    private void deleteIcon()
    {
        if (selectedIcon == -1 || (iconFilterString.length() > 0))
        {
            iconFilterString = "";
            selectedIcon = -1;
            return;
        }

        // The icon's name is added to the question when it has one.
        String qString = "Are you sure you want to delete this icon (and remove all references to it in the Calendar)?";
        if (iconArray[selectedIcon].icon.getDescription().length() > 0)
        {
            qString = qString + "\n(" + iconArray[selectedIcon].icon.getDescription() + ")";
        }

        if (DMB.displayQueryBoxOkCancel(null, qString))
        {
            int deletionKey = iconArray[selectedIcon].key;

            int ix, iy;

            IndexedIcon[] newArray = new IndexedIcon[iconArray.length - 1];
            iy = 0;
            // Every entry with the deleted key is dropped; with duplicate keys newArray has fewer
            // filled slots than its length, so it is trimmed to the filled part below.
            for (ix = 0; ix < iconArray.length; ix++)
            {
                if (iconArray[ix].key != deletionKey)
                {
                    newArray[iy] = new IndexedIcon();
                    newArray[iy++] = (IndexedIcon) iconArray[ix].clone();
                }
            }
            iconArray = Arrays.copyOf(newArray, iy);
            iconCollectionModified = true;

            if (doingUserIcons)
            {
                CALrec calRec;
                int[] temp;
                int eventsUpdated = 0;
                // Scans every calendar record; records that held the key are stored back with the
                // key removed.
                for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++)
                {
                    calRec = ReadWriteCalendar.calGetRecord(dNumber);
                    if (calRec.icon != null && calRec.icon.length > 0)
                    {
                        int iconFoundCount = 0;
                        // A record can list the key more than once; every copy is counted, but the
                        // record counts once toward eventsUpdated.
                        for (iy = 0; iy < calRec.icon.length; iy++)
                        {
                            if (calRec.icon[iy] == deletionKey)
                            {
                                if (iconFoundCount == 0)
                                {
                                    eventsUpdated++;
                                }
                                iconFoundCount++;
                            }
                        }
                        if (iconFoundCount > 0)
                        {
                            // Icons [4, 9, 4] with key 4 deleted become [9].
                            temp = new int[calRec.icon.length - iconFoundCount];
                            ix = 0;
                            for (iy = 0; iy < calRec.icon.length; iy++)
                            {
                                if (calRec.icon[iy] != deletionKey)
                                {
                                    temp[ix++] = calRec.icon[iy];
                                }
                            }
                            calRec.icon = temp;
                            ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
                        }
                    }
                }
                if (eventsUpdated > 0)
                {
                    DMB.displayMsgBox(null,
                                "Number of events Updated (icon removed): " + eventsUpdated,
                                "Events Updated", 1);

                }
            }
            // Highlight moves to the previous icon, or to none after deleting the first one.
            if (selectedIcon > 0)
            {
                selectedIcon--;
            } else
            {
                selectedIcon = -1;
            }
            jPanelIcons.repaint();
            iconDialogInstance.setTitle("Icon Dialog: " + iconArray.length + " Icons in Collection");
        }
        return;
    }

    /**
     * Shows the description of the icon at thisIcon in the search field. On the Recent page the
     * position is first turned into a key, then into an iconArray index. When that icon has no
     * description, the highlighted icon's description is shown instead, or the field is cleared.
     */
    private void updateIconDescription(int thisIcon)
    {
        int selIcon = thisIcon;

        if (currentIconPage < 0)
        {

            if (recentIconListArray == null || thisIcon >= recentIconListArray.length)
            {
                return;
            }
            selIcon = Prefs.readInteger(recentIconListArray[thisIcon]);
            selIcon = getIndexIntoIconArray(selIcon);
        }
        if (selIcon != -1 && selIcon < iconArray.length)
        {
            if (selIcon >= 0 && iconArray[selIcon] == null)
            {
                return;
            }
            if (selIcon >= 0 && iconArray[selIcon].icon != null && iconArray[selIcon].icon.getDescription().length() > 0)
            {
                jTextFieldIconDescription.setText(iconArray[selIcon].icon.getDescription());
            } else
            {
                if (selectedIcon >= 0 && iconArray[selectedIcon].icon.getDescription().length() > 0)
                {
                    jTextFieldIconDescription.setText(iconArray[selectedIcon].icon.getDescription());
                } else
                {
                    jTextFieldIconDescription.setText("");
                }
            }
            // Kept disabled so the field shows names rather than accepting typing;
            // handleIconSearch enables it.
            jTextFieldIconDescription.setEnabled(false);
        } else
        {
            boolean stopHere = true;
        }
    }

    /**
     * Mouse handling for hover descriptions and for reordering by drag, on both the collection
     * pages and the Recent page.
     */
    private class MyMouseListener extends MouseInputAdapter
    {

        public MyMouseListener()
        {
            super();
        }

        /**
         * On the first drag event the icon under the pointer becomes the selection. Each later
         * event erases the previous red bar and draws one at the target. Dragging is off while a
         * search filter is active, because the filtered subset is not what gets saved.
         */
        @Override
        public void mouseDragged(MouseEvent e)
        {

            if (iconFilterString.length() > 0)
            {
                return;
            }

            Graphics g = jPanelIcons.getGraphics();

            if (lastDragPosition == -1)
            {
                if (selectedIcon >= 0)
                {
                    drawClearSelectionBox(g, false, selectedIcon);
                }
                int temp = getIconFromPosition(e.getPoint());
                if (temp == -1)
                {
                    return;
                }
                selectedIcon = temp;
                drawClearSelectionBox(g, true, selectedIcon);
            }
            // Targets are only updated while the pointer is inside the panel.
            if (e.getPoint().x < jPanelIcons.getWidth() && e.getPoint().y < jPanelIcons.getHeight())
            {
                int iconM = getIconFromPosition(e.getPoint());
                if (lastDragPosition >= 0)
                {
                    drawClearDragBar(lastDragPosition, false);
                }
                // A point past the last icon targets the end of the list or collection, where the
                // dropped icon is appended.
                if (iconM == -1)
                {
                    if (currentIconPage < 0)
                    {
                        iconM = recentIconListArray.length;
                    } else
                    {
                        iconM = iconArray.length;
                    }
                }
                drawClearDragBar(iconM, true);
                lastDragPosition = iconM;
            }
        }

        /**
         * Hovering shows the name of the icon under the pointer and clears the field over empty
         * space. During a search the field holds the search text, so it is left alone.
         */
        public void mouseMoved(MouseEvent e)
        {

            int selIcon = getIconFromPosition(e.getPoint());

            if (selIcon == -1)
            {
                jTextFieldIconDescription.setText("");
                return;
            }
            if (iconFilterString.length() == 0)
            {
                updateIconDescription(selIcon);
            }
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
            // Remembers where a possible drag began; handleIconSelection clears it again for a
            // plain click.
            iconAtMouseDown = getIconFromPosition(e.getPoint());
        }

        /**
         * Ends a drag by moving the selected icon to the drop position, then clears the drop bar
         * and repaints. The moved icon lands before the item that was at the drop position.
         * Dragging B in [A, B, C, D] to position 3 gives [A, C, B, D]; dropping it at position 4
         * gives [A, C, D, B].
         */
        @Override
        public void mouseReleased(MouseEvent e)
        {
            int copyx = 0, oldx = 0;
            String itemAtPositionMovingTo;
            boolean itemInserted = false;
            int newSelectedPosition = 0;

            // The drag started at the pressed icon, which becomes the one moved.
            if (iconAtMouseDown >= 0 && lastDragPosition >= 0)
            {
                selectedIcon = iconAtMouseDown;
                iconAtMouseDown = -1;
            }

            // Move the dragged icon to the drop position
            if (lastDragPosition >= 0 && selectedIcon >= 0 && lastDragPosition != selectedIcon)
            {
                if (currentIconPage < 0)
                {
                    String recentIconList = ReadWriteCalendar.readEntireFile(Prefs.userPath + "RecentIconList.txt", 0);
                    // A list file that starts with .NoUpdate is locked against reordering.
                    if (!recentIconList.startsWith(".NoUpdate"))
                    {
                        // Clamped so an out-of-range target appends the icon.
                        if (lastDragPosition > recentIconListArray.length)
                        {
                            lastDragPosition = recentIconListArray.length;
                        }
                        String[] recentIconListArrayCopy = new String[recentIconListArray.length];
                        itemAtPositionMovingTo = recentIconListArray[selectedIcon];
                        while (oldx < recentIconListArray.length)
                        {
                            // oldx does not advance on insertion, so the item at the drop position
                            // is copied on the next pass, after the moved icon.
                            if (oldx == lastDragPosition && !itemInserted)
                            {
                                newSelectedPosition = copyx;
                                recentIconListArrayCopy[copyx++] = itemAtPositionMovingTo;
                                itemInserted = true;
                            } else
                            {
                                if (oldx != selectedIcon)
                                {
                                    recentIconListArrayCopy[copyx++] = recentIconListArray[oldx++];
                                } else
                                {
                                    oldx++;
                                }
                            }
                        }
                        if (!itemInserted)
                        {
                            newSelectedPosition = copyx;
                            recentIconListArrayCopy[copyx++] = itemAtPositionMovingTo;
                        }
                        recentIconListArray = recentIconListArrayCopy;
                        selectedIcon = newSelectedPosition;
                        lastDragPosition = -1;
                        // The reordered recent list is written back to disk at once.
                        recentIconList = Prefs.createStringFromArray(recentIconListArray, ",");
                        ReadWriteCalendar.writeStringToFile(recentIconList, "RecentIconList.txt");
                    } else
                    {
                        DMB.displayMsgBox("Recent Icon List is locked with .NoUpdate flag", "Icon cannot be moved", 2);
                    }
                } else
                {
                    if (lastDragPosition > iconArray.length)
                    {
                        lastDragPosition = iconArray.length;
                    }

                    IndexedIcon[] iconArrayCopy = new IndexedIcon[iconArray.length];
                    IndexedIcon itemAtPositionMovingToIcon = new IndexedIcon();
                    // The collection uses the same algorithm with cloned entries, and the change
                    // is marked modified rather than written.
                    itemAtPositionMovingToIcon = (IndexedIcon) iconArray[selectedIcon].clone();
                    while (oldx < iconArray.length)
                    {
                        if (oldx == lastDragPosition && !itemInserted)
                        {
                            newSelectedPosition = copyx;
                            iconArrayCopy[copyx] = new IndexedIcon();
                            iconArrayCopy[copyx++] = (IndexedIcon) itemAtPositionMovingToIcon.clone();
                            itemInserted = true;
                        } else
                        {
                            if (oldx != selectedIcon)
                            {
                                iconArrayCopy[copyx] = new IndexedIcon();
                                iconArrayCopy[copyx++] = (IndexedIcon) iconArray[oldx++].clone();
                            } else
                            {
                                oldx++;
                            }
                        }
                    }
                    if (!itemInserted)
                    {
                        newSelectedPosition = copyx;
                        iconArrayCopy[copyx] = new IndexedIcon();
                        iconArrayCopy[copyx++] = (IndexedIcon)itemAtPositionMovingToIcon.clone();
                    }
                    iconArray = iconArrayCopy;
                    selectedIcon = newSelectedPosition;
                    lastDragPosition = -1;
                    iconCollectionModified = true;
                }
            }
            // Cleared on every release, so the next drag starts fresh.
            lastDragPosition = -1;
            jPanelIcons.repaint();
        }
    }

    /**
     * Draws, or erases in white, the drop marker around the cell at iconP: a red 4-pixel bar along
     * the top, pink 2-pixel sides and a bottom edge. After erasing, the selection box is redrawn,
     * because erasing can paint over it. iconP is an array index on normal pages and a list
     * position on the Recent page.
     */
    private void drawClearDragBar(int iconP, boolean draw)
    {

        if (iconP < 0)
        {
            return;
        }

        int temp = iconP;
        if (currentIconPage >= 0)
        {
            temp = iconP - indexOfFirstIconOnCurrentPage;
        }
        int column = temp / iconsPerColumn;
        int row = temp % iconsPerColumn;

        // Half a gap left of the column, then 3 pixels right: column 2 starts at x = 124, and the
        // lines begin 3 pixels further at 127.
        int dx = (column * (ICON_GAP + MAX_USER_ICON_HEIGHT)) - (ICON_GAP / 2);
        dx = dx + 3;
        int dy = ICON_GAP + (row * (ICON_GAP + MAX_USER_ICON_HEIGHT));

        Graphics g = jPanelIcons.getGraphics();
        if (draw)
        {
            g.setColor(Color.RED);
        } else
        {
            g.setColor(Color.WHITE);
        }


        int iGap = 3;

        if (draw)
        {
            g.setColor(Color.RED);
        } else
        {
            g.setColor(Color.WHITE);
        }

        g.drawLine(dx + iGap, dy, dx + iGap + MAX_USER_ICON_HEIGHT + ICON_GAP, dy);
        g.drawLine(dx + iGap, dy - 1, dx + iGap + MAX_USER_ICON_HEIGHT + ICON_GAP, dy - 1);
        g.drawLine(dx + iGap, dy - 2, dx + iGap + MAX_USER_ICON_HEIGHT + ICON_GAP, dy - 2);
        g.drawLine(dx + iGap, dy - 3, dx + iGap + MAX_USER_ICON_HEIGHT + ICON_GAP, dy - 3);

        if (draw)
        {
            g.setColor(Color.PINK);
        } else
        {
            g.setColor(Color.WHITE);
        }

        g.drawLine(dx + iGap, dy, dx + iGap, dy + MAX_USER_ICON_HEIGHT);
        g.drawLine(dx + iGap + 1, dy, dx + iGap + 1, dy + MAX_USER_ICON_HEIGHT);

        g.drawLine(dx + iGap + MAX_USER_ICON_HEIGHT + ICON_GAP, dy, dx + iGap + MAX_USER_ICON_HEIGHT + ICON_GAP, dy + MAX_USER_ICON_HEIGHT);
        g.drawLine(dx + iGap + MAX_USER_ICON_HEIGHT + ICON_GAP - 1, dy, 
                dx + iGap + MAX_USER_ICON_HEIGHT + ICON_GAP - 1, dy + MAX_USER_ICON_HEIGHT);

        g.drawLine(dx + iGap, dy + MAX_USER_ICON_HEIGHT, dx + iGap + MAX_USER_ICON_HEIGHT + ICON_GAP, dy + MAX_USER_ICON_HEIGHT);
        g.drawLine(dx + iGap, dy + MAX_USER_ICON_HEIGHT - 1, dx + iGap + MAX_USER_ICON_HEIGHT + ICON_GAP, dy + MAX_USER_ICON_HEIGHT - 1);



        if (!draw)
        {
            drawClearSelectionBox(g, true, selectedIcon);
        }
    }

    /**
     * Looks up a key's image for code outside the dialog. An active search filter is cleared and
     * null is returned, which forces a full reload on the next call. Otherwise the collection is
     * loaded quietly, and the first entry with the key wins. An unknown key gives null when
     * b_hideUndefinedIcons is set, and the system missing-icon image otherwise, which needs
     * readSystemIcons to have run.
     */
    public static Image getImageFromKey(int iconKey)
    {
        if (iconFilterString.length() > 0)
        {
            iconFilterString = "";
            iconArray = null;
            return null;
        }

        if (ensureIconFileHasBeenRead(false) && iconArray != null)
        {
            for (int ix = 0; ix < iconArray.length; ix++)
            {
                if (iconArray[ix] != null && iconArray[ix].key == iconKey)
                {
                    return iconArray[ix].icon.getImage();
                }
            }
        }
        if (Prefs.getBoolean(Prefs.b_hideUndefinedIcons))
        {
            return null;
        }
        return systemIconArray[MISSING_ICON].icon.getImage();
    }

    /**
     * Linear search returning the first index with the key, or -1. iconArray must already be
     * loaded.
     */
    public static int getIndexIntoIconArray(int thisIconKey)
    {
        for (int ix = 0; ix < iconArray.length; ix++)
        {
            if (iconArray[ix].key == thisIconKey)
            {
                return ix;
            }
        }
        return -1;
    }

    /**
     * Loads the collection quietly if needed; false when it cannot be loaded or the key is absent.
     */
    public static boolean iconExists(int iconKey)
    {
        if (ensureIconFileHasBeenRead(false))
        {
            return (getIndexIntoIconArray(iconKey) >= 0);
        }
        return false;
    }

    /**
     * Panel that paints the current page of icons after the default background.
     */
    class IconPanel extends JPanel
    {

        public IconPanel()
        {
        }

        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            drawCurrentPageOfIcons(g);
        }
    }

    /**
     * Switches to the user set and forces it to be reloaded from disk.
     */
    public static void readUserIcons()
    {
        doingUserIcons = true;
        iconArray = null;
        ensureIconFileHasBeenRead(true);
    }

    /**
     * Loads SystemIcons.dat into systemIconArray in the serialized format of
     * ensureIconFileHasBeenRead. A missing file ends the program after a message. A count other
     * than NUMBER_OF_SYSTEM_ICONS is reported, and the smaller count is read. A read error is
     * reported and leaves the array as far as it was filled.
     */
    public static void readSystemIcons()
    {
        int ico;
        ObjectInputStream serializer = null;
        File iconFile = null;

        iconFile = new File(FileSystemPaths.getPathToIconFolder() + "SystemIcons.dat");
        if (!iconFile.exists())
        {
            DMB.displayMsgBox(null,
                        "System Icon file is missing (Restore SystemIcons.dat and restart)",
                        "Missing System File",
                        0);
            System.exit(0);
        } else
        {
            try
            {
                FileInputStream underlyingStream = new FileInputStream(iconFile);
                serializer = new ObjectInputStream(underlyingStream);
                int iconFileSize = serializer.readInt();
                if (iconFileSize != NUMBER_OF_SYSTEM_ICONS)
                {
                    DMB.displayMsgBox(null,
                                "System Icon file has wrong number of icons: " + iconFileSize 
                                + ". Should be: " + NUMBER_OF_SYSTEM_ICONS 
                                + ". (Exit Program - Restore SystemIcons.dat and restart). iconFile: " 
                                + iconFile.getPath(),
                                "Problem with System Icon File",
                                0);
                    iconFileSize = Math.min(iconFileSize, NUMBER_OF_SYSTEM_ICONS);
                }
                systemIconArray = new IndexedIcon[iconFileSize];
                for (ico = 0; ico < systemIconArray.length; ico++)
                {
                    systemIconArray[ico] = new IndexedIcon();
                }
                for (ico = 0; ico < iconFileSize; ico++)
                {
                    systemIconArray[ico] = new IndexedIcon();
                    systemIconArray[ico].key = serializer.readInt();
                    systemIconArray[ico].icon = (ImageIcon) serializer.readObject();
                }
                serializer.close();
            } catch (Exception e)
            {
                DMB.displayMsgBox(null, "Error Reading System Icon file (Restore SystemIcons.dat and restart)" + e.toString(),
                            "File Read Error", 0);
                return;
            }
        }
    }

    /**
     * Turns the description field into a search box. The default button is removed so Enter there
     * does not press OK, and keyTyped restores it after the search.
     */
    private void handleIconSearch()
    {
        jTextFieldIconDescription.setEnabled(true);
        jTextFieldIconDescription.setText("");
        jTextFieldIconDescription.requestFocusInWindow();
        jTextFieldIconDescription.setCaretPosition(0);
        getRootPane().setDefaultButton(null);
    }

    /**
     * Runs a search when Enter is typed in the description field. Pending changes are saved first,
     * or the full collection is reloaded if a filter is already active, so the search always runs
     * over the whole collection. Matching is a case-insensitive substring test on descriptions, so
     * bell matches Bell12 and DoorBell. An empty search ends filtering; no match shows a message
     * and restores the buttons.
     */
    public void keyTyped(KeyEvent e)
    {
        if (e.getComponent() != jTextFieldIconDescription)
        {
            return;
        }
        // Any key in the field keeps OK from being the default button until Enter completes the
        // search.
        getRootPane().setDefaultButton(null);
        if (e.getKeyChar() != '\n')
        {
            return;
        }
        getRootPane().setDefaultButton(jButtonOK);


        if (selectedIcon != -1)
        {
            drawClearSelectionBox(jPanelIcons.getGraphics(), false, selectedIcon);
            selectedIcon = -1;
        }
        if (iconFilterString.length() == 0)
        {
            writeIconArchiveFile();
        } else
        {
            iconFilterString = "";
            iconArray = null;
            ensureIconFileHasBeenRead(true);
        }
        // Stored in lowercase so matching ignores case.
        iconFilterString = jTextFieldIconDescription.getText().toLowerCase();

        if (iconFilterString.length() == 0)
        {
            jTextFieldIconDescription.setEnabled(false);
            return;
        }

        int matches = 0;
        int ix, newX;
        for (ix = 0; ix < iconArray.length; ix++)
        {
            if (iconArray[ix].icon.getDescription().toLowerCase().contains(iconFilterString))
            {
                matches++;
            }
        }
        if (matches <= 0)
        {
            DMB.displayMsgBox(null, "No icons found that contain that description", "Icon Search", 1);
            jTextFieldIconDescription.setEnabled(false);
            iconFilterString = "";
            enableButtons(true);
            return;
        }
        // The filtered array shares IndexedIcon objects with the full one and replaces iconArray
        // until the filter is cleared.
        IndexedIcon[] newArray = new IndexedIcon[matches];
        newX = 0;
        for (ix = 0; ix < iconArray.length; ix++)
        {
            if (iconArray[ix].icon.getDescription().toLowerCase().contains(iconFilterString))
            {
                newArray[newX++] = iconArray[ix];
            }
        }
        iconArray = newArray;
        getIconsPerPage();

        // A single match is highlighted, so one tap on it picks it.
        if (iconArray.length == 1)
        {
            selectedIcon = 0;
        }

        // Editing is disabled on the subset; Show All is the way back to the full collection.
        enableButtons(false);
        jButtonShowAll.setEnabled(true);
        jPanelIcons.repaint();
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }

    /**
     * Ends a search: clears the filter and reloads the full collection from disk. Changes made
     * while filtered are not kept, since the editing buttons are off then.
     */
    private void handleShowAllButton()
    {
        jButtonShowAll.setEnabled(false);
        jTextFieldIconDescription.setText("");
        iconFilterString = "";
        iconArray = null;
        ensureIconFileHasBeenRead(true);
        // Recomputes pages for the full collection before repainting.
        getIconsPerPage();
        selectedIcon = -1;
        jPanelIcons.repaint();
        enableButtons(true);
    }

    /**
     * Closes the dialog. With exitWithOKButton and selectAnIcon both set, the highlighted icon's
     * key becomes selectedIconKey and is added to the recent list, and no highlight gives -1. An
     * active filter is cleared by reloading from disk instead of saving, so the subset is never
     * written. Otherwise, on an OK exit, a modified archive is backed up first and the collection
     * is saved. The dialog size is stored before disposal.
     */
    private void exitIconDialog(boolean selectAnIcon)
    {
        if (exitWithOKButton && selectAnIcon)
        {
            if (selectedIcon >= 0)
            {
                if (currentIconPage < 0)
                {
                    selectedIconKey = Prefs.readInteger(recentIconListArray[selectedIcon]);
                } else
                {
                    selectedIconKey = iconArray[selectedIcon].key;
                }
                // Icons picked through OK or a double tap are added to the front of the recent
                // list.
                addIconToRecentList(selectedIconKey);
            } else
            {
                selectedIconKey = -1;
            }
        }
        if (iconFilterString.length() > 0)
        {
            iconFilterString = "";
            iconArray = null;
            ensureIconFileHasBeenRead(true);
        } else
        {
            if (exitWithOKButton)
            {
                if (iconCollectionModified && doingUserIcons
                            && !MoreCommands.noSubscriptionPresent("Using IconArchive.dat File for Icons", false))
                {
                    BackupRestoreDialog.doFileBackups(FileSystemPaths.getPathToIconArchiveDatFile().getPath(), true);
                }
                writeIconArchiveFile();
            }
        }
        DialogSizes.saveDialogSize(iconDialogInstance, 4);
        // Cleared so static code no longer refers to the closed dialog.
        iconDialogInstance = null;
        this.dispose();

    }

    /**
     * Static entry point that routes Escape to the open dialog's cancel handling;
     * iconDialogInstance must be set.
     */
    public static void iconESCButton()
    {
        iconDialogInstance.handleCancelButton();
    }

    /**
     * Cancels the dialog. For system icons in development mode, edits are dropped by rereading
     * SystemIcons.dat. Otherwise, modified user icons are saved or dropped depending on the
     * answer. A collection that is dropped or filtered is set to null so the next use reloads from
     * disk.
     */
    private void handleCancelButton()
    {
        if (!doingUserIcons && PimlicalView.runningInDevelopmentMode)
        {
            readSystemIcons();
        } else
        {
            if (iconCollectionModified)
            {
                if (!DMB.displayQueryBoxYesNo(null, "Icon Collection was modified - Save these changes before exiting?"))
                {
                    iconArray = null;
                    selectedIcon = -1;
                } else
                {
                    writeIconArchiveFile();
                }
            }
        }
        if (iconFilterString.length() > 0)
        {
            iconFilterString = "";
            iconArray = null;
        }
        // getImageFromKey gives null only when the original key is not found and
        // b_hideUndefinedIcons is on. In that case the cancel is reported as an OK exit with key
        // -1. Otherwise the missing-icon image is non-null, and the cancel reports no change.
        if (getImageFromKey(originalIconKey) == null)
        {
            exitWithOKButton = true;
            selectedIconKey = -1;
        } else
        {
            exitWithOKButton = false;
        }
        exitIconDialog(false);
    }

    /**
     * keyTyped acts only on events from the description field; the other listeners let it return
     * at once.
     */
    private void addKeyListenersToAll()
    {
        jTextFieldIconDescription.addKeyListener(this);
        jPanelIcons.addKeyListener(this);
        jButtonShowAll.addKeyListener(this);
        jButtonOK.addKeyListener(this);
        jButtonCancel.addKeyListener(this);
        jButtonDelete.addKeyListener(this);
        jButtonRemove.addKeyListener(this);
        jComboBoxPage.addKeyListener(this);
    }

    /**
     * Returns the description of the first icon with the key, or an empty string when none has it.
     * Loads the collection quietly first.
     */
    public static String getIconDescription(int iconKey)
    {
        ensureIconFileHasBeenRead(false);
        for (int ix = 0; ix < iconArray.length; ix++)
        {
            if (iconArray[ix].key == iconKey)
            {
                return iconArray[ix].icon.getDescription();
            }
        }
        return "";
    }

    /**
     * Cuts a sheet image into a grid of icons. The user enters columns and rows, optionally insets
     * for left, right, top and bottom, and an optional seventh token naming the output image
     * format (jpeg by default). Cells are taken column by column and numbered from 0. Each cell is
     * appended to iconArray with a new key and the sheet's name plus its number, and is also
     * written as a file to the Icons subfolder.
     */
    private static void handleLargeIconFile(Image bigImage, String fileName)
    {
        String iParams = DMB.displayInputBox(null, "Auto-Split Icon Page",
                    "Enter at least two, and up to six, numbers separated by commas:\n"
                    + "The number of horizontal columns\n"
                    + "The number of vertical rows\n"
                    + "optional: pixel inset on left\n"
                    + "pixel inset on right\n"
                    + "pixel inset from top\n"
                    + "pixel inset from bottom",
                    "10,13");
        // Cancelling or entering nothing adds no icons.
        if (iParams == null || iParams.length() == 0)
        {
            return;
        }
        StringTokenizer tokenizer = new StringTokenizer(iParams, ",");
        if (tokenizer.countTokens() < 2)
        {
            return;
        }
        int columns = Prefs.readInteger(tokenizer.nextToken());
        int rows = Prefs.readInteger(tokenizer.nextToken());
        int insetLeft = 0, insetRight = 0, insetTop = 0, insetBottom = 0;
        int iWidth = bigImage.getWidth(null), iHeight = bigImage.getHeight(null);
        String imageType = "jpeg";
        if (tokenizer.hasMoreTokens())
        {
            insetLeft = Prefs.readInteger(tokenizer.nextToken());
        }
        if (tokenizer.hasMoreTokens())
        {
            insetRight = Prefs.readInteger(tokenizer.nextToken());
        }
        if (tokenizer.hasMoreTokens())
        {
            insetTop = Prefs.readInteger(tokenizer.nextToken());
        }
        if (tokenizer.hasMoreTokens())
        {
            insetBottom = Prefs.readInteger(tokenizer.nextToken());
        }
        if (tokenizer.hasMoreTokens())
        {
            imageType = tokenizer.nextToken().trim();
        }

        BufferedImage bImage;
        int clipX, clipY;
        Image clipImage;

        bImage = createBufferedImage(bigImage);

        // Insets trim the sheet before it is divided: a 1000x650 sheet with inset 0,0,10,0 becomes
        // 1000x640.
        bImage = (BufferedImage) bImage.getSubimage(insetLeft, insetTop, iWidth - (insetLeft + insetRight),
                    iHeight - (insetTop + insetBottom));

        // Cell files go to an Icons subfolder of the icon folder, which is created if missing.
        String iconPath = FileSystemPaths.getPathToIconFolder() + "Icons";

        try
        {
            File temp = new File(iconPath);
            if (!temp.exists() && !temp.mkdir())
            {
                DMB.displayMsgBox(null, "Unable to create the folder: " + temp.getPath(),
                            "Folder Creation Error", 0);
                return;
            }
        } catch (Exception e)
        {
            DMB.displayMsgBox(null, "Unable to create the folder: " + e.toString(),
                        "Folder Creation Error", 0);
            return;
        }
        // Cell sizes use the inset-trimmed size, so every cell lies within the sub-image.
        int iconNumber = 0, clipW = bImage.getWidth() / columns, clipH = bImage.getHeight() / rows;
        String fName = fileName;
        if (fileName.contains(FileSystemPaths.osFilePathSeparator))
        {
            fName = fileName.substring(fileName.lastIndexOf(FileSystemPaths.osFilePathSeparator) + 1);
        }
        String extension = "";
        // The extension runs from the first period, so Sheet.v2.png gives name Sheet and extension
        // .v2.png.
        if (fName.contains("."))
        {
            extension = fName.substring(fName.indexOf("."));
            fName = fName.substring(0, fName.indexOf("."));
        }

        for (int ix = 0; ix < columns; ix++)
        {
            for (int iy = 0; iy < rows; iy++)
            {
                clipX = (ix * clipW);
                clipY = (iy * clipH);
                // Two pixels are trimmed from each side of a cell: a 100x50 cell from a 1000x650
                // sheet split 10,13 becomes 96x50.
                clipImage = bImage.getSubimage(clipX + 2, clipY, clipW - 4, clipH);
                // Cells over 65535 pixels are scaled to 56x56, like single images in
                // handleAddIcon.
                if (clipImage.getWidth(null) * clipImage.getHeight(null) > MAX_ICON_BYTES)
                {
                    clipImage = clipImage.getScaledInstance(MAX_USER_ICON_HEIGHT,
                                MAX_USER_ICON_HEIGHT,
                                Image.SCALE_SMOOTH);
                }
                // A key of -1 makes each cell take the largest key plus one, so the cells get
                // consecutive keys.
                iconArray = addImageToIconArray(iconArray, clipImage, -1, fName + iconNumber);
                try
                {
                    BufferedImage bClipImage = new BufferedImage(clipImage.getWidth(null),
                                clipImage.getHeight(null),
                                BufferedImage.TYPE_INT_ARGB);

                    Graphics g1 = bClipImage.createGraphics();
                    g1.drawImage(clipImage, 0, 0, null);

                    g1.dispose();
                    // ImageIO encodes in the requested format, but the file keeps the sheet's
                    // extension.
                    ImageIO.write(bClipImage, imageType,
                                new File(iconPath + FileSystemPaths.osFilePathSeparator + fName + (iconNumber++) + extension));
                } catch (IOException ex)
                {
                    Logger.getLogger(IconDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Returns a BufferedImage with the same pixels; a BufferedImage input is returned as is, not
     * copied. Other images are fully loaded through ImageIcon first, so their size is known. When
     * a screen exists, the buffer is compatible with the default screen, with bitmask transparency
     * if the source has alpha. In a headless environment it falls back to TYPE_INT_RGB, or
     * TYPE_INT_ARGB_PRE with alpha.
     */
    public static BufferedImage createBufferedImage(Image image)
    {
        if (image instanceof BufferedImage)
        {
            return (BufferedImage) image;
        }

        image = new ImageIcon(image).getImage();

        boolean hasAlpha = hasAlpha(image);

        BufferedImage bimage = null;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        try
        {
            int transparency = Transparency.OPAQUE;
            if (hasAlpha)
            {
                transparency = Transparency.BITMASK;
            }

            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();
            bimage = gc.createCompatibleImage(image.getWidth(null), image.getHeight(null), transparency);
        } catch (HeadlessException e)
        {
        }

        if (bimage == null)
        {
            int type = BufferedImage.TYPE_INT_RGB;
            if (hasAlpha)
            {
                type = BufferedImage.TYPE_INT_ARGB_PRE;
            }
            bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        }

        // Drawing copies the pixels into the new buffer.
        Graphics g = bimage.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();

        return bimage;
    }

    /**
     * Reports whether the image's color model has alpha. For images that are not buffered, one
     * pixel is grabbed to learn the color model the source delivers.
     */
    public static boolean hasAlpha(Image image)
    {
        if (image instanceof BufferedImage)
        {
            BufferedImage bimage = (BufferedImage) image;
            return bimage.getColorModel().hasAlpha();
        }

        PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
        try
        {
            pg.grabPixels();
        } catch (InterruptedException e)
        {
        }

        ColorModel cm = pg.getColorModel();
        return cm.hasAlpha();
    }

    /**
     * Blocks until the image is loaded, so its width and height are known; an interrupt just
     * returns early.
     */
    private void waitForLoad(Image wImage)
    {
        MediaTracker tracker = new MediaTracker(jPanelIcons);
        tracker.addImage(wImage, 0);
        try
        {
            tracker.waitForID(0);
        } catch (InterruptedException e)
        {
        }
    }

    /**
     * Reacts to the user choosing a page in the combo. Events raised while the combo is disabled
     * come from code and are ignored. The Recent entry falls back to page 0 when
     * noSubscriptionPresent returns true.
     */
    private void getNewPageNumber()
    {
        int newValue;
        if (!jComboBoxPage.isEnabled())
        {
            return;
        }
        // Combo index 0 is the "Recent" page, so icon pages are shifted by one
        newValue = jComboBoxPage.getSelectedIndex();
        newValue = newValue - 1;
        currentIconPage = newValue;
        // Indices from the previous page do not apply on the new one.
        selectedIcon = -1;
        if (currentIconPage < 0)
        {
            if (MoreCommands.noSubscriptionPresent("Recent Icons List", true))
            {
                currentIconPage = 0;
            }
        }
        enableButtons(currentIconPage >= 0);

        jPanelIcons.repaint();
    }

    /**
     * Builds an archive file from a folder of png, jpg and gif files named with an embedded key.
     * The files are sorted with CompareIndexKeys and written in the layout that
     * readIconArchiveFile reads. Files over 65535 bytes, short reads and names without a key are
     * reported and skipped. Unless the export path contains a particular folder name, the result
     * is moved to the archive location.
     */
    private void exportIconFile()
    {
        DMB.displayMsgBox(null, "NOTE:\nSelect a single file in the following Open File dialog to export ALL the icons in that same folder as a single file",
                    "Note", 1);
        String iconFolder = FileOpenSaveDialog.getFolderToOpen(FileSystemPaths.getPathToIconFolder(), ".png;*.jpg;*.gif", "Open All files In Folder");
        if (iconFolder == null)
        {
            return;
        }
        FileOutputStream out;
        File exportFile;
        try
        {
            exportFile = new File(iconFolder + FileSystemPaths.osFilePathSeparator + "IconArchive.dat");
            out = new FileOutputStream(exportFile);
            File iconFolderFile = new File(iconFolder);
            File rawFileArray[] = iconFolderFile.listFiles();
            File[] fileArray = null;
            String fName;
            for (int ix = 0; ix < rawFileArray.length; ix++)
            {
                fName = rawFileArray[ix].toString().toLowerCase();
                // Filters by the end of the lowercased path; other files in the folder are
                // ignored.
                if (!(fName.endsWith("jpg") || fName.endsWith("png") || fName.endsWith("gif")))
                {
                    continue;
                }
                if (fileArray == null)
                {
                    fileArray = new File[1];
                } else
                {
                    // The array grows by one slot for each matching file.
                    File[] tempArray = new File[fileArray.length + 1];
                    System.arraycopy(fileArray, 0, tempArray, 0, fileArray.length);
                    fileArray = tempArray;
                }
                fileArray[fileArray.length - 1] = rawFileArray[ix];
            }

            if (iconFolder.endsWith(FileSystemPaths.osFilePathSeparator))
            {
                iconFolder = iconFolder.substring(0, iconFolder.length() - 1);
            }
            int sep = iconFolder.lastIndexOf(FileSystemPaths.osFilePathSeparator);
            if (sep >= 0)
            {
                iconFolder = iconFolder.substring(sep + 1);
            }
            this.jPanelIcons.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (fileArray == null)
            {
                return;
            }
            Comparator compareIndexKeys = new CompareIndexKeys();
            if (fileArray.length > 1)
            {
                Arrays.sort(fileArray, 0, fileArray.length, compareIndexKeys);
            }
            int recordsWritten = 0;
            // Provisional count. With 3 files of which one is skipped, the header starts as 0,3
            // and is rewritten as 0,2 after the loop.
            out.write(fileArray.length / 256);
            out.write(fileArray.length % 256);
            for (int ix = 0; ix < fileArray.length; ix++)
            {
                File nextFile = new File(fileArray[ix].toString());
                long fileSize = nextFile.length();
                if (fileSize > MAX_ICON_BYTES)
                {
                    DMB.displayMsgBox(nextFile.getName() + " is more than 64k in size -- too large!!");
                } else
                {
                    byte[] array = new byte[(int) fileSize];
                    FileInputStream in = new FileInputStream(nextFile);
                    int bytesRead = in.read(array);
                    in.close();
                    if (bytesRead != fileSize)
                    {
                        DMB.displayMsgBox(nextFile.getName() + " was " + fileSize + " bytes long, but only "
                                    + bytesRead + " bytes were actually read");
                    } else
                    {
                        String iName = fileArray[ix].toString();
                        if (iName.contains(FileSystemPaths.osFilePathSeparator))
                        {
                            iName = iName.substring(iName.lastIndexOf(FileSystemPaths.osFilePathSeparator) + 1);
                        }
                        if (iName.toLowerCase().contains("jpg") || iName.toLowerCase().contains("gif") || iName.toLowerCase().contains("png"))
                        {
                            // The last four characters are cut when the name contains an image
                            // extension anywhere, so Bell12.png becomes Bell12.
                            iName = iName.substring(0, iName.length() - 4);
                        }
                        // Keeps the name short enough for its one-byte length field.
                        if (iName.length() >= 128)
                        {
                            iName = iName.substring(0, 128);
                        }
                        // Files without an embedded key are skipped; the header count is rewritten
                        // after the loop to match the records actually written.
                        if (extractIconKey(iName) == -1)
                        {
                            DMB.displayMsgBox("Filename does not contain embedded Icon key index and cannot be exported: " + iName);
                        } else
                        {
                            // Each character is written as a single byte, low 8 bits only.
                            out.write((byte) iName.length());
                            for (int i = 0; i < iName.length(); i++)
                            {
                                out.write((byte) iName.charAt(i));
                            }
                            // Raw file bytes are stored as they are, after a size field written
                            // high byte first.
                            out.write((byte) (fileSize / 256));
                            out.write((byte) (fileSize % 256));
                            out.write(array);
                            recordsWritten++;
                        }
                    }
                }
            }
            // The channel is repositioned so the real count overwrites the header without
            // truncating the file.
            out.getChannel().position(0);
            out.write(recordsWritten / 256);
            out.write(recordsWritten % 256);
            out.close();

            if (!exportFile.getPath().contains("PimlicalIcons"))
            {
                File destPath = FileSystemPaths.getPathToIconArchiveDatFile();
                if (!exportFile.renameTo(destPath))
                {
                    ReadWriteCalendar.writeErrorFile("exportIconFile()",
                                "Unable to rename Icon Archive: Source:" + exportFile.getPath()
                                + ". Destination: " + destPath.getPath(),
                                null);
                } else
                {
                    exportFile = destPath;
                }
            }
            this.jPanelIcons.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        } catch (Exception e)
        {
            DMB.displayMsgBox(null, "Error Creating/Writing Export Icon file" + e.toString(),
                        "File Write Error", 0);
            return;
        }
        DMB.displayMsgBox(null, "Icons all exported to: " + exportFile.getAbsolutePath(),
                    "Icon Export Complete", 1);
    }

    /**
     * Backs up the archive file through BackupRestoreDialog and reports how many icons are in
     * memory, when noSubscriptionPresent returns false.
     */
    private void doIconArchiveBackup()
    {
        if (MoreCommands.noSubscriptionPresent("Icon Archive Backup", true))
        {
            return;
        }

        BackupRestoreDialog.doFileBackups(FileSystemPaths.getPathToIconArchiveDatFile().getPath(), true);

        if (iconArray != null && iconArray.length > 0)
        {
            DMB.displayMsgBox("IconArchive Backup Completed Successfully, " + iconArray.length + " icons backed up");
        } else
        {
            DMB.displayMsgBox("IconArchive Backup Completed Successfully");
        }
    }

    /**
     * Restores IconArchive.dat from a chosen copy. The candidates are files in the archive's
     * folder whose name starts with IconArchive, ignoring case, and ends in .bak or .bk plus one
     * character (e.g. IconArchive.dat.bk3), plus the copy under mainPath. They are listed in
     * descending name order. The chosen file is copied over the archive and reloaded, and the
     * recent list is deleted.
     */
    private void doIconArchiveRestore()
    {
        if (MoreCommands.noSubscriptionPresent("Icon Archive Restore", true))
        {
            return;
        }
        String fExt, fExt2;
        int p;
        String[] arrayOfBackupFiles = null;
        String bFileString;
        String fileString = FileSystemPaths.getPathToIconArchiveDatFile().getPath();

        File backupFolder = new File(FileSystemPaths.getPathToIconArchiveDatFile().getParent());
        File[] listOfFiles = backupFolder.listFiles();
        for (int i = 0; i < listOfFiles.length; i++)
        {
            String fName = listOfFiles[i].getName();
            p = fName.indexOf(".");
            fExt = "";
            fExt2 = "";
            if (p > 0)
            {
                // fExt runs from the first period; fExt2 drops its last character so that .bk1,
                // .bk2 and the like match.
                fExt = fName.substring(p).toLowerCase();
                fExt2 = fExt.substring(0, fExt.length() - 1);
            }
            if (!listOfFiles[i].isFile())
            {
                continue;
            }
            if (!fName.toLowerCase().startsWith("IconArchive".toLowerCase()))
            {
                continue;
            }
            if (!(fExt.endsWith(".bak") || fExt2.endsWith(".bk")))
            {
                continue;
            }
            bFileString = backupFolder.getPath() + FileSystemPaths.osFilePathSeparator + fName;
            arrayOfBackupFiles = MoreCommands.testForAdding(bFileString, arrayOfBackupFiles);
        }
        bFileString = Prefs.mainPath + "Pimlical" + FileSystemPaths.osFilePathSeparator + "IconArchive.dat";
        // The copy under mainPath is offered as well, through the same testForAdding call as the
        // backups.
        arrayOfBackupFiles = MoreCommands.testForAdding(bFileString, arrayOfBackupFiles);
        Comparator comparator = new Comparator<String>()
        {
            @Override
            public int compare(String one, String two)
            {
                return (two.compareToIgnoreCase(one));
            }
        };
        if (arrayOfBackupFiles.length > 1)
        {
            Arrays.sort(arrayOfBackupFiles, comparator);
        }

        String backupFile = SimpleListDialog.getListSelection(PimlicalApp.getApplication().getMainFrame().getBounds(),
                    "Select Backup File to Restore (Date/size/path)", arrayOfBackupFiles, null, false);

        if (SimpleListDialog.exitWithOKButton)
        {
            if (backupFile != null && backupFile.length() > 0)
            {
                // The chosen entry's path is taken from the text after its first "...".
                File sourceFile = new File(backupFile.substring(backupFile.indexOf("...") + 3));
                File destFile = new File(fileString);
                try
                {
                    BackupRestoreDialog.fileCopy(sourceFile, destFile, true);
                } catch (IOException e)
                {
                    DMB.displayMsgBox(null, "Error Copying/Closing Source File for Restore: " + e.getMessage(),
                                "File Restore Error", 0);
                    return;
                }
                // Reloading replaces the collection in memory with the restored file.
                iconArray = null;
                ensureIconFileHasBeenRead(true);

                // The recent list is removed with its in-memory copy, so the Recent page has no
                // keys from before the restore.
                File recentIconFile = new File(Prefs.userPath + "RecentIconList.txt");
                recentIconFile.delete();
                recentIconListArray = null;

                // The page count may differ, so the combo is rebuilt on the next paint.
                numberOfIconPages = -1;
                jPanelIcons.repaint();
                setTitle("Icon Dialog: " + iconArray.length + " Icons in Collection");
                DMB.displayMsgBox(null,
                            "The IconArchive File has been restored from the file" + Prefs.EOL + backupFile,
                            "File Restore Complete", 1);
            }
        }
    }

    /**
     * Writes the collection to fullPathToIconFile as an int count, then a key and a serialized
     * ImageIcon per icon. Only entries before the first null slot or missing icon are counted and
     * written. It does nothing without changes and refuses to write while a search filter is
     * active.
     */
    private static boolean writeIconFile()
    {
        ObjectOutputStream serializer;
        int goodIcons;

        if (!iconCollectionModified)
        {
            return true;
        }

        if (iconFilterString.length() > 0)
        {
            DMB.displayMsgBox("iconFilterString set in writeIconFile!", "Possible Internal Program Error", 0);
            iconFilterString = "";
            return false;
        }
        try
        {
            FileOutputStream underlyingStream = new FileOutputStream(fullPathToIconFile);
            serializer = new ObjectOutputStream(underlyingStream);
            int ix = 0;
            for (goodIcons = 0; goodIcons < iconArray.length; goodIcons++)
            {
                if (iconArray[goodIcons] == null || iconArray[goodIcons].icon == null)
                {
                    break;
                }
            }
            // goodIcons stops at the first empty entry, so the count matches the records written
            // after it.
            serializer.writeInt(goodIcons);
            for (ix = 0; ix < goodIcons; ix++)
            {
                serializer.writeInt(iconArray[ix].key);
                serializer.writeObject(iconArray[ix].icon);
            }
            serializer.close();
            iconCollectionModified = false;
        } catch (Exception e)
        {
            DMB.displayMsgBox(null, "Error Writing Icon file" + e.toString(),
                        "File Write Error", 0);
            return false;
        }
        return true;
    }

    /**
     * Adds a picked key to the front of RecentIconList.txt, creating the file with just that key
     * if it does not exist. A list starting with .NoUpdate is left alone. Otherwise keys whose
     * icons no longer exist are dropped first. The key is added only when the list has fewer
     * entries than fit on one page and does not already hold it. For example, picking 7 turns
     * 12,40 into 7,12,40.
     */
    public void addIconToRecentList(int iconKeyToAdd)
    {
        File recentIconFile = new File(Prefs.userPath + "RecentIconList.txt");

        if (!recentIconFile.isFile())
        {
            ReadWriteCalendar.writeStringToFile("" + iconKeyToAdd, "RecentIconList.txt");
        } else
        {
            String recentIconList = ReadWriteCalendar.readEntireFile(Prefs.userPath + "RecentIconList.txt", 0);
            if (!recentIconList.startsWith(".NoUpdate"))
            {
                cleanupRecentIconsFile(recentIconList);

                // && binds tighter than ||, so a null list passes without the length and duplicate
                // checks.
                if (recentIconListArray == null || recentIconListArray.length < this.iconsPerPage
                            && MiscUtilities.findIndexIntoStringArray(recentIconListArray, "" + iconKeyToAdd) < 0)
                {
                    recentIconList = Prefs.createStringFromArray(recentIconListArray, ",");
                    if (recentIconList.length() > 0)
                    {
                        recentIconList = "," + recentIconList;
                    }
                    recentIconList = "" + iconKeyToAdd + recentIconList;
                    ReadWriteCalendar.writeStringToFile(recentIconList, "RecentIconList.txt");
                }
            }
        }
    }

    /**
     * Reads the list text into recentIconListArray, dropping keys that iconExists no longer finds.
     * Only the array is updated; addIconToRecentList writes the file when it adds a key.
     */
    private void cleanupRecentIconsFile(String recentIconList)
    {

        recentIconList = PimlicalViewCode.removeEOLs(recentIconList, true).trim();
        recentIconListArray = recentIconList.split(",");
        int missingIcons = 0;

        if (recentIconListArray != null && recentIconListArray.length > 0)
        {
            for (int ix = 0; ix < recentIconListArray.length; ix++)
            {
                int lastIconKey = Prefs.readInteger(recentIconListArray[ix]);
                if (!iconExists(lastIconKey))
                {
                    // Blanked entries mark the missing keys, and the compaction below skips them.
                    recentIconListArray[ix] = "";
                    missingIcons++;
                }
            }
        }
        if (missingIcons > 0)
        {
            String[] recentIconListArrayUpdate = new String[recentIconListArray.length - missingIcons];
            int iy = 0;
            for (int ix = 0; ix < recentIconListArray.length; ix++)
            {
                if (recentIconListArray[ix].length() > 0)
                {
                    recentIconListArrayUpdate[iy++] = recentIconListArray[ix];
                }
            }
            recentIconListArray = recentIconListArrayUpdate;
        }

    }

    /**
     * Removes the entry at lastIconPosition from the recent list file, keeping the other keys in
     * order. When it was the only entry, the file is deleted and the view returns to page 0 with
     * editing enabled. A list starting with .NoUpdate is reported as read-only.
     */
    private void removeIconFromRecentList(int lastIconPosition)
    {

        String recentIconList = ReadWriteCalendar.readEntireFile(Prefs.userPath + "RecentIconList.txt", 0);
        if (!recentIconList.startsWith(".NoUpdate"))
        {
            recentIconList = PimlicalViewCode.removeEOLs(recentIconList, true).trim();
            recentIconListArray = recentIconList.split(",");
            String newList = "";
            if (recentIconListArray.length > 1)
            {
                for (int ix = 0; ix < recentIconListArray.length; ix++)
                {
                    if (ix != lastIconPosition)
                    {
                        if (newList.length() > 0)
                        {
                            newList = newList + ",";
                        }
                        newList = newList + recentIconListArray[ix];
                    }
                }
                ReadWriteCalendar.writeStringToFile(newList, "RecentIconList.txt");
            } else
            {
                File recentIconFile = new File(Prefs.userPath + "RecentIconList.txt");
                recentIconFile.delete();
                currentIconPage = 0;
                enableButtons(true);
            }
            selectedIcon = -1;
            jPanelIcons.repaint();
        } else
        {
            DMB.displayMsgBox(null, "Recent Icons File is Read-Only because it has .NoUpdate at the start",
                        "Cannot Update File", 0);
        }
    }
    /**
     * Widgets built and wired in initComponents; jPanelIcons holds an IconPanel.
     */
    private javax.swing.JButton jButtonAddMultiple;
    private javax.swing.JButton jButtonBackup;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonExport;
    private javax.swing.JButton jButtonImport;
    private javax.swing.JButton jButtonNextPage;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonPrevPage;
    private javax.swing.JButton jButtonRecentIcons;
    private javax.swing.JButton jButtonRemove;
    private javax.swing.JButton jButtonRestore;
    private javax.swing.JButton jButtonShowAll;
    private javax.swing.JButton jButtonSort;
    private javax.swing.JComboBox<String> jComboBoxPage;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanelIcons;
    private javax.swing.JTextField jTextFieldIconDescription;
    private javax.swing.JToggleButton jToggleButtonKey;

}
