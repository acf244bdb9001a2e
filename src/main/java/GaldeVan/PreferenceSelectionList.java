/*
 * A modal Swing dialog shows a list of commands as a two-column table of checkbox and text, where
 * the user can reorder rows, append separator rows, and tick all or none. The constructor fills
 * the table from two parallel arrays. The OK handler joins the ticked commands, and separately
 * every remaining row, into pipe-separated strings. It stores them in public static fields that
 * the caller reads after the dialog closes, together with the OK/Cancel flag. Because these
 * results and the table model are static, they are shared by every instance, and each new dialog
 * or OK press overwrites them.
 */
package GaldeVan;

import BraviVan.EscapeHandler;

import java.awt.Point;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PreferenceSelectionList extends javax.swing.JDialog {

    /**
     * Set to true only by the OK handler and to false only by Cancel; closing the window with its
     * close box leaves the previous value in place.
     */
    public static boolean exitWithOKButton = false;  // if true OK button else CANCEL button
    /**
     * Allocated in the constructor to the number of incoming commands; handleMoveDownButton uses
     * its length as the last row that may move down.
     */
    public static boolean[] selectedItems;
    // resulting list of selected settings in order of occurrence ("set1|set2|setx")
    public static String selectionStringResult = "";
    // resulting ordered string of all options if selectable or not
    public static String orderedStringResult = "";
    /**
     * Command text given to rows added by the separator button; on OK, trailing rows whose text
     * equals this (ignoring case) are dropped from the ordered result.
     */
    public static final String SEPARATOR_STRING = "Separator";
    /**
     * Static and reassigned by the constructor and the handlers from the table, so it always
     * refers to the model of the most recently built dialog.
     */
    private static DefaultTableModel tableModel;
    private static final int SELECTION_COL = 0;
    private static final int COMMAND_COL = 1;

    /** Creates new form PreferenceSelectionList */
    public PreferenceSelectionList(java.awt.Frame parent, boolean modal, boolean[] selectionArray, String[] stringArray) {
        // initComponents must run first, because the lines below read the table, model and OK
        // button it creates.
        super(parent, modal);
        initComponents();

        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = PreferenceSelectionList.this;
        esc.addKeyAndContainerListenerRecursively(PreferenceSelectionList.this);
        // Makes Enter trigger the OK handler anywhere in the dialog.
        getRootPane().setDefaultButton(jButtonOK);

        // This is the anonymous model from initComponents, whose Boolean column class makes the
        // first column render and edit as a checkbox.
        tableModel = (DefaultTableModel) jTableSelections.getModel();
        TableColumnModel columnModel = jTableSelections.getColumnModel();
        TableColumn tCol = columnModel.getColumn(SELECTION_COL);
        // Keeps the checkbox column narrow so the command text gets the remaining width.
        tCol.setMinWidth(15);
        tCol.setPreferredWidth(15);
        jTableSelections.setColumnModel(columnModel);

        // Removes the {null, null} placeholder row built by initComponents; left in, its null
        // checkbox cell would fail the boolean cast in the OK handler.
        tableModel.setRowCount(0);
        selectedItems = new boolean[stringArray.length];
        int countOfItems = 0;
        // Each index takes its tick state from selectionArray and its text from stringArray, so
        // selectionArray must be at least as long as stringArray.
        for (int ix = 0; ix < stringArray.length; ix++) {
            if (selectionArray[ix]) {
                countOfItems++;
            }
            tableModel.addRow(new Object[]{selectionArray[ix], stringArray[ix]});
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="expanded" desc="Generated Code">
    private void initComponents() {

        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jButtonMoveUp = new javax.swing.JButton();
        jButtonMoveDown = new javax.swing.JButton();
        jButtonAddSeparator = new javax.swing.JButton();
        jScrollPaneSelections = new javax.swing.JScrollPane();
        jTableSelections = new javax.swing.JTable();
        jButtonAll = new javax.swing.JButton();
        jButtonNone = new javax.swing.JButton();
        // Title and button texts come from the resource map registered for this class under the
        // named keys.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(RaldeNor.PimlicalApp.class).getContext().getResourceMap(PreferenceSelectionList.class);
        setTitle(resourceMap.getString("PreferenceSelectionListDialog.title")); // NOI18N
        // Disposing on close dismisses the dialog without running either button handler, so the
        // result fields are not rewritten.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("PreferenceSelectionListDialog"); // NOI18N
        setResizable(false);
        // The dialog is packed while not resizable and becomes resizable only once it is shown.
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

        jButtonMoveUp.setMnemonic('U');
        jButtonMoveUp.setText(resourceMap.getString("jButtonMoveUp.text")); // NOI18N
        jButtonMoveUp.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonMoveUp.setName("jButtonMoveUp"); // NOI18N
        jButtonMoveUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMoveUpActionPerformed(evt);
            }
        });

        jButtonMoveDown.setMnemonic('D');
        jButtonMoveDown.setText(resourceMap.getString("jButtonMoveDown.text")); // NOI18N
        jButtonMoveDown.setMargin(new java.awt.Insets(2, 8, 2, 8));
        jButtonMoveDown.setName("jButtonMoveDown"); // NOI18N
        jButtonMoveDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMoveDownActionPerformed(evt);
            }
        });

        jButtonAddSeparator.setText(resourceMap.getString("jButtonAddSeparator.text")); // NOI18N
        jButtonAddSeparator.setToolTipText(resourceMap.getString("jButtonAddSeparator.toolTipText")); // NOI18N
        jButtonAddSeparator.setName("jButtonAddSeparator"); // NOI18N
        jButtonAddSeparator.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddSeparatorActionPerformed(evt);
            }
        });

        jScrollPaneSelections.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneSelections.setName("jScrollPaneSelections"); // NOI18N

        // The model starts with one placeholder row and the columns Selected and Command; only the
        // Boolean column is editable, so command text cannot be changed in place.
        jTableSelections.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null}
            },
            new String [] {
                "Selected", "Command"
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
        jTableSelections.setName("jTableSelections"); // NOI18N
        // With single selection, the move buttons always act on exactly one row.
        jTableSelections.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPaneSelections.setViewportView(jTableSelections);

        jButtonAll.setText(resourceMap.getString("jButtonAll.text")); // NOI18N
        jButtonAll.setName("jButtonAll"); // NOI18N
        jButtonAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAllActionPerformed(evt);
            }
        });

        jButtonNone.setText(resourceMap.getString("jButtonNone.text")); // NOI18N
        jButtonNone.setName("jButtonNone"); // NOI18N
        jButtonNone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNoneActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(97, 97, 97)
                        .add(jButtonOK)
                        .add(18, 18, 18)
                        .add(jButtonCancel))
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jButtonMoveUp)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonMoveDown)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonAddSeparator)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonAll)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonNone))
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jScrollPaneSelections, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPaneSelections, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonMoveUp)
                    .add(jButtonMoveDown)
                    .add(jButtonAddSeparator)
                    .add(jButtonAll)
                    .add(jButtonNone))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonOK)
                    .add(jButtonCancel))
                .addContainerGap())
        );
        pack();
    }// </editor-fold>

    /**
     * The result strings are left as they were; only the flag records the cancel.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        exitWithOKButton = false;
        dispose();
    }

    /**
     * Builds both result strings from the current row order, then sets the flag and closes the
     * dialog. Example rows [true A], [false B], [true Separator], [false Separator] give
     * selectionStringResult "A|Separator". The trailing separators are then removed, leaving A and
     * B, which gives orderedStringResult "StringsList |A|B".
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        // store selection list in string.
        selectionStringResult = "";
        for (int ix = 0; ix < jTableSelections.getRowCount(); ix++) {
            // Unboxes the checkbox value, so a null cell here would throw.
            if ((boolean) jTableSelections.getValueAt(ix, SELECTION_COL)) {
                if (selectionStringResult.length() > 0) {
                    selectionStringResult += "|";
                }
                selectionStringResult += (String) jTableSelections.getValueAt(ix, COMMAND_COL);
            }
        }
        // delete "Separator" entries from end of list.
        tableModel = (DefaultTableModel) jTableSelections.getModel();
        // Trims from the bottom until the last row is not a separator; the row-count guard stops
        // the loop on a table made entirely of separators.
        while (tableModel.getRowCount() > 0
                && ((String) tableModel.getValueAt(tableModel.getRowCount() - 1, COMMAND_COL)).equalsIgnoreCase(SEPARATOR_STRING)) {
            tableModel.removeRow(tableModel.getRowCount() - 1);
        }

        // store whole list in string.
        orderedStringResult = "StringsList ";
        for (int ix = 0; ix < tableModel.getRowCount(); ix++) {
            if (orderedStringResult.length() > 0) {
                orderedStringResult += "|";
            }
            orderedStringResult += tableModel.getValueAt(ix, COMMAND_COL);
        }
        // The flag is set only after both strings are complete.
        exitWithOKButton = true;
        dispose();
    }

    private void formWindowOpened(java.awt.event.WindowEvent evt) {
        setResizable(true);
    }

    private void jButtonMoveUpActionPerformed(java.awt.event.ActionEvent evt) {
        handleMoveUpButton();
    }

    private void jButtonMoveDownActionPerformed(java.awt.event.ActionEvent evt) {
        handleMoveDownButton();
    }

    private void jButtonAddSeparatorActionPerformed(java.awt.event.ActionEvent evt) {
        handleAddSeparator();
    }

    private void jButtonAllActionPerformed(java.awt.event.ActionEvent evt) {
        doSelectAll(true);
    }

    private void jButtonNoneActionPerformed(java.awt.event.ActionEvent evt) {
        doSelectAll(false);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Standalone launch opens the dialog over a new frame and exits the process when
                // its window is closed.
                PreferenceSelectionList dialog = new PreferenceSelectionList(new javax.swing.JFrame(), true, null, null);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    private javax.swing.JButton jButtonAddSeparator;
    private javax.swing.JButton jButtonAll;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonMoveDown;
    private javax.swing.JButton jButtonMoveUp;
    private javax.swing.JButton jButtonNone;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JScrollPane jScrollPaneSelections;
    private javax.swing.JTable jTableSelections;
    // End of variables declaration

    private void handleMoveUpButton() {
        // getSelectedRow returns -1 with nothing selected, so the check for an index above 0 skips
        // both no selection and the top row.
        int index = jTableSelections.getSelectedRow();
        if (index > 0) {
            // No row sorter is installed, so the selected view row index is used directly as the
            // model row index.
            tableModel = (DefaultTableModel) jTableSelections.getModel();
            Boolean selected = (Boolean) tableModel.getValueAt(index, SELECTION_COL);
            String cStr = (String) tableModel.getValueAt(index, COMMAND_COL);

            // Swaps the two rows cell by cell: the row above is copied down here, then the saved
            // values are written above.
            tableModel.setValueAt(tableModel.getValueAt(index - 1, SELECTION_COL), index, SELECTION_COL);
            tableModel.setValueAt(tableModel.getValueAt(index - 1, COMMAND_COL), index, COMMAND_COL);

            tableModel.setValueAt(selected, index - 1, SELECTION_COL);
            tableModel.setValueAt(cStr, index - 1, COMMAND_COL);

            // Scrolls up by one row height so the moved row stays in view, clamped at the top.
            // Example: view position 10 with row height 16 gives -6, which becomes 0.
            Point current = jScrollPaneSelections.getViewport().getViewPosition();
            current.y -= jTableSelections.getRowHeight();

            if (current.y < 0) {
                current.y = 0;
            }
            jScrollPaneSelections.getViewport().setViewPosition(current);
            // Moves the selection with the row, so repeated presses keep moving the same entry.
            jTableSelections.setRowSelectionInterval(index - 1, index - 1);
        }
    }

    private void handleMoveDownButton() {
        int index = jTableSelections.getSelectedRow();
        // The upper bound is the count of commands passed to the constructor, not the current row
        // count, so rows at or past that index, such as added separators, do not move down.
        if (index >= 0 && index < selectedItems.length - 1) {
            tableModel = (DefaultTableModel) jTableSelections.getModel();
            Boolean selected = (Boolean) tableModel.getValueAt(index, SELECTION_COL);
            String cStr = (String) tableModel.getValueAt(index, COMMAND_COL);

            // Same cell-by-cell swap as moving up, this time with the row below.
            tableModel.setValueAt(tableModel.getValueAt(index + 1, SELECTION_COL), index, SELECTION_COL);
            tableModel.setValueAt(tableModel.getValueAt(index + 1, COMMAND_COL), index, COMMAND_COL);

            tableModel.setValueAt(selected, index + 1, SELECTION_COL);
            tableModel.setValueAt(cStr, index + 1, COMMAND_COL);

            Point current = jScrollPaneSelections.getViewport().getViewPosition();
            // Scrolls down one row only while the view has not passed the bottom by more than a
            // row. Example: table height 400, scroll pane height 200 and row height 16 allow
            // scrolling while y is at most 216.
            if (current.y <= (jTableSelections.getHeight()
                    - jScrollPaneSelections.getHeight() + jTableSelections.getRowHeight())) {
                current.y += jTableSelections.getRowHeight();
            }
            jScrollPaneSelections.getViewport().setViewPosition(current);
            jTableSelections.setRowSelectionInterval(index + 1, index + 1);
        }
    }

    private void handleAddSeparator() {
        tableModel = (DefaultTableModel) jTableSelections.getModel();
        // Appends the separator ticked at the bottom and selects it, so the move-up button can
        // bring it into place immediately.
        tableModel.addRow(new Object[]{true, SEPARATOR_STRING});
        jTableSelections.setRowSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);
    }

    private void doSelectAll(boolean selected) {
        // Writes through the table to every row, separators included; both the All and None
        // buttons use this.
        for (int ix = 0; ix < jTableSelections.getRowCount(); ix++) {
            jTableSelections.setValueAt(selected, ix, SELECTION_COL);
        }
    }
}
