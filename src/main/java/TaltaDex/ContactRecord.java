/*
 * Holds one contact as a flat set of public, mutable fields, alongside string keys that name those
 * fields and integer label codes. The class never reads or writes the fields itself. Callers set
 * and read them directly, and the only behaviour is a shallow clone. The FIELD_ keys, their
 * CON_IF_ partners and the LABEL_PS_ and FIELD_PS_ pairs are plain constants, so any lookup from a
 * key to a field lives outside this class and has to be kept in step when a field is added or
 * renamed. Instances are Serializable, so renaming or retyping a field changes the serialized
 * form.
 */
package TaltaDex;

import BraviVan.DateType;

import java.io.Serializable;

/**
 * Serializable lets a record be written with Java object streams, which needs every non-null field
 * to be serializable. The primitives, Strings, Long and byte arrays are, and the two DateType
 * fields are only when DateType itself is Serializable.
 */
public class ContactRecord implements Cloneable, Serializable {

    /**
     * Returns a shallow copy. Primitives and String references are copied as values, but the byte
     * arrays and the two DateType objects are shared with the original. Writing into
     * contactPhoto's bytes through the copy therefore also changes the source record, while
     * assigning a new array to one copy leaves the other alone.
     */
    public Object clone() {
        try {
            // Object.clone allocates the copy without running the field initializers below, so the
            // copy holds the source's current values, not the defaults.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, Object.clone does not throw this exception,
            // so in practice this branch is not reached; callers would receive null if it were.
            return null;
        }

    }

