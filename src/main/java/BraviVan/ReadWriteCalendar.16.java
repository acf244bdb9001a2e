package BraviVan;
import TaltaDex.FileSystemPaths;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes calendar records as a stream of fields, each a tag byte (the field number), a type
 * descriptor byte, then the payload. Descriptors pair with payloads as 0 string, 1 one byte, 2
 * two-byte int, 3 four-byte int, 4 eight-byte int, 5 font, 6 unique ID, 7 date, 8 repeat, 9
 * floating, 10 meeting, 11 advance, 12 link, 13 int array, 14 custom alarm, 15 string array, 17
 * end of record.
 */
public class ReadWriteCalendar
{
	//~ Methods ---------------------------------------------------------------------------------------------------------

	public static void writeCalendarRecordFromCache(CALrec calRec, BufferedOutputStream outStream)
		throws Exception
	{
		// When you add another calRec record field, make sure you put the write command in here

	   if (calRec.deleted)
	   {
		  // A deleted record gets a '.' tag with descriptor 1 and value 1, written ahead of every
		  // other field of the record.
		  outStream.write('.');
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }

	   // Times
	   // F1 Start date time
	   outStream.write(1);
	   // Start and end dates are always written; an undated or null date costs a single 0 byte.
	   writeFieldDescriptor(outStream, (byte) 7);
	   writeDateType(outStream, calRec.apptStartDateTime);
	   // F3 End date time
	   outStream.write(3);
	   writeFieldDescriptor(outStream, (byte) 7);
	   writeDateType(outStream, calRec.apptEndDateTime);

	   // Alarms
	   // F5 Primary alarm
	   if (calRec.primaryAlarm != null)
	   {
		  outStream.write(5);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.primaryAlarm);
	   }
	   // F6 Secondary alarm
	   if (calRec.secondaryAlarm != null)
	   {
		  outStream.write(6);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.secondaryAlarm);
	   }

	   // Repeat
	   // F7 Repeat
	   if (calRec.repeat != null)
	   {
		  outStream.write(7);
		  writeFieldDescriptor(outStream,
			   (byte) 8);
		  writeRepeatItemType(outStream, calRec.repeat);
		  // F71 Repeat offset, if any
		  if (calRec.repeat.repeatOffset != 0)
		  {
			 // The repeat offset is only written inside the repeat block, so it always follows tag
			 // 7 and is never written without it.
			 outStream.write(71);
			 writeFieldDescriptor(outStream,
				  (byte) 3);
			 write4ByteInt(outStream, calRec.repeat.repeatOffset);
		  }
	   }

	   // Reference Fields
	   // F8 Description
	   outStream.write(8);
	   // Description is always written; a null description goes out as a zero-length string.
	   writeFieldDescriptor(outStream, (byte) 0);
	   writeStringType(outStream, calRec.description);
	   // F9 Note
	   if (calRec.note != null && calRec.note.length() > 0)
	   {
		  outStream.write(9);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.note);
	   }
	   // F10 Location
	   if (calRec.location != null && calRec.location.length() > 0)
	   {
		  outStream.write(10);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.location);
	   }
	   // F11 Status
	   if (calRec.status != 0)
	   {
		  outStream.write(11);
		  writeFieldDescriptor(outStream, (byte) 1);
		  // OutputStream.write keeps only the low 8 bits, so status, type, priority and the other
		  // one-byte fields must fit 0..255.
		  outStream.write(calRec.status);
	   }
	   // F12 Type
	   if (calRec.type != 2)
	   {
		  // Type 2 is the value left out of the file, as are status 0, priority 10 and urgency
		  // "[".
		  outStream.write(12);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(calRec.type);
	   }
	   // F13 Floating date time
	   if (calRec.floating != null)
	   {
		  outStream.write(13);
		  writeFieldDescriptor(outStream, (byte) 9);
		  writeFloatType(outStream, calRec.floating);
	   }
	   // F14 last advance generated
	   if (calRec.lastAdvanceGenerated != null)
	   {
		  outStream.write(14);
		  writeFieldDescriptor(outStream, (byte) 7);
		  writeDateType(outStream, calRec.lastAdvanceGenerated);
	   }
	   // F15 Icon
	   if (calRec.icon != null && calRec.icon.length > 0)
	   {
		  outStream.write(15);
		  writeFieldDescriptor(outStream, (byte) 13);
		  writeIntArray(outStream, calRec.icon);
	   }
	   // F16 Font ID
	   if (calRec.fontID != null)
	   {
		  outStream.write(16);
		  writeFieldDescriptor(outStream, (byte) 5);
		  writeFontType(outStream, calRec.fontID);
		  // F65 Font name string
		  outStream.write(65);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, Prefs.getFontString(calRec.fontID));
		  // F70 Generic font size
		  outStream.write(70);
		  writeFieldDescriptor(outStream, (byte) 3);
		  write4ByteInt(outStream, getGenericFontSize(calRec.fontID.getSize()));
	   }
	   // F68 Category names
		if (calRec.categories.length > 1 || calRec.categories[0] != 0)
		{
			// categories must hold at least one entry; a lone 0 entry means no categories and
			// nothing is written.
			outStream.write(68);
			writeFieldDescriptor(outStream, (byte) 0);
			writeStringType(outStream, Category.getAllCategoryNames(calRec.categories));
		}
	   // F18 Link
	   if (calRec.link != null)
	   {
		  outStream.write(18);
		  writeFieldDescriptor(outStream, (byte) 12);
		  writeLinkType(outStream, calRec.link);
	   }
	   // F19 Advance
	   if (calRec.advance != null)
	   {
		  outStream.write(19);
		  writeFieldDescriptor(outStream, (byte) 11);
		  writeAdvanceType(outStream, calRec.advance);
	   }
	   // F20 Meeting
	   if (calRec.meeting != null)
	   {
		  outStream.write(20);
		  writeFieldDescriptor(outStream, (byte) 10);
		  writeMeetingType(outStream, calRec.meeting);
	   }
	   // F21 CustomAlarm
	   if (calRec.customAlarm != null)
	   {
		  outStream.write(21);
		  writeFieldDescriptor(outStream, (byte) 14);
		  writeCustomAlarmType(outStream, calRec.customAlarm);
	   }
	   // F22 foreColor & F23 backColor
	   if (calRec.foreColor != null)
	   {
		  outStream.write(22);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  // getRGB includes alpha in the top byte, so all four bytes of the int are stored.
		  write4ByteInt(outStream, calRec.foreColor.getRGB());
	   }
	   if (calRec.backColor != null)
	   {
		  outStream.write(23);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.backColor.getRGB());
	   }
	   // F24 Priority
	   if (calRec.priority != 10)
	   {
		  outStream.write(24);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(calRec.priority);
	   }
	   // F25 Urgency
	   if (!calRec.urgency.equalsIgnoreCase("["))
	   {
		  outStream.write(25);
		  writeFieldDescriptor(outStream, (byte) 1);
		  // Only the low byte of the first urgency character is stored; urgency must be non-null.
		  outStream.write(calRec.urgency.charAt(0));
	   }
	   // F26 Secret Flag
	   if (calRec.secret)
	   {
		  outStream.write(26);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F27 Short Description
	   if (calRec.shortDescription != null && calRec.shortDescription.length() > 0)
	   {
		  outStream.write(27);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.shortDescription);
	   }
	   // F28 Group Key
	   if (calRec.groupKey != null && calRec.groupKey.length() > 0)
	   {
		  outStream.write(28);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.groupKey);
	   }

	   // F29 Repeat Parent Unique ID (UniqueIDType)
	   if (calRec.repeatParentUID != null)
	   {
		  outStream.write(29);
		  writeFieldDescriptor(outStream, (byte) 6);
		  writeUniqueIDType(outStream, calRec.repeatParentUID);
	   }
	   // F30 Flag for irregular recurrence
	   if (calRec.isIrregularRepeatParent)
	   {
		  outStream.write(30);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F31 Repeat Parent Exception this day
	   if (calRec.parentExceptionDate != null)
	   {
		  outStream.write(31);
		  writeFieldDescriptor(outStream, (byte) 7);
		  writeDateType(outStream, calRec.parentExceptionDate);
	   }

	   // F32 Custom Fields
	   if (calRec.customFields != null && calRec.customFields.length > 0)
	   {
		  outStream.write(32);
		  writeFieldDescriptor(outStream,
			   (byte) 15);
		  writeStringArray(outStream, calRec.customFields);
	   }
	   // F33 Action tags
	   if (calRec.actionTags != null && calRec.actionTags.length() > 0)
	   {
		  outStream.write(33);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.actionTags);
	   }
	   // F51 Web link flag
	   if (calRec.webLink)
	   {
		  outStream.write(51);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F52 Image path
	   if (calRec.imagePath != null && calRec.imagePath.length() > 0)
	   {
		  outStream.write(52);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.imagePath);
	   }

	   // Metadata
	   // F34 UniqueID
	   if (calRec.uniqueID != null)
	   {
		  outStream.write(34);
		  writeFieldDescriptor(outStream, (byte) 6);
		  writeUniqueIDType(outStream, calRec.uniqueID);
	   }
	   // F35 Creation date
	   if (calRec.creationDate != null)
	   {
		  outStream.write(35);
		  writeFieldDescriptor(outStream, (byte) 7);
		  writeDateType(outStream, calRec.creationDate);
	   }
	   // F36 Creator
	   if (calRec.creator != null && calRec.creator.length() > 0)
	   {
		  outStream.write(36);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.creator);
	   }
	   // F37 Modification date
	   if (calRec.modificationDate != null)
	   {
		  outStream.write(37);
		  writeFieldDescriptor(outStream, (byte) 7);
		  writeDateType(outStream, calRec.modificationDate);
	   }
	   // F38 Modifier
	   if (calRec.modifier != null && calRec.modifier.length() > 0)
	   {
		  outStream.write(38);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.modifier);
	   }
	   // F39 DirtyFlag
	   if (calRec.dirtyFlag)
	   {
		  outStream.write(39);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F40 Internal Field 1
	   if (calRec.internalField1 != 0)
	   {
		  outStream.write(40);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.internalField1);
	   }
	   // F41 Internal Field 2
	   if (calRec.internalField2 != 0)
	   {
		  outStream.write(41);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.internalField2);
	   }
	   // F42 Internal Field 3
	   if (calRec.internalField3 != 0)
	   {
		  outStream.write(42);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.internalField3);
	   }
	   // F43 Internal Field 4
	   if (calRec.internalField4 != null && calRec.internalField4.length() > 0)
	   {
		  outStream.write(43);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.internalField4);
	   }
	   // F45 Internal Field 6
	   if (calRec.internalField6 != 0)
	   {
		  outStream.write(45);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.internalField6);
	   }
	   // F47 Archived flag
	   if (calRec.archive)
	   {
		  outStream.write(47);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F48 New Record flag
	   if (calRec.isNewRecord)
	   {
		  outStream.write(48);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F49 Locked flag
	   if (calRec.locked)
	   {
		  outStream.write(49);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F50 Editor
	   if (calRec.editor != null && calRec.editor.length() > 0)
	   {
		  outStream.write(50);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.editor);
	   }
	   // F53 databaseID
	   if (calRec.databaseID != 0)
	   {
		  outStream.write(53);
		  writeFieldDescriptor(outStream, (byte) 2);
		  // Only the low 16 bits of databaseID are kept.
		  write2ByteInt(outStream, calRec.databaseID);
	   }
	   // F54 templateUID
	   if (calRec.templateUID != null)
	   {
		  outStream.write(54);
		  writeFieldDescriptor(outStream, (byte) 6);
		  writeUniqueIDType(outStream, calRec.templateUID);
	   }
	   // F56 calRec.sequence
	   if (calRec.sequence != 0)
	   {
		  outStream.write(56);
		  writeFieldDescriptor(outStream, (byte) 3);
		  write4ByteInt(outStream, calRec.sequence);
	   }
	   // F57 needsSyncToGoogle Flag
	   if (calRec.needsSyncToGoogle)
	   {
		  outStream.write(57);
		  writeFieldDescriptor(outStream, (byte) 1);
		  outStream.write(1);
	   }
	   // F58 Internal Field 8
	   if (calRec.internalField8 != null && calRec.internalField8.length() > 0)
	   {
		  outStream.write(58);
		  writeFieldDescriptor(outStream, (byte) 0);
		  writeStringType(outStream, calRec.internalField8);
	   }
	   // F59 Third alarm
	   if (calRec.thirdAlarm != null)
	   {
		  outStream.write(59);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.thirdAlarm);
	   }
	   // F60 Fourth alarm
	   if (calRec.fourthAlarm != null)
	   {
		  outStream.write(60);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.fourthAlarm);
	   }
	   // F61 Fifth alarm
	   if (calRec.fifthAlarm != null)
	   {
		  outStream.write(61);
		  writeFieldDescriptor(outStream,
			   (byte) 3);
		  write4ByteInt(outStream, calRec.fifthAlarm);
	   }
		// F63 TemporaryUID
		if (calRec.temporaryUID.length() > 0)
		{
			// temporaryUID must be non-null here; only a non-empty value is written.
			outStream.write(63);
			writeFieldDescriptor(outStream, (byte) 0);
			writeStringType(outStream, calRec.temporaryUID);
		}
		// F69 Long index column
		if (calRec.idColumn != 0)
		{
			outStream.write(69);
			writeFieldDescriptor(outStream, (byte) 4);
			write8ByteInt(outStream, calRec.idColumn);
		}

	   // Mark end of record
	   outStream.write(255);
	   // Tag 255 with descriptor 17 closes the record and carries no payload.
	   writeFieldDescriptor(outStream, (byte) 17);
	}

	// Write field descriptor
	private static void writeFieldDescriptor(BufferedOutputStream outStream, byte field)
		throws IOException
	{
	   // Write field descriptor
	   outStream.write(field);
	}

	// Write field descriptor to serializer
	private static void writeFieldDescriptorToSerializer(ObjectOutputStream oSerializer, byte fieldDescriptor)
		throws IOException
	{
		oSerializer.writeByte(fieldDescriptor);
	}

	private static void writeFloatType(BufferedOutputStream outStream, FloatType floater)
		throws IOException
	{
	   // Write floater member by member, generic way
	   writeDateType(outStream, floater.dueDate);

		// Presence byte: 0 means no target ID follows, 1 means a unique ID follows.
		outStream.write((floater.targetUniqueID == null) ? 0 : 1);
		if (floater.targetUniqueID != null) writeUniqueIDType(outStream, floater.targetUniqueID);

	   outStream.write((floater.rescheduleFromCheckoff) ? 1 : 0);

		outStream.write((floater.fromTasksDatabase) ? 1 : 0);
	}

	private static void writeUniqueIDType(BufferedOutputStream outStream, UniqueIDType uniqueID)
		throws IOException
	{
	   // Write uniqueID member by member
		write8ByteInt(outStream, uniqueID.userDateTimeKey);
	   write4ByteInt(outStream, uniqueID.extension);

		writeStringType(outStream, uniqueID.uidString);
	}

	private static void writeRepeatItemType(BufferedOutputStream outStream, RepeatItem repeat)
		throws IOException
	{
	   // Write repeat member by member
	   outStream.write(repeat.repeatType);

	   writeDateType(outStream, repeat.repeatEndDate);

	   write2ByteInt(outStream, repeat.repeatFrequency);

	   outStream.write(repeat.repeatDay);
	   outStream.write(repeat.repeatMonth);

	   outStream.write(repeat.repeatDaysOfWeek);
	   outStream.write(repeat.repeatStartOfWeek);

	   outStream.write(repeat.repeatEnumeration);

	   // The count is followed by exactly that many dates, so exceptionList must hold at least
	   // exceptionCount entries. Counts above 65535 lose their high bits in the 2-byte field.
	   write2ByteInt(outStream, repeat.exceptionCount);
	   if (repeat.exceptionCount > 0)
	   {
		  for (int ix=0; ix<repeat.exceptionCount; ix++)
		  {
			 writeDateType(outStream, repeat.exceptionList[ix]);
		  }
	   }

	   outStream.write(repeat.showNextRepeatOnly ? 1 : 0);
	}

	public static void writeDateType(BufferedOutputStream outStream, DateType wDate)
		throws IOException
	{
	   // If not dated, no remaining members are written
	   if (wDate != null && wDate.dated)
	   {
		  // Write dateTimeType member by member
		  outStream.write(1);

		  // Date payload after the leading 1: timed flag, 2-byte year, then month, day, hour,
		  // minute and second as one byte each.
		  outStream.write((wDate.timed) ? 1 : 0);
		  write2ByteInt(outStream, wDate.year);
		  outStream.write(wDate.month);
		  outStream.write(wDate.day);
		  outStream.write(wDate.hour);
		  outStream.write(wDate.minute);
		  outStream.write(wDate.second);

		  // Negative locale IDs are written without time zone data
		  if (wDate.localeID < 0) write2ByteInt(outStream, wDate.localeID);

		  else
		  {
			 // Marker for the time zone data that follows
			 write2ByteInt(outStream, 12345);

			 // Locale ID
			 write2ByteInt(outStream, wDate.localeID);

			 // DST character, if the locale has a stored DST rule
			 if (wDate.localeID < DateType.timeZoneTable.length
				&& DateType.timeZoneTable[wDate.localeID].dstRulePointer != -1
				&& (DateType.timeZoneTable[wDate.localeID].dstRulePointer < DstRule.dstRuleTable.length))

			 {
				// The DST letter is written only when both the locale index and its rule pointer
				// fall inside their tables; otherwise a 0 byte stands in, so the layout keeps the
				// same length.
				outStream.write(DstRule.dstRuleTable[DateType.timeZoneTable[wDate.localeID].dstRulePointer].ruleLetter);
			 }

			 // No DST rule
			 else outStream.write(0);

			 // Offset in minutes, if the locale still exists in the time zone table
			 if (wDate.localeID < DateType.timeZoneTable.length)
			 {
				 write2ByteInt(outStream, DateType.timeZoneTable[wDate.localeID].minutesOffsetFromUTC);
			 }

			 // Otherwise write in UTC
			 else
			 {
				 // A locale past the end of the time zone table is written with offset 0 and an
				 // audit trail entry, rather than failing the write.
				 write2ByteInt(outStream, 0);
				 String errMessage = "Record written at UTC because original time zone no longer exists in current timezone database\n"
					 + "Locale: " + wDate.localeID + ". + TimezoneTable Length = " + DateType.timeZoneTable.length;
				 CalendarRecord.updateAuditTrail(null, errMessage, "", "");
			 }
		  }
	   }
	   else
	   {
		  outStream.write(0);
	   }
	}

	private static void writeAdvanceType(BufferedOutputStream outStream, AdvanceType advance)
		throws IOException
	{
	   // Write advance member by member
	   write4ByteInt(outStream, advance.advanceSeconds);

	   outStream.write((advance.hasAlarm) ? 1 : 0);

	   outStream.write((advance.autoPurge) ? 1 : 0);
	}

	private static void writeLinkType(BufferedOutputStream outStream, LinkType linker)
		throws IOException
	{
	   // Write link member by member
	   writeStringType(outStream, linker.linkString);
	}

	private static void writeFontType(BufferedOutputStream outStream, Font fonty)
		throws IOException
	{
	   // Write font member by member
	   write4ByteInt(outStream, fonty.getStyle());
	   writeStringType(outStream, fonty.getFamily());
	   // Size is stored as an index into the font size table, not as points.
	   write4ByteInt(outStream, getGenericFontSize(fonty.getSize()));
	}

	public static int getGenericFontSize(int actualSize)
	{
		// Set codes are the index of the entry in Prefs.tableOfAvailableFontSizes
		if (Prefs.tableOfAvailableFontSizes == null)
			Prefs.tableOfAvailableFontSizes = Prefs.setupIntArray(Prefs.getString(Prefs.s_listOfFontSizes));

		// Match and return closest match if no exact off requested size
		int difference = 1000;
		// Stays -1 when the table is empty or no size differs by less than 1000.
		int closest = -1;
		for (int ix=0; ix< Prefs.tableOfAvailableFontSizes.length; ix++)
		{
			// Perfect match shortcut
			if (actualSize == Prefs.tableOfAvailableFontSizes[ix]) return ix;

			// Match and return closest available
			if (Math.abs(actualSize - Prefs.tableOfAvailableFontSizes[ix]) < difference)
			{
				closest = ix;
				difference = Math.abs(actualSize - Prefs.tableOfAvailableFontSizes[ix]);
			}
		}
		return closest;
	}
	public static int getActualFontSize(int genericSize)
	{
		// Set codes are the index of the entry in Prefs.tableOfAvailableFontSizes
		if (Prefs.tableOfAvailableFontSizes == null)
			Prefs.tableOfAvailableFontSizes = Prefs.setupIntArray(Prefs.getString(Prefs.s_listOfFontSizes));

		// Sanity check for array size
		if (genericSize < 0 || genericSize >= Prefs.tableOfAvailableFontSizes.length) return Prefs.tableOfAvailableFontSizes[Prefs.tableOfAvailableFontSizes.length/2];

		// Out-of-range codes fall back to the middle entry. Example: a table of 5 sizes returns
		// index 2.
		return Prefs.tableOfAvailableFontSizes[genericSize];
	}

	private static void writeMeetingType(BufferedOutputStream outStream, MeetingType meeting)
		throws IOException
	{
	   // Write meeting member by member
	   if (meeting.organizer == null) meeting.organizer = "";
	   writeStringType(outStream, meeting.organizer);
		if (meeting.organizerEmail == null) meeting.organizerEmail = "";
		writeStringType(outStream, meeting.organizerEmail);
		if (meeting.attendeeName == null) meeting.attendeeName = new String[0];
	   writeStringArray(outStream, meeting.attendeeName);
		if (meeting.attendeeEmail == null) meeting.attendeeEmail = new String[0];
		writeStringArray(outStream, meeting.attendeeEmail);
		if (meeting.attendeeRole == null) meeting.attendeeRole = new String[0];
		writeStringArray(outStream, meeting.attendeeRole);
		if (meeting.attendeeStatus == null) meeting.attendeeStatus = new String[0];
		writeStringArray(outStream, meeting.attendeeStatus);
	}

	private static void writeCustomAlarmType(BufferedOutputStream outStream, CustomAlarmType alarm)
		throws IOException
	{
	   // Write custom alarm member by member
	   writeStringType(outStream, alarm.alarmString);
	   // execute is unboxed, so a null value throws here.
	   outStream.write((alarm.execute.booleanValue()) ? 1 : 0);
	}

	// String w/null test; UTF-8
	private static void writeStringType(BufferedOutputStream outStream, String str)
		throws IOException
	{
	   // Null is written as an empty string, so a reader cannot tell null from "".
	   if (str == null) str = "";
	   byte[] strArray = str.getBytes("UTF-8");
	   // The length counts UTF-8 bytes, not characters. Example: "é" has length 1 but writes a
	   // prefix of 2.
	   int sLen = strArray.length;
	   write4ByteInt(outStream, sLen);
	   outStream.write(strArray, 0, sLen);
	}


	// Writer: 2 byte integer
	private static void write2ByteInt(BufferedOutputStream outStream, int value)
		throws IOException
	{
	   // Big-endian low 16 bits only. Example: 12345 (0x3039) writes 0x30 0x39, and -1 writes 0xFF
	   // 0xFF. A negative ID from -32768 to -1 therefore lands in 0x8000..0xFFFF and can never
	   // match the 12345 time zone marker.
	   outStream.write((byte)((value & 0xff00) >> 8));
	   outStream.write((byte)(value & 0xFF));
	}

	// Writer: 4 byte integer
	public static void write4ByteInt(BufferedOutputStream outStream, int value)
		throws IOException
	{
	   // Big-endian. Example: 0x12345678 writes 0x12 0x34 0x56 0x78.
	   outStream.write((byte)((value & 0xff000000) >> 24));
	   outStream.write((byte)((value & 0xff0000) >> 16));
	   outStream.write((byte)((value & 0xff00) >> 8));
	   outStream.write((byte)(value & 0xFF));
	}

	// Writer: 8 byte integer
		private static void write8ByteInt(BufferedOutputStream outStream, Long value)
			throws IOException
		{
			// A null value is written as eight zero bytes.
			if (value == null) value = Long.valueOf(0);
			outStream.write((int)((value.longValue() & 0xff00000000000000L) >> 54));
			outStream.write((int)((value.longValue() & 0xff000000000000L) >> 48));
			outStream.write((int)((value.longValue() & 0xff0000000000L) >> 40));
			outStream.write((int)((value.longValue() & 0xff00000000L) >> 32));

			outStream.write((int)((value.longValue() & 0xff000000L) >> 24));
			outStream.write((int)((value.longValue() & 0xff0000L) >> 16));
			outStream.write((int)((value.longValue() & 0xff00L) >> 8));
			outStream.write((int)(value.longValue() & 0xffL));
		}

	public static void doInternalFunction()
	{
		return;
	}

	public static void ensureLocalCalendarFolderCreated()
	{
		// No separator is inserted after userPath, so userPath must already end with one.
		File calendarFolder = new File(Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator);
		// mkdirs also creates any missing parent folders; its result is not checked.
		if (!calendarFolder.exists()) calendarFolder.mkdirs();
	}
}
