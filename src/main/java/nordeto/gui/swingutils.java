/*
 * Collects static Swing helpers that act only on the arguments they are given and keep no state.
 * The setAllSizes overloads pin a component's minimum, maximum and preferred sizes to one
 * dimension. The other helpers join names into a readable list, remove borders, walk up the parent
 * chain to revalidate and repaint, and restyle check boxes and radio buttons with icon-font
 * glyphs.
 */
package nordeto.gui;

import nordeto.AnneWallet.NidLabel;
import nordeto.peer.ANNEColors;

import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import jiconfont.icons.google_material_design_icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

public class swingutils {

	/**
	 * Each overload taking an int pair wraps w and h in a Dimension and delegates to the Dimension
	 * form for the same component type.
	 */
	public final static void setAllSizes(JComboBox<NidLabel> jc, int w,int h)
	{
		setAllSizes(jc,new Dimension(w,h));
	}
	/**
	 * Setting all three sizes to one value leaves a size-respecting layout manager no room to grow
	 * or shrink the component.
	 */
	public final static void setAllSizes(JComboBox<NidLabel> jc, Dimension D)
	{
		jc.setMaximumSize(D);
		jc.setMinimumSize(D);
		jc.setPreferredSize(D);
	}
	public final static void setAllSizes(JEditorPane jc, Dimension D)
	{
		jc.setMaximumSize(D);
		jc.setMinimumSize(D);
		jc.setPreferredSize(D);
	}
	public final static void setAllSizes(JToolBar jt, Dimension D)
	{
		jt.setMaximumSize(D);
		jt.setMinimumSize(D);
		jt.setPreferredSize(D);
	}
	public final static void setAllSizes(JTextField tf, int w,int h)
	{
		setAllSizes(tf,new Dimension(w,h));
	}
	public final static void setAllSizes(JTextField tf, Dimension D)
	{
		tf.setMaximumSize(D);
		tf.setMinimumSize(D);
		tf.setPreferredSize(D);
	}
	public final static void setAllSizes(JFrame jf, int w,int h)
	{
		setAllSizes(jf,new Dimension(w,h));
	}
	public final static void setAllSizes(JFrame jf, Dimension D)
	{
		jf.setMaximumSize(D);
		jf.setMinimumSize(D);
		jf.setPreferredSize(D);
	}
	public final static void setAllSizes(JPanel jp, int w,int h)
	{
		setAllSizes(jp,new Dimension(w,h));
	}
	public final static void setAllSizes(JPanel jp, Dimension D)
	{
		jp.setMaximumSize(D);
		jp.setMinimumSize(D);
		jp.setPreferredSize(D);
	}
	public final static void setAllSizes(JTable jt, int w,int h)
	{
		setAllSizes(jt,new Dimension(w,h));
	}
	public final static void setAllSizes(JTable jt, Dimension D)
	{
		jt.setMaximumSize(D);
		jt.setMinimumSize(D);
		jt.setPreferredSize(D);
	}
	public final static void setAllSizes(JMenuBar jmb, int w,int h)
	{
		setAllSizes(jmb,new Dimension(w,h));
	}
	public final static void setAllSizes(JMenuBar jmb, Dimension D)
	{
		jmb.setMaximumSize(D);
		jmb.setMinimumSize(D);
		jmb.setPreferredSize(D);
	}
	public final static void setAllSizes(JButton jb, int w,int h)
	{
		setAllSizes(jb,new Dimension(w,h));
	}
	public final static void setAllSizes(JButton jb, Dimension D)
	{
		jb.setMaximumSize(D);
		jb.setMinimumSize(D);
		jb.setPreferredSize(D);

	}

	public final static void setAllSizes(JLabel jl, int w,int h)
	{
		setAllSizes(jl,new Dimension(w,h));
	}
	public final static void setAllSizes(JLabel jl, Dimension D)
	{
		jl.setMaximumSize(D);
		jl.setMinimumSize(D);
		jl.setPreferredSize(D);

	}

