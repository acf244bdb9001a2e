/*
 * Overlays a calendar served over HTTP onto the main window's calendar. The installed data folder
 * is first copied into a temporary home. An HttpServer on a free loopback port then serves a
 * one-event ICS body. The main view is built on the event thread, and one active imported calendar
 * is registered before reReadCalendarFile runs. Finally the cache is scanned for the served event,
 * and its database ID, categories and day are checked.
 */
package RaldeNor;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import BraviVan.CALrec;
import BraviVan.ImportedCalendarType;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import MiviVio.ImportCalendarDialog;
import TaltaDex.FileSystemPaths;

import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File > Overlay / Subscribe to Calendars: a calendar at an address is read into the main window's calendar. */
class OverlayCalendarsTest {

	@TempDir
	Path home;

	@Test
	void anIcsCalendarAtAnAddressIsOverlaidWithItsDatabaseAndCategory() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		assumeTrue(Files.isDirectory(Path.of("/usr/local/PimlicalApp/PimlicalFiles/Pimlical")), "data folder in place");
		Path data = Path.of("/usr/local/PimlicalApp/PimlicalFiles").toRealPath();
		// a user's folders as the install makes them
		try (Stream<Path> files = Files.walk(data)) {
			// Files.walk yields each directory before its contents, so Files.copy creates every
			// empty directory before its files; the root, relativized to an empty path, becomes
			// the Pimlico folder itself.
			for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, home.resolve("Pimlico").resolve(data.relativize(f).toString()));
		}
		// Points the licence lookup at a loopback port with no listener.
		System.setProperty(PimlicalViewCode.LICENSE_SERVER_PROPERTY, "http://127.0.0.1:1/license");
		byte[] ics = ("BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nUID:overlay-item-1\r\nDTSTART;VALUE=DATE:20300311\r\n"
				+ "DTEND;VALUE=DATE:20300312\r\nSUMMARY:Shared holiday\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n").getBytes("UTF-8");
		// Port 0 lets the system choose a free port, which is read back when the import path is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/shared.ics", exchange -> {
			exchange.sendResponseHeaders(200, ics.length);
			exchange.getResponseBody().write(ics);
			exchange.close();
		});
		server.start();
		try {
			SwingUtilities.invokeAndWait(() -> {
				new PimlicalView(PimlicalApp.getApplication(), FileSystemPaths.getMainFilePath(), home.resolve("Pimlico").resolve("Pimlical") + File.separator);
				// File > Overlay's OK: the dialog's table, then the calendar read again
				ImportedCalendarType cal = new ImportedCalendarType();
				cal.importPath = "http://127.0.0.1:" + server.getAddress().getPort() + "/shared.ics";
				// The ID and category set here are what the assertions below expect on the
				// imported item.
				cal.importDatabaseID = 4;
				cal.importCategory = "Shared";
				cal.active = true;
				ImportCalendarDialog.importedCalendars = new ImportedCalendarType[] {cal};
				PimlicalView.pimView.reReadCalendarFile();
			});
		} finally {
			// Stopped in finally so the port is freed even when building the view throws.
			server.stop(0);
		}
		CALrec shared = null;
		// Scans the whole cache; if several records matched, the last one would be kept.
		for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++)
			if ("Shared holiday".equals(ReadWriteCalendar.calGetRecord(ix).description)) shared = ReadWriteCalendar.calGetRecord(ix);
		assertNotNull(shared, "the overlay's item is in the calendar");
		assertEquals(4, shared.databaseID);
		assertArrayEquals(Prefs.getCategoryArray("Shared"), shared.categories);
		// Fields are joined without zero padding, so March gives 3; the event has a date-only
		// start.
		assertEquals("2030-3-11", shared.apptStartDateTime.year + "-" + shared.apptStartDateTime.month + "-" + shared.apptStartDateTime.day);
	}
}
