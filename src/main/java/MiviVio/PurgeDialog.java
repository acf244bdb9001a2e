/*
 * Lets the user pick a cutoff date and options, counts the calendar records that would be purged,
 * and on confirmation marks them deleted. Changing the date or the repeat or Google box reruns
 * collectRecords through updateCount. collectRecords rebuilds the shared selectedCalRecs list
 * together with parallel lists of unique IDs and date hints, and the count updates the label and
 * the Purge button. handleOKButton collects again so the lists match the final choices, asks for
 * confirmation, optionally archives selectedCalRecs, then finds each record again by ID and date
 * hint and writes it back as deleted. exitWithOKButton and recordsPurged stay set after the dialog
 * closes.
 */
package MiviVio;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import BraviVan.CALrec;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.EscapeHandler;
import BraviVan.FilterItemsForView;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.UniqueIDType;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;

/**
 * Purges old items: every record dated before a chosen cutoff is collected into selectedCalRecs,
 * which ReadWriteCalendar.writeArchiveCalendarFile writes to the archive calendar, and is then
 * marked deleted, as DisplayResultsDialog.purgeRecordsInList does for a list of search results.
 * Items tagged NP (no purge), irregular series parents, open tasks and floats are never purged.
 */
public class PurgeDialog extends javax.swing.JDialog {
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonCutoffDate;
	private javax.swing.JButton jButtonOK;
	private javax.swing.JCheckBox jCheckBoxArchive;
	private javax.swing.JCheckBox jCheckBoxGoogle;
	private javax.swing.JCheckBox jCheckBoxRepeats;
	private javax.swing.JLabel jLabelCount;
	private javax.swing.JLabel jLabelCutoff;

	/** The records to archive; read by ReadWriteCalendar.writeArchiveCalendarFile. */
	public static ArrayList<CALrec> selectedCalRecs = new ArrayList<CALrec>();
	/**
	 * Reset to false in the constructor; set true only when the delete loop ran, that is unless
	 * the archive write returned 0.
	 */
	public static boolean exitWithOKButton;
	/**
	 * Counts only records that were found again and marked deleted, so it can be lower than the
	 * collected count.
	 */
	public static int recordsPurged;
	private DateType cutoffDate;
	/**
	 * Parallel to selectedCalRecs: entry ix of each of the three lists describes the same record.
	 */
	private ArrayList<UniqueIDType> selectedUIDs = new ArrayList<UniqueIDType>();
	/**
	 * A null entry means the record gets no date hint for the lookup in handleOKButton.
	 */
	private ArrayList<DateType> selectedDates = new ArrayList<DateType>();

