/*
 * Loads JSON lists of US executive officers and legislators into the neuron store, creating or
 * finding a person node for each one and linking it to identifier, birthday, gender, leadership
 * and service-term nodes. The constructor runs loadExec over three files in a fixed order, and
 * each call parses its file and hands the text to processPoliticians inside a database context.
 * processPoliticians walks the parsed array, resolves person_nid, writes person-level relations,
 * then builds one term node per leadership entry and per term. The pvs and ECS fields carry the
 * node ids that every relation refers to.
 */
package nordeto.neurons.loaders;

import nordeto.net.INCEPTIONHELPER;
import nordeto.neurons.loaders.politicians.Bio;
import nordeto.neurons.loaders.politicians.Id;
import nordeto.neurons.loaders.politicians.Leadership;
import nordeto.neurons.loaders.politicians.Name;
import nordeto.neurons.loaders.politicians.Terms;
import nordeto.utils.Mother;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.PreloadVars;

import qualelix.db.sql.Db;
import qualelix.db.store.Stores;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.tools.json.ParseException;

/**
 * Both fields must be set before any loading, because processPoliticians reads node ids from them
 * for every relation it writes.
 */
public class USGovLoader {
	public PreloadVars pvs = null;
	public EarlyConcepts ECS = null;
	/**
	 * One static Gson instance is shared by every loader instance and every file parse.
	 */
	private static Gson gson = new Gson();
	
	/**
	 * All loading happens during construction, so a new instance has already written all three
	 * files by the time it is returned.
	 */
	public USGovLoader(PreloadVars pvs, EarlyConcepts ECS, INCEPTIONHELPER inceptionHelper, Stores stores) throws ClassNotFoundException, IOException, ParseException {
		
		// These assignments come first because the loadExec calls below read pvs and ECS through
		// processPoliticians.
		this.pvs = pvs;
		this.ECS = ECS;

		// Files load in this order: executive, then current legislators, then historical
		// legislators; a person found in more than one file is resolved again through
		// getOrAddPerson.
		loadExec("executive.json",  inceptionHelper, stores);
		loadExec("legislators-current.json",  inceptionHelper, stores);
		loadExec("legislators-historical.json", inceptionHelper, stores);
		
	}
	
	public void loadExec(String fileName, INCEPTIONHELPER inceptionHelper, Stores stores) throws IOException, ClassNotFoundException, ParseException {
		// When the file cannot be read, a message is printed, but execution still goes on to the
		// database step with a null string.
		String readJSONStr = NeuronRecords.loadJsonFile(fileName);
		if (readJSONStr == null )  System.out.println("WE HAVE A MAJOR PROBLEM AND CAN'T CONTINUE.");
		
		// readJSONStr is never reassigned, which lets the lambda capture it; all writes for one
		// file share the single ctx supplied here.
		Db.useDSLContext(ctx -> {
			processPoliticians(ctx, readJSONStr, inceptionHelper, stores);
		});
	}
	
