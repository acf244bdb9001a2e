/*
 * Pairs a preference name with its value; clone is shallow, so the copy shares prefValue.
 */
package BraviVan;

public class PreferenceType implements Cloneable {
	
	public String prefItem = "";
	public Object prefValue;
	
public Object clone() { 
	try { return super.clone(); } 
	catch(CloneNotSupportedException e) { return null; } 
}
}
