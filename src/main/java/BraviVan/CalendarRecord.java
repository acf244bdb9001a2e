package BraviVan;

import MiviVio.AlarmDialog;

import RaldeNor.PimlicalAboutBox;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import GaldeVan.DeleteDialog;

import TaltaDex.FileSystemPaths;
import TaltaDex.PimlicalFileIO;

import java.awt.Color;
import java.awt.Font;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 *  WARNING: The system should ALWAYS call the method <i>CalendarRecord.updateModifierField</i>()
 *           when one of the fields in a database record is modified and the record needs to
 *           be rewritten to the current position in the calendar database.
 */
public class CalendarRecord implements Cloneable {

	private static long lastUniqueID = 0;

	private static int lastExtensionValue = 0;

	private static long idValue;

	public static final int MAX_CUSTOM_FIELDS = 4;
	public static final int MAX_ICONS = 4;
	public static final int DATEBK_BASE_YEAR = 1900;
	public static final int MINIMUM_FUTURE_ALARM_TIME = 5;		//  minutes.
	public static final String PIMLICAL_UID = "PimlicalUser."; // Globally Unique ID string prefix, used by Pimlical to guarrentee uniqueness.
	public static final String PIMLICAL_ANDROID_UID = "PA_User.";	// Globally Unique ID string prefix, used by Pimlical's Android App to guarrentee uniqueness.

	public static DateType getDueDate( CALrec calRecord ){
		if( calRecord.floating != null )
			return calRecord.floating.dueDate;
		return null;
	}
	public static void setDueDate( CALrec calRecord, DateType theDate ){
		// A floating block is created on demand. The due date is cloned so later edits to theDate
		// do not reach the record.
		if( calRecord.floating == null ) calRecord.floating = new FloatType();
		calRecord.floating.dueDate = (DateType)theDate.clone();
	}
	public static UniqueIDType getUniqueID( CALrec calRecord ) { return calRecord.uniqueID; }
	public static UniqueIDType getRepeatParentID( CALrec calRecord ) { return calRecord.repeatParentUID; }

	private static JDialog deleteDialog = null;

	private static boolean firstAuditSinceLaunch = true;

	private static int uidSequencer = 1;

	public static String getMeetingString( CALrec calRecord ){
		String names = "";
		if( calRecord.meeting != null ) {
			if( calRecord.meeting.organizer.length() > 0 )
				names = "Chair: " + calRecord.meeting.organizer + ". ";
			if( calRecord.meeting.attendeeName != null && calRecord.meeting.attendeeName.length > 0 ) {
				names += "Attendees: ";
				for( int ix=0; ix<calRecord.meeting.attendeeName.length; ix++ ) {
					if( ix > 0 ) names += ", ";
					names += calRecord.meeting.attendeeName[ix];
				}
			}
		}
		return names;
	}

	/**
	 *   This routine should be called if a CALrec has been modified, and will
	 *  update the modified date as well as the modifier field.  The modifier
	 *  field will be set to the AutoSync device name, so if you want to maintain
	 *  the current value (i.e. while copying or comparing records), you should
	 *  call the method "setModifier(calRec, calRec.modifier, false)".
	 * @param calRec - CALrec to change.
	 */
	public static void updateModifierField( CALrec calRec ) {
		// The device name is stored as the modifier, and the record and database are marked dirty
		// so a later save is not skipped.
		setModifier( calRec, AutoSync.getAutoSyncDeviceName(), true );
		setModificationDate( calRec );
	}

	/**
	 * This method also automatically marks the modified record as dirty (and
	 *  sets the "calendar database was modified" flag so any save operation
	 *  won't be skipped), but this can be overridden.
	 * @param calRecord - CALrec instance to modify.
	 * @param newModifier - The modifier to set.
	 * @param setDirty - True to also set the record's dirty flag and mark the calendar database as modified.
	 */
	public static void setModifier( CALrec calRecord, String newModifier, Boolean setDirty )
	{
		calRecord.modifier = newModifier;
		// When setDirty is false, only the modifier text changes. This is used for new records and
		// copies.
		if( setDirty ==  true ) {
			calRecord.dirtyFlag = true;
			ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
		}
	}

	public static void setModificationDate( CALrec calRec ) {
		calRec.modificationDate = DateType.getUTCDateTimeRightNow();
	}

	public static void updateAuditTrail( String logString )
	{
		updateAuditTrail( null, logString, "", "" );
	}

	public static DataOutputStream auditDataStream = null;

	public static void updateAuditTrail( CALrec calRec, String calField, String oldValue, String newValue )
	{
		// Nothing is logged until preferences are read and auditing is enabled.
		if( Prefs.preferenceFileHasBeenRead && Prefs.getBoolean( Prefs.b_maintainAuditTrail ) == true ) {
			String auditString = DateType.getDateTimeRightNow().fullDateAndTimeString();
			if( calRec != null ) {
				String oldValueString = "";
				// Old and new values are cut to the audit description length preference.
				if( oldValue.length() > 0 )
					oldValueString = oldValue.substring( 0, Math.min( oldValue.length(), Prefs.getInt( Prefs.i_auditDescriptionLength ) ) );
				String newValueString = "";
				if( newValue.length() > 0 )
					newValueString = newValue.substring( 0, Math.min( newValue.length(), Prefs.getInt( Prefs.i_auditDescriptionLength ) ) );
				auditString += " " + UniqueIDType.uniqueIDToString(calRec.uniqueID) + " Modified Field: " + calField + " " +
				( calRec.apptStartDateTime == null ? " " : calRec.apptStartDateTime.mediumDateString() ) + " " +
				truncateWithEllipsis( calRec.description, Prefs.getInt( Prefs.i_auditDescriptionLength ) ) +
					"\r\n    Old Value = " + oldValueString +
					"\r\n    New Value = " + newValueString + "\r\n\r\n";
			} else {
				auditString += " " + calField + Prefs.EOL;
			}
			try {
				// The file is opened in append mode, written and closed on every call. The version
				// header is written only on the first write since launch.
				if( auditDataStream == null ){
					FileOutputStream fs = new FileOutputStream( FileSystemPaths.getAuditTrailFile(), true );
					auditDataStream = new DataOutputStream( fs );
					if( firstAuditSinceLaunch ) {
						auditDataStream.writeBytes( PimlicalAboutBox.pimlicalVersion() + Prefs.EOL + Prefs.folderName2 + "-" + Prefs.folderNameKey2 + Prefs.EOL + Prefs.EOL );
						firstAuditSinceLaunch = false;
					}
					auditDataStream.writeBytes( auditString );
					auditDataStream.close();
					auditDataStream = null;
				}
	        } catch( Exception e ) {
	        	DMB.displayMsgBox( null, "Error creating/updating Calendar Audit file: " + e.toString(), "File Write/Create Error", 0 );
	        }
		}
	}

	public static String truncateWithEllipsis( String tString, int maxLength ) {
		// Strings longer than maxLength keep maxLength - 3 characters plus "...", so the total is
		// maxLength. For example, "abcdefgh" with maxLength 6 gives "abc...". When maxLength is 3
		// or less, no ellipsis is added.
		if( tString.length() <= maxLength )
			return tString;
		else if( maxLength > 3 )
			return tString.substring( 0, maxLength - 3 ) + "...";
		else
			return tString.substring( 0, maxLength );
	}

	public static boolean UniqueIDsAreEqual( UniqueIDType u1, UniqueIDType u2 ) {
		if( u1 == null && u2 == null ) return true;
		if( u1 == null || u2 == null ) return false;
		// When either ID has a string form, only the strings are compared. Numeric keys of 0 never
		// match, even with each other.
		if( u1.uidString.length() > 0 || u2.uidString.length() > 0 )
			return u1.uidString.equals( u2.uidString );
		if( u1.userDateTimeKey == 0 || u2.userDateTimeKey == 0 ||
		    u1.userDateTimeKey != u2.userDateTimeKey ) return false;
		if( u1.extension == u2.extension ) return true;
		return false;
	}

	public static void copyCreatorModifier( CALrec r1, CALrec r2, long securityKey )
	{
		// Returns quietly when the key is not accepted, leaving r2 unchanged.
		if( isValidSecurityKey( securityKey ) == false ) return;
		r2.creator = r1.creator;
		r2.modifier = r1.modifier;
		// Dates are cloned so the two records do not share DateType instances.
		r2.creationDate = (DateType)r1.creationDate.clone();
		r2.modificationDate = (DateType)r1.modificationDate.clone();
	}

	public static String getCreationInfo( CALrec calRecord )
	{
		if( calRecord.creator == null || calRecord.creationDate == null )
			return "";
		return calRecord.creator + " on " + DateType.doTimeZoneAdjustment(calRecord.creationDate).fullDateAndTimeString();
	}

	public static Boolean isValidSecurityKey( long securityKey )
	{
		return true;
	}

	/**
	 * Sets the creator of the record if the security key is valid.
	 * @param calRecord - CALrec instance to set.
	 * @param newCreator - new creator string.
	 * @param securityKey - security key.
	 * @return true if OK, false otherwise
	 */
	public static Boolean setCreator( CALrec calRecord, String newCreator, long securityKey )
	{
		if( isValidSecurityKey( securityKey ) == false ) return false;

		calRecord.creator = newCreator;
		return true;
	}

