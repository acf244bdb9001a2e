/*
 * Holds only static final int and long constants, with no methods or state. They fall into size
 * limits, single-bit flag masks, and position numbers for category, memo and contact fields. Being
 * compile-time constants, their values are copied into each class that reads them, so changing one
 * here means recompiling those classes as well.
 */
package TaltaDex;

/**
 * Collects all essential constants and bit settings for Palm OS databases.
 */
public class PalmOS
{
	/**
	 * 32767 equals Short.MAX_VALUE, the largest signed 16-bit value (2^15 − 1).
	 */
	static final public int MAXIMUM_PALM_MEMO_SIZE = 32767;

	/**
	 * 10,000,000,000 is larger than Integer.MAX_VALUE (2,147,483,647), so it needs the long type
	 * and the L suffix. Adding an int to it gives a long, for example 10000000000 + 42 =
	 * 10000000042.
	 */
	static final public long PALM_UNIQUEID_BASE = 10000000000L;

	static final public int MAXIMUM_CATEGORY_LENGTH = 15;

	/**
	 * 4 is binary 100 and 128 is binary 10000000, so each constant is a single bit and both can be
	 * set in one value. For a value of 132, 132 & 4 gives 4 and 132 & 128 gives 128, so each flag
	 * is found on its own.
	 */
	static final public int DELETED_BIT = 4;
	static final public int ARCHIVED_BIT = 128;

	/**
	 * 1 and 2 are also single bits, distinct from 4 and 128, so none of the four masks overlap. A
	 * value of 3 has both ADD_BIT and UPDATE_BIT set.
	 */
	static final public int UPDATE_BIT = 2;
	static final public int ADD_BIT = 1;

	/**
	 * The category positions run from 1 to 4 without gaps.
	 */
	static final public int CATEGORY_ID = 1;
	static final public int CATEGORY_NAME = 2;
	static final public int CATEGORY_STATUS = 3;
	static final public int CATEGORY_COLOR = 4;

	/**
	 * The first six memo positions have the same numbers as CONTACTS_RECORDID through
	 * CONTACTS_NOTE, so these shared fields line up in both layouts. Only the blob differs, at 7
	 * here and at 85 for contacts.
	 */
	static final public int MEMOPAD_RECORDID = 1;
	static final public int MEMOPAD_STATUS = 2;
	static final public int MEMOPAD_PLACEMENT = 3;
	static final public int MEMOPAD_PRIVATE = 4;
	static final public int MEMOPAD_CATEGORY = 5;
	static final public int MEMOPAD_NOTE = 6;
	static final public int MEMOPAD_BLOB = 7;

