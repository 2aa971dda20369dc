/*
 * Holds the base panel for relon input forms, keeping the entry being edited and the dialog, with
 * do-nothing setTo and setSizes for subclasses.
 */
package nordeto.gui;

import javax.swing.JPanel;

public class RelonJPanel extends JPanel {
	
	public RelonDataEntry relon = null;
	public JRELON_Dialog jrd = null;
	
	RelonJPanel() {
	}
	
	public String getLbl(){
		if(relon != null && relon.lbl != null) return relon.lbl;
		return "";
	}
	
	public void setTo() {
	}
	public void setToA(Long toA) {
		if(relon == null) return;
		relon.setToA_toMake(toA);
	}
	
	public void setJRD(JRELON_Dialog jrd) {
		this.jrd = jrd;
	}
	
	public void setSizes(int w, int h) {
		System.out.println("Override this");
	}
}
