/*
 * Copies calendar, contacts and memo data files between the desktop and a USB device reached
 * through a DeviceManager. Each operation builds its own DeviceManager (getInstance,
 * createInstance, scanDevices), except testforMTPDevice in development mode, and then takes one
 * device from the device list. Downloads fetch a main .dat file and then its companion _updates
 * file if the device has one. Uploads send the main file and then delete the device's _updates
 * file. Nonzero transfer result codes are shown to the user by showError, which looks them up in
 * the two parallel tables.
 */
package BraviVan;

import RaldeNor.PimlicalView;

import TaltaDex.FileSystemPaths;

import java.io.File;
import java.util.Iterator;

import jpmp.device.UsbDevice;
import jpmp.manager.DeviceManager;
import jpmp.notifier.IDeviceTransferNotifier;

public class MTPSupport {

	// MTP result codes, parallel to mtpErrorMessages
	private static long[] mtpErrors = {0L, 1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 1000L, 2000L};
	/**
	 * Both arrays hold 15 entries in the same order, because showError uses the position of a code
	 * in mtpErrors to pick its message; adding a code to one array without the other shifts every
	 * message after it.
	 */
	private static String[] mtpErrorMessages = {"Success", "Unknown Device", "File Not Found",
		 "Folder Not Found", "Folder Not Empty", "MetaData Property", "Invoke Method",
		 "Initialize Device Manager", "Device Not Mounted", "Path Exists", "MTP not Available",
		 "MSC not Available", "Wrong Parameter", "Unknown Error", "Not Implemented"
	};
	
	/**
	 * testforMTPDevice(localCalendarPath, calendarName)
	 * 
	 * This method is responsible for creating the
	 * device manager and copying the calender file from the Android
	 * device as well as the updates file. The updates file
	 * might not exist, in which case only the calendar file is copied.
	 * 
	 * @return true for success, false otherwise
	 */
	public static boolean testforMTPDevice(String localCalendarPath, String calendarName) {
		
		DeviceManager dm = null;
		UsbDevice usbdev = null;
		String fileToGet;
		long result;
		
		// In development mode device discovery is skipped entirely, so dm and usbdev stay null for
		// the rest of the method.
		if (!PimlicalView.runningInDevelopmentMode) {
			
			try {
				
		        dm = DeviceManager.getInstance();
		        dm.createInstance();
		        dm.scanDevices(); 
		        
		    } catch (Throwable e) {
		    	
		    	ReadWriteCalendar.writeErrorFile("testforMTPDevice()", "Could not create Device Manager: " + e.getMessage(), null);
		        return false;
		    }
			
			// Only the device under the first key the iterator yields is used. An empty list
			// returns false without any message.
			Iterator<String> it = dm.getDeviceList().keySet().iterator();
	
			if (!it.hasNext())
				return false;
			
			String devkey = (String) it.next();
			usbdev = (UsbDevice) dm.getDeviceList().get(devkey);
			if (usbdev == null) {
				
				DMB.displayMsgBox("No MTP Devices found");
				return false;
			}
		
		}
		
		// The local download folder is created if missing; otherwise every plain file in it is
		// deleted, subfolders excepted, so an updates file left there by an earlier run does not
		// survive when the device no longer has one.
		File aFile = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + 
				"PimlicalCalendars" + FileSystemPaths.osFilePathSeparator);

		if (!aFile.exists()) {
			aFile.mkdirs();
		} else {
			
			File[] listOfFiles = aFile.listFiles();
			for (int i = 0; i < listOfFiles.length; ++i) {
				
				if (listOfFiles[i].isFile())
					listOfFiles[i].delete();
			}
		}
		
		// Grab the Android Calendar
		//
		fileToGet = "/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" + 
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalCalendars" + FileSystemPaths.networkFilePathSeparator + calendarName + ".dat";

		// A nonzero code is always shown. Codes 2 (File Not Found) and 3 (Folder Not Found) still
		// fall through to the download attempt, and any other code ends the method with false.
		result = usbdev.existFile(fileToGet);
		if (result != 0L) {

			showError(fileToGet, result);
			
			if ((result == 2L) ||
				(result == 3L)) {
				
				; // Continue on
				
			} else {

				return false;
			}
		}

