/*
 * Modal Swing dialog that lists every contact category as a checkbox row and returns the user's
 * choice as a comma-separated string or "(All)". Callers go through getSelectedCategories, which
 * builds the dialog, waits while it is shown and then reads the static result fields. The
 * constructor loads category names from LocalContactsDialog and ticks rows from the caller's
 * string. Clicks in the checkbox column enforce single selection or keep Unfiled exclusive,
 * depending on a preference and on whether the list is for a filter. A right-click on a name
 * offers Rename and Delete, which rewrite the category field of every cached contact record.
 * Nearly all state is static, so two live instances would share it.
 */
package GaldeVan;

import MiviVio.CategoryDialog;
import MiviVio.LocalContactsDialog;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.CONrec;
import BraviVan.DMB;
import BraviVan.EscapeHandler;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

public class CategorySelectionDialog extends javax.swing.JDialog implements KeyListener {

    private static String[] allCategories;
    /**
     * Result built by handleOKButton: the ticked names joined by commas, or "(All)" when every row
     * is ticked.
     */
    static private String selectedCategories = "";
    /**
     * Last string passed to setupCategories, kept so handleAddCategory can rebuild the table with
     * the same rows ticked. After Select All or None it holds "(All)" or "unfiled".
     */
    static private String currentlySelectedCategories = "";
    /**
     * Set to true only by handleOKButton when at least one row is ticked. getSelectedCategories
     * resets it to false before each showing.
     */
    public static boolean exitWithOKButton = false;
    /**
     * Non-null only while getSelectedCategories is showing a dialog. The category popup also uses
     * it as its invoker.
     */
    static private JDialog categorySelectionDialog;
    /**
     * Read from Prefs in every constructor call. When it is false and the dialog is not a filter,
     * only one row can stay ticked.
     */
    private static boolean multiSelection = false;   //preference
    /**
     * In filter mode, checkbox clicks are not constrained, and "(All)" or an empty selection also
     * ticks Unfiled.
     */
    private static boolean categoryIsForFilter = false;
    /**
     * Column indexes must match the model built in initComponents: a Boolean column followed by a
     * String column.
     */
    private static final int SELECTION_COL = 0;
    private static final int CATEGORY_COL = 1;
    /**
     * A new popup is created on each right-click, and the previous one is hidden first.
     */
    private JPopupMenu jpm = null; //categories popup
    /**
     * Shared loop index for the rename and delete scans over contactsCacheArray.
     */
    private static int recNum;
    /**
     * Set on a right-click and read later by handleRenameCategory and handleDeleteCategory,
     * because the menu action runs after the click handler has returned.
     */
    private static String selectedCategory;
    /**
     * Row under the last mouse release, reused by rename and delete to update the table.
     */
    private static int currentlySelectedRow;

    /**
     * The order matters here. The components must exist before buttons are hidden and rows are
     * added, and setupContactsCategoryTable runs before setupCategories reads
     * LocalContactsDialog.contactsCategoryNames. initiallySelectedCategories must not be null,
     * because setupCategories calls methods on it.
     */
    public CategorySelectionDialog(java.awt.Frame parent, boolean modal, boolean categoryForFilter, String initiallySelectedCategories) {
        super(parent, modal);
        initComponents();
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        // Makes the Enter key press OK whenever a component with focus does not consume it.
        getRootPane().setDefaultButton(jButtonOK);
        CategorySelectionDialog.multiSelection = Prefs.getBoolean(Prefs.b_multipleCategorySelection);
        categoryIsForFilter = categoryForFilter;
        // Select All and None are shown only when more than one row may end up ticked.
        jButtonSelectAll.setVisible(multiSelection || categoryIsForFilter);
        jButtonNone.setVisible(multiSelection || categoryIsForFilter);
        LocalContactsDialog.setupContactsCategoryTable();
        setupCategories(initiallySelectedCategories);
    }

