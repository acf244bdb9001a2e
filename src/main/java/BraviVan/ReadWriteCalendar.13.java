package BraviVan;
import RaldeNor.PimlicalView;
import GaldeVan.DatePicker;

import TaltaDex.FileOpenSaveDialog;
import TaltaDex.FileSystemPaths;
import TaltaDex.PimlicalFileIO;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.StringTokenizer;

// This file is an excerpt of the ReadWriteCalendar class. It covers importing a text date list,
// saving, importing and exporting filter files, and simple text file reading and writing.
// Members used here but declared elsewhere in the class:
//   public static void writeErrorFile(String errFile, String errString, Exception e)
//   public static int insertRecordIntoCache(CALrec calRec)
//   public static CALrec calGetRecord(int recordNumber)
//   private static void handleReadOfFilterField(Filter thisFilter, BufferedInputStream inStream, int indexKey) throws IOException, ClassNotFoundException
//   private static void handleReadOfFilterField_old(Filter thisFilter, ObjectInputStream iSerializer, int indexKey, boolean hasDescriptors) throws IOException, ClassNotFoundException
//   private static void handleWriteOfFilterField(BufferedOutputStream outStream, Filter thisFilter) throws Exception
//   public static InputStreamReader getInputStreamReader(File iFile)
//   public static OutputStreamWriter getOutputStreamWriter(File iFile, boolean append)
//   private static String readStringType(BufferedInputStream inStream) throws IOException
//   public static int read4ByteInt(BufferedInputStream inStream) throws IOException
//   private static void writeStringType(BufferedOutputStream outStream, String str) throws IOException
public class ReadWriteCalendar {

  public static char calendarSource = '?';
  public static int[] calendarVersion = {1,1,1};
  public static int totalRecordsInDatabase;
    //------------------------------------------------------------------------
  private static String lastImportPath = "";

