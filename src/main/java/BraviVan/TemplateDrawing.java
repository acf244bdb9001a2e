package BraviVan;

import MiviVio.DetailsDialog;
import MiviVio.IconDialog;
import MiviVio.LocalContactsDialog;
import MiviVio.LocalContactsEditDialog;
import MiviVio.PreferencesDialog;
import MiviVio.RepeatDialog;

import RaldeNor.PimlicalAboutBox;
import RaldeNor.PimlicalViewCode;

import TaltaDex.ContactRecord;
import TaltaDex.ContactsDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TemplateDrawing {
	/**
	 * This is the count of entries filled so far. It is static and reset at the start of each
	 * build, so two builds must not run at the same time.
	 */
	private static int arrayIndex = 0;
	//================================================
	// Template-drawing constants
	//================================================
	public final static int MAX_EXPORT_TEMPLATE_SIZE = 60000;
	public final static String DISPLAY_AT_STRING = "DisplayAt";
	public final static String DRAW_RECTANGLE = "DrawRectangle";
	public final static String FILL_RECTANGLE = "FillRectangle";
	public final static String DRAW_LINE = "DrawLine";
	public final static String DRAW_LINE_TO = "DrawLineTo";
	public final static String DRAW_SYSTEM_ICONS = "DrawSystemIcons";
	public final static String DRAW_USER_ICONS = "DrawUserIcons";
	public final static String DRAW_BACKGROUND = "BackgroundColor";
	public final static String DRAW_IMAGE = "DrawImage";
	public final static String DRAW_PHOTO = "DrawPhoto";
	/**
	 * Literal braces in plain text must be escaped with a backslash.
	 */
	public final static char OPEN_CONDITIONAL = '{';
	public final static char CLOSE_CONDITIONAL = '}';
	
	private final static String CAL_IF_NOTE = "ifNote";	
	private final static String CAL_IF_REPEAT = "ifRepeat";	
	private final static String CAL_IF_LOCATION = "ifLocation";	
	private final static String CAL_IF_ALARM1 = "ifAlarm1";	
	private final static String CAL_IF_ALARM2 = "ifAlarm2";	
	private final static String CAL_IF_FLOAT = "ifFloat";	
	private final static String CAL_IF_DUEDATE = "ifDueDate";	
	private final static String CAL_IF_STATUS = "ifStatus";	
	private final static String CAL_IF_TYPE = "ifType";	
	private final static String CAL_IF_ADVANCE = "ifAdvance";	
	private final static String CAL_IF_GROUP = "ifGroup";	
	private final static String CAL_IF_PRIORITY = "ifPriority";	
	private final static String CAL_IF_URGENCY = "ifUrgency";	
	private final static String CAL_IF_USER_ICON = "ifUsericon";	
	private final static String CAL_IF_SYSTEM_ICON = "ifSystemicon";	
	private final static String CAL_IF_DATE_DIFFERS = "ifDatediffers";	
	private final static String CAL_IF_TIME_DIFFERS = "ifTimediffers";	
	private final static String CAL_IF_TIMED = "ifTimed";	
	private final static String CAL_IF_CUSTOM1 = "ifCustom1";	
	private final static String CAL_IF_CUSTOM2 = "ifCustom2";	
	private final static String CAL_IF_CUSTOM3 = "ifCustom3";	
	private final static String CAL_IF_CUSTOM4 = "ifCustom4";	
	private final static String CAL_IF_ACTIONTAGS = "ifActionTags";	
	private final static String CAL_IF_CATEGORY = "ifCategory";	
	private final static String CAL_IF_PASTDUE = "ifPastDue";	
	
	public final static String CALFIELD_APPTSTARTDATE = "apptStartDate";	
	public final static String CALFIELD_APPTSTARTTIME = "apptStartTime";	
	public final static String CALFIELD_ADJUSTEDAPPTSTARTDATE = "adjustedApptStartDate";	
	public final static String CALFIELD_ADJUSTEDAPPTSTARTTIME = "adjustedApptStartTime";	
	public final static String CALFIELD_APPTENDDATE = "apptEndDate";	
	public final static String CALFIELD_APPTENDTIME = "apptEndTime";	
	public final static String CALFIELD_ADJUSTEDAPPTENDDATE = "adjustedApptEndDate";	
	public final static String CALFIELD_ADJUSTEDAPPTENDTIME = "adjustedApptEndTime";	
	public final static String CALFIELD_PRIMARYALARM = "primaryAlarm";	
	public final static String CALFIELD_SECONDARYALARM = "secondaryAlarm";	
	public final static String CALFIELD_REPEAT = "repeat";	
	public final static String CALFIELD_DESCRIPTION = "description";	
	public final static String CALFIELD_NOTE = "note";	
	public final static String CALFIELD_LOCATION = "location";	
	public final static String CALFIELD_GROUPKEY = "groupkey";	
	public final static String CALFIELD_STATUS = "status";	
	public final static String CALFIELD_TYPE = "type";	
	public final static String CALFIELD_APPTTYPE = "apptType";	
	public final static String CALFIELD_FLOATINGDUEDATE = "FloatingDueDate";	
	public final static String CALFIELD_CATEGORIES = "Categories";	
	public final static String CALFIELD_ADVANCE = "advance";	
	public final static String CALFIELD_CUSTOMALARM = "customAlarm";	
	public final static String CALFIELD_FORECOLOR = "forecolor";	
	public final static String CALFIELD_BACKCOLOR = "backColor";	
	public final static String CALFIELD_PRIORITY = "priority";
	public final static String CALFIELD_URGENCY = "urgency";	
	public final static String CALFIELD_PRIVATE = "private";	
	public final static String CALFIELD_CUSTOMFIELD1 = "custom1";	
	public final static String CALFIELD_CUSTOMFIELD2 = "custom2";	
	public final static String CALFIELD_CUSTOMFIELD3 = "custom3";	
	public final static String CALFIELD_CUSTOMFIELD4 = "custom4";	
	public final static String CALFIELD_ACTIONTAGS = "actionTags";	
	public final static String CALFIELD_CREATIONDATE = "creationDate";	
	public final static String CALFIELD_CREATOR = "creator";	
	public final static String CALFIELD_MODIFICATIONDATE = "modificationDate";	
	public final static String CALFIELD_MODIFIER = "modifier";	
	public final static String CALFIELD_DIRTYFLAG = "dirtyFlag";	
	public final static String CALFIELD_DELETED = "deleted";	
	public final static String CALFIELD_MEETING = "Meeting";	
	public final static String CALFIELD_DURATION = "duration";	
	
	/**
	 * This stands for a height with no practical limit, used when a field's height is given as 0.
	 */
	private static final int MAXIMUM_HEIGHT_IN_PIXELS = 100000; 
	private static final int RIGHT_MARGIN = 5;
	private static final int BOTTOM_MARGIN = 5 ;
	private static final int ICON_MARGIN = 2;	//margin on either side of an icon
	public static final String INDEX_CHAR = "m";
	public static final int TAB_NUMBER = 8;	// <tab> = tab stops every 8 chars.

	private static int spareCountOne = 0;	
	private static int spareCountTwo = 0;
	/**
	 * This is shared, static state. It is cleared at the start of each build, set by unknown
	 * fields, unknown conditional tests, unknown record types and missing images, and turns the
	 * build result into -1.
	 */
	public static boolean templateErrors = false;
	private static JPanel templatePanel;
	//================================================================================
	public static int buildDrawArrayFromTemplate(final DrawStringItem[][] drawStringArrayPtr //IN: the string array to be built
			, final String templateFile //IN: the path to the template that will form the basis of the drawstring array
	
			,  final Object pimRecord //IN: the record (calendar or contact) that supplies the data for the template
			,  final Graphics g //IN: graphics context for various display utilities
			,  final JPanel jPanel
			, final JScrollPane jsp
		)
	{
		/***
		 * This routine reads a template file and translates it into an array
		 * of DrawStringItems, so that the screen can be redrawn rapidly
		 * without re-parsing the template.
		 *  
		 * Plain characters in the template are collected and displayed by
		 * [DisplayAt,...] fields. {ifXxx? ... } encloses a conditional part
		 * that is skipped when the test says so, and [field,...] entries
		 * specify fields and drawing commands.
		 * Returns the height of the panel, or -1 on error.
		 ***/
		DrawStringItem[] drawStringArray = drawStringArrayPtr[0];	
		arrayIndex = 0;
		Point lastPoint = new Point(0,0);
		templatePanel = jPanel;
		int panelHeight = jPanel.getHeight();
		int panelWidth = jPanel.getWidth();		
		FontMetrics fm = g.getFontMetrics(); // get the FontMetrics for <TAB> calculations
		//================================================
		// size the panel to the visible area of the scroll pane
		//================================================
		if (jsp != null) {
			Dimension pSize = new Dimension();
			// The panel is first sized to the visible part of the scroll pane, less the scrollbar
			// width and threshold, and grows later if the text needs more room.
			panelWidth = jsp.getWidth() - PimlicalViewCode.scrollbarWidth; 
			panelHeight = jsp.getHeight() - Prefs.getInt(Prefs.i_verticalScrollbarThreshhold);
			pSize.setSize(panelWidth, panelHeight);     
			jPanel.setPreferredSize(pSize);
			jPanel.invalidate();
			jsp.validate();
		}
		templateErrors = false; //set per template
		try{
			File iFile = new File(templateFile);	//open the template.
			if(iFile == null) return(-1);
			long fileSize = iFile.length();			
			// The limit is checked against the file length in bytes before reading.
			if(fileSize > MAX_EXPORT_TEMPLATE_SIZE) {
				DMB.displayMsgBox(null, "Export Template files must be less than " + MAX_EXPORT_TEMPLATE_SIZE + " characters", 
				"Export Template File Size Error",0);
				return(-1);	
			}
			InputStreamReader instr = ReadWriteCalendar.getInputStreamReader(iFile);
			char[] charArray = new char[(int)fileSize];
			instr.read(charArray);	// read whole file into a String
			instr.close();
			String exportTemplate = String.valueOf(charArray);
			int charsInTemplate = exportTemplate.length(); 
			String displayString = ""; 
			int cp, cpe; // character-pointer offset, end
			int nextX = 0, nextY = 0; //position of the next char to be printed.
			for(cp=0; cp<charsInTemplate; ) {
				cpe = -1;
				//================================================
				//OPEN BRACES c.f. conditional statement  
				//================================================
				if (exportTemplate.charAt(cp) == OPEN_CONDITIONAL) { 	//process a conditional export statement
					displayString = "";
					// cpe is an offset from cp, not an absolute index, and the search for '?' runs
					// through the rest of the template. Example: '{' at cp=10 and '?' at 17 give
					// cpe=7, and the test text is substring(11,17). With no '?' at all, the '{'
					// falls through and is kept as literal text.
					cpe =  exportTemplate.substring(cp).indexOf("?");   //yes, a conditional, where to end the test?  
					if(cpe > 0){ 
					    String ifString = exportTemplate.substring(cp+1,cp+cpe).toLowerCase();
					    if(skippingThisItem(pimRecord, ifString)){ //yes, do the test, then skip ahead to the matching close brace.
					    	// Skipping scans forward for the matching '}'. It counts nested '{'
					    	// and '}', and a backslash hides the character after it. On a match,
					    	// cp ends just past the '}'. The continue then avoids the shared
					    	// increment.
					    	int nestingLevel = 1;
					    	++cp;
					    	while(cp < charsInTemplate){
					    		char ch = exportTemplate.charAt(cp++);
					    		if(ch == '\\') {++cp; continue;}
					    		if(ch == '{') {++nestingLevel;}
					    		else if(ch == '}'){
					    			--nestingLevel;
					    			if(nestingLevel == 0) {
					    				displayString = ""; //erase any preceding string
					    				break;
					    				}
					    			        }  //end sensing }  
					    			 } //end scan for compensating
					    	// An unmatched brace stops the whole parse, not just this item.
					    	// Entries built so far are kept, and the method goes on to return a
					    	// height.
					    	if (nestingLevel != 0){
								Toolkit.getDefaultToolkit().beep();
								CalendarRecord.updateAuditTrail(null, "\r\nTEMPLATE ERROR: " + templateFile + Prefs.EOL + "Missing closing conditional in Template for: " + ifString, "", "");
					    		break;
					    	}	
					   	continue;
					    } //end skipping this item					    	
					 else {
						 // When the test passes, parsing resumes just after the '?'. The item's
						 // text and fields are handled normally, and the closing '}' is met later
						 // by the close-brace branch.
						 cp += (cpe+1);  //skip ahead to where the actual item starts.
						 continue;
					 }
				   }//end legitimate conditional export string
				}  //end leading brace
				//================================================
				//OPEN BRACKET c.f. field specification
				//================================================
				if (exportTemplate.charAt(cp) == '[') { 	//here begins a field
				    // A field ends at the first ']' after '[', and no escape is honoured inside
				    // it. Its parts are split on commas by StringTokenizer, which merges
				    // neighbouring commas, so an empty part cannot hold a place: "[x,,5]" gives
				    // two tokens, not three.
				    int endb = exportTemplate.indexOf(']',cp+1);  //find end (starting after the start)
				    
				    if (endb <0) {
				    	Toolkit.getDefaultToolkit().beep();
						CalendarRecord.updateAuditTrail(null,  "\r\nTEMPLATE ERROR: " + templateFile + Prefs.EOL + "Syntax Error in export Template (Missing close bracket on field specification) at:\nCharacter position: " + cp,"","");
						return(-1);
				    	}
				    else {
				        String fieldString = exportTemplate.substring(cp+1, endb);
						StringTokenizer st = new StringTokenizer(fieldString, ",");
						String commandField = st.nextToken();
						Rectangle fRect = new Rectangle();
						// Only DisplayAt consumes the literal text collected so far. Any other
						// command throws that text away, so plain text must be followed by a
						// DisplayAt to appear.
						if (!commandField.equalsIgnoreCase(DISPLAY_AT_STRING) ) displayString = "";
						if (commandField.equalsIgnoreCase(DRAW_BACKGROUND)){
						    if (st.hasMoreTokens()) {
						    	Color bColor = new Color(getRGBFromString(st.nextToken()));
						    	jPanel.setBackground(bColor);
						    }
						    cp = endb + 1;	//move pointer beyond the field
						    continue;       
						}
						if (commandField.equalsIgnoreCase(DRAW_RECTANGLE)
						|| commandField.equalsIgnoreCase(FILL_RECTANGLE)
						|| commandField.equalsIgnoreCase(DRAW_IMAGE)
						|| commandField.equalsIgnoreCase(DRAW_PHOTO)){
						    // Missing coordinate tokens throw from nextToken. The outer catch then
						    // ends the build with -1.
						    fRect.x = Prefs.readInteger(st.nextToken());
						    fRect.y = Prefs.readInteger(st.nextToken());
						    fRect.width = Prefs.readInteger(st.nextToken());
						    // A negative x or y is measured on from the last drawn position:
						    // nextX=100 and x=-10 give 110. A width or height of zero or less
						    // reaches the panel edge less that amount: panelWidth=400, x=110 and
						    // width=-5 give 285.
						    if (fRect.x < 0) fRect.x = nextX - fRect.x;
						    if (fRect.y < 0) fRect.y = nextY - fRect.y;
						    if (fRect.width <= 0) fRect.width = panelWidth - fRect.x + fRect.width;
						    fRect.height = Prefs.readInteger(st.nextToken());
						    if (fRect.height <=0) fRect.height = panelHeight - fRect.y + fRect.height;
						    Color bColor = null;
						    if (st.hasMoreTokens()) {
						    	bColor = new Color(getRGBFromString(st.nextToken()));
						    }
						    // The table grows 20 entries at a time. The new array is written back
						    // through drawStringArrayPtr[0] so the caller keeps it, since the
						    // parameter alone cannot return a new array.
						    if (arrayIndex == drawStringArray.length){
		                        //expand the initial array
		                        DrawStringItem [] newArray = new DrawStringItem[drawStringArray.length + 20];
		                        System.arraycopy(drawStringArray, 0, newArray, 0, drawStringArray.length);
		                        drawStringArray = newArray;
		                        drawStringArrayPtr[0] = drawStringArray;
		                    }		
							drawStringArray[arrayIndex] = new DrawStringItem();
							drawStringArray[arrayIndex].itemColor = bColor;
						    // The drawFunction codes must agree with drawArray: 1 draws a
						    // rectangle, 2 fills one, 3 draws a line, 4 draws a string, 5 and 6
						    // draw system and user icon groups, 7 draws an image file and 8 draws
						    // an encoded photo.
						    if (commandField.equalsIgnoreCase(FILL_RECTANGLE)) drawStringArray[arrayIndex].drawFunction = 2; // fill rectangle
						    else if (commandField.equalsIgnoreCase(DRAW_RECTANGLE)) drawStringArray[arrayIndex].drawFunction = 1; // draw rectangle
						    else if (commandField.equalsIgnoreCase(DRAW_IMAGE)){
								drawStringArray[arrayIndex].drawFunction = 7; // draw image
								drawStringArray[arrayIndex].textString = ""; 
								if(pimRecord.getClass() == CALrec.class) {
									CALrec calRec = (CALrec)pimRecord;
									drawStringArray[arrayIndex].textString = calRec.imagePath;
									}
								else if (pimRecord.getClass() == ContactRecord.class) { 
									ContactRecord contactRec = (ContactRecord)pimRecord;
									drawStringArray[arrayIndex].textString = contactRec.contactPicturefilename;
								}
								else if (pimRecord.getClass() == CONrec.class) { 
								    	CONrec contactRec = (CONrec)pimRecord;
								    	if(contactRec.pictureFilename.length() == 0){
								    		drawStringArray[arrayIndex].textString = Prefs.mainPath + "Pimlical-unidentified-contact.png"; 
								    	}
								    	else drawStringArray[arrayIndex].textString = contactRec.pictureFilename;											
									}
									
							}
						    else if (commandField.equalsIgnoreCase(DRAW_PHOTO)){
								drawStringArray[arrayIndex].drawFunction = 8; // draw photo
								drawStringArray[arrayIndex].textString = ""; 
								if(pimRecord.getClass() == CONrec.class) {
									CONrec contactRec = (CONrec)pimRecord;
									drawStringArray[arrayIndex].textString = contactRec.photo;
									}
							}
							
						    drawStringArray[arrayIndex].rect = (Rectangle) fRect.clone();
						    ++arrayIndex;
						    cp = endb + 1;	//move pointer beyond the field
						    continue;
						}
						if (commandField.equalsIgnoreCase(DRAW_LINE) 
								|| commandField.equalsIgnoreCase(DRAW_LINE_TO)){
							if(commandField.equalsIgnoreCase(DRAW_LINE_TO))
							{
								// For lines, width and height hold the end point, not a size,
								// because Graphics.drawLine takes two points. DrawLineTo starts at
								// the last end point and offsets from it: a last point of (50,20)
								// and tokens 30,0 give a line from (50,20) to (80,20).
								fRect.x = lastPoint.x;
								fRect.y = lastPoint.y;
								fRect.width = lastPoint.x + Prefs.readInteger(st.nextToken());
								fRect.height = lastPoint.y + Prefs.readInteger(st.nextToken());
							}
							else {
								fRect.x = Prefs.readInteger(st.nextToken());
								if (fRect.x < 0) fRect.x = nextX - fRect.x;
								fRect.y = Prefs.readInteger(st.nextToken());
								if (fRect.y <= 0) fRect.y = nextY - fRect.y;
								fRect.width = Prefs.readInteger(st.nextToken());
								fRect.height = Prefs.readInteger(st.nextToken());
							    if (fRect.width <= 0) fRect.width = panelWidth + fRect.width;	// negative offset
							    // A zero end y copies the start y, which gives a horizontal line.
							    if(fRect.height == 0) fRect.height = fRect.y; //horizontal line
							    
							    else if (fRect.height < 0) fRect.height = jPanel.getHeight() + fRect.height;	// negative offset
								}
							// The end point is kept so that a following DrawLineTo continues from
							// it.
							lastPoint.x = fRect.width;
							lastPoint.y = fRect.height;
							nextX = fRect.width;	//these reflect the LAST position, not the next one
							nextY = fRect.height;	//these reflect the LAST position, not the next one
						    Color bColor = null;
						    if (st.hasMoreTokens()) {
						    	bColor = new Color(getRGBFromString(st.nextToken()));
						    }
						    if (arrayIndex == drawStringArray.length){
		                        //expand the initial array
		                        DrawStringItem [] newArray = new DrawStringItem[drawStringArray.length + 20];
		                        System.arraycopy(drawStringArray, 0, newArray, 0, drawStringArray.length);
		                        drawStringArray = newArray;
		                        drawStringArrayPtr[0] = drawStringArray;
		                    }
							drawStringArray[arrayIndex] = new DrawStringItem();
							drawStringArray[arrayIndex].itemColor = bColor;
							drawStringArray[arrayIndex].drawFunction = 3; // draw line
						    drawStringArray[arrayIndex].rect = (Rectangle) fRect.clone();
						    ++arrayIndex;
						    cp = endb + 1;	//move pointer beyond the field
						    continue;
						    }						
						if (commandField.equalsIgnoreCase(DRAW_SYSTEM_ICONS) 
								|| commandField.equalsIgnoreCase(DRAW_USER_ICONS)){
							int iconCount = 0;
						    fRect.x = Prefs.readInteger(st.nextToken());
						    fRect.y = Prefs.readInteger(st.nextToken());
						    // The icon commands cast the record to CALrec. Any other record type
						    // ends in the outer catch, and the build returns -1.
						    if(commandField.equalsIgnoreCase(DRAW_SYSTEM_ICONS))iconCount = PimlicalViewCode.countSystemIcons((CALrec)pimRecord,true);
						    else iconCount = PimlicalViewCode.countUserIcons((CALrec)pimRecord);						    	
						    // A negative x is measured back from the right edge: x=-40 on a
						    // 400-pixel panel gives 360.
						    if (fRect.x < 0) fRect.x += panelWidth;	// negative offset
						    // No entry is added when there are no icons, so nothing is drawn and
						    // no space is held for them.
						    if (iconCount > 0){ //don't do anything if icon count is 0
							    if (arrayIndex == drawStringArray.length){
			                        //expand the initial array
			                        DrawStringItem [] newArray = new DrawStringItem[drawStringArray.length + 20];
			                        System.arraycopy(drawStringArray, 0, newArray, 0, drawStringArray.length);
			                        drawStringArray = newArray;
			                        drawStringArrayPtr[0] = drawStringArray;
			                    }
							    drawStringArray[arrayIndex] = new DrawStringItem();
								drawStringArray[arrayIndex].rect = new Rectangle();
								drawStringArray[arrayIndex].rect.x = fRect.x;
								drawStringArray[arrayIndex].rect.y = fRect.y;
								if(commandField.equalsIgnoreCase(DRAW_SYSTEM_ICONS))drawStringArray[arrayIndex].drawFunction = 5; // system icon group
								else drawStringArray[arrayIndex].drawFunction = 6; // user icon group
								++arrayIndex;
						    }
						    cp = endb + 1;	//move pointer beyond the field
						    continue;
						    }						
						else {
							//a field (or DisplayAt text) to be displayed
							String xPos = st.nextToken().trim();
							int adjustment = 0;
							// A trailing "i" on x moves the field right by 18 pixels per user
							// icon, matching the 18-pixel step in drawArray. With 3 icons, "10i"
							// gives x=64. The shift is added after any relative offset is applied.
							if(xPos.endsWith("i") && (pimRecord.getClass() == CALrec.class)) {
								//offset field by icons
								adjustment = 18 * PimlicalViewCode.countUserIcons((CALrec)pimRecord); //space for a 16pt icon and a couple of margin pixels
								xPos = xPos.substring(0,xPos.length()-1);
								}
							fRect.x = Prefs.readInteger(xPos);
							if (fRect.x < 0) fRect.x = nextX - fRect.x;	// negative offset
							fRect.x += adjustment; //adjust right if indicated by 'adjustment'
							fRect.y = Prefs.readInteger(st.nextToken());
							if (fRect.y <= 0) fRect.y = nextY - fRect.y;// negative offset
							fRect.width = panelWidth - fRect.x;	// default: up to the right edge
							if (st.hasMoreTokens()) {
								adjustment = 0;
								String temp = st.nextToken().trim();
								// A trailing "i" on the width narrows the field by 16 pixels per
								// system icon.
								if(temp.endsWith("i") && (pimRecord.getClass() == CALrec.class)) {
									//offset field by icons
									adjustment = 16 * PimlicalViewCode.countSystemIcons((CALrec)pimRecord,true); //space for a 16pt icon no margin pixels
									temp = temp.substring(0,temp.length()-1);
									}
								if((temp.length()>0)){
								 int val = Prefs.readInteger(temp);
								 // A negative width shrinks the default span that runs to the
								 // right edge. A positive width replaces it, and zero keeps it.
								 // Example: panelWidth 400 and x 100 give 300, and "-20" makes it
								 // 280.
								 if(val < 0) fRect.width += val;
								 else if(val != 0) fRect.width = val;
								 }  //end found a width
								fRect.width -= adjustment; //This if it is an icon field	
								} //end found a field
							fRect.height = panelHeight - fRect.y;
							if (st.hasMoreTokens()) {
								String temp = st.nextToken();
								if((temp.length()>0)){
								 int val = Prefs.readInteger(temp);
								 if (val < 0) fRect.height += val;
								 else if (val != 0) fRect.height = val;
								 else 	fRect.height = MAXIMUM_HEIGHT_IN_PIXELS;
								 }  //end found a height
								} //end found a field
							String justify = "|"; //Default is word-wrapped
							if (st.hasMoreTokens()) justify = st.nextToken();
							// The alignments are '<' left, '=' centred, '>' right and '|'
							// word-wrapped. Anything else ends the build with -1.
							if (justify.equalsIgnoreCase("<") 
									|| justify.equalsIgnoreCase(">")
									|| justify.equalsIgnoreCase("=")
									|| justify.equalsIgnoreCase("|")) ;	// OK
							else { 
								//bad alignment specification
		                        Toolkit.getDefaultToolkit().beep();
								CalendarRecord.updateAuditTrail(null, "\r\nTEMPLATE ERROR: " + templateFile + Prefs.EOL + "Syntax Error in export Template (Bad alignment specification) at:\nCharacter position: " + cp +". Field: "  + fieldString , "", "");
								return(-1);
								}
							// This format number is passed to the date and time formatters. Zero,
							// or no value, gives the long form.
							int format = 0;  //default to long if un-spec'd
							if (st.hasMoreTokens()) {
								String temp = st.nextToken();
								if((temp.length()>0)){
								 format = Prefs.readInteger(temp);
								} //end field is not empty
							} //end more tokens
							Font displayFont = Prefs.getFont(Prefs.f_detailsScreenFont);
							if (st.hasMoreTokens()) {
								String temp = st.nextToken();
								// "DefaultFont-BOLD-14" keeps the details-screen font family and
								// takes only the style and size. Any other value is decoded as a
								// complete font name.
								if(temp.startsWith("DefaultFont")) {
									//keep the default font, take only style and size from 'temp'
									Font tempFont = Font.decode(temp);
									
									displayFont = displayFont.deriveFont(tempFont.getStyle(), tempFont.getSize2D());
									}
								else {
									//'temp' names a specific font
									displayFont = Font.decode(temp);
								}
							} //end found a font
							// A null colour leaves the current graphics colour in force for this
							// field.
							Color displayColor = null; // means "don't change color"
							if (st.hasMoreTokens()) {
								String temp = st.nextToken();
								displayColor = new Color(getRGBFromString(temp));
							} //end found a color
							if(commandField.equalsIgnoreCase(DISPLAY_AT_STRING)) {
								displayString = displayString.trim(); //get rid of any junk that got in 'displayString' 
								//got the font and coords, already got the text
							    }
							else {
							    displayString = getFieldString(pimRecord, commandField, format, justify);
							    if(displayString == null) displayString = "";
							    // Only word-wrapped fields keep their line breaks. The single-line
							    // alignments have them removed before measuring.
							    if (!justify.equalsIgnoreCase("|")) displayString = PimlicalViewCode.removeEOLs(displayString,true);
							} //end else "Display At" is not the command, get field
							// The font is set on g here so that the metrics below match the font
							// this field is drawn with. This leaves g's font changed after the
							// build.
							g.setFont(displayFont);
							fm = g.getFontMetrics(); //re-compute FontMetrics for current font
							int sw = fm.stringWidth(displayString);  //compute width of this string
							if(justify.equalsIgnoreCase("<")) {
							    if(sw >= fRect.width-RIGHT_MARGIN ) //end if: left justified and field is too long
							        displayString = PimlicalViewCode.truncateString(displayString, fm, fRect.width-RIGHT_MARGIN) ;
							    } //end if: left justified
							else if (justify.equalsIgnoreCase("=")) {
							    if(sw < fRect.width-RIGHT_MARGIN ) { //string is not too long
							        // Centring adds half the spare width: a field 300 wide holding
							        // text 100 wide moves right by (300-100-5)/2 = 97. Text that
							        // does not fit is truncated instead.
							        fRect.x += (fRect.width-sw-RIGHT_MARGIN)/2;
							        if (fRect.x < 0)fRect.x = 0;
							    }
							    else displayString = PimlicalViewCode.truncateString(displayString, fm, fRect.width-RIGHT_MARGIN);
							    } //end if: centered
							else if (justify.equalsIgnoreCase(">")) {
							    if(sw < fRect.width-RIGHT_MARGIN ) { //string is not too long
							        fRect.x += fRect.width-sw-RIGHT_MARGIN;
							        if (fRect.x < 0)fRect.x = 0;
							    }
							    else displayString = PimlicalViewCode.truncateString(displayString, fm, fRect.width-RIGHT_MARGIN) ;
							    } //end if: right justified
							else {
							    // The wrap is limited to as many lines as whole font heights fit
							    // in the field height.
							    int lines = fRect.height / fm.getHeight(); //compute num lines (may be slightly off)
							    displayString = PimlicalViewCode.wordwrapString(displayString, fm, fRect.width-RIGHT_MARGIN, fRect.width-RIGHT_MARGIN, lines); //save it again
							    } //end else default to |
								// y is a text baseline, so one font height above it is the top of
								// the first line. The saved screen areas start there.
								int originalY = fRect.y - fm.getHeight();
							// A tab stop falls every 8 widths of "m".
							float tabWidth =  fm.stringWidth(TemplateDrawing.INDEX_CHAR) * TemplateDrawing.TAB_NUMBER ;
							int realStartX = fRect.x; //save this so we can reset 'nextX' between lines.
							nextX = fRect.x;
							// The text is split at tabs and newlines, and each piece becomes one
							// string entry. The loop always runs at least once, so an empty field
							// still adds an entry.
							do { //this takes care of the first (and likely only) line of this field. 'fRect.y' gets incremented at end of line.
							    int tabP, eolP, offsetToNextTabStop = 0, leadingToNextLine = 0;
								String temp = displayString;
								tabP = temp.indexOf("\t"); //scan for next tab
								offsetToNextTabStop = 0; //space to add at the end of the string
								leadingToNextLine = fm.getHeight(); //most cases
								eolP = temp.indexOf("\n");
							    if(tabP >= 0 && (eolP == -1 || tabP < eolP)){ 
									eolP = -1; //a tab before any EOL: stay on this line
									temp = temp.substring(0,tabP);	//get through tab character.
									displayString = displayString.substring(tabP + 1);	// remove this string and the tab character
									float thisWidth = fm.stringWidth(temp);
									// The next tab stop is counted from the start of this piece,
									// not from the field's left edge. With a tab width of 80, a
									// piece 130 wide moves the next piece 160 to the right.
									// Because the loop runs at least once, an empty piece still
									// moves a full tab.
									do {
										offsetToNextTabStop += tabWidth;
									} while (offsetToNextTabStop < thisWidth) ;
									leadingToNextLine = 0;
									offsetToNextTabStop -= thisWidth;
								}	// end found a tab
								else if(eolP >= 0) {
									temp = temp.substring(0,eolP);	//get up TO eol character.
									displayString = displayString.substring(eolP + 1);	// remove this string and the eol character
								} //end found an EOL
								else {
									displayString = ""; //no tab, no eol: last piece
								}
								if (arrayIndex == drawStringArray.length){
				                        //expand the initial array
				                        DrawStringItem [] newArray = new DrawStringItem[drawStringArray.length + 20];
				                        System.arraycopy(drawStringArray, 0, newArray, 0, drawStringArray.length);
				                        drawStringArray = newArray;
				                        drawStringArrayPtr[0] = drawStringArray;
				                    }		
								drawStringArray[arrayIndex] = new DrawStringItem();
								drawStringArray[arrayIndex].itemColor = displayColor;
								drawStringArray[arrayIndex].itemFont = displayFont;
								drawStringArray[arrayIndex].textString = temp;	
								drawStringArray[arrayIndex].rect = new Rectangle(); //fill in details below
								drawStringArray[arrayIndex].rect.x = nextX;
								drawStringArray[arrayIndex].rect.y = fRect.y;
								drawStringArray[arrayIndex].drawFunction = 4; // draw string
								++arrayIndex;
								// A newline returns x to the field's left edge and moves y down
								// one font height. A tab keeps y and moves x on.
								if(eolP >= 0) {
									nextX = realStartX; //want to reset X because there's no more line
									}
								else { 
									nextX += (fm.stringWidth(temp)+offsetToNextTabStop);
								}
							    nextY = fRect.y;
								fRect.y += leadingToNextLine; //no need to re-check, next loop will do it
								//================================================
								// save screen areas of these fields
								//================================================
								if(commandField.equalsIgnoreCase(CALFIELD_DESCRIPTION)){
									DetailsDialog.descriptionRectangle = new Rectangle(fRect.x , originalY, fRect.width, nextY - originalY);
								}
								else if(commandField.equalsIgnoreCase(CALFIELD_NOTE)){
									DetailsDialog.noteRectangle = new Rectangle(fRect.x , originalY, fRect.width, nextY - originalY);
									}
								else if(commandField.equalsIgnoreCase(CALFIELD_LOCATION)){
									DetailsDialog.locationRectangle = new Rectangle(fRect.x , originalY, fRect.width, nextY - originalY);
									}
	}  //end do item until no more tabs or eol 
								while (displayString.length() > 0) ;  //end do linebreak	when string is expended
							// This branch leaves cp on the ']' and lets the shared increment below
							// step past it. Every other command branch sets cp to endb + 1 and
							// uses continue to bypass that increment. Keep the two styles apart,
							// or a character will be skipped or read twice.
							cp = endb;
							} //end else not const string
						} //end not "draw(Filled)Rectangle 
					} //end found leading bracket
				  else if (exportTemplate.charAt(cp) == '\\'	//escape this character
				      && cp+1 < exportTemplate.length()){
					// A backslash puts the next character into the literal text as it stands, so
					// '[', '{' and '}' can be shown. A backslash at the very end of the template
					// is kept as itself.
					displayString += exportTemplate.charAt(++cp); //skip the \ and go on...
				    }
				else if (exportTemplate.charAt(cp) == '}') {
					//================================================
					//CLOSE BRACES 
					//================================================
					displayString = "";  //just to be sure
					++cp;
					}
				else if (exportTemplate.charAt(cp) == '\r'	//element is end of line
						|| exportTemplate.charAt(cp) == '\n'){
					//ignore them and use only explicit wrapping
					}
				else displayString += exportTemplate.charAt(cp);
			cp +=1;
			// When the text runs past the bottom, the preferred height is raised to 50 pixels
			// below the last baseline so the scroll pane can reach it.
			if(nextY > panelHeight - fm.getHeight()) {//expand pane
				//================================================
				// resize the panel dynamically after things are drawn. 
				//================================================
				panelHeight = nextY + 50;  // we're done with the old number
			        Dimension pSize = new Dimension();
			        pSize.setSize(panelWidth, nextY + 50);     
			        jPanel.setPreferredSize(pSize);
			        jPanel.invalidate();
			        if (jsp != null){ 
			        	jsp.validate();
			        }
			    }
			}  //end process a character
		// The height returned is the larger of the panel height and the last baseline plus 50. An
		// error flag makes the result -1 even though the table was built.
		if (templateErrors)  return(-1); else return(Math.max(panelHeight, nextY + 50));	// return final height of panel using the LARGER of expected or observed
	}
		catch(Exception ex){System.err.println(PimlicalAboutBox.pimlicalVersion() + "\nFile I/O Error on " + templateFile + "\n" + ex.toString());}
		return(-1);	// no valid height returned;
	}                     

	private static String getFieldString(Object record, String commandField, int format,  String just) {
		// The record type is matched exactly with getClass, so subclasses are not recognised. An
		// unknown type flags an error and yields an empty string.
		if(record.getClass() == CALrec.class) {
			return(getCalendarFieldString((CALrec)record, commandField, format, just));
			}
		else if (record.getClass() == ContactRecord.class) {
			return(ContactsDialog.getPalmContactsFieldString((ContactRecord)record,commandField, format, just));
			}
		else if (record.getClass() == CONrec.class) {
			return(LocalContactsDialog.getContactsFieldString((CONrec)record,commandField, format, just));
			}
		else{
			templateErrors = true;
			return("");				
		}
	}
	/**
	 * An unknown field name is logged and flags an error. Parsing goes on, but the build then
	 * returns -1.
	 */
	private static String getCalendarFieldString(CALrec calRec, String commandField, int format,  String just) {
		String fString = "";
			 if(commandField.equalsIgnoreCase(CALFIELD_APPTSTARTDATE)) {
		    fString = formatCalendarDateString(calRec, calRec.apptStartDateTime, format);
			 }
			 else if(commandField.equalsIgnoreCase(CALFIELD_APPTSTARTTIME)) {
			     fString = formatTimeString(calRec, calRec.apptStartDateTime, format);
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_ADJUSTEDAPPTSTARTDATE)) {
		    	fString = formatCalendarDateString(calRec,calRec.adjustedApptStartDateTime, format ) ;
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_ADJUSTEDAPPTSTARTTIME)) {
			    fString =formatTimeString(calRec, calRec.apptStartDateTime, format ) ;
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_APPTENDDATE)) {
		    fString =formatCalendarDateString(calRec,  calRec.apptEndDateTime, format) ;
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_APPTENDTIME)) {
		    	fString =formatTimeString(calRec,  calRec.apptEndDateTime, format ) ;
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_ADJUSTEDAPPTENDDATE)) {
		    	fString = formatCalendarDateString(calRec, calRec.adjustedApptEndDateTime, format) ;
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_ADJUSTEDAPPTENDTIME)) {
			    fString = formatTimeString(calRec, calRec.apptEndDateTime, format ) ;
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_PRIMARYALARM)) {
            	// A null or zero alarm means at event time. Otherwise the size of the value is
            	// shown, and positive values are marked as after the event.
            	if(calRec.primaryAlarm == null || calRec.primaryAlarm.intValue() == 0) fString = "At Event Time";
            	else {
               	  	 int aValue = Math.abs(calRec.primaryAlarm.intValue());
               		fString = DateType.daysHoursMinutesString(aValue, true);
            	   	 if (calRec.primaryAlarm.intValue() > 0) fString += " (After event)";
            		}    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_SECONDARYALARM)) {
           	if(calRec.secondaryAlarm == null || calRec.secondaryAlarm.intValue() == 0) fString = "At Event Time";
           	else {
             	  	 int aValue = Math.abs(calRec.secondaryAlarm.intValue());
           		fString = DateType.daysHoursMinutesString(aValue, true);
           	   	 if (calRec.secondaryAlarm.intValue() > 0) fString += " (After event)";
				}    
			}                    
			 else if(commandField.equalsIgnoreCase(CALFIELD_REPEAT)) {
            if (calRec.repeat == null){
            	fString = "(No Repeat)";
            }
            else
                fString = RepeatDialog.getRepeatString(calRec, calRec.repeat, 
                        calRec.apptEndDateTime.getNumberOfDaysAfter(calRec.apptStartDateTime));
			}
			 else if(commandField.equalsIgnoreCase(CALFIELD_DESCRIPTION)) {
		    fString = calRec.description.trim();
			}
		else if(commandField.equalsIgnoreCase(CALFIELD_NOTE)) {
			    fString = calRec.note.trim();
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_LOCATION)) {
			    fString = calRec.location.trim();
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_GROUPKEY)) {
		    fString = calRec.groupKey.trim();
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_STATUS)) {
		    // status and type are used directly as array indexes, so they must be inside the range
		    // of the name tables.
		    fString = CALrec.statusStrings[calRec.status] ;
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_TYPE)) {
		    fString = CALrec.typeStrings[calRec.type] ;
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_APPTTYPE)) {
		    fString = ((calRec.floating != null)?"Float":"Appt") ;
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_FLOATINGDUEDATE)) {
			if ((calRec.floating != null) && (calRec.floating.dueDate != null)) {
			    fString =  formatCalendarDateString(calRec,  calRec.floating.dueDate, format ) ;
				}}
			 else if(commandField.equalsIgnoreCase(CALFIELD_CATEGORIES)) {
		    fString =  Category.getCategoryNames(calRec);
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_ADVANCE)) {
		    fString =  DateType.daysHoursMinutesString(calRec.advance.advanceSeconds,true) ;
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_CUSTOMALARM)) {
		    fString = calRec.customAlarm.alarmString+ ((calRec.customAlarm.execute.booleanValue())? "(Exec)":"(Play)") ;
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_FORECOLOR)) {
		    fString = PreferencesDialog.intToRGBString(calRec.foreColor.getRGB());		
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_BACKCOLOR)) {
		    fString =  PreferencesDialog.intToRGBString(calRec.backColor.getRGB());		
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_PRIORITY)) {
				 // A priority of 10 shows as blank, which matches the ifPriority test below. An
				 // urgency of "[" is treated the same way.
				 if(calRec.priority == 10) fString = " "; else fString =  "" + calRec.priority;			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_URGENCY)) {
		        if(calRec.urgency.equalsIgnoreCase("[")) fString = " "; else fString = "" + calRec.urgency;			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_PRIVATE)) {
			    fString = (calRec.secret.booleanValue()? "private" : "public");			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_CUSTOMFIELD1)) {
		    fString = getCustomField(calRec, 0);			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_CUSTOMFIELD2)) {
		    fString = getCustomField(calRec, 1);			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_CUSTOMFIELD3)) {
		    fString = getCustomField(calRec, 2);			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_CUSTOMFIELD4)) {
		    fString = getCustomField(calRec, 3);			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_ACTIONTAGS)) {
		    fString = calRec.actionTags;			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_CREATIONDATE)) {
		    fString = formatCalendarDateString(calRec, calRec.creationDate, format ) ;			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_CREATOR)) {
		    fString = calRec.creator;			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_MODIFICATIONDATE)) {
		    fString = formatCalendarDateString(calRec, calRec.modificationDate, format ) ;			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_MODIFIER)) {
		    fString = calRec.modifier;			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_DIRTYFLAG)) {
			    fString = (calRec.dirtyFlag.booleanValue()?  "*" : " ");			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_DELETED)) {
			    fString = (calRec.deleted.booleanValue()? "X" : " ");			    
				}
			 else if(commandField.equalsIgnoreCase(CALFIELD_DURATION)) {
			 	fString = DateType.daysHoursMinutesDifferenceString(calRec.apptStartDateTime, calRec.apptEndDateTime, true);			    
				}
			else {
				CalendarRecord.updateAuditTrail(null, "Syntax Error in DetailsScreenDisplayTemplate (Undefined field specification): '" + commandField + "'", "", "");
				fString = "";
				templateErrors = true;
			}
			return(fString);
		}  //get Calendar field String
	private static String getCustomField(CALrec calRec, int fNum){
	// A custom field beyond the end of the array reads as an empty string.
	if(calRec.customFields.length < fNum + 1)  return("");
	else return(calRec.customFields[fNum]);
	}
	//================================================
	// pimRecord
	//================================================
	public static boolean skippingThisItem(Object pimRecord, String ifString) {
		
		// An unknown record type flags an error and skips the conditional part.
		if(pimRecord.getClass() == CALrec.class) {
			return(skippingThisCalendarItem((CALrec)pimRecord, ifString));
			}			
		else	if(pimRecord.getClass() == ContactRecord.class) {
			return(ContactsDialog.contactFieldIsBlank((ContactRecord)pimRecord,ifString));
			}	
		else	if(pimRecord.getClass() == CONrec.class) {
			return(LocalContactsDialog.contactFieldIsBlank((CONrec)pimRecord,ifString));
			}
		else{
			templateErrors = true;
			return(true);				
		}
		}
	    /**
	  	 * This routine tests for whether to skip a conditional part of a template.
	  	 * The test string is the text between "{" and "?".
	  	 * Normally the part is skipped when the tested item is absent;
	  	 * a leading "~" inverts the test.
	  	 */
	    public static boolean skippingThisCalendarItem(CALrec calRec, String ifText){
	    String ifString = ifText;
		boolean blank = true;
		boolean result = false;
		// A leading "~" inverts the test: "{~ifNote?No note}" shows its text only when the note is
		// empty.
		if(ifString.startsWith("~")) {
			blank = false;
			ifString = ifString.substring(1);
		}
    if (ifString.equalsIgnoreCase(CAL_IF_NOTE)){  
    		result = ((calRec.note == null) || (calRec.note.length() == 0));
    	} 
    // --------      ifRepeat  
    else if (ifString.equalsIgnoreCase(CAL_IF_REPEAT)){  
    	result = (calRec.repeat == null);
    }
    // --------      ifLocation  
    else if (ifString.equalsIgnoreCase(CAL_IF_LOCATION)){  
	result = ((calRec.location == null) || (calRec.location.length() == 0));
	}
    // --------      ifCustom1 
    else if (ifString.equalsIgnoreCase(CAL_IF_CUSTOM1)){ 
	result = ((calRec.customFields == null) || (calRec.customFields.length < 1) || (calRec.customFields[0].length() == 0));
	}
    // --------      ifCustom2  
    else if (ifString.equalsIgnoreCase(CAL_IF_CUSTOM2)){
	result = ((calRec.customFields == null) || (calRec.customFields.length < 2) || (calRec.customFields[1].length() == 0));
	}
    // --------      ifCustom3  
    else if (ifString.equalsIgnoreCase(CAL_IF_CUSTOM3)){
	result = ((calRec.customFields == null) || (calRec.customFields.length < 3) || (calRec.customFields[2].length() == 0));
	}
    // --------      ifCustom4  
    else if (ifString.equalsIgnoreCase(CAL_IF_CUSTOM4)){
	result = ((calRec.customFields == null) || (calRec.customFields.length < 4) || (calRec.customFields[3].length() == 0));
	}
    // --------      ifCategory  
    else if (ifString.equalsIgnoreCase(CAL_IF_CATEGORY)){  
	result = ((calRec.categories.length > 1) || (calRec.categories[0] != 0));
	}
    // --------      ifAlarm1 
    else if (ifString.equalsIgnoreCase(CAL_IF_ALARM1)){  
    	result = (calRec.primaryAlarm == null);
    	}
    // --------      ifAlarm2  
    else if (ifString.equalsIgnoreCase(CAL_IF_ALARM2)){  
	result = (calRec.secondaryAlarm == null);
	}
    // --------      ifFloat   
    else if (ifString.equalsIgnoreCase(CAL_IF_FLOAT)){  
	result = (calRec.floating == null);
	}
    // --------      ifDueDate  
    else if (ifString.equalsIgnoreCase(CAL_IF_DUEDATE)){  
	result = ((calRec.floating == null) || (calRec.floating.dueDate == null));
	}
    // --------      ifStatus  
    else if (ifString.equalsIgnoreCase(CAL_IF_STATUS)){
    	// A status of 0 skips the part, and so does a type of 2.
    	result = (calRec.status == 0);
    	}
    // --------      ifType  
    else if (ifString.equalsIgnoreCase(CAL_IF_TYPE)){
    	result = (calRec.type == 2);
    	}
    // --------      ifAdvance   
    else if (ifString.equalsIgnoreCase(CAL_IF_ADVANCE)){  
	result = (calRec.advance == null);
	}
    // --------      ifGroup  
    else if (ifString.equalsIgnoreCase(CAL_IF_GROUP)){  
	result = ((calRec.groupKey == null) || (calRec.groupKey.length() == 0));
	}
    // --------      ifPriority      
    else if (ifString.equalsIgnoreCase(CAL_IF_PRIORITY)){  
	result = (calRec.priority  == 10);
	}
    // --------      ifUrgency     
    else if (ifString.equalsIgnoreCase(CAL_IF_URGENCY)){  
	result = calRec.urgency.equalsIgnoreCase("[");
	}
    // --------      ifUsericon  
    else if (ifString.equalsIgnoreCase(CAL_IF_USER_ICON)){  
	result = PimlicalViewCode.countUserIcons(calRec) == 0;
	}
    // --------      ifSystemicon  
    else if (ifString.equalsIgnoreCase(CAL_IF_SYSTEM_ICON)){  
		result = PimlicalViewCode.countSystemIcons(calRec,true) == 0;
		}
    // --------      ifDatediffers  
	else if (ifString.equalsIgnoreCase(CAL_IF_DATE_DIFFERS)){
	// ifDatediffers skips the part when start and end fall on the same day.
	result = !calRec.apptStartDateTime.onDifferentDayFrom(calRec.apptEndDateTime);
	}
    else if (ifString.equalsIgnoreCase(CAL_IF_TIME_DIFFERS)){
	// ifTimediffers skips the part only when start and end share both the day and the time.
	result = !calRec.apptStartDateTime.atDifferentTimeFrom(calRec.apptEndDateTime)
	&& !calRec.apptStartDateTime.onDifferentDayFrom(calRec.apptEndDateTime);
	}
    else if (ifString.equalsIgnoreCase(CAL_IF_TIMED)){
	result = !calRec.apptStartDateTime.timed;
	}
    else if (ifString.equalsIgnoreCase(CAL_IF_PASTDUE)){
	// The part is kept only for a floating item that has a due date, has status 0 and is due
	// before today.
	result = calRec.floating == null
	      || calRec.floating.dueDate == null
	      || calRec.status != 0
	      || calRec.floating.dueDate.compareDateWith(DateType.today) >= 0;
	}
    else if (ifString.equalsIgnoreCase(CAL_IF_ACTIONTAGS)){
	result = (calRec.actionTags == null) || (calRec.actionTags.length() == 0);
	}
    else {
    	// An unknown test flags an error and gives false, so the part is kept, or skipped when the
    	// test starts with "~".
    	CalendarRecord.updateAuditTrail(null, "Undefined IF Command in Template: " 
				+ ifString 
				, "", "");
    	templateErrors = true;
    }
    
    					
    if(blank) return(result);
    else return(!result);
	}

	
	//============================================================================
	// INPUTS
	//============================================================================
	//	value		  a string from the template file that expresses an RGB color in "99-99-99" format.
	//============================================================================
	//	RETURNS: the input color in RGB integer format
	//============================================================================
	private static int getRGBFromString(String value) {
	    // The colour is written as decimal "R-G-B": "255-128-0" gives 255<<16 + 128<<8 + 0 =
	    // 16744448. Parts are not clamped, so a value above 255 spills into the next channel.
	    // Fewer than three parts throws.
	    StringTokenizer stk = new StringTokenizer(value, "-");
	    int rgbColor = Prefs.readInteger(stk.nextToken().trim()) << 16;
	    rgbColor += Prefs.readInteger(stk.nextToken().trim()) << 8;
	    rgbColor += Prefs.readInteger(stk.nextToken().trim());
		return(rgbColor);
	}

	/**
	 * Formats 1 to 3 always print. Formats 4 and above print only when the event spans different
	 * days. Formats 1 and 4 are short, 2 and 5 medium, and everything else long.
	 */
	public static String formatCalendarDateString(CALrec calRec, DateType dt, int format){
		if(dt == null) return("");
		else if((format <= 3)
		|| calRec.apptStartDateTime.onDifferentDayFrom(calRec.apptEndDateTime)) {
	      	if (format == 1 || format == 4) return(dt.shortDateString());
	        else if (format == 2 || format == 5) return(dt.mediumDateString());
	        else return(dt.longDateString());	// includes no format spec.
	    }
	    else return("");
	}
	public static String formatUntimedJavaDateString(Date javaDate, int format){
		boolean timedEvent = false;
		 Calendar cal = Calendar.getInstance();
	     cal.setTime(javaDate);   	
        DateType dt = DateType.convertDateToDateType(javaDate, timedEvent);
      	// Format 7 gives the long2 form. Formats 1 and 4 are short, 2 and 5 medium, and all others
      	// long.
      	if (format == 1 || format == 4) return(dt.shortDateString());
        else if (format == 2 || format == 5) return(dt.mediumDateString());
        else if (format == 7) return(dt.long2DateString());
        else return(dt.longDateString());	// includes no format spec.
	    }
	//===========================================
	// formatDateString
	//===========================================
	public static String formatDateString(DateType dt, int format){
		// Formats above 3 always give an empty string here.
		if(dt == null) return("");
	    else if (format > 3) return("");
		else if(format == 1 || format == 4) return(dt.shortDateString());
	    else if (format == 2 || format == 5) return(dt.mediumDateString());
	    else return(dt.longDateString());	// includes no format spec.
	}
	/**
	 * Formats up to 2 always print. Higher formats print only when the start and end times differ.
	 * Formats 1 and 3 use the short time form.
	 */
	public static String formatTimeString(CALrec calRec, DateType dt, int format){
		if(dt == null) return("");
		else if ((format <= 2) ||
	    calRec.apptStartDateTime.atDifferentTimeFrom(calRec.apptEndDateTime)) {
	        if(format == 1 || format == 3) return(dt.timeToString());
	        else return(dt.longTimeToString());	// includes no format spec.
	    }
	    else return("");
	}
	/**
	 * MediaTracker needs a component, so this uses the panel from the most recent build. It blocks
	 * until the image has loaded, and an interruption simply stops the wait.
	 */
	private static void waitForLoad(Image wImage){
		MediaTracker tracker = new MediaTracker(templatePanel);
		tracker.addImage(wImage, 0);
		try
		{
			tracker.waitForID(0);
		} catch (InterruptedException e)
		{
			// give up waiting
		}	
	}
	private static void drawImageForTemplate(Graphics g, Rectangle r, String imagePath) {
		if(imagePath == null || imagePath.length() == 0) return;
		File iFile = new File(imagePath);
	    //================================================
	    // Image scaled to fit. 
	    //================================================
	    int margin = 3;
	    // The image is scaled to fit inside a 3-pixel margin. It first fills the height and is
	    // centred across. If that makes it too wide, it fills the width and is centred down.
	    // Example: 400x100 into 100x50 first gives a width of 200, so the height becomes 25 and
	    // the image is moved down 12.
	    int maxHt = r.height - margin*2;
	    int maxWi = r.width - margin*2;
	    // A missing file falls back to the unidentified-contact picture in the main folder. If
	    // that is missing too, the error is logged and flagged.
	    if(!iFile.exists()) iFile = new File(Prefs.mainPath + "Pimlical-unidentified-contact.png");
      if(iFile.exists()) {
		    Image newImage = Toolkit.getDefaultToolkit().createImage(iFile.toString());
			waitForLoad(newImage);
			int dx = r.x + margin; 
			int dy = r.y + margin; 
			int width = (newImage.getWidth(null) * maxHt) / newImage.getHeight(null);
			int height = maxHt;
			dx = r.x + margin + (maxWi-width)/2; 
			if(width > maxWi){ //width is too big! for this field!
				height = (newImage.getHeight(null) * maxWi) / newImage.getWidth(null);
				width = maxWi;
				dx = r.x + margin; 
				dy = r.y + margin + (maxHt-height)/2; 
				}
			g.drawImage(newImage, dx,dy,width, height, null);
        	}
		else {
			CalendarRecord.updateAuditTrail(null, "Missing Image: " + imagePath, "", "");
	        templateErrors = true;
	    	}
		}
	/**
	 * Decodes the encoded photo and scales it to fit the rectangle,
	 * preserving aspect ratio and centering it on the shorter side.
	 ***/
		private static void drawPhotoForTemplate(Graphics g, Rectangle r, String photoString){ 
			if(photoString == null || photoString.length() == 0) return;
			Image newImage;
			try {
			    int margin = 3;
			    int maxHt = r.height - margin*2;
			    int maxWi = r.width - margin*2;
				newImage = LocalContactsEditDialog.decodeToImage(photoString); 
			    int dx = r.x + margin; 
				int dy = r.y + margin; 
				int width = (newImage.getWidth(null) * maxHt) / newImage.getHeight(null);
				int height = maxHt;
				dx = r.x + margin + (maxWi-width)/2; 
				if(width > maxWi){ //width is too big! for this field!
					height = (newImage.getHeight(null) * maxWi) / newImage.getWidth(null);
					width = maxWi;
					dx = r.x + margin; 
					dy = r.y + margin + (maxHt-height)/2; 
				}
				g.drawImage(newImage, dx,dy,width, height, null);
			}
			catch(Exception e) {
				// photo cannot be decoded: draw nothing
		}
	} 
		
	/**
	 * drawArray
	 * draws the drawStringArray that was built from the template. A list of data structures of type DrawStringItem.
	 * This is much faster than navigating the template directly with a bunch of if's and tests.
	 * 
	 * @param drawStringArray
	 * @param g
	 * @param calRec
	 */
	public static void drawArray(DrawStringItem [] drawStringArray, Graphics g, CALrec calRec)
	{
	    // The table ends at the first null entry or at the end of the array. Entries past the last
	    // one built must therefore be null.
	    for (int ix = 0; ix < drawStringArray.length && drawStringArray[ix] != null; ++ix){
	        if (drawStringArray[ix].itemColor != null) g.setColor(drawStringArray[ix].itemColor);
	        if (calRec != null
	        && (drawStringArray[ix].drawFunction == 5
	                || drawStringArray[ix].drawFunction == 6)){
	            if (drawStringArray[ix].drawFunction == 5){	// system icon group
	            	PimlicalViewCode.drawEndOfLineIcons(g, -1, calRec, true, drawStringArray[ix].rect.x , drawStringArray[ix].rect.y,
	            	        14, 14, drawStringArray[ix].rect.x , drawStringArray[ix].rect.y);
	            	}
	            else {	// user icon group
	                int hOffset = 0;
                    // One cap on the number of icons covers both the record's own icons and its
                    // category icons.
                    int maxIconsToDraw = Prefs.getInt(Prefs.i_maximumUserIconsToDisplay);
	                if (calRec.icon != null) {
			        	int iy; for (iy = 0 ; iy < calRec.icon.length && maxIconsToDraw-- > 0 ; ++iy){
			                Image img = IconDialog.getImageFromKey(calRec.icon[iy]);
			                if (img != null){
			                    g.drawImage(img, drawStringArray[ix].rect.x + hOffset, drawStringArray[ix].rect.y, 16, 14, null);
			                    }
			                hOffset += 18;
			            }
			        }
			        int iy = 0;
	                for ( ; iy < calRec.categories.length && maxIconsToDraw-- > 0; ++iy){
	                    int iconKey = Category.getCategoryIcon(calRec.categories[iy]);
	                    if (iconKey != -1){
	                        Image img = IconDialog.getImageFromKey(iconKey);
				            if (img != null){
	                            g.drawImage(img, drawStringArray[ix].rect.x + hOffset, drawStringArray[ix].rect.y, 16, 14, null);
			                    }
			                // The step is taken only for categories that have an icon, so
			                // categories without one leave no gap.
			                hOffset += 18;
			                }
			            }
	                }	// END DRAW USER ICONS
	            }
	        else if (drawStringArray[ix].drawFunction == 2){	// fill rectangle
	            g.fillRect(drawStringArray[ix].rect.x, drawStringArray[ix].rect.y, drawStringArray[ix].rect.width, drawStringArray[ix].rect.height);
	        	}
	        else if (drawStringArray[ix].drawFunction == 1){	// draw rectangle
	            g.drawRect(drawStringArray[ix].rect.x, drawStringArray[ix].rect.y, drawStringArray[ix].rect.width, drawStringArray[ix].rect.height);
	        	}
	        else if (drawStringArray[ix].drawFunction == 7){	// draw image
		            if(drawStringArray[ix].textString.length() > 0) drawImageForTemplate(g, drawStringArray[ix].rect, drawStringArray[ix].textString);
		        	}		        	
	        else if (drawStringArray[ix].drawFunction == 8){	// draw photo
		            if(drawStringArray[ix].textString.length() > 0) drawPhotoForTemplate(g, drawStringArray[ix].rect, drawStringArray[ix].textString);
		        	}		        	
	        else if (drawStringArray[ix].drawFunction == 3){	// draw line
	            // width and height hold the line's end point.
	            g.drawLine(drawStringArray[ix].rect.x, drawStringArray[ix].rect.y, drawStringArray[ix].rect.width, drawStringArray[ix].rect.height);
	        	}
	        else if (drawStringArray[ix].drawFunction == 4){	// draw string
	            // The font is set only when it differs from the previous entry's font. A
	            // non-string entry has no font, so the next string sets its font again.
	            if (ix == 0 || drawStringArray[ix-1].itemFont == null
	            || ! (drawStringArray[ix-1].itemFont.equals(drawStringArray[ix].itemFont))) {
	                g.setFont(drawStringArray[ix].itemFont);
	            	}
	            g.drawString(drawStringArray[ix].textString, drawStringArray[ix].rect.x, drawStringArray[ix].rect.y);
	            }
	        else
				System.err.println(PimlicalAboutBox.pimlicalVersion() + "\nUnknown DrawString function?!?!");	            
	        } //end do table items
	    }
	
	//==============================================================
	//  setupTemplateErrorMessage
	//==============================================================
	/**
	 * Creates a single cell with the message to see the audit trail for template errors
	 * @param drawStringArrayPtr  IN: holder whose slot 0 receives the table with the result
	 */
	public static void setupTemplateErrorMessage(DrawStringItem [][] drawStringArrayPtr)
	{
	    DrawStringItem [] drawStringArray = drawStringArrayPtr[0] = new DrawStringItem[1];
	    drawStringArray[0] = new DrawStringItem();
	    drawStringArray[0].rect = new Rectangle(20,20,100,100);
	    drawStringArray[0].itemColor = Color.red;
	    drawStringArray[0].itemFont = Prefs.getFont(Prefs.f_textFont).deriveFont(Font.BOLD);
	    drawStringArray[0].textString =  "See PimlicalAuditTrail.txt file for the specific template errors";
	    drawStringArray[0].drawFunction = 4;
	    		
	}
}
