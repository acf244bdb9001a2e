package TaltaDex;

import MiviVio.LocalContactsDialog;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalViewCode;

import GaldeVan.BackupRestoreDialog;
import GaldeVan.CategoryEditDialog;
import GaldeVan.GeneralDeleteDialog;
import GaldeVan.SimpleListDialog;

import BraviVan.CONrec;
import BraviVan.CalendarRecord;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.DialogSizes;
import BraviVan.DrawStringItem;
import BraviVan.EscapeHandler;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.TemplateDrawing;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The Palm Desktop contacts window: the contacts of the address database
 * (FileSystemPaths.getMainContactsDatabase, tables Main and Category), listed by category and find
 * text, with new, edit (through ContactsEditDialog), delete, call and e-mail. Its static members
 * also serve the contacts template, the link dialog and the editor.
 *
 * Main has one column per ContactRecord field, in the order of the PalmOS.CONTACTS_ positions
 * (1 [Record ID] the primary key, 2 [Status], 3 [Placement], 4 [Private] -1/0, 5 [Category] the category ID as text,
 * 8 [First Name], 10 [Last Name], 16 [Company], 35 [Work Phone] ... 100 [Last Update]); dates are
 * DATETIME, flags -1/0, the photo, voice tag, ringtone and blob OLE.
 */
public class ContactsDialog extends JDialog {
	public static ContactsDialog contactsDialogInstance;
	/** Names of the phone label codes (ContactRecord.LABEL_PS_*), in code order. */
	public static final String[] phoneLabelArray = { "Work", "Home", "Fax", "Other", "Email", "Main", "Pager", "Cell" };
	public static String[] contactsCategoryNames = { "Unfiled" };
	private static int[] contactsCategoryIDs = { 0 };
	/** List order: 0 by company, 1 by last name, 2 by first name. */
	public static int companyNameOrder = 1;
	/** Set once the contacts database has been backed up (before the first write of a session). */
	public static boolean contactsDatabaseWasModified = false;

	private static final int MAXIMUM_PALM_CATEGORIES = 15;
	private static final String ALL_CATEGORIES_STRING = "(All)";
	private static final String EDIT_CATEGORIES_STRING = "Edit Categories";
	private static final String[] PS_FIELDS = { ContactRecord.FIELD_PS_WORK, ContactRecord.FIELD_PS_HOME,
			ContactRecord.FIELD_PS_FAX, ContactRecord.FIELD_PS_OTHER, ContactRecord.FIELD_PS_EMAIL,
			ContactRecord.FIELD_PS_MAIN, ContactRecord.FIELD_PS_PAGER, ContactRecord.FIELD_PS_MOBILE };
	/** The ContactRecord field held in each Main column, column 1 first. */
	private static final String[] COLUMN_FIELDS = { ContactRecord.FIELD_RECORDID, ContactRecord.FIELD_STATUS,
			ContactRecord.FIELD_PLACEMENT, ContactRecord.FIELD_PRIVATE, ContactRecord.FIELD_CATEGORY, ContactRecord.FIELD_NOTE,
			ContactRecord.FIELD_PREFIX, ContactRecord.FIELD_FIRSTNAME, ContactRecord.FIELD_MIDDLENAME, ContactRecord.FIELD_LASTNAME,
			ContactRecord.FIELD_SUFFIX, ContactRecord.FIELD_NICKNAME, ContactRecord.FIELD_ANNIVERSARY, ContactRecord.FIELD_BIRTHDAY,
			ContactRecord.FIELD_PROFESSION, ContactRecord.FIELD_COMPANY, ContactRecord.FIELD_JOBTITLE, ContactRecord.FIELD_ASSISTANTNAME,
			ContactRecord.FIELD_ASSISTANTPHONE, ContactRecord.FIELD_WORKSTREET, ContactRecord.FIELD_WORKCITY, ContactRecord.FIELD_WORKSTATE,
			ContactRecord.FIELD_WORKZIP, ContactRecord.FIELD_WORKCOUNTRY, ContactRecord.FIELD_HOMESTREET, ContactRecord.FIELD_HOMECITY,
			ContactRecord.FIELD_HOMESTATE, ContactRecord.FIELD_HOMEZIP, ContactRecord.FIELD_HOMECOUNTRY, ContactRecord.FIELD_OTHERSTREET,
			ContactRecord.FIELD_OTHERCITY, ContactRecord.FIELD_OTHERSTATE, ContactRecord.FIELD_OTHERZIP, ContactRecord.FIELD_OTHERCOUNTRY,
			ContactRecord.FIELD_WORKPHONE, ContactRecord.FIELD_WORKFAX, ContactRecord.FIELD_WORKMOBILE, ContactRecord.FIELD_HOMEPHONE,
			ContactRecord.FIELD_HOMEFAX, ContactRecord.FIELD_HOMEMOBILE, ContactRecord.FIELD_OTHERPHONE, ContactRecord.FIELD_OTHERFAX,
			ContactRecord.FIELD_OTHERMOBILE, ContactRecord.FIELD_WORKEMAIL, ContactRecord.FIELD_EMAIL1, ContactRecord.FIELD_EMAIL2,
			ContactRecord.FIELD_EMAIL3, ContactRecord.FIELD_PAGER, ContactRecord.FIELD_CUSTOM1, ContactRecord.FIELD_CUSTOM2,
			ContactRecord.FIELD_CUSTOM3, ContactRecord.FIELD_CUSTOM4, ContactRecord.FIELD_PRIMARYCONTACT, ContactRecord.FIELD_LABEL1,
			ContactRecord.FIELD_LABEL2, ContactRecord.FIELD_LABEL3, ContactRecord.FIELD_LABEL4, ContactRecord.FIELD_LABEL5,
			ContactRecord.FIELD_LABEL6, ContactRecord.FIELD_LABEL7, ContactRecord.FIELD_FIRSTYOMI, ContactRecord.FIELD_LASTYOMI,
			ContactRecord.FIELD_COMPANYYOMI, ContactRecord.FIELD_CHAT1, ContactRecord.FIELD_CHAT2, ContactRecord.FIELD_CHAT1LABELID,
			ContactRecord.FIELD_CHAT2LABELID, ContactRecord.FIELD_WEBSITE, ContactRecord.FIELD_CUSTOM5, ContactRecord.FIELD_CUSTOM6,
			ContactRecord.FIELD_CUSTOM7, ContactRecord.FIELD_CUSTOM8, ContactRecord.FIELD_CUSTOM9, ContactRecord.FIELD_CUSTOM10,
			ContactRecord.FIELD_CUSTOM11, ContactRecord.FIELD_CUSTOM12, ContactRecord.FIELD_CUSTOM13, ContactRecord.FIELD_CUSTOM14,
			ContactRecord.FIELD_BIRTHDAYALARMSET, ContactRecord.FIELD_BIRTHDAYALARMADV, ContactRecord.FIELD_AVATAR,
			ContactRecord.FIELD_PHOTO, ContactRecord.FIELD_VOICETAG, ContactRecord.FIELD_RINGTONE, ContactRecord.FIELD_BLOB,
			ContactRecord.FIELD_ADDRLABEL1, ContactRecord.FIELD_ADDRLABEL2, ContactRecord.FIELD_ADDRLABEL3,
			ContactRecord.FIELD_ANNIVERSARYALARMSET, ContactRecord.FIELD_ANNIVERSARYALARMADV, ContactRecord.FIELD_ENGLISHNAME,
			ContactRecord.FIELD_PICTUREURL, ContactRecord.FIELD_PICTUREFILENAME, ContactRecord.FIELD_PICTUREMIMETYPE,
			ContactRecord.FIELD_PICTURESYNCCOUNTER, ContactRecord.FIELD_RINGTONEURL, ContactRecord.FIELD_RINGTONEFILENAME,
			ContactRecord.FIELD_RINGTONEMIMETYPE, ContactRecord.FIELD_RINGTONESYNCCOUNTER, ContactRecord.FIELD_LASTUPDATE };
	private static final Field[] COLUMN_MEMBERS = new Field[COLUMN_FIELDS.length];

