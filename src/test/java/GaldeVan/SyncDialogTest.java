package GaldeVan;

import static org.junit.jupiter.api.Assertions.*;

import BraviVan.Prefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SyncDialogTest {

	@TempDir
	Path folder;

	@Test
	void logCollectsLinesWithoutAWindow() {
		SyncDialog.writeLineToLog("Memo Backup File Removed: a.bk1");
		assertTrue(SyncDialog.getLogText().endsWith("Memo Backup File Removed: a.bk1\n"));
	}

	@Test
	void foldersSendOnlyFilesTheDeviceLacksOrHasOlder() throws Exception {
		Prefs.setupAllPreferenceDefaults();
		Prefs.userPath = folder.toString() + File.separator;
		Prefs.setObject(Prefs.s_syncCustomPimlicalFolders, "PimlicalLinks");
		Path local = Files.createDirectories(folder.resolve("PimlicalLinks"));
		Path device = Files.createDirectories(folder.resolve("Android").resolve("PimlicalLinks"));
		for (String name : new String[] {"new.txt", "same.txt", "newer.txt"}) {
			Files.writeString(local.resolve(name), name);
		}
		Files.writeString(device.resolve("same.txt"), "same.txt");
		Files.writeString(device.resolve("newer.txt"), "old");
		device.resolve("same.txt").toFile().setLastModified(local.resolve("same.txt").toFile().lastModified() + 10000);
		device.resolve("newer.txt").toFile().setLastModified(local.resolve("newer.txt").toFile().lastModified() - 10000);
		String[] names = Arrays.stream(SyncDialog.getUpdatedFolderFiles()).map(File::getName).sorted().toArray(String[]::new);
		assertArrayEquals(new String[] {"new.txt", "newer.txt"}, names);
	}
}
