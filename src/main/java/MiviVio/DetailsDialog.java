/*
 * Shows one calendar record in a resizable dialog by drawing it from the details screen template,
 * and reports which button closed it through the static exitFromDetailsDialog. The constructor
 * stores the record in static state, has TemplateDrawing fill a draw array, and sizes the inner
 * panel to the height the template used. DisplayPanel paints from that array. componentResized
 * rebuilds the array whenever the scroll pane changes size. A mouse listener uses the description,
 * note and location rectangles, when they are set, to change the tooltip and offer a right-click
 * Copy menu. Nearly all state is static, so it is shared by every instance and stays readable
 * after dispose().
 */
package MiviVio;

import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import BraviVan.CALrec;
import BraviVan.DialogSizes;
import BraviVan.DrawStringItem;
import BraviVan.EscapeHandler;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;
import BraviVan.TemplateDrawing;

import TaltaDex.FileSystemPaths;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputAdapter;

/*
 * DetailsDialog shows the details for a calendar record,
 * drawn from the details screen template.
 *
 * Exit from this dialog sets exitFromDetailsDialog, so the caller
 * knows whether the record should be edited:
 *      DONE button      -- DETAILS_EXIT_DONE
 *      EDIT button      -- DETAILS_EXIT_EDIT
 *      Instance button  -- DETAILS_EXIT_INSTANCE
 *      Following button -- DETAILS_EXIT_FOLLOWING
 *
 * The two repeat buttons are only shown for repeating records.
 *
 * Done button -- save dialog size and close the dialog.
 * Edit buttons -- close the dialog and indicate to our caller
 *      which kind of edit is wanted.
 */
public class DetailsDialog extends javax.swing.JDialog implements ComponentListener {
    
    /**
     * Exit codes: Done is -1 and the three edit choices are 0, 1 and 2, so a caller can test for
     * any edit with a value >= 0.
     */
    public final static int DETAILS_EXIT_DONE = -1;
    public final static int DETAILS_EXIT_EDIT = 0;
    public final static int DETAILS_EXIT_INSTANCE = 1;
    public final static int DETAILS_EXIT_FOLLOWING = 2;
    /**
     * Static so the caller can read it after the dialog is disposed. Closing the window
     * (DISPOSE_ON_CLOSE) does not set it, so that path leaves the value the constructor reset it
     * to.
     */
    public static int exitFromDetailsDialog = DETAILS_EXIT_DONE;
    
    /**
     * Shared record read by the paint method, the resize rebuild and the copy menu, so only one
     * details dialog's record is held at a time.
     */
    public static CALrec calRecDetails;
    
    /**
     * Set on each right-click, and read later when the Copy item is chosen, so the copy uses the
     * text from the most recent right-click.
     */
    private static String clipboardText;
    
    private static DrawStringItem [] drawStringArray;
    /**
     * The one-element outer array lets buildDrawArrayFromTemplate put a different array into slot
     * 0. Painting reads slot 0, not drawStringArray, so slot 0 is the array that counts.
     */
    private static DrawStringItem [][] drawStringArrayPtr;
    /**
     * These rectangles are not assigned in this class; every mouse handler checks each one for
     * null before testing it.
     */
    public static Rectangle descriptionRectangle;
    public static Rectangle noteRectangle;
    public static Rectangle locationRectangle;
    
    /**
     * Remembers the area whose tooltip is showing: -1 none, 0 description, 1 note, 2 location. The
     * tooltip is only reset when the area changes.
     */
    private static int lastRectangle = -1;

    public static Dimension detailsDialogSize = null;
    public static int detailsDialogX = 0;
    public static int detailsDialogY = 0;
    

    /** Creates new form DetailsDialog */
    public DetailsDialog(java.awt.Frame parent, boolean modal, CALrec calRecord) {
        super(parent, modal);
        // Index 2 is the same slot the Done handler passes to saveDialogSize, so this restores the
        // size saved by the last Done.
        DialogSizes.setDialogSize(this, 2);
        initComponents();
        
        //  Let ESCAPE close the dialog.
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);

        javax.swing.JRootPane rootPane = getRootPane();
        rootPane.setDefaultButton(jButtonDone);

        // Reset needed because the field is static and still holds the previous dialog's exit
        // value.
        exitFromDetailsDialog = DETAILS_EXIT_DONE;
        calRecDetails = calRecord;  //  Save so other methods can use it.

        // A record with no repeat data gets only Done and Edit; the instance and following buttons
        // stay hidden.
        if (calRecDetails.repeat == null) {
            jButtonEditRepeatInstance.setVisible(false);
            jButtonEditRepeatFollowing.setVisible(false);
        }

