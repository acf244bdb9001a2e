/*
 * Builds and runs a modal information dialog that shows the program version, vendor, registered
 * user, local IP address, JVM memory use, OS, the user and main data folders, license and
 * subscription state, and counts of error and log files found in the user folder. The constructor
 * first calls initComponents to create every widget from the resource map and lay it out, then
 * overwrites the placeholder texts with live values and decides which error and log rows are
 * visible. Mouse and button handlers forward to small helpers that copy to the clipboard, open a
 * web page, run garbage collection and reset cached tables, compose a support e-mail, or delete
 * files. The static idShowing flag links a Ctrl-click on one image label to the hidden ID label.
 * The static helpers for version text, comma formatting, file counting and support mail do not
 * need a dialog instance.
 */
package RaldeNor;

import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.DialogSizes;
import BraviVan.EscapeHandler;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import TaltaDex.FileSystemPaths;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Implements ClipboardOwner so the dialog itself can be passed as owner when the user path is
 * copied to the clipboard; the ownership callback does nothing.
 */
public class PimlicalAboutBox extends JDialog implements ClipboardOwner
{
    /**
     * Major, minor and step numbers are joined by pimlicalVersionString, and the step is padded to
     * two digits, so 4, 4 and 25 give "4.4.25", while a step of 5 would give "4.4.05".
     */
    public static final int pimlicalMajorVersion = 4;
    public static final int pimlicalMinorVersion = 4;
    public static final int pimlicalStepVersion = 25;

    /**
     * Prefix put in front of the dotted version when the program name is requested, giving
     * "Pimlical_Desktop V_4.4.25".
     */
    public static final String PIMLICAL_VERSION_STRING = "Pimlical_Desktop V_";

    public static final int EXP_MONTH = 12;
    public static final int EXP_YEAR = 2026;

    /**
     * Static, so it is shared by every dialog instance; each constructor resets it to false, a
     * Ctrl-click on jLabel2 sets it to true, and jLabelIDMouseClicked does nothing while it is
     * false.
     */
    private static boolean idShowing = false;

