package BraviVan;
import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Reads and writes the calendar file format, where each record field is a one-byte type code
 * followed by a value whose layout depends on that code.
 */
public class ReadWriteCalendar {

	/** Handle the reading of one field in a FDR record
	 * @param thisFilter the filter that receives the value read
	 * @param inStream the stream to read from
	 * @param indexKey the number of the field being read
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private static void handleReadOfFilterField(Filter thisFilter,
																				BufferedInputStream inStream, int indexKey) throws IOException, ClassNotFoundException {

		int tempInt;
		boolean temp = true;

		// The type code comes before the value. It is read here for every field, even unknown
		// ones, so the stream is always past it before any value is read. read() returns 0 to 255,
		// or -1 at end of stream.
		int fieldDescriptor = inStream.read();

		// Dispatch is on the field number supplied by the caller, not on the type code. The code
		// is only checked against the type each field is expected to carry. Every case must
		// consume exactly the bytes of its value, or each later field will be read from the wrong
		// offset.
		switch (indexKey) {

		case 1:
			// Type codes used in this method: 0 is a string, 1 is a one-byte boolean, 3 is a
			// 4-byte int, 7 is a date, 8 is a repeat item, and 13 is an int array.
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.descriptionFilter = readStringType(inStream);

			break;
		case 2:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.noteFilter = readStringType(inStream);

			break;
		case 3:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.locationFilter = readStringType(inStream);

			break;

		case 4:
			verifyFieldDescriptor(fieldDescriptor,1);
			// Any nonzero byte reads as true. At end of stream read() returns -1, which is also
			// nonzero and so also reads as true.
			thisFilter.andTextStrings = (inStream.read() != 0);
			break;

		case 5:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.matchCase = (inStream.read() != 0);
			break;

		case 6:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.dontFindFilter = readStringType(inStream);
			break;

		case 7:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.startDateFilter = readDateType(inStream, null);
			break;

		case 8:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.endDateFilter = readDateType(inStream, null);
			break;

		case 9:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.startDateMinusOne = readDateType(inStream, null);
			break;

		case 10:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.endDatePlusOne = readDateType(inStream, null);
			break;

		case 11:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.filterByDateOnly = (inStream.read() != 0);
			break;

		case 12:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.durationFilter = read4ByteInt(inStream);
			break;

		case 13:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.durationCompare = read4ByteInt(inStream);
			break;

		case 14:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.alarmFilter = read4ByteInt(inStream);
			break;

		case 15:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.advanceFilter = read4ByteInt(inStream);
			break;

		case 16:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.eventDBFilter = read4ByteInt(inStream);
			// A stored -1 is replaced by 6, so this field never keeps -1 after being read.
			if (thisFilter.eventDBFilter == -1)
				thisFilter.eventDBFilter = 6;
			break;

		case 17:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.handleApptRepeat = (inStream.read() != 0);
			break;

		case 18:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptRepeatNone = (inStream.read() != 0);
			break;

		case 19:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptRepeatDaily = (inStream.read() != 0);
			break;

		case 20:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptRepeatWeekly = (inStream.read() != 0);
			break;

		case 21:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptRepeatMonthly = (inStream.read() != 0);
			break;

		case 22:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptRepeatYearly = (inStream.read() != 0);
			break;

		case 23:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.handleApptStatus = (inStream.read() != 0);
			break;

		case 24:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptStatusNormal = (inStream.read() != 0);
			break;

		case 25:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptStatusDeferred = (inStream.read() != 0);
			break;

		case 26:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptStatusCompleted = (inStream.read() != 0);
			break;

		case 27:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptStatusCanceled = (inStream.read() != 0);
			break;

		case 28:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.handleApptType = (inStream.read() != 0);
			break;

		case 29:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptTypeFree = (inStream.read() != 0);
			break;

		case 30:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptTypeTentative = (inStream.read() != 0);
			break;

		case 31:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptTypeBusy = (inStream.read() != 0);
			break;

		case 32:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptTypeOutOfOffice = (inStream.read() != 0);
			break;

		case 33:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.apptPriority = read4ByteInt(inStream) ;
			break;

		case 34:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.apptPriorityCompare = read4ByteInt(inStream) ;
			break;

		case 35:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.apptUrgency = readStringType(inStream);
			break;

		case 36:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.apptUrgencyCompare = read4ByteInt(inStream) ;
			break;

		case 37:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatHasSeparateSettingsFilter = (inStream.read() != 0);
			break;

		case 38:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.handleFloatRepeat = (inStream.read() != 0);
			break;

		case 39:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatRepeatNone = (inStream.read() != 0);
			break;

		case 40:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatRepeatDaily = (inStream.read() != 0);
			break;

		case 41:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatRepeatWeekly = (inStream.read() != 0);
			break;

		case 42:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatRepeatMonthly = (inStream.read() != 0);
			break;

		case 43:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatRepeatYearly = (inStream.read() != 0);
			break;

		case 44:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatHandleStatus = (inStream.read() != 0);
			break;

		case 45:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatStatusNormal = (inStream.read() != 0);
			break;

		case 46:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatStatusDeferred = (inStream.read() != 0);
			break;

		case 47:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatStatusCompleted = (inStream.read() != 0);
			break;

		case 48:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatStatusCanceled = (inStream.read() != 0);
			break;

		case 49:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatHandleType = (inStream.read() != 0);
			break;

		case 50:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatTypeFree = (inStream.read() != 0);
			break;

		case 51:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatTypeTentative = (inStream.read() != 0);
			break;

		case 52:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatTypeBusy = (inStream.read() != 0);
			break;
		case 53:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatTypeOutOfOffice = (inStream.read() != 0);
			break;

		case 54:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.floatPriority = read4ByteInt(inStream);
			break;

		case 55:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.floatPriorityCompare = read4ByteInt(inStream);
			break;

		case 56:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.floatUrgency = readStringType(inStream);
			break;

		case 57:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.floatUrgencyCompare = read4ByteInt(inStream);
			break;

		case 58:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.floatDueDateFilter = read4ByteInt(inStream);
			break;

		case 59:
			// This field has no member of its own. It only overwrites eventDBFilter for 1 and -1,
			// so its effect depends on reading order relative to field 16: whichever of the two is
			// read later wins. Any other value still consumes 4 bytes and leaves eventDBFilter as
			// it was.
			verifyFieldDescriptor(fieldDescriptor,3);					// mapped onto eventDBFilter
			tempInt = read4ByteInt(inStream);
			// Worked values: a stored 1 gives 4, a stored -1 gives 3, and a stored 0 leaves
			// eventDBFilter unchanged.
			if (tempInt == 1) {
				thisFilter.eventDBFilter = 4;
			} else if (tempInt == -1)
				thisFilter.eventDBFilter = 3;
			break;

		case 60:

			// The type code is not checked for this field. The value is always consumed as a
			// string array, whatever code preceded it.
			readStringArray(inStream);		// value is read and discarded

			break;

		case 61:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.inAllCategories = (inStream.read() != 0);
			break;

		case 62:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.iconSelection = read4ByteInt(inStream);
			break;

		case 63:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.icon1 = read4ByteInt(inStream);
			break;

		case 64:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.icon2 = read4ByteInt(inStream);
			break;

		case 65:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.icon3 = read4ByteInt(inStream);
			break;

		case 66:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.icon4 = read4ByteInt(inStream);
			break;

		case 67:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.groupKey = readStringType(inStream);
			break;

		case 68:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.deleted = (inStream.read() != 0);
			break;

		case 69:
			verifyFieldDescriptor(fieldDescriptor,13);
			thisFilter.sortOrder = readIntArray(inStream);

			// Shorter stored arrays are padded to 13 entries, and each missing slot holds its own
			// index. For example, stored {2, 0, 1} becomes {2, 0, 1, 3, 4, ..., 12}. Arrays of 13
			// or more entries are kept as read.
			if (thisFilter.sortOrder.length < 13) {
				int[] tempArray = new int[13];
				for (int ix = 0; ix < 13; ix++) tempArray[ix] = ix;
				System.arraycopy(thisFilter.sortOrder, 0, tempArray, 0, thisFilter.sortOrder.length);
				thisFilter.sortOrder = tempArray;
			}
			break;

		case 70:
			// This boolean array is stored with type code 16, the same code the skip path below
			// reads with readByteArray.
			verifyFieldDescriptor(fieldDescriptor,16);
			thisFilter.sortDirection = readBooleanArray(inStream);
			// Missing directions are padded with true up to 13 entries. For example, stored
			// {false, true} becomes {false, true, true, ..., true} with 13 entries in total.
			// Longer arrays are kept as read.
			if (thisFilter.sortDirection.length < 13) {
				boolean[] tempArray = new boolean[13];
				for (int ix = 0; ix < 13; ix++) tempArray[ix] = true;
				System.arraycopy(thisFilter.sortDirection, 0, tempArray, 0, thisFilter.sortDirection.length);
				thisFilter.sortDirection = tempArray;
			}
			break;

		case 71:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.privateRecordSetting = read4ByteInt(inStream);
			break;

		case 72:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.filterName = readStringType(inStream);
			break;

		case 73:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.startingView = read4ByteInt(inStream);
			break;

		case 74:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.returnView = read4ByteInt(inStream);
			break;

		case 75:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.daysInMultiDayView = read4ByteInt(inStream);
			break;

		case 76:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.monthsInMultiMonthView = read4ByteInt(inStream);
			break;

		case 77:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.daysInListView = read4ByteInt(inStream);
			break;

		case 78:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.filterDateType = read4ByteInt(inStream);
			break;

		case 79:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.fixedStartDate = readDateType(inStream, null);
			break;

		case 80:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.fixedDateDuration = read4ByteInt(inStream);
			break;

		case 81:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.dayOffset = read4ByteInt(inStream);
			break;

		case 82:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.monthOffset = read4ByteInt(inStream);
			break;

		case 83:
			verifyFieldDescriptor(fieldDescriptor,8);
			thisFilter.repeat = readRepeatItemType(inStream);
			break;

		case 84:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.repeatFilterStartDateTime = readDateType(inStream, null);
			break;

		case 85:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.repeatFilterEndDateTime = readDateType(inStream, null);
			break;

		case 86:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.viewIcon = read4ByteInt(inStream);
			break;

		case 87:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.hasCustomPreferenceFile = (inStream.read() != 0);
			break;


		case 88:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.protectedFilter = (inStream.read() != 0);
			break;

		case 89:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.timedUntimedFilter = read4ByteInt(inStream);
			break;

		case 90:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.floatTimedUntimedFilter = read4ByteInt(inStream);
			break;

		case 91:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.functionKey = read4ByteInt(inStream);
			break;

		case 92:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.alwaysStartOnWeek = (inStream.read() != 0);
			break;

		case 93:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.weeksInWeekView = read4ByteInt(inStream);
			break;

		case 94:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.repeatLastInvoked = readDateType(inStream, null);
			break;

		case 95:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.onlyShowNextOccurrence = (inStream.read() != 0);
			break;

		case 96:
			verifyFieldDescriptor(fieldDescriptor,13);
			thisFilter.categoryExclusionArray = readIntArray(inStream);
			break;

		case 97:
			verifyFieldDescriptor(fieldDescriptor,13);
			thisFilter.categoryFilterArray = readIntArray(inStream);
			break;

		case 98:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskHasSeparateSettingsFilter = (inStream.read() != 0);
			break;

		case 99:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.handleTaskRepeat = (inStream.read() != 0);
			break;

		case 100:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskRepeatNone = (inStream.read() != 0);
			break;

		case 101:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskRepeatDaily = (inStream.read() != 0);
			break;

		case 102:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskRepeatWeekly = (inStream.read() != 0);
			break;

		case 103:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskRepeatMonthly = (inStream.read() != 0);
			break;

		case 104:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskRepeatYearly = (inStream.read() != 0);
			break;

		case 105:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskHandleStatus = (inStream.read() != 0);
			break;

		case 106:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskStatusNormal = (inStream.read() != 0);
			break;

		case 107:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskStatusDeferred = (inStream.read() != 0);
			break;

		case 108:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskStatusCompleted = (inStream.read() != 0);
			break;

		case 109:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskStatusCanceled = (inStream.read() != 0);
			break;

		case 110:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskHandleType = (inStream.read() != 0);
			break;

		case 111:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskTypeFree = (inStream.read() != 0);
			break;

		case 112:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskTypeTentative = (inStream.read() != 0);
			break;

		case 113:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskTypeBusy = (inStream.read() != 0);
			break;

		case 114:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskTypeOutOfOffice = (inStream.read() != 0);
			break;

		case 115:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.taskPriority = read4ByteInt(inStream);
			break;

		case 116:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.taskPriorityCompare = read4ByteInt(inStream);
			break;

		case 117:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.taskUrgency = readStringType(inStream);
			break;

		case 118:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.taskUrgencyCompare = read4ByteInt(inStream);
			break;

		case 119:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.taskDueDateFilter = read4ByteInt(inStream);
			break;

		case 120:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.taskTimedUntimedFilter = read4ByteInt(inStream);
			break;

		case 121:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.custom1 = readStringType(inStream);
			break;

		case 122:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.custom2 = readStringType(inStream);
			break;

		case 123:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.custom3 = readStringType(inStream);
			break;

		case 124:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.custom4 = readStringType(inStream);
			break;

		case 125:
			verifyFieldDescriptor(fieldDescriptor,7);
			thisFilter.filterFunctionDate = readDateType( inStream, null);
			break;

		case 126:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.timezone = readStringType(inStream);
			break;

		case 127:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.categoryExclusionArrayByName = readStringType(inStream);
			break;
		case 128:
			verifyFieldDescriptor(fieldDescriptor,0);
			thisFilter.categoryFilterArrayByName = readStringType(inStream);
			break;

		case 129:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.onlyShowFutureEvents = (inStream.read() != 0);
			break;

		case 130:
			verifyFieldDescriptor(fieldDescriptor,3);
			thisFilter.daysInLandscapeMultiDayView = read4ByteInt(inStream);
			break;

		case 131:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptStatusAbsent = (inStream.read() != 0);
			break;

		case 132:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatStatusAbsent = (inStream.read() != 0);
			break;

		case 133:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskStatusAbsent = (inStream.read() != 0);
			break;

		case 134:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.apptMasterOnly = (inStream.read() != 0);
			break;

		case 135:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.floatMasterOnly = (inStream.read() != 0);
			break;

		case 136:
			verifyFieldDescriptor(fieldDescriptor,1);
			thisFilter.taskMasterOnly = (inStream.read() != 0);
			break;

		case 137:
			verifyFieldDescriptor(fieldDescriptor,3);
			// repeatOffset lives inside the repeat item, so it can only be stored if field 83 was
			// read earlier in this record.
			if (thisFilter.repeat != null)
				thisFilter.repeat.repeatOffset = read4ByteInt(inStream);
			else {
				// The 4 bytes are still consumed when there is no repeat item, so the fields after
				// this one stay aligned.
				read4ByteInt(inStream);
				writeErrorFile("HandleReadOfFilterField()","RepeatOffset field found but repeat not set up ?!",null);
			}
			break;

		default:		// unused fields

			// -1 can only come from read() at end of stream. In that case no value follows, so
			// nothing is skipped and only an error is recorded.
			if (fieldDescriptor == -1) {
				writeErrorFile("handleReadOfFilterField()","FILTER Field " + indexKey + " was undefined",null);
			} else {       // skip the value of a field not handled above, by its type
				// A field number not handled above still has its value consumed, using its type
				// code. This keeps the stream aligned for the next field. Each skip reader here
				// must read the same number of bytes as the reader for that type elsewhere.
				switch (fieldDescriptor) {
				case 1:
					inStream.read();
					break;
				case 7:			// it IS a date
					readDateType(inStream, null);
					break;
				case 3:
					read4ByteInt(inStream);
					break;
				case 0:
					readStringType(inStream);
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
				// Type 2 carries no value, so only the type code byte was consumed.
				case 2:			// no value follows
					break;
				case 19:
					read4ByteInt(inStream);
					break;

				// For an unknown type code no bytes are skipped. The next read starts at whatever
				// follows the code.
				default:
					writeErrorFile("handleReadOfFilterField()","Undefined Field Type: " + fieldDescriptor + ", in Field: " + indexKey,null);

				} // end switch, undefined field 'break'
			} // end if 'undefined' field check
		}
	}

}
