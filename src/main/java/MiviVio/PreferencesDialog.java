/*
 * Shows the preference items of one preference file in a three-column table and lets the user edit
 * one item at a time, saving the result back to that file's text form. On opening, the text file
 * is regenerated from the template using the in-memory preference values, then parsed into table
 * rows and three parallel static arrays of type tag, raw value and global flag, one slot per row.
 * Any template preference missing from the file is appended under a generated "[More Preferences]"
 * section. Clicking a row opens a type-specific editor, and the edit is committed and validated
 * before another row can open. On OK the table is written back to the text file, preferences are
 * reloaded, and changes marked to apply to all ("$" keys) are copied into the Default file and
 * every other custom preference file.
 */
package MiviVio;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import GaldeVan.AdvanceTimePicker;
import GaldeVan.BackupRestoreDialog;
import GaldeVan.DatePicker;
import GaldeVan.PreferenceSelectionList;
import GaldeVan.RGBColorPicker;
import GaldeVan.SimpleListDialog;
import GaldeVan.TextEntryDialog;
import GaldeVan.TimePicker;

import BraviVan.CALrec;
import BraviVan.Category;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.DialogSizes;
import BraviVan.DstRule;
import BraviVan.EscapeHandler;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.FloatType;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RemoteServer;

import TaltaDex.FileOpenSaveDialog;
import TaltaDex.FileSystemPaths;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;

public class PreferencesDialog extends javax.swing.JDialog implements KeyListener
	,ActionListener {
	/**
	 * Cleared in the constructor and set only by exitAndWriteDatabase, so it is also true after a
	 * save chosen from the exit prompt or after a restore; callers read it once the dialog has
	 * closed.
	 */
	public static boolean exitWithOKButton = false;   // set to true by OK button.
	/**
	 * Static handle to the dialog now open; sub-dialogs use its bounds for positioning,
	 * preferencesESCButton calls through it, and it is nulled on every exit path and when loading
	 * the table fails.
	 */
	public static PreferencesDialog preferencesDialogInstance;
	/**
	 * Once true, checkOnRewritingPreferences rewrites the text file; set by any committed change,
	 * by the default-value button and by appending template preferences that the user file lacked.
	 */
	private static boolean preferencesModified = false;
	private static final int ITEM_COLUMN = 0;
	private static final int VALUE_COLUMN = 1;
	private static final int DESCRIPTION_COLUMN = 2;
	/**
	 * Held in lower case so each search is case-insensitive; empty after a cancelled prompt.
	 */
	private static String findString;
	/**
	 * Row of the last match, so Find Next resumes one row below it.
	 */
	private static int startingFindIndex;
	/**
	 * Number of rows actually built by initializePreferencesTable; it bounds the find loop and the
	 * rewrite loop.
	 */
	private static int sizeOfJTable;
	/**
	 * Base name for the .txt, .dat and .bak files handled here: the filter's name when it has its
	 * own preference file, otherwise "Default".
	 */
	private static String prefFile = "";
	/**
	 * Indexed by table row; a preference row holds the text inside the parentheses, for example
	 * "int 1-31", where the first word is the type and the rest is the permitted range.
	 */
	private static String[] itemTypes;
	/**
	 * Parallel to itemTypes: a DateType for Date rows, minutes or weekday or RGB integers for
	 * Time, DayofWeek and Color rows, otherwise the value text; null for header rows.
	 */
	private static Object[] rawItemValues;
	/**
	 * Parallel to itemTypes; true when the line's key began with "$", which marks a preference
	 * shared by all preference files.
	 */
	private static Boolean[] itemIsGlobal;
	/**
	 * Row currently open in an editor, or -1 when none; every method that reads or writes the
	 * editing widgets for a row uses this index.
	 */
	private static int selectedPreferenceItem = -1;
	/**
	 * Kept in slot 2 of MoreCommands.savedObjectArray between openings of the dialog so the Last
	 * button can reopen the same row; -1 means no row.
	 */
	private static Integer lastSelectedItem;
	/**
	 * Value column text captured when a row is opened; the restore button puts it back and
	 * updateJTableWithChange compares against it to decide whether anything changed.
	 */
	private static String originalItemValue = "";
	/**
	 * True while the table is being filled, because each addItem on the section combo fires its
	 * action listener and would otherwise scroll the table.
	 */
	private static boolean performingInitialization = false;
	/**
	 * Maps an index in the section combo to the table row of that section's header.
	 */
	private static int[] sectionTable;
	private static final String BOOLEAN_TRUE = "true";
	private static final String BOOLEAN_FALSE = "false";
	/**
	 * Static and never reset in the constructor, so the palette warning is shown at most once per
	 * application run.
	 */
	private static boolean changingColorPaletteWarningGiven = false;
	/**
	 * Type tags below are matched case-insensitively against the first word inside a line's
	 * parentheses.
	 */
	private static final String INT_TYPE = "int";
	private static final String CHAR_TYPE = "char";
	private static final String DAYOFWEEK_TYPE = "DayofWeek";
	private static final String TIMEZONE_TYPE = "TimeZone";
	private static final String FILEPATH_TYPE = "File";
	public static final String FONT_TYPE = "Font";
	private static final String COLOR_TYPE = "Color";
	private static final String DATE_TYPE = "Date";
	private static final String DURATION_TYPE = "Duration";
	private static final String DURATIONLIST_TYPE = "DurationList";
	private static final String TIME_TYPE = "Time";
	public static final String STRING_TYPE = "String";
	public static final String BOOLEAN_TYPE = "boolean";
	private static final String STRINGLIST_TYPE = "StringList";
	public static final String STRINGSLIST_TYPE = "StringsList";
	public static final String LISTOFSTRINGS_TYPE = "ListOfStrings";
	private static final String RECORDTYPE_TYPE = "RecordType";
	private static final String RECORDSTATUS_TYPE = "RecordStatus";
	private static final String APPTCATEGORY_TYPE = "ApptCategory";
	private static final String TASKCATEGORY_TYPE = "TaskCategory";
	private static final String CONTACTCATEGORY_TYPE = "ContactCategory";
	private static final String MEMOCATEGORY_TYPE = "MemoCategory";
	private static final String CATEGORIES_TYPE = "Categories";
	private static final String SHADEDDATES_TYPE = "ShadedDates";
	public static Dimension preferencesDialogSize = null;
	public static int preferencesDialogX = 0;
	public static int preferencesDialogY = 0;
	/**
	 * Row name whose value field is never made editable in handleClickOnCell.
	 */
	private static final String PASSWORD_KEY = "PasswordString";	
	/**
	 * These four arrays grow together, one entry per committed change that involves an all-files
	 * preference, and are replayed into the other preference files after the rewrite; the
	 * constructor empties them.
	 */
	private static String[] customPreferenceItems = null;
	private static String[] customPreferenceItemTypes = null;
	private static String[] customPreferenceDescriptions = null;
	private static String[] customPreferenceValues = null;
	/**
	 * Set true only while getACategoryValue shows the category dialog for an appointment or task
	 * category type, and cleared at the start of each call and after OK.
	 */
	public static boolean allowNoCategoriesToBeSelected = false;
	/**
	 * Indexed by Prefs preference index, not table row; marks which known preferences appeared in
	 * the user file so the template pass can append the rest.
	 */
	private static boolean[] foundPreferences;
	/**
	 * Makes doExit run only once, since dispose fires windowClosed, which calls doExit again.
	 */
	private static boolean exitCheckCompleted = false;
	/**
	 * Time zone support flag at opening; exitAndWriteDatabase compares it with the saved value to
	 * decide whether the time zone tables must be dropped.
	 */
	private static boolean originalTimeZoneSetting;
	/** Creates new form PreferencesDialog */
	public PreferencesDialog(java.awt.Frame parent, boolean modal, Filter thisFilter) {
		super(parent, modal);
		// Size slot 5 is the same slot saveDialogSize writes in exitAndWriteDatabase, so the
		// dialog reopens at its last saved size.
		DialogSizes.setDialogSize(this, 5);
		initComponents();
		java.awt.Font tFont = Prefs.getFont(Prefs.f_dialogFont);
		jTablePreferences.setFont(tFont);
		// Row height is 130% of the font size, for example 15 pixels for a 12-point font, using
		// integer division.
		jTablePreferences.setRowHeight((tFont.getSize()*130)/100);
		preferencesDialogInstance = this;
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonOK);

		// These statics outlive each dialog instance, so they must be reset here before the table
		// is built.
		exitWithOKButton = false;
		exitCheckCompleted = false;
		preferencesModified = false;
		startingFindIndex = 0;
		selectedPreferenceItem = -1;
		prefFile = thisFilter.filterName;
		if (!thisFilter.hasCustomPreferenceFile) {
			prefFile = "Default";
		}
		this.setTitle("Preferences: " + prefFile);
		jComboBoxValue.addActionListener(this);
		// A failed load has already shown its error; the half-built dialog is dropped and the
		// static handle cleared.
		if (!initializePreferencesTable()) {
			preferencesDialogInstance = null;
			dispose();
		}
		jTablePreferences.addKeyListener(this);
		// if there is any views with custom files, make the checkbox active
		for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
			if (PimlicalView.filterArray[ix].hasCustomPreferenceFile) {
				jCheckBoxApplyToAll.setEnabled(true);
				break;
			}
		}
		customPreferenceItems = null;
		customPreferenceValues = null;
		customPreferenceItemTypes = null;
		customPreferenceDescriptions = null;
		originalTimeZoneSetting = Prefs.getBoolean(Prefs.b_includeTimeZoneSupport);
		// Reads the row saved in slot 2 by doExit or exitAndWriteDatabase during an earlier
		// session, for use by the Last button.
		lastSelectedItem = (Integer)MoreCommands.getSavedObjectArrayElement(2,
			-1);
	} // end of constructor

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
private void initComponents() {
	buttonGroup1 = new javax.swing.ButtonGroup();
	jScrollPanePreferences = new javax.swing.JScrollPane();
	jTablePreferences = new javax.swing.JTable();
	jButtonOK = new javax.swing.JButton();
	jButtonCancel = new javax.swing.JButton();
	jScrollPane1 = new javax.swing.JScrollPane();
	jTextAreaDescription = new javax.swing.JTextArea();
	jLabel1 = new javax.swing.JLabel();
	jRadioButtonTrue = new javax.swing.JRadioButton();
	// Every value editor starts hidden; handleClickOnCell shows only the one that fits the
	// selected row's type.
	jRadioButtonTrue.setVisible(false);
	jRadioButtonFalse = new javax.swing.JRadioButton();
	jRadioButtonFalse.setVisible(false);
	jTextFieldItemName = new javax.swing.JTextField();
	jTextFieldItemValue = new javax.swing.JTextField();
	jTextFieldItemValue.setVisible(false);
	jComboBoxValue = new javax.swing.JComboBox<>();
	jComboBoxValue.setVisible(false);
	jLabelItemValue = new javax.swing.JLabel();
	jLabelItemValue.setVisible(false);
	jButtonRestoreOriginalValue = new javax.swing.JButton();
	jButtonDefaultValue = new javax.swing.JButton();
	jTextFieldPermittedValues = new javax.swing.JTextField();
	jTextFieldPermittedValues.setVisible(false);
	jLabelPermittedValues = new javax.swing.JLabel();
	jLabelPermittedValues.setVisible(false);
	jButtonFind = new javax.swing.JButton();
	jLabel2 = new javax.swing.JLabel();
	jComboBoxSection = new javax.swing.JComboBox<>();
	jButtonLast = new javax.swing.JButton();
	jCheckBoxApplyToAll = new javax.swing.JCheckBox();
	jButtonFindNext = new javax.swing.JButton();
	jPanel1 = new javax.swing.JPanel();
	jButtonRestore = new javax.swing.JButton();
	jButtonBackup = new javax.swing.JButton();

	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	org.jdesktop.application.ResourceMap resourceMap = Application.getInstance(PimlicalApp.class).getContext().getResourceMap(PreferencesDialog.class);
	setTitle(resourceMap.getString("PreferencesDialog.title", new Object[0])); // NOI18N
	setName("PreferencesDialog"); // NOI18N
	// The form is packed while not resizable; formWindowOpened makes it resizable after it
	// appears.
	setResizable(false);
	addWindowListener(new java.awt.event.WindowAdapter() {
		public void windowClosed(java.awt.event.WindowEvent evt) {
			formWindowClosed(evt);
		}
		public void windowOpened(java.awt.event.WindowEvent evt) {
			formWindowOpened(evt);
		}
	});

	jScrollPanePreferences.setName("jScrollPanePreferences"); // NOI18N

	jTablePreferences.setFont(resourceMap.getFont("jTablePreferences.font")); // NOI18N
	// The single empty placeholder row is removed when initializePreferencesTable sets the row
	// count to zero.
	jTablePreferences.setModel(new javax.swing.table.DefaultTableModel(
		new Object [][] {
			{null, null, null}
		},
		new String [] {
			"Preference Item", "Value", "Description"
		}
	) {
		Class[] types = new Class [] {
			java.lang.String.class, java.lang.Object.class, java.lang.String.class
		};
		// Only the description column is editable in place; values change solely through the
		// editors below the table, which keeps the raw arrays in step with the table.
		boolean[] canEdit = new boolean [] {
			false, false, true
		};

		public Class getColumnClass(int columnIndex) {
			return types [columnIndex];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return canEdit [columnIndex];
		}
	});
	jTablePreferences.setName("jTablePreferences"); // NOI18N
	jTablePreferences.addMouseListener(new java.awt.event.MouseAdapter() {
		public void mouseClicked(java.awt.event.MouseEvent evt) {
			jTablePreferencesMouseClicked(evt);
		}
	});
	jScrollPanePreferences.setViewportView(jTablePreferences);

	jButtonOK.setMnemonic('O');
	jButtonOK.setText(resourceMap.getString("jButtonOK.text", new Object[0])); // NOI18N
	jButtonOK.setName("jButtonOK"); // NOI18N
	jButtonOK.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jButtonOKActionPerformed(evt);
		}
	});

	jButtonCancel.setText(resourceMap.getString("jButtonCancel.text", new Object[0])); // NOI18N
	jButtonCancel.setName("jButtonCancel"); // NOI18N
	jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jButtonCancelActionPerformed(evt);
		}
	});

	jScrollPane1.setName("jScrollPane1"); // NOI18N

	jTextAreaDescription.setColumns(20);
	jTextAreaDescription.setEditable(false);
	jTextAreaDescription.setFont(resourceMap.getFont("jTextAreaDescription.font")); // NOI18N
	jTextAreaDescription.setLineWrap(true);
	jTextAreaDescription.setRows(5);
	jTextAreaDescription.setWrapStyleWord(true);
	jTextAreaDescription.setName("jTextAreaDescription"); // NOI18N
	jScrollPane1.setViewportView(jTextAreaDescription);

	jLabel1.setText(resourceMap.getString("jLabel1.text", new Object[0])); // NOI18N
	jLabel1.setName("jLabel1"); // NOI18N

	buttonGroup1.add(jRadioButtonTrue);
	jRadioButtonTrue.setText(resourceMap.getString("jRadioButtonTrue.text", new Object[0])); // NOI18N
	jRadioButtonTrue.setName("jRadioButtonTrue"); // NOI18N
	jRadioButtonTrue.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jRadioButtonTrueActionPerformed(evt);
		}
	});

	buttonGroup1.add(jRadioButtonFalse);
	jRadioButtonFalse.setText(resourceMap.getString("jRadioButtonFalse.text", new Object[0])); // NOI18N
	jRadioButtonFalse.setName("jRadioButtonFalse"); // NOI18N
	jRadioButtonFalse.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jRadioButtonFalseActionPerformed(evt);
		}
	});

	jTextFieldItemName.setEditable(false);
	jTextFieldItemName.setFont(resourceMap.getFont("jTextFieldItemName.font")); // NOI18N
	jTextFieldItemName.setText(resourceMap.getString("jTextFieldItemName.text", new Object[0])); // NOI18N
	jTextFieldItemName.setName("jTextFieldItemName"); // NOI18N

	jTextFieldItemValue.setHorizontalAlignment(javax.swing.JTextField.LEFT);
	jTextFieldItemValue.setText(resourceMap.getString("jTextFieldItemValue.text", new Object[0])); // NOI18N
	jTextFieldItemValue.setName("jTextFieldItemValue"); // NOI18N
	jTextFieldItemValue.addMouseListener(new java.awt.event.MouseAdapter() {
		public void mouseClicked(java.awt.event.MouseEvent evt) {
			jTextFieldItemValueMouseClicked(evt);
		}
	});

	// Placeholder entries, replaced by setupComboBox or the time zone list before the combo is
	// shown.
	jComboBoxValue.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
	jComboBoxValue.setName("jComboBoxValue"); // NOI18N

	jLabelItemValue.setText(resourceMap.getString("jLabelItemValue.text", new Object[0])); // NOI18N
	jLabelItemValue.setName("jLabelItemValue"); // NOI18N

	jButtonRestoreOriginalValue.setFont(resourceMap.getFont("jButtonRestoreOriginalValue.font")); // NOI18N
	jButtonRestoreOriginalValue.setText(resourceMap.getString("jButtonRestoreOriginalValue.text", new Object[0])); // NOI18N
	jButtonRestoreOriginalValue.setEnabled(false);
	jButtonRestoreOriginalValue.setName("jButtonRestoreOriginalValue"); // NOI18N
	jButtonRestoreOriginalValue.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jButtonRestoreOriginalValueActionPerformed(evt);
		}
	});

	jButtonDefaultValue.setText(resourceMap.getString("jButtonDefaultValue.text", new Object[0])); // NOI18N
	jButtonDefaultValue.setEnabled(false);
	jButtonDefaultValue.setName("jButtonDefaultValue"); // NOI18N
	jButtonDefaultValue.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jButtonDefaultValueActionPerformed(evt);
		}
	});

	jTextFieldPermittedValues.setEditable(false);
	jTextFieldPermittedValues.setHorizontalAlignment(javax.swing.JTextField.LEFT);
	jTextFieldPermittedValues.setText(resourceMap.getString("jTextFieldPermittedValues.text", new Object[0])); // NOI18N
	jTextFieldPermittedValues.setName("jTextFieldPermittedValues"); // NOI18N

	jLabelPermittedValues.setText(resourceMap.getString("jLabelPermittedValues.text", new Object[0])); // NOI18N
	jLabelPermittedValues.setName("jLabelPermittedValues"); // NOI18N

	jButtonFind.setMnemonic('F');
	jButtonFind.setText(resourceMap.getString("jButtonFind.text", new Object[0])); // NOI18N
	jButtonFind.setToolTipText(resourceMap.getString("jButtonFind.toolTipText", new Object[0])); // NOI18N
	jButtonFind.setName("jButtonFind"); // NOI18N
	jButtonFind.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jButtonFindActionPerformed(evt);
		}
	});

	jLabel2.setText(resourceMap.getString("jLabel2.text", new Object[0])); // NOI18N
	jLabel2.setName("jLabel2"); // NOI18N

	jComboBoxSection.setMaximumRowCount(16);
	jComboBoxSection.setName("jComboBoxSection"); // NOI18N
	jComboBoxSection.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jComboBoxSectionActionPerformed(evt);
		}
	});

	jButtonLast.setMnemonic('L');
	jButtonLast.setText(resourceMap.getString("jButtonLast.text", new Object[0])); // NOI18N
	jButtonLast.setName("jButtonLast"); // NOI18N
	jButtonLast.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jButtonLastActionPerformed(evt);
		}
	});

	jCheckBoxApplyToAll.setText(resourceMap.getString("jCheckBoxApplyToAll.text", new Object[0])); // NOI18N
	jCheckBoxApplyToAll.setEnabled(false);
	jCheckBoxApplyToAll.setName("jCheckBoxApplyToAll"); // NOI18N

	jButtonFindNext.setText(resourceMap.getString("jButtonFindNext.text", new Object[0])); // NOI18N
	jButtonFindNext.setName("jButtonFindNext"); // NOI18N
	jButtonFindNext.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jButtonFindNextActionPerformed(evt);
		}
	});

	jPanel1.setName("jPanel1"); // NOI18N

	org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
	jPanel1.setLayout(jPanel1Layout);
	jPanel1Layout.setHorizontalGroup(
		jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
		.add(0, 19, Short.MAX_VALUE)
	);
	jPanel1Layout.setVerticalGroup(
		jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
		.add(0, 469, Short.MAX_VALUE)
	);

	jButtonRestore.setText(resourceMap.getString("jButtonRestore.text", new Object[0])); // NOI18N
	jButtonRestore.setName("jButtonRestore"); // NOI18N
	jButtonRestore.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jButtonRestoreActionPerformed(evt);
		}
	});

	jButtonBackup.setText(resourceMap.getString("jButtonBackup.text", new Object[0])); // NOI18N
	jButtonBackup.setName("jButtonBackup"); // NOI18N
	jButtonBackup.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			jButtonBackupActionPerformed(evt);
		}
	});

	org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
	getContentPane().setLayout(layout);
	layout.setHorizontalGroup(
		layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
		.add(layout.createSequentialGroup()
			.addContainerGap()
			.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
					.add(jLabel2)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(jComboBoxSection, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 160, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.add(layout.createSequentialGroup()
					.add(jCheckBoxApplyToAll)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 439, Short.MAX_VALUE))
				.add(layout.createSequentialGroup()
					.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPanePreferences, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 737, Short.MAX_VALUE)
						.add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 737, Short.MAX_VALUE)
						.add(org.jdesktop.layout.GroupLayout.TRAILING, jComboBoxValue, 0, 737, Short.MAX_VALUE)
						.add(layout.createSequentialGroup()
							.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(jLabelPermittedValues)
								.add(jLabel1)
								.add(jLabelItemValue))
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
								.add(jTextFieldPermittedValues, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
								.add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
									.add(jRadioButtonTrue)
									.add(18, 18, 18)
									.add(jRadioButtonFalse))
								.add(jTextFieldItemValue, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
								.add(jTextFieldItemName, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)))
						.add(layout.createSequentialGroup()
							.add(jButtonOK)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
							.add(jButtonCancel)
							.add(10, 10, 10)
							.add(jButtonFind)
							.add(10, 10, 10)
							.add(jButtonFindNext)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
							.add(jButtonLast)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
							.add(jButtonBackup)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
							.add(jButtonRestore)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
							.add(jButtonRestoreOriginalValue)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
							.add(jButtonDefaultValue)))
					.add(18, 18, 18)
					.add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
			.addContainerGap())
	);
	layout.setVerticalGroup(
		layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
		.add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
			.addContainerGap()
			.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
				.add(jLabel2)
				.add(jComboBoxSection, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
			.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
				.add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(layout.createSequentialGroup()
					.add(jScrollPanePreferences, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
					.add(18, 18, 18)
					.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
						.add(jTextFieldItemName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(jLabel1))
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
						.add(jTextFieldPermittedValues, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(jLabelPermittedValues))
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(jLabelItemValue)
						.add(jTextFieldItemValue, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
					.add(6, 6, 6)
					.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
						.add(jRadioButtonTrue)
						.add(jRadioButtonFalse))
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(jComboBoxValue, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
					.add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 46, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(24, 24, 24)
					.add(jCheckBoxApplyToAll)
					.add(18, 18, 18)
					.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
						.add(jButtonOK)
						.add(jButtonCancel)
						.add(jButtonFind)
						.add(jButtonFindNext)
						.add(jButtonLast)
						.add(jButtonBackup)
						.add(jButtonRestore)
						.add(jButtonRestoreOriginalValue)
						.add(jButtonDefaultValue))))
			.add(15, 15, 15))
	);
	pack();
}// </editor-fold>//GEN-END:initComponents

	private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
		// Resizing is enabled only after the window is shown, so pack runs against the fixed
		// layout.
		setResizable(true);
	}//GEN-LAST:event_formWindowOpened

