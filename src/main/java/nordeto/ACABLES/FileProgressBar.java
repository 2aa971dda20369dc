package nordeto.ACABLES;

import nordeto.peer.ANNEColors;
import nordeto.utils.NidUtils;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Progress of one file download, keyed by the file's nid, shown under a cable's input field
 * while the file arrives.
 */
public class FileProgressBar extends JPanel {

	private final JProgressBar bar;

	public FileProgressBar(Long fileNid) {

		setLayout(new BorderLayout(6, 0));
		setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));

		// A null nid is shown as "file"; any other nid is shown in its unsigned string form.
		JLabel lbl = new JLabel(fileNid == null ? "file" : NidUtils.getUnsignedString(fileNid));
		lbl.setFont(new Font("Arial", Font.PLAIN, 11));
		add(lbl, BorderLayout.WEST);

		bar = new JProgressBar(0, 100);
		bar.setStringPainted(true);
		bar.setForeground(ANNEColors.COLOR_GREEN);
		add(bar, BorderLayout.CENTER);

	}

	/** Percent done, 0 to 100; progress events come from the download threads. */
	public void updateProgress(int percent) {

		// Clamped to the bar's range, so 130 shows as 100 and -5 as 0.
		int p = Math.max(0, Math.min(100, percent));

		// Only the event thread touches the bar; p is a local copy, so the lambda may capture it.
		SwingUtilities.invokeLater(() -> bar.setValue(p));

	}

}
