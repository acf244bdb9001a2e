package BraviVan;

import RaldeNor.MoreCommands;
import com.google.api.services.calendar.model.Event;

import java.awt.Color;
import java.awt.Font;
import java.util.StringTokenizer;

/**
 * Moves the embedded action tags of a note into CALrec fields and keeps the tags it does not
 * recognise for writing back; all static state here (googleCalendars and the flags at the end) is
 * shared across calls.
 */
public class GoogleCalendarIO
{
    /*
    ** If a note string contains embedded action tags, the information in those tags
    ** is moved into the matching fields of the record, so the raw tags are not shown
    ** in the "notes" field. The parameters must specify a constructed CALrec.
    ** The function returns the note string with all recognised action tags removed.
    ** Tags that are not recognised are kept in r.actionTags so they are written back.
    */
    public static String handlePossibleMetaTags(CALrec r, String note)
        {
    	String saveEntireNote = note;
    	try {
            String atStart = Prefs.getString(Prefs.s_startTagChar);
            final String atEnd = Prefs.getString(Prefs.s_endTagChar);
        
		int dot, crLF;
        String actionTag = "";
        // Tags are looked up in actionTagList order, not in the order they appear in the note, so
        // when two tags set the same field the one later in the list wins, e.g. EndTimeZone after
        // StartTimeZone.
        if (note.length() > 0 && note.indexOf(atStart) != -1)
	        {
	    	for (int ix=0; ix<actionTagList.length; ix++)
	    		{
	    		if (note.contains(atStart+actionTagList[ix]))	    			
	    			{
    				// A comma is added before it is known whether the tag will be kept; trailing
    				// commas left by recognised tags are stripped after the loop.
    				if (r.actionTags.length() > 0)
    					r.actionTags += ",";
	    			// A list entry that already ends with the end character is its own complete
	    			// tag; otherwise the value runs from the start character to the next end
	    			// character, or to the end of the note if there is none.
	    			if (actionTagList[ix].endsWith(atEnd))
	    				actionTag =	actionTagList[ix];
	    			else
		    			{
		    			dot = note.indexOf(atStart+actionTagList[ix])+1;
		    			crLF = note.indexOf(atEnd,dot);
		    			if (crLF == -1 || crLF < dot)
		    				crLF = note.length()-1;
		    			// The slice includes both delimiters, e.g. start '[' and end ']' with "x
		    			// [Type:2] y" gives "[Type:2]", so the replace below removes the whole tag
		    			// from the note.
		    			actionTag = note.substring(dot-1,crLF+1);	// grab whole keyword
		    			}  // not types that exclude commas from end
					// Every identical copy is removed from the note, but only this one value is
					// parsed.
					note = Prefs.replaceAllOccurrences(note, actionTag, "");
					for (; actionTag.startsWith(atStart); )
						actionTag = actionTag.substring(1);
					for (; actionTag.endsWith(atEnd); )
						actionTag = actionTag.substring(0, actionTag.length()-1);
	    			// Matching below is by prefix, so a new tag whose name begins with an existing
	    			// tag name must be tested before that tag.
	    			if (actionTag.equals("Deferred"))
	    				{
	    				r.status = 3;
	    				}
					else 
					if (actionTag.equals("Absent"))
	    				{
	    				r.status = 4;
	    				}
					else 
					if (actionTag.equals("Canceled"))
	    				{
	    				r.status = 2;
	    				}
					else 
					if (actionTag.equals("Completed"))
	    				{
	    				r.status = 1;
	    				}
					else
					if (actionTag.startsWith("GroupKey:"))
                		{
                         r.groupKey = actionTag.substring("GroupKey:".length());
                		}
	                else
	                if (actionTag.startsWith("ForceDetails"))
	                	{
	                	r.actionTags += "ForceEdit";
	                	}
	                else
	                if (actionTag.startsWith("RepeatParentUID:"))
	                	{
	                	r.repeatParentUID = UniqueIDType.scanUniqueIDString(actionTag.substring("RepeatParentUID:".length()));
	                	}
	              	else
	              	if (actionTag.startsWith("RepeatOffset"))
		                {
	              		if (r.repeat != null)
	              			r.repeat.repeatOffset = Prefs.readInteger(actionTag.substring("RepeatOffset".length()));
		                }
	              	else
	              	if (actionTag.startsWith("RepeatDaysOfWeek"))
		                {
		                if (r.repeat != null)
		                	r.repeat.repeatDaysOfWeek = Prefs.readInteger(actionTag.substring("RepeatDaysOfWeek".length()));
		             	}
	                else
	                if (actionTag.startsWith("TargetUID:"))
	                	{
	                  if (r.floating == null)
	                	  r.floating = new FloatType();
	                	r.floating.targetUniqueID = UniqueIDType.scanUniqueIDString(actionTag.substring("TargetUID:".length()));
		                }
	                else
	                if (actionTag.startsWith("ReschedFromCkOff"))
	            	   {
	                	if (r.floating == null)
	                		r.floating = new FloatType();
	                	r.floating.rescheduleFromCheckoff = true;	
	            	   }
	                else
	                if (actionTag.startsWith("ParentExceptionDate:"))
	                	{
	                	r.parentExceptionDate = DateType.convertUTCSecondsToDateType(Prefs.readLong(actionTag.substring("ParentExceptionDate:".length())));
	                	// A trailing "T" on the tag marks the date as timed rather than all-day;
	                	// the same rule applies to DueDate and LastAdvance.
	                	r.parentExceptionDate.timed = actionTag.endsWith("T");
		                }
	               	else
	               	if (actionTag.startsWith("ExceptionDates:"))
	               	    {
	               	    // Exception dates are ignored for a non-repeating record; each
	               	    // comma-separated entry that fails to parse is skipped and the rest are
	               	    // shifted to the start time's locale.
	               	    if (r.repeat != null)
	               	        {
               	            final String exDates = actionTag.substring("ExceptionDates:".length());
	               	        final StringTokenizer xStr = new StringTokenizer(exDates, ",");
	               	        while (xStr.hasMoreTokens())
	               	            {
	               	            DateType xDate = DateType.vCalDateTimeString(xStr.nextToken());
	               	            if (xDate != null)
	               	            	{
	               	            	xDate = xDate.getAdjustedTimeToThisLocale(r.apptStartDateTime.localeID);
		               	            CalendarRecord.addExceptionDate(r, xDate, false);
	               	            	}
	               	            }
	               	        }
	               	    }
	              	else
	              	if (actionTag.startsWith("RptNextOnly"))
	               	    {
	               		// This sets a class-wide flag, not a field of r.
	               		showNextOnly = true;
	               	    }
	               	else
	              	if (actionTag.startsWith("TimeOnly"))		// This tag removes the alarm to create a display-only time/date stamp.
		               	{
		               	r.primaryAlarm = null;	// force date display and suppress any alarm(s)
		               	}
	                else
			        if (actionTag.startsWith("Duration:"))
			            {
	                    // The start is cloned so that adjusting the end does not move the start.
	                    r.apptEndDateTime = (DateType)r.apptStartDateTime.clone();
	                    r.apptEndDateTime.adjustDateBySeconds(DateType.getDurationInSeconds(actionTag.substring("Duration:".length())).intValue());
			            }
	                else
	                if (actionTag.startsWith("NoDueDate:"))
	                	{
	                	if (r.floating == null)
	                		r.floating = new FloatType();
	                	r.floating.dueDate = null;
		                }
	                else
			        if (actionTag.startsWith("DueDate:"))
			            {
	                    if (r.floating == null)
	                    	r.floating = new FloatType();
	                    if (r.floating.dueDate == null)
	                    	r.floating.dueDate = new DateType();
	                    r.floating.dueDate = DateType.convertUTCSecondsToDateType(Prefs.readLong(actionTag.substring("DueDate:".length())));
	                    r.floating.dueDate.timed = actionTag.endsWith("T");
			            }
	                else
	                if (actionTag.startsWith("Type:"))
	                	{
	                	r.type = Prefs.readInteger(actionTag.substring("Type:".length()));
	                	}
			        else
			        if (actionTag.startsWith("Icons:"))
	               	    {
	               		StringTokenizer iconList = new StringTokenizer(actionTag.substring("Icons:".length()), ",");
	               		int nx = 0;
	               		int i = 0;
	               		int newArray[];
	               		if (r.icon == null)
	               			{
	               			newArray = new int[Math.min(iconList.countTokens(), 4)];
	               			}
	               		else
	               			{
	               		    // At most 4 icons are kept; an existing first icon takes slot 0 and i
	               		    // starts at 1, e.g. an existing icon with "Icons:5,6,7,8" gives
	               		    // [old,5,6,7], and with no existing icon "Icons:5,6" gives [5,6].
	               		    newArray = new int[Math.min(1 + iconList.countTokens(), 4)];
	               		    newArray[0] = r.icon[0];	// keep the existing first icon
	               		    nx = 1; i = 1;
	               			} 
						for (; (i < 4) && iconList.hasMoreTokens(); i++)
	               			{
	               			newArray[nx++] = Prefs.readInteger(iconList.nextToken());
	               			}
	               		r.icon = newArray;
	               	    }
			        else
			        if (actionTag.startsWith("Priority:"))
		               	{
		               	r.priority = Prefs.readInteger(actionTag.substring("Priority:".length()));
		               	}
			        else
			        if (actionTag.startsWith("Urgency:"))
		               	{
		               	r.urgency = actionTag.substring("Urgency:".length()).trim();
		               	}
			        else
			        if (actionTag.startsWith("CustomAlarm:"))
		               	{
		               	r.customAlarm = new CustomAlarmType();
		               	// The first character after the colon is a flag, where "T" means execute,
		               	// and it is dropped from the alarm string, e.g. "CustomAlarm:Tabc" gives
		               	// execute true and "abc".
		               	if (actionTag.substring("CustomAlarm:".length()).trim().startsWith("T"))
		               		r.customAlarm.execute = true;
		               	r.customAlarm.alarmString = actionTag.substring("CustomAlarm:".length()+1).trim();
		               	}
			        else
			        if (actionTag.startsWith("Advance:"))
		               	{
		               	r.advance = new AdvanceType();
		               	r.advance.advanceSeconds = Prefs.readInteger(actionTag.substring("Advance:".length()));
		               	}
			        else
	                if (actionTag.startsWith("HasAlarm"))
	                	{
	                	// This relies on r.advance having been set already, e.g. by an Advance:
	                	// tag earlier in actionTagList; a null advance throws and ends parsing
	                	// through the catch below.
	                	r.advance.hasAlarm = true;
		                }
			        else
			        if (actionTag.startsWith("AltText:"))
		               	{
		               	r.shortDescription = actionTag.substring("AltText:".length()).trim();
		               	}
			        else
			        if (actionTag.startsWith("CustomFields:"))
		               	{
		               	final StringTokenizer fieldList = new StringTokenizer(actionTag.substring("CustomFields:".length()), "|");
			            int numberFound = 0;
		               	// Fields are separated by '|' and capped at 4.
		               	r.customFields = new String[Math.min(fieldList.countTokens(), 4)];
		            	while ((numberFound < 4) && fieldList.hasMoreTokens())
		                    {
		            		r.customFields[numberFound++] = fieldList.nextToken().trim();
		                    }
		               	}
			        else
			        if (actionTag.startsWith("Photo:"))
		               	{
		               	r.imagePath = actionTag.substring("Photo:".length()).trim();
		               	}
			        else
			        if (actionTag.startsWith("Font:"))
		               	{
			            String fontString = actionTag.substring("Font:".length());
			            // The size after the last '-' is mapped through getActualFontSize before
			            // decoding, e.g. "Arial-BOLD-12" becomes "Arial-BOLD-" plus the mapped
			            // size; with no '-' the font is left unchanged.
			            int p = fontString.lastIndexOf("-") + 1;
			            if (p > 0)
			                {
			                String updatedFontString = fontString.substring(0, p) + ReadWriteCalendar.getActualFontSize(Prefs.readInteger(fontString.substring(p)));
			                r.fontID = Font.decode(updatedFontString);
			                }
		               	}
			        else
                    if (actionTag.startsWith("Weblink"))
	                    {
	                	r.webLink = true;
	                    }
                    else
                    if (actionTag.startsWith("Link:"))
	                    {
	                	r.link = new LinkType();
	                	r.link.linkString = actionTag.substring("Link:".length()).trim();
	                    }
                    else
                    if (actionTag.startsWith("Created:"))
		               	{
		               	r.creationDate = DateType.convertUTCSecondsToDateType(Prefs.readLong(actionTag.substring("Created:".length())));
		               	}
		            else        	
		        	if (actionTag.startsWith("Modified:"))
		               	{
		           		r.modificationDate = DateType.convertUTCSecondsToDateType(Prefs.readLong(actionTag.substring("Modified:".length())));
		           		}
                    else
                    if (actionTag.startsWith("Creator: "))
	                    {
	                	r.creator = actionTag.substring("Creator: ".length()).trim();
	                    }
                    else
                    if (actionTag.startsWith("Modified by: "))
	                    {
	                	r.modifier = actionTag.substring("Modified by: ".length()).trim();
	                    }
			        else
			        if (actionTag.startsWith("Task"))
		               	{
	                    if (r.floating == null)
	                    	r.floating = new FloatType();
	                    r.floating.fromTasksDatabase = true;
		               	}
                    else
                    if (actionTag.startsWith("ForeColor:"))
	                    {
	                	// The value is a signed decimal ARGB int, e.g. -16777216 is 0xFF000000,
	                	// opaque black; a non-number throws into the catch below.
	                	int fColor = Integer.parseInt(actionTag.substring("ForeColor:".length()));
	                	r.foreColor = convertARGBColorToJavaColor(fColor);
	                    }
                    else
                    if (actionTag.startsWith("BackColor:"))
	                    {
	                	int bColor = Integer.parseInt(actionTag.substring("BackColor:".length()));
	                	r.backColor = convertARGBColorToJavaColor(bColor);
	                    }  
			        else
		            if (actionTag.startsWith("LastAdvance:"))
		               	{
		               	r.lastAdvanceGenerated = DateType.convertUTCSecondsToDateType(Prefs.readLong(actionTag.substring("LastAdvance:".length())));
		               	r.lastAdvanceGenerated.timed = actionTag.endsWith("T");
		               	}  	
                    else
			        if (actionTag.startsWith("AllLocales"))
		               	{
		               	// -2 marks all locales, and -1 (see "H" below) marks a floating time.
		               	r.apptStartDateTime.localeID = -2;
		               	r.apptEndDateTime.localeID = -2;
		               	}
		        	else
		        	if (actionTag.startsWith("StartTimeZone:"))
		               	{
		               	r.apptStartDateTime.localeID = getLocale(actionTag.substring("StartTimeZone:".length()));
		               	r.apptEndDateTime.localeID = r.apptStartDateTime.localeID; 
		               	}
		        	else
	               	if (actionTag.startsWith("EndTimeZone:"))
		               	{
		               	r.apptEndDateTime.localeID = getLocale(actionTag.substring("EndTimeZone:".length()));
		               	}
		        	else
		        	if (actionTag.startsWith("TempUID:"))
		               	{
		               	r.temporaryUID = actionTag.substring("TempUID:".length());
		               	}
		        	else
		        	if (actionTag.equalsIgnoreCase("H"))
		               	{
		        		// whole record is floating
		               	r.apptStartDateTime.localeID = -1;
		               	r.apptEndDateTime.localeID = -1;
		               	if (r.parentExceptionDate != null)
		                    	r.parentExceptionDate.localeID = -1;
		               	}
		        	else
			        if (actionTag.startsWith("1stAlarm:"))
			            r.primaryAlarm = DateType.getDurationInSeconds(actionTag.substring("1stAlarm:".length()));
			        else
			        if (actionTag.startsWith("2ndAlarm:"))
			        	r.secondaryAlarm = DateType.getDurationInSeconds(actionTag.substring("2ndAlarm:".length()));
			        else
		    		if (actionTag.startsWith("3rdAlarm:"))
			        	r.thirdAlarm = DateType.getDurationInSeconds(actionTag.substring("3rdAlarm:".length()));
			        else
			        if (actionTag.startsWith("4thAlarm:"))
			        	r.fourthAlarm = DateType.getDurationInSeconds(actionTag.substring("4thAlarm:".length()));
			        else
			        if (actionTag.startsWith("5thAlarm:"))
			        	r.fifthAlarm = DateType.getDurationInSeconds(actionTag.substring("5thAlarm:".length()));
			        else
			        if ((actionTag.startsWith("Category:") || actionTag.startsWith("CatName:")))
			        	{
			        	// category tags are not kept as action tags
			        	}
			        else
                    	r.actionTags += actionTag;	// an unknown tag: ensure it is kept and written
	    			}
	    		} //for (ix=0..
	    	// drop trailing commas
	    	while (r.actionTags.length() > 0 && r.actionTags.endsWith(","))
	    		r.actionTags = r.actionTags.substring(0, r.actionTags.length()-1);
	        } // note.length > 0  

        // Removing tags can leave the note starting with line breaks; this strip runs even when
        // the note had no tags.
        while (note.startsWith("\r") || note.startsWith("\n"))
            note = note.substring(1);	
    	} // try
    	catch (Exception e)
   		{
    	// On any error the parsing stops and the note is returned with only the tags removed so
    	// far; the message shows the whole original note.
    	final String errString = "Error parsing noteString in record:\n" + r.description + "\n" + saveEntireNote;
    	ReadWriteCalendar.writeErrorFile("handlePossibleMetaTags()", errString, e);
    	DMB.displayMsgBox(errString + e.toString(),"Problem reading Action Tags", 0);
    	}
        return note;
        }
    