private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
	exitAndWriteDatabase();
}//GEN-LAST:event_jButtonOKActionPerformed

private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
	doExit();
}//GEN-LAST:event_jButtonCancelActionPerformed

private void jTablePreferencesMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTablePreferencesMouseClicked
	handleClickOnCell(jTablePreferences.rowAtPoint(evt.getPoint()));
}//GEN-LAST:event_jTablePreferencesMouseClicked

private void jButtonDefaultValueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDefaultValueActionPerformed
	handleSetDefaultValueButton();
	updateJTableWithChange();
}//GEN-LAST:event_jButtonDefaultValueActionPerformed

private void jButtonRestoreOriginalValueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRestoreOriginalValueActionPerformed
	restoreOriginalValue();
	updateJTableWithChange();
}//GEN-LAST:event_jButtonRestoreOriginalValueActionPerformed

private void jButtonFindActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonFindActionPerformed
	// A plain click prompts for a new search string; with Shift, Control, Meta or Alt held, it
	// acts like Find Next unless no search string exists yet.
	handleFindFunction(((evt.getModifiers() & 0xf) == 0));  // & 0xf Shift, Control, Meta or Alt key
}//GEN-LAST:event_jButtonFindActionPerformed

private void jRadioButtonTrueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonTrueActionPerformed
	updateJTableWithChange();
}//GEN-LAST:event_jRadioButtonTrueActionPerformed

private void jRadioButtonFalseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonFalseActionPerformed
	updateJTableWithChange();
}//GEN-LAST:event_jRadioButtonFalseActionPerformed

private void jComboBoxSectionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBoxSectionActionPerformed
	handleSectionSelection();
}//GEN-LAST:event_jComboBoxSectionActionPerformed

private void jButtonLastActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonLastActionPerformed
	handleLastButton();
}//GEN-LAST:event_jButtonLastActionPerformed

private void jTextFieldItemValueMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextFieldItemValueMouseClicked
	// Date and time rows have a read-only value field, so clicking it is the way to reopen their
	// picker.
	checkForDateField();
}//GEN-LAST:event_jTextFieldItemValueMouseClicked

private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
	// Closing by the window frame still goes through the save prompt; exitCheckCompleted stops a
	// second run after dispose.
	doExit();
}//GEN-LAST:event_formWindowClosed

private void jButtonFindNextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonFindNextActionPerformed
	handleFindFunction(false);
}//GEN-LAST:event_jButtonFindNextActionPerformed

private void jButtonRestoreActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRestoreActionPerformed
	handleRestorePreferences();
}//GEN-LAST:event_jButtonRestoreActionPerformed

