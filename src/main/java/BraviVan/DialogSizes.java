/*
 * Remembers and restores the size and position of the program's dialogs, with two slots per
 * dialog. The primary slot is used while the live screen size matches the one stored in
 * MoreCommands.savedObjectArray[1]. The secondary slot is used when the sizes differ. Each public
 * method first calls getSavedScreen, which refreshes currentScreen from the toolkit, and then
 * compares the two sizes to pick a slot. saveDialogSize records a dialog's bounds, setDialogSize
 * applies the saved size, and setDialogLocation moves the dialog to the saved corner, all keyed by
 * one of the *_DIALOG_SIZE constants.
 */
package BraviVan;

import RaldeNor.MoreCommands;

import TaltaDex.FileSystemPaths;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;

public class DialogSizes {
	/**
	 * Slot indices 0 to 16 into both arrays, one per dialog. Each array holds 17 entries, so an
	 * index of 17 or more is out of range; setDialogSize returns early for it, while
	 * saveDialogSize and setDialogLocation make no such check.
	 */
	public static final int ALARM_DIALOG_SIZE = 0;
	public static final int CATEGORY_DIALOG_SIZE = 1;
	public static final int DETAILS_DIALOG_SIZE = 2;
	public static final int DISPLAYRESULTS_DIALOG_SIZE = 3;
	public static final int ICON_DIALOG_SIZE = 4;
	public static final int PREFERENCES_DIALOG_SIZE = 5;
	public static final int LINK_DIALOG_SIZE = 6;
	public static final int MEMOS_DIALOG_SIZE = 7;
	public static final int CONTACTS_DIALOG_SIZE = 8;
	public static final int GROUP_DIALOG_SIZE = 9;
	public static final int IMPORT_DIALOG_SIZE = 10;
	public static final int TASKS_DIALOG_SIZE = 11;
	public static final int MEETING_DIALOG_SIZE = 12;
	public static final int GOOGLECALENDAR_DIALOG_SIZE = 13;
	public static final int TIMEZONE_DIALOG_SIZE = 14;
	public static final int SYNC_DIALOG_SIZE = 15;
	public static final int EDIT_DIALOG_SIZE = 16;
	/**
	 * Live screen size in pixels, overwritten by every getSavedScreen call; the other methods read
	 * it only after making that call.
	 */
	public static JDimension currentScreen;
	
