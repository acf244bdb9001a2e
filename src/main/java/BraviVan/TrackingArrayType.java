/*
 * Mutable holder linking a unique ID to a slot index, an icon number and an icon rectangle.
 */
package BraviVan;

import java.awt.Rectangle;

public class TrackingArrayType {
	
	public UniqueIDType uniqueID = null;
	public int indexSlot = 0;
	public int icon = 0;
	public Rectangle iconRectangle = null;
}