    /**
     * Starts at 0 unless a caller assigns it; its key is FIELD_RECORDID = "Recordid", spelled
     * differently from the field's "ID".
     */
    public long contactRecordID;
    public int contactStatus;
    public int contactPlacement;
    public boolean contactPrivate = false;
    public int contactCategory;
    /**
     * Each String field from here on defaults to the empty string, so a new record has no null
     * text; the fields are public, so a caller can still assign null and this class does not
     * prevent it.
     */
    public String contactNote = "";
    public String contactPrefix = "";
    public String contactFirstname = "";
    public String contactMiddlename = "";
    public String contactLastname = "";
    public String contactSuffix = "";
    public String contactNickname = "";
    /**
     * The two DateType fields have no initializer, so they stay null until a caller sets them and
     * readers must check for null; a clone shares these same instances.
     */
    public DateType contactAnniversary;
    public DateType contactBirthday;
    public String contactProfession = "";
    public String contactCompany = "";
    public String contactJobtitle = "";
    public String contactAssistantname = "";
    public String contactAssistantphone = "";
    public String contactWorkstreet = "";
    public String contactWorkcity = "";
    public String contactWorkstate = "";
    public String contactWorkzip = "";
    public String contactWorkcountry = "";
    public String contactHomestreet = "";
    public String contactHomecity = "";
    public String contactHomestate = "";
    public String contactHomezip = "";
    public String contactHomecountry = "";
    public String contactOtherstreet = "";
    public String contactOthercity = "";
    public String contactOtherstate = "";
    public String contactOtherzip = "";
    public String contactOthercountry = "";
    public String contactWorkphone = "";
    public String contactWorkfax = "";
    public String contactWorkmobile = "";
    public String contactHomephone = "";
    public String contactHomefax = "";
    public String contactHomemobile = "";
    public String contactOtherphone = "";
    public String contactOtherfax = "";
    public String contactOthermobile = "";
    public String contactWorkemail = "";
    public String contactEmail1 = "";
    public String contactEmail2 = "";
    public String contactEmail3 = "";
    public String contactPager = "";
    public String contactCustom1 = "";
    public String contactCustom2 = "";
    public String contactCustom3 = "";
    public String contactCustom4 = "";
    /**
     * Defaults to 1, the only int field outside contactLabel2 to contactLabel7 that does not start
     * at 0.
     */
    public int contactPrimarycontact = 1;
    /**
     * The seven label defaults are 0, 1, 2, 3, 4, 5 and 7; by value these equal LABEL_PS_WORK
     * through LABEL_PS_MAIN and then LABEL_PS_MOBILE, with 6 (LABEL_PS_PAGER) used by no default.
     * Nothing here keeps a stored label within the 0 to 7 range of those constants.
     */
    public int contactLabel1 = 0;
    public int contactLabel2 = 1;
    public int contactLabel3 = 2;
    public int contactLabel4 = 3;
    public int contactLabel5 = 4;
    public int contactLabel6 = 5;
    public int contactLabel7 = 7;
    public String contactFirstyomi = "";
    public String contactLastyomi = "";
    public String contactCompanyyomi = "";
    public String contactChat1 = "";
    public String contactChat2 = "";
    /**
     * Both chat label ids default to 0; their keys are "Chat1Labelid" and "Chat2Labelid" with a
     * capital L, unlike the field names.
     */
    public int contactChat1labelid = 0;
    public int contactChat2labelid = 0;
    public String contactWebsite = "";
    public String contactCustom5 = "";
    public String contactCustom6 = "";
    public String contactCustom7 = "";
    public String contactCustom8 = "";
    public String contactCustom9 = "";
    public String contactCustom10 = "";
    public String contactCustom11 = "";
    public String contactCustom12 = "";
    public String contactCustom13 = "";
    public String contactCustom14 = "";
    /**
     * Each alarm flag pairs with an int advance value; the flags start false and the advance
     * values start at 0.
     */
    public boolean contactBirthdayalarmset = false;
    public int contactBirthdayalarmadv = 0;
    public int contactAvatar = 0;
    /**
     * The four byte arrays default to zero-length arrays rather than null, so reading length on a
     * new record gives 0 instead of throwing; after clone the arrays are shared, not copied.
     */
    public byte[] contactPhoto = new byte[0];
    public byte[] contactVoicetag = new byte[0];
    public byte[] contactRingtone = new byte[0];
    public byte[] contactBlob = new byte[0];
    /**
     * Unlike contactLabel1 to contactLabel7, the three address labels all share the default 0.
     */
    public int contactAddrlabel1 = 0;
    public int contactAddrlabel2 = 0;
    public int contactAddrlabel3 = 0;
    public boolean contactAnniversaryalarmset = false;
    public int contactAnniversaryalarmadv = 0;
    public String contactEnglishname = "";
    public String contactPictureurl = "";
    public String contactPicturefilename = "";
    public String contactPicturemimetype = "";
    /**
     * Both sync counters are Strings, not numbers, so any arithmetic must parse them first, and
     * their empty default would be rejected by Integer.parseInt.
     */
    public String contactPicturesynccounter = "";
    public String contactRingtoneurl = "";
    public String contactRingtonefilename = "";
    public String contactRingtonemimetype = "";
    public String contactRingtonesynccounter = "";
    /**
     * The only boxed field: null by default, which lets a reader tell a value never set from 0L;
     * unboxing it while null throws NullPointerException.
     */
    public Long contactLastUpdate = null;

