/*
 * Builds a labeled horizontal slider row for one peer. Once the user releases the knob, the value
 * is saved as a preference and pushed into that peer as its algorithm weight. The peer is looked
 * up by the id stored on the slider, and the numeric label beside the slider echoes the value live
 * while the knob is dragged.
 */
package nordeto.gui;

import nordeto.peer.ANNEColors;
import nordeto.peer.PeerImpl;
import nordeto.peer.Peer;
import nordeto.peer.Peers;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class scrollThingie extends JPanel {
	public scrollThingie(String lbl, int defaultVal, int id) {
		super(new FlowLayout(FlowLayout.LEFT));
		sliderLabel=new JLabel(lbl);
		sliderLabel.setFont(new Font("Arial", Font.BOLD, 10));
		sliderLabel.setOpaque(true);
		sliderLabel.setBackground(ANNEColors.COLOR_BLACK);
		sliderLabel.setForeground(ANNEColors.COLOR_WHITESMOKE);
		add(sliderLabel);
		// The range is fixed at 0 to 333, and defaultVal has to fall inside it, because JSlider
		// rejects an initial value outside its bounds.
		JSlider peerAlgoSlider=new JSlider(JSlider.HORIZONTAL,0,333,defaultVal);

		peerAlgoSlider.setPaintLabels(true);
		peerAlgoSlider.setPaintTicks(true);
		// The id travels on the slider as a client property, so the listener can look the peer up
		// each time the value changes.
		peerAlgoSlider.putClientProperty("UID",id);
		add(peerAlgoSlider);
		peerAlgoSlider.addChangeListener(e -> {
            JSlider source = (JSlider)e.getSource();
            // While the knob is still being dragged, only the readout changes; the preference
            // write and the peer update happen once, on release. For a release at 120, the key is
            // the peer's announced address followed by _trustalgo, and the stored value is the
            // string 120.
            if (!source.getValueIsAdjusting()) {
                int value = source.getValue();
                Peer peerX=Peers.getPeerByPeerUID((Integer) source.getClientProperty("UID"));
                System.out.println("change weight for "+peerX.getFrenly()+" to value:"+value);
                GUI_PREFS.setPref(peerX.getAnnouncedAddress()+"_trustalgo",""+value);
                // jval is assigned further down in this constructor, so this listener must not
                // fire before that point.
                jval.setText(""+value);
                jval.repaint();
                ((PeerImpl)peerX).setAlgoWeightFromSlider(value);
            } else {
                int value = source.getValue();
                jval.setText(""+value);
                jval.repaint();
            }
        });
		jval=new JLabel(defaultVal+"");
		jval.setFont(new Font("Courier", Font.BOLD, 14));
		jval.setOpaque(true);
		jval.setBackground(ANNEColors.COLOR_GREEN);
		jval.setForeground(ANNEColors.COLOR_WHITESMOKE);
		jval.setVisible(true);
		jval.setSize(70,30);
		add(jval);

	}
	public    JLabel jval=null;
	public    JLabel sliderLabel=null;
}
