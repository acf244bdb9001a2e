package BraviVan;
import RaldeNor.PimlicalViewCode;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventReminder;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import javax.swing.JOptionPane;

public class GoogleCalendarIO {
	private static long baseYearSeconds = 0;


	/**
	 * Adjusts a DateType whose localeID differs from the current locale: it is first moved back to the home zone
	 * (if the current locale is neither unset nor the home locale), then reverse-adjusted from home to its own zone
	 * (if its own locale is neither unset nor the home locale).
	 * @param dTime the DateType to test or convert
	 * @return the (potentially) converted DateType
	 */
	private static DateType testForAdjustingTimezone (DateType dTime)
	{
		// A null date, or one already in the current locale, needs no shifting and is returned as
		// is; otherwise the DateType passed in may be changed in place as well as returned.
		if ((dTime == null) || (dTime.localeID == DateType.currentLocaleID)) return dTime;
		if ((DateType.currentLocaleID != -1) && (DateType.currentLocaleID != DateType.homeLocaleID))		// if time zone is home calendar zone, we're OK as is
		{
			int originalLocale = dTime.localeID;
			// The date must look as if it is in the current zone so the shift to home starts from
			// the right offset. The original locale is put back straight after, so the second step
			// sees the date's own zone.
			dTime.localeID = DateType.currentLocaleID;																	// temporarily change to reflect current zone
			dTime = DateType.doTimeZoneAdjustmentToHome(dTime);							// adjust back to home zone so reverseAdjust will work right
			dTime.localeID = originalLocale;
		}
		// Runs on the home-zone value produced above. A locale of -1 or the home locale means the
		// date is already correct in home time.
		if ((dTime.localeID != -1) && (dTime.localeID != DateType.homeLocaleID))
		{
			dTime = DateType.doReverseZoneAdjustmentFromHome(dTime);	// not a home-zone date: shift from home into its own zone
		}
		return dTime;
	}

	/**
	 * Maps the first five override reminders, in list order, to the primary to fifth alarms, each
	 * as negative seconds (10 minutes becomes -600). Any beyond five only add an audit trail note.
	 * Returns false when the event has no reminders or no override list; an empty list still
	 * returns true with no alarms set.
	 */
	private static boolean setAlarmsFromReminders (CALrec calRec, Event event) 	// convert Google "reminders" (minutes before the event) to Pimlical alarms (negative seconds)
	{
		Event.Reminders evr = event.getReminders();
		if (evr == null) return false;
		evr.containsKey("useDefault");						// currently ignoring useDefault setting
		List<EventReminder> evrs = evr.getOverrides();
		if (evrs == null) return false;
		if ((evrs.size() > 0) && (evrs.get(0) != null))
			calRec.primaryAlarm = -getReminderInSeconds(evrs.get(0));
		if ((evrs.size() > 1) && (evrs.get(1) != null))
			calRec.secondaryAlarm = -getReminderInSeconds(evrs.get(1));
		if ((evrs.size() > 2) && (evrs.get(2) != null))
			calRec.thirdAlarm = -getReminderInSeconds(evrs.get(2));
		if ((evrs.size() > 3) && (evrs.get(3) != null))
			calRec.fourthAlarm = -getReminderInSeconds(evrs.get(3));
		if ((evrs.size() > 4) && (evrs.get(4) != null))
			calRec.fifthAlarm = -getReminderInSeconds(evrs.get(4));
		if (evrs.size() > 5)
			CalendarRecord.updateAuditTrail(calRec, "More than 5 reminders associated with event (Pimlical only supports up to five reminders/event","","");
		return true;
	}


	private static void insertRecordWithCheck (CALrec calRec, Event calEvent) 	// inserts the record, or updates the existing one
																					// if a record with the same unique ID is already there
	{
		// The record is marked new before the lookup. It stays new only if no record with the same
		// unique ID exists.
		CalendarRecord.setAsNewRecord(calRec, true);
		calRec.needsSyncToGoogle = false;
		calRec.uniqueID.uidString = calEvent.getICalUID();
		// Only databases 0 and 1 keep the date key and extension. For any other database the ID
		// rests on the iCal UID alone.
		if ((calRec.databaseID != 0) && (calRec.databaseID != 1))				// for other databases, clear the date key and extension
		{
			calRec.uniqueID.userDateTimeKey = 0;
			calRec.uniqueID.extension = 0;
		}
		ReadWriteCalendar.validateCalendarFields(calRec);
		// The lookup comes after validation, so it uses the final unique ID fields.
		int dNumber = ReadWriteCalendar.getIndexFromUniqueID(calRec.uniqueID,null);
		if (dNumber != -1)
		{
			calRec.isNewRecord = false;
			ReadWriteCalendar.calPutRecord(dNumber, calRec, true);			// so putRecord will treat it as an edit operation
		}
		else ReadWriteCalendar.insertRecordIntoCache(calRec);
	}




