package nordeto.utils;

/**
 * One system announcement of ANNE: the block height it was stored at, its message and the short
 * title the desktop window lists it under (the first line, cut to 40 characters).
 */
public class Announcement {
	public int h = 0;
	public String msg = null;
	public String shortTitle = null;

	public Announcement(String msg, int h) {
		this.msg = msg;
		this.h = h;
		// The split limit of 2 keeps only the first line. An empty message gives an empty title,
		// and a null message throws.
		String first = msg.split("\n", 2)[0];
		// A cut title is at most 43 characters, counting "...".
		this.shortTitle = first.length() > 40 ? first.substring(0, 40) + "..." : first;
	}

	public int getH() {
		return h;
	}
}
