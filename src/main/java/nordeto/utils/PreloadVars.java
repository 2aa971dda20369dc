package nordeto.utils;

import nordeto.ALEXANNDRIA.NeuronRegistry;
import nordeto.neurons.NeuronDate;
import nordeto.neurons.loaders.DefaultNeuronLoad;
import nordeto.neurons.loaders.EarlyConcepts;
import nordeto.neurons.loaders.LocationsLoader;

import java.util.HashMap;

import org.jooq.DSLContext;

/**
 * The vars the inception loaders share: external-id properties (bioguide, fec, wikidata ...),
 * the political offices, parties and chambers, the nationalities, US states and cities and the
 * people and companies that several loaders refer to. preload makes the ones needed before the
 * external data vars and the locations are loaded, loadUSA the ones that need the USA to exist.
 * Fields the loaders set themselves are filled in as they run.
 */
public class PreloadVars {

	/**
	 * These nids are known without a database, and each pln in preload must be given the same
	 * name, relation and parent as here, or the stored nid and the constant differ.
	 */
	public static final Long NID_AMERICAN = seeded("American", AnneConstants.NID_INST, AnneConstants.NID_NATIONALITY);
	public static final Long NID_REPRESENTATIVE = seeded("representative", AnneConstants.NID_CLASS, AnneConstants.NID_OCCUPATION);
	public static final Long NID_GOVERNOR = seeded("governor", AnneConstants.NID_CLASS, AnneConstants.NID_OCCUPATION);

	public EarlyConcepts ECS = null;

	// external ids
	public Long bioguide, thomas_id, youtube_id, govtrack, icpsr_prez, opensecrets, fec, votesmart, lis, ballotpedia,
			maplight, cspan, icpsr, google_entity_id, house_history, wikidata, wikipedia;
	public Long urlpart, urlbase, dbpedia_ontology, dbpediaresourceuri, wikispooksapropurl;
	// person properties
	public Long occupation = AnneConstants.NID_OCCUPATION;
	public Long pob, kinfolk_child, kinfolk_parent, kinfolk_sibbling, primaryNeuronImg_nid, logo_nid, service_term,
			military_rank, alma_mater;
	public Long abbreviation = NidUtils.getSignedLong("7777362664060857182");
	public Long fka = NidUtils.getSignedLong("7775797982596188653");
	public Long entity_nid = NidUtils.getSignedLong("7775965067238290504");
	public Long start_date = NeuronDate.start_date;
	public Long end_date = NeuronDate.end_date;
	public Long unicode_ico, jpg, svg, USD, joinedConfederation;
	// politics
	public Long politician, jurist, congressman, prez, viceprez, representative, senator, senate, house, chamber, party,
			district, whig, federalist, us_republican, us_democrat, no_party, dem_repub, independent, succession, election,
			appointment, special_election, YGL;
	// nationalities
	public Long swedish, german, american, jewish, british;
	// places
	public Long USA = LocationsLoader.NID_USA;
	public Long switz = NidUtils.getSignedLong("7773825258558983879");
	public Long Cali, sf, menlopark, NewYork, nyc, Penn, cambridge, baltimore, DC, Deleware, vegas;
	// people
	public Long trump, jrb, garf, billClinton;
	// companies
	public Long legal_entity, thinktank, board, corp_entity, conglomerate, private_equity, trust_company,
			production_company, non_profit, company_legal_id, hq, fli, WEF, CFR, NBCUniversal, JHU, JHUSOM, TheCarleGroup;

	/**
	 * Not final, because wipeNationalityRAM replaces it.
	 */
	private HashMap<String, Long> nationalities = new HashMap<String, Long>();
	private final HashMap<String, Long> states = new HashMap<String, Long>();
	private final HashMap<String, Long> parties = new HashMap<String, Long>();
	private final HashMap<String, Long> bioguides = new HashMap<String, Long>();

	public PreloadVars(EarlyConcepts ECS) {
		this.ECS = ECS;
	}

	/**
	 * The nid a keyless neuron gets for this name, parent relation and parent.
	 */
	private static Long seeded(String name, Long parentreln, Long parent) {
		// For example, the governor seed is "governor" followed by the unsigned NID_CLASS and the
		// unsigned NID_OCCUPATION.
		return NidUtils.getSeededLongFromString(name + NidUtils.getUnsignedString(parentreln) + NidUtils.getUnsignedString(parent));
	}