    /**
     * Fills the dialog with live values once initComponents has built the widgets; message boxes
     * raised here appear while the dialog is being constructed, before it is shown.
     */
    public PimlicalAboutBox(Frame parent, boolean modal)
    {
        super(parent, modal);

        // Must come first: every field read in the rest of the constructor is only created inside
        // initComponents, so moving any line above this call would dereference a null field.
        initComponents();

        EscapeHandler esc = new EscapeHandler();
        esc.activeDialog = this;   // To support Escape as way to exit dialog
        esc.addKeyAndContainerListenerRecursively(this);   // Will do so recursively even to nested panels

        // Replaces the resource text of the version label with the bare dotted number, without the
        // program-name prefix.
        jLabelVersion.setText(pimlicalVersionString(false));
        // Pressing Enter fires the OK button, whose bound action is closeAboutBox.
        getRootPane().setDefaultButton(jButtonOK);

        // The user name counts as set only when it is not blank after trimming and is not the
        // stored placeholder text; otherwise a warning box is shown and a placeholder label is
        // used instead.
        if(PimlicalViewCode.pimlicalUserName.trim().length() != 0 && !PimlicalViewCode.pimlicalUserName.equals("(No ReferenceID Set)"))
            this.jLabelRegisteredUser.setText(PimlicalViewCode.pimlicalUserName);
        else
        {
            // Message type 2 is passed to DMB with a null parent, so the warning is not tied to
            // this dialog.
            DMB.displayMsgBox(null, "No ReferenceID was set in initial Install Dialog!\nSet Your ReferenceID as the value of the Preference: RegisteredUserName\nIn most cases, your ReferenceID will be the email address\nyou used to purchase your Pimlical Subscription", "No ReferenceID", 2);
            jLabelRegisteredUser.setText("(No ReferenceID set)");
        }

        try
        {
            // Reports the address the local host name resolves to; a resolution failure or any
            // other exception in this block leaves the label reading "(No Network Detected)".
            String ipAddress = Inet4Address.getLocalHost().getHostAddress();
            String defaultAddress = Prefs.getString(Prefs.s_useThisIPAddress);
            // An empty preference adds nothing; a non-empty one is appended in parentheses after
            // the local address, so both addresses appear on one line.
            if (defaultAddress.length() > 0)
                ipAddress += " (DirectSync: " + defaultAddress + ")";
            jLabelIPAddress.setText(ipAddress);
        }
        catch (Exception E) { jLabelIPAddress.setText("(No Network Detected)"); }

        jTextAreaUserPath.setText(Prefs.userPath);
        // The main path is cut just before the first occurrence of "PimlicalFiles", so
        // "C:\Tools\PimlicalFiles\lib" is shown as "C:\Tools\"; a path without that folder name is
        // shown unchanged.
        String temp = Prefs.mainPath;

        if (temp.contains("PimlicalFiles")) temp = temp.substring(0, temp.indexOf("PimlicalFiles"));
        jLabelOSVersion.setText(System.getProperty("os.name") + ", Version: " + System.getProperty("os.version"));
        jTextAreaMainPath.setText(temp);
        // The ID label starts hidden and becomes visible only through a Ctrl-click on jLabel2.
        jLabelID.setVisible(false);

        // Builds "version [bits] (used k, Free: free k)". Only an os.arch of "amd64", in any case,
        // reports 64 bit; every other architecture string reports 32. Used memory is total minus
        // free, in KiB with comma grouping. For example, a total of 268435456 bytes and a free
        // amount of 134217728 bytes give 131072 KiB for each, shown as "131,072k".
        jLabelJVM.setText(System.getProperty("java.version") + " [" + (System.getProperty("os.arch").equalsIgnoreCase("amd64") ? "64" : "32") + " bit]" +  "   (" + formatWithCommas(""+((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1024)) + "k, Free: " + formatWithCommas(""+(Runtime.getRuntime().freeMemory()/1024)) + "k)");

        // The license lookup for the current user name runs before the status and expiration texts
        // are read from MoreCommands in the next two lines.
        PimlicalViewCode.lookupLicense(PimlicalViewCode.pimlicalUserName);
        jTextLicenseStatus.setText(MoreCommands.getLicenseStatus());
        jTextSubscription.setText(MoreCommands.getLicenseExpirationDate());
        // The subscription button text depends on whether a subscription is present; the false
        // argument is passed through unchanged to MoreCommands.
        if (MoreCommands.noSubscriptionPresent("About PayPal Legend", false))
            jSubscription.setText("Purchase Subscription | Download");
        else jSubscription.setText("Purchase Another Subscription | Download");

        int errorFileCount = countErrorFiles();
        // The error row (label, count and delete button) is shown only when at least one non-empty
        // .error file exists. The delete button is further hidden when no subscription is present.
        if (errorFileCount > 0)
        {
            jTextFieldErrorLabel.setVisible(true);
            jTextFieldErrorCount.setVisible(true);
            jTextFieldErrorCount.setText(""+errorFileCount);
            jButtonDeleteErrorFiles.setVisible(!MoreCommands.noSubscriptionPresent("Delete Error Files", false));
        }
        else
        {
            jTextFieldErrorLabel.setVisible(false);
            jTextFieldErrorCount.setVisible(false);
            jButtonDeleteErrorFiles.setVisible(false);
        }
        int logFileCount = countLogFiles();
        // Unlike the error row, the whole log row needs both at least one .log file and a present
        // subscription; if either is missing, all three log widgets are hidden.
        if (logFileCount > 0 && MoreCommands.subscriptionPresent("Count log files in About Dialog", false))
        {
            jTextFieldLogLabel.setVisible(true);
            jTextFieldLogCount.setVisible(true);
            jTextFieldLogCount.setText(""+logFileCount);
            jButtonDeleteLogFiles.setVisible(true);
        }
        else
        {
            jTextFieldLogLabel.setVisible(false);
            jTextFieldLogCount.setVisible(false);
            jButtonDeleteLogFiles.setVisible(false);
        }
        jTextArea1.setLineWrap(true);
        // Fades the main window while the about box is open; closeAboutBox turns the fade off
        // again.
        PimlicalView.setFadeOnMainScreen(true);
        // Resets the shared flag so the ID stays locked until the next Ctrl-click on jLabel2 in
        // this dialog.
        idShowing = false;
    }

    /**
     * Inserts a comma before every group of three characters, counting from the right, without
     * checking that the input is numeric; an empty string returns an empty string.
     */
    public static String formatWithCommas(String num)
    {
        String withCommas = "";
        int iy = 0;
        // Walks from the last character to the first and prepends each one, so the result is built
        // right to left.
        for (int ix = num.length()-1; ix >= 0; ix--)
        {
            withCommas = num.charAt(ix) + withCommas;
            // iy counts the characters placed so far; after the 3rd, 6th, 9th and so on a comma is
            // prepended, but only while more characters remain to the left. For "1234567" this
            // gives "1,234,567". For "123" the third character is at index 0, so no leading comma
            // appears.
            if ( iy++ % 3 == 2 && ix > 0)
                withCommas = "," + withCommas;
        }
        return withCommas;
    }

    /**
     * Annotated so the application framework can expose it in the ActionMap under its method name;
     * initComponents binds jButtonOK to the key "closeAboutBox", so renaming this method breaks
     * the OK button.
     */
    @Action
    public void closeAboutBox()
    {
        // Undoes the fade set in the constructor before releasing the dialog's window resources.
        PimlicalView.setFadeOnMainScreen(false);
        dispose();
    }

    /**
     * Joins major, minor and the two-digit step with dots. With includeProgramName true,
     * PIMLICAL_VERSION_STRING is put in front, for example "Pimlical_Desktop V_4.4.25"; with
     * false, the result is just "4.4.25".
     */
    public static String pimlicalVersionString(boolean includeProgramName)
    {
        String version = pimlicalMajorVersion+"."+pimlicalMinorVersion+"."+(twoDigits(pimlicalStepVersion));
        if(includeProgramName) return PIMLICAL_VERSION_STRING+version;
        else return version;
    }

    /**
     * Same as pimlicalVersionString(true); handleEmailTechSupport uses it as the first line of the
     * support mail body.
     */
    public static String pimlicalVersion()
    {
        return pimlicalVersionString(true);
    }

    /**
     * Pads only values of 9 or less with one leading zero, so 7 gives "07" and 12 gives "12";
     * values of 100 or more are returned in full and never truncated.
     */
    public static String twoDigits(int num)
    {
        if(num > 9) return ""+num;
        else return "0"+num;
    }

    /**
     * Creates all widgets, gives each its text, font, color, icon and tooltip from the ResourceMap
     * under keys built from the widget name, wires the mouse and action listeners, builds the
     * GroupLayout and packs the dialog. The seven labels declared as locals are never changed
     * after this method, so they are not kept in fields.
     */
    private void initComponents()
    {
        JLabel appTitleLabel = new JLabel();
        JLabel versionLabel = new JLabel();
        JLabel vendorLabel = new JLabel();
        JLabel appVendorLabel = new JLabel();
        JLabel homepageLabel = new JLabel();
        JLabel jLabelAppHomepageLabel = new JLabel();
        JLabel appDescLabel = new JLabel();
        jLabelVersion = new JLabel();
        jLabelPimlico = new JLabel();
        jLabel2 = new JLabel();
        jLabelRegisteredTo = new JLabel();
        jLabelRegisteredUser = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabelJVM = new JLabel();
        jLabel11 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextAreaUserPath = new JTextArea();
        jLabelID = new JLabel();
        jButtonOK = new JButton();
        jLabelIPAddress = new JLabel();
        jLabel13 = new JLabel();
        jButtonEmailTechSupport = new JButton();
        jScrollPane2 = new JScrollPane();
        jTextAreaMainPath = new JTextArea();
        jLabel12 = new JLabel();
        jLabel14 = new JLabel();
        jLabelOSVersion = new JLabel();
        jLabelLicense = new JTextField();
        jTextLicenseStatus = new JTextField();
        jLabelLicense1 = new JTextField();
        jTextSubscription = new JTextField();
        jSubscription = new JButton();
        jTextFieldErrorLabel = new JTextField();
        jTextFieldErrorCount = new JTextField();
        jScrollPane3 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jButtonDeleteErrorFiles = new JButton();
        jTextFieldLogLabel = new JTextField();
        jButtonDeleteLogFiles = new JButton();
        jTextFieldLogCount = new JTextField();

        // Closing the window disposes the dialog.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);  
        // Resource lookups below come from the application's context for this class, so each key
        // such as "title" or "jLabel3.font" must exist in that class's resource bundle.
        ResourceMap resourceMap = ((PimlicalApp)Application.getInstance(PimlicalApp.class)).
                getContext().
                getResourceMap(PimlicalAboutBox.class);
        setTitle(resourceMap.getString("title"));
        // Forces the dialog to be modal, whatever modal value the constructor passed to the
        // superclass.
        setModal(true);
        setName("aboutBox");

        // Makes the title bold while keeping any existing style bits, and 19 points larger than
        // the label's default font size.
        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getStyle() | Font.BOLD, appTitleLabel.getFont().getSize()+19));

