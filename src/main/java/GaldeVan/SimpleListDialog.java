package GaldeVan;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.EscapeHandler;

import java.awt.Rectangle;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

/**
 * Shows a list of strings and lets the user pick one (or several) of them. The choice is
 * returned by getListSelection; selectionArray holds the indices of the chosen items.
 */
public class SimpleListDialog extends javax.swing.JDialog {
	private javax.swing.JButton jButtonCancel;
	javax.swing.JButton jButtonOK;
	javax.swing.JList jListItems;
	private javax.swing.JScrollPane jScrollPane1;
	private String[] listItems;
	private boolean multipleSelection;
	private static SimpleListDialog simpleListDialog;
	public static boolean exitWithOKButton = false;
	public static int[] selectionArray = new int[0];	// indices of the selected items
	static String selectedItems = "";			// the selected items, comma separated when several

	public SimpleListDialog(java.awt.Frame parent, boolean modal, String title, String[] items,
			String initialSelection, boolean multiSelect) {
		super(parent, modal);
		initComponents();
		setTitle(title);
		// Null items give an empty list, and then no initial selection can match.
		listItems = (items == null) ? new String[0] : items;
		multipleSelection = multiSelect;
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonOK);
		// The list data must be in place before the selection mode and initial selection are set,
		// because setSelectedIndices works on the current list contents.
		jListItems.setListData(listItems);
		jListItems.setSelectionMode(multiSelect ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		selectInitialItems(initialSelection);
		// Reset on each construction; only OK sets them, so Cancel, Escape or closing the window
		// return an empty selection.
		exitWithOKButton = false;
		selectionArray = new int[0];
		selectedItems = "";
	}

	/**
	 * Selects the items named in a "|" or "," separated list (case-insensitive, ignoring
	 * surrounding blanks). A single selection list only takes the first match.
	 */
	private void selectInitialItems(String initialSelection) {
		if (initialSelection == null || initialSelection.trim().length() == 0) {
			return;
		}
		// If there is any "|", commas count as part of the names. For example, "Work, Home|Gym"
		// gives the names "Work, Home" and "Gym".
		String[] names = initialSelection.contains("|") ? initialSelection.split("\\|") : initialSelection.split(",");
		// Each list item is recorded at most once, because the inner loop stops at its first
		// matching name. So count never exceeds listItems.length, even when a name repeats. For
		// example, items {"A","B"} with "b|a|b" give {0,1}, in list order rather than name order.
		int[] indices = new int[listItems.length];
		int count = 0;
		for (int ix = 0; ix < listItems.length; ix++) {
			for (int iy = 0; iy < names.length; iy++) {
				// Null items never match, and blanks around both sides are ignored.
				if (listItems[ix] != null && listItems[ix].trim().equalsIgnoreCase(names[iy].trim())) {
					indices[count++] = ix;
					break;
				}
			}
			// A single selection list keeps only the first matching item in list order, not the
			// first name given.
			if (count == 1 && !multipleSelection) {
				break;
			}
		}
		int[] selected = new int[count];
		System.arraycopy(indices, 0, selected, 0, count);
		jListItems.setSelectedIndices(selected);
		if (count > 0) {
			jListItems.ensureIndexIsVisible(selected[0]);
		}
	}

	private void initComponents() {
		jScrollPane1 = new javax.swing.JScrollPane();
		jListItems = new javax.swing.JList();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setName("SimpleListDialog"); // NOI18N
		jListItems.setName("jListItems"); // NOI18N
		jListItems.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				jListItemsMouseClicked(evt);
			}
		});
		jScrollPane1.setViewportView(jListItems);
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
				jButtonCancelActionPerformed(evt);
			}
		});
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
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
		handleOKButton();
		// handleOKButton may leave the result unset (single selection with nothing chosen). The
		// dialog still closes, and the caller then sees a cancel.
		dispose();
	}

	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}

	private void jListItemsMouseClicked(java.awt.event.MouseEvent evt) {
		// a double click on an item of a single selection list chooses it
		if (evt.getClickCount() == 2 && !multipleSelection && jListItems.getSelectedIndex() >= 0) {
			handleOKButton();
			dispose();
		}
	}

	/**
	 * Stores the selection. A single selection list with nothing selected counts as Cancel, so a
	 * caller that sees exitWithOKButton can always use selectionArray[0]; a multiple selection
	 * list may return no items.
	 */
	void handleOKButton() {
		int[] selected = jListItems.getSelectedIndices();
		if (selected.length == 0 && !multipleSelection) {
			return;
		}
		String result = "";
		for (int ix = 0; ix < selected.length; ix++) {
			if (ix > 0) {
				result += ",";
			}
			// An item that contains "," cannot be told apart in the joined string, but
			// selectionArray still gives the exact indices.
			result += listItems[selected[ix]];
		}
		selectionArray = selected;
		selectedItems = result;
		exitWithOKButton = true;
	}

	/**
	 * Shows the list modally and returns the chosen item (several are joined with ","), or ""
	 * when the dialog is cancelled. bounds places the dialog beside its caller; null centres it
	 * on the main frame.
	 */
	public static String getListSelection(Rectangle bounds, String title, String[] items,
			String initialSelection, boolean multiSelect) {
		// The field is cleared once show returns, so each call builds a fresh dialog with this
		// call's title, items and initial selection.
		if (simpleListDialog == null) {
			JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
			simpleListDialog = new SimpleListDialog(mainFrame, true, title, items, initialSelection, multiSelect);
			if (bounds == null) {
				simpleListDialog.setLocationRelativeTo(mainFrame);
			} else {
				PimlicalView.setDialogPosition(bounds, simpleListDialog);
			}
		}
		PimlicalApp.getApplication().show(simpleListDialog);
		simpleListDialog = null;
		// exitWithOKButton is reset by every constructor and set only by handleOKButton, so it
		// always belongs to the dialog just shown.
		return exitWithOKButton ? selectedItems : "";
	}
}