    /**
     * Rebuilds every row from scratch, so checkbox changes made since the last call are discarded.
     * Names may be separated by "|" or ","; a "|" anywhere takes precedence. Matching ignores
     * case, so "work|home" ticks the Work and Home rows. An empty string or "(All)" ticks every
     * row, except that Unfiled stays unticked unless the dialog is for a filter.
     */
    private void setupCategories(String newSelection) {
        currentlySelectedCategories = newSelection;
        DefaultTableModel tableModel = (DefaultTableModel) jTableCategories.getModel();
        // Clearing the model also removes the placeholder {null, null} row that initComponents
        // creates.
        tableModel.setRowCount(0);
        String[] selectedCategoryArray;
        if (newSelection.contains("|")) {
            selectedCategoryArray = newSelection.split("\\|");
        } else {
            selectedCategoryArray = newSelection.split(",");
        }
        //Add a line for each Category
        for (int ix = 0; ix < LocalContactsDialog.contactsCategoryNames.length; ix++) {
            boolean selected = false;
            if (newSelection.length() == 0 || newSelection.equalsIgnoreCase("(All)")) {
                if (LocalContactsDialog.contactsCategoryNames[ix].equalsIgnoreCase("Unfiled")
                        && !categoryIsForFilter) {
                    selected = false;
                } else {
                    selected = true;
                }
            } else {
                for (int i = 0; i < selectedCategoryArray.length; i++) {
                    if (selectedCategoryArray[i].equalsIgnoreCase(LocalContactsDialog.contactsCategoryNames[ix])) {
                        selected = true;
                        break;
                    }
                }
            }
            // The row layout is selected flag, then name, matching SELECTION_COL and CATEGORY_COL.
            tableModel.addRow(new Object[]{selected, LocalContactsDialog.contactsCategoryNames[ix]});
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTableCategories = new javax.swing.JTable();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jButtonSelectAll = new javax.swing.JButton();
        jButtonNone = new javax.swing.JButton();
        jButtonAddCategory = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(PimlicalApp.class).getContext().getResourceMap(CategorySelectionDialog.class);
        setTitle(resourceMap.getString("CatSelDialog.title")); // NOI18N
        setName("CatSelDialog"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The Boolean column renders as an editable checkbox. The name column is read-only, so
        // names change only through the Rename popup.
        jTableCategories.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null}
            },
            new String [] {
                "Select", "Category"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                true, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableCategories.setName("jTableCategories"); // NOI18N
        // Row selection is off, so clicks act only on checkboxes and the popup; the mouse handler
        // finds the row with rowAtPoint.
        jTableCategories.setRowSelectionAllowed(false);
        // All checkbox rules and the right-click popup run on mouse release, through
        // handleTableCategoriesClick.
        jTableCategories.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTableCategoriesMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(jTableCategories);
        // Header texts come from the resource map and override the placeholder names "Select" and
        // "Category" given to the model.
        jTableCategories.getColumnModel().getColumn(0).setHeaderValue(resourceMap.getString("jTableCategories.columnModel.title0")); // NOI18N
        jTableCategories.getColumnModel().getColumn(1).setHeaderValue(resourceMap.getString("jTableCategories.columnModel.title1")); // NOI18N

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

        jButtonSelectAll.setText(resourceMap.getString("jButtonSelectAll.text")); // NOI18N
        jButtonSelectAll.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonSelectAll.setName("jButtonSelectAll"); // NOI18N
        jButtonSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSelectAllActionPerformed(evt);
            }
        });

        jButtonNone.setText(resourceMap.getString("jButtonNone.text")); // NOI18N
        jButtonNone.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonNone.setName("jButtonNone"); // NOI18N
        jButtonNone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNoneActionPerformed(evt);
            }
        });

        jButtonAddCategory.setText(resourceMap.getString("jButtonAddCategory.text")); // NOI18N
        jButtonAddCategory.setName("jButtonAddCategory"); // NOI18N
        jButtonAddCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddCategoryActionPerformed(evt);
            }
        });

        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jButtonOK)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonCancel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonAddCategory)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonSelectAll)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonNone)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel)
                    .addComponent(jButtonAddCategory)
                    .addComponent(jButtonSelectAll)
                    .addComponent(jButtonNone))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>

    /**
     * The dialog closes only if handleOKButton accepted the selection. With nothing ticked it
     * stays open so the user can correct it.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        handleOKButton();
        if (this.exitWithOKButton) {
            dispose();
        }
    }

    /**
     * exitWithOKButton is left as getSelectedCategories reset it, so the caller gets back its
     * original string.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void jButtonSelectAllActionPerformed(java.awt.event.ActionEvent evt) {
        // Ticks every row, with Unfiled ticked only in filter mode.
        setupCategories("(All)");
    }

    private void jButtonNoneActionPerformed(java.awt.event.ActionEvent evt) {
        // Matched case-insensitively, so only the Unfiled row ends up ticked.
        setupCategories("unfiled");
    }

    private void jTableCategoriesMouseReleased(java.awt.event.MouseEvent evt) {
        handleTableCategoriesClick(evt);
    }

    private void jButtonAddCategoryActionPerformed(java.awt.event.ActionEvent evt) {
        handleAddCategory();
    }

    /**
     * Standalone launch in filter mode with an empty selection, so every row starts ticked,
     * including Unfiled. Closing the window ends the JVM. categorySelectionDialog stays null on
     * this path.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                CategorySelectionDialog dialog = new CategorySelectionDialog(new javax.swing.JFrame(),
                        true, true,"");
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButtonAddCategory;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonNone;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonSelectAll;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableCategories;

    // End of variables declaration

    /**
     * left empty.
     * @param e
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Asks for a name and aborts on Cancel or empty input, or when fixupCategoryName reduces the
     * name to nothing. The name must differ, ignoring case, from every name in
     * contactsCategoryArray. The new name goes into additionalContactCategories, so it appears as
     * a row even though no contact uses it yet. The table is then rebuilt from
     * currentlySelectedCategories, so the new row starts unticked unless that string is empty or
     * "(All)".
     */
    private void handleAddCategory() {
        String temp = DMB.displayInputBox(null, "Add New Category", "New Category Name");
        if (temp == null || temp.length() == 0) {
            return;
        }
        String newCategoryName = CategoryDialog.fixupCategoryName(temp);
        if (newCategoryName.length() == 0) {
            return;
        }
        // The category list is loaded on demand before the uniqueness scan.
        if (LocalContactsDialog.contactsCategoryArray == null) {
            LocalContactsDialog.getListOfAllContactCategories();
        }
        for (int iy = 0; iy < LocalContactsDialog.contactsCategoryArray.size(); iy++) {
            if (LocalContactsDialog.contactsCategoryArray.get(iy).equalsIgnoreCase(newCategoryName)) {
                DMB.displayMsgBox("Category name is not unique (Category names are case-insensitive)", "Category Name Not Unique", 2);
                return;
            }
        }

        if (LocalContactsDialog.additionalContactCategories == null) {
            LocalContactsDialog.additionalContactCategories = new ArrayList<String>();
        }
        LocalContactsDialog.additionalContactCategories.add(newCategoryName);
        // The category table is refreshed first, so setupCategories sees the added name in
        // contactsCategoryNames.
        LocalContactsDialog.setupContactsCategoryTable();
        setupCategories(currentlySelectedCategories);

    }

    private void handleTableCategoriesClick(MouseEvent evt) {
        // The right-click test checks which button was released, or META_DOWN_MASK;
        // currentlySelectedRow is -1 when the release falls below the last row.
        boolean rightButton = evt.getButton() == MouseEvent.BUTTON3 || (evt.getModifiersEx() & InputEvent.META_DOWN_MASK) != 0;
        currentlySelectedRow = jTableCategories.rowAtPoint(evt.getPoint());
        DefaultTableModel tableModel = (DefaultTableModel) jTableCategories.getModel();
        int columnClicked = jTableCategories.columnAtPoint(evt.getPoint());
        // In filter mode neither inner branch runs, so any combination of rows may stay ticked.
        if (columnClicked == SELECTION_COL) {
            // Single selection: every other row is cleared, and the clicked row keeps whatever
            // value its checkbox now holds.
            if (!multiSelection && !categoryIsForFilter) {
                for (int ix = 0; ix < tableModel.getRowCount(); ix++) {
                    if (ix != currentlySelectedRow) {
                        tableModel.setValueAt(false, ix, SELECTION_COL);
                    }
                }
            } else if (!categoryIsForFilter){
                //the UNFILED category cannot be combined with any other category
                String cat = (String) tableModel.getValueAt(currentlySelectedRow,CATEGORY_COL);
                // Example: with Unfiled ticked, ticking Work clears Unfiled; ticking Unfiled
                // clears every other row.
                if (!cat.equalsIgnoreCase("Unfiled")) {
                    //de-select "unfiled" from selection
                    for  (int ix = 0; ix < tableModel.getRowCount(); ix++) {
                        cat = (String) tableModel.getValueAt(ix,CATEGORY_COL);
                        if (cat.equalsIgnoreCase("Unfiled")) {
                            tableModel.setValueAt(false, ix, SELECTION_COL);
                            break;
                        }
                    }
                    return;
                } else {
                for  (int ix = 0; ix < tableModel.getRowCount(); ix++) {
                    if (ix != currentlySelectedRow) {
                        tableModel.setValueAt(false, ix, SELECTION_COL);  // if unfiled, no others allowed
                    }
                }
                }
            }
        } else if (rightButton && columnClicked == CATEGORY_COL) {
            selectedCategory = (String) tableModel.getValueAt(currentlySelectedRow,CATEGORY_COL);
            if (jpm != null) {
            jpm.setVisible(false);
            }
            jpm = new JPopupMenu("Select Command");
                // A JMenuItem's action command defaults to its text, which is how doCategoryAction
                // tells "Rename" from "Delete".
                ActionListener menuListener = new ActionListener(){
                public void actionPerformed(ActionEvent event)
                    {
                    doCategoryAction(event.getActionCommand());
                    }
                };
                JMenuItem jmi;
                jmi = new JMenuItem("Rename");
                jmi.addActionListener(menuListener);
                jpm.add(jmi);
                jmi = new JMenuItem("Delete");
                jmi.addActionListener(menuListener);
                jpm.add(jmi);

                Point click = evt.getPoint();
                // The popup is anchored to the static dialog reference set by
                // getSelectedCategories.
                jpm.show(categorySelectionDialog,click.x,click.y);
        }
    }

