package BraviVan;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;

import GaldeVan.MeetingDialog;

import TaltaDex.FileSystemPaths;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Methods for importing and exporting data records in ICAL format.
 */
public class IcalIO
{
    public static final String BEGIN_VTIMEZONE = "BEGIN:VTIMEZONE";
    public static final String END_VTIMEZONE = "END:VTIMEZONE";
    public static final String DTSTART_TAG = "DTSTART";
    public static final String DTEND_TAG = "DTEND";
    
    
	// Tags for iCalendar Files:
	
	public static final String BEGIN_VCALENDAR = "BEGIN:VCALENDAR";
    public static final String BEGIN_TAG = "BEGIN";
	public static final String END_TAG = "END";
    public static final String ALARM_TAG = "VALARM";
    public static final String END_VCALENDAR = "END:VCALENDAR";
    
    public static final String BEGIN_VEVENT = "BEGIN:VEVENT";
    public static final String END_VEVENT = "END:VEVENT";
	public static final String BEGIN_VTODO = "BEGIN:VTODO";
	public static final String END_VTODO = "END:VTODO";
   
    public static final String DTSTAMP_TAG = "DTSTAMP";
	public static final String UID_TAG = "UID";
	public static final String CLASS_TAG = "CLASS";
	public static final String PRIVATE_TAG = "PRIVATE";
	public static final String PUBLIC_TAG = "PUBLIC";
//	status-type  = "CANCELLED" / "CONFIRMED" / "TENTATIVE"
	
    public static final String CREATED_TAG = "CREATED";         // has format: 20060811T085000Z
	public static final String DESCRIPTION_TAG = "DESCRIPTION";
	public static final String LAST_MODIFIED_TAG = "LAST-MODIFIED";
	public static final String LOCATION_TAG = "LOCATION";
	public static final String COMMENT_TAG = "COMMENT";
	public static final String SUMMARY_TAG = "SUMMARY";
	public static final String ATTACH_TAG = "ATTACH";
    
    public static final String REPEAT_TAG = "REPEAT";
    public static final String DURATION_TAG = "DURATION";
    public static final String TRANSP_TAG = "TRANSP";
    public static final String TRANSPARENT_TAG = "TRANSPARENT";
    public static final String OPAQUE_TAG = "OPAQUE";
    public static final String CATEGORIES_TAG = "CATEGORIES";
    public static final String GEO_TAG = "GEO";
    
    public static final String DUE_TAG = "DUE";
    public static final String SENT_BY_TAG = "SENT-BY";
    public static final String ATTENDEE_TAG = "ATTENDEE";
    public static final String CUSTOM1_TAG = "X-CUSTOM1";
    public static final String CUSTOM2_TAG = "X-CUSTOM2";
    public static final String CUSTOM3_TAG = "X-CUSTOM3";
    public static final String CUSTOM4_TAG = "X-CUSTOM4";
    public static final String CUSTOM_PROPERTY_TAG = "X-PimlicalTag:";
	public static final String PIMLICAL_UID_TAG = "X-PIMLICAL_UID";
	
	public static final String BEGIN_VALARM_TAG = "BEGIN:VALARM";
    public static final String ACTION_DISPLAY_TAG = "ACTION:DISPLAY";
    public static final String ACTION_TAG = "ACTION";
    public static final String TRIGGER_TAG = "TRIGGER";
    public static final String ACKNOWLEDGED_TAG = "ACKNOWLEDGED";        // last time acknowledged
	public static final String END_VALARM_TAG = "END:VALARM";
	
	
	public static final String STATUS_TAG = "STATUS";
//	VALUE Property Parameter:  "TENTATIVE" "CONFIRMED" "CANCELLED"
	
	public static final String TENTATIVE_TAG = "TENTATIVE";
	public static final String CANCELED_TAG = "CANCELED";
	public static final String COMPLETED_TAG = "COMPLETED";
	public static final String ABSENT_TAG = "ABSENT";
	public static final String DEFERRED_TAG = "DEFERRED";
	public static final String CONFIRMED_TAG = "CONFIRMED";
	
	public static final String URL_TAG = "URL";
	
	

    
	public static final String REPEAT_RRULE_TAG = "RRULE";
    public static final String REPEAT_FREQUENCY_TAG_EQ = "FREQ=";
    public static final String REPEAT_INTERVAL_TAG_EQ = "INTERVAL=";
    public static final String REPEAT_WEEKSTART_TAG_EQ = "WKST=";
    public static final String REPEAT_UNTIL_TAG_EQ = "UNTIL=";
    public static final String REPEAT_COUNT_TAG_EQ = "COUNT=";
    
	// TimeZone specification tags
	
	public static final String BEGIN_DAYLIGHT = "BEGIN:DAYLIGHT";
	public static final String END_DAYLIGHT = "END:DAYLIGHT";
    public static final String BEGIN_STANDARD = "BEGIN:STANDARD";
    public static final String END_STANDARD = "END:STANDARD";
	public static final String TZOFFSET_FROM_COLON = "TZOFFSETFROM:";
	public static final String TZOFFSET_TO_COLON = "TZOFFSETTO:";
	public static final String TZNAME_COLON = "TZNAME:";
	public static final String RDATE_TAG_COLON = "RDATE:";
	
	
	public static final String REPEAT_BYDAY_TAG_EQ = "BYDAY=";
	public static final String REPEAT_BYMONTH_TAG_EQ = "BYMONTH=";
	public static final String REPEAT_BYMONTHDAY_TAG_EQ = "BYMONTHDAY=";
	
	public static final String REPEAT_BYSETPOS_TAG_EQ = "BYSETPOS=";
	
	public static final String REPEAT_DAILY_TAG = "DAILY";
	public static final String REPEAT_WEEKLY_TAG = "WEEKLY";
	public static final String REPEAT_MONTHLY_TAG = "MONTHLY";
	public static final String REPEAT_YEARLY_TAG = "YEARLY";
	
	public static final String REPEAT_MONDAY_TAG = "MO";
	public static final String REPEAT_SUNDAY_TAG = "SU";
	public static final String REPEAT_SATURDAY_TAG = "SA";
	public static final String REPEAT_TUESDAY_TAG = "TU";
	public static final String REPEAT_WEDNESDAY_TAG = "WE";
	public static final String REPEAT_THURSDAY_TAG = "TH";
	public static final String REPEAT_FRIDAY_TAG = "FR";
	             
	/**
	 * Indexed by day number, 0 = Sunday, the same numbering that getDayOfWeekFromAbbrev returns.
	 */
	public static final String [] DAY_OF_WEEK_NAMES = 
	{
		REPEAT_SUNDAY_TAG,		// value of 0 for Sunday
		REPEAT_MONDAY_TAG,
		REPEAT_TUESDAY_TAG,
		REPEAT_WEDNESDAY_TAG,
		REPEAT_THURSDAY_TAG,
		REPEAT_FRIDAY_TAG,
		REPEAT_SATURDAY_TAG
	};

	public static final String TZID_TAG_EQ = "TZID=";
	public static final String TZID_TAG = "TZID";
	public static final String X_LIC_LOCATION_TAG = "X-LIC-LOCATION";
	
	
	public static final String MAIL_TO_STRING_COLON = "MAILTO:";
	public static final String CN_STRING_EQ = "CN=";
	private static final String ROLE_STRING_EQ = "ROLE=";
	private static final String STATUS_STRING_EQ = "PARTSTAT=";
	
	public static final String EXDATE_TAG = "EXDATE";
	
	//RDATE;TZID="GMT-05:00:00-EST-GC":20060601T090000
	
	public static final String VALUE_EQ_DATE_COLON = "VALUE=DATE:";

	public static final String VALUE_EQ_DATE_TIME_COLON = "VALUE=DATE-TIME:";
	
	
	private static final String TRANSP_TRANSPARENT = "TRANSPARENT";
	private static final String TRANSP_OPAQUE = "OPAQUE";
	public static final String ROLE_REQUIRED_PARTICIPANT = "ROLE=REQ-PARTICIPANT;";
	public static final String ROLE_CHAIR = "ROLE=CHAIR:";
	/**
	 * These strings spell PARTSTART, whereas the parser reads PARTSTAT (STATUS_STRING_EQ). Keep
	 * that difference in mind before matching against them.
	 */
	public static final String STATUS_ACCEPTED_TAG = "PARTSTART=ACCEPTED";
	public static final String STATUS_INVITED_TAG = "PARTSTART=NEEDS-ACTION";
	public static final String STATUS_DECLINED_TAG = "PARTSTART=DECLINED";
	public static final String STATUS_TENTATIVE_TAG = "PARTSTART=TENTATIVE";
	
	/**
	 * These two arrays run in parallel: a zone name read from an iCal VTIMEZONE block, and the
	 * timezone table index for it (-1 if none matched). Both are kept across imports for the whole
	 * run.
	 */
	public static String [] iCalTimezoneNames = null;	// used to keep track of timezone names read in iCal files not already known
	public static int [] iCalTimezoneLocales = null;	// and their Locales

	/**
	 * Recurrence-ID instances queued during one read. Each one is resolved against its repeat
	 * series after the whole file has been read.
	 */
	public static TabSlotType [] arrayOfRecurrenceIDs = null;
	
	
	/**
	 * The locale found by the last scanTimeZoneSpecification call, or -1 if no entry in the
	 * timezone table matched.
	 */
	private static int defaultLocaleID = -1;      // if we find a TZID statement in iCal but not in the Worldtimezones.txt file, and
							// if its time zone offset does not include daylight savings we will use this UTC offset timezone localeID (if available)
	private static boolean complaintAboutNoUTCGiven = false;
	
	
    public static int icalRecords = 0;
    public static int icalErrors = 0;
    
    private static int RecordsWithDuplicateIDs = 0;

    /** The database ID and category of the overlay calendar being read (readIcalFile), -1 for an import */
    private static int overlayDatabaseID = -1;
    private static String overlayCategory = null;
	
    
	/**
	 * Read a file of Events/ToDos/Journal Entries in ICAL format, import them 
	 * into the calendar and use default Preferences settings for secret or not etc.<br>
	 * @see ReadWriteCalendar
	 */
	@SuppressWarnings("deprecation")
	public static int readIcalFile() 
	{
		// Create a file chooser
		
		JFileChooser fc = new JFileChooser();				// Use the Java Swing API file-chooser dialog

		// Policies on what files can be seen:
		
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);	// Files and directories will show in file dialog
		fc.setFileHidingEnabled(false);
		
		// Set current folder (when dialog opens) to be the default "datebook" folder:
		
		File originalUserFolder = new File(Prefs.userFolderPath 
		        + "datebook" + FileSystemPaths.osFilePathSeparator);			
		fc.setSelectedFile(originalUserFolder);
		
		ICSFilter df = new ICSFilter();                      // only show .ics (ICalendar) - filter  
		fc.setFileFilter(df);
		
		// Prompt for file name and path
		
		int iVal = fc.showDialog(PimlicalView.pimView.getFrame(),               // figure out which file to read from:
								   "Select iCalendar File to Import");
		if (iVal != JFileChooser.APPROVE_OPTION)
			 return -1;
		
		String cName = fc.getSelectedFile().getPath();     // has full directory path appended
		
