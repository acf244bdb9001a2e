package BraviVan;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;

public class ReadWriteCalendar {

    private static File prefTemporaryFile, prefPermanentFile;
    private static boolean rPrefThreadAbort;

    /**
     * Retries moving the temporary preferences file onto the permanent one and logs the outcome.
     * It does nothing while the abort flag is set, and then it also leaves the temporary file
     * reference in place.
     */
    private static void rTryPrefRename(){
        if (rPrefThreadAbort) return;
        if ((prefTemporaryFile != null) && prefTemporaryFile.exists()) {
            // Delete the old permanent file first, because File.renameTo can fail on some
            // platforms when the target already exists.
            if (prefPermanentFile.exists()) prefPermanentFile.delete();
            if (prefTemporaryFile.renameTo(prefPermanentFile))
                writeErrorFile("rTryPrefRename(1)", "Successfully renamed "+prefTemporaryFile.getPath()+" to "+prefPermanentFile.getPath()+" after some other process LOCKED this file, interfering with Pimlical!", null);
             else writeErrorFile("rTryPrefRename(2)", "Failed Again to rename "+prefTemporaryFile.getPath()+" to "+prefPermanentFile.getPath(), null);
        } else writeErrorFile("rTryPrefRename(3)", "Unable to recover from prior Rename Failure, as temporary file no longer exists: "+(prefTemporaryFile==null?"null":prefTemporaryFile.getPath()), null);
        // Cleared after every attempt, successful or not, so a later call logs the "no longer
        // exists" message instead of retrying.
        prefTemporaryFile = null;
    }

    /**
     * Writes a count followed by each element. A null array is written as count 0, the same as an
     * empty array, so a reader gets back an empty array rather than null.
     */
    private static void serialWrite(Object[] array, ObjectOutputStream serializer) throws Exception {
        if (array == null) serializer.writeInt(0);
        else { serializer.writeInt(array.length); for (int ix=0; ix<array.length; ix++)serializer.writeObject(array[ix]); }
    }