        appTitleLabel.setForeground(resourceMap.getColor("appTitleLabel.foreground"));
        appTitleLabel.setText(resourceMap.getString("Application.title"));
        appTitleLabel.setName("appTitleLabel");

        versionLabel.setFont(versionLabel.getFont().deriveFont(versionLabel.getFont().getStyle() | Font.BOLD));
        versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        versionLabel.setText(resourceMap.getString("versionLabel.text"));
        versionLabel.setName("versionLabel");
        // A fixed preferred size of 100 by 14 for the version caption; the horizontal layout below
        // also pins its width to 120.
        versionLabel.setPreferredSize(new Dimension(100, 14));

        vendorLabel.setFont(vendorLabel.getFont().deriveFont(vendorLabel.getFont().getStyle() | Font.BOLD));
        vendorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        vendorLabel.setText(resourceMap.getString("vendorLabel.text"));
        vendorLabel.setName("vendorLabel");
        vendorLabel.setPreferredSize(new Dimension(55, 14));

        appVendorLabel.setText(resourceMap.getString("Application.vendor"));
        appVendorLabel.setName("appVendorLabel");

        homepageLabel.setFont(homepageLabel.getFont().deriveFont(homepageLabel.getFont().getStyle() | Font.BOLD));
        homepageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        homepageLabel.setText(resourceMap.getString("homepageLabel.text"));
        homepageLabel.setName("homepageLabel");