	/**
	 * prop, cls and inst differ only in the relation and parent they pass to pkn.
	 */
	private Long prop(DSLContext ctx, String name) {
		return EarlyConcepts.pkn(ctx, name, AnneConstants.NID_CLASS, ECS._GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
	}

	private Long cls(DSLContext ctx, String name, Long parent) {
		return EarlyConcepts.pkn(ctx, name, AnneConstants.NID_CLASS, parent, AnneConstants.NID_ANNE);
	}

	private Long inst(DSLContext ctx, String name, Long parent) {
		return EarlyConcepts.pkn(ctx, name, AnneConstants.NID_INST, parent, AnneConstants.NID_ANNE);
	}

	/**
	 * Makes the properties, offices, parties and kinds the external data vars and the locations
	 * refer to. Runs after the early concepts exist.
	 */
	public void preload(DSLContext ctx) {
		// Order matters: kinfolk must exist before its child, parent and sibling classes, and jpg
		// and svg before their extension relons.
		urlpart = prop(ctx, "url part");
		urlbase = prop(ctx, "url base");
		pob = prop(ctx, "place of birth");
		Long kinfolk = prop(ctx, "kinfolk");
		kinfolk_child = cls(ctx, "child", kinfolk);
		kinfolk_parent = cls(ctx, "parent", kinfolk);
		kinfolk_sibbling = cls(ctx, "sibling", kinfolk);
		primaryNeuronImg_nid = prop(ctx, "primary neuron image");
		logo_nid = prop(ctx, "logo");
		unicode_ico = prop(ctx, "unicode icon");
		joinedConfederation = prop(ctx, "joined confederation");
		jpg = cls(ctx, "jpg", AnneConstants.NID_MIMETYPE);
		svg = cls(ctx, "svg", AnneConstants.NID_MIMETYPE);
		// the extension relons NeuronRegistry maps a mime type to a file extension by (it drops the dot)
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, jpg, NeuronRegistry.extension, ".jpg");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, svg, NeuronRegistry.extension, ".svg");
		// The currency class is made inline and only the dollar's nid is kept.
		USD = inst(ctx, "US Dollar", cls(ctx, "currency", ECS.ec_nonliving));

