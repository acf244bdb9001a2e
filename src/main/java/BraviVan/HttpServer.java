/*
 * Runs a TCP exchange with P/A over one accepted connection. It first receives a stream of tagged
 * files into folders under Prefs.userPath + "Android", then sends calendar, contact, memo and
 * folder files back over the same socket. proceedWithSync starts a thread whose run calls
 * getAllFilesFromPA; that method accepts the connection, sends the sync-options record, reads
 * records until the PIMLICALEXIT tag, and then shuts down only the input side. sendFilesToAndroid
 * later starts a thread whose sendFilesToPA writes records through sendFileOnThread and finishes
 * with PIMLICALEXIT. A file record is a 12-byte UTF-8 tag, a 2-byte name length, the name, an
 * 8-byte big-endian length, an 8-byte big-endian modification time, and the content. The socket,
 * listener, output stream, file streams, errorStr and result are static fields shared by these
 * threads and by closeSockets and cleanUp, and each new sync overwrites them.
 */
package BraviVan;

import GaldeVan.SyncDialog;

import TaltaDex.FileSystemPaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Implements Runnable only so proceedWithSync can hand a fresh instance to a thread; all state and
 * every other method are static.
 */
public class HttpServer implements Runnable {
    /**
     * Holds the latest failure text, where null or empty means no failure; getAllFilesFromPA and
     * sendFileOnThread set it, and run and the thread in sendFilesToAndroid read it to decide
     * whether to report.
     */
    public static String errorStr = null;
    /**
     * Set true when the receive thread ends normally or when closeSockets runs; proceedWithSync
     * resets it before starting a new receive.
     */
    public static boolean fileTransferToDesktopComplete = false;
    /**
     * Every tag is exactly 12 characters so the receiver can read a fixed-size tag before each
     * record; a new tag must keep that length and be added both to the receiver's accepted list
     * and to the tag test in sendFileOnThread.
     */
    public static final String PIMLICAL_CALENDAR = "PIMLICAL_CAL";
    public static final String PIMLICAL_CONTACTS = "PIMLICAL_CON";
    public static final String PIMLICAL_MEMOS = "PIMLICAL_MEM";
    public static final String PIMLICAL_EXIT = "PIMLICALEXIT";
    public static final String PIMLICAL_ANDROID_CALENDAR = "PIMLICAL_AND";  // For Copy Out
    public static final String PIMLICAL_PREFERENCES = "PIMLICAL_PRF";
    public static final String PIMLICAL_FOLDER_DEVICE_NAME = "PIMLICAL_FOL";
    public static final String PIMLICAL_FOLDER_FILES = "PIMLICAL_FLS";
    public static final String PIMLICAL_DIRECT_SYNC_OPTIONS = "PIMLICAL_DSO";
    public static final String ANDROID_CALENDAR_FOR_DESKTOP = "AndroidCalendarEvents";  // File Name backs up This

    /**
     * Equals 12, the fixed tag size on the wire in both directions.
     */
    private final static int FILE_XFER_TAG_LENGTH = PIMLICAL_CALENDAR.length();
    /**
     * Kept across calls: proceedWithSync treats a non-null value as a session already set up and
     * closes it instead of starting another.
     */
    private static ServerSocket servsock = null;
    /**
     * The single accepted connection; the receive phase reads from it and the send phase writes to
     * it later, so it must stay open between the two phases.
     */
    private static Socket sock = null;
    private static Thread httpThread = null;
    /**
     * Size of the shared read buffer and of each content chunk in both directions; record names
     * are also read into a buffer of this size.
     */
    private static final int BLOCK_SIZE = 8192;
    /**
     * Pending-connection queue length, passed only when binding to a configured IP address.
     */
    private static final int BACKLOG = 10;
    /**
     * Default listening port, replaced by Prefs.i_portNumberForNetworkSync when that preference
     * exists.
     */
    public static final int PORT_PA_TO_PD = 8391;
    /**
     * Streams for the file currently being sent; they are static so cleanUp can close them after
     * an error or at the exit tag.
     */
    private static FileInputStream fis = null;
    private static BufferedInputStream bis = null;
    /**
     * Outcome of the latest sendFilesToPA run, read by the thread in sendFilesToAndroid after the
     * call returns.
     */
    private static boolean result = false;
    /**
     * Socket output stream reused for every outgoing record; null makes sendFileOnThread fetch it
     * again, and closing it in cleanUp also closes the socket, as the Java Socket API specifies.
     */
    private static OutputStream os = null;
    /**
     * Set false when the receive thread starts and true once a connection has been accepted.
     */
    public static boolean transferringFiles = false;

    /**
     * Last name received in a PIMLICAL_FOL record; it selects the subfolder for later PIMLICAL_FLS
     * records and is a prefix for PIMLICAL_PRF file names, and it keeps its value from an earlier
     * session until replaced.
     */
    private static String pimlicalFolderName;

    public void run()
        {
        try
            {
            // Reset here because getAllFilesFromPA sets it only after a connection is accepted.
            transferringFiles = false;
            getAllFilesFromPA();
            // A non-empty errorStr means getAllFilesFromPA stopped early on a failed accept, an
            // out-of-sync record or a rejected name; the method returns normally in those cases,
            // so the check is made here rather than in the catch.
            if (errorStr != null && errorStr.length() > 0)
                {
                DMB.displayMsgBox(null, errorStr + "\n\n" + "(Remember that P/A and P/D must match on BOTH Major and Minor Version #'s)", "Transfer Failed", 0);
                }
            // Reached even after a reported error; only an IOException skips setting the flag.
            fileTransferToDesktopComplete = true;
            }
        catch (IOException e)
            {
            // Covers binding or setup failures of the server socket and stream errors thrown out
            // of getAllFilesFromPA.
            DMB.displayMsgBox(null, "IOException: " + e.getMessage(), "Transfer Failed", 0);
            }
        }

