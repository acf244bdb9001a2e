/*
 * A serializable width and height pair that defaults to zero, with fields visible only within the
 * package.
 */
package BraviVan;

import java.io.Serializable;

public class JDimension
implements Serializable
{
    JDimension()
    {
        width = 0; height = 0;
    }
    
    JDimension(int w, int h)
    {
        width = w; height = h;
    }
    
    int width;
    int height;
    
    private static final long serialVersionUID = 116223213L;

}
