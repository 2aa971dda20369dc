/*
 * Wraps a combo box of wallet accounts that opens with a default entry and, when an add handler is
 * given, an "add new" entry, and lets callers add, select and reset entries. Each constructor
 * builds the box through initializeComboBox, which seeds those fixed entries. The account-listing
 * constructors then append one entry per account, leaving out or selecting the active account.
 * Every entry goes through the six-argument addItem, which keeps the items list and the combo
 * model in step.
 */
package nordeto.AnneWallet;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AccountComboPanel extends JPanel {
	 	public JComboBox<NidLabel> comboBox;
	    private List<NidLabel> items;
	    private Consumer<String> onAddNew;	    
	    public int hoveredIndex = -1;
	    public WalletAccount selectedWA = null;
	    /**
	     * Set true while the account-listing constructors fill and select entries, and set back to
	     * false once they finish.
	     */
	    public Boolean bDONFIRE_HACK = false;
	    
	    public String defaultText; //text of the first, empty entry
	    
	    /**
	     * Returns quietly when no combo box has been built yet.
	     */
	    public void setSelectedItem(NidLabel ai) {
	    	if(comboBox == null) {
	    		return;
	    	}
	    	comboBox.setSelectedItem(ai);
	    }
	    
	    /**
	     * Index 0 is always the default-text entry seeded by initializeComboBox, so this returns
	     * the box to its empty choice; it expects a constructor to have built the box.
	     */
	    public void resetComboBox() {
	    	this.selectedWA = null;
	    	
	    	comboBox.setSelectedIndex( 0 );
	    	comboBox.repaint(); //SHOUD FORCE repaint / vis
	    }
	    
	    public AccountComboPanel(Consumer<String> onAddNewParam, String defaultTextParam, 
	    		ArrayList<WalletAccount> accts, 
	    		Long active_nid,
	    		Integer selected_index
	    		) {
	        this.onAddNew = onAddNewParam;
	        this.defaultText = defaultTextParam;
	        this.items = new ArrayList<>();
	        
	        initializeComboBox();
	        bDONFIRE_HACK = true;
	        selectedWA = null;
	        // Account entries sit after the one or two fixed entries, and the account whose nid
	        // equals active_nid is left out.
	        for(WalletAccount acct : accts) {
	        	if(acct.nid.equals(active_nid)){
	        		continue; //skip this one
	        	}
	        	addItem(acct);
	        }
	        comboBox.revalidate();
	        comboBox.repaint();
	        
	        // The requested index is clamped to the last entry: with the default entry plus two
	        // accounts (3 items), a selected_index of 5 selects index 2.
	        if(selected_index != null) {
	        	int MIN = Math.min(comboBox.getItemCount()-1, selected_index );
	        	comboBox.setSelectedIndex( MIN );
	        }

	        bDONFIRE_HACK = false;
	    }
	    
	    public AccountComboPanel(Consumer<String> onAddNewParam, String defaultTextParam, 
	    		ArrayList<WalletAccount> accts, 
	    		Long active_nid,
	    		Integer selected_index,
	    		Boolean selectActive 
	    		) {
	        this.onAddNew = onAddNewParam;
	        this.defaultText = defaultTextParam;
	        this.items = new ArrayList<>();

	        initializeComboBox();
	        bDONFIRE_HACK = true;
	        selectedWA = null;
	        for(WalletAccount acct : accts) {
	        	// With selectActive the active account is added like any other and selected at
	        	// once as the newest entry, the last index; otherwise it is left out.
	        	if(acct.nid.equals(active_nid)){
	        		if(selectActive) {
	        	        addItem(acct);
	    		        comboBox.setSelectedIndex(comboBox.getItemCount()-1);
	        		}
	        		continue; //skip this one
	        	}
	        	addItem(acct);
	        }
	        comboBox.revalidate();
	        comboBox.repaint();
	        

	        bDONFIRE_HACK = false;
	    }
	    
	    
	    
	    public AccountComboPanel(Consumer<String> onAddNewParam, String defaultTextParam) {
	        this.onAddNew = onAddNewParam;
	        this.defaultText = defaultTextParam;
	        this.items = new ArrayList<>();
	        
	        initializeComboBox();
	    }
	    
	    public WalletAccount getSelectedWA() {
	    	return this.selectedWA;
	    }

	    /**
	     * The default-text entry must be added first so it lands at index 0, which resetComboBox
	     * relies on; "add new" follows at index 1 only when an add handler exists.
	     */
	    private void initializeComboBox() {
	        comboBox = new JComboBox<>();
	        comboBox.setRenderer(new WalletListCellRenderer());

	        // Add default items
	        addItem(null, null, defaultText, null, false, true);
	        if(this.onAddNew != null) {
	        	addItem(null, null, "add new", null, false, true);
	        }

	        // Repaints on every mouse move so the renderer can redraw the hover look.
	        comboBox.addMouseMotionListener(new MouseAdapter() {
	            @Override
	            public void mouseMoved(MouseEvent e) {
	                // Trigger a repaint to update hover effect
	                comboBox.repaint();
	            }
	        });

	        setLayout(new BorderLayout());
	        add(comboBox, BorderLayout.NORTH);
	        repaint();
	    }
	    
	    /**
	     * Marks the entry as ours when the account has an ESEED, labels it with its best name and
	     * an 18-pixel profile icon, and passes lblOnly as false.
	     */
	    public NidLabel addItem(WalletAccount wa) {
	    	
	    	Boolean ours = false;
	    	if(wa.hasESEED()) {
	    		ours=true;
	    	}
	    	Boolean lblOnly = false;
	    	return addItem(wa,wa.nid,
	    			wa.getBestName(),
	    			wa.getBestProfileIcoImg(18), ours, lblOnly);
	    }

	    public NidLabel addItem(WalletAccount wa, Long nid, String text, Icon icon, Boolean ours, Boolean select, Boolean lblOnly) {
	    	NidLabel newAI = addItem(wa,nid,text,icon,ours,lblOnly);
	    	if(select) {
	    		comboBox.setSelectedItem(newAI);
	    	}
	    	return newAI;
	    }
	    
	    
	    /**
	     * Adds to both the items list and the combo model so the two keep the same order.
	     */
	    public NidLabel addItem(WalletAccount wa, Long nid, String text, Icon icon, Boolean ours, Boolean lblOnly) {
	        NidLabel ai = new NidLabel(wa, nid, text, icon, ours, lblOnly);
	        items.add(ai);
	        comboBox.addItem(ai);
	        
	        comboBox.revalidate();
	        comboBox.repaint();
	        return ai;
	    }
	    
	    

	    /**
	     * A cancelled dialog (null) or blank input is ignored; any other text goes to the add
	     * handler untrimmed, so this is for panels built with a non-null handler.
	     */
	    public void showAddNewDialog(JFrame jframe) {
	        String newItemText = JOptionPane.showInputDialog(jframe, "Enter nid of new acct:");
	        if (newItemText != null && !newItemText.trim().isEmpty()) {
	        	onAddNew.accept(newItemText);
	        }
	    }

	    public JComboBox<NidLabel> getComboBox() {
	        return comboBox;
	    }
}
