package nordeto.ACABLES;

/**
 * A short notice from a node (its nid and public key) with the chain height at which it came in.
 */
public class ShoulderTap {

	/**
	 * All fields are set once, in the constructor.
	 */
	public final Long nid;

	/**
	 * The array is kept as passed in, so the caller's array and this one are the same object.
	 */
	public final byte[] pubKey;

	public final String msg;

	public final int height;

	public ShoulderTap(Long nid, byte[] pubKey, String msg, int height) {

		this.nid = nid;
		this.pubKey = pubKey;
		this.msg = msg;
		this.height = height;

	}

}
