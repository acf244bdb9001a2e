package BraviVan;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalViewCode;

import TaltaDex.FileSystemPaths;

import com.google.api.client.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * Holds one shared FTP or FTPS session in static state, so only one remote operation may run at a
 * time. Each blocking step runs on ftpThread while the caller polls opComplete: 0 means running, 1
 * means success and -1 means failure or timeout.
 */
public class RemoteServer {

    /**
     * Messages from the last operation are appended here for the user. Login clears this field;
     * other operations only add to it.
     */
    public static String operationLogs = "";
    public static final int FTP_TRANSFER_PROTOCOL = 1;              //* plain FTP Protocol
    public static final int FTPS_TRANSFER_PROTOCOL = 2;            //*  encrypted FTPS Protocol

    private static final String PARENT_DIR = "..";

    //* name of the current directory entry in a directory listing
    private static final String THIS_DIR = ".";

    public static String pathToRemoteServer = "";
    /**
     * Either "host" or "host:port", for example "example.org:2121". The text after the colon must
     * parse as an int, or login fails through the catch block.
     */
    public static String hostAddress = "";                          //* name:port
    public static int ftpTransferProtocol = FTP_TRANSFER_PROTOCOL;
    public static String remoteServerName;                          //* user selected, from list
    public static String remoteServerTag;                           //* name from RemoteServerList preference, for display
    public static String remoteServerUserName;                      //* user specific
    public static String remoteServerPassword;                      //* user specific

    private static FTPClient ftp;                //* global Apache object
    public static Thread ftpThread;
    /**
     * Set to 0 just before a worker thread starts, then set to 1 or -1 by the worker or by
     * waitForOpToComplete() when the wait runs out.
     */
    public static int opComplete;
    /**
     * Counts both deleted files and removed directories, so a progress display sees one step per
     * removed entry.
     */
    public static int filesProcessed = 0;                           //* used in filesystem delete to revise progress window

    //******************************************************************************************************



    public static boolean remoteServerLogin() {
        // Only the two protocol constants are accepted. Any other value is logged, and the method
        // returns false before any client is created.
        if (ftpTransferProtocol == FTP_TRANSFER_PROTOCOL)
            ftp = new FTPClient();
        else if (ftpTransferProtocol == FTPS_TRANSFER_PROTOCOL)
            ftp = new FTPSClient();
        else {
            ReadWriteCalendar.writeErrorFile("remoteServerLogin()","Invalid Preference: RemoteServerFileTransferProtocol", null);
            return false;
        }

        FTPClientConfig config = new FTPClientConfig();
        ftp.configure(config);

    // Login runs on its own thread so that a hung connect or login cannot block the caller for
    // longer than the remoteServerTimeout preference.
    ftpThread = new Thread() {                          //* do the transfer asynchronously, in case of I/O error

        @Override
        public void run() {                                   //* platform/GUI specific

            doLoginFunction();

        }
    };

        // Reset before start() so that waitForOpToComplete() cannot see a 1 or -1 left over from
        // an earlier operation.
        opComplete = 0;
        ftpThread.start();
        waitForOpToComplete();
        // A timeout also shows up here as -1. The worker thread may still be running and may later
        // overwrite ftp or opComplete.
        if (opComplete == -1)
            return false;
        return true;
    }

