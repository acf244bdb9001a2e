package BraviVan;

import java.io.Serializable;

/**
 * One daylight saving rule. Entries sharing a ruleLetter form a chain of rule versions in
 * dstRuleTable.
 */
public class DstRule implements Serializable {
	private static final long serialVersionUID = 116223207L;
	public char ruleLetter;
	
	DstDate startDate;
	DstDate endDate;
	
	public int dstAdjustment;      /* Daylight Savings offset in minutes    */
	int effectiveMinute;  /* minute when daylight savings kicks in */
	
	
	boolean  multipleRules;
	boolean  northernHemisphere;    /* NH goes from low month to high month, SH is other way around */
	
	DateType cachedStartDate;
	DateType cachedEndDate;
	
	public static DstRule[] dstRuleTable;
	

	/**
	 * Returns the daylight saving offset in minutes for thisDate under the rule at dstRuleIndex.
	 * Locale -1 uses the home locale, and -2 means no adjustment. A negative index, a null date or
	 * any exception gives 0.
	 */
	public static int dstAdjustment(int dstRuleIndex, DateType thisDate) {
		try {
			int lastRuleIndex = dstRuleIndex;
			DstRule dstRule;
			
			if (thisDate == null) {
				thisDate = DateType.getDateRightNow();
				throw new Exception("thisDate was null?");
			}
			
			int locale = thisDate.localeID;
			if (locale == -1)
				locale = DateType.homeLocaleID;
			else if (locale == -2)
				return 0;
				
			if (lastRuleIndex >= 0) {
				DateType.getDateRightNow();
				dstRule = dstRuleTable[lastRuleIndex];
				// While the date is earlier than this rule's effective date, move on to the next
				// entry with the same letter. The loop stops when the table runs out.
				while (dstRule.startDate.effectiveDate != null && thisDate.compareDateWith(dstRule.startDate.effectiveDate) < 0) {
					// Find the next table entry with the same rule letter
					lastRuleIndex++;
					for (; lastRuleIndex < dstRuleTable.length; lastRuleIndex++) 
						if (dstRuleTable[lastRuleIndex].ruleLetter == dstRule.ruleLetter) {
							dstRule = dstRuleTable[lastRuleIndex];
							break;
						}
					if (lastRuleIndex >= dstRuleTable.length) // didnt find rule
						break;
				} // end while (dstRule.startDate.effectiveDate...)
				dstRule.cachedStartDate = convertRuleToDate(dstRule.effectiveMinute, dstRule.startDate.dayOfWeek,
						dstRule.startDate.weekOfMonth, dstRule.startDate.month, thisDate.year);
				
				// Restarts the end-date search from the locale's own rule pointer rather than the
				// index reached above.
				lastRuleIndex = DateType.timeZoneTable[locale].dstRulePointer; // reset local variables
	            
				while (dstRule.endDate.effectiveDate != null && thisDate.compareDateWith(dstRule.endDate.effectiveDate) < 0) {
	                lastRuleIndex++;
	                for (; lastRuleIndex < dstRuleTable.length; lastRuleIndex++) 
	                    if (dstRuleTable[lastRuleIndex].ruleLetter == dstRule.ruleLetter) {
	                    	dstRule = dstRuleTable[lastRuleIndex];   // reset dstRule to the 'next' instance
	                    	break;
	                    }
	                if (lastRuleIndex >= dstRuleTable.length) // didnt find rule
	                    break;
				} // end while (dstRule.endDate.effectiveDate...)
				dstRule.cachedEndDate = convertRuleToDate(dstRule.effectiveMinute, dstRule.endDate.dayOfWeek, dstRule.endDate.weekOfMonth, dstRule.endDate.month, thisDate.year);
    
				// Northern rules start in an earlier month than they end; southern ones wrap past
				// the year end.
				dstRule.northernHemisphere = dstRule.startDate.month < dstRule.endDate.month;
	        
				/* if the time is after the start date and before the end date */
				if (dstRule.northernHemisphere) {
					if ((thisDate.compareDateTimeWith(dstRule.cachedStartDate) >=0) && (thisDate.compareDateTimeWith(dstRule.cachedEndDate) < 0))
						return(dstRule.dstAdjustment);   // northern hemisphere
					else
						return(0);
				} else {
					// Southern hemisphere: daylight saving applies outside the end-to-start gap.
					if ((thisDate.compareDateTimeWith(dstRule.cachedStartDate) < 0) && (thisDate.compareDateTimeWith(dstRule.cachedEndDate) >= 0))
						return(0);
					else
						return(dstRule.dstAdjustment);      // southern hemisphere
				}
			} // end (lastRuleIndex >= 0)  
		} catch (Exception e) {
			ReadWriteCalendar.writeErrorFile("dstAdjustment()", "thisDate was null?", e);
		}
		return(0);
	}
	
	/**
	 * Builds the switch date for this rule in the given year, for example the 2nd Sunday of March.
	 * Week 5 means the last such weekday: add 28 days if that still fits in the month, otherwise
	 * 21. The time of day comes from effectiveMinutes, so 120 gives 02:00.
	 */
	public static DateType convertRuleToDate(int effectiveMinutes, int day /*dow*/, int week, int month, int year) {
		DateType dt = new DateType();
		
		dt.year = year;
		dt.month = month;
		/* find what day of the week is closest to first of the month */
		day = (day + 7 - dt.getDayOfWeek() + 1) % 7; 
		if (day == 0)
			day = 7;    // the weekday is the one before the 1st's, so it first falls on the 7th
		/* get the nth week of the month */
		if (week < 5)
			day += (week - 1) * 7;
		else if (day + 28 <= dt.getDaysInMonth())
			day += 28;
		else
			day += 21;
	
		dt.day = day;
		dt.hour = effectiveMinutes / 60;
		dt.minute = effectiveMinutes % 60;
		dt.second = 0;
		// Locale -2 marks the result as needing no daylight saving adjustment of its own.
		dt.localeID = -2;
		return(dt);
	}
}
