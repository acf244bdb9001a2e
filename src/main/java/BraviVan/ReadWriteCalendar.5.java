package BraviVan;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Reads a calendar record field by field from a byte stream. Each field is a one-byte type
 * descriptor followed by a payload whose layout depends on that type.
 */
public class ReadWriteCalendar {
	
	///////////////////////////
	//	Various Private Globals
	///////////////////////////
	
	private static int lastFieldDescriptor;
	
	/////////////////////////////////////////
	//	Various Handlers For Specific Data Types
	/////////////////////////////////////////
	
	/**
	 * Reads one template field into calRec. indexKey selects the record field, and the
	 * descriptor read from the stream gives the stored data type, which is checked against
	 * the type expected for that field. Unknown fields are skipped according to their type.
	 */
	private static void handleReadOfTemplateField(CALrec calRec, BufferedInputStream inStream, int indexKey) 
															throws Exception {
		
		boolean temp = true;
		int fieldDescriptor; // NOTE: a Descriptor doesn't necessarily correlate to a specific field
		
		// The descriptor byte must be present. The message names the last field that was read in
		// full, which locates where the file ends.
		if(inStream.available() < 1) {			
			throw new IOException("Input file unexpectedly truncated after field: "+lastFieldDescriptor);
		}
		
		fieldDescriptor = inStream.read();					
		// read() returns -1 at end of stream. It is checked separately because available() may
		// report bytes that read() cannot deliver.
		if(fieldDescriptor == -1) {
			throw new IOException("Undefined Field Found: "+indexKey);
		}
		
		switch(indexKey) {	
    		case 1:				
    			// Each known field is stored with a fixed type code. The code is checked before
    			// its data is read, so a mismatch is caught before the payload is read with the
    			// wrong layout.
    			verifyFieldDescriptor(fieldDescriptor,7);
    			calRec.apptStartDateTime = readDateType(inStream,calRec);				
    			break;
    			
    		case 2:				
    			verifyFieldDescriptor(fieldDescriptor,7);
    			calRec.adjustedApptStartDateTime = readDateType(inStream,calRec);
    			break;
    			
    		case 3:
    			verifyFieldDescriptor(fieldDescriptor,7);
    			calRec.apptEndDateTime = readDateType(inStream,calRec);
    			break;
    			
    		case 4:
    			verifyFieldDescriptor(fieldDescriptor,7);	    			
    			calRec.adjustedApptEndDateTime = readDateType(inStream,calRec);
    			break;
    		
    		case 5:
    			verifyFieldDescriptor(fieldDescriptor,18);
    			calRec.primaryAlarm = readIntegerType(inStream);
				break;
			
    		case 6:
    			verifyFieldDescriptor(fieldDescriptor,18);
    			calRec.secondaryAlarm = readIntegerType(inStream);					
    			break;
    			
    		case 7:
    			verifyFieldDescriptor(fieldDescriptor,8);
    			calRec.repeat = readRepeatItemType(inStream);
				break;
				
    		case 8:
    			verifyFieldDescriptor(fieldDescriptor,0);
    			calRec.description = readStringType(inStream);				
    			break;
    			
    		case 9:
    			verifyFieldDescriptor(fieldDescriptor,0);
    			calRec.note = readStringType(inStream);
    			break;
    			
    		case 10:
    			verifyFieldDescriptor(fieldDescriptor,0);
    			calRec.location = readStringType(inStream);
				break;
				
    		case 11:
    			verifyFieldDescriptor(fieldDescriptor,3);
    			calRec.status = read4ByteInt(inStream);
				break;
				
    		case 12:
    			verifyFieldDescriptor(fieldDescriptor,3);
    			calRec.type = read4ByteInt(inStream);
    			break;    				
    			
    		case 13:
    			verifyFieldDescriptor(fieldDescriptor,9);
    			calRec.floating = readFloatType(inStream);
				break;
				
			case 14:
				verifyFieldDescriptor(fieldDescriptor,7);
				calRec.lastAdvanceGenerated = readDateType(inStream,calRec);
				break;
				
			case 15:
				verifyFieldDescriptor(fieldDescriptor,13);
				calRec.icon = readIntArray(inStream);					
				break;
				
			case 16:
				verifyFieldDescriptor(fieldDescriptor,5);
				calRec.fontID = readFontType(inStream);					
				break;
				
			case 17:
				verifyFieldDescriptor(fieldDescriptor,13);
				calRec.categories = readIntArray(inStream);
				// A missing category list becomes the single entry {0}, so later code can count on
				// at least one element.
				if(calRec.categories == null){
					calRec.categories = new int[1];
					calRec.categories[0] = 0;
				}
				break;
				
			case 18:
				verifyFieldDescriptor(fieldDescriptor,12);
				calRec.link = readLinkType(inStream);
				break;
				
			case 19:
				verifyFieldDescriptor(fieldDescriptor,11);
				calRec.advance = readAdvanceType(inStream);
				break;
				
			case 20:
				verifyFieldDescriptor(fieldDescriptor,10);
				calRec.meeting = readMeetingType(inStream);
				break;	
				
			case 21:
				verifyFieldDescriptor(fieldDescriptor,14);
				calRec.customAlarm = readCustomAlarmType(inStream);
				break;
				
			case 22:
			{
				verifyFieldDescriptor(fieldDescriptor,18);
				Integer iColor = readIntegerType(inStream);
				if(iColor != null) {
					// Unpacks a 0xRRGGBB integer. For example, 0x12345678 gives red 0x34 (52),
					// green 0x56 (86) and blue 0x78 (120); the top byte is dropped, so the colour
					// is always opaque. A null integer clears the colour.
					calRec.foreColor = new Color(
								((iColor.intValue() & 0xff0000) >> 16),
								((iColor.intValue() & 0x00ff00) >> 8),
								 (iColor.intValue() & 0x0000ff) );
				}
				else {
					calRec.foreColor = null;
				}
				break;
			}
							
			case 23:
			{
				verifyFieldDescriptor(fieldDescriptor,3);
				Integer iColor = readIntegerType(inStream);
				if(iColor != null) {
					calRec.backColor = new Color(
								((iColor.intValue() & 0xff0000) >> 16),
								((iColor.intValue() & 0x00ff00) >> 8),
								 (iColor.intValue() & 0x0000ff) );
				}
				else {
					calRec.backColor = null;
				}
				break;
			}
							
			case 24:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.priority = read4ByteInt(inStream);
				break;
				
			case 25:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.urgency = readStringType(inStream);
				break;
				
			case 26:
				verifyFieldDescriptor(fieldDescriptor,1);
				// Any nonzero byte counts as true.
				calRec.secret = (inStream.read() != 0);					
				break;
				
			case 27:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.shortDescription = readStringType(inStream);
				break;
				
			case 28:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.groupKey = readStringType(inStream);
				break;
				
			case 29:
				verifyFieldDescriptor(fieldDescriptor,6);
				calRec.repeatParentUID = readUniqueIDType(inStream);
				break;
				
			case 30:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.isIrregularRepeatParent = (inStream.read() != 0);
				break;
				
			case 31:
				verifyFieldDescriptor(fieldDescriptor,7);
				calRec.parentExceptionDate = readDateType(inStream, calRec);
				break;	
				
			case 32:
				verifyFieldDescriptor(fieldDescriptor,15);
				calRec.customFields = readStringArray(inStream);
				break;
				
			case 33:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.actionTags = readStringType(inStream);
				break;
						
			case 34:
				verifyFieldDescriptor(fieldDescriptor,6);
				calRec.uniqueID = readUniqueIDType(inStream);
				break;
				
			case 35:
				verifyFieldDescriptor(fieldDescriptor,7);
				calRec.creationDate = readDateType(inStream, calRec);					
				break;
				
			case 36:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.creator = readStringType(inStream);					
				break;
				
			case 37:
				verifyFieldDescriptor(fieldDescriptor,7);
				calRec.modificationDate = readDateType(inStream, calRec);					
				break;
				
			case 38:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.modifier = readStringType(inStream);					
				break;
				
			case 39:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.dirtyFlag = (inStream.read() != 0);					
				break;
				
			case 40:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.internalField1 = read4ByteInt(inStream);
				break;
			
			case 41:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.internalField2 = read4ByteInt(inStream);
				break;
				
			case 42:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.internalField3 = read4ByteInt(inStream);
				break;
				
			case 43:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.internalField4 = readStringType(inStream);
				break;
				
			case 44:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.internalField5 = read4ByteInt(inStream);
				break;
				
			case 45:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.internalField6 = read4ByteInt(inStream);
				break;	
				
			case 46:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.deleted = (inStream.read() != 0);					
				break;
				
			case 47:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.archive = (inStream.read() != 0);					
				break;
				
			case 48:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.isNewRecord = (inStream.read() != 0);					
				break;
				
			case 49:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.locked = (inStream.read() != 0);					
				break;
				
			case 50:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.editor = readStringType(inStream);					
				break;
				
			case 51:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.webLink = (inStream.read() != 0);					
				break;	
				
			case 52:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.imagePath = readStringType(inStream);					
				break;	
				
			case 53:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.databaseID = read4ByteInt(inStream);					
				break;
				
			case 54:
				verifyFieldDescriptor(fieldDescriptor,6);
				calRec.templateUID = readUniqueIDType(inStream);					
				break;
				
			case 55:
				verifyFieldDescriptor(fieldDescriptor,16);
				calRec.internalField7 = readByteArray(inStream);
				break;
			
			case 56:
				verifyFieldDescriptor(fieldDescriptor,3);
				calRec.sequence = read4ByteInt(inStream);
				break;
				
			case 57:
				verifyFieldDescriptor(fieldDescriptor,1);
				calRec.needsSyncToGoogle = (inStream.read() != 0);
				break;
				
			case 58:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.internalField8 = readStringType(inStream);
				break;
				
			case 59:
    			verifyFieldDescriptor(fieldDescriptor,18);
    			calRec.thirdAlarm = readIntegerType(inStream);					
    			break;
    			
			case 60:
    			verifyFieldDescriptor(fieldDescriptor,18);
    			calRec.fourthAlarm = readIntegerType(inStream);
    			break;

			case 61:
    			verifyFieldDescriptor(fieldDescriptor,18);
    			calRec.fifthAlarm = readIntegerType(inStream);
    			break;

			case 62:
    			verifyFieldDescriptor(fieldDescriptor,1);
    			inStream.read(); // flag no longer used; read and ignored
    			break;
    			
			case 63:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.temporaryUID = readStringType(inStream);
				break;

			case 64:
    			verifyFieldDescriptor(fieldDescriptor,1);
    			inStream.read(); // flag no longer used; read and ignored
    			break;
				
			case 65:
			{
				verifyFieldDescriptor(fieldDescriptor,0);
				String fontString = readStringType(inStream);
				// A null or empty string clears the font rather than decoding it. Fields 16 and 65
				// both set fontID, so the later one in the stream wins.
				if(fontString != null && fontString.length() != 0) {
					calRec.fontID = Font.decode(fontString);
				}
				else {
					calRec.fontID = null;
				}
				break;
			}
			    
			case 66:
			{
				verifyFieldDescriptor(fieldDescriptor,18);
				Integer iColor = readIntegerType(inStream);
				if(iColor != null) {
					// Same unpacking as field 22. Whichever colour field comes later in the stream
					// overwrites the earlier one.
					calRec.foreColor = new Color(
								((iColor.intValue() & 0xff0000) >> 16),
								((iColor.intValue() & 0x00ff00) >> 8),
								 (iColor.intValue() & 0x0000ff) );
				}
				else {
					calRec.foreColor = null;
				}
				break;
			}
    					
			case 67:
			{
				verifyFieldDescriptor(fieldDescriptor,18);
				Integer iColor = readIntegerType(inStream);
				if(iColor != null) {
					// Same unpacking as field 23; the later field in the stream wins.
					calRec.backColor = new Color(
								((iColor.intValue() & 0xff0000) >> 16),
								((iColor.intValue() & 0x00ff00) >> 8),
								 (iColor.intValue() & 0x0000ff) );
				}
				else {
					calRec.backColor = null;
				}
				break;
			}
    			
    		case 68:
				verifyFieldDescriptor(fieldDescriptor,0);
				calRec.categoriesAsString = readStringType(inStream);
				break;
				
			case 69:
				verifyFieldDescriptor(fieldDescriptor,4);
				// Type 4 is an eight-byte integer.
				calRec.idColumn = read8ByteInt(inStream);
				break;
				
			case 70:
			{
				verifyFieldDescriptor(fieldDescriptor,3);
				int fSize = read4ByteInt(inStream);
				// Sets only the size of the font read by an earlier field (16 or 65), so one of
				// those must come first in the stream; a null font here throws
				// NullPointerException. For example, a stored 12 gives a 12.0f copy of the same
				// face and style.
				calRec.fontID = calRec.fontID.deriveFont((float) fSize);
				break;
			}
    			
			case 71:
				verifyFieldDescriptor(fieldDescriptor,3);
				// Depends on field 7 having been read earlier in the same record. Without a repeat
				// item, the four bytes are still consumed so the following fields stay aligned,
				// and the mismatch is only logged.
				if(calRec.repeat != null) {
					calRec.repeat.repeatOffset = read4ByteInt(inStream);
				}	    				
    			else {
    				read4ByteInt(inStream); // value must still be consumed from the stream
    				writeErrorFile("handleReadofTemplateField","Found repeatOffset field, but repeat record not set up?!",null);
    			}
    			break;
				
    		default:
    			// unknown field: skip its data according to the stored type
				switch(fieldDescriptor) {
					
				case 0:
					readStringType(inStream);
					break;
					
				case 3:
				// Types 3 and 19 are both four-byte integers.
				case 19:
					read4ByteInt(inStream);
					break;
					
				case 1:
					inStream.read();
					break;
					
				case 2:
					// Type 2 carries no data after the descriptor.
					break;
					
				case 4:
					read8ByteInt(inStream);
					break;
					
				case 5:
					readFontType(inStream);
					break;
					 
				case 6:
					readUniqueIDType(inStream);
					break;
					
				case 7:
					readDateType(inStream,calRec);
					break;
					
				case 8:
					readRepeatItemType(inStream);
					break;
					
				case 9:
					readFloatType(inStream);
					break;
					
				case 10:
					readMeetingType(inStream);
					break;
					
				case 11:
					readAdvanceType(inStream);
					break;
					
				case 12:
					readLinkType(inStream);
					break;
					
				case 13:
					readIntArray(inStream);
					break;
					
				case 14:
					readCustomAlarmType(inStream);
					break;
					
				case 15:
					readStringArray(inStream);
					break;
					
				case 16:
					readByteArray(inStream);
					break;
					
				case 18:
					readIntegerType(inStream);
					break;
					
				default:
					writeErrorFile("handleReadOfTemplateField()","Undefined Field Type: "+fieldDescriptor+
																", in Field: "+indexKey+"\nLastFieldDescriptor: "+
																lastFieldDescriptor,null);
					// The payload size is unknown, so nothing more is consumed; the next read
					// starts at whatever byte follows the descriptor.
					return;
				}
				break;
		}
														
		// Reached only after a field's data was consumed, so error messages name the last
		// descriptor that was fully read. The unknown-type path returns before this and leaves the
		// previous value.
		lastFieldDescriptor = fieldDescriptor;
	}
}
