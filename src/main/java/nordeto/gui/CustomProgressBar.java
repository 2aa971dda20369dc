package nordeto.gui;

import com.formdev.flatlaf.ui.FlatProgressBarUI;

import java.awt.Color;

import javax.swing.JProgressBar;

/**
 * Progress bar in a given bar colour whose painted string keeps one text colour over both the
 * filled and the empty part, so the percent stays readable whatever the bar and background colours
 * are set to later.
 */
public class CustomProgressBar extends JProgressBar {

	private Color textColor = null;

	public CustomProgressBar(Color barColor, Color textColor) {
		super(0, 100);
		this.textColor = textColor;
		setForeground(barColor);
		// The super constructor's updateUI ran while textColor was null. This call installs the
		// custom UI.
		updateUI();
	}

	@Override
	public void updateUI() {
		// The super constructor calls this before textColor is set; the look and feel's own UI is
		// kept until then.
		if (textColor == null) {
			super.updateUI();
			return;
		}
		setUI(new FlatProgressBarUI() {
			@Override
			protected Color getSelectionForeground() {
				// Text colour over the filled part of the bar.
				return textColor;
			}

			@Override
			protected Color getSelectionBackground() {
				// Text colour over the empty part, the same as over the fill.
				return textColor;
			}
		});
	}
}