    /**
     * Key strings, one per stored field above and in the same order. Most equal the field name
     * without its "contact" prefix, as contactFirstname maps to "Firstname", but "Recordid",
     * "Chat1Labelid", "Chat2Labelid" and "LastUpdate" differ in case. Code matching keys should
     * therefore use these constants rather than derive them from field names.
     */
    public static final String FIELD_RECORDID = "Recordid";
    public static final String FIELD_STATUS = "Status";
    public static final String FIELD_PLACEMENT = "Placement";
    public static final String FIELD_PRIVATE = "Private";
    public static final String FIELD_CATEGORY = "Category";
    public static final String FIELD_NOTE = "Note";
    public static final String FIELD_PREFIX = "Prefix";
    public static final String FIELD_FIRSTNAME = "Firstname";
    public static final String FIELD_MIDDLENAME = "Middlename";
    public static final String FIELD_LASTNAME = "Lastname";
    public static final String FIELD_SUFFIX = "Suffix";
    public static final String FIELD_NICKNAME = "Nickname";
    public static final String FIELD_ANNIVERSARY = "Anniversary";
    public static final String FIELD_BIRTHDAY = "Birthday";
    public static final String FIELD_PROFESSION = "Profession";
    public static final String FIELD_COMPANY = "Company";
    public static final String FIELD_JOBTITLE = "Jobtitle";
    public static final String FIELD_ASSISTANTNAME = "Assistantname";
    public static final String FIELD_ASSISTANTPHONE = "Assistantphone";
    public static final String FIELD_WORKSTREET = "Workstreet";
    public static final String FIELD_WORKCITY = "Workcity";
    public static final String FIELD_WORKSTATE = "Workstate";
    public static final String FIELD_WORKZIP = "Workzip";
    public static final String FIELD_WORKCOUNTRY = "Workcountry";
    public static final String FIELD_HOMESTREET = "Homestreet";
    public static final String FIELD_HOMECITY = "Homecity";
    public static final String FIELD_HOMESTATE = "Homestate";
    public static final String FIELD_HOMEZIP = "Homezip";
    public static final String FIELD_HOMECOUNTRY = "Homecountry";
    public static final String FIELD_OTHERSTREET = "Otherstreet";
    public static final String FIELD_OTHERCITY = "Othercity";
    public static final String FIELD_OTHERSTATE = "Otherstate";
    public static final String FIELD_OTHERZIP = "Otherzip";
    public static final String FIELD_OTHERCOUNTRY = "Othercountry";
    public static final String FIELD_WORKPHONE = "Workphone";
    public static final String FIELD_WORKFAX = "Workfax";
    public static final String FIELD_WORKMOBILE = "Workmobile";
    public static final String FIELD_HOMEPHONE = "Homephone";
    public static final String FIELD_HOMEFAX = "Homefax";
    public static final String FIELD_HOMEMOBILE = "Homemobile";
    public static final String FIELD_OTHERPHONE = "Otherphone";
    public static final String FIELD_OTHERFAX = "Otherfax";
    public static final String FIELD_OTHERMOBILE = "Othermobile";
    public static final String FIELD_WORKEMAIL = "Workemail";
    public static final String FIELD_EMAIL1 = "Email1";
    public static final String FIELD_EMAIL2 = "Email2";
    public static final String FIELD_EMAIL3 = "Email3";
    public static final String FIELD_PAGER = "Pager";
    public static final String FIELD_CUSTOM1 = "Custom1";
    public static final String FIELD_CUSTOM2 = "Custom2";
    public static final String FIELD_CUSTOM3 = "Custom3";
    public static final String FIELD_CUSTOM4 = "Custom4";
    public static final String FIELD_PRIMARYCONTACT = "Primarycontact";
    public static final String FIELD_LABEL1 = "Label1";
    public static final String FIELD_LABEL2 = "Label2";
    public static final String FIELD_LABEL3 = "Label3";
    public static final String FIELD_LABEL4 = "Label4";
    public static final String FIELD_LABEL5 = "Label5";
    public static final String FIELD_LABEL6 = "Label6";
    public static final String FIELD_LABEL7 = "Label7";
    public static final String FIELD_FIRSTYOMI = "Firstyomi";
    public static final String FIELD_LASTYOMI = "Lastyomi";
    public static final String FIELD_COMPANYYOMI = "Companyyomi";
    public static final String FIELD_CHAT1 = "Chat1";
    public static final String FIELD_CHAT2 = "Chat2";
    public static final String FIELD_CHAT1LABELID = "Chat1Labelid";
    public static final String FIELD_CHAT2LABELID = "Chat2Labelid";
    public static final String FIELD_WEBSITE = "Website";
    public static final String FIELD_CUSTOM5 = "Custom5";
    public static final String FIELD_CUSTOM6 = "Custom6";
    public static final String FIELD_CUSTOM7 = "Custom7";
    public static final String FIELD_CUSTOM8 = "Custom8";
    public static final String FIELD_CUSTOM9 = "Custom9";
    public static final String FIELD_CUSTOM10 = "Custom10";
    public static final String FIELD_CUSTOM11 = "Custom11";
    public static final String FIELD_CUSTOM12 = "Custom12";
    public static final String FIELD_CUSTOM13 = "Custom13";
    public static final String FIELD_CUSTOM14 = "Custom14";
    public static final String FIELD_BIRTHDAYALARMSET = "Birthdayalarmset";
    public static final String FIELD_BIRTHDAYALARMADV = "Birthdayalarmadv";
    public static final String FIELD_AVATAR = "Avatar";
    public static final String FIELD_PHOTO = "Photo";
    public static final String FIELD_VOICETAG = "Voicetag";
    public static final String FIELD_RINGTONE = "Ringtone";
    public static final String FIELD_BLOB = "Blob";
    public static final String FIELD_ADDRLABEL1 = "Addrlabel1";
    public static final String FIELD_ADDRLABEL2 = "Addrlabel2";
    public static final String FIELD_ADDRLABEL3 = "Addrlabel3";
    public static final String FIELD_ANNIVERSARYALARMSET = "Anniversaryalarmset";
    public static final String FIELD_ANNIVERSARYALARMADV = "Anniversaryalarmadv";
    public static final String FIELD_ENGLISHNAME = "Englishname";
    public static final String FIELD_PICTUREURL = "Pictureurl";
    public static final String FIELD_PICTUREFILENAME = "Picturefilename";
    public static final String FIELD_PICTUREMIMETYPE = "Picturemimetype";
    public static final String FIELD_PICTURESYNCCOUNTER = "Picturesynccounter";
    public static final String FIELD_RINGTONEURL = "Ringtoneurl";
    public static final String FIELD_RINGTONEFILENAME = "Ringtonefilename";
    public static final String FIELD_RINGTONEMIMETYPE = "Ringtonemimetype";
    public static final String FIELD_RINGTONESYNCCOUNTER = "Ringtonesynccounter";
    public static final String FIELD_LASTUPDATE = "LastUpdate";

