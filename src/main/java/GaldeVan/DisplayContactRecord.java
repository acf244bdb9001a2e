/*
 * Shows one contact read-only in a modal dialog by laying it out through a screen template. Each
 * static launcher rejects a null record, picks the template path and builds a title with nameOf.
 * showContact then checks that the template file exists before it creates the dialog. The
 * constructor builds the draw list with TemplateDrawing, sizes the panel from the returned height
 * and rebuilds the list whenever the scroll pane is resized. DisplayPanel paints whichever list is
 * current.
 */
package GaldeVan;

import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalViewCode;

import BraviVan.CONrec;
import BraviVan.DMB;
import BraviVan.DrawStringItem;
import BraviVan.EscapeHandler;
import BraviVan.TemplateDrawing;

import TaltaDex.ContactRecord;
import TaltaDex.FileSystemPaths;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A read-only view of one contact, drawn from the contacts screen template the way DetailsDialog
 * draws a calendar item: LocalContactsScreenDisplayTemplate.txt for a local contact (CONrec),
 * ContactsScreenDisplayTemplate.txt for a Palm contact (ContactRecord).
 */
public class DisplayContactRecord extends javax.swing.JDialog {
	private javax.swing.JButton jButtonDone;
	private javax.swing.JPanel jPanelContact;
	private javax.swing.JScrollPane jScrollPaneContact;

	/**
	 * Held as Object because it is either a CONrec or a ContactRecord; it is passed unchanged to
	 * TemplateDrawing, which reads it.
	 */
	private Object contactRecord;
	private String templatePath;
	/**
	 * A one-slot holder whose element 0 is the draw list that DisplayPanel paints; buildDrawArray
	 * replaces the whole holder on every build.
	 */
	private DrawStringItem[][] drawStringArrayPtr;

	public DisplayContactRecord(java.awt.Frame parent, boolean modal, Object contactRecord, String templatePath, String title) {
		super(parent, modal);
		// Must run before buildDrawArray, which reads jPanelContact and jScrollPaneContact and
		// takes its graphics.
		initComponents();
		EscapeHandler esc = new EscapeHandler();
		esc.activeDialog = this;
		esc.addKeyAndContainerListenerRecursively(this);
		getRootPane().setDefaultButton(jButtonDone);
		this.contactRecord = contactRecord;
		this.templatePath = templatePath;
		// A negative result means the template had errors; otherwise it is the next free y
		// position, which sets the panel height below.
		int nextY = buildDrawArray();
		if (nextY < 0) {
			TemplateDrawing.setupTemplateErrorMessage(drawStringArrayPtr);
			title += " (Template had Errors!)";
		}
		setTitle(title);
		Dimension pSize = new Dimension();
		// The width leaves room for the vertical scrollbar, and the height is nextY - 2 with a
		// floor of 100: nextY 340 gives 338, nextY 60 gives 100. After a template error (nextY <
		// 0) the height is also 100.
		pSize.setSize(jPanelContact.getWidth() - PimlicalViewCode.scrollbarWidth, Math.max(nextY - 2, 100));
		jPanelContact.setPreferredSize(pSize);
		jPanelContact.invalidate();
		jScrollPaneContact.validate();
		jPanelContact.repaint();
		// Rebuilt when the scroll pane changes size, as DetailsDialog does
		jScrollPaneContact.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// Lays the template out again at the new size; if the rebuild fails, the error
				// message replaces the draw list.
				if (buildDrawArray() >= 0) jPanelContact.repaint();
				else TemplateDrawing.setupTemplateErrorMessage(drawStringArrayPtr);
			}
		});
	}

	private int buildDrawArray() {
		// The inner zero-length array is discarded at once; slot 0 gets a fresh 20-item array for
		// the template builder to fill.
		drawStringArrayPtr = new DrawStringItem[1][0];
		drawStringArrayPtr[0] = new DrawStringItem[20];
		return TemplateDrawing.buildDrawArrayFromTemplate(drawStringArrayPtr, templatePath, contactRecord,
				jPanelContact.getGraphics(), jPanelContact, jScrollPaneContact);
	}

	class DisplayPanel extends JPanel {
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Skips drawing while no draw list exists yet.
			if (drawStringArrayPtr != null) TemplateDrawing.drawArray(drawStringArrayPtr[0], g, null);
		}
	}

	private void initComponents() {
		jScrollPaneContact = new javax.swing.JScrollPane();
		jPanelContact = new DisplayPanel();
		jButtonDone = new javax.swing.JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setName("DisplayContactRecord"); // NOI18N
		// Resizing stays off until the window has opened, when windowOpened below switches it on.
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowOpened(java.awt.event.WindowEvent evt) {
				setResizable(true);
			}
		});
		jScrollPaneContact.setName("jScrollPaneContact"); // NOI18N
		jPanelContact.setName("jPanelContact"); // NOI18N
		jPanelContact.setBackground(java.awt.Color.white);
		jPanelContact.setPreferredSize(new java.awt.Dimension(479, 300));
		jScrollPaneContact.setViewportView(jPanelContact);
		jButtonDone.setMnemonic('D');
		jButtonDone.setText("Done");
		jButtonDone.addActionListener(new java.awt.event.ActionListener() {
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
					.addComponent(jScrollPaneContact, GroupLayout.DEFAULT_SIZE, 481, Short.MAX_VALUE)
					.addComponent(jButtonDone))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jScrollPaneContact, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
				.addGap(18, 18, 18)
				.addComponent(jButtonDone)
				.addContainerGap())
		);
		pack();
	}

	/**
	 * Trims "first last" and falls back to the trimmed company, then to "Contact". For example,
	 * ("", "Lee", "Acme") gives "Lee", and ("", "", null) gives "Contact".
	 */
	private static String nameOf(String first, String last, String company) {
		String name = (first + " " + last).trim();
		if (name.length() == 0) name = company == null ? "" : company.trim();
		return name.length() == 0 ? "Contact" : name;
	}

	private static void showContact(Object record, String templatePath, String title) {
		// With no template file the dialog is not built; only a message box appears.
		if (!new java.io.File(templatePath).exists()) {
			DMB.displayMsgBox(null, "The contacts screen template was not found:\n" + templatePath, "Template Missing", 0);
			return;
		}
		JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
		DisplayContactRecord dialog = new DisplayContactRecord(mainFrame, true, record, templatePath, title);
		dialog.setLocationRelativeTo(mainFrame);
		PimlicalApp.getApplication().show(dialog);
	}

	/** Shows a local (desktop) contact; a null record (lookup failed) is reported instead. */
	public static void launchDisplayContactDialog(CONrec conRec) {
		if (conRec == null) {
			DMB.displayMsgBox(null, "The linked contact could not be found in the Contacts database", "Contact Not Found", 0);
			return;
		}
		// Local contacts use the local contacts template; the title comes from the name or company
		// fields.
		showContact(conRec, FileSystemPaths.getLocalContactsScreenTemplate(), nameOf(conRec.firstName, conRec.lastName, conRec.company));
	}

	/** Shows a Palm contact; a null record (lookup failed) is reported instead. */
	public static void launchDisplayContactDialog(ContactRecord contactRec) {
		if (contactRec == null) {
			DMB.displayMsgBox(null, "The linked contact could not be found in the Contacts database", "Contact Not Found", 0);
			return;
		}
		// Palm contacts use the Palm contacts screen template, with the same title rule applied to
		// that record's fields.
		showContact(contactRec, FileSystemPaths.getContactsScreenTemplate(), nameOf(contactRec.contactFirstname, contactRec.contactLastname, contactRec.contactCompany));
	}
}
