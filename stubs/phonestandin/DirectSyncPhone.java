/*
 * Stand-in for the phone's side of DirectSync (the Pimlical/Android app), which isn't available
 * here. Its storage is a folder laid out like the phone's (<folder>/Android/data/
 * com.pimlicosoftware.PimlicalA/files/Pimlical/PimlicalCalendars, PimlicalContacts, PimlicalMemos
 * and any custom folders), the same layout the jpmp stand-in plays over USB. "sync" connects to
 * the desktop's DirectSync server, speaks HttpServer's framing (12-byte tag, 2-byte name length,
 * name, 8-byte length, 8-byte time, contents), sends the files the desktop's options ask for and
 * its clock, then takes the desktop's files back; a changes file (_updates.dat) that was sent is
 * dropped once the desktop returns the file it belongs to. "add" records a new calendar item the
 * way the app does, in the calendar's _updates.dat (the records are written with the program's own
 * record code); "list" shows the items the phone holds.
 * Run: java phonestandin.DirectSyncPhone <folder> sync [host (127.0.0.1)] [port (8391)]
 *      java phonestandin.DirectSyncPhone <folder> add <calendar> <yyyy-mm-dd> <description>
 *      java phonestandin.DirectSyncPhone <folder> list <calendar>
 */
package phonestandin;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.DateType;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.UniqueIDType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DirectSyncPhone {

	public static final String PIMLICAL_PATH = "Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical";
	private static final String[] DATA_FOLDERS = {"PimlicalCalendars", "PimlicalContacts", "PimlicalMemos"};
	private static final String[] DATA_TAGS = {"PIMLICAL_CAL", "PIMLICAL_CON", "PIMLICAL_MEM"};

	private final File pimlical;

	public DirectSyncPhone(File phoneFolder) {
		pimlical = new File(phoneFolder, PIMLICAL_PATH);
		for (String folder : DATA_FOLDERS)
			new File(pimlical, folder).mkdirs();
	}

	public File getPimlicalFolder() {
		return pimlical;
	}

	/** One DirectSync with the desktop; returns the names of the files the desktop sent back. */
	public List<String> sync(String host, int port) throws IOException {
		List<String> received = new ArrayList<String>();
		List<File> sentUpdates = new ArrayList<File>();
		try (Socket sock = new Socket(host, port)) {
			sock.setSoTimeout(60000);
			DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
			if (!readTag(in).equals("PIMLICAL_DSO"))
				throw new IOException("The desktop did not start with its sync options");
			byte[] options = new byte[9];
			in.readFully(options);
			for (int kind = 0; kind < DATA_FOLDERS.length; kind++) {
				boolean wanted = (kind == 0) ? (options[0] != 0 || options[1] != 0) : options[kind + 1] != 0;
				File[] files = new File(pimlical, DATA_FOLDERS[kind]).listFiles();
				for (int ix = 0; wanted && files != null && ix < files.length; ix++) {
					if (files[ix].isFile() && files[ix].getName().endsWith(".dat")) {
						sendFile(out, DATA_TAGS[kind], files[ix]);
						if (files[ix].getName().contains("_updates"))
							sentUpdates.add(files[ix]);
					}
				}
			}
			if (options[5] != 0)
				sendCustomFolders(out);
			out.write("PIMLICALEXIT".getBytes(StandardCharsets.US_ASCII));
			out.writeLong(System.currentTimeMillis());
			out.flush();

			String folder = "";
			for (;;) {
				String tag = readTag(in);
				if (tag.equals("PIMLICALEXIT"))
					break;
				String name = new String(readBytes(in, in.readUnsignedShort()), StandardCharsets.UTF_8);
				if (name.contains("/") || name.contains("\\") || name.startsWith("."))
					throw new IOException("Bad file name from the desktop: " + name);
				if (tag.equals("PIMLICAL_FOL")) {
					folder = name;
					continue;
				}
				File target;
				if (tag.equals("PIMLICAL_FLS"))
					target = new File(new File(pimlical, folder), name);
				else if (tag.equals("PIMLICAL_CON"))
					target = new File(new File(pimlical, "PimlicalContacts"), name);
				else if (tag.equals("PIMLICAL_MEM"))
					target = new File(new File(pimlical, "PimlicalMemos"), name);
				else if (tag.equals("PIMLICAL_CAL") || tag.equals("PIMLICAL_AND"))
					target = new File(new File(pimlical, "PimlicalCalendars"), name);
				else
					throw new IOException("Unknown tag from the desktop: " + tag);
				long length = in.readLong();
				long modified = in.readLong();
				target.getParentFile().mkdirs();
				Files.write(target.toPath(), readBytes(in, (int) length));
				target.setLastModified(modified);
				received.add(target.getParentFile().getName() + "/" + name);
			}
		}
		// the changes sent are in the file the desktop returned
		for (File updates : sentUpdates) {
			String main = updates.getParentFile().getName() + "/" + updates.getName().replace("_updates", "");
			if (received.contains(main) && !received.contains(updates.getParentFile().getName() + "/" + updates.getName()))
				updates.delete();
		}
		return received;
	}

	private void sendCustomFolders(DataOutputStream out) throws IOException {
		File[] folders = pimlical.listFiles();
		for (int ix = 0; folders != null && ix < folders.length; ix++) {
			String name = folders[ix].getName();
			if (!folders[ix].isDirectory() || name.equals("PimlicalCalendars") || name.equals("PimlicalContacts")
					|| name.equals("PimlicalMemos") || name.equals("PimlicalPreferences"))
				continue;
			out.write("PIMLICAL_FOL".getBytes(StandardCharsets.US_ASCII));
			byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
			out.writeShort(nameBytes.length);
			out.write(nameBytes);
			File[] files = folders[ix].listFiles();
			for (int fx = 0; files != null && fx < files.length; fx++)
				if (files[fx].isFile())
					sendFile(out, "PIMLICAL_FLS", files[fx]);
		}
	}

	private static void sendFile(DataOutputStream out, String tag, File file) throws IOException {
		byte[] name = file.getName().getBytes(StandardCharsets.UTF_8);
		byte[] contents = Files.readAllBytes(file.toPath());
		out.write(tag.getBytes(StandardCharsets.US_ASCII));
		out.writeShort(name.length);
		out.write(name);
		out.writeLong(contents.length);
		out.writeLong(file.lastModified());
		out.write(contents);
	}

	private static String readTag(DataInputStream in) throws IOException {
		return new String(readBytes(in, 12), StandardCharsets.US_ASCII);
	}

	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}

	private File calendarFile(String calendarName, String suffix) {
		return new File(new File(pimlical, "PimlicalCalendars"), calendarName + suffix + ".dat");
	}

	/** Adds an untimed item on this day to the calendar's changes file, as the app records an item made on the phone. */
	public CALrec addItem(String calendarName, String description, int year, int month, int day) throws Exception {
		if (!calendarFile(calendarName, "").exists())
			ReadWriteCalendar.writeEmptyCalendarFile(calendarFile(calendarName, ""));
		CALrec calRec = new CALrec();
		calRec.description = description;
		calRec.apptStartDateTime = new DateType(year, month, day);
		calRec.apptEndDateTime = new DateType(year, month, day);
		calRec.uniqueID = new UniqueIDType();
		calRec.uniqueID.uidString = CalendarRecord.getAUniqueIDForAndroid();
		calRec.creator = "PimlicalAndroid";
		calRec.modifier = "PimlicalAndroid";
		calRec.creationDate = DateType.getUTCDateTimeRightNow();
		calRec.modificationDate = DateType.getUTCDateTimeRightNow();
		try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(calendarFile(calendarName, "_updates"), true))) {
			ReadWriteCalendar.writeCalendarRecordFromCache(calRec, out);
		}
		return calRec;
	}

	/** The descriptions of the items the phone holds (its calendar file, then its changes), deleted ones left out. */
	public List<String> listItems(String calendarName) throws IOException {
		List<String> items = new ArrayList<String>();
		File main = calendarFile(calendarName, "");
		boolean descriptors = true;
		if (main.isFile()) {
			try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(main))) {
				int count = ReadWriteCalendar.read4ByteInt(in);
				if (count == ReadWriteCalendar.INITIAL_FILE_FLAG) {
					in.read();
					int major = in.read();
					int minor = in.read();
					in.read();
					descriptors = major > 3 || (major == 3 && minor >= 4);
					count = ReadWriteCalendar.read4ByteInt(in);
				} else {
					descriptors = false;
				}
				readItems(in, count, descriptors, items);
			}
		}
		File updates = calendarFile(calendarName, "_updates");
		if (updates.isFile()) {
			try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(updates))) {
				readItems(in, -1, descriptors, items);
			}
		}
		return items;
	}

	private static void readItems(BufferedInputStream in, int count, boolean descriptors, List<String> items) throws IOException {
		for (int n = 0; (count < 0 || n < count) && in.available() > 0; n++) {
			CALrec calRec = ReadWriteCalendar.readCalendarRecordFromCache(in, descriptors);
			if (calRec == null)
				break;
			if (!calRec.deleted)
				items.add(calRec.description);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java phonestandin.DirectSyncPhone <folder> sync [host] [port]\n"
					+ "       java phonestandin.DirectSyncPhone <folder> add <calendar> <yyyy-mm-dd> <description>\n"
					+ "       java phonestandin.DirectSyncPhone <folder> list <calendar>");
			System.exit(2);
		}
		Prefs.setupAllPreferenceDefaults();
		DirectSyncPhone phone = new DirectSyncPhone(new File(args[0]));
		if (args[1].equals("sync")) {
			String host = args.length > 2 ? args[2] : "127.0.0.1";
			int port = args.length > 3 ? Integer.parseInt(args[3]) : 8391;
			for (String name : phone.sync(host, port))
				System.out.println("received " + name);
		} else if (args[1].equals("add") && args.length > 4) {
			String[] ymd = args[3].split("-");
			StringBuilder description = new StringBuilder(args[4]);
			for (int ix = 5; ix < args.length; ix++)
				description.append(' ').append(args[ix]);
			phone.addItem(args[2], description.toString(), Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
			System.out.println("added \"" + description + "\" on " + args[3]);
		} else if (args[1].equals("list") && args.length > 2) {
			for (String item : phone.listItems(args[2]))
				System.out.println(item);
		} else {
			System.err.println("unknown command: " + args[1]);
			System.exit(2);
		}
		System.exit(0);
	}
}
