package RaldeNor;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.CategoryType;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.DisplaySlots;
import BraviVan.FilterItemsForView;
import BraviVan.InstanceDisplay;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.TrackingArrayType;
import BraviVan.UniqueIDType;

import MiviVio.DetailsDialog;
import MiviVio.IconDialog;

import TaltaDex.PimlicalFileIO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Companion of PimlicalView: the shared toolbox of the main window (text helpers, icons, the
 * drawing of the calendar items, the journal, the browser and the licence lookup).
 */
public class PimlicalViewCode {

	// display slots of the current view and the selection (indices into displaySlots)
	public static DisplaySlots[] displaySlots = new DisplaySlots[0];
	public static int[] selectedIndices = null;
	public static int[] pendingSelectedIndices = null;	// record numbers to select after the next rebuild

	public static boolean hiddenItemsAreDisplaying = false;
	public static boolean someItemsWereHidden = false;
	public static boolean hiddenPrivateItemsFound = false;

	public static JDialog tasksDialog = null;
	public static JDialog memosDialog = null;
	public static JDialog contactsDialog = null;

	public static TrackingArrayType[] tasksTrackingArray = null;
	public static TrackingArrayType[] mainTrackingArray = null;

	public static int scrollbarWidth = 18;
	public static int widthOfTimeField = -1;

	public static int[] savedCategoryIDArray = new int[512];
	public static Integer[] savedCategorySortArray = null;
	public static CategoryType[] savedCategoryArray = null;

	public static String floatTagStart = "<";
	public static String floatTagEnd = ">";

	public static long lastGoogleRefreshTick = 0;

	// licence and registration
	public static String pimlicalUserName = "";
	public static String installDate = "";
	public static String registrationString = "";
	public static boolean appIsLicensed = false;
	public static int appLicenseStatus = 0;

	public static final int LICENSE_STATUS_NOT_LICENSED = 2;
	// the licence server; a setting, never a fixed address in the code that calls it
	public static final String LICENSE_SERVER_PROPERTY = "pimlical.licenseServer";
	public static final String DEFAULT_LICENSE_SERVER = "https://www.northwind-labs.example/pimlicallicense";

	// the journal: one untimed item per day that collects the logged lines in its note
	public static final String JOURNAL_DESCRIPTION = "Daily Journal";

	// view state used by the drawing routines (screen and print)
	public static DateType viewStartDate = null;
	public static int daysInView = 1;
	public static boolean showTimeSlots = true;
	public static Font viewFont = null;
	private static final int ICON_SIZE = 14;
	private static final int LEFT_MARGIN = 4;
	public static final Color SELECTED_COLOR = new Color(200, 220, 255);
	public static final Color DATE_HEADER_COLOR = new Color(230, 230, 240);
	public static final Color TODAY_HEADER_COLOR = new Color(255, 240, 200);

	public PimlicalViewCode() {
		String s = Prefs.getString(Prefs.s_startTagChar);
		if (s != null && s.length() > 0) floatTagStart = s;
		s = Prefs.getString(Prefs.s_endTagChar);
		if (s != null && s.length() > 0) floatTagEnd = s;
	}

	// ---------------------------------------------------------------------------------------------
	// Text helpers
	// ---------------------------------------------------------------------------------------------

	/** Replaces line ends by a space (or removes them when replaceWithSpace is false). */
	public static String removeEOLs(String s, boolean replaceWithSpace) {
		if (s == null) return "";
		String r = replaceWithSpace ? " " : "";
		return s.replace("\r\n", r).replace('\r', '\n').replace("\n", r);
	}

	/** Cuts the string so that it fits in width pixels, ending it with "..." when cut. */
	public static String truncateString(String s, FontMetrics fm, int width) {
		if (s == null) return "";
		if (fm == null || fm.stringWidth(s) <= width) return s;
		String dots = "...";
		int avail = width - fm.stringWidth(dots);
		if (avail <= 0) return "";
		int len = s.length();
		while (len > 0 && fm.stringWidth(s.substring(0, len)) > avail) len--;
		return s.substring(0, len) + dots;
	}

	/**
	 * Breaks the text into lines of at most firstWidth (first line) and otherWidth pixels,
	 * at most maxLines lines (0 or less: no limit), the last one truncated. Lines are joined with "\n".
	 */
	public static String wordwrapString(String s, FontMetrics fm, int firstWidth, int otherWidth, int maxLines) {
		if (s == null) return "";
		if (fm == null) return s;
		StringBuilder out = new StringBuilder();
		String[] paragraphs = s.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
		int lines = 0;
		for (int p = 0; p < paragraphs.length; p++) {
			String rest = paragraphs[p];
			do {
				int width = lines == 0 ? firstWidth : otherWidth;
				if (maxLines > 0 && lines == maxLines - 1) {
					// last permitted line: whatever remains is truncated
					String remaining = rest;
					for (int q = p + 1; q < paragraphs.length; q++) remaining += " " + paragraphs[q];
					if (lines > 0) out.append('\n');
					out.append(truncateString(remaining, fm, width));
					return out.toString();
				}
				String line;
				if (fm.stringWidth(rest) <= width) {
					line = rest;
					rest = "";
				} else {
					int cut = rest.length();
					while (cut > 1 && fm.stringWidth(rest.substring(0, cut)) > width) cut--;
					int space = rest.lastIndexOf(' ', cut);
					if (space > 0) cut = space;
					line = rest.substring(0, cut);
					rest = rest.substring(cut).replaceFirst("^ +", "");
				}
				if (lines > 0) out.append('\n');
				out.append(line);
				lines++;
			} while (rest.length() > 0);
		}
		return out.toString();
	}