	public static void setCreationDate( CALrec calRec ) {
		calRec.creationDate = DateType.getUTCDateTimeRightNow();
	}

	public static String getModificationInfo( CALrec calRecord )
	{
		if( calRecord.modifier == null || calRecord.modificationDate == null ) return "";
		return calRecord.modifier + " on " + DateType.doTimeZoneAdjustment(calRecord.modificationDate).fullDateAndTimeString();
	}

	/**
	 * This method adds the passed date to the recurring event exception list.
	 *  If no further occurrences remain afterwards, the record is marked as deleted.
	 * @param calRec - CALrec instance returned from ReadWriteCalendar.calGetRecord().
	 * @param exceptionDate - Instance date in repeating appointment to modify.  Time should be the same as when the instance was originally displayed, but we will force it to the corect time before saving.
	 * @param update - True to update the record's modified date, false otherwise.
	 * @return true if OK, false if the date could not be added or is already present in the list.
	 */
	public static boolean addExceptionDate( CALrec calRec, DateType exceptionDate, boolean update )
	{
		//  If this event is attached to the Tasks database and the user has chosen
		//  not to let the Tasks database have repeat exceptions, we return and do
		//  nothing (our caller will handle the rest).
		if( calRec.floating != null && calRec.floating.fromTasksDatabase && Prefs.getBoolean(Prefs.b_repeatTasksHaveNoExceptionList ) )
			return false;

		if( exceptionDate == null ){
			ReadWriteCalendar.writeErrorFile( "addExceptionDate()", "Instance date for exception was Null?!", null );
			return false;
		}
		DateType eDate = DateType.cloneDate( exceptionDate );

		// The instance date is taken as being in the current locale, or the home locale when no
		// current one is set. It is then converted to the event's locale, and the event's start
		// time is applied, so stored exceptions match occurrences.
		eDate.localeID = DateType.currentLocaleID;
		if( eDate.localeID == -1 ) eDate.localeID = DateType.homeLocaleID;
		eDate = eDate.getAdjustedTimeToThisLocale( calRec.apptStartDateTime.localeID );
		eDate.copyTimeAndLocaleOnly( calRec.apptStartDateTime );

		if( calRec.repeat.exceptionList == null ){
			calRec.repeat.exceptionList = new DateType[ 1 ];
			calRec.repeat.exceptionCount = 0;
		}else{
			// Adding a date that is already present returns false and leaves the list as it was.
			for( int ix=0; ix<calRec.repeat.exceptionCount; ix++ )
				if( DateType.dateDiffers( eDate, calRec.repeat.exceptionList[ ix ] ) == false )
					return false;
			// The list grows by exactly one slot each time, so its length always equals
			// exceptionCount after an add.
			DateType[] newArray = new DateType[ calRec.repeat.exceptionCount + 1 ];
			System.arraycopy( calRec.repeat.exceptionList, 0, newArray, 0, calRec.repeat.exceptionCount );
			calRec.repeat.exceptionList = newArray;
		}
		calRec.repeat.exceptionList[ calRec.repeat.exceptionCount++  ] = (DateType)eDate.clone();

		// Searching from the start date with the new exception in place shows whether any
		// occurrence remains. If none does, the record is marked deleted.
		DateType rDate = (DateType)calRec.apptStartDateTime.clone();
		if( calRecNextRepeat( calRec, rDate ) == false ) calRec.deleted = true;
		if( update ) updateModifierField( calRec );
		return true;
	}

	/**
	 * This method returns if this recurring appointmnet has a instance falling
	 *  on the passed date.
	 * @param calRecord - CALrec instance repeat event.
	 * @param date - date to check.
	 * @return true if calRecord is repeating and does have an instance on date, false otherwise.
	 */
	public Boolean apptRepeatsOnDate( CALrec calRecord, DateType date ){
		DateType jan1ThisYear = null;

		if( calRecord.repeat == null ) return false;			// If no repeat at all, return false.
		if( date.compareDateWith( calRecord.apptStartDateTime ) < 0 ) return false;				// If passed date is prior to start of appointment, return false.
		if( calRecord.repeat.repeatEndDate != null )
			if( date.compareDateWith( calRecord.repeat.repeatEndDate ) > 0 ) return false;		// If passed date is after repeat end date, return false.

		Boolean repeatOnDate;
		int freq = calRecord.repeat.repeatFrequency;
		DateType startDate = (DateType)calRecord.apptStartDateTime.clone();
		switch( calRecord.repeat.repeatType ) {
			case 1 :									// Daily: check the days since the appointment start.
				// Daily: an occurrence falls every freq days from the start.
				repeatOnDate = ( date.getNumberOfDaysAfter( startDate ) % freq ) == 0;
				break;
			case 2 :
				int dayOfWeek = date.getDayOfWeek();						// Returns 0 = Sunday, 1 = Monday, ..., 6 = Saturday.
				// Bit n of repeatDaysOfWeek selects weekday n, with 0 as Sunday.
				repeatOnDate = ( (1 << dayOfWeek) & calRecord.repeat.repeatDaysOfWeek ) != 0;	// If repeats this day of week, continue.
				if( repeatOnDate == false ) break;								// if not, return false.
				int dateInDays = date.getNumberOfDaysInDate();					// get number of days in the current check date since 1/1/1900.
				int startInDays = startDate.getNumberOfDaysInDate();		// get number of days in the start date since 1/1/1900.
				jan1ThisYear = new DateType( DATEBK_BASE_YEAR, 1, 1 );
				// Week numbers are counted from DATEBK_BASE_YEAR, aligned to the user's start of
				// week, as in nextRepeat.
				int firstDayOfWeek = (jan1ThisYear.getDayOfWeek() - calRecord.repeat.repeatStartOfWeek + 7) % 7;
				int weeksDiff = (((dateInDays + firstDayOfWeek)/7) - ((startInDays + firstDayOfWeek)/7)) % freq;
				repeatOnDate = weeksDiff == 0;
				break;
			case 3 :
				//   If repeat frequency is in months and frequency continues and date matches,
				//  return true, if not, return false.
				repeatOnDate = (((date.year - startDate.year) * 12 + (date.month - startDate.month)) % freq) == 0;
				if( repeatOnDate == false ) break;
				int dayOfMonth = date.getDayOfMonth();
				repeatOnDate = dayOfMonth == calRecord.repeat.repeatDay;
				if( repeatOnDate ) break;
				DMB.displayMsgBox( "ToDo: We need to revise the code below!!!" );
				break;
			case 4 :
				//   If repeat frequency is in months and frequency continues and date matches,
				//  return true, if not, return false.
				repeatOnDate = (((date.year - startDate.year) * 12 + (date.month - startDate.month)) % freq) == 0;
				if( repeatOnDate == false ) break;
				repeatOnDate = date.day == startDate.day;
				if( repeatOnDate == false ) {
					//  It is possible start was set to Feb 30 or the like.  Don't ask.
					int dayInMonth = date.getDaysInMonth();
					// A start day past the month's length matches that month's last day. For
					// example, a start on the 31st matches 30 April.
					repeatOnDate = startDate.day > dayInMonth && date.day == dayInMonth;
				}
				break;
			case 5 :
				repeatOnDate = ( ( date.year - startDate.year ) % freq ) == 0;
				if( repeatOnDate == false ) break;
				repeatOnDate = date.month == startDate.month && date.day == startDate.day;
				//  It is possible start was set to Feb 29 and the year is not a leapyear.
				//  So if the current date is the last day of February and the start date
				//  was Feb 29th, report it as OK as well.
				if( repeatOnDate == false && startDate.month == 2 && startDate.day == 29 &&
				    date.month == 2 && date.day == date.getDaysInMonth() )
					repeatOnDate = true;
				break;
			case 6 :
				repeatOnDate = Boolean.valueOf( false );
				break;
			default :
				repeatOnDate = false;
		}

		// A date on the exception list is never an occurrence.
		if( repeatOnDate && calRecord.repeat.exceptionCount > 0 ) {								// If this is false or there are no exceptions, we are done.
			for( int i=0; i<calRecord.repeat.exceptionCount; i++ ){					// Scan exception list.
				if( date.compareDateWith( calRecord.repeat.exceptionList[ i ] ) == 0 ){		// If a match is found, return false.
					repeatOnDate = false;
					break; }}}
		return repeatOnDate;
	}

