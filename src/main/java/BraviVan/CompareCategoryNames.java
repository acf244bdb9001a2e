/*
 * Orders Number indexes by the categoryName of the matching Category.categoryArray entries,
 * ignoring case.
 */
package BraviVan;

import java.util.Comparator;

public class CompareCategoryNames implements Comparator {
	
	public int compare(Object o1, Object o2) {
		int i1, i2;
		i1 = ((Number) o1).intValue();
		i2 = ((Number) o2).intValue();
		return Category.categoryArray[i1].categoryName.compareToIgnoreCase(
			Category.categoryArray[i2].categoryName);
	}
}
