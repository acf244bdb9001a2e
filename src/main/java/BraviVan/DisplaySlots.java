/*
 * Per-slot display record whose constructor marks it empty: ixToInst and slotTime are -1, apptSlot
 * is false, and slotDate is fresh.
 */
package BraviVan;

import java.awt.Rectangle;

public class DisplaySlots {
	public int ixToInst;
	public boolean apptSlot;
	public int slotTime;
	public DateType slotDate;
	public Rectangle instanceRectangle;
	public int dayColumn;
	
	public DisplaySlots() {
		ixToInst = -1;
		apptSlot = false;
		slotTime = -1;
		slotDate = new DateType();
	}

}