    /**
     * These four keys have no matching field in this class, so a lookup by them cannot read a
     * stored value directly.
     */
    public static final String FIELD_FULLNAME = "Fullname";
    public static final String FIELD_COMPANYORNAME = "Companyorname";
    public static final String FIELD_NAMEORCOMPANY = "Nameorcompany";
    public static final String FIELD_LASTNAMEFIRST = "Lastnamefirst";

    /**
     * Each CON_IF_ string is "if" followed by the lower-cased FIELD_ key, so "Chat1Labelid"
     * becomes "ifchat1labelid"; the list follows the FIELD_ order but has no entry for
     * FIELD_LASTUPDATE.
     */
    public static final String CON_IF_RECORDID = "ifrecordid";
    public static final String CON_IF_STATUS = "ifstatus";
    public static final String CON_IF_PLACEMENT = "ifplacement";
    public static final String CON_IF_PRIVATE = "ifprivate";
    public static final String CON_IF_CATEGORY = "ifcategory";
    public static final String CON_IF_NOTE = "ifnote";
    public static final String CON_IF_PREFIX = "ifprefix";
    public static final String CON_IF_FIRSTNAME = "iffirstname";
    public static final String CON_IF_MIDDLENAME = "ifmiddlename";
    public static final String CON_IF_LASTNAME = "iflastname";
    public static final String CON_IF_SUFFIX = "ifsuffix";
    public static final String CON_IF_NICKNAME = "ifnickname";
    public static final String CON_IF_ANNIVERSARY = "ifanniversary";
    public static final String CON_IF_BIRTHDAY = "ifbirthday";
    public static final String CON_IF_PROFESSION = "ifprofession";
    public static final String CON_IF_COMPANY = "ifcompany";
    public static final String CON_IF_JOBTITLE = "ifjobtitle";
    public static final String CON_IF_ASSISTANTNAME = "ifassistantname";
    public static final String CON_IF_ASSISTANTPHONE = "ifassistantphone";
    public static final String CON_IF_WORKSTREET = "ifworkstreet";
    public static final String CON_IF_WORKCITY = "ifworkcity";
    public static final String CON_IF_WORKSTATE = "ifworkstate";
    public static final String CON_IF_WORKZIP = "ifworkzip";
    public static final String CON_IF_WORKCOUNTRY = "ifworkcountry";
    public static final String CON_IF_HOMESTREET = "ifhomestreet";
    public static final String CON_IF_HOMECITY = "ifhomecity";
    public static final String CON_IF_HOMESTATE = "ifhomestate";
    public static final String CON_IF_HOMEZIP = "ifhomezip";
    public static final String CON_IF_HOMECOUNTRY = "ifhomecountry";
    public static final String CON_IF_OTHERSTREET = "ifotherstreet";
    public static final String CON_IF_OTHERCITY = "ifothercity";
    public static final String CON_IF_OTHERSTATE = "ifotherstate";
    public static final String CON_IF_OTHERZIP = "ifotherzip";
    public static final String CON_IF_OTHERCOUNTRY = "ifothercountry";
    public static final String CON_IF_WORKPHONE = "ifworkphone";
    public static final String CON_IF_WORKFAX = "ifworkfax";
    public static final String CON_IF_WORKMOBILE = "ifworkmobile";
    public static final String CON_IF_HOMEPHONE = "ifhomephone";
    public static final String CON_IF_HOMEFAX = "ifhomefax";
    public static final String CON_IF_HOMEMOBILE = "ifhomemobile";
    public static final String CON_IF_OTHERPHONE = "ifotherphone";
    public static final String CON_IF_OTHERFAX = "ifotherfax";
    public static final String CON_IF_OTHERMOBILE = "ifothermobile";
    public static final String CON_IF_WORKEMAIL = "ifworkemail";
    public static final String CON_IF_EMAIL1 = "ifemail1";
    public static final String CON_IF_EMAIL2 = "ifemail2";
    public static final String CON_IF_EMAIL3 = "ifemail3";
    public static final String CON_IF_PAGER = "ifpager";
    public static final String CON_IF_CUSTOM1 = "ifcustom1";
    public static final String CON_IF_CUSTOM2 = "ifcustom2";
    public static final String CON_IF_CUSTOM3 = "ifcustom3";
    public static final String CON_IF_CUSTOM4 = "ifcustom4";
    public static final String CON_IF_PRIMARYCONTACT = "ifprimarycontact";
    public static final String CON_IF_LABEL1 = "iflabel1";
    public static final String CON_IF_LABEL2 = "iflabel2";
    public static final String CON_IF_LABEL3 = "iflabel3";
    public static final String CON_IF_LABEL4 = "iflabel4";
    public static final String CON_IF_LABEL5 = "iflabel5";
    public static final String CON_IF_LABEL6 = "iflabel6";
    public static final String CON_IF_LABEL7 = "iflabel7";
    public static final String CON_IF_FIRSTYOMI = "iffirstyomi";
    public static final String CON_IF_LASTYOMI = "iflastyomi";
    public static final String CON_IF_COMPANYYOMI = "ifcompanyyomi";
    public static final String CON_IF_CHAT1 = "ifchat1";
    public static final String CON_IF_CHAT2 = "ifchat2";
    public static final String CON_IF_CHAT1LABELID = "ifchat1labelid";
    public static final String CON_IF_CHAT2LABELID = "ifchat2labelid";
    public static final String CON_IF_WEBSITE = "ifwebsite";
    public static final String CON_IF_CUSTOM5 = "ifcustom5";
    public static final String CON_IF_CUSTOM6 = "ifcustom6";
    public static final String CON_IF_CUSTOM7 = "ifcustom7";
    public static final String CON_IF_CUSTOM8 = "ifcustom8";
    public static final String CON_IF_CUSTOM9 = "ifcustom9";
    public static final String CON_IF_CUSTOM10 = "ifcustom10";
    public static final String CON_IF_CUSTOM11 = "ifcustom11";
    public static final String CON_IF_CUSTOM12 = "ifcustom12";
    public static final String CON_IF_CUSTOM13 = "ifcustom13";
    public static final String CON_IF_CUSTOM14 = "ifcustom14";
    public static final String CON_IF_BIRTHDAYALARMSET = "ifbirthdayalarmset";
    public static final String CON_IF_BIRTHDAYALARMADV = "ifbirthdayalarmadv";
    public static final String CON_IF_AVATAR = "ifavatar";
    public static final String CON_IF_PHOTO = "ifphoto";
    public static final String CON_IF_VOICETAG = "ifvoicetag";
    public static final String CON_IF_RINGTONE = "ifringtone";
    public static final String CON_IF_BLOB = "ifblob";
    public static final String CON_IF_ADDRLABEL1 = "ifaddrlabel1";
    public static final String CON_IF_ADDRLABEL2 = "ifaddrlabel2";
    public static final String CON_IF_ADDRLABEL3 = "ifaddrlabel3";
    public static final String CON_IF_ANNIVERSARYALARMSET = "ifanniversaryalarmset";
    public static final String CON_IF_ANNIVERSARYALARMADV = "ifanniversaryalarmadv";
    public static final String CON_IF_ENGLISHNAME = "ifenglishname";
    public static final String CON_IF_PICTUREURL = "ifpictureurl";
    public static final String CON_IF_PICTUREFILENAME = "ifpicturefilename";
    public static final String CON_IF_PICTUREMIMETYPE = "ifpicturemimetype";
    public static final String CON_IF_PICTURESYNCCOUNTER = "ifpicturesynccounter";
    public static final String CON_IF_RINGTONEURL = "ifringtoneurl";
    public static final String CON_IF_RINGTONEFILENAME = "ifringtonefilename";
    public static final String CON_IF_RINGTONEMIMETYPE = "ifringtonemimetype";
    public static final String CON_IF_RINGTONESYNCCOUNTER = "ifringtonesynccounter";
    /**
     * The derived keys use CON_IF_FIELD_ constant names, but their values follow the same "if"
     * plus lower-case rule, as in "iffullname".
     */
    public static final String CON_IF_FIELD_FULLNAME = "iffullname";
    public static final String CON_IF_FIELD_COMPANYORNAME = "ifcompanyorname";
    public static final String CON_IF_FIELD_NAMEORCOMPANY = "ifnameorcompany";
    public static final String CON_IF_FIELD_LASTNAMEFIRST = "iflastnamefirst";

