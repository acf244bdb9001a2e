/*
 * Implements the command handlers behind the main calendar view's menus and popups: copying,
 * status and alarm toggles, date advancing, repeat exceptions, category edits with moves between
 * local, tasks and Google databases, hyperlinks, attribute dumps, version-update downloads, backup
 * restore and subscription checks. Most commands first call setupUniqueIDArrays, which turns the
 * current selection into three parallel static arrays of unique IDs, lookup dates and instance
 * dates. Each handler maps an ID back to a record index through ReadWriteCalendar, edits the
 * record and writes it back with calPutRecord, then clears FilterItemsForView.cacheArray and
 * repaints. Editing one occurrence of a repeat first splits off a standalone copy with
 * createRepeatInstance, so the parent series stays whole. savedObjectArray holds small values in
 * slots named by the constants below and is read through getSavedObjectArrayElement, which also
 * grows it on demand.
 */
package RaldeNor;

import MiviVio.AdvancedFindDialog;
import MiviVio.AlarmDialog;
import MiviVio.CategoryDialog;
import MiviVio.DisplayResultsDialog;
import MiviVio.EditDialog;
import MiviVio.GoogleDialog;
import MiviVio.PreferencesDialog;
import MiviVio.TasksDialog;

import GaldeVan.BackupRestoreDialog;
import GaldeVan.DatePicker;
import GaldeVan.GroupDialog;
import GaldeVan.InstallDialog;
import GaldeVan.MasterLinkDialog;
import GaldeVan.PasswordDialog;
import GaldeVan.QueryDialog;
import GaldeVan.SimpleListDialog;
import GaldeVan.TextEntryDialog;

import BraviVan.AutoSync;
import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.FilterItemsForView;
import BraviVan.FloatType;
import BraviVan.GoogleCalendarIO;
import BraviVan.IcalIO;
import BraviVan.MeetingType;
import BraviVan.MiscUtilities;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RepeatItem;
import BraviVan.TabSlotType;
import BraviVan.UniqueIDType;

import TaltaDex.FileSystemPaths;
import TaltaDex.PimlicalFileIO;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Almost everything here is static; the instance methods (copy, status toggles, new appointment or
 * float, hyperlinks, popup list) still read and write the same static selection arrays, so two
 * commands must not interleave their calls to setupUniqueIDArrays and the loops that use the
 * results.
 */
public class MoreCommands {

  //saved data for storing small amounts of run data in the main class
  public static Object[] savedObjectArray = null;

  /**
   * Slot indices into savedObjectArray. Each constant names one slot, and savedObjectArraySize
   * equals the number of slots defined here (0 through 28), so a new slot should take the next
   * free index and the size should rise to match.
   */
  public static final int LAST_VERSION_UPDATE_CHECK = 0;
  public static final int SCREEN_DIMENSIONS = 1;
  public static final int LAST_PREFERENCE_ITEM = 2;
  public static final int LAST_TASKS_FILTER = 3;
  public static final int LAST_PURGE_OF_DELETED_RECORDS = 4;
  public static final int LAST_SYNC_OF_GOOGLE_CALENDAR = 5;
  public static final int ORIGINAL_INSTALL_DATE = 6;
  public static final int EXPECTED_RECORD_COUNT = 7;
  public static final int MAXIMUM_EVENTS_IN_LIST_VIEW = 8;
  public static final int DEFAULT_GOOGLE_CALENDAR_TIMEZONE = 9;
  public static final int DEFAULT_BUTTON_HEIGHT = 10;
  public static final int LAST_LICENSE_CHECK_DATE = 11;
  public static final int LAST_DAILY_BACKUP_DATE = 12;
  public static final int LAST_LICENSE_CHECK_STATUS = 13;
  public static final int LAST_SYNC_OF_MEMOS = 14;
  public static final int LAST_SYNC_OF_CONTACTS = 15;
  public static final int PIMLICAL_ANDROID_STATUS_BAR_HEIGHT = 16;
  public static final int PIMLICAL_REFERENCE_ID = 17;
  public static final int PIMLICAL_LANGUAGE = 18;
  public static final int LAST_WIDGET_LICENSE_CHECK_STATUS = 19;
  public static final int LAST_WIDGET_LICENSE_CHECK_DATE = 20;
  public static final int LAST_SYNC_OF_CALENDARS = 21;
  public static final int DROPBOX_ACCESS_TOKEN = 22;
  public static final int LAST_AUTOSYNC_CHECK = 23;
  public static final int LAST_SUCCESSFUL_AUTOSYNC = 24;
  public static final int LICENSE_EXPIRATION_DATE = 25;
  public static final int LAST_SUBSCRIPTION_ATTEMPT_DATE = 26;
  public static final int LAST_BACKUP_EVERYTHING_DATE = 27;
  public static final int LAST_BACKUP_EVERYTHING_SUCCESS = 28;
  public static final int savedObjectArraySize = 29;

  public static final int TEMPORARY_LICENSE_EXTENSION = 7;
  /**
   * permitTemporarySubscription records a fresh subscription-attempt date only when the stored one
   * is more than this many days old.
   */
  public static final int DAYS_BETWEEN_TEMPORARY_LICENSE_GRANTS = 60;

  /**
   * Holds the password dialog only while passwordEnteredOK shows it; it is set back to null as
   * soon as the dialog closes.
   */
  private static JDialog passwordDialog;
  /**
   * Filled by scanForLink while handleHyperlink walks the selected records. handleHyperlink sets
   * it to null before scanning, so links from an earlier call never carry over.
   */
  private static String[] weblinkArray = null;
  /**
   * Index i of uniqueIDSelectedArray, dateSelectedArray and instanceDateArray always describes the
   * same selected item, and all three share one length. uniqueIDSelectedArray is null when nothing
   * usable is selected, which is the only test the commands make before looping.
   */
  public static UniqueIDType[] uniqueIDSelectedArray;
  public static DateType[] dateSelectedArray;
  /**
   * The start date and time of the displayed occurrence. For a repeating record this is the chosen
   * occurrence, not the record's own start, and it is what the status, advance and exception
   * commands use to pick which occurrence to split off.
   */
  private static DateType[] instanceDateArray;

  public static final int TASKS_STATUS_COLUMN = 0;
  public static final int TASKS_DESCRIPTION_COLUMN = 1;

  /**
   * Bit flags built by getDatabaseIDsFromCategories. CALENDAR_BIT and TASKS_BIT stand for the
   * local databases; GOOGLE_BIT is shifted left by the Google database ID minus 4, so ID 4 sets 4,
   * ID 5 sets 8 and ID 6 sets 16. A mask can therefore hold several Google calendars at once
   * alongside a local bit.
   */
  private static final int CALENDAR_BIT = 1;
  private static final int TASKS_BIT = 2;
  private static final int GOOGLE_BIT = 4;

  private static final String PIMLICAL_INSTALL = "PimlicalJavaInstall";
  private static final String Pimlical_INSTALL_EXTENSION_WITH_DOT = ".jar";

  /**
   * While this is true and the auto-sync options mention calendar or tasks, doCopyCommand and
   * setupCommonFields refuse to insert records and show a wait message instead.
   */
  public static boolean autoSyncActive = false;

  /**
   * Indexed by a record's status value when dumpEventAttributes prints it; values outside the
   * array are printed raw with a question mark.
   */
  public static final String[] statusTypes = {"Normal", "Completed", "Canceled", "Deferred", "Absent"};
  public static final String[] eventTypes = {"Free", "Tenatative", "Busy", "Out of Office"};
  /**
   * Indexed by repeat.repeatType in dumpEventAttributes; values above 6 are printed raw as
   * unexpected.
   */
  public static final String[] repeatTypes = {"None", "Daily", "Weekly", "Monthly by Day", "Monthly by Date",
          "Yearly by Day", "Yearly by Date"};

  /**
   * Built in displayQueryDialog only when null and set back to null after it is shown, so each
   * call gets a dialog with its own title, message and button texts.
   */
  public static JDialog queryDialog;

  //latest version info read from the version file
  public static int latestMajorVersion = -1;
  public static int latestMinorVersion = -1;
  public static int latestStepVersion = -1;
  /**
   * JAR file names read from the version file; checkForVersionUpdate appends them to the vendor
   * site address to download, and to the download folder to save.
   */
  private static String latestJAROfficialRelease;
  private static String latestJARBetaPreview;
  private static int latestMajorBetaPreview = -1;
  private static int latestMinorBetaPreview = -1;
  private static int latestStepBetaPreview = -1;
  /**
   * Built up by the branches of checkForVersionUpdate and cleared right after each version file is
   * read, before the branch logic appends to them.
   */
  private static String upgradeTitle = "";
  private static String upgradeMsg = "";
  /**
   * Set to true when the version file lists a release newer than the one installed; together with
   * forceCheck it decides whether the upgrade dialog is shown.
   */
  private static boolean newRelease = false;
  private static boolean downloadingAgain;
  private static String jarDownloadFilePath;
  /**
   * System property read by getVendorSiteAddress. When it names a site, the version file and JARs
   * come from there and checkForVersionUpdate skips the internet reachability probe.
   */
  public static final String VENDOR_SITE_PROPERTY = "pimlical.vendorSite";
  public static final String DEFAULT_VENDOR_SITE = "https://www.calendar-vendor.example";

  //static to build a list of Master Events
  public static ArrayList<CALrec> arrayListOfMasterEvents = null;

  /**
   * Size limit in bytes for showFile; a file this size or larger is not read, and a message with
   * its size in kilobytes is shown instead.
   */
  private static int MAXIMUM_FILE_SIZE_FOR_TEXT_DISPLAY = 100000;

/* ------------------------------------------------------------ */

  public void doCopyCommand() {

    // Copying inserts a new record, so it is refused while auto sync is handling calendar or tasks
    // data. The option string is lowercased so the match ignores case.
    if (autoSyncActive && (Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase().contains("calendar") ||
            Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase().contains("tasks"))) {
      DMB.displayMsgBox("AutoSync is Active - wait till it completes");
      return;
    }

    // Only a single selected item can be copied; the lookup passes the item's date, which
    // setupUniqueIDArrays leaves null for repeating or multi-day records so those are found by ID
    // alone.
    setupUniqueIDArrays();
    if (uniqueIDSelectedArray != null && uniqueIDSelectedArray.length == 1) {
      int recordNumber = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[0], dateSelectedArray[0]);
      // A secret record hidden by the filter asks for the password first; if that fails nothing is
      // copied, but the selection is still cleared and the view repainted below.
      if (!maskedItemRemainingMasked(recordNumber)) {
        CALrec calRec = ReadWriteCalendar.calGetRecord(recordNumber);
        // All changes go to a copy, so the source record in the cache keeps its status, links and
        // exceptions.
        CALrec calRecNew = ReadWriteCalendar.copyCalendarRecord(calRec);

        //reset copy as possible
        if (calRecNew.status == CALrec.STATUS_COMPLETED || calRecNew.status == CALrec.STATUS_ABSENT || calRecNew.status == CALrec.STATUS_CANCELED) {
          // Completed, absent and canceled copies start over as normal; a deferred status is
          // carried over unchanged.
          calRecNew.status = CALrec.STATUS_NORMAL;
        }

        // Clears every link that ties the copy to another record (float target, repeat parent and
        // exception date, irregular-parent flag, template link, last advance and the
        // MasterTemplate action tag), so the copy stands alone and is not taken for an instance, a
        // parent or a second master.
        if (calRecNew.floating != null) {
          calRecNew.floating.targetUniqueID = null;
        }
        calRecNew.parentExceptionDate = null;
        calRecNew.repeatParentUID = null;
        calRecNew.isIrregularRepeatParent = false;
        calRecNew.templateUID = null;
        calRecNew.lastAdvanceGenerated = null;
        stripMasterTemplateActionTag(calRecNew);

        //NOTE: copy of busy type remains the same - no reset to free type done here
        if (calRecNew.repeat != null) {
          // The source series' exception dates belong to that series only, so the copy repeats on
          // every occurrence.
          calRecNew.repeat.exceptionCount = 0;
          calRecNew.repeat.exceptionList = null;
        }

        // The copy is marked as a new record before it enters the cache, which is the same order
        // setupCommonFields and createRepeatInstance use.
        CalendarRecord.setAsNewRecord(calRecNew, true);
        recordNumber = ReadWriteCalendar.insertRecordIntoCache(calRecNew);
        // If the edit dialog is cancelled the just-inserted copy is removed again, so cancelling
        // leaves the database as it was.
        if (!PimlicalView.launchEditDialog(recordNumber, 0, calRecNew.apptStartDateTime, 0, null)) {
          ReadWriteCalendar.calRemoveRecord(recordNumber);
          return;
        }
        // The index is re-read from EditDialog.detailsRecordNumber after the dialog closes and
        // stored as the pending selection, so the repaint selects the saved copy.
        recordNumber = EditDialog.detailsRecordNumber;
        PimlicalViewCode.pendingSelectedIndices = new int[1];
        PimlicalViewCode.pendingSelectedIndices[0] = recordNumber;
      }
    } else {
      DMB.displayMsgBox(null, "To use the copy command, select just one item to copy",
              "Copy Command", 1);
    }
    // Runs on every path, including the masked and wrong-count cases, so the old selection never
    // survives a copy attempt.
    PimlicalViewCode.selectedIndices = null;
    FilterItemsForView.cacheArray = null;
    PimlicalView.repaintMainScreen();
  }

/* ------------------------------------------------------------ */

  public static void setMeetingStatus() {

    // Sets one attendee status on every attendee of every selected meeting except those whose role
    // is the chair role.
    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }

    // The subscription check comes after the selection check, so with nothing selected no purchase
    // prompt appears.
    if (noSubscriptionPresent("Set Meeting Status Popup Cmd", true)) {
      return;
    }

    String newStatus = SimpleListDialog.getListSelection(null, "Select Status to Set", MeetingType.attendeeStatusStrings, null, false);
    // Cancelling the list leaves every record unchanged and shows no summary.
    if (SimpleListDialog.exitWithOKButton) {

      for (int i = 0; i < uniqueIDSelectedArray.length; i++) {

        int oldIndex = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[i], dateSelectedArray[i]);
        CALrec selectedCalRec = ReadWriteCalendar.calGetRecord(oldIndex);

        // Items without a meeting get one message each and are skipped; the rest of the selection
        // is still processed.
        if (selectedCalRec.meeting == null) {
          DMB.displayMsgBox("This event: " + selectedCalRec.description + " has no Meeting attribute");
        } else {
          try {
            // An empty selection string changes nothing, but the summary message below is still
            // shown.
            if (newStatus.length() > 0) {
              for (int ix = 0; ix < selectedCalRec.meeting.attendeeStatus.length; ix++) {
                // The chair role is matched ignoring case, so chairs keep their own status. The
                // loop runs over attendeeStatus and indexes attendeeRole, and any exception raised
                // for one record is caught, leaving that record as far as it got and moving on to
                // the next.
                if (!selectedCalRec.meeting.attendeeRole[ix].equalsIgnoreCase(MeetingType.attendeeRoleStrings[MeetingType.ROLE_CHAIR])) {
                  selectedCalRec.meeting.attendeeStatus[ix] = newStatus;
                }
              }
              // The record is looked up again by unique ID alone, without a date, to get the index
              // calPutRecord writes to.
              int dNumber = ReadWriteCalendar.getIndexFromUniqueID(selectedCalRec.uniqueID, null);
              ReadWriteCalendar.calPutRecord(dNumber, selectedCalRec, true);
              CalendarRecord.updateModifierField(selectedCalRec);
              CalendarRecord.updateAuditTrail(selectedCalRec, "Changed All Meeting Status types to: " + newStatus, "", "");
            }
          } catch (Exception e) {
          }
        }
      }
      DMB.displayMsgBox("Changed All Meeting Status Types to: " + newStatus);
    }
  }

/* ------------------------------------------------------------ */

  public static void setMeetingRole() {

    // Same flow as setMeetingStatus, but writes the chosen role instead of a status. If the chosen
    // role is the chair role, every attendee becomes a chair and later status or role changes skip
    // all of them.
    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }

    if (noSubscriptionPresent("Set Meeting Role Popup Cmd", true)) {
      return;
    }

    // The choices are MeetingType.attendeeRoleStrings, the same list the chair test below reads
    // from.
    String newRole = SimpleListDialog.getListSelection(null, "Select Role to Set", MeetingType.attendeeRoleStrings, null, false);
    if (SimpleListDialog.exitWithOKButton) {

      for (int i = 0; i < uniqueIDSelectedArray.length; i++) {

        int oldIndex = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[i], dateSelectedArray[i]);
        CALrec selectedCalRec = ReadWriteCalendar.calGetRecord(oldIndex);

        if (selectedCalRec.meeting == null) {
          DMB.displayMsgBox("This event: " + selectedCalRec.description + " has no Meeting attribute");
        } else {
          try {
            if (newRole.length() > 0) {
              for (int ix = 0; ix < selectedCalRec.meeting.attendeeStatus.length; ix++) {
                if (!selectedCalRec.meeting.attendeeRole[ix].equalsIgnoreCase(MeetingType.attendeeRoleStrings[MeetingType.ROLE_CHAIR])) {
                  // Only the role array is changed; attendeeStatus entries keep their values.
                  selectedCalRec.meeting.attendeeRole[ix] = newRole;
                }
              }
              int dNumber = ReadWriteCalendar.getIndexFromUniqueID(selectedCalRec.uniqueID, null);
              ReadWriteCalendar.calPutRecord(dNumber, selectedCalRec, true);
              CalendarRecord.updateModifierField(selectedCalRec);
              CalendarRecord.updateAuditTrail(selectedCalRec, "Changed All Meeting Roles to: " + newRole, "", "");
            }
          } catch (Exception e) {
          }
        }
      }
      DMB.displayMsgBox("Changed All Meeting Roles to: " + newRole);
    }
  }

