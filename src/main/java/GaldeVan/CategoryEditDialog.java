/*
 * Shows the categories from a database's Category table and lets the user add, rename or mark
 * categories as deleted, reloading the list after every change. The constructor builds the widgets
 * and then calls setupCategoryList, which reads the table into two parallel static arrays and the
 * shared list model. Each button handler opens its own connection through
 * MemosDialog.getSQLConnection using the static databaseName, runs its SQL, closes the connection
 * and calls setupCategoryList again. launchCategoryEditDialog creates a modal instance, blocks
 * while it is shown and returns the static exitWithOkButton flag, which only the OK handler sets.
 */
package GaldeVan;

import MiviVio.CategoryDialog;

import RaldeNor.PimlicalApp;

import BraviVan.DMB;
import BraviVan.EscapeHandler;
import BraviVan.Prefs;

import TaltaDex.MemosDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Edit a list of Categories
 */
public class CategoryEditDialog extends javax.swing.JDialog {

    // Define static variables
    public static boolean exitWithOkButton;
    private static String databaseName;
    private static int statusColumn;
    private static int categoryColumn;
    /**
     * One model shared by every instance; setupCategoryList clears and refills it on each reload
     * rather than creating a new one.
     */
    private static DefaultListModel categoryList = new DefaultListModel();
    /**
     * Display names kept sorted case-insensitively; entry i matches categoryIDs[i], and the
     * built-in "Unfiled" entry with ID 0 is always present.
     */
    private static String[ ] categoryNames;
    private static int[ ] categoryIDs;
    
    /** Creates new form Pimlico Dialog */
    public CategoryEditDialog(java.awt.Frame parent, boolean modal, String dbName, int statusCol, int categoryCol) {
        // The list is filled by setupCategoryList at the end of the constructor, so databaseName
        // must already be usable by then.
        super(parent, modal);
        this.initComponents();

        // Setup ESC keypress listener
		EscapeHandler esc = new EscapeHandler();
		// The handler needs the dialog reference before it walks the component tree and attaches
		// its key listeners.
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this); 

		// Make the OK button the Default Entry for ENTER keypress
        this.getRootPane().setDefaultButton(jButtonOK);

