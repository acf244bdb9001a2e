/*
 * Keeps the contact records in memory as one encoded byte array per record and converts them to
 * and from CONrec objects, using a table that pairs each field code with a CONrec member, a
 * template field name and a template condition name. readLocalContactsFile fills
 * contactsCacheArray from disk and merges pending updates; saveContactToArray encodes a CONrec
 * back into the cache and can write the file. The filter methods rebuild contactIndicesArray as
 * indexes into contactsCacheArray, so the cache must be read first. The category, phone and
 * template methods work on decoded CONrec objects, and companyNameOrder, set from the sort
 * preference, decides how formatName orders names.
 */
package MiviVio;

import BraviVan.CONrec;
import BraviVan.CalendarRecord;
import BraviVan.DMB;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.TemplateDrawing;
import GaldeVan.SimpleListDialog;
import RaldeNor.PimlicalAboutBox;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JDialog;

/**
 * The contacts kept in PimlicalContacts/Contacts.dat as CONrec records (file, updates file and
 * record layout as described in LocalMemosDialog, with the CONrec F_ codes), and the services the
 * contacts template, the category selection and the link dialog use on them.
 */
public class LocalContactsDialog {
	/**
	 * The record number used by every method is the index into this array. It stays null when
	 * reading fails before the first file is decoded.
	 */
	public static byte[][] contactsCacheArray = null;
	/**
	 * Indexes into contactsCacheArray. Each filter method builds a new list rather than changing
	 * the old one, so a caller still holding the previous list keeps its contents.
	 */
	public static ArrayList<Integer> contactIndicesArray = new ArrayList<Integer>();
	/**
	 * The last list built by getListOfAllContactCategories. Reading or saving a contact sets it
	 * back to null because the categories may have changed.
	 */
	public static ArrayList<String> contactsCategoryArray = null;
	/**
	 * Array form of the category list, filled only by setupContactsCategoryTable.
	 */
	public static String[] contactsCategoryNames = new String[0];
	/**
	 * Categories added by the user that no contact may carry yet. Both category methods accept a
	 * null value here.
	 */
	public static ArrayList<String> additionalContactCategories = new ArrayList<String>();
	/**
	 * When true, clearAllContactFilters, findStringMatches and findCategory also list deleted
	 * records. The category list always skips them.
	 */
	public static boolean includeDeletedContactRecords = false;
	public static CONrec selectedContact = null;

	// Prefs s_contactSort holds one of these; companyNameOrder is an index into it, so first name
	// is 0, company 2 and last name 4 (odd values are the descending forms).
	public static final String[] contactSortStrings = {
		CONrec.CONTACT_SORT_FIRSTNAME_ASCENDING, CONrec.CONTACT_SORT_FIRSTNAME_DESCENDING,
		CONrec.CONTACT_SORT_COMPANY_ASCENDING, CONrec.CONTACT_SORT_COMPANY_DESCENDING,
		CONrec.CONTACT_SORT_LASTNAME_ASCENDING, CONrec.CONTACT_SORT_LASTNAME_DESCENDING };
	/**
	 * Defaults to 4, last name ascending. readLocalContactsFile replaces it only when the sort
	 * preference matches one of contactSortStrings.
	 */
	public static int companyNameOrder = 4;

