/*
 * Builds one Swing row for a single chain fork candidate: a label showing the common height and
 * block id, coloured by how many peers agree; a recovery-height label; an agreement percentage
 * label; a sync button; and an empty bottom strip. FlowLayout places the parts left to right, and
 * each width is a fixed fraction of the given width. Pressing sync asks the owning ChainBarManager
 * to hide every row's button. If the candidate has a peer and an SRT, it then passes both to the
 * blockchain processor's manuallySetSRT.
 */
package nordeto.AnnePeerStream;

import nordeto.ANNE;
import nordeto.peer.ANNEColors;
import nordeto.peer.ForkCandidate;
import nordeto.peer.ChainForkCandidate;
import nordeto.peer.Peer;
import nordeto.utils.NidUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class ChainBarPanel extends JPanel {
	
	ChainForkCandidate cbah = null;
    ChainBarManager ptrCB = null;
    JButton actionBtn = null;
    
    public ChainBarPanel(final ChainBarManager ptrCB, final ChainForkCandidate cbah, int width, int height) {
    	this.ptrCB = ptrCB;
    	this.cbah = cbah; 

        this.setBackground(ANNEColors.COLOR_BLACK);
        this.setSize(width, height);
        this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));      
        
        // These are widths in integer tenths, although chainHeight is also a width. For example,
        // width 1000 gives 400 for the block label, 200 for recovery height, 300 for agreement and
        // 1000-900-10 = 90 for the button, so the four cells add up to width - 10.
        final int barWidth = width * 4 / 10;  // 40% common height and block id
        final int chainHeight = width * 2 / 10;  // 20% recovery height
        final int dataWidth = width * 3 / 10;  // 30% peer agreement
        final int actionWidth = (width - (barWidth + dataWidth + chainHeight)) - 10;
        
        JLabel chainbar;
        chainbar = new JLabel();
        // Each top cell is half the panel height; the bottom strip takes the other half.
        chainbar.setSize(barWidth, height / 2);
        chainbar.setPreferredSize(new Dimension(barWidth, height / 2));
        chainbar.setMaximumSize(new Dimension(barWidth, height / 2));
        chainbar.setOpaque(true);
        chainbar.setVisible(true);
        chainbar.setText("  common h=" + cbah.getCommonHeight() + " common block id " + NidUtils.getUnsignedString(cbah.getCommonBlockId()));
        chainbar.setFont(new Font("Arial", Font.BOLD, 12));

        this.add(chainbar);
        // Hovering over the common-block label shows the candidate's peer list string.
        chainbar.setToolTipText(cbah.getPeerListString());
        
        JLabel heightbar;
        heightbar = new JLabel();
        heightbar.setSize(chainHeight, height / 2);
        heightbar.setPreferredSize(new Dimension(chainHeight, height / 2));
        heightbar.setMaximumSize(new Dimension(chainHeight, height / 2));
        heightbar.setOpaque(true);
        heightbar.setVisible(true);
        heightbar.setText("recovery height :" + this.cbah.forward_block_height);
        heightbar.setFont(new Font("Arial", Font.BOLD, 12));
        heightbar.setBackground(ANNEColors.COLOR_MATTE);
        heightbar.setForeground(ANNEColors.COLOR_WHITESMOKE);
        heightbar.setHorizontalAlignment(SwingConstants.CENTER);
        this.add(heightbar);
        
        // The agreement is an integer percentage that truncates, e.g. 800/11 gives 72; metaSum
        // must be non-zero or the division throws ArithmeticException.
        int hits = this.cbah.getTotalHits();
        int metaSum = this.cbah.metaSum;
        int agreement = hits * 100 / metaSum;
        agreement = Math.round(agreement);
            
        // Above 70 is green, 51 to 70 is yellow, and 50 or below is red, so 7 of 10 (70) is
        // yellow, not green.
        if (agreement > 70) {
            chainbar.setBackground(ANNEColors.COLOR_GREEN);
            chainbar.setForeground(ANNEColors.COLOR_MATTE);
        } else if (agreement > 50)
        {
            chainbar.setBackground(ANNEColors.COLOR_YELLOW);
            chainbar.setForeground(ANNEColors.COLOR_MATTE);
        } else {
            chainbar.setBackground(ANNEColors.COLOR_RED);
            chainbar.setForeground(ANNEColors.COLOR_WHITESMOKE);
        }
        
        JLabel data;
        data = new JLabel();
        data.setSize(dataWidth, height / 2);
        data.setPreferredSize(new Dimension(dataWidth, height / 2));
        data.setMaximumSize(new Dimension(dataWidth, height / 2));
        data.setOpaque(true);
        data.setVisible(true);
        data.setFont(new Font("Arial", Font.BOLD, 14));
        data.setHorizontalAlignment(SwingConstants.CENTER);
        data.setText(agreement + "% of peers (" + hits + " of " + metaSum + ")");      
        this.add(data);

        actionBtn = new JButton("", IconFontSwing.buildIcon(FontAwesome.CHAIN_BROKEN, 16f, ANNEColors.COLOR_YELLOW));
        actionBtn.setSize(actionWidth, height / 2);
        actionBtn.setPreferredSize(new Dimension(actionWidth, height / 2));
        actionBtn.setMaximumSize(new Dimension(actionWidth, height / 2));
        actionBtn.setOpaque(true);
        actionBtn.setVisible(true);
        actionBtn.setBackground(ANNEColors.COLOR_RED);
        actionBtn.setForeground(ANNEColors.COLOR_YELLOW);
        actionBtn.setFont(new Font("Arial", Font.BOLD, 14));
        actionBtn.setText("sync");
        // Every row's button is hidden before the peer and SRT are checked, so a press is one-shot
        // even when nothing gets triggered.
        actionBtn.addActionListener((e) -> {
        	System.out.println("to do");
        	final Peer peer = cbah.getAnyPeer();
        	this.ptrCB.turnOfAllActions();
        	if (peer != null) {
	        	final ForkCandidate srt = cbah.getSRT();
	        	if (srt != null) {
	        		System.out.println("auto trigger sync recovery.");
	        		ANNE.getBlockchainProcessor().manuallySetSRT(srt, peer);
	        	}
        	}
        });
        actionBtn.setHorizontalAlignment(SwingConstants.CENTER);  
        // When our last block's id equals the candidate's common block id, the local node already
        // sits at this fork point, so sync is disabled and the tooltip says so.
        if (ANNE.getBlockchain().getLastBlock().getId() == cbah.getCommonBlockId()) {
        	actionBtn.setEnabled(false);
        	actionBtn.setToolTipText("you are on this chain already");
        }
        
        this.add(actionBtn);
        
        // This strip comes last and is as wide as the whole panel, while the four cells above fill
        // width - 10, so FlowLayout wraps it onto a second row under them.
        JPanel bottomData;
        bottomData = new JPanel();
        bottomData.setSize(width, height / 2);
        bottomData.setPreferredSize(new Dimension(width, height / 2));
        bottomData.setMaximumSize(new Dimension(width, height / 2));
        bottomData.setOpaque(true);
        bottomData.setVisible(true);

        bottomData.setBackground(ANNEColors.COLOR_MATTE);
        bottomData.setForeground(ANNEColors.COLOR_WHITESMOKE);
        
        this.add(bottomData, BorderLayout.SOUTH);
        
    }
    
    /**
     * Hides the button rather than disabling it; the repaint asks Swing to redraw it.
     */
    public void deativateAction() {
    	this.actionBtn.setVisible(false);
    	this.actionBtn.repaint();
 
    }
	 
}
