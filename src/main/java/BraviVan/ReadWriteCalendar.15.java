package BraviVan;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Each read method consumes fields in exactly the order its matching write method emits them, and
 * there are no tags or lengths between fields. Reordering, adding or removing a field on one side
 * only will misalign every value read after it.
 */
public class ReadWriteCalendar {
	private static AdvanceType readAdvanceType(BufferedInputStream inStream) throws IOException {
		AdvanceType advance = new AdvanceType();
		advance.advanceSeconds = read4ByteInt(inStream);
		// Any nonzero byte reads as true, while the writers emit only 1 or 0.
		advance.hasAlarm = (inStream.read() != 0);
		advance.autoPurge = (inStream.read() != 0);
		return advance;
	}
	private static CustomAlarmType readCustomAlarmType(BufferedInputStream inStream) throws IOException {
		CustomAlarmType alarm = new CustomAlarmType();
		alarm.alarmString = readStringType(inStream);
		alarm.execute = (inStream.read() != 0);
		return alarm;
	}
	private static MeetingType readMeetingType(BufferedInputStream inStream) throws IOException {
		MeetingType meeting = new MeetingType();
		meeting.organizer = readStringType(inStream);
		meeting.organizerEmail = readStringType(inStream);
		meeting.attendeeName = readStringArray(inStream);
		meeting.attendeeEmail = readStringArray(inStream);
		meeting.attendeeRole = readStringArray(inStream);
		meeting.attendeeStatus = readStringArray(inStream);
		return meeting;
	}
	private static UniqueIDType readUniqueIDType(BufferedInputStream inStream) throws IOException {
		UniqueIDType uniqueID = new UniqueIDType();
		uniqueID.userDateTimeKey = read8ByteInt(inStream);
		uniqueID.extension = read4ByteInt(inStream);
		uniqueID.uidString = readStringType(inStream);
		return uniqueID;
	}
	private static TabSlotType readTabSlotType(BufferedInputStream inStream) throws IOException {
		TabSlotType tst = new TabSlotType();
		tst.uniqueID = readUniqueIDType(inStream);
		// The instance date is read without a calendar record, so a locale fallback here uses a
		// null calRec.
		tst.instanceDate = readDateType(inStream, null);
		tst.tabString = readStringType(inStream);
		return tst;
	}
	private static void writeTabSlotTypeArray(BufferedOutputStream outStream, TabSlotType[] tst) throws IOException {
		// A null array and an empty array are both written as count 0, so they cannot be told
		// apart when read.
		if (tst != null && tst.length != 0) {
			write4ByteInt(outStream, tst.length);
			for (int ix=0; ix<tst.length; ix++) {
				writeUniqueIDType(outStream, tst[ix].uniqueID);
				writeDateType(outStream, tst[ix].instanceDate);
				writeStringType(outStream, tst[ix].tabString);
			}
		} else {
			write4ByteInt(outStream, 0);
		}
	}
	private static PendingSnoozeAlarm readPendingSnoozeAlarmType(BufferedInputStream inStream) throws IOException {
		PendingSnoozeAlarm psat = new PendingSnoozeAlarm();
		psat.uid = readUniqueIDType(inStream);
		psat.alarmDateTime = readDateType(inStream, null);
		psat.originalDateTime = readDateType(inStream, null);
		psat.flags = read4ByteInt(inStream);
		return psat;
	}
	/**
	 * The field order here must match readPendingSnoozeAlarmType: uid, alarm time, original time,
	 * then flags.
	 */
	private static void writePendingSnoozeAlarmType(BufferedOutputStream outStream, PendingSnoozeAlarm psa) throws IOException {
		writeUniqueIDType(outStream, psa.uid);
		writeDateType(outStream, psa.alarmDateTime);
		writeDateType(outStream, psa.originalDateTime);
		write4ByteInt(outStream, psa.flags);
	}
	private static TimeZoneType readTimeZoneType(BufferedInputStream inStream) throws IOException {
		TimeZoneType tzt = new TimeZoneType();
		tzt.minutesOffsetFromUTC = read4ByteInt(inStream);
		tzt.dstRulePointer = read4ByteInt(inStream);
		tzt.localeDescription = readStringType(inStream);
		tzt.fullDescription = readStringType(inStream);
		tzt.abbreviation = readStringType(inStream);
		return tzt;
	}
	private static void writeTimeZoneType(BufferedOutputStream outStream, TimeZoneType tzt) throws IOException {
		write4ByteInt(outStream, tzt.minutesOffsetFromUTC);
		write4ByteInt(outStream, tzt.dstRulePointer);
		writeStringType(outStream, tzt.localeDescription);
		writeStringType(outStream, tzt.fullDescription);
		writeStringType(outStream, tzt.abbreviation);
	}
	private static DstRule readDstRuleType(BufferedInputStream inStream) throws IOException {
		DstRule dr = new DstRule();
		dr.ruleLetter = (char)inStream.read();
		dr.startDate = readDstDateType(inStream);
		dr.endDate = readDstDateType(inStream);
		dr.dstAdjustment = read4ByteInt(inStream);
		dr.effectiveMinute = read4ByteInt(inStream);
		dr.multipleRules = (inStream.read() != 0);
		return dr;
	}
	private static void writeDstRuleType(BufferedOutputStream outStream, DstRule dr) throws IOException {
		// write(int) keeps only the low 8 bits, so the rule letter must fit in one byte to read
		// back unchanged.
		outStream.write(dr.ruleLetter);
		writeDstDateType(outStream, dr.startDate);
		writeDstDateType(outStream, dr.endDate);
		write4ByteInt(outStream, dr.dstAdjustment);
		write4ByteInt(outStream, dr.effectiveMinute);
		outStream.write(dr.multipleRules ? 1 : 0);
	}
	private static DstDate readDstDateType(BufferedInputStream inStream) throws IOException {
		DstDate dd = new DstDate();
		dd.dayOfWeek = read2ByteInt(inStream);
		dd.weekOfMonth = read2ByteInt(inStream);
		dd.month = read2ByteInt(inStream);
		dd.effectiveDate = readDateType(inStream, null);
		return dd;
	}
	private static void writeDstDateType(BufferedOutputStream outStream, DstDate dd) throws IOException {
		write2ByteInt(outStream, dd.dayOfWeek);
		write2ByteInt(outStream, dd.weekOfMonth);
		write2ByteInt(outStream, dd.month);
		writeDateType(outStream, dd.effectiveDate);
	}
	private static JDimension readJDimensionType(BufferedInputStream inStream) throws IOException {
		JDimension jd = new JDimension();
		jd.height = read4ByteInt(inStream);
		jd.width = read4ByteInt(inStream);
		// Zero by zero is the encoding of a null dimension. A real 0x0 size therefore reads back
		// as null.
		if (jd.height == 0 && jd.width == 0) {
			return null;
		} else {
			return jd;
		}
	}
	private static void writeJDimensionType(BufferedOutputStream outStream, JDimension jd) throws IOException {
		if (jd == null) {
			write4ByteInt(outStream, 0);
			write4ByteInt(outStream, 0);
		} else {
			write4ByteInt(outStream, jd.height);
			write4ByteInt(outStream, jd.width);
		}
	}
	private static ImportedCalendarType readImportedCalendarType(BufferedInputStream inStream) throws IOException {
		ImportedCalendarType ict = new ImportedCalendarType();
		ict.importDatabaseID = read4ByteInt(inStream);
		ict.importName = readStringType(inStream);
		ict.importPath = readStringType(inStream);
		ict.importCategory = readStringType(inStream);
		ict.update = (inStream.read() != 0);
		ict.active = (inStream.read() != 0);
		return ict;
	}
	private static void writeImportedCalendarType(BufferedOutputStream outStream, ImportedCalendarType ict) throws IOException {
		write4ByteInt(outStream, ict.importDatabaseID);
		writeStringType(outStream, ict.importName);
		writeStringType(outStream, ict.importPath);
		writeStringType(outStream, ict.importCategory);
		outStream.write(ict.update ? 1 : 0);
		outStream.write(ict.active ? 1 : 0);
	}
	private static CategoryType readCategoryType(BufferedInputStream inStream) throws IOException {
		CategoryType ct = new CategoryType();
		ct.categoryName = readStringType(inStream);
		ct.categoryID = read4ByteInt(inStream);
		ct.categoryIconKey = read4ByteInt(inStream);
		// The flag byte must come before the font, matching the 0 or 1 written in
		// writeCategoryType.
		if (inStream.read() == 0) {
			ct.categoryFont = null;
		} else {
			ct.categoryFont = readFontType(inStream);
		}
		Integer iColor = readIntegerType(inStream);
		if (iColor != null) {
			// The writer stores getRGB(), which carries alpha in the top byte. This mask drops
			// alpha, so a read color is always opaque. For example, 0x80336699 gives red 0x33,
			// green 0x66 and blue 0x99.
			ct.categoryForeColor = new Color((iColor.intValue()&0x00ff0000)>>16,
			                                 (iColor.intValue()&0x0000ff00)>>8,
			                                  iColor.intValue()&0x000000ff);
		} else {
			ct.categoryForeColor = null;
		}
		iColor = readIntegerType(inStream);
		if (iColor != null) {
			ct.categoryBackColor = new Color((iColor.intValue()&0x00ff0000)>>16,
			                                 (iColor.intValue()&0x0000ff00)>>8,
			                                  iColor.intValue()&0x000000ff);
		} else {
			ct.categoryBackColor = null;
		}
		ct.categoryAlarm = readStringType(inStream);
		ct.categorySecret = (inStream.read() != 0);
		ct.categoryNameChanged = (inStream.read() != 0);
		ct.categoryAdded = (inStream.read() != 0);
		ct.nativeCategory = (inStream.read() != 0);
		return ct;
	}
	private static void writeCategoryType(BufferedOutputStream outStream, CategoryType ct) throws IOException {
		writeStringType(outStream, ct.categoryName);
		write4ByteInt(outStream, ct.categoryID);
		write4ByteInt(outStream, ct.categoryIconKey);
		if (ct.categoryFont == null) {
			outStream.write(0);
		} else {
			outStream.write(1);
			writeFontType(outStream, ct.categoryFont);
		}
		writeIntegerType(outStream, ct.categoryForeColor == null ? null : ct.categoryForeColor.getRGB());
		writeIntegerType(outStream, ct.categoryBackColor == null ? null : ct.categoryBackColor.getRGB());
		writeStringType(outStream, ct.categoryAlarm);
		outStream.write(ct.categorySecret ? 1 : 0);
		outStream.write(ct.categoryNameChanged ? 1 : 0);
		outStream.write(ct.categoryAdded ? 1 : 0);
		outStream.write(ct.nativeCategory ? 1 : 0);
	}
	/**
	 * A nullable integer is stored as a flag byte, followed by four bytes only when the flag is
	 * nonzero.
	 */
	private static Integer readIntegerType(BufferedInputStream inStream) throws IOException {
		Integer inty = null;
		if (inStream.read() != 0) {
			inty = read4ByteInt(inStream);
		}
		return inty;
	}
	private static void writeIntegerType(BufferedOutputStream outStream, Integer inty) throws IOException {
		if (inty == null) {
			outStream.write(0);
		} else {
			outStream.write(1);
			write4ByteInt(outStream, inty.intValue());
		}
	}
	private static DateType readDateType(BufferedInputStream inStream, CALrec calRec) throws IOException {
		// A leading flag byte of 0 means a null date, and nothing more is read for it.
		if (inStream.read() != 0) {
			DateType rDate = new DateType();
			rDate.timed = (inStream.read() != 0);
			rDate.year = read2ByteInt(inStream);
			// Only the year is range-checked. A year outside 1900–2099 becomes the current year,
			// while month, day, hour, minute and second are taken as stored.
			if (rDate.year < 1900 || rDate.year > 2099) {
				rDate.year = DateType.today.year;
			}
			rDate.month = inStream.read();
			rDate.day = inStream.read();
			rDate.hour = inStream.read();
			rDate.minute = inStream.read();
			rDate.second = inStream.read();
			int oldLocaleValue = read2ByteInt(inStream);
			//read the long version of the standard time stamp (localeID == 12345)
			if (oldLocaleValue != 12345) {
				rDate.localeID = oldLocaleValue;
			} else {
				int newLocaleValue = read2ByteInt(inStream);
				int ruleLetter = inStream.read();
				int utcOffset = read2ByteInt(inStream);
				// If any lookup here throws, localeID keeps the value new DateType() gave it and
				// the date is still returned. No further bytes are needed.
				try {
					// keep the stored locale only if its offset and DST rule letter still match the tables
					if (
					  DateType.timeZoneTable == null ||
					  newLocaleValue >= DateType.timeZoneTable.length ||
					  newLocaleValue < 0 ||
					  DateType.timeZoneTable[newLocaleValue].minutesOffsetFromUTC != utcOffset ||
					  !((ruleLetter == 0 && DateType.timeZoneTable[newLocaleValue].dstRulePointer == -1) ||
					    (ruleLetter != 0 && DstRule.dstRuleTable != null &&
					     DateType.timeZoneTable[newLocaleValue].dstRulePointer >= 0 &&
					     DateType.timeZoneTable[newLocaleValue].dstRulePointer < DstRule.dstRuleTable.length &&
					     ruleLetter == DstRule.dstRuleTable[DateType.timeZoneTable[newLocaleValue].dstRulePointer].ruleLetter
					   ))
					) {
						// The stored locale index is out of range, or its table entry no longer
						// has the same offset or rule letter. The locale is derived again from the
						// rule letter and offset, and every caller in this file passes a null
						// calRec.
						rDate.localeID = DateType.getLocaleFromRuleAndOffset(calRec, ruleLetter, utcOffset);
					} else {
						rDate.localeID = newLocaleValue;
					}
				} catch (Exception ex) {
					int i = 1;
				}
			}
			return rDate;
		} else {
			return null;
		}
	}
	private static RepeatItem readRepeatItemType(BufferedInputStream inStream) throws IOException {
		RepeatItem rItem = new RepeatItem();
		rItem.repeatType = inStream.read();
		rItem.repeatEndDate = readDateType(inStream, null);
		rItem.repeatFrequency = read2ByteInt(inStream);
		rItem.repeatDay = inStream.read();
		rItem.repeatMonth = inStream.read();
		rItem.repeatDaysOfWeek = inStream.read();
		rItem.repeatStartOfWeek = inStream.read();
		rItem.repeatEnumeration = inStream.read();
		rItem.exceptionCount = read2ByteInt(inStream);
		// The count is signed. If it is zero or negative, no exception dates are read and
		// exceptionList stays as constructed.
		if (rItem.exceptionCount > 0) {
			rItem.exceptionList = new DateType[rItem.exceptionCount];
			for (int ix=0; ix<rItem.exceptionCount; ix++) {
				rItem.exceptionList[ix] = readDateType(inStream, null);
			}
		}
		rItem.showNextRepeatOnly = (inStream.read() != 0);
		return rItem;
	}
	private static int read2ByteInt(BufferedInputStream inStream) throws IOException {
		// This reads a big-endian signed 16-bit value. For example, bytes 0xFF 0xFE give 65534,
		// which is returned as -2.
		int value = (int)(inStream.read() * 256 & 0x0000ff00);
		value += inStream.read() & 255;
		//take two's complement
		if (value > 32767) {
			return value - 65536;
		} else {
			return value;
		}
	}