private void jButtonBackupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonBackupActionPerformed
	// The open edit is committed and any pending changes are written first, so the backup contains
	// what the table shows.
	if (lockinMostRecentValueChange()) {
		checkOnRewritingPreferences();
		ReadWriteCalendar.doPreferenceBackups(true);
		DMB.displayMsgBox("Backed up SystemPreference.dat, Default Preference file and all (if any) custom Preference files", 
			"Backup Completed", 1);
	}
}//GEN-LAST:event_jButtonBackupActionPerformed

	/**
	* @param args the command line arguments
	*/
	public static void main(String args[]) {
		// Standalone launcher that exits the JVM when the window closes.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				PreferencesDialog dialog = new PreferencesDialog(new javax.swing.JFrame(), true, null);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	private boolean initializePreferencesTable() {
		DefaultTableModel tableModel = (DefaultTableModel) jTablePreferences.getModel();
		int maxColSizeSoFar = 0;
		Graphics g = jTablePreferences.getGraphics();
		g.getFontMetrics();
		// Starts with an empty model, dropping the placeholder row from initComponents.
		tableModel.setRowCount(0); // start from scratch
		String fullPath = FileSystemPaths.getPreferenceFilePath() + prefFile + ".txt";
		File textFilePath = new File(fullPath);
		String prefCachedFile = FileSystemPaths.getPreferenceFilePath() + prefFile + ".dat";
		File cachedFilePath = new File(prefCachedFile);
		// The cached .dat copy of this preference file is removed before the text file is
		// regenerated below.
		if (cachedFilePath.exists()) {
			cachedFilePath.delete();
		}
		// Now, create the text preference file from the template in PimlicalPreferences.def file
		String preferenceTemplate = Prefs.mainPath + "Pimlical" + FileSystemPaths.osFilePathSeparator + "PimlicalPreferences" + 
			".def";
		if (!createPreferenceFileFromTemplate(preferenceTemplate, textFilePath)) {
			return false;
		}
		// Sized to the number of known preferences, then grown by extendArrays because the table
		// also holds header and blank rows.
		itemTypes = new String[Prefs.getNumberOfPreferences()];
		itemIsGlobal = new Boolean[Prefs.getNumberOfPreferences()];
		rawItemValues = new Object[Prefs.getNumberOfPreferences()];
		foundPreferences = new boolean[Prefs.getNumberOfPreferences()];
		for (int ix = 0; ix < Prefs.getNumberOfPreferences(); ix++) {
			foundPreferences[ix] = false;
		}
		int iy = 0;
		int section = 0;
		sectionTable = new int[1];  // grown as sections are found
		performingInitialization = true;
		try {
			BufferedReader in = new BufferedReader(ReadWriteCalendar.getInputStreamReader(textFilePath));
			// Blank lines and ";" lines are skipped, "[" lines make section headers, "key = ..."
			// lines become preference rows, and any other line throws a syntax error that the
			// catch below reports.
			while (in.ready()) {
				String text = in.readLine();
				if (text.length() == 0 || text.charAt(0) == ';') {
					continue;
				}
				int extraItems = 1;
				if (text.startsWith("[")) {  // new section starting
					// A header may need three rows: a blank row above, the header, and a blank row
					// below.
					extraItems = 3;   // 1 for details, 1 for blank line and another for generated blank line (space above header)
				}
				extendArrays(iy, extraItems);
				if (text.startsWith("[")) {
					String temp = text;  //have section title to add to combobox in section 
					itemTypes[iy] = "";   // mark this is a section row (has no type (like "int" etc.)
					rawItemValues[iy] = null;  // same concept as itemTypes
					// With [PreferenceSet] on row 0 and iy at 1, the next section gets no blank
					// row above it: header on row 1, stored as sectionTable[0], blank on row 2, iy
					// becomes 3.
					if (iy > 1) {
						tableModel.addRow(new Object[]{"","",""});
						iy++;
					}
					// add row with blanks for last 2 spots so there's a blank line above and below header
					tableModel.addRow(new String[]{temp,"",""});
					// The [PreferenceSet] line holds only the set name, so it gets a header row
					// but no section combo entry and no blank row below.
					if (text.toLowerCase().contains("preferenceset")) {  // preferenceSet has no data other than [preferenceSet] = xxxxx
						iy++;
						continue;
					}
					// Grows sectionTable by one slot so this header's row can be stored at index
					// section.
					if (sectionTable.length >= section) {  // add to jComboBoxSection so can jump to section
						int[] array = new int[sectionTable.length+1];  // grow by one
						for (int ix = 0; ix < sectionTable.length; ix++) {
							array[ix] = sectionTable[ix];
						}
						sectionTable = array;
					}
					sectionTable[section++] = iy;
					// Strips the brackets for the combo label, for example "[Colors]" becomes
					// "Colors".
					if (temp.charAt(0) == '[') {  // trim off section delimiters
						temp = temp.substring(1);
					}
					if (temp.charAt(temp.length()-1) == ']') {
						temp = temp.substring(0, temp.length()-1);
					}
					jComboBoxSection.addItem(temp);
					tableModel.addRow(new String[]{"","",""});
					iy++;
					iy++;
					continue;
				} else if (text.indexOf("=") > 0) {
					addPreferenceToTable(text, tableModel, iy++);
					continue;
				}
				throw new Exception("Syntax Error in preferences at this line: \r\n" + text);
			} // end of while through all lines in text-based preference file
			in.close();
			boolean createdNewPrefsSection = false;
			// Second pass: the template in the preference directory is scanned for known
			// preferences that the user file did not contain.
			File template = new File(FileSystemPaths.getPreferenceFilePath() + "PimlicalPreferences" + 
				".def");
			in = new BufferedReader(ReadWriteCalendar.getInputStreamReader(template));
			while (in.ready()) {
				String text = in.readLine();
				// Comments, lines without a key and the preference-set line are not preferences.
				if (text.startsWith(";") || text.indexOf('=') <= 0 || text.toLowerCase().contains("preferenceset")) {  // skip comments and nonpreferences
					continue;
				}
				// Key text ends one character before "=", which assumes a space before the equals
				// sign; a leading "$" is removed before the lookup.
				String prefName = text.substring(0,text.indexOf('=')-1);
				if (prefName.startsWith("$")) {
					prefName = prefName.substring("$".length());
				}
				int index = Prefs.getIndexFromItemName(prefName.trim());
				// The first missing preference also creates the "[More Preferences]" section, so
				// four rows are reserved: blank, header, blank and the item.
				if (index >= 0 && foundPreferences[index] == false) {  // needs to be added as a new preference to user file
					int extraItems = 1;
					if (!createdNewPrefsSection) {
						extraItems = 4;
					}
					extendArrays(iy, extraItems);
					if (!createdNewPrefsSection) {// new section needed for [More Preferences]
						createdNewPrefsSection = true;
						// add row with blanks for last 2 spots so there's a blank line above and below header
						tableModel.addRow(new Object[]{"","",""});
						iy++;
						tableModel.addRow(new String[]{"[More Preferences]","",""});
						if (sectionTable.length >= section) {  // add to jComboBoxSection so can jump to section
							int[] array = new int[sectionTable.length+1];  // grow by one
							for (int ix = 0; ix < sectionTable.length; ix++) {
								array[ix] = sectionTable[ix];
							}
							sectionTable = array;
						}
						sectionTable[section++] = iy;
						jComboBoxSection.addItem("More Preferences");
						tableModel.addRow(new String[]{"","",""});
						iy++;  // add 2 blanks to last 2 items in array to make blank rows
						iy++;
					}
					addPreferenceToTable(text, tableModel, iy++);
					// An appended preference is not yet in the user file, so the file must be
					// rewritten on exit.
					preferencesModified = true;
				} // end of if preference in pimlicalpreferences.def file (template) is not in user file 
			} // end of while loop through PimlicalPreferences.def file
			in.close();
			// iy now equals the number of rows added to the model.
			sizeOfJTable = iy;
		} catch (Exception e) {
			// Any read failure, including the syntax error thrown above, is logged and shown, and
			// false makes the constructor dispose the dialog.
			ReadWriteCalendar.writeErrorFile("initializePreferencesTable()","Error reading file", e);
			DMB.displayMsgBox("Error reading file: " + e, "Exception Error", 
				0);
			return false;
		}
		jTablePreferences.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTablePreferences.setColumnSelectionAllowed(false);
		performingInitialization = false;
		return true;
	} // end of initializePreferencesTable

	private static void extendArrays(int iy, int extraItems) {
		// Grows all three row arrays by exactly extraItems when the next rows would overflow; for
		// example, length 300 with iy 299 and 3 extra rows gives 303. foundPreferences is not
		// grown because it is indexed by preference, not by row.
		if (iy+extraItems > itemTypes.length) {// grow arrays as needed
			String[] tempArray1 = new String[itemTypes.length+extraItems];
			Object[] tempArray2 = new Object[rawItemValues.length+extraItems];
			Boolean[] tempArray3 = new Boolean[rawItemValues.length+extraItems];
			System.arraycopy(itemTypes, 0, tempArray1, 0, itemTypes.length);
			System.arraycopy(rawItemValues, 0, tempArray2, 0, itemTypes.length);
			System.arraycopy(itemIsGlobal, 0, tempArray3, 0, itemTypes.length);
			itemTypes = tempArray1;
			rawItemValues = tempArray2;
			itemIsGlobal = tempArray3;
		}
	}

	/**
	 * Parses "[$]name = (type[ range]) value [// description]" into one table row and fills the
	 * parallel arrays at row iy; for example "$weekStart = (DayofWeek) 1 // First day" gives name
	 * weekStart, global, raw 1 and the weekday name at index 1 as display text.
	 */
	private static void addPreferenceToTable(String text, DefaultTableModel tableModel, int iy) {
		String currentItem = text.substring(0,text.indexOf("=")).trim();
		itemIsGlobal[iy] = false;
		if (currentItem.startsWith("$")) {
			currentItem = currentItem.substring("$".length());
			itemIsGlobal[iy] = true;
		}
		int index = Prefs.getIndexFromItemName(currentItem);
		if (index >= 0) {
			foundPreferences[index] = true;
		}
		// The value is everything after the first ")", and any text after "//" in it becomes the
		// description.
		String currentValue = text.substring(text.indexOf(")")+1).trim();
		String currentDescription;
		if (currentValue.contains("//")) {
			currentDescription = currentValue.substring(currentValue.indexOf("//")+"//".length()).trim();
			currentValue = currentValue.substring(0,currentValue.indexOf("//")).trim();
		} else {
			currentDescription = "";
		}

		itemTypes[iy] = text.substring(text.indexOf("(")+1, text.indexOf(")")); // (type) or (type x-y) etc
		// A date that cannot be parsed leaves both the display value and the raw value null.
		if (itemTypes[iy].equalsIgnoreCase(DATE_TYPE)) {
			DateType iDate = DateType.vCalDateTimeString(currentValue);
			if (iDate == null) {
				currentValue = null;
			} else {
				currentValue = iDate.mediumDateString();
			}
			rawItemValues[iy] = iDate;
		} else if (itemTypes[iy].equalsIgnoreCase(TIME_TYPE)) {     // this handled minutes since midnight
			// Time is stored as minutes since midnight; for example 570 gives hour 9 and minute
			// 30, and the display comes from timeToString.
			int minutes = Prefs.readInteger(currentValue);
			rawItemValues[iy] = minutes;
			DateType iDate = new DateType();
			iDate.hour = minutes/60;
			iDate.minute = minutes%60;
			iDate.second = 0;
			iDate.timed = true;
			currentValue = iDate.timeToString();
		} else if (itemTypes[iy].equalsIgnoreCase(DAYOFWEEK_TYPE)) {     // this handled weekday
			int dayOfWeek = Prefs.readInteger(currentValue);
			rawItemValues[iy] = dayOfWeek;
			currentValue = DateType.namesOfDays[dayOfWeek];
		} else if (itemTypes[iy].equalsIgnoreCase(COLOR_TYPE)) { // convert color into color string
			// Colors are kept as an RGB integer and shown as "r,g,b" text.
			int colorInt = Prefs.getRGB(currentValue);
			rawItemValues[iy] = colorInt;
			currentValue = intToRGBString(colorInt);
		} else {
			rawItemValues[iy] = currentValue;
		}
		tableModel.addRow(new String[]{currentItem,currentValue,currentDescription});
	}

	private void checkForDateField() {
		// Reads the type of the row that is open for editing; rows of other types ignore clicks on
		// the value field.
		if (itemTypes[selectedPreferenceItem].equalsIgnoreCase(DATE_TYPE)) { // date field, handle via table date dialog
			getADateValue();
		}
		else if (itemTypes[selectedPreferenceItem].equalsIgnoreCase(TIME_TYPE)) { // time field, handle via time dialog
			getATimeValue(originalItemValue);
		}
	}

	public void handleClickOnCell(int row) {
		// The previous row's edit must be committed first; when its validation fails, the user
		// stays on that row.
		if (!lockinMostRecentValueChange()) {
			return; // can't perform if last value change not ok to accept
		}
		blankOutAllButtons();
		selectedPreferenceItem = row;
		lastSelectedItem = row;
		String currentItem = (String)jTablePreferences.getValueAt(selectedPreferenceItem, ITEM_COLUMN);
		// Section headers and blank rows cannot be edited, so the selection is cleared.
		if (currentItem.startsWith("[") || currentItem.trim().length() == 0) {
			selectedPreferenceItem = -1;
			lastSelectedItem = -1;
			jTextFieldItemName.setText("");
			jTextAreaDescription.setText("");
			return;
		}
		jButtonRestoreOriginalValue.setEnabled(true);
		jButtonDefaultValue.setEnabled(true);				
		originalItemValue = (String)jTablePreferences.getValueAt(selectedPreferenceItem, VALUE_COLUMN);
		String currentDescription = (String)jTablePreferences.getValueAt(selectedPreferenceItem, DESCRIPTION_COLUMN);
		// The apply-to-all checkbox shows whether this row is already an all-files preference;
		// changing it counts as a change in updateJTableWithChange.
		jCheckBoxApplyToAll.setSelected(itemIsGlobal[selectedPreferenceItem]);
		jTextFieldItemName.setText(currentItem);
		jTextAreaDescription.setText(currentDescription);
		String itemType = itemTypes[selectedPreferenceItem];
		String itemRange = "";
		// A type such as "int 1-31" splits into type "int" and range "1-31", and the range is
		// shown as the permitted values; a StringList range is its option list and is not shown
		// there.
		if (itemType.contains(" ")) {
			itemType = itemType.substring(0,itemType.indexOf(" "));
			itemRange = itemTypes[selectedPreferenceItem].substring(itemTypes[selectedPreferenceItem].indexOf(" ")+1).trim();
			if (!itemType.equalsIgnoreCase(STRINGLIST_TYPE)) {
				jLabelPermittedValues.setVisible(true);
				jTextFieldPermittedValues.setVisible(true);
				jTextFieldPermittedValues.setText(itemRange);
			}
		}
		if (itemType.equalsIgnoreCase(BOOLEAN_TYPE)) {
			jRadioButtonTrue.setVisible(true);
			jRadioButtonFalse.setVisible(true);
			jRadioButtonTrue.setSelected(originalItemValue.equalsIgnoreCase(BOOLEAN_TRUE));
			jRadioButtonFalse.setSelected(originalItemValue.equalsIgnoreCase(BOOLEAN_FALSE));
			// Scrolls so the row's top edge is at the top of the view when the row is not fully
			// visible.
			if (!isCellVisible(jTablePreferences,selectedPreferenceItem,ITEM_COLUMN)) {
				Rectangle bounds = jTablePreferences.getCellRect(selectedPreferenceItem,ITEM_COLUMN,true);
				jScrollPanePreferences.getViewport().setViewPosition(bounds.getLocation());
			}
			
		} else if (itemType.equalsIgnoreCase(INT_TYPE) ||
				itemType.equalsIgnoreCase(CHAR_TYPE) || itemType.equalsIgnoreCase(STRING_TYPE) || 
				itemType.equalsIgnoreCase(LISTOFSTRINGS_TYPE) || itemType.equalsIgnoreCase(FILEPATH_TYPE) || 
				itemType.equalsIgnoreCase(FONT_TYPE) || itemType.equalsIgnoreCase(COLOR_TYPE) || 
				itemType.equalsIgnoreCase(DATE_TYPE) || itemType.equalsIgnoreCase(DURATION_TYPE) || 
				itemType.equalsIgnoreCase(DURATIONLIST_TYPE) ||
				itemType.equalsIgnoreCase(APPTCATEGORY_TYPE) || 
				itemType.equalsIgnoreCase(TASKCATEGORY_TYPE) || itemType.equalsIgnoreCase(CONTACTCATEGORY_TYPE) || 
				itemType.equalsIgnoreCase(MEMOCATEGORY_TYPE) || itemType.equalsIgnoreCase(CATEGORIES_TYPE) || 
				itemType.equalsIgnoreCase(SHADEDDATES_TYPE) || itemType.equalsIgnoreCase(TIME_TYPE)) {
			jLabelItemValue.setVisible(true);
			jTextFieldItemValue.setVisible(true);
			jTextFieldItemValue.setText(originalItemValue);
			// The field starts read-only; only the plain text types in the final else branch below
			// make it editable.
			jTextFieldItemValue.setEditable(false);
			if (!isCellVisible(jTablePreferences,selectedPreferenceItem,ITEM_COLUMN)) {
				// Uses the row above as the scroll target so the selected row does not sit against
				// the top edge.
				Rectangle bounds = jTablePreferences.getCellRect(selectedPreferenceItem-1,ITEM_COLUMN,true);
				jScrollPanePreferences.getViewport().setViewPosition(bounds.getLocation());
			}
			if (itemType.equalsIgnoreCase(FILEPATH_TYPE)) { // select a file path
				getAFilePathValue(originalItemValue);
			} else if (itemType.equalsIgnoreCase(LISTOFSTRINGS_TYPE)) { // edit an array of data stored in this preference
				handleListOfStringsPref(originalItemValue);				
			} else if (itemType.equalsIgnoreCase(FONT_TYPE)) { // get font, handle via font dialog
				getAFontValue(originalItemValue);
			} else if (itemType.equalsIgnoreCase(DATE_TYPE)) { // date field, handle via table date dialog
				getADateValue();
			} else if (itemType.equalsIgnoreCase(DURATION_TYPE)) { // duration field, handle via duration dialog
				getADurationValue(originalItemValue);
			} else if (itemType.equalsIgnoreCase(TIME_TYPE)) { // time field, handle via time dialog
				getATimeValue(originalItemValue);
			} else if (itemType.equalsIgnoreCase(APPTCATEGORY_TYPE)) { // handle via Category dialog
				getACategoryValue(originalItemValue, false, true);
			} else if (itemType.equalsIgnoreCase(TASKCATEGORY_TYPE)) { // handle via Category dialog
				getACategoryValue(originalItemValue, false, false);
			} else if (itemType.equalsIgnoreCase(CONTACTCATEGORY_TYPE)) { // handle via list dialog
				getAContactCategoryValue(originalItemValue);
			} else if (itemType.equalsIgnoreCase(MEMOCATEGORY_TYPE)) { // handle via list dialog
				getAMemoCategoryValue(originalItemValue);
			} else if (itemType.equalsIgnoreCase(CATEGORIES_TYPE)) { // handle via Category dialog
				getACategoryValue(originalItemValue, false, true);
			} else if (itemType.equalsIgnoreCase(COLOR_TYPE)) { // handle via Color dialog
				// Changing a forecolor or backcolor item asks for confirmation when that warning
				// preference is on; declining returns before the picker opens, and accepting
				// suppresses the question for the rest of the run.
				if (Prefs.getBoolean(Prefs.b_warnOnChangingColorPalette) && (
					currentItem.toLowerCase().contains("forecolor") ||
					currentItem.toLowerCase().contains("backcolor"))) {   // warn on changing colors
					if (!changingColorPaletteWarningGiven && 
						!DMB.displayQueryBoxOkCancel(null, "Changing color palette may cause loss of colors to edited items" +
							" - are you sure you want to proceed?" + Prefs.EOL + "(if you do proceed, it is strongly recommended" +
							" that you exit without saving changes from SPECIAL menu)")) {
						return;
					}
					changingColorPaletteWarningGiven = true;
				}
				getAColorValue(originalItemValue);
			} else {
				// Remaining types (int, char, String, DurationList, ShadedDates) are typed
				// directly, except the password row, which stays read-only.
				if (!jTextFieldItemName.getText().equalsIgnoreCase(PASSWORD_KEY)) {
					jTextFieldItemValue.setEditable(true);
				}
				jTextFieldItemValue.requestFocusInWindow();
				jTextFieldItemValue.selectAll();
			}
		} else if (itemType.equalsIgnoreCase(TIMEZONE_TYPE)) {
			// The time zone list exists only when time zone support was loaded.
			if (DateType.timeZoneTable == null) {
				DMB.displayMsgBox("Timezones are not enabled. Enable timezones first and restart Pimlical before changing any settings");
				return;
			}
			jComboBoxValue.removeAllItems();
			int iy = -1;
			// For zones other than the home zone, two special entries come first, so each zone's
			// combo index is shifted by two; a zone at table index 3 becomes combo index 5. The
			// last zone whose description starts with the stored value wins, and -1 leaves nothing
			// selected.
			int offset = 2;
			if (currentItem.equalsIgnoreCase("HomeTimeZone")) {
				offset = 0;  // we don't want to add the 2 special fields if this variable
			} else {
				jComboBoxValue.addItem("Home Timezone");
				jComboBoxValue.addItem("All Timezones");
				if (originalItemValue.equalsIgnoreCase("Home Timezone")) {
					iy = 0;
				} else if (originalItemValue.equalsIgnoreCase("All Timezones")) {
					iy = 1;
				}
			}
			for (int ix = 0; ix < DateType.timeZoneTable.length; ix++) {
				jComboBoxValue.addItem(DateType.timeZoneTable[ix].fullDescription);
				if (DateType.timeZoneTable[ix].fullDescription.startsWith(originalItemValue)) {
					iy = ix+offset;
				}
			}
			jComboBoxValue.setSelectedIndex(iy);
			jComboBoxValue.setVisible(true);
		} else if (itemType.equalsIgnoreCase(RECORDSTATUS_TYPE)) {
			setupComboBox(CALrec.statusStrings, originalItemValue);
		} else if (itemType.equalsIgnoreCase(RECORDTYPE_TYPE)) {
			setupComboBox(CALrec.typeStrings, originalItemValue);
		} else if (itemType.equalsIgnoreCase(DAYOFWEEK_TYPE)) {
			setupComboBox(DateType.namesOfDays, originalItemValue);
		} else if (itemType.equalsIgnoreCase(STRINGLIST_TYPE)) { // uses nonORDERED version
			// Options are the "|" separated range, for example "StringList Day|Week|Month" gives
			// Day, Week and Month.
			if (itemRange.length() > 0) {
				StringTokenizer str = new StringTokenizer(itemRange,"|");
				String[] sValues = new String[str.countTokens()];
				for (int ix = 0; ix < sValues.length; ix++) {
					sValues[ix] = str.nextToken("|");
				}
				setupComboBox(sValues, originalItemValue);
			} else {
				DMB.displayMsgBox("(Strings) type has no list of strings for " + currentItem, 
					"Syntax Error In Preferences", 0);
			}
		} else if (itemType.equalsIgnoreCase(STRINGSLIST_TYPE)) { // (Strings) preference
			// Either list may use commas instead of "|" when it contains no "|" but does contain a
			// comma.
			String idelimiter = "|";  // for itemRange strings, default separator
			String odelimiter = "|";  // for originalItemValue strings default separator
			if (originalItemValue.length() > 0) {
				if (!originalItemValue.contains(odelimiter) && originalItemValue.contains(",")) {
					odelimiter = ",";   // values may be comma separated instead of |
				}
				if (!itemRange.contains(idelimiter) && itemRange.contains(",")) {
					idelimiter = ",";
				}
				StringTokenizer str = new StringTokenizer(itemRange,idelimiter);
				String[] sValues = new String[str.countTokens()];
				boolean[] selections = new boolean[sValues.length];
				// Builds the ordered selection list: the stored selections first, marked selected,
				// then the range items not already listed, then "Separator" entries to fill the
				// array. With range "A|B|C|Separator" and value "C|A", the result is C, A, B,
				// Separator with only C and A selected.
				str = new StringTokenizer(originalItemValue,odelimiter);  // the known selected ones in correct order
				int sValueIndex = 0;
				int numberOfItems = str.countTokens();
				for (int ix = 0; ix < numberOfItems; ix++) {
					sValues[sValueIndex] = str.nextToken(odelimiter);
					selections[sValueIndex++] = true;
				}
				str = new StringTokenizer(itemRange,idelimiter);  // the permitted selections and default order
				int iCount = str.countTokens();
				for (int ix = 0; ix < iCount; ix++) {
					String nextItem = str.nextToken(idelimiter);
					boolean notFound = true;
					if (!nextItem.equals("Separator")) {
						for (int iy = 0; iy < sValueIndex; iy++) {
							if (nextItem.equalsIgnoreCase(sValues[iy])) {
								notFound = false;
								break;
							}
						}
						if (notFound && (sValueIndex < sValues.length)) {
							sValues[sValueIndex] = nextItem;
							selections[sValueIndex++] = false;
						}
					}
				}
				while (sValueIndex < sValues.length) {
					sValues[sValueIndex] = "Separator";
					selections[sValueIndex++] = false;
				}
				// The field is nulled after each showing, so a new dialog is built every time with
				// the current lists.
				if (preferenceSelectionListDialog == null) {
					JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
					preferenceSelectionListDialog = new PreferenceSelectionList(mainFrame, true, selections, sValues);
					PimlicalView.setDialogPosition(preferencesDialogInstance.getBounds(), preferenceSelectionListDialog); //after this dialog
				}
				PimlicalApp.getApplication().show(preferenceSelectionListDialog);
				preferenceSelectionListDialog = null;
				if (PreferenceSelectionList.exitWithOKButton) {
					jTextFieldItemValue.setText(PreferenceSelectionList.selectionStringResult);
					// update (strings) range for preference as it's new default order if successful
					itemTypes[selectedPreferenceItem] = PreferenceSelectionList.orderedStringResult;
					jTextFieldPermittedValues.setText(itemTypes[selectedPreferenceItem].
						substring(STRINGSLIST_TYPE.length()).trim());
					updateJTableWithChange();
				} else {
					// After a cancel no row is open, so the next commit does nothing for this row.
					selectedPreferenceItem = -1;
				}
			} else {
				DMB.displayMsgBox("(Strings) type has no list of strings for " + currentItem, 
					"Syntax Error In Preferences", 0);
			}				
		} else {
			DMB.displayMsgBox(null, "Undefined Item Type in Preferences: " + itemType, "Error In Preferences", 
				0);
		}
	}

	private void handleListOfStringsPref(String originalValue) {
		String value;
		// Edits a "|" separated list of remote server entries; an empty value is offered as a
		// single "(None)" entry.
		if (originalValue == null || originalValue.length() == 0) {
			listOfStringsArray = new String[1];
			listOfStringsArray[0] = "(None)";
		} else {
			if (!originalValue.contains("|")) {
				listOfStringsArray = new String[1];
				listOfStringsArray[0] = originalValue;
			} else {
				listOfStringsArray = Prefs.setupStringArray(originalValue);
			}
		}
		value = SimpleListDialog.getListSelection(null, "Select Remote Server to Edit ", 
			listOfStringsArray, null, false);
		if (SimpleListDialog.exitWithOKButton) {
			// The same toggle call is applied for display and again before storing, so the
			// password part is shown in clear only inside the text dialog.
			value = RemoteServer.scrambleTogglePassword(value);  // display unscrambled
			TextEntryDialog.launchTextEntry("Edit RemoteServer List Entry\nErase Text to Delete Entry\n"+
				"Append a new entry with ENTER key to Add a new server\n(Password is only visible unscrambled in this dialog)", 
				value);
			if (TextEntryDialog.exitWithOKButton) {
				value = TextEntryDialog.enteredText.trim();
				String[] newValueArray = null;
				// Empty text deletes the selected entry by setting its slot to null before the
				// list is joined.
				if (value.length() == 0) {  // erase just this one string
					if (listOfStringsArray.length > 0) {
						listOfStringsArray[SimpleListDialog.selectionArray[0]] = null;
					}
				} else {  // replace this item, new entries are placed first
					// null out current item
					listOfStringsArray[SimpleListDialog.selectionArray[0]] = null;
					if (value.contains("\n")) {
						newValueArray = MiscUtilities.setupArrayFromString(value, "\n");
					} else {
						newValueArray = new String[1];  // only 1 item on list
						newValueArray[0] = value;
					}
					for (int ix = 0; ix < newValueArray.length; ix++) {
						newValueArray[ix] = RemoteServer.scrambleTogglePassword(newValueArray[ix]);  // store scrambled
					}
					String[] tempArray = new String[listOfStringsArray.length+newValueArray.length];
					System.arraycopy(newValueArray, 0, tempArray, 0, newValueArray.length);
					System.arraycopy(listOfStringsArray, 0, tempArray, newValueArray.length, listOfStringsArray.length);
					listOfStringsArray = tempArray;
				}
				// The list is stored back as one "|" separated string and committed at once.
				originalValue = Prefs.createStringFromArray(listOfStringsArray, "|");  // always put back as a | separated string
				jTextFieldItemValue.setText(originalValue);
				updateJTableWithChange();
			}
		}		
	}

	private boolean isCellVisible(JTable jTb, int rowIndex, int colIndex) {
		// A table outside a viewport is reported as not visible.
		if (!(jTb.getParent() instanceof JViewport)) {
			return false;
		}
		JViewport viewport = (JViewport) jTb.getParent();
		Rectangle rect = jTb.getCellRect(rowIndex, colIndex, true); 
		Point pt = viewport.getViewPosition();
		// Moves the cell rectangle into viewport coordinates and requires it to fit entirely; with
		// the view at y=200 and a 180-pixel extent, a 16-pixel row at y=350 maps to y=150 and
		// fits.
		rect.setLocation(rect.x-pt.x, rect.y-pt.y);
		return new Rectangle(viewport.getExtentSize()).contains(rect);
	}
	/**
	 * Only resets the editor widget; the table takes the value when updateJTableWithChange runs
	 * next, as the restore button handler does.
	 */
	private void restoreOriginalValue() {
		String itemType = itemTypes[selectedPreferenceItem];
		if (itemType.contains(" ")) {
			itemType = itemType.substring(0,itemType.indexOf(" "));
		}
		if (itemType.equalsIgnoreCase(BOOLEAN_TYPE)) {
			jRadioButtonTrue.setSelected(originalItemValue.equalsIgnoreCase(BOOLEAN_TRUE));
			jRadioButtonFalse.setSelected(originalItemValue.equalsIgnoreCase(BOOLEAN_FALSE));
		} else if (itemType.equalsIgnoreCase(RECORDSTATUS_TYPE) ||
			itemType.equalsIgnoreCase(RECORDTYPE_TYPE) ||
			itemType.equalsIgnoreCase(DAYOFWEEK_TYPE) ||
			itemType.equalsIgnoreCase(STRINGLIST_TYPE) ||
			itemType.equalsIgnoreCase(STRINGSLIST_TYPE) ||
			itemType.equalsIgnoreCase(TIMEZONE_TYPE)) {
			// Combo types are restored by matching the original display text against the combo
			// entries.
			jComboBoxValue.setSelectedItem(originalItemValue);
		} else {
			jTextFieldItemValue.setText(originalItemValue);
		}
	}

	/**
	 * Hides every value editor without clearing its contents.
	 */
	private void blankOutAllButtons() {
		jRadioButtonTrue.setVisible(false);
		jRadioButtonFalse.setVisible(false);
		jTextFieldItemValue.setVisible(false);
		jLabelItemValue.setVisible(false);
		jTextFieldItemValue.setVisible(false);
		jComboBoxValue.setVisible(false);
		jLabelPermittedValues.setVisible(false);
		jTextFieldPermittedValues.setVisible(false);
	}
	private void handleSetDefaultValueButton() {
		blankOutAllButtons();
		if (selectedPreferenceItem >= 0) {
			// The default is looked up by the row's item name and replaces the raw value before it
			// is converted to display text.
			rawItemValues[selectedPreferenceItem] = Prefs.getDefaultValue(
				(String)jTablePreferences.getValueAt(selectedPreferenceItem, ITEM_COLUMN));
			String itemType = itemTypes[selectedPreferenceItem];
			String itemRange = "";
			if (itemType.contains(" ")) {
				itemType = itemType.substring(0,itemType.indexOf(" "));
				itemRange = itemTypes[selectedPreferenceItem].substring(itemTypes[selectedPreferenceItem].indexOf(" ")+1).trim();
			}
			if (itemType.equalsIgnoreCase(STRINGLIST_TYPE)) {
				// For combo types, setSelectedItem fires this dialog's actionPerformed, which
				// writes the choice into the value column; the button handler then commits it.
				jComboBoxValue.setSelectedItem((String)rawItemValues[selectedPreferenceItem]);
			} else if (itemType.equalsIgnoreCase(STRINGSLIST_TYPE)) {
				jTablePreferences.setValueAt((String)rawItemValues[selectedPreferenceItem], selectedPreferenceItem, VALUE_COLUMN);
			} else if (itemType.equalsIgnoreCase(RECORDSTATUS_TYPE)) {
				jComboBoxValue.setSelectedItem(CALrec.statusStrings[(Integer) rawItemValues[selectedPreferenceItem]]);
			} else if (itemType.equalsIgnoreCase(RECORDTYPE_TYPE)) {
				jComboBoxValue.setSelectedItem(CALrec.typeStrings[(Integer) rawItemValues[selectedPreferenceItem]]);
			} else if (itemType.equalsIgnoreCase(DAYOFWEEK_TYPE)) {
				jComboBoxValue.setSelectedItem(DateType.namesOfDays[(Integer) rawItemValues[selectedPreferenceItem]]);
			} else if (rawItemValues[selectedPreferenceItem].getClass() == String.class) {
				jTablePreferences.setValueAt((String)rawItemValues[selectedPreferenceItem], selectedPreferenceItem, VALUE_COLUMN);
			} else if (rawItemValues[selectedPreferenceItem].getClass() == Boolean.class) {
				if ((Boolean)rawItemValues[selectedPreferenceItem]) {
					jTablePreferences.setValueAt(BOOLEAN_TRUE, selectedPreferenceItem, VALUE_COLUMN);
					jRadioButtonTrue.setSelected(true);
				} else {
					jTablePreferences.setValueAt(BOOLEAN_FALSE, selectedPreferenceItem, VALUE_COLUMN);
					jRadioButtonFalse.setSelected(true);
				}
			} else if (rawItemValues[selectedPreferenceItem].getClass() == Integer.class) {
				String value;
				// Compares the whole type tag, so a Color, Time or DayofWeek type with a range
				// falls through to the plain number; a Time default of 480 would show as the time
				// for 8:00.
				if (itemTypes[selectedPreferenceItem].equalsIgnoreCase(COLOR_TYPE)) {
					value = intToRGBString((Integer) rawItemValues[selectedPreferenceItem]);
				} else if (itemTypes[selectedPreferenceItem].equalsIgnoreCase(TIME_TYPE)) {
					int minutes = (Integer)rawItemValues[selectedPreferenceItem];
					DateType iDate = new DateType();
					iDate.hour = minutes/60;
					iDate.minute = minutes%60;
					iDate.second = 0;
					iDate.timed = true;
					value = iDate.timeToString();
				} else if (itemTypes[selectedPreferenceItem].equalsIgnoreCase(DAYOFWEEK_TYPE)) {
					value = DateType.namesOfDays[(Integer)rawItemValues[selectedPreferenceItem]];
				} else {
					value = "" + (Integer)rawItemValues[selectedPreferenceItem];
				}
				jTablePreferences.setValueAt(value, selectedPreferenceItem, VALUE_COLUMN);
			} else if (rawItemValues[selectedPreferenceItem].getClass() == DateType.class) {
				jTablePreferences.setValueAt(((DateType)rawItemValues[selectedPreferenceItem]).vCalDateTimeString(false), 
					selectedPreferenceItem, VALUE_COLUMN);
			} else if (rawItemValues[selectedPreferenceItem].getClass() == Font.class) {
				jTablePreferences.setValueAt(Prefs.getFontString((Font)rawItemValues[selectedPreferenceItem]), 
					selectedPreferenceItem, VALUE_COLUMN);
			}
			// The text field is refreshed from the table so that the following commit reads the
			// default and not the old typed value.
			jTextFieldItemValue.setText((String)jTablePreferences.getValueAt(selectedPreferenceItem, VALUE_COLUMN));
			preferencesModified = true;  // signal to rewrite prefs on exit
		}
	}

	/**
	 * Commits the open row, if any, and closes it; false means validation failed and the row stays
	 * open for correction.
	 */
	private boolean lockinMostRecentValueChange() {
		if (selectedPreferenceItem >= 0) {
			if (!updateJTableWithChange()) {
				return false;  // return if error so focus still on affected item    
			}
			selectedPreferenceItem = -1;
			jButtonRestoreOriginalValue.setEnabled(false);
			jButtonDefaultValue.setEnabled(false);
		}
		return true;
	}
	/**
	 * Reads the active editor for the open row's type, writes its display text into the table,
	 * updates the raw value, and sets newValue to the value compared with originalItemValue to
	 * detect a change; returns false only on validation failure.
	 */
	private boolean updateJTableWithChange() {
		String itemType = itemTypes[selectedPreferenceItem];
		String itemRange = "";
		if (itemType.contains(" ")) {
			itemType = itemType.substring(0,itemType.indexOf(" "));
			itemRange = itemTypes[selectedPreferenceItem].substring(itemTypes[selectedPreferenceItem].indexOf(" ")+1).trim();
		}
		String newValue = (String)jTablePreferences.getValueAt(selectedPreferenceItem, VALUE_COLUMN);
		if (itemType.equalsIgnoreCase(BOOLEAN_TYPE)) {
			if (jRadioButtonTrue.isSelected()) {
				jTablePreferences.setValueAt(BOOLEAN_TRUE, selectedPreferenceItem, VALUE_COLUMN);
			} else {
				jTablePreferences.setValueAt(BOOLEAN_FALSE, selectedPreferenceItem, VALUE_COLUMN);
			}
			rawItemValues[selectedPreferenceItem] = jRadioButtonTrue.isSelected();
		} else if (itemType.equalsIgnoreCase(INT_TYPE) || itemType.equalsIgnoreCase(CHAR_TYPE) || 
				itemType.equalsIgnoreCase(STRING_TYPE) || itemType.equalsIgnoreCase(LISTOFSTRINGS_TYPE) || 
				itemType.equalsIgnoreCase(FILEPATH_TYPE) || itemType.equalsIgnoreCase(FONT_TYPE) || 
				itemType.equalsIgnoreCase(DATE_TYPE) || itemType.equalsIgnoreCase(DURATION_TYPE) || 
				itemType.equalsIgnoreCase(DURATIONLIST_TYPE) ||
				itemType.equalsIgnoreCase(APPTCATEGORY_TYPE) || itemType.equalsIgnoreCase(TASKCATEGORY_TYPE) || 
				itemType.equalsIgnoreCase(CONTACTCATEGORY_TYPE) || itemType.equalsIgnoreCase(MEMOCATEGORY_TYPE) ||
				itemType.equalsIgnoreCase(CATEGORIES_TYPE) || itemType.equalsIgnoreCase(COLOR_TYPE) || 
				itemType.equalsIgnoreCase(SHADEDDATES_TYPE) || itemType.equalsIgnoreCase(TIME_TYPE)) {
			// Rows with a range are checked, and DurationList and ShadedDates rows are always
			// checked even without a range.
			if (itemRange.length() > 0 || itemType.equalsIgnoreCase(DURATIONLIST_TYPE) || 
					itemType.equalsIgnoreCase(SHADEDDATES_TYPE)) {  // verify range entry, return on error
				String errorString = validationFailed(itemType, itemRange, jTextFieldItemValue.getText());
				if (errorString.length() > 0) {
					// On failure the editor gets its original value back, the row is selected and
					// scrolled into view, and focus returns to the value field for another try.
					restoreOriginalValue();
					ListSelectionModel lsm = jTablePreferences.getSelectionModel();
					lsm.clearSelection();
					lsm.addSelectionInterval(selectedPreferenceItem, selectedPreferenceItem);
					Rectangle bounds = jTablePreferences.getCellRect(selectedPreferenceItem, ITEM_COLUMN,true);
					jScrollPanePreferences.getViewport().setViewPosition(bounds.getLocation());
					DMB.displayMsgBox(errorString, "Specified Value out of Range", 0);
					jTextFieldItemValue.requestFocusInWindow();
					jTextFieldItemValue.selectAll();
					return false;
				}
			}
			jTablePreferences.setValueAt(jTextFieldItemValue.getText(), selectedPreferenceItem, VALUE_COLUMN);
			// Date rows compare by their vCal string and Time rows by their minute count; other
			// text types take the field text as their new raw value.
			if (rawItemValues[selectedPreferenceItem] != null) {
				if (itemType.equalsIgnoreCase(DATE_TYPE)) {
					newValue = ((DateType)rawItemValues[selectedPreferenceItem]).vCalDateTimeString(false);
				} else if (itemType.equalsIgnoreCase(TIME_TYPE)) {
					// The raw value holds minutes since midnight, either as a String such as "570"
					// after getATimeValue or as an Integer on load or after the default is set.
					newValue = String.valueOf(rawItemValues[selectedPreferenceItem]);  // rawItemValue is minutes since midnight
				} else {
					rawItemValues[selectedPreferenceItem] = jTextFieldItemValue.getText();
					newValue = (String)rawItemValues[selectedPreferenceItem];
				}
			}
		} else if (itemType.equalsIgnoreCase(STRINGLIST_TYPE) || itemType.equalsIgnoreCase(RECORDSTATUS_TYPE) || 
			itemType.equalsIgnoreCase(RECORDTYPE_TYPE) || itemType.equalsIgnoreCase(TIMEZONE_TYPE) ||
			itemType.equalsIgnoreCase(DAYOFWEEK_TYPE)) {
			jTablePreferences.setValueAt(jComboBoxValue.getSelectedItem(), selectedPreferenceItem, VALUE_COLUMN);
			rawItemValues[selectedPreferenceItem] = jComboBoxValue.getSelectedItem();
			newValue = (String)rawItemValues[selectedPreferenceItem];
		} else if (itemType.equalsIgnoreCase(STRINGSLIST_TYPE)) {
			jTablePreferences.setValueAt(jTextFieldItemValue.getText(),selectedPreferenceItem, VALUE_COLUMN);
			newValue = jTextFieldItemValue.getText();
		}
		// A change is a null original, a case-insensitive difference such as "10" to "12", or a
		// changed apply-to-all checkbox; when nothing changed, nothing is queued or marked.
		if (originalItemValue == null || !originalItemValue.equalsIgnoreCase(newValue)  ||
			jCheckBoxApplyToAll.isSelected() != itemIsGlobal[selectedPreferenceItem]) {  // value changed, so rewrite database
			preferencesModified = true;
			// Each commit that involves an all-files item appends one entry to every queued array,
			// so repeated edits of one item are replayed in order and the last one is written
			// last.
			if (jCheckBoxApplyToAll.isSelected() || itemIsGlobal[selectedPreferenceItem]) {
				if (customPreferenceItems == null) {  // install one item for each table
					customPreferenceItems = new String[1];
					customPreferenceValues = new String[1];
					customPreferenceItemTypes = new String[1];
					customPreferenceDescriptions = new String[1];					
				} else {  // add one more item to each table
					String[] newArray = new String[customPreferenceItems.length+1];
					System.arraycopy(customPreferenceItems, 0, newArray, 0, customPreferenceItems.length);
					customPreferenceItems = newArray;
					newArray = new String[customPreferenceItemTypes.length+1];
					System.arraycopy(customPreferenceItemTypes, 0, newArray, 0, customPreferenceItemTypes.length);
					customPreferenceItemTypes = newArray;
					newArray = new String[customPreferenceValues.length+1];
					System.arraycopy(customPreferenceValues, 0, newArray, 0, customPreferenceValues.length);
					customPreferenceValues = newArray;
					newArray = new String[customPreferenceDescriptions.length+1];
					System.arraycopy(customPreferenceDescriptions, 0, newArray, 0, customPreferenceDescriptions.length);
					customPreferenceDescriptions = newArray;
				}
				if (jCheckBoxApplyToAll.isSelected()) {
					// Checked: the key is queued with "$" and the new value, and the row becomes
					// global.
					customPreferenceItems[customPreferenceItems.length-1] = "$" + 
						(String)jTablePreferences.getValueAt(selectedPreferenceItem, 0);
					customPreferenceValues[customPreferenceValues.length-1] = newValue;
					customPreferenceItemTypes[customPreferenceItemTypes.length-1] = itemTypes[selectedPreferenceItem];
					customPreferenceDescriptions[customPreferenceDescriptions.length-1] = 
						(String)jTablePreferences.getValueAt(selectedPreferenceItem, DESCRIPTION_COLUMN);
					itemIsGlobal[selectedPreferenceItem] = true;
				} else {
					// Unchecked on a row that was global: the key is queued without "$" and with
					// the original value, and the row stops being global.
					customPreferenceItems[customPreferenceItems.length-1] = 
						(String)jTablePreferences.getValueAt(selectedPreferenceItem, 0);
					customPreferenceValues[customPreferenceValues.length-1] = originalItemValue;   // this is a delete function
					customPreferenceItemTypes[customPreferenceItemTypes.length-1] = itemTypes[selectedPreferenceItem];
					customPreferenceDescriptions[customPreferenceDescriptions.length-1] = 
						(String)jTablePreferences.getValueAt(selectedPreferenceItem, DESCRIPTION_COLUMN);
					itemIsGlobal[selectedPreferenceItem] = false;
				}
			} // end of somethingIsGlobal case

			String preferenceTag = (String)jTablePreferences.getValueAt(selectedPreferenceItem, 0);
			if (!preferenceTag.equalsIgnoreCase(Prefs.getPreferenceItemName(Prefs.s_autoSyncFilePath)) && 
				preferenceTag.equalsIgnoreCase(Prefs.getPreferenceItemName(Prefs.i_autoSyncFrequency))) {
				// set last timer fired time so the auto-sync occurs about 5 seconds after a change
				long autoSyncInterval = Prefs.getInt(Prefs.i_autoSyncFrequency)*1000l; // compute long from int
				MoreCommands.savedObjectArray[23] = 
					DateType.getMilliseconds() - autoSyncInterval + 5000l;
			}
			// handle case of lookandFeel JDK preference change being detected by user
			if (preferenceTag.equalsIgnoreCase(Prefs.getPreferenceItemName(Prefs.b_lookAndFeelMetal))) {
				// Metal is applied only when true is chosen and the subscription check passes; in
				// every other case the table value is forced to "false".
				if (jRadioButtonTrue.isSelected() &&
					MoreCommands.subscriptionPresent("LookAndFeelMetal Preference", true)) {
					try {
						javax.swing.UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
						SwingUtilities.updateComponentTreeUI(PimlicalView.jPanelMainRef);
					} catch (Exception e) {
						ReadWriteCalendar.writeErrorFile("PimlicalView()","UIManager issue: unrecognized/Invalid UI designator?",e);
					}
				} else {
					jTablePreferences.setValueAt("false", selectedPreferenceItem, VALUE_COLUMN);					
				}
				DMB.displayMsgBox("UI Changing, you may need to relaunch Pimlical if you don't see" +
					" the UI change right away...");
			}
		} // end of preference value changed
		return true;
	} // end of updateJTableWithChange
	
	// **************************************
	// Write a global preference change into Default and all other custom preference files
	// **************************************
	public static void updateAllCustomPreferenceFiles(String prefFileEditing, String preferenceKey, String preferenceItemType, 
			String preferenceValue, String preferenceDescription) {
		// modify all filters that have custom preference files
		if (!"Default".equalsIgnoreCase(prefFileEditing)) { // not editing the Default preference file
			// always update Default
			Prefs.insertPreferenceIntoFile(preferenceKey, preferenceItemType, preferenceValue, preferenceDescription,
				FileSystemPaths.getPreferenceFilePath() + "Default", ".txt");
		}
		// Every filter with its own preference file receives the change, except the file being
		// edited; names are compared without case.
		for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
			if (PimlicalView.filterArray[ix].hasCustomPreferenceFile &&
				!PimlicalView.filterArray[ix].filterName.equalsIgnoreCase(prefFileEditing)) {
				Prefs.insertPreferenceIntoFile(preferenceKey, preferenceItemType, preferenceValue, preferenceDescription,
					FileSystemPaths.getPreferenceFilePath() + PimlicalView.filterArray[ix].filterName, ".txt");
			}
		}
	}

	private void getAFilePathValue(String originalItemValue) {
		// A cancelled file chooser returns null and leaves the row unchanged.
		File f = FileOpenSaveDialog.getFileToOpen(originalItemValue, "*", "Select Path");
		if (f != null) {
			jTextFieldItemValue.setText(f.getPath());
			updateJTableWithChange();
		}
	}

	/** get a font preference and update table
	 */
	private void getAFontValue(String originalItemValue) {
		// A record object carries the font into and out of the font dialog; the current value is
		// parsed with Font.decode.
		CALrec calRec = new CALrec();  // for entry into font dialog while not actually using the calRec
		// get font requested from preference
		calRec.fontID = java.awt.Font.decode(originalItemValue);
		if (EditDialog.launchFontAndColorDialog(preferencesDialogInstance.getBounds(), calRec, false, true)) {
			// A dialog result with no font falls back to the text font preference.
			if (calRec.fontID == null) {
				calRec.fontID = Prefs.getFont(Prefs.f_textFont);
			}
			jTextFieldItemValue.setText(Prefs.getFontString(calRec.fontID));
			updateJTableWithChange();
		}
	}

	private void getADateValue() {
		DateType gDate;
		// A copy is edited so the raw value changes only after OK; with no stored date, the picker
		// starts on January 1 of the current year.
		DateType tDate = (DateType) rawItemValues[selectedPreferenceItem];
		if (tDate != null) {
			gDate = (DateType) tDate.clone();
		} else {
			gDate = DateType.getDateRightNow();
			gDate.month = 1;
			gDate.day = 1;
		}
		if (AdvancedFindDialog.showDatePicker(gDate, null)) {
			// Only the date part of the pick is taken; the raw DateType is written as a vCal
			// string when the file is saved.
			gDate.copyDateAndLocaleOnly(DatePicker.selectedDate);
			jTextFieldItemValue.setText(gDate.longDateString());
			rawItemValues[selectedPreferenceItem] = gDate;
			updateJTableWithChange();
		}
	}

	private void getADurationValue(String originalItemValue) {
		DateType referenceDate = DateType.getDateTimeRightNow();
		// The range after the type decides direction: "+" means forward in time, and anything
		// else, including no range (then the whole tag "Duration" is read), gives a before offset.
		String itemRange = itemTypes[selectedPreferenceItem].substring(itemTypes[selectedPreferenceItem].indexOf(" ")+1).trim();
		boolean beforeFlag = !itemRange.equalsIgnoreCase("+");
		if (advanceTimePicker == null) {
			Integer offset = DateType.getDurationInSeconds(originalItemValue);
			JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
			advanceTimePicker = new AdvanceTimePicker(mainFrame, true, referenceDate, beforeFlag, offset, false, true);
			advanceTimePicker.setLocationRelativeTo(mainFrame);
		}
		PimlicalApp.getApplication().show(advanceTimePicker);
		advanceTimePicker = null;
		if (AdvanceTimePicker.exitWithOKButton) {
			// The duration is the picked time minus the reference time in seconds; 90 minutes
			// before gives -5400, which a "+" range turns into 5400.
			int seconds = (int) ((AdvanceTimePicker.advanceDateTime.getSecondsFromDateType() - 
				referenceDate.getSecondsFromDateType()));
			if (itemRange.equalsIgnoreCase("+")) {
				seconds = Math.abs(seconds);
			}
			jTextFieldItemValue.setText(DateType.daysHoursMinutesString(seconds, true));
			updateJTableWithChange();
		}
	}

	/**
	 * Edits a Time row. The raw value becomes a String of minutes since midnight, e.g. 9:30
	 * becomes "570". A cancelled time picker leaves the row as it was.
	 */
	private void getATimeValue(String originalItemValue) {
		DateType iDate = DateType.getTimeFromString(originalItemValue, null);
		if (!showTimePicker(iDate)) {
			return;
		}
		// The picker is shown before this null check; when the old text cannot be parsed, today's
		// date carries the picked time.
		if (iDate == null) {
			iDate = DateType.getDateRightNow();
		}
		iDate.copyTimeAndLocaleOnly(TimePicker.selectedTime);
		jTextFieldItemValue.setText(iDate.timeToString());
		// For example a pick of 14:05 stores "845".
		rawItemValues[selectedPreferenceItem] = ""+(iDate.hour*60+iDate.minute);
		updateJTableWithChange();
	}

	private void getAColorValue(String originalItemValue) {
		// The stored "r,g,b" text is turned into an RGB integer to start the picker; on OK the
		// picked integer is written back as text.
		int color = Prefs.getRGB(originalItemValue);
		if (rgbColorPicker == null) {
			JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
			rgbColorPicker = new RGBColorPicker(mainFrame, true, color);
			rgbColorPicker.setLocationRelativeTo(mainFrame);
		}
		PimlicalApp.getApplication().show(rgbColorPicker);
		rgbColorPicker = null;
		if (RGBColorPicker.exitWithOKButton) {
			jTextFieldItemValue.setText(intToRGBString(RGBColorPicker.colorValue));
			updateJTableWithChange();
		}
	}

	/**
	 * Packs the red, green and blue bytes into "r,g,b" and ignores the alpha byte; 0x336699 gives
	 * "51,102,153".
	 */
	public static String intToRGBString(int colorInt) {
		String colorString = "" + ((colorInt & 0x00ff0000) >> 16) + ",";
		colorString += ((colorInt & 0x0000ff00) >> 8) + ",";
		colorString += "" + (colorInt & 0x000000ff);
		return colorString;
	}

	// handle 2 cases of categories: comma separated string or | separated string
	private void getACategoryValue(String originalItemValue, Boolean justOne, Boolean apptCategory) {
		// Stored lists use "|", while the selection table is built from a comma separated list.
		String temp = originalItemValue.replace('|', ',');
		boolean[] catTable = Category.buildCategorySelectionTable(temp);
		CALrec calRec = new CALrec();   // just for intial entry into displayCategories dialog
		// For task types, a floating marker tells the category dialog which database the record
		// belongs to.
		if (!apptCategory) {
			calRec.floating = new FloatType();
			calRec.floating.fromTasksDatabase = true;
		}
		allowNoCategoriesToBeSelected = false;
		// The full type tag must equal ApptCategory or TaskCategory for an empty selection to be
		// allowed.
		if (itemTypes[selectedPreferenceItem].equalsIgnoreCase(APPTCATEGORY_TYPE) || 
			itemTypes[selectedPreferenceItem].equalsIgnoreCase(TASKCATEGORY_TYPE)) {
			allowNoCategoriesToBeSelected = true;
			calRec.deleted = true;
		}
		if (Category.displayCategoryDialog(preferencesDialogInstance.getBounds(), catTable, calRec, 
				"Select " + (justOne ? "Category" : "Categories"))) {
			// With justOne, only the first selected category is kept and later selections are
			// cleared.
			if (justOne) {
				// one category only accepted
				boolean catSeen = false;
				for (int ix = 0; ix < CategoryDialog.selectedCategories.length; ix++) {
					if (CategoryDialog.selectedCategories[ix]) {
						if (catSeen) {
							CategoryDialog.selectedCategories[ix] = false;
						} else {
							catSeen = true;
						}
					}
				}
			}
			temp = Category.setupCategoryNames(CategoryDialog.selectedCategories);
			allowNoCategoriesToBeSelected = false;
			// store as a | separated string
			temp = Prefs.replaceAllOccurrences(temp,", ","|");
			temp = Prefs.replaceAllOccurrences(temp,",","|");
			jTextFieldItemValue.setText(temp);
			updateJTableWithChange();
		}
	}

	// handle contact categories
	private void getAContactCategoryValue(String originalItemValue) {
		boolean multipleCategories = Prefs.getBoolean(Prefs.b_multipleCategorySelection);
		String selectionString = originalItemValue;
		// The contacts file is read first so the category list reflects the stored contacts; the
		// multi-selection preference decides whether several can be chosen.
		LocalContactsDialog.readLocalContactsFile();
		ArrayList<String> contactCategories = LocalContactsDialog.getListOfAllContactCategories();
		String[] categoryArray = contactCategories.toArray(new String[0]);
		String newCategoryList =
			SimpleListDialog.getListSelection(preferencesDialogInstance.getBounds(), 
				"Select Category(s)", categoryArray, selectionString, multipleCategories);
		if (SimpleListDialog.exitWithOKButton) {
			jTextFieldItemValue.setText(newCategoryList);
			updateJTableWithChange();
		}
	}

	// handle memo categories
	private void getAMemoCategoryValue(String originalItemValue) {
		boolean multipleCategories = Prefs.getBoolean(Prefs.b_multipleCategorySelection);
		String selectionString = originalItemValue;
		// Same flow as contact categories, using the memo file and its categories.
		LocalMemosDialog.readLocalMemosFile();
		ArrayList<String> memoCategories = LocalMemosDialog.getListOfAllMemoCategories();
		String[] categoryArray = memoCategories.toArray(new String[0]);
		String newCategoryList =
			SimpleListDialog.getListSelection(preferencesDialogInstance.getBounds(), 
				"Select Category(s)", categoryArray, selectionString, multipleCategories);
		if (SimpleListDialog.exitWithOKButton) {
			jTextFieldItemValue.setText(newCategoryList);
			updateJTableWithChange();
		}
	}

	private void setupComboBox(String[] stringArray, String originalItemValue) {
		// Clearing and refilling the combo fires actionPerformed, which writes the selection into
		// the open row. A value not in the list leaves the first entry selected, because a
		// non-editable JComboBox ignores setSelectedItem for unknown items.
		jComboBoxValue.removeAllItems();
		for (int ix = 0; ix < stringArray.length; ix++) {
			jComboBoxValue.addItem(stringArray[ix]);
		}
		jComboBoxValue.setSelectedItem(originalItemValue);
		jComboBoxValue.setVisible(true);
	}

	private boolean showTimePicker(DateType dt) {
		// Built anew for each use, since the field is nulled after showing; the result is the
		// picker's static exit flag.
		if (timePicker == null) {
			JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
			timePicker = new TimePicker(mainFrame, true, dt, null, true);
			timePicker.setLocationRelativeTo(mainFrame);
		}
		PimlicalApp.getApplication().show(timePicker);
		timePicker = null;
		return TimePicker.exitedWithOKButton;
	}
	
	/**
	 * Returns an empty string when the value is acceptable, otherwise the message shown to the
	 * user.
	 */
	private static String validationFailed(String itemType, String itemRange, String value) {
		if (itemType.equalsIgnoreCase(INT_TYPE)) {
			int iValue = Prefs.readInteger(value);
			// Int ranges take three forms: "+" for zero or more, "low-high" inclusive, or a comma
			// list of allowed values; with range "1-31", 40 gives "Value must be in the range 1 to
			// 31".
			if (itemRange.equalsIgnoreCase("+")) {
				if (iValue < 0) {
					return "Value must be positive ";
				}
				return "";
			} else if (itemRange.contains("-")) {
				int low = Prefs.readInteger(itemRange);
				int high = Prefs.readInteger(itemRange.substring(itemRange.indexOf("-")+1));
				if (iValue >= low && iValue <= high) {
					return "";
				}
				return "Value must be in the range " + low + " to " + high;
			} else if (itemRange.contains(",")) {
				StringTokenizer str = new StringTokenizer(itemRange,",");
				while (str.hasMoreTokens()) {
					if (iValue == Prefs.readInteger(str.nextToken())) {
						return "";
					}
				}
				return "Value must be one of '" + itemRange + "'";
			}
		} else if (itemType.equalsIgnoreCase(CHAR_TYPE)) {
			// A three-character range such as "a-z" is compared without case; any other range is a
			// set of allowed characters.
			if (itemRange.length() == 3 && itemRange.charAt(1) == '-') {
				String low = itemRange.substring(0,itemRange.indexOf("-")).trim();
				String high = itemRange.substring(itemRange.indexOf("-")+1).trim();
				if (value.compareToIgnoreCase(low) >= 0 && value.compareToIgnoreCase(high) <= 0) {
					return "";
				}
				return "Value must be in the range " + low + " to " + high;			
			} else if (itemRange.contains(value)) {
				return "";
			}
			DMB.displayMsgBox("Value must be one of '" + itemRange + "'", "Bad Value", 2);
		} else if (itemType.equalsIgnoreCase(DURATION_TYPE)) {
			// A duration is valid when DateType can turn it into a number of seconds.
			Integer iValue = DateType.getDurationInSeconds(value);
			if (iValue == null) {
				return "Invalid Duration Value: " + value;
			}
			return "";
		} else if (itemType.equalsIgnoreCase(DURATIONLIST_TYPE)) {
			// Each "|" separated entry must be a valid duration; the first bad one is named in the
			// message.
			StringTokenizer str = new StringTokenizer(value, "|");
			int items = str.countTokens();
			for (int ix = 0; ix < items; ix++) {
				String duration = str.nextToken();
				Integer iValue = DateType.getDurationInSeconds(duration);
				if (iValue == null) {
					return "Invalid Duration Value in List: " + duration;
				}
			}
		} else if (itemType.equalsIgnoreCase(SHADEDDATES_TYPE)) {
			// Shaded dates are checked by Prefs, whose returned text is used directly as the
			// error.
			return Prefs.handleDayShadeArray(value, true);
		}
		return "";
	}

	// Handle changed values by flushing current preference file and starting anew
	private void checkOnRewritingPreferences() {
		// Runs only when something changed; otherwise the file on disk is left as regenerated at
		// opening.
		if (!preferencesModified) {
			return;
		}
		File fullPath = new File(FileSystemPaths.getPreferenceFilePath() + prefFile + ".txt"); // selected
		File backupPath = new File(FileSystemPaths.getPreferenceFilePath() + prefFile + ".bak"); // backup
		// The old backup and the cached copy are removed, then the current text file becomes the
		// new .bak before the table is written.
		if (backupPath.exists()) {
			backupPath.delete();
		}
		File cachedPath = new File(FileSystemPaths.getPreferenceFilePath() + prefFile + ".dat"); // cached
		if (cachedPath.exists()) {
			cachedPath.delete();
		}
		fullPath.renameTo(backupPath);
		try {
			BufferedWriter out = new BufferedWriter(ReadWriteCalendar.getOutputStreamWriter(fullPath, false));			
			for (int ix = 0; ix < sizeOfJTable; ix++) {
				String item = (String)jTablePreferences.getValueAt(ix, ITEM_COLUMN);
				// Header and blank rows are written as their item text; the "[PreferenceSet] =
				// name" header is kept whole.
				if (item.length() == 0 || item.startsWith("[")) {
					out.write(item);
					out.newLine();
				} else {
					// write key part
					out.write((itemIsGlobal[ix] ? "$" : "") + item + " = ");
					String value = (String)jTablePreferences.getValueAt(ix, VALUE_COLUMN);
					String description = (String)jTablePreferences.getValueAt(ix, DESCRIPTION_COLUMN);
					value = convertDateAndTimeValues(value, ix, description);
					out.write("(" + itemTypes[ix] + ") " + value);
					if (description.length() > 0) {
						out.write("      // " + description);
					}
					out.newLine();
					out.newLine();
				}
			}
			// On a write error the method returns before reloading, so memory and the other files
			// keep their old values.
			out.close();
		} catch (Exception e) {
			DMB.displayMsgBox(null, "Error writing file: " + prefFile + "\n" + e, "File Write Error", 
				0);
			ReadWriteCalendar.writeErrorFile("checkOnRewritingPreferences()",
				"Error Writing Preference File: " + prefFile, e);
			return;
		}
		// now install preference changes in memory and modify custom preference files
		Prefs.readPreferenceFile(prefFile);	
		// update "Default" and all custom files
		if (customPreferenceItems != null) {
			for (int ix = 0; ix < customPreferenceItems.length; ix++) {
				updateAllCustomPreferenceFiles(prefFile, customPreferenceItems[ix], customPreferenceItemTypes[ix], 
					customPreferenceValues[ix], customPreferenceDescriptions[ix]);
			}
		}
	}

	private static String convertDateAndTimeValues(String value, int ix, String description) {
		// Date rows are written from the raw DateType as a vCal string, or empty when no date is
		// set.
		if (itemTypes[ix].equalsIgnoreCase(DATE_TYPE)) {
			if (rawItemValues[ix] == null) {
				value = "";
			} else {
				value = ((DateType) rawItemValues[ix]).vCalDateTimeString(false);
			}
		} else if (itemTypes[ix].equalsIgnoreCase(TIME_TYPE)) {
			// Time rows turn display text back into minutes, for example "9:30" becomes "570";
			// text that cannot be parsed is written unchanged and logged.
			DateType iDate = DateType.getTimeFromString(value, null);
			if (iDate != null) {
				value = ""+(iDate.hour*60 + iDate.minute);
			} else {
				ReadWriteCalendar.writeErrorFile("convertDateAndTimeValues()","Invalid preference Value. Pref = '" + description +
					"', Value = '" + value + "'", null);
			}
		}
		return value;
	}

	private void handleFindFunction(boolean newFind) {
		boolean matchFound;
		// A new prompt is needed when there is no search string or a fresh search was asked for;
		// entering the same string again steps past the last match, while a different string
		// starts at the top.
		if (findString == null || newFind) {
			String temp = DMB.displayInputBox(null, "Find Item", "Find:", findString);
			if (temp == null || temp.length() == 0) {
				findString = "";
				return;
			}
			if (!temp.equalsIgnoreCase(findString)) {
				startingFindIndex = 0;      // new search string, start from the top
			} else {
				startingFindIndex++;
			}
			findString = temp.toLowerCase(); // all searches are case-insensitive
		} else {
			startingFindIndex++;
		}
		blankOutAllButtons();
		jTextFieldItemName.setText("");
		jTextAreaDescription.setText("");
		matchFound = false;
		// Matches on item name or description; the row is selected and scrolled into view but not
		// opened for editing.
		for (int ix = startingFindIndex; ix < sizeOfJTable; ix++) {
			if (((String)jTablePreferences.getValueAt(ix,ITEM_COLUMN)).toLowerCase().contains(findString) ||
				((String)jTablePreferences.getValueAt(ix,DESCRIPTION_COLUMN)).toLowerCase().contains(findString)) {
				ListSelectionModel lsm = jTablePreferences.getSelectionModel();
				lsm.clearSelection();
				lsm.addSelectionInterval(ix,ix);
				Rectangle bounds = jTablePreferences.getCellRect(ix, ITEM_COLUMN,true);
				jScrollPanePreferences.getViewport().setViewPosition(bounds.getLocation());
				startingFindIndex = ix;
				lastSelectedItem = ix;
				matchFound = true;
				break;
			}
		}
		if (!matchFound) {
			// With no further match the index is reset to 0, and the next Find Next increments it
			// first, so the wrapped search starts at row 1.
			if (startingFindIndex == 0) {
				DMB.displayMsgBox("'" + findString + "' not found");
			} else  {  // must have found something else on last pass, now display none remain
				DMB.displayMsgBox(" No further matches of '" + findString + "' found");
				startingFindIndex = 0; // reset it to 0
			}
		}
		jTablePreferences.repaint();
	}

	public void actionPerformed(ActionEvent e) {
		// Every combo selection change, including those fired while the combo is being refilled,
		// is written into the value column of the open row.
		if (e.getActionCommand().equalsIgnoreCase("comboBoxChanged")) {
			jTablePreferences.setValueAt((String)jComboBoxValue.getSelectedItem(), selectedPreferenceItem, VALUE_COLUMN);
		}
	}

	/**
	 *
	 * @param templateFilename - src qualified file path
	 * @param outputFile - dest of result
	 * @return - okFlag
	 */
	private static boolean createPreferenceFileFromTemplate(String templateFilename, File outputFile) {
		// Writes to a temporary file and replaces the output only after both streams close, so a
		// failed run leaves the old output file in place.
		File template = new File(templateFilename);
		File tempFile = new File(FileSystemPaths.getPreferenceFilePath() + "TemporaryPreferenceFile" + 
			".txt");
		try {
			BufferedReader in = new BufferedReader(ReadWriteCalendar.getInputStreamReader(template));
			BufferedWriter out = new BufferedWriter(ReadWriteCalendar.getOutputStreamWriter(tempFile, false));
			while (in.ready()) {
				String text = in.readLine();
				if (text.length() > 0) {
					// Template comment lines are reduced to a bare ";".
					if (text.charAt(0) == ';') {
						out.write(";");
					} else if (text.startsWith("[PreferenceSet]")) {
						// The preference-set line is rewritten to name the file being edited.
						out.write("[PreferenceSet] = " + prefFile);
					} else if (text.startsWith("[")) {
						out.write(text);
					} else if (text.indexOf(")") >= 0 && text.indexOf("=") >= 0) {
						// The key, any "$" and the type tag come from the template line up to ")",
						// followed by the value now in memory; for example "tabSize = (int 1-16) 4
						// // Tab width" keeps "tabSize = (int 1-16) ", writes the current value,
						// then the description.
						out.write(text.substring(0,text.indexOf(")")+1) + " ");
						int index = Prefs.getIndexFromItemName(text.substring(0,text.indexOf("=")-1).trim());  // trim excess blanks
						if (index >= 0) {
							Class classType = Prefs.getClassOfItem(index);
							// Integers are written in the form their type expects: Duration as
							// days, hours and minutes, RecordStatus and RecordType as names by
							// index, Color as "r,g,b", and other types as a plain number.
							if (classType == Integer.class) {
								int value = Prefs.getInt(index);
								if (text.toLowerCase().contains("(" + DURATION_TYPE.toLowerCase())) {
									out.write(DateType.daysHoursMinutesString(value, true));
								} else if (text.toLowerCase().contains("(" + RECORDSTATUS_TYPE.toLowerCase())) {
									out.write(CALrec.statusStrings[value]);
								} else if (text.toLowerCase().contains("(" + RECORDTYPE_TYPE.toLowerCase())) {
									out.write(CALrec.typeStrings[value]);
								} else if (text.toLowerCase().contains("(" + COLOR_TYPE.toLowerCase())) {
									out.write(intToRGBString(value));  // store integer values as rgb code
								} else {
									out.write(""+value);
								}
							}
							else if (classType == String.class) {
								String value = Prefs.getString(index);
								out.write(value);
							}
							else if (classType == java.lang.Boolean.class) {
								Boolean value = Prefs.getBoolean(index);
								out.write(value ? "true" : "false");  // force lowercase boolean value
							}
							else if (classType == java.awt.Font.class) {
								Font fonty = Prefs.getFont(index);
								out.write(Prefs.getFontString(fonty));
							}
							else if (classType == DateType.class) {
								DateType cDate = Prefs.getDate(index);
								out.write(cDate.vCalDateTimeString(false));
							} else if (classType != null) {
								// all classTypes should be checked above
								DMB.displayMsgBox("Corrupt Preferences: Object is of unknown type: " + 
									classType.toString(), "Corruption Problem", 0);
							}
						}
						// The description is appended only when the line has one.
						if (text.contains("//")) {  // avoid arrayboundsexception with preference file with no description
							out.write("        " + text.substring(text.indexOf("//")));   // description
						}
					} else {
						// A line without ")" or "=" is reported and copied unchanged.
						DMB.displayMsgBox(null, "Improperly formatted line in Preference File (Equals sign or close parenthesis missing):\r\n" + 
								text, "Syntax Error in Preference File", 2);
						out.write(text);
					}
				} // end of line has data and we aren't at EOF
				out.newLine();
			} // end of loop through all lines
			in.close();
			out.close();
			if (outputFile.exists()) {
				outputFile.delete();
			}
			tempFile.renameTo(outputFile);
		} catch (Exception e) {
			DMB.displayMsgBox(null, "Unable to create Preference file from Template: " + e, "File Create Error", 
				0);
			return false;
		}
		return true;
	} // end of createPreferenceFileFromTemplate

	private void handleSectionSelection() {
		int sel = jComboBoxSection.getSelectedIndex();
		// Scrolls the chosen section's header to the top; ignored while the combo is being filled.
		if (sel != -1 && sel < sectionTable.length && !performingInitialization) {
			Rectangle bounds = jTablePreferences.getCellRect(sectionTable[sel],ITEM_COLUMN,true);
			jScrollPanePreferences.getViewport().setViewPosition(bounds.getLocation());
		}
	}

	public static void preferencesESCButton() {
		// Static entry for the escape handler; it acts on the dialog that is open now.
		preferencesDialogInstance.doExit();
	}

	/**
	 * Called from button clicks or keyboard ESCAPE
	 */
	private void doExit() {
		if (exitCheckCompleted) {
			return;
		}
		exitCheckCompleted = true;
		// With unsaved changes the user can save, which exits through exitAndWriteDatabase;
		// answering no discards them.
		if (preferencesModified) {
			if (DMB.displayQueryBoxYesNo("Preferences have been modified! SAVE Changes before exiting?")) {
				exitAndWriteDatabase();
				return;
			}
		}
		preferencesDialogInstance = null;
		// Remembers the last row for the Last button in the next session.
		MoreCommands.savedObjectArray[2] = lastSelectedItem;
		dispose();
	}

	/**
	 * Do table/item wrapup and write database, cleanup and exit
	 * 
	 */
	private void exitAndWriteDatabase() {
		// A failed commit keeps the dialog open so the bad value can be fixed.
		if (lockinMostRecentValueChange()) {
			checkOnRewritingPreferences();  // rewrites prefs if modified
			// Time zone tables are dropped when support was off at opening or is off now, and
			// loaded again whenever support is on after saving.
			if (!originalTimeZoneSetting || !Prefs.getBoolean(Prefs.b_includeTimeZoneSupport)) {
				DateType.timeZoneTable = null;   // got rid of timezones now
				DstRule.dstRuleTable = null;
			}
			// now if timezone support, read in timezone file and obey any preference change
			if (Prefs.getBoolean(Prefs.b_includeTimeZoneSupport)) {
				DateType.getTimeZoneData();
			}
			exitWithOKButton = true;
			DialogSizes.saveDialogSize(this, 5);
			preferencesDialogInstance = null;
			// Marked done so that the windowClosed call to doExit after dispose returns at once.
			exitCheckCompleted = true;
			MoreCommands.savedObjectArray[2] = lastSelectedItem;
			dispose();
		}
	}
	@Override
	public void keyTyped(KeyEvent e) {
	}
	@Override
	public void keyPressed(KeyEvent e) {
		// Key listeners run before the table's own key bindings, so the selected row is still the
		// old one and row plus or minus one is where the selection is about to move; that row is
		// previewed by name and description only, after committing the open edit.
		if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
			int row = jTablePreferences.getSelectedRow();
			if (e.getKeyCode() == KeyEvent.VK_UP) {
				row--;
			} else {
				row++;
			}
			if (row >= 0 && row < jTablePreferences.getRowCount()) {
				if (!lockinMostRecentValueChange()) {
					return; // can't perform if last value change not ok to accept
				}
				blankOutAllButtons();
				String currentItem = (String)jTablePreferences.getValueAt(row, ITEM_COLUMN);
				if (currentItem.startsWith("[") || currentItem.trim().length() == 0) {
					jTextFieldItemName.setText("");
					jTextAreaDescription.setText("");
					return;
				}
				jTextFieldItemName.setText(currentItem);
				String currentDescription = (String)jTablePreferences.getValueAt(row, DESCRIPTION_COLUMN);
				jTextAreaDescription.setText(currentDescription);
			}
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter opens the selected row for editing; consuming it stops the table's own Enter
			// binding from moving the selection.
			handleClickOnCell(jTablePreferences.getSelectedRow());
			e.consume();
		}
	}
	@Override
	public void keyReleased(KeyEvent e) {
	}

	private void handleLastButton() {
		// -1 means no row has been opened yet.
		if (lastSelectedItem == -1) {
			return;
		}
		ListSelectionModel lsm = jTablePreferences.getSelectionModel();
		lsm.clearSelection();
		lsm.addSelectionInterval(lastSelectedItem,lastSelectedItem);
		Rectangle bounds = jTablePreferences.getCellRect(lastSelectedItem, ITEM_COLUMN,true);
		jScrollPanePreferences.getViewport().setViewPosition(bounds.getLocation());
		// Selects and scrolls to the row before opening it, so the open row is visible.
		handleClickOnCell(lastSelectedItem);
	}

	private void handleRestorePreferences() {
		String backupFile;
		String[] fileArray = null;

		// Offers numbered backups from 1 to the backup-count preference plus the "bkw" and "bkm"
		// backups, each only when its SystemPreferences file exists.
		int backups = Prefs.getInt(Prefs.i_numberOfBackups);
		for (int ix = 1; ix <= backups; ix++) {
			fileArray = addToFileArray(fileArray, "bk" + ix);
		}
		fileArray = addToFileArray(fileArray, "bkw");
		fileArray = addToFileArray(fileArray, "bkm");
		if (fileArray == null) {
			DMB.displayMsgBox(null, "No backup files were found for the restore operation",
				"No Files Found", 1);
			return;
		}
		backupFile = SimpleListDialog.getListSelection(PimlicalApp.getApplication().getMainFrame().getBounds(), 
			"Select Backup File to Restore (Date/size/path)", fileArray, null, false);
		if (SimpleListDialog.exitWithOKButton && backupFile != null && backupFile.length() > 0) {
			// After restoring, preferences and tab data are reloaded from disk.
			restoreFromBackup(backupFile);
			Prefs.readPreferenceFile(prefFile);  // re-read the current preference file
			ReadWriteCalendar.readTabbedPaneItems();   // restore was done
			DMB.displayMsgBox(null, "System and User Preferences restored",
				"Preference Files Restored", 1);
			// The table is cleared of changes so the exit below does not write the old table over
			// the restored files; doExit then returns because the exit is already complete.
			selectedPreferenceItem = -1;
			preferencesModified = false;
			exitAndWriteDatabase();
			FilterItemsForView.cacheArray = null;  // force a cache rebuild
			doExit();
		}
	}

	private static String[] addToFileArray(String[] fileArray, String extension) {
		File rFile;
		String pattern;
		DecimalFormat myFormatter;
		String oString;
		// Files are looked up under the user path as SystemPreferences with the given extension.
		String fName = Prefs.userPath + "SystemPreferences" + "." + 
			extension;
		rFile = new File(fName);
		if (rFile.exists()) {
			if (fileArray == null) {
				fileArray = new String[1];
			} else {
				String[] tempArray = new String[fileArray.length + 1];
				System.arraycopy(fileArray, 0, tempArray, 0, fileArray.length);
				fileArray = tempArray;
			}
			DateType saveDate = new DateType();
			DateType.convertMilliSecondsSince1970ToDateType(rFile.lastModified(), saveDate);
			pattern = "###,###,###";
			myFormatter = new DecimalFormat(pattern);
			oString = myFormatter.format(rFile.length());
			// Each label ends with "..." and the extension, for example "(File Size:
			// 12,345)...bk1", so restoreFromBackup can take the extension from its last three
			// characters.
			fileArray[fileArray.length - 1] = 
				saveDate.longDateString(true) + ", " + saveDate.longTimeToString() 
				+ " (File Size: " + oString + ")..." + extension;
		}
		return fileArray;
	}

	public static boolean restoreFromBackup(String arg) {
		File sourceFile = null;
		File destFile = null;
		// The last three characters give the backup extension, for example "bk2" or "bkw".
		String extension = arg.substring(arg.length() - 3, arg.length());
		// copy selected systemfile.xxx to .dat
		try {
			sourceFile = new File(Prefs.userPath + "SystemPreferences"
				+ "." + extension);
			destFile = new File(Prefs.userPath + "SystemPreferences"
				+ ".dat");
			// The chosen system backup replaces SystemPreferences.dat.
			BackupRestoreDialog.fileCopy(sourceFile, destFile, true);
			// copy xxxxxxx.bkx file to xxxxxxx.txt for all user defined filters
			for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
				// Default and every custom preference file get their text restored from the same
				// backup set, and each cached .dat copy is deleted; filters with no matching
				// backup file are skipped.
				if (PimlicalView.filterArray[ix].hasCustomPreferenceFile || 
					PimlicalView.filterArray[ix].filterName.equalsIgnoreCase("Default")) {
					String fName = Prefs.userPath + PimlicalView.filterArray[ix].filterName;
					sourceFile = new File(fName + "." + extension);
					destFile = new File(fName + ".txt");
					if (sourceFile.exists()) {
						BackupRestoreDialog.fileCopy(sourceFile, destFile, true);
						destFile = new File(fName + ".dat");  // delete cache
						destFile.delete();
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and shown, and false is returned; files copied before the
			// failure stay restored.
			ReadWriteCalendar.writeErrorFile("restoreFromBackup()", "Error Restoring backup file: " + sourceFile, e);
			DMB.displayMsgBox("Error Restoring backup file: " + sourceFile, "System Problem", 0);
			return false;
		}
		return true;
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.JButton jButtonBackup;
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonDefaultValue;
	private javax.swing.JButton jButtonFind;
	private javax.swing.JButton jButtonFindNext;
	private javax.swing.JButton jButtonLast;
	private javax.swing.JButton jButtonOK;
	private javax.swing.JButton jButtonRestore;
	private javax.swing.JButton jButtonRestoreOriginalValue;
	private javax.swing.JCheckBox jCheckBoxApplyToAll;
	private javax.swing.JComboBox jComboBoxSection;
	private javax.swing.JComboBox<String> jComboBoxValue;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabelItemValue;
	private javax.swing.JLabel jLabelPermittedValues;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JRadioButton jRadioButtonFalse;
	private javax.swing.JRadioButton jRadioButtonTrue;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPanePreferences;
	private javax.swing.JTable jTablePreferences;
	private javax.swing.JTextArea jTextAreaDescription;
	private javax.swing.JTextField jTextFieldItemName;
	private javax.swing.JTextField jTextFieldItemValue;
	private javax.swing.JTextField jTextFieldPermittedValues;
	// End of variables declaration//GEN-END:variables
	private static JDialog timePicker;
	/**
	 * Each picker field is nulled after use so every edit builds a new picker from the row's
	 * current value.
	 */
	private static JDialog advanceTimePicker;
	private static JDialog preferenceSelectionListDialog;
	private static JDialog rgbColorPicker;
	/**
	 * Working copy of the list being edited by handleListOfStringsPref.
	 */
	private String[] listOfStringsArray;
}