    /**
     * Offset form such as "+05:00" only when the string has a colon and a leading sign, otherwise
     * a numeric locale ID; an empty string never reaches charAt because contains(":") is tested
     * first.
     */
    public static int getLocale(final String lString)
	    {
	    
        if (lString.contains(":") &&
                (lString.charAt(0) == '+' || lString.charAt(0) == '-'))
        	return DateType.handleLocale(lString);  // offset form such as "+05:00"
	    return Prefs.readInteger(lString);
	    }
    private static void handleCategoryList(CALrec r, int[] cats)
    	{
	    int numberOfCats = cats.length;
    	// A list of 512 or more entries is ignored entirely.
    	if (numberOfCats < 512)
	    	{
	    	// Walk cats and add every non-deleted, non-Google category to the record.
	      	for (int ic=0; ic<numberOfCats; ic++)
	    		if (Category.categoryIDArray[cats[ic]] != -1)
	    			{
	    			final String catName = Category.getCategoryName(cats[ic]);
	    			if (!catName.startsWith("G_"))	// Google Calendar categories are skipped
	    				{
	    				// Each added category grows the array by one without checking for
	    				// duplicates, and moves the record to database 0.
	    				int newArray[] = new int[r.categories.length + 1];
	    				System.arraycopy(r.categories,0,newArray,0,r.categories.length);
	    				r.categories = newArray;
	    				r.categories[r.categories.length-1] = cats[ic];
    					r.categoriesAsString = Category.getAllCategoryNames(r.categories);
    					r.databaseID = 0;
	    				}
	    			} // for ic		    	
	    	}  // if (numberOfCats < 512)

    	} // handleCategoryList()
    
