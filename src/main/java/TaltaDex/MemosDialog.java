/*
 * Runs a Swing dialog that lists memos in a table and edits the selected memo's text in the right
 * pane of a split view. Memos are stored as .txt files in a per-user memo folder, or as rows of
 * the Main table in an ODBC memos database when that folder does not exist. Nearly every storage
 * method tests whether that folder exists and branches, so the two back ends must be changed
 * together. Selection state lives in static fields: displayMemo fills them, checkForSavingMemo
 * compares them with the text area, and updateMemoRecord writes the result back before any action
 * that changes the selection, filter, category or sort order. Static helpers near the end migrate
 * database memos into files, scan the database for duplicate IDs and prune old .del and backup
 * files.
 */
package TaltaDex;

import MiviVio.CategoryDialog;
import MiviVio.EditDialog;
import MiviVio.PreferencesDialog;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalAboutBox;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import GaldeVan.BackupRestoreDialog;
import GaldeVan.CategoryEditDialog;
import GaldeVan.GeneralDeleteDialog;
import GaldeVan.SyncDialog;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.FilterItemsForView;
import BraviVan.MemoFileInfo;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * This represents the Memos View portion of the Pimlical Interface.
 */
public class MemosDialog extends javax.swing.JDialog implements ActionListener,
		KeyListener, ComponentListener, DocumentListener {
	private static String memosSelectionClause = "";
	/**
	 * When true, handleComboBoxChange consumes the next combo-box item event and resets the flag.
	 * It is set before each programmatic change to the combo box, so rebuilding or restoring the
	 * category list does not save a memo or reload the table.
	 */
	private static boolean ignoreNextMemosItemChange = false;
	/**
	 * Category ID chosen in the combo box, as given by findCategoryID. -1 stands for (All) or an
	 * unknown name, and makes initMemosTable's database query leave out the category condition.
	 */
	private static int selectedMemosCategoryNum = -1;
	/**
	 * An empty name means all categories. Both table loaders skip a memo whose category differs
	 * from this name (compared case-insensitively), unless the name is empty or (All).
	 */
	private static String selectedMemosCategoryName = "";
	/**
	 * Set once the Memos database has been modified (and backed up) in this
	 * session.
	 */
	public static boolean memosDatabaseWasModified = false;
	/**
	 * Together with passwordWasEntered, this makes fixupMemoForTable ask for the password at most
	 * once per dialog. Once the prompt has been shown, later private titles are masked without
	 * asking again unless the password was accepted.
	 */
	private static boolean passwordDialogWasDisplayed = false;
	/**
	 * Set once a password has been accepted. displayMemo and the memo readers then return private
	 * text unmasked. The constructor resets both password flags for each new dialog.
	 */
	private static boolean passwordWasEntered = false;
	/**
	 * Follows the bracketed category in a memo file name to mark the memo private. For example,
	 * Shopping[Home][P].txt is a private memo titled Shopping in category Home. The file loaders
	 * detect the flag with contains.
	 */
	public static final String PROTECT_FLAG = "[P]";
	/**
	 * Parallel to memoCategoryIDs: the category builders insert into both arrays together, keeping
	 * the names sorted case-insensitively and the IDs at the same indexes. The array is null until
	 * a table is built, and the constructor nulls it so getCategoriesFromFilenames starts from
	 * Unfiled.
	 */
	public static String memoCategoryNames[] = null;
	private static int memoCategoryIDs[];
	/**
	 * Labels for the text-area popup menu, rebuilt from a |-separated string each time the popup
	 * is requested.
	 */
	private static String popupList[];
	/**
	 * The popup menu shown most recently. Each new category or edit popup hides the previous one
	 * before replacing it.
	 */
	private JPopupMenu jpm = null;
	/**
	 * Text a memo must contain to be listed; empty means no filter. In file mode it is lower-cased
	 * when the case-sensitive box is clear.
	 */
	private static String filterString = "";
	/**
	 * The search text for the text area's Find commands. It is lower-cased unless the last Find
	 * was case-sensitive. lastFindPosition is where Find Next resumes: one past the start of the
	 * last match, or -1 after a miss.
	 */
	private static String findString = "";
	private static int lastFindPosition;

	/**
	 * -1 means no memo is selected, which makes checkForSavingMemo return at once. Otherwise it
	 * holds the RecordID column of the displayed row.
	 */
	private static long selectedRecordID = -1;
	/**
	 * Stored state of the displayed memo, as last read from its file or record. checkForSavingMemo
	 * and updateMemoRecord use it as the original state, both for comparison and to find the file
	 * or rows to replace.
	 */
	private static MemoRecord selectedMemo = new MemoRecord();

	private static boolean selectedRecordIsNew = false;
	/**
	 * Model row of the displayed memo, or -1. updateMemoRecord writes the title, category and
	 * private cells of this row, so the row must point at the edited memo before any update.
	 */
	private static int currentlySelectedRow = -1;

	/**
	 * fixupMemoForTable cuts a title to this many characters before looking for a line break.
	 */
	private static final int MAX_MEMO_DISPLAY = 100;
	/**
	 * Title and initial body of a memo created with New. While a memo's title still equals this,
	 * saving replaces the title with the first line of its text.
	 */
	private static final String NEW_MEMO_TEXT = "New Memo";
	/**
	 * Longest title accepted when renaming a memo file or naming a migrated memo. Longer titles
	 * are cut to this length.
	 */
	private static final int MAXIMUM_MEMO_FILENAME_LENGTH = 60;
	/**
	 * Column indexes in the table model. They match the four columns created in initComponents:
	 * title, category, private flag and record ID.
	 */
	private static final int MEMOS_MEMO_COL = 0;
	private static final int MEMOS_CATEGORY_COL = 1;
	private static final int MEMOS_PRIVATE_COL = 2;
	private static final int MEMOS_ID_COL = 3;
	/**
	 * Holds the text-area edits. displayMemo discards them whenever a memo is shown, so undo never
	 * reaches back into a different memo.
	 */
	protected UndoManager undo = new UndoManager();
	UndoAction undoAction = new UndoAction();
	RedoAction redoAction = new RedoAction();

	/**
	 * Types referring to action (update, new, delete...) to be taken on a
	 * particular Memo
	 */
	private static int ACTION_NEW_RECORD = 0;
	/**
	 * updateMemoRecord and updateMemoRecordToFile compare their action argument with these four
	 * distinct values. Any other value is reported as an internal error by the file writer.
	 */
	private static int ACTION_UPDATE_RECORD = 1;
	private static int ACTION_DELETE_RECORD = 2;
	private static int ACTION_ARCHIVE_RECORD = 3;
	/**
	 * Text of the last combo-box entry: ADD_CATEGORIES_STRING when the memo folder exists,
	 * otherwise EDIT_CATEGORIES_STRING. handleCategorySelection compares the selected item with
	 * both strings, case-insensitively.
	 */
	private static String EDIT_CATEGORIES_STRING = "Edit Categories";
	private static String ADD_CATEGORIES_STRING = "Add New Category";
	/**
	 * Set by the constructor and cleared by exitMemosDialog. Static methods such as
	 * memosDialogESCButton, and the cursor changes in the loaders, reach the open dialog through
	 * this field.
	 */
	public static MemosDialog memosDialogInstance;
	private static int mousePressedRow;
	private static int mouseReleasedRow;
	/**
	 * Set by setSortOrder. Dragging a table row can enter move mode only while this is true.
	 */
	private static boolean manualOrCategoryMode = false;
	/**
	 * Set on the first drag event. rowBeingDragged keeps the row that was selected then, and
	 * handleMouseReleased moves that row to the row selected at release.
	 */
	private static boolean inMoveMode = false;
	private static int rowBeingDragged = -1;
	/**
	 * Key under which exitMemosDialog writes the lock-checkbox state to the custom preference
	 * files.
	 */
	private static final String LOCK_MEMO_TEXT_ID = "LockMemoText";
	/**
	 * While true, a printable key typed outside the text area starts a new filter string with that
	 * character. It is cleared once filter entry begins, and set again when a filter is applied or
	 * removed.
	 */
	private static boolean readyForNewString = true;
	/**
	 * Counter for table IDs of rows that have no usable record ID. Each load resets it to
	 * 10000000000. getMemoRecordAndReturnText and updateMemoRecord treat any ID at or above that
	 * value as record ID 0.
	 */
	private long nextTemporaryUniqueID;
	/**
	 * Next permanent record ID for the database; 0 means not yet computed.
	 * setupNextPermanentUniqueID sets it to one more than the largest stored ID when an ID is
	 * first needed.
	 */
	private int nextMemosUniqueID = 0;
	/**
	 * Makes exitMemosDialog run its save check and preference writes only once. Closing the
	 * window, Done, Escape and Ctrl+Shift+M can all reach it, and dispose itself fires
	 * windowClosed.
	 */
	private static boolean exitCheckCompleted = false;
	private static boolean lastFindWasCaseSensitive = false;
	/**
	 * Suffixes of per-memo backup files. When a memo file changes name, each backup that exists is
	 * renamed to the new base name, replacing any file already there.
	 */
	private static String[] backupExtensions = { "bk1", "bk2", "bk3", "bk4",
			"bk5", "bk6", "bk7", "bk8", "bk9", "bkw", "bkm" };
	private ButtonGroup buttonGroup1;
	private JButton jButtonDelete;
	private JButton jButtonDone;
	private JButton jButtonEnter;
	private JButton jButtonFilter;
	private JButton jButtonNew;
	private JButton jButtonRemoveFilter;
	private JButton jButtonRevert;
	private JButton jButtonSave;
	private JCheckBox jCheckBoxCaseSensitive;
	private JCheckBox jCheckBoxLockMemoText;
	private JComboBox jComboBoxMemosCategory;
	private JLabel jLabel1;
	private JLabel jLabelCategory;
	private JLabel jLabelFilteredBy;
	private JLabel jLabelMemoLength;
	private JLabel jLabelMemos;
	private JPanel jPanelMemos;
	private JRadioButton jRadioButtonAlpha;
	private JRadioButton jRadioButtonManual;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPaneMemoText;
	private JScrollPane jScrollPaneMemos;
	private JSplitPane jSplitPaneMemos;
	private JTable jTableMemos;
	private JTextArea jTextAreaMemo;
	private JTextField jTextFieldFilterString;
	/**
	 * Built only when warn-on-delete is on, and cleared right after it is shown, so each delete
	 * creates a new confirmation dialog that names the current memo.
	 */
	private static JDialog memoDeleteDialog;

	/**
	 * Creates new form MemosDialog
	 * 
	 * @param parent
	 * @param modal
	 */
	public MemosDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		// Published before initComponents and before any loading, because initMemosCategoryTable
		// and the table loaders set the cursor through memosDialogInstance.
		memosDialogInstance = this;
		DialogSizes.setDialogSize(memosDialogInstance, 7);
		initComponents();
		// EscapeHandler is given this dialog and attaches its listeners to every child component,
		// so Escape reaches memosDialogESCButton from any control.
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		// These fields are static and keep values from a previous dialog. Category names, password
		// flags, move mode and the exit guard therefore start fresh for each instance.
		memoCategoryNames = null;
		passwordWasEntered = false;
		passwordDialogWasDisplayed = false;
		inMoveMode = false;
		exitCheckCompleted = false;
		// The radio buttons mirror the saved sort preference. setSortOrder, called below, applies
		// it and fills the table.
		if (Prefs.getBoolean(Prefs.b_memosAlphanumericSort))
			jRadioButtonAlpha.setSelected(true);
		else
			jRadioButtonManual.setSelected(true);
		filterString = "";
		jTextFieldFilterString.setText("Just type to enter Filter String!");
		selectedRecordID = -1;
		// Migration to files runs only when javaVersion8Installed is false and the synchronize
		// preference is off. checkForMigratingMemos acts only if the memo folder is missing.
		if (!PimlicalView.javaVersion8Installed
				&& !Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS))
			checkForMigratingMemos();
		// Categories must be loaded before the saved category name can be mapped to an ID.
		initMemosCategoryTable();
		// An empty saved name leaves the static category from the previous dialog in place.
		String cString = Prefs.getString(Prefs.s_lastMemosCategory);
		if (cString.length() > 0) {
			selectedMemosCategoryNum = findCategoryID(cString);
			selectedMemosCategoryName = cString;
		}
		if (selectedMemosCategoryName.length() > 0)
			jComboBoxMemosCategory.setSelectedItem(selectedMemosCategoryName);
		else
			jComboBoxMemosCategory.setSelectedItem("(All)");
		jComboBoxMemosCategory.setMaximumRowCount(24);
		// setSortOrder saves any pending memo (there is none yet), rebuilds the category list and
		// loads the table. This call is what first fills the table.
		setSortOrder(Prefs.getBoolean(Prefs.b_memosAlphanumericSort));
		// Fresh actions replace those made by the field initialisers. MyUndoableEditListener and
		// checkForUndoKeys refer to the fields, so they use these instances.
		undoAction = new UndoAction();
		redoAction = new RedoAction();
		// Selects the saved category again, because setSortOrder rebuilt the combo box by removing
		// every item and adding them back.
		if (selectedMemosCategoryName.length() > 0)
			jComboBoxMemosCategory.setSelectedItem(selectedMemosCategoryName);
		jTextAreaMemo.setFont(Prefs.getFont(Prefs.f_noteFont));
		jTableMemos.setFont(Prefs.getFont(Prefs.f_dialogFont));
		// This dialog listens for keys on most of its children. keyPressed can then run the
		// shortcuts, and start a filter string, from whichever control has focus.
		jTextFieldFilterString.addKeyListener(this);
		jTextAreaMemo.addKeyListener(this);
		jSplitPaneMemos.addKeyListener(this);
		jComboBoxMemosCategory.addKeyListener(this);
		jTableMemos.addKeyListener(this);
		jScrollPaneMemos.addKeyListener(this);
		jScrollPaneMemoText.addKeyListener(this);
		jButtonDelete.addKeyListener(this);
		jButtonFilter.addKeyListener(this);
		jButtonNew.addKeyListener(this);
		jButtonRemoveFilter.addKeyListener(this);
		jTextFieldFilterString.addKeyListener(this);
		jButtonSave.addKeyListener(this);
		jButtonRevert.addKeyListener(this);
		jSplitPaneMemos.setDividerLocation(0.6);
		// The document listener refreshes the character count on every change. The undo listener
		// records each edit for undo and redo.
		jTextAreaMemo.getDocument().addDocumentListener(this);
		jTextAreaMemo.getDocument().addUndoableEditListener(
				new MyUndoableEditListener());
		jSplitPaneMemos.addComponentListener(this);
		jScrollPaneMemos.addComponentListener(this);
		jLabelMemoLength.setText("");
		// The lock preference is restored before handleLockMemoCheckbox applies it to the text
		// area's editability.
		jCheckBoxLockMemoText.setSelected(Prefs
				.getBoolean(Prefs.b_lockMemoText));
		TableColumnModel columnModel = jTableMemos.getColumnModel();
		TableColumn tCol = columnModel.getColumn(MEMOS_PRIVATE_COL);
		tCol.setResizable(true);
		handleLockMemoCheckbox();
		jTableMemos.requestFocusInWindow();
		readyForNewString = true;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		buttonGroup1 = new javax.swing.ButtonGroup();
		jLabelMemos = new javax.swing.JLabel();
		jComboBoxMemosCategory = new javax.swing.JComboBox<>();
		jLabelFilteredBy = new javax.swing.JLabel();
		jButtonDone = new javax.swing.JButton();
		jButtonNew = new javax.swing.JButton();
		jButtonDelete = new javax.swing.JButton();
		jButtonFilter = new javax.swing.JButton();
		jSplitPaneMemos = new javax.swing.JSplitPane();
		jScrollPane2 = new javax.swing.JScrollPane();
		jScrollPaneMemos = new javax.swing.JScrollPane();
		jTableMemos = new javax.swing.JTable();
		jPanelMemos = new javax.swing.JPanel();
		jScrollPaneMemoText = new javax.swing.JScrollPane();
		jTextAreaMemo = new javax.swing.JTextArea();
		jButtonRemoveFilter = new javax.swing.JButton();
		jCheckBoxLockMemoText = new javax.swing.JCheckBox();
		jButtonRevert = new javax.swing.JButton();
		jButtonSave = new javax.swing.JButton();
		jLabelMemoLength = new javax.swing.JLabel();
		jLabel1 = new javax.swing.JLabel();
		jRadioButtonAlpha = new javax.swing.JRadioButton();
		jRadioButtonManual = new javax.swing.JRadioButton();
		jTextFieldFilterString = new javax.swing.JTextField();
		jLabelCategory = new javax.swing.JLabel();
		jButtonEnter = new javax.swing.JButton();
		jCheckBoxCaseSensitive = new javax.swing.JCheckBox();

		// Disposing on close fires formWindowClosed, which runs exitMemosDialog. windowClosing
		// runs first and offers to save a changed memo.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application
				.getInstance(PimlicalApp.class)
				.getContext().getResourceMap(MemosDialog.class);
		setTitle(resourceMap.getString("MemosDialog.title")); // NOI18N
		setName("MemosDialog"); // NOI18N
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosed(java.awt.event.WindowEvent evt) {
				formWindowClosed(evt);
			}

			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jLabelMemos.setFont(resourceMap.getFont("jLabelMemos.font")); // NOI18N
		jLabelMemos.setForeground(resourceMap
				.getColor("jLabelMemos.foreground")); // NOI18N
		jLabelMemos.setText(resourceMap.getString("jLabelMemos.text")); // NOI18N
		jLabelMemos.setName("jLabelMemos"); // NOI18N

		jComboBoxMemosCategory.setName("jComboBoxMemosCategory"); // NOI18N
		jComboBoxMemosCategory
				.addItemListener(new java.awt.event.ItemListener() {
					@Override
					public void itemStateChanged(java.awt.event.ItemEvent evt) {
						jComboBoxMemosCategoryItemStateChanged(evt);
					}
				});

		jLabelFilteredBy.setFont(resourceMap.getFont("jLabelFilteredBy.font")); // NOI18N
		jLabelFilteredBy.setText(resourceMap.getString("jLabelFilteredBy.text")); // NOI18N
		jLabelFilteredBy.setEnabled(false);
		jLabelFilteredBy.setName("jLabelFilteredBy"); // NOI18N

		jButtonDone.setFont(resourceMap.getFont("jButtonDone.font")); // NOI18N
		jButtonDone.setMnemonic('o');
		jButtonDone.setText(resourceMap.getString("jButtonDone.text")); // NOI18N
		jButtonDone.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonDone.setName("jButtonDone"); // NOI18N
		jButtonDone.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonDoneActionPerformed(evt);
			}
		});

		jButtonNew.setFont(resourceMap.getFont("jButtonDone.font")); // NOI18N
		jButtonNew.setMnemonic('N');
		jButtonNew.setText(resourceMap.getString("jButtonNew.text")); // NOI18N
		jButtonNew.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonNew.setName("jButtonNew"); // NOI18N
		jButtonNew.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonNewActionPerformed(evt);
			}
		});

		jButtonDelete.setFont(resourceMap.getFont("jButtonDone.font")); // NOI18N
		jButtonDelete.setMnemonic('D');
		jButtonDelete.setText(resourceMap.getString("jButtonDelete.text")); // NOI18N
		jButtonDelete.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonDelete.setName("jButtonDelete"); // NOI18N
		jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonDeleteActionPerformed(evt);
			}
		});

		jButtonFilter.setFont(resourceMap.getFont("jButtonDone.font")); // NOI18N
		jButtonFilter.setMnemonic('F');
		jButtonFilter.setText(resourceMap.getString("jButtonFilter.text")); // NOI18N
		jButtonFilter.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonFilter.setName("jButtonFilter"); // NOI18N
		jButtonFilter.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonFilterActionPerformed(evt);
			}
		});

		jSplitPaneMemos.setFocusable(false);
		jSplitPaneMemos.setFont(resourceMap.getFont("jSplitPaneMemos.font")); // NOI18N
		jSplitPaneMemos.setMinimumSize(new java.awt.Dimension(257, 102));
		jSplitPaneMemos.setName("jSplitPaneMemos"); // NOI18N
		jSplitPaneMemos.setPreferredSize(new java.awt.Dimension(0, 0));

		jScrollPane2.setMinimumSize(new java.awt.Dimension(250, 100));
		jScrollPane2.setName("jScrollPane2"); // NOI18N

		jScrollPaneMemos.setFont(resourceMap.getFont("jScrollPaneMemos.font")); // NOI18N
		jScrollPaneMemos.setHorizontalScrollBar(null);
		jScrollPaneMemos.setName("jScrollPaneMemos"); // NOI18N
		jScrollPaneMemos.setPreferredSize(new java.awt.Dimension(100, 102));

		jTableMemos.setFont(resourceMap.getFont("jTableMemos.font")); // NOI18N
		// Four read-only columns: title, category, private flag and record ID. The column classes
		// make the private cell a Boolean and the ID a Long, which the casts elsewhere depend on.
		// The single empty starting row is removed by setRowCount(0) on the first load.
		jTableMemos.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][] { { null, null, null, null } }, new String[] {
						"Memo", "Category", "Private", "RecordID" }) {
			Class[] types = new Class[] { java.lang.String.class,
					java.lang.String.class, java.lang.Boolean.class,
					java.lang.Long.class };
			boolean[] canEdit = new boolean[] { false, false, false, false };

			@Override
			@SuppressWarnings("unchecked")
			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			}
		});
		jTableMemos.setName("jTableMemos"); // NOI18N
		jTableMemos.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		jTableMemos.getTableHeader().setReorderingAllowed(false);
		// mouseClicked does nothing; clicks are handled on release. This lets handleMouseReleased
		// tell the end of a row drag from an ordinary click.
		jTableMemos.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				jTableMemosMouseClicked(evt);
			}

			@Override
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				jTableMemosMouseReleased(evt);
			}
		});
		jTableMemos.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			@Override
			public void mouseDragged(java.awt.event.MouseEvent evt) {
				jTableMemosMouseDragged(evt);
			}
		});
		jScrollPaneMemos.setViewportView(jTableMemos);
		jTableMemos
				.getColumnModel()
				.getColumn(0)
				.setHeaderValue(
						resourceMap
								.getString("jTableMemos.columnModel.title0")); // NOI18N
		jTableMemos
				.getColumnModel()
				.getColumn(1)
				.setHeaderValue(
						resourceMap
								.getString("jTableMemos.columnModel.title1")); // NOI18N
		jTableMemos.getColumnModel().getColumn(2).setResizable(false);
		jTableMemos
				.getColumnModel()
				.getColumn(2)
				.setHeaderValue(
						resourceMap
								.getString("jTableMemos.columnModel.title3")); // NOI18N
		jTableMemos.getColumnModel().getColumn(3).setResizable(false);
		jTableMemos.getColumnModel().getColumn(3).setPreferredWidth(20);
		jTableMemos
				.getColumnModel()
				.getColumn(3)
				.setHeaderValue(
						resourceMap
								.getString("jTableMemos.columnModel.title2")); // NOI18N

		jScrollPane2.setViewportView(jScrollPaneMemos);

		jSplitPaneMemos.setLeftComponent(jScrollPane2);

		jPanelMemos.setFocusable(false);
		jPanelMemos.setName("jPanelMemos"); // NOI18N

		jScrollPaneMemoText.setName("jScrollPaneMemoText"); // NOI18N

		jTextAreaMemo.setColumns(20);
		jTextAreaMemo.setLineWrap(true);
		jTextAreaMemo.setRows(5);
		jTextAreaMemo.setWrapStyleWord(true);
		jTextAreaMemo.setName("jTextAreaMemo"); // NOI18N
		// A click in the text area opens the edit popup only when the META modifier is held;
		// popupEditList returns at once otherwise.
		jTextAreaMemo.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				jTextAreaMemoMouseClicked(evt);
			}
		});
		jTextAreaMemo.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyTyped(java.awt.event.KeyEvent evt) {
				jTextAreaMemoKeyTyped(evt);
			}
		});
		jScrollPaneMemoText.setViewportView(jTextAreaMemo);

		javax.swing.GroupLayout jPanelMemosLayout = new javax.swing.GroupLayout(
				jPanelMemos);
		jPanelMemos.setLayout(jPanelMemosLayout);
		jPanelMemosLayout.setHorizontalGroup(jPanelMemosLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(jScrollPaneMemoText,
						javax.swing.GroupLayout.DEFAULT_SIZE, 457,
						Short.MAX_VALUE));
		jPanelMemosLayout
				.setVerticalGroup(jPanelMemosLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(jScrollPaneMemoText,
								javax.swing.GroupLayout.DEFAULT_SIZE, 407,
								Short.MAX_VALUE));

		jSplitPaneMemos.setRightComponent(jPanelMemos);

		jButtonRemoveFilter
				.setFont(resourceMap.getFont("jButtonDone.font")); // NOI18N
		jButtonRemoveFilter.setMnemonic('R');
		jButtonRemoveFilter.setText(resourceMap
				.getString("jButtonRemoveFilter.text")); // NOI18N
		jButtonRemoveFilter.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonRemoveFilter.setName("jButtonRemoveFilter"); // NOI18N
		jButtonRemoveFilter.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRemoveFilterActionPerformed(evt);
			}
		});

		jCheckBoxLockMemoText.setFont(resourceMap
				.getFont("jCheckBoxLockMemoText.font")); // NOI18N
		jCheckBoxLockMemoText.setMnemonic('L');
		jCheckBoxLockMemoText.setText(resourceMap
				.getString("jCheckBoxLockMemoText.text")); // NOI18N
		jCheckBoxLockMemoText.setName("jCheckBoxLockMemoText"); // NOI18N
		jCheckBoxLockMemoText.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBoxLockMemoTextActionPerformed(evt);
			}
		});

		jButtonRevert.setMnemonic('V');
		jButtonRevert.setText(resourceMap.getString("jButtonRevert.text")); // NOI18N
		jButtonRevert.setName("jButtonRevert"); // NOI18N
		jButtonRevert.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRevertActionPerformed(evt);
			}
		});

		jButtonSave.setMnemonic('S');
		jButtonSave.setText(resourceMap.getString("jButtonSave.text")); // NOI18N
		jButtonSave.setName("jButtonSave"); // NOI18N
		jButtonSave.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonSaveActionPerformed(evt);
			}
		});

		jLabelMemoLength.setFont(resourceMap.getFont("jLabelMemoLength.font")); // NOI18N
		jLabelMemoLength
				.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabelMemoLength.setText(resourceMap
				.getString("jLabelMemoLength.text")); // NOI18N
		jLabelMemoLength.setName("jLabelMemoLength"); // NOI18N

		jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
		jLabel1.setName("jLabel1"); // NOI18N

		buttonGroup1.add(jRadioButtonAlpha);
		jRadioButtonAlpha.setText(resourceMap.getString("jRadioButtonAlpha.text")); // NOI18N
		jRadioButtonAlpha.setName("jRadioButtonAlpha"); // NOI18N
		jRadioButtonAlpha.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jRadioButtonAlphaActionPerformed(evt);
			}
		});

		buttonGroup1.add(jRadioButtonManual);
		jRadioButtonManual.setText(resourceMap
				.getString("jRadioButtonManual.text")); // NOI18N
		jRadioButtonManual.setName("jRadioButtonManual"); // NOI18N
		jRadioButtonManual.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jRadioButtonManualActionPerformed(evt);
			}
		});

		// The filter field starts disabled and read-only. setFilterStringDisplay enables it when
		// filter entry begins.
		jTextFieldFilterString.setEditable(false);
		jTextFieldFilterString.setText(resourceMap
				.getString("jTextFieldFilterString.text")); // NOI18N
		jTextFieldFilterString.setEnabled(false);
		jTextFieldFilterString.setName("jTextFieldFilterString"); // NOI18N
		jTextFieldFilterString.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				jTextFieldFilterStringMouseReleased(evt);
			}
		});

		jLabelCategory.setDisplayedMnemonic('C');
		jLabelCategory.setText(resourceMap.getString("jLabelCategory.text")); // NOI18N
		jLabelCategory.setName("jLabelCategory"); // NOI18N
		jLabelCategory
				.setVerifyInputWhenFocusTarget(false);
		// Focus that reaches the label through its C mnemonic is passed straight on to the
		// category combo box.
		jLabelCategory.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(java.awt.event.FocusEvent evt) {
				jLabelCategoryFocusGained(evt);
			}
		});

		jButtonEnter.setIcon(resourceMap.getIcon("jButtonEnter.icon")); // NOI18N
		jButtonEnter.setText(resourceMap.getString("jButtonEnter.text")); // NOI18N
		jButtonEnter.setToolTipText(resourceMap
				.getString("jButtonEnter.toolTipText")); // NOI18N
		jButtonEnter.setEnabled(false);
		jButtonEnter.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonEnter.setName("jButtonEnter"); // NOI18N
		jButtonEnter.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonEnterActionPerformed(evt);
			}
		});

		jCheckBoxCaseSensitive
				.setFont(resourceMap.getFont("jCheckBoxCaseSensitive.font")); // NOI18N
		jCheckBoxCaseSensitive.setText(resourceMap
				.getString("jCheckBoxCaseSensitive.text")); // NOI18N
		jCheckBoxCaseSensitive.setName("jCheckBoxCaseSensitive"); // NOI18N

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(
														jSplitPaneMemos,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														714,
														Short.MAX_VALUE)
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.TRAILING,
																				false)
																				.addGroup(
																						layout.createSequentialGroup()
																								.addComponent(
																										jLabelFilteredBy)
																								.addGap(18,
																										18,
																										18)
																								.addComponent(
																										jTextFieldFilterString))
																				.addGroup(
																						javax.swing.GroupLayout.Alignment.LEADING,
																						layout.createSequentialGroup()
																								.addComponent(
																										jButtonDone)
																								.addGap(18,
																										18,
																										18)
																								.addComponent(
																										jButtonNew)
																								.addGap(18,
																										18,
																										18)
																								.addComponent(
																										jButtonFilter)
																								.addGap(18,
																										18,
																										18)
																								.addComponent(
																										jButtonRemoveFilter)
																								.addGap(18,
																										18,
																										18)
																								.addComponent(
																										jButtonDelete)))
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																.addComponent(
																		jButtonEnter)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																.addComponent(
																		jCheckBoxCaseSensitive)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																		2,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.LEADING)
																				.addGroup(
																						javax.swing.GroupLayout.Alignment.TRAILING,
																						layout.createSequentialGroup()
																								.addComponent(
																										jButtonSave)
																								.addGap(18,
																										18,
																										18)
																								.addComponent(
																										jButtonRevert))
																				.addGroup(
																						javax.swing.GroupLayout.Alignment.TRAILING,
																						layout.createSequentialGroup()
																								.addComponent(
																										jLabelMemoLength,
																										javax.swing.GroupLayout.DEFAULT_SIZE,
																										javax.swing.GroupLayout.DEFAULT_SIZE,
																										Short.MAX_VALUE)
																								.addGap(18,
																										18,
																										18)
																								.addComponent(
																										jCheckBoxLockMemoText))))
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		jLabelMemos,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		88,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGap(18, 18,
																		18)
																.addComponent(
																		jLabelCategory)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																.addComponent(
																		jComboBoxMemosCategory,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		152,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGap(18, 18,
																		18)
																.addComponent(
																		jLabel1)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																.addComponent(
																		jRadioButtonAlpha)
																.addGap(18, 18,
																		18)
																.addComponent(
																		jRadioButtonManual)))
								.addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jLabelMemos)
												.addComponent(jLabelCategory)
												.addComponent(
														jComboBoxMemosCategory,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel1)
												.addComponent(jRadioButtonAlpha)
												.addComponent(
														jRadioButtonManual))
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(jSplitPaneMemos,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										409, Short.MAX_VALUE)
								.addGap(18, 18, 18)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.CENTER)
												.addComponent(jLabelFilteredBy)
												.addComponent(jLabelMemoLength)
												.addComponent(
														jCheckBoxLockMemoText)
												.addComponent(
														jTextFieldFilterString,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														23,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(jButtonEnter)
												.addComponent(
														jCheckBoxCaseSensitive))
								.addGap(18, 18, 18)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jButtonRevert)
												.addComponent(jButtonSave)
												.addComponent(jButtonDone)
												.addComponent(jButtonNew)
												.addComponent(jButtonFilter)
												.addComponent(
														jButtonRemoveFilter)
												.addComponent(jButtonDelete))
								.addContainerGap()));

		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void jComboBoxMemosCategoryItemStateChanged(
			java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jComboBoxMemosCategoryItemStateChanged
		handleComboBoxChange();
	}// GEN-LAST:event_jComboBoxMemosCategoryItemStateChanged

	private void jTableMemosMouseClicked(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jTableMemosMouseClicked

	}// GEN-LAST:event_jTableMemosMouseClicked

	private void jButtonFilterActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonFilterActionPerformed
		setupFilterString("");
	}// GEN-LAST:event_jButtonFilterActionPerformed

	private void jButtonDoneActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonDoneActionPerformed
		// Clearing the guard lets Done run the exit check even if an earlier exit attempt had set
		// it.
		exitCheckCompleted = false;
		handleDoneButton();
	}// GEN-LAST:event_jButtonDoneActionPerformed

	private void jButtonRemoveFilterActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonRemoveFilterActionPerformed
		removeFilterString();
	}// GEN-LAST:event_jButtonRemoveFilterActionPerformed

	private void jCheckBoxLockMemoTextActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jCheckBoxLockMemoTextActionPerformed
		handleLockMemoCheckbox();
		// handleLockMemoCheckbox has already set editability. This line sets it again from the
		// checkbox and returns focus to the text.
		jTextAreaMemo.setEditable(!jCheckBoxLockMemoText.isSelected());
		jTextAreaMemo.requestFocusInWindow();
	}// GEN-LAST:event_jCheckBoxLockMemoTextActionPerformed

	private void jButtonRevertActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonRevertActionPerformed
		handleRevertButton();
	}// GEN-LAST:event_jButtonRevertActionPerformed

	private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonSaveActionPerformed
		handleSaveButton();
	}// GEN-LAST:event_jButtonSaveActionPerformed

	private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonDeleteActionPerformed
		handleDeleteButton();
	}// GEN-LAST:event_jButtonDeleteActionPerformed

	private void jTextAreaMemoMouseClicked(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jTextAreaMemoMouseClicked
		popupEditList(evt, jPanelMemos, jScrollPaneMemoText);
	}// GEN-LAST:event_jTextAreaMemoMouseClicked

	private void jButtonNewActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonNewActionPerformed
		handleNewButton();
	}// GEN-LAST:event_jButtonNewActionPerformed

	private void jRadioButtonAlphaActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jRadioButtonAlphaActionPerformed
		setSortOrder(true);
	}// GEN-LAST:event_jRadioButtonAlphaActionPerformed

	private void jRadioButtonManualActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jRadioButtonManualActionPerformed
		setSortOrder(false);
	}// GEN-LAST:event_jRadioButtonManualActionPerformed

	private void jTableMemosMouseDragged(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jTableMemosMouseDragged
		handleMouseDragged(evt);
	}// GEN-LAST:event_jTableMemosMouseDragged

	private void jTableMemosMouseReleased(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jTableMemosMouseReleased
		handleMouseReleased(evt);
	}// GEN-LAST:event_jTableMemosMouseReleased

	private void jLabelCategoryFocusGained(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jLabelCategoryFocusGained
		jComboBoxMemosCategory.requestFocusInWindow();
	}// GEN-LAST:event_jLabelCategoryFocusGained

	private void jButtonEnterActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonEnterActionPerformed
		executeFilterString();
	}// GEN-LAST:event_jButtonEnterActionPerformed

	private void formWindowClosed(java.awt.event.WindowEvent evt) {// GEN-FIRST:event_formWindowClosed
		// Reached after dispose, including from exitMemosDialog itself. The exitCheckCompleted
		// guard makes this second call return at once.
		exitMemosDialog(false);
	}// GEN-LAST:event_formWindowClosed

	private void jTextAreaMemoKeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTextAreaMemoKeyTyped
		checkForUndoKeys(evt);
	}// GEN-LAST:event_jTextAreaMemoKeyTyped

	private void jTextFieldFilterStringMouseReleased(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jTextFieldFilterStringMouseReleased
		// Releasing the mouse on the filter field reopens it for editing, starting from the
		// current filter text.
		setupFilterString(filterString);
	}// GEN-LAST:event_jTextFieldFilterStringMouseReleased

	private void formWindowClosing(java.awt.event.WindowEvent evt) {// GEN-FIRST:event_formWindowClosing
		// Asks before saving a changed memo. If the user declines, selectedRecordID becomes -1, so
		// the later check in exitMemosDialog finds nothing to save and does not ask again.
		checkForSavingMemo(false, true);
	}// GEN-LAST:event_formWindowClosing

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// Standalone launch: a modal dialog over a new empty frame. The VM exits when that dialog
		// is closed.
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				MemosDialog dialog = new MemosDialog(new javax.swing.JFrame(),
						true);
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

	// ActionListener Methods
	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Handles a category choice. It saves the current memo without asking, clears the filter,
	 * resolves the choice (which may add or edit categories), maps the name to an ID and reloads
	 * the table.
	 */
	private void handleComboBoxChange() {
		// Programmatic combo changes set this flag beforehand. Consuming it here keeps those
		// changes from saving a memo or reloading the table.
		if (ignoreNextMemosItemChange) {
			ignoreNextMemosItemChange = false;
			return;
		}
		// The save must come before the reload, because the reload clears the row and record ID
		// that the save depends on.
		checkForSavingMemo(false, false);
		filterString = "";
		setFilterStringDisplay(-1);
		selectedMemosCategoryName = handleCategorySelection(jComboBoxMemosCategory);
		selectedMemosCategoryNum = findCategoryID(selectedMemosCategoryName);
		setupMemosTable();
	}

	/**
	 * Loads the table. If any rows remain, it selects the first and shows it with askForPassWord
	 * false, so a masked private first memo stays hidden until the user selects it.
	 */
	private void setupMemosTable() {
		if (initMemosTable() > 0) {
			displayMemo(0, false); // don't bother to ask for password here -
									// we'll do that when they select one
			jTableMemos.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Control characters arrive through keyTyped. With Ctrl held, one character runs the undo
	 * action and the other runs redo, matching the popup menu's Undo and Redo.
	 */
	private void checkForUndoKeys(java.awt.event.KeyEvent evt) {
		if ((evt.getKeyChar() == '\u001A')
				&& ((evt.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0)) {
			undoAction.actionPerformed(null);
		} else if ((evt.getKeyChar() == '\u0019')
				&& ((evt.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0)) {
			redoAction.actionPerformed(null);
		}
	}

	/**
	 * Turns the combo selection into a category name. Index 0, (All), gives the empty name; an
	 * ordinary item gives its own text. The trailing Add or Edit entry runs that dialog, and on
	 * success rebuilds the list and selects index 0, so the caller ends up filtering on all
	 * categories.
	 */
	private String handleCategorySelection(JComboBox jBox) {
		int index = jBox.getSelectedIndex();
		if (index == 0)
			return ""; // Index 0 is "(All)"
		if (((String) jBox.getSelectedItem())
				.equalsIgnoreCase(ADD_CATEGORIES_STRING)) {
			// fixupFileName is applied because categories are stored in brackets inside memo file
			// names, so the new name must be usable there.
			String newName = CategoryDialog
					.fixupFileName(DMB
							.displayInputBox(
									null,
									"Add Category",
									"Enter the new name for this category \n(Remember it must be used/assigned in the current session in order to persist)"));
			boolean addCategory = true;
			if (newName != null && newName.length() > 0) {
				// Names are compared case-insensitively. A clash shows a warning and falls through
				// to restoring the previous selection.
				for (int ix = 0; ix < memoCategoryNames.length; ix++) {
					if (memoCategoryNames[ix].equalsIgnoreCase(newName)) {
						DMB
								.displayMsgBox(
										null,
										"There is already a category with this name (or a category with that name pending deletion). Pick another name",
										"Category not Unique",
										JOptionPane.WARNING_MESSAGE);
						addCategory = false;
						break;
					}
				}
				if (addCategory) {
					// Only the names array grows by one and is re-sorted. The new name gets no
					// entry in memoCategoryIDs, and findCategoryID returns -1 for a name beyond
					// that array's end.
					String temp[] = new String[memoCategoryNames.length + 1];
					System.arraycopy(memoCategoryNames, 0, temp, 0,
							memoCategoryNames.length);
					memoCategoryNames = temp;
					memoCategoryNames[memoCategoryNames.length - 1] = newName;
					Arrays.sort(memoCategoryNames);
					// the new category only persists once it is assigned to a
					// memo
					initMemosCategoryTable();
					jBox.setSelectedIndex(0);
					return "";
				}
			}
			// Add was cancelled - restore category display
			ignoreNextMemosItemChange = true;
			jBox.setSelectedItem(selectedMemosCategoryName);
			ignoreNextMemosItemChange = false;
			return selectedMemosCategoryName;
		} else if (((String) jBox.getSelectedItem())
				.equalsIgnoreCase(EDIT_CATEGORIES_STRING)) {
			// A true result means category names may have changed or been deleted, so the names
			// and IDs are reloaded before (All) is selected.
			if (CategoryEditDialog.launchCategoryEditDialog(FileSystemPaths
					.getMainMemosDatabase(), 2, 5)) {
				// reset Categories in case we changed any names or deleted some
				initMemosCategoryTable();
				jBox.setSelectedIndex(0);
				return "";
			} else {
				// Edit was cancelled - restore category display
				ignoreNextMemosItemChange = true;
				jBox.setSelectedItem(selectedMemosCategoryName);
				ignoreNextMemosItemChange = false;
				return selectedMemosCategoryName;
			}
		} else {
			return (String) jBox.getSelectedItem();
		}
	}

	/**
	 * 
	 * 
	 * @param catString
	 * @return the category ID in the current category table, or -1 if not
	 *         found.
	 */
	private static int findCategoryID(String catString) {
		if (catString.equalsIgnoreCase("Unfiled"))
			return 0;
		for (int ix = 0; ix < memoCategoryNames.length; ix++) {
			if (catString.equalsIgnoreCase(memoCategoryNames[ix])) {
				// Guards the case where memoCategoryNames is longer than memoCategoryIDs, as after
				// handleCategorySelection adds a name.
				if (ix < memoCategoryIDs.length) {
					return memoCategoryIDs[ix];
				} else
					return -1;
			}
		}
		return -1;
	}

	/**
	 * Delete the current selected record
	 * 
	 */
	private void handleDeleteButton() {
		// Saves pending edits first. That also re-reads selectedMemo, so the delete acts on the
		// stored memo's current state.
		checkForSavingMemo(false, false);
		currentlySelectedRow = jTableMemos.getSelectedRow();
		DefaultTableModel tableModel = (DefaultTableModel) jTableMemos
				.getModel();
		if (currentlySelectedRow == -1)
			return;

		// With warn-on-delete, the confirmation dialog decides, and its checkbox chooses archive
		// or delete. Without it, the archive-deleted-records preference chooses.
		if (Prefs.getBoolean(Prefs.b_warnOnDelete)) {
			if (memoDeleteDialog == null) {
				JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
				String memoString = (String) tableModel.getValueAt(
						currentlySelectedRow, 0);
				memoDeleteDialog = new GeneralDeleteDialog(mainFrame, true,
						memoString);
				memoDeleteDialog.setLocationRelativeTo(mainFrame);
			}
			PimlicalApp.getApplication().show(memoDeleteDialog);
			memoDeleteDialog = null;
		}
		if (GeneralDeleteDialog.exitedWithOKButton
				|| !Prefs.getBoolean(Prefs.b_warnOnDelete)) {
			int action;
			if (!Prefs.getBoolean(Prefs.b_warnOnDelete))
				action = Prefs.getBoolean(Prefs.b_archiveDeletedRecords)
						.booleanValue() ? ACTION_ARCHIVE_RECORD
						: ACTION_DELETE_RECORD;
			else
				action = GeneralDeleteDialog.archiveCheckboxChecked ? ACTION_ARCHIVE_RECORD
						: ACTION_DELETE_RECORD;

			// In file mode both actions rename the memo file to .del. In database mode they
			// rewrite the record with the deleted (4) or archived (0x80) status bit.
			updateMemoRecord(action, selectedMemo.memoTitle, jTextAreaMemo
					.getText(), selectedMemo.memoCategoryNum,
					selectedMemo.memoCategoryName, selectedMemo.memoPrivate,
					selectedMemo);
			// The row is removed from the table directly, without a reload. Selection moves to the
			// row that took its place, or the text is cleared when the last row was deleted.
			tableModel.removeRow(currentlySelectedRow);
			jLabelMemos
					.setText("Memos (" + (tableModel.getRowCount()) + ")");
			if (currentlySelectedRow < jTableMemos.getRowCount()) {
				jTableMemos.setRowSelectionInterval(currentlySelectedRow,
						currentlySelectedRow);
				displayMemo(currentlySelectedRow, true);
			} else {
				currentlySelectedRow = -1;
				jTextAreaMemo.setText("");
			}
		}
	}

	/**
	 * The user is done with this dialog (in a non-escape) way.
	 * 
	 * 
	 */
	private void handleDoneButton() {
		exitMemosDialog(false); // user requested exit, so no need to confirm
								// that they meant to exit
	}

	/**
	 * Discards unsaved edits by re-reading the selected memo from storage, then writes its stored
	 * title, category and private flag back into the row.
	 */
	private void handleRevertButton() {
		displayMemo(jTableMemos.getSelectedRow(), true); // just re-read the
															// currently
		// selected memo
		DefaultTableModel tableModel = (DefaultTableModel) jTableMemos
				.getModel();
		tableModel.setValueAt(fixupMemoForTable(selectedMemo.memoTitle,
				selectedMemo.memoPrivate), currentlySelectedRow, 0);
		tableModel.setValueAt(selectedMemo.memoCategoryName,
				currentlySelectedRow, 1);
		tableModel.setValueAt(selectedMemo.memoPrivate, currentlySelectedRow,
				2);
	}

	/**
	 * 
	 * @param catID
	 * @return the categoryName for the category in the current category table
	 *         corresponding to catID
	 */
	private static String findCategoryName(int catID) {
		// Reverse of findCategoryID. Both 0 and any ID not in the table map to Unfiled, so a memo
		// whose category was removed is listed as Unfiled.
		if (catID == 0)
			return "Unfiled";
		for (int ix = 0; ix < memoCategoryIDs.length; ix++) {
			if (catID == memoCategoryIDs[ix]) {
				return memoCategoryNames[ix];
			}
		}
		return "Unfiled";
	}

	/**
	 * Rebuilds the category arrays and the combo box: (All), the sorted names, then the Add or
	 * Edit entry. The flag is set before each change so the resulting item events do not reload
	 * the table, and it is left true at the end. The wait cursor set here is restored by the table
	 * loaders.
	 */
	private void initMemosCategoryTable() {
		memosDialogInstance.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		initCatTable(false);
		ignoreNextMemosItemChange = true;
		jComboBoxMemosCategory.removeAllItems();
		jComboBoxMemosCategory.setFont(Prefs.getFont(Prefs.f_dialogFont));
		ignoreNextMemosItemChange = true;
		jComboBoxMemosCategory.addItem("(All)");
		for (int ix = 0; ix < memoCategoryNames.length; ix++) {
			ignoreNextMemosItemChange = true;
			jComboBoxMemosCategory.addItem(memoCategoryNames[ix]);
		}
		ignoreNextMemosItemChange = true;
		// In file mode categories exist only in file names, so new ones are added by name. Without
		// the folder, the database category editor is offered instead.
		File desktopMemoFolder = new File(Prefs.userPath + "PimlicalMemos"
				+ FileSystemPaths.osFilePathSeparator);
		if (desktopMemoFolder.exists())
			jComboBoxMemosCategory.addItem(ADD_CATEGORIES_STRING);
		else
			jComboBoxMemosCategory.addItem(EDIT_CATEGORIES_STRING);
	}

	/**
	 * Adds each category found in a memo file name to the parallel arrays, giving new ones runtime
	 * IDs above the largest ID in use. Starting from null, it seeds Unfiled as 0 and numbers from
	 * 1. Example: files A[Home].txt then B[Work][P].txt on an empty table give Unfiled=0, Home=1,
	 * Work=2, in listing order, then sorted by name.
	 */
	public static void getCategoriesFromFilenames(File desktopMemoFolder) {
		int catID = 1;
		if (memoCategoryNames == null) {
			memoCategoryIDs = new int[1];
			memoCategoryNames = new String[1];
			memoCategoryIDs[0] = 0;
			memoCategoryNames[0] = "Unfiled";
		} else {
			// Generate the next category ID from the largest one already in use
			catID = -1;
			for (int ix = 0; ix < memoCategoryIDs.length; ix++)
				if (memoCategoryIDs[ix] > catID)
					catID = memoCategoryIDs[ix];
			catID++;
		}
		File[] listOfFiles = desktopMemoFolder.listFiles();
		String fileName;
		String catName = "";
		String memoPath;
		int p1;
		int p2;
		String temp;
		for (int i = 0; listOfFiles != null && i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
				fileName = listOfFiles[i].getName();
				if (fileName.toLowerCase().endsWith(".txt")) {
					memoPath = Prefs.userPath + "PimlicalMemos"
							+ FileSystemPaths.osFilePathSeparator + fileName;
					temp = fileName.substring(0, fileName.length()
							- ".txt".length());
					// Get any catName in the Filename
					p1 = temp.indexOf("[");
					p2 = temp.indexOf("]");
					// The category is the text between the first [ and the first ]. A name that
					// starts with [, or has no ] after the first [, counts as Unfiled.
					if (p1 > 0) {
						if (p2 > p1)
							catName = temp.substring(temp.indexOf("[") + 1, p2);
						else
							catName = "Unfiled";
					} else
						catName = "Unfiled";

					boolean found = false;
					for (int c = 0; c < memoCategoryNames.length; c++) {
						if (memoCategoryNames[c].equalsIgnoreCase(catName)) {
							found = true;
							break;
						}
					}
					// Add Category to existing list (if it's a new one)
					if (!found) {
						int newIntArray[] = new int[memoCategoryIDs.length + 1];
						String newStringArray[] = new String[memoCategoryNames.length + 1];
						for (int ix = 0; ix < memoCategoryIDs.length; ix++) {
							newIntArray[ix] = memoCategoryIDs[ix];
							newStringArray[ix] = memoCategoryNames[ix];
						}
						memoCategoryIDs = newIntArray;
						memoCategoryNames = newStringArray;
						memoCategoryIDs[memoCategoryIDs.length - 1] = catID++; // Generate
						// catID
						// for
						// runtime
						memoCategoryNames[memoCategoryNames.length - 1] = catName;
						// Insertion step: the new entry swaps left in both arrays while its name
						// sorts before its neighbour. This keeps the names sorted and each ID
						// beside its name.
						for (int ix = memoCategoryNames.length - 1; ix > 0
								&& (memoCategoryNames[ix]
										.compareToIgnoreCase(memoCategoryNames[ix - 1]) < 0); ix--) {
							temp = memoCategoryNames[ix - 1];
							memoCategoryNames[ix - 1] = memoCategoryNames[ix];
							memoCategoryNames[ix] = temp;
							int id = memoCategoryIDs[ix - 1];
							memoCategoryIDs[ix - 1] = memoCategoryIDs[ix];
							memoCategoryIDs[ix] = id;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the user's memo folder. With Java 8 a new user's folder is created here, and from
	 * then on categories come from file names.
	 */
	public static File setupNewUserMemoFolder() {
		File desktopMemoFolder = new File(Prefs.userPath + "PimlicalMemos"
				+ FileSystemPaths.osFilePathSeparator);
		// The folder is created only when it is missing and javaVersion8Installed is set.
		// Otherwise the returned File may not exist, and callers test exists() to choose between
		// files and the database.
		if (!desktopMemoFolder.exists() && PimlicalView.javaVersion8Installed) {
			if (!desktopMemoFolder.mkdir())
				DMB.displayMsgBox("Unable to Create Pimlical/PimlicalMemos Folder","System Problem", JOptionPane.ERROR_MESSAGE);
		}
		return desktopMemoFolder;
	}

	/**
	 * Read all of the Categories from the current database, and set up the
	 * memoCategoryNames and memoCategoryIDs arrays.
	 * 
	 * 
	 * 
	 * @param migrating
	 *            is true when we are reading categoryNames from the database
	 *            prior to migrating the memos to the desktopMemoFolder
	 */
	private static void initCatTable(boolean migrating) {
		// File mode takes categories from file names, except while migrating, when the database's
		// names are needed to name the migrated files.
		File desktopMemoFolder = setupNewUserMemoFolder();
		if (desktopMemoFolder.exists() && !migrating) {
			getCategoriesFromFilenames(desktopMemoFolder);
			return;
		}
		try {
			Connection con = getSQLConnection(FileSystemPaths
					.getMainMemosDatabase());
			Statement sqlStatement = con.createStatement();
			sqlStatement.execute("Select * from Category");
			ResultSet sqlResult = sqlStatement.getResultSet();
			// In database mode the arrays restart from Unfiled alone. File mode, by contrast, adds
			// to any arrays already built.
			memoCategoryIDs = new int[1];
			memoCategoryNames = new String[1];
			memoCategoryIDs[0] = 0;
			memoCategoryNames[0] = "Unfiled";
			while (sqlResult.next()) {
				int catID = sqlResult.getInt(1);
				String catName = sqlResult.getString(2);
				int status = sqlResult.getInt(3);
				if ((status & 0x84) != 0) // archived or deleted
					continue;
				// Grows both arrays by one for each active row and inserts the entry in name
				// order, so the arrays finish sorted case-insensitively with IDs aligned.
				int newIntArray[] = new int[memoCategoryIDs.length + 1];
				String newStringArray[] = new String[memoCategoryNames.length + 1];
				for (int ix = 0; ix < memoCategoryIDs.length; ix++) {
					newIntArray[ix] = memoCategoryIDs[ix];
					newStringArray[ix] = memoCategoryNames[ix];
				}
				memoCategoryIDs = newIntArray;
				memoCategoryNames = newStringArray;
				memoCategoryIDs[memoCategoryIDs.length - 1] = catID;
				memoCategoryNames[memoCategoryNames.length - 1] = catName;
				for (int ix = memoCategoryNames.length - 1; ix > 0
						&& (memoCategoryNames[ix]
								.compareToIgnoreCase(memoCategoryNames[ix - 1]) < 0); ix--) {
					String temp = memoCategoryNames[ix - 1];
					memoCategoryNames[ix - 1] = memoCategoryNames[ix];
					memoCategoryNames[ix] = temp;
					int id = memoCategoryIDs[ix - 1];
					memoCategoryIDs[ix - 1] = memoCategoryIDs[ix];
					memoCategoryIDs[ix] = id;
				}
				if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)
						&& memoCategoryNames.length == 16)
					break; // at most 16 categories (including Unfiled) when syncing with Palm OS
			}
			sqlStatement.close();
			con.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
			DMB.displayMsgBox(null, "SQL Error reading "
					+ FileSystemPaths.getMainMemosDatabase() + " Database.\n"
					+ ex.toString(), "Error Reading Database",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Read all of the memo files in desktopMemoFolder into the memos table.
	 * 
	 * 
	 */
	private int initMemosFromFiles(File desktopMemoFolder) {
		// Builds the table from the .txt files in the folder. Files are dropped by the
		// private-record setting, the selected category and the filter string, and each remaining
		// file is inserted at its sorted position. Returns the row count with nothing selected.
		DefaultTableModel tableModel = (DefaultTableModel) jTableMemos
				.getModel();

		tableModel.setRowCount(0);
		int insertPosition;
		if (filterString != null && filterString.length() > 0
				&& !jCheckBoxCaseSensitive.isSelected()) {
			// For a case-insensitive filter, the stored filter is lower-cased once here, and each
			// memo's text and file name are lower-cased before the contains test.
			filterString = filterString.toLowerCase();
			jTextFieldFilterString.setText(filterString);
		}
		int comboIndex = 0;
		// Initialize the nextUniqueID to something sufficiently high
		nextTemporaryUniqueID = 10000000000L;
		File[] listOfFiles = desktopMemoFolder.listFiles();
		String fileName;
		String catName = "";
		String memoCatForCompare;
		boolean secret;
		String memoPath;
		int p1;
		int p2;
		String temp;
		long recID;
		String memo = "";
		for (int i = 0; listOfFiles != null && i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
				fileName = listOfFiles[i].getName();
				if (fileName.toLowerCase().endsWith(".txt")) {
					memoPath = Prefs.userPath + "PimlicalMemos"
							+ FileSystemPaths.osFilePathSeparator + fileName;
					temp = fileName.substring(0, fileName.length()
							- ".txt".length());

					// The [P] flag may appear anywhere in the name. A private memo's title still
					// ends at the first [.
					secret = temp.contains(PROTECT_FLAG);

					p1 = temp.indexOf("[");
					p2 = temp.indexOf("]");
					// Example: Shopping[Home][P] gives category Home, title Shopping and private
					// true.
					if (p1 > 0) {
						if (p2 > p1)
							catName = temp.substring(temp.indexOf("[") + 1, p2);
						else
							catName = "Unfiled";
						memo = temp.substring(0, p1);
					} else {
						catName = "Unfiled";
						// a name without "[" is all title
						memo = p1 < 0 ? temp : temp.substring(0, p1);
					}
					// Setting 0 hides private memos and setting 3 hides non-private ones. Other
					// settings list both.
					if ((secret && FilterItemsForView.currentFilter.privateRecordSetting == 0)
							|| (!secret && FilterItemsForView.currentFilter.privateRecordSetting == 3))
						continue;
					// fixupMemoForTable may ask for the password once. Without the password it
					// masks private titles, so the title cell can hold (Private) | and a number
					// rather than the file's title.
					memo = fixupMemoForTable(memo, secret);
					if (selectedMemosCategoryName.length() > 0
							&& !selectedMemosCategoryName.equalsIgnoreCase("(All)")
							&& !selectedMemosCategoryName.equalsIgnoreCase(catName))
						continue;
					// If we have a filterString,
					// check if memo contains it
					if (filterString != null && filterString.length() > 0) {
						// The filter reads each whole file. A memo is kept if the filter occurs in
						// its text or in its file name, so the bracketed category or the [P] flag
						// can also match.
						String memoText = ReadWriteCalendar.readEntireFile(
								memoPath, 0);
						String fileNameToCheck = fileName;
						if (!jCheckBoxCaseSensitive.isSelected()) {
							memoText = memoText.toLowerCase();
							fileNameToCheck = fileNameToCheck.toLowerCase();
						}
						if (!memoText.contains(filterString)
								&& !fileNameToCheck.contains(filterString)) {
							continue;
						}
					}

					/*
					 * We are reading these in and inserting them in the table
					 * in sorted order (by title, or by category and title).
					 */
					memoCatForCompare = "";
					// In Category order, rows are compared as category|title, and table rows are
					// rebuilt the same way for the comparison. Example: Home|Shopping sorts before
					// Work|Agenda.
					if (!Prefs.getBoolean(Prefs.b_memosAlphanumericSort))
						memoCatForCompare = catName + "|";
					// The row ID is the file's index in this directory listing, not a database
					// record ID.
					recID = i;
					insertPosition = -1;
					int low = 0;
					int high = tableModel.getRowCount() - 1, mid = 0;
					if (high >= 0) {
						// Case-insensitive binary search for the insertion point. An equal key
						// inserts at that row; otherwise the row goes at low. Example: rows Apple
						// and Cherry with new Banana: mid=0, Banana after Apple so low=1; mid=1,
						// Banana before Cherry so high=0; the loop ends and Banana goes in at 1.
						while (low <= high) {
							mid = (high + low) / 2;
							String memoString;
							if (!Prefs.getBoolean(Prefs.b_memosAlphanumericSort)) {
								String catString = (String) tableModel.getValueAt(
										mid, MEMOS_CATEGORY_COL);
								memoString = catString
										+ "|"
										+ (String) tableModel.getValueAt(mid,
												MEMOS_MEMO_COL);
							} else {
								memoString = (String) tableModel.getValueAt(mid,
										MEMOS_MEMO_COL);
							}
							int comparisonResult = (memoCatForCompare + memo)
									.compareToIgnoreCase(memoString);
							if (comparisonResult < 0)
								high = mid - 1;
							else if (comparisonResult > 0)
								low = mid + 1;
							else {
								insertPosition = mid;
								break;
							}
						}
						if (insertPosition == -1)
							insertPosition = low;
					}
					// insertPosition stays -1 only when the table is empty, so the first row is
					// appended and every later row is inserted.
					if (insertPosition >= 0) {
						tableModel.insertRow(insertPosition, new Object[] {
								memo, catName, secret, recID, });
					} else {
						tableModel.addRow(new Object[] { memo, catName, secret,
								recID, });
						insertPosition = comboIndex;
					}
					comboIndex++;
				}
			}
		}
		jTableMemos.setRowSelectionAllowed(true);
		jTableMemos.setColumnSelectionAllowed(false);
		ignoreNextMemosItemChange = true;
		// Each load clears the selection and the text. Callers such as setupMemosTable then choose
		// a row to show.
		currentlySelectedRow = -1;
		selectedRecordID = -1;
		jTextAreaMemo.setText("");
		jLabelMemos.setText("Memos (" + (tableModel.getRowCount()) + ")");
		jTableMemos.requestFocusInWindow();
		memosDialogInstance.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return tableModel.getRowCount();
	}

	/**
	 * Uses the memo files when the folder exists; otherwise it queries the database's Main table.
	 * Either way it returns the number of rows loaded.
	 */
	private int initMemosTable() {
		File desktopMemoFolder = new File(Prefs.userPath + "PimlicalMemos"
				+ FileSystemPaths.osFilePathSeparator);
		if (desktopMemoFolder.exists()) {
			return initMemosFromFiles(desktopMemoFolder);
		}
		DefaultTableModel tableModel = (DefaultTableModel) jTableMemos
				.getModel();
		tableModel.setRowCount(0);
		int insertPosition;
		try {
			String subClause = "";
			String whereClause = "";
			// The WHERE clause combines the category ID with a LIKE test on the Note column, the
			// filter text passing through ContactsDialog.quoteWrap. For category 3 with a filter
			// it reads: where category = '3' and ( [Note] like '%…%').
			if (filterString.length() > 0)
				subClause = " ( [Note] like '%"
						+ ContactsDialog.quoteWrap(filterString) + "%')";
			// -1, for all or an unknown category, drops the category condition. The loop below
			// also checks the category by name.
			if (selectedMemosCategoryNum >= 0) {
				whereClause = " where category = '" + (selectedMemosCategoryNum)
						+ "'";
				if (filterString.length() > 0)
					whereClause += " and " + subClause;
			} else if (filterString.length() > 0)
				whereClause = " where " + subClause;
			Connection con = getSQLConnection(FileSystemPaths
					.getMainMemosDatabase());
			Statement sqlStatement = con.createStatement();
			sqlStatement.execute("Select * from Main" + whereClause);
			ResultSet sqlResult = sqlStatement.getResultSet();
			int comboIndex = 0;
			// Initialize the nextUniqueID to something sufficiently high
			nextTemporaryUniqueID = 10000000000L;
			while (sqlResult.next()) {
				// As readMemoRecord reads them: column 1 is the record ID, 2 the status, 3 the
				// placement, 4 the private flag, 5 the category, 6 the note text and 7 a blob.
				boolean secret = sqlResult.getInt(4) != 0;
				int status = sqlResult.getInt(2);
				// Skips private rows under setting 0, non-private rows under setting 3, and any
				// row with the deleted or archived status bits.
				if ((secret && FilterItemsForView.currentFilter.privateRecordSetting == 0)
						|| ((status & 0x84) != 0)
						|| (!secret && FilterItemsForView.currentFilter.privateRecordSetting == 3))
					continue;
				String memo = fixupMemoForTable(sqlResult.getString(6), secret);
				int catID = sqlResult.getInt(5);
				String catName = findCategoryName(catID);
				if (selectedMemosCategoryName.length() > 0
						&& !selectedMemosCategoryName.equalsIgnoreCase("(All)")
						&& !selectedMemosCategoryName.equalsIgnoreCase(catName))
					continue;

				// Get the MemoID from RecordID, or a temporary ID if it is 0
				long recID = sqlResult.getInt(1);
				// Several rows can share record ID 0. Each of them gets a temporary ID counting up
				// from 10000000000, so the rows can be told apart in the table.
				if (recID == 0)
					recID = nextTemporaryUniqueID++;
				insertPosition = -1;
				// If we've selected alphanumeric order, then we need to read
				// each one and do a binary insertion
				// according to the memo.
				if (Prefs.getBoolean(Prefs.b_memosAlphanumericSort)) {
					// Only alphanumeric order sorts here. In manual or handheld order, rows keep
					// the order the query returned.
					int low = 0;
					int high = tableModel.getRowCount() - 1, mid = 0;
					if (high >= 0) {
						while (low <= high) {
							mid = (high + low) / 2;
							String memoString = (String) tableModel.getValueAt(
									mid, MEMOS_MEMO_COL);
							int comparisonResult = memo
									.compareToIgnoreCase(memoString);
							if (comparisonResult < 0)
								high = mid - 1;
							else if (comparisonResult > 0)
								low = mid + 1;
							else {
								insertPosition = mid;
								break;
							}
						}
						if (insertPosition == -1)
							insertPosition = low;
					}
				}
				if (insertPosition >= 0) {
					tableModel.insertRow(insertPosition, new Object[] { memo,
							catName, secret, recID, });
				} else {
					tableModel.addRow(new Object[] { memo, catName, secret, recID, });
					insertPosition = comboIndex;
				}
				comboIndex++;
			}
			jTableMemos.setRowSelectionAllowed(true);
			jTableMemos.setColumnSelectionAllowed(false);
			ignoreNextMemosItemChange = true;
			sqlStatement.close();
			con.close();
			currentlySelectedRow = -1;
			selectedRecordID = -1;
			jTextAreaMemo.setText("");
			jLabelMemos.setText("Memos (" + (tableModel.getRowCount()) + ")");
			jTableMemos.requestFocusInWindow();
		} catch (SQLException ex) {
			ex.printStackTrace();
			DMB.displayMsgBox(null, "SQL Error reading "
					+ FileSystemPaths.getMainMemosDatabase() + " Database.\n"
					+ ex.toString(), "Error Reading Database",
					JOptionPane.ERROR_MESSAGE);
		}
		memosDialogInstance.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return tableModel.getRowCount();
	}

	/**
	 * Strips HTML tags from memo names and truncates them to 100 characters in
	 * constructing the version to actually appear in the table.
	 * 
	 * @param mString
	 * @param secret
	 *            is true if this memo is a private memo
	 * @return the title to display in the table
	 */
	public static String fixupMemoForTable(String mString, boolean secret) {
		// With setting 1 and no password yet, the first private memo triggers the password prompt.
		// After the prompt has been shown, private titles are masked as (Private) | plus a
		// checksum of the string passed in, which getMemoRecordAndReturnText later matches against
		// the note.
		if (secret && !passwordWasEntered
				&& FilterItemsForView.currentFilter.privateRecordSetting == 1) {
			if (!passwordDialogWasDisplayed && MoreCommands.passwordEnteredOK()) {
				passwordWasEntered = true;
				passwordDialogWasDisplayed = true;
			} else {
				// Mask the memo if the password is not OK
				mString = "(Private) |" + checksum(mString);
				passwordDialogWasDisplayed = true;
			}
		}

		if (mString.length() > MAX_MEMO_DISPLAY) {
			mString = mString.substring(0, MAX_MEMO_DISPLAY);
		}
		/*
		 * Strip off anything following the first line break
		 */
		int p1 = mString.indexOf("\r"); // Carriage Return
		int p2 = mString.indexOf("\n"); // Linefeed
		// Example: Milk\r\nEggs cuts at index 4, giving Milk. A line break at index 0 is not used
		// as a cut point, so such text keeps its later lines, up to 100 characters.
		if (p1 < 0 && p2 > 0)
			p1 = p2;
		else if (p1 > 0 && p2 > 0)
			p1 = Math.min(p1, p2);
		if (p1 > 0)
			mString = mString.substring(0, p1);

		// HTML is removed and the result is made usable as a file name, because the same routine
		// derives the titles used to build memo file names.
		return CategoryDialog.fixupFileName(MiscUtilities.purgeHtml(mString));
	}

	/**
	 * Handles ENTER key in filter string text field
	 * 
	 * 
	 */
	private void executeFilterString() {
		// Applies the typed filter. It asks before saving a changed memo (repositioning it if its
		// title changed), keeps the filter controls enabled and reloads the table.
		checkForSavingMemo(true, true);
		filterString = jTextFieldFilterString.getText();
		memosSelectionClause = "";
		// Mode 0 keeps the field's text and the filter controls enabled, and moves focus back to
		// the table.
		setFilterStringDisplay(0);
		setupMemosTable();
		readyForNewString = true;
	}

	private void removeFilterString() {
		checkForSavingMemo(false, false);
		filterString = "";
		setFilterStringDisplay(-1);
		setupMemosTable();
		readyForNewString = true;
	}

	/**
	 * Opens filter entry with newString as the starting text. Clearing readyForNewString stops
	 * later keys from restarting it.
	 */
	private void setupFilterString(String newString) {
		filterString = newString;
		setFilterStringDisplay(1);
		readyForNewString = false;
	}

	/**
	 * A positive display value opens the field for editing, a negative one clears and disables it,
	 * and zero shows an applied filter. The positive branch does nothing when the field is already
	 * editable, so a second key does not reset the text.
	 */
	private void setFilterStringDisplay(int display) {
		if (display > 0) {
			if (!jTextFieldFilterString.isEditable()) {
				jTextFieldFilterString.setText(filterString);
				jLabelFilteredBy.setEnabled(true);
				jButtonEnter.setEnabled(true);
				jTextFieldFilterString.setEnabled(true);
				jTextFieldFilterString.setEditable(true);
				jTextFieldFilterString.requestFocusInWindow();
				jTextFieldFilterString.setCaretPosition(filterString.length());
			}
		} else if (display < 0) {
			jTextFieldFilterString.setText("Just type to enter Filter String!");
			filterString = "";
			jTextFieldFilterString.setEnabled(false);
			jLabelFilteredBy.setEnabled(false);
			jButtonEnter.setEnabled(false);
			jTextFieldFilterString.setEditable(false);
			jTableMemos.requestFocusInWindow();
		} else {
			jLabelFilteredBy.setEnabled(true);
			jButtonEnter.setEnabled(true);
			jTextFieldFilterString.setEnabled(true);
			jTableMemos.requestFocusInWindow();
		}
	}

	/*
	 * ----------------------------------------------------- Click/selection
	 * handlers -----------------------------------------------------
	 */
	/**
	 * Right click on the title renames the memo file; click on the category
	 * offers a category popup; click on the private column toggles the flag.
	 * 
	 * @param evt
	 */
	private void handleTableMemoLinksClick(MouseEvent evt) {
		// The right button, or META_DOWN_MASK, counts as a right click. A right click in any
		// column except the title does nothing.
		Boolean rightButton = evt.getButton() == MouseEvent.BUTTON3 || ((evt.getModifiersEx() & InputEvent.META_DOWN_MASK) != 0);
		// The column decides the action: a right click on the title renames the memo; a left click
		// on the category opens the category popup; a left click on the private column toggles the
		// flag.
		int columnClicked = jTableMemos.columnAtPoint(evt.getPoint());
		if (rightButton && (columnClicked != MEMOS_MEMO_COL)) {
			if (rightButton)
				return;
		}
		int newRow = jTableMemos.rowAtPoint(evt.getPoint());

		// Row values are read before the save, because a save that changes a title rebuilds and
		// re-sorts the table, which can move this memo to another row.
		long recordID = (Long) jTableMemos.getValueAt(newRow, MEMOS_ID_COL);
		String memoTitle = (String) jTableMemos.getValueAt(newRow,
				MEMOS_MEMO_COL);
		boolean privateMemo = (Boolean) jTableMemos.getValueAt(newRow,
				MEMOS_PRIVATE_COL);
		String catName = (String) jTableMemos.getValueAt(newRow,
				MEMOS_CATEGORY_COL);
		checkForSavingMemo(true, false);

		// The saved record ID identifies the memo across that rebuild. The loop finds its new row,
		// selects it and scrolls it into view.
		if (recordID != ((Long) jTableMemos.getValueAt(newRow, MEMOS_ID_COL))) {
			// Row changed as the result of a reposititioning
			// Find the same recordID in the table and reset newRow to it
			for (int ix = 0; ix < jTableMemos.getRowCount(); ix++) {
				if (recordID == ((Long) jTableMemos.getValueAt(ix,
						MEMOS_ID_COL))) {
					newRow = ix; // reset new row to the point to the new
									// position of the selected memo
					jTableMemos.setRowSelectionInterval(ix, ix);
					Rectangle r = jTableMemos.getCellRect(ix, MEMOS_MEMO_COL,
							false);
					jTableMemos.scrollRectToVisible(r);
					break;
				}
			}
		}
		memoTitle = (String) jTableMemos.getValueAt(newRow, MEMOS_MEMO_COL);
		currentlySelectedRow = newRow;
		DefaultTableModel tableModel = (DefaultTableModel) jTableMemos
				.getModel();
		// Get ID from recordID field
		selectedRecordID = (Long) tableModel.getValueAt(currentlySelectedRow,
				MEMOS_ID_COL);
		jTableMemos.setRowSelectionInterval(newRow, newRow);
		// displayMemo asks for the password when needed. If it returns false, nothing below runs,
		// so a masked private memo cannot be renamed, recategorised or toggled.
		if (!displayMemo(jTableMemos.getSelectedRow(), true))
		{
			return; // the memo was not displayed (password not given)
		}
		currentlySelectedRow = newRow;
		if (columnClicked == MEMOS_MEMO_COL && rightButton) {
			// Memo title is being changed - this renames the memo file
			File desktopMemoFolder = new File(Prefs.userPath + "PimlicalMemos"
					+ FileSystemPaths.osFilePathSeparator);
			// Renaming works only on the memo files; in database mode the click just shows the
			// memo.
			if (!desktopMemoFolder.exists())
				return;
			boolean tryAgain = true;
			String temp = memoTitle;
			String mTitle = "Set Memo Title";
			// Loops until the input is empty (cancel), or fits in 60 characters and matches no
			// row's title case-insensitively. An over-long title is cut and shown again under a
			// dialog title that states the limit.
			while (tryAgain) {
				tryAgain = false;
				temp = DMB.displayInputBox(null, mTitle, "Title: ", temp);
				if (temp == null || temp.length() == 0)
					return;
				temp = CategoryDialog.fixupFileName(MiscUtilities
						.purgeHtml(temp));
				if (temp.length() > MAXIMUM_MEMO_FILENAME_LENGTH) {
					temp = temp.substring(0, MAXIMUM_MEMO_FILENAME_LENGTH);
					tryAgain = true;
					mTitle = "Titles are limited to "
							+ MAXIMUM_MEMO_FILENAME_LENGTH + " Chars";
				}
				// check for uniqueness here
				boolean found = false;
				for (int ix = 0; ix < tableModel.getRowCount(); ix++) {
					if (temp.equalsIgnoreCase((String) tableModel.getValueAt(
							ix, MEMOS_MEMO_COL))) {
						found = true;
						break;
					}
				}
				if (found) {
					DMB
							.displayMsgBox("This memo title is already in use and memo titles must be unique");
					tryAgain = true;
				}
			}

			// File names are rebuilt from the row's values as title[category], plus [P] when
			// private. Example: Milk in Home, private, gives Milk[Home][P].txt.
			String oldFileName = Prefs.userPath + "PimlicalMemos"
					+ FileSystemPaths.osFilePathSeparator + memoTitle + "["
					+ catName + "]" + (privateMemo ? PROTECT_FLAG : "")
					+ ".txt";
			String deletedFileName = Prefs.userPath + "PimlicalMemos"
					+ FileSystemPaths.osFilePathSeparator + memoTitle + "["
					+ catName + "]" + (privateMemo ? PROTECT_FLAG : "")
					+ ".del";
			String newFileName = Prefs.userPath + "PimlicalMemos"
					+ FileSystemPaths.osFilePathSeparator + temp + "[" + catName
					+ "]" + (privateMemo ? PROTECT_FLAG : "")
					+ ".txt";
			File oldFile = new File(oldFileName);
			File newFile = new File(newFileName);
			File deletedFile = new File(deletedFileName);
			// An existing file with the new name stops the rename before any file is touched.
			if (newFile.exists()) {
				DMB
						.displayMsgBox("This memo title is already in use and memo titles must be unique");
				return; // bail without modifying anything...
			}
			oldFile.renameTo(newFile);

			// A fresh timestamp matters because checkForCleaningUpMemos removes a .del file when a
			// .txt with the same title is newer.
			newFile.setLastModified(DateType.getMilliseconds());

			// delete any pre-existing deletedFile
			deletedFile.delete();
			// Write deleted file with old name to prevent double synchronization
			if (!memoTitle.equalsIgnoreCase(temp)) {
				try {
					BackupRestoreDialog.fileCopy(newFile, deletedFile, true); // Create
					// needed
					// .DEL
					// to
					// prevent
					// duplicating
					// memo
					// under
					// old
					// name
				} catch (Exception e) {
					DMB
							.displayMsgBox("Unable to create DEL file (which may result in memo being duplicated under old name when synced)");
				}

				// rename the backup files to match the new title
				for (int ix = 0; ix < backupExtensions.length; ix++) {
					File oldBackup = new File(oldFileName.substring(0,
							oldFileName.lastIndexOf(".") + 1)
							+ backupExtensions[ix]);
					File newBackup = new File(newFileName.substring(0,
							newFileName.lastIndexOf(".") + 1)
							+ backupExtensions[ix]);
					if (oldBackup.exists()) {
						newBackup.delete();
						oldBackup.renameTo(newBackup);
					}
				}
			}
			// Only the title cell changes; the row is not moved into sorted position until the
			// next load.
			selectedMemo.memoTitle = temp;
			tableModel.setValueAt(selectedMemo.memoTitle, currentlySelectedRow,
					MEMOS_MEMO_COL);
		} else if ((columnClicked == MEMOS_CATEGORY_COL) && !rightButton) {
			if (jpm != null)
				jpm.setVisible(false);
			// Each menu item passes its label to setMemoCategoryName, which moves the selected
			// memo into that category.
			jpm = new JPopupMenu("Select Category");
			ActionListener menuListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					setMemoCategoryName(event.getActionCommand());
				}
			};
			for (int i = 0; i < memoCategoryNames.length; i++) {
				JMenuItem jmi = new JMenuItem(memoCategoryNames[i]);
				jmi.addActionListener(menuListener);
				jpm.add(jmi);
			}
			// Converts the click from table to scroll-pane coordinates. It adds the pane's x
			// offset plus 10, and removes the vertical scroll so the menu appears beside the
			// clicked row.
			Point click = evt.getPoint();
			// Calculate correct position for popup - so work is done on
			// currently selected row
			Rectangle r = jScrollPaneMemos.getBounds();
			click.x += r.x + 10;
			click.y += 10
					- jScrollPaneMemos.getViewport().getViewPosition().y;
			jpm.show(jScrollPaneMemos, click.x, click.y);
		} else if (columnClicked == MEMOS_PRIVATE_COL && !rightButton) {
			if (selectedMemo.memoPrivate
					&& FilterItemsForView.currentFilter.privateRecordSetting == 1) {
				// A protected memo that isn't displayed can't be changed
				if (!jTextAreaMemo.isVisible())
					return;
			}
			// toggle the [P] flag in the file name
			String oldFileName = Prefs.userPath + "PimlicalMemos"
					+ FileSystemPaths.osFilePathSeparator + memoTitle + "["
					+ catName + "]" + (selectedMemo.memoPrivate ? PROTECT_FLAG : "")
					+ ".txt";
			// The flag is toggled by renaming the file with [P] added or removed. Any file already
			// at the target name is deleted first, and no .del file or backup rename is made here.
			String newFileName = Prefs.userPath + "PimlicalMemos"
					+ FileSystemPaths.osFilePathSeparator + memoTitle + "["
					+ catName + "]" + (selectedMemo.memoPrivate ? "" : PROTECT_FLAG)
					+ ".txt";
			File oldFile = new File(oldFileName);
			File newFile = new File(newFileName);
			if (newFile.exists())
				newFile.delete();
			oldFile.renameTo(newFile);
			newFile.setLastModified(DateType.getMilliseconds());
			selectedMemo.memoPrivate = !selectedMemo.memoPrivate;
			tableModel.setValueAt(selectedMemo.memoPrivate, currentlySelectedRow,
					MEMOS_PRIVATE_COL);
		}
	}

	/**
	 * Moves the selected memo to the chosen category with an update that carries the new ID and
	 * name. In file mode this writes a file under the new bracketed name and deletes the old one;
	 * the row is then shown again.
	 */
	private void setMemoCategoryName(String menuItem) {
		int newMemoCategory = findCategoryID(menuItem);
		String newMemoCategoryName = menuItem;
		updateMemoRecord(ACTION_UPDATE_RECORD, selectedMemo.memoTitle,
				jTextAreaMemo.getText(), newMemoCategory, newMemoCategoryName,
				selectedMemo.memoPrivate, selectedMemo);
		displayMemo(currentlySelectedRow, true);
	}

	/**
	 * Asks for a password if the current record is private If there is no
	 * password (ie. it wasn't changed) then the currently selected memo is
	 * cleared from view
	 * 
	 * @param row
	 *            is the row to display
	 * @param askForPassWord
	 *            is true when we expect the call to ask for a password if the
	 *            memo is protected
	 * @return true if a memo was actually displayed in the jMemoTextArea
	 *         window
	 */
	private boolean displayMemo(int row, boolean askForPassWord) {
		DefaultTableModel tableModel = (DefaultTableModel) jTableMemos
				.getModel();
		// Returns false without changing the selection for -1 or a row past the end, as happens
		// when Up or Down leaves the table.
		if (row == -1 || row >= tableModel.getRowCount())
			return false; // nothing to display
		currentlySelectedRow = row;
		selectedRecordID = (Long) tableModel.getValueAt(currentlySelectedRow,
				MEMOS_ID_COL);
		String title = (String) tableModel.getValueAt(currentlySelectedRow,
				MEMOS_MEMO_COL);
		Boolean selectedPrivateStatus = ((Boolean) tableModel.getValueAt(
				currentlySelectedRow, MEMOS_PRIVATE_COL));
		String category = (String) tableModel.getValueAt(currentlySelectedRow,
				MEMOS_CATEGORY_COL);
		String memoText = "";
		boolean displayed = false;
		File desktopMemoFolder = new File(Prefs.userPath + "PimlicalMemos"
				+ FileSystemPaths.osFilePathSeparator);
		// Masked private memos (setting 1) need the password unless it was already given in this
		// dialog. The text is cleared first, so a refusal leaves nothing on screen.
		if (selectedPrivateStatus
				&& FilterItemsForView.currentFilter.privateRecordSetting == 1) {
			jTextAreaMemo.setText("");
			if (passwordWasEntered
					|| (askForPassWord && MoreCommands.passwordEnteredOK())) {
				if (desktopMemoFolder.exists())
					memoText = getMemoRecordAndReturnTextFromFile(
							desktopMemoFolder, title, category,
							selectedPrivateStatus);
				else {
					// Temporarily change the private setting so the text isn't
					// masked when it is read, and reset it right after the read.
					FilterItemsForView.currentFilter.privateRecordSetting = 2;
					memoText = getMemoRecordAndReturnText(selectedRecordID,
							title);
				}
				FilterItemsForView.currentFilter.privateRecordSetting = 1;
				jTextAreaMemo.setVisible(true);
				displayed = true;
				passwordDialogWasDisplayed = true;
			} else {
				// On refusal the text area is hidden and the selection cleared. selectedRecordID
				// -1 keeps checkForSavingMemo from treating the empty text as an erased memo.
				jTextAreaMemo.setVisible(false);
				selectedRecordID = -1;
				jTableMemos.clearSelection();
				passwordDialogWasDisplayed = true;
			}

		} else {
			if (desktopMemoFolder.exists())
				memoText = getMemoRecordAndReturnTextFromFile(desktopMemoFolder,
						title, category, selectedPrivateStatus);
			else
				memoText = getMemoRecordAndReturnText(selectedRecordID, title);
			displayed = true;
			jTextAreaMemo.setVisible(true);
		}
		jTextAreaMemo.setText(memoText);

		// Cancel all previous edits on the selected record
		undo.discardAllEdits();
		if (jTextAreaMemo.isVisible()) {
			// The caret goes to the start when the preference asks for that or the text is empty;
			// otherwise it goes just before the last character.
			if (!Prefs.getBoolean(Prefs.b_cursorAtStartOfNote)
					&& jTextAreaMemo.getText().length() != 0)
				jTextAreaMemo.setCaretPosition(jTextAreaMemo.getText().length() - 1);
			else
				jTextAreaMemo.setCaretPosition(0);
		}
		return displayed;
	}

	/**
	 * Reads the memo file into selectedMemo and returns its text.
	 * 
	 * @param desktopMemoFolder
	 * @param title
	 * @param category
	 * @param selectedPrivateStatus
	 * @return the memo text (masked if private and no password was entered)
	 */
	private static String getMemoRecordAndReturnTextFromFile(
			File desktopMemoFolder, String title, String category,
			boolean selectedPrivateStatus) {
		String memoPath;
		memoPath = desktopMemoFolder.getPath()
				+ FileSystemPaths.osFilePathSeparator
				+ CategoryDialog.fixupFileName(MiscUtilities.purgeHtml(title))
				+ "[" + category + "]"
				+ (selectedPrivateStatus ? PROTECT_FLAG : "")
				+ ".txt";
		File fileToRead = new File(memoPath);
		// If no file has the given private flag, the name with the opposite flag is tried, so a
		// row whose flag is out of date still opens.
		if (!fileToRead.exists()) {
			memoPath = desktopMemoFolder.getPath()
					+ FileSystemPaths.osFilePathSeparator
					+ CategoryDialog.fixupFileName(MiscUtilities
							.purgeHtml(title))
					+ "["
					+ category
					+ "]"
					+ (selectedPrivateStatus ? "" : PROTECT_FLAG)
					+ ".txt";
		}
		String memoText = ReadWriteCalendar.readEntireFile(memoPath, 0);
		// selectedMemo is overwritten from the file name and text. Fields with no counterpart in a
		// file, such as record ID, status and placement, are set to 0.
		selectedMemo.memoBlob = null;
		selectedMemo.memoCategoryName = category;
		selectedMemo.memoCategoryNum = findCategoryID(category);
		selectedMemo.memoNote = memoText;
		selectedMemo.memoPlacement = 0;
		selectedMemo.memoPrivate = selectedPrivateStatus;
		selectedMemo.memoRecordID = 0;
		selectedMemo.memoStatus = 0;
		selectedMemo.memoTitle = title;
		// Private text is masked the same way as titles, unless the password was given or masking
		// is off.
		if (selectedMemo.memoPrivate && !passwordWasEntered
				&& FilterItemsForView.currentFilter.privateRecordSetting == 1)
			memoText = "(Private) |" + checksum(memoText);

		return memoText;
	}

	
	/**
	 * Get the memo record for the specified ID into selectedMemo and return
	 * its text.
	 * 
	 * 
	 * @param recordID
	 *            is the record ID of the desired record
	 * @return  full text of the memo, or an empty string if not found
	 */
	public static String getMemoRecordAndReturnText(long recordID, String title) {
		try {
			Connection con = getSQLConnection(FileSystemPaths
					.getMainMemosDatabase());
			Statement sqlStatement = con.createStatement();
			// Temporary IDs stand for records with a record ID of 0
			if (recordID >= 10000000000L)
				recordID = 0;
			sqlStatement.execute("Select * from Main where [Record ID] = "
					+ recordID);
			ResultSet sqlResult = sqlStatement.getResultSet();
			String dString = "";
			sqlResult.next();
			// Takes the first row when recordID is nonzero. For ID 0 it looks for the row whose
			// note starts with the title, or, for a masked private title, whose note checksum
			// equals the number after |; for example, a note AB matches (Private) |196.
			do {
				readMemoRecord(selectedMemo, sqlResult);
				selectedRecordID = selectedMemo.memoRecordID; // for being able
																// to redisplay
																// Records if
																// this one is
																// deleted
				dString = selectedMemo.memoNote;
				/*
				 * When recordID is 0, several records can match, so the text
				 * is compared with the title (or its checksum for a private
				 * memo)
				 */
				if (recordID != 0 || dString.startsWith(title)
						|| (selectedMemo.memoPrivate
								&& title.startsWith("(Private)")
								&& title.contains("|") && (checksum(dString) == Prefs
								.readLong(title.substring(title.indexOf("|") + 1)))))
					break;
				// Running out of rows ends the search with an empty string and selectedRecordID
				// -1.
				if (!sqlResult.next()) {
					DMB.displayMsgBox(null, "Memo Record Not Found?", "Internal Program Fault?", JOptionPane.ERROR_MESSAGE);
					dString = "";
					selectedRecordID = -1;
					break;
				}
			} while (true);
			sqlStatement.close();
			con.close();
			if (selectedMemo.memoPrivate
					&& !passwordWasEntered
					&& FilterItemsForView.currentFilter.privateRecordSetting == 1)
				dString = "(Private) |" + checksum(dString);
			return dString;
		} catch (SQLException ex) {
			ex.printStackTrace();
			DMB.displayMsgBox(null, "SQL Error reading "
					+ FileSystemPaths.getMainMemosDatabase() + " Database.\n"
					+ ex.toString(), "Error Reading Database",
					JOptionPane.ERROR_MESSAGE);
		}
		return "";
	}

	/**
	 * Read one record into the passed selectedMemo.
	 */
	private static void readMemoRecord(MemoRecord thisMemo, ResultSet sqlResult) {
		// Any SQLException is logged to standard error and the audit trail, leaving thisMemo with
		// the fields read before the failure.
		try {
			thisMemo.memoNote = sqlResult.getString(6); // Note
			thisMemo.memoPrivate = (sqlResult.getInt(4) != 0);
			thisMemo.memoRecordID = sqlResult.getInt(1);
			thisMemo.memoCategoryNum = Prefs.readInteger(sqlResult.getString(5)); // sqlResult.getInt
																					// failing
																					// if
																					// value
																					// is
																					// all
																					// spaces.
			thisMemo.memoCategoryName = findCategoryName(thisMemo.memoCategoryNum);
			thisMemo.memoStatus = sqlResult.getInt(2); // Status
			thisMemo.memoPlacement = sqlResult.getInt(3); // Placement
			thisMemo.memoBlob = sqlResult.getBytes(7);
		} catch (SQLException ex) {
			String tString = "readMemoRecord() _ Unexpected error reading SQL Record\n" + ex.getMessage();
			System.err.println(tString);
			CalendarRecord.updateAuditTrail(null, "\r\nERROR:" + tString + Prefs.EOL , "", "");
		}
	}

	/**
	 * Shift-and-add hash: each step doubles the running value, clears the sign bit and adds the
	 * character code. Example: AB gives (0*2+65)*2+66 = 196. Earlier characters are shifted out of
	 * the top, so only the last 63 characters can affect the result.
	 */
	private static long checksum(String dString) {
		long checksum = 0L;
		for (int ix = 0; ix < dString.length(); ix++)
			checksum = ((checksum << 1) & 0x7fffffffffffffffL) + dString.charAt(ix);
		return checksum;
	}

	// keyListener Methods
	@Override
	public void keyTyped(KeyEvent e) {
		// Alt+C moves focus to the category combo box from any listened component, and the key is
		// consumed.
		if ((e.getKeyChar() == 'c')
				&& ((e.getModifiers() & (InputEvent.ALT_MASK | InputEvent.ALT_DOWN_MASK)) != 0)) {
			jComboBoxMemosCategory.requestFocusInWindow();
			e.consume();
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Ctrl+Shift+M closes the dialog from any listened component without asking, saving a
		// changed memo silently.
		if (e.getKeyCode() == KeyEvent.VK_M
				&& ((e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)) == (InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)))
			exitMemosDialog(false);
		else if (e.getComponent() == jTextFieldFilterString) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				executeFilterString();
			}
		} else if (e.getComponent() == jTableMemos) {
			// Up and Down save any change silently, then show the neighbouring row. The table
			// moves its own selection; displayMemo returns false for the row past the last.
			if (e.getKeyCode() == KeyEvent.VK_UP
					|| e.getKeyCode() == KeyEvent.VK_DOWN) {
				int row = jTableMemos.getSelectedRow();
				if (e.getKeyCode() == KeyEvent.VK_UP)
					--row;
				else
					++row;
				checkForSavingMemo(false, false);
				displayMemo(row, true);
			} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				jTextAreaMemo.requestFocusInWindow();
				jTextAreaMemo.setCaretPosition(0);
			} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				handleDeleteButton();
			}
		}
		// A printable key (space through ~, without Alt) typed outside the text area, while no
		// filter is being entered, opens the filter field with that character and consumes the
		// key. Example: typing m in the table starts the filter m.
		if (readyForNewString && e.getComponent() != jTextAreaMemo) {
			// ignore all but valid "typewriter" characters
			char cp = e.getKeyChar();
			if (cp < KeyEvent.VK_SPACE
					|| cp > '~'
					|| ((e.getModifiers() & (InputEvent.ALT_MASK | InputEvent.ALT_DOWN_MASK)) != 0)) {
			} else {
				readyForNewString = false;
				setupFilterString("" + e.getKeyChar());
				e.consume();
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	/*
	 * ----------------------------------------------------- Memos text-panel and
	 * related handlers -----------------------------------------------------
	 */
	private void handleSaveButton() {
		checkForSavingMemo(true, false);
	}

	/**
	 * Compares the text area and the category and flag values with the stored memo, and writes
	 * them back if they differ. reposition rebuilds the table when the title changed;
	 * askIfTheyWantToSave asks the user first. It returns at once when no memo is selected.
	 */
	private void checkForSavingMemo(boolean reposition, boolean askIfTheyWantToSave) {
		DefaultTableModel tableModel = (DefaultTableModel) jTableMemos
				.getModel();
		if (selectedRecordID == -1 || currentlySelectedRow < 0
				|| currentlySelectedRow >= tableModel.getRowCount()) {
			selectedRecordID = -1;
			return; // nothing to do
		}
		// These values are captured before the re-read below replaces selectedMemo, so flag and
		// category are compared across that re-read.
		boolean newSelectedPrivateStatus = selectedMemo.memoPrivate;
		int newSelectedRecordCategoryNum = selectedMemo.memoCategoryNum;
		String newSelectedRecordCategoryName = selectedMemo.memoCategoryName;
		String originalString;
		String title = (String) tableModel.getValueAt(currentlySelectedRow,
				MEMOS_MEMO_COL);
		String selCategory = (String) tableModel.getValueAt(
				currentlySelectedRow, MEMOS_CATEGORY_COL);
		File desktopMemoFolder = new File(Prefs.userPath + "PimlicalMemos"
				+ FileSystemPaths.osFilePathSeparator);
		// The stored text is re-read rather than taken from selectedMemo, so the comparison is
		// against what is on disk or in the database now.
		if (desktopMemoFolder.exists())
			originalString = getMemoRecordAndReturnTextFromFile(
					desktopMemoFolder, title, selCategory,
					newSelectedPrivateStatus);
		else
			originalString = getMemoRecordAndReturnText(selectedRecordID, title);
		int defaultAction = ACTION_UPDATE_RECORD;
		// Erasing all the text offers to delete the memo, and declining leaves it unsaved. A memo
		// whose stored text is still New Memo is deleted without asking.
		if (originalString.length() > 0 && jTextAreaMemo.getText().length() == 0) {
			if (!originalString.equals(NEW_MEMO_TEXT)
					&& !DMB.displayQueryBoxYesNo(null,"All text was erased - do you want to delete this memo?"))
				return;
			defaultAction = ACTION_DELETE_RECORD;
		}
		// If we've made a change, respond....
		if (originalString.equals(jTextAreaMemo.getText())
				&& newSelectedPrivateStatus == selectedMemo.memoPrivate
				&& (newSelectedRecordCategoryNum == selectedMemo.memoCategoryNum)
				&& (newSelectedRecordCategoryName.equalsIgnoreCase(selectedMemo.memoCategoryName)))
			return; // no change... nothing to do
		// Declining sets selectedRecordID to -1, so later checks skip this memo until another is
		// displayed.
		if (askIfTheyWantToSave
				&& !DMB.displayQueryBoxYesNo(null,"Memo has been changed - do you want to save those changes?")) {
			selectedRecordID = -1;
			return;
		}
		updateMemoRecord(defaultAction, selectedMemo.memoTitle, jTextAreaMemo
				.getText(), newSelectedRecordCategoryNum,
				newSelectedRecordCategoryName, newSelectedPrivateStatus,
				selectedMemo);
		// A memo still titled New Memo takes the first line of its text as its title, as
		// updateMemoRecordToFile also does when naming the file. Other titles just pass through
		// fixupMemoForTable.
		if (reposition) {
			String newTitle;
			if (selectedMemo.memoTitle.equalsIgnoreCase(NEW_MEMO_TEXT)) {
				newTitle = fixupMemoForTable(jTextAreaMemo.getText(),
						newSelectedPrivateStatus);
				selectedMemo.memoTitle = newTitle; // set new Memo title
			} else
				newTitle = fixupMemoForTable(selectedMemo.memoTitle,
						newSelectedPrivateStatus);
			if (!newTitle.equalsIgnoreCase(title)) // only recreate table if we
			// changed the memoTitle
			{
				/*
				 * We need to re-do the whole table when the title changes
				 * because memos are dynamically repositioned based on their
				 * current title
				 */
				initMemosTable();
				// Finds the memo again by its new title, case-insensitively, then selects, scrolls
				// to and shows it.
				for (int ix = 0; ix < jTableMemos.getRowCount(); ix++) {
					if (newTitle.equalsIgnoreCase((String) jTableMemos
							.getValueAt(ix, MEMOS_MEMO_COL))) {
						jTableMemos.setRowSelectionInterval(ix, ix);
						Rectangle r = jTableMemos.getCellRect(ix,
								MEMOS_MEMO_COL, false);
						jTableMemos.scrollRectToVisible(r);
						displayMemo(ix, true);
						break;
					}
				}
			}
		}
	}

	/**
	 * Applies the update to the memo file in the PimlicalMemos folder.
	 * 
	 * @param action
	 *            is the type of update to perform
	 * @param memoTitle
	 *            is the memoTitle part of the record being updated (which
	 *            can/will change)
	 * @param memoString
	 *            is the primary data for the memo
	 * @param memoCategoryNum
	 *            is the new category for the memo
	 * @param memoCatName
	 *            is the new category name for the memo
	 * @param memoPrivate
	 *            indicates if the memo is to be private or not
	 * @param originalRecord
	 *            is a MemoRecord describing the original state of the memo -
	 *            prior to the proposed update
	 */
	private void updateMemoRecordToFile(int action, String memoTitle,
			String memoString, int memoCategoryNum, String memoCatName,
			boolean memoPrivate, MemoRecord originalRecord) {
		String catName = "";
		// A null category name falls back to the name for the ID.
		if (memoCatName == null)
			catName = findCategoryName(memoCategoryNum);
		else
			catName = memoCatName;
		// The existing file is located by the original record's category and flag. A change of
		// category or privacy therefore writes a new name and deletes the old file.
		String memoFileName = Prefs.userPath + "PimlicalMemos"
				+ FileSystemPaths.osFilePathSeparator
				+ CategoryDialog.fixupFileName(MiscUtilities
						.purgeHtml(memoTitle))
				+ "["
				+ originalRecord.memoCategoryName
				+ "]"
				+ (originalRecord.memoPrivate ? PROTECT_FLAG : "")
				+ ".txt";
		File memoFile = new File(memoFileName);
		if (!memoFile.exists()) {
			// If the file isn't found with the original private status, try
			// the opposite one
			memoFileName = Prefs.userPath
					+ "PimlicalMemos"
					+ FileSystemPaths.osFilePathSeparator
					+ CategoryDialog.fixupFileName(MiscUtilities
							.purgeHtml(memoTitle))
					+ "["
					+ originalRecord.memoCategoryName
					+ "]"
					+ (memoPrivate ? "" : PROTECT_FLAG)
					+ ".txt";
			memoFile = new File(memoFileName);
		}
		if (action != ACTION_NEW_RECORD && !memoFile.exists()) {
			// Only a new record may lack a file
			DMB
					.displayMsgBox("updateMemorecordToFile: Possible internal error - no memo File?");
			return;
		}

		// Make a backup if necessary
		if (!memosDatabaseWasModified) {
			// The flag is only read here, never set, so in file mode this backup step runs before
			// every update.
			memosDialogInstance.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			BackupRestoreDialog.doFileBackups(memoFileName, false);
			memosDialogInstance.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

		// A new memo is written as title[category].txt, with [P] when private. Example: New Memo
		// in Home gives New Memo[Home].txt, replacing any file already at the original name.
		if (action == ACTION_NEW_RECORD) {
			if (memoFile.exists())
				memoFile.delete();
			memoFileName = Prefs.userPath + "PimlicalMemos"
					+ FileSystemPaths.osFilePathSeparator + memoTitle + "["
					+ catName + "]" + (memoPrivate ? PROTECT_FLAG : "")
					+ ".txt";
			ReadWriteCalendar.writeStringToPath(memoString, memoFileName);
		} else if (action == ACTION_ARCHIVE_RECORD
				|| action == ACTION_DELETE_RECORD) {
			// rename the memo file to .del
			String newFileName = memoFileName.substring(0, memoFileName.length()
					- ".txt".length())
					+ ".del";
			// Delete and archive both rename .txt to .del with the current time, replacing an
			// older .del. checkForCleaningUpMemos later removes .del files older than the
			// retention period.
			File newMemoFile = new File(newFileName);
			if (newMemoFile.exists())
				newMemoFile.delete();
			memoFile.renameTo(newMemoFile);
			newMemoFile.setLastModified(DateType.getMilliseconds());
		} else if (action == ACTION_UPDATE_RECORD) {
			// The old file is deleted, and the text is written under a name built from the new
			// title, category and flag.
			if (memoFile.exists()) {
				memoFile.delete();
			} else
				DMB
						.displayMsgBox("updateMemoRecordToFile: Possible Internal Error: File did not previously exist (on Action_UPDATE)");
			// If the memoTitle was NEW_MEMO_TEXT, use the first line of the
			// memoString for the title.
			String newMemoTitle = memoTitle;
			// Example: title New Memo with text Milk\nEggs in Home is saved as Milk[Home].txt.
			if (memoTitle.equalsIgnoreCase(NEW_MEMO_TEXT)) {
				newMemoTitle = fixupMemoForTable(memoString, memoPrivate);
			}
			String newMemoFileName = Prefs.userPath + "PimlicalMemos"
					+ FileSystemPaths.osFilePathSeparator + newMemoTitle + "["
					+ catName + "]" + (memoPrivate ? PROTECT_FLAG : "")
					+ ".txt";
			ReadWriteCalendar.writeStringToPath(memoString, newMemoFileName);
			// When the name changed, the memo's backup files are renamed along with it so they
			// stay with the memo.
			if (!memoFileName.equalsIgnoreCase(newMemoFileName)) // if the
			// file name
			// has
			// changed
			{
				for (int ix = 0; ix < backupExtensions.length; ix++) {
					File oldBackup = new File(memoFileName.substring(0,
							memoFileName.lastIndexOf(".") + 1)
							+ backupExtensions[ix]);
					File newBackup = new File(newMemoFileName.substring(0,
							newMemoFileName.lastIndexOf(".") + 1)
							+ backupExtensions[ix]);
					if (oldBackup.exists()) {
						newBackup.delete();
						oldBackup.renameTo(newBackup);
					}
				}
			}
		} else {
			DMB
					.displayMsgBox("UpdateMemoRecordToFile: Internal Error, Undefined ACTION = "
							+ action);
		}
	}

	/**
	 * Applies the update to the memo file, or to the Memos database when
	 * there is no PimlicalMemos folder, and updates the current table row.
	 * 
	 * @param action
	 *            is the type of update to perform
	 * @param memoTitle
	 *            is the memoTitle part of the record being updated (which
	 *            can/will change)
	 * @param memoString
	 *            is the primary data for the memo
	 * @param memoCategory
	 *            is the new category for the memo
	 * @param memoCatName
	 *            is the new category name for the memo
	 * @param memoPrivate
	 *            indicates if the memo is to be private or not
	 * @param originalRecord
	 *            is a MemoRecord describing the original state of the memo -
	 *            prior to the proposed update
	 */
	private void updateMemoRecord(int action, String memoTitle,
			String memoString, int memoCategory, String memoCatName,
			boolean memoPrivate, MemoRecord originalRecord) {
		// In file mode it delegates to updateMemoRecordToFile, then rewrites the current row's
		// title, category and private cells. In database mode it backs up once per session,
		// deletes the record's rows by ID, then inserts the new version.
		File desktopMemoFolder = new File(Prefs.userPath + "PimlicalMemos"
				+ FileSystemPaths.osFilePathSeparator);
		if (desktopMemoFolder.exists()) {
			updateMemoRecordToFile(action, memoTitle, memoString, memoCategory,
					memoCatName, memoPrivate, originalRecord);
			String catName = "";
			if (memoCatName == null)
				catName = findCategoryName(memoCategory);
			else
				catName = memoCatName;

			DefaultTableModel tableModel = (DefaultTableModel) jTableMemos
					.getModel();
			tableModel.setValueAt(fixupMemoForTable(memoTitle, memoPrivate),
					currentlySelectedRow, MEMOS_MEMO_COL);
			tableModel.setValueAt(catName, currentlySelectedRow,
					MEMOS_CATEGORY_COL);
			tableModel.setValueAt(memoPrivate, currentlySelectedRow,
					MEMOS_PRIVATE_COL);
			return;
		}

		// memosDatabaseWasModified limits the database backup to the first change in the session.
		if (!memosDatabaseWasModified) {
			memosDialogInstance.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			memosDatabaseWasModified = true;
			BackupRestoreDialog.doFileBackups(FileSystemPaths
					.getMainMemosDatabase(), false);
			memosDialogInstance.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		try {
			Connection con = getSQLConnection(FileSystemPaths
					.getMainMemosDatabase());
			MemoRecord[] memosWithIdOfZero = null;
			// A new record gets a permanent ID here. With the synchronize preference on, no ID is
			// assigned at this point.
			if (action == ACTION_NEW_RECORD) {
				// A new record gets a unique ID unless syncing with Palm OS
				if (!Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) {
					if (nextMemosUniqueID == 0)
						setupNextPermanentUniqueID(con);
					originalRecord.memoRecordID = nextMemosUniqueID++;
				}
			} else {
				/*
				 * For updates, if our memoID in the original record is 0, then
				 * the recordID can match more than one record, so all of them
				 * need to be read in
				 */
				if (originalRecord.memoRecordID == 0) {
					// Deleting by ID 0 removes every zero-ID row at once. So all of them are read
					// first, each is given a new permanent ID unless syncing, and they are written
					// back below, except the memo being updated.
					Statement sqlStatement = con.createStatement();
					sqlStatement
							.execute("Select * from Main where [Record ID] = 0");
					ResultSet sqlResult = sqlStatement.getResultSet();
					while (sqlResult.next()) {
						if (memosWithIdOfZero == null)
							memosWithIdOfZero = new MemoRecord[1];
						else {
							MemoRecord newArray[] = new MemoRecord[memosWithIdOfZero.length + 1];
							System.arraycopy(memosWithIdOfZero, 0, newArray, 0,
									memosWithIdOfZero.length);
							memosWithIdOfZero = newArray;
						}
						memosWithIdOfZero[memosWithIdOfZero.length - 1] = new MemoRecord();
						readMemoRecord(memosWithIdOfZero[memosWithIdOfZero.length - 1],
								sqlResult);
						if (!Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) {
							if (nextMemosUniqueID == 0)
								setupNextPermanentUniqueID(con);
							memosWithIdOfZero[memosWithIdOfZero.length - 1].memoRecordID = nextMemosUniqueID++;
						}
					}
					sqlStatement.close();
				}
				Statement sqlStatement = con.createStatement();
				// Removes the rows that carry this ID before the updated version is inserted.
				sqlStatement.execute("Delete * from Main where [Record ID] = "
						+ originalRecord.memoRecordID);
				sqlStatement.close();
			}
			/*
			 * Rewrite the 0-recordID records that were deleted above, skipping
			 * those matching the original record being updated
			 */
			boolean foundMatchingMemo = false;
			// A zero-ID row matches the original when note, category, placement and status are all
			// equal. The first match, and any matching deleted or archived row, is dropped because
			// the insert below replaces it; the others are reinserted.
			if (memosWithIdOfZero != null) {
				for (int ix = 0; ix < memosWithIdOfZero.length; ix++) {
					if (memosWithIdOfZero[ix].memoNote
							.equals(originalRecord.memoNote)
							&& (memosWithIdOfZero[ix].memoCategoryNum == originalRecord.memoCategoryNum)
							&& (memosWithIdOfZero[ix].memoPlacement == originalRecord.memoPlacement)
							&& (memosWithIdOfZero[ix].memoStatus == originalRecord.memoStatus)) {
						// the first match is the memo to be updated - skip it; the others are
						// written back
						if ((memosWithIdOfZero[ix].memoStatus & 0x84) != 0
								|| !foundMatchingMemo) {
							foundMatchingMemo = true;
							continue;
						}
					}
					// Columns are bound as strings in table order, and the private flag is stored
					// as -1 for true and 0 for false.
					PreparedStatement pstmt = con
							.prepareStatement("INSERT INTO Main VALUES (?,?,?,?,?,?,?)");
					pstmt
							.setString(1,
									""
											+ memosWithIdOfZero[ix].memoRecordID);
					pstmt
							.setString(2,
									"" + memosWithIdOfZero[ix].memoStatus);
					pstmt
							.setString(3,
									"" + memosWithIdOfZero[ix].memoPlacement);
					pstmt
							.setString(
									4,
									memosWithIdOfZero[ix].memoPrivate ? "-1"
											: "0");
					pstmt.setString(5, ""
							+ memosWithIdOfZero[ix].memoCategoryNum);
					pstmt.setString(6, memosWithIdOfZero[ix].memoNote);
					pstmt.setBytes(7, memosWithIdOfZero[ix].memoBlob);
					pstmt.execute();
					pstmt.close();
				}
			}

			PreparedStatement pstmt = con
					.prepareStatement("INSERT INTO Main VALUES (?,?,?,?,?,?,?)");
			/*
			 * Add in the (new&updated) current record. A temporary or 0 record
			 * ID gets a new unique ID, unless syncing with Palm OS, where it
			 * is written as 0.
			 */
			int recordID = originalRecord.memoRecordID;
			if (originalRecord.memoRecordID >= 10000000000L
					|| originalRecord.memoRecordID == 0) {
				if (!Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) {
					if (nextMemosUniqueID == 0) // if we haven't done this yet,
						// go out to the db and get
						// max unique ID + 1
						setupNextPermanentUniqueID(con);
					recordID = nextMemosUniqueID++;
				} else
					recordID = 0;
			}

			pstmt.setString(1, "" + recordID);
			// Example: updating a status-1 record: 1|2 = 3, then the new-record bit clears the
			// modified bit, giving 1. Archiving status 3: the modified bit is cleared (1), 0x80 is
			// set (0x81), then the low three bits are cleared, giving 0x80. Deleting status 3
			// gives 1, then 0, then 4.
			int memoStatus = originalRecord.memoStatus;
			if (action == ACTION_NEW_RECORD)
				memoStatus |= 1; // set the new record bit
			else if (action == ACTION_UPDATE_RECORD)
				memoStatus |= 2; // set the modified bit
			if ((memoStatus & 1) != 0)
				memoStatus &= ~2; // clear modified bit if new record

			// Set the deleted (4) or archived (0x80) bit
			if (action == ACTION_DELETE_RECORD
					|| action == ACTION_ARCHIVE_RECORD) {
				if (action == ACTION_ARCHIVE_RECORD) {
					memoStatus |= 0x80;
					memoStatus &= ~7;
				} else {
					memoStatus &= ~0x83;
					memoStatus |= 4;
				}
			} else
				memoStatus &= ~0x84;
			pstmt.setString(2, "" + memoStatus);
			pstmt.setString(3, "" + originalRecord.memoPlacement);
			pstmt.setString(4, memoPrivate ? "-1" : "0");
			pstmt.setString(5, "" + memoCategory);
			// With the synchronize preference on, text longer than 32767 characters is cut to that
			// length before it is stored.
			if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS) // guaranteeing
					// that we write
					// a small enough
					// record for
			&& memoString.length() > 32767) // Palm OS
			{
				memoString = memoString.substring(0, 32767);
			}
			pstmt.setString(6, memoString);
			pstmt.setBytes(7, originalRecord.memoBlob);
			pstmt.execute();
			pstmt.close();
			con.close();

			DefaultTableModel tableModel = (DefaultTableModel) jTableMemos
					.getModel();
			// In database mode the title cell is derived from the note text, since records have no
			// separate title.
			tableModel.setValueAt(fixupMemoForTable(memoString, memoPrivate),
					currentlySelectedRow, MEMOS_MEMO_COL);
			tableModel.setValueAt(findCategoryName(memoCategory),
					currentlySelectedRow, MEMOS_CATEGORY_COL);
			tableModel.setValueAt(memoPrivate, currentlySelectedRow,
					MEMOS_PRIVATE_COL);
		} catch (SQLException ex) {
			ex.printStackTrace();
			DMB.displayMsgBox(null, "SQL Error reading "
					+ FileSystemPaths.getMainMemosDatabase() + " Database.\n"
					+ ex.toString(), "Error Updating Database",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * This gets called ONLY when the database is about to be modified, and ONLY
	 * if the nextMemosUniqueID is 0. It loads the database and checks all
	 * recordID's for the largest, and sets nextMemosUniqueID to 1 greater. This
	 * aids us in determining unique ID's for new/copied records.
	 * 
	 * 
	 * @param con
	 */
	private void setupNextPermanentUniqueID(Connection con) {
		// first, get the max nextMemosUniqueID in the current database
		try {
			// Example: stored IDs 0, 7 and 12 leave nextMemosUniqueID at 13; an empty table gives
			// 1. The caller must pass an open connection and leaves it open.
			Statement sqlStatement = con.createStatement();
			sqlStatement.execute("Select * from Main");
			ResultSet sqlResult = sqlStatement.getResultSet();
			while (sqlResult.next()) {
				int uid = sqlResult.getInt(1); // RecordID
				if (uid > nextMemosUniqueID)
					nextMemosUniqueID = uid;
			}
			sqlStatement.close();
			nextMemosUniqueID++;
		} catch (SQLException ex) {
			ex.printStackTrace();
			DMB.displayMsgBox(null, "SQL Error reading "
					+ FileSystemPaths.getMainMemosDatabase() + " Database.\n"
					+ ex.toString(), "Error Scanning Database for UniqueID's Database", JOptionPane.ERROR_MESSAGE);
		}
	}

	// DocumentListener Methods
	public void insertUpdate(DocumentEvent e) {
		// Every insert, removal or attribute change refreshes the character-count label.
		checkOnDocumentSize();
	}

	public void removeUpdate(DocumentEvent e) {
		checkOnDocumentSize();
	}

	public void changedUpdate(DocumentEvent e) {
		checkOnDocumentSize();
	}

	/**
	 * This is called when the document's data has been changed, and it
	 * highlights the record size when the Palm Sync flag is set.
	 */
	private void checkOnDocumentSize() {
		// With the synchronize preference on and more than 32767 characters, a warning box appears
		// on each edit while over the limit, and the label turns bold maroon with the excess. For
		// example, 32800 characters shows 33 over limit.
		int dSize = jTextAreaMemo.getText().length();
		if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)
				&& dSize > 32767)
		{
			DMB
					.displayMsgBox(
							null,
							"Memos in the Palm OS database are limited to 32767 characters.\nThis memo will be truncated to that size when saved.",
							"Memo Too Long", JOptionPane.WARNING_MESSAGE);
			jLabelMemoLength.setFont(jLabelMemoLength.getFont().deriveFont(
					Font.BOLD));
			jLabelMemoLength.setForeground(CALrec.MAROON);
			jLabelMemoLength.setText("Chars: " + dSize + " ("
					+ (dSize - 32767) + " over limit)");
		} else {
			jLabelMemoLength.setFont(jLabelMemoLength.getFont()
					.deriveFont(Font.PLAIN));
			jLabelMemoLength.setForeground(Color.black);
			jLabelMemoLength.setText("Chars: " + dSize);
		}
	}

	// * Component listener methods
	public void componentResized(ComponentEvent e) {

	}

	public void componentMoved(ComponentEvent e) {

	}

	public void componentShown(ComponentEvent e) {

	}

	public void componentHidden(ComponentEvent e) {

	}

	/*
	 * ----------------------------------------------------- UNDO/REDO handling
	 * -----------------------------------------------------
	 */

	protected class MyUndoableEditListener implements UndoableEditListener {
		@Override
		public void undoableEditHappened(UndoableEditEvent e) {
			// Every text edit joins the UndoManager, and both actions then refresh their enabled
			// state and menu names.
			undo.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}

	class UndoAction extends AbstractAction {
		public UndoAction() {
			super("Undo");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// An empty history throws CannotUndoException, which is ignored; the state refresh
			// below still runs.
			try {
				undo.undo();
			} catch (CannotUndoException e1) {
			}
			updateUndoState();
			redoAction.updateRedoState();
		}

		protected void updateUndoState() {
			if (undo.canUndo()) {
				setEnabled(true);
				putValue(Action.NAME, undo.getUndoPresentationName());
			} else {
				setEnabled(false);
				putValue(Action.NAME, "Undo");
			}
		}
	}

	class RedoAction extends AbstractAction {
		public RedoAction() {
			super("Redo");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// An empty redo history throws CannotRedoException, which is ignored; both actions are
			// then refreshed.
			try {
				undo.redo();
			} catch (CannotRedoException e1) {
			}
			updateRedoState();
			undoAction.updateUndoState();
		}

		protected void updateRedoState() {
			if (undo.canRedo()) {
				setEnabled(true);
				putValue(Action.NAME, undo.getRedoPresentationName());
			} else {
				setEnabled(false);
				putValue(Action.NAME, "Redo");
			}
		}
	}

	/**
	 * This routine puts up a pop-up list of possible actions, and then
	 * dispatches to the handler (dispatchPopupEventOnItem) to perform those
	 * actions.
	 * 
	 * 
	 * @param evt
	 */
	private void popupEditList(MouseEvent evt, Component jp, JScrollPane js) {
		Point click = evt.getPoint();
		// The menu opens only when the META modifier is set; any other click returns before the
		// menu is built.
		if ((evt.getModifiersEx() & InputEvent.META_DOWN_MASK) == 0)
			return;
		popupList = Prefs
				.setupStringArray("Undo|Redo|Separator|Copy|Cut|Paste|Select All|Separator|Find|Find (Case Sensitive)|Find Next|Separator|UPPER CASE|lower case|iNVERT cASE|Title Case|Separator|Date/Time|Separator|Delete All");
		if (popupList == null)
			return;
		if (jpm != null)
			jpm.setVisible(false);
		jpm = new JPopupMenu("Select Command");
		ActionListener menuListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				dispatchPopupEventOnItem(event.getActionCommand());
			}
		};

		// Calculate correct position for popup
		Rectangle r = js.getBounds();
		// Converts the click from text-area to scroll-pane coordinates, including the vertical
		// scroll offset, before setupPopupMenu builds and shows the menu.
		click.x += r.x + 10;
		click.y += 10 - js.getViewport().getViewPosition().y;
		PimlicalView.setupPopupMenu(jpm, menuListener, jp, click, popupList);
		return;
	}

	/**
	 * Runs the named popup command on the memo text area. Labels are compared case-insensitively,
	 * and focus returns to the text area first so clipboard commands and find selections act on
	 * it.
	 */
	public void dispatchPopupEventOnItem(String menuItem) {
		// must be jTextAreaMemo
		jTextAreaMemo.requestFocusInWindow();
		if (menuItem.equalsIgnoreCase("Undo"))
			undoAction.actionPerformed(null);
		else if (menuItem.equalsIgnoreCase("Redo"))
			redoAction.actionPerformed(null);
		else if (menuItem.equalsIgnoreCase("Copy"))
			jTextAreaMemo.copy();
		else if (menuItem.equalsIgnoreCase("Cut"))
			jTextAreaMemo.cut();
		else if (menuItem.equalsIgnoreCase("Paste"))
			jTextAreaMemo.paste();
		else if (menuItem.equalsIgnoreCase("Select All"))
			jTextAreaMemo.selectAll();
		else if (menuItem.equalsIgnoreCase("Find"))
			doFindText(jTextAreaMemo, false);
		else if (menuItem.equalsIgnoreCase("Find (Case Sensitive)"))
			doFindText(jTextAreaMemo, true);
		else if (menuItem.equalsIgnoreCase("Find Next"))
			doFindNextText(jTextAreaMemo);
		else if (menuItem.equalsIgnoreCase("UPPER CASE"))
			EditDialog.doUpperCase(jTextAreaMemo);
		else if (menuItem.equalsIgnoreCase("lower case"))
			EditDialog.doLowerCase(jTextAreaMemo);
		else if (menuItem.equalsIgnoreCase("iNVERT cASE"))
			EditDialog.doInvertCase(jTextAreaMemo);
		else if (menuItem.equalsIgnoreCase("Title Case"))
			EditDialog.doTitleCase(jTextAreaMemo);
		else if (menuItem.equalsIgnoreCase("Date/Time"))
			EditDialog.doInsertDateTime(jTextAreaMemo);
	}

	/**
	 * Prompts with the last search text. Cancelling or entering nothing clears it, so Find Next
	 * then does nothing. A new Find always starts at the beginning.
	 */
	private void doFindText(JTextArea jt, boolean caseSensitive) {
		lastFindWasCaseSensitive = caseSensitive;
		String temp = DMB.displayInputBox(null, "Find Item", "Find:", findString);
		if (temp == null || temp.length() == 0) {
			findString = "";
			return;
		}
		if (lastFindWasCaseSensitive)
			findString = temp;
		else
			findString = temp.toLowerCase();
		lastFindPosition = 0;
		doFind(jt);
	}

	private void doFindNextText(JTextArea jt) {
		if (findString.length() > 0)
			doFind(jt);
	}

	/**
	 * Searches from lastFindPosition, selects the match and sets lastFindPosition one past its
	 * start, so overlapping matches are found. Example: aa in aaa selects 0–2, then 1–3, then
	 * misses. A miss beeps and sets -1, which indexOf treats as 0, so the next Find Next starts
	 * over.
	 */
	private void doFind(JTextArea jt) {
		if (lastFindWasCaseSensitive)
			lastFindPosition = jt.getText().indexOf(findString, lastFindPosition);
		else
			lastFindPosition = jt.getText().toLowerCase().indexOf(findString,
					lastFindPosition);
		if (lastFindPosition >= 0) {
			int endP = (lastFindPosition + findString.length());
			jt.setCaretPosition(lastFindPosition++);
			jt.moveCaretPosition(endP);
		} else {
			jt.setCaretPosition(0);
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Used by Escape Manager handler to invoke the same behavior as when
	 * dialog's Done button is pressed.
	 */
	public static void memosDialogESCButton() {
		// Escape asks before saving a changed memo, unlike Done, which saves without asking.
		memosDialogInstance.exitMemosDialog(true); // ask before saving
	}

	/**
	 * Saves any pending change (optionally asking first), stores the dialog
	 * settings and closes the dialog.
	 */
	public void exitMemosDialog(boolean askIfTheyWantToSave){
		// Runs once per dialog. It saves, stores the lock state and the category ((All) when none
		// is set), lets the main view reset its memos label and saves the dialog size. It then
		// clears both static references and disposes; dispose fires windowClosed, which returns
		// here at the guard.
		if (exitCheckCompleted) return;
		exitCheckCompleted = true;
		checkForSavingMemo(false, askIfTheyWantToSave);
		Boolean lockIt = jCheckBoxLockMemoText.isSelected();
		Prefs.setObject(Prefs.b_lockMemoText, lockIt.booleanValue());
		PreferencesDialog.updateAllCustomPreferenceFiles("", LOCK_MEMO_TEXT_ID,
				"boolean", lockIt ? "true" : "false", "");
		if (selectedMemosCategoryName.length() > 0)
			Prefs.setObject(Prefs.s_lastMemosCategory,
					selectedMemosCategoryName);
		else
			Prefs.setObject(Prefs.s_lastMemosCategory, "(All)");
		PimlicalView.pimView.handleMemosLabelReset();
		DialogSizes.saveDialogSize(this, 7);
		memosDialogInstance = null;
		PimlicalViewCode.memosDialog = null;
		this.dispose();
		
	}

	private void handleLockMemoCheckbox() {
		// When unlocked, the selection collapses to the start and focus moves into the text.
		jTextAreaMemo.setEditable(!jCheckBoxLockMemoText.isSelected());
		if (jTextAreaMemo.isEditable()) {
			jTextAreaMemo.select(0, 0);
			jTextAreaMemo.requestFocusInWindow();
		}
	}

	/**
	 * Creates a new memo titled "New Memo" in the selected category, rebuilds
	 * the table and selects the new memo for editing.
	 * 
	 */
	private void handleNewButton() {
		// Creates the memo in storage first, then reloads the table and finds the memo's row: by
		// title in file mode, by ID in database mode.
		checkForSavingMemo(false, false);
		// The filter is removed so it cannot hide the new memo.
		removeFilterString();
		DefaultTableModel tableModel = (DefaultTableModel) jTableMemos
				.getModel();
		String catString = "Unfiled";
		int catNum = 0;
		// A new memo goes into the selected category, or into Unfiled when showing (All) or
		// Unfiled.
		if (selectedMemosCategoryName.length() > 0
				&& !selectedMemosCategoryName.equalsIgnoreCase("Unfiled")
				&& !selectedMemosCategoryName.equalsIgnoreCase("(All)")) {
			catString = selectedMemosCategoryName;
			catNum = findCategoryID(selectedMemosCategoryName);
		}
		// append it to the table for now
		tableModel.addRow(new Object[] { NEW_MEMO_TEXT, catString, false, nextTemporaryUniqueID++, });
		// The placeholder row gives updateMemoRecord a valid currentlySelectedRow, since it writes
		// that row's cells. The reload below replaces the row.
		currentlySelectedRow = (jTableMemos.getRowCount()) - 1; // select the
		// appended
		// record
		selectedMemo = new MemoRecord();
		// Title and text are both New Memo, so in file mode the file is New Memo[category].txt.
		updateMemoRecord(ACTION_NEW_RECORD, NEW_MEMO_TEXT, NEW_MEMO_TEXT,
				catNum, catString, false, selectedMemo);
		initMemosTable();
		int rowsInTable = jTableMemos.getRowCount();
		currentlySelectedRow = 0;
		File desktopMemoFolder = new File(Prefs.userPath + "PimlicalMemos"
				+ FileSystemPaths.osFilePathSeparator);
		if (desktopMemoFolder.exists()) {
			// In file mode the new memo is the first row titled New Memo, compared
			// case-insensitively.
			while (currentlySelectedRow < rowsInTable) {
				String thisMemoTitle = (String) tableModel.getValueAt(currentlySelectedRow, 0);
				if (NEW_MEMO_TEXT.equalsIgnoreCase(thisMemoTitle))
					break;
				++currentlySelectedRow;
			}
		} else {
			// The database record took the last permanent ID, nextMemosUniqueID - 1. With the
			// synchronize preference on, the row is looked up by the last temporary ID given out
			// during the reload instead.
			long idToFind = nextMemosUniqueID - 1;
			if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS))
				idToFind = nextTemporaryUniqueID - 1;
			while (currentlySelectedRow < rowsInTable) {
				// Locate the new record
				if (idToFind == (Long) tableModel.getValueAt(currentlySelectedRow, 3))
					break;
				++currentlySelectedRow;
			}
		}
		// If no row matched, row 0 is used and a message goes to standard error.
		if (currentlySelectedRow == rowsInTable) {
			currentlySelectedRow = 0;
			System.err.println(PimlicalAboutBox.pimlicalVersion()+ "\r\nContactsDialog.handleNewAndEditButton: currentlySelectedRow not set?");
		}
			
		jTableMemos.setRowSelectionInterval(currentlySelectedRow, currentlySelectedRow);
		displayMemo(currentlySelectedRow, true);
		// The text area is emptied so the user types from scratch. If it stays empty, the next
		// checkForSavingMemo deletes the memo without asking, because its stored text is still New
		// Memo.
		jTextAreaMemo.setText("");
		jTextAreaMemo.setEditable(true);
		jTextAreaMemo.requestFocusInWindow();
		jTextAreaMemo.setCaretPosition(0);
	}

	/**
	 * Records the sort choice, decides whether rows can be dragged, relabels the second radio
	 * button for the storage mode, and reloads the categories and the table. Non-alphabetic order
	 * allows dragging, except in database mode with the synchronize preference on.
	 */
	private void setSortOrder(boolean sortAlpha) {
		checkForSavingMemo(false, false);
		File desktopMemoFolder = new File(Prefs.userPath + "PimlicalMemos"
				+ FileSystemPaths.osFilePathSeparator);
		if (sortAlpha)
			manualOrCategoryMode = false;
		else {
			if (desktopMemoFolder.exists()) {
				manualOrCategoryMode = true;
			} else if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) {
				// if synced with Palm, manual mode doesn't allow moving (displays and gets handheld order on 1st pass)
				manualOrCategoryMode = false;
			} else {
				manualOrCategoryMode = true;
			}
		}
		if (desktopMemoFolder.exists())
			jRadioButtonManual.setText("Category");
		else if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS))
			jRadioButtonManual.setText("Handheld Order");
		else
			jRadioButtonManual.setText("Manual");
		Prefs.setObject(Prefs.b_memosAlphanumericSort, sortAlpha);
		initMemosCategoryTable();
		setupMemosTable();
	}

	private void handleMouseDragged(MouseEvent evt) {
		// The first drag in a draggable order enters move mode, shows the move cursor and
		// remembers the selected row. While the button reads Category (file mode), no move mode
		// starts.
		if (!manualOrCategoryMode)
			return;
		if (!inMoveMode
				&& !jRadioButtonManual.getText().equalsIgnoreCase("Category")) {
			Cursor currentCursor = new Cursor(Cursor.MOVE_CURSOR);
			memosDialogInstance.setCursor(currentCursor);
			inMoveMode = true;
			rowBeingDragged = jTableMemos.getSelectedRow();
		}
	}

	/**
	 * If a mouse button is released while the component is in the middle of a
	 * dragItemFrom/DragItemTo - then we need to note the move, update the
	 * database, and rebuild the table
	 * 
	 * Note: THIS IS FOR DRAGGING ROWS within the rows in Sync with Palm -
	 * moving the position of the records is an important part of keeping
	 * consistent record ordering on the handheld
	 * 
	 * @param evt
	 */
	private void handleMouseReleased(MouseEvent evt) {
		// Only a release in move mode with the synchronize preference on reorders rows; any other
		// release is handled as a click.
		if (inMoveMode
				&& Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) {
			Cursor currentCursor = new Cursor(Cursor.DEFAULT_CURSOR);
			memosDialogInstance.setCursor(currentCursor);
			inMoveMode = false;
			DefaultTableModel tableModel = (DefaultTableModel) jTableMemos
					.getModel();
			// moveRow shifts the dragged row to the index of the row selected at release.
			tableModel.moveRow(rowBeingDragged,
					rowBeingDragged, jTableMemos.getSelectedRow());
			// Now we have to update all the positions for the moved records in
			// the database
			try {
				Connection con = getSQLConnection(FileSystemPaths
						.getMainMemosDatabase());

				/*
				 * Start a copy of the empty memos database to hold the
				 * records
				 */
				File emptyMemoFile = new File(FileSystemPaths
						.getMemosEmptyDatabase());
				// A new database is built beside the old one. The empty template is copied to a
				// name with bk in place of the last two characters (Memos.db becomes Memos.bk),
				// filled, then renamed over the original.
				String tempFilename = FileSystemPaths.getMainMemosDatabase();
				File oldMemoFile = new File(tempFilename);
				tempFilename = tempFilename.substring(0,
						tempFilename.length() - 2)
						+ "bk";
				File newMemoFile = new File(tempFilename);
				if (newMemoFile.exists())
					newMemoFile.delete();
				BackupRestoreDialog.fileCopy(emptyMemoFile, newMemoFile, false);

				// write out categories
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
				// This second connection is opened directly rather than through getSQLConnection,
				// so no character-encoding property is passed.
				String database = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=";
				database += tempFilename
						+ ";DriverID=22;READONLY=false}"; // add on to the end
				Connection conout = java.sql.DriverManager.getConnection(
						database, "", "");
				Statement sqlStatement = conout.createStatement();
				sqlStatement.execute("Delete * from Category"); // clear out all
				// categories
				sqlStatement.close();
				// Categories are copied from the in-memory arrays. Unfiled is skipped, since the
				// shown code always maps it to ID 0 without a stored row.
				for (int ix = 0; ix < MemosDialog.memoCategoryIDs.length; ix++) {
					/*
					 * Skip the Unfiled category, since that's always unnamed in
					 * the database
					 */
					if (memoCategoryNames[ix].equalsIgnoreCase("Unfiled"))
						continue;
					PreparedStatement pstmt = conout
							.prepareStatement("INSERT INTO Category VALUES (?,?,?,?)");

					pstmt.setString(2, memoCategoryNames[ix]);
					pstmt.setString(3, "0"); // flags
					pstmt.setString(4, "0"); // padding

					pstmt.setString(1, "" + memoCategoryIDs[ix]);
					pstmt.execute();
					pstmt.close();
				}

				// Read each row in the table - get the recordID and assign the
				// correct Current placement
				sqlStatement = conout.createStatement();
				sqlStatement.execute("Delete * from Main"); // clear out all
				sqlStatement.close();
				int nextPlacementValue = 0;

				/*
				 * Read the original record for each table row and write a
				 * copy with the Placement field set to the row order.
				 */
				int rowCount = jTableMemos.getRowCount();
				// Each row's record is read from the old database by its table ID and inserted
				// into the new one with Placement set to the row index, so placement follows the
				// table order from 0. This overwrites selectedMemo.
				for (int row = 0; row < rowCount; row++) {
					long recordID = (Long) jTableMemos.getValueAt(row,
							MEMOS_ID_COL);
					sqlStatement = con.createStatement();
					sqlStatement
							.execute("Select * from Main where [Record ID] = "
									+ recordID);
					ResultSet sqlResult = sqlStatement
							.getResultSet();
					selectedMemo = new MemoRecord();
					sqlResult.next();
					readMemoRecord(selectedMemo, sqlResult);
					sqlStatement.close();
					// Insert into the new database a duplicate of
					// the original with the updated placement field
					PreparedStatement pstmt = conout
							.prepareStatement("INSERT INTO Main VALUES (?,?,?,?,?,?,?)");
					pstmt.setString(1, "" + selectedMemo.memoRecordID);
					pstmt.setString(2, "" + selectedMemo.memoStatus);
					pstmt.setString(3, "" + nextPlacementValue++);
					pstmt.setString(4, selectedMemo.memoPrivate ? "-1" : "0");
					pstmt.setString(5, "" + selectedMemo.memoCategoryNum);
					pstmt.setString(6, selectedMemo.memoNote);
					pstmt.setBytes(7, selectedMemo.memoBlob);
					pstmt.execute();
					pstmt.close();
				}
				con.close();
				conout.close();
				oldMemoFile.delete();
				newMemoFile.renameTo(oldMemoFile); // the new copy replaces the old database
			} catch (SQLException ex) {
				DMB
						.displayMsgBox(
								null,
								"SQL Error reading "
										+ FileSystemPaths.getMainMemosDatabase()
										+ " Database.\n" + ex.getMessage(),
								"Error Reading Database",
								JOptionPane.ERROR_MESSAGE);
			} catch (ClassNotFoundException ex) {
				DMB
						.displayMsgBox(
								null,
								"SQL Error reading "
										+ FileSystemPaths.getMainMemosDatabase()
										+ " Database.\n" + ex.getMessage(),
								"Error Reading Database",
								JOptionPane.ERROR_MESSAGE);
			} catch (IOException ex) {
				DMB
						.displayMsgBox(
								null,
								"Error copying Memos File"
										+ FileSystemPaths.getMainMemosDatabase()
										+ " Database.\n" + ex.getMessage(),
								"Error Reading Database",
								JOptionPane.ERROR_MESSAGE);
			}
		} else {
			// Process the click normally
			handleTableMemoLinksClick(evt);
		}
	}

	// ****************************************************************************
	// SQL Methods
	// ****************************************************************************
	/**
	 * @param dbName
	 *            String containing complete path to the Database
	 * @return the Connection to the file (or null)
	 * 
	 * 
	 */
	public static Connection getSQLConnection(String dbName) {
		// Connects through the JDBC-ODBC bridge, using a connection string that names the database
		// file. A non-empty encoding preference is passed as the charSet property. On failure it
		// shows a message and returns null.
		try {
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			String database = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=";
			database += dbName + ";DriverID=22;READONLY=false}"; // add on to the end
			String encoding = Prefs.getString(Prefs.s_jdbcCharacterEncodingScheme);
			Connection thisConnection;
			if (encoding != null && encoding.length() > 0) {
				java.util.Properties prop = new java.util.Properties();
				prop.put("charSet", encoding);
				thisConnection = java.sql.DriverManager.getConnection(
						database, prop);
			} else
				thisConnection = java.sql.DriverManager.getConnection(database);
			return thisConnection;
		} catch (SQLException e) {
			DMB.displayMsgBox(null, "SQL Error reading " + dbName + " Database.\n" + e.toString(),
					"Error Updating Database", JOptionPane.ERROR_MESSAGE);
		} catch (ClassNotFoundException e) {
			DMB.displayMsgBox(null, "SQL Error reading " + dbName + " Database.\n" + e.toString(),
					"Error Updating Database", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

	/**
	 * Reports duplicate keys in the database without correcting them. Zero-ID rows with placement
	 * 0 are deleted first. Active rows then contribute their record ID, or their placement when
	 * the ID is 0, and the sorted keys are checked for adjacent equal values.
	 */
	public static void scanMemosDBforDuplicateIDs() {
		File desktopMemoFolder = new File(Prefs.userPath + "PimlicalMemos"
				+ FileSystemPaths.osFilePathSeparator);
		if (desktopMemoFolder.exists())
			return; // we don't do this check on the Desktop files
		// first, remove any memos with placement value of 0 and recordID of 0
		try {
			// Only the database is scanned; the method returns early in file mode.
			Connection con = getSQLConnection(FileSystemPaths
					.getMainMemosDatabase());
			Statement sqlStatement = con.createStatement();
			sqlStatement
					.execute("Delete * from Main where ([Record ID] = 0 and Placement = 0)");
			sqlStatement.close();
			sqlStatement = con.createStatement();
			// Rows are counted by one query and read by a second, so the key array can be sized
			// first. Only rows whose status is exactly 4 or 128 are excluded.
			sqlStatement
					.execute("Select * from Main where (Status <> 4 and Status <> 128)"); // don't
			// select
			// deleted
			// or
			// archived
			// records
			ResultSet sqlResult = sqlStatement.getResultSet();
			int records = 0;
			while (sqlResult.next())
				++records;
			int idTable[] = new int[records];
			int idx = 0;
			sqlStatement.close();
			sqlStatement = con.createStatement();
			sqlStatement
					.execute("Select * from Main where (Status <> 4 and Status <> 128)"); // don't
			// select
			// deleted
			// or
			// archived
			// records
			sqlResult = sqlStatement.getResultSet();
			while (sqlResult.next()) {
				selectedMemo = new MemoRecord();
				readMemoRecord(selectedMemo, sqlResult);
				if (selectedMemo.memoRecordID == 0) {
					if (selectedMemo.memoPlacement == 0)
						DMB
								.displayMsgBox(
										null,
										"Both the uniqueID and the Placement field of this Memo record are 0 - indicating a corrupt database"
												+ Prefs.EOL
												+ selectedMemo.memoNote
														.substring(
																0,
																Math
																		.min(
																				selectedMemo.memoNote
																						.length(),
																				50)),
										"Corrupt Memos Database",
										JOptionPane.ERROR_MESSAGE);
					// Zero-ID rows with this placement value are left out of the key array.
					if (selectedMemo.memoPlacement == 0x7FFFFFFF)
						continue; // don't add these to the table
					idTable[idx++] = selectedMemo.memoPlacement;
				} else
					idTable[idx++] = selectedMemo.memoRecordID;
			}
			if (idTable.length > 1)
				java.util.Arrays.sort(idTable);
			int duplicates = 0;
			String duplicateIDList = "";
			// Example: sorted keys 3, 5, 5, 5, 8 count two duplicates and list 5, 5.
			for (int ix = 0; ix < idTable.length - 1; ix++) {
				if (idTable[ix] == idTable[ix + 1]) {
					duplicates++;
					if (duplicateIDList.length() > 0)
						duplicateIDList += ", ";
					duplicateIDList += idTable[ix];
				} else
					idTable[ix] = 0;
			}
			if (duplicates > 0)
				DMB
						.displayMsgBox(
								null,
								"Number of Duplicate IDs found in Memos Database (but not corrected): "
										+ duplicates + Prefs.EOL
										+ duplicateIDList,
								"Memos DB Scan Completed",
								JOptionPane.INFORMATION_MESSAGE);
			else
				DMB.displayMsgBox(null,
						"No Duplicate IDs found in Memos Database",
						"Memos DB Scan Completed",
						JOptionPane.INFORMATION_MESSAGE);
			sqlStatement.close();
			con.close();
		} catch (SQLException ex) {
			DMB
					.displayMsgBox(
							null,
							"SQL Error reading "
									+ FileSystemPaths.getMainMemosDatabase()
									+ " Database.\n" + ex.toString(),
							"Error Reading Database",
							JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Writes every active memo in the Memos database to a separate file in
	 * desktopMemoFolder.
	 * 
	 * Categories and Titles are important here: duplicate memos must be
	 * resolved lest they get overwritten and lost.
	 * 
	 * @param desktopMemoFolder
	 */
	public static void migratePalmMemos(File desktopMemoFolder) {
		int unique;
		// Categories are read from the database even though the folder exists, so each row's
		// category ID maps to a name for the file name.
		initCatTable(true);
		try {
			Connection con = getSQLConnection(FileSystemPaths
					.getMainMemosDatabase());
			Statement sqlStatement = con.createStatement();
			sqlStatement.execute("Select * from Main");
			ResultSet sqlResult = sqlStatement.getResultSet();
			int memosFound = 0;
			int archivedDeletedMemos = 0;
			int duplicateMemos = 0;
			while (sqlResult.next()) {
				boolean secret = (sqlResult.getInt(4) != 0);
				int status = sqlResult.getInt(2);
				// Deleted or archived rows are counted for the summary but not written.
				if ((status & 0x84) != 0) {
					archivedDeletedMemos++;
					continue;
				}
				String memo = sqlResult.getString(6);
				// The title is the first line of the text, cut to 60 characters so the file name
				// stays short.
				String mTitle = getMemoTitleFromMemoText(memo);

				if ((mTitle.length() > MAXIMUM_MEMO_FILENAME_LENGTH))
					mTitle = mTitle.substring(0, MAXIMUM_MEMO_FILENAME_LENGTH);
				int catID = sqlResult.getInt(5);

				// The category name is adjusted by fixupCategoryName before it goes between the
				// brackets of the file name.
				String catName = CategoryDialog.fixupCategoryName(findCategoryName(catID));
				String thePathName = desktopMemoFolder.getPath()
						+ FileSystemPaths.osFilePathSeparator + mTitle + "["
						+ catName + "]" + (secret ? PROTECT_FLAG : "")
						+ ".txt";
				File mFile = new File(thePathName);
				if (mFile.exists())
					duplicateMemos++;
				unique = 1;
				// Clashing names get _1, _2 and so on before the bracket. Example: a second Milk
				// in Home becomes Milk_1[Home].txt.
				while (mFile.exists()) {
					// create a unique (and easily locatable) name for any memos
					// created with identical names
					thePathName = desktopMemoFolder.getPath()
							+ FileSystemPaths.osFilePathSeparator + mTitle
							+ "_" + (unique++) + "[" + catName + "]"
							+ (secret ? PROTECT_FLAG : "")
							+ ".txt";
					mFile = new File(thePathName);
				}
				ReadWriteCalendar.writeStringToPath(memo, thePathName);
				memosFound++;
			}
			sqlStatement.close();
			con.close();
			String msg = "As part of this Update, "
					+ memosFound
					+ " memos in the Palm MemoPad database have been converted into separate files in PimlicalMemos ("
					+ archivedDeletedMemos + " Deleted/Archived Memos were not converted";
			if (duplicateMemos > 0)
				msg += ". " + duplicateMemos
						+ " duplicate memo titles were resolved by appending an underscore and digit";
			msg += "). The original Memopad.mdb file is left intact, but will no longer be used in future"
					+ Prefs.EOL
					+ "Part II of the conversion of those text files to the new Memo.Dat format will proceed when you click OK";
			DMB.displayMsgBox(null, msg, "File Conversion, Part I Complete",
					JOptionPane.INFORMATION_MESSAGE);
		} catch (SQLException ex) {
			ex.printStackTrace();
			DMB.displayMsgBox(null, "SQL Error reading "
					+ FileSystemPaths.getMainMemosDatabase() + " Database.\n"
					+ ex.toString(), "Error Reading Database",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Extract memoTitle from the first line of the memo text.
	 * 
	 * @param memo
	 * @return the title, usable as a file name
	 */
	private static String getMemoTitleFromMemoText(String memo) {
		// Example: Milk\r\nEggs gives Milk. With no line break after index 0, it cuts at the first
		// space at or after index 60, or at 60 (or the text's end) when there is none. A text with
		// its first such space at 64 gives its first 64 characters, trimmed.
		int p1 = memo.indexOf("\r"); // Carriage Return
		int p2 = memo.indexOf("\n"); // Linefeed
		if (p1 < 0 && p2 > 0)
			p1 = p2;
		else if (p1 > 0 && p2 > 0)
			p1 = Math.min(p1, p2);
		String temp = "";
		if (p1 > 0)
			temp = memo.substring(0, p1).trim();
		else {
			/*
			 * no CR. Take the text up to the first space after the
			 * MAXIMUM length.
			 */
			p1 = memo.indexOf(32, MAXIMUM_MEMO_FILENAME_LENGTH);
			if (p1 < 0)
				p1 = Math.min(MAXIMUM_MEMO_FILENAME_LENGTH, memo.length());
			temp = memo.substring(0, p1).trim();
		}
		temp = MiscUtilities.purgeHtml(temp);
		return CategoryDialog.fixupFileName(temp);
	}

	/**
	 * This moves memos to the new format from the Access database. A check is
	 * made for the desktopMemoFolder. If it doesn't exist, we have to move the
	 * memos to it.
	 * 
	 * 
	 * 
	 */
	public static void checkForMigratingMemos() {
		// Migration happens at most once. The folder is created first, so later calls find it and
		// return. Memos are written only if the database file exists and javaVersion8Installed is
		// false.
		File desktopMemoFolder = new File(Prefs.userPath + "PimlicalMemos"
				+ FileSystemPaths.osFilePathSeparator);
		if (!desktopMemoFolder.exists()) {
			desktopMemoFolder.mkdirs();
			File mFile = new File(FileSystemPaths.getMainMemosDatabase());
			if (!PimlicalView.javaVersion8Installed && mFile.exists())
				migratePalmMemos(desktopMemoFolder);
		}
	}

	/**
	 * Go through the list and remove .del files that are older than the
	 * threshold date or older than the matching .txt file, and bk* backup
	 * files older than the threshold date that have no matching .txt or .del
	 * file; the entries are removed from the list and the files deleted.
	 * 
	 * @param onDevice
	 *            is true if we are removing these memos on the device (the
	 *            filelist we are passed will be device formatted)
	 * @param memoFileList
	 *            is the list containing all of the file info
	 * @return true if any files were deleted
	 */
	public static boolean checkForCleaningUpMemos(ArrayList<MemoFileInfo> memoFileList, String path, boolean onDevice) {
		boolean somethingDeleted = false;
		int daysToKeep = Prefs.getInt(Prefs.i_daysToKeepDeletedRecords);
		long cutoffDateTime = DateType.getMilliseconds();
		// The L suffix keeps the product in long arithmetic. Example: 30 days to keep puts the
		// cutoff 2,592,000,000 ms before now.
		cutoffDateTime -= daysToKeep * 86400L * 1000L;
		// Walks the list backwards so removals do not shift entries not yet visited. When the
		// matching .txt entry is removed as well, i is decreased once more.
		for (int i = memoFileList.size() - 1; i >= 0; --i) {
			MemoFileInfo mfi = (MemoFileInfo) memoFileList.get(i);
			if (mfi.memoFilename.toLowerCase().endsWith(".del")) {
				File memoFile = new File(path + mfi.memoFilename);
				/*
				 * The .del file is removed when it is older than the cutoff,
				 * or when a .txt file with the same title is newer than it.
				 */
				MemoFileInfo mfiTXT = null;
				for (int ix = 0; ix < memoFileList.size(); ++ix) {
					if (memoFileList.get(ix).memoTitle
							.equalsIgnoreCase(mfi.memoTitle)
							&& memoFileList.get(ix).memoFilename
									.endsWith(".txt")) {
						mfiTXT = memoFileList.get(ix);
						break;
					}
				}
				// A .del entry older than the cutoff, or superseded by a newer .txt with the same
				// title, is deleted. Only the .del file is removed on disk, but both entries leave
				// the list.
				if ((mfi.memoDTS < cutoffDateTime)
						|| (mfiTXT != null && mfiTXT.memoDTS > mfi.memoDTS)) {
					memoFile.delete();
					memoFileList.remove(mfi);
					if (mfiTXT != null) {
						memoFileList.remove(mfiTXT);
						i--;
					}
					somethingDeleted = true;
					DateType modDate = DateType.convertUTCSecondsToDateTypeInCurrentTimezone(mfi.memoDTS / 1000l);
					if (memoFile.lastModified() < cutoffDateTime)
						SyncDialog
								.writeLineToLog("Deleted Memo Removed: "
										+ mfi.memoFilename
										+ ". Last Modified: "
										+ modDate.fullDateAndTimeString());
					else
						SyncDialog
								.writeLineToLog("Deleted Memo Removed: "
										+ mfi.memoFilename
										+ ". Newer Version Found: "
										+ modDate.fullDateAndTimeString());
				}
			}
		}
		for (int i = memoFileList.size() - 1; i >= 0; --i) {
			MemoFileInfo mfi = (MemoFileInfo) memoFileList.get(i);

			String fileNameLower = mfi.memoFilename.toLowerCase();
			if (!(fileNameLower.endsWith(".bk1")
					|| fileNameLower.endsWith(".bk2")
					|| fileNameLower.endsWith(".bk3")
					|| fileNameLower.endsWith(".bk4")
					|| fileNameLower.endsWith(".bk5")
					|| fileNameLower.endsWith(".bk6")
					|| fileNameLower.endsWith(".bk7")
					|| fileNameLower.endsWith(".bk8")
					|| fileNameLower.endsWith(".bk9")
					|| fileNameLower.endsWith(".bkw") || fileNameLower
					.endsWith(".bkm")))
				continue;
			/*
			 * If the backup file (bk*) is older than the retention date AND
			 * there is NO .txt file OR .del file, then the backup file is
			 * deleted.
			 * 
			 * The entry is removed from the list by object so that the
			 * indexes of the remaining entries are not relied on.
			 */
			if (mfi.memoDTS < cutoffDateTime) {
				// A backup is kept while any .txt or .del entry with the same title remains in the
				// list, including .del entries that the first pass kept.
				boolean noTXTorDEL = true;
				for (int ix = 0; ix < memoFileList.size(); ++ix) {
					if (memoFileList.get(ix).memoTitle
							.equalsIgnoreCase(mfi.memoTitle)
							&& (memoFileList.get(ix).memoFilename
									.endsWith(".txt") || memoFileList
									.get(ix).memoFilename
									.endsWith(".del"))) {
						noTXTorDEL = false;
						break;
					}
				}
				if (noTXTorDEL) {
					File backupFile = new File(path + mfi.memoFilename);
					backupFile.delete();
					memoFileList.remove(mfi);
					somethingDeleted = true;
					DateType modDate = DateType.convertUTCSecondsToDateTypeInCurrentTimezone(mfi.memoDTS / 1000);
					SyncDialog.writeLineToLog("Memo Backup File Removed: "
							+ mfi.memoFilename + ". Last Modified: "
							+ modDate.shortDateString());
				}
			}
		}
		return somethingDeleted;
	}

	/**
	 * Deletes all of the files with type .del in the specified folder.
	 * 
	 * @param desktopMemoFolder
	 */
	public static void removeDeletedMemoRecords(File desktopMemoFolder) {
		// Deletes every file whose name ends in .del, compared case-sensitively, and records their
		// names one per line in the audit trail. The audit entry is written even when nothing was
		// deleted.
		File[] listOfFiles = desktopMemoFolder.listFiles();
		String deletedFiles = "";
		File fullPath;
		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
				fullPath = new File(desktopMemoFolder.getPath()
						+ FileSystemPaths.osFilePathSeparator
						+ listOfFiles[i].getName());
				if (listOfFiles[i].getName().endsWith(".del")) {
					fullPath.delete();
					if (deletedFiles.length() > 0)
						deletedFiles += "\r\n";
					deletedFiles += listOfFiles[i].getName();
				}
			}
		}
		CalendarRecord.updateAuditTrail(null, "Memo Files Deleted: " + deletedFiles, "", "");
	}
}
