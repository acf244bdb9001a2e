package BraviVan;

import MiviVio.AlarmDialog;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import GaldeVan.BackupRestoreDialog;
import TaltaDex.FileSystemPaths;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ReadWriteCalendar
{

	private static BufferedInputStream inStream = null;
	private static int indexKey;
	/**
	 * When false, the time zone and DST tables are still read from the file so the stream stays
	 * aligned, but they are then discarded and rebuilt by DateType.getTimeZoneData().
	 */
	public static boolean readingTimeZoneTable = true;
/*---------------------------------------------------------------------------*/
/*
 *  Read the system preference file - returns false if the read failed
 */
/*---------------------------------------------------------------------------*/
	private static boolean readSystemPreferenceFile(File sysFile)
{
/*
 *  Prepare streams for reading in block
 */
	FileInputStream		underlyingStream = null;
	try { underlyingStream = new FileInputStream(sysFile); }
	catch (Exception ignoredException) { }
	
	// If the file could not be opened, the error is swallowed above and the stream wraps null, so
	// the first read inside the try throws and takes the recovery path.
	inStream = new BufferedInputStream(underlyingStream);
	// These are cleared before reading so the recovery code never sees arrays left over from an
	// earlier load.
	PimlicalView.filterArray = null;
	PimlicalView.masterTemplateArray = null;
	// Set only once the whole filter section is read. Recovery builds default filters only while
	// this is still false.
	boolean filterArrayReadOk = false;
	try
{
	/*
	 *  Read in the TabbedPaneItem Array
	 */	
	int numberOfItems = read4ByteInt(inStream);
	// Sections must be read in exactly the order they were written; each starts with a 4-byte
	// count. A count of zero leaves the target null, not an empty array.
	if(numberOfItems == 0)
		PimlicalView.priorityArray = null;
	else
{
		PimlicalView.priorityArray = new TabSlotType[numberOfItems];
		for(int index=0; index<numberOfItems; index++)
			PimlicalView.priorityArray[index] = readTabSlotType(inStream);
}
			
	/*
	 *  Read in TimeZone Array - IF necessary)
	 */
		DateType.timeZoneTable = null;
		DstRule.dstRuleTable = null;
		
		numberOfItems = read4ByteInt(inStream);
	if(numberOfItems > 0)
	{
		DateType.timeZoneTable = new TimeZoneType[numberOfItems];
		for(int index=0; index<numberOfItems; index++)
			DateType.timeZoneTable[index] = readTimeZoneType(inStream);
	}

		numberOfItems = read4ByteInt(inStream);
	if(numberOfItems > 0)
{
		DstRule.dstRuleTable = new DstRule[numberOfItems];
			
		for(int index=0; index<numberOfItems; index++)
			DstRule.dstRuleTable[index] = readDstRuleType(inStream);
}	
	if(!readingTimeZoneTable)
		{ DateType.timeZoneTable = null; DstRule.dstRuleTable = null; DateType.getTimeZoneData(); }

	/*
	 *  Read in the master Templates
	 */
		numberOfItems = read4ByteInt(inStream);
	if(numberOfItems == 0)
		PimlicalView.masterTemplateArray = null;
	else
{
		PimlicalView.masterTemplateArray = new CALrec[numberOfItems];
		for(int index=0; index<numberOfItems; index++)
{
			PimlicalView.masterTemplateArray[index] = new CALrec();
		// Each template is a run of key-tagged fields ended by a key of -1. Each key chooses which
		// field handleReadOfTemplateField fills.
		while(true)
{
			indexKey = read4ByteInt(inStream);
		if(indexKey == -1)
			break;
			
			handleReadOfTemplateField(PimlicalView.masterTemplateArray[index], inStream, indexKey);
}
}
}
							
		/*
		 *  Read in the View Filters
		 */
		numberOfItems = read4ByteInt(inStream);
		// Unlike the other sections, a zero count gives an empty filter array rather than null.
		PimlicalView.filterArray = new Filter[numberOfItems]; 
		for(int index=0; index<numberOfItems; index++)
{
			PimlicalView.filterArray[index] = new Filter();
		while(true)
{
			indexKey = read4ByteInt(inStream);
		if(indexKey == -1)
			break;
					
			handleReadOfFilterField(PimlicalView.filterArray[index], inStream, indexKey);
		}
	}
		// Filters are complete here, so a failure in any later section keeps the filters just
		// loaded.
		filterArrayReadOk = true;
		
		/*
 *  Read in the pendingSnoozeTable
 */
		numberOfItems = read4ByteInt(inStream);
	if(numberOfItems == 0)
		AlarmDialog.pendingSnoozeAlarmTable = null;
	else
{
		AlarmDialog.pendingSnoozeAlarmTable = new PendingSnoozeAlarm[numberOfItems];
		for(int index=0; index<numberOfItems; index++)
			AlarmDialog.pendingSnoozeAlarmTable[index] = readPendingSnoozeAlarmType(inStream);
}
		/*
	 *  Read in the Pinned Dates
	 */
		numberOfItems = read4ByteInt(inStream);
	if(numberOfItems == 0)
		PimlicalView.pinnedDates = null;
	else
	{
		PimlicalView.pinnedDates = new DateType[numberOfItems];
		for(int index=0; index<numberOfItems; index++)
			PimlicalView.pinnedDates[index] = readDateType(inStream, null);
	}
	
	/*
 *  Read in the savedTabs Array
 */	
		numberOfItems = read4ByteInt(inStream); 
	if(numberOfItems > 0)
	{
		AlarmDialog.savedTabsOfLastAlarm = new TabSlotType[numberOfItems];
		for(int index=0; index<numberOfItems; index++)
			AlarmDialog.savedTabsOfLastAlarm[index] = readTabSlotType(inStream);
	}
	else 
		AlarmDialog.savedTabsOfLastAlarm = null;

	/*
	 *  Read in the Categories
	 */ 
	int numberOfCategoriesToRead = read4ByteInt(inStream);
	// The ID array always takes exactly 512 ints from the file, whatever the category count. The
	// sort and category arrays that follow use the stored count.
	PimlicalViewCode.savedCategoryIDArray = new int[512];
	for(int index=0; index<512; index++)
		PimlicalViewCode.savedCategoryIDArray[index] = read4ByteInt(inStream);
	
	PimlicalViewCode.savedCategorySortArray = new Integer[numberOfCategoriesToRead];
	for(int index=0; index<numberOfCategoriesToRead; index++)
		PimlicalViewCode.savedCategorySortArray[index] = read4ByteInt(inStream);	
	
	PimlicalViewCode.savedCategoryArray = new CategoryType[numberOfCategoriesToRead];
	for(int index=0; index<numberOfCategoriesToRead; index++)
		PimlicalViewCode.savedCategoryArray[index] = readCategoryType(inStream);
	
	/*
 *  Prepare the lists of inclusion and exclusion CategoryIDs of each filter
 */
	if(PimlicalView.filterArray != null)
		for(int index=0; index<PimlicalView.filterArray.length; index++)
			FilterItemsForView.ensureCategoryListsUpdated(PimlicalView.filterArray[index]);
	
	/*
	 *  Read in the DialogSizePrimaryArray
	 */
	int numberOfDialogs = read4ByteInt(inStream);
	// Sized to the larger of the stored count and the current array length. Slots beyond the
	// stored count stay null, so a file with fewer dialogs still fits a longer table.
	DialogSizeType[] dialogArray = new DialogSizeType[Math.max(numberOfDialogs, DialogSizes.dialogSizePrimaryArray.length)];		
	for(int index=0; index<numberOfDialogs; index++)
{
		dialogArray[index] = new DialogSizeType();
		JDimension dim = readJDimensionType(inStream);
	if(dim == null)
		dialogArray[index].dim = null;
	else
	{
		dialogArray[index].dim.height = dim.height;
		dialogArray[index].dim.width = dim.width;
	}
		dialogArray[index].x = read4ByteInt(inStream);
		dialogArray[index].y = read4ByteInt(inStream);
}
	DialogSizes.dialogSizePrimaryArray = dialogArray;
	
	/*
 * read in group save names
 */
		int numberOfGroups = read4ByteInt(inStream);
	if(numberOfGroups == 0)
		PimlicalView.groupNamesArray = null;
	else
{
		PimlicalView.groupNamesArray = new String[numberOfGroups];
		for(int index=0; index<numberOfGroups; index++)
		PimlicalView.groupNamesArray[index] = readStringType(inStream);
}
					
	/*
	 *  Read in the SavedObjectArray
	 */
		int numberOfSavedObjects = read4ByteInt(inStream);		
	// 29 is the number of saved-object slots this reader knows. A larger stored count still gets
	// an array that size, but only the first 29 are read.
	if(numberOfSavedObjects > 29)
{
		writeErrorFile("readSystemPreferenceFile()", "SavedObjectArray size larger than Compiled Size - notify Bramble Labs", null);
		MoreCommands.savedObjectArray = new Object[numberOfSavedObjects];
}
	else
		MoreCommands.savedObjectArray = new Object[29];
				
	// Each slot is read only if the stored count covers it, so a shorter file leaves the later
	// slots null. The value type at each index is fixed by this sequence; changing the order or
	// type of a slot breaks existing files.
	if(numberOfSavedObjects > 0)
			MoreCommands.savedObjectArray[0] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 1)   
		MoreCommands.savedObjectArray[1] = readJDimensionType(inStream);
	
	if(numberOfSavedObjects > 2)
		MoreCommands.savedObjectArray[2] = readIntegerType(inStream);
	
	if(numberOfSavedObjects > 3) 
		MoreCommands.savedObjectArray[3] = readStringType(inStream);
	
	if(numberOfSavedObjects > 4)
		MoreCommands.savedObjectArray[4] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 5)
		MoreCommands.savedObjectArray[5] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 6) 
		MoreCommands.savedObjectArray[6] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 7)
		MoreCommands.savedObjectArray[7] = readIntegerType(inStream);
	
	if(numberOfSavedObjects > 8) 
		MoreCommands.savedObjectArray[8] = readIntegerType(inStream);
	
	if(numberOfSavedObjects > 9)
		MoreCommands.savedObjectArray[9] = readStringArray(inStream);
	
	if(numberOfSavedObjects > 10) 
		MoreCommands.savedObjectArray[10] = readIntegerType(inStream);
	
	if(numberOfSavedObjects > 11)
		MoreCommands.savedObjectArray[11] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 12)
		MoreCommands.savedObjectArray[12] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 13) 
		MoreCommands.savedObjectArray[13] = readIntegerType(inStream);
	
	if(numberOfSavedObjects > 14)
		MoreCommands.savedObjectArray[14] = read8ByteInt(inStream);
	
	if(numberOfSavedObjects > 15)
		MoreCommands.savedObjectArray[15] = read8ByteInt(inStream);
	
	if(numberOfSavedObjects > 16) 
		MoreCommands.savedObjectArray[16] = readIntegerType(inStream);

	if(numberOfSavedObjects > 17) 
		MoreCommands.savedObjectArray[17] = readStringType(inStream);

	if(numberOfSavedObjects > 18)
		MoreCommands.savedObjectArray[18] = readStringType(inStream);
	
	if(numberOfSavedObjects > 19)
		MoreCommands.savedObjectArray[19] = readIntegerType(inStream);

	if(numberOfSavedObjects > 20)  
		MoreCommands.savedObjectArray[20] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 21)  
		MoreCommands.savedObjectArray[21] = read8ByteInt(inStream);
	
	if(numberOfSavedObjects > 22)
		MoreCommands.savedObjectArray[22] = readStringType(inStream);
	
	if(numberOfSavedObjects > 23)
		MoreCommands.savedObjectArray[23] = read8ByteInt(inStream);

	if(numberOfSavedObjects > 24) 
		MoreCommands.savedObjectArray[24] = read8ByteInt(inStream);
	
	if(numberOfSavedObjects > 25) 
		MoreCommands.savedObjectArray[25] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 26) 
		MoreCommands.savedObjectArray[26] = readDateType(inStream, null);
	
	if(numberOfSavedObjects > 27)
		MoreCommands.savedObjectArray[27] = readDateType(inStream, null);
	
	// Stored as a 2-byte int; any nonzero value means true.
	if(numberOfSavedObjects > 28)
		MoreCommands.savedObjectArray[28] = ((read2ByteInt(inStream))==0) ? false : true;
 
	// Unknown elements have unknown sizes, so nothing after them can be located. Reading stops
	// here and returns true, skipping the sections below and the Unfiled setup.
	if(numberOfSavedObjects > 29)   // the file holds elements this version does not know
{
		DMB.displayMsgBox("Error reading SystemPreferences.dat file - SystemObjectArray Size ("+numberOfSavedObjects+") has New/Unknown Elements.\n" +
				          "It appears that Pimlical/Android and the Pimlical/Widget are not at the same Major/Minor Version level - Check http://www.bramblelabs.example for latest versions", "System Problem", 0);
		inStream.close();
		return true;
}
		//  read in DialogSizeSecondaryArray
		numberOfDialogs = read4ByteInt(inStream);
		dialogArray = new DialogSizeType[java.lang.Math.max(numberOfDialogs, DialogSizes.dialogSizeSecondaryArray.length)];		
	for(int index=0; index<numberOfDialogs; index++)
{
		dialogArray[index] = new DialogSizeType();
		JDimension dim = readJDimensionType(inStream);
	if(dim == null)
		dialogArray[index].dim = null;
	else
{
		dialogArray[index].dim.height = dim.height;
		dialogArray[index].dim.width = dim.width;
}
		dialogArray[index].x = read4ByteInt(inStream);
		dialogArray[index].y = read4ByteInt(inStream);
}
	DialogSizes.dialogSizeSecondaryArray = dialogArray;
		
		/*
 * Read in imported/subscribed Google Calendar tab list
 */	
		GoogleCalendarIO.googleCalendars = null;
		int numberOfGcals = read4ByteInt(inStream);
		for(int index=0; index<numberOfGcals; index++)
{
			GoogleCalendarIO.googleCalendars = new ImportedCalendarType[numberOfGcals];
		for(index=0; index<numberOfGcals; index++)
			GoogleCalendarIO.googleCalendars[index] = readImportedCalendarType(inStream);
}		
		
	int nextNum = read4ByteInt(inStream);
	// This value must follow the last section. If it is missing, the file layout and this reader
	// disagree, and the exception sends control to recovery.
	if(nextNum == 0x12345678)
		/* do nothing */;
	else
		throw new Exception("Programmed Sentinel Code Missing");
	
		
		inStream.close();
	/*
 *  If there is no category table, create a temporary one holding the
 *  Unfiled category
 */
	if(Category.categoryArray == null)
{
		// Ensures at least an "Unfiled" category exists at index 0, marked native.
		Category.numberOfCategories = 0;
		Category.getCategoryID("Unfiled", 0x00);
		Category.categoryArray[0].nativeCategory = true;
}
	return true;
	}
