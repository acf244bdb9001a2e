package BraviVan;

import MiviVio.GoogleDialog;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

public class GoogleCalendarIO{

	public static ImportedCalendarType[] googleCalendars = null;

	private static String syncProblems = "";
	private static boolean syncErrorsSeen = false;
	private static boolean syncFailed = false;
	public static boolean syncInProgress = false;
	private static DateType timeOfThisSync = null;
	private static boolean listOfUIDsPreviouslySyncedWasUpdated = false;
	public static String[] listOfUIDsToRemoveFromFile = null;

	private static String logString;
	private static int eventsUpdated;
	private static int eventsAdded;

	/**
	 * Two records count as identical when every compared field matches. Fields named in the "Don't
	 * need" notes are skipped. With removingDuplicates set, the check also ignores repeat
	 * exceptions, floating due dates of status 0 records, floating target UIDs, link strings and
	 * repeatParentUID. Note, location, urgency and the other String fields are assumed non-null on
	 * calRec1.
	 */
	public static boolean recordsAreIdentical(CALrec calRec1, CALrec calRec2, boolean removingDuplicates){

		if(calRec1.apptStartDateTime.compareDateTimeWith(calRec2.apptStartDateTime) != 0) return false;
		if(calRec1.apptEndDateTime.compareDateTimeWith(calRec2.apptEndDateTime)   != 0) return false;

		if(calRec1.primaryAlarm == null && calRec2.primaryAlarm != null) return false;
		if(calRec1.primaryAlarm != null){
			if(calRec2.primaryAlarm == null) return false;
			if(calRec1.primaryAlarm.intValue() != calRec2.primaryAlarm.intValue()) return false;
		}

		if(calRec1.secondaryAlarm == null && calRec2.secondaryAlarm != null) return false;
		if(calRec1.secondaryAlarm != null){
			if(calRec2.secondaryAlarm == null) return false;
			if(calRec1.secondaryAlarm.intValue() != calRec2.secondaryAlarm.intValue()) return false;
		}

		if(calRec1.thirdAlarm == null && calRec2.thirdAlarm != null) return false;
		if(calRec1.thirdAlarm != null){
			if(calRec2.thirdAlarm == null) return false;
			if(calRec1.thirdAlarm.intValue() != calRec2.thirdAlarm.intValue()) return false;
		}

		if(calRec1.fourthAlarm == null && calRec2.fourthAlarm != null) return false;
		if(calRec1.fourthAlarm != null){
			if(calRec2.fourthAlarm == null) return false;
			if(calRec1.fourthAlarm.intValue() != calRec2.fourthAlarm.intValue()) return false;
		}

		if(calRec1.fifthAlarm == null && calRec2.fifthAlarm != null) return false;
		if(calRec1.fifthAlarm != null){
			if(calRec2.fifthAlarm == null) return false;
			if(calRec1.fifthAlarm.intValue() != calRec2.fifthAlarm.intValue()) return false;
		}

		//Don't need latitude/longitude

		if(!repeatSpecificationsMatch(calRec1, calRec2, removingDuplicates)) return false;


		String ds1 = calRec1.description;   //strip the float tag prefix from floating descriptions before comparing
		String ds2 = calRec2.description;
		if(calRec1.floating != null && calRec2.floating != null) {
			int p1 = calRec1.description.indexOf(PimlicalViewCode.floatTagEnd);
			int p2 = calRec2.description.indexOf(PimlicalViewCode.floatTagEnd);

			// Only when both records are floating, and only for a description that starts with
			// floatTagStart and has floatTagEnd past index 0. The text after the first character
			// of that end tag is compared, so a tagged and an untagged copy can still match.
			if(calRec1.description.startsWith(PimlicalViewCode.floatTagStart) && p1 > 0) ds1 = calRec1.description.substring(p1+1);
			if(calRec2.description.startsWith(PimlicalViewCode.floatTagStart) && p2 > 0) ds2 = calRec2.description.substring(p2+1);
		}

		if(!ds1.equals(ds2)) return false;

		if(!calRec1.note.equals(calRec2.note)) return false;

		if(!calRec1.location.equals(calRec2.location)) return false;

		if(calRec1.status != calRec2.status) return false;

		if(calRec1.type != calRec2.type) return false;

		//Don't need databaseID, tombstoned and dataAddress -- lat/lon
		if(calRec1.floating == null && calRec2.floating != null) return false;
		if(calRec1.floating != null){
			if(calRec2.floating == null) return false;

			if(calRec1.floating.fromTasksDatabase != calRec2.floating.fromTasksDatabase) return false;
			if(calRec1.floating.rescheduleFromCheckoff != calRec2.floating.rescheduleFromCheckoff) return false;

			//Due dates may differ when removing duplicates of status 0 records
			if(!DateType.dateTypesAreIdentical(calRec1.floating.dueDate, calRec2.floating.dueDate)){
				// A due date mismatch is tolerated only while removing duplicates and only for
				// status 0 records.
				if(!removingDuplicates || calRec1.status != 0){
					return false;
				}
			}

			// The target UID is ignored when removing duplicates, so copies that point at
			// different targets collapse together.
			if(!removingDuplicates && !CalendarRecord.UniqueIDsAreEqual(calRec1.floating.targetUniqueID, calRec2.floating.targetUniqueID)) return false;
		}

		//Don't need author unique size
		if(calRec1.icon == null && calRec2.icon != null) return false;
		if(calRec1.icon != null){
			if(calRec2.icon == null) return false;
			// Icons must match byte for byte, including length.
			if(calRec1.icon.length != calRec2.icon.length) return false;
			for(int ix = 0; ix < calRec1.icon.length; ix++){
				if(calRec1.icon[ix] != calRec2.icon[ix]) return false;
			}
		}

		//Don't need offset
		//Don't need unique ID and createDate?

		if(!compareFontIDs(calRec1.fontID, calRec2.fontID)) return false;

		//Don't need eventValue
		if(calRec1.link == null && calRec2.link != null) return false;
		if(calRec1.link != null){
			if(calRec2.link == null) return false;

			//Don't compare descriptions
			if(!removingDuplicates && !calRec1.link.linkString.equals(calRec2.link.linkString)) return false;
		}

		//Don't need attachment length
		if(calRec1.advance == null && calRec2.advance != null) return false;
		if(calRec1.advance != null){
			if(calRec2.advance == null) return false;

			if(calRec1.advance.hasAlarm != calRec2.advance.hasAlarm) return false;
			if(calRec1.advance.advanceSeconds != calRec2.advance.advanceSeconds) return false;
		}

		//Don't need Palm dateEntryMode, dateModMode, Palm repeat key
		//Don't need privacy, publicKeyLength in security?
		if(calRec1.meeting == null && calRec2.meeting != null) return false;
		if(calRec1.meeting != null){
			if(calRec2.meeting == null) return false;

			if(!calRec1.meeting.organizer.equals(calRec2.meeting.organizer)) return false;
			if(!calRec1.meeting.organizerEmail.equals(calRec2.meeting.organizerEmail)) return false;

			// Attendee arrays must be non-null on both records and are compared in order.
			if(calRec1.meeting.attendeeEmail.length != calRec2.meeting.attendeeEmail.length) return false;
			if(calRec1.meeting.attendeeEmail.length > 0){
				for(int ix = 0; ix < calRec1.meeting.attendeeEmail.length; ix++){
					if(!calRec1.meeting.attendeeEmail[ix].equals(calRec2.meeting.attendeeEmail[ix])) return false;
				}
			}

			if(calRec1.meeting.attendeeName.length != calRec2.meeting.attendeeName.length) return false;
			if(calRec1.meeting.attendeeName.length > 0){
				for(int ix = 0; ix < calRec1.meeting.attendeeName.length; ix++){
					if(!calRec1.meeting.attendeeName[ix].equals(calRec2.meeting.attendeeName[ix])) return false;
				}
			}

			if(calRec1.meeting.attendeeRole.length != calRec2.meeting.attendeeRole.length) return false;
			if(calRec1.meeting.attendeeRole.length > 0){
				for(int ix = 0; ix < calRec1.meeting.attendeeRole.length; ix++){
					if(!calRec1.meeting.attendeeRole[ix].equals(calRec2.meeting.attendeeRole[ix])) return false;
				}
			}

			if(calRec1.meeting.attendeeStatus.length != calRec2.meeting.attendeeStatus.length) return false;
			if(calRec1.meeting.attendeeStatus.length > 0){
				for(int ix = 0; ix < calRec1.meeting.attendeeStatus.length; ix++){
					if(!calRec1.meeting.attendeeStatus[ix].equals(calRec2.meeting.attendeeStatus[ix])) return false;
				}
			}
		}
		//Don't need todo, schedule, log
		if(!compareColors(calRec1.foreColor, calRec2.foreColor)) return false;
		if(!compareColors(calRec1.backColor, calRec2.backColor)) return false;

		//Don't need textAttributes

		if(calRec1.priority != calRec2.priority) return false;

		if(!calRec1.urgency.equals(calRec2.urgency)) return false;

		//Don't need importanceString - dueDate

		if(calRec1.secret != calRec2.secret) return false;
		if(!calRec1.shortDescription.equals(calRec2.shortDescription)) return false;
		if(!calRec1.groupKey.equals(calRec2.groupKey)) return false;
		//Don't need duration
		//Don't need creationTimePlusDuration, imported, gtdNext
		if(!removingDuplicates && !CalendarRecord.UniqueIDsAreEqual(calRec1.repeatParentUID, calRec2.repeatParentUID))  return false;
		if(calRec1.isIrregularRepeatParent != calRec2.isIrregularRepeatParent) return false;
		if(!DateType.dateTypesAreIdentical(calRec1.parentExceptionDate, calRec2.parentExceptionDate)) return false;
		if(calRec1.customFields == null && calRec2.customFields != null) return false;
		if(calRec1.customFields != null){
			if(calRec2.customFields == null) return false;
			if(calRec1.customFields.length != calRec2.customFields.length) return false;

			for(int ix = 0; ix < calRec1.customFields.length; ix++){
				if(!calRec1.customFields[ix].equals(calRec2.customFields[ix])) return false;
			}
		}
		if(!calRec1.actionTags.equals(calRec2.actionTags)) return false;
		if(calRec1.webLink != calRec2.webLink) return false;
		if(!calRec1.imagePath.equals(calRec2.imagePath)) return false;
		//Don't need imageViewMode, PictureRec
		//Don't need goToDate or goToRecord, folderListID in appt
		if(!CalendarRecord.UniqueIDsAreEqual(calRec1.templateUID, calRec2.templateUID)) return false;
		//Don't need templates

		return true; //They must be identical
	}
	/**
	 * getRGB includes alpha, so colours that differ only in transparency do not match.
	 */
	private static boolean compareColors(Color c1, Color c2){

		if(c1 == null && c2 != null) return false;
		if(c1 != null && c2 == null) return false;

		if(c1 != null){
			if(c1.getRGB() != c2.getRGB()) return false;
		}
		return true;
	}
	/**
	 * The family name is compared ignoring case, along with size and style. The font's other names
	 * are not compared.
	 */
	private static boolean compareFontIDs(Font f1, Font f2){
		if(f1 == null && f2 != null) return false;
		if(f1 != null && f2 == null) return false;

		if(f1 != null){
			if(!f1.getFamily().equalsIgnoreCase(f2.getFamily())) return false;
			if(f1.getSize()   != f2.getSize())  return false;
			if(f1.getStyle()  != f2.getStyle()) return false;
		}

		return true;
	}
	public static boolean notAMissingGoogleCategory(String catName){ //false only for a Google category with no matching Google calendar
		boolean notMissing = true;
		// A name without the G_ prefix is never reported missing. A G_ name is reported missing
		// while googleCalendars is null or has no case-insensitive importCategory match.
		if(catName.startsWith("G_")){
			notMissing = false;
			if(googleCalendars != null){
				for(int ix = 0; ix < googleCalendars.length; ix++){
					if(googleCalendars[ix].importCategory.equalsIgnoreCase(catName)){
						notMissing = true;
						break;
					}
				}
			}
		}
		return notMissing;
	}
	public static void googleCalendarSyncPreProcessing(){
		timeOfThisSync = DateType.getDateTimeRightNow();
		PimlicalView.setDatabaseStructureChangingFlag();
		syncProblems = "";
		logString = "";
		if(ReadWriteCalendar.debugMode){
			// The old log is deleted here so that the append in post-processing holds only this
			// sync.
			File logFile = new File(Prefs.userPath + "GoogleSync.log");
			if(logFile.exists()) logFile.delete();
		}
		syncErrorsSeen = false;
		syncFailed = false;
		listOfUIDsToRemoveFromFile = null;
		listOfUIDsPreviouslySyncedWasUpdated = false;
		// Pre-processing sets this, and post-processing clears it only after
		// checkForRemovingUIDsFromFile has run.
		syncInProgress = true;
		eventsUpdated = 0;
		eventsAdded = 0;
	}
	public static void googleCalendarSyncPostProcessing(){
		DateType now = DateType.getUTCDateTimeRightNow();
		// The last sync point is stored in UTC, 2 seconds past now.
		now.adjustDateBySeconds(2);

		// A failed sync leaves the previous sync point in place.
		if(!syncFailed) MoreCommands.savedObjectArray[5] = now; //Save current time as last sync time point!

		String dtStamp = DateType.getDateRightNow().longDateString()+", "+DateType.getDateTimeRightNow().longTimeToString() + Prefs.EOL;
		boolean issuesSeen = true;
		if(syncProblems.length() == 0){
			syncProblems = dtStamp + "No problems found on last Sync with Google Calendar" + "\n";
			issuesSeen = false;
		}
		syncProblems += "\nEvents Updated: " + eventsUpdated + "\nEvents Added: " + eventsAdded + "\n";
		// The conflicts dialog is shown when errors were seen. The results dialog is shown when
		// only problems were recorded. With neither, no dialog appears.
		if(syncErrorsSeen) PimlicalViewCode.displayTextString("Synchronization Conflicts/Problems", dtStamp + syncProblems, false, false);
		else if(issuesSeen) PimlicalViewCode.displayTextString("Synchronization Results", dtStamp + syncProblems, false, false);

		// In debug mode the full log and results are appended to the file under userPath.
		// Otherwise only the results are written.
		if(Prefs.getBoolean(Prefs.b_debugMode)) ReadWriteCalendar.appendStringToPath(logString + Prefs.EOL + "=========================================================================" + Prefs.EOL + syncProblems, Prefs.userPath + "GoogleSync.log");
		else                      ReadWriteCalendar.writeStringToFile(syncProblems, "GoogleSync.log");

		PimlicalView.clearDatabaseStructureChangingFlag();
		// This tick is in seconds.
		PimlicalViewCode.lastGoogleRefreshTick = DateType.getMilliseconds()/1000;
		PimlicalView.jLabelNumberOfAppointmentsRef.setText("");

		checkForRemovingUIDsFromFile();

		syncInProgress = false;
	}
	public static void syncAllGoogleCalendars(boolean[] selectionArray, int whereToDraw){ //selection array can be null to import all calendars, else use it
		// These early returns come before pre-processing, so the sync flags are never set when
		// nothing will run.
		if(googleCalendars == null) return;

		if(DateType.timeZoneTable == null || !Prefs.getBoolean(Prefs.b_includeTimeZoneSupport)){
			DMB.displayMsgBox(null, "Syncing with Google Calendar requires that the preference IncludeTimeZoneSupport be set to TRUE! Sync will not take place", "Sync with Google Failed", 0);
			return;
		}

		if(!GoogleDialog.googleLogin(false)) return;

		googleCalendarSyncPreProcessing();

		for(int ix = 0; ix < googleCalendars.length; ix++){
			if(googleCalendars[ix] != null && googleCalendars[ix].active){
				// A non-null selectionArray is indexed in step with googleCalendars and must be at
				// least as long.
				if(selectionArray == null || selectionArray[ix]){
					drawDBName("Accessing Calendar: "+googleCalendars[ix].importName, whereToDraw);
					if(!syncGoogleCalendar(ix, googleCalendars[ix], whereToDraw))
						DMB.displayMsgBox(null, "Unable to import calendar: " + googleCalendars[ix].importName+"\n"+"This calendar could not be read properly", "File Read Failed", 0);
					drawDBName("", whereToDraw);
				}
			}
		}
		googleCalendarSyncPostProcessing();

		// The cache is cleared so the view is rebuilt from the synced records.
		FilterItemsForView.cacheArray = null;
		PimlicalView.repaintMainScreen();
	}
	/**
	 * With the preference on, this pairs a plain category X with G_X when G_X exists; a tasks
	 * record's T_X maps to G_X too. G_X is added only when the record has no G_ category yet. A G_
	 * category maps back to X, or to T_X for tasks records, and sets databaseID to 1 or 0. The
	 * first candidate found ends the search.
	 */
	public static void testForShadowingCategories(CALrec calRec){
		int catID = -1;
		boolean addedGoogleCategory = false;

		if(Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC)){
			for(int ix = 0; ix < calRec.categories.length; ix++){
				String catName = Category.getCategoryName(calRec.categories[ix]);
				if(!catName.startsWith("G_")){
					String otherName;
					if(calRec.floating != null && calRec.floating.fromTasksDatabase && catName.startsWith("T_")) otherName = "G_" + catName.substring("T_".length());
					else otherName = "G_"+catName;

					if(Category.nameExists(otherName)){
						boolean otherGCFound = false;
						for(int i = 0; i < calRec.categories.length; i++){
							if(Category.getCategoryName(calRec.categories[i]).startsWith("G_")) {
								otherGCFound = true;
								break;
							}
						}
						if(!otherGCFound) {
							catID = Category.getCategoryID(otherName, -1);
							addedGoogleCategory = true;
							break;
						}
					}
				} else {
					String otherName;
					if(calRec.floating != null && calRec.floating.fromTasksDatabase) otherName = "T_" + catName.substring("G_".length());
					else otherName = catName.substring("G_".length());
					catID = Category.getCategoryID(otherName, -1);

					if(calRec.floating != null && calRec.floating.fromTasksDatabase) calRec.databaseID = 1;
					else calRec.databaseID = 0;
					break;
				}
			}

			// A category already on the record is not added again. In that case catID becomes -1
			// and the UID steps below are skipped.
			if(catID >= 0){  //check for this being a duplicate and not adding it again
				for(int ix = 0; ix < calRec.categories.length; ix++){
					if(calRec.categories[ix] == catID){
						catID = -1;
						break;
					}
				}

				if(catID >= 0){
					int[] newArray = new int[calRec.categories.length+1];
					System.arraycopy(calRec.categories, 0, newArray, 0, calRec.categories.length);
					calRec.categories = newArray;
					calRec.categories[calRec.categories.length-1] = catID;
					MoreCommands.optimizeCategoryList(calRec);
					calRec.categoriesAsString = Category.getAllCategoryNames(calRec.categories);
				}
			}
		}

