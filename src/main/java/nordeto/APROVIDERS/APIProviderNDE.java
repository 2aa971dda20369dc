/*
 * Models an external API provider as a neuron whose outgoing relations are read into plain fields:
 * provider URI, URI parameter string, live URI variables, results object path, data point class
 * and run class. Construction picks a data space (local-only, ANNE or TEMP) and pulls the
 * relations from the matching store; each relation passes through the superclass handler and then
 * the provider-specific branch in addSuperRelon, addLocalRel or addNarrRel. chase and the chaseAll
 * methods share the bCHASED flag, so each store is loaded at most once per object. Later calls
 * read the fields through getters or build a temporary run instance with makeAPIRun.
 */
package nordeto.APROVIDERS;

import nordeto.AnnePeerStream.Neuron;
import nordeto.AnneWallet.Relon;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsThisAnnodeOnlyRecord;
import nordeto.gui.RelonDataEntry;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.RelonQueries;
import nordeto.utils.AnneConstants;

import java.util.ArrayList;
import java.util.Collection;

public class APIProviderNDE extends Neuron
{
	///////////////NEURON CLASS FOR THIS THING
	private Long dp_class = null;
	private Neuron dpClassNDE = null;
	public Neuron		getDPNDE() { return dpClassNDE;}
	///////////////RUN CLASS FOR THIS THING
	private Long run_class_nid = null;
	public Long getRunClass() { return run_class_nid;	}
	private String uri = null;
	public String getURI() { return uri; }
	private String uri_param_string = null;
	public String getURIParamString() { return uri_param_string; }
	private ArrayList<String> live_uri_vars = new ArrayList<String>();
	public ArrayList<String> getLiveURIVars() { return live_uri_vars; }
	private String results_obj_path = null;
	public String getResultObjPath() { return results_obj_path; }
	public String live_ready_uri = null;
	
	/**
	 * With a null id this returns at once, leaving space and every field unset. Local ids load
	 * from the local store, and space is LOCAL_ONLY even when nothing was found. Other ids try the
	 * shared store; if that finds no relations the neuron is treated as TEMP, and a missing name
	 * is logged.
	 */
	public APIProviderNDE(Long nid)
	{
		if (nid == null) { return; }
		this.nid = nid;
		if (Neuron.isLocal9s(this.nid))
		{
			chaseAllLocal();
			this.space = RelonDataEntry.DATA_SPACE.LOCAL_ONLY;
		}
		else
		{
			if (chaseAllReal()) {
				this.space = RelonDataEntry.DATA_SPACE.ANNE;
				return;
			}
			else
			{
				this.space = RelonDataEntry.DATA_SPACE.TEMP;
				if (this.name == null || this.name.length()==0)
				{
					CDEBUG.printf(CDEBUG.RED,"WE HAVE NO NAME FOR "+this.nid+" space "+getSpaceText()+"?");
				}
			}
		}
	}
	/**
	 * These two constructors only set fields and do not load relations; chase() has to be called
	 * later to fill the provider fields.
	 */
	public APIProviderNDE(Long nid, RelonDataEntry.DATA_SPACE space) { this.nid = nid; this.space = space; }
	public APIProviderNDE(Long nid, String name, RelonDataEntry.DATA_SPACE space) { this.nid = nid; this.name = name; this.space = space; }
	/**
	 * Same space choice as the one-argument constructor, but the name is set first, so a TEMP
	 * result still has a name.
	 */
	public APIProviderNDE(Long nid, String name)
	{
		super(nid);
		setName(name);
		if (Neuron.isLocal9s(this.nid))
		{
			chaseAllLocal();
			this.space = RelonDataEntry.DATA_SPACE.LOCAL_ONLY;
		}
		else
		{
			if (chaseAllReal()) { this.space = RelonDataEntry.DATA_SPACE.ANNE; }
			else { this.space = RelonDataEntry.DATA_SPACE.TEMP; }
		}
	}
	