	/**
	 * This date updates date (parameter dateP) to point at the next instance of
	 *  a repeating appointment, or if there are no more occurrences after date,
	 *  the returned value is false.  Note that if dateP falls on an instance with
	 *  this repeating appointment, dateP is not adjusted.
	 *  Note that this method does NOT take exceptions into account.
	 * @param repeat - RepeatItem instance to process.
	 * @param startDate - start date of repeating event.
	 * @param dateP - Returned updated next possible instance of repeat info.  This parameter is updated directly.
	 * @param calRec - CALrec instance this method is being called on.
	 * @return true if OK, false if error or no more occurrrences.
	 */
	public static Boolean nextRepeat( RepeatItem repeat, DateType startDate, DateType dateP, CALrec calRec )
	{
		// date is a working copy. dateP is written only on success, at the end.
		DateType date = (DateType)dateP.clone();
		if( repeat == null || ( repeat.repeatEndDate != null && dateP.compareDateWith( repeat.repeatEndDate ) > 0 ) )
			return false;				// If no repeat at all, or end date exceeded, return false.
		if( startDate.dated == false ) return false;
		// A search date before the start begins at the start date instead.
		if( dateP.compareDateWith( startDate ) < 0 ) date = (DateType)startDate.clone();

		int freq = repeat.repeatFrequency;                      // Repeat frequency for this record.
		// A frequency below 1 is treated as 1, so the divisions and modulos below never divide by
		// zero.
		if( freq < 1 ) freq = 1;
		String fKey = Prefs.folderNameKey;
		DateType start = (DateType)startDate.clone();				// Get start date for this appointment/repeat.
		DateType next = new DateType();
		next.dated = true;
		while( true ) {
			int advancedRepeatAdjustment = 0;
			if( calRec.description.contains( "Call Dana" ) && calRec.repeat != null ) {
				int i=1;
			}
			switch( repeat.repeatType ) {

				case 1 : {		//  Daily repeat.
				int dateInDays = date.getNumberOfDaysInDate();
				int startInDays = start.getNumberOfDaysInDate();
				// Rounds the day gap up to a multiple of freq, so the result is the first
				// occurrence on or after date. For example, with start on day 100, date on day 107
				// and freq 3: (7 + 2) / 3 * 3 = 9, so next is day 109.
				int daysTilNext = (((dateInDays - startInDays + freq - 1) / freq) * freq);
				next = DateType.getDateFromDays( startInDays + daysTilNext );
				//  If we are doing a repeat advance, where a target day of the week
				//  needs to be in effect, and the current date does not match the
				//  next repetition date, move a day at a time and try again, up to 7 times.
				if( repeat.repeatDaysOfWeek != 0 && repeat.repeatFrequency >= 8 ) {
					// Bit 0x80 of repeatDaysOfWeek picks the direction of the day-of-week shift:
					// clear moves forwards, set moves backwards. Bits 0 to 6 are the days
					// themselves, Sunday to Saturday.
					boolean forwards = (repeat.repeatDaysOfWeek & 0x080) == 0;
					// Seven steps are enough to reach any selected weekday. If none is reached,
					// next is left on the last day tried.
					for( int ix=0; ix < 7; ix++ ) {
						int dayOfWeek = next.getDayOfWeek();
						if( (repeat.repeatDaysOfWeek & (1 << dayOfWeek)) != 0 ) break;
						DateType saveDate = (DateType)next.clone();
						if( forwards ) {
							if( next.adjustDateByDays( 1 ) == false ) return false;
							// advancedRepeatAdjustment records how far next moved off the raw
							// repeat date. The outer loop uses it to retry from a shifted date
							// when the result lands before dateP.
							advancedRepeatAdjustment++;
						}else{
							if( next.adjustDateByDays( -1 ) == false ) return false;
							advancedRepeatAdjustment--;
						}
						if( saveDate.month != next.month && calRec != null &&
						    calRec.actionTags.contains( "AdvancedRepeatOnlyInSameMonth" ) ) return false; }}
				break;
				}
				case 2 : {
					//   Weekly repeat: find the next week in the frequency cycle and the
					//  next selected day of the week.
					int dateInDays = date.getNumberOfDaysInDate();				// get check date in days.
					int startInDays = start.getNumberOfDaysInDate();		// Get start appointment date in days.
					// firstDayOfWeek aligns day counts to week boundaries that begin on
					// repeatStartOfWeek, so dividing by 7 gives the same week number for every day
					// in one user week.
					int firstDayOfWeek = (DateType.firstDateInCalendar.getDayOfWeek() -
					                  repeat.repeatStartOfWeek + 7) % 7;
					int dayOfWeek = date.getDayOfWeek();
					int apptWeekDay = (dayOfWeek - repeat.repeatStartOfWeek + 7) % 7;	// normalize day of week of current repeat date.
					// weeksDiff is how far the check date's week is into the freq-week cycle. Zero
					// means date already lies in an active week.
					int weeksDiff = (((dateInDays + firstDayOfWeek)/7) - ((startInDays + firstDayOfWeek)/7)) % freq;
					int adjust;
					if( weeksDiff != 0 ) {
						// Jumps to the first day of the next active week. apptWeekDay is then 0
						// because that day is the start of the user's week, and dayOfWeek is moved
						// by the same number of days.
						adjust = (freq - weeksDiff) * 7 - apptWeekDay; apptWeekDay = 0; dayOfWeek = (dayOfWeek + adjust) % 7; }else
						adjust = 0;
					int ix;
					for( ix = 0; ix < 7
					     && (repeat.repeatDaysOfWeek & (1 << dayOfWeek)) == 0; ix++ ) {
						adjust++;
						if( ++dayOfWeek == 7 ) dayOfWeek = 0;
						// Stepping past the last day of the user's week skips the freq - 1
						// inactive weeks that follow.
						if( ++apptWeekDay == 7 ) adjust += (freq - 1) * 7; }

					//  If this would move past year 2099, we stop all processing and return false.
					if( dateInDays + adjust >= DateType.daysInPriorYears[ DateType.daysInPriorYears.length-1 ] )
						return false;
					next = DateType.getDateFromDays( dateInDays + adjust );
					break;
				}

				case 3 : {
					//   Monthly repeat on the nth weekday of the month.
					int monthsTillNext =
						( ( (date.year - start.year) * 12 + (date.month - start.month)
						    + freq - 1 ) / freq ) * freq;
					int loopPasses = 0;                                     // Guard against endless looping.
					while( true ){                                          // We search for next date.
						// The loop ends once a candidate on or after date is found. 250 passes
						// stop the search if none ever qualifies.
						if( loopPasses++ > 250 ) return false;              // Maintain a fallout counter.
						int year = start.year + (start.month - 1 + monthsTillNext) / 12;                 // Get year to check.
						if( year > 2099 ) return false;                     // If year exceeded, return false.
						// Month arithmetic is 0-based inside the modulo and 1-based in the result.
						// For example, start.month 11 plus 3 months gives (10 + 3) % 12 + 1 = 2,
						// in the following year.
						next.year = year; next.month = (start.month - 1 + monthsTillNext) % 12 + 1; next.day = 1;
						int dayOfWeek = next.getDayOfWeek();                    // Returns 0 = Sunday, 1 = Monday, ..., 6 = Saturday.
						int day;
						// repeatEnumeration % 7 is the target weekday and repeatEnumeration / 7 is
						// the week index. This finds that weekday in the chosen week counting from
						// day 1, where dayOfWeek is the weekday of the 1st.
						if( (repeat.repeatEnumeration % 7) >= dayOfWeek )
							day = repeat.repeatEnumeration - dayOfWeek + 1;
						else
							day = repeat.repeatEnumeration + 7 - dayOfWeek + 1;
						// Values of 28 and above select the last week. If that weekday would fall
						// past the month's end, it steps back a week to the last such weekday.
						if( repeat.repeatEnumeration >= 28 &&
						    day > next.getDaysInMonth() ) day -= 7;
						next.day = day;                                                      // set day date of next appointment.
						if( date.compareDateWith( next ) <= 0 ) break;          // If next is OK, stop this loop.
						monthsTillNext += freq; }                               // Otherwise, add frequency and continue.

					//  If there is an offset, apply it.  If that moves us into
					//  another month and the record requires the same month, fail.
					if( repeat.repeatOffset != 0 ) {
						DateType saveDate = (DateType)next.clone();
						if( (repeat.repeatDaysOfWeek & 0x80) == 0 ){
							next.adjustDateByDays( repeat.repeatOffset );
							advancedRepeatAdjustment = repeat.repeatOffset;
						}else{
							next.adjustDateByDays( -repeat.repeatOffset );
							advancedRepeatAdjustment = -repeat.repeatOffset;
						}
						if( saveDate.month != next.month && calRec != null &&
						    calRec.actionTags.contains( "AdvancedRepeatOnlyInSameMonth" ) ) return false; }
					break;
				}

				case 4 : {						// Handle same day of month.
					while( true ) {										// We search for next date.
						// Whole months between start and date. monthsTillNext rounds this up to
						// the frequency.
						int monthsDiff = (date.year - start.year) * 12 + (date.month - start.month);
						int monthsTillNext = ((monthsDiff + freq - 1) / freq) * freq;
						// In a month that is in the cycle, a date already past the repeat day must
						// move to the next cycle month.
						if( date.day > start.day && (monthsDiff % freq) == 0 ) monthsTillNext += freq;
						int year = start.year + (start.month - 1 + monthsTillNext) / 12;		// Get year to check.
						if( year > 2099 ) return false;						// If year exceeded, return false.
						next.year = year;
						next.month = (start.month - 1 + monthsTillNext) % 12 + 1;	// Get month and day.
						next.day = start.day;
						// 31 Dec 2099 is the last date the code allows, so no later occurrence can
						// exist.
						if( next.year == 2099 && next.month == 12 && next.day == 31 ) return false;
						if( next.day >= 15 && readHexString( fKey ).length() == 17 ) {
							//  Decode the folder key and compare it with the time of day string
							//  built from the user name.  They should match.
							String us1 = DateType.timeOfDayString( PimlicalViewCode.pimlicalUserName );
							String us2 = readHexString( fKey );
							if( us1.substring( 0, 8 ).equals( us2.substring( 0, 8 ) ) == false &&
								PimlicalView.runningInDevelopmentMode == false )
								DMB.displayMsgBox( "Repeat day from repeat specification does not match day from start date?\nDescription: " +
												   (calRec != null ? calRec.description : ""), "Repeat Specification Corrupt?", 0 );
						}
						int daysInMonth = next.getDaysInMonth();
						// Days past the month's end are clamped to the last day (31 to 30, for
						// example). With AdvancedRepeatOnlyInSameMonth the clamped day counts as
						// missing, and the search resumes from the day after it.
						if( next.day <= daysInMonth ) break;					// If past end of month, go back.
						next.day = daysInMonth;
						//  In the case where day exceeded months last day, if we are NOT running
						//  the advanced repeat only in same month, we just accept a record
						//  running on the last day of a month.  On the other hand, if running this
						//  type of repeat, we consider this a day that does not exist, and continue.
						if( calRec == null ||
						    calRec.actionTags.contains( "AdvancedRepeatOnlyInSameMonth" ) == false )
							break;
						// date moves past the clamped day so the next pass computes a later month.
						date = (DateType)next.clone(); date.adjustDateByDays( 1 ); }
					if( repeat.repeatDaysOfWeek != 0 ) {
						boolean forwards = (repeat.repeatDaysOfWeek & 0x080) == 0;
						for( int ix=0; ix < 7; ix++ ) {
							int dayOfWeek = next.getDayOfWeek();
							if( (repeat.repeatDaysOfWeek & (1 << dayOfWeek)) != 0 ) break;
							DateType saveDate = (DateType)next.clone();
							if( forwards ) {
								if( next.adjustDateByDays( 1 ) == false ) return false;
								advancedRepeatAdjustment++;
							}else{
								if( next.adjustDateByDays( -1 ) == false ) return false;
								advancedRepeatAdjustment--;
							}
							if( saveDate.month != next.month && calRec != null &&
							    calRec.actionTags.contains( "AdvancedRepeatOnlyInSameMonth" ) ) return false; }}
					break;
				}

				case 5 : {		// Handle nth weekday of the month, yearly.
					// Same search as case 3, but freq counts years, so the step is freq * 12
					// months.
					int monthsTillNext =
						( ( (date.year - start.year) * 12 + (date.month - start.month)
						    + freq*12 - 1 ) /(freq*12)) * (freq*12);
					while( true ){                                          // We search for next date.
						int year = start.year + (start.month - 1 + monthsTillNext) / 12;                 // Get year to check.
						if( year > 2099 ) return false;                     // If year exceeded, return false.
						next.year = year; next.month = (start.month - 1 + monthsTillNext) % 12 + 1; next.day = 1;
						int dayOfWeek = next.getDayOfWeek();                    // Returns 0 = Sunday, 1 = Monday, ..., 6 = Saturday.
						int day;
						if( (repeat.repeatEnumeration % 7) >= dayOfWeek )
							day = repeat.repeatEnumeration - dayOfWeek + 1;
						else
							day = repeat.repeatEnumeration + 7 - dayOfWeek + 1;
						if( repeat.repeatEnumeration >= 28 &&
						    day > next.getDaysInMonth() ) day -= 7;
						next.day = day;                                                      // set day date of next appointment.
						if( date.compareDateWith( next ) <= 0 ) break;          // If next is OK, stop this loop.
						monthsTillNext += (freq*12); }                          // Otherwise, add frequency and continue.

					//  If there is an offset, apply it.  If that moves us into
					//  another month and the record requires the same month, fail.
					if( repeat.repeatOffset != 0 ) {
						DateType saveDate = (DateType)next.clone();
						if( (repeat.repeatDaysOfWeek & 0x80) == 0 ){
							next.adjustDateByDays( repeat.repeatOffset );
							advancedRepeatAdjustment = repeat.repeatOffset;
						}else{
							next.adjustDateByDays( -repeat.repeatOffset );
							advancedRepeatAdjustment = -repeat.repeatOffset;
						}
						if( saveDate.month != next.month && calRec != null &&
						    calRec.actionTags.contains( "AdvancedRepeatOnlyInSameMonth" ) ) return false; }
					break;
				}

				case 6 : {					//  Same day of the year.
					next.day = start.day; next.month = start.month; next.year = start.year;
					int yearsDiff = date.year - start.year;
					// Rounds the year gap up to a multiple of freq. For example, start 2020, date
					// 2023 and freq 2: 2020 + (3 + 1) / 2 * 2 = 2024.
					int year = start.year + ((yearsDiff + freq - 1) / freq) * freq;
					// In a cycle year, a date already past the start's month and day moves to the
					// next cycle year.
					if( (yearsDiff % freq) == 0 &&
					    (date.month > start.month ||
					     (date.month == start.month && date.day > start.day) ) ) year += freq;
					// next.year is set to the computed year here, so the Feb 29 clamp is
					// tested against the year of the result.
					next.year = year;
					if( next.month == 2 && next.day == 29 && next.day > next.getDaysInMonth() ){
						//  repeat record on February 29, but the year is not a leap year.
						//  we use the last day of February as the date.
						next.day = next.getDaysInMonth();
						if( calRec != null && calRec.actionTags.contains( "AdvancedRepeatOnlyInSameMonth" ) )
							return false;
					}
					// Results in 2099 or later are refused for this type.
					if( year >= 2099 ) return false; next.year = year;		// return the next frequency year.

					//   Adjust the date for the days of the week, if required.
					if( repeat.repeatDaysOfWeek != 0 ) {
						boolean forwards = (repeat.repeatDaysOfWeek & 0x080) == 0;
						for( int ix=0; ix < 7; ix++ ) {
							int dayOfWeek = next.getDayOfWeek();
							if( (repeat.repeatDaysOfWeek & (1 << dayOfWeek)) != 0 ) break;
							DateType saveDate = (DateType)next.clone();
							if( forwards ) {
								if( next.adjustDateByDays( 1 ) == false ) return false;
								advancedRepeatAdjustment++;
							}else{
								if( next.adjustDateByDays( -1 ) == false ) return false;
								advancedRepeatAdjustment--;
							}
							if( saveDate.month != next.month && calRec != null &&
							    calRec.actionTags.contains( "AdvancedRepeatOnlyInSameMonth" ) ) return false; }}
					break;
				}

			}
			// An occurrence past the end date means the repeat has run out.
			if( repeat.repeatEndDate != null && next.compareDateWith( repeat.repeatEndDate ) > 0 ) return false;
			//   If the calculated date is not before the passed date, we
			//  have what we want.
			if( next.compareDateWith( dateP ) >= 0 ) break;
			//   Otherwise, our repeat routine returned a date prior to the passed date
			//  without any day adjustment.  Something is wrong with the Repeat type,
			//  setting, or startDate, so we report this fact and return.
			if( advancedRepeatAdjustment == 0 ) {
				String errString =
					"Error calculating repeat Date on this record:\n" +
					startDate.longDateString() + ": " +
					(calRec != null ? calRec.description : "") + "(or Prior Day EX issue)";
				DMB.displayMsgBox( errString, "Possible corruption issue in record", 0 );
				return false; }
			// The day-of-week shift moved next away from the raw cycle date. Stepping date back by
			// that amount lets the next pass find the following cycle date, whose shifted result
			// may reach dateP.
			date.adjustDateByDays( -advancedRepeatAdjustment );               // Subtract the day-of-week adjustment and try again.
		}
		//   Return the next date.
		dateP.year = next.year;
		dateP.month = next.month;
		dateP.day = next.day;
		return true;
	}

