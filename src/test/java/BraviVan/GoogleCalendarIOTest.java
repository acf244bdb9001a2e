/*
 * Runs the program's sign-in (OAuth2Access) and its two-way Google Calendar sync against local
 * servers from SignInStandIn and CalendarStandIn, with user.home, Prefs.userPath, preferences, the
 * default time zone and the in-memory record database pointed into one temporary directory. A
 * second API client, device, edits the same account's calendars directly, and each test compares
 * what ends up on each side. A daemon watcher records and closes any showing JOptionPane dialog so
 * modal messages cannot block a sync. Static state (record cache,
 * GoogleCalendarIO.googleCalendars, Prefs) carries over between tests, and stop() puts the
 * JVM-wide settings back.
 */
package BraviVan;

import static org.junit.jupiter.api.Assertions.*;

import MiviVio.GoogleDialog;
import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;
import TaltaDex.FileSystemPaths;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import googlestandin.CalendarStandIn;
import googlestandin.SignInBrowser;
import googlestandin.SignInStandIn;

import java.awt.Window;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sign-in and two-way sync through the program's own code (OAuth2Access, GoogleDialog.googleLogin,
 * GoogleCalendarIO.syncAllGoogleCalendars) against the Calendar and sign-in stand-ins in stubs/;
 * the browser is the stand-in browser, started as the setting pimlical.google.browser says.
 */
class GoogleCalendarIOTest {

	/**
	 * Being static, one directory is made for the whole class and shared by every test; it serves
	 * as both user.home and Prefs.userPath.
	 */
	@TempDir
	static Path home;
	private static SignInStandIn signIn;
	private static CalendarStandIn server;
	private static Calendar device;	// another device of the same account
	private static String workId;
	/**
	 * Synchronized because the watcher thread appends while the test thread reads, removes and
	 * clears.
	 */
	private static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private static Thread watcher;
	/**
	 * Captured when the class loads so stop() can restore them whatever the program under test did
	 * to the streams.
	 */
	private static PrintStream out = System.out, err = System.err;
	private static String userHome = System.getProperty("user.home");
	/**
	 * Read before standIns switches the default zone to New York, so stop() can restore the
	 * machine's real zone.
	 */
	private static TimeZone zone = TimeZone.getDefault();