	static {
		for (int ix = 0; ix < COLUMN_FIELDS.length; ix++)
			COLUMN_MEMBERS[ix] = findMember(COLUMN_FIELDS[ix]);
	}

	private ArrayList<ContactRecord> shownContacts = new ArrayList<ContactRecord>();
	private int selectedCategory = -1;
	private String findString = "";
	private boolean ignoreNextCategoryChange = false;
	private boolean exitCheckCompleted = false;
	private DrawStringItem[][] drawStringArrayPtr = null;
	private ContactRecord detailsContact = null;

	private ButtonGroup buttonGroupOrder;
	private JButton jButtonCall;
	private JButton jButtonDelete;
	private JButton jButtonDone;
	private JButton jButtonEdit;
	private JButton jButtonEmail;
	private JButton jButtonFind;
	private JButton jButtonNew;
	private JButton jButtonShowAll;
	private JComboBox<String> jComboBoxCategory;
	private JLabel jLabelCategory;
	private JLabel jLabelContacts;
	private JLabel jLabelFind;
	private JPanel jPanelDetails;
	private JRadioButton jRadioButtonCompany;
	private JRadioButton jRadioButtonFirst;
	private JRadioButton jRadioButtonLast;
	private JScrollPane jScrollPaneContacts;
	private JScrollPane jScrollPaneDetails;
	private JSplitPane jSplitPaneContacts;
	private JTable jTableContacts;
	private JTextField jTextFieldFind;

	/** Opens the contacts window, or brings it to the front when it is already open. */
	public static void launchContactsDialog(Frame parent) {
		if (PimlicalViewCode.contactsDialog != null) {
			PimlicalViewCode.contactsDialog.toFront();
			return;
		}
		setupNewUserContactsDatabase();
		ContactsDialog cd = new ContactsDialog(parent, false);
		PimlicalViewCode.contactsDialog = cd;
		cd.setLocationRelativeTo(parent);
		PimlicalApp.getApplication().show(cd);
	}

	/** A new user has no contacts database yet: it starts as a copy of the empty one the install ships. */
	public static void setupNewUserContactsDatabase() {
		File dbFile = new File(FileSystemPaths.getMainContactsDatabase());
		File empty = new File(Prefs.mainPath + FileSystemPaths.ADDRESS_FOLDER_NAME + FileSystemPaths.osFilePathSeparator + FileSystemPaths.ADDRESS_DB_NAME);
		if (!dbFile.exists() && empty.exists()) {
			dbFile.getParentFile().mkdirs();
			try {
				BackupRestoreDialog.fileCopy(empty, dbFile, false);
			} catch (java.io.IOException e) {
				ReadWriteCalendar.writeErrorFile("setupNewUserContactsDatabase()", "Unable to create " + dbFile.getPath(), e);
			}
		}
	}

