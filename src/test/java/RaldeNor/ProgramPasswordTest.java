package RaldeNor;

import static org.junit.jupiter.api.Assertions.*;

import BraviVan.Prefs;
import TaltaDex.FileSystemPaths;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Special > Program Password... in the main window of a newly installed program: the password typed twice, its hint
 * and the at-start flag are read back by the program's start-up read of the user's path file.
 */
class ProgramPasswordTest {

	@TempDir
	Path home;

	/** The first component of this type, with this name or button text when one is given. */
	private static <T> T find(Container c, Class<T> type, String key) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (key == null || key.equals(child.getName())
					|| child instanceof AbstractButton && key.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, key);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Answers the next showing option pane: types text into it (when given), then presses the button. */
	private static void answer(String text, String button) throws Exception {
		// Any showing dialog that holds an option pane counts, whichever command opened it.
		JDialog d = ProgramStartTest.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class, null) != null)
					return (JDialog) w;
			return null;
		});
		assertNotNull(d, "a question for " + button);
		SwingUtilities.invokeAndWait(() -> {
			if (text != null)
				find(d, JTextField.class, null).setText(text);
			find(d, AbstractButton.class, button).doClick();
		});
		// Waits for the dialog to close, so the next answer cannot land in the same box.
		assertNotNull(ProgramStartTest.waitFor(() -> d.isShowing() ? null : d));
	}

	@Test
	void thePasswordSetInTheMainWindowIsReadAtTheNextStart() throws Exception {
		ProgramStartTest.install(home);
		String mainPath = FileSystemPaths.getMainFilePath();
		PimlicalApp.main(new String[0]);
		assertNotNull(ProgramStartTest.waitFor(() -> PimlicalView.pimView != null && PimlicalView.pimView.getFrame().isShowing() ? PimlicalView.pimView : null), "main window");

		JMenuBar bar = PimlicalView.pimView.getFrame().getJMenuBar();
		JMenuItem command = null;
		for (int m = 0; m < bar.getMenuCount(); m++)
			if ("Special".equals(bar.getMenu(m).getText()))
				for (Component item : ((JMenu) bar.getMenu(m)).getMenuComponents())
					if (item instanceof JMenuItem && "Program Password...".equals(((JMenuItem) item).getText()))
						command = (JMenuItem) item;
		assertNotNull(command, "Special > Program Password...");
		// invokeLater, not invokeAndWait: the command opens modal boxes and would not return until
		// they were answered, which is done from this thread.
		SwingUtilities.invokeLater(command::doClick);
		// The password is typed twice as a confirmation, then the hint, then Yes for asking at
		// start.
		answer("open sesame", "OK");
		answer("open sesame", "OK");
		answer("the cave", "OK");
		answer(null, "Yes");

		// The at-start flag turning true is the sign that the command has finished saving.
		assertNotNull(ProgramStartTest.waitFor(() -> Prefs.passwordForStartup ? Boolean.TRUE : null), "the command has saved");
		// Clears the in-memory values, so the asserts below can pass only by re-reading the file.
		Prefs.passwordString = Prefs.passwordHint = "";
		Prefs.passwordForStartup = false;
		FileSystemPaths.getUserPath(mainPath, "");
		assertEquals("open sesame", Prefs.passwordString);
		assertEquals("the cave", Prefs.passwordHint);
		assertTrue(Prefs.passwordForStartup);
	}
}