  public static void importDateList() {
    BufferedReader in = null;
    String tString;

    String iPath = Prefs.userPath;
    if ( lastImportPath.length() > 0)
      iPath = lastImportPath;

    // prompt user for name of date file to import, put up the file chooser dialog
    File iFile = FileOpenSaveDialog.getFileToOpen( iPath, ".txt", "Open File with Date List" );
    if (iFile == null)
      return;  //User cancelled
    if (!iFile.exists()) {
      DMB.displayMsgBox(/*parent*/ null, "File: " + iFile.toString() + " Not found",
          "File Not Found", 0);
      return;
    }
    lastImportPath = iFile.getParent();

    int recordsRead = 0;
    try {
      in = new BufferedReader( getInputStreamReader(iFile));
      while (in.ready() == true) {
        String textLine = in.readLine().trim();
        if (textLine.length() == 0) //Skip blank lines
          continue;  // goes to next iteration of while
        CALrec calRec = new CALrec();
        DateType iDate;
        StringTokenizer str = new StringTokenizer (textLine, "|");
        if ( str.countTokens() < 3 ) {
          DMB.displayMsgBox(/*Parent*/ null,"Text Line improperly formatted:\n" +
              textLine, "Syntax Error in Import File", 0);
          continue;  // goes to next iteration of while
        }
        //Date
        iDate = DatePicker.getDateFromString(str.nextToken(), DateType.getDateRightNow());
        if (iDate == null)
          calRec.apptStartDateTime = DateType.getDateRightNow();
        else
          calRec.apptStartDateTime = iDate;
        //Time
        tString = str.nextToken().trim();
        if ( tString.equalsIgnoreCase("NoTime")) {
          calRec.apptStartDateTime.setUntimed();
        } else {
          iDate = DateType.getTimeFromString(tString, calRec.apptStartDateTime);
          if (iDate != null)
            calRec.apptStartDateTime = iDate;
        }

        calRec.apptEndDateTime = (DateType)calRec.apptStartDateTime.clone();
        //Description
        calRec.description = str.nextToken().trim();
        //Read further tokens up to total 3 depending on which is tag or not
        tString = "";
        if (str.hasMoreTokens()) {
          tString = str.nextToken().trim();  // Note or Tag
          if ( tString.startsWith("<") == false) {
            calRec.note = tString.trim();
            if (str.hasMoreTokens()) {
              tString = str.nextToken().trim();  // Location or Tag
              if ( tString.startsWith("<") == false) {
                calRec.location = tString.trim();
              }  //end location
            }  //end location
          }  //end if not tag, interpreted as a note
        }//end Note
        // Fetch more tokens, expecting tokens of type <category: xxxxx> or <duration: mmmm> etc.
        if (str.hasMoreTokens())
          tString = str.nextToken().trim();
        int endTag;
        while (tString.startsWith("<")) {
          endTag = tString.indexOf(">");
          if (endTag <= 0)
            break;
          String tag = tString.substring(1,endTag).trim();
          if (tag.toLowerCase().startsWith("category:")  ) {
            String cats = tag.substring("category:".length()).trim();
            if  ( cats.length() == 0) {
              DMB.displayMsgBox(/*Parent*/ null,"Category Tag has no category specified\n" +
                  textLine, "Syntax Error in Import File", 0);
            } else {
              calRec.categoriesAsString = cats;
              calRec.categories = Prefs.getCategoryArray(calRec.categoriesAsString);
            }
          } else if (tag.toLowerCase().startsWith("duration:")) {
            int seconds = DateType.getDurationInSeconds( tag.substring("duration:".length()).trim() );
            calRec.apptEndDateTime.adjustDateBySeconds(seconds);
          } else if (tag.toLowerCase().startsWith("alarm:")) {
            calRec.primaryAlarm = - DateType.getDurationInSeconds( tag.substring("alarm:".length()).trim() ).intValue();
          } else if (tag.toLowerCase().startsWith("float")) {

            calRec.floating = new FloatType();
            if ( tag.toLowerCase().contains("undated") == false)
              calRec.floating.dueDate = (DateType) calRec.apptStartDateTime.clone();
            calRec.floating.dueDate = (DateType) calRec.apptStartDateTime.clone();
          } else if (tag.toLowerCase().startsWith("groupkey:")) {
            calRec.groupKey = tag.substring("groupkey:".length()).trim();
          } else if (tag.toLowerCase().startsWith("short:")) {
            calRec.shortDescription = tag.substring("short:".length()).trim();
          } else if (tag.toLowerCase().startsWith("task")) {
            calRec.floating = new FloatType();
            if ( tag.toLowerCase().contains("undated") == false)
              calRec.floating.dueDate = (DateType) calRec.apptStartDateTime.clone();
            else {
              calRec.apptStartDateTime = DateType.getDateRightNow();
              calRec.apptEndDateTime = DateType.getDateRightNow();
            }
            calRec.floating.fromTasksDatabase = true;
            calRec.databaseID = 1;
          } else if (tag.toLowerCase().startsWith("repeat:")) {
            calRec.repeat = new RepeatItem();
            boolean badFreq[] = new boolean[1];  //hack to be able to pass by reference
            badFreq[0] = false;
            PimlicalFileIO.getvCalendarRepeatSpecification(calRec, tag.substring("repeat:".length()).trim(),
                badFreq);
          } else if (tag.toLowerCase().startsWith("priority:")) {
            if (tag.length() > "priority:".length()) {
              int prio = Prefs.readInteger(tag.substring("priority:".length()).trim());
              if (( prio < 9 ) || (prio == 10))
                calRec.priority = prio;
            }
          } else if (tag.toLowerCase().startsWith("urgency:")) {
            if (tag.length() > "urgency:".length()) {
              String let = tag.substring("urgency:".length(), "urgency:".length()+1).toUpperCase().trim();
              if ( (( let.charAt(0) >= 'A') && ( let.charAt(0) <= 'D') ) ||
                     let.equalsIgnoreCase("[")   )
                calRec.urgency = let;
            }
          } else if (tag.toLowerCase().startsWith("status:")) {
            int status = MiscUtilities.findIndexIntoStringArray(CALrec.statusStrings,
                tag.substring("status:".length()).trim());
            if (status >= 0)
              calRec.status = status;
          } else if (tag.toLowerCase().startsWith("advance:")) {
            if (calRec.floating == null) {
              calRec.advance = new AdvanceType();
              // advance is given in days
              calRec.advance.advanceSeconds = 86400
                   * Prefs.readInteger( tag.substring("advance:".length()).trim());
            }
          }
          if ( endTag >= tString.length())
            break;
          tString = tString.substring( endTag + 1).trim();
        }  // end fetch more tokens
        CalendarRecord.setAsNewRecord(calRec, true);
        insertRecordIntoCache(calRec);
        recordsRead++;
      } //end while more records

      in.close();
      FilterItemsForView.cacheArray = null;
      PimlicalView.repaintMainScreen();
      DMB.displayMsgBox(/*Parent*/ null,recordsRead + " record(s) imported from File:\n" +
          iFile.getName(), "File Import Complete", 1);
    }  //end try image read
    catch  (IOException ex) {
      DMB.displayMsgBox(/*Parent*/ null,"File Read Error on: " +
          iFile.toString() + Prefs.EOL + ex.toString(),
          "File Read Error", 0);
    }
  }  //end of method importDateList