	public void processPoliticians(DSLContext ctx, String readJSONStr, INCEPTIONHELPER inceptionHelper, Stores stores) {
		// Gson maps the top-level JSON array onto Politician objects, whose name, bio, id, terms
		// and leadership parts are read below.
		Politician[] execsArr = gson.fromJson(readJSONStr, Politician[].class);
	
		// counter reaches 200 on every 200th politician, so a store commit happens before that
		// record is written and the counter starts again at zero.
		int counter = 0; 
		for(Politician exec : execsArr)  {
			counter++;
			// The id is cleaned before any of it is read, so the relations below use the cleaned
			// values.
			exec.cleanID(exec, pvs);
			if(counter == 200) {
				counter = 0;
				stores.commitTransaction();
				inceptionHelper.commits++;
			}
			Name name = exec.getName();
			Bio bio = exec.getBio();
			Id id = exec.getId();
	
	        // person_nid stays null only if none of the branches below assigns it; every write
	        // inside the later block depends on it being set.
	        Long person_nid = null;
	        
			// Four first/last name pairs map straight to node ids already held in pvs and skip the
			// name building and getOrAddPerson.
			if (name.last.equals("Trump") && name.first.equals("Donald")) {
				person_nid = pvs.trump;
			} else if (name.last.equals("Biden") && name.first.equals("Joseph")) {
				person_nid = pvs.jrb;
			} else if (name.last.equals("Garfield") && name.first.equals("James")) {
				person_nid = pvs.garf;
			} else if (name.last.equals("Clinton") && name.first.equals("William")) {
				person_nid = pvs.billClinton;
			} else {
				// The full name is built from its parts only when no official full name is given.
				// For example, first "John", middle "Q", last "Adams" and suffix "Jr." give "John
				// Q Adams Jr.". When first or last is missing, full stays empty before the suffix
				// step.
				String full = "";
	
				if (name.official_full == null) {
					if (name.hasMiddle() && name.hasFirst() && name.hasLast()) {
						full = name.first + " " + name.middle + " " + name.last;
					} else if (!name.hasMiddle() && name.hasFirst() && name.hasLast()) {
						full = name.first + " " + name.last;
					}
					if (name.hasSuffix()) {
						full = full + " " + name.suffix;
					}
				} else {
					// A given official_full name is passed through parseOfficalName and takes
					// priority over the parts.
					full = name.parseOfficalName();
				}
				
				// get or add person sub name logic.. priority nickname > context > wikinoparen > nothing
	
				if (name.hasNickname()) {
					// A nickname becomes the alias, with the last name added when present;
					// nickname "Bob" and last "Smith" give "Bob Smith".
					String alias = name.nickname;
					if (name.hasLast()) {
						alias = alias + " " + name.last;
					}
					person_nid = pvs.getOrAddPerson(ctx, full, name.first, name.last, bio.birthday, alias, id.wikidata, name.suffix);
				} else if (name.context.length() > 0) {
					// This branch calls length() on name.context, so context must be non-null when
					// there is no nickname.
					String alias = name.context;
					if (name.hasLast()) {
						alias = alias + " " + name.last;
					}
					person_nid = pvs.getOrAddPerson(ctx, full, name.first, name.last, bio.birthday, alias, id.wikidata, name.suffix);					
					
				} else if (id.wikinoparen != null && !id.wikinoparen.getText().equals(full)) {
					// The wikinoparen text is used as the alias only when it differs from the full
					// name; if it matches, the final branch passes an empty alias.
					person_nid = pvs.getOrAddPerson(ctx, full, name.first, name.last, bio.birthday, id.wikinoparen.getText(), id.wikidata, name.suffix);					
				} else {
					person_nid = pvs.getOrAddPerson(ctx, full, name.first, name.last, bio.birthday, "", id.wikidata, name.suffix);					
				}
	
			}

			// Both of these relations are written before the person_nid null check below, using
			// whatever person_nid holds at this point.
			if (id.wikinoparen != null && id.extraBeReln != null) {
				DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, person_nid, AnneConstants.NID_IS, id.extraBeReln);
			}
	
			if (id.nationalityRelon != null) {
				DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, person_nid, AnneConstants.NID_NATIONALITY, id.nationalityRelon);
	
			}
	
			if (person_nid != null) {
				// Each resolved person is marked with the politician occupation, whatever file it
				// came from.
				DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, person_nid, AnneConstants.NID_OCCUPATION, pvs.politician);
				
				if (bio.birthday != null) {
					DefaultNeuronLoad.loadDefaultRelonToBirthDay(ctx, person_nid, bio.birthday);
				}
	
