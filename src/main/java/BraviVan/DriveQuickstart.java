/*
 * Uploads and downloads the calendar database through the Google Drive API, encrypting it with
 * Crypto on the way up and decrypting it on the way down. authorize reads client secrets from a
 * file under Prefs.userPath, passes them through MiscUtilities.quickSc and a temporary file, and
 * runs the OAuth installed-app flow. getDriveService wraps the resulting credential in a Drive
 * client. Both transfer paths build that client once and keep it in the static driveService, and
 * the upload path also caches its target folder's ID in autoSyncFolderId. Uploads run on a new
 * thread that reads title and localFilePath from statics set just before it starts, and results
 * are reported through DMB message boxes.
 */
package BraviVan;

import TaltaDex.FileSystemPaths;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.extensions.jetty.auth.oauth2.LocalServerReceiver;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class DriveQuickstart {
  /** Application name. */
  private static final String APPLICATION_NAME =
      "pimlical-desktop";

  /** Directory to store user credentials for this application. */
  private static final java.io.File DATA_STORE_DIR = new java.io.File(
      System.getProperty("user.home"), ".store/oauth2_pimlical_drive");

  /** Global instance of the {@link FileDataStoreFactory}. */
  private static FileDataStoreFactory DATA_STORE_FACTORY;

  /** Global instance of the JSON factory. */
  private static JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

  /** Global instance of the HTTP transport. */
  private static HttpTransport HTTP_TRANSPORT;

  /**
   * Parsed OAuth client ID and secret, replaced on every authorize call.
   */
  private static GoogleClientSecrets clientSecrets;
  /** Global instance of the scopes required by this quickstart. */
  private static final List<String> SCOPES =
      Arrays.asList("https://www.googleapis.com/auth/drive");
  /**
   * Content type given both to the uploaded file's metadata and to its media stream.
   */
  private static final String BINARY_MIME_TYPE="application/octet-stream";

  /**
   * Outcome of the latest upload thread. Every path through its run method sets this before the
   * final message is chosen.
   */
  private static boolean uResult;
  /**
   * Inputs for the upload thread, copied from uploadFileToGoogleDrive's arguments. The thread
   * reads them when it runs, so they hold whatever the latest call stored.
   */
  private static String title;
  private static String localFilePath;
  /**
   * Credential store handed to the authorization flow. getDriveService recreates it over
   * DATA_STORE_DIR before each authorization and keeps the earlier value if that fails.
   */
  private static FileDataStoreFactory credentialStore;
  /**
   * Drive client built on first use by either transfer path and reused afterwards, so
   * authorization runs only while this is null.
   */
  private static Drive driveService = null;
  /**
   * ID of the upload target folder; while it is empty, the upload thread looks the folder up or
   * creates it.
   */
  private static String autoSyncFolderId = "";

  static {
    // The transport and the default store are set up once at class load. Any failure prints the
    // trace and ends the JVM, so no method runs without them.
    try {
      HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport();
      DATA_STORE_FACTORY = new FileDataStoreFactory(DATA_STORE_DIR);
    } catch (Throwable t) {
      t.printStackTrace();
      System.exit(1);
    }
  }

  /**
   * Creates an authorized Credential object.
   * @return an authorized Credential object.
   * @throws IOException
   */
  private static Credential authorize() throws Exception {
    
    String sPath = Prefs.userPath + "PimlicalAppInfo2.dat";
    String clientStuff;
    
    // The stored client-secret text is read whole and passed through quickSc before it is parsed.
    clientStuff = ReadWriteCalendar.readEntireFile(sPath, 10000);
    
    clientStuff = MiscUtilities.quickSc(clientStuff);

    // GoogleClientSecrets.load takes a Reader, so the transformed text goes to temp.dat, is read
    // back from the user path, and the file is deleted once parsed.
    ReadWriteCalendar.writeStringToFile(clientStuff, "temp.dat");
    sPath = Prefs.userPath + "temp.dat";
    
    InputStream is = new FileInputStream(sPath);
      
    InputStreamReader isr = new InputStreamReader(is);
    JSON_FACTORY =  JacksonFactory.getDefaultInstance();
    clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, isr);
    
    new File(Prefs.userPath + "temp.dat").delete();
    // A client ID starting with Enter, or a secret starting with Enter followed by a space, counts
    // as unset: the error is logged, a message box is shown and the JVM exits.
    if (clientSecrets.getDetails().getClientId().startsWith("Enter") ||
        clientSecrets.getDetails().getClientSecret().startsWith("Enter ")) {
      ReadWriteCalendar.writeErrorFile("authorize()", "Enter Client ID/Secret info missing? Enter from https://code.google.com/apis/console/ into oauth2-cmdline-sample/src/main/resources/client_secrets.json", null);
      DMB.displayMsgBox("ClientID/Secret not set/lost in program????", "System Problem", 0);
      System.exit(1);
    }

    // Build flow and trigger user authorization request.
    GoogleAuthorizationCodeFlow flow =
        new GoogleAuthorizationCodeFlow.Builder(
            HTTP_TRANSPORT, JSON_FACTORY, clientSecrets, SCOPES)
        .setDataStoreFactory(credentialStore)
        .build();
    // If credentialStore already holds a token for the id user, the installed-app flow returns it.
    // Otherwise the flow starts a local callback server and asks the user to authorize in a
    // browser.
    return new AuthorizationCodeInstalledApp(
        flow, new LocalServerReceiver()).authorize("user");
  }

  /**
   * Build and return an authorized Drive client service.
   * @return an authorized Drive client service
   * @throws IOException
   */
  public static Drive getDriveService() throws IOException, Exception {
    
    // An error while creating the store is swallowed.
    try {
      credentialStore =
          new FileDataStoreFactory(DATA_STORE_DIR);
    } catch (Exception Ignore) {
    }
    // Each call authorizes anew and builds a fresh client, which is why callers keep the result in
    // driveService.
    Credential credential = authorize();
    return new Drive.Builder(
            HTTP_TRANSPORT, JSON_FACTORY, credential)
            .setApplicationName(APPLICATION_NAME).build();
  }

  /**
   * Starts an upload of the main calendar database under a fixed Drive title. It returns as soon
   * as the worker thread starts, so only an error in finding the path or starting the thread is
   * logged here.
   */
  public static void googleDriveUploadFile() {
	  try {
   
		  // The main calendar database is the file uploaded.
		  localFilePath = FileSystemPaths.getMainCalendarDatabase();
			  uploadFileToGoogleDrive("PimlicalLocalCalendar.dat", localFilePath); 
			  
	  } catch (Exception e) {
		  ReadWriteCalendar.writeErrorFile("googleDriveUploadFile()", "Error uploading file", e);
	  }
  }
  
  /**
   * Downloads the file with that fixed title to localFilePath and reports success or failure in a
   * message box; exceptions are logged, not thrown.
   */
  public static void googleDriveDownloadFile() {
	  try { 
		  localFilePath = "C:/AData/@@Empty/PimlicalLocalCalendar.dat";
		  Prefs.getString(Prefs.s_autoSyncFilePath);
		  if (!downloadFileFromGoogleDrive("PimlicalLocalCalendar.dat", localFilePath)) {
			  DMB.displayMsgBox("File download failed - no file");
		  } else
			  DMB.displayMsgBox("File Download Succeeded!! (?)");
		  
	  } catch (Exception e) { 
		  ReadWriteCalendar.writeErrorFile("googleDriveDownloadFile()", "Error downloading file", e);
	  }
  }

  /**
   * Returns true only when exactly one non-trashed file has the given title and its decrypted
   * bytes were written to localFilePath. No match, several matches or any exception gives false,
   * and an exception is also shown in a message box.
   */
  private static boolean downloadFileFromGoogleDrive(String title,String localFilePath) {
	    try {
	    	
	    	
	    	
	    	if (driveService == null) {
				driveService = getDriveService();
			}

			FileList result = driveService.files().list().setQ("trashed=false and title='" + title + "'").setMaxResults(500).execute();
			List<com.google.api.services.drive.model.File> files = result.getItems();
			int numberOfFiles = 0;
		
			if (files == null || files.isEmpty()) {  
				return false;
			} else {
				// Two or more matches give false without downloading any of them.
				if (files.size() != 1) return false;
				// getGoogleStream returns null for a file without a download URL; the read below
				// then throws, and the catch returns false.
				InputStream isr = getGoogleStream(driveService, files.get(0)); 
				// The buffer is sized from the file size in the Drive metadata.
				byte[] fileContents = new byte[files.get(0).getFileSize().intValue()];
				int bytesToRead = files.get(0).getFileSize().intValue();
				int offset = 0;
				// read may return fewer bytes than asked, so offset advances by each count until
				// the whole size is in the buffer. For example, a 10000-byte file read as 8192
				// then 1808 ends with offset 10000.
				while (bytesToRead > 0) {
					int bytesRead = isr.read(fileContents, offset, bytesToRead);
					bytesToRead -= bytesRead;
					offset += bytesRead;
					}
				// The stored content is the String made by Crypto.encrypt in the upload path, so
				// it is rebuilt as a String and decrypted back to the original bytes.
				byte[] decodedByteArray = Crypto.decrypt(new String(fileContents)); 
				java.io.File thisFile = new java.io.File(localFilePath);
			    // The decrypted bytes replace any existing file at localFilePath.
			    DataOutputStream stream = new DataOutputStream(new FileOutputStream(thisFile));
			    stream.write(decodedByteArray, 0, decodedByteArray.length);
			    decodedByteArray = null;
			    stream.close();
			    return true;
			    }
			}

		catch (Exception e) { DMB.displayMsgBox("I/O Exception error: " + e); return false; }  
  }
  
  /**
   * Opens a Drive file's media content as a stream. It returns null when the file has no download
   * URL, or when the request throws IOException, whose trace is printed.
   */
  private static InputStream getGoogleStream(Drive service, com.google.api.services.drive.model.File file) {
	    if (file.getDownloadUrl() != null && file.getDownloadUrl().length() > 0) {
	        try {
	        return  service.files().get(file.getId()).executeMediaAsInputStream();
	        } catch (IOException e) {e.printStackTrace();}
	        	return null;
	    } else {
	        // The file doesn't have any content stored on Drive.
	        return null;
	    }
  }
  
  /**
   * Copies the arguments into statics and starts a worker thread. The thread finds or creates the
   * target folder, deletes a same-titled file, then uploads an encrypted copy of the local file
   * into that folder; the method returns before any of this completes.
   */
  public static void uploadFileToGoogleDrive(String uTitle,String iLocalFilePath) {
	  title = uTitle;
	  localFilePath = iLocalFilePath;
	  Thread thread = new Thread(new Runnable() {
          @Override
          public void run() {
        	  DataInputStream isr = null;
        	  java.io.File inputFile = new java.io.File(localFilePath);

				try {
					// The folder lookup runs until autoSyncFolderId has been set, creating the
					// service first if needed.
					if (driveService == null || autoSyncFolderId.isEmpty()) {
						List<com.google.api.services.drive.model.File> files = null;
						FileList result = null;
						if (driveService == null)
							driveService = getDriveService();

						// The page token stays empty, so only the first page of folder matches is
						// fetched.
						String pageToken = "";
						result = driveService.files().list().setQ(
							    "mimeType='application/vnd.google-apps.folder' and trashed = false and name = 'PimlicalAutoSync'").setSpaces("drive")
							    .setFields("nextPageToken, files(id, name)").setPageToken(pageToken).execute();
						// Either take the ID of the existing folder,
						// or create a folder with this name if it doesn't exist
						if (result != null)
							files = result.getItems();
						// With no folder of that name, a new one is created with the folder MIME
						// type and its ID is cached; otherwise the first match's ID is used.
						if (files == null || files.isEmpty()) {
							DMB.displayMsgBox("Folder does not exist");
							com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
						    body.setTitle("PimlicalAutoSync");
						    body.setMimeType("application/vnd.google-apps.folder");
						    com.google.api.services.drive.model.File file = driveService.files().insert(body).execute();
													    
						    autoSyncFolderId = file.getId();
						    DMB.displayMsgBox("PimlicalAutoSync folder CREATED\n  ID = " + autoSyncFolderId);
						} else {
							autoSyncFolderId = files.get(0).getId();
							DMB.displayMsgBox("PimlicalAutoSync folder EXISTS\n  ID = " + autoSyncFolderId);
						}
					}
		        	  
		        	  // The title search is not limited to the target folder, and only its first
		        	  // match is deleted, so the upload replaces one earlier copy instead of
		        	  // adding one beside it.
		        	  FileList result = driveService.files().list().setQ("trashed=false and name='" + title + "'").execute();
					  List<com.google.api.services.drive.model.File> files = result.getItems();
					  
					  if (!(files == null || files.isEmpty())) {
						  String fileId = files.get(0).getId();
						  driveService.files().delete(fileId).execute();
						  DMB.displayMsgBox("Pre-Deleted existing file: " + title);
						  
					  }
		        	  
		        	  // The new file's metadata gives its title, the binary type and the cached
		        	  // folder as its only parent.
		        	  com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
		        	  body.setTitle(title);
		        	  body.setMimeType(BINARY_MIME_TYPE);
		        	  body.setParents(Arrays.asList(new ParentReference().setId(autoSyncFolderId)));
		        	  isr = new DataInputStream(new FileInputStream(inputFile));  //original file as input stream
		        		// The whole local file is read into memory, looping as in the download
		        		// path because read may return a partial count.
		        		int bytesToRead = (int) inputFile.length();
		        		byte fileContents[] = new byte[bytesToRead];
		        		int offset = 0;
							while (bytesToRead > 0) {
								int bytesRead = isr.read(fileContents, offset, bytesToRead);
								bytesToRead -= bytesRead;
								offset += bytesRead;
							}
					isr.close(); 
					// The encrypted String is written to TempFile.tmp under the user path, and
					// that file, not the original, is streamed as the upload body.
					String encryptedFile = Crypto.encrypt(fileContents);
					ReadWriteCalendar.writeStringToPath(encryptedFile, Prefs.userPath + "TempFile" + ".tmp");  
					inputFile = new java.io.File(Prefs.userPath + "TempFile" + ".tmp");  
					isr = new DataInputStream(new FileInputStream(inputFile));
						InputStreamContent mediaContent = new InputStreamContent(BINARY_MIME_TYPE,  new BufferedInputStream(isr)); 
								  // An IOException from the insert is logged and marks the upload
								  // failed. Any other exception in the thread falls to the outer
								  // catch, which shows and logs it and also sets failure.
								  try {driveService.files().insert(body, mediaContent).execute();
								  uResult = true;
								  } catch (IOException e) {ReadWriteCalendar.writeErrorFile("insertFile()", "IO Exception error", e); uResult = false;} 
        	  } catch (Exception e) { 
        		  DMB.displayMsgBox("Exception: " + e.getMessage(), "Problem", 0);
        		  ReadWriteCalendar.writeErrorFile("uploadFileToGoogleDrive()", "Unexpected Exception in initialization: " + e, e);
				  uResult = false;
        	  }
        	  // The closing message depends only on uResult, which every path above has set.
        	  if (!uResult)
        		  DMB.displayMsgBox("File upload failed - null returned");
        	  else
        		  DMB.displayMsgBox("File upload Succeeded!! (?)");  
          } 
		  
	  });
	  thread.start();
  }

}
