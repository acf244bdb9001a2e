package BraviVan;

import java.io.Serializable;

/**
 * Class: PendingSnoozeAlarm
 * <br>Description: Object of this mostly just to encapsulate snooze dialog information.
 *
 */
public class PendingSnoozeAlarm implements Cloneable, Serializable
{
	/**
	 * Fixed so serialized pending snoozes keep loading after the class changes.
	 */
	private static final long	serialVersionUID = 116223209;
	public UniqueIDType	uid;
	public DateType		alarmDateTime;
	public DateType		originalDateTime; // original alarm for locating it in the CAL file
	public int			flags;	// from CALrec

	/**
	 * A shallow copy, so uid and both DateType fields are shared with the clone.
	 */
	@Override
	public Object clone()
	{
		try {
			return(super.clone());
		} catch (CloneNotSupportedException e) {
			return(null);
		}
	}
}
