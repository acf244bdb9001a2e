/*
 * Lays out the calendar views on an offscreen image and checks where each record lands, how
 * navigation moves the filter's start, what popup commands and dragging change, and how printing
 * pages. setup builds a fresh calendar on the event thread in the temporary folder, with five
 * records around the week of 11 March 2030 and a filter that starts and ends on the 11th. draw
 * sets the view type, draws the view and reads back PimlicalViewCode.displaySlots, which where,
 * indexOf and slotOf search by record description. Records, preferences, filter and slots are all
 * static, so steps that change or read them run inside onEventThread.
 */
package RaldeNor;

import static org.junit.jupiter.api.Assertions.*;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.DateType;
import BraviVan.DisplaySlots;
import BraviVan.DrawStringItem;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.PimlicalPrintView;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.RepeatItem;
import BraviVan.TrackingArrayType;

import MiviVio.DetailsDialog;
import MiviVio.IconDialog;

import TaltaDex.FileSystemPaths;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JTable;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The calendar views drawn on an image: where the items land, navigation units, popup commands, printing. */
class CalendarViewsTest {

	/**
	 * Used as Prefs.userPath, so files the calendar writes land in a fresh folder for each test.
	 */
	@TempDir
	Path folder;

	@BeforeEach
	void setup() throws Throwable {
		// Runs on the event thread, so a window left by another test cannot repaint while the
		// shared state is rebuilt.
		onEventThread(() -> calendar());
	}

	private void calendar() {
		// The separator is set before userPath is built.
		FileSystemPaths.osFilePathSeparator = File.separator;
		Prefs.setupAllPreferenceDefaults();
		Prefs.setObject(Prefs.b_synchronizeWithPalmOS, false);
		Prefs.setObject(Prefs.b_warnOnDelete, false);
		Prefs.userPath = folder.toString() + File.separator;
		DateType.today = DateType.getDateRightNow();
		DateType.yesterday = null;
		DateType.getYesterdaysDate();
		// Unfiled is created only when no categories exist yet.
		if (Category.categoryIDArray == null || Category.numberOfCategories == 0) Category.getCategoryID("Unfiled", Category.UNFILED_CATEGORY);
		ReadWriteCalendar.clearOutDatabaseForRead();
		// A new view object, with no selection and no view font, so nothing carries over from an
		// earlier test.
		PimlicalView.pvc = new PimlicalViewCode();
		PimlicalViewCode.selectedIndices = null;
		PimlicalViewCode.pendingSelectedIndices = null;
		PimlicalViewCode.viewFont = null;
		// Monday 11 March 2030: a daily repeat from the 4th, an untimed item, a three-day item, a timed item, a task
		CALrec standup = item("Standup", date(4, 9, 0), date(4, 9, 30));
		standup.repeat = new RepeatItem();
		standup.repeat.repeatType = RepeatItem.REPEAT_DAILY;
		insert(standup);
		// An hour of -1 makes the date untimed: Holiday fills the 12th and Conference runs from
		// the 13th to the 15th.
		insert(item("Holiday", date(12, -1, 0), date(12, -1, 0)));
		insert(item("Conference", date(13, -1, 0), date(15, -1, 0)));
		insert(item("Dentist", date(13, 14, 0), date(13, 15, 0)));
		CALrec task = item("Pay bills", date(14, -1, 0), date(14, -1, 0));
		PimlicalView.setupDefaultTaskAttributes(task);
		insert(task);
		Filter f = new Filter();
		f.filterName = Filter.DEFAULT_FILTER_NAME;
		// The filter starts and ends on the 11th; tests widen it through the view's day or month
		// counts.
		f.startDateFilter = date(11, -1, 0);
		f.endDateFilter = date(11, -1, 0);
		FilterItemsForView.currentFilter = f;
		FilterItemsForView.cacheArray = null;
	}

	private static DateType date(int day, int hour, int minute) {
		DateType d = new DateType(2030, 3, day);
		// For example, date(13, 14, 0) is 14:00 on 13 March 2030, and date(12, -1, 0) is the
		// untimed 12th.
		if (hour >= 0) {
			d.hour = hour;
			d.minute = minute;
			d.timed = true;
		} else d.setUntimed();
		return d;
	}

