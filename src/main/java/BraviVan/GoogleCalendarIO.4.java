package BraviVan;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This converts Pimlical calendar records into Google Calendar events and builds iCalendar
 * recurrence and time zone text.
 */
public class GoogleCalendarIO {

	/**
	 * -1 until a calendar's locale has been chosen; adjustToGoogleCalendarTimeZone reads it.
	 */
	private static int thisGoogleCalendarsLocale = -1;	// which locale we are going to assume for events in this Google Calendar

	/*
	 * Copies the fields of a Pimlical calendar record into a Google Calendar event.
	 */
	private static void setupEventFromCalendarRecord(Event event, CALrec calRec, String calendarID,
			ImportedCalendarType gCal) {
		// The record's internalField8 is sent as the event's ETag.
		event.setICalUID(calRec.uniqueID.uidString);
		event.setSummary(calRec.description);
		event.setLocation(calRec.location);
		event.setEtag(calRec.internalField8);

		// These adjusted values stay on the record. The all-day branch below replaces the adjusted
		// end again.
		calRec.adjustedApptStartDateTime = DateType.doTimeZoneAdjustment(calRec.apptStartDateTime);
		calRec.adjustedApptEndDateTime = DateType.doTimeZoneAdjustment(calRec.apptEndDateTime);

		// prepare date time items according to the time zone offset
		Date sTime = convertDateTypeToUTCMilliSeconds(calRec.adjustedApptStartDateTime);
		Date eTime = convertDateTypeToUTCMilliSeconds(calRec.adjustedApptEndDateTime);

		EventDateTime edt = new EventDateTime();
		EventDateTime edt2 = new EventDateTime();
		if (calRec.apptStartDateTime.timed) {
			DateTime startTime = new DateTime(sTime.getTime());
			edt.setDateTime(startTime);
			String olson = DateType.getOlsonTimeZoneDefinition(calRec.apptStartDateTime.localeID, calRec);
			// With no Olson name the time zone is left unset, and the DateTime carries only the
			// UTC instant.
			if (olson.length() > 0) {
				edt.setTimeZone(olson);
			}
			event.setStart(edt);

			DateTime endTime = new DateTime(eTime.getTime());
			edt2.setDateTime(endTime);
			olson = DateType.getOlsonTimeZoneDefinition(calRec.apptEndDateTime.localeID, calRec);
			if (olson.length() > 0) {
				edt2.setTimeZone(olson);
			}
			event.setEnd(edt2);

		} else {
			// all day event
			String startDateStr = calRec.apptStartDateTime.year + "-" + MiscUtilities.twoDigits(calRec.apptStartDateTime.month) + "-"
					+ MiscUtilities.twoDigits(calRec.apptStartDateTime.day);
			// The end is cloned, so apptEndDateTime itself is not shifted. This overwrites the
			// adjusted end computed above. A one-day event ending on day D is sent with end D+1.
			calRec.adjustedApptEndDateTime = (DateType) calRec.apptEndDateTime.clone();
			calRec.adjustedApptEndDateTime.adjustDateByDays(1);
			String endDateStr = calRec.adjustedApptEndDateTime.year + "-" + MiscUtilities.twoDigits(calRec.adjustedApptEndDateTime.month)
				+ "-" + MiscUtilities.twoDigits(calRec.adjustedApptEndDateTime.day);
			// added the next day, google end date is exclusive

			DateTime startDateTime = new DateTime(startDateStr);
			DateTime endDateTime = new DateTime(endDateStr);
			EventDateTime startEventDateTime = new EventDateTime().setDate(startDateTime);
			EventDateTime endEventDateTime = new EventDateTime().setDate(endDateTime);
			event.setStart(startEventDateTime);
			event.setEnd(endEventDateTime);
		}

		// recurrence
		if (calRec.repeat == null) {
			// A non-repeating record clears any rule left on an event that is being reused.
			List<String> recur = event.getRecurrence();
			if (recur != null)
				event.setRecurrence(null);
		} else {
			// Each exception takes the start's time and locale, so it names the same instant as
			// the occurrence it removes. The EXDATE lines go before the RRULE entry.
			ArrayList<String> tz = new ArrayList<String>();
			if (calRec.repeat.exceptionCount > 0) {
				for (int ix = 0; ix < calRec.repeat.exceptionCount; ix++) {
					DateType exDate = (DateType) calRec.repeat.exceptionList[ix].clone();
					exDate.copyTimeAndLocaleOnly(calRec.apptStartDateTime);
					String dateTag = "EXDATE;TZID=" + DateType.getOlsonTimeZoneDefinition(exDate.localeID, calRec) + ":"
							+ exDate.vCalDateTimeString(false);
					tz.add(dateTag);
				}
			}
			tz.add(recurrenceRule(calRec));
			event.setRecurrence(tz);
		}

		// alarms
		if (calRec.primaryAlarm != null) {
			ArrayList<EventReminder> ers = new ArrayList<EventReminder>();
			String methodType = "popup";

			String reminderOption = Prefs.getString(Prefs.s_googleReminderType);
			if (reminderOption.equalsIgnoreCase("email"))
				methodType = "email";
			else if (reminderOption.equalsIgnoreCase("sms"))
				methodType = "email";

			EventReminder er = new EventReminder();
			er.setMethod(methodType);
			// primaryAlarm holds seconds relative to the start, negative meaning before it.
			// Negating and dividing by 60 gives minutes before the start, truncated: -900 gives 15
			// and -90 gives 1. An alarm after the start gives a negative value and is clamped to
			// 0.
			int minutes = (-calRec.primaryAlarm.intValue()) / 60;
			if (minutes < 0)
				minutes = 0;
			else if (minutes > 40320) // limit it to 28 days
				minutes = 40320;
			er.setMinutes(minutes);
			ers.add(er);

			if (calRec.secondaryAlarm != null) {
				er = new EventReminder();
				er.setMethod(methodType);
				minutes = (-calRec.secondaryAlarm.intValue()) / 60;
				if (minutes < 0)
					minutes = 0;
				else if (minutes > 40320) // limit it to 28 days
					minutes = 40320;
				er.setMinutes(minutes);
				ers.add(er);
			}
			if (calRec.thirdAlarm != null) {
				er = new EventReminder();
				er.setMethod(methodType);
				minutes = (-calRec.thirdAlarm.intValue()) / 60;
				if (minutes < 0)
					minutes = 0;
				else if (minutes > 40320) // limit it to 28 days
					minutes = 40320;
				er.setMinutes(minutes);
				ers.add(er);
			}
			if (calRec.fourthAlarm != null) {
				er = new EventReminder();
				er.setMethod(methodType);
				minutes = (-calRec.fourthAlarm.intValue()) / 60;
				if (minutes < 0)
					minutes = 0;
				else if (minutes > 40320) // limit it to 28 days
					minutes = 40320;
				er.setMinutes(minutes);
				ers.add(er);
			}
			if (calRec.fifthAlarm != null) {
				er = new EventReminder();
				er.setMethod(methodType);
				minutes = (-calRec.fifthAlarm.intValue()) / 60;
				if (minutes < 0)
					minutes = 0;
				else if (minutes > 40320) // limit it to 28 days
					minutes = 40320;
				er.setMinutes(minutes);
				ers.add(er);
			}

			Event.Reminders evr = new Event.Reminders();
			// Google Calendar applies the override list only when useDefault is false.
			evr.setUseDefault(false);
			evr.setOverrides(ers);
			event.setReminders(evr);
		} else
			event.setReminders(null);

		// "Show me as": transparency "opaque" (busy) or "transparent" (free)
		String transparency = "opaque";
		// Type 0 is shown as free; every other type is shown as busy.
		if (calRec.type == 0)
			transparency = "transparent";
		event.setTransparency(transparency);

		// visibility "default" or "private"
		String vis = "default";
		if (calRec.secret)
			vis = "private";
		event.setVisibility(vis);

		// note tags + actions
		String tag = createPropertyTags(calRec);
		if (tag.length() > 0) {
			if (Prefs.getBoolean(Prefs.b_useGoogleExtendedProperties)) {
				// An existing shared map is reused, so keys already stored on the event are kept.
				Event.ExtendedProperties exp = event.getExtendedProperties();
				Map<String, String> sharedProperty;
				if (exp != null)
					sharedProperty = exp.getShared();
				else {
					exp = new Event.ExtendedProperties();
					sharedProperty = new HashMap<String, String>();
				}
				sharedProperty.put("PimlicoSoftware.PimlicalActionTags", tag);
				exp.setShared(sharedProperty);
				event.setExtendedProperties(exp);
				event.setDescription(calRec.note);
			} else
				event.setDescription(tag + calRec.note);
		} else
			event.setDescription(calRec.note);
	}