/**
 * Commands are compared ignoring case, and anything other than Rename or Delete is ignored.
 */
private void doCategoryAction (String cmdString)
    {
        if (cmdString.equalsIgnoreCase("Rename")) {
            handleRenameCategory();
        } else if (cmdString.equalsIgnoreCase("Delete")) {
            handleDeleteCategory();
        }
    }

    /**
     * Rewrites every cached contact whose comma-separated category field contains
     * selectedCategory, then reports the count. It does nothing when no contact cache is loaded,
     * on Cancel or empty input, or when fixupCategoryName leaves no name.
     */
    private void handleRenameCategory() {
        if (LocalContactsDialog.contactsCacheArray == null) {
            return;
        }
        String temp = DMB.displayInputBox(null, "Rename Category", "New Category Name");
        if (temp == null || temp.length() == 0) {
            return;
        }
        String newCategoryName = CategoryDialog.fixupCategoryName(temp);
        if (newCategoryName.length() == 0) {
            return;
        }
        int renamedRecords = 0;
        // Empty slots in the cache are skipped, and recNum also indexes the getString and
        // setupConRecFromArray calls.
        for (recNum = 0; recNum < LocalContactsDialog.contactsCacheArray.length; recNum++) {
            byte[] record = LocalContactsDialog.contactsCacheArray[recNum];
            if (record == null) {
                continue;
            }
            String[] category = LocalContactsDialog.getString(recNum, CONrec.F_CATEGORY).split(",");
            int cIndex = MiscUtilities.findIndexIntoStringArray(category, selectedCategory);
            if (cIndex < 0) {
                continue;
            }
            CONrec conRec = LocalContactsDialog.setupConRecFromArray(LocalContactsDialog.contactsCacheArray, recNum);
            // A record with a single category gets the word-cased new name directly. For a record
            // with several categories, the matching entries are replaced and the list is then
            // sorted with Arrays.sort, which orders strings case-sensitively. For example,
            // "Home,Work" with Home renamed to Zoo becomes "Work,Zoo".
            if (category.length == 1) {
                conRec.category = MiscUtilities.wordCase(newCategoryName);
            } else {
                for (int ix = 0; ix < category.length; ix++) {
                    if (category[ix].equalsIgnoreCase(selectedCategory)) {
                        category[ix] = MiscUtilities.wordCase(newCategoryName);
                    }
                }
                Arrays.sort(category);
                conRec.category = MiscUtilities.stringArrayToString(category, ",");
            }
            renamedRecords++;
            // Each rewritten record has its lastAccessDate stamped before it is saved back into
            // the cache slot it came from.
            conRec.lastAccessDate = MiscUtilities.dateTimeRightNow();
            LocalContactsDialog.saveContactToArray(conRec, recNum, true);
        }
        DMB.displayMsgBox("Number of Records in " + selectedCategory + " now in " + newCategoryName + ": " + renamedRecords, "Rename Category Results", 1);
        // The category table is refreshed after all records are saved, so the new name comes from
        // the updated records.
        LocalContactsDialog.setupContactsCategoryTable();
        DefaultTableModel tableModel = (DefaultTableModel) jTableCategories.getModel();
        // Only the clicked row's label changes, to newCategoryName as returned by
        // fixupCategoryName. The records hold MiscUtilities.wordCase of that name. Tick states are
        // left as they were.
        tableModel.setValueAt(newCategoryName, currentlySelectedRow, CATEGORY_COL);
    }

    /**
     * Asks for confirmation and then, for each cached record that contains selectedCategory,
     * either marks the record deleted (when that was its only category) or removes the name from
     * its list.
     */
    private void handleDeleteCategory() {
        if (LocalContactsDialog.contactsCacheArray == null) {
            return;
        }
        if (!DMB.displayQueryBoxYesNo("Are you sure you want to delete the '" + selectedCategory + "' Category (and all records exclusively in that category)?")) {
            return;
        }
        int deletedRecords = 0;
        int modifiedRecords = 0;
        for (recNum = 0; recNum < LocalContactsDialog.contactsCacheArray.length; recNum++) {
            byte[] record = LocalContactsDialog.contactsCacheArray[recNum];
            if (record == null) {
                continue;
            }
            String[] category = LocalContactsDialog.getString(recNum, CONrec.F_CATEGORY).split(",");
            int cIndex = MiscUtilities.findIndexIntoStringArray(category, selectedCategory);
            if (cIndex < 0) {
                continue;
            }
            CONrec conRec = LocalContactsDialog.setupConRecFromArray(LocalContactsDialog.contactsCacheArray, recNum);
            if (category.length == 1) {
                conRec.deleted = true;
                deletedRecords++;
            } else {
                // Rebuilds the list without the deleted name and keeps the original order, with no
                // sorting, unlike rename. For example, "Home,Work,Club" with Work deleted becomes
                // "Home,Club".
                conRec.category = "";
                for (int ix = 0; ix < category.length; ix++) {
                    if (!category[ix].equalsIgnoreCase(selectedCategory)) {
                        if (conRec.category.length() > 0) {
                            conRec.category += ",";
                        }
                        conRec.category += category[ix];
                    }
                }
                modifiedRecords++;
            }
            conRec.lastAccessDate = MiscUtilities.dateTimeRightNow();
            LocalContactsDialog.saveContactToArray(conRec, recNum, true);
        }
        DMB.displayMsgBox("Records Deleted in Category " + selectedCategory + ": " + deletedRecords + Prefs.EOL
                + "Records with Category " + selectedCategory + " removed: " + modifiedRecords,
                "Delete Category Results", 1);
        // The row is removed from the table only when no record was marked deleted and at least
        // one record was rewritten. Otherwise the table is left unchanged.
        if (deletedRecords == 0 && modifiedRecords > 0) {
            LocalContactsDialog.setupContactsCategoryTable();
            DefaultTableModel tableModel = (DefaultTableModel) jTableCategories.getModel();
            tableModel.removeRow(currentlySelectedRow);
        }
    }

 /**
     * invoked when a key is pressed.
     * @param e key event
     */
    public void keyPressed(KeyEvent e) {
        // Ctrl is tested through the extended modifier mask, so it holds only while the key is
        // physically down.
        Boolean ctrlDown = (e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0;
        // Enter runs the same check as OK and stores the result in the static fields. Ctrl+A
        // re-ticks rows as Select All does.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            handleOKButton();
        } else if (e.getKeyCode() == KeyEvent.VK_A && ctrlDown) {
            setupCategories("(All)");
        }
    }

     /**
     * left empty.
     * @param e
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Joins the ticked names in table order. For example, Business ticked, Personal unticked and
     * Unfiled ticked gives "Business,Unfiled". Every value in column 0 must be a non-null Boolean,
     * since the cast unboxes it; setupCategories always stores one.
     */
    private void handleOKButton() {
            DefaultTableModel tableModel = (DefaultTableModel) jTableCategories.getModel();
            int rows = tableModel.getRowCount();
            selectedCategories = "";
            boolean allSelected = true;
            boolean atLeastOneSelected = false;
            for (int ix = 0; ix < rows; ix++) {
                if ((Boolean)tableModel.getValueAt(ix,0)) {
                    atLeastOneSelected = true;
                    if (selectedCategories.length() > 0) {
                        selectedCategories += ",";
                    }
                    selectedCategories += (String) tableModel.getValueAt(ix, 1);
                } else {
                    allSelected = false;
                }
            }
            // "(All)" replaces the list only when no row is unticked. With zero rows, allSelected
            // stays true but atLeastOneSelected stays false, so the no-selection message is shown.
            if (allSelected) {
                selectedCategories = "(All)";
            }
            if (!atLeastOneSelected) {
                DMB.displayMsgBox("You must have at least one Category selected",
                        "No Category Selected",2);
                // A false value keeps the dialog open from jButtonOKActionPerformed and makes
                // getSelectedCategories return the caller's original string.
                exitWithOKButton = false;
                return;
            } else {
                exitWithOKButton = true;
            }

    }

        /**
         * Builds a new modal dialog, shows it and blocks until it closes, then clears the static
         * reference so the next call starts fresh; returns a comma list, "(All)", or the
         * caller's selection when Cancel was pressed.
         */
        public static String getSelectedCategories(Rectangle bounds, boolean categoryIsForFilter, String currentlySelectedCategories) {
        // The dialog is normally null here, because it is cleared after each showing, so the new
        // arguments take effect. A null bounds centres the dialog on the main frame; otherwise
        // PimlicalView positions it from the given rectangle.
        if (categorySelectionDialog == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            categorySelectionDialog = new CategorySelectionDialog(mainFrame, true, categoryIsForFilter, currentlySelectedCategories);
            if (bounds == null) {
                categorySelectionDialog.setLocationRelativeTo(mainFrame);
            } else {
                PimlicalView.setDialogPosition(bounds, categorySelectionDialog);
            }
        }
        // Reset before showing, so closing the window or pressing Cancel leaves it false.
        exitWithOKButton = false;
        PimlicalApp.getApplication().show(
                categorySelectionDialog);
        categorySelectionDialog = null;
        // exitWithOKButton is set only by an accepted OK, so after Cancel the caller's selection
        // is returned.
        return exitWithOKButton ? selectedCategories : currentlySelectedCategories;
    }
    }
