/*
 * Holds one memo as public serializable fields; placement starts at Integer.MAX_VALUE, category 0
 * is named "Unfiled", and the blob holds one zero byte.
 */
package TaltaDex;

import java.io.Serializable;

public class MemoRecord  implements Serializable {

    public int memoRecordID = 0;
    public int memoStatus = 0;
    public int memoPlacement = Integer.MAX_VALUE;
    public boolean memoPrivate = false;
    public int memoCategoryNum = 0;
    public String memoCategoryName = "Unfiled";

    public String memoNote = "";
    public String memoTitle = "";
    public byte[] memoBlob = new byte[]{0};



}
