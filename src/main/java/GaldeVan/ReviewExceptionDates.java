/*
 * Lets the user take dates off the exception list of one repeating record. The constructor copies
 * repeat.exceptionList and exceptionCount, and setupList then fills the JList from them. Remove
 * and Remove All rewrite both fields on the shared record immediately, and each list row index
 * equals its array index, which removeExceptions relies on. The overridden dispose puts the copies
 * back unless handleOKButton has first set the static exitedWithOKButton, so removals survive only
 * through OK; the flag stays readable after the dialog closes.
 */
package GaldeVan;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.EscapeHandler;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * Lists the exception dates of a repeating record and lets the user remove some or all of them.
 * The record's repeat.exceptionList and exceptionCount are edited in place; anything other than
 * OK (Cancel, Escape, the close box) puts back the list as it was when the dialog opened.
 */
public class ReviewExceptionDates extends javax.swing.JDialog {
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonOK;
	private javax.swing.JButton jButtonRemove;
	private javax.swing.JButton jButtonRemoveAll;
	private javax.swing.JLabel jLabelTitle;
	private javax.swing.JList jListExceptions;
	private javax.swing.JScrollPane jScrollPane1;
	private DefaultListModel exceptionListModel = new DefaultListModel();

	/**
	 * Each construction resets this to false, and handleOKButton must set it before calling
	 * dispose, because dispose reads it to decide whether to restore the list.
	 */
	public static boolean exitedWithOKButton;
	private CALrec repeatRecord;
	/**
	 * The copy is kept apart from the record, so Remove and Remove All, which replace the record's
	 * array, cannot alter it.
	 */
	private DateType[] savedExceptionList;
	private int savedExceptionCount;

	public ReviewExceptionDates(java.awt.Frame parent, boolean modal, CALrec updatedRepeatRecord) {
		super(parent, modal);
		initComponents();
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonOK);
		exitedWithOKButton = false;
		repeatRecord = updatedRepeatRecord;
		// The dates themselves are never changed, so a copy of the array is enough to restore
		savedExceptionCount = repeatRecord.repeat.exceptionCount;
		// A null list is saved as null and restored as null.
		savedExceptionList = repeatRecord.repeat.exceptionList == null ? null : repeatRecord.repeat.exceptionList.clone();
		jListExceptions.setModel(exceptionListModel);
		setupList();
	}

	private void initComponents() {
		jLabelTitle = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		jListExceptions = new javax.swing.JList();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		jButtonRemove = new javax.swing.JButton();
		jButtonRemoveAll = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Review Exception Dates");
		setName("ReviewExceptionDates"); // NOI18N
		jLabelTitle.setText("Dates on which this repeat does not occur:");
		jListExceptions.setName("jListExceptions"); // NOI18N
		jScrollPane1.setViewportView(jListExceptions);
		jButtonOK.setMnemonic('O');
		jButtonOK.setText("OK");
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOKActionPerformed(evt);
			}
		});
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});
		jButtonRemove.setMnemonic('R');
		jButtonRemove.setText("Remove");
		jButtonRemove.setToolTipText("Remove the selected dates, so the repeat occurs on them again");
		jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRemoveActionPerformed(evt);
			}
		});
		jButtonRemoveAll.setMnemonic('A');
		jButtonRemoveAll.setText("Remove All");
		jButtonRemoveAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonRemoveAllActionPerformed(evt);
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
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jButtonOK)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonCancel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
						.addComponent(jButtonRemove)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonRemoveAll)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabelTitle)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel)
					.addComponent(jButtonRemove)
					.addComponent(jButtonRemoveAll))
				.addContainerGap())
		);
		pack();
	}

	private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
		handleOKButton();
	}

	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}

	private void jButtonRemoveActionPerformed(java.awt.event.ActionEvent evt) {
		removeExceptions(jListExceptions.getSelectedIndices());
	}

	private void jButtonRemoveAllActionPerformed(java.awt.event.ActionEvent evt) {
		// Both fields are cleared together, because setupList reads the array up to exceptionCount
		// and the two must stay in step.
		repeatRecord.repeat.exceptionList = null;
		repeatRecord.repeat.exceptionCount = 0;
		setupList();
	}

	void handleOKButton() {
		// This must be set before dispose, or the overridden dispose would put back the saved
		// list.
		exitedWithOKButton = true;
		dispose();
	}

	/**
	 * Every way out of the dialog comes through here (Escape calls dispose directly), so the
	 * original list is put back unless OK was pressed.
	 */
	@Override
	public void dispose() {
		if (!exitedWithOKButton && repeatRecord != null) {
			// A fresh clone is restored rather than the saved array itself, so the record never
			// holds the saved copy and later edits to the record cannot reach it.
			repeatRecord.repeat.exceptionList = savedExceptionList == null ? null : savedExceptionList.clone();
			repeatRecord.repeat.exceptionCount = savedExceptionCount;
		}
		super.dispose();
	}

	/** Drops the given rows (list indices equal exception list indices) and shrinks the array. */
	void removeExceptions(int[] rows) {
		// When no rows are selected it only beeps and changes nothing.
		if (rows == null || rows.length == 0) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			return;
		}
		int count = repeatRecord.repeat.exceptionCount;
		DateType[] oldList = repeatRecord.repeat.exceptionList;
		// Marking rows with flags means duplicate or unsorted indices are handled, and indices
		// outside 0..count-1 are ignored.
		boolean[] removed = new boolean[count];
		for (int row : rows) {
			if (row >= 0 && row < count) removed[row] = true;
		}
		DateType[] newList = new DateType[count];
		int kept = 0;
		// For example, with count 4 and rows {1, 3}, newList gets items 0 and 2, kept becomes 2,
		// and the record receives a new two-element array.
		for (int ix = 0; ix < count; ix++) {
			if (!removed[ix]) newList[kept++] = oldList[ix];
		}
		// A list with no entries left is stored as null, the same state Remove All leaves.
		if (kept == 0) {
			repeatRecord.repeat.exceptionList = null;
		} else {
			repeatRecord.repeat.exceptionList = new DateType[kept];
			System.arraycopy(newList, 0, repeatRecord.repeat.exceptionList, 0, kept);
		}
		repeatRecord.repeat.exceptionCount = kept;
		setupList();
	}

	private void setupList() {
		exceptionListModel.clear();
		// Only the first exceptionCount entries are read, so the array must hold at least that
		// many; a null entry is listed as a placeholder instead of being formatted.
		for (int ix = 0; ix < repeatRecord.repeat.exceptionCount; ix++) {
			DateType eDate = repeatRecord.repeat.exceptionList[ix];
			if (eDate == null) {
				exceptionListModel.addElement("(invalid date)");
			} else {
				exceptionListModel.addElement(DateType.namesOfDays[eDate.getDayOfWeek()] + ", " + eDate.longDateString());
			}
		}
		// Both removal buttons are disabled once the list is empty.
		jButtonRemove.setEnabled(repeatRecord.repeat.exceptionCount > 0);
		jButtonRemoveAll.setEnabled(repeatRecord.repeat.exceptionCount > 0);
	}
}
