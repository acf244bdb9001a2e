package BraviVan;

import MiviVio.CategoryDialog;
import MiviVio.PreferencesDialog;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalApp;
import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Static category tables that must stay in step. categoryArray holds the records in insertion
 * order. categorySortArray holds indices into categoryArray, ordered by name ignoring case.
 * categoryIDArray maps each ID from 0 to 511 to its categoryArray index, or to -1 when the ID is
 * free. Every add or delete must update all three tables and numberOfCategories together.
 */
public class Category implements Cloneable {
    public static final int MAX_CATEGORIES = 512;
	public static CategoryType[] categoryArray;       // the actual array of categories
	public static Integer[] categorySortArray;        // a table of indices pointing to the category table in alpha sequence 
	public static int[] categoryIDArray;              // a table of CATIDs pointing to categoryArray{}, etc. 
												      // use categoryIDArray[id] to get index to categoryArray{}
    public static int numberOfCategories = 0;  
    
    public static final String TASKS_CATEGORY_PREFIX = "T_";
    public static final String GOOGLE_CATEGORY_PREFIX = "G_";
    public static final String ANDROID_CATEGORY_PREFIX = "A_";
    /**
     * IDs 0 to 255 are normal categories and 256 to 511 are task categories. A task ID is the
     * normal ID plus 256.
     */
    public static final int TASK_CATEGORY_ID_BIAS = MAX_CATEGORIES/2;