  static public void saveAllFilters() {
    int savedFilters = 0;
    for (int ix = 0 ; ix < PimlicalView.filterArray.length ; ix++)
	if (saveFilter(ix, false))
	    savedFilters++;
    if (savedFilters > 0)
	DMB.displayMsgBox(/*Parent*/ null,"Number of Filters Exported: " + savedFilters,
          "Filter Export", 1);
  }


  public static boolean saveFilter(int selection, boolean savingOneFilter) {
    BufferedOutputStream outStream = null;

    if (selection == -1) //Make sure at least one is selected
      return false;
    Filter saveFilter = PimlicalView.filterArray[selection];
    String filePath = Prefs.userPath + saveFilter.filterName + ".flt";
    File cachedFilterFilePath = new File(filePath);
    try {
      FileOutputStream underlyingStream = new FileOutputStream(cachedFilterFilePath);
      outStream = new BufferedOutputStream(underlyingStream);
      writeStringType(outStream, "<PimlicalFilter>");

      handleWriteOfFilterField(outStream, saveFilter);
      outStream.close();
      if (savingOneFilter)
        DMB.displayMsgBox(/*Parent*/ null,"Filter saved as: " + cachedFilterFilePath.toString(),
            "Filter Saved", 1);
    } catch (Exception ex) {
      String eMsg = "File Write Error on: " +
          cachedFilterFilePath.toString() + Prefs.EOL + ex.getMessage();
      DMB.displayMsgBox(/*parent*/ eMsg, "System Problem", 0);
      CalendarRecord.updateAuditTrail(eMsg);
      try { outStream.close(); } catch (Exception e) { }
      return false;
    }
    return true;
  }  //end of method saveFilter()

  private static BufferedInputStream inStream = null;  // set to null when not in use



  static public void importFilterFile(File imFile, boolean logImport) {
    inStream = null;
    int indexKey = -2;
    String filterName = imFile.getPath();
    if (filterName.contains("."))
      filterName = filterName.substring(0, filterName.lastIndexOf("."));
    File iFile = new File(filterName + ".flt");
    if (iFile.exists() == false) {
      importFilterFile_old(filterName, logImport);
      return;
    }
    Filter newFilter = new Filter();
    try {
      FileInputStream underlyingStream = new FileInputStream(iFile);
      inStream = new BufferedInputStream(underlyingStream);

      String tag = ReadWriteCalendar.readStringType(inStream);
      //File created with new Filter format (includes <PimlicalFilter>)
      if (!tag.equals("<PimlicalFilter>")) {
        DMB.displayMsgBox("This file is not a filter file (corrupt or wrong format)",
            "System Problem", 0);
        inStream.close();
        return;
      }

      while (true) {
        indexKey = ReadWriteCalendar.read4ByteInt(inStream);

        if (indexKey == -1)   //break out on Null key
          break;
        handleReadOfFilterField(newFilter, inStream, indexKey);
      }
      inStream.close();
      inStream = null;
      File pFile = new File( Prefs.userPath + newFilter.filterName + ".dat");
      newFilter.hasCustomPreferenceFile = ( ! newFilter.filterName.equalsIgnoreCase("Default") &&
          pFile.exists());
      boolean filterFound = false;
      for (int ix = 0 ; ix < PimlicalView.filterArray.length ; ix++ ) {
        if (newFilter.filterName.equalsIgnoreCase(PimlicalView.filterArray[ix].filterName)) {
          PimlicalView.filterArray[ix] = newFilter;
          filterFound = true;
          break;
        }
      }
      if (!filterFound) {
        Filter[] newArray = new Filter[PimlicalView.filterArray.length + 1];
        System.arraycopy( PimlicalView.filterArray,  0, newArray,  0,  PimlicalView.filterArray.length);
        PimlicalView.filterArray = newArray;
        PimlicalView.filterArray[PimlicalView.filterArray.length - 1] = newFilter;
      }
      PimlicalView.setupFilterArray();
      if (logImport) {
        String fString = "'" + newFilter.filterName + "' ";
        if (filterFound)
          fString += "Imported Filter Replaced Existing Filter";
        else
          fString += "Filter Imported";
        DMB.displayMsgBox(fString, "Filters", 1);
      }
    } catch (Exception ex) {
      DMB.displayMsgBox("File Read Error on: " +
          iFile.toString() + " at index" + indexKey,
          "System Problem", 0);
      writeErrorFile("importFilterFile_old()", "File Read Error on: " +
          iFile.toString() + " at index" + indexKey, ex);

    } finally {
      if (inStream != null) {
        try { inStream.close(); } catch (Exception e) { }
      }
    }
  }  // end of importFilterFile()



