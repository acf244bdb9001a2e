package TaltaDex;

import BraviVan.Prefs;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Palm Desktop databases for the tests: the shipped empty templates, JDBC and answering message boxes. */
class PalmDatabaseFixture {

	/** Default preferences with the user folder in dir and the program's PimlicalFiles as main folder. */
	static void preferences(Path dir) {
		Prefs.setupAllPreferenceDefaults();
		Prefs.setObject(Prefs.b_synchronizeWithPalmOS, true);
		Prefs.userPath = dir.toString() + File.separator;
		Prefs.mainPath = new File("PimlicalFiles").getAbsolutePath() + File.separator;
		FileSystemPaths.osFilePathSeparator = File.separator;
	}

	/** Copies the shipped empty database (e.g. "address/Address.mdb") into dir and returns its path. */
	static String copyTemplate(Path dir, String template) throws Exception {
		Path target = dir.resolve(template);
		Files.createDirectories(target.getParent());
		Files.copy(new File("PimlicalFiles", template).toPath(), target, StandardCopyOption.REPLACE_EXISTING);
		return target.toString();
	}

	static Connection open(String dbPath) throws SQLException {
		return DriverManager.getConnection("jdbc:ucanaccess://" + dbPath);
	}

	/** The dialog's field of that name, private or not. */
	static Object member(Object dialog, String name) throws Exception {
		Field f = dialog.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(dialog);
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return (T) child;
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Answers the next count option pane boxes (messages and input boxes) with OK, typing text into
	 * an input box; nothing to do without a display, where DMB shows no boxes.
	 */
	static void answerMessageBoxes(String text, int count) {
		if (GraphicsEnvironment.isHeadless())
			return;
		Thread answerer = new Thread(() -> {
			long end = System.currentTimeMillis() + 30000;
			for (int answered = 0; answered < count && System.currentTimeMillis() < end;) {
				for (Window w : Window.getWindows()) {
					JOptionPane pane = (w instanceof JDialog && w.isShowing()) ? find(((JDialog) w).getContentPane(), JOptionPane.class) : null;
					if (pane == null)
						continue;
					try {
						SwingUtilities.invokeAndWait(() -> {
							JTextField field = find(pane, JTextField.class);
							if (field != null && text != null)
								field.setText(text);
							find(pane, JButton.class).doClick();
						});
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
					answered++;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answerer.setDaemon(true);
		answerer.start();
	}
}
