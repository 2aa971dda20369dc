/*
 * Makes square JLabel badges with a coloured strip behind short text. newByCT maps a cable type to
 * a two-letter badge, and the colour factories fix the background and foreground pairs. The edge
 * and border values, kept in final fields, set both the preferred square size and the inset of the
 * painted strip.
 */
package nordeto.gui;

import nordeto.ACABLES.ANNECABLES;
import nordeto.peer.ANNEColors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class BadgeLabelRect extends JLabel {
	private final int border;
	private final int edge;

	
	/**
	 * DM gives a blue "DM", GROUP a yellow "GR", and any other type a red "??".
	 */
	public static BadgeLabelRect newByCT(ANNECABLES.CABLE_TYPE ct, int edge, int border) {
		if(ct.equals(ANNECABLES.CABLE_TYPE.DM)) {
			return BadgeLabelRect.doBlue("DM", edge, border);
		} else if (ct.equals(ANNECABLES.CABLE_TYPE.GROUP)) {
			return BadgeLabelRect.doYellow("GR", edge, border);
		} else {
			return BadgeLabelRect.doRed("??", edge, border);
		}
	}
	
	public static BadgeLabelRect doYellow(String text, int edge, int border) {
		return new BadgeLabelRect(text, ANNEColors.COLOR_YELLOW, ANNEColors.COLOR_BLACK, edge, border);
	}
	
	public static BadgeLabelRect doRed(String text, int edge, int border) {
		return new BadgeLabelRect(text, ANNEColors.COLOR_RED, ANNEColors.COLOR_WHITESMOKE, edge, border);
	}
	
	public static BadgeLabelRect doBlue(String text, int edge, int border) {
		return new BadgeLabelRect(text, ANNEColors.COLOR_BLUE, ANNEColors.COLOR_WHITESMOKE, edge, border);
	}
	
	public static BadgeLabelRect doWhite(String text, int edge, int border) {
		return new BadgeLabelRect(text, ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_BLACK, edge, border);
	}
	
	public static BadgeLabelRect doGreen(String text, int edge, int border) {
		return new BadgeLabelRect(text, ANNEColors.COLOR_GREEN, ANNEColors.COLOR_WHITESMOKE, edge, border);
	}
	
	public BadgeLabelRect(String text, Color bg, Color fg, int edgeX, int borderX) {
        super(text);
        this.border = borderX;
        this.edge = edgeX;
        setOpaque(true);
        setBackground(bg);
        setForeground(fg);
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
        setFont(new Font("Arial", Font.BOLD, 10));
        setText(text);
    }
	
	/**
	 * Numeric variant with a fixed edge of 30 and border of 5, so its preferred size is 40 by 40.
	 */
	public BadgeLabelRect(int num, Color bg, Color fg) {
        super(num+"");
        this.border = 5;
        this.edge = 30;
        setOpaque(true);
        setBackground(bg);
        setForeground(fg);
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
        setFont(new Font("Arial", Font.BOLD, 10));
        setText(num+"");
    }
	
	/**
	 * Square of the edge plus padding on both sides: edge 20 with border 3 gives 26 by 26,
	 * whatever the text length, in layouts that honour preferred size.
	 */
	@Override
    public Dimension getPreferredSize() {
        int e = edge + (border*2);
        return new Dimension(e, e);
    }

    /**
     * The strip is inset by the border on the left and top, and its height is capped at 12 pixels:
     * on a 40 by 40 badge with border 5 it is 30 wide and 12 high.
     */
    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        int width = getWidth() - (border*2);
        int height = Math.min(12, getHeight() - (border*2));
        g.fillRect(border, border, width, height);
        setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
        super.paintComponent(g);
    }
}