				if (bio.gender != null) {
					// Gender codes other than "F" or "M" write no gender relation.
					if (bio.gender.equals("F")) {
						DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3,  person_nid, Long.valueOf(ECS.ec_gender), Long.valueOf(ECS.ec_female));
					} else if (bio.gender.equals("M")) {						
						DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3,  person_nid, Long.valueOf(ECS.ec_gender), Long.valueOf(ECS.ec_male));
					}
				}
	
				if (id.bioguide != null && id.bioguide.length() > 0) {
					DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3,  person_nid, pvs.bioguide, id.bioguide);
				}
				
				if (id.fec != null) {
					for (int s = 0; s < id.fec.size(); s++) {
						String sfec = id.fec.get(s);
						DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3,  person_nid, pvs.fec, sfec);
	
					}
				}
	
				// Numeric ids treat zero as absent; a present value is written as its decimal
				// text, so 400 becomes "400".
				if (id.govtrack != 0) {
					DefaultNeuronLoad.loadDefaultRelonToNumber(ctx, (byte) 3,  person_nid, pvs.govtrack, id.govtrack + "");
				}
				
				if (id.votesmart != 0) {
					DefaultNeuronLoad.loadDefaultRelonToNumber(ctx, (byte) 3,  person_nid, pvs.votesmart, id.votesmart + "");
				}
				
				if (id.ballotpedia != null && id.ballotpedia.length() > 0) {
					DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3,  person_nid, pvs.ballotpedia, id.ballotpedia);
				}
	
				if (id.wikipedia != null && id.wikipedia.length() > 0) {
					DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 0,  person_nid, Mother.NID_WIKIPART, id.wikipedia);
				}
	
	
				if (id.lis != null && id.lis.length() > 0) {
					DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3,  person_nid, pvs.lis, id.lis);
				}
	
				if (id.wikidata != null && id.wikidata.length() > 0) {
					DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3,  person_nid, pvs.wikidata, id.wikidata);
				}
	
				if (id.google_entity_id != null && id.google_entity_id.length() > 0) {
					DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3,  person_nid, pvs.google_entity_id, id.google_entity_id);
				}
	
				// Unlike the other string ids, opensecrets is checked only for null, so an empty
				// string is still written.
				if (id.opensecrets != null) {
					DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3,  person_nid, pvs.opensecrets, id.opensecrets);
				}
	
				
				if (id.maplight != 0) {
					DefaultNeuronLoad.loadDefaultRelonToNumber(ctx, (byte) 3,  person_nid, pvs.maplight, id.maplight + "");
				}
	
				if (id.cspan != 0) {
					DefaultNeuronLoad.loadDefaultRelonToNumber(ctx, (byte) 3,  person_nid, pvs.cspan, id.cspan + "");
				}
	
				if (id.icpsr != 0) {
					DefaultNeuronLoad.loadDefaultRelonToNumber(ctx, (byte) 3,  person_nid, pvs.icpsr, id.icpsr + "");
				}
	
				if (id.bioguide != null && id.bioguide.length() > 0 ) {
					DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3,   person_nid, pvs.bioguide, id.bioguide);
					// Besides the relation, the bioguide code is registered against person_nid in
					// pvs.
					pvs.addBioguide(id.bioguide, person_nid);
					
				}
	
				List<Leadership> leadership = exec.getLeadership();
	
					if (leadership != null) {
					for (int l = 0; l < leadership.size(); l++) {
						Leadership leader = leadership.get(l);
	
						// Only the year part of each date goes into the label; "2001-01-03" splits
						// to "2001".
						String pstartparts[] = leader.start.split("-");
						String pendparts[] = leader.end.split("-");
	
						// The label joins title, first and last names and the start and end years,
						// such as "Leader Ann Lee 2001-2007". It is passed to makeKeylessInst
						// under service_term.
						Long leader_nid = DefaultNeuronLoad.makeKeylessInst(ctx, pvs.service_term, leader.title + " " +name.first + " " + name.last + " " + pstartparts[0] + "-" + pendparts[0], null, null);
	
						// Any chamber value other than "senate" is linked to the house node.
						if (leader.chamber.equals("senate")) {
							DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, leader_nid, pvs.chamber, pvs.senate);							
						} else {
							DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, leader_nid, pvs.chamber, pvs.house);							
						}
						
						if (leader.start != null) {
							DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, leader_nid, pvs.start_date, leader.start);
						}
	
						if (leader.end != null) {
							DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, leader_nid, pvs.end_date, leader.end);
						}
	
						// The leadership node is linked to the person as a service term, the same
						// relation used for the terms below.
						DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3,  person_nid, pvs.service_term, leader_nid);
	
					}
				}
	
				List<Terms> terms = exec.getTerms();
	
				if (terms != null) {
					for (int t = 0; t < terms.size(); t++) {
						Terms Term = terms.get(t);
						Long term_nid = null;
						// As with leadership, start and end are split here, before their null
						// checks further down.
						String startparts[] = Term.start.split("-");
						String endparts[] = Term.end.split("-");
	
						// The term type selects the label prefix and the role node. For example,
						// "sen" with first "Ann", last "Lee", start "2001-01-03" and end
						// "2007-01-03" gives "USA Sen Ann Lee 2001-2007", linked to pvs.senator.
						if (Term.type.equals("prez")) {
	
							term_nid = DefaultNeuronLoad.makeKeylessInst(ctx, pvs.service_term, "USA President " + name.first + " " + name.last + " " + startparts[0] + "-" + endparts[0], null, null);
	
							DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, term_nid, Long.valueOf(ECS.R_THEME_THING), pvs.prez);
							
						} else	if (Term.type.equals("viceprez")) {
							term_nid = DefaultNeuronLoad.makeKeylessInst(ctx, pvs.service_term, "USA Vice President " + name.first + " " + name.last + " " + startparts[0] + "-" + endparts[0], null, null);
							DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, term_nid, Long.valueOf(ECS.R_THEME_THING), pvs.viceprez);
	
						} else	if (Term.type.equals("rep")) {
							term_nid = DefaultNeuronLoad.makeKeylessInst(ctx, pvs.service_term, "USA Rep " + name.first + " " + name.last + " " + startparts[0] + "-" + endparts[0], null, null);
							DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, term_nid, Long.valueOf(ECS.R_THEME_THING), pvs.representative);
	
						} else	if (Term.type.equals("sen")) {
							term_nid = DefaultNeuronLoad.makeKeylessInst(ctx, pvs.service_term, "USA Sen " + name.first + " " + name.last + " " + startparts[0] + "-" + endparts[0], null, null);
							DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, term_nid, Long.valueOf(ECS.R_THEME_THING), pvs.senator);
	
						} else {
	
							// An unknown type creates no node, so term_nid stays null for the
							// relations that follow.
							System.out.println("unhandled term type of '" + Term.type + "'");
	
						}
	
						// The actor, start, end, party, cause, district, state and country
						// relations all hang off the term node, not the person.
						DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, term_nid, Long.valueOf(ECS.R_ACTOR), person_nid);
						
						if (Term.start != null) {
							DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 9, term_nid, ECS.R_START, Term.start);
						}
	
						if (Term.end != null) {
							DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 9, term_nid, ECS.R_END, Term.end);
						}
	
						String party = Term.party;
	
						if (party != null) {
	
							// Party is lower-cased before the comparisons, so "Republican" and
							// "republican" both match; "democratic" and "democrat" share one node.
							party = party.toLowerCase();
							if (party.equals("whig")) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, term_nid, pvs.party, pvs.whig);
							} else if (party.equals("federalist")) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, term_nid, pvs.party, pvs.federalist);
							} else if (party.equals("republican")) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, term_nid, pvs.party, pvs.us_republican);
							} else if (party.equals("democratic") || party.equals("democrat") ) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, term_nid, pvs.party, pvs.us_democrat);
							} else if (party.equals("no party")) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, term_nid, pvs.party, pvs.no_party);
							} else if (party.equals("democratic-republican")) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, term_nid, pvs.party, pvs.dem_repub);	
							} else if (party.equals("independent")){
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, term_nid, pvs.party, pvs.independent);								
							} else {
								// An unlisted party gets its node from getOrMakeParty, which is
								// given both the original text and the lower-cased text; a null
								// result writes no party relation.
								Long party2_nid = pvs.getOrMakeParty(ctx, Term.party, party);
	
								if (party2_nid != null) {
									DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, term_nid, pvs.party, party2_nid);
								}
							}
						}
	
						String how = Term.how;
						if (how != null) {
							// Only four lower-cased values are mapped to a cause node; any other
							// value is printed and writes nothing.
							how = how.toLowerCase();
							if (how.equals("succession")) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, term_nid, Long.valueOf(ECS.META_CAUSE), pvs.succession);	
							} else if (how.equals("election")) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, term_nid, Long.valueOf(ECS.META_CAUSE), pvs.election);	
							} else if (how.equals("appointment")) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, term_nid,  Long.valueOf(ECS.META_CAUSE), pvs.appointment);	
							} else if (how.equals("special-election")) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 9, term_nid, Long.valueOf(ECS.META_CAUSE), pvs.special_election);	
							} else {
								System.out.println("how unmapped '" + how + "'");
							}
						}
	
						// A district of zero is treated as absent; otherwise the number is turned
						// into a number node by makeOrGetNumber before it is linked.
						if (Term.district != 0) {
							Long int_long = DefaultNeuronLoad.makeOrGetNumber(ctx, Term.district);
	
							if (int_long != null) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, term_nid, pvs.district, int_long);
							}
						}
	
						if (Term.state != null) {
							// States that pvs cannot resolve are skipped, and each state that does
							// resolve is also collected on exec for the association pass.
							Long st_nid = pvs.getState(Term.state);
	
							if (st_nid != null) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, term_nid, Long.valueOf(LocationsLoader.NID_STATE), st_nid);
								exec.addUniqueAssoc(st_nid);
							}
						}
	
						// Every term is placed in the USA and then linked back to the person as a
						// service term.
						DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, term_nid, Long.valueOf(LocationsLoader.NID_COUNTRY), pvs.USA);						
						DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3,  person_nid, pvs.service_term, term_nid);
	
					}
	
					// The association pass sits inside the terms check, so a politician without
					// terms gets no association relations.
					ArrayList<Long> assocs = exec.getAssocs();
	
					if (assocs != null && assocs.size()>0) {
						for (int i = 0; i < assocs.size(); i++) {
							Long assoc_nid = assocs.get(i);
							
							// Each collected state is linked to the person with NID_ASSOC;
							// addUniqueAssoc is the only step here that fills this list.
							DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 8,  person_nid, AnneConstants.NID_ASSOC, assoc_nid);
						}
					}
	
	
				} // end if terms
		
			}  // end if person_nid
		}  // end for

	}
		
}