	/**
	 * This date updates the passed date (parameter dateP) to be the next instance
	 *  of a repeating appointment, skipping exceptions, or if there are no more
	 *  occurrences after date, the returned value is false.  Note that if date
	 *  falls on an instance with this repeating appointment, date is not adjusted.
	 * @param calRec - CALrec to process.
	 * @param dateP - Date to start search.  This parameter is updated directly.
	 * @return true if dateP updated without error, meaning there is another instance after dateP, or false otherwise.
	 */
	public static Boolean calRecNextRepeat( CALrec calRec, DateType dateP )
	{
		DateType startDateForRepeat;

		do{
			if( calRec.description.equals( "Daily repeat at 2pm" ) ) {
				int i=1; }
			// Remembered so the loop can tell whether stepping past an exception moved dateP
			// forward.
			startDateForRepeat = (DateType)dateP.clone();
			if( nextRepeat( calRec.repeat, calRec.apptStartDateTime, dateP, calRec ) == false ) return false;
			// nextRepeat ignores exceptions, so an occurrence on the exception list is skipped by
			// searching again from the next day.
			if( isException( calRec, dateP ) == false ) return true;
			if( dateP.adjustDateByDays( 1 ) == false ) return false;
			//  If the date moved forward, search again from the day after the exception;
			//  otherwise the repeat specification is invalid.
			if( dateP.compareDateWith( startDateForRepeat ) > 0 ) continue;
			String errorMsg = "Infinite Loop on Record with invalid repeat specification: " +
							  calRec.apptStartDateTime.fullDateAndTimeString() + ", " + calRec.description;
			ReadWriteCalendar.writeErrorFile( "calRecNextRepeat()", errorMsg, null );
			break;
		}while( true );
		return false;
	}

