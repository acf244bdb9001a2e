package BraviVan;

/** One memo file found in a memo folder: its file name, title and time stamp (epoch milliseconds). */
public class MemoFileInfo {
	public String memoFilename;
	public String memoTitle;
	public long memoDTS;

	/**
	 * Leaves both strings null and the time stamp 0 until the fields are set.
	 */
	public MemoFileInfo() {
	}

	public MemoFileInfo(String memoFilename, String memoTitle, long memoDTS) {
		this.memoFilename = memoFilename;
		this.memoTitle = memoTitle;
		this.memoDTS = memoDTS;
	}
}