    public static final int UNFILED_CATEGORY = 0;  // the default "unfiled" Category ID  
    public static int[] categoryIDDeletionArray; 
    public static String[] categoryNameDeletionArray;
    private static JDialog categoryDialog = null;
  
// ******************************************************************************************************************    
    public static Boolean displayCategoryDialog(Rectangle bounds, boolean[] categorySelections, CALrec calRec, String dialogTitle) {
    	if (categoryDialog == null) {
    		JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
        	categoryDialog = new CategoryDialog(mainFrame,true, categorySelections, calRec, dialogTitle);
        	PimlicalView.setDialogPosition(bounds, categoryDialog);	
    	}
        DialogSizes.setDialogLocation(categoryDialog,1);
        PimlicalApp.getApplication().show(categoryDialog);
        
        Boolean result = CategoryDialog.exitWithOKButton;
        categoryDialog = null;
        return result;	
    }

// ******************************************************************************************************************
//  Get Category Name
// ******************************************************************************************************************	
    public static String getCategoryName(int catID) {
    	if (catID < 0 || catID >= MAX_CATEGORIES) {
    		return "";
    	}
    	if (categoryIDArray[catID] == -1) {
            return "";	
        } else {	
        	return categoryArray[categoryIDArray[catID]].categoryName; 	
    	}	
    }	
    
// ******************************************************************************************************************
//  Get Category Icon
// ******************************************************************************************************************	
    public static int getCategoryIcon(int catID) {
    	if (catID < 0 || catID >= MAX_CATEGORIES) {
    		return -1;
    	}
    	if (categoryIDArray[catID] == -1) {
            return -1;	
        } else {	
        	return categoryArray[categoryIDArray[catID]].categoryIconKey; 	
    	}    	
    }

// ******************************************************************************************************************    
//  Get Category Font
// ******************************************************************************************************************	
    public static Font getCategoryFont(int catID) {
    	// The stored index is also checked against the array length, and null is returned when it
    	// fails.
    	if (catID < 0 || catID >= MAX_CATEGORIES || categoryIDArray[catID] < 0 || categoryIDArray[catID] >= categoryArray.length) {
    		return null;
    	}
        return categoryArray[categoryIDArray[catID]].categoryFont; 	
    }

// ******************************************************************************************************************    
//  Get Category Foreground Color
// ******************************************************************************************************************	
    public static Color getCategoryForeColor(int catID) {
    	if (catID < 0 || catID >= MAX_CATEGORIES || categoryIDArray[catID] < 0 || categoryIDArray[catID] >= categoryArray.length) {
    		return null;
    	}
        return categoryArray[categoryIDArray[catID]].categoryForeColor;	
    }	

// ******************************************************************************************************************    
//  Get Category Background Color
// ******************************************************************************************************************		
    public static Color getCategoryBackColor(int catID) {
    	if (catID < 0 || catID >= MAX_CATEGORIES || categoryIDArray[catID] < 0 || categoryIDArray[catID] >= categoryArray.length) {
    		return null;
    	}
        return categoryArray[categoryIDArray[catID]].categoryBackColor;	
    }

// ******************************************************************************************************************    
//  Get Category Alarm
// ******************************************************************************************************************		
    public static String getCategoryAlarm(int catID) {
    	if (catID < 0 || catID >= MAX_CATEGORIES || categoryIDArray[catID] < 0 || categoryIDArray[catID] >= categoryArray.length) {
    		return null;
    	}
        return categoryArray[categoryIDArray[catID]].categoryAlarm;	
    }

// ******************************************************************************************************************    
//  Get Category Secret Status
// ******************************************************************************************************************		
    public static boolean getSecretStatus(int catID) {
    	if (catID < 0 || catID >= MAX_CATEGORIES || categoryIDArray[catID] < 0 || categoryIDArray[catID] >= categoryArray.length) {
    		return false;
    	}
        return categoryArray[categoryIDArray[catID]].categorySecret;    	
    }

// ******************************************************************************************************************    
//  Get CategoryID at sorted position "Index"
// ******************************************************************************************************************
    public static int getCategoryIDFromSortedIndex(int index) {
    	int	idx;
    	
    	if (index < 0 || index >= categorySortArray.length) {
    		return UNFILED_CATEGORY;	 
    	}
    	
    	for (idx = 0;(idx < MAX_CATEGORIES); idx++) {
    		// The Integer is unboxed here, so values are compared, not references.
    		if (categoryIDArray[idx] == categorySortArray[index]) {
    			return (idx); 	
    		}	
    	}   
    	DMB.displayMsgBox("Category Table Corruption: getCategoryIDFromSortedIndex(): " + index + " (Use Menu | Special | Rebuild Category Tables to fix)");
    	return UNFILED_CATEGORY;	
    }    

// ******************************************************************************************************************    
//  Get CategoryID at position "Index"
// ******************************************************************************************************************
    public static int getCategoryIDFromIndex(int index) {
    	int	idx;

    	for (idx = 0;(idx < MAX_CATEGORIES); idx++) {
    		if (categoryIDArray[idx] == index) {
    			return (idx); 	
    		}  
    	}
    	DMB.displayMsgBox("Category Table Corruption: getCategoryIDFromIndex() (Use Menu | Special | Rebuild Category Tables to fix)");
    	return UNFILED_CATEGORY;	
      }
// ******************************************************************************************************************
//  Get Position in Sorted List     Index specified is the actual category index
// ******************************************************************************************************************
    public static int getSortIndexFromActualIndex(int index) {
    	int	idx;
    	for (idx = 0; idx < MAX_CATEGORIES; idx++) {
    		if (categorySortArray[idx] == index) {
    			return (idx);
    		}
    	}
    	return -1;
    }
    
// ******************************************************************************************************************    
//  Does Category Name Exist?
// ******************************************************************************************************************
/*  NOTE: This method checks only for an exact match, and not for the categories for which "contains" is true. */	
	public static boolean nameExists(String catName) {
		int low = 0;
		int high = numberOfCategories - 1;	
		int mid = 0;
		while (low <= high) {	
			mid = (high + low) / 2;
			int result = catName.compareToIgnoreCase(categoryArray[categorySortArray[mid]].categoryName);
			if (result == 0) {
				return true;
			} 
			else if (result < 0) {
				high = mid - 1;
			}	
			else {
				low = mid + 1;  
			}	
		}
		return false;	
	}

// ******************************************************************************************************************    
//  Does Category Name Exist in Saved Array?
// ******************************************************************************************************************
//  NOTE: This method checks only for an exact match, and not for the categories for which "contains" is true.
	