	private static CALrec item(String description, DateType start, DateType end) {
		CALrec c = new CALrec();
		c.description = description;
		c.apptStartDateTime = start;
		c.apptEndDateTime = end;
		return c;
	}

	private static void insert(CALrec c) {
		CalendarRecord.setAsNewRecord(c, false);
		ReadWriteCalendar.insertRecordIntoCache(c);
	}

	/** Draws view 1-6 on a 1000 x 700 image and returns the description of the item in each slot ("" for the empty ones). */
	private static String[] draw(int view) {
		Prefs.setObject(Prefs.i_viewType, view);
		// The view is laid out for a 1000 x 700 area, the same size as the image it is drawn on.
		BufferedImage image = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		PimlicalViewCode.drawCurrentView(g, 1000, 700);
		g.dispose();
		String[] names = new String[PimlicalViewCode.displaySlots.length];
		for (int s = 0; s < names.length; s++) names[s] = description(s);
		return names;
	}

	private static String description(int s) {
		DisplaySlots slot = PimlicalViewCode.displaySlots[s];
		// Slots that hold no appointment give an empty description.
		if (!slot.apptSlot) return "";
		// The slot leads to its instance through ixToInst, the instance leads to the record index,
		// and the record gives the description.
		return ReadWriteCalendar.calGetRecord(FilterItemsForView.instanceArray[slot.ixToInst].instanceIndex).description;
	}

	/** The slots of an item as "day/time" (time in minutes, -1 untimed), with the slot's column. */
	private static ArrayList<String> where(String description) {
		// For example, "13/840@2" means day 13, 840 minutes (14:00), in column 2.
		ArrayList<String> list = new ArrayList<String>();
		for (int s = 0; s < PimlicalViewCode.displaySlots.length; s++)
			if (description.equals(description(s))) {
				DisplaySlots slot = PimlicalViewCode.displaySlots[s];
				list.add(slot.slotDate.day + "/" + slot.slotTime + "@" + slot.dayColumn);
			}
		return list;
	}

	@Test
	void eachViewPutsTheItemsInTheirDayAndTimeSlot() {
		draw(1);
		// The day view of the 11th shows only the daily Standup, at 540 minutes (9:00); Dentist on
		// the 13th is outside it.
		assertEquals(List.of("11/540@0"), where("Standup"));
		assertTrue(where("Dentist").isEmpty());

		FilterItemsForView.currentFilter.daysInMultiDayView = 4;
		// Four days from the 11th fill columns 0 to 3; Conference runs to the 15th, so only its
		// 13th and 14th fall inside.
		draw(2);
		assertEquals(List.of("11/540@0", "12/540@1", "13/540@2", "14/540@3"), where("Standup"));
		assertEquals(List.of("12/-1@1"), where("Holiday"));
		assertEquals(List.of("13/-1@2", "14/-1@3"), where("Conference"));
		assertEquals(List.of("13/840@2"), where("Dentist"));
		assertEquals(List.of("14/-1@3"), where("Pay bills"));
		// the same hour lines up across the day columns, the untimed rows above the hours
		DisplaySlots dentist = PimlicalViewCode.displaySlots[indexOf("Dentist")];
		DisplaySlots holiday = PimlicalViewCode.displaySlots[indexOf("Holiday")];
		assertTrue(holiday.instanceRectangle.y < PimlicalViewCode.displaySlots[indexOf("Standup")].instanceRectangle.y);
		assertTrue(dentist.instanceRectangle.x > holiday.instanceRectangle.x);

		draw(3);
		// The week view shows Standup on all seven days, and Conference through the 15th in column
		// 4.
		assertEquals(7, where("Standup").size());
		assertEquals(List.of("13/-1@2", "14/-1@3", "15/-1@4"), where("Conference"));

		draw(4);
		// The month view moves the filter's start to the 1st. Standup repeats from the 4th, so it
		// appears on the 4th to the 31st: 31 - 3 days.
		assertEquals(1, FilterItemsForView.currentFilter.startDateFilter.day);
		assertEquals(31 - 3, where("Standup").size());
		assertEquals(List.of("13/840@12"), where("Dentist"));

		FilterItemsForView.currentFilter.monthsInMultiMonthView = 2;
		draw(5);
		int april = 0;
		for (int s = 0; s < PimlicalViewCode.displaySlots.length; s++)
			if ("Standup".equals(description(s)) && PimlicalViewCode.displaySlots[s].slotDate.month == 4) april++;
		// Two months show all 30 days of April, each with a Standup instance.
		assertEquals(30, april);

		FilterItemsForView.currentFilter.startDateFilter = date(12, -1, 0);
		FilterItemsForView.currentFilter.daysInListView = 3;
		String[] list = draw(6);
		// A three-day list from the 12th covers the 12th to the 14th, so Conference appears in
		// columns 1 and 2.
		assertEquals(List.of("13/-1@1", "14/-1@2"), where("Conference"));
		assertTrue(indexOf("Holiday") < indexOf("Standup"));
		assertTrue(Arrays.asList(list).contains("Pay bills"));

		// with the tasks pane the task leaves the days for the pane at the right edge
		Prefs.setObject(Prefs.b_showTasksInSeparateView, true);
		Prefs.setObject(Prefs.b_displayWeekNumbers, true);
		FilterItemsForView.cacheArray = null;
		draw(3);
		assertEquals(List.of("14/-1@" + PimlicalViewCode.TASKS_PANE_COLUMN), where("Pay bills"));
		assertTrue(PimlicalViewCode.displaySlots[indexOf("Pay bills")].instanceRectangle.x >= 750);
	}

