package BraviVan;

import java.io.Serializable;

/**  This class is used to represent the repeat specification of a record.
 */

public class RepeatItem implements Cloneable, Serializable {

	private static final long serialVersionUID = SerialUIDs.repeatItemUID;  

	public static final int REPEAT_NONE = 0; 
	public static final int REPEAT_DAILY = 1; 
	public static final int REPEAT_WEEKLY = 2; 
	public static final int REPEAT_MONTHLY_BY_DAY = 3; 
	public static final int REPEAT_MONTHLY_BY_DATE = 4; 
	public static final int REPEAT_YEARLY_BY_DAY = 5; 
	public static final int REPEAT_YEARLY_BY_DATE = 6; 
	public static final int REPEAT_EXCEPTION_ALL = 0;
	public static final int REPEAT_EXCEPTION_INSTANCE = 1;
	public static final int REPEAT_EXCEPTION_FUTURE = 2;
	
	// Repeat by weekday enumerations: 7*week + day, covering the
	// 1st, 2nd, 3rd, 4th or LAST instance of the weekday in the month
	
	public static final int THE_1ST_DAY1_OF_WEEK = 0;
	public static final int THE_1ST_DAY2_OF_WEEK = 1;
	public static final int THE_1ST_DAY3_OF_WEEK = 2;
	public static final int THE_1ST_DAY4_OF_WEEK = 3;
	public static final int THE_1ST_DAY5_OF_WEEK = 4;
	public static final int THE_1ST_DAY6_OF_WEEK = 5;
	public static final int THE_1ST_DAY7_OF_WEEK = 6;
	
	public static final int THE_2ND_DAY1_OF_WEEK = 7;
	public static final int THE_2ND_DAY2_OF_WEEK = 8;
	public static final int THE_2ND_DAY3_OF_WEEK = 9;
	public static final int THE_2ND_DAY4_OF_WEEK = 10;
	public static final int THE_2ND_DAY5_OF_WEEK = 11;
	public static final int THE_2ND_DAY6_OF_WEEK = 12;
	public static final int THE_2ND_DAY7_OF_WEEK = 13;
	
	public static final int THE_3RD_DAY1_OF_WEEK = 14;
	public static final int THE_3RD_DAY2_OF_WEEK = 15;
	public static final int THE_3RD_DAY3_OF_WEEK = 16;
	public static final int THE_3RD_DAY4_OF_WEEK = 17;
	public static final int THE_3RD_DAY5_OF_WEEK = 18;
	public static final int THE_3RD_DAY6_OF_WEEK = 19;
	public static final int THE_3RD_DAY7_OF_WEEK = 20;
	
	public static final int THE_4TH_DAY1_OF_WEEK = 21;
	public static final int THE_4TH_DAY2_OF_WEEK = 22;
	public static final int THE_4TH_DAY3_OF_WEEK = 23;
	public static final int THE_4TH_DAY4_OF_WEEK = 24;
	public static final int THE_4TH_DAY5_OF_WEEK = 25;
	public static final int THE_4TH_DAY6_OF_WEEK = 26;
	public static final int THE_4TH_DAY7_OF_WEEK = 27;
	
	public static final int THE_LAST_DAY1_OF_WEEK = 28;
	public static final int THE_LAST_DAY2_OF_WEEK = 29;
	public static final int THE_LAST_DAY3_OF_WEEK = 30;
	public static final int THE_LAST_DAY4_OF_WEEK = 31;
	public static final int THE_LAST_DAY5_OF_WEEK = 32;
	public static final int THE_LAST_DAY6_OF_WEEK = 33;
	public static final int THE_LAST_DAY7_OF_WEEK = 34;

	public DateType repeatEndDate;

	public static final int DIRECTION_BIT = 128;
	public static final int MINIMUM_FREQUENCY_FOR_DAILY_ADVANCED_REPEAT = 8;

	public int repeatType; // REPEAT_xxxx enumeration
	public int repeatFrequency = 1; // frequency multiplier
	public int repeatDay = 0;
	public int repeatMonth = 0;
	public int repeatDaysOfWeek = 0;
	public int repeatStartOfWeek = 0;
// by weekday enumeration of the repeat: 7*week + day, as per the enumeration above
	public int repeatEnumeration = 0;
	public int exceptionCount = 0;
	public DateType exceptionList[] = null;

	public boolean showNextRepeatOnly = false;
	public int repeatOffset = 0;
	
// returns a string describing an advanced repeat by weekday
// e.g. 1st Monday would return '1st Monday'
public static String getRepeatByDayString(RepeatItem repeatSpec) {
	final int week = repeatSpec.repeatEnumeration / 7;
	final int day = repeatSpec.repeatEnumeration % 7;
	return DateType.namesOfWeeksOfMonth[week] + ' ' + DateType.namesOfDays[day];
}

// Determines the by weekday enumeration for the given date.
// If the date falls in the 4th week of the month and question is set,
// the user is asked (prefixed by cString) whether the repeat should
// occur on the LAST week of the month instead.
public static int getByDayEnumeration(DateType cDate, boolean question, String cString) {
	
	final int dow = (cDate.getDayOfWeek()+7) % 7;
	final int week = (cDate.day-1)/7;
	int enumeration = week*7+dow;
	
	if (enumeration>=THE_4TH_DAY1_OF_WEEK && enumeration<=THE_4TH_DAY7_OF_WEEK && question) {

		String tString = cString.substring(0, Math.min(cString.length(), 60));
		if (DMB.displayQueryBoxYesNo(tString+ "\n\n" + "Should this item repeat on the LAST week of the month (as opposed to the 4th week of the month)")) 
			enumeration+=7;
	}
	return enumeration;
}

public Object clone() { 
	try { return super.clone(); }
	catch(CloneNotSupportedException e) { return null; }
}

}
