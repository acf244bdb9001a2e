package BraviVan;
import TaltaDex.PimlicalFileIO;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.ColorDefinition;
import com.google.api.services.calendar.model.Colors;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import java.awt.Color;
import java.util.List;
import java.util.Map;

/**
 * Code for syncing direct with Google Calendars.
 */
public class GoogleCalendarIO {
    // Global variables
    private static CALrec[] exceptionsEvents;
    private static boolean showNextOnly=false;
    private static String lastDescriptionSeen = "";

    private static int feedIndex = 0;
    /**
     * This array runs parallel to inPimlicalAndFoundInGoogle, index for index.
     */
    private static UniqueIDType[] googleIDs;
    private static boolean[] inPimlicalAndFoundInGoogle;

    /**
     * Events with no zone of their own take this locale when it differs from the home locale.
     */
    private static int thisGoogleCalendarsLocale = -1;
    private static Colors colors;

    /**
     * Formats a signed offset as sign, two-digit hours and two-digit minutes. Examples: 75 gives
     * "+0115" and -90 gives "-0130". Hours of 100 or more give three digits.
     */
    private static String convertMinutesToHHMM (int minutes) {

        String oString = "+";
        int hours;

        if (minutes < 0) {
            oString = "-";
            minutes = -minutes;
        }

        hours = minutes / 60;
        minutes = minutes % 60;

        if (hours < 10) oString += "0";
        oString = oString + hours;

        if (minutes < 10) oString += "0";
        oString = oString + minutes;

        return oString;
    } // End convertMinutesToHHMM()

    /**
     * Returns 0 when the zone table is missing, the locale is past its end, or the locale has no
     * DST rule.
     */
    private static int getDSTOffset (final int localeID) {

        if (DateType.timeZoneTable==null || localeID >= DateType.timeZoneTable.length) {
            // By the time we get here, the timeZoneTable should already hold all
            // the necessary locales and rules.
            System.err.println("Missing locale in Pimlical's TimeZoneTable?!");
            return 0;
        }

        if (DateType.timeZoneTable[localeID].dstRulePointer == -1)
            return 0;
        else {
            int offset = DstRule.dstRuleTable[DateType.timeZoneTable[localeID].dstRulePointer].dstAdjustment;
            return offset;
        }

    } // End getDSTOffset()

    /**
     * Bit 0 maps to DAY_OF_WEEK_NAMES[0], and so on up to bit 6. Higher bits are ignored, and no
     * set bits gives an empty string.
     */
    private static String getDayOfWeekString (final RepeatItem repeat) {
        String daysOfWeek = "";
        int mask = 0x01;

	    for (int ix=0; ix<7; ix++) {

           if ((repeat.repeatDaysOfWeek & mask) != 0) {
               if (daysOfWeek.length() > 0)
                   daysOfWeek += ",";
               daysOfWeek += IcalIO.DAY_OF_WEEK_NAMES[ix];
           }
           mask = mask << 1;
	    }
        return daysOfWeek;
    } // End getDayOfWeekString()

    /**
     * Both arrays grow by one together, so they always stay the same length. The new last slot
     * holds null and false.
     */
    private static void addElementToGoogleArrays () {

        if (googleIDs == null) {
            googleIDs = new UniqueIDType[1];
            inPimlicalAndFoundInGoogle = new boolean[1];
        }
        else {

            UniqueIDType[] array1 = new UniqueIDType[googleIDs.length + 1];
            boolean[] array2 = new boolean[inPimlicalAndFoundInGoogle.length + 1];

            System.arraycopy(googleIDs, 0, array1, 0, googleIDs.length);
            System.arraycopy(inPimlicalAndFoundInGoogle, 0, array2,
                    0, inPimlicalAndFoundInGoogle.length);
            googleIDs = array1;
            inPimlicalAndFoundInGoogle = array2;
        }

    } // End addElementToGoogleArrays()

    private static String notNull (final String arg) {

        if (arg == null)
            return "";
        else return arg;
    } // End notNull()