/* ------------------------------------------------------------ */
/** This will dump all the attributes of all selected items into a text file
 *
 * @param setupArrays false if already setup by prior call
 */

  public static void dumpEventAttributes(boolean setupArrays) {

    // Builds one text block for all selected items, separated by a line of equals signs. Most
    // fields appear only when they differ from an empty or default value, so each block lists what
    // is actually set.
    String variations = "";

    // Passing false reuses the selection arrays a caller has already built; the arrays are not
    // rebuilt or checked for staleness here.
    if (setupArrays) {
      setupUniqueIDArrays();
    }
    // With nothing selected the method does nothing: no file is written and no dialog appears.
    if (uniqueIDSelectedArray != null) {
      try {
        for (int i = 0; i < uniqueIDSelectedArray.length; i++) {
          int oldIndex = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[i], dateSelectedArray[i]);
          CALrec calRec1 = ReadWriteCalendar.calGetRecord(oldIndex);
          if (variations.length() > 0) {
            variations = variations + "\n=============================================\n";
          }
          variations = variations + "Description: " +
                  (calRec1.description.trim().length() == 0 ? "(None?!)" : calRec1.description) + Prefs.EOL;

          if (calRec1.apptStartDateTime != null) {
            variations = variations + "ApptStartDateTime: " + calRec1.apptStartDateTime.fullDateAndTimeString() + Prefs.EOL;
          }
          if (calRec1.apptEndDateTime != null) {
            variations = variations + "ApptEndDateTime: " + calRec1.apptEndDateTime.fullDateAndTimeString() + Prefs.EOL;
          }

          if (calRec1.primaryAlarm != null) {
            variations = variations + "PrimaryAlarm: " + DateType.daysHoursMinutesString(calRec1.primaryAlarm, true) + Prefs.EOL;
          }
          if (calRec1.secondaryAlarm != null) {
            variations = variations + "secondaryAlarm: " + DateType.daysHoursMinutesString(calRec1.secondaryAlarm, true) + Prefs.EOL;
          }
          if (calRec1.thirdAlarm != null) {
            variations = variations + "thirdAlarm: " + DateType.daysHoursMinutesString(calRec1.thirdAlarm, true) + Prefs.EOL;
          }
          if (calRec1.fourthAlarm != null) {
            variations = variations + "fourthAlarm: " + DateType.daysHoursMinutesString(calRec1.fourthAlarm, true) + Prefs.EOL;
          }
          if (calRec1.fifthAlarm != null) {
            variations = variations + "fifthAlarm: " + DateType.daysHoursMinutesString(calRec1.fifthAlarm, true) + Prefs.EOL;
          }

          String db1;

          if (calRec1.repeat != null) {
            // Values 0 through 6 are named from repeatTypes; a value above 6 is printed as a
            // number flagged as unexpected.
            if (calRec1.repeat.repeatType > 6) {
              variations = variations + "RepeatType: " + calRec1.repeat.repeatType + " (Unexpected value?)" + Prefs.EOL;
            } else {
              variations = variations + "RepeatType: " + repeatTypes[calRec1.repeat.repeatType] + Prefs.EOL;
            }
            if (calRec1.repeat.showNextRepeatOnly) {
              variations = variations + "   ShowNextRepeatOnly: True" + Prefs.EOL;
            }

            if (calRec1.customAlarm != null) {
              variations = variations + "   CustomAlarm.execute: " + calRec1.customAlarm.execute + Prefs.EOL;
              variations = variations + "   CustomAlarm.alarmString: " + calRec1.customAlarm.alarmString + Prefs.EOL;
            }

            // Prints exceptionCount entries, so exceptionList must hold at least that many dates.
            if (calRec1.repeat.exceptionCount > 0) {
              for (int ix = 0; ix < calRec1.repeat.exceptionCount; ix++) {
                variations = variations + "   Repeat.exceptionList[" + ix + "]: "
                        + calRec1.repeat.exceptionList[ix].fullDateAndTimeString() + Prefs.EOL;
              }
            }

            if (calRec1.repeat.repeatDay != 0) {
              variations = variations + "   Repeat.repeatDay: " + calRec1.repeat.repeatDay + Prefs.EOL;
            }
            if (calRec1.repeat.repeatDaysOfWeek != 0) {
              // Decodes the repeatDaysOfWeek bit mask: bit 0 names namesOfDays[0], bit 1 names
              // namesOfDays[1], up to bit 6. For example, 5 (binary 101) lists days 0 and 2,
              // joined by a comma and a space.
              String dw1 = "";
              int iy = 1;
              for (int ix = 0; ix < 7; ix++) {
                if ((calRec1.repeat.repeatDaysOfWeek & iy) != 0) {
                  if (dw1.length() > 0) {
                    dw1 = dw1 + ", ";
                  }
                  dw1 = dw1 + DateType.namesOfDays[ix];
                }
                iy <<= 1;
              }
              variations = variations + "   Repeat.RepeatDaysOfWeek: " + dw1 + Prefs.EOL;
            }
            if (calRec1.repeat.repeatOffset != 0) {
              variations = variations + "   Repeat.RepeatOffset: " + calRec1.repeat.repeatOffset + Prefs.EOL;
            }
            if (calRec1.repeat.repeatEndDate != null) {
              variations = variations + "   Repeat.RepeatEndDate: " + calRec1.repeat.repeatEndDate.fullDateAndTimeString() + Prefs.EOL;
            }
            if (calRec1.repeat.repeatEnumeration != 0) {
              variations = variations + "   Repeat.RepeatEnumeration: " + RepeatItem.getRepeatByDayString(calRec1.repeat) + Prefs.EOL;
            }
            if (calRec1.repeat.repeatFrequency != 0) {
              variations = variations + "   Repeat.RepeatFrequency: " + calRec1.repeat.repeatFrequency + Prefs.EOL;
            }
            if (calRec1.repeat.repeatMonth != 0) {
              // Months 1 through 12 are named from namesOfMonths (offset by one); any other
              // non-zero value is printed with a question mark.
              variations = variations + "   Repeat.RepeatMonth: "
                      + ((calRec1.repeat.repeatMonth > 0 && calRec1.repeat.repeatMonth <= 12) ? DateType.namesOfMonths[calRec1.repeat.repeatMonth - 1] : "? (" + calRec1.repeat.repeatMonth + ")")
                      + Prefs.EOL;
            }
            if (calRec1.repeat.repeatStartOfWeek != 0) {
              variations = variations + "   Repeat.RepeatStartOfWeek: " + ((calRec1.repeat.repeatStartOfWeek >= 0 && calRec1.repeat.repeatStartOfWeek < 7) ?
                      DateType.namesOfDays[calRec1.repeat.repeatStartOfWeek] :
                      "? (" + calRec1.repeat.repeatStartOfWeek + ")") + Prefs.EOL;
            }
          }

          if (MiscUtilities.trimSpacesAndEOLs(calRec1.note).length() > 0) {
            //do a simple replace here for CR just to keep from having to create an EOL
            variations = variations + "Note: " + Prefs.replaceAllOccurrences(calRec1.note, "\n", " ") + Prefs.EOL;
          }
          if (MiscUtilities.trimSpacesAndEOLs(calRec1.location).length() > 0) {
            variations = variations + "Location: " + calRec1.location + Prefs.EOL;
          }
          // Status and type are printed only when they differ from normal and busy; a value
          // outside its name array is printed raw with a question mark.
          if (calRec1.status != CALrec.STATUS_NORMAL) {
            variations = variations + "Status: " + ((calRec1.status >= 0 && calRec1.status < MoreCommands.statusTypes.length) ?
                    statusTypes[calRec1.status] : calRec1.status + "?") + Prefs.EOL;
          }
          if (calRec1.type != CALrec.TYPE_BUSY) {
            variations = variations + "Type: " + ((calRec1.type >= 0 && calRec1.type < eventTypes.length) ?
                    eventTypes[calRec1.type] : calRec1.type + "?") + Prefs.EOL;
          }
          // For floats the class is Task when the record came from the tasks database and Float
          // otherwise; the due date line is always written, as None when absent.
          if (calRec1.floating != null) {
            variations = variations + "Class: " + (calRec1.floating.fromTasksDatabase ? "Task" : "Float") + Prefs.EOL;
            if (calRec1.floating.rescheduleFromCheckoff) {
              variations = variations + "RescheduleFromCheckoff: True" + Prefs.EOL;
            }
            if (calRec1.floating.dueDate != null) {
              variations = variations + "DueDate: " + calRec1.floating.dueDate.fullDateAndTimeString() + Prefs.EOL;
            } else {
              variations = variations + "DueDate: None" + Prefs.EOL;
            }
            if (calRec1.floating.targetUniqueID != null) {
              variations = variations + "TargetUniqueID: " + calRec1.floating.targetUniqueID.toString() + Prefs.EOL;
            }
          }

          if (calRec1.lastAdvanceGenerated != null) {
            variations = variations + "LastAdvanceGenerated: " + calRec1.lastAdvanceGenerated.fullDateAndTimeString() + Prefs.EOL;
          }

          if (calRec1.icon != null) {
            for (int ix = 0; ix < calRec1.icon.length; ix++) {
              variations = variations + "Icon[" + ix + "] = " + calRec1.icon[ix] + Prefs.EOL;
            }
          }
          if (calRec1.fontID != null) {
            variations = variations + "FontID: " + Prefs.getFontString(calRec1.fontID) + Prefs.EOL;
          }

          if (calRec1.link != null) {
            variations = variations + "Links: " + calRec1.link.linkString + Prefs.EOL;
          }

          if (calRec1.advance != null) {
            variations = variations + "Advance: " + DateType.daysHoursMinutesString(calRec1.advance.advanceSeconds, true)
                    + ", Alarm: " + (calRec1.advance.hasAlarm ? "True" : "False") + Prefs.EOL;
          }

          // The attendee count comes from attendeeName; each of the four attendee arrays is
          // bounds-checked separately, so a shorter array simply omits its lines for the later
          // attendees.
          if (calRec1.meeting != null) {
            variations = variations + "Meeting # of Members: " + calRec1.meeting.attendeeName.length + Prefs.EOL;
            variations = variations + "    Organizer: "
                    + (calRec1.meeting.organizer.trim().length() == 0 ? "(None)" : calRec1.meeting.organizer) + Prefs.EOL;
            variations = variations + "    OrganizerEmail: "
                    + (calRec1.meeting.organizerEmail.trim().length() == 0 ? "(None)" : calRec1.meeting.organizerEmail) + Prefs.EOL;
            for (int ix = 0; ix < calRec1.meeting.attendeeName.length; ix++) {
              variations = variations + "    ---------\n";
              if (ix < calRec1.meeting.attendeeEmail.length) {
                // Null attendee entries are replaced with empty strings in the record itself, not
                // only in the text, so dumping changes the in-memory record's arrays.
                if (calRec1.meeting.attendeeEmail[ix] == null) {
                  calRec1.meeting.attendeeEmail[ix] = "";
                }
                variations = variations + "    AttendeeEmail[" + ix + "]: "
                        + (calRec1.meeting.attendeeEmail[ix].trim().length() == 0 ? "(None)" : calRec1.meeting.attendeeEmail[ix]) + Prefs.EOL;
              }
              if (ix < calRec1.meeting.attendeeName.length) {
                if (calRec1.meeting.attendeeName[ix] == null) {
                  calRec1.meeting.attendeeName[ix] = "";
                }
                variations = variations + "    AttendeeName[" + ix + "]: "
                        + (calRec1.meeting.attendeeName[ix].trim().length() == 0 ? "(None)" : calRec1.meeting.attendeeName[ix]) + Prefs.EOL;
              }
              if (ix < calRec1.meeting.attendeeStatus.length) {
                if (calRec1.meeting.attendeeStatus[ix] == null) {
                  calRec1.meeting.attendeeStatus[ix] = "";
                }
                variations = variations + "    AttendeeStatus[" + ix + "]: "
                        + (calRec1.meeting.attendeeStatus[ix].trim().length() == 0 ? "(None)" : calRec1.meeting.attendeeStatus[ix]) + Prefs.EOL;
              }
              if (ix < calRec1.meeting.attendeeRole.length) {
                if (calRec1.meeting.attendeeRole[ix] == null) {
                  calRec1.meeting.attendeeRole[ix] = "";
                }
                variations = variations + "    AttendeeRole[" + ix + "]: "
                        + (calRec1.meeting.attendeeRole[ix].trim().length() == 0 ? "(None)" : calRec1.meeting.attendeeRole[ix]) + Prefs.EOL;
              }
            }
          }

          if (calRec1.foreColor != null) {
            variations = variations + "ForeColor: " + PreferencesDialog.intToRGBString(calRec1.foreColor.getRGB()) + Prefs.EOL;
          }
          if (calRec1.backColor != null) {
            variations = variations + "BackColor: " + PreferencesDialog.intToRGBString(calRec1.backColor.getRGB()) + Prefs.EOL;
          }
          // Priority 10 and urgency "[" are treated as the unremarkable values and are left out.
          if (calRec1.priority != 10) {
            variations = variations + "Priority: " + calRec1.priority + Prefs.EOL;
          }
          if (!calRec1.urgency.equals("[")) {
            variations = variations + "Urgency: " + calRec1.urgency + Prefs.EOL;
          }
          if (calRec1.secret) {
            variations = variations + "Secret: True" + Prefs.EOL;
          }
          if (MiscUtilities.trimSpacesAndEOLs(calRec1.shortDescription).length() > 0) {
            variations = variations + "ShortDescription: " + MiscUtilities.trimSpacesAndEOLs(calRec1.shortDescription) + Prefs.EOL;
          }

          if (calRec1.groupKey.length() > 0) {
            variations = variations + "GroupKey: " + calRec1.groupKey + Prefs.EOL;
          }

          if (calRec1.repeatParentUID != null) {
            variations = variations + "RepeatParentUID: " + calRec1.repeatParentUID.toString() + Prefs.EOL;
          }

          if (calRec1.isIrregularRepeatParent) {
            variations = variations + "IsIrregularRepeatParent: True" + Prefs.EOL;
          }

          // Because this is an else branch, custom fields are listed only for records that have no
          // parent exception date.
          if (calRec1.parentExceptionDate != null) {
            variations = variations + "ParentExceptionDate: " + calRec1.parentExceptionDate.fullDateAndTimeString() + Prefs.EOL;
          } else if (calRec1.customFields != null) {
            for (int ix = 0; ix < calRec1.customFields.length; ix++) {
              variations = variations + "CustomFields[" + ix + "]: "
                      + (calRec1.customFields[ix].trim().length() == 0 ? "(None)" : calRec1.customFields[ix]) + Prefs.EOL;
            }
          }

          if (calRec1.actionTags.length() > 0) {
            variations = variations + "ActionTags: " + calRec1.actionTags + Prefs.EOL;
          }

          if (calRec1.webLink) {
            variations = variations + "WebLink: True" + Prefs.EOL;
          }
          if (calRec1.imagePath.trim().length() > 0) {
            variations = variations + "ImagePath: " + calRec1.imagePath.trim() + Prefs.EOL;
          }

          // Database IDs 0 to 3 name the local calendar, tasks, archive and contacts databases; 4
          // and above are Google calendars found at index ID minus 4 in allGoogleCalendarNames, so
          // ID 6 reads entry 2. Negative IDs fall through to the unknown case.
          db1 = "";
          if (calRec1.databaseID == 0) {
            db1 = "Local Calendar";
          } else if (calRec1.databaseID == 1) {
            db1 = "Local Tasks";
          } else if (calRec1.databaseID == 3) {
            db1 = "Local Contacts";
          } else if (calRec1.databaseID == 2) {
            db1 = "Local Archive";
          } else if (calRec1.databaseID >= 4) {
            if (GoogleDialog.allGoogleCalendarNames == null) {
              db1 = "Unknown Google Calendar, ID = " + calRec1.databaseID + ". allGoogleCalendarNames[] was null?";
            } else if (calRec1.databaseID - 4 < GoogleDialog.allGoogleCalendarNames.length) {
              db1 = "Google: " + GoogleDialog.allGoogleCalendarNames[calRec1.databaseID - 4];
            } else {
              db1 = "Unknown Google Calendar, ID = " + calRec1.databaseID + ". allGoogleCalendarNames[].length = "
                      + GoogleDialog.allGoogleCalendarNames.length;
            }
          } else {
            db1 = "Unknown Calendar, ID = " + calRec1.databaseID;
          }

          variations = variations + "DatabaseID: " + calRec1.databaseID + " (" + db1 + ")" + Prefs.EOL;

          if (calRec1.categoriesAsString.length() > 0) {
            variations = variations + "Categories As String: " + calRec1.categoriesAsString + Prefs.EOL;
          } else {
            variations = variations + "Categories As String: None?" + Prefs.EOL;
          }

          if (calRec1.categories != null) {
            for (int ix = 0; ix < calRec1.categories.length; ix++) {
              variations = variations + "Category[" + ix + "]: " + calRec1.categories[ix] + Prefs.EOL;
            }
          } else {
            variations = variations + "Categories: None?" + Prefs.EOL;
          }

          if (calRec1.customAlarm != null) {
            variations = variations + "CustomAlarm: " + calRec1.customAlarm.alarmString + Prefs.EOL;
            if (calRec1.customAlarm.execute) {
              variations = variations + "CustomAlarm.execute: True" + Prefs.EOL;
            }
            if (calRec1.customAlarm.alarmString.length() > 0) {
              variations = variations + "CustomAlarm.AlarmString: " + calRec1.customAlarm.alarmString + Prefs.EOL;
            }
          }

          if (calRec1.dirtyFlag) {
            variations = variations + "DirtyFlag: True" + Prefs.EOL;
          }

          if (calRec1.internalField1 != 0) {
            variations = variations + "InternalField1: " + calRec1.internalField1 + Prefs.EOL;
          }
          if (calRec1.internalField2 != 0) {
            variations = variations + "InternalField2: " + calRec1.internalField2 + Prefs.EOL;
          }
          if (calRec1.internalField3 != 0) {
            variations = variations + "InternalField3: " + calRec1.internalField3 + Prefs.EOL;
          }
          if (calRec1.internalField4.length() > 0) {
            variations = variations + "InternalField4: " + calRec1.internalField4 + Prefs.EOL;
          }
          // Each set bit of internalField5 gets its own line, so a value like 0x14 prints both the
          // alarm-set and alarm-snoozed lines.
          if (calRec1.internalField5 != 0) {
            if ((calRec1.internalField5 & 1) != 0) {
              variations = variations + "InternalField5: Repeat Exception Bit Set" + Prefs.EOL;
            }
            if ((calRec1.internalField5 & 2) != 0) {
              variations = variations + "InternalField5: Repeat Canceled Exception Bit Set" + Prefs.EOL;
            }
            if ((calRec1.internalField5 & 4) != 0) {
              variations = variations + "InternalField5: Alarm Set Bit Set" + Prefs.EOL;
            }
            if ((calRec1.internalField5 & 8) != 0) {
              variations = variations + "InternalField5: Float Advance Bit Set" + Prefs.EOL;
            }
            if ((calRec1.internalField5 & 0x10) != 0) {
              variations = variations + "InternalField5: Alarm Snoozed Bit Set" + Prefs.EOL;
            }
            if ((calRec1.internalField5 & 0x20) != 0) {
              variations = variations + "InternalField5: Alarm Snoozed Notification Bit Set" + Prefs.EOL;
            }
          }

          if (calRec1.internalField6 != 0) {
            variations = variations + "InternalField6: " + calRec1.internalField6 + Prefs.EOL;
          }
          if (calRec1.internalField7 != null) {
            variations = variations + "InternalField7, Blob Size: " + calRec1.internalField7.length + Prefs.EOL;
          }
          if (calRec1.internalField8.length() > 0) {
            variations = variations + "InternalField8: " + calRec1.internalField8 + Prefs.EOL;
          }
          if (calRec1.deleted) {
            variations = variations + "Deleted: True" + Prefs.EOL;
          }
          if (calRec1.archive) {
            variations = variations + "Archive: True" + Prefs.EOL;
          }
          if (calRec1.locked) {
            variations = variations + "Locked: True" + Prefs.EOL;
          }
          if (calRec1.editor.length() > 0) {
            variations = variations + "Editor: " + calRec1.editor + Prefs.EOL;
          }

          if (calRec1.templateUID != null) {
            variations = variations + "TemplateUID: " + calRec1.templateUID + Prefs.EOL;
          }

          if (calRec1.sequence != 0) {
            variations = variations + "Sequence: " + calRec1.sequence + Prefs.EOL;
          }

          if (calRec1.needsSyncToGoogle) {
            variations = variations + "NeedsSyncToGoogle: True" + Prefs.EOL;
          }

          if (!calRec1.alarmsResolved) {
            variations = variations + "AlarmsResolved: False" + Prefs.EOL;
          }

          if (!calRec1.meetingResolved) {
            variations = variations + "MeetingResolved: False" + Prefs.EOL;
          }

          if (calRec1.temporaryUID.length() > 0) {
            variations = variations + "TemporaryUID: " + calRec1.temporaryUID + Prefs.EOL;
          }

          if (calRec1.idColumn != 0) {
            variations = variations + "IDColumn: " + calRec1.idColumn + Prefs.EOL;
          }

          variations = variations + "Modifier: " + (calRec1.modifier.trim().length() == 0 ? "None" : calRec1.modifier) + Prefs.EOL;
          variations = variations + "ModificationDate: " + (calRec1.modificationDate == null ? "None"
                  : calRec1.modificationDate.fullDateAndTimeString())
                  + Prefs.EOL;
          variations = variations + "Creator: " + (calRec1.creator.trim().length() == 0 ? "None" : calRec1.creator) + Prefs.EOL;
          variations = variations + "CreationDate: " + (calRec1.creationDate == null ? "None"
                  : calRec1.creationDate.fullDateAndTimeString())
                  + Prefs.EOL;

          variations = variations + "UniqueID: " + calRec1.uniqueID + Prefs.EOL;
        }
      } catch (Exception e) {
        // An exception stops the loop but keeps the text built so far, adds the message to it and
        // logs the error, so a partial dump is still shown or saved below.
        variations = variations + Prefs.EOL + Prefs.EOL + "Exception Error handling Event Attributes: " + e.getLocalizedMessage();
        ReadWriteCalendar.writeErrorFile("dumpEventAttributes()", "Exception Error handling Event Attributes", e);
      }

      // The file name carries the current date and time, so separate dumps get separate files.
      String fPath = "EventAttributes_" + DateType.getDateTimeRightNow().vCalDateTimeString(false) + ".txt";

      // The check passes false, so no purchase prompt appears. With a subscription the text is
      // shown in a dialog and saved only when OK is tapped; without one it is written straight to
      // the file and its path is reported.
      if (subscriptionPresent("Display Event Attributes in Dialog", false)) {
        // Carriage returns are removed for display, and the stripped text is what gets saved when
        // OK is tapped.
        variations = Prefs.replaceAllOccurrences(variations, "\r", "");
        TextEntryDialog.launchTextEntry("Event Attributes\n" + PimlicalAboutBox.pimlicalVersion()
                + "\nTapping OK will also save Attributes in:\n" + fPath, variations);
        if (TextEntryDialog.exitWithOKButton) {
          ReadWriteCalendar.writeStringToFile(variations, fPath);
        }
      } else {
        ReadWriteCalendar.writeStringToFile(variations, fPath);
        DMB.displayMsgBox(Prefs.userPath + "\n" + fPath, "Event Attributes File Written", 1);
      }
    }

  }

/* ------------------------------------------------------------ */

  public static void handleToggleAlarm() {

    String newAlarmSetting;
    String oldAlarmSetting;

    // Here the subscription check runs before the selection check, so the purchase prompt can
    // appear even with nothing selected.
    if (noSubscriptionPresent("Toggle Alarm", true)) {
      return;
    }

    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }

    for (int i = 0; i < uniqueIDSelectedArray.length; i++) {
      int oldIndex = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[i], dateSelectedArray[i]);
      CALrec calRec = ReadWriteCalendar.calGetRecord(oldIndex);

      // The toggle looks only at the primary alarm. If it is set, all five alarms and any pending
      // snooze are cleared; if it is not, only the primary alarm is set, to the float preset for
      // floats and the appointment preset otherwise.
      if (calRec.primaryAlarm != null) {
        calRec.primaryAlarm = null;
        calRec.secondaryAlarm = null;
        calRec.thirdAlarm = null;
        calRec.fourthAlarm = null;
        calRec.fifthAlarm = null;
        AlarmDialog.removePendingSnooze(calRec);
        oldAlarmSetting = "One or more Alarms Set";
        newAlarmSetting = "No Alarms Set";

      } else {
        int alarmValue;
        if (calRec.floating != null) {
          alarmValue = Prefs.getInt(Prefs.i_floatAlarmPreset);
        } else {
          alarmValue = Prefs.getInt(Prefs.i_apptAlarmPreset);
        }

        // Secondary and later alarms are left as they were when the primary alarm is switched on.
        calRec.primaryAlarm = alarmValue;
        oldAlarmSetting = "No Alarms Set";
        newAlarmSetting = "Primary Alarm Set";
      }

      // No occurrence is split off here, so for a repeating record the change applies to the whole
      // series.
      ReadWriteCalendar.calPutRecord(oldIndex, calRec, true);
      CalendarRecord.updateAuditTrail(calRec, "Toggled Alarm Setting", oldAlarmSetting, newAlarmSetting);
    }

    FilterItemsForView.cacheArray = null;
    PimlicalView.repaintMainScreen();
  }

/* ------------------------------------------------------------ */

  public void doCancelCommand() {
    // Each of the four status commands toggles: doChangeStatus sets the status, and
    // updateRecordStatus turns it back to normal when the item already has it.
    doChangeStatus(CALrec.STATUS_CANCELED);
  }

/* ------------------------------------------------------------ */

  public void doDeferCommand() {
    doChangeStatus(CALrec.STATUS_DEFERRED);
  }

/* ------------------------------------------------------------ */

  public void doToggleAbsentCommand() {
    doChangeStatus(CALrec.STATUS_ABSENT);
  }

/* ------------------------------------------------------------ */

  public void doToggleCompletionCommand() {
    doChangeStatus(CALrec.STATUS_COMPLETED);
  }

/* ------------------------------------------------------------ */

  public static void doChangeStatus(int statusToSet) {

    //NOTE: this also handles advancing floats to today before being set completed
    CALrec calRec = null;
    // Uses all three selection arrays; instanceDateArray must have been filled by the same
    // setupUniqueIDArrays call.
    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }

    for (int i = 0; i < uniqueIDSelectedArray.length; i++) {
      int recNum = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[i], dateSelectedArray[i]);
      calRec = ReadWriteCalendar.calGetRecord(recNum);
      // The instance date tells updateRecordStatus which occurrence of a repeat was picked, so
      // only that occurrence changes.
      updateRecordStatus(calRec, recNum, statusToSet, instanceDateArray[i]);

      //see if the record is still showing; if not, get rid of selection
      if (FilterItemsForView.recordDisplaysWithCurrentFilter(calRec, FilterItemsForView.currentFilter, false) < 1) {
        // If an updated record no longer passes the current filter, the whole selection is dropped
        // rather than left pointing at a slot that will vanish on repaint.
        PimlicalViewCode.selectedIndices = null;
      }
    }

    FilterItemsForView.cacheArray = null;
    PimlicalView.repaintMainScreen();
  }

