/*
 * Pairs an ImageIcon with an int key; clone makes a new holder that shares the same icon object,
 * because the class implements Cloneable and so super.clone does not throw.
 */
package BraviVan;

import java.io.Serializable;

import javax.swing.ImageIcon;

public class IndexedIcon
implements Serializable, Cloneable
{
    public ImageIcon icon;
    public int key;
    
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
}
