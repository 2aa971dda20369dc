/*
 * Turns a JSON response from an external data API into a run neuron whose relations hold the
 * mapped values. The constructor indexes the provider's parameter relons by PARAMNAME.
 * buildFullURI or buildFullURI_fromANCRON then assembles the request URI and sets the run-name
 * prefix that applyOracleResults later uses, so one of them should run first. applyOracleResults
 * walks to the results object and matches each key to a parameter. Neuron-typed values are
 * resolved to nids through lookupNid_loose, and every new relon is attached in TEMP space to the
 * run or the provider.
 */
package nordeto.APROVIDERS;

import nordeto.ANCRON.AncronFrame;
import nordeto.ANNE;
import nordeto.AnnePeerStream.Neuron;
import nordeto.AnneWallet.Relon;
import nordeto.db.tables.Anbl;
import nordeto.db.tables.Neurons;
import nordeto.db.tables.records.AnblRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.gui.RelonDataEntry;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.AnneConstants;

import qualelix.db.sql.Db;
import qualelix.util.JSON;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jooq.SelectConditionStep;

public class ApiOracle
{
	// setup
	private HashMap<String, Relon> PARAM_NAME_TXID_MAP = new HashMap<String, Relon>();;
	public String live_ready_uri = null;
	
	// run
	public Boolean bISBUILT = false;
	/**
	 * Run-name prefix set by the build methods and read by applyOracleResults.
	 */
	private String nameprep = null;
	/**
	 * Set on each applyOracleResults call and read by lookupNid_loose; keys are matched against
	 * lower-cased text.
	 */
	private HashMap<String,Neuron> neurons_lookup;
	
	
	public APIProviderNDE apiNDE = null;
	public Boolean bTESTRUN = true;
	
	public ApiOracle(APIProviderNDE apiNDEx, Boolean bTESTRUN)
	{
		apiNDE = apiNDEx;
		this.bTESTRUN = true; // the parameter is ignored for now.
		
		if (apiNDE.getURI() == null)
			  CDEBUG.printf(CDEBUG.RED, "NO TYPE_HAS NID_PROVIDER_URI FOUND IN PROVIDER "+apiNDE.nid);
		if (apiNDE.getURIParamString() == null)
			  CDEBUG.printf(CDEBUG.RED, "NO TYPE_HAS NID_URI_PARAMS FOUND IN PROVIDER "+apiNDE.nid);
		if (apiNDE.getLiveVars() == null)
			  CDEBUG.printf(CDEBUG.RED, "NO TYPE_HAS NID_LIVE_URI_VARS FOUND IN PROVIDER "+apiNDE.nid);
		if (apiNDE.getResultsObjPath() == null)
			  CDEBUG.printf(CDEBUG.ORANGE, "WARNING: NO TYPE_HAS NID_RESULTS_OBJ_PATH FOUND IN PROVIDER "+apiNDE.nid);

		ArrayList<Relon> param_rels = apiNDE.getDPParams();
		
		// map each param relon by the PARAMNAME of its relation neuron.
		if (param_rels.size() == 0)
		{
			CDEBUG.printf(CDEBUG.RED, "NO PARAMS, this is not going to work, smokey.");
			this.bISBUILT = false;
		}
		else
		{
			CDEBUG.printf(CDEBUG.CYAN, param_rels.size()+" param rels to process");
			
			for (Relon rel: param_rels)
			{
				Neuron relnNDE = rel.getRelnNDE();
				
				if (relnNDE == null)
				{
					CDEBUG.printf(CDEBUG.RED, "we should have this here.");
					continue;
				}
				
				String PARAM_NAME = relnNDE.getPARAMNAME();
				if (PARAM_NAME == null || PARAM_NAME.length() == 0)
				{
					CDEBUG.printf(CDEBUG.RED, "We need a PARAMNAME in the relon RELN to map to data.");
				}
				else
				{
					PARAM_NAME_TXID_MAP.put(PARAM_NAME, rel);
				}				
			}
			
			CDEBUG.printf3(CDEBUG.CYAN, "(ApiOracle)", CDEBUG.YELLOW, "mapped relons", CDEBUG.GREEN, PARAM_NAME_TXID_MAP.size()+"");
			// Marked built whenever the list is non-empty, even if every relon was skipped and the
			// map stayed empty.
			this.bISBUILT = true;
		}
		
	}
	