    /**
     * Connects, checks the greeting, logs in, sets transfer options and moves to the base path. It
     * reports through opComplete instead of a return value.
     */
    private static void doLoginFunction() {
        try {
            operationLogs = "";

            if (hostAddress.contains(":")) {                //* address specified includes port number
                // Only the first two pieces are used. For "host:21", hostAndPort[1] is "21".
                String[] hostAndPort = hostAddress.split(":");
                ftp.connect(hostAndPort[0], Integer.parseInt(hostAndPort[1]));
            }
            else                                            //* address specified does not includes port number
                ftp.connect(hostAddress);

            int reply = ftp.getReplyCode();
            // A non-2xx greeting means the server refused the session. The connection is closed
            // before the failure is reported.
            if (!FTPReply.isPositiveCompletion(reply)) {
                operationLogs += ftp.getReplyString() + "\n";
                operationLogs += "FTP Server refused Connection\n";
                dropConnection();
                opComplete = -1;
                return;
            }

            // Passive mode is set before login and before any data transfer, so that each data
            // connection is opened from this side.
            ftp.enterLocalPassiveMode();
            if (!ftp.login(remoteServerUserName, remoteServerPassword)) {
                operationLogs += ftp.getReplyString() + "Login refused for: " + remoteServerUserName + "\n";
                CalendarRecord.updateAuditTrail("Unable to log in to Remote Server. " + operationLogs);
                dropConnection();
                opComplete = -1;
                return;
            }
            // FTPS protects the data connections as well as the control connection
            if (ftp instanceof FTPSClient) {
                ((FTPSClient) ftp).execPBSZ(0);
                ((FTPSClient) ftp).execPROT("P");
            }
            // Binary type keeps calendar and preference files byte for byte, with no line-ending
            // translation.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            ftp.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
            ftp.setBufferSize(1024 * 1024);                 //* 1MB
            ftp.setKeepAlive(true);                         //* prevent idle session timeouts
            // Sends a keep-alive on the control connection every 300 seconds during long
            // transfers, so idle timeouts do not drop the session.
            ftp.setControlKeepAliveTimeout(300);            //*  in remote servers

        // With no base path configured, the session starts at the server root "/".
        if (pathToRemoteServer.length() > 0)
            ftp.changeWorkingDirectory(pathToRemoteServer);
        else
            ftp.changeWorkingDirectory("/");

        //* setup RemoteServer paths to local device's equivalent paths
        //* if lastDialogFilePath is a local device
            String ppath = Prefs.getString(Prefs.s_lastDialogFilePath);
            // Applies only when the saved dialog path is at least as long as the base path and is
            // not on a drive of this device. If that directory is missing on the server, the saved
            // path moves up one level and is written to both the text and the cached preference
            // files.
            if (ppath.length() >= pathToRemoteServer.length() && !notALocalDevice(ppath)) {
                if (!isDirectoryRemoteFileAndExists(ppath)) {           // subdir doesn't exist on RemoteSystem
                    ppath = getParentDirectory(ppath);                  // go up one level

                    Prefs.setObject(Prefs.s_lastDialogFilePath, ppath);
                    Prefs.insertPreferenceIntoFile("LastDialogFilePath", "String",
                            ppath, "", FileSystemPaths.getPreferenceFilePath() + ReadWriteCalendar.getCurrentPreferenceFilename(), ".txt");
                    Prefs.writeCachedPreferenceFile(true,       //* isGlobalPreferences flag set to true
                            FileSystemPaths.getPreferenceFilePath()+ ReadWriteCalendar.getCurrentPreferenceFilename()+".dat");
                }
            }
        // Set last so the waiting caller sees success only after the directory and preference
        // updates are done.
        opComplete = 1;                   //* success

        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("remoteServerLogin()", "Error Logging into Remote Server", e);
            operationLogs = operationLogs + "I/O Exception Error on login: " +
                    remoteServerUserName;

            // Any exception drops the connection, so a half-open session is never left in ftp.
            dropConnection();
            CalendarRecord.updateAuditTrail("Unable to log in to Remote Server. " + operationLogs);
            opComplete = -1;
        }
    }

    //* closes the session from within the login thread, leaving opComplete to the caller
    private static void dropConnection() {
        try {
            if (ftp != null && ftp.isConnected())
                ftp.disconnect();
        } catch (Exception e) { }
        ftp = null;
        hostAddress = "";
        pathToRemoteServer = "";
    }

    //******************************************************************************************************
    public static boolean remoteServerLogoff() {
        // Logoff also runs on its own thread, so a hung disconnect is bounded by the same timeout
        // as login.
        ftpThread = new Thread() {					//* do the transfer asynchronously, in case of I/O error

            @Override
            public void run() {								//* platform/GUI specific

                try {
                    if (ftp != null) {
                        if (ftp.isConnected())
                            ftp.disconnect();
                    // ftp is cleared even when the client was not connected, so the next login
                    // always builds a new client.
                    ftp = null;
                        }
                    opComplete = 1;              //* success

                } catch (Exception e) {
                    ReadWriteCalendar.writeErrorFile("logoutOfRemoteServer()", "Error Logging out of Remote Server", e);
                    opComplete = -1;

                } finally {
                        // The finally block always clears the host and base path, even when
                        // disconnect throws. This means onRemoteServer() reports false after any
                        // logoff.
                        hostAddress = "";
                    pathToRemoteServer = "";
                }
            }
        };

                // Reset before start() so the wait below does not return at once on the previous
                // operation's result.
                opComplete = 0;
                ftpThread.start();
                waitForOpToComplete();
                if(opComplete == -1)
                    return false;

        return true;
    }

    //**********************************************************************************
    public static String testForRemoteServer(String serverName, Boolean required) {

        // Loads hostAddress, pathToRemoteServer, protocol and credentials as a side effect. A
        // false result means the preference could not be parsed.
        if (getRemoteServerAttributes(serverName) == false)                 //* hostAddress and pathToRemoteServer are cached
            return "Syntax Error in RemoteServerList Preference " + Prefs.getString(Prefs.s_remoteServerList);

        // An empty host is what "none" leaves behind, so this branch covers an unconfigured
        // server.
        if (hostAddress == null || hostAddress.length() == 0) {
            if (required){
                hostAddress = "";                                           //* reset these and use null
                pathToRemoteServer = "";                                    //* as test
                return "Remote Server Not Present";                         //* no user notification when false
            }
            return "";
        }

        if (MoreCommands.noSubscriptionPresent("RemoteServer Access",true))
            return "Remote Server is a Subscription Only Feature";
        return "";
    }

