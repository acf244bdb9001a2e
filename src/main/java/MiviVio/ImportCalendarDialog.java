/*
 * Edits the list of imported calendars held in the static importedCalendars array. The constructor
 * works on clones of that array in localCalendarTable and shows one table row per entry. The Add
 * and Delete buttons rebuild the local array and then redraw the whole table through
 * setupImportTable; clicks on the Status, Path and Category columns change single local entries
 * and their cells. Only the OK button copies the local entries back into importedCalendars, taking
 * Name and Path from the table cells, then deletes the cached calendar file and sets
 * exitWithOKButton for the caller. launchImportCalendarDialog builds a new modal dialog on each
 * call and shows it.
 */
package MiviVio;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;

import BraviVan.CALrec;
import BraviVan.Category;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.ImportedCalendarType;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import TaltaDex.FileOpenSaveDialog;
import TaltaDex.FileSystemPaths;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Modal dialog for the import list; state shared with the rest of the program lives in static
 * fields, so only one instance should be open at a time.
 */
public class ImportCalendarDialog extends javax.swing.JDialog {
    
    
    //These static variables reflect the state of the Import Calendar Dialog as needed by other entities in Pimlical
    
    public static ImportedCalendarType[] importedCalendars=null;
    /**
     * Set to false in the constructor and by Cancel, and to true only after handleOKButton has
     * rebuilt importedCalendars, so a caller can read it once the dialog is hidden.
     */
    public static boolean exitWithOKButton=false;
    
    //These variables are internal to this dialog
    
    private static ImportedCalendarType[] localCalendarTable=null;
    
    /**
     * Model of jTableImport, taken in the constructor after initComponents has installed it;
     * setupImportTable clears and refills it.
     */
    private static DefaultTableModel tableModel;
    
    /**
     * These indexes follow the column order given to the model in initComponents: Status, Name,
     * Path, Category, ID.
     */
    private static final int STATUS_COL=0;
    private static final int NAME_COL=1;
    private static final int PATH_COL=2;
    private static final int CATEGORY_COL=3;
    private static final int ID_COL=4;
    
    
    /** Creates new form ImportCalendarDialog */
    public ImportCalendarDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // The same 10 is passed to saveDialogSize in the OK handler and to setDialogLocation in
        // launchImportCalendarDialog.
        DialogSizes.setDialogSize(this, 10);

        initComponents();
        // Kept in a static field so handleClickOnCell can pass this dialog's bounds to the
        // category dialog.
        importCalendarDialogInstance=this;
        EscapeHandler esc=new EscapeHandler();
        esc.activeDialog=this;
        // Attaches the Escape handler to this dialog and, recursively, to its child components.
        esc.addKeyAndContainerListenerRecursively(this);
        
        // Enter anywhere in the dialog activates OK.
        this.getRootPane().setDefaultButton(this.jButtonOK);
        // Reset on each construction so a dialog closed without OK reports false.
        exitWithOKButton=false;
        
        tableModel=(DefaultTableModel)jTableImport.getModel();
        TableColumnModel columnModel=this.jTableImport.getColumnModel();
        // The ID column stays in the model but is shrunk to almost no width; it shows
        // importDatabaseID as text.
        TableColumn tCol=columnModel.getColumn(this.ID_COL);
        tCol.setMinWidth(1);
        tCol.setPreferredWidth(0);
        jTableImport.setColumnModel(columnModel);
        
        // Each entry is cloned, so edits made here leave importedCalendars untouched until OK;
        // with no imported calendars the local table stays null and the grid starts empty.
        localCalendarTable=null;
        if (importedCalendars != null) {
            localCalendarTable=new ImportedCalendarType[importedCalendars.length];
            for (int ix=0; ix < importedCalendars.length; ix++) {
                localCalendarTable[ix]=(ImportedCalendarType)(importedCalendars[ix].clone());
            }
        }
        setupImportTable();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPaneImport = new javax.swing.JScrollPane();
        jTableImport = new javax.swing.JTable();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jButtonAdd = new javax.swing.JButton();
        jButtonDelete = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        // Closing the window disposes the dialog; it does not set exitWithOKButton, so the value
        // stays false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(RaldeNor.PimlicalApp.class).getContext().getResourceMap(ImportCalendarDialog.class);
        setTitle(resourceMap.getString("ImportCalendarDialog.title")); // NOI18N
        setName("ImportCalendarDialog"); // NOI18N
        // The dialog is fixed in size while pack() runs and is made resizable in formWindowOpened.
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jScrollPaneImport.setName("jScrollPaneImport"); // NOI18N

