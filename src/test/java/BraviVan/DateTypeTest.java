/*
 * Checks DateType's date arithmetic, text formats and time-zone conversion. Most tests build fixed
 * dates and need no setup. The zone test writes a small WorldTimezones.txt into a temporary folder
 * and points userPath at it only while loading. It then converts times between New York, London,
 * Sydney and UTC. The zone and rule tables and the locale IDs are static, so resetZones restores
 * them after every test so that a loaded table does not leak into the others.
 */
package BraviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DateTypeTest {

	/**
	 * Compares dates by their eight-digit year-month-day text, so a failure shows the date that
	 * was actually reached.
	 */
	private static String ymd(DateType d) {
		return DateType.dateTypeToYYYYMMDDString(d);
	}

	@AfterEach
	void resetZones() {
		// Puts back the settings in force before any zone table was loaded: no current or creation
		// locale (-1) and home locale 0.
		DateType.timeZoneTable = null;
		DstRule.dstRuleTable = null;
		DateType.currentLocaleID = -1;
		DateType.createLocaleID = -1;
		DateType.homeLocaleID = 0;
	}

	@Test
	void adjustsDaysAndMonthsAcrossBoundaries() {
		DateType d = new DateType(2024, 2, 28);
		// 2024 is a leap year, so 28 February plus one day is the 29th, and one more day is 1
		// March.
		assertTrue(d.adjustDateByDays(1));
		assertEquals("20240229", ymd(d));
		assertTrue(d.adjustDateByDays(1));
		assertEquals("20240301", ymd(d));
		d = new DateType(2023, 12, 31);
		assertTrue(d.adjustDateByDays(1));
		assertEquals("20240101", ymd(d));
		// 2023 has 365 days, so going back 365 days from 1 January 2024 reaches 1 January 2023,
		// and the 366th day lands on 31 December 2022.
		assertTrue(d.adjustDateByDays(-366));
		assertEquals("20221231", ymd(d));

		// Dates are kept within 1900-01-01 to 2099-12-31; a step past either end returns false,
		// and here the date is left unchanged.
		DateType last = new DateType(2099, 12, 31);
		assertFalse(last.adjustDateByDays(1));
		assertEquals("20991231", ymd(last));
		assertFalse(new DateType(1900, 1, 1).adjustDateByDays(-1));

		// Month steps clamp the day to the target month's length: 31 January plus one month is 29
		// February 2024, and 31 March 2024 minus 13 months is 28 February 2023.
		d = new DateType(2024, 1, 31);
		d.adjustDateByMonths(1);
		assertEquals("20240229", ymd(d));
		d = new DateType(2024, 3, 31);
		d.adjustDateByMonths(-13);
		assertEquals("20230228", ymd(d));
		d = new DateType(2024, 11, 15);
		d.adjustDateByMonths(2);
		assertEquals("20250115", ymd(d));
	}

	@Test
	void dayOfWeekDayNumbersAndSeconds() {
		// Days are numbered from Sunday as 0, so the first date in the calendar falls on a Monday.
		assertEquals(1, DateType.firstDateInCalendar.getDayOfWeek());   // Monday
		assertEquals(2, new DateType(2024, 3, 5).getDayOfWeek());       // Tuesday
		assertEquals(0, new DateType(2099, 12, 27).getDayOfWeek());     // Sunday
		DateType d = new DateType(2024, 3, 5);
		assertEquals("20240305", ymd(DateType.getDateFromDays(d.getNumberOfDaysInDate())));
		// Day numbers count from 0, so the last date's number plus one equals the final entry of
		// daysInPriorYears, which is the day count of the whole range.
		assertEquals(DateType.daysInPriorYears[DateType.daysInPriorYears.length - 1], new DateType(2099, 12, 31).getNumberOfDaysInDate() + 1);
		// Seconds count from 1900-01-01 00:00: the 25567 days to 1970 are 25567 × 86400 =
		// 2208988800.
		assertEquals(2208988800L, new DateType(1970, 1, 1, 0, 0, 0).getSecondsFromDateType());
		DateType t = new DateType(2024, 3, 5, 23, 59, 30);
		assertEquals(0, t.compareDateTimeWith(DateType.getDateTypeFromSeconds(t.getSecondsFromDateType())));
		// 23:59:30 plus 45 seconds carries over into the next day as 00:00:15.
		t.adjustDateBySeconds(45);
		assertEquals("20240306T000015", t.vCalDateTimeString(false));
	}

	@Test
	void isoWeekNumbers() {
		// These are ISO weeks. 1 January 2021, a Friday, is in week 53 of 2020. Monday 30 December
		// 2019 starts week 1 of 2020, the week that holds its first Thursday.
		assertEquals(1, new DateType(2024, 1, 1).calculateWeekNumber());
		assertEquals(53, new DateType(2021, 1, 1).calculateWeekNumber());
		assertEquals(53, new DateType(2020, 12, 31).calculateWeekNumber());
		assertEquals(1, new DateType(2019, 12, 30).calculateWeekNumber());
		assertEquals(10, new DateType(2024, 3, 5).calculateWeekNumber());
	}

	@Test
	void durationTextRoundTrips() {
		// 95400 seconds is 86400 + 7200 + 1800, which gives 1 day, 2 hours and 30 minutes. A null
		// duration gives empty text.
		assertEquals("1d 2h 30m", DateType.daysHoursMinutesString(95400, true));
		assertEquals("-15m", DateType.daysHoursMinutesString(-900, true));
		assertEquals("0m", DateType.daysHoursMinutesString(0, true));
		assertEquals("", DateType.daysHoursMinutesString(null, true));
		// Each value must survive a round trip through both text forms, including negative,
		// sub-minute and day-plus-minute-plus-second amounts.
		for (int seconds : new int[] { 95400, -900, 45, 3 * 86400 + 61 }) {
			assertEquals(seconds, DateType.getDurationInSeconds(DateType.daysHoursMinutesString(seconds, true)).intValue());
			assertEquals(seconds, DateType.getDurationInSeconds(DateType.daysHoursMinutesString(seconds, false)).intValue());
		}
		// A bare number is read as minutes, and h:mm as hours and minutes even after a leading
		// space; both give 90 minutes, which is 5400 seconds.
		assertEquals(5400, DateType.getDurationInSeconds("90").intValue());
		assertEquals(5400, DateType.getDurationInSeconds(" 1:30").intValue());
		assertNull(DateType.getDurationInSeconds("soon"));
		assertNull(DateType.getDurationInSeconds(""));
		// The result is the negation of the RFC 2445 duration: -PT15M gives +900, and P1DT2H
		// (93600 seconds) gives -93600.
		assertEquals(900, DateType.readRFC2445DurationString("-PT15M"));
		assertEquals(-93600, DateType.readRFC2445DurationString("P1DT2H"));
		// The difference crosses midnight: 22:00 to 00:30 the next day is 2 hours 30 minutes.
		assertEquals("2h 30m", DateType.daysHoursMinutesDifferenceString(
				new DateType(2024, 3, 5, 22, 0, 0), new DateType(2024, 3, 6, 0, 30, 0), true));
	}

	@Test
	void vCalendarTextFormatsAndParses() {
		// With the prefix flag, a timed value gets a colon and a date-only value gets ;VALUE=DATE:
		// before the digits.
		DateType timed = new DateType(2024, 3, 5, 9, 30, 15);
		assertEquals("20240305T093015", timed.vCalDateTimeString(false));
		assertEquals(":20240305T093015", timed.vCalDateTimeString(true));
		assertEquals("20240305", new DateType(2024, 3, 5).vCalDateTimeString(false));
		assertEquals(";VALUE=DATE:20240305", new DateType(2024, 3, 5).vCalDateTimeString(true));

		// A trailing Z is accepted when parsing.
		DateType p = DateType.vCalDateTimeString("20240305T093015Z");
		assertEquals("20240305T093015", p.vCalDateTimeString(false));
		DateType untimed = DateType.vCalDateTimeString("VALUE=DATE:20240305");
		assertFalse(untimed.timed);
		assertEquals("20240305", ymd(untimed));
		// The 14-digit form without a T is also accepted. Unlike getSecondsFromDateType,
		// convertDateTypeToUTCSeconds counts from 1970, giving 1568632973 for 2019-09-16 11:22:53.
		DateType mdtm = DateType.vCalDateTimeString("20190916112253");
		assertEquals("20190916T112253", mdtm.vCalDateTimeString(false));
		assertEquals(1568632973L, DateType.convertDateTypeToUTCSeconds(mdtm));
		assertEquals("20190916T112253", DateType.convertUTCSecondsToDateType(1568632973L).vCalDateTimeString(false));
		assertNull(DateType.vCalDateTimeString("not a date"));
		// 30 February is rejected just as text that is not a date is.
		assertNull(DateType.vCalDateTimeString("20240230"));
		assertNull(DateType.vCalDateTimeString(""));
		assertNull(DateType.vCalDateTimeString(null));
	}

	@Test
	void parsesTimesTypedOrInText() {
		// 9:30 pm is 21 × 60 + 30 = 1290 minutes, and 12am is midnight (0). An hour of 25 or a
		// word gives null.
		assertEquals(21 * 60 + 30, minutes(DateType.getTimeFromString("9:30 pm", null)));
		assertEquals(9 * 60 + 5, minutes(DateType.getTimeFromString("09:05", new DateType(2024, 3, 5))));
		assertEquals(0, minutes(DateType.getTimeFromString("12am", null)));
		assertNull(DateType.getTimeFromString("25:00", null));
		assertNull(DateType.getTimeFromString("lunch", null));
		// The text is passed in a one-element array so the method can hand back the sentence with
		// the time removed; "at 12:30" gives 12 × 60 + 30 = 750.
		String[] text = { "Lunch with Bob at 12:30 tomorrow" };
		assertEquals(750, DateType.getMinutesFromTimeString(text));
		assertEquals("Lunch with Bob tomorrow", text[0]);
		text[0] = "Call 3 people";
		// A plain number that is not a time gives -1 and leaves the text untouched.
		assertEquals(-1, DateType.getMinutesFromTimeString(text));
		assertEquals("Call 3 people", text[0]);
	}

	private static int minutes(DateType d) {
		return d.hour * 60 + d.minute;
	}

	@Test
	void convertsBetweenZonesFromWorldTimezonesFile(@TempDir Path dir) throws Exception {
		// Lines starting with a semicolon are comments. Each ZONE line names a rule letter, or '-'
		// for none, and each RULE line belongs to a letter; the two U rules differ only in their
		// last field.
		String table = String.join("\n",
				"; test table",
				"RULE|U|3,2,Sun|11,1,Sun|02:00|60|20070101",
				"RULE|U|4,1,Sun|10,5,Sun|02:00|60|-",
				"RULE|G|3,5,Sun|10,5,Sun|01:00|60|-",
				"RULE|A|10,1,Sun|4,1,Sun|02:00|60|-",
				"ZONE|+00:00|-|UTC|UTC|+00:00 UTC",
				"ZONE|-05:00|U|America/New_York|EST|-05:00 Eastern Time (US & Canada)",
				"ZONE|+00:00|G|Europe/London|GMT|+00:00 London",
				"ZONE|+10:00|A|Australia/Sydney|AEST|+10:00 Sydney", "");
		Files.write(dir.resolve("WorldTimezones.txt"), table.getBytes(StandardCharsets.UTF_8));
		// userPath is swapped only while the table loads and is restored in finally, so a failed
		// load cannot leave other tests looking in this folder.
		String savedPath = Prefs.userPath;
		try {
			Prefs.userPath = dir.toString() + File.separator;
			DateType.getTimeZoneData();
		} finally {
			Prefs.userPath = savedPath;
		}
		// The comment line is skipped, leaving 4 zones and 4 rules.
		assertEquals(4, DateType.timeZoneTable.length);
		assertEquals(4, DstRule.dstRuleTable.length);
		int utc = DateType.getUTCLocaleID();
		int newYork = DateType.findLocaleByOlson("America/New_York");
		int london = DateType.findLocaleByOlson("Europe/London");
		int sydney = DateType.findLocaleByOlson("Australia/Sydney");
		assertEquals(0, utc);
		// dstRulePointer indexes dstRuleTable: New York takes the first U rule (0) and Sydney the
		// A rule (3).
		assertEquals(0, DateType.timeZoneTable[newYork].dstRulePointer);
		assertEquals(3, DateType.timeZoneTable[sydney].dstRulePointer);
		// A locale can be found by its offset alone or by its display text.
		assertEquals(newYork, DateType.handleLocale("-05:00"));
		assertEquals(sydney, DateType.handleLocale("+10:00 Sydney"));

		// Both summer (New York -4 to London +1) and winter (-5 to 0) give a 5-hour gap. On 20
		// March 2006 neither zone is on daylight time yet, so noon is again 17:00.
		DateType.currentLocaleID = london;
		DateType summer = new DateType(2024, 7, 1, 12, 0, 0);
		summer.localeID = newYork;
		assertEquals("20240701T170000", DateType.doTimeZoneAdjustment(summer).vCalDateTimeString(false));
		DateType winter = new DateType(2024, 1, 15, 12, 0, 0);
		winter.localeID = newYork;
		assertEquals("20240115T170000", DateType.doTimeZoneAdjustment(winter).vCalDateTimeString(false));
		DateType before2007 = new DateType(2006, 3, 20, 12, 0, 0);   // old US rule: DST from April
		before2007.localeID = newYork;
		assertEquals("20060320T170000", DateType.doTimeZoneAdjustment(before2007).vCalDateTimeString(false));

		// Sydney is on daylight time (+11) in January, so 01:00 UTC shows as 12:00; in July it is
		// +10, giving 11:00. The reverse adjustment gives back the UTC time with its Z.
		DateType.currentLocaleID = sydney;
		DateType utcTime = new DateType(2024, 1, 15, 1, 0, 0);
		utcTime.localeID = utc;
		DateType shown = DateType.doTimeZoneAdjustment(utcTime);   // the copy keeps its own locale
		assertEquals("2024-01-15 12:00", DateType.fixedDateTimeString(shown, false, false));
		assertEquals("20240115T010000Z", DateType.doReverseZoneAdjustment(shown).vCalDateTimeString(false));
		utcTime.month = 7;
		assertEquals("2024-07-15 11:00", DateType.fixedDateTimeString(DateType.doTimeZoneAdjustment(utcTime), false, false));

		// A time tied to a non-UTC locale formats with a TZID parameter naming the zone.
		assertEquals(";TZID=America/New_York:20240701T120000", summer.vCalDateTimeString(true));
		// With a zone table loaded, the UTC result now prints with a Z suffix.
		assertEquals("20190916T112253Z", DateType.convertUTCSecondsToDateType(1568632973L).vCalDateTimeString(false));
		DateType noonInNewYork = new DateType(2024, 7, 3, 12, 0, 0);
		noonInNewYork.localeID = newYork;
		// Noon on 3 July 2024 in New York is 16:00 UTC: 1719964800 for midnight UTC plus 57600
		// seconds.
		assertEquals(1720022400L, DateType.convertDateTypeToUTCSeconds(noonInNewYork));   // 16:00 UTC
	}
}
