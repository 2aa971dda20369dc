package nordeto.utils;

import nordeto.APROVIDERS.APIProviderNDE;
import nordeto.AnnePeerStream.Neuron;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.RelonDataEntry;
import nordeto.peer.ANNEColors;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

/**
 * Small GUI helpers shared by the desktop window and its frames: the standard broadcast and
 * local-only buttons, a dimming overlay over a frame while a modal dialog is up, and elapsed-time
 * text. (Only the members the desktop window and nordeto.gui use so far; the wallet's helpers go
 * here too.)
 */
public class GuiUtils {

	/** Green button for actions that broadcast a transaction to ANNE. */
	public static JButton broadcastBtn(String text) {
		JButton btn = new JButton(text, IconFontSwing.buildIcon(FontAwesome.BULLHORN, 18f, ANNEColors.COLOR_BLACK));
		btn.setBackground(ANNEColors.COLOR_GREEN);
		btn.setForeground(ANNEColors.COLOR_BLACK);
		btn.setFont(new Font("Arial", Font.BOLD, 13));
		btn.setOpaque(true);
		return btn;
	}

	/** Button for actions that stay on this annode only (local-only data, never broadcast). */
	public static JButton localButton(String text) {
		JButton btn = new JButton(text, IconFontSwing.buildIcon(FontAwesome.HDD_O, 20f, ANNEColors.COLOR_TEIL));
		btn.setBackground(ANNEColors.COLOR_MATTE);
		btn.setForeground(ANNEColors.COLOR_TEIL);
		btn.setFont(new Font("Arial", Font.BOLD, 13));
		btn.setToolTipText("local only: stays on this annode");
		return btn;
	}

	/**
	 * Covers the frame with a translucent dark panel (its glass pane) that also swallows mouse
	 * clicks; returns it for removeBlur.
	 */
	public static JPanel addBlur(JFrame jframe) {
		if (jframe == null) return null;
		// With setOpaque(false) Swing skips the background, so this fill is what draws the dark
		// layer, at alpha 150 of 255.
		JPanel blur = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		blur.setOpaque(false);
		blur.setBackground(new Color(0, 0, 0, 150));
		// An empty listener still makes the pane take mouse clicks, so they do not reach the frame
		// below.
		blur.addMouseListener(new MouseAdapter() {});
		// Replaces the frame's glass pane; removeBlur only hides this one and does not bring back
		// the previous pane.
		jframe.setGlassPane(blur);
		blur.setVisible(true);
		jframe.repaint();
		return blur;
	}

	public static void removeBlur(JFrame jframe, JPanel blurPanel) {
		if (jframe == null || blurPanel == null) return;
		blurPanel.setVisible(false);
		jframe.repaint();
	}

	/** Elapsed seconds as short text, e.g. 75 gives "1m 15s" and 7300 gives "2h 1m". */
	public static String timeElapsed(int secs) {
		if (secs < 60) return secs + "s";
		if (secs < 3600) return (secs / 60) + "m " + (secs % 60) + "s";
		if (secs < 86400) return (secs / 3600) + "h " + (secs % 3600 / 60) + "m";
		return (secs / 86400) + "d " + (secs % 86400 / 3600) + "h";
	}

	private static JButton styledButton(String text, FontAwesome icon, Color bg, Color fg) {
		JButton btn = new JButton(text, IconFontSwing.buildIcon(icon, 18f, fg));
		btn.setBackground(bg);
		btn.setForeground(fg);
		btn.setFont(new Font("Arial", Font.BOLD, 13));
		btn.setOpaque(true);
		return btn;
	}

	/** Broadcasts what so far stands on this annode only (a local "ghost"). */
	public static JButton broadcastFromGhostBtn(String text) {
		return styledButton(text, FontAwesome.SNAPCHAT_GHOST, ANNEColors.COLOR_GREEN, ANNEColors.COLOR_BLACK);
	}

	public static JButton deleteButton(String text) {
		return styledButton(text, FontAwesome.TRASH, ANNEColors.COLOR_RED, ANNEColors.COLOR_WHITESMOKE);
	}

	public static JButton submitButton(String text) {
		return styledButton(text, FontAwesome.CHECK, ANNEColors.COLOR_YELLOW, ANNEColors.COLOR_BLACK);
	}

	/** One "key: value" line per property, HTML-escaped, for joining with BR tags. */
	public static ArrayList<String> getHTML(JsonObject jo) {
		ArrayList<String> lines = new ArrayList<>();
		if (jo == null) return lines;
		for (Map.Entry<String, JsonElement> e : jo.entrySet()) {
			JsonElement v = e.getValue();
			// Strings and numbers appear without JSON quotes; arrays and nested objects as their
			// JSON text.
			String val = (v == null || v.isJsonNull()) ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
			lines.add("<b>" + JAVAGUIUTILS.escapeHtml(e.getKey()) + "</b>: " + JAVAGUIUTILS.escapeHtml(val));
		}
		return lines;
	}

	/** The object as indented JSON, HTML-escaped, to be shown inside a pre tag. */
	public static String getPrettyHTML(JsonObject jo) {
		return JAVAGUIUTILS.escapeHtml(new GsonBuilder().setPrettyPrinting().create().toJson(jo));
	}

	/**
	 * The rows as the table shows them (sorted and filtered), each an object of column name to cell
	 * text, under "csvready" (the key the CSV export reads).
	 */
	public static JsonObject exportTableToJO(JTable table) {
		JsonArray rows = new JsonArray();
		// getRowCount and getValueAt work in view order, so rows come sorted and filtered as
		// shown. Columns with equal names overwrite each other, the last one kept.
		for (int r = 0; r < table.getRowCount(); r++) {
			JsonObject row = new JsonObject();
			for (int c = 0; c < table.getColumnCount(); c++) {
				Object v = table.getValueAt(r, c);
				row.addProperty(table.getColumnName(c), v == null ? "" : v.toString());
			}
			rows.add(row);
		}
		JsonObject jo = new JsonObject();
		jo.addProperty("rows", rows.size());
		jo.add("csvready", rows);
		return jo;
	}