/* ------------------------------------------------------------ */

  public static void updateRecordStatus(CALrec calRec, int recNum, int statusToSet, DateType repeatInstanceDate) {

    // Holds the index the final write goes to: the original record for non-repeats, or the newly
    // split-off instance for repeats.
    int instanceRecNum;
    int newStatus = statusToSet;
    // Snapshot taken before any change; doStatusUpdate reads the old status and the old repeat
    // from it, because calRec may be replaced by a fresh instance below.
    CALrec originalCalRec = ReadWriteCalendar.copyCalendarRecord(calRec);

    //see if this is a repeat
    if (calRec.repeat != null && statusToSet != CALrec.STATUS_NORMAL) {
      // Only non-normal statuses split a repeat; setting normal on a repeat updates the series
      // record itself. In the float branch the instance is split off without an exception and the
      // parent moves past the chosen date, so the series continues from its next occurrence; in
      // the other branch the date becomes an exception. For example, completing a weekly float
      // whose due date was yesterday splits the instance, reschedules the parent and moves the
      // instance to today.
      DateType instanceDate = repeatInstanceDate;
      //see if we need to just reschedule the repeat
      //Note: reschedule repeat to next occurrence if it reschedules from checkoff, the instance is on the repeat's start day,
      // the due date has passed, or if doing a Task AND the preference, RepeatTasksHaveNoExceptionList is set
      if (calRec.floating != null && (calRec.floating.rescheduleFromCheckoff ||
              !instanceDate.onDifferentDayFrom(calRec.apptStartDateTime) ||
              (calRec.floating.dueDate != null && calRec.floating.dueDate.compareDateWith(DateType.getDateRightNow()) < 0) ||
              (calRec.floating.fromTasksDatabase && Prefs.getBoolean(Prefs.b_repeatTasksHaveNoExceptionList)))) {

        //create an instance
        instanceRecNum = createRepeatInstance(calRec, instanceDate, false);

        //reschedule parent
        CalendarRecord.rescheduleRepeatToNextOccurrence(calRec, recNum, instanceDate);

        //get the repeat instance
        calRec = ReadWriteCalendar.calGetRecord(instanceRecNum);
        // A completed split-off float keeps its time of day but takes today's date for both start
        // and end.
        if (calRec.floating != null && statusToSet == CALrec.STATUS_COMPLETED) {

          //it's completed so move dates to today
          calRec.apptStartDateTime.copyDateOnly(DateType.today);
          calRec.apptEndDateTime.copyDateOnly(DateType.today);
        }

      } else {
        //create the exception
        instanceRecNum = createRepeatInstance(calRec, instanceDate, true);
        // The exception instance, not the parent, receives the status; the parent now skips that
        // date.
        calRec = ReadWriteCalendar.calGetRecord(instanceRecNum);
      }
    } else {
      //not a repeat instance; update the record in place
      instanceRecNum = recNum;

      //floats being completed are moved to today
      if (calRec.floating != null && statusToSet == CALrec.STATUS_COMPLETED) {

        //advance to today and set completed
        calRec.apptStartDateTime.copyDateAndLocaleOnly(DateType.today);
        // A completed non-repeating float ends up with zero duration: its end becomes an exact
        // copy of the start moved to today.
        calRec.apptEndDateTime = (DateType) calRec.apptStartDateTime.clone();
      }
    }

    //see if we should toggle off the status (f.e., if it's already absent if we're marking absent)
    if (calRec.status == statusToSet) {
      // For a split-off instance the compared status is the one copied from the parent when it was
      // split.
      newStatus = CALrec.STATUS_NORMAL;
    }

    //update the audit trail and handle the status update
    CalendarRecord.updateAuditTrail(calRec, "Status", CALrec.statusStrings[calRec.status], CALrec.statusStrings[newStatus]);
    // The audit entry above is written before doStatusUpdate changes calRec.status, so it records
    // the old and new status in the right order.
    CalendarRecord.updateModifierField(calRec);
    // doStatusUpdate also adjusts type, times and description, so the write below must come after
    // it.
    doStatusUpdate(calRec, newStatus, originalCalRec);

    // Writes to the original index or to the split-off instance's index, whichever instanceRecNum
    // holds.
    ReadWriteCalendar.calPutRecord(instanceRecNum, calRec, true);

    // Journal logging happens only when the item ends up completed, not when completion is toggled
    // back off.
    if (newStatus == CALrec.STATUS_COMPLETED && Prefs.getBoolean(Prefs.b_logCompletion)) {
      PimlicalViewCode.handleDailyJournal(calRec, "[X]");
    }
  }

/* ------------------------------------------------------------ */

  public static void doStatusUpdate(CALrec calRec, int newStatus, CALrec originalCalRec) {

    // The old status comes from the snapshot, because calRec may be a new instance whose status
    // was copied from its parent.
    int oldStatus = originalCalRec.status;
    calRec.status = newStatus;

    // Canceled and absent items become free; preferences can also give them zero duration and make
    // them untimed.
    if (newStatus == CALrec.STATUS_CANCELED || newStatus == CALrec.STATUS_ABSENT) {
      calRec.type = CALrec.TYPE_FREE;
      // Zero duration is made by cloning the start into the end, which also copies the start's
      // timed flag and locale.
      if (Prefs.getBoolean(Prefs.b_setZeroDurationIfCanceled)) {
        calRec.apptEndDateTime = (DateType) calRec.apptStartDateTime.clone();
      }
      // Making the item untimed first appends its start time in parentheses to the description, so
      // restoring normal later can read the time back.
      if (Prefs.getBoolean(Prefs.b_setUntimedIfCanceled) && subscriptionPresent("SetUntimedIfCanceled Preference", true)) {
        // The suffix is skipped when the description already contains " (" and ends with ")", so
        // cancelling twice does not stack suffixes.
        if (!calRec.description.contains(" (") || !calRec.description.endsWith(")")) {
          calRec.description = calRec.description + " (" + calRec.apptStartDateTime.shortTimeString() + ")";
        }
        calRec.apptStartDateTime.setUntimed();
        calRec.apptEndDateTime.setUntimed();
      }
    } else if (newStatus == CALrec.STATUS_NORMAL &&
            (oldStatus == CALrec.STATUS_CANCELED || oldStatus == CALrec.STATUS_ABSENT)) {
      // Restoring normal from canceled or absent turns a free item back to busy; other types are
      // left alone.
      if (calRec.type == CALrec.TYPE_FREE) {
        calRec.type = CALrec.TYPE_BUSY;
      }
      if (Prefs.getBoolean(Prefs.b_setUntimedIfCanceled) && subscriptionPresent("SetUntimedIfCanceled Preference", true)) {
        // Reverses the untimed change: text after the last " (" up to the closing ")" is parsed as
        // the time and removed. For example, a description "Lunch (12:15pm)" gives timeStr
        // "12:15pm" and leaves "Lunch".
        if (calRec.description.contains(" (") && calRec.description.endsWith(")")) {
          // Uses lastIndexOf so a description with earlier parentheses keeps them; only the final
          // suffix is taken as the time.
          String timeStr = calRec.description.substring(calRec.description.lastIndexOf(" (") + 2, calRec.description.length() - 1);
          calRec.description = calRec.description.substring(0, calRec.description.lastIndexOf(" ("));
          DateType originalTime = DateType.getTimeFromString(timeStr, null);
          calRec.apptStartDateTime.hour = originalTime.hour;
          calRec.apptStartDateTime.minute = originalTime.minute;
          calRec.apptStartDateTime.timed = true;
        }
        // The end is rebuilt as start plus the default float or appointment duration, so any
        // earlier duration is not brought back.
        calRec.apptEndDateTime = (DateType) calRec.apptStartDateTime.clone();
        if (calRec.floating != null) {
          calRec.apptEndDateTime.adjustDateBySeconds(Prefs.getInt(Prefs.i_defaultFloatDuration));
        } else {
          calRec.apptEndDateTime.adjustDateBySeconds(Prefs.getInt(Prefs.i_defaultApptDuration));
        }
      }
      if (Prefs.getBoolean(Prefs.b_setZeroDurationIfCanceled)) {
        // Only an item whose start and end are identical gets the default duration back; items
        // that kept a real duration are left as they are.
        if (DateType.dateTypesAreIdentical(calRec.apptStartDateTime, calRec.apptEndDateTime)) {
          calRec.apptEndDateTime = (DateType) calRec.apptStartDateTime.clone();
          if (calRec.floating != null) {
            calRec.apptEndDateTime.adjustDateBySeconds(Prefs.getInt(Prefs.i_defaultFloatDuration));
          } else {
            calRec.apptEndDateTime.adjustDateBySeconds(Prefs.getInt(Prefs.i_defaultApptDuration));
          }
        }
      }
    }

    // Every non-normal status clears the item's alarms and removes it from the priority list.
    if (newStatus == CALrec.STATUS_CANCELED || newStatus == CALrec.STATUS_COMPLETED ||
            newStatus == CALrec.STATUS_DEFERRED || newStatus == CALrec.STATUS_ABSENT) {

      //remove existing snooze state of the repeating series when this item is a new instance split off from it
      if (originalCalRec.repeat != null && calRec.repeat == null) {
        // When the item was just split from a repeat (the snapshot repeats, calRec does not), the
        // series' pending snooze is removed as well.
        AlarmDialog.removePendingSnooze(originalCalRec);
      }

      EditDialog.clearAllAlarms(calRec);
      PimlicalView.removeFromPriorityList(calRec);
    }

    //reschedule parent task if a current task due date has been completed
    if (calRec.floating != null && newStatus == CALrec.STATUS_COMPLETED && calRec.floating.targetUniqueID != null) {

      //see if the parent exists
      int rNumber = ReadWriteCalendar.getIndexFromUniqueID(calRec.floating.targetUniqueID, null);
      // Completing a float linked to a parent through targetUniqueID reschedules that parent from
      // today, but only when the parent is a repeating float that reschedules from checkoff.
      if (rNumber >= 0) {
        CALrec calRecRepeat = ReadWriteCalendar.calGetRecord(rNumber);

        //is parent a task reschedule from checkoff?
        if (calRecRepeat.repeat != null && calRecRepeat.floating != null && calRecRepeat.floating.rescheduleFromCheckoff) {
          DateType newStartDate = (DateType) DateType.today.clone();
          CalendarRecord.rescheduleRepeatToNextOccurrence(calRecRepeat, rNumber, newStartDate);
        }
      }
    }
  }

/* ------------------------------------------------------------ */

  public static void setBusyType(CALrec calRec, int recNum, DateType instanceDate) {

    //see if this is a repeat
    int instanceRecNum = recNum;
    // For a repeat, one occurrence is always split off. The instance-plus-reschedule path needs
    // the no-exception-list preference together with either the instance being on the series start
    // day or the record coming from the tasks database; otherwise the occurrence becomes an
    // exception.
    if (calRec.repeat != null) {
      //see if we need to just reschedule the repeat
      if ((calRec.floating != null && (!instanceDate.onDifferentDayFrom(calRec.apptStartDateTime) ||
              calRec.floating.fromTasksDatabase) && Prefs.getBoolean(Prefs.b_repeatTasksHaveNoExceptionList))) {

        //create an instance
        instanceRecNum = createRepeatInstance(calRec, instanceDate, false);

        //reschedule parent
        CalendarRecord.rescheduleRepeatToNextOccurrence(calRec, recNum, instanceDate);

      } else {
        //create the exception
        instanceRecNum = createRepeatInstance(calRec, instanceDate, true);
      }

      //set calrec to the new record
      calRec = ReadWriteCalendar.calGetRecord(instanceRecNum);
    }

    //set the type to busy
    int oldType = calRec.type;
    // The type is set to busy unconditionally; unlike the status commands this does not toggle.
    calRec.type = CALrec.TYPE_BUSY;
    // typeStrings is indexed by the old type, so the stored type must be within that array.
    CalendarRecord.updateAuditTrail(calRec, "Type", CALrec.typeStrings[oldType], CALrec.typeStrings[calRec.type]);
    CalendarRecord.updateModifierField(calRec);

    ReadWriteCalendar.calPutRecord(instanceRecNum, calRec, true);
  }

/* ------------------------------------------------------------ */

  public void doLogToJournal() {

    String logMessage;
    int recNum;
    CALrec calRec;

    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }

    // A null or empty message cancels; otherwise the same text is logged once for each selected
    // item.
    logMessage = DMB.displayInputBox(null, "Log Message to Journal", "Enter text to log for each selected item(s)");
    if (logMessage == null || logMessage.length() <= 0) {
      return;
    }

    for (int i = 0; i < uniqueIDSelectedArray.length; i++) {
      recNum = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[i], dateSelectedArray[i]);
      calRec = ReadWriteCalendar.calGetRecord(recNum);
      PimlicalViewCode.handleDailyJournal(calRec, logMessage);
    }
  }

/* ------------------------------------------------------------ */

  public int doNewAppointment(CALrec calRecArg, boolean needEditDialog, boolean okToSetAlarm) {

    CALrec calRec;
    // When a record is passed in it is filled in place and becomes the inserted record; otherwise
    // a fresh one is built.
    if (calRecArg == null) {
      calRec = new CALrec();
    } else {
      calRec = calRecArg;
    }

    // Priority, urgency, type and status always come from the appointment defaults, even when a
    // record is passed in.
    calRec.priority = Prefs.getInt(Prefs.i_defaultApptPriority);
    calRec.urgency = Prefs.getString(Prefs.s_defaultApptUrgency);

    if (calRecArg == null) {
      String catName = Prefs.getString(Prefs.s_defaultApptCategory);
      // Without a default category name the record gets the single category ID 0 under the name
      // "Unfiled".
      if (catName == null || catName.length() == 0) {
        catName = "Unfiled";
        calRec.categories = new int[1];
        calRec.categories[0] = 0;
      } else {
        calRec.categories = Prefs.getCategoryArray(catName);
      }
      calRec.categoriesAsString = catName;
    }

    //See if existing Google Shadow category is present; if so, save category
    GoogleCalendarIO.testForShadowingCategories(calRec);

    // The alarm preset is applied when the record already has a primary alarm (its value is
    // replaced by the preset) or when the caller allows it and the preference is on; the secondary
    // preset follows only with its own preference.
    if (calRec.primaryAlarm != null || (okToSetAlarm && Prefs.getBoolean(Prefs.b_applyAlarmPresetToAppts))) {
      calRec.primaryAlarm = Prefs.getInt(Prefs.i_apptAlarmPreset);
      if (Prefs.getBoolean(Prefs.b_applySecondaryAlarmPresetToAppts)) {
        calRec.secondaryAlarm = Prefs.getInt(Prefs.i_apptSecondaryAlarmPreset);
      }
    }

    calRec.type = Prefs.getInt(Prefs.e_defaultApptType);
    calRec.status = Prefs.getInt(Prefs.e_defaultApptStatus);
    // Start and end come from setupStartEndDateTime, with the end set to the default appointment
    // duration after the start.
    setupStartEndDateTime(calRecArg, calRec, Prefs.getInt(Prefs.i_defaultApptDuration));

    // Returns the new record's index, or -1 when auto sync blocks the insert or the edit dialog is
    // cancelled.
    return setupCommonFields(calRec, calRecArg, needEditDialog, null);
  }

/* ------------------------------------------------------------ */

  public int doNewFloatingEvent(CALrec calRecArg, boolean needEditDialog, boolean dated, Rectangle dialogPosition, boolean okToSetAlarm) {

    CALrec calRec;
    if (calRecArg == null) {
      calRec = new CALrec();
    } else {
      calRec = calRecArg;
    }

    // Float priority and urgency defaults replace any values in a passed record.
    calRec.priority = Prefs.getInt(Prefs.i_defaultFloatPriority);
    calRec.urgency = Prefs.getString(Prefs.s_defaultFloatUrgency);
    if (calRecArg == null) {
      String catName = Prefs.getString(Prefs.s_defaultFloatCategory);
      if (catName == null || catName.length() == 0) {
        catName = "Unfiled";
      } else {
        calRec.categories = Prefs.getCategoryArray(catName);
      }
    }

    //See if existing Google Shadow category is present; if so, save category
    GoogleCalendarIO.testForShadowingCategories(calRec);

    // A floating part is created if missing, so the record is treated as a float from here on.
    if (calRec.floating == null) {
      calRec.floating = new FloatType();
    }
    // Same alarm rule as for appointments, using the float presets and preferences.
    if (calRec.primaryAlarm != null || (okToSetAlarm && Prefs.getBoolean(Prefs.b_applyAlarmPresetToFloats))) {
      calRec.primaryAlarm = Prefs.getInt(Prefs.i_floatAlarmPreset);
      if (Prefs.getBoolean(Prefs.b_applySecondaryAlarmPresetToFloats)) {
        calRec.secondaryAlarm = Prefs.getInt(Prefs.i_floatSecondaryAlarmPreset);
      }
    }

    calRec.type = Prefs.getInt(Prefs.e_defaultFloatType);
    calRec.status = Prefs.getInt(Prefs.e_defaultFloatStatus);
    setupStartEndDateTime(calRecArg, calRec, Prefs.getInt(Prefs.i_defaultFloatDuration));

    // The due date starts as the start date made untimed. With the "default" setting it is dropped
    // when the float starts today, and with "undated" it is always dropped; for example, under
    // "default" a float created for tomorrow gets tomorrow as its due date.
    calRec.floating.dueDate = (DateType) calRec.apptStartDateTime.clone();
    calRec.floating.dueDate.setUntimed();
    if (Prefs.getString(Prefs.s_floatTaskDueDate).equalsIgnoreCase("default") &&
            !calRec.apptStartDateTime.onDifferentDayFrom(DateType.today)) {
      calRec.floating.dueDate = null;
    } else if (Prefs.getString(Prefs.s_floatTaskDueDate).equalsIgnoreCase("undated")) {
      calRec.floating.dueDate = null;
    }

    // greatestDaysForAdvanceOrPastDueFloat only grows here: it is raised to the day count
    // today.getNumberOfDaysAfter gives for the new start whenever that count is larger.
    if (DateType.today.getNumberOfDaysAfter(calRec.apptStartDateTime) > ReadWriteCalendar.greatestDaysForAdvanceOrPastDueFloat) {
      ReadWriteCalendar.greatestDaysForAdvanceOrPastDueFloat = DateType.today.getNumberOfDaysAfter(calRec.apptStartDateTime);
    }

    return setupCommonFields(calRec, calRecArg, needEditDialog, dialogPosition);
  }

/* ------------------------------------------------------------ */
/**
 *
 * @param calRec filled with values to add to data base
 * @param calRecArg can be null
 * @param needEditDialog
 * @param dialogPosition
 */

  public int setupCommonFields(CALrec calRec, CALrec calRecArg, boolean needEditDialog, Rectangle dialogPosition) {

    // Same auto-sync guard as doCopyCommand; the -1 return tells callers nothing was added.
    if (autoSyncActive && (Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase().contains("calendar") ||
            Prefs.getString(Prefs.s_autoSyncOptions).toLowerCase().contains("tasks"))) {
      DMB.displayMsgBox("AutoSync is Active - wait till it completes");
      return -1;
    }

    // The secret flag is settled before the record is inserted, so it is in place from the first
    // write.
    checkOnSettingSecretStatus(calRec);

    // Creator and location are always overwritten, with the device name and the default location,
    // even for records passed in.
    calRec.creator = AutoSync.getAutoSyncDeviceName();
    calRec.location = Prefs.getString(Prefs.s_defaultLocation);

    // The record is marked new and inserted before the edit dialog opens, because the dialog works
    // on a record index.
    CalendarRecord.setAsNewRecord(calRec, true);
    int recordNumber = ReadWriteCalendar.insertRecordIntoCache(calRec);
    PimlicalViewCode.selectedIndices = null;
    // Cancelling the edit dialog removes the inserted record and returns -1; without a dialog the
    // inserted index is returned as is.
    if (needEditDialog && !PimlicalView.launchEditDialog(recordNumber, 0, calRec.apptStartDateTime, 0, dialogPosition)) {
      ReadWriteCalendar.calRemoveRecord(recordNumber);
      return -1;
    }
    // The dialog may save the record at a different index, so the final index is read from
    // EditDialog.detailsRecordNumber.
    if (needEditDialog) {
      recordNumber = EditDialog.detailsRecordNumber;
    }
    // The new record becomes the pending selection for the next repaint.
    PimlicalViewCode.pendingSelectedIndices = new int[1];
    PimlicalViewCode.pendingSelectedIndices[0] = recordNumber;
    return recordNumber;
  }

/* ------------------------------------------------------------ */

  public void checkOnSettingSecretStatus(CALrec calRec) {
    //see if any of the assigned categories is secret; if so, make the record secret
    for (int i = 0; i < calRec.categories.length; i++) {
      // One secret category is enough to make the record secret; this never clears the flag, and
      // categories must not be null.
      if (Category.getSecretStatus(calRec.categories[i])) {
        calRec.secret = true;
        break;
      }
    }
  }

/* ------------------------------------------------------------ */

  private void setupStartEndDateTime(CALrec calRecArg, CALrec calRec, int duration) {

    DateType sDate;
    DateType eDate;

    // A passed-in record that already has a start keeps it and gets an end equal to that start, to
    // which the duration is added below.
    if (calRecArg != null && calRec.apptStartDateTime != null) {
      calRec.apptEndDateTime = (DateType) calRec.apptStartDateTime.clone();
    } else {
      //setup the filter start and end dates for a reasonableness test
      sDate = (DateType) FilterItemsForView.currentFilter.startDateFilter.clone();
      eDate = (DateType) FilterItemsForView.currentFilter.endDateFilter.clone();
      // Widens the visible range by 15 days on each side to judge whether a clicked date is
      // reasonable. For a filter from the 10th to the 16th of a month, clicks from 15 days before
      // the 10th to 15 days after the 16th are accepted.
      sDate.adjustDateByDays(-15);
      eDate.adjustDateByDays(15);

      // In view type 1 the filter's start date is used, taking the clicked time only when the
      // click was timed and otherwise leaving the item untimed.
      if (Prefs.getInt(Prefs.i_viewType) == 1) {
        //use the filter start date, with the clicked time if one was given
        calRec.apptStartDateTime = (DateType) FilterItemsForView.currentFilter.startDateFilter.clone();
        if (PimlicalView.creationDateFromClick != null && PimlicalView.creationDateFromClick.timed) {
          calRec.apptStartDateTime.copyTimeAndLocaleOnly(PimlicalView.creationDateFromClick);
        } else {
          calRec.apptStartDateTime.setUntimed();
        }
        calRec.apptEndDateTime = (DateType) calRec.apptStartDateTime.clone();

      } else {
        //see if the click point date is reasonable
        if (PimlicalView.creationDateFromClick != null && PimlicalView.creationDateFromClick.compareDateWith(sDate) >= 0 &&
                PimlicalView.creationDateFromClick.compareDateWith(eDate) <= 0) {
          //click date was reasonable
          calRec.apptStartDateTime = (DateType) PimlicalView.creationDateFromClick.clone();
          calRec.apptEndDateTime = (DateType) PimlicalView.creationDateFromClick.clone();

        } else {
          //set today and now as a near default
          calRec.apptStartDateTime = DateType.getDateRightNow();
          calRec.apptEndDateTime = DateType.getDateRightNow();
        }
      }
    }

    // Start years outside the supported range are clamped to the first or last day of that range;
    // only the start is clamped, before the end is derived.
    if (calRec.apptStartDateTime.year < 1900) {
      calRec.apptStartDateTime.year = 1900;
      calRec.apptStartDateTime.month = 1;
      calRec.apptStartDateTime.day = 1;
    } else if (calRec.apptStartDateTime.year > 2099) {
      calRec.apptStartDateTime.year = 2099;
      calRec.apptStartDateTime.month = 12;
      calRec.apptStartDateTime.day = 31;
    }

    // The end moves forward by the duration in seconds; in every branch above it began equal to
    // the start.
    calRec.apptEndDateTime.adjustDateBySeconds(duration);

    // Both dates get the creation locale, replacing whatever locale the clicked or cloned date
    // carried.
    calRec.apptStartDateTime.localeID = DateType.createLocaleID;
    calRec.apptEndDateTime.localeID = DateType.createLocaleID;
  }

