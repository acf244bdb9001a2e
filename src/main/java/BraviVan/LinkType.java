/*
 * Holds a single link string that starts empty rather than null; clone copies the reference, and
 * since String is immutable the copy behaves independently.
 */
package BraviVan;

import java.io.Serializable;

public class LinkType
implements Cloneable, Serializable
{
    public LinkType()
    {
        this.linkString = "";
    }
    
    public Object clone()
    {  
        try
        {  
            // call Object.clone()  
            return super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            return null;
        }
    }

    public String linkString;
    
    private static final long serialVersionUID = 116223199L;

}
