package BraviVan;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Static helpers shared across the program; every method is stateless apart from the public size
 * constants, which are mutable statics.
 */
public class MiscUtilities
{
	public static long oneGigaByte = 1073741824;
	public static long oneMegaByte = 1048576;
	public static long oneKiloByte = 1024;
	public final static int MAX_DESCRIPTION_FOR_TITLE = 40;
	/**
	 * Method: copyToClipboard
	 * <br>Description: Copies string to the system clipboard
	 * 
 	 * @param text The string to be placed on the clipboard
 	 * @param owner Class to be owner of the clipboard string
	 */
	public static void copyToClipboard(String text, ClipboardOwner owner)
	{
	    StringSelection fieldContent = new StringSelection(text);
	    Clipboard clippy = Toolkit.getDefaultToolkit().getSystemClipboard();
	    clippy.setContents(fieldContent, owner);
	}
	/**
	 * Method: convertToHexString
	 * <br>Description: Converts a string to its hex representation
	 * 
 	 * @param s1 The string to be converted
 	 * @param separate True if hex digits are to be separated by blanks, false otherwise
 	 * @return The String object's value represented as hex digits
	 */
	public static String convertToHexString(String s1, boolean separate)
	{
		String aString = "";
		
		for (int ix = 0; ix < s1.length(); ix++)
		{
			int n1;
			int n2;
		Character ch = s1.charAt(ix);
		// Only the low byte of each char is encoded, so characters above 0xFF lose their high
		// bits; "A" (0x41) gives n1 = 4, n2 = 1 and so "41".
		n1 = (ch & 0x00F0) >> 4;
		n2 = ch & 0x000F;
		if (separate && aString.length() > 0)
		aString += " ";
		aString = aString + hex(n1);
		aString = aString + hex(n2);
		}
		return(aString);
	}
	/**
	 * Method: integersDiffer
	 * <br>Description: Test to see if two integers differ (a null and a non-null value differ)
	 * 
 	 * @param i1 integer 1
 	 * @param i2 integer 2
 	 * @return False if the integers are identical or are both null, true otherwise
	 */
	public static boolean integersDiffer(Integer i1, Integer i2)
	{
		if (i1 == null && i2 == null)
			return(false);
		if (i1 == null && i2 != null)
			return(true);
		if (i1 != null && i2 == null)
			return(true);
		if (i1.intValue() == i2.intValue())
			return(false);
		return(true);
	}
	/**
	 * Expects 0..15; 10 maps to 0x37 + 10 = 0x41 "A", giving upper-case hex digits.
	 */
	public static String hex(int nibble)
	{
		if (nibble < 10)
			return ("" + (char)(0x30 + nibble));
		return("" + (char)(0x37 + nibble));
	}
	/**
	 * Method: limitString
	 * <br>Description: Limits the string length to specified max length
	 * 
 	 * @param str The original string.
 	 * @param limit Maximum number of characters to use as return result
 	 * @return A string truncated to the requested length (or less than that length if the original string wasn't that long)
	 */
	public static String limitString(String str, int limit)
	{
		// A string exactly limit long falls through to substring, which returns the same text; a
		// limit above the length returns the string unchanged.
		if (str.length() < limit)
			return(str);
		return(str.substring(0, limit));
	}
	public static String purgeHtml(String temp)
	{
		// Removes every "<...>" span, always cutting from the first "<" to the first ">"; the loop
		// stops once no ">" follows a "<", so "a > b <c>" is returned unchanged.
		int	p1 = temp.indexOf("<");
		int	p2 = temp.indexOf(">");
	
		while (p1 >= 0 && p2 >= 0 && p2 > p1)
		{
			String	before = "";
			if (p1 > 0)
				before = temp.substring(0, p1);
			String	after = "";
			p2 = temp.indexOf(">");
			if (p2 < temp.length() - 1)
				after = temp.substring(p2 + 1);
			temp = before + after;
			p1 = temp.indexOf("<");
			p2 = temp.indexOf(">");
		}
		return(temp);
	}
	/**
	 * Method: alignLeftIn
	 * <br>Description: Pads a string with trailing spaces so that it is left aligned
	 * 
 	 * @param len The maximum length to which to pad this string (or less if the string is longer)
 	 * @param str The original string
 	 * @return String padded with spaces to align left
	 */
	public static String alignLeftIn(int len, String str)
	{
		String	temp;
		int		spaces;

		if (str == null)
		{
			temp = "";
			spaces = len;
		}
		else
		{
			temp = str;
			spaces = len - str.length();
		}
		if (spaces > 0)
		{
			for (int ix = 0; ix < spaces; ix++)
				temp = temp + " ";
		}
		return(temp);
	}
	/**
	 * Method: alignRightIn
	 * <br>Description: Pads a string with leading spaces so that it is right aligned
	 * 
 	 * @param len The maximum length to which to pad this string (or less if the string is longer)
 	 * @param str The original string
 	 * @return String padded with spaces to align right
	 */
	public static String alignRightIn(int len, String str)
	{
		String	temp = str;
		// Unlike alignLeftIn, a null str throws here.
		int		spaces = len - str.length();

		if (spaces > 0)
		{
			for (int ix = 0; ix < spaces; ix++)
				temp = " " + temp;
		}
		return(temp);
	}
	/**
	 * Method: alignMiddleIn
	 * <br>Description: Pads a string with spaces in the middle of the alignment. That is,
	 * given strings in the form "abc|xyz", add spaces between the two sides of the |
	 * 
 	 * @param len The maximum length to which to pad this string (or less if the string is longer)
 	 * @param str The original string in the form "xyz|abc"
 	 * @return String padded with spaces to align middle
	 */
	public static String alignMiddleIn(int len, String str)
	{
		// The pad count is measured on the whole string including the "|", so the result is len
		// characters: "ab|cd" at len 8 gives "ab" + three spaces + "cd".
		int	spaces = len - str.length();
		int	p = str.indexOf("|");

		try {
			// With no "|" or a leading "|", the string is returned as is with no padding and the
			// "|" kept.
			if (spaces > 0 && p > 0)
			{
				String	temp1 = str.substring(0, p);
				String	temp2 = str.substring(p + 1, str.length());
				String	temp3 = "";
			
				for (int ix = 0; ix < spaces; ix++)
					temp3 += " ";
				return(temp1 + temp3 + temp2);
			}
		} catch (Exception e) {} // shouldn't happen but just in case;
		return(str);
	}
	/**
	 * Method: dateTimeRightNow
	 * <br>Description: Uses Java command to get current date/time
	 * 
 	 * @return Current date and time 
	 */
	public static Date	dateTimeRightNow()
	{
		Calendar cal = Calendar.getInstance();
		return(new Date(cal.getTimeInMillis()));
	}
	/**
	 * Method: wordCase
	 * <br>Description: Returns the input string with all words in word case where the first letter is upper case and all remaining letters are lower case
	 * 
 	 * @param str Original string
 	 * @return String with each word in Word case
	 */
	public static String wordCase(String str)
	{
		if (str == null || str.length() == 0)
			return("");
		str = str.trim();
		for(int ix = 0; ix < str.length(); ix++)
		{
			// A word starts after a single space; each capitalisation also lowercases the entire
			// rest of the string, and later words then re-raise their own first letter.
			if(ix == 0 || (ix > 0 && str.charAt(ix - 1) == ' '))
			{
				if (ix == 0)
					str = str.substring(0, 1).toUpperCase() + (str.length() < 2 ? "" : str.substring(1).toLowerCase());
				else
				{
					str = str.substring(0, ix) + str.substring(ix, ix + 1).toUpperCase() +
							(str.length() < 2 ? "" : str.substring(ix + 1).toLowerCase());
				}
			}
		}
		return(str);
	}
	/**
	 * Method: sentenceCase
	 * <br>Description: Returns the input string with the first letter after each space or comma in upper case and the remainder untouched
	 * 
 	 * @param arg Original string
 	 * @return String with capitalized letters after delimiters, trimmed
	 */
	public static String sentenceCase(String arg)
	{
		// Starts true so the first non-delimiter character is capitalised; leading spaces are
		// removed only by the final trim.
		Boolean	delimiterSeen = true;
		char	ch;
		String	str;
		
		for (int ix = 0; ix < arg.length(); ix++)
		{
			ch = arg.charAt(ix);
			if (ch == ' ' || ch == ',')
				delimiterSeen = true;
			else
			{
				if (delimiterSeen == true)
				{
					delimiterSeen = false;
					str = "";
					if (ix > 0)
						str = arg.substring(0, ix);
					str += ("" + ch).toUpperCase();
					if (ix < arg.length() - 1)
						str += arg.substring(ix+1);
					arg = str;
				}
			}
		}
		return(arg.trim());
	}
	/**
	 * Method: twoDigits
	 * <br>Description: Return the integer as a string with at least two digits
	 * 
 	 * @param num Integer to convert to string
 	 * @return String with two digits
	 */
	public static String twoDigits(int num)
	{
		// Negative numbers get a "0" prefix too, so -5 gives "0-5".
		if (num > 9)
			return("" + num);
		else
			return("0" + num);
	}
	/**
	 * Method: findIndexIntoStringArray
	 * <br>Description: Finds an item in a string array (ignoring case)
	 * 
 	 * @param strArray String array to be searched
 	 * @param str String to be found
 	 * @return The index position into the array starting with 0 for the 1st, or -1 if not found
	 */
	public static int findIndexIntoStringArray(String[] strArray, String str)
	{
		if (strArray != null)
		{
			for (int ix = 0; ix < strArray.length; ix++)
			{
				// A null element in the array throws; a null str simply never matches.
				if (strArray[ix].equalsIgnoreCase(str))
					return(ix);
			}
		}
		return(-1);
	}
	/**
	 * Method: setupArrayFromString
	 * <br>Description: Converts a string back to a string array created by stringArrayToString
	 * 
 	 * @param rString String to be converted
 	 * @param delimiter Character used to separate array items in the source String
 	 * @return String array representing the string
	 */
	public static String[] setupArrayFromString(String rString, String delimiter)
	{
		// StringTokenizer treats each character of delimiter as a separator and skips empty
		// tokens, so "a||b" yields two items, not three.
		StringTokenizer str = new StringTokenizer(rString, delimiter);
		int sCount = str.countTokens();
		String[] sArray = new String[sCount];
		for (int ix = 0; ix < sCount; ix++)
			sArray[ix] = str.nextToken();
		return(sArray);
	}
	/**
	 * Method: quickSc
	 * <br>Description: Simple reversible scrambling that flips the low five bits of each character.
	 * Applying it twice gives back the original string.
	 * 
 	 * @param temp String to scramble or unscramble
 	 * @return Scrambled or unscrambled string as appropriate
	 */
	public static String quickSc(String temp)
	{
		String result="";
		if (temp==null) return("");
		for(int ix=0;ix<temp.length();ix++)
		{ 
			// Keeps bits above the low five and inverts the low five, so the operation is its own
			// inverse: 'A' (0x41) becomes 0x5E and back.
			result=result+(char)(temp.charAt(ix)&~31 | (temp.charAt(ix)^31)&31);
		}
		return result;
	}
	/**
	 * Method: stringArrayToString
	 * <br>Description: Converts a (small) string array into a single string
	 * 
 	 * @param sArray The array of strings to merge into one string
 	 * @return String representing the merged string array. The individual items
	 * are separated by |
	 */
	public static String stringArrayToString(String[] sArray)
	{
		// Null entries are skipped without leaving an empty slot, so positions shift when read
		// back by setupArrayFromString.
		String	fString = "";
		
		if (sArray != null)
		{
			for (int i = 0; i < sArray.length; i++)
			{
				if (sArray[i] != null)
				{
					if (fString.length() > 0)
						fString = fString + "|";
					fString = fString + sArray[i].trim();
				}
			}
		}
		return(fString);
	}
	/**
	 * Method: stringArrayToString
	 * <br>Description: Converts a string array into a single string using the given delimiter
	 * 
 	 * @param sArray The array of strings to merge into one string
 	 * @param delimiter The character used to separate the merged strings
 	 * @return String representing the merged string array. The individual items are separated by
	 * the character specified in the delimiter parameter. 
	 */
	public static String stringArrayToString(String[] sArray, String delimiter)
	{
		String	fString = "";
		
		if (sArray != null)
		{
			for (int i = 0; i < sArray.length; i++)
			{
				if (sArray[i] != null)
				{
					if (fString.length() > 0)
						fString = fString + delimiter;
					fString = fString + sArray[i].trim();
				}
			}
		}
		return(fString);
	}
	/**
	 * Method: rTrim
	 * <br>Description: Removes trailing spaces only (unlike String trim(), which also removes space at the
	 * beginning of the string
	 * 
 	 * @param arg String to trim
 	 * @return String with final space(s) removed
	 */
	public static String rTrim(String arg)
	{
		// Only the space character is removed; tabs and line ends stay.
		while (arg.length() > 0 && arg.endsWith(" "))
			arg = arg.substring(0, arg.length() - 1);
		return(arg);
	}
	/**
	 * Method: trimSpacesAndEOLs
	 * <br>Description: Removes leading/trailing spaces and EOL returns
	 * 
 	 * @param str String to trim
 	 * @return The input string with spaces and EOL CR/LFs removed
	 */
	public static String trimSpacesAndEOLs(String str)
	{
		String	temp = str;

		if (temp == null)
			return(null);

		while (temp.length() > 0)
		{
			if (temp.startsWith(" ") || temp.startsWith("\r") || temp.startsWith("\n"))
			{
				// A string of a single space or EOL character returns "" directly.
				if (temp.length() == 1)
					return("");
				temp = temp.substring(1);
			}
			else if (temp.endsWith(" ") || temp.endsWith("\r") || temp.endsWith("\n"))
				temp = temp.substring(0, temp.length() - 1);
			else
				break;
		}
		return(temp);
	}
	/**
	 * Method: matchAsWord
	 * <br>Description: Test to see if the second string is contained in the first, with the matching text standing alone
	 * (that is, not having letters or digits on either side)
	 * 
 	 * @param stringToSearch The string to be searched
 	 * @param stringToFind The string to try to find
 	 * @param caseSensitive True to make the test case sensitive, false otherwise
 	 * @return True if we find the string separate from any alphanumeric characters
	 */
	public static boolean matchAsWord(String stringToSearch, String stringToFind, boolean caseSensitive)
	{
		int	p;

		if (caseSensitive == true)
		{
			p = stringToSearch.indexOf(stringToFind, 0);
			while (p >= 0)
			{
				// A match counts only when the characters on both sides are not letters or digits;
				// otherwise the search resumes one position later.
				if ((p == 0 || Character.isLetterOrDigit(stringToSearch.charAt(p - 1)) == false) &&
					(p == stringToSearch.length() - stringToFind.length() || 
						Character.isLetterOrDigit(stringToSearch.charAt(p + stringToFind.length())) == false))
				{
					return(true);
				}
				p = stringToSearch.indexOf(stringToFind, p + 1);
			}
		}
		else
		{
			// Both strings are lowercased, so the match ignores case.
			stringToFind = stringToFind.toLowerCase();
			p = stringToSearch.toLowerCase().indexOf(stringToFind, 0);
			while (p >= 0)
			{
				if ((p == 0 || Character.isLetterOrDigit(stringToSearch.charAt(p - 1)) == false) &&
					(p == stringToSearch.length() - stringToFind.length() || 
						Character.isLetterOrDigit(stringToSearch.charAt(p + stringToFind.length())) == false))
				{
					return(true);
				}
				p = stringToSearch.toLowerCase().indexOf(stringToFind, p + 1);
			}
		}
		return(false);
	}
	/**
	 * Method: getFileSizeInBytes
	 * <br>Description: Returns the size of a file as a formatted string (Gb, Mb, Kb, or bytes)
	 * 
 	 * @param fSize File size in bytes
 	 * @return The file size in Gb, Mb, Kb, or bytes
	 */
	public static String getFileSizeInBytes(long fSize)
	{
		if (fSize >= oneGigaByte)
			return("" + (fSize/oneGigaByte) + "." + twoDigits((int)(((fSize % oneGigaByte) * 100) / oneGigaByte)) + " Gb");
		if (fSize >= oneMegaByte)
			return("" + (fSize/oneMegaByte) + "." + twoDigits((int)(((fSize % oneMegaByte) * 100) / oneMegaByte)) + " Mb");
		if (fSize >= oneKiloByte)
			return("" + (fSize/oneKiloByte) + "." + twoDigits((int)(((fSize % oneKiloByte) * 100) / oneKiloByte)) + " Kb");
		return("" + fSize + " b");	
	}
	/**
	 * Method: getFileSizeInBytes2
	 * <br>Description: Returns the size of a file as a formatted string (GB, MB, KB, or B)
	 * 
 	 * @param fSize File size in bytes
 	 * @return The file size in GB, MB, KB, or B
	 */
	public static String getFileSizeInBytes2(long fSize)
	{
		if (fSize >= oneGigaByte)
			return("" + (fSize + (oneGigaByte / 2)) / oneGigaByte + "GB");
		if (fSize >= oneMegaByte)
			return("" + (fSize + (oneMegaByte / 2)) / oneMegaByte + "MB");
		if (fSize >= oneKiloByte)
			return("" + (fSize + (oneKiloByte / 2)) / oneKiloByte + "KB");
		return("" + fSize + "B");	
	}
	/**
	 * Method: filterForEmailAddress
	 * <br>Description: Strips all characters from a string except spaces, periods, @ and letters or digits
	 * 
 	 * @param str String to filter
 	 * @return Filtered string
	 */
	public static String filterForEmailAddress(String str)
	{
		String	newString = "";
		
		if (str != null)
		{
			for (int ix = 0; ix < str.length(); ix++)
			{
				if (str.charAt(ix) == ' ' || str.charAt(ix) == '.' || str.charAt(ix) == '@' ||
					Character.isLetterOrDigit(str.charAt(ix)))
				{
					newString = newString + str.charAt(ix);
				}
			}	
			return(newString);
		}
		return("");
	}
}
