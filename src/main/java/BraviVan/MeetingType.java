package BraviVan;

import java.io.Serializable;

/**
 * The Class MeetingType contains class level details about a meeting,
 * including the organizer, attendees and roles, and attendee status.
 */
public class MeetingType implements Cloneable, Serializable {

	/**
	 * Serialized instances depend on this value; changing it makes data written earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 116223200L;

	// Attendee status codes, indexing attendeeStatusStrings
	public static int STATUS_NEEDS_ACTION = 0;

	public static int STATUS_ACCEPTED = 1;

	public static int STATUS_DECLINED = 2;

	public static int STATUS_TENTATIVE = 3;

	public static int STATUS_DELEGATED = 4;

	public static int STATUS_COMPLETED = 5;

	public static int STATUS_IN_PROCESS = 6;

	/** Display strings for the attendee status codes. */
	public static String[] attendeeStatusStrings = {"Needs-Action","Accepted",
		"Declined","Tentative","Delegated","Completed","In-Process"};

	// Attendee role codes, indexing attendeeRoleStrings
	public static int ROLE_CHAIR = 0;

	public static int ROLE_REQ_PARTICIPANT = 1;

	public static int ROLE_OPT_PARTICIPANT = 2;

	public static int ROLE_NON_PARTICIPANT = 3;

	/** Display strings for the attendee role codes. */
	public static String[] attendeeRoleStrings = {"Chair","Req-Participant","Opt-Participant",
		"Non-Participant"};

	/** The organizer. */
	public String organizer = "";

	/** The organizer email. */
	public String organizerEmail = "";

	/** The attendee name. */
	public String attendeeName[];

	/** The attendee email. */
	public String attendeeEmail[];

	/** The attendee role. */
	public String attendeeRole[];

	/** The attendee status. */
	public String attendeeStatus[];


	/**
	 * This is a shallow copy: the attendee arrays are shared between the clone and the original.
	 */
	@Override
	public Object clone() {

		try {

			return super.clone();

		} catch (CloneNotSupportedException e) {

			// Cannot happen, because the class implements Cloneable.
			return null;
		}
	}
}
