/*
 * Holds a politician's identifiers in other catalogues, plus two relation ids that clean fills in.
 * clean reads the wikipedia title and splits it with StringWithContext into text and context. A
 * known context is mapped to an extra be-relation id. Any other context can tag American
 * nationality, or link the politician to a state named in it.
 */
package nordeto.neurons.loaders.politicians;

import nordeto.neurons.loaders.Politician;
import nordeto.utils.PreloadVars;

import java.util.List;

public class Id {
	//bioguide,govtrack,votesmart,wikipedia,wikidata,google_entity_id,bioguide,opensecrets,fec,ballotpedia,cspan,maplight,icpsr,lis
	
	public String bioguide = null;
	public List<String> fec = null;
	public int govtrack = 0;
	 public int votesmart = 0;
	 
	 public String wikipedia = null;
	 public StringWithContext wikinoparen = null;
	 
	 public String ballotpedia = null;
	 public String lis = null;
	 public String wikidata = null;
	 public String google_entity_id = null;
	 public String opensecrets = null;
	
	 public int maplight = 0;
	 public int cspan = 0;
	 public int icpsr = 0;
	
	 //Enrichment
	 public Long extraBeReln = null;
	 public Long nationalityRelon = null;
	 
	 /**
	  * Does nothing when wikipedia is null. Example: a title "x (ohio politician)" has context
	  * "ohio politician", which matches no known word, so npoly is "ohio" and the state id from
	  * pvs, if found, is added to poly.
	  */
	 public void clean(Politician poly,PreloadVars pvs) {
		 if (wikipedia != null) {
			wikinoparen = StringWithContext.parseString(wikipedia);
			// Text equal to the whole title means no context was split off, so the split result is
			// dropped.
			if (wikinoparen.getText().equals(wikipedia)) {
				wikinoparen = null; //No paren following
			}
			// Spaces become underscores only after the comparison above, which needs the raw
			// title.
			wikipedia = wikipedia.replaceAll(" ","_");
			if (wikinoparen == null) {
				return;
			}
			if (wikinoparen.getContext().equals("representative")) {
				extraBeReln = PreloadVars.NID_REPRESENTATIVE;
			} else if (wikinoparen.getContext().equals("congressman")) {
				extraBeReln = pvs.congressman;
			} else if (wikinoparen.getContext().equals("u.s. congressman")) {
				extraBeReln = pvs.congressman;
			} else if (wikinoparen.getContext().equals("governor")) {
				extraBeReln = PreloadVars.NID_GOVERNOR;
			} else if (wikinoparen.getContext().equals("jurist")) {
				extraBeReln = pvs.jurist;
			} else {
				String context = wikinoparen.getContext();
				if (context == null) {
					return;
				}
				//TODO: also look for US citizen
				if (context.indexOf("american") != -1) {
					nationalityRelon = PreloadVars.NID_AMERICAN;
				}
				// A shorter result proves " politician" was present, so the remainder is tried as
				// a state name.
				String npoly = context.replace(" politician", "").trim();
				if (npoly.length() < context.length()) {
					//a state?
					Long state_nid = pvs.getState(npoly);
					if (state_nid != null) {
						poly.addUniqueAssoc(state_nid);
					}
					
				}
			}
		 }
	 }
}
