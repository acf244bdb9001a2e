package RaldeNor;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import BraviVan.Prefs;
import GaldeVan.InstallDialog;
import TaltaDex.FileSystemPaths;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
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

	private static <T> T waitFor(java.util.function.Supplier<T> probe) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			T found = probe.get();
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		return null;
	}

	/** Answers the next showing option pane: types text into it (when given), then presses the button. */
	private static void answer(String text, String button) throws Exception {
		JDialog d = waitFor(() -> {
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
		assertNotNull(waitFor(() -> d.isShowing() ? null : d));
	}

	@Test
	void thePasswordSetInTheMainWindowIsReadAtTheNextStart() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		assumeTrue(new File("/usr/local/PimlicalApp/PimlicalFiles/Pimlical").isDirectory(), "data folder in place");
		System.setProperty("user.home", home.toString());
		System.setProperty("java.io.tmpdir", home.toString());
		String mainPath = FileSystemPaths.getMainFilePath();
		CompletableFuture<String> userPath = CompletableFuture.supplyAsync(() -> FileSystemPaths.getUserPath(mainPath, ""));
		InstallDialog install = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof InstallDialog && w.isShowing())
					return (InstallDialog) w;
			return null;
		});
		assertNotNull(install, "the install dialog opens for a new user");
		SwingUtilities.invokeAndWait(() -> {
			find(install, JTextField.class, "jTextFieldUserName").setText("tester@example.com");
			find(install, AbstractButton.class, "jButtonOK").doClick();
		});
		userPath.get(30, TimeUnit.SECONDS);
		PimlicalApp.main(new String[0]);
		assertNotNull(waitFor(() -> PimlicalView.pimView != null && PimlicalView.pimView.getFrame().isShowing() ? PimlicalView.pimView : null), "main window");

		JMenuBar bar = PimlicalView.pimView.getFrame().getJMenuBar();
		JMenuItem command = null;
		for (int m = 0; m < bar.getMenuCount(); m++)
			if ("Special".equals(bar.getMenu(m).getText()))
				for (Component item : ((JMenu) bar.getMenu(m)).getMenuComponents())
					if (item instanceof JMenuItem && "Program Password...".equals(((JMenuItem) item).getText()))
						command = (JMenuItem) item;
		assertNotNull(command, "Special > Program Password...");
		SwingUtilities.invokeLater(command::doClick);
		answer("open sesame", "OK");
		answer("open sesame", "OK");
		answer("the cave", "OK");
		answer(null, "Yes");

		assertNotNull(waitFor(() -> Prefs.passwordForStartup ? Boolean.TRUE : null), "the command has saved");
		Prefs.passwordString = Prefs.passwordHint = "";
		Prefs.passwordForStartup = false;
		FileSystemPaths.getUserPath(mainPath, "");
		assertEquals("open sesame", Prefs.passwordString);
		assertEquals("the cave", Prefs.passwordHint);
		assertTrue(Prefs.passwordForStartup);
	}
}