	public static boolean nameExistsInSaved(String catName) {

		if (PimlicalViewCode.savedCategoryIDArray != null) {
			int low = 0;
			int high = PimlicalViewCode.savedCategoryArray.length - 1;	
			int mid = 0;
			while (low <= high) {	
				mid = (high + low) / 2;
				int result = catName.compareToIgnoreCase(
						PimlicalViewCode.savedCategoryArray[PimlicalViewCode.savedCategorySortArray[mid]].categoryName);
				if (result == 0) {
					return true;	
				} 
				else if (result < 0) {
					high = mid - 1;
				}	
				else {
					low = mid + 1;  
				}	
			}
		}	
		return false;	
	}

// ******************************************************************************************************************       
//  Get Category ID
// =========================================================================================================
/*  Get Category ID -- returns the categoryID for the name, adding the category if it does not exist yet.
*    A name containing "|" is cut at the "|" before the search.
*    If a catID is not specified (or is out of range): 
*    If this is a tasks category: 
*    	Find the first free ID from 257 - 511
*    Else
*       Find the first free ID from 1 - 255
*    If (All IDs are used up) DMB.displayMsgBox()
*    A specified catID below 256 is moved into the tasks range for a tasks category.
*    Add category and insert it into the sort index table.
*	 return categoryID
*  =========================================================================================================*/	
	public static int getCategoryID(String newName, int catIDFromCaller) {

		if (newName == null) {
			return -1;	
		}
		boolean fromTasksDatabase = newName.startsWith(TASKS_CATEGORY_PREFIX);
		int catID;
		if (catIDFromCaller >= 0 && catIDFromCaller < TASK_CATEGORY_ID_BIAS) {	// was a category ID specified?
			catID = catIDFromCaller;
		} else {
			catID = -1;
		}
		
		boolean contains = false;
		if (newName.contains("|")) {		// checking for a category that contains another?  If so, strip it down for the search...	
			contains = true;
			// Only the part before "|" is searched. For example, "Work | Home" looks up "Work".
			newName = newName.substring(0, newName.indexOf("|")).trim();	
		}
		
		int low = 0;
		int high = numberOfCategories - 1;	
		int mid = 0;
		// On a miss, low ends at the insertion point. For example, with sorted names Alpha and
		// Delta, a search for Beta ends with low = 1, so Beta goes between them and the order
		// holds.
		while (low <= high) {	
			mid = (high + low) / 2;
			int result = newName.compareToIgnoreCase(categoryArray[categorySortArray[mid]].categoryName);
			if (result == 0) {
				return categoryArray[categorySortArray[mid]].categoryID;
			} 
			else if (result < 0) {
				high = mid - 1;
			}	
			else {
				low = mid + 1;
			}	
		}
			
		if (numberOfCategories <= MAX_CATEGORIES) {	
			// An empty table is signalled by a count of 0, the unfiled ID. The tables are created
			// here, and every ID slot starts at -1 so that 0 can mean the index of the first
			// record.
			if (numberOfCategories == UNFILED_CATEGORY) {
				categoryArray = new CategoryType[UNFILED_CATEGORY+1];
				categorySortArray = new Integer[UNFILED_CATEGORY+1];
				categoryIDArray = new int[MAX_CATEGORIES];
	    		for (int idx = 0; idx < MAX_CATEGORIES; idx++ ) {
	    			categoryIDArray[idx] = -1;		// -1 means "unused in table"; 0 is the unfiled category...	
	    		}	
			} else {
				CategoryType[] tempCategoryArray = new CategoryType[numberOfCategories + 1];
				System.arraycopy(categoryArray, 0, tempCategoryArray, 0, numberOfCategories);
				categoryArray = tempCategoryArray;
			}

			categoryArray[numberOfCategories] = new CategoryType();
			categoryArray[numberOfCategories].categoryName = newName;
			categoryArray[numberOfCategories].categorySecret = false;
			
	    	// A task category that is given a normal ID is moved up by 256. For example, ID 5 for
	    	// a "T_" name becomes 261.
	    	if (catID < 0) {	// do we have a category ID yet?
	    		catID = findUnusedID(fromTasksDatabase);	// no...then assign next available category ID.
	    	} else if ( fromTasksDatabase && catID < TASK_CATEGORY_ID_BIAS) {
	    		catID += TASK_CATEGORY_ID_BIAS;
	    	}
	    	
			categoryArray[numberOfCategories].categoryID = catID;	

			// A collision is reported to the user, but the add still goes ahead and takes the
			// slot.
			if (categoryIDArray[catID] != -1) { 
				DMB.displayMsgBox("Category Table Corruption: Non-unique CAT ID's (use menu | Special | Rebuild Category Tables to fix)");
			}

			categoryIDArray[catID] = numberOfCategories;	// set index... 
			Integer[] tempSortArray = new Integer[numberOfCategories + 1];
			System.arraycopy(categorySortArray, 0, tempSortArray, 0, numberOfCategories);
			categorySortArray = tempSortArray;
			
			// Entries from low onward move up one place, and the new record's index is placed at
			// low.
			int idx = numberOfCategories;
			if (idx > 0) {	
				for (; idx > low; --idx) {
					categorySortArray[idx] = categorySortArray[idx - 1];	
				}	
			}	
			categorySortArray[low] = numberOfCategories;		// insert at low
			// The post-increment returns the new record's ID before the count includes it.
			return categoryArray[numberOfCategories++].categoryID;
		}
		return -1;
	}

// ******************************************************************************************************************
//  Get Category ID from Saved Category array
// =========================================================================================================
//  ONLY to be called with names that should have already been created!
//    Return categoryID that matches categoryName (if it exists), for the name specified in newName.
//  =========================================================================================================	
		public static int getCategoryIDFromSaved(String newName) {

	/* NOTE: NOT dealing with "contains" categories here	*/	

			if (PimlicalViewCode.savedCategoryIDArray != null) {
				int low = 0;
				int high = PimlicalViewCode.savedCategoryArray.length - 1;	
				int mid = 0;
				while (low <= high) {	
					mid = (high + low) / 2;
					int result = newName.compareToIgnoreCase(
							PimlicalViewCode.savedCategoryArray[PimlicalViewCode.savedCategorySortArray[mid]].categoryName);	
					if (result == 0) {
						return PimlicalViewCode.savedCategoryArray[PimlicalViewCode.savedCategorySortArray[mid]].categoryID;
					} 
					else if (result < 0) {
						high = mid - 1;
					}	
					else {
						low = mid + 1;
					}	
				}
			}	
			DMB.displayMsgBox(null, "getCategoryIDFromSaved() called with non-existent category name:" +
					newName, "Possible Internal Program Error", JOptionPane.ERROR_MESSAGE);
			return -1;	
		}	
 // ******************************************************************************************************************
	public static int numberOfCategoriesInString(String cString) {
		StringTokenizer newCategoriesST;
		if (cString.contains("|")) {
			newCategoriesST = new StringTokenizer(cString, "|");	
		} else {
			newCategoriesST = new StringTokenizer(cString, ",");
		}	
		return newCategoriesST.countTokens();	
	}

// ******************************************************************************************************************    
//  buildCategorySelectionTable()
// ******************************************************************************************************************
	public static boolean[] buildCategorySelectionTable(String categoryNames) {
		StringTokenizer newCategoriesST;
		int		idx;
		int		count;
		boolean[]	catTable;
		int			catID;
		
		catTable = new boolean[numberOfCategories];	// build an array matching category indices...
		for (idx=0;idx<numberOfCategories;idx++) {
			catTable[idx] = false;
		}
		if (categoryNames == null || categoryNames.length() == 0) {
			return catTable;	// return list with nothing checked
		}
		// Either spelling, in any case, selects every category.
		if (categoryNames.equalsIgnoreCase("(All)") || categoryNames.equalsIgnoreCase("All")) {
			for (idx=0;idx<numberOfCategories;idx++) {
				catTable[idx] = true;
			}	
			return catTable;
		}	

		if (categoryNames.contains("|")) {
			newCategoriesST = new StringTokenizer(categoryNames, "|");	
		} else {
			newCategoriesST = new StringTokenizer(categoryNames, ",");
		}	

		count = newCategoriesST.countTokens();
		for (idx=0;idx<count;idx++) {
			String catName = newCategoriesST.nextToken().trim();	
			if (catName.length() > 0) {
				catID = getCategoryID(catName, -1);	// identify by any arbitrary category ID...
				if (catID >= 0 && categoryIDArray[catID] < catTable.length) {
					catTable[categoryIDArray[catID]] = true;
				}	
			}
		}	
		return catTable;
	}

//**********************************************************************************************************************************
//	Setup category names for dialogs using multi-selects; returns "(All)" when every category is selected        
//**********************************************************************************************************************************

