/*
 * Builds one Swing row of three cells in a 1x3 GridLayout: a name label, a data label that starts
 * as tbd, and an EQSigJLabel. The constructors differ in how they color the two labels. The update
 * methods restyle and repaint one cell at a time, so a caller refreshes a row through updateData,
 * updateEq or updateLabel.
 */
package nordeto.AnnePeerStream;

import nordeto.gui.EQSigJLabel;
import nordeto.gui.swingutils;
import nordeto.peer.ANNEColors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

//holds pane  representing  a individual clock  property
public class ClockStatPanel extends JPanel  {

  /**
   * These stay null after the no-argument constructor, so the update methods would then throw
   * NullPointerException.
   */
  public  JLabel data;
  public  JLabel nameLabel;
  public EQSigJLabel eq;

  public ClockStatPanel( ){

  }

  /**
   * Fixed scheme: the name label gets colors but is not made opaque, so its black background is
   * not painted, while the data label is opaque gray.
   */
  public ClockStatPanel( String  name){

    this.setLayout(new GridLayout(1, 3));
    nameLabel = new JLabel(name);
    nameLabel.setVisible(true);
    nameLabel.setFont(new Font("Arial", Font.PLAIN, 11));
    nameLabel.setBackground(ANNEColors.COLOR_BLACK);
    nameLabel.setForeground(ANNEColors.COLOR_WHITESMOKE);



    data = new JLabel("tbd");
    data.setFont( new Font("Arial", Font.BOLD, 11));
    data.setVisible(true);

    // Both labels get a fixed 180x12 size through swingutils.setAllSizes.
    swingutils.setAllSizes(nameLabel, new Dimension(180, 12));
    swingutils.setAllSizes(data, new Dimension(180, 12));

    this.add(nameLabel);
    this.add(data);

    data.setBackground(ANNEColors.COLOR_GRAY);
    data.setForeground(ANNEColors.COLOR_MATTE);
    data.setOpaque(true);
    data.setVisible(true);

    eq = new EQSigJLabel("",40, 30);
    eq.setBackground(ANNEColors.COLOR_LIGHT_GRAY);
    eq.setFont( new Font("Arial", Font.PLAIN, 10));
    this.add(eq);
    eq.setOpaque(true);
    eq.setVisible(true);


  }

  /**
   * The caller colors only the name label; the data label keeps default colors and stays
   * non-opaque until updateData with colors makes it opaque.
   */
  public ClockStatPanel(String name, Color for_cname, Color back_cname){
    this.setLayout(new GridLayout(1, 3));
    nameLabel = new JLabel(name);
    nameLabel.setBackground(back_cname);
    nameLabel.setForeground(for_cname);
    nameLabel.setOpaque(true);
    nameLabel.setVisible(true);

    data = new JLabel("tbd");
    data.setVisible(true);


    this.add(nameLabel);
    this.add(data);



    data.setFont( new Font("Arial", Font.PLAIN, 11));
    nameLabel.setFont( new Font("Arial", Font.PLAIN, 11));

    swingutils.setAllSizes(nameLabel, new Dimension(180, 12));
    swingutils.setAllSizes(data, new Dimension(180, 12));


    eq = new EQSigJLabel("eq sig",40, 30);
    eq.setBackground(ANNEColors.COLOR_LIGHT_GRAY);
    eq.setFont( new Font("Arial", Font.PLAIN, 10));
    this.add(eq);
    eq.setOpaque(true);
    eq.setVisible(true);


  }

  /**
   * The caller colors both labels and both are made opaque; the eq cell starts with the text eq
   * sig on gray.
   */
  public ClockStatPanel( String name, Color for_cname, Color back_cname  , Color for_data, Color back_data){

    this.setLayout(new GridLayout(1, 3));
    nameLabel = new JLabel(name);
    nameLabel.setBackground( back_cname);
    nameLabel.setForeground(for_cname);
    nameLabel.setOpaque(true);
    nameLabel.setVisible(true);

    data = new JLabel("tbd");
    data.setBackground(back_data);
    data.setForeground(for_data);

    data.setOpaque(true);
    data.setVisible(true);


    data.setFont( new Font("Arial", Font.PLAIN, 11));
    nameLabel.setFont( new Font("Arial", Font.PLAIN, 11));


    swingutils.setAllSizes(nameLabel, new Dimension(180, 12));
    swingutils.setAllSizes(data, new Dimension(180, 12));

    this.add(nameLabel);
    this.add(data);

    eq = new EQSigJLabel("eq sig",40, 30);
    eq.setBackground( ANNEColors.COLOR_GRAY);
    eq.setForeground(ANNEColors.COLOR_BLACK);
    eq.setFont( new Font("Arial", Font.PLAIN, 10));
    this.add(eq);
    eq.setOpaque(true);
    eq.setVisible(true);



  }

  /**
   * Changes only the text; colors and opacity stay as they were set before.
   */
  public void updateEq( String str){
      eq.setText(str);
  }

  /**
   * Opacity is set so that the new background is actually painted, then the cell is repainted.
   */
  public void updateEq( String str, Color for_data, Color back_data){
    eq.setBackground(back_data);
    eq.setForeground(for_data);
    eq.setText(str);
    eq.setOpaque(true);
    eq.setVisible(true);
    eq.repaint();
  }

  public void updateData( String str){
    data.setText(str);
    data.repaint();
  }

  public void updateData( String str, Color for_data, Color back_data){
    data.setBackground(back_data);
    data.setForeground(for_data);
    data.setText(str);
    data.setOpaque(true);
    data.setVisible(true);
    data.repaint();
  }

  /**
   * Restyles the name cell the same way updateData restyles the data cell.
   */
  public void updateLabel(String str, Color for_data, Color back_data){
    nameLabel.setBackground(back_data);
    nameLabel.setForeground(for_data);
    nameLabel.setText(str);
    nameLabel.setOpaque(true);
    nameLabel.setVisible(true);
    nameLabel.repaint();
  }

}
