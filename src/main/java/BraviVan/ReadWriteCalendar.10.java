package BraviVan;

import MiviVio.AlarmDialog;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;

import GaldeVan.BackupRestoreDialog;
import TaltaDex.FileSystemPaths;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class writes the system preference file. Data goes first to a temporary file, which is then
 * renamed to SystemPreferences.dat, and the previous copy is kept as SystemPreferences.bak.
 */
public class ReadWriteCalendar {
  private static File prefPermanentFile;
  private static File prefTemporaryFile;

  /**
   * Reset to false each time a rename retry is scheduled.
   */
  private static boolean rPrefThreadAbort;

  /**
   * Set true on entry to a write and cleared on each path through the method that ends in a return
   * or a caught Exception.
   */
  public  static boolean writingSystemPreferenceFile = false;

  /**
   * Returns false after logging the error and showing a message box. Returns true on success or
   * when a write is already flagged as in progress.
   */
  public static synchronized boolean writeSystemPreferenceFile() {

    // Because the method is synchronized, another thread cannot be inside it at the same time.
    // This flag is public, so code elsewhere can read or set it. A skipped write returns true, so
    // callers cannot tell it apart from a completed one.
    if (writingSystemPreferenceFile) {
      writeErrorFile("writeSystemPreferenceFile()","Exiting because another thread is already writing the file",null);
      return true;
    }
    writingSystemPreferenceFile = true;

    BufferedOutputStream outStream = null;

    try {
      // Backups are taken from the files on disk before any of them is replaced.
      doPreferenceBackups(false);

      String tempFile = Prefs.userPath + FileSystemPaths.getTemporaryFilename() + ".dat";
      prefTemporaryFile = new File(tempFile);

      // A failed delete is only logged. FileOutputStream then opens the existing file, which
      // truncates it.
      if (prefTemporaryFile.exists()) {
        if(! prefTemporaryFile.delete()) {
          writeErrorFile("writeSystemPreferenceFile()", "Unable to delete old temp file: " + tempFile, null);
        }
      }

      FileOutputStream underlyingStream = new FileOutputStream(prefTemporaryFile);
      outStream = new BufferedOutputStream(underlyingStream);

      //Save priority Array data
      writeTabSlotTypeArray(outStream,PimlicalView.priorityArray);

      //Save time zone data
      if (DateType.timeZoneTable == null || DateType.timeZoneTable.length == 0) {
        // Each section is a 4-byte count followed by that many records. A null or empty table
        // writes 0, so the reader sees an empty section. Sections must stay in the order the
        // reader expects.
        write4ByteInt(outStream,0);
      } else {
        write4ByteInt(outStream,DateType.timeZoneTable.length);
        for (int ix=0; ix < DateType.timeZoneTable.length; ix++) {
          writeTimeZoneType(outStream,DateType.timeZoneTable[ix]);
        }
      }
      //Save dst rule data
      if (DstRule.dstRuleTable == null || DstRule.dstRuleTable.length == 0) {
        write4ByteInt(outStream,0);
      } else {
        write4ByteInt(outStream,DstRule.dstRuleTable.length);
        for (int ix=0; ix < DstRule.dstRuleTable.length; ix++) {
          writeDstRuleType(outStream,DstRule.dstRuleTable[ix]);
        }
      }

      //Template Data Begins

      if (PimlicalView.masterTemplateArray == null || PimlicalView.masterTemplateArray.length == 0) {
        write4ByteInt(outStream,0);
      } else {
        write4ByteInt(outStream,PimlicalView.masterTemplateArray.length);
        for (int ix=0; ix < PimlicalView.masterTemplateArray.length; ix++) {
          handleWriteOfTemplateField(outStream, PimlicalView.masterTemplateArray[ix]);
        }
      }

      write4ByteInt(outStream,PimlicalView.filterArray.length);
      for (int ix=0; ix < PimlicalView.filterArray.length; ix++) {
        handleWriteOfFilterField(outStream, PimlicalView.filterArray[ix]);
      }

      if (AlarmDialog.pendingSnoozeAlarmTable == null || AlarmDialog.pendingSnoozeAlarmTable.length == 0) {
        write4ByteInt(outStream,0);
      } else {
        // The count must match the records actually written, so a first pass skips null entries
        // and entries with a null uid. For example, a table of 5 with 2 null entries and 1 null
        // uid writes a count of 2, then 2 records.
        int pCount = 0;
        for (int ix=0; ix < AlarmDialog.pendingSnoozeAlarmTable.length; ix++) {
          if (AlarmDialog.pendingSnoozeAlarmTable[ix] != null) {
            if (AlarmDialog.pendingSnoozeAlarmTable[ix].uid != null) {
              pCount++;
            }
          }
        }
        write4ByteInt(outStream,pCount);
        for (int ix=0; ix < AlarmDialog.pendingSnoozeAlarmTable.length; ix++) {
          if (AlarmDialog.pendingSnoozeAlarmTable[ix] != null) {
            if (AlarmDialog.pendingSnoozeAlarmTable[ix].uid != null) {
              writePendingSnoozeAlarmType(outStream,AlarmDialog.pendingSnoozeAlarmTable[ix]);
            }
          }
        }
      }

      if (PimlicalView.pinnedDates == null || PimlicalView.pinnedDates.length == 0) {
        write4ByteInt(outStream,0);
      } else {
        write4ByteInt(outStream,PimlicalView.pinnedDates.length);
        for (int ix=0; ix < PimlicalView.pinnedDates.length; ix++) {
          writeDateType(outStream,PimlicalView.pinnedDates[ix]);
        }
      }

      writeTabSlotTypeArray(outStream,AlarmDialog.savedTabsOfLastAlarm);

      //Category Data Begins
      for (int ix=0; ix < Category.numberOfCategories; ix++) {
        // Null names are replaced in the live categoryArray before anything is written, so
        // writeCategoryType always receives a name.
        if (Category.categoryArray[ix].categoryName == null) {
          writeErrorFile("writeSystemPreferenceFile()","Category Array["+ix+"] was null",null);
          Category.categoryArray[ix].categoryName =  "NoName";
        }
      }

      write4ByteInt(outStream,Category.numberOfCategories);
      // The ID array is always written as exactly 512 entries, whatever numberOfCategories is.
      // categoryIDArray must have at least 512 elements, and the reader must read 512.
      for (int ix=0; ix < 512; ix++) {
        write4ByteInt(outStream,Category.categoryIDArray[ix]);
      }

      // Unlike the ID array, these two sections hold only numberOfCategories entries.
      for (int ix=0; ix < Category.numberOfCategories; ix++) {
        write4ByteInt(outStream,Category.categorySortArray[ix]);
      }

      for (int ix=0; ix < Category.numberOfCategories; ix++) {
        writeCategoryType(outStream,  Category.categoryArray[ix]);
      }

      //Dialog Size and Location Data Begins

      write4ByteInt(outStream,DialogSizes.dialogSizePrimaryArray.length);
      for (int ix=0; ix < DialogSizes.dialogSizePrimaryArray.length; ix++) {
        // Only height and width are copied into a new JDimension. It is null when the entry or its
        // dim is missing. A null entry writes position 0,0, but an entry with a null dim still
        // writes its own x and y.
        JDimension dim = new JDimension();
        if (DialogSizes.dialogSizePrimaryArray[ix] == null || DialogSizes.dialogSizePrimaryArray[ix].dim == null) {
          dim = null;
        } else {
          dim.height = DialogSizes.dialogSizePrimaryArray[ix].dim.height;
          dim.width  = DialogSizes.dialogSizePrimaryArray[ix].dim.width;
        }
        writeJDimensionType(outStream,dim);
        if (DialogSizes.dialogSizePrimaryArray[ix] == null) {
          write4ByteInt(outStream,0);
          write4ByteInt(outStream,0);
        } else {
          write4ByteInt(outStream,DialogSizes.dialogSizePrimaryArray[ix].x);
          write4ByteInt(outStream,DialogSizes.dialogSizePrimaryArray[ix].y);
        }
      }

      if (PimlicalView.groupNamesArray == null || PimlicalView.groupNamesArray.length == 0) {
        write4ByteInt(outStream,0);
      } else {
        write4ByteInt(outStream,PimlicalView.groupNamesArray.length);
        for (int ix=0; ix < PimlicalView.groupNamesArray.length; ix++) {
          writeStringType(outStream,PimlicalView.groupNamesArray[ix]);
        }
      }

      // The count 29 must equal the number of savedObjectArray slots written below (0 through 28).
      // The reader depends on this fixed layout, so adding a slot means changing this number too.
      write4ByteInt(outStream,29);
      // Each cast runs before the write call. A wrong type or a too-short array therefore throws
      // before any bytes for that slot are written, and the catch writes the slot's null form
      // instead. The slot count stays fixed either way.
      try {
        writeDateType (outStream, (DateType)   MoreCommands.savedObjectArray[0]);   //0
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeDateType (outStream, (DateType) null);
      }
      try {
        writeJDimensionType (outStream, (JDimension) MoreCommands.savedObjectArray[1]);  //1
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeJDimensionType (outStream, (JDimension) null);
      }
      try {
        writeIntegerType (outStream,(Integer)MoreCommands.savedObjectArray[2]);  //2
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType (outStream,(Integer)null);
      }
      try {
        writeStringType(outStream,(String)MoreCommands.savedObjectArray[3]); //3
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeStringType(outStream,(String)null);
      }

      try {
        writeDateType (outStream, (DateType) MoreCommands.savedObjectArray[4]);   //4
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeDateType (outStream, (DateType) null);
      }
      try {
        writeDateType (outStream, (DateType) MoreCommands.savedObjectArray[5]);   //5
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeDateType (outStream, (DateType) null);
      }
      try {
        writeDateType (outStream, (DateType) MoreCommands.savedObjectArray[6]);   //6
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeDateType (outStream, (DateType) null);
      }
      try {
        writeIntegerType(outStream,(Integer)MoreCommands.savedObjectArray[7]); //7
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType(outStream,(Integer)null);
      }
      try {
        writeIntegerType(outStream,(Integer)MoreCommands.savedObjectArray[8]); //8
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType(outStream,(Integer)null);
      }
      try {
        writeStringArray(outStream,(String[])MoreCommands.savedObjectArray[9]);  //9
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeStringArray(outStream,(String[])null);
      }
      try {
        writeIntegerType(outStream,(Integer)MoreCommands.savedObjectArray[10]);  //10
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType(outStream,(Integer)null);
      }
      try {
        writeDateType(outStream,(DateType)MoreCommands.savedObjectArray[11]); //11
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeDateType(outStream,(DateType)null);
      }
      try {
        writeDateType(outStream,(DateType)MoreCommands.savedObjectArray[12]); //12
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeDateType(outStream,(DateType)null);
      }
      try {
        writeIntegerType(outStream,(Integer)MoreCommands.savedObjectArray[13]);  //13
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType(outStream,(Integer)null);
      }

      try {
        // Unboxing a null Long throws NullPointerException, so a null slot is also written as 0
        // and logged as a wrong type.
        write8ByteInt(outStream,(Long)MoreCommands.savedObjectArray[14]);        //14
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        write8ByteInt(outStream,0L);
      }
      try {
        write8ByteInt(outStream,(Long)MoreCommands.savedObjectArray[15]);        //15
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        write8ByteInt(outStream,0L);
      }
      try {
        writeIntegerType(outStream,(Integer)MoreCommands.savedObjectArray[16]);  //16
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType(outStream,(Integer)null);
      }
      try {
        writeStringType(outStream,(String)MoreCommands.savedObjectArray[17]);    //17
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeStringType(outStream,(String)null);
      }
      try {
        writeStringType(outStream,(String)MoreCommands.savedObjectArray[18]);    //18
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeStringType(outStream,(String)null);
      }
      try {
        writeIntegerType(outStream,(Integer)MoreCommands.savedObjectArray[19]);  //19
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element was Wrong Type and being set to Null",e);
        writeIntegerType(outStream,(Integer)null);
      }

      try {
        writeDateType(outStream,(DateType)MoreCommands.savedObjectArray[20]);    //20
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 20 was Wrong Type and being set to Null",e);
        writeDateType(outStream,null);
      }
      try {
        write8ByteInt(outStream, (Long)MoreCommands.savedObjectArray[21]);       //21
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 21 was Wrong Type and being set to Zero",e);
        write8ByteInt(outStream, (long) 0);
      }
      try {
        writeStringType(outStream,(String)MoreCommands.savedObjectArray[22]);    //22
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 22 was Wrong Type and being set to Null",e);
        writeStringType(outStream,null);
      }
      try {
        write8ByteInt(outStream, (Long)MoreCommands.savedObjectArray[23]);       //23
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 23 was Wrong Type and being set to Zero",e);
        write8ByteInt(outStream, (long) 0);
      }
      try {
        write8ByteInt(outStream, (Long)MoreCommands.savedObjectArray[24]);       //24
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 24 was Wrong Type and being set to Zero",e);
        write8ByteInt(outStream, (long) 0);
      }
      try {
        writeDateType(outStream,(DateType)MoreCommands.savedObjectArray[25]); //25
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 25 was Wrong Type and being set to Null",e);
        writeDateType(outStream, null);
      }

      try {
        writeDateType(outStream,(DateType)MoreCommands.savedObjectArray[26]); //26
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 26 was Wrong Type and being set to Null",e);
        writeDateType(outStream, null);
      }

      try {
        writeDateType(outStream,(DateType)MoreCommands.savedObjectArray[27]); //27
      } catch (Exception e) {
        writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 27 was Wrong Type and being set to Null",e);
        writeDateType(outStream, null);
      }

      try {
        // The Boolean is stored as a 2-byte 1 or 0. A null value throws on unboxing and is written
        // as 0 (false). The null check below keeps that case out of the error log.
        write2ByteInt(outStream,((Boolean)MoreCommands.savedObjectArray[28]).booleanValue()?1:0);
      } catch (Exception e) {
        if (MoreCommands.savedObjectArray[28] != null) {
          writeErrorFile("writeSystemPreferenceFile()","SavedObjectArray Element 28 was Wrong Type and being set to False",e);
        }
        write2ByteInt(outStream, 0);
      }

      // This uses the same record layout as the primary dialog sizes and comes after the saved
      // object slots.
      write4ByteInt(outStream,DialogSizes.dialogSizeSecondaryArray.length);
      for (int ix=0; ix < DialogSizes.dialogSizeSecondaryArray.length; ix++) {
        JDimension dim = new JDimension();
        if (DialogSizes.dialogSizeSecondaryArray[ix] == null || DialogSizes.dialogSizeSecondaryArray[ix].dim == null) {
          dim = null;
        } else {
          dim.height = DialogSizes.dialogSizeSecondaryArray[ix].dim.height;
          dim.width  = DialogSizes.dialogSizeSecondaryArray[ix].dim.width;
        }
        writeJDimensionType(outStream,dim);
        if (DialogSizes.dialogSizeSecondaryArray[ix] == null) {
          write4ByteInt(outStream,0);
          write4ByteInt(outStream,0);
        } else {
          write4ByteInt(outStream,DialogSizes.dialogSizeSecondaryArray[ix].x);
          write4ByteInt(outStream,DialogSizes.dialogSizeSecondaryArray[ix].y);
        }
      }

      //imported Calendar Data Begins
      if (GoogleCalendarIO.googleCalendars == null || GoogleCalendarIO.googleCalendars.length == 0) {
        write4ByteInt(outStream,0);
      } else {
        write4ByteInt(outStream,GoogleCalendarIO.googleCalendars.length);
        for (int ix=0; ix < GoogleCalendarIO.googleCalendars.length; ix++) {
          writeImportedCalendarType(outStream,GoogleCalendarIO.googleCalendars[ix]);
        }
      }

      //Verification Data
      write4ByteInt(outStream,0x12345678);

      // The stream is closed here so all buffered bytes reach the temporary file before it is
      // renamed.
      outStream.close();

      String filePath = Prefs.userPath + "SystemPreferences"+".dat";
      prefPermanentFile = new File(filePath);

      //Deal with Permanent File and Backup File Stuff
      if (prefPermanentFile.exists()) {
        File backup = new File(Prefs.userPath + "SystemPreferences"+".bak");

        // If deleting old Backup fails, give error msg but continue
        if (backup.exists()) {
          if (!backup.delete()) {
            writeErrorFile("writeSystemPreferenceFile(1)", "Failed to delete backup: " + backup.getPath(), null);
          }
        }

        // If rename of primary to backup fails, note error but continue
        if (!prefPermanentFile.renameTo(backup)) {
          writeErrorFile("writeSystemPreferenceFile(2)", "Failed to rename " + prefPermanentFile.getPath() + " to " + backup.getPath(), null);
        }
      }

      // Rename temporary file to primary
      if (!prefTemporaryFile.renameTo(prefPermanentFile)) {

        // These flags are cleared before the retry is scheduled. The exception then sends control
        // to the catch, which reports failure and returns false even if the delayed retry later
        // succeeds. prefTemporaryFile stays set on this path.
        writingSystemPreferenceFile = false;
        rPrefThreadAbort = false;

        launch_rPrefRenameThread();

        throw new Exception("Failed to rename " + prefTemporaryFile.getPath() + " to " + prefPermanentFile.getPath());
      }
      prefTemporaryFile = null; //Permanent File now exists so get rid of this
      writingSystemPreferenceFile = false;
      return true;
    } catch (Exception e) {
      writeErrorFile("writeSystemPreferenceFile()","Error writing SystemPreferences.dat file",e);
      String errMsg = "Error writing SystemPreferences.dat file: "+e.toString();
      DMB.displayMsgBox(errMsg,"File Write Error",0);
      // outStream is null if the failure came before the stream was opened. In that case close()
      // throws, and the exception is swallowed here.
      try {outStream.close();} catch (Exception e1) {}
      writingSystemPreferenceFile = false;
      return false;
    }//catch

  }//writeSystemPreferenceFile
  //==========================================//
  //                                          //
  //      doPreferenceBackups                 //
  //                                          //
  //==========================================//