		// This requires at least one category. A record whose only category is G_ takes its
		// database from that category. Otherwise it becomes 1 for tasks-floating records and 0
		// unless it is already 3.
		String catName = Category.getCategoryName(calRec.categories[0]);
		if(calRec.categories.length == 1 && catName.startsWith("G_")){
			calRec.databaseID = getDatabaseIdFromCategory(catName);
		} else {
			if(calRec.floating != null && calRec.floating.fromTasksDatabase) calRec.databaseID = 1;
			else if(calRec.databaseID != 3) calRec.databaseID = 0;
		}

		if(catID >= 0){
			if(calRec.databaseID == 0 || calRec.databaseID == 1){ //a pure calendar or tasks database record
				if(calRec.uniqueID.userDateTimeKey == 0){ //need a UID of some kind
					CalendarRecord.createUniqueID(calRec);
					if(Prefs.getBoolean(Prefs.b_synchronizeWithPalmOS)) calRec.isNewRecord = true;
				}
			}

			// addedGoogleCategory is set again here if any G_ category is now present, whether it
			// was just added or was there already.
			for(int i = 0; i < calRec.categories.length; i++){
				if(Category.getCategoryName(calRec.categories[i]).startsWith("G_")) {
					addedGoogleCategory = true;
					break;
				}
			}

			// A calendar or tasks record with no G_ category needs no Google UID. Any other record
			// gets one if it has none and is flagged to be sent to Google.
			if((calRec.databaseID == 0 || calRec.databaseID == 1) && !addedGoogleCategory){      //don't do anything!	not a new google category addition
			} else {
				if(calRec.uniqueID.uidString.length() == 0){
					calRec.uniqueID.uidString = CalendarRecord.getAUniqueIDForGC();
					calRec.needsSyncToGoogle = true;
				}
			}
		}
	}
	public static boolean syncedToGoogleOrNonIssue(CALrec calRec){
		// Records from databases 0 to 3 whose categories don't start with "A_" are outside the
		// sync.
		if(calRec.databaseID < 4 && !calRec.categoriesAsString.startsWith("A_")) return true; //not part of sync

		if(calRec.temporaryUID.equalsIgnoreCase(calRec.uniqueID.uidString)) return false; //hasn't created on other side yet!
		return true;
	}

	/**
	 * For example, "\r\nA\r\n\r\nB\n" becomes "A\nB". Carriage returns are dropped, a blank line
	 * collapses and newlines at both ends are trimmed.
	 */
	private static String removeBlankLines(String msg){
		String fixedStr = Prefs.replaceAllOccurrences(msg, "\r", "");
		fixedStr = Prefs.replaceAllOccurrences(fixedStr, "\n\n", "\n");
		while(fixedStr.startsWith("\n")) fixedStr = fixedStr.substring(1);
		while(fixedStr.endsWith("\n")) fixedStr = fixedStr.substring(0, fixedStr.length() -1);
		return fixedStr;
	}

	private static void appendToLogString(String arg){
		// The log text accumulates only in debug mode.
		if(ReadWriteCalendar.debugMode) logString = logString + arg;
	}

	/**
	 * Two records with no repeat match. Exception lists are compared position by position and by
	 * day only, so the same dates in a different order do not match.
	 */
	public static boolean repeatSpecificationsMatch(CALrec calRec1, CALrec calRec2, boolean removingDuplicates){
		if(calRec1.repeat == null && calRec2.repeat != null) return false;
		if(calRec1.repeat != null){
			if(calRec2.repeat == null) return false;

			if(calRec1.repeat.repeatType != calRec2.repeat.repeatType) return false;
			if(calRec1.repeat.showNextRepeatOnly != calRec2.repeat.showNextRepeatOnly) return false;

			if(!removingDuplicates){
				if(calRec1.repeat.exceptionCount != calRec2.repeat.exceptionCount) return false;
				if(calRec1.repeat.exceptionCount > 0){
					for(int ix = 0; ix < calRec1.repeat.exceptionCount; ix++){
						if(calRec1.repeat.exceptionList[ix].onDifferentDayFrom(calRec2.repeat.exceptionList[ix])) return false;
					}
				}
			}

			if(calRec1.repeat.repeatDay != calRec2.repeat.repeatDay) return false;
			if(calRec1.repeat.repeatDaysOfWeek != calRec2.repeat.repeatDaysOfWeek) return false;
			if(!DateType.dateTypesAreIdentical(calRec1.repeat.repeatEndDate, calRec2.repeat.repeatEndDate)) return false;
			if(calRec1.repeat.repeatEnumeration != calRec2.repeat.repeatEnumeration) return false;
			if(calRec1.repeat.repeatFrequency != calRec2.repeat.repeatFrequency) return false;
			if(calRec1.repeat.repeatMonth != calRec2.repeat.repeatMonth) return false;
			if(calRec1.repeat.repeatStartOfWeek != calRec2.repeat.repeatStartOfWeek) return false;
		}
		return true;
	}
}
