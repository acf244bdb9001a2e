/*
 * Backs up a prepared user folder to an Apache FtpServer on loopback, prunes old backup sets and
 * restores a set, using the program's static Prefs to name the server. setUp builds a user folder
 * with a text file and a binary calendar file and points the program's paths there. Each test then
 * calls startServer, which starts the server on a free port and writes a remote server list that
 * names it. tearDown logs the program off and stops the server, so no session or listener is
 * carried into the next test.
 */
package GaldeVan;

import BraviVan.AutoSync;
import BraviVan.DateType;
import BraviVan.Prefs;
import BraviVan.RemoteServer;
import RaldeNor.MoreCommands;
import TaltaDex.FileSystemPaths;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Backup Everything to an FTP/FTPS server on loopback, the clean-up of old backup sets, and the restore. */
class BackupEverythingRemoteTest {

	/**
	 * Holds both the local user folder and the FTP root; JUnit deletes it after each test.
	 */
	@TempDir Path tmp;
	Path user, root;
	FtpServer server;
	/**
	 * Known only after the server starts, because the listener is bound to port 0.
	 */
	int port;

	@BeforeEach
	void setUp() throws Exception {
		user = Files.createDirectories(tmp.resolve("user"));
		root = Files.createDirectories(tmp.resolve("ftproot"));
		// Set to the platform separator so that paths the program builds match the temp folders.
		FileSystemPaths.osFilePathSeparator = File.separator;
		Prefs.setupAllPreferenceDefaults();
		// Both paths end in the separator because the program joins file names onto them by plain
		// concatenation.
		Prefs.mainPath = user + File.separator;
		Prefs.userPath = user + File.separator;
		// Fixed here so the date in the new set's name matches the date the tests compute.
		DateType.today = DateType.getDateRightNow();
		Files.writeString(user.resolve("Default.txt"), "Default preferences");
		Files.createDirectories(user.resolve("PimlicalCalendars"));
		// Includes a zero byte, a 255 byte and a CR LF pair, so a transfer that rewrote line ends
		// or high bytes would fail the byte-for-byte check.
		Files.write(user.resolve("PimlicalCalendars/Local.dat"), new byte[] {0, 1, 2, (byte) 255, 13, 10});
		// the program's own grace after the purchase prompt
		MoreCommands.permitTemporarySubscription();
	}

	@AfterEach
	void tearDown() {
		// Runs before the server stops so the program is not left holding a session; the null
		// check covers a test that failed before startServer finished.
		RemoteServer.remoteServerLogoff();
		if (server != null) server.stop();
	}