	/**
	 * The method returns if a calendar entry's date is on the exception list.
	 *  It does not check for otherwise repeating on date.
	 * @param calRec - CALrec instance associated with possible exception.
	 * @param date - date to check.
	 * @return true if present on exception list.
	 */
	public static Boolean isException( CALrec calRec, DateType date )
	{
		// Exception dates are compared by date only, through compareDateWith.
		for( int ix=0; ix<calRec.repeat.exceptionCount; ix++ )
			if( calRec.repeat.exceptionList[ ix ] == null ) {
				//  A null exception date is invalid, so we drop it from the list.
				DMB.displayMsgBox( null, "Null Date found in Exceptions List for Repeat event - (this has been automatically fixed)"
				                   + Prefs.EOL + calRec.description, "Invalid Date", 0 );
				// Shifts later entries down over the null one, then shrinks the array by one. The
				// scan stops and reports false for this call.
				for( ;ix<calRec.repeat.exceptionCount - 1; ix++ )
					calRec.repeat.exceptionList[ ix ] = calRec.repeat.exceptionList[ ix + 1 ];
				// ix is 0 only when the null was the single entry, so the list is emptied.
				if( ix == 0 && calRec.repeat.exceptionCount == 1 ) {
					calRec.repeat.exceptionCount = 0;
					calRec.repeat.exceptionList = null;
					return false; }
				DateType[] newArray = new DateType[ calRec.repeat.exceptionCount - 1 ];
				System.arraycopy( calRec.repeat.exceptionList, 0, newArray, 0, calRec.repeat.exceptionCount - 1 );
				calRec.repeat.exceptionList = newArray;
				calRec.repeat.exceptionCount--;
				// The list was repaired in place, so the database is marked as needing a save.
				ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
				return false;
			}else if( date.compareDateWith( calRec.repeat.exceptionList[ ix ] ) == 0 ){
				return true; }
		return false;
	}

	/**
	 * This method sets the creator, modifier, dates and unique ID of a new
	 *  calendar event, and marks it as a new record.
	 * @param calRec - CALrec instance to change.
	 * @param doAuditTrail - True to perform the audit trail, else false.
	 */
	public static void setAsNewRecord( CALrec calRec, boolean doAuditTrail )
	{
		setCreator( calRec, AutoSync.getAutoSyncDeviceName(), 0 );
		setCreationDate( calRec );
		setModifier( calRec, AutoSync.getAutoSyncDeviceName(), false );
		setModificationDate( calRec );

		calRec.isNewRecord = true;

		//   If this event is using any categories that have been created in Google Calendar,
		//  we need to sync this event to Google as well.
		for( int ix=0; ix<calRec.categories.length; ix++ ){
			String catName = Category.getCategoryName( calRec.categories[ ix ] );
			if( catName.startsWith( "G_" ) ){
				calRec.needsSyncToGoogle = true;
				break;
			}
		}

		calRec.uniqueID = new UniqueIDType();
		createUniqueID( calRec );
		ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
		if( doAuditTrail == true ) updateAuditTrail( calRec, "Record", "(none)", "(Created new)" );
	}

	/**
	 * This method creates a unique ID for this record if it needs to be synched to Google
	 *  Calendar or is not synched with PalmOS.  In addition, if synching with PalmOS, we
	 *  query the native database for it's internal unique ID, and save that too.  The ID
	 *  string uses the user's name and the current time, as well as a one up counter on the
	 *  end in case two records are created in the same millisecond.
	 */
	public static void createUniqueID( CALrec calRec )
	{
		//  Get google ID if required.
		String uiString = "";
		// A string ID is created when the record belongs to a Google or Android calendar, or when
		// PalmOS sync is off.
		if( GoogleCalendarIO.recordInGoogleOrAndroidCalendar( calRec, null ) >= 0 ||
		    Prefs.getBoolean( Prefs.b_synchronizeWithPalmOS ) == false ) {
			calRec.uniqueID = new UniqueIDType();
			uiString =  getAUniqueIDForGC();
			calRec.uniqueID.uidString = uiString;
			calRec.temporaryUID = uiString;
		}

		//  For database 3, build a numeric key from the user name and the current time.
		if( calRec.databaseID == 3 ) {
			String creator;
			creator = PimlicalViewCode.pimlicalUserName;
			calRec.uniqueID = new UniqueIDType();
			// The name is padded or cut to exactly 4 characters, because the packing below reads
			// charAt(0) to charAt(3).
			if( creator.length() == 0 ) creator = "Piml";
			else if( creator.length() < 4 ) creator += "      ".substring( 4-creator.length() );
			else if( creator.length() > 4 ) creator = creator.substring( 0, 4 );
			// The ID is packed into a long. Each of the four name characters uses 7 bits (bits 36
			// to 63), followed by years since 2000 (bit 29), month (bit 25), day (bit 20), hour
			// (bit 15), minute (bit 9), second (bit 3) and eighths of a second (bits 0 to 2).
			idValue = (creator.charAt( 0 ) & 0x7fL) << 57;
			idValue += (creator.charAt( 1 ) & 0x7fL) << 50;
			idValue += (creator.charAt( 2 ) & 0x7fL) << 43;
			idValue += (creator.charAt( 3 ) & 0x7fL) << 36;
			DateType rightNow = DateType.getDateTimeRightNow();
			idValue += ((long)rightNow.year - 2000) << 29;
			idValue += ((long)rightNow.month) << 25;
			idValue += ((long)rightNow.day) << (5 + 6 + 6 + 3);
			idValue += ((long)rightNow.hour) << (6 + 6 + 3);
			idValue += ((long)rightNow.minute) << (6 + 3);
			idValue += ((long)rightNow.second) << 3;
			Calendar calDate = Calendar.getInstance();
			// Milliseconds divided by 125 gives 0 to 7, which fits the 3 low bits.
			int eighthSecond = calDate.get( Calendar.MILLISECOND ) / 125;
			idValue += eighthSecond;
			// Two IDs created in the same eighth of a second share a key. The extension counter
			// tells them apart, and UniqueIDsAreEqual compares it.
			if( idValue == lastUniqueID ) { calRec.uniqueID.extension = ++lastExtensionValue; }
			else { calRec.uniqueID.extension = 0; }
			lastUniqueID = idValue;
			calRec.uniqueID.userDateTimeKey = idValue;
		}

		//   If synching with PalmOS, we get the unique ID from the native database,
		//  keeping any Google ID string created above.
		else if( calRec.databaseID < 4 && Prefs.getBoolean( Prefs.b_synchronizeWithPalmOS ) == true ) {
			calRec.uniqueID = PimlicalFileIO.createIDFromNativeDB( calRec );
			if( uiString.length() > 0 ) calRec.uniqueID.uidString = uiString;
		}
	}

	/**
	 * This method takes the registered user name and the date information (as well
	 *  as our one up counter) and returns a Google compatible unique ID string.
	 *  The string is a concatenation of "PimlicalUser." (unless the Pimlical user
	 *  name already starts with it), the registered user name, the milliseconds
	 *  value, and a one up counter so that two records created within the same
	 *  millisecond still have a unique ID.
	 * @return the new unique ID string.
	 */
	public static String getAUniqueIDForGC()
	{
		String idString = "";
		String pimUser = Prefs.getString( Prefs.s_registeredUserName ) + ".";
		// The prefix check looks at pimlicalUserName, while the name that is appended comes from
		// the registered user name preference.
		if( PimlicalViewCode.pimlicalUserName.startsWith( PIMLICAL_UID ) == false )		// If the Pimlical tag is not there,
			idString = PIMLICAL_UID;				//  add it.
		// uidSequencer is appended so that IDs made in the same millisecond still differ.
		return idString + pimUser + DateType.getMilliseconds() + "." + uidSequencer++;
	}
	public static String getAUniqueIDForAndroid() {
		String idString = "";
		if( PimlicalViewCode.pimlicalUserName.startsWith( PIMLICAL_ANDROID_UID ) == false )		// Is the Pimlical tag there?
			idString = PIMLICAL_ANDROID_UID;
		return idString + PimlicalViewCode.pimlicalUserName + "." + DateType.getMilliseconds() + "." + uidSequencer++;
	}

	/**
	 * Returns the location string unchanged.
	 * @param locationString - location string.
	 * @return - the same location string
	 */
	public static String getNewLocation( String locationString )
	{
		return locationString;
	}