    //*****************************************************************************************************
    private static boolean getRemoteServerAttributes(String serverName) {          //* unencode, break out, compare, and load up remote server attributes from preference file
        //* called by testForRemoteServer()
        String[] listOfRemoteServers;
        String[] remoteServerAttributes = null;

    //* negative reset these to default values
    hostAddress = "";
    pathToRemoteServer = "";

    // An empty preference counts as a syntax error, while "none" succeeds with an empty host.
    if (Prefs.getString(Prefs.s_remoteServerList).length() == 0)
        return false;

    if (Prefs.getString(Prefs.s_remoteServerList).equalsIgnoreCase("none"))        //* no remote server configured
        return true;

        listOfRemoteServers = new String[1];                                                    //* get a list of remoteServers to select from, build array
        if (Prefs.getString(Prefs.s_remoteServerList).contains("|"))                            //*   the first item is the remoteServer to do, as default
            listOfRemoteServers = Prefs.setupStringArray(Prefs.getString(Prefs.s_remoteServerList));
        else
            listOfRemoteServers[0] = Prefs.getString(Prefs.s_remoteServerList);

//* break out server name and attributes, and check for remote server override
        if (serverName.length() > 0) {
            // The match is a case-insensitive prefix test, and the first matching entry wins. For
            // example, serverName "home" selects the entry "HomeNAS,FTP,..." if that entry comes
            // first.
            for (int ix = 0; ix < listOfRemoteServers.length; ix++) {
                if (listOfRemoteServers[ix].toLowerCase(Locale.ROOT).startsWith(serverName.toLowerCase(Locale.ROOT))) {
                    // The password field is toggled back before the entry is split, so field 5
                    // holds the value that login uses.
                    remoteServerAttributes = scrambleTogglePassword(listOfRemoteServers[ix]).split(",");
                    break;
                }
            }
            if (remoteServerAttributes == null) {
                ReadWriteCalendar.writeErrorFile("getRemoteServerAttributes()", "Unknown Server Name Request: " + serverName, null );
                return false;
            }
        }
        else {
            remoteServerAttributes = scrambleTogglePassword(listOfRemoteServers[0]).split(",");
            // remoteServerTag is set only for the default entry. A named request leaves the
            // earlier tag in place.
            remoteServerTag = remoteServerAttributes[0].trim().toUpperCase(Locale.ROOT);
        }

        // Exactly six fields are required. A password that contains a comma would split into more
        // fields and be rejected.
        if (remoteServerAttributes.length != 6) {
            ReadWriteCalendar.writeErrorFile("getRemoteServerAttributes()",
                    "Server Attributes should have 6 fields, found: " + remoteServerAttributes.length,null);
            return false;
        }

//* get other attributes for that remote server
        hostAddress = remoteServerAttributes[2].trim();                                          //* host address
        pathToRemoteServer = remoteServerAttributes[3].trim();               //* path to DS
        if (pathToRemoteServer.length() > 0 && !pathToRemoteServer.endsWith(FileSystemPaths.networkFilePathSeparator))
            pathToRemoteServer += FileSystemPaths.networkFilePathSeparator;     //* folder paths are joined onto it


        // The protocol must be "FTP" or "FTPS" in any case. Anything else returns false with the
        // host and path already set.
        if (remoteServerAttributes[1].equalsIgnoreCase("FTPS"))                       //* FTP transfer protocol
            ftpTransferProtocol = FTPS_TRANSFER_PROTOCOL;
        else if (remoteServerAttributes[1].equalsIgnoreCase("FTP"))
            ftpTransferProtocol = FTP_TRANSFER_PROTOCOL;
        else
            return false;

        remoteServerUserName = remoteServerAttributes[4];                      //* user name
        remoteServerPassword = remoteServerAttributes[5];                      //* pw

        return true;
    }