	private static int indexOf(String description) {
		// Returns the first slot showing the description, or -1.
		for (int s = 0; s < PimlicalViewCode.displaySlots.length; s++) if (description.equals(description(s))) return s;
		return -1;
	}

	private static int slotOf(String description, int day) {
		for (int s = 0; s < PimlicalViewCode.displaySlots.length; s++)
			if (description.equals(description(s)) && PimlicalViewCode.displaySlots[s].slotDate.day == day) return s;
		return -1;
	}

	private static CALrec record(String description) {
		// Scans the cache, skips empty and deleted records, and returns the first record with this
		// description, or null.
		for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
			CALrec c = ReadWriteCalendar.calGetRecord(ix);
			if (c != null && !c.deleted && description.equals(c.description)) return c;
		}
		return null;
	}

	/** Runs the steps on the event thread, so that a main window started by another test cannot repaint in between. */
	private static void onEventThread(Runnable steps) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(steps);
		} catch (InvocationTargetException e) {
			// The cause is rethrown, so an assertion failure inside steps is reported as itself
			// and not as a wrapper.
			throw e.getCause();
		}
	}

	@Test
	void navigationMovesTheStartByTheViewsUnit() throws Throwable {
		onEventThread(() -> {
			Filter f = FilterItemsForView.currentFilter;
			Prefs.setObject(Prefs.i_viewType, 1);
			// The day view moves one day, from the 11th to the 12th; the four-day view then moves
			// back four days, from the 12th to the 8th.
			PimlicalViewCode.navigateView(1);
			assertEquals(12, f.startDateFilter.day);
			Prefs.setObject(Prefs.i_viewType, 2);
			f.daysInMultiDayView = 4;
			PimlicalViewCode.navigateView(-1);
			assertEquals(8, f.startDateFilter.day);
			// the week view starts on the week's first day (Sunday) only when locked to it
			Prefs.setObject(Prefs.i_viewType, 3);
			// The unlocked week view moves seven days, to Friday the 15th.
			PimlicalViewCode.navigateView(1);
			assertEquals(15, f.startDateFilter.day);
			Prefs.setObject(Prefs.b_lockWeeklyViewToWeekStart, true);
			// When locked, the next week starts on Sunday the 17th, the first day of the week
			// after the one holding the 15th.
			PimlicalViewCode.navigateView(1);
			assertEquals(17, f.startDateFilter.day);
			assertEquals(0, f.startDateFilter.getDayOfWeek());
			Prefs.setObject(Prefs.i_viewType, 4);
			PimlicalViewCode.navigateView(1);
			assertEquals("4/1", f.startDateFilter.month + "/" + f.startDateFilter.day);
			Prefs.setObject(Prefs.i_viewType, 6);
			f.daysInListView = 3;
			// Going back three days from 1 April in the list view gives 29 March; the filtered
			// cache is expected to be dropped.
			PimlicalViewCode.navigateView(-1);
			assertEquals("3/29", f.startDateFilter.month + "/" + f.startDateFilter.day);
			assertNull(FilterItemsForView.cacheArray);
			// the view's range follows the new start
			draw(6);
			// A three-day list from the 29th ends on the 31st.
			assertEquals(31, f.endDateFilter.day);
		});
	}

	@Test
	void popupCommandsAndDraggingChangeTheSelectedRecord() throws Throwable {
		// Created only when no earlier test has already set it.
		if (PimlicalView.moreCmds == null) PimlicalView.moreCmds = new MoreCommands();
		onEventThread(() -> {
			FilterItemsForView.currentFilter.daysInMultiDayView = 4;
			draw(2);
			PimlicalViewCode.selectedIndices = new int[] {slotOf("Dentist", 13)};
			// The command acts on the selected Dentist slot and moves the record from the 13th to
			// the 14th.
			PimlicalView.dispatchPopupEventOnItem("Advance 1 Day", true);
			assertEquals(14, record("Dentist").apptStartDateTime.day);
			draw(2);
			// After the redraw, the selection follows the moved item to its new slot.
			assertEquals(slotOf("Dentist", 14), PimlicalViewCode.selectedIndices[0]);
			PimlicalView.dispatchPopupEventOnItem("Complete", true);
			assertEquals(CALrec.STATUS_COMPLETED, record("Dentist").status);
			draw(2);
			PimlicalViewCode.selectedIndices = new int[] {slotOf("Holiday", 12)};
			// setup turned off the delete warning, so the record is removed without a prompt.
			PimlicalView.dispatchPopupEventOnItem("Delete", true);
			assertNull(record("Holiday"));
			draw(2);
			assertEquals(-1, slotOf("Holiday", 12));

			// dragging the 12th's instance of the repeat to 11:00 on the 13th makes it an item of its own
			assertTrue(PimlicalViewCode.moveSlotTo(slotOf("Standup", 12), date(13, -1, 0), 660));
			draw(2);
			assertEquals(-1, slotOf("Standup", 12));
			// The 13th now has two Standups: the series' own 9:00 instance and the moved one at
			// 660 minutes (11:00), and the selection follows the moved one.
			assertEquals(2, where("Standup").stream().filter(w -> w.startsWith("13/")).count());
			assertTrue(where("Standup").contains("13/660@2"));
			assertEquals(660, PimlicalViewCode.displaySlots[PimlicalViewCode.selectedIndices[0]].slotTime);
		});
	}

	/** Find > Display Results of Current View lists exactly the items of the two days shown. */
	@Test
	void displayResultsListsTheViewsItems() throws Throwable {
		onEventThread(() -> {
			FilterItemsForView.currentFilter.daysInMultiDayView = 2;
			draw(2);
		});
		// Queued on the event thread, so the test thread can poll for the results window by its
		// name, DisplayResults.
		SwingUtilities.invokeLater(() -> PimlicalView.dispatchPopupEventOnItem("Display Results", false));
		JDialog results = null;
		// Checks the open windows every 100 ms, up to 100 times.
		for (int i = 0; i < 100 && results == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && "DisplayResults".equals(w.getName())) results = (JDialog) w;
		assertNotNull(results, "the results window opens");
		JTable table = (JTable) named(results, "jTableResultsList");
		TreeSet<String> listed = new TreeSet<String>();
		for (int r = 0; r < table.getRowCount(); r++) listed.add(String.valueOf(table.getModel().getValueAt(r, 1)));
		results.dispose();
		// The two days shown, the 11th and 12th, hold Holiday and Standup; the set lists each
		// description once, so Standup's two instances show as one entry.
		assertEquals(new TreeSet<String>(List.of("Holiday", "Standup")), listed);
	}

	/** A click on an item's repeat icon opens its details; a details template with an error shows where its errors are told. */
	@Test
	void detailsOfAnItemDrawnFromABadTemplateSayToSeeTheAuditTrail() throws Throwable {
		// The second line of this template opens a condition that makes the template have errors,
		// which the title and first drawn line are expected to report.
		Files.writeString(Path.of(FileSystemPaths.getDetailsScreenTemplate()), "[description,5,18,0,0,|]\n{ifNoSuchThing?\n[note,5,-18,0,0,|]\n}\n");
		Point[] icon = new Point[1];
		onEventThread(() -> {
			// Cleared before drawing, so the icons searched next come only from this draw.
			PimlicalViewCode.mainTrackingArray = null;
			draw(1);
			for (TrackingArrayType t : PimlicalViewCode.mainTrackingArray)
				if (t.icon == IconDialog.REPEAT_ICON) icon[0] = new Point((int) t.iconRectangle.getCenterX(), (int) t.iconRectangle.getCenterY());
		});
		assertNotNull(icon[0], "the Standup item shows its repeat icon");
		SwingUtilities.invokeLater(() -> PimlicalViewCode.clickOnIcon(PimlicalViewCode.mainTrackingArray, icon[0], false));
		DetailsDialog details = null;
		for (int i = 0; i < 100 && details == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof DetailsDialog) details = (DetailsDialog) w;
		assertNotNull(details, "the details window opens");
		// Waits until events already queued on the event thread have been handled before the drawn
		// lines are read.
		SwingUtilities.invokeAndWait(() -> { });
		// The drawn lines are held in a private field, so reflection reads its first row.
		Field painted = DetailsDialog.class.getDeclaredField("drawStringArrayPtr");
		painted.setAccessible(true);
		DrawStringItem[] drawn = ((DrawStringItem[][]) painted.get(details))[0];
		String title = details.getTitle();
		SwingUtilities.invokeAndWait(details::dispose);
		assertEquals("Standup (Template had Errors!)", title);
		assertEquals("See PimlicalAuditTrail.txt file for the specific template errors", drawn[0] == null ? null : drawn[0].textString);
	}

	private static Component named(Container c, String name) {
		// Depth-first search by component name; returns the first match or null.
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName())) return child;
			Component found = child instanceof Container ? named((Container) child, name) : null;
			if (found != null) return found;
		}
		return null;
	}

	@Test
	void printingDrawsThePagesOfTheView() throws Throwable {
		onEventThread(() -> {
			BufferedImage image = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			PageFormat page = new PageFormat();
			try {
				Prefs.setObject(Prefs.i_viewType, 4);
				// One month fits on a single page, so page 0 exists and page 1 does not.
				assertEquals(Printable.PAGE_EXISTS, new PimlicalPrintView().print(g, page, 0));
				assertEquals(Printable.NO_SUCH_PAGE, new PimlicalPrintView().print(g, page, 1));
				assertTrue(where("Standup").contains("13/540@12"));
				assertTrue(PimlicalViewCode.displaySlots[0].instanceRectangle.width < page.getImageableWidth());
				// the list view goes on over pages
				Prefs.setObject(Prefs.i_viewType, 6);
				// A 200-day list runs over several pages, but not as far as page 40.
				FilterItemsForView.currentFilter.daysInListView = 200;
				assertEquals(Printable.PAGE_EXISTS, new PimlicalPrintView().print(g, page, 0));
				assertEquals(Printable.PAGE_EXISTS, new PimlicalPrintView().print(g, page, 1));
				assertEquals(Printable.NO_SUCH_PAGE, new PimlicalPrintView().print(g, page, 40));
				// a print scale lays the view out on a larger page and draws it scaled back onto the paper
				Prefs.setObject(Prefs.i_viewType, 4);
				// A scale of 200 lays the month out for a larger page and draws it scaled back
				// down. The image starts black, so every pixel more than 2 past the right edge of
				// the printable area must still be black.
				Prefs.setObject(Prefs.i_printScaleFactor, 200);
				BufferedImage scaled = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
				Graphics2D sg = scaled.createGraphics();
				new PimlicalPrintView().print(sg, page, 0);
				sg.dispose();
				int right = (int) (page.getImageableX() + page.getImageableWidth()) + 2;
				for (int x = right; x < 600; x++)
					for (int y = 0; y < 800; y++)
						assertEquals(0, scaled.getRGB(x, y) & 0xffffff, "drawn right of the page's printable area at " + x + "," + y);
			} catch (PrinterException e) {
				fail(e);
			}
			g.dispose();
		});
	}
}
