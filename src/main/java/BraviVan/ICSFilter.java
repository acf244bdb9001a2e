/*
 * A Swing file-chooser filter that always accepts directories, so the user can browse into them,
 * and whose getDescription supplies the label shown in the chooser's filter list.
 */
package BraviVan;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ICSFilter
    extends FileFilter /* javax.swing.filechooser.FileFilter */
{
    @Override
    public boolean accept(File f)
    {
        if (f.isDirectory())
        {
            return true;
        }
        String fPath = f.getPath();
        if (fPath.endsWith(""))
        {
            return true;
        }
        return false;
    }

    @Override
    public String getDescription()
    {
        return ("Just *.ICS files");
    }    
}
