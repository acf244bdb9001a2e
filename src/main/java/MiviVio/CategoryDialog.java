/*
 * Runs a modal Swing dialog in two modes: with a record, it edits which categories that record is
 * in; without one, it manages the global category tables in Category (add, rename, delete, icon,
 * font, colour, alarm, rebuild). The constructor snapshots those tables and builds a JTable from
 * them. Mouse releases on the table go through handleClickOnCell, which either toggles a slot in
 * the shared selectedCategories array or opens an editor for one attribute. Cancel puts the
 * snapshot back; OK keeps the live edits. Static helpers clean up names and rebuild every category
 * from the strings stored in records, templates and filters.
 */
package MiviVio;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.CategoryType;
import BraviVan.DMB;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.GoogleCalendarIO;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import TaltaDex.FileOpenSaveDialog;
import TaltaDex.FileSystemPaths;
import TaltaDex.PimlicalFileIO;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Almost all state is static and shared with the rest of the program, so only one instance should
 * be open at a time. The constructor overwrites the snapshot, categoryDialogInstance and
 * selectedRecord each time it runs.
 */
public class CategoryDialog extends javax.swing.JDialog {
    /**
     * This is the dialog's result flag. The constructor sets it false, and only
     * jButtonOKActionPerformed sets it true, after the category checks pass. It stays readable
     * after dispose().
     */
    public static boolean exitWithOKButton = false;

    /**
     * These indexes must follow the order of the column names given to the table model in
     * initComponents. Header reordering is turned off, so view columns and model columns keep the
     * same numbers.
     */
    public static final int SHOW_COLUMN = 0;
    public static final int NAME_COLUMN = 1;
    public static final int ICON_COLUMN = 2;
    public static final int FONT_COLUMN = 3;
    public static final int COLOR_COLUMN = 4;
    public static final int ALARM_COLUMN = 5;
    public static final int ID_COLUMN = 6;

    /**
     * This is the working copy of the caller's per-slot selection, indexed by
     * Category.categoryIDArray[id] and not by category ID. It is null in management mode.
     * handleAddCategory grows it by one slot, and verifyAllCategoriesInSameDatabase may clear
     * entries before the dialog closes.
     */
    public static boolean[] selectedCategories = null;
    /**
     * These four fields form the snapshot taken by copyCategoryTables. Cancel writes the array,
     * the ID map and the count back into Category.
     */
    private static CategoryType[] saveCategoryArray;
    private static int[] saveCategoryIDArray;
    private static Integer[] saveCategorySortArray;
    private static int saveNumberOfCategories;
    /**
     * Holds the record whose categories are being edited, or null when the dialog was opened for
     * plain category maintenance. Its floating.fromTasksDatabase and deleted fields decide which
     * rows are eligible and which exclusivity rules apply.
     */
    private static CALrec selectedRecord;
    /**
     * handleFontAndColor uses this reference so the font and colour dialog can be placed against
     * this dialog's bounds.
     */
    private static JDialog categoryDialogInstance;

    public static Dimension categoryDialogSize = null;
    public static int categoryDialogX = 0;
    public static int categoryDialogY = 0;

    /**
     * add, rename, delete and rebuild set these to true, choosing one by the category's T_ prefix
     * or ID range. No code in this class resets them.
     */
    public static boolean calendarCategoryTableModified = false;
    public static boolean tasksCategoryTableModified = false;

    /**
     * Keeps the array the caller passed in. The constructor tests it for null to decide between
     * selection mode and management mode. Edits go to the copy in selectedCategories, not to this
     * array.
     */
    private static boolean[] pointerToCategoryList;
    