/* ------------------------------------------------------------ */
/** Return true if the record is a secret record that remains hidden

  @return true if the record shouldn't be displayed/operated on
*/

  public static boolean maskedItemRemainingMasked(int recordNumber) {

    CALrec calRec;

    //see if we have a secret record and are hiding those; if so, ask for the password
    if (FilterItemsForView.currentFilter.privateRecordSetting == 1) {
      // The record is read only when the filter's privateRecordSetting is 1; in every other
      // setting the item is never masked.
      calRec = ReadWriteCalendar.calGetRecord(recordNumber);
      // Only secret records ask for the password; the answer is not remembered, so each call asks
      // again.
      if (calRec.secret) {

        //the record is shown only if the password was entered correctly (or none is set)
        if (passwordEnteredOK()) {
          return false;
        } else {
          return true;
        }
      }
    }
    return false;
  }

/* ------------------------------------------------------------ */

  public static boolean passwordEnteredOK() {

    //no password set, nothing to check
    if (Prefs.passwordString.length() == 0) {
      return true;
    }

    JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
    // The dialog is built modal on the main frame and is dropped once show returns.
    passwordDialog = new PasswordDialog(mainFrame, true);
    passwordDialog.setLocationRelativeTo(mainFrame);
    PimlicalApp.getApplication().show(passwordDialog);
    passwordDialog = null;
    mainFrame = null;
    // The result comes from the static PasswordDialog.passwordEntered flag set by the dialog.
    return PasswordDialog.passwordEntered;
  }

/* ------------------------------------------------------------ */

  public void handleHyperlink(Rectangle bounds) {

    CALrec calRec;

    // Links are gathered from every selected record flagged webLink: the description, note, the
    // first four custom fields and the link string.
    weblinkArray = null;
    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }
    for (int ix = 0; ix < uniqueIDSelectedArray.length; ix++) {
      int recordNumber = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[ix], dateSelectedArray[ix]);
      calRec = ReadWriteCalendar.calGetRecord(recordNumber);
      if (calRec.webLink) {
        scanForLink(calRec.description);
        scanForLink(calRec.note);

        if (calRec.customFields != null) {
          // customFields[0] is read without a length check, so a non-null customFields array must
          // have at least one element.
          if (calRec.customFields[0].length() > 0) {
            scanForLink(calRec.customFields[0]);
          }
          if (calRec.customFields.length > 1 && calRec.customFields[1].length() > 0) {
            scanForLink(calRec.customFields[1]);
          }
          if (calRec.customFields.length > 2 && calRec.customFields[2].length() > 0) {
            scanForLink(calRec.customFields[2]);
          }
          if (calRec.customFields.length > 3 && calRec.customFields[3].length() > 0) {
            scanForLink(calRec.customFields[3]);
          }
        }
        if (calRec.link != null) {
          scanForLink(calRec.link.linkString);
        }
      }
    }

    // No links found means nothing happens, with no message.
    if (weblinkArray == null) {
      return;
    }

    // A single link opens straight away; several are offered in a list, in the order they were
    // found, duplicates included.
    if (weblinkArray.length == 1) {
      PimlicalViewCode.launchWebBrowser(weblinkArray[0]);
    } else {
      String url = SimpleListDialog.getListSelection(bounds, "Select Hyperlink", weblinkArray, null, false);
      if (SimpleListDialog.exitWithOKButton) {
        PimlicalViewCode.launchWebBrowser(url);
      }
    }
  }

/* ------------------------------------------------------------ */

  private static void scanForLink(String hString) {

    int hpos1, hpos2, hpos3, hpos4, hpos5, startx;
    String[] newArray;
    String url;

    // Scans for every link in the text, starting each search where the previous link ended.
    startx = 0;
    for (; ; ) {
      // Prefixes are matched on a lowercased copy, while the link itself is cut from the original
      // text, so its case is kept.
      hpos1 = hString.toLowerCase().indexOf("http://", startx);
      hpos2 = hString.toLowerCase().indexOf("https://", startx);
      hpos3 = hString.toLowerCase().indexOf("www.", startx);
      hpos4 = hString.toLowerCase().indexOf("mailto:", startx);
      hpos5 = hString.toLowerCase().indexOf("file://", startx);
      if (hpos1 == -1 && hpos2 == -1 && hpos3 == -1 && hpos4 == -1 && hpos5 == -1) {
        break;
      }
      if (hpos2 >= 0) {
        if (hpos1 == -1 || hpos2 < hpos1) {
          hpos1 = hpos2;
        }
      }
      if (hpos3 >= 0) {
        if (hpos1 == -1 || hpos3 < hpos1) {
          hpos1 = hpos3;
        }
      }
      if (hpos4 >= 0) {
        if (hpos1 == -1 || hpos4 < hpos1) {
          hpos1 = hpos4;
        }
      }
      if (hpos5 >= 0) {
        if (hpos1 == -1 || hpos5 < hpos1) {
          hpos1 = hpos5;
        }
      }
      // A link ends at the first "|", carriage return or line feed after its start, or at the end
      // of the text.
      hpos2 = hString.indexOf("|", hpos1);
      hpos3 = hString.indexOf("\r", hpos1);
      hpos4 = hString.indexOf("\n", hpos1);
      if (hpos3 >= 0) {
        if (hpos2 == -1 || hpos3 < hpos2) {
          hpos2 = hpos3;
        }
      }
      if (hpos4 >= 0) {
        if (hpos2 == -1 || hpos4 < hpos2) {
          hpos2 = hpos4;
        }
      }
      // For text holding a www link, then "|", then an http link, the first link ends at the bar;
      // the next search starts at the bar and finds the second link, which runs to the end of the
      // text.
      if (hpos2 == -1) {
        hpos2 = hString.length();
      }
      url = hString.substring(hpos1, hpos2);

      // The array grows by one slot per link found.
      if (weblinkArray == null) {
        weblinkArray = new String[1];
      } else {
        newArray = new String[weblinkArray.length + 1];
        System.arraycopy(weblinkArray, 0, newArray, 0, weblinkArray.length);
        weblinkArray = newArray;
      }

      weblinkArray[weblinkArray.length - 1] = url;

      // A link running to the end of the text stops the scan, since nothing follows it.
      if (hpos2 == hString.length()) {
        break;
      }

      startx = hpos2;
    }
  }

/* ------------------------------------------------------------ */

  public void doDisplayLink() {
    int recordNumber;
    CALrec calRec;

    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }

    // The link command works only for exactly one selected item; other counts return without a
    // message.
    if (uniqueIDSelectedArray.length != 1) {
      return;
    }

    recordNumber = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[0], dateSelectedArray[0]);
    if (!maskedItemRemainingMasked(recordNumber)) {
      calRec = ReadWriteCalendar.calGetRecord(recordNumber);
      // The main screen is faded while the link is handled and restored afterwards, whatever
      // handleLinkClick returns.
      PimlicalView.setFadeOnMainScreen(true);
      if (PimlicalFileIO.handleLinkClick(calRec)) {
        if (calRec.dirtyFlag) {
        }
      }
      PimlicalView.setFadeOnMainScreen(false);
    }
  }

/* ------------------------------------------------------------ */
/** Handles advancing appointments to a specific day of the week
 @param targetDay int value for the day of week to advance selected item(s) to
 */

  public static void doAdvanceToDay(int targetDay) {

    DateType aDate = null;
    DateType refDate = null;

    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }

    // All selected occurrences must fall on one day; otherwise a message is shown and nothing
    // moves.
    for (int i = 0; i < uniqueIDSelectedArray.length; i++) {

      //get the item's date
      aDate = (DateType) instanceDateArray[i].clone();

      //make sure all selected items are on the same day
      if (refDate == null) {
        // The first item's instance date is kept as the reference and later becomes the starting
        // point for the search.
        refDate = aDate;
      } else if (refDate.onDifferentDayFrom(aDate)) {
        DMB.displayMsgBox(null, "To use this command on more than one item, all selected items must be on the same day", "All Items Not On Same Day", 2);
        return;
      }
    }

    // Searches for the next targetDay strictly after that day, one to seven days ahead. Items on a
    // Tuesday sent to Tuesday move a full week.
    do {
      aDate.adjustDateByDays(1);
    } while (aDate.getDayOfWeek() != targetDay);
    // A fixed date moves every selected item onto that day; doAdvanceDate rebuilds the selection
    // arrays itself.
    doAdvanceDate(0, aDate);
  }

/* ------------------------------------------------------------ */
/** Advances the selected item(s) to the first day of the month following the first selected item's start date
 */

  public static void doAdvanceToNextMonth() {

    CALrec calRec;

    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }

    //get CALrec of first item used in command
    int dNumber = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[0], null);
    // Uses the first selected record found by ID alone, so for a repeat this is the series start
    // rather than the displayed occurrence.
    if (dNumber < 0) {
      return;
    }

    //get the record and adjust its start date
    calRec = ReadWriteCalendar.calGetRecord(dNumber);
    DateType aDate = (DateType) calRec.apptStartDateTime.clone();
    // The day is set to 1 before adding a month, so a start on the 31st cannot spill past a
    // shorter next month; the result is always the first of the following month.
    aDate.day = 1;
    aDate.adjustDateByMonths(1);

    //use the adjusted date to actually move the dates
    doAdvanceDate(0, aDate);
  }

/* ------------------------------------------------------------ */
/** handles making an exception from a repeating event - can be one or multiple
 */

  public static void handleMakeException() {

    int index;
    CALrec calRec;
    DateType instanceDate;

    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }

    // Counts the split-off instances; only the first newIndex slots of idArray and dArray are
    // filled.
    int newIndex = 0;
    UniqueIDType[] idArray = new UniqueIDType[uniqueIDSelectedArray.length];
    DateType[] dArray = new DateType[uniqueIDSelectedArray.length];

    for (int i = 0; i < uniqueIDSelectedArray.length; i++) {

      //get CALrec index
      index = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[i], dateSelectedArray[i]);
      // Records that cannot be found, and non-repeating records, are skipped without a message.
      if (index != -1) {

        //get the record
        calRec = ReadWriteCalendar.calGetRecord(index);

        //make sure we have a repeating event
        if (calRec.repeat != null) {

          //make sure GC event has been synced before allowing an exception to be made
          if (!GoogleCalendarIO.syncedToGoogleOrNonIssue(calRec)) {
            // A repeat that still has to be synced to Google is skipped with a message, and the
            // loop continues with the next item.
            DMB.displayMsgBox(null, "NOTE: Unsynced Android/Google Repeat Event:\n" + calRec.description +
                    "\nSo no Exceptions can be made to this repeat series until it has been synced to Google",
                    "Google Calendar Limitation", 1);
            continue;
          }

          //get the instance date
          instanceDate = (DateType) instanceDateArray[i].clone();

          //make the repeat exception
          int nonRepeatIndex = createRepeatInstance(calRec, instanceDate, true);

          //remember the new instance so it can be selected after the repaint
          CALrec calRecNew = ReadWriteCalendar.calGetRecord(nonRepeatIndex);
          // Each new instance's ID and date are kept so it can be found and selected after all
          // splits are done.
          idArray[newIndex] = (UniqueIDType) calRecNew.uniqueID.clone();
          dArray[newIndex++] = (DateType) instanceDate.clone();
        }
      }
    }
    // When nothing was split, the pending selection is cleared rather than left pointing at old
    // records.
    if (newIndex == 0) {                 //no repeats; remove selection
      PimlicalViewCode.pendingSelectedIndices = null;
    } else {
      // Indices are looked up only after every split has been made, from the stored IDs and
      // instance dates.
      PimlicalViewCode.pendingSelectedIndices = new int[newIndex];
      for (int ix = 0; ix < newIndex; ix++) {
        PimlicalViewCode.pendingSelectedIndices[ix] = ReadWriteCalendar.getIndexFromUniqueID(idArray[ix], dArray[ix]);
      }
    }
    PimlicalViewCode.selectedIndices = null;
    FilterItemsForView.cacheArray = null;
    PimlicalView.repaintMainScreen();
  }


/* ------------------------------------------------------------ */
/** Advances all selected items by the given number of days, or to fixedDate when it is not null.
 */

  public static void doAdvanceDate(int adjustmentInDays, DateType fixedDate) {

    int newIndex;
    int oldIndex;
    int originalDurationInSeconds;
    int targetTime, instanceTime;
    CALrec calRec;
    DateType targetDate, instanceDate, originalDate;

    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }

    //make space for PendingSelectedIndices
    PimlicalViewCode.pendingSelectedIndices = new int[uniqueIDSelectedArray.length];

    // The pending selection is sized to the whole selection, and slot i receives the index that
    // calPutRecord returns for item i.
    for (int i = 0; i < uniqueIDSelectedArray.length; i++) {

      oldIndex = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[i], dateSelectedArray[i]);
      newIndex = -1;
      calRec = ReadWriteCalendar.calGetRecord(oldIndex);

      // Any pending snooze for the record is removed before it moves.
      AlarmDialog.removePendingSnooze(calRec);

      //create copy of prior date
      originalDate = (DateType) calRec.apptStartDateTime.clone();
      // The duration in seconds is taken from the record's own start and end and cast to int, then
      // passed to adjustDateAndTime to rebuild the end.
      originalDurationInSeconds = (int) (calRec.apptEndDateTime.getSecondsFromDateType() - calRec.apptStartDateTime.getSecondsFromDateType());

      //get the time from the instance
      instanceDate = (DateType) instanceDateArray[i].clone();
      // The time of day comes from the displayed occurrence, and the target keeps that same time.
      instanceTime = PimlicalViewCode.minutesOf(instanceDate);

      //see if we're doing a fixed date or adjusting the date and create the time and date to shift the item to
      targetTime = instanceTime;
      targetDate = (DateType) instanceDate.clone();

      // A fixed date takes precedence; otherwise the shift counts from the occurrence date, not
      // the record's start, so a weekly repeat shown on a Thursday and advanced by 1 lands on the
      // Friday.
      if (fixedDate != null) {
        targetDate = (DateType) fixedDate.clone();
      } else {
        targetDate.adjustDateByDays(adjustmentInDays);
      }

      // An occurrence on a day other than the series start is split off as an exception and only
      // that copy moves; an occurrence on the start day moves the whole series record.
      if (calRec.repeat != null && instanceDate.onDifferentDayFrom(calRec.apptStartDateTime)) {

        //create a non-repeat copy
        newIndex = createRepeatInstance(calRec, instanceDate, true);

        //set the record to the advanced/fixed position
        calRec = ReadWriteCalendar.calGetRecord(newIndex);

        // For the split copy the audit entry is written before the move, so it records the
        // parent's start against the copy's start.
        CalendarRecord.updateAuditTrail(calRec, "ApptStartDateTime (Advance X Day(s))", originalDate.dateAndTimeString(), calRec.apptStartDateTime.dateAndTimeString());
        PimlicalView.pvc.adjustDateAndTime(calRec, originalDurationInSeconds, instanceDate, instanceTime, targetDate, targetTime);
        newIndex = ReadWriteCalendar.calPutRecord(newIndex, calRec, true);
      } else {

        //adjust the record start and end values
        PimlicalView.pvc.adjustDateAndTime(calRec, originalDurationInSeconds, instanceDate, instanceTime, targetDate, targetTime);
        // In the in-place case the record is written first and the audit entry added afterwards.
        newIndex = ReadWriteCalendar.calPutRecord(oldIndex, calRec, true);
        CalendarRecord.updateAuditTrail(calRec, "ApptStartDateTime (Advance X Day(s))", originalDate.dateAndTimeString(), calRec.apptStartDateTime.dateAndTimeString());
      }

      //move the view to show the new date if requested
      if (Prefs.getBoolean(Prefs.b_alwaysShowNewDay)) {
        checkForUpdatingFilterStartDate(targetDate);
      }

      // Slot i always gets written, either with the split copy's index or with the record's own
      // index.
      PimlicalViewCode.pendingSelectedIndices[i] = newIndex;
    }

    PimlicalViewCode.selectedIndices = null;
    FilterItemsForView.cacheArray = null;
    PimlicalView.repaintMainScreen();
  }

/* ------------------------------------------------------------ */
/** Public routine to initialize the values in the uniqueIDSelectedArray[], dateSelectedArray[] and instanceDateArray[]
 arrays from the selected display slots, or from the current record of the Tasks dialog.
 uniqueIDSelectedArray is set to null if nothing is selected.
 */

  public static void setupUniqueIDArrays() {

    int i, j, oldIndex;
    CALrec calRec;

    // With no display slots selected, the current record of an open Tasks dialog becomes the
    // one-item selection.
    if (PimlicalViewCode.selectedIndices == null || PimlicalViewCode.selectedIndices.length == 0) {

      //handle selecting an item in the Tasks dialog with the presence of tasksDialog and currentTaskRecord
      if (PimlicalViewCode.tasksDialog != null && TasksDialog.currentTaskRecord != null) {
        uniqueIDSelectedArray = new UniqueIDType[1];
        dateSelectedArray = new DateType[1];
        instanceDateArray = new DateType[1];
        uniqueIDSelectedArray[0] = (UniqueIDType) TasksDialog.currentTaskRecord.uniqueID.clone();
        // The same rule as for display slots: a date is kept only for non-repeating, single-day
        // records.
        if (TasksDialog.currentTaskRecord.repeat == null &&
                !TasksDialog.currentTaskRecord.apptStartDateTime.onDifferentDayFrom(TasksDialog.currentTaskRecord.apptEndDateTime)) {
          dateSelectedArray[0] = (DateType) TasksDialog.currentTaskRecord.apptStartDateTime.clone();
        } else {
          dateSelectedArray[0] = null;
        }

        //setup the instance date
        instanceDateArray[0] = (DateType) TasksDialog.currentTaskRecord.apptStartDateTime.clone();

      } else {
        // Nothing selected anywhere leaves the other two arrays as they were; callers only look at
        // uniqueIDSelectedArray.
        uniqueIDSelectedArray = null;
      }
      return;
    }

    // Arrays are sized to the selected slot count and trimmed below when some slots do not map to
    // a record.
    uniqueIDSelectedArray = new UniqueIDType[PimlicalViewCode.selectedIndices.length];
    dateSelectedArray = new DateType[PimlicalViewCode.selectedIndices.length];
    instanceDateArray = new DateType[PimlicalViewCode.selectedIndices.length];

    j = 0;
    for (i = 0; i < PimlicalViewCode.selectedIndices.length; i++) {

      // Slots whose apptSlot is false are skipped.
      if (!PimlicalViewCode.displaySlots[PimlicalViewCode.selectedIndices[i]].apptSlot) {
        continue;
      }

      // Maps slot to display instance to record index; a negative index means no record and the
      // slot is skipped.
      oldIndex = FilterItemsForView.instanceArray[PimlicalViewCode.displaySlots[PimlicalViewCode.selectedIndices[i]].ixToInst].instanceIndex;
      if (oldIndex >= 0) {

        calRec = ReadWriteCalendar.calGetRecord(oldIndex);
        // Only selections that map to records advance j, keeping the three arrays aligned.
        uniqueIDSelectedArray[j] = (UniqueIDType) calRec.uniqueID.clone();

        //set date in dateSelectedArray as long as it's not repeating and starting/ending on different days
        //NOTE: time doesn't matter for this test
        if (calRec.repeat != null || calRec.apptStartDateTime.onDifferentDayFrom(calRec.apptEndDateTime)) {
          dateSelectedArray[j] = null;
        } else {
          dateSelectedArray[j] = (DateType) calRec.apptStartDateTime.clone();
        }

        //setup the instance date
        instanceDateArray[j] = (DateType) FilterItemsForView.instanceArray[PimlicalViewCode.displaySlots[PimlicalViewCode.selectedIndices[i]].ixToInst].instanceStartDateTime.clone();
        j++;
      }
    }
    // Trims to the j filled entries. For example, three selected slots with one non-appointment
    // slot give arrays of length 2. With none filled, uniqueIDSelectedArray becomes null while the
    // other two become empty arrays.
    if (j < uniqueIDSelectedArray.length) {
      uniqueIDSelectedArray = j == 0 ? null : Arrays.copyOf(uniqueIDSelectedArray, j);
      dateSelectedArray = Arrays.copyOf(dateSelectedArray, j);
      instanceDateArray = Arrays.copyOf(instanceDateArray, j);
    }
  }

/* ------------------------------------------------------------ */

  public static int createRepeatInstance(CALrec calRec, DateType instanceDate, boolean makeException) {

    CALrec calRecNew;

    // The new record starts as a full copy of the parent, then loses its repeat so it shows once.
    calRecNew = ReadWriteCalendar.copyCalendarRecord(calRec);

    // Only with makeException is the occurrence date added to the parent's exception list, so the
    // parent stops showing it; otherwise the caller is expected to move the parent past that date.
    if (makeException) {
      //add to the exception list in the master calendar record
      CalendarRecord.addExceptionDate(calRec, instanceDate, true);
    }

    //clear out repeat
    calRecNew.repeat = null;

    //fix the locale inside a clone of the instanceDate for insert purposes
    DateType eDate = DateType.cloneDate(instanceDate);
    // Uses the current locale, or the home locale when the current one is -1.
    eDate.localeID = DateType.currentLocaleID;
    if (eDate.localeID == -1) {
      eDate.localeID = DateType.homeLocaleID;
    }

    //put the date into the appt start and end values with appropriate adjustment for the event end time
    long durationInSeconds = calRecNew.apptEndDateTime.getSecondsFromDateType() - calRecNew.apptStartDateTime.getSecondsFromDateType();

    // The occurrence date is converted to the parent's start locale. The end is the new start plus
    // the parent's duration; a parent running 10:00 to 11:30 gives 5400 seconds, so the instance
    // ends 5400 seconds after its start.
    calRecNew.apptStartDateTime = eDate.getAdjustedTimeToThisLocale(calRec.apptStartDateTime.localeID);
    calRecNew.apptEndDateTime = DateType.cloneDate(calRecNew.apptStartDateTime);
    calRecNew.apptEndDateTime.adjustDateBySeconds(durationInSeconds);

    // The instance points back to its parent, and its own start becomes its parent exception date.
    calRecNew.repeatParentUID = (UniqueIDType) calRec.uniqueID.clone();
    calRecNew.parentExceptionDate = (DateType) calRecNew.apptStartDateTime.clone();

    //add the new CAL rec as a new record and return the index
    CalendarRecord.setAsNewRecord(calRecNew, true);
    // Marked new and inserted; the return value is the new record's cache index.
    return ReadWriteCalendar.insertRecordIntoCache(calRecNew);
  }

