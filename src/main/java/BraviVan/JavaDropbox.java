/*
 * Wraps the Dropbox Core SDK client used by auto-sync. authDropbox reuses or obtains an OAuth
 * access token kept in slot 22 of MoreCommands.savedObjectArray, then builds a client and stores
 * it in the static dbxClient, which the upload, download, delete, rename, search, listing and
 * counting calls all use. Remote paths are formed as /dropBoxFolder/fileName, so authDropbox must
 * succeed and dropBoxFolder must be set before those calls. Failures are shown in DMB boxes and
 * written to the error file, or only noted in the audit trail when no internet connection is
 * found, and the method then returns false, 0 or null. When the pimlical.dropbox.host property
 * names a host:port, getDropboxHost, getRequestConfig and StandInRequestor send every request over
 * plain HTTP to that loopback server.
 */
package BraviVan;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalViewCode;

import TaltaDex.FileSystemPaths;

import com.dropbox.core.DbxAccountInfo;
import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxAuthFinish;
import com.dropbox.core.DbxClient;
import com.dropbox.core.DbxEntry;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.DbxWebAuthNoRedirect;
import com.dropbox.core.DbxWriteMode;
import com.dropbox.core.http.HttpRequestor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class JavaDropbox
{
    /**
     * When the appkey or appsecret system property is unset, these are passed through
     * MiscUtilities.quickSc to give the defaults.
     */
    public static final String APP_KEY = "";
    public static final String APP_SECRET = "";
    
    public static final String APP_FOLDER_NAME = "PimlicalApp";
    
    /**
     * Remote folder under the account root that every file operation works in; it is public and
     * static and is not assigned anywhere in this class.
     */
    public static String dropBoxFolder;

    /**
     * Filled in by authDropbox from the account's display name once a client has been built.
     */
    public static String dropBoxAccountName;

    /**
     * Shared by all instances: authDropbox assigns it and the other methods only read it, so they
     * depend on an earlier authDropbox call.
     */
    private static DbxClient dbxClient;
      
    /**
     * Returns a client authorized with the saved token, or runs the browser authorization first
     * when no token is saved; it returns null if the user cancels, no app key is available, or any
     * call fails.
     */
    public DbxClient authDropbox()
    {
        try {
            DbxRequestConfig dbxRequestConfig = getRequestConfig();

            // A null or empty token means the user has not yet authorized, or
            // resetDropBoxAuthentication has cleared it.
            String authAccessToken = (String) MoreCommands.getSavedObjectArrayElement(22, "");

            if (authAccessToken == null || authAccessToken.length() == 0)
            {
                // The app key is needed only to authorize; -Dpimlical.dropbox.appkey/appsecret name
                // the app registered at Dropbox (default: the program's own)
                final String dropBoxAppKey = System.getProperty(APP_KEY_PROPERTY, MiscUtilities.quickSc(APP_KEY));
                final String dropBoxAppSecret = System.getProperty(APP_SECRET_PROPERTY, MiscUtilities.quickSc(APP_SECRET));
                // Without a key and a secret the OAuth flow cannot start, so the method stops
                // before contacting Dropbox.
                if (dropBoxAppKey.length() == 0 || dropBoxAppSecret.length() == 0)
                {
                    DMB.displayMsgBox("DropBox Authorization is not possible: this copy of the program has no DropBox app key", "DropBox", 0);
                    return null;
                }

                DbxAppInfo dbxAppInfo = new DbxAppInfo(dropBoxAppKey, dropBoxAppSecret, getDropboxHost());

                DbxWebAuthNoRedirect dbxWebAuthNoRedirect = new DbxWebAuthNoRedirect(dbxRequestConfig, dbxAppInfo);

                // The no-redirect flow opens a page where the user receives a code to paste back.
                // The URL is rewritten only when a local server is configured.
                String authorizeUrl = toStandInUrl(dbxWebAuthNoRedirect.start());

                PimlicalViewCode.launchWebBrowser(authorizeUrl);

                String dropboxAuthCode = DMB.displayInputBox(null, "DropBox Authorization", "1. Authorize: Go to URL in your Web Browser and click Allow.\n2. Auth Code: Copy authorization code and input here:");
                // If the user cancels or enters blank text, the method stops and saves nothing.
                if (dropboxAuthCode == null || dropboxAuthCode.trim().length() == 0) return null;

                // Exchanges the pasted code for an access token; a wrong code throws DbxException,
                // which the catch below reports.
                DbxAuthFinish authFinish = dbxWebAuthNoRedirect.finish(dropboxAuthCode.trim());
                authAccessToken = authFinish.accessToken;

                // save access token back to preferences
                MoreCommands.savedObjectArray[22] = authAccessToken;
                // Writing the preference file straight away lets later runs skip the browser step.
                ReadWriteCalendar.writeSystemPreferenceFile();
            }

            dbxClient = new DbxClient(dbxRequestConfig, authAccessToken, getDropboxHost());

            // This is the first request that uses the token, so a bad or revoked token fails here.
            // Because dbxClient was assigned on the line above, it still holds this client even
            // when the call throws.
            dropBoxAccountName = dbxClient.getAccountInfo().displayName;
            return dbxClient;
        } catch (DbxException ex) {
            // When offline, the failure is recorded only in the audit trail; the user sees a
            // message only if the failure happened while connected.
            if (MoreCommands.internetConnected())
            {
                DMB.displayMsgBox("authDropbox(): DropBox/Exception in AutoSync - See Error File for Details", "System Problem", 0);
                ReadWriteCalendar.writeErrorFile("authDropbox()", "DBXException error", ex);
            }
            else
            {        
                CalendarRecord.updateAuditTrail("authDropbox(): Internet Connection Not Available");
            }
        } catch (Exception ex) {
            DMB.displayMsgBox("Exception in AutoSync - See Error File for Details", "System Problem", 0);
            ReadWriteCalendar.writeErrorFile("performAutoSync()", "Exception error", ex);
        }
        return null;
    }
    
    /**
     * Empty; dbxClient is left set.
     */
    public static void dropBoxClose()
    {
    }

    /** host:port of a DropBox stand-in on this machine (plain HTTP, loopback only); unset: DropBox itself */
    public static final String DROPBOX_HOST_PROPERTY = "pimlical.dropbox.host";
    public static final String APP_KEY_PROPERTY = "pimlical.dropbox.appkey";
    public static final String APP_SECRET_PROPERTY = "pimlical.dropbox.appsecret";

    /** The hosts the client talks to: DbxHost.Default unless DROPBOX_HOST_PROPERTY names a stand-in. */
    public static DbxHost getDropboxHost()
    {
        // Example: "localhost:8080" gives host "localhost" for all three DbxHost roles. The port
        // is dropped here because DbxHost takes only host names, and toStandInUrl adds it back.
        String standIn = System.getProperty(DROPBOX_HOST_PROPERTY, "").trim();
        if (standIn.length() == 0) return DbxHost.Default;
        String host = standIn.contains(":") ? standIn.substring(0, standIn.lastIndexOf(':')) : standIn;
        return new DbxHost(host, host, host);
    }

    /** The SDK's own request config, or one whose requests go to the stand-in over plain HTTP. */
    public static DbxRequestConfig getRequestConfig()
    {
        // Without the property the SDK's default requestor is used; with it, StandInRequestor
        // carries every request.
        if (System.getProperty(DROPBOX_HOST_PROPERTY, "").trim().length() == 0)
            return new DbxRequestConfig(APP_FOLDER_NAME, Locale.getDefault().toString());
        return new DbxRequestConfig(APP_FOLDER_NAME, Locale.getDefault().toString(), new StandInRequestor());
    }

    /** The SDK always builds https://host/... on port 443; a stand-in listens on host:port. */
    static String toStandInUrl(String url)
    {
        String standIn = System.getProperty(DROPBOX_HOST_PROPERTY, "").trim();
        // Only https URLs are rewritten; any other URL is returned unchanged.
        if (standIn.length() == 0 || !url.startsWith("https://")) return url;
        String rest = url.substring("https://".length());
        int slash = rest.indexOf('/');
        return "http://" + standIn + (slash < 0 ? "/" : rest.substring(slash));
    }

    /**
     * SDK HttpRequestor built on HttpURLConnection. open rewrites and checks the target, doGet and
     * the Uploader returned by start send the request, and toResponse turns the reply into the
     * SDK's Response.
     */
    private static class StandInRequestor extends HttpRequestor
    {
        private HttpURLConnection open(String url, String method, Iterable<Header> headers) throws IOException
        {
            URL target = new URL(toStandInUrl(url));
            // A target that does not resolve to a loopback address is refused before any
            // connection opens.
            if (!InetAddress.getByName(target.getHost()).isLoopbackAddress())
                throw new IOException("The DropBox stand-in must be on this machine: " + target.getHost());
            HttpURLConnection conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod(method);
            // The 20-second connect and read limits stop sync from hanging when the local server
            // is not answering.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setUseCaches(false);
            for (Header header : headers)
                conn.addRequestProperty(header.key, header.value);
            return conn;
        }

        private static Response toResponse(HttpURLConnection conn) throws IOException
        {
            int status = conn.getResponseCode();
            // HttpURLConnection.getInputStream throws for error statuses, so the body of a 4xx or
            // 5xx reply comes from the error stream, where the SDK can still read the error
            // details.
            InputStream body = (status >= 400) ? conn.getErrorStream() : conn.getInputStream();
            HashMap<String, List<String>> responseHeaders = new HashMap<String, List<String>>();
            // Keys are lower-cased so lookups do not depend on the server's casing; the null key,
            // which HttpURLConnection uses for the status line, is skipped.
            for (String key : conn.getHeaderFields().keySet())
                if (key != null) responseHeaders.put(key.toLowerCase(), conn.getHeaderFields().get(key));
            return new Response(status, body, responseHeaders);
        }

        public Response doGet(String url, Iterable<Header> headers) throws IOException
        {
            HttpURLConnection conn = open(url, "GET", headers);
            conn.connect();
            return toResponse(conn);
        }

        public Uploader startPost(String url, Iterable<Header> headers) throws IOException
        {
            return start(url, "POST", headers);
        }

        public Uploader startPut(String url, Iterable<Header> headers) throws IOException
        {
            return start(url, "PUT", headers);
        }

        /**
         * Shared by POST and PUT: the SDK writes the request body into the Uploader's stream, and
         * finish then collects the reply through toResponse.
         */
        private Uploader start(String url, String method, Iterable<Header> headers) throws IOException
        {
            final HttpURLConnection conn = open(url, method, headers);
            conn.setDoOutput(true);
            return new Uploader(conn.getOutputStream())
            {
                // close only closes the body stream and ignores any error; abort drops the whole
                // connection.
                public void close() { try { body.close(); } catch (IOException e) { } }
                public void abort() { conn.disconnect(); }
                public Response finish() throws IOException { return toResponse(conn); }
            };
        }
    }

    /**
     * Clears the saved access token and the CloudRail login string, both in the cached preferences
     * and in the preference file, so the next authDropbox call runs the browser authorization
     * again.
     */
    public static void resetDropBoxAuthentication(boolean syncAfterReset)
    {
        // Preferences are not rewritten while another thread is reading them; the reset is refused
        // and the user is asked to retry.
        if (Prefs.currentlyReadingPreferenceFile) {
            DMB.displayMsgBox("Cannot ReWrite Preferences as they are being accessed in another thread - try again in a moment");
            return;
        }
        
        // clear the saved access token
        MoreCommands.savedObjectArray[22] = "";
        ReadWriteCalendar.writeSystemPreferenceFile();
        
        // The CloudRail entry is cleared in the cache and in the preference file, and then the
        // cache is written out.
        Prefs.setObject(Prefs.s_cloudRailServiceLoginString, "");
        Prefs.insertPreferenceIntoFile("CloudRailServiceLoginString", "String", "", "", FileSystemPaths.getPreferenceFilePath() + ReadWriteCalendar.getCurrentPreferenceFilename(), ".txt");        
        Prefs.writeCachedPreferenceFile(true, FileSystemPaths.getPreferenceFilePath() + ReadWriteCalendar.getCurrentPreferenceFilename() + "");

        // When a sync follows immediately, the confirmation box is skipped.
        if (!syncAfterReset)
        {
            DMB.displayMsgBox("DropBox Authentication has been Reset");
        }
    }
            
    /**
     * Deletes /dropBoxFolder/fileToDelete. Errors are reported rather than thrown, so the caller
     * cannot tell whether the delete succeeded.
     */
    public void dropboxDelete(String fileToDelete)
    {
        try
        {
            dbxClient.delete("/" + dropBoxFolder + "/" + fileToDelete);
        }
        catch (DbxException ex)
        {
            if (MoreCommands.internetConnected())
            {
                DMB.displayMsgBox("dropboxDelete(): DropBox/Exception in AutoSync - See Error File for Details", "System Problem", 0);
                ReadWriteCalendar.writeErrorFile("dropboxDelete()", "DBXException error", ex);
            }
            else
            {
                CalendarRecord.updateAuditTrail("dropboxDelete(): Internet Connection Not Available");
            }
        }
        catch (Exception ex)
        {
            DMB.displayMsgBox("Exception in AutoSync - See Error File for Details", "System Problem", 0);
            ReadWriteCalendar.writeErrorFile("performAutoSync()", "Exception error", ex);
        }
    }
    
    /**
     * Returns the total quota in whole gibibytes, truncated: 2147483648 bytes / 1024 / 1024 / 1024
     * gives 2, and anything under 1 GiB gives 0. A DbxException propagates to the caller.
     */
    public long getDropboxSize() throws DbxException
    {
        long dropboxSize = 0;
        
        DbxAccountInfo dbxAccountInfo = dbxClient.getAccountInfo();
        
        dropboxSize = dbxAccountInfo.quota.total / 1024 / 1024 / 1024;
        
        return dropboxSize;
    }
    
    /**
     * True when a name search under /dropBoxFolder returns at least one entry; a DbxException, or
     * a null or empty result, gives false.
     */
    public boolean dropboxFileExists(String testFileName)
    {
        List<DbxEntry> listing = null;
        
        try
        {
            AutoSync.syncDebugLog("looking for /" + dropBoxFolder + " and " + testFileName);

            listing = dbxClient.searchFileAndFolderNames("/" + dropBoxFolder, testFileName);
        }
        catch (DbxException ex)
        {
            if (MoreCommands.internetConnected())
            {
                DMB.displayMsgBox("dropboxFileExists(): DropBox/Exception in AutoSync - See Error File for Details", "System Problem", 0);
                ReadWriteCalendar.writeErrorFile("dropboxFileExists()", "DBXException error", ex);
            }
            else
            {
                CalendarRecord.updateAuditTrail("dropboxFileExists(): Internet Connection Not Available");
            }
        
            return false;
        }
        
        if ((listing == null) || (listing.isEmpty()))
        {
            AutoSync.syncDebugLog("dropboxFileExists() list returned: " + (listing == null ? "Null" : "Empty List"));
            return false;
        }
        
        AutoSync.syncDebugLog("dropboxFileExists() list returned" + listing.size() + " Entries");

        return true;
    }
    
    /**
     * Uploads the local file to /dropBoxFolder under the same file name. It returns true only when
     * the SDK call completes; every failure is reported and gives false.
     */
    public boolean uploadToDropbox(File inputFile)
    {
        boolean result = true;
        
        FileInputStream fis = null;
        
        try
        {
            fis = new FileInputStream(inputFile);
            // The exact length is passed so the SDK knows the body size; add mode does not
            // overwrite an existing remote file that has the same name.
            dbxClient.uploadFile("/" + dropBoxFolder + "/" + FileSystemPaths.getFileNameFromFile(inputFile), DbxWriteMode.add(), inputFile.length(), fis);
            fis.close();
            return true;
        }
        catch (IOException ex)
        {
            DMB.displayMsgBox("IO/Exception in AutoSync", "System Problem", 0);
            ReadWriteCalendar.writeErrorFile("performAutoSync()", "IOException error", ex);
        }
        catch (DbxException ex)
        {            
            {
                if (MoreCommands.internetConnected())
                {                
                    DMB.displayMsgBox("uploadToDropBox(): DropBox/Exception in AutoSync - See Error File for Details", "System Problem", 0);
                    ReadWriteCalendar.writeErrorFile("uploadToDropbox()", "DBXException error", ex);
                }
                else
                {
                    CalendarRecord.updateAuditTrail("uploadToDropbox(): Internet Connection Not Available");
                }        
            }
        }
        catch (Exception ex)
        {
            DMB.displayMsgBox("Exception in AutoSync - See Error File for Details", "System Problem", 0);
            ReadWriteCalendar.writeErrorFile("performAutoSync()", "Exception error", ex);
        }
        
        // Reached only after a failure; closes the stream that the try block left open.
        if (fis != null)
        {
            try { fis.close(); } catch (Exception e) { };
        }
        
        return false;
    }

    /**
     * Prints each child of folderPath to standard output; the path is taken from the account root,
     * not from dropBoxFolder, and a null listing prints nothing.
     */
    public void listDropboxFolders(String folderPath) throws DbxException
    {
        DbxEntry.WithChildren listing = dbxClient.getMetadataWithChildren("/" + folderPath);
        
        if (listing != null)
        {
            for (DbxEntry child : listing.children)
            {
                System.out.println("\t" + child.name + ": " + child.toString());
            }
        }
    }

    /**
     * Markers that are looked for in DbxEntry.toStringMultiline() text to cut out the modification
     * time.
     */
    private static final String LAST_MODIFIED_TAG = "lastModified";
    private static final String UTC_TAG = "UTC";

    /**
     * Returns the remote file's modification time in epoch milliseconds, taken from the first
     * matching entry whose text parses. A result of 0 means the file was not found, no entry
     * parsed, or an error occurred.
     */
    public Long dropboxFileModifiedTime(String theFileName)
    {
        List<DbxEntry> listing = null;
        
        try
        {
            AutoSync.syncDebugLog("looking up Modified dateTime for /" + dropBoxFolder + " and " + theFileName);

            listing = dbxClient.searchFileAndFolderNames("/" + dropBoxFolder, theFileName);
            
            if ((listing == null) || (listing.isEmpty()))
            {
                return 0l;
            }
            
            for (int ix=0; ix < listing.size(); ++ix)
            {
                DbxEntry entry = listing.get(ix);
                
                // The time is read from the entry's text form rather than a typed field: the text
                // after lastModified is trimmed so it starts at its first '2', then cut just after
                // UTC.
                String temp = entry.toStringMultiline();
                
                if (!temp.contains(LAST_MODIFIED_TAG)) 
                {
                    continue;
                }
                
                temp = temp.substring(temp.indexOf(LAST_MODIFIED_TAG) + LAST_MODIFIED_TAG.length());
                
                // skip forward to the start of the year
                while (temp.charAt(0) != '2')
                {
                    temp = temp.substring(1);
                }
                
                // Entries whose remaining text has no UTC marker are skipped.
                if (!temp.contains(UTC_TAG))
                {
                    continue;
                }
                
                // The text kept runs from the year through "UTC", matching the yyyy/MM/dd HH:mm:ss
                // z pattern below, where z reads UTC as the time zone.
                String dateTimeString = temp.substring(0, temp.indexOf(UTC_TAG) + UTC_TAG.length());

                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
                
                try
                {
                    Date strToDate = format.parse(dateTimeString);
                    return strToDate.getTime(); // one entry with this name is enough
                }
                catch (Exception e)
                {
                    // After a parse failure is reported, the loop moves on to the next entry.
                    DMB.displayMsgBox("Exception in parsing DateString: " + dateTimeString + " - See Error File for Details", "System Problem", 0);
                    ReadWriteCalendar.writeErrorFile("dropboxFileModifiedTime()", "Exception error", e);
                }
            }
            
            return 0l;            
        }
        catch (Exception ex)
        {
            // Any failure here, DbxException or not, goes only to the error file or the audit
            // trail and is never shown in a box.
            if (MoreCommands.internetConnected())
            {
                ReadWriteCalendar.writeErrorFile("dropboxFileModifiedTime()", "DropboxException error", ex);
            }
            else
            {
                CalendarRecord.updateAuditTrail("dropboxFileModifiedTime(): Internet Connection Not Available");
            }
            
            return 0l;
        }
    }
    
    /**
     * Counts entries in /dropBoxFolder whose lower-cased name contains filter and whose unchanged
     * name does not contain ourName, so filter must be given in lower case. Example: with filter
     * "abc" and ourName "My", "Notes.ABC" is counted and "MyNotes.ABC" is not. A DbxException
     * propagates to the caller.
     */
    public static int countFiles(String filter, String ourName) throws DbxException
    {
        DbxEntry.WithChildren listing = dbxClient.getMetadataWithChildren("/" + dropBoxFolder);
        
        int fileCount = 0;
        
        if (listing != null)
        {
            for (DbxEntry child : listing.children)
            {
                if (child.name.toLowerCase().contains(filter) && !child.name.contains(ourName))
                {
                    ++fileCount;
                }
            }
        }
        
        return fileCount;
    }
    
    /**
     * Moves the remote file to a new name inside /dropBoxFolder; only the file names of the two
     * File arguments are used.
     */
    public boolean renameDropboxFile(File oldPath, File newPath)
    {
        try
        {
            dbxClient.move("/" + dropBoxFolder + "/" + FileSystemPaths.getFileNameFromFile(oldPath), "/" + dropBoxFolder + "/" + FileSystemPaths.getFileNameFromFile(newPath));
            return true;
        }
        catch (DbxException ex)
        {
            if (MoreCommands.internetConnected())
            {
                DMB.displayMsgBox("renameDropboxFile(): DropBox/Exception in AutoSync - See Error File for Details", "System Problem", 0);
                ReadWriteCalendar.writeErrorFile("renameDropboxFile()", "DBXException error", ex);
            }
            else
            {
                CalendarRecord.updateAuditTrail("renameDropboxFile(): Internet Connection Not Available");
            }
        }
        catch (Exception ex)
        {
            DMB.displayMsgBox("Exception in AutoSync on Rename - See Error File for Details", "System Problem", 0);
            ReadWriteCalendar.writeErrorFile("performAutoSync()", "Exception error", ex);
        }
        
        return false;
    }
    
    /**
     * Downloads /dropBoxFolder/<name of the local file> into fullPathName; the null revision asks
     * for the latest version.
     */
    public boolean downloadFromDropbox(File fullPathName)
    {
        FileOutputStream outputStream = null;
        
        try 
        {
            // Opening the stream creates or truncates the local file before the request is sent,
            // so a failed download leaves it empty or partial.
            outputStream = new FileOutputStream(fullPathName);
            dbxClient.getFile("/" + dropBoxFolder + "/" + FileSystemPaths.getFileNameFromFile(fullPathName), null, outputStream);
            outputStream.close();
            return true;
        }
        catch (IOException ex)
        {
            DMB.displayMsgBox("IO/Exception in AutoSync", "System Problem", 0);
            ReadWriteCalendar.writeErrorFile("performAutoSync()", "IOException error", ex);
        }
        catch (DbxException ex)
        {
            if (MoreCommands.internetConnected())
            {
                DMB.displayMsgBox("downloadFromDropbox(): DropBox/Exception in AutoSync - See Error File for Details", "System Problem", 0);
                ReadWriteCalendar.writeErrorFile("downloadFromDropbox()", "DBXException error", ex);
            }
            else
            {
                CalendarRecord.updateAuditTrail("downloadFromDropbox(): Internet Connection Not Available");
            }
        }
        catch (Exception ex)
        {
            DMB.displayMsgBox("Exception in AutoSync - See Error File for Details", "System Problem", 0);
            ReadWriteCalendar.writeErrorFile("performAutoSync()", "Exception error", ex);
        }
        
        if (outputStream != null)
        {
            try { outputStream.close(); } catch (Exception e) { };
        }
        
        return false;
    }
}