	// field code, CONrec member, template field name, template condition name
	private static final Object[][] FIELD_TABLE = {
		{ CONrec.F_DELETED, "deleted", CONrec.FIELD_DELETED, CONrec.CON_IF_DELETED },
		{ CONrec.F_MODIFICATION_DATE, "modificationDate", CONrec.FIELD_MODIFICATION_DATE, CONrec.CON_IF_MODIFICATION_DATE },
		{ CONrec.F_CREATION_DATE, "creationDate", CONrec.FIELD_CREATION_DATE, CONrec.CON_IF_CREATION_DATE },
		{ CONrec.F_LAST_ACCESS_DATE, "lastAccessDate", CONrec.FIELD_LAST_ACCESS_DATE, CONrec.CON_IF_LAST_ACCESS_DATE },
		{ CONrec.F_PREFIX, "prefix", CONrec.FIELD_PREFIX, CONrec.CON_IF_PREFIX },
		{ CONrec.F_FIRST_NAME, "firstName", CONrec.FIELD_FIRST_NAME, CONrec.CON_IF_FIRST_NAME },
		{ CONrec.F_MIDDLE_NAME, "middleName", CONrec.FIELD_MIDDLE_NAME, CONrec.CON_IF_MIDDLE_NAME },
		{ CONrec.F_LAST_NAME, "lastName", CONrec.FIELD_LAST_NAME, CONrec.CON_IF_LAST_NAME },
		{ CONrec.F_SUFFIX, "suffix", CONrec.FIELD_SUFFIX, CONrec.CON_IF_SUFFIX },
		{ CONrec.F_NICK_NAME, "nickName", CONrec.FIELD_NICK_NAME, CONrec.CON_IF_NICK_NAME },
		{ CONrec.F_ANNIVERSARY, "anniversary", CONrec.FIELD_ANNIVERSARY, CONrec.CON_IF_ANNIVERSARY },
		{ CONrec.F_BIRTHDAY, "birthday", CONrec.FIELD_BIRTHDAY, CONrec.CON_IF_BIRTHDAY },
		{ CONrec.F_ANNIVERSARY_ALARM_SET, "anniversaryAlarmSet", CONrec.FIELD_ANNIVERSARY_ALARM_SET, CONrec.CON_IF_ANNIVERSARY_ALARM_SET },
		{ CONrec.F_ANNIVERSARY_ALARM_ADV, "anniversaryAlarmAdv", CONrec.FIELD_ANNIVERSARY_ALARM_ADV, CONrec.CON_IF_ANNIVERSARY_ALARM_ADV },
		{ CONrec.F_BIRTHDAY_ALARM_SET, "birthdayAlarmSet", CONrec.FIELD_BIRTHDAY_ALARM_SET, CONrec.CON_IF_BIRTHDAY_ALARM_SET },
		{ CONrec.F_BIRTHDAY_ALARM_ADV, "birthdayAlarmAdv", CONrec.FIELD_BIRTHDAY_ALARM_ADV, CONrec.CON_IF_BIRTHDAY_ALARM_ADV },
		{ CONrec.F_SECRET, "secret", CONrec.FIELD_SECRET, CONrec.CON_IF_SECRET },
		{ CONrec.F_CATEGORY, "category", CONrec.FIELD_CATEGORY, CONrec.CON_IF_CATEGORY },
		{ CONrec.F_NOTE, "note", CONrec.FIELD_NOTE, CONrec.CON_IF_NOTE },
		{ CONrec.F_PROFESSION, "profession", CONrec.FIELD_PROFESSION, CONrec.CON_IF_PROFESSION },
		{ CONrec.F_COMPANY, "company", CONrec.FIELD_COMPANY, CONrec.CON_IF_COMPANY },
		{ CONrec.F_JOB_TITLE, "jobTitle", CONrec.FIELD_JOB_TITLE, CONrec.CON_IF_JOB_TITLE },
		{ CONrec.F_STREET_1, "street_1", CONrec.FIELD_STREET_1, CONrec.CON_IF_STREET_1 },
		{ CONrec.F_CITY_1, "city_1", CONrec.FIELD_CITY_1, CONrec.CON_IF_CITY_1 },
		{ CONrec.F_STATE_1, "state_1", CONrec.FIELD_STATE_1, CONrec.CON_IF_STATE_1 },
		{ CONrec.F_ZIP_1, "zip_1", CONrec.FIELD_ZIP_1, CONrec.CON_IF_ZIP_1 },
		{ CONrec.F_COUNTRY_1, "country_1", CONrec.FIELD_COUNTRY_1, CONrec.CON_IF_COUNTRY_1 },
		{ CONrec.F_STREET_2, "street_2", CONrec.FIELD_STREET_2, CONrec.CON_IF_STREET_2 },
		{ CONrec.F_CITY_2, "city_2", CONrec.FIELD_CITY_2, CONrec.CON_IF_CITY_2 },
		{ CONrec.F_STATE_2, "state_2", CONrec.FIELD_STATE_2, CONrec.CON_IF_STATE_2 },
		{ CONrec.F_ZIP_2, "zip_2", CONrec.FIELD_ZIP_2, CONrec.CON_IF_ZIP_2 },
		{ CONrec.F_COUNTRY_2, "country_2", CONrec.FIELD_COUNTRY_2, CONrec.CON_IF_COUNTRY_2 },
		{ CONrec.F_STREET_3, "street_3", CONrec.FIELD_STREET_3, CONrec.CON_IF_STREET_3 },
		{ CONrec.F_CITY_3, "city_3", CONrec.FIELD_CITY_3, CONrec.CON_IF_CITY_3 },
		{ CONrec.F_STATE_3, "state_3", CONrec.FIELD_STATE_3, CONrec.CON_IF_STATE_3 },
		{ CONrec.F_ZIP_3, "zip_3", CONrec.FIELD_ZIP_3, CONrec.CON_IF_ZIP_3 },
		{ CONrec.F_COUNTRY_3, "country_3", CONrec.FIELD_COUNTRY_3, CONrec.CON_IF_COUNTRY_3 },
		{ CONrec.F_STREET_4, "street_4", CONrec.FIELD_STREET_4, CONrec.CON_IF_STREET_4 },
		{ CONrec.F_CITY_4, "city_4", CONrec.FIELD_CITY_4, CONrec.CON_IF_CITY_4 },
		{ CONrec.F_STATE_4, "state_4", CONrec.FIELD_STATE_4, CONrec.CON_IF_STATE_4 },
		{ CONrec.F_ZIP_4, "zip_4", CONrec.FIELD_ZIP_4, CONrec.CON_IF_ZIP_4 },
		{ CONrec.F_COUNTRY_4, "country_4", CONrec.FIELD_COUNTRY_4, CONrec.CON_IF_COUNTRY_4 },
		{ CONrec.F_ADDRESS_LABEL_1, "addressLabel1", CONrec.FIELD_ADDRESS_LABEL_1, CONrec.CON_IF_ADDRESS_LABEL_1 },
		{ CONrec.F_ADDRESS_LABEL_2, "addressLabel2", CONrec.FIELD_ADDRESS_LABEL_2, CONrec.CON_IF_ADDRESS_LABEL_2 },
		{ CONrec.F_ADDRESS_LABEL_3, "addressLabel3", CONrec.FIELD_ADDRESS_LABEL_3, CONrec.CON_IF_ADDRESS_LABEL_3 },
		{ CONrec.F_ADDRESS_LABEL_4, "addressLabel4", CONrec.FIELD_ADDRESS_LABEL_4, CONrec.CON_IF_ADDRESS_LABEL_4 },
		{ CONrec.F_PHONE1, "phone1", CONrec.FIELD_PHONE1, CONrec.CON_IF_PHONE1 },
		{ CONrec.F_PHONE2, "phone2", CONrec.FIELD_PHONE2, CONrec.CON_IF_PHONE2 },
		{ CONrec.F_PHONE3, "phone3", CONrec.FIELD_PHONE3, CONrec.CON_IF_PHONE3 },
		{ CONrec.F_PHONE4, "phone4", CONrec.FIELD_PHONE4, CONrec.CON_IF_PHONE4 },
		{ CONrec.F_PHONE5, "phone5", CONrec.FIELD_PHONE5, CONrec.CON_IF_PHONE5 },
		{ CONrec.F_PHONE6, "phone6", CONrec.FIELD_PHONE6, CONrec.CON_IF_PHONE6 },
		{ CONrec.F_PHONE7, "phone7", CONrec.FIELD_PHONE7, CONrec.CON_IF_PHONE7 },
		{ CONrec.F_PHONE8, "phone8", CONrec.FIELD_PHONE8, CONrec.CON_IF_PHONE8 },
		{ CONrec.F_PHONE_LABEL_1, "phoneLabel1", CONrec.FIELD_PHONE_LABEL_1, CONrec.CON_IF_PHONE_LABEL_1 },
		{ CONrec.F_PHONE_LABEL_2, "phoneLabel2", CONrec.FIELD_PHONE_LABEL_2, CONrec.CON_IF_PHONE_LABEL_2 },
		{ CONrec.F_PHONE_LABEL_3, "phoneLabel3", CONrec.FIELD_PHONE_LABEL_3, CONrec.CON_IF_PHONE_LABEL_3 },
		{ CONrec.F_PHONE_LABEL_4, "phoneLabel4", CONrec.FIELD_PHONE_LABEL_4, CONrec.CON_IF_PHONE_LABEL_4 },
		{ CONrec.F_PHONE_LABEL_5, "phoneLabel5", CONrec.FIELD_PHONE_LABEL_5, CONrec.CON_IF_PHONE_LABEL_5 },
		{ CONrec.F_PHONE_LABEL_6, "phoneLabel6", CONrec.FIELD_PHONE_LABEL_6, CONrec.CON_IF_PHONE_LABEL_6 },
		{ CONrec.F_PHONE_LABEL_7, "phoneLabel7", CONrec.FIELD_PHONE_LABEL_7, CONrec.CON_IF_PHONE_LABEL_7 },
		{ CONrec.F_PHONE_LABEL_8, "phoneLabel8", CONrec.FIELD_PHONE_LABEL_8, CONrec.CON_IF_PHONE_LABEL_8 },
		{ CONrec.F_PREFERRED_LABEL, "preferredLabel", CONrec.FIELD_PREFERRED_LABEL, CONrec.CON_IF_PREFERRED_LABEL },
		{ CONrec.F_EMAIL_1, "email1", CONrec.FIELD_EMAIL_1, CONrec.CON_IF_EMAIL_1 },
		{ CONrec.F_EMAIL_2, "email2", CONrec.FIELD_EMAIL_2, CONrec.CON_IF_EMAIL_2 },
		{ CONrec.F_EMAIL_3, "email3", CONrec.FIELD_EMAIL_3, CONrec.CON_IF_EMAIL_3 },
		{ CONrec.F_EMAIL_4, "email4", CONrec.FIELD_EMAIL_4, CONrec.CON_IF_EMAIL_4 },
		{ CONrec.F_EMAIL_LABEL_1, "emailLabel1", CONrec.FIELD_EMAIL_LABEL_1, CONrec.CON_IF_EMAIL_LABEL_1 },
		{ CONrec.F_EMAIL_LABEL_2, "emailLabel2", CONrec.FIELD_EMAIL_LABEL_2, CONrec.CON_IF_EMAIL_LABEL_2 },
		{ CONrec.F_EMAIL_LABEL_3, "emailLabel3", CONrec.FIELD_EMAIL_LABEL_3, CONrec.CON_IF_EMAIL_LABEL_3 },
		{ CONrec.F_EMAIL_LABEL_4, "emailLabel4", CONrec.FIELD_EMAIL_LABEL_4, CONrec.CON_IF_EMAIL_LABEL_4 },
		{ CONrec.F_CUSTOM_1, "custom1", CONrec.FIELD_CUSTOM_1, CONrec.CON_IF_CUSTOM_1 },
		{ CONrec.F_CUSTOM_2, "custom2", CONrec.FIELD_CUSTOM_2, CONrec.CON_IF_CUSTOM_2 },
		{ CONrec.F_CUSTOM_3, "custom3", CONrec.FIELD_CUSTOM_3, CONrec.CON_IF_CUSTOM_3 },
		{ CONrec.F_CUSTOM_4, "custom4", CONrec.FIELD_CUSTOM_4, CONrec.CON_IF_CUSTOM_4 },
		{ CONrec.F_CUSTOM_5, "custom5", CONrec.FIELD_CUSTOM_5, CONrec.CON_IF_CUSTOM_5 },
		{ CONrec.F_CUSTOM_6, "custom6", CONrec.FIELD_CUSTOM_6, CONrec.CON_IF_CUSTOM_6 },
		{ CONrec.F_CUSTOM_7, "custom7", CONrec.FIELD_CUSTOM_7, CONrec.CON_IF_CUSTOM_7 },
		{ CONrec.F_CUSTOM_8, "custom8", CONrec.FIELD_CUSTOM_8, CONrec.CON_IF_CUSTOM_8 },
		{ CONrec.F_CUSTOM_9, "custom9", CONrec.FIELD_CUSTOM_9, CONrec.CON_IF_CUSTOM_9 },
		{ CONrec.F_CUSTOM_LABEL_1, "customLabel1", CONrec.FIELD_CUSTOM_LABEL_1, CONrec.CON_IF_CUSTOM_LABEL_1 },
		{ CONrec.F_CUSTOM_LABEL_2, "customLabel2", CONrec.FIELD_CUSTOM_LABEL_2, CONrec.CON_IF_CUSTOM_LABEL_2 },
		{ CONrec.F_CUSTOM_LABEL_3, "customLabel3", CONrec.FIELD_CUSTOM_LABEL_3, CONrec.CON_IF_CUSTOM_LABEL_3 },
		{ CONrec.F_CUSTOM_LABEL_4, "customLabel4", CONrec.FIELD_CUSTOM_LABEL_4, CONrec.CON_IF_CUSTOM_LABEL_4 },
		{ CONrec.F_CUSTOM_LABEL_5, "customLabel5", CONrec.FIELD_CUSTOM_LABEL_5, CONrec.CON_IF_CUSTOM_LABEL_5 },
		{ CONrec.F_CUSTOM_LABEL_6, "customLabel6", CONrec.FIELD_CUSTOM_LABEL_6, CONrec.CON_IF_CUSTOM_LABEL_6 },
		{ CONrec.F_CUSTOM_LABEL_7, "customLabel7", CONrec.FIELD_CUSTOM_LABEL_7, CONrec.CON_IF_CUSTOM_LABEL_7 },
		{ CONrec.F_CUSTOM_LABEL_8, "customLabel8", CONrec.FIELD_CUSTOM_LABEL_8, CONrec.CON_IF_CUSTOM_LABEL_8 },
		{ CONrec.F_CUSTOM_LABEL_9, "customLabel9", CONrec.FIELD_CUSTOM_LABEL_9, CONrec.CON_IF_CUSTOM_LABEL_9 },
		{ CONrec.F_URL, "url", CONrec.FIELD_URL, CONrec.CON_IF_URL },
		{ CONrec.F_PHOTO, "photo", CONrec.FIELD_PHOTO, CONrec.CON_IF_PHOTO },
		{ CONrec.F_PICTURE_FILENAME, "pictureFilename", CONrec.FIELD_PICTURE_FILENAME, CONrec.CON_IF_PICTURE_FILENAME },
		{ CONrec.F_RINGTONE, "ringTone", CONrec.FIELD_RINGTONE, CONrec.CON_IF_RINGTONE },
		{ CONrec.F_UNIQUE_ID, "uniqueID", CONrec.FIELD_UNIQUE_ID, CONrec.CON_IF_UNIQUE_ID },
		{ CONrec.F_FAVORITE, "favorite", CONrec.FIELD_FAVORITE, CONrec.CON_IF_FAVORITE },
		{ CONrec.F_CUSTOM_VCARDS, "customVcards", CONrec.FIELD_CUSTOM_VCARDS, CONrec.CON_IF_CUSTOM_VCARDS },
		{ CONrec.F_INACTIVE, "inactive", CONrec.FIELD_INACTIVE, CONrec.CON_IF_INACTIVE },
		{ CONrec.F_EMAIL_5, "email5", CONrec.FIELD_EMAIL_5, CONrec.CON_IF_EMAIL_5 },
		{ CONrec.F_EMAIL_6, "email6", CONrec.FIELD_EMAIL_6, CONrec.CON_IF_EMAIL_6 },
		{ CONrec.F_EMAIL_LABEL_5, "emailLabel5", CONrec.FIELD_EMAIL_LABEL_5, CONrec.CON_IF_EMAIL_LABEL_5 },
		{ CONrec.F_EMAIL_LABEL_6, "emailLabel6", CONrec.FIELD_EMAIL_LABEL_6, CONrec.CON_IF_EMAIL_LABEL_6 },
		{ CONrec.F_VERSION_STRING, "versionString", CONrec.FIELD_VERSION_STRING, CONrec.CON_IF_VERSION_STRING },
	};
	/**
	 * Reflection handles in the same row order as FIELD_TABLE, so row ix of one matches row ix of
	 * the other. They are resolved once on first use.
	 */
	private static Field[] fieldMembers = null;

