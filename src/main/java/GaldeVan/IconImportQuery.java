/*
 * Lets the user set three options for importing a folder of icons, then reports whether to go
 * ahead. The public static option fields pre-set the check boxes when the dialog is built. They
 * are written back only on a confirmed OK, so a cancelled dialog leaves the previous choices in
 * place. displayIconQueryDialog builds the dialog, shows it, drops the reference and returns the
 * static exitWithOKButton flag, which the constructor resets and only the OK handler sets.
 */
package GaldeVan;

import RaldeNor.PimlicalApp;

import BraviVan.DMB;
import BraviVan.EscapeHandler;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;

/**
 * Asks how an icon folder is to be imported into the icon collection: replace the collection,
 * skip icons whose ID is already present (rather than give them a new ID), and sort the
 * collection afterwards. The choices are kept in static fields and offered again next time.
 */
public class IconImportQuery extends javax.swing.JDialog {
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonOK;
	private javax.swing.JCheckBox jCheckBoxDelete;
	private javax.swing.JCheckBox jCheckBoxSkip;
	private javax.swing.JCheckBox jCheckBoxSort;
	private javax.swing.JLabel jLabelTitle;
	/**
	 * Holds the dialog only while displayIconQueryDialog is showing it, and is cleared afterwards.
	 */
	private static IconImportQuery iconImportQuery;
	/**
	 * Static so that displayIconQueryDialog can read it after the dialog is disposed. It is reset
	 * to false by the constructor, so Cancel or closing the window both mean the import is
	 * abandoned.
	 */
	private static boolean exitWithOKButton = false;
	/**
	 * Defaults keep the current collection, skip clashing IDs and sort afterwards.
	 */
	public static boolean deleteIconsPriorToImport = false;
	public static boolean skipDuplicateIconIDs = true;
	public static boolean sortIconsAfterImport = true;

	public IconImportQuery(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		jCheckBoxDelete.setSelected(deleteIconsPriorToImport);
		jCheckBoxSkip.setSelected(skipDuplicateIconIDs);
		jCheckBoxSort.setSelected(sortIconsAfterImport);
		// With deletion chosen the collection will be empty, so the skip option has nothing to act
		// on and is greyed out. Its stored value is kept.
		jCheckBoxSkip.setEnabled(!deleteIconsPriorToImport);
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonOK);
		exitWithOKButton = false;
	}

	private void initComponents() {
		jLabelTitle = new javax.swing.JLabel();
		jCheckBoxDelete = new javax.swing.JCheckBox();
		jCheckBoxSkip = new javax.swing.JCheckBox();
		jCheckBoxSort = new javax.swing.JCheckBox();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		// Closing the window disposes the dialog without setting the flag, the same as Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Import Icons");
		setName("IconImportQuery"); // NOI18N
		setResizable(false);
		jLabelTitle.setText("Import all icons found in a folder:");
		jLabelTitle.setName("jLabelTitle"); // NOI18N
		jCheckBoxDelete.setText("Delete all current icons before the import");
		jCheckBoxDelete.setName("jCheckBoxDelete"); // NOI18N
		jCheckBoxDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// with an empty collection there are no duplicate IDs to skip
				jCheckBoxSkip.setEnabled(!jCheckBoxDelete.isSelected());
			}
		});
		jCheckBoxSkip.setText("Skip icons whose ID# is already in use (otherwise assign a new ID#)");
		jCheckBoxSkip.setName("jCheckBoxSkip"); // NOI18N
		jCheckBoxSort.setText("Sort icons after the import");
		jCheckBoxSort.setName("jCheckBoxSort"); // NOI18N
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
					.addComponent(jLabelTitle)
					.addComponent(jCheckBoxDelete)
					.addComponent(jCheckBoxSkip)
					.addComponent(jCheckBoxSort)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jButtonOK)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonCancel)))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabelTitle)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jCheckBoxDelete)
				.addComponent(jCheckBoxSkip)
				.addComponent(jCheckBoxSort)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel))
				.addContainerGap())
		);
		pack();
	}

	private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
		// Removing every icon needs a second yes. Declining returns without disposing, so the
		// dialog stays open and no option changes.
		if (jCheckBoxDelete.isSelected() && !DMB.displayQueryBoxOkCancel(this,
				"All icons now in the collection will be removed before the import. Continue?")) {
			return;
		}
		// Options are stored only here, after any confirmation, so Cancel keeps the previous
		// choices. The skip value is saved even while its box is disabled, keeping whatever it
		// showed.
		deleteIconsPriorToImport = jCheckBoxDelete.isSelected();
		skipDuplicateIconIDs = jCheckBoxSkip.isSelected();
		sortIconsAfterImport = jCheckBoxSort.isSelected();
		exitWithOKButton = true;
		dispose();
	}

	/**
	 * Shows the import options modally. Returns false when the user cancels, in which case the
	 * import is abandoned; otherwise the three option fields hold the choices.
	 */
	public static boolean displayIconQueryDialog() {
		// Because the reference is cleared after each showing, this check finds null and a new
		// dialog is built, whose boxes reflect the current option fields.
		if (iconImportQuery == null) {
			JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
			iconImportQuery = new IconImportQuery(mainFrame, true);
			iconImportQuery.setLocationRelativeTo(mainFrame);
		}
		PimlicalApp.getApplication().show(iconImportQuery);
		// Dropping the reference means the next call rebuilds the dialog, picking up the option
		// values saved this time.
		iconImportQuery = null;
		return exitWithOKButton;
	}
}