	/*
	 * Builds the RRULE (plus any EXDATE lines) for the repeat of the given record.
	 */
	public static String recurrenceRule(CALrec calRec) {
	    // This string ends with the EXDATE lines joined by Prefs.EOL, not just one RRULE line. A
	    // repeat type outside 1–6 leaves FREQ without a value.
	    String rrule = "RRULE:FREQ=";
	    switch (calRec.repeat.repeatType) {
	        case 1: {
	            rrule += "DAILY";
	            break;
	        }
	        case 2: {
	            rrule += "WEEKLY";
	            break;
	        }
	        // Types 3, 4 and 5 all map to MONTHLY; the branches below set BYDAY or BYMONTHDAY and
	        // INTERVAL to tell them apart.
	        case 3:
	        case 4:
	        case 5: {
	            rrule += "MONTHLY";
	            break;
	        }
	        case 6: {
	            rrule += "YEARLY";
	            break;
	        }
	        default:
	            break;
	    }

	    if ((calRec.repeat.repeatFrequency > 1) ||
	        (calRec.repeat.repeatType == 5)) {
	            // Type 5 is sent as MONTHLY every 12 months, so it always gets an INTERVAL, even
	            // when the frequency is 1. For example, frequency 2 gives INTERVAL=24.
	            rrule += (";INTERVAL=" + (calRec.repeat.repeatFrequency * ((calRec.repeat.repeatType == 5) ? 12 : 1)));
	    }

	    if (calRec.repeat.repeatType == 2) {
	        rrule += (";BYDAY=" + getDayOfWeekString(calRec.repeat));
	        rrule += (";WKST=" + IcalIO.DAY_OF_WEEK_NAMES[calRec.repeat.repeatStartOfWeek]);
	    }
	    else if (calRec.repeat.repeatType == 4) {
	    	rrule += (";WKST=" + IcalIO.DAY_OF_WEEK_NAMES[calRec.repeat.repeatStartOfWeek]);
	        rrule += (";BYMONTHDAY=" + calRec.repeat.repeatDay);
	    }
	    else if (calRec.repeat.repeatType == 3) {
	        // repeatEnumeration packs week × 7 + weekday. For example, 15 gives week index 2 and
	        // day 1, so BYDAY=3 plus the first two letters of that day's name. Week index 4
	        // becomes -1, meaning the last week. Both repeat fields on the record are overwritten
	        // here.
	        calRec.repeat.repeatDaysOfWeek = calRec.repeat.repeatEnumeration / 7;			// week of the month
	        calRec.repeat.repeatDay = calRec.repeat.repeatEnumeration % 7;					// day of the week
	        rrule += (";BYDAY=" +
	                  ((calRec.repeat.repeatDaysOfWeek + 1) < 5 ? (calRec.repeat.repeatDaysOfWeek + 1) : "-1") +
	                  (DateType.namesOfDays[calRec.repeat.repeatDay].substring(0, 2).toUpperCase())
	        );
	        rrule += (";WKST=" + IcalIO.DAY_OF_WEEK_NAMES[calRec.repeat.repeatStartOfWeek]);
	    }
	    else if (calRec.repeat.repeatType == 6) {
	        if (calRec.repeat.repeatDaysOfWeek != 0) {
	            rrule += (";BYDAY=" + getDayOfWeekString(calRec.repeat));

	            // restrict to the seven days starting at repeatDay that fit in the month
	        	String string1 = "";
	        	int daysInMonth = calRec.apptStartDateTime.getDaysInMonth();
	            // This appends up to six days after repeatDay, but only days that exist in the
	            // start date's month. Together with BYDAY it picks that weekday inside the
	            // seven-day window. For example, repeatDay 28 in a 30-day month gives
	            // BYMONTHDAY=28,29,30.
	            if ((calRec.repeat.repeatDay + 1) <= daysInMonth) {
	            	string1 = (string1 + "," + (calRec.repeat.repeatDay + 1));
	            }
	            if ((calRec.repeat.repeatDay + 2) <= daysInMonth) {
	            	string1 = (string1 + "," + (calRec.repeat.repeatDay + 2));
	            }
	            if ((calRec.repeat.repeatDay + 3) <= daysInMonth) {
	            	string1 = (string1 + "," + (calRec.repeat.repeatDay + 3));
	            }
	            if ((calRec.repeat.repeatDay + 4) <= daysInMonth) {
	            	string1 = (string1 + "," + (calRec.repeat.repeatDay + 4));
	            }
	            if ((calRec.repeat.repeatDay + 5) <= daysInMonth) {
	            	string1 = (string1 + "," + (calRec.repeat.repeatDay + 5));
	            }
	            if ((calRec.repeat.repeatDay + 6) <= daysInMonth) {
	            	string1 = (string1 + "," + (calRec.repeat.repeatDay + 6));
	            }
	            rrule += (";BYMONTHDAY=" + calRec.repeat.repeatDay + string1);
		        rrule += (";BYMONTH=" + calRec.repeat.repeatMonth);
		    }
		        rrule += (";WKST=" + IcalIO.DAY_OF_WEEK_NAMES[calRec.repeat.repeatStartOfWeek]);
	    }
	    else if (calRec.repeat.repeatType == 5) {
	        calRec.repeat.repeatDaysOfWeek = calRec.repeat.repeatEnumeration / 7;			// week of the month
	        calRec.repeat.repeatDay = calRec.repeat.repeatEnumeration % 7;					// day of the week
	        rrule += (";BYDAY=" +
	                  ((calRec.repeat.repeatDaysOfWeek + 1) < 5 ? (calRec.repeat.repeatDaysOfWeek + 1) : "-1") +
	                  (DateType.namesOfDays[calRec.repeat.repeatDay].substring(0, 2).toUpperCase())
	        );
	        rrule += (";WKST=" + IcalIO.DAY_OF_WEEK_NAMES[calRec.repeat.repeatStartOfWeek]);
	    }

	    if (calRec.repeat.repeatEndDate != null) {
	        DateType rptEndDate = (DateType)calRec.repeat.repeatEndDate.clone();
	        // An all-day UNTIL is a date only. A timed UNTIL takes the start's time of day and is
	        // expressed in the UTC locale, so an occurrence on the end date still falls within the
	        // limit.
	        if (!calRec.apptStartDateTime.timed) {
	            rptEndDate.timed = false;
	            rrule += (";UNTIL=" + rptEndDate.vCalDateTimeString(false));
	        }
	        else {
	            rptEndDate.copyTimeAndLocaleOnly(calRec.apptStartDateTime);
	            rptEndDate.localeID = DateType.getUTCLocaleID();
	            rptEndDate = DateType.doReverseZoneAdjustment(rptEndDate);
	            rrule += (";UNTIL=" + rptEndDate.vCalDateTimeString(false));
	        }
	    }

	    if (calRec.repeat.exceptionCount > 0)
	        for (int ix = 0; ix < calRec.repeat.exceptionCount; ix++) {
	            DateType xDate = (DateType)calRec.repeat.exceptionList[ix].clone();
	            if (calRec.apptStartDateTime.timed) {
	                calRec.adjustedApptStartDateTime = DateType.doTimeZoneAdjustment(calRec.apptStartDateTime);
	                xDate.timed = calRec.adjustedApptStartDateTime.timed;
	                xDate.hour = calRec.adjustedApptStartDateTime.hour;
	                xDate.minute = calRec.adjustedApptStartDateTime.minute;
	                xDate.second = calRec.adjustedApptStartDateTime.second;
	                xDate.localeID = -2;
	            }
	            // Timed exceptions follow EXDATE with ":", all-day ones with ";". The first
	            // character of the generated string is dropped, so only the separator chosen here
	            // appears.
	            rrule += (Prefs.EOL + "EXDATE" + (calRec.apptStartDateTime.timed ? ":" : ";"));
	            String nDate = xDate.vCalDateTimeString(true).substring(1);
	            rrule += nDate;
	        }

	    return rrule;
	}


