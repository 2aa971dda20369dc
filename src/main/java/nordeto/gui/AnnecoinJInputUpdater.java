/*
 * Validates and normalises an amount typed into a Swing text field, counted in annies (hundredths
 * of a unit, 100 per anne). A DocumentFilter vets each inserted or replacing string. A
 * DocumentListener then reads the whole text after every edit, converts it with parseInput, clamps
 * it to the maximum and checks the minimum. It recolours the field and reports validity through
 * the callback. The programmaticChange flag is shared by all three: parseInput sets it when the
 * text should be rewritten in canonical form, and the event-thread updates hold it true around
 * their own setText so the listener skips those edits.
 */
package nordeto.gui;

import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class AnnecoinJInputUpdater {
	
	private JTextField textField;
	
	private List<DocumentListener> listeners;
	
	private Boolean programmaticChange = false;
	/**
	 * Long.MAX_VALUE means no clamping happens until updateMaxAnnies is called.
	 */
	private Long maxvalueannies = Long.MAX_VALUE;
	/**
	 * Values below this, including the 0 that an empty field parses to, turn the field red and
	 * make the callback receive false.
	 */
	private Long minvalueannies = 100L; // 1 anne
	
	/**
	 * Receives true only when an edit parses to a non-zero value within the minimum and maximum,
	 * and false otherwise; for a zero value with a minimum of zero or less it is not called at
	 * all.
	 */
	private Consumer<Boolean> callback;
	
	/**
	 * The field's document must be an AbstractDocument, because the filter is installed through a
	 * cast that otherwise throws ClassCastException.
	 */
	public AnnecoinJInputUpdater(JTextField textField, Consumer<Boolean> callback) {
		this.textField = textField;
		this.callback = callback;
		this.listeners = new ArrayList<>();
		
		((AbstractDocument) this.textField.getDocument()).setDocumentFilter(new NumericAnniesFilter());
		this.addDocumentListener(new MyDocumentListener());
	}
	
	public void resetTextField() {
	    // Runs on the event thread and raises the flag around setText, so clearing the field fires
	    // no validation and no callback.
	    SwingUtilities.invokeLater(() -> {
	        programmaticChange = true;
	        textField.setText("");
	        programmaticChange = false;
	    });
	}
	
	/**
	 * Takes effect at the next edit; the text already in the field is not re-validated.
	 */
	public void updateMinAnnies(Long minvalueannies) {
		this.minvalueannies = minvalueannies;
	}
	public void updateMaxAnnies(Long maxvalueannies) {
		this.maxvalueannies = maxvalueannies;
	}
	
	// ****************
	// ** PUBLIC
	// ****************
	public void addDocumentListener(DocumentListener listener) {
        listeners.add(listener);
        textField.getDocument().addDocumentListener(listener);
    }

	
	// ****************
	// ** PRIVATE
	// ****************
	private class MyDocumentListener implements DocumentListener {

        public void insertUpdate(DocumentEvent e) {
        	
        	if(programmaticChange == true) {
        		return;
        	}
        	
            handleInputChange();
        }

        public void removeUpdate(DocumentEvent e) {
        	if(programmaticChange == true) {
        		return;
        	}
        	
        	 handleInputChange();
        }

        public void changedUpdate(DocumentEvent e) {
        	if(programmaticChange == true) {
        		return;
        	}
        	
            handleInputChange();
        }

        /**
         * Reads the full text after each edit. The partial entries ".", "0." and "0.0" are taken
         * as 0 without parsing. Any other text goes to parseInput. A NumberFormatException reports
         * false and stops, as for a lone "k", which leaves an empty string for Double.parseDouble.
         */
        private void handleInputChange() {
        	
            String input = textField.getText();
            
            Long value_annies = 0L;
            // Remembers a trailing point so the clamped text can keep it while the user is still
            // typing the fraction.
            String trailingDot = "";
            
            if(input.length() == 1 && input.equals(".")) {
            	value_annies = 0L;
            } else if (input.length() == 2 && input.equals("0.")) {
            	value_annies = 0L;
            } else if (input.length() == 3 && input.equals("0.0")) {
            	value_annies = 0L;
            } 
            else {
            	// a normal value
            	if (input.endsWith(".")) { trailingDot = "."; }
            	try {
            		value_annies = parseInput(input);
            	} catch (NumberFormatException ex) {
            		programmaticChange = false;
            		callback.accept(false);
            		return;
            	}
            }
            
            String futd = trailingDot;
            // The text is replaced by the whole-unit maximum, truncated by long division: a
            // maximum of 12345 annies shows "123", plus any trailing point.
            if(value_annies>maxvalueannies) {
            	// we have a number higher than user's total balance
            	CDEBUG.printf(CDEBUG.RED, "This is higher than max balance");
            	
            	SwingUtilities.invokeLater(() -> {
            		programmaticChange = true;
            		textField.setText(maxvalueannies/100 + ""+futd);
                    textField.setBorder(BorderFactory.createLineBorder(ANNEColors.COLOR_RED, 2));
                    textField.setBackground(ANNEColors.COLOR_LIGHT_PINK);
                    textField.setToolTipText("maximum amount available is " + (maxvalueannies/100));  
                    textField.repaint();
                    programmaticChange = false;
                });
            	
            	callback.accept(false);
            	return;
            }
            
            // Below the minimum the typed text is left as it is and only the field is marked red.
            if(value_annies<minvalueannies) {
            	// this is lower than min, we cannot process this number
            	CDEBUG.printf(CDEBUG.RED, "This is lower than the min " + (minvalueannies/100) + " required");
            	SwingUtilities.invokeLater(() -> {
                    textField.setBorder(BorderFactory.createLineBorder(ANNEColors.COLOR_RED, 2));
                    textField.setBackground(ANNEColors.COLOR_LIGHT_PINK);
                    textField.setToolTipText("this is lower than the minimum " + (minvalueannies/100));
                    textField.repaint();
                });
            	programmaticChange = false;
            	callback.accept(false);
            	return;
            }
            
            // Reached only when the minimum is zero or less, because otherwise a value of 0 fails
            // the check above.
            if(value_annies==0) {
            	return;
            }
            
    		// Canonical text in whole units, built from a double: "2k" parses to 200000 annies and
    		// becomes "2000.0", and "1.5" becomes "1.5".
    		final String longnumber;
    		if(trailingDot.equals(".")) {
    			longnumber = ((double)value_annies/100) + ".";
    		} else if (!input.contains(".")) {
    			longnumber = ((double)value_annies/100) + "";
    		} else {
    			longnumber = ((double)value_annies/100) + "";
    		}
    		             
    		SwingUtilities.invokeLater(() -> {
    			// The text is rewritten only when parseInput raised the flag, which happens for
    			// suffix and decimal input; plain digits such as "7" stay as typed while the field
    			// still turns green.
    			if(programmaticChange == true)
    				textField.setText(longnumber + "");
    			
                textField.setBorder(BorderFactory.createLineBorder(ANNEColors.COLOR_GREEN, 2));
                textField.setBackground(ANNEColors.COLOR_LIGHT_GRAY);
                textField.setToolTipText("valid value");  
                textField.repaint();
                programmaticChange = false;
            });
            
            callback.accept(true);
    		
        }
    }
	
	/**
	 * Returns annies and sets programmaticChange when the text should be rewritten. Empty text
	 * gives 0. A b, m or k suffix in either case scales by a billion, a million or a thousand:
	 * "1.5k" gives 1500, then 150000 annies, after the double is truncated by the cast. Plain
	 * digits are multiplied by 100, so "7" gives 700, and a NumberFormatException from
	 * Long.parseLong propagates to the caller.
	 */
	private Long parseInput(String input) {
		programmaticChange = false;
        if (input.length() == 0) {
            return 0L;
        }

        if (input.toLowerCase().endsWith("b")) {
            programmaticChange = true;
            return (long) (Double.parseDouble(input.substring(0, input.length() - 1)) * 1_000_000_000)*100;
        } else if (input.toLowerCase().endsWith("m")) {
            programmaticChange = true;
            return (long) (Double.parseDouble(input.substring(0, input.length() - 1)) * 1_000_000)*100;
        } else if (input.toLowerCase().endsWith("k")) {
            programmaticChange = true;
            return (long) (Double.parseDouble(input.substring(0, input.length() - 1)) * 1000)*100;
        } else if (input.indexOf(".")!=-1) {
        	
        	if(input.length() == 1) {
        		input = "0" + input;
        		return 0L;
        	}
        	
        	// Decimals are cut, not rounded, to two places: "1.239" becomes 1.23, which is 123
        	// annies.
        	BigDecimal decimalValue = new BigDecimal(input);

            // Only zeros after the point, as in "3.00": scale 1 gives 3.0, which is still 300
            // annies.
            if(input.matches("\\d+\\.0+$")) { // only zeros after the decimal point
                decimalValue = decimalValue.setScale(1, RoundingMode.DOWN);
            } else { 
                decimalValue = decimalValue.setScale(2, RoundingMode.DOWN);
            }
        	
            programmaticChange = true;
        	return(decimalValue.multiply(BigDecimal.valueOf(100)).longValue());
        	
        } else {
        	programmaticChange = false;
            return Long.parseLong(input)*100;
        }
    
	}
	
	
	
	
	// ****************
	// ** INTERNAL
	// ****************
    public static class NumericAnniesFilter extends DocumentFilter {
        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            if (isValidInput(string)) {
                super.insertString(fb, offset, string, attr);
            }
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            if (isValidInput(text)) {
                super.replace(fb, offset, length, text, attrs);
            }
        }

        /**
         * Checks only the inserted fragment, not the resulting text. Typing one character at a
         * time passes digit by digit, while a pasted "1.234" is dropped whole because it has three
         * decimals. An empty replacement string matches both alternatives.
         */
        private boolean isValidInput(String input) {
            // Regular expression to match only digits for the mantissa part and optional suffix
            return input.matches("[0-9]*\\.?[0-9]{0,2}|[bBmMkK]?");
        }
    }
}