	@BeforeAll
	static void standIns() throws Exception {
		System.setProperty("user.home", home.toString());
		signIn = new SignInStandIn(0, "tester@example.com");
		server = new CalendarStandIn(0, signIn, "America/New_York");
		// With several events in Work, a page size of 2 splits each listing across pages.
		server.setPageSize(2);	// the program reads every page
		workId = server.addCalendar("Work", "owner");
		// Location of the compiled SignInBrowser class, used as the classpath of the separate JVM
		// that plays the browser.
		String classes = new File(SignInBrowser.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// These properties send the program's calendar, authorization, token and OAuth2 calls to
		// the local servers; they are set before any sign-in.
		System.setProperty(OAuth2Access.CALENDAR_ROOT_URL_PROPERTY, server.getRootUrl());
		System.setProperty(OAuth2Access.AUTH_URL_PROPERTY, signIn.getAuthUrl());
		System.setProperty(OAuth2Access.TOKEN_URL_PROPERTY, signIn.getTokenUrl());
		System.setProperty(OAuth2Access.OAUTH2_ROOT_URL_PROPERTY, signIn.getOauth2RootUrl());
		// The setting is a whole command line: the running JRE's java, with -cp pointing at the
		// class location above, then SignInBrowser's main class.
		System.setProperty(OAuth2Access.BROWSER_PROPERTY, new File(System.getProperty("java.home"), "bin/java") + " -cp " + classes + " " + SignInBrowser.class.getName());
		// device skips the browser: it takes a token straight from signIn and sends it as a Bearer
		// header on every request, so it never touches the program's stored credential.
		final String token = signIn.issueAccessToken();
		device = new Calendar.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(),
				request -> request.getHeaders().setAuthorization("Bearer " + token)).setRootUrl(server.getRootUrl()).setApplicationName("device").build();

		FileSystemPaths.osFilePathSeparator = File.separator;	// as the program's start sets it
		Prefs.setupAllPreferenceDefaults();
		// Palm sync starts off; only the deletion test turns it on, and its finally block turns it
		// back off.
		Prefs.setObject(Prefs.b_synchronizeWithPalmOS, false);
		Prefs.setObject(Prefs.b_includeTimeZoneSupport, true);
		Prefs.userPath = home.toString() + File.separator;
		// A relative path, so the time zone table is read from the working directory and the tests
		// must be started from the project root.
		Files.copy(Path.of("PimlicalFiles", "Pimlical", "WorldTimezones.txt"), home.resolve("WorldTimezones.txt"));
		SignInStandIn.writeClientSecrets(home.toFile());
		// Must come before getTimeZoneData and getDateRightNow so the zone data and today are
		// worked out in New York time.
		TimeZone.setDefault(TimeZone.getTimeZone(NEW_YORK));	// the user's machine is in New York
		DateType.getTimeZoneData();
		DateType.today = DateType.getDateRightNow();
		DateType.getYesterdaysDate();
		// Only registers Unfiled when no category table exists yet, so a table built earlier in
		// the same JVM is kept.
		if (Category.categoryIDArray == null) Category.getCategoryID("Unfiled", Category.UNFILED_CATEGORY);
		MoreCommands.savedObjectArray = new Object[MoreCommands.savedObjectArraySize];
		if (PimlicalView.jLabelNumberOfAppointmentsRef == null) PimlicalView.jLabelNumberOfAppointmentsRef = new JLabel();
		// Starts from an empty record cache, so only records the tests insert or pull in are
		// present.
		ReadWriteCalendar.clearOutDatabaseForRead();

		// message boxes are modal: note and close each one
		watcher = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						// Stored as "title: message"; the deletion test expects the title "Please
						// confirm" at the start.
						messages.add(((JDialog) w).getTitle() + ": " + ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
						// Disposing on the event thread closes the modal dialog, so the program's
						// show call returns as if the user closed the box rather than answering
						// yes.
						SwingUtilities.invokeLater(w::dispose);
					}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// Daemon, so the polling loop cannot keep the JVM alive if stop() is never reached.
		watcher.setDaemon(true);
		watcher.start();
	}

	@AfterAll
	static void stop() {
		watcher.interrupt();
		server.stop();
		signIn.stop();
		System.setOut(out);
		System.setErr(err);
		System.setProperty("user.home", userHome);
		for (String p : new String[] {OAuth2Access.CALENDAR_ROOT_URL_PROPERTY, OAuth2Access.AUTH_URL_PROPERTY, OAuth2Access.TOKEN_URL_PROPERTY,
				OAuth2Access.OAUTH2_ROOT_URL_PROPERTY, OAuth2Access.BROWSER_PROPERTY})
			System.clearProperty(p);
		// Clearing these static tables makes a later test class in the same JVM build its own
		// instead of inheriting this class's.
		GoogleCalendarIO.googleCalendars = null;
		ReadWriteCalendar.clearOutDatabaseForRead();
		DateType.timeZoneTable = null;
		DstRule.dstRuleTable = null;
		DateType.homeLocaleID = 0;
		DateType.currentLocaleID = -1;
		TimeZone.setDefault(zone);
	}

	@Test
	void signsInThroughTheBrowserOnceAndAgainAfterAReset() throws Exception {
		// The reset shows a confirmation box; the watcher records it, so it is the first message.
		OAuth2Access.resetGoogleAuthentication();
		assertTrue(messages.remove(0).startsWith("Authentication Reset"), "the reset is confirmed");
		int before = signIn.getAuthorizationCount();
		// An empty string is the success result; the authorization count shows the browser ran
		// once.
		assertEquals("", OAuth2Access.oAuthLogin());
		assertEquals(before + 1, signIn.getAuthorizationCount(), "the sign-in page was opened and approved");
		assertEquals(server.getRootUrl(), OAuth2Access.calendarService.getRootUrl());
		// A second login with the stored credential must not open the browser, so the count stays
		// the same.
		assertEquals("", OAuth2Access.oAuthLogin());
		assertEquals(before + 1, signIn.getAuthorizationCount(), "the stored credential is used");
		OAuth2Access.resetGoogleAuthentication();
		// Drops the second reset's confirmation so it is not left in messages for the next test.
		messages.clear();
		assertEquals("", OAuth2Access.oAuthLogin());
		assertEquals(before + 2, signIn.getAuthorizationCount(), "after a reset the user signs in again");
	}