	public static void addDummyExceptionRecord(CALrec calRec, DateType eDate, boolean canceled) {
	}


	/*
	 * Computes the adjusted start and end date/times of the record in this Google Calendar's locale.
	 */
	public static void adjustToGoogleCalendarTimeZone(CALrec calRec)
	{
		// currentLocaleID is global, and doTimeZoneAdjustment converts into it. It is switched to
		// this calendar's locale only for these calls and must be restored before returning.
		int saveCurrentLocale = DateType.currentLocaleID;
		DateType.currentLocaleID = thisGoogleCalendarsLocale;
		calRec.adjustedApptStartDateTime = DateType.doTimeZoneAdjustment(calRec.apptStartDateTime);
		calRec.adjustedApptStartDateTime.localeID = DateType.currentLocaleID;
		calRec.adjustedApptEndDateTime = DateType.doTimeZoneAdjustment(calRec.apptEndDateTime);
		calRec.adjustedApptEndDateTime.localeID = DateType.currentLocaleID;
		// An all-day end is made exclusive by adding a day, matching how events are sent.
		if (!calRec.adjustedApptEndDateTime.timed)
			calRec.adjustedApptEndDateTime.adjustDateByDays(1);
		DateType.currentLocaleID = saveCurrentLocale;
	}


	/*
	 * Builds VTIMEZONE blocks for the given locale, one for each consecutive DST rule sharing the same rule letter.
	 */
	public static String calendarTimeZoneSpecification(int thisLocaleID) {
		// This emits one VTIMEZONE block per consecutive dstRuleTable entry that shares the first
		// rule's letter. A locale with no DST rule (-1) gets a single block with 1970-01-01
		// DTSTARTs and returns after the first pass.
		String tzString = "";
		char ruleLetter = '\0';
		int dstRuleIndex = DateType.timeZoneTable[thisLocaleID].dstRulePointer;
		if (dstRuleIndex != -1 && thisLocaleID != -1)
			ruleLetter = DstRule.dstRuleTable[dstRuleIndex].ruleLetter;
		DateType dummyDtStartDate = new DateType(1970, 1, 1, 0, 0, 0);
		do {
			tzString += (Prefs.EOL + "BEGIN:VTIMEZONE" + Prefs.EOL);
			tzString += ("TZID:" + IcalIO.processTextForICS(DateType.getLocaleName(thisLocaleID)) + Prefs.EOL);
			tzString += ("X-LIC-LOCATION:" + IcalIO.processTextForICS(DateType.getLocaleName(thisLocaleID)) + Prefs.EOL);

			tzString += ("BEGIN:DAYLIGHT" + Prefs.EOL);
			tzString += ("TZOFFSETFROM:" + convertMinutesToHHMM(getTimeZoneOffsetFromUTC(thisLocaleID)) + Prefs.EOL);
			tzString += ("TZOFFSETTO:"
					+ convertMinutesToHHMM(getTimeZoneOffsetFromUTC(thisLocaleID) + getDSTOffset(thisLocaleID)) + Prefs.EOL);
			tzString += ("TZNAME:" + DateType.getTimeZoneAbbreviation(thisLocaleID) + Prefs.EOL);
			if (DateType.timeZoneTable[thisLocaleID].dstRulePointer != -1) {
				tzString += ("DTSTART" + noTZID(getDSTRuleStart(thisLocaleID, dstRuleIndex).vCalDateTimeString(true)) + Prefs.EOL);
				tzString += ("RRULE:FREQ=YEARLY;BYMONTH=" + getDSTRuleStartMonth(thisLocaleID, dstRuleIndex) + ";"
						+ "BYDAY=" + getDSTRuleStartDay(thisLocaleID, dstRuleIndex) + Prefs.EOL);
			} else
				tzString += ("DTSTART" + noTZID(dummyDtStartDate.vCalDateTimeString(true)) + Prefs.EOL);
			tzString += ("END:DAYLIGHT" + Prefs.EOL);

			tzString += ("BEGIN:STANDARD" + Prefs.EOL);
			tzString += ("TZOFFSETFROM:"
					+ convertMinutesToHHMM(getTimeZoneOffsetFromUTC(thisLocaleID) + getDSTOffset(thisLocaleID)) + Prefs.EOL);
			tzString += ("TZOFFSETTO:" + convertMinutesToHHMM(getTimeZoneOffsetFromUTC(thisLocaleID)) + Prefs.EOL);
			tzString += ("TZNAME:" + DateType.getTimeZoneAbbreviation(thisLocaleID) + Prefs.EOL);
			if (DateType.timeZoneTable[thisLocaleID].dstRulePointer != -1) {
				tzString += ("DTSTART" + noTZID(getDSTRuleEnd(thisLocaleID, dstRuleIndex).vCalDateTimeString(true)) + Prefs.EOL);
				tzString += ("RRULE:FREQ=YEARLY;BYMONTH=" + getDSTRuleEndMonth(thisLocaleID, dstRuleIndex) + ";"
						+ "BYDAY=" + getDSTRuleEndDay(thisLocaleID, dstRuleIndex) + Prefs.EOL);
			} else
				tzString += ("DTSTART" + noTZID(dummyDtStartDate.vCalDateTimeString(true)) + Prefs.EOL);
			tzString += ("END:STANDARD" + Prefs.EOL);
			tzString += ("END:VTIMEZONE" + Prefs.EOL);

			if (dstRuleIndex == -1)
				return tzString;
			// The loop stops at the end of the table or at the first entry with a different
			// letter.
			dstRuleIndex++;
		} while (dstRuleIndex < DstRule.dstRuleTable.length
				&& DstRule.dstRuleTable[dstRuleIndex].ruleLetter == ruleLetter);
		return tzString;
	}