/* ------------------------------------------------------------ */

  public static void assignDate(CALrec calRec, int dNumber, Point dialogPosition) {

    DateType rDate, originalDate;

    //get the original date to allow for a later audit trail entry
    if (calRec.floating.dueDate != null) {
      // Needs calRec.floating to be non-null. The original due date is kept so the audit entry
      // shows the old and new values.
      rDate = (DateType) calRec.floating.dueDate.clone();
      originalDate = (DateType) calRec.floating.dueDate.clone();
    } else {
      rDate = (DateType) calRec.apptStartDateTime.clone();
      originalDate = null;
    }

    // The picker opens on today when the current date has already passed.
    if ((rDate.compareDateWith(DateType.today) < 0)) {
      rDate = (DateType) DateType.today.clone();
    }

    AdvancedFindDialog.showDatePicker(rDate, dialogPosition);
    // Cancelling the picker writes nothing but still clears the cache and repaints.
    if (DatePicker.exitedWithOKButton) {

      // Choosing "undated" in the picker removes the due date.
      if (!DatePicker.selectedDate.dated) {
        //clear due date if it's been turned off
        calRec.floating.dueDate = null;
      } else {
        // An existing due date keeps its time part and takes only the picked date and locale.
        if (calRec.floating.dueDate == null) {
          calRec.floating.dueDate = (DateType) DatePicker.selectedDate.clone();
        } else {
          calRec.floating.dueDate.copyDateAndLocaleOnly(DatePicker.selectedDate);
        }

        //don't allow due dates before today
        if (calRec.floating.dueDate.compareDateWith(DateType.today) < 0) {
          calRec.floating.dueDate.copyDateAndLocaleOnly(DateType.today);
        }

        // For tasks, start and end follow the due date. The view jumps only when the preference is
        // on and the Tasks dialog is closed.
        if (calRec.floating.fromTasksDatabase) {
          //for tasks, move start and end to the new due date
          calRec.apptStartDateTime.copyDateAndLocaleOnly(calRec.floating.dueDate);
          calRec.apptEndDateTime.copyDateAndLocaleOnly(calRec.apptStartDateTime);
          if (Prefs.getBoolean(Prefs.b_alwaysShowNewDay)) {
            if (PimlicalViewCode.tasksDialog == null && (calRec.floating.dueDate != null)) {
              checkForUpdatingFilterStartDate(calRec.floating.dueDate);
            }
          }

        } else {

          //make sure that the start date time is <= the due date
          if (calRec.apptStartDateTime.compareDateWith(calRec.floating.dueDate) > 0) {
            // For floats the start is kept between today and the due date: with a due date on the
            // 5th and a start on the 8th, start and end move to the 5th; a start before today
            // moves to today.
            calRec.apptStartDateTime.copyDateAndLocaleOnly(calRec.floating.dueDate);
            calRec.apptEndDateTime.copyDateAndLocaleOnly(calRec.apptStartDateTime);
          } else {

            //make sure that the start date time is >= the today date - if needed
            if (calRec.apptStartDateTime.compareDateWith(DateType.today) < 0) {
              calRec.apptStartDateTime.copyDateAndLocaleOnly(DateType.today);
              calRec.apptEndDateTime.copyDateAndLocaleOnly(calRec.apptStartDateTime);
            }
          }

          // Here the filter start is set directly to the float's start, without the view-type
          // rules of checkForUpdatingFilterStartDate.
          if (Prefs.getBoolean(Prefs.b_alwaysShowNewDay)) {
            FilterItemsForView.currentFilter.startDateFilter = (DateType) calRec.apptStartDateTime.clone();
          }
        }
      }

      // Missing dates appear as "(Undated)" in the audit entry.
      String oDate = "";
      if (originalDate == null) {
        oDate = "(Undated)";
      } else {
        oDate = originalDate.longDateString();
      }
      String nDate = "";
      if (calRec.floating.dueDate == null) {
        nDate = "(Undated)";
      } else {
        nDate = calRec.floating.dueDate.longDateString();
      }
      CalendarRecord.updateAuditTrail(calRec, "Date", oDate, nDate);
      CalendarRecord.updateModifierField(calRec);

      // The record is written only after OK.
      ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
    }

    FilterItemsForView.cacheArray = null;
    PimlicalView.repaintMainScreen();
  }

/* ------------------------------------------------------------ */

  public static void checkForUpdatingFilterStartDate(DateType dateToCheck) {

    // The end defaults to the filter start, so with no end filter only that single day counts as
    // already in view.
    DateType endDate = (DateType) FilterItemsForView.currentFilter.startDateFilter.clone();
    int view = Prefs.getInt(Prefs.i_viewType);

    //use the filter's end date when there is one
    if (FilterItemsForView.currentFilter.endDateFilter != null) {
      endDate = (DateType) FilterItemsForView.currentFilter.endDateFilter.clone();
    }

    // A date already inside the filter range leaves the view unchanged.
    if (dateToCheck.compareDateWith(FilterItemsForView.currentFilter.startDateFilter) >= 0 &&
            dateToCheck.compareDateWith(endDate) <= 0) {
      //date already in view
      return;
    }

    //date not in view
    switch (view) {
      // Outside the range the start filter moves to the date, adjusted by view type: view 2 aligns
      // to the week start only when locked by preference, view 3 always aligns, views 4 and 5 snap
      // to the first of the month, and the rest use the date as is.
      case 1:
        FilterItemsForView.currentFilter.startDateFilter = (DateType) dateToCheck.clone();

        break;

      case 2:
        FilterItemsForView.currentFilter.startDateFilter = (DateType) dateToCheck.clone();
        if (Prefs.getBoolean(Prefs.b_lockWeeklyViewToWeekStart)) {
          AdvancedFindDialog.checkForAdjustingStartDate(FilterItemsForView.currentFilter);
        }
        break;

      case 3:
        FilterItemsForView.currentFilter.startDateFilter = (DateType) dateToCheck.clone();

        //adjust date to first/last day of week as specified by the preferences
        AdvancedFindDialog.checkForAdjustingStartDate(FilterItemsForView.currentFilter);
        break;

      // For example, moving to the 17th in view 4 sets the start filter to the 1st of that month.
      case 4:
        FilterItemsForView.currentFilter.startDateFilter = (DateType) dateToCheck.clone();
        FilterItemsForView.currentFilter.startDateFilter.day = 1;
        break;

      case 5:
        FilterItemsForView.currentFilter.startDateFilter = (DateType) dateToCheck.clone();
        FilterItemsForView.currentFilter.startDateFilter.day = 1;

        break;

      case 6:
        FilterItemsForView.currentFilter.startDateFilter = (DateType) dateToCheck.clone();
        break;

      default:
        FilterItemsForView.currentFilter.startDateFilter = (DateType) dateToCheck.clone();
        break;
    }

  }

/* ------------------------------------------------------------ */

  public static void handleCategorySelection(int recNumber, Rectangle dialogPosition) {

    CALrec calRec = ReadWriteCalendar.calGetRecord(recNumber);
    CALrec calRecOriginal = ReadWriteCalendar.copyCalendarRecord(calRec);
    int ix, catCount;
    // The table holds 512 flags indexed by category index, not ID; categoryIDArray converts each
    // of the record's category IDs to its index.
    boolean[] catTable = new boolean[512];

    //clear table of selected categories
    for (ix = 0; ix < 512; ix++) {
      catTable[ix] = false;
    }

    //mark which items in the array are selected
    for (ix = 0; ix < calRec.categories.length; ix++) {
      // Every category ID on the record must map to an index below 512.
      catTable[Category.categoryIDArray[calRec.categories[ix]]] = true;
    }

    //save the original category list
    String originalCategories = Category.setupCategoryNames(catTable);

    // The main screen stays faded while the category dialog is open.
    PimlicalView.setFadeOnMainScreen(true);

    //display the category dialog
    Category.displayCategoryDialog(dialogPosition, catTable, calRec, "Select Category(s)");

    PimlicalView.setFadeOnMainScreen(false);

    //apply any changes
    if (CategoryDialog.exitWithOKButton) {
      // The first pass counts the selected flags so the new array has the exact size; the second
      // fills it in index order, converting each index back to an ID.
      catCount = 0;
      for (ix = 0; ix < 512; ix++) {
        if (CategoryDialog.selectedCategories[ix]) {
          catCount++;
        }
      }

      //assign the new category array
      calRec.categories = new int[catCount];

      //assign only the selected categories to the category array
      catCount = 0;
      for (ix = 0; ix < 512; ix++) {
        if (CategoryDialog.selectedCategories[ix]) {
          calRec.categories[catCount++] = Category.getCategoryIDFromIndex(ix);
        }
      }
      // The cached name string is rebuilt from the new IDs so it matches the array.
      calRec.categoriesAsString = Category.getAllCategoryNames(calRec.categories);

      // The old and new names go to the audit trail before the write.
      String newCategories = Category.setupCategoryNames(CategoryDialog.selectedCategories);
      CalendarRecord.updateAuditTrail(calRec, "Category", originalCategories, newCategories);
      // The record is written in place first; a category change can then move it to another
      // database.
      ReadWriteCalendar.calPutRecord(recNumber, calRec, true);

      //check for moving to a different database
      recNumber = checkForMovingToDifferentDatabase(recNumber, calRecOriginal, calRec);
      // A move may give the record a new identity, so it is written again at the index returned; a
      // negative index means no write.
      if (recNumber >= 0) {
        ReadWriteCalendar.calPutRecord(recNumber, calRec, true);
      }

      FilterItemsForView.cacheArray = null;
      PimlicalView.repaintMainScreen();
    }
  }

/* ------------------------------------------------------------ */

  public static void doEditNoteCommand(Rectangle bounds) {

    int recordNumber;
    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }
    if (uniqueIDSelectedArray.length == 1) {
      recordNumber = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[0], dateSelectedArray[0]);
      if (!maskedItemRemainingMasked(recordNumber)) {
        // Opens the edit dialog on pane 1 for the single selected, unmasked item.
        PimlicalView.pimView.handleEditDialog(recordNumber, instanceDateArray[0], 1);
      }
    } else {
      DMB.displayMsgBox(null, "To use the Edit Note command, select just one item",
              "Edit Note Command", 1);
    }
    PimlicalViewCode.selectedIndices = null;
    FilterItemsForView.cacheArray = null;
    PimlicalView.repaintMainScreen();
  }

/* ------------------------------------------------------------ */

  public static void gotoAdvancedPaneOfEdit(Rectangle bounds, int paneToShow) {

    int recordNumber;
    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }
    // Needs exactly one selected item; the selection is cleared and the screen repainted whatever
    // happens.
    if (uniqueIDSelectedArray.length == 1) {
      recordNumber = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[0], dateSelectedArray[0]);
      if (!maskedItemRemainingMasked(recordNumber)) {
        // The same as the note command, but opens the pane the caller asks for.
        PimlicalView.pimView.handleEditDialog(recordNumber, instanceDateArray[0], paneToShow);
      }
    } else {
      DMB.displayMsgBox(null, "To go to the Advanced Pane of Edit Dialog" +
      "command, select just one item",
              "Display Advanced Pane", 1);
    }
    PimlicalViewCode.selectedIndices = null;
    FilterItemsForView.cacheArray = null;
    PimlicalView.repaintMainScreen();
  }

/* ------------------------------------------------------------ */
/** This will display all the commands available in the popup (for use on handhelds or on any system with no rightclick or doubleclick)
 */

  public void doAllPopupCommands() {

    // The buffer is larger than needed: 38 item commands plus 7 general ones give at most 45
    // entries.
    String[] selectionArrayTemp = new String[100];
    String[] selectionArray;
    String popup;
    int ix = 0;

    // Item commands are offered only when display slots are selected; the general ones are always
    // listed.
    if (PimlicalViewCode.selectedIndices != null && PimlicalViewCode.selectedIndices.length > 0) {
      selectionArrayTemp[ix++] = "Advance 1 Day";
      selectionArrayTemp[ix++] = "Advance to Sunday";
      selectionArrayTemp[ix++] = "Advance to Monday";
      selectionArrayTemp[ix++] = "Advance to Tuesday";
      selectionArrayTemp[ix++] = "Advance to Wednesday";
      selectionArrayTemp[ix++] = "Advance to Thursday";
      selectionArrayTemp[ix++] = "Advance to Friday";
      selectionArrayTemp[ix++] = "Advance to Saturday";
      selectionArrayTemp[ix++] = "Advance 1 week";
      selectionArrayTemp[ix++] = "Advance to Next Month";
      selectionArrayTemp[ix++] = "Cancel";
      selectionArrayTemp[ix++] = "Complete";
      selectionArrayTemp[ix++] = "copy";
      selectionArrayTemp[ix++] = "Copy Description";
      selectionArrayTemp[ix++] = "Copy Location";
      selectionArrayTemp[ix++] = "Copy Note";
      selectionArrayTemp[ix++] = "Defer";
      selectionArrayTemp[ix++] = "Delete";
      selectionArrayTemp[ix++] = "Display Details";
      selectionArrayTemp[ix++] = "Display Link";
      selectionArrayTemp[ix++] = "Display Results";
      selectionArrayTemp[ix++] = "Edit";
      selectionArrayTemp[ix++] = "Edit Note";
      selectionArrayTemp[ix++] = "Find All Items in Group";
      selectionArrayTemp[ix++] = "Group Items";
      selectionArrayTemp[ix++] = "Hyperlink";
      selectionArrayTemp[ix++] = "Log to Journal";
      selectionArrayTemp[ix++] = "Go To Due Date";
      selectionArrayTemp[ix++] = "Select Category";
      selectionArrayTemp[ix++] = "Set Meeting Role";
      selectionArrayTemp[ix++] = "Set Meeting Status";
      selectionArrayTemp[ix++] = "Make Exception";
      selectionArrayTemp[ix++] = "Record Index";
      selectionArrayTemp[ix++] = "Display All Instances";
      selectionArrayTemp[ix++] = "Ungroup Items";
      selectionArrayTemp[ix++] = "Toggle Absent";
      selectionArrayTemp[ix++] = "Toggle Alarm";
      selectionArrayTemp[ix++] = "Event Attributes";
    }

    selectionArrayTemp[ix++] = "New Appointment";
    selectionArrayTemp[ix++] = "New Floating Event";
    selectionArrayTemp[ix++] = "New Undated Float";
    selectionArrayTemp[ix++] = "New Task";
    selectionArrayTemp[ix++] = "New Undated Task";
    selectionArrayTemp[ix++] = "Select All";
    selectionArrayTemp[ix++] = "Toggle All Time Slots";

    //remove blank entries
    selectionArray = new String[ix];
    // The list is trimmed to the filled entries, and each gets a leading space for display.
    for (int iy = 0; iy < ix; iy++) {
      selectionArray[iy] = " " + selectionArrayTemp[iy];
    }

    PimlicalView.setFadeOnMainScreen(true);
    popup = SimpleListDialog.getListSelection(PimlicalApp.getApplication().getMainFrame().getBounds(),
            "All Popup Commands", selectionArray, null, false);
    if (SimpleListDialog.exitWithOKButton) {
      // The leading space is trimmed off again so the command name matches what
      // dispatchPopupEventOnItem expects.
      PimlicalView.pimView.dispatchPopupEventOnItem(popup.trim(), false);
    }
    PimlicalView.setFadeOnMainScreen(false);
  }

/* ------------------------------------------------------------ */

  public static void showAllAlarmsOnDay() {

    String[] alarmSelectionArray;
    String includeString;

    // The subscription prompt appears before anything is searched.
    if (noSubscriptionPresent("Show All Alarms set today", true)) {
      return;
    }

    // Room for up to 50 list entries.
    alarmSelectionArray = new String[50];
    // The search starts at midnight today and steps forward one alarm time at a time.
    DateType nextDateTime = DateType.getDateTimeRightNow();

    //set to start of today
    nextDateTime.second = 0;
    nextDateTime.minute = 0;
    nextDateTime.hour = 0;

    //locate next alarm after this date/time
    int selectionArrayIndex = 0;
    for (int i = 0; i < alarmSelectionArray.length; i++) {
      // A null result means no further alarm exists.
      TabSlotType[] tabsOfNextAlarm = AlarmDialog.findTheNextAlarm(nextDateTime, false);
      if (tabsOfNextAlarm == null) {
        break;
      }

      // Stops at the first alarm time that is now or later, so only alarms earlier today are
      // listed.
      if (AlarmDialog.calRecBestAlarmTime.compareDateTimeWith(DateType.getDateTimeRightNow()) >= 0) {
        break;
      }

      String tString = null;
      for (int ix = 0; ix < tabsOfNextAlarm.length; ix++) {
        // Every record sharing this alarm time gets its own line; the time is shown on the first
        // line only, and later lines start from an empty string.
        int recNumber = ReadWriteCalendar.getIndexFromUniqueID(tabsOfNextAlarm[ix].uniqueID, null);
        if (recNumber != -1) {
          if (tString == null) {
            tString = AlarmDialog.calRecBestAlarmTime.longTimeToString();
          }
          alarmSelectionArray[selectionArrayIndex] = tString;
          CALrec calRecord = ReadWriteCalendar.calGetRecord(recNumber);
          String dString = calRecord.description;
          // Secret records show as "(Private)" while the filter is hiding them.
          if (calRecord.secret && FilterItemsForView.currentFilter.privateRecordSetting == 1) {
            dString = "(Private)";
          }
          // Pads with spaces, measured in the event panel's font, until the prefix is as wide as a
          // sample time plus two spaces, so descriptions roughly line up.
          Graphics g = PimlicalView.jPanelEventDisplayRef.getGraphics();
          FontMetrics fm = g.getFontMetrics();
          int desiredSpace = fm.stringWidth("12:42pm  ");
          while (fm.stringWidth(tString) < desiredSpace) {
            tString = tString + " ";
          }

          alarmSelectionArray[selectionArrayIndex] = tString + dString;
          selectionArrayIndex++;
          tString = "";
        }
      }

      //adjust the date for the next cycle
      nextDateTime = (DateType) AlarmDialog.calRecBestAlarmTime.clone();
      // The next search starts one second after the time just found, so the same alarm is not
      // found again.
      nextDateTime.adjustDateBySeconds(1);
    }
    // Trims the list to the entries actually filled.
    String[] alarmSelectionArrayTemp = new String[selectionArrayIndex];
    System.arraycopy(alarmSelectionArray, 0, alarmSelectionArrayTemp, 0, selectionArrayIndex);
    alarmSelectionArray = alarmSelectionArrayTemp;
    includeString = "Previous Alarms Set Today";

    PimlicalView.setFadeOnMainScreen(true);
    SimpleListDialog.getListSelection(PimlicalApp.getApplication().getMainFrame().getBounds(), includeString, alarmSelectionArray, null, false);
    PimlicalView.setFadeOnMainScreen(false);
  }

/* ------------------------------------------------------------ */

  public static void handleFindAllItemsInGroup() {

    CALrec calRec;

    // The screen is faded before the selection is checked.
    PimlicalView.setFadeOnMainScreen(true);
    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }
    if (uniqueIDSelectedArray.length != 1) {
      DMB.displayMsgBox(null, "Select one item which belongs to a group to use this command", "Nothing Selected",
              2);
      PimlicalView.setFadeOnMainScreen(false);
      return;
    }
    // One selected item is required; a masked item with a wrong password does nothing.
    int recNum = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[0], dateSelectedArray[0]);
    if (!maskedItemRemainingMasked(recNum)) {
      calRec = ReadWriteCalendar.calGetRecord(recNum);
      String groupKey = calRec.groupKey;
      // An empty group key means the item is not in a group.
      if (groupKey.length() == 0) {
        DMB.displayMsgBox(null, "The selected item does not belong to a group", "Not a Grouped Item",
                2);
      } else {
        GroupDialog.doGroupFindFunction(groupKey);
      }
    }
    PimlicalView.setFadeOnMainScreen(false);
  }

/* ------------------------------------------------------------ */

  public void showRecordIndex() {

    String indices = "";
    String tx = "index: ";
    setupUniqueIDArrays();
    if (uniqueIDSelectedArray == null) {
      return;
    }

    for (int ix = 0; ix < uniqueIDSelectedArray.length; ix++) {
      int recordNumber = ReadWriteCalendar.getIndexFromUniqueID(uniqueIDSelectedArray[ix], dateSelectedArray[ix]);
      // The label switches to "indices: " once a second index is added, and "-d" marks records
      // whose dirty flag is set. For example, records 12 and 40, with 40 dirty, show "Record
      // indices: 12, 40-d".
      if (indices.length() > 0) {
        indices = indices + ", ";
        tx = "indices: ";
      }
      indices = indices + "" + recordNumber;
      CALrec calRec = ReadWriteCalendar.calGetRecord(recordNumber);
      if (calRec.dirtyFlag) {
        indices = indices + "-d";
      }
    }
    DMB.displayMsgBox("Record " + tx + indices);
  }

