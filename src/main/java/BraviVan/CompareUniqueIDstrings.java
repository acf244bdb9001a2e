/*
 * Orders UniqueIDType values by uidString with String.compareTo, so case counts.
 */
package BraviVan;

import java.util.Comparator;

public class CompareUniqueIDstrings implements Comparator {
	
	public int compare(Object o1, Object o2) {
		String s1, s2;
		s1 = ((UniqueIDType) o1).uidString;
		s2 = ((UniqueIDType) o2).uidString;
		return s1.compareTo(s2);
	}
}
