package BraviVan;
import GaldeVan.FontAndColorDialog;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ReadWriteCalendar {
/**
 * Shared by every call and used only in error messages; fieldNum keeps its value from one record
 * to the next.
 */
private static int recNum;
private static int fieldNum;

/**
 * Uses the encoding preference when it is set and not empty, otherwise the platform default. If
 * the first try fails (bad encoding name or file not openable) a message is shown and the default
 * encoding is tried. Returns null only when both fail, and each failure shows its own message.
 */
public static InputStreamReader getInputStreamReader(File iFile) {
	String encoding = "";
	if (Prefs.preferenceExists(Prefs.s_javaDefaultEncoding))
		encoding = Prefs.getString(Prefs.s_javaDefaultEncoding);
	try {
		if (encoding != null && encoding.length() > 0)
			return new InputStreamReader(new FileInputStream(iFile), encoding);
		else
			return new InputStreamReader(new FileInputStream(iFile));
	} catch (Exception e) {
	    DMB.displayMsgBox("In getInputStreamReader() - exception: " + e.getMessage() + "\nOn File: " + iFile.getPath(),
	    			"System File Error", 0);
	}
	try {
		return new InputStreamReader(new FileInputStream(iFile));
	} catch(Exception e) {
	    DMB.displayMsgBox("In getInputStreamReader() - exception: " + e.getMessage() + "\nOn File: " + iFile.getPath(),
	    			"System File Error", 0);
	}
	return null;
}

/**
 * Same fallback as the reader. append keeps existing file content. The first failure is shown and
 * written to the error file; a failure on the default-encoding retry is silent and returns null.
 */
public static OutputStreamWriter getOutputStreamWriter(File iFile, boolean append) {
	String encoding = "";
	if (Prefs.preferenceExists(Prefs.s_javaDefaultEncoding))
		encoding = Prefs.getString(Prefs.s_javaDefaultEncoding);
	try {
		if (encoding != null && encoding.length() > 0)
			return new OutputStreamWriter(new FileOutputStream(iFile, append), encoding);
		else
			return new OutputStreamWriter(new FileOutputStream(iFile, append));
	} catch (Exception e) {
	    DMB.displayMsgBox("In getOutputStreamWriter() - exception: " + e.getMessage() + "\nOn File: " + iFile.getPath(),
	    			"System File Error", 0);
	    writeErrorFile("getOutputStreamWriter()", "Cannot get OutputStreamWriter: [[" + iFile.getPath() + "]]" +
	    				Prefs.EOL, e);
	}
	try {
		return new OutputStreamWriter(new FileOutputStream(iFile, append));
	} catch(Exception e) {
		;
	}
	return null;
}

/**
 * read a new CALrec from the input stream and return it, or null if our input is not available
 * @param inStream
 * @param hasDescriptors true if every field number is followed by a field descriptor byte
 * @return
 * @throws IOException
 */
public static CALrec readCalendarRecordFromCache(BufferedInputStream inStream, boolean hasDescriptors) throws IOException {
	// On the first pass this picks up the static fieldNum, so it holds the last field of the
	// previous record (255 after a normal end) and is used only in error messages.
	int lastField = -1;
	CALrec calRec = new CALrec();
	// An empty stream gives null rather than a blank record; callers can use this to tell that no
	// more records are left.
	if (inStream.available() <= 0) {
		writeErrorFile("readCalendarRecordFromCache()", "Input Stream not available at record " + recNum,  null);
		return null;
	}

	// Stays -1 when hasDescriptors is false, which tells verifyFieldDescriptor to skip its check
	// and makes unknown fields fatal.
	int fieldDescriptor = -1;
	while (true) {
		lastField = fieldNum;
		// End of stream reads as -1, which the 0xff mask turns into 255, so a stream that runs out
		// mid-record returns the partly filled record as if it had ended normally.
		fieldNum = (inStream.read() & 0xff);
		if (hasDescriptors)
			fieldDescriptor = (inStream.read() & 0xff);
		switch (fieldNum) {
		case 1: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.apptStartDateTime = readDateType(inStream, calRec);
			break;
		}
		case 2: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.adjustedApptStartDateTime = readDateType(inStream, calRec);
			break;
		}
		case 3: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.apptEndDateTime = readDateType(inStream, calRec);
			break;
		}
		case 4: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.adjustedApptEndDateTime = readDateType(inStream, calRec);
			break;
		}
		case 5: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.primaryAlarm = read4ByteInt(inStream);
			break;
		}
		case 6: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.secondaryAlarm = read4ByteInt(inStream);
			break;
		}
		case 7: {
			verifyFieldDescriptor(fieldDescriptor, 8);
			calRec.repeat = readRepeatItemType(inStream);
			break;
		}
		case 8: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.description = readStringType(inStream);
			break;
		}
		case 9: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.note = readStringType(inStream);
			break;
		}
		case 10: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.location = readStringType(inStream);
			break;
		}
		case 11: {
			verifyFieldDescriptor(fieldDescriptor, 1);
			calRec.status = inStream.read();
			break;
		}
		case 12: {
			verifyFieldDescriptor(fieldDescriptor, 1);
			calRec.type = inStream.read();
			break;
		}
		case 13: {
			verifyFieldDescriptor(fieldDescriptor, 9);
			calRec.floating = readFloatType(inStream);
			break;
		}
		case 14: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.lastAdvanceGenerated = readDateType(inStream, calRec);
			break;
		}
		case 15: {
			verifyFieldDescriptor(fieldDescriptor, 13);
			calRec.icon = readIntArray(inStream);
			break;
		}
		case 16: {
			verifyFieldDescriptor(fieldDescriptor, 5);
			calRec.fontID = readFontType(inStream);
			break;
		}
		// Fields 17 and 68 carry the same string and both fill categoriesAsString and categories.
		case 17:
		case 68: { // this is a string type, pass thru to categories
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.categoriesAsString = readStringType(inStream);
			calRec.categories = Prefs.getCategoryArray(calRec.categoriesAsString);
			break;
		}
		case 18: {
			verifyFieldDescriptor(fieldDescriptor, 12);
			calRec.link = readLinkType(inStream);
			break;
		}
		case 19: {
			verifyFieldDescriptor(fieldDescriptor, 11);
			calRec.advance = readAdvanceType(inStream);
			break;
		}
		case 20: {
			verifyFieldDescriptor(fieldDescriptor, 10);
			calRec.meeting = readMeetingType(inStream);
			break;
		}
		case 21: {
			verifyFieldDescriptor(fieldDescriptor, 14);
			calRec.customAlarm = readCustomAlarmType(inStream);
			break;
		}
		case 22: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			int iColor = read4ByteInt(inStream);
			// Only the low 24 bits are used and any high byte is ignored; 0x00FF8000 gives red
			// 255, green 128, blue 0.
			calRec.foreColor = new Color((iColor & 0xff0000) >> 16, (iColor & 0xff00) >> 8, iColor & 0xff);
			break;
		}
		case 23: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			int iColor = read4ByteInt(inStream);
			calRec.backColor = new Color((iColor & 0xff0000) >> 16, (iColor & 0xff00) >> 8, iColor & 0xff);
			break;
		}
		case 24: {
			verifyFieldDescriptor(fieldDescriptor, 1);
			calRec.priority = inStream.read();
			break;
		}
		case 25: {
			verifyFieldDescriptor(fieldDescriptor, 1);
			// A single byte becomes a one-character string.
			calRec.urgency = String.valueOf((char) inStream.read());
			break;
		}
		case 26: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.secret = (inStream.read() == 0 ? false : true);
			break;
		}
		case 27: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.shortDescription = readStringType(inStream);
			break;
		}
		case 28: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.groupKey = readStringType(inStream);
			break;
		}
		case 29: {
			verifyFieldDescriptor(fieldDescriptor, 6);
			calRec.repeatParentUID = readUniqueIDType(inStream);
			break;
		}
		case 30: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.isIrregularRepeatParent = (inStream.read() == 0 ? false : true);
			break;
		}
		case 31: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.parentExceptionDate = readDateType(inStream, calRec);
			break;
		}
		case 32: {
			verifyFieldDescriptor(fieldDescriptor, 15);
			calRec.customFields = readStringArray(inStream);
			break;
		}
		case 33: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.actionTags = readStringType(inStream);
			break;
		}
		case 34: {
			verifyFieldDescriptor(fieldDescriptor, 6);
			calRec.uniqueID = readUniqueIDType(inStream);
			break;
		}
		case 35: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.creationDate = readDateType(inStream, calRec);
			break;
		}
		case 36: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.creator = readStringType(inStream);
			break;
		}
		case 37: {
			verifyFieldDescriptor(fieldDescriptor, 7);
			calRec.modificationDate = readDateType(inStream, calRec);
			break;
		}
		case 38: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.modifier = readStringType(inStream);
			break;
		}
		case 39: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.dirtyFlag = (inStream.read() == 0 ? false : true);
			break;
		}
		case 40: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.internalField1 = read4ByteInt(inStream);
			break;
		}
		case 41: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.internalField2 = read4ByteInt(inStream);
			break;
		}
		case 42: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.internalField3 = read4ByteInt(inStream);
			break;
		}
		case 43: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.internalField4 = readStringType(inStream);
			break;
		}
		// The value is read and dropped only to keep the stream aligned.
		case 44: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			read4ByteInt(inStream);
			break;
		}
		case 45: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.internalField6 = read4ByteInt(inStream);
			break;
		}
		case 46: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.deleted = (inStream.read() == 0 ? false : true);
			break;
		}
		case 47: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.archive = (inStream.read() == 0 ? false : true);
			break;
		}
		case 48: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.isNewRecord = (inStream.read() == 0 ? false : true);
			break;
		}
		case 49: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.locked = (inStream.read() == 0 ? false : true);
			break;
		}
		case 50: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.editor = readStringType(inStream);
			break;
		}
		case 51: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.webLink = (inStream.read() == 0 ? false : true);
			break;
		}
		case 52: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.imagePath = readStringType(inStream);
			break;
		}
		case 53: {
			verifyFieldDescriptor(fieldDescriptor, 2);
			calRec.databaseID = read2ByteInt(inStream);
			break;
		}
		case 54: {
			verifyFieldDescriptor(fieldDescriptor, 6);
			calRec.templateUID = readUniqueIDType(inStream);
			break;
		}
		case 55: {
			// only the descriptor is checked, no field data is read
			verifyFieldDescriptor(fieldDescriptor, 16);
			break;
		}
		case 56: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.sequence = read4ByteInt(inStream);
			break;
		}
		case 57: {
			verifyFieldDescriptor(fieldDescriptor, 1);
			calRec.needsSyncToGoogle = (inStream.read() == 0 ? false : true);
			break;
		}
		case 58: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.internalField8 = readStringType(inStream);
			break;
		}
		case 59: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.thirdAlarm = read4ByteInt(inStream);
			break;
		}
		case 60: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.fourthAlarm = read4ByteInt(inStream);
			break;
		}
		case 61: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			calRec.fifthAlarm = read4ByteInt(inStream);
			break;
		}
		case 62: {
			verifyFieldDescriptor(fieldDescriptor,  1);
			calRec.alarmsResolved = (inStream.read() == 0 ? false : true);
			break;
		}
		case 63: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			calRec.temporaryUID = readStringType(inStream);
			break;
		}
		case 64: {
			verifyFieldDescriptor(fieldDescriptor, 1);
			calRec.meetingResolved = (inStream.read() == 0 ? false : true);
			break;
		}
		case 69: {
			verifyFieldDescriptor(fieldDescriptor, 4);
			calRec.idColumn = read8ByteInt(inStream);
			break;
		}
		case 65: {
			verifyFieldDescriptor(fieldDescriptor, 0);
			String fString = readStringType(inStream);
            calRec.fontID = Font.decode(fString);
			break;
		}
		// Needs fontID already set by field 16 or 65 earlier in the same record, because
		// deriveFont is called on it.
		case 70: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			int fSize = getActualFontSize(read4ByteInt(inStream));
			calRec.fontID = calRec.fontID.deriveFont((float) fSize);
			break;
		}
		// Must come after field 7. The four bytes are read either way so the next field number
		// lines up.
		case 71: {
			verifyFieldDescriptor(fieldDescriptor, 3);
			if (calRec.repeat != null)
				calRec.repeat.repeatOffset = read4ByteInt(inStream);
			else {
				read4ByteInt(inStream);
				writeErrorFile("readCalendarRecordFromCache()", "RepesetOffset field found but repeat not setup?!", null);
			}
			break;
		}
		case 255: {
			return(calRec);
		}

		default: {
			// With descriptors, an unknown field number is skipped by reading its data by type, so
			// records holding fields this reader does not know can still load. Without descriptors
			// its length cannot be known, so reading stops.
			if (fieldDescriptor == -1) // old data record that doesn't have descriptors
				throw(new IOException("Undefined Field Found: " + fieldNum));
			// skip the unknown field's data according to its descriptor
			switch (fieldDescriptor) {
			case 1:
				{
				inStream.read();
				break;
				}
			case 2:
				{
				read2ByteInt(inStream);
				break;
				}
			case 3:
				{
				read4ByteInt(inStream);
				break;
				}
			case 4:
				{
				read8ByteInt(inStream);
				break;
				}
			case 0:
				{
				readStringType(inStream);
				break;
				}
			case 7:
				{
				readDateType(inStream, calRec);
				break;
				}
			case 8:
				{
				readRepeatItemType(inStream);
				break;
				}
			case 9:
				{
				readFloatType(inStream);
				break;
				}
			case 10:
				{
				readMeetingType(inStream);
				break;
				}
			case 11:
				{
				readAdvanceType(inStream);
				break;
				}
			case 12:
				{
				readLinkType(inStream);
				break;
				}
			case 13:
				{
				readIntArray(inStream);
				break;
				}
			case 14:
				{
				readCustomAlarmType(inStream);
				break;
				}
			case 16:
				{
				readByteArray(inStream);
				break;
				}
			case 15:
				{
				readStringArray(inStream);
				break;
				}
			case 5:
				{
				readFontType(inStream);
				break;
				}
			case 6:
				{
				readUniqueIDType(inStream);
				break;
				}
			case 19:
				{
				read4ByteInt(inStream);
				break;
				}
			// The data length cannot be known here, so the stream cannot be kept in step; the
			// record is dropped and null is returned.
			default: 
				writeErrorFile("readCalendarRecordFromCache()", "Undefined Field Type: " + fieldDescriptor
						+ ", in Field: " + fieldNum + ". Prior Field: " + lastField, null);
				return(null);
			}
		} // end default field processing case
		} // end of field processing cases
	}
}

