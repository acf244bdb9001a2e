/*
 * Shows a modal prompt that sets the static passwordEntered flag only when the typed text exactly
 * equals Prefs.passwordString. The constructor clears the flag, and the OK handler either sets it
 * and closes the dialog or reports the error and keeps the dialog open for another try. Cancel and
 * the window close button only dispose, so the flag stays false and the caller reads it after the
 * dialog returns.
 */
package GaldeVan;

import BraviVan.DMB;
import BraviVan.EscapeHandler;
import BraviVan.Prefs;

import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * Asks for the program password (Prefs.passwordString). passwordEntered is true only when the
 * typed text matches it; a wrong entry is reported and may be retried. Hint shows
 * Prefs.passwordHint.
 */
public class PasswordDialog extends javax.swing.JDialog {
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonHint;
	private javax.swing.JButton jButtonOK;
	private javax.swing.JLabel jLabelPrompt;
	private javax.swing.JPasswordField jPasswordField;
	/**
	 * Static, so it can be read after the dialog is gone; the constructor resets it to false.
	 */
	public static boolean passwordEntered = false;

	public PasswordDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		// Enter in the password field triggers the OK check.
		getRootPane().setDefaultButton(jButtonOK);
		// The Hint button is enabled only when Prefs.passwordHint is non-null and non-empty.
		jButtonHint.setEnabled(Prefs.passwordHint != null && Prefs.passwordHint.length() > 0);
		passwordEntered = false;
	}

	private void initComponents() {
		jLabelPrompt = new javax.swing.JLabel();
		jPasswordField = new javax.swing.JPasswordField();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		jButtonHint = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Password Required");
		setName("PasswordDialog"); // NOI18N
		setResizable(false);
		jLabelPrompt.setText("Enter Password:");
		jLabelPrompt.setName("jLabelPrompt"); // NOI18N
		jPasswordField.setColumns(20);
		jPasswordField.setName("jPasswordField"); // NOI18N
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
		jButtonHint.setMnemonic('H');
		jButtonHint.setText("Hint");
		jButtonHint.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonHint.setName("jButtonHint"); // NOI18N
		jButtonHint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				DMB.displayMsgBox(PasswordDialog.this, Prefs.passwordHint, "Password Hint", 1);
				// Puts focus back in the field so the user can type straight after reading the
				// hint.
				jPasswordField.requestFocusInWindow();
			}
		});
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabelPrompt)
					.addComponent(jPasswordField)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jButtonOK)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonCancel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 30, Short.MAX_VALUE)
						.addComponent(jButtonHint)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabelPrompt)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel)
					.addComponent(jButtonHint))
				.addContainerGap())
		);
		pack();
	}

	private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
		char[] typed = jPasswordField.getPassword();
		// The comparison is exact and case-sensitive, and a null Prefs.passwordString matches
		// nothing.
		boolean matches = Prefs.passwordString != null && Prefs.passwordString.equals(new String(typed));
		// Blanks the typed characters once the comparison is done, so the array returned by
		// getPassword does not keep the entry.
		Arrays.fill(typed, ' ');
		if (!matches) {
			// On a wrong entry the field is cleared and refocused and the dialog stays open, so
			// the user can try again as often as they like.
			DMB.displayMsgBox(this, "The password entered is not correct", "Incorrect Password", 0);
			jPasswordField.setText("");
			jPasswordField.requestFocusInWindow();
			return;
		}
		passwordEntered = true;
		dispose();
	}
}