	//Contacts Export Structure
	static final public int CONTACTS_RECORDID = 1;
	/**
	 * The positions run without gaps from 1 up to CONTACTS_LASTMODIFICATIONDATE, so inserting a
	 * field here shifts every later index.
	 */
	static final public int CONTACTS_STATUS = 2;
	static final public int CONTACTS_PLACEMENT = 3;
	static final public int CONTACTS_PRIVATE = 4;
	static final public int CONTACTS_CATEGORY = 5;
	static final public int CONTACTS_NOTE = 6;
	static final public int CONTACTS_PREFIX = 7;
	static final public int CONTACTS_FIRSTNAME = 8;
	static final public int CONTACTS_MIDDLENAME = 9;
	static final public int CONTACTS_LASTNAME = 10;
	static final public int CONTACTS_SUFFIX = 11;
	static final public int CONTACTS_NICKNAME = 12;
	static final public int CONTACTS_ANNIVERSARY = 13;
	static final public int CONTACTS_BIRTHDAY = 14;
	static final public int CONTACTS_PROFESSION = 15;
	/**
	 * The seven LABEL positions occupy 54 to 60, while the three ADDRLABEL positions sit apart at
	 * 86 to 88.
	 */
	static final public int CONTACTS_COMPANY = 16;
	static final public int CONTACTS_JOBTITLE = 17;
	static final public int CONTACTS_ASSISTANTNAME = 18;
	static final public int CONTACTS_ASSISTANTPHONE = 19;
	static final public int CONTACTS_WORKSTREET = 20;
	static final public int CONTACTS_WORKCITY = 21;
	static final public int CONTACTS_WORKSTATE = 22;
	static final public int CONTACTS_WORKZIP = 23;
	static final public int CONTACTS_WORKCOUNTRY = 24;
	static final public int CONTACTS_HOMESTREET = 25;
	static final public int CONTACTS_HOMECITY = 26;
	static final public int CONTACTS_HOMESTATE = 27;
	static final public int CONTACTS_HOMEZIP = 28;
	static final public int CONTACTS_HOMECOUNTRY = 29;
	static final public int CONTACTS_OTHERSTREET = 30;
	static final public int CONTACTS_OTHERCITY = 31;
	static final public int CONTACTS_OTHERSTATE = 32;
	static final public int CONTACTS_OTHERZIP = 33;
	static final public int CONTACTS_OTHERCOUNTRY = 34;
	static final public int CONTACTS_WORKPHONE = 35;
	static final public int CONTACTS_WORKFAX = 36;
	static final public int CONTACTS_WORKMOBILE = 37;
	static final public int CONTACTS_HOMEPHONE = 38;
	static final public int CONTACTS_HOMEFAX = 39;
	static final public int CONTACTS_HOMEMOBILE = 40;
	static final public int CONTACTS_OTHERPHONE = 41;
	static final public int CONTACTS_OTHERFAX = 42;
	static final public int CONTACTS_OTHERMOBILE = 43;
	static final public int CONTACTS_WORKEMAIL = 44;
	static final public int CONTACTS_EMAIL1 = 45;
	static final public int CONTACTS_EMAIL2 = 46;
	static final public int CONTACTS_EMAIL3 = 47;
	static final public int CONTACTS_PAGER = 48;
	/**
	 * CUSTOM1 to CUSTOM4 take 49 to 52, but CUSTOM5 onward starts at 69. Code that walks every
	 * custom field therefore has to cover two separate ranges.
	 */
	static final public int CONTACTS_CUSTOM1 = 49;
	static final public int CONTACTS_CUSTOM2 = 50;
	static final public int CONTACTS_CUSTOM3 = 51;
	static final public int CONTACTS_CUSTOM4 = 52;
	static final public int CONTACTS_PRIMARYCONTACT = 53;
	static final public int CONTACTS_LABEL1 = 54;
	static final public int CONTACTS_LABEL2 = 55;
	static final public int CONTACTS_LABEL3 = 56;
	static final public int CONTACTS_LABEL4 = 57;
	static final public int CONTACTS_LABEL5 = 58;
	static final public int CONTACTS_LABEL6 = 59;
	static final public int CONTACTS_LABEL7 = 60;
	static final public int CONTACTS_FIRSTYOMI = 61;
	static final public int CONTACTS_LASTYOMI = 62;
	static final public int CONTACTS_COMPANYYOMI = 63;
	static final public int CONTACTS_CHAT1 = 64;
	static final public int CONTACTS_CHAT2 = 65;
	static final public int CONTACTS_CHAT1LABELID = 66;
	static final public int CONTACTS_CHAT2LABELID = 67;
	static final public int CONTACTS_WEBSITE = 68;
	/**
	 * CUSTOM5 to CUSTOM14 fill 69 to 78, ten positions right after CONTACTS_WEBSITE.
	 */
	static final public int CONTACTS_CUSTOM5 = 69;
	static final public int CONTACTS_CUSTOM6 = 70;
	static final public int CONTACTS_CUSTOM7 = 71;
	static final public int CONTACTS_CUSTOM8 = 72;
	static final public int CONTACTS_CUSTOM9 = 73;
	static final public int CONTACTS_CUSTOM10 = 74;
	static final public int CONTACTS_CUSTOM11 = 75;
	static final public int CONTACTS_CUSTOM12 = 76;
	static final public int CONTACTS_CUSTOM13 = 77;
	static final public int CONTACTS_CUSTOM14 = 78;
	static final public int CONTACTS_BIRTHDAYALARMSET = 79;
	static final public int CONTACTS_BIRTHDAYALARMADV = 80;
	static final public int CONTACTS_AVATAR = 81;
	static final public int CONTACTS_PHOTO = 82;
	static final public int CONTACTS_VOICETAG = 83;
	static final public int CONTACTS_RINGTONE = 84;
	static final public int CONTACTS_BLOB = 85;
	static final public int CONTACTS_ADDRLABEL1 = 86;
	static final public int CONTACTS_ADDRLABEL2 = 87;
	static final public int CONTACTS_ADDRLABEL3 = 88;
	static final public int CONTACTS_ANNIVERSARYALARMSET = 89;
	static final public int CONTACTS_ANNIVERSARYALARMADV = 90;
	static final public int CONTACTS_ENGLISHNAME = 91;
	static final public int CONTACTS_PICTUREURL = 92;
	static final public int CONTACTS_PICTUREFILENAME = 93;
	static final public int CONTACTS_PICTUREMIMETYPE = 94;
	static final public int CONTACTS_PICTURESYNCCOUNTER = 95;
	static final public int CONTACTS_RINGTONEURL = 96;
	static final public int CONTACTS_RINGTONEFILENAME = 97;
	static final public int CONTACTS_RINGTONEMIMETYPE = 98;
	static final public int CONTACTS_RINGTONESYNCCOUNTER = 99;
	/**
	 * Since the run starts at 1 with no gaps, this highest position, 100, also equals the number
	 * of contact fields.
	 */
	static final public int CONTACTS_LASTMODIFICATIONDATE = 100;
}