	private static final ZoneId NEW_YORK = ZoneId.of("America/New_York");

	/**
	 * The offset in the ISO string follows New York daylight saving: 12:00 in early March formats
	 * with -05:00, in April with -04:00.
	 */
	private static EventDateTime at(LocalDate day, int hour, int minute) {
		return new EventDateTime().setTimeZone(NEW_YORK.getId())
				.setDateTime(new DateTime(ZonedDateTime.of(day, LocalTime.of(hour, minute), NEW_YORK).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)));
	}

	private static Event timed(String summary, LocalDate day, int hour, int minutes) {
		// The event starts on the hour and ends at the given minute of that same hour, so (12, 45)
		// gives 12:00 to 12:45.
		return new Event().setSummary(summary).setStart(at(day, hour, 0)).setEnd(at(day, hour, minutes));
	}

	private static Event remote(String summary) throws Exception {
		// Deleted events are listed too, so this can return a cancelled event; null when no
		// summary matches.
		for (Event e : device.events().list(workId).setShowDeleted(true).setMaxResults(2500).execute().getItems())
			if (summary.equals(e.getSummary()))
				return e;
		return null;
	}

	private static CALrec local(String description) {
		for (int i = 0; i < ReadWriteCalendar.totalRecordsInDatabase; i++) {
			CALrec r = ReadWriteCalendar.calGetRecord(i);
			// Deleted records are skipped, so a description whose only record is deleted gives
			// null.
			if (r.description.equals(description) && !r.deleted)
				return r;
		}
		return null;
	}

	private static List<String> localSnapshot() {
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < ReadWriteCalendar.totalRecordsInDatabase; i++) {
			CALrec r = ReadWriteCalendar.calGetRecord(i);
			// Each record becomes one string of description, start, end, deleted flag, unique ID
			// and any recurrence rule; sorting makes the comparison ignore record order in the
			// cache.
			String s = r.description + "|" + r.apptStartDateTime.fullDateAndTimeString() + "|" + r.apptEndDateTime.fullDateAndTimeString() + "|" + r.deleted + "|" + r.uniqueID.uidString;
			if (r.repeat != null) {
				s += "|" + GoogleCalendarIO.recurrenceRule(r);
			}
			all.add(s);
		}
		Collections.sort(all);
		return all;
	}

	private static void sync() {
		messages.clear();
		GoogleCalendarIO.syncAllGoogleCalendars(null, GoogleDialog.NO_DRAW);
		// Any dialog shown during the sync fails the test with the recorded titles and texts.
		assertEquals(List.of(), messages, "no message boxes during the sync");
	}

	@Test
	void syncsBothWaysKeepsRepeatsAndASecondSyncChangesNothing() throws Exception {
		// Every date is placed in next year, whatever day the test runs.
		int year = DateType.getDateRightNow().year + 1;
		// The first Monday on or after March 1; if March 1 is a Wednesday, monday is March 6.
		LocalDate monday = LocalDate.of(year, 3, 1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
		device.events().insert(workId, timed("Remote lunch", monday.plusDays(1), 12, 45)).execute();
		device.events().insert(workId, timed("Remote maybe", monday.plusDays(4), 15, 30).setStatus("tentative").setTransparency("opaque")).execute();
		device.events().insert(workId, timed("Remote to change", monday.plusDays(2), 9, 30)).execute();
		device.events().insert(workId, timed("Remote to delete", monday.plusDays(3), 9, 30)).execute();
		Event standup = timed("Remote standup", monday, 9, 15);
		// The exception removes the second Monday's 09:00 occurrence, written in New York local
		// time as yyyyMMdd then T090000.
		standup.setRecurrence(Arrays.asList("RRULE:FREQ=WEEKLY;BYDAY=MO", "EXDATE;TZID=America/New_York:" + monday.plusDays(7).format(DateTimeFormatter.BASIC_ISO_DATE) + "T090000"));
		standup = device.events().insert(workId, standup).execute();
		// Instance ID suffix for the third Monday in UTC. That Monday falls between March 15 and
		// 21, always after the second Sunday of March, so 09:00 is EDT and the suffix always ends
		// T130000Z.
		String deletedOccurrence = ZonedDateTime.of(monday.plusDays(14), LocalTime.of(9, 0), NEW_YORK).withZoneSameInstant(ZoneOffset.UTC)
				.format(DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'"));
		// The first Thursday falls on April 1 to 7, so adding 7 days below stays inside April.
		LocalDate thursday = LocalDate.of(year, 4, 1).with(TemporalAdjusters.nextOrSame(DayOfWeek.THURSDAY));

		// Replaces any earlier calendar list, so only Work takes part in this sync.
		GoogleCalendarIO.googleCalendars = new ImportedCalendarType[] {new ImportedCalendarType()};
		ImportedCalendarType work = GoogleCalendarIO.googleCalendars[0];
		work.importName = "Work";
		work.importCategory = "G_Work";
		work.importPath = workId;
		work.importDatabaseID = 4;
		work.update = work.active = true;
		// Both the ID and the name G_Work go on the local records below.
		int category = Category.getCategoryID("G_Work", -1);

		CALrec meeting = new CALrec();
		meeting.description = "Local meeting";
		meeting.apptStartDateTime = new DateType(year, 4, 20, 14, 0, 0);
		meeting.apptEndDateTime = new DateType(year, 4, 20, 15, 0, 0);
		meeting.categories[0] = category;
		meeting.categoriesAsString = "G_Work";
		// Marked as new so the sync sends these records to Work.
		CalendarRecord.setAsNewRecord(meeting, false);
		ReadWriteCalendar.insertRecordIntoCache(meeting);
		CALrec weekly = new CALrec();
		weekly.description = "Local weekly";
		weekly.apptStartDateTime = new DateType(year, 4, thursday.getDayOfMonth(), 8, 0, 0);
		weekly.apptEndDateTime = new DateType(year, 4, thursday.getDayOfMonth(), 8, 30, 0);
		weekly.categories[0] = category;
		weekly.categoriesAsString = "G_Work";
		weekly.repeat = new RepeatItem();
		// Fills weekly.repeat from the rule: every Thursday.
		IcalIO.getiCalendarRepeatSpecification(weekly, "RRULE:FREQ=WEEKLY;BYDAY=TH");
		// The second Thursday becomes an exception; it has to come back as an EXDATE on the sent
		// event.
		CalendarRecord.addExceptionDate(weekly, new DateType(year, 4, thursday.getDayOfMonth() + 7), false);
		CalendarRecord.setAsNewRecord(weekly, false);
		ReadWriteCalendar.insertRecordIntoCache(weekly);

		sync();
		assertNotNull(remote("Local meeting"), "a new local item is sent");
		Event sent = remote("Local weekly");
		assertTrue(sent.getRecurrence().stream().anyMatch(l -> l.startsWith("RRULE:FREQ=WEEKLY")), "" + sent.getRecurrence());
		assertTrue(sent.getRecurrence().stream().anyMatch(l -> l.startsWith("EXDATE") && l.contains(thursday.plusDays(7).format(DateTimeFormatter.BASIC_ISO_DATE))), "" + sent.getRecurrence());
		assertNotNull(local("Remote lunch"), "a new remote item is brought in");
		assertEquals(12, local("Remote lunch").apptStartDateTime.hour);
		assertEquals(CALrec.TYPE_TENTATIVE, local("Remote maybe").type, "a tentative remote item stays tentative");
		CALrec standupHere = local("Remote standup");
		// The remote EXDATE comes in as exactly one local exception on the second Monday.
		assertEquals(1, standupHere.repeat.exceptionCount, "the remote exception date comes with the repeat");
		assertEquals(monday.plusDays(7).getDayOfMonth(), standupHere.repeat.exceptionList[0].day);
		assertEquals(1, local("Local weekly").repeat.exceptionCount);

		List<String> before = localSnapshot();
		// The server's write count before and after the second sync shows whether the program sent
		// anything.
		int writes = server.getWriteCount();
		sync();
		assertEquals(writes, server.getWriteCount(), "nothing is sent when nothing changed");
		assertEquals(before, localSnapshot(), "nothing changes here when nothing changed");

		Event change = remote("Remote to change");
		device.events().update(workId, change.getId(), change.setSummary("Remote changed")).execute();
		device.events().delete(workId, remote("Remote to delete").getId()).execute();
		// Deletes one occurrence by its instance ID, the series ID plus "_" plus the UTC start
		// built above.
		device.events().delete(workId, standup.getId() + "_" + deletedOccurrence).execute();
		sync();
		// The renamed event must replace the old record, not sit beside it.
		assertNull(local("Remote to change"));
		assertEquals(9, local("Remote changed").apptStartDateTime.hour, "a remote change is applied");
		assertNull(local("Remote to delete"), "a remote delete is applied");
		standupHere = local("Remote standup");
		assertEquals(2, standupHere.repeat.exceptionCount, "a remotely deleted occurrence becomes an exception");
		assertEquals(2, standupHere.repeat.repeatType);
	}

	private static int liveEvents(String calendarId) throws Exception {
		int live = 0;
		// Cancelled events are listed because deleted ones are shown, so they are left out of the
		// count.
		for (Event e : device.events().list(calendarId).setShowDeleted(true).setMaxResults(2500).execute().getItems())
			if (!"cancelled".equals(e.getStatus()))
				live++;
		return live;
	}

	@Test
	void itemsGoneFromTheCalendarAreDeletedInGoogleOnlyUpToTheMaximumWithoutAYes() throws Exception {
		// A new calendar, and the only one in googleCalendars, so Work is not synced here.
		String homeId = server.addCalendar("Home", "owner");
		ImportedCalendarType home = new ImportedCalendarType();
		home.importName = "Home";
		home.importCategory = "G_Home";
		home.importPath = homeId;
		home.importDatabaseID = 5;
		home.update = home.active = true;
		GoogleCalendarIO.googleCalendars = new ImportedCalendarType[] {home};
		// Each visit carries both the Home and G_Home categories.
		int[] categories = {Category.getCategoryID("Home", -1), Category.getCategoryID("G_Home", -1)};
		int year = DateType.getDateRightNow().year + 1;
		for (int day = 1; day <= 3; day++) {
			CALrec visit = new CALrec();
			visit.description = "Home visit " + day;
			visit.apptStartDateTime = new DateType(year, 5, day, 10, 0, 0);
			visit.apptEndDateTime = new DateType(year, 5, day, 11, 0, 0);
			// Cloned so the three records do not share one array.
			visit.categories = categories.clone();
			visit.categoriesAsString = Category.getAllCategoryNames(categories);
			CalendarRecord.setAsNewRecord(visit, false);
			ReadWriteCalendar.insertRecordIntoCache(visit);
		}
		// Turned on only inside the try; finally turns it off again and sets the maximum to 20.
		Prefs.setObject(Prefs.b_synchronizeWithPalmOS, true);
		try {
			sync();
			assertEquals(3, liveEvents(homeId), "the three items are sent");

			// the items leave the calendar entirely, not as deleted records
			for (int i = ReadWriteCalendar.totalRecordsInDatabase - 1; i >= 0; i--)
				if (ReadWriteCalendar.calGetRecord(i).description.startsWith("Home visit"))
					ReadWriteCalendar.calRemoveRecord(i);
			// The three visits were removed from the cache outright, not marked deleted, and the
			// maximum is set below three.
			Prefs.setObject(Prefs.i_maximumItemsToSafelyDelete, 2);
			messages.clear();
			// Called directly instead of through sync(), because a confirmation box is expected
			// here.
			GoogleCalendarIO.syncAllGoogleCalendars(null, GoogleDialog.NO_DRAW);
			assertEquals(2, liveEvents(homeId), "without a yes, deleting stops at the maximum");
			assertFalse(messages.isEmpty(), "the user is asked at the maximum");
			// The confirmation box is the only dialog allowed, and it names the calendar Home.
			for (String m : messages)
				assertTrue(m.startsWith("Please confirm: Pimlical has now deleted 2 Items in the Google calendar: Home"), m);
		} finally {
			messages.clear();
			Prefs.setObject(Prefs.b_synchronizeWithPalmOS, false);
			Prefs.setObject(Prefs.i_maximumItemsToSafelyDelete, 20);
		}
	}
}