	/**
	 * Primary slots, indexed by the constants above. Each entry starts with a null dim at position
	 * 0,0, so setDialogSize and setDialogLocation leave a dialog as it is until saveDialogSize has
	 * stored something for its index.
	 */
	public static DialogSizeType[] dialogSizePrimaryArray = { 
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0),
		new DialogSizeType(null, 0, 0) };
		
	/**
	 * Secondary slots, with the same layout and starting state as the primary array, used when the
	 * live screen size differs from the saved one.
	 */
	public static DialogSizeType[] dialogSizeSecondaryArray = { 
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0),
			new DialogSizeType(null, 0, 0) };
	
	
	
	/**
	 * Returns the screen size held at element 1 of MoreCommands' saved object array as a
	 * JDimension. As a side effect it sets currentScreen to the live toolkit size, which is passed
	 * to getSavedObjectArrayElement along with the index.
	 */
	public static JDimension getSavedScreen() {
		JDimension screen = new JDimension();
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		currentScreen = new JDimension(screenSize.width, screenSize.height);
		Object screenObject = MoreCommands.getSavedObjectArrayElement(1, currentScreen);
		// An element still held as a java.awt.Dimension is copied into a new JDimension and
		// written back to slot 1, so later calls take the cast branch. The test compares the exact
		// class name, so a Dimension subclass also goes to the cast.
		if (screenObject.getClass().getName().equals("java.awt.Dimension")) {
			screen.width = ((Dimension) screenObject).width;
			screen.height = ((Dimension) screenObject).height;
			MoreCommands.savedObjectArray[1] = screen;
		} else 
			screen = (JDimension) screenObject; 
		
		return screen;

	}

	/**
	 * Stores dial's width, height and top-left corner under index dx. The primary slot is written
	 * when the saved and live screen sizes are equal (for example both 1920x1080) or when the
	 * secondary entry is null; otherwise the secondary slot is written.
	 */
	public static void saveDialogSize(JDialog dial, int dx) {
		
		JDimension screen = getSavedScreen();
		if (((screen.height == currentScreen.height) && (screen.width == currentScreen.width)) || (dialogSizeSecondaryArray[dx] == null)) {
			// A nulled entry is recreated before its fields are set.
			if (dialogSizePrimaryArray[dx] == null)
				dialogSizePrimaryArray[dx] = new DialogSizeType(new Dimension(), 0, 0);
			dialogSizePrimaryArray[dx].dim = new Dimension();
			dialogSizePrimaryArray[dx].dim.width = dial.getWidth();
			dialogSizePrimaryArray[dx].dim.height = dial.getHeight();
			dialogSizePrimaryArray[dx].x = dial.getX();
			dialogSizePrimaryArray[dx].y = dial.getY();
		} else {
			if (dialogSizeSecondaryArray[dx] == null)
				dialogSizeSecondaryArray[dx] = new DialogSizeType(new Dimension(), 0, 0);                        
			dialogSizeSecondaryArray[dx].dim = new Dimension();
			dialogSizeSecondaryArray[dx].dim.width = dial.getWidth();
			dialogSizeSecondaryArray[dx].dim.height = dial.getHeight();
			dialogSizeSecondaryArray[dx].x = dial.getX();
			dialogSizeSecondaryArray[dx].y = dial.getY();
		}
		
	}
	
	/**
	 * Applies the saved size for index dx, choosing the slot by the same test as saveDialogSize.
	 * Nothing changes if the chosen entry or its dim is null.
	 */
	public static void setDialogSize(JDialog dial, int dx) {
		JDimension screen = getSavedScreen();
		// getSavedScreen has already run at this point, so currentScreen is refreshed even when an
		// out-of-range index returns here.
		if (dx >= dialogSizePrimaryArray.length) return;
		if (((screen.height == currentScreen.height) && (screen.width == currentScreen.width)) || (dialogSizeSecondaryArray[dx] == null)) {
			// On Linux the icon dialog (index 4) gets setSize, which resizes it at once. Every
			// other case gets setPreferredSize, which a later pack or layout uses.
			if (dialogSizePrimaryArray[dx] != null)
				if (dialogSizePrimaryArray[dx].dim != null)
					if(FileSystemPaths.platformName.equalsIgnoreCase("Linux") && dx == 4)
						dial.setSize(dialogSizePrimaryArray[dx].dim);
					else
						dial.setPreferredSize(dialogSizePrimaryArray[dx].dim);
		} else {
			if (dialogSizeSecondaryArray[dx] != null)
				if (dialogSizeSecondaryArray[dx].dim != null)
					if(FileSystemPaths.platformName.equalsIgnoreCase("Linux") && dx == 4)
						dial.setSize(dialogSizeSecondaryArray[dx].dim);
					else
						dial.setPreferredSize(dialogSizeSecondaryArray[dx].dim);
		}
		
	}
	
	/**
	 * Moves dial to the saved x,y for index dx. Unlike the size methods, the slot is chosen only
	 * by whether the saved and live screen sizes match, so a null secondary entry gives no
	 * fallback to the primary one. A null entry or null dim leaves the dialog where it is.
	 */
	public static void setDialogLocation(JDialog dial, int dx) {
		int x, y;
		
		JDimension screen = getSavedScreen();

		if ((screen.height == currentScreen.height) && (screen.width == currentScreen.width)) {
			if (dialogSizePrimaryArray[dx] != null)
				if (dialogSizePrimaryArray[dx].dim != null) {
					x = dialogSizePrimaryArray[dx].x;
					y = dialogSizePrimaryArray[dx].y;
					dial.setLocation(x,y);
				} else return;
		} else {
			if (dialogSizeSecondaryArray[dx] != null)
				if (dialogSizeSecondaryArray[dx].dim != null) {
					x = dialogSizeSecondaryArray[dx].x;
					y = dialogSizeSecondaryArray[dx].y;
					dial.setLocation(x,y);
				} else return;
		}
	}
	

}