    /**
     * Works as a toggle. If a server socket exists, it closes it and returns false, which makes a
     * pending accept in the receive thread throw. Otherwise it clears the shared status, starts
     * the receive thread and returns true.
     */
    public static boolean proceedWithSync()
        {
        if (servsock != null)
            {
            try {servsock.close();} catch (Exception e) {}
            servsock = null;
            return false;
            }

        // Cleared before the thread starts, so run sees only errors from this attempt.
        errorStr = null;
        fileTransferToDesktopComplete = false;
        httpThread = new Thread(new HttpServer());
        httpThread.start();
        return true;
        }

    /**
     * Two-line text describing the clock difference measured at the exit tag; it is left unchanged
     * when no complete exit record arrives.
     */
    public static String clockDiscrepancy;
    /**
     * Handles one P/A session. It opens the listener if needed, waits for one connection, sends
     * the sync options, then reads tagged records until PIMLICALEXIT or a malformed record.
     * Problems inside the loop set errorStr and break rather than throw; stream failures propagate
     * to run as IOException.
     */
    private static void getAllFilesFromPA() throws IOException
        {
        String fileName, ipAddress;
        int portToUse;
        File oFile = null;

        ipAddress = "";
        portToUse = 0;
        // An open server socket from an earlier session is reused; ipAddress and portToUse then
        // stay empty and zero in the log line below.
        if (servsock == null || servsock.isClosed())
            {
            CalendarRecord.updateAuditTrail("Setting up New Server Socket");
            ipAddress = Prefs.getString(Prefs.s_useThisIPAddress);
            portToUse = PORT_PA_TO_PD;
            if (Prefs.preferenceExists(Prefs.i_portNumberForNetworkSync)) portToUse = Prefs.getInt(Prefs.i_portNumberForNetworkSync);
            // An empty address preference binds on all local interfaces; otherwise the socket
            // listens only on that address.
            if (ipAddress.length() > 0)
                {
                InetAddress ina = InetAddress.getByName(ipAddress);
                servsock = new ServerSocket(portToUse, BACKLOG, ina);
                }
            else
                servsock = new ServerSocket(portToUse);
            }
        CalendarRecord.updateAuditTrail("About to issue servsock.accept(). useThisIPAddress: " + ipAddress + ". Port: " +
                portToUse + ". getLocalSocketAddress(): " + servsock.getLocalSocketAddress());
        // This timeout applies to accept: after 30000 ms it throws, and the catch below records
        // the reason.
        servsock.setSoTimeout(30000);  // Give 30 seconds to connect
        try {sock = servsock.accept();}
        catch (Exception e)
            {
            errorStr = "Error on establishing Socket Connection: " + e.getLocalizedMessage();
            // Tests the exception's localized message, so the firewall hint is added only when
            // that text contains "timed out".
            if (errorStr.toLowerCase().contains("timed out"))
                errorStr = errorStr + "\n(Timeout problem indicates Firewall issue (check path to Pimlical.exe is correct as it differs depending on " +
                    "32 or 64-bit version!) or wrong the IP Address is set in P/A)";
            CalendarRecord.updateAuditTrail(errorStr);
            return;
            }

        CalendarRecord.updateAuditTrail("Accepted connection : " + sock.toString());
        transferringFiles = true;
        // Reset for each session and increased for each PIMLICAL_PRF file handled below.
        SyncDialog.androidPreferenceFilesCopied = 0;
        // Runs before any record is read, so files received in this session are not removed by it.
        clearOutCustomFolders();

        // Forces sendFileOnThread to take the output stream of the newly accepted socket.
        os = null;
        // The sync-options record is written first; P/A's records are read only after it has gone
        // out.
        if (!sendFileOnThread(PIMLICAL_DIRECT_SYNC_OPTIONS, null))
            {
            errorStr = "File Transfer out of Sync(on sync options), Exiting";
            CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
            return;
            }

        // Each pass reads one record, and its 12-byte tag decides which fields follow.
        InputStream is = sock.getInputStream();
        for (;;)
            {
            // Get 12-character tag (PIMLICAL_CAL, PIMLICALEXIT, etc.)
            byte[] byteArray = new byte[BLOCK_SIZE];
            // A count below 12 means the stream ended, for example because P/A closed the
            // connection.
            int bytesRead = readFully(is, byteArray, FILE_XFER_TAG_LENGTH);
            if (bytesRead != FILE_XFER_TAG_LENGTH)
                {
                errorStr = "File Transfer out of Sync(0). Bytes read: " + bytesRead + ". Should be " + FILE_XFER_TAG_LENGTH + ".  Exiting";
                CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
                break;
                }
            // Decoded as UTF-8; the tags are ASCII, so 12 bytes give 12 characters.
            String tag = new String(byteArray, 0, FILE_XFER_TAG_LENGTH, "UTF-8");
            if (tag.equals(PIMLICAL_EXIT))
                {
                // Local time is taken when the exit tag arrives, before P/A's timestamp bytes are
                // read.
                long pdTime = System.currentTimeMillis();
                bytesRead = readFully(is, byteArray, 8);
                if (bytesRead != 8)
                    {
                    errorStr = "File Transfer out of Sync for Exit Tag. P/A System Time - Bytes read: " + bytesRead + ". Should be 8.  Exiting";
                    CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
                    }
                else
                    {
                    // Big-endian decode of milliseconds, with byte 0 the most significant. Each
                    // term is shifted and then masked to its own byte position, since << binds
                    // tighter than &. Example: bytes 00 00 00 00 00 00 01 02 give 258.
                    long paTime = (long) (byteArray[0] & 0xFF) << 56 & ~0xFFFFFFFFFFFFFFL;
                    paTime += (long) (byteArray[1] & 0xFF) << 48 & 0xFF000000000000L;
                    paTime += (long) (byteArray[2] & 0xFF) << 40 & 0xFF0000000000L;
                    paTime += (long) (byteArray[3] & 0xFF) << 32 & 0xFF00000000L;
                    paTime += (long) (byteArray[4] & 0xFF) << 24 & ~0xFFFFFFL;
                    paTime += (long) (byteArray[5] & 0xFF) << 16 & 0xFF0000L;
                    paTime += (long) (byteArray[6] & 0xFF) << 8 & 0xFF00L;
                    paTime += (byteArray[7] & 0xFF) & 0xFFL;
                    // discrep is in whole seconds, truncated. Example: 5400 ms gives discrep 5,
                    // which fails the 2000 ms test and reads "within 6 seconds"; 125000 ms gives
                    // discrep 125 and the text "2m 5s".
                    long discrepMillis = Math.abs(pdTime-paTime);
                    long discrep = discrepMillis/1000;
                    if (discrepMillis <= 2000) clockDiscrepancy = "P/A and P/D System Clocks are within two seconds of each other (Excellent)";
                    else if (discrep <= 9) clockDiscrepancy = "P/A and P/D System Clocks are within " + (discrep+1) + " seconds of each other (OK)";
                    else if (discrep <= 60) clockDiscrepancy = "P/A and P/D System Clocks are some " + discrep + " seconds apart from each other " +
                            "(Might be ok in Real World, but could be an issue when testing, so keep an eye on synchronization of clocks!)";
                    else clockDiscrepancy = "P/A and P/D System Clocks are " + String.format("%1$dm %2$ds", discrep/60, discrep%60) + " apart from each other (" +
                            "this can cause SYNC PROBLEMS, especially while testing)";
                    clockDiscrepancy += Prefs.EOL;
                    // Exact equality of the two millisecond values; otherwise the second line
                    // names the clock that is ahead.
                    if (paTime == pdTime) clockDiscrepancy += "Clocks match PERFECTLY - within one millisecond!";
                    else
                        {
                        if (paTime > pdTime) clockDiscrepancy += "P/A Clock is ahead of P/D clock by ";
                        else clockDiscrepancy += "P/D Clock is ahead of P/A clock by ";
                        // %,d groups thousands and %03d pads the milliseconds: discrep 1234 with a
                        // remainder of 56 ms gives "1,234.056 Seconds".
                        clockDiscrepancy += String.format("%1$,d.%2$03d", discrep, (discrepMillis%1000)) + " Seconds";
                        }
                    CalendarRecord.updateAuditTrail("Received PIMLICAL_EXIT Tag. " + clockDiscrepancy);
                    }
                // Leaves the loop whether or not the 8 time bytes arrived; a short read only
                // records errorStr.
                break;  // Get outa here!
                }
            else if (
                    tag.equals(PIMLICAL_CALENDAR)
                 || tag.equals(PIMLICAL_PREFERENCES)
                 || tag.equals(PIMLICAL_FOLDER_DEVICE_NAME)
                 || tag.equals(PIMLICAL_FOLDER_FILES)
                 || tag.equals(PIMLICAL_ANDROID_CALENDAR)
                 || tag.equals(PIMLICAL_CONTACTS)
                 || tag.equals(PIMLICAL_MEMOS)
                         )
                {
                } // Don't break
            else
                {
                // Any other tag ends the session, because the layout of the rest of the record is
                // unknown.
                errorStr = "File Transfer out of Sync(1). Undefined Tag sent: " + tag + ". Exiting";
                CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
                break;
                }
            // Get 2-byte Length of File Name (or file path if tag is PIMLICAL_FOL)
            bytesRead = readFully(is, byteArray, 2);
            if (bytesRead != 2)
                {
                errorStr = "File Transfer out of Sync(2). Bytes read: " + bytesRead + ". Should be 2.  Exiting";
                CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
                break;
                }
            // Two-byte big-endian name length; the mask removes the sign extension of
            // byteArray[0]. Example: 0x01, 0x2C give 256 + 44 = 300. The name is read into the
            // same BLOCK_SIZE buffer, so it must be at most 8192 bytes.
            int sLen = (int) (byteArray[0] << 8 & 0xFF00);
            sLen += (int) (byteArray[1] & 0xFF);
            // A length of zero reads nothing and gives an empty name.
            bytesRead = readFully(is, byteArray, sLen);
            if (bytesRead != sLen)
                {
                errorStr = "File Transfer out of Sync(3). Bytes read: " + bytesRead + ". Should be " + sLen + ".  Exiting";
                CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
                break;
                }
            fileName = new String(byteArray, 0, sLen, "UTF-8");

            // A folder record has no length, date or content fields; it only sets the folder used
            // by later records.
            if (tag.equals(PIMLICAL_FOLDER_DEVICE_NAME))
                {
                pimlicalFolderName = fileName;
                continue;   // Get next record
                }

            // Every record is written under Prefs.userPath + "Android". Each branch below creates
            // its subfolder on demand with mkdir, which creates one level only, and sets
            // baseFolder for the containment check.
            File cFolder = new File(Prefs.userPath + "Android");
            if (!cFolder.exists()) cFolder.mkdir();
            File baseFolder = cFolder;
            // PIMLICAL_CAL and PIMLICAL_AND both write into PimlicalCalendars under the received
            // name.
            if (tag.equalsIgnoreCase(PIMLICAL_CALENDAR))
                {
                cFolder = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + "PimlicalCalendars");
                if (!cFolder.exists()) cFolder.mkdir();
                baseFolder = cFolder;
                oFile = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + "PimlicalCalendars" +
                    FileSystemPaths.osFilePathSeparator + fileName);
                }
            else if (tag.equalsIgnoreCase(PIMLICAL_ANDROID_CALENDAR))
                {
                cFolder = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + "PimlicalCalendars");
                if (!cFolder.exists()) cFolder.mkdir();
                baseFolder = cFolder;
                oFile = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + "PimlicalCalendars" +
                    FileSystemPaths.osFilePathSeparator + fileName);
                }
            else if (tag.equalsIgnoreCase(PIMLICAL_CONTACTS))
                {
                cFolder = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + "PimlicalContacts");
                if (!cFolder.exists()) cFolder.mkdir();
                baseFolder = cFolder;
                oFile = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + "PimlicalContacts" +
                    FileSystemPaths.osFilePathSeparator + fileName);
                }
            else if (tag.equalsIgnoreCase(PIMLICAL_MEMOS))
                {
                File mFolder = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + "PimlicalMemos");
                if (!mFolder.exists()) mFolder.mkdir();
                baseFolder = mFolder;
                oFile = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + "PimlicalMemos" +
                    FileSystemPaths.osFilePathSeparator + fileName);
                }
            else if (tag.equalsIgnoreCase(PIMLICAL_PREFERENCES))
                {
                File mFolder = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + "PimlicalPreferences");
                if (!mFolder.exists()) mFolder.mkdir();
                baseFolder = mFolder;
                // The folder name from PIMLICAL_FOL is joined directly to the received name with
                // no separator, so folder "X" and name "a.xml" give PimlicalPreferences/Xa.xml.
                oFile = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + "PimlicalPreferences" +
                        FileSystemPaths.osFilePathSeparator + pimlicalFolderName + fileName);
                // Counted before the containment check below.
                SyncDialog.androidPreferenceFilesCopied++;
                }
            else if (tag.equalsIgnoreCase(PIMLICAL_FOLDER_FILES))
                {
                // Folder files go into Android/<pimlicalFolderName>. baseFolder stays the Android
                // folder here, so the subfolder is created only when its canonical path lies under
                // Android.
                File mFolder = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + pimlicalFolderName);
                if (isInsideFolder(baseFolder, mFolder) && !mFolder.exists()) mFolder.mkdir();
                oFile = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + pimlicalFolderName +
                        FileSystemPaths.osFilePathSeparator + fileName);
                }

            // Checks that the resolved target stays inside baseFolder. A name such as "../x"
            // resolves outside it and ends the session with error (6) before any byte of that file
            // is read.
            if (!isInsideFolder(baseFolder, oFile))
                {
                errorStr = "File Transfer out of Sync(6). Invalid File Name sent: " + fileName + ".  Exiting";
                CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
                break;
                }

            // Read in File Length - 8-Byte number
            bytesRead = readFully(is, byteArray, 8);
            if (bytesRead != 8)
                {
                errorStr = "File Transfer out of Sync(4). File Length - Bytes read: " + bytesRead + ". Should be 8.  Exiting";
                CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
                break;
                }
            // Same big-endian 8-byte decode as the clock value; it gives the number of content
            // bytes that follow.
            long fileLength = (long) (byteArray[0] & 0xFF) << 56 & ~0xFFFFFFFFFFFFFFL;
            fileLength += (long) (byteArray[1] & 0xFF) << 48 & 0xFF000000000000L;
            fileLength += (long) (byteArray[2] & 0xFF) << 40 & 0xFF0000000000L;
            fileLength += (long) (byteArray[3] & 0xFF) << 32 & 0xFF00000000L;
            fileLength += (long) (byteArray[4] & 0xFF) << 24 & ~0xFFFFFFL;
            fileLength += (long) (byteArray[5] & 0xFF) << 16 & 0xFF0000L;
            fileLength += (long) (byteArray[6] & 0xFF) << 8 & 0xFF00L;
            fileLength += (byteArray[7] & 0xFF) & 0xFFL;
            // Read in LastModifiedDate - 8-Byte number
            bytesRead = readFully(is, byteArray, 8);
            if (bytesRead != 8)
                {
                errorStr = "File Transfer out of Sync(4). LastModifiedDate - Bytes read: " + bytesRead + ". Should be 8.  Exiting";
                CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
                break;
                }
            // Modification time in milliseconds, applied to the finished file.
            long fileDate = (long) (byteArray[0] & 0xFF) << 56 & ~0xFFFFFFFFFFFFFFL;
            fileDate += (long) (byteArray[1] & 0xFF) << 48 & 0xFF000000000000L;
            fileDate += (long) (byteArray[2] & 0xFF) << 40 & 0xFF0000000000L;
            fileDate += (long) (byteArray[3] & 0xFF) << 32 & 0xFF00000000L;
            fileDate += (long) (byteArray[4] & 0xFF) << 24 & ~0xFFFFFFL;
            fileDate += (long) (byteArray[5] & 0xFF) << 16 & 0xFF0000L;
            fileDate += (long) (byteArray[6] & 0xFF) << 8 & 0xFF00L;
            fileDate += (byteArray[7] & 0xFF) & 0xFFL;

            // Read in the file
            File tempFile;
            // Content is written to a temp file first: "Memos.dat" becomes "Memos.tmp", and a path
            // with no dot gets ".tmp" appended. The dot search covers the whole path string.
            if (oFile.getPath().contains("."))
                tempFile = new File(oFile.getPath().substring(0, oFile.getPath().lastIndexOf(".")) + ".tmp");
            else tempFile = new File(oFile.getPath() + ".tmp");
            // Removes a leftover temp file before writing.
            if (tempFile.exists()) {tempFile.delete();}
            FileOutputStream fos = new FileOutputStream(tempFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            int bytesToRead;

            CalendarRecord.updateAuditTrail("About to Read from P/A: " + fileName + ". FileSize: " + fileLength + " Bytes");
            // Copies exactly fileLength bytes in chunks of at most BLOCK_SIZE, so a 20000-byte
            // file takes reads of 8192, 8192 and 3616. A length of zero writes an empty file.
            while (fileLength > 0)
                {
                bytesToRead = BLOCK_SIZE;
                if (bytesToRead > fileLength) bytesToRead = (int) fileLength;
                bytesRead = readFully(is, byteArray, bytesToRead);
                // A short read means the stream ended mid-file; it stops this copy and records
                // errorStr.
                if (bytesRead != bytesToRead)
                    {
                    errorStr = "File Transfer out of Sync(5). Bytes read: " + bytesRead + ". Should be " + bytesToRead + ".  Exiting";
                    CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
                    break;
                    }
                bos.write(byteArray, 0, bytesRead);
                fileLength -= bytesRead;
                }
            bos.flush();
            bos.close();
            // The old file is deleted and the temp file is renamed into its place, so the old
            // content is replaced only after the copy is written and closed.
            if (oFile.exists()) {oFile.delete();}  // Delete old file before renaming temp file
            tempFile.renameTo(oFile);
            // Failing to set the time is logged but does not stop the session.
            if (!oFile.setLastModified(fileDate))
                {
                CalendarRecord.updateAuditTrail("Unable to set LastModifiedDate on file: " + fileName);
                }
            CalendarRecord.updateAuditTrail("Read file from P/A: " + fileName);

            // Continue reading records on loop until "PIMLICALEXIT" is read
            }
        // Only the input side is shut down; the output stream stays usable for the later
        // sendFilesToPA phase on the same socket.
        sock.shutdownInput();
        }

    /**
     * Reads from offset 0 until len bytes are in buf or the stream ends, because a single read may
     * return fewer bytes. It returns the count, so a result below len means end of stream; len 0
     * returns 0 without reading. buf must hold at least len bytes.
     */
    private static int readFully(InputStream is, byte[] buf, int len) throws IOException
        {
        int total = 0;
        while (total < len)
            {
            int n = is.read(buf, total, len - total);
            if (n < 0) break;
            total += n;
            }
        return total;
        }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links. The separator appended
     * to the base stops a sibling such as "Android2" from matching the base "Android", and the
     * base folder itself does not count as inside.
     */
    private static boolean isInsideFolder(File baseFolder, File target) throws IOException
        {
        String basePath = baseFolder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) basePath = basePath + File.separator;
        return targetPath.startsWith(basePath);
        }

    /**
     * Deletes the entries directly inside each custom folder under Android. It uses the
     * comma-separated preference, or three default folder names when the preference is empty.
     */
    private static void clearOutCustomFolders()
        {
        String customFolders = Prefs.getString(Prefs.s_syncCustomPimlicalFolders);
        if (customFolders.length() == 0) customFolders = "PimlicalIcons,PimlicalLinks,PimlicalImages";
        // Names are not trimmed, so "A, B" looks for a folder named " B".
        String folderNames[] = customFolders.split(",");
        for (int fx=0; fx<folderNames.length; fx++)
            {
            File mFolder = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + folderNames[fx]);
            if (mFolder.exists() && mFolder.isDirectory())
                {
                // Get all the files in the directory
                File listOfFiles[] = mFolder.listFiles();
                for (int ix=0; ix<listOfFiles.length; ix++)
                    {
                    // delete removes only files and empty directories; each failure goes to the
                    // error file and the loop goes on.
                    if (!listOfFiles[ix].delete())
                        {
                        ReadWriteCalendar.writeErrorFile("clearOutCustomFolders", "Unable to delete File: " + listOfFiles[ix].getPath(), null);
                        }
                    }
                }
            }
        }


    /**
     * Runs the send phase on its own thread over the socket that getAllFilesFromPA accepted. It
     * then logs the outcome, reports errorStr when result is false, and calls
     * SyncDialog.exitSyncDialog whether or not the send succeeded.
     */
    public static void sendFilesToAndroid()
        {
        Thread t = new Thread()
            {
            public void run()
                {
                sendFilesToPA();
                CalendarRecord.updateAuditTrail("File Transfer to P/A " + (result ? "Completed" : "Failed") + " at: " +
                    DateType.getDateTimeRightNow().fullDateAndTimeString() + " (" + DateType.getMilliseconds() + ")");
                if (!result)
                    {
                    // Null becomes empty so the message box always gets a string, including when
                    // sendFilesToPA caught an exception without setting errorStr.
                    if (errorStr == null) errorStr = "";
                    DMB.displayMsgBox(errorStr, "Sync Failed", 0);
                    }
                SyncDialog.exitSyncDialog();
                }
            };
        t.start();
        }

    /**
     * Closes the connection and the listener on a separate thread after a 20 ms sleep, while the
     * completion flag is set at once. Errors from either close are ignored. Setting servsock to
     * null lets the next proceedWithSync start a new session.
     */
    public static void closeSockets()
        {
        Thread delayThread = new Thread()
            {
            public void run()
                {
                try
                    {
                    sleep(20);  // Short delay before closing the sockets
                    if (sock != null) {sock.close(); sock = null;}
                    }
                catch (Exception e)
                    {
                    }
                // A separate try, so a failure closing the socket does not skip closing the
                // listener.
                try
                    {
                    if (servsock != null) {servsock.close(); servsock = null;}
                    }
                catch (Exception e)
                    {
                    }
                }
            };
        delayThread.start();
        fileTransferToDesktopComplete = true;
        }

    /**
     * Sends the desktop data in a fixed order: calendar, contacts, memos, changed folder files,
     * and finally PIMLICALEXIT. result chains the stages, so once a send fails the later stages
     * are skipped and no exit tag is sent. Any unexpected exception is logged and sets result to
     * false.
     */
    private static void sendFilesToPA()
        {
        try
            {
            // Installs CustomExceptionHandler as the JVM-wide default only if no default is set
            // yet.
            if (Thread.getDefaultUncaughtExceptionHandler() == null)
                {
                Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
                }

            File filePath;
            String fName;

            errorStr = null;
            result = true;
            if (SyncDialog.updateDeviceCalendar)
                {
                // The current local calendar name selects the file; an empty name skips the
                // calendar stage and leaves result true.
                fName = Prefs.getString(Prefs.s_currentLocalCalendar);
                if (fName.length() > 0)
                    {
                    // The main .dat file is sent without an existence check. If it is not a
                    // regular file, sendFileOnThread records "File NOT Found" and returns false,
                    // which stops the remaining stages.
                    filePath = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + "PimlicalCalendars" +
                            FileSystemPaths.osFilePathSeparator + fName + ".dat");
                    result = sendFileOnThread(PIMLICAL_CALENDAR, filePath);
                    CalendarRecord.updateAuditTrail("Sent File to P/A: " + fName + " - " + (result ? "SUCCESSFUL" : "FAILED"));
                    if (result)
                        {
                        // The _updates file is optional and is sent only after the main file
                        // succeeded.
                        filePath = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + "PimlicalCalendars" +
                          FileSystemPaths.osFilePathSeparator + fName + "_updates" + ".dat");
                        if (filePath.exists())
                            {
                            result = sendFileOnThread(PIMLICAL_CALENDAR, filePath);
                            CalendarRecord.updateAuditTrail("Sent File to P/A: " + fName + " - " + (result ? "SUCCESSFUL" : "FAILED"));
                            }
                        }
                    }
                }
            if (result && SyncDialog.updateServerContacts)  // If something failed, abort
                {
                // Contacts and memos are read from Prefs.userPath directly, not from the Android
                // folder, and each file is sent only if it exists.
                filePath = new File(Prefs.userPath + "PimlicalContacts" + FileSystemPaths.osFilePathSeparator +
                    "Contacts" + ".dat");
                if (filePath.exists())
                    {
                    result = sendFileOnThread(PIMLICAL_CONTACTS, filePath);
                    CalendarRecord.updateAuditTrail("Sent File to P/A: Contacts" + " - " + (result ? "SUCCESSFUL" : "FAILED"));
                    }
                if (result) // If something failed, abort
                    {
                    filePath = new File(Prefs.userPath + "PimlicalContacts" + FileSystemPaths.osFilePathSeparator +
                        "Contacts" + "_updates" + ".dat");
                    if (filePath.exists())
                        {
                        result = sendFileOnThread(PIMLICAL_CONTACTS, filePath);
                        CalendarRecord.updateAuditTrail("Sent File to P/A: Contacts_updates" + " - " + (result ? "SUCCESSFUL" : "FAILED"));
                        }
                    }
                }
            if (result && SyncDialog.updateServerMemos)  // If something failed, abort
                {
                filePath = new File(Prefs.userPath + "PimlicalMemos" + FileSystemPaths.osFilePathSeparator +
                    "Memos" + ".dat");
                if (filePath.exists())
                    {
                    result = sendFileOnThread(PIMLICAL_MEMOS, filePath);
                    CalendarRecord.updateAuditTrail("Sent File to P/A: Memos" + " - " + (result ? "SUCCESSFUL" : "FAILED"));
                    }
                if (result) // If something failed, abort
                    {
                    filePath = new File(Prefs.userPath + "PimlicalMemos" + FileSystemPaths.osFilePathSeparator +
                        "Memos" + "_updates" + ".dat");
                    if (filePath.exists())
                        {
                        result = sendFileOnThread(PIMLICAL_MEMOS, filePath);
                        CalendarRecord.updateAuditTrail("Sent File to P/A: Memos_updates" + " - " + (result ? "SUCCESSFUL" : "FAILED"));
                        }
                    }
                }
            if (result && SyncDialog.updateServerFolders)  // If something failed, abort
                {
                String pimlicalSubFolder = "";
                // The loop condition also stops at the first failure.
                for (int ix=0; result && ix<SyncDialog.listOfUpdatedFilesToCopyBack.length; ix++)
                    {
                    // Parent directory of the file; a trailing separator is cut off so consecutive
                    // files from one folder compare equal.
                    fName = SyncDialog.listOfUpdatedFilesToCopyBack[ix].getParent();
                    if (fName.endsWith(FileSystemPaths.osFilePathSeparator)) fName = fName.substring(0, fName.length()-1);
                    filePath = new File(fName);
                    // A PIMLICAL_FOL record is sent whenever the parent differs from the previous
                    // file's parent. Files a/x, a/y and b/z send FOL(a), x, y, FOL(b), z, and the
                    // receiver uses only the last path element.
                    if (pimlicalSubFolder.length()==0 || !pimlicalSubFolder.equals(fName))
                        {
                        result = sendFileOnThread(PIMLICAL_FOLDER_DEVICE_NAME, filePath);
                        pimlicalSubFolder = fName;
                        }
                    if (result)
                        {
                        // Zero-length files are skipped, but their folder record has already been
                        // sent.
                        if (SyncDialog.listOfUpdatedFilesToCopyBack[ix].length() > 0)   // Skip empty files
                            {
                            result = sendFileOnThread(PIMLICAL_FOLDER_FILES, SyncDialog.listOfUpdatedFilesToCopyBack[ix]);
                            }
                        }
                    }
                CalendarRecord.updateAuditTrail("" + SyncDialog.listOfUpdatedFilesToCopyBack.length + " Files Sent to P/A.");
                }
            // The exit tag is sent only when every earlier send succeeded.
            if (result)
                {
                result = sendFileOnThread(PIMLICAL_EXIT, null);
                CalendarRecord.updateAuditTrail("**** Sent PIMLICAL_EXIT - ALL DONE ****");
                }
            else
                {
                CalendarRecord.updateAuditTrail("**** One or More File Transfers Failed during Sync ****");
                }
            }
        catch (Exception e)
            {
            ReadWriteCalendar.writeErrorFile("sendFilesToPA()", "Unexpected Sync Error", e);
            result = false;
            }
        }

    /**
     * Writes one record for pTag to the shared output stream. It returns true after writing, or
     * false after an error that set errorStr and closed the streams and socket through
     * cleanUp(true). PIMLICALEXIT and the sync-options record are handled first because they carry
     * no file.
     */
    private static boolean sendFileOnThread(final String pTag, File filePath)
        {
        long fileLength, fileDate;
        bis = null; fis = null;

        try
            {
             // Reuses os across calls; when the socket has been closed, it waits for a new
             // connection on servsock, which must still be open.
             if (os == null || sock.isClosed())
                {
                if (sock.isClosed()) sock = servsock.accept();
                os = sock.getOutputStream();
                }
            byte[] byteArray;
            byteArray = pTag.getBytes("UTF-8");
            // The exit tag is the last record: the stream is flushed, and cleanUp(false) closes
            // os, which also closes the socket.
            if (pTag.equals(PIMLICAL_EXIT))
                {
                os.write(byteArray, 0, byteArray.length);
                os.flush();
                cleanUp(false);
                return true;
                }
            if (pTag.equals(PIMLICAL_DIRECT_SYNC_OPTIONS))
                {
                os.write(byteArray, 0, byteArray.length);
                // Nine option bytes follow the tag. Bytes 0 to 5 are 1 or 0 for whether the
                // lowercased s_directSyncOptions text contains calendar, tasks, contacts, memos,
                // preferences or folders. Byte 6 is SyncDialog.syncOption cast to a byte, and
                // bytes 7 and 8 are fixed at 4.
                byteArray = new byte[9];
                byteArray[0] = (byte)(Prefs.getString(Prefs.s_directSyncOptions).toLowerCase().contains("calendar") ? 1 : 0);
                byteArray[1] = (byte)(Prefs.getString(Prefs.s_directSyncOptions).toLowerCase().contains("tasks") ? 1 : 0);
                byteArray[2] = (byte)(Prefs.getString(Prefs.s_directSyncOptions).toLowerCase().contains("contacts") ? 1 : 0);
                byteArray[3] = (byte)(Prefs.getString(Prefs.s_directSyncOptions).toLowerCase().contains("memos") ? 1 : 0);
                byteArray[4] = (byte)(Prefs.getString(Prefs.s_directSyncOptions).toLowerCase().contains("preferences") ? 1 : 0);
                byteArray[5] = (byte)(Prefs.getString(Prefs.s_directSyncOptions).toLowerCase().contains("folders") ? 1 : 0);
                byteArray[6] = (byte)SyncDialog.syncOption;
                byteArray[7] = 4;
                byteArray[8] = 4;
                os.write(byteArray, 0, byteArray.length);
                os.flush();
                // No cleanUp here: the stream stays open for the receive loop and for later sends.
                return true;
                }
            // A file record needs a known tag, a non-null path and, except for PIMLICAL_FOL, a
            // regular file; anything else falls to the "File NOT Found" branch.
            if ((pTag.equals(PIMLICAL_CALENDAR) || pTag.equals(PIMLICAL_ANDROID_CALENDAR) || pTag.equals(PIMLICAL_CONTACTS) ||
                 pTag.equals(PIMLICAL_MEMOS) || pTag.equals(PIMLICAL_PREFERENCES) || pTag.equals(PIMLICAL_FOLDER_FILES) ||
                 pTag.equals(PIMLICAL_FOLDER_DEVICE_NAME) )
                        &&
                 filePath != null
                        &&
                (pTag.equals(PIMLICAL_FOLDER_DEVICE_NAME) || filePath.isFile()))
                {
                // Write out 12-character tag (PIMLICAL_CAL, PIMLICAL_CON, etc.)
                os.write(byteArray, 0, byteArray.length);
                // Get last part of filename (after OS File Path Separator) and convert to byte array
                String fName = FileSystemPaths.getFileNameFromFile(filePath);
                // Only the last element of the path is sent; the receiver rebuilds the location
                // from the tag and the latest folder record.
                byteArray = fName.getBytes("UTF-8");
                // Get that length
                int value = byteArray.length;
                // Write out the length as two bytes
                byteArray = new byte[2];
                // Big-endian 2-byte count of UTF-8 bytes, matching the receiver: 300 becomes 0x01,
                // 0x2C. Only the low 16 bits are kept, so a count above 65535 wraps.
                byteArray[0] = (byte)((value & 0xFF00)>>8);
                byteArray[1] = (byte)(value & 0x00FF);
                os.write(byteArray, 0, byteArray.length);
                // Write out the File Name as an array of bytes
                byteArray = new byte[fName.length()];
                // Encoded again so the bytes written match the length just sent, which counts
                // UTF-8 bytes rather than characters.
                byteArray = fName.getBytes("UTF-8");
                os.write(byteArray, 0, byteArray.length);

                // A folder record ends after the name, matching the receiver's continue.
                if (pTag.equals(PIMLICAL_FOLDER_DEVICE_NAME))
                    {
                    CalendarRecord.updateAuditTrail("PIMLICAL_FOL tag sent");
                    return true;   // There is no file to send - so return
                    }

                // Send the File Length
                fileLength = filePath.length();
                byteArray = new byte[8];
                // Big-endian 8 bytes with the most significant first: 258 becomes 00 00 00 00 00
                // 00 01 02, the inverse of the receiver's decode.
                byteArray[0] = (byte)((fileLength & ~0xFFFFFFFFFFFFFFl)>>56);
                byteArray[1] = (byte)((fileLength &  0xFF000000000000l)>>48);
                byteArray[2] = (byte)((fileLength &  0x00FF0000000000l)>>40);
                byteArray[3] = (byte)((fileLength &  0x0000FF00000000l)>>32);
                byteArray[4] = (byte)((fileLength &  0x000000FF000000l)>>24);
                byteArray[5] = (byte)((fileLength &  0x00000000FF0000l)>>16);
                byteArray[6] = (byte)((fileLength &  0x0000000000FF00l)>>8);
                byteArray[7] = (byte)(fileLength  &  0x00000000000000FFl);
                os.write(byteArray, 0, byteArray.length);

                // Send the LastModifiedDate
                fileDate = filePath.lastModified();
                // Same encoding for the modification time in milliseconds, which the receiver
                // applies with setLastModified.
                byteArray = new byte[8];
                byteArray[0] = (byte)((fileDate & ~0xFFFFFFFFFFFFFFl)>>56);
                byteArray[1] = (byte)((fileDate &  0xFF000000000000l)>>48);
                byteArray[2] = (byte)((fileDate &  0x00FF0000000000l)>>40);
                byteArray[3] = (byte)((fileDate &  0x0000FF00000000l)>>32);
                byteArray[4] = (byte)((fileDate &  0x000000FF000000l)>>24);
                byteArray[5] = (byte)((fileDate &  0x00000000FF0000l)>>16);
                byteArray[6] = (byte)((fileDate &  0x0000000000FF00l)>>8);
                byteArray[7] = (byte)(fileDate  &  0x00000000000000FFl);
                os.write(byteArray, 0, byteArray.length);

                // Send the File Contents
                fis = new FileInputStream(filePath);
                bis = new BufferedInputStream(fis);
                byteArray = new byte[BLOCK_SIZE];
                int bytesToXfer;
                CalendarRecord.updateAuditTrail("Sending File: " + fName + ", length = " + fileLength + " to Pimlical/Android");
                // Sends exactly the length already announced, in chunks of at most BLOCK_SIZE, so
                // the receiver's count stays aligned with these writes.
                while (fileLength > 0)
                    {
                    bytesToXfer = BLOCK_SIZE;
                    if (bytesToXfer > fileLength) bytesToXfer = (int)fileLength;
                    // Spins until the buffered stream reports enough bytes for the chunk.
                    while (bis.available() < bytesToXfer) {}
                    int bytesRead = bis.read(byteArray, 0, bytesToXfer);
                    // A short read would leave the stream out of step with the announced length,
                    // so the record is abandoned and the socket closed.
                    if (bytesRead != bytesToXfer)
                        {
                        errorStr = "Error Reading File: " + fName + ", requested: " + bytesToXfer + " Bytes, but only read: " + bytesRead;
                        CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
                        cleanUp(true);
                        return false;
                        }
                    os.write(byteArray, 0, bytesToXfer);
                    fileLength -= bytesToXfer;
                    }
                // Flushed after each file; os stays open for the next record.
                os.flush();
                }
            else
                {
                errorStr = "File NOT Found: " + filePath.getPath();
                CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
                cleanUp(true);
                return false;
                }
            } // end of try
        catch (IOException e)
            {
            // Any I/O failure, including a failed accept or write, is logged to both the audit
            // trail and the error file, and then everything is closed.
            errorStr = "HTTP Connection to Android device caused I/O Exception (is network connection still available?)" + Prefs.EOL + e.getMessage();
            CalendarRecord.updateAuditTrail("Sync Error: " + errorStr);
            ReadWriteCalendar.writeErrorFile("HttpServer.sendFileOnThread()", errorStr, e);
            cleanUp(true);
            return false;
            }
        return true;
        }

    /**
     * Closes the buffered file stream before the file stream it wraps, then the socket output
     * stream, and the socket itself only when clearSock is true. Each field it closes is set to
     * null, so the next sendFileOnThread fetches a fresh output stream.
     */
    private static void cleanUp(boolean clearSock)
        {
        if (bis != null)
            {
            try {bis.close();} catch (Exception e) {ReadWriteCalendar.writeErrorFile("HttpServer.cleanUp()", "File Close (bis) Failed", e);}
            bis = null;
            }
        if (os != null)
            {
            try {os.close();} catch (Exception e) {ReadWriteCalendar.writeErrorFile("HttpServer.cleanUp()", "File Close (os) Failed", e);}
            os = null;
            }
        if (fis != null)
            {
            try {fis.close();} catch (Exception e) {}
            fis = null;
            }
        if (clearSock && sock != null)
            {
            try {sock.close();} catch (Exception e) {ReadWriteCalendar.writeErrorFile("HttpServer.cleanUp()", "Sock Close Failed", e);}
            sock = null;
            }
        }

}
