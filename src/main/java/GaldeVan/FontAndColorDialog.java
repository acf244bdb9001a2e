/*
 * Modal dialog that edits the font, text color and background color stored on one CALrec, and
 * writes them back only when OK is pressed. The constructor copies the record's values into static
 * working fields and builds the widgets. It fills two 16-swatch palettes from Prefs and puts the
 * record's own colors into the first swatch of each. Combo changes arrive through itemStateChanged
 * and swatch clicks through handleForeColorSelection or handleBackColorSelection; each updates the
 * working value and calls redrawSampleField, which restyles the sample text, marks matching
 * swatches and repaints the grey outline drawn by SpecialPanel. OK stores null for values equal to
 * the defaults, Cancel leaves the record alone, and the static exitedWithOKButton reports which of
 * the two ran.
 */
package GaldeVan;

import RaldeNor.PimlicalApp;

import BraviVan.CALrec;
import BraviVan.EscapeHandler;
import BraviVan.Prefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

/**
 * The dialog listens to its own three combo boxes. The working font and colors are static fields,
 * so every construction resets them from the new record, and whatever a previous dialog left in
 * them is overwritten.
 */
public class FontAndColorDialog extends javax.swing.JDialog implements ItemListener {

    /**
     * Set to true by the OK handler and to false by the Cancel handler. It is public so code
     * outside the dialog can check, after the modal dialog closes, whether the record was written.
     * Closing through the window frame runs neither handler, so the value left by the previous use
     * stays.
     */
    public static boolean exitedWithOKButton = false;

    /**
     * Working font shown in the sample field. OK writes it to pointerRec.fontID unless it matches
     * the default reference font in family, size and style.
     */
    private static Font currentFont;
    /**
     * True while the working font is the default reference font, chosen either by the constructor
     * (the record had no font) or by the default button. Any combo selection clears it. While it
     * is true, OK stores null instead of a Font.
     */
    private static boolean defaultFont = false;
    /**
     * Working colors. A null value means the record has no color of its own: it is previewed as
     * black text on white and stored back as null by OK.
     */
    private static Color currentForeColor, currentBackColor;

    /**
     * The three parts that itemStateChanged combines into a Font.decode spec. setupFontPreferences
     * reloads them from currentFont before any listener is attached, so these starting values are
     * always replaced before the first combo event is handled.
     */
    private String fontChoice = "Dialog";
    /**
     * Holds a Font style value 0 to 3, used both as an index into styleNames and as a combo index.
     */
    private int styleChoice = Font.PLAIN;
    private int sizeChoice = 12;

    /**
     * The order matches the Font style constants PLAIN=0, BOLD=1, ITALIC=2 and BOLD|ITALIC=3, so a
     * combo index doubles as a style value and the reverse. The strings are also the style words
     * that Font.decode accepts.
     */
    public static String[] styleNames = {"PLAIN", "BOLD", "ITALIC", "BOLDITALIC"};

