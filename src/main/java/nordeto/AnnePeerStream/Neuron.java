/*
 * Models one node of a relon graph in memory: its nid, data space, names, be parents and three
 * relon lists, in which this neuron is the source, a part or the reln. The loaders and builders
 * shown here all pass relons into addSuperRelon. It drops repeated TXIDs and copies name, be,
 * param name, description and akas from the relons it recognises. Neurons are created with seven-9
 * local nids by newLocalNeuron and newTempNeuron, or filled from the local or network stores by
 * the chase methods. Parameter definitions come from the be chain through loadSingleGenParams or
 * loadAllParams, row by row via processNarr, while upgradeTempToReal and neuronUpgraded swap a
 * temporary nid for a network one across the held relons.
 */
package nordeto.AnnePeerStream;

import nordeto.ALEXANNDRIA.NeuronRegistry;
import nordeto.APROVIDERS.APIMaker;
import nordeto.AnneWallet.Relon;
import nordeto.AnneWallet.WalletAccount;
import nordeto.AnneWallet.WalletTransactions;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.RelonDataEntry;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.BEMCHASE;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * State is held in plain instance fields, and only updateNEWNID, neuronUpgraded and
 * upgradeTempToReal are synchronized; param_defs, bes and bems are filled lazily by the load
 * methods.
 */
public class Neuron {
	
	/**
	 * Builds a LOCAL_ONLY neuron from the rows stored locally for the nid. Unlike chaseAllLocal,
	 * it marks the neuron chased even when no rows exist, so a later getRelonsSuper(byte) will not
	 * query again for an empty neuron.
	 */
	public static Neuron loadLocal(Long local_nid) {
		Neuron nde = new Neuron(local_nid, RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
		//chase locals and set all the relons.
		Collection<RelonsThisAnnodeOnlyRecord> 
			rels = LocalRelons.getAllFrom(local_nid);
		if (rels != null && rels.size() > 0) nde.addLocalRels(rels);
		nde.setChased(true);
		return nde;
	}
	
	/**
	 * true if our current parent neuron is local, clearly local9s, or has not been set
	 */
	public Boolean parentIsLocal() {
		// An unset parent counts as local, so a fresh neuron with no parent is treated as local.
		if(parentNDE == null) return true;
		if(parentNDE.isLocal()) return true;
		// A parent outside LOCAL_ONLY space still counts as local when its nid carries the seven-9
		// prefix, such as a TEMP parent built by newTempNeuron.
		if(isLocal9s(parentNDE.nid)) return true;
		return false;
	}
	
	/**
	 * The local marker is a decimal string prefix, not a numeric range: 9999999000000042 passes,
	 * 999999 fails the length check, and every negative number fails because its text begins with
	 * '-'.
	 */
	public static boolean isLocal9s(long number) {
		  String numberStr = Long.toString(number);
		  if(numberStr.length() < 7)
			  return false;
		  return numberStr.startsWith("9999999");
		}
	
	/**
	 * Same prefix test on text; a null argument is not checked and would fail on length().
	 */
	public static boolean isLocal9s(String number) {
		if(number.length() < 7)
			  return false;
		return number.startsWith("9999999");
	}
	  
	
	/**
	 * The result is 9999999000000000 plus 0..999999, so all 16 digits keep the seven-9 prefix;
	 * e.g. suffix 42 gives 9999999000000042, which isLocal9s accepts. A new Random is made on each
	 * call.
	 */
	public static Long GEN_RANDOM_LOCAL_NID() {
		Random random = new Random();
		long baseNumber = 9999999000000000L;
        long randomSuffix = random.nextInt(1000000); // Generates a random number between 0 and 999999
        return baseNumber + randomSuffix;
	}
	
	//paramNAME ties to the class / inst definition when we make it.
	public static Neuron newLocalNeuron(String name, byte ntype, Long parent_nid, String paramNAME) {
		// The neuron is LOCAL_ONLY, but its relons are built in TEMP space, so each gets a
		// generated TXID. The order is: param name relon, then the NAME relon, which sets name
		// again through addSuperRelon, then the parent relon, whose CLASS or INST reln makes
		// addSuperRelon set be_nid.
		CDEBUG.printf2(CDEBUG.CYAN, "newLocalNeuron", CDEBUG.GREEN, name);
		
		Long new_nid = GEN_RANDOM_LOCAL_NID();
		Neuron nde = new Neuron(new_nid, name, RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
		//name is set in the constructor
		nde.setNType(ntype);
		nde.setChased(true);
		nde.setPARAMNAME(paramNAME, true);
		// Only ntype 1 links to the parent with the inst reln; 0, 2 or any other value uses the
		// class reln.
		Long nid_reln = AnneConstants.NID_CLASS;
		if(ntype == 1) nid_reln = AnneConstants.NID_INST;
		// NAME
		nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP, nde,
				(byte) 1, AnneConstants.NID_NAME, 
				(byte) 7, null, name);
		
		if(parent_nid != null) {
			// PARENT
			nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP, nde,
					(byte) 1, nid_reln, 
					(byte) 1, parent_nid, null);
		}
		
		// Storing happens last, so the saved set holds every relon built above.
		LocalRelons.addAllFromNDE(nde);
		
		return nde;
	}
	
