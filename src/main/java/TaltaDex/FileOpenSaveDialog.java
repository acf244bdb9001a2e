package TaltaDex;

import RaldeNor.PimlicalApp;

import java.awt.FileDialog;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JFrame;

/**
 * Wraps the AWT file dialog for choosing files and folders. The last folder the user visited is
 * remembered across calls in a static field.
 */
public class FileOpenSaveDialog {

    /**
     * Folder the previous dialog was left in, or null if that dialog was closed without one.
     */
    private static String lastFilePath = "";

    // Opens a File dialog for getting a file to open
    static public File getFileToOpen(String pathName, String fileExtension, String dialogTitle) {
        String stringPath = doCommonFile(pathName, fileExtension, dialogTitle, FileDialog.LOAD, true);
        if (stringPath == null) return null;
        return new File(stringPath);
    }


    // Opens a File dialog for getting a file to save
    //  Will append file extension to the filename if the extension is missing
    static public File getFileToSave(String pathName, String fileExtension) {

        String stringPath = doCommonFile(pathName, fileExtension, "Save File ", FileDialog.SAVE, true);
        if (stringPath == null) return null;
        // If the string does not include the extension passed in and its file name has no '.'s try to add it

        if (   !(stringPath.endsWith(fileExtension) || fileExtension.equals("*")) && !new File(stringPath).getName().contains(".")) {
            StringTokenizer st = new StringTokenizer(fileExtension, ";");
            if (st.countTokens() > 1)
                fileExtension = st.nextToken(";");
            if (!fileExtension.startsWith("."))
                stringPath += ".";
            stringPath += fileExtension;
        }



        return new File(stringPath);
    }

    // Opens a File dialog for getting a directory
    //  - returns the directory the dialog was left in
    static public String getFolderToOpen(String pathName, String fileExtension, String dialogTitle) {
        return doCommonFile(pathName, fileExtension, dialogTitle, FileDialog.LOAD, false);
    }



    // Helper routine for the file dialogs
    //  - build the appropriate type of dialog and open it up and return the filename chosen
    //    or null if cancelled
    static private String doCommonFile(String pathName, String fileExtension, String title, int fileMode, boolean needFilename) {

        FileDialog fd;

        JFrame mainframe = PimlicalApp.getApplication().getMainFrame();
        fd = new java.awt.FileDialog(mainframe, title, fileMode);

        // The remembered folder wins only when it contains the requested path as a substring, e.g.
        // last "/data/pim/backup/" with request "/data/pim". Otherwise the dialog opens at the
        // requested path.
        if (lastFilePath != null && lastFilePath.contains(pathName))
            fd.setDirectory(lastFilePath);
        else
            fd.setDirectory(pathName);

        // Builds the filter text: "txt" and ".txt" both become "*.txt".
        String fullExtension = "*";
        if (! fileExtension.startsWith("."))
            fullExtension += ".";
        fullExtension += fileExtension;
        fd.setFile(fullExtension);

        fd.setVisible(true);

        // Stored even on cancel, so the next dialog opens wherever this one was left.
        lastFilePath = fd.getDirectory();


        // With a file chosen, the folder and name are joined directly, relying on getDirectory
        // ending in a separator. In folder mode the folder is returned even when the user cancels.
        if (fd.getFile() == null) {
            if (needFilename)
                return null;
            else
                return lastFilePath;
        }
        else
            if (needFilename)
                return lastFilePath + fd.getFile();
            else
                return lastFilePath;
    }
}
