package BraviVan;

import java.io.Serializable;

public class FloatType
implements Cloneable, Serializable
{      
    public FloatType()
    {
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

    public DateType dueDate;
    public UniqueIDType targetUniqueID;
    public boolean rescheduleFromCheckoff;  // true when a float task has been checked off and rescheduled
    public boolean fromTasksDatabase;  // true when we are dealing with tasks from the Tasks Database...false from Calendar Database
    private static final long serialVersionUID = 116223198L;
}
