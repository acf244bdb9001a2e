/*
 * Tests the static preference store: names and indexes, reading the text preference file, the .dat
 * cache beside it, editing an entry inside a file, and lenient parsing helpers. Every test points
 * userPath at a fresh temporary folder and reloads the defaults, because Prefs keeps its values in
 * static state shared across tests. readPreferenceFile takes a base name. Once it has read the
 * .txt it leaves a .dat behind, and when both files exist the .dat wins.
 */
package BraviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrefsTest {

	@TempDir
	Path folder;

	@BeforeEach
	void freshDefaults() {
		Prefs.userPath = folder.toString() + File.separator;
		Prefs.setupAllPreferenceDefaults();
	}

	/**
	 * Writes with the platform's default charset, the same one the tests read back with.
	 */
	private void write(String name, String... lines) throws Exception {
		Files.write(folder.resolve(name), Arrays.asList(lines), Charset.defaultCharset());
	}

	@Test
	void keysAndItemNamesMatch() {
		// Every index must map to a name and back to the same index.
		for (int ix = 0; ix < Prefs.getNumberOfPreferences(); ix++) {
			assertEquals(ix, Prefs.getIndexFromItemName(Prefs.getPreferenceItemName(ix)));
		}
		assertEquals("RegisteredUserName", Prefs.getPreferenceItemName(Prefs.s_registeredUserName));
		assertEquals("$CurrentTimeZone", Prefs.getPreferenceItemName(Prefs.s_currentTimeZone));
		// The lookup ignores case and the leading $, and an unknown name gives a negative index.
		assertEquals(Prefs.s_currentTimeZone, Prefs.getIndexFromItemName("currenttimezone"));
		assertTrue(Prefs.getIndexFromItemName("NoSuchPreference") < 0);
	}

	@Test
	void readsTextFileWrittenByPreferencesDialog() throws Exception {
		// The duration text comes from the same formatter the reader parses, so the file matches
		// whatever format that produces.
		String twoHours = DateType.daysHoursMinutesString(7200, true);
		// Bracketed lines are section headers and ";" lines are comments. Each entry is "Name =
		// (type) value"; a trailing "//" comment is stripped and an unknown name is ignored.
		write("Default.txt",
			"[PreferenceSet] = Default",
			"; comment",
			"[Display]",
			"TwelveHourClock = (boolean) false      // clock",
			"ViewType = (int 0-7) 3",
			"RegisteredUserName = (String) Jane Doe      // the user",
			"TextFont = (Font) Serif-BOLD-14",
			"ForeColor1 = (Color) 1,2,3",
			"ApptAlarmPreset = (Duration) " + twoHours,
			"AdvanceFloatingEventsTime = (Time) 570",
			"StartOfWeek = (DayofWeek) 1",
			"WeekviewStartOfWeek = (DayofWeek) " + DateType.namesOfDays[2],
			"NoSuchPreference = (int) 5",
			"$CurrentTimeZone = (String) All Timezones");

		assertTrue(Prefs.readPreferenceFile("Default"));
		assertFalse(Prefs.getBoolean(Prefs.b_twelveHourClock));
		assertEquals(3, Prefs.getInt(Prefs.i_viewType));
		assertEquals("Jane Doe", Prefs.getString(Prefs.s_registeredUserName));
		assertEquals(new Font("Serif", Font.BOLD, 14), Prefs.getFont(Prefs.f_textFont));
		// "1,2,3" is packed as an RGB int: 65536 + 512 + 3 = 66051.
		assertEquals((1 << 16) + (2 << 8) + 3, Prefs.getInt(Prefs.i_foreColor1));
		assertEquals(7200, Prefs.getInt(Prefs.i_apptAlarmPreset));
		assertEquals(570, Prefs.getInt(Prefs.i_advanceFloatingEventsTime));
		assertEquals(1, Prefs.getInt(Prefs.i_startOfWeek));
		// A day of the week may be given as a number or as a day name; namesOfDays[2] reads back
		// as 2.
		assertEquals(2, Prefs.getInt(Prefs.i_weekviewStartOfWeek));
		assertEquals("All Timezones", Prefs.getString(Prefs.s_currentTimeZone));
		assertEquals("d", Prefs.getString(Prefs.s_letterForDay));   // absent from the file: default
		assertTrue(Prefs.preferenceFileHasBeenRead);
		assertFalse(Prefs.currentlyReadingPreferenceFile);
		assertTrue(Files.exists(folder.resolve("Default.dat")));
		assertFalse(Prefs.readPreferenceFile("Missing"));
	}

	@Test
	void shippedTemplateHoldsEveryKeyWithItsDefault() throws Exception {
		List<String> template = Files.readAllLines(Path.of("PimlicalFiles", "Pimlical", "PimlicalPreferences.def"));
		// The defaults are copied first because reading the file overwrites preferenceArray.
		Object[] defaults = new Object[Prefs.getNumberOfPreferences()];
		for (int ix = 0; ix < defaults.length; ix++) {
			defaults[ix] = Prefs.preferenceArray[ix].prefValue;
			final String name = Prefs.getPreferenceItemName(ix);
			assertTrue(template.stream().anyMatch(l -> l.startsWith(name + " = (")), name);
		}
		// Reading the shipped template must leave every preference equal to its default.
		Files.write(folder.resolve("Default.txt"), template, Charset.defaultCharset());
		assertTrue(Prefs.readPreferenceFile("Default"));
		for (int ix = 0; ix < defaults.length; ix++)
			assertEquals(defaults[ix], Prefs.preferenceArray[ix].prefValue, Prefs.getPreferenceItemName(ix));
	}

	@Test
	void cacheFileIsWrittenAndPreferredOverTextFile() throws Exception {
		Prefs.setObject(Prefs.i_viewType, 3);
		Prefs.setObject(Prefs.b_debugMode, true);
		// The string mixes =, |, a backslash and a newline, so the cache must store it without
		// treating any of them as separators.
		Prefs.setObject(Prefs.s_oldFindStrings, "a=b|c\\d\nline 2");
		Prefs.setObject(Prefs.f_noteFont, new Font("Monospaced", Font.ITALIC, 11));
		Prefs.writeCachedPreferenceFile(true, Prefs.userPath + "Filter1");   // ".dat" appended
		// The text file says 5, but 3 is read back, showing that the .dat is preferred.
		write("Filter1.txt", "ViewType = (int) 5");

		// Defaults are restored first, so every checked value can only have come from the file.
		Prefs.setupAllPreferenceDefaults();
		assertTrue(Prefs.readPreferenceFile("Filter1"));
		assertEquals(3, Prefs.getInt(Prefs.i_viewType));
		assertTrue(Prefs.getBoolean(Prefs.b_debugMode));
		assertEquals("a=b|c\\d\nline 2", Prefs.getString(Prefs.s_oldFindStrings));
		assertEquals(new Font("Monospaced", Font.ITALIC, 11), Prefs.getFont(Prefs.f_noteFont));
	}

	@Test
	void insertPreferenceIntoFileEditsOrAppends() throws Exception {
		write("Default.txt",
			"[User]",
			"$RegisteredUserName = (String) Old Name      // who uses it",
			"",
			"ViewType = (int) 2");
		// The cache is written first, so the read below shows that the insert also updated the
		// .dat.
		Prefs.writeCachedPreferenceFile(true, Prefs.userPath + "Default.dat");
		String base = Prefs.userPath + "Default";

		// An existing entry is rewritten on its own line without the $. With an empty comment
		// argument the old "// who uses it" is kept, and the other lines stay where they were.
		Prefs.insertPreferenceIntoFile("RegisteredUserName", "String", "New Name", "", base, ".txt");
		// A name with no entry in the file is appended, followed by six spaces and its comment.
		Prefs.insertPreferenceIntoFile("LastDialogFilePath", "String", "/tmp/x", "last path", base, ".txt");

		List<String> lines = Files.readAllLines(folder.resolve("Default.txt"), Charset.defaultCharset());
		assertEquals("RegisteredUserName = (String) New Name      // who uses it", lines.get(1));
		assertEquals("ViewType = (int) 2", lines.get(3));
		assertTrue(lines.contains("LastDialogFilePath = (String) /tmp/x      // last path"));
		assertTrue(Prefs.readPreferenceFile("Default"));   // from the updated .dat
		assertEquals("New Name", Prefs.getString(Prefs.s_registeredUserName));
		assertEquals("/tmp/x", Prefs.getString(Prefs.s_lastDialogFilePath));
	}

	@Test
	void lenientHelpers() {
		// readInteger reads the leading integer and stops at the first other character, so "05:00"
		// gives 5; junk or null gives 0. readLong does the same beyond the int range.
		assertEquals(1, Prefs.readInteger("1-31"));
		assertEquals(-1, Prefs.readInteger("-1"));
		assertEquals(12, Prefs.readInteger("12.png"));
		assertEquals(5, Prefs.readInteger("05:00"));
		assertEquals(0, Prefs.readInteger("junk"));
		assertEquals(0, Prefs.readInteger(null));
		assertEquals(12345678901L, Prefs.readLong("12345678901,x"));
		// Both empty text and null give null, not an empty array.
		assertNull(Prefs.setupStringArray(""));
		assertNull(Prefs.setupStringArray(null));
		assertArrayEquals(new String[]{"a", "b"}, Prefs.setupStringArray("a|b"));
		// Null elements are skipped rather than joined as text.
		assertEquals("a|c", Prefs.createStringFromArray(new String[]{"a", null, "c"}, "|"));
		assertEquals("Dialog-BOLDITALIC-9", Prefs.getFontString(new Font("Dialog", Font.BOLD | Font.ITALIC, 9)));
		// Each character becomes two hex digits of its code: 'A' is 0x41 and 'B' is 0x42.
		assertEquals("4142", Prefs.hexString("AB"));
	}
}
