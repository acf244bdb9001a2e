package BraviVan;

import java.io.Serializable;

/** An item's own alarm: a sound file to play, or a command to run when execute is set. */
public class CustomAlarmType implements Cloneable, Serializable {
	private static final long serialVersionUID = SerialUIDs.customAlarmTypeUID;

	public String alarmString = "";
	public Boolean execute = Boolean.FALSE;

	/**
	 * Shallow copy; the String and Boolean are immutable, so sharing them still keeps copies
	 * independent.
	 */
	public Object clone() {
		try { return super.clone(); }
		catch (CloneNotSupportedException e) { return null; }
	}
}