	public static String setupCategoryNames(boolean[] selectionTable) {
		int catID;
		int index;
   
		String catNames = "";
		boolean atLeastOneNotSelected = false;
		if (selectionTable == null) {
			return ("(All)");
		} 
		for (int idx = 0; idx < numberOfCategories; idx++) {
		    catID = getCategoryIDFromSortedIndex(idx); 
		    index = categoryIDArray[catID];
		    if (index >= 0 && index < selectionTable.length) {
		    	if (selectionTable[index] == true) {
	    			if (catNames.length() > 0) {
		   				catNames = catNames + ", ";
	    			}	
		    		catNames = catNames + getCategoryName(catID);
		    	} else {
		    		atLeastOneNotSelected = true;
		    	}
		    }	
		}
		if (atLeastOneNotSelected) {	// if NOT all of the categories are selected...
			if (catNames.length() == 0 && !PreferencesDialog.allowNoCategoriesToBeSelected) {	//  NO categories selected?
				catNames = getCategoryName(UNFILED_CATEGORY);
				selectionTable[UNFILED_CATEGORY] = true;
			}
			return (catNames);
		} else {
			return ("(All)");
		}	 
	}
// ****************************************************************************************************************
//	buildCategoryIDTable() -- category IDs for a delimited list of names; null for an empty list or "(All)"        
// ****************************************************************************************************************
 