        jLabelAppHomepageLabel.setFont(resourceMap.getFont("jLabelAppHomepageLabel.font")); // NOI18N
        jLabelAppHomepageLabel.setForeground(resourceMap.getColor("jLabelAppHomepageLabel.foreground")); // NOI18N
        jLabelAppHomepageLabel.setText(resourceMap.getString("Application.homepage"));
        jLabelAppHomepageLabel.setName("jLabelAppHomepageLabel");
        // Clicking the homepage value opens the vendor site through launchWebBrowser.
        jLabelAppHomepageLabel.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                jLabelAppHomepageLabelMouseClicked(evt);
            }
        });

        appDescLabel.setForeground(resourceMap.getColor("appDescLabel.foreground"));
        appDescLabel.setText(resourceMap.getString("appDescLabel.text"));
        appDescLabel.setName("appDescLabel");

        jLabelVersion.setText(resourceMap.getString("jLabelVersion.text"));
        jLabelVersion.setName("jLabelVersion");

        jLabelPimlico.setIcon(resourceMap.getIcon("jLabelPimlico.icon"));
        jLabelPimlico.setText(resourceMap.getString("jLabelPimlico.text"));
        jLabelPimlico.setName("jLabelPimlico");
        // Clicking the logo triggers garbage collection and table resets; the Ctrl and Shift
        // modifiers add further actions in jLabelPimlicoMouseClicked.
        jLabelPimlico.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                jLabelPimlicoMouseClicked(evt);
            }
        });

        jLabel2.setIcon(resourceMap.getIcon("jLabel2.icon"));
        jLabel2.setText(resourceMap.getString("jLabel2.text"));
        jLabel2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jLabel2.setName("jLabel2");
        // The raised bevel image label shows an information box; a Ctrl-click also unlocks the
        // hidden ID label.
        jLabel2.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                jLabel2MouseClicked(evt);
            }
        });

        jLabelRegisteredTo.setFont(resourceMap.getFont("jLabelRegisteredTo.font")); // NOI18N
        jLabelRegisteredTo.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelRegisteredTo.setText(resourceMap.getString("jLabelRegisteredTo.text"));
        jLabelRegisteredTo.setName("jLabelRegisteredTo");

        jLabelRegisteredUser.setText(resourceMap.getString("jLabelRegisteredUser.text"));
        jLabelRegisteredUser.setToolTipText(resourceMap.getString("jLabelRegisteredUser.toolTipText"));
        jLabelRegisteredUser.setName("jLabelRegisteredUser");
        // The listener is attached, but its handler is empty, so clicking the registered user does
        // nothing.
        jLabelRegisteredUser.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                jLabelRegisteredUserMouseClicked(evt);
            }
        });

        jLabel3.setFont(resourceMap.getFont("jLabel3.font"));
        jLabel3.setForeground(resourceMap.getColor("jLabel3.foreground") ); // NOI18N
        jLabel3.setText(resourceMap.getString("jLabel3.text"));
        jLabel3.setName("jLabel3");

        jLabel4.setForeground(resourceMap.getColor("jLabel3.foreground") );
        jLabel4.setText(resourceMap.getString("jLabel4.text"));
        jLabel4.setName("jLabel4");

        jLabel5.setFont(resourceMap.getFont("jLabel5.font"));
        jLabel5.setForeground(resourceMap.getColor("jLabel5.foreground"));
        jLabel5.setText(resourceMap.getString("jLabel5.text"));
        jLabel5.setName("jLabel5");

        jLabel6.setFont(resourceMap.getFont("jLabel6.font"));
        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText(resourceMap.getString("jLabel6.text"));
        jLabel6.setName("jLabel6");

        jLabel7.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel7.setForeground(resourceMap.getColor("jLabel7.foreground"));
        jLabel7.setText(resourceMap.getString("jLabel7.text"));
        jLabel7.setName("jLabel7");
        // Only the click handler acts, by opening the FAQ page; the release handler is empty.
        jLabel7.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                jLabel7MouseClicked(evt);
            }

            public void mouseReleased(MouseEvent evt)
            {
                jLabel7MouseReleased(evt);
            }
        }); // NOI18N

        jLabel8.setFont(resourceMap.getFont("jLabel8.font"));
        jLabel8.setForeground(resourceMap.getColor("jLabel8.foreground"));
        jLabel8.setText(resourceMap.getString("jLabel8.text"));
        jLabel8.setName("jLabel8");

        jLabel9.setFont(resourceMap.getFont("jLabel9.font")); // NOI18N
        jLabel9.setForeground(resourceMap.getColor("jLabel9.foreground")); // NOI18N
        jLabel9.setText(resourceMap.getString("jLabel9.text"));
        jLabel9.setName("jLabel9");

        jLabel10.setFont(resourceMap.getFont("jLabel10.font"));
        jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel10.setText(resourceMap.getString("jLabel10.text"));
        jLabel10.setName("jLabel10");

        jLabelJVM.setText(resourceMap.getString("jLabelJVM.text"));
        jLabelJVM.setName("jLabelJVM");

        jLabel11.setFont(resourceMap.getFont("jLabel11.font"));
        jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel11.setText(resourceMap.getString("jLabel11.text"));
        jLabel11.setName("jLabel11");

        jScrollPane1.setName("jScrollPane1");

        // Read-only, wrapping two-row area with a transparent background; a click copies the user
        // path to the clipboard.
        jTextAreaUserPath.setBackground(resourceMap.getColor("jTextAreaUserPath.background")); // NOI18N
        jTextAreaUserPath.setColumns(20);
        jTextAreaUserPath.setEditable(false);
        jTextAreaUserPath.setFont(resourceMap.getFont("jTextAreaUserPath.font"));
        jTextAreaUserPath.setLineWrap(true);
        jTextAreaUserPath.setRows(2);
        jTextAreaUserPath.setToolTipText(resourceMap.getString("jTextAreaUserPath.toolTipText")); // NOI18N
        jTextAreaUserPath.setWrapStyleWord(true);
        jTextAreaUserPath.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        jTextAreaUserPath.setMargin(new Insets(0, 2, 0, 2));
        jTextAreaUserPath.setName("jTextAreaUserPath");
        jTextAreaUserPath.setOpaque(false);
        jTextAreaUserPath.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                jTextAreaUserPathMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTextAreaUserPath);

        jLabelID.setFont(resourceMap.getFont("jLabelID.font"));
        jLabelID.setForeground(resourceMap.getColor("jLabelID.foreground"));
        jLabelID.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelID.setText(resourceMap.getString("jLabelID.text")); // NOI18N
        jLabelID.setName("jLabelID");
        // The ID label responds only after idShowing has been set by a Ctrl-click on jLabel2.
        jLabelID.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                jLabelIDMouseClicked(evt);
            }
        });

        // Takes this instance's action map from the framework; the "closeAboutBox" entry wraps the
        // @Action method of the same name.
        ActionMap actionMap = ((PimlicalApp)Application.getInstance(PimlicalApp.class)).getContext().getActionMap(PimlicalAboutBox.class, this);
        // setAction first gives the button the action's properties, and setText then replaces the
        // action's text with the resource string. The extra listener added below calls an empty
        // method, so closing comes only from the action.
        jButtonOK.setAction(actionMap.get("closeAboutBox")); // NOI18N
        jButtonOK.setText(resourceMap.getString("jButtonOK.text"));
        jButtonOK.setName("jButtonOK");
        jButtonOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButtonOKActionPerformed(evt);
            }
        });

        jLabelIPAddress.setText(resourceMap.getString("jLabelIPAddress.text"));
        jLabelIPAddress.setName("jLabelIPAddress");

        jLabel13.setFont(resourceMap.getFont("jLabel13.font"));
        jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel13.setText(resourceMap.getString("jLabel13.text"));
        jLabel13.setName("jLabel13");

        jButtonEmailTechSupport.setText(resourceMap.getString("jButtonEmailTechSupport.text"));
        jButtonEmailTechSupport.setName("jButtonEmailTechSupport");
        jButtonEmailTechSupport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButtonEmailTechSupportActionPerformed(evt);
            }
        });

        jScrollPane2.setName("jScrollPane2");

        // Configured like the user path area, but its click handler is empty, so nothing is
        // copied.
        jTextAreaMainPath.setBackground(resourceMap.getColor("jTextAreaMainPath.background")); // NOI18N
        jTextAreaMainPath.setColumns(20);
        jTextAreaMainPath.setEditable(false);
        jTextAreaMainPath.setFont(resourceMap.getFont("jTextAreaMainPath.font"));
        jTextAreaMainPath.setLineWrap(true);
        jTextAreaMainPath.setRows(2);
        jTextAreaMainPath.setToolTipText(resourceMap.getString("jTextAreaMainPath.toolTipText")); // NOI18N
        jTextAreaMainPath.setWrapStyleWord(true);
        jTextAreaMainPath.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        jTextAreaMainPath.setMargin(new Insets(0, 2, 0, 2));
        jTextAreaMainPath.setName("jTextAreaMainPath"); // NOI18N
        jTextAreaMainPath.setOpaque(false);
        jTextAreaMainPath.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                jTextAreaMainPathMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(jTextAreaMainPath);

        jLabel12.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel12.setText(resourceMap.getString("jLabel12.text"));
        jLabel12.setName("jLabel12");

        jLabel14.setFont(resourceMap.getFont("jLabel14.font"));
        jLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel14.setText(resourceMap.getString("jLabel14.text"));                       // NOI18N
        jLabel14.setName("jLabel14");

        jLabelOSVersion.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelOSVersion.setName("jLabelOSVersion");

        jLabelLicense.setEditable(false);
        jLabelLicense.setFont(resourceMap.getFont("jLabelLicense.font"));
        jLabelLicense.setText(resourceMap.getString("jLabelLicense.text"));
        jLabelLicense.setBorder(null);
        jLabelLicense.setName("jLabelLicense");

        jTextLicenseStatus.setFont(resourceMap.getFont("jTextLicenseStatus.font"));         // NOI18N
        jTextLicenseStatus.setText(resourceMap.getString("jTextLicenseStatus.text"));       // NOI18N
        jTextLicenseStatus.setBorder(null);
        jTextLicenseStatus.setName("jTextLicenseStatus");

        jLabelLicense1.setEditable(false);
        jLabelLicense1.setFont(resourceMap.getFont("jLabelLicense1.font"));                 // NOI18N
        jLabelLicense1.setText(resourceMap.getString("jLabelLicense1.text"));               // NOI18N
        jLabelLicense1.setBorder(null);
        jLabelLicense1.setName("jLabelLicense1");

        jTextSubscription.setFont(resourceMap.getFont("jTextSubscription.font"));
        jTextSubscription.setBorder(null);
        jTextSubscription.setName("jTextSubscription");

        jSubscription.setText(resourceMap.getString("jSubscription.text"));                 // NOI18N
        jSubscription.setName("jSubscription");
        // Opens the purchase page and then grants a temporary subscription, in that order.
        jSubscription.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jSubscriptionActionPerformed(evt);
            }
        });

        jTextFieldErrorLabel.setFont(resourceMap.getFont("jTextFieldErrorLabel.font"));     // NOI18N
        jTextFieldErrorLabel.setText(resourceMap.getString("jTextFieldErrorLabel.text"));   // NOI18N
        jTextFieldErrorLabel.setBorder(null);
        jTextFieldErrorLabel.setName("jTextFieldErrorLabel");

        jTextFieldErrorCount.setFont(resourceMap.getFont("jTextFieldErrorCount.font"));     // NOI18N
        jTextFieldErrorCount.setText(resourceMap.getString("jTextFieldErrorCount.text"));   // NOI18N
        jTextFieldErrorCount.setBorder(null);
        jTextFieldErrorCount.setName("jTextFieldErrorCount");

        // The borderless scroll pane holds jTextArea1, a wrapping four-row text taken from the
        // resource map.
        jScrollPane3.setBorder(null);
        jScrollPane3.setName("jScrollPane3");

        jTextArea1.setColumns(20);
        jTextArea1.setFont(resourceMap.getFont("jTextArea1.font"));                 // NOI18N
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(4);
        jTextArea1.setText(resourceMap.getString("jTextArea1.text"));               // NOI18N
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setBorder(null);
        jTextArea1.setName("jTextArea1");
        jScrollPane3.setViewportView(jTextArea1);

        jButtonDeleteErrorFiles.setText(resourceMap.getString("jButtonDeleteErrorFiles.text"));     // NOI18N
        jButtonDeleteErrorFiles.setName("jButtonDeleteErrorFiles");
        // Deletes the non-empty .error files and then hides the error row.
        jButtonDeleteErrorFiles.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButtonDeleteErrorFilesActionPerformed(evt);
            }
        });

        jTextFieldLogLabel.setFont(resourceMap.getFont("jTextFieldLogLabel.font")); // NOI18N
        jTextFieldLogLabel.setText(resourceMap.getString("jTextFieldLogLabel.text")); // NOI18N
        jTextFieldLogLabel.setBorder(null);
        jTextFieldLogLabel.setName("jTextFieldLogLabel"); // NOI18N

        jButtonDeleteLogFiles.setText(resourceMap.getString("jButtonDeleteLogFiles.text")); // NOI18N
        jButtonDeleteLogFiles.setName("jButtonDeleteLogFiles"); // NOI18N
        // Deletes every .log file and then hides the log row.
        jButtonDeleteLogFiles.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButtonDeleteLogFilesActionPerformed(evt);
            }
        });

        jTextFieldLogCount.setFont(resourceMap.getFont("jTextFieldLogCount.font")); // NOI18N
        jTextFieldLogCount.setBorder(null);
        jTextFieldLogCount.setName("jTextFieldLogCount"); // NOI18N

        // GroupLayout needs every component placed in both the horizontal and the vertical group;
        // a widget added to only one of them makes the layout fail at display time.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Columns from left to right: a centered stack of images, a right-aligned column of
        // captions, then a column of values. The values include a nested block that puts the user,
        // license, subscription and counts beside jScrollPane3. The bottom sequence puts the ID
        // label, OK, support and subscription buttons in one row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(164, 164, 164)
                        .add(appTitleLabel))
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(layout.createParallelGroup(GroupLayout.CENTER)
                                .add(jLabelPimlico)
                                .add(jLabel3)
                                .add(jLabel9)
                                .add(jLabel4)
                                .add(jLabel2)
                                .add(jLabel5))
                            .add(jLabel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(23, 23, 23)
                                .add(appDescLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel12)
                                    .add(jLabel11)
                                    .add(jLabel14)
                                    .add(jLabel10)
                                    .add(jLabel13)
                                    .add(jLabel6)
                                    .add(homepageLabel, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                                    .add(vendorLabel, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                                    .add(versionLabel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabelLicense, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(jLabelRegisteredTo)
                                    .add(jLabelLicense1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(jTextFieldLogLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(jTextFieldErrorLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabelVersion)
                                    .add(appVendorLabel)
                                    .add(jLabelAppHomepageLabel)
                                    .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                                        .add(GroupLayout.LEADING, jLabelJVM, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, jLabelIPAddress, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, jLabel7, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE))
                                    .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(GroupLayout.LEADING, layout.createParallelGroup(GroupLayout.TRAILING, false)
                                            .add(GroupLayout.LEADING, jScrollPane2)
                                            .add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE)
                                            .add(GroupLayout.LEADING, jLabelOSVersion, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .add(layout.createSequentialGroup()
                                            .add(layout.createParallelGroup(GroupLayout.LEADING)
                                                .add(jLabelRegisteredUser, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                                                .add(layout.createSequentialGroup()
                                                    .add(layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(jTextFieldErrorCount, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                                                        .add(jTextFieldLogCount, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE))
                                                    .addPreferredGap(LayoutStyle.RELATED)
                                                    .add(layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(jButtonDeleteLogFiles)
                                                        .add(jButtonDeleteErrorFiles))
                                                    .addPreferredGap(LayoutStyle.RELATED, 13, Short.MAX_VALUE))
                                                .add(jTextSubscription, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                                                .add(jTextLicenseStatus, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE))
                                            .add(18, 18, 18)
                                            .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE))))
                                .add(19, 19, 19))))
                    .add(layout.createSequentialGroup()
                        .add(jLabelID, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                        .add(169, 169, 169)
                        .add(jButtonOK, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonEmailTechSupport)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jSubscription)))
                .addContainerGap())
        );
        // Rows from top to bottom: the title, the description, caption and value pairs aligned on
        // their centers, the two path areas, then the user, license and subscription lines beside
        // jScrollPane3. Below these come the error and log rows and the button row. jLabel5 sits
        // 352 pixels down in its own column.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(352, 352, 352)
                        .add(jLabel5))
                    .add(layout.createSequentialGroup()
                        .add(11, 11, 11)
                        .add(jLabelPimlico)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel9)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(layout.createSequentialGroup()
                        .add(appTitleLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(appDescLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(versionLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabelVersion))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.CENTER)
                            .add(vendorLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(appVendorLabel))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.CENTER)
                            .add(homepageLabel)
                            .add(jLabelAppHomepageLabel))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.CENTER)
                            .add(jLabel6)
                            .add(jLabel7))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.CENTER)
                            .add(jLabel13)
                            .add(jLabelIPAddress))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.CENTER)
                            .add(jLabel10)
                            .add(jLabelJVM, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
                        .add(11, 11, 11)
                        .add(layout.createParallelGroup(GroupLayout.CENTER)
                            .add(jLabel14)
                            .add(jLabelOSVersion, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.CENTER)
                            .add(jLabel11)
                            .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(layout.createParallelGroup(GroupLayout.CENTER)
                            .add(jLabel12)
                            .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(layout.createSequentialGroup()
                                .add(24, 24, 24)
                                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabelRegisteredTo)
                                    .add(jLabelRegisteredUser, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(jLabelLicense, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(jTextLicenseStatus, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(jLabelLicense1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(jTextSubscription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .add(layout.createSequentialGroup()
                                .add(18, 18, 18)
                                .add(jScrollPane3, 0, 0, Short.MAX_VALUE)))))
                .add(12, 12, 12)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(jLabel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabelID))
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jTextFieldErrorCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jTextFieldErrorLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jButtonDeleteErrorFiles, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jTextFieldLogLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jButtonDeleteLogFiles)
                            .add(jTextFieldLogCount, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED, 13, Short.MAX_VALUE)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jButtonOK)
                            .add(jButtonEmailTechSupport)
                            .add(jSubscription))))
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes now; texts set later by the constructor, such as
        // long paths, do not trigger another pack.
        pack();
    }                       

    /**
     * Always shows the information box first. The modifiers are read from the event afterwards, so
     * a Ctrl-click still unlocks the ID once the box is closed.
     */
    private void jLabel2MouseClicked(MouseEvent evt)
    {
        DMB.displayMsgBox(null, "See www.greenfield-nature.example for information on the Greenfield Nature Fund's Conservation Project\nwhich was largely supported by the revenues from the sale of this and other Northwind Labs programs", "Greenfield Nature", 1);
        if((evt.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0)
        {
            idShowing = true;
            jLabelID.setVisible(true);
        }
    }                    

    private void jTextAreaUserPathMouseClicked(MouseEvent evt)
    {
        // Copies the preference value directly, not the text area contents, which hold the same
        // string; this dialog is passed as the clipboard owner.
        MiscUtilities.copyToClipboard(Prefs.userPath, this);
    }                                      

    /**
     * A plain click forces a collection, refreshes the JVM label in a shorter form (version and
     * used memory only, with no architecture or free amount), clears every slot of the secondary
     * dialog size table and slot 1 of the saved object array. Ctrl and Shift each add a step, and
     * both run, Ctrl first, when both are held.
     */
    private void jLabelPimlicoMouseClicked(MouseEvent evt)
    {
        Runtime.getRuntime().gc();
        jLabelJVM.setText(System.getProperty("java.version") + "   (" + formatWithCommas(""+((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1024)) + "k)");

        // Every entry is set to null rather than the array being replaced, so code holding a
        // reference to the array sees the cleared slots.
        for (int ix = 0; ix < DialogSizes.dialogSizeSecondaryArray.length; ix++) DialogSizes.dialogSizeSecondaryArray[ix] = null;
        MoreCommands.savedObjectArray[1] = null;
        DMB.displayMsgBox("Java Garbage Collection Complete, Secondary Screen Table Reset");
        if((evt.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0)
        {
            // With Ctrl held, creates the saved array when it is absent and puts a fresh DateType
            // in slot 0.
            if(MoreCommands.savedObjectArray == null) MoreCommands.savedObjectArray = new DateType[1];
            MoreCommands.savedObjectArray[0] = new DateType();
            MoreCommands.savedObjectArray[1] = null;
            DMB.displayMsgBox("RememberedDates[0] element re-initialized");
        }
        // Tests both the extended and the older Shift flag against getModifiersEx, so either bit
        // being set counts as Shift held.
        if((evt.getModifiersEx() & (MouseEvent.SHIFT_DOWN_MASK | MouseEvent.SHIFT_MASK)) != 0)                                         // Shift held
        {
            // Saves the user's advance-time preference, runs the floating-event advance with a
            // temporary value of 120, then writes the saved value back, so the preference is
            // unchanged afterwards.
            int aSave = Prefs.getInt(Prefs.i_advanceFloatingEventsTime);
            Prefs.setObject(Prefs.i_advanceFloatingEventsTime, 120);
            PimlicalView.pvc.advanceFloatingEvents();
            Prefs.setObject(Prefs.i_advanceFloatingEventsTime, aSave);
            DMB.displayMsgBox("Floating events have been advanced");
        }
    }                              

    private void jLabelRegisteredUserMouseClicked(MouseEvent evt)
    {
    }                                       

    private void jLabelIDMouseClicked(MouseEvent evt)
    {
        // Without the flag a click leaves the label as it is. With it, the label shows the
        // earliest used date as the unpadded year followed by a two-digit month and day, so month
        // 3 and day 7 end in "0307".
        if(idShowing)
        {
            DateType earliestDate = MoreCommands.findTheEarliestUsedDate();
            String id = ""+earliestDate.year + twoDigits(earliestDate.month) + twoDigits(earliestDate.day);
            jLabelID.setText(id);
        }
    }                                   

    /**
     * Empty on purpose: the bound closeAboutBox action already closes the dialog.
     */
    private void jButtonOKActionPerformed(ActionEvent evt)
    {                                          
    }                                         

    private void jLabelAppHomepageLabelMouseClicked(MouseEvent evt)
    {                                                    
        // Opens the vendor homepage in the default browser.
        PimlicalViewCode.launchWebBrowser("http://www.northwind-labs.example");
    }                                                   

    private void jLabel7MouseClicked(MouseEvent evt)
    {
        // Opens the online FAQ page in the default browser.
        PimlicalViewCode.launchWebBrowser("https://www.northwind-labs.example/pimlicalfaq.html");
    }

    private void jButtonEmailTechSupportActionPerformed(ActionEvent evt)
    {
        // Delegates to the static handler, which needs no dialog state.
        handleEmailTechSupport();
    }

    private void jTextAreaMainPathMouseClicked(MouseEvent evt)
    {                                      
    }

    private void jSubscriptionActionPerformed(ActionEvent evt)
    {
        PimlicalViewCode.launchWebBrowser("https://www.northwind-labs.example/PayPalSubscription.html");
        // Called after the browser launch, whether or not the user completes a purchase.
        MoreCommands.permitTemporarySubscription();
    }

    private void jButtonDeleteErrorFilesActionPerformed(ActionEvent evt)
    {
        // The delete helpers are instance methods because they hide this dialog's widgets after
        // deleting.
        deleteAllErrorFiles();
    }

    private void jButtonDeleteLogFilesActionPerformed(ActionEvent evt)
    {
        deleteAllLogFiles();
    }

    private void jLabel7MouseReleased(MouseEvent evt)
    {                                                                                  

    }                                                                       

    /**
     * Required by ClipboardOwner; losing ownership needs no cleanup here.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {}

    /**
     * Builds a diagnostic mail body whose lines are separated by the percent-encoded CR LF pair
     * "%0D%0A". A plain-text copy with real line breaks goes to the clipboard, and then the mail
     * client is opened with the encoded body, so the text can be pasted if the mailto body does
     * not arrive.
     */
    public static void handleEmailTechSupport()
    {
        String subject = "Pimlical_Desktop Tech Support Request";

        int errorFileCount = countErrorFiles();
        // Adds the error-file line and the attach request only when the count is above zero; with
        // no error files this part is empty.
        String errCountMessage = (errorFileCount == 0) ? "" : "%0D%0ANumber of Error Files: " + errorFileCount + "%0D%0A    (Please attach those file(s) in Pimlical Folder that have a .error extension )";
        int localEvents = ReadWriteCalendar.countLocalEvents();
        // The record lines depend on counters. When googleEvents is above zero, both that count
        // and the local count are listed; otherwise only totalRecordsInDatabase is. The
        // androidEvents line appears only when it is above zero. ReferenceID shows the user name
        // only when appIsLicensed is true, and "Not Entered" otherwise.
        String body = pimlicalVersion() +
                    "%0D%0AJava Version: " + System.getProperty("java.version") + " [" + (System.getProperty("os.arch").equalsIgnoreCase("amd64") ? "64" : "32") + " bit]" +  "   ("
                        + formatWithCommas(""+((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1024)) + "k, Free: "
                        + formatWithCommas(""+(Runtime.getRuntime().freeMemory()/1024)) + "k)" +
                    "%0D%0AOS Version: " + System.getProperty("os.name") + ", Version: " + System.getProperty("os.version") +
                (ReadWriteCalendar.googleEvents > 0 ? "%0D%0ANumber of Google Calendar Records: " + ReadWriteCalendar.googleEvents
                + "%0D%0ANumber of Local Calendar Records: " + localEvents : "%0D%0ANumber of Calendar Records: " + ReadWriteCalendar.totalRecordsInDatabase) +
                (ReadWriteCalendar.androidEvents > 0 ? "%0D%0ANumber of Android Calendar Records in local calendar: " + ReadWriteCalendar.androidEvents : "") +
                "%0D%0AMaintaining backwards compatibility with Palm? " + (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS) ? "Yes" : "No") + errCountMessage +
                "%0D%0AReferenceID: " + (PimlicalViewCode.appIsLicensed ? PimlicalViewCode.pimlicalUserName : "Not Entered") +
                "%0D%0ALicense Status: " + MoreCommands.getLicenseStatus() +
                "%0D%0ASubscription: " + MoreCommands.getLicenseExpirationDate() +
                "%0D%0AOperating Mode: " + ((ReadWriteCalendar.debugMode) ? "Debug " : "Normal ") + "Mode" +
                "%0D%0AExpertise (select one of Novice, intermediate, Expert): Unknown" +
                "%0D%0AEnter Support Issue below (English Only Please)" +
                "%0D%0A----------------------------------------------";

        String email = "SWSupport@northwind-labs.example";
        // The two passes turn each "%0D" into a carriage return and each "%0A" into a line feed,
        // so the clipboard copy has real CR LF line breaks; body itself stays encoded for the
        // mailto URI.
        String regularText = Prefs.replaceAllOccurrences(body, "%0D", "\r");
        regularText = Prefs.replaceAllOccurrences(regularText, "%0A", "\n");
        // A null owner is passed because this static method has no dialog instance; a final CR LF
        // ends the copied text.
        MiscUtilities.copyToClipboard(regularText + "\r\n", null);

        // The still-encoded body is passed on; sendEmailWithSubjectAndBody then encodes spaces and
        // commas before building the URI.
        sendEmailWithSubjectAndBody(email, subject, body);
    }

    /**
     * Opens the default mail client. When the desktop API or its MAIL action is not supported, the
     * mailto link goes to the desktop's own handler through launchWebBrowser. An empty address
     * opens a blank message. Syntax and I/O failures are reported in a message box.
     */
    public static void sendEmailWithSubjectAndBody(String emailAddress, String subject, String body)
    {
        // Stays null when the address is empty; otherwise it holds the parsed mailto URI.
        URI uriMailTo = null;

        Desktop desktop = null;
        // desktop is set only when the Desktop API exists and also supports the mail action; a
        // null value selects the launchWebBrowser fallback in both branches below.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL))
            desktop = Desktop.getDesktop();

        try
        {
            if (emailAddress.length() > 0)
            {
                // Spaces become "%20" in both parts and commas become "%2C" in the body, so "Tech
                // Support Request" becomes "Tech%20Support%20Request". The "%0D%0A" sequences
                // already in the body pass through unchanged.
                subject = Prefs.replaceAllOccurrences(subject, " ", "%20");
                body = Prefs.replaceAllOccurrences(body, " ", "%20");
                body = Prefs.replaceAllOccurrences(body, ",", "%2C");
                String temp;
                // Three forms: with a subject and a body, with a subject only, or just the address
                // followed by "?". A body is included only when a subject is present too.
                if (subject.length() > 0 && body.length() > 0)
                    temp = String.format("mailto:%s?subject=%s&body=%s", emailAddress, subject, body);
                else if (subject.length() > 0)
                    temp = String.format("mailto:%s?subject=%s", emailAddress, subject);
                else
                    temp = String.format("mailto:%s?", emailAddress);
                // Characters the URI parser rejects raise URISyntaxException, which the first
                // catch reports.
                uriMailTo = new URI(temp);
                if (desktop == null)
                    PimlicalViewCode.launchWebBrowser(uriMailTo.toString());
                else
                    desktop.mail(uriMailTo);
            }
            else if (desktop == null)
            {
                PimlicalViewCode.launchWebBrowser("mailto:");
            }
            else
            {
                desktop.mail();
            }
        }
        catch (URISyntaxException ex)
        {
            DMB.displayMsgBox(null, "Unable to launch Email Client due to URI Syntax error\r\n" + ex.getMessage(), "Configuration Problem", 0);
        }
        catch (IOException ioe)
        {
            DMB.displayMsgBox(null, "Unable to launch Email Client due to I/O Exception:\r\n" + ioe.getMessage(), "I/O Exception Error", 0);
        }
    }

    // Count error files and only care about those that are not empty
    public static int countErrorFiles()
    {
        // Lists the user folder, built as userPath plus the platform separator, and checks each
        // entry.
        int count = 0;
        File pFolder = new File(Prefs.userPath + FileSystemPaths.osFilePathSeparator);
        File[] listOfFiles = pFolder.listFiles();

        // Counts regular files whose name ends with ".error" in exact case and whose length is
        // above zero. A 0-byte "a.error" is skipped, a 120-byte "b.error" is counted, and
        // "c.error.txt" or "d.ERROR" are not counted.
        for(int i = 0; i < listOfFiles.length; i++)
            if(listOfFiles[i].isFile() && listOfFiles[i].getName().endsWith(".error") && listOfFiles[i].length() > 0) count++;

        return count;
    }

    /**
     * Uses the same folder as countErrorFiles, but counts every regular file ending in ".log",
     * including empty ones.
     */
    public static int countLogFiles()
    {
        int count = 0;
        File pFolder = new File(Prefs.userPath + FileSystemPaths.osFilePathSeparator);
        File[] listOfFiles = pFolder.listFiles();

        // The ".log" suffix test is case-sensitive, and there is no size check, unlike the error
        // count.
        for(int i = 0; i < listOfFiles.length; i++)
            if(listOfFiles[i].isFile() && listOfFiles[i].getName().endsWith(".log")) count++;

        return count;
    }

    /**
     * Deletes the non-empty .error files in the user folder. It reports how many were deleted and
     * names each file that could not be deleted, then hides the error row.
     */
    private void deleteAllErrorFiles()
    {
        int filesDeleted = 0;
        File pFolder = new File(Prefs.userPath + FileSystemPaths.osFilePathSeparator);
        File[] listOfFiles = pFolder.listFiles();
        String deleteFailed = "";

        for(int i = 0; i < listOfFiles.length; i++)
        {
            if(listOfFiles[i].isFile() && listOfFiles[i].getName().endsWith(".error"))
            {
                // Rebuilds the file from the folder path and the entry's name, which points at the
                // same file as the listed entry.
                File pFile = new File(pFolder.getPath()+ FileSystemPaths.osFilePathSeparator + listOfFiles[i].getName());
                // Only non-empty error files are deleted
                try
                {
                    if (listOfFiles[i].length() > 0)
                    {
                        // A failed delete adds a line naming the file, so the report lists every
                        // file that was not deleted.
                        if (pFile.delete())
                            filesDeleted++;
                        else deleteFailed += "\nDelete Failed on: " + pFile.getName();
                    }
                }
                catch (Exception e) {}
            }
        }
        // The note about open files from the current session is added only when at least one
        // delete failed; with none, only the count is shown.
        DMB.displayMsgBox(" Number of Error Files Deleted: " + filesDeleted + deleteFailed + (deleteFailed.length() > 0 ? "\n(Open Error Files created during current session can not be deleted)" : ""));
        // The error row is hidden after every run, even if some deletes failed or empty error
        // files were left in place.
        jButtonDeleteErrorFiles.setVisible(false);
        jTextFieldErrorCount.setVisible(false);
        jTextFieldErrorLabel.setVisible(false);
    }

    /**
     * Deletes every .log file in the user folder regardless of size, reports only the number
     * deleted, and hides the log row.
     */
    private void deleteAllLogFiles()
    {
        int filesDeleted = 0;
        File pFolder = new File(Prefs.userPath + FileSystemPaths.osFilePathSeparator);
        File[] listOfFiles = pFolder.listFiles();

        for(int i = 0; i < listOfFiles.length; i++)
        {
            if(listOfFiles[i].isFile() && listOfFiles[i].getName().endsWith(".log"))
            {
                File pFile = new File(pFolder.getPath() + FileSystemPaths.osFilePathSeparator + listOfFiles[i].getName());
                // A failed delete is just not counted; unlike the error-file delete, no file names
                // are reported.
                if(pFile.delete()) filesDeleted++;
            }
        }
        DMB.displayMsgBox(" Number of LOG Files Deleted: " + filesDeleted);
        jButtonDeleteLogFiles.setVisible(false);
        jTextFieldLogCount.setVisible(false);
        jTextFieldLogLabel.setVisible(false);
    }

    // Variables declaration - do not modify                    

    private javax.swing.JButton jButtonDeleteErrorFiles;
    private javax.swing.JButton jButtonDeleteLogFiles;
    private javax.swing.JButton jButtonEmailTechSupport;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    /**
     * Hidden ID label; it becomes visible through a Ctrl-click on jLabel2, and clicking it then
     * shows the earliest-used-date ID.
     */
    private javax.swing.JLabel jLabelID;
    private javax.swing.JLabel jLabelIPAddress;
    private javax.swing.JLabel jLabelJVM;
    /**
     * JTextField used as a read-only caption with no border, so it lines up with the license
     * status field on the same baseline.
     */
    private javax.swing.JTextField jLabelLicense;
    private javax.swing.JTextField jLabelLicense1;
    private javax.swing.JLabel jLabelOSVersion;
    private javax.swing.JLabel jLabelPimlico;
    private javax.swing.JLabel jLabelRegisteredTo;
    private javax.swing.JLabel jLabelRegisteredUser;
    private javax.swing.JLabel jLabelVersion;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JButton jSubscription;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextArea jTextAreaMainPath;
    /**
     * Shows Prefs.userPath; a click copies that value to the clipboard.
     */
    private javax.swing.JTextArea jTextAreaUserPath;
    private javax.swing.JTextField jTextFieldErrorCount;
    private javax.swing.JTextField jTextFieldErrorLabel;
    private javax.swing.JTextField jTextFieldLogCount;
    private javax.swing.JTextField jTextFieldLogLabel;
    private javax.swing.JTextField jTextLicenseStatus;
    private javax.swing.JTextField jTextSubscription;
    // End of variables declaration   
}
