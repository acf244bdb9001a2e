package RaldeNor;

import BraviVan.CustomExceptionHandler;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;

import TaltaDex.FileSystemPaths;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;
import it.sauronsoftware.junique.MessageHandler;

import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.nio.channels.FileLock;
import java.util.StringTokenizer;

import javax.swing.JFrame;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of Pimlical.
 */
public class PimlicalApp extends SingleFrameApplication { 

    // Static variables
    private static String mainPath = "";
    private static String userPath = "";

    /**
     * At startup create and show the main frame of Pimlical.
     */
    @Override protected void startup() {
		show(new PimlicalView(this, mainPath, userPath));
    }
    
    /**
     * This method is to initialize the specified window by injecting resources.
     * Windows shown in our application come fully initialized from the GUI
     * builder, so this additional configuration is not needed.
     */
    @Override protected void configureWindow(Window root) {
    }    

    /**
    * This method is called when the application is about to exit.
    * override this method to perform operations prior to application exit.
    */
    @Override
    protected void shutdown() {
        super.shutdown();
        ReadWriteCalendar.doPimlicalExitOperations(true);
    }
    
    // **************************************************************************
    // Static Methods
    // **************************************************************************

    /**
     * A convenient static getter for the application instance.
     * @return the instance of PimlicalApp
     */
    public static PimlicalApp getApplication() {
        return Application.getInstance(PimlicalApp.class);
    }

    /**
     * Initial Main of Pimlical
     */
    public static void main(String[ ] args) {

    	// Get todays date
    	DateType.today = DateType.getDateRightNow();
    	
    	mainPath = FileSystemPaths.getMainFilePath();

        // Check for some command line arguments
        String filterArg = "-filter:";
        String alternateUserFile = "-userfile:";
        String proxy = "-proxy:";
        String altFile = "";
        String appId = "com.pimlico.pimlicalapp";
        
        boolean alreadyRunning;
        try {
            // Only one running copy is allowed. The first instance takes the lock and listens for
            // messages, and any later launch fails to get it.
            JUnique.acquireLock(appId, new MessageHandler() {
            public String handle(String message) {
                // A message received from another instance
                if (message.equals("BringToFront")) {
                    JFrame frame = getApplication().getMainFrame();
                    // Iconifying and then restoring the frame is what brings it to the front;
                    // setting NORMAL alone has no effect on a frame that is already normal.
                    frame.setExtendedState(JFrame.ICONIFIED);
                    frame.setExtendedState(JFrame.NORMAL);
                }
                return null;
            }});
            alreadyRunning = false;
        } catch (AlreadyLockedException e) {
            // Another instance already holds the lock
            alreadyRunning = true;
        }
        // A second instance forwards a "BringToFront" request to the holder and exits before any
        // paths, proxy settings or windows are set up.
        if (alreadyRunning){
            // The application is already running, so send message to bring to front and then exit
            JUnique.sendMessage(appId, "BringToFront");
            System.exit(0);
        }
        
		// Prefer to use version 4 of the IP system
        System.setProperty("java.net.preferIPv4Stack" , "true");	
        
        // Setup a default handler for uncaught exceptions
    	Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());        
        
        // Check to see if any command line parameters specified
		if (args != null && args.length > 0) {
			for (int a = 0; a < args.length; a++) {
                
                // See if debug requested
			    if (args[a].equalsIgnoreCase("-debug")) {
                    ReadWriteCalendar.debugMode = true;
                }

                // See if minimization requested
			    else if (args[a].equalsIgnoreCase("-minimize")) {
                    PimlicalView.startingWindowState = -1;
                }
			    
			    // See if maximization requested
			    else if (args[a].equalsIgnoreCase("-maximize")) {
			        PimlicalView.startingWindowState = 1;
			    }
			    
			    // See if a filter requested
			    else if (args[a].toLowerCase().startsWith(filterArg)) {
			        PimlicalView.startupFilterFromLaunch = args[a].substring(filterArg.length());
			    }

                // See if An alternate user file requested
                else if (args[a].toLowerCase().startsWith(alternateUserFile)) {
                    altFile = args[a].substring(alternateUserFile.length());
                }

                // See if proxy server info is provided
                else if (args[a].toLowerCase().startsWith(proxy)) {
                    final String proxyString = args[a].substring(proxy.length());
                    // The value must contain a comma, because two tokens (host and port) are read
                    // unconditionally. A form like "host," gives a single token, so the port read
                    // throws NoSuchElementException.
                    if (proxyString.length() > 0 && proxyString.indexOf(",") >= 0) {
                		final StringTokenizer proxyTokens = new StringTokenizer(proxyString, ",");
                		System.setProperty("http.proxySet", "true");
                		String proxyHost = proxyTokens.nextToken().trim();
                        System.setProperty("http.proxyHost", proxyHost);
                        String proxyPort = proxyTokens.nextToken().trim();
                        System.setProperty("http.proxyPort", proxyPort);
                        // A user given without a password stops the whole argument loop, so any
                        // arguments after this one are ignored. User and password are applied only
                        // as a pair.
                        if (proxyTokens.hasMoreTokens()) {
                        	final String authUser = proxyTokens.nextToken().trim();
                            if (proxyTokens.hasMoreTokens()) {
                            	final String authPassword = proxyTokens.nextToken().trim();

    		                	// Need to supply Proxy User and Password to get authenticated
    		            		Authenticator.setDefault(new Authenticator(){
    		            		    @Override
    		            		    public PasswordAuthentication getPasswordAuthentication() {
    		            		       return new PasswordAuthentication(authUser, authPassword.toCharArray());
    		            		    }
    		            		});
    	                        System.setProperty("http.proxyUser", authUser);
    		                    System.setProperty("http.proxyPassword", authPassword);
                            } else break;	// if no proxy password, stop processing arguments
                        } 
                    }    
                }	
            }
		}
		
