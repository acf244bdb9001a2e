/*
 * Signs the user in to Google with OAuth 2 and builds the Calendar and Oauth2 service clients,
 * with the Calendar client exposed through the public calendarService field. oAuthLogin first
 * creates the HTTP transport and the credential store. authorize then decodes the client secrets,
 * sets the JSON factory and runs the installed-app authorization code flow. Only after that are
 * the two services built and the access token checked by tokenInfo. Because the static fields
 * carry state between these steps, the calls must run in this order. resetGoogleAuthentication
 * deletes the stored credentials from the same folders so that the next login asks for an account
 * again.
 */
package BraviVan;

import TaltaDex.FileSystemPaths;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.extensions.jetty.auth.oauth2.LocalServerReceiver;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.oauth2.Oauth2;
import com.google.api.services.oauth2.model.Tokeninfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OAuth2Access
{
	private static final String APPLICATION_NAME =
			"PimlicoSoftware-PimlicalDesktop";

	/** Directory to store user credentials. */
	private static File DATA_STORE_DIR = new File(
	    		System.getProperty("user.home"), ".store/oauth2_pimlical");

	/**
	 * File name that resetGoogleAuthentication deletes from each credential folder.
	 */
	private static final String STORED_CREDENTIAL_FILE = "StoredCredential";
	/** Factory for the stored user credentials. */
	private static FileDataStoreFactory dataStoreFactory;
	    /** Global instance of the HTTP transport. */
	private static HttpTransport httpTransport;
	
	/**
	 * Stays null until authorize sets it, so the service builders in oAuthLogin must run after
	 * authorize.
	 */
	private static JacksonFactory JSON_FACTORY = null;
	private static final List<String> SCOPES =
	      Arrays.asList("https://www.googleapis.com/auth/calendar");

	/** Global instance of the OAuth2 service. */
	private static Oauth2 oauth2;
	private static GoogleClientSecrets clientSecrets;

	/**
	 * Null until oAuthLogin gets past authorize, and rebuilt on each login.
	 */
	public static Calendar calendarService;

	private static String redirect_uri = "urn:ietf:wg:oauth:2.0:oob";

	// Settings (system properties) naming the servers used; each default is the library's own.
	public static final String CALENDAR_ROOT_URL_PROPERTY = "pimlical.google.calendarRootUrl";
	public static final String AUTH_URL_PROPERTY = "pimlical.google.authUrl";
	public static final String TOKEN_URL_PROPERTY = "pimlical.google.tokenUrl";
	public static final String OAUTH2_ROOT_URL_PROPERTY = "pimlical.google.oauth2RootUrl";
	/** A command that opens the sign-in page, the address added as its last word; unset, the desktop's browser. */
	public static final String BROWSER_PROPERTY = "pimlical.google.browser";

	/**
	 * Returns an empty string on success, or "Exception Error: " plus the exception message on
	 * failure; no exception leaves this method.
	 */
	public static String oAuthLogin()
	{
		String	rString = "";
		try {
	   	    httpTransport = new NetHttpTransport();
	   	    try {
				// If the store cannot be created under the home folder, the static DATA_STORE_DIR
				// is switched to the user data folder, so later logins in the same run go straight
				// there.
				dataStoreFactory = new FileDataStoreFactory(DATA_STORE_DIR);
	   	    } catch (Exception e) { // fall back to the user data folder
	   	    		DATA_STORE_DIR = new File(Prefs.userPath, "oauth2_pimlical");
	   	    		dataStoreFactory = new FileDataStoreFactory(DATA_STORE_DIR);
	   	    }

	   	    // Unless a stored credential for "user" is already usable, this opens the sign-in page
	   	    // and waits for the user to finish.
	   	    Credential credential = authorize();

	   	    //set up global Oauth2 instance
	   	    oauth2 =
	   	        new Oauth2.Builder(httpTransport, JSON_FACTORY, credential)
	   	            .setRootUrl(System.getProperty(OAUTH2_ROOT_URL_PROPERTY, Oauth2.DEFAULT_ROOT_URL))
	   	            .setApplicationName(APPLICATION_NAME).build();

	   	    // set up global Calendar instance
	   	    calendarService = new Calendar.Builder(httpTransport,
	   	        JSON_FACTORY, credential).setRootUrl(System.getProperty(CALENDAR_ROOT_URL_PROPERTY, Calendar.DEFAULT_ROOT_URL))
	   	        .setApplicationName(APPLICATION_NAME).build();

	   	    // verify the access token
	   	    tokenInfo(credential.getAccessToken());

	   	    return("");
	   	    
		} catch (IOException e) {
			ReadWriteCalendar.writeErrorFile("oAuthLogin()", "IOException", e);
			rString = "Exception Error: " + e.getMessage();
		} catch (Exception f) {
			// Exceptions whose message contains "key error", in any case, are still returned to
			// the caller but are not written to the error file.
			if (f.getMessage() == null || !f.getMessage().toLowerCase().contains("key error"))
				ReadWriteCalendar.writeErrorFile("oAuthLogin()", "Other Exception", f);
			rString = "Exception Error: " + f.getMessage();
		}
		
		return(rString);
	}
	/** Authorizes the installed application to access user's protected data. */
	private static Credential authorize() throws Exception {
	    // the client secrets are stored scrambled and decoded into a temporary file
	    String	sPath = Prefs.userPath + "PimlicalAppInfo.dat";
	    // The app info file is unscrambled with quickSc and written to a temporary file, which is
	    // read as client-secrets JSON and then deleted.
	    String	clientInfo = MiscUtilities.quickSc(ReadWriteCalendar.readEntireFile(sPath, 10000));
	    ReadWriteCalendar.writeStringToFile(clientInfo, "temp.dat");
	    sPath = Prefs.userPath + "temp.dat";
	    InputStream inStream = new FileInputStream(sPath);
	    InputStreamReader inStreamReader = new InputStreamReader(inStream);
	    // Set here rather than in oAuthLogin, so every builder that runs afterwards gets a
	    // non-null factory.
	    JSON_FACTORY = JacksonFactory.getDefaultInstance();
	    clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, inStreamReader);
	    (new File(Prefs.userPath + "temp.dat")).delete();
	    // Placeholder text in the client ID or secret ends the whole program with exit code 1
	    // after a message box.
	    if (clientSecrets.getDetails().getClientId().startsWith("Enter")
	        || clientSecrets.getDetails().getClientSecret().startsWith("Enter ")) {
	        ReadWriteCalendar.writeErrorFile("authorize()", "Enter Client ID/Secret info missing? Enter from " +
	        		"https://code.google.com/apis/console/ into oauth2-cmdline-sample/src/main/resources/client_secrets.json", null);
	        DMB.displayMsgBox("ClientID/Secret not set/lost in program????",
	        		"System Problem", 0);
	        System.exit(1);
	    }
	    // set up authorization code flow
	    GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(
	        httpTransport, JSON_FACTORY, clientSecrets,
	        SCOPES).setDataStoreFactory(dataStoreFactory)
	        .setAuthorizationServerEncodedUrl(System.getProperty(AUTH_URL_PROPERTY, GoogleOAuthConstants.AUTHORIZATION_SERVER_URL))
	        .setTokenServerUrl(new GenericUrl(System.getProperty(TOKEN_URL_PROPERTY, GoogleOAuthConstants.TOKEN_SERVER_URL)))
	        .build();
	    // The local receiver takes the authorization code, and the resulting credential is saved
	    // in the data store under the id "user".
	    return new AuthorizationCodeInstalledApp(flow, new LocalServerReceiver(), signInBrowser()).authorize("user");
	}
	private static AuthorizationCodeInstalledApp.Browser signInBrowser() {
		// An unset or blank property falls back to the desktop's default browser.
		final String command = System.getProperty(BROWSER_PROPERTY, "").trim();
		if (command.length() == 0)
			return new AuthorizationCodeInstalledApp.DefaultBrowser();
		return new AuthorizationCodeInstalledApp.Browser() {
			public void browse(String url) throws IOException {
				System.out.println("Please open the following address in your browser:");
				System.out.println("  " + url);
				// Each whitespace-separated word of the command becomes one argument, with the
				// address added last; for example, "firefox -private" runs firefox with -private
				// and then the address.
				List<String> words = new ArrayList<String>(Arrays.asList(command.split("\\s+")));
				words.add(url);
				// The process is started but not waited for, and its output and errors are
				// discarded.
				new ProcessBuilder(words).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			}
		};
	}
	/**
	 * Needs oauth2 and clientSecrets to be set, so it runs only after the services are built. A
	 * mismatched audience is written to the error file but does not throw.
	 */
	private static void tokenInfo(String accessToken) throws IOException {
		Tokeninfo tokeninfo =
	        oauth2.tokeninfo().setAccessToken(accessToken).execute();
	    if (!tokeninfo.getAudience().equals(clientSecrets.getDetails().getClientId())) {
	        ReadWriteCalendar.writeErrorFile("tokenInfo()","ERROR: audience does not match our client ID!", null);
	    }
	}
	public static void resetGoogleAuthentication()
	{	// deletes the stored credentials so that a different Google account can be selected
		
		// Looks under the home directory first and otherwise in the user data folder, matching the
		// fallback in oAuthLogin.
		File	credentialFolder = new File(System.getProperty("user.home"), ".store/oauth2_pimlical");
		
		if (!credentialFolder.exists())
			credentialFolder = new File(Prefs.userPath, "oauth2_pimlical");
		
		File	authFile = new File(credentialFolder.getPath() + FileSystemPaths.osFilePathSeparator + STORED_CREDENTIAL_FILE);
		boolean	errorDeleting = false;
		
		if (authFile.exists() && !authFile.delete())
			errorDeleting = true;
		
		GoogleCalendarIO.googleCalendars = null; // if they had any, they are gone now - have to create new instances
		
		// also remove the stored Google Drive credential
		
		credentialFolder = new File(System.getProperty("user.home"), ".store/oauth2_pimlical_drive");
		
		if (!credentialFolder.exists())
			credentialFolder = new File(Prefs.userPath, "oauth2_pimlical_drive"); 
		
		authFile = new File(credentialFolder.getPath() + FileSystemPaths.osFilePathSeparator + STORED_CREDENTIAL_FILE);
		
		// Success is reported when the first file was removed or absent and the second is absent,
		// or whenever the second file is deleted now. For example, a failed first delete followed
		// by a successful second delete still shows the success message.
		if ((!errorDeleting && !authFile.exists()) || authFile.delete())
			DMB.displayMsgBox("Stored Credential File has been deleted. Close any web browser " +
				"that is running and go into menu | Google Calendars to select a new account",
				"Authentication Reset", 1);
		else
			DMB.displayMsgBox("Unable to delete Stored Credential File " +
				"(you will need to manually delete it)", "Delete Failed", 0);
	}
}
