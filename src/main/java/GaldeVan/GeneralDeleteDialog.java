/*
 * Asks the user to confirm deleting one described item, with a check box for keeping an archive
 * copy that starts from the archive preference. The constructor resets the two static result
 * fields. OK records the box and then asks confirmDelete for the value of exitedWithOKButton, so
 * the caller reads both fields once the dialog has closed. The base confirmDelete only confirms,
 * while DeleteDialog overrides it to delete the selected records itself. Because the results are
 * static, they describe only the most recent dialog.
 */
package GaldeVan;

import BraviVan.EscapeHandler;
import BraviVan.Prefs;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * Asks the user to confirm the deletion of the described item, with a check box to archive it
 * rather than delete it outright (defaulting to the archiveDeletedRecords preference). The
 * caller does the delete, after reading exitedWithOKButton and archiveCheckboxChecked.
 */
public class GeneralDeleteDialog extends javax.swing.JDialog {
	private javax.swing.JButton jButtonCancel;
	javax.swing.JButton jButtonOK;
	javax.swing.JCheckBox jCheckBoxArchive;
	private javax.swing.JLabel jLabelDescription;
	private javax.swing.JLabel jLabelQuestion;
	/**
	 * Static, so it is shared by every instance and by DeleteDialog. The constructor resets it,
	 * and closing the window or pressing Cancel disposes the dialog without touching it, so only
	 * OK can make it true.
	 */
	public static boolean exitedWithOKButton = false;
	public static boolean archiveCheckboxChecked = false;

	public GeneralDeleteDialog(java.awt.Frame parent, boolean modal, String description) {
		super(parent, modal);
		initComponents();
		// A null description shows as empty. Text over 60 characters is cut to 57 plus three dots,
		// keeping it at 60: a 75-character description shows its first 57 characters followed by
		// "...".
		String text = (description == null) ? "" : description;
		if (text.length() > 60) {
			text = text.substring(0, 57) + "...";
		}
		jLabelDescription.setText(text);
		// Boolean.TRUE.equals is false for null, so the box is ticked only when the preference
		// yields TRUE.
		jCheckBoxArchive.setSelected(Boolean.TRUE.equals(Prefs.getBoolean(Prefs.b_archiveDeletedRecords)));
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonOK);
		// Packed again after the description is set, so the size fits the real text rather than
		// the empty label left by initComponents.
		pack();
		exitedWithOKButton = false;
		archiveCheckboxChecked = jCheckBoxArchive.isSelected();
	}

	private void initComponents() {
		jLabelQuestion = new javax.swing.JLabel();
		jLabelDescription = new javax.swing.JLabel();
		jCheckBoxArchive = new javax.swing.JCheckBox();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Delete");
		setName("GeneralDeleteDialog"); // NOI18N
		setResizable(false);
		jLabelQuestion.setText("OK to delete:");
		jLabelQuestion.setName("jLabelQuestion"); // NOI18N
		jLabelDescription.setFont(jLabelDescription.getFont().deriveFont(java.awt.Font.BOLD));
		jLabelDescription.setName("jLabelDescription"); // NOI18N
		jCheckBoxArchive.setMnemonic('A');
		jCheckBoxArchive.setText("Save archive copy");
		jCheckBoxArchive.setName("jCheckBoxArchive"); // NOI18N
		jButtonOK.setMnemonic('O');
		jButtonOK.setText("OK");
		jButtonOK.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonOK.setName("jButtonOK"); // NOI18N
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOKActionPerformed(evt);
			}
		});
		jButtonCancel.setText("Cancel");
		jButtonCancel.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonCancel.setName("jButtonCancel"); // NOI18N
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
					.addComponent(jLabelQuestion)
					.addComponent(jLabelDescription, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
					.addComponent(jCheckBoxArchive)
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
				.addComponent(jLabelQuestion)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jLabelDescription)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jCheckBoxArchive)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel))
				.addContainerGap())
		);
		pack();
	}

	private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
		// The box is read first so that confirmDelete receives the final choice. The returned
		// value, not just the button press, becomes exitedWithOKButton, so a DeleteDialog whose
		// delete fails reports false.
		archiveCheckboxChecked = jCheckBoxArchive.isSelected();
		exitedWithOKButton = confirmDelete(archiveCheckboxChecked);
		dispose();
	}

	/**
	 * Called when OK is pressed; the value becomes exitedWithOKButton. Here the caller deletes,
	 * so OK is simply confirmed.
	 */
	protected boolean confirmDelete(boolean archive) {
		return true;
	}
}
