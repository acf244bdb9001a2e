/*
 * Holds one memo: its title, text, category, three timestamps, four flags and an ID. It also
 * declares byte constants for offsets, value types, lengths and field codes, plus labels for sort
 * orders. copyMemo and memosDiffer work field by field on two existing records, and memosDiffer
 * checks only a subset of the fields that copyMemo copies.
 */
package BraviVan;

import java.util.Date;

public class MEMOrec
{
    public static final byte OFFSET_NUM = 0;
    public static final byte OFFSET_TYPE = 1;
    public static final byte OFFSET_DIRTY = 2;
    
    /**
     * Data begins after the three single-byte positions 0, 1 and 2 declared above.
     */
    public static final byte OFFSET_DATA = 3;

    public static final byte MEMO_STRING_TYPE = 0;
    public static final byte MEMO_BOOLEAN_TYPE = 1;
    public static final byte MEMO_INTEGER_TYPE = 2;
    public static final byte MEMO_DATE_TYPE = 3;
  
    /**
     * Payload sizes in bytes for the non-string types: boolean 1, integer 4, date 8.
     */
    public static final byte MEMO_BOOLEAN_TYPE_LEN = 1;
    public static final byte MEMO_INTEGER_TYPE_LEN = 4;
    public static final byte MEMO_DATE_TYPE_LEN = 8;  // a long

    public static final String MEMO_SORT_TITLE_ASCENDING = "Title Ascending";
    public static final String MEMO_SORT_TITLE_DESCENDING = "Title Descending";
    public static final String MEMO_SORT_CATEGORY_ASCENDING = "Category Ascending";
    public static final String MEMO_SORT_CATEGORY_DESCENDING = "Category Descending";
    public static final String MEMO_SORT_DATE_ASCENDING = "Date Ascending";
    public static final String MEMO_SORT_DATE_DESCENDING = "Date Descending";
    
    public String memoTitle;
    public String memoText;
    public String memoCategory;
    
    public Date memoCreated;
    public Date memoModified;
    public Date memoLastAccess;
    
    public boolean memoProtected;
    public boolean memoSecret;
    public boolean memoFavorite;
    public boolean memoDeleted;

    public String memoUniqueID;
    
    public MEMOrec()               // set the defaults when initially created
    {
        this.memoTitle = "";
        this.memoText = "";
        this.memoCategory = "";
        this.memoProtected = false;
        this.memoSecret = false;
        this.memoFavorite = false;
        this.memoDeleted = false;
        // The three Date fields stay null, which dateTimesDiffer treats as a distinct value.
        this.memoUniqueID = "";
    }
    
    /**
     * A counter used while the class initializes: each MF_ constant below takes its current value
     * and then increments it, in textual order.
     */
    public static byte memoFieldIndex = 0;
    
    /**
     * The resulting codes run from MF_EOR at 0 and MF_DELETED at 1 up to MF_PROTECTED at 11,
     * leaving memoFieldIndex at 12. Inserting or reordering a line renumbers every code after it.
     */
    public static final byte MF_EOR = memoFieldIndex++;
    public static final byte MF_DELETED = memoFieldIndex++;
    public static final byte MF_MODIFICATION_DATE = memoFieldIndex++;
    public static final byte MF_CREATION_DATE = memoFieldIndex++;
    public static final byte MF_LAST_ACCESS_DATE = memoFieldIndex++;
    public static final byte MF_TITLE = memoFieldIndex++;
    public static final byte MF_TEXT = memoFieldIndex++;
    public static final byte MF_CATEGORY = memoFieldIndex++;
    public static final byte MF_UNIQUEID = memoFieldIndex++;
    public static final byte MF_FAVORITE = memoFieldIndex++;
    public static final byte MF_SECRET = memoFieldIndex++;
    public static final byte MF_PROTECTED = memoFieldIndex++;
    
    /**
     * Copies all eleven fields by assignment, so the Date objects are shared by both records
     * rather than duplicated, and changing one Date in place affects both.
     */
    public static void copyMemo(MEMOrec sourceMemo, MEMOrec destinationMemo)
    {
        destinationMemo.memoTitle = sourceMemo.memoTitle;
        destinationMemo.memoText = sourceMemo.memoText;
        destinationMemo.memoCategory = sourceMemo.memoCategory;
        destinationMemo.memoCreated = sourceMemo.memoCreated;
        destinationMemo.memoModified = sourceMemo.memoModified;
        destinationMemo.memoLastAccess = sourceMemo.memoLastAccess;
        destinationMemo.memoProtected = sourceMemo.memoProtected;
        destinationMemo.memoSecret = sourceMemo.memoSecret;
        destinationMemo.memoFavorite = sourceMemo.memoFavorite;
        destinationMemo.memoDeleted = sourceMemo.memoDeleted;
        destinationMemo.memoUniqueID = sourceMemo.memoUniqueID;
    }
    
    /**
     * Null-aware comparison: two nulls are not different, exactly one null is different, and
     * otherwise compareTo decides at millisecond precision.
     */
    private static boolean dateTimesDiffer(Date d1, Date d2)
    {
        if (d1 == null)
        {
            if (d2 == null) { return false; }
            else { return true; }
        }
        else if (d2 == null) { return true; }
        else
        {
            return (d1.compareTo(d2) != 0);
        }
    }
    
    /**
     * Returns true at the first differing field among deleted, protected, secret, favorite,
     * creation date, title, text and category. The modified and last-access dates and the unique
     * ID are not compared. The title, text and category of sourceMemo must not be null, since
     * equals is called on them.
     */
    public static boolean memosDiffer(MEMOrec sourceMemo, MEMOrec destinationMemo)
    {
        if (sourceMemo.memoDeleted != destinationMemo.memoDeleted) { return true; }
        if (sourceMemo.memoProtected != destinationMemo.memoProtected) { return true; }
        if (sourceMemo.memoSecret != destinationMemo.memoSecret) { return true; }
        if (sourceMemo.memoFavorite != destinationMemo.memoFavorite) { return true; }
        if (dateTimesDiffer(sourceMemo.memoCreated, destinationMemo.memoCreated)) { return true; }
        if (! sourceMemo.memoTitle.equals(destinationMemo.memoTitle)) { return true; }
        if (! sourceMemo.memoText.equals(destinationMemo.memoText)) { return true; }
        if (! sourceMemo.memoCategory.equals(destinationMemo.memoCategory)) { return true; }
        return false;
    }
}