	/**
	 * Relations for the data point are ignored when they are TEMP, and only the first accepted one
	 * is used because of the null check. Example: two non-TEMP data point relations arrive in
	 * order; the second is skipped.
	 */
	@Override//call when it's a real(ish) AnnodeContent neural stream
	public void addSuperRelon(Relon rel)
	{
		super.addSuperRelon(rel);//this builds everything out better
		//now customized code
		if (rel.getReln().equals(APIMaker.get_NID_PROVIDER_URI()))
		{ uri = rel.getToS().trim(); CDEBUG.printf2(CDEBUG.CYAN,"setting provider uri",CDEBUG.GREEN,uri); }
		else if (rel.getReln().equals(APIMaker.get_NID_URI_PARAMS())) { uri_param_string = rel.getToS().trim(); CDEBUG.printf2(CDEBUG.CYAN,"setting uri_param_string",CDEBUG.GREEN,uri_param_string); }
		else if (rel.getReln().equals(APIMaker.get_NID_LIVE_URI_VARS()))
		{
			// Rebuilds the list if it is null, so the add below cannot throw.
			if (live_uri_vars == null) { live_uri_vars = new ArrayList<String>(); }
			
			String  toS = rel.getToS();
			if (toS != null)
			{
				// Values that are already listed are skipped, so loading the same relations twice
				// leaves one copy of each variable.
				if (live_uri_vars.indexOf(rel.getToS())==-1)
				{
					live_uri_vars.add(rel.getToS());
				}
			}
			CDEBUG.printf2(CDEBUG.CYAN,"setting live_uri_vars",CDEBUG.GREEN,rel.getToS());
		}
		else if (rel.getReln().equals(APIMaker.get_NID_RESULTS_OBJ_PATH())) { results_obj_path = rel.getToS(); CDEBUG.printf2(CDEBUG.CYAN,"setting results_obj_path",CDEBUG.GREEN,results_obj_path); }
		else if (rel.getReln().equals(APIMaker.get_NID_ORACLE_DATA_POINT()))
		{
			if (dpClassNDE == null)
			{
				if (rel.space.equals(RelonDataEntry.DATA_SPACE.TEMP)==false)
				{
					Neuron dpNDE = new Neuron(rel.getToA());
					setDPNDE(dpNDE);
				}
			}
		}
		else if (rel.getReln().equals(APIMaker.get_NID_ORACLE_DATA_RUN()))
		{
			run_class_nid = rel.getToA();
		}
	}
	/**
	 * Unlike addSuperRelon, every data point relation here replaces the previous one, so the last
	 * one seen wins.
	 */
	@Override
	public void addLocalRel(RelonsThisAnnodeOnlyRecord rel)
	{
		super.addLocalRel(rel);//this builds everything out better
		//now customized code
		if (rel.getReln().equals(APIMaker.get_NID_PROVIDER_URI()))
		{ uri = rel.getToS().trim(); CDEBUG.printf2(CDEBUG.CYAN,"setting provider uri",CDEBUG.GREEN,uri); }
		else if (rel.getReln().equals(APIMaker.get_NID_URI_PARAMS())) { uri_param_string = rel.getToS().trim(); CDEBUG.printf2(CDEBUG.CYAN,"setting uri_param_string",CDEBUG.GREEN,uri_param_string); }
		else if (rel.getReln().equals(APIMaker.get_NID_LIVE_URI_VARS()))
		{
			if (live_uri_vars == null) { live_uri_vars = new ArrayList<String>(); }
			
			String  toS = rel.getToS();
			if (toS != null)
			{
				if (live_uri_vars.indexOf(rel.getToS())==-1)
				{
					live_uri_vars.add(rel.getToS());
				}
			}
			CDEBUG.printf2(CDEBUG.CYAN,"setting live_uri_vars",CDEBUG.GREEN,rel.getToS());
		}
		else if (rel.getReln().equals(APIMaker.get_NID_RESULTS_OBJ_PATH())) { results_obj_path = rel.getToS(); CDEBUG.printf2(CDEBUG.CYAN,"setting results_obj_path",CDEBUG.GREEN,results_obj_path); }
		else if (rel.getReln().equals(APIMaker.get_NID_ORACLE_DATA_POINT()))
		{
			Neuron dpNDE = new Neuron(rel.getToA()); //TODO I'm not certain about temporary or posited
			setDPNDE(dpNDE);
		}
		else if (rel.getReln().equals(APIMaker.get_NID_ORACLE_DATA_RUN()))
		{
			run_class_nid = rel.getToA();
		}
	}
	/**
	 * Same as addLocalRel, but for rows from the shared narrative table. Each data point relation
	 * again overwrites the last.
	 */
	@Override
	public void addNarrRel(NarrRecord rel)
	{
		super.addNarrRel(rel);//this builds everything out better
		//now customized code
		if (rel.getReln().equals(APIMaker.get_NID_PROVIDER_URI()))
		{ uri = rel.getToS().trim(); CDEBUG.printf2(CDEBUG.CYAN,"setting provider uri",CDEBUG.GREEN,uri); }
		else if (rel.getReln().equals(APIMaker.get_NID_URI_PARAMS())) { uri_param_string = rel.getToS().trim(); CDEBUG.printf2(CDEBUG.CYAN,"setting uri_param_string",CDEBUG.GREEN,uri_param_string); }
		else if (rel.getReln().equals(APIMaker.get_NID_LIVE_URI_VARS()))
		{
			if (live_uri_vars == null) { live_uri_vars = new ArrayList<String>(); }
			
			String  toS = rel.getToS();
			if (toS != null)
			{
				if (live_uri_vars.indexOf(rel.getToS())==-1)
				{
					live_uri_vars.add(rel.getToS());
				}
			}
			CDEBUG.printf2(CDEBUG.CYAN,"setting live_uri_vars",CDEBUG.GREEN,rel.getToS());
		}
		else if (rel.getReln().equals(APIMaker.get_NID_RESULTS_OBJ_PATH())) { results_obj_path = rel.getToS(); CDEBUG.printf2(CDEBUG.CYAN,"setting results_obj_path",CDEBUG.GREEN,results_obj_path); }
		else if (rel.getReln().equals(APIMaker.get_NID_ORACLE_DATA_POINT()))
		{
			Neuron dpNDE = new Neuron(rel.getToA()); //TODO I'm not certain about temporary or posited
			setDPNDE(dpNDE);
		}
		else if (rel.getReln().equals(APIMaker.get_NID_ORACLE_DATA_RUN()))
		{
			run_class_nid = rel.getToA();
		}
	}
	/**
	 * Does nothing for the TEMP space or once bCHASED is set; otherwise it reloads from the store
	 * that matches the space.
	 */
	@Override//call when it's a real(ish) AnnodeContent neural stream
	public void chase()
	{
		CDEBUG.printf(CDEBUG.GREEN,"APIProviderNDE.chase");
		
		if (bCHASED) { System.out.println("this has already been chased"); return;}
		//so we can do a better data search here, now we know the context which is really useful
		if (this.space.equals(RelonDataEntry.DATA_SPACE.LOCAL_ONLY)) { chaseAllLocal(); }
		else if (this.space.equals(RelonDataEntry.DATA_SPACE.ANNE)) { chaseAllReal(); }
	}
	/**
	 * The object is marked as chased only when at least one relation was found. An empty or null
	 * result returns false and can be tried again later. The early true return makes repeat calls
	 * cheap.
	 */
	@Override
	public Boolean chaseAllReal()
	{
		if (nid == null) { return false; }
		if (bCHASED) { return true; }
		Collection<NarrRecord> rels = RelonQueries.getAllOuts(nid); //TODO need to rework this so that it uses HANDSHAKES!
		if (rels != null)
		{
			if (rels.size() > 0)
			{
				addNarrRels(rels);
				setChased(true);
				return true;
			}
		}
		return false;
	}
	/**
	 * Sends each record through the overridden addNarrRel, so the provider fields are filled while
	 * the base data is built.
	 */
	@Override
	public void addNarrRels(Collection<NarrRecord> rels)
	{
		for (NarrRecord rel : rels)
		{
			addNarrRel(rel);
		}
	}
	/**
	 * Local-store twin of chaseAllReal, with the same rules for null id, empty results and the
	 * chased flag.
	 */
	@Override
	public Boolean chaseAllLocal()
	{
		if (nid == null) { return false; }
		if (bCHASED) { return true; }
		Collection<RelonsThisAnnodeOnlyRecord> localRels = LocalRelons.getAllFrom(nid); //TODO need to rework this so that it uses HANDSHAKES!
		if (localRels != null)
		{
			if (localRels.size() > 0)
			{
				addLocalRels(localRels);
				setChased(true);
				return true;
			}
		}
		return false;
	}
	@Override
	public void addLocalRels(Collection<RelonsThisAnnodeOnlyRecord> rels)
	{
		for (RelonsThisAnnodeOnlyRecord rel : rels)
		{
			addLocalRel(rel);
		}
	}
	/**
	 * Builds an unsaved provider neuron with a random local id in the TEMP space. It is marked as
	 * chased so that chase() never queries a store for it. With makeSupportingRelons it gets a
	 * name relation and, when there is a parent, a link to the parent. Example: ntype "inst"
	 * becomes "INST" and picks NID_INST; any other type, or null, keeps NID_CLASS.
	 */
	public static APIProviderNDE newTempNeuron(String name,String ntype,Long parent_nid, Boolean makeSupportingRelons)
	{
		if (ntype != null) { ntype = ntype.toUpperCase(); } //types are compared in upper case
		Long new_nid = Neuron.GEN_RANDOM_LOCAL_NID();
		APIProviderNDE nde = new APIProviderNDE(new_nid,name,RelonDataEntry.DATA_SPACE.TEMP);
		nde.setNTypeFromStr(ntype);
		nde.setChased(true);//trivially
		if (parent_nid != null) { nde.setBeNid(parent_nid); }
		if (makeSupportingRelons)
		{
			Long nid_reln = AnneConstants.NID_CLASS;
			if (ntype!=null)
			{
				if (ntype.equals("INST")) { nid_reln = AnneConstants.NID_INST; }
			}
			nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP,
					nde,(byte)1,AnneConstants.NID_NAME,(byte)7,null,name);
			if (parent_nid != null)
			{
				nde.newRelon(RelonDataEntry.DATA_SPACE.TEMP,nde,(byte)1,nid_reln,(byte)1,parent_nid,null);
			}
		}
		return nde;
	}
	/**
	 * The argument must be non-null because its nid is read straight away.
	 */
	public void setDPNDE(Neuron xdpClassNDE) { dpClassNDE = xdpClassNDE; dp_class = dpClassNDE.nid;	}
	public Long getDPNid() { return dp_class; }
	/**
	 * Returns an empty string or an empty list when no data point class is set, so callers need
	 * not check for null.
	 */
	public String getDPName() { if (dpClassNDE==null) { return "";} return dpClassNDE.getName(); }
	public ArrayList<Relon> getDPParams() { if (dpClassNDE==null) { return new ArrayList<Relon>(); } return dpClassNDE.getRelonsSuper((byte)2); }
	/**
	 * Unlike getLiveURIVars, this reads the values again from the neuron's stored relations
	 * instead of using the cached list.
	 */
	public ArrayList<String> getLiveVars() { return getSuperStrings((byte)3,APIMaker.get_NID_LIVE_URI_VARS()); }
	public String getResultsObjPath() { return getSuperString((byte)3,APIMaker.get_NID_RESULTS_OBJ_PATH()); }
	/**
	 * Counts this neuron's own relations returned for byte 2; it does not read the data point
	 * class.
	 */
	public Integer getExpectedDPs() { ArrayList<Relon> resultspoints = getRelonsSuper((byte)2); return resultspoints.size(); }
	
	//this class holds the local data and execution configuration for an external service-provider
	
	private Neuron APIRunNDE = null; //TODO probably don't need to store this
	/**
	 * Creates a temporary INST neuron under the run class, with its supporting relations, and
	 * keeps it in APIRunNDE. A missing run class is only logged, and null is still passed on as
	 * the parent.
	 */
	public Neuron makeAPIRun(String runName)
	{
		Long runClassNid = getRunClass();
		if (runClassNid == null) { CDEBUG.printf(CDEBUG.RED,"WE NEED A RUN CLASS!!!!");  }
		APIRunNDE = Neuron.newTempNeuron(runName,"INST", getRunClass(), true);
		return APIRunNDE;
	}
}
