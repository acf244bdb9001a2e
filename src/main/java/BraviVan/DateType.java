package BraviVan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A calendar date and time of day, as wall-clock fields, with the time zone (locale) it belongs to.
 * Supported dates run from 1 January 1900 to 31 December 2099. Day numbers and second counts are
 * taken from 1900-01-01 00:00:00 and ignore time zones.
 */
public class DateType implements Cloneable, java.io.Serializable {

	private static final long serialVersionUID = SerialUIDs.dateTypeUID;

	public int year = 1900;
	public int month = 1;        // 1-12
	public int day = 1;          // 1-31
	public int hour = 0;
	public int minute = 0;
	public int second = 0;
	public boolean timed = true;
	public boolean dated = true;
	/** Index into timeZoneTable; -1 is the home zone and -2 no zone at all. */
	public int localeID = -1;

	public static final int FIRST_YEAR = 1900;
	public static final int LAST_YEAR = 2099;
	private static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	/**
	 * Days before each month in a common year, e.g. 59 before March = 31 + 28; dayNumber adds the
	 * leap day from March on.
	 */
	private static final int[] DAYS_BEFORE_MONTH = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
	// 1900-01-01 to 1970-01-01
	private static final long SECONDS_1900_TO_1970 = 25567L * 86400L;

	/** Days before 1 January of each year from 1900; the last entry counts all days up to 2100. */
	public static int[] daysInPriorYears = setupDaysInPriorYears();