	// strips a leading TZID parameter, keeping the ":" and the date/time value
	private static String noTZID(String dtString) {
		if (!dtString.contains("TZID"))
			return dtString;
		// The ":" is kept so the result can follow "DTSTART" directly. For example,
		// ";TZID=x:value" becomes ":value".
		return dtString.substring(dtString.indexOf(":"));
	}

	private static int getDSTRuleStartMonth(int localeID, int ruleIndex) {
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			if (ruleIndex != -1) {
				DstRule dstRule = DstRule.dstRuleTable[ruleIndex];
				return dstRule.startDate.month;
			}
		} else
			System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return 1;
	}

	private static String getDSTRuleStartDay(int localeID, int ruleIndex) {
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			if (ruleIndex != -1) {
				DstRule dstRule = DstRule.dstRuleTable[ruleIndex];
				int weekOfMonth = dstRule.startDate.weekOfMonth;
				// Week 5 in the rule table means the last week, which iCalendar writes as -1. For
				// example, week 5 on Sunday gives "-1SU".
				if (weekOfMonth == 5)	// last week of the month
					weekOfMonth = -1;
				return "" + weekOfMonth + IcalIO.DAY_OF_WEEK_NAMES[dstRule.startDate.dayOfWeek];
			}
		} else
			System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		// With no rule, the start day defaults to the last Sunday. Together with month 1 and end
		// month 12, this covers the whole year.
		return "-1SU";
	}

	private static String getDSTRuleEndDay(int localeID, int ruleIndex) {
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			if (ruleIndex != -1) {
				DstRule dstRule = DstRule.dstRuleTable[ruleIndex];
				int weekOfMonth = dstRule.endDate.weekOfMonth;
				if (weekOfMonth == 5)	// last week of the month
					weekOfMonth = -1;
				return "" + weekOfMonth + IcalIO.DAY_OF_WEEK_NAMES[dstRule.endDate.dayOfWeek];
			}
		} else
			System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return "-1SU";
	}

	private static int getDSTRuleEndMonth(int localeID, int ruleIndex) {
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			if (ruleIndex != -1) {
				DstRule dstRule = DstRule.dstRuleTable[ruleIndex];
				return dstRule.endDate.month;
			}
		} else
			System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return 12;
	}

	private static DateType getDSTRuleStart(int localeID, int ruleIndex) {
		// The year defaults to 1900 unless the rule has an effective date. With no rule, the
		// result is 1 January of that year.
		int sYear = 1900;
		DateType startDate = new DateType(sYear, 1, 1);
		startDate.localeID = -2;
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			if (ruleIndex != -1) {
				DstRule dstRule = DstRule.dstRuleTable[ruleIndex];
				if (dstRule.startDate.effectiveDate != null)
					sYear = dstRule.startDate.effectiveDate.year;
				startDate = DstRule.convertRuleToDate(dstRule.effectiveMinute, dstRule.startDate.dayOfWeek,
						dstRule.startDate.weekOfMonth, dstRule.startDate.month, sYear);
			}
		} else
			System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return startDate;
	}

	private static DateType getDSTRuleEnd(int localeID, int ruleIndex) {
		int eYear = 1900;
		DateType endDate = new DateType(eYear, 1, 1);
		endDate.localeID = -2;
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			if (ruleIndex != -1) {
				DstRule dstRule = DstRule.dstRuleTable[ruleIndex];
				if (dstRule.endDate.effectiveDate != null)
					eYear = dstRule.endDate.effectiveDate.year;
				endDate = DstRule.convertRuleToDate(dstRule.effectiveMinute, dstRule.endDate.dayOfWeek,
						dstRule.endDate.weekOfMonth, dstRule.endDate.month, eYear);
			}
		} else
			System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return endDate;
	}

	private static int getTimeZoneOffsetFromUTC(int localeID) {
		if (DateType.timeZoneTable != null && localeID < DateType.timeZoneTable.length) {
			String oString = "";
			return DateType.timeZoneTable[localeID].minutesOffsetFromUTC;
		}
		System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
		return 0;
	}

}
