package BraviVan;

import MiviVio.AlarmDialog;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalAboutBox;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;
import TaltaDex.FileSystemPaths;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import javax.swing.JOptionPane;

public class ReadWriteCalendar {

	public static char calendarSource = '?';				// Source of the calendar data (first letter of the platform name, '?' if unknown)
	public static int[] calendarVersion = {1,1,1};			// Format version of the calendar data (Major.Minor.Sub)

	
	// Master Read Code ///////////////////////////////////////////////////////////////////////////////////////

	private static int indexKey;

	// These fields are "version independent" and simply store the appropriate info into the PimlicalView variables
	public static boolean readTabbedPaneItems() {

		// Only a missing PimlicalDBs.dat downgrades the dialog to a warning. Every other failure
		// shows an error.
		int errorIcon = JOptionPane.ERROR_MESSAGE;
		// When SystemPreferences.dat exists it is read instead, and PimlicalDBs.dat is not
		// touched.
		File f = new File(Prefs.userPath + "SystemPreferences" + ".dat");

		if (f.exists())
			return readSystemPreferenceFile(f);
		else
			f = new File(FileSystemPaths.getTabbedPaneItemsFilePath()
						 + "PimlicalDBs" + ".dat");

		ObjectInputStream iSerializer = null;
		// Both arrays are nulled up front so the catch block can tell how far the read got.
		PimlicalView.filterArray = null;
		PimlicalView.masterTemplateArray = null;

		boolean filterArrayReadOk = false;

		try {
			if (!f.exists()) {

				errorIcon = JOptionPane.WARNING_MESSAGE;

				throw new Exception("PimlicalDBs.dat file not found");

			} else {

				FileInputStream underlyingStream = new FileInputStream(f);
				iSerializer = new ObjectInputStream(underlyingStream);

				int i;
				int numberOfItems;

				// A zero count stores null, not an empty array. The same rule holds for the other
				// counted sections.
				numberOfItems = iSerializer.readInt();				// Read the current contents of the Priority Array
				if (numberOfItems == 0) {
					PimlicalView.priorityArray = null;
				} else {
					PimlicalView.priorityArray = new TabSlotType[numberOfItems];
					for (i=0; i<numberOfItems; i++) {
						PimlicalView.priorityArray[i] = (TabSlotType) iSerializer.readObject();
					}
				}

				numberOfItems = iSerializer.readInt();							// First read tells if old format (template count) or new (sentinel -1 followed by source and version)
				if (numberOfItems == 0) {
					PimlicalView.masterTemplateArray = null;
				} else {
					boolean hasFieldDescriptors = false;
					if (numberOfItems == -1) {
						calendarSource = (char) iSerializer.readByte();				// Read the Source Doing the Write, first char of the platform name
						calendarVersion[0] = (int) iSerializer.readByte();			// Read the calendar version
						calendarVersion[1] = (int) iSerializer.readByte();
						calendarVersion[2] = (int) iSerializer.readByte();
						hasFieldDescriptors = calendarVersion[0] > 3 || (calendarVersion[0] == 3 && calendarVersion[1] >= 4);	// Field descriptors are present from version 3.4 on
						numberOfItems = iSerializer.readInt();						// Read the actual count
					} else {
						calendarSource = FileSystemPaths.platformName.charAt(0); 	// This is the older format, so tag it as such
						calendarVersion[0] = 1; calendarVersion[1] = 1; calendarVersion[2] = 1;		// Oldest format version
					}
					PimlicalView.masterTemplateArray = new CALrec[numberOfItems];
					for (int x=0; x<numberOfItems; x++) {
						CALrec c = new CALrec();
						// The record goes into the array before its fields are read, so a failure
						// mid-record leaves it in place and the slots after it null.
						PimlicalView.masterTemplateArray[x] = c;
						do {
							if (iSerializer.available() < 4)						// Ensure there's at least 4 bytes left (probably the -1 sentinel) so, if not, there's a problem (i.e., the File is corrupt)!!!
								throw new Exception("Unexpected EOF in PimlicalDBs.dat - File is corrupt");
							indexKey = iSerializer.readInt();
							if (indexKey == -1)
								break;
							handleReadOfTemplateField_old(c, iSerializer, indexKey, hasFieldDescriptors);
						} while (true);
					}
				}

				// Read the filters
				numberOfItems = iSerializer.readInt();
				boolean hasFieldDescriptors = false;
				// The filter section carries its own header, so calendarSource and calendarVersion
				// end up describing the filters, not the templates.
				if (numberOfItems == -1) {
					calendarSource = (char) iSerializer.readByte();		// Read the Source Doing the Write, first char of the platform name
					calendarVersion[0] = (int) iSerializer.readByte();	// Read the calendar version
					calendarVersion[1] = (int) iSerializer.readByte();
					calendarVersion[2] = (int) iSerializer.readByte();
					// For example, version 3.4 or 4.0 gives true, while 3.3 gives false.
					hasFieldDescriptors = calendarVersion[0] > 3 || (calendarVersion[0] == 3 && calendarVersion[1] >= 4);	// Field descriptors are present from version 3.4 on
					numberOfItems = iSerializer.readInt();			// Read the actual count
				} else {
					calendarSource = FileSystemPaths.platformName.charAt(0); 			// This is the older format, so tag it as such
					calendarVersion[0] = 1; calendarVersion[1] = 1; calendarVersion[2] = 1;		// Oldest format version
				}
				PimlicalView.filterArray = new Filter[numberOfItems];
				for (int x=0; x<numberOfItems; x++) {
					Filter c = new Filter();
					PimlicalView.filterArray[x] = c;
					do {
						indexKey = iSerializer.readInt();
						if (indexKey == -1)
							break;
						handleReadOfFilterField_old(c, iSerializer, indexKey, hasFieldDescriptors);
					} while (true);
				}

				// Past this point the filters are complete, so a later failure keeps them instead
				// of installing the default filter.
				filterArrayReadOk = true;

				numberOfItems = iSerializer.readInt();
				if (numberOfItems == 0) {
					AlarmDialog.pendingSnoozeAlarmTable = null;
				} else {
					AlarmDialog.pendingSnoozeAlarmTable = new PendingSnoozeAlarm[numberOfItems];
					for (i=0; i<numberOfItems; i++) {
						AlarmDialog.pendingSnoozeAlarmTable[i] = (PendingSnoozeAlarm) iSerializer.readObject();
					}
				}

				numberOfItems = iSerializer.readInt();
				if (numberOfItems == 0) {
					PimlicalView.pinnedDates = null;
				} else {
					PimlicalView.pinnedDates = new DateType[numberOfItems];
					for (i=0; i<numberOfItems; i++) {
						PimlicalView.pinnedDates[i] = (DateType) iSerializer.readObject();
					}
				}

				numberOfItems = iSerializer.readInt();
				if (numberOfItems == 0) {
					DateType.timeZoneTable = null;
					DstRule.dstRuleTable = null;
				} else {
					DateType.timeZoneTable = new TimeZoneType[numberOfItems];
					for (i=0; i<numberOfItems; i++) {
						DateType.timeZoneTable[i] = (TimeZoneType) iSerializer.readObject();
					}
					// The time zone objects are always read so the stream stays aligned for the
					// sections that follow.
					if (Prefs.getBoolean(Prefs.b_includeTimeZoneSupport) == false) {		// Time zone support is off: read the tables but don't use them
						DateType.timeZoneTable = null;
						DstRule.dstRuleTable = null;
					}
				}

				numberOfItems = iSerializer.readInt();
				if (numberOfItems == 0) {
					DstRule.dstRuleTable = null;
				} else {
					DstRule.dstRuleTable = new DstRule[numberOfItems];
					for (i=0; i<numberOfItems; i++) {
						DstRule.dstRuleTable[i] = (DstRule) iSerializer.readObject();
					}
				}

				// Read the saved tabs of the last alarm
				numberOfItems = iSerializer.readInt();
				if (numberOfItems == 0) {
					AlarmDialog.savedTabsOfLastAlarm = null;
				} else {
					AlarmDialog.savedTabsOfLastAlarm = new TabSlotType[numberOfItems];
					for (i=0; i<numberOfItems; i++) {
						AlarmDialog.savedTabsOfLastAlarm[i] = (TabSlotType) iSerializer.readObject();
					}
				}

				// Read the categories & descriptions & colors & attributes
				int numberOfCategoriesToRead = iSerializer.readInt();
				// Exactly 512 category IDs are always read, whatever the category count.
				PimlicalViewCode.savedCategoryIDArray = new int[512];
				for (i=0; i<512; i++) {
					PimlicalViewCode.savedCategoryIDArray[i] = iSerializer.readInt();
				}
				PimlicalViewCode.savedCategorySortArray = new Integer[numberOfCategoriesToRead];
				for (i=0; i<numberOfCategoriesToRead; i++) {
					PimlicalViewCode.savedCategorySortArray[i] = iSerializer.readInt();
				}
				PimlicalViewCode.savedCategoryArray = new CategoryType[numberOfCategoriesToRead];
				for (i=0; i<numberOfCategoriesToRead; i++) {
					PimlicalViewCode.savedCategoryArray[i] = (CategoryType) iSerializer.readObject();
				}

				// Ensure the category lists of the filters are up to date
				if (PimlicalView.filterArray != null) {
					for (int x=0; x<PimlicalView.filterArray.length; x++) {
						FilterItemsForView.ensureCategoryListsUpdated(PimlicalView.filterArray[x]);
					}
				}

				// Read the primary dialog sizes
				int numberOfDialogs = iSerializer.readInt();
				// The array is never shorter than the current table, so slots past the file's
				// count stay null.
				DialogSizeType[] dialogArray = new DialogSizeType[Math.max(numberOfDialogs, DialogSizes.dialogSizePrimaryArray.length)];
				for (i=0; i<numberOfDialogs; i++) {
					dialogArray[i] = new DialogSizeType();
					JDimension dim = (JDimension) iSerializer.readObject();
					if (dim == null)
						dialogArray[i].dim = null;
					else {
						dialogArray[i].dim.height = dim.height;
						dialogArray[i].dim.width = dim.width;
					}
					dialogArray[i].x = iSerializer.readInt();
					dialogArray[i].y = iSerializer.readInt();
				}
				DialogSizes.dialogSizePrimaryArray = dialogArray;

				// Read the templates Groupings (names); 0x12345678 is the end sentinel
				int nextNum = iSerializer.readInt();
				if (nextNum != 0x12345678) {
					PimlicalView.groupNamesArray = new String[nextNum];
					for (i=0; i<nextNum; i++) {
						PimlicalView.groupNamesArray[i] = (String) iSerializer.readObject();
					}
					nextNum = iSerializer.readInt();
				}

				// This int is read and discarded, whatever it holds, to move past it.
				if (nextNum != 0x12345678) {
					nextNum = iSerializer.readInt();
				}

				// Read the saved object array
				MoreCommands.savedObjectArray = null;
				if (nextNum != 0x12345678) {
					if (nextNum > 0) {
						// At least 29 slots are kept. With 10 stored objects, slots 10 to 28 stay
						// null.
						MoreCommands.savedObjectArray = new Object[Math.max(nextNum, 29)];
						for (i=0; i<nextNum; i++) {
							MoreCommands.savedObjectArray[i] = (Object) iSerializer.readObject();
						}
					}
					nextNum = iSerializer.readInt();
				}

				// Read the secondary dialog sizes

				if (nextNum != 0x12345678) {
					dialogArray = new DialogSizeType[Math.max(nextNum, DialogSizes.dialogSizeSecondaryArray.length)];
					for (i=0; i<nextNum; i++) {
						dialogArray[i] = new DialogSizeType();
						JDimension jdim = (JDimension) iSerializer.readObject();
						if (jdim == null)
							dialogArray[i].dim = null;
						else {
							dialogArray[i].dim.height = jdim.height;
							dialogArray[i].dim.width = jdim.width;
						}
						dialogArray[i].x = iSerializer.readInt();
						dialogArray[i].y = iSerializer.readInt();
					}
					DialogSizes.dialogSizeSecondaryArray = dialogArray;
					nextNum = iSerializer.readInt();
				}

				// Read the Google calendars
				if (nextNum != 0x12345678) {
					 GoogleCalendarIO.googleCalendars = null;
					if (nextNum > 0) {
						 GoogleCalendarIO.googleCalendars = new ImportedCalendarType[nextNum];
						for (i=0; i<nextNum; i++) {
							GoogleCalendarIO.googleCalendars[i] = (ImportedCalendarType)iSerializer.readObject();
						}
					}
					nextNum = iSerializer.readInt();
				}

				// One more int is read and discarded before the final sentinel check.
				if (nextNum != 0x12345678) {
					nextNum = iSerializer.readInt();
				}

				// Every complete file must end with the sentinel. Anything else is treated as a
				// read failure and handled by the catch below.
				if (nextNum != 0x12345678)
					throw new Exception("Programmed Sentinel on PimlicalDBs.dat File Not Found (usually means file is corrupt OR you are using an older version of Pimlical with a newer version of the PimlicalDBs.dat file)");

				// close file after read
				iSerializer.close();

				DateType oid = (DateType) MoreCommands.getSavedObjectArrayElement(6, Prefs.iDate);
				if (oid.compareDateTimeWith(Prefs.iDate) < 0)
					Prefs.iDate = oid;		// Keep the earlier of the two dates
				return true;
			}
		}
		catch (Exception e) {

			String errString = "Error reading SystemPreferences.dat or PimlicalDBs.dat file";
			String errMsg = errString + ": " + e.toString() +
							"\nEither restore this file from backup (*.bk1/2/3...) - or re-install Pimlical" +
							"\nor proceed (which will create this file with default values when you exit).";

			// For 1.3.x builds, a class mismatch is reported as an upgrade notice, and no error
			// file is written.
			if ( PimlicalAboutBox.pimlicalVersion().contains("1.3.")  &&  (
					e.toString().contains("InvalidClassException") ||
					e.toString().contains("java.lang.ClassNotFoundException"))) {
				DMB.displayMsgBox(null,
						"The upgrade from Pimlical versions prior to 1.3.1 requires re-initialization of the Category Attribute " +
						"Tables, so you will need to re-assign any custom category icons/colors etc. when Pimlical starts up." +
						Prefs.EOL + Prefs.EOL +
						"See menu: HELP | Program Revision History for further details.", "Upgrade Notice",
						JOptionPane.INFORMATION_MESSAGE);				// Make this an Info Dialog
			} else {
				DMB.displayMsgBox(null, errMsg, "File Read Error", errorIcon);
				writeErrorFile("ReadTabbedPaneItems_Error_", errString, e);
			}

			// After any failure the time zone and DST tables are discarded, even if they were read
			// in full.
			DateType.timeZoneTable = null;
			DstRule.dstRuleTable = null;

			if (filterArrayReadOk == false) {
				// The fallback is a single filter covering today, with its bounds running from one
				// day before to one day after.
				PimlicalView.filterArray = new Filter[1];
				PimlicalView.filterArray[0] = new Filter();
				PimlicalView.filterArray[0].startDateFilter = DateType.getDateRightNow();
				PimlicalView.filterArray[0].endDateFilter = DateType.getDateRightNow();
				PimlicalView.filterArray[0].startDateMinusOne = DateType.getDateRightNow(); PimlicalView.filterArray[0].startDateMinusOne.adjustDateByDays(-1);
				PimlicalView.filterArray[0].endDatePlusOne = DateType.getDateRightNow(); PimlicalView.filterArray[0].endDatePlusOne.adjustDateByDays(1);
				PimlicalView.filterArray[0].filterDateType = 2;
			}

			// Check for Master Template Array Setup
			int ix = 0;
			if (PimlicalView.masterTemplateArray != null)
				for (; ix < PimlicalView.masterTemplateArray.length && PimlicalView.masterTemplateArray[ix] != null; ix++)	;

			// Partially read templates are trimmed to the leading non-null entries. With 5
			// templates and a failure inside template 2, slots 0 to 2 are filled, because each
			// record is stored before its fields are read, so ix is 3 and the array keeps 3
			// records, the last one incomplete.
			if (PimlicalView.masterTemplateArray != null && ix != PimlicalView.masterTemplateArray.length) {
			   DMB.displayMsgBox(null,
			   			"Corruption/Incompatibility found in Master Templates: removing problem templates",
			   			"Template Corruption/Incompatibility",
			   			JOptionPane.ERROR_MESSAGE);

				CALrec[] array = new CALrec [ix];
				System.arraycopy(PimlicalView.masterTemplateArray, 0, array, 0, ix);
				PimlicalView.masterTemplateArray = array;
			}

			return false;
		}
	}



}