    /**
     * The constructor sets up the static state, snapshots the category tables, fills the table,
     * installs renderers and then adjusts the buttons and Show column to suit the mode.
     */
    public CategoryDialog(java.awt.Frame parent, boolean modal, boolean[] categoryList, CALrec calRec, String dialogTitle) {
        super(parent, modal);

        pointerToCategoryList = categoryList;

        // The caller's array is copied so that Cancel leaves it untouched. A null list puts the
        // dialog into management mode, where the Show column draws no selection state.
        if (pointerToCategoryList != null) {
            //  We will be making changes to this set
            selectedCategories = new boolean[categoryList.length];
            System.arraycopy(categoryList, 0, selectedCategories, 0, categoryList.length);

        } else {
            selectedCategories = null;
        }

        // This is assigned before initComponents and the table setup, so handlers that run later
        // find this dialog and this record.
        categoryDialogInstance = this;
        selectedRecord = calRec;

        DialogSizes.setDialogSize(this, 1);
        initComponents();
        // The escape handler is attached after initComponents because it walks the component tree
        // recursively, which must already exist.
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        // The Enter key triggers OK, so it passes through the same category checks as a mouse
        // click.
        getRootPane().setDefaultButton(jButtonOK); 

        // The flag is reset so a true left over from an earlier OK does not read as this dialog's
        // result.
        exitWithOKButton = false;

        //  Save original category table information
        copyCategoryTables();
        // copyCategoryTables must run before this and before any edit, so the snapshot Cancel
        // restores is the state at open time.
        initializeCategoryTable();

        //  Install the custom renderer on the icon, color, name and show columns
        TableColumn col = jTableCategoryTable.getColumnModel().getColumn(ICON_COLUMN);
        // A separate renderer instance goes on each of the four columns, because each instance
        // keeps the fields of the cell it last prepared. The Font, Alarm and ID columns keep
        // JTable's default renderers.
        col.setCellRenderer(new MyTableCellRenderer());

        col = jTableCategoryTable.getColumnModel().getColumn(COLOR_COLUMN);
        col.setCellRenderer(new MyTableCellRenderer());

        col = jTableCategoryTable.getColumnModel().getColumn(NAME_COLUMN);
        col.setCellRenderer(new MyTableCellRenderer());

        col = jTableCategoryTable.getColumnModel().getColumn(SHOW_COLUMN);
        col.setCellRenderer(new MyTableCellRenderer());

        // Without a record there is no selection to show, so the Show column is squeezed to 1
        // pixel and its header is blanked.
        if (selectedRecord == null) {
            col.setMaxWidth(1);
            col.setWidth(1);
            col.setPreferredWidth(1);
            jTableCategoryTable.getColumnModel().getColumn(SHOW_COLUMN).setHeaderValue("");
        } 

        // Select All and Select None only make sense with a selection array. Delete is hidden
        // whenever there is one, so categories can only be deleted in management mode.
        if (selectedCategories == null) {
            jButtonSelectAll.setVisible(false);
            jButtonSelectNone.setVisible(false);
            setTitle("Category Management Dialog");

        } else {
            jButtonDelete.setVisible(false);

        }
        
        // Select All is enabled only when the allowNoCategoriesToBeSelected preference is on.
        // Select None keeps the visibility set just above.
        jButtonSelectAll.setEnabled(PreferencesDialog.allowNoCategoriesToBeSelected);
        setTitle(dialogTitle);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the form-editor layout. The dialog title, name and button texts come from the
        // application resource map.
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jButtonDelete = new javax.swing.JButton();
        jButtonAdd = new javax.swing.JButton();
        jButtonSelectAll = new javax.swing.JButton();
        jButtonSelectNone = new javax.swing.JButton();
        jLabelNote = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableCategoryTable = new javax.swing.JTable();
        jButtonRebuild = new javax.swing.JButton();
        jButtonWhereUsed = new javax.swing.JButton();

        // Closing the window through its frame disposes it without running the Cancel handler, so
        // the snapshot is not restored on that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(RaldeNor.PimlicalApp.class).getContext().getResourceMap(CategoryDialog.class);
        setTitle(resourceMap.getString("CategorySelectionDialog.title")); // NOI18N
        setName("CategorySelectionDialog"); // NOI18N
        // pack() sizes the dialog while it cannot be resized. formWindowOpened turns resizing on
        // once the window is visible.
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jButtonOK.setMnemonic('O');
        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
        jButtonOK.setName("jButtonOK"); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text")); // NOI18N
        jButtonCancel.setName("jButtonCancel"); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonDelete.setMnemonic('D');
        jButtonDelete.setText(resourceMap.getString("jButtonDelete.text")); // NOI18N
        jButtonDelete.setToolTipText(resourceMap.getString("jButtonDelete.toolTipText")); // NOI18N
        jButtonDelete.setName("jButtonDelete"); // NOI18N
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        jButtonAdd.setMnemonic('a');
        jButtonAdd.setText(resourceMap.getString("jButtonAdd.text")); // NOI18N
        jButtonAdd.setName("jButtonAdd"); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jButtonSelectAll.setMnemonic('s');
        jButtonSelectAll.setText(resourceMap.getString("jButtonSelectAll.text")); // NOI18N
        jButtonSelectAll.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonSelectAll.setName("jButtonSelectAll"); // NOI18N
        jButtonSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSelectAllActionPerformed(evt);
            }
        });

        jButtonSelectNone.setMnemonic('n');
        jButtonSelectNone.setText(resourceMap.getString("jButtonSelectNone.text")); // NOI18N
        jButtonSelectNone.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonSelectNone.setName("jButtonSelectNone"); // NOI18N
        jButtonSelectNone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSelectNoneActionPerformed(evt);
            }
        });

        jLabelNote.setText(resourceMap.getString("jLabelNote.text")); // NOI18N
        jLabelNote.setName("jLabelNote"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The table model starts with one placeholder row of nulls. initializeCategoryTable clears
        // it with setRowCount(0) before adding real rows.
        jTableCategoryTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null, null}
            },
            new String [] {
                "Show", "Name", "Icon", "Font", "Color", "Alarm", "ID"
            }
        ) {
            // Icon, Font, Colour and Show are declared as Object, so JTable does not choose a
            // class-based renderer or editor for them. The constructor installs custom renderers
            // on Show, Icon, Colour and Name instead.
            Class[] types = new Class [] {
                java.lang.Object.class, java.lang.String.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.String.class, java.lang.Integer.class
            };
            // Icon is the only column the model reports as editable. handleClickOnCell cancels
            // editing for plain clicks outside the Show column, so most edits go through the
            // handler dialogs instead.
            boolean[] canEdit = new boolean [] {
                false, false, true, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableCategoryTable.setName("jTableCategoryTable"); // NOI18N
        // With single selection, getSelectedRow gives the one row that Delete and Where Used act
        // on.
        jTableCategoryTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTableCategoryTable.getTableHeader().setReorderingAllowed(false);
        // mouseClicked does nothing, so all cell handling runs on mouse release.
        jTableCategoryTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableCategoryTableMouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jTableCategoryTableMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(jTableCategoryTable);

        jButtonRebuild.setMnemonic('R');
        jButtonRebuild.setText(resourceMap.getString("jButtonRebuild.text")); // NOI18N
        jButtonRebuild.setName("jButtonRebuild"); // NOI18N
        jButtonRebuild.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRebuildActionPerformed(evt);
            }
        });

        jButtonWhereUsed.setFont(resourceMap.getFont("jButtonWhereUsed.font")); // NOI18N
        jButtonWhereUsed.setMnemonic('W');
        jButtonWhereUsed.setText(resourceMap.getString("jButtonWhereUsed.text")); // NOI18N
        jButtonWhereUsed.setToolTipText(resourceMap.getString("jButtonWhereUsed.toolTipText")); // NOI18N
        jButtonWhereUsed.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonWhereUsed.setName("jButtonWhereUsed"); // NOI18N
        jButtonWhereUsed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonWhereUsedActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jButtonOK)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonCancel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonAdd)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonWhereUsed)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonSelectAll)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonSelectNone)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jButtonRebuild)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jButtonDelete))
                    .add(jLabelNote)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(11, 11, 11)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
                .add(18, 18, 18)
                .add(jLabelNote)
                .add(11, 11, 11)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonOK)
                    .add(jButtonCancel)
                    .add(jButtonAdd)
                    .add(jButtonSelectAll)
                    .add(jButtonSelectNone)
                    .add(jButtonDelete)
                    .add(jButtonRebuild)
                    .add(jButtonWhereUsed))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * If the category check fails, a message has already been shown and the dialog stays open with
     * exitWithOKButton still false. Otherwise the system preference file is written, the dialog
     * size is saved, and the live category tables are kept as they are.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        if (!verifyAllCategoriesInSameDatabase())
            return;

        exitWithOKButton = true;
        ReadWriteCalendar.writeSystemPreferenceFile();

        DialogSizes.saveDialogSize(this, 1);
        dispose();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        //  Restore previous contents
        exitWithOKButton = false;


        // Only the category array, the ID map and the count from the snapshot go back into
        // Category. The deletion arrays and the table-modified flags set while the dialog was open
        // are left unchanged.
        Category.categoryArray = saveCategoryArray;
        Category.categoryIDArray = saveCategoryIDArray;
        Category.numberOfCategories = saveNumberOfCategories;

        // The sorted index is rebuilt from the restored arrays, so row-to-ID lookups elsewhere
        // match the old order again.
        Category.resortIndexTable();
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddActionPerformed
        handleAddCategory();
    }//GEN-LAST:event_jButtonAddActionPerformed

    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteActionPerformed
        handleDeleteCategory();
    }//GEN-LAST:event_jButtonDeleteActionPerformed

    private void jButtonSelectAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSelectAllActionPerformed
        //  Select all categories for the appointment
        doSelectAll(true);
    }//GEN-LAST:event_jButtonSelectAllActionPerformed

    private void jButtonSelectNoneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSelectNoneActionPerformed
        //  Deselect all categories for the appointment
        doSelectAll(false);
    }//GEN-LAST:event_jButtonSelectNoneActionPerformed

    /**
     * Resizing is allowed only after the window has opened, so the packed size from initComponents
     * is used for the first display.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        setResizable(true);
    }//GEN-LAST:event_formWindowOpened

    private void jTableCategoryTableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTableCategoryTableMouseClicked
}//GEN-LAST:event_jTableCategoryTableMouseClicked

    /**
     * All cell clicks, including right clicks and meta clicks, go through handleClickOnCell on
     * release.
     */
    private void jTableCategoryTableMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTableCategoryTableMouseReleased
        handleClickOnCell(evt);
}//GEN-LAST:event_jTableCategoryTableMouseReleased

    /**
     * The wait cursor covers handleCategoryRebuild, which scans every record, template and filter
     * and then saves the file.
     */
    private void jButtonRebuildActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonRebuildActionPerformed
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        handleCategoryRebuild();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        
        // The rebuild ends by pressing OK in code, so the dialog closes through the OK checks.
        // This also happens when the rebuild confirmation was declined.
        jButtonOK.doClick();
    }//GEN-LAST:event_jButtonRebuildActionPerformed

    private void jButtonWhereUsedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonWhereUsedActionPerformed
        handleWhereUsedButton();
        
    }//GEN-LAST:event_jButtonWhereUsedActionPerformed

    /**
     * Deletes the category only if nothing refers to it. It counts live records that hold the ID,
     * then lists templates and filters whose category names match, and, when a subscription is
     * present, preferences whose value mentions the name. Any hit produces one combined message
     * box and a false result. Otherwise Category.deleteCategory removes it and the method returns
     * true.
     */
    public boolean deleteCategoryIfEmpty(int catID) {

        CALrec calRec = new CALrec();
        int itemsInCategory = 0;
        String filtersPresent = "";
        String prefsPresent = "";

        // Deleted records are skipped. Each live record counts once, even if its categories array
        // holds the ID more than once, because of the break.
        for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
            calRec = ReadWriteCalendar.calGetRecord(ix);
            if (!calRec.deleted && calRec.categories != null) {
                for (int i = 0; i < calRec.categories.length; i++) {
                    if (calRec.categories[i] == catID){
                        itemsInCategory++;
                        break;

                    }
                }
            }
        }   //  for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {

        //  Check for any templates that have this category
        String catName = Category.getCategoryName(catID);
        String templateError = "";

        if (PimlicalView.masterTemplateArray != null) {

            for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++) {

                StringTokenizer tokenizer;
                // Template category strings are split on "|" when one is present and on ","
                // otherwise. A match needs a case-insensitive equal name that still exists in
                // Category.
                if (PimlicalView.masterTemplateArray[ix].categoriesAsString.contains("|")) {
                    tokenizer = new StringTokenizer(PimlicalView.masterTemplateArray[ix].categoriesAsString, "|");
                } else {
                    tokenizer = new StringTokenizer(PimlicalView.masterTemplateArray[ix].categoriesAsString, ",");
                }

                while (tokenizer.hasMoreTokens()) {
                    String catString = tokenizer.nextToken();

                    if (catString.equalsIgnoreCase(catName)) {
                        if (Category.nameExists(catString)) {

                            if (templateError.length() > 0)
                                templateError += Prefs.EOL + "Also ";

                            templateError += catName + " Category Found in this Template: " + PimlicalView.masterTemplateArray[ix].description;

                        }   //  if (Category.nameExists(catString))

                    }   //  if (catString.equalsIgnoreCase(catName))

                }   //  while (tokenizer.hasMoreTokens())

            }       //  for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)

        }   //  if (PimlicalView.masterTemplateArray != null)

        //  Now check Filters
        if (PimlicalView.filterArray != null) {

            // Each filter is checked twice, against its include list and against its exclusion
            // list. A filter with the name in both lists is reported twice.
            for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {

                String[] tempStr;

                tempStr = Prefs.setupStringArray(PimlicalView.filterArray[ix].categoryFilterArrayByName);

                if (tempStr != null) {

                    for (int i = 0; i < tempStr.length; i++) {
                        if (tempStr[i].equalsIgnoreCase(catName)) {
                            if (Category.nameExists(tempStr[i])) {
                                
                                if (filtersPresent.length() > 0)
                                    filtersPresent += Prefs.EOL;

                                filtersPresent += " Category Found in this Filter: " + PimlicalViewCode.removeEOLs(PimlicalView.filterArray[ix].filterName, true);

                            }   //  if (Category.nameExists(tempStr[i]))

                        }   //  if (tempStr[i].equalsIgnoreCase(catName))

                    }   //  for (int i = 0; i < tempStr.length; i++)

                }   //  if (tempStr != null)

                tempStr = Prefs.setupStringArray(PimlicalView.filterArray[ix].categoryExclusionArrayByName);

                if (tempStr != null) {

                    for (int i = 0; i < tempStr.length; i++) {
                        if (tempStr[i].equalsIgnoreCase(catName)) {
                            if (Category.nameExists(tempStr[i])) {

                                if (filtersPresent.length() > 0)
                                    filtersPresent += Prefs.EOL;

                                filtersPresent += " Category Found in this Filter: " + PimlicalViewCode.removeEOLs(PimlicalView.filterArray[ix].filterName, true);

                            }   //  if (Category.nameExists(tempStr[i]))

                        }   //  if (tempStr[i].equalsIgnoreCase(catName))

                    }   //  for (int i = 0; i < tempStr.length; i++)

                }   //  if (tempStr != null)

            }   //  for (int ix = 0; ix < PimlicalView.filterArray.length; ix++)

        }   //  if (PimlicalView.filterArray != null)

        // The preference scan runs only when MoreCommands.noSubscriptionPresent returns false.
        if (!MoreCommands.noSubscriptionPresent("Delete Category Preference Check", false)) {
            try {

                //   Check preferences that contain the word categor (category/categories)

                for (int ix = 0; ix < Prefs.preferenceArray.length; ix++) {
                    // Only preferences whose item name contains "categor" (for example, category
                    // or categories) in any case are looked at, and only when their value is a
                    // non-empty String.
                    if (!Prefs.preferenceArray[ix].prefItem.toLowerCase().contains("categor"))
                        continue;

                    if (Prefs.preferenceArray[ix].prefValue.getClass() == String.class) {
                        String temp = (String)Prefs.preferenceArray[ix].prefValue;
                        if (temp == null || temp.length() <= 0)
                            continue;

                        // This is a case-insensitive substring test. A category named "Work"
                        // therefore also matches a value such as "Homework,Errands".
                        if (temp.toLowerCase().contains(catName.toLowerCase())) {

                            if (prefsPresent.length() > 0)
                                prefsPresent += Prefs.EOL;

                            prefsPresent += " Category Found in Preference: " + Prefs.preferenceArray[ix].prefItem;

                        }   //  if (temp.toLowerCase().contains(catName.toLowerCase()))
                    }   //  if (Prefs.preferenceArray[ix].prefValue.getClass() == String.class)

                }   //  for (int ix = 0; ix < Prefs.preferenceArray.length; ix++)

            } catch (Exception e) {
                // Any exception while scanning preferences is logged, and the rest of the scan is
                // skipped. The delete decision still rests on the record, template and filter
                // checks.
                ReadWriteCalendar.writeErrorFile("deleteCategoryIfEmpty()", "Unexpected Error scanning Preferences", e);

            }   //  catch (Exception e)

        }   //  if (!MoreCommands.noSubscriptionPresent("Delete Category Preference Check", false))

        //  Put together a comprehensive error message
        String errMsg = "";
        // The appointment count message comes first. The template, filter and preference parts
        // follow it, each separated by Prefs.EOL.
        if (itemsInCategory > 0)
            errMsg = "" + itemsInCategory + " Appts still in the '" + Category.getCategoryName(catID) + "' category - must move/delete them first!";

        if (templateError.length() > 0)
            errMsg += Prefs.EOL + templateError;

        if (filtersPresent.length() > 0)
            errMsg += Prefs.EOL + filtersPresent;

        if (prefsPresent.length() > 0)
            errMsg += Prefs.EOL + prefsPresent;

        // Display type 2 is passed to DMB.displayMsgBox, and nothing is deleted when any reference
        // was found.
        if (errMsg.length() > 0) {
            DMB.displayMsgBox(null, errMsg, "Category NOT Empty!", 2);
            return false;
        }   //  if (errMsg.length() > 0)

        //  Category seems empty - now delete it
        Category.deleteCategory(catID);

        return true;
    }   //  public boolean deleteCategoryIfEmpty(int catID)

    /**
     * Reports where the selected row's category is used. It covers live records, templates and
     * filters, but not preferences, and it changes nothing.
     */
    private void handleWhereUsedButton() {

        CALrec calRec = new CALrec();
        int itemsInCategory = 0;
        int itemsInTemplate = 0;
        int itemsInFilter = 0;
        String apptsPresent = "";
        String templatesPresent = "";
        String filtersPresent = "";

        DefaultTableModel tableModel = (DefaultTableModel) jTableCategoryTable.getModel();
        // The selected view row is mapped to a category ID through the sorted index. This assumes
        // table rows follow the sorted order that initializeCategoryTable produced.
        int row = jTableCategoryTable.getSelectedRow();
        int catID = Category.getCategoryIDFromSortedIndex(row);
        String catName = Category.getCategoryName(catID);

        for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
            calRec = ReadWriteCalendar.calGetRecord(ix);
            if (!calRec.deleted && calRec.categories != null) {
                for (int i = 0; i < calRec.categories.length; i++) {
                    // The counter counts every match but lists only the first ten. After that,
                    // "(...Plus more)" is appended once. For 13 matching records the text has 10
                    // event lines plus that marker, and the header shows 13.
                    if (calRec.categories[i] == catID){

                        //  Limit the number of Appts displayed
                        if (itemsInCategory++ < 10) {
                            if (apptsPresent.length() > 0)
                                apptsPresent += "\n";

                            apptsPresent += "Event: " + calRec.apptStartDateTime.mediumDateString() + " - " + PimlicalViewCode.removeEOLs(calRec.description, true);

                        } else if (!apptsPresent.endsWith("(...Plus more)")) {
                            apptsPresent += "\n(...Plus more)";
                            
                        }   //  if (itemsInCategory < 10)

                        break;

                    }   //  if (calRec.categories[i] == catID)

                }   //  for (int i = 0; i < calRec.categories.length; i++)

            }   //  if (!calRec.deleted && calRec.categories != null)

        }   //  for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++)

        //  Check for any templates that have this category
        if (PimlicalView.masterTemplateArray != null) {

            for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++) {

                StringTokenizer tokenizer;
                // Templates use the same separator rule and name test as deleteCategoryIfEmpty,
                // with the same ten-item cap on the listed descriptions.
                if (PimlicalView.masterTemplateArray[ix].categoriesAsString.contains("|")) {
                    tokenizer = new StringTokenizer(PimlicalView.masterTemplateArray[ix].categoriesAsString, "|");
                } else {
                    tokenizer = new StringTokenizer(PimlicalView.masterTemplateArray[ix].categoriesAsString, ",");
                }

                //  Parse the category string
                while (tokenizer.hasMoreTokens()) {
                    String catString = tokenizer.nextToken();

                    if (catString.equalsIgnoreCase(catName)) {
                        if (Category.nameExists(catString)) {

                            if (itemsInTemplate++ < 10) {
                                if (templatesPresent.length() > 0)
                                    templatesPresent += "\n";

                                templatesPresent += "Template: " + PimlicalViewCode.removeEOLs(PimlicalView.masterTemplateArray[ix].description, true);
                                
                            } else if (!templatesPresent.endsWith("(...Plus more)")) {
                                    templatesPresent += "\n(...Plus more)";

                            }   //  if (itemsInTemplate++ < 10)

                        }   //  if (Category.nameExists(catString))

                    }   //  if (catString.equalsIgnoreCase(catName))

                }   //  while (tokenizer.hasMoreTokens())

            }       //  for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)

        }   //  if (PimlicalView.masterTemplateArray != null)

        //  Now check filters

        if (PimlicalView.filterArray != null) {
            
            for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {

                String[] tempStr;

                tempStr = Prefs.setupStringArray(PimlicalView.filterArray[ix].categoryFilterArrayByName);

                if (tempStr != null) {

                    for (int i = 0; i < tempStr.length; i++) {
                        if (tempStr[i].equalsIgnoreCase(catName)) {
                            if (Category.nameExists(tempStr[i])) {

                                // Only the include lists of filters are searched here. Exclusion
                                // lists are checked by deleteCategoryIfEmpty but not by this
                                // report.
                                if (itemsInFilter++ < 10) {
                                    if (filtersPresent.length() > 0)
                                        filtersPresent += "\n";

                                    filtersPresent += "Filter: " + PimlicalViewCode.removeEOLs(PimlicalView.filterArray[ix].filterName, true);
                                    
                                } else if (!filtersPresent.endsWith("(...Plus more)")) {
                                    filtersPresent += "\n(...Plus more)";

                                }   //  if (itemsInFilter++ < 10)

                            }   //  if (Category.nameExists(tempStr[i]))

                        }   //  if (tempStr[i].equalsIgnoreCase(catName))

                    }   //  for (int i = 0; i < tempStr.length; i++)

                }   //  if (tempStr != null)

             }   //  for (int ix = 0; ix < PimlicalView.filterArray.length; ix++)

        }   //  if (PimlicalView.filterArray != null)

        //  Put together a comprehensive error message
        String errMsg = "";
        // Sections are joined by blank lines, and each header carries the full count, not just the
        // number listed.
        if (itemsInCategory > 0)
            errMsg = "Appts found in the '" + catName + "' category: " + itemsInCategory + "\n\n" + apptsPresent;

        if (templatesPresent.length() > 0) {
            if (errMsg.length() > 0)
                errMsg += "\n\n";

            errMsg += "Templates in the '" + catName + "' category: " + itemsInTemplate + "\n\n" + templatesPresent;
        }

        if (filtersPresent.length() > 0) {
            if (errMsg.length() > 0)
                errMsg += "\n\n";

            errMsg += "Filters using the '" + catName + "' category: " + itemsInFilter + "\n\n" + filtersPresent;
        }


        // Both outcomes use display type 1. An empty result gives the short "Category is empty"
        // text.
        if (errMsg.length() > 0) {
            DMB.displayMsgBox(null, errMsg, "Items In this Category", 1);

        } else {
            DMB.displayMsgBox(null, "Category is empty", "Items In this Category", 1);

        }

    }   //  private void handleWhereUsedButton()


    /**
     * Applies the record's category rules before OK closes the dialog. It acts only when the
     * allowNoCategoriesToBeSelected preference is off and a record is being edited. It may clear
     * slots in selectedCategories as it goes, and returns false only for a second selected G_
     * category on a record that is not deleted.
     */
    private boolean verifyAllCategoriesInSameDatabase() {

        
        //  If they want to allow no categories to be selected, do not perform this check
        if (!PreferencesDialog.allowNoCategoriesToBeSelected) {

            //  If selectedRecord is null, we launched by using Category Maintenance

            if (selectedRecord != null) {
                
                //  Make sure that we are not trying to put more than 1 Google
                //  category on this appointment
                boolean googleCalendarCategorySeen = false;

                DefaultTableModel tableModel = (DefaultTableModel) jTableCategoryTable.getModel();

                // Rows are walked in sorted order. Each one is mapped from row to ID with
                // getCategoryIDFromSortedIndex, then from ID to slot with categoryIDArray.
                for (int ix = 0; ix < tableModel.getRowCount(); ix++) {
                    int cat = Category.getCategoryIDFromSortedIndex(ix);
                    int catx = Category.categoryIDArray[cat];

                   // A slot past the end of selectedCategories stops the whole check with success,
                   // so any rows after it are not checked.
                   if (catx >= selectedCategories.length) {
                        return true;
                    }

                    boolean selected = selectedCategories[catx];

                    if (selected) {
                        String catName = (String)tableModel.getValueAt(ix, NAME_COLUMN);

                        //  Tasks items cannot reference non-task categories and vice versa

                        if (catName.startsWith("T_")) {
                            // A selected T_ category on a record that is not from the tasks
                            // database is cleared without a message.
                            if (selectedRecord.floating == null || !selectedRecord.floating.fromTasksDatabase)
                                selectedCategories[catx] = false; // De-select the task Category

                        } else if (catName.startsWith("G_")) {

                            // The first selected G_ row is accepted. A second one on a record that
                            // is not deleted shows a message and keeps the dialog open. On a
                            // deleted record, extra G_ selections pass.
                            if (!selectedRecord.deleted && googleCalendarCategorySeen) {
                                DMB.displayMsgBox(null, "Items in Google Calendar can only be assigned to one Google Calendar Category", "Invalid Category Assignment", 2);
                                return false;
                            } else {
                                googleCalendarCategorySeen = true;
                            }

                        } else if (selectedRecord.floating != null && selectedRecord.floating.fromTasksDatabase
                                && !catName.equalsIgnoreCase("Unfiled")) {
                            // On a tasks record, every selected category that is neither T_, G_
                            // nor Unfiled is cleared without a message.
                            selectedCategories[catx] = false;
                            
                        }   //  if...else

                    }   //  if (selected)

                }   //  for (int ix = 0; ix < tableModel.getRowCount(); ix++)

            }   //  if (selectedRecord != null)

        }   //  if (!PreferencesDialog.allowNoCategoriesToBeSelected)

        return true;

    }   //  private boolean verifyAllCategoriesInSameDatabase()


    /**
     * Sends a released click to the action for its column. While a record is being edited, rows
     * not eligible for it are refused first, using the same test the renderer uses to grey out
     * their names. Afterwards the clicked row, or the row of a renamed category, is left as the
     * table's only selection.
     */
    private void handleClickOnCell(MouseEvent evt) {
        // The right button, or a click with the META_DOWN_MASK modifier, counts as a right click
        // here; every column except Show needs it before it reacts to a click.
        boolean rightButton = evt.getButton() == MouseEvent.BUTTON3 || ((evt.getModifiersEx() & InputEvent.META_DOWN_MASK) != 0);

        //  Handle each column individually
        int row = jTableCategoryTable.rowAtPoint(evt.getPoint());
        // cat is a category ID and not a slot. Code that indexes selectedCategories or
        // categoryArray converts it through Category.categoryIDArray.
        int cat = Category.getCategoryIDFromSortedIndex(row);
        String catName = Category.getCategoryName(cat);
        boolean notMissing = GoogleCalendarIO.notAMissingGoogleCategory(catName);
        // A shadow is a non-G_ category whose name with a "G_" prefix also exists, and this only
        // counts while the b_assignPimlicalCategoryToGC preference is on. Such rows follow their
        // G_ partner and cannot be clicked on their own.
        boolean isShadow = Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC) && !catName.startsWith("G_") && Category.nameExists("G_" + catName);


        //  Make sure that we are not trying to attach this category
        if (selectedRecord != null) {
            boolean tasks = selectedRecord.floating != null && selectedRecord.floating.fromTasksDatabase;

            // A row is refused if its G_ category is missing, if it is a shadow, or if it is not
            // Unfiled (ID 0) and not G_ and its T_ prefix does not match the record's origin. For
            // example, "Work" is refused on a tasks record, and "T_Home" is refused on an
            // appointment.
            if (!notMissing || isShadow ||
                (cat != 0 && !Category.getCategoryName(cat).startsWith("G_") &&
                 Category.getCategoryName(cat).startsWith("T_") != tasks)) {
                
                evt.consume();
                ListSelectionModel lsm = jTableCategoryTable.getSelectionModel();
                lsm.removeSelectionInterval(row, row);
                return;

            }   //  if (!notMissing || isShadow || ...)

        }   //  if (selectedRecord != null)

        int column = jTableCategoryTable.columnAtPoint(evt.getPoint());

        //  Only the 1st column responds without the modifier; other columns require it
        if (!rightButton && column != 0)
            {
            // Plain left clicks outside the Show column end here, after any cell edit the click
            // may have started is cancelled.
            jTableCategoryTable.editingCanceled(null);
            return;
        }       //  if (!rightButton && column != 0)

        switch (column) {

            //  The "Show" field in this dialog always represents whether or not the item is in the category
            case SHOW_COLUMN:
                // The Show column only acts when there is a selection array. Exclusivity rules
                // apply only to a record that is present and not deleted; otherwise the click just
                // toggles the slot.
                if (selectedCategories != null) {

                    if (!(selectedRecord == null ||selectedRecord.deleted)) {

                        // With multiple selection off, every slot is cleared first, so the toggle
                        // below leaves exactly one category selected if it was off before, and
                        // none if it was on.
                        if (!Prefs.getBoolean(Prefs.b_multipleCategorySelection)) {

                            //  Unselect all categories if a new one is selected
                            for (int ix = 0; ix < jTableCategoryTable.getRowCount(); ix++) {
                                int catx = Category.categoryIDArray[Category.getCategoryIDFromSortedIndex(ix)];
                                selectedCategories[catx] = false;
                            }

                        } else if (cat == 0) {

                            //  Unfiled was clicked: unselect the other non-Google categories, except those
                            //  that shadow a selected Google category

                            boolean googleCategorySelected = false;
                            
                            // This branch handles a click on Unfiled. Every non-G_ slot except
                            // slot 0, which this code treats as Unfiled, is cleared, unless it is
                            // the shadow of a selected G_ category. Selected G_ categories stay as
                            // they are.
                            for (int i = 0; i < jTableCategoryTable.getRowCount(); i++) {
                                int catx = Category.categoryIDArray[Category.getCategoryIDFromSortedIndex(i)];

                                //  Note whether any Google category is selected
                                if (((String)jTableCategoryTable.getValueAt(i, NAME_COLUMN)).startsWith("G_")) {
                                    if (selectedCategories[catx])
                                        googleCategorySelected = true;

                                } else if (catx != 0) {

                                    boolean notAShadow = true;

                                    if (Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC)) {
                                        String gName = "G_" + Category.categoryArray[catx].categoryName;

                                        if (Category.nameExists(gName)) {
                                            int gcatx = Category.categoryIDArray[Category.getCategoryID(gName, -1)];

                                            if (selectedCategories[gcatx])
                                                notAShadow = false;

                                        }   //  if (Category.nameExists(gName)

                                    }   //  if (Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC))

                                    if (notAShadow)
                                        selectedCategories[catx] = false;

                                }

                            }   //  for (int i = 0; i < jTableCategoryTable.getRowCount(); i++)

                            // If no G_ category is selected, slot 0 is cleared first, so the
                            // toggle below always turns Unfiled on. With a G_ selected, the click
                            // flips Unfiled's current state.
                            if (!googleCategorySelected)
                                selectedCategories[0] = false;

                        } else if (Category.getCategoryName(cat).startsWith("G_")) {

                            //  Unselect Google Calendar categories other than the one we
                            //  are currently selecting

                            String thisCatName = Category.getCategoryName(cat);

                            // This branch handles a click on a G_ category. Every other G_ slot is
                            // cleared, and with b_assignPimlicalCategoryToGC on, so is the shadow
                            // of each, leaving at most this G_ category selected.
                            for (int i = 0; i < jTableCategoryTable.getRowCount(); i++) {
                                catName = (String)jTableCategoryTable.getValueAt(i, NAME_COLUMN);

                                String shadowName = "";
                                if (catName.contains("G_"))
                                    shadowName = catName.substring("G_".length());

                                if (!catName.equals(thisCatName) && catName.startsWith("G_")) {
                                    int catx = Category.categoryIDArray[Category.getCategoryIDFromSortedIndex(i)];
                                    selectedCategories[catx] = false;

                                    //  Make sure this gets handled correctly when we are synching PIM categories
                                    //  to Google Calendar
                                    if (Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC) && shadowName.length() > 0 && Category.nameExists(shadowName)) {
                                        // The shadow's slot is found from its name with
                                        // getCategoryID(name, -1) before it is cleared.
                                        catx = Category.categoryIDArray[Category.getCategoryID(shadowName, -1)];
                                        selectedCategories[catx] = false;
                                    }   //  if (Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC)  ...

                                }   //  if (!catName.equals(thisCatName) && catName.startsWith("G_"))
                                
                            }   //  for (int i = 0; i < jTableCategoryTable.getRowCount(); i++)

                        } else {

                            //  Need to make sure we automatically un-select the UNFILED category here
                            selectedCategories[0] = false;

                        }   //  if ...else
                    }

                    //  Toggle this category
                    selectedCategories[Category.categoryIDArray[cat]] = !selectedCategories[Category.categoryIDArray[cat]];

                    //  If we are associating a Pimlical category with a Google Calendar category, we will
                    //  make sure the 2 categories are always associated with each other
                    if (Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC)) {
                        catName = Category.getCategoryName(cat);
                        
                        if (catName.startsWith("G_")) {
                            String shadowName = catName.substring("G_".length());

                            if (Category.nameExists(shadowName)) {
                                int catID = Category.categoryIDArray[Category.getCategoryID(shadowName, -1)];
                                // The shadow's slot copies the new state of the clicked G_ slot,
                                // so the pair always stays in step. The renderer draws Show cells
                                // from selectedCategories, not from the cell values.
                                selectedCategories[catID] = selectedCategories[Category.categoryIDArray[cat]];
                                jTableCategoryTable.setValueAt(selectedCategories[catID], row, SHOW_COLUMN);

                            }   //  if (Category.nameExists(shadowName)
                            
                        }   //  if (catName.startsWith("G_")

                    }   //  if (Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC)

                }   //  if (selectedCategories != null)
                break;

            case NAME_COLUMN:

                // An empty string from the rename means it was refused or cancelled, and row stays
                // the clicked row. After a successful rename, the table has been rebuilt and
                // resorted, so the loop looks for the row that now holds the new name.
                String newName = handleCategoryRename(cat, row);
                if (newName.length() > 0) {
                    DefaultTableModel tableModel = (DefaultTableModel) jTableCategoryTable.getModel();
                    for (row = 0; row < tableModel.getRowCount(); row++) {
                        if (newName.equals((String)tableModel.getValueAt(row, NAME_COLUMN)))
                            break;

                    }   //  for (row = 0; row < tableModel.getRowCount(); row++)

                }   //  if (newName.length() > 0)

                break;

            // The icon, colour, font and alarm handlers write straight into
            // Category.categoryArray, so the change is already live before OK or Cancel.
            case ICON_COLUMN:
                handleIcon(cat, row);
                break;

            case COLOR_COLUMN:
                handleFontAndColor(cat, row, true);
                break;

            case FONT_COLUMN:
                handleFontAndColor(cat, row, false);
                break;

            case ALARM_COLUMN:
                handleAlarm(cat, row);
                break;

            default:

        }   //  switch (column)

        
        // After the handler, the row found above is the only selected one. The repaint then shows
        // any attribute changes the handler made.
        jTableCategoryTable.clearSelection();
        jTableCategoryTable.addRowSelectionInterval(row, row);
            
        jTableCategoryTable.repaint();

    }   //  handleClickOnCell(MouseEvent evt)

    
    /**
     * Renames the category with this ID and returns the new name, or "" when refused or cancelled.
     * The name is checked in order against the Unfiled rule, the G_ rules, the T_ prefix rule and
     * uniqueness. On success the table is rebuilt, and every live record holding the ID is marked
     * dirty so the new name is written back.
     */
    public String handleCategoryRename(int catID, int row) {
        int cat = Category.categoryIDArray[catID];

        // Unfiled cannot be renamed in any case of letters, because other code here finds it by
        // that name.
        if (Category.categoryArray[cat].categoryName.equalsIgnoreCase("Unfiled")) {
            DMB.displayMsgBox(null, "You cannot rename the Unfiled Category", "Rename Not Allowed", 2);
            return "";
        }   //  if (Category.categoryArray[cat].categoryName.equalsIgnoreCase("Unfiled"))

        if (Category.getCategoryName(catID).startsWith("G_")) {
            DMB.displayMsgBox(null, "Google Category names must match the Google Calendar and cannot be changed", "Name Change Not Allowed", 1);
            return "";
        }
        
        String newCatName = DMB.displayInputBox(null, "Rename Category",
                                                "New Name for '" + Category.categoryArray[cat].categoryName + "' category: ",
                                                Category.categoryArray[cat].categoryName);
        if (newCatName != null && newCatName.length() > 0) {

            // Names that start with G_ are refused both as a source and as a target, so G_
            // categories can neither be renamed nor created through a rename.
            if (newCatName.startsWith("G_")) {
                DMB.displayMsgBox(null, "Google Category names must match the Google Calendar and cannot be created or modified in Pimlical", "Name Change Not Allowed", 1);
                return "";
            }   //  if (newCatName.startsWith("G_"))


            // A rename may not move a category between databases. For example, "T_Errands" to
            // "Errands" is refused, while "T_Errands" to "T_Jobs" is allowed.
            if (Category.categoryArray[cat].categoryName.startsWith("T_") != newCatName.startsWith("T_")) {
                DMB.displayMsgBox(null, "Category names for the Tasks Database must begin with the Tasks DB prefix(T_) " +
                                   "while category names for the Calendar database must NOT begin with that prefix!", "Invalid Category Name",
                                  2);
                return "";
            }
            
            // A change in letter case alone, such as "work" to "Work", passes, because the
            // uniqueness test runs only when the names differ apart from case.
            if (!newCatName.equalsIgnoreCase(Category.categoryArray[cat].categoryName) && Category.nameExists(newCatName)) {
                DMB.displayMsgBox(null, "This category name has already been used - picked another name", "Category Name Not Unique", 2);
                return "";
            }

            // The new name is not passed through fixupCategoryName, unlike a new category.
            Category.categoryArray[cat].categoryName = newCatName;
            // Setting categoryNameChanged marks the entry as renamed for code outside this dialog.
            // The cell update and resort keep the table and the sorted index in step before the
            // full rebuild below.
            Category.categoryArray[cat].categoryNameChanged = true;
            jTableCategoryTable.setValueAt(newCatName, row, NAME_COLUMN);
            Category.resortIndexTable();

            if (newCatName.startsWith("T_")) {
                tasksCategoryTableModified = true;
            } else {
                calendarCategoryTableModified = true;
            }

            ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();

            //  Rebuild the table with the new name
            initializeCategoryTable();
            jTableCategoryTable.clearSelection();
            
            // The ID is looked up again by the new name, and records are then matched on that ID.
            catID = Category.getCategoryID(newCatName, -1);


            //  Now, mark each item that contains this category as DIRTY so that the new name
            //  gets persisted
            for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
                // Deleted records are skipped. Each live record is marked once, even if it lists
                // the ID more than once.
                CALrec calRec = ReadWriteCalendar.calGetRecord(ix);
                if (!calRec.deleted && calRec.categories != null) {
                    for (int i = 0; i < calRec.categories.length; i++) {
                        if (calRec.categories[i] == catID) {
                            calRec.dirtyFlag = true;
                            break;

                        }
                    }   //  for (int i = 0; i < calRec.categories.length; i++)

                }   //  if (!calRec.deleted && calRec.categories != null)

            }   //  for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++)

            return newCatName;

        }   //  if (newCatName != null && newCatName.length() > 0)

        return "";

    }   //  public String handleCategoryRename(int catID, int row)

    
    /**
     * Opens the icon dialog with the current key. Only when it returns true are the chosen key and
     * its image stored. The renderer draws the Icon column from categoryArray, so the cell value
     * only mirrors it.
     */
    public void handleIcon(int catID, int row) {
        //  Launch Icon Dialog
        int cat = Category.categoryIDArray[catID];
        int iconKey = Category.categoryArray[cat].categoryIconKey;

        if (EditDialog.launchIconDialog(iconKey, true)) {
            Category.categoryArray[cat].categoryIconKey = IconDialog.selectedIconKey;
            Image img = IconDialog.getImageFromKey(IconDialog.selectedIconKey);
            jTableCategoryTable.setValueAt(img, row, ICON_COLUMN);

        }   //  if (EditDialog.launchIconDialog(iconKey, true))

    }   //  public void handleIcon(int catID, ...


    /**
     * A temporary CALrec carries the category's font and colours into the shared font and colour
     * dialog, which edits it in place. showColor chooses which part the dialog offers: true for a
     * Colour-column click, false for a Font-column click.
     */
    public void handleFontAndColor(int catID, int row, boolean showColor) {
        //  Launch Font Dialog
        int cat = Category.categoryIDArray[catID];
        CALrec calRec = new CALrec();

        calRec.fontID = Category.categoryArray[cat].categoryFont;
        calRec.foreColor = Category.categoryArray[cat].categoryForeColor;
        calRec.backColor = Category.categoryArray[cat].categoryBackColor;

        // If the dialog is accepted, the font and both colours are copied back whichever mode was
        // shown. The Colour column repaints from categoryArray, so only the Font cell text needs
        // setting here.
        if (EditDialog.launchFontAndColorDialog(categoryDialogInstance.getBounds(), calRec, showColor, !showColor)) {

            Category.categoryArray[cat].categoryFont = calRec.fontID;
            Category.categoryArray[cat].categoryForeColor = calRec.foreColor;
            Category.categoryArray[cat].categoryBackColor = calRec.backColor;

            if (calRec.fontID != null) {
                jTableCategoryTable.setValueAt(Prefs.getFontString(calRec.fontID), row, FONT_COLUMN);
            } else {
                jTableCategoryTable.setValueAt("", row, FONT_COLUMN);
            }   //  if ..else

        }   //  if (EditDialog.launchFontAndColorDialog(categoryDialogInstance.getBounds(),

    }   //  public void handleFontAndColor(int catID, int row, boolean showColor)


    /**
     * Asks for an alarm file in the alarm directory. A chosen file's path becomes the category's
     * alarm. Cancelling the chooser offers to remove an existing alarm instead, so the same click
     * can set or clear it.
     */
    public void handleAlarm(int catID, int row) {
        //  Get a file from the user and then associate with this category
        int cat = Category.categoryIDArray[catID];

        File iFile = FileOpenSaveDialog.getFileToOpen(FileSystemPaths.getAlarmFilePath(), "*", "Select Alarm File");

        if (iFile != null) {
            Category.categoryArray[cat].categoryAlarm = iFile.toString();
            jTableCategoryTable.setValueAt(Category.categoryArray[cat].categoryAlarm, row, ALARM_COLUMN);
        } else {
            // categoryAlarm is read here without a null check, so this branch expects a non-null
            // alarm string for the category.
            if (Category.categoryArray[cat].categoryAlarm.length() > 0) {
                if (DMB.displayQueryBoxOkCancel(null, "Remove Current Alarm?")) {
                    Category.categoryArray[cat].categoryAlarm = "";
                    jTableCategoryTable.setValueAt("", row, ALARM_COLUMN);
                }   //  if (DMB.displayQueryBoxOkCancel(null, "Remove Current Alarm?"))

            }   //  if (Category.categoryArray[cat].categoryAlarm.length() > 0)

        }   //  if ..else

    }   //  public void handleAlarm(int catID, int row)


    /**
     * Clears and refills the table from Category in sorted order, one row per ID that still
     * exists. It fills in the name, ID, font text, alarm and icon. It then sizes the columns, with
     * the Name column at least as wide as the widest name in the current font.
     */
    private void initializeCategoryTable() {

        DefaultTableModel tableModel = (DefaultTableModel) jTableCategoryTable.getModel();

        // Automatic column creation is turned off, so the column model, with the renderers the
        // constructor installed, stays as it is while rows are replaced.
        jTableCategoryTable.setAutoCreateColumnsFromModel(false);
        jTableCategoryTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        int maxColSizeSoFar = 0;
        // Text widths and row height are measured with the table's own graphics font, so the table
        // must already have a graphics context when this runs.
        Graphics g = jTableCategoryTable.getGraphics();
        FontMetrics fm = g.getFontMetrics();

        // For example, a font height of 15 gives rows of 17 pixels, while a height of 12 is raised
        // to the 16-pixel minimum so 14-pixel images still fit.
        jTableCategoryTable.setRowHeight(Math.max(16, fm.getHeight() + 2));

        tableModel.setRowCount(0);

        int tx = 0;
        for (int iy = 0; iy < Category.numberOfCategories; iy++) {
            
           // Sorted index iy gives a category ID. A return of -1 skips that index, and tx counts
           // only the rows actually added. Other methods map a row back with
           // getCategoryIDFromSortedIndex(row), so rows line up only while no index before them
           // was skipped.
           int sortx = Category.getCategoryIDFromSortedIndex(iy);

           if (sortx == -1)
               continue; //  Category ID was deleted

           // The row is added with a placeholder name, which is replaced right away by the real
           // name and the ID text.
           tableModel.addRow(new Object[] {false, "" + tx, null, null, null, null, null});
           jTableCategoryTable.setValueAt(Category.getCategoryName(sortx), tx, NAME_COLUMN);
           jTableCategoryTable.setValueAt("" + sortx, tx, ID_COLUMN);
           
           //  Now set values in fonts and alarms
           if (Category.getCategoryFont(sortx) != null)
               jTableCategoryTable.setValueAt(Prefs.getFontString(Category.getCategoryFont(sortx)), tx, FONT_COLUMN);

           if (Category.getCategoryAlarm(sortx) != null && Category.getCategoryAlarm(sortx).length() > 0)
               jTableCategoryTable.setValueAt(Category.getCategoryAlarm(sortx), tx, ALARM_COLUMN);

           // An icon key below zero means no icon, and that cell stays null.
           if (Category.getCategoryIcon(sortx) >= 0) {
                Image img = IconDialog.getImageFromKey(Category.getCategoryIcon(sortx));
                jTableCategoryTable.setValueAt(img, tx, ICON_COLUMN);
           }   //  if (Category.getCategoryIcon(sortx) >= 0)

            //  Calculate the proper width to eliminate unused space in column
            int thisColWidth = fm.stringWidth(Category.getCategoryName(sortx));
            if (thisColWidth > maxColSizeSoFar) 
                maxColSizeSoFar = thisColWidth;

            tx++;
            
       }   //  for (int iy = 0; iy < Category.numberOfCategories; iy++)

        //  Rows are selected as a whole
        jTableCategoryTable.setColumnSelectionAllowed(false);

        //  Fine tune column widths
        TableColumnModel columnModel = jTableCategoryTable.getColumnModel();

        TableColumn tCol = columnModel.getColumn(SHOW_COLUMN);
        tCol.setMinWidth(40);
        tCol.setPreferredWidth(40);
        
        tCol = columnModel.getColumn(NAME_COLUMN);
        int margin = columnModel.getColumnMargin();
        // For example, a widest name of 90 pixels with a column margin of 1 gives a minimum Name
        // width of 93.
        tCol.setMinWidth(maxColSizeSoFar + margin * 2 + 1);
        // A preferred width of 0 is raised to the column's minimum by TableColumn, so each column
        // starts at its minimum and AUTO_RESIZE_ALL_COLUMNS shares out the rest of the space.
        tCol.setPreferredWidth(0);

        tCol = columnModel.getColumn(ICON_COLUMN);
        tCol.setMinWidth(20);
        tCol.setPreferredWidth(0);
        
        tCol = columnModel.getColumn(FONT_COLUMN);
        tCol.setMinWidth(50);
        tCol.setPreferredWidth(0);
        
        tCol = columnModel.getColumn(COLOR_COLUMN);
        tCol.setMinWidth(50);
        tCol.setPreferredWidth(0);

        //  Constrain the id column 
        tCol = columnModel.getColumn(ID_COLUMN);
        tCol.setMinWidth(5);
        tCol.setPreferredWidth(0);

        jTableCategoryTable.setColumnModel(columnModel);

    }   // private void initializeCategoryTable()


    /**
     * Draws each cell by hand from the Category tables and selectedCategories. It ignores the cell
     * value except for the Name text read from the model. Swing reuses one renderer component for
     * every cell of its column, so getTableCellRendererComponent stores what paint needs in
     * fields, and paint draws from them.
     */
    private class MyTableCellRenderer extends JLabel implements TableCellRenderer {

        /**
         * Every field is reset on each call before the column-specific branch sets it. Without
         * that, an icon or colour from one row would be painted into the next.
         */
        private boolean isSelected;
        private Image img;
        private Color foreColor;
        private Color backColor;
        private Color textColor;
        private String textString;
        private Boolean showCategory;

        /**
         * Works out the slot for the row. It fills the name text and grey colour for the Name
         * column, the icon for the Icon column, the colours for the Colour column, and a selection
         * image for the Show column. Any exception returns the component with only the fields set
         * so far.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            try {

                int cat = Category.getCategoryIDFromSortedIndex(row);
                this.isSelected = isSelected;

                img = null;
                foreColor = null;
                backColor = null;
                textColor = null;
                showCategory = null;
                textString = "";

                //  Figure out what sort of icon we want
                int catx = Category.categoryIDArray[cat];
                // The name comes from the model and not from Category. This is the same name the
                // click handler checks, so greyed rows and refused clicks agree.
                String catName = (String)jTableCategoryTable.getValueAt(row, NAME_COLUMN);
                boolean notMissing = GoogleCalendarIO.notAMissingGoogleCategory(catName);
                boolean isShadow = Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC) && !catName.startsWith("G_") && Category.nameExists("G_" + catName);

                // In the Name column, text is greyed under exactly the condition handleClickOnCell
                // uses to refuse a click while a record is being edited.
                if (column == NAME_COLUMN) {
                    if (selectedRecord != null) {
                        
                        boolean tasks = selectedRecord.floating != null && selectedRecord.floating.fromTasksDatabase;

                        if (!notMissing || isShadow ||
                            (cat != 0 && !Category.getCategoryName(cat).startsWith("G_") &&
                            Category.getCategoryName(cat).startsWith("T_") != tasks)) {

                            textColor = Color.LIGHT_GRAY;
                        }   //  if (!notMissing || isShadow || ...)

                    }   //  if (selectedRecord != null)

                    textString = (String)jTableCategoryTable.getValueAt(row,  NAME_COLUMN);

                } else if (column == ICON_COLUMN) {
                    if (Category.categoryArray[catx].categoryIconKey >= 0) {
                        img = IconDialog.getImageFromKey(Category.categoryArray[catx].categoryIconKey);
                    }

                } else if (column == COLOR_COLUMN) {
                    if (Category.categoryArray[catx].categoryForeColor != null)
                        foreColor = Category.categoryArray[catx].categoryForeColor;

                    if (Category.categoryArray[catx].categoryBackColor != null)
                        backColor = Category.categoryArray[catx].categoryBackColor;

                } else if (column == SHOW_COLUMN) {

                    // The Show cell gets an image only in selection mode. wasAppt is false just
                    // for a tasks record, and a row qualifies when it is not missing and not a
                    // shadow and is Unfiled, G_, matches the record's database, or there is no
                    // record.
                    if (selectedCategories != null) {

                        Boolean wasAppt = true;

                        if (selectedRecord != null) {
                            if (selectedRecord.floating != null &&
                                selectedRecord.floating.fromTasksDatabase) {
                                
                                wasAppt = false;
                            }

                        }   //  if (selectedRecord != null)

                        boolean isAppt = !catName.startsWith("T_");

                        if ((notMissing && !isShadow) &&
                            (catName.equalsIgnoreCase("Unfiled") || catName.startsWith("G_") ||
                             isAppt == wasAppt || selectedRecord == null)) {

                            if (catx >= 0 && catx < selectedCategories.length) {
                                // A slot outside the array, such as a category added after the
                                // array was built, gets no image. Otherwise one of two fixed
                                // system icons is chosen by whether the slot is selected.
                                showCategory = selectedCategories[catx];

                                if (showCategory)
                                    img = IconDialog.systemIconArray[19].icon.getImage();
                                else
                                    img = IconDialog.systemIconArray[16].icon.getImage();

                            }   //  if (catx >= 0 && catx < selectedCategories.length)

                        }   //  if ((notMissing && !isShadow) && ...)

                    }   //  if (selectedCategories != null)

                }   //  if ... else

                // Each rendered cell is written to the audit trail only in development mode with
                // debug mode on.
                if (PimlicalView.runningInDevelopmentMode && ReadWriteCalendar.debugMode) {
                    CalendarRecord.updateAuditTrail(null, "Ending: row, column: " + row + ":" + column, "", "");
                }   //  if (PimlicalView.runningInDevelopmentMode && ReadWriteCalendar.debugMode)

                return this;

            } catch (Exception e) {
                // A failure keeps the fields set before it, so paint still draws whatever was
                // prepared.
                return this;

            }   //  catch (...)

        }   //  public Component getTableCellRendererComponent(JTable table, Object value...

        /**
         * Paints in layers: the selection background, the JLabel's own paint, the scaled image
         * centred, then a full colour fill if a background colour is set, and finally the text and
         * a "COLOR" label. Later layers cover earlier ones. Exceptions are caught so a bad cell
         * cannot break painting of the table.
         */
        public void paint(Graphics g) {

            try {

                if (isSelected) {
                    g.setColor(Color.lightGray);

                } else {
                    g.setColor(Color.white);

                }   //   if..else

                // Selected rows are shaded light grey and others white, leaving a one-pixel edge
                // on the right and bottom.
                g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
                super.paint(g);

                if (showCategory != null || img != null) {
                    //  Scale and draw the appropriate image

                    img = img.getScaledInstance(16, 14, Image.SCALE_SMOOTH);
                    // getScaledInstance produces its pixels asynchronously, so waitForLoad blocks
                    // until the scaled image is ready. Otherwise drawImage could draw nothing on
                    // the first paint.
                    waitForLoad(img);

                    // For example, a cell 40 wide and 18 high draws the 14-by-14 image at x 12 and
                    // y 2. Cells shorter than 14 pixels start at y 0.
                    int userVertical = (getHeight() - 14) / 2;
                    if (userVertical < 0)
                        userVertical = 0;

                    if (!g.drawImage(img, (getWidth() - 16)/2, userVertical, 14, 14, null)) {
                        int i = 1;

                    }

                }   //  if (showCategory != null|| img != null)

                // Only the Colour column sets backColor, and that column never sets an image, so
                // this fill is the colour swatch itself.
                if (backColor != null) {
                    g.setColor(backColor);
                    g.fillRect(0, 0, getWidth(), getHeight());

                }   //  if (backColor != null)

                // A foreground colour wins over the grey used for refused names. Plain text falls
                // back to black in bold.
                if (foreColor != null) {
                    g.setColor(foreColor);

                } else if (textColor != null) {
                    g.setColor(textColor);

                } else {
                    g.setColor(Color.black);
                    g.setFont(g.getFont().deriveFont(Font.BOLD));

                }   //  if (foreColor != null ... else

                if (textString.length() > 0) {
                    FontMetrics fm = g.getFontMetrics();
                    g.drawString(textString, 2, fm.getAscent() + 1);

                }

                // The word COLOR is centred over the swatch in the category's foreground colour,
                // or black when only a background is set.
                if (foreColor != null || backColor != null) {
                    FontMetrics fm = g.getFontMetrics();
                    String cString = "COLOR";
                    g.setFont(g.getFont().deriveFont(Font.BOLD));
                    g.drawString(cString, (getWidth() - fm.stringWidth(cString)) / 2, fm.getAscent() + 1);

                }   //  if (foreColor != null || backColor != null)

            } catch (Exception e) {
                String errMsg = e.getMessage();
                boolean stopHere = true;

            }

        }   //  public void paint(Graphics g)

    }   //  private class MyTableCellRenderer extends JLabel implements TableCellRenderer


    /**
     * Deletes the selected row's category after a confirmation and the reference checks in
     * deleteCategoryIfEmpty. Categories that existed before this session are recorded in the
     * deletion arrays, so removing them can be carried through elsewhere.
     */
    private void handleDeleteCategory() {

        DefaultTableModel tableModel = (DefaultTableModel) jTableCategoryTable.getModel();
        int row = jTableCategoryTable.getSelectedRow();
        int catID = Category.getCategoryIDFromSortedIndex(row);

        if (Category.getCategoryName(catID).equalsIgnoreCase("Unfiled")) {
            DMB.displayMsgBox(null, "You cannot delete the Unfiled Category", "Delete Not Allowed", 2);
            return;
        }

        String catName = Category.getCategoryName(catID);

        // The confirmation comes first, so the reference scan only runs when the user agrees.
        if (DMB.displayQueryBoxOkCancel("Delete the Category: " + catName)) {
            //  Delete the category and remove the row from this table
            boolean catAdded = Category.categoryArray[Category.categoryIDArray[catID]].categoryAdded;

            // catAdded is read before the delete, because deleteCategoryIfEmpty removes the
            // category's entry from Category.
            if (deleteCategoryIfEmpty(catID)) {
                tableModel.removeRow(row);

                //    Mark the deleted category table as modified if appropriate
                if (catID < 0x100) {
                    // IDs below 0x100 count as calendar categories and the rest as tasks. For
                    // example, ID 300 marks the tasks table as modified.
                    calendarCategoryTableModified = true;
                } else {
                    tasksCategoryTableModified = true;
                }

                //  Mark this id as deleted
                if (!catAdded) {
                    // Both deletion arrays grow by one on each delete, with the old entries copied
                    // across. The ID and name arrays always stay the same length and in step.
                    if (Category.categoryIDDeletionArray == null) {
                        Category.categoryIDDeletionArray = new int[1];
                        Category.categoryNameDeletionArray = new String[1];
                    } else {
                        int[] newArray = new int[Category.categoryIDDeletionArray.length+1];
                        String[] newNameArray = new String[Category.categoryIDDeletionArray.length+1];

                        for (int ix = 0; ix < Category.categoryIDDeletionArray.length; ix++) {
                            newArray[ix] = Category.categoryIDDeletionArray[ix];
                            newNameArray[ix] = Category.categoryNameDeletionArray[ix];

                        }

                        Category.categoryIDDeletionArray = newArray;
                        Category.categoryNameDeletionArray = newNameArray;

                    }   //  if (Category.categoryIDDeletionArray == null)

                    // Categories created in this session (categoryAdded true) are left out, since
                    // there is no earlier copy of them to remove.
                    Category.categoryIDDeletionArray[Category.categoryIDDeletionArray.length - 1] = catID;
                    Category.categoryNameDeletionArray[Category.categoryIDDeletionArray.length - 1] = catName;

                }   //  if (!catAdded)

                ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();

            }   //  if (deleteCategoryIfEmpty(catID) == true)

        }   //  if (DMB.displayQueryBoxOkCancel("Delete the Category: " + catName))

    }   //  private void handleDeleteCategory()


    /**
     * Adds a category typed by the user. The trimmed name must be unused, must not start with G_,
     * and must fit the 15-character limit when b_synchronizeWithPalmOS is on. It is then cleaned
     * and registered through Category.getCategoryID, selected in the selection array, and the
     * table is rebuilt.
     */
    private void handleAddCategory() {
        

        String newCategory = DMB.displayInputBox(null, "Add Category", "New Category Name: \n(Prefix with T_ for task category)");

        // A cancelled input box (null) or one holding only blanks does nothing.
        if (newCategory != null && newCategory.trim().length() > 0) {
            newCategory = newCategory.trim();

            // Uniqueness is checked on the trimmed text before fixupCategoryName strips characters
            // from it.
            if (Category.nameExists(newCategory)) {
                DMB.displayMsgBox(null, "This category name has already been used - picked another name", "Category Name Not Unique", 2);
                    return;
            }

            if (newCategory.startsWith("G_")) {
                DMB.displayMsgBox(null, "Google Category names must match the Google Calendar and cannot be created in Pimlical", "Category Name Not Allowed", 1);
                return;
            }   //  if (newCategory.startsWith("G_"))
            
            //  Refuse names too long for a Palm OS sync rather than truncating them
            if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS) && newCategory.length() > 15) {

                // With that preference on, names longer than 15 characters are refused with a
                // message instead of being truncated.
                DMB.displayMsgBox(null, "If you sync with the Palm OS " +
                        "(Preference: SynchronizeWithPalmOS is true), category names are limited to 15 characters", "Category Name Too Long", 1);

                return;

            } else {

                // Characters outside letters, digits, @ _ - . space and apostrophe are dropped
                // before the name is registered.
                newCategory = fixupCategoryName(newCategory);

            }   //  if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS) && newCategory.length() > 15)

            //  Add the category by looking it up
            
            int catID = Category.getCategoryID(newCategory, -1);
            
            // A return of -1 from getCategoryID abandons the add, with no flags changed and no
            // table rebuild.
            if (catID == -1)
                return;

            
            //  If they are adding some, we should extend the length of the boolean array
            //  we are using
            if (selectedCategories != null) {
                // The selection array grows by one slot set to true. The new category starts
                // selected when its slot is the array's last index.
                boolean[] newArray = new boolean[selectedCategories.length + 1];
                System.arraycopy(selectedCategories, 0, newArray, 0, selectedCategories.length);
                selectedCategories = newArray;
                selectedCategories[selectedCategories.length - 1] = true;

            }

            //  Regenerate the entire table
            initializeCategoryTable();

            if (newCategory.startsWith("T_")) {
                tasksCategoryTableModified = true;
            } else {
                calendarCategoryTableModified = true;
            }

            // Marking the entry as added means a delete later in the same session does not record
            // it in the deletion arrays.
            Category.categoryArray[Category.categoryIDArray[catID]].categoryAdded = true;
            ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();


        }   //  if (newCategory != null)

    }   //  private void handleAddCategory()


    /**
     * Takes the snapshot Cancel restores. Each category entry is cloned, and its font and colours
     * are copied separately with the CalendarRecord helpers, so edits to the live entries do not
     * reach the snapshot.
     */
    private void copyCategoryTables() {
        //  Make a copy of the category array
        saveCategoryArray = new CategoryType[Category.numberOfCategories];

        for (int ix = 0; ix < Category.numberOfCategories; ix++) {

            saveCategoryArray[ix] = (CategoryType)Category.categoryArray[ix].clone();
            saveCategoryArray[ix].categoryFont = CalendarRecord.copyFont(Category.categoryArray[ix].categoryFont);
            saveCategoryArray[ix].categoryForeColor = CalendarRecord.copyColor(Category.categoryArray[ix].categoryForeColor);
            saveCategoryArray[ix].categoryBackColor = CalendarRecord.copyColor(Category.categoryArray[ix].categoryBackColor);
        }

        // The ID map is copied with a fixed length of 512, so Category.categoryIDArray must have
        // at least 512 entries.
        saveCategoryIDArray = new int[512];
        for (int ix = 0; ix < 512; ix++) {
            saveCategoryIDArray[ix] = Category.categoryIDArray[ix];
        }
        saveNumberOfCategories = Category.numberOfCategories;

    }   //  copyCategoryTables()


    /**
     * Sets every eligible slot to the given value and then repaints. While a record is being
     * edited, Unfiled is always set to true. When empty selections are not allowed, rows past the
     * array's end and non-G_ rows from the other database are skipped.
     */
    private void doSelectAll(boolean selection) {
        
        Boolean wasAppt = true;

        if (selectedRecord != null) {
            if (selectedRecord.floating != null &&
                selectedRecord.floating.fromTasksDatabase) {

                wasAppt = false;
            }

        }   //  if (selectedRecord != null)

        for (int ix = 0; ix < jTableCategoryTable.getRowCount(); ix++) {

            int catx = Category.categoryIDArray[Category.getCategoryIDFromSortedIndex(ix)];

            //  Never unselect Unfiled
            String catName = (String)jTableCategoryTable.getValueAt(ix, NAME_COLUMN);
            // Even Select None leaves Unfiled selected when a record is being edited.
            if (selectedRecord != null && catName.equalsIgnoreCase("Unfiled")) {
                selectedCategories[catx] = true;

            } else {

               boolean isAppt = !catName.startsWith("T_");

               // When the allowNoCategoriesToBeSelected preference is on, every row except Unfiled
               // receives the value, including categories from the other database.
               if (!PreferencesDialog.allowNoCategoriesToBeSelected &&
                   (catx >= selectedCategories.length ||
                   isAppt != wasAppt && !catName.startsWith("G_") && selectedRecord != null)) {

                   int i = 1;

               } else {
                    selectedCategories[catx] = selection;

               }   //  if (!PreferencesDialog.allowNoCategoriesToBeSelected ...

           }   //   if (selectedRecord != null && catName.equalsIgnoreCase("Unfiled"))

        }   //  for (int ix = 0; ix < jTableCategoryTable.getRowCount(); ix++)

        //  Show the updated display
        jTableCategoryTable.repaint();

    }   //  private void doSelectAll(boolean selection)


    //  Utilities to build and rebuild category tables

    public static String fixupCategoryName(String catName) {

            // Cleans the name with fixupFileName, then cuts it to its first 15 characters when
            // b_synchronizeWithPalmOS is on. For example, "Q&A: Weekly notes" becomes "QA Weekly
            // notes", which is exactly 15 characters and so is kept whole.
            String newName = fixupFileName(catName);

            //  Limit name length to 15 characters if we are doing PalmOS sync
            if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS) && newName.length() > 15) {
                newName = newName.substring(0, 15);

        }

        return newName;

    }   //  public static String fixupCategoryName(String catName)

    /**
     * Returns "" for null. Otherwise it keeps letters, digits, @, _, -, space, . and apostrophe
     * from the first 200 characters and drops the rest. Letters are tested with
     * Character.isLetter, so accented and non-Latin letters are kept.
     */
    public static String fixupFileName(String catName) {

        String newName = "";

        if (catName != null) {
            //  We limit it to 200 characters max
            for (int ix = 0; ix < catName.length() && ix < 200; ix++) {

                char ch = catName.charAt(ix);

                //  Keep letters, digits and approved punctuation; drop everything else
                if ((Character.isDigit(ch)) || (Character.isLetter(ch))
                    || (ch == '@' || ch == '_' || ch == '-' || ch == ' ' || ch == '.' || ch == '\'')) {
                    newName += ch;
                }   //  if ((Character.isDigit(ch)) || (Character.isLetter(ch)

            }   //  for (int ix = 0; ix < catName.length() && ix < 200; ix++)

        }   //  if (catName != null)

        return newName;

    }   //  public static String fixupFileName(String catName)

    /**
     * Keeps letters, digits, _ . - :, backslash and the network path separator. Each run of other
     * characters becomes one underscore, except at the start. For example, "My Cal!!x" becomes
     * "My_Cal_x", "  ab" becomes "ab", and "ab!" becomes "ab_".
     */
    public static String fixupFolderName(String calName) {

        //  remove invalid characters from the folder prefix
        //  Multiple sequential invalid characters always result in a single underscore

        String newName = "";

        for (int ix = 0; ix < calName.length(); ix++) {
            char ch = calName.charAt(ix);

            if (Character.isDigit(ch) || Character.isLetter(ch) ||
                ch == '_' || ch == '.' || ch == '-' || ch == ':' ||
                String.valueOf(ch).equalsIgnoreCase("\\") ||
                String.valueOf(ch).equalsIgnoreCase(FileSystemPaths.networkFilePathSeparator)) {

                // An invalid character right after a kept underscore adds nothing, so "a_ b"
                // becomes "a_b".
                newName += ch;
            } else {

                //  Ignore leading invalid characters
                if (newName.length() > 0 && !newName.endsWith("_"))
                    newName += "_";

            }   //  if (Character.isDigit(ch) || Character.isLetter(ch) ...

        }   //  for (int ix = 0; ix < calName.length(); ix++)

        // calName must not be null, because its length is read without a check.
        return newName;

    }   //  public static String fixupFolderName(String calName)


    /**
     * Rebuilds Category from scratch after a confirmation. Every old ID and name goes into the
     * deletion arrays. The table is reset to Unfiled alone, then every name found in records,
     * templates and filters is registered again, with old IDs reused where possible. Old
     * attributes are copied back by name, and the file is saved. The completion message is shown
     * even if an exception cut the rebuild short.
     */
    public static void handleCategoryRebuild() {

        if (!DMB.displayQueryBoxOkCancel("Are you Sure you want to rebuild all the category tables?")) {
            return;
        }
        try {
            // Keeps the old array so lookupThisCategory can reuse old IDs and the final loop can
            // copy attributes across by name.
            CategoryType[] saveForAttributes = Category.categoryArray;

            //  Mark every existing category as deleted

            Category.categoryIDDeletionArray = new int[Category.categoryArray.length];
            // The deletion arrays are replaced, not extended, so they list every category the old
            // table held, including Unfiled.
            Category.categoryNameDeletionArray = new String[Category.categoryArray.length];

            //  Add original category list
            for (int ix = 0; ix < Category.categoryIDDeletionArray.length; ix++) {
                Category.categoryIDDeletionArray[ix] = Category.categoryArray[ix].categoryID;
                Category.categoryNameDeletionArray[ix] = Category.categoryArray[ix].categoryName;

            }   //  for (int ix = 0; ix < Category.categoryIDDeletionArray.length; ix++)

            // With b_synchronizeWithPalmOS on, both native category tables are updated, first with
            // true and then with false. A failure is shown in a message box and the rebuild goes
            // on.
            if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) {

                //  Update the native category tables
                try {
                    PimlicalFileIO.updateCategoryTable(true);
                    PimlicalFileIO.updateCategoryTable(false);
                } catch (Exception e) {
                    DMB.displayMsgBox(null, "Error Deleting categories from Native Calendar/Task Category Tables\n" +
                                        e.toString(), "Category Table Update Error", 0);
                }   //  try ..catch

            }   //  if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS))

            // Setting the count to zero and registering Unfiled with ID 0 leaves the table holding
            // only Unfiled, which getCategoryListFromRecord expects.
            Category.numberOfCategories = 0;
            Category.getCategoryID("Unfiled", 0);
            Category.categoryArray[0].nativeCategory = true;

            //  Now get the list of categories from every record in the database
            //  and determine which each category should be

            for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++) {
                // Every record is scanned, deleted ones included. Its names are registered first,
                // then its category ID array is recomputed from its string and it is marked dirty
                // so it is written out again.
                CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
                getCategoryListFromRecord(calRec.categoriesAsString, saveForAttributes);

                calRec.categories = Prefs.getCategoryArray(calRec.categoriesAsString);
                calRec.dirtyFlag = true;

            }   //  for (int dNumber = 0; dNumber < totalRecordsInDatabase; dNumber++)

            //  Now, get the category list from every master template
            if (PimlicalView.masterTemplateArray != null) {
                // Each template's category array is recomputed in the same way after its names are
                // registered.
                for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++) {
                    getCategoryListFromRecord(PimlicalView.masterTemplateArray[ix].categoriesAsString, saveForAttributes);

                    PimlicalView.masterTemplateArray[ix].categories = Prefs.getCategoryArray(PimlicalView.masterTemplateArray[ix].categoriesAsString);
                }   //  for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)

            }   //  if (PimlicalView.masterTemplateArray != null)

            //  Check categories in filters

            if (PimlicalView.filterArray != null) {
                // Both the include and the exclusion name lists of each filter are registered and
                // converted back into ID arrays.
                for (int ix = 0; ix < PimlicalView.filterArray.length; ix++) {
                    getCategoryListFromRecord(PimlicalView.filterArray[ix].categoryFilterArrayByName, saveForAttributes);
                    PimlicalView.filterArray[ix].categoryFilterArray = Prefs.getCategoryArray(PimlicalView.filterArray[ix].categoryFilterArrayByName);

                    getCategoryListFromRecord(PimlicalView.filterArray[ix].categoryExclusionArrayByName, saveForAttributes);
                    PimlicalView.filterArray[ix].categoryExclusionArray = Prefs.getCategoryArray(PimlicalView.filterArray[ix].categoryExclusionArrayByName);

                }   //  for (int ix = 0; ix < PimlicalView.filterArray.length; ix++)

            }   //  if (PimlicalView.filterArray != null)

            //  Persist attributes from the prior table by name
            for (int ix = 0; ix < Category.categoryArray.length; ix++) {

                // Alarm, colours, font, icon, secret flag and native flag are copied from the
                // first old entry whose name matches, ignoring case. Names with no old match keep
                // the defaults they got when registered.
                for (int i = 0; i < saveForAttributes.length; i++) {
                    if (Category.categoryArray[ix].categoryName.equalsIgnoreCase(saveForAttributes[i].categoryName)) {

                        Category.categoryArray[ix].categoryAlarm = saveForAttributes[i].categoryAlarm;
                        Category.categoryArray[ix].categoryBackColor = saveForAttributes[i].categoryBackColor;
                        Category.categoryArray[ix].categoryFont = saveForAttributes[i].categoryFont;
                        Category.categoryArray[ix].categoryForeColor = saveForAttributes[i].categoryForeColor;
                        Category.categoryArray[ix].categoryIconKey = saveForAttributes[i].categoryIconKey;
                        Category.categoryArray[ix].categorySecret = saveForAttributes[i].categorySecret;
                        Category.categoryArray[ix].nativeCategory = saveForAttributes[i].nativeCategory;
                        break;

                    }   //  if (Category.categoryArray[ix].categoryName.equalsIgnoreCase(saveForAttributes[i].categoryName))

                }   //  for (int i = 0; i < saveForAttributes.length; i++)

            }   //  for (int ix = 0; ix < Category.categoryArray.length; ix++)

            // Both tables are flagged, and the save writes the rebuilt tables and dirty records
            // right away.
            tasksCategoryTableModified = true;
            calendarCategoryTableModified = true;

            ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();

            PimlicalView.handleFileSave(false, false);
    
        } catch (Exception e) {
        }
        // The count shown is the length of Category.categoryArray after the rebuild.
        DMB.displayMsgBox("Category Table Rebuild Complete. " + Category.categoryArray.length + " " + "Categories Found");

    }   //  public static void handleCategoryRebuild()


    /**
     * Splits a stored category string and registers each name through lookupThisCategory. A null
     * or empty string does nothing.
     */
    private static void getCategoryListFromRecord(String theCategoryList, CategoryType[] savedAttributes) {

        //  Get the passed category string and register each category in it

        //  At this point, the category table has been cleared except for category #0 (Unfiled)

        if (theCategoryList != null && theCategoryList.length() != 0) {

            StringTokenizer catStr;

            //  Expand tokens
            if (theCategoryList.contains("|")) {

                // Any "|" in the string makes it the only separator. For example, "Work|Home, Gym"
                // yields "Work" and "Home, Gym".
                catStr = new StringTokenizer(theCategoryList, "|");

            } else {

                catStr = new StringTokenizer(theCategoryList, ",");

            }   //  if (theCategoryList.contains("|"))

            while (catStr.hasMoreTokens()) {

                // Tokens are trimmed, so "Work, Home" registers "Work" and "Home".
                String cString = catStr.nextToken().trim();

                //  Since this is a rebuild, this category does not exist
                //  but we want to see if we have an icon, colors, etc. and
                //  keep those if we can

                lookupThisCategory(cString, savedAttributes);

            }   //  while (catStr.hasMoreTokens())

        }   //  if (theCategoryList != null && theCategoryList.length() != 0)

    }   //  private static void getCategoryListFromRecord(String theCategoryList, ...)

    /**
     * Registers one name during a rebuild. It tries to keep the ID the name had in the old table,
     * matching case-insensitively. If that ID is already taken, -1 is passed so getCategoryID
     * picks one. Each entry registered here is flagged as added.
     */
    private static void lookupThisCategory(String cString, CategoryType[] savedAttributes) {
        
        //  On rebuild, reuse the old id if the name matches one we already had
        //  and that id is still free

        int catID = -1;

        //  We may be rebuilding and may have one with the same id
        for (int i = 0; i < savedAttributes.length; i++) {
            // Only the first old entry with a matching name is used.
            if (cString.equalsIgnoreCase(savedAttributes[i].categoryName)) {
                catID = savedAttributes[i].categoryID;
                break;

            }   //  if (cString.equalsIgnoreCase(savedAttributes[i].categoryName))

        }   //  for (int i = 0; i < savedAttributes.length; i++)

        // An old ID in the range 0 to length minus 2 that categoryIDArray already maps to a slot
        // is taken, so it is dropped. For example, a name whose old ID now belongs to Unfiled (ID
        // 0) gets a new ID.
        if (catID != -1 && catID >= 0 && catID < Category.categoryIDArray.length - 1 && Category.categoryIDArray[catID] != -1)
            catID = -1;

        if (catID >= 256 &&
            cString.startsWith("T_")) {

            // Old IDs of T_ names at 256 or above are lowered by 256 before registration. For
            // example, 260 becomes 4.
            catID -= 256;
        }   //  if (catID >= 256 && cString.startsWith("T_"))

        //  Got an ID if we could
        Category.getCategoryID(cString, catID);
        // The entry at the last index, numberOfCategories minus 1, is flagged as added, so
        // handleDeleteCategory does not add it to the deletion arrays again.
        Category.categoryArray[Category.numberOfCategories -1].categoryAdded = true;
    }   //  private static void lookupThisCategory(String cString, CategoryType[] savedAttributes)


    /**
     * Blocks until the image is fully loaded, using a MediaTracker tied to the table with the
     * image under ID 0. If the wait is interrupted it just returns, and the caller draws whatever
     * has loaded.
     */
    private void waitForLoad(Image wImage) {
        MediaTracker tracker = new MediaTracker (jTableCategoryTable);
        tracker.addImage(wImage, 0);

        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            return;

        }   //  try catch

    }   //  waitForLoad


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonRebuild;
    private javax.swing.JButton jButtonSelectAll;
    private javax.swing.JButton jButtonSelectNone;
    private javax.swing.JButton jButtonWhereUsed;
    private javax.swing.JLabel jLabelNote;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Holds the categories, one row per category in sorted order. Each row's ID column holds the
     * category ID as text.
     */
    private javax.swing.JTable jTableCategoryTable;
    // End of variables declaration//GEN-END:variables
    
}
