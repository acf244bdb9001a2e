/*
 * Writes uncaught throwables to the error file through ReadWriteCalendar.writeErrorFile, and turns
 * stack traces into text.
 */
package BraviVan;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Writes any uncaught exception to the program's error file. */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	public void uncaughtException(Thread t, Throwable e) {
		// Errors such as OutOfMemoryError are not Exceptions, so they are wrapped before being
		// passed on as one.
		Exception ex = (e instanceof Exception) ? (Exception) e : new Exception(e);
		ReadWriteCalendar.writeErrorFile("Uncaught exception", "Thread: " + t.getName(), ex);
	}

	public static String getStackTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
