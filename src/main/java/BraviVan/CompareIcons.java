/*
 * Orders IndexedIcon objects by ascending key, using the difference of keys.
 */
package BraviVan;

import java.util.Comparator;

public class CompareIcons implements Comparator {
	
	public int compare(Object o1, Object o2) {
		return (((IndexedIcon) o1).key-((IndexedIcon) o2).key);
	}
}