		// The argument order is local destination first, then device source; the notifier only
		// logs progress to the console.
		result = usbdev.getFile(
				localCalendarPath,
				fileToGet,
				new IDeviceTransferNotifier() {

					@Override
					public void notifyBegin(long l) {

						System.out.println("Beginning: "+l);
					}
					@Override
					public void notifyCurrent(long l) {

						System.out.println("Current: "+l);
					}

					@Override
					public void notifyEnd() {

						System.out.println("Ending: ");
					}
					// This notifier returns false every time the transfer polls for an abort, so
					// the transfer carries on.
					@Override
					public boolean getAbort() {
						
						return false;
					}
				}
		);
			
		// A failed download is only reported; the method still goes on to look for the updates
		// file.
		if (result != 0L)
			showError(fileToGet, result);
				
		fileToGet = "/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" + 
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalCalendars" + FileSystemPaths.networkFilePathSeparator + calendarName + "_updates" + ".dat";

		// Code 2 (File Not Found) means there are no pending updates, which counts as success. Any
		// other nonzero code is shown and returns false.
		result = usbdev.existFile(fileToGet);
		if (result != 0L) {

			if (result == 2L) {

				dm.releaseInstance();
				return true;
				
			} else {

				showError(fileToGet, result);
				return false;
			}
		}

		// The local updates path is the calendar path with its extension replaced, so
		// "C:\cal\Work.dat" becomes "C:\cal\Work_updates.dat". The path must contain a dot, since
		// a lastIndexOf of -1 makes substring throw.
		String localCalendarDribble = localCalendarPath.substring(0, localCalendarPath.lastIndexOf(".")) + "_updates" + ".dat";
		
		result = getFileFromAndroid(usbdev, localCalendarDribble, fileToGet);
		if (result != 0L)
			showError(fileToGet, result);
		
