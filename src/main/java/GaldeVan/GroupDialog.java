package GaldeVan;

import MiviVio.AdvancedFindDialog;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DMB;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.FilterItemsForView;
import BraviVan.ReadWriteCalendar;
import BraviVan.UniqueIDType;

import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class GroupDialog extends javax.swing.JDialog {
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonDelete;
	private javax.swing.JButton jButtonFind;
	private javax.swing.JButton jButtonNew;
	private javax.swing.JButton jButtonOK;
	private javax.swing.JButton jButtonUnselect;
	private javax.swing.JList jListGroups;
	private javax.swing.JScrollPane jScrollPane1;
	/**
	 * A single static model is shared by every GroupDialog; setupList and sortGroupList clear and
	 * refill it each time.
	 */
	private static javax.swing.DefaultListModel groupList = new javax.swing.DefaultListModel();
 	public static boolean exitWithOKButton;
	public static String selectedGroup; 		// used to return the list of selected group names
	/** Creates new form GroupDialog */
	public GroupDialog(java.awt.Frame parent, boolean modal, boolean showFind, String usersGroups) {
		super(parent, modal);
		DialogSizes.setDialogSize(this, 9);  // code 9
		initComponents();
		jButtonFind.setVisible(showFind);	// Find button only shown when requested by the caller
		// This must come before setupList, because sortGroupList reads selectedGroup to choose
		// which rows to select.
		selectedGroup = usersGroups; 	// if there was an initial selection, select all those items in the list
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonOK);
		jListGroups.setModel(groupList);
		setupList();
		// Reset on each construction; only the OK button sets it true, so Cancel, Escape, Find or
		// closing the window leave it false.
		exitWithOKButton = false;
	}
	private void initComponents() {
		jScrollPane1 = new javax.swing.JScrollPane();
		jListGroups = new javax.swing.JList();
		jButtonOK = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();
		jButtonFind = new javax.swing.JButton();
		jButtonNew = new javax.swing.JButton();
		jButtonDelete = new javax.swing.JButton();
		jButtonUnselect = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(PimlicalApp.class).getContext().getResourceMap(GroupDialog.class);
		setTitle(resourceMap.getString("GroupDialog.title")); // NOI18N
		setName("GroupDialog"); // NOI18N
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowOpened(java.awt.event.WindowEvent evt) {
				formWindowOpened(evt);
			}
		});
		jScrollPane1.setName("jScrollPane1"); // NOI18N
		jListGroups.setModel(new javax.swing.AbstractListModel() {
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		jListGroups.setName("jListGroups"); // NOI18N
		jScrollPane1.setViewportView(jListGroups);
		jButtonOK.setMnemonic('O');
		jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
		jButtonOK.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonOK.setName("jButtonOK"); // NOI18N
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOKActionPerformed(evt);
			}
		});
		jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
		jButtonCancel.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonCancel.setName("jButtonCancel"); // NOI18N
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});
		jButtonFind.setMnemonic('F');
		jButtonFind.setText(resourceMap.getString("jButtonFind.text")); // NOI18N
		jButtonFind.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonFind.setName("jButtonFind"); // NOI18N
		jButtonFind.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonFindActionPerformed(evt);
			}
		});
		jButtonNew.setMnemonic('N');
		jButtonNew.setText(resourceMap.getString("jButtonNew.text")); // NOI18N
		jButtonNew.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonNew.setName("jButtonNew"); // NOI18N
		jButtonNew.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonNewActionPerformed(evt);
			}
		});
		jButtonDelete.setMnemonic('D');
		jButtonDelete.setText(resourceMap.getString("jButtonDelete.text")); // NOI18N
		jButtonDelete.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonDelete.setName("jButtonDelete"); // NOI18N
		jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonDeleteActionPerformed(evt);
			}
		});
		jButtonUnselect.setMnemonic('U');
		jButtonUnselect.setText(resourceMap.getString("jButtonUnselect.text")); // NOI18N
		jButtonUnselect.setMargin(new java.awt.Insets(2, 8, 2, 8));
		jButtonUnselect.setName("jButtonUnselect"); // NOI18N
		jButtonUnselect.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonUnselectActionPerformed(evt);
			}
		});
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jButtonOK)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonCancel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonUnselect)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonNew)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButtonFind)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 27, Short.MAX_VALUE)
						.addComponent(jButtonDelete)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonOK)
					.addComponent(jButtonCancel)
					.addComponent(jButtonUnselect)
					.addComponent(jButtonNew)
					.addComponent(jButtonFind)
					.addComponent(jButtonDelete))
				.addContainerGap())
		);
		pack();
	}
		/**
		 * The dialog is built non-resizable so pack() fixes its first size; resizing is allowed
		 * only once it is on screen.
		 */
		private void formWindowOpened(java.awt.event.WindowEvent evt) {
		setResizable(true);
	}
	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}
	private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
		// handleOKButton rebuilds selectedGroup before the flag is set, so a caller that sees
		// exitWithOKButton true also sees the new selection.
		handleOKButton();
		exitWithOKButton = true;
		dispose();
	}
	private void jButtonNewActionPerformed(java.awt.event.ActionEvent evt) {
		handleNewButton();
	}
	private void jButtonFindActionPerformed(java.awt.event.ActionEvent evt) {
		handleFindButton();
	}
	private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {
		handleDeleteButton();
	}
	private void jButtonUnselectActionPerformed(java.awt.event.ActionEvent evt) {
		jListGroups.clearSelection();
	}
   public static void main(String args[]) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				GroupDialog dialog = new GroupDialog(new javax.swing.JFrame(), true, true, "");
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
   }
	
	// set up the list with the UNIQUE Group Names
	private void setupList() {
		// Clearing the array makes addGroupNameToList start a fresh array, so names from deleted
		// groups do not linger.
		PimlicalView.groupNamesArray = null; // rebuild the Group Names array from scratch
		
		// go thru records, picking up the unique group key names - put in the array
		// NOTE: Month &Year of the actual record is ignored
					
		for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++) { 
			CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
			// Deleted records and records with no group key add nothing. StringTokenizer skips
			// empty tokens, so a key like "a,,b" gives only "a" and "b".
			if (calRec.deleted || calRec.groupKey.length() == 0)
				continue;
			
			StringTokenizer groupKeyTokenizer = new StringTokenizer(calRec.groupKey, ",");	
			while (groupKeyTokenizer.hasMoreTokens())  {// handle each token - sometimes just one, could also have several names separated by commas
				addGroupNameToList(groupKeyTokenizer.nextToken());
			} 
		}
		
		// go thru master template entries - picking up the unique group key names - put in the array
		// NOTE: Month &Year are ignored
					
		if (PimlicalView.masterTemplateArray != null && PimlicalView.masterTemplateArray.length > 0)
			for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++) {
				CALrec calRec = PimlicalView.masterTemplateArray[ix];
				
				if (calRec.groupKey.length() > 0) {		
					StringTokenizer groupKeyTokenizer = new StringTokenizer(calRec.groupKey, ",");	
					while (groupKeyTokenizer.hasMoreTokens())  {// handle each token - sometimes just one, could also have several names separated by commas
						addGroupNameToList(groupKeyTokenizer.nextToken());
					} 
				}
		}
		
		sortGroupList();	
	}

	/**
	 * Asks for a name, rejects it if it holds a comma, "<" or ">", and rejects names already known
	 * in any letter case. A new name is added to the current selection, so it shows as selected.
	 */
	private void handleNewButton() {
		String msg = "Enter a new Group Name: ";
		String newGroup = DMB.displayInputBox(null, "New Group Name", msg);
		if (newGroup != null && newGroup.length() > 0)   { 
			// A comma would split the name into several group names, since group keys are comma
			// separated everywhere in this class.
			if (newGroup.contains(",") || newGroup.contains("<") || newGroup.contains(">"))    {
				DMB.displayMsgBox(null, "Group key cannot use comma or <> characters", "Invalid character in Group Name", 2);
				return;
				}
			// This call both checks and adds: it returns true and adds nothing if the name is a
			// duplicate, otherwise it appends the name to PimlicalView.groupNamesArray.
			if (addGroupNameToList(newGroup)) {
				DMB.displayMsgBox(null, "This group name is already in use, pick another name", "Invalid Group Name", 2);
				return;
			}
			// Appending to selectedGroup keeps any earlier picks, so sortGroupList selects the new
			// name as well as them.
			if (selectedGroup.length() == 0)  
				selectedGroup = newGroup;
			else 
 				selectedGroup = selectedGroup + "," + newGroup;
			sortGroupList(); // this adds the key to the list model, sorts and sets the selections
		}
	}
	
	/**
	 * Returns true if groupName matches an existing entry ignoring case, so "Work" and "work"
	 * count as one group. Otherwise it appends groupName unchanged, growing the array by exactly
	 * one slot per call.
	 */
	private static boolean addGroupNameToList(String groupName)  { // return TRUE for duplicate
		if (PimlicalView.groupNamesArray != null)  {
			for (int ix = 0; ix < PimlicalView.groupNamesArray.length; ix++) {
				if (PimlicalView.groupNamesArray[ix].equalsIgnoreCase(groupName))
					return true;
			} // only add a new group name if it is not a duplicate
			
			String[] tempArray = new String[PimlicalView.groupNamesArray.length + 1];
			System.arraycopy(PimlicalView.groupNamesArray, 0, tempArray, 0, PimlicalView.groupNamesArray.length);
			PimlicalView.groupNamesArray = tempArray;
			PimlicalView.groupNamesArray[PimlicalView.groupNamesArray.length - 1] = groupName;
		}
		else {
			PimlicalView.groupNamesArray = new String[1];
			PimlicalView.groupNamesArray[0] = groupName;
		}
		return false; // not a duplicate
	}

	/**
	 * Rebuilds the shared list model from PimlicalView.groupNamesArray after sorting it. The list
	 * rows end up in the same order as the array, so a list index is also an array index.
	 * handleOKButton, handleFindButton and handleDeleteButton all rely on that.
	 */
	private void sortGroupList() {
		// add group names to the Group Names List and sort
		groupList.clear(); // this clears the list model		
		if (PimlicalView.groupNamesArray == null)
			return;
		if (PimlicalView.groupNamesArray.length > 1) {
			Comparator<String> comparator;
			comparator = new Comparator<String>()  { // this is not case sensitive
				public int compare(String one, String two) {
					return one.compareToIgnoreCase(two);}};
			Arrays.sort(PimlicalView.groupNamesArray, comparator);
		}
		for (int ix = 0; ix < PimlicalView.groupNamesArray.length; ix++) {
			 // Only the shown text is trimmed; the array keeps the untrimmed name, which is what
			 // the OK, Find and Delete buttons read back.
			 groupList.addElement(PimlicalView.groupNamesArray[ix].trim());
		}
		
		// Selections are rebuilt from the selectedGroup string rather than kept from before,
		// because the clear and re-sort may move every row.
		jListGroups.clearSelection();
		// set selections based on initial value in the selectedGroup string
		StringTokenizer selectedGroupTokenizer = new StringTokenizer(selectedGroup, ",");
		while (selectedGroupTokenizer.hasMoreTokens())  {  // go thru user specified selections 
			String nextGroup = selectedGroupTokenizer.nextToken();
			for (int ix = 0; ix < PimlicalView.groupNamesArray.length; ix++) {
				// Matching ignores case, so a selection of "work" selects the row "Work". If two
				// array entries matched, both would be selected.
				if (PimlicalView.groupNamesArray[ix].equalsIgnoreCase(nextGroup))   // find the current selection in the names array
					jListGroups.addSelectionInterval(ix, ix);   // select one item at a time
			}
		}
	}
	
	/**
	 * Joins the selected names with commas, in list order, for example rows "Home" and "Work" give
	 * "Home,Work". With nothing selected selectedGroup becomes "".
	 */
	private void handleOKButton() {
		// get selection items, build a comma separated string for each item selected
		selectedGroup = "";
		int[] selectionArray = jListGroups.getSelectedIndices();
		if (selectionArray != null && selectionArray.length > 0) {
			for (int ix = 0; ix < selectionArray.length; ix++) {
				if (selectedGroup.length() > 0)
					selectedGroup = selectedGroup + ","; 
				selectedGroup = selectedGroup + PimlicalView.groupNamesArray[selectionArray[ix]]; 
			}
		}
		DialogSizes.saveDialogSize(this, 9);  // code 9   
	}
	
	private void handleFindButton() {
		// get selected group names, does an advanced find using only the selected names
		String findGroup = "";
		int[] selectionArray = jListGroups.getSelectedIndices();
		if (selectionArray != null && selectionArray.length > 0) {
			for (int ix = 0; ix < selectionArray.length; ix++) {
				if (findGroup.length() > 0)
					findGroup = findGroup + ","; 
				findGroup = findGroup + PimlicalView.groupNamesArray[selectionArray[ix]]; 
			}
			// The dialog is closed before the search runs. With no selection the button does
			// nothing and the dialog stays open.
			dispose();
			doGroupFindFunction(findGroup);
		}
	}
	
	/**
	 * A record matches only if its group key holds every name in groupToFind, ignoring case and
	 * order. For example, "Home,Work" matches a key "work,Home,Gym" but not "Home". An empty
	 * groupToFind has no tokens, so every undeleted record with a group key matches.
	 */
	public static void doGroupFindFunction(String groupToFind)  {
		// find records whose group key contains all the given groups, then display the found records
		
			int[] recordArray = new int[100]; // grows in steps of 100 as needed
			int fCount = 0;
			
			for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++) { 
				CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
				if (calRec.deleted || calRec.groupKey.length() == 0)
					continue;
					
				boolean matchOnAllKeys = true;
				StringTokenizer findTokenizer = new StringTokenizer(groupToFind, ",");
				while (findTokenizer.hasMoreTokens()) {
					String findKey = findTokenizer.nextToken();
					
					// search entire record key for a match on this one entry
					StringTokenizer recordKeyTokenizer = new StringTokenizer(calRec.groupKey, ",");
					boolean matchOnThisKey = false;
					while (recordKeyTokenizer.hasMoreTokens())  { 
						String recordKey = recordKeyTokenizer.nextToken();
						if (findKey.equalsIgnoreCase(recordKey))  {
							matchOnThisKey = true;
							break;
						}
					}
					if (!matchOnThisKey) {
						matchOnAllKeys = false;  // did not find a match for at least one entry - get the next record
						break;
					}
				}
				if (!matchOnAllKeys)
					continue;
				// The buffer grows by 100 slots when full: the 101st match grows it from 100 to
				// 200.
				if (fCount >= recordArray.length) {
					int[] newArray = new int[recordArray.length + 100];
					for (int ix = 0; ix < recordArray.length; ix++) {
						newArray[ix] = recordArray[ix];
					}
					recordArray = newArray;
				}
				recordArray[fCount++] = dNumber;
			}
			// match completed, set up found items for display
			
			AdvancedFindDialog.findArrayWithUniqueIDs = new UniqueIDType[fCount]; 				// array of uniqueID's to hold found items	
			for (int ix = 0; ix < fCount; ix++) {
				CALrec calRec = ReadWriteCalendar.calGetRecord(recordArray[ix]);
				// Each uniqueID is cloned, so the found list does not share the record's own
				// object.
				AdvancedFindDialog.findArrayWithUniqueIDs[ix] = (UniqueIDType)calRec.uniqueID.clone();
			}
			AdvancedFindDialog.numberOfFoundItems = fCount; 
			// The cached view items are cleared and the screen repainted only when
			// displayFoundRecords returns true.
			if (AdvancedFindDialog.displayFoundRecords(FilterItemsForView.currentFilter)) {
				FilterItemsForView.cacheArray = null;  // clear the cached view items before repainting
				PimlicalView.repaintMainScreen();
			}
	}
	 
	/**
	 * After one confirmation, removes the selected names from every undeleted record's group key,
	 * saves changed records with an audit entry, then drops the names from the group list.
	 */
	private void handleDeleteButton() {
		// remove selected items from the list and from the group keys of all records
		int[] selectionArray = jListGroups.getSelectedIndices();
		if (selectionArray != null && selectionArray.length > 0) {
			if (!DMB.displayQueryBoxOkCancel(null, "Delete all the Selected Groups?\n(Any records that refer to a deleted group will have that group removed from their group key)"))
				return;
			// go thru records, deleting any selected entries from group keys
			for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++) { 
				CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
				if (calRec.deleted || calRec.groupKey.length() == 0)
					continue;
				String newGroupKey = "";
				StringTokenizer groupKeyTokenizer = new StringTokenizer(calRec.groupKey, ",");	
				while (groupKeyTokenizer.hasMoreTokens())  {// handle each token - sometimes just one, could also have several names separated by commas
					String thisGroupKey = groupKeyTokenizer.nextToken();
					boolean isDeletedGroup = false;
					for (int ix = 0; ix < selectionArray.length; ix++) {
						if (PimlicalView.groupNamesArray[selectionArray[ix]].equalsIgnoreCase(thisGroupKey)) {
							isDeletedGroup = true;
							break;
						}
					}
					if (!isDeletedGroup) {
 						if (newGroupKey.length() > 0)
 							newGroupKey = newGroupKey + ",";
						newGroupKey = newGroupKey + thisGroupKey;
					}
				}
 				// Removing any token always shortens the rebuilt key, so an equal length means
 				// nothing was removed. For example, "Home,Work" with "Work" deleted becomes
 				// "Home", 9 characters down to 4.
 				if (newGroupKey.length() != calRec.groupKey.length())  {  // have to save updated key
					CalendarRecord.updateAuditTrail(calRec, "GroupKey", calRec.groupKey, newGroupKey);
					calRec.groupKey = newGroupKey;		
					ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
				}
			}
			// remove the selected entries from the group names array
			for (int ix = 0; ix < selectionArray.length; ix++) {
				// Selected slots are blanked first and then skipped when copying. This keeps the
				// selection indices valid while the array is being changed.
				PimlicalView.groupNamesArray[selectionArray[ix]] = "";  // flag items to remove
			}
			// The new size is the old size minus the number of selected rows. For example, 5 names
			// with 2 selected gives 3.
			String[] newArray = new String[PimlicalView.groupNamesArray.length - selectionArray.length];
			int index = 0;
			for (int ix = 0; ix < PimlicalView.groupNamesArray.length; ix++) {
				if (PimlicalView.groupNamesArray[ix].length() > 0)
					newArray[index++] = PimlicalView.groupNamesArray[ix];
			}
			PimlicalView.groupNamesArray = newArray;
			// selectedGroup is not updated here, so a deleted name left in it matches no row and
			// selects nothing.
			sortGroupList(); // this clears the list model and adds the names back in from the group names array, in correct order
		}
	}
}
