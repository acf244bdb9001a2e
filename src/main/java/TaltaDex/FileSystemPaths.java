package TaltaDex;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import GaldeVan.BackupRestoreDialog;
import GaldeVan.InstallDialog;

import BraviVan.CalendarRecord;
import BraviVan.DMB;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RemoteServer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;

/******************************************************************************
 *
 * @ CLASS:          FileSystemPaths
 *
 * OVERVIEW:         This class contains various methods and definitions to
 *                   assist in managing the operating system's file system,
 *                   including various file extension names & strings.
 *
 ******************************************************************************/
public class FileSystemPaths
{
   // MAXIMUM_FILENAME_LENGTH
   //    Limit on the number of characters in a file name.
   public static final int MAXIMUM_FILENAME_LENGTH = 200;


         // As normal unless changed
   public static String osFilePathSeparator     = "\\";
   public static String networkFilePathSeparator = "/";
   public static final String windowsFilePathSeparator  = "\\";
   public static final String EXTENSION_SEPARATOR  = ".";  // Default separator
   public static final String DATAFILE_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"dat";
   public static final String TEXTFILE_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"txt";
   public static final String TEXT_HTML_FILE_EXTENSION_WITH_DOT = TEXTFILE_EXTENSION_WITH_DOT+";*"+EXTENSION_SEPARATOR+"htm;*"+EXTENSION_SEPARATOR+"html";
   public static final String HTML_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"html";
   public static final String HTM_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"htm";
   public static final String TEMPORARY_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"tmp";
   public static final String SAVEFILE_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"sav";
   public static final String BACKUPFILE_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"bak";
   public static final String BACKUP_EXTENSION_PREFIX = "bk";
   public static final String DEFINITIONFILE_EXTENSION = EXTENSION_SEPARATOR+"def";
   public static final String LOGFILE_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"log";
   public static final String LOCKFILE_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"lock";
   public static final String ERRORFILE_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"error";
   public static final String FILTER_EXTENSION_OLD_WITH_DOT = EXTENSION_SEPARATOR+"fil";
   public static final String FILTER_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"flt";
   public static final String OLD_AND_NEW_FILTER_EXTENSIONS = FILTER_EXTENSION_OLD_WITH_DOT+";*"+FILTER_EXTENSION_WITH_DOT;
   public static final String DELETED_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"del";
   public static final String VCARD_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"vcf";
   public static final String CONTACTS_EXTENSION_WITH_DOT = EXTENSION_SEPARATOR+"db";

   public static final String CALENDAR_FILE_EXTENSIONS_FOR_OPEN = "mdb;*"+EXTENSION_SEPARATOR+"db";
   public static final String CALENDAR_EXTENSION_FOR_ICS_EXPORT_WITH_DOT = EXTENSION_SEPARATOR+"ics";
   public static final String PALM_MDB_DATABASE_EXTENSION = EXTENSION_SEPARATOR+"mdb";


   public static final String TEMPORARY_FILENAME = "TempFile";
   public static final String TEMPORARY_ICON_FILENAME = "TempIconFile"+EXTENSION_SEPARATOR+"tmp";
   public static final String PIMLICAL_HISTORY_DATABASE = "Datebook-History"+PALM_MDB_DATABASE_EXTENSION;
   public static final String PIMLICAL_ARCHIVE_CALENDAR_NAME = "PimlicalArchiveCalendar";
   public static final String PIMLICAL_MANUAL = "pimlical-manual.pdf";
   public static final String PIMLICAL_MANUAL_EXEC = "DisplayPimlicalManual.bat";
   public static final String UPDATES_TAG = "_updates";
   public static final String EXPORT_FILE_SPECIFICATION = "*export*";
   public static final String PIMLICAL_INVOICE_FILENAME = "PimlicalInvoice.txt";
   public static final String PIMLICAL_VERSION_FILENAME = "pimlicalversion.txt";
   public static final String GOOGLE_DRIVE = "Drive";
   public static final String EXPORTED_CALENDARS_FOLDER = "ExportedCalendars";
   public static final String PIMLICAL_CALENDARS_FOLDER = "PimlicalCalendars";
   public static final String PIMLICAL_MEMOS_FOLDER = "PimlicalMemos";
   public static final String PIMLICAL_CONTACTS_FOLDER = "PimlicalContacts";
   public  static final String PIMLICAL_ANDROID_PREFERENCES_FOLDER = "PimlicalPreferences";
   public  static final String ANDROID_FOLDER = "Android";
   // For Android SCOPED STORAGE
   public static final String SCOPED_STORAGE_PATH = "COM.PIMLICOSOFTWARE.PIMLICALA";
   public static final String FULL_SCOPED_STORAGE_FOLDER_PATH = "/"+ANDROID_FOLDER+"/data/com.pimlicosoftware.PimlicalA/files/Pimlical";
   public static final String PIMLICAL_LOCAL_CALENDAR_NAME = "PimlicalLocalCalendar";
   public static final String PIMLICAL_KEYSTORE_NAME = "AutoSync.keystore";
   public static final String BACKUP_EVERYTHING_FOLDERNAME = "All";
   public static final String OLD_BACKUP_EVERYTHING_FOLDERNAME = "BackupEverything";
   public static final String PIMLICAL_BACKUPS_FOLDER = "PimlicalBackups";
   public static final String PIMLICAL_DEBUG_INFO_FILENAME = "PimlicalDebugInfo"+LOGFILE_EXTENSION_WITH_DOT;
   public static final String FILES_NOT_COPIED_FILENAME = "FilesNotCopied"+TEXTFILE_EXTENSION_WITH_DOT;
   public static final String FILES_NOT_COPIED_FILENAME_BACKUP = "FilesNotCopied"+BACKUPFILE_EXTENSION_WITH_DOT;
   public static final String PIMLICAL_IMAGES_FOLDER = "PimlicalImages";
   public static final String PIMLICAL_ICONS_FOLDER = "PimlicalIcons";
   public static final String PIMLICAL_LINKS_FOLDER = "PimlicalLinks";
   public static final String USER_ICONS_FILENAME = "UserIcons"+DATAFILE_EXTENSION_WITH_DOT;
   public static final String SYSTEM_ICONS_FILENAME = "SystemIcons"+DATAFILE_EXTENSION_WITH_DOT;
   public static final String PIMLICAL_ANDROID_ICON_ARCHIVE_FILE = "IconArchive"+DATAFILE_EXTENSION_WITH_DOT;
   public static final String PIMLICAL_ANDROID_ICON_ARCHIVE_FILENAME_ONLY = "IconArchive";
   public static final String PIMLICAL_ANDROID_ICON_TEMP_FILE = "IconArchive"+TEMPORARY_EXTENSION_WITH_DOT;
   // RECENT ICON FILES
   public static final String RECENT_ICON_FILE             = "RecentIconList"+TEXTFILE_EXTENSION_WITH_DOT;
   public static final String RECENT_ICON_FILE_BACKUP      = "RecentIconList"+BACKUPFILE_EXTENSION_WITH_DOT;
   // DISPLAY TEMPLATE FILES
   public static final String DETAILS_SCREEN_DISPLAY_TEMPLATE     = "DetailsScreenDisplayTemplate"+TEXTFILE_EXTENSION_WITH_DOT;
   public static final String CONTACTS_SCREEN_DISPLAY_TEMPLATE    = "ContactsScreenDisplayTemplate"+TEXTFILE_EXTENSION_WITH_DOT;
   public static final String LOCAL_CONTACTS_SCREEN_DISPLAY_TEMPLATE    = "LocalContactsScreenDisplayTemplate"+TEXTFILE_EXTENSION_WITH_DOT;
   public static final String TASKS_SCREEN_DISPLAY_TEMPLATE       = "TasksScreenDisplayTemplate"+TEXTFILE_EXTENSION_WITH_DOT;
   public static final String SCREEN_DISPLAY_TEMPLATES            = "ScreenDisplayTemplate"+TEXTFILE_EXTENSION_WITH_DOT;
   public static final String PIMLICAL_EXPORT_TEMPLATE            = "PimlicalExportTemplate"+TEXTFILE_EXTENSION_WITH_DOT;
   public static final String PIMLICAL_LOCK_FILE = "PimlicalLockFile"+TEMPORARY_EXTENSION_WITH_DOT;
   private static final String MEMOS_EMPTY_DATABASE_NAME = "PimlicalEmptyMemopad"+PALM_MDB_DATABASE_EXTENSION;
   private static final String DATEBOOK_EMPTY_DATABASE_NAME = "PimlicalEmptyDatebook"+PALM_MDB_DATABASE_EXTENSION;
   public static final String TIMEZONE_FILENAME_AND_EXTENSION = "WorldTimezones"+TEXTFILE_EXTENSION_WITH_DOT;
   public static final String TIMEZONE_FILENAME_ALL_AND_EXTENSION = "WorldTimezones_All"+TEXTFILE_EXTENSION_WITH_DOT;
   public static final String SYNC_LOG_FILENAME = "PimlicalLocalSync"; // Without extension
   public static final String AUTOSYNC_LOG_FILENAME = "PimlicalAutoSync"; // Without extension
   public static final String AUTOSYNC_LOG_CURRENT_FILENAME = "PimlicalAutoSyncCurrent";
   public static final String AUTOSYNC_FOLDER_NAME_WITH_FPS = "PimlicalAutoSync/";
   public static final String VCARD_LOG_FILENAME = "PimlicalVcardImport";

