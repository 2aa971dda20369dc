package nordeto.debug;

/**
 * Marks a headless debug run. A debug harness makes the one instance before it starts the node's
 * parts; while there is none, getInstance returns null and the node loads peers and cables as
 * usual.
 */
public class DOING_A_DEBUG {

	private static DOING_A_DEBUG instance = null;

	public DOING_A_DEBUG() {
		// Each construction replaces the static instance, so getInstance returns the last one
		// made.
		instance = this;
	}

	public static DOING_A_DEBUG getInstance() {
		return instance;
	}
}
