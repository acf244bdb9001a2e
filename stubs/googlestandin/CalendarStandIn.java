/*
 * Stand-in for the Google Calendar API v3, which cannot be reached from here: a small HTTP server
 * on the loopback interface that keeps one account's calendars and events in memory and answers
 * the calls the program makes (calendar list, colours, events list with showDeleted and paging,
 * insert, update, delete, a changed or deleted instance of a repeating event), computing each
 * answer from what it was sent, as Google does: it gives ids, iCalUIDs, etags, created and
 * updated times, marks deleted events "cancelled", checks times, time zones and recurrence
 * lines, refuses writes to read-only calendars and requires a bearer token from SignInStandIn.
 * The program reaches it through the system property pimlical.google.calendarRootUrl.
 * Run both stand-ins: java googlestandin.CalendarStandIn [--calendar Name]... [--secrets-to folder]
 */
package googlestandin;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.ColorDefinition;
import com.google.api.services.calendar.model.Colors;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import com.google.api.services.calendar.model.Events;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import googlestandin.SignInStandIn.Reply;

public class CalendarStandIn {

	private static final JacksonFactory JSON = JacksonFactory.getDefaultInstance();
	private static final String ID_CHARS = "0123456789abcdefghijklmnopqrstuv";	// base32hex, as Google's event ids
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	private static final String[] CALENDAR_COLORS = {"#ac725e", "#d06b64", "#f83a22", "#fa573c", "#ff7537", "#ffad46",
			"#42d692", "#16a765", "#7bd148", "#b3dc6c", "#fbe983", "#fad165", "#92e1c0", "#9fe1e7", "#9fc6e7", "#4986e7",
			"#9a9cff", "#b99aff", "#c2c2c2", "#cabdbf", "#cca6ac", "#f691b2", "#cd74e6", "#a47ae2"};
	private static final String[] EVENT_COLORS = {"#a4bdfc", "#7ae7bf", "#dbadff", "#ff887c", "#fbd75b", "#ffb878",
			"#46d6db", "#e1e1e1", "#5484ed", "#51b749", "#dc2127"};

	private final HttpServer server;
	private final SignInStandIn signIn;
	private final Map<String, Cal> calendars = new LinkedHashMap<String, Cal>();
	private final SecureRandom random = new SecureRandom();
	private int pageSize = 250;
	private int writes = 0;
	private long lastStamp = 0;

	private static class Cal {
		CalendarListEntry entry;
		List<Event> events = new ArrayList<Event>();
	}

	/** Starts the stand-in on the loopback address, with the account's primary calendar in the given zone; port 0 picks a free port. */
	public CalendarStandIn(int port, SignInStandIn signIn, String timeZone) throws IOException {
		this.signIn = signIn;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/calendar/v3/", exchange -> SignInStandIn.respond(exchange, handle(exchange)));
		server.start();
		addCalendar(signIn.getAccount(), signIn.getAccount(), timeZone, "owner").setPrimary(true);
	}

	/** The root URL to give the program through pimlical.google.calendarRootUrl. */
	public String getRootUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Adds a calendar to the account's list; accessRole is owner, writer or reader. */
	public synchronized CalendarListEntry addCalendar(String id, String summary, String timeZone, String accessRole) {
		int n = calendars.size();
		Cal cal = new Cal();
		cal.entry = new CalendarListEntry().setKind("calendar#calendarListEntry").setId(id).setSummary(summary)
				.setTimeZone(timeZone).setAccessRole(accessRole).setColorId(Integer.toString(n % 24 + 1))
				.setBackgroundColor(CALENDAR_COLORS[n % 24]).setForegroundColor("#000000").setSelected(true)
				.setDefaultReminders(new ArrayList<EventReminder>()).setEtag(etag(System.currentTimeMillis()));
		calendars.put(id, cal);
		return cal.entry;
	}

	/** Adds a calendar with a new group id and returns the id. */
	public synchronized String addCalendar(String summary, String accessRole) {
		String id = newId(26) + "@group.calendar.standin.example";
		addCalendar(id, summary, calendars.values().iterator().next().entry.getTimeZone(), accessRole);
		return id;
	}

	/** The most events (and calendars) in one page when the request names no maxResults. */
	public synchronized void setPageSize(int size) {
		pageSize = size;
	}