  // Reads filter files in the older serialized (.fil) format
  private static void importFilterFile_old(String filterName, boolean logImport) {
    ObjectInputStream iSerializer = null;
    int indexKey = -2;
    boolean hasFieldDescriptors = false;
    File iFile = new File(filterName + ".fil");
    if (iFile.exists() == false) {
      DMB.displayMsgBox(/*parent*/ null, "Filter File Not Found: " + filterName, "Problem", 2);
      //Return to Select screen
      return;
    }
    Filter newFilter = new Filter();
    try {
      FileInputStream underlyingStream = new FileInputStream(iFile);
      iSerializer = new ObjectInputStream(underlyingStream);

      // Defaults used when the file carries no source/version header
      calendarVersion[0] = 3;
      calendarVersion[1] = 3;
      calendarVersion[2] = 1;
      calendarSource = FileSystemPaths.platformName.charAt(0);
      String tag = iSerializer.readUTF();
      if (tag.equals("<PimlicalFilterNew>")) {
        calendarSource = (char) iSerializer.read();
        calendarVersion[0] = iSerializer.read();
        calendarVersion[1] = iSerializer.read();
        calendarVersion[2] = iSerializer.read();
        hasFieldDescriptors = true;
      } else if (!tag.equals("<PimlicalFilter>")) {
        DMB.displayMsgBox(/*parent*/ null, "This File is not a filter file",
            "Not a Filter", 2 );
        iSerializer.close();
        return;
      }

      while (true) {
        indexKey = iSerializer.readInt();

        if (indexKey == -1)   //break out on Null key
          break;
        handleReadOfFilterField_old(newFilter, iSerializer, indexKey,  hasFieldDescriptors);
      }
      iSerializer.close();
      iSerializer = null;
      File pFile = new File( FileSystemPaths.getPreferenceFilePath() + newFilter.filterName + ".dat");
      newFilter.hasCustomPreferenceFile = ( ! newFilter.filterName.equalsIgnoreCase("Default") &&
          pFile.exists());
      boolean filterFound = false;
      for (int ix = 0 ; ix < PimlicalView.filterArray.length ; ix++ ) {
        if (newFilter.filterName.equalsIgnoreCase(PimlicalView.filterArray[ix].filterName)) {
          PimlicalView.filterArray[ix] = newFilter;
          filterFound = true;
          break;
        }
      }
      if (!filterFound) {
        Filter[] newArray = new Filter[PimlicalView.filterArray.length + 1];
        System.arraycopy( PimlicalView.filterArray,  0, newArray,  0,  PimlicalView.filterArray.length);
        PimlicalView.filterArray = newArray;
        PimlicalView.filterArray[PimlicalView.filterArray.length - 1] = newFilter;
      }
      PimlicalView.setupFilterArray();
      if (logImport) {
        String fString = "'" + newFilter.filterName + "'";
        if (filterFound)
          fString += "Imported Filter Replaced Existing Filter";
        else
          fString += "Filter Imported";
        DMB.displayMsgBox(fString, "Filters", 1);
      }
    } catch (Exception ex) {
      DMB.displayMsgBox("File Read Error on: " +
          iFile.toString() + " at index" + indexKey,
          "System Problem", 0);
      writeErrorFile("importFilterFile_old()", "File Read Error on: " +
          iFile.toString() + " at index" + indexKey, ex);

    } finally {
      if (iSerializer != null) {
        try { iSerializer.close(); } catch (Exception e) { }
      }
    }
  }  // end of importFilterFile() for old filter files



  public static int totalUndeletedItems () {
    int undeletedItems = 0;
    int dNumber;
    for (dNumber = 0; dNumber < totalRecordsInDatabase ; dNumber++ ) {
      CALrec calRec = calGetRecord(dNumber);
      if ( calRec.deleted == false)
        undeletedItems++;
    }
    return undeletedItems;
  }



