/*
 * Prints the current calendar view. handlePrintView shows a wait cursor and picks portrait or
 * landscape from the view type. For the list view it can ask how many days to print. It then runs
 * the print dialog and gives a new instance of this Printable to the PrinterJob. Afterwards it
 * restores the cursor and the saved day count, and drops the filter cache so the screen is
 * rebuilt. The job calls print once per page: it draws an optional title, translates and scales
 * the graphics, then lays out and redraws the chosen view through PimlicalViewCode at the scaled
 * page size; only view 6 spans several pages, sharing the static listViewOffset between calls.
 */
package BraviVan;

import RaldeNor.PimlicalView;
import RaldeNor.PimlicalViewCode;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;

public class PimlicalPrintView implements Printable {

/**
 * Vertical layout position, in scaled units, where the current list-view page begins; print sets
 * it on every call for view 6.
 */
private static int listViewOffset;

public static void handlePrintView() {

		Cursor waitCursor;
		waitCursor = new Cursor(Cursor.WAIT_CURSOR);
		PimlicalView.setAllCursors(waitCursor);

		PrinterJob job = PrinterJob.getPrinterJob();  
		int listViewDays = FilterItemsForView.currentFilter.daysInListView;
	    boolean doPrint;
	  	PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
	    PageFormat format = job.defaultPage();
	  	int view = Prefs.getInt(Prefs.i_viewType);
	   	// Views 1 and 6, and view 3 showing at most one week, print portrait; every other view
	   	// prints landscape.
	   	if (view == 1 || view == 6
		|| (view == 3 && FilterItemsForView.currentFilter.weeksInWeekView <= 1))
    		attributes.add(OrientationRequested.PORTRAIT);
   		else  
   			attributes.add(OrientationRequested.LANDSCAPE);

   		if (view == 6) {
			String temp = DMB.displayInputBox(null, "Printing List View",
				"Enter number of days to print", ""+listViewDays);
			if (temp != null && temp.length() > 0) {
				int ix;
				try { ix = Integer.parseInt(temp); }
				catch (NumberFormatException e) { ix = 0; }
				// Only counts from 1 to 3659 are taken; other input, including text that fails to
				// parse and so becomes 0, leaves the count unchanged, and a changed count clears
				// cacheArray so the list is rebuilt for the new span.
				if (ix > 0 && ix < 3660) {  // just make sure it is reasonable
					FilterItemsForView.currentFilter.daysInListView = ix;
					if (ix != listViewDays)
						FilterItemsForView.cacheArray = null;
				}
			}    			
		}
		// Make sure no remnants of displacement of appt indices hanging around
		PimlicalViewCode.pendingSelectedIndices = null;
		PimlicalViewCode.selectedIndices = null;
		// printDialog with attributes shows the cross-platform dialog, which can carry the
		// requested orientation; doPrint is false when the user cancels either dialog.
		if (Prefs.getBoolean(Prefs.b_useJavaPrintDialog))
			doPrint = job.printDialog(attributes);
		else
			doPrint = job.printDialog();

		format = job.getPageFormat(attributes);
	
		// If the user specfied an extra margin in pixels
		// Add some extra room around the print region...
		// Note that since the PageFormat is a parameter to the print routine
		// Any changes we make here to the PageFormat will
		// really give us a 2nd margin around the default margin provided by Java
		Paper paper = new Paper();
		// The preference margin is in points; for example 36 on the default 612-point-wide paper
		// leaves an imageable width of 540 starting at x = 36.
		double margin = (double) Prefs.getInt(Prefs.i_printerMargin);
		if (margin > 0) {
			paper.setImageableArea(margin, margin, 
			paper.getWidth() - margin * 2, paper.getHeight() - margin * 2);
			format.setPaper(paper);
		}

		if (doPrint)  {
			job.setPrintable(new PimlicalPrintView(), format);
			try { job.print(); }
			catch (PrinterException e) { 
				DMB.displayMsgBox( null, "Printer Job did not Completely Normally Due to Error: "+e.toString(),
					"Printer Error", 0);
			}
		}
		waitCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		PimlicalView.setAllCursors(waitCursor);
		// Puts back the day count the list-view prompt may have changed, and clears the cache so
		// the screen lays out again with it.
		FilterItemsForView.currentFilter.daysInListView = listViewDays;
		FilterItemsForView.cacheArray = null;
		PimlicalView.repaintMainScreen();
}

/**
 * Returning NO_SUCH_PAGE ends the job; every view except 6 prints only page index 0.
 */
public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {

		// If not in list view and beyond 1st page, we are done!
		int view = Prefs.getInt(Prefs.i_viewType);
		if (view != 6 && pageIndex > 0)
			return Printable.NO_SUCH_PAGE;
		
		String header = Prefs.getString(Prefs.s_titleForPrintout);
		int dy = 0;
		if (header.length() > 0) {
			g.setFont(Prefs.getFont(Prefs.f_titleFontForPrintout));
			FontMetrics fm = g.getFontMetrics();
			// A title ending in <date>, in any case, has those six characters replaced by the
			// filter start date: month and year for views above 3 other than 6, otherwise the long
			// date string.
			if (header.toLowerCase().endsWith("<date>")) {
				DateType pDate = (DateType)FilterItemsForView.currentFilter.startDateFilter.clone();
				header = header.substring(0, header.length() - 6)+" ";
				if (view > 3 && view != 6)
					header += pDate.monthAndYear();
				else
					header += pDate.long2DateString();
			}
			// dy pushes the view below the title by one line height plus 4 points, and pageHeight
			// is reduced by the same amount.
			dy = fm.getHeight();
			g.drawString(header, (int)pf.getImageableX(), (int)pf.getImageableY()+dy);
			dy += 4;
		}
		Graphics2D g2d = (Graphics2D) g;
	    g2d.translate(pf.getImageableX(), pf.getImageableY()+dy);
	    // Adjust scaling based on user preference
	    float scaleFactor = (float) (Prefs.getInt(Prefs.i_printScaleFactor)
	    	/ 100.0f);
	    // The percent preference becomes a factor; values outside 0.1 to 10 fall back to 1. With
	    // 150 the view is laid out at 1.5 times the page size and drawn at 1/1.5 scale so it fits.
	    if (scaleFactor < 0.1 || scaleFactor > 10.0f)
	    	scaleFactor = 1.0f;
	    // the view is laid out on the scaled size and drawn scaled back onto the page
	    g2d.scale(1 / scaleFactor, 1 / scaleFactor);
	    
	 // Now printout the desired calendar view!		
	    int pageHeight = (int)((pf.getImageableHeight()-dy)*scaleFactor);
	    int pageWidth = (int)(pf.getImageableWidth()*scaleFactor);
		if (view == 1) {
			Prefs.setObject(Prefs.f_textFont,  Prefs.getFont(Prefs.f_dayViewPrintFont));
			// widthOfTimeField is set to -1 both before and after the printed layout, so neither
			// the screen nor the printout keeps the other's value.
			PimlicalViewCode.widthOfTimeField = -1;
			PimlicalViewCode.initializeDayViews(1, g, pageWidth, pageHeight, false);
			PimlicalViewCode.redrawDayView(g, pageWidth, pageHeight, false, false);
			PimlicalViewCode.widthOfTimeField = -1;
		}
		else if (view == 2) {
			Prefs.setObject(Prefs.f_textFont,  Prefs.getFont(Prefs.f_multiDayViewPrintFont));
			PimlicalViewCode.widthOfTimeField = -1;
			PimlicalViewCode.initializeDayViews(FilterItemsForView.currentFilter.daysInMultiDayView, g, pageWidth, pageHeight, false);
			PimlicalViewCode.redrawMultiDayView(g, pageWidth, pageHeight, false, false);
			PimlicalViewCode.widthOfTimeField = -1;
		}
		else if (view == 3) {
			Prefs.setObject(Prefs.f_textFont,  Prefs.getFont(Prefs.f_weekViewPrintFont));
			PimlicalViewCode.widthOfTimeField = -1;
			PimlicalViewCode.initializeWeekView(FilterItemsForView.currentFilter.weeksInWeekView, g, pageWidth, pageHeight, false);
			PimlicalViewCode.redrawWeekView(FilterItemsForView.currentFilter.weeksInWeekView, g, pageWidth, pageHeight, false, false);	
			PimlicalViewCode.widthOfTimeField = -1;
		}
		else if (view == 4) {
			Prefs.setObject(Prefs.f_textFont,  Prefs.getFont(Prefs.f_monthViewPrintFont));
			PimlicalViewCode.initializeMonthViews( 1, g, pageWidth, pageHeight, false);
			PimlicalViewCode.redrawMonthViews(1, g, pageWidth, pageHeight, false, false);
		}
		else if (view == 5) {
			Prefs.setObject(Prefs.f_textFont,  Prefs.getFont(Prefs.f_multiMonthViewPrintFont));
			PimlicalViewCode.initializeMonthViews(FilterItemsForView.currentFilter.monthsInMultiMonthView, g, pageWidth, pageHeight, false);
			PimlicalViewCode.redrawMonthViews(FilterItemsForView.currentFilter.monthsInMultiMonthView, g, pageWidth, pageHeight, false, false);	
		}
		else if (view == 6) {
			final FontMetrics fm = g.getFontMetrics();
			final int bottomMargin = 2*fm.getHeight();
			// Each page starts pageHeight minus a two-line bottom margin further down; with
			// pageHeight 700 and line height 12, page index 1 starts at 676 and page index 2 at
			// 1352.
			listViewOffset = pageIndex * (pageHeight-bottomMargin);
			// Layout happens only on the first page; later pages reuse the displaySlots built
			// then.
			if (listViewOffset == 0) {
				Prefs.setObject(Prefs.f_textFont,  Prefs.getFont(Prefs.f_listViewPrintFont));
				PimlicalViewCode.initializeListView(g, pageWidth, pageHeight, false);
			}
			boolean foundAnItemBelowOffset = false;
			// If no slot begins at or below the offset, the list has run out and the job ends.
			for (int ix=0; ix < PimlicalViewCode.displaySlots.length; ix++)
				if (PimlicalViewCode.displaySlots[ix].instanceRectangle.y >= listViewOffset) {
					foundAnItemBelowOffset = true;
					break;
				}
			if (!foundAnItemBelowOffset)
				return Printable.NO_SUCH_PAGE;
			PimlicalViewCode.redrawListView(g, pageWidth,
				pageHeight-bottomMargin, false, listViewOffset, false);
			// The page number goes at the bottom right, inside the reserved bottom margin.
			String pString = "Page "+(pageIndex+1);
			g.drawString(pString,pageWidth-fm.stringWidth(pString),
				pageHeight-fm.getDescent());
			return Printable.PAGE_EXISTS;
		}
		return Printable.PAGE_EXISTS;
	}
	
}