    // A few other filepaths and path elements
   public static final String PIMLICO_FOLDER               = "Pimlico";
   public static final String PIMLICAL_FOLDER              = "Pimlical";
   public static final String PIMLICAL_FILES_FOLDER        = "PimlicalFiles";
   public static final String USER_PATH_FILENAME            = "Pimlical"+DATAFILE_EXTENSION_WITH_DOT;
   public static final String PIMLICAL_PIMLICALDBS         = "PimlicalDBs"+DATAFILE_EXTENSION_WITH_DOT;
   public static final String TABPANEITEMS_FILENAME        = "PimlicalDBs";
   public static final String SYSTEM_PREFERENCES_FILENAME  = "SystemPreferences";
   public static final String PIMLICAL_USER_PATH_FILENAME  = "PimlicalUserPath"+DATAFILE_EXTENSION_WITH_DOT;
   public static final String PIMLICAL_EXECUTABLE          = "pimlical.exe";
   public static final String PIMLICAL_PATHS_FILENAME      = "PimlicalPaths"+DATAFILE_EXTENSION_WITH_DOT;
   public static final String GORILLA_PICTURE              = "pimlical-planner of the apes.jpg";
   public static final String UNIDENTIFIED_CONTACT         = "Pimlical-unidentified-contact.png";
   public static final String CONTACTS_DATABASE_NAME       = "Contacts";
   public static final String MEMOS_DATABASE_NAME          = "Memos";
   public static final String PIMLICAL_ADDRESS_FOLDER      = "Address";              // Pimlico ADDRESS Folder
   public static final String PIMLICAL_MAC_ALARM_SOUND      = "AlarmBells.aiff";   // Default MAC Alarm Sound
   public static final String PIMLICAL_LINUX_ALARM_SOUND    = "alarm-clock-elapsed.oga";   // Default LINUX Alarm Sound
   public static final String PIMLICAL_TEMPLATE_FILENAME_OLD = "PimlicalTemplates";
   public static final String PIMLICAL_TEMPLATE_FILENAME    = "PimlicalTemplateExport";
   public static final String PIMLICAL_WEBSITE             = "http://www.vendor-site.example";
   public static final String PIMLICAL_WEBSITE_SECURE      = "https://www.vendor-site.example";
   public static final String PIMLICAL_SUBSCRIPTION_WEBPAGE = PIMLICAL_WEBSITE_SECURE+"/PayPalSubscription"+HTML_EXTENSION_WITH_DOT;
   public static final String VENMO_SUBSCRIPTION_WEBPAGE   = PIMLICAL_WEBSITE_SECURE+"/VenmoSubscription"+HTML_EXTENSION_WITH_DOT;
   public static final String PIMLICAL_DESKTOP_FAQS_WEBPAGE = PIMLICAL_WEBSITE_SECURE+"/pimlicalfaq"+HTML_EXTENSION_WITH_DOT;
   public static final String PIMLICAL_ICON_DOCUMENTATION  = PIMLICAL_WEBSITE_SECURE+"/Pimlical-IconHandling"+HTML_EXTENSION_WITH_DOT;
   public static final String PIMLICAL_LINK_DOCUMENTATION  = PIMLICAL_WEBSITE_SECURE+"/Pimlical-LinkHandling"+HTML_EXTENSION_WITH_DOT;
   public static final String TIMEZONE_DATA_FILENAME       = "TimeZoneData_D4"+DATAFILE_EXTENSION_WITH_DOT;
   public static final String ADVANCED_USER_TAG            = "AdvancedUser";
   public static final String BETA_TESTER_TAG              = "BetaTester";


   // NAMES AND PATHS ASSOCIATED WITH THE CALENDAR, TASKS, CONTACTS AND MEMOS DATABASES
   public static String pathToCalendarDatabase = "";
   public static String pathToTasksDatabase    = "";
   public static String pathToMemosDatabase    = "";
   public static String pathToContactsDatabase = "";

   // The NEW JPIM Database Folder Names
   public static final String ADDRESS_FOLDER_NAME          = "address";
   public static final String DATEBOOK_FOLDER_NAME         = "datebook";
   public static final String MEMOPAD_FOLDER_NAME          = "memopad";
   public static final String TODO_FOLDER_NAME             = "todo";

   // The NEW JPIM Database Names
   public static final String ADDRESS_DB_NAME              = "Address"+PALM_MDB_DATABASE_EXTENSION;
   public static final String DATEBOOK_DB_NAME             = "Datebook"+PALM_MDB_DATABASE_EXTENSION;
   public static final String MEMOPAD_DB_NAME              = "Memopad"+PALM_MDB_DATABASE_EXTENSION;
   public static final String TODO_DB_NAME                 = "Todolist"+PALM_MDB_DATABASE_EXTENSION;

