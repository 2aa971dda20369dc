/*
 * Builds a one-line panel with a bold name label on the left and a value label beside it, laid out
 * left to right with 10-pixel gaps. Later calls change the value text, colors or icon, or recolor
 * the name. They can also swap the value for buttons: setButton hides the value label and appends
 * a button, and setButton2 appends a second button that invokes a callback.
 */
package nordeto.AnneWallet;

import nordeto.gui.swingutils;
import nordeto.peer.ANNEColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NamedValuePanel extends JPanel
{

	public JLabel data;
	public JLabel nameLabel;
	public JButton btn;
	public JButton btn2;

	public NamedValuePanel(String name)
	{
		super();

		this.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));

		JPanel silly = new JPanel(new BorderLayout());

		nameLabel = new JLabel(name);
		nameLabel.setVisible(true);
		nameLabel.setFont(new Font("Arial", Font.BOLD, 16));
		nameLabel.setBackground(ANNEColors.COLOR_BLACK);
		nameLabel.setForeground(ANNEColors.COLOR_WHITESMOKE);
		swingutils.setAllSizes(nameLabel, new Dimension(300, 30));
		silly.add(nameLabel, BorderLayout.NORTH);

		data = new JLabel("");
		data.setFont(new Font("Arial", Font.BOLD, 16));
		data.setVisible(true);
		this.add(nameLabel);
		this.add(data);

		data.setBackground(ANNEColors.COLOR_GRAY);
		data.setForeground(ANNEColors.COLOR_MATTE);
		data.setOpaque(true);
		data.setVisible(true);
	}

	public void removeData()
	{
		// After removal the data label is still updated by updateData calls but no longer shown;
		// revalidate and repaint make the layout drop it at once.
		this.remove(data);

		this.revalidate();
		this.repaint();
	}

	/**
	 * Each call creates and appends a new button and points btn at it, so calling twice leaves two
	 * buttons in the panel; the value label is only hidden, and updateData with colors shows it
	 * again.
	 */
	public void setButton(String text)
	{
		btn = new JButton(text);
		btn.setBackground(ANNEColors.COLOR_GREEN);
		btn.setForeground(ANNEColors.COLOR_BLACK);
		data.setVisible(false);

		data.repaint();
		this.add(btn);

		this.revalidate();
		this.repaint();

	}

	/**
	 * The callback always receives the fixed string "doit" when the button is pressed.
	 */
	public void setButton2(String text, Consumer<String> callback)
	{
		btn2 = new JButton(text);
		btn2.setBackground(ANNEColors.COLOR_RED);
		btn2.setForeground(ANNEColors.COLOR_WHITESMOKE);

		btn2.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				callback.accept("doit");
			}
		});

		add(btn2);
		this.revalidate();
		this.repaint();
	}

	public void setButton(String text, Color fg, Color bg)
	{
		btn = new JButton(text);
		btn.setForeground(fg);
		btn.setBackground(bg);
		data.setVisible(false);
		data.repaint();

		add(btn);

		this.revalidate();
		this.repaint();
	}

	/**
	 * Requires an earlier setButton call; before that btn is null.
	 */
	public void setButtonIco(Icon ico)
	{
		btn.setIcon(ico);
	}

	/**
	 * Changes only the text, so a value label hidden by setButton stays hidden.
	 */
	public void updateData(String text)
	{
		data.setText(text);

		data.repaint();
	}

	public void updateData(String text, Color foreground, Color background)
	{
		data.setBackground(background);
		data.setForeground(foreground);
		data.setText(text);

		data.setOpaque(true);
		data.setVisible(true);
		data.repaint();
	}

	public void updateLabel(String text, Color foreground, Color background)
	{
		nameLabel.setBackground(background);
		nameLabel.setForeground(foreground);
		nameLabel.setText(text);

		nameLabel.setOpaque(true);
		nameLabel.setVisible(true);
		nameLabel.repaint();
	}

	public void updateData(ImageIcon imgIco)
	{
		data.setIcon(imgIco);
		data.repaint();

	}
}