        // The single null row given here is cleared by setupImportTable before any real rows are
        // added.
        jTableImport.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null}
            },
            new String [] {
                "Status", "Name", "Path", "Category", "ID"
            }
        ) {
            // Column classes by index, matching the five column names above.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Integer.class
            };
            // Only Name and Path can be typed into; Status and Category are changed through
            // handleClickOnCell, and the ID column is read-only.
            boolean[] canEdit = new boolean [] {
                false, true, true, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableImport.setName("jTableImport"); // NOI18N
        // Single selection lets handleDeleteButton remove exactly one row.
        jTableImport.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTableImport.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableImportMouseClicked(evt);
            }
        });
        jScrollPaneImport.setViewportView(jTableImport);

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

        jButtonAdd.setMnemonic('A');
        jButtonAdd.setText(resourceMap.getString("jButtonAdd.text")); // NOI18N
        jButtonAdd.setName("jButtonAdd"); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jButtonDelete.setMnemonic('D');
        jButtonDelete.setText(resourceMap.getString("jButtonDelete.text")); // NOI18N
        jButtonDelete.setName("jButtonDelete"); // NOI18N
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneImport, javax.swing.GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonCancel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonAdd)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonDelete))
                    .addComponent(jLabel1))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneImport, javax.swing.GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel)
                    .addComponent(jButtonAdd)
                    .addComponent(jButtonDelete))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // Made resizable only once the window is open, after packing at a fixed size.
        this.setResizable(true);
    }//GEN-LAST:event_formWindowOpened

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Local edits are dropped; importedCalendars keeps its previous contents.
        exitWithOKButton=false;
        setVisible(false);
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        // importedCalendars is rebuilt before the flag is set and the dialog hidden, so a caller
        // that sees true also sees the new list.
        handleOKButton();
        DialogSizes.saveDialogSize(this, 10);
        exitWithOKButton=true;
        setVisible(false);
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteActionPerformed
        handleDeleteButton();
    }//GEN-LAST:event_jButtonDeleteActionPerformed

    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddActionPerformed
        handleAddButton();
    }//GEN-LAST:event_jButtonAddActionPerformed

    private void jTableImportMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTableImportMouseClicked
        handleClickOnCell(evt);
    }//GEN-LAST:event_jTableImportMouseClicked
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Builds a standalone dialog on the event thread; closing its window ends the JVM.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                ImportCalendarDialog dialog = new ImportCalendarDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    /**
     * Holds the dialog only while launchImportCalendarDialog is running.
     */
    private static JDialog importCalendarDialog=null;
    
    /**
     * Creates the dialog centred on the main frame, applies the stored location and shows it;
     * because the dialog is modal, control returns here after it is hidden.
     */
    public static void launchImportCalendarDialog() {
        if (importCalendarDialog==null) {
            PimlicalApp app=(PimlicalApp)PimlicalApp.getApplication();
            JFrame mainFrame=app.getMainFrame();
            importCalendarDialog=new ImportCalendarDialog(mainFrame, true);
            importCalendarDialog.setLocationRelativeTo(mainFrame);
        }
        
        DialogSizes.setDialogLocation(importCalendarDialog, 10);
        
        PimlicalApp.getApplication().show(importCalendarDialog);
        
        // Dropping the reference makes the next launch build a new dialog, which reloads its rows
        // from importedCalendars.
        importCalendarDialog=null;
    }
    
    private void setupImportTable() {
        
        // Rows are always rebuilt from scratch, so row ix matches localCalendarTable[ix].
        tableModel.setRowCount(0);
        if (localCalendarTable != null) {
            for (int ix=0; ix < localCalendarTable.length; ix++) {
                // Status text comes from two flags: active false gives Inactive whatever update
                // holds, active with update gives Update, and active without update gives Read.
                String cStatus="Inactive";
                if (localCalendarTable[ix].active) {
                    if (localCalendarTable[ix].update) {
                        cStatus="Update";
                    } else {
                        cStatus="Read";
                    }
                }
                // The ID is added as a String built by concatenation, e.g. 5 becomes "5".
                tableModel.addRow(new Object[] { cStatus, localCalendarTable[ix].importName,
                                                  localCalendarTable[ix].importPath, localCalendarTable[ix].importCategory,
                                                  ""+localCalendarTable[ix].importDatabaseID } );
            }
        }
        
    }
    
    private void handleOKButton() {
        
        // If the local table is null, importedCalendars ends up null too.
        importedCalendars=null;
        if (localCalendarTable != null) {
            importedCalendars=new ImportedCalendarType[localCalendarTable.length];
            
            // Stops any cell edit still in progress so that getValueAt below returns the text just
            // typed rather than the old value.
            if (jTableImport.getCellEditor() != null) {
                jTableImport.getCellEditor().stopCellEditing();
            }
            
            // Status, category and ID come from the cloned local entry, while Name and Path are
            // read from the table, because those two cells are edited directly in the grid.
            for (int ix=0; ix < localCalendarTable.length; ix++) {
                importedCalendars[ix]=(ImportedCalendarType)localCalendarTable[ix].clone();
                importedCalendars[ix].importName=(String)jTableImport.getValueAt(ix, NAME_COL);
                importedCalendars[ix].importPath=(String)jTableImport.getValueAt(ix, PATH_COL);
            }
            
        }
        
        // The cached calendar file is removed if it exists, and the last modification time is set
        // to 1.
        File cachedFilePath=new File(FileSystemPaths.getCachedCalendarFile());
        if (cachedFilePath.exists()) {
            cachedFilePath.delete();
        }
        
        ReadWriteCalendar.calendarFileLastModificationDateTime=1L;
    }
    
    private void handleDeleteButton() {
        
        // getSelectedRow returns -1 when no row is selected, and nothing is removed then.
        int selRow=jTableImport.getSelectedRow();
        if (selRow == -1 || localCalendarTable == null) {
            return;
        }
        
        int iy=0;
        // The new array is one shorter and keeps every entry but the selected one; e.g. with three
        // entries and row 1 selected it holds clones of entries 0 and 2. Deleting the last entry
        // leaves an empty array, not null.
        ImportedCalendarType[] newArray=new ImportedCalendarType[localCalendarTable.length-1];
        for (int ix=0; ix < localCalendarTable.length; ix++) {
            if (ix!=selRow) {
                newArray[iy++]=(ImportedCalendarType)localCalendarTable[ix].clone();
            }
        }
        localCalendarTable=newArray;
        setupImportTable();
    }
    
    private void handleAddButton() {
        // The first Add on an empty list creates a one-element array; later Adds copy the existing
        // entries into an array one longer.
        if (localCalendarTable == null) {
            localCalendarTable=new ImportedCalendarType[1];
        } else {
            ImportedCalendarType[] newArray=new ImportedCalendarType[localCalendarTable.length+1];
            System.arraycopy(localCalendarTable, 0, newArray, 0, localCalendarTable.length);
            localCalendarTable=newArray;
        }
        
        // The new entry starts active, filed under "Unfiled", with a sample path the user is
        // expected to replace.
        localCalendarTable[localCalendarTable.length-1]=new ImportedCalendarType();
        localCalendarTable[localCalendarTable.length-1].active=true;
        localCalendarTable[localCalendarTable.length-1].importCategory="Unfiled";
        // The name counts the new length, e.g. with two existing entries the new one is
        // "Calendar-3".
        localCalendarTable[localCalendarTable.length-1].importName="Calendar-"+(localCalendarTable.length);
        localCalendarTable[localCalendarTable.length-1].importPath="http://www.sample-vendor.example/samplecalendar.dat";
        
        //Make sure that nw ID does not match any existing ID's
        localCalendarTable[localCalendarTable.length-1].importDatabaseID=4;
        // Starts at 4 and adds one while any earlier entry has the same ID, scanning again after
        // each bump; with existing IDs 4 and 5 the new ID moves 4 to 5 to 6.
        boolean stillMatching=true;
        while (stillMatching) {
            stillMatching=false;
            for (int ix=0; ix < localCalendarTable.length-1; ix++) {
                if (localCalendarTable[localCalendarTable.length-1].importDatabaseID ==
                        localCalendarTable[ix].importDatabaseID) {
                    localCalendarTable[localCalendarTable.length-1].importDatabaseID++;
                    stillMatching=true;
                    break;
                }
            }
        }
        
        // The table is rebuilt so the new row appears at the bottom with its status shown as Read.
        setupImportTable();
    }
    
    private void handleClickOnCell(java.awt.event.MouseEvent evt) {
        
        // The right button is detected from the button that changed state for this click.
        boolean rightButton=(evt.getButton()==MouseEvent.BUTTON3);
        
        // Stored statically because the popup listener reads it later in dispatchPopupEventOnItem,
        // after this method has returned.
        selectedRow=jTableImport.rowAtPoint(evt.getPoint());
        int column=jTableImport.columnAtPoint(evt.getPoint());
        
        // Clicks on Name and ID have no case here; Name is edited in the cell itself.
        switch (column) {
            case STATUS_COL:
                // Any mouse button on the Status column opens the status popup.
                popupEditList(evt, jTableImport, jScrollPaneImport);
                break;
                
            case PATH_COL:
                
                // Only a right click opens the file chooser; a left click leaves the cell to the
                // table's own editing.
                if (rightButton) {
                    File iFile=FileOpenSaveDialog.getFileToOpen(FileSystemPaths.getPreferenceFilePath(), "*", "Select iCalendar File for Import");
                    // A null result leaves the path as it was.
                    if (iFile==null) {
                        return;
                    }
                    
                    // Both the local entry and the cell are updated, since handleOKButton takes
                    // the path from the cell.
                    localCalendarTable[selectedRow].importPath=iFile.getPath();
                    jTableImport.setValueAt(localCalendarTable[selectedRow].importPath, selectedRow, PATH_COL);
                }
                break;
                
            case CATEGORY_COL:
                
                // The multiple-category preference is saved, forced off while the category dialog
                // is open, and then restored, so only one category is offered for selection.
                boolean catTable[]=Category.buildCategorySelectionTable(null);
                
                CALrec dummyRecord=new CALrec();
                boolean multiSelection=Prefs.getBoolean(Prefs.b_multipleCategorySelection);
                
                Prefs.setObject(Prefs.b_multipleCategorySelection, false);
                Category.displayCategoryDialog(importCalendarDialogInstance.getBounds(), catTable, dummyRecord,
                        "Select Category for Calendar");
                Prefs.setObject(Prefs.b_multipleCategorySelection, multiSelection);
                
                // Takes the first selected index and turns it into a category ID; if nothing is
                // selected, cat stays 0.
                int cat=0;
                for (int ix=0; ix < CategoryDialog.selectedCategories.length; ix++) {
                    if (CategoryDialog.selectedCategories[ix]) {
                        cat=Category.getCategoryIDFromIndex(ix);
                        break;
                    }
                }
                
                
                // The entry stores the category name, not its ID, and the Category cell shows the
                // same text.
                localCalendarTable[selectedRow].importCategory=Category.getCategoryName(cat);
                jTableImport.setValueAt(localCalendarTable[selectedRow].importCategory, selectedRow, CATEGORY_COL);
                break;
                
        }
    }
    
    
    private JPopupMenu jpm=null;
    
    /**
     * Builds and shows the status menu next to the clicked cell; the chosen item is handled later
     * through the listener.
     */
    private void popupEditList(java.awt.event.MouseEvent evt, java.awt.Component jp, javax.swing.JScrollPane js) {
        
        Point click=evt.getPoint();
        
        // The menu items come from popupEditString, whose three names are the ones
        // dispatchPopupEventOnItem compares against.
        popupList=Prefs.setupStringArray(popupEditString);
        
        // Hides a popup left from an earlier click before a new one is built.
        if (jpm != null) {
            jpm.setVisible(false);
        }
        
        jpm=new JPopupMenu("Select Status");
        
        // Each menu item's action command is its text, which is passed on to
        // dispatchPopupEventOnItem.
        ActionListener menuListener=new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                dispatchPopupEventOnItem(event.getActionCommand());
            }
        };
        
        java.awt.Rectangle r=js.getBounds();
        
        
        //Offset the click point by the scroll pane position and the current
        //vertical scroll position so the popup appears next to the clicked cell.
        
        click.x += r.x + 10;
        // Subtracting the viewport's vertical position converts the click from table coordinates
        // to the position the user sees when the table is scrolled.
        click.y += 10 - js.getViewport().getViewPosition().y;
        
        PimlicalView.setupPopupMenu(jpm, menuListener, jp, click, popupList);
    }
    
    /**
     * Item names separated by "|"; the same three words are produced by setupImportTable.
     */
    private static final String popupEditString="Inactive|Read|Update";
    /**
     * Row of the last click on the table; -1 until the first click.
     */
    private static int selectedRow=-1;
    
    private static String[] popupList;
    
    /** Applies the status chosen from the popup menu to the selected row */
    public void dispatchPopupEventOnItem(String menuItem) {
        
        // Matching ignores case and unknown text changes nothing; choosing Inactive keeps the
        // update flag, so a row that had Update and is set to Inactive still has update true.
        if (menuItem.equalsIgnoreCase("Inactive")) {
            jTableImport.setValueAt(menuItem, selectedRow, STATUS_COL);
            localCalendarTable[selectedRow].active=false;
        } else if (menuItem.equalsIgnoreCase("Read")) {
            jTableImport.setValueAt(menuItem, selectedRow, STATUS_COL);
            localCalendarTable[selectedRow].active=true;
            localCalendarTable[selectedRow].update=false;
        } else  if (menuItem.equalsIgnoreCase("Update")) {
            jTableImport.setValueAt(menuItem, selectedRow, STATUS_COL);
            localCalendarTable[selectedRow].active=true;
            localCalendarTable[selectedRow].update=true;
        }
        
    }
    
    /**
     * Set in the constructor and used for the category dialog's bounds.
     */
    private static ImportCalendarDialog importCalendarDialogInstance;
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPaneImport;
    /**
     * Shows one row per entry of localCalendarTable, in the same order.
     */
    private javax.swing.JTable jTableImport;
    // End of variables declaration//GEN-END:variables
    
}
