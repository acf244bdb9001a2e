package BraviVan;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;

public class ReadWriteCalendar
{
    // Reads one template field, selected by its index key, from the stream into the record.
    private static void handleReadOfTemplateField_old(CALrec gci, ObjectInputStream inputStream, 
                                                  int indexKey, boolean hasDescriptors) throws Exception
    {
       boolean temp = true;
       int fieldDescriptor = -1;

       // The field descriptor byte is only present when the stream carries descriptors.

       if (hasDescriptors) 
           fieldDescriptor = inputStream.readByte();
           
       switch( indexKey )
       {
          case 1:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.apptStartDateTime = (DateType)inputStream.readObject();
             break;
          case 2:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.adjustedApptStartDateTime = (DateType)inputStream.readObject();
             break;
          case 3:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.apptEndDateTime = (DateType)inputStream.readObject();
             break;
          case 4:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.adjustedApptEndDateTime = (DateType)inputStream.readObject();
             break;
          case 5:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.primaryAlarm = (Integer)inputStream.readObject();
             break;
          case 6:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.secondaryAlarm = (Integer)inputStream.readObject();
             break;
          case 7:
             verifyFieldDescriptor(fieldDescriptor,8);
             gci.repeat = (RepeatItem)inputStream.readObject();
             break;
          case 8:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.description = inputStream.readUTF();
             break;
          case 9:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.note = inputStream.readUTF();
             break;
          case 10:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.location = inputStream.readUTF();
             break;
          case 11:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.status = inputStream.readInt();
             break;
          case 12:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.type = inputStream.readInt();
             break;
          case 13:
             verifyFieldDescriptor(fieldDescriptor,9);
             gci.floating = (FloatType)inputStream.readObject();
             break;
          case 14:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.lastAdvanceGenerated = (DateType)inputStream.readObject();
             break;
          case 15:
             verifyFieldDescriptor(fieldDescriptor,13);
             gci.icon = (int[]) inputStream.readObject();
             break;
          case 16:
             verifyFieldDescriptor(fieldDescriptor,5);
             gci.fontID = (Font) inputStream.readObject();
             break;
          case 17:           
             verifyFieldDescriptor(fieldDescriptor,13);
             gci.categories = (int[])inputStream.readObject();
             if (gci.categories == null) {
                 gci.categories = new int[1];
                 gci.categories[0] = 0;
             }                 
             break;
          case 18:
             verifyFieldDescriptor(fieldDescriptor,12);
             gci.link = (LinkType) inputStream.readObject();        
             break;
          case 19:
             verifyFieldDescriptor(fieldDescriptor,11);
             gci.advance = (AdvanceType) (inputStream.readObject());
             break;
          case 20:
             verifyFieldDescriptor(fieldDescriptor,10);
             gci.meeting = (MeetingType) (inputStream.readObject());
             break;
          case 21:
             verifyFieldDescriptor(fieldDescriptor,14);
             gci.customAlarm = (CustomAlarmType) (inputStream.readObject());
             break;
          case 22:
             verifyFieldDescriptor(fieldDescriptor,3);
             Integer iColor = (Integer)inputStream.readObject();
             if (iColor != null)
                gci.foreColor = new Color((iColor.intValue() & 0xff0000) >> 16, (iColor.intValue() & 0xff00) >> 8, iColor.intValue() & 0xff);
             else
                gci.foreColor = null; 
             break;
          case 23:
             verifyFieldDescriptor(fieldDescriptor,3);
             iColor = (Integer)inputStream.readObject();
             if (iColor != null)
                gci.backColor = new Color((iColor.intValue() & 0xff0000) >> 16, (iColor.intValue() & 0xff00) >> 8, iColor.intValue() & 0xff);
             else
                gci.backColor = null; 
             break;
          case 24:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.priority = inputStream.readInt();
             break;
          case 25:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.urgency = inputStream.readUTF();
             break;
          case 26: 
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.secret = inputStream.readBoolean();
             break;
          case 27:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.shortDescription = inputStream.readUTF();
             break;
          case 28:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.groupKey = inputStream.readUTF();
             break;
          case 29: 
             verifyFieldDescriptor(fieldDescriptor, 6);
             gci.repeatParentUID = (UniqueIDType) inputStream.readObject();
             break;
          case 30:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.isIrregularRepeatParent = inputStream.readBoolean();
             break;
          case 31:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.parentExceptionDate = (DateType)inputStream.readObject();
             break;
          case 32:
             verifyFieldDescriptor(fieldDescriptor,15);
             gci.customFields = (String []) inputStream.readObject();
             break;
          case 33: 
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.actionTags = inputStream.readUTF();
             break;
          case 34:
             verifyFieldDescriptor(fieldDescriptor, 6);
             gci.uniqueID = (UniqueIDType) inputStream.readObject();
             break;
          case 35:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.creationDate = (DateType)inputStream.readObject();
             break;
          case 36: 
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.creator = inputStream.readUTF();
             break;
          case 37:
             verifyFieldDescriptor(fieldDescriptor,7);
             gci.modificationDate = (DateType)inputStream.readObject();
             break;
          case 38: 
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.modifier = inputStream.readUTF();
             break;
          case 39:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.dirtyFlag = inputStream.readBoolean();
             break;
          case 40:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.internalField1 = inputStream.readInt();
             break;
          case 41:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.internalField2 = inputStream.readInt();
             break;
          case 42:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.internalField3 = inputStream.readInt();
             break;
          case 43:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.internalField4 = inputStream.readUTF();
             break;
          case 44:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.internalField5 = inputStream.readInt();
             break;
          case 45:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.internalField6 = inputStream.readInt();
             break;
          case 46:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.deleted = inputStream.readBoolean();
             break;
          case 47:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.archive = inputStream.readBoolean();
             break;
          case 48:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.isNewRecord = inputStream.readBoolean();
             break;
          case 49:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.locked = inputStream.readBoolean();
             break;
          case 50:  
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.editor = inputStream.readUTF();
             break;
          case 51: 
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.webLink = inputStream.readBoolean();
             break;
          case 52:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.imagePath = inputStream.readUTF();
             break;
          case 53:
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.databaseID = inputStream.readInt();
             break;
          case 54: 
             verifyFieldDescriptor(fieldDescriptor,6);
             gci.templateUID = (UniqueIDType)inputStream.readObject();
             break;
          case 55: 
             verifyFieldDescriptor(fieldDescriptor,16);
             gci.internalField7 = (byte[])inputStream.readObject();
             break;
          case 56: 
             verifyFieldDescriptor(fieldDescriptor,3);
             gci.sequence = inputStream.readInt();
             break;
          case 57:
             verifyFieldDescriptor(fieldDescriptor,1);
             gci.needsSyncToGoogle = inputStream.readBoolean();
             break;
          case 58:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.internalField8 = inputStream.readUTF();
             break;
          case 59:
             // A failure reading this field is ignored.
             try {
                verifyFieldDescriptor(fieldDescriptor, 3);
                gci.thirdAlarm = (Integer)inputStream.readObject();
             } catch (Exception e) {
             }
             break;
          case 60:
             verifyFieldDescriptor(fieldDescriptor, 3);
             gci.fourthAlarm = (Integer)inputStream.readObject();
             break;
          case 61:
             verifyFieldDescriptor(fieldDescriptor, 3);
             gci.fifthAlarm = (Integer)inputStream.readObject();
             break;
          case 62:
             verifyFieldDescriptor(fieldDescriptor, 1);
             temp =  inputStream.readBoolean();
             break;
          case 63:
             verifyFieldDescriptor(fieldDescriptor, 0);
             gci.temporaryUID = inputStream.readUTF();
             break;
          case 64:
             verifyFieldDescriptor(fieldDescriptor, 1);
             temp = inputStream.readBoolean();
             break;
          case 65:
             verifyFieldDescriptor(fieldDescriptor, 0);
             String fontString = inputStream.readUTF();
             if ((fontString != null) && (fontString.length() != 0))
                gci.fontID = Font.decode(fontString);
             else
                gci.fontID = null; 
             break;
          case 66:
             verifyFieldDescriptor(fieldDescriptor,3);
             int iColorInt = inputStream.readInt();
             gci.foreColor = new Color((iColorInt & 0xff0000) >> 16, (iColorInt & 0xff00) >> 8, iColorInt & 0xff);
             break;
          case 67:
             verifyFieldDescriptor(fieldDescriptor,3);
             iColorInt = inputStream.readInt();
             gci.backColor = new Color((iColorInt & 0xff0000) >> 16, (iColorInt & 0xff00) >> 8, iColorInt & 0xff);
             break;
           case 68:
             verifyFieldDescriptor(fieldDescriptor,0);
             gci.categoriesAsString = inputStream.readUTF();
             break;
           case 69:
             verifyFieldDescriptor(fieldDescriptor,4);
             gci.idColumn = inputStream.readLong();
             break;              
           case 70:
             verifyFieldDescriptor(fieldDescriptor,3);
             int fSize = getActualFontSize(inputStream.readInt());
             gci.fontID = gci.fontID.deriveFont((float)fSize);
             break;              
           case 71:
             verifyFieldDescriptor(fieldDescriptor,3);
             if (gci.repeat != null)
                 gci.repeat.repeatOffset = inputStream.readInt();
             else {
                     inputStream.readInt();
                     writeErrorFile("handleReadOfTemplateField_old", "RepeatOffset Seen but repeat type not setup ?!", null);
             }            
             break;   
          default:             
             // Unknown fields are skipped according to their descriptor.
             if( fieldDescriptor == -1 )
                throw new IOException("Undefined Field Found: " + indexKey);
             switch( fieldDescriptor )
             {
                case 0:
                   inputStream.readUTF();
                   break;
                case 1:
                   inputStream.read();
                   break;
                case 2:
                   break;
                case 3:
                   inputStream.readInt();
                   break;
                case 4:
                   inputStream.readLong();
                   break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 19:
                   inputStream.readObject();
                   break;
                default:
                   writeErrorFile("handleReadOfTemplateField_old()", "Undefined Field Type: " + fieldDescriptor + ", in Field: " + indexKey, null);
                   break;
             }
          break;
       }
    } 

}
