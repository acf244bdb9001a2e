package MiviVio;
import RaldeNor.PimlicalViewCode;

import BraviVan.CALrec;
import BraviVan.CompareRecordsWithoutDate;
import BraviVan.DateType;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.ReadWriteCalendar;
import BraviVan.UniqueIDType;
import TaltaDex.PimlicalFileIO;
import java.awt.EventQueue;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class AdvancedFindDialog extends JDialog implements KeyListener, DocumentListener {
	public static int numberOfFoundItems;
	private static Filter ourFilter;				// filter used when searching
	private static String savedStartDate = "";
	private static String savedEndDate = "";
	public static boolean selectAllRecordsInAdvancedFind = false;
	private JTextField jTextFieldEndTime;
	private JTextField jTextFieldStartTime;
	public void copyApptSettingsToFloatSettings()		// copy settings from appointment into floating event settings of ourFilter
	{
		ourFilter.floatStatusNormal = ourFilter.apptStatusNormal;
		ourFilter.floatStatusDeferred = ourFilter.apptStatusDeferred;
		ourFilter.floatStatusCompleted = ourFilter.apptStatusCompleted;
		ourFilter.floatStatusCanceled = ourFilter.apptStatusCanceled;
		ourFilter.floatStatusAbsent = ourFilter.apptStatusAbsent;
		ourFilter.floatHandleStatus = ourFilter.handleApptStatus;

		ourFilter.floatRepeatNone = ourFilter.apptRepeatNone;
		ourFilter.floatRepeatDaily = ourFilter.apptRepeatDaily;
		ourFilter.floatRepeatWeekly = ourFilter.apptRepeatWeekly;
		ourFilter.floatRepeatMonthly = ourFilter.apptRepeatMonthly;
		ourFilter.floatRepeatYearly = ourFilter.apptRepeatYearly;

		ourFilter.floatTypeFree = ourFilter.apptTypeFree;
		ourFilter.floatTypeBusy = ourFilter.apptTypeBusy;
		ourFilter.floatTypeTentative = ourFilter.apptTypeTentative;
		ourFilter.floatTypeOutOfOffice = ourFilter.apptTypeOutOfOffice;
		ourFilter.floatHandleType = ourFilter.handleApptType;

		ourFilter.floatTimedUntimedFilter = ourFilter.timedUntimedFilter;
		ourFilter.floatMasterOnly = ourFilter.apptMasterOnly;

		ourFilter.floatPriority = ourFilter.apptPriority;
		ourFilter.floatPriorityCompare = ourFilter.apptPriorityCompare;
		ourFilter.floatUrgency = ourFilter.apptUrgency;
		ourFilter.floatUrgencyCompare = ourFilter.apptUrgencyCompare;

		// Floating events take no due-date filter, so it is always reset to 0.
		ourFilter.floatDueDateFilter = 0;			// tasks only
	}
	public void copyApptSettingsToTaskSettings()		// copy settings from appointment into task settings of ourFilter
	{
		ourFilter.taskStatusNormal = ourFilter.apptStatusNormal;
		ourFilter.taskStatusDeferred = ourFilter.apptStatusDeferred;
		ourFilter.taskStatusCompleted = ourFilter.apptStatusCompleted;
		ourFilter.taskStatusCanceled = ourFilter.apptStatusCanceled;
		ourFilter.taskStatusAbsent = ourFilter.apptStatusAbsent;
		ourFilter.taskHandleStatus = ourFilter.handleApptStatus;

		ourFilter.taskRepeatNone = ourFilter.apptRepeatNone;
		ourFilter.taskRepeatDaily = ourFilter.apptRepeatDaily;
		ourFilter.taskRepeatWeekly = ourFilter.apptRepeatWeekly;
		ourFilter.taskRepeatMonthly = ourFilter.apptRepeatMonthly;
		ourFilter.taskRepeatYearly = ourFilter.apptRepeatYearly;

		ourFilter.taskTypeFree = ourFilter.apptTypeFree;
		ourFilter.taskTypeBusy = ourFilter.apptTypeBusy;
		ourFilter.taskTypeTentative = ourFilter.apptTypeTentative;
		ourFilter.taskTypeOutOfOffice = ourFilter.apptTypeOutOfOffice;
		ourFilter.taskHandleType = ourFilter.handleApptType;

		ourFilter.taskTimedUntimedFilter = ourFilter.timedUntimedFilter;
		ourFilter.taskMasterOnly = ourFilter.apptMasterOnly;

		ourFilter.taskPriority = ourFilter.apptPriority;
		ourFilter.taskPriorityCompare = ourFilter.apptPriorityCompare;
		ourFilter.taskUrgency = ourFilter.apptUrgency;
		ourFilter.taskUrgencyCompare = ourFilter.apptUrgencyCompare;

		// The task due-date filter is also reset rather than copied from the appointment settings.
		ourFilter.taskDueDateFilter = 0;
	}
	private void handleMousePressedInStartDate()
	{
		// The text is saved only while nothing is saved yet, and the static value carries over to
		// later dialogs.
		if (savedStartDate.length() == 0)
			savedStartDate = jTextFieldStartTime.getText();
	}
	private void handleMousePressedInEndDate()
	{
		if (savedEndDate.length() == 0)
			savedEndDate = jTextFieldEndTime.getText();
	}
	public static int doFindFunction(Filter thisFilter, boolean simpleFind) {
		int recordNumber;
		CALrec calRec;

		// Every call throws away the previous results; the count and the array are static and
		// shared.
		numberOfFoundItems = 0;
		findArrayWithUniqueIDs = new UniqueIDType[100];

		FilterItemsForView.ensureCategoryListsUpdated(thisFilter);

		ourFilter = thisFilter;

		PimlicalViewCode.hiddenItemsAreDisplaying = false;		// find displays only regular items, not hidden items

		// for convenience, pre-process some sets of parameters
		if (ourFilter.endDateFilter == null)
			ourFilter.endDatePlusOne = new DateType(2099, 12, 31);
		if (ourFilter.startDateFilter == null)
			ourFilter.startDateMinusOne = new DateType(1900, 01, 01);

		// first do searching for repetitions
		if (ourFilter.apptRepeatDaily || ourFilter.apptRepeatWeekly || ourFilter.apptRepeatMonthly ||
			 ourFilter.apptRepeatYearly || ourFilter.floatRepeatDaily || ourFilter.floatRepeatWeekly ||
			 ourFilter.floatRepeatMonthly || ourFilter.floatRepeatYearly)
			for (recordNumber = 0; recordNumber < ReadWriteCalendar.repeatArrayCount; recordNumber++)
			{
				calRec = ReadWriteCalendar.calGetRecordFromRepeatSection(recordNumber);
				// Select-all skips both the exclusion check and the filter test.
				if (selectAllRecordsInAdvancedFind)
					addRecordToFindArray(calRec);
				else if (!PimlicalFileIO.dateIsExcluded(calRec.apptStartDateTime) &&
					FilterItemsForView.recordDisplaysWithCurrentFilter(calRec, ourFilter, false) > 0)
					addRecordToFindArray(calRec);				// match found
			}
		// now do searching for non-repeating events

		if (ourFilter.apptRepeatNone || ourFilter.floatRepeatNone)
		{
			// Span records have no date cutoff and are always scanned in full.
			for (recordNumber = 0; recordNumber < ReadWriteCalendar.spanArrayCount; recordNumber++)
			{
				calRec = ReadWriteCalendar.calGetRecordFromSpanSection(recordNumber);
				if (selectAllRecordsInAdvancedFind)
					addRecordToFindArray(calRec);
				else if (!PimlicalFileIO.dateIsExcluded(calRec.apptStartDateTime) &&
					FilterItemsForView.recordDisplaysWithCurrentFilter(calRec, ourFilter, false) > 0)
					addRecordToFindArray(calRec);				// match found
			}
			// The index lookup runs only when a start date is set, so the 1900 default is never
			// used for it.
			if (ourFilter.startDateFilter != null)
				recordNumber = ReadWriteCalendar.getIndexFromDate(ourFilter.startDateMinusOne);
			else
				recordNumber = 0;
			// The scan starts at the index for the day before the start date and stops at the
			// first record dated after endDatePlusOne, so this section must be in date order.
			for (; recordNumber < ReadWriteCalendar.nonRepeatArrayCount; recordNumber++)
			{
				calRec = ReadWriteCalendar.calGetRecordFromNonRepeatSection(recordNumber);
				if (selectAllRecordsInAdvancedFind)
					addRecordToFindArray(calRec);
				else if (!PimlicalFileIO.dateIsExcluded(calRec.apptStartDateTime))
				{
					if (FilterItemsForView.recordDisplaysWithCurrentFilter(calRec, ourFilter, false) > 0)
						addRecordToFindArray(calRec);				// match found
					// Only records that are not excluded can end the loop, and this check runs
					// after the match test.
					if (ourFilter.endDateFilter != null)
						if (calRec.apptStartDateTime.compareDateWith(ourFilter.endDatePlusOne) > 0)
							break;				// past end date, all done
				}
			}
		}
		Comparator compareRecords = new CompareRecordsWithoutDate();

		// now sort the found list if more than 1 item found - but only if NOT doing select all
		if (numberOfFoundItems > 1 && ! selectAllRecordsInAdvancedFind)
		{
			Filter saveFilter = new Filter();
			Filter.copyFilter(saveFilter, FilterItemsForView.currentFilter);
			Filter.copyFilter(FilterItemsForView.currentFilter, ourFilter);			// sort with ourFilter as the current filter
			// The comparator runs while the shared current filter holds ourFilter, and the
			// previous filter is copied back right after, so other views keep their own settings.
			Arrays.sort(findArrayWithUniqueIDs, 0, numberOfFoundItems, compareRecords);
			Filter.copyFilter(FilterItemsForView.currentFilter, saveFilter);
		}

		return numberOfFoundItems;
	}
	public static void addRecordToFindArray(CALrec calRec)	{
		// Capacity grows by 100 at a time, so the 101st match turns a 100-slot array into 200
		// slots.
		if (numberOfFoundItems >= findArrayWithUniqueIDs.length) {
			UniqueIDType[] newArray = new UniqueIDType[findArrayWithUniqueIDs.length + 100];
			System.arraycopy(findArrayWithUniqueIDs, 0, newArray, 0, findArrayWithUniqueIDs.length);
			findArrayWithUniqueIDs = newArray;
		}
		// A clone of the ID is stored, not the record itself.
		findArrayWithUniqueIDs[numberOfFoundItems ++] = (UniqueIDType) calRec.uniqueID.clone();
	}

	public static void main(String[] args) {
		EventQueue.invokeLater (
			new Runnable () {
				public void run() {
					AdvancedFindDialog dialog = new AdvancedFindDialog(new JFrame(), true, null, false);
					dialog.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosing(WindowEvent e) {
							System.exit(0);
						}
					});
					dialog.setVisible(true);
				}
			}
			);
	}
	public static UniqueIDType[] findArrayWithUniqueIDs;
}