	public ContactsDialog(Frame parent, boolean modal) {
		super(parent, modal);
		contactsDialogInstance = this;
		initComponents();
		DialogSizes.setDialogSize(this, DialogSizes.CONTACTS_DIALOG_SIZE);
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonFind);
		companyNameOrder = sortOrderFromPrefs();
		jRadioButtonCompany.setSelected(companyNameOrder == 0);
		jRadioButtonLast.setSelected(companyNameOrder == 1);
		jRadioButtonFirst.setSelected(companyNameOrder == 2);
		jTableContacts.setFont(Prefs.getFont(Prefs.f_dialogFont));
		initCategoryCombo();
		setupContactsTable(-1);
	}

	private void initComponents() {
		buttonGroupOrder = new ButtonGroup();
		jLabelCategory = new JLabel("Category:");
		jComboBoxCategory = new JComboBox<String>();
		jLabelFind = new JLabel("Find:");
		jTextFieldFind = new JTextField();
		jButtonFind = new JButton("Find");
		jButtonShowAll = new JButton("Show All");
		jRadioButtonCompany = new JRadioButton("Company");
		jRadioButtonLast = new JRadioButton("Last Name");
		jRadioButtonFirst = new JRadioButton("First Name");
		jLabelContacts = new JLabel("Contacts");
		jTableContacts = new JTable();
		jScrollPaneContacts = new JScrollPane(jTableContacts);
		jPanelDetails = new DisplayPanel();
		jScrollPaneDetails = new JScrollPane(jPanelDetails);
		jSplitPaneContacts = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jScrollPaneContacts, jScrollPaneDetails);
		jButtonNew = new JButton("New");
		jButtonEdit = new JButton("Edit");
		jButtonDelete = new JButton("Delete");
		jButtonCall = new JButton("Call");
		jButtonEmail = new JButton("E-mail");
		jButtonDone = new JButton("Done");

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Contacts");
		setName("ContactsDialog");
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				exitContactsDialog();
			}
		});
		buttonGroupOrder.add(jRadioButtonCompany);
		buttonGroupOrder.add(jRadioButtonLast);
		buttonGroupOrder.add(jRadioButtonFirst);
		jComboBoxCategory.setMaximumRowCount(24);
		jComboBoxCategory.addItemListener(evt -> {
			if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED)
				handleCategorySelection();
		});
		jButtonFind.addActionListener(evt -> handleFindButton());
		jButtonShowAll.addActionListener(evt -> handleShowAllButton());
		jRadioButtonCompany.addActionListener(evt -> setSortOrder(0));
		jRadioButtonLast.addActionListener(evt -> setSortOrder(1));
		jRadioButtonFirst.addActionListener(evt -> setSortOrder(2));
		jTableContacts.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "Name", "Company", "Phone" }) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		jTableContacts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTableContacts.getTableHeader().setReorderingAllowed(false);
		jTableContacts.getSelectionModel().addListSelectionListener(evt -> {
			if (!evt.getValueIsAdjusting())
				displayContact(getSelectedContact());
		});
		jTableContacts.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				if (evt.getClickCount() == 2)
					handleNewAndEditButton(false);
			}
		});
		jScrollPaneDetails.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				displayContact(detailsContact);
			}
		});
		jScrollPaneContacts.setPreferredSize(new Dimension(380, 400));
		jScrollPaneDetails.setPreferredSize(new Dimension(300, 400));
		jSplitPaneContacts.setResizeWeight(0.5);
		jButtonNew.addActionListener(evt -> handleNewAndEditButton(true));
		jButtonEdit.addActionListener(evt -> handleNewAndEditButton(false));
		jButtonDelete.addActionListener(evt -> handleDeleteButton());
		jButtonCall.addActionListener(evt -> {
			ContactRecord conRec = getSelectedContact();
			if (conRec != null)
				handleCallTo(getOnePhoneNumber(conRec, this), true);
		});
		jButtonEmail.addActionListener(evt -> {
			ContactRecord conRec = getSelectedContact();
			if (conRec != null)
				sendEmail(getPalmContactsFieldString(conRec, ContactRecord.FIELD_PS_EMAIL, 0, ""));
		});
		jButtonDone.addActionListener(evt -> dispose());

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup()
			.addGroup(layout.createSequentialGroup()
				.addComponent(jLabelCategory)
				.addComponent(jComboBoxCategory, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jLabelFind)
				.addComponent(jTextFieldFind, 100, 150, Short.MAX_VALUE)
				.addComponent(jButtonFind)
				.addComponent(jButtonShowAll))
			.addGroup(layout.createSequentialGroup()
				.addComponent(jLabelContacts)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jRadioButtonCompany)
				.addComponent(jRadioButtonLast)
				.addComponent(jRadioButtonFirst))
			.addComponent(jSplitPaneContacts, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
			.addGroup(layout.createSequentialGroup()
				.addComponent(jButtonNew)
				.addComponent(jButtonEdit)
				.addComponent(jButtonDelete)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jButtonCall)
				.addComponent(jButtonEmail)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jButtonDone)));
		layout.setVerticalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(jLabelCategory)
				.addComponent(jComboBoxCategory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(jLabelFind)
				.addComponent(jTextFieldFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(jButtonFind)
				.addComponent(jButtonShowAll))
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(jLabelContacts)
				.addComponent(jRadioButtonCompany)
				.addComponent(jRadioButtonLast)
				.addComponent(jRadioButtonFirst))
			.addComponent(jSplitPaneContacts, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(jButtonNew)
				.addComponent(jButtonEdit)
				.addComponent(jButtonDelete)
				.addComponent(jButtonCall)
				.addComponent(jButtonEmail)
				.addComponent(jButtonDone)));
		pack();
	}

	// ---------------------------------------------------------------
	//    T H E   W I N D O W
	// ---------------------------------------------------------------

	private void exitContactsDialog() {
		if (exitCheckCompleted)
			return;
		exitCheckCompleted = true;
		DialogSizes.saveDialogSize(this, DialogSizes.CONTACTS_DIALOG_SIZE);
		contactsDialogInstance = null;
		PimlicalViewCode.contactsDialog = null;
	}

	private void initCategoryCombo() {
		setupContactsCategoryTable();
		ignoreNextCategoryChange = true;
		jComboBoxCategory.removeAllItems();
		jComboBoxCategory.addItem(ALL_CATEGORIES_STRING);
		for (String name : contactsCategoryNames)
			jComboBoxCategory.addItem(name);
		jComboBoxCategory.addItem(EDIT_CATEGORIES_STRING);
		jComboBoxCategory.setSelectedIndex(0);
		ignoreNextCategoryChange = false;
		selectedCategory = -1;
	}

	private void handleCategorySelection() {
		if (ignoreNextCategoryChange)
			return;
		String item = (String) jComboBoxCategory.getSelectedItem();
		if (EDIT_CATEGORIES_STRING.equals(item)) {
			CategoryEditDialog.launchCategoryEditDialog(FileSystemPaths.getMainContactsDatabase(), PalmOS.CONTACTS_STATUS, PalmOS.CONTACTS_CATEGORY);
			initCategoryCombo();
		} else
			selectedCategory = (item == null || item.equals(ALL_CATEGORIES_STRING)) ? -1 : findCategoryID(item);
		setupContactsTable(-1);
	}

	private void handleFindButton() {
		findString = jTextFieldFind.getText().trim();
		setupContactsTable(-1);
	}

	private void handleShowAllButton() {
		findString = "";
		jTextFieldFind.setText("");
		ignoreNextCategoryChange = true;
		jComboBoxCategory.setSelectedIndex(0);
		ignoreNextCategoryChange = false;
		selectedCategory = -1;
		setupContactsTable(-1);
	}

	private void setSortOrder(int order) {
		ContactRecord selected = getSelectedContact();
		companyNameOrder = order;
		Prefs.setObject(Prefs.s_contactSort, order == 0 ? CONrec.CONTACT_SORT_COMPANY_ASCENDING
				: order == 1 ? CONrec.CONTACT_SORT_LASTNAME_ASCENDING : CONrec.CONTACT_SORT_FIRSTNAME_ASCENDING);
		setupContactsTable(selected == null ? -1 : selected.contactRecordID);
	}

	/** Fills the list from the database and selects the contact with recordID (else the first). */
	private void setupContactsTable(long recordID) {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		shownContacts = findContacts(selectedCategory, findString);
		DefaultTableModel tableModel = (DefaultTableModel) jTableContacts.getModel();
		tableModel.setRowCount(0);
		int select = shownContacts.size() > 0 ? 0 : -1;
		for (int row = 0; row < shownContacts.size(); row++) {
			ContactRecord conRec = shownContacts.get(row);
			tableModel.addRow(new Object[] { displayName(conRec), conRec.contactCompany, getPrimaryPhone(conRec) });
			if (conRec.contactRecordID == recordID)
				select = row;
		}
		jLabelContacts.setText("Contacts (" + shownContacts.size() + ")");
		if (select >= 0) {
			jTableContacts.setRowSelectionInterval(select, select);
			jTableContacts.scrollRectToVisible(jTableContacts.getCellRect(select, 0, true));
		} else
			displayContact(null);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	private ContactRecord getSelectedContact() {
		int row = jTableContacts.getSelectedRow();
		return (row >= 0 && row < shownContacts.size()) ? shownContacts.get(row) : null;
	}

	private void handleNewAndEditButton(boolean isNew) {
		ContactRecord original = getSelectedContact();
		if (!isNew && original == null) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		ContactRecord conRec = isNew ? new ContactRecord() : copyContactRecord(original);
		if (isNew && selectedCategory > 0)
			conRec.contactCategory = selectedCategory;
		Frame owner = (getOwner() instanceof Frame) ? (Frame) getOwner() : null;
		ContactsEditDialog editDialog = new ContactsEditDialog(owner, true, conRec);
		editDialog.setLocationRelativeTo(this);
		PimlicalApp.getApplication().show(editDialog);
		if (ContactsEditDialog.exitWithOKButton && saveContactRecord(conRec, isNew))
			setupContactsTable(conRec.contactRecordID);
	}

	private void handleDeleteButton() {
		ContactRecord conRec = getSelectedContact();
		if (conRec == null)
			return;
		boolean archive = Prefs.getBoolean(Prefs.b_archiveDeletedRecords);
		if (Prefs.getBoolean(Prefs.b_warnOnDelete)) {
			Frame owner = (getOwner() instanceof Frame) ? (Frame) getOwner() : null;
			GeneralDeleteDialog.exitedWithOKButton = false;
			GeneralDeleteDialog deleteDialog = new GeneralDeleteDialog(owner, true, displayName(conRec));
			deleteDialog.setLocationRelativeTo(this);
			PimlicalApp.getApplication().show(deleteDialog);
			if (!GeneralDeleteDialog.exitedWithOKButton)
				return;
			archive = GeneralDeleteDialog.archiveCheckboxChecked;
		}
		int row = jTableContacts.getSelectedRow();
		if (deleteContactRecord(conRec, archive)) {
			setupContactsTable(-1);
			row = Math.min(row, shownContacts.size() - 1);
			if (row >= 0)
				jTableContacts.setRowSelectionInterval(row, row);
		}
	}

	private void displayContact(ContactRecord conRec) {
		detailsContact = conRec;
		drawStringArrayPtr = null;
		Graphics g = jPanelDetails.getGraphics();
		String template = FileSystemPaths.getContactsScreenTemplate();
		if (!new File(template).exists())
			template = Prefs.mainPath + "Pimlical" + File.separator + FileSystemPaths.CONTACTS_SCREEN_DISPLAY_TEMPLATE;
		if (conRec != null && g != null && new File(template).exists()) {
			drawStringArrayPtr = new DrawStringItem[1][];
			drawStringArrayPtr[0] = new DrawStringItem[20];
			if (TemplateDrawing.buildDrawArrayFromTemplate(drawStringArrayPtr, template, conRec, g, jPanelDetails, jScrollPaneDetails) < 0)
				TemplateDrawing.setupTemplateErrorMessage(drawStringArrayPtr);
		}
		jPanelDetails.repaint();
	}

	// the contact shown by the template in the details pane
	private class DisplayPanel extends JPanel {
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (drawStringArrayPtr != null && drawStringArrayPtr[0] != null)
				TemplateDrawing.drawArray(drawStringArrayPtr[0], g, null);
		}
	}

	// ---------------------------------------------------------------
	//    T H E   D A T A B A S E
	// ---------------------------------------------------------------

	/**
	 * Reads the live categories of the contacts database into contactsCategoryNames, "Unfiled"
	 * (ID 0) first and the rest by name; at most 15 more when syncing with PalmOS.
	 */
	public static void setupContactsCategoryTable() {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		Connection con = MemosDialog.getSQLConnection(FileSystemPaths.getMainContactsDatabase());
		if (con != null) {
			try {
				Statement sqlStatement = con.createStatement();
				ResultSet sqlResult = sqlStatement.executeQuery("Select * from Category");
				while (sqlResult.next()) {
					String name = sqlResult.getString(PalmOS.CATEGORY_NAME);
					if (name == null || name.trim().length() == 0 || name.trim().equalsIgnoreCase("Unfiled")
							|| (sqlResult.getInt(PalmOS.CATEGORY_STATUS) & (PalmOS.DELETED_BIT | PalmOS.ARCHIVED_BIT)) != 0)
						continue;
					if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS) && names.size() == MAXIMUM_PALM_CATEGORIES)
						break;
					int ix = 0;
					while (ix < names.size() && names.get(ix).compareToIgnoreCase(name.trim()) < 0)
						ix++;
					names.add(ix, name.trim());
					ids.add(ix, sqlResult.getInt(PalmOS.CATEGORY_ID));
				}
				sqlStatement.close();
				con.close();
			} catch (SQLException ex) {
				showError("reading", ex);
			}
		}
		names.add(0, "Unfiled");
		ids.add(0, 0);
		contactsCategoryNames = names.toArray(new String[0]);
		contactsCategoryIDs = new int[ids.size()];
		for (int ix = 0; ix < ids.size(); ix++)
			contactsCategoryIDs[ix] = ids.get(ix);
	}

	/** The category name for an ID; "Unfiled" for 0 and for IDs not in the table. */
	public static String findContactsCategoryName(int catID) {
		for (int ix = 0; ix < contactsCategoryIDs.length; ix++)
			if (contactsCategoryIDs[ix] == catID)
				return contactsCategoryNames[ix];
		return "Unfiled";
	}

	/** The category ID for a name; 0 for "Unfiled", -1 when unknown. */
	public static int findCategoryID(String catName) {
		if (catName == null)
			return -1;
		if (catName.equalsIgnoreCase("Unfiled"))
			return 0;
		for (int ix = 0; ix < contactsCategoryNames.length; ix++)
			if (contactsCategoryNames[ix].equalsIgnoreCase(catName))
				return contactsCategoryIDs[ix];
		return -1;
	}

	/**
	 * The contacts of a category (-1 for all) whose name, company, work phone or work address
	 * contains findText, in the list order; deleted and archived ones are left out, and private
	 * ones as the current filter says.
	 */
	public static ArrayList<ContactRecord> findContacts(int categoryID, String findText) {
		ArrayList<ContactRecord> contacts = new ArrayList<ContactRecord>();
		String whereClause = "";
		if (categoryID >= 0)
			whereClause = "[Category] = '" + categoryID + "'";
		if (findText != null && findText.length() > 0) {
			String f = quoteWrap(findText);
			String subClause = "([First Name] like '%" + f + "%' or [Last Name] like '%" + f + "%' or [Company] like '%" + f
					+ "%' or [Work Phone] like '%" + f + "%' or [Work Street] like '%" + f + "%' or [Work City] like '%" + f + "%')";
			whereClause = (whereClause.length() > 0) ? whereClause + " and " + subClause : subClause;
		}
		int privateSetting = (FilterItemsForView.currentFilter == null) ? Filter.SHOW_PRIVATE_RECORDS
				: FilterItemsForView.currentFilter.privateRecordSetting;
		Connection con = MemosDialog.getSQLConnection(FileSystemPaths.getMainContactsDatabase());
		if (con == null)
			return contacts;
		try {
			Statement sqlStatement = con.createStatement();
			ResultSet sqlResult = sqlStatement.executeQuery("Select * from Main" + (whereClause.length() > 0 ? " where " + whereClause : ""));
			while (sqlResult.next()) {
				ContactRecord conRec = new ContactRecord();
				readContactRecord(sqlResult, conRec);
				if ((conRec.contactStatus & (PalmOS.DELETED_BIT | PalmOS.ARCHIVED_BIT)) != 0
						|| (conRec.contactPrivate && privateSetting == Filter.HIDE_PRIVATE_RECORDS)
						|| (!conRec.contactPrivate && privateSetting == Filter.SHOW_ONLY_PRIVATE_RECORDS))
					continue;
				contacts.add(conRec);
			}
			sqlStatement.close();
			con.close();
		} catch (SQLException ex) {
			showError("reading", ex);
		}
		Collections.sort(contacts, new Comparator<ContactRecord>() {
			public int compare(ContactRecord a, ContactRecord b) {
				return compareKeys(sortKey(a), sortKey(b));
			}
		});
		return contacts;
	}

	private static String sortKey(ContactRecord conRec) {
		String name = formatName(conRec.contactFirstname, conRec.contactMiddlename, conRec.contactLastname);
		if (companyNameOrder == 0)
			return conRec.contactCompany.trim() + "\u0000" + name;
		return name + "\u0000" + conRec.contactCompany.trim();
	}

	// empty keys go last
	private static int compareKeys(String a, String b) {
		boolean aEmpty = a.startsWith("\u0000"), bEmpty = b.startsWith("\u0000");
		if (aEmpty != bEmpty)
			return aEmpty ? 1 : -1;
		return a.compareToIgnoreCase(b);
	}

	/**
	 * Reads the current row of a "Select * from Main" into conRec; columns missing from an older
	 * database keep the record's defaults.
	 */
	public static void readContactRecord(ResultSet sqlResult, ContactRecord conRec) throws SQLException {
		int columns = Math.min(sqlResult.getMetaData().getColumnCount(), COLUMN_MEMBERS.length);
		try {
			for (int col = 1; col <= columns; col++) {
				Field member = COLUMN_MEMBERS[col - 1];
				Class<?> type = member.getType();
				if (type == String.class) {
					String s = sqlResult.getString(col);
					member.set(conRec, s == null ? "" : s);
				} else if (type == int.class)
					member.setInt(conRec, Prefs.readInteger(sqlResult.getString(col)));
				else if (type == long.class)
					member.setLong(conRec, Prefs.readLong(sqlResult.getString(col)));
				else if (type == boolean.class)
					member.setBoolean(conRec, Prefs.readInteger(sqlResult.getString(col)) != 0);
				else if (type == byte[].class) {
					byte[] b = sqlResult.getBytes(col);
					member.set(conRec, b == null ? new byte[0] : b);
				} else if (type == DateType.class) {
					Timestamp t = sqlResult.getTimestamp(col);
					DateType d = null;
					if (t != null) {
						LocalDateTime l = t.toLocalDateTime();
						d = new DateType(l.getYear(), l.getMonthValue(), l.getDayOfMonth());
						d.setUntimed();
					}
					member.set(conRec, d);
				} else if (type == Long.class) {
					Timestamp t = sqlResult.getTimestamp(col);
					member.set(conRec, t == null ? null : Long.valueOf(t.getTime()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new SQLException("Contact field not accessible: " + e.getMessage());
		}
	}

	// the row for a contact, in column order
	private static void setupContactRow(PreparedStatement pstmt, ContactRecord conRec) throws SQLException {
		try {
			for (int col = 1; col <= COLUMN_MEMBERS.length; col++) {
				Field member = COLUMN_MEMBERS[col - 1];
				Class<?> type = member.getType();
				Object value = member.get(conRec);
				if (COLUMN_FIELDS[col - 1].equals(ContactRecord.FIELD_CATEGORY))
					pstmt.setString(col, "" + value);
				else if (type == String.class)
					pstmt.setString(col, value == null ? "" : (String) value);
				else if (type == int.class)
					pstmt.setInt(col, (Integer) value);
				else if (type == long.class)
					pstmt.setLong(col, (Long) value);
				else if (type == boolean.class)
					pstmt.setInt(col, ((Boolean) value) ? -1 : 0);
				else if (type == byte[].class)
					pstmt.setBytes(col, (value == null || ((byte[]) value).length == 0) ? null : (byte[]) value);
				else if (type == DateType.class) {
					DateType d = (DateType) value;
					pstmt.setTimestamp(col, d == null ? null : Timestamp.valueOf(LocalDateTime.of(d.year, d.month, d.day, 0, 0)));
				} else if (type == Long.class)
					pstmt.setTimestamp(col, value == null ? null : new Timestamp((Long) value));
			}
		} catch (IllegalAccessException e) {
			throw new SQLException("Contact field not accessible: " + e.getMessage());
		}
	}

	/**
	 * Writes a contact to the database: a new one gets the next record ID and the new bit, an
	 * existing one replaces its row and gets the modified bit (unless still new). True when written.
	 */
	public static boolean saveContactRecord(ContactRecord conRec, boolean isNew) {
		Connection con = openForWriting();
		if (con == null)
			return false;
		try {
			con.setAutoCommit(false);
			Statement sqlStatement = con.createStatement();
			if (isNew || conRec.contactRecordID <= 0) {
				long maxID = 0;
				ResultSet sqlResult = sqlStatement.executeQuery("Select [Record ID] from Main");
				while (sqlResult.next())
					maxID = Math.max(maxID, sqlResult.getLong(1));
				conRec.contactRecordID = maxID + 1;
				conRec.contactStatus = PalmOS.ADD_BIT;
			} else {
				sqlStatement.execute("Delete * from Main where [Record ID] = " + conRec.contactRecordID);
				if ((conRec.contactStatus & PalmOS.ADD_BIT) == 0)
					conRec.contactStatus |= PalmOS.UPDATE_BIT;
				conRec.contactStatus &= ~(PalmOS.DELETED_BIT | PalmOS.ARCHIVED_BIT);
			}
			sqlStatement.close();
			conRec.contactLastUpdate = System.currentTimeMillis();
			StringBuilder marks = new StringBuilder("?");
			for (int ix = 1; ix < COLUMN_MEMBERS.length; ix++)
				marks.append(",?");
			PreparedStatement pstmt = con.prepareStatement("INSERT INTO Main VALUES (" + marks + ")");
			setupContactRow(pstmt, conRec);
			pstmt.execute();
			pstmt.close();
			con.commit();
			con.close();
			return true;
		} catch (SQLException ex) {
			try {
				con.rollback();
			} catch (SQLException e) {
			}
			showError("writing", ex);
		}
		return false;
	}

	/** Marks a contact deleted (or archived), as the memo pad does; true when written. */
	public static boolean deleteContactRecord(ContactRecord conRec, boolean archive) {
		Connection con = openForWriting();
		if (con == null)
			return false;
		try {
			if (archive)
				conRec.contactStatus = (conRec.contactStatus | PalmOS.ARCHIVED_BIT) & ~7;
			else
				conRec.contactStatus = (conRec.contactStatus & ~0x83) | PalmOS.DELETED_BIT;
			PreparedStatement pstmt = con.prepareStatement("Update Main set [Status] = ? where [Record ID] = ?");
			pstmt.setInt(1, conRec.contactStatus);
			pstmt.setLong(2, conRec.contactRecordID);
			pstmt.execute();
			pstmt.close();
			con.close();
			return true;
		} catch (SQLException ex) {
			showError("writing", ex);
		}
		return false;
	}

	// the database is backed up once per session, before its first write
	private static Connection openForWriting() {
		String dbPath = FileSystemPaths.getMainContactsDatabase();
		if (!contactsDatabaseWasModified) {
			contactsDatabaseWasModified = true;
			BackupRestoreDialog.doFileBackups(dbPath, false);
		}
		return MemosDialog.getSQLConnection(dbPath);
	}

	private static void showError(String what, SQLException ex) {
		DMB.displayMsgBox(null, "SQL Error " + what + " " + FileSystemPaths.getMainContactsDatabase() + " Database.\n" + ex.toString(),
				"Database Error", JOptionPane.ERROR_MESSAGE);
	}

	// ---------------------------------------------------------------
	//    N A M E S,   P H O N E S   A N D   E - M A I L
	// ---------------------------------------------------------------

	/** A copy that shares nothing changeable with the original. */
	public static ContactRecord copyContactRecord(ContactRecord conRec) {
		ContactRecord copy = (ContactRecord) conRec.clone();
		copy.contactAnniversary = DateType.cloneDate(conRec.contactAnniversary);
		copy.contactBirthday = DateType.cloneDate(conRec.contactBirthday);
		copy.contactPhoto = conRec.contactPhoto.clone();
		copy.contactVoicetag = conRec.contactVoicetag.clone();
		copy.contactRingtone = conRec.contactRingtone.clone();
		copy.contactBlob = conRec.contactBlob.clone();
		return copy;
	}

	/** "First Middle Last" in first-name order, otherwise "Last, First Middle". */
	public static String formatName(String first, String middle, String last) {
		String given = join(" ", first, middle);
		if (companyNameOrder == 2)
			return join(" ", given, last);
		return join(", ", last, given);
	}

	private static String join(String separator, String... parts) {
		String result = "";
		for (String part : parts) {
			if (part == null || part.trim().length() == 0)
				continue;
			result += (result.length() > 0 ? separator : "") + part.trim();
		}
		return result;
	}

	private static String displayName(ContactRecord conRec) {
		int privateSetting = (FilterItemsForView.currentFilter == null) ? Filter.SHOW_PRIVATE_RECORDS
				: FilterItemsForView.currentFilter.privateRecordSetting;
		if (conRec.contactPrivate && privateSetting == Filter.MASK_PRIVATE_RECORDS)
			return "(Private)";
		String name = formatName(conRec.contactFirstname, conRec.contactMiddlename, conRec.contactLastname);
		return name.length() > 0 ? name : conRec.contactCompany.trim();
	}

	/** SQL text with its quotes doubled, for a quoted literal. */
	public static String quoteWrap(String text) {
		return (text == null) ? "" : text.replace("'", "''");
	}

	// the seven phone slots of the editor, with their label codes
	private static String[] phoneSlots(ContactRecord c) {
		return new String[] { c.contactWorkphone, c.contactWorkfax, c.contactWorkmobile, c.contactHomephone,
				c.contactHomefax, c.contactHomemobile, c.contactOtherphone };
	}

	private static int[] phoneLabels(ContactRecord c) {
		return new int[] { c.contactLabel1, c.contactLabel2, c.contactLabel3, c.contactLabel4, c.contactLabel5,
				c.contactLabel6, c.contactLabel7 };
	}

	private static String labelName(int label) {
		return (label >= 0 && label < phoneLabelArray.length) ? phoneLabelArray[label] : "";
	}

	// the first entry with this label; for e-mail also the e-mail fields
	private static String getPhoneWithLabel(ContactRecord conRec, int label) {
		String[] slots = phoneSlots(conRec);
		int[] labels = phoneLabels(conRec);
		for (int ix = 0; ix < slots.length; ix++)
			if (labels[ix] == label && slots[ix] != null && slots[ix].trim().length() > 0)
				return slots[ix].trim();
		if (label == ContactRecord.LABEL_PS_EMAIL)
			for (String email : new String[] { conRec.contactWorkemail, conRec.contactEmail1, conRec.contactEmail2, conRec.contactEmail3 })
				if (email != null && email.trim().length() > 0)
					return email.trim();
		return "";
	}

	/** The primary entry ("Label: number"), or the first one when it is empty; "" for none. */
	public static String getPrimaryPhone(ContactRecord conRec) {
		String[] slots = phoneSlots(conRec);
		int[] labels = phoneLabels(conRec);
		int p = conRec.contactPrimarycontact - 1;
		if (p < 0 || p >= slots.length || slots[p] == null || slots[p].trim().length() == 0)
			for (p = 0; p < slots.length && (slots[p] == null || slots[p].trim().length() == 0); p++)
				;
		return (p < slots.length) ? labelName(labels[p]) + ": " + slots[p].trim() : "";
	}

	/**
	 * One of the contact's phone numbers (e-mail entries aside): the only one, or the one the user
	 * picks; "" when there is none or the choice is cancelled.
	 */
	public static String getOnePhoneNumber(ContactRecord conRec, JDialog parent) {
		String[] slots = phoneSlots(conRec);
		int[] labels = phoneLabels(conRec);
		ArrayList<String> choices = new ArrayList<String>();
		ArrayList<String> numbers = new ArrayList<String>();
		for (int ix = 0; ix < slots.length; ix++)
			if (labels[ix] != ContactRecord.LABEL_PS_EMAIL && slots[ix] != null && slots[ix].trim().length() > 0) {
				choices.add(labelName(labels[ix]) + ": " + slots[ix].trim());
				numbers.add(slots[ix].trim());
			}
		if (numbers.size() <= 1)
			return numbers.size() == 0 ? "" : numbers.get(0);
		String choice = SimpleListDialog.getListSelection(parent == null ? null : parent.getBounds(), "Select Phone Number",
				choices.toArray(new String[0]), null, false);
		int index = choices.indexOf(choice);
		return (!SimpleListDialog.exitWithOKButton || index < 0) ? "" : numbers.get(index);
	}

	/** Dials the number through the "callto:" (or "tel:") handler, as for local contacts. */
	public static void handleCallTo(String phoneNumber, boolean useCallTo) {
		LocalContactsDialog.handleCallTo(phoneNumber, useCallTo);
	}

	/** Opens the e-mail program on a new message to this address. */
	public static void sendEmail(String emailAddress) {
		LocalContactsDialog.sendEmail(emailAddress);
	}

	private static int sortOrderFromPrefs() {
		String sort = Prefs.getString(Prefs.s_contactSort);
		if (sort == null)
			return 1;
		if (sort.toLowerCase().contains("company"))
			return 0;
		return sort.toLowerCase().contains("first") ? 2 : 1;
	}

	// ---------------------------------------------------------------
	//    T E M P L A T E   F I E L D S
	// ---------------------------------------------------------------

	private static Field findMember(String key) {
		for (Field f : ContactRecord.class.getFields())
			if (f.getName().equalsIgnoreCase("contact" + key))
				return f;
		throw new IllegalStateException("No ContactRecord field for " + key);
	}

	private static String fullName(ContactRecord c) {
		return join(" ", c.contactPrefix, c.contactFirstname, c.contactMiddlename, c.contactLastname, c.contactSuffix);
	}

	private static String lastNameFirst(ContactRecord c) {
		return join(", ", c.contactLastname, join(" ", c.contactFirstname, c.contactMiddlename));
	}

	// the fields made from others; null when the name is not one of them
	private static String derivedField(ContactRecord c, String name) {
		if (name.equalsIgnoreCase(ContactRecord.FIELD_FULLNAME))
			return fullName(c);
		if (name.equalsIgnoreCase(ContactRecord.FIELD_LASTNAMEFIRST))
			return lastNameFirst(c);
		if (name.equalsIgnoreCase(ContactRecord.FIELD_COMPANYORNAME))
			return c.contactCompany.trim().length() > 0 ? c.contactCompany.trim() : fullName(c);
		if (name.equalsIgnoreCase(ContactRecord.FIELD_NAMEORCOMPANY))
			return fullName(c).length() > 0 ? fullName(c) : c.contactCompany.trim();
		for (int label = 0; label < PS_FIELDS.length; label++)
			if (name.equalsIgnoreCase(PS_FIELDS[label]))
				return getPhoneWithLabel(c, label);
		return null;
	}

	private static Field templateMember(String name) {
		for (int ix = 0; ix < COLUMN_FIELDS.length; ix++)
			if (COLUMN_FIELDS[ix].equalsIgnoreCase(name))
				return COLUMN_MEMBERS[ix];
		return null;
	}

	/**
	 * The text of a contacts template field: text fields as stored, the category and phone labels
	 * by name, dates in the template's date format, flags as "X" or " ", the "PS" fields the entry
	 * with that label. An unknown name is logged and flags a template error.
	 */
	public static String getPalmContactsFieldString(ContactRecord conRec, String field, int format, String just) {
		String derived = derivedField(conRec, field);
		if (derived != null)
			return derived;
		Field member = templateMember(field);
		if (member == null) {
			CalendarRecord.updateAuditTrail(null, "Syntax Error in ContactsScreenDisplayTemplate (Undefined field specification): '" + field + "'", "", "");
			TemplateDrawing.templateErrors = true;
			return "";
		}
		try {
			Object value = member.get(conRec);
			if (field.equalsIgnoreCase(ContactRecord.FIELD_CATEGORY))
				return findContactsCategoryName(conRec.contactCategory);
			if (field.toLowerCase().startsWith("label") && value instanceof Integer)
				return labelName((Integer) value);
			if (value instanceof Boolean)
				return ((Boolean) value) ? "X" : " ";
			if (value instanceof DateType) {
				DateType d = (DateType) value;
				if (format == 1 || format == 4)
					return d.shortDateString();
				if (format == 2 || format == 5)
					return d.mediumDateString();
				return (format == 7) ? d.long2DateString() : d.longDateString();
			}
			if (value instanceof Long && member.getType() == Long.class)
				return TemplateDrawing.formatUntimedJavaDateString(new Date((Long) value), format);
			if (value instanceof byte[])
				return "";
			return (value == null) ? "" : value.toString();
		} catch (IllegalAccessException e) {
			return "";
		}
	}

	/**
	 * The contacts template condition test: true (skip the part) when the tested field is empty,
	 * zero, false or Unfiled; a leading "~" inverts it. An unknown condition is logged, flags a
	 * template error and keeps the part.
	 */
	public static boolean contactFieldIsBlank(ContactRecord conRec, String ifText) {
		String ifString = ifText;
		boolean blank = true;
		if (ifString.startsWith("~")) {
			blank = false;
			ifString = ifString.substring(1);
		}
		boolean result;
		String name = ifString.length() > 2 ? ifString.substring(2) : "";
		if (ifString.equalsIgnoreCase(ContactRecord.CON_IF_FIELD_ANY_PHONE))
			result = getPrimaryPhone(conRec).length() == 0;
		else if (!ifString.toLowerCase().startsWith("if")) {
			result = false;
			CalendarRecord.updateAuditTrail(null, "Undefined IF Command in Template: " + ifString, "", "");
			TemplateDrawing.templateErrors = true;
		} else if (derivedField(conRec, name) != null)
			result = derivedField(conRec, name).length() == 0;
		else if (name.equalsIgnoreCase(ContactRecord.FIELD_CATEGORY))
			result = conRec.contactCategory == 0;
		else {
			Field member = templateMember(name);
			Object value = null;
			try {
				value = (member == null) ? null : member.get(conRec);
			} catch (IllegalAccessException e) {
			}
			if (member == null) {
				result = false;
				CalendarRecord.updateAuditTrail(null, "Undefined IF Command in Template: " + ifString, "", "");
				TemplateDrawing.templateErrors = true;
			} else if (value instanceof String)
				result = ((String) value).trim().length() == 0;
			else if (value instanceof Boolean)
				result = !((Boolean) value);
			else if (value instanceof Number)
				result = ((Number) value).longValue() == 0;
			else if (value instanceof byte[])
				result = ((byte[]) value).length == 0;
			else
				result = (value == null);
		}
		return blank ? result : !result;
	}
}
