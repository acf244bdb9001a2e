package BraviVan;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class ReadWriteCalendar {

  private static BufferedInputStream inStream = null;

  // Reads one serialized filter field, chosen by its index key, into thisFilter.
  // When the stream carries descriptors, each field is preceded by a type byte that is checked.
  private static void handleReadOfFilterField_old(Filter thisFilter,
                                                            ObjectInputStream iSerializer,
                                                            int indexKey,
                                                            boolean hasDescriptors)
                    throws IOException, ClassNotFoundException {
    boolean temp = true;
    int fieldDescriptor = -1;
    if (hasDescriptors)
      fieldDescriptor = iSerializer.readByte();
    switch(indexKey) {
      case 1:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.descriptionFilter = iSerializer.readUTF();
        break;
      case 2:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.noteFilter = iSerializer.readUTF();
        break;
      case 3:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.locationFilter = iSerializer.readUTF();
        break;
      case 4:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.andTextStrings = iSerializer.readBoolean();
        break;
      case 5:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.matchCase = iSerializer.readBoolean();
        break;
      case 6:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.dontFindFilter = iSerializer.readUTF();
        break;
      case 7:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.startDateFilter = (DateType)iSerializer.readObject();
        break;
      case 8:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.endDateFilter = (DateType)iSerializer.readObject();
        break;
      case 9:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.startDateMinusOne = (DateType)iSerializer.readObject();
        break;
      case 10:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.endDatePlusOne = (DateType)iSerializer.readObject();
        break;
      case 11:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.filterByDateOnly = iSerializer.readBoolean();
        break;
      case 12:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.durationFilter = iSerializer.readInt();
        break;
      case 13:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.durationCompare = iSerializer.readInt();
        break;
      case 14:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.alarmFilter = iSerializer.readInt();
        break;
      case 15:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.advanceFilter = iSerializer.readInt();
        break;
      case 16:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.eventDBFilter = iSerializer.readInt();
        if (thisFilter.eventDBFilter == -1)
          thisFilter.eventDBFilter = 6;
        break;
      case 17:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.handleApptRepeat = iSerializer.readBoolean();
        break;
      case 18:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptRepeatNone = iSerializer.readBoolean();
        break;
      case 19:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptRepeatDaily = iSerializer.readBoolean();
        break;
      case 20:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptRepeatWeekly = iSerializer.readBoolean();
        break;
      case 21:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptRepeatMonthly = iSerializer.readBoolean();
        break;
      case 22:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptRepeatYearly = iSerializer.readBoolean();
        break;
      case 23:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.handleApptStatus = iSerializer.readBoolean();
        break;
      case 24:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptStatusNormal = iSerializer.readBoolean();
        break;
      case 25:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptStatusDeferred = iSerializer.readBoolean();
        break;
      case 26:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptStatusCompleted = iSerializer.readBoolean();
        break;
      case 27:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptStatusCanceled = iSerializer.readBoolean();
        break;
      case 28:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.handleApptType = iSerializer.readBoolean();
        break;
      case 29:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptTypeFree = iSerializer.readBoolean();
        break;
      case 30:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptTypeTentative = iSerializer.readBoolean();
        break;
      case 31:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptTypeBusy = iSerializer.readBoolean();
        break;
      case 32:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptTypeOutOfOffice = iSerializer.readBoolean();
        break;
      case 33:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.apptPriority = iSerializer.readInt();
        break;
      case 34:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.apptPriorityCompare = iSerializer.readInt();
        break;
      case 35:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.apptUrgency = iSerializer.readUTF();
        break;
      case 36:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.apptUrgencyCompare = iSerializer.readInt();
        break;
      case 37:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatHasSeparateSettingsFilter = iSerializer.readBoolean();
        break;
      case 38:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.handleFloatRepeat = iSerializer.readBoolean();
        break;
      case 39:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatRepeatNone = iSerializer.readBoolean();
        break;
      case 40:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatRepeatDaily = iSerializer.readBoolean();
        break;
      case 41:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatRepeatWeekly = iSerializer.readBoolean();
        break;
      case 42:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatRepeatMonthly = iSerializer.readBoolean();
        break;
      case 43:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatRepeatYearly = iSerializer.readBoolean();
        break;
      case 44:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatHandleStatus = iSerializer.readBoolean();
        break;
      case 45:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatStatusNormal = iSerializer.readBoolean();
        break;
      case 46:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatStatusDeferred = iSerializer.readBoolean();
        break;
      case 47:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatStatusCompleted = iSerializer.readBoolean();
        break;
      case 48:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatStatusCanceled = iSerializer.readBoolean();
        break;
      case 49:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatHandleType = iSerializer.readBoolean();
        break;
      case 50:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatTypeFree = iSerializer.readBoolean();
        break;
      case 51:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatTypeTentative = iSerializer.readBoolean();
        break;
      case 52:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatTypeBusy = iSerializer.readBoolean();
        break;
      case 53:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatTypeOutOfOffice = iSerializer.readBoolean();
        break;
      case 54:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.floatPriority = iSerializer.readInt();
        break;
      case 55:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.floatPriorityCompare = iSerializer.readInt();
        break;
      case 56:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.floatUrgency = iSerializer.readUTF();
        break;
      case 57:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.floatUrgencyCompare = iSerializer.readInt();
        break;
      case 58:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.floatDueDateFilter = iSerializer.readInt();
        break;
      case 59: {
        verifyFieldDescriptor(fieldDescriptor, 3);
        int oldValue = iSerializer.readInt();
        // an old stored value is mapped onto eventDBFilter
        if (oldValue == 1)
          thisFilter.eventDBFilter = 4;
        else if (oldValue == -1)
            thisFilter.eventDBFilter = 3;
      }
        break;
      case 60:
        // value is read and discarded, without a descriptor check
        iSerializer.readObject();
        break;
      case 61:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.inAllCategories = iSerializer.readBoolean();
        break;
      case 62:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.iconSelection = iSerializer.readInt();
        break;
      case 63:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.icon1 = iSerializer.readInt();
        break;
      case 64:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.icon2 = iSerializer.readInt();
        break;
      case 65:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.icon3 = iSerializer.readInt();
        break;
      case 66:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.icon4 = iSerializer.readInt();
        break;
      case 67:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.groupKey = iSerializer.readUTF();
        break;
      case 68:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.deleted = iSerializer.readBoolean();
        break;
      case 69:
        verifyFieldDescriptor(fieldDescriptor, 13);
        thisFilter.sortOrder = (int [])(int [])iSerializer.readObject();
        break;
      case 70:
        verifyFieldDescriptor(fieldDescriptor, 16);
        thisFilter.sortDirection = (boolean [])(boolean [])iSerializer.readObject();
        break;
      case 71:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.privateRecordSetting = iSerializer.readInt();
        break;
      case 72:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.filterName = iSerializer.readUTF();
        break;
      case 73:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.startingView = iSerializer.readInt();
        break;
      case 74:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.returnView = iSerializer.readInt();
        break;
      case 75:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.daysInMultiDayView = iSerializer.readInt();
        break;
      case 76:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.monthsInMultiMonthView = iSerializer.readInt();
        break;
      case 77:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.daysInListView = iSerializer.readInt();
        break;
      case 78:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.filterDateType = iSerializer.readInt();
        break;
      case 79:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.fixedStartDate = (DateType)iSerializer.readObject();
        break;
      case 80:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.fixedDateDuration = iSerializer.readInt();
        break;
      case 81:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.dayOffset = iSerializer.readInt();
        break;
      case 82:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.monthOffset = iSerializer.readInt();
        break;
      case 83:
        verifyFieldDescriptor(fieldDescriptor, 8 );
        thisFilter.repeat = (RepeatItem)iSerializer.readObject();
        break;
      case 84:
        verifyFieldDescriptor(fieldDescriptor, 7 );
        thisFilter.repeatFilterStartDateTime = (DateType)iSerializer.readObject();
        break;
      case 85:
        verifyFieldDescriptor(fieldDescriptor, 7 );
        thisFilter.repeatFilterEndDateTime = (DateType)iSerializer.readObject();
        break;
      case 86:
        verifyFieldDescriptor(fieldDescriptor, 3 );
        thisFilter.viewIcon = iSerializer.readInt();
        break;
      case 87:
        verifyFieldDescriptor(fieldDescriptor, 1 );
        thisFilter.hasCustomPreferenceFile = iSerializer.readBoolean();
        break;
      case 88:
        verifyFieldDescriptor(fieldDescriptor, 1 );
        thisFilter.protectedFilter = iSerializer.readBoolean();
        break;
      case 89:  // Timed / Untimed
        verifyFieldDescriptor(fieldDescriptor, 3 );
        thisFilter.timedUntimedFilter = iSerializer.readInt();
        break;
      case 90:
        verifyFieldDescriptor(fieldDescriptor, 3 );
        thisFilter.floatTimedUntimedFilter = iSerializer.readInt();
        break;
      case 91:
        verifyFieldDescriptor(fieldDescriptor, 3 );
        thisFilter.functionKey = iSerializer.readInt();
        break;
      case 92:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.alwaysStartOnWeek = iSerializer.readBoolean();
        break;
      case 93:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.weeksInWeekView = iSerializer.readInt();
        break;
      case 94:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.repeatLastInvoked = (DateType)iSerializer.readObject();
        break;
      case 95:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.onlyShowNextOccurrence = iSerializer.readBoolean();
        break;
      case 96:
        verifyFieldDescriptor(fieldDescriptor, 13);
        thisFilter.categoryExclusionArray = (int[])(int[]) iSerializer.readObject();
        break;
      case 97:
        verifyFieldDescriptor(fieldDescriptor, 13);
        thisFilter.categoryFilterArray = (int[])(int[]) iSerializer.readObject();
        break;
      case 98:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskHasSeparateSettingsFilter = iSerializer.readBoolean();
        break;
      case 99:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.handleTaskRepeat = iSerializer.readBoolean();
        break;
      case 100:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskRepeatNone = iSerializer.readBoolean();
        break;
      case 101:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskRepeatDaily = iSerializer.readBoolean();
        break;
      case 102:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskRepeatWeekly = iSerializer.readBoolean();
        break;
      case 103:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskRepeatMonthly = iSerializer.readBoolean();
        break;
      case 104:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskRepeatYearly = iSerializer.readBoolean();
        break;
      case 105:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskHandleStatus = iSerializer.readBoolean();
        break;
      case 106:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskStatusNormal = iSerializer.readBoolean();
        break;
      case 107:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskStatusDeferred = iSerializer.readBoolean();
        break;
      case 108:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskStatusCompleted = iSerializer.readBoolean();
        break;
      case 109:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskStatusCanceled = iSerializer.readBoolean();
        break;
      case 110:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskHandleType = iSerializer.readBoolean();
        break;
      case 111:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskTypeFree = iSerializer.readBoolean();
        break;
      case 112:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskTypeTentative = iSerializer.readBoolean();
        break;
      case 113:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskTypeBusy = iSerializer.readBoolean();
        break;
      case 114:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskTypeOutOfOffice = iSerializer.readBoolean();
        break;
      case 115:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.taskPriority = iSerializer.readInt();
        break;
      case 116:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.taskPriorityCompare = iSerializer.readInt();
        break;
      case 117:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.taskUrgency = iSerializer.readUTF();
        break;
      case 118:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.taskUrgencyCompare = iSerializer.readInt();
        break;
      case 119:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.taskDueDateFilter = iSerializer.readInt();
        break;
      case 120:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.taskTimedUntimedFilter = iSerializer.readInt();
        break;
      case 121:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.custom1 = iSerializer.readUTF();
        break;
      case 122:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.custom2 = iSerializer.readUTF();
        break;
      case 123:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.custom3 = iSerializer.readUTF();
        break;
      case 124:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.custom4 = iSerializer.readUTF();
        break;
      case 125:
        verifyFieldDescriptor(fieldDescriptor, 7);
        thisFilter.filterFunctionDate = (DateType)iSerializer.readObject();
        break;
      case 126:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.timezone = iSerializer.readUTF();
        break;
      case 127:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.categoryExclusionArrayByName = iSerializer.readUTF();
        break;
      case 128:
        verifyFieldDescriptor(fieldDescriptor, 0);
        thisFilter.categoryFilterArrayByName = iSerializer.readUTF();
        break;
      case 129:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.onlyShowFutureEvents = iSerializer.readBoolean();
        break;
      case 130:
        verifyFieldDescriptor(fieldDescriptor, 3);
        thisFilter.daysInLandscapeMultiDayView = iSerializer.readInt();
        break;
      case 131:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.apptStatusAbsent = iSerializer.readBoolean();
        break;
      case 132:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.floatStatusAbsent = iSerializer.readBoolean();
        break;
      case 133:
        verifyFieldDescriptor(fieldDescriptor, 1);
        thisFilter.taskStatusAbsent = iSerializer.readBoolean();
        break;

      case 137:
        verifyFieldDescriptor(fieldDescriptor, 3);
        if (thisFilter.repeat != null)
          thisFilter.repeat.repeatOffset = iSerializer.readInt();
        else {
          iSerializer.readInt();
          writeErrorFile("handlereadofFilterField_old()", "RepeatOffset field found but repeat not setup ?!", null);
        }
        break;

      default:
        // unknown field: skip its value according to the descriptor type
        if (fieldDescriptor == -1) {
          writeErrorFile("handleReadOfFilterField_old()", "FILTER Field " + indexKey + " was undefined", null);
          iSerializer.readObject();
        }
        switch(fieldDescriptor) {
          case 0:
            iSerializer.readUTF();
            break;
          case 1:
            iSerializer.readBoolean();
            inStream.read();
            break;
          case 2:
            break;
          case 3:
            iSerializer.readInt();
            break;
          case 4:
            iSerializer.readLong();
            break;
          case 5:
            iSerializer.readObject();
            break;
          case 6:
            iSerializer.readObject();
            break;
          case 7:
            iSerializer.readObject();
            break;
          case 8:
            iSerializer.readObject();
            break;
          case 9:
            iSerializer.readObject();
            break;
          case 10:
            iSerializer.readObject();
            break;
          case 11:
            iSerializer.readObject();
            break;
          case 12:
            iSerializer.readObject();
            break;
          case 13:
            iSerializer.readObject();
            break;
          case 14:
            iSerializer.readObject();
            break;
          case 15:
            iSerializer.readObject();
            break;
          case 16:
            iSerializer.readObject();
            break;
          case 19:
            iSerializer.readObject();
            break;
          default:
            writeErrorFile("handleReadOfFilterField_old()", "Undefined Field Type: " + fieldDescriptor +
                    ", in Field: " + indexKey, null);
        }

    }

  }
}