	/** How many inserts, updates and deletes were done. */
	public synchronized int getWriteCount() {
		return writes;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized Reply handle(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
		if (!signIn.isValidAccessToken(token, SignInStandIn.CALENDAR_SCOPE)) {
			Reply reply = error(401, "authError", "Invalid Credentials");
			reply.headers.put("WWW-Authenticate", "Bearer realm=\"https://accounts.google.com/\", error=invalid_token");
			return reply;
		}
		String[] p = exchange.getRequestURI().getRawPath().substring("/calendar/v3/".length()).split("/");
		for (int i = 0; i < p.length; i++)
			p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), StandardCharsets.UTF_8);
		Map<String, String> q = SignInStandIn.form(exchange.getRequestURI().getRawQuery());
		String method = exchange.getRequestMethod();
		InputStream in = exchange.getRequestBody();
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")))
			in = new GZIPInputStream(in);
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (p.length == 1 && p[0].equals("colors") && method.equals("GET"))
				return ok(colors());
			if (p.length >= 3 && p[0].equals("users") && p[1].equals("me") && p[2].equals("calendarList") && method.equals("GET")) {
				if (p.length == 3)
					return ok(calendarList(q));
				Cal cal = calendar(p[3]);
				return cal == null ? notFound() : ok(cal.entry);
			}
			if (p.length >= 3 && p[0].equals("calendars") && p[2].equals("events")) {
				Cal cal = calendar(p[1]);
				if (cal == null)
					return notFound();
				if (p.length == 3 && method.equals("GET"))
					return ok(list(cal, q));
				if (p.length == 3 && method.equals("POST"))
					return insert(cal, body);
				if (p.length == 4 && method.equals("GET")) {
					Event event = find(cal, p[3]);
					return event == null ? notFound() : ok(event);
				}
				if (p.length == 4 && method.equals("PUT"))
					return update(cal, p[3], body);
				if (p.length == 4 && method.equals("DELETE"))
					return delete(cal, p[3]);
			}
			return notFound();
		} catch (IllegalArgumentException | com.fasterxml.jackson.core.JsonProcessingException e) {
			return error(400, "parseError", "Parse Error");
		} catch (RuntimeException e) {
			e.printStackTrace();
			return error(500, "backendError", "Backend Error");
		}
	}

	private Cal calendar(String id) {
		if (id.equals("primary"))
			return calendars.values().iterator().next();
		return calendars.get(id);
	}

	private Event find(Cal cal, String id) {
		for (Event event : cal.events)
			if (event.getId().equals(id))
				return event;
		return null;
	}

	private CalendarList calendarList(Map<String, String> q) {
		List<CalendarListEntry> all = new ArrayList<CalendarListEntry>();
		for (Cal cal : calendars.values())
			all.add(cal.entry.clone());
		int[] range = page(q, all.size());
		CalendarList list = new CalendarList().setKind("calendar#calendarList").setEtag(etag(lastStamp))
				.setItems(all.subList(range[0], range[1]));
		if (range[1] < all.size())
			list.setNextPageToken(pageToken(range[1]));
		return list;
	}

	/** From and to indexes of the page the pageToken and maxResults ask for. */
	private int[] page(Map<String, String> q, int size) {
		int max = q.containsKey("maxResults") ? Math.max(1, Math.min(2500, Integer.parseInt(q.get("maxResults")))) : pageSize;
		int from = 0;
		if (q.get("pageToken") != null) {
			String token = new String(java.util.Base64.getUrlDecoder().decode(q.get("pageToken")), StandardCharsets.UTF_8);
			if (!token.startsWith("offset:"))
				throw new IllegalArgumentException(token);
			from = Math.min(size, Integer.parseInt(token.substring(7)));
		}
		return new int[] {from, Math.min(size, from + max)};
	}

	private static String pageToken(int offset) {
		return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + offset).getBytes(StandardCharsets.UTF_8));
	}

	private Colors colors() {
		Map<String, ColorDefinition> calendarColors = new TreeMap<String, ColorDefinition>();
		for (int i = 0; i < CALENDAR_COLORS.length; i++)
			calendarColors.put(Integer.toString(i + 1), new ColorDefinition().setBackground(CALENDAR_COLORS[i]).setForeground("#1d1d1d"));
		Map<String, ColorDefinition> eventColors = new TreeMap<String, ColorDefinition>();
		for (int i = 0; i < EVENT_COLORS.length; i++)
			eventColors.put(Integer.toString(i + 1), new ColorDefinition().setBackground(EVENT_COLORS[i]).setForeground("#1d1d1d"));
		return new Colors().setKind("calendar#colors").setCalendar(calendarColors).setEvent(eventColors)
				.setUpdated(new DateTime(new Date(1356998400000L), UTC));
	}

	/** Deleted events are listed only with showDeleted, apart from deleted instances of repeating events. */
	private Events list(Cal cal, Map<String, String> q) {
		boolean showDeleted = "true".equals(q.get("showDeleted"));
		List<Event> shown = new ArrayList<Event>();
		long updated = 0;
		for (Event event : cal.events) {
			updated = Math.max(updated, event.getUpdated().getValue());
			if (showDeleted || !"cancelled".equals(event.getStatus()) || event.getRecurringEventId() != null)
				shown.add(event.clone());
		}
		int[] range = page(q, shown.size());
		Events events = new Events().setKind("calendar#events").setEtag(etag(updated)).setSummary(cal.entry.getSummary())
				.setTimeZone(cal.entry.getTimeZone()).setAccessRole(cal.entry.getAccessRole())
				.setDefaultReminders(cal.entry.getDefaultReminders()).setUpdated(new DateTime(new Date(updated), UTC))
				.setItems(shown.subList(range[0], range[1]));
		if (range[1] < shown.size())
			events.setNextPageToken(pageToken(range[1]));
		return events;
	}

	private Reply insert(Cal cal, String body) throws IOException {
		if (cal.entry.getAccessRole().equals("reader"))
			return readOnly();
		Event event = JSON.fromString(body, Event.class);
		String problem = check(event);
		if (problem != null)
			return error(400, "invalid", problem);
		if (event.getId() == null)
			event.setId(newId(26));
		else if (!event.getId().matches("[0-9a-v]{5,1024}"))
			return error(400, "invalid", "Invalid resource id value.");
		else if (find(cal, event.getId()) != null)
			return error(409, "duplicate", "The requested identifier already exists.");
		if (event.getICalUID() == null)
			event.setICalUID(event.getId() + "@google.com");
		for (Event other : cal.events)
			if (other.getRecurringEventId() == null && other.getICalUID().equals(event.getICalUID()))
				return error(409, "duplicate", "The requested identifier already exists.");
		event.setRecurringEventId(null);
		event.setOriginalStartTime(null);
		stamp(cal, event, null);
		cal.events.add(event);
		writes++;
		return ok(event);
	}

	private Reply update(Cal cal, String id, String body) throws IOException {
		Event old = find(cal, id);
		Event parent = old == null ? parentOfInstance(cal, id) : null;
		if (old == null && parent == null)
			return notFound();
		if (cal.entry.getAccessRole().equals("reader"))
			return readOnly();
		Event event = JSON.fromString(body, Event.class);
		if (old != null) {
			event.setId(old.getId()).setICalUID(old.getICalUID()).setRecurringEventId(old.getRecurringEventId())
					.setOriginalStartTime(old.getOriginalStartTime());
		} else {
			event.setId(id).setICalUID(parent.getICalUID()).setRecurringEventId(parent.getId())
					.setOriginalStartTime(originalStart(parent, id)).setRecurrence(null);
		}
		if (event.getRecurringEventId() != null && event.getRecurrence() != null)
			return error(400, "invalid", "Invalid recurrence rule.");
		String problem = check(event);
		if (problem != null)
			return error(400, "invalid", problem);
		stamp(cal, event, old);
		if (old != null)
			cal.events.set(cal.events.indexOf(old), event);
		else
			cal.events.add(event);
		writes++;
		return ok(event);
	}

	private Reply delete(Cal cal, String id) throws IOException {
		Event old = find(cal, id);
		Event parent = old == null ? parentOfInstance(cal, id) : null;
		if (old == null && parent == null)
			return notFound();
		if (cal.entry.getAccessRole().equals("reader"))
			return readOnly();
		if (old != null && "cancelled".equals(old.getStatus()))
			return error(410, "deleted", "Resource has been deleted");
		if (old == null) {
			old = new Event().setId(id).setICalUID(parent.getICalUID()).setRecurringEventId(parent.getId())
					.setOriginalStartTime(originalStart(parent, id));
			cal.events.add(old);
		}
		old.setStatus("cancelled");
		stamp(cal, old, old);
		if (old.getRecurrence() != null)
			for (Event instance : cal.events)
				if (old.getId().equals(instance.getRecurringEventId()) && !"cancelled".equals(instance.getStatus()))
					stamp(cal, instance.setStatus("cancelled"), instance);
		writes++;
		return new Reply(204, "text/plain", "");
	}

	/** The repeating event whose instance the id names (parentId_yyyyMMdd or parentId_yyyyMMddTHHmmssZ), or null. */
	private Event parentOfInstance(Cal cal, String id) {
		int cut = id.lastIndexOf('_');
		if (cut < 0)
			return null;
		Event parent = find(cal, id.substring(0, cut));
		if (parent == null || parent.getRecurrence() == null || "cancelled".equals(parent.getStatus()))
			return null;
		String suffix = id.substring(cut + 1);
		boolean allDay = parent.getStart().getDateTime() == null;
		return suffix.matches(allDay ? "\\d{8}" : "\\d{8}T\\d{6}Z") ? parent : null;
	}

	private static EventDateTime originalStart(Event parent, String instanceId) {
		String s = instanceId.substring(instanceId.lastIndexOf('_') + 1);
		if (s.length() == 8)
			return new EventDateTime().setDate(new DateTime(s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6)));
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
			format.setTimeZone(UTC);
			return new EventDateTime().setDateTime(new DateTime(format.parse(s), UTC)).setTimeZone(parent.getStart().getTimeZone());
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(s);
		}
	}

	/** What Google would refuse in an event sent to it, or null. */
	private static String check(Event event) {
		if (event.getStatus() != null && !Arrays.asList("confirmed", "tentative", "cancelled").contains(event.getStatus()))
			return "Invalid value for: status";
		if (event.getTransparency() != null && !Arrays.asList("opaque", "transparent").contains(event.getTransparency()))
			return "Invalid value for: transparency";
		if (event.getVisibility() != null && !Arrays.asList("default", "public", "private", "confidential").contains(event.getVisibility()))
			return "Invalid value for: visibility";
		EventDateTime start = event.getStart(), end = event.getEnd();
		if (start == null || (start.getDate() == null) == (start.getDateTime() == null))
			return "Missing start time.";
		if (end == null || (end.getDate() == null) == (end.getDateTime() == null))
			return "Missing end time.";
		if ((start.getDate() == null) != (end.getDate() == null))
			return "Start and end times must either both be date or both be dateTime.";
		for (EventDateTime time : new EventDateTime[] {start, end})
			if (time.getTimeZone() != null && !ZoneId.getAvailableZoneIds().contains(time.getTimeZone()))
				return "Invalid time zone definition for " + (time == start ? "start" : "end") + " time.";
		long from = start.getDate() != null ? start.getDate().getValue() : start.getDateTime().getValue();
		long to = end.getDate() != null ? end.getDate().getValue() : end.getDateTime().getValue();
		if (to < from || (start.getDate() != null && to == from))
			return "The specified time range is empty.";
		if (event.getRecurrence() != null) {
			List<String> lines = new ArrayList<String>();
			for (String entry : event.getRecurrence())
				for (String line : entry.split("\\r?\\n"))
					if (line.trim().length() > 0)
						lines.add(line.trim());
			for (String line : lines) {
				String tag = line.toUpperCase();
				if (!(tag.startsWith("RRULE:FREQ=") || tag.startsWith("EXRULE:FREQ=") || tag.startsWith("RDATE") || tag.startsWith("EXDATE")))
					return "Invalid recurrence rule.";
			}
			if (start.getDateTime() != null && start.getTimeZone() == null)
				return "Missing time zone definition for start time.";
			if (end.getDateTime() != null && end.getTimeZone() == null)
				return "Missing time zone definition for end time.";
			event.setRecurrence(lines.isEmpty() ? null : lines);
		}
		return null;
	}

	/** Sets what Google sets on a stored event: kind, times, etag, status, creator, organiser, link. */
	private void stamp(Cal cal, Event event, Event old) {
		long now = Math.max(System.currentTimeMillis(), lastStamp + 1);
		lastStamp = now;
		event.setKind("calendar#event").setEtag(etag(now)).setUpdated(new DateTime(new Date(now), UTC));
		event.setCreated(old != null && old.getCreated() != null ? old.getCreated() : new DateTime(new Date(now), UTC));
		if (event.getStatus() == null)
			event.setStatus("confirmed");
		if (event.getRecurringEventId() != null && "cancelled".equals(event.getStatus()) && event.getSummary() == null)
			return;
		event.setSequence(old != null && old.getSequence() != null ? old.getSequence() : 0);
		event.setCreator(new Event.Creator().setEmail(signIn.getAccount()).setSelf(true));
		event.setOrganizer(new Event.Organizer().setEmail(cal.entry.getId()).setDisplayName(cal.entry.getSummary()).setSelf(true));
		event.setHtmlLink("http://127.0.0.1:" + server.getAddress().getPort() + "/calendar/event?eid=" + event.getId());
		if (event.getReminders() == null)
			event.setReminders(new Event.Reminders().setUseDefault(true));
	}

	private String etag(long stamp) {
		return "\"" + stamp + "000\"";
	}

	private String newId(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
		return sb.toString();
	}

	private static Reply ok(GenericJson body) throws IOException {
		return SignInStandIn.json(200, body);
	}

	private static Reply notFound() throws IOException {
		return error(404, "notFound", "Not Found");
	}

	private static Reply readOnly() throws IOException {
		return error(403, "requiredAccessLevel", "You need to have writer access to this calendar.");
	}

	/** An error in Google's JSON form, which the client library turns into a GoogleJsonResponseException. */
	private static Reply error(int code, String reason, String message) throws IOException {
		GenericJson item = new GenericJson();
		item.set("domain", "global");
		item.set("reason", reason);
		item.set("message", message);
		GenericJson error = new GenericJson();
		error.set("errors", Arrays.asList(item));
		error.set("code", code);
		error.set("message", message);
		GenericJson body = new GenericJson();
		body.set("error", error);
		return SignInStandIn.json(code, body);
	}

	/**
	 * Starts the sign-in stand-in and this one on free loopback ports (or --port and --signin-port),
	 * with the account's primary calendar and one calendar per --calendar, writes the program's
	 * client-secrets file into the --secrets-to folder, and prints the settings to start the program
	 * with and a token for changing the calendars from outside the program.
	 */
	public static void main(String[] args) throws IOException {
		int port = 0, signInPort = 0;
		String account = "standin.user@example.com";
		String zone = ZoneId.systemDefault().getId();
		List<String> names = new ArrayList<String>();
		File secrets = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--signin-port")) signInPort = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--account")) account = args[i + 1];
			else if (args[i].equals("--zone")) zone = args[i + 1];
			else if (args[i].equals("--calendar")) names.add(args[i + 1]);
			else if (args[i].equals("--secrets-to")) secrets = new File(args[i + 1]);
		}
		SignInStandIn signIn = new SignInStandIn(signInPort, account);
		CalendarStandIn calendar = new CalendarStandIn(port, signIn, zone);
		for (String name : names)
			System.out.println("calendar " + name + ": " + calendar.addCalendar(name, "owner"));
		if (secrets != null)
			System.out.println("wrote " + SignInStandIn.writeClientSecrets(secrets));
		String classes = new File(CalendarStandIn.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath();
		System.out.println("Start the program with:");
		System.out.println("  -D" + "pimlical.google.calendarRootUrl=" + calendar.getRootUrl()
				+ " -Dpimlical.google.authUrl=" + signIn.getAuthUrl()
				+ " -Dpimlical.google.tokenUrl=" + signIn.getTokenUrl()
				+ " -Dpimlical.google.oauth2RootUrl=" + signIn.getOauth2RootUrl()
				+ " \"-Dpimlical.google.browser=java -cp " + classes + " googlestandin.SignInBrowser\"");
		System.out.println("Token for changes from outside the program (an hour): " + signIn.issueAccessToken());
	}
}
