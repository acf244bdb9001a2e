/*
 * Lets the user add and remove the extra dates of an irregular repeat series, holding every change
 * in memory until OK. The constructor loads the saved child dates into existingDates, and
 * setupList rebuilds the visible list from those dates, minus removedDates, plus the pending
 * irregularDateArrayNewItems, sorted by date. The Add and Remove actions change only those
 * collections and then call setupList again, because Remove reads its rows as positions in
 * shownDates. handleOKButton writes the deletions, new children and parent record, and the two
 * static fields stay readable by the caller after the dialog closes.
 */
package GaldeVan;

import MiviVio.AdvancedFindDialog;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.EscapeHandler;
import BraviVan.FilterItemsForView;
import BraviVan.ReadWriteCalendar;
import BraviVan.UniqueIDType;

import RaldeNor.MoreCommands;

import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

/**
 * Edits the dates of an irregular repeat series. Each extra date is a child record: a copy of
 * the parent with no repeat, repeatParentUID set to the parent and no parentExceptionDate (which
 * is how MoreCommands.getIrregularRepeatDateList finds them). Added dates are held in
 * irregularDateArrayNewItems and removed ones in a list until OK, which creates and deletes the
 * child records and saves the parent; Cancel changes nothing.
 */
public class IrregularDateList extends javax.swing.JDialog {
	private javax.swing.JButton jButtonAdd;
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonOK;
	private javax.swing.JButton jButtonRemove;
	private javax.swing.JLabel jLabelParentDate;
	private javax.swing.JList jListDates;
	private javax.swing.JScrollPane jScrollPane1;
	/**
	 * Holds one display string per entry of shownDates at the same index, so a selected row maps
	 * straight to a date.
	 */
	private DefaultListModel dateListModel = new DefaultListModel();

	/**
	 * Static, so the caller can read it once the modal dialog has closed. The constructor resets
	 * it to false and only handleOKButton sets it to true.
	 */
	public static boolean exitedWithOKButton;
	/** Dates added in this dialog and not yet saved as child records (null when none). */
	public static DateType[] irregularDateArrayNewItems;
	/**
	 * The parent record being edited in memory; OK changes its repeat fields and saves it.
	 */
	private CALrec parentRecord;
	/**
	 * Dates of the child records saved when the dialog opened; never changed afterwards, so it is
	 * the baseline for the "(new)" tag and the remaining count.
	 */
	private ArrayList<DateType> existingDates = new ArrayList<DateType>();
	/**
	 * Saved dates marked for deletion on OK; each entry is also in existingDates.
	 */
	private ArrayList<DateType> removedDates = new ArrayList<DateType>();
	/** The dates shown in the list, in list order. */
	private ArrayList<DateType> shownDates = new ArrayList<DateType>();

