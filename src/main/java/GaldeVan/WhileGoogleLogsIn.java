package GaldeVan;

import RaldeNor.PimlicalApp;

import BraviVan.EscapeHandler;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

/**
 * The notice shown while the user signs in to Google in the web browser. GoogleDialog.googleLogin
 * launches it when the sign-in takes more than a few seconds and whileGoogle is null, and its
 * sign-in thread closes it through whileGoogle.dispose(). The user may also close it.
 */
public class WhileGoogleLogsIn extends javax.swing.JDialog {
	private javax.swing.JButton jButtonClose;
	private javax.swing.JLabel jLabelMessage;
	/**
	 * Non-null from the launch until the sign-in thread disposes the notice. A close by the user
	 * leaves it set.
	 */
	public static WhileGoogleLogsIn whileGoogle = null;

	public WhileGoogleLogsIn(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		// Enter presses Close.
		getRootPane().setDefaultButton(jButtonClose);
	}

	private void initComponents() {
		jLabelMessage = new javax.swing.JLabel();
		jButtonClose = new javax.swing.JButton();
		// The close box disposes on the event thread, so, like Close, it leaves whileGoogle set.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Waiting for Google Sign-in");
		setName("WhileGoogleLogsIn"); // NOI18N
		// Fixed size, since the label's width comes from its text.
		setResizable(false);
		// the width in the text sets the label's size to that of the wrapped lines, so pack leaves room for the button
		jLabelMessage.setText("<html><body style='width:330px'>Waiting for you to sign in to your Google account in your web browser.<br><br>"
				+ "This notice closes by itself once the sign-in is complete.</html>");
		jLabelMessage.setName("jLabelMessage"); // NOI18N
		jButtonClose.setText("Close");
		jButtonClose.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonClose.setName("jButtonClose"); // NOI18N
		jButtonClose.addActionListener(new java.awt.event.ActionListener() {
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
					.addComponent(jLabelMessage)
					.addComponent(jButtonClose))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabelMessage)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jButtonClose)
				.addContainerGap())
		);
		pack();
	}

	/**
	 * The sign-in thread calls this from its own thread when it finishes; that clears whileGoogle.
	 * The user's Close, Escape or close box come on the event thread and leave whileGoogle set,
	 * so the waiting loop does not open the notice again; the sign-in thread's call clears it.
	 */
	@Override
	public void dispose() {
		// The identity test keeps an older notice's dispose from clearing the field once it points
		// at a newer notice.
		if (!SwingUtilities.isEventDispatchThread() && whileGoogle == this) {
			whileGoogle = null;
		}
		super.dispose();
	}

	/**
	 * Shows the notice. whileGoogle is set before the modal show, so the sign-in thread can find
	 * and close it; the call returns once it is closed.
	 */
	public static void launchWhileGoogleLogsInDialog() {
		JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
		whileGoogle = new WhileGoogleLogsIn(mainFrame, true);
		whileGoogle.setLocationRelativeTo(mainFrame);
		PimlicalApp.getApplication().show(whileGoogle);
	}
}