	/** Minutes since midnight of a timed date, -1 for an untimed one. */
	public static int minutesOf(DateType d) {
		if (d == null || !d.timed) return -1;
		return d.hour * 60 + d.minute;
	}

	/**
	 * Shows a text (or the file it names) in a window. An ".htm(l)" file is shown as a page.
	 */
	public static void displayTextString(String title, String textOrPath, boolean isFilePath, boolean modal) {
		JFrame frame = PimlicalApp.getApplication().getMainFrame();
		final JDialog d = new JDialog(frame, title, modal);
		JScrollPane sp;
		if (isFilePath && (textOrPath.toLowerCase().endsWith(".html") || textOrPath.toLowerCase().endsWith(".htm"))) {
			JEditorPane ep = new JEditorPane();
			ep.setEditable(false);
			try {
				ep.setPage(new File(textOrPath).toURI().toURL());
			} catch (Exception e) {
				ep.setText("Unable to read " + textOrPath);
			}
			sp = new JScrollPane(ep);
		} else {
			String text = textOrPath;
			if (isFilePath) {
				if (new File(textOrPath).exists()) text = ReadWriteCalendar.readEntireFile(textOrPath, 0);
				else text = "File not found: " + textOrPath;
			}
			JTextArea ta = new JTextArea(text);
			ta.setEditable(false);
			ta.setLineWrap(true);
			ta.setWrapStyleWord(true);
			ta.setCaretPosition(0);
			sp = new JScrollPane(ta);
		}
		JButton ok = new JButton("OK");
		ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				d.dispose();
			}
		});
		JPanel south = new JPanel();
		south.add(ok);
		d.getContentPane().setLayout(new BorderLayout());
		d.getContentPane().add(sp, BorderLayout.CENTER);
		d.getContentPane().add(south, BorderLayout.SOUTH);
		d.setSize(new Dimension(640, 480));
		d.setLocationRelativeTo(frame);
		d.getRootPane().setDefaultButton(ok);
		d.setVisible(true);
	}

	/** Opens the address in the desktop's browser (mail program for mailto:). */
	public static void launchWebBrowser(String url) {
		if (url == null || url.trim().length() == 0) return;
		url = url.trim();
		try {
			URI uri;
			if (url.toLowerCase().startsWith("file:")) {
				uri = new File(url.substring(5).replaceFirst("^//", "")).toURI();
			} else {
				if (!url.contains(":")) url = "http://" + url;
				uri = new URI(url.replace(" ", "%20"));
			}
			if (Desktop.isDesktopSupported()) {
				Desktop desk = Desktop.getDesktop();
				if (url.toLowerCase().startsWith("mailto:") && desk.isSupported(Desktop.Action.MAIL)) {
					desk.mail(uri);
					return;
				}
				if (desk.isSupported(Desktop.Action.BROWSE)) {
					desk.browse(uri);
					return;
				}
			}
			// no desktop support: the usual launchers of each platform
			String os = System.getProperty("os.name").toLowerCase();
			String[] cmd;
			if (os.contains("win")) cmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", uri.toString()};
			else if (os.contains("mac")) cmd = new String[] {"open", uri.toString()};
			else cmd = new String[] {"xdg-open", uri.toString()};
			Runtime.getRuntime().exec(cmd);
		} catch (Exception e) {
			DMB.displayMsgBox(null, "Unable to open: " + url + "\n" + e.getMessage(), "Browser", 0);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// The journal
	// ---------------------------------------------------------------------------------------------

	/**
	 * Appends a line for calRec to today's journal: the untimed item "Daily Journal" of today in the
	 * local calendar, created when missing. The line is "time message description".
	 */
	public static void handleDailyJournal(CALrec calRec, String message) {
		DateType now = DateType.getDateTimeRightNow();
		DateType today = DateType.getDateRightNow();
		String line = now.timeToString() + " " + (message == null ? "" : message.trim());
		if (calRec != null && calRec.description != null && calRec.description.length() > 0)
			line += " " + removeEOLs(calRec.description, true).trim();

		int journalIndex = findJournalRecord(today);
		CALrec journal;
		if (journalIndex >= 0) {
			journal = ReadWriteCalendar.calGetRecord(journalIndex);
			if (journal.note == null || journal.note.length() == 0) journal.note = line;
			else journal.note = journal.note + Prefs.EOL + line;
			ReadWriteCalendar.calPutRecord(journalIndex, journal, true);
		} else {
			journal = new CALrec();
			journal.description = JOURNAL_DESCRIPTION;
			journal.apptStartDateTime = (DateType) today.clone();
			journal.apptStartDateTime.setUntimed();
			journal.apptEndDateTime = (DateType) journal.apptStartDateTime.clone();
			journal.adjustedApptStartDateTime = (DateType) journal.apptStartDateTime.clone();
			journal.adjustedApptEndDateTime = (DateType) journal.apptEndDateTime.clone();
			journal.databaseID = CALrec.PRIMARY_CALENDAR_DB;
			journal.type = CALrec.TYPE_FREE;
			journal.note = line;
			CalendarRecord.setAsNewRecord(journal, true);
			if (DateType.yesterday == null) DateType.getYesterdaysDate();	// the cache sorts on it
			ReadWriteCalendar.insertRecordIntoCache(journal);
		}
		ReadWriteCalendar.setCalendarDatabaseWasModifiedFlag();
		FilterItemsForView.cacheArray = null;
		PimlicalView.repaintMainScreen();
	}

	/** The cache index of the journal item of the given day, or -1. */
	public static int findJournalRecord(DateType day) {
		for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
			CALrec c = ReadWriteCalendar.calGetRecord(ix);
			if (c == null || c.deleted || c.repeat != null || c.apptStartDateTime == null) continue;
			if (JOURNAL_DESCRIPTION.equals(c.description) && c.databaseID == CALrec.PRIMARY_CALENDAR_DB
					&& !c.apptStartDateTime.onDifferentDayFrom(day)) return ix;
		}
		return -1;
	}

	// ---------------------------------------------------------------------------------------------
	// Icons
	// ---------------------------------------------------------------------------------------------

	/** The system icons shown at the end of an item's line, in drawing order. */
	public static int[] getSystemIcons(CALrec calRec, boolean includeStatus) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		if (calRec == null) return new int[0];
		if (includeStatus) {
			if (calRec.floating != null) {
				if (calRec.status == CALrec.STATUS_COMPLETED) list.add(calRec.floating.fromTasksDatabase ? IconDialog.CHECKBOX_COMPLETED_ICON : IconDialog.FLOAT_COMPLETED_ICON);
				else if (calRec.status == CALrec.STATUS_CANCELED) list.add(calRec.floating.fromTasksDatabase ? IconDialog.CHECKBOX_CANCELED_ICON : IconDialog.FLOAT_CANCELED_ICON);
				else if (calRec.status == CALrec.STATUS_DEFERRED) list.add(calRec.floating.fromTasksDatabase ? IconDialog.CHECKBOX_DEFERRED_ICON : IconDialog.FLOAT_DEFERRED_ICON);
				else if (calRec.status == CALrec.STATUS_ABSENT) list.add(calRec.floating.fromTasksDatabase ? IconDialog.CHECKBOX_ABSENT_ICON : IconDialog.FLOAT_ABSENT_ICON);
				else if (calRec.floating.dueDate != null) list.add(calRec.floating.fromTasksDatabase ? IconDialog.CHECKBOX_DUE_ICON : IconDialog.FLOAT_DUE_ICON);
				else list.add(calRec.floating.fromTasksDatabase ? IconDialog.CHECKBOX_NORMAL_ICON : IconDialog.FLOAT_NORMAL_ICON);
			} else {
				if (calRec.status == CALrec.STATUS_COMPLETED) list.add(IconDialog.APPT_COMPLETED_ICON);
				else if (calRec.status == CALrec.STATUS_CANCELED) list.add(IconDialog.APPT_CANCELED_ICON);
				else if (calRec.status == CALrec.STATUS_DEFERRED) list.add(IconDialog.APPT_DEFERRED_ICON);
				else if (calRec.status == CALrec.STATUS_ABSENT) list.add(IconDialog.APPT_ABSENT_ICON);
			}
		}
		if (calRec.repeat != null) list.add(calRec.isIrregularRepeatParent ? IconDialog.IRREGULAR_REPEAT_ICON : IconDialog.REPEAT_ICON);
		else if (calRec.repeatParentUID != null) list.add(calRec.parentExceptionDate != null ? IconDialog.EXCEPTION_ICON : IconDialog.IRREGULAR_REPEAT_CHILD_ICON);
		if (calRec.primaryAlarm != null || calRec.secondaryAlarm != null || calRec.thirdAlarm != null
				|| calRec.fourthAlarm != null || calRec.fifthAlarm != null) list.add(IconDialog.ALARM_ICON);
		if (calRec.note != null && calRec.note.trim().length() > 0) list.add(IconDialog.NOTE_ICON);
		if (calRec.location != null && calRec.location.trim().length() > 0) list.add(IconDialog.LOCATION_ICON);
		if (calRec.meeting != null) list.add(IconDialog.MEETING_ICON);
		if (calRec.webLink) list.add(IconDialog.WEBLINK_ICON);
		else if (calRec.link != null) list.add(IconDialog.LINK_ICON);
		if (calRec.groupKey != null && calRec.groupKey.length() > 0) list.add(IconDialog.GROUP_ICON);
		if (calRec.type == CALrec.TYPE_TENTATIVE) list.add(IconDialog.TENTATIVE_ICON);
		else if (calRec.type == CALrec.TYPE_OUT_OF_OFFICE) list.add(IconDialog.OUTOFOFFICE_ICON);
		if (calRec.actionTags != null && !Prefs.getBoolean(Prefs.b_hideMasterSubordinateIcon)) {
			if (calRec.actionTags.contains(CALrec.AT_MASTER_TEMPLATE)) list.add(IconDialog.MASTER_EVENT_ICON);
			else if (calRec.templateUID != null) list.add(IconDialog.SUBORDINATE_EVENT_ICON);
		}
		int[] r = new int[list.size()];
		for (int i = 0; i < r.length; i++) r[i] = list.get(i);
		return r;
	}

	public static int countSystemIcons(CALrec calRec, boolean includeStatus) {
		return getSystemIcons(calRec, includeStatus).length;
	}

	/** The record's own user icons plus its categories' icons, capped by the preference. */
	public static int countUserIcons(CALrec calRec) {
		if (calRec == null) return 0;
		int n = 0;
		if (calRec.icon != null) n += calRec.icon.length;
		if (calRec.categories != null)
			for (int ix = 0; ix < calRec.categories.length; ix++)
				if (Category.getCategoryIcon(calRec.categories[ix]) != -1) n++;
		int max = Prefs.getInt(Prefs.i_maximumUserIconsToDisplay);
		if (max >= 0 && n > max) n = max;
		return n;
	}

	/**
	 * Draws the system icons of calRec. When x is at or beyond the right edge of the drawing area
	 * the group ends at x, otherwise it starts at x. Each icon's box, offset by (trackX - x,
	 * trackY - y), is recorded for clickOnIcon: in tasksTrackingArray for slotIx -1, in
	 * mainTrackingArray otherwise.
	 */
	public static void drawEndOfLineIcons(Graphics g, int slotIx, CALrec calRec, boolean includeStatus,
			int x, int y, int w, int h, int trackX, int trackY) {
		int[] icons = getSystemIcons(calRec, includeStatus);
		if (icons.length == 0) return;
		Rectangle clip = g.getClipBounds();
		int startX = x;
		if (clip != null && x >= clip.x + clip.width - w / 2) startX = x - icons.length * w;
		for (int i = 0; i < icons.length; i++) {
			int ix = startX + i * w;
			Image img = null;
			if (icons[i] < IconDialog.systemIconArray.length && IconDialog.systemIconArray[icons[i]] != null
					&& IconDialog.systemIconArray[icons[i]].icon != null)
				img = IconDialog.systemIconArray[icons[i]].icon.getImage();
			if (img != null) g.drawImage(img, ix, y, w, h, null);
			else {
				Color c = g.getColor();
				g.setColor(Color.GRAY);
				g.drawRect(ix + 1, y + 1, w - 3, h - 3);
				g.setColor(c);
			}
			TrackingArrayType t = new TrackingArrayType();
			t.uniqueID = calRec.uniqueID;
			t.indexSlot = slotIx;
			t.icon = icons[i];
			t.iconRectangle = new Rectangle(trackX + (ix - x), trackY, w, h);
			if (slotIx < 0) tasksTrackingArray = addTracking(tasksTrackingArray, t);
			else mainTrackingArray = addTracking(mainTrackingArray, t);
		}
	}

	private static TrackingArrayType[] addTracking(TrackingArrayType[] array, TrackingArrayType t) {
		if (array == null) return new TrackingArrayType[] {t};
		for (int i = 0; i < array.length; i++)
			if (array[i].iconRectangle.equals(t.iconRectangle)) {
				array[i] = t;
				return array;
			}
		TrackingArrayType[] n = new TrackingArrayType[array.length + 1];
		System.arraycopy(array, 0, n, 0, array.length);
		n[array.length] = t;
		return n;
	}

	/**
	 * Handles a click on a recorded icon: the note icon opens the note pane of the editor, link
	 * icons open the link, status icons toggle completion, other icons show the details.
	 * Returns true when the click was on an icon (a right click is left to the caller's popup).
	 */
	public static boolean clickOnIcon(TrackingArrayType[] array, Point p, boolean rightButton) {
		if (array == null || p == null || rightButton) return false;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == null || array[i].iconRectangle == null || !array[i].iconRectangle.contains(p)) continue;
			int recNum = ReadWriteCalendar.getIndexFromUniqueID(array[i].uniqueID, null);
			if (recNum < 0) return false;
			CALrec calRec = ReadWriteCalendar.calGetRecord(recNum);
			DateType instanceDate = (DateType) calRec.apptStartDateTime.clone();
			if (array[i].indexSlot >= 0 && array[i].indexSlot < displaySlots.length && displaySlots[array[i].indexSlot].ixToInst >= 0)
				instanceDate = (DateType) FilterItemsForView.instanceArray[displaySlots[array[i].indexSlot].ixToInst].instanceStartDateTime.clone();
			int icon = array[i].icon;
			if (icon == IconDialog.NOTE_ICON) {
				PimlicalView.pimView.handleEditDialog(recNum, instanceDate, 1);
			} else if (icon == IconDialog.WEBLINK_ICON) {
				String url = calRec.note != null && calRec.note.trim().length() > 0 ? calRec.note.trim() : calRec.description;
				int sp = url.indexOf(' ');
				launchWebBrowser(sp > 0 ? url.substring(0, sp) : url);
			} else if (icon == IconDialog.LINK_ICON) {
				PimlicalFileIO.handleLinkClick(calRec);
			} else if (icon == IconDialog.FLOAT_NORMAL_ICON || icon == IconDialog.CHECKBOX_NORMAL_ICON
					|| icon == IconDialog.FLOAT_DUE_ICON || icon == IconDialog.CHECKBOX_DUE_ICON
					|| icon == IconDialog.FLOAT_COMPLETED_ICON || icon == IconDialog.CHECKBOX_COMPLETED_ICON
					|| icon == IconDialog.APPT_COMPLETED_ICON) {
				MoreCommands.updateRecordStatus(calRec, recNum, CALrec.STATUS_COMPLETED, instanceDate);
				FilterItemsForView.cacheArray = null;
				PimlicalView.repaintMainScreen();
			} else {
				JFrame frame = PimlicalApp.getApplication().getMainFrame();
				DetailsDialog dd = new DetailsDialog(frame, true, calRec);
				dd.setLocationRelativeTo(frame);
				PimlicalApp.getApplication().show(dd);
			}
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// Moving items, floats and fonts
	// ---------------------------------------------------------------------------------------------

	/**
	 * Moves calRec so that the instance at instanceDate/instanceMinutes lands on
	 * targetDate/targetMinutes; the end is start + durationSeconds.
	 */
	public void adjustDateAndTime(CALrec calRec, int durationSeconds, DateType instanceDate, int instanceMinutes,
			DateType targetDate, int targetMinutes) {
		DateType originalStart = (DateType) calRec.apptStartDateTime.clone();
		DateType originalDue = (calRec.floating != null && calRec.floating.dueDate != null) ? (DateType) calRec.floating.dueDate.clone() : null;
		int days = targetDate.getNumberOfDaysAfter(instanceDate);
		DateType newStart = (DateType) calRec.apptStartDateTime.clone();
		newStart.adjustDateByDays(days);
		if (newStart.timed && instanceMinutes >= 0 && targetMinutes >= 0 && targetMinutes != instanceMinutes)
			newStart.adjustDateBySeconds((long) (targetMinutes - instanceMinutes) * 60);
		calRec.apptStartDateTime = newStart;
		calRec.apptEndDateTime = (DateType) newStart.clone();
		if (durationSeconds > 0) calRec.apptEndDateTime.adjustDateBySeconds(durationSeconds);
		if (calRec.repeat != null && calRec.repeat.repeatEndDate != null && days != 0) {
			calRec.repeat.repeatEndDate.adjustDateByDays(days);
			if (calRec.repeat.repeatEndDate.compareDateWith(calRec.apptStartDateTime) < 0)
				calRec.repeat.repeatEndDate = (DateType) calRec.apptStartDateTime.clone();
		}
		if (originalDue != null) CalendarRecord.checkAdjustDueDateFromStartDate(calRec, originalStart);
	}

	/** The font used for drawing the given view on the screen. */
	public void selectFontAssociatedWithView(int view) {
		Font f = null;
		try {
			f = Prefs.getFont(Prefs.f_textFont);
		} catch (Exception ignored) {}
		if (f == null) f = new Font("SansSerif", Font.PLAIN, 12);
		viewFont = f;
		widthOfTimeField = -1;
	}

	/**
	 * Rolls floating events (not repeats) that are still open and lie before today forward to
	 * today, keeping their time and duration. It runs only once the time of day is past the
	 * preference i_advanceFloatingEventsTime (minutes after midnight).
	 */
	public void advanceFloatingEvents() {
		DateType now = DateType.getDateTimeRightNow();
		if (now.hour * 60 + now.minute < Prefs.getInt(Prefs.i_advanceFloatingEventsTime)) return;
		DateType today = DateType.getDateRightNow();
		ArrayList<UniqueIDType> toAdvance = new ArrayList<UniqueIDType>();
		for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
			CALrec c = ReadWriteCalendar.calGetRecord(ix);
			if (c == null || c.deleted || c.floating == null || c.repeat != null || c.apptStartDateTime == null) continue;
			if (c.status == CALrec.STATUS_COMPLETED || c.status == CALrec.STATUS_CANCELED) continue;
			if (!c.apptStartDateTime.dated) continue;
			if (c.apptStartDateTime.compareDateWith(today) < 0) toAdvance.add((UniqueIDType) c.uniqueID.clone());
		}
		for (UniqueIDType uid : toAdvance) {
			int recNum = ReadWriteCalendar.getIndexFromUniqueID(uid, null);
			if (recNum < 0) continue;
			CALrec c = ReadWriteCalendar.calGetRecord(recNum);
			String old = c.apptStartDateTime.dateAndTimeString();
			CalendarRecord.setNewDate(c, today, false);
			CalendarRecord.updateAuditTrail(c, "ApptStartDateTime (Advance Float)", old, c.apptStartDateTime.dateAndTimeString());
			ReadWriteCalendar.calPutRecord(recNum, c, true);
		}
		if (toAdvance.size() > 0) {
			FilterItemsForView.cacheArray = null;
			PimlicalView.repaintMainScreen();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Drawing of the views (screen and print). All views draw the days of the range as a list:
	// a header per day, then the untimed items, then the timed ones; the one-day view also shows
	// the hours as empty slots.
	// ---------------------------------------------------------------------------------------------

	public static void initializeDayViews(int numberOfDays, Graphics g, int width, int height, boolean screen) {
		setupView(numberOfDays, numberOfDays <= 1);
	}

	public static void initializeWeekView(int weeks, Graphics g, int width, int height, boolean screen) {
		setupView(7 * Math.max(1, weeks), false);
	}

	public static void initializeMonthViews(int months, Graphics g, int width, int height, boolean screen) {
		DateType start = currentStartDate();
		DateType end = (DateType) start.clone();
		end.adjustDateByMonths(Math.max(1, months));
		setupView(Math.max(1, end.getNumberOfDaysAfter(start)), false);
	}

	public static void initializeListView(Graphics g, int width, int height, boolean screen) {
		int days = FilterItemsForView.currentFilter != null ? FilterItemsForView.currentFilter.daysInListView : 14;
		setupView(Math.max(1, days), false);
	}

	public static void redrawDayView(Graphics g, int width, int height, boolean screen, boolean selectionOnly) {
		drawView(g, width, height, 0);
	}

	public static void redrawMultiDayView(Graphics g, int width, int height, boolean screen, boolean selectionOnly) {
		drawView(g, width, height, 0);
	}

	public static void redrawWeekView(int weeks, Graphics g, int width, int height, boolean screen, boolean selectionOnly) {
		drawView(g, width, height, 0);
	}

	public static void redrawMonthViews(int months, Graphics g, int width, int height, boolean screen, boolean selectionOnly) {
		drawView(g, width, height, 0);
	}

	public static void redrawListView(Graphics g, int width, int height, boolean screen, int yOffset, boolean selectionOnly) {
		drawView(g, width, height, yOffset);
	}

	private static DateType currentStartDate() {
		if (FilterItemsForView.currentFilter != null && FilterItemsForView.currentFilter.startDateFilter != null)
			return (DateType) FilterItemsForView.currentFilter.startDateFilter.clone();
		return DateType.getDateRightNow();
	}

	/** Sets the range of days drawn and makes sure the filtered items are current. */
	public static void setupView(int days, boolean timeSlots) {
		viewStartDate = currentStartDate();
		daysInView = Math.max(1, days);
		showTimeSlots = timeSlots;
		if (FilterItemsForView.currentFilter != null) {
			DateType end = (DateType) viewStartDate.clone();
			end.adjustDateByDays(daysInView - 1);
			if (FilterItemsForView.currentFilter.endDateFilter == null
					|| FilterItemsForView.currentFilter.endDateFilter.compareDateWith(end) != 0) {
				FilterItemsForView.currentFilter.endDateFilter = end;
				FilterItemsForView.cacheArray = null;
			}
			if (FilterItemsForView.cacheArray == null) refilter();
		}
	}

	/** Re-filters the items of the current filter (the caches were invalidated). */
	public static void refilter() {
		if (FilterItemsForView.currentFilter == null) return;
		if (FilterItemsForView.currentFilter.endDateFilter == null)
			FilterItemsForView.currentFilter.endDateFilter = (DateType) FilterItemsForView.currentFilter.startDateFilter.clone();
		someItemsWereHidden = FilterItemsForView.filterItemsForCurrentView(FilterItemsForView.currentFilter);
		hiddenPrivateItemsFound = FilterItemsForView.somePrivateItemsWereHidden;
		displaySlots = new DisplaySlots[0];
		if (pendingSelectedIndices == null && selectedIndices != null) selectedIndices = null;
	}

	private static Font getViewFont() {
		if (viewFont != null) return viewFont;
		Font f = null;
		try {
			f = Prefs.getFont(Prefs.f_textFont);
		} catch (Exception ignored) {}
		return f != null ? f : new Font("SansSerif", Font.PLAIN, 12);
	}

	/**
	 * Lays out the display slots of the range for a drawing area width pixels wide; returns the
	 * height needed. Pending selections (record numbers) become selected slots.
	 */
	public static int layoutView(Graphics g, int width) {
		if (viewStartDate == null) setupView(daysInView, showTimeSlots);
		if (FilterItemsForView.cacheArray == null) refilter();
		Font font = getViewFont();
		FontMetrics fm = g.getFontMetrics(font);
		int rowHeight = Math.max(fm.getHeight() + 4, ICON_SIZE + 4);
		ArrayList<DisplaySlots> slots = new ArrayList<DisplaySlots>();
		int y = 0;
		int count = FilterItemsForView.cacheArray == null ? 0 : FilterItemsForView.cacheIndex;
		for (int d = 0; d < daysInView; d++) {
			DateType day = (DateType) viewStartDate.clone();
			day.adjustDateByDays(d);
			// the day header (a slot for clicks on the day)
			DisplaySlots header = new DisplaySlots();
			header.slotDate = (DateType) day.clone();
			header.dayColumn = d;
			header.instanceRectangle = new Rectangle(0, y, width, rowHeight);
			slots.add(header);
			y += rowHeight;
			ArrayList<Integer> untimed = new ArrayList<Integer>();
			ArrayList<Integer> timed = new ArrayList<Integer>();
			for (int i = 0; i < count; i++) {
				Integer ci = FilterItemsForView.cacheArray[i];
				if (ci == null) continue;
				InstanceDisplay inst = FilterItemsForView.instanceArray[ci];
				if (inst == null || inst.instanceStartDateTime == null || inst.instanceStartDateTime.onDifferentDayFrom(day)) continue;
				if (inst.instanceStartDateTime.timed) timed.add(ci);
				else untimed.add(ci);
			}
			for (Integer ci : untimed) {
				slots.add(itemSlot(ci, day, d, -1, y, width, rowHeight));
				y += rowHeight;
			}
			int nextTimed = 0;
			if (showTimeSlots) {
				for (int hour = 0; hour < 24; hour++) {
					boolean anyInHour = nextTimed < timed.size()
							&& FilterItemsForView.instanceArray[timed.get(nextTimed)].instanceStartDateTime.hour == hour;
					if (!anyInHour && (hour < 7 || hour > 20)) continue;
					DisplaySlots hs = new DisplaySlots();
					hs.slotDate = (DateType) day.clone();
					hs.slotTime = hour * 60;
					hs.dayColumn = d;
					hs.instanceRectangle = new Rectangle(0, y, width, rowHeight);
					if (!anyInHour) {
						slots.add(hs);
						y += rowHeight;
					}
					while (nextTimed < timed.size()
							&& FilterItemsForView.instanceArray[timed.get(nextTimed)].instanceStartDateTime.hour == hour) {
						Integer ci = timed.get(nextTimed++);
						slots.add(itemSlot(ci, day, d, minutesOf(FilterItemsForView.instanceArray[ci].instanceStartDateTime), y, width, rowHeight));
						y += rowHeight;
					}
				}
			} else {
				for (Integer ci : timed) {
					slots.add(itemSlot(ci, day, d, minutesOf(FilterItemsForView.instanceArray[ci].instanceStartDateTime), y, width, rowHeight));
					y += rowHeight;
				}
			}
		}
		displaySlots = slots.toArray(new DisplaySlots[slots.size()]);
		if (pendingSelectedIndices != null) {
			ArrayList<Integer> sel = new ArrayList<Integer>();
			for (int s = 0; s < displaySlots.length; s++) {
				if (!displaySlots[s].apptSlot) continue;
				int rec = FilterItemsForView.instanceArray[displaySlots[s].ixToInst].instanceIndex;
				for (int p = 0; p < pendingSelectedIndices.length; p++)
					if (pendingSelectedIndices[p] == rec) {
						sel.add(s);
						break;
					}
			}
			pendingSelectedIndices = null;
			if (sel.size() > 0) {
				selectedIndices = new int[sel.size()];
				for (int i = 0; i < selectedIndices.length; i++) selectedIndices[i] = sel.get(i);
			} else selectedIndices = null;
		}
		if (selectedIndices != null)
			for (int i = 0; i < selectedIndices.length; i++)
				if (selectedIndices[i] >= displaySlots.length) {
					selectedIndices = null;
					break;
				}
		return y;
	}

	private static DisplaySlots itemSlot(int ixToInst, DateType day, int dayColumn, int minutes, int y, int width, int rowHeight) {
		DisplaySlots s = new DisplaySlots();
		s.ixToInst = ixToInst;
		s.apptSlot = true;
		s.slotDate = (DateType) day.clone();
		s.slotTime = minutes;
		s.dayColumn = dayColumn;
		s.instanceRectangle = new Rectangle(0, y, width, rowHeight);
		return s;
	}

	public static boolean slotIsSelected(int slot) {
		if (selectedIndices == null) return false;
		for (int i = 0; i < selectedIndices.length; i++)
			if (selectedIndices[i] == slot) return true;
		return false;
	}

	/** Draws the current range starting yOffset pixels down the laid-out list. */
	public static void drawView(Graphics g, int width, int height, int yOffset) {
		layoutView(g, width);
		Font font = getViewFont();
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		if (widthOfTimeField < 0) widthOfTimeField = fm.stringWidth("00:00 pm - 00:00 pm") + 8;
		mainTrackingArray = null;
		DateType today = DateType.getDateRightNow();
		for (int s = 0; s < displaySlots.length; s++) {
			DisplaySlots slot = displaySlots[s];
			Rectangle r = new Rectangle(slot.instanceRectangle);
			r.y -= yOffset;
			if (r.y + r.height < 0) continue;
			if (r.y > height) break;
			int baseline = r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2;
			if (!slot.apptSlot && slot.slotTime < 0) {
				g.setColor(slot.slotDate.onDifferentDayFrom(today) ? DATE_HEADER_COLOR : TODAY_HEADER_COLOR);
				g.fillRect(r.x, r.y, r.width, r.height);
				g.setColor(Color.BLACK);
				g.drawString(slot.slotDate.longDateString(), LEFT_MARGIN, baseline);
				continue;
			}
			if (!slot.apptSlot) {
				DateType t = (DateType) slot.slotDate.clone();
				t.hour = slot.slotTime / 60;
				t.minute = 0;
				t.second = 0;
				t.timed = true;
				g.setColor(Color.GRAY);
				g.drawString(t.timeToString(), LEFT_MARGIN, baseline);
				g.setColor(CALrec.VERY_LIGHT_GRAY);
				g.drawLine(r.x, r.y + r.height - 1, r.x + r.width, r.y + r.height - 1);
				continue;
			}
			InstanceDisplay inst = FilterItemsForView.instanceArray[slot.ixToInst];
			CALrec calRec = ReadWriteCalendar.calGetRecord(inst.instanceIndex);
			if (calRec == null) continue;
			Color back = calRec.backColor != null ? calRec.backColor : CalendarRecord.getCategoryBackColor(calRec);
			Color fore = calRec.foreColor != null ? calRec.foreColor : CalendarRecord.getCategoryForeColor(calRec);
			if (slotIsSelected(s)) back = SELECTED_COLOR;
			if (back != null) {
				g.setColor(back);
				g.fillRect(r.x, r.y, r.width, r.height);
			}
			g.setColor(fore != null ? fore : Color.BLACK);
			String timeText = "";
			if (inst.instanceStartDateTime.timed) {
				timeText = inst.instanceStartDateTime.timeToString();
				if (inst.instanceEndDateTime != null && inst.instanceEndDateTime.atDifferentTimeFrom(inst.instanceStartDateTime))
					timeText += " - " + inst.instanceEndDateTime.timeToString();
			}
			int x = LEFT_MARGIN;
			if (timeText.length() > 0 || showTimeSlots) {
				g.drawString(timeText, x + 12, baseline);
				x += widthOfTimeField + 12;
			} else x += 12;
			String description = calRec.description;
			if (calRec.secret && FilterItemsForView.currentFilter != null
					&& FilterItemsForView.currentFilter.privateRecordSetting == 1) description = CALrec.PRIVATE_STRING;
			int icons = countSystemIcons(calRec, true);
			String text = truncateString(removeEOLs(description, true), fm, r.width - x - icons * ICON_SIZE - scrollbarWidth);
			if (calRec.status == CALrec.STATUS_CANCELED || calRec.status == CALrec.STATUS_COMPLETED) {
				g.drawString(text, x, baseline);
				g.drawLine(x, baseline - fm.getAscent() / 3, x + fm.stringWidth(text), baseline - fm.getAscent() / 3);
			} else g.drawString(text, x, baseline);
			if (icons > 0) {
				int iy = r.y + (r.height - ICON_SIZE) / 2;
				int right = r.x + r.width - scrollbarWidth;
				Graphics cg = g.create(0, 0, right, Math.max(height, r.y + r.height));
				drawEndOfLineIcons(cg, s, calRec, true, right, iy, ICON_SIZE, ICON_SIZE, right, iy + yOffset);
				cg.dispose();
			}
			if (slotIsSelected(s) && PimlicalView.makeSelectedItemsNoticeable) {
				g.setColor(Color.RED);
				g.drawRect(r.x + 1, r.y, r.width - 3, r.height - 1);
			}
		}
	}

	/** The display slot at point p (in view coordinates), or -1. */
	public static int findSlotAt(Point p) {
		if (p == null) return -1;
		for (int s = 0; s < displaySlots.length; s++)
			if (displaySlots[s].instanceRectangle != null && displaySlots[s].instanceRectangle.contains(p)) return s;
		return -1;
	}

	// ---------------------------------------------------------------------------------------------
	// Scrambling and the licence
	// ---------------------------------------------------------------------------------------------

	private static final String SCRAMBLE_ALPHABET;
	static {
		StringBuilder sb = new StringBuilder();
		for (char c = 33; c < 127; c++) if (c != ',' && c != '|') sb.append(c);
		SCRAMBLE_ALPHABET = sb.toString();
	}

	/**
	 * Scrambles a password for storage in a list. Each printable character (other than the list
	 * separators ',' and '|', which are left as they are, like blanks) is mapped to
	 * alphabet[(k - i) mod n], k depending only on its position: applying it twice gives the
	 * original text back.
	 */
	public static String quickScramble2(String s) {
		if (s == null) return null;
		int n = SCRAMBLE_ALPHABET.length();
		StringBuilder out = new StringBuilder(s.length());
		for (int pos = 0; pos < s.length(); pos++) {
			char c = s.charAt(pos);
			int i = SCRAMBLE_ALPHABET.indexOf(c);
			if (i < 0) {
				out.append(c);
				continue;
			}
			int k = (29 + 7 * pos) % n;
			out.append(SCRAMBLE_ALPHABET.charAt(((k - i) % n + n) % n));
		}
		return out.toString();
	}

	/** The licence server address: the system property pimlical.licenseServer, else the vendor's. */
	public static String getLicenseServerAddress() {
		String s = System.getProperty(LICENSE_SERVER_PROPERTY);
		return (s == null || s.trim().length() == 0) ? DEFAULT_LICENSE_SERVER : s.trim();
	}

	/**
	 * Asks the licence server about the ReferenceID. A grant would have to be verified against the
	 * vendor's signature, which this build does not hold, so every answer (a refusal, no answer,
	 * or anything else) leaves the program Not Licensed: status 2, no expiry date,
	 * appIsLicensed false. Returns the server's answer ("" when there was none).
	 */
	public static String lookupLicense(String referenceID) {
		String answer = "";
		HttpURLConnection con = null;
		try {
			String id = referenceID == null ? "" : referenceID.trim();
			URL url = new URL(getLicenseServerAddress() + "?ref=" + URLEncoder.encode(id, "UTF-8")
					+ "&mac=" + URLEncoder.encode(MoreCommands.getMacAddress() == null ? "" : MoreCommands.getMacAddress(), "UTF-8"));
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(3000);
			con.setReadTimeout(3000);
			con.setRequestMethod("GET");
			int code = con.getResponseCode();
			if (code == 200) {
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
				String line = in.readLine();
				in.close();
				answer = line == null ? "" : line.trim();
			} else answer = "HTTP " + code;
		} catch (Exception e) {
			answer = "";
		} finally {
			if (con != null) con.disconnect();
		}
		recordNotLicensed();
		return answer;
	}

	private static void recordNotLicensed() {
		appIsLicensed = false;
		appLicenseStatus = LICENSE_STATUS_NOT_LICENSED;
		MoreCommands.getSavedObjectArrayElement(MoreCommands.LICENSE_EXPIRATION_DATE, null);
		MoreCommands.savedObjectArray[MoreCommands.LAST_LICENSE_CHECK_STATUS] = Integer.valueOf(LICENSE_STATUS_NOT_LICENSED);
		MoreCommands.savedObjectArray[MoreCommands.LICENSE_EXPIRATION_DATE] = null;
		MoreCommands.savedObjectArray[MoreCommands.LAST_LICENSE_CHECK_DATE] = DateType.getDateTimeRightNow();
	}
}