/**
 * A mismatch is only logged and never thrown, so the caller goes on reading the bytes as the
 * expected type. Codes taken from the skip table: 0 string, 1 byte, 2/3/4 two/four/eight-byte int,
 * 5 font, 6 unique ID, 7 date, 8 repeat, 9 float, 10 meeting, 11 advance, 12 link, 13 int array,
 * 14 custom alarm, 15 string array, 16 byte array.
 */
private static void verifyFieldDescriptor(int descriptorRead, int descriptorShouldBe) throws IOException {
	if (descriptorRead == -1)
		return; // no descriptors in this read pass
	if (descriptorRead != descriptorShouldBe) {
		String errMsg = "Wrong Field Descriptor. Read: " + descriptorRead + ", should be: " + descriptorShouldBe;
		ReadWriteCalendar.writeErrorFile("verifyFieldDescriptor()", errMsg, null);
	}
}

/**
 * Multiplies as long so a large count cannot overflow; 600,000,000 items of 4 bytes is 2.4e9,
 * which would wrap negative as an int and slip past the check. Rejects negative lengths and any
 * length larger than what available() reports.
 */
private static int checkLength(BufferedInputStream inStream, int length, int bytesPerItem) throws IOException {
	if (length < 0 || (long) length * bytesPerItem > inStream.available())
		throw new IOException("Invalid length " + length + " at record " + recNum + ", field " + fieldNum);
	return length;
}

