/*
 * Describes one drawing step: drawFunction picks one of the DO_ codes 1 to 8 and stays 0 until
 * set, while font, color, text and rectangle supply that step's inputs.
 */
package BraviVan;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

public class DrawStringItem {
	public static final int DO_RECTANGLE = 1;
	public static final int DO_FILLED_RECTANGLE = 2;
	public static final int DO_LINE = 3;
	public static final int DO_TEXT = 4;
	public static final int DO_SYSTEM_ICONS = 5;
	public static final int DO_USER_ICONS = 6;
	public static final int DO_IMAGE = 7;
	public static final int DO_PHOTO = 8;
	public int drawFunction = 0;
	public Font itemFont;
	public Color itemColor;
	public String textString;
	public Rectangle rect;

}
