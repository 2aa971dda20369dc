package nordeto.AnneWallet;

import nordeto.AnnePeerStream.Neuron;
import nordeto.gui.RelonDataEntry;

public class RelonPatternMaker { // make a relation pattern
	
	private Neuron fromNDE = null;
	/**
	 * This slot holds the verb of the relation.
	 */
	private Neuron relnNDE = null; // call it 'relnNDE' not relonNDE since this should always be the verb (the relation). Not a relon or superrelon
	private Neuron toNDE = null;
	private String type = null; // type as a string
	private String to_type = null; // target type as a string
	/**
	 * Reset by each makeFromPat call; when several slots are empty the last empty one (to, then
	 * reln, then from) decides.
	 */
	private makerpattype pt = makerpattype.FROM_PAT;
	
	public RelonPatternMaker(Neuron fromNDE, String type, Neuron relnNDE, String to_type, Neuron toNDE) {
		this.fromNDE = fromNDE;
		this.type = type;
		this.relnNDE = relnNDE;
		this.to_type = to_type;
		this.toNDE = toNDE;
	}
	
	public static enum makerpattype {
		FROM_PAT,
		RELN_PAT, // the live node is the relation
		TO_PAT
	}
	
	// Builds a temporary relation pattern, with liveNDE filling whichever slot is not set.
	public Relon makeFromPat(Neuron liveNDE) { // create a relation pattern
		Relon rs = new Relon(RelonDataEntry.DATA_SPACE.TEMP); 
		rs.setTypeByString(this.type);
		if(fromNDE == null) {
			rs.setFromNDE(liveNDE);
			pt = makerpattype.FROM_PAT;
		} else {
			rs.setFromNDE(fromNDE);
		}
		if(relnNDE == null) {
			rs.setRelnNDE(liveNDE);
			pt = makerpattype.RELN_PAT;
		} else {
			rs.setRelnNDE(relnNDE);
		}
		rs.setToTypeByString(this.to_type);
		if(toNDE == null) {
			rs.setToNDE(liveNDE);
			pt = makerpattype.TO_PAT;
		} else {
			rs.setToNDE(toNDE);
		}
		if(pt.equals(makerpattype.FROM_PAT)) {
			liveNDE.addSuperRelon(rs);
			toNDE.addSuperIN(rs); // incoming to toNDE
		} else if(pt.equals(makerpattype.RELN_PAT)) {
			liveNDE.addSuperRELN(rs); // live relation based on superrelon pattern...
		} else { // toNDE
			(fromNDE == null ? liveNDE : fromNDE).addSuperRelon(rs);
			liveNDE.addSuperIN(rs); // incoming to our TO (this pattern always applies the TO)
		}
		return rs;
	}
	
}