		return readIcalFile(new File(cName), -1, null);
	}

	/**
	 * Reads iCalFile into the calendar. With databaseID -1 it is imported as the preferences set up
	 * and the count is shown; an overlay calendar (File > Overlay) gives its databaseID and its
	 * category (when set) to each item, replaces the copy read the last time and shows nothing.
	 */
	@SuppressWarnings("deprecation")
	public static int readIcalFile(File iCalFile, int databaseID, String category)
	{
		BufferedReader in = null;
		String cName = iCalFile.getPath();
		overlayDatabaseID = databaseID;
		overlayCategory = category;
		
		// Reset variables used to keep track of things:
		icalRecords = 0;  
		icalErrors = 0;
		RecordsWithDuplicateIDs = 0;
		arrayOfRecurrenceIDs = null;
	
		// Display message - start read file
		
		boolean eof = false;	
		boolean startCalendarSeen = false;
		boolean eventSeen = false;
		
		
		PimlicalView.setAllCursors(new Cursor(Cursor.WAIT_CURSOR));		// Display "Wait" Cursor...
		
		// Load ("Pre-Cache") current version of Calendar into memory so imported repeating records (etc.) can be compared
		
		FilterItemsForView.cacheArray = null;			// forces it to reload into memory
		
		
		// Process the file:
		
		try 
		{ 
			in = new BufferedReader(ReadWriteCalendar.getInputStreamReader(iCalFile));
			String lineBuf;
			
			boolean end_vcalendar_tag_found = false;
			
			// Reading stops at END:VCALENDAR, at the end of input, or when readIcalEvent reports
			// truncation. Lines before BEGIN:VCALENDAR are ignored.
			while (in.ready())
			{
				lineBuf = in.readLine();   
			
				if (lineBuf.startsWith(END_VCALENDAR))
				{
					end_vcalendar_tag_found = true;
					break;
				}
				
				if (lineBuf.startsWith(BEGIN_VCALENDAR))
				{
					startCalendarSeen = true;
					continue;
				}
			
				if (!startCalendarSeen)
					continue;
				
				// At this point, we should be at the start of an event to import
				// but tasks are only imported if a subscription is present
				
				if (lineBuf.startsWith(BEGIN_VEVENT) || lineBuf.startsWith(BEGIN_VTODO))
				{
					// VTODO blocks are skipped when there is no subscription. Their inner lines
					// are then read here and ignored, because none of them match the tags above.
					if (lineBuf.startsWith(BEGIN_VTODO)
				      &&   MoreCommands.noSubscriptionPresent("iCalendar Task Import", false))
					{
					    // keep cycling around and reading lines in file until End of VCALENDAR seen
					    continue;
					}
					
					eventSeen = true;
			
					icalRecords++;
					
					if (!readIcalEvent(in))
						break;
					
					continue;
				}
				
				// parse any Time Zone Specifications seen
				
				if (!eventSeen  &&
					lineBuf.startsWith(BEGIN_VTIMEZONE))
				{
					// Set up array of Strings - all lines from start to END:VTIMEZONE
					
					String [] zString = setupStringArray(in);
					
					// Parse contents of array to set up timezone if needed
					
					int zx = 0;
					scanTimeZoneSpecification(zString, zx, lineBuf);
					continue;
				}
				
			}	// end while
			
			in.close();						
			
			
			
			//  Fix up recurrence-ID records in the file so they are added as exception dates to the original record
			
			if (arrayOfRecurrenceIDs != null)
			{
			    // Every queued recurrence ID is matched by UID against the repeating records. The
			    // first match gets the instance date as an exception. An ID with no match is
			    // logged and counted as an error.
			    for (int ix = 0; ix < arrayOfRecurrenceIDs.length; ix++)
			    {
			        boolean found = false;
			        
			        for (int dNumber=0; dNumber<ReadWriteCalendar.repeatArrayCount; dNumber++)
					{
			            CALrec calRecRpt = ReadWriteCalendar.calGetRecord(dNumber);
						
					    if (calRecRpt.uniqueID.uidString.equals(arrayOfRecurrenceIDs[ix].uniqueID.uidString))
					    {
					        found = true;
					        CalendarRecord.addExceptionDate(calRecRpt,
					                arrayOfRecurrenceIDs[ix].instanceDate,
					                false);
					        break;
					    }
					}
			        
			        if (!found)
			        {
			            CalendarRecord.updateAuditTrail("Recurrence-ID record's reference to repeat series not found");
			            icalErrors++;
			        }
			    }
			}
			    
			

			// Turn off Wait Cursor...
			
			PimlicalView.setAllCursors(new Cursor(Cursor.DEFAULT_CURSOR));
		
			// Repaint screen
		
			PimlicalView.repaintMainScreen();
			
			// Display Message giving # of calendar events imported from file:
			
			int icon = JOptionPane.INFORMATION_MESSAGE;
			// The icon is chosen before a missing END:VCALENDAR is counted. A truncated file with
			// no other errors is therefore still reported with the information icon, though its
			// error count includes it.
			if (icalErrors > 0)
			    icon = JOptionPane.ERROR_MESSAGE;
			
			if (!end_vcalendar_tag_found)
			    icalErrors++;
			
			String endMsg = "# of events read from: "+cName + ": " + icalRecords
			    + "\n\n"
			    + (end_vcalendar_tag_found ? "" : "No END:VCALENDAR statement found - likely truncated file?\n")
			    + ((RecordsWithDuplicateIDs > 0) ?
			            ("Number of Records assigned new unique ID's: " + RecordsWithDuplicateIDs + "\n") : "")
			    + ((icalErrors == 0) ? "" :
			        "\n" + icalErrors + " Error" + (icalErrors > 1 ? "s" : "") + " Found. " 
			        + FileSystemPaths.getAuditTrailFile() +
			        " file in Pimlical folder may provide further information on error(s). Note that preference MaintainAuditTrail must be set to true to have an audit trail generated.") ;
			
					
			if (overlayDatabaseID < 0)
			JOptionPane.showMessageDialog(null,
					DMB.wordWrap(endMsg, 100),
					"iCalendar File Import Complete",
					icon);
		
			// Done... successful (or not) completion   
		
			return icalRecords;
		}
		catch (Exception ex)
		{
			icalErrors++;								// increment count of errors
			
			CalendarRecord.updateAuditTrail("File Read I/O Exception Error:" + cName + " " + ex.getMessage());	
					
			ReadWriteCalendar.writeErrorFile("readIcalFile()", "File Read Error:" + cName, ex);
			
			PimlicalView.setAllCursors(new Cursor(Cursor.DEFAULT_CURSOR));
			PimlicalView.repaintMainScreen();
		
			return -1;
		}
	}
	
	
	/**
	 * Set up array of Strings - all lines from start to END:VTIMEZONE
	 */
	private static String [] setupStringArray(BufferedReader in)
	{
		String lineBuf = "";
		String [] temp = new String[2000];		
		int ix = 0;
		
		try
		{
			while (in.ready())
			{
				lineBuf = in.readLine();			// read one line
			
				temp[ix++] = lineBuf;				// save it 

				if (lineBuf.equals(END_VTIMEZONE))	// done if we have just seen VTIMEZONE terminator
					break;
			}
		}
		catch (Exception e)
		{
			DMB.displayMsgBox(null,
					"Error reading Google Calendar file TimeZone Specification: " + lineBuf
					+ Prefs.EOL
					+ e.toString(),
					"File Read Error", 0);
			
			ReadWriteCalendar.writeErrorFile("setupStringArray()",
			        "File Read Error:Error reading Google Calendar file TimeZone Specification: " + lineBuf, e);
			
			icalErrors++;
			
			return null;
		}
		
		
		String [] temp2 = new String[ix] ;
		System.arraycopy(temp, 0, temp2, 0, ix);
		
		return temp2;
	}
	
	
	/**
	 * Parse a time zone specification, and set up the one we need from the Worldtimezones.txt file
	 */
	public static void scanTimeZoneSpecification(String [] zStrings,
												 int zx,        // entry # we are currently looking at
                                                 String debugInfo) throws Exception
	{
		String localeName = "";
		String tzName = "";
		boolean inDaylight = false;
		Integer daylightMinutesFrom = null;
		Integer daylightMinutesTo = null;
		Integer standardMinutesFrom = null;
		Integer standardMinutesTo = null;
		
		String daylightDTSTART = "";
		String standardDTSTART = "";
		String daylightRRULE = "";
		String standardRRULE = "";
		
		String [] daylightRdateRULE = null;
		String [] standardRdateRULE = null;
		
		DstDate startDate = null;
		DstDate endDate = null;
		
		
		// Make sure we are going to be able to find entry for UTC as not all time zones included:
		
		if (DateType.timeZoneTable != null)
		{
		    int utcLocaleID = DateType.getUTCLocaleID();
		    
		    if (utcLocaleID < 0
		    &&  !complaintAboutNoUTCGiven)
		    {
		        complaintAboutNoUTCGiven = true;   // display message only once
		        
		        DMB.displayMsgBox("There is no entry in the Worldtimezones.txt file for UTC (entry with +00:00 and no Date Rule - do clean install or copy WorldTimezones.txt "
		                + "from latest install and use IMPORT NEW SETTINGS button");
		        icalErrors++;
		    }
		}
		
		
		// Scan for timezone offset and other data
		
		while (zx < zStrings.length)
		{
			String lineBuf = zStrings[zx++];
			
			if (lineBuf.equals(END_VTIMEZONE))		// done with timezone spec. once we see end tag
				break;
			
			if (lineBuf.startsWith(TZNAME_COLON))
			{
				tzName = lineBuf.substring(lineBuf.indexOf(":")+1).trim();
				continue;
			}
			
			 // This also matches TZID lines with parameters. Only the text after the first ':' is
			 // kept as the locale name.
			 if (lineBuf.startsWith(TZID_TAG))
		     {
		         localeName = lineBuf.substring(lineBuf.indexOf(":")+1).trim();
		         continue;
		     }
		     
		     if (lineBuf.startsWith(BEGIN_DAYLIGHT))
		     {
		         inDaylight = true;
		         continue;
		     }
		     
		     if (lineBuf.startsWith(BEGIN_STANDARD))
		     {
		    	 inDaylight = false;
		    	 continue;
		     }
		     
		     if (lineBuf.startsWith(TZOFFSET_FROM_COLON))
		     {
		         if (inDaylight)
		             daylightMinutesFrom = 
		            	 DateType.getHoursAndMinutes(lineBuf.substring(TZOFFSET_FROM_COLON.length()));
		         else
		        	 standardMinutesFrom =
		        		 DateType.getHoursAndMinutes(lineBuf.substring(TZOFFSET_FROM_COLON.length()));
		         continue;
		     }
		     
		     if (lineBuf.startsWith(TZOFFSET_TO_COLON))			     
		     {
		    	 if (inDaylight)
		    		 daylightMinutesTo = 
		    			 DateType.getHoursAndMinutes(lineBuf.substring(TZOFFSET_TO_COLON.length()));
			     else
			    	 standardMinutesTo =
			    		 DateType.getHoursAndMinutes(lineBuf.substring(TZOFFSET_TO_COLON.length()));
		         continue;
		     }
		     
		     if (lineBuf.startsWith(DTSTART_TAG))
		     {
		         if (inDaylight)
		             daylightDTSTART = lineBuf.substring(DTSTART_TAG.length()+1);
		         else
		             standardDTSTART = lineBuf.substring(DTSTART_TAG.length()+1);
		         continue;
		     }
		     
		     if (lineBuf.startsWith(REPEAT_RRULE_TAG+":"))
		     {
		         if (inDaylight)
		             daylightRRULE = lineBuf.substring(REPEAT_RRULE_TAG.length()+1);
		         else
		             standardRRULE = lineBuf.substring(REPEAT_RRULE_TAG.length()+1);
		         continue;
		     }
		     
		     if (lineBuf.startsWith(RDATE_TAG_COLON))
		     {
		         if (inDaylight)
		         {
		             if (daylightRdateRULE == null)
		                 daylightRdateRULE = new String [1];
		             else
		             {
		                 String [] tempArray = new String [daylightRdateRULE.length + 1];
		                 System.arraycopy(daylightRdateRULE, 0, tempArray, 0, daylightRdateRULE.length);
		                 daylightRdateRULE = tempArray;
		             }
		             
		             daylightRdateRULE[daylightRdateRULE.length-1] = 
		                 lineBuf.substring(RDATE_TAG_COLON.length()).trim();
		         }
		         else
		         {
		             if (standardRdateRULE == null)
		                 standardRdateRULE = new String [1];
		             else
		             {
		                 String [] tempArray = new String [standardRdateRULE.length + 1];
		                 System.arraycopy(standardRdateRULE, 0, tempArray, 0, standardRdateRULE.length);
		                 standardRdateRULE = tempArray;
		             }
		             
		             standardRdateRULE[standardRdateRULE.length-1] = 
		                 lineBuf.substring(RDATE_TAG_COLON.length()).trim();
		         }
		         continue;
		     }

		     continue;      // not an entry for a category we are currently interested in
		}
		
		
		// figure out "standard" offset from UTC - and repeat settings
		
		int offset = -1;
		
		// The offset here is the size of the DST shift in minutes. For example, TZOFFSETFROM -0400
		// and TZOFFSETTO -0500 in the STANDARD block give 60. Consistent input requires the
		// DAYLIGHT offsets to mirror the STANDARD ones.
		if (standardMinutesTo != null  &  standardMinutesFrom != null)           // from VSTANDARD group
		{    
		    if ((daylightMinutesTo != null)  &  (daylightMinutesFrom != null))
		    {
		        if ((!(daylightMinutesTo.compareTo(standardMinutesFrom) == 0))
			        ||  (!(daylightMinutesFrom.compareTo(standardMinutesTo) == 0)))
		        {		            
		    		DMB.displayMsgBox("TZOFFSETFROM: and TZOFFSETTO: settings in std. and day sections are not the same ?!?. ID, Name: " + localeName + ", " + tzName
		    				+ ". Event Description:\n" + debugInfo);
		    		icalErrors++;
		    		
		    		logZStrings(zStrings);  // log the offending Timezone Specifications to the Audit file
			    }
		    }

		    offset = Math.abs(standardMinutesTo - standardMinutesFrom);
		}
		else
		{    
		    // With only a DAYLIGHT block, a 60-minute shift is assumed and the standard offsets
		    // are derived from it. For example, daylight offsets of -240 give a standard offset of
		    // -300.
		    if ((daylightMinutesTo != null)  &  (daylightMinutesFrom != null))
		    {
		        offset = 60;   // no standard (non-dst) spec. at time of year - fudge based on daylight settings
		        standardMinutesTo = daylightMinutesTo - offset;
		        standardMinutesFrom = daylightMinutesFrom - offset;
		        
		        standardDTSTART = daylightDTSTART;
		        daylightRRULE = standardRRULE;
		        
		        standardRdateRULE = new String [1]; 
		        if (daylightRdateRULE != null && daylightRdateRULE.length > 0)
		            standardRdateRULE[0] = daylightRdateRULE[0];
		        else
		        {
		            standardRdateRULE[0] = null;
		            
		            CalendarRecord.updateAuditTrail("Timezone Header did not include a STANDARD Group (Locale: " + localeName + "), and ");
		        }
		        
		        CalendarRecord.updateAuditTrail("Timezone Header did not include a STANDARD Group (Locale: " + localeName + "), "
		        		                            + "so automatically re-creating it"); 
		    }
		    else
		    {
		        CalendarRecord.updateAuditTrail("Timezone Header not set up properly "
                                                + "(A properly setup header must define at least a STANDARD Setting "
                                                + "and setup a Repeat Rule for it).\n"
                		                            + "This event MAY import correctly at this time, " 
                		                            + "but may import incorrectly if imported at a future time");    
		        icalErrors++;
		    }
		}
		
		
		// Check whether resulting calculated offset makes sense...
		
		if (   (offset != 60) 
		   &&  (offset != 30)
		   &&  (offset != 15) 
		   &&  (offset != 0)
		   &&  (offset != -1))
		{
			icalErrors++;
		    DMB.displayMsgBox("TimeZone offset not 0/15/30/60 minutes!? (was: "
				              + offset 
				              + " minutes)."  
				              + " Event Description:\n" 
				              + debugInfo);			
		}
		

		// Check if we already know this locale...

		if (DateType.OlsonLocaleExists(localeName))
			 return;   // yes - done

		if (iCalTimezoneNames != null)
			for (int ix = 0; ix < iCalTimezoneNames.length; ix++)
		{
			if (localeName.equalsIgnoreCase(iCalTimezoneNames[ix]))
				return;  // yes - done
		}

		
		// If we reach here - its a new locale - add it to the list of locales seen
		
		if (iCalTimezoneNames == null)
		{
			iCalTimezoneNames = new String [1];
			iCalTimezoneLocales = new int [1];
		}
		else
		{	
			String [] newArray = new String [iCalTimezoneNames.length + 1];
			System.arraycopy(iCalTimezoneNames, 0, newArray, 0, iCalTimezoneNames.length);
			iCalTimezoneNames = newArray;
			
			int [] newArray2 = new int [iCalTimezoneLocales.length + 1];
			System.arraycopy(iCalTimezoneLocales, 0, newArray2, 0, iCalTimezoneLocales.length);
			iCalTimezoneLocales = newArray2;
		}
		
		// The name is stored before the timeZoneTable check below. A zone whose setup fails is
		// still recorded, and its locale stays at the default 0 of the new int slot if the method
		// returns early.
		iCalTimezoneNames[iCalTimezoneNames.length-1] = localeName;
		
		
		// set up DST start and end dates:
		
		if (daylightRRULE.length() > 0)   // RRULE set up settings?
		{
		    startDate = getDstDate(daylightRRULE);
		    endDate = getDstDate(standardRRULE);
		}
		else if ((daylightRdateRULE != null  &&  daylightRdateRULE.length > 0)
		         &&
		         (standardRdateRULE != null  &&  standardRdateRULE.length > 0))
		{
		    DateType sDate = DateType.vCalDateTimeString(daylightRdateRULE[0]);
		    DateType eDate = DateType.vCalDateTimeString(standardRdateRULE[0]);
		    
		    startDate = new DstDate();
		    startDate.month = sDate.month;
		    startDate.dayOfWeek = sDate.getDayOfWeek();
		    startDate.weekOfMonth =  RepeatItem.getByDayEnumeration(sDate, false, "") / 7 + 1;
		    
		    endDate = new DstDate();
		    endDate.month = eDate.month;
		    endDate.dayOfWeek = eDate.getDayOfWeek();
		    endDate.weekOfMonth =  RepeatItem.getByDayEnumeration(eDate, false, "") / 7 + 1;
		}
		else
		{
		    // Otherwise, we set up a FIXED locale provided we have a locale incorporating the fixed offset 
		    
		}
		
		
		// Check if Time Zone Support is NOT Enabled:
			
		if (DateType.timeZoneTable == null)
		{
			DMB.displayMsgBox("To Sync with Google Calendar or import"
							  + " iCalendar files, you must enable"
							  + " timezone handling in Pimlical, by setting the"
							  + " preference: IncludeTimeZoneSupport"
							  + " to TRUE");
			icalErrors++;
			
			return;
		}
		
		
		// Search through timezone table for matching Locale and DST settings:
	    // We will process daylight section timezone specification if present.
		
		defaultLocaleID = -1;
			
		int minOffset;
		    
		// The TZOFFSETFROM of the DAYLIGHT block is preferred over the STANDARD one. This holds
		// the standard-time offset when the two blocks mirror each other.
		if (daylightMinutesFrom != null)
		    minOffset = daylightMinutesFrom;
		else
		    minOffset = standardMinutesFrom;		   
			
		// The search takes the first entry whose UTC offset matches. Entries with a DST rule match
		// only if both transition dates equal a rule of their own rule letter in the DST rule table. Entries without a rule
		// match only if there is no actual daylight shift.
		for (int ix = 0; defaultLocaleID < 0  &&  ix < DateType.timeZoneTable.length; ix++)
		{
			if (DateType.timeZoneTable[ix].minutesOffsetFromUTC == minOffset)
		    {
		    	if (DateType.timeZoneTable[ix].dstRulePointer != -1)     // has a DST rule
		    	{
		    		for (int iy=0; iy < DstRule.dstRuleTable.length; iy++)
		    		{
		    			if (   startDate != null
		    			    && endDate != null
		    				&& DstRule.dstRuleTable[iy].ruleLetter == DstRule.dstRuleTable[DateType.timeZoneTable[ix].dstRulePointer].ruleLetter
		    				&& DstRule.dstRuleTable[iy].startDate.month == startDate.month
			    			    && DstRule.dstRuleTable[iy].startDate.dayOfWeek == startDate.dayOfWeek
			    			    && DstRule.dstRuleTable[iy].startDate.weekOfMonth == startDate.weekOfMonth
			    			    && DstRule.dstRuleTable[iy].endDate.month == endDate.month
			    			    && DstRule.dstRuleTable[iy].endDate.dayOfWeek == endDate.dayOfWeek
			    			    && DstRule.dstRuleTable[iy].endDate.weekOfMonth == endDate.weekOfMonth)
			    		   {
			    			   defaultLocaleID = ix;
			    			   break;
			    		   }
		    		}
		    		
		    		continue;
		    	}
				
		    	if (   daylightMinutesFrom != null
				    && daylightMinutesTo != null
				    && !daylightMinutesFrom.equals(daylightMinutesTo))
		    	{
		    		continue;  // daylight time is supposed to be handled as a new/different Locale			    		
		    	}
			    	
		    	defaultLocaleID = ix;
		    	break;  //done - no DST rule, no daylight time specified
			 }
		}
			
		
		if (defaultLocaleID < 0)
		{
			DMB.displayMsgBox("Unable to properly set up timezone because UTC offset or DST rule not "
							  + "defined in Worldtimezones.txt file - some items may not display at the correct time."
							  + " Event Description:\n"
							  + debugInfo);
			icalErrors++;
		}
		
		// Save, and no more to do here... (?)
		
		iCalTimezoneLocales[iCalTimezoneLocales.length-1] = defaultLocaleID;
	}
	
	
	private static void logZStrings(String [] zStrings)
	{
		String errString = "";
		
		for (int ie = 0; ie < zStrings.length; ie++)
		{
			if (errString.length() > 0)
				errString += "\n";
			
			errString += zStrings[ie];  // Display the offending Timezone Specification
		}
		
		CalendarRecord.updateAuditTrail(null, errString, "", "");
	}
	
	
	/**
	 * Return the Month and Day of week and week of Month a daylight savings time /
	 * standard time transition occurs
	 * @param rrule - Recurrence rule lines in Timezone spec. in iCal, eg:
	 *                FREQ=YEARLY;BYMONTH=3;BYDAY=2SU
	 * @return Month, week of Month (1/2? etc), and day of week in month savings
	 *         begins
	 */
	
	private static DstDate getDstDate(String rrule)
	{
	    DstDate dd = new DstDate();
	        
	    int p = rrule.indexOf(REPEAT_BYMONTH_TAG_EQ);
	    if (p >= 0)
	        dd.month = Prefs.readInteger(rrule.substring(p + REPEAT_BYMONTH_TAG_EQ.length()));    
	    
	    p = rrule.indexOf(REPEAT_BYDAY_TAG_EQ);
	    if (p >= 0)
	    {
	        dd.weekOfMonth = Prefs.readInteger(rrule.substring(p + REPEAT_BYDAY_TAG_EQ.length()));
	        
	        String dy;
	        if (dd.weekOfMonth == -1)
	        {
	            dd.weekOfMonth = 5;   // "-1" means last Sunday in month
	            // A negative ordinal takes two characters, "-1", so the day code starts one
	            // character later than for a single digit.
	            dy = rrule.substring(p + REPEAT_BYDAY_TAG_EQ.length() + 2);
	        }
	        else
	            dy = rrule.substring(p + REPEAT_BYDAY_TAG_EQ.length() + 1);
	    
	        if (dy.equalsIgnoreCase("su"))
	            dd.dayOfWeek = 0;
	        else if (dy.equalsIgnoreCase("mo"))
	            dd.dayOfWeek = 1;
	        else if (dy.equalsIgnoreCase("tu"))
	            dd.dayOfWeek = 2;
	        else if (dy.equalsIgnoreCase("we"))
	            dd.dayOfWeek = 3;
	        else if (dy.equalsIgnoreCase("th"))
	            dd.dayOfWeek = 4;
	        else if (dy.equalsIgnoreCase("fr"))
	            dd.dayOfWeek = 5;
	        else if (dy.equalsIgnoreCase("sa"))
	            dd.dayOfWeek = 6;
	    }
	    
	    return dd;
	}
	
	
	/**
	 * Read one iCalendar event record from ICal file
	 * @param in - BufferedReader to read from
	 * @return true to indicate success, false to indicate error/end of file 
	 * reached
	 */
	private static boolean readIcalEvent(BufferedReader in) throws Exception
	{
		String lineBuf = "";
		
		CALrec calRec = new CALrec();
		
		boolean inAlarmBlock = false;
		
		DateType recurrenceIDDate = null;
		
		String nextLine = "";		
		
		// At this point, we should be at the start of an event ...
		
		if (in.ready())
			nextLine = in.readLine();
		
		while (nextLine != null)
		{
			lineBuf = nextLine;					// read one line
			
			// no continuation lines follow the End of Event marker
			
			if (!lineBuf.equals(END_VEVENT)  &&
				!lineBuf.equals(END_VTODO))
			{
				// check next lines for conintuation lines, which start with a space
				// although sometimes they start with a tab ?!?!
				
				long timeAtStartOfLoop = DateType.getMilliseconds();         // set up time so we can check for taking too long for screwed up file 
				
				// Folded lines are joined here. Each following line that starts with a space or a
				// tab is appended without its first character. Reading stops at the first unfolded
				// line, which is kept in nextLine for the next pass of the outer loop.
				while (true)
				{
					if (in.ready())
					{
						nextLine = in.readLine();	// read next line ahead of time so we can see if a continuation
						if (nextLine == null)
						{
							CalendarRecord.updateAuditTrail("EOF Found WITHIN Event Block (Was File truncated?)\n" + lineBuf);
							icalErrors++;
							return false;        // OK - end of file reached... 
						}
						
						if (!(nextLine.startsWith(" ") || nextLine.startsWith("\t")))
							break;		
					}
					else
					{
					    /*
					     * Check to see if it is taking too long - if so, abort
					     */
					    
					    if (DateType.getMilliseconds() - timeAtStartOfLoop > 3000)
					    {
					        CalendarRecord.updateAuditTrail("EOF Found WITHIN Event Block (Was File truncated?)\n" + lineBuf);
							icalErrors++;
							return false;        // OK - end of file reached... 
					    }
					    
					    
						continue;                   // make sure line has come in before attempting readLine
					}
					
					lineBuf += nextLine.substring(1);   // yes, so concatenate the two lines (ignoring the leading space)				
				}
			}
			
			
			// we should now have the line with the iCalendar command tag fully assembled			
			
			
			int ix = lineBuf.indexOf(":");					// check for position of colon separating tag and arg
			// A ';' before the first ':' means the property name carries parameters, as in
			// "DTSTART;TZID=X:2008...". The split then happens at the ';', so the parameters stay
			// in vArgument for readIcalDate to parse.
			int ix2 = lineBuf.indexOf(";");                 // but if ahead of colon, semi-colon modifies tag instead 
			// If the line has no ':', ix takes the ';' index. It stays -1 only when the line
			// contains neither separator.
			if (ix < 0  ||  (!(ix2 == -1)  &&  ix2 < ix))
				ix = ix2;
			
			
			if (ix < 0)
			{
				CalendarRecord.updateAuditTrail("Line read from file has no iCal tag(?):\n" + lineBuf);
				
				icalErrors++;								// Error! - abort and fail with indication
				
				return false;
			}
			
			if (   lineBuf.startsWith(END_VEVENT)
				|| lineBuf.startsWith(END_VTODO))			// exit once we see end of event
			{
				// we need to check that this item has something in description/note
				// and something in the time/date fields
				
				if (   (   (calRec.description.length() > 0)
						|| (calRec.note.length() > 0))
						&& calRec.apptStartDateTime != null)
				{
					// Apply the import category setting:

				    String importCategory = Prefs.getString(Prefs.s_iCalendarImportCategory);
				    // With no import category preference set, categories that start with "G_" are
				    // reset to Unfiled (category 0). Any other categories read from the file are
				    // kept.
				    if (importCategory == null || importCategory.length() == 0)
				    {
				        if (calRec.categoriesAsString.startsWith("G_"))
				        {
					        calRec.categoriesAsString = "Unfiled";
					        calRec.categories = new int[1];
					        calRec.categories[0] = 0;   // "Unfiled" category only
				        }
				    }
				    else
				    {
				        calRec.categoriesAsString = importCategory;
				        calRec.categories = Prefs.getCategoryArray(importCategory);				        
				    }

					// For monthly and yearly repeat types (3 to 6), a missing month or day, stored
					// as 0, is filled in from the start date. For example, a start of 14 March
					// gives repeatMonth 3 and repeatDay 14.
					if (calRec.repeat != null &&
						(   calRec.repeat.repeatType == 4     // monthly by date
						 || calRec.repeat.repeatType == 3     // monthly by day
						 || calRec.repeat.repeatType == 6     // yearly by date
						 || calRec.repeat.repeatType == 5))   // yearly by day
					{
						// Check for fields present (they might be left off)
						
						if (calRec.repeat.repeatMonth == 0)
							calRec.repeat.repeatMonth = calRec.apptStartDateTime.month;
						
						if (calRec.repeat.repeatDay == 0)
							calRec.repeat.repeatDay = calRec.apptStartDateTime.day;
					}

					calRec.note = GoogleCalendarIO.handlePossibleMetaTags(calRec, calRec.note);
					
					// Categories that start with "T_" send the record to the tasks database
					// (databaseID 1). Every other record goes to the calendar database (0).
					if (calRec.categoriesAsString.startsWith("T_"))
					{
						if (calRec.floating == null)
							calRec.floating = new FloatType();
						
						calRec.floating.fromTasksDatabase = true;
						calRec.databaseID = 1;     // tasks database
					}
					else
						calRec.databaseID = 0;     // calendar database
					
					if (overlayDatabaseID >= 0)
					{
						calRec.databaseID = overlayDatabaseID;
						if (overlayCategory != null && overlayCategory.length() > 0)
						{
							calRec.categoriesAsString = overlayCategory;
							calRec.categories = Prefs.getCategoryArray(overlayCategory);
						}
					}
					
					
					// See if we have already seen this uniqueID (aborted incomplete import):
					
					String temp = calRec.uniqueID.uidString;
					
					// Records without a UID get a newly generated one before the duplicate check.
					if (calRec.uniqueID.uidString.length() == 0)
					{
						CalendarRecord.createUniqueID(calRec);
						
						temp = calRec.uniqueID.uidString;
					}
					
					calRec.uniqueID.uidString = temp;
					
					int dNumber = ReadWriteCalendar.getIndexFromUniqueID(calRec.uniqueID, null);
					CALrec calRec2 = null;
					
					if (dNumber >= 0)
					    calRec2 = ReadWriteCalendar.calGetRecord(dNumber);
					
					// an overlay's item read the last time (kept in the local calendar) is replaced
					if (dNumber >= 0 && overlayDatabaseID >= 0 && recurrenceIDDate == null)
					{
					    ReadWriteCalendar.calPutRecord(dNumber, calRec);
					    return true;
					}
					
					// A UID that matches a record already in the cache that is not deleted gets a
					// fresh ID, so the existing record is not overwritten. Matches against deleted
					// records keep their UID, and so does a RECURRENCE-ID instance, which is queued
					// against its master below.
					if (   dNumber >= 0
					    && !calRec2.deleted
					    && recurrenceIDDate == null)
					{
					    /*
					     * If we are using the same ID, create a new ID, log it in the audit trail and save the record
					     */
					    
					    RecordsWithDuplicateIDs++;
					    
					    calRec.uniqueID = new UniqueIDType();
					    CalendarRecord.createUniqueID(calRec);
					    
					    CalendarRecord.updateAuditTrail(calRec, "Assigned new, unique ID", calRec2.uniqueID.toString(), calRec.uniqueID.toString());
					    
					}
					else if (recurrenceIDDate != null)
					{
					    if (arrayOfRecurrenceIDs == null)
					        arrayOfRecurrenceIDs = new TabSlotType [1];
					    else
					    {
					        TabSlotType [] tempArray = new TabSlotType [arrayOfRecurrenceIDs.length + 1];
					        System.arraycopy(arrayOfRecurrenceIDs, 0, tempArray, 0, arrayOfRecurrenceIDs.length);
					        arrayOfRecurrenceIDs = tempArray;
					    }
					    
					    arrayOfRecurrenceIDs[arrayOfRecurrenceIDs.length-1] = new TabSlotType();
					    arrayOfRecurrenceIDs[arrayOfRecurrenceIDs.length-1].instanceDate = recurrenceIDDate;
					    arrayOfRecurrenceIDs[arrayOfRecurrenceIDs.length-1].uniqueID = new UniqueIDType();
					    arrayOfRecurrenceIDs[arrayOfRecurrenceIDs.length-1].uniqueID.uidString = calRec.uniqueID.uidString;			        
					}


					// The record is inserted into the in-memory cache only. The master record for
					// a recurrence ID may appear later in the file.
					ReadWriteCalendar.insertRecordIntoCache(calRec);
				}
				
				return true;  // done - successfully read one event
			}

			String iCalCommand = "";
			String vArgument = "";
			 	
			// With ix == 0 the line starts with a separator, so both the command and the argument
			// stay empty. Such a line falls through to the "Unsupported iCalendar Command" branch.
			if (ix > 0)
			{
				iCalCommand = lineBuf.substring(0, ix).trim();
				vArgument = lineBuf.substring(ix+1).trim();          
			}
			
			if (vArgument.contains("Accents"))
			    ix = 1;
			
			if (inAlarmBlock)
			{  
				if (iCalCommand.equals(TRIGGER_TAG))
				{
				    Integer seconds = null;
				    
				    // An absolute trigger (VALUE=DATE or VALUE=DATE-TIME) is turned into seconds
				    // before the start. For example, a start at 10:00 and an alarm at 09:45 give
				    // 900. A relative trigger is parsed as an RFC 2445 duration instead. An
				    // absolute trigger is ignored if DTSTART has not been read yet.
				    if (vArgument.startsWith(VALUE_EQ_DATE_COLON )
				            ||  vArgument.startsWith(VALUE_EQ_DATE_TIME_COLON))
				    {
				        if (calRec.apptStartDateTime != null)
				        {   
						    String temp = vArgument.substring(vArgument.indexOf(":") + 1).trim();
				        
						    DateType alarmDate = DateType.vCalDateTimeString(temp);
						    
						    seconds = (int) (calRec.apptStartDateTime.getSecondsFromDateType()
						            						 - alarmDate.getSecondsFromDateType());
						}
				    }
				    else
				    {
				        seconds = DateType.readRFC2445DurationString(vArgument);				        
				    }
				    
				    if (seconds != null)
				    {
				        // Save seconds from "Start" of appt.:
		
					    // Set up one of five alarms as they are seen:
					    
					    if (calRec.primaryAlarm == null)
					        calRec.primaryAlarm = -seconds;				    
					    else if (calRec.secondaryAlarm == null)
					        calRec.secondaryAlarm = -seconds;
					    else if (calRec.thirdAlarm == null)
					        calRec.thirdAlarm = -seconds;
					    else if (calRec.fourthAlarm == null)
					        calRec.fourthAlarm = -seconds;
					    else if (calRec.fifthAlarm == null)
					        calRec.fifthAlarm = -seconds;
					    else
					    {
					        CalendarRecord.updateAuditTrail("More than Five Alarms found for one event, extra alarm(s) discarded");
					        icalErrors++;
					    }
				    }
					
					continue;  // successfully set up alarm
				}
				
				if (iCalCommand.equals(END_TAG) && vArgument.equals(ALARM_TAG))
				{
				    inAlarmBlock = false;
				    continue;
				}
						
				// These properties are known inside a VALARM block but carry nothing the record
				// uses, so they are skipped without an error.
				if (   iCalCommand.equals(DESCRIPTION_TAG)
				    || iCalCommand.equals(ACTION_TAG)
				    || iCalCommand.equals(ATTENDEE_TAG)
				    || iCalCommand.equals(SUMMARY_TAG)
				    || iCalCommand.equals(ATTACH_TAG)
				    || iCalCommand.equals(REPEAT_TAG)
				    || iCalCommand.equals(DURATION_TAG)
				    || iCalCommand.equals(UID_TAG)
				    || iCalCommand.equals(PIMLICAL_UID_TAG)
				    || iCalCommand.equals(ACKNOWLEDGED_TAG)
				    || iCalCommand.startsWith("X-"))
				    continue;
				
				// Any other tag inside an alarm block closes the block and is logged as an error.
				// The tag itself is not processed.
				inAlarmBlock = false;
				
				CalendarRecord.updateAuditTrail("Unprocessed iCal Tag in "
				        + BEGIN_TAG + ":" + ALARM_TAG + "/" + END_TAG
						+ ":" + ALARM_TAG + " Block: " + iCalCommand + "|" + vArgument);
				icalErrors++;
				
				continue;           // don't process further details of tag
			}
			
			
			if (iCalCommand.equals(CATEGORIES_TAG))
			{
				// Set up categories:
			    // Google Calendar has categories delimited by commas
			    // Apple iCalendar has categories delimited by semicolons
				// Use semicolons if fewer than two comma-separated entries
					
				StringTokenizer str = new StringTokenizer(vArgument, ",");
						
				if (str.countTokens() < 2)
				    str = new StringTokenizer(vArgument, ";");
				
				calRec.categories = null;
				calRec.categoriesAsString = "";
				
				while (str.hasMoreTokens())
				{
				    String catName = str.nextToken().trim();
				    
                    if (catName.toLowerCase().startsWith("http://"))
                        continue;     // web link, not a category
				    
					// The first category name not found in the category table stops the loop.
					// Names after it are ignored, and names before it are kept.
					int index = Category.getCategoryID(catName, -1);
					
					if (index < 0)
					{
					    // category is not set up - stop processing categories
					    break;
					}
					
					if (calRec.categories == null)
					    calRec.categories = new int [1];
					else
					{
					    int [] newArray = new int[calRec.categories.length + 1];
					    System.arraycopy(calRec.categories, 0, newArray, 0, calRec.categories.length);
					    calRec.categories = newArray;
					}
					
					
					calRec.categories[calRec.categories.length-1] = index;
					
					if (calRec.categoriesAsString.length() > 0)
					    calRec.categoriesAsString += "|";

					
					
					// An index of 256 or more carries the tasks-database bit. It is removed only
					// for the name lookup; the stored index keeps the bit. For example, 258 looks
					// up entry 2.
					if (index >= 256)     // strip tasks database bit
					    index -= 256;
					
					if (   index < Category.categoryArray.length
					    && catName.equalsIgnoreCase(Category.categoryArray[index].categoryName))
					    catName = Category.categoryArray[index].categoryName; //set to proper capitalization
					
					calRec.categoriesAsString += catName;
				}
				
				// If no category was matched, the record falls back to Unfiled (category 0).
				if (calRec.categories == null)
				{
				    calRec.categories = new int [1];
				    calRec.categories[0] = 0;               // make "UNFILED"
				    calRec.categoriesAsString = "Unfiled";
				}
   
				continue;
			}
			
			if (iCalCommand.equals(STATUS_TAG) )
			{
				// Handle TENTATIVE in case it is used for STATUS rather than TRANSP
				// Also accept and similar here
				
				if (vArgument.equals(TENTATIVE_TAG))		
				{
					calRec.type = 1;	// make it marked as tentative where supported
				}
					
				else if (vArgument.equals(CANCELED_TAG))	
				{
					calRec.status = 2;    // canceled
				}
					
				else if (vArgument.equals(CONFIRMED_TAG))
				{
					calRec.status = 0;    // confirmed
				}
					
				else if (vArgument.equals(COMPLETED_TAG))
				{
					calRec.status = 1;    // completed
				}
					
				else if (vArgument.equals(ABSENT_TAG))
				{
					calRec.status = 4;    // absent
				}
					
				else if (vArgument.equals(DEFERRED_TAG))
				{
					calRec.status = 3;    // deferred
				}
				    
				continue;
			}
			
			if (iCalCommand.startsWith(DTSTART_TAG))	// note could have added date/time or timezone specifier
			{
				calRec.apptStartDateTime = readIcalDate(vArgument);
				
				// DTSTART copies itself into the end date when no DTEND has been seen yet, so the
				// end is never null after a DTSTART. If DTEND came first and this is an all-day
				// date, an end later than the start is moved back one day, because the iCalendar
				// all-day DTEND is exclusive. For example, a start of 5 May with an end of 6 May
				// ends up as 5 May.
				if (calRec.apptEndDateTime == null)
				    calRec.apptEndDateTime = (DateType)calRec.apptStartDateTime.clone(); // in case event does not have an ending time set
				else if (vArgument.startsWith(VALUE_EQ_DATE_COLON))
				{
				    if (calRec.apptEndDateTime.compareDateWith(calRec.apptStartDateTime) > 0)
				        calRec.apptEndDateTime.adjustDateByDays(-1); //yes - move back 1 day
				}
				
				// For monthly or yearly by-date repeats that have a day-of-week mask, the start
				// day is replaced with repeatDay from the RRULE, which may already have been read.
				if (calRec.repeat != null)
				{
				    if (   calRec.repeat.repeatType == 4      // monthly by date
				           ||   calRec.repeat.repeatType == 6) // yearly by date
				    {
				        // Override day/month from RRULE with that in main Date:
				        
				        if (calRec.repeat.repeatDaysOfWeek != 0)
				            calRec.apptStartDateTime.day = calRec.repeat.repeatDay;
				    }
				}
	
				continue;
			}
				
			if (iCalCommand.startsWith(DUE_TAG))
			{
				if (calRec.floating == null)
					calRec.floating = new FloatType();
				
				calRec.floating.fromTasksDatabase = true;
				
				calRec.floating.dueDate = readIcalDate(vArgument);
				
				continue;
			}
			
			if (iCalCommand.startsWith(DTEND_TAG))		// note could have added date/time or timezone specifier
			{
				calRec.apptEndDateTime = readIcalDate(vArgument);
				
				// DTEND before DTSTART: the start is copied from the end, so that the all-day
				// check below and later checks have a start to compare against.
				if (calRec.apptStartDateTime == null)
				{
					calRec.apptStartDateTime = (DateType) calRec.apptEndDateTime.clone();
				}
				
				if (vArgument.startsWith("VALUE=DATE")
				    && calRec.apptStartDateTime != null
				    && calRec.apptEndDateTime.compareDateWith(calRec.apptStartDateTime) > 0)  
				    calRec.apptEndDateTime.adjustDateByDays(-1); //yes - move back 1 day
				
				if (calRec.repeat != null)
				{
				    if (   calRec.repeat.repeatType == 4      // monthly by date
				        ||   calRec.repeat.repeatType == 6)    // yearly by date
				    {
				        // Override day/month from RRULE with that in main Date:
				        
				        if (calRec.repeat.repeatDaysOfWeek != 0)
				            calRec.apptEndDateTime.day = calRec.repeat.repeatDay;
				    }
				}
				
				continue;
			}
			
			if (iCalCommand.startsWith(DESCRIPTION_TAG))
			{
				calRec.note = processText( vArgument);
				continue;
			}
				
			if (iCalCommand.equals(SUMMARY_TAG))
			{
				calRec.description = processText( vArgument);				
				continue;
			}
				
			if (iCalCommand.equals(CLASS_TAG))
			{
				if (vArgument.equals(PUBLIC_TAG))				// these setup if events are public or not
					calRec.secret = false;
				else
				    if (vArgument.equals(PRIVATE_TAG))
				        calRec.secret = true;
    				else
    				    if (vArgument.equals("CONFIDENTIAL"))
    				        calRec.secret = true;
    				    else
    				    {
    				        // Other secrecy types in field:
    				        //PUBLIC / PRIVATE / CONFIDENTIAL / x-name / iana-token
    				        //default is PUBLIC
    				    }
					
				continue;
			}
			
			if (iCalCommand.equals(ATTACH_TAG))
			{
				// save it as a custom field:
			    
			    if (calRec.customFields == null)
			        calRec.customFields = new String [1];
			    else
			    {
			        String [] newArray = new String [calRec.customFields.length + 1];
			        System.arraycopy(calRec.customFields, 0, newArray, 0, calRec.customFields.length);
			        calRec.customFields = newArray;
			    }
			    
			    calRec.customFields[calRec.customFields.length-1] = vArgument;
			    
			    continue;
			}
			
			if (iCalCommand.equals("ORGANIZER"))
			{
			    if (calRec.meeting == null)
			        calRec.meeting = new MeetingType();
			    
			    int charP = vArgument.indexOf(IcalIO.CN_STRING_EQ);
			    if (charP >= 0)
			    {
			        int charPend = vArgument.indexOf(":");
			        int charPend2 = vArgument.indexOf(";");
			        
			        // The organizer name ends at whichever of ':' or ';' comes earlier in the
			        // argument. If that separator lies before CN=, the name runs to the end of the
			        // argument instead.
			        if (charPend2 >= 0  &&  (charPend < 0  ||  charPend2 < charPend))
			            charPend = charPend2;
			        
			        if (charPend >= 0  &&  charPend > charP)
			            calRec.meeting.organizer = vArgument.substring(charP + IcalIO.CN_STRING_EQ.length(), charPend);
			        else
			            calRec.meeting.organizer = vArgument.substring(charP + IcalIO.CN_STRING_EQ.length());
			    }
			    
			    charP = earlierOfColonSemiColon(vArgument);
			    if (charP >= 0)
			    {
			        // strip any SENT-BY parameter ahead of the MAILTO: tag
			        
			        String temp = vArgument.startsWith(IcalIO.MAIL_TO_STRING_COLON) ? vArgument
			                : stripSENTBY(vArgument.substring(charP+1));

			        charP = temp.indexOf(IcalIO.MAIL_TO_STRING_COLON);
			        if (charP >= 0)
			        {
                        calRec.meeting.organizerEmail = temp.substring(charP + IcalIO.MAIL_TO_STRING_COLON.length());
			        }
			    }
			    
			    continue;
			}
			
			if (iCalCommand.equals(ATTENDEE_TAG))
			{
			    if (calRec.meeting == null)
			        calRec.meeting = new MeetingType();
			 
			    int charP = 0;
			    
				// The attendee slot is allocated before parsing. A slot is used even if no CN,
				// MAILTO, ROLE or PARTSTAT is found.
				int index = MeetingDialog.addMeetingAttendee(calRec);
				int endP;
				
				charP = vArgument.indexOf(IcalIO.CN_STRING_EQ);
				if (charP >= 0)
				{
				    // The index is relative to the CN= position. Adding charP converts it back to
				    // an index into vArgument.
				    int charPend = earlierOfColonSemiColon(vArgument.substring(charP));
				    
				    if (charPend < 0)
				        calRec.meeting.attendeeName[index] = vArgument.substring(charP + IcalIO.CN_STRING_EQ.length());
				    else
				        calRec.meeting.attendeeName[index] = vArgument.substring(charP + IcalIO.CN_STRING_EQ.length(), charP + charPend);
				}
				
				charP = vArgument.indexOf(IcalIO.MAIL_TO_STRING_COLON);
				if (charP >= 0)
				{
				    endP = vArgument.substring(charP).indexOf(";");
				    if (endP < 0)
				        calRec.meeting.attendeeEmail[index] = vArgument.substring(charP + IcalIO.MAIL_TO_STRING_COLON.length());
				    else
				        calRec.meeting.attendeeEmail[index] = vArgument.substring(charP + IcalIO.MAIL_TO_STRING_COLON.length(), charP + endP);  // move paste mailto:
				}
				
				charP = vArgument.indexOf(ROLE_STRING_EQ);
				if (charP >= 0)
				{
				    endP = vArgument.substring(charP).indexOf(";");
				    if (endP < 0)
				        calRec.meeting.attendeeRole[index] = vArgument.substring(charP + ROLE_STRING_EQ.length());
				    else
				        calRec.meeting.attendeeRole[index] = vArgument.substring(charP + ROLE_STRING_EQ.length(), charP + endP);
				}
				
				charP = vArgument.indexOf(STATUS_STRING_EQ);
				if (charP >= 0)
				{
				    endP = vArgument.substring(charP).indexOf(";");
				    if (endP < 0)
				        calRec.meeting.attendeeStatus[index] = vArgument.substring(charP + STATUS_STRING_EQ.length());
				    else
				        calRec.meeting.attendeeStatus[index] = vArgument.substring(charP + STATUS_STRING_EQ.length(), charP + endP);
				}
				    
				continue;
			}
			
			if (iCalCommand.equals(BEGIN_TAG)  
				&&  vArgument.equals(ALARM_TAG))
			{     
				inAlarmBlock = true;

				continue;
			}
			
	
			if (iCalCommand.equals("DCREATED" ) || iCalCommand.equals(CREATED_TAG))
			{
			    calRec.creationDate = readIcalDate(vArgument);
			    continue;
			}
			
			// COMPLETED replaces the start date with the completion date and also uses it as the
			// due date.
			if (iCalCommand.equals(COMPLETED_TAG))
			{
			    calRec.apptStartDateTime = readIcalDate(vArgument);
			    
			    if (calRec.floating == null)
			        calRec.floating = new FloatType();
			    
			    calRec.floating.dueDate = (DateType) calRec.apptStartDateTime.clone();
			    
			    continue;
			}
			
			// This branch sits after the startsWith(DUE) test above, which already consumes every
			// DUE line, so it is not reached.
			if (iCalCommand.equals(DUE_TAG))
			{
                if (calRec.floating == null)
                    calRec.floating = new FloatType();
                
                calRec.floating.dueDate = readIcalDate(vArgument);
                
                // No end date specified, so use due date as appt. date
			    
                calRec.apptStartDateTime = (DateType) calRec.floating.dueDate.clone();

			    continue;
			}
			
			if (iCalCommand.startsWith(EXDATE_TAG))
			{				
				if (calRec.repeat == null)
					calRec.repeat = new RepeatItem();
				
				// Each EXDATE line adds one date. exceptionCount and exceptionList.length are kept
				// equal, so the list grows by exactly one.
				if (calRec.repeat.exceptionCount == 0)
					calRec.repeat.exceptionList = new DateType[1];
				else
				{
					DateType [] array = new DateType[calRec.repeat.exceptionList.length + 1];
					System.arraycopy(calRec.repeat.exceptionList, 0, array, 0, calRec.repeat.exceptionList.length);
					calRec.repeat.exceptionList = array;
				}
				
				calRec.repeat.exceptionCount++;
				
				calRec.repeat.exceptionList[calRec.repeat.exceptionList.length-1] = readIcalDate(vArgument);
				
				continue;
			}
			
			if (iCalCommand.equals(LOCATION_TAG))
			{
				calRec.location = processText( vArgument);
				continue;
			}
			
		
			if (iCalCommand.equals("PALARM" ))
				continue;				// TBD
			
			if (iCalCommand.equals("PRIORITY" ))
			{
				int p = Prefs.readInteger(vArgument);
				
				if (p < 0 || p > 9)
					p = Prefs.getInt(Prefs.i_defaultApptPriority); 	// set to default
				
				calRec.priority = p;
				
				continue;
			}
			
			// RDATE is matched by its name without the colon ("RDATE") and skipped, along with
			// RELATED-TO.
			if (iCalCommand.equals("RELATED-TO") ||
					iCalCommand.equals(RDATE_TAG_COLON.substring(0,RDATE_TAG_COLON.length()-1)))
				continue;

			if (iCalCommand.equals(REPEAT_RRULE_TAG))
			{
				if (calRec.repeat == null)
					calRec.repeat = new RepeatItem();
				
				getiCalendarRepeatSpecification(calRec,vArgument);
				
				continue;
			}
	
			
			if (iCalCommand.equals("RECURRENCE-ID"))
			{
				// Keep a list of these and process them once the whole file is read,
			    // since the record they refer to may come later in the file
			    
			    recurrenceIDDate = readIcalDate(vArgument);
				
				continue;
			}
			
			/*
			 * Treating RESOURCES like GEO - adding to note field with title so we don't lose the info. on it...
			 */
			
			if (iCalCommand.equals("RESOURCES"))
			{
			    // comma-delimited list of resources - multiple RESOURCES lines allowed
			    // TBD...
	
				calRec.note += ("\r\nRESOURCES:\r\n" + vArgument);
			    continue;
			}
			
			if (iCalCommand.equals(GEO_TAG))
			{
			    // decimal values separated by a semicolon: geo-lat ; geo-lon e.g. 37.386013;-122.082932
			    // TBD...
			    
				calRec.note += ("\r\nGEO:\r\n" + vArgument);
			    
			    continue;
			}

			if (iCalCommand.equals("SEQUENCE" ))
			{
			    calRec.sequence = Prefs.readInteger(vArgument);
				
				continue;
			}
			
			if (iCalCommand.equals(TRANSP_TAG))
			{
				// see if is transparent or opaque for busy/non-busy support
				// we can use our types - TRANSPARENT and TENTATIVE 
				// being shown transparent, and OPAQUE shown as busy
			    							
				if (vArgument.contains(TRANSP_TRANSPARENT))
				    calRec.type = 0;    // doesn't show in free/busy display
				else
				    if (vArgument.contains(TRANSP_OPAQUE))
				        calRec.type = 2;   // treated as busy
					else
			    	{
				        // Evidently can also be a number/boolean - so let's check for that:
					
					    int value = Prefs.readInteger(vArgument);
					
					    if (value == 0)    // 0 = opaque / 1 = transparent
					        calRec.type = 2;   // treated as busy
					    else
					        if (value == 1)
					            calRec.type = 0;   // TRANSPARENT
					        else
					            calRec.type = 2; // if is set to OPAQUE or TENTATIVE etc. default to treating as busy 
			    	}
						
				continue;
			}
			
			if (iCalCommand.equals(URL_TAG))
			{
				// store the URL in the Note field and mark the record as having a web link
				
				calRec.note += ("\r\nURL:\r\n" + vArgument);
		        
		        calRec.webLink = true;

				continue;
			}
			
			if (iCalCommand.equals(UID_TAG))
			{
				calRec.uniqueID.uidString = vArgument;
				continue;
			}
			
			
			// X-PIMLICAL_UID replaces the whole unique ID object. If it comes after UID, it wins.
			if (iCalCommand.equals(PIMLICAL_UID_TAG))
			{
				calRec.uniqueID = UniqueIDType.scanUniqueIDString(vArgument);
				continue;
			}
			
			
	
			if (iCalCommand.equals(LAST_MODIFIED_TAG))
			{
				calRec.modificationDate = readIcalDate(vArgument);
				continue;
			}
			
			if (iCalCommand.equals(DTSTAMP_TAG))
			{
				calRec.internalField4 = vArgument;		// Save DTSTAMP for future (Google Sync support)
				continue;
			}
			
			// Check for a pointer to a "custom field" from a private Pimlical
			// extension (this enables Pimlical to Pimlical sync).
			
			if (iCalCommand.startsWith(CUSTOM1_TAG))
			{
			    if (calRec.customFields == null || calRec.customFields.length == 0)
			        calRec.customFields = new String [1];
			    
			    calRec.customFields[0] = vArgument;
			    continue;
			}
			
			if (iCalCommand.startsWith(CUSTOM2_TAG))
			{
			    if (calRec.customFields == null)
			        calRec.customFields = new String [2];
			    else if (calRec.customFields.length < 2)
			    {
			        String [] temp = new String [2];
			        System.arraycopy(calRec.customFields, 0, temp, 0, calRec.customFields.length);
			        calRec.customFields = temp;
			    }
			    
			    calRec.customFields[1] = vArgument;
			    continue;
			}
			
			if (iCalCommand.startsWith(CUSTOM3_TAG))
			{
			    if (calRec.customFields == null)
			        calRec.customFields = new String [3];
			    else if (calRec.customFields.length < 3)
			    {
			        String [] temp = new String [3];
			        System.arraycopy(calRec.customFields, 0, temp, 0, calRec.customFields.length);
			        calRec.customFields = temp;
			    }
			    
			    calRec.customFields[2] = vArgument;
			    continue;
			}
			
			if (iCalCommand.startsWith(CUSTOM4_TAG))
			{
			    if (calRec.customFields == null)
			        calRec.customFields = new String [4];
			    else if (calRec.customFields.length < 4)
			    {
			        String [] temp = new String [4];
			        System.arraycopy(calRec.customFields, 0, temp, 0, calRec.customFields.length);
			        calRec.customFields = temp;
			    }
			    
				calRec.customFields[3] = vArgument;
				continue;
			}
			
			 // should be some other command that constitutes "custom" stuff
			
			if (iCalCommand.startsWith("X-"))
			{
				if (calRec.note != null && calRec.note.length() > 0)
				    calRec.note += Prefs.EOL;
				calRec.note +=  lineBuf;
				continue;
			}
				
			if (iCalCommand.startsWith("COMMENT" ))
				continue;
			
			// Unknown iCalendar command ...
			    
			CalendarRecord.updateAuditTrail("Unsupported iCalendar Command: " + iCalCommand);
			icalErrors++;
		}	// while

		
		// Check if at end of file...
		
		return true;
	}	// end readIcalEvent
	
	
	/**
	 * Returns the index of whichever of ':' or ';' comes first in arg, or -1 if neither occurs.
	 * For "CN=Ann;ROLE=CHAIR:MAILTO:a@b" it returns the ';' index, because the ';' comes before
	 * the first ':'.
	 */
	private static int earlierOfColonSemiColon(String arg)
	{
	    int p1 = arg.indexOf(":");
	    int p2 = arg.indexOf(";");
	    
	    if (p1 >= 0)
	        if ((p1 < p2)
	        	|| (p2 == -1))
	            return p1;
	    
	    return p2;
	}
	
	private static String stripSENTBY(String str)
	{

		String arg = str;
		
		// Removes a leading SENT-BY="..." parameter and returns the rest after the closing quote.
		// For example, SENT-BY="mailto:x":MAILTO:y gives :MAILTO:y. Input that does not start with
		// SENT-BY is returned unchanged.
		if (arg.startsWith(IcalIO.SENT_BY_TAG))
		{
			int p = IcalIO.SENT_BY_TAG.length();
			
			if (arg.charAt(p) == '=')
				p++;
	        
			if (arg.charAt(p) == '\"')
				p++;
			
			p = arg.indexOf('\"', p);
			
			// The result is only cut when the closing quote is found at or after the tag length;
			// otherwise the string is returned as is.
			if (p >= IcalIO.SENT_BY_TAG.length())
				arg = arg.substring(p + 1);
			
		}

		return arg;
	}

	/**
	 * Turns an iCalendar TEXT value into plain text. It drops a leading LANGUAGE=..: parameter,
	 * then unescapes \, \; \n and \N. A literal "\\" is not treated specially.
	 */
	private static String processText(String tString)	
	{
	    String t;
	    
	    // Check for embedded "LANGUAGE=XX:" Tag on some entries from Google
	    
	    if (tString.toLowerCase().startsWith("language"))
	    {
	        int p = tString.indexOf(":");
	        if (p > 0  &&  p < tString.length())
	            tString = tString.substring(p+1);
	    }

		// Translate character escapes ...
		
	    
	    t = tString;
	    
		
	    /*
	     *   3.8.1.5.  Description
	     * 
	     * Encoding the escaped characters listed in the table in Section 4.1 in content lines 
	     * is REQUIRED to conform to this specification. When parsing a content line, a generating 
	     * application MUST decode escaped characters. When generating a content line, a parsing 
	     * application MAY escape non-escaped instances of the COMMA and SEMICOLON value separators 
	     * within value parts. Within value parts that are not structured as dates, or times, or raw 
	     * binary values, an encoding application MUST NOT escape the COLON character - assuming that 
	     * non-escaped COLON characters are intended to delineate new property and value type parts 
	     * (although such a document would not conform to this specification). In addition, the 
	     * inclusion of a COMMA character in date, time, and raw binary value types indicates a list 
	     * of items in that property.*/
	    
	    t = Prefs.replaceAllOccurrences(t, "\\,", ",");  // single slash in file for a comma
	    t = Prefs.replaceAllOccurrences(t, "\\;", ";");
	    
	    t = Prefs.replaceAllOccurrences(t, "\\n", "\n");
	    t = Prefs.replaceAllOccurrences(t, "\\N", "\n");
	
	    return t;
	}
	
	
	
	
	/**
	 * Returns a DateType and Time given just the date and/or time portion of an iCal string, 
	 * e.g., 20080130T210000 - for times (PM) Timezone = localeID if OlsonCode found, or otherwise -1
	 */
	
	public static DateType readIcalDate(String dString) throws Exception
	{
	    DateType vDate = new DateType(); 
		
	    int localeID = -1;
	    
	    // A TZID parameter selects the locale. The tag ends at the last ':' and then at the first
	    // ';'. Quoted "GMT±hh:mm..." IDs are matched by their UTC offset; any other ID is matched
	    // as an Olson name, and then against zones seen in VTIMEZONE blocks of this import.
	    if (dString.startsWith(TZID_TAG_EQ))
	    {
	        String tzTag = dString.substring(TZID_TAG_EQ.length());
	        
	        if (tzTag.contains(":"))
	            tzTag = tzTag.substring(0, tzTag.lastIndexOf(":"));
	        if (tzTag.contains(";"))
	            tzTag = tzTag.substring(0, tzTag.indexOf(";"));
	        
	        if (tzTag.startsWith("\"")  &&  dString.contains("GMT"))
	        {
	            /*
					"GMT-05:00-EST-US/Can" - sign is [4]
	            */
	        	
	            boolean sign = (tzTag.charAt(4) == '-');
	            
	            tzTag = tzTag.substring(5);
				        
	            int offset = Prefs.readInteger(tzTag) * 60;
	            
	            offset += Prefs.readInteger(tzTag.substring(3));  // skip 00:
	            
	            if (sign)
	                offset = -offset;
	            
				if (DateType.timeZoneTable != null)
				{
					for (int ix = 0; ix < DateType.timeZoneTable.length; ix++)
					{
						if ((DateType.timeZoneTable[ix] != null)
							&&(DateType.timeZoneTable[ix].minutesOffsetFromUTC == offset))
						{
							localeID = ix;
							break;
						}
					}
				}
	        }
	        else
	        {
	        	localeID = DateType.findLocaleByOlson(tzTag);
	        		
	        	// check against list of known timezones we have seem during this import:
	        	
	        	if (iCalTimezoneNames != null)
	        	{
	        		for (int ix = 0; ix < iCalTimezoneNames.length; ix++)
	        		{
	        			if (iCalTimezoneNames[ix] != null)
	        				if (iCalTimezoneNames[ix].equalsIgnoreCase(tzTag))
	        				{
	        					// A zone registered from this file's VTIMEZONE overrides the Olson
	        					// lookup. Its locale may be -1 if no matching table entry was
	        					// found.
	        					localeID = iCalTimezoneLocales[ix];
	        					break;
	        				}
	        		}
	        	}
	        }
	        
	        dString = dString.substring(dString.lastIndexOf(":") + 1);
	    }
	    
	
	    if (dString.startsWith("VALUE=DATE"))     
	        dString = dString.substring(dString.indexOf(":")+1);
	    
	    
        vDate = DateType.vCalDateTimeString(dString);
        
        if (vDate != null)
        {
            vDate.localeID = localeID;

            // Check for Z after the day/month/year field indicating a time in UTC:
            
            if (dString.length() > 15  &&  dString.charAt(15) == 'Z')
            {
                int saveCurrentLocaleID = DateType.currentLocaleID;     
                DateType.currentLocaleID = vDate.localeID;              
                vDate.localeID = DateType.getUTCLocaleID();         

                vDate = DateType.doTimeZoneAdjustment(vDate);           	    // will return a value in UTC
                
                DateType.currentLocaleID = saveCurrentLocaleID;    
                // The returned date keeps the TZID locale, or -1 when there was none, whatever the
                // conversion did to it.
                vDate.localeID = localeID;
            }
        }
	    
        return vDate;
	}
	
	
	
	
	/*
     * Download it here so we can be sure it has arrived before trying to import
     */
    
    public static boolean downloadIcalFile(String iFile, String localFile)
    {
		FileOutputStream fstream = null;
		InputStream in = null;	
		String iCalFile = iFile;
		
		boolean result = false;
    	
		File tempF = new File(localFile);
		if (tempF.exists())
			tempF.delete();
		
        try
        {
            // Open an output stream ...
        	
        	fstream = new FileOutputStream(localFile);
            DataOutputStream out = new DataOutputStream(fstream);
            
            // in case an old Java version is installed, change https:// to http://
			if (PimlicalView.oldJavaVersionInstalled
			    && iCalFile.toLowerCase().startsWith("https://"))       
				iCalFile = "http://" + iCalFile.substring("https://".length());
            
            // Download the file from the web site...
            
            URL url = null;	
            URLConnection urlCon = null;

            url = new URL(iCalFile);
            if (url == null)
            {
                ReadWriteCalendar.writeErrorFile("downloadIcalFile()", 
                		"Could not create URL - Syntax error in web path to file?\n" + iCalFile, null);
                DMB.displayMsgBox(null, 
                		"Could not create URL - Syntax error in web path to file?\n" + iCalFile , 
                					"Could not locate File", 0);
                icalErrors++;
                return false;
            }
            
	        urlCon = url.openConnection();
	        
	        in = urlCon.getInputStream();
	        
	        long fileSize = urlCon.getContentLengthLong();             // expected size, or -1 if unknown
	       	        
			byte [] buf = new byte[4096];    // 4096-byte buffer
			int bytesRead;
			
			while ((bytesRead = in.read(buf)) != -1)
			     out.write(buf, 0, bytesRead);
		
			out.close();
			
			// A size mismatch means the download was cut short. It is logged, and the partial file
			// is kept on disk.
			if (fileSize != -1
			    && fileSize != out.size())
			{    
			    // Log it if the file did not fully download
			    
			    ReadWriteCalendar.writeErrorFile("downloadIcalFile()",
			    		"The file did not fully download (should be: " + fileSize + ", but only read: " + out.size() + " bytes", null);
			    result = false;
			}
			else
			    result = true;
        }
        catch (FileNotFoundException ex)
        {
            ReadWriteCalendar.writeErrorFile("downloadIcalFile()",
                    "The file: " + iCalFile + " was not found.\r\nPossible network error/bad internet connection(?)", ex);            
        }
	    catch (IOException ex)
	    {
	        ReadWriteCalendar.writeErrorFile("downloadIcalFile()",
	                "Unable to access file: " + iCalFile + "\r\nPossible network error/bad internet connection(?)", ex);                
	    }
        catch (Throwable e)  // this will catch all throwable/error/exceptions and assure we always close the file
        {
        	
        }
        finally
        {
        	try
			{
				if (fstream != null)
					fstream.close();							
			}
			catch (IOException ex)
			{
				ReadWriteCalendar.writeErrorFile("downloadIcalFile()", 
						"I/O Exception error closing the local file: " + localFile, ex);
				
				DMB.displayMsgBox(null, 
						"I/O Exception error closing the local file: " + localFile + "\n" + ex.getMessage(), 
							"File Close Error", 0);
				icalErrors++;
			}
        	
			try
			{
				if (in != null)
					in.close();							
			}
			catch (IOException ex)
			{
				ReadWriteCalendar.writeErrorFile("downloadIcalFile()", 
						"I/O Exception error closing the web-based file: " + iCalFile, ex);
				
				DMB.displayMsgBox(null, 
						"I/O Exception error closing the web-based file: " + iCalFile + "\n" + ex.getMessage(), 
							"File Close Error", 0);
				icalErrors++;
			}
        }
        
        /*
         * No error to display if fails since procedure exits with indication of success or failure
         */
        
        return result;
    }
    
    /*
	 * This method needs to read in the repeat specification and translate into the Pimlical format
	 */
	
    public static void getiCalendarRepeatSpecification(CALrec calRec, String vArgument)
	{
	    try
	    {
	        int freqP = vArgument.indexOf(REPEAT_FREQUENCY_TAG_EQ);
	        if (freqP >= 0)
	        {
	            String rType = vArgument.substring(freqP+REPEAT_FREQUENCY_TAG_EQ.length());
	            
	            // Get the type of frequency:
	            
	            if (rType.startsWith(REPEAT_DAILY_TAG))
	                calRec.repeat.repeatType = 1;       // daily
	            else if (rType.startsWith(REPEAT_WEEKLY_TAG))
	                calRec.repeat.repeatType = 2;       // weekly
	            else if (rType.startsWith(REPEAT_MONTHLY_TAG))
	                calRec.repeat.repeatType = 4;       // monthly by date
	            else if (rType.startsWith(REPEAT_YEARLY_TAG))
	                calRec.repeat.repeatType = 6;       // yearly by date
	            else
	            {
	                System.err.println("Unsupported repeat type (FREQ:) specification in iCalendar item: " + calRec.description + Prefs.EOL + vArgument);
	            	calRec.repeat = null;
	                return;
	            }
	            
	            // Get the default repeat frequency: (can be overriden with INTERVAL below)
	            
	            calRec.repeat.repeatFrequency = 1;    // default - every day, week or month
	            
	            // Get any intervals that were set up for things to repeat on:
	            
	            int intervalP = vArgument.indexOf(REPEAT_INTERVAL_TAG_EQ);
	            if (intervalP >= 0)
	                calRec.repeat.repeatFrequency =
	                    Prefs.readInteger(vArgument.substring(intervalP+REPEAT_INTERVAL_TAG_EQ.length()));
	            
	            // Note there is code below that sets the repeat type to monthly by day or
	            // yearly by day if there was an enumerated day of week in place.
	            
	            // Get the week and day of week types after MONTHLY, Yearly items:
	            // 2MO - 2nd Monday.  0, 1, 2, 3, 4, 5 means no week specified
	            
	            int dw = -1;
	            int weekOfMonth = -1;
	            String dayOfWeek = "";		// default
	            
	            int byDayP = vArgument.indexOf(REPEAT_BYDAY_TAG_EQ);
	            int bySetP = vArgument.indexOf(REPEAT_BYSETPOS_TAG_EQ);
	            
	            if (byDayP >= 0  ||  bySetP >= 0)
	            {
	                if (bySetP >= 0)
	                {
	                    dayOfWeek = vArgument.substring(bySetP+REPEAT_BYSETPOS_TAG_EQ.length());
	                    
	                    // BYSETPOS sets the week; BYDAY, if present, then overrides both the week
	                    // and the day. An ordinal of -1 is stored as week 5, meaning the last
	                    // week. Only a single leading digit is read, so "2MO" gives week 2.
	                    if (dayOfWeek.startsWith("-1"))    // most we support is last week of month/year
	                        weekOfMonth = 5;   // week #5 in month picked
	                    else
	                        if (Character.isDigit(dayOfWeek.charAt(0)))
	                            weekOfMonth = Integer.parseInt(dayOfWeek.substring(0, 1));
	                }
	                
	                if (byDayP >= 0)
	                {
	                    dayOfWeek = vArgument.substring(byDayP+REPEAT_BYDAY_TAG_EQ.length());
	                    
	                    if (dayOfWeek.startsWith("-1"))			// indicates last Sunday in month for example
	                    {
	                    	weekOfMonth = 5;   					// desig. week out of scope of this application
	                    	dayOfWeek = dayOfWeek.substring(2);
	                    }
	                    
	                    else 
	               
	                    	if (Character.isDigit(dayOfWeek.charAt(0))) 
	                    	{
	                    		weekOfMonth = Integer.parseInt(dayOfWeek.substring(0, 1));
	                    		dayOfWeek = dayOfWeek.substring(1);
	                    	}
	                    
	                    	else if (dayOfWeek.charAt(0) == '-')
	                    	{
	                    		dayOfWeek = dayOfWeek.substring(2);						// squash the '-' and digit either '-2' or '-' 
	                    		CalendarRecord.updateAuditTrail
	                    		("Unsupported repeat type (next-to-last or second-next-to-last week (etc.) of month) specification in iCalendar item:" 
	                    				+ calRec.description + Prefs.EOL + vArgument);
	                    		icalErrors++;
	                    	}
	                    
	                    // check if many days specified...

	                    if (dayOfWeek.indexOf(';') > 0)
	                        dayOfWeek = dayOfWeek.substring(0, dayOfWeek.indexOf(';'));
	                }
	                
	                dw = getDayOfWeekFromAbbrev(dayOfWeek);

	                
	                // Daily rules that have BYDAY become weekly with a day-of-week bitmask. Days
	                // of the week are numbered 0 = Sunday through 6 = Saturday.
	                if (calRec.repeat.repeatType == 2       // weekly
	                    ||  calRec.repeat.repeatType == 1)  // daily
	                {
	                    // This code simulates setting to weekly so original byDay based type (daily) will be saved
	                    
	                    calRec.repeat.repeatType = 2;       // weekly
	                    
	                    calRec.repeat.repeatDaysOfWeek = getBitMaskForDaysOfWeek(dayOfWeek);
	                }
	                else if (calRec.repeat.repeatType == 4)   // monthly by date
	                {
	                    if (weekOfMonth > 0)
	                    {
	                        // The enumeration packs the day and the week. For example, 2MO gives 1
	                        // + 7 * (2 - 1) = 8. This turns monthly by date into monthly by day.
	                        calRec.repeat.repeatEnumeration = dw + 7 * (weekOfMonth-1);
	                        calRec.repeat.repeatType = 3;      // monthly by day - indicates enumeration used
	                    }
	                }
	                else if (calRec.repeat.repeatType == 6)   // yearly by date
	                    
	                    dw = getDayOfWeekFromAbbrev(dayOfWeek);
	            }
	            else if (calRec.repeat.repeatType == 2  &&  calRec.apptStartDateTime != null)
	                calRec.repeat.repeatDaysOfWeek = 1 << calRec.apptStartDateTime.getDayOfWeek();   // weekly without BYDAY: the weekday of DTSTART
	            
	            if (calRec.repeat.repeatType == 4)       // monthly by date
	            {
	                int dayOfMonthP = vArgument.indexOf(REPEAT_BYMONTHDAY_TAG_EQ); 
	                // BYMONTHDAY is only read when its index is greater than 0, that is, when it
	                // is not the first parameter of the rule.
	                if (dayOfMonthP > 0)
	                    calRec.repeat.repeatDay =
	                        Prefs.readInteger(vArgument.substring(dayOfMonthP + REPEAT_BYMONTHDAY_TAG_EQ.length()));
	            }
	            else if (calRec.repeat.repeatType == 6)  // yearly by date
	            {
	                int byMonthP = vArgument.indexOf(REPEAT_BYMONTH_TAG_EQ); 
	                if (byMonthP >= 0)
	                {
	                    calRec.repeat.repeatMonth = Prefs.readInteger(vArgument.substring(byMonthP + REPEAT_BYMONTH_TAG_EQ.length()));
	                    
	                    // Fix up start and end date/times if needed:
	                   
	                    if (calRec.apptStartDateTime != null
	                        &&  calRec.apptEndDateTime != null)
	                    {
	                        // Yearly rules with BYMONTH move the start and end into that month. If
	                        // the end then falls before the start, it is made equal to the start.
	                        calRec.apptStartDateTime.month = calRec.repeat.repeatMonth;
	                        calRec.apptEndDateTime.month = calRec.repeat.repeatMonth;
	                        
	                        // If we have moved the end date beyond the start date, optimize by making them the same:
	                        
	                        if (calRec.apptStartDateTime.compareDateTimeWith(calRec.apptEndDateTime) > 0)
	                            calRec.apptEndDateTime = (DateType) calRec.apptStartDateTime.clone();
	                    }
	                        
	                    if (dw >= 0  &&  weekOfMonth >= 0)
	                    {
	                        calRec.repeat.repeatEnumeration = dw + 7 * (weekOfMonth-1);
	                        calRec.repeat.repeatType = 5;      // yearly by day - indicates enumeration used
	                    }
	                }
	                else
	                    if (calRec.apptStartDateTime != null)
	                        calRec.repeat.repeatMonth = calRec.apptStartDateTime.month;
	                
	                if (dw == -1  ||  weekOfMonth == -1)     		// e.g. 1 September
	                {
	                    int dayOfMonthP = vArgument.indexOf(REPEAT_BYMONTHDAY_TAG_EQ); 
	                    if (dayOfMonthP > 0)
	                    {
	                        calRec.repeat.repeatDay = Prefs.readInteger(vArgument.substring(dayOfMonthP + REPEAT_BYMONTHDAY_TAG_EQ.length()));
	                            
	                        if (weekOfMonth == -1  &&  dw >= 0)
	                        {
	                            calRec.repeat.repeatDaysOfWeek = getBitMaskForDaysOfWeek(dayOfWeek);
	                            
	                            if ((calRec.apptStartDateTime != null)
	                            &&  (calRec.apptEndDateTime != null))
	                            {
	                                calRec.apptStartDateTime.day = calRec.repeat.repeatDay;
	                                calRec.apptEndDateTime.day = calRec.repeat.repeatDay;
	                            }
	                        }
	                    }
	                    else
	                    {
	                        dayOfMonthP = vArgument.indexOf(REPEAT_BYDAY_TAG_EQ); 
	                        if (dayOfMonthP > 0)
	                        {
	                            calRec.repeat.repeatType = 5;      // yearly by day - indicates enumeration used
	                                   
	                            String spec = vArgument.substring(dayOfMonthP + REPEAT_BYDAY_TAG_EQ.length());
	                            
	                            if (spec.charAt(0)=='+' || spec.charAt(0) == '-')
	                                spec = spec.substring(1);
	                            
	                            dw = getDayOfWeekFromAbbrev(spec.substring(1));	                            
	                            
	                            /*
	                             * Note there is additional code above where the forms 2MO, 3WE etc are checked for
	                             */
	                            
	                            if (weekOfMonth > 0)
	                                calRec.repeat.repeatEnumeration = dw + 7 * (weekOfMonth-1);  // fudge it for now...
	                        }
	                    }
	                }
	            }
	            
	            // Check for a week start day specifier...
	            
	            calRec.repeat.repeatStartOfWeek = Prefs.getInt(Prefs.i_startOfWeek);     // default if not otherwise found in Calendar
	            
	            int wkstP = vArgument.indexOf(REPEAT_WEEKSTART_TAG_EQ); 
	            if (wkstP >= 0)
	            {
	                dayOfWeek = vArgument.substring(wkstP + REPEAT_WEEKSTART_TAG_EQ.length());
	                calRec.repeat.repeatStartOfWeek = getDayOfWeekFromAbbrev(dayOfWeek);		
	                
	            }
	            
	            // Check for an until date/time... (long version)
	            
	            calRec.repeat.repeatEndDate = null;
	            
	            int untilP = vArgument.indexOf(REPEAT_UNTIL_TAG_EQ); 
	            if (untilP >= 0)
	            {
	                // # in form of: UNTIL=20071214T000000Z
	                
	                String untilDate = vArgument.substring(untilP+REPEAT_UNTIL_TAG_EQ.length());
	                
	                // check if other stuff after the end-time specifier:
	               	                
	                int e = untilDate.indexOf(";");
	                // UNTIL ends at the first ';', CR, LF or embedded "EXDATE", whichever cuts it
	                // first. For example, "20071214T000000Z;BYDAY=MO" gives "20071214T000000Z".
	                // The end date is then made untimed.
	                if (e > 0)
	                    untilDate = untilDate.substring(0, e);
	                e = untilDate.indexOf("\r");      						// if no semi-colon, could have CRLF
	                if (e > 0)
	                    untilDate = untilDate.substring(0, e);
	                e = untilDate.indexOf("\n");      						// if no semi-colon, could have LF
	                if (e > 0)
	                    untilDate = untilDate.substring(0, e);
	                
	                
	                e = untilDate.indexOf(EXDATE_TAG);                      // sometimes no semi-colon between EXDATE & UNTIL
                    if (e > 0)
                        untilDate = untilDate.substring(0, e);
	                
	                calRec.repeat.repeatEndDate = readIcalDate(untilDate);
	                
	                if (calRec.repeat.repeatEndDate != null)
	                    calRec.repeat.repeatEndDate.setUntimed();
	                else
	                    ReadWriteCalendar.writeErrorFile("getiCalendarRepeatSpecification()", 
	                    		"Unable to process UNTIL Date in repeat specification: " + vArgument, null);
	            }
	            else
	            {
	                // Check for a count element instead of an until date:
	                
	                int countP = vArgument.indexOf(REPEAT_COUNT_TAG_EQ); 
	                if (countP >= 0)
	                {
	                    int occurrences =
	                        Prefs.readInteger(vArgument.substring(countP+REPEAT_COUNT_TAG_EQ.length()));
	                    
	                    if (calRec.apptStartDateTime != null)
	                    {
	                        // COUNT is turned into an end date. Starting from the day before the
	                        // start, the date is stepped one day at a time, and for each
	                        // occurrence calRecNextRepeat is asked for the next repeat date. For
	                        // example, COUNT=3 on a weekly rule ends on the third weekly date.
	                        // This relies on FREQ, INTERVAL and BYDAY already being set.
	                        DateType endDate = (DateType) calRec.apptStartDateTime.clone();
	                        
	                        endDate.adjustDateByDays(-1);
	                        
	                        int ix;
	                        for (ix = 0; ix < occurrences; ix ++)
	                        {
	                            if (!endDate.adjustDateByDays(1))
	                                break;     // error in exceeding limits - not likely to happen
	                            
	                            if (!CalendarRecord.calRecNextRepeat(calRec, endDate))
                            		break;     // not something we could handle
	                        }
	                        
	                        calRec.repeat.repeatEndDate = endDate;
	                    }
	                }
	            }
	            
	            int exP = 0;
	            
	            // Each EXDATE found in the rule text adds its comma-separated dates as exceptions.
	            // The list grows by one for each date and stays the same length as exceptionCount.
	            // TZID values are removed and not applied.
	            for (;vArgument.indexOf(EXDATE_TAG, exP) >= 0; exP += EXDATE_TAG.length() + 1)
	            {
	                exP = vArgument.indexOf(EXDATE_TAG, exP);          // find position
	                
	                if (exP < 0)
	                    break;      // none found - done
	                
	                String dateList = vArgument.substring(exP + EXDATE_TAG.length() + 1);
	                
	                if (dateList.startsWith(VALUE_EQ_DATE_COLON))
	                	dateList = dateList.substring(VALUE_EQ_DATE_COLON.length());

	                else if (dateList.startsWith(VALUE_EQ_DATE_TIME_COLON))
	                	dateList = dateList.substring(VALUE_EQ_DATE_TIME_COLON.length());
	                
	                // check if other stuff after the end-time specifier:
	                
	                int sp = dateList.indexOf(";");
	                if (sp > 0)
	                    dateList = dateList.substring(0, sp);
	                
	                if (dateList.startsWith(TZID_TAG_EQ))
	                    dateList = dateList.substring(dateList.indexOf(":")+1);
	                
	                StringTokenizer dateStr = new StringTokenizer(dateList, ",");
	                
	                /*
	                 * For now, I am ignoring the TZ??? information
	                 */
	                
	                /*
	                 * Convert to a list of DateType structures
	                 */
	                
	                while (dateStr.hasMoreTokens())
	                {
	                	String dString = dateStr.nextToken();
	                	DateType xDate = DateType.vCalDateTimeString(dString);
	                	
	                	if (xDate != null)
	                	{
		                    if (calRec.repeat.exceptionCount == 0)
		                        calRec.repeat.exceptionList = new DateType[1];
		                    else
		                    {
		                        DateType [] newArray = new DateType[calRec.repeat.exceptionCount + 1];
		                        System.arraycopy(calRec.repeat.exceptionList, 0, newArray, 0, calRec.repeat.exceptionCount);
		                        calRec.repeat.exceptionList = newArray;
		                    }
		                    calRec.repeat.exceptionList[calRec.repeat.exceptionCount++] = xDate;
	                	}
	                }
	            }   // end of EXDATE loop

	        }
	        else  // turn it off - error in specification
	        {
	            System.err.println("No repeat type specification (FREQ:) in iCalendar item: " + calRec.description + Prefs.EOL + vArgument);
	            calRec.repeat = null;
	            return;
	        }
	    }
	    catch (Exception e)
	    {
	        String errString = "Error reading iCal Repeat Specification:\n" + vArgument;
	        
	        ReadWriteCalendar.writeErrorFile("getiCalendarRepeatSpecification()", errString, e);     
	        
	        DMB.displayMsgBox(null, errString + "\n" + e.toString(),
	                			"File Parsing Error", 0);
	        
	        icalErrors++;
	}

	}   // end getiCalendarRepeatSpecification
	
	/*
	 * Convert a comma-separated list of day abbreviations into a
	 * Days of Week Bit Mapping
	 */

