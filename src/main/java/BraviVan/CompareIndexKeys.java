/*
 * Orders File objects by the position in IconDialog.iconArray of the first icon whose description
 * matches the file name, ignoring case. A file with no match gets -1 and sorts ahead of every
 * matched file.
 */
package BraviVan;

import MiviVio.IconDialog;

import java.io.File;
import java.util.Comparator;

public class CompareIndexKeys implements Comparator {
	
	public int compare(Object o1, Object o2) {
		String fName1, fName2;
		int fx1, fx2;
		fName1 = IconDialog.extractFileName(((File) o1).getPath());
		fName2 = IconDialog.extractFileName(((File) o2).getPath());
		fx1 = fx2 = -1;
		for (int ix = 0; ix < IconDialog.iconArray.length; ix++) {
			if ((fx1 == -1) && IconDialog.iconArray[ix].icon.getDescription().equalsIgnoreCase(fName1)) {
				fx1 = ix;
				// Searching stops once both positions are known.
				if (fx1 >= 0 && fx2 >= 0) break;
			}
			if ((fx2 == -1) && IconDialog.iconArray[ix].icon.getDescription().equalsIgnoreCase(fName2)) {
				fx2 = ix;
				if (fx1 >= 0 && fx2 >= 0) break;
			}
		}
		return (fx1-fx2);
	}
}