	/** Starts the server; with ftps, explicit TLS with a self-signed certificate made by keytool. */
	void startServer(boolean ftps, int keep) throws Exception {
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the operating system pick a free port.
		listener.setPort(0);
		if (ftps) {
			File ks = tmp.resolve("ftp.p12").toFile();
			// Uses keytool from the running JDK to write a two-day PKCS12 key pair; inheritIO
			// shows its output in the test log.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ftp",
					"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
					"-keystore", ks.getPath(), "-storepass", "secret12", "-keypass", "secret12").inheritIO().start();
			assertEquals(0, p.waitFor());
			SslConfigurationFactory ssl = new SslConfigurationFactory();
			ssl.setKeystoreFile(ks);
			ssl.setKeystoreType("PKCS12");
			ssl.setKeystorePassword("secret12");
			listener.setSslConfiguration(ssl.createSslConfiguration());
			// Explicit TLS: the client connects in plain text and then asks for TLS on the same
			// port.
			listener.setImplicitSsl(false);
		}
		FtpServerFactory factory = new FtpServerFactory();
		if (ftps) // transfers only over encrypted data connections (PROT P)
			factory.setFtplets(new HashMap<>(Map.of("prot", new DefaultFtplet() {
				@Override
				public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
					if (request.getCommand().matches("STOR|RETR|LIST") && !session.getDataConnection().isSecure()) {
						session.write(new DefaultFtpReply(522, "Data connections must be encrypted"));
						return FtpletResult.SKIP;
					}
					return FtpletResult.DEFAULT;
				}
			})));
		factory.addListener("default", listener.createListener());
		BaseUser u = new BaseUser();
		u.setName("backup");
		// The semicolon checks that the password reaches the server unchanged through the
		// scrambled list entry.
		u.setPassword("pass;word");
		u.setHomeDirectory(root.toString());
		// Write permission lets the client create the set folders and upload into them.
		u.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(u);
		server = factory.createServer();
		server.start();
		port = factory.getListener("default").getPort();
		// the password field is stored scrambled; the base path is given without its trailing separator
		Prefs.setObject(Prefs.s_remoteServerList, "Other,FTP,127.0.0.1:1,/,x,y|" + RemoteServer.scrambleTogglePassword(
				"Home," + (ftps ? "FTPS" : "FTP") + ",127.0.0.1:" + port + ",/Pim,backup,pass;word"));
		// Picks the entry by name; the Other entry before it points at port 1, so taking the first
		// entry would not reach the server.
		Prefs.setObject(Prefs.s_backupEverythingRemoteServer, "Home");
		Prefs.setObject(Prefs.b_backupEverythingUsesDateTimeStamp, true);
		// Number of backup sets to keep: 0 in the first test, 2 in the pruning test.
		Prefs.setObject(Prefs.i_numberOfBackupsForBackupEverything, keep);
		// The base path /Pim must exist on the server before the first backup.
		Files.createDirectories(root.resolve("Pim"));
	}

	/**
	 * Sorted relative paths of regular files, so listings compare regardless of walk order;
	 * try-with-resources closes the walk.
	 */
	static List<Path> files(Path dir) throws Exception {
		try (Stream<Path> s = Files.walk(dir)) {
			return s.filter(Files::isRegularFile).map(dir::relativize).sorted().collect(Collectors.toList());
		}
	}

	@Test
	void backupEverythingOverFtpsStoresEveryFileAndRestoreBringsAChangedFileBack() throws Exception {
		startServer(true, 0);
		List<Path> before = files(user);
		// Runs the backup and reports success.
		assertTrue(BackupRestoreDialog.checkFirstForDeletingBackups());

		String[] sets = BackupRestoreDialog.getBackupFoldersForRestoreOnRemote();
		// The FTP root starts empty, so the first backup makes exactly one set.
		assertEquals(1, sets.length);
		String set = sets[0];
		// Only the prefix up to the date and its following underscore is fixed; the rest of the
		// name is not checked.
		assertTrue(set.startsWith("/BackupEverything/" + AutoSync.getAutoSyncDeviceName() + "_All_"
				+ DateType.dateTypeToYYYYMMDDString(DateType.getDateTimeRightNow()) + "_"), set);
		// The set name starts with a slash, so "Pim" plus the name gives the set's folder under
		// the root.
		Path stored = root.resolve("Pim" + set);
		for (Path f : before)
			assertArrayEquals(Files.readAllBytes(user.resolve(f)), Files.readAllBytes(stored.resolve(f)), f.toString());

		// One file is changed and one deleted, so the restore must both overwrite and recreate.
		Files.writeString(user.resolve("Default.txt"), "changed");
		Files.delete(user.resolve("PimlicalCalendars/Local.dat"));
		assertTrue(BackupRestoreDialog.restoreEverythingFromRemoteServer(set));
		assertEquals("Default preferences", Files.readString(user.resolve("Default.txt")));
		assertArrayEquals(new byte[] {0, 1, 2, (byte) 255, 13, 10}, Files.readAllBytes(user.resolve("PimlicalCalendars/Local.dat")));
	}

	@Test
	void oldBackupSetsBeyondTheKeptNumberAreDeleted() throws Exception {
		startServer(false, 2);
		String dev = AutoSync.getAutoSyncDeviceName();
		// Three older sets named in the program's pattern, oldest first.
		for (String d : new String[] {"20200101_1Mb", "20210101_1Mb", "20220101_1Mb"}) {
			Path set = Files.createDirectories(root.resolve("Pim/BackupEverything/" + dev + "_All_" + d + "/PimlicalCalendars/Empty"));
			// Writes Local.dat into PimlicalCalendars beside the empty Empty folder, so each set
			// holds a file and an empty subfolder.
			Files.writeString(set.resolve("../Local.dat"), d);
		}
		// A name outside the set pattern, which the pruning must leave alone.
		Files.createDirectories(root.resolve("Pim/BackupEverything/Other"));
		// With two sets kept, the new set and the 20220101 set stay, and the 2020 and 2021 sets
		// go.
		assertTrue(BackupRestoreDialog.checkFirstForDeletingBackups());

		String today = dev + "_All_" + DateType.dateTypeToYYYYMMDDString(DateType.getDateTimeRightNow()) + "_";
		List<String> left = new ArrayList<>(Arrays.asList(root.resolve("Pim/BackupEverything").toFile().list()));
		// removeIf returns true only when today's set is there.
		assertTrue(left.removeIf(n -> n.startsWith(today)), left.toString());
		assertEquals(Set.of(dev + "_All_20220101_1Mb", "Other"), Set.copyOf(left));

		// a second backup the same day replaces the first, and the oldest set goes to make room
		assertTrue(BackupRestoreDialog.checkFirstForDeletingBackups());
		left = new ArrayList<>(Arrays.asList(root.resolve("Pim/BackupEverything").toFile().list()));
		assertEquals(1, left.stream().filter(n -> n.startsWith(today)).count(), left.toString());
		// Two names in all, one of them today's: the repeat backup replaced today's set rather
		// than adding a second one.
		assertEquals(2, left.size(), left.toString());
	}

	@Test
	void aRefusedLoginIsReported() throws Exception {
		startServer(false, 0);
		// The list now holds only Home, with a wrong password.
		Prefs.setObject(Prefs.s_remoteServerList, RemoteServer.scrambleTogglePassword("Home,FTP,127.0.0.1:" + port + ",/Pim,backup,wrong"));
		assertEquals("Unable to log in to Remote Server", RemoteServer.loginToRemoteServerIfPresent("Home", true));
		// The failure message passed on the line above carries the full log when the check fails.
		assertTrue(RemoteServer.operationLogs.contains("Login refused"), RemoteServer.operationLogs);
	}
}