/**
 * A count of zero or less returns null; the writers store null and empty arrays both as count 0,
 * so an empty array reads back as null.
 */
private static int[] readIntArray(BufferedInputStream inStream) throws IOException {
	int arraySize = read4ByteInt(inStream);
	if (arraySize > 0) {
		checkLength(inStream, arraySize, 4);
		int[] iArray = new int[arraySize];
		for (int ix = 0; ix < iArray.length; ix++)
			iArray[ix] = read4ByteInt(inStream);
		return iArray;
	} else
		return null;
}

private static boolean[] readBooleanArray(BufferedInputStream inStream) throws IOException {
	int arraySize = read4ByteInt(inStream);
	if (arraySize > 0) {
		checkLength(inStream, arraySize, 1);
		boolean[] bArray = new boolean[arraySize];
		for (int ix = 0; ix < bArray.length; ix++)
			bArray[ix] = (inStream.read() != 0 ? true : false);
		return bArray;
	} else
		return null;
}

private static byte[] readByteArray(BufferedInputStream inStream) throws IOException {
	int arraySize = read4ByteInt(inStream);
	if (arraySize > 0) {
		checkLength(inStream, arraySize, 1);
		byte[] bArray = new byte[arraySize];
		for (int ix = 0; ix < bArray.length; ix++)
			bArray[ix] = (byte) inStream.read();
		return bArray;
	} else
		return null;
}