	// given the current param values, give the live uri for the datasource.
	public String buildFullURI(JsonObject jovars)
	{
		// Chases the provider before its URI parts are read, unless it is already chased or
		// temporary.
		if (apiNDE.isChased() || apiNDE.isTemp())
		{
		}
		else
		{
			apiNDE.chase();
		}
		
		String fullURI = apiNDE.getURI()+apiNDE.getURIParamString(); // this has the @param spots, replaced below with the live values.
		nameprep = apiNDE.getName();
		
		ArrayList<String> proptags = new ArrayList<String>();
		// With null vars the placeholders stay in the URI and the name is the bare provider name.
		if (jovars != null)
		{
			for (String uri_var: apiNDE.getLiveVars())
			{
				JsonElement value = jovars.get(uri_var);
				String live_val = JSON.getAsString(value);
				// Each live var replaces every @name occurrence, so ?q=@sym with {"sym":"abc"}
				// gives ?q=abc. The values are also joined by colons onto the name, so Quotes
				// becomes Quotes abc.
				fullURI = fullURI.replace("@"+uri_var, live_val);
				proptags.add(live_val);
			}
			
			if (proptags.size() > 0)
				nameprep = nameprep + " " + String.join(":", proptags);
		}
		
		live_ready_uri = fullURI;
		CDEBUG.printf2(CDEBUG.CYAN, "(buildFullURI)", CDEBUG.GREEN, live_ready_uri);
		return live_ready_uri;
	}
	
	// used from ANCRON, where the param string is already prepared.
	public String buildFullURI_fromANCRON(String param_string)
	{
		if (apiNDE.getURI() == null)
		{
			CDEBUG.printf(CDEBUG.RED, "no uri in apiNDE, we're in trouble");
			return null;
		}
		
		// The prepared string is appended as is, and no @ placeholders are substituted.
		String fullURI = apiNDE.getURI()+param_string;
		nameprep = apiNDE.getName();
				
		live_ready_uri = fullURI;
		CDEBUG.printf2(CDEBUG.CYAN, "(buildFullURI_fromANCRON)", CDEBUG.GREEN, live_ready_uri);
		return live_ready_uri;
	}
	
	public ArrayList<String> getLiveVarNames()
	{
		return apiNDE.getLiveVars();
	}

	public Neuron applyOracleResults(JsonObject joTestResults, HashMap<String, Neuron> neurons_lookup)
	{
		CDEBUG.printf(CDEBUG.CYAN, "ApiOracle.applyResults");
		JsonObject realResults = null;
		this.neurons_lookup = neurons_lookup;
		
		if (apiNDE.getResultsObjPath() != null)
		{
			String[] partsArray = apiNDE.getResultsObjPath().split("\\."); // CAREFUL: THIS IS AN ESCAPED STRING REGEX, watch it.
			ArrayList<String> partsList = new ArrayList<String>(Arrays.asList(partsArray));
			for (int p = 0; p < partsList.size(); p++)
			{
				String part = partsList.get(p);
				
				// Descends one level per dotted part, so data.result reads
				// joTestResults.data.result. Each part must name a JSON object at that level, or
				// get returns null or getAsJsonObject throws.
				realResults = (realResults == null ? joTestResults : realResults).get(part).getAsJsonObject();
			}
		}
		else
		{
			realResults = joTestResults;
		}
		
		if (realResults == null)
			return null;
		
		// The current ANNE height numbers the run, as in Quotes abc run #1200.
		int h = ANNE.getHeight();
		Neuron oracleRunNDE = apiNDE.makeAPIRun(nameprep+" run #"+h);

		// take every kv from the results, and map any key that matches one of our params.
		for (Map.Entry<String, JsonElement> entry: realResults.entrySet())
		{
			String key = entry.getKey();
			// getAsString needs a primitive value, and a nested object throws
			// UnsupportedOperationException.
			String value = entry.getValue().getAsString();

			Relon rs_param = PARAM_NAME_TXID_MAP.get(key);
			if (rs_param != null)
			{
				makeSuperRelonFor(oracleRunNDE, rs_param, value, key);
			}
			else
			{
				CDEBUG.printf2(CDEBUG.RED, "did not find key in hashmap for", CDEBUG.YELLOW, key);
			}
		}
		
		// link the run to its api, and the api to its run.
		newRelon(RelonDataEntry.DATA_SPACE.TEMP, oracleRunNDE, (byte)3, AncronFrame.NID_API, (byte)1, apiNDE.nid, null);
		newRelon(RelonDataEntry.DATA_SPACE.TEMP, apiNDE, (byte)3, APIMaker.get_NID_ORACLE_DATA_RUN(), (byte)1, oracleRunNDE.nid, null);
		
		return oracleRunNDE;
	}
	