   // The OLD JPIM Database Names
   public static final String LEGACY_ADDRESS_DB_NAME              = "Address"+CONTACTS_EXTENSION_WITH_DOT;
   public static final String LEGACY_DATEBOOK_DB_NAME             = "Datebook"+CONTACTS_EXTENSION_WITH_DOT;
   public static final String LEGACY_MEMOPAD_DB_NAME              = "Memopad"+CONTACTS_EXTENSION_WITH_DOT;
   public static final String LEGACY_TODO_DB_NAME                 = "Todo"+CONTACTS_EXTENSION_WITH_DOT;

   // The Palm Desktop Installation
   public static final String PalmOSDesktopPath            = "Palm OS Desktop";


   private static File fileWithUserPath;

   // For checking NEW Install purposes
   public static String PIMLICAL_NEW_INSTALL_FILE = "NewPimlicalInstall"+TEXTFILE_EXTENSION_WITH_DOT;

   // The user path folder
   public static String pathToPimlicalUserPathFolder;

   // The following strings describe the various PLATFORMS that can run Pimlical
   public static final String PLATFORM_WINDOWS = "Windows";
   public static final String PLATFORM_MACOS   = "MacOS";
   public static final String PLATFORM_LINUX   = "Linux";
   public static final String PLATFORM_ANDROID = "Android";
   public static String platformName = PLATFORM_WINDOWS;



   // Pimlical running globals
   private static boolean pimPathsModified = false;




   // ---------------------------------------------------------------
   //    G E T   T E M P O R A R Y    F I L E N A M E
   // ---------------------------------------------------------------
   /**
    * Returns the temporary Filename
    */
   public static String getTemporaryFilename()
   {
      // A fixed name is used, so all callers share the same temporary file.
      return TEMPORARY_FILENAME+"_Desktop";
   }




   // ---------------------------------------------------------------
   //    G E T   P R E F E R E N C E   F I L E   P A T H
   // ---------------------------------------------------------------
   /*
    * Returns the Path to the folder holding the preference (.dat) file
    */
   public static String getPreferenceFilePath()
   {
      return Prefs.userPath;
   }


   // ---------------------------------------------------------------
   //    G E T   P A T H   T O   I C O N   F O L D E R
   // ---------------------------------------------------------------
   /*
    * Returns the Full Path to the Icon Files
    */
   public static String getPathToIconFolder()
   {
      return Prefs.userPath;
   }


   // ---------------------------------------------------------------
   //    G E T   A U D I T   T R A I L   F I L E   N A M E
   // ---------------------------------------------------------------
   /**
    * Returns the Filename for the Audit Trail Save File
    */
   public static String getAuditTrailFile()
   {
      // The platform name is part of the file name, so each platform keeps its own audit log.
      return Prefs.userPath+"Pimlical_"+platformName+"_AuditTrail"+LOGFILE_EXTENSION_WITH_DOT;
   }


   // ---------------------------------------------------------------
   //    G E T   L I S T   O F   U I D s   F I L E   P A T H
   // ---------------------------------------------------------------
   /*
    * Returns the Full Path to the ListOfSyncedUIDs.dat file
    */
   public static String getListOfUIDsFilePath()
   {
      return Prefs.userPath+"ListOfSyncedUIDs"+DATAFILE_EXTENSION_WITH_DOT;
   }


   // ---------------------------------------------------------------
   //    G E T   A L A R M   F I L E   P A T H
   // ---------------------------------------------------------------
   /*
    * Returns the Full Path to the alarm sounds folder
    */
   public static String getAlarmFilePath()
   {
      return Prefs.mainPath+"AlarmSounds";
   }


   // ---------------------------------------------------------------
   //    G E T   T A B B E D   P A N E   I T E M S   F I L E
   // ---------------------------------------------------------------
   /*
    * Returns the Path to the folder holding PimlicalDBs.dat
    */
   public static String getTabbedPaneItemsFilePath()
   {
      return Prefs.userPath;
   }


   // ---------------------------------------------------------------
   //    G E T   L O C A T I O N   F I L E
   // ---------------------------------------------------------------
   /**
    * Returns the Filename for the Location Data File
    */
   public static String getLocationFile()
   {
      return Prefs.userPath+"Location"+TEXTFILE_EXTENSION_WITH_DOT;
   }


   // ---------------------------------------------------------------
   //    G E T   E R R O R   L O G   P A T H   A N D   N A M E
   // ---------------------------------------------------------------
   /**
    * Returns just the PATH and filename of the error log file (without any extension)
    */
   public static String getErrorLogPathAndNameOnly()
   {
      // The number parts are joined as text, so the name ends "_4425".
      return Prefs.userPath+"Runtime_Errors_"+platformName+"_"+4+4+25;
   }


   // ---------------------------------------------------------------
   //    G E T   C A C H E D   C A L E N D A R   F I L E
   // ---------------------------------------------------------------
   /**
    * Returns the Filename for the Cached Calendar Data File
    */
   public static String getCachedCalendarFile()
   {
      return Prefs.userPath+"CalendarCache"+DATAFILE_EXTENSION_WITH_DOT;
   }


   // ---------------------------------------------------------------
   //    G E T   D E T A I L S   S C R E E N   D I S P L A Y   T E M P L A T E
   // ---------------------------------------------------------------
   /**
    * Returns the Details Screen Display Template Path
    */
   public static String getDetailsScreenTemplate()
   {
      return  Prefs.userPath+DETAILS_SCREEN_DISPLAY_TEMPLATE;
   }


   // ---------------------------------------------------------------
   //    G E T   C O N T A C T S   S C R E E N   D I S P L A Y   T E M P L A T E
   // ---------------------------------------------------------------
   /**
    * Returns the Contacts Screen Display Template Path
    */
   public static String getContactsScreenTemplate()
   {
      return  Prefs.userPath+CONTACTS_SCREEN_DISPLAY_TEMPLATE;
   }


    // ---------------------------------------------------------------
    //    G E T   L O C A L   C O N T A C T S   S C R E E N   D I S P L A Y   T E M P L A T E
    // ---------------------------------------------------------------
    /**
     * Returns the Local Contacts Screen Display Template Path
     */
   public static String getLocalContactsScreenTemplate()
   {
      return  Prefs.userPath+LOCAL_CONTACTS_SCREEN_DISPLAY_TEMPLATE;
   }


    // ---------------------------------------------------------------
    //    G E T   T A S K S   S C R E E N   D I S P L A Y   T E M P L A T E
    // ---------------------------------------------------------------
    /**
     * Returns the Tasks Screen Display Template Path
     */
   public static String getTasksScreenTemplate()
   {
      return  Prefs.userPath+TASKS_SCREEN_DISPLAY_TEMPLATE;
   }


