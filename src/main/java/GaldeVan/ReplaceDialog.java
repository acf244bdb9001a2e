/*
 * Runs a literal find-and-replace over one text field of each record whose unique ID and date sit
 * in DisplayResultsDialog's result arrays, and writes back only the records whose text changed.
 * launchReplaceDialog will not open the dialog while an AutoSync covering calendar or tasks is
 * active; otherwise it shows the dialog modally. The constructor fills the find and replace boxes
 * with the static text kept from the previous run. The Replace button rejects empty find text,
 * runs replaceInSelectedRecords, disposes the dialog and then reports the static recordsChanged
 * count. getField and setField map the combo box index to a record field, and index 4 or any other
 * value falls to groupKey.
 */
package GaldeVan;

import MiviVio.DisplayResultsDialog;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DMB;
import BraviVan.EscapeHandler;
import BraviVan.FilterItemsForView;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;

/**
 * Finds and replaces text in one field of the records selected in DisplayResultsDialog
 * (drUniqueIDArray / drDateArray, filled by its setupUniqueIDArray before the launch), and saves
 * each changed record.
 */
public class ReplaceDialog extends javax.swing.JDialog {
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonOK;
	private javax.swing.JCheckBox jCheckBoxMatchCase;
	private javax.swing.JComboBox jComboBoxField;
	private javax.swing.JLabel jLabelField;
	private javax.swing.JLabel jLabelFind;
	private javax.swing.JLabel jLabelReplace;
	private javax.swing.JTextField jTextFieldFind;
	private javax.swing.JTextField jTextFieldReplace;

	/**
	 * The order must match the case numbers in getField and setField, because the combo index
	 * picks both the field and the name written to the audit trail; for example, index 1 is "Note"
	 * and maps to calRec.note.
	 */
	static final String[] FIELD_NAMES = { "Description", "Note", "Location", "Short Description", "Group Key" };
	/**
	 * Each construction sets this to false, and it becomes true only after a Replace run finishes,
	 * so Cancel, Escape or the close box leave it false.
	 */
	public static boolean exitWithOKButton;
	/** Number of records changed by the last replace. */
	public static int recordsChanged;
	/**
	 * These are static so the last find and replace texts outlive each dialog and fill in the next
	 * one; they are stored only when a replace runs, not on Cancel.
	 */
	private static String lastFindText = "";
	private static String lastReplaceText = "";

