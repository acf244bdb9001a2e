package RaldeNor;

import BraviVan.IcalIO;
import BraviVan.Prefs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The version file, fetched from the vendor site given by its setting, and the choice of the newer version. */
class VersionCheckTest {

	@TempDir Path tmp;

	@Test
	void theVersionFileFromTheSiteSettingOffersOnlyANewerVersion() throws Exception {
		Prefs.userPath = tmp + File.separator;
		Prefs.mainPath = Prefs.userPath;
		byte[] file = "4\n5\n2\nPimlical-4.5.02.jar\nPimlical-4.6.01-beta.jar\n4\n6\n1\n".getBytes(StandardCharsets.UTF_8);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/site/pimlicalversion.txt", x -> {
			x.sendResponseHeaders(200, file.length);
			x.getResponseBody().write(file);
			x.close();
		});
		http.start();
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
		assertEquals(4, MoreCommands.latestMajorVersion);
		assertEquals(5, MoreCommands.latestMinorVersion);
		assertEquals(2, MoreCommands.latestStepVersion);
		assertEquals(MoreCommands.DEFAULT_VENDOR_SITE, MoreCommands.getVendorSiteAddress());

		// the running version is 4.4.25: newer by step, minor or major, never by a lower part alone
		assertTrue(MoreCommands.compareWithInstalledVersion(4, 5, 2) > 0);
		assertTrue(MoreCommands.compareWithInstalledVersion(4, 4, 26) > 0);
		assertTrue(MoreCommands.compareWithInstalledVersion(5, 0, 0) > 0);
		assertEquals(0, MoreCommands.compareWithInstalledVersion(4, 4, 25));
		assertTrue(MoreCommands.compareWithInstalledVersion(4, 3, 99) < 0);
		assertTrue(MoreCommands.compareWithInstalledVersion(3, 9, 99) < 0);
	}
}