    /**
     * Returns the record, or null when the event is a changed instance, has no title and no note,
     * lacks an original start, or fails while being read.
     */
    private static CALrec readGoogleCalendarItem (final ImportedCalendarType gCalendar,
                                                  final Event event,
                                                  final int calendarFeedIndex) {
        CALrec calRec;

        try {
           calRec = new CALrec();
           // The flag is static and is read at the end of this method, so it is cleared before
           // anything for this record can set it. Otherwise a value from the previous event would
           // carry over.
           showNextOnly = false;        // Only one per record, please!!
           calRec.databaseID = gCalendar.importDatabaseID;

           calRec.description = notNull(event.getSummary());

           calRec.uniqueID = new UniqueIDType();
           calRec.uniqueID.uidString = event.getICalUID();

		    appendToLogString("\n  =======================================================================================================\n");
		    appendToLogString("  READING GOOGLE EVENT: #" + feedIndex + ". " + removeBlankLines(calRec.description)+"["+calRec.uniqueID.uidString+"]\n\n");
            lastDescriptionSeen = calRec.description;
           //
            calRec.categoriesAsString = gCalendar.importCategory;
            calRec.categories[0] = Category.getCategoryID(calRec.categoriesAsString, -1);

           try {
               calRec.note = notNull(event.getDescription());
           }
           catch (Exception e) {
               calRec.note = "";
           }

           // Only one non-breaking space is removed: a leading one if present, otherwise a
           // trailing one.
           if (calRec.note.startsWith("\u00A0"))
               calRec.note = calRec.note.substring(1);
           else if (calRec.note.endsWith("\u00A0"))
               calRec.note = calRec.note.substring(0, calRec.note.length()-1);

           appendToLogString("    ..About to read recurrence rule: ");
           final List<String> recurrences = event.getRecurrence();
           if (recurrences != null) {
               String[] sArray = recurrences.toArray(new String[recurrences.size()]);
               appendToLogString(MiscUtilities.stringArrayToString(sArray) + "\n");
           }
           else
               appendToLogString ("(NOT a recurring event)\n");

           // Keep Google's etag for the event:
           calRec.internalField8 = notNull(event.getEtag());
           calRec.location = notNull(event.getLocation());
           if (calRec.location.length() > 0)
               appendToLogString("    Location: " + calRec.location+"\n");

           calRec.apptStartDateTime = new DateType();
           calRec.apptEndDateTime = new DateType();

           appendToLogString("    ..About to read Event Start/End Date/Time\n");

           final EventDateTime wt = event.getStart();
           DateTime dtStart = null;
           String olsonStart = "";
           if (wt != null) {
               dtStart = wt.getDateTime();
               olsonStart = notNull(wt.getTimeZone());
           }

           final EventDateTime et = event.getEnd();
           DateTime dtEnd = null;
           String olsonEnd = "";
           if (et != null) {
               dtEnd = et.getDateTime();
               olsonEnd = notNull(et.getTimeZone());
           }

           if (wt != null && et != null) {

               boolean isUntimed = dtStart == null || dtStart.isDateOnly();

               if (isUntimed) {
                   calRec.apptStartDateTime.setUntimed();
                   calRec.apptEndDateTime.setUntimed();
                   dtStart = wt.getDate();
               }

               // If the start has neither a dateTime nor a date, getValue throws, and the outer
               // catch skips the event.
               DateType.convertMilliSecondsSince1970ToDateType((dtStart.getValue()), calRec.apptStartDateTime);
               // The locale is set only from an explicit zone, or from the calendar's locale when
               // that differs from home. Otherwise it keeps the new DateType's default.
               if (olsonStart.length() > 0) {
                   // State explicit TimeZone
                   calRec.apptStartDateTime.localeID = DateType.findLocaleByOlson(olsonStart);
               } else {
                   // No local TimeZone
                   if (thisGoogleCalendarsLocale != DateType.homeLocaleID)
                       calRec.apptStartDateTime.localeID = thisGoogleCalendarsLocale;
               }

               if (dtEnd == null || dtEnd.isDateOnly())
                   dtEnd = et.getDate();
               DateType.convertMilliSecondsSince1970ToDateType(dtEnd.getValue(), calRec.apptEndDateTime);
               if (olsonEnd.length() > 0) {
                   calRec.apptEndDateTime.localeID = DateType.findLocaleByOlson(olsonEnd);
               }
               else {
                   if (thisGoogleCalendarsLocale != DateType.homeLocaleID)
                       calRec.apptEndDateTime.localeID = thisGoogleCalendarsLocale;
               }

               // Midnight to midnight times are treated as an untimed event:
               if (calRec.apptStartDateTime.hour == 0 && calRec.apptStartDateTime.minute == 0 &&
                       calRec.apptStartDateTime.second == 0 &&
                       calRec.apptEndDateTime.hour == 0 && calRec.apptEndDateTime.minute == 0 &&
                       calRec.apptEndDateTime.second == 0) {

                   isUntimed = true;
                   calRec.apptStartDateTime.setUntimed();
                   calRec.apptEndDateTime.setUntimed();
               }

               // On non-recurring untimed events the EndDate is exclusive (day beyond last day),
               // so move it back one day if StartDate and EndDate are on different days:
               if (isUntimed && (recurrences == null || recurrences.isEmpty()) && calRec.apptEndDateTime.onDifferentDayFrom(calRec.apptStartDateTime))
                  calRec.apptEndDateTime.adjustDateByDays(-1);
           }

           appendToLogString("    Start: " + calRec.apptStartDateTime.fullDateAndTimeString()+"\n");
           appendToLogString("    End: " + calRec.apptEndDateTime.fullDateAndTimeString()+"\n");
           appendToLogString("    ..About to read Reminders: ");

           if (setAlarmsFromReminders(calRec, event)) {
               appendToLogString("\n");

               if (calRec.primaryAlarm != null)
                   appendToLogString("    1st Alarm: " + DateType.daysHoursMinutesString(calRec.primaryAlarm, true)+"\n");
               if (calRec.secondaryAlarm != null)
                   appendToLogString("    2nd Alarm: " + DateType.daysHoursMinutesString(calRec.secondaryAlarm, true)+"\n");
               if (calRec.thirdAlarm != null)
                   appendToLogString("    3rd Alarm: " + DateType.daysHoursMinutesString(calRec.thirdAlarm, true)+"\n");
               if (calRec.fourthAlarm != null)
                   appendToLogString("    4th Alarm: " + DateType.daysHoursMinutesString(calRec.fourthAlarm, true)+"\n");
               if (calRec.fifthAlarm != null)
                   appendToLogString("    5th Alarm: " + DateType.daysHoursMinutesString(calRec.fifthAlarm, true)+"\n");
           }
           else
              appendToLogString ("(Nothing Read)\n");

           boolean timezoneFound = false;
           String repeatRuleString = "";
           DateType[] exceptionDates = null;

           if (recurrences != null && recurrences.size() > 0) {
               String xTime;
               String[] sArray = recurrences.toArray(new String[recurrences.size()]);
               appendToLogString("    ..Processing Recurrence Rule:\n");

               // Only the last RRULE entry is used, because each match overwrites the previous
               // one.
               for(int recx=0; recx<sArray.length; recx++) {
                    if (sArray[recx].toUpperCase().startsWith("RRULE"))
                        repeatRuleString = sArray[recx];

                    else if (sArray[recx].toUpperCase().startsWith("EXDATE")) {
                        // This drops the tag name and the one separator character that follows it.
                        xTime = sArray[recx].substring("EXDATE".length()+1);
                        appendToLogString("    ..Processing Exception Date(s) from EXDATE Tag: "+xTime+"\n");
                        // The list is split on commas and each date is read in turn. The first
                        // date that cannot be read is logged and ends the loop, while the dates
                        // before it are kept.
                        while (xTime.length() > 0) {

                            String dString = xTime;
                            if (xTime.contains(",")) {
                               dString = dString.substring(0, dString.indexOf(","));
                            }

                            DateType xDate = IcalIO.readIcalDate(dString);
                            if (xDate != null) {

                                // The array grows by one slot per accepted date, and the new date
                                // always goes in the last slot.
                                if (exceptionDates == null) exceptionDates = new DateType[1];
                                else {
                                   DateType[] dArray = new DateType[exceptionDates.length+1];
                                   System.arraycopy(exceptionDates, 0, dArray, 0, exceptionDates.length);
                                   exceptionDates = dArray;
                                }

                                exceptionDates[exceptionDates.length-1] = xDate;
                                appendToLogString("    Adding Exception Date: " + xDate.fullDateAndTimeString()+"\n");

                                if (xTime.contains(",")) {
                                    xTime = xTime.substring(xTime.indexOf(",")+1);
                                }
                                else break;
                            }
                            else {
                               ReadWriteCalendar.writeErrorFile("readGoogleCalendarItem()",
                                       "Unable to process Exception Date String: \n" + sArray[recx] +"\n"+
                                       calRec.apptStartDateTime.fullDateAndTimeString()+": "+ calRec.description,
                                       null);

                               appendToLogString("    Malformed Date in Exception Rule: "+ dString + "\n");
                               break;
                           }
                        } // Loop while EXDATE's remain
                    }
                    else if (sArray[recx].toUpperCase().startsWith("BEGIN:VTIMEZONE")) {

                        appendToLogString("    Processing TimeZone Specification in Recurrence Rule: "+sArray[recx]+"\n");

                        // This replaces the start and end read from the event's start and end
                        // fields, including their locale and untimed state. It needs at least two
                        // recurrence entries, or the index fails and the outer catch returns null.
                        IcalIO.scanTimeZoneSpecification(sArray, recx, calRec.description);
                        // Event Start and End are read from the first two entries:
                        int ix = firstOfColonOrSemicolon(sArray[0]);
                        calRec.apptStartDateTime = IcalIO.readIcalDate(sArray[0].substring(ix+1));
                        ix = firstOfColonOrSemicolon(sArray[1]);
                        calRec.apptEndDateTime = IcalIO.readIcalDate(sArray[1].substring(ix+1));
                }
               }

                // Untimed recurring events also carry an exclusive end date, but the adjustment
                // above skips them, so it is made here. Example: an all-day repeat on the 5th
                // arrives ending on the 6th and is stored ending on the 5th.
                if (!calRec.apptStartDateTime.timed && calRec.apptEndDateTime.onDifferentDayFrom(calRec.apptStartDateTime))
                    calRec.apptEndDateTime.adjustDateByDays(-1);

               calRec.repeat = new RepeatItem();

               appendToLogString("    About to setup Repeat Specification from RRULE: " + repeatRuleString+"\n");
               IcalIO.getiCalendarRepeatSpecification(calRec, repeatRuleString);

               // Exception dates are attached only if the call above still leaves a repeat in
               // place.
               if (exceptionDates != null && calRec.repeat != null) {
                   calRec.repeat.exceptionList = exceptionDates;
                   calRec.repeat.exceptionCount = exceptionDates.length;
               }
           }

            // Cancelled Google events are marked as deleted:
            appendToLogString("    ..About to read Status: ");
            final String status = notNull(event.getStatus());
            if (status.equalsIgnoreCase("tentative")) {
                if (!Prefs.getBoolean(Prefs.b_ignoreTentativeStatusInGC))
                    calRec.type = 1;
            }
            else if (status.equalsIgnoreCase("cancelled")) {
               calRec.deleted = true;
            }
            // else "confirmed"

            if (status.length() > 0)
               appendToLogString(status + " (Google's Status)\n");

            if (calRec.deleted)
                appendToLogString("\n    ******************* DELETED EVENT *******************\n");
           //
           appendToLogString("    ..About to read Transparency: ");
           final String trans = notNull(event.getTransparency());
           // Any value other than "transparent", including no value at all, gives type 2.
           calRec.type = trans.equalsIgnoreCase("transparent") ? 0 : 2;
           //
           if (trans.length() > 0)
               appendToLogString((trans.equalsIgnoreCase("transparent") ? "Free" : "Busy") + "\n");
           else
               appendToLogString("(Nothing read)\n");
           //
           // Private and confidential Google events are marked secret:
           appendToLogString("    ..About to read Visibility: ");
           final String vis = notNull(event.getVisibility());
           // Only "private" and "confidential" mark the record secret. "public", "default" and an
           // empty value do not.
           calRec.secret = vis.equalsIgnoreCase("private") || vis.equalsIgnoreCase("confidential");
           if (vis.length() > 0)
               appendToLogString(vis + "\n");
           else
               appendToLogString(" (Nothing read)\n");

           appendToLogString("    ..About to read custom color: ");
           final String evColor = event.getColorId();
           if (evColor != null) {

               // colors must already hold the palette, or this throws and the event is skipped.
               // The colorId is matched case-insensitively against the event entries.
               for (Map.Entry<String, ColorDefinition> color: colors.getEvent().entrySet()) {
                   if (color.getKey().equalsIgnoreCase(evColor)) {
                       String vColor = color.getValue().getBackground();
                       appendToLogString(vColor + " ");

                       // Only "#rrggbb" values are used. Example: "#336699" gives red 51, green
                       // 102 and blue 153. Any other length leaves backColor unchanged.
                       if (vColor.length() == 7) {
                           final int red = Integer.parseInt(vColor.substring(1,3), 16);
                           final int green = Integer.parseInt(vColor.substring(3,5), 16);
                           final int blue = Integer.parseInt(vColor.substring(5,7), 16);

                           calRec.backColor = new Color(red, green, blue);
                       }
                       else {
                           int i = 1;
                       }
                       break;
                   }
               }
               appendToLogString("\n");
           }
           else
               appendToLogString(" (Nothing read)\n");

           // DateBk-style tags are handled and stripped before meta tags are parsed from the note.
           if (Prefs.getBoolean(Prefs.b_palmUserHasDateBk)) {
               PimlicalFileIO.handleDateBk6StyleTag(calRec, calRec.note, null);
               calRec.note = PimlicalFileIO.stripDateBkStyleTagFromNote(calRec.note);
               calRec.note = handlePossibleMetaTags (calRec, calRec.note);
           }

           // With extended properties on, meta tags come only from the first shared property with
           // this key. The note is then left as read, apart from the DateBk handling above.
           if (Prefs.getBoolean(Prefs.b_useGoogleExtendedProperties)) {
               appendToLogString("    ..About to read Extended Properties\n");
               final Event.ExtendedProperties exp = event.getExtendedProperties();

               if (exp != null) {
                   final Map<String, String> sharedProperty = exp.getShared();
                   if( sharedProperty != null && !sharedProperty.isEmpty()) {


                       for(Map.Entry<String, String> entry : sharedProperty.entrySet())
                       {
                          String key = entry.getKey();
                          if (key.equalsIgnoreCase("PimlicoSoftware.PimlicalActionTags")) {
                              appendToLogString("    Extended Properties Found: " + entry.getValue()+"\n");

                              handlePossibleMetaTags (calRec, entry.getValue());
                              break;
                          }
                       }
                   }
               }
           }

           else {

               appendToLogString("    ..About to read Note field: ");

               String temp = calRec.note;
               // The tags are removed from the note, so a change in length below is taken to mean
               // tags were found.
               calRec.note = handlePossibleMetaTags (calRec, calRec.note);
               if (calRec.note.length() > 0)
                   appendToLogString(removeBlankLines(calRec.note) + "\n");
               else
                   appendToLogString(" (empty)\n");

               if (temp.length() != calRec.note.length())
                   appendToLogString("\n    MetaTags Found: " + removeBlankLines(temp) + "\n");
           }

           calRec.apptStartDateTime = testForAdjustingTimezone(calRec.apptStartDateTime);
           calRec.apptEndDateTime = testForAdjustingTimezone(calRec.apptEndDateTime);

           // One last update
           if (calRec.repeat != null && showNextOnly)
               calRec.repeat.showNextRepeatOnly = true;

           // An event with a recurringEventId is a changed instance of a repeating event;
           // it is stored for later processing:
           final String recurringEventId = notNull(event.getRecurringEventId());
           // Changed instances are copied into exceptionsEvents with Google's event id as their
           // own uid and the parent's id as repeatParentUID. The method then returns null, so the
           // instance never comes back as a standalone record.
           if (recurringEventId.length() > 0) {

              appendToLogString("\n    RecurringEventID found: " + recurringEventId + "\n");

               final EventDateTime oT = event.getOriginalStartTime();
               DateTime orStart = null;
               if (oT != null) {
                   orStart = oT.getDate();
                   if (orStart == null)
                       orStart = oT.getDateTime();

                   final DateType exceptionDate = new DateType();
                   // The original start is stored as an untimed date even when the instance
                   // originally had a time.
                   exceptionDate.setUntimed();
                   DateType.convertMilliSecondsSince1970ToDateType(orStart.getValue(), exceptionDate);

                   appendToLogString("     OriginalStartDate/Time: " +
                          exceptionDate.fullDateAndTimeString()+"\n");

                   // A cancelled instance of a repeating event is not kept as a deleted record.
                   // The deleted flag set from the status above is cleared and internalField5 is
                   // set to 1 before the copy is made.
                   if (status.equalsIgnoreCase("cancelled")) {
                      calRec.internalField5 = 1;
                      calRec.deleted = false;
                   }

                   if (exceptionsEvents == null)
                       exceptionsEvents = new CALrec[1];
                   else {
                       CALrec[] temp = new CALrec[exceptionsEvents.length+1];
                       System.arraycopy(exceptionsEvents, 0, temp, 0, exceptionsEvents.length);
                       exceptionsEvents = temp;
                   }

                   exceptionsEvents[exceptionsEvents.length-1] = ReadWriteCalendar.copyCalendarRecord(calRec);
                   exceptionsEvents[exceptionsEvents.length-1].uniqueID = new UniqueIDType();
                   exceptionsEvents[exceptionsEvents.length-1].uniqueID.uidString = event.getId();
                   exceptionsEvents[exceptionsEvents.length-1].parentExceptionDate = (DateType)exceptionDate.clone();
                   exceptionsEvents[exceptionsEvents.length-1].repeatParentUID = new UniqueIDType();
                   exceptionsEvents[exceptionsEvents.length-1].repeatParentUID.uidString = recurringEventId;

                   final DateTime upTime = event.getUpdated();
                   if (upTime != null) {
                       // Google gives milliseconds and the conversion takes seconds. Example:
                       // 90061500 ms becomes 90061 s.
                       exceptionsEvents[exceptionsEvents.length-1].modificationDate =
                               DateType.convertUTCSecondsToDateType(upTime.getValue() / 1000L);
                   }

                   calRec.modificationDate = getLastGoogleModifiedDate(event);
                   appendToLogString("    Modified: "+
                           DateType.doTimeZoneAdjustment(calRec.modificationDate).fullDateAndTimeString()+"\n");

                   appendToLogString("  FINISHED READING EXCEPTION EVENT (will process later)...\n\n");
		           appendToLogString("\n  =======================================================================================================\n\n");
                   return null;
               }
		       else {
                   ReadWriteCalendar.writeErrorFile("readGoogleCalendarItem()",
                       "No Original Start Time on Exception Event??",
                       null);
                   appendToLogString("    No Original Start Time on Exception Event??\n");
                   return null;
               }
           }

           // An event needs either a title or a note:
           if (calRec.description.length() == 0 &&
               calRec.note.length() == 0) {

               CalendarRecord.updateAuditTrail(null,
                  "In calendar: "+gCalendar.importName+": "+
                  "Event found with no description and no note field - ignoring it", "", "");

               appendToLogString("    Event has no description and no note field - ignoring it\n");
               return null;
           }

           appendToLogString ("    ..About to read Event's id: ");
           final String idString = event.getId();
           appendToLogString(idString+"\n");
           // Keep Google's event id if it differs from the iCal UID:
           if (idString != null && !calRec.uniqueID.uidString.contains(idString)) {
                calRec.temporaryUID = idString;
           }

           // This must stay ahead of the creation-date block below. A record whose creationDate is
           // still null at this point gets the calendar's import name, while one that already has
           // a date gets the sync device name.
           if (calRec.creator == null || calRec.creator.length() == 0) {

                if (calRec.creationDate == null) {
                    calRec.creator = gCalendar.importName;
                }
                else
                    calRec.creator = AutoSync.getAutoSyncDeviceName();
            }

            // The same rule applies here and depends on running before modificationDate is filled
            // in near the end.
            if (calRec.modifier == null || calRec.modifier.length() == 0) {

                if (calRec.modificationDate == null) {
                    calRec.modifier = gCalendar.importName;
                }
                else
                    calRec.modifier = AutoSync.getAutoSyncDeviceName();
            }

                // Yearly repeats take month and day from the start date if not set:
                if (calRec.repeat != null && (calRec.repeat.repeatType == 4 ||
                    calRec.repeat.repeatType == 3 || calRec.repeat.repeatType == 6 ||
                    calRec.repeat.repeatType == 5)) {

                    if (calRec.repeat.repeatMonth == 0)
                        calRec.repeat.repeatMonth = calRec.apptStartDateTime.month;
                    if (calRec.repeat.repeatDay == 0)
                        calRec.repeat.repeatDay = calRec.apptStartDateTime.day;
                }

            if (calRec.creationDate == null) {

                calRec.creationDate = new DateType();
                final DateTime dtc = event.getCreated();
                if (dtc != null) {
                    // The value is converted from milliseconds to seconds, as for the update time
                    // above.
                    calRec.creationDate = DateType.convertUTCSecondsToDateType(dtc.getValue()/1000L);
                    appendToLogString("    Created: " +
                            DateType.doTimeZoneAdjustment(calRec.creationDate).fullDateAndTimeString()+"\n");
                }
                else {
                    calRec.creationDate = DateType.getUTCDateTimeRightNow();
                    appendToLogString("    No Creation date set - setting to current Date/Time\n");
                }
            }

            calRec.modificationDate = getLastGoogleModifiedDate(event);
            appendToLogString("    Modified: "+
                    DateType.doTimeZoneAdjustment(calRec.modificationDate).fullDateAndTimeString()+"\n");
            //

            appendToLogString("  FINISHED READING EVENT...");
		    appendToLogString("\n  =======================================================================================================\n\n");
        }
        catch (Exception e2) {
            String errString = "Exception Error Encountered while Reading Calendar: " +
                    gCalendar.importName + ", at Record # " + calendarFeedIndex;

            ReadWriteCalendar.writeErrorFile("readGoogleCalendarItem()", errString, e2);

            // This guards against an exception whose text is blank.
            String temp = removeBlankLines(""+e2);
            if (temp.trim().length() == 0)
                temp = "(No Exception Reported?)";
            else
                temp = "Exception: " + removeBlankLines(temp);

            errString = "Send the file: readGoogleCalendarItem()_Error.txt in Pimlical Folder to Tech Support"+
                     "\n\n"+ errString + "\n" + temp;

            DMB.displayMsgBox(null, errString, "Conversion/Other Problem", 0);

            return null;
        }

        return calRec;
    } // End readGoogleCalendarItem()

} // End GoogleCalendarIO
