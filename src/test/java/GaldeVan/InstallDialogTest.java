package GaldeVan;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import BraviVan.DateType;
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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A new user's first start: getUserPath runs the install dialog, which fills the user's folder from the shipped data folder. */
class InstallDialogTest {

	@TempDir
	Path home;

	private static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName()))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	void newUserFolderIsCreatedFromTheDataFolder() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		DateType.today = DateType.getDateRightNow();
		// as FileSystemPaths.getMainFilePath sets them on this system
		FileSystemPaths.osFilePathSeparator = File.separator;
		FileSystemPaths.platformName = FileSystemPaths.PLATFORM_LINUX;
		String mainPath = new File("PimlicalFiles").getAbsolutePath() + File.separator;
		CompletableFuture<String> userPath = CompletableFuture.supplyAsync(() -> FileSystemPaths.getUserPath(mainPath, ""));

		InstallDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof InstallDialog && w.isShowing())
					dialog = (InstallDialog) w;
		}
		assertNotNull(dialog, "the install dialog opens for a new user");
		final InstallDialog d = dialog;
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find(d.getContentPane(), "jTextFieldUserName")).setText("tester@example.com");
			((AbstractButton) find(d.getContentPane(), "jButtonOK")).doClick();
		});

		File user = new File(userPath.get(30, TimeUnit.SECONDS));
		assertEquals(new File(home.toFile(), "Pimlico" + File.separator + "Pimlical"), user);
		for (String shipped : new String[] { "SystemIcons.dat", "SystemPreferences.dat", "WorldTimezones.txt", "DetailsScreenDisplayTemplate.txt" })
			assertTrue(new File(user, shipped).isFile(), shipped);
		assertTrue(new File(user, "Default.txt").isFile(), "the preference template becomes Default.txt");
		assertTrue(new File(home.toFile(), "Pimlico" + File.separator + "PimlicalUserPath.dat").isFile());
	}
}
