package BraviVan;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * One category's record. It defaults to the unfiled ID and icon -1. The fixed serialVersionUID
 * ties it to stored serialized objects.
 */
public class CategoryType implements Cloneable, Serializable {
	
	private static final long serialVersionUID = 116223204L;

    public String categoryName = "";
    public int categoryID = Category.UNFILED_CATEGORY;
    public int categoryIconKey = -1;		// icon to display for this category
    public Font categoryFont;
    public Color categoryForeColor = null;
    public Color categoryBackColor = null;
    public String categoryAlarm = "";		// alarm file to use for this category
    public boolean categorySecret = false;
    public boolean categoryNameChanged = false;	// flag if category name was changed
    public boolean categoryAdded = false;
    public boolean nativeCategory = false;
    
    public static final String UNFILED_CATEGORY_STRING = "Unfiled";
    
    @Override
	public Object clone() {

		try {
			// A shallow copy, so Font and Color references are shared. The catch is not reached,
			// since the class is Cloneable.
			return super.clone();   // use the Object's "clone" method...

		} catch (CloneNotSupportedException e) {
			return null;   
		}
	}
}
