/*
 * Shows a read-only message with up to three caller-labelled buttons and records the zero-based
 * index of the button pressed in the static queryResponse. The constructor fills in the text,
 * hides each button whose label is null or empty, packs the dialog and resets queryResponse. Each
 * button's listener stores its index and disposes, so the caller reads queryResponse after the
 * modal dialog returns.
 */
package GaldeVan;

import BraviVan.EscapeHandler;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.LayoutStyle;

/**
 * A message with up to three buttons, labelled by the caller; a button with an empty label is
 * hidden. queryResponse is the 0-based index of the button pressed, or -1 when the dialog is
 * closed or escaped without pressing one.
 */
public class QueryDialog extends javax.swing.JDialog {
	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JButton jButton3;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextArea jTextAreaMessage;
	/**
	 * Static, so it holds only the most recent dialog's answer; each new dialog resets it to -1.
	 */
	public static int queryResponse = -1;

	public QueryDialog(java.awt.Frame parent, boolean modal, String title, String msg,
			String button1, String button2, String button3) {
		super(parent, modal);
		initComponents();
		setTitle(title);
		jTextAreaMessage.setText(msg == null ? "" : msg);
		// Moves the caret to the start so a long message opens scrolled to the top.
		jTextAreaMessage.setCaretPosition(0);
		setupButton(jButton1, button1);
		setupButton(jButton2, button2);
		setupButton(jButton3, button3);
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		// Enter presses the first button, giving a response of 0.
		getRootPane().setDefaultButton(jButton1);
		// Packs again after the buttons' visibility is set, so the size fits only the buttons left
		// visible.
		pack();
		queryResponse = -1;
	}

	private static void setupButton(JButton button, String label) {
		button.setText(label == null ? "" : label);
		// A null label is shown as an empty string, and the button is hidden for both null and
		// empty labels.
		button.setVisible(label != null && label.length() > 0);
	}

	private void initComponents() {
		jScrollPane1 = new javax.swing.JScrollPane();
		jTextAreaMessage = new javax.swing.JTextArea();
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();
		jButton3 = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setName("QueryDialog"); // NOI18N
		jTextAreaMessage.setEditable(false);
		jTextAreaMessage.setColumns(40);
		jTextAreaMessage.setRows(6);
		jTextAreaMessage.setLineWrap(true);
		jTextAreaMessage.setWrapStyleWord(true);
		// The text area is non-opaque with a label's font, so the message looks like label text on
		// the dialog background.
		jTextAreaMessage.setOpaque(false);
		jTextAreaMessage.setFont(new javax.swing.JLabel().getFont());
		jTextAreaMessage.setName("jTextAreaMessage"); // NOI18N
		// Removes the scroll pane's border so the message does not appear boxed.
		jScrollPane1.setBorder(null);
		jScrollPane1.setViewportView(jTextAreaMessage);
		JButton[] buttons = {jButton1, jButton2, jButton3};
		for (int ix = 0; ix < buttons.length; ix++) {
			// Copies the loop index into a final local so each listener stores its own button's
			// index.
			final int response = ix;
			buttons[ix].setMargin(new java.awt.Insets(2, 8, 2, 8));
			buttons[ix].setName("jButton" + (ix + 1)); // NOI18N
			buttons[ix].addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					queryResponse = response;
					dispose();
				}
			});
		}
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jButton1)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButton2)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButton3)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButton1)
					.addComponent(jButton2)
					.addComponent(jButton3))
				.addContainerGap())
		);
		pack();
	}
}
