package GaldeVan;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.CALrec;
import BraviVan.DMB;
import BraviVan.EscapeHandler;
import BraviVan.ReadWriteCalendar;
import BraviVan.UniqueIDType;

import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose the master event (or template) for MoreCommands.handleLinkToMaster when
 * none of the selected records is a master. The list rows are parallel to
 * MoreCommands.arrayListOfMasterEvents; on OK every record in the list is linked to the chosen
 * master exactly as handleLinkToMaster does when a master is among the selection.
 */
public class MasterLinkDialog extends javax.swing.JDialog {
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonOK;
	private javax.swing.JList jListMasters;
	private javax.swing.JScrollPane jScrollPane1;

	public static boolean exitWithOKButton;
	/** Index into MoreCommands.arrayListOfMasterEvents of the chosen master, -1 if none. */
	public static int selectedMasterIndex;
	/**
	 * Built by getLinkSelection and cleared after it is shown, so each call gets the current list
	 * and records.
	 */
	private static JDialog masterLinkDialog;
	private ArrayList<CALrec> recordsToLink;
	private String type;

	public MasterLinkDialog(java.awt.Frame parent, boolean modal, String title, String[] listOfMasterEvents, ArrayList<CALrec> listOfCalRecs) {
		super(parent, modal);
		initComponents();
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonOK);
		exitWithOKButton = false;
		// Reset because both fields are static and may hold the previous dialog's result.
		selectedMasterIndex = -1;
		setTitle(title);
		// handleLinkToMaster titles the dialog "Select Master Event" or "Select Master Template"
		type = title.endsWith("Template") ? "Template" : "Event";
		recordsToLink = listOfCalRecs;
		jListMasters.setListData(listOfMasterEvents);
		// The first master is preselected so Enter or OK links at once. With an empty list, OK is
		// disabled.
		if (listOfMasterEvents.length > 0) jListMasters.setSelectedIndex(0);
		jButtonOK.setEnabled(listOfMasterEvents.length > 0);
	}

	private void initComponents() {
		jScrollPane1 = new javax.swing.JScrollPane();
		jListMasters = new javax.swing.JList();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setName("MasterLinkDialog"); // NOI18N
		jListMasters.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jListMasters.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				// A double-click acts as OK, including the beep when no row is selected.
				if (evt.getClickCount() == 2) handleOKButton();
			}
		});
		jScrollPane1.setViewportView(jListMasters);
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
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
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
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel))
				.addContainerGap())
		);
		pack();
	}

	private void handleOKButton() {
		int index = jListMasters.getSelectedIndex();
		if (index < 0) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			return;
		}
		// Linking is done before the dialog closes. The result message is shown after dispose, so
		// it does not appear over the list.
		String message = linkToMaster(index);
		exitWithOKButton = true;
		dispose();
		DMB.displayMsgBox(message);
	}

	/**
	 * Links every record to MoreCommands.arrayListOfMasterEvents.get(masterIndex) as the "master
	 * found" branch of MoreCommands.handleLinkToMaster does, and returns the message to show.
	 */
	String linkToMaster(int masterIndex) {
		selectedMasterIndex = masterIndex;
		CALrec master = MoreCommands.arrayListOfMasterEvents.get(masterIndex);
		// Each linked record gets its own clone of the master's ID.
		UniqueIDType masterUID = (UniqueIDType) master.uniqueID.clone();
		String masterEvent = master.description + ". " + master.apptStartDateTime.fullDateAndTimeString();
		for (int ix = 0; ix < recordsToLink.size(); ix++) {
			CALrec calRec = recordsToLink.get(ix);
			calRec.templateUID = (UniqueIDType) masterUID.clone();
			// Each record is saved at its position in the database. If the record is not found,
			// the error is logged and that record is not written, though its in-memory templateUID
			// is already set.
			int dNumber = ReadWriteCalendar.getIndexFromUniqueID(calRec.uniqueID, null);
			if (dNumber >= 0) {
				ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
			} else {
				ReadWriteCalendar.writeErrorFile("MasterLinkDialog.linkToMaster()", "Can't find subordinate " + type + " in list?!?", null);
			}
		}
		// Example: 3 records give "3 Events linked as Subordinate Events to: …". 1 record gives
		// the "Selected Event" wording.
		if (recordsToLink.size() == 1) {
			return "Selected " + type + " linked as Subordinate " + type + " to: " + masterEvent;
		}
		return "" + recordsToLink.size() + " " + type + "s linked as Subordinate " + type + "s to: " + masterEvent;
	}

	/**
	 * Shows the list of masters (bounds of the calling dialog, or null to centre on the main
	 * window) and links listOfCalRecs to the one chosen. Returns true if a link was made.
	 */
	public static boolean getLinkSelection(Rectangle bounds, String title, String[] listOfMasterEvents, ArrayList<CALrec> listOfCalRecs) {
		// With no masters, a message is shown instead of the dialog and false is returned.
		if (listOfMasterEvents == null || listOfMasterEvents.length == 0) {
			DMB.displayMsgBox("No Master " + (title.endsWith("Template") ? "Template" : "Event") + "s found");
			return false;
		}
		if (masterLinkDialog == null) {
			JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
			masterLinkDialog = new MasterLinkDialog(mainFrame, true, title, listOfMasterEvents, listOfCalRecs);
			if (bounds == null) {
				masterLinkDialog.setLocationRelativeTo(mainFrame);
			} else {
				PimlicalView.setDialogPosition(bounds, masterLinkDialog);
			}
		}
		PimlicalApp.getApplication().show(masterLinkDialog);
		// Cleared so the next call builds a new dialog with its own list and records.
		masterLinkDialog = null;
		return exitWithOKButton;
	}
}
