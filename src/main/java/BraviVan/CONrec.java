/*
 * A plain, mutable contact record holding names, five dates, alarm settings, four addresses, eight
 * phones, six emails, nine custom fields with their labels, and some flags and media fields. All
 * fields are public, so callers read and write them directly. Static constants describe the record
 * for other code: sequential byte tags numbered by a shared counter, offset and type codes with
 * byte lengths, external field names and matching condition names. copyContact overwrites every
 * instance field of one record from another. contactsDiffer checks fields in a fixed order and
 * returns true at the first mismatch, handing the address, phone, email and custom groups to four
 * helpers that can also be called alone; text is compared exactly, labels ignoring case, birthdays
 * and anniversaries by calendar day, and the two timestamps to the millisecond.
 */
package BraviVan;

import java.util.Calendar;
import java.util.Date;

/**
 * There is no constructor, so a new record holds the defaults below: empty strings, null dates,
 * false flags, zero alarm advances and the category "Unfiled".
 */
public class CONrec
  {
	/**
	 * Consecutive byte offsets 0, 1, 2 and 3; OFFSET_DATA is 3 because it comes after the three
	 * slots named before it, each one position wide.
	 */
	static public final byte OFFSET_NUM   = 0;
  static public final byte OFFSET_TYPE  = 1;
  static public final byte OFFSET_DIRTY = 2;
  static public final byte OFFSET_DATA  = 3;
  
  /**
   * Type codes 0 to 3 for string, boolean, integer and date values. The lengths give fixed byte
   * sizes: 1 for a boolean, 4 for an integer (the size of a Java int) and 8 for a date (the size
   * of a Java long, which is what Date.getTime() returns). Strings have no length constant here.
   */
  static public final byte CONTACT_STRING_TYPE = 0;
  static public final byte CONTACT_BOOLEAN_TYPE = 1;
  static public final byte CONTACT_INTEGER_TYPE = 2;
  static public final byte CONTACT_DATE_TYPE = 3;
  static public final byte CONTACT_BOOLEAN_TYPE_LEN = 1;
  static public final byte CONTACT_INTEGER_TYPE_LEN = 4;
  static public final byte CONTACT_DATE_TYPE_LEN = 8;

	/**
	 * Sort choices are held as readable text, so any code matching a selected choice must compare
	 * against these exact strings, including letter case and spaces.
	 */
	static public final String CONTACT_SORT_FIRSTNAME_ASCENDING = "First Name Ascending";
	static public final String CONTACT_SORT_LASTNAME_ASCENDING = "Last Name Ascending";
	static public final String CONTACT_SORT_COMPANY_ASCENDING = "Company Ascending";
	static public final String CONTACT_SORT_FIRSTNAME_DESCENDING = "First Name Descending";
	static public final String CONTACT_SORT_LASTNAME_DESCENDING = "Last Name Descending";
	static public final String CONTACT_SORT_COMPANY_DESCENDING = "Company Descending";

	/**
	 * PHONE_LABEL_MOBILE holds "Cell", not "Mobile", so code looking the label up by its text must
	 * use "Cell". phonesDiffer compares labels ignoring case, so "cell" on one record and "Cell"
	 * on the other count as equal.
	 */
	static public final String PHONE_LABEL_WORK = "Work";
	static public final String PHONE_LABEL_HOME = "Home";
	static public final String PHONE_LABEL_PAGER = "Pager";
	static public final String PHONE_LABEL_MOBILE = "Cell";
	static public final String PHONE_LABEL_OTHER = "Other";
	static public final String PHONE_LABEL_EMAIL = "Email";
  static public final String PHONE_LABEL_FAX = "Fax";
  static public final String PHONE_LABEL_MAIN = "Main";
  
  /**
   * Address and email labels reuse the texts "Work", "Home" and "Other" from the phone labels; the
   * strings are equal, so a label value alone does not tell which group it belongs to.
   */
  static public final String ADDRESS_LABEL_WORK = "Work";
  static public final String ADDRESS_LABEL_HOME = "Home";
  static public final String ADDRESS_LABEL_OTHER = "Other";
  
  static public final String EMAIL_LABEL_WORK = "Work";
  static public final String EMAIL_LABEL_HOME = "Home";
  static public final String EMAIL_LABEL_OTHER = "Other";
  
  static public final String CUSTOM_LABEL_DEFAULT = "Custom";

	/**
	 * contactsDiffer checks this flag first, so two records that differ only in deletion state
	 * already report a difference.
	 */
	public boolean     deleted;
	/**
	 * The three timestamps may be null, and dateTimesDiffer treats null as a value of its own that
	 * equals only null. modificationDate and creationDate take part in contactsDiffer but
	 * lastAccessDate does not, so a change to the access time alone leaves two records equal.
	 */
	public Date        modificationDate;
	public Date        creationDate;
	public Date        lastAccessDate;
	/**
	 * String fields start as empty strings rather than null. The differ methods call equals or
	 * equalsIgnoreCase on the source record's field, so a null there throws NullPointerException,
	 * while a null on the destination side simply counts as a difference.
	 */
	public String      prefix = "";
	public String      firstName = "";
	public String      middleName = "";
	public String      lastName = "";
	public String      suffix = "";
	public String      nickName = "";
	/**
	 * datesDiffer compares anniversary and birthday on year, month and day only, so a change to
	 * the time part of either date alone is not a difference.
	 */
	public Date        anniversary;
	public Date        birthday;
	/**
	 * Alarm flag and advance pairs for the two dates. Each of the four values is compared on its
	 * own, so turning an alarm off while keeping its advance still counts as a change.
	 */
	public boolean     anniversaryAlarmSet;
	public int         anniversaryAlarmAdv;
	public boolean     birthdayAlarmSet;
	public int         birthdayAlarmAdv;
	public boolean     secret;
	/**
	 * New records start in the category "Unfiled". The comparison is case-sensitive, so "unfiled"
	 * counts as a different category.
	 */
	public String      category = "Unfiled";
	public String      note = "";
	public String      profession = "";
	public String      company = "";
  public String      jobTitle = "";
  
  /**
   * Four addresses, each made of street, city, state, zip and country sharing a numeric suffix.
   * The suffix matches addressLabelN and runs up to NUMBER_OF_CONTACTS_ADDRESS_FIELDS, which is 4.
   */
  public String      street_1 = "";
  public String      city_1 = "";
  public String      state_1 = "";
  public String      zip_1 = ""; 
  public String      country_1 = ""; 
  public String      street_2 = "";
  public String      city_2 = "";
  public String      state_2 = "";
  public String      zip_2 = ""; 
  public String      country_2 = ""; 
  public String      street_3 = "";
  public String      city_3 = "";
  public String      state_3 = "";
  public String      zip_3 = ""; 
  public String      country_3 = ""; 
  public String      street_4 = "";
  public String      city_4 = "";
  public String      state_4 = "";
  public String      zip_4 = ""; 
  public String      country_4 = ""; 

  /**
   * Each label belongs to the address with the same number, and addressesDiffer compares it
   * ignoring case.
   */
  public String      addressLabel1 = "";
  public String      addressLabel2 = "";
  public String      addressLabel3 = "";
  public String      addressLabel4 = "";

  /**
   * Eight phone numbers, each matched by number with phoneLabel1 to phoneLabel8. Numbers are
   * compared exactly, so a difference only in spacing or punctuation counts as a change.
   */
  public String      phone1 = "";
  public String      phone2 = "";
  public String      phone3 = "";
  public String      phone4 = "";
  public String      phone5 = "";
  public String      phone6 = "";
  public String      phone7 = "";
  public String      phone8 = "";
  public String      phoneLabel1 = "";
  public String      phoneLabel2 = "";
  public String      phoneLabel3 = "";
  public String      phoneLabel4 = "";
  public String      phoneLabel5 = "";
  public String      phoneLabel6 = "";
  public String      phoneLabel7 = "";
  public String      phoneLabel8 = "";
  /**
   * A single label rather than a number; phonesDiffer compares it ignoring case, together with the
   * phone labels.
   */
  public String      preferredLabel = "";
  
  /**
   * Six email values, each matched by number with emailLabel1 to emailLabel6; emailsDiffer
   * compares the values with exact case.
   */
  public String      email1 = "";
  public String      email2 = "";
  public String      email3 = "";
  public String      email4 = "";
  public String      email5 = "";
  public String      email6 = "";

  public String      emailLabel1 = "";
  public String      emailLabel2 = "";
  public String      emailLabel3 = "";
  public String      emailLabel4 = "";
  public String      emailLabel5 = "";
  public String      emailLabel6 = "";
  
  /**
   * Nine custom values, matched by number with customLabel1 to customLabel9;
   * NUMBER_OF_CONTACTS_CUSTOM_FIELDS is 9.
   */
  public String      custom1 = "";
  public String      custom2 = "";
  public String      custom3 = "";
  public String      custom4 = "";
  public String      custom5 = "";
  public String      custom6 = "";
  public String      custom7 = "";
  public String      custom8 = "";
  public String      custom9 = "";

  public String      customLabel1 = "";
  public String      customLabel2 = "";
  public String      customLabel3 = "";
  public String      customLabel4 = "";
  public String      customLabel5 = "";
  public String      customLabel6 = "";
  public String      customLabel7 = "";
  public String      customLabel8 = "";
  public String      customLabel9 = "";

	/**
	 * contactsDiffer compares url, photo, pictureFilename, ringTone and customVcards as exact
	 * strings, and favorite and inactive as booleans.
	 */
	public String      url = "";
	public String      photo = "";
	public String      pictureFilename = "";
	public String      ringTone = "";
	/**
	 * copyContact copies uniqueID, but contactsDiffer does not check it, so two records with
	 * different IDs and otherwise equal fields compare as equal.
	 */
	public String      uniqueID = "";
	public boolean     favorite;
	public String      customVcards = "";
	public boolean     inactive;

	/**
	 * Like uniqueID, versionString is copied but left out of contactsDiffer.
	 */
	public String      versionString = "";
	
	/**
	 * Group sizes matching the numbered fields above: 8 phones, 6 emails, 4 addresses and 9 custom
	 * fields.
	 */
	static public final int NUMBER_OF_CONTACTS_PHONE_FIELDS = 8;
  static public final int NUMBER_OF_CONTACTS_EMAIL_FIELDS = 6;
  static public final int NUMBER_OF_CONTACTS_ADDRESS_FIELDS = 4;
  static public final int NUMBER_OF_CONTACTS_CUSTOM_FIELDS = 9;
	
  /**
   * Shared counter behind the F_ tags. It starts at 0, the default for a static byte, and each
   * initializer below takes its current value and then adds one. Java runs static initializers in
   * text order, so tags follow the order of the lines. The counter is public and not final, and
   * after class loading it holds 103, one past the last tag.
   */
  public static byte fieldIndex;

	/**
	 * F_EOR takes 0, F_DELETED 1 and so on. Inserting or moving a line changes the value of every
	 * tag after it. A byte wraps from 127 to -128, so only 25 more tags fit before values turn
	 * negative.
	 */
	static public final byte F_EOR                     = fieldIndex++;
	static public final byte F_DELETED                 = fieldIndex++;
	static public final byte F_MODIFICATION_DATE       = fieldIndex++;
  static public final byte F_CREATION_DATE           = fieldIndex++;
	static public final byte F_LAST_ACCESS_DATE        = fieldIndex++;
	static public final byte F_PREFIX                  = fieldIndex++;
	static public final byte F_FIRST_NAME              = fieldIndex++;
	static public final byte F_MIDDLE_NAME             = fieldIndex++;
	static public final byte F_LAST_NAME               = fieldIndex++;
	static public final byte F_SUFFIX                  = fieldIndex++;
	static public final byte F_NICK_NAME               = fieldIndex++;
	static public final byte F_ANNIVERSARY             = fieldIndex++;
	static public final byte F_BIRTHDAY                = fieldIndex++;
	static public final byte F_ANNIVERSARY_ALARM_SET   = fieldIndex++;
	static public final byte F_ANNIVERSARY_ALARM_ADV   = fieldIndex++;
	static public final byte F_BIRTHDAY_ALARM_SET      = fieldIndex++;
	static public final byte F_BIRTHDAY_ALARM_ADV      = fieldIndex++;
	static public final byte F_SECRET                  = fieldIndex++;
	static public final byte F_CATEGORY                = fieldIndex++;
	static public final byte F_NOTE                    = fieldIndex++;
	static public final byte F_PROFESSION              = fieldIndex++;
	static public final byte F_COMPANY                 = fieldIndex++;
  static public final byte F_JOB_TITLE               = fieldIndex++;

  /**
   * Address tags run from F_STREET_1 = 23 to F_COUNTRY_4 = 42, five per address. The street of
   * address n is therefore 23 + 5 × (n − 1); for example, address 4 gives 38.
   */
  static public final byte F_STREET_1                = fieldIndex++;
  static public final byte F_CITY_1                  = fieldIndex++;
  static public final byte F_STATE_1                 = fieldIndex++;
  static public final byte F_ZIP_1                   = fieldIndex++;
  static public final byte F_COUNTRY_1               = fieldIndex++;
  static public final byte F_STREET_2                = fieldIndex++;
  static public final byte F_CITY_2                  = fieldIndex++;
  static public final byte F_STATE_2                 = fieldIndex++;
  static public final byte F_ZIP_2                   = fieldIndex++;
  static public final byte F_COUNTRY_2               = fieldIndex++;
  static public final byte F_STREET_3                = fieldIndex++;
  static public final byte F_CITY_3                  = fieldIndex++;
  static public final byte F_STATE_3                 = fieldIndex++;
  static public final byte F_ZIP_3                   = fieldIndex++;
  static public final byte F_COUNTRY_3               = fieldIndex++;
  static public final byte F_STREET_4                = fieldIndex++;
  static public final byte F_CITY_4                  = fieldIndex++;
  static public final byte F_STATE_4                 = fieldIndex++;
  static public final byte F_ZIP_4                   = fieldIndex++;
  static public final byte F_COUNTRY_4               = fieldIndex++;
  
  /**
   * Address labels take 43 to 46.
   */
  static public final byte F_ADDRESS_LABEL_1         = fieldIndex++;
  static public final byte F_ADDRESS_LABEL_2         = fieldIndex++;
  static public final byte F_ADDRESS_LABEL_3         = fieldIndex++;
  static public final byte F_ADDRESS_LABEL_4         = fieldIndex++;
  
  /**
   * Phones take 47 to 54 and their labels 55 to 62, so the tag of label n is the tag of phone n
   * plus 8. F_PREFERRED_LABEL then gets 63.
   */
  static public final byte F_PHONE1                  = fieldIndex++;
  static public final byte F_PHONE2                  = fieldIndex++;
  static public final byte F_PHONE3                  = fieldIndex++;
  static public final byte F_PHONE4                  = fieldIndex++;
  static public final byte F_PHONE5                  = fieldIndex++;
  static public final byte F_PHONE6                  = fieldIndex++;
  static public final byte F_PHONE7                  = fieldIndex++;
  static public final byte F_PHONE8                  = fieldIndex++;
  static public final byte F_PHONE_LABEL_1           = fieldIndex++;
  static public final byte F_PHONE_LABEL_2           = fieldIndex++;
  static public final byte F_PHONE_LABEL_3           = fieldIndex++;
  static public final byte F_PHONE_LABEL_4           = fieldIndex++;
  static public final byte F_PHONE_LABEL_5           = fieldIndex++;
  static public final byte F_PHONE_LABEL_6           = fieldIndex++;
  static public final byte F_PHONE_LABEL_7           = fieldIndex++;
  static public final byte F_PHONE_LABEL_8           = fieldIndex++;
  static public final byte F_PREFERRED_LABEL         = fieldIndex++;
  
  /**
   * Only the first four emails (64 to 67) and their labels (68 to 71) are numbered here; emails 5
   * and 6 get their tags near the end.
   */
  static public final byte F_EMAIL_1                 = fieldIndex++;
  static public final byte F_EMAIL_2                 = fieldIndex++;
  static public final byte F_EMAIL_3                 = fieldIndex++;
  static public final byte F_EMAIL_4                 = fieldIndex++;
  static public final byte F_EMAIL_LABEL_1           = fieldIndex++;
  static public final byte F_EMAIL_LABEL_2           = fieldIndex++;
  static public final byte F_EMAIL_LABEL_3           = fieldIndex++;
  static public final byte F_EMAIL_LABEL_4           = fieldIndex++;

  /**
   * Custom values take 72 to 80 and their labels 81 to 89, so label n is value n plus 9.
   */
  static public final byte F_CUSTOM_1               = fieldIndex++;
  static public final byte F_CUSTOM_2               = fieldIndex++;
  static public final byte F_CUSTOM_3               = fieldIndex++;
  static public final byte F_CUSTOM_4               = fieldIndex++;
  static public final byte F_CUSTOM_5               = fieldIndex++;
  static public final byte F_CUSTOM_6               = fieldIndex++;
  static public final byte F_CUSTOM_7               = fieldIndex++;
  static public final byte F_CUSTOM_8               = fieldIndex++;
  static public final byte F_CUSTOM_9               = fieldIndex++;

  static public final byte F_CUSTOM_LABEL_1         = fieldIndex++;
  static public final byte F_CUSTOM_LABEL_2         = fieldIndex++;
  static public final byte F_CUSTOM_LABEL_3         = fieldIndex++;
  static public final byte F_CUSTOM_LABEL_4         = fieldIndex++;
  static public final byte F_CUSTOM_LABEL_5         = fieldIndex++;
  static public final byte F_CUSTOM_LABEL_6         = fieldIndex++;
  static public final byte F_CUSTOM_LABEL_7         = fieldIndex++;
  static public final byte F_CUSTOM_LABEL_8         = fieldIndex++;
  static public final byte F_CUSTOM_LABEL_9         = fieldIndex++;
			
	/**
	 * F_URL is 90, and the run ends with F_INACTIVE at 97.
	 */
	static public final byte F_URL                     = fieldIndex++;
	static public final byte F_PHOTO                   = fieldIndex++;
	static public final byte F_PICTURE_FILENAME        = fieldIndex++;
	static public final byte F_RINGTONE                = fieldIndex++;
	static public final byte F_UNIQUE_ID               = fieldIndex++;
	static public final byte F_FAVORITE                = fieldIndex++;
	static public final byte F_CUSTOM_VCARDS           = fieldIndex++;
	static public final byte F_INACTIVE                = fieldIndex++;
	/**
	 * F_EMAIL_5 is 98 because it is declared after F_INACTIVE, and F_EMAIL_LABEL_5 is 100. The
	 * email tags therefore form two separate runs, and email 5 cannot be reached by counting on
	 * from F_EMAIL_1.
	 */
	static public final byte F_EMAIL_5                 = fieldIndex++;
  static public final byte F_EMAIL_6                 = fieldIndex++;
  static public final byte F_EMAIL_LABEL_5           = fieldIndex++;
  static public final byte F_EMAIL_LABEL_6           = fieldIndex++;

	/**
	 * F_VERSION_STRING is 102, the highest tag.
	 */
	static public final byte F_VERSION_STRING          = fieldIndex++;



	/**
	 * External names for the stored fields. Each of the five date fields, which may be null, also
	 * has a second name ending in _exists alongside the date name.
	 */
	public static final String FIELD_DELETED            = "Deleted";
  public static final String FIELD_MODIFICATION_DATE  = "Modification_date";
  /**
   * The _exists name sits directly after its date name, here for the modification timestamp.
   */
  public static final String FIELD_MODIFICATION_DATE_EXISTS  = "Modification_date_exists";
  public static final String FIELD_CREATION_DATE  = "Creation_date";
  public static final String FIELD_CREATION_DATE_EXISTS  = "Creation_date_exists";
  public static final String FIELD_LAST_ACCESS_DATE  = "Last_access_date";
  public static final String FIELD_LAST_ACCESS_DATE_EXISTS  = "Last_access_date_exists";
  public static final String FIELD_PREFIX  = "Prefix";
  public static final String FIELD_FIRST_NAME  = "First_name";
  public static final String FIELD_MIDDLE_NAME  = "Middle_name";
  public static final String FIELD_LAST_NAME  = "Last_name";
  public static final String FIELD_SUFFIX  = "Suffix";
  public static final String FIELD_NICK_NAME  = "Nick_name";
  public static final String FIELD_ANNIVERSARY  = "Anniversary";
  public static final String FIELD_ANNIVERSARY_EXISTS  = "Anniversary_exists";
  public static final String FIELD_BIRTHDAY  = "Birthday";
  public static final String FIELD_BIRTHDAY_EXISTS  = "Birthday_exists";
  public static final String FIELD_ANNIVERSARY_ALARM_SET  = "Anniversary_alarm_set";
  public static final String FIELD_ANNIVERSARY_ALARM_ADV  = "Anniversary_alarm_adv";
  public static final String FIELD_BIRTHDAY_ALARM_SET  = "Birthday_alarm_set";
  public static final String FIELD_BIRTHDAY_ALARM_ADV  = "Birthday_alarm_adv";
  public static final String FIELD_SECRET  = "Secret";
  public static final String FIELD_CATEGORY  = "Category";
  public static final String FIELD_NOTE  = "Note";
  public static final String FIELD_PROFESSION  = "Profession";
  public static final String FIELD_COMPANY  = "Company";
  public static final String FIELD_JOB_TITLE  = "JobTitle";

  public static final String FIELD_STREET_1  = "Street_1";
  public static final String FIELD_CITY_1  = "City_1";
  public static final String FIELD_STATE_1  = "State_1";
  public static final String FIELD_ZIP_1  = "Zip_1";
  public static final String FIELD_COUNTRY_1  = "Country_1";
  public static final String FIELD_STREET_2  = "Street_2";
  public static final String FIELD_CITY_2  = "City_2";
  public static final String FIELD_STATE_2  = "State_2";
  public static final String FIELD_ZIP_2  = "Zip_2";
  public static final String FIELD_COUNTRY_2  = "Country_2";
  public static final String FIELD_STREET_3  = "Street_3";
  public static final String FIELD_CITY_3  = "City_3";
  public static final String FIELD_STATE_3  = "State_3";
  public static final String FIELD_ZIP_3  = "Zip_3";
  public static final String FIELD_COUNTRY_3  = "Country_3";
  public static final String FIELD_STREET_4  = "Street_4";
  public static final String FIELD_CITY_4  = "City_4";
  public static final String FIELD_STATE_4  = "State_4";
  public static final String FIELD_ZIP_4  = "Zip_4";
  public static final String FIELD_COUNTRY_4  = "Country_4";
  
  public static final String FIELD_ADDRESS_LABEL_1  = "AddressLabel_1";
  public static final String FIELD_ADDRESS_LABEL_2  = "AddressLabel_2";
  public static final String FIELD_ADDRESS_LABEL_3  = "AddressLabel_3";
  public static final String FIELD_ADDRESS_LABEL_4  = "AddressLabel_4";
    
  public static final String FIELD_PHONE1  = "Phone_1";
  public static final String FIELD_PHONE2  = "Phone_2";
  public static final String FIELD_PHONE3  = "Phone_3";
  public static final String FIELD_PHONE4  = "Phone_4";
  public static final String FIELD_PHONE5  = "Phone_5";
  public static final String FIELD_PHONE6  = "Phone_6";
  public static final String FIELD_PHONE7  = "Phone_7";
  public static final String FIELD_PHONE8  = "Phone_8";
  public static final String FIELD_PHONE_LABEL_1  = "PhoneLabel_1";
  public static final String FIELD_PHONE_LABEL_2  = "PhoneLabel_2";
  public static final String FIELD_PHONE_LABEL_3  = "PhoneLabel_3";
  public static final String FIELD_PHONE_LABEL_4  = "PhoneLabel_4";
  public static final String FIELD_PHONE_LABEL_5  = "PhoneLabel_5";
  public static final String FIELD_PHONE_LABEL_6  = "PhoneLabel_6";
  public static final String FIELD_PHONE_LABEL_7  = "PhoneLabel_7";
  public static final String FIELD_PHONE_LABEL_8  = "PhoneLabel_8";
  public static final String FIELD_PREFERRED_LABEL         = "Preferred_label";
  
  public static final String FIELD_EMAIL_1  = "Email_1";
  public static final String FIELD_EMAIL_2  = "Email_2";
  public static final String FIELD_EMAIL_3  = "Email_3";
  public static final String FIELD_EMAIL_4  = "Email_4";
  public static final String FIELD_EMAIL_5  = "Email_5";
  public static final String FIELD_EMAIL_6  = "Email_6";
  public static final String FIELD_EMAIL_LABEL_1  = "EmailLabel_1";
  public static final String FIELD_EMAIL_LABEL_2  = "EmailLabel_2";
  public static final String FIELD_EMAIL_LABEL_3  = "EmailLabel_3";
  public static final String FIELD_EMAIL_LABEL_4  = "EmailLabel_4";
  public static final String FIELD_EMAIL_LABEL_5  = "EmailLabel_5";
  public static final String FIELD_EMAIL_LABEL_6  = "EmailLabel_6";

  public static final String FIELD_CUSTOM_1  = "Custom_1";
  public static final String FIELD_CUSTOM_2  = "Custom_2";
  public static final String FIELD_CUSTOM_3  = "Custom_3";
  public static final String FIELD_CUSTOM_4  = "Custom_4";
  public static final String FIELD_CUSTOM_5  = "Custom_5";
  public static final String FIELD_CUSTOM_6  = "Custom_6";
  public static final String FIELD_CUSTOM_7  = "Custom_7";
  public static final String FIELD_CUSTOM_8  = "Custom_8";
  public static final String FIELD_CUSTOM_9  = "Custom_9";
  
  public static final String FIELD_CUSTOM_LABEL_1  = "CustomLabel_1";
  public static final String FIELD_CUSTOM_LABEL_2  = "CustomLabel_2";
  public static final String FIELD_CUSTOM_LABEL_3  = "CustomLabel_3";
  public static final String FIELD_CUSTOM_LABEL_4  = "CustomLabel_4";
  public static final String FIELD_CUSTOM_LABEL_5  = "CustomLabel_5";
  public static final String FIELD_CUSTOM_LABEL_6  = "CustomLabel_6";
  public static final String FIELD_CUSTOM_LABEL_7  = "CustomLabel_7";
  public static final String FIELD_CUSTOM_LABEL_8  = "CustomLabel_8";
  public static final String FIELD_CUSTOM_LABEL_9  = "CustomLabel_9";
  
  public static final String FIELD_URL  = "Url";
  public static final String FIELD_PHOTO  = "Photo";
  public static final String FIELD_PICTURE_FILENAME = "Picture_filename";
  public static final String FIELD_RINGTONE  = "Ringtone";
  public static final String FIELD_UNIQUE_ID  = "Unique_id";
  public static final String FIELD_FAVORITE  = "Favorite";
  public static final String FIELD_CUSTOM_VCARDS  = "Custom_vcards";
  public static final String FIELD_INACTIVE  = "Inactive";
  public static final String FIELD_VERSION_STRING  = "VersionString";
  
  //these fields have no counterpart stored in CONrec
  public static final String FIELD_FULLNAME = "Fullname";
  public static final String FIELD_COMPANYORNAME = "Companyorname";
  public static final String FIELD_NAMEORCOMPANY = "Nameorcompany";
  public static final String FIELD_LASTNAMEFIRST = "Lastnamefirst";

  /**
   * Condition names are mostly "if" followed by the matching FIELD_ name, but not always.
   * CON_IF_JOB_TITLE is "ifJobtitle" while FIELD_JOB_TITLE is "JobTitle", and
   * CON_IF_PREFERRED_LABEL is "ifPreferredLabel" against "Preferred_label". A condition name
   * therefore cannot be built by adding "if" to a field name, so use these constants as written.
   */
  public static final String CON_IF_DELETED = "ifDeleted";
  public static final String CON_IF_MODIFICATION_DATE = "ifModification_date";
  public static final String CON_IF_CREATION_DATE = "ifCreation_date";
  public static final String CON_IF_LAST_ACCESS_DATE = "ifLast_access_date";
  public static final String CON_IF_PREFIX = "ifPrefix";
  public static final String CON_IF_FIRST_NAME = "ifFirst_name";
  public static final String CON_IF_MIDDLE_NAME = "ifMiddle_name";
  public static final String CON_IF_LAST_NAME = "ifLast_name";
  public static final String CON_IF_SUFFIX = "ifSuffix";
  public static final String CON_IF_NICK_NAME = "ifNick_name";
  public static final String CON_IF_ANNIVERSARY = "ifAnniversary";
  public static final String CON_IF_BIRTHDAY = "ifBirthday";
  public static final String CON_IF_ANNIVERSARY_ALARM_SET = "ifAnniversary_alarm_set";
  public static final String CON_IF_ANNIVERSARY_ALARM_ADV = "ifAnniversary_alarm_adv";
  public static final String CON_IF_BIRTHDAY_ALARM_SET = "ifBirthday_alarm_set";
  public static final String CON_IF_BIRTHDAY_ALARM_ADV = "ifBirthday_alarm_adv";
  public static final String CON_IF_SECRET = "ifSecret";
  public static final String CON_IF_CATEGORY = "ifCategory";
  public static final String CON_IF_NOTE = "ifNote";
  public static final String CON_IF_PROFESSION = "ifProfession";
  public static final String CON_IF_COMPANY = "ifCompany";
  public static final String CON_IF_JOB_TITLE = "ifJobtitle";

  public static final String CON_IF_STREET_1        = "ifStreet_1";    
  public static final String CON_IF_CITY_1          = "ifCity_1";                
  public static final String CON_IF_STATE_1         = "ifState_1";               
  public static final String CON_IF_ZIP_1           = "ifZip_1";                 
  public static final String CON_IF_COUNTRY_1       = "ifCountry_1";             
  public static final String CON_IF_STREET_2        = "ifStreet_2";              
  public static final String CON_IF_CITY_2          = "ifCity_2";                
  public static final String CON_IF_STATE_2         = "ifState_2";               
  public static final String CON_IF_ZIP_2           = "ifZip_2";                 
  public static final String CON_IF_COUNTRY_2       = "ifCountry_2";             
  public static final String CON_IF_STREET_3        = "ifStreet_3";              
  public static final String CON_IF_CITY_3          = "ifCity_3";                
  public static final String CON_IF_STATE_3         = "ifState_3";               
  public static final String CON_IF_ZIP_3           = "ifZip_3";                 
  public static final String CON_IF_COUNTRY_3       = "ifCountry_3";             
  public static final String CON_IF_STREET_4        = "ifStreet_4";              
  public static final String CON_IF_CITY_4          = "ifCity_4";                
  public static final String CON_IF_STATE_4         = "ifState_4";               
  public static final String CON_IF_ZIP_4           = "ifZip_4";                 
  public static final String CON_IF_COUNTRY_4       = "ifCountry_4";             

  public static final String CON_IF_ADDRESS_LABEL_1          = "ifAddressLabel_1";
  public static final String CON_IF_ADDRESS_LABEL_2          = "ifAddressLabel_2";
  public static final String CON_IF_ADDRESS_LABEL_3          = "ifAddressLabel_3";
  public static final String CON_IF_ADDRESS_LABEL_4          = "ifAddressLabel_4";
        				    			   			    			     			  
  public static final String CON_IF_PHONE1          = "ifPhone_1";               
  public static final String CON_IF_PHONE2          = "ifPhone_2";
  public static final String CON_IF_PHONE3          = "ifPhone_3";
  public static final String CON_IF_PHONE4          = "ifPhone_4";
  public static final String CON_IF_PHONE5          = "ifPhone_5";
  public static final String CON_IF_PHONE6          = "ifPhone_6";
  public static final String CON_IF_PHONE7          = "ifPhone_7";
  public static final String CON_IF_PHONE8          = "ifPhone_8";
  public static final String CON_IF_PHONE_LABEL_1   = "ifPhoneLabel_1";                 
  public static final String CON_IF_PHONE_LABEL_2   = "ifPhoneLabel_2";                 
  public static final String CON_IF_PHONE_LABEL_3   = "ifPhoneLabel_3";                 
  public static final String CON_IF_PHONE_LABEL_4   = "ifPhoneLabel_4";                 
  public static final String CON_IF_PHONE_LABEL_5   = "ifPhoneLabel_5";                 
  public static final String CON_IF_PHONE_LABEL_6   = "ifPhoneLabel_6";                 
  public static final String CON_IF_PHONE_LABEL_7   = "ifPhoneLabel_7";                 
  public static final String CON_IF_PHONE_LABEL_8   = "ifPhoneLabel_8";                 
  
  public static final String CON_IF_PREFERRED_LABEL = "ifPreferredLabel";
         				    			   					    			   						     			  
	public static final String CON_IF_EMAIL_1         = "ifEmail_1";               
  public static final String CON_IF_EMAIL_2         = "ifEmail_2";               
  public static final String CON_IF_EMAIL_3         = "ifEmail_3";               
  public static final String CON_IF_EMAIL_4         = "ifEmail_4";               
  public static final String CON_IF_EMAIL_5         = "ifEmail_5";               
  public static final String CON_IF_EMAIL_6         = "ifEmail_6";               
  public static final String CON_IF_EMAIL_LABEL_1   = "ifEmailLabel_1";
  public static final String CON_IF_EMAIL_LABEL_2   = "ifEmailLabel_2";
  public static final String CON_IF_EMAIL_LABEL_3   = "ifEmailLabel_3";
  public static final String CON_IF_EMAIL_LABEL_4   = "ifEmailLabel_4";
  public static final String CON_IF_EMAIL_LABEL_5   = "ifEmailLabel_5";
  public static final String CON_IF_EMAIL_LABEL_6   = "ifEmailLabel_6";

  public static final String CON_IF_CUSTOM_1           = "ifCustom_1";              
  public static final String CON_IF_CUSTOM_2           = "ifCustom_2";              
  public static final String CON_IF_CUSTOM_3           = "ifCustom_3";              
  public static final String CON_IF_CUSTOM_4           = "ifCustom_4";              
  public static final String CON_IF_CUSTOM_5           = "ifCustom_5";              
  public static final String CON_IF_CUSTOM_6           = "ifCustom_6";              
  public static final String CON_IF_CUSTOM_7           = "ifCustom_7";              
  public static final String CON_IF_CUSTOM_8           = "ifCustom_8";              
  public static final String CON_IF_CUSTOM_9           = "ifCustom_9";              
  public static final String CON_IF_CUSTOM_LABEL_1     = "ifCustomLabel_1";
  public static final String CON_IF_CUSTOM_LABEL_2     = "ifCustomLabel_2";
  public static final String CON_IF_CUSTOM_LABEL_3     = "ifCustomLabel_3";
  public static final String CON_IF_CUSTOM_LABEL_4     = "ifCustomLabel_4";
  public static final String CON_IF_CUSTOM_LABEL_5     = "ifCustomLabel_5";
  public static final String CON_IF_CUSTOM_LABEL_6     = "ifCustomLabel_6";
  public static final String CON_IF_CUSTOM_LABEL_7     = "ifCustomLabel_7";
  public static final String CON_IF_CUSTOM_LABEL_8     = "ifCustomLabel_8";
  public static final String CON_IF_CUSTOM_LABEL_9     = "ifCustomLabel_9";
  
  public static final String CON_IF_URL          = "ifUrl";
  public static final String CON_IF_PHOTO        = "ifPhoto";
  /**
   * All lower case, unlike its partner FIELD_PICTURE_FILENAME, which is "Picture_filename".
   */
  public static final String CON_IF_PICTURE_FILENAME = "ifpicturefilename";
  public static final String CON_IF_RINGTONE  = "ifRingtone";
  public static final String CON_IF_UNIQUE_ID = "ifUnique_id";

  public static final String CON_IF_FAVORITE   = "ifFavorite";
  public static final String CON_IF_CUSTOM_VCARDS     = "ifCustom_vcards";
  public static final String CON_IF_INACTIVE   = "ifInactive";
  /**
   * Begins with a capital I, unlike every other condition name here.
   */
  public static final String CON_IF_VERSION_STRING   = "IfVersionString";
  
  /**
   * Conditions on the four derived names FIELD_FULLNAME to FIELD_LASTNAMEFIRST, written all in
   * lower case.
   */
  public static final String CON_IF_FIELD_FULLNAME   = "iffullname";
  public static final String CON_IF_FIELD_COMPANYORNAME   = "ifcompanyorname";
  public static final String CON_IF_FIELD_NAMEORCOMPANY   = "ifnameorcompany";
  public static final String CON_IF_FIELD_LASTNAMEFIRST = "iflastnamefirst";
  
  /**
   * A condition over the phones as a group, with no single field or FIELD_ name behind it.
   */
  public static final String CON_IF_FIELD_ANY_PHONE = "ifAnyPhone";

  /**
   * Copies every instance field of sourceContact into destinationContact by plain assignment,
   * including deleted, uniqueID and versionString, giving a shallow copy. Strings cannot change,
   * so sharing them has no effect, but the Date objects are shared: changing one in place, for
   * example with setTime, shows in both records. Both arguments must be non-null, and passing the
   * same record twice leaves it unchanged. Static fields, including fieldIndex, are not touched.
   */
  public static void copyContact(CONrec sourceContact,
			                           CONrec destinationContact)
	  {
		destinationContact.deleted              = sourceContact.deleted;
		destinationContact.creationDate         = sourceContact.creationDate;
		destinationContact.modificationDate     = sourceContact.modificationDate;
		destinationContact.lastAccessDate       = sourceContact.lastAccessDate;
		destinationContact.prefix               = sourceContact.prefix;
		destinationContact.firstName            = sourceContact.firstName;
		destinationContact.middleName           = sourceContact.middleName;
		destinationContact.lastName             = sourceContact.lastName;
		destinationContact.suffix               = sourceContact.suffix;
		destinationContact.nickName             = sourceContact.nickName;
		destinationContact.anniversary          = sourceContact.anniversary;
		destinationContact.birthday             = sourceContact.birthday;
		destinationContact.anniversaryAlarmSet  = sourceContact.anniversaryAlarmSet;
		destinationContact.anniversaryAlarmAdv  = sourceContact.anniversaryAlarmAdv;
		destinationContact.birthdayAlarmSet     = sourceContact.birthdayAlarmSet;
		destinationContact.birthdayAlarmAdv     = sourceContact.birthdayAlarmAdv;
		destinationContact.secret               = sourceContact.secret;
		destinationContact.category             = sourceContact.category;
		destinationContact.note                 = sourceContact.note;
		destinationContact.profession           = sourceContact.profession;
		destinationContact.company              = sourceContact.company;
    destinationContact.jobTitle             = sourceContact.jobTitle;
    
    destinationContact.street_1             = sourceContact.street_1;             
    destinationContact.city_1               = sourceContact.city_1;               
    destinationContact.state_1              = sourceContact.state_1;              
    destinationContact.zip_1                = sourceContact.zip_1;                
    destinationContact.country_1            = sourceContact.country_1;            
    destinationContact.street_2             = sourceContact.street_2;             
    destinationContact.city_2               = sourceContact.city_2;               
    destinationContact.state_2              = sourceContact.state_2;              
    destinationContact.zip_2                = sourceContact.zip_2;                
    destinationContact.country_2            = sourceContact.country_2;            
    destinationContact.street_3             = sourceContact.street_3;             
    destinationContact.city_3               = sourceContact.city_3;               
    destinationContact.state_3              = sourceContact.state_3;              
    destinationContact.zip_3                = sourceContact.zip_3;                
    destinationContact.country_3            = sourceContact.country_3;            
    destinationContact.street_4             = sourceContact.street_4;             
    destinationContact.city_4               = sourceContact.city_4;               
    destinationContact.state_4              = sourceContact.state_4;              
    destinationContact.zip_4                = sourceContact.zip_4;                
    destinationContact.country_4            = sourceContact.country_4;
    
    destinationContact.addressLabel1        = sourceContact.addressLabel1;
    destinationContact.addressLabel2        = sourceContact.addressLabel2;
    destinationContact.addressLabel3        = sourceContact.addressLabel3;
    destinationContact.addressLabel4        = sourceContact.addressLabel4;
	          
		destinationContact.phone1               = sourceContact.phone1;               
		destinationContact.phone2               = sourceContact.phone2;               
		destinationContact.phone3               = sourceContact.phone3;               
		destinationContact.phone4               = sourceContact.phone4;
    destinationContact.phone5               = sourceContact.phone5;               
    destinationContact.phone6               = sourceContact.phone6;
    destinationContact.phone7               = sourceContact.phone7;
    destinationContact.phone8               = sourceContact.phone8;

    destinationContact.phoneLabel1          = sourceContact.phoneLabel1;               
		destinationContact.phoneLabel2          = sourceContact.phoneLabel2;               
		destinationContact.phoneLabel3          = sourceContact.phoneLabel3;               
		destinationContact.phoneLabel4          = sourceContact.phoneLabel4;
    destinationContact.phoneLabel5          = sourceContact.phoneLabel5;               
    destinationContact.phoneLabel6          = sourceContact.phoneLabel6;
    destinationContact.phoneLabel7          = sourceContact.phoneLabel7;
    destinationContact.phoneLabel8          = sourceContact.phoneLabel8;
    destinationContact.preferredLabel       = sourceContact.preferredLabel;
		
		destinationContact.email1               = sourceContact.email1;               
		destinationContact.email2               = sourceContact.email2;               
    destinationContact.email3               = sourceContact.email3;               
    destinationContact.email4               = sourceContact.email4;               
    destinationContact.email5               = sourceContact.email5;               
    destinationContact.email6               = sourceContact.email6;               
		destinationContact.emailLabel1          = sourceContact.emailLabel1;               
		destinationContact.emailLabel2          = sourceContact.emailLabel2;               
    destinationContact.emailLabel3          = sourceContact.emailLabel3;               
    destinationContact.emailLabel4          = sourceContact.emailLabel4;               
    destinationContact.emailLabel5          = sourceContact.emailLabel5;               
    destinationContact.emailLabel6          = sourceContact.emailLabel6;               
    
    destinationContact.custom1              = sourceContact.custom1;               
    destinationContact.custom2              = sourceContact.custom2;               
    destinationContact.custom3              = sourceContact.custom3;               
    destinationContact.custom4              = sourceContact.custom4;               
    destinationContact.custom5              = sourceContact.custom5;               
    destinationContact.custom6              = sourceContact.custom6;               
    destinationContact.custom7              = sourceContact.custom7;               
    destinationContact.custom8              = sourceContact.custom8;               
    destinationContact.custom9              = sourceContact.custom9;               

    destinationContact.customLabel1       = sourceContact.customLabel1;
    destinationContact.customLabel2       = sourceContact.customLabel2;
    destinationContact.customLabel3       = sourceContact.customLabel3;
    destinationContact.customLabel4       = sourceContact.customLabel4;
    destinationContact.customLabel5       = sourceContact.customLabel5;
    destinationContact.customLabel6       = sourceContact.customLabel6;
    destinationContact.customLabel7       = sourceContact.customLabel7;
    destinationContact.customLabel8       = sourceContact.customLabel8;
    destinationContact.customLabel9       = sourceContact.customLabel9;
		
		destinationContact.url                  = sourceContact.url;               
		destinationContact.photo                = sourceContact.photo;               
    destinationContact.pictureFilename      = sourceContact.pictureFilename;
		destinationContact.ringTone             = sourceContact.ringTone;               
		destinationContact.favorite             = sourceContact.favorite;               
		destinationContact.customVcards         = sourceContact.customVcards;               
		destinationContact.inactive             = sourceContact.inactive;               
		// After the copy both records carry the same uniqueID.
		destinationContact.uniqueID             = sourceContact.uniqueID;               

    destinationContact.versionString        = sourceContact.versionString;
	  }
	
	/**
	 * Tells whether two dates fall on different calendar days. Both null counts as equal, and
	 * exactly one null as different. Otherwise year, month and day of month are compared in the
	 * default time zone, ignoring the time. For example, 10 March 08:00 and 10 March 23:30 of the
	 * same year give false, while 10 March 23:30 and 11 March 00:10 give true although they are
	 * forty minutes apart.
	 */
	private static boolean datesDiffer(Date d1, Date d2)
	  {
		// Without braces the else belongs to the inner if. Both inner branches return, so a null
		// d1 never reaches the code below.
		if (d1 == null)
	    	if (d2 == null)  {return false;}
	    	else            {return true;}
		
		// d1 is known to be non-null here, so a null d2 alone means the dates differ.
		if (d2 == null) {return true;}
		
		// Each Calendar holds one time, so two are needed to read the fields of both dates side by
		// side.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(d1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(d2);
		
		// Two dates exactly a year apart share month and day, so this year check is what catches
		// them.
		if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) {return true;}
		if (cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH)) {return true;}
		// Year and month already match here, so the day of month alone decides.
		if (cal1.get(Calendar.DAY_OF_MONTH) != cal2.get(Calendar.DAY_OF_MONTH)) 
		                                                                   {return true;}
		
		return false;
	  }
	/**
	 * Same null rules as datesDiffer, but two non-null dates must be the same instant to the
	 * millisecond, so 10:00:00.000 and 10:00:00.001 differ.
	 */
	private static boolean dateTimesDiffer(Date d1, Date d2)
	  {
		if (d1 == null)
	    	if (d2 == null)  {return false;}
	    	else            {return true;}
		
		if (d2 == null) {return true;}
		
		// compareTo returns 0 only when the two millisecond values are equal; the ternary turns
		// that into a boolean.
		return (d1.compareTo(d2) != 0 ? true:false);
	  }

  /**
   * Returns true at the first field found to differ and false only when every compared field
   * matches, so the order of checks changes speed, not the result. Each string check calls a
   * method on sourceContact's field, so sourceContact must hold no null strings, while a null
   * string in destinationContact just gives true. lastAccessDate, uniqueID and versionString are
   * not compared, and both records must be non-null.
   */
  public static boolean contactsDiffer(CONrec sourceContact,
                                       CONrec destinationContact)
    {
    if (sourceContact.deleted != destinationContact.deleted)
	      {return true;}
	    
	  // Both timestamps must match to the millisecond, unlike the birthday and anniversary checks
	  // below.
	  if (dateTimesDiffer(sourceContact.modificationDate, destinationContact.modificationDate)) 
	      {return true;}
	  
	  if (dateTimesDiffer(sourceContact.creationDate, destinationContact.creationDate)) 
      {return true;}
    
    // Name parts are compared with exact case, so a name that changes only in letter case counts
    // as changed.
    if (!sourceContact.prefix.equals(destinationContact.prefix))
	      {return true;}
	  if (!sourceContact.firstName.equals(destinationContact.firstName))
      {return true;}
	  if (!sourceContact.middleName.equals(destinationContact.middleName))
      {return true;}
    if (!sourceContact.lastName.equals(destinationContact.lastName))
      {return true;}
    
    if (!sourceContact.suffix.equals(destinationContact.suffix))
	      {return true;}
	  if (!sourceContact.nickName.equals(destinationContact.nickName))
      {return true;}
	  // The birthday is compared by calendar day only; its alarm flag and advance are compared
	  // exactly.
	  if (datesDiffer(sourceContact.birthday, destinationContact.birthday))
      {return true;}
	  if (sourceContact.birthdayAlarmSet != destinationContact.birthdayAlarmSet)
	      {return true;}
	  if (sourceContact.birthdayAlarmAdv != destinationContact.birthdayAlarmAdv)
      {return true;}
	  
	  // The anniversary follows the same rules as the birthday: calendar day for the date, exact
	  // match for the alarm flag and advance.
	  if (datesDiffer(sourceContact.anniversary, destinationContact.anniversary))
	    {return true;}
	  if (sourceContact.anniversaryAlarmSet != destinationContact.anniversaryAlarmSet)
	    {return true;}
	  if (sourceContact.anniversaryAlarmAdv != destinationContact.anniversaryAlarmAdv)
	    {return true;}

	  if (sourceContact.secret != destinationContact.secret)
      {return true;}
	  // The category is compared case-sensitively, unlike the labels checked in the helper
	  // methods.
	  if (!sourceContact.category.equals(destinationContact.category))
      {return true;}
	  if (!sourceContact.note.equals(destinationContact.note))
      {return true;}
	  if (!sourceContact.profession.equals(destinationContact.profession))
      {return true;}
	  if (!sourceContact.company.equals(destinationContact.company))
      {return true;}
	  if (!sourceContact.jobTitle.equals(destinationContact.jobTitle))
	    {return true;}
	
	  // Each helper returns true at its own first mismatch, which ends this method at once with
	  // true.
	  if (addressesDiffer(sourceContact, destinationContact))
      {return true;}

	  if (phonesDiffer(sourceContact, destinationContact))
      {return true;}

	  if (emailsDiffer(sourceContact, destinationContact))
      {return true;}

	  if (customFieldsDiffer(sourceContact, destinationContact))
	    {return true;}

	  // The remaining text fields are compared exactly and the two flags as booleans.
	  if (!sourceContact.url.equals(destinationContact.url))
      {return true;}
	  
	  if (!sourceContact.photo.equals(destinationContact.photo))
      {return true;}
    
    if (!sourceContact.pictureFilename.equals(destinationContact.pictureFilename))
      {return true;}

    if (!sourceContact.ringTone.equals(destinationContact.ringTone))
      {return true;}

    if (sourceContact.favorite != destinationContact.favorite)
	    {return true;}

    if (!sourceContact.customVcards.equals(destinationContact.customVcards))
      {return true;}

	  if (sourceContact.inactive != destinationContact.inactive)
      {return true;}
	
	  // Reached only when every compared field matched.
	  return false;
    }
  
  /**
   * Checks the six email values with exact case, then the six labels ignoring case, returning true
   * at the first mismatch. Labels "Work" and "WORK" therefore match, while values that differ only
   * in letter case count as different. As in contactsDiffer, the source fields must be non-null.
   */
  public static boolean emailsDiffer(CONrec sourceContact,
                                     CONrec destinationContact)
    {
    if (!sourceContact.email1.equals(
         destinationContact.email1))
      {return true;}
    if (!sourceContact.email2.equals(
         destinationContact.email2))
      {return true;}
    if (!sourceContact.email3.equals(
        destinationContact.email3))
      {return true;}
    if (!sourceContact.email4.equals(
        destinationContact.email4))
      {return true;}
    if (!sourceContact.email5.equals(
        destinationContact.email5))
        {return true;}
    if (!sourceContact.email6.equals(
        destinationContact.email6))
        {return true;}
    // From here on only labels are checked, each ignoring case.
    if (!sourceContact.emailLabel1.equalsIgnoreCase(
         destinationContact.emailLabel1))
      {return true;}
    if (!sourceContact.emailLabel2.equalsIgnoreCase(
         destinationContact.emailLabel2))
      {return true;}
    if (!sourceContact.emailLabel3.equalsIgnoreCase(
         destinationContact.emailLabel3))
      {return true;}
    if (!sourceContact.emailLabel4.equalsIgnoreCase(
         destinationContact.emailLabel4))
      {return true;}
    if (!sourceContact.emailLabel5.equalsIgnoreCase(
        destinationContact.emailLabel5))
      {return true;}
    if (!sourceContact.emailLabel6.equalsIgnoreCase(
        destinationContact.emailLabel6))
      {return true;}
    
    return false;
    }

  /**
   * Follows the same pattern: nine custom values compared with exact case, then nine labels
   * ignoring case. A value changed only in case is a difference, but a label changed only in case
   * is not.
   */
  public static boolean customFieldsDiffer(CONrec sourceContact,
                                           CONrec destinationContact)
    {
    if (!sourceContact.custom1.equals(
         destinationContact.custom1))
      {return true;}
	  if (!sourceContact.custom2.equals(
      destinationContact.custom2))
      {return true;}
	  if (!sourceContact.custom3.equals(
      destinationContact.custom3))
      {return true;}
	  if (!sourceContact.custom4.equals(
      destinationContact.custom4))
      {return true;}
	  if (!sourceContact.custom5.equals(
      destinationContact.custom5))
      	{return true;}
	  if (!sourceContact.custom6.equals(
      destinationContact.custom6))
        {return true;}
	  if (!sourceContact.custom7.equals(
      destinationContact.custom7))
        {return true;}
	  if (!sourceContact.custom8.equals(
      destinationContact.custom8))
        {return true;}
	  if (!sourceContact.custom9.equals(
        destinationContact.custom9))
   	{return true;}
	  // Label checks start here and ignore case; the values above did not.
	  if (!sourceContact.customLabel1.equalsIgnoreCase(
      destinationContact.customLabel1))
        {return true;}
	  if (!sourceContact.customLabel2.equalsIgnoreCase(
      destinationContact.customLabel2))
        {return true;}
	  if (!sourceContact.customLabel3.equalsIgnoreCase(
      destinationContact.customLabel3))
        {return true;}
	  if (!sourceContact.customLabel4.equalsIgnoreCase(
      destinationContact.customLabel4))
        {return true;}
	  if (!sourceContact.customLabel5.equalsIgnoreCase(
      destinationContact.customLabel5))
   	  {return true;}
	  if (!sourceContact.customLabel6.equalsIgnoreCase(
      destinationContact.customLabel6))
      {return true;}
	  if (!sourceContact.customLabel7.equalsIgnoreCase(
        destinationContact.customLabel7))
    {return true;}
	  if (!sourceContact.customLabel8.equalsIgnoreCase(
        destinationContact.customLabel8))
    {return true;}
	  if (!sourceContact.customLabel9.equalsIgnoreCase(
        destinationContact.customLabel9))
    {return true;}
	  
    return false;
    }
  /**
   * Checks the eight numbers with exact case, then the eight labels and finally preferredLabel
   * ignoring case. For example, labels "Cell" and "CELL" match, while two numbers that differ in
   * spacing count as different.
   */
  public static boolean phonesDiffer(CONrec sourceContact,
                                     CONrec destinationContact)
    {
    if (!sourceContact.phone1.equals(
         destinationContact.phone1))
      {return true;}
    if (!sourceContact.phone2.equals(
         destinationContact.phone2))
      {return true;}
    if (!sourceContact.phone3.equals(
        destinationContact.phone3))
      {return true;}
    if (!sourceContact.phone4.equals(
        destinationContact.phone4))
      {return true;}
    if (!sourceContact.phone5.equals(
        destinationContact.phone5))
        {return true;}
    if (!sourceContact.phone6.equals(
        destinationContact.phone6))
        {return true;}
    if (!sourceContact.phone7.equals(
        destinationContact.phone7))
        {return true;}
    if (!sourceContact.phone8.equals(
        destinationContact.phone8))
        {return true;}
    if (!sourceContact.phoneLabel1.equalsIgnoreCase(
         destinationContact.phoneLabel1))
      {return true;}
    if (!sourceContact.phoneLabel2.equalsIgnoreCase(
         destinationContact.phoneLabel2))
      {return true;}
    if (!sourceContact.phoneLabel3.equalsIgnoreCase(
         destinationContact.phoneLabel3))
      {return true;}
    if (!sourceContact.phoneLabel4.equalsIgnoreCase(
         destinationContact.phoneLabel4))
      {return true;}
    if (!sourceContact.phoneLabel5.equalsIgnoreCase(
         destinationContact.phoneLabel5))
        {return true;}
    if (!sourceContact.phoneLabel6.equalsIgnoreCase(
         destinationContact.phoneLabel6))
        {return true;}
    if (!sourceContact.phoneLabel7.equalsIgnoreCase(
         destinationContact.phoneLabel7))
        {return true;}
    if (!sourceContact.phoneLabel8.equalsIgnoreCase(
         destinationContact.phoneLabel8))
        {return true;}
    // preferredLabel is checked last and ignores case, like the phone labels.
    if (!sourceContact.preferredLabel.equalsIgnoreCase(
        destinationContact.preferredLabel))
        {return true;} 
    return false;
    }
  
  /**
   * Checks the twenty address parts with exact case, one address at a time, then the four labels
   * ignoring case. A label changed from "Home" to "home" matches, but a street changed only in
   * letter case is a difference.
   */
  public static boolean addressesDiffer(CONrec sourceContact,
                                        CONrec destinationContact)
    {
    if (!sourceContact.street_1.equals(
         destinationContact.street_1))
      {return true;}
    if (!sourceContact.city_1.equals(
         destinationContact.city_1))
      {return true;}
    if (!sourceContact.state_1.equals(
         destinationContact.state_1))
      {return true;}
    if (!sourceContact.zip_1.equals(
         destinationContact.zip_1))
      {return true;}
    if (!sourceContact.country_1.equals(
         destinationContact.country_1))
      {return true;}
    
    if (!sourceContact.street_2.equals(
         destinationContact.street_2))
      {return true;}
    if (!sourceContact.city_2.equals(
         destinationContact.city_2))
      {return true;}
    if (!sourceContact.state_2.equals(
         destinationContact.state_2))
      {return true;}
    if (!sourceContact.zip_2.equals(
         destinationContact.zip_2))
      {return true;}
    if (!sourceContact.country_2.equals(
         destinationContact.country_2))
      {return true;}
    
    if (!sourceContact.street_3.equals(
         destinationContact.street_3))
      {return true;}
    if (!sourceContact.city_3.equals(
         destinationContact.city_3))
      {return true;}
    if (!sourceContact.state_3.equals(
         destinationContact.state_3))
      {return true;}
    if (!sourceContact.zip_3.equals(
         destinationContact.zip_3))
      {return true;}
    if (!sourceContact.country_3.equals(
         destinationContact.country_3))
      {return true;}
    
    if (!sourceContact.street_4.equals(
         destinationContact.street_4))
      {return true;}
    if (!sourceContact.city_4.equals(
         destinationContact.city_4))
      {return true;}
    if (!sourceContact.state_4.equals(
         destinationContact.state_4))
      {return true;}
    if (!sourceContact.zip_4.equals(
         destinationContact.zip_4))
      {return true;}
    if (!sourceContact.country_4.equals(
         destinationContact.country_4))
      {return true;}
    
    // Labels are checked only after all twenty parts have matched, and they ignore case.
    if (!sourceContact.addressLabel1.equalsIgnoreCase(
        destinationContact.addressLabel1))
       {return true;}
    if (!sourceContact.addressLabel2.equalsIgnoreCase(
        destinationContact.addressLabel2))
       {return true;}
    if (!sourceContact.addressLabel3.equalsIgnoreCase(
        destinationContact.addressLabel3))
       {return true;}
    
    if (!sourceContact.addressLabel4.equalsIgnoreCase(
        destinationContact.addressLabel4))
       {return true;} 
    // Reached only when all twenty parts and four labels matched.
    return false;
    }
  }