    /**
     * Label codes 0 to 7. FIELD_PS_ and CON_IF_FIELD_PS_ below list the matching names in the same
     * order, so code 3 (LABEL_PS_OTHER) lines up with "PSOther" and "ifPSOther". No table here
     * joins the three lists, so they must stay in the same order when edited.
     */
    public static final int LABEL_PS_WORK = 0;
    public static final int LABEL_PS_HOME = 1;
    public static final int LABEL_PS_FAX = 2;
    public static final int LABEL_PS_OTHER = 3;
    public static final int LABEL_PS_EMAIL = 4;
    public static final int LABEL_PS_MAIN = 5;
    public static final int LABEL_PS_PAGER = 6;
    public static final int LABEL_PS_MOBILE = 7;

    public static final String  FIELD_PS_WORK = "PSWork";
    public static final String  FIELD_PS_HOME = "PSHome";
    public static final String  FIELD_PS_FAX = "PSFax";
    public static final String  FIELD_PS_OTHER = "PSOther";
    public static final String  FIELD_PS_EMAIL = "PSEmail";
    public static final String  FIELD_PS_MAIN = "PSMain";
    public static final String  FIELD_PS_PAGER = "PSPager";
    public static final String  FIELD_PS_MOBILE = "PSMobile";

    /**
     * Unlike the other CON_IF_ values, these keep the key's case, giving "ifPSWork" rather than
     * "ifpswork".
     */
    public static final String  CON_IF_FIELD_PS_WORK = "ifPSWork";
    public static final String  CON_IF_FIELD_PS_HOME = "ifPSHome";
    public static final String  CON_IF_FIELD_PS_FAX = "ifPSFax";
    public static final String  CON_IF_FIELD_PS_OTHER = "ifPSOther";
    public static final String  CON_IF_FIELD_PS_EMAIL = "ifPSEmail";
    public static final String  CON_IF_FIELD_PS_MAIN = "ifPSMain";
    public static final String  CON_IF_FIELD_PS_PAGER = "ifPSPager";
    public static final String  CON_IF_FIELD_PS_MOBILE = "ifPSMobile";

    /**
     * The only CON_IF_ key with no FIELD_ or LABEL_PS_ counterpart in this class.
     */
    public static final String CON_IF_FIELD_ANY_PHONE = "ifAnyPhone";

}