	/**
	 * Builds the array in a local variable and stores it only after every name resolves. A bad
	 * name therefore leaves fieldMembers null, and every later call looks the names up again and
	 * throws again.
	 */
	private static Field[] getFieldMembers() {
		if (fieldMembers == null) {
			Field[] members = new Field[FIELD_TABLE.length];
			try {
				for (int ix = 0; ix < FIELD_TABLE.length; ix++) {
					// Class.getField finds only public members, so each name in the second column
					// must be a public field of CONrec.
					members[ix] = CONrec.class.getField((String) FIELD_TABLE[ix][1]);
				}
			} catch (NoSuchFieldException e) {
				// Wrapped in an unchecked exception, so callers that catch only IOException or
				// IllegalAccessException let it pass.
				throw new IllegalStateException(e);
			}
			fieldMembers = members;
		}
		return fieldMembers;
	}

	/**
	 * Primitive members come back boxed as Boolean or Integer. The instanceof tests in the search
	 * and template methods rely on this. Returns null when access is refused.
	 */
	private static Object getMember(CONrec conRec, int row) {
		try {
			return getFieldMembers()[row].get(conRec);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	/**
	 * The folder name is appended to Prefs.userPath directly, with no separator added here. For
	 * example, suffix "_updates" selects Contacts_updates.dat.
	 */
	static File getContactsFile(String suffix) {
		return new File(Prefs.userPath + "PimlicalContacts", "Contacts" + suffix + ".dat");
	}

	/**
	 * Reads Contacts.dat into contactsCacheArray and merges Contacts_updates.dat into it (the merged
	 * set is written back before the updates file is deleted). Also takes the name order from the
	 * contact sort preference. A missing folder is not created here.
	 */
	public static void readLocalContactsFile() {
		// Clears the cache and index list before reading, so a failed read leaves no stale records
		// behind.
		contactsCacheArray = null;
		contactIndicesArray = new ArrayList<Integer>();
		try {
			contactsCacheArray = LocalMemosDialog.readRecordFile(getContactsFile(""));
			File updates = getContactsFile("_updates");
			if (updates.exists()) {
				// Records from the updates file are matched to existing ones by their unique ID
				// field.
				contactsCacheArray = LocalMemosDialog.mergeUpdateFile(contactsCacheArray, updates, CONrec.F_UNIQUE_ID);
				// Writes the merged set before deleting the updates file. If the write throws, the
				// updates file stays and is merged again on the next read.
				LocalMemosDialog.writeRecordFile(getContactsFile(""), contactsCacheArray);
				updates.delete();
			}
		} catch (Exception e) {
			// The error is only logged. The cache may then be null, or may hold the unmerged base
			// records.
			ReadWriteCalendar.writeErrorFile("readLocalContactsFile()", "Error reading the local contacts file", e);
		}
		// Runs even when reading failed. For example, a preference equal to
		// CONTACT_SORT_COMPANY_ASCENDING gives 2, so formatName uses last-name-first. An unmatched
		// preference gives a negative index and leaves the current order.
		int order = MiscUtilities.findIndexIntoStringArray(contactSortStrings, Prefs.getString(Prefs.s_contactSort));
		if (order >= 0) {
			companyNameOrder = order;
		}
		contactsCategoryArray = null;
	}

	/**
	 * Writes contactsCacheArray to Contacts.dat, creating the PimlicalContacts folder when needed.
	 */
	public static boolean writeLocalContactsFile() {
		try {
			// The result of mkdirs is ignored. If the folder cannot be made, the write throws and
			// false is returned.
			getContactsFile("").getParentFile().mkdirs();
			LocalMemosDialog.writeRecordFile(getContactsFile(""), contactsCacheArray);
			return true;
		} catch (Exception e) {
			ReadWriteCalendar.writeErrorFile("writeLocalContactsFile()", "Error writing the local contacts file", e);
			return false;
		}
	}

	/**
	 * Stores a contact at recNum in the cache (appended when recNum is out of range) and, when
	 * writeFile is set, writes Contacts.dat. A contact without a unique ID gets one.
	 */
	public static void saveContactToArray(CONrec conRec, int recNum, boolean writeFile) {
		// The new ID is set on the caller's object, so the caller sees it too. Update merging and
		// setupConRecFromID both find records by this ID.
		if (conRec.uniqueID == null || conRec.uniqueID.length() == 0) {
			conRec.uniqueID = java.util.UUID.randomUUID().toString();
		}
		// Any out-of-range recNum appends. For example, recNum -1 with 10 cached records stores
		// the contact at index 10.
		if (contactsCacheArray == null || recNum < 0 || recNum >= contactsCacheArray.length) {
			contactsCacheArray = LocalMemosDialog.appendRecord(contactsCacheArray, getContactRecordBytes(conRec, null));
		} else {
			// Hands the record's previous bytes to putField together with each new value.
			contactsCacheArray[recNum] = getContactRecordBytes(conRec, contactsCacheArray[recNum]);
		}
		// A saved contact may add or drop categories, so the cached category list is cleared.
		contactsCategoryArray = null;
		if (writeFile) {
			// The boolean result is ignored here. A failed write is only logged by
			// writeLocalContactsFile.
			writeLocalContactsFile();
		}
	}

	/**
	 * Writes each field in FIELD_TABLE row order through putField, then ends the record with the
	 * F_EOR code.
	 */
	static byte[] getContactRecordBytes(CONrec conRec, byte[] oldRecord) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int ix = 0; ix < FIELD_TABLE.length; ix++) {
				LocalMemosDialog.putField(out, ((Byte) FIELD_TABLE[ix][0]).byteValue(), getMember(conRec, ix), oldRecord);
			}
			out.writeByte(CONrec.F_EOR);
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			// On an IOException the result holds only the end-of-record code.
			return new byte[] { CONrec.F_EOR };
		}
	}

	/**
	 * For a null array or an out-of-range recNum this returns a fresh CONrec with its constructor
	 * defaults, never null.
	 */
	public static CONrec setupConRecFromArray(byte[][] array, int recNum) {
		CONrec conRec = new CONrec();
		if (array == null || recNum < 0 || recNum >= array.length) {
			return conRec;
		}
		// The decoded values are looked up by field code, as the next loop shows.
		Object[] values = LocalMemosDialog.decodeRecord(array[recNum], recNum);
		Field[] members = getFieldMembers();
		for (int ix = 0; ix < FIELD_TABLE.length; ix++) {
			// The field code from the first column is used directly as the index into the decoded
			// values.
			Object value = values[((Byte) FIELD_TABLE[ix][0]).byteValue()];
			// Chooses the setter by the member's declared type. Any type other than String,
			// boolean and int is treated as a date.
			Class<?> type = members[ix].getType();
			try {
				if (type == String.class) {
					members[ix].set(conRec, LocalMemosDialog.asString(value));
				} else if (type == boolean.class) {
					members[ix].setBoolean(conRec, LocalMemosDialog.asBoolean(value));
				} else if (type == int.class) {
					members[ix].setInt(conRec, LocalMemosDialog.asInt(value));
				} else {
					members[ix].set(conRec, LocalMemosDialog.asDate(value));
				}
			} catch (IllegalAccessException e) {
				// public members of CONrec
			}
		}
		// A blank category becomes "Unfiled", the same default that the category list and
		// findCategory apply to stored records.
		if (conRec.category.trim().length() == 0) {
			conRec.category = "Unfiled";
		}
		return conRec;
	}

	/**
	 * Returns the contact with this unique ID, or null.
	 */
	public static CONrec setupConRecFromID(String uid) {
		// A linear scan in which the first record with a matching ID wins when IDs repeat.
		if (contactsCacheArray == null || uid == null) {
			return null;
		}
		for (int ix = 0; ix < contactsCacheArray.length; ix++) {
			// getString decodes only the ID field, so no full CONrec is built for records that do
			// not match.
			if (uid.equals(getString(ix, CONrec.F_UNIQUE_ID))) {
				return setupConRecFromArray(contactsCacheArray, ix);
			}
		}
		return null;
	}

	/**
	 * Returns "" for a null cache, an out-of-range recNum or a missing field value.
	 */
	public static String getString(int recNum, byte field) {
		if (contactsCacheArray == null || recNum < 0 || recNum >= contactsCacheArray.length) {
			return "";
		}
		Object value = LocalMemosDialog.getFieldFromRecord(contactsCacheArray[recNum], field, recNum);
		return (value == null) ? "" : value.toString();
	}

	/**
	 * Returns false for a null cache or an out-of-range recNum.
	 */
	public static boolean getBoolean(int recNum, byte field) {
		if (contactsCacheArray == null || recNum < 0 || recNum >= contactsCacheArray.length) {
			return false;
		}
		return LocalMemosDialog.asBoolean(LocalMemosDialog.getFieldFromRecord(contactsCacheArray[recNum], field, recNum));
	}

	// ---------------------------------------------------------------
	//    C A T E G O R I E S
	// ---------------------------------------------------------------

	/**
	 * All categories of the contacts that are not deleted (the category field is a comma list)
	 * plus the categories added by the user, "Unfiled" first. Also kept in contactsCategoryArray.
	 */
	public static ArrayList<String> getListOfAllContactCategories() {
		ArrayList<String> categories = new ArrayList<String>();
		if (contactsCacheArray != null) {
			for (int ix = 0; ix < contactsCacheArray.length; ix++) {
				// Deleted records are skipped here regardless of includeDeletedContactRecords.
				if (getBoolean(ix, CONrec.F_DELETED)) {
					continue;
				}
				String category = getString(ix, CONrec.F_CATEGORY);
				if (category.trim().length() == 0) {
					category = "Unfiled";
				}
				// Pieces are passed to addCategory untrimmed. For example, "Work, Home" yields
				// "Work" and " Home".
				String[] names = category.split(",");
				for (int iy = 0; iy < names.length; iy++) {
					LocalMemosDialog.addCategory(categories, names[iy]);
				}
			}
		}
		if (additionalContactCategories != null) {
			for (int ix = 0; ix < additionalContactCategories.size(); ix++) {
				LocalMemosDialog.addCategory(categories, additionalContactCategories.get(ix));
			}
		}
		// Sorted only after the user-added categories are merged in, so both kinds are ordered
		// together.
		LocalMemosDialog.sortCategories(categories);
		contactsCategoryArray = categories;
		return categories;
	}

	public static void setupContactsCategoryTable() {
		// Guarantees a non-null list before building the array. getListOfAllContactCategories also
		// accepts null, so this only affects later users of the field.
		if (additionalContactCategories == null) {
			additionalContactCategories = new ArrayList<String>();
		}
		contactsCategoryNames = getListOfAllContactCategories().toArray(new String[0]);
	}

	// ---------------------------------------------------------------
	//    L I S T S
	// ---------------------------------------------------------------

	/**
	 * Lists every contact (not deleted, unless includeDeletedContactRecords) in contactIndicesArray.
	 */
	public static void clearAllContactFilters() {
		contactIndicesArray = new ArrayList<Integer>();
		if (contactsCacheArray == null) {
			return;
		}
		for (int ix = 0; ix < contactsCacheArray.length; ix++) {
			// Adds every non-deleted record, or every record when includeDeletedContactRecords is
			// set.
			if (includeDeletedContactRecords || !getBoolean(ix, CONrec.F_DELETED)) {
				contactIndicesArray.add(ix);
			}
		}
	}

	/**
	 * Lists in contactIndicesArray the contacts with a text field (the photo aside) containing
	 * findString, ignoring case.
	 */
	public static void findStringMatches(String findString) {
		contactIndicesArray = new ArrayList<Integer>();
		if (contactsCacheArray == null) {
			return;
		}
		// findString must not be null. An empty string matches every contact that has at least one
		// non-null text member.
		String find = findString.toLowerCase();
		for (int ix = 0; ix < contactsCacheArray.length; ix++) {
			// Decodes each whole record, unlike findCategory, which reads single fields through
			// getString.
			CONrec conRec = setupConRecFromArray(contactsCacheArray, ix);
			if (conRec.deleted && !includeDeletedContactRecords) {
				continue;
			}
			for (int row = 0; row < FIELD_TABLE.length; row++) {
				Object value = getMember(conRec, row);
				// Only String members are searched, so dates, flags and numbers never match. The
				// photo field is excluded explicitly.
				if ((value instanceof String) && ((Byte) FIELD_TABLE[row][0]).byteValue() != CONrec.F_PHOTO
						&& ((String) value).toLowerCase().contains(find)) {
					contactIndicesArray.add(ix);
					// Stops at the first matching field so each contact is listed once.
					break;
				}
			}
		}
	}

	/**
	 * Lists in contactIndicesArray the contacts in this category ("Unfiled" also takes contacts
	 * without a category).
	 */
	public static void findCategory(String category) {
		contactIndicesArray = new ArrayList<Integer>();
		if (contactsCacheArray == null) {
			return;
		}
		for (int ix = 0; ix < contactsCacheArray.length; ix++) {
			// The deleted flag is checked first so deleted records are not decoded further unless
			// they are wanted.
			if (getBoolean(ix, CONrec.F_DELETED) && !includeDeletedContactRecords) {
				continue;
			}
			String categories = getString(ix, CONrec.F_CATEGORY);
			if (categories.trim().length() == 0) {
				// Matches the "Unfiled" default from setupConRecFromArray, so contacts with a
				// blank category are found under "Unfiled".
				categories = "Unfiled";
			}
			String[] names = categories.split(",");
			for (int iy = 0; iy < names.length; iy++) {
				// Both sides are trimmed and case is ignored, so "work" matches a stored " Work".
				// category must not be null.
				if (names[iy].trim().equalsIgnoreCase(category.trim())) {
					contactIndicesArray.add(ix);
					break;
				}
			}
		}
	}

	// ---------------------------------------------------------------
	//    N A M E S ,   P H O N E S   A N D   E - M A I L
	// ---------------------------------------------------------------

	private static String join(String separator, String... parts) {
		// Skips null and blank parts and trims the rest. For example, join(", ", "Lee", "") gives
		// "Lee" with no trailing separator.
		String result = "";
		for (int ix = 0; ix < parts.length; ix++) {
			String part = (parts[ix] == null) ? "" : parts[ix].trim();
			if (part.length() > 0) {
				result += (result.length() > 0 ? separator : "") + part;
			}
		}
		return result;
	}

	/**
	 * "First Middle Last" in first-name order, otherwise "Last, First Middle".
	 */
	public static String formatName(String first, String middle, String last) {
		// Dividing by 2 folds ascending and descending together, so 0 and 1 give first-name order.
		// Both 2 (company) and 4 (last name) give last-name-first: "Ann","","Lee" becomes "Ann
		// Lee" for 0 and "Lee, Ann" for 4.
		if (companyNameOrder / 2 == 0) {
			return join(" ", first, middle, last);
		}
		// The inner join leaves out a missing middle name. With no last name the result is just
		// "Ann".
		return join(", ", last, join(" ", first, middle));
	}

	private static String[] getPhones(CONrec conRec) {
		// Element i of this array pairs with element i of getPhoneLabels.
		return new String[] { conRec.phone1, conRec.phone2, conRec.phone3, conRec.phone4,
				conRec.phone5, conRec.phone6, conRec.phone7, conRec.phone8 };
	}

	private static String[] getPhoneLabels(CONrec conRec) {
		return new String[] { conRec.phoneLabel1, conRec.phoneLabel2, conRec.phoneLabel3, conRec.phoneLabel4,
				conRec.phoneLabel5, conRec.phoneLabel6, conRec.phoneLabel7, conRec.phoneLabel8 };
	}

	private static String labelled(String label, String value) {
		// A missing label returns the bare value, with no ": " prefix.
		return (label == null || label.length() == 0) ? value : label + ": " + value;
	}

	/**
	 * The preferred phone ("Label: number"), or the first phone when none matches the preferred
	 * label; "" when the contact has no phone.
	 */
	public static String getPrimaryContact(CONrec conRec) {
		String[] phones = getPhones(conRec);
		String[] labels = getPhoneLabels(conRec);
		int first = -1;
		for (int ix = 0; ix < phones.length; ix++) {
			if (phones[ix] == null || phones[ix].trim().length() == 0) {
				continue;
			}
			// preferredLabel must not be null. A blank phone is skipped even when its label
			// matches. For example, phone2 "555" labelled "Work" with preferredLabel "work"
			// returns "Work: 555".
			if (conRec.preferredLabel.length() > 0 && conRec.preferredLabel.equalsIgnoreCase(labels[ix])) {
				return labelled(labels[ix], phones[ix].trim());
			}
			if (first < 0) {
				first = ix;
			}
		}
		// When no label matches, the first non-blank phone is used together with its own label.
		return (first < 0) ? "" : labelled(labels[first], phones[first].trim());
	}

	/**
	 * Returns one of the contact's phone numbers: the only one, or the one the user picks from a
	 * list; "" when there is none or the choice is cancelled.
	 */
	public static String getOnePhoneNumber(CONrec conRec, JDialog parent) {
		String[] phones = getPhones(conRec);
		String[] labels = getPhoneLabels(conRec);
		// choices holds the labelled text shown to the user, and numbers holds the bare number at
		// the same position.
		ArrayList<String> choices = new ArrayList<String>();
		ArrayList<String> numbers = new ArrayList<String>();
		for (int ix = 0; ix < phones.length; ix++) {
			if (phones[ix] != null && phones[ix].trim().length() > 0) {
				choices.add(labelled(labels[ix], phones[ix].trim()));
				numbers.add(phones[ix].trim());
			}
		}
		if (numbers.size() == 0) {
			return "";
		}
		if (numbers.size() == 1) {
			// A single number is returned at once, without its label and without showing a list.
			return numbers.get(0);
		}
		// The parent's bounds place the list. A null parent passes null bounds.
		String choice = SimpleListDialog.getListSelection((parent == null) ? null : parent.getBounds(),
				"Select Phone Number", choices.toArray(new String[0]), null, false);
		// Cancelling is detected through the static exitWithOKButton flag that SimpleListDialog
		// sets.
		if (!SimpleListDialog.exitWithOKButton || choice == null) {
			return "";
		}
		// indexOf returns the first equal entry. Two identical entries have the same label and
		// number, so the number returned is the same either way.
		int index = choices.indexOf(choice);
		return (index < 0) ? "" : numbers.get(index);
	}

	/**
	 * Dials a number through the program registered for "callto:" links (Skype and the like), or
	 * for "tel:" links when useCallTo is false. When no such program answers, the number is copied
	 * to the clipboard.
	 */
	public static void handleCallTo(String phoneNumber, boolean useCallTo) {
		// Keeps only digits, '+', '*' and '#'. For example, "+1 (555) 123-4567 #2" becomes
		// "+15551234567#2".
		String digits = "";
		if (phoneNumber != null) {
			for (int ix = 0; ix < phoneNumber.length(); ix++) {
				char c = phoneNumber.charAt(ix);
				if (Character.isDigit(c) || c == '+' || c == '*' || c == '#') {
					digits += c;
				}
			}
		}
		// With no usable characters the method only beeps and copies nothing.
		if (digits.length() == 0) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		try {
			// Missing browse support is turned into an exception so it takes the same clipboard
			// fallback as a failed launch.
			if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				throw new IOException("No desktop browse support");
			}
			// '#' starts a URI fragment, so it is escaped as %23. For example, "*21#" becomes
			// "tel:*21%23".
			Desktop.getDesktop().browse(new URI((useCallTo ? "callto:" : "tel:") + digits.replace("#", "%23")));
		} catch (Exception e) {
			// phoneNumber cannot be null here, because a null number yields no digits and returns
			// earlier.
			MiscUtilities.copyToClipboard(phoneNumber.trim(), null);
			DMB.displayMsgBox(null, "No program could be started to call " + phoneNumber.trim()
					+ ".\nThe number has been copied to the clipboard.\n" + e.getMessage(), "Call Contact", 1);
		}
	}

	/**
	 * Opens the e-mail program with a new message to this address (a blank message when empty).
	 */
	public static void sendEmail(String emailAddress) {
		// A null address is passed as "".
		PimlicalAboutBox.sendEmailWithSubjectAndBody((emailAddress == null) ? "" : emailAddress.trim(), "", "");
	}

	// ---------------------------------------------------------------
	//    T E M P L A T E   F I E L D S
	// ---------------------------------------------------------------

	private static String fullName(CONrec conRec) {
		// Includes prefix and suffix and always uses first-name order, whatever companyNameOrder
		// holds.
		return join(" ", conRec.prefix, conRec.firstName, conRec.middleName, conRec.lastName, conRec.suffix);
	}

	/**
	 * Always puts the last name first, independent of companyNameOrder.
	 */
	private static String lastNameFirst(CONrec conRec) {
		return join(", ", conRec.lastName, join(" ", conRec.firstName, conRec.middleName));
	}

	// the fields made from others; null when the name is not one of them
	private static String derivedField(CONrec conRec, String name) {
		// Checked before FIELD_TABLE, so these names take precedence. The date-exists fields give
		// "X" or "", unlike flag fields, which give "X" or " ".
		if (name.equalsIgnoreCase(CONrec.FIELD_FULLNAME)) {
			return fullName(conRec);
		} else if (name.equalsIgnoreCase(CONrec.FIELD_LASTNAMEFIRST)) {
			return lastNameFirst(conRec);
		} else if (name.equalsIgnoreCase(CONrec.FIELD_COMPANYORNAME)) {
			// company must be non-null. Blank company text falls back to the full name.
			return (conRec.company.trim().length() > 0) ? conRec.company.trim() : fullName(conRec);
		} else if (name.equalsIgnoreCase(CONrec.FIELD_NAMEORCOMPANY)) {
			String name2 = fullName(conRec);
			return (name2.length() > 0) ? name2 : conRec.company.trim();
		} else if (name.equalsIgnoreCase(CONrec.FIELD_MODIFICATION_DATE_EXISTS)) {
			return (conRec.modificationDate != null) ? "X" : "";
		} else if (name.equalsIgnoreCase(CONrec.FIELD_CREATION_DATE_EXISTS)) {
			return (conRec.creationDate != null) ? "X" : "";
		} else if (name.equalsIgnoreCase(CONrec.FIELD_LAST_ACCESS_DATE_EXISTS)) {
			return (conRec.lastAccessDate != null) ? "X" : "";
		} else if (name.equalsIgnoreCase(CONrec.FIELD_ANNIVERSARY_EXISTS)) {
			return (conRec.anniversary != null) ? "X" : "";
		} else if (name.equalsIgnoreCase(CONrec.FIELD_BIRTHDAY_EXISTS)) {
			return (conRec.birthday != null) ? "X" : "";
		}
		return null;
	}

	/**
	 * The text of a template field for a contact: text fields as stored, dates in the template's
	 * date format, flags as "X" or " ". An unknown name is logged and flags a template error.
	 */
	public static String getContactsFieldString(CONrec conRec, String field, int format, String just) {
		String derived = derivedField(conRec, field);
		if (derived != null) {
			return derived;
		}
		for (int ix = 0; ix < FIELD_TABLE.length; ix++) {
			// The third column is matched ignoring case, and the first matching row wins.
			if (field.equalsIgnoreCase((String) FIELD_TABLE[ix][2])) {
				Object value = getMember(conRec, ix);
				if (value instanceof Boolean) {
					// Flags give a single space when false, not "".
					return ((Boolean) value).booleanValue() ? "X" : " ";
				} else if (value instanceof Date) {
					// Dates are formatted with the caller's format code.
					return TemplateDrawing.formatUntimedJavaDateString((Date) value, format);
				}
				// Any other value, such as an Integer, is written with toString. A null member
				// gives "".
				return (value == null) ? "" : value.toString();
			}
		}
		// Logged on every lookup of the unknown name. The flag marks the template as having
		// errors.
		CalendarRecord.updateAuditTrail(null, "Syntax Error in LocalContactsScreenDisplayTemplate (Undefined field specification): '" + field + "'", "", "");
		TemplateDrawing.templateErrors = true;
		return "";
	}

	/**
	 * The template condition test: true (skip the part) when the tested field is empty, unset or
	 * false; a leading "~" inverts it. An unknown condition is logged, flags a template error and
	 * keeps the part.
	 */
	public static boolean contactFieldIsBlank(CONrec conRec, String ifText) {
		String ifString = ifText;
		boolean blank = true;
		// A leading "~" flips the final answer. For example, "~X" returns the opposite of the test
		// for "X".
		if (ifString.startsWith("~")) {
			blank = false;
			ifString = ifString.substring(1);
		}
		boolean result = false;
		boolean known = true;
		if (ifString.equalsIgnoreCase(CONrec.CON_IF_FIELD_FULLNAME)) {
			result = fullName(conRec).length() == 0;
		} else if (ifString.equalsIgnoreCase(CONrec.CON_IF_FIELD_LASTNAMEFIRST)) {
			result = lastNameFirst(conRec).length() == 0;
		} else if (ifString.equalsIgnoreCase(CONrec.CON_IF_FIELD_COMPANYORNAME)
				|| ifString.equalsIgnoreCase(CONrec.CON_IF_FIELD_NAMEORCOMPANY)) {
			// Both condition names use the same test: blank only when the full name and the
			// company are both empty.
			result = (fullName(conRec).length() == 0) && (conRec.company.trim().length() == 0);
		} else if (ifString.equalsIgnoreCase(CONrec.CON_IF_FIELD_ANY_PHONE)) {
			// Blank only when all eight phones are blank, since getPrimaryContact returns "" just
			// in that case.
			result = getPrimaryContact(conRec).length() == 0;
		} else {
			// Stays false unless a row of FIELD_TABLE matches in the loop below.
			known = false;
			for (int ix = 0; ix < FIELD_TABLE.length; ix++) {
				if (ifString.equalsIgnoreCase((String) FIELD_TABLE[ix][3])) {
					Object value = getMember(conRec, ix);
					if (value instanceof Boolean) {
						// A false flag counts as blank.
						result = !((Boolean) value).booleanValue();
					} else if (value instanceof Integer) {
						// An int member of 0 counts as blank.
						result = ((Integer) value).intValue() == 0;
					} else if (value instanceof String) {
						// A category of "Unfiled" counts as blank, matching the default that
						// setupConRecFromArray gives contacts without a category.
						result = ((String) value).trim().length() == 0
								|| (((Byte) FIELD_TABLE[ix][0]).byteValue() == CONrec.F_CATEGORY && ((String) value).trim().equalsIgnoreCase("Unfiled"));
					} else {
						// Dates and other non-text members are blank only when null.
						result = (value == null);
					}
					known = true;
					break;
				}
			}
		}
		// An unknown condition leaves result false, so the plain form returns false and the "~"
		// form returns true.
		if (!known) {
			CalendarRecord.updateAuditTrail(null, "Undefined IF Command in Template: " + ifString, "", "");
			TemplateDrawing.templateErrors = true;
		}
		if (blank) {
			return result;
		}
		return !result;
	}
}