		dm.releaseInstance();
		return true;
	}
	
	/**
	 * Does a linear search of mtpErrors for the code and shows the message at the same index. For
	 * example, 9 finds index 9, "Path Exists", and 1000 finds index 13, "Unknown Error".
	 */
	private static void showError(String fName, long result) {
		
		boolean errorFound = false;
		
		for (int ix = 0; ix < mtpErrors.length; ++ix) {
			
			if (mtpErrors[ix] == result) {
				
				DMB.displayMsgBox("Error accessing file: " + fName + 
						": " + mtpErrorMessages[ix]);
				errorFound = true;
				break;
			}
		}
		
		// Codes outside the table, for example 42, are shown with the raw number as "Unidentified
		// Error Condition: 42".
		if (!errorFound) {
			
			DMB.displayMsgBox("Error accessing file: " + fName + 
					": " + "Unidentified Error Condition: " + result);
		}
		
		return;
	}
	
	/**
	 * Makes sure the named calendar exists on the device. If the device check returns anything but
	 * 0, an empty calendar file is written on the desktop and then sent to the device. Nothing is
	 * returned, and problems are reported only through the error file or message boxes.
	 */
	public static void createNewCalendar(String calendarName) {
		
		DeviceManager dm = null;

		try {
				
			dm = DeviceManager.getInstance();
			dm.createInstance();
			dm.scanDevices();

		} catch (Throwable e) {

			ReadWriteCalendar.writeErrorFile("createNewCalendar()", "Could not create Device Manager: " + e.getMessage(), null);
			return;
		}
			
		Iterator<String> it = dm.getDeviceList().keySet().iterator();

		if (!it.hasNext())
			return;
		
		String devkey = (String) it.next();
		UsbDevice usbdev = (UsbDevice) dm.getDeviceList().get(devkey);
		
		String fileToCreateOnAndroid =	"/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" + 
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalCalendars" + FileSystemPaths.networkFilePathSeparator + calendarName + ".dat";
		
		// Any nonzero code, not only File Not Found, triggers the create-and-send path. A result
		// of 0 leaves the device file untouched.
		long result = usbdev.existFile(fileToCreateOnAndroid);
		if (result != 0L) {
			
			String fileToCreateOnDesktop = Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator +
					"PimlicalCalendars" + FileSystemPaths.osFilePathSeparator +
					calendarName + ".dat";
			
			// The empty file is written into the desktop Android calendars folder first, because
			// sendFileToAndroid can only upload an existing local file.
			if (ReadWriteCalendar.writeEmptyCalendarFile(new File(fileToCreateOnDesktop))) {
				
				result =
					sendFileToAndroid(
							usbdev,
							fileToCreateOnDesktop,
							fileToCreateOnAndroid);
				
				if (result != 0L)
					showError(fileToCreateOnAndroid, result);
				
			} else {
				
				DMB.displayMsgBox("Cannot Create Empty Calendar File on Desktop: " + calendarName);
				return;
			}
		}
	}

	/**
	 * Sends the local calendar and the notify file to the device, then deletes the device's
	 * updates file. A failed calendar send returns false and keeps the updates file; a failed
	 * notify send is just shown.
	 */
	public static boolean copyCalendarFileBackToMTPDevice(String localCalendarPath, String notifyFile) {
		
		DeviceManager dm = null;
		
		try {
			
	        dm = DeviceManager.getInstance();
	        dm.createInstance();
	        dm.scanDevices(); 
	        
	    } catch (Throwable e) {
	    	
	    	ReadWriteCalendar.writeErrorFile("copyCalendarFileBackToMTPDevice()", "Could not create Device Manager: " + e.getMessage(), null);
	        return false;
	    }
		
		Iterator<String> it = dm.getDeviceList().keySet().iterator();

		if (!it.hasNext())
			return false;
		
		String devkey = (String) it.next();
		UsbDevice usbdev = (UsbDevice) dm.getDeviceList().get(devkey);
		if (usbdev == null)
			return false;
		
		// Derives the calendar name from the file name by cutting off the last separator and the
		// trailing four characters. With separator "\" and "C:\cal\Work.dat" this gives "Work".
		// The path is expected to end in ".dat".
		String calendarName = localCalendarPath.substring(localCalendarPath.lastIndexOf(FileSystemPaths.osFilePathSeparator) + 1, localCalendarPath.length() - ".dat".length());

		// PUT BACK THE UPDATED ANDROID CALENDAR
		//
		String fileToSend =	"/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" + 
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalCalendars" + FileSystemPaths.networkFilePathSeparator + calendarName + ".dat";
		
		long result =
				sendFileToAndroid(
						usbdev,
						localCalendarPath,
						fileToSend);

		// The manager is released before this early return; later steps would otherwise run
		// against a device whose calendar was not updated.
		if (result != 0L) {
			showError(fileToSend, result);
			dm.releaseInstance();
			return false;
		}

		// SEND THE NOTIFY FILE THAT TELLS THE ANDROID APP WE HAVE DONE
		// THIS PUT.
		fileToSend =	"/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" +
				FileSystemPaths.networkFilePathSeparator + notifyFile;
		
		// Unlike the calendar, the notify file is read straight from Prefs.userPath and placed
		// directly in the app's root folder on the device, not in the calendars subfolder.
		result =
			sendFileToAndroid(
					usbdev,
					Prefs.userPath + notifyFile,
					fileToSend);
		if (result != 0L)
			showError(fileToSend, result);
		
		// and for "free", let's delete the "updates" file
		//
		fileToSend =
				"/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" + 
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalCalendars" + FileSystemPaths.networkFilePathSeparator + calendarName + "_updates" + ".dat";
		
		// releaseInstance runs right after the delete, so both the success and the failure branch
		// below leave the manager released.
		result = usbdev.deleteFile(fileToSend);

		dm.releaseInstance();
						
		// Codes 0, 2 (File Not Found) and 1000 (Unknown Error) all count as a successful delete; a
		// missing updates file is the normal case when the device had no pending changes.
		if ((result == 0L) ||
			(result == 2L) ||
			(result == 1000L)) {
			
			;
			
		} else {
			
			showError(fileToSend, result);
			return false;
		}

		return true;
		
	}
	
	/**
	 * Uploads the desktop contacts database to the device and then deletes the device's contacts
	 * updates file. It returns false if the manager cannot be built, no device is found, the send
	 * fails or the delete returns a code other than 0, 2 or 1000.
	 */
	public static boolean copyContactsFilesToAndroid(String localContactsPath) {
		
		DeviceManager dm = null;
		
		try {
			
			dm = DeviceManager.getInstance();
			dm.createInstance();
			dm.scanDevices(); 
	        
	    } catch (Throwable e) {
	    	
	    	ReadWriteCalendar.writeErrorFile("copyContactsFileBackToMTPDevice()", "Could not create Device Manager: " + e.getMessage(), null);
	        return false;
	    }
		
		Iterator<String> it = dm.getDeviceList().keySet().iterator();

		if (!it.hasNext())
			return false;
		
		String devkey = (String) it.next();
		UsbDevice usbdev = (UsbDevice) dm.getDeviceList().get(devkey);
		if (usbdev == null)
			return false;
		
		// The given path is used only up to the calendars folder name, which is replaced by the
		// contacts folder and the fixed name Contacts.dat. For example
		// ".../Android/PimlicalCalendars/Work.dat" becomes
		// ".../Android/PimlicalContacts/Contacts.dat". A path without that folder name gives
		// indexOf -1, and substring then throws.
		localContactsPath =
				localContactsPath.substring(0, localContactsPath.indexOf("PimlicalCalendars")) +
				"PimlicalContacts" + FileSystemPaths.osFilePathSeparator + "Contacts" + ".dat";

		// PUT BACK THE UPDATED CONTACTS DATABASE
		//
		String fileToSend =	"/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" +
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalContacts" + FileSystemPaths.networkFilePathSeparator + "Contacts" + ".dat";
		
		long result =
				sendFileToAndroid(
						usbdev,
						localContactsPath,
						fileToSend);

		if (result != 0L) {
			showError(fileToSend, result);
			dm.releaseInstance();
			return false;
		}

		// delete the "updates" file
		//
		fileToSend =
				"/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" + 
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalContacts" + FileSystemPaths.networkFilePathSeparator + "Contacts" + "_updates" + ".dat";
		
		result = usbdev.deleteFile(fileToSend);

		dm.releaseInstance();
						
		// Uses the same accepted delete codes as the calendar upload: 0, 2 and 1000.
		if ((result == 0L) ||
			(result == 2L) ||
			(result == 1000L)) {
			
			;
			
		} else {
			
			showError(fileToSend, result);
			return false;
		}

		return true;
		
	}
	
	/**
	 * Uploads sourcePath from the desktop to destinationPath on the device and returns the raw
	 * result code, where 0 means Success in mtpErrors. The notifier logs progress and never
	 * requests an abort. Note that the source comes first here, while getFileFromAndroid takes the
	 * destination first.
	 */
	public static long sendFileToAndroid(
			UsbDevice usbdev,
			String sourcePath,
			String destinationPath) {
		
		long result =
						usbdev.sendFile(
							sourcePath,
							destinationPath,
							new IDeviceTransferNotifier() {

								@Override
								public void notifyBegin(long l) {

									System.out.println("Beginning: "+l);
								}
								@Override
								public void notifyCurrent(long l) {

									System.out.println("Current: "+l);
								}

								@Override
								public void notifyEnd() {

									System.out.println("Ending: ");
								}
								@Override
								public boolean getAbort() {
									
									return false;
								}
							},
							null
						);
		
		return result;
	}

	/**
	 * Downloads sourcePath from the device into destinationPath on the desktop and returns the raw
	 * result code unchanged. Callers decide whether to report it through showError.
	 */
	public static long getFileFromAndroid(UsbDevice usbdev,	String destinationPath, String sourcePath) {
		
		long result =
				usbdev.getFile(
					destinationPath,
					sourcePath, // the sourcePath on Android
					new IDeviceTransferNotifier() {

						@Override
						public void notifyBegin(long l) {

							System.out.println("Beginning: "+l);
						}
						@Override
						public void notifyCurrent(long l) {

							System.out.println("Current: "+l);
						}

						@Override
						public void notifyEnd() {

							System.out.println("Ending: ");
						}
						@Override
						public boolean getAbort() {
							
							return false;
						}
					}
		);
				
		return result;
	}

	/**
	 * Downloads the device's memo database into androidFilePathOnDesktop, and then its updates
	 * file if one exists. This follows the same steps as the calendar download, but with the memos
	 * folder and the fixed file name Memos.dat.
	 */
	public static boolean copyMemosFromAndroid(String androidFilePathOnDesktop) {

		DeviceManager dm = null;

		try {
			
	        dm = DeviceManager.getInstance();
	        dm.createInstance();
	        dm.scanDevices(); 
	        
	    } catch (Throwable e) {
	    	
	    	ReadWriteCalendar.writeErrorFile("copyContactsFromAndroid()", "Could not create Device Manager: " + e.getMessage(), null);
	        return false;
	    }
		
		Iterator<String> it = dm.getDeviceList().keySet().iterator();

		if (!it.hasNext())
			return false;
		
		String devkey = (String) it.next();
		UsbDevice usbdev = (UsbDevice) dm.getDeviceList().get(devkey);
		if (usbdev == null)
			return false;

		// Clears plain files from the local memos folder, or creates the folder. Unlike the
		// calendar download, a null result from listFiles is tolerated here.
		File aFile = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + 
				"PimlicalMemos" + FileSystemPaths.osFilePathSeparator);

		if (!aFile.exists()) {
			aFile.mkdirs();
		} else {
			
			File[] listOfFiles = aFile.listFiles();
			if (listOfFiles != null) {
				
				for (int i = 0; i < listOfFiles.length; ++i) {
						
						if (listOfFiles[i].isFile())
							listOfFiles[i].delete();
					}
			}
		}

		// Grab the Android Memos File
		//
		String fileToGet = "/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" + 
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalMemos" + FileSystemPaths.networkFilePathSeparator + "Memos" + ".dat";

		// Codes 2 and 3 are shown but still lead to a download attempt; any other nonzero code
		// returns false.
		long result = usbdev.existFile(fileToGet);

		if (result != 0L) {

			showError(fileToGet, result);
			
			if ((result == 2L) ||
				(result == 3L)) {
				
				; // Continue on
				
			} else {

				return false;
			}
		}

		result = usbdev.getFile(
		androidFilePathOnDesktop,
		fileToGet,
		new IDeviceTransferNotifier() {

			@Override
			public void notifyBegin(long l) {

				System.out.println("Beginning: "+l);
			}
			@Override
			public void notifyCurrent(long l) {

				System.out.println("Current: "+l);
			}

			@Override
			public void notifyEnd() {

				System.out.println("Ending: ");
			}
			@Override
			public boolean getAbort() {
				
				return false;
			}
		}
		);

		if (result != 0L)
			showError(fileToGet, result);
		
		fileToGet = "/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" +
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalMemos" + FileSystemPaths.networkFilePathSeparator + "Memos" + "_updates" + ".dat";

		// Code 2 means there are no memo updates, which counts as success. Other nonzero codes are
		// shown and return false.
		result = usbdev.existFile(fileToGet);
		if (result != 0L) {

			if (result == 2L) {

				dm.releaseInstance();
				return true;
				
			} else {

				showError(fileToGet, result);
				return false;
			}
		}

		// The local updates path is derived from androidFilePathOnDesktop, not from the memos
		// folder cleared above. "D:\m\Memos.dat" becomes "D:\m\Memos_updates.dat".
		String localContactsDribble =
				androidFilePathOnDesktop.substring(0, androidFilePathOnDesktop.lastIndexOf(".")) +
				"_updates" + ".dat";

		result = getFileFromAndroid(usbdev, localContactsDribble, fileToGet);
		if (result != 0L)
			showError(fileToGet, result);

		dm.releaseInstance();
		return true;
	}

	/**
	 * Sends the desktop memo database to the device's memos folder, then deletes the device's memo
	 * updates file. A failed send releases the manager and returns false. The delete accepts codes
	 * 0, 2 and 1000.
	 */
	public static boolean copyMemosFilesToAndroid(String pathToDesktopMemosDatabase) {

		DeviceManager dm = null;

		try {

			dm = DeviceManager.getInstance();
			dm.createInstance();
			dm.scanDevices();

		} catch (Throwable e) {

			ReadWriteCalendar.writeErrorFile("copyAllMemoFilesToAndroid()", "Could not create Device Manager: " + e.getMessage(), null);
			return false;
		}

		Iterator<String> it = dm.getDeviceList().keySet().iterator();

		if (!it.hasNext())
			return false;

		String devkey = (String) it.next();
		UsbDevice usbdev = (UsbDevice) dm.getDeviceList().get(devkey);

		String fileToSend =	"/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" +
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalMemos" + FileSystemPaths.networkFilePathSeparator + "Memos" + ".dat";
	
		long result = sendFileToAndroid(
							usbdev,
							pathToDesktopMemosDatabase,
							fileToSend);

		if (result != 0L) {
			showError(fileToSend, result);
			dm.releaseInstance();
			return false;
		}
		
		fileToSend =
				"/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" +
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalMemos" + FileSystemPaths.networkFilePathSeparator + "Memos" + "_updates" + ".dat";
		
		// The manager is released before the delete result is checked, so both outcomes below
		// leave it released.
		result = usbdev.deleteFile(fileToSend);
		dm.releaseInstance();

		if ((result == 0L) ||
				(result == 2L) ||
				(result == 1000L)) {
				
				;
				
			} else {
				
				showError(fileToSend, result);
				return false;
			}

		return true;
	}
	
	/**
	 * Downloads the device's contacts database into localContactsPath, and then its updates file
	 * if one exists. The local contacts folder is cleared or created first. Result codes are
	 * handled as in the calendar and memo downloads.
	 */
	public static boolean copyContactsFromAndroid(String localContactsPath) {
		
		DeviceManager dm = null;

		try {
			
	        dm = DeviceManager.getInstance();
	        dm.createInstance();
	        dm.scanDevices(); 
	        
	    } catch (Throwable e) {
	    	
	    	ReadWriteCalendar.writeErrorFile("copyContactsFromAndroid()", "Could not create Device Manager: " + e.getMessage(), null);
	        return false;
	    }
		
		Iterator<String> it = dm.getDeviceList().keySet().iterator();

		if (!it.hasNext())
			return false;
		
		String devkey = (String) it.next();
		UsbDevice usbdev = (UsbDevice) dm.getDeviceList().get(devkey);
		if (usbdev == null)
			return false;

		File aFile = new File(Prefs.userPath + "Android" + FileSystemPaths.osFilePathSeparator + 
				"PimlicalContacts" + FileSystemPaths.osFilePathSeparator);

		if (!aFile.exists()) {
			aFile.mkdirs();
		} else {
			
			File[] listOfFiles = aFile.listFiles();
			if (listOfFiles != null) {
			
				for (int i = 0; i < listOfFiles.length; ++i) {
						
						if (listOfFiles[i].isFile())
							listOfFiles[i].delete();
					}
			}
		}

		// Grab the Android Contacts File
		//
		String fileToGet = "/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" + 
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalContacts" + FileSystemPaths.networkFilePathSeparator + "Contacts" + ".dat";

		long result = usbdev.existFile(fileToGet);

		if (result != 0L) {

			showError(fileToGet, result);
			
			// As in the other downloads, a missing file or folder (codes 2 and 3) is reported but
			// does not stop the download attempt.
			if ((result == 2L) ||
				(result == 3L)) {
				
				; // Continue on
				
			} else {

				return false;
			}
		}

		result = usbdev.getFile(
				localContactsPath,
				fileToGet,
				new IDeviceTransferNotifier() {

					@Override
					public void notifyBegin(long l) {

						System.out.println("Beginning: "+l);
					}
					@Override
					public void notifyCurrent(long l) {

						System.out.println("Current: "+l);
					}

					@Override
					public void notifyEnd() {

						System.out.println("Ending: ");
					}
					@Override
					public boolean getAbort() {
						
						return false;
					}
				}
		);

		if (result != 0L)
			showError(fileToGet, result);
		
		fileToGet = "/Android/data/com.pimlicosoftware.PimlicalA/files/Pimlical" +
				FileSystemPaths.networkFilePathSeparator +
				"PimlicalContacts" + FileSystemPaths.networkFilePathSeparator + "Contacts" + "_updates" + ".dat";

		// A missing updates file (code 2) ends the method with true. Any other failure to check
		// for it is shown and returns false.
		result = usbdev.existFile(fileToGet);
		if (result != 0L) {

			if (result == 2L) {

				dm.releaseInstance();
				return true;
				
			} else {

				showError(fileToGet, result);
				return false;
			}
		}

		// "C:\c\Contacts.dat" becomes "C:\c\Contacts_updates.dat". The path must contain a dot.
		String localContactsDribble =
				localContactsPath.substring(0, localContactsPath.lastIndexOf(".")) +
				"_updates" + ".dat";

		result = getFileFromAndroid(usbdev, localContactsDribble, fileToGet);
		if (result != 0L)
			showError(fileToGet, result);

		dm.releaseInstance();
		return true;
	}
}
