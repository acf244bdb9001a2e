/*
 * A dialog for attaching contacts, memos, local files and URLs to one calendar record. It keeps
 * the result as a single link string while the user ticks and unticks rows. The constructor reads
 * the local memo and contact caches when their folders exist. When the window opens, setupControls
 * fills the category combos and the three tables from those caches, or from ODBC databases when a
 * folder is missing. Each checkbox click builds a link token and passes it to updateLinks, which
 * adds it to or removes it from currentLinkString. OK hands that string to setupNewLinks to store
 * in the record, and nearly all state is static, so filters, find text and ignore flags carry
 * across rebuilds.
 */
package TaltaDex;

import MiviVio.AdvancedFindDialog;
import MiviVio.LocalContactsDialog;
import MiviVio.LocalMemosDialog;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalViewCode;

import GaldeVan.DisplayContactRecord;
import GaldeVan.SimpleListDialog;

import BraviVan.CALrec;
import BraviVan.CONrec;
import BraviVan.CalendarRecord;
import BraviVan.DMB;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.FilterItemsForView;
import BraviVan.LinkType;
import BraviVan.MEMOrec;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.UniqueIDType;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/*
 Dialog for linking a calendar item to contacts, memos, files and URLs
 */
public class LinkDialog
        extends javax.swing.JDialog
        implements KeyListener {

    /** A return value - true if OK button is pressed */
    public static boolean exitWithOKButton = false;
    /**
     * -1 means no category filter; otherwise it is the numeric ID parsed from a combo item after
     * its '|', or 0 when "Unfiled" is chosen, and it is only used to build the ODBC where-clause.
     */
    private static int selectedMemosCategory = -1;   //currently selected memos category for filtering
    /**
     * Empty means no category filter; otherwise it holds the combo item text, which
     * initMemosFromNewDatabase hands to the local memo filter as the category to match.
     */
    private static String selectedMemosCategoryName = "";   //currently selected memos category for filtering
    /**
     * initContactsFromLocalDB treats an empty value or "(All)" as no category, and in that case
     * lists every undeleted cached contact.
     */
    private static String selectedContactsCategoryName = "";   //currently selected contacts category for filtering
    /**
     * Besides building the ODBC where-clause, handleDisplayAllButton checks it against -1 to
     * decide whether resetting the combo or rebuilding directly refreshes the contacts table.
     */
    private static int selectedContactsCategory = -1;   //currently selected contacts category for filtering
    //Coluns in JTableContacts
    private static final int CONTACTSTABLE_SELECT_COL = 0;
    /**
     * Model indices matching the six headers built in initComponents; the ID column holds a String
     * uniqueID on the local path and an Integer record ID on the ODBC path, so readers cast
     * according to which folder exists.
     */
    private static final int CONTACTSTABLE_NAME_COL = 1;
    private static final int CONTACTSTABLE_COMPANY_COL = 2;
    private static final int CONTACTSTABLE_ADDRESS_COL = 3;
    private static final int CONTACTSTABLE_PHONE_COL = 4;
    private static final int CONTACTSTABLE_ID_COL = 5;

    //Columns in JTableMemos
    private static final int MEMOSTABLE_SELECT_COL = 0;
    /**
     * Model indices for the four memo columns; ODBC rows are inserted with only three values, so
     * there the record ID sits at index 2 and MEMOSTABLE_ID_COL stays empty.
     */
    private static final int MEMOSTABLE_MEMO_COL = 1;
    private static final int MEMOSTABLE_CATEGORY_COL = 2;
    private static final int MEMOSTABLE_ID_COL = 3;
    
    //Columns in JTableFiles
    private static final int FILESTABLE_SELECT_COL = 0;
    /**
     * Column 0 is the editable checkbox; type, tag and link are plain strings filled from
     * currentLinkString or from the File and URL buttons.
     */
    private static final int FILESTABLE_TYPE_COL = 1;
    private static final int FILESTABLE_TAG_COL = 2;
    private static final int FILESTABLE_LINK_COL = 3;
    
    //Columns in LocalLinksTable
    private static final int FILE_LINK_TYPE_COL = 0;
    /**
     * Indices for a three-column file/URL layout with no leading checkbox: type, tag, link.
     */
    private static final int FILE_LINK_TAG_COL = 1;
    private static final int FILE_LINK_LINK_COL = 2;

    /**
     * Placed between the memo text and the uniqueID in local memo tokens; setupSelectionClauses
     * turns it into MEMO_LINK_SEPARATOR before taking the text after the separator as the ID.
     */
    public static final String MEMO_UNIQUEID = "MemoUniqueID";
    /**
     * Either this separator or MEMO_UNIQUEID marks where a memo token's uniqueID starts; a token
     * with neither is taken whole after its "-1," prefix.
     */
    public static final String MEMO_LINK_SEPARATOR = "\nUID: ";
    /**
     * Negative first fields tag token kinds in the '|'-separated format: -1 memo, -2 file, -3 URL;
     * contact tokens start with a row ID such as 1234567890 instead.
     */
    public static final String ANDROID_MEMO_LINK_PREFIX = "-1,";
    public static final String ANDROID_FILE_LINK_PREFIX = "-2,";
    public static final String ANDROID_URL_LINK_PREFIX = "-3,";
    

    /**
     * ODBC column numbers for phone values and, by matching position, their label codes.
     */
    private static final int[] phoneFields = {35, 36, 37, 38, 39, 40, 41};
    private static final int[] phoneLabelFields = {54, 55, 56, 57, 58, 59, 60};
    /**
     * Indexed by the label code read in nextPhone, whose range check admits 0 through 7, all eight
     * entries.
     */
    private static final String[] phoneLabels = {"Work", "Home", "Fax", "Other", "Email", "Main", "Pager", "Mobile"};
    private static final int NUMBER_OF_PHONES_LABELS = 7;
    private static final String leftIndent = "    ";
    /**
     * Applied only when listing ODBC memos; memo link tokens built from the local path cut the
     * display text at 80 characters instead.
     */
    private static final int MAX_MEMO_DISPLAY = 100; //Maximum number of chars to show when listing Memos
    /**
     * updateLinks counts the tokens already in currentLinkString before adding one and refuses
     * once that count reaches this limit, unticking the row.
     */
    private static final int MAX_NUMBER_OF_LINKS = 100; // Maximum number of links to allow 
    /**
     * Its link is read once in the constructor and written only in setupNewLinks, so Cancel or
     * closing the window leaves the record as it was.
     */
    private static CALrec linkRec = null;  //the calendar item that is being processed
    private static String findString = "";  //string to find
    /**
     * Set after a table rebuild and while filling combos; the next item event on that combo then
     * only clears the flag instead of rebuilding, so one user selection does not fill the table
     * twice.
     */
    private static boolean ignoreNextContactsItemChange = false;  //set to true if we want combo box item change event to be ignored - ugly code!
    private static boolean ignoreNextMemosItemChange = false;  //set to true if we want combo box item change event to be ignored - ugly code!
    /**
     * On the ODBC path this is an SQL list of conditions joined by " or "; on the local path a
     * '|'-joined list of contact uniqueIDs; empty means no restriction, and pressing either
     * category combo clears both clauses.
     */
    private static String contactsSelectionClause = "";  //if we want to initialize contacts table with additional clause for checked items
    private static String memosSelectionClause = "";  //if we want to initialize memos table with additional clause for checked items
    /**
     * null or empty shows every memo; otherwise initMemosFromNewDatabase lists only memos whose
     * uniqueID appears here, one entry per "-1," token in the link.
     */
    private static String[] memoSelectionNames = null;  //In Android implementation, if we have memos selected, itemized list of indexes is kept here
    private static String[] contactSelectionNames = null;  //In Android implementation, if we have contacts selected, itemized list of indexes is kept here
    /**
     * Used as the owner for dialogs, cursor changes and size saving; it is set in the constructor
     * and nulled by OK and Cancel.
     */
    private static javax.swing.JDialog linkDialogInstance = null;  //set while this window is shown, cleared when it closes
    /**
     * Each tracker is reset to -1 when a different table is clicked, so a second click opens the
     * viewer only if the previous click in the same table hit the same row.
     */
    private static int lastContactsRowClicked = -1;   //last contacts row clicked - a second click on the same row opens the View window
    private static int lastMemoRowClicked = -1;   //last memo row clicked - a second click on the same row opens the View window
    private static int lastFileRowClicked = -1;   //last file row clicked - a second click on the same row opens the link
    private static Thread mainThread = null;
    /**
     * Working copy of the link: tokens joined by '|', with "[Link " tokens closed by ']'; every
     * checkbox edits it, and only setupNewLinks copies it into linkRec.
     */
    private static String currentLinkString = "";  //current link in string form
    /**
     * Whether these folders exist selects the local-cache path over the ODBC path in nearly every
     * method below, and the choice also decides what type the ID columns hold.
     */
    private static java.io.File desktopMemoFolder = null;
    private static java.io.File desktopContactFolder = null;
    /**
     * Only read into the error message written when reading the local memo file fails.
     */
    private static int recNum;
    /**
     * Values shown in the Type column; handleFileURLTableClicked and handleFindItemsLinkingToThis
     * compare against them to pick the "-2," or "-3," prefix.
     */
    private static final String FILE_LINK_TAG = "File";
    private static final String URL_LINK_TAG = "URL";
    /**
     * Tag used for URL tokens that carry no tag of their own, both when parsing a two-field "-3,"
     * token and when createTagFromURL cannot find a host.
     */
    private static final String NO_URL_TAG = "(No URL Tag)";
    /**
     * Creates new form LinkDialog
     */
    public LinkDialog(java.awt.Frame parent, boolean modal, CALrec calRec) {
        // Order matters here: the instance is stored before sizing, and both local caches are read
        // before formWindowOpened fills the tables from them.
        super(parent, modal);

        linkDialogInstance = this;
        // Key 6 is the same key the OK handler passes to saveDialogSize, so this restores the size
        // saved by the last OK.
        DialogSizes.setDialogSize(linkDialogInstance, 6);

        initComponents();
        // These trackers are static and survive earlier openings, so they are reset here to stop a
        // first click from being taken as a second.
        lastContactsRowClicked = -1;
        lastMemoRowClicked = -1;
        lastFileRowClicked = -1;
        // The handler is given this dialog as its active dialog and added as a key and container
        // listener to it and, recursively, to its children.
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);

        // Enter triggers the OK button, which stores the link.
        getRootPane().setDefaultButton(jButtonOK);

        // a new user's memo folder and (without local contacts) contacts database, as the Memos and Contacts windows make them
        desktopMemoFolder = MemosDialog.setupNewUserMemoFolder();
        // The contacts folder path is built directly, while the memo folder comes from
        // MemosDialog.setupNewUserMemoFolder.
        desktopContactFolder = new java.io.File(Prefs.userPath + "PimlicalContacts" + FileSystemPaths.osFilePathSeparator);
        // Existence is tested again before readLocalContactsFile, so a folder made by the setup
        // call here is picked up in the same construction.
        if (!desktopContactFolder.exists()) {
            ContactsDialog.setupNewUserContactsDatabase();
        }

        
        // The file/URL table and both of its add buttons are shown only when noSubscriptionPresent
        // returns false for this feature name.
        if (MoreCommands.noSubscriptionPresent("Table of File and URL Links", false)){
            jTableFileLinks.setVisible(false);
            jButtonFile.setVisible(false);
            jButtonURL.setVisible(false);
        }
        else{
            jTableFileLinks.setVisible(true);
            jButtonFile.setVisible(true);
            jButtonURL.setVisible(true);
        }
        
        // File-table cells are read through JTable.getValueAt with FILESTABLE_* indices, which
        // JTable treats as view columns; fixed columns keep those equal to the model columns.
        jTableFileLinks.getTableHeader().setReorderingAllowed(false);

        // Clear filters left in static fields by a previous opening so the first fill is governed
        // only by this record's link.
        contactsSelectionClause = "";
        memosSelectionClause = "";
        memoSelectionNames = null;
        contactSelectionNames = null;

        // The local memo and contact dialogs keep their own static filters; clearing them and
        // excluding deleted records stops settings from another window narrowing these lists.
        LocalMemosDialog.clearAllMemoFilters();
        LocalContactsDialog.clearAllContactFilters();
        LocalMemosDialog.includeDeletedMemoRecords = false;
        LocalContactsDialog.includeDeletedContactRecords = false;


        // linkRec must be set before the link is read just below; the constructor reads
        // linkRec.link without a null check.
        linkRec = calRec;

        if (desktopMemoFolder.exists()) {
            LocalMemosDialog.readLocalMemosFile();
        }

        //set company name order button group
        ContactsDialog.companyNameOrder = MiscUtilities.findIndexIntoStringArray(LocalContactsDialog.contactSortStrings, Prefs.getString(Prefs.s_contactSort));
        // The saved sort preference is looked up in contactSortStrings: 0 selects Company, 1 Last
        // and 2 First; an index outside 0 to 2 leaves no radio button selected.
        jRadioButtonCompany.setSelected(ContactsDialog.companyNameOrder == 0);
        jRadioButtonLast.setSelected(ContactsDialog.companyNameOrder == 1);
        jRadioButtonFirst.setSelected(ContactsDialog.companyNameOrder == 2);
        //swap the first two columns if Company sort
        handleChangeSortOrder();

        // The tables compare against this copy, not against linkRec, so later edits never reach
        // the record until OK.
        if (linkRec.link != null) {
            currentLinkString = linkRec.link.linkString;
        } else {
            currentLinkString = "";
        }

        if (desktopContactFolder.exists()) {
            LocalContactsDialog.readLocalContactsFile();
        }

        // With an existing link the selection clauses are derived from it, so the first fill shows
        // only the items already linked rather than the whole database.
        if (linkRec.link == null) {
            jButtonLinks.setEnabled(false);
        } else {
            setupSelectionClauses();
        }

        // setupSelectionClauses clears findString, so the filter label starts blank whenever the
        // record has a link.
        showHideFindString();

        // Typed keys anywhere in the dialog feed keyTyped, which builds a type-ahead string and
        // scrolls the contacts and memos tables to the closest match.
        jTableContactLinks.addKeyListener(this);
        jTableMemoLinks.addKeyListener(this);
        jTableFileLinks.addKeyListener(this);
        addKeyListener(this);

        jButtonDisplayAll.addKeyListener(this);
        jButtonFind.addKeyListener(this);
        jButtonLinks.addKeyListener(this);
        jRadioButtonCompany.addKeyListener(this);
        jRadioButtonLast.addKeyListener(this);
        jRadioButtonFirst.addKeyListener(this);
        jButtonRemoveLink.addKeyListener(this);
        jButtonLinks.addKeyListener(this);
        jComboBoxContactsCategory.addKeyListener(this);
        jComboBoxMemosCategory.addKeyListener(this);
    }


    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Form-editor layout; each table model fixes column classes so column 0 renders as a
        // checkbox and is the only editable column, and the real handlers are reached through
        // small forwarding methods.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jScrollPaneMemos1 = new javax.swing.JScrollPane();
        jTableMemoLinks1 = new javax.swing.JTable();
        jScrollPane1 = new javax.swing.JScrollPane();
        jLabelContacts = new javax.swing.JLabel();
        jLabelMemos = new javax.swing.JLabel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jButtonDisplayAll = new javax.swing.JButton();
        jButtonFind = new javax.swing.JButton();
        jComboBoxContactsCategory = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        jComboBoxMemosCategory = new javax.swing.JComboBox<>();
        jLabel4 = new javax.swing.JLabel();
        jLabelFindString = new javax.swing.JLabel();
        jButtonLinks = new javax.swing.JButton();
        jButtonView = new javax.swing.JButton();
        jButtonRemoveLink = new javax.swing.JButton();
        jLabelFilteredBy = new javax.swing.JLabel();
        jScrollPaneContacts = new javax.swing.JScrollPane();
        jTableContactLinks = new javax.swing.JTable();
        jScrollPaneMemos = new javax.swing.JScrollPane();
        jTableMemoLinks = new javax.swing.JTable();
        jButtonFindItemsLinkingToThis = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jRadioButtonCompany = new javax.swing.JRadioButton();
        jRadioButtonLast = new javax.swing.JRadioButton();
        jRadioButtonFirst = new javax.swing.JRadioButton();
        jButtonCall = new javax.swing.JButton();
        jButtonEmail = new javax.swing.JButton();
        jLabelMemos1 = new javax.swing.JLabel();
        jScrollPaneFiles = new javax.swing.JScrollPane();
        jTableFileLinks = new javax.swing.JTable();
        jButtonFile = new javax.swing.JButton();
        jButtonURL = new javax.swing.JButton();

        jScrollPaneMemos1.setName("jScrollPaneMemos1"); // NOI18N

        jTableMemoLinks1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null}
            },
            new String [] {
                "Link", "Memo", "Category", "ID"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                true, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableMemoLinks1.setName("jTableMemoLinks1"); // NOI18N
        jTableMemoLinks1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableMemoLinks1MouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTableMemoLinks1MouseReleased(evt);
            }
        });
        jScrollPaneMemos1.setViewportView(jTableMemoLinks1);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Closing from the window frame disposes the dialog like Cancel: linkRec is not written
        // and the dialog size is not saved.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Title, label texts, fonts and colours come from the resource map the application
        // framework holds for this class.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(PimlicalApp.class).getContext().getResourceMap(LinkDialog.class);
        setTitle(resourceMap.getString("LinkDialog.title")); // NOI18N
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setName("LinkDialog"); // NOI18N
        // The tables are filled only after the window opens; the fill methods call getGraphics on
        // the contacts table, and AWT returns null from it for a component not yet displayable.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jLabelContacts.setFont(resourceMap.getFont("jLabelContacts.font")); // NOI18N
        jLabelContacts.setForeground(resourceMap.getColor("jLabelContacts.foreground")); // NOI18N
        jLabelContacts.setText(resourceMap.getString("jLabelContacts.text")); // NOI18N
        jLabelContacts.setName("jLabelContacts"); // NOI18N

        jLabelMemos.setFont(resourceMap.getFont("jLabelMemos.font")); // NOI18N
        jLabelMemos.setForeground(resourceMap.getColor("jLabelMemos.foreground")); // NOI18N
        jLabelMemos.setText(resourceMap.getString("jLabelMemos.text")); // NOI18N
        jLabelMemos.setName("jLabelMemos"); // NOI18N

        jButtonOK.setMnemonic('o');
        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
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

        jButtonDisplayAll.setMnemonic('a');
        jButtonDisplayAll.setText(resourceMap.getString("jButtonDisplayAll.text")); // NOI18N
        jButtonDisplayAll.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonDisplayAll.setName("jButtonDisplayAll"); // NOI18N
        jButtonDisplayAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDisplayAllActionPerformed(evt);
            }
        });

        jButtonFind.setMnemonic('f');
        jButtonFind.setText(resourceMap.getString("jButtonFind.text")); // NOI18N
        jButtonFind.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonFind.setName("jButtonFind"); // NOI18N
        jButtonFind.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonFindActionPerformed(evt);
            }
        });

        jComboBoxContactsCategory.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxContactsCategory.setName("jComboBoxContactsCategory"); // NOI18N
        // A mouse press on a combo clears both selection clauses before the item event rebuilds,
        // so choosing a category shows all matching items instead of only linked ones.
        jComboBoxContactsCategory.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jComboBoxContactsCategoryMousePressed(evt);
            }
        });
        // Item events, not action events, drive the rebuild; the ignore flag decides which of
        // those events actually refill the table.
        jComboBoxContactsCategory.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxContactsCategoryItemStateChanged(evt);
            }
        });

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jComboBoxMemosCategory.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxMemosCategory.setName("jComboBoxMemosCategory"); // NOI18N
        jComboBoxMemosCategory.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jComboBoxMemosCategoryMousePressed(evt);
            }
        });
        jComboBoxMemosCategory.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxMemosCategoryItemStateChanged(evt);
            }
        });

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        jLabelFindString.setFont(resourceMap.getFont("jLabelFindString.font")); // NOI18N
        jLabelFindString.setText(resourceMap.getString("jLabelFindString.text")); // NOI18N
        jLabelFindString.setName("jLabelFindString"); // NOI18N

        jButtonLinks.setMnemonic('l');
        jButtonLinks.setText(resourceMap.getString("jButtonLinks.text")); // NOI18N
        jButtonLinks.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonLinks.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonLinksActionPerformed(evt);
            }
        });

        jButtonView.setMnemonic('v');
        jButtonView.setText(resourceMap.getString("jButtonView.text")); // NOI18N
        jButtonView.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonView.setName("jButtonView"); // NOI18N
        jButtonView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonViewActionPerformed(evt);
            }
        });

        jButtonRemoveLink.setText(resourceMap.getString("jButtonRemoveLink.text")); // NOI18N
        jButtonRemoveLink.setToolTipText(resourceMap.getString("jButtonRemoveLink.toolTipText")); // NOI18N
        jButtonRemoveLink.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonRemoveLink.setName("jButtonRemoveLink"); // NOI18N
        jButtonRemoveLink.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveLinkActionPerformed(evt);
            }
        });

        jLabelFilteredBy.setText(resourceMap.getString("jLabelFilteredBy.text")); // NOI18N
        jLabelFilteredBy.setName("jLabelFilteredBy"); // NOI18N

        jScrollPaneContacts.setName("jScrollPaneContacts"); // NOI18N

        // The ID column is declared Integer, but the local path puts String uniqueIDs there; it is
        // never edited, so the declared class only affects rendering.
        jTableContactLinks.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null}
            },
            new String [] {
                "Select", "Name", "Company", "Address", "Phone", "ID"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Integer.class
            };
            boolean[] canEdit = new boolean [] {
                true, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableContactLinks.setName("jTableContactLinks"); // NOI18N
        // Single selection lets getSelectedRow name exactly one contact for View, Call, Email and
        // the linked-items search.
        jTableContactLinks.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // All click logic runs on mouse release; the mouseClicked handler is empty.
        jTableContactLinks.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableContactLinksMouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTableContactLinksMouseReleased(evt);
            }
        });
        jScrollPaneContacts.setViewportView(jTableContactLinks);

        jScrollPaneMemos.setName("jScrollPaneMemos"); // NOI18N

        jTableMemoLinks.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null}
            },
            new String [] {
                "Select", "Memo", "Category", "ID"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                true, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableMemoLinks.setName("jTableMemoLinks"); // NOI18N
        jTableMemoLinks.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTableMemoLinks.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableMemoLinksMouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTableMemoLinksMouseReleased(evt);
            }
        });
        jScrollPaneMemos.setViewportView(jTableMemoLinks);

        jButtonFindItemsLinkingToThis.setText(resourceMap.getString("jButtonFindItemsLinkingToThis.text")); // NOI18N
        jButtonFindItemsLinkingToThis.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonFindItemsLinkingToThis.setName("jButtonFindItemsLinkingToThis"); // NOI18N
        jButtonFindItemsLinkingToThis.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonFindItemsLinkingToThisActionPerformed(evt);
            }
        });

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        buttonGroup1.add(jRadioButtonCompany);
        jRadioButtonCompany.setText(resourceMap.getString("jRadioButtonCompany.text")); // NOI18N
        jRadioButtonCompany.setName("jRadioButtonCompany"); // NOI18N
        jRadioButtonCompany.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonCompanyActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonLast);
        jRadioButtonLast.setText(resourceMap.getString("jRadioButtonLast.text")); // NOI18N
        jRadioButtonLast.setName("jRadioButtonLast"); // NOI18N
        jRadioButtonLast.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonLastActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButtonFirst);
        jRadioButtonFirst.setText(resourceMap.getString("jRadioButtonFirst.text")); // NOI18N
        jRadioButtonFirst.setName("jRadioButtonFirst"); // NOI18N
        jRadioButtonFirst.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonFirstActionPerformed(evt);
            }
        });

        jButtonCall.setText(resourceMap.getString("jButtonCall.text")); // NOI18N
        jButtonCall.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonCall.setName("jButtonCall"); // NOI18N
        jButtonCall.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCallActionPerformed(evt);
            }
        });

        jButtonEmail.setText(resourceMap.getString("jButtonEmail.text")); // NOI18N
        jButtonEmail.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonEmail.setName("jButtonEmail"); // NOI18N
        jButtonEmail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEmailActionPerformed(evt);
            }
        });

        jLabelMemos1.setFont(resourceMap.getFont("jLabelMemos1.font")); // NOI18N
        jLabelMemos1.setForeground(resourceMap.getColor("jLabelMemos1.foreground")); // NOI18N
        jLabelMemos1.setText(resourceMap.getString("jLabelMemos1.text")); // NOI18N
        jLabelMemos1.setName("jLabelMemos1"); // NOI18N

        jScrollPaneFiles.setName("jScrollPaneFiles"); // NOI18N

        // The two empty starter rows are cleared by initLocalFilesUrlsIfPresent before any real
        // rows are added.
        jTableFileLinks.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Select", "LinkType", "Filename or Tag", "Link"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                true, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableFileLinks.setName("jTableFileLinks"); // NOI18N
        jTableFileLinks.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTableFileLinks.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableFileLinksMouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTableFileLinksMouseReleased(evt);
            }
        });
        jScrollPaneFiles.setViewportView(jTableFileLinks);

        jButtonFile.setText(resourceMap.getString("jButtonFile.text")); // NOI18N
        jButtonFile.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonFile.setName("jButtonFile"); // NOI18N
        jButtonFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonFileActionPerformed(evt);
            }
        });

        jButtonURL.setText(resourceMap.getString("jButtonURL.text")); // NOI18N
        jButtonURL.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonURL.setName("jButtonURL"); // NOI18N
        jButtonURL.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonURLActionPerformed(evt);
            }
        });

        // GroupLayout here comes from the swing-layout library; the large trailing gaps only pad
        // the form.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jLabelMemos)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(jLabelContacts)
                                .add(57, 57, 57)
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jRadioButtonCompany)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jRadioButtonLast)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jRadioButtonFirst)))
                        .addContainerGap(655, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(layout.createSequentialGroup()
                                .add(jLabel3)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jComboBoxContactsCategory, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 152, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(layout.createSequentialGroup()
                                .add(jLabel4)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jComboBoxMemosCategory, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 152, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jScrollPaneContacts, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1017, Short.MAX_VALUE))
                        .addContainerGap())
                    .add(layout.createSequentialGroup()
                        .add(jScrollPaneMemos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1008, Short.MAX_VALUE)
                        .add(19, 19, 19))
                    .add(layout.createSequentialGroup()
                        .add(jLabelMemos1)
                        .addContainerGap(906, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .add(jScrollPaneFiles, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1008, Short.MAX_VALUE)
                        .add(19, 19, 19))
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(jLabelFilteredBy)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jLabelFindString, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(jButtonOK, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 64, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(14, 14, 14)
                                .add(jButtonCancel)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jButtonDisplayAll)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonLinks)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jButtonRemoveLink)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonFind)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonView)
                                .add(7, 7, 7)
                                .add(jButtonFindItemsLinkingToThis)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonCall)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonEmail)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonURL)))
                        .add(74, 74, 74))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelContacts)
                    .add(jLabel1)
                    .add(jRadioButtonCompany)
                    .add(jRadioButtonLast)
                    .add(jRadioButtonFirst)
                    .add(jComboBoxContactsCategory, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPaneContacts, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 206, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelMemos)
                    .add(jLabel4)
                    .add(jComboBoxMemosCategory, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPaneMemos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 206, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jLabelMemos1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPaneFiles, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 137, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabelFilteredBy)
                    .add(jLabelFindString, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonOK)
                    .add(jButtonLinks)
                    .add(jButtonCancel)
                    .add(jButtonDisplayAll)
                    .add(jButtonRemoveLink)
                    .add(jButtonFind)
                    .add(jButtonView)
                    .add(jButtonFindItemsLinkingToThis)
                    .add(jButtonCall)
                    .add(jButtonEmail)
                    .add(jButtonFile)
                    .add(jButtonURL))
                .add(328, 328, 328))
        );

        pack();
    }// </editor-fold>                        

    /**
     * Resizing is enabled only after opening; setupControls then fills combos and tables now that
     * the tables can return a Graphics.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {                                  
        setResizable(true);  //so could expand if large enough monitor
        setupControls();

    }                                 

    /**
     * Cancel discards currentLinkString and leaves exitWithOKButton as it was; neither the record
     * nor the dialog size is saved.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {                                              

        linkDialogInstance = null;
        dispose();
    }                                             

    /**
     * Steps run in this order because saveDialogSize reads linkDialogInstance, which is cleared
     * just afterwards.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {                                          
        setupNewLinks();  //stores the current links in the calendar record
        //Save the last known dialog size
        DialogSizes.saveDialogSize(linkDialogInstance, 6);
        exitWithOKButton = true;

        linkDialogInstance = null;
        dispose();
    }                                         

    private void jButtonFindActionPerformed(java.awt.event.ActionEvent evt) {                                            
        handleFindString();
    }                                           

    /**
     * A user selection fires a deselect event and then a select event; the first rebuilds the
     * table, whose fill sets the ignore flag, so the second is only swallowed here.
     */
    private void jComboBoxContactsCategoryItemStateChanged(java.awt.event.ItemEvent evt) {
        jLabelFindString.setText("");
        if (ignoreNextContactsItemChange) {
            ignoreNextContactsItemChange = false;
        } else {
            selectedContactsCategory = handleCategorySelection(jComboBoxContactsCategory);

            initContactsTable();
        }
    }                                              

    /**
     * Both the numeric ID and the item text are recorded because the ODBC path filters by ID and
     * the local path filters by category name.
     */
    private void jComboBoxMemosCategoryItemStateChanged(java.awt.event.ItemEvent evt) {
        jLabelFindString.setText("");
        if (ignoreNextMemosItemChange) {
            ignoreNextMemosItemChange = false;
        } else {

            selectedMemosCategory = handleCategorySelection(jComboBoxMemosCategory);
            selectedMemosCategoryName = handleCategorySelectionByName(jComboBoxMemosCategory);

            initMemosTable();
        }


    }                                             

    /**
     * true also drops the selection clauses and selection names, so every record becomes visible,
     * not only linked ones.
     */
    private void jButtonDisplayAllActionPerformed(java.awt.event.ActionEvent evt) {
        handleDisplayAllButton(true);

    }                                               

    private void jButtonLinksActionPerformed(java.awt.event.ActionEvent evt) {
        handleLinksButton();
    }                   

    /**
     * Runs before the item event, so the rebuild that follows is unrestricted by the current link.
     */
    private void jComboBoxContactsCategoryMousePressed(java.awt.event.MouseEvent evt) {
        memosSelectionClause = "";
        contactsSelectionClause = "";
    }                       

    private void jComboBoxMemosCategoryMousePressed(java.awt.event.MouseEvent evt) {
        memosSelectionClause = "";
        contactsSelectionClause = "";
    }                        

    private void jButtonViewActionPerformed(java.awt.event.ActionEvent evt) {
        handleViewButton();
    }                                           

    private void jButtonRemoveLinkActionPerformed(java.awt.event.ActionEvent evt) {
        handleRemoveLink();
    }                   


    private void jTableContactLinksMouseClicked(java.awt.event.MouseEvent evt) {

    }                               

    private void jTableMemoLinksMouseClicked(java.awt.event.MouseEvent evt) {

    }                             

    private void jButtonFindItemsLinkingToThisActionPerformed(java.awt.event.ActionEvent evt) {                                                              
        handleFindItemsLinkingToThis();
    }                                                             

    private void jTableMemoLinksMouseReleased(java.awt.event.MouseEvent evt) {
        handleTableMemoLinksClick(evt);
    }                             

    private void jTableContactLinksMouseReleased(java.awt.event.MouseEvent evt) {
        handleTableContactLinksClick(evt);
    }                                

    /**
     * ContactsDialog and LocalContactsDialog code the same order differently: Company is 0 and 2,
     * Last 1 and 4, First 2 and 0; both are set before the columns swap.
     */
    private void jRadioButtonCompanyActionPerformed(java.awt.event.ActionEvent evt) {                                                    
        ContactsDialog.companyNameOrder = 0;
        LocalContactsDialog.companyNameOrder = 2;
        handleChangeSortOrder();
        // setupControls refills the category combos as well as the tables, so any category choice
        // is reset to "(All)" when the sort order changes.
        setupControls();
    }                                                   

    private void jRadioButtonLastActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        ContactsDialog.companyNameOrder = 1;
        LocalContactsDialog.companyNameOrder = 4;
        handleChangeSortOrder();
        setupControls();
    }                                                

    private void jRadioButtonFirstActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        ContactsDialog.companyNameOrder = 2;
        LocalContactsDialog.companyNameOrder = 0;
        handleChangeSortOrder();
        setupControls();
    }                                                 

    private void jButtonCallActionPerformed(java.awt.event.ActionEvent evt) {                                            
        handleCallButton();
    }                                           

    private void jButtonEmailActionPerformed(java.awt.event.ActionEvent evt) {                                             
        handleEmailButton();
    }                                            

    private void jTableMemoLinks1MouseClicked(java.awt.event.MouseEvent evt) {                                              
    }                                             

    private void jTableMemoLinks1MouseReleased(java.awt.event.MouseEvent evt) {                                               
    }                                              

    private void jTableFileLinksMouseClicked(java.awt.event.MouseEvent evt) {                                             
    }                                            

    private void jTableFileLinksMouseReleased(java.awt.event.MouseEvent evt) {                                              
        handleFileURLTableClicked(evt);
    }                                             

    private void jButtonFileActionPerformed(java.awt.event.ActionEvent evt) { 
        handleAddNewFileLink(evt);
    }  

    private void jButtonURLActionPerformed(java.awt.event.ActionEvent evt) { 
        handleAddNewURL(evt);
    }                                           


    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Opens the dialog on the event thread with a new owner frame and exits the JVM when its
        // window is closed.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                LinkDialog dialog = new LinkDialog(new javax.swing.JFrame(), true, null);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify                     
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jButtonCall;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDisplayAll;
    private javax.swing.JButton jButtonEmail;
    private javax.swing.JButton jButtonFile;
    private javax.swing.JButton jButtonFind;
    private javax.swing.JButton jButtonFindItemsLinkingToThis;
    private javax.swing.JButton jButtonLinks;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonRemoveLink;
    private javax.swing.JButton jButtonURL;
    private javax.swing.JButton jButtonView;
    private javax.swing.JComboBox<String> jComboBoxContactsCategory;
    private javax.swing.JComboBox<String> jComboBoxMemosCategory;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabelContacts;
    private javax.swing.JLabel jLabelFilteredBy;
    private javax.swing.JLabel jLabelFindString;
    private javax.swing.JLabel jLabelMemos;
    private javax.swing.JLabel jLabelMemos1;
    private javax.swing.JRadioButton jRadioButtonCompany;
    private javax.swing.JRadioButton jRadioButtonFirst;
    private javax.swing.JRadioButton jRadioButtonLast;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPaneContacts;
    private javax.swing.JScrollPane jScrollPaneFiles;
    private javax.swing.JScrollPane jScrollPaneMemos;
    private javax.swing.JScrollPane jScrollPaneMemos1;
    private javax.swing.JTable jTableContactLinks;
    private javax.swing.JTable jTableFileLinks;
    private javax.swing.JTable jTableMemoLinks;
    private javax.swing.JTable jTableMemoLinks1;
    // End of variables declaration                   

    // Initialize the dialog elements
    private void setupControls() {
        //make cursor an hourglass while this opens
        java.awt.Cursor normalCursor = new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR);
        // A wait cursor is shown while the combos and tables load, and the default cursor is
        // restored at the end.
        linkDialogInstance.setCursor(normalCursor);

        // Categories come from the local cache when the contacts folder exists; otherwise from the
        // Category table of the ODBC contacts database.
        if (desktopContactFolder.exists()) {

            initContactCategoryCombo();  /*
             check if local database present - if so, use that;
             else, read from ODBC database.
             */
        } else {
            initCategoryCombo(jComboBoxContactsCategory, FileSystemPaths.getMainContactsDatabase());
        }
        // Both category selections are reset so each table starts filtered only by the find text
        // and the link's selection clauses.
        selectedContactsCategory = -1;
        initContactsTable();

        selectedMemosCategory = -1;
        selectedMemosCategoryName = "";
        if (desktopMemoFolder.exists()) {
            initMemoCategoryCombo();
        } else {
            initCategoryCombo(jComboBoxMemosCategory, FileSystemPaths.getMainMemosDatabase());
        }

        initMemosTable();

        // The file/URL table is rebuilt last, straight from currentLinkString, with no database
        // involved.
        initLocalFilesUrlsIfPresent();
        //restore cursor
        normalCursor = new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR);
        linkDialogInstance.setCursor(normalCursor);
    }


    /**
     * Every listed row starts ticked, because rows exist here only for tokens already in the link
     * string; unticking one later removes its token through updateLinks.
     */
    private void initLocalFilesUrlsIfPresent(){
        //Parse currentLinkString and list its File ("-2,tag,link") and URL ("-3,tag,link") entries
         DefaultTableModel tableModel = (DefaultTableModel) jTableFileLinks.getModel();
         tableModel.setRowCount(0);
         if (currentLinkString.length() > 0){
            // '|' is a regex metacharacter, so it is escaped; "-2,Plan,X|-3,Y" splits into the
            // tokens "-2,Plan,X" and "-3,Y".
            String[] linksFound = currentLinkString.split("\\|"); 
            for (int ix = 0; ix < linksFound.length; ix++){
                // Fields are split on commas, so only the first three are shown; text after a
                // further comma in the link value is not displayed.
                String [] linkValues = linksFound[ix].split(",");
                // Only tokens whose first field reads as -2 (file) or -3 (URL) are listed; memo,
                // contact and bracket tokens are left to the other tables.
                int linkTag = Prefs.readInteger(linkValues[0]);
                if (linkTag == -2 || linkTag == -3){   //LocalFile or URL
                    String linkType = FILE_LINK_TAG;
                    if (linkTag == -3){
                        linkType = URL_LINK_TAG;
                        // A URL token with two fields, "-3,Y", is widened to three so Y moves to
                        // the Link column and the Tag column shows NO_URL_TAG.
                        if (linkValues.length == 2){
                            String[] temp = new String[3];
                            System.arraycopy(linkValues, 0, temp, 0, linkValues.length);
                            temp[2] = temp[1];
                            temp[1] = NO_URL_TAG;
                            linkValues = temp;
                        }
                    }
                    tableModel.addRow(new Object[]{true, linkType, linkValues[1], linkValues[2]});
                }
            }
         }
         jTableFileLinks.setRowSelectionAllowed(true);
         jTableFileLinks.setColumnSelectionAllowed(false);
    }
 
    
    /**
     * The chooser starts in the user path, shows hidden entries and accepts directories as well as
     * files; anything but approval returns with nothing changed.
     */
    private void handleAddNewFileLink(java.awt.event.ActionEvent evt) { 
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fc.setFileHidingEnabled(false);
        java.io.File originalUserFolder = new java.io.File(Prefs.userPath);
        fc.setCurrentDirectory(originalUserFolder);
        if (fc.showDialog(linkDialogInstance, "Select File for link") != JFileChooser.APPROVE_OPTION) {
            return;
        }

        String cName = fc.getSelectedFile().getPath();
        java.io.File cFile = new java.io.File(cName);

        // The File returned by createPimlicalLinksFolder replaces the chosen one, and that is the
        // path recorded in the link and shown in the table.
        cFile = FileSystemPaths.createPimlicalLinksFolder(cFile);
        // The tag is the name up to its first dot, so "report.v2.pdf" becomes "report" and a name
        // with no dot is used whole.
        String fileTag = cFile.getName();  
        if (fileTag.contains(".")){
            int p = fileTag.indexOf(".");
            fileTag = fileTag.substring(0, p);
        }
        
        // Commas and pipes would split the token's fields or the link string, so they become ';'
        // and '/'.
        fileTag = Prefs.replaceAllOccurrences(fileTag,",",";");  //get rid of commas, pipes
        fileTag = Prefs.replaceAllOccurrences(fileTag,"|","/");

        String linkString = "-2,"+fileTag+","+"file://"+cFile.getPath();
        //Now add this to the table.
        DefaultTableModel tableModel = (DefaultTableModel) jTableFileLinks.getModel();
        // The row is added ticked before updateLinks runs; if the link limit is reached,
        // updateLinks unticks this last row and the token is not stored.
        tableModel.addRow(new Object[]{true, "File", fileTag, "file://"+cFile.getPath()});
        updateLinks(linkString, true, tableModel.getRowCount()-1, jTableFileLinks);  //calls jButtonLinks.setEnabled(currentLinkString.length() > 0);
    }
    
    private void handleAddNewURL(java.awt.event.ActionEvent evt) { 
        // The input is either "tag,address" or just an address; cancel (null) or blank input
        // returns without adding anything.
        String tagAndURL = DMB.displayInputBox(null, "Add URL Link", "Enter Tag, comma, and/or Web Address", "");
        if (tagAndURL == null || tagAndURL.trim().length() == 0) return;
        
        // Without a comma, createTagFromURL supplies "tag," in front, so the token still has tag
        // and link fields.
        if (!tagAndURL.contains(",")) {
            String tag = createTagFromURL(tagAndURL);
            tagAndURL = tag+tagAndURL;
        }
        
        String linkString = "-3,"+tagAndURL;
        
// Tag and link are split at the first comma and trimmed for display only; the stored token keeps
// the text as typed.
String urlTag = tagAndURL.substring(0, tagAndURL.indexOf(",")).trim();
String urlLink = tagAndURL.substring(tagAndURL.indexOf(",")+1).trim();
        DefaultTableModel tableModel = (DefaultTableModel) jTableFileLinks.getModel();
        tableModel.addRow(new Object[]{true, URL_LINK_TAG, urlTag, urlLink});
        updateLinks(linkString, true, tableModel.getRowCount()-1, jTableFileLinks);  //calls jButtonLinks.setEnabled(currentLinkString.length() > 0);
    }
    
    // Build a tag from the host part of a URL, followed by a comma
    private String createTagFromURL(String urlText){
        // NO_URL_TAG is the fallback whenever no host span can be found or a substring call
        // throws.
        String tag = NO_URL_TAG;
        try{
        int p1 = -1;
        if (urlText.toLowerCase().contains("www.")){
            p1 = urlText.toLowerCase().indexOf("www.")+4;
        }
        else if (urlText.toLowerCase().contains("http://")){
            p1 = urlText.toLowerCase().indexOf("http://")+7;
        }
        else if (urlText.toLowerCase().contains("https://")){
            p1 = urlText.toLowerCase().indexOf("https://")+8;
        }
        
        // Suffixes are tried in the order listed, so ".com" is found before ".co"; p2 points just
        // past the first suffix found.
        int p2 = -1;
        if (urlText.toLowerCase().contains(".com")){
            p2 = urlText.toLowerCase().indexOf(".com")+4;
        }
        else if (urlText.toLowerCase().contains(".net")){
            p2 = urlText.toLowerCase().indexOf(".net")+4;
        }
        else if (urlText.toLowerCase().contains(".org")){
            p2 = urlText.toLowerCase().indexOf(".org")+4;
        }
        else if (urlText.toLowerCase().contains(".edu")){
            p2 = urlText.toLowerCase().indexOf(".edu")+4;
        }
        else if (urlText.toLowerCase().contains(".co")){
            p2 = urlText.toLowerCase().indexOf(".co")+3;
        }
        else if (urlText.toLowerCase().contains(".us")){
            p2 = urlText.toLowerCase().indexOf(".us")+3;
        }
         else if (urlText.toLowerCase().contains(".io")){
            p2 = urlText.toLowerCase().indexOf(".io")+3;
        }
         
        if (p1 >= 0 && p2 >= 0){
          tag = urlText.substring(p1, p2);
        }
        else if (p1 >= 0){
            p2 = urlText.indexOf(".");
            if (p2 >= 0)tag = urlText.substring(p1, p2);
        }

        }
        catch(Exception e){
            tag = NO_URL_TAG;
        }
    // A comma is always appended, so the caller can put the result directly in front of the
    // address to form "tag,address".
    return tag+",";
    }
    
    // Set up the current contact to show the new link
    private void setupNewLinks() {
        // Only set the modifier stamp if the link changed

        boolean changed = true;
        // changed is false when the old and new links are both empty, or both non-empty and equal
        // ignoring case; in every other case the record is stamped as modified.
        if ((((linkRec.link == null))
                && (currentLinkString.length() == 0))
                || ((linkRec != null)
                && (currentLinkString.length() > 0)
                && (linkRec.link != null)
                && (linkRec.link.linkString.equalsIgnoreCase(currentLinkString)))) {
            changed = false;
        }

        // If there is a platform independent link
        if (currentLinkString.length() > 0) {
            // Save platform independent link
            linkRec.link = new LinkType();
            // A new LinkType replaces the old object instead of editing it in place; an empty
            // working string sets the record's link to null.
            linkRec.link.linkString = currentLinkString;
        } else {
            linkRec.link = null;
        }

        if (changed) {
            // Only a real change updates the modifier field, so opening and confirming the dialog
            // without edits leaves the record's stamp alone.
            CalendarRecord.updateModifierField(linkRec);
        }
    }

    //Init Memos table from local database if possible
    private int initMemosFromNewDatabase() {

        // The table is emptied first because this runs again for every filter change.
        DefaultTableModel tableModel = (DefaultTableModel) jTableMemoLinks.getModel();
        tableModel.setRowCount(0);

        //get all important Memo variables to active state.
        LocalMemosDialog.clearAllMemoFilters();
        // Filters are cleared and then only find text and category are reapplied, so settings left
        // by other windows never narrow this list.
        LocalContactsDialog.clearAllContactFilters();
        LocalMemosDialog.includeDeletedMemoRecords = false;
        LocalContactsDialog.includeDeletedContactRecords = false;

        // The find text is lowercased in the static field itself, so later uses see the lowercase
        // form too.
        if (findString != null && findString.length() > 0) {
            findString = findString.toLowerCase();
            jLabelFindString.setText(findString);
            LocalMemosDialog.filterString = findString;
        }

        // An empty category name leaves the category filter cleared, which lists every category.
        if (selectedMemosCategoryName != null && selectedMemosCategoryName.length() > 0) {
            LocalMemosDialog.filterCategory = selectedMemosCategoryName;
        }
        //setup the memoIndicesArray based on possible filters
        LocalMemosDialog.setupMemoList();

        // memoIndicesArray holds the cache positions that passed the filters set above, and each
        // one is turned into a MEMOrec for display.
        for (int ix = 0; ix < LocalMemosDialog.memoIndicesArray.size(); ix++) {
            MEMOrec memo = LocalMemosDialog.setupMemoRecFromArray(LocalMemosDialog.memoIndicesArray.get(ix));
            String mString = memo.memoTitle;
            // A memo with an empty title is listed by its text instead.
            if (mString.length() == 0) {
                mString = memo.memoText;
            }
            boolean linkFound = false;
            // The checkbox starts ticked when the memo's uniqueID appears anywhere in
            // currentLinkString.
            linkFound = (currentLinkString.contains(memo.memoUniqueID));
            // checkForSecret can replace the display text for a memo marked secret before it is
            // shown.
            mString = LocalMemosDialog.checkForSecret(mString, memo.memoSecret);

            // With selection names from the link, only those memos are listed; with none, every
            // filtered memo is.
            if (memoSelectionNames == null || memoSelectionNames.length == 0 || MiscUtilities.findIndexIntoStringArray(memoSelectionNames, memo.memoUniqueID) >= 0) {
                tableModel.addRow(new Object[]{linkFound, mString, memo.memoCategory, memo.memoUniqueID});
            }
        }
        jTableMemoLinks.setRowSelectionAllowed(true);
        jTableMemoLinks.setColumnSelectionAllowed(false);

        // Set so the item event that may follow a combo change does not refill the table a second
        // time.
        ignoreNextMemosItemChange = true;
        jTableMemoLinks.requestFocusInWindow();
        // Returns the number of rows listed.
        return tableModel.getRowCount();
    }

    // Initialize the Memos table of the Memo Link Dialog
    private void initMemosTable() {
        // The local path returns here, so the column sizing, count label and first-row selection
        // below apply only to ODBC memos.
        if (desktopMemoFolder.exists()) {
            initMemosFromNewDatabase();
            return;
        }

        try {
            DefaultTableModel tableModel = (DefaultTableModel) jTableMemoLinks.getModel();

            tableModel.setRowCount(0);

            // The JDBC-ODBC bridge driver is loaded by name; if it is absent,
            // ClassNotFoundException reaches the same message box as an SQL error.
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            String database = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=";
            // The connection string names the main memos database file returned by
            // FileSystemPaths.
            database += FileSystemPaths.getMainMemosDatabase() + ";DriverID=22;READONLY=false}";
            Connection con = java.sql.DriverManager.getConnection(database, "", "");

            String subClause = "";
            String whereClause = "";
            //get the subclause
            if (memosSelectionClause.length() > 0) {
                // Selection clauses taken from the link override find text and category, so a
                // linked view ignores both.
                whereClause = " where " + memosSelectionClause;
            } else {
                if (findString.length() > 0) {
                    // Single quotes are doubled for the SQL literal: O'Brien becomes O''Brien.
                    String escapedFind = findString.replace("'", "''");  //quote the text for SQL
                    subClause = " ( [Note] like '%" + escapedFind + "%')";
                }

                // produce the select statement
                if (selectedMemosCategory != -1) {
                    // The category ID is compared as a quoted string; with find text it is joined
                    // to the text condition by "and".
                    whereClause = " where category = '" + selectedMemosCategory + "'";
                    if (findString.length() > 0) {
                        whereClause += " and " + subClause;
                    }
                } else {
                    //no category selected
                    if (findString.length() > 0) {
                        whereClause = " where " + subClause;
                    }
                }
            }

            // The query runs when the link selects memos or selects no contacts; a link that picks
            // only contacts leaves the memo table empty.
            if (!(memosSelectionClause.length() > 0 || contactsSelectionClause.length() == 0)) {
                //no memos selected, suppress display
            } else {
                Statement sqlStatement = con.createStatement();
                sqlStatement.execute("Select * from Main" + whereClause);
                ResultSet sqlResult = sqlStatement.getResultSet();

                int comboIndex = 0;

                while (sqlResult.next()) {
                    boolean secret = false;
                    // Rows are skipped when marked secret while privateRecordSetting is 0, or when
                    // either status bit in 0x84 is set.
                    secret = sqlResult.getInt(4) != 0;  //Secret field

                    int status = sqlResult.getInt(2);  //status attrib

                    if (((secret == true) && (FilterItemsForView.currentFilter.privateRecordSetting == 0))
                            || (((status & 0x84) != 0))) {
                        continue;
                    }

                    String memo = sqlResult.getString(6);   // Field 6 is Memo
                    // The memo is cut to 100 characters before line breaks are removed, so the
                    // sorted key is the shortened text.
                    if (memo.length() > MAX_MEMO_DISPLAY) {
                        memo = memo.substring(0, MAX_MEMO_DISPLAY);
                    }
                    memo = PimlicalViewCode.removeEOLs(memo, true);

                    int recID = sqlResult.getInt(1);

                    // Binary search keeps rows sorted by memo text ignoring case: for rows
                    // "apple","kiwi" and new "fig", mid 0 moves low to 1, mid 1 moves high to 0,
                    // and "fig" goes in at 1.
                    int low = 0, high = tableModel.getRowCount() - 1;
                    int inserted = -1;
                    int mid = 0;
                    // With an empty table high is -1, inserted stays -1 and the row is appended at
                    // comboIndex instead.
                    if (high >= 0) {
                        while (low <= high) {
                            mid = (low + high) / 2;

                            String memoString = (String) tableModel.getValueAt(mid, MEMOSTABLE_MEMO_COL);
                            int comparisonResult = memo.compareToIgnoreCase(memoString);
                            if (comparisonResult < 0) {
                                high = mid - 1;
                            } else if (comparisonResult > 0) {
                                low = mid + 1;
                            } else {
                                // key found
                                inserted = mid;
                                break;
                            }
                        }

                        // key not found
                        if (inserted == -1) {
                            inserted = low;
                        }
                    }

                    if (inserted >= 0) {
                        // Only three values are given for four columns, so the record ID goes into
                        // index 2 and the ID column stays empty.
                        tableModel.insertRow(inserted, new Object[]{false, memo, recID});
                    } else {
                        tableModel.addRow(new Object[]{false, memo, recID});
                        inserted = comboIndex;
                    }

                    // highlight previously selected items
                    if (currentLinkString.contains(LinkDialog.uidInHex((recID)))) {
                        // The box is ticked when the record ID in eight-digit hex appears in the
                        // link string, the form used inside "[Link M-0000-" tokens.
                        jTableMemoLinks.setValueAt(true, inserted, 0);
                    }

                    comboIndex++;
                } // while loop
            }

            jTableMemoLinks.setRowSelectionAllowed(true);
            jTableMemoLinks.setColumnSelectionAllowed(false);

            TableColumnModel columnModel = jTableMemoLinks.getColumnModel();

            //(0-based) column 0 setup - Checkbox
            TableColumn tCol = columnModel.getColumn(0);
            tCol.setMinWidth(40);
            tCol.setPreferredWidth(40);

            //column 1 setup - Memo
            tCol = columnModel.getColumn(1);
            tCol.setMinWidth(200);
            // The memo column's preferred width is 80 percent of the table's current width, with
            // 200 pixels as a minimum.
            tCol.setPreferredWidth((jTableMemoLinks.getWidth() * 80) / 100);

            //column 2 setup - Category
            tCol = columnModel.getColumn(2);
            if (desktopMemoFolder.exists()) {
                tCol.setMinWidth(150);
                tCol.setPreferredWidth(150);
            } else {
                tCol.setMinWidth(10);
                tCol.setPreferredWidth(0);
            }

            jTableMemoLinks.setColumnModel(columnModel);


            // Arms the ignore flag so the combo event that may follow does not refill the table
            // again.
            ignoreNextMemosItemChange = true;

            con.close();

            jLabelMemos.setText("Memos (" + tableModel.getRowCount() + ")");
            if (tableModel.getRowCount() > 0) {
                // Selecting the first row gives View and the linked-items search a default target.
                jTableMemoLinks.setRowSelectionInterval(0, 0);
            }
        } catch (SQLException ex) {
            DMB.displayMsgBox(null, "SQL Error reading " + FileSystemPaths.getMainMemosDatabase() + " Database.\n" + ex.toString(), "Error Reading Database", 0);
        } catch (ClassNotFoundException ex) {
            DMB.displayMsgBox(null, "SQL Error reading " + FileSystemPaths.getMainMemosDatabase() + " Database.\n" + ex.toString(), "Error Reading Database", 0);
        }
    }

    // Initialize the Contacts table from the local contacts database
    private void initContactsFromLocalDB() {
        // getGraphics returns null until the table is displayable, which is why table filling
        // waits for the window to open.
        java.awt.Graphics g = jTableContactLinks.getGraphics();

        g.getFontMetrics();

        DefaultTableModel tableModel = (DefaultTableModel) jTableContactLinks.getModel();

        tableModel.setRowCount(0);

        jTableContactLinks.setRowSelectionAllowed(true);
        jTableContactLinks.setColumnSelectionAllowed(false);

        TableColumnModel columnModel = jTableContactLinks.getColumnModel();

        //(0-based) column 0 setup - Checkbox
        TableColumn tCol = columnModel.getColumn(0);
        // The checkbox column gets a fixed 40-pixel start width and the four text columns 100
        // pixels each.
        tCol.setMinWidth(40);
        tCol.setPreferredWidth(40);

        //(0-based) column 1 setup - Name
        tCol = columnModel.getColumn(1);
        tCol.setMinWidth(50);
        tCol.setPreferredWidth(100);

        //column 2 setup - Company
        tCol = columnModel.getColumn(2);
        tCol.setMinWidth(50);
        tCol.setPreferredWidth(100);

        //column 3 setup - Address
        tCol = columnModel.getColumn(3);
        tCol.setMinWidth(50);
        tCol.setPreferredWidth(100);

        //column 4 setup - Phone
        tCol = columnModel.getColumn(4);
        tCol.setMinWidth(50);
        tCol.setPreferredWidth(100);

        //column 5 setup - ID
        tCol = columnModel.getColumn(5);
        // The ID column is narrowed to its 10-pixel minimum; its value is still read for View,
        // Call, Email and link tokens.
        tCol.setMinWidth(10);
        tCol.setPreferredWidth(0);

        jTableContactLinks.setColumnModel(columnModel);


        //this byte array contains all undeleted records from the local database.  Need to check if this is initialized yet.
        if (LocalContactsDialog.contactsCacheArray == null) {
            // With no cache loaded the index list is emptied and the table left blank; the count
            // label and cursor are not touched on this return.
            LocalContactsDialog.contactIndicesArray = new ArrayList<>();
            return;
        }


        //set up the contactIndicesArray list of ints.
        //If filter string set, go to find string; else if category set, go to category search; else take all items.
        if (findString.length() > 0) {
            // Find text takes precedence over category; only without it does the category, or
            // failing that every undeleted record, decide the list.
            LocalContactsDialog.findStringMatches(findString);
        } else {
            // "(All)" or an empty name means no category, which falls through to listing every
            // undeleted record.
            if ((selectedContactsCategoryName.length() > 0) && (!selectedContactsCategoryName.equalsIgnoreCase("(All)"))) {
                LocalContactsDialog.findCategory(selectedContactsCategoryName);
            } else {
                //fill in the array with all non-deleted items.
                LocalContactsDialog.contactIndicesArray = new ArrayList<>();

                // Each cache index whose deleted flag is false is kept, in cache order; the
                // sorting happens while rows are inserted below.
                if (LocalContactsDialog.contactsCacheArray != null) {
                    for (int ix = 0; ix < LocalContactsDialog.contactsCacheArray.length; ix++) {
                        //fill in the array with all non-deleted items.       
                        if (LocalContactsDialog.getBoolean(ix, CONrec.F_DELETED) == false) {
                            LocalContactsDialog.contactIndicesArray.add(ix);
                        }
                    }
                }
            }
        }


        //make cursor an hourglass while this opens
        java.awt.Cursor normalCursor = new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR);
        linkDialogInstance.setCursor(normalCursor);

        int comboIndex = 0;
        for (int ix = 0; ix < LocalContactsDialog.contactIndicesArray.size(); ix++) {

            CONrec conRec = LocalContactsDialog.setupConRecFromArray(LocalContactsDialog.contactsCacheArray, LocalContactsDialog.contactIndicesArray.get(ix));

            //Check if this is a private record and we should be filtering this out
            Boolean privateRecord = false;
            // A privateRecordSetting of 2 disables this filter; 0 hides secret records and 3 hides
            // records that are not secret.
            if (FilterItemsForView.currentFilter.privateRecordSetting != 2) {
                privateRecord = conRec.secret;
                if (((privateRecord == true) && (FilterItemsForView.currentFilter.privateRecordSetting == 0))
                        || ((privateRecord == false) && (FilterItemsForView.currentFilter.privateRecordSetting == 3))) {
                    continue;
                }
            }

            // suppress display of records not on selected list
            if (!(contactsSelectionClause.length() > 0)
                    || contactsSelectionClause.contains(conRec.uniqueID)) {
                // On this path contactsSelectionClause is a '|'-joined uniqueID list, so a
                // substring check on the uniqueID stands in for the SQL clause.
                String name = LocalContactsDialog.formatName(conRec.firstName, conRec.middleName, conRec.lastName);

                //format address - Desktop displays first address
                String address = conRec.street_1.trim();
                // Each separator is added whenever the text so far is non-empty, even when the
                // next field is blank.
                if (address.length() > 0) {
                    address += ", ";
                }
                address += conRec.city_1.trim();
                if (address.length() > 0) {
                    address += " ";
                }
                address += conRec.state_1.trim();

                if (address.length() > 0) {
                    address += " ";
                }
                address += conRec.zip_1.trim();

                if (address.length() > 0) {
                    address += ", ";
                }
                address += conRec.country_1.trim();
                //format phone - Desktop displays only primary phone and label
                String phone = LocalContactsDialog.getPrimaryContact(conRec);

                // Same sorted insertion as the memos, keyed on company when companyNameOrder is 0
                // and on the formatted name otherwise.
                int low = 0, high = tableModel.getRowCount() - 1;
                int inserted = -1;
                String nameToFind = "";

                nameToFind = name;

                if (ContactsDialog.companyNameOrder == 0) {
                    nameToFind = conRec.company;
                }
                int mid = 0;
                if (high >= 0) {
                    while (low <= high) {
                        mid = (low + high) / 2;


                        String nameString;

                        if (ContactsDialog.companyNameOrder == 0) {
                            nameString = (String) tableModel.getValueAt(mid, 2);
                        } else {
                            nameString = (String) tableModel.getValueAt(mid, 1);
                        }

                        int comparisonResult;

                        // An empty key sorts after a non-empty one; with both keys empty, the
                        // other field breaks the tie, for example a new contact with no company
                        // placed after a row whose company is "B".
                        if ((nameToFind.length() > 0) || (nameString.length() > 0)) {
                            if (nameToFind.length() == 0) {
                                comparisonResult = 1;
                            } else if (nameString.length() == 0) {
                                comparisonResult = -1;
                            } else {
                                comparisonResult = nameToFind.compareToIgnoreCase(nameString);
                            }
                        } else {
                            if (ContactsDialog.companyNameOrder == 0) {
                                if (name.length() == 0) {
                                    comparisonResult = 1;
                                } else {
                                    comparisonResult = name.compareToIgnoreCase((String) tableModel.getValueAt(mid, 1));
                                }
                            } else {
                                String companyName = (String) tableModel.getValueAt(mid, 2);
                                if (companyName == null) {
                                    companyName = "";
                                }
                                if (conRec.company.length() == 0) {
                                    comparisonResult = 1;
                                } else {
                                    comparisonResult = conRec.company.compareToIgnoreCase(companyName);
                                }
                            }
                        }

                        if (comparisonResult < 0) {
                            high = mid - 1;
                        } else if (comparisonResult > 0) {
                            low = mid + 1;
                        } else {
                            // key found
                            inserted = mid;
                            break;
                        }
                    }

                    // key not found
                    if (inserted == -1) {
                        inserted = low;
                    }
                }

                // Selection names from the link are checked after the insert position is found;
                // only listed uniqueIDs are added when names exist.
                if ((contactSelectionNames == null) || (contactSelectionNames.length == 0) || (MiscUtilities.findIndexIntoStringArray(contactSelectionNames, conRec.uniqueID) >= 0)) {

                    if (inserted >= 0) {
                        tableModel.insertRow(inserted, new Object[]{false, name, conRec.company, address, phone, conRec.uniqueID});
                    } else {
                        tableModel.addRow(new Object[]{false, name, conRec.company, address, phone, conRec.uniqueID});
                        // comboIndex counts the rows added, so appending at it keeps the row index
                        // correct for ticking the box below.
                        inserted = comboIndex;
                    }

                    // highlight previously selected items
                    if (currentLinkString.contains(conRec.uniqueID)) {
                        // The box is ticked when the uniqueID appears anywhere in the current link
                        // string.
                        jTableContactLinks.setValueAt(true, inserted, 0);
                    }

                    comboIndex++;
                } // hand-selected records only
            } // contactsSelectionClause - if found in selected records
        } // for loop


        // The header shows how many contacts passed all filters.
        jLabelContacts.setText("Contacts (" + tableModel.getRowCount() + ")");

        // Armed so the combo event that follows a category change does not rebuild the table
        // twice.
        ignoreNextContactsItemChange = true;

        //restore cursor
        normalCursor = new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR);
        linkDialogInstance.setCursor(normalCursor);
        if (tableModel.getRowCount() > 0) {
            jTableContactLinks.setRowSelectionInterval(0, 0);
        }
    }

    // Initialize the Contacts table of the Contact Link Dialog
    private void initContactsTable() {
        // The local path returns here; everything below reads the ODBC contacts database.
        if (desktopContactFolder.exists()) {
            initContactsFromLocalDB();
            return;
        }
        try {
            // getGraphics returns null before the table is displayable, so this fill must run
            // after the window opens.
            java.awt.Graphics g = jTableContactLinks.getGraphics();

            g.getFontMetrics();

            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            String database = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=";
            database += FileSystemPaths.getMainContactsDatabase() + ";DriverID=22;READONLY=false}";
            Connection con = java.sql.DriverManager.getConnection(database, "", "");

            String subClause = "";
            String whereClause = "";
            //get the subclause
            if (contactsSelectionClause.length() > 0) {
                // A link-derived clause replaces find and category filters entirely, listing only
                // the linked records.
                whereClause = " where " + contactsSelectionClause;
            } else {
                if (findString.length() > 0) {
                    // The find text is matched as a substring against six name, company, phone and
                    // work-address columns, with quotes doubled for SQL.
                    String escapedFind = findString.replace("'", "''");  //quote the text for SQL
                    subClause = " ( [First Name] like '%" + escapedFind + "%'"
                            + " or [Last Name] like '%" + escapedFind + "%'"
                            + " or [Company] like '%" + escapedFind + "%'"
                            + " or [Work Phone] like '%" + escapedFind + "%'"
                            + " or [Work Street] like '%" + escapedFind + "%'"
                            + " or [Work City] like '%" + escapedFind + "%')";
                }
                // produce the select statement
                if (selectedContactsCategory != -1) {
                    // The category ID is compared as a quoted string and joined to any find
                    // condition with "and".
                    whereClause = " where category = '" + selectedContactsCategory + "'";
                    if (findString.length() > 0) {
                        whereClause += " and " + subClause;
                    }
                } else {
                    //no category selected
                    if (findString.length() > 0) {
                        whereClause = " where " + subClause;
                    }
                }
            }

            DefaultTableModel tableModel = (DefaultTableModel) jTableContactLinks.getModel();

            tableModel.setRowCount(0);

            jTableContactLinks.setRowSelectionAllowed(true);
            jTableContactLinks.setColumnSelectionAllowed(false);

            TableColumnModel columnModel = jTableContactLinks.getColumnModel();

            //(0-based) column 0 setup - Checkbox
            TableColumn tCol = columnModel.getColumn(0);
            tCol.setMinWidth(40);
            tCol.setPreferredWidth(40);

            //(0-based) column 1 setup - Name
            tCol = columnModel.getColumn(1);
            tCol.setMinWidth(50);
            tCol.setPreferredWidth(100);

            //column 2 setup - Company
            tCol = columnModel.getColumn(2);
            tCol.setMinWidth(50);
            tCol.setPreferredWidth(100);

            //column 3 setup - Address
            tCol = columnModel.getColumn(3);
            tCol.setMinWidth(50);
            tCol.setPreferredWidth(100);

            //column 4 setup - Phone
            tCol = columnModel.getColumn(4);
            tCol.setMinWidth(50);
            tCol.setPreferredWidth(100);

            //column 5 setup - ID
            tCol = columnModel.getColumn(5);
            tCol.setMinWidth(10);
            tCol.setPreferredWidth(0);
            jTableContactLinks.setColumnModel(columnModel);

            // The query runs when the link selects contacts or selects no memos; a link that picks
            // only memos leaves this table empty.
            if (contactsSelectionClause.length() > 0 || !(memosSelectionClause.length() > 0)) {
                Statement sqlStatement = con.createStatement();
                sqlStatement.execute("Select * from Main" + whereClause);
                ResultSet sqlResult = sqlStatement.getResultSet();

                int comboIndex = 0;

                while (sqlResult.next()) {
                    //Check if this is a private record and we should be filtering this out
                    Boolean privateRecord = false;
                    // Setting 2 disables the private filter, and 0 hides secret rows; unlike the
                    // local path, setting 3 hides nothing here.
                    if (FilterItemsForView.currentFilter.privateRecordSetting != 2) {
                        privateRecord = sqlResult.getBoolean(4);
                        if (((privateRecord == true) && (FilterItemsForView.currentFilter.privateRecordSetting == 0))) {
                            continue;
                        }
                    }
                    // Rows with either status bit in 0x84 set are skipped.
                    int status = sqlResult.getInt(2);  //status attrib
                    if ((status & 0x84) != 0) {
                        continue;
                    }

                    // Get Name
                    String name = ContactsDialog.formatName(sqlResult.getString(8), sqlResult.getString(9), sqlResult.getString(10));

                    //Get Company
                    String company = sqlResult.getString(16);

                    //get Address
                    String address = sqlResult.getString(20);
                    // Address is built from columns 20 to 24 with the same rule as the local path:
                    // each separator follows any non-empty text so far.
                    if (address.length() > 0) {
                        address += ", ";
                    }
                    address += sqlResult.getString(21);

                    if (address.length() > 0) {
                        address += " ";
                    }
                    address += sqlResult.getString(22);

                    if (address.length() > 0) {
                        address += " ";
                    }
                    address += sqlResult.getString(23);

                    if (address.length() > 0) {
                        address += ", ";
                    }
                    address += sqlResult.getString(24);

                    // Get Phone
                    String phone = sqlResult.getString(35);

                    //get record id
                    int recID = sqlResult.getInt(1);

                    // compute the alphabetically correct insertion index
                    int low = 0, high = tableModel.getRowCount() - 1;
                    // The sorted insertion point is found with the same rules as on the local
                    // path, using the company or name column by model index.
                    int inserted = -1;

                    String nameToFind = "";

                    nameToFind = name;

                    // With company order 0 the company is the sort key, matching the column moved
                    // to the front by handleChangeSortOrder.
                    if (ContactsDialog.companyNameOrder == 0) {
                        nameToFind = company;
                    }
                    int mid = 0;
                    if (high >= 0) {
                        while (low <= high) {
                            mid = (low + high) / 2;


                            String nameString;

                            if (ContactsDialog.companyNameOrder == 0) {
                                nameString = (String) tableModel.getValueAt(mid, CONTACTSTABLE_COMPANY_COL);
                            } else {
                                nameString = (String) tableModel.getValueAt(mid, CONTACTSTABLE_NAME_COL);
                            }

                            int comparisonResult;

                            if ((nameToFind.length() > 0) || (nameString.length() > 0)) {
                                if (nameToFind.length() == 0) {
                                    comparisonResult = 1;
                                } else if (nameString.length() == 0) {
                                    comparisonResult = -1;
                                } else {
                                    comparisonResult = nameToFind.compareToIgnoreCase(nameString);
                                }
                            } else {
                                if (ContactsDialog.companyNameOrder == 0) {
                                    if (name.length() == 0) {
                                        comparisonResult = 1;
                                    } else {
                                        comparisonResult = name.compareToIgnoreCase((String) tableModel.getValueAt(mid, CONTACTSTABLE_NAME_COL));
                                    }
                                } else {
                                    String companyName = (String) tableModel.getValueAt(mid, CONTACTSTABLE_COMPANY_COL);
                                    if (companyName == null) {
                                        companyName = "";
                                    }
                                    if (company.length() == 0) {
                                        comparisonResult = 1;
                                    } else {
                                        comparisonResult = company.compareToIgnoreCase(companyName);
                                    }
                                }
                            }

                            if (comparisonResult < 0) {
                                high = mid - 1;
                            } else if (comparisonResult > 0) {
                                low = mid + 1;
                            } else {
                                // key found
                                inserted = mid;
                                break;
                            }
                        }

                        // key not found
                        if (inserted == -1) {
                            inserted = low;
                        }
                    }


                    if (inserted >= 0) {
                        tableModel.insertRow(inserted, new Object[]{false, name, company, address, phone, recID});
                    } else {
                        tableModel.addRow(new Object[]{false, name, company, address, phone, recID});
                        inserted = comboIndex;
                    }

                    // highlight previously selected items
                    if (currentLinkString.contains(LinkDialog.uidInHex((recID)))) {
                        // The box is ticked when the record ID in eight-digit hex appears in the
                        // link string, as written inside "[Link A-0000-" tokens.
                        jTableContactLinks.setValueAt(true, inserted, 0);
                    }

                    comboIndex++;
                } // while loop
            }

            jLabelContacts.setText("Contacts (" + tableModel.getRowCount() + ")");

            // Armed so the combo event that may follow does not rebuild the contacts table a
            // second time.
            ignoreNextContactsItemChange = true;
            if (tableModel.getRowCount() > 0) {
                jTableContactLinks.setRowSelectionInterval(0, 0);
            }

            con.close();
        } catch (SQLException ex) {
            DMB.displayMsgBox(null, "SQL Error reading " + FileSystemPaths.getMainContactsDatabase() + " Database.\n" + ex.toString(), "Error Reading Database",
                    0);
        } catch (ClassNotFoundException ex) {
            DMB.displayMsgBox(null, "SQL Error reading " + FileSystemPaths.getMainContactsDatabase() + " Database.\n" + ex.toString(), "Error Reading Database",
                    0);
        }
    }

    // Grab categories from the given ODBC db and populate the category combo box
    private void initCategoryCombo(JComboBox jBox, String dbName) {
        // The first two items are always "(All)" and "Unfiled", so handleCategorySelection reads
        // database categories from index 2 on.
        try {
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            String filename = dbName;

            String database = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=";

            database += filename.trim() + ";DriverID=22;READONLY=false}";

            Connection con = java.sql.DriverManager.getConnection(database, "", "");

            Statement sqlStatement = con.createStatement();

            sqlStatement.execute("Select * from Category");

            ResultSet sqlResult = sqlStatement.getResultSet();
            jBox.removeAllItems();

            // Database rows follow these two fixed entries.
            jBox.addItem("(All)");  //add "(All)" to beginning of category box
            jBox.addItem("Unfiled");  //add "Unfiled" to second place in category box

            if (sqlResult != null) {
                while (sqlResult.next()) {
                    int catID = sqlResult.getInt(1);
                    // Items carry "name|ID" so the numeric ID can be parsed back after the bar:
                    // "Work|3" yields 3.
                    String catName = sqlResult.getString(2) + "|" + catID;
                    jBox.addItem(catName);
                }
            }

            con.close();

            jBox.setSelectedIndex(0);  // select (all) in combo box
        } catch (SQLException ex) {
            DMB.displayMsgBox(null, "SQL Error reading " + dbName + " Database.\n" + ex.toString(), "Error Reading Database",
                    0);
        } catch (ClassNotFoundException ex) {
            DMB.displayMsgBox(null, "SQL Error reading " + dbName + " Database.\n" + ex.toString(), "Error Reading Database",
                    0);
        }
    }

    // Grab categories from the local memos cache and populate the category combo box
    private void initMemoCategoryCombo() {
        // The memo combo gets only "(All)" as a fixed entry; "Unfiled" comes from the name list
        // built below.
        jComboBoxMemosCategory.removeAllItems();

        jComboBoxMemosCategory.addItem("(All)");  //add "(All)" to beginning of category box

        /*
         Go through the cached memo records and collect each category not yet in memoCategoryNames.
         "Unfiled" is placed first when the list is created.
         */
        LocalMemosDialog.memoCategoryNames = null;

        // Builds a list of distinct categories in cache order: memos in "Work","Home","Work" give
        // "Unfiled","Work","Home".
        if (LocalMemosDialog.memoCacheArray != null) {
            for (int dNumber = 0; dNumber < LocalMemosDialog.memoCacheArray.length; dNumber++) {
                MEMOrec memo = LocalMemosDialog.setupMemoRecFromArray(dNumber);
                // A category already in the list is skipped, so each name appears once after
                // "Unfiled".
                if (MiscUtilities.findIndexIntoStringArray(LocalMemosDialog.memoCategoryNames, memo.memoCategory) == -1) {
                    //category not already seen in this list - append it
                    if ((LocalMemosDialog.memoCategoryNames == null) || (LocalMemosDialog.memoCategoryNames.length == 0)) {
                        // The first category found creates a two-slot array with "Unfiled" in slot
                        // 0; later ones grow the array by one.
                        LocalMemosDialog.memoCategoryNames = new String[2];
                        LocalMemosDialog.memoCategoryNames[0] = "Unfiled";
                    } else {
                        String[] temp = new String[LocalMemosDialog.memoCategoryNames.length + 1];
                        System.arraycopy(LocalMemosDialog.memoCategoryNames, 0, temp, 0, LocalMemosDialog.memoCategoryNames.length);
                        LocalMemosDialog.memoCategoryNames = temp;
                    }
                    LocalMemosDialog.memoCategoryNames[LocalMemosDialog.memoCategoryNames.length - 1] = memo.memoCategory;
                }
            }
        }
        // No local memos leaves the list null; the combo then holds only "(All)"
        for (int ix = 0; LocalMemosDialog.memoCategoryNames != null && ix < LocalMemosDialog.memoCategoryNames.length; ix++) {
            // The names are added without a "|ID" suffix, so only handleCategorySelectionByName
            // gives them meaning.
            jComboBoxMemosCategory.addItem(LocalMemosDialog.memoCategoryNames[ix]);
        }
        jComboBoxMemosCategory.setSelectedIndex(0);
    }

    // Grab categories from the local contacts database and populate the category combo box
    private void initContactCategoryCombo() {
        //blow away the category combo and re-initialize it
        jComboBoxContactsCategory.removeAllItems();

        // "(All)" and "Unfiled" sit at indices 0 and 1, which both category handlers treat as no
        // filter and "Unfiled".
        jComboBoxContactsCategory.addItem("(All)");  //add "(All)" to beginning of category box
        jComboBoxContactsCategory.addItem("Unfiled");  //add "Unfiled" to second place in category box

        // The ignore flag is re-armed around each addition so a selection event fired while
        // filling is swallowed instead of rebuilding the table.
        ignoreNextContactsItemChange = true;
        LocalContactsDialog.setupContactsCategoryTable();
        // contactsCategoryNames is filled by setupContactsCategoryTable just above, so that call
        // must come first.
        for (int ix = 0; ix < LocalContactsDialog.contactsCategoryNames.length; ix++) {
            ignoreNextContactsItemChange = true;
            jComboBoxContactsCategory.addItem(LocalContactsDialog.contactsCategoryNames[ix]);
        }

        //we also need to add the categories that may not be represented by any contact
        for (int ix = 0; ix < LocalContactsDialog.additionalContactCategories.size(); ix++) {
            // Categories no contact uses are listed too, so every known category can still be
            // chosen.
            ignoreNextContactsItemChange = true;
            jComboBoxContactsCategory.addItem(LocalContactsDialog.additionalContactCategories.get(ix));
        }
        ignoreNextContactsItemChange = true;
        jComboBoxMemosCategory.setSelectedIndex(0);
    }

    // Filter
    private void handleFindString() {
        String temp;
        // With no saved find text but letters in the label from type-ahead, those letters are
        // adopted without asking.
        if ((findString.length() == 0) && (jLabelFindString.getText().length() > 0)) {
            findString = jLabelFindString.getText();
        } else {
            // Cancel (null) returns with filters unchanged; an empty answer clears the filter.
            temp = DMB.displayInputBox(null, "Filter Database by Text", "Text to Find (Delete to remove filter): ", findString);
            if (temp == null) {
                return;
            }
            findString = temp;
        }

        // A text search runs over all records, so the link-derived selection clauses and names are
        // dropped first.
        memosSelectionClause = "";
        contactsSelectionClause = "";
        memoSelectionNames = null;
        contactSelectionNames = null;

        LocalMemosDialog.clearAllMemoFilters();
        LocalContactsDialog.clearAllContactFilters();
        LocalMemosDialog.includeDeletedMemoRecords = false;
        LocalContactsDialog.includeDeletedContactRecords = false;

        // The label is updated before the tables rebuild.
        showHideFindString();
        initContactsTable();
        initMemosTable();
    }

    // Show and hide the find string label
    private void showHideFindString() {
        // The "filtered by" label is enabled only while find text is set.
        if (findString.length() > 0) {
            jLabelFindString.setText(findString);
            jLabelFilteredBy.setEnabled(true);
        } else {
            jLabelFindString.setText("");
            jLabelFilteredBy.setEnabled(false);
        }
    }

    // Respond to user choosing a category from the category combo box
    private int handleCategorySelection(JComboBox jBox) {
        // Maps the combo to the category ID used by the ODBC query.
        int index = jBox.getSelectedIndex();

        // Index 0 "(All)" maps to -1, index 1 "Unfiled" to 0, and later items to the number after
        // '|', so "Home|7" gives 7.
        if (index == 1) {
            return 0; // "Unfiled"
        } else if (index > 1) {
            String str = (String) jBox.getSelectedItem();
            // Items without '|', such as those in the local combos, map to -1, meaning no category
            // filter on the ODBC path.
            if (str.contains("|")) {
                return (Integer.parseInt(str.substring(str.indexOf("|") + 1)));
            } else {
                return -1;
            }
        } else {
            // "All"
            return -1;
        }
    }
    
        // Respond to user choosing a category from the category combo box in String form
    private String handleCategorySelectionByName(JComboBox jBox) {
        // Index 0 gives "", index 1 gives "Unfiled", and later items give their full text,
        // including any "|ID" suffix.
        int index = jBox.getSelectedIndex();

        if (index == 1) {
            return "Unfiled"; // "Unfiled"
        } else if (index > 1) {
            String str = (String) jBox.getSelectedItem();
            return str;
        } else {
            // "All"
            return "";
        }
    }

    // Take the link string and set the jTableContactLinks and jTableMemoLinks variables to
    // show only those links
    private void setupSelectionClauses() {
        // Category and find filters are reset because a linked view is meant to show exactly the
        // linked items.
        selectedMemosCategory = -1;
        selectedContactsCategory = -1;

        findString = "";

        memosSelectionClause = "";
        contactsSelectionClause = "";

        // An empty link leaves every clause empty, so the tables are unrestricted.
        if (currentLinkString.length() == 0) {
            return;
        }

        // Setup records for Palm OS links
        if (currentLinkString.contains("[Link ")) {
            // Bracket tokens are split on '['; "Link A-0000-000001F4]" has its kind at char 5, and
            // hex from char 12 up to ']' gives 500.
            StringTokenizer st = new StringTokenizer(currentLinkString, "[");
            int links = st.countTokens();
            for (int ix = 0; ix < links; ix++) {
                String nextLink = st.nextToken();
                // Add link if it is a contact
                if (nextLink.startsWith("Link ")
                        && (nextLink.indexOf(']') > 0)) {
                    // The hex part written by uidInHex is parsed back to the record ID.
                    int uniqueID = Integer.parseInt(nextLink.substring(12,
                            nextLink.indexOf(']')), 16);
                    // Check if it is a contact link
                    if (nextLink.charAt(5) == 'A') {
                        if (contactsSelectionClause.length() > 0) {
                            contactsSelectionClause += " or ";
                        }
                        // Contact IDs become "([Record ID] = 500)", joined with " or ", for use as
                        // a full where-clause.
                        contactsSelectionClause += "([Record ID] = " + uniqueID + ")";
                    } // Add link if it is a memo
                    else if (nextLink.charAt(5) == 'M') {
                        if (memosSelectionClause.length() > 0) {
                            memosSelectionClause += " or ";
                        }
                        memosSelectionClause += "([Record ID] = " + uniqueID + ")";
                    }
                }
            }
        }

        // Setup records for Android links - in memos, it is stored in memoSelectionNames.  In contacts, it is stored in contactSelectionNames.
        memoSelectionNames = null;
        // Both name lists are rebuilt from scratch from the '|' tokens below.
        contactSelectionNames = null;
        // Extract targets from Android links
        StringTokenizer str = new StringTokenizer(currentLinkString, "|");
        // Bracket tokens were handled above and are skipped here.
        while (str.hasMoreTokens()) {
            String thisLink = str.nextToken();
            if (thisLink.startsWith("[Link ")) {
                continue;
            }

            // "-1,ListMemoUniqueIDabc" becomes "-1,List\nUID: abc" after the swap, and the text
            // after the separator, "abc", is kept as the memo's uniqueID.
            if (thisLink.startsWith(ANDROID_MEMO_LINK_PREFIX)) {  //Note in Android code, we will use "\nUID: " as a token between beginning of memo, and the stored uniqueID
                // The array grows by one per memo token, and the new slot is filled below.
                if (memoSelectionNames == null) {
                    memoSelectionNames = new String[1];
                } else {
                    String[] temp = new String[memoSelectionNames.length + 1];
                    System.arraycopy(memoSelectionNames, 0, temp, 0, memoSelectionNames.length);
                    memoSelectionNames = temp;
                }

                // A token with neither marker is taken whole after "-1," as its identifier.
                if (thisLink.contains(MEMO_UNIQUEID) || thisLink.contains(MEMO_LINK_SEPARATOR)) {
                    thisLink = Prefs.replaceAllOccurrences(thisLink, MEMO_UNIQUEID, MEMO_LINK_SEPARATOR);
                    thisLink = thisLink.substring(thisLink.indexOf(MEMO_LINK_SEPARATOR) + MEMO_LINK_SEPARATOR.length());
                } else {
                    thisLink = thisLink.substring(ANDROID_MEMO_LINK_PREFIX.length());
                }
                memoSelectionNames[memoSelectionNames.length - 1] = thisLink;
            } else if (thisLink.startsWith(ANDROID_FILE_LINK_PREFIX) || thisLink.startsWith(ANDROID_URL_LINK_PREFIX)){  //Local file or URL
                //now features a "tag" field which is ignored here
                continue;
            } else {
                // Contact tokens need at least three comma fields: row ID, lookup ID, last name
                // and an optional first name.
                StringTokenizer str2 = new StringTokenizer(thisLink, ",");
                if (str2.countTokens() >= 3) {
                    //Android link code
                    int linkRowID = Prefs.readInteger(str2.nextToken());
                    // The lookup ID is the contact's uniqueID when the row ID is the marker value.
                    String linkLookupID = str2.nextToken();
                    String lastName = str2.nextToken();

                    String firstName = "";
                    // With only three fields, a last field "Ann Lee Smith" splits into first name
                    // "Ann" and last name "Smith"; middle words are dropped.
                    if (str2.hasMoreTokens()) {
                        firstName = str2.nextToken();
                    } else {
                        //first word is the first name, last word the last name
                        if (lastName.contains(" ")) {
                            // The first space ends the first name and the last space starts the
                            // last name.
                            firstName = lastName.substring(0, lastName.indexOf(" "));
                            lastName = lastName.substring(lastName.lastIndexOf(" ") + 1);
                        }
                    }

                    //a row ID of 1234567890 marks a link by uniqueID
                    if (linkRowID != 1234567890) {  //old way, match by name
                        // Other row IDs are matched by first and last name in SQL, with quotes
                        // doubled.
                        if (contactsSelectionClause.length() > 0) {
                            contactsSelectionClause += " or ";
                        }
                        contactsSelectionClause += "([First Name] like '" + firstName.replace("'", "''") + "' and " + "[Last Name] like '" + lastName.replace("'", "''") + "')";
                    } else {  //by uniqueID
                        // On the local path the IDs are joined by '|', matching the substring test
                        // in initContactsFromLocalDB: "1234567890,u1,Lee,Ann" adds "u1".
                        if (contactsSelectionClause.length() > 0) {
                            contactsSelectionClause += "|";
                        }
                        contactsSelectionClause += linkLookupID;

                        // contactSelectionNames grows by one per uniqueID token and restricts the
                        // local contacts list to those IDs.
                        if (contactSelectionNames == null) {
                            contactSelectionNames = new String[1];
                        } else {
                            String[] temp = new String[contactSelectionNames.length + 1];
                            System.arraycopy(contactSelectionNames, 0, temp, 0, contactSelectionNames.length);
                            contactSelectionNames = temp;
                        }
                        contactSelectionNames[contactSelectionNames.length - 1] = linkLookupID;
                    }
                }
            }
        }
    }

    // Respond to use choosing Get All button
    private void handleDisplayAllButton(boolean clear) {
        // The type-ahead label is cleared together with the find text.
        jLabelFindString.setText("");
        // false is used by the Links button to keep the link-derived selection in place.
        if (clear) {
            memosSelectionClause = "";
            contactsSelectionClause = "";
            memoSelectionNames = null;
            contactSelectionNames = null;
        }
        findString = "";
        // Both categories need to be set because init must turn off event trigger
        // to prevent table from getting initialized twice. Refreshing with the
        // all categories does not cause a second change event.
        if (selectedContactsCategory != -1) {
            // Resetting to index 0 makes the item listener compute -1 and rebuild, so the table is
            // not built here too.
            jComboBoxContactsCategory.setSelectedIndex(0);
        } else {
            initContactsTable();
        }
        if (selectedMemosCategory != -1) {
            jComboBoxMemosCategory.setSelectedIndex(0);
        } else {
            initMemosTable();
        }
    }

    // Respond to user selecting View button
    private void handleViewButton() {
        // Contacts are checked first, then memos, then files; the click handlers clear the other
        // tables so one selection is left.
        int index = jTableContactLinks.getSelectedRow();
        if (index == -1) {
            index = jTableMemoLinks.getSelectedRow();
                if (index == -1) {
                    index = jTableFileLinks.getSelectedRow();
                    if (index == -1)
                        return;
                    else{
                        // File and URL rows have no database record, so their type, tag and link
                        // are shown as text.
                        String linkString = (String)jTableFileLinks.getValueAt(index,FILESTABLE_LINK_COL);
                        String tagString = (String)jTableFileLinks.getValueAt(index,FILESTABLE_TAG_COL);
                        String typeString = (String)jTableFileLinks.getValueAt(index,FILESTABLE_TYPE_COL);

                        PimlicalViewCode.displayTextString(
                                typeString+" link",
                                "Tag: "+tagString+Prefs.EOL+"Link: "+linkString,
                                false,
                                false);                         
                    }
                    return;
                }
                
            // Local memos are looked up by the uniqueID in the ID column and shown as title, blank
            // line, then text.
            if (desktopMemoFolder.exists()) {
                 String uid = (String) jTableMemoLinks.getValueAt(index, MEMOSTABLE_ID_COL);
                int recordID = -1;
                MEMOrec memo = LocalMemosDialog.getMemoRecordFromUID(uid);

                // Show title and text together, read-only
                PimlicalViewCode.displayTextString("Memo Database Record",
                        memo.memoTitle + Prefs.EOL + Prefs.EOL + memo.memoText,
                        false,
                        false);
            } else {
                String title = (String) jTableMemoLinks.getValueAt(index, MEMOSTABLE_MEMO_COL);
                // ODBC rows keep the record ID in column 2
                int recordID = Prefs.readInteger(String.valueOf(jTableMemoLinks.getValueAt(index, 2)));

                // ODBC memos are fetched by record ID, with the display title passed along.
                String mString = MemosDialog.getMemoRecordAndReturnText(recordID, title);
                PimlicalViewCode.displayTextString("Memo Database Record", mString, false, false);
            }
        } else {
            // The ID column holds a String uniqueID on the local path and a Number record ID on
            // the ODBC path.
            if (desktopContactFolder.exists()) {
                String uniqueID = (String) jTableContactLinks.getValueAt(index, CONTACTSTABLE_ID_COL);
                CONrec conRec = LocalContactsDialog.setupConRecFromID(uniqueID);
                DisplayContactRecord.launchDisplayContactDialog(conRec);
            } else {
                // The ODBC record is loaded by retrieveContactRecord before display.
                int recordID = ((Number) jTableContactLinks.getValueAt(index, CONTACTSTABLE_ID_COL)).intValue();
            
                DisplayContactRecord.launchDisplayContactDialog(retrieveContactRecord(recordID));
            }
        }
    }

    // Find all calendar items that refer to this record
    private void handleFindItemsLinkingToThis() {
        // Two substrings are built, and a calendar record matches when its link contains both.
        String link1 = "[Link ";
        String link2;
        int index = jTableContactLinks.getSelectedRow();
        if (index == -1) {
            index = jTableMemoLinks.getSelectedRow(); 
            if (index == -1) {
                index = jTableFileLinks.getSelectedRow();
                if (index == -1)
                    return;
                else{
                    // For file and URL rows the type maps to its "-2," or "-3," prefix and the
                    // link value is the second substring.
                    link1 = (String) jTableFileLinks.getValueAt(index, FILESTABLE_TYPE_COL);
                    if (link1.equalsIgnoreCase(FILE_LINK_TAG))link1 = ANDROID_FILE_LINK_PREFIX;
                    else if (link1.equalsIgnoreCase(URL_LINK_TAG))link1 = ANDROID_URL_LINK_PREFIX;
                    link2 = (String) jTableFileLinks.getValueAt(index, FILESTABLE_LINK_COL);
                }
            }
            else if (desktopMemoFolder.exists()) {  //Android
                // On the local path the uniqueID alone is the search key, used for both
                // substrings.
                link1 = (String) jTableMemoLinks.getValueAt(index, MEMOSTABLE_ID_COL);
                link2 = link1;
            } else {  //Palm
                // ODBC rows keep the record ID in column 2
                int recID = Prefs.readInteger(String.valueOf(jTableMemoLinks.getValueAt(index, 2)));
                // A record ID of 0 could never appear in a link, so the search is refused with a
                // message.
                if (recID == 0) {
                    DMB.displayMsgBox(null, "Item has never been synced so no linked items will be found", "UniqueID is zero", 1);
                    return;
                }

                // For ODBC memo 500, link1 is "[Link M-" and link2 "0001F4", found in "[Link
                // M-0000-000001F4]".
                link1 += "M-";
                link2 = LinkDialog.uidInHex(recID);
                // Strip the two leading zeros
                if (link2.startsWith("00")) {
                    link2 = link2.substring(2);
                }
            }
        } else {
            if (desktopContactFolder.exists()) {  //Android
                // The contact's uniqueID alone identifies its tokens in the link string.
                link1 = (String) jTableContactLinks.getValueAt(index, CONTACTSTABLE_ID_COL);
                link2 = link1;
            } else {  //Palm
                int recID = (int) ((Number) jTableContactLinks.getValueAt(index, CONTACTSTABLE_ID_COL)).intValue();
                if (recID == 0) {
                    DMB.displayMsgBox(null, "Item has never been synced so no linked items will be found", "UniqueID is zero", 1);
                    return;
                }

                // For ODBC contact 500, link1 is "[Link A-" and link2 "0001F4" after the two
                // leading zeros are stripped.
                link1 += "A-";
                link2 = LinkDialog.uidInHex(recID);
                // Strip the two leading zeros
                if (link2.startsWith("00")) {
                    link2 = link2.substring(2);
                }
            }
        }
        
        // Results go into AdvancedFindDialog's static array, which is reset before every search.
        AdvancedFindDialog.findArrayWithUniqueIDs = null;
        AdvancedFindDialog.numberOfFoundItems = 0;

        // Search the data file

        for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++) {
            // Records are read by index through ReadWriteCalendar, and deleted ones are skipped.
            CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
            if (calRec.deleted) {
                continue;
            }

            // Skip items starting on 1/1/2020
            if ((calRec.apptStartDateTime.year == 2020)
                    && (calRec.apptStartDateTime.month == 1)
                    && (calRec.apptStartDateTime.day == 1)) {
                continue;
            }

            // Records with no link cannot refer to anything.
            if (calRec.link == null) {
                continue;
            }

            // Both substrings must be present; either alone could match other tokens.
            if (calRec.link.linkString.contains(link2) && calRec.link.linkString.contains(link1)) {
                if (AdvancedFindDialog.numberOfFoundItems == 0) {
                    AdvancedFindDialog.findArrayWithUniqueIDs = new UniqueIDType[1];
                } else {
                    // The array grows by one per match, and each stored uniqueID is a clone, not
                    // the record's own object.
                    UniqueIDType[] newArray = new UniqueIDType[AdvancedFindDialog.numberOfFoundItems + 1];
                    System.arraycopy(AdvancedFindDialog.findArrayWithUniqueIDs, 0, newArray, 0, AdvancedFindDialog.numberOfFoundItems);
                    AdvancedFindDialog.findArrayWithUniqueIDs = newArray;
                }
                // numberOfFoundItems is incremented after the slot is written, so it always equals
                // the filled length.
                AdvancedFindDialog.findArrayWithUniqueIDs[AdvancedFindDialog.numberOfFoundItems++] = (UniqueIDType) calRec.uniqueID.clone();
            }
        }

        // Display the result
        if (AdvancedFindDialog.numberOfFoundItems > 0) {
            // When displayFoundRecords returns true, the calendar view cache is dropped so it is
            // rebuilt.
            if (AdvancedFindDialog.displayFoundRecords(FilterItemsForView.currentFilter)) {
                FilterItemsForView.cacheArray = null;
            }
        } else {
            DMB.displayMsgBox(null, "No items found in database linking to this item", "Not Found", 1);
        }
    }


    // Required method for KeyListener interface
    @Override
    public void keyPressed(KeyEvent e) {
    }

    // Required method for KeyListener interface
    @Override
    public void keyReleased(KeyEvent e) {
    }

    // Required method for KeyListener interface
    @Override
    public void keyTyped(KeyEvent e) {
        // Get key pressed from KeyEvent
        char keyChar = e.getKeyChar();
        // The label doubles as the type-ahead buffer between keystrokes.
        String letters = jLabelFindString.getText();
        // Create the selection string
        if (keyChar == 8) {
            // Backspace (8) removes the last letter; DEL (0x7f) clears the buffer; any other
            // character is appended.
            if (letters.length() > 0) {
                letters = letters.substring(0, letters.length() - 1);
            }
        } else if (keyChar == '\u007f') {
            letters = "";
        } else {
            letters += keyChar;
        }

        jLabelFindString.setText(letters);
        // Search for line with closest string match
        if (ContactsDialog.companyNameOrder == 0) {
            // The contacts table is searched on whichever column is shown first for the current
            // sort order.
            scrollTable(letters, CONTACTSTABLE_COMPANY_COL, jScrollPaneContacts, jTableContactLinks);
        } else {
            scrollTable(letters, CONTACTSTABLE_NAME_COL, jScrollPaneContacts, jTableContactLinks);
        }
        // Index 1 is also the memo text column in the memos table, so the same constant serves
        // both.
        scrollTable(letters, CONTACTSTABLE_NAME_COL, jScrollPaneMemos, jTableMemoLinks);
    }

    //-- Private methods ----
    // Scroll the table to the text selected
    private void scrollTable(String letters, int column, JScrollPane scrollPane,
            JTable table) {
        // Finds the first row whose text is not before the letters, scrolls so it sits near the
        // top, then selects it.
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
        // Visible rows minus 3: a 320-pixel pane with 16-pixel rows gives 17.
        int rows = (scrollPane.getHeight() / table.getRowHeight()) - 3;  //take off 3 rows so we know we are pointing to this part of screen

        // Scrolling to the top first makes the next scroll bring the target row near the top of
        // the view.
        table.scrollRectToVisible(table.getCellRect(0, 0, false));
        for (int ix = 0; ix < tableModel.getRowCount(); ix++) {
            String nameString = (String) tableModel.getValueAt(ix, column);

            // Rows are skipped while the letters sort after their text: "m" passes "Adams" and
            // stops at "Moore"; the last row is taken if reached.
            if ((letters.compareToIgnoreCase(nameString) > 0) && (ix != table.getRowCount() - 1)) {
                continue;
            }

            int rowToScrollTo;
            // Scrolling to the match plus the visible row count puts the match near the top,
            // limited to the last row.
            if (ix + rows < table.getRowCount()) {
                rowToScrollTo = ix + rows;
            } else {
                rowToScrollTo = table.getRowCount() - 1;
            }
            table.scrollRectToVisible(table.getCellRect(rowToScrollTo, 0, false));

            // The matched row is selected, so View and the other buttons act on it.
            table.setRowSelectionInterval(ix, ix);

            break;
        }
    }

    // When Sort by button changed, swap the columns and sort the lists
    private void handleChangeSortOrder() {
        // The type-ahead buffer no longer matches the reordered column, so it is cleared.
        jLabelFindString.setText("");
        // The chosen order is saved as its string so the next opening restores it.
        Prefs.setObject(Prefs.s_contactSort, LocalContactsDialog.contactSortStrings[ContactsDialog.companyNameOrder]);

        Prefs.markPreferencesChanged();
        //swap the columns, so we can search by first few letters of what we first show

        if (ContactsDialog.companyNameOrder == 0) {
            // Only view columns 1 and 2 swap, so JTable reads of columns 0 and 5 (checkbox and ID)
            // still hit the right data.
            if (!jTableContactLinks.getColumnName(CONTACTSTABLE_NAME_COL).equalsIgnoreCase("Company")) {
                jTableContactLinks.moveColumn(CONTACTSTABLE_COMPANY_COL, CONTACTSTABLE_NAME_COL);
            }
        } else {
            // Switching back moves Name to the front only if it is not already there.
            if (!jTableContactLinks.getColumnName(CONTACTSTABLE_NAME_COL).equalsIgnoreCase("Name")) {
                jTableContactLinks.moveColumn(CONTACTSTABLE_NAME_COL, CONTACTSTABLE_COMPANY_COL);
            }
        }
    }

    // User has clicked on displayed contact item in Contacts Table
    private void handleTableContactLinksClick(java.awt.event.MouseEvent evt) {
        // Clicking here resets the other tables' trackers so their next click counts as a first
        // click.
        lastFileRowClicked = -1;
        lastMemoRowClicked = -1;
        
        int rowClicked = jTableContactLinks.rowAtPoint(evt.getPoint());
        int columnClicked = jTableContactLinks.columnAtPoint(evt.getPoint());

        // A second click on the already-selected row outside the checkbox opens the viewer; clicks
        // on the checkbox never do.
        if ((jTableContactLinks.isRowSelected(rowClicked)) && (columnClicked > 0) && (lastContactsRowClicked == rowClicked)) {  //suppress this when checking box to set link
            jTableMemoLinks.clearSelection();
            jTableFileLinks.clearSelection();
            handleViewButton();
        } // If the checkbox was clicked add or remove the link
        else if (columnClicked == 0) {
            // The checkbox's current value decides whether the token is added or removed.
            Boolean checked = (Boolean) jTableContactLinks.getValueAt(rowClicked, columnClicked);

            // On the local path the token is keyed by uniqueID and carries names for readability.
            if (desktopContactFolder.exists()) {
                String uniqueID = (String) jTableContactLinks.getValueAt(rowClicked, CONTACTSTABLE_ID_COL);
                CONrec conRec = LocalContactsDialog.setupConRecFromID(uniqueID);
                if (conRec != null) {  // "1234567890" marks a link by uniqueID
                    String thisLinkString;
                    // Contacts with no first or last name store the company, as
                    // "1234567890,u1,Firm," with an empty fourth field.
                    if ((conRec.lastName.trim().length() == 0) && (conRec.firstName.trim().length() == 0)) {
                        thisLinkString = "1234567890," + uniqueID + "," + conRec.company + ",";
                    } else {
                        thisLinkString = "1234567890," + uniqueID + "," + conRec.lastName + "," + conRec.firstName;
                    }
                    updateLinks(thisLinkString, checked, rowClicked, jTableContactLinks);
                }
            } else {  //original way for Palm
                // The ODBC path refuses to edit a link that has tokens but no bracket ones, and
                // unticks the box.
                if (currentLinkString.length() > 0 && !currentLinkString.contains("[Link ")) {
                    DMB.displayMsgBox(null, "You can only read links set in Pimlical/Android in Pimlical/Desktop", "Cannot set Link", 1);
                    jTableContactLinks.setValueAt(false, rowClicked, 0);
                    jTableMemoLinks.clearSelection();
                    jTableFileLinks.clearSelection();
                    return;
                }

                // A record ID of 0 cannot be linked; the message depends on the synchronise
                // preference.
                int id = (int) ((Integer) jTableContactLinks.getValueAt(rowClicked, CONTACTSTABLE_ID_COL));
                if (id == 0) {
                    if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) {
                        DMB.displayMsgBox(null, "You can only set links to records that have been synched and have a uniqueID set, so sync first and then you can set the link.", "Cannot set Link", 1);
                        jTableContactLinks.setValueAt(false, rowClicked, 0);
                    } else {
                        DMB.displayMsgBox(null, "Record has no uniqueID due to conversion to Standalone Operation - just edit this record in Contacts View and Pimlical will assign uniqueID's to all those records", "Cannot set Link", 1);
                        jTableContactLinks.setValueAt(false, rowClicked, 0);
                    }
                } else {
                    // Token "[Link A-0000-" plus 8 hex digits, such as "[Link A-0000-000001F4" for
                    // 500; updateLinks appends ']' when adding.
                    String thisLinkString = "[Link A-0000-" + LinkDialog.uidInHex((id));

                    updateLinks(thisLinkString, checked, rowClicked, jTableContactLinks);
                }
            }
        } else {
            // A first click outside the checkbox only records the row.
            lastContactsRowClicked = rowClicked;
        }

        // Unselect memo rows so user doesn't get confused
        jTableMemoLinks.clearSelection();
        // The other tables lose their selection so View acts on this one.
        jTableFileLinks.clearSelection();
    }

    // User has clicked on displayed memo item in Memos Table
    private void handleTableMemoLinksClick(java.awt.event.MouseEvent evt) {
        // Same two-click and checkbox rules as the contacts table.
        lastFileRowClicked = -1;
        lastContactsRowClicked = -1;
        int rowClicked = jTableMemoLinks.rowAtPoint(evt.getPoint());
        int columnClicked = jTableMemoLinks.columnAtPoint(evt.getPoint());

        // A repeat click on the selected row outside the checkbox opens the viewer.
        if ((jTableMemoLinks.isRowSelected(rowClicked)) && (columnClicked > 0) && (lastMemoRowClicked == rowClicked)) {  //suppress this when checking box to tag link
            jTableContactLinks.clearSelection();
            jTableFileLinks.clearSelection();
            handleViewButton();

        } // If the checkbox was clicked add or remove the link
        else if (columnClicked == 0) {
            // The box's current value decides whether the token is added or removed.
            Boolean checked = (Boolean) jTableMemoLinks.getValueAt(rowClicked, columnClicked);

            if (desktopMemoFolder.exists()) {
                // The display text is cut to 80 characters before it goes into the token.
                String memoText = (String) jTableMemoLinks.getValueAt(rowClicked, MEMOSTABLE_MEMO_COL);
                if (memoText.length() > 80) {
                    memoText = memoText.substring(0, 80);
                }
                // Token form "-1,text" + MEMO_UNIQUEID + uid, which setupSelectionClauses parses
                // back to the uid.
                String thisLinkString = "-1," + memoText + LinkDialog.MEMO_UNIQUEID + (String) jTableMemoLinks.getValueAt(rowClicked, MEMOSTABLE_ID_COL);

                updateLinks(thisLinkString, checked, rowClicked, jTableMemoLinks);
            } else {
                // ODBC rows keep the record ID in column 2
                int id = ((Integer) jTableMemoLinks.getValueAt(rowClicked, 2)).intValue();
                // An ODBC record ID of 0 cannot be linked, so the box is unticked again.
                if (id == 0) {
                    if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) {
                        DMB.displayMsgBox(null, "You can only set links to records that have been synched and have a uniqueID set, so sync first and then you can set the link.", "Cannot set Link", 1);
                        jTableMemoLinks.setValueAt(false, rowClicked, 0);  //suppress a previous selection
                    } else {
                        DMB.displayMsgBox(null, "Record has no uniqueID due to conversion to Standalone Operation - just edit this record in Memos View and Pimlical will assign uniqueID's to all those records", "Cannot set Link", 1);
                        jTableMemoLinks.setValueAt(false, rowClicked, 0);  //suppress a previous selection
                    }
                } else {
                    // Memo tokens use 'M', matching the memo branch of setupSelectionClauses.
                    String thisLinkString = "[Link M-0000-" + LinkDialog.uidInHex((id));

                    updateLinks(thisLinkString, checked, rowClicked, jTableMemoLinks);
                }
            }

        } else {
            // A first click outside the checkbox only records the row.
            lastMemoRowClicked = rowClicked;
        }

        // Unselect contact rows so user doesn't get confused
        jTableContactLinks.clearSelection();
        jTableFileLinks.clearSelection();
    }

    
    /**
     * Other tables lose their selection and click trackers so View and the linked-items search act
     * on this table.
     */
    private void handleFileURLTableClicked(java.awt.event.MouseEvent evt){
        jTableContactLinks.clearSelection();
        jTableMemoLinks.clearSelection();
        lastContactsRowClicked = -1;
        lastMemoRowClicked = -1;

        // All three row values are read up front because every branch below needs at least one.
        int rowClicked = jTableFileLinks.rowAtPoint(evt.getPoint());
        int columnClicked = jTableFileLinks.columnAtPoint(evt.getPoint());
        String linkType = (String) jTableFileLinks.getValueAt(rowClicked, FILESTABLE_TYPE_COL);
        String linkTag = (String) jTableFileLinks.getValueAt(rowClicked, FILESTABLE_TAG_COL);
        String linkValue = (String) jTableFileLinks.getValueAt(rowClicked, FILESTABLE_LINK_COL);

        // Meta-click on the tag edits it in the table and in the matching file token of the link
        // string.
        if (columnClicked == FILESTABLE_TAG_COL && (evt.getModifiersEx()&java.awt.event.InputEvent.META_DOWN_MASK)!= 0 ){
            //meta-click on the tag lets you edit it
            String newTag = DMB.displayInputBox(null, "Enter New Tag", "", linkTag);
            if (newTag != null && newTag.length() > 0){
                jTableFileLinks.setValueAt(newTag, rowClicked, FILESTABLE_TAG_COL);
                //find the file link in currentLinkString and replace its tag

                String newLinkString = "";
                // The link string is rebuilt token by token with '|' between them.
                StringTokenizer str = new StringTokenizer(currentLinkString, "|");
                while (str.hasMoreTokens()){
                    String thisLink = str.nextToken();
                    if (thisLink.startsWith("-2,")){
                        String[] theFields = thisLink.split(",");
                        // Only a file token whose tag field equals the old tag is rewritten:
                        // "-2,Plan,X" becomes "-2,Draft,X".
                        if (theFields[1].equals(linkTag)){
                            thisLink = Prefs.replaceOneOccurrence(thisLink, linkTag, newTag);
                        }
                    }
                    if (newLinkString.length() > 0)newLinkString += "|";
                    newLinkString += thisLink;
                }
                currentLinkString = newLinkString;
                }
        } 
        else if (columnClicked == FILESTABLE_LINK_COL && (evt.getModifiersEx()&java.awt.event.InputEvent.META_DOWN_MASK)!= 0){
            //meta-click on the link lets you edit it
            String newLink = DMB.displayInputBox(null, "Update Link", "", linkValue);
            if (newLink != null && newLink.length() > 0){
                jTableFileLinks.setValueAt(newLink, rowClicked, FILESTABLE_LINK_COL);
                // Every occurrence of the old link value in the whole link string is replaced.
                currentLinkString = Prefs.replaceAllOccurrences(currentLinkString,linkValue,newLink);
            }
            
        }
        else if ((jTableFileLinks.isRowSelected(rowClicked)) && (columnClicked > 0) && (lastFileRowClicked == rowClicked)) {  //'link' of file or URL
            jTableContactLinks.clearSelection();
            jTableMemoLinks.clearSelection();
            // A repeat click on the selected row outside the checkbox opens the file or URL.
            if (linkType.equals(FILE_LINK_TAG)){
                // Network separators become OS separators before the path is examined.
                linkValue = Prefs.replaceAllOccurrences(linkValue, FileSystemPaths.networkFilePathSeparator, FileSystemPaths.osFilePathSeparator);  //parse the path to get the real path
                // A path containing "Pimlical" between separators is remapped to the same relative
                // path under the current user path.
                String pPath = FileSystemPaths.osFilePathSeparator +"Pimlical"+ FileSystemPaths.osFilePathSeparator;
                // Everything after the marker is appended to Prefs.userPath.
                if (linkValue.contains(pPath)){
                    //convert path to current
                    linkValue = Prefs.userPath + linkValue.substring(linkValue.indexOf(pPath)+pPath.length());
                            
                }
                if (linkValue.toLowerCase().startsWith(("File:").toLowerCase()))
                    PimlicalViewCode.launchWebBrowser(linkValue);
                else PimlicalViewCode.launchWebBrowser("file://"+FileSystemPaths.networkFilePathSeparator +linkValue);
            }
            else if (linkType.equals(URL_LINK_TAG)){
                // URL values are passed to the browser unchanged.
                PimlicalViewCode.launchWebBrowser(linkValue);
                
            }
            

        } // If the checkbox was clicked add or remove the link
        else if (columnClicked == 0) {
            // The box's current value decides whether the token is added or removed.
            Boolean checked = (Boolean) jTableFileLinks.getValueAt(rowClicked, columnClicked);

            String thisLinkString;
            // The token is rebuilt from the row and must match its text in the link string exactly
            // for removal to find it.
            if (linkType.equals(FILE_LINK_TAG))thisLinkString = "-2,"+linkTag+","+linkValue;
            else thisLinkString = "-3,"+linkTag+","+linkValue;
                    
            updateLinks(thisLinkString, checked, rowClicked, jTableFileLinks);
        } else {
            // A first click outside the checkbox only records the row.
            lastFileRowClicked = rowClicked;
        }

    }
        
            
        
    
    /**
     * An existing copy of the token is removed first, so ticking moves a token to the end and
     * unticking just removes it.
     */
    private void updateLinks(String thisLinkString, boolean checked, int row, JTable table) {
        // If this link already exists, remove it - no recursive links
        if (currentLinkString.contains(thisLinkString)) {
            // Bracket tokens are removed with their closing ']'.
            if (currentLinkString.contains("[Link ")) {
                // "[Link A-0000-000001F4" becomes the pattern with '[' and ']' escaped, removing
                // "[Link A-0000-000001F4]".
                currentLinkString = currentLinkString.replaceFirst("\\" + thisLinkString + "\\]", "");
            } else {
                // Pattern.quote makes the token match literally.
                currentLinkString = currentLinkString.replaceFirst(java.util.regex.Pattern.quote(thisLinkString), "");
                // A leading '|' left by removing the first token is dropped.
                if (currentLinkString.startsWith("|")) {
                    currentLinkString = currentLinkString.substring(1);
                }
            }

        }

        // Add new link to string if the item was checked
        if (checked) {
            // Check if maximum number of links reached
            StringTokenizer str;

            // The token count uses '[' when any bracket token exists and '|' otherwise.
            if (currentLinkString.contains("[Link ")) {
                str = new StringTokenizer(currentLinkString, "[");
            } else {
                str = new StringTokenizer(currentLinkString, "|");
            }

            // Adding is refused once the link already holds the maximum number of tokens.
            if (str.countTokens() >= MAX_NUMBER_OF_LINKS) {
                DMB.displayMsgBox(null, "Maximum Number of permitted links is " + MAX_NUMBER_OF_LINKS, "Cannot Add Another Link", 0);
                // The box is unticked because the token was not added.
                table.setValueAt(false, row, 0);  //Suppress the checkbox, since not added to the link  
            } else {
                // An empty link takes the token alone; otherwise '|' is placed before it.
                if (currentLinkString.length() == 0) {
                    currentLinkString = thisLinkString;
                } else {
                    currentLinkString += "|";
                    currentLinkString += thisLinkString;
                }
                // Bracket tokens are closed here, which is why they are built without ']'.
                if (thisLinkString.contains("[Link ")) {
                    currentLinkString += "]";
                }
            }
        }

        // Set Link button enable
        jButtonLinks.setEnabled(currentLinkString.length() > 0);
    }

    // Convert int to hex string with leading zeroes down to 8 digits
    public static String uidInHex(int value) {
        // Takes the lowest nibble eight times and prepends each digit: 500 gives "000001F4", and
        // -1 gives "FFFFFFFF".
        String hexString = "";
        for (int ix = 0; ix < 8; ix++) {
            int nextNibble = value & 0xf;
            value >>= 4;
            // Digits 10 to 15 become upper-case 'A' to 'F'.
            if (nextNibble < 10) {
                hexString = (char) (nextNibble + '0') + hexString;
            } else {
                hexString = (char) (nextNibble + 'A' - 10) + hexString;
            }
        }
        return hexString;
    }

    // Respond to Contacts and/or Memos filtered list
    private void handleLinksButton() {
        // With a link, its tokens are parsed again and only the linked items are shown.
        if (currentLinkString.length() > 0) {
            setupSelectionClauses();
            // false keeps the selection clauses just derived.
            handleDisplayAllButton(false);
        } else {
            // Without a link, the contacts and memos tables are emptied; the file table is left as
            // it is.
            DefaultTableModel tableModel = (DefaultTableModel) jTableContactLinks.getModel();
            tableModel.setRowCount(0);

            tableModel = (DefaultTableModel) jTableMemoLinks.getModel();
            tableModel.setRowCount(0);

        }
    }

    // Respond to Call button by showing menu of phone numbers
    private void handleCallButton() {
        // Acts only on the selected contact row; with no selection nothing happens.
        int index = jTableContactLinks.getSelectedRow();
        if (index != -1) {
            // On the local path the record is stored in LocalContactsDialog.selectedContact before
            // calling through it.
            if (desktopContactFolder.exists()) {
                String uniqueID = (String) jTableContactLinks.getValueAt(index, CONTACTSTABLE_ID_COL);
                LocalContactsDialog.selectedContact = LocalContactsDialog.setupConRecFromID(uniqueID);
                if (LocalContactsDialog.selectedContact != null) {
                    LocalContactsDialog.handleCallTo(LocalContactsDialog.getOnePhoneNumber(LocalContactsDialog.selectedContact, linkDialogInstance), true);
                }
            } else {
                // On the ODBC path the record is read by ID; a null result from
                // retrieveContactRecord means no call.
                int recordID = (int) ((Number) jTableContactLinks.getValueAt(index, CONTACTSTABLE_ID_COL)).intValue();
                ContactRecord conRec = retrieveContactRecord(recordID);
                if (conRec != null) {
                    ContactsDialog.handleCallTo(ContactsDialog.getOnePhoneNumber(conRec, linkDialogInstance), true);
                }
            }
        }
    }

    // Respond to Email button by showing menu of email addresses
    private void handleEmailButton() {
        // Acts only on the selected contact row.
        int index = jTableContactLinks.getSelectedRow();
        if (index != -1) {
            if (desktopContactFolder.exists()) {
                String uniqueID = (String) jTableContactLinks.getValueAt(index, CONTACTSTABLE_ID_COL);
                CONrec conRec = LocalContactsDialog.setupConRecFromID(uniqueID);
                // A null record from the uniqueID lookup makes handleLocalContactsEmailButton
                // beep.
                handleLocalContactsEmailButton(conRec);
            } else {
                int recordID = (int) ((Number) jTableContactLinks.getValueAt(index, CONTACTSTABLE_ID_COL)).intValue();
                ContactRecord conRec = retrieveContactRecord(recordID);
                if (conRec != null) {
                    ContactsDialog.sendEmail(ContactsDialog.getPalmContactsFieldString(conRec, "PSEmail", 0, ""));
                }
            }
        }
    }

    /**
     * Gathers the contact's email addresses, lets the user pick one when there are several, and
     * passes it to LocalContactsDialog.sendEmail.
     */
    private void handleLocalContactsEmailButton(CONrec selectedContact) {

        if (selectedContact != null) {
            String emailString = "", emailLabel = "";
            ArrayList<String> labels = new ArrayList<>();
            // Up to six non-empty addresses are collected as "label: address".
            if (selectedContact.email1.length() > 0) {
                labels.add(selectedContact.emailLabel1 + ": " + selectedContact.email1);
            }
            if (selectedContact.email2.length() > 0) {
                labels.add(selectedContact.emailLabel2 + ": " + selectedContact.email2);
            }
            if (selectedContact.email3.length() > 0) {
                labels.add(selectedContact.emailLabel3 + ": " + selectedContact.email3);
            }
            if (selectedContact.email4.length() > 0) {
                labels.add(selectedContact.emailLabel4 + ": " + selectedContact.email4);
            }
            if (selectedContact.email5.length() > 0) {
                labels.add(selectedContact.emailLabel5 + ": " + selectedContact.email5);
            }
            if (selectedContact.email6.length() > 0) {
                labels.add(selectedContact.emailLabel6 + ": " + selectedContact.email6);
            }
            if (labels.size() > 0) {
                // Several addresses open a list chooser; a single one is used without asking.
                if (labels.size() > 1) {
                    String[] labelArray = labels.toArray(new String[labels.size()]);
                    emailLabel = SimpleListDialog.getListSelection(linkDialogInstance.getBounds(), "Select Email Account", labelArray, null, false);
                } else {
                    emailLabel = labels.get(0);
                }
                // The address starts two characters after the colon: "Work: X" has the colon at 4
                // and gives "X".
                int p = emailLabel.indexOf(":");
                // A label with nothing after ": " leaves the address empty.
                if (p + 2 < emailLabel.length()) {
                    emailString = emailLabel.substring(p + 2);
                }
            }
            // sendEmail is called even when no address was found, with an empty string.
            LocalContactsDialog.sendEmail(emailString);
        } else {
            // A missing contact only produces a beep.
            java.awt.Toolkit.getDefaultToolkit().beep();
        }

    }

    
    // Read a contact record by record ID from the ODBC contacts database
    public static ContactRecord retrieveContactRecord(int recordID) {
        // Reads one ODBC contact by record ID and returns it, or returns null when none matches or
        // an error occurs.
        String tString = "";

        // The category table is prepared before the record is read.
        ContactsDialog.setupContactsCategoryTable();

        try {
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            String database = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=";
            database += FileSystemPaths.getMainContactsDatabase() + ";DriverID=22;READONLY=false}";
            Connection con = java.sql.DriverManager.getConnection(database, "", "");
            Statement sqlStatement = con.createStatement();

            // The integer ID is put straight into the SQL text.
            sqlStatement.execute("Select * from Main where [Record ID] = " + recordID);

            ResultSet sqlResult = sqlStatement.getResultSet();

            // Only the first matching row is read into the ContactRecord.
            if (sqlResult.next()) {
                ContactRecord conRec = new ContactRecord();
                ContactsDialog.readContactRecord(sqlResult, conRec);
                return conRec;
            }
            con.close();
        } catch (Exception ex) {
            DMB.displayMsgBox(null, "SQL Error or Date Conversion error reading " + FileSystemPaths.getMainContactsDatabase() + " Database.\n" + ex.toString(), "Error Reading Database",
                    0);
        }
        // Reached when no row matched or after an exception, whose message has already been shown.
        return null;
    }

    // Get an address string concatenated from the separate fields
    private static String getAddressString(ResultSet sqlResult, int streetField)
            throws SQLException {
        // Joins five consecutive columns starting at streetField; a separator follows only
        // non-empty parts.
        String address = sqlResult.getString(streetField);
        if (address.length() > 0) {
            address += ", ";
        }
        // Fields "S","C","","Z","N" give "S, C Z, N".
        String temp = sqlResult.getString(streetField + 1);
        if (temp.length() > 0) {
            address += temp + " ";
        }
        temp = sqlResult.getString(streetField + 2);
        if (temp.length() > 0) {
            address += temp + " ";
        }
        temp = sqlResult.getString(streetField + 3);
        if (temp.length() > 0) {
            address += temp + ", ";
        }
        // The fifth field is added without a check.
        address += sqlResult.getString(streetField + 4);
        return address;
    }

    // Get the text string of the current phone and label
    private static String nextPhone(ResultSet sqlResult, int phoneField, int phoneLabelField)
            throws SQLException {
        // Formats one phone as its label, a newline, an indented number and a newline; an empty
        // phone returns "".
        String temp = "";
        temp = sqlResult.getString(phoneField);
        if (temp.length() > 0) {
            int lf = sqlResult.getInt(phoneLabelField);
            // Label codes 0 to 7 are formatted, so code 1 with "555" gives "Home\n    555\n";
            // other codes return the bare number.
            if ((lf >= 0) && (lf < NUMBER_OF_PHONES_LABELS + 1)) {
                temp = phoneLabels[lf] + "\n" + leftIndent + temp + "\n";
            }
        }
        return temp;
    }

    /**
     * Unlinks everything in the working copy only; the record is changed only if OK is pressed
     * afterwards.
     */
    private void handleRemoveLink() {
        jLabelFindString.setText("");

        // The tables are not rebuilt, so every row stays listed with its box cleared.
        currentLinkString = "";

        DefaultTableModel tableModel = (DefaultTableModel) jTableContactLinks.getModel();

        for (int ix = 0; ix < tableModel.getRowCount(); ix++) {
            tableModel.setValueAt(false, ix, 0);
        }

        tableModel = (DefaultTableModel) jTableMemoLinks.getModel();

        for (int ix = 0; ix < tableModel.getRowCount(); ix++) {
            tableModel.setValueAt(false, ix, 0);
        }
        
        tableModel = (DefaultTableModel) jTableFileLinks.getModel();

        for (int ix = 0; ix < tableModel.getRowCount(); ix++) {
            tableModel.setValueAt(false, ix, 0);
        }
        
        // The Links button has nothing to show with an empty link.
        jButtonLinks.setEnabled(false);
    }
    

    
    /**
     * Turns a memo title into its file name without ".txt"; a name that already contains '[' is
     * returned unchanged.
     */
    public static String findFullMemoFilename(String memoFileName){
        // A '[' marks a name that already carries its suffix.
        if (memoFileName.contains("[")){
            return memoFileName;
        }
        // Scans the memos folder under the user path for ".txt" files.
        java.io.File folder = new java.io.File(Prefs.userPath+"PimlicalMemos");
        java.io.File[] listOfFiles = folder.listFiles(); 
        String fullFileName = "";

        // The first file whose title part matches, ignoring case, wins; "" is returned when none
        // does.
        for (int i = 0; i < listOfFiles.length; i++) {
            if (listOfFiles[i].isFile()) {
                String fileName = listOfFiles[i].getName();
                if (fileName.toLowerCase().endsWith(".txt")){
                    String temp = getMemoTitleOnly(fileName);
                    // Input "plan" matches "Plan[abc].txt" and returns "Plan[abc]".
                    if (memoFileName.equalsIgnoreCase(temp)){
                        fullFileName= fileName.substring(0, fileName.length()-".txt".length());
                        return fullFileName;
                        
                    }
                }
            }
        }
        return fullFileName;
    }
       
    /**
     * Cuts a name at its first '[' and then at its first '.': "Plan[abc].txt" gives "Plan",
     * "a.b.txt" gives "a".
     */
    private static String getMemoTitleOnly(String memoFileName){
        if (memoFileName.contains("[")){
            memoFileName = memoFileName.substring(0,memoFileName.indexOf("["));
        }
        // Cutting at '[' first keeps a dot inside the bracket from shortening the title.
        if (memoFileName.contains(".")){
            memoFileName = memoFileName.substring(0,memoFileName.indexOf("."));
        }
        return memoFileName;
    }
    
    /*
     Read the local memos file into memoCacheArray, then apply the records of the updates file
     (operation code, length of data, data): insertions are appended, other records replace the
     record with the same unique ID.  The updates file is deleted afterwards.
     */
    private void readLocalMemoFile_REMOVE() {
        // The memos folder is created when missing, so the paths built below always have a parent.
        java.io.File cFile = new java.io.File(Prefs.userPath + "PimlicalMemos");
        if (!cFile.exists()) {
            cFile.mkdir();
        }

        // The main file is "Memos.dat" in that folder, and its updates file is "Memos_updates.dat"
        // beside it.
        java.io.File fullPathToFile = new java.io.File(Prefs.userPath + "PimlicalMemos" + FileSystemPaths.osFilePathSeparator + "Memos" + ".dat");

        //Setup the cache array storing all items that reference Memos
        LocalMemosDialog.memoCacheArray = null;

        // The cache was nulled just above, so a missing file leaves no memos loaded.
        if (!fullPathToFile.exists()) {
            //local memos file not found - nothing to read
            return;
        }

        try {

            // Layout: 5 header bytes, a 4-byte record count, then for each record a 4-byte length
            // followed by that many bytes.
            java.io.FileInputStream underlyingStream = new java.io.FileInputStream(fullPathToFile);
            java.io.BufferedInputStream inStream = new java.io.BufferedInputStream(underlyingStream);

            //skip the 5 header bytes
            inStream.read();
            inStream.read();
            inStream.read();
            inStream.read();
            inStream.read();

            // A count of 0 or less leaves the cache null.
            int totalRecordsInLocalDatabase = ReadWriteCalendar.read4ByteInt(inStream);

            if (totalRecordsInLocalDatabase > 0) {
                LocalMemosDialog.memoCacheArray = new byte[totalRecordsInLocalDatabase][];

                //Parse out and store each file to the cache list
                for (int ix = 0; ix < totalRecordsInLocalDatabase; ix++) {
                    // Each record is stored as raw bytes in its slot, in file order.
                    int recordLength = ReadWriteCalendar.read4ByteInt(inStream);

                    //now read the record in
                    LocalMemosDialog.memoCacheArray[ix] = new byte[recordLength];
                    inStream.read(LocalMemosDialog.memoCacheArray[ix]);
                }
            }

            inStream.close();

            // An updates file, when present, is merged into the cache and then deleted.
            java.io.File localmemoUpdates = new java.io.File(Prefs.userPath + "PimlicalMemos" + FileSystemPaths.osFilePathSeparator + "Memos" + "_updates" + ".dat");
            if (localmemoUpdates.exists()) {
                underlyingStream = new java.io.FileInputStream(localmemoUpdates);
                inStream = new java.io.BufferedInputStream(underlyingStream);

                // Original uniqueIDs are listed by index so update records can find the slot they
                // replace.
                if (totalRecordsInLocalDatabase > 0) {
                    LocalMemosDialog.uniqueIDList = new String[totalRecordsInLocalDatabase];
                    //Prefill in uniquids for the original records
                    for (int ix = 0; ix < totalRecordsInLocalDatabase; ix++) {
                        LocalMemosDialog.uniqueIDList[ix] = LocalMemosDialog.getString(ix, MEMOrec.MF_UNIQUEID);
                    }
                } else {
                    LocalMemosDialog.uniqueIDList = null;
                }

                //read in the contents of the updates file
                while (inStream.available() > 0) {
                    // Each update is one type byte, a 4-byte length and the record bytes.
                    int rType = inStream.read();  //read in the record type, then the variable-length record

                    int recordLength = ReadWriteCalendar.read4ByteInt(inStream);
                    // Type 0 appends a new record and its uniqueID; any other type replaces the
                    // record with the same uniqueID.
                    if (rType == 0) {  //new record insertion - append to the cache array and to the list of uniqueIDs
                        if (LocalMemosDialog.memoCacheArray == null) {
                            LocalMemosDialog.memoCacheArray = new byte[1][(int) recordLength];
                        } else {
                            // Copy to array and add the new record to the end
                            byte[][] temp = new byte[LocalMemosDialog.memoCacheArray.length + 1][];
                            System.arraycopy(LocalMemosDialog.memoCacheArray, 0, temp, 0, LocalMemosDialog.memoCacheArray.length);
                            LocalMemosDialog.memoCacheArray = temp;

                            LocalMemosDialog.memoCacheArray[LocalMemosDialog.memoCacheArray.length - 1] = new byte[recordLength];
                        }
                        // The new record's bytes are read into the slot just added at the end of
                        // the cache.
                        inStream.read(LocalMemosDialog.memoCacheArray[LocalMemosDialog.memoCacheArray.length - 1]);

                        if (Prefs.getBoolean(Prefs.b_debugMode)) {
                            String uniqueID = (String) LocalMemosDialog.getFieldFromRecord(LocalMemosDialog.memoCacheArray[LocalMemosDialog.memoCacheArray.length - 1], MEMOrec.MF_UNIQUEID, 0);
                            int dNumber = MiscUtilities.findIndexIntoStringArray(LocalMemosDialog.uniqueIDList, uniqueID);
                            if (dNumber != -1) {
                                String mTitle = (String) LocalMemosDialog.getString(LocalMemosDialog.memoCacheArray.length - 1, MEMOrec.MF_TITLE);
                                String errMsg = "New record for insertion did not have Unique ID, title = " + mTitle + ")";
                                ReadWriteCalendar.writeErrorFile("LinkDialog.readLocalMemoFileInBackground()", errMsg, null);
                            }
                        }
                        if (LocalMemosDialog.uniqueIDList == null) {
                            LocalMemosDialog.uniqueIDList = new String[1];
                        } else {
                            String[] temp = new String[LocalMemosDialog.uniqueIDList.length + 1];
                            System.arraycopy(LocalMemosDialog.uniqueIDList, 0, temp, 0, LocalMemosDialog.uniqueIDList.length);
                            LocalMemosDialog.uniqueIDList = temp;
                        }
                        LocalMemosDialog.uniqueIDList[LocalMemosDialog.uniqueIDList.length - 1] = LocalMemosDialog.getString(LocalMemosDialog.memoCacheArray.length - 1, MEMOrec.MF_UNIQUEID);

                    } else {
                        // Replacement records are read into a separate buffer and looked up by
                        // uniqueID.
                        byte[] record = new byte[(int) recordLength];
                        inStream.read(record);

                        String thisUniqueID = (String) LocalMemosDialog.getFieldFromRecord(record, MEMOrec.MF_UNIQUEID, 0);
                        int dNumber = MiscUtilities.findIndexIntoStringArray(LocalMemosDialog.uniqueIDList, thisUniqueID);
                        // A found uniqueID overwrites that cache slot; otherwise an error line is
                        // written to the error file.
                        if (dNumber >= 0) {
                            LocalMemosDialog.memoCacheArray[dNumber] = record;
                        } else {
                            String mTitle = (String) LocalMemosDialog.getString(LocalMemosDialog.memoCacheArray.length - 1, MEMOrec.MF_TITLE);
                            String errMsg = "New record for insertion did not have Unique ID, title = " + mTitle + ")";
                            ReadWriteCalendar.writeErrorFile("readLocalMemoFileInBackground()", errMsg, null);
                        }

                    }
                }
                inStream.close();
                // Deleting the updates file after the merge stops the same updates from being
                // applied twice.
                localmemoUpdates.delete();

                if (Prefs.getBoolean(Prefs.b_debugMode)) {
                    java.io.File dFile = new java.io.File(Prefs.userPath + "PimlicalMemos" + FileSystemPaths.osFilePathSeparator + "Memos" + "_updates" + ".txt");
                    if (dFile.exists()) {
                        dFile.delete();
                    }
                }
            }
            int defaultSort = 99;
            int mSort = MiscUtilities.findIndexIntoStringArray(LocalMemosDialog.sortOptionsAsStrings, Prefs.getString(Prefs.s_memoSort));
            //set default sort from the memo sort preference
            switch (mSort){
                case 0: case 1:defaultSort = 97;break;
                case 4: case 5:defaultSort = 100;break;

            }
        }  //End of reading local memos file try-catch
        catch (Exception e) {

            // Any read failure is logged to the error file, and the cache keeps whatever was
            // loaded before the failure.
            String errMsg = "Error Writing Local Memo at record " + recNum;
            ReadWriteCalendar.writeErrorFile("readLocalMemoFileInBackground()", errMsg, e);

        }
    }
}
