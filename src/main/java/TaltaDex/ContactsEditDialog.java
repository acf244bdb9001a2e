/*
 * Modal Swing dialog that edits one contact record. The name panel and the panel of seven labelled
 * phone and e-mail fields, each row with a primary-contact radio button, sit beside six tabs:
 * work, home and other addresses, custom fields, a note and a picture. The constructor builds the
 * components, then populateAllFields copies the record into them and into static working copies of
 * the anniversary and birthday dates and alarms. saveAllFields writes back only the values that
 * differ and reports whether any did. OK stores that report in the static exitWithOKButton and
 * Cancel stores false; closing the window first runs the save against a throwaway copy and asks
 * before saving for real. The record pointer, row arrays, find state and image path are static and
 * so shared by every instance, while the note area has its own undo manager, a Meta-click command
 * popup and a find routine.
 */
package TaltaDex;

import MiviVio.EditDialog;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import GaldeVan.DatePicker;
import GaldeVan.TextEntryDialog;

import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.EscapeHandler;
import BraviVan.Prefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Acts as its own KeyListener so the constructor can attach it to the three address areas, where
 * keyTyped moves focus on Tab; the ActionListener role has an empty body.
 */
public class ContactsEditDialog extends JDialog implements ActionListener, KeyListener {
	/**
	 * Result flag of the dialog, false unless OK is pressed and saveAllFields reports a change, or
	 * the closing prompt is answered yes. Being public and static, it stays readable after the
	 * dialog has been disposed.
	 */
	public static boolean		exitWithOKButton = false;
	/**
	 * Record that saveAllFields writes into. Whatever this points to receives the edits, which is
	 * why handleWindowClosing points it at a copy for a trial save before restoring the original.
	 */
	private static ContactRecord	pointerToContactRecord;
	/**
	 * Indexed by the *_INDEX constants and rebuilt on every populateAllFields call, so it is null
	 * until the first population has run.
	 */
	private static JRadioButton[]	radioButtonArray;
	/**
	 * Entry i is the text field on the same row as radio button i in the phone panel. For example,
	 * HOME_INDEX maps to jTextFieldWorkFax because that field is placed on the second row next to
	 * jRadioButtonHome.
	 */
	private static JTextField[]	textFieldArray;
	/**
	 * Zero-based row positions in the phone panel, used for both arrays. The record stores the
	 * primary contact one-based, so the Email row (4) is saved as 5 and read back by subtracting
	 * 1.
	 */
	private static final int WORK_INDEX = 0, HOME_INDEX = 1, FAX_INDEX = 2, OTHER_INDEX = 3;
	private static final int EMAIL_INDEX = 4, MAIN_INDEX = 5, PAGER_INDEX = 6;
	private static boolean	ignoreNextContactsItemChange = false;
    /**
     * Text of the last search. It is lower-cased when the search is not case-sensitive, so doFind
     * can compare it against a lower-cased copy of the note.
     */
    private static String 	findString;
    /**
     * Index where doFind starts its next search. After a hit it points one past the start of the
     * match; after a miss it is -1, which String.indexOf treats as 0, so the next Find Next
     * restarts from the top.
     */
    private static int 		lastFindPosition = -1;
	/**
	 * Menu entries for the note popup, rebuilt on each Meta-click.
	 */
	private static String[]	popupList;
	/**
	 * Popup currently shown for the note area; popupEditList hides it before building a new one so
	 * two menus are never visible together.
	 */
	private JPopupMenu 		jpm = null;
	/**
	 * Collects edits from the note area only. The constructor discards its history after loading
	 * the record, so the loaded text cannot be undone away.
	 */
	protected UndoManager 	undo = new UndoManager();
	UndoAction 			undoAction = new UndoAction();
	RedoAction 			redoAction = new RedoAction();
	/**
	 * Working copies of the dates and alarms; the dialog edits these fields rather than controls,
	 * and saveAllFields copies them into the record only when they differ.
	 */
	private static DateType	birthdayDate;			// birthday date (null = none)
	private static boolean 	birthdayAlarm;			// true = set an alarm
	private static int 		birthdayAdvance;		// >=0 = days to advance alarm
	private static DateType	anniversaryDate;		// anniversary date (null = none)
	private static boolean 	anniversaryAlarm;		// true = set an alarm
	private static int 		anniversaryAdvance;	// >=0 = days to advance alarm
	/**
	 * Position of the picture tab, counting from 0 in the order the tabs are added: work, home,
	 * other, custom, note, picture. ImagePanel draws only while this tab is selected.
	 */
	private static final int 	IMAGE_PANE_INDEX = 5;
	/**
	 * Set by saveAllFields to whether any field differed from the record it wrote into; public so
	 * code outside the dialog can read it.
	 */
	public static boolean contactWasModified = false;
	/**
	 * Image file currently chosen in the dialog; an empty string means no image. saveAllFields
	 * copies it into the record, and ImagePanel paints from it.
	 */
	private static String 	lastImagePath = "";
	/**
	 * Text of the browse button when no image is set; handleBrowseButton and populateAllFields
	 * restore it when the image is cleared.
	 */
	private static final String	BROWSE_LABEL = "Browse...";
	/**
	 * Prefix of the title passed to the text entry box opened from a custom field, followed by
	 * that field's label from Prefs.
	 */
	private static final String CUSTOM_FIELD_LABEL = "Custom Field: ";
	/**
	 * True once the dialog has been closed through OK or Cancel, or once the closing check has
	 * run; handleWindowClosing then returns at once, so the check is made at most once.
	 */
	private static boolean exitCheckCompleted = false;
	/**
	 * Remembers which Find variant set findString, so Find Next searches the same way and compares
	 * against text in the matching case.
	 */
	private static boolean lastFindWasCaseSensitive = false;
	private ButtonGroup buttonGroup1;
	private JButton jButtonBrowse;
	private JButton jButtonCancel;
	private JButton jButtonClear;
	private JButton jButtonOK;
	private JCheckBox jCheckBoxAnniversaryAlarm;
	private JCheckBox jCheckBoxBirthdayAlarm;
	private JCheckBox jCheckBoxPrivate;
	private JComboBox jComboBoxCategory;
	private JComboBox jComboBoxEmail;
	private JComboBox jComboBoxFax;
	private JComboBox jComboBoxHome;
	private JComboBox jComboBoxMain;
	private JComboBox jComboBoxOther;
	private JComboBox jComboBoxPager;
	private JComboBox jComboBoxPrefix;
	private JComboBox jComboBoxSuffix;
	private JComboBox jComboBoxWork;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel2;
	private JLabel jLabel20;
	private JLabel jLabel21;
	private JLabel jLabel22;
	private JLabel jLabel23;
	private JLabel jLabel24;
	private JLabel jLabel25;
	private JLabel jLabel26;
	private JLabel jLabel27;
	private JLabel jLabel28;
	private JLabel jLabel29;
	private JLabel jLabel3;
	private JLabel jLabel30;
	private JLabel jLabel31;
	private JLabel jLabel32;
	private JLabel jLabel33;
	private JLabel jLabel34;
	private JLabel jLabel36;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JLabel jLabelAnniversaryAlarm;
	private JLabel jLabelAnniversaryDate;
	private JLabel jLabelBirthdayAlarm;
	private JLabel jLabelBirthdayDate;
	private JLabel jLabelCustom1;
	private JLabel jLabelCustom2;
	private JLabel jLabelCustom3;
	private JLabel jLabelCustom4;
	private JLabel jLabelCustom5;
	private JLabel jLabelCustom6;
	private JLabel jLabelCustom7;
	private JLabel jLabelCustom8;
	private JLabel jLabelCustom9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanelImage;
	private JRadioButton jRadioButtonEmail;
	private JRadioButton jRadioButtonFax;
	private JRadioButton jRadioButtonHome;
	private JRadioButton jRadioButtonMain;
	private JRadioButton jRadioButtonOther;
	private JRadioButton jRadioButtonPager;
	private JRadioButton jRadioButtonWork;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane10;
	private JScrollPane jScrollPane11;
	private JScrollPane jScrollPane12;
	private JScrollPane jScrollPane13;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JScrollPane jScrollPane4;
	private JScrollPane jScrollPane6;
	private JScrollPane jScrollPane7;
	private JScrollPane jScrollPane8;
	private JScrollPane jScrollPane9;
	private JScrollPane jScrollPaneNote;
	private JTabbedPane jTabbedPaneContacts;
	private JTextArea jTextAreaCustom1;
	private JTextArea jTextAreaCustom2;
	private JTextArea jTextAreaCustom3;
	private JTextArea jTextAreaCustom4;
	private JTextArea jTextAreaCustom5;
	private JTextArea jTextAreaCustom6;
	private JTextArea jTextAreaCustom7;
	private JTextArea jTextAreaCustom8;
	private JTextArea jTextAreaCustom9;
	private JTextArea jTextAreaHomeAddress;
	private JTextArea jTextAreaNote;
	private JTextArea jTextAreaOtherAddress;
	private JTextArea jTextAreaWorkAddress;
	private JTextField jTextFieldAsstName;
	private JTextField jTextFieldAsstPhone;
	private JTextField jTextFieldCompany;
	private JTextField jTextFieldFirstName;
	private JTextField jTextFieldHomeCity;
	private JTextField jTextFieldHomeCountry;
	private JTextField jTextFieldHomeFax;
	private JTextField jTextFieldHomeMobile;
	private JTextField jTextFieldHomePhone;
	private JTextField jTextFieldHomeState;
	private JTextField jTextFieldHomeZip;
	private JTextField jTextFieldLastName;
	private JTextField jTextFieldMiddleName;
	private JTextField jTextFieldOtherCity;
	private JTextField jTextFieldOtherCountry;
	private JTextField jTextFieldOtherPhone;
	private JTextField jTextFieldOtherState;
	private JTextField jTextFieldOtherZip;
	private JTextField jTextFieldProfession;
	private JTextField jTextFieldTitle;
	private JTextField jTextFieldURL;
	private JTextField jTextFieldWorkCity;
	private JTextField jTextFieldWorkCountry;
	private JTextField jTextFieldWorkFax;
	private JTextField jTextFieldWorkMobile;
	private JTextField jTextFieldWorkPhone;
	private JTextField jTextFieldWorkState;
	private JTextField jTextFieldWorkZip;
	/**
	 * Date picker for the next date click. getContactDate creates it when null and sets it back to
	 * null after showing it, so each click gets a fresh picker built with the current date.
	 */
	private JDialog datePicker;



	/*------------------------------------------------------------------------------------*\
	|						Contacts Edit Dialog Constructor							  
	\*------------------------------------------------------------------------------------*/
	/** Creates new form ContactsEditDialog */
	public ContactsEditDialog(java.awt.Frame parent, boolean modal, ContactRecord thisContact) {
		// Order matters here: components must exist before listeners, fonts and values are
		// applied, and the undo history is cleared only after the note text has been loaded.
		super(parent, modal);
		
		// first create and initialize the gui components using generated code
		initComponents();
		
		// now install the escape key listeners
		EscapeHandler esc = new EscapeHandler();
		// The handler is told which dialog to act on, then attached recursively to this dialog and
		// its children; since this follows initComponents, every child component already exists to
		// receive it.
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		// Pressing Enter anywhere in the dialog fires the OK button, which saves and closes.
		getRootPane().setDefaultButton(jButtonOK);
		
		// set up undo/redo tracking for the Note area
		exitCheckCompleted = false;
		// These flags are static, so values left by an earlier dialog would otherwise decide how
		// this one closes.
		exitWithOKButton = false;
		// Fresh undo and redo actions start disabled, so neither claims an edit from a previous
		// dialog.
		undoAction = new UndoAction();
		redoAction = new RedoAction();
		// Every edit in the note's document is passed to MyUndoableEditListener, which records it
		// in the undo manager and refreshes both actions.
		jTextAreaNote.getDocument().addUndoableEditListener(new MyUndoableEditListener());
		
		// now change the text area font for theses
		jTextAreaNote.setFont(Prefs.getFont(Prefs.f_dialogFont));
		// These calls replace the fonts that initComponents loaded from the resource map with the
		// dialog font from the preferences.
		jTextAreaWorkAddress.setFont(Prefs.getFont(Prefs.f_dialogFont));
		jTextAreaHomeAddress.setFont(Prefs.getFont(Prefs.f_dialogFont));
		jTextAreaOtherAddress.setFont(Prefs.getFont(Prefs.f_dialogFont));
		
		// for intercepting tab key control
		jTextAreaWorkAddress.addKeyListener(this);
		// Lets keyTyped see Tab keys typed in the address areas, since a text area would otherwise
		// keep a tab as text.
		jTextAreaHomeAddress.addKeyListener(this);
		jTextAreaOtherAddress.addKeyListener(this);
		
		// finally, fill in the records
		pointerToContactRecord = thisContact;
		// The record pointer is set first because the focus and property handlers fired during
		// population read pointerToContactRecord.
		populateAllFields(thisContact);
		// Loading the note text through setText produced undoable edits; discarding them leaves
		// Undo disabled until the user types.
		undo.discardAllEdits();
		
		// now make sure the first name request has focus
		jTextFieldFirstName.requestFocusInWindow();
								
	} // end of ContactsEditDialog()


	

