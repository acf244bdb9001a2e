/*
 * Serializable record linking a unique ID and an instance date to a tab string; clone is shallow,
 * so the copy shares the ID and date objects.
 */
package BraviVan;

import java.io.Serializable;

public class TabSlotType implements Serializable, Cloneable {

	private static final long serialVersionUID = SerialUIDs.tabSlotTypeUID; 
	
	public UniqueIDType uniqueID;
	public DateType instanceDate;
	public String tabString;
	
public Object clone() {
	try {
	return super.clone();
	} catch(CloneNotSupportedException e) { return null; } 
}
}