    /**
     * Splits a packed ARGB int into its 0-255 channels, e.g. 0x80FF0000 gives red 255, green 0,
     * blue 0, alpha 128.
     */
    public static Color convertARGBColorToJavaColor(int iColorValue) 
    	{
        int red = (iColorValue >> 16) & 0xff;
        int green = (iColorValue >>8) & 0xff;
        int blue = (iColorValue ) & 0xff;
        int alpha = (iColorValue >> 24) & 0xff;

        return new Color (red, green, blue, alpha); 
    	}
    
    /**
     * Null or empty means there are no Google calendars, and every lookup below falls through to
     * its default.
     */
    public static ImportedCalendarType[] googleCalendars = null;	// Background table for syncing and writing google calendar updates
   
    public static int getDatabaseIdFromCategory(final String catName)
		{
		if (googleCalendars != null)
			for (int ix=0; ix<googleCalendars.length; ix++)
				{
				// Category names are matched ignoring case.
				if (googleCalendars[ix].importCategory.equalsIgnoreCase(catName))
					{
					return googleCalendars[ix].importDatabaseID;
					}
				}
		// The missing-calendar message is shown only the first time; 0 is still returned on every
		// miss.
		if (!alreadyLoggedMissingCalendar)
			{
			alreadyLoggedMissingCalendar = true;
			DMB.displayMsgBox(null, "getDatabaseIdFromCategory() did not find match on category name (Google calendar was deleted?)", "Missing Category/Database", 0);
			}
		return 0;
		}
	
