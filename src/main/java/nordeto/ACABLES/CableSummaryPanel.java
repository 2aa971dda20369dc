package nordeto.ACABLES;

import nordeto.gui.BadgeLabelRect;
import nordeto.peer.ANNEColors;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One row of the cable list in the left column of the cables window: icon, type badge, cable name,
 * a status line, and a "new" badge shown when something happened on a cable that is not open.
 * A click opens the cable on the right side.
 */
public class CableSummaryPanel extends JPanel {

	/**
	 * Rows are matched by this cable's session id (see sameCableSummary), not by panel identity.
	 */
	public final Cable cable;

	private final ANNECABLES annecable;

	/** Seconds since epoch of the last activity on this cable (set by the cable on peer arrivals). */
	public int last_sse = 0;

	private final JLabel lblName;
	private final JLabel lblStatus;
	private final BadgeLabelRect newBadge;

	public CableSummaryPanel(ANNECABLES annecable, Cable cable, int w, int h) {

		this.annecable = annecable;
		this.cable = cable;
		// Copied once here; after construction only peerAccepted moves it forward.
		this.last_sse = cable.last_sse;

		setLayout(new BorderLayout());
		setBackground(ANNEColors.COLOR_MATTE);
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ANNEColors.COLOR_BLACK));
		// Preferred, minimum and maximum are all the same size, so a layout that honours the
		// maximum cannot stretch or squeeze the row.
		Dimension d = new Dimension(w, h);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 8));
		left.setOpaque(false);
		left.add(new JLabel(annecable.iconCABLES_CS));
		left.add(BadgeLabelRect.newByCT(cable.type, 16, 2));
		add(left, BorderLayout.WEST);

		JPanel middle = new JPanel();
		middle.setOpaque(false);
		middle.setLayout(new BoxLayout(middle, BoxLayout.Y_AXIS));
		middle.setBorder(BorderFactory.createEmptyBorder(10, 4, 6, 4));

		lblName = new JLabel(getDisplayName());
		lblName.setFont(new Font("Arial", Font.BOLD, 14));
		lblName.setForeground(ANNEColors.COLOR_WHITESMOKE);
		middle.add(lblName);

		lblStatus = new JLabel(cable.getParticipantList());
		lblStatus.setFont(new Font("Arial", Font.ITALIC, 11));
		lblStatus.setForeground(ANNEColors.COLOR_LIGHT_GRAY);
		middle.add(lblStatus);
		add(middle, BorderLayout.CENTER);

		JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 14));
		right.setOpaque(false);
		newBadge = BadgeLabelRect.doRed("new", 20, 3);
		newBadge.setVisible(false);
		right.add(newBadge);
		add(right, BorderLayout.EAST);

		// a group invite that came in while the window was closed
		if (cable.bINVITED) {
			weAreInvited();
		}

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The badge is cleared before the click is handed on, so the row no longer shows
				// "new" once its cable is being opened.
				newBadge.setVisible(false);
				annecable.summaryClick_loadMsgsForCable(CableSummaryPanel.this);
			}
		});

	}

	/** DM cables carry no name of their own (joined ones have ""), so the participants stand in. */
	private String getDisplayName() {
		// A null name and an empty name both fall back to the participant list.
		if (cable.cableName != null && cable.cableName.length() > 0) {
			return cable.cableName;
		}
		return cable.getParticipantList();
	}

	public void setIsActive(Boolean active) {
		setBackground(active ? ANNEColors.COLOR_DARK_BLUE : ANNEColors.COLOR_MATTE);
		if (active) {
			newBadge.setVisible(false);
			// An invited row keeps its yellow invite text even when active; only an answered
			// invite lets the participant list come back.
			if (!cable.bINVITED) {
				lblStatus.setText(cable.getParticipantList());
				lblStatus.setForeground(ANNEColors.COLOR_LIGHT_GRAY);
			}
		}
		repaint();
	}

	/** Two summaries are the same when they show the same cable session. */
	public Boolean sameCableSummary(CableSummaryPanel cs) {
		if (cs == null) {
			return false;
		}
		// Compares the primitive values, because == on two Long objects compares references. Both
		// session ids must be non-null.
		return cable.session_id.longValue() == cs.cable.session_id.longValue();
	}

	/** Shows the "new" badge, e.g. for a DM cable that arrived while the window was open. */
	public void forceBadgeShow() {
		newBadge.setVisible(true);
		revalidate();
		repaint();
	}

	/** We were invited to this group cable: the row says so until the invite is answered. */
	public void weAreInvited() {
		lblStatus.setText("invited to this group cable - click to answer");
		lblStatus.setForeground(ANNEColors.COLOR_YELLOW);
		forceBadgeShow();
	}

	/** A peer joined the cable while another cable was open. */
	public void peerAccepted(CablePeer cpeer, int sse) {
		this.last_sse = sse;
		// The name is refreshed as well, because a cable without a name of its own shows the
		// participants, and those just changed.
		lblName.setText(getDisplayName());
		lblStatus.setText(cpeer.getBestDisplayName() + " joined");
		lblStatus.setForeground(ANNEColors.COLOR_GREEN);
		forceBadgeShow();
	}

}
