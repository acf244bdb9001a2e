/*
 * Checks the update check against a loopback HTTP server that stands in for the vendor site, whose
 * address is taken from a system property. site() serves one fixed version file. The first test
 * downloads and parses that file and compares versions with the running one. The second waits for
 * the dialog that checkForVersionUpdate opens. The third uses a raw socket that counts plain-text
 * requests, to show that an https address is not fetched over plain http. The property is
 * process-wide, so each test sets it just before the check and clears it in finally; the tests
 * also overwrite static fields of Prefs, MoreCommands and PimlicalView.
 */
package RaldeNor;

import BraviVan.IcalIO;
import BraviVan.Prefs;

import GaldeVan.QueryDialog;

import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/** The version file, fetched from the vendor site given by its setting, and the choice of the newer version. */
class VersionCheckTest {

	/**
	 * JUnit makes a fresh folder for each test, and it serves as the user folder where the
	 * downloaded temp.tmp is written.
	 */
	@TempDir Path tmp;

	/** A vendor site on loopback whose /site/pimlicalversion.txt holds text. */
	private static HttpServer site(String text) throws Exception {
		byte[] file = text.getBytes(StandardCharsets.UTF_8);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/site/pimlicalversion.txt", x -> {
			// The length sent is the exact UTF-8 byte count, so the client reads the whole file
			// and then sees its end; close() finishes the exchange.
			x.sendResponseHeaders(200, file.length);
			x.getResponseBody().write(file);
			x.close();
		});
		// The handler runs on the server's own thread, so the test thread is free to make the
		// request itself.
		http.start();
		return http;
	}

	@Test
	void theVersionFileFromTheSiteSettingOffersOnlyANewerVersion() throws Exception {
		Prefs.userPath = tmp + File.separator;
		Prefs.mainPath = Prefs.userPath;
		// Only the first three lines, 4, 5 and 2, are checked below as the latest version; the jar
		// names and the trailing 4, 6, 1 are not asserted.
		HttpServer http = site("4\n5\n2\nPimlical-4.5.02.jar\nPimlical-4.6.01-beta.jar\n4\n6\n1\n");
		// The address is set with a trailing slash, and the next assertion expects
		// getVendorSiteAddress to return it without that slash, so appending
		// "/pimlicalversion.txt" gives exactly one slash.
		System.setProperty(MoreCommands.VENDOR_SITE_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort() + "/site/");
		try {
			assertEquals("http://127.0.0.1:" + http.getAddress().getPort() + "/site", MoreCommands.getVendorSiteAddress());
			File local = tmp.resolve("temp.tmp").toFile();
			assertTrue(IcalIO.downloadIcalFile(MoreCommands.getVendorSiteAddress() + "/pimlicalversion.txt", local.getPath()));
			MoreCommands.readVersionFile(local);
		} finally {
			http.stop(0);
			System.clearProperty(MoreCommands.VENDOR_SITE_PROPERTY);
		}
		// The parsed values are static fields, so they can still be checked after the server has
		// stopped.
		assertEquals(4, MoreCommands.latestMajorVersion);
		assertEquals(5, MoreCommands.latestMinorVersion);
		assertEquals(2, MoreCommands.latestStepVersion);
		// With the property cleared, the address falls back to DEFAULT_VENDOR_SITE.
		assertEquals(MoreCommands.DEFAULT_VENDOR_SITE, MoreCommands.getVendorSiteAddress());

		// the running version is 4.4.25: newer by step, minor or major, never by a lower part alone
		assertTrue(MoreCommands.compareWithInstalledVersion(4, 5, 2) > 0);
		assertTrue(MoreCommands.compareWithInstalledVersion(4, 4, 26) > 0);
		assertTrue(MoreCommands.compareWithInstalledVersion(5, 0, 0) > 0);
		assertEquals(0, MoreCommands.compareWithInstalledVersion(4, 4, 25));
		// 4.3.99 counts as older even though its step 99 is above 25, because the minor part 3 is
		// below 4 and is compared first.
		assertTrue(MoreCommands.compareWithInstalledVersion(4, 3, 99) < 0);
		assertTrue(MoreCommands.compareWithInstalledVersion(3, 9, 99) < 0);
	}

	private void newUserWithADisplay() {
		// Without a display the test is skipped, not failed.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Prefs.setupAllPreferenceDefaults();
		Prefs.userPath = tmp + File.separator;
		// A new array of savedObjectArraySize replaces any array an earlier test filled.
		MoreCommands.savedObjectArray = new Object[MoreCommands.savedObjectArraySize];
	}

	@Test
	void checkForUpdatesAnswersFromTheSiteSettingWithoutTheOutsideHosts() throws Exception {
		newUserWithADisplay();
		// Every version in this file is 4.4.25, the running version, so the check should report
		// that nothing newer exists.
		HttpServer http = site("4\n4\n25\nPimlical-4.4.25.jar\nPimlical-4.4.25.jar\n4\n4\n25\n");
		System.setProperty(MoreCommands.VENDOR_SITE_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort() + "/site");
		try {
			// The check runs off the test thread, so the test can find and close the dialog it
			// opens; the join further on waits at most 10 s for the check to end.
			Thread check = new Thread(() -> MoreCommands.checkForVersionUpdate(true));
			check.start();
			QueryDialog answer = null;
			// Polls every 50 ms, up to 200 times, which is about 10 seconds.
			for (int i = 0; i < 200 && answer == null; i++, Thread.sleep(50))
				for (Window w : Window.getWindows())
					if (w instanceof QueryDialog && w.isShowing()) answer = (QueryDialog) w;
			assertNotNull(answer, "Check for Updates answers");
			assertEquals("Latest Version Already Installed", answer.getTitle());
			javax.swing.SwingUtilities.invokeAndWait(answer::dispose);
			check.join(10000);
		} finally {
			http.stop(0);
			System.clearProperty(MoreCommands.VENDOR_SITE_PROPERTY);
		}
	}

	@Test
	void anHttpsSiteIsNotAskedOverPlainHttpOnAnotherJava() throws Exception {
		newUserWithADisplay();
		// The flag is saved here and restored in finally; setting it to false sends the check down
		// the path for a Java version other than 8.
		boolean java8 = PimlicalView.javaVersion8Installed;
		PimlicalView.javaVersion8Installed = false;
		// a site that counts plain requests ("GET ...") and closes every connection, so a TLS handshake fails at once
		ServerSocket site = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		AtomicInteger plainRequests = new AtomicInteger();
		new Thread(() -> {
			try {
				// The loop ends only when site.close() in finally makes accept() throw.
				while (true)
					try (Socket s = site.accept()) {
						// Only the first byte is read: a plain HTTP GET starts with 'G', while a
						// TLS handshake record starts with a different byte, so only plain
						// requests are counted.
						if (s.getInputStream().read() == 'G') plainRequests.incrementAndGet();
					}
			} catch (IOException closed) {
			}
		}).start();
		System.setProperty(MoreCommands.VENDOR_SITE_PROPERTY, "https://127.0.0.1:" + site.getLocalPort() + "/site");
		try {
			Thread check = new Thread(() -> MoreCommands.checkForVersionUpdate(true));
			check.start();
			// Any dialog that appears, such as an error box, is closed so the check can finish;
			// the loop stops as soon as the check thread has ended.
			for (int i = 0; i < 200 && check.isAlive(); i++, Thread.sleep(50))
				for (Window w : Window.getWindows())
					if (w instanceof java.awt.Dialog && w.isShowing()) javax.swing.SwingUtilities.invokeAndWait(w::dispose);
			check.join(10000);
		} finally {
			site.close();
			System.clearProperty(MoreCommands.VENDOR_SITE_PROPERTY);
			PimlicalView.javaVersion8Installed = java8;
		}
		assertEquals(0, plainRequests.get(), "the version file is fetched over https only");
	}
}