	/**
	 * Categories are checked in order: the first G_ category that has a table entry returns its
	 * ID, and a T_ category met before that returns 1 at once.
	 */
	public static int getDatabaseIdFromCategory(CALrec calRec)
		{
		boolean inAGoogleCalendar = false;
    	for (int cx=0; cx<calRec.categories.length; cx++)
    		{
    		final String catName = Category.getCategoryName(calRec.categories[cx]);
    		if (catName.startsWith("G_"))
    			{
    			inAGoogleCalendar = true;
    			if (googleCalendars != null)
    				for (int ix=0; ix<googleCalendars.length; ix++)
    					{
    					if (googleCalendars[ix].importCategory.equalsIgnoreCase(catName))
    						{
    						return googleCalendars[ix].importDatabaseID;
    						}
    					}	    			
    			} 
    		else
    			{
	    		if (catName.startsWith("T_"))
	    			return 1;
    			}
    		}
    	
    	if (inAGoogleCalendar)
    		{
    		// A Google category with no table entry keeps an existing ID in the range 4..66 and
    		// otherwise falls back to 4.
    		if ((calRec.databaseID >= 4) && (calRec.databaseID <= 66))
    			return calRec.databaseID;	// has existing ID. Return it
    		return 4;
    		}
		return 0;	// database ID 0 is the main database
		}
	
