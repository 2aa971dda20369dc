package nordeto.AnnePeerStream;

import nordeto.gui.TextFileHandler_headless;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Edits one ';'-separated list setting of the annode's conf file (plain or encrypted with the
 * config password) without a window: adds or removes one value and saves the file the way it was
 * stored. Where the setting has a parallel nick list (P2P.BootstrapPeers / P2P.BootstrapNicks) the
 * nick is kept at the same position.
 */
public class ConfigFileEditor extends TextFileHandler_headless {

	private final String fullPath;
	private final String confFolder;
	private final String fileName;
	private boolean bPLAIN = true;
	private String current = null;

	public ConfigFileEditor(String confFolder, String fileName) {
		super(confFolder, fileName);
		this.confFolder = confFolder;
		this.fileName = fileName;
		this.fullPath = confFolder + "/" + fileName;
	}

	/**
	 * Must run before addValue or removeValue. Until then current is null and both return the
	 * not-loaded message.
	 */
	public void decodeAndLoadFile(String pw) throws NoSuchAlgorithmException, InvalidKeySpecException {
		makeAndSaveKey(pw);
		try {
			// The file counts as plain when its raw bytes contain "node.", and an unreadable file
			// also counts as plain. save writes the file back in that same form.
			bPLAIN = new String(Files.readAllBytes(Paths.get(fullPath)), StandardCharsets.UTF_8).contains("node.");
		} catch (IOException e) {
			bPLAIN = true;
		}
		readFile(pw);
		current = getText();
	}

	/** Adds value to the list setting key; null on success, else why not. */
	public String addValue(String value, String key, String nick) {
		if (!bVALID || current == null) return "config not loaded (wrong password?)";
		ArrayList<String> values = getList(key);
		if (values.contains(value)) return value + " is already in " + key;
		String nickKey = nickKey(key);
		ArrayList<String> nicks = nickKey == null ? null : getList(nickKey);
		String text = current;
		// Missing nicks are padded with "none set" so the new nick lands at the new value's index.
		// For example, 3 peers and 1 nick give two pads, then the new nick at index 3.
		if (nicks != null) {
			while (nicks.size() < values.size()) nicks.add("none set");
			nicks.add(nick);
			// The nick line goes into text first and the value line into that same text, so one
			// save writes both.
			text = setList(text, nickKey, nicks);
		}
		values.add(value);
		return save(setList(text, key, values));
	}

	/** Removes value from the list setting key; null on success, else why not. */
	public String removeValue(String value, String key) {
		if (!bVALID || current == null) return "config not loaded (wrong password?)";
		ArrayList<String> values = getList(key);
		int at = values.indexOf(value);
		if (at < 0) return value + " is not in " + key;
		String text = current;
		String nickKey = nickKey(key);
		if (nickKey != null) {
			ArrayList<String> nicks = getList(nickKey);
			if (at < nicks.size()) {
				nicks.remove(at);
				text = setList(text, nickKey, nicks);
			}
		}
		values.remove(at);
		return save(setList(text, key, values));
	}

	private String nickKey(String key) {
		if (!key.endsWith("Peers")) return null;
		String nickKey = key.substring(0, key.length() - "Peers".length()) + "Nicks";
		// Only a key ending in "Peers" whose "Nicks" line already exists gets a partner, e.g.
		// P2P.BootstrapPeers with P2P.BootstrapNicks.
		return findLine(current, nickKey) >= 0 ? nickKey : null;
	}

	private static int findLine(String text, String key) {
		String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].trim().startsWith(key + "=")) return i;
		}
		return -1;
	}

	private ArrayList<String> getList(String key) {
		ArrayList<String> list = new ArrayList<String>();
		String[] lines = current.split("\n", -1);
		int at = findLine(current, key);
		if (at < 0) return list;
		String val = lines[at].substring(lines[at].indexOf('=') + 1).trim();
		// Entries are trimmed and blanks dropped, e.g. "a; ;b;" gives [a, b].
		for (String s : Arrays.asList(val.split(";"))) {
			if (!s.isBlank()) list.add(s.trim());
		}
		return list;
	}

	private static String setList(String text, String key, ArrayList<String> values) {
		String line = key + "=" + (values.isEmpty() ? "" : String.join(";", values) + ";");
		String[] lines = text.split("\n", -1);
		int at = findLine(text, key);
		if (at < 0) return text + (text.endsWith("\n") ? "" : "\n") + line + "\n";
		lines[at] = line;
		return String.join("\n", lines);
	}

	private String save(String text) {
		try {
			if (bPLAIN) {
				writeDecrypted(text, confFolder, fileName);
			} else {
				encryptAndWrite(text);
			}
			// current moves on only after a successful write, so a failed save leaves the loaded
			// text unchanged.
			current = text;
		} catch (Exception e) {
			return "could not save " + fullPath + ": " + e.getMessage();
		}
		return null;
	}
}