	public static String[] namesOfDays = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
	public static String[] namesOfMonths = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };
	public static String[] namesOfDaysOfMonth = setupNamesOfDaysOfMonth();
	public static String[] namesOfWeeksOfMonth = { "1st", "2nd", "3rd", "4th", "Last" };

	/** Order of the fields in typed and short dates: 0 = M/D/Y, 1 = D/M/Y, 2 = Y/M/D. */
	public static int dateComponentOrder = setupDateComponentOrder();

	/**
	 * Set once when the class loads; nothing in this class refreshes it.
	 */
	public static DateType today = getDateRightNow();
	public static DateType yesterday = null;
	public static DateType firstDateInCalendar = new DateType(FIRST_YEAR, 1, 1);

	public static TimeZoneType[] timeZoneTable = null;
	/** The zone times are shown in: -2 none (all zones as entered), -1 home, else a table index. */
	public static int currentLocaleID = -1;
	/** The zone given to new records. */
	public static int createLocaleID = -1;
	/** Table index of the home zone. */
	public static int homeLocaleID = 0;

	private static final boolean LOCALE_USES_AM_PM = localeUsesAmPm();
	/**
	 * Longer am/pm forms come first so "a.m." is not read as "a"; the lookahead keeps a word
	 * starting with a or p, e.g. "9 apples", from counting as am/pm.
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile(
			"^\\s*(\\d{1,2})(?:[:.](\\d{2}))?(?:[:.](\\d{2}))?\\s*(a\\.m\\.|p\\.m\\.|am|pm|a|p)?(?![a-z])");
	/**
	 * Three or four digits as HMM or HHMM, e.g. "930" is 9:30 and "2145" is 21:45; the lookahead
	 * rejects a fifth digit.
	 */
	private static final Pattern COMPACT_TIME_PATTERN = Pattern.compile("^\\s*(\\d{3,4})\\s*(a\\.m\\.|p\\.m\\.|am|pm|a|p)?(?![a-z0-9])");
	/**
	 * The first form needs am/pm (or a bare a/p) and the second H:MM, so a lone number in text is
	 * never taken as a time. A leading "at " or "@" is matched so it is removed with the time.
	 */
	private static final Pattern TIME_IN_TEXT_PATTERN = Pattern.compile(
			"(?i)(?:\\bat\\s+|@\\s*)?\\b(\\d{1,2})(?::(\\d{2}))?(?:\\s*(a\\.m\\.|p\\.m\\.|am|pm)|(a|p))(?![a-z])"
			+ "|(?:\\bat\\s+|@\\s*)?\\b(\\d{1,2}):(\\d{2})\\b");
	/**
	 * One part: a number, an optional unit (a run of characters other than digits, spaces and
	 * commas), an optional comma.
	 */
	private static final Pattern DURATION_PART = Pattern.compile("\\s*(\\d+)\\s*([^\\d\\s,]*)\\s*,?");
	/**
	 * Groups: 1-3 date, 4 the T, 5-7 hour, minute and optional second, 8 the Z.
	 */
	private static final Pattern VCAL_PATTERN = Pattern.compile("^(\\d{4})(\\d{2})(\\d{2})(?:(T)?(\\d{2})(\\d{2})(\\d{2})?)?(Z)?$");
	private static final Pattern RFC2445_DURATION = Pattern.compile(
			"^([+-])?P(?:(\\d+)W)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?$");

	public DateType() {
	}

	/** An untimed date. */
	public DateType(int y, int m, int d) {
		year = y;
		month = m;
		day = d;
		timed = false;
	}

	public DateType(int y, int m, int d, int h, int mi, int s) {
		year = y;
		month = m;
		day = d;
		hour = h;
		minute = mi;
		second = s;
		timed = true;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/*------------------------------------------------------------------------------------*\
	|	Static tables																		|
	\*------------------------------------------------------------------------------------*/
	private static int[] setupDaysInPriorYears() {
		// One entry per year 1900-2099 plus one for 2100; the last holds 73049, the days from
		// 1900-01-01 to 2100-01-01.
		int[] table = new int[LAST_YEAR - FIRST_YEAR + 2];
		// e.g. table[1] = 365 (1900 is not leap) and table[5] = 1826, after leap year 1904.
		for (int ix = 1; ix < table.length; ix++)
			table[ix] = table[ix - 1] + (isLeap(FIRST_YEAR + ix - 1) ? 366 : 365);
		return table;
	}

	private static String[] setupNamesOfDaysOfMonth() {
		String[] names = new String[31];
		for (int ix = 1; ix <= 31; ix++) {
			String suffix = "th";
			// 11, 12 and 13 keep "th": "11th", but "21st", "22nd", "23rd".
			if (ix % 10 == 1 && ix != 11) suffix = "st";
			else if (ix % 10 == 2 && ix != 12) suffix = "nd";
			else if (ix % 10 == 3 && ix != 13) suffix = "rd";
			names[ix - 1] = ix + suffix;
		}
		return names;
	}

	// Taken from the field order of this machine's short date format, e.g. "d/M/yy" gives 1.
	private static int setupDateComponentOrder() {
		try {
			String pattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())).toPattern();
			int y = pattern.indexOf('y'), m = pattern.indexOf('M'), d = pattern.indexOf('d');
			// Year before month means Y/M/D, e.g. "yy/M/d" gives 2; "M/d/yy" falls through to 0,
			// as does any failure.
			if (y >= 0 && m >= 0 && y < m) return 2;
			if (d >= 0 && m >= 0 && d < m) return 1;
		} catch (Exception e) {
		}
		return 0;
	}

	/*------------------------------------------------------------------------------------*\
	|	Calendar arithmetic																	|
	\*------------------------------------------------------------------------------------*/
	private static boolean isLeap(int y) {
		return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
	}

	private static int daysInMonth(int y, int m) {
		// An out-of-range month answers 31 rather than throwing.
		if (m < 1 || m > 12) return 31;
		return (m == 2 && isLeap(y)) ? 29 : DAYS_IN_MONTH[m - 1];
	}

	// Leap years in 1..n
	private static int leapsUpTo(int n) {
		// e.g. leapsUpTo(1899) = 474 - 18 + 4 = 460.
		return n / 4 - n / 100 + n / 400;
	}

	private static int dayNumber(int y, int m, int d) {
		// e.g. dayNumber(1970, 1, 1) = 70 * 365 + leapsUpTo(1969) - leapsUpTo(1899) = 25550 + 477
		// - 460 = 25567.
		int days = 365 * (y - FIRST_YEAR) + leapsUpTo(y - 1) - leapsUpTo(FIRST_YEAR - 1);
		// The month is clamped so it cannot index outside the table; the day is not checked, so 32
		// January lands on 1 February.
		int mx = Math.max(1, Math.min(12, m));
		days += DAYS_BEFORE_MONTH[mx - 1];
		if (mx > 2 && isLeap(y)) days++;
		return days + d - 1;
	}

	private void setFromDayNumber(int days) {
		// The estimate can be off by a year either way; the two loops correct it, and floor keeps
		// negative day numbers working.
		int y = FIRST_YEAR + (int) Math.floor(days / 365.2425);
		while (dayNumber(y, 1, 1) > days) y--;
		while (dayNumber(y + 1, 1, 1) <= days) y++;
		int rest = days - dayNumber(y, 1, 1);
		int m = 1;
		while (m < 12 && rest >= daysInMonth(y, m)) {
			rest -= daysInMonth(y, m);
			m++;
		}
		year = y;
		month = m;
		day = rest + 1;
	}

	private void setFromSeconds(long seconds) {
		// floorDiv and floorMod give negative counts the previous day with a positive time: -1
		// gives 1899-12-31 23:59:59.
		setFromDayNumber((int) Math.floorDiv(seconds, 86400L));
		int secs = (int) Math.floorMod(seconds, 86400L);
		hour = secs / 3600;
		minute = (secs % 3600) / 60;
		second = secs % 60;
	}

	private static boolean dayNumberInRange(long days) {
		// 0 to 73048, i.e. 1900-01-01 to 2099-12-31.
		return days >= 0 && days < daysInPriorYears[daysInPriorYears.length - 1];
	}

	public boolean isALeapYear() {
		return isLeap(year);
	}

	public int getDaysInMonth() {
		return daysInMonth(year, month);
	}

	public int getDayOfMonth() {
		return day;
	}

	/** 0 = Sunday ... 6 = Saturday. */
	public int getDayOfWeek() {
		// 1 January 1900 was a Monday
		return (int) Math.floorMod(getNumberOfDaysInDate() + 1L, 7L);
	}

	/** Days since 1 January 1900. */
	public int getNumberOfDaysInDate() {
		return dayNumber(year, month, day);
	}

	public static DateType getDateFromDays(int daysSince1900) {
		DateType dt = new DateType(FIRST_YEAR, 1, 1);
		dt.setFromDayNumber(daysSince1900);
		return dt;
	}

	/** this minus other, in whole days. */
	public int getNumberOfDaysAfter(DateType other) {
		return getNumberOfDaysInDate() - other.getNumberOfDaysInDate();
	}

	/** Wall-clock seconds since 1900-01-01 00:00:00; the time zone is not applied. */
	public long getSecondsFromDateType() {
		// Long arithmetic is required: 73048 * 86400 exceeds the int range.
		return getNumberOfDaysInDate() * 86400L + hour * 3600L + minute * 60L + second;
	}

	public static DateType getDateTypeFromSeconds(long seconds) {
		DateType dt = new DateType();
		dt.setFromSeconds(seconds);
		return dt;
	}

	/** Moves the date n days; returns false, leaving it unchanged, if that leaves 1900-2099. */
	public boolean adjustDateByDays(int n) {
		// Summed as long so a huge n cannot wrap back into range.
		long days = (long) getNumberOfDaysInDate() + n;
		if (!dayNumberInRange(days)) return false;
		setFromDayNumber((int) days);
		return true;
	}

	/** Moves the date n months, keeping the day where the month has it, else its last day. */
	public void adjustDateByMonths(int n) {
		long months = year * 12L + (month - 1) + n;
		// Unlike adjustDateByDays, the result is clamped to January 1900 to December 2099 rather
		// than refused.
		months = Math.max(FIRST_YEAR * 12L, Math.min(LAST_YEAR * 12L + 11, months));
		year = (int) (months / 12);
		month = (int) (months % 12) + 1;
		// e.g. 31 January plus one month gives 28 February, or 29 in a leap year.
		if (day > getDaysInMonth()) day = getDaysInMonth();
	}

	/** Moves the date and time n seconds; a result outside 1900-2099 leaves it unchanged. */
	public void adjustDateBySeconds(long n) {
		long seconds = getSecondsFromDateType() + n;
		// A result outside 1900-2099 is dropped without any signal.
		if (dayNumberInRange(Math.floorDiv(seconds, 86400L))) setFromSeconds(seconds);
	}

	public boolean isFirstDay() {
		return year == FIRST_YEAR && month == 1 && day == 1;
	}

	public boolean isLastDay() {
		return year == LAST_YEAR && month == 12 && day == 31;
	}

	public void setUntimed() {
		timed = false;
		hour = 0;
		minute = 0;
		second = 0;
	}

	/** ISO 8601 week number: weeks start on Monday, and week 1 holds the year's first Thursday. */
	public int calculateWeekNumber() {
		int isoDay = getDayOfWeek() == 0 ? 7 : getDayOfWeek();
		int ordinal = getNumberOfDaysInDate() - dayNumber(year, 1, 1) + 1;
		// e.g. Friday 2021-01-01: isoDay 5, ordinal 1, (1 - 5 + 10) / 7 = 0, so it belongs to the
		// last week of 2020, week 53.
		int week = (ordinal - isoDay + 10) / 7;
		if (week < 1) return weeksInYear(year - 1);
		if (week > weeksInYear(year)) return 1;
		return week;
	}

	private static int weeksInYear(int y) {
		int jan1 = new DateType(y, 1, 1).getDayOfWeek();
		// A year has 53 ISO weeks when it starts on a Thursday, or on a Wednesday in a leap year.
		return (jan1 == 4 || (jan1 == 3 && isLeap(y))) ? 53 : 52;
	}

	/*------------------------------------------------------------------------------------*\
	|	Comparing and copying																|
	\*------------------------------------------------------------------------------------*/
	/** Compares the dates only: -1, 0 or 1. */
	public int compareDateWith(DateType other) {
		if (year != other.year) return year < other.year ? -1 : 1;
		if (month != other.month) return month < other.month ? -1 : 1;
		if (day != other.day) return day < other.day ? -1 : 1;
		return 0;
	}

	/** Compares date and time of day as stored: -1, 0 or 1. */
	public int compareDateTimeWith(DateType other) {
		int result = compareDateWith(other);
		if (result != 0) return result;
		if (hour != other.hour) return hour < other.hour ? -1 : 1;
		if (minute != other.minute) return minute < other.minute ? -1 : 1;
		if (second != other.second) return second < other.second ? -1 : 1;
		return 0;
	}

	public boolean onDifferentDayFrom(DateType other) {
		return compareDateWith(other) != 0;
	}

	public boolean atDifferentTimeFrom(DateType other) {
		// Compares the time fields only, ignoring the date and the timed flag.
		return hour != other.hour || minute != other.minute || second != other.second;
	}

	public void copyDateOnly(DateType from) {
		year = from.year;
		month = from.month;
		day = from.day;
	}

	public void copyDateAndLocaleOnly(DateType from) {
		copyDateOnly(from);
		localeID = from.localeID;
	}

	public void copyTimeAndLocaleOnly(DateType from) {
		hour = from.hour;
		minute = from.minute;
		second = from.second;
		timed = from.timed;
		localeID = from.localeID;
	}

	public static DateType cloneDate(DateType d) {
		return d == null ? null : (DateType) d.clone();
	}

	/** True unless both are null or both fall on the same day. */
	public static boolean dateDiffers(DateType a, DateType b) {
		if (a == null || b == null) return a != b;
		return a.onDifferentDayFrom(b);
	}

	public static boolean dateTypesAreIdentical(DateType a, DateType b) {
		if (a == null || b == null) return a == b;
		// Unlike compareDateTimeWith, the timed and dated flags and the locale must match too.
		return a.compareDateTimeWith(b) == 0 && a.timed == b.timed && a.dated == b.dated && a.localeID == b.localeID;
	}

	public static boolean invalidDate(DateType d) {
		return d == null || d.year < FIRST_YEAR || d.year > LAST_YEAR || d.month < 1 || d.month > 12
				|| d.day < 1 || d.day > d.getDaysInMonth() || d.hour < 0 || d.hour > 23
				|| d.minute < 0 || d.minute > 59 || d.second < 0 || d.second > 59;
	}

	public static boolean isToday(DateType d) {
		return d != null && d.compareDateWith(getDateRightNow()) == 0;
	}

	public static boolean isTomorrow(DateType d) {
		DateType tomorrow = getDateRightNow();
		tomorrow.adjustDateByDays(1);
		return d != null && d.compareDateWith(tomorrow) == 0;
	}

	/*------------------------------------------------------------------------------------*\
	|	Clock																				|
	\*------------------------------------------------------------------------------------*/
	private static DateType fromLocalDateTime(LocalDateTime ldt) {
		// The result is timed and has localeID -1, the home locale.
		return new DateType(ldt.getYear(), ldt.getMonthValue(), ldt.getDayOfMonth(), ldt.getHour(), ldt.getMinute(), ldt.getSecond());
	}

	/** Today in this machine's time zone, untimed. */
	public static DateType getDateRightNow() {
		DateType dt = getDateTimeRightNow();
		dt.setUntimed();
		return dt;
	}

	/** Now in this machine's time zone, timed, in the home locale. */
	public static DateType getDateTimeRightNow() {
		return fromLocalDateTime(LocalDateTime.now());
	}

	/** Now in UTC, in the UTC locale (or no locale when the table has no UTC entry). */
	public static DateType getUTCDateTimeRightNow() {
		DateType dt = fromLocalDateTime(LocalDateTime.now(ZoneOffset.UTC));
		dt.localeID = getUTCLocaleID();
		return dt;
	}

	public static DateType getYesterdaysDate() {
		// Also stores the result in the static yesterday.
		yesterday = getDateRightNow();
		yesterday.adjustDateByDays(-1);
		return yesterday;
	}

	public static long getMilliseconds() {
		return System.currentTimeMillis();
	}

	public static DateType convertDateToDateType(java.util.Date date, boolean timedDate) {
		DateType dt = fromLocalDateTime(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()));
		if (!timedDate) dt.setUntimed();
		return dt;
	}

	/**
	 * Fills target from epoch milliseconds, keeping its timed flag and locale. A timed target gets
	 * this machine's local time; an untimed one gets the UTC date, which is how date-only values
	 * (midnight UTC) arrive.
	 */
	public static void convertMilliSecondsSince1970ToDateType(long milliSeconds, DateType target) {
		if (target.timed) {
			DateType dt = fromLocalDateTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(milliSeconds), ZoneId.systemDefault()));
			target.copyDateOnly(dt);
			target.hour = dt.hour;
			target.minute = dt.minute;
			target.second = dt.second;
		} else {
			// Epoch day plus 25567 gives the day number, e.g. 0 ms gives day 25567, 1970-01-01;
			// floorDiv keeps pre-1970 instants on the right day.
			target.setFromDayNumber((int) (Math.floorDiv(milliSeconds, 86400000L) + SECONDS_1900_TO_1970 / 86400L));
			target.setUntimed();
		}
		target.dated = true;
	}

	/** Epoch seconds to a timed DateType holding the UTC time, in the UTC locale when there is one. */
	public static DateType convertUTCSecondsToDateType(long utcSeconds) {
		// The offset shifts the epoch from 1970 to 1900; a new DateType is timed by default.
		DateType dt = getDateTypeFromSeconds(utcSeconds + SECONDS_1900_TO_1970);
		dt.localeID = getUTCLocaleID();
		return dt;
	}

	/** Epoch seconds to the time shown in the current locale (this machine's time without zone tables). */
	public static DateType convertUTCSecondsToDateTypeInCurrentTimezone(long utcSeconds) {
		DateType utc = convertUTCSecondsToDateType(utcSeconds);
		// Table conversion needs both a UTC zone in the table and a current locale that resolves;
		// otherwise this machine's zone is used.
		if (utc.localeID >= 0 && resolveZone(currentLocaleID) >= 0) {
			DateType dt = doTimeZoneAdjustment(utc);
			dt.localeID = currentLocaleID;
			return dt;
		}
		return fromLocalDateTime(LocalDateTime.ofInstant(Instant.ofEpochSecond(utcSeconds), ZoneId.systemDefault()));
	}

	/**
	 * Epoch seconds of d. Untimed dates and dates with no zone (-2) count as UTC; the home zone
	 * without zone tables is this machine's zone.
	 */
	public static long convertDateTypeToUTCSeconds(DateType d) {
		return utcWallSeconds(d) - SECONDS_1900_TO_1970;
	}

	/** Offset in seconds of this machine's zone at the given local wall-clock time (epoch ms). */
	public static int getHistoricTimeZoneOffsetInSeconds(long localEpochMilliSeconds) {
		TimeZone tz = TimeZone.getDefault();
		// getOffset takes a UTC instant, so the standard offset is subtracted first: 12:00 local
		// in a +01:00 zone is probed at 11:00 UTC.
		return tz.getOffset(localEpochMilliSeconds - tz.getRawOffset()) / 1000;
	}

	/*------------------------------------------------------------------------------------*\
	|	Time zones																			|
	\*------------------------------------------------------------------------------------*/
	// The table index for a locale, or -2 when it has no usable zone.
	private static int resolveZone(int locale) {
		// -1 stands for the home zone; -2, out-of-range and empty entries all give -2.
		if (locale == -1) locale = homeLocaleID;
		if (timeZoneTable == null || locale < 0 || locale >= timeZoneTable.length || timeZoneTable[locale] == null)
			return -2;
		return locale;
	}

	// Minutes east of UTC in table zone `zone` at the wall-clock time `when`, daylight saving included.
	private static int zoneOffsetMinutes(int zone, DateType when) {
		TimeZoneType tz = timeZoneTable[zone];
		int offset = tz.minutesOffsetFromUTC;
		// A rule pointer outside the loaded rule table leaves the zone at its standard offset.
		if (tz.dstRulePointer >= 0 && DstRule.dstRuleTable != null && tz.dstRulePointer < DstRule.dstRuleTable.length) {
			// dstAdjustment gets a copy labelled with the zone, leaving the caller's date
			// unchanged.
			DateType probe = (DateType) when.clone();
			probe.localeID = zone;
			offset += DstRule.dstAdjustment(tz.dstRulePointer, probe);
		}
		return offset;
	}

	private static long utcWallSeconds(DateType d) {
		long wall = d.getSecondsFromDateType();
		// Untimed dates and dates with no zone are taken as UTC wall time.
		if (!d.timed || d.localeID == -2) return wall;
		int zone = resolveZone(d.localeID);
		if (zone >= 0) return wall - zoneOffsetMinutes(zone, d) * 60L;
		// The home locale without a table zone falls back to this machine's offset at that moment.
		if (d.localeID == -1) {
			long epochMs = (wall - SECONDS_1900_TO_1970) * 1000L;
			return wall - getHistoricTimeZoneOffsetInSeconds(epochMs);
		}
		// Any other locale that does not resolve is left unshifted.
		return wall;
	}

	/**
	 * Copy of d moved from zone `from` to zone `to`. Untimed dates, unknown zones and -2 are not
	 * moved. Daylight saving is taken at `ref` when given, else at the time itself. The copy keeps
	 * d's localeID.
	 */
	private static DateType convertZone(DateType d, int from, int to, DateType ref) {
		if (d == null) return null;
		DateType result = (DateType) d.clone();
		int fromZone = resolveZone(from);
		int toZone = resolveZone(to);
		if (!d.timed || fromZone < 0 || toZone < 0 || fromZone == toZone) return result;
		// Daylight saving in the source zone is judged at the wall time itself, or at ref when
		// given.
		long utc = d.getSecondsFromDateType() - zoneOffsetMinutes(fromZone, ref != null ? ref : d) * 60L;
		int standard = timeZoneTable[toZone].minutesOffsetFromUTC;
		// Without ref, daylight saving in the target zone is judged at the target's standard-time
		// reading of the instant.
		DateType probe = ref != null ? ref : getDateTypeFromSeconds(utc + standard * 60L);
		long local = utc + zoneOffsetMinutes(toZone, probe) * 60L;
		// A result outside 1900-2099 leaves the copy unconverted.
		if (dayNumberInRange(Math.floorDiv(local, 86400L))) result.setFromSeconds(local);
		return result;
	}

	/** A copy of d converted from its own locale into currentLocaleID (keeping d's localeID). */
	public static DateType doTimeZoneAdjustment(DateType d) {
		return d == null ? null : convertZone(d, d.localeID, currentLocaleID, null);
	}

	/** As doTimeZoneAdjustment, with the daylight saving state taken at refDate. */
	public static DateType doTimeZoneAdjustmentWithReferenceDate(DateType d, DateType refDate) {
		return d == null ? null : convertZone(d, d.localeID, currentLocaleID, refDate);
	}

	/** A copy of a time shown in currentLocaleID converted back into d's own locale. */
	public static DateType doReverseZoneAdjustment(DateType d) {
		return d == null ? null : convertZone(d, currentLocaleID, d.localeID, null);
	}

	public static DateType doTimeZoneAdjustmentToHome(DateType d) {
		return d == null ? null : convertZone(d, d.localeID, homeLocaleID, null);
	}

	public static DateType doReverseZoneAdjustmentFromHome(DateType d) {
		return d == null ? null : convertZone(d, homeLocaleID, d.localeID, null);
	}

	/** A copy of this converted into the given locale, and labelled with it. */
	public DateType getAdjustedTimeToThisLocale(int toLocaleID) {
		DateType dt = convertZone(this, localeID, toLocaleID, null);
		// Unlike doTimeZoneAdjustment, the copy is relabelled with the target locale.
		dt.localeID = toLocaleID;
		return dt;
	}

	/** Converts this in place from its locale to UTC. */
	public void adjustDateTypeToUTC() {
		// Untimed dates are left as they are, locale included.
		if (!timed) return;
		long utc = utcWallSeconds(this);
		if (dayNumberInRange(Math.floorDiv(utc, 86400L))) setFromSeconds(utc);
		// Labelled -2 (no zone) when the table has no UTC entry.
		localeID = getUTCLocaleID();
	}

	/** True when showing a time of this locale in the current locale moves it. */
	public static boolean timeWasAdjusted(int locale) {
		int zone = resolveZone(locale);
		int current = resolveZone(currentLocaleID);
		return locale != -2 && currentLocaleID != -2 && zone >= 0 && current >= 0 && zone != current;
	}

	public static int getCurrentLocale() {
		return currentLocaleID == -1 ? homeLocaleID : currentLocaleID;
	}

	/** Index of the +00:00 zone without daylight saving, or -2 if the table has none. */
	public static int getUTCLocaleID() {
		// The first matching entry wins.
		if (timeZoneTable != null)
			for (int ix = 0; ix < timeZoneTable.length; ix++)
				if (timeZoneTable[ix] != null && timeZoneTable[ix].minutesOffsetFromUTC == 0 && timeZoneTable[ix].dstRulePointer < 0)
					return ix;
		return -2;
	}

	/** Table index of the zone with this Olson name, or -1 (home) if none. */
	public static int findLocaleByOlson(String olson) {
		if (olson == null || timeZoneTable == null) return -1;
		olson = olson.trim();
		for (int ix = 0; ix < timeZoneTable.length; ix++)
			if (timeZoneTable[ix] != null && timeZoneTable[ix].localeDescription.equalsIgnoreCase(olson))
				return ix;
		// Not found gives -1, the home locale, not an error; test ">= 0" to know whether it was
		// found, as OlsonLocaleExists does.
		return -1;
	}

	public static boolean OlsonLocaleExists(String olson) {
		return findLocaleByOlson(olson) >= 0;
	}

	/** Olson name of the locale, "" when it has none. */
	public static String getOlsonTimeZoneDefinition(int locale, CALrec calRec) {
		return getLocaleName(locale);
	}

	public static String getLocaleName(int locale) {
		int zone = resolveZone(locale);
		return zone < 0 ? "" : timeZoneTable[zone].localeDescription;
	}

	public static String getTimeZoneAbbreviation(int locale) {
		int zone = resolveZone(locale);
		return zone < 0 ? "" : timeZoneTable[zone].abbreviation;
	}

	/** Olson name of the zone the calendar is shown in (home when showing all zones). */
	public static String getTimeZoneID() {
		String id = getLocaleName(currentLocaleID == -2 ? -1 : currentLocaleID);
		// Falls back to this machine's zone ID when the locale has no Olson name.
		return id.length() > 0 ? id : TimeZone.getDefault().getID();
	}

	/**
	 * A locale from its text: "Home Timezone", "All Timezones", a zone description (exactly or by
	 * its start, as the zone lists match), an Olson name or an offset such as "+05:00". -1 if unknown.
	 */
	public static int handleLocale(String spec) {
		if (spec == null) return -1;
		spec = spec.trim();
		// Empty text, or anything starting with the home string, means home.
		if (spec.length() == 0 || spec.toLowerCase().startsWith(TimeZoneType.HOME_TIME_ZONE_STRING.toLowerCase())) return -1;
		if (spec.equalsIgnoreCase(TimeZoneType.ALL_TIME_ZONES_STRING)) return -2;
		if (timeZoneTable == null) return -1;
		for (int ix = 0; ix < timeZoneTable.length; ix++)
			if (timeZoneTable[ix] != null && timeZoneTable[ix].fullDescription.equalsIgnoreCase(spec)) return ix;
		int found = findLocaleByOlson(spec);
		if (found >= 0) return found;
		// Prefix match keeps the last matching zone, e.g. "-05:00" matches every -05:00
		// description and the last one listed wins.
		for (int ix = 0; ix < timeZoneTable.length; ix++)
			if (timeZoneTable[ix] != null && timeZoneTable[ix].fullDescription.startsWith(spec)) found = ix;
		if (found >= 0) return found;
		// Offset text such as "+05:00", "-0330" or "+5" picks the first zone with that standard
		// offset.
		if (spec.matches("[+-]\\d{1,2}(:?\\d{2})?")) {
			int offset = getHoursAndMinutes(spec);
			for (int ix = 0; ix < timeZoneTable.length; ix++)
				if (timeZoneTable[ix] != null && timeZoneTable[ix].minutesOffsetFromUTC == offset) return ix;
		}
		return -1;
	}

	/** "+HHMM", "-HH:MM", "+HHMMSS" or "+H" to signed minutes. */
	public static int getHoursAndMinutes(String text) {
		if (text == null) return 0;
		String s = text.trim();
		boolean negative = s.startsWith("-");
		if (s.startsWith("-") || s.startsWith("+")) s = s.substring(1);
		String digits = s.replace(":", "");
		int end = 0;
		while (end < digits.length() && Character.isDigit(digits.charAt(end))) end++;
		digits = digits.substring(0, end);
		// Six digits are HHMMSS; the seconds are dropped, e.g. "+053000" gives 330.
		if (digits.length() == 6) digits = digits.substring(0, 4);
		int minutes;
		// Up to two digits are hours, more are hours then two digits of minutes: "+5" gives 300,
		// "+530" and "+05:30" give 330, "-05:00" gives -300.
		if (digits.length() == 0) minutes = 0;
		else if (digits.length() <= 2) minutes = Integer.parseInt(digits) * 60;
		else minutes = Integer.parseInt(digits.substring(0, digits.length() - 2)) * 60 + Integer.parseInt(digits.substring(digits.length() - 2));
		return negative ? -minutes : minutes;
	}

	/** The zone whose offset and daylight saving rule letter (0 = none) match, else -1. */
	public static int getLocaleFromRuleAndOffset(CALrec calRec, int ruleLetter, int utcOffsetMinutes) {
		if (timeZoneTable == null) return -1;
		// An exact letter match wins wherever it is; otherwise the first zone with the offset,
		// else -1.
		int offsetOnly = -1;
		for (int ix = 0; ix < timeZoneTable.length; ix++) {
			TimeZoneType tz = timeZoneTable[ix];
			if (tz == null || tz.minutesOffsetFromUTC != utcOffsetMinutes) continue;
			// 0 marks a zone without daylight saving, matching a ruleLetter of 0.
			char letter = 0;
			if (tz.dstRulePointer >= 0 && DstRule.dstRuleTable != null && tz.dstRulePointer < DstRule.dstRuleTable.length)
				letter = DstRule.dstRuleTable[tz.dstRulePointer].ruleLetter;
			if (letter == ruleLetter) return ix;
			if (offsetOnly < 0) offsetOnly = ix;
		}
		return offsetOnly;
	}

	/**
	 * Loads timeZoneTable and DstRule.dstRuleTable from WorldTimezones.txt in the user folder (or,
	 * failing that, the program's Pimlical folder), then sets the home, current and create locales
	 * from the preferences.
	 *
	 * File format: UTF-8 text, one entry per line, fields separated by '|' and trimmed. Blank lines
	 * and lines starting with ';' or '#' are ignored.
	 *
	 *   RULE | letter | month,week,weekday | month,week,weekday | HH:MM | minutes | yyyyMMdd or -
	 *     A daylight saving rule: its one-character letter, when daylight saving starts and when it
	 *     ends (month 1-12, week 1-4 or 5 for the last, weekday Sun..Sat or 0-6 with 0 = Sunday),
	 *     the local standard time of both changes, the minutes added, and the date from which the
	 *     rule applies ('-' = no limit). A letter may have several RULE lines, newest first.
	 *
	 *   ZONE | +HH:MM | letter or - | Olson name | abbreviation | description
	 *     A time zone: its standard offset from UTC, its rule letter ('-' = no daylight saving),
	 *     Olson name, abbreviation and the description shown in the zone lists (conventionally
	 *     starting with the offset, e.g. "-05:00 Eastern Time (US & Canada)"). The order of the
	 *     ZONE lines gives the locale numbers, so new zones go at the end.
	 *
	 * A missing or unreadable file leaves a table holding UTC alone.
	 */
	public static void getTimeZoneData() {
		ArrayList<TimeZoneType> zones = new ArrayList<TimeZoneType>();
		ArrayList<Character> zoneLetters = new ArrayList<Character>();
		ArrayList<DstRule> rules = new ArrayList<DstRule>();
		String errors = "";
		File file = null;
		if (Prefs.userPath != null) file = new File(Prefs.userPath + "WorldTimezones.txt");
		if ((file == null || !file.exists()) && Prefs.mainPath != null)
			file = new File(Prefs.mainPath + "Pimlical" + File.separator + "WorldTimezones.txt");
		if (file == null || !file.exists()) {
			errors += "WorldTimezones.txt not found\n";
		} else {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line;
				int lineNumber = 0;
				while ((line = in.readLine()) != null) {
					lineNumber++;
					line = line.trim();
					if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) continue;
					// The -1 limit keeps trailing empty fields, so the field count checks see
					// them.
					String[] f = line.split("\\|", -1);
					for (int ix = 0; ix < f.length; ix++) f[ix] = f[ix].trim();
					try {
						// A RULE line with fewer than seven fields or a letter longer than one
						// character goes to the error branch.
						if (f[0].equalsIgnoreCase("RULE") && f.length >= 7 && f[1].length() == 1) {
							DstRule rule = new DstRule();
							rule.ruleLetter = f[1].charAt(0);
							rule.startDate = parseDstDate(f[2]);
							rule.endDate = parseDstDate(f[3]);
							rule.effectiveMinute = getHoursAndMinutes(f[4]);
							rule.dstAdjustment = Integer.parseInt(f[5]);
							if (!f[6].equals("-")) {
								DateType effective = vCalDateTimeString(f[6]);
								if (effective == null) throw new IllegalArgumentException(f[6]);
								// The effective date belongs to no zone.
								effective.localeID = -2;
								rule.startDate.effectiveDate = effective;
								// A clone, so the start and end dates do not share one object.
								rule.endDate.effectiveDate = (DateType) effective.clone();
							}
							// Northern when daylight saving starts in an earlier month than it
							// ends, e.g. 3 to 11; e.g. 10 to 4 is southern.
							rule.northernHemisphere = rule.startDate.month < rule.endDate.month;
							rules.add(rule);
						} else if (f[0].equalsIgnoreCase("ZONE") && f.length >= 6) {
							// The offset needs a sign: "+5:30" and "-0500" pass, "5:30" does not.
							if (!f[1].matches("[+-]\\d{1,2}:?\\d{2}")) throw new IllegalArgumentException(f[1]);
							TimeZoneType tz = new TimeZoneType();
							tz.minutesOffsetFromUTC = getHoursAndMinutes(f[1]);
							tz.localeDescription = f[3];
							tz.abbreviation = f[4];
							tz.fullDescription = f[5];
							zones.add(tz);
							// Only the first character counts as the letter; '-' or an empty field
							// means no daylight saving.
							zoneLetters.add(f[2].equals("-") || f[2].length() == 0 ? null : Character.valueOf(f[2].charAt(0)));
						} else {
							throw new IllegalArgumentException(f[0]);
						}
					} catch (RuntimeException e) {
						// A bad line (bad number, missing field) is reported and skipped; the rest
						// of the file still loads.
						errors += "Line " + lineNumber + " not understood: " + line + "\n";
					}
				}
			} catch (Exception e) {
				errors += "Unable to read " + file.getPath() + ": " + e + "\n";
			} finally {
				try {
					if (in != null) in.close();
				} catch (Exception e) {
				}
			}
		}

		// Every rule that shares its letter with another is flagged.
		for (int ix = 0; ix < rules.size(); ix++)
			for (int iy = 0; iy < rules.size(); iy++)
				if (ix != iy && rules.get(ix).ruleLetter == rules.get(iy).ruleLetter)
					rules.get(ix).multipleRules = true;
		for (int ix = 0; ix < zones.size(); ix++) {
			Character letter = zoneLetters.get(ix);
			zones.get(ix).dstRulePointer = -1;
			if (letter == null) continue;
			// A zone points to the first RULE line with its letter, the newest by the file's
			// convention.
			for (int iy = 0; iy < rules.size() && zones.get(ix).dstRulePointer < 0; iy++)
				if (rules.get(iy).ruleLetter == letter.charValue()) zones.get(ix).dstRulePointer = iy;
			if (zones.get(ix).dstRulePointer < 0)
				errors += "No RULE for letter " + letter + " used by " + zones.get(ix).localeDescription + "\n";
		}
		// The table always holds at least one zone, so index 0 is valid for guessHomeLocale's last
		// resort.
		if (zones.isEmpty()) {
			TimeZoneType utc = new TimeZoneType();
			utc.dstRulePointer = -1;
			utc.localeDescription = "UTC";
			utc.abbreviation = "UTC";
			utc.fullDescription = "+00:00 UTC";
			zones.add(utc);
		}
		DstRule.dstRuleTable = rules.toArray(new DstRule[rules.size()]);
		timeZoneTable = zones.toArray(new TimeZoneType[zones.size()]);

		// Locales are resolved only now, because handleLocale and guessHomeLocale read both
		// tables.
		homeLocaleID = handleLocale(prefString(Prefs.s_homeTimeZone, ""));
		// The home locale is always a table index, never -1.
		if (homeLocaleID < 0) homeLocaleID = guessHomeLocale();
		currentLocaleID = handleLocale(prefString(Prefs.s_currentTimeZone, TimeZoneType.HOME_TIME_ZONE_STRING));
		createLocaleID = handleLocale(prefString(Prefs.s_createTimeZone, TimeZoneType.HOME_TIME_ZONE_STRING));

		// Errors are reported once, after the tables are already in place.
		if (errors.length() > 0)
			ReadWriteCalendar.writeErrorFile("getTimeZoneData()", errors, null);
	}

	// "month,week,weekday", e.g. "3,2,Sun" for the second Sunday of March
	private static DstDate parseDstDate(String text) {
		String[] parts = text.split(",");
		DstDate dd = new DstDate();
		dd.month = Integer.parseInt(parts[0].trim());
		dd.weekOfMonth = Integer.parseInt(parts[1].trim());
		String dow = parts[2].trim();
		dd.dayOfWeek = -1;
		// One digit is the weekday number; a name needs at least two letters, e.g. "Tu" gives 2,
		// while "S" alone is rejected.
		if (dow.matches("\\d")) dd.dayOfWeek = Integer.parseInt(dow);
		else
			for (int ix = 0; ix < 7 && dow.length() >= 2; ix++)
				if (namesOfDays[ix].toLowerCase().startsWith(dow.toLowerCase())) dd.dayOfWeek = ix;
		// Week 5 means the last such weekday of the month.
		if (dd.month < 1 || dd.month > 12 || dd.weekOfMonth < 1 || dd.weekOfMonth > 5 || dd.dayOfWeek < 0 || dd.dayOfWeek > 6)
			throw new IllegalArgumentException(text);
		return dd;
	}

	// The table zone for this machine's zone: by Olson name, else by offset and daylight saving use.
	private static int guessHomeLocale() {
		TimeZone tz = TimeZone.getDefault();
		int found = findLocaleByOlson(tz.getID());
		if (found >= 0) return found;
		int offset = tz.getRawOffset() / 60000;
		// Without an Olson match, the first zone with the same standard offset and the same use of
		// daylight saving; else UTC, else the first zone.
		for (int ix = 0; ix < timeZoneTable.length; ix++)
			if (timeZoneTable[ix].minutesOffsetFromUTC == offset && (timeZoneTable[ix].dstRulePointer >= 0) == tz.useDaylightTime())
				return ix;
		found = getUTCLocaleID();
		return found >= 0 ? found : 0;
	}

	/*------------------------------------------------------------------------------------*\
	|	Preferences (read only when loaded; Filter initialisers run before that)			|
	\*------------------------------------------------------------------------------------*/
	private static String prefString(int key, String defaultValue) {
		// Failures give the default, since this can run before the preferences are loaded.
		try {
			if (Prefs.preferenceExists(key)) {
				String value = Prefs.getString(key);
				if (value != null && value.length() > 0) return value;
			}
		} catch (RuntimeException e) {
		}
		return defaultValue;
	}

	private static boolean twelveHourClock() {
		try {
			if (Prefs.preferenceExists(Prefs.b_twelveHourClock)) {
				Boolean value = Prefs.getBoolean(Prefs.b_twelveHourClock);
				if (value != null) return value.booleanValue();
			}
		} catch (RuntimeException e) {
		}
		return LOCALE_USES_AM_PM;
	}

	private static boolean localeUsesAmPm() {
		try {
			String pattern = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())).toPattern();
			// An 'a' in the pattern is the am/pm marker; any failure assumes a 12-hour clock.
			return pattern.contains("a");
		} catch (Exception e) {
			return true;
		}
	}

	private static String dateSeparator() {
		return prefString(Prefs.s_dateSeparatorString, "/");
	}

	private static String letterForDay() {
		return prefString(Prefs.s_letterForDay, "d");
	}

	private static String letterForHour() {
		return prefString(Prefs.s_letterForHour, "h");
	}

	private static String letterForMinute() {
		return prefString(Prefs.s_letterForMinute, "m");
	}

	/*------------------------------------------------------------------------------------*\
	|	Text forms																			|
	\*------------------------------------------------------------------------------------*/
	private static String two(int n) {
		// Only 0 to 9 are padded; negative values are left as they are.
		return n < 10 && n >= 0 ? "0" + n : "" + n;
	}

	private String monthName() {
		return month >= 1 && month <= 12 ? namesOfMonths[month - 1] : "" + month;
	}

	private String orderedDate(String monthText) {
		if (dateComponentOrder == 1) return day + " " + monthText + " " + year;
		// Any value above 2 is also treated as Y/M/D.
		if (dateComponentOrder >= 2) return year + " " + monthText + " " + day;
		return monthText + " " + day + ", " + year;
	}

	/** e.g. 3/5/2024, in the field order and separator of the preferences. */
	public String shortDateString() {
		String sep = dateSeparator();
		if (dateComponentOrder == 1) return day + sep + month + sep + year;
		// Only Y/M/D pads month and day, so that form sorts as text.
		if (dateComponentOrder >= 2) return year + sep + two(month) + sep + two(day);
		return month + sep + day + sep + year;
	}

	/** e.g. Mar 5, 2024 */
	public String mediumDateString() {
		return orderedDate(monthName().substring(0, Math.min(3, monthName().length())));
	}

	/** e.g. March 5, 2024 */
	public String long2DateString() {
		return orderedDate(monthName());
	}

	/** e.g. Tue, March 5, 2024 */
	public String longDateString() {
		return namesOfDays[getDayOfWeek()].substring(0, 3) + ", " + long2DateString();
	}

	/** With fullDayName, e.g. Tuesday, March 5, 2024. */
	public String longDateString(boolean fullDayName) {
		return fullDayName ? namesOfDays[getDayOfWeek()] + ", " + long2DateString() : longDateString();
	}

	public String monthAndYear() {
		return monthName() + " " + year;
	}

	private String clockString(boolean withSeconds, boolean compact) {
		String secs = withSeconds ? ":" + two(second) : "";
		if (!twelveHourClock()) return two(hour) + ":" + two(minute) + secs;
		// 0 and 12 show as 12: 0:05 gives "12:05am" and 12:30 gives "12:30pm".
		int h = hour % 12 == 0 ? 12 : hour % 12;
		String suffix = hour < 12 ? "am" : "pm";
		return h + ":" + two(minute) + secs + (compact ? suffix.substring(0, 1) : suffix);
	}

	/** e.g. 9:30am, or 09:30 on a 24-hour clock. */
	public String timeToString() {
		return clockString(false, false);
	}

	/** e.g. 9:30:15am, or 09:30:15. */
	public String longTimeToString() {
		return clockString(true, false);
	}

	/** e.g. 9:30a, or 09:30. */
	public String shortTimeString() {
		return clockString(false, true);
	}

	public String dateAndTimeString() {
		return mediumDateString() + (timed ? " " + timeToString() : "");
	}

	public String fullDateAndTimeString() {
		return longDateString(true) + (timed ? ", " + longTimeToString() : "");
	}

	/** yyyy-MM-dd HH:mm:ss without reading any preference (for logs written before they load). */
	public String dateTimeToStringNoPrefs() {
		return year + "-" + two(month) + "-" + two(day) + " " + two(hour) + ":" + two(minute) + ":" + two(second);
	}

	public static String fixedDateTimeString(DateType d) {
		return fixedDateTimeString(d, true, false);
	}

	/** Fixed-width text that sorts by date and time: yyyy-MM-dd [Day] HH:mm[:ss]. */
	public static String fixedDateTimeString(DateType d, boolean withSeconds, boolean withDayName) {
		if (d == null) return "";
		String text = d.year + "-" + two(d.month) + "-" + two(d.day);
		if (withDayName) text += " " + namesOfDays[d.getDayOfWeek()].substring(0, 3);
		if (d.timed) text += " " + two(d.hour) + ":" + two(d.minute) + (withSeconds ? ":" + two(d.second) : "");
		return text;
	}

	public static String dateTypeToYYYYMMDDString(DateType d) {
		return d.year + two(d.month) + two(d.day);
	}

	/**
	 * vCalendar/iCalendar text. false: yyyyMMdd for untimed dates, else yyyyMMddTHHmmss with a Z
	 * in the UTC locale. true: the property tail, ";VALUE=DATE:yyyyMMdd", ":...Z", ";TZID=olson:..."
	 * or ":..." for a time with no known zone.
	 */
	public String vCalDateTimeString(boolean icsProperty) {
		String date = dateTypeToYYYYMMDDString(this);
		if (!timed) return icsProperty ? ";VALUE=DATE:" + date : date;
		String text = date + "T" + two(hour) + two(minute) + two(second);
		int zone = resolveZone(localeID);
		// Only the UTC locale is written with Z; any other time without a TZID is written as
		// floating.
		if (zone >= 0 && zone == getUTCLocaleID()) return (icsProperty ? ":" : "") + text + "Z";
		if (!icsProperty) return text;
		String olson = zone >= 0 ? timeZoneTable[zone].localeDescription : "";
		return olson.length() > 0 ? ";TZID=" + olson + ":" + text : ":" + text;
	}

	/**
	 * Parses yyyyMMdd (untimed), yyyyMMddTHHmmss[Z] and yyyyMMddTHHmm[Z], optionally after property
	 * parameters such as "VALUE=DATE:" or "TZID=Europe/Paris:". A trailing Z, and the bare
	 * yyyyMMddHHmmss form (FTP MDTM, always UTC), give a UTC time. Null if not a valid date.
	 */
	public static DateType vCalDateTimeString(String text) {
		if (text == null) return null;
		String s = text.trim();
		int locale = -1;
		// Parameters are recognised by a leading letter and a colon; the last colon splits them
		// off, e.g. "TZID=Europe/Paris:20240305T093000".
		if (s.length() > 0 && Character.isLetter(s.charAt(0)) && s.indexOf(':') > 0) {
			String params = s.substring(0, s.lastIndexOf(':'));
			s = s.substring(s.lastIndexOf(':') + 1).trim();
			int tzid = params.toUpperCase().indexOf("TZID=");
			if (tzid >= 0) {
				String olson = params.substring(tzid + 5);
				if (olson.indexOf(';') >= 0) olson = olson.substring(0, olson.indexOf(';'));
				// An unknown TZID gives -1, the home locale.
				locale = findLocaleByOlson(olson.replace("\"", ""));
			}
		}
		// Removing '-' and ':' lets extended forms such as "2024-03-05T09:30:00Z" parse.
		s = s.replace("-", "").replace(":", "");
		Matcher m = VCAL_PATTERN.matcher(s);
		if (!m.matches()) return null;
		DateType dt = new DateType(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		// A bare time has digits straight after the date, e.g. "20240305093000".
		boolean bareTime = m.group(5) != null && m.group(4) == null;
		if (m.group(5) != null) {
			// The bare form must include seconds, so twelve bare digits are rejected.
			if (bareTime && m.group(7) == null) return null;
			dt.timed = true;
			dt.hour = Integer.parseInt(m.group(5));
			dt.minute = Integer.parseInt(m.group(6));
			dt.second = m.group(7) == null ? 0 : Integer.parseInt(m.group(7));
		} else if (m.group(8) != null) {
			// A Z on a date-only value is rejected.
			return null;
		}
		// e.g. "20230229" gives null.
		if (invalidDate(dt)) return null;
		dt.localeID = (m.group(8) != null || bareTime) ? getUTCLocaleID() : locale;
		return dt;
	}

	/*------------------------------------------------------------------------------------*\
	|	Parsing times																		|
	\*------------------------------------------------------------------------------------*/
	// hour, minute, second from "9:30", "9:30 pm", "21:30:15", "930", "9a" ...; null if not a time
	private static int[] parseClock(String text) {
		if (text == null) return null;
		String s = text.trim().toLowerCase();
		// noon and midnight are matched by prefix.
		if (s.startsWith("noon")) return new int[] { 12, 0, 0 };
		if (s.startsWith("midnight")) return new int[] { 0, 0, 0 };
		int h, mi, sec = 0;
		String ampm;
		Matcher m = COMPACT_TIME_PATTERN.matcher(s);
		// Tried first so "930" reads as 9:30 and "1215pm" as 12:15; n / 100 is the hour and n %
		// 100 the minutes.
		if (m.find()) {
			int n = Integer.parseInt(m.group(1));
			h = n / 100;
			mi = n % 100;
			ampm = m.group(2);
		} else {
			m = TIME_PATTERN.matcher(s);
			if (!m.find()) return null;
			h = Integer.parseInt(m.group(1));
			mi = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
			sec = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
			ampm = m.group(4);
			// A bare number followed by more text, e.g. "12 days", is not a time; a bare number
			// alone is an hour, so "9" gives 9:00.
			if (m.group(2) == null && ampm == null && m.end() < s.length()) return null;
		}
		if (ampm != null) {
			// With am/pm the hour must be 1-12: "12am" gives 0, "12pm" 12 and "9pm" 21.
			if (h < 1 || h > 12) return null;
			h = h % 12 + (ampm.startsWith("p") ? 12 : 0);
		}
		if (h > 23 || mi > 59 || sec > 59) return null;
		return new int[] { h, mi, sec };
	}

	/** The time typed in text, on base's date (today if base is null); null if not a time. */
	public static DateType getTimeFromString(String text, DateType base) {
		int[] clock = parseClock(text);
		if (clock == null) return null;
		// base is cloned, so it is not modified; the copy keeps base's locale.
		DateType dt = base != null ? (DateType) base.clone() : getDateRightNow();
		dt.hour = clock[0];
		dt.minute = clock[1];
		dt.second = clock[2];
		dt.timed = true;
		return dt;
	}

	/**
	 * Finds a time such as "9:30", "10am", "at 2:15 pm" in textInOut[0] and returns minutes since
	 * midnight, removing it from the text; -1 (text untouched) if there is none.
	 */
	public static int getMinutesFromTimeString(String[] textInOut) {
		if (textInOut == null || textInOut[0] == null) return -1;
		String text = textInOut[0];
		Matcher m = TIME_IN_TEXT_PATTERN.matcher(text);
		while (m.find()) {
			int h, mi;
			if (m.group(1) != null) {
				h = Integer.parseInt(m.group(1));
				mi = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
				String ampm = (m.group(3) != null ? m.group(3) : m.group(4)).toLowerCase();
				// A match out of range, e.g. "13pm", is skipped and the search goes on to the next
				// match.
				if (h < 1 || h > 12 || mi > 59) continue;
				h = h % 12 + (ampm.startsWith("p") ? 12 : 0);
			} else {
				h = Integer.parseInt(m.group(5));
				mi = Integer.parseInt(m.group(6));
				if (h > 23 || mi > 59) continue;
			}
			// The time is cut out and spaces collapsed: "Meet at 1pm downtown" becomes "Meet
			// downtown" and 780 is returned.
			textInOut[0] = (text.substring(0, m.start()) + " " + text.substring(m.end())).replaceAll("\\s+", " ").trim();
			return h * 60 + mi;
		}
		return -1;
	}

	/*------------------------------------------------------------------------------------*\
	|	Durations																			|
	\*------------------------------------------------------------------------------------*/
	/**
	 * Duration text such as "1d 2h 30m" using the preference letters (abbreviated), or
	 * "1 day 2 hours 30 minutes". Negative values get a leading '-'; null gives "".
	 */
	public static String daysHoursMinutesString(Integer seconds, boolean abbreviated) {
		if (seconds == null) return "";
		// Taken as a long so negating Integer.MIN_VALUE does not overflow.
		long value = Math.abs(seconds.longValue());
		long[] amounts = { value / 86400, (value % 86400) / 3600, (value % 3600) / 60, value % 60 };
		String[] units = abbreviated ? new String[] { letterForDay(), letterForHour(), letterForMinute(), "s" }
				: new String[] { " day", " hour", " minute", " second" };
		String text = "";
		for (int ix = 0; ix < amounts.length; ix++) {
			if (amounts[ix] == 0) continue;
			// e.g. 93784 gives "1 day 2 hours 3 minutes 4 seconds", abbreviated "1d 2h 3m 4s";
			// zero amounts are left out.
			text += (text.length() > 0 ? " " : "") + amounts[ix] + units[ix] + (!abbreviated && amounts[ix] != 1 ? "s" : "");
		}
		// Zero gives "0m" or "0 minutes".
		if (text.length() == 0) return "0" + units[2] + (abbreviated ? "" : "s");
		return (seconds.intValue() < 0 ? "-" : "") + text;
	}

	public static String daysHoursMinutesDifferenceString(DateType from, DateType to, boolean abbreviated) {
		if (from == null || to == null) return "";
		// A wall-clock difference; time zones are not applied.
		return daysHoursMinutesString(Integer.valueOf((int) (to.getSecondsFromDateType() - from.getSecondsFromDateType())), abbreviated);
	}

	/**
	 * Seconds in duration text: numbers each followed by a unit (the preference letters, or w/week,
	 * d/day, h/hr/hour, m/min/minute, s/sec/second; no unit means minutes), or "H:MM". A leading
	 * '-' negates. Null if the text is empty or not a duration.
	 */
	public static Integer getDurationInSeconds(String text) {
		if (text == null) return null;
		String s = text.trim().toLowerCase();
		int sign = 1;
		if (s.startsWith("-") || s.startsWith("+")) {
			sign = s.startsWith("-") ? -1 : 1;
			s = s.substring(1).trim();
		}
		if (s.length() == 0) return null;
		long total = 0;
		// e.g. "1:30" gives 5400.
		if (s.matches("\\d+:\\d{2}")) {
			total = Long.parseLong(s.substring(0, s.indexOf(':'))) * 3600 + Long.parseLong(s.substring(s.indexOf(':') + 1)) * 60;
		} else {
			Matcher m = DURATION_PART.matcher(s);
			int pos = 0;
			while (pos < s.length()) {
				m.region(pos, s.length());
				// The parts must cover the whole text; anything left over gives null. e.g. "2
				// days, 3h" gives 183600 and "1h 30" gives 5400.
				if (!m.lookingAt() || m.end() == pos) return null;
				long unit = durationUnit(m.group(2));
				// More than nine digits are refused, so the product stays far from long overflow.
				if (unit < 0 || m.group(1).length() > 9) return null;
				total += Long.parseLong(m.group(1)) * unit;
				pos = m.end();
			}
		}
		// Totals above Integer.MAX_VALUE give null rather than wrapping.
		if (total > Integer.MAX_VALUE) return null;
		return Integer.valueOf((int) (sign * total));
	}

	private static long durationUnit(String unit) {
		String u = unit.toLowerCase();
		if (u.length() == 0) return 60;
		// The preference letters are checked before the built-in units, so they win where the two
		// clash.
		if (u.equals(letterForDay().toLowerCase())) return 86400;
		if (u.equals(letterForHour().toLowerCase())) return 3600;
		if (u.equals(letterForMinute().toLowerCase())) return 60;
		if (u.matches("w|wk|wks|weeks?")) return 604800;
		if (u.matches("d|dy|days?")) return 86400;
		if (u.matches("h|hr|hrs|hours?")) return 3600;
		if (u.matches("m|mn|min|mins|minutes?")) return 60;
		if (u.matches("s|sec|secs|seconds?")) return 1;
		return -1;
	}

	/**
	 * An RFC 2445 duration such as "-PT15M" or "P1DT2H" (optionally after "RELATED=START:"),
	 * returned as seconds before the start: "-PT15M" gives 900. 0 if not a duration.
	 */
	public static int readRFC2445DurationString(String text) {
		if (text == null) return 0;
		String s = text.trim();
		// Parameters before the last colon are dropped, e.g. "RELATED=START:-PT15M".
		if (s.indexOf(':') >= 0) s = s.substring(s.lastIndexOf(':') + 1).trim();
		Matcher m = RFC2445_DURATION.matcher(s.toUpperCase());
		if (!m.matches()) return 0;
		long[] scale = { 604800, 86400, 3600, 60, 1 };
		long total = 0;
		for (int ix = 0; ix < scale.length; ix++)
			if (m.group(ix + 2) != null) total += Long.parseLong(m.group(ix + 2)) * scale[ix];
		// The sign is inverted: "-PT15M" gives 900 before the start, while "P1DT2H" gives -93600,
		// after it.
		return (int) ("-".equals(m.group(1)) ? total : -total);
	}

	/**
	 * Fixed text derived from a user name (16 hex digits), compared by the registration check
	 * with the stored folder key.
	 */
	public static String timeOfDayString(String userName) {
		String name = userName == null ? "" : userName.trim().toLowerCase();
		long a = 0x2545F491L, b = 0x5851F42DL;
		for (int ix = 0; ix < name.length(); ix++) {
			char c = name.charAt(ix);
			// Each modulus is below 2^32, so each part prints as exactly eight hex digits, and a *
			// 131 or b * 257 stays far inside long range.
			a = (a * 131 + c) % 4294967291L;
			b = (b * 257 + c * 7 + ix) % 4294967279L;
		}
		return String.format("%08X%08X", a, b);
	}
}