	public static int getCategoryIDFromDatabase(int dbID)
		{
		if (googleCalendars != null)
			for (int ix=0; ix<googleCalendars.length; ix++)
				{
				if (googleCalendars[ix].importDatabaseID == dbID)
					{
					final String catName = googleCalendars[ix].importCategory;
					return Category.getCategoryID(catName, -1);
					}
				}
		// Unlike the lookup by name, this message is shown on every miss.
		DMB.displayMsgBox(null, "getCategoryIDFromDatabase() did not find DatabaseID (Google calendar was deleted?)", "Missing Category/Database", 0);
		return 0;
		}
	
	public static void removeGoogleCategory(CALrec calRec, boolean removeShadow)
	// removeShadow also drops the category whose name matches the Google category without its "G_" prefix
		{
		// The record always leaves the Google database, even when no G_ category is found below.
		calRec.databaseID = 0;
		// A single category is replaced by 0 whether or not it was a Google category.
		if (calRec.categories.length == 1)
			{
			calRec.categories[0] = 0;
			calRec.categoriesAsString = Category.getAllCategoryNames(calRec.categories);
			return;
			}
		int newArray[] = null;
		// first see if there is a Google category
		boolean foundAGoogleCategory = false;
		String googleCategoryName = "";
    	for (int ix=0; ix<calRec.categories.length; ix++)
			{
			final String catName = Category.getCategoryName(calRec.categories[ix]);
			// Only the first G_ category is removed; any later G_ categories with other names are
			// kept.
			if (catName.startsWith("G_"))
				{
				foundAGoogleCategory = true;
				googleCategoryName = catName;
				break;
				}
			}
    	if (!foundAGoogleCategory)
    		return;
    	// Google category was found: keep every other category
    	for (int cx=0; cx<calRec.categories.length; cx++)
			{
			final String catName = Category.getCategoryName(calRec.categories[cx]);
    		if (!catName.equals(googleCategoryName))
    			{
    				// The shadow category is dropped only when the preference is on and the caller
    				// asks for it, e.g. "G_Work" also removes "Work".
    				if (Prefs.getBoolean(Prefs.b_assignPimlicalCategoryToGC) && removeShadow && catName.equals(googleCategoryName.substring("G_".length()))) // check if local category name matches
	    			continue;
				if (newArray == null)
					newArray = new int[1];
				else
					{
					int tempArray[] = new int[newArray.length + 1];
					System.arraycopy(newArray,0,tempArray,0,newArray.length);
					newArray = tempArray;
					}
				newArray[newArray.length-1] = calRec.categories[cx];
    			}  // catName != google category name
			}
    		
    	// When nothing is left the record falls back to category 0, which the message names
    	// Unfiled.
    	if (newArray == null)
    		{
			calRec.categories = new int[1];
			calRec.categories[0] = 0;
			DMB.displayMsgBox(null, "removeGoogleCategory() left no valid category - using Unfiled", "(Possible Internal Program Defect)", 0);
    		}
    	else
    		calRec.categories = newArray;
		calRec.categoriesAsString = Category.getAllCategoryNames(calRec.categories);
		}
	