	/*------------------------------------------------------------------------------------*\
	|								initComponents												|
	|			This method is called from within the constructor to						|
	|			 initialize the form.														|
	\*------------------------------------------------------------------------------------*/
	private void initComponents() {
 
        // One group holds all seven phone-row radio buttons, so selecting one deselects the rest
        // and exactly one primary contact remains.
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jComboBoxPrefix = new JComboBox<>();
        jLabel8 = new JLabel();
        jTextFieldFirstName = new JTextField();
        jLabel9 = new JLabel();
        jTextFieldMiddleName = new JTextField();
        jLabel10 = new JLabel();
        jTextFieldLastName = new JTextField();
        jComboBoxSuffix = new JComboBox<>();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        jTextFieldCompany = new JTextField();
        jLabel14 = new JLabel();
        jTextFieldTitle = new JTextField();
        jLabel15 = new JLabel();
        jTextFieldProfession = new JTextField();
        jPanel2 = new JPanel();
        jRadioButtonWork = new JRadioButton();
        jRadioButtonHome = new JRadioButton();
        jRadioButtonFax = new JRadioButton();
        jRadioButtonOther = new JRadioButton();
        jRadioButtonEmail = new JRadioButton();
        jRadioButtonMain = new JRadioButton();
        jRadioButtonPager = new JRadioButton();
        jComboBoxWork = new JComboBox<>();
        jTextFieldWorkPhone = new JTextField();
        jComboBoxHome = new JComboBox<>();
        jComboBoxFax = new JComboBox<>();
        jComboBoxOther = new JComboBox<>();
        jComboBoxEmail = new JComboBox<>();
        jComboBoxMain = new JComboBox<>();
        jComboBoxPager = new JComboBox<>();
        jTextFieldWorkFax = new JTextField();
        jTextFieldWorkMobile = new JTextField();
        jTextFieldHomePhone = new JTextField();
        jTextFieldHomeFax = new JTextField();
        jTextFieldHomeMobile = new JTextField();
        jTextFieldOtherPhone = new JTextField();
        jTabbedPaneContacts = new JTabbedPane();
        jPanel3 = new JPanel();
        jLabel17 = new JLabel();
        jScrollPane2 = new JScrollPane();
        jTextAreaWorkAddress = new JTextArea();
        jLabel18 = new JLabel();
        jTextFieldWorkCity = new JTextField();
        jLabel19 = new JLabel();
        jTextFieldWorkState = new JTextField();
        jLabel20 = new JLabel();
        jTextFieldWorkZip = new JTextField();
        jLabel21 = new JLabel();
        jTextFieldWorkCountry = new JTextField();
        jLabel22 = new JLabel();
        jTextFieldAsstName = new JTextField();
        jLabel23 = new JLabel();
        jTextFieldAsstPhone = new JTextField();
        jPanel4 = new JPanel();
        jLabel29 = new JLabel();
        jTextFieldHomeCountry = new JTextField();
        jTextFieldHomeZip = new JTextField();
        jTextFieldHomeState = new JTextField();
        jTextFieldHomeCity = new JTextField();
        jScrollPane4 = new JScrollPane();
        jTextAreaHomeAddress = new JTextArea();
        jLabel30 = new JLabel();
        jLabel31 = new JLabel();
        jLabel32 = new JLabel();
        jLabel33 = new JLabel();
        jLabel34 = new JLabel();
        jLabelAnniversaryDate = new JLabel();
        jLabel36 = new JLabel();
        jLabelBirthdayDate = new JLabel();
        jCheckBoxAnniversaryAlarm = new JCheckBox();
        jCheckBoxBirthdayAlarm = new JCheckBox();
        jLabelAnniversaryAlarm = new JLabel();
        jLabelBirthdayAlarm = new JLabel();
        jPanel5 = new JPanel();
        jLabel24 = new JLabel();
        jTextFieldOtherCountry = new JTextField();
        jTextFieldOtherZip = new JTextField();
        jTextFieldOtherState = new JTextField();
        jTextFieldOtherCity = new JTextField();
        jScrollPane3 = new JScrollPane();
        jTextAreaOtherAddress = new JTextArea();
        jLabel25 = new JLabel();
        jLabel26 = new JLabel();
        jLabel27 = new JLabel();
        jLabel28 = new JLabel();
        jPanel6 = new JPanel();
        jLabelCustom1 = new JLabel();
        jLabelCustom2 = new JLabel();
        jLabelCustom3 = new JLabel();
        jLabelCustom4 = new JLabel();
        jLabelCustom5 = new JLabel();
        jLabelCustom6 = new JLabel();
        jLabelCustom7 = new JLabel();
        jLabelCustom8 = new JLabel();
        jLabelCustom9 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextAreaCustom8 = new JTextArea();
        jScrollPane6 = new JScrollPane();
        jTextAreaCustom6 = new JTextArea();
        jScrollPane7 = new JScrollPane();
        jTextAreaCustom7 = new JTextArea();
        jScrollPane8 = new JScrollPane();
        jTextAreaCustom5 = new JTextArea();
        jScrollPane9 = new JScrollPane();
        jTextAreaCustom4 = new JTextArea();
        jScrollPane10 = new JScrollPane();
        jTextAreaCustom3 = new JTextArea();
        jScrollPane11 = new JScrollPane();
        jTextAreaCustom2 = new JTextArea();
        jScrollPane12 = new JScrollPane();
        jTextAreaCustom9 = new JTextArea();
        jScrollPane13 = new JScrollPane();
        jTextAreaCustom1 = new JTextArea();
        jLabel3 = new JLabel();
        jPanel7 = new JPanel();
        jScrollPaneNote = new JScrollPane();
        jTextAreaNote = new JTextArea();
        jPanel8 = new JPanel();
        // jPanelImage is the inner ImagePanel class, whose paintComponent draws the contact
        // picture; it is declared as a plain JPanel.
        jPanelImage = new ImagePanel();
        jLabel2 = new JLabel();
        jButtonBrowse = new JButton();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        jLabel16 = new JLabel();
        jComboBoxCategory = new JComboBox<>();
        jCheckBoxPrivate = new JCheckBox();
        jButtonClear = new JButton();
        jTextFieldURL = new JTextField();
        jLabel1 = new JLabel();

        // The window is disposed on close, but the window listener below runs handleWindowClosing
        // first, giving the unsaved-changes prompt a chance to save.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Texts, fonts, icons and colours are looked up in the resource map for this class by keys
        // built from component names, so renaming a component also needs its resource keys
        // renamed.
        ResourceMap resourceMap = Application.getInstance(PimlicalApp.class).getContext().getResourceMap(ContactsEditDialog.class);
        setTitle(resourceMap.getString("ContactsEditDialog.title")); // NOI18N
        setName("ContactsEditDialog"); // NOI18N
        setResizable(false);
        // Title-bar closing goes through handleWindowClosing; OK and Cancel instead set
        // exitCheckCompleted themselves and dispose directly.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title"))); // NOI18N
        jPanel1.setName("jPanel1"); // NOI18N

        // Editable, so a prefix not in the list can be typed; saveAllFields trims whatever text
        // ends up selected.
        jComboBoxPrefix.setEditable(true);
        // The first entry is an empty string, which stands for no prefix.
        jComboBoxPrefix.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "", "Dr.", "Mr.", "Mrs.", "Ms.", "Rev.", "Sir", "Lady" }));
        jComboBoxPrefix.setName("jComboBoxPrefix"); // NOI18N

        jLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
        jLabel8.setName("jLabel8"); // NOI18N

        jTextFieldFirstName.setText(resourceMap.getString("jTextFieldFirstName.text")); // NOI18N
        jTextFieldFirstName.setName("jTextFieldFirstName"); // NOI18N

        jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
        jLabel9.setName("jLabel9"); // NOI18N

        jTextFieldMiddleName.setText(resourceMap.getString("jTextFieldMiddleName.text")); // NOI18N
        jTextFieldMiddleName.setName("jTextFieldMiddleName"); // NOI18N

        jLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
        jLabel10.setName("jLabel10"); // NOI18N

        jTextFieldLastName.setText(resourceMap.getString("jTextFieldLastName.text")); // NOI18N
        jTextFieldLastName.setName("jTextFieldLastName"); // NOI18N

        // Editable like the prefix box; its first entry is a single space, which saveAllFields
        // trims down to an empty suffix.
        jComboBoxSuffix.setEditable(true);
        jComboBoxSuffix.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { " ", "I", "II", "III", "Jr.", "Sr.", "Esq." }));
        jComboBoxSuffix.setName("jComboBoxSuffix"); // NOI18N

        jLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
        jLabel11.setName("jLabel11"); // NOI18N

        jLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N

        jLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N

        jTextFieldCompany.setText(resourceMap.getString("jTextFieldCompany.text")); // NOI18N
        jTextFieldCompany.setName("jTextFieldCompany"); // NOI18N

        jLabel14.setText(resourceMap.getString("jLabel14.text")); // NOI18N
        jLabel14.setName("jLabel14"); // NOI18N

        jTextFieldTitle.setText(resourceMap.getString("jTextFieldTitle.text")); // NOI18N
        jTextFieldTitle.setName("jTextFieldTitle"); // NOI18N

        jLabel15.setText(resourceMap.getString("jLabel15.text")); // NOI18N
        jLabel15.setName("jLabel15"); // NOI18N

        jTextFieldProfession.setText(resourceMap.getString("jTextFieldProfession.text")); // NOI18N
        jTextFieldProfession.setName("jTextFieldProfession"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(jTextFieldCompany, GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jComboBoxPrefix, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel8))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel9)
                                        .addComponent(jTextFieldFirstName, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE))))
                            .addComponent(jLabel13))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(jTextFieldTitle, GroupLayout.Alignment.LEADING)
                                .addComponent(jTextFieldMiddleName, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                                .addComponent(jLabel10, GroupLayout.Alignment.LEADING))
                            .addComponent(jLabel14))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel11)
                            .addComponent(jLabel15)
                            .addComponent(jTextFieldLastName, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextFieldProfession, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(551, 551, 551)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel12)
                            .addComponent(jComboBoxSuffix, 0, 67, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel8)
                            .addComponent(jLabel9)
                            .addComponent(jLabel10)
                            .addComponent(jLabel11))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jComboBoxPrefix, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextFieldFirstName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextFieldMiddleName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextFieldLastName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel13)
                            .addComponent(jLabel14)
                            .addComponent(jLabel15)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel12)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jComboBoxSuffix, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldCompany, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldProfession, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jPanel2.border.title"))); // NOI18N
        jPanel2.setName("jPanel2"); // NOI18N

        // Adding the button to the shared group before setting its text keeps it exclusive with
        // the other six rows.
        buttonGroup1.add(jRadioButtonWork);
        jRadioButtonWork.setText(resourceMap.getString("jRadioButtonWork.text")); // NOI18N
        jRadioButtonWork.setName("jRadioButtonWork"); // NOI18N

        buttonGroup1.add(jRadioButtonHome);
        jRadioButtonHome.setText(resourceMap.getString("jRadioButtonHome.text")); // NOI18N
        jRadioButtonHome.setName("jRadioButtonHome"); // NOI18N

        buttonGroup1.add(jRadioButtonFax);
        jRadioButtonFax.setText(resourceMap.getString("jRadioButtonFax.text")); // NOI18N
        jRadioButtonFax.setName("jRadioButtonFax"); // NOI18N

        buttonGroup1.add(jRadioButtonOther);
        jRadioButtonOther.setText(resourceMap.getString("jRadioButtonOther.text")); // NOI18N
        jRadioButtonOther.setName("jRadioButtonOther"); // NOI18N

        buttonGroup1.add(jRadioButtonEmail);
        jRadioButtonEmail.setText(resourceMap.getString("jRadioButtonEmail.text")); // NOI18N
        jRadioButtonEmail.setName("jRadioButtonEmail"); // NOI18N

        buttonGroup1.add(jRadioButtonMain);
        jRadioButtonMain.setText(resourceMap.getString("jRadioButtonMain.text")); // NOI18N
        jRadioButtonMain.setName("jRadioButtonMain"); // NOI18N

        buttonGroup1.add(jRadioButtonPager);
        jRadioButtonPager.setText(resourceMap.getString("jRadioButtonPager.text")); // NOI18N
        jRadioButtonPager.setName("jRadioButtonPager"); // NOI18N

        // Labels offered for a phone row. saveAllFields saves the index from
        // ContactsDialog.phoneLabelArray, not from this list, and populateAllFields selects by
        // that array's text, so both lists must use the same texts.
        jComboBoxWork.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Work", "Home", "Fax", "Other", "Email", "Main", "Pager", "Cell" }));
        jComboBoxWork.setName("jComboBoxWork"); // NOI18N
        // Any bound property change on this box, not only a change of selection, asks
        // checkForSettingPrimaryContact to consider making the Work row primary.
        jComboBoxWork.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jComboBoxWorkPropertyChange(evt);
            }
        });

        jTextFieldWorkPhone.setText(resourceMap.getString("jTextFieldWorkPhone.text")); // NOI18N
        jTextFieldWorkPhone.setName("jTextFieldWorkPhone"); // NOI18N
        // Entering a phone field can make its row the primary contact when the current primary row
        // is empty; see checkForSettingPrimaryContact.
        jTextFieldWorkPhone.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                jTextFieldWorkPhoneFocusGained(evt);
            }
        });

        jComboBoxHome.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Work", "Home", "Fax", "Other", "Email", "Main", "Pager", "Cell" }));
        jComboBoxHome.setName("jComboBoxHome"); // NOI18N
        // The Home row's box gets the same property-change hook as the Work row; the other five
        // boxes have none.
        jComboBoxHome.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jComboBoxHomePropertyChange(evt);
            }
        });

        jComboBoxFax.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Work", "Home", "Fax", "Other", "Email", "Main", "Pager", "Cell" }));
        jComboBoxFax.setName("jComboBoxFax"); // NOI18N

        jComboBoxOther.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Work", "Home", "Fax", "Other", "Email", "Main", "Pager", "Cell" }));
        jComboBoxOther.setName("jComboBoxOther"); // NOI18N

        jComboBoxEmail.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Work", "Home", "Fax", "Other", "Email", "Main", "Pager", "Cell" }));
        jComboBoxEmail.setName("jComboBoxEmail"); // NOI18N

        jComboBoxMain.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Work", "Home", "Fax", "Other", "Email", "Main", "Pager", "Cell" }));
        jComboBoxMain.setName("jComboBoxMain"); // NOI18N

        jComboBoxPager.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Work", "Home", "Fax", "Other", "Email", "Main", "Pager", "Cell" }));
        jComboBoxPager.setName("jComboBoxPager"); // NOI18N

        jTextFieldWorkFax.setText(resourceMap.getString("jTextFieldWorkFax.text")); // NOI18N
        jTextFieldWorkFax.setName("jTextFieldWorkFax"); // NOI18N
        jTextFieldWorkFax.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                jTextFieldWorkFaxFocusGained(evt);
            }
        });

        jTextFieldWorkMobile.setText(resourceMap.getString("jTextFieldWorkMobile.text")); // NOI18N
        jTextFieldWorkMobile.setName("jTextFieldWorkMobile"); // NOI18N
        jTextFieldWorkMobile.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                jTextFieldWorkMobileFocusGained(evt);
            }
        });

        jTextFieldHomePhone.setText(resourceMap.getString("jTextFieldHomePhone.text")); // NOI18N
        jTextFieldHomePhone.setName("jTextFieldHomePhone"); // NOI18N
        jTextFieldHomePhone.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                jTextFieldHomePhoneFocusGained(evt);
            }
        });

        jTextFieldHomeFax.setText(resourceMap.getString("jTextFieldHomeFax.text")); // NOI18N
        jTextFieldHomeFax.setName("jTextFieldHomeFax"); // NOI18N
        jTextFieldHomeFax.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                jTextFieldHomeFaxFocusGained(evt);
            }
        });

        jTextFieldHomeMobile.setText(resourceMap.getString("jTextFieldHomeMobile.text")); // NOI18N
        jTextFieldHomeMobile.setName("jTextFieldHomeMobile"); // NOI18N
        jTextFieldHomeMobile.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                jTextFieldHomeMobileFocusGained(evt);
            }
        });

        jTextFieldOtherPhone.setText(resourceMap.getString("jTextFieldOtherPhone.text")); // NOI18N
        jTextFieldOtherPhone.setName("jTextFieldOtherPhone"); // NOI18N
        jTextFieldOtherPhone.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                jTextFieldOtherPhoneFocusGained(evt);
            }
        });

        // Each of the seven rows is a radio button, a label box 67 pixels wide and a stretching
        // text field. Row order (work phone, work fax, work mobile, home phone, home fax, home
        // mobile, other phone) is the order used by textFieldArray.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jRadioButtonWork)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxWork, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldWorkPhone, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jRadioButtonHome)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxHome, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldWorkFax, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jRadioButtonFax)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxFax, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldWorkMobile, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jRadioButtonOther)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxOther, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldHomePhone, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jRadioButtonEmail)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxEmail, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldHomeFax, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jRadioButtonMain)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxMain, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldHomeMobile, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jRadioButtonPager)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxPager, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldOtherPhone, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Rows are centre-aligned vertically so the radio button, box and field of each row line
        // up regardless of their heights.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jRadioButtonWork)
                    .addComponent(jComboBoxWork, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldWorkPhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jRadioButtonHome)
                    .addComponent(jComboBoxHome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldWorkFax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jRadioButtonFax)
                    .addComponent(jComboBoxFax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldWorkMobile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jRadioButtonOther)
                    .addComponent(jComboBoxOther, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldHomePhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jRadioButtonEmail)
                    .addComponent(jComboBoxEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldHomeFax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jRadioButtonMain)
                    .addComponent(jComboBoxMain, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldHomeMobile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jRadioButtonPager)
                    .addComponent(jComboBoxPager, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldOtherPhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Tabs are added in order below, and IMAGE_PANE_INDEX assumes the picture tab is the sixth
        // one added.
        jTabbedPaneContacts.setName("jTabbedPaneContacts"); // NOI18N

        jPanel3.setName("jPanel3"); // NOI18N

        jLabel17.setText(resourceMap.getString("jLabel17.text")); // NOI18N
        jLabel17.setName("jLabel17"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        jTextAreaWorkAddress.setColumns(20);
        jTextAreaWorkAddress.setFont(resourceMap.getFont("jTextAreaWorkAddress.font")); // NOI18N
        // Word wrapping keeps long street lines inside the three-row area instead of scrolling
        // sideways.
        jTextAreaWorkAddress.setLineWrap(true);
        jTextAreaWorkAddress.setRows(3);
        jTextAreaWorkAddress.setWrapStyleWord(true);
        jTextAreaWorkAddress.setName("jTextAreaWorkAddress"); // NOI18N
        jScrollPane2.setViewportView(jTextAreaWorkAddress);

        jLabel18.setText(resourceMap.getString("jLabel18.text")); // NOI18N
        jLabel18.setName("jLabel18"); // NOI18N

        jTextFieldWorkCity.setText(resourceMap.getString("jTextFieldWorkCity.text")); // NOI18N
        jTextFieldWorkCity.setName("jTextFieldWorkCity"); // NOI18N

        jLabel19.setText(resourceMap.getString("jLabel19.text")); // NOI18N
        jLabel19.setName("jLabel19"); // NOI18N

        jTextFieldWorkState.setText(resourceMap.getString("jTextFieldWorkState.text")); // NOI18N
        jTextFieldWorkState.setName("jTextFieldWorkState"); // NOI18N

        jLabel20.setText(resourceMap.getString("jLabel20.text")); // NOI18N
        jLabel20.setName("jLabel20"); // NOI18N

        jTextFieldWorkZip.setText(resourceMap.getString("jTextFieldWorkZip.text")); // NOI18N
        jTextFieldWorkZip.setName("jTextFieldWorkZip"); // NOI18N

        jLabel21.setText(resourceMap.getString("jLabel21.text")); // NOI18N
        jLabel21.setName("jLabel21"); // NOI18N

        jTextFieldWorkCountry.setText(resourceMap.getString("jTextFieldWorkCountry.text")); // NOI18N
        jTextFieldWorkCountry.setName("jTextFieldWorkCountry"); // NOI18N

        jLabel22.setText(resourceMap.getString("jLabel22.text")); // NOI18N
        jLabel22.setName("jLabel22"); // NOI18N

        jTextFieldAsstName.setText(resourceMap.getString("jTextFieldAsstName.text")); // NOI18N
        jTextFieldAsstName.setName("jTextFieldAsstName"); // NOI18N

        jLabel23.setText(resourceMap.getString("jLabel23.text")); // NOI18N
        jLabel23.setName("jLabel23"); // NOI18N

        jTextFieldAsstPhone.setText(resourceMap.getString("jTextFieldAsstPhone.text")); // NOI18N
        jTextFieldAsstPhone.setName("jTextFieldAsstPhone"); // NOI18N

        // Labels for the work address are in one column and their fields in a second column that
        // stretches from a 235-pixel preferred width.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel22)
                            .addComponent(jLabel23))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldAsstPhone, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)
                            .addComponent(jTextFieldAsstName, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel17)
                            .addComponent(jLabel18)
                            .addComponent(jLabel19)
                            .addComponent(jLabel20)
                            .addComponent(jLabel21))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldWorkCountry, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                            .addComponent(jTextFieldWorkZip, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                            .addComponent(jTextFieldWorkState, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                            .addComponent(jTextFieldWorkCity, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jTextFieldWorkCity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel18))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel19)
                    .addComponent(jTextFieldWorkState, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel20)
                    .addComponent(jTextFieldWorkZip, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel21)
                    .addComponent(jTextFieldWorkCountry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(28, 28, 28)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel22)
                    .addComponent(jTextFieldAsstName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jTextFieldAsstPhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel23))
                .addGap(57, 57, 57))
        );

        // Tab 0 holds the work address and assistant fields.
        jTabbedPaneContacts.addTab(resourceMap.getString("jPanel3.TabConstraints.tabTitle"), jPanel3); // NOI18N

        jPanel4.setName("jPanel4"); // NOI18N

        jLabel29.setText(resourceMap.getString("jLabel29.text")); // NOI18N
        jLabel29.setName("jLabel29"); // NOI18N

        jTextFieldHomeCountry.setName("jTextFieldHomeCountry"); // NOI18N

        jTextFieldHomeZip.setName("jTextFieldHomeZip"); // NOI18N

        jTextFieldHomeState.setName("jTextFieldHomeState"); // NOI18N

        jTextFieldHomeCity.setName("jTextFieldHomeCity"); // NOI18N

        jScrollPane4.setName("jScrollPane4"); // NOI18N

        jTextAreaHomeAddress.setColumns(20);
        jTextAreaHomeAddress.setFont(resourceMap.getFont("jTextAreaHomeAddress.font")); // NOI18N
        jTextAreaHomeAddress.setLineWrap(true);
        jTextAreaHomeAddress.setRows(3);
        jTextAreaHomeAddress.setWrapStyleWord(true);
        jTextAreaHomeAddress.setName("jTextAreaHomeAddress"); // NOI18N
        jScrollPane4.setViewportView(jTextAreaHomeAddress);

        jLabel30.setText(resourceMap.getString("jLabel30.text")); // NOI18N
        jLabel30.setName("jLabel30"); // NOI18N

        jLabel31.setText(resourceMap.getString("jLabel31.text")); // NOI18N
        jLabel31.setName("jLabel31"); // NOI18N

        jLabel32.setText(resourceMap.getString("jLabel32.text")); // NOI18N
        jLabel32.setName("jLabel32"); // NOI18N

        jLabel33.setText(resourceMap.getString("jLabel33.text")); // NOI18N
        jLabel33.setName("jLabel33"); // NOI18N

        jLabel34.setText(resourceMap.getString("jLabel34.text")); // NOI18N
        jLabel34.setName("jLabel34"); // NOI18N

        // The date label serves as a button: its raised border marks it as clickable and the mouse
        // listener opens the date picker.
        jLabelAnniversaryDate.setText(resourceMap.getString("jLabelAnniversaryDate.text")); // NOI18N
        jLabelAnniversaryDate.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        jLabelAnniversaryDate.setName("jLabelAnniversaryDate"); // NOI18N
        jLabelAnniversaryDate.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jLabelAnniversaryDateMouseReleased(evt);
            }
        });

        jLabel36.setText(resourceMap.getString("jLabel36.text")); // NOI18N
        jLabel36.setName("jLabel36"); // NOI18N

        jLabelBirthdayDate.setText(resourceMap.getString("jLabelBirthdayDate.text")); // NOI18N
        jLabelBirthdayDate.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        jLabelBirthdayDate.setName("jLabelBirthdayDate"); // NOI18N
        jLabelBirthdayDate.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jLabelBirthdayDateMouseReleased(evt);
            }
        });

        // Toggling the alarm box prompts for the advance days or clears them, then redraws the
        // anniversary row.
        jCheckBoxAnniversaryAlarm.setText(resourceMap.getString("jCheckBoxAnniversaryAlarm.text")); // NOI18N
        jCheckBoxAnniversaryAlarm.setName("jCheckBoxAnniversaryAlarm"); // NOI18N
        jCheckBoxAnniversaryAlarm.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxAnniversaryAlarmActionPerformed(evt);
            }
        });

        jCheckBoxBirthdayAlarm.setText(resourceMap.getString("jCheckBoxBirthdayAlarm.text")); // NOI18N
        jCheckBoxBirthdayAlarm.setName("jCheckBoxBirthdayAlarm"); // NOI18N
        jCheckBoxBirthdayAlarm.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxBirthdayAlarmActionPerformed(evt);
            }
        });

        // Alarm icons are enabled or disabled by setupAnniversaryField and setupBirthdayField to
        // show whether a date exists.
        jLabelAnniversaryAlarm.setIcon(resourceMap.getIcon("jLabelAnniversaryAlarm.icon")); // NOI18N
        jLabelAnniversaryAlarm.setText(resourceMap.getString("jLabelAnniversaryAlarm.text")); // NOI18N
        jLabelAnniversaryAlarm.setName("jLabelAnniversaryAlarm"); // NOI18N

        jLabelBirthdayAlarm.setIcon(resourceMap.getIcon("jLabelBirthdayAlarm.icon")); // NOI18N
        jLabelBirthdayAlarm.setText(resourceMap.getString("jLabelBirthdayAlarm.text")); // NOI18N
        jLabelBirthdayAlarm.setName("jLabelBirthdayAlarm"); // NOI18N

        // The home tab puts address rows on top and, below them, two rows of date label, alarm
        // icon and alarm check box for the anniversary and birthday.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel30)
                            .addComponent(jLabel31)
                            .addComponent(jLabel32)
                            .addComponent(jLabel33)
                            .addComponent(jLabel29))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldHomeCountry, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextFieldHomeZip, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextFieldHomeState, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextFieldHomeCity, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel34)
                            .addComponent(jLabel36))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelBirthdayDate, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelAnniversaryDate, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelBirthdayAlarm)
                            .addComponent(jLabelAnniversaryAlarm))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jCheckBoxBirthdayAlarm, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jCheckBoxAnniversaryAlarm, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel30))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jTextFieldHomeCity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel31))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel32)
                    .addComponent(jTextFieldHomeState, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel33)
                    .addComponent(jTextFieldHomeZip, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel29)
                    .addComponent(jTextFieldHomeCountry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(jLabelAnniversaryDate)
                            .addComponent(jLabel34))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(jLabelBirthdayDate)
                            .addComponent(jLabel36)))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(29, 29, 29)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(jCheckBoxAnniversaryAlarm)
                            .addComponent(jLabelAnniversaryAlarm))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jCheckBoxBirthdayAlarm)
                            .addComponent(jLabelBirthdayAlarm))))
                .addContainerGap(47, Short.MAX_VALUE))
        );

        // Tab 1 holds the home address plus the anniversary and birthday controls.
        jTabbedPaneContacts.addTab(resourceMap.getString("jPanel4.TabConstraints.tabTitle"), jPanel4); // NOI18N

        jPanel5.setName("jPanel5"); // NOI18N

        jLabel24.setText(resourceMap.getString("jLabel24.text")); // NOI18N
        jLabel24.setName("jLabel24"); // NOI18N

        jTextFieldOtherCountry.setText(resourceMap.getString("jTextFieldOtherCountry.text")); // NOI18N
        jTextFieldOtherCountry.setName("jTextFieldOtherCountry"); // NOI18N

        jTextFieldOtherZip.setText(resourceMap.getString("jTextFieldOtherZip.text")); // NOI18N
        jTextFieldOtherZip.setName("jTextFieldOtherZip"); // NOI18N

        jTextFieldOtherState.setText(resourceMap.getString("jTextFieldOtherState.text")); // NOI18N
        jTextFieldOtherState.setName("jTextFieldOtherState"); // NOI18N

        jTextFieldOtherCity.setText(resourceMap.getString("jTextFieldOtherCity.text")); // NOI18N
        jTextFieldOtherCity.setName("jTextFieldOtherCity"); // NOI18N

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        jTextAreaOtherAddress.setColumns(20);
        jTextAreaOtherAddress.setFont(resourceMap.getFont("jTextAreaOtherAddress.font")); // NOI18N
        jTextAreaOtherAddress.setLineWrap(true);
        jTextAreaOtherAddress.setRows(3);
        jTextAreaOtherAddress.setWrapStyleWord(true);
        jTextAreaOtherAddress.setName("jTextAreaOtherAddress"); // NOI18N
        jScrollPane3.setViewportView(jTextAreaOtherAddress);

        jLabel25.setText(resourceMap.getString("jLabel25.text")); // NOI18N
        jLabel25.setName("jLabel25"); // NOI18N

        jLabel26.setText(resourceMap.getString("jLabel26.text")); // NOI18N
        jLabel26.setName("jLabel26"); // NOI18N

        jLabel27.setText(resourceMap.getString("jLabel27.text")); // NOI18N
        jLabel27.setName("jLabel27"); // NOI18N

        jLabel28.setText(resourceMap.getString("jLabel28.text")); // NOI18N
        jLabel28.setName("jLabel28"); // NOI18N

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel25)
                    .addComponent(jLabel26)
                    .addComponent(jLabel27)
                    .addComponent(jLabel28)
                    .addComponent(jLabel24))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldOtherCountry, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                    .addComponent(jTextFieldOtherZip, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                    .addComponent(jTextFieldOtherState, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                    .addComponent(jTextFieldOtherCity, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel25))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jTextFieldOtherCity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel26))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel27)
                    .addComponent(jTextFieldOtherState, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel28)
                    .addComponent(jTextFieldOtherZip, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel24)
                    .addComponent(jTextFieldOtherCountry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(123, Short.MAX_VALUE))
        );

        // Tab 2 holds the other address.
        jTabbedPaneContacts.addTab(resourceMap.getString("jPanel5.TabConstraints.tabTitle"), jPanel5); // NOI18N

        jPanel6.setName("jPanel6"); // NOI18N

        jLabelCustom1.setText(resourceMap.getString("jLabelCustom1.text")); // NOI18N
        jLabelCustom1.setName("jLabelCustom1"); // NOI18N

        jLabelCustom2.setText(resourceMap.getString("jLabelCustom2.text")); // NOI18N
        jLabelCustom2.setName("jLabelCustom2"); // NOI18N

        jLabelCustom3.setText(resourceMap.getString("jLabelCustom3.text")); // NOI18N
        jLabelCustom3.setName("jLabelCustom3"); // NOI18N

        jLabelCustom4.setText(resourceMap.getString("jLabelCustom4.text")); // NOI18N
        jLabelCustom4.setName("jLabelCustom4"); // NOI18N

        jLabelCustom5.setText(resourceMap.getString("jLabelCustom5.text")); // NOI18N
        jLabelCustom5.setName("jLabelCustom5"); // NOI18N

        jLabelCustom6.setText(resourceMap.getString("jLabelCustom6.text")); // NOI18N
        jLabelCustom6.setName("jLabelCustom6"); // NOI18N

        jLabelCustom7.setText(resourceMap.getString("jLabelCustom7.text")); // NOI18N
        jLabelCustom7.setName("jLabelCustom7"); // NOI18N

        jLabelCustom8.setText(resourceMap.getString("jLabelCustom8.text")); // NOI18N
        jLabelCustom8.setName("jLabelCustom8"); // NOI18N

        jLabelCustom9.setText(resourceMap.getString("jLabelCustom9.text")); // NOI18N
        jLabelCustom9.setName("jLabelCustom9"); // NOI18N

        // No horizontal scroll bar, so long custom values scroll only vertically in their
        // one-line-high panes.
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jTextAreaCustom8.setColumns(20);
        // Custom fields 2 to 9 all take their font from the resource entry for custom field 9;
        // field 1 uses its own entry.
        jTextAreaCustom8.setFont(resourceMap.getFont("jTextAreaCustom9.font")); // NOI18N
        jTextAreaCustom8.setRows(5);
        jTextAreaCustom8.setName("jTextAreaCustom8"); // NOI18N
        // A click with Meta held opens a larger text entry box for this field; see
        // testForExpandingField.
        jTextAreaCustom8.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextAreaCustom8MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTextAreaCustom8);

        jScrollPane6.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane6.setName("jScrollPane6"); // NOI18N

        jTextAreaCustom6.setColumns(20);
        jTextAreaCustom6.setFont(resourceMap.getFont("jTextAreaCustom9.font")); // NOI18N
        jTextAreaCustom6.setRows(5);
        jTextAreaCustom6.setName("jTextAreaCustom6"); // NOI18N
        jTextAreaCustom6.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextAreaCustom6MouseClicked(evt);
            }
        });
        jScrollPane6.setViewportView(jTextAreaCustom6);

        jScrollPane7.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane7.setName("jScrollPane7"); // NOI18N

        jTextAreaCustom7.setColumns(20);
        jTextAreaCustom7.setFont(resourceMap.getFont("jTextAreaCustom9.font")); // NOI18N
        jTextAreaCustom7.setRows(5);
        jTextAreaCustom7.setName("jTextAreaCustom7"); // NOI18N
        jTextAreaCustom7.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextAreaCustom7MouseClicked(evt);
            }
        });
        jScrollPane7.setViewportView(jTextAreaCustom7);

        jScrollPane8.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane8.setName("jScrollPane8"); // NOI18N

        jTextAreaCustom5.setColumns(20);
        jTextAreaCustom5.setFont(resourceMap.getFont("jTextAreaCustom9.font")); // NOI18N
        jTextAreaCustom5.setRows(5);
        jTextAreaCustom5.setName("jTextAreaCustom5"); // NOI18N
        jTextAreaCustom5.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextAreaCustom5MouseClicked(evt);
            }
        });
        jScrollPane8.setViewportView(jTextAreaCustom5);

        jScrollPane9.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane9.setName("jScrollPane9"); // NOI18N

        jTextAreaCustom4.setColumns(20);
        jTextAreaCustom4.setFont(resourceMap.getFont("jTextAreaCustom9.font")); // NOI18N
        jTextAreaCustom4.setRows(5);
        jTextAreaCustom4.setName("jTextAreaCustom4"); // NOI18N
        jTextAreaCustom4.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextAreaCustom4MouseClicked(evt);
            }
        });
        jScrollPane9.setViewportView(jTextAreaCustom4);

        jScrollPane10.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane10.setName("jScrollPane10"); // NOI18N

        jTextAreaCustom3.setColumns(20);
        jTextAreaCustom3.setFont(resourceMap.getFont("jTextAreaCustom9.font")); // NOI18N
        jTextAreaCustom3.setRows(5);
        jTextAreaCustom3.setName("jTextAreaCustom3"); // NOI18N
        jTextAreaCustom3.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextAreaCustom3MouseClicked(evt);
            }
        });
        jScrollPane10.setViewportView(jTextAreaCustom3);

        jScrollPane11.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane11.setName("jScrollPane11"); // NOI18N

        jTextAreaCustom2.setColumns(20);
        jTextAreaCustom2.setFont(resourceMap.getFont("jTextAreaCustom9.font")); // NOI18N
        jTextAreaCustom2.setRows(5);
        jTextAreaCustom2.setName("jTextAreaCustom2"); // NOI18N
        jTextAreaCustom2.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextAreaCustom2MouseClicked(evt);
            }
        });
        jScrollPane11.setViewportView(jTextAreaCustom2);

        jScrollPane12.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane12.setName("jScrollPane12"); // NOI18N

        jTextAreaCustom9.setColumns(20);
        jTextAreaCustom9.setFont(resourceMap.getFont("jTextAreaCustom9.font")); // NOI18N
        jTextAreaCustom9.setRows(5);
        jTextAreaCustom9.setName("jTextAreaCustom9"); // NOI18N
        jTextAreaCustom9.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextAreaCustom9MouseClicked(evt);
            }
        });
        jScrollPane12.setViewportView(jTextAreaCustom9);

        jScrollPane13.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane13.setName("jScrollPane13"); // NOI18N

        jTextAreaCustom1.setColumns(20);
        jTextAreaCustom1.setFont(resourceMap.getFont("jTextAreaCustom1.font")); // NOI18N
        jTextAreaCustom1.setRows(5);
        jTextAreaCustom1.setName("jTextAreaCustom1"); // NOI18N
        jTextAreaCustom1.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextAreaCustom1MouseClicked(evt);
            }
        });
        jScrollPane13.setViewportView(jTextAreaCustom1);

        // Foreground colour and text for this note label under the custom fields both come from
        // the resource map.
        jLabel3.setForeground(resourceMap.getColor("jLabel3.foreground")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelCustom9)
                    .addComponent(jLabelCustom8)
                    .addComponent(jLabelCustom7)
                    .addComponent(jLabelCustom6)
                    .addComponent(jLabelCustom5)
                    .addComponent(jLabelCustom4)
                    .addComponent(jLabelCustom3)
                    .addComponent(jLabelCustom2)
                    .addComponent(jLabelCustom1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jScrollPane9, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                    .addComponent(jScrollPane8, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                    .addComponent(jScrollPane6, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                    .addComponent(jScrollPane7, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                    .addComponent(jScrollPane12, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                    .addComponent(jScrollPane10, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                    .addComponent(jScrollPane11, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                    .addComponent(jScrollPane13, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each custom pane is fixed at 24 pixels high, about one text line, even though the area
        // inside is given five rows.
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jScrollPane13, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelCustom1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jScrollPane11, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelCustom2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jScrollPane10, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelCustom3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jScrollPane9, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelCustom4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jScrollPane8, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelCustom5))
                .addGap(8, 8, 8)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabelCustom6)
                    .addComponent(jScrollPane6, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabelCustom7)
                    .addComponent(jScrollPane7, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabelCustom8)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addComponent(jLabelCustom9))
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane12, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addComponent(jLabel3)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Tab 3 holds the nine custom fields.
        jTabbedPaneContacts.addTab(resourceMap.getString("jPanel6.TabConstraints.tabTitle"), jPanel6); // NOI18N

        jPanel7.setName("jPanel7"); // NOI18N

        jScrollPaneNote.setName("jScrollPaneNote"); // NOI18N

        jTextAreaNote.setColumns(20);
        jTextAreaNote.setLineWrap(true);
        jTextAreaNote.setRows(5);
        jTextAreaNote.setWrapStyleWord(true);
        jTextAreaNote.setName("jTextAreaNote"); // NOI18N
        // A Meta-click on the note opens the popup of edit commands.
        jTextAreaNote.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextAreaNoteMouseClicked(evt);
            }
        });
        // Typed keys are checked for the undo and redo control characters.
        jTextAreaNote.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextAreaNoteKeyTyped(evt);
            }
        });
        jScrollPaneNote.setViewportView(jTextAreaNote);

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneNote, GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneNote, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Tab 4 holds the note.
        jTabbedPaneContacts.addTab(resourceMap.getString("jPanel7.TabConstraints.tabTitle"), jPanel7); // NOI18N

        jPanel8.setName("jPanel8"); // NOI18N

        jPanelImage.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        jPanelImage.setName("jPanelImage"); // NOI18N
        // Clicking the picture itself opens the same file chooser as the browse button.
        jPanelImage.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jPanelImageMouseReleased(evt);
            }
        });

        GroupLayout jPanelImageLayout = new GroupLayout(jPanelImage);
        jPanelImage.setLayout(jPanelImageLayout);
        // Empty gaps give the image panel a preferred size of 276 by 266 pixels, which
        // drawRecordImage then shrinks by its margin.
        jPanelImageLayout.setHorizontalGroup(
            jPanelImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 276, Short.MAX_VALUE)
        );
        jPanelImageLayout.setVerticalGroup(
            jPanelImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 266, Short.MAX_VALUE)
        );

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jButtonBrowse.setText(resourceMap.getString("jButtonBrowse.text")); // NOI18N
        jButtonBrowse.setName("jButtonBrowse"); // NOI18N
        jButtonBrowse.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowseActionPerformed(evt);
            }
        });

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelImage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel8Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonBrowse, GroupLayout.DEFAULT_SIZE, 226, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelImage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jButtonBrowse))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Tab 5, the picture tab, must stay at IMAGE_PANE_INDEX for ImagePanel to paint.
        jTabbedPaneContacts.addTab(resourceMap.getString("jPanel8.TabConstraints.tabTitle"), jPanel8); // NOI18N

        // Alt plus O presses OK, and Alt plus C presses Clear.
        jButtonOK.setMnemonic('O');
        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
        jButtonOK.setName("jButtonOK"); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jLabel16.setText(resourceMap.getString("jLabel16.text")); // NOI18N
        jLabel16.setName("jLabel16"); // NOI18N

        jComboBoxCategory.setName("jComboBoxCategory"); // NOI18N

        jCheckBoxPrivate.setText(resourceMap.getString("jCheckBoxPrivate.text")); // NOI18N
        jCheckBoxPrivate.setName("jCheckBoxPrivate"); // NOI18N

        jButtonClear.setMnemonic('C');
        jButtonClear.setText(resourceMap.getString("jButtonClear.text")); // NOI18N
        jButtonClear.setName("jButtonClear"); // NOI18N
        jButtonClear.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonClearActionPerformed(evt);
            }
        });

        jTextFieldURL.setText(resourceMap.getString("jTextFieldURL.text")); // NOI18N
        jTextFieldURL.setName("jTextFieldURL"); // NOI18N

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        // The content pane has the name panel across the top; below it, on the left, come the
        // phone panel, category, private box, web address and buttons, with the tabbed pane 307
        // pixels wide on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(jButtonOK)
                                .addGap(18, 18, 18)
                                .addComponent(jButtonCancel)
                                .addGap(18, 18, 18)
                                .addComponent(jButtonClear))
                            .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel1, GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel16, GroupLayout.Alignment.TRAILING))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jComboBoxCategory, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(jCheckBoxPrivate))
                                    .addComponent(jTextFieldURL, GroupLayout.DEFAULT_SIZE, 268, Short.MAX_VALUE))))
                        .addGap(16, 16, 16)
                        .addComponent(jTabbedPaneContacts, GroupLayout.PREFERRED_SIZE, 307, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel16)
                            .addComponent(jComboBoxCategory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jCheckBoxPrivate))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTextFieldURL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1))
                        .addGap(24, 24, 24)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButtonOK)
                            .addComponent(jButtonCancel)
                            .addComponent(jButtonClear)))
                    .addComponent(jTabbedPaneContacts, GroupLayout.PREFERRED_SIZE, 347, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the non-resizable dialog to the preferred sizes set by the layouts above.
        pack();
    }

	
	/**
	 * Cancel leaves the record untouched and marks the close as checked, so no save prompt
	 * appears.
	 */
	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		exitWithOKButton = false;
		exitCheckCompleted = true;
		dispose();
	}

	
	/**
	 * exitWithOKButton receives whether saveAllFields found a difference, so pressing OK without
	 * changing anything still reports false.
	 */
	private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
		exitCheckCompleted = true;
		exitWithOKButton = saveAllFields();
		dispose();
	}

	
	/**
	 * Resets the form to an empty record; pointerToContactRecord is not touched, so pressing OK
	 * afterwards writes the blanks into the record being edited.
	 */
	private void jButtonClearActionPerformed(java.awt.event.ActionEvent evt) {
		handleClearButton();
	}

	
	/**
	 * The check box state has already flipped when this runs, so handleAnniversaryCheckbox reads
	 * the new state.
	 */
	private void jCheckBoxAnniversaryAlarmActionPerformed(java.awt.event.ActionEvent evt) {
		handleAnniversaryCheckbox();
	}

	
	private void jCheckBoxBirthdayAlarmActionPerformed(java.awt.event.ActionEvent evt) {
		handleBirthdayCheckbox();
	}

	
	/**
	 * Passes the tabbed pane as the popup's parent and the note's scroll pane for turning the
	 * click into the parent's coordinates.
	 */
	private void jTextAreaNoteMouseClicked(java.awt.event.MouseEvent evt) {
		popupEditList(evt, jTabbedPaneContacts, jScrollPaneNote);
	}

	
	private void jButtonBrowseActionPerformed(java.awt.event.ActionEvent evt) {
		handleBrowseButton();
	}

	
	/**
	 * Releasing the mouse over the picture behaves like the browse button.
	 */
	private void jPanelImageMouseReleased(java.awt.event.MouseEvent evt) {
		handleBrowseButton();
	}

	
	/**
	 * Each custom field passes its own label from Prefs, which titles the larger entry box.
	 */
	private void jTextAreaCustom1MouseClicked(java.awt.event.MouseEvent evt) {
		testForExpandingField(evt, jTextAreaCustom1, Prefs.getString(Prefs.s_contactLabelCustom1));
	}

	
	private void jTextAreaCustom2MouseClicked(java.awt.event.MouseEvent evt) {
		testForExpandingField(evt, jTextAreaCustom2, Prefs.getString(Prefs.s_contactLabelCustom2));
	}

	
	private void jTextAreaCustom3MouseClicked(java.awt.event.MouseEvent evt) {
		testForExpandingField(evt, jTextAreaCustom3, Prefs.getString(Prefs.s_contactLabelCustom3));
	}

	
	private void jTextAreaCustom4MouseClicked(java.awt.event.MouseEvent evt) {
		testForExpandingField(evt, jTextAreaCustom4, Prefs.getString(Prefs.s_contactLabelCustom4));
	}

	
	private void jTextAreaCustom5MouseClicked(java.awt.event.MouseEvent evt) {
		testForExpandingField(evt, jTextAreaCustom5, Prefs.getString(Prefs.s_contactLabelCustom5));
	}

	
	private void jTextAreaCustom6MouseClicked(java.awt.event.MouseEvent evt) {
		testForExpandingField(evt, jTextAreaCustom6, Prefs.getString(Prefs.s_contactLabelCustom6));
	}

	
	private void jTextAreaCustom7MouseClicked(java.awt.event.MouseEvent evt) {
		testForExpandingField(evt, jTextAreaCustom7, Prefs.getString(Prefs.s_contactLabelCustom7));
	}

	
	private void jTextAreaCustom8MouseClicked(java.awt.event.MouseEvent evt) {
		testForExpandingField(evt, jTextAreaCustom8, Prefs.getString(Prefs.s_contactLabelCustom8));
	}

	
	private void jTextAreaCustom9MouseClicked(java.awt.event.MouseEvent evt) {
		testForExpandingField(evt, jTextAreaCustom9, Prefs.getString(Prefs.s_contactLabelCustom9));
	}

	
	/**
	 * Closing from the title bar runs the unsaved-changes check.
	 */
	private void formWindowClosing(java.awt.event.WindowEvent evt) {
		handleWindowClosing();
	}

	
	private void jTextAreaNoteKeyTyped(java.awt.event.KeyEvent evt) {
		checkForUndoKeys(evt);
	}

	
	/**
	 * Date labels open the date picker on mouse release.
	 */
	private void jLabelAnniversaryDateMouseReleased(java.awt.event.MouseEvent evt) {
		handleAnniversaryDateClick();
	}

	
	private void jLabelBirthdayDateMouseReleased(java.awt.event.MouseEvent evt) {
		handleBirthdateDateClick();
	}

	
	/**
	 * Each phone field passes the index of its own row, which follows the row layout rather than
	 * the field's name; the Other phone field is on the Pager row.
	 */
	private void jTextFieldOtherPhoneFocusGained(java.awt.event.FocusEvent evt) {
		checkForSettingPrimaryContact(PAGER_INDEX);
	}

	
	/**
	 * The Home mobile field sits on the Main row.
	 */
	private void jTextFieldHomeMobileFocusGained(java.awt.event.FocusEvent evt) {
		checkForSettingPrimaryContact(MAIN_INDEX);
	}

	
	/**
	 * The Home fax field sits on the Email row.
	 */
	private void jTextFieldHomeFaxFocusGained(java.awt.event.FocusEvent evt) {
		checkForSettingPrimaryContact(EMAIL_INDEX);
	}

	
	/**
	 * The Home phone field sits on the Other row.
	 */
	private void jTextFieldHomePhoneFocusGained(java.awt.event.FocusEvent evt) {
		checkForSettingPrimaryContact(OTHER_INDEX);
	}

	
	/**
	 * The Work mobile field sits on the Fax row.
	 */
	private void jTextFieldWorkMobileFocusGained(java.awt.event.FocusEvent evt) {
		checkForSettingPrimaryContact(FAX_INDEX);
	}

	
	/**
	 * The Work fax field sits on the Home row.
	 */
	private void jTextFieldWorkFaxFocusGained(java.awt.event.FocusEvent evt) {
		checkForSettingPrimaryContact(HOME_INDEX);
	}

	
	private void jTextFieldWorkPhoneFocusGained(java.awt.event.FocusEvent evt) {
		checkForSettingPrimaryContact(WORK_INDEX);
	}

	
	/**
	 * A property change on the Work row's label box is treated like entering the Work phone field.
	 */
	private void jComboBoxWorkPropertyChange(java.beans.PropertyChangeEvent evt) {
		checkForSettingPrimaryContact(WORK_INDEX);
	}

	
	private void jComboBoxHomePropertyChange(java.beans.PropertyChangeEvent evt) {
		checkForSettingPrimaryContact(HOME_INDEX);
	}
	
	
	
	/*------------------------------------------------------------------------------------*\
	|									main()													|
	\*------------------------------------------------------------------------------------*/
	public static void main(String args[]) {
		// The dialog is built and shown on the event dispatch thread, and closing it ends the JVM.
		Runnable r = new Runnable() { 
	public void run() {
		ContactsEditDialog dialog = new ContactsEditDialog(new javax.swing.JFrame(), true, null);
		dialog.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {
				System.exit(0);
			}
		});
		dialog.setVisible(true);
	} };
	EventQueue.invokeLater(r);	
	} // end of main



	/**
	 * Required by ActionListener; every button has its own listener set in initComponents, so
	 * nothing is done here.
	 */
	public void actionPerformed(ActionEvent e) {
	} // end of actionPerformed()
	
	
	
	/*------------------------------------------------------------------------------------*\
	|								checkForSettingPrimaryContact								|
	\*------------------------------------------------------------------------------------*/
	private void checkForSettingPrimaryContact(int thisIndex) {
		// Makes row thisIndex the primary contact only when the text field of the record's stored
		// primary row is empty. The stored value is one-based and must be 1 to 7; e.g. a stored 2
		// checks jTextFieldWorkFax. The null test skips calls made before populateAllFields has
		// built the arrays.
		if(textFieldArray!=null && textFieldArray[pointerToContactRecord.contactPrimarycontact-1].
						getText().length()==0)
			radioButtonArray[thisIndex].setSelected(true);
	} // end of checkForSettingPrimaryContact()
	
 
	
	/*------------------------------------------------------------------------------------*\
	|								checkForUndoKeys												|
	\*------------------------------------------------------------------------------------*/
	private void checkForUndoKeys(KeyEvent evt) {
		// With Ctrl held, the typed character arrives as a control code rather than a letter; one
		// code runs the undo action and the other the redo action, both acting on the note's undo
		// manager.
		if(evt.getKeyChar()=='\u001a' && (evt.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK)!=0)
			undoAction.actionPerformed(null);
		else if(evt.getKeyChar()=='\u0019' && (evt.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK)!=0)
			redoAction.actionPerformed(null);
	} // end of checkForUndoKeys()
	


	/*------------------------------------------------------------------------------------*\
	|								populateAllFields													|
	\*------------------------------------------------------------------------------------*/
	private void populateAllFields(ContactRecord thisContact) {
		// Copies every value of the record into the controls. The constructor calls it with the
		// record being edited and the Clear button with a blank one, so every field must be set
		// here, or Clear would leave old values behind.
		jComboBoxPrefix.setSelectedItem(thisContact.contactPrefix);
		jTextFieldFirstName.setText(thisContact.contactFirstname);
		jTextFieldMiddleName.setText(thisContact.contactMiddlename);
		jTextFieldLastName.setText(thisContact.contactLastname);
		jComboBoxSuffix.setSelectedItem(thisContact.contactSuffix);
		jTextFieldCompany.setText(thisContact.contactCompany);
		jTextFieldTitle.setText(thisContact.contactJobtitle);
		jTextFieldProfession.setText(thisContact.contactProfession);
		
		jTextFieldWorkPhone.setText(thisContact.contactWorkphone);
		jTextFieldWorkFax.setText(thisContact.contactWorkfax);
		jTextFieldWorkMobile.setText(thisContact.contactWorkmobile);
		jTextFieldHomePhone.setText(thisContact.contactHomephone);
		jTextFieldHomeFax.setText(thisContact.contactHomefax);
		jTextFieldHomeMobile.setText(thisContact.contactHomemobile);
		jTextFieldOtherPhone.setText(thisContact.contactOtherphone);
		
		// Stored labels are indices into ContactsDialog.phoneLabelArray; the box is selected by
		// that text, which must also appear in the box's own list.
		jComboBoxWork.setSelectedItem(ContactsDialog.phoneLabelArray[thisContact.contactLabel1]);
		jComboBoxHome.setSelectedItem(ContactsDialog.phoneLabelArray[thisContact.contactLabel2]);
		jComboBoxFax.setSelectedItem(ContactsDialog.phoneLabelArray[thisContact.contactLabel3]);
		jComboBoxOther.setSelectedItem(ContactsDialog.phoneLabelArray[thisContact.contactLabel4]);
		jComboBoxEmail.setSelectedItem(ContactsDialog.phoneLabelArray[thisContact.contactLabel5]);
		jComboBoxMain.setSelectedItem(ContactsDialog.phoneLabelArray[thisContact.contactLabel6]);
		jComboBoxPager.setSelectedItem(ContactsDialog.phoneLabelArray[thisContact.contactLabel7]);
		
		// now set up for the primary index value
		radioButtonArray = new JRadioButton[7];
		radioButtonArray[WORK_INDEX] = jRadioButtonWork;
		radioButtonArray[HOME_INDEX] = jRadioButtonHome;
		radioButtonArray[FAX_INDEX] = jRadioButtonFax;
		radioButtonArray[OTHER_INDEX] = jRadioButtonOther;
		radioButtonArray[EMAIL_INDEX] = jRadioButtonEmail;
		radioButtonArray[MAIN_INDEX] = jRadioButtonMain;
		radioButtonArray[PAGER_INDEX] = jRadioButtonPager;
		textFieldArray = new JTextField[7];
		textFieldArray[WORK_INDEX] = jTextFieldWorkPhone;
		textFieldArray[HOME_INDEX] = jTextFieldWorkFax;
		textFieldArray[FAX_INDEX] = jTextFieldWorkMobile;
		textFieldArray[OTHER_INDEX] = jTextFieldHomePhone;
		textFieldArray[EMAIL_INDEX] = jTextFieldHomeFax;
		textFieldArray[MAIN_INDEX] = jTextFieldHomeMobile;
		textFieldArray[PAGER_INDEX] = jTextFieldOtherPhone;
		// Stored values 1 to 7 select that row; any other value, such as 0 in a record with no
		// primary, falls back to the Work row so one button is always selected.
		if(thisContact.contactPrimarycontact>=1 && thisContact.contactPrimarycontact<=7)
			radioButtonArray[thisContact.contactPrimarycontact-1].setSelected(true); 
		else
			radioButtonArray[WORK_INDEX].setSelected(true);		// just set it to work as a fall-back
		
		// set up the category list and indicate the currently selected one
		ignoreNextContactsItemChange = true;
		jComboBoxCategory.removeAllItems();
		for(int ix = 0; ix< ContactsDialog.contactsCategoryNames.length; ix++) {
			ignoreNextContactsItemChange = true;
			jComboBoxCategory.addItem(ContactsDialog.contactsCategoryNames[ix]); }
		ignoreNextContactsItemChange = true;
		// The record keeps a category ID; ContactsDialog converts it to the displayed name before
		// it is selected.
		jComboBoxCategory.setSelectedItem(ContactsDialog.
						findContactsCategoryName(thisContact.contactCategory));
		
		jCheckBoxPrivate.setSelected(thisContact.contactPrivate);
		
		jTextAreaWorkAddress.setText(thisContact.contactWorkstreet);
		jTextFieldWorkCity.setText(thisContact.contactWorkcity);
		jTextFieldWorkState.setText(thisContact.contactWorkstate);
		jTextFieldWorkZip.setText(thisContact.contactWorkzip);
		jTextFieldWorkCountry.setText(thisContact.contactWorkcountry);
		
		jTextFieldAsstName.setText(thisContact.contactAssistantname);
		jTextFieldAsstPhone.setText(thisContact.contactAssistantphone);
		
		jTextAreaHomeAddress.setText(thisContact.contactHomestreet);
		jTextFieldHomeCity.setText(thisContact.contactHomecity);
		jTextFieldHomeState.setText(thisContact.contactHomestate);
		jTextFieldHomeZip.setText(thisContact.contactHomezip);
		jTextFieldHomeCountry.setText(thisContact.contactHomecountry);
		
		// Dates are cloned, so changing them in the dialog does not alter the record before
		// saveAllFields decides to copy them back.
		anniversaryDate = DateType.cloneDate(thisContact.contactAnniversary);
		anniversaryAlarm = thisContact.contactAnniversaryalarmset;
		anniversaryAdvance = thisContact.contactAnniversaryalarmadv;
		birthdayDate = DateType.cloneDate(thisContact.contactBirthday);
		birthdayAlarm = thisContact.contactBirthdayalarmset;
		birthdayAdvance = thisContact.contactBirthdayalarmadv;
		// Redraws the date labels and alarm boxes from the working copies; a null date also forces
		// its alarm off and its advance to 0.
		setupAnniversaryField();
		setupBirthdayField();
		
		jTextAreaOtherAddress.setText(thisContact.contactOtherstreet);
		jTextFieldOtherCity.setText(thisContact.contactOthercity);
		jTextFieldOtherState.setText(thisContact.contactOtherstate);
		jTextFieldOtherZip.setText(thisContact.contactOtherzip);
		jTextFieldOtherCountry.setText(thisContact.contactOthercountry);
		
		jTextAreaCustom1.setText(thisContact.contactCustom1);
		jTextAreaCustom2.setText(thisContact.contactCustom2);
		jTextAreaCustom3.setText(thisContact.contactCustom3);
		jTextAreaCustom4.setText(thisContact.contactCustom4);
		jTextAreaCustom5.setText(thisContact.contactCustom5);
		jTextAreaCustom6.setText(thisContact.contactCustom6);
		jTextAreaCustom7.setText(thisContact.contactCustom7);
		jTextAreaCustom8.setText(thisContact.contactCustom8);
		jTextAreaCustom9.setText(thisContact.contactCustom9);
		// Custom field labels come from the preferences, not from the record, so they are the same
		// for every contact.
		jLabelCustom1.setText(Prefs.getString(Prefs.s_contactLabelCustom1));
		jLabelCustom2.setText(Prefs.getString(Prefs.s_contactLabelCustom2));
		jLabelCustom3.setText(Prefs.getString(Prefs.s_contactLabelCustom3));
		jLabelCustom4.setText(Prefs.getString(Prefs.s_contactLabelCustom4));
		jLabelCustom5.setText(Prefs.getString(Prefs.s_contactLabelCustom5));
		jLabelCustom6.setText(Prefs.getString(Prefs.s_contactLabelCustom6));
		jLabelCustom7.setText(Prefs.getString(Prefs.s_contactLabelCustom7));
		jLabelCustom8.setText(Prefs.getString(Prefs.s_contactLabelCustom8));
		jLabelCustom9.setText(Prefs.getString(Prefs.s_contactLabelCustom9));
		jTextFieldURL.setText(thisContact.contactWebsite);
		
		// A non-empty picture path is shown on the browse button and as the tooltip; otherwise the
		// button shows the browse text and the tooltip invites a click.
		lastImagePath = thisContact.contactPicturefilename;
		if(thisContact.contactPicturefilename!=null && thisContact.contactPicturefilename.length()>0) {
			jPanelImage.setToolTipText(thisContact.contactPicturefilename);
			jButtonBrowse.setText(thisContact.contactPicturefilename); }
		else {
			jPanelImage.setToolTipText("Click on Browse to display Image here");
			jButtonBrowse.setText(BROWSE_LABEL); }
		
		jTextAreaNote.setText(thisContact.contactNote);
		// Moves the caret to the start so a long note opens scrolled to its first line.
		jTextAreaNote.setCaretPosition(0);
		
	} // end of populateAllFields()
	


	/*-------------------------------------------------------------------------------------*\
	|								saveAllFields												  
	|
	\*-------------------------------------------------------------------------------------*/
	private boolean saveAllFields() {
		// Writes each control's value into the record pointed to by pointerToContactRecord,
		// assigning only values that differ and setting the flag for each; the result is whether
		// any value differed. The equals calls are made on the record's strings, so those must be
		// non-null.
		contactWasModified = false;
		// Prefix and suffix are trimmed before comparison, so the suffix list's single-space entry
		// saves as an empty string.
		String prefix = (String)jComboBoxPrefix.getSelectedItem();
		prefix = prefix.trim();
		if(prefix.length()>=0 && !pointerToContactRecord.contactPrefix.equals(prefix)) {
			pointerToContactRecord.contactPrefix = prefix;
			contactWasModified = true; }
		String suffix = (String)jComboBoxSuffix.getSelectedItem();
		suffix = suffix.trim();
		if(suffix.length()>=0 && !pointerToContactRecord.contactSuffix.equals(suffix)) {
			pointerToContactRecord.contactSuffix = suffix;
			contactWasModified = true; }
		if(!pointerToContactRecord.contactFirstname.equals(jTextFieldFirstName.getText())) {
			pointerToContactRecord.contactFirstname = jTextFieldFirstName.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactMiddlename.equals(jTextFieldMiddleName.getText())) {
			pointerToContactRecord.contactMiddlename = jTextFieldMiddleName.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactLastname.equals(jTextFieldLastName.getText())) {
			pointerToContactRecord.contactLastname = jTextFieldLastName.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactCompany.equals(jTextFieldCompany.getText())) {
			pointerToContactRecord.contactCompany = jTextFieldCompany.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactJobtitle.equals(jTextFieldTitle.getText())) {
			pointerToContactRecord.contactJobtitle = jTextFieldTitle.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactProfession.equals(jTextFieldProfession.getText())) {
			pointerToContactRecord.contactProfession = jTextFieldProfession.getText();
			contactWasModified = true; }
		
		if(!pointerToContactRecord.contactWorkphone.equals(jTextFieldWorkPhone.getText())) {
			pointerToContactRecord.contactWorkphone = jTextFieldWorkPhone.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactWorkfax.equals(jTextFieldWorkFax.getText())) {
			pointerToContactRecord.contactWorkfax = jTextFieldWorkFax.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactWorkmobile.equals(jTextFieldWorkMobile.getText())) {
			pointerToContactRecord.contactWorkmobile = jTextFieldWorkMobile.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactHomephone.equals(jTextFieldHomePhone.getText())) {
			pointerToContactRecord.contactHomephone = jTextFieldHomePhone.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactHomefax.equals(jTextFieldHomeFax.getText())) {
			pointerToContactRecord.contactHomefax = jTextFieldHomeFax.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactHomemobile.equals(jTextFieldHomeMobile.getText())) {
			pointerToContactRecord.contactHomemobile = jTextFieldHomeMobile.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactOtherphone.equals(jTextFieldOtherPhone.getText())) {
			pointerToContactRecord.contactOtherphone = jTextFieldOtherPhone.getText();
			contactWasModified = true; }
		
		// Each label box's text is turned back into its index in ContactsDialog.phoneLabelArray;
		// an unknown text maps to 0.
		int ix = findPhoneLabelIndex((String)jComboBoxWork.getSelectedItem());
		if(ix!=pointerToContactRecord.contactLabel1) {
			pointerToContactRecord.contactLabel1 = ix;
			contactWasModified = true; }
		ix = findPhoneLabelIndex((String)jComboBoxHome.getSelectedItem());
		if(ix!=pointerToContactRecord.contactLabel2) {
			pointerToContactRecord.contactLabel2 = ix;
			contactWasModified = true; }
		ix = findPhoneLabelIndex((String)jComboBoxFax.getSelectedItem());
		if(ix!=pointerToContactRecord.contactLabel3) {
			pointerToContactRecord.contactLabel3 = ix;
			contactWasModified = true; }
		ix = findPhoneLabelIndex((String)jComboBoxOther.getSelectedItem());
		if(ix!=pointerToContactRecord.contactLabel4) {
			pointerToContactRecord.contactLabel4 = ix;
			contactWasModified = true; }
		ix = findPhoneLabelIndex((String)jComboBoxEmail.getSelectedItem());
		if(ix!=pointerToContactRecord.contactLabel5) {
			pointerToContactRecord.contactLabel5 = ix;
			contactWasModified = true; }
		ix = findPhoneLabelIndex((String)jComboBoxMain.getSelectedItem());
		if(ix!=pointerToContactRecord.contactLabel6) {
			pointerToContactRecord.contactLabel6 = ix;
			contactWasModified = true; }
		ix = findPhoneLabelIndex((String)jComboBoxPager.getSelectedItem());
		if(ix!=pointerToContactRecord.contactLabel7) {
			pointerToContactRecord.contactLabel7 = ix;
			contactWasModified = true; }
		
		// populateAllFields always selects one radio button, so one of these lines sets ix; the
		// stored value is the row index plus one, e.g. Pager gives 7.
		if(jRadioButtonWork.isSelected()) ix = WORK_INDEX+1;
		if(jRadioButtonHome.isSelected()) ix = HOME_INDEX+1;
		if(jRadioButtonFax.isSelected()) ix = FAX_INDEX+1;
		if(jRadioButtonOther.isSelected()) ix = OTHER_INDEX+1;
		if(jRadioButtonEmail.isSelected()) ix = EMAIL_INDEX+1;
		if(jRadioButtonMain.isSelected()) ix = MAIN_INDEX+1;
		if(jRadioButtonPager.isSelected()) ix = PAGER_INDEX+1;
		if(ix!=pointerToContactRecord.contactPrimarycontact) {
			pointerToContactRecord.contactPrimarycontact = ix;
			contactWasModified = true; }
		
		// A category name that ContactsDialog cannot find yields -1, which is saved as category 0.
		ix = ContactsDialog.findCategoryID((String)jComboBoxCategory.getSelectedItem());
		if(ix==-1) ix = 0;
		if(ix!=pointerToContactRecord.contactCategory) {
			pointerToContactRecord.contactCategory = ix;
			contactWasModified = true; }
		if(pointerToContactRecord.contactPrivate != jCheckBoxPrivate.isSelected()) {
			pointerToContactRecord.contactPrivate = jCheckBoxPrivate.isSelected();
			contactWasModified = true; }
		
		if(!pointerToContactRecord.contactWorkstreet.equals(jTextAreaWorkAddress.getText())) {
			pointerToContactRecord.contactWorkstreet = jTextAreaWorkAddress.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactWorkcity.equals(jTextFieldWorkCity.getText())) {
			pointerToContactRecord.contactWorkcity = jTextFieldWorkCity.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactWorkstate.equals(jTextFieldWorkState.getText())) {
			pointerToContactRecord.contactWorkstate = jTextFieldWorkState.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactWorkzip.equals(jTextFieldWorkZip.getText())) {
			pointerToContactRecord.contactWorkzip = jTextFieldWorkZip.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactWorkcountry.equals(jTextFieldWorkCountry.getText())) {
			pointerToContactRecord.contactWorkcountry = jTextFieldWorkCountry.getText();
			contactWasModified = true; }
		
		if(!pointerToContactRecord.contactAssistantname.equals(jTextFieldAsstName.getText())) {
			pointerToContactRecord.contactAssistantname = jTextFieldAsstName.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactAssistantphone.equals(jTextFieldAsstPhone.getText())) {
			pointerToContactRecord.contactAssistantphone = jTextFieldAsstPhone.getText();
			contactWasModified = true; }
		
		if(!pointerToContactRecord.contactHomestreet.equals(jTextAreaHomeAddress.getText())) {
			pointerToContactRecord.contactHomestreet = jTextAreaHomeAddress.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactHomecity.equals(jTextFieldHomeCity.getText())) {
			pointerToContactRecord.contactHomecity = jTextFieldHomeCity.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactHomestate.equals(jTextFieldHomeState.getText())) {
			pointerToContactRecord.contactHomestate = jTextFieldHomeState.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactHomezip.equals(jTextFieldHomeZip.getText())) {
			pointerToContactRecord.contactHomezip = jTextFieldHomeZip.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactHomecountry.equals(jTextFieldHomeCountry.getText())) {
			pointerToContactRecord.contactHomecountry = jTextFieldHomeCountry.getText();
			contactWasModified = true; }
		
		// DateType.dateDiffers compares the record's date with the working copy; the working copy
		// itself, possibly null, is then stored in the record.
		if(DateType.dateDiffers(pointerToContactRecord.contactAnniversary, anniversaryDate)) {
			pointerToContactRecord.contactAnniversary = anniversaryDate; 
			contactWasModified = true; }
		if(pointerToContactRecord.contactAnniversaryalarmset != anniversaryAlarm) {
			pointerToContactRecord.contactAnniversaryalarmset = anniversaryAlarm;
			contactWasModified = true; }
		if(pointerToContactRecord.contactAnniversaryalarmadv != anniversaryAdvance) {
			pointerToContactRecord.contactAnniversaryalarmadv = anniversaryAdvance;
			contactWasModified = true; }
		
		if(DateType.dateDiffers(pointerToContactRecord.contactBirthday, birthdayDate)) {
			pointerToContactRecord.contactBirthday = birthdayDate;
			contactWasModified = true; }
		if(pointerToContactRecord.contactBirthdayalarmset != birthdayAlarm) {
			pointerToContactRecord.contactBirthdayalarmset = birthdayAlarm;
			contactWasModified = true; }
		if(pointerToContactRecord.contactBirthdayalarmadv != birthdayAdvance) {
			pointerToContactRecord.contactBirthdayalarmadv = birthdayAdvance;
			contactWasModified = true; }
		
		if(!pointerToContactRecord.contactOtherstreet.equals(jTextAreaOtherAddress.getText())) {
			pointerToContactRecord.contactOtherstreet = jTextAreaOtherAddress.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactOthercity.equals(jTextFieldOtherCity.getText())) {
			pointerToContactRecord.contactOthercity = jTextFieldOtherCity.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactOtherstate.equals(jTextFieldOtherState.getText())) {
			pointerToContactRecord.contactOtherstate = jTextFieldOtherState.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactOtherzip.equals(jTextFieldOtherZip.getText())) {
			pointerToContactRecord.contactOtherzip = jTextFieldOtherZip.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactOthercountry.equals(jTextFieldOtherCountry.getText())) {
			pointerToContactRecord.contactOthercountry = jTextFieldOtherCountry.getText();
			contactWasModified = true; }
		
		if(!pointerToContactRecord.contactCustom1.equals(jTextAreaCustom1.getText())) {
			pointerToContactRecord.contactCustom1 = jTextAreaCustom1.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactCustom2.equals(jTextAreaCustom2.getText())) {
			pointerToContactRecord.contactCustom2 = jTextAreaCustom2.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactCustom3.equals(jTextAreaCustom3.getText())) {
			pointerToContactRecord.contactCustom3 = jTextAreaCustom3.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactCustom4.equals(jTextAreaCustom4.getText())) {
			pointerToContactRecord.contactCustom4 = jTextAreaCustom4.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactCustom5.equals(jTextAreaCustom5.getText())) {
			pointerToContactRecord.contactCustom5 = jTextAreaCustom5.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactCustom6.equals(jTextAreaCustom6.getText())) {
			pointerToContactRecord.contactCustom6 = jTextAreaCustom6.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactCustom7.equals(jTextAreaCustom7.getText())) {
			pointerToContactRecord.contactCustom7 = jTextAreaCustom7.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactCustom8.equals(jTextAreaCustom8.getText())) {
			pointerToContactRecord.contactCustom8 = jTextAreaCustom8.getText();
			contactWasModified = true; }
		if(!pointerToContactRecord.contactCustom9.equals(jTextAreaCustom9.getText())) {
			pointerToContactRecord.contactCustom9 = jTextAreaCustom9.getText();
			contactWasModified = true; }
		
		// lastImagePath is compared rather than the button text, because the button may show only
		// a shortened file name.
		if(!pointerToContactRecord.contactPicturefilename.equals(lastImagePath)) {
			pointerToContactRecord.contactPicturefilename = lastImagePath;
			contactWasModified = true; }
		
		if(!pointerToContactRecord.contactWebsite.equals(jTextFieldURL.getText())) {
			pointerToContactRecord.contactWebsite = jTextFieldURL.getText();
			contactWasModified = true; }
		
		if(!pointerToContactRecord.contactNote.equals(jTextAreaNote.getText())) {
			pointerToContactRecord.contactNote = jTextAreaNote.getText();
			contactWasModified = true; }
		
		// True when at least one value was copied, which is what OK and the closing prompt use to
		// decide the outcome.
		return contactWasModified;
		
	} // end of saveAllFields()
	


	/*------------------------------------------------------------------------------------*\
	|								handleWindowClosing												|
	\*------------------------------------------------------------------------------------*/
	private void handleWindowClosing() {
		// Runs at most once per dialog; OK and Cancel set the flag before disposing, so a later
		// closing event does not ask again.
		if(exitCheckCompleted) return;
		exitCheckCompleted = true;
		
		// saveAllFields writes into whatever pointerToContactRecord points to, so pointing it at a
		// copy lets the method detect changes without touching the real record.
		ContactRecord pointerSave = pointerToContactRecord;
		pointerToContactRecord = ContactsDialog.copyContactRecord(pointerToContactRecord);
		// When a change is found, the original record is put back; answering yes runs
		// saveAllFields again, this time writing into the original, and marks the close as a save.
		if(saveAllFields()) {
			pointerToContactRecord = pointerSave;
			if(DMB.displayQueryBoxYesNo(null, 
								"Contact Record has been modified. Do you want to save the changes?")) {
				saveAllFields();
				exitWithOKButton = true; }
		}
		
	} // end of handleWindowClosing()
	
	

	/*------------------------------------------------------------------------------------*\
	|								findPhoneLabelIndex													|
	\*------------------------------------------------------------------------------------*/
	private int findPhoneLabelIndex(String phLabel) {
		// Case-insensitive lookup of a label text in ContactsDialog.phoneLabelArray, returning its
		// index. A text with no match logs to standard error and returns 0, the first label. The
		// argument must be non-null.
		for(int ix=0; ix<ContactsDialog.phoneLabelArray.length; ix++) {
			if(phLabel.equalsIgnoreCase(ContactsDialog.phoneLabelArray[ix])) return ix; }
		System.err.println("findPhoneLabelIndex() did not find label?!");
		return 0;
	} // end of findPhoneLabelIndex()

	
	
	/*------------------------------------------------------------------------------------*\
	|						testForExpandingField											|
	|			This routine checks if the Meta (Command) key is held down and then	|
	|			 it pops up a larger text entry box to allow the contents to be		|
	|			 viewed and edited.															|
	\*------------------------------------------------------------------------------------*/
	private void testForExpandingField(MouseEvent evt, JTextArea jta, String fieldLabel) {
		// Only a click with Meta held opens the larger editor; its text replaces the field only
		// when that box was closed with OK.
		if((evt.getModifiersEx() & KeyEvent.META_DOWN_MASK)!=0) {
			TextEntryDialog.launchTextEntry(CUSTOM_FIELD_LABEL+fieldLabel, jta.getText());
			if(TextEntryDialog.exitWithOKButton)
				jta.setText(TextEntryDialog.enteredText); }
				
		// return focus to the field after the dialog is dismissed
		jta.requestFocusInWindow();
		
	} // end of testForExpandingField()
	
	
	
	/*------------------------------------------------------------------------------------*\
	|								handleClearButton												|
	\*------------------------------------------------------------------------------------*/
	private void handleClearButton() {
		// A new blank ContactRecord supplies the values; only the controls and working copies
		// change, and the record is written only if OK is pressed.
		populateAllFields(new ContactRecord());
	} // end of handleClearButton()



	/*------------------------------------------------------------------------------------*\
	|							handleAnniversaryDateClick										|
	\*------------------------------------------------------------------------------------*/
	private void handleAnniversaryDateClick() {
		// getContactDate returns the old date on cancel, null when the picker was closed with no
		// date, or a new date; the row is then redrawn to match.
		anniversaryDate = getContactDate(anniversaryDate);
		setupAnniversaryField();
	} // end of handleAnniversaryDateClick()



	/*------------------------------------------------------------------------------------*\
	|							handleBirthdateDateClick										|
	\*------------------------------------------------------------------------------------*/
	private void handleBirthdateDateClick() {
		// Same flow as the anniversary click, for the birthday row.
		birthdayDate = getContactDate(birthdayDate);
		setupBirthdayField();
	} // end of handleBirthdateDateClick()
	

	
	/*------------------------------------------------------------------------------------*\
	|									getContactDate												|
	\*------------------------------------------------------------------------------------*/
	private DateType getContactDate(DateType abDate) {
		// Opens a modal date picker started at abDate and returns the result. Cancel returns
		// abDate unchanged; OK with an undated selection returns null to clear the date; otherwise
		// a clone of the picked date is returned, so later changes to the picker's static
		// selection cannot affect it.
		if(datePicker==null) {
			JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
			datePicker = new DatePicker(mainFrame, true, abDate);
			datePicker.setLocationRelativeTo(mainFrame); }
		// show returns only after the modal picker closes, so its static result fields are set by
		// the time they are read below.
		PimlicalApp.getApplication().show(datePicker);
		// Dropping the reference makes the next click build a new picker with the date current at
		// that time.
		datePicker = null;
		if(DatePicker.exitedWithOKButton) {
			if(DatePicker.selectedDate.dated) 
				abDate = (DateType)DatePicker.selectedDate.clone();
			else abDate = null; }
		return abDate;
	} // end of getContactDate()
	
	
	
	/*------------------------------------------------------------------------------------*\
	|							handleAnniversaryCheckbox									|
	\*------------------------------------------------------------------------------------*/
	private void handleAnniversaryCheckbox() {
		// Ticking the box turns the alarm on and asks for the advance days, offering the current
		// value as the default; cancelling the input box keeps the previous advance. Unticking
		// turns the alarm off and sets the advance to 0.
		if(jCheckBoxAnniversaryAlarm.isSelected()) {
			anniversaryAlarm = true;
			String advanceDays = DMB.displayInputBox(null, "Set Reminder", 
								"Enter # of days for Advance Reminder: ", "" + anniversaryAdvance);
			// Prefs.readInteger converts the typed text into the day count.
			if(advanceDays!=null)
				anniversaryAdvance = Prefs.readInteger(advanceDays); }
		else {
			anniversaryAlarm = false;
			anniversaryAdvance = 0; }
		// Redraws the row so the box text shows the new advance, e.g. 3 days shows as 3 followed
		// by the day letter from Prefs.
		setupAnniversaryField();
	} // end of handleAnniversaryCheckbox()
	
	

	/*------------------------------------------------------------------------------------*\
	|							handleBirthdayCheckbox									|
	\*------------------------------------------------------------------------------------*/
	private void handleBirthdayCheckbox() {
		// Same rules as the anniversary alarm box, applied to the birthday fields.
		if(jCheckBoxBirthdayAlarm.isSelected()) {
			birthdayAlarm = true;
			String advanceDays = DMB.displayInputBox(null, "Set Reminder", 
								"Enter # of days for Advance Reminder: ", "" + birthdayAdvance);
			if(advanceDays!=null)
				birthdayAdvance = Prefs.readInteger(advanceDays); }
		else {
			birthdayAlarm = false;
			birthdayAdvance = 0; }
		setupBirthdayField();
	} // end of handleBirthdayCheckbox()
	
	

	/*------------------------------------------------------------------------------------*\
	|						setupAnniversaryField										|
	\*------------------------------------------------------------------------------------*/
	private void setupAnniversaryField() {
		// With a date, the label shows it in long form and the alarm controls are enabled. Without
		// one, the label shows a space (so its height is kept), the alarm is forced off with
		// advance 0, and the controls are disabled, so an alarm cannot exist without a date.
		if(anniversaryDate!=null) {
			jLabelAnniversaryDate.setText(anniversaryDate.long2DateString());
			jLabelAnniversaryAlarm.setEnabled(true);
			jCheckBoxAnniversaryAlarm.setEnabled(true); }
		else {
			jLabelAnniversaryDate.setText(" ");
			anniversaryAlarm = false;
			anniversaryAdvance = 0;
			jLabelAnniversaryAlarm.setEnabled(false);
			jCheckBoxAnniversaryAlarm.setEnabled(false); }
		// The check box is synchronised from the working flag, which may have just been forced
		// off, rather than the other way round.
		jCheckBoxAnniversaryAlarm.setSelected(anniversaryAlarm);
		if(anniversaryAlarm)
			jCheckBoxAnniversaryAlarm.setText("" + anniversaryAdvance + Prefs.getString(Prefs.s_letterForDay));
		else jCheckBoxAnniversaryAlarm.setText(" ");
	} // end of setupAnniversaryField()
	
	
	
	/*------------------------------------------------------------------------------------*\
	|								setupBirthdayField									|
	\*------------------------------------------------------------------------------------*/
	private void setupBirthdayField() {
		// Mirror of setupAnniversaryField for the birthday date, icon and alarm box.
		if(birthdayDate!=null) {
			jLabelBirthdayDate.setText(birthdayDate.long2DateString());
			jLabelBirthdayAlarm.setEnabled(true);
			jCheckBoxBirthdayAlarm.setEnabled(true); }
		else {
			jLabelBirthdayDate.setText(" ");
			birthdayAlarm = false;
			birthdayAdvance = 0;
			jLabelBirthdayAlarm.setEnabled(false);
			jCheckBoxBirthdayAlarm.setEnabled(false); }
		jCheckBoxBirthdayAlarm.setSelected(birthdayAlarm);
		if(birthdayAlarm)
			jCheckBoxBirthdayAlarm.setText("" + birthdayAdvance + Prefs.getString(Prefs.s_letterForDay));
		else jCheckBoxBirthdayAlarm.setText(" ");
	} // end of setupBirthdayField()
	

	
	/*------------------------------------------------------------------------------------*\
	|										keyTyped												|
	|			Captures input events from the textareas for Work, Home, and		|
	|			 Other address fields. Since tab characters are passed along		|
	|			 anyway you just have the two things to do here -- make sure the	|
	|			 key is a tab and that the event comes from one of the textareas	|
	|			 -- and jump the cursor to the next field.							|
	\*------------------------------------------------------------------------------------*/
	public void keyTyped(KeyEvent e) {
		// Handles only Tab. The component name, set by setName in initComponents, identifies which
		// address area sent the key. A tab that ended up as the last character is stripped, and
		// focus moves to the city field of the same address.
		if(e.getKeyChar()=='\t') {
			if(e.getComponent().getName().equals("jTextAreaWorkAddress")) {
				if(jTextAreaWorkAddress.getText().endsWith("\t")) 
					jTextAreaWorkAddress.setText(
										jTextAreaWorkAddress.getText().substring(
															0, jTextAreaWorkAddress.getText().length()-1));
				jTextFieldWorkCity.requestFocusInWindow(); }
			else if(e.getComponent().getName().equals("jTextAreaHomeAddress")) {
				if(jTextAreaHomeAddress.getText().endsWith("\t")) 
					jTextAreaHomeAddress.setText(
										jTextAreaHomeAddress.getText().substring(
															0, jTextAreaHomeAddress.getText().length()-1));
				jTextFieldHomeCity.requestFocusInWindow(); }
			else if(e.getComponent().getName().equals("jTextAreaOtherAddress")) {
				if(jTextAreaOtherAddress.getText().endsWith("\t")) 
					jTextAreaOtherAddress.setText(
										jTextAreaOtherAddress.getText().substring(
															0, jTextAreaOtherAddress.getText().length()-1));
				jTextFieldOtherCity.requestFocusInWindow(); }
		}
	} // end of keyTyped()
	
	
	
	/**
	 * Required by KeyListener; only keyTyped does any work.
	 */
	public void keyPressed(KeyEvent e) {
	} // end of keyPressed()
	
	
	
	/*------------------------------------------------------------------------------------*\
	|									keyReleased												|
	\*------------------------------------------------------------------------------------*/
	public void keyReleased(KeyEvent e) {
	}// end of keyReleased()



	/*------------------------------------------------------------------------------------*\
	|					MyUndoableEditListener class											|
	|		Returns the data structure to keep track of edits for possible undo		|
	|		 and redo operations.														|
	\*------------------------------------------------------------------------------------*/
	protected class MyUndoableEditListener implements UndoableEditListener {
	    /**
	     * Called for each edit to the note's document; the edit goes to the shared undo manager,
	     * and both actions are refreshed so their enabled state and names reflect what can now be
	     * undone or redone.
	     */
	    public void undoableEditHappened(UndoableEditEvent e) {
	        undo.addEdit(e.getEdit());
	        undoAction.updateUndoState();
	        redoAction.updateRedoState();
	    }
	} // end of MyUndoableEditListener class



	/*------------------------------------------------------------------------------------*\
	|							UndoAction class												|
	|		Tracks undo operations for the data structure returned by the 				|
	|		 MyUndoableEditListener class above.												|
	\*------------------------------------------------------------------------------------*/
	class UndoAction extends AbstractAction	{

		/**
		 * Starts disabled with the plain name until the first edit arrives.
		 */
		public UndoAction() {
		    super("Undo");
		    setEnabled(false);
		}

		/**
		 * An undo with nothing left throws CannotUndoException, which is ignored; both actions are
		 * refreshed afterwards because an undo makes a redo possible.
		 */
		public void actionPerformed(ActionEvent e) {
		    try	{ undo.undo(); } catch(CannotUndoException ex) { /* skip */ }
		    updateUndoState();
		    redoAction.updateRedoState();
		}

		/**
		 * Enables the action and names it after the next edit to undo, or disables it and restores
		 * the plain name when none is left.
		 */
		protected void updateUndoState() {
		    if(undo.canUndo()) {
		        setEnabled(true);
		        putValue(Action.NAME, undo.getUndoPresentationName()); }
		    else {
		        setEnabled(false);
		        putValue(Action.NAME, "Undo"); }
		}
		
	} // end of UndoAction class
	
	
	
	/*------------------------------------------------------------------------------------*\
	|							RedoAction class												|
	|		Tracks redo operations for the data structure returned by the 				|
	|		 MyUndoableEditListener class above.												|
	\*------------------------------------------------------------------------------------*/
	class RedoAction extends AbstractAction	{
		
		/**
		 * Starts disabled because nothing can be redone before an undo.
		 */
		public RedoAction() {
	        super("Redo");
	        setEnabled(false);
	    }
	
	    /**
	     * A redo with nothing to redo is ignored; refreshing the undo action afterwards re-enables
	     * it for the edit just redone.
	     */
	    public void actionPerformed(ActionEvent e) {
	        try	{ undo.redo(); } catch(CannotRedoException ex) { /* skip */ }
	        updateRedoState();
	        undoAction.updateUndoState();
	    }
	
	    /**
	     * Enabled, and named after the next redoable edit, only while the undo manager has one.
	     */
	    protected void updateRedoState() {
	        if(undo.canRedo()) {
	            setEnabled(true);
	            putValue(Action.NAME, undo.getRedoPresentationName()); }
	        else {
	            setEnabled(false);
	            putValue(Action.NAME, "Redo"); }
	    }
	    
	} // end of RedoAction class
	
	
	
	/*------------------------------------------------------------------------------------*\
	|											popupEditList										|
	|			Shared code to do the popup command list contents hardcoded for now.	|
	\*------------------------------------------------------------------------------------*/
	private void popupEditList(MouseEvent evt, Component jp, JScrollPane js){
		// Shows the note's edit command menu, but only for a click with Meta held; any other click
		// returns at once.
		ActionListener menuListener;
		
		Point click = evt.getPoint();
		if((evt.getModifiersEx() & KeyEvent.META_DOWN_MASK)==0) return;
		
		// The menu is written as one string with a bar between entries.
		popupList = Prefs.setupStringArray(
								"Undo|Redo|Separator|Copy|Cut|Paste|Select All|Separator|Find|Find (Case Sensitive)|Find Next|Separator|UPPER CASE|lower case|iNVERT cASE|Title Case|Separator|Date/Time|Separator|Delete All");
		if(popupList==null) return;
		
		// Hides any popup still open before replacing it.
		if(jpm!=null) jpm.setVisible(false);
		jpm = new JPopupMenu("Select Command");
	
		// Each chosen entry's text is passed to dispatchPopupEventOnItem.
		menuListener = new ActionListener(){
			public void actionPerformed(ActionEvent event) {
				dispatchPopupEventOnItem(event.getActionCommand());
			}
		};
		// The click is relative to the note text; adding the scroll pane's x and subtracting the
		// scrolled-off height moves it near the click point on the parent, offset 10 pixels. E.g.
		// a click at (50, 400), pane at x 6, scrolled by 300: x becomes 66 and y 110.
		Rectangle r = js.getBounds();
		click.x += r.x + 10;
		click.y += 10 - js.getViewport().getViewPosition().y; 
		
		PimlicalView.setupPopupMenu(jpm, menuListener, jp, click, popupList);
		
	} // end of popupEditList()

	
	
	/*------------------------------------------------------------------------------------*\
	|									dispatchPopupEventOnItem									|
	\*------------------------------------------------------------------------------------*/
	public void dispatchPopupEventOnItem(String menuItem) {
		// Matches the entry text without regard to case and applies it to the note area; Undo and
		// Redo go through the same actions as the keyboard shortcuts.
		if(menuItem.equalsIgnoreCase("Undo"))
		    undoAction.actionPerformed(null);
		else if(menuItem.equalsIgnoreCase("Redo"))
			redoAction.actionPerformed(null);
		else if(menuItem.equalsIgnoreCase("Copy"))
			jTextAreaNote.copy();
		else if(menuItem.equalsIgnoreCase("Cut"))
			jTextAreaNote.cut();
		else if(menuItem.equalsIgnoreCase("Paste"))
			jTextAreaNote.paste();
		else if(menuItem.equalsIgnoreCase("Select All"))
			jTextAreaNote.selectAll();
		else if(menuItem.equalsIgnoreCase("Find"))
			doFindText(jTextAreaNote, false);
		else if(menuItem.equalsIgnoreCase("Find (Case Sensitive)"))
			doFindText(jTextAreaNote, true);
		else if(menuItem.equalsIgnoreCase("Find Next"))
			doFindNextText(jTextAreaNote);
		else if(menuItem.equalsIgnoreCase("UPPER CASE"))
			EditDialog.doUpperCase(jTextAreaNote);
		else if(menuItem.equalsIgnoreCase("lower case"))
			EditDialog.doLowerCase(jTextAreaNote);
		else if(menuItem.equalsIgnoreCase("iNVERT cASE"))
			EditDialog.doInvertCase(jTextAreaNote);
		else if(menuItem.equalsIgnoreCase("Title Case"))
			EditDialog.doTitleCase(jTextAreaNote);
		else if (menuItem.equalsIgnoreCase("Date/Time"))
			EditDialog.doInsertDateTime(jTextAreaNote);
		
	} // end of dispatchPopupEventOnItem()
	
	
	
	/*------------------------------------------------------------------------------------*\
	|									doFindText								 				|
	\*------------------------------------------------------------------------------------*/
	private void doFindText(JTextArea jt, boolean caseSensitive) {
		// Asks for the search text, offering the previous one; cancelling or entering nothing
		// clears findString so Find Next does nothing. A case-insensitive search stores the text
		// lower-cased, and the search restarts at the top of the note.
		lastFindWasCaseSensitive = caseSensitive;
		String temp = DMB.displayInputBox(null, "Find Item", "Find:", findString);
		if(temp==null || temp.length()==0)
			{ findString = ""; 
			return; }
		if(lastFindWasCaseSensitive)
			findString = temp;
		else
			findString = temp.toLowerCase();
		lastFindPosition = 0;
		doFind(jt);
		
	} // end of doFindText()
	
	
	
	/*------------------------------------------------------------------------------------*\
	|								doFindNextText														|
	\*------------------------------------------------------------------------------------*/
	private void doFindNextText(JTextArea jt) {
		// Searches again from lastFindPosition only when an earlier Find left a non-empty search
		// text.
		if(findString!=null && findString.length()>0) doFind(jt);
	} // end of doFindNextText()
	
	
	
	/*------------------------------------------------------------------------------------*\
	|								doFind													|
	\*------------------------------------------------------------------------------------*/
	private void doFind(JTextArea jt) {
		// Searches from lastFindPosition, lower-casing the note first when case is ignored. A hit
		// is selected and the position moves one past its start, so the next search finds a later
		// or overlapping match. E.g. bc in abcabc selects 1 to 3, then 4 to 6, then misses.
		if(lastFindWasCaseSensitive)
			lastFindPosition = jt.getText().indexOf(findString, lastFindPosition);
		else 
			lastFindPosition = jt.getText().toLowerCase().indexOf(findString, lastFindPosition);
		if(lastFindPosition>=0) {
			int endP = lastFindPosition+findString.length();
			jt.select(lastFindPosition++, endP); }
		else { 
			// A miss moves the caret to the top and beeps; lastFindPosition is then -1, so the
			// next Find Next starts over from the beginning.
			jt.setCaretPosition(0);
			Toolkit.getDefaultToolkit().beep(); }
		
	} // end of doFind()
	


	/*------------------------------------------------------------------------------------*\
	|									handleBrowseButton									|
	\*------------------------------------------------------------------------------------*/
	private void handleBrowseButton() {
		// Picks an image file and updates the button text, tooltip and picture. Cancelling the
		// chooser offers to remove the current image; declining leaves everything unchanged.
		File iFile;
		
		// With no current path, the chooser starts at the record's picture or, if there is none,
		// at the icon folder.
		if(lastImagePath.length()==0) {
			if(pointerToContactRecord.contactPicturefilename==null ||
								pointerToContactRecord.contactPicturefilename.length()==0)
				lastImagePath = FileSystemPaths.getPathToIconFolder(); 
			else
				lastImagePath = pointerToContactRecord.contactPicturefilename; }
		iFile = FileOpenSaveDialog.getFileToOpen(lastImagePath, "*", "Open Image File");
		if(iFile==null) {
			if(DMB.displayQueryBoxYesNo(null, "Remove Image?")) {
				lastImagePath = "";
				jButtonBrowse.setText(BROWSE_LABEL);
				jPanelImage.setToolTipText(null); }
			}
		else { 
			// The full path is kept for saving and painting, while the button shows only the file
			// name, shortened to fit the button's width.
			lastImagePath = iFile.getPath();
			jButtonBrowse.setText(getImageFilename(lastImagePath, jButtonBrowse.getGraphics(),
								jButtonBrowse.getWidth()));
			jPanelImage.setToolTipText(lastImagePath); }
		
		// Repainting runs ImagePanel, which shows the new picture, the placeholder or a not-found
		// message.
		jPanelImage.repaint();
		
	} // end of handleBrowseButton()
	


	/*------------------------------------------------------------------------------------*\
	|									handleNextButton										|
	\*------------------------------------------------------------------------------------*/
	private void handleNextButton() {
		saveAllFields();		
	} // end of handleNextButton()



	/*------------------------------------------------------------------------------------*\
	|								drawRecordImage													|
	|			Draws the contact's image scaled to fit the image panel, or a faded		|
	|			 placeholder image when none is assigned.									|
	\*------------------------------------------------------------------------------------*/
	private void drawRecordImage(String imagePath, Graphics g) {
		// Draws imagePath scaled to fit the image panel inside a 3-pixel margin, keeping its
		// aspect ratio. With no path, a placeholder image from Prefs.mainPath is drawn and washed
		// out; a missing file draws a message and the path as text.
		boolean assignedImage = true;
		File iFile;
		Image newImage;
		int	width, height, dx, dy, margin, maxHt, maxWi;
	
		if(imagePath==null || imagePath.length()==0) {
			imagePath = Prefs.mainPath + "Pimlical-unidentified-contact.png";
			assignedImage = false; }
		iFile = new File(imagePath);
		
		margin = 3;
		// Drawing space is the panel size minus the margin on each side, e.g. a 282 by 272 panel
		// gives 276 wide and 266 high.
		maxHt = jPanelImage.getHeight() - margin*2;
		maxWi = jPanelImage.getWidth() - margin*2;
		if(iFile.exists()) {
			newImage = Toolkit.getDefaultToolkit().createImage(iFile.toString());

			// wait until the image is loaded so its size is known
			waitForLoad(newImage);
			
			dx = margin;
			dy = margin;
			g.setColor(jPanelImage.getBackground());
			g.fillRect(dx, dy, maxWi, maxHt);
			// First scales the image to the full height and centres it across. E.g. 100 by 200 in
			// 276 by 266 gives width 133 and x 3 + 71 = 74. If that width is wider than the space,
			// it scales to the full width instead: 400 by 200 becomes 276 by 138 at y 3 + 64 = 67.
			width = (maxHt * (newImage.getWidth(null)) / newImage.getHeight(null));
			height = maxHt;
			dx = margin + (maxWi-width)/2;
			if(width>maxWi) {
				height = (maxWi * (newImage.getHeight(null)) / newImage.getWidth(null));
				width = maxWi;
				dx = margin;
				dy = margin + (maxHt-height)/2; }
		
			g.drawImage(newImage, dx, dy, width, height, null);
			
			// A white fill with alpha 178 of 255 over the whole panel fades the placeholder so it
			// does not look like a real picture.
			if(!assignedImage) {
				Rectangle r = new Rectangle(0,0,jPanelImage.getWidth(),jPanelImage.getHeight());
				Color alphaBlend = new Color(255,255,255,178);
				g.setColor(alphaBlend);
				g.fillRect(r.x,r.y,r.width,r.height);
			}	
		}
		else {
			// Both lines are centred across the drawing width and placed just above and below its
			// middle; a path wider than the panel starts at a negative x.
			String eString = "Image Not Found";
			FontMetrics fm = g.getFontMetrics(); 
			g.drawString(eString, (maxWi - fm.stringWidth(eString)) / 2,
					maxHt / 2 - fm.getHeight() + fm.getDescent());
			g.drawString(imagePath, (maxWi - fm.stringWidth(imagePath)) / 2,
					maxHt / 2 + fm.getHeight() + fm.getDescent()); }
	
	} // end of drawRecordImage()
	
	
	
	/*------------------------------------------------------------------------------------*\
	|									waitForLoad														|
	\*------------------------------------------------------------------------------------*/
	private void waitForLoad(Image wImage) {
		// Blocks until the image finishes loading or fails; an interrupt ends the wait early and
		// is ignored, and drawRecordImage proceeds with whatever size is then known.
		MediaTracker tracker = new MediaTracker(jPanelImage);
		
		tracker.addImage(wImage,0);
		try { tracker.waitForID(0); }
		catch (InterruptedException e) {  }
		
	} // end of waitForLoad()
	
	
	
	/*------------------------------------------------------------------------------------*\
	|									getImageFilename													|
	\*------------------------------------------------------------------------------------*/
	private String getImageFilename(String fString, Graphics g, int width) {
		
		// get the filename from the path (if one was given); else just use the string
		if(fString.contains(FileSystemPaths.osFilePathSeparator)) {
			// Keeps only the part after the last path separator; a string without one is used
			// whole.
			fString = fString.substring(fString.lastIndexOf(FileSystemPaths.osFilePathSeparator) + 1); }
		FontMetrics fm = g.getFontMetrics();
		// A name at least as wide as the button is cut to leave room for three dots, which are
		// then added to its end.
		if(fm.stringWidth(fString)>=width) 
			return PimlicalViewCode.truncateString(fString, fm, 
								width - fm.stringWidth("...")) + "...";
		return fString;
		
	} // end of getImageFilename()
	
	
	
	/*------------------------------------------------------------------------------------*\
	|								ImagePanel class											|
	|				This is merely a subclass used to allow image painting only				 |
	|					when the image tab is selected.									 |
	\*------------------------------------------------------------------------------------*/
	class ImagePanel extends JPanel {
	
		// draw the contact image when the image tab is showing
		@Override
		public void paintComponent(Graphics g) {
			// The background is painted first so an earlier image is erased; the picture is drawn
			// only while the picture tab is selected, so it is not loaded for hidden tabs.
			super.paintComponent(g);		// paint the panel background first
			if(jTabbedPaneContacts.getSelectedIndex()==IMAGE_PANE_INDEX)
				drawRecordImage(lastImagePath, g);
		}
		
	} // end of ImagePanel class
	
	
	
} // end of ContactsEditDialog class