        // Initialize instance values
        databaseName = dbName;
        // Must follow initComponents because setupCategoryList sets the model on jListCategories,
        // which is created there.
        setupCategoryList();
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jListCategories = new javax.swing.JList();
        jButtonOK = new javax.swing.JButton();
        jButtonAdd = new javax.swing.JButton();
        jButtonRename = new javax.swing.JButton();
        jButtonDelete = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Titles and button texts come from the application resource map for this class, so the
        // GroupLayout sizes below depend on those strings.
        org.jdesktop.application.ResourceMap resourceMap = ((PimlicalApp)org.jdesktop.application.Application.getInstance(PimlicalApp.class)).getContext().getResourceMap(CategoryEditDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        // The dialog stays fixed-size while pack() computes its preferred size; formWindowOpened
        // makes it resizable once it is shown.
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Single selection makes getSelectedIndex and getSelectedValue refer to the same item,
        // which the rename and delete handlers rely on.
        jListCategories.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jListCategories.setName("jListCategories"); // NOI18N
        jScrollPane1.setViewportView(jListCategories);

        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
        jButtonOK.setMargin(new java.awt.Insets(2, 12, 2, 12));
        jButtonOK.setName("jButtonOK"); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonAdd.setMnemonic('A');
        jButtonAdd.setText(resourceMap.getString("jButtonAdd.text")); // NOI18N
        jButtonAdd.setMargin(new java.awt.Insets(2, 12, 2, 12));
        jButtonAdd.setName("jButtonAdd"); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jButtonRename.setMnemonic('R');
        jButtonRename.setText(resourceMap.getString("jButtonRename.text")); // NOI18N
        jButtonRename.setMargin(new java.awt.Insets(2, 12, 2, 12));
        jButtonRename.setName("jButtonRename"); // NOI18N
        jButtonRename.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRenameActionPerformed(evt);
            }
        });

        jButtonDelete.setMnemonic('D');
        jButtonDelete.setText(resourceMap.getString("jButtonDelete.text")); // NOI18N
        jButtonDelete.setMargin(new java.awt.Insets(2, 12, 2, 12));
        jButtonDelete.setName("jButtonDelete"); // NOI18N
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The list fills the width (338 px preferred) and the four buttons sit in one row below
        // it, 18 px apart.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonOK)
                        .addGap(18, 18, 18)
                        .addComponent(jButtonAdd)
                        .addGap(18, 18, 18)
                        .addComponent(jButtonRename)
                        .addGap(18, 18, 18)
                        .addComponent(jButtonDelete)))
                .addContainerGap())
        );
        // Only the scroll pane grows vertically (314 px preferred); the button row keeps its
        // baseline-aligned height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 314, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonAdd)
                    .addComponent(jButtonRename)
                    .addComponent(jButtonDelete))
                .addContainerGap())
        );

        pack();
    }

    private void formWindowOpened(java.awt.event.WindowEvent evt) {
        setResizable(true);
    }

    /**
     * Records the OK exit before hiding, so the flag is already set when the modal show call in
     * launchCategoryEditDialog returns.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {

    	// Lock in Category Changes
    	lockInCategoryChanges();
    	// Set flag for OK
        exitWithOkButton = true;
        
        // Hiding a modal dialog ends its blocking show, which lets launchCategoryEditDialog
        // continue.
        setVisible(false);
    }

    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {

    	handleCategoryAdd();
    }

    private void jButtonRenameActionPerformed(java.awt.event.ActionEvent evt) {

    	// getSelectedIndex returns -1 when nothing is selected, and handleCategoryRename returns
    	// at once on -1.
    	handleCategoryRename(jListCategories.getSelectedIndex());
    }

    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {

    	handleCategoryDelete(jListCategories.getSelectedIndex());
    }

 
    /**
     * Standalone launch with an empty database name; closing the window exits the JVM.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                CategoryEditDialog dialog = new CategoryEditDialog(new javax.swing.JFrame(), true, "", 0, 0);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    // ======================================================================================
    // Variables declaration - do not modify
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonRename;
    private javax.swing.JList jListCategories;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Holds the single dialog created by launchCategoryEditDialog; it is cleared after each
     * showing.
     */
    private static JDialog categoryEditDialog;

    // End of variables declaration
    // ======================================================================================
    // CODE WRITTEN BY THE USER
    // ======================================================================================
    
    private static void lockInCategoryChanges() {
    }
    
    /**
     * Reads a name, cleans it with CategoryDialog.fixupCategoryName and stops if the result is
     * null or empty. The duplicate check uses every row in Category, including rows with any
     * status, so a name that is pending deletion still blocks reuse. Vector.contains compares with
     * String.equals, so the check is case-sensitive.
     */
    private void handleCategoryAdd() {

        String newName = CategoryDialog.fixupCategoryName(DMB.displayInputBox(null, "Add Category", "Enter the new name for this category"));
        if (newName == null || newName.length() == 0) return; 
        
	    try {   
	    		
	    	// Get a connection to the database
	        Connection con = MemosDialog.getSQLConnection(databaseName);
	
	        // Create an array of unique Category IDs (integer) and Category Names (String)
	        Vector catIDVector = new Vector();
	        // Each row contributes one ID and one name, both taken by column position (1 and 2).
	        Vector catNameVector = new Vector();
	
	        Statement sqlStatement = con.createStatement();   
	        sqlStatement.execute("Select * from Category");
	        ResultSet sqlResult = sqlStatement.getResultSet(); 
	        
		    while (sqlResult.next()) { 
                int catID = (sqlResult.getInt(1));
                String catName = sqlResult.getString(2);
                catIDVector.addElement(catID);
                catNameVector.addElement(catName);
            }	
	        
		    // Use the smallest Cat ID, starting at 1, that is not already in use
            int uniqueID = 1;
    		// The name is checked before an ID is chosen, so a duplicate leaves the table
    		// unchanged.
    		if (catNameVector.contains(newName)) {
                DMB.displayMsgBox(null, "There is already a category with this name (or a category with that name pending deletion). Pick another name", 
                		"Category not Unique", 2);
    			return;
    		}
            
		    // Picks the smallest free ID starting at 1; for example, with IDs {1, 2, 4} in the
		    // table, uniqueID stops at 3.
		    while (catIDVector.contains(uniqueID)) {
		    	uniqueID ++;
		    }
		    
	        // and add it now to the Category Table in the Database
	        PreparedStatement pstmt = con.prepareStatement("INSERT INTO Category VALUES (?,?,?,?)");
	        pstmt.setString(2, newName);
	        pstmt.setString(3, "1");
	        pstmt.setString(4, "0");
	        pstmt.setString(1, "" + uniqueID);
	        pstmt.execute();
	        
	        con.close();
	        
	        // Now update category arrays
	        setupCategoryList();

	    } catch (SQLException e) {
            DMB.displayMsgBox(null, "SQL Error Adding " + newName + " category to " + databaseName + " Database.\n" + e.toString(), "Error Updating Database", 0);
            return;
        } 
    }
    
    /**
     * Renames by matching the selected display name. The new name is rejected if any row already
     * has it, whatever that row's status. A row whose status has bit 1 clear is then given status
     * 2, while one with bit 1 set keeps its value. For example, a row with status 0 becomes 2, and
     * a just-added row with status 1 stays 1.
     */
    private void handleCategoryRename(int selection) {
    	if (selection == -1) return;
    	
    	String catName = (String)jListCategories.getSelectedValue();
        String newName = CategoryDialog.fixupCategoryName(DMB.displayInputBox(null, "Rename Category", "Enter the new name for the category '" + catName + "'"));
        if (newName == null || newName.length() == 0) return; 

	    try {   
	    		
	    	// Get a connection to the database
	        Connection con = MemosDialog.getSQLConnection(databaseName);
	
	        // See if a Category already has this new name
	        PreparedStatement sqlStatement = con.prepareStatement("Select * from Category where [Name] = ?");
	        sqlStatement.setString(1, newName);
	        sqlStatement.execute();
	        ResultSet sqlResult = sqlStatement.getResultSet(); 
	        // Any single matching row is enough to refuse the rename.
	        while (sqlResult.next()) { 
	            DMB.displayMsgBox(null, "There is already a category with this name (or a category with that name pending deletion). Pick another name", 
	        		"Category not Unique", 2);
                return;
	        }    
	        sqlStatement.close();
	        
	        // If not, update the Category Table in the Database
    		sqlStatement = con.prepareStatement("Update Category set [Name] = ? where [Name] = ?");
    		sqlStatement.setString(1, newName);
    		sqlStatement.setString(2, catName);
	        sqlStatement.execute();
	        sqlStatement.close();
	        
	        // Now if the newName record is not modified, set it to be modified
    		sqlStatement = con.prepareStatement("Select * from Category where [Name] = ?");
    		sqlStatement.setString(1, newName);
	        sqlStatement.execute();
	        sqlResult = sqlStatement.getResultSet(); 
	        int statusBit = 0;
	        // Only the first matching row's status is read; if no row matched, statusBit stays 0.
	        while (sqlResult.next()) { 
                statusBit = (sqlResult.getInt(3));
                break;
            }	        
	        sqlStatement.close();
	        if ((statusBit&1) == 0) {
	    		// Assigns 2 outright instead of OR-ing it in, replacing whatever bits the status
	    		// had.
	    		sqlStatement = con.prepareStatement("Update Category set [Status] = 2 where [Name] = ?");
	    		sqlStatement.setString(1, newName);
		        sqlStatement.execute();
		        sqlStatement.close();
	        }
	        
	        con.close();
	        
	        // Now update category arrays
	        setupCategoryList();

	    } catch (SQLException e) {
            DMB.displayMsgBox(null, "SQL Error Renaming " + catName + " category in " + databaseName + " Database.\n" + e.toString(), "Error Updating Database", 0);
            return;
        } 
    }
    
    /**
     * Refuses while Main holds a record in this category whose status is neither 4 nor 128.
     * Otherwise it sets the category's status to 4 instead of removing the row. The next
     * setupCategoryList hides that row because 4 & 0x84 is nonzero.
     */
    private void handleCategoryDelete(int selection) {
    	if (selection == -1) return;
    	
    	String catName = (String)jListCategories.getSelectedValue();
    	// Maps the display name to its ID through the static arrays; "Unfiled" maps to 0, and an
    	// unknown name gives -1.
    	int catDelete = findCategoryID(catName);

	    try {   
	    	
	    	// Get a connection to the database
	        Connection con = MemosDialog.getSQLConnection(databaseName);
	
	        // See if a Category has any records in it
	        Statement sqlStatement = con.createStatement();   
	        // The category ID is compared as a quoted string, and records with status 4 or 128 do
	        // not count as contents.
	        sqlStatement.execute("Select * from Main where [Category] = '" + catDelete + "' and [Status] <> " + 
    			4 + " and [Status] <> " + 
    			128 );
	        ResultSet sqlResult = sqlStatement.getResultSet(); 
	        // One live record is enough to block the deletion.
	        while (sqlResult.next()) { 
	            DMB.displayMsgBox(null, "There are one or more records in this category so it cannot be deleted. Move or delete all records first before deleting this category", 
	    	        		"Category not Empty", 2);
		        return;
	        }    
	        
	        // Marks the category by name rather than by ID, matching how rename identifies rows.
	        PreparedStatement deleteStatement = con.prepareStatement("Update Category set [Status] = 4 where [Name] = ?");
	        deleteStatement.setString(1, catName);
	        deleteStatement.execute();
	        deleteStatement.close();
	        
	        con.close();
	        
	        // Now update category arrays
	        setupCategoryList();

	    } catch (SQLException e) {
            DMB.displayMsgBox(null, "SQL Error Deleting " + catName + " from " + databaseName + " Database.\n" + e.toString(), "Error Updating Database", 0);
            return;
        } 
    }

    /**
     * Case-insensitive linear search of categoryNames, returning the ID at the same index.
     * "Unfiled" is matched first and always gives 0, even if the arrays do not hold it; a name not
     * found gives -1.
     */
    private static int findCategoryID(String catString) {
        if (catString.equalsIgnoreCase("Unfiled")) return 0;
        for (int i=0; i<categoryNames.length; i++) {
        	if (catString.equalsIgnoreCase(categoryNames[i])) return categoryIDs[i];
        }
        return -1;
    }
    
    /**
     * Rebuilds both arrays from scratch, starting with "Unfiled"/0. Each visible row grows the
     * arrays by one, copies the old entries, appends the new pair and moves it down while its name
     * sorts lower, which is an insertion sort on the name. For example, [Business, Unfiled] plus
     * "Personal" swaps once and stops: [Business, Personal, Unfiled].
     */
    private void setupCategoryList() {
        
	    try {   
	    	
	    	// Get a connection to the database
	        Connection con = MemosDialog.getSQLConnection(databaseName);
	
	        Statement sqlStatement = con.createStatement();   
	        sqlStatement.execute("Select * from Category");
	        ResultSet sqlResult = sqlStatement.getResultSet(); 

	        // "Unfiled" is seeded in every reload and takes part in the sort, so it does not
	        // always stay at index 0.
	        categoryIDs = new int[1];
	        categoryNames = new String[1];
	        categoryIDs[0] = 0;
	        categoryNames[0] = "Unfiled";
	        
	        // Load the ID's, and Names in the DB
		    while (sqlResult.next()) { 
                
		    	// Add the next entries
		    	int catID = (sqlResult.getInt(1));
                String catName = sqlResult.getString(2);
                // Column 3 is the status that the add, rename and delete handlers write.
                int status = sqlResult.getInt(3);
                
                // Don't add any deleted or archived categories
                if ((status & 0x84) != 0) continue;

                // Resize if necessary
                int[ ] newIntArray = new int[categoryIDs.length+1];
                String[ ] newStringArray = new String[categoryNames.length+1];
                for (int i=0; i<categoryIDs.length; i++) {
                	newIntArray[i] = categoryIDs[i];
                	newStringArray[i] = categoryNames[i];
                }
                categoryIDs = newIntArray;
                categoryNames = newStringArray;
                
                // Now store the latest value on the end of the array and then bubble it down if necessary
                categoryIDs[categoryIDs.length-1] = catID;
                categoryNames[categoryNames.length-1] = catName;

                // Now bubble down if necessary
                for (int i=categoryNames.length-1; i>0; i--) {
                	// The earlier entries are already sorted, so the first pair in order ends the
                	// pass.
                	if (categoryNames[i].compareToIgnoreCase(categoryNames[i-1]) < 0) {
                		String temp = categoryNames[i-1];
                		categoryNames[i-1] = categoryNames[i];
                		categoryNames[i] = temp;
                		int id = categoryIDs[i-1];
                		categoryIDs[i-1] = categoryIDs[i];
                		categoryIDs[i] = id;
                	} else break;
                }
                
                // Do not add more than 15 records if we are synchronizing with a Palm since we only have "Unfiled" plus 15
                if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) {
                    // Sixteen entries means "Unfiled" plus 15 rows. Later rows are never read, so
                    // which categories appear depends on the order the query returns rows, not on
                    // the alphabetical order.
                    if (categoryNames.length == 16) break;     // Limit to top 15, plus unfiled entry
                }
            }	        

	        sqlStatement.close();
	        con.close();
	        
	        // The model is refilled only after the reads succeed; on an SQLException the list
	        // keeps its previous contents.
	        categoryList.clear();
	        for (int i=0; i<categoryNames.length; i++) {
	        	categoryList.addElement(categoryNames[i]);
	        }
	        // The same shared model is set again each time, so the list shows the rebuilt
	        // contents.
	        jListCategories.setModel(categoryList);
	
	    } catch (SQLException e) {
            DMB.displayMsgBox(null, "SQL Error reading " + databaseName + " Database.\n" + e.toString(), "Error Reading Database", 0);
            return;
        } 
    }
    
    // Show the Category Edit dialog and report whether it was closed with the OK button
    public static boolean launchCategoryEditDialog(String databaseName, int statusCol, int categoryCol) {
        // A new dialog is built only when none is cached, and its constructor loads the category
        // list from databaseName.
        if (categoryEditDialog == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            categoryEditDialog = new CategoryEditDialog(mainFrame, true, databaseName, 2, 5);
            categoryEditDialog.setLocationRelativeTo(mainFrame);
        }
        // Blocks until the modal dialog is hidden, either by OK or by closing the window.
        PimlicalApp.getApplication().show(categoryEditDialog);
        // Dropping the reference makes the next call build a fresh dialog, which reloads the list
        // from the database.
        categoryEditDialog = null;
		// Returns the static flag that the OK handler sets; this method does not reset it before
		// showing the dialog.
		return exitWithOkButton;
    }
}