private static int getBitMaskForDaysOfWeek(String dayOfWeek)
{
  
  StringTokenizer str = new StringTokenizer(dayOfWeek, ",");
  
  int count = str.countTokens();
  
  // Extract bits - Sunday = 0, Monday = 1... ;
  
  int bitMask = 0;
  
  for (int ix = 0; ix < count; ix++)
  {
      int shiftCount = getDayOfWeekFromAbbrev(str.nextToken());
      bitMask |= (1 << shiftCount);
  }
          
  return bitMask;
}


/**
 * Only the first two characters count, so "MO;INTERVAL=2" still gives 1. Unknown codes are logged
 * and give 1 (Monday).
 */
private static int getDayOfWeekFromAbbrev(String dayOfWeek)
{
	if (dayOfWeek.startsWith(REPEAT_MONDAY_TAG))
		return 1;
	
	if (dayOfWeek.startsWith(REPEAT_SUNDAY_TAG))
		return 0;

	if (dayOfWeek.startsWith(REPEAT_SATURDAY_TAG))
		return 6;

	if (dayOfWeek.startsWith(REPEAT_TUESDAY_TAG))
		return 2;

	if (dayOfWeek.startsWith(REPEAT_WEDNESDAY_TAG))
		return 3;

	if (dayOfWeek.startsWith(REPEAT_THURSDAY_TAG))
		return 4;

	if (dayOfWeek.startsWith(REPEAT_FRIDAY_TAG))
		return 5; 	
	
	System.err.println("Day Of Week Tag specification (WKST:/ByDay: etc.)" +
						"references non-existent day of week in iCalendar item: " +
							dayOfWeek);
	
	return 1;
	
}
	
	//////////////////////////////////////////	
	// Process text entry strings for out to Google :
	
	public static String processTextForICS( String tString)
{
	
	String t = tString;
	
	
	/*
	 * Per: http://tools.ietf.org/html/rfc2445 (3.8.1.5) - Description, 4.1 - Property Parameters, 3.1 - Content Lines
	 */

	t = Prefs.replaceAllOccurrences(t, ",", "\\,");  
	
	t = Prefs.replaceAllOccurrences(t, ";", "\\;");
	
	t = Prefs.replaceAllOccurrences(t, "\r", "");     // get rid of carriage returns - just \n is allowed
	
	// escape the LF character
	
	t = Prefs.replaceAllOccurrences(t, "\n", "\\n");
	
	return t;
}
}