        //  Use the start of the description, at most 60 characters,
        //  as the title.
        String titleString = calRecDetails.description.substring(0, Math.min(calRecDetails.description.length(),60));
        Graphics g = jPanelDetails.getGraphics();

        // Starts the draw array with 20 slots and places it in slot 0 of the holder before the
        // template build.
        drawStringArray = new DrawStringItem[20];
        drawStringArrayPtr = new DrawStringItem[1][0];
        drawStringArrayPtr[0] = drawStringArray;
        int nextY = TemplateDrawing.buildDrawArrayFromTemplate(drawStringArrayPtr,
                FileSystemPaths.getDetailsScreenTemplate(),
                calRecDetails, g, jPanelDetails, jScrollPaneDetails);
        // A negative result means the template had errors; the error message replaces the draw
        // array, and the title is marked so the user sees it.
        if (nextY < 0) {
            TemplateDrawing.setupTemplateErrorMessage(drawStringArrayPtr);
            titleString += " (Template had Errors!)";
        }

        // Registered only after the first build, so later size changes of the scroll pane rebuild
        // the array through componentResized.
        jScrollPaneDetails.addComponentListener(this);

        setTitle(titleString);

        Dimension pSize = new Dimension();
        //  Size the panel to the height the template drew, less 2.
        pSize.setSize(jPanelDetails.getWidth()-PimlicalViewCode.scrollbarWidth, nextY-2);
        // The preferred size is what the scroll pane scrolls over, so the vertical range follows
        // the template height. Example: nextY 402 gives a panel height of 400.
        jPanelDetails.setPreferredSize(pSize);
        
        // Invalidate the panel, then validate the scroll pane, so the new preferred size is laid
        // out before the repaint.
        jPanelDetails.invalidate();
        jScrollPaneDetails.validate();
        jPanelDetails.repaint();
        
