/*
 * Collects multi-line text under a read-only prompt in a modal dialog and hands the result back
 * through static fields. launchTextEntry builds one dialog, shows it through the application, then
 * drops its reference. The constructor resets exitWithOKButton and enteredText, so callers read
 * them only after launchTextEntry returns. OK copies the typed text into enteredText and sets the
 * flag before disposing; Cancel and the close box only dispose, which leaves the flag false and
 * the text empty.
 */
package GaldeVan;

import RaldeNor.PimlicalApp;

import BraviVan.EscapeHandler;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;

/**
 * A multi-line prompt above a scrolling text area. launchTextEntry shows it modally; the text is
 * returned in enteredText when the dialog is closed with OK.
 */
public class TextEntryDialog extends javax.swing.JDialog {
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonOK;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextArea jTextAreaPrompt;
	private javax.swing.JTextArea jTextAreaText;
	/**
	 * Held only while launchTextEntry runs and set back to null afterwards, so each later call
	 * builds a fresh dialog with its own prompt and text.
	 */
	private static TextEntryDialog textEntryDialog;
	/**
	 * Both result fields are shared by every dialog of this class; the most recently constructed
	 * one resets them.
	 */
	public static boolean exitWithOKButton = false;
	public static String enteredText = "";

	public TextEntryDialog(java.awt.Frame parent, boolean modal, String prompt, String text) {
		super(parent, modal);
		initComponents();
		jTextAreaPrompt.setText(prompt == null ? "" : prompt);
		jTextAreaText.setText(text == null ? "" : text);
		// Puts the caret at the start so a long text opens scrolled to its top rather than where
		// setText left the caret.
		jTextAreaText.setCaretPosition(0);
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		// Enter starts a new line inside the text area; elsewhere it presses OK
		getRootPane().setDefaultButton(jButtonOK);
		pack();	// again, now that the prompt's lines are known
		// Cleared after construction so a result left by an earlier dialog is not taken for this
		// one's.
		exitWithOKButton = false;
		enteredText = "";
	}

	private void initComponents() {
		jTextAreaPrompt = new javax.swing.JTextArea();
		jScrollPane1 = new javax.swing.JScrollPane();
		jTextAreaText = new javax.swing.JTextArea();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Text Entry");
		setName("TextEntryDialog"); // NOI18N
		jTextAreaPrompt.setEditable(false);
		// The prompt cannot take focus, so Tab and the first focus go straight to the editable
		// text.
		jTextAreaPrompt.setFocusable(false);
		jTextAreaPrompt.setOpaque(false);
		// A label's font makes the read-only prompt look like a label rather than an edit field.
		jTextAreaPrompt.setFont(new javax.swing.JLabel().getFont());
		jTextAreaPrompt.setName("jTextAreaPrompt"); // NOI18N
		jTextAreaText.setColumns(50);
		jTextAreaText.setRows(14);
		// Wrapping at word boundaries means only vertical scrolling is needed for long lines.
		jTextAreaText.setLineWrap(true);
		jTextAreaText.setWrapStyleWord(true);
		jTextAreaText.setName("jTextAreaText"); // NOI18N
		jScrollPane1.setViewportView(jTextAreaText);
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
				jButtonCancelActionPerformed(evt);
			}
		});
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The text area's scroll pane starts 460 wide and grows with the dialog; the prompt and
		// the OK/Cancel pair stay at the left edge.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jTextAreaPrompt)
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jButtonOK)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonCancel)))
				.addContainerGap())
		);
		// The prompt is held at its preferred height, so all extra height goes to the text area,
		// which starts at 240.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jTextAreaPrompt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel))
				.addContainerGap())
		);
		pack();
	}

	private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
		// The text is read here, before dispose, while the area still holds what the user typed.
		enteredText = jTextAreaText.getText();
		exitWithOKButton = true;
		dispose();
	}

	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}

	/**
	 * Shows prompt (lines separated by '\n') above an editable copy of text. On return,
	 * exitWithOKButton tells whether OK was pressed and enteredText holds the edited text.
	 */
	public static void launchTextEntry(String prompt, String text) {
		// When a dialog is already held, it is shown again and the new prompt and text are not
		// applied.
		if (textEntryDialog == null) {
			JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
			textEntryDialog = new TextEntryDialog(mainFrame, true, prompt, text);
			textEntryDialog.setLocationRelativeTo(mainFrame);
		}
		PimlicalApp.getApplication().show(textEntryDialog);
		textEntryDialog = null;
	}
}