private static String[] readStringArray(BufferedInputStream inStream) throws IOException {
	int arraySize = read4ByteInt(inStream);
	if (arraySize > 0) {
		// Each string needs at least its own 4-byte length prefix, so 4 bytes per item is the
		// smallest possible total.
		checkLength(inStream, arraySize, 4);
		String[] sArray = new String[arraySize];
		for (int ix = 0; ix < sArray.length; ix++)
			sArray[ix] = readStringType(inStream);
		return sArray;
	} else
		return null;
}

private static void writeIntArray(BufferedOutputStream outStream, int[] array) throws IOException {
	if (array == null || array.length == 0)
		write4ByteInt(outStream, 0);
	else {
		write4ByteInt(outStream, array.length);
		for (int ix = 0; ix < array.length; ix++)
			write4ByteInt(outStream, array[ix]);
	}
}

private static void writeBooleanArray(BufferedOutputStream outStream, boolean[] bArray) throws IOException {
	if (bArray == null || bArray.length == 0)
		write4ByteInt(outStream, 0);
	else {
		write4ByteInt(outStream, bArray.length);
		for (int ix = 0; ix < bArray.length; ix++)
			outStream.write(bArray[ix] ? 1 : 0);
	}
}

private static void writeByteArray(BufferedOutputStream outStream, byte[] bArray) throws IOException {
	if (bArray == null || bArray.length == 0)
		write4ByteInt(outStream, 0);
	else {
		write4ByteInt(outStream, bArray.length);
		for (int ix = 0; ix < bArray.length; ix++)
			outStream.write(bArray[ix]);
	}
}