        // One listener instance serves both click and motion events.
        MyMouseListener myListener = new MyMouseListener();
        jPanelDetails.addMouseListener(myListener);
        jPanelDetails.addMouseMotionListener(myListener);
    }

    //  Constructor (above) handles the drawing when the window first comes up,
    //  but if the scroll pane is re-sized, we need this.
    public void componentResized(ComponentEvent e) {
        // The name is set on the scroll pane in initComponents. This listener is only added to the
        // scroll pane, so the check matches it.
        if (e.getComponent().getName().equalsIgnoreCase("jScrollPaneDetails")) {
            // Rebuild the draw array for the new size; the panel itself is not re-sized.
            drawStringArray = new DrawStringItem[20];
            drawStringArrayPtr = new DrawStringItem[1][0];
            drawStringArrayPtr[0] = drawStringArray;
            // A failed rebuild skips the repaint, and slot 0 gets the error message again.
            if (TemplateDrawing.buildDrawArrayFromTemplate(drawStringArrayPtr,
                    FileSystemPaths.getDetailsScreenTemplate(), calRecDetails,
                    jPanelDetails.getGraphics(), jPanelDetails, jScrollPaneDetails) >= 0) {
                jPanelDetails.repaint();
            } else
                TemplateDrawing.setupTemplateErrorMessage(drawStringArrayPtr);
        }
    }
    public void componentMoved(ComponentEvent e) {
    }
    public void componentShown(ComponentEvent e) {
    }
    public void componentHidden(ComponentEvent e) {
    }
    
    //  We're attached to a JScrollPane, so drawing is handled in this paint method
    //  from the template's draw array.
    class DisplayPanel extends JPanel {
        /**
         * Draws whatever array the most recent build left in slot 0, using the shared record.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            TemplateDrawing.drawArray(drawStringArrayPtr[0], g, calRecDetails);
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButtonDone = new javax.swing.JButton();
        jButtonEdit = new javax.swing.JButton();
        jButtonEditRepeatInstance = new javax.swing.JButton();
        jButtonEditRepeatFollowing = new javax.swing.JButton();
        jScrollPaneDetails = new javax.swing.JScrollPane();
        // Created as DisplayPanel rather than a plain JPanel, so painting goes through the
        // template draw array.
        jPanelDetails = new DisplayPanel();

        // A window close disposes the dialog without saving its size and without changing
        // exitFromDetailsDialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("DetailsDialog"); // NOI18N
        // Starts non-resizable; formWindowOpened switches resizing on once the window has opened.
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // Button labels come from the application's resource map for this class.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(RaldeNor.PimlicalApp.class).getContext().getResourceMap(DetailsDialog.class);
        jButtonDone.setText(resourceMap.getString("jButtonDone.text", new Object[0])); // NOI18N
        jButtonDone.setName("jButtonDone"); // NOI18N
        jButtonDone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDoneActionPerformed(evt);
            }
        });

        jButtonEdit.setText(resourceMap.getString("jButtonEdit.text", new Object[0])); // NOI18N
        jButtonEdit.setName("jButtonEdit"); // NOI18N
        jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEditActionPerformed(evt);
            }
        });

        jButtonEditRepeatInstance.setText(resourceMap.getString("jButtonEditRepeatInstance.text", new Object[0])); // NOI18N
        jButtonEditRepeatInstance.setName("jButtonEditRepeatInstance"); // NOI18N
        jButtonEditRepeatInstance.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEditRepeatInstanceActionPerformed(evt);
            }
        });

        jButtonEditRepeatFollowing.setText(resourceMap.getString("jButtonEditRepeatFollowing.text", new Object[0])); // NOI18N
        jButtonEditRepeatFollowing.setName("jButtonEditRepeatFollowing"); // NOI18N
        jButtonEditRepeatFollowing.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEditRepeatFollowingActionPerformed(evt);
            }
        });

        jScrollPaneDetails.setName("jScrollPaneDetails"); // NOI18N
        jScrollPaneDetails.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
                jScrollPaneDetailsMouseWheelMoved(evt);
            }
        });

        jPanelDetails.setName("jPanelDetails"); // NOI18N
        // Placeholder size only; the constructor replaces it with the template height after
        // building the draw array.
        jPanelDetails.setPreferredSize(new java.awt.Dimension(479, 100));

        org.jdesktop.layout.GroupLayout jPanelDetailsLayout = new org.jdesktop.layout.GroupLayout(jPanelDetails);
        jPanelDetails.setLayout(jPanelDetailsLayout);
        jPanelDetailsLayout.setHorizontalGroup(
            jPanelDetailsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 479, Short.MAX_VALUE)
        );
        jPanelDetailsLayout.setVerticalGroup(
            jPanelDetailsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 249, Short.MAX_VALUE)
        );

        jScrollPaneDetails.setViewportView(jPanelDetails);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(25, 25, 25)
                        .add(jButtonDone)
                        .add(23, 23, 23)
                        .add(jButtonEdit)
                        .add(19, 19, 19)
                        .add(jButtonEditRepeatInstance)
                        .add(18, 18, 18)
                        .add(jButtonEditRepeatFollowing))
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jScrollPaneDetails, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 481, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPaneDetails, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jButtonDone)
                    .add(jButtonEdit)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jButtonEditRepeatInstance)
                        .add(jButtonEditRepeatFollowing)))
                .addContainerGap())
        );

        // Packs to the generated layout; the constructor then resizes the panel itself, not the
        // dialog.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    
    private void jButtonDoneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDoneActionPerformed
        // Done is the only exit that saves the dialog size; the edit buttons and window close do
        // not.
        DialogSizes.saveDialogSize(this, 2);
        exitFromDetailsDialog = DETAILS_EXIT_DONE;
        dispose();
    }//GEN-LAST:event_jButtonDoneActionPerformed

    private void jButtonEditActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonEditActionPerformed
        // Each edit button only records its code and disposes; the caller does the editing.
        exitFromDetailsDialog = DETAILS_EXIT_EDIT;
        dispose();
    }//GEN-LAST:event_jButtonEditActionPerformed

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // Turned on here because initComponents made the dialog non-resizable while it was packed.
        this.setResizable(true);
    }//GEN-LAST:event_formWindowOpened

    private void jButtonEditRepeatInstanceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonEditRepeatInstanceActionPerformed
        exitFromDetailsDialog = DETAILS_EXIT_INSTANCE;
        dispose();
    }//GEN-LAST:event_jButtonEditRepeatInstanceActionPerformed

    private void jButtonEditRepeatFollowingActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonEditRepeatFollowingActionPerformed
        exitFromDetailsDialog = DETAILS_EXIT_FOLLOWING;
        dispose();
    }//GEN-LAST:event_jButtonEditRepeatFollowingActionPerformed

    private void jScrollPaneDetailsMouseWheelMoved(java.awt.event.MouseWheelEvent evt) {//GEN-FIRST:event_jScrollPaneDetailsMouseWheelMoved
        // Wheel moves on the scroll pane are handled by handleScrollWheel, which applies the
        // preference-based step.
        handleScrollWheel(evt);

    }//GEN-LAST:event_jScrollPaneDetailsMouseWheelMoved
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Stand-alone launcher: builds the dialog on the event thread and ends the JVM when the
        // window is closing.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                DetailsDialog dialog = new DetailsDialog(new javax.swing.JFrame(), true, null);
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * The previous popup is kept so it can be hidden before a new one is created.
     */
    private JPopupMenu jpm = null;

    //  If this mouse-click is on a rectangle, we'll want to
    //  put out the menu so that the right-click text gets
    //  copied into the clipboard.
    private class MyMouseListener extends MouseInputAdapter implements ClipboardOwner {
        public void mouseReleased(MouseEvent e) {
            // In AWT a right-button click sets the meta modifier, so this branch handles
            // right-clicks.
            if (e.isMetaDown()) {
                Point click = e.getPoint();
                // Starts empty and tests description, then note, then location; if areas overlap,
                // the first match wins.
                clipboardText = "";
                if (descriptionRectangle != null && descriptionRectangle.contains(click))
                    clipboardText = calRecDetails.description;
                else if (noteRectangle != null && noteRectangle.contains(click))
                    clipboardText = calRecDetails.note;
                else if (locationRectangle != null && locationRectangle.contains(click))
                    clipboardText = calRecDetails.location;
                // An empty string means the click hit no area, or that area's field was empty, so
                // no menu is shown.
                if (clipboardText.length() > 0) {
                    String [] popupList = Prefs.setupStringArray("Copy");
                    if (jpm != null)
                        jpm.setVisible(false);
                    jpm = new JPopupMenu("Copy to Clipboard");
                    
                    ActionListener menuListener = new ActionListener() {
                        public void actionPerformed(ActionEvent event)
                        {
                            // Copies clipboardText as it is when the item is chosen, with this
                            // listener as the clipboard owner.
                            MiscUtilities.copyToClipboard(clipboardText, MyMouseListener.this);
                        }
                    };
                    //  Position the popup-menu a little below the point we were given
                    Rectangle r = jScrollPaneDetails.getBounds();
                    // Moves the point 10 pixels right and down, plus the scroll pane's x, less the
                    // viewport's scroll offset. Example: click (50,300), pane x 10, view y 200
                    // gives (70,110).
                    click.x += r.x+10;
                    click.y += 10-jScrollPaneDetails.getViewport().getViewPosition().y;
                    PimlicalView.setupPopupMenu(jpm, menuListener, jPanelDetails, click, popupList);

                }
            }
        }
        public void mouseMoved(MouseEvent e) {
            // The tooltip text is only replaced when the pointer moves into a different area, not
            // on every motion event.
            Point click = e.getPoint();
            if (descriptionRectangle != null && descriptionRectangle.contains(click)) {
                if (lastRectangle != 0) {
                    jPanelDetails.setToolTipText("Right-Click Description area, select COPY to copy entire description to the clipboard");
                    lastRectangle = 0;
                }
            } else if (noteRectangle != null && noteRectangle.contains(click)) {
                if (lastRectangle != 1) {
                    jPanelDetails.setToolTipText("Right-Click Note area, select COPY to copy entire note to the clipboard");
                    lastRectangle = 1;
                }
            } else if (locationRectangle != null && locationRectangle.contains(click)) {
                if (lastRectangle != 2) {
                    jPanelDetails.setToolTipText("Right-Click Location area, select COPY to copy entire location to the clipboard");
                    lastRectangle = 2;
                }
            } else {
                // Leaving every area clears the tooltip once and marks that no area is active.
                if (lastRectangle != -1) {
                    jPanelDetails.setToolTipText("");
                    lastRectangle = -1;
                }
            }
        }
        /**
         * Nothing is done when another owner takes the clipboard.
         */
        public void lostOwnership(Clipboard clipboard, Transferable contents) {
        }
    }

    private void handleScrollWheel(MouseWheelEvent evt) {
        // The sign of the rotation picks the direction: negative scrolls up and positive scrolls
        // down.
        int direction = evt.getWheelRotation();
        Point pos = jScrollPaneDetails.getViewport().getViewPosition();
        // Each wheel notch moves the view by this many pixels, taken from preferences.
        int pixels = Prefs.getInt(Prefs.i_pixelsToScroll);
        pos.y += (pixels*direction);
        // Keeps the view from scrolling above the top of the panel.
        if (pos.y < 0) pos.y = 0;
        // Only moves while pos.y minus one step is below the panel height less the pane height.
        // Example: step 20, panel 600, pane 250, limit 350: from 340 the view moves to 360, and
        // from 360 the move to 380 is refused.
        if ((pos.y-pixels) < (jPanelDetails.getHeight() - jScrollPaneDetails.getHeight()))
            jScrollPaneDetails.getViewport().setViewPosition(pos);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonDone;
    private javax.swing.JButton jButtonEdit;
    private javax.swing.JButton jButtonEditRepeatFollowing;
    private javax.swing.JButton jButtonEditRepeatInstance;
    /**
     * Declared as JPanel, but initComponents assigns it a DisplayPanel.
     */
    private javax.swing.JPanel jPanelDetails;
    private javax.swing.JScrollPane jScrollPaneDetails;
    // End of variables declaration//GEN-END:variables
    
}