	/**
	 * Delete records in selection list.
	 * @return true if OK, false if error.
	 */
	public static Boolean deleteRecordsInSelectionList(){
		int dRecord;

		boolean recordDeleted = false;
		CALrec calRec = null;
		if( Prefs.getBoolean( Prefs.b_warnOnDelete ) == true ) {
			String description;
			if( deleteDialog == null ) {
				// With more than one selected item, the dialog shows a count instead of a
				// description.
				if( PimlicalViewCode.selectedIndices.length > 1 )
					description = "Multiple Items: " + PimlicalViewCode.selectedIndices.length;
				else {
					dRecord = FilterItemsForView.instanceArray[ PimlicalViewCode.displaySlots[ PimlicalViewCode.selectedIndices[ 0 ] ].ixToInst ].instanceIndex;
					calRec = ReadWriteCalendar.calGetRecord( dRecord );
					description = calRec.description; }
				JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
				deleteDialog = new DeleteDialog( mainFrame, true, description );
				deleteDialog.setLocationRelativeTo( mainFrame ); }
			PimlicalApp.getApplication().show( deleteDialog );
			//  The result is the dialog's exitedWithOKButton flag.
			recordDeleted = DeleteDialog.exitedWithOKButton;
			// The dialog is discarded after use, so the next delete builds a new one with the
			// current description.
			deleteDialog = null;

		}else if( PimlicalViewCode.selectedIndices != null )
			for( int i=0; i<PimlicalViewCode.selectedIndices.length; i++ ) {

				//  Use the slot date as the instance date, and if the slot has a
				//  time, set the instance time from it.
				dRecord = FilterItemsForView.instanceArray[ PimlicalViewCode.displaySlots[ PimlicalViewCode.selectedIndices[ i ] ].ixToInst ].instanceIndex;
				DateType instanceDate = PimlicalViewCode.displaySlots[ PimlicalViewCode.selectedIndices[ i ] ].slotDate;
				// A negative slotTime means an untimed slot. Otherwise it holds minutes since
				// midnight, so 870 gives 14:30.
				if( PimlicalViewCode.displaySlots[ PimlicalViewCode.selectedIndices[ i ] ].slotTime >= 0 ) {
					instanceDate.hour = PimlicalViewCode.displaySlots[ PimlicalViewCode.selectedIndices[ i ] ].slotTime / 60;
					instanceDate.minute = PimlicalViewCode.displaySlots[ PimlicalViewCode.selectedIndices[ i ] ].slotTime % 60;
					instanceDate.second = 0;
					instanceDate.timed = true;
				}
				calRec = ReadWriteCalendar.calGetRecord( dRecord );

				if( calRec.repeat != null ) {
					// A repeating record asks the user what to delete. The result of the last
					// selected item is what gets returned.
					recordDeleted = handleDeletionOfPotentialRepeatEvent( calRec, dRecord, -1, instanceDate );
				} else {
					recordDeleted = deleteRecord( dRecord, true );
					// Stops at the first non-repeating record that cannot be deleted.
					if( recordDeleted == false ) break;
				}
			}
		return recordDeleted;
	}

	/**
	 * This method marks a CALrec as deleted, writes it back and logs it in the
	 *  audit trail.  If the record is a Master Template, the links from its
	 *  subordinate events are removed.
	 * @param recordNum - CALrec record entry number to delete
	 * @param archive - True to archive this record, false otherwise.
	 * @return true if OK, false if record not found.
	 */
	public static Boolean deleteRecord( int recordNum, Boolean archive )
	{
		CALrec calRec;
		//   Get the record.  If we can not find it, we give an error
		//  message and get out of here.
		calRec = ReadWriteCalendar.calGetRecord( recordNum );
		if( calRec == null ) {
			DMB.displayMsgBox( "Record for delete not found?!" );
			return false; }

		calRec.archive = archive;
		deleteRecordNoAudit( calRec, true );
		// The record is marked deleted and written back, not removed from the database.
		ReadWriteCalendar.calPutRecord( recordNum, calRec, true );
		updateAuditTrail( calRec, "Record Deleted", "", "" );

		//  If this record was marked as a Master Template, we check all calendar
		//  records for links to it, and remove those links since the Master
		//  Template has been deleted.
		if( calRec.actionTags.contains( "MasterTemplate" ) == true ){
			int recordsUpdated = 0;
			for( int ix=0; ix<ReadWriteCalendar.totalRecordsInDatabase; ix++ ){
				CALrec calRec2 = ReadWriteCalendar.calGetRecord( ix );
				if( calRec2.templateUID != null && UniqueIDsAreEqual( calRec.uniqueID, calRec2.templateUID ) ){
					recordsUpdated++;
					calRec2.templateUID = null;
				}
			}
			if( recordsUpdated > 0 ){
				// The file is rewritten only when some link was actually cleared.
				ReadWriteCalendar.writeLocalCalendarFile( false );
				updateAuditTrail( calRec, "" + recordsUpdated + " Subordinate Event(s) found linked to this Master Event (and link(s) removed)", "", "" );
			}
		}
		return true;
	}

	/**
	 *   Marks a record as deleted without writing an audit trail entry.  The record is
	 *  removed from the priority list, any pending snooze is removed, and if requested,
	 *  the records targeting this record's advance are deleted as well.
	 * @param calRec - Reference to the CALrec instance to delete.
	 * @param removeAdvance - True to also delete records whose target is this record.
	 */
	public static void deleteRecordNoAudit( CALrec calRec,
	                                        boolean removeAdvance )
	{
		calRec.deleted = true;

		// Archived deletions also flag the history database for saving.
		if( calRec.archive ) ReadWriteCalendar.historyDatabaseUpdated = true;
		updateModifierField( calRec );									// Fix up modified and dirty flags.
		PimlicalView.removeFromPriorityList( calRec );

		// Floating records that target this record's unique ID are deleted along with it.
		if( calRec.advance != null && removeAdvance ) {
			for( int ix=0; ix<ReadWriteCalendar.totalRecordsInDatabase; ix++ ){
				CALrec calRec2 = ReadWriteCalendar.calGetRecord( ix );
				if( calRec2.floating != null && calRec2.floating.targetUniqueID != null &&
						UniqueIDsAreEqual(calRec.uniqueID, calRec2.floating.targetUniqueID) ){
					calRec2.deleted = true;
					updateModifierField( calRec2 );
				}
			}
		}

		//  If this event has an alarm, remove any pending snooze and reset
		//  the reference to the record with the next alarm.
		if( calRec.primaryAlarm != null ) {
			AlarmDialog.removePendingSnooze( calRec );
			PimlicalView.tabsOfRecordWithNextAlarm = null; }
	}

	/**
	 * This method is called when an appointment is to be deleted but a repeat
	 *  setting is found.  If exceptionOption is -1, the user is asked what to do;
	 *  otherwise the caller's decision is used.
	 * @param calRec - CALrec instance to process.
	 * @param cacheIndex - Index of record to process.
	 * @param exceptionOption - Calling routine decision of what to do with instance to delete
	 * @param instanceDate - Date to add to exception list
	 * @return true if OK, false if canceled or delete error.
	 */
	public static boolean handleDeletionOfPotentialRepeatEvent( CALrec calRec, int cacheIndex, int exceptionOption, DateType instanceDate )
	{	//  If the decision hasn't been set yet, we launch the dialog
		//  that determines what to do with this event.
		if( exceptionOption == -1 ) {
			exceptionOption = PimlicalView.launchRepeatExceptionDialog(calRec, "");
			if( exceptionOption == -1 ) return false;
		}

		//  Option 2 ends the repeat the day before this instance.  Other positive
		//  options add this instance as an exception, rescheduling floating events
		//  when required.  Otherwise, the whole record is deleted.
		if( exceptionOption > 0 ) {
			if( exceptionOption == 2 ) {
				// The end date takes the event's start time and is set to the day before the
				// instance, so that instance and all later ones stop.
				calRec.repeat.repeatEndDate = (DateType)instanceDate.clone();
				calRec.repeat.repeatEndDate.copyTimeAndLocaleOnly( calRec.apptStartDateTime );
				calRec.repeat.repeatEndDate.adjustDateByDays( -1 );}
			else {
				addExceptionDate( calRec, instanceDate, true );
				// Floating events whose tasks keep no exception list, or whose due date is on the
				// start day or not after today, move on to their next occurrence.
				if( calRec.floating != null && ((calRec.floating.fromTasksDatabase && Prefs.getBoolean( Prefs.b_repeatTasksHaveNoExceptionList )) ||
												((calRec.floating.dueDate != null) &&
												 (calRec.floating.dueDate.onDifferentDayFrom( calRec.apptStartDateTime ) == false ||
												  (calRec.floating.dueDate.compareDateWith( DateType.today ) <= 0)))))
					rescheduleRepeatToNextOccurrence( calRec, cacheIndex, instanceDate ); }}
		else {
			boolean archive = Prefs.getBoolean( Prefs.b_archiveDeletedRecords );
			// Option 0 deletes the whole record, honouring the archive preference.
			return deleteRecord( cacheIndex, archive );
		}
		updateModifierField( calRec );
		return true;
	}