	public ReplaceDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		// Enter presses Replace through the default button.
		getRootPane().setDefaultButton(jButtonOK);
		exitWithOKButton = false;
		// Reset here so a dialog closed without Replace leaves the count at zero.
		recordsChanged = 0;
		jTextFieldFind.setText(lastFindText);
		jTextFieldReplace.setText(lastReplaceText);
		// A null result array counts as 0 items, which gives the title "Replace Text in 0 Selected
		// Items"; a count of 1 drops the plural s.
		int n = DisplayResultsDialog.drUniqueIDArray == null ? 0 : DisplayResultsDialog.drUniqueIDArray.length;
		setTitle("Replace Text in " + n + " Selected Item" + (n == 1 ? "" : "s"));
	}

	private void initComponents() {
		jLabelFind = new javax.swing.JLabel();
		jTextFieldFind = new javax.swing.JTextField();
		jLabelReplace = new javax.swing.JLabel();
		jTextFieldReplace = new javax.swing.JTextField();
		jLabelField = new javax.swing.JLabel();
		jComboBoxField = new javax.swing.JComboBox(FIELD_NAMES);
		jCheckBoxMatchCase = new javax.swing.JCheckBox();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Replace");
		setName("ReplaceDialog"); // NOI18N
		jLabelFind.setText("Find:");
		jLabelReplace.setText("Replace with:");
		jLabelField.setText("In field:");
		jCheckBoxMatchCase.setText("Match case");
		jButtonOK.setMnemonic('R');
		jButtonOK.setText("Replace");
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				handleOKButton();
			}
		});
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
			}
		});
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabelFind)
					.addComponent(jLabelReplace)
					.addComponent(jLabelField))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jTextFieldFind, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
					.addComponent(jTextFieldReplace, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jComboBoxField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jCheckBoxMatchCase))
					.addGroup(layout.createSequentialGroup()
						.addComponent(jButtonOK)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonCancel)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelFind)
					.addComponent(jTextFieldFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelReplace)
					.addComponent(jTextFieldReplace, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelField)
					.addComponent(jComboBoxField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jCheckBoxMatchCase))
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel))
				.addContainerGap())
		);
		pack();
	}

	/** Sets the dialog's inputs (also used by tests before calling handleOKButton). */
	void setReplaceFields(String find, String replace, int fieldIndex, boolean matchCase) {
		jTextFieldFind.setText(find);
		jTextFieldReplace.setText(replace);
		jComboBoxField.setSelectedIndex(fieldIndex);
		jCheckBoxMatchCase.setSelected(matchCase);
	}

	void handleOKButton() {
		// An empty quoted pattern would match at every position and insert the replacement between
		// every character, so empty find text is refused and the dialog stays open.
		if (jTextFieldFind.getText().length() == 0) {
			DMB.displayMsgBox(null, "Enter the text to find", "Nothing to Find", 2);
			return;
		}
		replaceInSelectedRecords();
		exitWithOKButton = true;
		// The dialog is disposed before the summary box, which reads the static recordsChanged set
		// by the run just made.
		dispose();
		DMB.displayMsgBox(null, "Text replaced in " + recordsChanged + " item" + (recordsChanged == 1 ? "" : "s"), "Replace Complete", 1);
	}

	/** Replaces the find text in the chosen field of every record in the result arrays and saves the changed ones. */
	int replaceInSelectedRecords() {
		lastFindText = jTextFieldFind.getText();
		lastReplaceText = jTextFieldReplace.getText();
		int field = jComboBoxField.getSelectedIndex();
		// Without Match case both flags are needed: CASE_INSENSITIVE alone folds only US-ASCII
		// letters, and UNICODE_CASE extends the folding to other letters such as accented ones.
		int flags = jCheckBoxMatchCase.isSelected() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		// Quoting makes the find text literal, so "a.b" matches only those three characters and
		// not "axb".
		Pattern pattern = Pattern.compile(Pattern.quote(lastFindText), flags);
		// quoteReplacement escapes $ and backslash, so a replacement such as "$5" is written as
		// typed instead of being read as a group reference.
		String replacement = Matcher.quoteReplacement(lastReplaceText);
		recordsChanged = 0;
		// Because the null check sits in the loop condition, a null result array ends the loop at
		// once; drDateArray must be at least as long as drUniqueIDArray, since both are indexed by
		// ix.
		for (int ix = 0; DisplayResultsDialog.drUniqueIDArray != null && ix < DisplayResultsDialog.drUniqueIDArray.length; ix++) {
			int dNumber = ReadWriteCalendar.getIndexFromUniqueID(DisplayResultsDialog.drUniqueIDArray[ix], DisplayResultsDialog.drDateArray[ix]);
			// A negative index means no record was found for that ID and date, so the entry is
			// skipped and not counted.
			if (dNumber < 0) continue;
			CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
			String oldValue = getField(calRec, field);
			// Every occurrence is replaced; for example, find "cat" without Match case, on "Cat
			// and cat" with replacement "dog", gives "dog and dog".
			String newValue = pattern.matcher(oldValue).replaceAll(replacement);
			// Text left unchanged, whether by no match or by replacing text with identical text,
			// is not audited, saved or counted.
			if (!newValue.equals(oldValue)) {
				setField(calRec, field, newValue);
				// The audit call gets the combo's field name plus the old and new values, after
				// setField and before calPutRecord writes the record.
				CalendarRecord.updateAuditTrail(calRec, FIELD_NAMES[field], oldValue, newValue);
				ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
				recordsChanged++;
			}
		}
		// The cache is set to null after every run, even one that changed nothing.
		FilterItemsForView.cacheArray = null;
		return recordsChanged;
	}

	private static String getField(CALrec calRec, int field) {
		String value;
		switch (field) {
			case 0: value = calRec.description; break;
			case 1: value = calRec.note; break;
			case 2: value = calRec.location; break;
			case 3: value = calRec.shortDescription; break;
			default: value = calRec.groupKey; break;
		}
		// A null field reads as "", so the matcher never sees null; because the find text is never
		// empty, such a field never matches and is never saved.
		return value == null ? "" : value;
	}

	private static void setField(CALrec calRec, int field, String value) {
		switch (field) {
			case 0: calRec.description = value; break;
			case 1: calRec.note = value; break;
			case 2: calRec.location = value; break;
			case 3: calRec.shortDescription = value; break;
			default: calRec.groupKey = value; break;
		}
	}

	public static void launchReplaceDialog() {
		// As for DisplayResultsDialog's bulk change: records must not change under a running AutoSync
		if (MoreCommands.autoSyncActive && (Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase().contains("calendar") || Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase().contains("tasks"))) {
			// Both option checks are made on the lower-cased options text, so an option written as
			// "Tasks" or "Calendar" also blocks the dialog.
			DMB.displayMsgBox("AutoSync is Active - wait till it completes");
			return;
		}
		JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
		ReplaceDialog replaceDialog = new ReplaceDialog(mainFrame, true);
		// The dialog opens over the results window when one exists, and otherwise over the main
		// frame.
		if (DisplayResultsDialog.displayResultsDialogInstance != null) {
			replaceDialog.setLocationRelativeTo(DisplayResultsDialog.displayResultsDialogInstance);
		} else {
			replaceDialog.setLocationRelativeTo(mainFrame);
		}
		PimlicalApp.getApplication().show(replaceDialog);
		replaceDialog = null;
	}
}