	/**
	 * different than newLocalNeuron, we can make some supporting relons, ntype is string here
	 */
	public static Neuron newTempNeuron(String name, String ntype, Long parent_nid, Boolean makeSupportingRelons) {
		// Unlike newLocalNeuron, this neuron sits in TEMP space and nothing is stored. A null name
		// is only logged. ntype is upper-cased before use, so "inst" becomes "INST", which gives
		// ntype 1 and makes the parent relon use NID_INST.
		if(name == null) CDEBUG.printf2(CDEBUG.CYAN, "(newTempNeuron)", CDEBUG.RED, "FIX THIS DEVOWL.  NAME SHOULD NOT BE NULL HERE.");
		CDEBUG.printf2(CDEBUG.CYAN, "newTempNeuron", CDEBUG.GREEN, name);
		//Set ntype to upper case
		if(ntype != null) ntype=ntype.toUpperCase();
		
		Long new_nid = GEN_RANDOM_LOCAL_NID();
		Neuron nde = new Neuron(new_nid, name, RelonDataEntry.DATA_SPACE.TEMP);
		//name is set in the constructor
		nde.setNTypeFromStr(ntype);
		nde.setChased(true);
		// The parent is set on be_nid directly, so it is known even when no supporting relons are
		// built.
		if(parent_nid != null)
			nde.setBeNid(parent_nid);
		
		if(makeSupportingRelons) {
			Long nid_reln = AnneConstants.NID_CLASS;
			if(ntype != null && ntype.equals("INST")) nid_reln = AnneConstants.NID_INST;
			// NAME
			nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP, nde,
					(byte) 1, AnneConstants.NID_NAME, 
					(byte) 7, null, name);
			
			if(parent_nid != null) {
				// PARENT
				nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP, nde,
						(byte) 1, nid_reln, 
						(byte) 1, parent_nid, null);
			}
		}
		
		return nde;
	}
	
	/**
	 * set based on "CLASS" or "INST"
	 */
	public void setNTypeFromStr(String ntype) {
		// Exact, case-sensitive match: "CLASS" gives 0 and "INST" gives 1. Null or any other text,
		// e.g. "class", gives 2, which getNtypeText reports as "unk".
		if(ntype != null && ntype.equals("CLASS"))
			setNType((byte) 0);
		else if(ntype != null && ntype.equals("INST"))
			setNType((byte) 1);
		else setNType((byte) 2);
		
	}
	
	
	/**
	 * Null until a builder, setNTypeFromStr or the first added relon that carries an ntype sets
	 * it.
	 */
	public Byte ntype = null;
	protected void setNType(byte ntype) {
		this.ntype = ntype;
	}
	
	/*
	 * every non class/inst neuron has a param_name
	 * 
	 * set by add relon AS we slurp them in.
	 * 
	 */
	public String param_name = null;
	//if makeTempRel, then we add the param as a TEMP param_name_nid relon
	public void setPARAMNAME(String param_name, Boolean makeTempRel) {
		// With makeTempRel, the relon built below passes through addSuperRelon, whose type 0
		// PARAMNAME branch assigns the same value again.
		this.param_name = param_name;
		if(makeTempRel) newRelon(RelonDataEntry.DATA_SPACE.TEMP, this,
									(byte) 0, APIMaker.NID_PARAMNAME_NID, 
									(byte) 7, null, param_name);
	}
	
	/**
	 * builds a relon in the given space and adds it to our outs
	 */
	public Relon newRelon(RelonDataEntry.DATA_SPACE space,
			Neuron 	fromNDE,
			Byte 	type,
			Long	reln,
			Byte 	to_type,
			Long 	to_a,
			String 	to_s) {
		// A TEMP relon without a TXID gets a generated one, so the TXID-based duplicate check in
		// addSuperRelon can tell such relons apart.
		Relon rs = new Relon(space);
		if(rs.space.equals(RelonDataEntry.DATA_SPACE.TEMP) && rs.getTXID() == null)
			rs.setTXID(Relon.GEN_RANDOM_LOCAL_TXID());
		rs.setFromNDE(fromNDE);
		rs.setType(type);
		rs.setReln(reln);
		// to_type is unboxed here, so it must not be null; to_a and to_s are optional and left
		// unset when null.
		rs.setToType(to_type.byteValue());
		if(to_a != null) rs.setToA(to_a);
		if(to_s != null) rs.setToS(to_s);
		// The relon always lands in this neuron's outs list, whichever fromNDE is passed.
		addSuperRelon(rs);
		return rs;
	}
	
	
	public String getPARAMNAME() {
		return param_name;
	}

	public void addLocalRels(Collection<RelonsThisAnnodeOnlyRecord> rels) {
		for(RelonsThisAnnodeOnlyRecord rel : rels) {
			addLocalRel(rel);
		}
	}
	public void addLocalRel(RelonsThisAnnodeOnlyRecord rel) {
		Relon relsuper = Relon.fromLocal(rel);
		addSuperRelon(relsuper);
		//names and parent nid's are done inside the add call.
	}
	
	/**
	 * add rels, we auto test for name and be anid
	 */
	public void addNarrRels(Collection<NarrRecord> rels) {
		for(NarrRecord rel : rels) {
			addNarrRel(rel);
		}
	}
	public void addNarrRel(NarrRecord rel) {
		// Narr rows are network records, so the relon is moved to ANNE space before it is added.
		Relon relsuper = Relon.fromNarr(rel);
		relsuper.updateSpace(RelonDataEntry.DATA_SPACE.ANNE);
		addSuperRelon(relsuper);
		
		//names and parent nid's are done inside the add call.
	}
	
	/**
	 * all the local neurons tied to this one through outs, ins and relns, skipping those whose be is in skip_bes
	 */
	public ArrayList<Neuron> getNDECircuit(RelonDataEntry.DATA_SPACE space, ArrayList<Long> skip_bes) {
		// Collects local neurons reached through all three lists, in list order and without
		// duplicates: reln and to neurons for outs, from and reln neurons for ins, from and to
		// neurons for relns. When the first neuron of a pair is skipped for its be, the continue
		// also leaves the second neuron of that relon unchecked.
		ArrayList<Neuron> ndes = new ArrayList<>();
		CDEBUG.printf4(CDEBUG.CYAN, "getAllinsOutsNDED", CDEBUG.GREEN, name, CDEBUG.YELLOW,
				"outs "+super_relons.size(), CDEBUG.PINK, "ins "+super_relons_IN.size());
		for(Relon rel : super_relons) {
			Neuron relNDE = rel.getRelnNDE();
			if(relNDE != null && relNDE.isLocal()) {
				// A null skip_bes skips nothing, and a neuron with no be is never skipped.
				if(skip_bes != null && relNDE.getBeNid() != null && skip_bes.indexOf(relNDE.getBeNid()) != -1) continue;
				if(!ndes.contains(relNDE)) ndes.add(relNDE);
			}
			Neuron toNDE = rel.getToNDE();
			if(toNDE != null && toNDE.isLocal()
					&& (skip_bes == null || toNDE.getBeNid() == null || skip_bes.indexOf(toNDE.getBeNid()) == -1)
					&& !ndes.contains(toNDE)) {
				ndes.add(toNDE);
			}
		}
		for(Relon rel : super_relons_IN) {
			Neuron fromNDE = rel.getFromNDE();
			if(fromNDE != null && fromNDE.isLocal()) {
				if(skip_bes != null && fromNDE.getBeNid() != null && skip_bes.indexOf(fromNDE.getBeNid()) != -1) continue;
				if(!ndes.contains(fromNDE)) ndes.add(fromNDE);
			}
			Neuron relNDE = rel.getRelnNDE();
			if(relNDE != null && relNDE.isLocal()
					&& (skip_bes == null || relNDE.getBeNid() == null || skip_bes.indexOf(relNDE.getBeNid()) == -1)
					&& !ndes.contains(relNDE)) {
				ndes.add(relNDE);
			}
		}
		for(Relon rel : super_relons_RELNS) {
			Neuron fromNDE = rel.getFromNDE();
			if(fromNDE != null && fromNDE.isLocal()) {
				if(skip_bes != null && fromNDE.getBeNid() != null && skip_bes.indexOf(fromNDE.getBeNid()) != -1) continue;
				if(!ndes.contains(fromNDE)) ndes.add(fromNDE);
			}
			Neuron toNDE = rel.getToNDE();
			if(toNDE != null && toNDE.isLocal()
					&& (skip_bes == null || toNDE.getBeNid() == null || skip_bes.indexOf(toNDE.getBeNid()) == -1)
					&& !ndes.contains(toNDE)) {
				ndes.add(toNDE);
			}
		}
		return ndes;
	}
	
	/**
	 * Relons in which this neuron is the target part; updateNEWNID rewrites their toA. addSuperIN
	 * keeps entries unique by equals.
	 */
	private ArrayList<Relon> super_relons_IN = new ArrayList<>();
	/**
	 * 'in' the neuron is a PART of this superrelon
	 */
	public void addSuperIN(Relon relSuper) {
		if(!super_relons_IN.contains(relSuper)) {
			super_relons_IN.add(relSuper);
		}
	}
	
	/**
	 * Relons that use this neuron as their reln; updateNEWNID rewrites their reln to the new nid.
	 */
	private ArrayList<Relon> super_relons_RELNS = new ArrayList<>();
	/**
	 * 'reln' the neuron is THE RELON NID as part of this superrelon
	 */
	public void addSuperRELN(Relon relSuper) {
		if(!super_relons_RELNS.contains(relSuper)) {
			super_relons_RELNS.add(relSuper);
		}
	}
		
	/**
	 * Outs: relons with this neuron as source, in insertion order; every lookup, count and JSON
	 * output of outs reads this list.
	 */
	private ArrayList<Relon> super_relons = new ArrayList<>();
	/**
	 * Drops any relon whose TXID was already seen, whatever the object, including a second relon
	 * with a null TXID. A relon that is accepted sets ntype only while ntype is still null.
	 */
	public void addSuperRelon(Relon rel) {
		if(rel == null) {
			CDEBUG.printf(CDEBUG.RED, "WTAF");//ok, this is bad.
			return;
		}
		//rels can only be processed once
		if(txids.indexOf(rel.getTXID()) != -1) 
			return;
		txids.add(rel.getTXID());
		//make sure we set this, even if we have not been read in from class/inst.
		if(this.ntype == null && rel.getNtype() != null)
			this.ntype = rel.getNtype();
		/*
		 * note, we can have multiple names.
		 */
		super_relons.add(rel);
		//pick up be, name, param_name, desc and akas from the known relons
		
		if(rel.getType() == 1 && (rel.getReln().equals(AnneConstants.NID_CLASS) || rel.getReln().equals(AnneConstants.NID_INST))) {
			be_nid = rel.getToA();
		} else if(rel.getType() == 1 && rel.getReln().equals(AnneConstants.NID_NAME)) {
			name = rel.getToS();
		} else if(rel.getType() == 0 && rel.getReln().equals(APIMaker.NID_PARAMNAME_NID)) {
			param_name = rel.getToS();
		} else if(rel.getReln().equals(AnneConstants.NID_DESC)&& rel.getType() == 0) {
			desc = rel.getToS();
		} else if(rel.getReln().equals(AnneConstants.NID_AKA) && rel.getType() == 1) {
			addAKA(rel.getToS());
		}
		// The owner comes from the first relon that has one and is never overwritten.
		if(rel.getOwnedBy() != null && this.ownedBy == null) this.ownedBy = rel.getOwnedBy();
	}
	
	/**
	 * Returns a new list, so a caller can loop while the real list changes, as updateNEWNID does.
	 */
	public ArrayList<Relon> getRelonsSuper() {
		ArrayList<Relon> copy = new ArrayList<>();
		for(Relon rel : super_relons)
			copy.add(rel);
		return copy;
	}
	
	public ArrayList<Relon> getRelonsSuperRELN() {
		ArrayList<Relon> copy = new ArrayList<>();
		for(Relon rel : super_relons_RELNS)
			copy.add(rel);
		return copy;
	}
	
	
	
	public ArrayList<Relon> getRelonsSuperIN() {
		ArrayList<Relon> copy = new ArrayList<>();
		for(Relon rel : super_relons_IN)
			copy.add(rel);
		return copy;
	}
	
	/**
	 * txids of the relons already added
	 */
	private ArrayList<Long> txids = new ArrayList<>();
	
	
	
	/**
	 * Returns the first out relon matching type and reln, in insertion order, or null when there
	 * is none or the match carries no string.
	 */
	public String getSuperString(byte type, Long reln) {
		for(Relon rel : super_relons ) {
			if(rel.getType() != type) continue;
			if(!rel.getReln().equals(reln)) continue;
			return rel.getToS();
		}
		return null;
	}
	
	
	/**
	 * Returns every match in insertion order, including null entries for matching relons that
	 * carry no string.
	 */
	public ArrayList<String> getSuperStrings(byte type, Long reln) {
		ArrayList<String> strings = new ArrayList<>();
		for(Relon rel : super_relons ) {
			if(rel.getType() != type) continue;
			if(!rel.getReln().equals(reln)) continue;
			strings.add(rel.getToS());
		}
		return strings;
	}
	
	/**
	 * Chases on first use; for a TEMP neuron chase loads nothing, so only relons already added are
	 * returned.
	 */
	public ArrayList<Relon> getRelonsSuper(byte type) {
		ArrayList<Relon> rels = new ArrayList<>();
		if(!bCHASED) chase();
		for(Relon rel : super_relons ) {
			if(rel.getType() != type) continue;
			rels.add(rel);
		}
		return rels;
	}
	
	

	/**
	 * Set once a chase found rows, or set directly by builders; chase and the chase methods return
	 * early when it is true.
	 */
	protected Boolean 		bCHASED = false;
	
	public Boolean bGOTINHERITEDPARAMS=false;
	/**
	 * Parameter definitions keyed by txid. The map stays null until addUniqueParam runs, and every
	 * reader treats null as empty.
	 */
	protected HashMap<Long, RelonDataEntry> param_defs = null;

	/**
	 * bems is filled once by loadBEMS. The flag is set before the query, so a null result is not
	 * fetched again.
	 */
	protected Boolean bLOADED_BEMS = false;
	public List<Long> bems=null;

	public void setChased(Boolean chased) {
		this.bCHASED = chased;
	}
	public Boolean isChased() {
		return bCHASED;
	}

	public Long nid = null;
	
	/**
	 * Be nids gathered by addAnyBe, which puts class or inst bes first; loadAllParams relies on
	 * this order.
	 */
	protected ArrayList<Long> bes = null;
	protected Long 			be_nid = null;
	public Long getBeNid() {
		return be_nid;
	}
	public void setBeNid(Long be_nid) {
		this.be_nid = be_nid;
	}
	
	
	
	//Same as parent nid!
	private Neuron parentNDE = null;
	/**
	 * Cache of the parent's name, set only when the registry supplies the parent.
	 */
	private String be_text = null;
	//here, if iparent has been set, we return that.  Otherwise, we load from memory, and if that fails, we send back the solo
	//not the BEMS chase here!  otherwise we could be pulling lots of names UP the chain
	public String getParentBestName() {
		// Tries the cached parentNDE's best name first, then the registry, whose result is stored
		// in parentNDE, then the unsigned text of be_nid. It returns an empty string when no be is
		// set. On the first call, a parent found without a name also falls back to the be number.
		if(this.be_nid == null) return "";
		if(parentNDE != null && parentNDE.getBestName() != null)
			return parentNDE.getBestName();
		//chek memory, set parentNDE
		this.parentNDE = NeuronRegistry.getNDEStatic(this.be_nid);
		if(parentNDE != null) be_text = parentNDE.getName();
		//if no name is found, use the parent_be_id number
		if(be_text != null) return be_text;
		return NidUtils.getUnsignedString(this.be_nid);
	}
	
	public void setParentNDE(Neuron parentNDE) {
		this.parentNDE = parentNDE;
	}
	public Neuron getParentNDE() {
		return this.parentNDE;
	}

	public int getInsCnt() {
		return super_relons_IN.size();
	}
	
	public int getOutsCnt() {
		return super_relons.size(); 
	}
	
	
	//class/inst bes are primary and go to the front of the list
	public void addAnyBe(Long any_be, Long reln_nid) {
		// Null be or reln is ignored. A class or inst reln marks the primary be and replaces
		// be_nid even when the nid is already listed. E.g. bes [A]: addAnyBe(B, NID_CLASS) gives
		// [B, A] with be_nid B; a later addAnyBe(A, NID_INST) sets be_nid to A but keeps [B, A].
		if(any_be == null) return;
		if(reln_nid == null) return;
		if(bes == null) bes = new ArrayList<>();
		Boolean bPRIMARYBE = false;
		if(reln_nid.equals(AnneConstants.NID_INST)) {
			be_nid = any_be;
			bPRIMARYBE=true;
		} else 	if(reln_nid.equals(AnneConstants.NID_CLASS)) {
			be_nid = any_be;
			bPRIMARYBE=true;
		}
		if(this.bes.indexOf(any_be) == -1) {
			if(bPRIMARYBE) {
				if(bes.size() == 0) bes.add(any_be);
				else bes.add(0, any_be);
			} else
				bes.add(any_be);
		}
	}
	
	protected String name = null;
	/**
	 * Falls back to the unsigned nid text, so it is empty only when both name and nid are null.
	 */
	public String getBestName() {
		if(name == null)
			return getNidLongstr();
		return name;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		// shortName keeps the shortest text seen among names, abbreviations and akas, so a longer
		// new name never replaces it; e.g. after aka "Bob", setName("Robert") leaves shortName
		// "Bob".
		this.name = name;
		if(this.shortName == null) shortName = name;
		else {
			if(this.name.length() < shortName.length()) shortName=this.name;
		}
	}
	
	public String abbreviation = null;
	public void setAbbr(String abbr) {
		// abbr must not be null, since its length is read to compare with shortName.
		this.abbreviation=abbr;
		if(this.shortName == null) shortName = abbreviation;
		if(abbr.length() < shortName.length()) shortName = abbreviation;
	}

	public String shortName = null;
	public String getShortestName() {
		return shortName;
	}
	
	/**
	 * NAME goes through setName, AKA and fka go through addAKA, and abbreviation is stored
	 * directly, so it never changes shortName. Any other reln is ignored.
	 */
	public void addBeText(String be_text, Long reln_nid) {
		if(reln_nid.equals(AnneConstants.NID_NAME)) {
			this.setName(be_text);
		} else if(reln_nid.equals(AnneConstants.NID_AKA) || reln_nid.equals(NeuronRegistry.fka)) {
			addAKA(be_text);
		} else if(reln_nid.equals(NeuronRegistry.abbreviation)) {
			this.abbreviation = be_text;
		}
		
	}
	
	protected ArrayList<String> akas = null;
	public void addAKA(String aka) {
		// Repeats are skipped only once the list exists, so the first aka is always added. The
		// comparison is case-sensitive, unlike addAltName.
		if(akas == null) akas = new ArrayList<>();
		else if(akas.indexOf(aka) != -1) return;
		akas.add(aka);
		//keep the shortest name
		if(this.shortName == null) shortName = aka;
		else {
			if(aka.length() < this.shortName.length()) shortName=aka;
		}
	}
	
	//set from relon_dimension
	public Byte creates_type = (byte) 3;
	/**
	 * creates_type starts at 3 until processNarr reads a relon_dimension row.
	 */
	public void setCreatesParamRelonType(Byte type) {
		this.creates_type = type;
	}
	public Byte getCreatesType() {
		return this.creates_type;
	}
	
	/**
	 * Set to 1 by an insts_only row or to 0 by a classes_only row when that row's to_type is 10.
	 */
	public Byte child_ntype = null;
	public void setChildNType(Byte ntype) {
		this.child_ntype = ntype;
	}
	
	public Long be_parent_child_class_restrict_nid = null; //limit children params by this be id.
	public void setBeChildParentClassRestrict(Long be_nid) {
		this.be_parent_child_class_restrict_nid = be_nid;
	}
	public Long getBeChildParentClassRestrict() {
		return this.be_parent_child_class_restrict_nid;
	}
	
	public Long beChildRelnNid = null; //children of class/inst must be of relon reln child 
	public void setBeChildrenRestrict(Long reln_nid) {
		this.beChildRelnNid = reln_nid;
	}
	public Long getBeChildRestrict() {
		return this.beChildRelnNid;
	}
	
	
	
	private String class_desc = null;
	public void setClassDesc(String class_desc) {
		this.class_desc = class_desc;
	}
	public String getClassDesc() {
		return this.class_desc;
	}
	public Boolean bLOADED_PARAM_DEFINITION = false; //has loaded all the way for that be array
	public Boolean bLOADED_PARAM_SINGLE_GEN_DEFINITION = false;//has loaded it once
	protected String 		beText = null;
	protected String 		sponsorText = null; //sponsor text
	protected Long			sponsoredBy = null; //sponsor nid
	protected Long 			ownedBy = null;
	protected String 		ownedByText = null; //either sponsor or nid text
	protected Long 			polity = null;
	
	protected ArrayList<Long>alt_bes = null; //be nids
	protected Long 			constituent_of = null; //component be nid
	
	/**
	 * getSpaceText reports every space other than LOCAL_ONLY, including TEMP and null, as "anne".
	 */
	public RelonDataEntry.DATA_SPACE space = null; //if it is in the FWIRE or is ax and only here temporarily
	public Boolean isLocal() {
		if(space == RelonDataEntry.DATA_SPACE.LOCAL_ONLY) return true;
		return false;
	}
	public boolean isTemp() {
		if(space == RelonDataEntry.DATA_SPACE.TEMP) return true;
		return false;
	}
	public String getSpaceText() {
		if(space == RelonDataEntry.DATA_SPACE.LOCAL_ONLY) return "local";
		return "anne";
	}
	
	/**
	 * shortName starts as the name, so later setName, setAbbr and addAKA calls compare against it;
	 * the other constructors leave it null.
	 */
	public Neuron(Long nid, String name, RelonDataEntry.DATA_SPACE space) {
		this.nid=nid;
		this.name=name;
		this.shortName=this.name;
		this.space = space;
	}
	
	public Neuron(Long nid, RelonDataEntry.DATA_SPACE space) {
		this.nid=nid;
		this.space = space;
	}
	
	
	
	/**
	 * Sets be and sponsor directly and reads the be text from the registry; shortName stays null
	 * until a name or aka arrives through the setters.
	 */
	public Neuron(Long nid, String name, Long beNid, Long sponsorNid, RelonDataEntry.DATA_SPACE space) {
		this.nid=nid;
		this.name=name;
		this.be_nid=beNid;
		this.sponsoredBy=sponsorNid;
		/**
		 * we can have ghosties coming from IN relons, so we may not have a name
		 */
		if(beNid != null) {
			be_nid = beNid;
			beText = NeuronRegistry.getTextStatic(beNid); 
		}
		this.space = space;
	}
	/**
	 * just a VERY REAL NID - try and dynamically set the space
	 */
	public Neuron(Long nid) {
		// The space is decided by loading. Seven-9 nids become LOCAL_ONLY and are chased locally.
		// Other nids become ANNE when network rows are found and TEMP otherwise. Building a neuron
		// this way therefore queries the stores.
		this.nid=nid;
		//dynamically set space - LOCAL or ANNE
		if(isLocal9s(this.nid)) {
			space = RelonDataEntry.DATA_SPACE.LOCAL_ONLY;
			chaseAllLocal();
		} else {
			//try and get from RELONS first, then TEMP
			if(chaseAllReal()) space = RelonDataEntry.DATA_SPACE.ANNE;
			else space = RelonDataEntry.DATA_SPACE.TEMP;
		}
		
		// A missing name is only logged; getBestName still falls back to the nid text.
		if(name == null || name.length() == 0) {
			if(this.nid == 9999999000703183L)
				System.out.println("here");
			CDEBUG.printf(CDEBUG.RED, "WE HAVE NO NAME FOR "+this.nid+"("+getNidLongstr()+")"+" space:'"+getSpaceText()+"'?");
		}
	}

	/**
	 * Only LOCAL_ONLY and ANNE neurons are loaded; a TEMP neuron is left as it is. space must be
	 * set, because equals is called on it.
	 */
	public void chase() {
		if(this.bCHASED) {
			System.out.println("this has already been chased");
			return;
		}
		if(space.equals(RelonDataEntry.DATA_SPACE.LOCAL_ONLY)) {
			chaseAllLocal();
		} else if(space.equals(RelonDataEntry.DATA_SPACE.ANNE)) {
			chaseAllReal();
		}
	}
	/**
	 * only chases once; stays unchased if nothing is found.
	 */
	public Boolean chaseAllReal() {
		// Returns true when already chased or when rows were found. False leaves bCHASED unset, so
		// the next call queries again.
		if(nid == null) return false;
		if(bCHASED) return true;
		Collection<NarrRecord> rels = RelonQueries.getAllOuts(nid);
		if(rels != null && rels.size() > 0) {
			addNarrRels(rels);
			setChased(true);
			return true;
		}
		return false;
	}
	/**
	 * Local-store twin of chaseAllReal, with the same once-only and retry-on-empty rules.
	 */
	public Boolean chaseAllLocal() {
		if(nid == null) return false;
		if(bCHASED) return true;
		Collection<RelonsThisAnnodeOnlyRecord> 
			rels2 = LocalRelons.getAllFrom(nid);
		if(rels2 != null && rels2.size() > 0) {
			addLocalRels(rels2);
			setChased(true);
			return true;
		}
		return false;
	}
	
	public Neuron() {
		
	}
	
	/**
	 * Removes by the entry's txid from this neuron's own map only; a bem neuron that holds the
	 * same entry keeps it.
	 */
	public void pruneOutParam(RelonDataEntry param) {
		if(param_defs == null) return;
		if(param_defs.containsKey(param.getTxid()))
			param_defs.remove(param.getTxid());
	}
	
	/**
	 * Searches only this neuron's own map; getAnyBelineParam extends the search up the bem chain.
	 */
	public RelonDataEntry getParam(Long txid) {
		if(param_defs == null) {
			return null;
		}
		if(param_defs.containsKey(txid))
			return param_defs.get(txid);
		return null;
	}
	
	/**
	 * walk up the chain
	 */
	public RelonDataEntry getAnyBelineParam(Long txid) {
		// With no params of its own, it returns null without consulting the chain.
		if(param_defs == null) {
			return null;
		}
		if(param_defs.containsKey(txid))
			return param_defs.get(txid);
		//down the bem chain!
		if(!bLOADED_BEMS) loadBEMS();
		// The bems are loaded lazily once; entries are checked in order and the first neuron
		// holding the txid wins.
		if(bems == null) return null;
		for(int b=0;b<bems.size();b++) {
			Neuron gneuron = NeuronRegistry.getNDEStatic(bems.get(b));
			// A bem missing from the registry ends the whole search with null, so later entries
			// are not tried.
			if(gneuron == null) {
				System.out.println("THIS SHOULD NEVER BE NULL");
				return null;
			}
			RelonDataEntry param = gneuron.getParam(txid);
			if(param != null) return param;
		}
		return null;
	}
	
	/**
	 * The first entry for a txid wins and later ones are ignored, so the loading order decides
	 * which definition is kept.
	 */
	public void addUniqueParam(RelonDataEntry rde) {
		if(param_defs == null) param_defs = new HashMap<>();
		if(param_defs.containsKey(rde.getTxid())) return;
		if(rde.lbl == null) {
			System.out.println("add param txid:"+rde.getTxid()+" for "+NeuronRegistry.getTextStatic(rde.getFromNid()));
		} else System.out.println("add param txid:"+rde.getTxid()+" reln lbl:"+rde.lbl+" for "+NeuronRegistry.getTextStatic(rde.getFromNid()));
		param_defs.put(rde.getTxid(), rde);
	}
	
	/**
	 * Returns a new list of the values, in whatever order the HashMap yields them.
	 */
	public ArrayList<RelonDataEntry> getParamsList(){
		if(param_defs == null) return new ArrayList<>();
		Collection<RelonDataEntry> values = param_defs.values();
		return new ArrayList<>(values);
	}
	
	/**
	 * Returns own params first, then the own params of each bem from the second entry on. Repeats
	 * across neurons are not merged here.
	 */
	public ArrayList<RelonDataEntry>getAllParamsList(){
		System.out.println("getting all params for "+getBestName());
		ArrayList<RelonDataEntry>thisparam_list = getParamsList();
		if(!bLOADED_BEMS) loadBEMS();
		if(bems == null || bems.size() == 0) return thisparam_list;
		for(int b=1;b<bems.size();b++) {
			Neuron gNeuron = NeuronRegistry.getNDEStatic(this.bems.get(b));
			ArrayList<RelonDataEntry> gparams = gNeuron.getParamsList();
			if(gparams.size() > 0) thisparam_list.addAll(gparams);
		}
		return thisparam_list;
	}
	
	
	/**
	 * The flag is set first, so loading is attempted only once per neuron.
	 */
	private void loadBEMS() {
		bLOADED_BEMS = true;
		bems = BEMCHASE.getOrMakeBEM_SOLO(nid, true);
	}
	
	/**
	 * walk up the bems chain until we get to "to type" and get that nde
	 */
	public Neuron getToTypeEnder() {
		// Returns the registry neuron for data_type when that nid is on the chain, else null; no
		// other chain entry can be returned.
		if(!bLOADED_BEMS) loadBEMS();
		for(int b=0;b<bems.size();b++) {
			Long bnid = bems.get(b);
			if(bnid.equals(NeuronRegistry.data_type)) {
				return NeuronRegistry.getNDEStatic(bnid);
			}
		}
		return null;
	}
	
	
	/*The idea here is that we are a generic class or inst,
	 * and you want to make an INSTANCE ie "a 'monkey' is called 'bobo'
	 */
	public void loadSingleGenParams(NeuronRegistry memory) {
		// Schema 2 rows define params, schema 1 rows give be links and be texts, and schema 0 rows
		// hold definitions that point at params by txid (see processNarr).
		Byte [] schemas = new Byte [] {(byte) 2, (byte) 1, (byte) 0};
		// Reads the schemas by bes, or by be_nid alone when bes is not set.
		if(bes == null && be_nid == null) return;
		List<Long> froms = bes;
		if(froms == null) { froms = new ArrayList<>(); froms.add(be_nid); }
		Collection<NarrRecord> rde_relons = 
				RelonQueries.getRelonsByFromsSchemas_sdo(froms, schemas);
		//what we need to do is load all the data from ALL the BEs
		ArrayList<Long> chase_text = new ArrayList<>();
		ArrayList<NarrRecord> process_last = new ArrayList<>();
		for(NarrRecord n : rde_relons) {
			// The first pass gathers relns with no known text into chase_text. A row that refers
			// to a param not defined yet returns false and waits.
			if(!processNarr(memory, n, chase_text)) process_last.add(n);
		}
		//keep processing, if we are still missing texts
		if(process_last.size() > 0) {
			// The second pass retries the waiting rows once with null chase_text, so processNarr
			// logs what is still missing, and rows that fail again are dropped. E.g. a required
			// row read before its schema 2 param row succeeds here.
			for(NarrRecord n : process_last) {
				processNarr(memory, n, null);
			}
		}
		//these could be REAL tricky.  only pull the ONES with names and be
		if(chase_text.size() > 0) {
			// One query fetches names for every reln that lacked text, and the registry is updated
			// with them.
			Collection<NarrRecord> name_rels = RelonQueries.getBeNameRelons(chase_text);
			for(NarrRecord n : name_rels) {
				//this sets memory.
				memory.setNeuronName(n.getFromNid(), n.getToS());
			}
		}
		bLOADED_PARAM_SINGLE_GEN_DEFINITION=true;
		//inherit params IN REVERSE!
		if(bes == null) return;
		// Walks from the last be in the list back to the first.
		for(int b=bes.size()-1;b>=0;b--) {
			Long alt_be_nid = bes.get(b);
			// The neuron itself and the primary be are skipped; addUniqueParam keeps the first
			// copy per txid, so params already present are not replaced.
			if(alt_be_nid.equals(this.nid) || alt_be_nid.equals(this.be_nid)) continue;
			//process any params we might have missed.
			Neuron gneuron = memory.getOrMakeNeuron(alt_be_nid, RelonDataEntry.DATA_SPACE.ANNE);
			ArrayList<RelonDataEntry> params = gneuron.getParamsList();
			for(int p=0;p<params.size();p++) {
				this.addUniqueParam(params.get(p));
			}
		}
	}
	
	
	/**
	 * Same two-pass processing as loadSingleGenParams, but rows are read for the whole bem chain
	 * instead of bes, and both load flags are set. Inherited params come from getAllParamsList of
	 * each alt be, which also walks that be's own chain.
	 */
	public ArrayList<RelonDataEntry> loadAllParams(NeuronRegistry memory) {
		Byte [] schemas = new Byte [] {(byte) 2, (byte) 1, (byte) 0};
		if(!bLOADED_BEMS) loadBEMS();
		Collection<NarrRecord> rde_relons = 
				RelonQueries.getRelonsByFromsSchemas_sdo(bems, schemas);
		
		ArrayList<Long> chase_text = new ArrayList<>();
		ArrayList<NarrRecord> process_last = new ArrayList<>();

		if(bes == null) bes = new ArrayList<>();
		System.out.println("**loadAllParams** for "+getBestName());
		for(NarrRecord n : rde_relons) {
			if(!processNarr(memory, n, chase_text)) process_last.add(n);
		}
		//keep processing, if we are still missing texts
		if(process_last.size() > 0) {
			for(NarrRecord n : process_last) {
				processNarr(memory, n, null);
			}
		}
		//these could be REAL tricky.  only pull the ONES with names and be
		if(chase_text.size() > 0) {
			Collection<NarrRecord> name_rels = RelonQueries.getBeNameRelons(chase_text);
			for(NarrRecord n : name_rels) {
				//this sets memory.
				memory.setNeuronName(n.getFromNid(), n.getToS());
			}
		}
		// The inheritance loop below starts at index 1 because addAnyBe puts the primary class or
		// inst be at index 0, so a lone primary be brings nothing in. Entries equal to this nid or
		// be_nid are skipped as well.
		bLOADED_PARAM_DEFINITION=true;
		bLOADED_PARAM_SINGLE_GEN_DEFINITION=true;
		//inherit params
		for(int b=1;b<bes.size();b++) {
			Long alt_be_nid = bes.get(b);
			if(alt_be_nid.equals(this.nid) || alt_be_nid.equals(this.be_nid)) continue;
			//process any params we might have missed.
			Neuron gneuron = memory.getOrMakeNeuron(alt_be_nid, RelonDataEntry.DATA_SPACE.ANNE);
			ArrayList<RelonDataEntry> params = gneuron.getAllParamsList();
			for(int p=0;p<params.size();p++) {
				System.out.println("adding param to "+this.getBestName()+" from alt be:"+gneuron.getBestName());
				this.addUniqueParam(params.get(p));
			}
		}
		// Returns a new list of own and inherited params.
		return getParamsList();
	}
	
	

	/**
	 * Applies one network row to this neuron. It returns false when the row must wait: a schema 2
	 * row whose txid is already a param (so repeats are retried and then dropped), or a schema 0
	 * row whose param is not known yet. Null chase_text marks the retry pass, which logs misses
	 * and collects no texts.
	 */
	public Boolean processNarr(NeuronRegistry memory, NarrRecord n, ArrayList<Long> chase_text) {
		Long txid = n.getTransactionId();
		Long from_nid = n.getFromNid();
		Long reln = n.getReln();
		Byte type = n.getType();
		Byte to_type = n.getToType();
		Long toA = n.getToA();
		String toS = n.getToS();
		//process data
		//P type is an allowed param - SORT ORDER doesn't matter
		if(type == 2) {
			RelonDataEntry RDE = getParam(txid);
			if(RDE != null) {
				return false;//should be ok in a later time
			}
			// The row's own txid becomes the param key; later definition rows name that key in
			// their toA.
			RDE = new RelonDataEntry(txid, from_nid, reln, toA, RelonDataEntry.DATA_SPACE.ANNE);//build it
			this.addUniqueParam(RDE);
		} else if(type == 1) { //ALT BE 
			// to_type 1 is a nid target and goes to addAnyBe; to_type 7 is text and goes to
			// addBeText. Other to_types are ignored.
			if(to_type == 1) {
				this.addAnyBe(toA, reln);
			} else if(to_type == 7) {
				this.addBeText(toS, reln);
			}
		} else if(type == 0) {
			if(reln.equals(AnneConstants.NID_ARBOR_PRUNE)) {
				// A prune row's toA is the txid of an inherited param. It is searched up the bem
				// chain and then removed from this neuron's own map.
				RelonDataEntry RDE = getAnyBelineParam(toA); //from the parent
				//if those are null, add it to a vanish list OR TRY AGAIN
				if(RDE == null) {
					if(chase_text == null) {
						System.out.println("couldn't find param of txid:"+toA+" reln multiples_ok for from "+NeuronRegistry.getTextStatic(from_nid));
					}
					return false; //gets added to process last AGAIN
				}
				this.pruneOutParam(RDE);
			//makes defs
			} else if(reln.equals(NeuronRegistry.relon_dimension)) {
				// The text must parse as a byte, e.g. "2" sets creates_type to 2; other text
				// throws NumberFormatException.
				Byte relntype = Byte.parseByte(n.getToS());
				this.setCreatesParamRelonType((byte)relntype);
			} else if(reln.equals(NeuronRegistry.multiples_ok)) {
				// multiples_ok, insts_only and classes_only act on a param only when to_type is 2,
				// with toA as that param's txid. For the last two, to_type 10 instead sets this
				// neuron's child ntype.
				if(to_type == 2) {
					RelonDataEntry RDE_PARAM = this.getParam(toA);
					if(RDE_PARAM == null) {
						if(chase_text == null) {
							System.out.println("couldn't find param of txid:"+toA+" reln multiples_ok for from "+NeuronRegistry.getTextStatic(from_nid));
						}
						return false;
					}
					RDE_PARAM.setMultiplesOk();
				} else {System.out.println("???");}
			} else if (reln.equals(NeuronRegistry.required_nid)) {
				RelonDataEntry RDE_REQ = this.getParam(toA);
				if(RDE_REQ == null) {
					if(chase_text == null) {
						System.out.println("couldn't find param of txid:"+toA+" reln multiples_ok for from "+NeuronRegistry.getTextStatic(from_nid));
					}
					return false;
				}
				RDE_REQ.setRequired();
			} else if(reln.equals(NeuronRegistry.BE_PARENT)) {
				// BE_PARENT and BE_CHILDREN_RELN store the toA nid as a child restriction without
				// any lookup.
				this.setBeChildParentClassRestrict(toA);
			} else if(reln.equals(NeuronRegistry.BE_CHILDREN_RELN)) {
				this.setBeChildrenRestrict(toA);
			} else if(reln.equals(NeuronRegistry.insts_only)) {
				if(to_type == 2) {
					RelonDataEntry RDE_INSTONLY = this.getParam(toA);
					if(RDE_INSTONLY == null) {
						if(chase_text == null) {
							System.out.println("couldn't find param of txid:"+toA+" reln multiples_ok for from "+NeuronRegistry.getTextStatic(from_nid));
						}
						return false;
					}
					RDE_INSTONLY.setNType((byte) 1);
				} else if(to_type == 10) {
					this.setChildNType((byte) 1);
				}
			} else if(reln.equals(NeuronRegistry.classes_only)) {
				if(to_type == 2) {
					RelonDataEntry RDE_CLASSES_ONLY = this.getParam(toA);
					if(RDE_CLASSES_ONLY == null) {
						if(chase_text == null) {
							System.out.println("couldn't find param of txid:"+toA+" reln multiples_ok for from "+NeuronRegistry.getTextStatic(from_nid));
						}
						return false;
					}
					RDE_CLASSES_ONLY.setNType((byte) 0);
				} else if(to_type == 10) {
					this.setChildNType((byte) 0);
				}
			} else if(reln.equals(NeuronRegistry.class_desc)) {
				this.setClassDesc(n.getToS());
			}
		}
		//outstanding ones
		if(ownedBy == null && n.getFromNid().equals(this.nid) && n.getOwnedBy() != null) {
			// The owner is taken only from rows whose from nid is this neuron, and only while
			// ownedBy is unset.
			ownedBy = n.getOwnedBy();
		}
		// Relns whose text the registry lacks are queued for the name lookup after both passes;
		// seven-9 relns are looked up in local space.
		if(chase_text != null) {
			if(isLocal9s(reln)) {
				String text = memory.getText(reln,  RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
				if(text == null || text.length() == 0) chase_text.add(reln);
			} else {
				String text = memory.getText(reln,  RelonDataEntry.DATA_SPACE.ANNE);
				if(text == null || text.length() == 0) chase_text.add(reln);
			}
				
		}
		return true;
	}
	
	/**
	 * pass in the REQ Param describing what we need.
	 */
	public Boolean hasMetDef(RelonDataEntry paramRelon) {
		// A param that allows multiples is never reported as met. Otherwise it is met once any out
		// relon has the param's type and reln.
		if(paramRelon.getMultiplesOk()) return false;
		return hasRelon(paramRelon.getType(), paramRelon.reln_nid);
	}
	
	public Boolean hasRelon(Byte type, ArrayList<Long> relns) {
		return superRelonExists(type,relns);
	}
	public Boolean hasRelon(Byte type, Long reln_nid) {
		return superRelonExists(type,reln_nid);
	}
	//DONT test to See if reln exists, ie a type may be going to an anid relon 23084 and also to another ANID 53833
	public Boolean superRelonExists(Byte type, ArrayList<Long> relns) {
		// True when any out relon has one of the relns and the type; the type is compared with
		// equals, so a null type never matches.
		for(Relon r : super_relons)
		{
			if(relns.indexOf(r.getReln()) != -1 && r.getType().equals(type)) return true;
		}
		return false;
	}
	public Boolean superRelonExists(Byte type, Long reln_nid) {
		for(Relon r : super_relons)
		{
			if(r.getReln().equals(reln_nid) && r.getType().equals(type)) return true;
		}
		return false;
	}
	
	/**
	 * Returns an empty string for a null nid and logs it.
	 */
	public String getNidLongstr() {
		if(nid == null) {
			CDEBUG.printf(CDEBUG.RED, "debug this, shouldn't be getting this if it is null.");
			return "";
		}
		return NidUtils.getUnsignedString(nid);
	}
	
	public String getNtypeText() {
		if(ntype == null) return null;
		if(ntype.byteValue() == 0) return "class";
		if(ntype.byteValue() == 1) return "inst";
		return "unk";
	}
	
	//stored lower case
	private ArrayList<String> alt_names = new ArrayList<>();
	/**
	 * Repeats are found case-insensitively, e.g. "Bobo" then "BOBO" stores one entry. With
	 * makeTempRel, the relon keeps the original casing and, as a type 1 AKA, also reaches akas and
	 * shortName through addSuperRelon.
	 */
	public void addAltName(String alt_name, Boolean makeTempRel) {
		if(alt_names.indexOf(alt_name.toLowerCase()) == -1) {
			alt_names.add(alt_name.toLowerCase());
			if(makeTempRel) newRelon(RelonDataEntry.DATA_SPACE.TEMP, this,
										(byte) 1, AnneConstants.NID_AKA,
										(byte) 7, null, alt_name);
		}
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<String> getAltNames() {
		return alt_names;
	}
	
	private String seed = null;
	public void setSeed(String seed) {
		this.seed = seed;
	}
	public String getSeed() {
		return seed;
	}
	
	public String desc = null;
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDesc() {
		return desc;
	}
	
	/**
	 * Changes only the first out relon with that txid. The copy holds the same relon objects, so
	 * the change reaches the stored relon.
	 */
	public void updateLocalOnlyToA(Long txid, Long toA) {
		for(Relon rel : getRelonsSuper()) {
			if(rel.getTXID().equals(txid)) {
				rel.setToA(toA);
				break;
			}
		}
	}
	
	/**
	 * Removes the first non-ANNE out relon with the reln, then one more out relon sharing its
	 * TXID, if any. Breaking right after remove ends the for-each before its iterator sees the
	 * change. The TXID stays in txids, so a relon with it cannot be added again.
	 */
	public void removeLocalWithReln(Long reln) {
		Long remove_txid = null;
		for(Relon rel : super_relons) {
			if(!rel.space.equals(RelonDataEntry.DATA_SPACE.ANNE) && rel.getReln().equals(reln)) {
				remove_txid = rel.getTXID();
				super_relons.remove(rel);
				break;
			}
		}
		if(remove_txid != null) removeSuperByTXID(remove_txid);
	}
	
	/**
	 * Removes only the first match, breaking at once for the same iterator reason; txids keeps the
	 * TXID.
	 */
	public void removeSuperByTXID(Long txid) {
		for(Relon rel : super_relons) {
			if(rel.getTXID().equals(txid)) {
				super_relons.remove(rel);
				break;
			}
		}
	}
	
	/**
	 * Reads only type 3 relons and returns the toA of the first one with the reln.
	 */
	public Long getHas(Long reln_nid) {
		for(Relon rel : super_relons) {
			if(rel.getType() != 3) continue;
			if(!rel.getReln().equals(reln_nid)) continue;
			return rel.getToA();
		}
		return null;
	}
	
	public Relon getHasRelon(Long reln_nid) {
		for(Relon rel : super_relons) {
			if(rel.getType() != 3) continue;
			if(!rel.getReln().equals(reln_nid)) continue;
			return rel;
		}
		return null;
	}
	
	public void updateSpace(RelonDataEntry.DATA_SPACE newSpace) {
		space = newSpace;
	}
	
	/**
	 * Unlike newRelon, this takes the reln as a neuron and generates no TXID for TEMP space, so
	 * duplicate detection relies on whatever TXID the new Relon carries.
	 */
	public void makeSuperRelon(RelonDataEntry.DATA_SPACE space, byte type, Neuron relnNDE, byte to_type,
			String to_s, Long to_a) {
		Relon rel = new Relon(space);
		rel.setFromNDE(this);
		rel.setType(type);
		rel.setRelnNDE(relnNDE);
		rel.setToType(to_type);
		if(to_s != null) rel.setToS(to_s);
		if(to_a != null) rel.setToA(to_a);
		addSuperRelon(rel);
	}
	
	public int getSuperRelonCnt() {
		return super_relons.size();
	}
	public int getSuperRelonINCnt() {
		return super_relons_IN.size();
	}
	public int getSuperRelonRELNSCnt() {
		return super_relons_RELNS.size();
	}
	
	@Override
	public String toString() {
		// Returns null for a neuron with no name; getBestName is the fallback-aware form.
		return name;
	}
	
	/**
	 * Out relons are numbered from 1 in insertion order, as data_pt_1, data_pt_2 and so on; nid
	 * must not be null.
	 */
	public JsonObject getJOForAPIPrint() {
		JsonObject jo = new JsonObject();
		jo.addProperty("nid", NidUtils.getUnsignedString(nid.longValue()));
		jo.addProperty("name", getBestName());
		jo.addProperty("space", space.toString());
		if(ntype != null) jo.addProperty("ntype", getNtypeText());
		int r = 0;
		for(Relon rel : super_relons) {
			JsonObject relJO = rel.getJOForAPIPrint();
			r++;
			jo.add("data_pt_"+r, relJO);
		}
		return jo;
	}
	
	public JsonObject getJO() {
		JsonObject jo = new JsonObject();
		jo.addProperty("name", getBestName());
		jo.addProperty("nid", getNidLongstr());
		jo.addProperty("nid_signed", nid+"");
		if(ntype != null) jo.addProperty("ntype", getNtypeText());
		else jo.addProperty("ntype", "not set");
		// be shows the cached parent's best name, else the unsigned be nid, else "not set".
		if(parentNDE != null) jo.addProperty("be", parentNDE.getBestName());
		else if(be_nid != null) jo.addProperty("be", NidUtils.getUnsignedString(be_nid.longValue()));
		else jo.addProperty("be", "not set");
		
		jo.addProperty("outs_cnt", getSuperRelonCnt());
		JsonArray ja_outs = new JsonArray();
		for(Relon rel : super_relons) {
			JsonObject relJO = rel.getJOForAPIPrint();
			ja_outs.add(relJO);
		}
		// Counts are always written, but each array only when it is non-empty.
		if(ja_outs.size() > 0) jo.add("outs", ja_outs);
		
		jo.addProperty("relns_cnt", getSuperRelonRELNSCnt());
		JsonArray ja_relns = new JsonArray();
		for(Relon rel : super_relons_RELNS) {
			JsonObject relJO = rel.getJOForAPIPrint();
			ja_relns.add(relJO);
		}
		if(ja_relns.size() > 0) jo.add("relns", ja_relns);
		
		jo.addProperty("ins_cnt", getSuperRelonINCnt());
		JsonArray ja_ins = new JsonArray();
		for(Relon rel : super_relons_IN) {
			JsonObject relJO = rel.getJOForAPIPrint();
			ja_ins.add(relJO);
		}
		if(ja_ins.size() > 0) jo.add("ins", ja_ins);
		return jo;
	}
	
	public boolean isReal() {
		if(space == null) return false;
		if(space.equals(RelonDataEntry.DATA_SPACE.ANNE)) return true;
		return false;
	}
	
	/**
	 * swap the old nid for the new real one across all our relons, dropping the delete_txids
	 */
	public synchronized void updateNEWNID(ArrayList<Long> delete_txids, Long old_nid, Long NEW_NID) {
		// ANNE neurons and nid mismatches are ignored, so a repeat call with the same old nid does
		// nothing.
		if(space.equals(RelonDataEntry.DATA_SPACE.ANNE)) return;
		if(!nid.equals(old_nid)) return;
		nid = NEW_NID;
		space = RelonDataEntry.DATA_SPACE.ANNE;
		//work on copies, we remove from the real lists as we go
		ArrayList<Relon> relonsCopy = getRelonsSuper();
		// Loops run over copies, because relons listed in delete_txids are removed from the real
		// lists mid-loop.
		for(Relon rel : relonsCopy) {
			if(delete_txids != null && delete_txids.indexOf(rel.getTXID()) != -1) {
				super_relons.remove(rel);
				continue;
			}
			// Outs: this neuron is the source, so the from nid changes, and so does the nid of the
			// shared from neuron object.
			rel.setFromNid(nid);
			if(rel.getFromNDE() != null && !rel.getFromNDE().nid.equals(NEW_NID))
				rel.getFromNDE().nid = NEW_NID;
			// A relon whose be was the old nid now names this neuron as its be; the same rule is
			// applied in all three loops.
			if(rel.getBe() != null && rel.getBe().equals(old_nid)) {
				rel.setBe(NEW_NID);
				rel.setBeNDE(this);
			}
		}
		ArrayList<Relon> relnRelonsCopy = getRelonsSuperRELN();
		for(Relon rel : relnRelonsCopy) {
			if(delete_txids != null && delete_txids.indexOf(rel.getTXID()) != -1) {
				super_relons_RELNS.remove(rel);
				continue;
			}
			// Relns list: this neuron was the reln, so the reln nid changes.
			rel.setReln(NEW_NID);
			if(rel.getRelnNDE() != null && !rel.getRelnNDE().nid.equals(NEW_NID))
				rel.getRelnNDE().nid = NEW_NID;
			if(rel.getBe() != null && rel.getBe().equals(old_nid)) {
				rel.setBe(NEW_NID);
				rel.setBeNDE(this);
			}
		}
		ArrayList<Relon> inRelonsCopy = getRelonsSuperIN();
		for(Relon rel : inRelonsCopy) {
			if(delete_txids != null && delete_txids.indexOf(rel.getTXID()) != -1) {
				super_relons_IN.remove(rel);
				continue;
			}
			// Ins: this neuron was the target, so toA changes.
			rel.setToA(NEW_NID);
			if(rel.getToNDE() != null && !rel.getToNDE().nid.equals(NEW_NID))
				rel.getToNDE().nid = NEW_NID;
			if(rel.getBe() != null && rel.getBe().equals(old_nid)) {
				rel.setBe(NEW_NID);
				rel.setBeNDE(this);
			}
		}
	}
	
	/**
	 * Counts relons in all three lists that are local, are not be makers, and have every part in
	 * network space for this nid. hasReadyRelsForSubmit applies the same test and stops at the
	 * first hit.
	 */
	public int readyRelsForSubmitCnt() {
		int ready = 0;
		for(Relon rel : super_relons) {
			if(rel.isBEMaker() || !rel.isLocal() || !rel.allPartsAnne(nid)) continue;
			ready++;
		}
		for(Relon rel : super_relons_RELNS) {
			if(rel.isBEMaker() || !rel.isLocal() || !rel.allPartsAnne(nid)) continue;
			ready++;
		}
		for(Relon rel : super_relons_IN) {
			if(rel.isBEMaker() || !rel.isLocal() || !rel.allPartsAnne(nid)) continue;
			ready++;
		}
		return ready;
	}
	
	/**
	 * Same filter without the isLocal test, so relons already in network space are included.
	 */
	public ArrayList<Relon> getAllReady() {
		ArrayList<Relon> ready = new ArrayList<>();
		for(Relon rel : super_relons) {
			if(rel.isBEMaker() || !rel.allPartsAnne(nid)) continue;
			ready.add(rel);
		}
		for(Relon rel : super_relons_RELNS) {
			if(rel.isBEMaker() || !rel.allPartsAnne(nid)) continue;
			ready.add(rel);
		}
		for(Relon rel : super_relons_IN) {
			if(rel.isBEMaker() || !rel.allPartsAnne(nid)) continue;
			ready.add(rel);
		}
		return ready;
	}
	
	public Boolean hasReadyRelsForSubmit() {
		for(Relon rel : super_relons) {
			if(rel.isBEMaker() || !rel.isLocal() || !rel.allPartsAnne(nid)) continue;
			return true;
		}
		for(Relon rel : super_relons_RELNS) {
			if(rel.isBEMaker() || !rel.isLocal() || !rel.allPartsAnne(nid)) continue;
			return true;
		}
		for(Relon rel : super_relons_IN) {
			if(rel.isBEMaker() || !rel.isLocal() || !rel.allPartsAnne(nid)) continue;
			return true;
		}
		return false;
	}
	
	//txid of the class/inst relon that made this neuron
	public Long getMakerTXID() {
		for(Relon rel : super_relons) {
			if(!rel.getType().equals((byte) 1)
					|| (!rel.getReln().equals(AnneConstants.NID_CLASS) && !rel.getReln().equals(AnneConstants.NID_INST))) continue;
			return rel.getTXID();
		}
		return null;
	}
	
	/**
	 * Stored local rows are re-pointed and pruned first, then the in-memory lists through
	 * updateNEWNID with the same delete list. The list must not be null, since its size is read.
	 */
	public synchronized void neuronUpgraded(ArrayList<Long> delete_txid_on_success, Long old_ghost_nid, Long new_nid) {
		CDEBUG.printf3(CDEBUG.CYAN, "fix locals updating from old nid", CDEBUG.RED, old_ghost_nid+"", CDEBUG.GREEN, new_nid+"");
		LocalRelons.updateFromRelnToBe(old_ghost_nid, new_nid);
		if(delete_txid_on_success.size() > 0)
			LocalRelons.deleteRelons(delete_txid_on_success, "deleting non needed rels from "+old_ghost_nid);
		updateNEWNID(delete_txid_on_success, old_ghost_nid, new_nid);
	}
	
	/**
	 * makes a real neuron for this temp one and sends its relons
	 */
	public synchronized Boolean upgradeTempToReal(String seed, Long sending_acct_nid) {
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		// The neuron must be TEMP and have a seed, a sending account and a be nid. Each failed
		// check logs and returns false with nothing changed.
		if(!isTemp()) {
			npab.ancronLog("error - only temp neurons can be upgraded to real with upgradeTempToReal.");
			return false;
		}
		if(seed == null) {
			npab.ancronLog("error - we must have a seed.");
			return false;
		}
		if(sending_acct_nid == null) {
			npab.ancronLog("error - we must have a sending_acct_nid.");
			return false;
		}
		npab.ancronLog("upgrading temp to real using sending account_nid:"+NidUtils.getUnsignedString(sending_acct_nid.longValue()));
		WalletTransactions at = new WalletTransactions();
		WalletAccount activeWa = new WalletAccount(sending_acct_nid);
		Long classinst = AnneConstants.NID_CLASS;
		// ntype 1 makes an inst; null or any other value makes a class.
		if(ntype != null && ntype.equals((byte) 1)) classinst = AnneConstants.NID_INST;
		if(getBeNid() == null) {
			npab.ancronLog("must have an ancron be nid to make a neuron");
			return false;
		}
		// The be nid is sent as unsigned text, and a null result ends the upgrade.
		Long new_nid = at.makeKeylessNeuronFull(activeWa, seed, classinst, NidUtils.getUnsignedString(getBeNid()));
		if(new_nid == null) {
			npab.ancronLog("NEW NEURON FAILED");
			return false;
		}
		ArrayList<Long> delete_txids = new ArrayList<>();
		Long old_nid = nid;
		npab.ancronLog("NEW NEURON SUCESS!  nid: "+new_nid+" ("+NidUtils.getUnsignedString(new_nid.longValue())+")");
		// The delete list is empty, so every relon is kept. After this the neuron is ANNE with the
		// new nid, and its out relons carry that nid as from nid.
		updateNEWNID(delete_txids, old_nid, new_nid);
		JsonArray ja = new JsonArray();
		for(Relon rel : getRelonsSuper()) {
			// Relons from the sending account and be maker relons are not resent.
			if(sending_acct_nid.equals(rel.getFromNid()) || rel.isBEMaker()) continue;
			// Only relons whose from nid lacks the seven-9 prefix are sent. After updateNEWNID the
			// out relons already carry the new nid, so they qualify.
			if(rel.getFromNid() != null && !isLocal9s(rel.getFromNid().longValue())) {
				if(rel.getType() == null) {
					CDEBUG.printf(CDEBUG.RED, "fix this, DEVOWL");
					continue;
				}
				if(rel.getToType() == null) {
					CDEBUG.printf(CDEBUG.RED, "fix this, DEVOWL");
					continue;
				}
				JsonObject result = at.buildSignAndSendStandardChildRelon(seed, activeWa, rel.getFromNid(),
						rel.getType(), rel.getReln(), rel.getToType(), rel.getToS(), rel.getToA());
				// A result without an "error" key counts as success; the relon moves to ANNE with
				// the returned transaction id when one is present.
				if(result.get("error") == null) {
					ja.add(result);
					Long new_txid = NidUtils.getAsLongFromJSON(result, "transaction");
					if(new_txid != null) rel.updateSpace(RelonDataEntry.DATA_SPACE.ANNE, new_txid);
					npab.ancronLog(rel.getStringForLog());
					continue;
				}
				String error = JSON.getAsString(result.get("error"));
				CDEBUG.printf2(CDEBUG.RED, "problem with TX.", CDEBUG.CYAN, error);
				npab.ancronLog("error:"+error);
				// A failed relon is logged and skipped, and the method still returns true once the
				// neuron itself exists.
				continue;
			}
			CDEBUG.printf(CDEBUG.RED, "fix this, DEVOWL");
		}
		return true;
	}
}