  public static void doPreferenceBackups(boolean forceIt) {
    //Backup the default system preference file
    String filePath = Prefs.userPath + "SystemPreferences" + ".dat";
    // This backs up SystemPreferences.dat, then Default.txt, then each filter's own .txt file.
    // forceIt is passed through unchanged to every backup call.
    BackupRestoreDialog.doFileBackups(filePath,forceIt);
    //Backup the initial filter preference file used for all Filters
    String prefsPath = Prefs.userPath + "Default" + ".txt";
    BackupRestoreDialog.doFileBackups(prefsPath,forceIt);
    //Backup the Filter specific Filter preference files
    for (int ix=0; ix < PimlicalView.filterArray.length; ix++) {
      // Only filters marked as having a custom preference file are considered. A file that does
      // not exist on disk is skipped.
      if (PimlicalView.filterArray[ix].hasCustomPreferenceFile) {
        prefsPath = Prefs.userPath + PimlicalView.filterArray[ix].filterName + ".txt";
        File pFile = new File(prefsPath);
        if (pFile.exists() && (! prefsPath.equalsIgnoreCase("Default"))) {
          BackupRestoreDialog.doFileBackups(prefsPath,forceIt);
        }
      }
    }
    return;
  }
  //==========================================//
  //                                          //
  //      launch_rPrefRenameThread            //
  //                                          //
  //==========================================//

  // Retries the rename of the temporary preference file after a one second delay
  private static void launch_rPrefRenameThread() {

    // The retry runs on a pool thread after 1000 ms, outside the lock held by
    // writeSystemPreferenceFile. rTryPrefRename is called once per scheduled task.
    ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);

    executor.schedule(new Runnable() {
        public void run() {rTryPrefRename();}
      }, 1000, TimeUnit.MILLISECONDS);

  }//launch_rPrefRenameThread

}//ReadWriteCalendar