catch (Exception e)
{
    /*
	 *  Backup up the corrupted SystemPreferences.dat file and write an error
	 *  file
	 */
	String				fPath = 			FileSystemPaths.getTabbedPaneItemsFilePath() + "SystemPreferences";
	// In debug mode a timestamp is appended so that each bad file is kept, rather than one .xxx
	// copy being overwritten.
	if(Prefs.preferenceExists(Prefs.b_debugMode) && Prefs.getBoolean(Prefs.b_debugMode))
			fPath +=	DateType.getDateTimeRightNow().vCalDateTimeString(false);
	File				badFilePath = 		new File(fPath + ".xxx");
	try
	{
		// A failed backup copy is ignored so recovery still runs.
		BackupRestoreDialog.fileCopy(sysFile, badFilePath, true);		
	}
	catch(Exception ignore) { }
	writeErrorFile("readSystemPreferenceFile()", "Error reading SystemPreferences.dat file", e);
	
	try
	{
		inStream.close();
	}
	catch (Exception ignore) { }
	DMB.displayMsgBox("Error Reading System Preference File: "+e, "File Read Error", 0);
	
/*
 *  Attempt to recover by just take off the TimeZone tables
 */
	DateType.timeZoneTable = null;
	// The time zone tables may be only partly read, so both are dropped.
	DstRule.dstRuleTable = null;
	if(!filterArrayReadOk)
{
	/*
	 *  The read failed before or in the middle of the Filter Array,
	 *  so just setup a default filter array
	 */
		PimlicalView.filterArray = new Filter[6];
		// Index 1 must be fully set up before the copyFilter calls below, each of which pairs
		// another entry with it.
		PimlicalView.filterArray[0] = new Filter();
		PimlicalView.filterArray[1] = new Filter();
		PimlicalView.filterArray[2] = new Filter();
		PimlicalView.filterArray[3] = new Filter();
		PimlicalView.filterArray[4] = new Filter();
		PimlicalView.filterArray[5] = new Filter();
		
	/*
 *  Date filter around today
 */
		PimlicalView.filterArray[1].startDateFilter = DateType.getDateRightNow();
		PimlicalView.filterArray[1].endDateFilter = DateType.getDateRightNow();
		// The day before today, derived from a separate date object so the start date itself is
		// not shifted.
		PimlicalView.filterArray[1].startDateMinusOne = DateType.getDateRightNow();
		PimlicalView.filterArray[1].startDateMinusOne.adjustDateByDays(-1);
		// The day after today.
		PimlicalView.filterArray[1].endDatePlusOne = DateType.getDateRightNow();
		PimlicalView.filterArray[1].endDatePlusOne.adjustDateByDays(1);
		PimlicalView.filterArray[1].filterDateType = 2;
	/*
 *  Tasks only filter
 */
		Filter.copyFilter(PimlicalView.filterArray[2], PimlicalView.filterArray[1]);
		PimlicalView.filterArray[2].eventDBFilter |=  3;
		PimlicalView.filterArray[2].filterName = "Tasks_Only";
		PimlicalView.filterArray[2].filterByDateOnly = false;

	/*
 *  Appointments only filter
 */
		Filter.copyFilter(PimlicalView.filterArray[0], PimlicalView.filterArray[1]);
		PimlicalView.filterArray[0].eventDBFilter |=  6;
		PimlicalView.filterArray[0].filterName = "Appts_Only";
		PimlicalView.filterArray[0].filterByDateOnly = false;
		
	/*
 *  Floats only filter
 */
		Filter.copyFilter(PimlicalView.filterArray[3], PimlicalView.filterArray[1]);
		PimlicalView.filterArray[3].eventDBFilter |=  5;
		PimlicalView.filterArray[3].filterName = "Floats_Only";
		PimlicalView.filterArray[3].filterByDateOnly = false;
		
	/*
 *  Hide completed filter
 */
		Filter.copyFilter(PimlicalView.filterArray[4], PimlicalView.filterArray[1]);
		PimlicalView.filterArray[4].floatHandleStatus = true;   /* TRUE */
		PimlicalView.filterArray[4].floatStatusCompleted = false;   /* FALSE */
		PimlicalView.filterArray[4].floatStatusCanceled = false;   /* FALSE */
		PimlicalView.filterArray[4].floatStatusAbsent = false;   /* FALSE */
		PimlicalView.filterArray[4].floatHasSeparateSettingsFilter = true;   /* YES */
		
		PimlicalView.filterArray[4].taskHandleStatus = true;   /* TRUE */
		PimlicalView.filterArray[4].taskStatusCompleted = false;   /* FALSE */
		PimlicalView.filterArray[4].taskStatusCanceled = false;   /* FALSE */
		PimlicalView.filterArray[4].taskStatusAbsent = false;   /* FALSE */
		PimlicalView.filterArray[4].taskHasSeparateSettingsFilter = true;   /* YES */
		
		PimlicalView.filterArray[4].handleApptStatus = true;   /* TRUE */
		PimlicalView.filterArray[4].apptStatusCompleted = false;   /* FALSE */
		PimlicalView.filterArray[4].apptStatusCanceled = false;   /* FALSE */
		PimlicalView.filterArray[4].apptStatusAbsent = false;   /* FALSE */
		PimlicalView.filterArray[4].filterName = "Hide_Completed";
		PimlicalView.filterArray[4].filterByDateOnly = false;

	/*
 *  Show private filter
 */
		Filter.copyFilter(PimlicalView.filterArray[5], PimlicalView.filterArray[1]);
		PimlicalView.filterArray[5].privateRecordSetting = 2;
		PimlicalView.filterArray[5].filterName = "Show_Private";
		PimlicalView.filterArray[5].filterByDateOnly = false;
}
	
	/*
 *  If there is no category table, create a temporary one holding the
 *  Unfiled category
 */
	if(Category.categoryArray == null)
{
	Category.numberOfCategories = 0;
	Category.getCategoryID("Unfiled", 0x00);
	Category.categoryArray[0].nativeCategory = true;
}

	//  drop master templates from the first one that was not read in
		int index = 0;
	// The count is read before each template's fields, so a failure partway leaves later entries
	// null.
	if(PimlicalView.masterTemplateArray != null)
		for(; index < PimlicalView.masterTemplateArray.length; index++)
	if(PimlicalView.masterTemplateArray[index] == null)
		break;
				
	// The message and truncation happen only when a null entry was found. An array that was fully
	// read, or never allocated, is left as it is.
	if(PimlicalView.masterTemplateArray != null && index != PimlicalView.masterTemplateArray.length)
{
		DMB.displayMsgBox(null, "Corruption/Incompatibility found in Master Templates: removing problem templates", "Template Corruption/Incompatibility", 0);
		CALrec[] array = new CALrec[index]; 
		System.arraycopy(PimlicalView.masterTemplateArray, 0, array, 0, index);
		PimlicalView.masterTemplateArray = array;
}
}
	// Returns false even though defaults were installed, so the caller can tell the file was not
	// read in full.
	return false;

}
}