		// Development mode always overrides any -userfile: argument.
		if (PimlicalView.runningInDevelopmentMode) altFile = "debug";

		// Set the javaVersion8Installed Boolean
		java8IsInstalled();

		// Construct the userPath
    	userPath = FileSystemPaths.getUserPath(mainPath, altFile);
    	
    	// Stuff it into the Prefs Class
    	Prefs.userPath = userPath;    // The /User/ParentFolder (i.e. Documents/Pimlical/User)
    	// Strips the trailing separator, then cuts after the previous one to get the parent
    	// folder, e.g. "C:/Docs/Pimlical/User/" becomes "C:/Docs/Pimlical/". This relies on
    	// userPath ending in a separator; with no separator at all, lastIndexOf gives -1 and the
    	// result is an empty string.
    	Prefs.userFolderPath = userPath.substring(0, userPath.substring(0, userPath.length() -1).lastIndexOf(FileSystemPaths.osFilePathSeparator) + 1);   // The Folder up One level from User (i.e. Documents/Pimlical)

    	
		// launch Pimlical as usual
        launch(PimlicalApp.class, args);
        
    }

    /**
     * File-based single-instance check. It returns false only when the lock was obtained; the lock
     * is released and the file deleted by a shutdown hook. Any failure to open or lock the file is
     * reported and treated as "already running".
     */
    private static boolean pimlicalIsAlreadyRunning() {
    		
        // userPath must already be computed, or the lock file would resolve against the working
        // directory.
        File lockFile = new File(userPath + "PimlicalLockFile.tmp");
        
        try {
            // Check if the lock exist
            final RandomAccessFile randomAccessFile = new RandomAccessFile(lockFile, "rw");
            // Try to get the lock
            final FileLock fileLock = randomAccessFile.getChannel().tryLock();
            if(fileLock != null) {
                Runtime.getRuntime().addShutdownHook(new Thread() {
                    @Override
                    public void run() {
                    	try {
                        fileLock.release();
                        randomAccessFile.close();
                        lockFile.delete();
                    	} catch (Exception e) 
                    	{
                    		// Unable to remove lock file
                    		DMB.displayMsgBox("Unable to remove lock file: " + lockFile + "\n" + e);
                    	}
                    }
                });
                return false;
            }
        } 
        catch (Exception e) 
        {
    		// Unable to create and/or lock proper file
    		DMB.displayMsgBox("Unable to create and/or lock file: " + lockFile + "\n" + e);
            return true;
        }
	    return true;
    }
    
    private static void java8IsInstalled() {
 
    	// Only do this for Windows
    	int jMajor = 0;
    	int jMinor = 0;
    	// On platforms other than Windows the Java version is never checked and Java 8 is taken to
    	// be present.
    	if (!System.getProperty("os.name").toUpperCase().contains("WIN")) {
    		PimlicalView.javaVersion8Installed = true;
    		return;
    	}
    	String jVersion = System.getProperty("java.version");
    	StringTokenizer jv = new StringTokenizer(jVersion, ".");
    	if (jv.countTokens() == 3) {
    		jMajor = Prefs.readInteger(jv.nextToken());
    		jMinor = Prefs.readInteger(jv.nextToken());
    		if ((jMajor == 1 && jMinor > 7) || jMajor > 1) {
    			PimlicalView.javaVersion8Installed = true;	// Update static Boolean
    			return;
    		} else if (jMinor <= 7) {
    			PimlicalView.oldJavaVersionInstalled = true;	// Update static Boolean
    		}
    	} 
		PimlicalView.javaVersion8Installed = false;	// Update static Boolean
    }
    
	public static void secondaryMain(String[] args) {
	}    
}