	/**
	 * Only the primary and secondary alarms are compared, against a scratch record built from the
	 * event's reminders; a null on one side and a value on the other counts as a difference.
	 */
	private static boolean recordsDifferOnIgnoredChanges(CALrec r, Event event)
		{
		CALrec calRec2 = new CALrec();
		setAlarmsFromReminders(calRec2, event);
		
		if (r.primaryAlarm == null)
			{
			if (calRec2.primaryAlarm != null)
				return true;
			}
		else
			{
			if (calRec2.primaryAlarm == null)
				return true;
			// intValue() compares the numbers; != on the Integer objects would compare references.
			if (r.primaryAlarm.intValue() != calRec2.primaryAlarm.intValue())
				return true;
			}

		if (r.secondaryAlarm == null)
			{
			if (calRec2.secondaryAlarm != null)
				return true;
			}
		else
			{
			if (calRec2.secondaryAlarm == null)
				return true;
			if (r.secondaryAlarm.intValue() != calRec2.secondaryAlarm.intValue())
				return true;
			}
		
		return false;	// not different
		}
	
	public static void checkForWritingGoogleCalendarUpdates()
		{
		// Saved element 5 holds the last Google sync time, and firstDateInCalendar is used when
		// none is saved, so every dated modification counts.
		DateType lastGoogleSyncDate = (DateType) MoreCommands.getSavedObjectArrayElement(5, DateType.firstDateInCalendar);
		if ((googleCalendars == null) || (googleCalendars.length == 0))
			return;
		boolean calendarUpdated[] = new boolean[googleCalendars.length];
		for (int ix=0; ix<calendarUpdated.length; ix++)
			calendarUpdated[ix] = false;
		boolean atLeastOneCalendarNeedsUpdating = false;
		for (int dNumber=0; dNumber<ReadWriteCalendar.totalRecordsInDatabase; dNumber++)
			{
			final CALrec calRec = ReadWriteCalendar.calGetRecord(dNumber);
			int googleDb = recordInGoogleOrAndroidCalendar(calRec, null);
			if (googleDb >= 0)
				{
				// modified since the last Google sync
				if (calRec.modificationDate != null && calRec.modificationDate.compareDateTimeWith(lastGoogleSyncDate) > 0)
					{
					for (int i=0; i<googleCalendars.length; i++)
						if (googleDb == googleCalendars[i].importDatabaseID)
							{
							calendarUpdated[i] = true;
							atLeastOneCalendarNeedsUpdating = true;
							}
					}
				}
			}
		if (atLeastOneCalendarNeedsUpdating)
			{
			// Only the calendars flagged here are synced, and nothing is synced when no record
			// changed.
			syncAllGoogleCalendars(calendarUpdated, 1);
			}
		}
    /**
     * Class-wide flag set by the RptNextOnly tag.
     */
    private static boolean showNextOnly = false;
    /**
     * Once set, getDatabaseIdFromCategory(String) does not show its message again.
     */
    private static boolean alreadyLoggedMissingCalendar = false;
    
 }