	// reads a 32 bit integer
	public static int read4ByteInt(BufferedInputStream inStream) throws IOException {
		// This reads a big-endian 32-bit value. Each mask keeps just one byte at its place, so the
		// first byte's high bit becomes the sign.
		int value = (int)(inStream.read() << 24 & 0xff000000);
		value += inStream.read() << 16 & 0x00ff0000;
		value += inStream.read() << 8 & 0x0000ff00;
		value += inStream.read() & 0x000000ff;
		return value;
	}

	// reads a 64 bit integer
	private static long read8ByteInt(BufferedInputStream inStream) throws IOException {
		long longValue = ((long)inStream.read() << 56 & 0xff00000000000000L);
		longValue += ((long)inStream.read() << 48) & 0x00ff000000000000L;
		longValue += ((long)inStream.read() << 40) & 0x0000ff0000000000L;
		longValue += ((long)inStream.read() << 32) & 0x000000ff00000000L;
		longValue += ((long)inStream.read() << 24) & 0xffffffffff000000L;
		longValue += ((long)inStream.read() << 16) & 0x0000000000ff0000L;
		longValue += ((long)inStream.read() << 8 ) & 0x000000000000ff00L;
		longValue += ((long)inStream.read()      ) & 0x00000000000000ffL;
		return longValue;
	}
}