    //******************************************************************************************************
    public static boolean retrieveRemoteFile(String remoteFileNamePath, String pathToStore) {
        // Works in the remote directory of remoteFileNamePath, but fetches the file named by the
        // last part of pathToStore. Both paths must therefore end in the same file name.
        try {
            switchWorkingDirectory(remoteFileNamePath);       //* handles directory paths
            File localFile = new File(pathToStore);
            InputStream inputStream = ftp.retrieveFileStream(filenameOnly(pathToStore));
            if (inputStream == null) {                          //* not opened: leave any local copy untouched
                operationLogs += "File Transfer from Remote Server Failed: " + ftp.getReplyString() + "\n";
                return false;
            }
            FileOutputStream fileOutputStream = new FileOutputStream(localFile);
            IOUtils.copy(inputStream, fileOutputStream);
            fileOutputStream.flush();
            // Both streams must be closed before completePendingCommand(). The server sends its
            // transfer-complete reply only after the data stream ends.
            inputStream.close();
            fileOutputStream.close();

            if (!ftp.completePendingCommand()) {
                operationLogs += ("File Transfer from Remote Server Failed! (completePendingCommand() returned false)\n");
                return false;
            }

        //* get the Original File's Date/Time on the RemoteServer
            String fileDateTimeString = MiscUtilities.limitString(ftp.getModificationTime(filenameOnly(pathToStore)),14);

            DateType dateTimeType = DateType.vCalDateTimeString(fileDateTimeString);
            // Seconds are converted to milliseconds for File.setLastModified().
            long fileDateTime = DateType.convertDateTypeToUTCSeconds(dateTimeType)*1000;

            // Failing to copy the timestamp is only logged, because the file itself was
            // transferred.
            if (!localFile.setLastModified(fileDateTime)) {     //* set time of original file on local device
                ReadWriteCalendar.writeTimeToDebugLog("retrieveRemoteFile(): Unable to preserve lastModifiedDateTime on local file: " +
                    localFile.getPath());
            }
            return true;
        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("retrieveRemoteFile()", "Retrieve File from Remote Server Failed", e);
            return false;
        }
    }
    //******************************************************************************************************
    public static boolean storeRemoteFile(String pathToStore, String pathToReadFrom) {     //* path from is local device, to path can be full path or relative to initial connect
        FileInputStream localInputStream = null;
        String remoteFileNamePath = pathToStore;                 //* sent directly by user

        try {
            // For example, with base "/DS/", the path "/cal/a.dat" becomes "/DS/cal/a.dat" and
            // "cal/a.dat" becomes "/DS/cal/a.dat". The leading separator is dropped so it is not
            // doubled.
            if (!remoteFileNamePath.startsWith(pathToRemoteServer))  //* doesn't start from same basePath, so append it from RemoteServer object
                if (remoteFileNamePath.startsWith(FileSystemPaths.networkFilePathSeparator))
                    remoteFileNamePath = pathToRemoteServer + remoteFileNamePath.substring(1);
                else
                    remoteFileNamePath = pathToRemoteServer + remoteFileNamePath;

            switchWorkingDirectory(remoteFileNamePath);
            File localFile = new File(pathToReadFrom);

            if (!localFile.exists()) {
                ReadWriteCalendar.writeErrorFile("storeRemoteFile()","Local File not found: " + pathToReadFrom,null);
                return false;
            }
            localInputStream = new FileInputStream(localFile);

        if (!ftp.storeFile(filenameOnly(pathToReadFrom), localInputStream)) {     //* then store
            operationLogs += "File Transfer to Remote Server Failed: "  + ftp.getReplyString() + "\n";
            // The stream is closed on the failure path as well, so the local file is not left
            // open.
            try {
                localInputStream.close();
                return false;
            } catch (Exception e){
                return false;
            }
        }
            localInputStream.close();

        //* setup the Original File's Date/Time on the RemoteServer
            long dt = localFile.lastModified();
            DateType dtp = DateType.convertUTCSecondsToDateType(dt/1000);
            String originalDateTime = dtp.vCalDateTimeString(false);
            // For example, "20190916T112253Z" becomes "20190916112253", which is the MFMT form:
            // characters 0-7 plus 9-14, dropping "T" and "Z".
            originalDateTime = originalDateTime.substring(0,8) + originalDateTime.substring(9,15);  // yyyymmddhhmmss from yrmmddThhmmssZ

            // Failing to set the remote timestamp is only logged, and the store still counts as a
            // success.
            if (!ftp.setModificationTime(filenameOnly(pathToReadFrom), originalDateTime)) {
                ReadWriteCalendar.writeErrorFile("storeRemoteFile()",
                        "Unable to preserve file's original date/time: " + remoteFileNamePath + ". FTP Error: " + ftp.getReplyString(),
                        null);
            }
        return true;

        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("storeRemoteFile()", "Store File on Remote Server Failed", e);
            return false;
        }
    }

    //******************************************************************************************************
    //* get a list of names and types (files or directories), then search for name
    //* of file
    public static boolean existsRemoteFile(String remoteFileNamePath) {     //* handles directory paths, isolate file name and search

        String fileOrDir = "";
        try {
            // A path with a trailing separator names a directory. The first change only confirms
            // that the path exists, and the listing is then taken from the parent.
            if (!switchWorkingDirectory(remoteFileNamePath))                //* for both normal file path and subdirectory path
                return false;
            if (remoteFileNamePath.endsWith(FileSystemPaths.networkFilePathSeparator)) {
            //* get parent and leaf, since switchWorkingDirectory() returns parent
                String parentDir = getParentDirectory(remoteFileNamePath);
                if (!switchWorkingDirectory(parentDir))                //* for both normal file path and subdirectory path
                    return false;
                // For example, "/DS/cal/" gives fileOrDir "cal", which is then looked up in the
                // listing of "/DS/".
                fileOrDir = remoteFileNamePath.substring(0,remoteFileNamePath.length()-1);
                if (fileOrDir.contains(FileSystemPaths.networkFilePathSeparator))
                    fileOrDir = fileOrDir.substring(fileOrDir.lastIndexOf(FileSystemPaths.networkFilePathSeparator)+1);
            }
            else
                fileOrDir = filenameOnly(remoteFileNamePath);

             FTPFile[] file = ftp.listFiles();
            if (file == null || file.length == 0)
                return false;

            for (int ix = 0; ix < file.length; ix++) {
                // The test is an exact name match. For example, the name "cal" is not reported as
                // present when the listing holds only "calendar.dat".
                if (file[ix].getName().equals(fileOrDir))
                    return true;
            }

            return false;
        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("existsRemoteFile()", "Unable to test existence of Remote File: " + remoteFileNamePath, e);
            return false;
        }
    }
    //******************************************************************************************************
public static void ftpTesting() {
    try {
        ftp.listFiles();
    } catch (Exception e) {
        ReadWriteCalendar.writeErrorFile("ftpTesting()", "listFiles() failed: ", e);
    }

}

