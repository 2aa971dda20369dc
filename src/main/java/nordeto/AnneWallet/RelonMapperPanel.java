/*
 * Builds one row for mapping a key, shown with a sample value, onto a relon. The first combo box
 * chooses the RELN neuron by picking a local or ANNE neuron or by creating a new one, and the
 * second chooses the target kind. Each choice stores its result in a public field and calls
 * validateMapper, which hands key, reln, type and target to the owning NeuronMakerFrame once
 * enough is set. The two boxes may be used in either order.
 */
package nordeto.AnneWallet;

import nordeto.gui.NeuronQuickPicker;
import nordeto.gui.RelonDataEntry;
import nordeto.utils.CDEBUG;
import nordeto.utils.GuiUtils;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class RelonMapperPanel extends JPanel
{

	public NeuronMakerFrame nm = null;
	public int w = 400;

	/**
	 * These stay null until chosen; validateMapper reads all three.
	 */
	public Long RELN_NID_MAP = null;
	public Byte TO_TYPE_MAP = null;
	public Long TO_A_MAP = null;

	public JComboBox<String> optionComboBox = null;

	/**
	 * Passed back to mapperDone to identify which key this row maps.
	 */
	public String key = null;

	public RelonMapperPanel(NeuronMakerFrame neuronMaker, int width, String key, String theirVal)
	{
		this.nm = neuronMaker;
		this.w = width;
		this.key = key;

		this.setLayout(new FlowLayout(FlowLayout.LEFT));

		JLabel keyLBL = new JLabel(key);
		keyLBL.setFont(new Font("Arial", Font.BOLD, 12));
		this.add(keyLBL);

		JLabel theirValLBL = new JLabel("ie. " + theirVal);
		theirValLBL.setFont(new Font("Arial", Font.ITALIC, 11));
		this.add(theirValLBL);

		String[] options = new String[]
		{
			"what RELN neuron does this use?"
			, "map to an existing LOCAL"
			, "map to an existing ANNE"
			, "new LOCAL"
		};
		optionComboBox = new JComboBox<String>(options);
		this.add(optionComboBox);
		optionComboBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				final int index = optionComboBox.getSelectedIndex();
				// Picking the prompt entry does nothing and keeps any earlier choice.
				if (index == 0)
				{
					return;
				}
				else if (index == 1)
				{
					// existing local
					Consumer<Long> callback6 = (newNID) -> 
					{
						// All three reln options end the same way: store the id and revalidate, so
						// picking again replaces the earlier reln.
						RELN_NID_MAP = newNID;

						validateMapper();
					};

					new NeuronQuickPicker(RelonDataEntry.DATA_SPACE.LOCAL_ONLY, neuronMaker.getUser(), callback6);
					
				}
				else if (index == 2)
				{
					// existing anne
					Consumer<Long> callback5 = (newNID) -> 
					{
						RELN_NID_MAP = newNID;
						validateMapper();
					};

					new NeuronQuickPicker(RelonDataEntry.DATA_SPACE.ANNE, neuronMaker.getUser(), callback5);
				}
				else if (index == 3)
				{
					Consumer<Long> callback4 = (newNID) -> 
					{
						RELN_NID_MAP = newNID;
						validateMapper();
					};

					GuiUtils.QuickNewNeuron_forRELN_GUI(nm, callback4);
				}
			}
		});

		String[] options2 = new String[]
		{
			"MAPS TO A VALUE THAT IS"
			, "another neuron local"
			, "another neuron ANNE"
			, "a string"
			, "a number"
			, "a boolean"
		};
		JComboBox<String> optionComboBox2 = new JComboBox<String>(options2);
		this.add(optionComboBox2);
		optionComboBox2.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				final int index = optionComboBox2.getSelectedIndex();
				if (index == 0)
				{
					return;
				}
				else if (index == 1)
				{
					// Setting the neuron type before the picker runs makes validateMapper wait
					// until the picked id arrives in TO_A_MAP; the picker is opened through
					// invokeLater, after the current event finishes.
					TO_TYPE_MAP = (byte) 1;

					SwingUtilities.invokeLater(() -> 
					{
						Consumer<Long> callback = (existingNID) -> 
						{
							TO_A_MAP = existingNID;
							validateMapper();
						};

						new NeuronQuickPicker(RelonDataEntry.DATA_SPACE.LOCAL_ONLY, neuronMaker.getUser(), callback);
					});

				}
				else if (index == 2)
				{
					TO_TYPE_MAP = (byte) 1;

					SwingUtilities.invokeLater(() -> 
					{
						Consumer<Long> callback = (existingNID) -> 
						{
							TO_A_MAP = existingNID;
							validateMapper();
						};

						new NeuronQuickPicker(RelonDataEntry.DATA_SPACE.ANNE, neuronMaker.getUser(), callback);
					});

				}
				else if (index == 3)
				{
					// The string, number and boolean choices set codes 7, 4 and 10 and need no
					// target id; TO_A_MAP is not cleared, so an id picked earlier is still passed
					// on.
					TO_TYPE_MAP = (byte) 7;
					validateMapper();
				}
				else if (index == 4)
				{
					TO_TYPE_MAP = (byte) 4;
					validateMapper();
				}
				else if (index == 5)
				{
					TO_TYPE_MAP = (byte) 10;
					validateMapper();
				}
			}
		});
	}

	/**
	 * Returns silently until a reln and a type are set and, for type 1, a target id. Once valid it
	 * calls mapperDone again on each later choice, so the frame may receive several results for
	 * one key.
	 */
	public void validateMapper()
	{
		CDEBUG.printf(CDEBUG.CYAN, "evaluate mapper");


		if (this.RELN_NID_MAP == null)
		{
			return;
		}
		else if (this.TO_TYPE_MAP == null)
		{
			return;
		}
		else if (TO_TYPE_MAP.byteValue() == 1 && this.TO_A_MAP == null)
		{
			return;
		}
		else
		{
			CDEBUG.printf(CDEBUG.GREEN, "MAPPER VALID");
			nm.mapperDone(this.key, this.RELN_NID_MAP, this.TO_TYPE_MAP, this.TO_A_MAP);

		}
	}
}