        // Each field is written as a 4-byte field id, a type byte and the value; -1 ends the record.
        private static void handleWriteOfTemplateField(BufferedOutputStream outStream, CALrec calRec) throws Exception {
        boolean temp=true;
         // Start and end dates are written unconditionally. Every other field except the
         // description is optional.
         write4ByteInt(outStream, 1); outStream.write(7); writeDateType(outStream, calRec.apptStartDateTime);
         write4ByteInt(outStream, 3); outStream.write(7); writeDateType(outStream, calRec.apptEndDateTime);   
         if (calRec.primaryAlarm != null) { write4ByteInt(outStream, 5); outStream.write(18); writeIntegerType(outStream, calRec.primaryAlarm); }
         if (calRec.secondaryAlarm != null) { write4ByteInt(outStream, 6); outStream.write(18); writeIntegerType(outStream, calRec.secondaryAlarm); }
         if (calRec.repeat != null) { write4ByteInt(outStream, 7); outStream.write(8); writeRepeatItemType(outStream, calRec.repeat);
            // The repeat offset is appended to the repeat value, not written as its own field id.
            // It is a 'G' marker, descriptor 3 and a 4-byte int, and only appears when the offset
            // is nonzero.
            if (calRec.repeat.repeatOffset != 0) { outStream.write('G'); writeFieldDescriptor(outStream, (byte)3); write4ByteInt(outStream, calRec.repeat.repeatOffset); }
        }
         write4ByteInt(outStream, 8); outStream.write(0); writeStringType(outStream, calRec.description);
         if (calRec.note != null && calRec.note.length() > 0) { write4ByteInt(outStream, 9); outStream.write(0); writeStringType(outStream, calRec.note); }
         if (calRec.location != null && calRec.location.length() > 0) { write4ByteInt(outStream, 10); outStream.write(0); writeStringType(outStream, calRec.location); }
         if (calRec.status != 0) { write4ByteInt(outStream, 11); outStream.write(3); write4ByteInt(outStream, calRec.status); }
         // Fields equal to their default are left out: type 2, priority 10 and urgency "[". A
         // reader has to apply the same defaults when a field is absent.
         if (calRec.type != 2) { write4ByteInt(outStream, 12); outStream.write(3); write4ByteInt(outStream, calRec.type); }
         if (calRec.floating != null) { write4ByteInt(outStream, 13); outStream.write(9); writeFloatType(outStream, calRec.floating); }
         if (calRec.lastAdvanceGenerated != null) { write4ByteInt(outStream, 14); outStream.write(7); writeDateType(outStream, calRec.lastAdvanceGenerated); }
         if (calRec.icon != null && calRec.icon.length > 0) { write4ByteInt(outStream, 15); outStream.write(13); writeIntArray(outStream, calRec.icon); }
         // A font takes two fields: 65 holds the font string and 70 holds its size as a 4-byte
         // int.
         if (calRec.fontID != null) { write4ByteInt(outStream, 65); outStream.write(0); writeStringType(outStream, Prefs.getFontString(calRec.fontID));
             write4ByteInt(outStream, 70); outStream.write(3); write4ByteInt(outStream, calRec.fontID.getSize());
         }
         String cString;
         // A non-empty categoriesAsString is used unless it is just "Unfiled". Otherwise the names
         // are built from categories. Either way, "Unfiled" is never written as field 68.
         if (calRec.categoriesAsString != null && calRec.categoriesAsString.length()>0 && (calRec.categoriesAsString.length()>1 || !calRec.categoriesAsString.equalsIgnoreCase("Unfiled"))) { cString = calRec.categoriesAsString;}
         else cString = Category.getAllCategoryNames(calRec.categories);
         if (cString != null && cString.length() > 0 && !cString.equalsIgnoreCase("Unfiled"))
             { write4ByteInt(outStream, 68); outStream.write(0); writeStringType(outStream, cString); }
         if (calRec.link != null) { write4ByteInt(outStream, 18); outStream.write(12); writeLinkType(outStream, calRec.link); }
         if (calRec.advance != null) { write4ByteInt(outStream, 19); outStream.write(11);  writeAdvanceType(outStream, calRec.advance); }
         if (calRec.meeting != null) { write4ByteInt(outStream, 20); outStream.write(10); writeMeetingType(outStream, calRec.meeting); }
         if (calRec.customAlarm != null) { write4ByteInt(outStream, 21); outStream.write(14); writeCustomAlarmType(outStream, calRec.customAlarm); }
         // Colors are stored as the single int from getRGB, which carries alpha in the high byte
         // and red, green and blue below it.
         if (calRec.foreColor != null) { write4ByteInt(outStream, 66); outStream.write(18); writeIntegerType(outStream, calRec.foreColor.getRGB()); }
         if (calRec.backColor != null) { write4ByteInt(outStream, 67); outStream.write(18); writeIntegerType(outStream, calRec.backColor.getRGB()); }
         if (calRec.priority != 10) { write4ByteInt(outStream, 24); outStream.write(3); write4ByteInt(outStream, calRec.priority); }
         // urgency is dereferenced without a null check, so it must never be null here.
         if (!calRec.urgency.equalsIgnoreCase("[")) { write4ByteInt(outStream, 25); outStream.write(0); writeStringType(outStream, calRec.urgency); }
         // Boolean fields are written only when true, so their value byte is always 1. A missing
         // field means false.
         if (calRec.secret) { write4ByteInt(outStream, 26); outStream.write(1); outStream.write(calRec.secret?1:0); }
         if (calRec.shortDescription != null && calRec.shortDescription.length() > 0) { write4ByteInt(outStream, 27); outStream.write(0); writeStringType(outStream, calRec.shortDescription); }
         if (calRec.groupKey != null && calRec.groupKey.length() > 0) { write4ByteInt(outStream, 28); outStream.write(0); writeStringType(outStream, calRec.groupKey); }
         if (calRec.repeatParentUID != null) { write4ByteInt(outStream, 29); outStream.write(6); writeUniqueIDType(outStream, calRec.repeatParentUID); }
         if (calRec.isIrregularRepeatParent) { write4ByteInt(outStream, 30); outStream.write(1); outStream.write(calRec.isIrregularRepeatParent?1:0); }
         if (calRec.parentExceptionDate != null) { write4ByteInt(outStream, 31); outStream.write(7); writeDateType(outStream, calRec.parentExceptionDate); }
         if (calRec.customFields != null && calRec.customFields.length > 0) { write4ByteInt(outStream, 32); outStream.write(15); writeStringArray(outStream, calRec.customFields); }
         if (calRec.actionTags != null && calRec.actionTags.length() > 0) { write4ByteInt(outStream, 33); outStream.write(0); writeStringType(outStream, calRec.actionTags); }
         if (calRec.uniqueID != null) { write4ByteInt(outStream, 34); outStream.write(6); writeUniqueIDType(outStream, calRec.uniqueID); }
         if (calRec.creationDate != null) { write4ByteInt(outStream, 35); outStream.write(7); writeDateType(outStream, calRec.creationDate); }
         if (calRec.creator != null && calRec.creator.length() > 0) { write4ByteInt(outStream, 36); outStream.write(0); writeStringType(outStream, calRec.creator); }
         if (calRec.modificationDate != null) { write4ByteInt(outStream, 37); outStream.write(7); writeDateType(outStream, calRec.modificationDate); }
         if (calRec.modifier != null && calRec.modifier.length() > 0) { write4ByteInt(outStream, 38); outStream.write(0); writeStringType(outStream, calRec.modifier); }
         if (calRec.dirtyFlag) { write4ByteInt(outStream, 39); outStream.write(1); outStream.write(calRec.dirtyFlag ? 1 : 0); }
         if (calRec.internalField1 != 0) { write4ByteInt(outStream, 40); outStream.write(3); write4ByteInt(outStream, calRec.internalField1); }
         if (calRec.internalField2 != 0) { write4ByteInt(outStream, 41); outStream.write(3); write4ByteInt(outStream, calRec.internalField2); }
         if (calRec.internalField3 != 0) { write4ByteInt(outStream, 42); outStream.write(3); write4ByteInt(outStream, calRec.internalField3); }
         if (calRec.internalField4 != null && calRec.internalField4.length() > 0) { write4ByteInt(outStream, 43); outStream.write(0); writeStringType(outStream, calRec.internalField4); }
         if (calRec.internalField5 != 0) { write4ByteInt(outStream, 44); outStream.write(3); write4ByteInt(outStream, calRec.internalField5); }
         if (calRec.internalField6 != 0) { write4ByteInt(outStream, 45); outStream.write(3); write4ByteInt(outStream, calRec.internalField6); }
         if (calRec.deleted) { write4ByteInt(outStream, 46); outStream.write(1); outStream.write(calRec.deleted?1:0); }
         if (calRec.archive) { write4ByteInt(outStream, 47); outStream.write(1); outStream.write(calRec.archive ? 1 : 0); }
         if (calRec.isNewRecord) { write4ByteInt(outStream, 48); outStream.write(1); outStream.write(calRec.isNewRecord?1:0); }
         if (calRec.locked) { write4ByteInt(outStream, 49); outStream.write(1); outStream.write(calRec.locked?1:0); }
         if (calRec.editor != null && calRec.editor.length() > 0) { write4ByteInt(outStream, 50); outStream.write(0); writeStringType(outStream, calRec.editor); }
         if (calRec.webLink) { write4ByteInt(outStream, 51); outStream.write(1); outStream.write(calRec.webLink ? 1 : 0); }
         if (calRec.imagePath != null && calRec.imagePath.length() > 0) { write4ByteInt(outStream, 52); outStream.write(0); writeStringType(outStream, calRec.imagePath); }
         if (calRec.databaseID != 0) { write4ByteInt(outStream, 53); outStream.write(3); write4ByteInt(outStream, calRec.databaseID); }
         if (calRec.templateUID != null) { write4ByteInt(outStream, 54); outStream.write(6); writeUniqueIDType(outStream, calRec.templateUID); }
         if (calRec.internalField7 != null) { write4ByteInt(outStream, 55); outStream.write(16); writeByteArray(outStream, calRec.internalField7); }
         if (calRec.sequence != 0) { write4ByteInt(outStream, 56); outStream.write(3); write4ByteInt(outStream, calRec.sequence); }
         if (calRec.needsSyncToGoogle) { write4ByteInt(outStream, 57); outStream.write(1); outStream.write(calRec.needsSyncToGoogle?1:0); }
         if (calRec.internalField8 != null && calRec.internalField8.length() > 0) { write4ByteInt(outStream, 58); outStream.write(0); writeStringType(outStream, calRec.internalField8); }
         // temporaryUID must be non-null for the same reason. Field 63 is written before 59 to 61,
         // so ids are not emitted in ascending order.
         if (calRec.temporaryUID.length() > 0) { write4ByteInt(outStream, 63); outStream.write(0); writeStringType(outStream, calRec.temporaryUID); }
         if (calRec.thirdAlarm != null) { write4ByteInt(outStream, 59); outStream.write(18); writeIntegerType(outStream, calRec.thirdAlarm); }
         if (calRec.fourthAlarm != null) { write4ByteInt(outStream, 60); outStream.write(18); writeIntegerType(outStream, calRec.fourthAlarm); }
         if (calRec.fifthAlarm != null) { write4ByteInt(outStream, 61); outStream.write(18); writeIntegerType(outStream, calRec.fifthAlarm); }
         // idColumn is the only 8-byte integer field, marked with type byte 4.
         if (calRec.idColumn != 0) { write4ByteInt(outStream, 69); outStream.write(4); write8ByteInt(outStream, calRec.idColumn);
     }
         // The -1 field id ends the record. It must stay the last thing written, after every
         // optional field.
         write4ByteInt(outStream, -1);
    }



}