	private static Date convertDateTypeToUTCMilliSeconds(DateType calDate)
	{
		Date thisTime = new Date();
		DateType pDate = (DateType)calDate.clone();
		// A value of 0 means the epoch base has not been computed yet; it is computed once and
		// reused.
		if (baseYearSeconds == 0)
		{
			DateType baseYear = new DateType(1970,1,1,0,0,0);
			baseYearSeconds = baseYear.getSecondsFromDateType();
		}
		long secs = pDate.getSecondsFromDateType();
		// This gives milliseconds since 1970 in local wall-clock time. Subtracting the zone offset
		// turns it into UTC. For example, at UTC+1, 01:00 on 1 Jan 1970 gives 3,600,000 minus
		// 3,600,000, which is 0.
		long milliSeconds = (secs - baseYearSeconds) * 1000l;
		int adjustment = DateType.getHistoricTimeZoneOffsetInSeconds(milliSeconds);
		milliSeconds = milliSeconds - (adjustment * 1000l);								// and now adjust to UTC for milliseconds
		thisTime.setTime(milliSeconds);
		return thisTime;
	}

	private static int firstOfColonOrSemicolon(String rString)
	{
		int ix = rString.indexOf(":");
		int ix2 = rString.indexOf(";");
		// A missing mark gives -1, so the other index is taken unless both are present and ';'
		// comes later. "DTSTART;TZID=X:..." yields 7.
		if ((ix < 0) || ((ix2 != -1) && (ix2 < ix))) ix = ix2;						// pick whichever comes first
		if (ix < 0)
		{
			DMB.displayMsgBox(null,"Line read from Google Calendar file has no iCal tag(!?):\n" + rString,
					"Syntax Error in Google Calendar File", JOptionPane.ERROR_MESSAGE);
			// Returns 0 rather than -1, so a caller taking the text before the mark gets an empty
			// string instead of an exception.
			return 0;
		}
		return ix;
	}


	private static int getReminderInSeconds(EventReminder reminder)
	{
		int seconds = 0;
		// A reminder with no minutes counts as 0 seconds; 30 minutes gives 1800.
		if (reminder.getMinutes() != null)
			seconds = reminder.getMinutes() * 60;			// these are stored as MINUTES!
		return seconds;
	}




