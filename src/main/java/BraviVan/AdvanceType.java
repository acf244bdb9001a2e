package BraviVan;

import java.io.Serializable;

/** How far ahead of its date an item is shown, with its alarm and auto-purge settings. */
public class AdvanceType implements Cloneable, Serializable {
	private static final long serialVersionUID = SerialUIDs.advanceTypeUID;

	public int advanceSeconds;
	public boolean hasAlarm;
	public boolean autoPurge;

	/**
	 * All fields are primitives, so the shallow copy from super.clone() is a full copy.
	 */
	public Object clone() {
		try { return super.clone(); }
		catch (CloneNotSupportedException e) { return null; }
	}
}
