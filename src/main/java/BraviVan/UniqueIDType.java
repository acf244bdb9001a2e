package BraviVan;

import java.io.Serializable;

public class UniqueIDType implements Cloneable, Serializable {

	private static final long serialVersionUID = SerialUIDs.uniqueIDTypeUID;
	
	public long userDateTimeKey;
	public int extension;
	public String uidString = "";
	
public UniqueIDType () { userDateTimeKey = 0; extension = 0; uidString = ""; } 

public Object clone() {
	try {
	return super.clone();
	} catch(CloneNotSupportedException e) { return null; } 
}

public String toString() {
	String uString = "";
	if (userDateTimeKey != 0) {
		uString = "" + userDateTimeKey;
		if (extension != 0)
			uString += "," + extension;
		if (uidString.length() > 0)
			uString += ";";
	}
	if (uidString.length() > 0)
		uString += uidString;
	return uString;
}

/*
 * Parses the format written by toString: "key[,extension][;uidString]".
 * If the numeric part cannot be parsed, it is kept as the uidString.
 */

public static UniqueIDType scanUniqueIDString(String userIdString) {
		
		UniqueIDType uid = new UniqueIDType();
		String uString = userIdString.trim();
		int commaP = uString.indexOf(',');
		int semicolonP = uString.indexOf(';');
		if (semicolonP >= 0) {
			uid.uidString = uString.substring(semicolonP+1);
			if (semicolonP == 0) return uid;  // empty numeric part 
			uString = uString.substring(0, semicolonP);
			commaP = uString.indexOf(',');
		}
		try {
		if (commaP == -1)
			uid.userDateTimeKey =
				Prefs.readLong(uString);
		else {
			uid.userDateTimeKey =
				Prefs.readLong(uString.substring(0, commaP));
			uid.extension =
			Integer.parseInt(uString.substring(commaP+1));
		}
		   } catch (Exception e) {
				uid.uidString = uString;				
// it couldn't be parsed as a valid long, assume it is an alphanumeric
// unique ID format
		   }
		return uid;
		}

public static String uniqueIDToString( UniqueIDType uniqueID ) {

		char [] name = new char[4];
		String idString = "";
		long uid = uniqueID.userDateTimeKey;
// Easy if just using classic 'by time of instance' key...
// otherwise a 4-character prefix is encoded in the high bits
		if (uid == 0) return uniqueID.uidString;
		if ((uid & 0xFFFFFFF000000000L) != 0 ) {
			name[0] = (char) ((uid >>> 57) & 0x7F);
			name[1] = (char) ((uid >>> 50) & 0x7F);
			name[2] = (char) ((uid >>> 43) & 0x7F);
			name[3] = (char) ((uid >>> 36) & 0x7F);
			idString = String.valueOf(name)+":";
		}	
// Next the instance date time
		idString = idString + (uid & 0xFFFFFFFFFL);
// Then the extension and the uidString, if any

		if (uniqueID.extension > 0)
			idString = idString + "-" +uniqueID.extension;
		if (uniqueID.uidString.length() > 0)
			idString = idString + "|"+uniqueID.uidString;
		return idString;
	
	}


}