    /**
     * Default list for the size combo. The constructor replaces this static array when Prefs
     * supplies a size table, and the replacement stays in place for later dialogs. The entries are
     * strings because itemStateChanged parses the selected one with Integer.parseInt.
     */
    public static String[] sizes = {"6", "7", "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "28", "32", "36", "48", "60", "72"};

    /**
     * The record being edited. Only the OK handler writes to it.
     */
    private static CALrec pointerRec;
    /**
     * Supplies the installed font family names that fill the font combo.
     */
    private java.awt.GraphicsEnvironment gEnv;

    // This is used to draw "active" boxes
    //  That is, where the mouse has just clicked
    private int foreColorIndex = 0;
    /**
     * Index into jPanelBackColorArray of the last background swatch clicked. Both indexes start at
     * 0, which is the swatch that receives the record's own color.
     */
    private int backColorIndex = 0;

    /**
     * Swatch panels in palette order, with index 0 holding swatch 1. lookForColorMatches,
     * SpecialPanel and both selection handlers walk these arrays by index, so the constructor must
     * fill them before the first redraw.
     */
    private final JPanel jPanelForeColorArray[] = new JPanel[16];
    private final JPanel jPanelBackColorArray[] = new JPanel[16];
    /**
     * Assigned only inside getAColorValue, and cleared again there as soon as the picker has been
     * shown.
     */
    private static JDialog rgbColorPicker;
    /**
     * Raised while the default button reloads the combo boxes. Without it, the item events fired
     * by setSelectedItem and setSelectedIndex would rebuild currentFont and clear defaultFont
     * right after they were reset.
     */
    private static boolean ignoringStateChanges = false;

    /**
     * Widget fields, all created in initComponents. jPanelColor is created as a SpecialPanel so
     * that it can outline the active swatches.
     */
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDefaultSettings;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JComboBox jComboBoxFont;
    private javax.swing.JComboBox jComboBoxSize;
    private javax.swing.JComboBox jComboBoxStyle;
    private javax.swing.JLabel jLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanelBackColor1;
    private javax.swing.JPanel jPanelBackColor10;
    private javax.swing.JPanel jPanelBackColor11;
    private javax.swing.JPanel jPanelBackColor12;
    private javax.swing.JPanel jPanelBackColor13;
    private javax.swing.JPanel jPanelBackColor14;
    private javax.swing.JPanel jPanelBackColor15;
    private javax.swing.JPanel jPanelBackColor16;
    private javax.swing.JPanel jPanelBackColor2;
    private javax.swing.JPanel jPanelBackColor3;
    private javax.swing.JPanel jPanelBackColor4;
    private javax.swing.JPanel jPanelBackColor5;
    private javax.swing.JPanel jPanelBackColor6;
    private javax.swing.JPanel jPanelBackColor7;
    private javax.swing.JPanel jPanelBackColor8;
    private javax.swing.JPanel jPanelBackColor9;
    /**
     * Holds both palettes and their labels. The constructor hides it when the color section is not
     * wanted.
     */
    private javax.swing.JPanel jPanelColor;
    /**
     * Holds the family, style and size combos. The constructor hides it when the font section is
     * not wanted.
     */
    private javax.swing.JPanel jPanelFont;
    private javax.swing.JPanel jPanelForeColor1;
    private javax.swing.JPanel jPanelForeColor10;
    private javax.swing.JPanel jPanelForeColor11;
    private javax.swing.JPanel jPanelForeColor12;
    private javax.swing.JPanel jPanelForeColor13;
    private javax.swing.JPanel jPanelForeColor14;
    private javax.swing.JPanel jPanelForeColor15;
    private javax.swing.JPanel jPanelForeColor16;
    private javax.swing.JPanel jPanelForeColor2;
    private javax.swing.JPanel jPanelForeColor3;
    private javax.swing.JPanel jPanelForeColor4;
    private javax.swing.JPanel jPanelForeColor5;
    private javax.swing.JPanel jPanelForeColor6;
    private javax.swing.JPanel jPanelForeColor7;
    private javax.swing.JPanel jPanelForeColor8;
    private javax.swing.JPanel jPanelForeColor9;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    /**
     * Preview field whose font and colors redrawSampleField keeps in step with the working values.
     */
    private javax.swing.JTextField jTextFieldSample;
    // End of variables declaration//GEN-END:variables

    public void itemStateChanged(ItemEvent e) {
        // A combo fires a DESELECTED event for the old item and a SELECTED event for the new one.
        // Only the new item carries the choice, so the DESELECTED event is dropped and the font is
        // built once per change.
        if (!(e.getStateChange() == ItemEvent.SELECTED)){
            return;
        }
        // Set during the default-button reset, whose combo updates must not overwrite the default
        // font that the reset just installed.
        if (ignoringStateChanges){
            return;
        }
        // Only the three combo boxes register this listener, so any source that is neither the
        // font combo nor the style combo is the size combo.
        if (e.getSource() == jComboBoxFont) {
            fontChoice = (String) jComboBoxFont.getSelectedItem();
        } else if (e.getSource() == jComboBoxStyle) {
            // The index equals the Font style value because styleNames follows the order of the
            // style constants.
            styleChoice = jComboBoxStyle.getSelectedIndex();
        } else {
            // Size entries are decimal strings such as "14", turned back into an int here.
            sizeChoice = Integer.parseInt((String) jComboBoxSize.getSelectedItem());
        }
        // Builds a spec such as "Serif-BOLD-14" from the family, style name and size. Each part is
        // kept from earlier events, so changing one combo keeps the choices in the other two.
        currentFont = Font.decode(fontChoice
                + "-" + styleNames[styleChoice] + "-" + sizeChoice);
        // Any explicit choice counts as non-default. OK still stores null if the resulting font
        // matches the default reference font.
        defaultFont = false;
        redrawSampleField();
    }

    /**
     * Builds the dialog for one record. showColor and showFont hide the matching section. When
     * both are false, the title set last, "Select Color", is the one that is shown.
     */
    public FontAndColorDialog(java.awt.Frame parent, boolean modal,
            CALrec calRec, Boolean showColor, Boolean showFont) {

        super(parent, modal);
        // Kept in a static field so the OK handler can later write the edits back into this
        // record.
        pointerRec = calRec;
        // Obtained before initComponents, which reads the family names from it to build the font
        // combo.
        gEnv = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();

        // This must run before initComponents, which builds the size combo model from sizes. Each
        // int becomes its decimal string, for example 12 becomes "12".
        if (Prefs.tableOfAvailableFontSizes != null){
            sizes = new String[Prefs.tableOfAvailableFontSizes.length];
            for (int ix = 0; ix < sizes.length; ix++) {
                sizes[ix] = "" + Prefs.tableOfAvailableFontSizes[ix];
            }
        }
        // Creates and lays out every widget. The swatch arrays and working values below depend on
        // these fields existing.
        initComponents();

        // The escape handler is given this dialog and attached to the dialog and all of its
        // children.
        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;
        esc.addKeyAndContainerListenerRecursively(this);
        // Makes Enter press OK from anywhere in the dialog.
        getRootPane().setDefaultButton(jButtonOK);

        // The working colors start as the record's own, which may be null.
        currentForeColor = calRec.foreColor;
        currentBackColor = calRec.backColor;

        // Swatch N goes to index N-1. This matches the layout, where swatches 1 to 8 form the top
        // row and 9 to 16 the second row.
        jPanelForeColorArray[0] = jPanelForeColor1;
        jPanelForeColorArray[1] = jPanelForeColor2;
        jPanelForeColorArray[2] = jPanelForeColor3;
        jPanelForeColorArray[3] = jPanelForeColor4;

        jPanelForeColorArray[4] = jPanelForeColor5;
        jPanelForeColorArray[5] = jPanelForeColor6;
        jPanelForeColorArray[6] = jPanelForeColor7;
        jPanelForeColorArray[7] = jPanelForeColor8;

        jPanelForeColorArray[8] = jPanelForeColor9;
        jPanelForeColorArray[9] = jPanelForeColor10;
        jPanelForeColorArray[10] = jPanelForeColor11;
        jPanelForeColorArray[11] = jPanelForeColor12;

        jPanelForeColorArray[12] = jPanelForeColor13;
        jPanelForeColorArray[13] = jPanelForeColor14;
        jPanelForeColorArray[14] = jPanelForeColor15;
        jPanelForeColorArray[15] = jPanelForeColor16;

        // The background palette is mapped the same way, so an index means the same grid position
        // in both arrays.
        jPanelBackColorArray[0] = jPanelBackColor1;
        jPanelBackColorArray[1] = jPanelBackColor2;
        jPanelBackColorArray[2] = jPanelBackColor3;
        jPanelBackColorArray[3] = jPanelBackColor4;

        jPanelBackColorArray[4] = jPanelBackColor5;
        jPanelBackColorArray[5] = jPanelBackColor6;
        jPanelBackColorArray[6] = jPanelBackColor7;
        jPanelBackColorArray[7] = jPanelBackColor8;

        jPanelBackColorArray[8] = jPanelBackColor9;
        jPanelBackColorArray[9] = jPanelBackColor10;
        jPanelBackColorArray[10] = jPanelBackColor11;
        jPanelBackColorArray[11] = jPanelBackColor12;

        jPanelBackColorArray[12] = jPanelBackColor13;
        jPanelBackColorArray[13] = jPanelBackColor14;
        jPanelBackColorArray[14] = jPanelBackColor15;
        jPanelBackColorArray[15] = jPanelBackColor16;

        // A record without a font starts from the default reference font and is flagged, so OK can
        // store null for it again.
        currentFont = calRec.fontID;
        if (currentFont == null) {
            currentFont = Prefs.getFont(Prefs.f_defaultReferenceFont);
            defaultFont = true;
        } else {
            defaultFont = false;
        }

        // The palette must be loaded before the next two steps. They overwrite swatch 1 of each
        // palette with the record's own color, so that color can be seen and picked even when it
        // is not in the preference palette.
        setupPaletteFromPreferences();

        // A null color leaves swatch 1 with its Prefs color. lookForColorMatches still marks
        // swatch 1 for a null working color.
        if (currentForeColor != null) {
            jPanelForeColorArray[0].setBackground(currentForeColor);
        }
        if (currentBackColor != null) {
            jPanelBackColorArray[0].setBackground(currentBackColor);
        }

        // Sets the combos to match currentFont while no item listeners are attached yet, so these
        // selections never reach itemStateChanged.
        setupFontPreferences();

        // Shows up to 10 family names before the popup scrolls.
        jComboBoxFont.setMaximumRowCount(10);
        // Listeners are added only after the initial selection above. Adding them earlier would
        // send the setup selections through itemStateChanged and clear defaultFont.
        jComboBoxFont.addItemListener(this);
        jComboBoxStyle.addItemListener(this);
        jComboBoxSize.addItemListener(this);

        // Hiding a section leaves its working values untouched, so OK still writes back the
        // record's own font or colors for a hidden section.
        if (!showColor) {
            jPanelColor.setVisible(false);
            this.setTitle("Select Font");
        }
        if (!showFont) {
            jPanelFont.setVisible(false);
            this.setTitle("Select Color");
        }

        // The first redraw applies the working values to the sample and marks the swatches that
        // match them.
        redrawSampleField();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All widgets are created first, then each is configured, and finally they are laid out.
        // jPanelColor is created as a SpecialPanel so it can draw the active-swatch outline.
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanelColor = new SpecialPanel();
        jLabel = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jPanelForeColor9 = new javax.swing.JPanel();
        jPanelForeColor10 = new javax.swing.JPanel();
        jPanelForeColor11 = new javax.swing.JPanel();
        jPanelForeColor12 = new javax.swing.JPanel();
        jPanelForeColor13 = new javax.swing.JPanel();
        jPanelForeColor14 = new javax.swing.JPanel();
        jPanelForeColor15 = new javax.swing.JPanel();
        jPanelForeColor16 = new javax.swing.JPanel();
        jPanelForeColor1 = new javax.swing.JPanel();
        jPanelForeColor2 = new javax.swing.JPanel();
        jPanelForeColor3 = new javax.swing.JPanel();
        jPanelForeColor4 = new javax.swing.JPanel();
        jPanelForeColor5 = new javax.swing.JPanel();
        jPanelForeColor6 = new javax.swing.JPanel();
        jPanelForeColor7 = new javax.swing.JPanel();
        jPanelForeColor8 = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jPanelBackColor9 = new javax.swing.JPanel();
        jPanelBackColor10 = new javax.swing.JPanel();
        jPanelBackColor11 = new javax.swing.JPanel();
        jPanelBackColor12 = new javax.swing.JPanel();
        jPanelBackColor13 = new javax.swing.JPanel();
        jPanelBackColor14 = new javax.swing.JPanel();
        jPanelBackColor15 = new javax.swing.JPanel();
        jPanelBackColor16 = new javax.swing.JPanel();
        jPanelBackColor1 = new javax.swing.JPanel();
        jPanelBackColor2 = new javax.swing.JPanel();
        jPanelBackColor3 = new javax.swing.JPanel();
        jPanelBackColor4 = new javax.swing.JPanel();
        jPanelBackColor5 = new javax.swing.JPanel();
        jPanelBackColor6 = new javax.swing.JPanel();
        jPanelBackColor7 = new javax.swing.JPanel();
        jPanelBackColor8 = new javax.swing.JPanel();
        jSeparator2 = new javax.swing.JSeparator();
        jLabel3 = new javax.swing.JLabel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jButtonDefaultSettings = new javax.swing.JButton();
        jTextFieldSample = new javax.swing.JTextField();
        jPanelFont = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jComboBoxStyle = new javax.swing.JComboBox();
        jLabel7 = new javax.swing.JLabel();
        jComboBoxSize = new javax.swing.JComboBox();
        jComboBoxFont = new javax.swing.JComboBox();

        jPanel1.setName("jPanel1"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );

        jPanel2.setName("jPanel2"); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );

        // Closing through the window frame disposes the dialog without running either button
        // handler, so the record is not written.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title, background, label fonts and texts are looked up by key in this class's
        // resource map from the application framework.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(RaldeNor.PimlicalApp.class).getContext().getResourceMap(FontAndColorDialog.class);
        setTitle(resourceMap.getString("FontAndColorDialog.title")); // NOI18N
        setBackground(resourceMap.getColor("FontAndColorDialog.background")); // NOI18N
        setName("FontAndColorDialog"); // NOI18N
        // With resizing off, the size set by pack at the end of this method is the final size.
        setResizable(false);

        jPanelColor.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelColor.border.title"))); // NOI18N
        jPanelColor.setName("jPanelColor"); // NOI18N

        // The label fonts and texts come from the resource map, so changing a label means editing
        // the resource file rather than this code.
        jLabel.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel.setText(resourceMap.getString("jLabel.text")); // NOI18N
        jLabel.setName("jLabel"); // NOI18N

        jLabel4.setFont(resourceMap.getFont("jLabel4.font")); // NOI18N
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        // Each swatch is a 24x24 raised-bevel panel. Its starting color comes from resources and
        // is then replaced from Prefs by setupPaletteFromPreferences. The bevel is later replaced
        // by the 5-pixel line border that lookForColorMatches assigns.
        jPanelForeColor9.setBackground(resourceMap.getColor("jPanelForeColor9.background")); // NOI18N
        jPanelForeColor9.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor9.setName("jPanelForeColor9"); // NOI18N
        jPanelForeColor9.setPreferredSize(new java.awt.Dimension(24, 24));
        // Each swatch sends its clicks to its own handler, which passes that panel on to the
        // shared fore or back selection method.
        jPanelForeColor9.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor9MouseClicked(evt);
            }
        });

        // The swatch has no children. Its 20-pixel content area plus the bevel's 2-pixel insets on
        // each side gives the 24-pixel preferred size.
        GroupLayout jPanelForeColor9Layout = new GroupLayout(jPanelForeColor9);
        jPanelForeColor9.setLayout(jPanelForeColor9Layout);
        jPanelForeColor9Layout.setHorizontalGroup(
            jPanelForeColor9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor9Layout.setVerticalGroup(
            jPanelForeColor9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor10.setBackground(resourceMap.getColor("jPanelForeColor10.background")); // NOI18N
        jPanelForeColor10.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor10.setName("jPanelForeColor10"); // NOI18N
        jPanelForeColor10.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor10.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor10MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor10Layout = new GroupLayout(jPanelForeColor10);
        jPanelForeColor10.setLayout(jPanelForeColor10Layout);
        jPanelForeColor10Layout.setHorizontalGroup(
            jPanelForeColor10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor10Layout.setVerticalGroup(
            jPanelForeColor10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor11.setBackground(resourceMap.getColor("jPanelForeColor11.background")); // NOI18N
        jPanelForeColor11.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor11.setName("jPanelForeColor11"); // NOI18N
        jPanelForeColor11.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor11.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor11MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor11Layout = new GroupLayout(jPanelForeColor11);
        jPanelForeColor11.setLayout(jPanelForeColor11Layout);
        jPanelForeColor11Layout.setHorizontalGroup(
            jPanelForeColor11Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor11Layout.setVerticalGroup(
            jPanelForeColor11Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor12.setBackground(resourceMap.getColor("jPanelForeColor12.background")); // NOI18N
        jPanelForeColor12.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor12.setName("jPanelForeColor12"); // NOI18N
        jPanelForeColor12.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor12.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor12MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor12Layout = new GroupLayout(jPanelForeColor12);
        jPanelForeColor12.setLayout(jPanelForeColor12Layout);
        jPanelForeColor12Layout.setHorizontalGroup(
            jPanelForeColor12Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor12Layout.setVerticalGroup(
            jPanelForeColor12Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor13.setBackground(resourceMap.getColor("jPanelForeColor13.background")); // NOI18N
        jPanelForeColor13.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor13.setName("jPanelForeColor13"); // NOI18N
        jPanelForeColor13.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor13.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor13MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor13Layout = new GroupLayout(jPanelForeColor13);
        jPanelForeColor13.setLayout(jPanelForeColor13Layout);
        jPanelForeColor13Layout.setHorizontalGroup(
            jPanelForeColor13Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor13Layout.setVerticalGroup(
            jPanelForeColor13Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor14.setBackground(resourceMap.getColor("jPanelForeColor14.background")); // NOI18N
        jPanelForeColor14.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor14.setName("jPanelForeColor14"); // NOI18N
        jPanelForeColor14.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor14.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor14MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor14Layout = new GroupLayout(jPanelForeColor14);
        jPanelForeColor14.setLayout(jPanelForeColor14Layout);
        jPanelForeColor14Layout.setHorizontalGroup(
            jPanelForeColor14Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor14Layout.setVerticalGroup(
            jPanelForeColor14Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor15.setBackground(resourceMap.getColor("jPanelForeColor15.background")); // NOI18N
        jPanelForeColor15.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor15.setName("jPanelForeColor15"); // NOI18N
        jPanelForeColor15.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor15.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor15MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor15Layout = new GroupLayout(jPanelForeColor15);
        jPanelForeColor15.setLayout(jPanelForeColor15Layout);
        jPanelForeColor15Layout.setHorizontalGroup(
            jPanelForeColor15Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor15Layout.setVerticalGroup(
            jPanelForeColor15Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor16.setBackground(resourceMap.getColor("jPanelForeColor16.background")); // NOI18N
        jPanelForeColor16.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor16.setName("jPanelForeColor16"); // NOI18N
        jPanelForeColor16.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor16.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor16MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor16Layout = new GroupLayout(jPanelForeColor16);
        jPanelForeColor16.setLayout(jPanelForeColor16Layout);
        jPanelForeColor16Layout.setHorizontalGroup(
            jPanelForeColor16Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor16Layout.setVerticalGroup(
            jPanelForeColor16Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        // Swatch 1 starts the top row of the text-color palette and is the one the constructor
        // overwrites with the record's foreground color.
        jPanelForeColor1.setBackground(resourceMap.getColor("jPanelForeColor1.background")); // NOI18N
        jPanelForeColor1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor1.setName("jPanelForeColor1"); // NOI18N
        jPanelForeColor1.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor1MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor1Layout = new GroupLayout(jPanelForeColor1);
        jPanelForeColor1.setLayout(jPanelForeColor1Layout);
        jPanelForeColor1Layout.setHorizontalGroup(
            jPanelForeColor1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor1Layout.setVerticalGroup(
            jPanelForeColor1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor2.setBackground(resourceMap.getColor("jPanelForeColor2.background")); // NOI18N
        jPanelForeColor2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor2.setName("jPanelForeColor2"); // NOI18N
        jPanelForeColor2.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor2MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor2Layout = new GroupLayout(jPanelForeColor2);
        jPanelForeColor2.setLayout(jPanelForeColor2Layout);
        jPanelForeColor2Layout.setHorizontalGroup(
            jPanelForeColor2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor2Layout.setVerticalGroup(
            jPanelForeColor2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor3.setBackground(resourceMap.getColor("jPanelForeColor3.background")); // NOI18N
        jPanelForeColor3.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor3.setName("jPanelForeColor3"); // NOI18N
        jPanelForeColor3.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor3MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor3Layout = new GroupLayout(jPanelForeColor3);
        jPanelForeColor3.setLayout(jPanelForeColor3Layout);
        jPanelForeColor3Layout.setHorizontalGroup(
            jPanelForeColor3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor3Layout.setVerticalGroup(
            jPanelForeColor3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor4.setBackground(resourceMap.getColor("jPanelForeColor4.background")); // NOI18N
        jPanelForeColor4.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor4.setName("jPanelForeColor4"); // NOI18N
        jPanelForeColor4.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor4MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor4Layout = new GroupLayout(jPanelForeColor4);
        jPanelForeColor4.setLayout(jPanelForeColor4Layout);
        jPanelForeColor4Layout.setHorizontalGroup(
            jPanelForeColor4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor4Layout.setVerticalGroup(
            jPanelForeColor4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor5.setBackground(resourceMap.getColor("jPanelForeColor5.background")); // NOI18N
        jPanelForeColor5.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor5.setName("jPanelForeColor5"); // NOI18N
        jPanelForeColor5.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor5MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor5Layout = new GroupLayout(jPanelForeColor5);
        jPanelForeColor5.setLayout(jPanelForeColor5Layout);
        jPanelForeColor5Layout.setHorizontalGroup(
            jPanelForeColor5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor5Layout.setVerticalGroup(
            jPanelForeColor5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor6.setBackground(resourceMap.getColor("jPanelForeColor6.background")); // NOI18N
        jPanelForeColor6.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor6.setName("jPanelForeColor6"); // NOI18N
        jPanelForeColor6.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor6.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor6MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor6Layout = new GroupLayout(jPanelForeColor6);
        jPanelForeColor6.setLayout(jPanelForeColor6Layout);
        jPanelForeColor6Layout.setHorizontalGroup(
            jPanelForeColor6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor6Layout.setVerticalGroup(
            jPanelForeColor6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor7.setBackground(resourceMap.getColor("jPanelForeColor7.background")); // NOI18N
        jPanelForeColor7.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor7.setName("jPanelForeColor7"); // NOI18N
        jPanelForeColor7.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor7MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor7Layout = new GroupLayout(jPanelForeColor7);
        jPanelForeColor7.setLayout(jPanelForeColor7Layout);
        jPanelForeColor7Layout.setHorizontalGroup(
            jPanelForeColor7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor7Layout.setVerticalGroup(
            jPanelForeColor7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelForeColor8.setBackground(resourceMap.getColor("jPanelForeColor8.background")); // NOI18N
        jPanelForeColor8.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelForeColor8.setName("jPanelForeColor8"); // NOI18N
        jPanelForeColor8.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelForeColor8.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelForeColor8MouseClicked(evt);
            }
        });

        GroupLayout jPanelForeColor8Layout = new GroupLayout(jPanelForeColor8);
        jPanelForeColor8.setLayout(jPanelForeColor8Layout);
        jPanelForeColor8Layout.setHorizontalGroup(
            jPanelForeColor8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelForeColor8Layout.setVerticalGroup(
            jPanelForeColor8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        // The separator under the text-color palette.
        jSeparator1.setName("jSeparator1"); // NOI18N

        // Labels for the background palette, set up the same way as the two text-color labels
        // above.
        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel5.setFont(resourceMap.getFont("jLabel5.font")); // NOI18N
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        // The background swatches repeat the text-color swatch setup exactly, but their clicks go
        // to handleBackColorSelection.
        jPanelBackColor9.setBackground(resourceMap.getColor("jPanelBackColor9.background")); // NOI18N
        jPanelBackColor9.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor9.setName("jPanelBackColor9"); // NOI18N
        jPanelBackColor9.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor9.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor9MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor9Layout = new GroupLayout(jPanelBackColor9);
        jPanelBackColor9.setLayout(jPanelBackColor9Layout);
        jPanelBackColor9Layout.setHorizontalGroup(
            jPanelBackColor9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor9Layout.setVerticalGroup(
            jPanelBackColor9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor10.setBackground(resourceMap.getColor("jPanelBackColor10.background")); // NOI18N
        jPanelBackColor10.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor10.setName("jPanelBackColor10"); // NOI18N
        jPanelBackColor10.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor10.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor10MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor10Layout = new GroupLayout(jPanelBackColor10);
        jPanelBackColor10.setLayout(jPanelBackColor10Layout);
        jPanelBackColor10Layout.setHorizontalGroup(
            jPanelBackColor10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor10Layout.setVerticalGroup(
            jPanelBackColor10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor11.setBackground(resourceMap.getColor("jPanelBackColor11.background")); // NOI18N
        jPanelBackColor11.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor11.setName("jPanelBackColor11"); // NOI18N
        jPanelBackColor11.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor11.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor11MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor11Layout = new GroupLayout(jPanelBackColor11);
        jPanelBackColor11.setLayout(jPanelBackColor11Layout);
        jPanelBackColor11Layout.setHorizontalGroup(
            jPanelBackColor11Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor11Layout.setVerticalGroup(
            jPanelBackColor11Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor12.setBackground(resourceMap.getColor("jPanelBackColor12.background")); // NOI18N
        jPanelBackColor12.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor12.setName("jPanelBackColor12"); // NOI18N
        jPanelBackColor12.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor12.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor12MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor12Layout = new GroupLayout(jPanelBackColor12);
        jPanelBackColor12.setLayout(jPanelBackColor12Layout);
        jPanelBackColor12Layout.setHorizontalGroup(
            jPanelBackColor12Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor12Layout.setVerticalGroup(
            jPanelBackColor12Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor13.setBackground(resourceMap.getColor("jPanelBackColor13.background")); // NOI18N
        jPanelBackColor13.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor13.setName("jPanelBackColor13"); // NOI18N
        jPanelBackColor13.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor13.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor13MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor13Layout = new GroupLayout(jPanelBackColor13);
        jPanelBackColor13.setLayout(jPanelBackColor13Layout);
        jPanelBackColor13Layout.setHorizontalGroup(
            jPanelBackColor13Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor13Layout.setVerticalGroup(
            jPanelBackColor13Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor14.setBackground(resourceMap.getColor("jPanelBackColor14.background")); // NOI18N
        jPanelBackColor14.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor14.setName("jPanelBackColor14"); // NOI18N
        jPanelBackColor14.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor14.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor14MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor14Layout = new GroupLayout(jPanelBackColor14);
        jPanelBackColor14.setLayout(jPanelBackColor14Layout);
        jPanelBackColor14Layout.setHorizontalGroup(
            jPanelBackColor14Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor14Layout.setVerticalGroup(
            jPanelBackColor14Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor15.setBackground(resourceMap.getColor("jPanelBackColor15.background")); // NOI18N
        jPanelBackColor15.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor15.setName("jPanelBackColor15"); // NOI18N
        jPanelBackColor15.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor15.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor15MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor15Layout = new GroupLayout(jPanelBackColor15);
        jPanelBackColor15.setLayout(jPanelBackColor15Layout);
        jPanelBackColor15Layout.setHorizontalGroup(
            jPanelBackColor15Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor15Layout.setVerticalGroup(
            jPanelBackColor15Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor16.setBackground(resourceMap.getColor("jPanelBackColor16.background")); // NOI18N
        jPanelBackColor16.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor16.setName("jPanelBackColor16"); // NOI18N
        jPanelBackColor16.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor16.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor16MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor16Layout = new GroupLayout(jPanelBackColor16);
        jPanelBackColor16.setLayout(jPanelBackColor16Layout);
        jPanelBackColor16Layout.setHorizontalGroup(
            jPanelBackColor16Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor16Layout.setVerticalGroup(
            jPanelBackColor16Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        // Background swatch 1 is the one the constructor overwrites with the record's background
        // color.
        jPanelBackColor1.setBackground(resourceMap.getColor("jPanelBackColor1.background")); // NOI18N
        jPanelBackColor1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor1.setName("jPanelBackColor1"); // NOI18N
        jPanelBackColor1.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor1MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor1Layout = new GroupLayout(jPanelBackColor1);
        jPanelBackColor1.setLayout(jPanelBackColor1Layout);
        jPanelBackColor1Layout.setHorizontalGroup(
            jPanelBackColor1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor1Layout.setVerticalGroup(
            jPanelBackColor1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor2.setBackground(resourceMap.getColor("jPanelBackColor2.background")); // NOI18N
        jPanelBackColor2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor2.setName("jPanelBackColor2"); // NOI18N
        jPanelBackColor2.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor2MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor2Layout = new GroupLayout(jPanelBackColor2);
        jPanelBackColor2.setLayout(jPanelBackColor2Layout);
        jPanelBackColor2Layout.setHorizontalGroup(
            jPanelBackColor2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor2Layout.setVerticalGroup(
            jPanelBackColor2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor3.setBackground(resourceMap.getColor("jPanelBackColor3.background")); // NOI18N
        jPanelBackColor3.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor3.setName("jPanelBackColor3"); // NOI18N
        jPanelBackColor3.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor3MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor3Layout = new GroupLayout(jPanelBackColor3);
        jPanelBackColor3.setLayout(jPanelBackColor3Layout);
        jPanelBackColor3Layout.setHorizontalGroup(
            jPanelBackColor3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor3Layout.setVerticalGroup(
            jPanelBackColor3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor4.setBackground(resourceMap.getColor("jPanelBackColor4.background")); // NOI18N
        jPanelBackColor4.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor4.setName("jPanelBackColor4"); // NOI18N
        jPanelBackColor4.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor4MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor4Layout = new GroupLayout(jPanelBackColor4);
        jPanelBackColor4.setLayout(jPanelBackColor4Layout);
        jPanelBackColor4Layout.setHorizontalGroup(
            jPanelBackColor4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor4Layout.setVerticalGroup(
            jPanelBackColor4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor5.setBackground(resourceMap.getColor("jPanelBackColor5.background")); // NOI18N
        jPanelBackColor5.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor5.setName("jPanelBackColor5"); // NOI18N
        jPanelBackColor5.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor5MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor5Layout = new GroupLayout(jPanelBackColor5);
        jPanelBackColor5.setLayout(jPanelBackColor5Layout);
        jPanelBackColor5Layout.setHorizontalGroup(
            jPanelBackColor5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor5Layout.setVerticalGroup(
            jPanelBackColor5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor6.setBackground(resourceMap.getColor("jPanelBackColor6.background")); // NOI18N
        jPanelBackColor6.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor6.setName("jPanelBackColor6"); // NOI18N
        jPanelBackColor6.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor6.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor6MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor6Layout = new GroupLayout(jPanelBackColor6);
        jPanelBackColor6.setLayout(jPanelBackColor6Layout);
        jPanelBackColor6Layout.setHorizontalGroup(
            jPanelBackColor6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor6Layout.setVerticalGroup(
            jPanelBackColor6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor7.setBackground(resourceMap.getColor("jPanelBackColor7.background")); // NOI18N
        jPanelBackColor7.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor7.setName("jPanelBackColor7"); // NOI18N
        jPanelBackColor7.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor7MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor7Layout = new GroupLayout(jPanelBackColor7);
        jPanelBackColor7.setLayout(jPanelBackColor7Layout);
        jPanelBackColor7Layout.setHorizontalGroup(
            jPanelBackColor7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor7Layout.setVerticalGroup(
            jPanelBackColor7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jPanelBackColor8.setBackground(resourceMap.getColor("jPanelBackColor8.background")); // NOI18N
        jPanelBackColor8.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanelBackColor8.setName("jPanelBackColor8"); // NOI18N
        jPanelBackColor8.setPreferredSize(new java.awt.Dimension(24, 24));
        jPanelBackColor8.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelBackColor8MouseClicked(evt);
            }
        });

        GroupLayout jPanelBackColor8Layout = new GroupLayout(jPanelBackColor8);
        jPanelBackColor8.setLayout(jPanelBackColor8Layout);
        jPanelBackColor8Layout.setHorizontalGroup(
            jPanelBackColor8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );
        jPanelBackColor8Layout.setVerticalGroup(
            jPanelBackColor8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jSeparator2.setName("jSeparator2"); // NOI18N

        // Color section layout: each palette is a column of labels next to two rows of 8 swatches,
        // with swatches 1 to 8 on top and 9 to 16 below. A separator sits under each palette,
        // indented by 22 and 24 pixels.
        GroupLayout jPanelColorLayout = new GroupLayout(jPanelColor);
        jPanelColor.setLayout(jPanelColorLayout);
        jPanelColorLayout.setHorizontalGroup(
            jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanelColorLayout.createSequentialGroup()
                .add(jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelColorLayout.createSequentialGroup()
                        .add(jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel)
                            .add(jLabel4))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanelColorLayout.createSequentialGroup()
                                .add(jPanelForeColor9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(jPanelColorLayout.createSequentialGroup()
                                .add(jPanelForeColor1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelForeColor8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .add(jPanelColorLayout.createSequentialGroup()
                        .add(22, 22, 22)
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 254, GroupLayout.PREFERRED_SIZE))
                    .add(jPanelColorLayout.createSequentialGroup()
                        .add(jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(jLabel5))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanelColorLayout.createSequentialGroup()
                                .add(jPanelBackColor9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(jPanelColorLayout.createSequentialGroup()
                                .add(jPanelBackColor1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanelBackColor8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .add(jPanelColorLayout.createSequentialGroup()
                        .add(24, 24, 24)
                        .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(14, Short.MAX_VALUE))
        );
        // Vertically, each palette's two swatch rows sit beside its two stacked labels, and
        // related gaps separate the rows, the separators and the second palette.
        jPanelColorLayout.setVerticalGroup(
            jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelColorLayout.createSequentialGroup()
                .add(jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelColorLayout.createSequentialGroup()
                        .add(jLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel4))
                    .add(jPanelColorLayout.createSequentialGroup()
                        .add(jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanelColorLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(jPanelForeColor1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jPanelForeColor3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(jPanelForeColor5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(jPanelForeColor6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(jPanelForeColor4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(jPanelForeColor2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .add(jPanelForeColor7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelForeColor8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanelForeColor16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelForeColor15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelForeColor9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelForeColor10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelForeColor11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelForeColor12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelForeColor13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelForeColor14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelColorLayout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel5))
                    .add(jPanelColorLayout.createSequentialGroup()
                        .add(jPanelColorLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jPanelBackColor1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanelBackColor3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jPanelBackColor5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jPanelBackColor6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jPanelBackColor4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jPanelBackColor2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(GroupLayout.TRAILING, jPanelBackColor7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(GroupLayout.TRAILING, jPanelBackColor8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanelColorLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanelBackColor16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelBackColor15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelBackColor9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelBackColor10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelBackColor11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelBackColor12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelBackColor13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jPanelBackColor14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
        );

        jLabel3.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        // Keyboard mnemonic o for OK. The constructor also makes this button the root pane's
        // default button.
        jButtonOK.setMnemonic('o');
        jButtonOK.setText(resourceMap.getString("jButtonOK.text")); // NOI18N
        jButtonOK.setName("jButtonOK"); // NOI18N
        // Each button forwards to a named handler method further down.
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

        // Keyboard mnemonic d for the button that resets the working values to the preference
        // defaults.
        jButtonDefaultSettings.setMnemonic('d');
        jButtonDefaultSettings.setText(resourceMap.getString("jButtonDefaultSettings.text")); // NOI18N
        jButtonDefaultSettings.setName("jButtonDefaultSettings"); // NOI18N
        jButtonDefaultSettings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDefaultSettingsActionPerformed(evt);
            }
        });

        // The sample text comes from resources, and its font and colors are set by
        // redrawSampleField.
        jTextFieldSample.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        jTextFieldSample.setText(resourceMap.getString("jTextFieldSample.text")); // NOI18N
        jTextFieldSample.setName("jTextFieldSample"); // NOI18N

        jPanelFont.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelFont.border.title"))); // NOI18N
        jPanelFont.setName("jPanelFont"); // NOI18N

        jLabel6.setFont(resourceMap.getFont("jLabel6.font")); // NOI18N
        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        jLabel2.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        // The style model uses styleNames, so index i is Font style i.
        jComboBoxStyle.setModel(new javax.swing.DefaultComboBoxModel(styleNames));
        jComboBoxStyle.setName("jComboBoxStyle"); // NOI18N

        jLabel7.setFont(resourceMap.getFont("jLabel7.font")); // NOI18N
        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        // The size model is built from sizes as it stands at this moment, which is why the
        // constructor replaces sizes before calling this method.
        jComboBoxSize.setModel(new javax.swing.DefaultComboBoxModel(sizes));
        jComboBoxSize.setName("jComboBoxSize"); // NOI18N

        // The font list contains whatever family names the local graphics environment reports. A
        // record font whose family is missing from it cannot be shown as selected in this combo.
        jComboBoxFont.setModel(new javax.swing.DefaultComboBoxModel(gEnv.getAvailableFontFamilyNames()));
        jComboBoxFont.setName("jComboBoxFont"); // NOI18N

        GroupLayout jPanelFontLayout = new GroupLayout(jPanelFont);
        jPanelFont.setLayout(jPanelFontLayout);
        // The font section places the labels in a right-aligned column. The family combo spans the
        // full width, and the style combo, size label and size combo share the second row.
        jPanelFontLayout.setHorizontalGroup(
            jPanelFontLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelFontLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelFontLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel6)
                    .add(jLabel2))
                .add(9, 9, 9)
                .add(jPanelFontLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelFontLayout.createSequentialGroup()
                        .add(jComboBoxStyle, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel7)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jComboBoxSize, 0, 72, Short.MAX_VALUE))
                    .add(jComboBoxFont, 0, 222, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The font section has two baseline-aligned rows: family on top, then style and size.
        jPanelFontLayout.setVerticalGroup(
            jPanelFontLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelFontLayout.createSequentialGroup()
                .add(jPanelFontLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jComboBoxFont, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelFontLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(jComboBoxSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(jComboBoxStyle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane stacks the color section, the font section, the sample row and the OK,
        // Cancel and Default buttons. The fixed 55-pixel trailing gap sets the buttons' right
        // margin.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanelColor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jPanelFont, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(layout.createSequentialGroup()
                                .add(jLabel3)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jTextFieldSample, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)))
                        .addContainerGap())
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(jButtonOK)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonCancel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonDefaultSettings)
                        .add(55, 55, 55))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelColor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelFont, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(jTextFieldSample, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonOK)
                    .add(jButtonCancel)
                    .add(jButtonDefaultSettings))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred layout. Because the dialog is not resizable, this is
        // its final size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

/**
 * Writes the working values into the record. The font is stored as null when it was flagged
 * default or when it equals the default reference font in family, size and style. For example, if
 * the reference font is Dialog PLAIN 12 and the user picks exactly that, null is still stored.
 * Colors are copied as they are, null included.
 */
private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
    exitedWithOKButton = true;
    // The reference font is fetched fresh here, so the comparison uses the preference as it stands
    // when OK is pressed.
    Font defaultTextFont = Prefs.getFont(Prefs.f_defaultReferenceFont);
    if (defaultFont
            || (currentFont.getFamily().equals(defaultTextFont.getFamily())
            && currentFont.getSize() == defaultTextFont.getSize()
            && currentFont.getStyle() == defaultTextFont.getStyle())) {
        pointerRec.fontID = null;
    } else {
        pointerRec.fontID = currentFont;
    }
    // A null color means "no color of its own", as set by the default button or kept from the
    // record.
    pointerRec.foreColor = currentForeColor;
    pointerRec.backColor = currentBackColor;
    // Disposing ends the modal dialog and returns control to the code that showed it.
    this.dispose();
}//GEN-LAST:event_jButtonOKActionPerformed

/**
 * The record is left untouched. The static working fields keep their values until the next
 * constructor resets them.
 */
private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
    exitedWithOKButton = false;
    this.dispose();
}//GEN-LAST:event_jButtonCancelActionPerformed

/**
 * Each swatch handler passes its own panel so the shared method can tell which swatch was hit. The
 * handlers for text-color swatches 9 to 16 come after the background ones.
 */
private void jPanelForeColor1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor1MouseClicked
    handleForeColorSelection(jPanelForeColor1, evt);
}//GEN-LAST:event_jPanelForeColor1MouseClicked

 private void jPanelForeColor2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor2MouseClicked
     handleForeColorSelection(jPanelForeColor2, evt);
}//GEN-LAST:event_jPanelForeColor2MouseClicked

private void jPanelForeColor3MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor3MouseClicked
    handleForeColorSelection(jPanelForeColor3, evt);
}//GEN-LAST:event_jPanelForeColor3MouseClicked

private void jPanelForeColor4MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor4MouseClicked
    handleForeColorSelection(jPanelForeColor4, evt);
}//GEN-LAST:event_jPanelForeColor4MouseClicked

private void jPanelForeColor5MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor5MouseClicked
    handleForeColorSelection(jPanelForeColor5, evt);
}//GEN-LAST:event_jPanelForeColor5MouseClicked

private void jPanelForeColor6MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor6MouseClicked
    handleForeColorSelection(jPanelForeColor6, evt);
}//GEN-LAST:event_jPanelForeColor6MouseClicked

private void jPanelForeColor7MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor7MouseClicked
    handleForeColorSelection(jPanelForeColor7, evt);
}//GEN-LAST:event_jPanelForeColor7MouseClicked

private void jPanelForeColor8MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor8MouseClicked
    handleForeColorSelection(jPanelForeColor8, evt);
}//GEN-LAST:event_jPanelForeColor8MouseClicked

/**
 * Background swatch handlers follow the same pattern and feed handleBackColorSelection.
 */
private void jPanelBackColor1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor1MouseClicked
    handleBackColorSelection(jPanelBackColor1, evt);
}//GEN-LAST:event_jPanelBackColor1MouseClicked

private void jPanelBackColor2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor2MouseClicked
    handleBackColorSelection(jPanelBackColor2, evt);
}//GEN-LAST:event_jPanelBackColor2MouseClicked

private void jPanelBackColor3MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor3MouseClicked
    handleBackColorSelection(jPanelBackColor3, evt);
}//GEN-LAST:event_jPanelBackColor3MouseClicked

private void jPanelBackColor4MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor4MouseClicked
    handleBackColorSelection(jPanelBackColor4, evt);
}//GEN-LAST:event_jPanelBackColor4MouseClicked

private void jPanelBackColor5MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor5MouseClicked
    handleBackColorSelection(jPanelBackColor5, evt);
}//GEN-LAST:event_jPanelBackColor5MouseClicked

private void jPanelBackColor6MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor6MouseClicked
    handleBackColorSelection(jPanelBackColor6, evt);
}//GEN-LAST:event_jPanelBackColor6MouseClicked

private void jPanelBackColor7MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor7MouseClicked
    handleBackColorSelection(jPanelBackColor7, evt);
}//GEN-LAST:event_jPanelBackColor7MouseClicked

private void jPanelBackColor8MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor8MouseClicked
    handleBackColorSelection(jPanelBackColor8, evt);
}//GEN-LAST:event_jPanelBackColor8MouseClicked

private void jPanelBackColor9MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor9MouseClicked
    handleBackColorSelection(jPanelBackColor9, evt);
}//GEN-LAST:event_jPanelBackColor9MouseClicked

private void jPanelBackColor10MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor10MouseClicked
    handleBackColorSelection(jPanelBackColor10, evt);
}//GEN-LAST:event_jPanelBackColor10MouseClicked

private void jPanelBackColor11MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor11MouseClicked
    handleBackColorSelection(jPanelBackColor11, evt);
}//GEN-LAST:event_jPanelBackColor11MouseClicked

private void jPanelBackColor12MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor12MouseClicked
    handleBackColorSelection(jPanelBackColor12, evt);
}//GEN-LAST:event_jPanelBackColor12MouseClicked

private void jPanelBackColor13MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor13MouseClicked
    handleBackColorSelection(jPanelBackColor13, evt);
}//GEN-LAST:event_jPanelBackColor13MouseClicked

private void jPanelBackColor14MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor14MouseClicked
    handleBackColorSelection(jPanelBackColor14, evt);
}//GEN-LAST:event_jPanelBackColor14MouseClicked

private void jPanelBackColor15MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor15MouseClicked
    handleBackColorSelection(jPanelBackColor15, evt);
}//GEN-LAST:event_jPanelBackColor15MouseClicked

private void jPanelBackColor16MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelBackColor16MouseClicked
    handleBackColorSelection(jPanelBackColor16, evt);
}//GEN-LAST:event_jPanelBackColor16MouseClicked

/**
 * Text-color swatches 9 to 16, the second row of that palette.
 */
private void jPanelForeColor9MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor9MouseClicked
    handleForeColorSelection(jPanelForeColor9, evt);
}//GEN-LAST:event_jPanelForeColor9MouseClicked

private void jPanelForeColor10MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor10MouseClicked
    handleForeColorSelection(jPanelForeColor10, evt);
}//GEN-LAST:event_jPanelForeColor10MouseClicked

private void jPanelForeColor11MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor11MouseClicked
    handleForeColorSelection(jPanelForeColor11, evt);
}//GEN-LAST:event_jPanelForeColor11MouseClicked

private void jPanelForeColor12MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor12MouseClicked
    handleForeColorSelection(jPanelForeColor12, evt);
}//GEN-LAST:event_jPanelForeColor12MouseClicked

private void jPanelForeColor13MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor13MouseClicked
    handleForeColorSelection(jPanelForeColor13, evt);
}//GEN-LAST:event_jPanelForeColor13MouseClicked

private void jPanelForeColor14MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor14MouseClicked
    handleForeColorSelection(jPanelForeColor14, evt);
}//GEN-LAST:event_jPanelForeColor14MouseClicked

private void jPanelForeColor15MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor15MouseClicked
    handleForeColorSelection(jPanelForeColor15, evt);
}//GEN-LAST:event_jPanelForeColor15MouseClicked

private void jPanelForeColor16MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jPanelForeColor16MouseClicked
    handleForeColorSelection(jPanelForeColor16, evt);
}//GEN-LAST:event_jPanelForeColor16MouseClicked

/**
 * Resets the working values to defaults without closing the dialog. Colors become null, meaning no
 * explicit color, and the reference font is installed and flagged as default.
 * setupPaletteFromPreferences also discards right-click recolorings and the record colors placed
 * in swatch 1.
 */
private void jButtonDefaultSettingsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDefaultSettingsActionPerformed
        currentForeColor = null;
        currentBackColor = null;
        currentFont = Prefs.getFont(Prefs.f_defaultReferenceFont);
        defaultFont = true;
        // Each combo selection change fires itemStateChanged, which would rebuild currentFont from
        // the combos and clear defaultFont. This flag makes those events return early.
        ignoringStateChanges = true;
        setupPaletteFromPreferences();
        setupFontPreferences();
        // Cleared before the redraw so that later user choices in the combos are handled again.
        ignoringStateChanges = false;
        redrawSampleField();
    }//GEN-LAST:event_jButtonDefaultSettingsActionPerformed

    /**
     * A plain click picks the swatch's color. A right-button click, or a click with
     * META_DOWN_MASK, first opens the RGB picker to recolor that swatch.
     */
    private void handleForeColorSelection(JPanel jpc, java.awt.event.MouseEvent evt) {
        // A right-button or meta-modified click lets the user edit the swatch's color
        Boolean rightButton = (evt.getModifiersEx() & MouseEvent.META_DOWN_MASK) != 0
                || evt.getButton() == MouseEvent.BUTTON3;
        // A Cancel in the picker returns null, and the swatch keeps its color. The new color
        // exists only on this panel, since nothing here saves it to Prefs, and the default button
        // reloads the Prefs colors over it.
        if (rightButton) {
           Color newColor = getAColorValue(jpc.getBackground());
            if (newColor != null) {
                jpc.setBackground(newColor);
            }
        }
        // The selection is read back from the panel, so a swatch recolored just above yields its
        // new color.
        currentForeColor = jpc.getBackground();
        // A linear search maps the panel to its index for the grey outline. A panel not found in
        // the array leaves foreColorIndex unchanged.
        for (int ix = 0; ix < 16; ix++) {
            if (jPanelForeColorArray[ix] == jpc) {
                foreColorIndex = ix;
                break;
            }
        }
        redrawSampleField();
    }
    /**
     * Background counterpart of handleForeColorSelection. A right-button or meta click recolors
     * the swatch through getAColorValue; then the swatch's color becomes currentBackColor and its
     * position becomes backColorIndex.
     */
    private void handleBackColorSelection(JPanel jpc, java.awt.event.MouseEvent evt) {
        Boolean rightButton = (evt.getModifiersEx() & MouseEvent.META_DOWN_MASK) != 0
                || evt.getButton() == MouseEvent.BUTTON3;
        if (rightButton) {
             Color newColor = getAColorValue(jpc.getBackground());
            if (newColor != null) {
                jpc.setBackground(newColor);
            }
        }
        currentBackColor = jpc.getBackground();
        for (int ix = 0; ix < 16; ix++) {
            if (jPanelBackColorArray[ix] == jpc) {
                backColorIndex = ix;
                break;
            }
        }
        redrawSampleField();
    }

    /**
     * Applies the working values to the sample field and previews null colors as black on white.
     * It then refreshes the swatch marks and repaints jPanelColor so SpecialPanel moves the grey
     * outline. Every font or color change ends here.
     */
    private void redrawSampleField() {
        if (currentForeColor != null) {
                jTextFieldSample.setForeground(currentForeColor);
            } else {
                jTextFieldSample.setForeground(java.awt.Color.black);
            }
            if (currentBackColor != null) {
                jTextFieldSample.setBackground(currentBackColor);
            } else {
                jTextFieldSample.setBackground(java.awt.Color.white);
            }
            // The sample field uses the working font directly, so it shows exactly what OK would
            // store, unless OK turns the font into null as the default.
            jTextFieldSample.setFont(currentFont);
            lookForColorMatches();
            // The repaint is needed because the grey outline is painted by the panel itself, not
            // by the swatches whose borders changed.
            jPanelColor.repaint();
    }
    /**
     * Marks every swatch whose color equals the working color; with no working color, swatch 1 is
     * marked. A mark is a 5-pixel line border in the swatch's own color, so the swatch looks like
     * a solid 24-pixel square. The other swatches get a border in the panel's background color,
     * which shrinks their visible color to the central 14 pixels. Duplicate colors mark more than
     * one swatch.
     */
    private void lookForColorMatches() {

       // Look for matches
        for (int ix = 0; ix < 16; ix++) {
            // Color.hashCode is the packed ARGB value, so matching hashes means the same color.
            // For example, a working color of (255,0,0) hashes to 0xFFFF0000, and only swatches
            // holding exactly that opaque red match.
            if ((currentForeColor == null && ix == 0) ||
                   (currentForeColor != null && 
                   jPanelForeColorArray[ix].getBackground().hashCode() == currentForeColor.hashCode())) {
                jPanelForeColorArray[ix].setBorder(BorderFactory.createLineBorder(jPanelForeColorArray[ix].getBackground(), 5));
            } else {
                jPanelForeColorArray[ix].setBorder(BorderFactory.createLineBorder(jPanelColor.getBackground(), 5));
            }
            // The background palette is checked in the same pass and by the same rule.
            if ((currentBackColor == null && ix == 0) ||
                   (currentBackColor != null && 
                   jPanelBackColorArray[ix].getBackground().hashCode() == currentBackColor.hashCode())) {
                jPanelBackColorArray[ix].setBorder(BorderFactory.createLineBorder(jPanelBackColorArray[ix].getBackground(), 5));
            } else {
                jPanelBackColorArray[ix].setBorder(BorderFactory.createLineBorder(jPanelColor.getBackground(), 5));
            }
        }
    }

    /**
     * The color-section panel that draws a grey outline around the last clicked swatch of each
     * palette. As an inner class, it reads foreColorIndex, backColorIndex and the swatch arrays of
     * its dialog directly.
     */
    class SpecialPanel extends JPanel{
        /**
         * super paints the background first. The swatch children are painted after this method, so
         * the outlines must lie outside their bounds to stay visible.
         */
        public void paintComponent(java.awt.Graphics g){
            super.paintComponent(g);
            g.setColor(Color.GRAY);
            for (int ix = 0; ix < 16; ix++){
                if (ix == foreColorIndex){
                    doRect(jPanelForeColorArray[ix], g);
                }
                if (ix == backColorIndex){
                    doRect(jPanelBackColorArray[ix], g);
                }
            }
        }
        /**
         * The swatch bounds are in jPanelColor's coordinates because the swatches are its direct
         * children. For example, a 24-wide swatch at x=10 covers pixels 10 to 33. The rectangle
         * starts at 8 with width 27, so drawRect's outline reaches 8+27=35, leaving a 1-pixel gap
         * on each side; the vertical case works the same way.
         */
        private void doRect(JPanel jPanel, Graphics g){
            Rectangle r = jPanel.getBounds();
            r.x -= 2;
            r.y -= 2;
            r.width += 3;
            r.height += 3;
            g.drawRect(r.x, r.y, r.width, r.height);
        }
    }
    /**
     * Copies currentFont into the three choice fields and the combos, using the style value 0 to 3
     * as the style combo index. A family or size string missing from a combo's list leaves that
     * combo on its previous item while the field still holds the font's value. These selections
     * fire item events, so callers either have no listeners attached yet or set
     * ignoringStateChanges first.
     */
    private void setupFontPreferences() {
        fontChoice = currentFont.getFamily();
        jComboBoxFont.setSelectedItem(fontChoice);
        styleChoice = currentFont.getStyle();
        jComboBoxStyle.setSelectedIndex(styleChoice);
        sizeChoice = currentFont.getSize();
        jComboBoxSize.setSelectedItem("" + sizeChoice);
    }
    /**
     * Loads all 32 swatches from Prefs. Each int is turned into a decimal string and passed to
     * Color.decode, which keeps the low 24 bits as RGB with full alpha; for example 16711680 gives
     * red 255, green 0, blue 0. Swatch 1 is overwritten too, so the constructor reapplies the
     * record colors afterwards.
     */
    private void setupPaletteFromPreferences() {
        jPanelForeColor1.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor1)));
        jPanelForeColor2.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor2)));
        jPanelForeColor3.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor3)));
        jPanelForeColor4.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor4)));
        jPanelForeColor5.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor5)));
        jPanelForeColor6.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor6)));
        jPanelForeColor7.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor7)));
        jPanelForeColor8.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor8)));

        jPanelForeColor9.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor9)));
        jPanelForeColor10.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor10)));
        jPanelForeColor11.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor11)));
        jPanelForeColor12.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor12)));
        jPanelForeColor13.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor13)));
        jPanelForeColor14.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor14)));
        jPanelForeColor15.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor15)));
        jPanelForeColor16.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_foreColor16)));

        jPanelBackColor1.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor1)));
        jPanelBackColor2.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor2)));
        jPanelBackColor3.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor3)));
        jPanelBackColor4.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor4)));
        jPanelBackColor5.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor5)));
        jPanelBackColor6.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor6)));
        jPanelBackColor7.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor7)));
        jPanelBackColor8.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor8)));

        jPanelBackColor9.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor9)));
        jPanelBackColor10.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor10)));
        jPanelBackColor11.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor11)));
        jPanelBackColor12.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor12)));
        jPanelBackColor13.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor13)));
        jPanelBackColor14.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor14)));
        jPanelBackColor15.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor15)));
        jPanelBackColor16.setBackground(Color.decode("" + Prefs.getInt(Prefs.i_backColor16)));
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Runs a standalone copy on the event dispatch thread, with a throwaway owner frame and
        // both sections shown. Closing its window ends the JVM.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                FontAndColorDialog dialog = new FontAndColorDialog(new javax.swing.JFrame(), true, null, true, true);                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                    dialog.setVisible(true);
            }
        });
    }
    /**
     * Packs the swatch color as 0xRRGGBB. For example, (18,52,86) becomes 18<<16 + 52<<8 + 86 =
     * 1193046, which is 0x123456. The packed value seeds a modal RGBColorPicker, and the method
     * returns the picked color or null.
     */
    private Color getAColorValue(Color color){
        int intColor = color.getRed() << 16;
        intColor += color.getGreen() << 8;
        intColor += color.getBlue();
        // The field is cleared after every show, so each call builds a fresh picker. It is owned
        // by and centered on the application's main frame, not this dialog, and starts from the
        // current swatch color.
        if (rgbColorPicker == null) {
            JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
            rgbColorPicker = new RGBColorPicker(mainFrame, true, intColor);
            rgbColorPicker.setLocationRelativeTo(mainFrame);
        }
        // The picker was created modal, so this call returns only once it closes. Its outcome is
        // then read from RGBColorPicker's static fields.
        PimlicalApp.getApplication().show(rgbColorPicker);
        rgbColorPicker = null;
        if (RGBColorPicker.exitWithOKButton){
            // Unpacks colorValue with shifts and 0xFF masks, so 0x123456 yields 18, 52 and 86. Any
            // bits above the low 24 are masked away.
            int red = (RGBColorPicker.colorValue >> 16) & 0xFF;
            int green = (RGBColorPicker.colorValue >> 8) & 0xFF;
            int blue = RGBColorPicker.colorValue & 0xFF;
            return new Color(red, green, blue);
        } else {
            // A null result tells the caller to keep the swatch's existing color.
            return null;
        }
    }
}
