package BraviVan;

import MiviVio.IconDialog;
import MiviVio.PreferencesDialog;
import TaltaDex.MemosDialog;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import javax.swing.JDialog;

/**
 * Closes a dialog when Escape is pressed in any of its components. The listener is added to the
 * dialog and every child, and follows children added later.
 */
public class EscapeHandler implements KeyListener, ContainerListener {

	public JDialog activeDialog;

	public void addKeyAndContainerListenerRecursively(Component c) {
		// Removing first keeps a component from holding this listener twice when a subtree is
		// walked again, as componentAdded does.
		c.removeKeyListener(this);
		c.addKeyListener(this);
		if (c instanceof Container) {
			Container container = (Container) c;
			// The container listener makes children added later pick up the key listener too.
			container.removeContainerListener(this);
			container.addContainerListener(this);
			for (Component child : container.getComponents())
				addKeyAndContainerListenerRecursively(child);
		}
	}

	private void removeKeyAndContainerListenerRecursively(Component c) {
		c.removeKeyListener(this);
		if (c instanceof Container) {
			Container container = (Container) c;
			container.removeContainerListener(this);
			for (Component child : container.getComponents())
				removeKeyAndContainerListenerRecursively(child);
		}
	}

	public void keyPressed(KeyEvent e) {
		// Nothing is closed until the owner sets activeDialog; other keys pass through untouched.
		if (e.getKeyCode() != KeyEvent.VK_ESCAPE || activeDialog == null)
			return;
		// These dialogs have their own Escape entry points, which ask about unsaved changes
		if (activeDialog instanceof PreferencesDialog)
			PreferencesDialog.preferencesESCButton();
		else if (activeDialog instanceof IconDialog)
			IconDialog.iconESCButton();
		else if (activeDialog instanceof MemosDialog)
			MemosDialog.memosDialogESCButton();
		else
			activeDialog.dispose();
	}

	public void keyReleased(KeyEvent e) { }

	public void keyTyped(KeyEvent e) { }

	public void componentAdded(ContainerEvent e) {
		addKeyAndContainerListenerRecursively(e.getChild());
	}

	public void componentRemoved(ContainerEvent e) {
		// A removed subtree stops reporting Escape; adding it back attaches the listeners again
		// through componentAdded.
		removeKeyAndContainerListenerRecursively(e.getChild());
	}
}
