package nordeto.utils;

import javax.swing.text.JTextComponent;

/**
 * Text pane helpers for the cable windows.
 */
public class TextUtils {

	/** Moves the caret after the last character, so the next caret insert (e.g. an icon) lands at the end. */
	public static void placeCursorAtEnd(JTextComponent pane) {
		// The document length is one past the last character and is a valid caret position.
		pane.setCaretPosition(pane.getDocument().getLength());
	}

}
