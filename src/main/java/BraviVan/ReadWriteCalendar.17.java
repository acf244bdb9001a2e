package BraviVan;

import RaldeNor.MoreCommands;
import RaldeNor.PimlicalView;
import TaltaDex.FileSystemPaths;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Comparator;

public class ReadWriteCalendar {
	
	public static void handleImportTemplate(){
    	
		File importFile = null;
				
		//read old and new style files
		importFile = new File(Prefs.userPath + "PimlicalTemplateExport" + ".dat");
	
		// The newer export file takes priority. The older serialized PimlicalTemplates.dat is read
		// only when no PimlicalTemplateExport.dat is present.
		if (importFile.exists())
			handleImportTemplate_new(importFile);
		else{  //only read if PimlicalTemplates.dat exists
			
			ObjectInputStream iSerializer = null;
			try {
				importFile = new File(Prefs.userPath + "PimlicalTemplates" + ".dat");
				if (!importFile.exists()){
					DMB.displayMsgBox("No Template File Found To Import", "File Not Found", 1);
					return;
				}
				FileInputStream underlyingStream = new FileInputStream(importFile);
				iSerializer = new ObjectInputStream(underlyingStream);        			 
				
				int numberOfItems = iSerializer.readInt();
				boolean hasFieldDescriptors = false;
				// A leading -1 is a header marker, not a count. The source char and three version
				// bytes follow, then the real count. Field descriptors exist from version 3.4 on:
				// 3.4.x and 4.0.x give true, 3.3.x gives false.
				if (numberOfItems == -1){  //-1 means read in new version designation
					calendarSource = (char)iSerializer.read();
					calendarVersion[0] = iSerializer.read();
					calendarVersion[1] = iSerializer.read();
					calendarVersion[2] = iSerializer.read();
					hasFieldDescriptors = (calendarVersion[0] >  3 || (calendarVersion[0] == 3 && calendarVersion[1] >= 4));
					numberOfItems = iSerializer.readInt();
				}
				else{
					// A file with no header is taken as written on this platform at version 1.1.1,
					// so it is read without field descriptors.
					calendarSource = FileSystemPaths.platformName.charAt(0);  //assume calendar type means current platform
					calendarVersion[0] = 1;  //assume if no version designation, the calendar is vers 1.1.1
					calendarVersion[1] = 1;
					calendarVersion[2] = 1;
				}
				int templatesImported = 0;
				if (numberOfItems > 0){
					// templateIndex and indexKey are static fields so the error message can report
					// where reading stopped.
					for (templateIndex = 0; templateIndex < numberOfItems; templateIndex++){  	// for each template
						CALrec newTemplate = new CALrec();
						boolean duplicateTemplate;
						// A template's fields continue until a key of -1, which ends that record.
						while ((indexKey = iSerializer.readInt()) != -1)
							handleReadOfTemplateField_old(newTemplate, iSerializer, indexKey, hasFieldDescriptors);
						duplicateTemplate = false;
						String existingTemplate = "";
						// Duplicates are matched on uniqueID only. A matching incoming template is
						// skipped and the array keeps its size.
						if (PimlicalView.masterTemplateArray != null){
							for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)
								if (CalendarRecord.UniqueIDsAreEqual(PimlicalView.masterTemplateArray[ix].uniqueID,newTemplate.uniqueID)){
									duplicateTemplate = true;
									existingTemplate = PimlicalView.masterTemplateArray[ix].description;
									break;
								}
							if (!duplicateTemplate){
								// The array grows by one slot before the new template goes into
								// the last slot. Importing n templates therefore copies the array
								// n times.
								CALrec newArray [] = new CALrec[PimlicalView.masterTemplateArray.length + 1];
								System.arraycopy(PimlicalView.masterTemplateArray, 0, newArray, 0, PimlicalView.masterTemplateArray.length);
								PimlicalView.masterTemplateArray = newArray;
							}
						}
						else
							PimlicalView.masterTemplateArray = new CALrec[1];
						if (!duplicateTemplate){
							PimlicalView.masterTemplateArray[PimlicalView.masterTemplateArray.length - 1] = newTemplate;
							++templatesImported;
						}
						else
							DMB.displayMsgBox("Template to be imported (" + newTemplate.description + ") was ignored because its UniqueID matches that of this existing template: " + existingTemplate,
												"Duplicate Template", 2);
					}
				}
				iSerializer.close();
				iSerializer = null;
				DMB.displayMsgBox("Number of Templates Imported: " + templatesImported, "Templates", 1);
				// explodeTemplates runs only after the stream is closed and every record is
				// appended. It drops incomplete entries, links masters and subordinates, and sorts
				// the list.
				explodeTemplates();
				PimlicalView.pimView.setupTemplateList();
			}
			catch(Exception e){
				writeErrorFile("handleImportTemplate()", "Error Reading PimlicalTemplates.dat file.", e);
				DMB.displayMsgBox("Error Reading Imported Template File: " + e, "File Read Error", 0);
			}
			finally{
				if (iSerializer != null) try{iSerializer.close();}catch(Exception e){}			  //make sure it gets closed							  
			}
		}
    } // handleImportTemplate
	
	/**
	 * calendarSource and calendarVersion are overwritten by each old-style import and keep the
	 * last file's values afterwards.
	 */
	public static char calendarSource = '?';	//type of calendar this is ( W = Windows or M = Mac)
	public static int [] calendarVersion = {1,1,1};  //assume prior to 3.4
	private static int lastFieldDescriptor;
	private static BufferedInputStream inStream = null;
	private static int indexKey;
	private static int templateIndex;
    
    public static void handleImportTemplate_new(File importFile){
    	
    	inStream = null;
		try {
			FileInputStream underlyingStream = new FileInputStream(importFile);
			inStream = new BufferedInputStream(underlyingStream);        			 
				
			// The new format begins with a 4-byte template count. A count of zero or less imports
			// nothing but still runs explodeTemplates.
			int numberOfItems = read4ByteInt(inStream);

			int templatesImported = 0;
			if (numberOfItems > 0){
				for (templateIndex = 0; templateIndex < numberOfItems; templateIndex++){  	// for each template
					CALrec newTemplate = new CALrec();
					if (templateIndex == 37){
						int i = 1;
					}
					boolean duplicateTemplate;
					while ((indexKey = read4ByteInt(inStream)) != -1)
						handleReadOfTemplateField(newTemplate, inStream, indexKey);
					duplicateTemplate = false;
					String existingTemplate = "";
					if (PimlicalView.masterTemplateArray != null){
						for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)
							if (CalendarRecord.UniqueIDsAreEqual(PimlicalView.masterTemplateArray[ix].uniqueID,newTemplate.uniqueID)){
								duplicateTemplate = true;
								existingTemplate = PimlicalView.masterTemplateArray[ix].description;
								break;
							}
						if (!duplicateTemplate){
							CALrec newArray [] = new CALrec[PimlicalView.masterTemplateArray.length + 1];
							System.arraycopy(PimlicalView.masterTemplateArray, 0, newArray, 0, PimlicalView.masterTemplateArray.length);
							PimlicalView.masterTemplateArray = newArray;
						}
					}
					else
						PimlicalView.masterTemplateArray = new CALrec[1];
					if (!duplicateTemplate){
						PimlicalView.masterTemplateArray[PimlicalView.masterTemplateArray.length - 1] = newTemplate;
						++templatesImported;
					}
					else
						DMB.displayMsgBox("Template to be imported (" + newTemplate.description + ") was ignored because its UniqueID matches that of this existing template: " + existingTemplate,
											"Duplicate Template", 2);
				}
			}
			inStream.close();
			inStream = null;
			// explodeTemplates returns the size of the whole array, including templates that were
			// there before the import.
			int goodTemplates = explodeTemplates();
			DMB.displayMsgBox("Number of Valid Templates Imported: " + PimlicalView.masterTemplateArray.length + (goodTemplates < templatesImported ? "\nCorrupt Templates Found (and removed): " + (templatesImported - goodTemplates): ""),
					"Templates", 1);
			PimlicalView.pimView.setupTemplateList();
			
			// Preferences are rewritten after the template list changes. A failure is only logged,
			// and the import is still reported as done.
			if (!writeSystemPreferenceFile())
				writeErrorFile("handleImportTemplate-new()", "Error Writing SystemPreferences.dat file after importing new Templates", null);
		}
		catch(Exception e){
			writeErrorFile("handleImportTemplate-new()", "Error Reading PimlicalTemplateExport.dat file.", e);
			DMB.displayMsgBox("Error Reading Imported Template File at Template#: " + templateIndex + "\nindexKey: " + indexKey + ". LastFieldDescriptor: " + lastFieldDescriptor + "\n" + e,
								"File Read Error", 0);
		}
		finally{
			if (inStream != null) try{inStream.close();}catch(Exception e){}			  //make sure it gets closed							  
		}
	} // handleImportTemplate_new
	
    public static void saveAllTemplates(){
    	BufferedOutputStream outStream = null;
    	int numberOfTemplates = 0;
    	File newExportFile = new File(Prefs.userPath + "PimlicalTemplateExport" + ".dat");
    	File backupFile = new File(Prefs.userPath + "PimlicalTemplateExport" + ".bak");
    	// The previous export becomes the .bak file, and any older .bak is deleted first. Only one
    	// generation of backup is kept.
    	if (backupFile.isFile())
    		backupFile.delete();
    	if (newExportFile.isFile())
    		if (!newExportFile.renameTo(backupFile))
    			writeErrorFile("saveAllTemplates()", "Rename of PimlicalTemplateExport.dat to PimlicalTemplateExport.bak failed", null);
    	try{
			FileOutputStream underlyingStream = new FileOutputStream(newExportFile);
			outStream = new BufferedOutputStream(underlyingStream);
			// The count always comes first, including a 0 for an empty or null list, so readers
			// can rely on the 4-byte header.
			if (PimlicalView.masterTemplateArray != null && PimlicalView.masterTemplateArray.length != 0){
				write4ByteInt(outStream, PimlicalView.masterTemplateArray.length);
				for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)
					handleWriteOfTemplateField(outStream, PimlicalView.masterTemplateArray[ix]);
				numberOfTemplates = PimlicalView.masterTemplateArray.length;
			}
			else
				write4ByteInt(outStream, 0);
			DMB.displayMsgBox("Number of Templates Exported: " + numberOfTemplates + (numberOfTemplates > 0 ? "\nFile: " + newExportFile.getPath() : ""),
					"Templates", 1);
    	}
    	catch(Exception e){
    		writeErrorFile("SaveAllTemplatesError()", "", e);
    		DMB.displayMsgBox("Error writing out Templates Export File: " + e, "File Write Error", 0);
    	}
    	finally{
    		if (outStream != null) try{outStream.flush(); outStream.close();}catch(Exception e){;}
    	}
    } // saveAllTemplates
	
	public static int explodeTemplates(){
		if (PimlicalView.masterTemplateArray == null) return 0;
		
		//remove templates missing a description, start/end date or UniqueID
		int corruptEntries = 0;
		// Corrupt entries are nulled first and removed in one pass afterwards. Example: 10 entries
		// with 2 corrupt give a new array of 8.
		for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)
			if (PimlicalView.masterTemplateArray[ix].description == null || PimlicalView.masterTemplateArray[ix].description.length() == 0
				|| PimlicalView.masterTemplateArray[ix].apptStartDateTime == null || PimlicalView.masterTemplateArray[ix].apptEndDateTime == null
				|| PimlicalView.masterTemplateArray[ix].uniqueID == null || PimlicalView.masterTemplateArray[ix].uniqueID.uidString == null || PimlicalView.masterTemplateArray[ix].uniqueID.uidString.length() == 0){
				PimlicalView.masterTemplateArray[ix] = null;
				++corruptEntries;
			}
		int iy = 0;
		if (corruptEntries > 0){
			CALrec newArray [] = new CALrec[PimlicalView.masterTemplateArray.length - corruptEntries];
			for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)
				if (PimlicalView.masterTemplateArray[ix] != null)
					newArray[iy++] = PimlicalView.masterTemplateArray[ix];
			PimlicalView.masterTemplateArray = newArray;
			writeErrorFile("ExplodeTemplates()", "Number of Corrupt Templates removed: " + corruptEntries, null);
		}
		boolean subordinateTemplateInNewFormatFound = false;
		boolean masterFound = false;
		// This loop dereferences every slot, so it must run after compaction has removed the
		// nulls.
		for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++){
			PimlicalView.masterTemplateArray[ix].categories = Prefs.getCategoryArray(PimlicalView.masterTemplateArray[ix].categoriesAsString);
	    	// When no categories are found, the template gets category 0 (<uncategorized>), so
	    	// categories is never null afterwards.
	    	if (PimlicalView.masterTemplateArray[ix].categories == null){
	    		PimlicalView.masterTemplateArray[ix].categories = new int[1];
	    		PimlicalView.masterTemplateArray[ix].categories[0] = 0;  //default setting (<uncategorized>)
	    	}
			
			if (PimlicalView.masterTemplateArray[ix].actionTags.contains("MasterTemplate"))
				masterFound = true;
			else if (PimlicalView.masterTemplateArray[ix].templateUID != null){
				subordinateTemplateInNewFormatFound = true;
				// A subordinate whose master is missing loses its link. The sort then places it
				// among the unlinked templates.
				if (findAssociatedMaster(PimlicalView.masterTemplateArray[ix].templateUID) == null){  //remove links to missing masters
					PimlicalView.masterTemplateArray[ix].templateUID = null;
					writeTimeToDebugLog("Orphaned Subordinate Template found - link removed: " + PimlicalView.masterTemplateArray[ix].description);
				}
			}
		}
		
		// Sort order: unlinked templates come first, by description, then start date, then
		// uniqueID. Linked templates follow, grouped by their master's description, start date and
		// uniqueID. Within a group, the master comes before its subordinates.
		Comparator<CALrec>compareTemplates = new Comparator<CALrec>() {
			public int compare(CALrec object1, CALrec object2) {
				CALrec master1 = null, master2 = null;
				int t1;
				if (object1.templateUID == null && object2.templateUID != null)
					return -1;     //unlinked templates first
				if (object1.templateUID != null && object2.templateUID == null)
					return 1;     //linked templates after unlinked ones
				if (object1.templateUID != null){
					if ((t1 = object1.templateUID.toString().compareToIgnoreCase(object2.templateUID.toString())) != 0){
						if (object1.actionTags.contains("MasterTemplate") && object2.actionTags.contains("MasterTemplate")){
							if ((t1 = object1.description.compareToIgnoreCase(object2.description)) != 0)
								return t1;
						}
						else {
							if (object1.actionTags.contains("MasterTemplate"))
								master1 = object1;
							else
								master1 = findAssociatedMaster(object1.templateUID);
							if (object2.actionTags.contains("MasterTemplate"))
								master2 = object2;
							else
								master2 = findAssociatedMaster(object2.templateUID);
							if (master1 != null && master2 != null){
								if ((t1 = master1.description.compareToIgnoreCase(master2.description.toString())) != 0)
									return t1;
								return (t1 = master1.apptStartDateTime.compareDateTimeWith(master2.apptStartDateTime)) != 0 ? t1 : master1.uniqueID.toString().compareTo(master2.uniqueID.toString());
							}
							int i = 1;
						}
					}
					else if (object1.actionTags.contains("MasterTemplate"))
							return -1;  //same UID, so put master first
					else if (object2.actionTags.contains("MasterTemplate"))
							return 1;   //same UID, second is master, so put it first
				}
				if ((t1 = object1.description.compareToIgnoreCase(object2.description)) != 0)
					return t1;
				// The comparator requires apptStartDateTime to be set. Entries without it were
				// already removed above.
				if (object1 == null || object2 == null || object1.apptStartDateTime == null || object2.apptStartDateTime == null){
					int i = 1;
				}
				return (t1 = object1.apptStartDateTime.compareDateTimeWith(object2.apptStartDateTime)) != 0 ? t1 : object1.uniqueID.toString().compareTo(object2.uniqueID.toString());
			}
		};
		if (PimlicalView.masterTemplateArray.length > 1)
			Arrays.sort(PimlicalView.masterTemplateArray, 0, PimlicalView.masterTemplateArray.length, compareTemplates);
		
		// Old-style group links are converted only when masters exist and no subordinate carries a
		// templateUID yet. Once any link exists, this step never runs again.
		if (!subordinateTemplateInNewFormatFound && masterFound){
			if (MoreCommands.subscriptionPresent("Converting old M/S mechanism to new V-4.3 M/S Mechanism", false)){
				boolean conversionDone = false;
				for (int mx = 0; mx < PimlicalView.masterTemplateArray.length; mx++){
					// A master whose templateUID is already set has been handled, so each master
					// is converted at most once.
					if (PimlicalView.masterTemplateArray[mx].actionTags.contains("MasterTemplate") && PimlicalView.masterTemplateArray[mx].groupKey.length() > 0 && PimlicalView.masterTemplateArray[mx].templateUID == null){ //only do first as they're assigned
						PimlicalView.masterTemplateArray[mx].templateUID = (UniqueIDType)PimlicalView.masterTemplateArray[mx].uniqueID.clone();
						// groupKey is a comma-separated list. A subordinate joins the first master
						// sharing any group name, compared case-insensitively after trimming the
						// master's names.
						String groupListArray [] = PimlicalView.masterTemplateArray[mx].groupKey.split(",");
						for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++){
							if (!PimlicalView.masterTemplateArray[ix].actionTags.contains("MasterTemplate") && PimlicalView.masterTemplateArray[ix].groupKey.length() > 0){
								boolean inserted = false;
								String thisTemplateGroupListArray [] = PimlicalView.masterTemplateArray[ix].groupKey.split(",");
								for (int gx = 0; gx < groupListArray.length; gx++){
									for (int tx = 0; tx < thisTemplateGroupListArray.length; tx++)
										if (groupListArray[gx].trim().equalsIgnoreCase(thisTemplateGroupListArray[tx])){	 //groups match
											// SkipEdit is appended only once, with a comma
											// separator when other tags already exist.
											if (!PimlicalView.masterTemplateArray[ix].actionTags.contains("SkipEdit"))
												PimlicalView.masterTemplateArray[ix].actionTags += (PimlicalView.masterTemplateArray[ix].actionTags.length() > 0 ? "," : "") + "SkipEdit";
											PimlicalView.masterTemplateArray[ix].templateUID = (UniqueIDType)PimlicalView.masterTemplateArray[mx].uniqueID.clone();
											inserted = true;
											conversionDone = true;
											break;
										}
									if (inserted) break;
								}
							}
						}
					}
				}
				if (conversionDone)
					writeTimeToDebugLog("One or more M/S groups converted to use new M/S linking mechanism");
			}
		}
		if (masterFound){
			// Every master's templateUID is set to a copy of its own uniqueID, which is the key
			// findAssociatedMaster matches subordinates against.
			for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++)
				 if (PimlicalView.masterTemplateArray[ix].actionTags.contains("MasterTemplate"))
					 PimlicalView.masterTemplateArray[ix].templateUID = (UniqueIDType)PimlicalView.masterTemplateArray[ix].uniqueID.clone();
		}
		return PimlicalView.masterTemplateArray.length;
	} // explodeTemplates
	
	private static CALrec findAssociatedMaster(UniqueIDType uid){ //return master template linked by this UID
		if (uid == null)
			return null;
		// Only entries tagged MasterTemplate are considered, and the first match wins. A null uid
		// returns null without scanning.
		for (int jx = 0; jx < PimlicalView.masterTemplateArray.length; jx++)
			if (PimlicalView.masterTemplateArray[jx].actionTags.contains("MasterTemplate") && CalendarRecord.UniqueIDsAreEqual(PimlicalView.masterTemplateArray[jx].templateUID, uid))
				return PimlicalView.masterTemplateArray[jx];  //master
		return null; //not found
	}
	
}