/* ------------------------------------------------------------ */
/** Will check for version update - it checks every 14 days by default or based on a preference setting

 @param forceCheck when set true, will turn off the usual checking interval based on the number of days prescribed, which means
 that when they click the button, they get the latest version info at that moment from the program updates file
 */

  public static void checkForVersionUpdate(boolean forceCheck) {

    // A forced check skips both the first-use prompt and the interval test.
    if (!forceCheck) {

      //ask the user once whether automatic checks should be done
      DateType specialDate = new DateType(2009, 6, 14);
      // The user is asked once: when no last-check date is stored, or it is older than the fixed
      // cutoff in the code. The answer sets the interval to 14 days or, on No, to 0.
      if (savedObjectArray == null || savedObjectArray.length <= 0 || savedObjectArray[LAST_VERSION_UPDATE_CHECK] == null ||
              ((DateType) savedObjectArray[LAST_VERSION_UPDATE_CHECK]).compareDateWith(specialDate) < 0) {

        if (savedObjectArray == null) {
          // Only slot 0 is used in this branch, so a one-slot array is made when none exists.
          savedObjectArray = new Object[1];
        }
        savedObjectArray[LAST_VERSION_UPDATE_CHECK] = DateType.getDateRightNow();
        Prefs.setObject(Prefs.i_checkForNewSoftwareRelease, 14);

        if (!DMB.displayQueryBoxYesNo("Pimlical can automatically check for new versions every 14 days \n" +
                "(or other interval you can specify in preferences)\nWould you like Pimlical to do this for you?")) {
          Prefs.setObject(Prefs.i_checkForNewSoftwareRelease, 0);
        } else {
          //if they choose to keep checking, backdate the last check so it checks right away
          ((DateType) savedObjectArray[LAST_VERSION_UPDATE_CHECK]).adjustDateByDays(-Prefs.getInt(Prefs.i_checkForNewSoftwareRelease));
        }
      }

      // An interval of 0 turns automatic checks off. Otherwise the check waits until that many
      // days have passed; with 14 and a last check 10 days ago it returns here.
      int days = Prefs.getInt(Prefs.i_checkForNewSoftwareRelease);
      // After a Yes above, the stored date was pushed back by the interval, so the check runs
      // right away.
      if (days == 0 || DateType.today.getNumberOfDaysAfter((DateType) savedObjectArray[LAST_VERSION_UPDATE_CHECK]) < days) {
        return;
      }
    }

    //a site given by pimlical.vendorSite is reached directly, whether or not the outside hosts answer
    if (DEFAULT_VENDOR_SITE.equals(getVendorSiteAddress()) && !internetConnected()) {
      return;
    }

    String iCalFilePath, localFilePath, websiteURL;
    websiteURL = getVendorSiteAddress();

    // In development mode the debug version file is tried first and is used only if it can be
    // opened and yields at least one byte; otherwise the normal file is used.
    if (PimlicalView.runningInDevelopmentMode) {

      //we're in development mode, see if we are dealing with the development version
      try {
        iCalFilePath = websiteURL + "/" + "/PimlicalVersionDebug.txt";
        URL url = new URL(iCalFilePath);
        URLConnection urlCon = url.openConnection();
        InputStream in = urlCon.getInputStream();
        byte[] buf = new byte[2];
        if (in.read(buf) != -1) {
          in.close();
        } else {
          in.close();
          iCalFilePath = websiteURL + "/" + "pimlicalversion.txt";
        }
      } catch (Exception e) {
        iCalFilePath = websiteURL + "/" + "pimlicalversion.txt";
      }
    } else {
      //we're in production mode - the normal condition
      iCalFilePath = websiteURL + "/" + "pimlicalversion.txt";
    }

    // The version file is downloaded to a temporary file in the user path, read, then deleted.
    localFilePath = Prefs.userPath + "temp.tmp";

    if (IcalIO.downloadIcalFile(iCalFilePath, localFilePath)) {
      File iCalFile = new File(localFilePath);

      try {
        readVersionFile(iCalFile);
        // Title and message are cleared after each read so the branches below build them from
        // scratch.
        upgradeTitle = "";
        upgradeMsg = "";

        iCalFile.delete();

        // A registration string equal to "BetaTester", ignoring case, switches the comparison to
        // the beta preview version.
        boolean betaTester = Prefs.getString(Prefs.s_registrationString).equalsIgnoreCase("BetaTester");

        //download location is the user's Downloads folder unless a preference has been set for the location
        String rootPath = Prefs.getString(Prefs.s_downloadFolderFilePath);

        // Downloads go to the user's Downloads folder unless a subscription exists and a folder
        // preference is set; a trailing separator is added when missing.
        if (noSubscriptionPresent("DownloadFolderFilePath Preference", false) || rootPath == null || rootPath.length() == 0) {
          rootPath = System.getProperty("user.home") + FileSystemPaths.osFilePathSeparator + "Downloads" + FileSystemPaths.osFilePathSeparator;
        } else {
          if (!rootPath.endsWith(FileSystemPaths.osFilePathSeparator)) {
            rootPath = rootPath + FileSystemPaths.osFilePathSeparator;
          }
        }

        // A missing folder is created; a failure to create it is only logged, and the download is
        // still attempted.
        File localFilePathFile = new File(rootPath);
        if (!localFilePathFile.exists()) {
          //create the requested download folder
          if (!localFilePathFile.mkdirs()) {
            ReadWriteCalendar.writeErrorFile("checkForVersionUpdate()", "Unable to create requested download folder: " + localFilePathFile, null);
          }
        }
        localFilePath = localFilePathFile.getPath() + FileSystemPaths.osFilePathSeparator;

        PimlicalView.setFadeOnMainScreen(true);

        String installButton1Text = "";
        String installButton2Text = "";
        downloadingAgain = false;

        // For both beta and official releases: when the listed version is not newer, only a
        // download-again button is offered; when it is newer, install and download-only buttons
        // are offered. Without a subscription no buttons are offered and a note on manual download
        // is added.
        if (betaTester) {
          if (compareWithInstalledVersion(latestMajorBetaPreview, latestMinorBetaPreview, latestStepBetaPreview) <= 0) {

            String latestBetaPreview = "V-" + latestMajorBetaPreview + "." + latestMinorBetaPreview + "." + MiscUtilities.twoDigits(latestStepBetaPreview);
            if (upgradeTitle.length() == 0) {
              upgradeTitle = "Latest Beta Already Installed";

              // The installed version is named only when it is newer than the listed beta.
              if (compareWithInstalledVersion(latestMajorBetaPreview, latestMinorBetaPreview, latestStepBetaPreview) < 0) {
                upgradeMsg = "Currently Installed: V-" + PimlicalAboutBox.pimlicalVersionString(false) + "\n";
              }

              upgradeMsg = upgradeMsg + "Latest Beta Preview: " + latestBetaPreview;
              upgradeMsg = upgradeMsg + "\nLatest Official Version: V-" + latestMajorVersion + "." + latestMinorVersion + "." + MiscUtilities.twoDigits(latestStepVersion);
            }
            if (noSubscriptionPresent("Automated Upgrade", false)) {

              installButton1Text = "";
              installButton2Text = "";

              upgradeMsg = upgradeMsg + "\n\nNo Subscription present. Manually download the JAR file: Tap <Purchase Subscription | Download> button in Menu | Help | About for link.";
            } else {
              installButton1Text = "";
              installButton2Text = "Download " + latestBetaPreview + " Again";
              downloadingAgain = true;
            }

          } else {
            //a newer beta preview is available
            upgradeTitle = "Later Beta Preview Available";
            // A newer beta sets newRelease, which makes the dialog below appear.
            upgradeMsg = "Currently Installed: V-" + PimlicalAboutBox.pimlicalVersionString(false) + "";
            upgradeMsg = upgradeMsg + "\nLatest Beta Preview: V-" + latestMajorBetaPreview + "." + latestMinorBetaPreview + "." + MiscUtilities.twoDigits(latestStepBetaPreview);
            upgradeMsg = upgradeMsg + "\nLatest Official Version: V-" + latestMajorVersion + "." + latestMinorVersion + "." + MiscUtilities.twoDigits(latestStepVersion);
            newRelease = true;

            if (noSubscriptionPresent("Automated Upgrade", false)) {

              installButton1Text = "";
              installButton2Text = "";
              upgradeMsg = upgradeMsg + "\n\nNo Subscription present. Manually download the JAR file: Tap <Purchase Subscription | Download> button in Menu | Help | About for link.";
            } else {
              installButton1Text = "Install Latest Beta Preview";
              installButton2Text = "Download Only";
            }
          }
        } else {//not betaTester
          if (compareWithInstalledVersion(latestMajorVersion, latestMinorVersion, latestStepVersion) <= 0) {

            //just display a "Download "Latest Official Version" Again" message
            String latestOfficialRelease = "V-" + latestMajorVersion + "." + latestMinorVersion + "." + MiscUtilities.twoDigits(latestStepVersion);
            upgradeTitle = "Latest Version Already Installed";
            upgradeMsg = "You already have the latest version of Pimlical/Desktop Installed: V-" + PimlicalAboutBox.pimlicalVersionString(false);
            // The listed official version is mentioned only when the installed one is newer.
            if (compareWithInstalledVersion(latestMajorVersion, latestMinorVersion, latestStepVersion) < 0) {
              upgradeMsg = upgradeMsg + "\nLatest Official Version: V-" + latestMajorVersion + "." + latestMinorVersion + "." + MiscUtilities.twoDigits(latestStepVersion);
            }

            if (noSubscriptionPresent("Automated Upgrade", false)) {
              installButton1Text = "";
              installButton2Text = "";
              upgradeMsg = upgradeMsg + "\n\nNo Subscription present. Manually download the JAR file: Tap <Purchase Subscription | Download> button in Menu | Help | About for link.";
            } else {
              installButton1Text = "";
              installButton2Text = "Download " + latestOfficialRelease + " Again";
              downloadingAgain = true;
            }

          } else {

            //latest official version is newer than the installed one
            upgradeTitle = "New Version Available";
            upgradeMsg = "Currently Installed: V-" + PimlicalAboutBox.pimlicalVersionString(false);
            upgradeMsg = upgradeMsg + "\nNew Official Version Available for Installation: V-" + latestMajorVersion + "." +
                    latestMinorVersion + "." + MiscUtilities.twoDigits(latestStepVersion);
            newRelease = true;

            if (noSubscriptionPresent("Automated Upgrade", false)) {
              installButton1Text = "";
              installButton2Text = "";
              upgradeMsg = upgradeMsg + "\n\nNo Subscription present. Manually download the JAR file: Tap <Purchase Subscription | Download> button in Menu | Help | About for link.";
            } else {
              installButton1Text = "Install New Version";
              installButton2Text = "Download Only";
            }
          }
        }

        if (!newRelease && !forceCheck) {
          if (forceCheck) {
            DMB.displayMsgBox(null, "You already have the latest version (" + PimlicalAboutBox.pimlicalVersionString(false) + ") installed",
                    "No Update Available", 1);
            PimlicalView.setFadeOnMainScreen(false);
          }

        } else {

          // The dialog appears when a newer release was found or the check was forced.
          if (betaTester) {
            //show latest beta preview

            int response = displayQueryDialog(upgradeTitle, upgradeMsg, "OK", installButton1Text, installButton2Text);
            // Response 1 downloads and then runs the JAR, ending this program; response 2 only
            // downloads; any other response does nothing.
            if (response == 1 || response == 2) {
              PimlicalView.setAllCursors(new Cursor(Cursor.WAIT_CURSOR));
              iCalFilePath = websiteURL + "/" + latestJARBetaPreview;
              // The JAR name is appended both to the site address for the download and to the
              // download folder for the saved file.
              localFilePath = localFilePath + latestJARBetaPreview;

              PimlicalView.pimView.drawDBNameOnMainScreen("Now Downloading " + latestJARBetaPreview + " to " + rootPath);
              if (IcalIO.downloadIcalFile(iCalFilePath, localFilePath)) {
                PimlicalView.setAllCursors(new Cursor(Cursor.DEFAULT_CURSOR));
                // The install path shows a message first, then calls launchJARFile, which exits
                // the program if it manages to start the installer.
                if (response == 1) {
                  DMB.displayMsgBox("File successfully downloaded to " + localFilePath + ", Tap OK Button to exit " +
                          "Pimlical and install the new Upgrade", "Download Successful", 1);
                  launchJARFile(localFilePath);
                } else {
                  DMB.displayMsgBox("File successfully downloaded to " + localFilePath, "Download Successful", 1);
                }

              } else {
                PimlicalView.setAllCursors(new Cursor(Cursor.DEFAULT_CURSOR));
                DMB.displayMsgBox("Program File Download Failed, try manually downloading from: " +
                        "https://www.calendar-vendor.example/PayPalSubscription.html", "System Problem", 0);
              }
              PimlicalView.setFadeOnMainScreen(false);
            }

          } else {

            //show latest "Official Release" download/install option
            int response = displayQueryDialog(upgradeTitle, upgradeMsg, "OK", installButton1Text, installButton2Text);
            if (response == 1 || response == 2) {
              PimlicalView.setAllCursors(new Cursor(Cursor.WAIT_CURSOR));
              iCalFilePath = websiteURL + "/" + latestJAROfficialRelease;
              localFilePath = localFilePath + latestJAROfficialRelease;

              PimlicalView.pimView.drawDBNameOnMainScreen("Now Downloading " + latestJAROfficialRelease + " to " + rootPath);
              // A failed download restores the cursor and reports where to download manually.
              if (IcalIO.downloadIcalFile(iCalFilePath, localFilePath)) {
                PimlicalView.setAllCursors(new Cursor(Cursor.DEFAULT_CURSOR));
                if (response == 1) {
                  DMB.displayMsgBox("File successfully downloaded to " + localFilePath + ", Tap OK Button to exit " +
                          "Pimlical and install the new Upgrade", "Download Successful", 1);
                  launchJARFile(localFilePath);
                } else {
                  DMB.displayMsgBox("File successfully downloaded to " + localFilePath, "Download Successful", 1);
                }
              } else {
                PimlicalView.setAllCursors(new Cursor(Cursor.DEFAULT_CURSOR));
                DMB.displayMsgBox("Program File Download Failed, try manually downloading from: " +
                        "https://www.calendar-vendor.example/PayPalSubscription.html", "System Problem", 0);
              }
              PimlicalView.setFadeOnMainScreen(false);
            }
          }
          PimlicalView.setFadeOnMainScreen(false);
        }

        // The check date is saved only after a version file was read successfully; download or
        // read failures leave it alone, so the next run tries again.
        savedObjectArray[LAST_VERSION_UPDATE_CHECK] = (DateType) DateType.today.clone();

      } catch (Exception e) {
        DMB.displayMsgBox(null, "Error reading Version file: " + e.toString(), "File Read Error", 0);
        ReadWriteCalendar.writeErrorFile("checkForVersionUpdate()", "Error reading Program Update file", e);
        return;
      }
    } else {
      DMB.displayMsgBox(null, "Error downloading file: see Audit Trail file for details", "File" +
              " Download Error", 0);
      ReadWriteCalendar.writeErrorFile("checkForVersionUpdate()", "Error downloading Program Update file", null);
    }
  }

/* ------------------------------------------------------------ */
/** The site serving the version file and the program JAR: the system property pimlical.vendorSite, else the vendor's
 */

  public static String getVendorSiteAddress() {

    String site = System.getProperty(VENDOR_SITE_PROPERTY);
    // A missing or blank property gives the default site.
    if (site == null || site.trim().length() == 0) {
      return DEFAULT_VENDOR_SITE;
    }
    site = site.trim();
    // A single trailing slash is removed, because callers join paths with "/".
    return site.endsWith("/") ? site.substring(0, site.length() - 1) : site;
  }

/* ------------------------------------------------------------ */
/** Reads the version file: official major, minor and step version, the official JAR name, the beta JAR name, then
 the beta major, minor and step version, one to a line
 */

  static void readVersionFile(File versionFile) throws IOException {

    BufferedReader in = new BufferedReader(ReadWriteCalendar.getInputStreamReader(versionFile));
    try {
      // Eight lines in fixed order; the reader is closed in the finally block even when parsing
      // fails.
      latestMajorVersion = Prefs.readInteger(in.readLine());
      latestMinorVersion = Prefs.readInteger(in.readLine());
      latestStepVersion = Prefs.readInteger(in.readLine());
      latestJAROfficialRelease = in.readLine();
      latestJARBetaPreview = in.readLine();
      latestMajorBetaPreview = Prefs.readInteger(in.readLine());
      latestMinorBetaPreview = Prefs.readInteger(in.readLine());
      latestStepBetaPreview = Prefs.readInteger(in.readLine());
    } finally {
      in.close();
    }
  }

/* ------------------------------------------------------------ */
/** Negative when the given version is older than the one running, 0 when it is the same, positive when newer
 */

  static int compareWithInstalledVersion(int major, int minor, int step) {

    // Compares major, then minor, then step, returning the first non-zero difference. With 3.2.10
    // installed and 3.3.1 listed, the minors differ and the result is 1, meaning newer; callers
    // use only the sign.
    if (major != PimlicalAboutBox.pimlicalMajorVersion) {
      return major - PimlicalAboutBox.pimlicalMajorVersion;
    }
    if (minor != PimlicalAboutBox.pimlicalMinorVersion) {
      return minor - PimlicalAboutBox.pimlicalMinorVersion;
    }
    return step - PimlicalAboutBox.pimlicalStepVersion;
  }

