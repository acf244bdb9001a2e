package RaldeNor;

import BraviVan.CALrec;
import BraviVan.CalendarRecord;
import BraviVan.Category;
import BraviVan.CategoryType;
import BraviVan.DMB;
import BraviVan.DateType;
import BraviVan.DisplaySlots;
import BraviVan.DrawStringItem;
import BraviVan.Filter;
import BraviVan.FilterItemsForView;
import BraviVan.InstanceDisplay;
import BraviVan.Prefs;
import BraviVan.ReadWriteCalendar;
import BraviVan.TemplateDrawing;
import BraviVan.TrackingArrayType;
import BraviVan.UniqueIDType;

import MiviVio.AdvancedFindDialog;
import MiviVio.AlarmDialog;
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
	/**
	 * Indices into displaySlots, valid only for the layout they were taken from. null means
	 * nothing selected.
	 */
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
	/**
	 * -1 until drawLaidOutView measures it.
	 */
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
	public static int layoutType = 1;	// the layout drawn: 1 day(s), 3 week, 4 month(s), 6 list
	public static DateType viewStartDate = null;
	public static int daysInView = 1;
	public static int monthsInView = 1;
	public static boolean showAllTimeSlots = false;	// all 24 hours instead of the working ones
	public static final int FIRST_WORK_HOUR = 7;
	public static final int LAST_WORK_HOUR = 20;
	public static final int TASKS_PANE_COLUMN = -999;	// the dayColumn of the tasks pane's slots
	public static Font viewFont = null;
	private static final int ICON_SIZE = 14;
	public static final Color SELECTED_COLOR = new Color(200, 220, 255);
	public static final Color DATE_HEADER_COLOR = new Color(230, 230, 240);
	public static final Color TODAY_HEADER_COLOR = new Color(255, 240, 200);
	public static final Color OUT_OF_RANGE_COLOR = new Color(245, 245, 245);
	public static final Color MULTI_DAY_COLOR = new Color(225, 235, 250);
	public static final Color GRID_COLOR = new Color(215, 215, 215);

	public PimlicalViewCode() {
		// The preference characters replace "<" and ">" only when not empty.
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
		// "\r\n" goes first so a pair gives one replacement. Then a lone '\r' counts as a line end
		// too.
		return s.replace("\r\n", r).replace('\r', '\n').replace("\n", r);
	}

	/** Cuts the string so that it fits in width pixels, ending it with "..." when cut. */
	public static String truncateString(String s, FontMetrics fm, int width) {
		if (s == null) return "";
		if (fm == null || fm.stringWidth(s) <= width) return s;
		String dots = "...";
		int avail = width - fm.stringWidth(dots);
		// When not even "..." fits, nothing is drawn.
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
		// All line ends become '\n'. The -1 limit keeps trailing empty paragraphs, each giving an
		// empty line.
		String[] paragraphs = s.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
		int lines = 0;
		for (int p = 0; p < paragraphs.length; p++) {
			String rest = paragraphs[p];
			// do-while, so an empty paragraph still takes a line.
			do {
				int width = lines == 0 ? firstWidth : otherWidth;
				// On the last permitted line the rest, with the remaining paragraphs joined by
				// spaces, is cut with "...". maxLines 1 cuts the whole text into one line.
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
					// The break moves back to the last space at or before the cut. A space at
					// index 0 is ignored, so no line is empty.
					if (space > 0) cut = space;
					line = rest.substring(0, cut);
					// Spaces at the break do not start the next line.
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
		// Opened from a modal dialog (the Google dialog's View Log) the window belongs to it, or that dialog would block it.
		java.awt.Window active = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		final JDialog d = active instanceof java.awt.Dialog && ((java.awt.Dialog) active).isModal()
				? new JDialog((java.awt.Dialog) active, title, modal) : new JDialog(frame, title, modal);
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
				// mailto: goes to the mail program only where supported. Otherwise it is browsed
				// like any address.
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
			// The launcher runs as its own process; it is neither waited for nor checked.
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
			// Lines are separated by Prefs.EOL. The first line goes in alone.
			if (journal.note == null || journal.note.length() == 0) journal.note = line;
			else journal.note = journal.note + Prefs.EOL + line;
			ReadWriteCalendar.calPutRecord(journalIndex, journal, true);
		} else {
			journal = new CALrec();
			journal.description = JOURNAL_DESCRIPTION;
			journal.apptStartDateTime = (DateType) today.clone();
			// Untimed, with start and end on the same day, as findJournalRecord expects.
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
		// Invalidates the view caches so the change shows at the next draw.
		FilterItemsForView.cacheArray = null;
		PimlicalView.repaintMainScreen();
	}

	/** The cache index of the journal item of the given day, or -1. */
	public static int findJournalRecord(DateType day) {
		for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
			CALrec c = ReadWriteCalendar.calGetRecord(ix);
			// Repeats, deleted and undated records never count, and the journal must be in the
			// primary calendar.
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
			// A floating item always gets exactly one status icon, the checkbox form when from the
			// tasks database. An appointment gets one only for a set status.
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
		// This order is the drawing order and the order of the click boxes. A repeat parent and a
		// repeat child icon never both appear.
		if (calRec.repeat != null) list.add(calRec.isIrregularRepeatParent ? IconDialog.IRREGULAR_REPEAT_ICON : IconDialog.REPEAT_ICON);
		else if (calRec.repeatParentUID != null) list.add(calRec.parentExceptionDate != null ? IconDialog.EXCEPTION_ICON : IconDialog.IRREGULAR_REPEAT_CHILD_ICON);
		// One alarm icon however many alarms.
		if (calRec.primaryAlarm != null || calRec.secondaryAlarm != null || calRec.thirdAlarm != null
				|| calRec.fourthAlarm != null || calRec.fifthAlarm != null) list.add(IconDialog.ALARM_ICON);
		if (calRec.note != null && calRec.note.trim().length() > 0) list.add(IconDialog.NOTE_ICON);
		if (calRec.location != null && calRec.location.trim().length() > 0) list.add(IconDialog.LOCATION_ICON);
		if (calRec.meeting != null) list.add(IconDialog.MEETING_ICON);
		// A web link takes the place of the plain link icon.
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
		// A negative maximum means no cap.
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
		// Within half an icon of the clip's right edge the group is right-aligned. drawItem passes
		// the end of its row, so three 14-pixel icons start 42 pixels left of it.
		if (clip != null && x >= clip.x + clip.width - w / 2) startX = x - icons.length * w;
		for (int i = 0; i < icons.length; i++) {
			int ix = startX + i * w;
			Image img = null;
			// An icon number beyond the table, or an entry without an image, is drawn as a grey
			// outline. Its box is still recorded and clickable.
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
			// The box is shifted by trackX - x so a caller can draw in one place and record
			// another. drawItem passes equal values, so the boxes share the slot rectangles'
			// coordinates.
			t.iconRectangle = new Rectangle(trackX + (ix - x), trackY, w, h);
			// drawItem's slot numbers are never negative, so everything it draws, the tasks pane
			// included, is recorded in mainTrackingArray.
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
			// A record deleted since the layout no longer resolves, and the click is not counted
			// as one on an icon.
			if (recNum < 0) return false;
			CALrec calRec = ReadWriteCalendar.calGetRecord(recNum);
			DateType instanceDate = (DateType) calRec.apptStartDateTime.clone();
			// For a slot of the current layout the clicked instance's date is used, so a repeat is
			// edited or completed at that occurrence. Otherwise the record's own start is used.
			if (array[i].indexSlot >= 0 && array[i].indexSlot < displaySlots.length && displaySlots[array[i].indexSlot].ixToInst >= 0)
				instanceDate = (DateType) FilterItemsForView.instanceArray[displaySlots[array[i].indexSlot].ixToInst].instanceStartDateTime.clone();
			int icon = array[i].icon;
			if (icon == IconDialog.NOTE_ICON) {
				PimlicalView.pimView.handleEditDialog(recNum, instanceDate, 1);
			} else if (icon == IconDialog.WEBLINK_ICON) {
				// The link is the first word of the note, or of the description when the note is
				// blank.
				String url = calRec.note != null && calRec.note.trim().length() > 0 ? calRec.note.trim() : calRec.description;
				int sp = url.indexOf(' ');
				launchWebBrowser(sp > 0 ? url.substring(0, sp) : url);
			} else if (icon == IconDialog.LINK_ICON) {
				PimlicalFileIO.handleLinkClick(calRec);
			} else if (icon == IconDialog.FLOAT_NORMAL_ICON || icon == IconDialog.CHECKBOX_NORMAL_ICON
					|| icon == IconDialog.FLOAT_DUE_ICON || icon == IconDialog.CHECKBOX_DUE_ICON
					|| icon == IconDialog.FLOAT_COMPLETED_ICON || icon == IconDialog.CHECKBOX_COMPLETED_ICON
					|| icon == IconDialog.APPT_COMPLETED_ICON) {
				// These open and completed status icons all pass STATUS_COMPLETED with the
				// instance date. The other status icons fall through to the details dialog.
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
		// The shift is measured from the instance to the target and then applied to the record's
		// own start, so a repeat keeps its offset. An instance three days after the start, dropped
		// two days later, moves the start two days as well.
		int days = targetDate.getNumberOfDaysAfter(instanceDate);
		DateType newStart = (DateType) calRec.apptStartDateTime.clone();
		newStart.adjustDateByDays(days);
		// Only timed items move in time. An instance at 10:00 (600) dropped at 14:30 (870) moves
		// the start by 270 minutes, 16200 seconds, on top of the day shift.
		if (newStart.timed && instanceMinutes >= 0 && targetMinutes >= 0 && targetMinutes != instanceMinutes)
			newStart.adjustDateBySeconds((long) (targetMinutes - instanceMinutes) * 60);
		calRec.apptStartDateTime = newStart;
		calRec.apptEndDateTime = (DateType) newStart.clone();
		// A zero or negative duration leaves the end equal to the start.
		if (durationSeconds > 0) calRec.apptEndDateTime.adjustDateBySeconds(durationSeconds);
		// The repeat's end date moves with the start but is never left before it.
		if (calRec.repeat != null && calRec.repeat.repeatEndDate != null && days != 0) {
			calRec.repeat.repeatEndDate.adjustDateByDays(days);
			if (calRec.repeat.repeatEndDate.compareDateWith(calRec.apptStartDateTime) < 0)
				calRec.repeat.repeatEndDate = (DateType) calRec.apptStartDateTime.clone();
		}
		// The due date is worked out from the start the item had before the move. originalDue only
		// tells whether there was one.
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
		// -1 marks the time column as unmeasured for the new font.
		widthOfTimeField = -1;
	}

	/**
	 * Rolls floating events (not repeats) that are still open and lie before today forward to
	 * today, keeping their time and duration. It runs only once the time of day is past the
	 * preference i_advanceFloatingEventsTime (minutes after midnight).
	 */
	public void advanceFloatingEvents() {
		DateType now = DateType.getDateTimeRightNow();
		// Runs only from the preference's minute of the day on: 360 means from 6:00.
		if (now.hour * 60 + now.minute < Prefs.getInt(Prefs.i_advanceFloatingEventsTime)) return;
		DateType today = DateType.getDateRightNow();
		ArrayList<UniqueIDType> toAdvance = new ArrayList<UniqueIDType>();
		for (int ix = 0; ix < ReadWriteCalendar.totalRecordsInDatabase; ix++) {
			CALrec c = ReadWriteCalendar.calGetRecord(ix);
			// Repeats, finished or canceled items and floats without a date are never moved.
			if (c == null || c.deleted || c.floating == null || c.repeat != null || c.apptStartDateTime == null) continue;
			if (c.status == CALrec.STATUS_COMPLETED || c.status == CALrec.STATUS_CANCELED) continue;
			if (!c.apptStartDateTime.dated) continue;
			// Unique IDs are kept and each record is looked up again below, so the second pass
			// does not depend on record numbers staying put across the writes.
			if (c.apptStartDateTime.compareDateWith(today) < 0) toAdvance.add((UniqueIDType) c.uniqueID.clone());
		}
		for (UniqueIDType uid : toAdvance) {
			int recNum = ReadWriteCalendar.getIndexFromUniqueID(uid, null);
			// A record gone in between is skipped.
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
	// Drawing of the views, on the screen and on a printer alike. initialize* sets the range of the
	// view (and re-filters when the caches were invalidated); redraw* lays the range out as
	// displaySlots and draws it. Day and Multi-day: a column per day, the untimed items on top, then
	// the hours (an hour takes as many rows as the most items starting in it on one day). Week: a
	// row of seven day cells per week. Month(s): a month grid per month. List: the days with items
	// one under the other. The tasks pane, when shown, takes the right edge.
	// ---------------------------------------------------------------------------------------------

	public static void initializeDayViews(int numberOfDays, Graphics g, int width, int height, boolean screen) {
		layoutType = 1;
		setupView(numberOfDays);
		layoutOnly(g, width, height, screen);
	}

	public static void initializeWeekView(int weeks, Graphics g, int width, int height, boolean screen) {
		layoutType = 3;
		// Fewer than one week counts as one, so the view has at least 7 days.
		setupView(7 * Math.max(1, weeks));
		layoutOnly(g, width, height, screen);
	}

	/** The month views always start on the first of the month of the start date. */
	public static void initializeMonthViews(int months, Graphics g, int width, int height, boolean screen) {
		layoutType = 4;
		monthsInView = Math.max(1, months);
		// The filter's own start date is set to the 1st, not just the view's.
		if (FilterItemsForView.currentFilter != null && FilterItemsForView.currentFilter.startDateFilter != null)
			FilterItemsForView.currentFilter.startDateFilter.day = 1;
		DateType start = currentStartDate();
		// From the first of the start month to the first of the month after the last. Two months
		// from 1 February run to 1 April: 59 days in a common year.
		DateType end = (DateType) start.clone();
		end.adjustDateByMonths(monthsInView);
		setupView(end.getNumberOfDaysAfter(start));
		layoutOnly(g, width, height, screen);
	}

	public static void initializeListView(Graphics g, int width, int height, boolean screen) {
		layoutType = 6;
		setupView(FilterItemsForView.currentFilter != null ? FilterItemsForView.currentFilter.daysInListView : 3);
		layoutOnly(g, width, height, screen);
	}

	/** With a Graphics to measure on, the slots are laid out at once (printing pages through them) without drawing. */
	private static void layoutOnly(Graphics g, int width, int height, boolean screen) {
		// Without a Graphics only the range is set up and the items filtered. displaySlots are not
		// rebuilt.
		if (g == null) return;
		// A copy clipped to nothing: displaySlots are built while drawItem skips every slot and
		// nothing reaches the device.
		Graphics none = g.create();
		none.clipRect(0, 0, 0, 0);
		drawLaidOutView(none, width, height, screen, 0);
		none.dispose();
	}

	public static void redrawDayView(Graphics g, int width, int height, boolean screen, boolean selectionOnly) {
		layoutType = 1;
		drawLaidOutView(g, width, height, screen, 0);
	}

	public static void redrawMultiDayView(Graphics g, int width, int height, boolean screen, boolean selectionOnly) {
		layoutType = 1;
		drawLaidOutView(g, width, height, screen, 0);
	}

	public static void redrawWeekView(int weeks, Graphics g, int width, int height, boolean screen, boolean selectionOnly) {
		layoutType = 3;
		drawLaidOutView(g, width, height, screen, 0);
	}

	public static void redrawMonthViews(int months, Graphics g, int width, int height, boolean screen, boolean selectionOnly) {
		layoutType = 4;
		monthsInView = Math.max(1, months);
		drawLaidOutView(g, width, height, screen, 0);
	}

	/** The list view from yOffset pixels down (printing pages through it). */
	public static void redrawListView(Graphics g, int width, int height, boolean screen, int yOffset, boolean selectionOnly) {
		layoutType = 6;
		drawLaidOutView(g, width, height, screen, yOffset);
	}

	/** Sets up the range of the view of Prefs i_viewType with the current filter's sizes. */
	public static void setupCurrentView() {
		Filter f = FilterItemsForView.currentFilter;
		if (f == null) return;
		// i_viewType: 2 multi-day, 3 week, 4 month, 5 multi-month, 6 list, anything else one day.
		// With no Graphics only the range is set up.
		switch (Prefs.getInt(Prefs.i_viewType)) {
			case 2: initializeDayViews(f.daysInMultiDayView, null, 0, 0, true); break;
			case 3: initializeWeekView(f.weeksInWeekView, null, 0, 0, true); break;
			case 4: initializeMonthViews(1, null, 0, 0, true); break;
			case 5: initializeMonthViews(f.monthsInMultiMonthView, null, 0, 0, true); break;
			case 6: initializeListView(null, 0, 0, true); break;
			default: initializeDayViews(1, null, 0, 0, true); break;
		}
	}

	/** The main window's drawing of the current view, height pixels visible; returns the height it takes. */
	public static int drawCurrentView(Graphics g, int width, int height) {
		setupCurrentView();
		return drawLaidOutView(g, width, height, true, 0);
	}

	private static DateType currentStartDate() {
		if (FilterItemsForView.currentFilter != null && FilterItemsForView.currentFilter.startDateFilter != null)
			return (DateType) FilterItemsForView.currentFilter.startDateFilter.clone();
		return DateType.getDateRightNow();
	}

	/** Moves the view one unit of the current view (its days, weeks or months) forward (1) or back (-1). */
	public static void navigateView(int direction) {
		Filter f = FilterItemsForView.currentFilter;
		if (f == null) return;
		DateType d = (DateType) f.startDateFilter.clone();
		switch (Prefs.getInt(Prefs.i_viewType)) {
			// A step is the view's size, e.g. 21 days for a 3-week view. Sizes below 1 count as
			// one.
			case 2: d.adjustDateByDays(direction * Math.max(1, f.daysInMultiDayView)); break;
			case 3: d.adjustDateByDays(direction * 7 * Math.max(1, f.weeksInWeekView)); break;
			case 4: d.adjustDateByMonths(direction); break;
			case 5: d.adjustDateByMonths(direction * Math.max(1, f.monthsInMultiMonthView)); break;
			case 6: d.adjustDateByDays(direction * Math.max(1, f.daysInListView)); break;
			default: d.adjustDateByDays(direction); break;
		}
		setViewStartDate(d);
	}

	/**
	 * Makes date the start of the view: the first of its month in the month views, the start of its
	 * week where AdvancedFindDialog.checkForAdjustingStartDate locks the week views to it.
	 */
	public static void setViewStartDate(DateType date) {
		Filter f = FilterItemsForView.currentFilter;
		if (f == null || date == null) return;
		DateType d = (DateType) date.clone();
		d.setUntimed();
		int view = Prefs.getInt(Prefs.i_viewType);
		if (view == 4 || view == 5) d.day = 1;
		f.startDateFilter = d;
		// The end is reset to the start. setupView stretches it to the view's size at the next
		// layout.
		f.endDateFilter = (DateType) d.clone();
		AdvancedFindDialog.checkForAdjustingStartDate(f);
		FilterItemsForView.cacheArray = null;
	}

	/** Sets the range of days drawn: the filter's end date follows it (re-filtering when it moves). */
	public static void setupView(int days) {
		viewStartDate = currentStartDate();
		viewStartDate.setUntimed();
		daysInView = Math.max(1, days);
		Filter f = FilterItemsForView.currentFilter;
		if (f == null) return;
		DateType end = (DateType) viewStartDate.clone();
		end.adjustDateByDays(daysInView - 1);
		// The end, and with it a re-filter, only changes when the range does. 7 days from the 1st
		// end on the 7th.
		if (f.endDateFilter == null || f.endDateFilter.compareDateWith(end) != 0) {
			f.endDateFilter = end;
			FilterItemsForView.cacheArray = null;
		}
		if (FilterItemsForView.cacheArray == null) refilter();
	}

	/** Re-filters the items of the current filter (the caches were invalidated). */
	public static void refilter() {
		if (FilterItemsForView.currentFilter == null) return;
		// A filter without an end date filters its start day alone.
		if (FilterItemsForView.currentFilter.endDateFilter == null)
			FilterItemsForView.currentFilter.endDateFilter = (DateType) FilterItemsForView.currentFilter.startDateFilter.clone();
		someItemsWereHidden = FilterItemsForView.filterItemsForCurrentView(FilterItemsForView.currentFilter);
		hiddenPrivateItemsFound = FilterItemsForView.somePrivateItemsWereHidden;
		displaySlots = new DisplaySlots[0];
		// A selection held as slot indices dies with the cleared layout. One waiting as record
		// numbers survives.
		if (pendingSelectedIndices == null && selectedIndices != null) selectedIndices = null;
	}

	/** The font of the items: the view's font on the screen, the text font (the print font) on paper. */
	private static Font fontFor(boolean screen) {
		Font f = screen ? viewFont : null;
		if (f == null) {
			try {
				f = Prefs.getFont(Prefs.f_textFont);
			} catch (Exception ignored) {}
		}
		return f != null ? f : new Font("SansSerif", Font.PLAIN, 12);
	}

	/**
	 * Lays out the current view (layoutType) as displaySlots and draws it, yOffset pixels down its
	 * layout; returns the height the layout takes. Pending selections (record numbers) become
	 * selected slots.
	 */
	public static int drawLaidOutView(Graphics g0, int width, int height, boolean screen, int yOffset) {
		if (viewStartDate == null) setupView(daysInView);
		if (FilterItemsForView.cacheArray == null) refilter();
		Graphics g = g0.create();
		// The layout is built in whole-view coordinates and shifted up by yOffset, so a printed
		// page shows rows yOffset to yOffset + height.
		g.translate(0, -yOffset);
		// On paper only that page's band is drawn. On screen the caller's clip applies.
		if (!screen) g.clipRect(0, yOffset, width, height);
		g.setFont(fontFor(screen));
		FontMetrics fm = g.getFontMetrics();
		// Measured on the widest time text, so wide rows line their descriptions up.
		widthOfTimeField = fm.stringWidth("00:00pm - 00:00pm ") + 4;
		// Icon boxes are rebuilt on every draw, since boxes of an older layout point at old
		// places.
		mainTrackingArray = null;
		ArrayList<DisplaySlots> slots = new ArrayList<DisplaySlots>();
		// A quarter of the width, kept between 150 and 280 pixels: 800 gives 200, 400 gives 150,
		// 1600 gives 280.
		int pane = tasksPaneShown() ? Math.min(280, Math.max(150, width / 4)) : 0;
		int needed;
		if (layoutType == 3) needed = layoutWeeks(g, slots, width - pane, height, screen, fm);
		else if (layoutType == 4) needed = layoutMonths(g, slots, width - pane, height, screen, fm);
		else if (layoutType == 6) needed = layoutList(g, slots, width - pane, height, screen, fm);
		else needed = layoutDays(g, slots, width - pane, fm);
		// On screen the pane fills the visible height. On paper it takes the height the view
		// needs.
		if (pane > 0) needed = Math.max(needed, layoutTasksPane(g, slots, width - pane, pane, screen ? height : needed, fm));
		displaySlots = slots.toArray(new DisplaySlots[slots.size()]);
		// Resolved before drawing, so drawItem already colours the selection on this pass.
		applyPendingSelection();
		for (int s = 0; s < displaySlots.length; s++)
			if (displaySlots[s].apptSlot) drawItem(g, s, screen);
		g.dispose();
		return needed;
	}

	private static void applyPendingSelection() {
		// Pending entries are record numbers. Every slot showing one of them is selected, so a
		// record with several instances in view gets all of them.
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
			// With no matching slot the selection is null, never an empty array.
			selectedIndices = sel.size() > 0 ? new int[sel.size()] : null;
			for (int i = 0; i < sel.size(); i++) selectedIndices[i] = sel.get(i);
		}
		// One stale index (past the end, or not an item slot) drops the whole selection.
		if (selectedIndices != null)
			for (int i = 0; i < selectedIndices.length; i++)
				if (selectedIndices[i] >= displaySlots.length || !displaySlots[selectedIndices[i]].apptSlot) {
					selectedIndices = null;
					break;
				}
	}

	private static DateType dayAt(int d) {
		DateType day = (DateType) viewStartDate.clone();
		day.adjustDateByDays(d);
		return day;
	}

	private static InstanceDisplay inst(int ixToInst) {
		return FilterItemsForView.instanceArray[ixToInst];
	}

	/** A later day of a multi-day item: its slice starts at midnight (timed) or after the item's first day. */
	private static boolean isContinuation(InstanceDisplay in, CALrec calRec) {
		DateType s = in.instanceStartDateTime, u = in.unadjustedInstanceStartDateTime;
		// A timed slice continues an item when it starts at 00:00:00 while the unadjusted start
		// lay later in a day, e.g. the second day of an item from 22:00 to 02:00.
		if (s.timed) return minutesOf(s) == 0 && s.second == 0 && u != null && minutesOf(u) > 0;
		// An untimed instance continues only a non-repeating, non-advance item spanning days, on
		// any day after its first.
		return calRec.repeat == null && !in.isAdvance && calRec.apptStartDateTime.onDifferentDayFrom(calRec.apptEndDateTime)
				&& s.onDifferentDayFrom(calRec.apptStartDateTime);
	}

	/** The items of a day in the filter's order, split into untimed ones (with later days of multi-day items) and timed ones. */
	private static void collectDay(DateType day, ArrayList<Integer> allDay, ArrayList<Integer> timed) {
		if (FilterItemsForView.cacheArray == null) return;
		for (int i = 0; i < FilterItemsForView.cacheIndex; i++) {
			Integer ci = FilterItemsForView.cacheArray[i];
			InstanceDisplay in = ci == null ? null : inst(ci);
			if (in == null || in.instanceStartDateTime == null || in.instanceStartDateTime.onDifferentDayFrom(day)) continue;
			CALrec calRec = ReadWriteCalendar.calGetRecord(in.instanceIndex);
			if (calRec == null) continue;
			// Untimed items and continuations of multi-day items go on top.
			if (!in.instanceStartDateTime.timed || isContinuation(in, calRec)) allDay.add(ci);
			else timed.add(ci);
		}
	}

	private static ArrayList<Integer> dayItems(DateType day) {
		ArrayList<Integer> all = new ArrayList<Integer>(), timed = new ArrayList<Integer>();
		collectDay(day, all, timed);
		// Untimed before timed, each in the filter's order.
		all.addAll(timed);
		return all;
	}

	private static int rowHeight(FontMetrics fm) {
		// At least 16 pixels so a 14-pixel icon fits.
		return Math.max(fm.getHeight() + 2, ICON_SIZE + 2);
	}

	private static DisplaySlots addSlot(ArrayList<DisplaySlots> slots, int ixToInst, DateType day, int column, int minutes,
			int x, int y, int w, int h) {
		DisplaySlots s = new DisplaySlots();
		s.ixToInst = ixToInst;
		s.apptSlot = ixToInst >= 0;
		s.slotDate = (DateType) day.clone();
		s.slotTime = minutes;
		s.dayColumn = column;
		s.instanceRectangle = new Rectangle(x, y, w, h);
		slots.add(s);
		return s;
	}

	/** The slot time of an item: its start in minutes, -1 when untimed or a later day of a multi-day item. */
	private static int itemMinutes(int ci) {
		InstanceDisplay in = inst(ci);
		CALrec calRec = ReadWriteCalendar.calGetRecord(in.instanceIndex);
		// Continuations count as untimed (-1).
		return calRec != null && isContinuation(in, calRec) ? -1 : minutesOf(in.instanceStartDateTime);
	}

	private static boolean weekNumbersShown() {
		return Prefs.getBoolean(Prefs.b_displayWeekNumbers);
	}

	private static boolean tasksPaneShown() {
		return Prefs.getBoolean(Prefs.b_showTasksInSeparateView) && FilterItemsForView.tasksCacheArray != null;
	}

	/** A day's name, from the longest (format 0) to the day of the month alone (format 4). */
	private static String headerText(DateType day, int format) {
		// Three-letter day name. Format 3 gives e.g. "Mon 3/14".
		String dow = DateType.namesOfDays[day.getDayOfWeek()].substring(0, 3);
		if (format == 0) return day.longDateString(true);
		if (format == 1) return day.longDateString();
		if (format == 2) return dow + ", " + day.mediumDateString();
		if (format == 3) return dow + " " + day.month + "/" + day.day;
		return "" + day.day;
	}

	/** The longest format of headerText in which the names of the view's days fit in width pixels. */
	private static int headerFormat(FontMetrics fm, int width) {
		for (int format = 0; format < 4; format++) {
			boolean fits = true;
			// 4 pixels are left for drawText's padding. Format 4, the day alone, is the last
			// resort.
			for (int d = 0; d < daysInView && fits; d++) fits = fm.stringWidth(headerText(dayAt(d), format)) <= width - 4;
			if (fits) return format;
		}
		return 4;
	}

	private static void drawText(Graphics g, String text, int x, int y, int w, int h, Color color) {
		FontMetrics fm = g.getFontMetrics();
		g.setColor(color);
		g.drawString(truncateString(text, fm, w - 4), x + 2, y + (h + fm.getAscent() - fm.getDescent()) / 2);
	}

	/** A day's header: a slot for clicks on the day, today highlighted, days outside the range greyed. */
	private static void drawHeader(Graphics g, ArrayList<DisplaySlots> slots, DateType day, int column, int x, int y, int w, int h,
			String text, boolean inRange) {
		addSlot(slots, -1, day, column, -1, x, y, w, h);
		// Today is highlighted whatever the range. Days outside it (other months) are greyed.
		g.setColor(!day.onDifferentDayFrom(DateType.getDateRightNow()) ? TODAY_HEADER_COLOR : inRange ? DATE_HEADER_COLOR : OUT_OF_RANGE_COLOR);
		g.fillRect(x, y, w, h);
		drawText(g, text, x, y, w, h, inRange ? Color.BLACK : Color.GRAY);
	}

	private static String hourLabel(int hour) {
		DateType t = (DateType) viewStartDate.clone();
		t.hour = hour;
		t.minute = 0;
		t.second = 0;
		t.timed = true;
		return t.timeToString();
	}

	/** Day and Multi-day views: returns the height taken. */
	private static int layoutDays(Graphics g, ArrayList<DisplaySlots> slots, int width, FontMetrics fm) {
		int rowH = rowHeight(fm);
		int gutter = fm.stringWidth(hourLabel(12)) + 8;
		// Each day column gets an equal share of what the gutter leaves, but at least 24 pixels,
		// so many days can be wider than width.
		int colW = Math.max(24, (width - gutter) / daysInView);
		ArrayList<ArrayList<Integer>> allDay = new ArrayList<ArrayList<Integer>>(), timed = new ArrayList<ArrayList<Integer>>();
		int untimedRows = 0;
		int[] hourRows = new int[24];
		int first = showAllTimeSlots ? 0 : FIRST_WORK_HOUR, last = showAllTimeSlots ? 23 : LAST_WORK_HOUR;
		for (int d = 0; d < daysInView; d++) {
			ArrayList<Integer> a = new ArrayList<Integer>(), t = new ArrayList<Integer>();
			collectDay(dayAt(d), a, t);
			allDay.add(a);
			timed.add(t);
			untimedRows = Math.max(untimedRows, a.size());
			int[] perHour = new int[24];
			for (Integer ci : t) {
				int h = inst(ci).instanceStartDateTime.hour;
				// An hour gets as many rows as the most items starting in it on any one day. Two
				// at 9:00 on Monday and three on Tuesday give 9:00 three rows in every column.
				hourRows[h] = Math.max(hourRows[h], ++perHour[h]);
				// Items outside the shown hours widen the range to their hour. One at 5:40 makes
				// the view start at 5:00.
				first = Math.min(first, h);
				last = Math.max(last, h);
			}
		}
		int format = headerFormat(fm, colW);
		for (int d = 0; d < daysInView; d++) {
			DateType day = dayAt(d);
			String text = headerText(day, format);
			// The week number goes on the first column and each start of week, only when the
			// header still fits with a sample "  W00".
			if (weekNumbersShown() && (d == 0 || day.getDayOfWeek() == Prefs.getInt(Prefs.i_weekviewStartOfWeek))
					&& fm.stringWidth(text + "  W00") < colW) text += "  W" + day.calculateWeekNumber();
			drawHeader(g, slots, day, d, gutter + d * colW, 0, colW, rowH, text, true);
		}
		int y = rowH;
		for (int d = 0; d < daysInView; d++) {
			ArrayList<Integer> a = allDay.get(d);
			for (int i = 0; i < a.size(); i++) addSlot(slots, a.get(i), dayAt(d), d, -1, gutter + d * colW, y + i * rowH, colW, rowH);
			// The free rest of a shorter untimed area is a filler slot, so clicks there still find
			// the day.
			if (a.size() < untimedRows) addSlot(slots, -1, dayAt(d), d, -1, gutter + d * colW, y + a.size() * rowH, colW, (untimedRows - a.size()) * rowH);
		}
		y += untimedRows * rowH;
		for (int h = first; h <= last; h++) {
			int rows = Math.max(1, hourRows[h]);
			drawText(g, hourLabel(h), 0, y, gutter, rowH, Color.GRAY);
			for (int d = 0; d < daysInView; d++) {
				int n = 0;
				for (Integer ci : timed.get(d))
					if (inst(ci).instanceStartDateTime.hour == h)
						addSlot(slots, ci, dayAt(d), d, minutesOf(inst(ci).instanceStartDateTime), gutter + d * colW, y + rowH * n++, colW, rowH);
				// Free rows of an hour form one filler slot with the hour's minutes (h * 60), so a
				// click or drop there finds the day and the hour.
				if (n < rows) addSlot(slots, -1, dayAt(d), d, h * 60, gutter + d * colW, y + n * rowH, colW, (rows - n) * rowH);
			}
			g.setColor(GRID_COLOR);
			g.drawLine(0, y, gutter + daysInView * colW, y);
			y += rows * rowH;
		}
		g.setColor(GRID_COLOR);
		g.drawLine(0, y, gutter + daysInView * colW, y);
		for (int d = 0; d <= daysInView; d++) g.drawLine(gutter + d * colW, 0, gutter + d * colW, y);
		return y + 1;
	}

	/** A day cell: the date on top, then the items (the last row says "+n more" when they do not fit), then the empty rest. */
	private static void layoutCell(Graphics g, ArrayList<DisplaySlots> slots, ArrayList<Integer> items, DateType day, int column,
			int x, int y, int w, int h, String header, boolean inRange, int rowH) {
		drawHeader(g, slots, day, column, x, y, w, rowH, header, inRange);
		// Item rows below the header. A cell 80 pixels high with 16-pixel rows holds 4, so with 6
		// items 3 are shown and the fourth row says "+3 more".
		int rows = Math.max(0, (h - rowH) / rowH);
		int shown = items.size() <= rows ? items.size() : Math.max(0, rows - 1);
		for (int i = 0; i < shown; i++) addSlot(slots, items.get(i), day, column, itemMinutes(items.get(i)), x, y + rowH * (i + 1), w, rowH);
		int rest = y + rowH * (shown + 1);
		if (shown < items.size()) drawText(g, "+" + (items.size() - shown) + " more", x, rest, w, rowH, Color.GRAY);
		// What is left under the items is a filler slot for clicks on the day.
		if (y + h > rest) addSlot(slots, -1, day, column, -1, x, rest, w, y + h - rest);
		g.setColor(GRID_COLOR);
		g.drawRect(x, y, w, h);
	}

	/** Week view: a row of seven day cells per week, as high as the screen allows (or its items need). */
	private static int layoutWeeks(Graphics g, ArrayList<DisplaySlots> slots, int width, int height, boolean screen, FontMetrics fm) {
		int rowH = rowHeight(fm);
		int weeks = Math.max(1, daysInView / 7);
		int gutter = weekNumbersShown() ? fm.stringWidth("W53") + 8 : 0;
		int colW = Math.max(24, (width - gutter) / 7);
		int format = headerFormat(fm, colW);
		int y = 0;
		for (int w = 0; w < weeks; w++) {
			ArrayList<ArrayList<Integer>> items = new ArrayList<ArrayList<Integer>>();
			int most = 0;
			for (int d = 0; d < 7; d++) {
				items.add(dayItems(dayAt(w * 7 + d)));
				most = Math.max(most, items.get(d).size());
			}
			// A week's share of the height, at least two rows. On screen it grows until all items
			// fit (a date row plus half a row spare), so "+n more" appears only on paper.
			int weekH = Math.max(2 * rowH, height / weeks - 1);
			if (screen) weekH = Math.max(weekH, (most + 1) * rowH + rowH / 2);
			if (gutter > 0) drawText(g, "W" + dayAt(w * 7).calculateWeekNumber(), 0, y, gutter, rowH, Color.GRAY);
			for (int d = 0; d < 7; d++) {
				DateType day = dayAt(w * 7 + d);
				// Columns count across weeks: the day's offset from the view's start.
				layoutCell(g, slots, items.get(d), day, w * 7 + d, gutter + d * colW, y, colW, weekH, headerText(day, format), true, rowH);
			}
			y += weekH;
		}
		return y + 1;
	}

	/** Month views: a grid per month (two months side by side on paper or on a wide screen). */
	private static int layoutMonths(Graphics g, ArrayList<DisplaySlots> slots, int width, int height, boolean screen, FontMetrics fm) {
		int rowH = rowHeight(fm);
		// Two months side by side only when there are several and it is paper or a screen at least
		// 1400 pixels wide. Rows round up: 3 months in 2 columns take 2 rows.
		int cols = monthsInView > 1 && (!screen || width >= 1400) ? 2 : 1;
		int rows = (monthsInView + cols - 1) / cols;
		int monthW = width / cols;
		int monthH = height / rows - 1;
		// On screen at least title and day-name rows plus 6 weeks of 3 rows: 20 rows.
		if (screen) monthH = Math.max(monthH, 2 * rowH + 6 * 3 * rowH);
		for (int m = 0; m < monthsInView; m++) {
			DateType first = (DateType) viewStartDate.clone();
			first.day = 1;
			first.adjustDateByMonths(m);
			layoutMonth(g, slots, first, (m % cols) * monthW, (m / cols) * monthH, monthW - (cols > 1 ? 6 : 0), monthH, rowH, fm);
		}
		return rows * monthH + 1;
	}

	private static void layoutMonth(Graphics g, ArrayList<DisplaySlots> slots, DateType first, int x, int y, int w, int h, int rowH, FontMetrics fm) {
		// floorMod keeps a negative preference within 0..6.
		int startOfWeek = Math.floorMod(Prefs.getInt(Prefs.i_startOfWeek), 7);
		DateType gridStart = (DateType) first.clone();
		while (gridStart.getDayOfWeek() != startOfWeek && !gridStart.isFirstDay()) gridStart.adjustDateByDays(-1);
		// Leading days plus the month's days, rounded up to weeks. 2 leading days and 31 days give
		// (2 + 31 + 6) / 7 = 5.
		int weeks = (first.getNumberOfDaysAfter(gridStart) + first.getDaysInMonth() + 6) / 7;
		int gutter = weekNumbersShown() ? fm.stringWidth("W53") + 8 : 0;
		int colW = Math.max(16, (w - gutter) / 7);
		Font font = g.getFont();
		g.setFont(font.deriveFont(Font.BOLD));
		drawText(g, first.monthAndYear(), x, y, w, rowH, Color.BLACK);
		g.setFont(font);
		for (int d = 0; d < 7; d++) {
			String name = DateType.namesOfDays[(startOfWeek + d) % 7];
			if (fm.stringWidth(name) > colW - 4) name = name.substring(0, 3);
			drawText(g, name, x + gutter + d * colW, y + rowH, colW, rowH, Color.DARK_GRAY);
		}
		int cellH = Math.max(rowH, (h - 2 * rowH) / weeks);
		for (int wk = 0; wk < weeks; wk++) {
			int cy = y + 2 * rowH + wk * cellH;
			DateType weekStart = (DateType) gridStart.clone();
			weekStart.adjustDateByDays(wk * 7);
			if (gutter > 0) drawText(g, "W" + weekStart.calculateWeekNumber(), x, cy, gutter, rowH, Color.GRAY);
			for (int d = 0; d < 7; d++) {
				DateType day = (DateType) weekStart.clone();
				day.adjustDateByDays(d);
				boolean inMonth = day.month == first.month && day.year == first.year;
				// The 1st shows its month name, with the year and a comma before it removed, when
				// the column is wider than "May 1".
				String header = day.day == 1 && colW > fm.stringWidth("May 1") + 4 ? day.mediumDateString().replaceAll(",? *" + day.year, "") : "" + day.day;
				// Days outside the month get no items. Their column is their offset from
				// viewStartDate, negative before it.
				layoutCell(g, slots, inMonth ? dayItems(day) : new ArrayList<Integer>(), day, day.getNumberOfDaysAfter(viewStartDate),
						x + gutter + d * colW, cy, colW, cellH, header, inMonth, rowH);
			}
		}
	}

	/** On paper a row never straddles two pages of height pixels. */
	private static int keepOnPage(int y, int rowH, int height, boolean screen) {
		// A row that would cross a page boundary starts the next page: with 500-pixel pages and
		// 16-pixel rows, y = 490 moves to 500. On screen, or with pages no higher than a row, y
		// stays.
		if (screen || height <= rowH || y / height == (y + rowH - 1) / height) return y;
		return (y / height + 1) * height;
	}

	/** List view: each day with items (and always the first day), its items below it. */
	private static int layoutList(Graphics g, ArrayList<DisplaySlots> slots, int width, int height, boolean screen, FontMetrics fm) {
		int rowH = rowHeight(fm);
		int y = 0;
		for (int d = 0; d < daysInView; d++) {
			DateType day = dayAt(d);
			ArrayList<Integer> items = dayItems(day);
			// Days without items are skipped except the first, so an empty list still shows its
			// start date.
			if (items.size() == 0 && d > 0) continue;
			y = keepOnPage(y, rowH, height, screen);
			String text = day.longDateString(true);
			if (weekNumbersShown()) text += "   (Week " + day.calculateWeekNumber() + ")";
			drawHeader(g, slots, day, d, 0, y, width, rowH, text, true);
			y += rowH;
			for (Integer ci : items) {
				y = keepOnPage(y, rowH, height, screen);
				addSlot(slots, ci, day, d, itemMinutes(ci), 0, y, width, rowH);
				y += rowH;
			}
			if (items.size() == 0) {
				addSlot(slots, -1, day, d, -1, 0, y, width, rowH);
				y += rowH;
			}
		}
		return y;
	}

	/**
	 * The tasks pane (b_showTasksInSeparateView): the tasks the filter put in the tasks cache, one a
	 * row. Their instances are appended to instanceArray after the calendar's so that the slots and
	 * the commands reach them like any item; their dayColumn is -1.
	 */
	private static int layoutTasksPane(Graphics g, ArrayList<DisplaySlots> slots, int x, int w, int height, FontMetrics fm) {
		int rowH = rowHeight(fm);
		DateType today = DateType.getDateRightNow();
		g.setColor(DATE_HEADER_COLOR);
		g.fillRect(x, 0, w, rowH);
		drawText(g, "Tasks", x + 4, 0, w, rowH, Color.BLACK);
		int base = FilterItemsForView.cacheIndex, n = FilterItemsForView.tasksCacheIndex;
		// The tasks' instances go after the calendar's cacheIndex entries. The array grows to hold
		// them, and only its first cacheIndex entries are kept.
		if (FilterItemsForView.instanceArray == null || FilterItemsForView.instanceArray.length < base + n) {
			InstanceDisplay[] a = new InstanceDisplay[base + n];
			if (FilterItemsForView.instanceArray != null) System.arraycopy(FilterItemsForView.instanceArray, 0, a, 0, Math.min(base, FilterItemsForView.instanceArray.length));
			FilterItemsForView.instanceArray = a;
		}
		int y = rowH;
		for (int k = 0; k < n; k++) {
			InstanceDisplay in = FilterItemsForView.tasksInstanceArray[FilterItemsForView.tasksCacheArray[k]];
			FilterItemsForView.instanceArray[base + k] = in;
			// A task without a start is filed under today. Pane slots carry TASKS_PANE_COLUMN and
			// no time.
			addSlot(slots, base + k, in.instanceStartDateTime != null ? in.instanceStartDateTime : today, TASKS_PANE_COLUMN, -1, x + 4, y, w - 4, rowH);
			y += rowH;
		}
		// The rest of the pane is one filler slot, at least a row high.
		addSlot(slots, -1, today, TASKS_PANE_COLUMN, -1, x + 4, y, w - 4, Math.max(rowH, height - y));
		g.setColor(Color.GRAY);
		g.drawLine(x + 1, 0, x + 1, Math.max(y, height));
		return y;
	}

	/** The time of an item's row; wide rows give the end too. A "*" marks a day moved by the time zone. */
	private static String timeText(InstanceDisplay in, CALrec calRec, boolean wide) {
		DateType st = in.instanceStartDateTime;
		// Untimed items and later days of multi-day items get no time.
		if (!st.timed || isContinuation(in, calRec)) return "";
		String t = wide ? st.timeToString() : st.shortTimeString();
		DateType end = in.instanceEndDateTime;
		if (wide && end != null && end.timed && end.atDifferentTimeFrom(st)) {
			// An end at 23:59:59 on a record spanning days shows "»" instead of an end time.
			if (end.hour == 23 && end.minute == 59 && end.second == 59 && calRec.apptStartDateTime.onDifferentDayFrom(calRec.apptEndDateTime)) t += " \u00bb";
			else t += " - " + end.timeToString();
		}
		// "*" marks a day moved by dayOffsetFromTimezone.
		if (in.dayOffsetFromTimezone != 0) t += "*";
		return t;
	}

	/** The text of an item's row: the description (masked when private), the due date of an advance or of a task in the pane. */
	private static String itemText(InstanceDisplay in, CALrec calRec, boolean pane) {
		String d = calRec.description;
		// With privateRecordSetting 1 private items stay in view with the description masked.
		if (calRec.secret && FilterItemsForView.currentFilter != null && FilterItemsForView.currentFilter.privateRecordSetting == 1)
			d = CALrec.PRIVATE_STRING;
		d = removeEOLs(d, true);
		if (isContinuation(in, calRec)) d = "\u00bb " + d;
		// An advance shows the due date in front. The tasks pane shows it after.
		if (in.isAdvance && calRec.floating != null && calRec.floating.dueDate != null) d = "(" + calRec.floating.dueDate.shortDateString() + ") " + d;
		if (pane && calRec.floating != null && calRec.floating.dueDate != null) d += "  (" + calRec.floating.dueDate.shortDateString() + ")";
		// Only the list view adds the location.
		if (calRec.location != null && calRec.location.trim().length() > 0 && layoutType == 6) d += "  [" + removeEOLs(calRec.location, true).trim() + "]";
		return d;
	}

	/** Draws the item of slot s: colours, font, time, user icons, description and the system icons at the end. */
	private static void drawItem(Graphics g, int s, boolean screen) {
		DisplaySlots slot = displaySlots[s];
		InstanceDisplay in = inst(slot.ixToInst);
		CALrec calRec = in == null ? null : ReadWriteCalendar.calGetRecord(in.instanceIndex);
		Rectangle r = slot.instanceRectangle;
		Rectangle clip = g.getClipBounds();
		if (calRec == null || (clip != null && !clip.intersects(r))) return;
		// The record's colour, else its categories', else MULTI_DAY_COLOR for an item spanning
		// days. On screen a selection overrides them all.
		Color back = calRec.backColor != null ? calRec.backColor : CalendarRecord.getCategoryBackColor(calRec);
		Color fore = calRec.foreColor != null ? calRec.foreColor : CalendarRecord.getCategoryForeColor(calRec);
		if (back == null && calRec.apptStartDateTime.onDifferentDayFrom(calRec.apptEndDateTime)) back = MULTI_DAY_COLOR;
		boolean selected = screen && slotIsSelected(s);
		if (selected) back = SELECTED_COLOR;
		Graphics cg = g.create();
		// Clipped to the slot, so long text and icons never spill into the next one.
		cg.clipRect(r.x, r.y, r.width, r.height);
		if (back != null) {
			cg.setColor(back);
			cg.fillRect(r.x + 1, r.y + 1, r.width - 1, r.height - 1);
		}
		Font own = calRec.fontID != null ? calRec.fontID : CalendarRecord.getCategoryFont(calRec);
		// The record's or category's face at the view's size, so every row keeps the row height.
		if (own != null) cg.setFont(own.deriveFont(cg.getFont().getSize2D()));
		FontMetrics fm = cg.getFontMetrics();
		int baseline = r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2;
		int x = r.x + 3, right = r.x + r.width - 2;
		Color text = fore != null ? fore : Color.BLACK;
		boolean pane = slot.dayColumn == TASKS_PANE_COLUMN;
		// Wide rows (list, single day) show start and end in a fixed time column. Narrow rows show
		// the short start only.
		boolean wide = !pane && (layoutType == 6 || (layoutType == 1 && daysInView == 1));
		String time = pane ? "" : timeText(in, calRec, wide);
		cg.setColor(text);
		cg.drawString(time, x, baseline);
		if (wide) x += widthOfTimeField;
		else if (time.length() > 0) x += fm.stringWidth(time) + 4;
		// Icons only in rows at least 110 pixels wide.
		boolean roomy = r.width >= 110;
		int users = roomy ? countUserIcons(calRec) : 0;
		if (users > 0) {
			DrawStringItem item = new DrawStringItem();
			item.drawFunction = DrawStringItem.DO_USER_ICONS;
			item.rect = new Rectangle(x, r.y + (r.height - ICON_SIZE) / 2, 0, 0);
			TemplateDrawing.drawArray(new DrawStringItem[] {item}, cg, calRec);
			x += users * 18;
			cg.setColor(text);
		}
		int icons = roomy ? countSystemIcons(calRec, true) : 0;
		// The text is cut to leave the system icons' width plus 2 pixels.
		String description = truncateString(itemText(in, calRec, pane), fm, right - x - icons * ICON_SIZE - 2);
		cg.drawString(description, x, baseline);
		if (calRec.status == CALrec.STATUS_CANCELED || calRec.status == CALrec.STATUS_COMPLETED) {
			// The strike-through lies a third of the ascent above the baseline, across the cut
			// text only.
			int sy = baseline - fm.getAscent() / 3;
			cg.drawLine(x, sy, x + fm.stringWidth(description), sy);
		}
		if (icons > 0) {
			int iy = r.y + (r.height - ICON_SIZE) / 2;
			// x is the row's end, which right-aligns the icons.
			drawEndOfLineIcons(cg, s, calRec, true, right, iy, ICON_SIZE, ICON_SIZE, right, iy);
		}
		if (selected && PimlicalView.makeSelectedItemsNoticeable) {
			cg.setColor(Color.RED);
			cg.drawRect(r.x + 1, r.y + 1, r.width - 3, r.height - 3);
		}
		cg.dispose();
	}

	public static boolean slotIsSelected(int slot) {
		if (selectedIndices == null) return false;
		for (int i = 0; i < selectedIndices.length; i++)
			if (selectedIndices[i] == slot) return true;
		return false;
	}

	/** The display slot at point p (in view coordinates), items before the empty slots under them; -1 for none. */
	public static int findSlotAt(Point p) {
		if (p == null) return -1;
		int found = -1;
		for (int s = 0; s < displaySlots.length; s++)
			if (displaySlots[s].instanceRectangle != null && displaySlots[s].instanceRectangle.contains(p)) {
				// An item slot wins at once. Otherwise the first header or filler slot holding p.
				if (displaySlots[s].apptSlot) return s;
				if (found < 0) found = s;
			}
		return found;
	}

	/**
	 * Moves the item of slot s (dragged) to targetDate at targetMinutes (-1 keeps its time), as the
	 * Advance commands move items: the instance of a repeat becomes an exception of its own. The
	 * moved item is selected after the rebuild. Returns false when there was nothing to move.
	 */
	public static boolean moveSlotTo(int s, DateType targetDate, int targetMinutes) {
		if (s < 0 || s >= displaySlots.length || !displaySlots[s].apptSlot || targetDate == null) return false;
		InstanceDisplay in = inst(displaySlots[s].ixToInst);
		int recNum = in.instanceIndex;
		CALrec calRec = ReadWriteCalendar.calGetRecord(recNum);
		if (calRec == null) return false;
		DateType instanceDate = (DateType) in.instanceStartDateTime.clone();
		int instanceMinutes = minutesOf(instanceDate);
		// An untimed instance, or a drop without a time (-1), keeps the instance's own minutes, so
		// only the day changes.
		if (targetMinutes < 0 || instanceMinutes < 0) targetMinutes = instanceMinutes;
		// A drop on the same day and time is no move: record, audit trail and selection stay as
		// they are.
		if (!targetDate.onDifferentDayFrom(instanceDate) && targetMinutes == instanceMinutes) return false;
		AlarmDialog.removePendingSnooze(calRec);
		String original = calRec.apptStartDateTime.dateAndTimeString();
		// The duration is taken before any exception is split off, so the moved item keeps its
		// length.
		int duration = (int) (calRec.apptEndDateTime.getSecondsFromDateType() - calRec.apptStartDateTime.getSecondsFromDateType());
		// Only an instance on another day than the repeat's start becomes an exception of its own.
		// Moving the first instance moves the whole series.
		if (calRec.repeat != null && instanceDate.onDifferentDayFrom(calRec.apptStartDateTime)) {
			recNum = MoreCommands.createRepeatInstance(calRec, instanceDate, true);
			calRec = ReadWriteCalendar.calGetRecord(recNum);
		}
		PimlicalView.pvc.adjustDateAndTime(calRec, duration, instanceDate, instanceMinutes, targetDate, targetMinutes);
		CalendarRecord.updateAuditTrail(calRec, "ApptStartDateTime (Moved)", original, calRec.apptStartDateTime.dateAndTimeString());
		// This is a record number, not a slot index. applyPendingSelection turns it into slots
		// after the rebuild.
		pendingSelectedIndices = new int[] {ReadWriteCalendar.calPutRecord(recNum, calRec, true)};
		// Slot indices of the old layout mean nothing once the slots are rebuilt.
		selectedIndices = null;
		FilterItemsForView.cacheArray = null;
		PimlicalView.repaintMainScreen();
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// Scrambling and the licence
	// ---------------------------------------------------------------------------------------------

	private static final String SCRAMBLE_ALPHABET;
	static {
		StringBuilder sb = new StringBuilder();
		// Characters 33 to 126 less ',' and '|', 92 in all. Blanks, control characters and
		// anything above 126 fall outside and pass through unchanged.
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
			// k depends only on the position, so i -> (k - i) mod n is its own inverse. With n =
			// 92 at position 0, k = 29, so alphabet index 5 becomes 24, and 24 becomes 5 again.
			int k = (29 + 7 * pos) % n;
			// The double modulo keeps the index in 0..n-1 when k - i is negative, since Java's %
			// keeps the sign of the dividend.
			out.append(SCRAMBLE_ALPHABET.charAt(((k - i) % n + n) % n));
		}
		return out.toString();
	}

	/** The licence server address: the system property pimlical.licenseServer, else the vendor's. */
	public static String getLicenseServerAddress() {
		String s = System.getProperty(LICENSE_SERVER_PROPERTY);
		// A blank property counts as none. A set one is trimmed.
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
			// Reference and MAC address are URL-encoded. A null MAC is sent empty.
			URL url = new URL(getLicenseServerAddress() + "?ref=" + URLEncoder.encode(id, "UTF-8")
					+ "&mac=" + URLEncoder.encode(MoreCommands.getMacAddress() == null ? "" : MoreCommands.getMacAddress(), "UTF-8"));
			con = (HttpURLConnection) url.openConnection();
			// At most 3 seconds to connect and 3 to read, so a missing server holds the caller
			// only briefly.
			con.setConnectTimeout(3000);
			con.setReadTimeout(3000);
			con.setRequestMethod("GET");
			int code = con.getResponseCode();
			// Only the first line of a 200 answer is kept. Any other status gives "HTTP " and the
			// code, e.g. "HTTP 404".
			if (code == 200) {
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
				String line = in.readLine();
				in.close();
				answer = line == null ? "" : line.trim();
			} else answer = "HTTP " + code;
		} catch (Exception e) {
			// Any failure (no network, bad address, timeout) gives "".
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