private static void writeStringArray(BufferedOutputStream outStream, String[] array) throws IOException {
	if (array == null || array.length == 0)
		write4ByteInt(outStream, 0);
	else {
		write4ByteInt(outStream, array.length);
		for (int ix = 0; ix < array.length; ix++)
			writeStringType(outStream, array[ix]);
	}
}

/**
 * Always decodes as UTF-8, whatever the encoding preference says; a length of zero gives an empty
 * string.
 */
private static String readStringType(BufferedInputStream inStream) throws IOException {
	int sLen = checkLength(inStream, read4ByteInt(inStream), 1);
	byte[] byteArray = new byte[sLen];
	inStream.read(byteArray, 0, sLen);
	return new String(byteArray, 0, sLen, "UTF-8");
}

private static FloatType readFloatType(BufferedInputStream inStream) throws IOException {
	FloatType floater = new FloatType();
	floater.dueDate = readDateType(inStream, null);
	// A nonzero flag byte marks that a target unique ID follows; without it none is stored.
	if (inStream.read() != 0)
		floater.targetUniqueID = readUniqueIDType(inStream);
	floater.rescheduleFromCheckoff = (inStream.read() != 0 ? true : false);
	floater.fromTasksDatabase = (inStream.read() != 0 ? true : false);
	return floater;
}

private static Font readFontType(BufferedInputStream inStream) throws IOException {
	int fStyle = read4ByteInt(inStream);
	// A style index outside styleNames falls back to index Font.PLAIN so the lookup below cannot
	// go out of bounds.
	if (fStyle < 0 || fStyle >= FontAndColorDialog.styleNames.length)
		fStyle = Font.PLAIN;
	String fontString = readStringType(inStream);
	int tSize = read4ByteInt(inStream);
	// Builds the name-style-size form that Font.decode parses, using the adjusted size from
	// getActualFontSize.
	fontString += "-" + FontAndColorDialog.styleNames[fStyle] + "-" + getActualFontSize(tSize);
	Font fonty = Font.decode(fontString);
	return fonty;
}

private static LinkType readLinkType(BufferedInputStream inStream) throws IOException {
	LinkType linker = new LinkType();
	linker.linkString  = readStringType(inStream);
	return linker;
}
}