	private void makeSuperRelonFor(Neuron oracleRun, Relon param_relon, String value, String PARAM_NAME)
	{
		CDEBUG.printf2(CDEBUG.CYAN, "make new has relon for value", CDEBUG.GREEN, value);
		// Only TO_TYPE_ANNE params are handled. The real target type is derived from the param,
		// and the param's toA serves as the class nid for neuron lookups.
		if (param_relon.getToType() == AnneConstants.TO_TYPE_ANNE)
		{
			Long class_nid = param_relon.getToA();
			Byte to_type = Relon.getToTypeFromParamToA(param_relon);
			
			if (to_type.equals((byte)1)) // a neuron.
			{
				Long toA = lookupNid_loose(value, class_nid, AnneConstants.NID_ANNE);
				if (toA == null)
				{
					CDEBUG.printf2(CDEBUG.RED, "param "+PARAM_NAME+" value "+value+" was not found in ANNEWV", CDEBUG.BLUE, "class "+class_nid+"");
					return;
				}
				else
				{
					// TEST RUN VS LIVE.
					if (!param_relon.space.equals(RelonDataEntry.DATA_SPACE.TEMP) && !bTESTRUN)
					{
						newRelon(RelonDataEntry.DATA_SPACE.TEMP, oracleRun, (byte)3, param_relon.getReln(), (byte)1, toA, null);
					}
					else // also store the text value.
					{
						newRelon(RelonDataEntry.DATA_SPACE.TEMP, oracleRun, (byte)3, param_relon.getReln(), (byte)7, toA, value);
					}
					CDEBUG.printf3(CDEBUG.GREEN, "successful "+PARAM_NAME, CDEBUG.BLUE, value+" mapped to ", CDEBUG.YELLOW, toA.toString());
				}
			}
			else // any other type just stores the value as to_s.
			{
				// Non-neuron types carry only the text value, under the derived type.
				newRelon(RelonDataEntry.DATA_SPACE.TEMP, oracleRun, (byte)3, param_relon.getReln(), to_type, null, value);
				CDEBUG.printf3(CDEBUG.GREEN, "successfful "+PARAM_NAME, CDEBUG.BLUE, "of to type "+to_type.toString()+" mapped to", CDEBUG.YELLOW, value);

			}
		}
		else
		{
			CDEBUG.printf(CDEBUG.RED, "all params should be to_type_anne with mapped types in the toA if a non-neuron");
		}
	}
	
	// looks the text up in the neuron lookup, then the local cache on a test run, then the anbl table.
	private Long lookupNid_loose(String text, Long class_nid, Long owner_nid)
	{
		CDEBUG.printf2(CDEBUG.CYAN, "looking for text", CDEBUG.YELLOW, text);
		// The lower-cased text keys the in-memory and local lookups, while the table query
		// compares case-insensitively on the original text.
		String ltext = text.toLowerCase();
		if (this.neurons_lookup != null)
		{
			// if in neuron lookup, match class, return
			if (this.neurons_lookup.containsKey(ltext))
			{
				Neuron nde = this.neurons_lookup.get(ltext);
				// A text hit counts only when the neuron's BE equals the wanted class; otherwise
				// the search falls through to the next source.
				if (nde.getBeNid() != null && class_nid.equals(nde.getBeNid()))
				{
					return nde.nid;
				}
				CDEBUG.printf(CDEBUG.RED, "text matched by no BE NID SET or MATCH.");
			}
		}
		if (this.bTESTRUN)
		{
			Long local_nid = LocalRelons.getNidByTextAndBe(ltext, class_nid);
			if (local_nid != null)
			{
				return local_nid;
			}
		}
		
		return Db.useDSLContext(ctx -> 
		{
			SelectConditionStep<AnblRecord> request = ctx.selectFrom(Anbl.ANBL).where(Anbl.ANBL.ANBLSTR.equalIgnoreCase(text));
		    // fetchAny returns one arbitrary match when several anbl rows share the text.
		    AnblRecord anblRec = request.fetchAny();
		    
		    CDEBUG.printf2(CDEBUG.RED, "no anbl record for text", CDEBUG.GREEN, text);
		    if (anblRec == null)
		    {
		    	return null;
		    }
		    
		    Long anbl_id = anblRec.getAnblId();
		    
		    // The neuron must match the anbl id, have the class as BE and have the given owner,
		    // which makeSuperRelonFor passes as NID_ANNE.
		    SelectConditionStep<NeuronsRecord> request2 = ctx.selectFrom(Neurons.NEURONS).where(Neurons.NEURONS.ANBL_ID.eq(anbl_id)).and(Neurons.NEURONS.BE.eq(class_nid)).and(Neurons.NEURONS.OWNED_BY.eq(owner_nid));
			NeuronsRecord neur = request2.fetchAny();
			
			if (neur == null)
		    {
		    	CDEBUG.printf(CDEBUG.RED, "record neuron exists with that anbl_id + owner");
		    	return null;
		    }
			else
			{
				return neur.getNid();
			}
			
		});
		
	}
	
	/**
	 * Builds one relon from nde in the given space and attaches it to nde as a super relon. to_a
	 * and to_s are set only when non-null, so callers pass null for the slot they do not use.
	 */
	private Relon newRelon(RelonDataEntry.DATA_SPACE space, Neuron nde, Byte type, Long reln, Byte to_type, Long to_a, String to_s)
	{
		Relon rs = new Relon(space);
		rs.setFromNDE(nde);
		rs.setType(type);
		rs.setReln(reln);
		rs.setToType(to_type);
		if (to_a != null)
			rs.setToA(to_a);
		if (to_s != null)
			rs.setToS(to_s);
		nde.addSuperRelon(rs);
		return rs;
	}
	
	public Integer getExpectedDPs()
	{
		return this.apiNDE.getExpectedDPs();
	}

	
}