    //*****************************************************************************************************
    //* extract filename from path
    public static String filenameOnly(String theFileNamePath) {
        if (theFileNamePath.endsWith(FileSystemPaths.networkFilePathSeparator)) {
            String temp = theFileNamePath.substring(0, theFileNamePath.length() - 1);
            temp = temp.substring(temp.lastIndexOf(FileSystemPaths.networkFilePathSeparator) + 1, temp.length());
            return temp + FileSystemPaths.networkFilePathSeparator;
        } else if (theFileNamePath.contains(FileSystemPaths.networkFilePathSeparator)) {
            String fn = theFileNamePath.substring(theFileNamePath.lastIndexOf(FileSystemPaths.networkFilePathSeparator) + 1, theFileNamePath.length());
            return fn;
        }

        if (theFileNamePath.endsWith(FileSystemPaths.osFilePathSeparator)) {
            String temp = theFileNamePath.substring(0, theFileNamePath.length() - 1);
            temp = temp.substring(temp.lastIndexOf(FileSystemPaths.osFilePathSeparator) + 1, temp.length());
            return temp + FileSystemPaths.osFilePathSeparator;
        } else if (theFileNamePath.contains(FileSystemPaths.osFilePathSeparator)) {
            String fn = theFileNamePath.substring(theFileNamePath.lastIndexOf(FileSystemPaths.osFilePathSeparator) + 1, theFileNamePath.length());
            return fn;
        } else
            return theFileNamePath;
    }

