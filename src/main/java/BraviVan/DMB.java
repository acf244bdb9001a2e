/*
 * Shows messages, text input and yes/no or OK/cancel questions with JOptionPane. Every dialog goes
 * through onEventThread, so it opens on the Swing event thread and the caller waits until it
 * closes. With no display, nothing is shown: messages go to standard error, input returns null and
 * questions count as refused. wordWrap is a separate text helper.
 */
package BraviVan;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Display message box: the program's thin wrapper over JOptionPane for messages, input and
 * yes/no or OK/cancel queries. Calls from other threads are run on the event thread.
 */
public class DMB {

	public static void displayMsgBox(String msg) {
		displayMsgBox(null, msg, "Message", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void displayMsgBox(String msg, String title, int type) {
		displayMsgBox(null, msg, title, type);
	}

	public static void displayMsgBox(Component parent, String msg) {
		displayMsgBox(parent, msg, "Message", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void displayMsgBox(final Component parent, final String msg, final String title, final int type) {
		// JOptionPane throws HeadlessException without a display, so the message is printed
		// instead.
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(title + ": " + msg);
			return;
		}
		onEventThread(new Runnable() {
			public void run() { JOptionPane.showMessageDialog(parent, msg, title, type); }
		});
	}

	/** Returns the text entered, or null when the box is cancelled. */
	public static String displayInputBox(Component parent, String title, String prompt) {
		return displayInputBox(parent, title, prompt, "");
	}

	public static String displayInputBox(final Component parent, final String title, final String prompt, final String initialValue) {
		if (GraphicsEnvironment.isHeadless())
			return null;
		// The anonymous Runnable hands the answer back through this one-element array, which stays
		// null if invokeAndWait fails.
		final Object[] result = new Object[1];
		onEventThread(new Runnable() {
			public void run() {
				result[0] = JOptionPane.showInputDialog(parent, prompt, title, JOptionPane.QUESTION_MESSAGE, null, null, initialValue);
			}
		});
		return (String) result[0];
	}

	public static boolean displayQueryBoxYesNo(String msg) {
		return displayQueryBoxYesNo(null, msg);
	}

	public static boolean displayQueryBoxYesNo(Component parent, String msg) {
		return confirm(parent, msg, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public static boolean displayQueryBoxOkCancel(String msg) {
		return displayQueryBoxOkCancel(null, msg);
	}

	public static boolean displayQueryBoxOkCancel(Component parent, String msg) {
		return confirm(parent, msg, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	private static int confirm(final Component parent, final String msg, final int options) {
		if (GraphicsEnvironment.isHeadless())
			return JOptionPane.CLOSED_OPTION;
		// Starts as CLOSED_OPTION, so a failed or interrupted invokeAndWait counts as neither yes
		// nor OK.
		final int[] result = { JOptionPane.CLOSED_OPTION };
		onEventThread(new Runnable() {
			public void run() { result[0] = JOptionPane.showConfirmDialog(parent, msg, "Please confirm", options); }
		});
		return result[0];
	}

	private static void onEventThread(Runnable r) {
		// invokeAndWait throws an Error when it is called from the event thread itself, so that
		// case runs the dialog directly.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			System.err.println("DMB: " + e);
		}
	}

	/** Breaks text into lines of at most width characters, at spaces where it can. */
	public static String wordWrap(String text, int width) {
		if (text == null || width <= 0)
			return text;
		StringBuilder out = new StringBuilder();
		// The -1 limit keeps trailing empty strings, so blank lines at the end survive.
		for (String line : text.split("\n", -1)) {
			if (out.length() > 0)
				out.append('\n');
			while (line.length() > width) {
				// Cuts at the last space at or before index width. For example, "ab cd ef" with
				// width 5 cuts at 5 and gives "ab cd", then "ef". With no space, or a space only
				// at index 0, the line is cut hard at width.
				int cut = line.lastIndexOf(' ', width);
				if (cut <= 0)
					cut = width;
				out.append(line, 0, cut).append('\n');
				line = line.substring(cut).trim();
			}
			out.append(line);
		}
		return out.toString();
	}
}
