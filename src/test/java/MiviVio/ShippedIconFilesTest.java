package MiviVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class ShippedIconFilesTest {

	/** Reads an icon file in IconDialog's layout (int count, then int key and ImageIcon per icon); returns the keys. */
	private static int[] readKeys(String path) throws Exception {
		// The count comes first, then a key and an icon for each; a count larger than the icons
		// stored fails with an end-of-stream exception.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
			int[] keys = new int[in.readInt()];
			for (int ix = 0; ix < keys.length; ix++) {
				keys[ix] = in.readInt();
				// The cast fails if anything other than an ImageIcon was written in an icon's
				// place.
				ImageIcon icon = (ImageIcon) in.readObject();
				assertNotNull(icon.getDescription(), path + " icon " + ix);
				assertTrue(icon.getIconWidth() > 0, path + " icon " + ix);
			}
			// read() gives -1 only at end of stream, so any bytes after the last icon fail the
			// test.
			assertEquals(-1, in.read(), path + " has trailing bytes");
			return keys;
		}
	}

	@Test
	void systemAndUserIconFilesLoad() throws Exception {
		// readSystemIcons indexes systemIconArray by the IconDialog constants, so all 38 (NUMBER_OF_SYSTEM_ICONS) are needed
		int[] system = readKeys("PimlicalFiles/Pimlical/SystemIcons.dat");
		assertEquals(38, system.length);
		// Each key must equal its position, so a gap, a repeat or a swapped pair fails.
		for (int ix = 0; ix < system.length; ix++) assertEquals(ix, system[ix]);
		// a user collection with no icons is treated as unreadable
		assertTrue(readKeys("PimlicalFiles/UserIcons.def").length > 0);
	}
}