	/**
	 * Builds one start_tag/name/end_tag item per non-default property. The result is empty when
	 * nothing applies, and ends with EOL otherwise.
	 */
	public static String createPropertyTags(CALrec calRec) {
		String tag = "";
		String start_tag = Prefs.getString(Prefs.s_startTagChar);
		String end_tag = Prefs.getString(Prefs.s_endTagChar);

		if (calRec.actionTags.length() > 0)		// only keep the tags that contain a known action tag
		{
			StringTokenizer str = new StringTokenizer(calRec.actionTags, ",");
			int count = str.countTokens();
			for (int ix = 0; ix < count; ix++)  {
				String nextTag = ((String) str.nextToken()).trim();
				// The match is on substring, and the break keeps each comma-separated token from
				// being written more than once.
				for (int iy = 0; iy < actionTagList.length; iy++) {				//  a match if the tag contains an actionTag
					if (nextTag.contains(actionTagList[iy])) {
						if (nextTag.equals("ForceEdit")) tag = tag + start_tag + "ForceDetails" + end_tag;	// ForceEdit is saved as ForceDetails
						else tag = tag + start_tag + nextTag + end_tag;
						break;
					}
				}
			}
		}

		// Only status codes 1 to 4 produce a tag; any other value writes nothing.
		if (calRec.status == 4) tag = tag + start_tag + "Absent" + end_tag;
		else
		if (calRec.status == 3) tag = tag + start_tag + "Deferred" + end_tag;
		else
		if (calRec.status == 2) tag = tag + start_tag + "Canceled" + end_tag;
		else
		if (calRec.status == 1) tag = tag + start_tag + "Completed" + end_tag;

		if (calRec.groupKey.length() > 0) tag = tag + start_tag + "GroupKey:" + calRec.groupKey + end_tag;

		if (calRec.categories.length > 1)					// if there's only one category entry, don't bother saving it
		{
			String catString = "";
			for (int ic = 0; ic < calRec.categories.length; ic++)
			{
				if (catString.length() > 0) catString = catString + ",";
				catString =catString + Category.getCategoryName(calRec.categories[ic]);
			}
			tag = tag + start_tag + "CatName:" + catString + end_tag;
		}
							// repeat tasks don't save exception info when tasks have no exception list
		if ((calRec.floating == null) || (!calRec.floating.fromTasksDatabase) || (!Prefs.getBoolean(Prefs.b_repeatTasksHaveNoExceptionList)))
		{
			if (calRec.repeatParentUID != null) tag = tag + start_tag + "RepeatParentUID:" + calRec.repeatParentUID.toString() + end_tag;		// marks exceptions to repeating records
			if (calRec.parentExceptionDate != null) tag = tag + start_tag + "ParentExceptionDate:"
								+ DateType.convertDateTypeToUTCSeconds(calRec.parentExceptionDate) + (calRec.parentExceptionDate.timed ? "T" : "") + end_tag;
		}
		if (calRec.repeat != null)								// if there's a repeat, need to save whether Agenda should show it only at the next upcoming date
		{
			if (calRec.repeat.showNextRepeatOnly) tag = tag + start_tag + "RptNextOnly" + end_tag;
			if ((calRec.repeat.exceptionCount > 0) && (Prefs.getBoolean(Prefs.b_generateTagsForExceptions)))
			{
				String exDates = "";
				for (int rx = 0; rx < calRec.repeat.exceptionCount; rx++)
				{
					if (exDates.length() > 0) exDates = exDates + ",";
					// If the start falls on the previous or next calendar day once moved to UTC,
					// each exception date is shifted by the same day. For a 20:00 start at UTC-5,
					// which is 01:00 the next day in UTC, an exception on the 3rd is written as
					// the 4th.
					DateType eventDateTime = (DateType)calRec.apptStartDateTime.clone();
					eventDateTime.adjustDateTypeToUTC();							// the day shift of the start in UTC is applied to each exception date
					int dayAdjust = 0;
					if (eventDateTime.compareDateWith(calRec.apptStartDateTime) < 0)
						dayAdjust = -1;
					else if (eventDateTime.compareDateWith(calRec.apptStartDateTime) > 0)
						dayAdjust = 1;
					eventDateTime.copyDateOnly(calRec.repeat.exceptionList[rx]);
					eventDateTime.adjustDateByDays(dayAdjust);
					// The first character of the vCal string is dropped before joining.
					exDates = exDates + eventDateTime.vCalDateTimeString(true).substring(1);
				}
				tag = tag + start_tag + "ExceptionDates:" + exDates + end_tag;
				if (calRec.repeat.repeatOffset != 0) tag = tag + start_tag + "RepeatOffset" + calRec.repeat.repeatOffset + end_tag;
				if (calRec.repeat.repeatDaysOfWeek != 0) tag = tag + start_tag + "RepeatDaysOfWeek" + calRec.repeat.repeatDaysOfWeek + end_tag;
				}
		}
		else				// no repeat
		{
			if (calRec.lastAdvanceGenerated != null)		// needed to know last advance generated, even if it wasn't a repeat
				tag = tag + start_tag + "LastAdvance:" + DateType.convertDateTypeToUTCSeconds(calRec.lastAdvanceGenerated)
							+ (calRec.lastAdvanceGenerated.timed ? "T" : "") + end_tag;
		}


		if (calRec.webLink) tag = tag + start_tag + "Weblink" + end_tag;
		if ((calRec.link != null) && (calRec.link.linkString.length() > 0))
			tag = tag + start_tag + "Link:" + calRec.link.linkString + end_tag;

		if (Prefs.getBoolean(Prefs.b_saveCreationModificationInfo))
		{
			if (calRec.modificationDate == null) CalendarRecord.setModificationDate(calRec);
			if (calRec.creationDate == null)
			{
				CalendarRecord.setCreationDate(calRec);
				// A newly stamped creation date is clamped so it is never later than the
				// modification date.
				if (calRec.creationDate.compareDateTimeWith(calRec.modificationDate) > 0)
					calRec.creationDate = (DateType)calRec.modificationDate.clone();		// creation can't be after modification
			}
			tag = tag + start_tag + "Created:" + DateType.convertDateTypeToUTCSeconds(calRec.creationDate) + end_tag;
			tag = tag + start_tag + "Modified:" + DateType.convertDateTypeToUTCSeconds(calRec.modificationDate) + end_tag;
			// The creator and modifier are written only when they differ, ignoring case, from the
			// current user.
			if ((calRec.creator != null) && (calRec.creator.length() > 0) && (!calRec.creator.equalsIgnoreCase(PimlicalViewCode.pimlicalUserName)))
				tag = tag + start_tag + "Creator: " + calRec.creator + end_tag;
			if ((calRec.modifier != null)  && (calRec.modifier.length() > 0) && (!calRec.modifier.equalsIgnoreCase(PimlicalViewCode.pimlicalUserName)))
				tag = tag + start_tag + "Modified by: " + calRec.modifier + end_tag;				// if it's not the current user, save it
		}
		if (calRec.foreColor != null)
		{
			int fColor = calRec.foreColor.getRGB();
			tag = tag + start_tag + "ForeColor:" + fColor + end_tag;
		}
		if (calRec.backColor != null)
		{
			int bColor = calRec.backColor.getRGB();
			tag = tag + start_tag + "BackColor:" + bColor + end_tag;
		}
		if (calRec.advance != null)				// save advance time, and whether it has an alarm
		{
			tag = tag + start_tag + "Advance:" + calRec.advance.advanceSeconds + end_tag;
			if (calRec.advance.hasAlarm) tag = tag + start_tag + "HasAlarm" + end_tag;
		}

		if (calRec.apptStartDateTime.localeID == -2)
			tag = tag + start_tag + "AllLocales" + end_tag;
		if (calRec.floating != null)
		{
			if (calRec.floating.dueDate == null) tag = tag + start_tag + "NoDueDate:" + end_tag;
			else
				tag = tag + start_tag + "DueDate:" + DateType.convertDateTypeToUTCSeconds(calRec.floating.dueDate)
							+ (calRec.floating.dueDate.timed ? "T" : "") + end_tag;

			if (calRec.floating.targetUniqueID != null)
				tag = tag + start_tag + "TargetUID:" + calRec.floating.targetUniqueID.toString() + end_tag;

			if (calRec.floating.rescheduleFromCheckoff) tag = tag + start_tag + "ReschedFromCkOff" + end_tag;
			if (calRec.floating.fromTasksDatabase)
			{
				tag = tag + start_tag + "Task" + end_tag;
				if ((calRec.apptStartDateTime.timed)
						&& (calRec.apptStartDateTime.atDifferentTimeFrom(calRec.apptEndDateTime)))
					{ tag = tag + start_tag + "Duration:" + DateType.daysHoursMinutesDifferenceString(calRec.apptStartDateTime,calRec.apptEndDateTime,true) + end_tag; }
			}
		}
		// The defaults (type 2, priority 10, urgency "[") are not written.
		if (calRec.type != 2)
			tag = tag + start_tag + "Type:" + calRec.type + end_tag;
		if (calRec.icon != null)
		if (calRec.icon.length > 0)
		{
			String iString = "";
			for (int i = 0; i < calRec.icon.length; i++)
			{
				if (iString.length() > 0) iString = iString + ",";
				iString = iString + calRec.icon[i];
			}
			tag = tag + start_tag + "Icons:" + iString + end_tag;
		}
		if (calRec.priority != 10)
			tag = tag + start_tag + "Priority:" + calRec.priority + end_tag;
		if (!calRec.urgency.equalsIgnoreCase("["))
			tag = tag + start_tag + "Urgency:" + calRec.urgency + end_tag;
		if (calRec.customAlarm != null)
		{
			tag = tag + start_tag + "CustomAlarm:";
			// A T or F prefix records the execute flag ahead of the alarm string.
			if (calRec.customAlarm.execute)  tag = tag + "T";
			else tag = tag + "F";
			tag = tag + calRec.customAlarm.alarmString + end_tag;
		}
		if (calRec.shortDescription.length() > 0)
			tag = tag + start_tag + "AltText:" + calRec.shortDescription + end_tag;
		if (calRec.customFields != null)
		{
			String fString = "";
			for (int i = 0; i < calRec.customFields.length; i++)
			{
				// Custom fields are joined with '|', not ',', so a field may contain commas.
				if (fString.length() > 0) fString = fString + "|";
				fString = fString + calRec.customFields[i];
			}
			tag = tag + start_tag + "CustomFields:" + fString + end_tag;
		}
		if (calRec.imagePath.length() > 0)
			tag = tag + start_tag + "Photo:" + calRec.imagePath + end_tag;
		if (calRec.fontID != null)
			tag = tag + start_tag + "Font:" + calRec.fontID.getFamily() + "-" + Prefs.fontStyleNames[calRec.fontID.getStyle()]
				+ "-" + ReadWriteCalendar.getGenericFontSize(calRec.fontID.getSize()) + end_tag;

		if (calRec.apptStartDateTime.localeID == -2)
			tag = tag + start_tag + "AllLocales" + end_tag;
		else
		if ((calRec.apptStartDateTime.localeID == -1) && (calRec.apptEndDateTime.localeID == -1))
			tag = tag + start_tag + "H" + end_tag;
		else
		{
			tag = tag + start_tag + "StartTimeZone:" + encodeLocale(calRec.apptStartDateTime.localeID) + end_tag;
			if (calRec.apptStartDateTime.localeID != calRec.apptEndDateTime.localeID)
				tag = tag + start_tag + "EndTimeZone:" + encodeLocale(calRec.apptEndDateTime.localeID) + end_tag;
		}

 		if ((calRec.temporaryUID != null) && (calRec.temporaryUID.length() > 0))
 			tag = tag + start_tag + "TempUID:" + calRec.temporaryUID + end_tag;

 		// Only positive alarm values get a tag, so negative ones, such as those set from Google
 		// reminders, are left out.
 		if ((calRec.primaryAlarm != null) && (calRec.primaryAlarm > 0))
 			tag = tag + start_tag + "1stAlarm:" + DateType.daysHoursMinutesString(calRec.primaryAlarm, true) + end_tag;
 		if ((calRec.secondaryAlarm != null) && (calRec.secondaryAlarm > 0))
 			tag = tag + start_tag + "2ndAlarm:" + DateType.daysHoursMinutesString(calRec.secondaryAlarm, true) + end_tag;
 		if ((calRec.thirdAlarm != null) && (calRec.thirdAlarm > 0))
 			tag = tag + start_tag + "3rdAlarm:" + DateType.daysHoursMinutesString(calRec.thirdAlarm, true) + end_tag;
 		if ((calRec.fourthAlarm != null) && (calRec.fourthAlarm > 0))
 			tag = tag + start_tag + "4thAlarm:" + DateType.daysHoursMinutesString(calRec.fourthAlarm, true) + end_tag;
 		if ((calRec.fifthAlarm != null) && (calRec.fifthAlarm > 0))
 			tag = tag + start_tag + "5thAlarm:" + DateType.daysHoursMinutesString(calRec.fifthAlarm, true) + end_tag;

		// The full ID is written only when the extension or the date key holds information beyond
		// the UID.
		if ((calRec.uniqueID != null) &&
			((calRec.uniqueID.extension != 0)					// if we want to be able to restore extension info
		|| (calRec.uniqueID.userDateTimeKey != 0)))				// or the date key is known
			tag = tag + start_tag + "PimlicalUniqueID:" + calRec.uniqueID.toString() + end_tag;

		if (tag.length() > 0) tag = tag + Prefs.EOL;		// end with an EOL if the tag has data
		return tag;
	}


	public static String encodeLocale (int localeID)
	{
		// A locale of -1 stands for the home locale. A missing table or an out-of-range index
		// yields "+00:00".
		int thisLocaleID = (localeID == -1) ? DateType.homeLocaleID : localeID;
		if ((DateType.timeZoneTable == null) || (thisLocaleID < 0) || (thisLocaleID >= DateType.timeZoneTable.length))
			return "+00:00";
		String lString;
		if (DateType.timeZoneTable[thisLocaleID].minutesOffsetFromUTC < 0)  lString = "-";
		else lString = "+";
		int mins = Math.abs(DateType.timeZoneTable[thisLocaleID].minutesOffsetFromUTC);
		// A value of -330 minutes gives "-05:30". The DST rule letter is appended only when the
		// zone has a rule.
		lString = lString + String.format("%1$02d:%2$02d",mins/60, mins % 60);
		if (DateType.timeZoneTable[thisLocaleID].dstRulePointer != -1)
			lString = lString + DstRule.dstRuleTable[DateType.timeZoneTable[thisLocaleID].dstRulePointer].ruleLetter;
		return lString;
	}

}
