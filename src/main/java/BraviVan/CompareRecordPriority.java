/*
 * Orders strings by comparing, ignoring case, a sort key built for each string by setupString.
 * Strings beginning with "[" get a "~" prefix, which sorts after letters and digits, so they come
 * after the rest.
 */
package BraviVan;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Comparator;

public class CompareRecordPriority implements Comparator {
	
	public int compare(Object o1, Object o2) {
		String t1,t2;
		String compare1, compare2;
		t1 = (String) o1;
		t2 = (String) o2;
		compare1 = setupString(t1);
		compare2 = setupString(t2);
		return compare1.compareToIgnoreCase(compare2);
	}
	
	/**
	 * Otherwise a leading A to D is kept, or "Z" is used, and a digit becomes "0" plus itself, or
	 * "10" is used. For example, "B3" gives "B03". The integer after one skipped character is then
	 * added, offset by 10000, so 5 becomes "10005". Minutes from any text after "]" follow.
	 */
	private String setupString(String str) {
		int p, days, mins, ix;
		String result;
		char c;
		NumberFormat formatter;
		String timeString[] = new String[1];
		result = "";
		ix = 0;
		if (str.startsWith("[")) result = "~";
		else {
			c = str.charAt(ix);
			if ((c >= 'A') && (c <= 'D')) {
				result += c;
				ix++;
			}
			else result = "Z";
			c = str.charAt(ix);
			if ((c >= 48) && (c <= 57)) {
				// This appends the digit padded to two characters (for example '3' gives "03").
				result += "0" + c;
				ix++;
			}
			else {
				formatter = new DecimalFormat("00");
				result += formatter.format(10);
			}
		}
		ix++;
		days = Prefs.readInteger(str.substring(ix)) + 10000;
		formatter = new DecimalFormat("00000");
		result += formatter.format(days);
		p = str.indexOf("]");
		if (p > 0) {
			timeString[0] = str.substring(p+1).trim();
			mins = DateType.getMinutesFromTimeString(timeString);
			result += formatter.format(mins);
		}
		return result;
	}
}