		politician = cls(ctx, "politician", AnneConstants.NID_OCCUPATION);
		jurist = cls(ctx, "jurist", AnneConstants.NID_OCCUPATION);
		// Made under the static nid so the constant refers to this neuron.
		EarlyConcepts.pln(ctx, "representative", NID_REPRESENTATIVE, AnneConstants.NID_CLASS, AnneConstants.NID_OCCUPATION, "");
		EarlyConcepts.pln(ctx, "governor", NID_GOVERNOR, AnneConstants.NID_CLASS, AnneConstants.NID_OCCUPATION, "");
		congressman = cls(ctx, "congressman", politician);
		Long office = cls(ctx, "political office", ECS.ec_nonliving);
		prez = inst(ctx, "President of the United States", office);
		viceprez = inst(ctx, "Vice President of the United States", office);
		// The field holds the same nid as the static constant. Governor has no field.
		representative = NID_REPRESENTATIVE;
		senator = inst(ctx, "United States Senator", office);
		chamber = prop(ctx, "chamber");
		Long legislative_chamber = cls(ctx, "legislative chamber", ECS.ec_nonliving);
		senate = inst(ctx, "United States Senate", legislative_chamber);
		house = inst(ctx, "United States House of Representatives", legislative_chamber);
		party = AnneConstants.NID_POLITICAL_PARTY;
		district = prop(ctx, "district");
		// Each party is cached under the lower name given here, so later getOrMakeParty calls with
		// that key return this nid.
		whig = getOrMakeParty(ctx, "Whig", "whig");
		federalist = getOrMakeParty(ctx, "Federalist", "federalist");
		us_republican = getOrMakeParty(ctx, "Republican", "republican");
		us_democrat = getOrMakeParty(ctx, "Democrat", "democrat");
		no_party = getOrMakeParty(ctx, "No Party", "no party");
		dem_repub = getOrMakeParty(ctx, "Democratic-Republican", "democratic-republican");
		independent = getOrMakeParty(ctx, "Independent", "independent");
		Long how = cls(ctx, "how an office was obtained", ECS.ec_nonliving);
		succession = inst(ctx, "succession", how);
		election = inst(ctx, "election", how);
		appointment = inst(ctx, "appointment", how);
		special_election = inst(ctx, "special election", how);
		YGL = cls(ctx, "WEF Global Leaders for Tomorrow", AnneConstants.NID_GROUP);
		// Putting American in the map makes getOrMakeNationality return NID_AMERICAN instead of
		// calling pkn. wipeNationalityRAM drops this entry too.
		EarlyConcepts.pln(ctx, "American", NID_AMERICAN, AnneConstants.NID_INST, AnneConstants.NID_NATIONALITY, "");
		nationalities.put("American", NID_AMERICAN);
	}

	/**
	 * Makes the US states and the cities the company and politician loaders name, and the people
	 * the politician records resolve to directly. Runs after the countries exist.
	 */
	public void loadUSA(DSLContext ctx) {
		// Each state is stored under its lowercased name and code, for example "new york" and
		// "ny", for getState.
		String[][] usStates = {
			{ "Alabama", "AL" }, { "Alaska", "AK" }, { "Arizona", "AZ" }, { "Arkansas", "AR" }, { "California", "CA" },
			{ "Colorado", "CO" }, { "Connecticut", "CT" }, { "Delaware", "DE" }, { "Florida", "FL" }, { "Georgia", "GA" },
			{ "Hawaii", "HI" }, { "Idaho", "ID" }, { "Illinois", "IL" }, { "Indiana", "IN" }, { "Iowa", "IA" },
			{ "Kansas", "KS" }, { "Kentucky", "KY" }, { "Louisiana", "LA" }, { "Maine", "ME" }, { "Maryland", "MD" },
			{ "Massachusetts", "MA" }, { "Michigan", "MI" }, { "Minnesota", "MN" }, { "Mississippi", "MS" }, { "Missouri", "MO" },
			{ "Montana", "MT" }, { "Nebraska", "NE" }, { "Nevada", "NV" }, { "New Hampshire", "NH" }, { "New Jersey", "NJ" },
			{ "New Mexico", "NM" }, { "New York", "NY" }, { "North Carolina", "NC" }, { "North Dakota", "ND" }, { "Ohio", "OH" },
			{ "Oklahoma", "OK" }, { "Oregon", "OR" }, { "Pennsylvania", "PA" }, { "Rhode Island", "RI" }, { "South Carolina", "SC" },
			{ "South Dakota", "SD" }, { "Tennessee", "TN" }, { "Texas", "TX" }, { "Utah", "UT" }, { "Vermont", "VT" },
			{ "Virginia", "VA" }, { "Washington", "WA" }, { "West Virginia", "WV" }, { "Wisconsin", "WI" }, { "Wyoming", "WY" } };
		for (String[] st : usStates) {
			Long nid = LocationsLoader.makeUS_state(ctx, st[0], st[1]);
			states.put(st[0].toLowerCase(), nid);
			states.put(st[1].toLowerCase(), nid);
		}
		// Territories share the states map. None of their names or codes equals a state's, so no
		// entry is overwritten.
		String[][] territories = { { "District of Columbia", "DC" }, { "Puerto Rico", "PR" }, { "Guam", "GU" },
			{ "American Samoa", "AS" }, { "U.S. Virgin Islands", "VI" }, { "Northern Mariana Islands", "MP" } };
		for (String[] tr : territories) {
			Long nid = LocationsLoader.makeUS_territory(ctx, tr[0], tr[1]);
			states.put(tr[0].toLowerCase(), nid);
			states.put(tr[1].toLowerCase(), nid);
		}
		// These lookups depend on both loops above having run.
		Cali = getState("CA");
		NewYork = getState("NY");
		Penn = getState("PA");
		Deleware = getState("DE");
		DC = getState("DC");
		// USA is set at construction from LocationsLoader.NID_USA.
		LocationsLoader.makeExistingCapital(ctx, DC, USA);
		sf = LocationsLoader.makeCity(ctx, "San Francisco", Cali, "California");
		menlopark = LocationsLoader.makeCity(ctx, "Menlo Park", Cali, "California");
		nyc = LocationsLoader.makeCity(ctx, "New York City", NewYork, "New York");
		cambridge = LocationsLoader.makeCity(ctx, "Cambridge", getState("MA"), "Massachusetts");
		baltimore = LocationsLoader.makeCity(ctx, "Baltimore", getState("MD"), "Maryland");
		vegas = LocationsLoader.makeCity(ctx, "Las Vegas", getState("NV"), "Nevada");

		// These use NID_AMERICAN directly, so they do not depend on the nationality map.
		trump = DefaultNeuronLoad.preloadPerson(ctx, "Donald John Trump", "Donald Trump", AnneConstants.NID_PERSON, NID_AMERICAN);
		jrb = DefaultNeuronLoad.preloadPerson(ctx, "Joseph Robinette Biden Jr.", "Joe Biden", AnneConstants.NID_PERSON, NID_AMERICAN);
		garf = DefaultNeuronLoad.preloadPerson(ctx, "James Abram Garfield", "James Garfield", AnneConstants.NID_PERSON, NID_AMERICAN);
		billClinton = DefaultNeuronLoad.preloadPerson(ctx, "William Jefferson Clinton", "Bill Clinton", AnneConstants.NID_PERSON, NID_AMERICAN);
	}

	/**
	 * A US state or territory by name or postal code, in any case; null when there is none.
	 */
	public Long getState(String name) {
		if (name == null) {
			return null;
		}
		// Trimmed and lowercased, so " ca " and "California" both resolve; an unknown name gives
		// null.
		return states.get(name.trim().toLowerCase());
	}

	/**
	 * A nationality is made once per name while the countries are loaded.
	 */
	public Long getOrMakeNationality(DSLContext ctx, String name, Long country_nid) {
		// Keyed by the name exactly as given, case and spaces included, unlike getState.
		Long nid = nationalities.get(name);
		if (nid == null) {
			nid = EarlyConcepts.pkn(ctx, name, AnneConstants.NID_INST, AnneConstants.NID_NATIONALITY, AnneConstants.NID_ANNE);
			nationalities.put(name, nid);
		}
		return nid;
	}

	/**
	 * Clears only the cache. Neurons already made stay, and a later call for the same name goes to
	 * pkn again.
	 */
	public void wipeNationalityRAM() {
		nationalities = new HashMap<String, Long>();
	}

	/**
	 * A political party, keyed by its lowercased name and made under the political party class
	 * the first time it is met.
	 */
	public Long getOrMakeParty(DSLContext ctx, String name, String lower_name) {
		// An empty name gives null before the cache is read. lower_name is not checked, so the
		// caller chooses the key.
		if (name == null || name.length() == 0) {
			return null;
		}
		// The key is lower_name while pkn gets name, so two spellings with one lower_name share
		// the first one's neuron.
		Long nid = parties.get(lower_name);
		if (nid == null) {
			nid = EarlyConcepts.pkn(ctx, name, AnneConstants.NID_INST, AnneConstants.NID_POLITICAL_PARTY, AnneConstants.NID_ANNE);
			parties.put(lower_name, nid);
		}
		return nid;
	}

	/**
	 * The person for a full name, made on first sight with its first and last name, alias and
	 * suffix; the same full name and birthday give the same person again.
	 */
	public Long getOrAddPerson(DSLContext ctx, String full, String first, String last, String birthday, String alias,
			String wikidata, String suffix) {
		// With no full name, first and last must both be given, or the result is null.
		if (full == null || full.trim().length() == 0) {
			if (first == null || last == null) {
				return null;
			}
			full = first + " " + last;
		}
		// A missing birthday or alias becomes an empty string.
		String disambig = birthday == null ? "" : birthday;
		String aliases = alias == null ? "" : alias;
		// Adds "first last" as an alias when it differs from full, after any given alias with "/":
		// alias "Bill", first "William", last "Clinton" and full "William J. Clinton" give
		// "Bill/William Clinton".
		if (first != null && last != null && !(first + " " + last).equals(full)) {
			aliases = aliases.length() > 0 ? aliases + "/" + first + " " + last : first + " " + last;
		}
		return DefaultNeuronLoad.preloadPerson(ctx, full.trim(), aliases, AnneConstants.NID_PERSON, disambig);
	}

	/**
	 * A repeated bioguide id replaces the person stored before.
	 */
	public void addBioguide(String bioguide_id, Long person_nid) {
		bioguides.put(bioguide_id, person_nid);
	}
}
