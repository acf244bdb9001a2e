/*
 * Describes a time zone by its offset from UTC in minutes, a DST rule pointer and three
 * description strings; clone is shallow, and the two constant strings are fixed labels.
 */
package BraviVan;

import java.io.Serializable;

public class TimeZoneType implements Serializable, Cloneable {

	private static final long serialVersionUID = SerialUIDs.timeZoneTypeUID;
	
	public int minutesOffsetFromUTC = 0;
	public int dstRulePointer;

	public String localeDescription = "";
	public String fullDescription = "";
	public String abbreviation = "";  // e.g. 'CST'
	

	public final static String HOME_TIME_ZONE_STRING = "Home Timezone";
	public final static String ALL_TIME_ZONES_STRING = "All Timezones";
	
	public Object clone() {
		try {
		return super.clone();
		} catch(CloneNotSupportedException e) { return null; } 
	}
}