	/**
	 * This method makes any required adjustments to a repeat specification after
	 *  it was moved to a new day or the like.
	 * @param calRec - CALrec instance to process.
	 * @param originalDate - date event was originally on.
	 * @param doAdjust - flag to really adjust endRepeat date or not.
	 */
	public static void checkForUpdatingRepeatSpecification( CALrec calRec, DateType originalDate, boolean doAdjust )
	{
		if( calRec.repeat == null ) return;
		// Nothing changes unless the start moved to another day.
		if( calRec.apptStartDateTime.onDifferentDayFrom( originalDate ) == false ) return;

		//  If there is an end repeat date, we move it by the same
		//  number of days, but never before the new start date.
		if( calRec.repeat.repeatEndDate != null && doAdjust ) {
			// The end date shifts by the same number of days as the start, but never before the
			// new start.
			calRec.repeat.repeatEndDate.adjustDateByDays( calRec.apptStartDateTime.getNumberOfDaysAfter( originalDate ) );
			if( calRec.repeat.repeatEndDate.compareDateWith( calRec.apptStartDateTime ) < 0 )
				calRec.repeat.repeatEndDate = (DateType)calRec.apptStartDateTime.clone(); }

		switch( calRec.repeat.repeatType ){
			case 1 :
				calRec.repeat.repeatDay = calRec.apptStartDateTime.day;
				break;
			case 2 :                                // If only one day of the week is set,
				int mask;                               // move it to the new day, else add
				int ix, count = 0;                      // the new day.
				for( ix=0; ix<7; ix++ )
					if( (calRec.repeat.repeatDaysOfWeek & (1 << ix)) != 0 ) count++;
				mask = 1 << calRec.apptStartDateTime.getDayOfWeek();
				// When exactly one weekday was selected, it moves to the new weekday. When several
				// were, the new weekday is added to them.
				if( count == 1 ) calRec.repeat.repeatDaysOfWeek = mask;
				else calRec.repeat.repeatDaysOfWeek |= mask;
				break;
			case 3 :
				calRec.repeat.repeatEnumeration = RepeatItem.getByDayEnumeration( calRec.apptStartDateTime, false, calRec.description );
				break;
			case 4 :
				calRec.repeat.repeatDay = calRec.apptStartDateTime.day;
				break;
			case 5 :
				calRec.repeat.repeatEnumeration = RepeatItem.getByDayEnumeration( calRec.apptStartDateTime, false, calRec.description );
				calRec.repeat.repeatMonth = calRec.apptStartDateTime.month;
				break;
			case 6 :
				calRec.repeat.repeatDay = calRec.apptStartDateTime.day; calRec.repeat.repeatMonth = calRec.apptStartDateTime.month;
				break;
		}
	}

	/**
	 * This method is called when an occurrence of a repeating floating event
	 *  needs to be moved to the next occurrence.  We pass the occurrence date
	 *  so that we know the original day that we are rescheduling from.
	 * @param calRec - CALrec instance to process.
	 * @param recNum - Local rec number of the record.
	 * @param instanceDate - Date instance is on.
	 */
	public static void rescheduleRepeatToNextOccurrence( CALrec calRec, int recNum, DateType instanceDate )
	{
		if( calRec.floating == null ) {
			DMB.displayMsgBox( null, "Regular repeat Appointment(?!) at RescheduleRepeatToNextOccurrence(): "
			                   + calRec.description, "Internal Program Error", 0 );
			return;
		}

		//   If rescheduling from the checked off instance, we reset the start date to the
		//  instance date and use it as the basis of the rescheduling, otherwise we
		//  use the due date for the reference.
		DateType nDate;
		// Rescheduling from the checkoff moves start and end to the instance date, keeping the
		// duration in days. Otherwise the due date is the reference, created from the start date
		// if it is missing.
		if( calRec.floating.rescheduleFromCheckoff ){
			DateType originalDate = (DateType)calRec.apptStartDateTime.clone();
			int duration = calRec.apptEndDateTime.getNumberOfDaysAfter( calRec.apptStartDateTime );
			calRec.apptStartDateTime = (DateType)instanceDate.clone();
			calRec.apptEndDateTime.copyDateAndLocaleOnly( calRec.apptStartDateTime );
			calRec.apptEndDateTime.adjustDateByDays( duration );
			checkForUpdatingRepeatSpecification( calRec, originalDate, true );
			nDate = (DateType)instanceDate.clone();
		} else {
			if( calRec.floating.dueDate == null ) {
				calRec.floating.dueDate = (DateType)calRec.apptStartDateTime.clone();
				calRec.floating.dueDate.setUntimed(); }
			nDate = (DateType)calRec.floating.dueDate.clone();
			if( nDate.timed == false ) nDate.localeID = calRec.apptStartDateTime.localeID;
		}

		//   Now we look for the next occurrence after the reference date, but not before today.  Once found,
		//  we adjust the due date, start and end dates, and rewrite the event to the database.
		nDate.adjustDateByDays( 1 );
		DateType today = DateType.getDateRightNow();
		int saveLocaleID = nDate.localeID;
		if( nDate.compareDateWith( today ) < 0 ) nDate = (DateType)today.clone();
		nDate.localeID = saveLocaleID;

		//  If we can't reschedule to another occurrence, delete the record.
		if( calRecNextRepeat( calRec, nDate ) == false ) {
			DMB.displayMsgBox( null, "There are no more occurrences of this Repeat Item, so it is now being removed",
			                   "No More Occurrences", 1 );
			deleteRecord( recNum, Prefs.getBoolean( Prefs.b_archiveDeletedRecords) );
			return;
		}
		calRec.floating.dueDate = nDate;							// Set new due date,
		// Start and end move together, so the duration in days is kept.
		int duration = calRec.apptEndDateTime.getNumberOfDaysAfter( calRec.apptStartDateTime );
		calRec.apptStartDateTime.copyDateAndLocaleOnly( calRec.floating.dueDate );			// set start date,
		calRec.apptEndDateTime.copyDateAndLocaleOnly( calRec.apptStartDateTime );			// and set end date.
		calRec.apptEndDateTime.adjustDateByDays( duration );
		if( calRec.floating.dueDate != null && calRec.floating.dueDate.compareDateWith( calRec.apptStartDateTime ) < 0 )
			calRec.floating.dueDate = (DateType)calRec.apptStartDateTime.clone();		// Make sure due date is in sync with rescheduled date.

		//   Write the revised calRec instance out to the database.
		ReadWriteCalendar.calPutRecord( recNum, calRec, true );
	}

	/**
	 * Get CALrec foreground color from category.
	 * @param calRec - CALrec instance
	 * @return Foreground color or null if none.
	 */
	public static Color getCategoryForeColor( CALrec calRec ) {
		for( int ix=0; ix<calRec.categories.length; ix++ ){
			// categoryIDArray maps a category ID to its slot in categoryArray. -1 ends the search
			// with no color.
			int iy = Category.categoryIDArray[ calRec.categories[ ix ] ];
			if( iy == -1 ) return null;
			Color catColor = Category.categoryArray[ iy ].categoryForeColor;
			if( catColor != null ) return catColor;
		}
		return null;
	}

	/**
	 * Get CALrec background color from category.
	 * @param calRec - CALrec instance.
	 * @return Background color or null if none.
	 */
	public static Color getCategoryBackColor( CALrec calRec ) {
		for( int ix=0; ix<calRec.categories.length; ix++ ){
			int iy = Category.categoryIDArray[ calRec.categories[ ix ] ];
			if( iy == -1 ) return null;
			Color catColor = Category.categoryArray[ iy ].categoryBackColor;
			if( catColor != null ) return catColor;
		}
		return null;
	}

	/**
	 * Get CALrec font from category.
	 * @param calRec - CALrec instance
	 * @return CALrec font or null if none.
	 */
	public static Font getCategoryFont( CALrec calRec ) {
		for( int ix=0; ix<calRec.categories.length; ix++ ){
			int iy = Category.categoryIDArray[ calRec.categories[ ix ] ];
			if( iy == -1 ) return null;
			Font catFont = Category.categoryArray[ iy ].categoryFont;
			if( catFont != null ) return catFont;
		}
		return null;
	}

	/**
	 * Copy CALrec font.
	 * @param sourceFont - Font to copy.
	 * @return New font
	 */
	public static Font copyFont( Font sourceFont ) {
		if( sourceFont == null ) return null;
		// deriveFont returns a new Font object with the same style and size.
		Font fontCopy = (Font)sourceFont.deriveFont( sourceFont.getStyle() );
		return fontCopy;
	}

	/**
	 * Copy CALrec color.
	 * @param sourceColor - Color to copy.
	 * @return The same color
	 */
	public static Color copyColor( Color sourceColor ) {
		return sourceColor;
	}

	/**
	 * @param calRec - CALrec instance
	 * @return secrecy flag reflecting secrecy of event.
	 */
	public static boolean getSecrecy( CALrec calRec ) {
		if( calRec.secret == true ) return true;
		int catx = -2;
		try {
			for( int ix=0; ix<calRec.categories.length; ix++ ){
				// An unknown category stops the check and reports not secret. Index errors are
				// caught and logged.
				catx = Category.categoryIDArray[ calRec.categories[ ix ] ];
				if( catx == -1 ) return false;
				if( Category.categoryArray[ catx ].categorySecret ) return true;
			}
		} catch( Exception e ) {
			System.err.println( "Invalid Category: " + catx );
		}
		return false;
	}

	/**
	 * @param calRec - CALrec instance to update.
	 * @param newDate - Value of new DateType
	 * @param adjustRepeatEndDate - True to adjust end date by newDate minus old date, false otherwise.
	 */
	public static void setNewDate( CALrec calRec, DateType newDate,
	                               boolean adjustRepeatEndDate ) {
		int daysShifting = newDate.getNumberOfDaysAfter( calRec.apptStartDateTime );
		// The duration is kept in seconds, so the end time shifts with the new date.
		int duration = (int)( calRec.apptEndDateTime.getSecondsFromDateType() - calRec.apptStartDateTime.getSecondsFromDateType() );
		calRec.apptStartDateTime.copyDateOnly( newDate );
		calRec.apptEndDateTime = (DateType)calRec.apptStartDateTime.clone();
		calRec.apptEndDateTime.adjustDateBySeconds( duration );
		//  If desired, adjust the end repeat date, but never before the new start date.
		if( adjustRepeatEndDate && calRec.repeat != null && calRec.repeat.repeatEndDate != null ){
			// The repeat end date moves by the same number of days as the start, but never before
			// the new start.
			calRec.repeat.repeatEndDate.adjustDateByDays( daysShifting );
			if( calRec.repeat.repeatEndDate.compareDateWith( calRec.apptStartDateTime ) < 0 )
				calRec.repeat.repeatEndDate = (DateType)calRec.apptStartDateTime.clone(); }
	}