	public final static void setAllSizes(JScrollPane sp, int w,int h)
	{
		setAllSizes(sp,new Dimension(w,h));
	}
	public final static void setAllSizes(JScrollPane sp, Dimension D)
	{
		sp.setMaximumSize(D);
		sp.setMinimumSize(D);
		sp.setPreferredSize(D);

	}
	/**
	 * Joins names with commas and puts and before the last one, with no comma before and. For a,
	 * b, c the loop appends ", b" and then " and c", giving a, b and c. An empty list yields an
	 * empty string, and a single name is returned as is.
	 */
	public final static String listWithPrettyAnd(ArrayList<String> names)
	{
		if (names.size()==0)return "";
		if (names.size()==1)return names.get(0);
		if (names.size()==2)return names.get(0)+" and "+names.get(1);
		String final_list=names.get(0);
		for(int n=1;n<names.size();n++)
		{
			String name=names.get(n);
			// Only the final index gets and; every earlier index after the first gets a comma.
			if(n==names.size()-1)final_list+=" and "+name;
			else final_list+=", "+name;
		}

		return final_list;
	}

	public final static void removeBorder(JPanel jp)
	{
		jp.setBorder(BorderFactory.createEmptyBorder());
	}
	public final static void removeBorder(JScrollPane js)
	{
		js.setBorder(BorderFactory.createEmptyBorder());
	}
	/**
	 * Revalidates the whole chain first and then repaints it, so layout is recomputed before
	 * painting.
	 */
	public static final void RandRChaseUp(Container jp, int gens) {
		revaliateChaseUp(jp,gens);
		rePaintChaseUp(jp,gens);

	}

	/**
	 * gens counts containers including jp itself: with gens 3, it revalidates jp, its parent and
	 * its grandparent. jp is processed even when gens is zero or negative, and the walk stops
	 * early at a container with no parent.
	 */
	public final static void revaliateChaseUp(Container jp, int gens) {
		Container ptr=jp;

		// always revalidate the starting container
		ptr.revalidate();
		gens--;

		while(ptr.getParent()!=null && gens>0) {
			Container cont=ptr.getParent();
			cont.revalidate();
			ptr=cont;
			gens--;
			}
	}
	/**
	 * Same bounded walk as revaliateChaseUp, repainting each container instead of revalidating it.
	 */
	public final static void rePaintChaseUp(Container jp, int gens) {
		Container ptr=jp;

		// always repaint the starting container
		ptr.repaint();
		gens--;

		while(ptr.getParent()!=null && gens>0) {
			Container cont=ptr.getParent();
			cont.repaint();
			ptr=cont;
			gens--;
			}
	}


	/**
	 * Replaces the look-and-feel check box with black material-design outline and checked glyphs
	 * at the given pixel size. It turns off fill, focus and border painting, so only the glyph
	 * shows.
	 */
	public final static void fixCheck(JCheckBoxMenuItem check,int size) {
		check.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.CHECK_BOX_OUTLINE_BLANK, size, ANNEColors.COLOR_BLACK));
		check.setSelectedIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.CHECK_BOX, size, ANNEColors.COLOR_BLACK));
		check.setContentAreaFilled(false);
		check.setFocusPainted(false);
		check.setBorderPainted(false);
		check.repaint();
		}
	/**
	 * Radio counterpart of fixCheck, using the unchecked and checked radio glyphs.
	 */
	public final static void fixRadio(JRadioButton radio,int size) {
		radio.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.RADIO_BUTTON_UNCHECKED, size, ANNEColors.COLOR_BLACK));
		radio.setSelectedIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.RADIO_BUTTON_CHECKED, size, ANNEColors.COLOR_BLACK));
		radio.setContentAreaFilled(false);
		radio.setFocusPainted(false);
		radio.setBorderPainted(false);
		radio.repaint();

	}
	/**
	 * Same styling as the menu-item fixCheck, applied to a plain JCheckBox.
	 */
	public final static void fixCheck(JCheckBox check,int size) {
		check.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.CHECK_BOX_OUTLINE_BLANK, size, ANNEColors.COLOR_BLACK));
		check.setSelectedIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.CHECK_BOX, size, ANNEColors.COLOR_BLACK));
		check.setContentAreaFilled(false);
		check.setFocusPainted(false);
		check.setBorderPainted(false);
		check.repaint();
		}
}