	public PurgeDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonOK);
		exitWithOKButton = false;
		recordsPurged = 0;
		// The default cutoff is twelve months before the moment the dialog opens.
		cutoffDate = DateType.getDateRightNow();
		cutoffDate.adjustDateByMonths(-12);
		// The archive box has no recount listener, because it does not change which records
		// qualify.
		jCheckBoxArchive.setSelected(Prefs.getBoolean(Prefs.b_putDeletedRecordsInHistoryDB));
		updateCount();
	}

	private void initComponents() {
		jLabelCutoff = new javax.swing.JLabel();
		jButtonCutoffDate = new javax.swing.JButton();
		jCheckBoxRepeats = new javax.swing.JCheckBox();
		jCheckBoxGoogle = new javax.swing.JCheckBox();
		jCheckBoxArchive = new javax.swing.JCheckBox();
		jLabelCount = new javax.swing.JLabel();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Purge Old Items");
		setName("PurgeDialog"); // NOI18N
		jLabelCutoff.setText("Purge items ending before:");
		jButtonCutoffDate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// The picker gets a copy, so cutoffDate changes only when the picker returns true
				// with a dated selection.
				if (AdvancedFindDialog.showDatePicker((DateType) cutoffDate.clone(), null) && GaldeVan.DatePicker.selectedDate.dated) {
					cutoffDate = (DateType) GaldeVan.DatePicker.selectedDate.clone();
					cutoffDate.setUntimed();
					updateCount();
				}
			}
		});
		// One listener is shared by the repeat and Google boxes, since both change which records
		// qualify.
		java.awt.event.ActionListener recount = new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateCount();
			}
		};
		jCheckBoxRepeats.setText("Include repeating items whose repeat has ended");
		jCheckBoxRepeats.addActionListener(recount);
		jCheckBoxGoogle.setText("Include items from Google and imported calendars");
		jCheckBoxGoogle.addActionListener(recount);
		jCheckBoxArchive.setText("Copy purged items to the Archive calendar");
		jButtonOK.setMnemonic('P');
		jButtonOK.setText("Purge");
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
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabelCutoff)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonCutoffDate))
					.addComponent(jCheckBoxRepeats)
					.addComponent(jCheckBoxGoogle)
					.addComponent(jCheckBoxArchive)
					.addComponent(jLabelCount)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jButtonOK)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonCancel)))
				.addContainerGap(20, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelCutoff)
					.addComponent(jButtonCutoffDate))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jCheckBoxRepeats)
				.addComponent(jCheckBoxGoogle)
				.addComponent(jCheckBoxArchive)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jLabelCount)
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel))
				.addContainerGap())
		);
		pack();
	}

	private void updateCount() {
		// The date button shows the current cutoff, so it is refreshed on every recount.
		jButtonCutoffDate.setText(cutoffDate.longDateString());
		int count = collectRecords();
		jLabelCount.setText(count + " item" + (count == 1 ? "" : "s") + " will be purged");
		// Purge stays disabled while no record qualifies; pack() then resizes the dialog to the
		// new label text.
		jButtonOK.setEnabled(count > 0);
		pack();
	}

	private boolean isPurgeable(CALrec calRec) {
		// The checks run cheapest first, and any rule that excludes the record returns false at
		// once.
		if (calRec.deleted || calRec.isIrregularRepeatParent) return false;
		if (calRec.databaseID == CALrec.PRIMARY_ARCHIVE_DB || calRec.databaseID == CALrec.PRIMARY_CONTACTS_DB) return false;
		// Databases numbered FIRST_GOOGLE_DB and up are included only when the Google box is
		// ticked.
		if (calRec.databaseID >= CALrec.FIRST_GOOGLE_DB && !jCheckBoxGoogle.isSelected()) return false;
		// open tasks and floats move forward in time, so only completed ones are old
		if (calRec.floating != null && calRec.status != CALrec.STATUS_COMPLETED) return false;
		// Tags are split on commas and trimmed, so "A, NP" matches; the comparison is exact and
		// case-sensitive.
		StringTokenizer tags = new StringTokenizer(calRec.actionTags, ",");
		while (tags.hasMoreTokens()) {
			if (tags.nextToken().trim().equals(CALrec.AT_NO_PURGE)) return false;
		}
		// A repeating record is judged only by its repeat end date and needs the repeat box; a
		// repeat with no end date never qualifies.
		if (calRec.repeat != null) {
			return jCheckBoxRepeats.isSelected() && calRec.repeat.repeatEndDate != null
					&& calRec.repeat.repeatEndDate.compareDateWith(cutoffDate) < 0;
		}
		// The comparison is strictly before, so an item ending on the cutoff day itself is kept.
		return calRec.apptEndDateTime.compareDateWith(cutoffDate) < 0;
	}

	/** Fills selectedCalRecs (and the matching IDs and date hints) with the records to purge. */
	private int collectRecords() {
		selectedCalRecs = new ArrayList<CALrec>();
		selectedUIDs.clear();
		selectedDates.clear();
		// Every record index is scanned; a null from calGetRecord is skipped.
		for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++) {
			CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
			if (calRec == null || !isPurgeable(calRec)) continue;
			selectedCalRecs.add(calRec);
			selectedUIDs.add((UniqueIDType) calRec.uniqueID.clone());
			// As DisplayResultsDialog.setupUniqueIDArray: only single-day items get a date hint
			if (calRec.repeat != null || calRec.apptStartDateTime.onDifferentDayFrom(calRec.apptEndDateTime)) {
				selectedDates.add(null);
			} else {
				selectedDates.add((DateType) calRec.apptStartDateTime.clone());
			}
		}
		return selectedCalRecs.size();
	}

	private void handleOKButton() {
		// Collecting again here means the records acted on match the current boxes and date, not
		// an earlier count.
		int count = collectRecords();
		if (count == 0) {
			DMB.displayMsgBox(null, "No items end before " + cutoffDate.longDateString(), "Nothing to Purge", 1);
			return;
		}
		if (!DMB.displayQueryBoxOkCancel("Are you sure you want to purge the " + count + " item" + (count == 1 ? "" : "s")
				+ " ending before " + cutoffDate.longDateString() + "?")) {
			return;
		}
		// -1 marks "no archive requested"; a positive value is the archive total, and 0 is a
		// failed write.
		int totalArchivedRecords = -1;
		if (jCheckBoxArchive.isSelected()) {
			totalArchivedRecords = ReadWriteCalendar.writeArchiveCalendarFile();
		}
		// As in purgeRecordsInList: a failed archive write (0) purges nothing
		if (totalArchivedRecords != 0) {
			for (int ix = 0; ix < selectedUIDs.size(); ix++) {
				// Each record is found again from its unique ID and date hint rather than from the
				// index stored in collectRecords; a negative result is skipped and not counted.
				int dNumber = ReadWriteCalendar.getIndexFromUniqueID(selectedUIDs.get(ix), selectedDates.get(ix));
				if (dNumber >= 0) {
					CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
					calRec.deleted = true;
					// The record is written back with its deleted flag set rather than being
					// removed from the database.
					ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
					recordsPurged++;
				}
			}
			exitWithOKButton = true;
		}
		// These are cleared even when nothing was purged, before the main screen is repainted.
		PimlicalViewCode.selectedIndices = null;
		FilterItemsForView.cacheArray = null;
		PimlicalView.repaintMainScreen();
		dispose();
		// The message follows the archive result: with an archive, it shows the count and the
		// archive total; without one, recordsPurged; on a failed archive write, an error.
		if (totalArchivedRecords > 0) {
			DMB.displayMsgBox("Records Archived:  " + count + "\r\n" + "Total Number of Records in Archive: " + " " + totalArchivedRecords, "Records Purged", 1);
		} else if (totalArchivedRecords < 0) {
			DMB.displayMsgBox("Records Purged:  " + recordsPurged, "Records Purged", 1);
		} else {
			DMB.displayMsgBox(null, "The Archive calendar could not be written, so nothing was purged", "Archive Error", 0);
		}
	}

	public static void launchPurgeDialog() {
		JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
		// A modal dialog, centred on the main application frame.
		PurgeDialog purgeDialog = new PurgeDialog(mainFrame, true);
		purgeDialog.setLocationRelativeTo(mainFrame);
		PimlicalApp.getApplication().show(purgeDialog);
		purgeDialog = null;
	}
}