    // ---------------------------------------------------------------
    //    G E T   M A I N   C A L E N D A R   D A T A B A S E
    // ---------------------------------------------------------------
    /**
     * Returns the name of the calendar database, either the local
     * PIMLICAL calendar, or the embedded Palm calendar.
     *
     @return  The name of the appropriate default calendar database.
     */
    public static String getMainCalendarDatabase()
    {
   	  // With Palm sync the cached or preference-derived path is used. Otherwise the path is
   	  // rebuilt on every call from the current local calendar name, so a later
   	  // setMainCalendarDatabase value is overwritten on the next call.
   	  if (Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS))
   	  {
         pathToCalendarDatabase = pimPath(pathToCalendarDatabase,  Prefs.s_calendarDatabasePath);
   	  }
   	  else
   	  {
           pathToCalendarDatabase = Prefs.userPath + PIMLICAL_CALENDARS_FOLDER + osFilePathSeparator + Prefs.getString(Prefs.s_currentLocalCalendar) + DATAFILE_EXTENSION_WITH_DOT;
   	  }

     return pathToCalendarDatabase;
    }


    // ---------------------------------------------------------------
    //    G E T   M A I N   T A S K S   D A T A B A S E
    // ---------------------------------------------------------------
    /**
     * Returns the name of the tasks database, either the local PIMLICAL
     * tasks file, or the embedded Palm file.
     *
     @return  The name of the appropriate tasks database.
     */
    public static String getMainTasksDatabase()
    {
      pathToTasksDatabase = pimPath(pathToTasksDatabase,  Prefs.s_tasksDatabasePath);
      return pathToTasksDatabase;
    }


    // ---------------------------------------------------------------
    //    G E T   M A I N   C O N T A C T S   D A T A B A S E
    // ---------------------------------------------------------------
    /**
     * Returns the name of the contacts database, either the local
     * PIMLICAL contacts file, or the embedded Palm file.
     *
     @return  The name of the appropriate contacts database.
     */
    public static String getMainContactsDatabase()
    {
      pathToContactsDatabase = pimPath(pathToContactsDatabase,  Prefs.s_contactsDatabasePath);
   return pathToContactsDatabase;
    }


    // ---------------------------------------------------------------
    //    G E T   M A I N   M E M O S   D A T A B A S E
    // ---------------------------------------------------------------
    /**
     * Returns the name of the memos database, either the local
     * PIMLICAL memos file, or the embedded Palm file.
     *
     @return  The name of the appropriate memos database.
     */
    public static String getMainMemosDatabase()
    {
      pathToMemosDatabase = pimPath(pathToMemosDatabase,  Prefs.s_memosDatabasePath);
      return pathToMemosDatabase;
    }


    // ---------------------------------------------------------------
    //    G E T   M E M O S   E M P T Y   D A T A B A S E
    // ---------------------------------------------------------------
    /**
     * Returns the path of the empty memos database in the main folder.
     *
     @return  The path of the empty memos database.
     */
    public static String getMemosEmptyDatabase()
    {
      return Prefs.mainPath + MEMOS_EMPTY_DATABASE_NAME;
    }


    // ---------------------------------------------------------------
    //    G E T   D A T E B O O K   E M P T Y   D A T A B A S E
    // ---------------------------------------------------------------
    /**
     * Returns the path of the empty Datebook database in the main folder.
     *
     @return  The path of the empty Datebook database.
     */
    public static String getDatebookEmptyDatabase()
    {
      return Prefs.mainPath + DATEBOOK_EMPTY_DATABASE_NAME;
    }


    // ---------------------------------------------------------------
    //    P I M   P A T H
    // ---------------------------------------------------------------
    /**
     * Common logic for getting file names.
     */
    private static String pimPath( String pathToDB,
                                   int prefsIndex)
    {
      // Only an empty cached path is resolved. The path is first rebuilt from the stored
      // preference; if that file is missing, setup is forced so the default layout is used. Either
      // way the paths file is marked for rewrite.
      if (pathToDB.length() == 0)
      {
         String sPath = findPIMPath(prefsIndex, false);
         File fPath = new File(sPath);
         if (fPath.exists())
         {
            pathToDB = sPath;
         }
         else
         {
            pathToDB = findPIMPath(prefsIndex, true);
         }
         pimPathsModified = true;
      }
      return pathToDB;
    }


    // ---------------------------------------------------------------
    //    S E T   M A I N   C A L E N D A R   D A T A B A S E
    // ---------------------------------------------------------------
    /**
     * Set the name of the calendar database to use (Palm or local
     * PIMLICAL calendar file).
     */
    public static void setMainCalendarDatabase( String dbPath )
    {
      pathToCalendarDatabase = dbPath;
      pimPathsModified = true;
    }


    // ---------------------------------------------------------------
    //    S E T   M A I N   T A S K S   D A T A B A S E
    // ---------------------------------------------------------------
    /**
     * Set the name of the tasks database to use (Palm or local PIMLICAL
     * tasks file).
     */
    public static void setMainTasksDatabase( String dbPath )
    {
      pathToTasksDatabase = dbPath;
      pimPathsModified = true;
    }


    // ---------------------------------------------------------------
    //    S E T   M A I N   M E M O S   D A T A B A S E
    // ---------------------------------------------------------------
    /**
     * Set the name of the memos database to use (Palm or local PIMLICAL
     * memos file).
     */
    public static void setMainMemosDatabase( String dbPath )
    {
      pathToMemosDatabase = dbPath;
      pimPathsModified = true;
    }


    // ---------------------------------------------------------------
    //    S E T   M A I N   C O N T A C T S   D A T A B A S E
    // ---------------------------------------------------------------
    /**
     * Set the name of the contacts database to use (Palm or local
     * PIMLICAL address file).
     */
    public static void setMainContactsDatabase( String dbPath )
    {
      pathToContactsDatabase = dbPath;
      pimPathsModified = true;
    }


    // ---------------------------------------------------------------
    //    F I N D   P I M   P A T H
    // ---------------------------------------------------------------
    /**
     * All the file names come from paths. Rather than manually read them,
     * extract them from the default directory.
     */
    private static String findPIMPath(
                                      int prefsIndex,
                                      boolean forceSetup)
    {
      String dbName = Prefs.getString(prefsIndex);
      // A missing or empty preference, or a forced setup, rebuilds all four database paths and
      // preferences before reading the preference again.
      if (forceSetup || dbName == null || dbName.length() == 0)
      {
        setupPathAndPref(true);
        dbName = Prefs.getString(prefsIndex);
      }
       // Keeps only the last folder plus file name of the stored path and re-roots it under
       // userFolderPath. Example: "D:\old\datebook\Datebook.mdb" gives
       // userFolderPath+"datebook\Datebook.mdb". A path with no separator makes p -1 and substring
       // throws.
       int p = dbName.lastIndexOf(osFilePathSeparator);
       int p2 = dbName.substring(0, p).lastIndexOf(osFilePathSeparator);
       if (p2 >= 0)
       {
          dbName = dbName.substring(p2 + 1);
       }
      return Prefs.userFolderPath + dbName;
    }


    // ---------------------------------------------------------------
    //    S E T U P   P A T H   A N D   P R E F
    // ---------------------------------------------------------------
    /**
     * After locating where folder Pimlico of main Pimlical files is, get
     * paths to all the databases and stick them in common PIMLICAL
     * preference.
     */
    public static void setupPathAndPref(boolean readingOldPalmDatabases)
    {
      // Strips the last folder from userPath to get its parent, keeping the trailing separator;
      // userPath must end with a separator. Example: "C:\A\Pimlico\" gives "C:\A\".
      Prefs.userFolderPath = Prefs.userPath.substring( 0, Prefs.userPath.substring(0, Prefs.userPath.length()-1).lastIndexOf(osFilePathSeparator)+1);

      // Read LEGACY (*.db) Databases - UNLESS they do not exist
          File uFile = new File( Prefs.userFolderPath + DATEBOOK_FOLDER_NAME+ osFilePathSeparator+ LEGACY_DATEBOOK_DB_NAME);
      if (uFile.exists())
      {
            pathToCalendarDatabase = Prefs.userFolderPath + DATEBOOK_FOLDER_NAME + osFilePathSeparator + LEGACY_DATEBOOK_DB_NAME;
            pathToContactsDatabase = Prefs.userFolderPath + ADDRESS_FOLDER_NAME + osFilePathSeparator + LEGACY_ADDRESS_DB_NAME;
            pathToMemosDatabase =    Prefs.userFolderPath + MEMOPAD_FOLDER_NAME + osFilePathSeparator + LEGACY_MEMOPAD_DB_NAME;
            pathToTasksDatabase =    Prefs.userFolderPath + TODO_FOLDER_NAME    + osFilePathSeparator + LEGACY_TODO_DB_NAME;
      }
      else
      {
              // Read NEW MDB Databases
              pathToCalendarDatabase = Prefs.userFolderPath + DATEBOOK_FOLDER_NAME + osFilePathSeparator + DATEBOOK_DB_NAME;
              pathToContactsDatabase =  Prefs.userFolderPath + ADDRESS_FOLDER_NAME + osFilePathSeparator + ADDRESS_DB_NAME;
              pathToMemosDatabase = Prefs.userFolderPath + MEMOPAD_FOLDER_NAME    + osFilePathSeparator + MEMOPAD_DB_NAME;
              pathToTasksDatabase = Prefs.userFolderPath + TODO_FOLDER_NAME       + osFilePathSeparator + TODO_DB_NAME;
       // Warn if neither database could be found
       uFile = new File( pathToCalendarDatabase);
             if (!uFile.exists() && readingOldPalmDatabases && !PimlicalView.javaVersion8Installed)
             {
            DMB.displayMsgBox(null, "Unable to find either "+DATEBOOK_DB_NAME+" or "+LEGACY_DATEBOOK_DB_NAME + " in main " +DATEBOOK_FOLDER_NAME+ " folder, setting defaults to MDB"+Prefs.EOL+"PathToCalendarDatabase = "+pathToCalendarDatabase, "Unable to detect Default Path", JOptionPane.ERROR_MESSAGE);
             }
      }

      // Remember the Default paths
            Prefs.setObject( Prefs.s_calendarDatabasePath, pathToCalendarDatabase);
            Prefs.setObject( Prefs.s_contactsDatabasePath, pathToContactsDatabase);
            Prefs.setObject( Prefs.s_tasksDatabasePath,    pathToTasksDatabase);
            Prefs.setObject( Prefs.s_memosDatabasePath,    pathToMemosDatabase);

     // Write the paths file
     writePimlicalPathsFile(true);
    }



    // ---------------------------------------------------------------
    //    G E T   M A I N   F I L E   P A T H
    // ---------------------------------------------------------------
    /*
     * Return the Main File Path - If this is a PURE Linux installation, then the PimlicalFiles folder must be placed in "/usr/local/PimlicalApp"
     * If this is a PURE MacOS installation, then the PimlicalFiles folder must be placed in "/Applications/PimlicalApp"
     * If this is a WINDOWS SYSTEM, it expects to find a "PimlicalFiles" folder inside the folder where the user dir is set
     */
    public static String getMainFilePath()
    {
        String  mpath = "";    // Make the compiler happy

        Properties prop = System.getProperties( );
        // The separator is reset from the running system, so Windows and other platforms get the
        // correct character for every path built after this call.
        osFilePathSeparator = prop.getProperty( "file.separator" );
        String OS = System.getProperty( "os.name" ).toUpperCase();
      // The main path key must end with a slash
      if (OS.contains("WIN"))
      {
         // On Windows the files folder sits under the working directory, and the path ends with a
         // separator as later code expects.
         mpath = prop.getProperty( "user.dir" ) +  osFilePathSeparator +PIMLICAL_FILES_FOLDER+osFilePathSeparator;
         platformName = PLATFORM_WINDOWS;
      }
      else if (OS.contains("MAC"))
      {
         mpath = osFilePathSeparator+"Applications"+osFilePathSeparator+"PimlicalApp"+osFilePathSeparator+PIMLICAL_FILES_FOLDER+osFilePathSeparator;
         // If the Application Path doesn't exist on a MAC, then abort
         platformName = PLATFORM_MACOS;
         // A missing install folder on macOS or Linux ends the program.
         if (!new File( mpath).exists())
         {
          DMB.displayMsgBox("Pimlical App must be placed in the main Application folder (once launched, you can move it)\r\n"
                                 +"Found in: " + mpath, "Configuration Problem", JOptionPane.ERROR_MESSAGE );
          System.exit(0);
         }
      }
      else if (OS.contains("NUX"))
      {
         mpath = osFilePathSeparator+"usr"+osFilePathSeparator+"local"+osFilePathSeparator+"PimlicalApp"+osFilePathSeparator+PIMLICAL_FILES_FOLDER+osFilePathSeparator;
         // If the Application Path doesn't exist on a LINUX, then abort
         if (!new File( mpath).exists())
         {
          DMB.displayMsgBox("Pimlical App must be placed in /usr/local folder\n"
                                 +"Found in: " + mpath, "Configuration Problem", JOptionPane.ERROR_MESSAGE );
          System.exit(0);
         }
         platformName = PLATFORM_LINUX;
      }

      // When running in development mode, the main path is where a "Pimlico" or "PimlicalApp" folder exists (that contains the "PimlicalFiles" folder)
      if (mpath.contains("NetBeansProjects"))
      {
         PimlicalView.runningInDevelopmentMode = true;
         // Look for the path in its standard locations (primary Pimlico, secondary Pimlico, primary PimlicalApp, secondary PimlicalApp)
         File test = new File("C:\\Program Files (x86)\\Pimlico\\PimlicalFiles\\");
         if (!test.exists())
         {
            test = new File("C:\\Program Files\\Pimlico\\PimlicalFiles\\");
            if (!test.exists())
            {
               test = new File("C:\\Program Files\\PimlicalApp\\PimlicalFiles\\");
               if (!test.exists())
               {
                  mpath = "C:\\Program Files (x86)\\PimlicalApp\\PimlicalFiles\\";
               }
               else
               {
                  mpath = "C:\\Program Files\\PimlicalApp\\PimlicalFiles\\";
               }
            }
            else
            {
               mpath = "C:\\Program Files\\Pimlico\\PimlicalFiles\\";
            }
         }
         else
         {
            mpath = "C:\\Program Files (x86)\\Pimlico\\PimlicalFiles\\";
         }
      }

      return mpath;
    }


    // ---------------------------------------------------------------
    //   G E T   U S E R   P A T H
    // ---------------------------------------------------------------
    /**
     * Looks for AND READS the user path file, which contains lines in
     * the following order:
     * <ul>
     * <li> Line 1 - users path (where all user files are
     * and must end with a slash)
     * <li> Line 2 - install date
     * <li> Further optional lines - encoded installation info
     * </ul>
     */
    public static String getUserPath( String mainPath, String alternateFile )
    {
        // mainPath is used to locate an old Pimlical.dat in the program folder
        String uPath;
        String defaultUserFileString = "";
        File uFilePath;

        String OS = System.getProperty("os.name").toUpperCase();
        if (OS.contains("WIN"))
        {
            // Windows keeps user files under APPDATA; other systems use the home folder.
            defaultUserFileString = System.getenv("APPDATA");
        }
        else
        {
            defaultUserFileString = System.getProperty("user.home");
        }

       File defaultUserFilePath = new File(defaultUserFileString+osFilePathSeparator+PIMLICO_FOLDER);
       if (!defaultUserFilePath.exists())
       {
          // Only the last folder level is created; if that fails the program ends.
          if (!defaultUserFilePath.mkdir( ))
          {
              DMB.displayMsgBox(null, "getUserPath(): Unable to create folder: "+defaultUserFilePath.getAbsolutePath(), "System Error", JOptionPane.ERROR_MESSAGE);
              System.exit(1);
          }
       }
       pathToPimlicalUserPathFolder = defaultUserFilePath.getPath();

       Prefs.mainPath = mainPath;

        //alternateFile must end in ".dat"
        String uPathFilename=USER_PATH_FILENAME;
        if (alternateFile.length() > 0)
        {
          // The check ignores case, so "X.DAT" is kept as is and "X" becomes "X.dat".
          if (!alternateFile.toLowerCase().endsWith(DATAFILE_EXTENSION_WITH_DOT))
          {
              alternateFile = alternateFile+DATAFILE_EXTENSION_WITH_DOT;
          }
          uPathFilename = alternateFile;
        }
        File fileWithUserPathInProgramFolder = new File(mainPath+uPathFilename);
        // The default name is stored there as PimlicalUserPath.dat, while an alternate name keeps
        // its own name.
        fileWithUserPath =  new File(defaultUserFilePath+osFilePathSeparator+(uPathFilename.equals(USER_PATH_FILENAME)?PIMLICAL_USER_PATH_FILENAME : uPathFilename));

      BufferedReader in;
        try
        {
            // A user path file left in the program folder is moved into the per-user Pimlico
            // folder, replacing any copy there, so later reads use only that location.
            if (fileWithUserPathInProgramFolder.exists())
            {
                BackupRestoreDialog.fileCopy(fileWithUserPathInProgramFolder, fileWithUserPath, true);
                fileWithUserPathInProgramFolder.delete();
         }

          // With no user path file present, installation setup is run so the reads below find a
          // file.
          if (!fileWithUserPath.exists())
          {
           InstallDialog.installationSetup(fileWithUserPath, defaultUserFilePath.getPath());
          }
          uFilePath = fileWithUserPath;

          // Read the lines of the user path file
             in = new BufferedReader( ReadWriteCalendar.getInputStreamReader( fileWithUserPath));

          // Read first line which is the User Path
          uPath=in.readLine();

          // Read SECOND line, which is INSTALL DATE
          PimlicalViewCode.installDate = in.readLine();

          // Read THIRD line, which is now INSTALLATION INFO (main and alt calendar folder names)
          if (in.ready())
          {
                // Lines three and four, when present, are decoded and joined into one folder path.
                Prefs.folderPath = cvt(in.readLine());
          }

          // Read FOURTH line, if there
          if (in.ready())
          {
             Prefs.folderPath = Prefs.folderPath+cvt(in.readLine());
          }

          // FIFTH line is the user device key
          if (in.ready())
          {
             String temp;
             temp = in.readLine();
             Prefs.userDeviceKey = cvt(temp);
          }
          // SIXTH line is the folder name
          if (in.ready())
          {
                Prefs.folderName2 = in.readLine();
                Prefs.folderName  = cvt(Prefs.folderName2);
          }
          conclude();
          in.close();
             // A Pimlical.dat in the user folder supplies the key, password, hint and startup
             // flag. Lines three to five are read with no ready() check, so a short file leaves
             // later fields at their old values.
             uFilePath = new File( uPath+USER_PATH_FILENAME);
             if (uFilePath.exists())
             {
                in = new BufferedReader( ReadWriteCalendar.getInputStreamReader( uFilePath));
                // Read FIRST line
                if (in.ready()) in.readLine();
                // Read SECOND line
                if (in.ready()) in.readLine();
                // Read THIRD line
                in.readLine();
                // Read FOURTH line
                in.readLine();
                // Read FIFTH line
                in.readLine();
                // Read SIXTH line, if there
             if (in.ready()) Prefs.folderNameKey2 = in.readLine();
                Prefs.folderNameKey = cvt(Prefs.folderNameKey2);
                // Read SEVENTH line, if there
             if (in.ready()) Prefs.passwordString = CalendarRecord.readHexString(cvt(in.readLine()));
                // Read EIGHTH line, if there
             if (in.ready()) Prefs.passwordHint = CalendarRecord.readHexString(cvt(in.readLine()));
                // Read NINTH line, if there
                String pwOnStartup = Boolean.toString(false);
                if (in.ready()) pwOnStartup = CalendarRecord.readHexString(cvt(in.readLine()));
                // Only the exact decoded text "true" turns on the password prompt at startup.
                Prefs.passwordForStartup = pwOnStartup.equals("true");
                in.close();
             }

             // If a new install file is found, the installation protocol proceeds below
             File installFile = InstallDialog.testForInstallFile();
             if (installFile != null)
             {
                // A typical uPath = C:\Documents and Settings\Owner\Application Data\Pimlico\
                // Since the Pimlico folder MUST exist, installationSetup wants the path (without Pimlico) first
                String pathToInstallFolder = uPath;
                if (uPath.contains(osFilePathSeparator))
                {
                   // Chop off the ending
                   pathToInstallFolder = uPath.substring(0,uPath.substring(0, uPath.length()-1).lastIndexOf(osFilePathSeparator));
                }
              uPath = InstallDialog.installationSetup(fileWithUserPath, pathToInstallFolder);
             }

             // Clear the folder name key if "4A" is found at an even position
             int pos = Prefs.folderNameKey.indexOf("4A");
             if (pos >= 0 && (pos & 1) == 0)
                 Prefs.folderNameKey = "";

             // Read the 4 database paths from PimlicalPaths.dat
             uFilePath = new File( uPath+PIMLICAL_PATHS_FILENAME);
             if (uFilePath.exists())
             {
                in = new BufferedReader( ReadWriteCalendar.getInputStreamReader( uFilePath));
                // The four lines must stay in this order: calendar, tasks, memos, contacts,
                // matching writePimlicalPathsFile. A short file leaves the later paths null.
                pathToCalendarDatabase = in.readLine();
                pathToTasksDatabase    = in.readLine();
                pathToMemosDatabase    = in.readLine();
                pathToContactsDatabase = in.readLine();
                in.close();
             }
             else
             {
                // A missing paths file makes the next writePimlicalPathsFile(false) create it.
                pimPathsModified = true;
             }

        } catch(Exception e)
        {
            // Any failure while reading user files ends the program. The return that follows is
            // never reached.
            DMB.displayMsgBox(null, fileWithUserPath.getPath()+" path/file not created properly - usually this results from installing Pimlical on top of a really "
                                    +"OLD installation. Scan your C:\\ Drive for any files or folders containing 'Pimlico' or 'Pimlical' and delete them and then reinstall"+Prefs.EOL
                                    +"Exception: "+e.getMessage(), "Pimlical not Installed properly", JOptionPane.ERROR_MESSAGE);
         System.exit(1);
            return "";
        }
        return uPath;
    }


    // ---------------------------------------------------------------
    //    C V T
    // ---------------------------------------------------------------
    // Decodes a stored string: each group of 3 chars yields its third and first chars
    private static String cvt(String str)
    {
       String rString = "";
       // Input whose length is not a multiple of 3 decodes to an empty string. Example: "abcdef"
       // gives "cafd". A null argument throws.
       if (str.length()%3 != 0) return "";
       for (int ix=0; ix < str.length(); ix+=3)
       {
          // Of each three characters, the third is emitted before the first and the middle one is
          // dropped.
          rString = rString+str.charAt(ix+2);
          rString = rString+str.charAt(ix);
       }
       return rString;
    }


    // ---------------------------------------------------------------
    //    G E T   C A L E N D A R   F I L E N A M E
    // ---------------------------------------------------------------
    /**
     * Get filename of the calendar database without directory.
     */
    public static String getCalendarFilename()
    {
      String fName = pathToCalendarDatabase;
      if (fName.indexOf(osFilePathSeparator) >= 0) fName = fName.substring(fName.lastIndexOf(osFilePathSeparator)+1);
      return fName.trim();
    }


    // ---------------------------------------------------------------
    //    G E T   T A S K S   F I L E N A M E
    // ---------------------------------------------------------------
    /**
     * Get the filename of the tasks database without directory.
     */
    public static String getTasksFilename()
    {
      String fName = pathToTasksDatabase;
      if (fName.indexOf(osFilePathSeparator) >= 0) fName = fName.substring(fName.lastIndexOf(osFilePathSeparator)+1);
      return fName.trim();
    }


    // ---------------------------------------------------------------
    //    G E T   C O N T A C T S   F I L E N A M E
    // ---------------------------------------------------------------
    /**
     * Get the filename of the contacts database without directory.
     */
    public static String getContactsFilename()
    {
      String fName = pathToContactsDatabase;
      if (fName.indexOf(osFilePathSeparator) >= 0)   fName = fName.substring(fName.lastIndexOf(osFilePathSeparator)+1);
      return fName.trim();
    }


    // ---------------------------------------------------------------
    //    G E T   M E M O S   F I L E N A M E
    // ---------------------------------------------------------------
    /**
     * Get the filename of the memos database without directory.
     */
    public static String getMemosFilename()
    {
      String fName = pathToMemosDatabase;
      if (fName.indexOf(osFilePathSeparator) >= 0)  fName = fName.substring(fName.lastIndexOf(osFilePathSeparator)+1);
      return fName.trim();
    }


    // ---------------------------------------------------------------
    //    C O N C L U D E
    // ---------------------------------------------------------------
    private static void conclude()
    {
    }


    // ---------------------------------------------------------------
    //    W R I T E   P I M L I C A L   P A T H S   F I L E
    // ---------------------------------------------------------------
    /**
     * If the PIMLICAL paths have been modified (or writing is forced), rewrite to disk.
     */
    public static void writePimlicalPathsFile(boolean forceWrite)
    {
      // A write happens only after a path change or when forced. The flag is not cleared
      // afterwards, so later unforced calls write again.
      if (pimPathsModified || forceWrite)
      {
         File userFilePath = null;
           try {
            userFilePath = new File(Prefs.userPath+PIMLICAL_PATHS_FILENAME);
            BufferedWriter out = new BufferedWriter( ReadWriteCalendar.getOutputStreamWriter( userFilePath, false));
               out.write(pathToCalendarDatabase);    out.newLine();
               out.write(pathToTasksDatabase);       out.newLine();
               out.write(pathToMemosDatabase);       out.newLine();
               out.write(pathToContactsDatabase);    out.newLine();
               out.close();
           } catch (Exception e)
           {
            // A null userFilePath would throw here, but it is set before any code that can fail.
            DMB.displayMsgBox(null, "Unable to write path file: "+userFilePath.getPath(), "File Write Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
           }
      }
    }


    // ---------------------------------------------------------------
    //    W R I T E   P A S S W O R D   L I N E S
    // ---------------------------------------------------------------
    /**
     * Writes the program password, its hint and the ask-at-startup flag as lines 7-9 of the
     * user's Pimlical.dat, in the form getUserPath reads them (an empty password clears it).
     * Lines 1-6 are kept (empty when missing). Returns false when the file cannot be written.
     */
    public static boolean writePasswordLines(String password, String hint, boolean atStartup)
    {
       File userFile = new File(Prefs.userPath+USER_PATH_FILENAME);
       String[] lines = {"", "", "", "", "", "", password, hint, Boolean.toString(atStartup)};
       try
       {
          if (userFile.exists())
          {
             BufferedReader in = new BufferedReader( ReadWriteCalendar.getInputStreamReader( userFile));
             for (int ix=0; ix<6 && in.ready(); ix++) lines[ix] = in.readLine();
             in.close();
          }
          BufferedWriter out = new BufferedWriter( ReadWriteCalendar.getOutputStreamWriter( userFile, false));
          for (int ix=0; ix<lines.length; ix++)
          {
             String line = lines[ix];
             if (ix >= 6)
             {
                // Lines 7-9 are hex, each digit pair stored as a group of 3 that cvt turns back into it.
                String hex = Prefs.hexString(line);
                line = "";
                for (int hx=0; hx<hex.length(); hx+=2) line = line+hex.charAt(hx+1)+'K'+hex.charAt(hx);
             }
             out.write(line); out.newLine();
          }
          out.close();
       } catch (Exception e)
       {
          ReadWriteCalendar.writeErrorFile("writePasswordLines()", "Unable to write "+userFile.getPath(), e);
          return false;
       }
       Prefs.passwordString = password;
       Prefs.passwordHint = hint;
       Prefs.passwordForStartup = atStartup;
       return true;
    }

    // ---------------------------------------------------------------
    //    G E T   B A C K U P   E V E R Y T H I N G   F O L D E R
    // ---------------------------------------------------------------
    /**
     * Get the path of the Backup Everything folder - unless it starts with
     * a separator, this is relative to the parent of the Pimlical Prefs userPath
     *
     @return  The path of the Backup Everything folder (without a trailing separator)
     */
    public static String getBackupEverythingFolder()
    {
      String bPath = Prefs.getString(Prefs.s_backupEverythingFolder);
      // A leading separator marks an absolute path and is stripped; any other value is taken
      // relative to the parent of userPath. A trailing separator is removed in both cases.
      if (bPath.startsWith(osFilePathSeparator)) bPath = bPath.substring(osFilePathSeparator.length());
      else if (bPath.startsWith(networkFilePathSeparator)) bPath = bPath.substring(networkFilePathSeparator.length());
      else                                                 bPath = RemoteServer.getParentDirectory(Prefs.userPath) + bPath;
      if (bPath.endsWith(osFilePathSeparator)) bPath = bPath.substring(0,bPath.length()-osFilePathSeparator.length());
      else if (bPath.endsWith(networkFilePathSeparator)) bPath = bPath.substring(0,bPath.length()-networkFilePathSeparator.length());
      return bPath;
    }


    // ---------------------------------------------------------------
    //    G E T   F I L E   N A M E   F R O M   F I L E
    // ---------------------------------------------------------------
    /**
     * Get the Filename from a File
     *
     @return  The filename (without the path)
     */
    public static String getFileNameFromFile(File filePath)
    {
        return getFileNameFromString(filePath.getPath());
    }


    // ---------------------------------------------------------------
    //    G E T   F I L E   N A M E   F R O M   S T R I N G
    // ---------------------------------------------------------------
    /**
     * Get the Filename from a String
     *
     @return  The filename (without the path)
     */
    public static String getFileNameFromString(String fullPath)
    {
        String fileName = "";

      // Only osFilePathSeparator is used, so a "/" path on Windows comes back whole.
      if (fullPath.contains(osFilePathSeparator))  fileName = fullPath.substring(fullPath.lastIndexOf(osFilePathSeparator)+1);
      else                                                         fileName = fullPath;
      // In case we established too long a name, shorten it
      if (fileName.length() > 255) fileName = fileName.substring(0,256);
      return fileName;
    }


    // ---------------------------------------------------------------
    //    G E T   P A T H   T O   I C O N   A R C H I V E   D A T   F I L E
    // ---------------------------------------------------------------
    /*
     * Used by various places to access a method that moves IconArchive.dat into the PimlicalIcons folder
     */
   public static File getPathToIconArchiveDatFile()
   {
      File pFile  = new File(Prefs.userPath+PIMLICAL_ICONS_FOLDER+osFilePathSeparator+PIMLICAL_ANDROID_ICON_ARCHIVE_FILE);
      // With a subscription, IconArchive.dat lives in the PimlicalIcons folder
      if (MoreCommands.subscriptionPresent("IconArchive.dat file in PimlicalIcons Folder", false) && pFile.exists()) return pFile;

      // Otherwise use the user folder copy, moving it into PimlicalIcons if there is a subscription
      File pFileD = new File(pFile.getParent()+osFilePathSeparator);
      File pFile2 = new File(Prefs.userPath+PIMLICAL_ANDROID_ICON_ARCHIVE_FILE);
     if (MoreCommands.subscriptionPresent("IconArchive.dat file in PimlicalIcons Folder", false))
     {
        if (!pFileD.isDirectory() && !pFileD.mkdirs())
           {
                  ReadWriteCalendar.writeErrorFile("getPathToIconArchiveDatFile()", "Unable to create PimlicalIcons folder: "+pFileD.getPath(), null);
                  return pFile2;
           }
           // The user-folder copy is moved rather than copied. On failure the user-folder path is
           // returned.
           if (pFile2.renameTo(pFile)) return pFile;
           else
           {
                  ReadWriteCalendar.writeErrorFile("getPathToIconArchiveDatFile()", "Copy of IconArchive.dat file failed. Source: "+pFile2.getPath()+". Dest: "+pFile.getPath(), null);
           }
      }
      return pFile2;
   }


    // ---------------------------------------------------------------
    //    C R E A T E   P I M L I C A L   L I N K S   F O L D E R
    // ---------------------------------------------------------------
   /*
    * With a subscription, copies the linked file into the PimlicalLinks folder and returns the copy.
    * Otherwise, or if anything fails, the original file is returned.
    */
   public static File createPimlicalLinksFolder(File linkFile)
   {
      File newFile = null; // Make the compiler happy
      try
      {
         // Without a subscription the original file is linked and nothing is copied.
         if (MoreCommands.noSubscriptionPresent("Copy links to PimlicalLinks Folder", false)) return linkFile;
         File linksFolder = new File(Prefs.userPath+PIMLICAL_LINKS_FOLDER+osFilePathSeparator);
         if (!linksFolder.isDirectory() && !linksFolder.mkdirs())
         {
            ReadWriteCalendar.writeErrorFile("createPimlicalLinksFolder()", "Unable to Create "+PIMLICAL_LINKS_FOLDER+" folder: "+linksFolder.getPath(), null);
            return linkFile;
         }
         // Get pimlical version of name
         String fName = fixupFileNameForLink(linkFile.getName());
         newFile = new File(Prefs.userPath+PIMLICAL_LINKS_FOLDER+osFilePathSeparator+fName);
             // An existing file with the same cleaned name is reused, so two sources whose names
             // clean to the same text share one copy.
             if (newFile.isFile()               // don't keep duplicating old files - ever!
               || BackupRestoreDialog.fileCopy(linkFile, newFile, true))
            return newFile;
         else
         {
            ReadWriteCalendar.writeErrorFile("createPimlicalLinksFolder()", "Unable to Copy File: "+linkFile.getPath()+" to: "+newFile.getPath(), null);
            return linkFile;
         }
      }
      catch (Exception e)
      {
         // newFile is still null if the failure came before it was set, and then this message
         // itself throws.
         ReadWriteCalendar.writeErrorFile("createPimlicalLinksFolder()", "Unable to Copy File: "+linkFile.getPath()+" to: "+newFile.getPath(), null);
         return linkFile;
      }
   }


    // ---------------------------------------------------------------
    //    F I X U P   F I L E   N A M E   F O R   L I N K
    // ---------------------------------------------------------------
    public static String fixupFileNameForLink(String calName)
    {
        String  newName = "";
        // Substitute invalid chars with a single underscore (none at the start)
        for (int ix=0; ix < calName.length(); ix++)
        {
          char ch = calName.charAt(ix);
        // Letters, digits, "_" and "." pass through. Any run of other characters becomes one "_",
        // and none is added at the start. Example: "My file (1).txt" gives "My_file_1_.txt".
        if (!Character.isDigit(ch) && !Character.isLetter(ch) && ch!='_' && ch!='.')
            {
                // Don't add duplicate _
                if (newName.length() > 0 && !newName.endsWith("_"))
             {
              newName = newName+"_";
             }
            }
            else newName += ""+ch;
        }
        return newName;
    }

}