    //* take file name, extract directory path,
    public static boolean switchWorkingDirectory(String remoteFileNamePath) {

        String temp = remoteFileNamePath;
        try {

        if (!temp.endsWith(FileSystemPaths.networkFilePathSeparator)) {                       //* action normally confused if has a file name at end
            if (temp.contains(FileSystemPaths.networkFilePathSeparator)) {
                // The trailing separator is kept. For example, "/DS/cal/a.dat" gives "/DS/cal/".
                temp = temp.substring(0, temp.lastIndexOf(FileSystemPaths.networkFilePathSeparator) + 1);
                }
            else
                temp = pathToRemoteServer;
            }

            if (!temp.startsWith(pathToRemoteServer)) {                       //* make path relative to pathToRemoteServer
                // The first character is assumed to be a separator. With base "/DS/", the path
                // "/cal/" becomes "/DS/cal/".
                temp = pathToRemoteServer + temp.substring(1);
            }

        if (ftp.changeWorkingDirectory(temp)) {      //* return false for failure
            return true;
            }
        else
            return false;

            } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("switchWorkingDirectory()", "Unable to change Working Directory: " +
                    remoteFileNamePath + ". " + temp, e);
            return false;
       }
    }

    //******************************************************************************************************
    public static boolean isDirectoryRemoteFileAndExists(String remoteFileNamePath) {

        try {
            String saveDir = ftp.printWorkingDirectory();

            // This comparison ignores case, so "/DS/Cal/" equals "/ds/cal/" even on a
            // case-sensitive server.
            if (remoteFileNamePath.equalsIgnoreCase(saveDir))   // already the current directory
                return true;

            // A path without a trailing separator always returns false, even if a directory of
            // that name exists.
            if (!remoteFileNamePath.endsWith(FileSystemPaths.networkFilePathSeparator))  // not a directory path
                return false;

            if (remoteFileNamePath.equalsIgnoreCase(pathToRemoteServer))
                return true;

            boolean result = switchWorkingDirectory(remoteFileNamePath);
            ftp.changeWorkingDirectory(saveDir);             //* restore to initial directory
            return result;
        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("isDirectoryRemoteFile()",
                "Unable to test existence of Remote Directory: " + remoteFileNamePath, e);
            return false;
        }
    }
    //******************************************************************************************************
    public static long getRemoteFileSize(String remoteFileNamePath) {     //* get file size from Remote Server for displays, not used in file store operations

        try {
            switchWorkingDirectory(remoteFileNamePath);           //* not needed for single filenames within DS directory
            // MLST is tried first. When it gives nothing or a negative size, the SIZE command is
            // used with the full path.
            FTPFile file = ftp.mlistFile(filenameOnly(remoteFileNamePath));

            if (file != null) {                                 // successfully parsed size from mlistFile() output
                long size = file.getSize();
                if (size >= 0)
                    return size;
            }

            String fSize = ftp.getSize(remoteFileNamePath);

            // Any exception in the lookup or parse returns -1, so callers must treat a negative
            // value as unknown.
            return Prefs.readLong(fSize);

        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("getRemoteFileSize()", "Unable to get File Size of file on Remote Server", e);
            return -1;
        }
    }
    //******************************************************************************************************
    public static long lastModifiedDateTime(String remoteFileNamePath) {       //* directory path and file name, get file
        try {
            switchWorkingDirectory(remoteFileNamePath);     //* handles directory paths, strip off leaf and append to working directory
            String temp = MiscUtilities.limitString(ftp.getModificationTime(filenameOnly(remoteFileNamePath)), 14);                //* 20190916112253
            // For example, "20190916112253" becomes "20190916T112253Z", the vCal UTC form that
            // DateType parses.
            temp = temp.substring(0, 8) + "T" + temp.substring(8) + "Z";
            DateType dTime = DateType.vCalDateTimeString(temp);
            return DateType.convertDateTypeToUTCSeconds(dTime) * 1000;

        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("lastModifiedDateTime()",
            "Unable to get last Modified Date/Time from file on Remote Server", e);
            return System.currentTimeMillis();
        }
    }

    //******************************************************************************************************
    public static boolean makeDirectoryPaths(String remoteFileNamePath) {                 //* make all directories referenced in the path
    //* test for subdirectory in path which does not exist
        String saveDir = "";                            //* note: must be to pathToRemoteServer, not relative to current directory

        try {
            saveDir = ftp.printWorkingDirectory();

            String temp = remoteFileNamePath;
            if (!temp.startsWith(FileSystemPaths.networkFilePathSeparator))
                temp = FileSystemPaths.networkFilePathSeparator+temp;

            // For example, with base "/DS/", "/DS/a/b" becomes "/a/b", then "/a/b/", then "a/b/",
            // which splits into ["a","b"]. The trailing empty piece is dropped by String.split().
            if (temp.startsWith(pathToRemoteServer))
                temp = temp.substring(pathToRemoteServer.length());

            if (!temp.endsWith(FileSystemPaths.networkFilePathSeparator))
                temp = temp + FileSystemPaths.networkFilePathSeparator;

            if (temp.startsWith(FileSystemPaths.networkFilePathSeparator))
                temp = temp.substring(1);

            String[] dirs = temp.split(FileSystemPaths.networkFilePathSeparator);
            switchWorkingDirectory(pathToRemoteServer);                         //* start at the beginning

            for (int ix = 0; ix < dirs.length; ix++) {                          //* create missing directories, test each path element
                String thisFolder = FileSystemPaths.networkFilePathSeparator;//* leading separator
                    // Builds the cumulative path up to level ix. For example, ix=1 gives "/a/b/",
                    // which becomes "/DS/a/b/".
                    for (int iy = 0; iy <= ix; iy++)
                    thisFolder = thisFolder + dirs[iy] + FileSystemPaths.networkFilePathSeparator;
                thisFolder = pathToRemoteServer + thisFolder.substring(1);

                // Only missing levels are created, so existing directories are not an error.
                if (!isDirectoryRemoteFileAndExists(thisFolder)) {
                    if (!ftp.makeDirectory(thisFolder)) {
                        String errMsg = "Make Directory on Remote Server Failed: " + thisFolder + ", from: " + remoteFileNamePath + "\n" + ftp.getReplyString();
                        ReadWriteCalendar.writeErrorFile("makeDirectoryPaths()", errMsg, null);
                        return false;
                    }
                }
            }       //* after for loop
            ftp.changeWorkingDirectory(saveDir);
            return true;

        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("makeDirectory()","makeDirectoryPaths() on Remote Server Failed: " + remoteFileNamePath, e);
            return false;
        }
    }
    //******************************************************************************************************
    public static boolean deleteRemoteFile(String remoteFileNamePath) {     //* delete a single file on the Remote Server

        try {
            switchWorkingDirectory(remoteFileNamePath);
            // The full path is passed to deleteFile. The directory change only matters when the
            // server resolves relative names.
            if (ftp.deleteFile(remoteFileNamePath))
                return true;
            operationLogs = operationLogs + "File Delete on Remote Server Failed!\n";
            return false;

        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("deleteRemoteFile()", "Delete File on Remote Server Failed", e);
            return false;
        }
    }
    //******************************************************************************************************
    public static boolean deleteRemoteDirectory(String parentDirectory, String currentDir) {               //* used for directory deletion, deletes directories in sub directories and files
    //* recursively called with current directory specified; error when injected with . or ..
        String parentDir = parentDirectory;

        // Same rule as storeRemoteFile: the path is anchored at the base path without doubling the
        // separator.
        if (!parentDir.startsWith(pathToRemoteServer)) {                       //* make path relative to pathToRemoteServer
            if (parentDir.startsWith(FileSystemPaths.networkFilePathSeparator))
                parentDir = pathToRemoteServer + parentDir.substring(1);
            else parentDir = pathToRemoteServer + parentDir;
        }

        String dirToList = parentDir;
        // dirToList always ends with a separator. For example, parent "/DS/x" with currentDir "y"
        // gives "/DS/x/y/".
        if (!currentDir.equals("")) {
            if (dirToList.endsWith(FileSystemPaths.networkFilePathSeparator) || currentDir.startsWith(FileSystemPaths.networkFilePathSeparator))
                    dirToList += currentDir + FileSystemPaths.networkFilePathSeparator ;
            else dirToList += FileSystemPaths.networkFilePathSeparator + currentDir + FileSystemPaths.networkFilePathSeparator ;
            }
        else if (!dirToList.endsWith(FileSystemPaths.networkFilePathSeparator))
            dirToList += FileSystemPaths.networkFilePathSeparator;

        try {
            if (!switchWorkingDirectory(dirToList))
                return false;

            FTPFile[] subFiles = ftp.listFiles();
            if (subFiles == null)                                       //* listing failed
                return false;

                for (FTPFile aFile : subFiles) {
                    String currentFileName = aFile.getName();
                    // The entries "." and ".." are skipped so the walk never climbs up or loops on
                    // itself.
                    if (!currentFileName.equals(THIS_DIR) && !currentFileName.equals(PARENT_DIR)) {
                        String filePath;
                        if (!parentDir.endsWith(FileSystemPaths.networkFilePathSeparator) && !currentDir.startsWith(FileSystemPaths.networkFilePathSeparator))
                            filePath = parentDir + FileSystemPaths.networkFilePathSeparator + currentDir + FileSystemPaths.networkFilePathSeparator + currentFileName;
                            else filePath = parentDir + currentDir + FileSystemPaths.networkFilePathSeparator + currentFileName;

                        // At the top level there is no currentDir, so the file path is parent plus
                        // name only.
                        if (currentDir.equals(""))
                            if (!parentDir.endsWith(FileSystemPaths.networkFilePathSeparator) && !currentFileName.startsWith(FileSystemPaths.networkFilePathSeparator))
                                filePath = parentDir + FileSystemPaths.networkFilePathSeparator + currentFileName;
                            else filePath = parentDir + currentFileName;

                        if (aFile.isDirectory()) {
                                    //* delete sub directory on same level as files to delete in this directory.
                            if (!deleteRemoteDirectory(dirToList , currentFileName)) {
                                operationLogs += "Directory Delete on Remote Server Failed:" +
                                        dirToList + "\n";
                                return false;
                            }
                        } else {            //* delete a file
                            if (!deleteRemoteFile(filePath)) {
                                operationLogs += "File Delete on Remote Server Failed:" + filePath + "\n";
                                return false;
                            }
                            filesProcessed++;
                        }
                    }
                }
            //* remove the current empty directory, from its parent: a server may refuse to remove its working directory
            ftp.changeToParentDirectory();
            if (!ftp.removeDirectory(dirToList)) {
                operationLogs += "Directory Delete on Remote Server Failed:" + dirToList + "\n";
                return false;
            }
            filesProcessed++;
            return true;
        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("deleteRemoteDirectory()", "Delete Directory on Remote Server Failed", e);
            return false;
        }
    }
    //******************************************************************************************************
    public static boolean renameRemoteFile(String remoteFileNamePath, String newRemoteFileNamePath) {     //* rename a file within its directory on the Remote Server

        try {
            switchWorkingDirectory(remoteFileNamePath);
            // Only the leaf names are used, so this renames within the directory of the first
            // path. Any directory part of the new path is ignored.
            if (ftp.rename(filenameOnly(remoteFileNamePath), filenameOnly(newRemoteFileNamePath)))
                return true;
            operationLogs = operationLogs + "File Rename on Remote Server Failed!\n";
            return false;

        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("renameRemoteFile()", "Rename File on Remote Server Failed", e);
            return false;
        }
    }
    //******************************************************************************************************
    public static boolean renameRemoteDirectory(String remoteFileNamePath, String newRemoteFileNamePath) {     //* rename a directory on the Remote Server
    //* only for single directories in form /dir1/
        try {
            // Both paths are passed as given, with no base-path anchoring and no directory change.
            if (ftp.rename(remoteFileNamePath, newRemoteFileNamePath))
                return true;
            ReadWriteCalendar.writeErrorFile("renameRemoteDirectory()", "Directory Rename on Remote Server Failed!", null);
            return false;

        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("renameRemoteDirectory()", "Rename Directory on Remote Server Failed", e);
            return false;
        }
    }
    //******************************************************************************************************
    public static String getPathToRemoteServerCurrentDirectory() {     //* get path relative to Remote Server root

        try {
            String cdName = ftp.printWorkingDirectory();
            if (cdName != null)                                      // successfully parsed working directory from printWorkingDirectory() output
                return cdName;
            operationLogs += "Unable to retrieve path to Working Directory\n";
            return "";

        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("getPathToRemoteServerCurrentDirectory()", "Unable to retrieve path to Working Directory", e);
            return "";
        }
    }
    //******************************************************************************************************
    public static String getPathOfRemoteServerParentDirectory(String fPath) {           //* gets directory path of parent from RemoteServer
        try {
                // The saved directory is restored on success, but the early failure return leaves
                // the session in the changed directory.
                String saveDir = ftp.printWorkingDirectory();

                switchWorkingDirectory(fPath);             //* change to this directory

                if (!ftp.changeToParentDirectory()) {     //* return false for failure

                    ReadWriteCalendar.writeErrorFile("getPathOfRemoteServerParentDirectory()",
                    "Unable to retrieve name of Working Directory: " + fPath, null);
                    return "";
                }                                         //* change to parent
                String pName = getPathToRemoteServerCurrentDirectory();

                if (!switchWorkingDirectory(saveDir))           //* restore to initial directory
                return "";

                return pName;

        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("getPathOfRemoteServerParentDirectory()",
                "Unable to retrieve name of Parent Directory? " + fPath, e);
            return "";
        }
    }
    //******************************************************************************************************
    public static String[] retrieveRemoteFileList(String remoteFolder, boolean filesOnly, boolean directoriesOnly) {     //* list names in a Remote Server directory, directories prefixed with "/"

        try {
            // Hidden files are requested so dot-files appear in the list.
            ftp.setListHiddenFiles(true);
            String savDir = ftp.printWorkingDirectory();            //* get existing directory

            switchWorkingDirectory(remoteFolder);           //* change to the supplied directory

            FTPFile[] directoryArray = ftp.listFiles();
            String[] tempArray = new String[directoryArray.length];

            int iy=0;
            for (int ix=0;ix<directoryArray.length;ix++) {
                if (directoryArray[ix].isDirectory() && !filesOnly) {
                    tempArray[iy++] = "/" + directoryArray[ix].getName(); }
                else if (!directoriesOnly)
                    if (!filesOnly || (!directoryArray[ix].getName().equalsIgnoreCase(PARENT_DIR) && !directoryArray[ix].getName().equalsIgnoreCase(THIS_DIR)))
                    tempArray[iy++] = directoryArray[ix].getName(); }

            String[] filenameArray = new String[iy];
            System.arraycopy(tempArray,0, filenameArray,0,iy);

            ftp.changeWorkingDirectory(savDir);              //* restore to initial directory
            return filenameArray;

        } catch (Exception e) {
            ReadWriteCalendar.writeErrorFile("retrieveRemoteFilelList()", "Retrieve File List from Remote Server Failed", e);
            return null;
        }
    }
    //******************************************************************************************************
    //* is path on Remote Server, return FALSE is on local disk drive
    public static boolean onRemoteServer(String pathToTest) {            //* is supplied path containing pathToRemoteServer
        if (pathToRemoteServer.length()==0)
            return false;
        if (pathToTest.contains(pathToRemoteServer)) {
            if (notALocalDevice(pathToTest))
                return true;
            else
                return false; }
        else
            return false;
    }
    //******************************************************************************************************
    //* if Drive is not present in RootList, then must be canonical name for Network connection or FTP server
    private static boolean notALocalDevice(String path) {
        File[] rootPaths = File.listRoots();
        if (rootPaths.length < 2)
            return true;
        // A path shorter than two characters cannot name a local drive.
        if (path.length() < 2)
            return true;
        String thisDev = path.substring(0,2);
        for (int ix=0; ix<rootPaths.length; ix++) {
            String device = rootPaths[ix].getPath().substring(0,2);
            if (thisDev.equalsIgnoreCase(device))
                return false;
        }
        return true;
    }
    //******************************************************************************************************
    //* given a filePath/directoryPath, finds its parent
    public static String getParentDirectory(String pathArgument) {       //* accept both directory ending with / or file name and returns parent directory
        String thisPath = pathArgument;
        String pathSeparator = FileSystemPaths.osFilePathSeparator;
        if (!pathArgument.contains(pathSeparator) && pathArgument.contains(FileSystemPaths.networkFilePathSeparator))
            pathSeparator = FileSystemPaths.networkFilePathSeparator;

        if (thisPath.startsWith(PARENT_DIR))
            return (thisPath);
        if (thisPath.endsWith(pathSeparator))
            thisPath = thisPath.substring(0,thisPath.length()-1);        //* strip trailing /, found head and tail, rejoin

        if (thisPath.contains(pathSeparator))
            thisPath = thisPath.substring(0,thisPath.lastIndexOf(pathSeparator)+1);
        else
            thisPath += pathSeparator;
        return thisPath;
    }
        //******************************************************************************************************
    public static void waitForOpToComplete() {
        // The preference is in seconds: each of timeout*100 steps sleeps 10 ms. For example, 30
        // gives 3000 steps, about 30 s. A zero or negative preference fails at once with -1.
        int timeout = Prefs.getInt(Prefs.i_remoteServerTimeout)*100;
        for (int delay=0; delay < timeout ; delay++) {
            try {
                Thread.sleep(10);   //* in milliseconds
            } catch (Exception e) {
                opComplete = -1;
            }
            if (opComplete != 0)
                return;
        }
        // Reaching the end of the loop means timeout. Setting -1 makes the caller fail even if the
        // worker finishes later.
        opComplete = -1;
    }
    //******************************************************************************************************
    //* data for remoteServerLogin
    public static String loginToRemoteServerIfPresent(String serverName, boolean required) {

    //* confirm that selected server exists in remoteServerList, set up default or override server to done
        try {
            // Any earlier session is closed first, so each call starts from a fresh login.
            remoteServerLogoff();
        } catch(Exception e) { }
        // An empty result means the server can be used, or that none is configured and none is
        // required.
        String temp = testForRemoteServer(serverName, required);    // only test for RemoteServer AFTER excluding everything else
        if (temp.length() > 0) {
            pathToRemoteServer = "";
            return temp; }

            // When the server is not required, a failed login is dropped quietly and "" is
            // returned, so the caller goes on locally.
            if (!remoteServerLogin()) {
                if (required)
                    return "Unable to log in to Remote Server";

                remoteServerLogoff();
            }
        return "";
    }
    //******************************************************************************************************
    public static String scrambleTogglePassword(String pString) {      //* works both ways

        String[] attributeArray = pString.split(",");
        if (attributeArray.length == 6) {                               //* remote server attributes array length
            attributeArray[5] = PimlicalViewCode.quickScramble2(attributeArray[5]); //* encoded password
            return Prefs.createStringFromArray(attributeArray,",");
            }
        else
            return pString;
    }
}
