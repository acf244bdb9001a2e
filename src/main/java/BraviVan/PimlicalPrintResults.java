/*
 * Prints the search results held in DisplayResultsDialog's parallel unique-ID and date arrays, one
 * appointment per line with its date, time and description, plus location and note when the
 * description fits. handlePrintResults shows the print dialog and starts the job, and the printer
 * then calls print once per page index until it returns NO_SUCH_PAGE. Each call recomputes how
 * many lines fit from the font and page size, then looks each record up through ReadWriteCalendar.
 */
package BraviVan;

import MiviVio.DisplayResultsDialog;

import RaldeNor.PimlicalViewCode;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class PimlicalPrintResults implements Printable {
	/**
	 * Static, so it is shared by all instances and is reset by every print call.
	 */
	private static int	itemsPerPage;
	
	public static void handlePrintResults()
	{
		// print using default (portrait)
		PrinterJob 	job = PrinterJob.getPrinterJob();
		PageFormat 	pFormat = job.defaultPage();
		
		job.setPrintable(new PimlicalPrintResults(), pFormat);
		
		boolean doPrint = job.printDialog();
		
		if (doPrint)
		{
		   try
		   {
			       job.print();
		   }
		   catch (PrinterException e)
		   {
			   DMB.displayMsgBox(null, "Printer Job did not Completely Normally Due to Error: " + e.toString(), 
					   "Printer Error", 0);
		   }
		}
	}
	public int print(Graphics g, PageFormat pf, int pageIndex) throws
			java.awt.print.PrinterException 
	{
		Graphics2D g2d = (Graphics2D)g;
	    
		g2d.translate(pf.getImageableX(), pf.getImageableY());
	    
		int pageHeight = (int)pf.getImageableHeight();
	    int pageWidth = (int)pf.getImageableWidth();
	    
	    g.setFont(Prefs.getFont(Prefs.f_listViewPrintFont));
	    FontMetrics fm = g.getFontMetrics();
	    
	    int bottomMargin = fm.getHeight() * 2;
	    // Two line heights are kept free at the bottom for the page number. For example, an
	    // imageable height of 648 with a line height of 12 gives (648-24)/12 = 52 lines, so the
	    // second page shows results 52 to 103.
	    itemsPerPage = (pageHeight - bottomMargin) / fm.getHeight();
	    
	    //make sure we're in range
	    if ((pageIndex * itemsPerPage) >= DisplayResultsDialog.drUniqueIDArray.length) {
	      return (Printable.NO_SUCH_PAGE);
	    }

	    //start and end pointer
	    int start = pageIndex * itemsPerPage;
	    int end = Math.min(start + itemsPerPage, DisplayResultsDialog.drUniqueIDArray.length);

	    String	dString;
	    // Column widths come from sample text plus a 6-unit gap. The date is right-aligned in the
	    // first column, the time in the second, and the description starts after both.
	    int		dLength = fm.stringWidth("Aug 31, 2001") + 6;
	    int		tLength = fm.stringWidth("11:24p") + 6;
	    int		iy = fm.getHeight();
	    int		dNumber;
	    CALrec	calRec;
	    
	    for (int rx = start; rx < end; rx++)
	    {
	    		dNumber = ReadWriteCalendar.getIndexFromUniqueID(DisplayResultsDialog.
	    				drUniqueIDArray[rx], DisplayResultsDialog.drDateArray[rx]);
	    		calRec = ReadWriteCalendar.calGetRecord(dNumber);
	    		DateType	rDate = (DateType)calRec.apptStartDateTime.clone();
			if (calRec.repeat != null && Prefs.getBoolean(Prefs.b_showInstanceDates))
			{
				// For a repeating item with instance dates on, a copy of the filter's start date
				// is handed to calRecNextRepeat. If that call returns false, the record's own
				// start date is used instead.
				rDate = (DateType)FilterItemsForView.currentFilter.startDateFilter.clone();
				if (CalendarRecord.calRecNextRepeat(calRec, rDate) == false)
					rDate = (DateType)calRec.apptStartDateTime.clone();
			}
	    		dString = rDate.mediumDateString();
		    g.drawString(dString, dLength - 6 - fm.stringWidth(dString), iy);
		    if (rDate.timed)
		    {
			    dString = rDate.timeToString();
			    g.drawString(dString, dLength + tLength - 6 -
			    		fm.stringWidth(dString), iy);
		    }
		    dString = PimlicalViewCode.truncateString(calRec.description, fm, pageWidth - dLength).trim();
		    
		    g.drawString(dString, dLength + tLength, iy);
		    
		    // Location and note are appended only when the description was not shortened to fit
		    // the line.
		    if (dString.length() == calRec.description.length()) // will we add LN data?
		    {
		    		int		lnPosition = dLength + tLength + fm.stringWidth(dString);
		    		dString = "";
		    		if (calRec.location.length() > 0)
		    			dString = " | " + calRec.location.trim();
				if (calRec.note.length() > 0)
					dString = dString + " | " + calRec.note.trim();
				dString = PimlicalViewCode.truncateString(PimlicalViewCode.removeEOLs(dString, true),
					fm, pageWidth - lnPosition);
				g.drawString(dString, lnPosition, iy);
		    }
		    iy += fm.getHeight();
	    }
	      
	    //draw the page number
	    String pString = "Page " + (pageIndex + 1);
	    // The page number is right-aligned on the last line of the page, inside the bottom margin.
	    g.drawString(pString, pageWidth - fm.stringWidth(pString), pageHeight - fm.getDescent());
	    
	    return(Printable.PAGE_EXISTS);
	}
}
