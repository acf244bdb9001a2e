package BraviVan;

import java.io.Serializable;

public class ImportedCalendarType
implements Cloneable, Serializable
{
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

    public int importDatabaseID;
    public String importName;   // user-supplied name for this imported file
    public String importPath;   // user-supplied path for this imported file
    public String importCategory;   // category to be used when reading this file
    public boolean update;          // will this import be needed for updates?
    public boolean active;
            
    private static final long serialVersionUID = 116223206L;
}