/* ------------------------------------------------------------ */

  private static void launchJARFile(String pathToJARFile) {

    Runtime rt = Runtime.getRuntime();
    try {
      // The launch command comes from a preference, or, when that is blank, a platform default
      // that runs the JAR with Java.
      String cmdString = Prefs.getString(Prefs.s_launchCommandForUpgradeInstall).trim();
      if (cmdString.length() == 0) {
        if (FileSystemPaths.platformName.equals("Windows")) {
          cmdString = "cmd /c start javaw -jar";
        } else {
          cmdString = "java -jar";
        }
      }
      // The JAR path is appended after a single space.
      rt.exec(cmdString + " " + pathToJARFile);
      // The program exits immediately once the process is started; only a failure to start it
      // reaches the message below.
      System.exit(0);
    } catch (IOException ex) {
      DMB.displayMsgBox(null, "Unable to Invoke JAR Install program, you will have to exit Pimlical/Desktop and " +
              "launch it manually\n\n(" + ex.toString() + ")", "Installation Problem", 0);
    }
  }

  /* ------------------------------------------------------------ */

  public static Object getSavedObjectArrayElement(int element, Object defaultValue) {

    // Creates or grows the array so the requested slot exists, stores the default there and
    // returns it. For an array of length 20 and element 25, the new array has length 26, with
    // slots 20 to 24 null.
    if (savedObjectArray == null || element >= savedObjectArray.length) {
      if (savedObjectArray == null) {
        savedObjectArray = new Object[element + 1];

      } else if (element >= savedObjectArray.length) {
        Object[] newArray = new Object[element + 1];
        System.arraycopy(savedObjectArray, 0, newArray, 0, savedObjectArray.length);
        savedObjectArray = newArray;
      }
      savedObjectArray[element] = defaultValue;
      return defaultValue;
    } else {
      // A slot that exists but is null takes the default, so later calls return the stored value
      // even with a different default.
      if (savedObjectArray[element] == null) {
        savedObjectArray[element] = defaultValue;
      }
      return savedObjectArray[element];
    }
  }

  /* ------------------------------------------------------------ */
  /** Given an updated record, see if its category change moves it to another database (local calendar,
   tasks or Google calendars) and adjust the original and updated records accordingly

   @return the index of the resulting record
   */

  public static int checkForMovingToDifferentDatabase(int dNumber, CALrec calRecOriginal, CALrec calRecUpdated) {

    DateType iDate;
    // Each record's categories are reduced to a bit mask of databases; identical masks mean no
    // move and the index is returned unchanged.
    long originalDbTypes = getDatabaseIDsFromCategories(calRecOriginal);
    long updatedDbTypes = getDatabaseIDsFromCategories(calRecUpdated);
    int recNumber = dNumber;

    // The else branch at the end handles a move from exactly the local calendar or exactly tasks
    // to Google only. Every other change goes through the chain of cases inside; a combination
    // that matches none of them changes no record, yet the modified flag is still set and the
    // index looked up again.
    if (originalDbTypes != updatedDbTypes) {

      //local calendar -> tasks
      if (originalDbTypes == CALENDAR_BIT && updatedDbTypes == TASKS_BIT) {
        // Calendar to tasks: the original snapshot is marked deleted and inserted as a separate
        // record, while the updated record gets a new identity in database 1. The same pattern
        // repeats in most branches below.
        calRecOriginal.deleted = true;
        CalendarRecord.updateModifierField(calRecOriginal);
        calRecUpdated.databaseID = 1;

        //assign new ID template
        CalendarRecord.setAsNewRecord(calRecUpdated, true);
        // The deleted copy keeps the original identity, while the caller writes the updated record
        // at the index returned by this method.
        ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);

      } else if ((originalDbTypes != CALENDAR_BIT && originalDbTypes != TASKS_BIT) ||
              (updatedDbTypes & (CALENDAR_BIT | TASKS_BIT)) != 0 || (updatedDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) == 0) {

        //local calendar -> local calendar + Google
        if (originalDbTypes == CALENDAR_BIT && (updatedDbTypes & (CALENDAR_BIT | TASKS_BIT)) == CALENDAR_BIT &&
                (updatedDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0) {
          // Calendar to calendar plus Google: the same record stays, flagged for sync to Google
          // with a new Google ID string, and its categories are reordered.
          calRecUpdated.needsSyncToGoogle = true;

          //assign new Google UniqueID
          calRecUpdated.uniqueID.uidString = CalendarRecord.getAUniqueIDForGC();
          optimizeCategoryList(calRecUpdated);

          //tasks -> local calendar
        } else if (originalDbTypes == TASKS_BIT && updatedDbTypes == CALENDAR_BIT) {
          // Tasks to calendar: deleted copy of the original, updated record moved to database 0
          // with a new identity.
          calRecOriginal.deleted = true;
          CalendarRecord.updateModifierField(calRecOriginal);
          calRecUpdated.databaseID = 0;

          //assign new ID template
          CalendarRecord.setAsNewRecord(calRecUpdated, true);
          ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);

          //tasks -> Google only
        } else if (originalDbTypes == TASKS_BIT && (updatedDbTypes & (CALENDAR_BIT | TASKS_BIT)) == 0 &&
                (updatedDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0) {
          // Tasks to Google only: the database ID comes from the record's Google category, and the
          // ID keys are zeroed before setAsNewRecord.
          calRecOriginal.deleted = true;
          CalendarRecord.updateModifierField(calRecOriginal);
          calRecUpdated.databaseID = GoogleCalendarIO.getDatabaseIdFromCategory(calRecUpdated);
          calRecUpdated.uniqueID.extension = 0;
          calRecUpdated.uniqueID.userDateTimeKey = 0;

          //assign new ID template
          CalendarRecord.setAsNewRecord(calRecUpdated, true);
          ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);

          //tasks -> local calendar + Google
        } else if (originalDbTypes == TASKS_BIT && (updatedDbTypes & (CALENDAR_BIT | TASKS_BIT)) == CALENDAR_BIT &&
                (updatedDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0) {
          // Tasks to calendar plus Google: local database, new identity and new Google ID string,
          // with categories reordered.
          calRecOriginal.deleted = true;
          CalendarRecord.updateModifierField(calRecOriginal);
          calRecUpdated.databaseID = 0;

          //assign new ID template and new Google UniqueID
          CalendarRecord.setAsNewRecord(calRecUpdated, true);
          calRecUpdated.uniqueID.uidString = CalendarRecord.getAUniqueIDForGC();
          optimizeCategoryList(calRecUpdated);
          ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);

          //Google only -> local calendar
        } else if ((originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0 && (originalDbTypes & (CALENDAR_BIT | TASKS_BIT)) == 0
                && updatedDbTypes == CALENDAR_BIT) {
          // Google only to calendar: the updated record becomes local and is no longer flagged for
          // Google sync.
          calRecOriginal.deleted = true;
          CalendarRecord.updateModifierField(calRecOriginal);
          calRecUpdated.databaseID = 0;

          //assign new ID template
          CalendarRecord.setAsNewRecord(calRecUpdated, true);
          calRecUpdated.needsSyncToGoogle = false;
          ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);

          //Google only -> tasks
        } else if ((originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0 && (originalDbTypes & (CALENDAR_BIT | TASKS_BIT)) == 0
                && updatedDbTypes == TASKS_BIT) {
          // Google only to tasks: deleted copy of the original; the updated record is moved to
          // database 1.
          calRecOriginal.deleted = true;
          CalendarRecord.updateModifierField(calRecOriginal);
          calRecUpdated.databaseID = 1;

          //assign new ID template
          CalendarRecord.setAsNewRecord(calRecUpdated, true);
          ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);

          //Google only -> other Google only
        } else if ((originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0 && (originalDbTypes & (CALENDAR_BIT | TASKS_BIT)) == 0
                && (updatedDbTypes & (CALENDAR_BIT | TASKS_BIT)) == 0 && (updatedDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0) {
          // Google only to a different Google calendar: a new empty unique ID replaces the old one
          // before the new identity is set.
          calRecOriginal.deleted = true;
          CalendarRecord.updateModifierField(calRecOriginal);
          calRecUpdated.databaseID = GoogleCalendarIO.getDatabaseIdFromCategory(calRecUpdated);
          calRecUpdated.uniqueID = new UniqueIDType();

          //assign new ID template
          CalendarRecord.setAsNewRecord(calRecUpdated, true);
          optimizeCategoryList(calRecUpdated);
          ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);

          //Google only -> local calendar + different Google
        } else if ((originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0 && (originalDbTypes & (CALENDAR_BIT | TASKS_BIT)) == 0
                && (updatedDbTypes & (CALENDAR_BIT | TASKS_BIT)) == CALENDAR_BIT
                && (updatedDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != (originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT))) {
          // Google only to calendar plus a different Google calendar: local database with a new
          // Google ID string.
          calRecOriginal.deleted = true;
          CalendarRecord.updateModifierField(calRecOriginal);
          calRecUpdated.databaseID = 0;

          //assign new ID template and new Google UniqueID
          CalendarRecord.setAsNewRecord(calRecUpdated, true);
          calRecUpdated.uniqueID.uidString = CalendarRecord.getAUniqueIDForGC();
          optimizeCategoryList(calRecUpdated);

          ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);

          //Google only -> local calendar + same Google
        } else if ((originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0 && (originalDbTypes & (CALENDAR_BIT | TASKS_BIT)) == 0
                && (updatedDbTypes & (CALENDAR_BIT | TASKS_BIT)) == CALENDAR_BIT
                && (updatedDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) == (originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT))) {

          // Google only to calendar plus the same Google calendar: no deleted copy is made, and
          // the Google ID string survives setAsNewRecord, so the same Google event stays linked.
          calRecUpdated.databaseID = 0;
          String saveUID = calRecUpdated.uniqueID.uidString;

          //assign new ID template but keep the Google UniqueID
          CalendarRecord.setAsNewRecord(calRecUpdated, true);
          calRecUpdated.uniqueID.uidString = saveUID;
          optimizeCategoryList(calRecUpdated);

          //local calendar + Google -> local calendar
        } else if ((originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0 && (originalDbTypes & (CALENDAR_BIT | TASKS_BIT)) == CALENDAR_BIT
                && updatedDbTypes == CALENDAR_BIT) {
          // Calendar plus Google to calendar only: the original is moved to its Google database
          // with zeroed keys and marked deleted; the updated record drops its Google ID string and
          // gets a new ID only when its key is zero.
          calRecOriginal.databaseID = GoogleCalendarIO.getDatabaseIdFromCategory(calRecOriginal);
          calRecOriginal.uniqueID.userDateTimeKey = 0;
          calRecOriginal.uniqueID.extension = 0;
          calRecOriginal.deleted = true;
          CalendarRecord.updateModifierField(calRecOriginal);

          calRecUpdated.uniqueID.uidString = "";

          //assign new ID template
          if (calRecUpdated.uniqueID.userDateTimeKey == 0) {
            CalendarRecord.createUniqueID(calRecUpdated);
          }

          ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);

          //local calendar + Google -> tasks
        } else if ((originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0 && (originalDbTypes & (CALENDAR_BIT | TASKS_BIT)) == CALENDAR_BIT
                && updatedDbTypes == TASKS_BIT) {
          // Calendar plus Google to tasks: deleted copy of the original; the updated record gets a
          // new identity in database 1.
          calRecOriginal.deleted = true;
          CalendarRecord.updateModifierField(calRecOriginal);
          calRecUpdated.databaseID = 1;

          //assign new ID template
          CalendarRecord.setAsNewRecord(calRecUpdated, true);
          ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);

          //local calendar + Google -> different Google only
        } else if ((originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0 && (originalDbTypes & (CALENDAR_BIT | TASKS_BIT)) == CALENDAR_BIT
                && (updatedDbTypes & (CALENDAR_BIT | TASKS_BIT)) == 0
                && (updatedDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != (originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT))) {
          // Calendar plus Google to a different Google calendar only: new empty unique ID, then a
          // new identity in that Google database.
          calRecOriginal.deleted = true;
          CalendarRecord.updateModifierField(calRecOriginal);
          calRecUpdated.databaseID = GoogleCalendarIO.getDatabaseIdFromCategory(calRecUpdated);
          calRecUpdated.uniqueID = new UniqueIDType();

          //assign new ID template
          CalendarRecord.setAsNewRecord(calRecUpdated, true);
          ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);

          //local calendar + Google -> local calendar + different Google
        } else if ((originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0 && (originalDbTypes & (CALENDAR_BIT | TASKS_BIT)) == CALENDAR_BIT
                && (updatedDbTypes & (CALENDAR_BIT | TASKS_BIT)) == CALENDAR_BIT
                && (updatedDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != (originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT))) {
          // Calendar plus Google to calendar plus a different Google calendar: the original goes
          // to its old Google database as deleted; the updated record gets a new Google ID string
          // and is flagged for sync.
          calRecOriginal.databaseID = GoogleCalendarIO.getDatabaseIdFromCategory(calRecOriginal);
          calRecOriginal.uniqueID.userDateTimeKey = 0;
          calRecOriginal.uniqueID.extension = 0;
          calRecOriginal.deleted = true;
          CalendarRecord.updateModifierField(calRecOriginal);
          calRecUpdated.needsSyncToGoogle = true;

          //assign new Google UniqueID
          calRecUpdated.uniqueID.uidString = CalendarRecord.getAUniqueIDForGC();
          optimizeCategoryList(calRecUpdated);

          ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);

          //local calendar + Google -> same Google only
        } else if ((originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) != 0 && (originalDbTypes & (CALENDAR_BIT | TASKS_BIT)) == CALENDAR_BIT
                && (updatedDbTypes & (CALENDAR_BIT | TASKS_BIT)) == 0
                && (updatedDbTypes & ~(CALENDAR_BIT | TASKS_BIT)) == (originalDbTypes & ~(CALENDAR_BIT | TASKS_BIT))) {
          // Calendar plus Google to the same Google calendar only: the original loses its Google
          // category and is marked deleted as the local copy, while the updated record keeps its
          // ID string but has its keys zeroed and moves to the Google database.
          GoogleCalendarIO.removeGoogleCategory(calRecOriginal, false);
          calRecOriginal.deleted = true;
          CalendarRecord.updateModifierField(calRecOriginal);

          calRecUpdated.uniqueID.userDateTimeKey = 0;
          calRecUpdated.uniqueID.extension = 0;
          calRecUpdated.databaseID = GoogleCalendarIO.getDatabaseIdFromCategory(calRecUpdated);
          ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);
        }

      } else {
        //local calendar or tasks -> Google only
        calRecOriginal.deleted = true;
        // Local calendar or tasks to Google only: the categories are replaced by the single
        // category tied to the target Google database.
        CalendarRecord.updateModifierField(calRecOriginal);

        calRecUpdated.databaseID = GoogleCalendarIO.getDatabaseIdFromCategory(calRecUpdated);
        calRecUpdated.categories = new int[1];
        calRecUpdated.categories[0] = GoogleCalendarIO.getCategoryIDFromDatabase(calRecUpdated.databaseID);
        calRecUpdated.uniqueID.extension = 0;
        calRecUpdated.uniqueID.userDateTimeKey = 0;

        //assign new ID template
        CalendarRecord.setAsNewRecord(calRecUpdated, true);
        ReadWriteCalendar.insertRecordIntoCache(calRecOriginal);
      }

      //mark change so it will get synced
      ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();

      //reset the displayed record number index for the item
      iDate = null;
      // Identity may have changed, so the index is looked up again, by ID and start date for
      // non-repeats and by ID alone for repeats; callers treat a negative result as not found.
      if (calRecUpdated.repeat == null) {
        iDate = (DateType) calRecUpdated.apptStartDateTime.clone();
      }
      recNumber = ReadWriteCalendar.getIndexFromUniqueID(calRecUpdated.uniqueID, iDate);
    }

    return recNumber;
  }

  /* ------------------------------------------------------------ */
  /** Reorders the category list: a Google category goes to the end and a native (or else a non-Google)
   category goes to Category[0]
   */

  public static void optimizeCategoryList(CALrec calRec) {

    int catIndex, temp;
    // Three passes over the categories: a Google category goes to the end, then a native category
    // to slot 0, and if there is no native one, the first non-Google category to slot 0. Any ID
    // missing from both the current and the saved category tables ends the method with the work
    // done so far.
    boolean googlePrefix = false;

    //move the first Google category found to the tail of the categories list
    for (int ix = 0; ix < calRec.categories.length - 1; ix++) {
      // The last slot is not examined, so a Google category already last stays put.
      if (Category.categoryIDArray[calRec.categories[ix]] >= 0) {
        catIndex = Category.categoryIDArray[calRec.categories[ix]];
        googlePrefix = Category.categoryArray[catIndex].categoryName.startsWith("G_");
      } else {
        // IDs missing from the current table are looked up in the saved copy of the category
        // tables.
        if (PimlicalViewCode.savedCategoryIDArray == null || PimlicalViewCode.savedCategoryIDArray[calRec.categories[ix]] < 0) {
          return;
        }
        catIndex = PimlicalViewCode.savedCategoryIDArray[calRec.categories[ix]];
        googlePrefix = PimlicalViewCode.savedCategoryArray[catIndex].categoryName.startsWith("G_");
      }

      // Only the first Google category found is moved.
      if (googlePrefix) {
        temp = calRec.categories[calRec.categories.length - 1];
        calRec.categories[calRec.categories.length - 1] = calRec.categories[ix];
        calRec.categories[ix] = temp;
        break;
      }
    }

    boolean foundNativeCategory = false;
    boolean nativeCategory = false;
    // A native category is swapped into slot 0 when it is the first native one seen, or when slot
    // 0 holds ID 0. For [0, 7, 9] with 7 and 9 native, index 1 swaps to give [7, 0, 9]; at index
    // 2, slot 0 is 7 and a native one was already found, so nothing changes.
    for (int ix = 0; ix < calRec.categories.length; ix++) {
      if (Category.categoryIDArray[calRec.categories[ix]] >= 0) {
        catIndex = Category.categoryIDArray[calRec.categories[ix]];
        nativeCategory = Category.categoryArray[catIndex].nativeCategory;
      } else {
        if (PimlicalViewCode.savedCategoryIDArray == null || PimlicalViewCode.savedCategoryIDArray[calRec.categories[ix]] < 0) {
          return;
        }
        catIndex = PimlicalViewCode.savedCategoryIDArray[calRec.categories[ix]];
        nativeCategory = PimlicalViewCode.savedCategoryArray[catIndex].nativeCategory;
      }

      if (nativeCategory) {
        if (ix != 0 && (!foundNativeCategory || calRec.categories[0] == 0)) {
          //swap Category[0] with the native category just found if it is not the first in the list AND
          //either this is the first native category found or Category[0] is category ID 0
          temp = calRec.categories[0];
          calRec.categories[0] = calRec.categories[ix];
          calRec.categories[ix] = temp;
        }
        foundNativeCategory = true;
      }
    }

    // Once a native category is at the front, the non-Google pass is skipped.
    if (foundNativeCategory) {
      return;
    }

    //otherwise move the first non-Google category to Category[0]
    boolean notGoogleCategory = false;
    for (int ix = 0; ix < calRec.categories.length; ix++) {
      if (Category.categoryIDArray[calRec.categories[ix]] >= 0) {
        catIndex = Category.categoryIDArray[calRec.categories[ix]];
        notGoogleCategory = !Category.categoryArray[catIndex].categoryName.startsWith("G_");
      } else {
        if (PimlicalViewCode.savedCategoryIDArray == null || PimlicalViewCode.savedCategoryIDArray[calRec.categories[ix]] < 0) {
          return;
        }
        catIndex = PimlicalViewCode.savedCategoryIDArray[calRec.categories[ix]];
        notGoogleCategory = !PimlicalViewCode.savedCategoryArray[catIndex].categoryName.startsWith("G_");
      }

      if (notGoogleCategory) {
        // The first category without the "G_" prefix goes to slot 0 and the method ends.
        if (ix != 0) {
          temp = calRec.categories[0];
          calRec.categories[0] = calRec.categories[ix];
          calRec.categories[ix] = temp;
        }
        return;
      }
    }
  }

  /* ------------------------------------------------------------ */

  private static long getDatabaseIDsFromCategories(CALrec calRec) {

    long dbType = 0;

    //one bit per database the record's categories belong to
    for (int ix = 0; ix < calRec.categories.length; ix++) {
      String catName = Category.getCategoryName(calRec.categories[ix]);
      // Category names starting with "T_" mark tasks, "G_" mark a Google calendar and anything
      // else marks the local calendar. For example, one plain category plus a Google category for
      // database ID 5 gives 1 | (4 << 1) = 9.
      if (catName.startsWith("T_")) {
        dbType |= TASKS_BIT;
      } else if (catName.startsWith("G_")) {
        int dbOffset = GoogleCalendarIO.getDatabaseIdFromCategory(catName) - 4;
        // A Google database ID below 4 gives a negative offset and sets no bit; IDs up to 65 give
        // offsets up to 61, which still fit in the long.
        if (dbOffset >= 0) {
          dbType |= ((long) GOOGLE_BIT) << dbOffset;
        }
      } else {
        dbType |= CALENDAR_BIT;
      }
    }
    return dbType;
  }


  /* ------------------------------------------------------------ */
  /** Display a list of all backup files and restore the one chosen by the user
   */

  public static void restoreCalendar() {

    String[] arrayOfBackupFiles = null;

    // The current calendar's path without extension, used both as the backup name prefix and as
    // the target for the ".dat" copy.
    String fileString = Prefs.userPath + "PimlicalCalendars" + FileSystemPaths.osFilePathSeparator + Prefs.getString(Prefs.s_currentLocalCalendar);
    arrayOfBackupFiles = getFileBackupList(fileString);

    // With no backups found, a message is shown and nothing changes.
    if (arrayOfBackupFiles == null) {
      DMB.displayMsgBox(null, "Restore Operation could not locate any backup files for " +
              "calendar: " + Prefs.getString(Prefs.s_currentLocalCalendar) + Prefs.userPath + "PimlicalCalendars", "No Files Found", 1);
      return;
    }

    //display a list of backup files and allow the user to select one
    String backupFile = SimpleListDialog.getListSelection(PimlicalApp.getApplication().getMainFrame().getBounds(),
            "Select Backup File to Restore (Date/size/path)", arrayOfBackupFiles, null, false);

    //copy it over the current calendar file
    if (SimpleListDialog.exitWithOKButton && backupFile != null && backupFile.length() > 0) {

      //restore the backup calendar
      File sourceFile = new File(backupFile.substring(backupFile.indexOf("...") + 3));
      // The list entry's path follows the "..." marker that testForAdding puts there.
      File destFile = new File(fileString + ".dat");
      // A failed copy stops the restore before the cache or any preferences are touched.
      try {
        BackupRestoreDialog.fileCopy(sourceFile, destFile, true);
      } catch (IOException e) {
        DMB.displayMsgBox(null, "Error Copying/Closing Source File for Restore: " + e.getMessage(),
                "File Restore Error", 0);
        return;
      }

      //delete the cached file
      File cachedFilePath = new File(FileSystemPaths.getCachedCalendarFile());
      // The cached calendar file is deleted, so the reload below reads only the restored file.
      if (cachedFilePath.exists()) {
        cachedFilePath.delete();
      }

      //save the preferences files
      Prefs.writeCachedPreferenceFile(true, FileSystemPaths.getPreferenceFilePath() + "Default" + ".dat");

      // Preferences are written before the database is cleared and reloaded from the restored
      // file.
      ReadWriteCalendar.writeSystemPreferenceFile();

      //now reload the calendar
      ReadWriteCalendar.clearOutDatabaseForRead();
      PimlicalView.pimView.setupCalendarFile(Prefs.mainPath, Prefs.userPath, false, false, false);
      FilterItemsForView.cacheArray = null;
      PimlicalViewCode.selectedIndices = null;
      PimlicalView.repaintMainScreen();

      //display what was restored
      backupFile = backupFile.substring(backupFile.indexOf("...") + 3);

      DateType fDate = new DateType();
      // The message shows the backup's last-modified time, not the time of the restore.
      DateType.convertMilliSecondsSince1970ToDateType(sourceFile.lastModified(), fDate);

      DMB.displayMsgBox(null, "The main calendar has been restored from the file backed up on " + fDate.longDateString(true) + ", " +
              fDate.longTimeToString() + Prefs.EOL + backupFile, "File Restore Complete", 1);
    }
  }

  /* ------------------------------------------------------------ */
  /** Generate a sorted array of all the backup copies in the folder of the passed file name.
   The fileName is made lowercase before looking for backup copies. Text, temporary, vcf, ics and
   update files are filtered out.
   */

  public static String[] getFileBackupList(String fileName) {

    String[] arrayOfBackupFiles = null;

    // The folder is everything up to the last separator; the name after it is lowercased and used
    // as the prefix for matching backups.
    String lcName = fileName.toLowerCase();
    String fPath = fileName;
    if (lcName.contains(FileSystemPaths.osFilePathSeparator)) {
      lcName = lcName.substring(lcName.lastIndexOf(FileSystemPaths.osFilePathSeparator) + 1);
      fPath = fPath.substring(0, fPath.lastIndexOf(FileSystemPaths.osFilePathSeparator) + 1);
    }

    File calendarFolder = new File(fPath);
    File[] listOfFiles = calendarFolder.listFiles();
    if (listOfFiles != null && listOfFiles.length > 0) {
      for (int i = 0; i < listOfFiles.length; i++) {
        String fName = listOfFiles[i].getName();

        // A file counts as a backup when it is a regular file starting with the calendar name
        // (ignoring case), is not the live ".dat" file, is not a text, temporary, vcf or ics file,
        // and does not contain "_updates".
        if (listOfFiles[i].isFile() && !fName.equalsIgnoreCase(lcName + ".dat") &&
                !fName.endsWith(".txt") && !fName.endsWith(".tmp") && !fName.endsWith(".vcf") && !fName.endsWith(".ics") &&
                !fName.toLowerCase().contains("_updates") && fName.toLowerCase().startsWith(lcName)) {

          String bFileString = calendarFolder + FileSystemPaths.osFilePathSeparator + fName;
          arrayOfBackupFiles = testForAdding(bFileString, arrayOfBackupFiles);
        }
      }
    }
    // null means no backups were found.
    if (arrayOfBackupFiles == null) {
      return null;
    } else {

      // Entries are sorted in reverse string order, ignoring case; since each entry starts with
      // its date string, this orders them by that string.
      Comparator<String> comparator = new Comparator<String>() {
        public int compare(String one, String two) {
          return two.compareToIgnoreCase(one);
        }
      };
      Arrays.sort(arrayOfBackupFiles, comparator);
      return arrayOfBackupFiles;
    }
  }

  /* ------------------------------------------------------------ */

  public static String[] testForAdding(String fname, String[] arrayOfBackupFiles) {

    //add the file (date, size and path) if it exists
    File backupFile = new File(fname);
    // The length is read before checking existence; a missing file is not added.
    long fSize = backupFile.length();

    if (backupFile.exists()) {

      if (arrayOfBackupFiles == null) {

        arrayOfBackupFiles = new String[1];

      } else {
        String[] newArray;

        newArray = new String[arrayOfBackupFiles.length + 1];
        System.arraycopy(arrayOfBackupFiles, 0, newArray, 0, arrayOfBackupFiles.length);
        arrayOfBackupFiles = newArray;
      }

      // The size gets thousands separators, so 1234567 bytes shows as "1,234,567".
      String pattern = "###,###,###";
      DecimalFormat myFormatter = new DecimalFormat(pattern);
      String oString = myFormatter.format(fSize);

      DateType saveDate = new DateType();
      DateType.convertMilliSecondsSince1970ToDateType(backupFile.lastModified(), saveDate);
      // Entry layout: date, the size in parentheses, then "..." and the path; restoreCalendar
      // splits on that "..." marker.
      arrayOfBackupFiles[arrayOfBackupFiles.length - 1] = DateType.fixedDateTimeString(saveDate) + " (" + oString + ")..." + fname;

    }

    return arrayOfBackupFiles;
  }

  /* ------------------------------------------------------------ */

  public static void showFile(String pathToFile, String titleString) {

    String tString;

    try {

      //don't display the file if it is too large
      File tFile = new File(pathToFile);
      // The size is checked before anything is read.
      if (tFile.length() < MAXIMUM_FILE_SIZE_FOR_TEXT_DISPLAY) {

        BufferedReader in = new BufferedReader(ReadWriteCalendar.getInputStreamReader(tFile));

        tString = "";
        // Lines are read while the reader reports ready, and each gets the platform end-of-line
        // appended.
        while (in.ready()) {
          tString = tString + in.readLine() + Prefs.EOL;
        }
        in.close();
        PimlicalViewCode.displayTextString(titleString, tString, false, false);

      } else {

        // The size is shown in whole kilobytes using integer division, so 250000 bytes shows as
        // 244k.
        String fSize = " (" + PimlicalAboutBox.formatWithCommas("" + tFile.length() / 1024) + "k) ";
        DMB.displayMsgBox(null, "File is too large" + fSize + "to view here. View the file " +
                "(" + tFile.getName() + " in the Pimlical Folder) with a text editor", "File" +
                " Too Large", 2);
      }

    } catch (Exception e) {
      DMB.displayMsgBox(null, "Error Reading Sync Log" + e.toString(), "File Read Error", 0);
    }
  }

  /* ------------------------------------------------------------ */
  /** Return the start dates of all non-deleted, non-exception instances whose repeat parent is the passed record

   @return the dates, or null if there are none
   */

  public static DateType[] getIrregularRepeatDateList(CALrec calRec) {

    DateType[] irregularDates = null;

    for (int dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++) {

      CALrec calRecFromDB = ReadWriteCalendar.calGetRecord(dNumber);
      // A full scan: this picks non-deleted records whose repeat parent is this record and that
      // have no parent exception date, so exceptions made by createRepeatInstance are left out.
      // Dates come in database order, and null means none were found.
      if (!calRecFromDB.deleted && calRecFromDB.repeatParentUID != null && calRecFromDB.parentExceptionDate == null &&
              CalendarRecord.UniqueIDsAreEqual(calRec.uniqueID, calRecFromDB.repeatParentUID)) {

        //make room for the new record in the tracking array
        if (irregularDates == null) {
          irregularDates = new DateType[1];
        } else {
          DateType[] newArray = new DateType[irregularDates.length + 1];
          System.arraycopy(irregularDates, 0, newArray, 0, irregularDates.length);
          irregularDates = newArray;
        }
        irregularDates[irregularDates.length - 1] = (DateType) calRecFromDB.apptStartDateTime.clone();
      }
    }
    return irregularDates;
  }

  /* ------------------------------------------------------------ */

  public static void displayRecordCounts() {

    CALrec calRec;

    int deletedRecords = 0;
    int googleRecords = 0;
    int historyRecords = 0;
    int contactRecords = 0;
    int taskRecords = 0;
    int calendarRecords = 0;
    int otherRecords = 0;

    // Each record is counted by database and, separately, as deleted when it is; the active count
    // is the total minus the deleted ones.
    for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
      calRec = ReadWriteCalendar.calGetRecord(ix);
      if (calRec.deleted) {
        deletedRecords++;
      }

      // IDs 4 through 65 count as Google records.
      if (calRec.databaseID >= 4 && calRec.databaseID < 66) {
        googleRecords++;
      } else if (calRec.databaseID == 2) {
        historyRecords++;
      } else if (calRec.databaseID == 3) {
        contactRecords++;
      } else if (calRec.databaseID == 1) {
        taskRecords++;
      } else if (calRec.databaseID == 0) {
        calendarRecords++;
      } else {
        // Any other ID, negative or 66 and above, is rewritten to 0 with audit entries and saved,
        // so this report also changes data.
        otherRecords++;

        //if they're other, correct it
        CalendarRecord.updateAuditTrail("Following Record had wrong DatabaseID - now " +
                "being moved to Primary Calendar" + (calRec.deleted ? " (Record was Deleted)" : ""));

        CalendarRecord.updateAuditTrail(calRec, "atabaseID", "" + calRec.databaseID, "0");
        calRec.databaseID = 0;

        ReadWriteCalendar.calPutRecord(ix, calRec, true);
      }
    }

    String tList = "Total Records in database: " + ReadWriteCalendar.totalRecordsInDatabase + Prefs.EOL;
    tList = tList + "Active Records: " + (ReadWriteCalendar.totalRecordsInDatabase - deletedRecords) + Prefs.EOL;
    tList = tList + "Deleted Records: " + deletedRecords + Prefs.EOL;
    tList = tList + "Google Records: " + googleRecords + Prefs.EOL;
    tList = tList + "History Records: " + historyRecords + Prefs.EOL;
    tList = tList + "Contact Records: " + contactRecords + Prefs.EOL;
    tList = tList + "Task Records: " + taskRecords + Prefs.EOL;
    tList = tList + "Calendar Records: " + calendarRecords + Prefs.EOL;
    if (otherRecords > 0) {
      tList = tList + "Other Records: " + otherRecords + Prefs.EOL;
      tList = tList + "Note: there should be no records under the Other category. Those records " +
              "were moved to the Local Calendar - see Audit Trail for details on those records (some of which may also have be deleted)";
    }
    PimlicalViewCode.displayTextString("Record Counts", tList, false, false);
  }

  /* ------------------------------------------------------------ */

  public static boolean internetConnected() {

    // Hosts are tried in order and the first success stops the probe; when none answers, this
    // waits through four 3-second timeouts plus name lookups.
    return isHostAvailable("google.com") || isHostAvailable("amazon.com") || isHostAvailable("facebook.com") || isHostAvailable("apple.com");
  }

  /* ------------------------------------------------------------ */

  private static boolean isHostAvailable(String hostName) {

    try (Socket socket = new Socket()) {
      int port = 80;
      InetSocketAddress socketAddress = new InetSocketAddress(hostName, port);
      // A plain TCP connect to port 80 with a 3000 ms timeout; any unknown host or I/O failure
      // counts as unavailable, and the socket is always closed by the try-with-resources block.
      socket.connect(socketAddress, 3000);

      return true;
    } catch (UnknownHostException unknownHost) {
    } catch (IOException e) {
    }

    return false;
  }

  /* ------------------------------------------------------------ */
  /** Return a String showing the current license status of the app

  @return String showing current license status
  */

  public static String getLicenseStatus() {

    String temp = "";
    // Reads the stored status with 0 as the default and also copies it into
    // PimlicalViewCode.appLicenseStatus.
    PimlicalViewCode.appLicenseStatus = (Integer) MoreCommands.getSavedObjectArrayElement(MoreCommands.LAST_LICENSE_CHECK_STATUS, 0);
    // Values map to text: 1 and 5 licensed, 2 not licensed, 3 trial, 4 pending, 0 unknown; any
    // other value gives an empty string.
    if (PimlicalViewCode.appLicenseStatus == 1 || PimlicalViewCode.appLicenseStatus == 5) {
      temp = "Licensed";

    } else if (PimlicalViewCode.appLicenseStatus == 2) {
      temp = "Not Licensed";

    } else if (PimlicalViewCode.appLicenseStatus == 4) {
      temp = "Pending Verification";

    } else if (PimlicalViewCode.appLicenseStatus == 0) {
      temp = "Unknown";
    } else if (PimlicalViewCode.appLicenseStatus == 3) {
      temp = "Trial Period";
    }

    return temp;
  }

  /* ------------------------------------------------------------ */
  /** Return a String showing the license expiration for the app version

  @return String showing license expiration
  */

  public static String getLicenseExpirationDate() {

    String temp = "";
    DateType expirationDate = (DateType) MoreCommands.getSavedObjectArrayElement(MoreCommands.LICENSE_EXPIRATION_DATE, null);
    if (expirationDate == null) {
      temp = "N/A";
    } else {
      // An expiration on or before today reads "EXPIRED: "; a date that is the last day of the
      // range reads "Perpetual" with no date attached.
      if (expirationDate.compareDateWith(DateType.getDateRightNow()) <= 0) {
        temp = "EXPIRED: ";
      } else {
        if(expirationDate.isLastDay()){
          return "Perpetual";
        }else{
          temp = "Expires: ";
        }
      }
      temp = temp + expirationDate.longDateString(true);
    }
    return temp;
  }

  /* ------------------------------------------------------------ */

  public static String getMacAddress(){

    byte[] macAddressAsByteArray = null;
    String macAddress = "";

    try {
      // Goes from the local host address to its network interface, then to that interface's
      // hardware address.
      String ipAddress = Inet4Address.getLocalHost().getHostAddress();
      InetAddress localIP = InetAddress.getByName( ipAddress );
      NetworkInterface ni = NetworkInterface.getByInetAddress( localIP );
      macAddressAsByteArray = ni.getHardwareAddress();
      if(macAddressAsByteArray != null && macAddressAsByteArray.length > 0) {
        String[] hexadecimal = new String[macAddressAsByteArray.length];
        for (int i = 0; i < macAddressAsByteArray.length; i++) {
          // Each byte becomes two uppercase hex digits, joined by "-"; bytes 0x0A and 0xFF give
          // "0A-FF". An interface with no hardware address gives an empty string.
          hexadecimal[i] = String.format("%02X", macAddressAsByteArray[i]);
        }
        macAddress = MiscUtilities.stringArrayToString(hexadecimal, "-");
      }
      return macAddress;
    }catch(Exception e){
      // Any exception, including a missing interface, is logged and gives an empty string.
      ReadWriteCalendar.writeErrorFile("getReferenceID", "Unable to get network address for ReferenceID?", e);
      return "";
    }
  }

  /* ------------------------------------------------------------ */
  /** Returns true if no subscription is present: the license has expired (or there is none), no trial period
   is in effect and there was no subscription attempt within the last 7 days

   @param feature name of the feature, used in the purchase dialog or the audit trail
   @param displayPurchaseDialog will display purchase dialog if subscription isn't present
   @return true if no subscription is present
   */

  public static boolean noSubscriptionPresent(String feature, boolean displayPurchaseDialog) {

    String lDate = "";
    // Checked in order, each one ending the method with false: an unexpired license, trial status
    // 3, then a subscription attempt within the last 7 days. Only when all three fail is true
    // returned.
    DateType lastSubscriptionAttempt = DateType.cloneDate((DateType) MoreCommands.getSavedObjectArrayElement(MoreCommands.LAST_SUBSCRIPTION_ATTEMPT_DATE, null));

    // In development mode the last attempt date is prepared for a debug message.
    if (PimlicalView.runningInDevelopmentMode) {
      lDate = "Last Subscription Attempt: ";
      if (lastSubscriptionAttempt != null) {
        lDate = lDate + lastSubscriptionAttempt.longDateString(true);
      } else {
        lDate = lDate + "(None)";
      }
    }

    DateType expirationDate = DateType.cloneDate((DateType) MoreCommands.getSavedObjectArrayElement(MoreCommands.LICENSE_EXPIRATION_DATE, null));
    // The dates are cloned, so adding days below never changes the stored values.
    if (expirationDate != null && expirationDate.compareDateWith(DateType.getDateRightNow()) > 0) {
      //license has not expired yet
      return false;
    }

    // Defaults to 2 here, and getSavedObjectArrayElement stores that default into an empty slot,
    // so a missing status is not read as trial and later shows as not licensed.
    if (((Integer) MoreCommands.getSavedObjectArrayElement(MoreCommands.LAST_LICENSE_CHECK_STATUS, 2)) == 3) {
      //trial period is still in effect
      return false;
    }

    if (lastSubscriptionAttempt != null) {
      lastSubscriptionAttempt.adjustDateByDays(7);
    }
    // Grace period: an attempt 5 days ago plus 7 is still after today and gives false; an attempt
    // 8 days ago plus 7 is yesterday and does not.
    if (lastSubscriptionAttempt != null && lastSubscriptionAttempt.compareDateWith(DateType.getDateRightNow()) >= 0) {
      if (PimlicalView.runningInDevelopmentMode) {
        DMB.displayMsgBox(lDate);
      }
      return false;
    }

    if (PimlicalView.runningInDevelopmentMode) {
      lDate = "\n\n" + lDate;
    }

    //decided there was no subscription present
    if (displayPurchaseDialog) {
      // Answering Yes opens the payment page and may record a new attempt date, giving grace on
      // later calls; this call still returns true.
      if (DMB.displayQueryBoxYesNo("This feature (" + feature + ") requires an active subscription to PimlicalCalendar."
              + "\nProceed to Payment page to purchase subscription?")) {
        PimlicalViewCode.launchWebBrowser("https://www.calendar-vendor.example/PayPalSubscription.html");
        permitTemporarySubscription();
      }
    } else {
      // Without a prompt, only an audit entry notes that the feature was skipped.
      CalendarRecord.updateAuditTrail("No Subscription, ignoring: " + feature);
    }
    return true;
  }

  /* ------------------------------------------------------------ */
  /** Returns true if subscription present or passed the limited time period test

   @return true if a subscription is present
   */

  public static boolean subscriptionPresent(String feature, boolean displayPurchaseDialog) {

    return !noSubscriptionPresent(feature, displayPurchaseDialog);
  }

  /* ------------------------------------------------------------ */
  /** Record today as the last subscription attempt if there was none or the last one is more than 60 days old
   */

  public static void permitTemporarySubscription() {

    DateType lastSubscriptionAttempt = DateType.cloneDate((DateType) MoreCommands.getSavedObjectArrayElement(MoreCommands.LAST_SUBSCRIPTION_ATTEMPT_DATE, null));
    if (lastSubscriptionAttempt != null) {
      lastSubscriptionAttempt.adjustDateByDays(MoreCommands.DAYS_BETWEEN_TEMPORARY_LICENSE_GRANTS);
    }
    // A new attempt date is stored only when there is none or the last one plus 60 days is already
    // past; an attempt 30 days ago is not renewed.
    if (lastSubscriptionAttempt == null || lastSubscriptionAttempt.compareDateWith(DateType.getDateRightNow()) < 0) {
      // Written directly because getSavedObjectArrayElement above has already grown the array to
      // include this slot.
      savedObjectArray[LAST_SUBSCRIPTION_ATTEMPT_DATE] = DateType.getDateRightNow();
    }
  }

  /* ------------------------------------------------------------ */
  /** Returns true if the earliest used date is less than the maximum trial period length ago
   */

  public static boolean canRunATrialPeriod(){

    DateType today = DateType.getDateRightNow();
    DateType earliestDate = findTheEarliestUsedDate();
    // A trial is possible only while fewer than MAX_DAYS_IN_TRIAL_PERIOD days have passed since
    // the earliest used date.
    if(today.getNumberOfDaysAfter(earliestDate) < InstallDialog.MAX_DAYS_IN_TRIAL_PERIOD){
      return true;
    }
    return false;
  }

  /* ------------------------------------------------------------ */
  /** Returns the earliest of the install date (if after 2015), today, and the modification and creation
   dates of local records created or modified by a local user

   @return the earliest used date
   */

  public static DateType findTheEarliestUsedDate(){

    CALrec calRec;
    DateType earliestDate;
    // Starts from the install date when its year is past the threshold in the code, otherwise from
    // today.
    if(Prefs.iDate != null && Prefs.iDate.year > 2015){
      earliestDate = (DateType)Prefs.iDate.clone();
    }else{
      earliestDate = DateType.getDateRightNow();
    }
    for (int fNumber = 0; fNumber < ReadWriteCalendar.totalRecordsInDatabase; fNumber++) {

      calRec = ReadWriteCalendar.calGetRecord(fNumber);

      // Only local records (database ID below 4) whose ID string or modifier starts with one of
      // the two user prefixes are considered.
      if (calRec.databaseID < 4 &&
              (calRec.uniqueID.uidString.startsWith("PimlicalUser.") ||
              calRec.modifier.startsWith("PimlicalUser.") ||
              calRec.uniqueID.uidString.startsWith("PA_User.") ||
              calRec.modifier.startsWith("PA_User.") )){
        // Earlier modification or creation dates lower the result; it never rises above the
        // starting value.
        if(calRec.modificationDate != null && calRec.modificationDate.compareDateWith(earliestDate) < 0){
          earliestDate = (DateType)calRec.modificationDate.clone();
        }
        if(calRec.creationDate != null && calRec.creationDate.compareDateWith(earliestDate) < 0){
          earliestDate = (DateType)calRec.creationDate.clone();
        }
      }
    }
    return earliestDate;
  }


  /* ------------------------------------------------------------ */

  public static void stripMasterTemplateActionTag(CALrec calRec){
    if (calRec.actionTags.contains("MasterTemplate")) {
      int p = calRec.actionTags.indexOf("MasterTemplate");
      // Removes the first "MasterTemplate" tag together with the comma after it.
      // "MasterTemplate,X" becomes "X", "A,MasterTemplate,B" becomes "A,B", and "A,MasterTemplate"
      // becomes "A," because no comma follows it.
      int p2 = calRec.actionTags.indexOf(",", p + 1);
      if (p2 < 0) {
        calRec.actionTags = calRec.actionTags.substring(0, p);//looks like it's at the end, just stop where it begins
      } else {
        if (p == 0) {
          calRec.actionTags = calRec.actionTags.substring(p2 + 1);
        } else {
          calRec.actionTags = calRec.actionTags.substring(0, p) + calRec.actionTags.substring(p2 + 1);
        }
      }
    }
  }

  /* ------------------------------------------------------------ */

  public static int removeTemporaryUIDFromLocalEvents(String[] eventList){

    CALrec calRec;
    int temporaryUIDsRemoved = 0;

    for (int vNumber = 0; vNumber < ReadWriteCalendar.totalRecordsInDatabase; vNumber++) {

      calRec = ReadWriteCalendar.calGetRecord(vNumber);

      //local records only
      if (calRec.databaseID < 4 && calRec.temporaryUID.length() > 0) {

        // eventList works as a one-element output parameter; report lines are added to
        // eventList[0].
        eventList[0] = eventList[0] + "TemporaryUID Found: ";
        eventList[0] = eventList[0] + calRec.apptStartDateTime.dateAndTimeString() + ": " +
                calRec.description.substring(0, Math.min(calRec.description.length(), 60)) +
                (calRec.deleted ? "[X]" : "") + Prefs.EOL;

        // The description is cut to 60 characters, and "[X]" marks deleted records.
        temporaryUIDsRemoved++;
        calRec.temporaryUID = "";

        // The record object returned by calGetRecord is changed directly, and the database is
        // flagged modified without calling calPutRecord.
        ReadWriteCalendar.calendarDatabaseWasModified = true;
      }
    }
    return temporaryUIDsRemoved;
  }

  /* ------------------------------------------------------------ */

  public static int displayQueryDialog(String title, String msg, String button1, String button2, String button3) {

    // A new dialog is built only when the field is null; since it is reset after each show, every
    // call builds one with its own texts.
    if (queryDialog == null) {
      JFrame mainFrame = PimlicalApp.getApplication().getMainFrame();
      queryDialog = new QueryDialog(mainFrame, true, title, msg, button1, button2, button3);
      queryDialog.setLocationRelativeTo(mainFrame);
    }
    PimlicalApp.getApplication().show(queryDialog);
    // The answer comes from the static QueryDialog.queryResponse set by the dialog.
    queryDialog = null;
    return QueryDialog.queryResponse;
  }

  /* ------------------------------------------------------------ */

  public static void handleLinkToMaster(ArrayList<CALrec> listOfCalRecs, boolean fromEditDialog) {

    UniqueIDType masterUID = null;
    String type;
    int dNumber;

    String masterEvent = "";
    // Links the listed records to one master event or template: if the list holds exactly one
    // master, the others are linked to it directly; if it holds none, the user picks a master.
    if (listOfCalRecs != null && listOfCalRecs.size() > 0) {
      int mastersFound = 0;
      CALrec calRec;
      for (int cx = 0; cx < listOfCalRecs.size(); cx++) {
        calRec = listOfCalRecs.get(cx);
        // From the edit dialog, the record being edited is replaced by a copy of
        // EditDialog.updatedRecord, so edits not yet saved, such as a new MasterTemplate tag, are
        // seen.
        if (fromEditDialog && CalendarRecord.UniqueIDsAreEqual(calRec.uniqueID, EditDialog.updatedRecord.uniqueID)) {
          calRec = ReadWriteCalendar.copyCalendarRecord(EditDialog.updatedRecord);
        }
        if (calRec.actionTags.contains("MasterTemplate")) {
          mastersFound++;
          masterUID = (UniqueIDType) calRec.uniqueID.clone();
          masterEvent = calRec.description + ". " + calRec.apptStartDateTime.fullDateAndTimeString();
          // A master that is not itself linked to a template is written back, so the database
          // holds it before any links point to it.
          if (calRec.templateUID == null) {
            dNumber = ReadWriteCalendar.getIndexFromUniqueID(masterUID, null);
            if (dNumber >= 0) {
              //update the database in case it wasn't already written to disk (if it was, nothing will be written)
              ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
            } else {
              ReadWriteCalendar.writeErrorFile("MoreCommands.handleLinkToMaster()", "Can't find Master event?!?", null);
            }
          }
        }
      }
      // More than one master, or a master alone in the list, is rejected with a message.
      if ((mastersFound > 1) || (mastersFound == 1 && listOfCalRecs.size() == 1)) {
        DMB.displayMsgBox("Error: List must have at least one Subordinate Event and no more than one Master event!");
        return;
      }

      type = "Event";
      if (EditDialog.templateSelected) {
        type = "Template";
      }
      // With no master in the list, candidates come from the master templates when a template is
      // being edited, or from all non-deleted records otherwise, and all must carry the
      // MasterTemplate tag.
      if (mastersFound == 0) {
        arrayListOfMasterEvents = new ArrayList<CALrec>();
        if (EditDialog.templateSelected) {
          for (int ix = 0; ix < PimlicalView.masterTemplateArray.length; ix++) {
            calRec = PimlicalView.masterTemplateArray[ix];
            if (!calRec.deleted && calRec.actionTags.contains("MasterTemplate")) {
              arrayListOfMasterEvents.add(calRec);
            }
          }
        } else {
          for (dNumber = 0; dNumber < ReadWriteCalendar.totalRecordsInDatabase; dNumber++) {
            calRec = ReadWriteCalendar.calGetRecord(dNumber);
            if (!calRec.deleted && calRec.actionTags.contains("MasterTemplate")) {
              arrayListOfMasterEvents.add(calRec);
            }
          }
        }
        // Sorted by description, then start date and time, then unique ID text, so equal
        // descriptions still have a fixed order.
        Comparator<CALrec> comparator = new Comparator<CALrec>() {
          public int compare(CALrec object1, CALrec object2) {
            int c = object1.description.compareTo(object2.description);
            if (c != 0) {
              return c;
            }
            c = object1.apptStartDateTime.compareDateTimeWith(object2.apptStartDateTime);
            if (c != 0) {
              return c;
            }
            return object1.uniqueID.toString().compareTo(object2.uniqueID.toString());
          }
        };
        Collections.sort(arrayListOfMasterEvents, comparator);
        String[] listOfMasterEvents = new String[arrayListOfMasterEvents.size()];
        for (int ix = 0; ix < listOfMasterEvents.length; ix++) {
          listOfMasterEvents[ix] = arrayListOfMasterEvents.get(ix).description + " (" +
                  arrayListOfMasterEvents.get(ix).apptStartDateTime.fullDateAndTimeString() + ")";
        }

        // The picker is placed over the results dialog when that dialog is open; the listed
        // records go to MasterLinkDialog, which does the linking.
        Rectangle bounds = null;
        if (DisplayResultsDialog.displayResultsDialogInstance != null) {
          bounds = DisplayResultsDialog.displayResultsDialogInstance.getBounds();
        }
        MasterLinkDialog.getLinkSelection(bounds, "Select Master " + type, listOfMasterEvents, listOfCalRecs);

      } else {//mastersFound
        for (int ix = 0; ix < listOfCalRecs.size(); ix++) {
          calRec = listOfCalRecs.get(ix);
          // Every record in the list gets the master's ID as its templateUID and is written back;
          // records not found are logged.
          calRec.templateUID = (UniqueIDType) masterUID.clone();
          dNumber = ReadWriteCalendar.getIndexFromUniqueID(calRec.uniqueID, null);
          if (dNumber >= 0) {
            //update the database in case it wasn't already written to disk (if it was, nothing will be written)
            ReadWriteCalendar.calPutRecord(dNumber, calRec, true);
          } else {
            ReadWriteCalendar.writeErrorFile("MoreCommands.handleLinkToMaster()", "Can't find subordinate " + type + " in list?!?", null);
          }
        }
        // The message is singular for a one-record list and includes the count otherwise.
        if (listOfCalRecs.size() == 1) {
          DMB.displayMsgBox("Selected " + type + " linked as Subordinate " + type + " to: " + masterEvent);
        } else {
          DMB.displayMsgBox("" + listOfCalRecs.size() + " " + type + "s linked as Subordinate " + type + "s to: " + masterEvent);
        }
      }
    } else {//listOfCalRecs
      // A null or empty list only beeps.
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