	public static String getRelonTypeString(byte type) {
		switch (type) {
		case AnneConstants.TYPE_SYS: return "TYPE_SYS";
		case AnneConstants.TYPE_BE: return "TYPE_BE";
		case AnneConstants.TYPE_PARAM: return "TYPE_PARAM";
		case AnneConstants.TYPE_HAS: return "TYPE_HAS";
		case AnneConstants.TYPE_AWARENESS: return "TYPE_AWARENESS";
		case AnneConstants.TYPE_EXPERIENCE: return "TYPE_EXPERIENCE";
		case AnneConstants.TYPE_CLUMP: return "TYPE_CLUMP";
		case AnneConstants.TYPE_SYS_MSG: return "TYPE_SYS_MSG";
		case AnneConstants.TYPE_BRAIN: return "TYPE_BRAIN";
		case AnneConstants.TYPE_ROLE: return "TYPE_ROLE";
		case AnneConstants.TYPE_METAN: return "TYPE_METAN";
		case AnneConstants.TYPE_EPISODIC: return "TYPE_EPISODIC";
		case AnneConstants.TYPE_INTERNAL_PAY: return "TYPE_INTERNAL_PAY";
		case AnneConstants.TYPE_BROADCAST_PAY: return "TYPE_BROADCAST_PAY";
		// Unknown types keep their number, e.g. 99 gives "TYPE_99".
		default: return "TYPE_" + type;
		}
	}

	private static final String[] TO_TYPES = { "SEED", "ANNE", "TXID", "URL", "NUMBER", "DATE", "DATETIME",
			"STRING", "BLOB", "TIME", "BOOLEAN", "FILEHASH", "IPV4", "IPV6" };

	/** 0..13 plain, 31..43 the encrypted forms of 1..13. */
	public static String getReloNToTypestring(byte to_type) {
		if (to_type >= 0 && to_type < TO_TYPES.length) return "TO_TYPE_" + TO_TYPES[to_type];
		// Subtracting 30 maps 31 to index 1 (ANNE) and 43 to index 13 (IPV6); values outside both
		// ranges, negatives included, fall through to the number.
		if (to_type >= AnneConstants.TO_TYPE_ENCR_ANNE && to_type <= AnneConstants.TO_TYPE_ENCR_IPV6)
			return "TO_TYPE_ENCR_" + TO_TYPES[to_type - 30];
		return "TO_TYPE_" + to_type;
	}

	/**
	 * Null, empty and all-zero arrays give false.
	 */
	public static boolean hasNonZeroPubKeyBytes(byte[] bytes) {
		if (bytes == null) return false;
		for (byte b : bytes)
			if (b != 0) return true;
		return false;
	}

	/**
	 * secSinceE counts seconds from the ANNE epoch, as chain timestamps do. Within a week it reads
	 * as time ago, after that as a date.
	 */
	public static String humanReadableSinceEpoch(Integer secSinceE) {
		if (secSinceE == null) return "";
		// Both sides are in ANNE-epoch seconds; a timestamp in the future makes ago negative and
		// is shown as a date.
		long ago = (System.currentTimeMillis() - AnneConstants.EPOCH_BEGINNING) / 1000L - secSinceE;
		if (ago >= 0 && ago < 60L * 60 * 24 * 7) return timeElapsed((int) ago) + " ago";
		// Multiplying by 1000L keeps the product in long, so large second counts do not overflow
		// int. Formatted in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(AnneConstants.EPOCH_BEGINNING + secSinceE * 1000L));
	}

	public static String stripExtension(String name) {
		if (name == null) return null;
		int dot = name.lastIndexOf('.');
		// A leading dot is not an extension, so ".profile" stays whole; only the last one is cut,
		// "a.tar.gz" gives "a.tar".
		return dot <= 0 ? name : name.substring(0, dot);
	}

	/** Combo whose first entry (no nid) shows the instruction; callers treat index 0 as none. */
	public static JComboBox<Neuron> makeNDECOMBO(String instruct) {
		JComboBox<Neuron> combo = new JComboBox<>();
		// The placeholder's nid is null; it only carries the instruction text.
		combo.addItem(new Neuron(null, instruct, RelonDataEntry.DATA_SPACE.TEMP));
		return combo;
	}

	public static JComboBox<APIProviderNDE> makeAPI_NDECOMBO(String instruct) {
		JComboBox<APIProviderNDE> combo = new JComboBox<>();
		combo.addItem(new APIProviderNDE(null, instruct, RelonDataEntry.DATA_SPACE.TEMP));
		return combo;
	}

	/**
	 * Asks for a name and makes a new local-only relation neuron (ntype 2, the name also its param
	 * name); the callback gets its nid. Cancel makes nothing.
	 */
	public static void QuickNewNeuron_forRELN_GUI(JFrame parent, Consumer<Long> callback) {
		Consumer<String> onName = (name) -> {
			// Null or blank names return before anything is made, so the callback is not called.
			if (name == null || name.trim().isEmpty()) return;
			Neuron nde = Neuron.newLocalNeuron(name.trim(), (byte) 2, null, name.trim());
			callback.accept(nde.nid);
		};
		JAVAGUIUTILS.confirmWithInput_nopw(parent, "new LOCAL neuron", "name of the new relation neuron", onName);
	}
}