	public IrregularDateList(java.awt.Frame parent, boolean modal, CALrec calRec) {
		super(parent, modal);
		initComponents();
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonOK);
		exitedWithOKButton = false;
		// Clears pending dates left over from an earlier use of this dialog before anything is
		// shown.
		irregularDateArrayNewItems = null;
		parentRecord = calRec;
		// A null result means the parent has no children yet, which leaves existingDates empty.
		DateType[] dates = MoreCommands.getIrregularRepeatDateList(parentRecord);
		if (dates != null) {
			for (DateType d : dates) existingDates.add(d);
		}
		// The parent's own date is shown here rather than in the list, and addDate refuses it as a
		// duplicate.
		jLabelParentDate.setText("First date (this item): " + dateText(parentRecord.apptStartDateTime));
		jListDates.setModel(dateListModel);
		setupList();
	}

	private void initComponents() {
		jLabelParentDate = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		jListDates = new javax.swing.JList();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		jButtonAdd = new javax.swing.JButton();
		jButtonRemove = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Irregular Repeat Dates");
		setName("IrregularDateList"); // NOI18N
		jLabelParentDate.setText("First date (this item):");
		jScrollPane1.setViewportView(jListDates);
		jButtonOK.setMnemonic('O');
		jButtonOK.setText("OK");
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
		jButtonAdd.setMnemonic('A');
		jButtonAdd.setText("Add Date...");
		jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonAddActionPerformed(evt);
			}
		});
		jButtonRemove.setMnemonic('R');
		jButtonRemove.setText("Remove");
		jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Selected indices are rows of dateListModel, which line up with shownDates.
				removeDates(jListDates.getSelectedIndices());
			}
		});
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabelParentDate)
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jButtonOK)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonCancel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
						.addComponent(jButtonAdd)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonRemove)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabelParentDate)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel)
					.addComponent(jButtonAdd)
					.addComponent(jButtonRemove))
				.addContainerGap())
		);
		pack();
	}

	private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {
		// shownDates is sorted, so the picker starts at the latest listed date, or at the parent's
		// start when the list is empty; it gets a clone so the picker cannot alter the stored
		// date.
		DateType initial = shownDates.isEmpty() ? parentRecord.apptStartDateTime : shownDates.get(shownDates.size() - 1);
		// A date is added only if the picker reports success and the chosen
		// DatePicker.selectedDate is dated.
		if (AdvancedFindDialog.showDatePicker((DateType) initial.clone(), null) && DatePicker.selectedDate.dated) {
			addDate(DatePicker.selectedDate);
		}
	}

	/** Adds a date unless the series already has it; returns true when it was added. */
	boolean addDate(DateType date) {
		// Compares calendar dates only. Removed dates are not in shownDates, so re-adding one
		// passes this check and reaches the un-remove branch below.
		if (date.compareDateWith(parentRecord.apptStartDateTime) == 0 || findDate(shownDates, date) >= 0) {
			DMB.displayMsgBox(null, date.longDateString() + " is already in this series", "Duplicate Date", 2);
			return false;
		}
		int removedIx = findDate(removedDates, date);
		if (removedIx >= 0) {
			removedDates.remove(removedIx);	// un-remove an existing child instead of making a new one
		} else {
			// Grows the pending array by one, for example from null to length 1, or from 2 entries
			// to 3 with the old two copied first.
			DateType[] newItems = new DateType[irregularDateArrayNewItems == null ? 1 : irregularDateArrayNewItems.length + 1];
			if (irregularDateArrayNewItems != null)
				System.arraycopy(irregularDateArrayNewItems, 0, newItems, 0, irregularDateArrayNewItems.length);
			// Stores a clone so later changes to the caller's date cannot alter the pending entry.
			newItems[newItems.length - 1] = (DateType) date.clone();
			irregularDateArrayNewItems = newItems;
		}
		setupList();
		return true;
	}

	/** Removes the dates at the given list rows: new ones are dropped, saved ones are marked. */
	void removeDates(int[] rows) {
		// Beeps when no rows are selected.
		if (rows == null || rows.length == 0) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			return;
		}
		// Turns the rows into dates first, skipping any row outside shownDates, so the loop below
		// works on dates rather than positions.
		ArrayList<DateType> toRemove = new ArrayList<DateType>();
		for (int row : rows) {
			if (row >= 0 && row < shownDates.size()) toRemove.add(shownDates.get(row));
		}
		for (DateType date : toRemove) {
			// Rebuilds the pending list without the first entry on the same date; wasNew records
			// whether the date was pending at all.
			ArrayList<DateType> newItems = new ArrayList<DateType>();
			boolean wasNew = false;
			if (irregularDateArrayNewItems != null) {
				for (DateType d : irregularDateArrayNewItems) {
					if (!wasNew && d.compareDateWith(date) == 0) wasNew = true;
					else newItems.add(d);
				}
			}
			if (wasNew) {
				// An emptied array goes back to null, since the rest of the class treats null as
				// meaning no pending dates.
				irregularDateArrayNewItems = newItems.isEmpty() ? null : newItems.toArray(new DateType[0]);
			} else {
				// A date that was not pending must be a saved child, so it is kept for deletion on
				// OK.
				removedDates.add(date);
			}
		}
		setupList();
	}

	/** Deletes the removed children, creates the added ones and saves the parent. */
	void handleOKButton() {
		int deleted = 0;
		// Each removed date is matched to its saved child, which is flagged deleted and written
		// back. deleted counts only children that were actually found.
		for (DateType date : removedDates) {
			int dNumber = findChildRecord(date);
			if (dNumber >= 0) {
				CALrec child = ReadWriteCalendar.calGetRecord(dNumber);
				child.deleted = true;
				ReadWriteCalendar.calPutRecord(dNumber, child, true);
				deleted++;
			}
		}
		int added = 0;
		if (irregularDateArrayNewItems != null) {
			// Each pending date becomes a new child record.
			for (DateType date : irregularDateArrayNewItems) {
				createChildRecord(date);
				added++;
			}
		}
		// After OK the pending dates exist as records, so callers see null here.
		irregularDateArrayNewItems = null;
		// For example, 3 saved, 1 deleted and 2 added gives 4, so the parent stays irregular. 1
		// saved, 1 deleted and 0 added gives 0, which clears the flag and leaves repeat as it was.
		int remaining = existingDates.size() - deleted + added;
		parentRecord.isIrregularRepeatParent = remaining > 0;
		if (remaining > 0) parentRecord.repeat = null;	// an irregular series has no regular repeat
		// Writes the parent back at its index if it is found; otherwise a copy of it is inserted.
		int pNumber = findParentRecord();
		if (pNumber >= 0) {
			ReadWriteCalendar.calPutRecord(pNumber, parentRecord, true);
		} else {
			ReadWriteCalendar.insertRecordIntoCache(ReadWriteCalendar.copyCalendarRecord(parentRecord));
		}
		FilterItemsForView.cacheArray = null;
		// Set before dispose so that the override below does not treat this exit as a cancel.
		exitedWithOKButton = true;
		dispose();
	}

	@Override
	public void dispose() {
		// dispose runs for Cancel, for the window close button and for OK; pending dates are
		// thrown away on every exit except OK.
		if (!exitedWithOKButton) irregularDateArrayNewItems = null;
		super.dispose();
	}

	/** A copy of the parent on the given date (keeping its time and duration), as in MoreCommands.createRepeatInstance. */
	private int createChildRecord(DateType date) {
		CALrec child = ReadWriteCalendar.copyCalendarRecord(parentRecord);
		// For example, a parent running from 9:00 to 10:30 gives 5400 seconds; the child starts on
		// the chosen date at 9:00 and its end is that start plus 5400 seconds.
		long durationInSeconds = parentRecord.apptEndDateTime.getSecondsFromDateType() - parentRecord.apptStartDateTime.getSecondsFromDateType();
		child.repeat = null;
		child.isIrregularRepeatParent = false;
		child.deleted = false;
		child.apptStartDateTime = (DateType) date.clone();
		child.apptStartDateTime.copyTimeAndLocaleOnly(parentRecord.apptStartDateTime);
		child.apptEndDateTime = (DateType) child.apptStartDateTime.clone();
		child.apptEndDateTime.adjustDateBySeconds(durationInSeconds);
		child.repeatParentUID = (UniqueIDType) parentRecord.uniqueID.clone();
		child.parentExceptionDate = null;
		CalendarRecord.setAsNewRecord(child, true);
		// Returns the new record's index from insertRecordIntoCache; handleOKButton does not use
		// it.
		return ReadWriteCalendar.insertRecordIntoCache(child);
	}

	/** Index of the saved parent; a full scan, since a dateless lookup may skip past non-repeating items. */
	private int findParentRecord() {
		// Returns the first record that is not deleted and has the parent's uniqueID, or -1 if
		// there is none.
		for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++) {
			CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
			if (!calRec.deleted && CalendarRecord.UniqueIDsAreEqual(parentRecord.uniqueID, calRec.uniqueID)) return dNumber;
		}
		return -1;
	}

	private int findChildRecord(DateType date) {
		for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++) {
			CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
			// Matches the child layout described for this class, limited to this parent and to the
			// same calendar date; the first match wins.
			if (!calRec.deleted && calRec.repeatParentUID != null && calRec.parentExceptionDate == null
					&& CalendarRecord.UniqueIDsAreEqual(parentRecord.uniqueID, calRec.repeatParentUID)
					&& calRec.apptStartDateTime.compareDateWith(date) == 0) {
				return dNumber;
			}
		}
		return -1;
	}

	private static int findDate(ArrayList<DateType> dates, DateType date) {
		for (int ix = 0; ix < dates.size(); ix++) {
			// Linear search by calendar date; returns the first matching index, or -1 if there is
			// none.
			if (dates.get(ix).compareDateWith(date) == 0) return ix;
		}
		return -1;
	}

	private static String dateText(DateType d) {
		return DateType.namesOfDays[d.getDayOfWeek()] + ", " + d.longDateString();
	}

	private void setupList() {
		// Rebuilds from scratch, so each call reflects the current existing, removed and pending
		// state.
		shownDates.clear();
		for (DateType d : existingDates) {
			if (findDate(removedDates, d) < 0) shownDates.add(d);
		}
		if (irregularDateArrayNewItems != null) {
			for (DateType d : irregularDateArrayNewItems) shownDates.add(d);
		}
		// Sorting by date keeps the rows in date order and puts the latest date last, which the
		// Add action relies on.
		shownDates.sort((a, b) -> a.compareDateWith(b));
		dateListModel.clear();
		for (DateType d : shownDates) {
			// The "(new)" tag marks dates not among the saved ones. A removed date that is added
			// again comes back as saved, so it gets no tag.
			dateListModel.addElement(dateText(d) + (findDate(existingDates, d) < 0 ? "  (new)" : ""));
		}
		// Remove is disabled when there is nothing to remove.
		jButtonRemove.setEnabled(!shownDates.isEmpty());
	}
}