	public static int[] buildCategoryIDTable(String categoryNames) {
		StringTokenizer newCategoriesST;
		int		idx;
		int		count;
		int[]	catTable = null;
		int		catID;
			
		if (categoryNames == null || categoryNames.length() == 0) {
			return catTable;	// return null list...
		}
		if (categoryNames.equalsIgnoreCase("(All)")) {
			return catTable;
		}	
		
		if (categoryNames.contains("|")) {
			newCategoriesST = new StringTokenizer(categoryNames, "|");	
		} else {
			newCategoriesST = new StringTokenizer(categoryNames, ",");
		}	

		count = newCategoriesST.countTokens();
		for (idx=0;idx<count;idx++) {
			String catName = newCategoriesST.nextToken().trim();	
			catID = getCategoryID(catName, -1);	// identify by any arbitrary category ID...
			
		    if (catTable == null) {
		    	catTable = new int[1];
		    } else {		
		    	int tempCatTable[] = new int[catTable.length + 1];
		    	System.arraycopy(catTable, 0, tempCatTable, 0, catTable.length);
		    	catTable = tempCatTable;
		    }
		    catTable[catTable.length-1] = catID;
		}
		return catTable;	 
	}

// ******************************************************************************************************************    
//  deleteCategory()
// ******************************************************************************************************************	
    public static void deleteCategory(int catID) {
        int index = categoryIDArray[catID];
        int idx;

        CategoryType[] tempArray = new CategoryType[categoryArray.length - 1];
        int pos = 0;
        for (idx = 0; idx < categoryArray.length; idx++) {   //  copy all categories except the deleted one
        	if (idx != index) {
        		tempArray[pos++] = categoryArray[idx];
        	}	
        }
        categoryArray = tempArray;
            
        Integer[] tempSArray = new Integer[categorySortArray.length - 1];
        pos = 0;
        for (idx = 0; idx < categorySortArray.length; idx++) {   //  shift sort indices above the deleted one down
        	if (categorySortArray[idx] > index) {
        		tempSArray[pos++] = categorySortArray[idx] - 1;
        	} else if (categorySortArray[idx] < index) {		// omit the deleted record from the array
        		tempSArray[pos++] = categorySortArray[idx];
        	}	
        }
        categorySortArray = tempSArray;
        	        
        categoryIDArray[catID] = -1;					// set this category ID to unused
        	
        for (idx = 0; idx < categoryIDArray.length; idx++) {    // adjust for record changes
        	if (categoryIDArray[idx] > index) {
        		categoryIDArray[idx] = categoryIDArray[idx] - 1;
        	}
        }	
        numberOfCategories--;
    }

// ******************************************************************************************************************    
//  resortIndexTable()  --  rebuild and resort the sort index table
// ******************************************************************************************************************	
     public static void resortIndexTable() {
 		categorySortArray = new Integer[numberOfCategories];	// build a sort index table with one entry per category
 		for (int idx = 0;idx < numberOfCategories; idx++) {
 			categorySortArray[idx] = idx;
 		}	

 		Comparator compareCategoryNames = new CompareCategoryNames();
 		if (categorySortArray.length > 1) {
 			Arrays.sort(categorySortArray, 0, numberOfCategories, compareCategoryNames);	
 		}	
     }

// ******************************************************************************************************************    
//  findUnusedID() -- find the first unused ID in the normal or tasks range
//  	Note: Should not call this routine unless there's an ID available.
// ******************************************************************************************************************	
     private static int findUnusedID(boolean fromTasksDatabase) {
         
    	 int bias = ((fromTasksDatabase) ? TASK_CATEGORY_ID_BIAS : 0);
    	 
    	 for (int idx = 1; idx < TASK_CATEGORY_ID_BIAS; idx++) {  
    		if (categoryIDArray[idx + bias] == -1) {	// table indexed by actual ID, value is index into categories,
    			if (idx + bias >= MAX_CATEGORIES) {		// or -1 means this category ID is available
    				int x = 1;	
    			}	
    			return idx + bias; 						// use catID to get categoryArray index: categoryIndex = categoryIDArray[catID]
    		}		 
		}
    	DMB.displayMsgBox("Internal Error at findUnusedID()");
		return -1;			// shouldn't ever get here if the check for count was done correctly...
    }	

// ******************************************************************************************************************    
//  getCategoryNames() -- sorted ", " delimited category names of a CALrec, or "(All)"
// ******************************************************************************************************************    
    public static String getCategoryNames(CALrec calRecord) {	
    	
    	int idx;
    	String pString="";

    	if (calRecord.categories.length == numberOfCategories) {
    		pString = "(All)";
    	}
    	else {	
    		Object[] catNames = new String[calRecord.categories.length];

    		for (idx = 0; idx < calRecord.categories.length; idx++) {     
    			catNames[idx] = getCategoryName(calRecord.categories[idx]);
    		}	
    		Arrays.sort(catNames);		// return sorted list...
    	
    		for (idx = 0; idx < catNames.length; idx++) { 
    			if (pString.length() > 0) {
    				pString = pString + ", ";
    			}	
    			pString = pString + catNames[idx];	
    		}
    	}
		return pString;	
    }	

// ******************************************************************************************************************    
//  getAllCategoryNames()
// 	Returns categories CATID's as "|" delimited list of CATNAMEs 
// ******************************************************************************************************************     
    public static String getAllCategoryNames(int[] categories) {
    	
    	int idx;
    	String pString="";
   		Object[] catNames;
   		
   		catNames = new String[categories.length];
   		
    	for (idx = 0; idx < categories.length; idx++) {     
    		catNames[idx] = getCategoryName(categories[idx]);
    	}	
    	for (idx = 0; idx < catNames.length; idx++) { 
    		if (pString.length() > 0) {
    		pString = pString + "|";
    		}	
    		pString = pString + catNames[idx];	
    		}
		return pString;	
    }

// ******************************************************************************************************************    
// Swap Database CategoryID's...
//********************************************************************************************************************
    public static void swapDatabaseCategoryIDs(CALrec calRec) {
    	
    	// Records whose databaseID is in this range get one category, taken from GoogleCalendarIO.
    	if (calRec.databaseID >= 4 && calRec.databaseID <= 66) {
    		
    		calRec.categories = new int[1];	
    		calRec.categories[0] = GoogleCalendarIO.getCategoryIDFromDatabase(calRec.databaseID);
    		
    	} else {
    	
    		for (int idx = 0; idx < calRec.categories.length; idx++) {

    			if (calRec.categories[idx] != UNFILED_CATEGORY) {

    				String catName = Category.getCategoryName(calRec.categories[idx]);
    				if (!catName.startsWith(GOOGLE_CATEGORY_PREFIX)) {	// Google category names are left alone	
    					if (catName.startsWith(TASKS_CATEGORY_PREFIX)) {
    						catName = catName.substring(TASKS_CATEGORY_PREFIX.length());
    					} else {
    						catName = TASKS_CATEGORY_PREFIX + catName; 	
    					}
    				}
    				int newCatID = Category.getCategoryID(catName, -1);	
    				if (newCatID == -1) {
    					calRec.categories = new int[1];	
    					calRec.categories[0] = UNFILED_CATEGORY;	
    					return;
    				} else {
    					calRec.categories[idx] = newCatID;
    				}		
    			}
    		}
    	}	
    }

// ******************************************************************************************************************    
//  getCategoryString()  --  retrieves a list of category IDs from a string 
// ******************************************************************************************************************    
    public static void getCategoryString(CALrec calRec, String aTag, Boolean stringHasIDs) {
    	StringTokenizer newCategoriesST;
    	int	catID;
		String catName;
    	
    	int numberOfExistingCategories = 0;
    	
		String catString;
    	if (stringHasIDs) {
    		catString = aTag.substring("Category:".length());
    	} else {
    		catString = aTag.substring("CatName:".length());
    		calRec.categoriesAsString = catString;	
    	}
    	if (catString.contains("|")) {
    		newCategoriesST = new StringTokenizer(catString, "|");	
    	} else {
    		newCategoriesST = new StringTokenizer(catString, ",");
    	}	

    	int numberOfCats = newCategoriesST .countTokens();
		// A list holding only Unfiled does not count as existing categories, so the parsed ones
		// replace it instead of being added after it.
		if (calRec.categories != null && (calRec.categories.length > 1 || calRec.categories[UNFILED_CATEGORY] != UNFILED_CATEGORY)) {
			numberOfExistingCategories = calRec.categories.length;	
		}	
		if (numberOfCats + numberOfExistingCategories < MAX_CATEGORIES) {
			int tempCategories[] = new int[numberOfCats + numberOfExistingCategories];			
			if (numberOfExistingCategories > 0) {
				System.arraycopy(calRec.categories, 0, tempCategories, 0, numberOfExistingCategories);	
			}	
			calRec.categories = tempCategories;
			int id = numberOfExistingCategories;
			for (int catPos = 0; catPos < numberOfCats; catPos++) {
				if (stringHasIDs) {
					catID = Prefs.readInteger(newCategoriesST.nextToken().trim());	// get an integer representing the category...
				} else {
					catName = newCategoriesST.nextToken().trim();	
					// Names are looked up in the live table first, then in the saved tables, and
					// are created only when neither has them.
					if (nameExists(catName)) {
						catID = getCategoryID(catName, -1);
					} else if (nameExistsInSaved(catName)) {
						catID = getCategoryIDFromSaved(catName);   // get catID from the saved category arrays...
					} else {	
						if (stringHasIDs) {
							catID = -1;
						} else {
							catID = Category.getCategoryID(catName, -1);	// well, we'll just go ahead and create it...
						}
					}
				}
				boolean found = false;
				if ( catID >= 0) {
					for (int catsPos = 0; catsPos < calRec.categories.length; catsPos++) {
						if (calRec.categories[catsPos] == catID) {
							found = true;
							break;
						}	
					}
				}	
				if (!found) {	// if NOT already got it...
					// The ID must be in use in the live ID table or in the saved one.
					if (catID >= 0 && ((catID < categoryIDArray.length && categoryIDArray[catID] != -1) || 
							(PimlicalViewCode.savedCategoryIDArray != null && catID < PimlicalViewCode.savedCategoryIDArray.length  
									&& PimlicalViewCode.savedCategoryIDArray[catID] != -1))) {	// skip category ID's that are not in use
						calRec.categories[id++] = catID;	// use categoryIDArray[catID] to get categoryArray index: categoryIndex = categoryIDArray[catID]	
					} 
				}	
			}
			
			// Every token was skipped, so the record falls back to Unfiled.
			if (id == 0) {
				calRec.categories = new int[1]; 	// we ended up with no categories...
				calRec.categories[0] = UNFILED_CATEGORY;	
			}	
			else if (id < numberOfCats + numberOfExistingCategories) {	// we ended up with fewer categories than expected...
				int tempCats[] = new int[id];
				System.arraycopy(calRec.categories, 0, tempCats, 0, id);
				calRec.categories = tempCats;
			}	

			MoreCommands.optimizeCategoryList(calRec);
			if (stringHasIDs) {
				// For ID input, the names are rebuilt from the final list so they match it.
				calRec.categoriesAsString = Category.getAllCategoryNames(calRec.categories);
			}
		}	
    }	

// ******************************************************************************************************************    
//  inGoogleOrImportDatabase() - returns the database ID in which this Google category appears
// ******************************************************************************************************************     
    public static int inGoogleOrImportDatabase(CALrec calRec) {
    	
    	String catName;
    	
    	if (calRec.databaseID >= 4) {
    		return calRec.databaseID;
    	}	

    	if (calRec.categories != null) {
	    	for (int catPos = 0; catPos < calRec.categories.length; catPos++) {	
	        	catName = Category.getCategoryName(calRec.categories[catPos]);
	        	if (catName.startsWith(Category.GOOGLE_CATEGORY_PREFIX)) {

        			if (GoogleCalendarIO.googleCalendars != null) {	
        				for (int idx = 0; idx < GoogleCalendarIO.googleCalendars.length; idx++) {
        					if (GoogleCalendarIO.googleCalendars[idx].importCategory.equals(catName)) {	
        						return GoogleCalendarIO.googleCalendars[idx].importDatabaseID;
        					} 	
        				}
        			}

	        		System.err.println("inGoogleOrImportDatabase() could not find Google category?!");
	        		return -1;
        		}
    		}
    	}
    	return -1;	
    }	
    
} //  ******************************************************************************************** Cat table
