/*
 * Builds one wizard step as a panel with a prompt showing the question and its property key, a
 * text field, back/other/next buttons and a red error row that starts hidden. The builder wires
 * steps together through setNext, setValidate, setOnLoad and setAltOption, then calls ready before
 * showing a step so button visibility matches those links. A next click stores the trimmed text as
 * the answer and then either runs the validator, which must advance by itself, or asks the builder
 * to go to cg_next. getAnswer returns that stored answer, while getValue reads the live field.
 */
package nordeto.gui;

import nordeto.peer.ANNEColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class config_question extends JPanel {

	public String questionText = null;

	/**
	 * Property key written before '=' in the output line and shown in brackets after the prompt.
	 */
	public String prop = null;


	/**
	 * Set by setDefaultValue, setValueString and the next button; typing alone does not change it.
	 */
	private String userAnswer=null;

	public String getAnswer() {
		return userAnswer;
	}

	public String altBtnText = null;

	/**
	 * Each non-null comment is written as a "## " line above this property.
	 */
	public String comment = null;
	public String comment2 = null;
	public String comment3 = null;

	// other button callback
	public Consumer<config_question> alt_callback = null;

	/**
	 * When set, replaces the next button's default advance; unless it calls the builder to move
	 * on, the step stays shown.
	 */
	public Consumer<config_question> validate_callback = null;

	// runs before the question is displayed
	public Consumer<config_question> onLoadCallback = null;

	public JPanel topJpanel=null;

	public JButton nextBtn=null;
	/**
	 * When null, ready labels the next button SAVE, and clicking it makes the builder write the
	 * file.
	 */
	public config_question cg_next = null;

	public JButton backBtn=null;
	/**
	 * Assigned by the builder the first time this step is reached; setPrev also reveals the back
	 * button.
	 */
	public config_question cg_prev = null;

	public JButton otherBtn=null;

	public config_builder cg_builder=null;

	public JTextField dataEntry=null;

	/**
	 * When true, the field is emptied the first time it gains focus.
	 */
	public Boolean bWIPEONFOCUS = false;
	public String defaultValue=null;

	private JLabel errorLbl=null;
	
	private JPanel errorPanel=null;
	// set the entered value and the stored answer
	public void setValueString(String valuestr) {
		System.out.println("setting value of prop:"+prop);
		// Updates field and answer together, so a value set by code is both shown and kept even if
		// this step's next button is never clicked.
		this.dataEntry.setText(valuestr);
		this.userAnswer = valuestr;
	}

	// show some red error text under the question prompt
	public void setErrorDisplay(String err) {
		this.errorLbl.setText(err);
		this.errorLbl.setVisible(true);
		this.errorPanel.setVisible(true);
		errorPanel.repaint();
		errorLbl.repaint();
	}

	/**
	 * Reads what the field shows now, trimmed, independent of the stored answer.
	 */
	public String getValue() {
		// get the actual output
		return String.valueOf(dataEntry.getText().trim());
	}

	public config_question(config_builder cg_builder, String question, String prop) {
		super();
		this.cg_builder=cg_builder;
		this.questionText=question;
		this.prop=prop;
		setSize(600,200);
		setPreferredSize(new Dimension(600,200));
		setMaximumSize(new Dimension(600,200));
		setOpaque(true);
		setBackground(Color.BLACK);

		// No layout is set, so JPanel's default FlowLayout places the rows in add order and
		// ignores the BorderLayout constraints passed to add.
		topJpanel = new JPanel();
		topJpanel.setSize(600,30);
		topJpanel.setOpaque(true);
		topJpanel.setBackground(ANNEColors.COLOR_GREEN);
		add(topJpanel,BorderLayout.PAGE_START);

		var promptPane = new JTextPane();
		promptPane.setText(this.questionText+" ("+this.prop+")");
		promptPane.setEditable(false);
		promptPane.setOpaque(true);
		promptPane.setSize(600,30);
		promptPane.setPreferredSize(new Dimension(600,30));
		promptPane.setFont(new Font("Arial", Font.BOLD, 17));
		topJpanel.add(promptPane);


		var row2Panel = new JPanel();
		row2Panel.setBackground(ANNEColors.COLOR_GREEN);
		add(row2Panel,BorderLayout.CENTER);


		dataEntry = new JTextField();
		dataEntry.setSize(600,30);
		dataEntry.setPreferredSize(new Dimension(600,30));
		dataEntry.setFont(new Font("Arial", Font.PLAIN, 17));
		dataEntry.setOpaque(true);
		dataEntry.setBackground(Color.WHITE);
		dataEntry.setForeground(Color.BLACK);
		row2Panel.add(dataEntry);

		JPanel btnRow = new JPanel();
		btnRow.setLayout(new BorderLayout());
		btnRow.setBackground(ANNEColors.COLOR_BLACK);
		btnRow.setPreferredSize(new Dimension(600,30));
		btnRow.setMaximumSize(new Dimension(600,30));
		btnRow.setSize(new Dimension(600,30));
		btnRow.setOpaque(true);
		btnRow.setVisible(true);

		backBtn = new JButton("back",IconFontSwing.buildIcon(FontAwesome.BACKWARD, 20,ANNEColors.COLOR_YELLOW));
		otherBtn = new JButton("other");
		nextBtn = new JButton("next",IconFontSwing.buildIcon(FontAwesome.FORWARD, 20,ANNEColors.COLOR_WHITESMOKE));
		btnRow.add(backBtn,BorderLayout.WEST);
		btnRow.add(otherBtn,BorderLayout.CENTER);
		btnRow.add(nextBtn,BorderLayout.EAST);

		backBtn.setBackground(ANNEColors.COLOR_MATTE);
		backBtn.setForeground(ANNEColors.COLOR_WHITESMOKE);
		backBtn.setOpaque(true);
		// Back and other stay hidden until setPrev, setAltOption or ready shows them.
		backBtn.setVisible(false);
		backBtn.setPreferredSize(new Dimension(200,30));
		backBtn.setMaximumSize(new Dimension(200,30));
		backBtn.setSize(new Dimension(200,30));

		backBtn.addActionListener(e -> {
			this.cg_builder.doPrev(this,cg_prev);
		});



		otherBtn.setBackground(ANNEColors.COLOR_BLACK);
		otherBtn.setForeground(ANNEColors.COLOR_YELLOW);
		otherBtn.setOpaque(true);
		otherBtn.setVisible(false);
		otherBtn.setPreferredSize(new Dimension(110,30));
		otherBtn.setMaximumSize(new Dimension(110,30));
		otherBtn.setSize(new Dimension(110,30));

		nextBtn.setVisible(true);
		nextBtn.setBackground(ANNEColors.COLOR_MATTE);
		nextBtn.setForeground(ANNEColors.COLOR_BLUE);
		nextBtn.setOpaque(true);
		// This later false wins, so the button appears only once ready runs.
		nextBtn.setVisible(false);
		nextBtn.setSize(new Dimension(220,30));
		nextBtn.setPreferredSize(new Dimension(220,30));
		nextBtn.setMaximumSize(new Dimension(220,30));
		nextBtn.addActionListener(e -> {
			// Stored before validation so a validator reading getAnswer sees the trimmed text.
			userAnswer = dataEntry.getText().trim();
			if(validate_callback != null) {
				validate_callback.accept(this);
			} else {
				this.cg_builder.doNext(this,cg_next);
			}

		});	
		add(btnRow,BorderLayout.CENTER);

		/* Error row */
		errorPanel = new JPanel();
		errorPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		errorPanel.setSize(600,30);
		errorPanel.setPreferredSize(new Dimension(600,30));
		errorPanel.setMaximumSize(new Dimension(600,30));
		errorPanel.setOpaque(true);
		errorPanel.setBackground(Color.RED);
		errorPanel.setForeground(Color.WHITE);
		errorPanel.setVisible(false);
		errorPanel.setFont(new Font("Arial", Font.PLAIN, 17));
		errorPanel.setOpaque(true);

		add(errorPanel);


		errorLbl = new JLabel();
		errorLbl.setBackground(Color.RED);
		errorLbl.setForeground(Color.WHITE);
		errorLbl.setOpaque(true);
		errorLbl.setFont(new Font("Arial", Font.PLAIN, 17));
		errorPanel.add(errorLbl);
		add(errorPanel,BorderLayout.PAGE_END);
	}
	
	
	public void reInit() {
		
	}


	/**
	 * Shared by every focus listener of this step, so the wipe happens at most once.
	 */
	private Boolean isFirstFocus=true;

	/**
	 * With the flag true a listener is added that empties only the field on first focus, so the
	 * answer keeps the default until next is clicked; each such call adds another listener.
	 */
	public void setDefaultValue(String defaultValue,Boolean bWIPONFOCUS) {
		bWIPEONFOCUS = (bWIPONFOCUS);
		this.defaultValue=defaultValue;
		dataEntry.setText(this.defaultValue);
		this.userAnswer = defaultValue;
		dataEntry.repaint();

		if(bWIPEONFOCUS) {
			dataEntry.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					if(isFirstFocus) {
						// Clear the text on the first focus
						dataEntry.setText("");
						isFirstFocus = false;
					}
				}


				@Override
				public void focusLost(FocusEvent e) {
					// No action needed here
				}
			});
		}

	}



	// an optional callback that runs before displaying the form
	// can be used for dynamic fields
	public void setOnLoad(Consumer<config_question> onloadCallback) {
		// Run by the builder's doNext each time this step is about to show, before ready.
		this.onLoadCallback=onloadCallback;
	}

	/**
	 * Each call adds another action listener; all of them call the callback stored last.
	 */
	public void setAltOption(String altBtnText, Consumer<config_question> callback ) {
		otherBtn.setText(altBtnText);
		alt_callback=callback;
		otherBtn.setVisible(true);
		otherBtn.addActionListener(e -> {
			alt_callback.accept(this);
		});
		this.repaint();
	}

	public void setValidate(Consumer<config_question> validate_callback) {
		this.validate_callback=validate_callback;
	}


	public void setNext(config_question cg_next) {
		this.cg_next = cg_next;
		this.repaint();
	}

	public void setPrev(config_question cg_prev) {
		this.cg_prev = cg_prev;
		backBtn.setVisible(true);
		this.repaint();
	}

	/**
	 * Called by the builder before showing the step; the next button is always shown, labelled
	 * SAVE when there is no cg_next.
	 */
	public void ready() {
		if(cg_prev!=null) backBtn.setVisible(true);
		if(cg_next!=null)
			nextBtn.setVisible(true);
		else {
			nextBtn.setVisible(true);
			nextBtn.setText("SAVE");
		}
		if(alt_callback!=null) otherBtn.setVisible(true);
		this.repaint();
	}

}