  //returns true or false depending on success of writing
  public static boolean appendStringToPath(String stringToWrite, String thePathName) {
    BufferedWriter out = null;
    File fileToWrite = new File(thePathName);
    try {
      out = new BufferedWriter(getOutputStreamWriter(fileToWrite, true));
      out.write(stringToWrite);
      out.flush();
      out.close();
    } catch (Exception ex) {
      writeErrorFile("appendStringToPath()", "File Write Error: " +
          fileToWrite.toString(), ex);
      DMB.displayMsgBox(/*Parent*/ null,"File Append Error on: " +
          fileToWrite.toString(), "File Write Error", 0);
      try {out.close(); } catch (Exception e) {}
      return false;
    }
    return true;
  }


  //This method is only for trivial use.  It writes into the user directory,
  //deleting the file first if it is there.  No error
  //handling except for overall catch of exception.
  //returns true or false depending on success of writing
  public static boolean writeStringToFile(String stringToWrite, String theFileName) {
    BufferedWriter out = null;
    File fileToWrite = new File(Prefs.userPath + theFileName);
    if ( fileToWrite.exists())
      fileToWrite.delete();
    try {
      out = new BufferedWriter(getOutputStreamWriter(fileToWrite, false));
      out.write(stringToWrite);
      out.close();
    } catch (IOException ex) {
      DMB.displayMsgBox(/*Parent*/ null,"File Write/Delete/Creation Error on: " +
          fileToWrite.toString(), "File Write Error", 0);
      return false;
    }
    return true;
  }


  //Writes to the full path given; unlike the one above it does not
  //prepend the user directory.
  //returns true or false depending on success of writing
  public static boolean writeStringToPath(String stringToWrite, String thePathName) {
    BufferedWriter out = null;
    File fileToWrite = new File(thePathName);
    if ( fileToWrite.exists())
      fileToWrite.delete();
    try {
      out = new BufferedWriter(getOutputStreamWriter(fileToWrite, false));
      out.write(stringToWrite);
      out.close();
    } catch (IOException ex) {
      DMB.displayMsgBox("File Write/Delete/Creation Error on: " +
          fileToWrite.toString() + "\n"  + ex.getMessage());
      return false;
    }
    return true;
  }

  
  public static String readEntireFile(String theFullPath, int maxCharactersToRead) {
    String contents = "";
    BufferedReader in = null;

    File fileToRead = new File(theFullPath);
    if ((fileToRead.exists() == false) && ( theFullPath.contains("[Unfiled]"))) {
        theFullPath = theFullPath.substring(0, theFullPath.indexOf("[") ) + ".txt";
        fileToRead =  new File(theFullPath);
        if ( fileToRead.exists() == false)
          return "";
    }
    
    try {
      in = new BufferedReader(getInputStreamReader(fileToRead));
      while ((in.ready() == true) && ((maxCharactersToRead == 0) || ( contents.length() < maxCharactersToRead))) {
        if (contents.length() > 0)
          contents += "\n";
        contents += in.readLine();
      }
      in.close();
    } catch (IOException ex) {
      DMB.displayMsgBox(/*Parent*/ null, "File Read Error on: " +
          fileToRead.toString() + "\n" + ex.getMessage(), "File Read Error", 0);
    }
    if ((maxCharactersToRead > 0) && (contents.length() > maxCharactersToRead))
      return contents.substring(0, maxCharactersToRead);
    return contents;
  }


  //This method is only for trivial use, and returns only the first
  //line; it does not return other lines if they exist.
  //Returns null if the file is missing or nothing could be read.
  public static String readStringFromFile(String theFileName) {
    String contents = null;
    BufferedReader in = null;

    File fileToRead = new File(Prefs.userPath + theFileName);
    if (fileToRead.exists() == false)
      return null;
    try {
      in = new BufferedReader(getInputStreamReader(fileToRead));
      if (in.ready() == true)
        contents = in.readLine();
      in.close();
    } catch (IOException ex) {
      DMB.displayMsgBox(/*Parent*/ null, "File Read Error on: " +
          fileToRead.toString() + "\n" + ex.getMessage(), "File Read Error", 0);
      CalendarRecord.updateAuditTrail("File Read Error on: " +
          fileToRead.toString() + ". " + ex.getMessage());
    }
    return contents;
  }



}