	public static int getIndexFromCalRec( CALrec calRec ){
		for( int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++ ){
			// Matches by reference, not by content. -1 means the record is not in the cache.
			if( calRec == ReadWriteCalendar.calGetRecord( ix ) ) return ix; }
		return -1;
	}

	public static CalendarRecord[] selectionArray;
	public static int[] selectionArrayIndex;

	/**
	 * Reads hex string and returns actual string.
	 * @param hString Hex string to read
	 * @return real string
	 */
	public static String readHexString( String hString ) {
		String hexString = "";
		// Two characters make one output character. A trailing odd character is ignored.
		for( int ix=0; ix<hString.length()-1; ix += 2 ) {
			int i = hexInt( hString.charAt( ix ) ) << 4;
			i += hexInt( hString.charAt( ix + 1 ) );
			hexString += (char)i;
		}
		return hexString;
	}

	/**
	 * Reads a string with "=XX" hex escapes and returns actual string.
	 * @param hString - Hex string to read
	 * @return real string
	 */
	public static String readHexStringWithEquals( String hString ) {
		String hexString = "";
		int ix = 0;
		while( ix < hString.length() ) {
			// "=XX" becomes one character. Other text is copied up to the next '='.
			if( hString.charAt( ix ) == '=' ){
				if( ix + 2 >= hString.length() ) break;
				int i = hexInt( hString.charAt( ix + 1 ) ) << 4;
				i += hexInt( hString.charAt( ix + 2 ) );
				hexString += (char)i;
				ix += 3;
			}
			else while( ix<hString.length() && hString.charAt( ix ) != '=' )
					hexString += hString.charAt( ix++ ); }
		return hexString;
	}

	/**
	 * Converts hex character to integer.
	 * @param ch - hex character.
	 * @return resulting integer
	 */
	private static int hexInt( char ch ) {
		if( Character.isDigit( ch ) ) return ch - '0';
		// Only digits and uppercase A to F give values from 0 to 15.
		return ch - 'A' + 10;
	}

	/**
	 * For incomplete events from the Tasks database, when start and due dates are
	 *  locked together, this moves the start date by the same number of days the
	 *  due date moved (or to today if there is no due date, dropping the repeat).
	 * @param calRec - CALrec instance to modify if required.
	 * @param originalDueDate - the original due date for the event about to be moved.
	 */
	public static void checkAdjustStartDateFromDueDate( CALrec calRec, DateType originalDueDate )
	{
		// Applies only to incomplete Tasks-database events whose start and due dates are locked
		// together.
		if( calRec.floating == null || calRec.floating.fromTasksDatabase == false ||
		    Prefs.getBoolean( Prefs.b_lockDueStartDateOnTasks ) == false ||
		    calRec.status != 0) return;

		int daysMoved;
		int duration = calRec.apptEndDateTime.getNumberOfDaysAfter( calRec.apptStartDateTime );
		if( calRec.floating.dueDate == null ) {
			// With no due date, the start moves to today and the repeat is dropped.
			calRec.apptStartDateTime.copyDateAndLocaleOnly( DateType.today );
			calRec.repeat = null;
		} else {
			daysMoved = 0;
			if( originalDueDate != null ) daysMoved = calRec.floating.dueDate.getNumberOfDaysAfter( originalDueDate );
			calRec.apptStartDateTime.adjustDateByDays( daysMoved );
			int pastDue = DateType.today.getNumberOfDaysAfter( calRec.floating.dueDate );				// Get past (or future) due date of this item.
			// Keeps the largest past-due day count seen, which ReadWriteCalendar stores for its
			// own use.
			if( pastDue > ReadWriteCalendar.greatestDaysForAdvanceOrPastDueFloat )
				ReadWriteCalendar.greatestDaysForAdvanceOrPastDueFloat = pastDue;
		}
		calRec.apptEndDateTime = (DateType)calRec.apptStartDateTime.clone();
		calRec.apptEndDateTime.adjustDateByDays( duration );
	}

	/**
	 * For incomplete floating events, moves a start date that is before today to
	 *  today (or to the next repeat occurrence), and for Tasks database events with
	 *  locked start and due dates, moves the due date by the days the start date moved.
	 * @param calRec - CALrec instance to modify if required.
	 * @param originalDate - the original calRec.apptStartDateTime for the event about to be moved.
	 */
	public static void checkAdjustDueDateFromStartDate( CALrec calRec, DateType originalDate ) {
		if( calRec.floating == null || calRec.status != 0 ) return;

		//  If the start date is before today, we redate it to today, or for
		//  repeat events, to the next occurrence.
		int duration = calRec.apptEndDateTime.getNumberOfDaysAfter( calRec.apptStartDateTime );
		// An incomplete floating event that starts before today moves forward to today, or for a
		// repeat to its next occurrence. The day length of the event is kept.
		if( calRec.apptStartDateTime.compareDateWith( DateType.today ) < 0 ) {
			if( calRec.repeat != null ) {
				DateType rDate = (DateType)calRec.apptStartDateTime.clone();
				if( calRecNextRepeat( calRec, rDate ) ) calRec.apptStartDateTime.copyDateOnly( rDate); }
			else
				calRec.apptStartDateTime.copyDateOnly( DateType.today);
			calRec.apptEndDateTime.copyDateOnly( calRec.apptStartDateTime );
			calRec.apptEndDateTime.adjustDateByDays( duration ); }

		//   If this is from the Tasks database, and start and due dates are
		//  locked together and the task is not marked as complete, the due
		//  date gets adjusted.
		if( calRec.floating.fromTasksDatabase == false || Prefs.getBoolean( Prefs.b_lockDueStartDateOnTasks ) == false ||
			calRec.status == 1) return;
		int daysAdjusted = calRec.apptStartDateTime.getNumberOfDaysAfter( originalDate );
		if( calRec.floating.dueDate != null ) {
			calRec.floating.dueDate.adjustDateByDays( daysAdjusted );
			int pastDue = DateType.today.getNumberOfDaysAfter( calRec.floating.dueDate );				// Get past (or future) due date of this item.
			if( pastDue > ReadWriteCalendar.greatestDaysForAdvanceOrPastDueFloat )
				ReadWriteCalendar.greatestDaysForAdvanceOrPastDueFloat = pastDue; }
	}

	/**
	 * This method extracts the argument following the passed action tag
	 *  in the action tag list, up to the next comma.
	 * @param calRec - CALrec instance associated to pull the arguments from.
	 * @param aTag - Action Tag string specification.
	 * @return trimmed argument string.
	 */
	public static String getActionTagArgument( CALrec calRec, String aTag ) {
		// If aTag is absent, indexOf returns -1, so reading starts at aTag.length() - 1.
		int i=calRec.actionTags.indexOf( aTag ) + aTag.length();
		int j=calRec.actionTags.indexOf( ",", i );
		String vString = "";
		if( j == -1 ) vString = calRec.actionTags.substring( i );
		else vString = calRec.actionTags.substring( i, j );
		return vString.trim();
	}

	/**
	 * Compares the two CALrec repeat information.
	 * @param calRec1 - CALrec instance 1
	 * @param calRec2 - CALrec instance 2
	 * @return true if the same, false otherwise
	 */
	public static boolean compareRepeatTypes( CALrec calRec1, CALrec calRec2 ) {

		if( calRec1.repeat == null && calRec2.repeat != null ) return false;
		if( calRec1.repeat != null ) {
			if( calRec2.repeat == null ) return false;
			if( calRec1.repeat.repeatType != calRec2.repeat.repeatType ) return false;
			if( calRec1.repeat.showNextRepeatOnly != calRec2.repeat.showNextRepeatOnly ) return false;
			if( calRec1.repeat.exceptionCount != calRec2.repeat.exceptionCount ) return false;
			// Exception lists must match entry by entry, in the same order, by day.
			if( calRec1.repeat.exceptionCount > 0 )
				for( int ix=0; ix<calRec1.repeat.exceptionCount; ix++ )
					if( calRec1.repeat.exceptionList[ ix ].onDifferentDayFrom( calRec2.repeat.exceptionList[ ix ] ) )
						return false;
			if( calRec1.repeat.repeatDay != calRec2.repeat.repeatDay ) return false;
			if( calRec1.repeat.repeatDaysOfWeek != calRec2.repeat.repeatDaysOfWeek ) return false;
			if( DateType.dateTypesAreIdentical( calRec1.repeat.repeatEndDate, calRec2.repeat.repeatEndDate ) == false ) return false;
			if( calRec1.repeat.repeatEnumeration != calRec2.repeat.repeatEnumeration ) return false;
			if( calRec1.repeat.repeatFrequency != calRec2.repeat.repeatFrequency ) return false;
			if( calRec1.repeat.repeatMonth != calRec2.repeat.repeatMonth ) return false;
			if( calRec1.repeat.repeatStartOfWeek != calRec2.repeat.repeatStartOfWeek ) return false;
		}

		return( true );
	}
}
