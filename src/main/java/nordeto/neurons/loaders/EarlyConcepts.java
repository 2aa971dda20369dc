package nordeto.neurons.loaders;

import nordeto.ANCRON.AncronFrame;
import nordeto.net.INCEPTIONHELPER;
import nordeto.neurons.ACQL;
import nordeto.utils.AnneConstants;
import nordeto.utils.PreloadVars;
import nordeto.utils.NidUtils;

import qualelix.db.sql.Db;
import qualelix.db.store.Stores;

import java.util.HashMap;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The early concepts of the hypergraph and the inception that loads them. initBrain makes the
 * concepts (with their fixed ids where the network knows one, otherwise as keyless neurons whose
 * ids are seeded from name and parent), then runs the language circuit, ACQL, the external data
 * vars, languages, locations, the US government records, companies and the WEF classes in that
 * order, committing after each stage.
 */
public class EarlyConcepts {

	/**
	 * Only initBrain logs, and only when a stage inside its try fails.
	 */
	private static final Logger logger = LoggerFactory.getLogger(EarlyConcepts.class);

	private final Stores stores;
	/**
	 * GL and pvs stay null until initBrain reaches their stages.
	 */
	public LanguageCircuit GL = null;
	public PreloadVars pvs = null;

	// relon dimension, a param helper relon
	private static final Long relon_dimension = NidUtils.getSignedLong("7770927391413238961");

	/**
	 * One cache per position kind, filled on demand by getPos. The caches live only as long as
	 * this object.
	 */
	private final HashMap<String, Long> posLocations = new HashMap<String, Long>();
	private final HashMap<String, Long> posTimes = new HashMap<String, Long>();
	private final HashMap<String, Long> posDirections = new HashMap<String, Long>();
	private final HashMap<String, Long> posManners = new HashMap<String, Long>();

	/**
	 * Fields with fixed ids, from getSignedLong or AnneConstants, name the same neuron on every
	 * network. Fields that start at 0L get their nid only when makeConcepts runs, so reading them
	 * earlier gives 0.
	 */
	public long BE_CHILDREN_RELN = NidUtils.getSignedLong("7775936058919519512");
	public long BE_PARENT = NidUtils.getSignedLong("7775942183860735787");
	public long META_CAUSE = 0L;
	public long META_CLUMP = 0L;
	public long R_ACTION = 0L;
	public long R_ACTION_THING = 0L;
	public long R_ACTOR = AnneConstants.NID_R_ACTOR;
	public long R_AFFECTED_THING = 0L;
	public long R_AFFECTED_THING_MOD = 0L;
	public long R_AUX_ACTION = 0L;
	public long R_BE_THING = 0L;
	public long R_CONNECTOR = 0L;
	public long R_END = 0L;
	public long R_GOAL = 0L;
	public long R_INSTRUMENT = 0L;
	public long R_INSTRUMENT_MOD = 0L;
	public long R_MANNER = 0L;
	public long R_MODE = 0L;
	public long R_POSN_THING = 0L;
	public long R_RESULTING_NEW_THING = 0L;
	public long R_SOURCE = NidUtils.getSignedLong("7779889734760631010");
	public long R_SRC_REF = 0L;
	public long R_START = 0L;
	public long R_STATE = 0L;
	public long R_TENSE = 0L;
	public long R_THEME_THING = AnneConstants.NID_R_THEME;
	public long R_THEME_THING_MOD = 0L;
	public long R_THING = 0L;
	public long R_WHEN = AnneConstants.NID_R_WHEN;
	public long R_WHERE = AnneConstants.NID_R_WHERE;
	public long R_WHERE_POS_MOD = 0L;
	public long _6p = 0L;
	public long _75p = 0L;
	public long _76923p = 0L;
	public long _7p = 0L;
	public long _8125p = 0L;
	public long _85714p = 0L;
	public long _875p = 0L;
	public long _88888p = 0L;
	public long _8p = 0L;
	public long _9375p = 0L;
	public long _9p = 0L;
	public long _GENERAL_PROP_CLASS = NidUtils.getSignedLong("7770801601458804038");
	public long __ANNE_SYS_CLASS = AnneConstants.NID_ANNE_SYS_CLASS;
	public long __SYSBRAIN = NidUtils.getSignedLong("777683243654836824");
	public long ___NUMBER = AnneConstants.NID_NUMBER;
	public long ___STRING = NidUtils.getSignedLong("7777506478065484896");
	public long __class_desc = NidUtils.getSignedLong("7777732071930766985");
	public long __notactiveNEURON = 0L;
	public long __relon_from = 0L;
	public long _anne_op_eval = AnneConstants.NID_EVAL;
	public long _classes_only = NidUtils.getSignedLong("7775050740207039709");
	public long _default_class_nid = 0L;
	public long _gt_nid = AnneConstants.NID_GARDENTYPE;
	public long _gt_owner_collab = AnneConstants.NID_GT_OWNER_COLLAB;
	public long _gt_owner_only = AnneConstants.NID_GT_OWNER_ONLY;
	public long _inst_gt_nid = AnneConstants.NID_INST_GARDENTYPE;
	public long _multiples_ok = NidUtils.getSignedLong("7777251338142322352");
	public long _n0 = 0L;
	public long _n1 = NidUtils.getSignedLong("7779936209861264085");
	public long _n10 = 0L;
	public long _n11 = 0L;
	public long _n12 = 0L;
	public long _n13 = 0L;
	public long _n14 = 0L;
	public long _n15 = 0L;
	public long _n16 = 0L;
	public long _n17 = 0L;
	public long _n18 = 0L;
	public long _n19 = 0L;
	public long _n2 = NidUtils.getSignedLong("7777466399639974815");
	public long _n20 = 0L;
	public long _n21 = 0L;
	public long _n3 = NidUtils.getSignedLong("7770513775335783280");
	public long _n4 = NidUtils.getSignedLong("7779613874588391142");
	public long _n5 = NidUtils.getSignedLong("7773838259673220295");
	public long _n6 = NidUtils.getSignedLong("7772956192305001444");
	public long _n7 = 0L;
	public long _n8 = 0L;
	public long _n9 = 0L;
	public long _param_nm_nid = NidUtils.getSignedLong("7772502840575856680");
	public long amt_alittle = 0L;
	public long amt_alot = 0L;
	public long ascii_33 = 0L;
	public long ascii_43 = 0L;
	public long ascii_61 = 0L;
	public long brain_assoc = AnneConstants.NID_ASSOC;
	public long brain_assoc_strong = 0L;
	public long brain_throttle_max = 0L;
	public long brain_throttle_min = 0L;
	public long constituent_of = AnneConstants.NID_CONSTITUENT_OF;
	public long ec_ANGER = 0L;
	public long ec_AWE = 0L;
	public long ec_CAUTION = 0L;
	public long ec_CONFIDENCE = 0L;
	public long ec_CONFUSION = 0L;
	public long ec_CURIOSITY = 0L;
	public long ec_DEPRESSION = 0L;
	public long ec_DISAPPOINTMENT = 0L;
	public long ec_DISGUST = 0L;
	public long ec_DISTRUST = 0L;
	public long ec_ENVYJELLY = 0L;
	public long ec_HOPEPRAYER = 0L;
	public long ec_HURT = 0L;
	public long ec_IMPROVED = 0L;
	public long ec_INDIFFERENCE = 0L;
	public long ec_JOYHAPPY = 0L;
	public long ec_LOVE = 0L;
	public long ec_NEUTRALITY = 0L;
	public long ec_NOTHINGNESS = 0L;
	public long ec_PEACFEFUL = 0L;
	public long ec_REFLECTIVE = 0L;
	public long ec_REGRET = 0L;
	public long ec_RELIEVED = 0L;
	public long ec_SURPRISE = 0L;
	public long ec_THANKFULNESS = 0L;
	public long ec_WORRYANDFEAR = 0L;
	public long ec_ability = 0L;
	public long ec_absenceOf = 0L;
	public long ec_action = AnneConstants.NID_EC_ACTION;
	public long ec_actionQ = 0L;
	public long ec_action_assigning_theme = 0L;
	public long ec_action_creating_things = 0L;
	public long ec_action_eatdrink = 0L;
	public long ec_action_feeling = 0L;
	public long ec_action_hear = 0L;
	public long ec_action_need = 0L;
	public long ec_action_of_location = 0L;
	public long ec_action_of_time = 0L;
	public long ec_action_sound = 0L;
	public long ec_action_thought = 0L;
	public long ec_action_to_affected_thing = 0L;
	public long ec_action_touch = 0L;
	public long ec_action_with_motion = 0L;
	public long ec_addition = 0L;
	public long ec_againstopposedto = 0L;
	public long ec_alittle = 0L;
	public long ec_alive = 0L;
	public long ec_alone = 0L;
	public long ec_alot = 0L;
	public long ec_among = 0L;
	/**
	 * The private kinds (ec_amount, ec_ascii, ec_color, ec_expect, ec_mode, ec_question, ec_role,
	 * ec_size) are used here only as parents of their children.
	 */
	private long ec_amount = 0L;
	public long ec_amt_half = 0L;
	public long ec_anvert_yang = 0L;
	public long ec_anvert_yin = 0L;
	private long ec_ascii = 0L;
	public long ec_authorship = 0L;
	public long ec_belief = 0L;
	public long ec_big = 0L;
	public long ec_black = 0L;
	public long ec_blue = 0L;
	public long ec_brown = 0L;
	public long ec_choice = 0L;
	public long ec_circle = 0L;
	private long ec_color = 0L;
	public long ec_comparison = 0L;
	public long ec_concession = 0L;
	public long ec_conditional_marker = 0L;
	public long ec_contingent = 0L;
	public long ec_contrast = 0L;
	public long ec_definiteness = 0L;
	public long ec_degree_all = 0L;
	public long ec_demonstrative = 0L;
	public long ec_different = 0L;
	public long ec_direction = 0L;
	public long ec_distance_long = 0L;
	public long ec_distance_short = 0L;
	public long ec_duration = 0L;
	public long ec_emphasis = 0L;
	public long ec_excess = 0L;
	private long ec_expect = 0L;
	public long ec_expect_action = 0L;
	public long ec_expect_actionthing = 0L;
	public long ec_expect_actor = 0L;
	public long ec_expect_affected_thing = 0L;
	public long ec_expect_goal = 0L;
	public long ec_expect_manner = 0L;
	public long ec_expect_more_of_prev = 0L;
	public long ec_expect_path = 0L;
	public long ec_expect_posn = 0L;
	public long ec_expect_state = 0L;
	public long ec_expect_theme_thing = 0L;
	public long ec_expect_thing = 0L;
	public long ec_expect_thing_mod = 0L;
	public long ec_expect_thing_negation = 0L;
	public long ec_expect_thing_plural = 0L;
	public long ec_expect_thing_singular = 0L;
	public long ec_expect_when = 0L;
	public long ec_expect_where = 0L;
	public long ec_extra = 0L;
	public long ec_fast = 0L;
	public long ec_father = 0L;
	public long ec_feeling = 0L;
	public long ec_feelz = 0L;
	public long ec_female = NidUtils.getSignedLong("7775312609915005294");
	public long ec_for = 0L;
	public long ec_force = 0L;
	public long ec_foreign = 0L;
	public long ec_future = 0L;
	public long ec_gender = NidUtils.getSignedLong("7776266836705549230");
	public long ec_green = 0L;
	public long ec_hidden = 0L;
	public long ec_howQ = 0L;
	public long ec_idiom = 0L;
	public long ec_illustration = 0L;
	public long ec_indefiniteness = 0L;
	public long ec_inference = 0L;
	public long ec_information = 0L;
	public long ec_ing_progressive = 0L;
	public long ec_is = AnneConstants.NID_IS;
	public long ec_lack = 0L;
	public long ec_language = AnneConstants.NID_LANG;
	public long ec_less = 0L;
	public long ec_living = AnneConstants.NID_EC_LIVING_THING;
	public long ec_location = AnneConstants.NID_LOCATION;
	public long ec_male = NidUtils.getSignedLong("7774389889917145269");
	public long ec_manner = 0L;
	public long ec_medium = 0L;
	private long ec_mode = 0L;
	public long ec_more = 0L;
	public long ec_most = 0L;
	public long ec_mother = 0L;
	public long ec_name = AnneConstants.NID_NAME;
	public long ec_necessity = 0L;
	public long ec_negation = 0L;
	public long ec_none = 0L;
	public long ec_nonliving = AnneConstants.NID_EC_NON_LIVING_THING;
	public long ec_obligation = 0L;
	public long ec_op = 0L;
	public long ec_opinionz = 0L;
	public long ec_opposite = 0L;
	public long ec_orange = 0L;
	public long ec_past = 0L;
	public long ec_permission = 0L;
	public long ec_person = AnneConstants.NID_PERSON;
	public long ec_plural = 0L;
	public long ec_polarity = AnneConstants.NID_POLARITY;
	public long ec_polarity_neg = AnneConstants.NID_NEG;
	public long ec_polarity_neu = AnneConstants.NID_NEU;
	public long ec_polarity_pos = AnneConstants.NID_POS;
	public long ec_position = 0L;
	public long ec_posn = 0L;
	public long ec_possibility = 0L;
	public long ec_purple = 0L;
	public long ec_quantifier = 0L;
	private long ec_question = 0L;
	public long ec_red = 0L;
	public long ec_repetition = 0L;
	public long ec_res_thing_female = 0L;
	public long ec_res_thing_male = 0L;
	public long ec_res_thing_you = 0L;
	public long ec_resolvable_thing = 0L;
	public long ec_resolve = 0L;
	private long ec_role = 0L;
	public long ec_same = 0L;
	public long ec_self = 0L;
	public long ec_sense_hear = 0L;
	public long ec_sense_touch = 0L;
	public long ec_shoulda = 0L;
	public long ec_similar = 0L;
	public long ec_single = 0L;
	public long ec_singular = 0L;
	private long ec_size = 0L;
	public long ec_small = 0L;
	public long ec_solo = 0L;
	public long ec_some = 0L;
	public long ec_state = 0L;
	public long ec_suggestion = 0L;
	public long ec_summarization = 0L;
	public long ec_theAudience = 0L;
	public long ec_theSpeaker = 0L;
	public long ec_thing = AnneConstants.NID_EC_THING;
	public long ec_thoroughly = 0L;
	public long ec_time = 0L;
	public long ec_time_period = 0L;
	public long ec_timeseq = 0L;
	public long ec_together = 0L;
	public long ec_truth = 0L;
	public long ec_velocity = 0L;
	public long ec_virtual = 0L;
	public long ec_volition = 0L;
	public long ec_whatQ = 0L;
	public long ec_whenFromQ = 0L;
	public long ec_whenQ = 0L;
	public long ec_whenToQ = 0L;
	public long ec_whereFromQ = 0L;
	public long ec_whereQ = 0L;
	public long ec_whereToQ = 0L;
	public long ec_whichQ = 0L;
	public long ec_white = 0L;
	public long ec_whoQ = 0L;
	public long ec_whyQ = 0L;
	public long ec_with = 0L;
	public long ec_yellow = 0L;
	public long gregorian_date = AnneConstants.NID_DATE_GREGORIAN;
	public long id = 0L;
	public long integer_nid = AnneConstants.NID_INTEGER;
	public long no_new_children_nid = 0L;
	public long pos_across = 0L;
	public long pos_after = 0L;
	public long pos_around = 0L;
	public long pos_before = 0L;
	public long pos_beyond = 0L;
	public long pos_down = 0L;
	public long pos_front = 0L;
	public long pos_in = 0L;
	public long pos_inside = 0L;
	public long pos_off = 0L;
	public long pos_outside = 0L;
	public long pos_through = 0L;
	public long pos_under = 0L;
	public long pos_up = 0L;
	public long role_mapper_actor = NidUtils.getSignedLong("7772508118194483571");
	public long role_mapper_tense = NidUtils.getSignedLong("7774822487994741720");
	public long tense_past = 0L;
	public long tense_present = 0L;
	public long txid_affected_thing_action_param = 0L;
	public long uo = 0L;

	/**
	 * The stores are used for every commit and handed to the locations and US government loaders.
	 */
	public EarlyConcepts(Stores stores) {
		this.stores = stores;
	}

	/**
	 * Runs the whole inception load. Each stage runs in its own DSL context and is committed
	 * before the next one starts, so a stage sees everything made before it.
	 */
	public void initBrain(INCEPTIONHELPER inceptionHelper) {
		// The concepts must be made and committed first, because every later stage reads the
		// concept fields. Most of those fields stay 0 until this lambda has filled them.
		Db.useDSLContext(ctx -> {
			makeConcepts(ctx);
		});
		commit(inceptionHelper);
		// The circuit is built inside its own context, and initEnglish runs after that context has
		// returned. Its work is committed by the commit call that follows it.
		GL = Db.useDSLContext(ctx -> {
			return new LanguageCircuit(this, ctx);
		});
		GL.initEnglish();
		commit(inceptionHelper);
		// PreloadVars gets this object only now, after the concepts and the English circuit are
		// committed, so it sees the filled fields.
		pvs = new PreloadVars(this);
		// ACQL, the preload and the external data vars share one context and one commit.
		// loadExternalDataVars is handed pvs after pvs.preload has already run on the same
		// context.
		Db.useDSLContext(ctx -> {
			ACQL.onetimeACQL_load(this, ctx);
			pvs.preload(ctx);
			DefaultNeuronLoad.loadExternalDataVars(this, pvs, inceptionHelper, ctx);
		});
		commit(inceptionHelper);
		try {
			Db.useDSLContext(ctx -> {
				try {
					new LanguagesLoader().load("languages", this, inceptionHelper, ctx);
					new LocationsLoader(pvs).load("locations", this, ctx, stores, inceptionHelper);
				} catch (Exception e) {
					// The lambda cannot throw checked exceptions, so loader failures are wrapped
					// here and reach the outer catch.
					throw new RuntimeException(e);
				}
			});
			commit(inceptionHelper);
			Db.useDSLContext(ctx -> {
				pvs.loadUSA(ctx);
			});
			commit(inceptionHelper);
			// Constructing the loader is the whole stage. It is given no context from here, and
			// the object is not kept.
			new USGovLoader(pvs, this, inceptionHelper, stores);
			commit(inceptionHelper);
		} catch (Exception e) {
			logger.error("inception load failed: " + e.toString(), e);
			throw new RuntimeException(e);
		}
		// This stage is outside the try, so a failure here propagates without the log line above.
		Db.useDSLContext(ctx -> {
			new Corps(this, pvs, inceptionHelper).load(ctx);
			DefaultNeuronLoad.loadGL4T_1993(pvs, ctx);
			DefaultNeuronLoad.loadGL4T_1994(pvs, ctx);
		});
		commit(inceptionHelper);
	}

	private void commit(INCEPTIONHELPER inceptionHelper) {
		stores.commitTransaction();
		// A null helper is allowed. The commit still happens; it is just not counted.
		if (inceptionHelper != null) {
			// A full run commits seven times, once after each stage, so a helper passed in sees
			// its count rise by 7. A failure inside the try stops the count at 3, 4 or 5.
			inceptionHelper.commits++;
		}
	}

	/**
	 * Makes every concept in dependency order: each parent is made before its children.
	 */
	private void makeConcepts(DSLContext ctx) {
		// A null parent makes this a root. The sys brain class hangs from it, the general property
		// class hangs from the sys brain, and most property classes below hang from the general
		// one.
		pln(ctx, "ANNE Sys Class", __ANNE_SYS_CLASS, AnneConstants.NID_CLASS, null, "");
		// A.N.N.E. itself: its relons are how a later start knows the brain is already loaded
		pln(ctx, "A.N.N.E.", AnneConstants.NID_ANNE, AnneConstants.NID_INST, __ANNE_SYS_CLASS, "");
		pln(ctx, "SYS Brain class", __SYSBRAIN, AnneConstants.NID_CLASS, __ANNE_SYS_CLASS, "");
		pln(ctx, "general property class", _GENERAL_PROP_CLASS, AnneConstants.NID_CLASS, __SYSBRAIN, "");
		// "thing" and "action" are roots as well; the living, non-living and action subclasses
		// need them first.
		pln(ctx, "thing", ec_thing, AnneConstants.NID_CLASS, null, "");
		pln(ctx, "living thing", ec_living, AnneConstants.NID_CLASS, ec_thing, "");
		pln(ctx, "non-living thing", ec_nonliving, AnneConstants.NID_CLASS, ec_thing, "");
		pln(ctx, "action", ec_action, AnneConstants.NID_CLASS, null, "");
		pln(ctx, "is", ec_is, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "person", ec_person, AnneConstants.NID_CLASS, ec_living, "");
		pln(ctx, "location", ec_location, AnneConstants.NID_CLASS, ec_nonliving, "");
		pln(ctx, "name", ec_name, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "language", ec_language, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "BE PARENT", BE_PARENT, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "BE CHILDREN RELN", BE_CHILDREN_RELN, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "classes only", _classes_only, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "multiples ok", _multiples_ok, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "class description", __class_desc, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "parameter name", _param_nm_nid, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "string", ___STRING, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "number", ___NUMBER, AnneConstants.NID_CLASS, ec_nonliving, "");
		pln(ctx, "integer", integer_nid, AnneConstants.NID_CLASS, ___NUMBER, "");
		pln(ctx, "gregorian date", gregorian_date, AnneConstants.NID_CLASS, ec_nonliving, "");
		pln(ctx, "eval", _anne_op_eval, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "garden_type", _gt_nid, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "inst garden type", _inst_gt_nid, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "garden owner and collaborators", _gt_owner_collab, AnneConstants.NID_CLASS, _gt_nid, "");
		pln(ctx, "garden owner only", _gt_owner_only, AnneConstants.NID_CLASS, _gt_nid, "");
		pln(ctx, "constituent of", constituent_of, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "assoc", brain_assoc, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "polarity", ec_polarity, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "positive", ec_polarity_pos, AnneConstants.NID_CLASS, ec_polarity, "");
		pln(ctx, "negative", ec_polarity_neg, AnneConstants.NID_CLASS, ec_polarity, "");
		pln(ctx, "neutral", ec_polarity_neu, AnneConstants.NID_CLASS, ec_polarity, "");
		pln(ctx, "gender", ec_gender, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "male", ec_male, AnneConstants.NID_CLASS, ec_gender, "");
		pln(ctx, "female", ec_female, AnneConstants.NID_CLASS, ec_gender, "");
		// The sub-app classes hang under _GENERAL_PROP_CLASS, ec_thing, ec_nonliving and
		// __ANNE_SYS_CLASS, so those must be made before this call.
		makeSubAppClasses(ctx);
		// From here on the keyless neurons are owned by A.N.N.E., which was made above with its
		// fixed id. A parent field must already be set before its children: a child moved above
		// its parent's pkn line would be made under 0.
		brain_assoc_strong = pkn(ctx, "strong assoc", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		brain_throttle_min = pkn(ctx, "throttle min", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		brain_throttle_max = pkn(ctx, "throttle max", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		no_new_children_nid = pkn(ctx, "no new children", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		__notactiveNEURON = pkn(ctx, "not active neuron", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		__relon_from = pkn(ctx, "relon from", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		_default_class_nid = pkn(ctx, "default class", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		txid_affected_thing_action_param = pkn(ctx, "affected thing action param txid", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		uo = pkn(ctx, "unique over", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		id = pkn(ctx, "id", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		META_CAUSE = pkn(ctx, "meta cause", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		META_CLUMP = pkn(ctx, "meta clump", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		ec_resolve = pkn(ctx, "resolves to", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		ec_state = pkn(ctx, "state", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		ec_manner = pkn(ctx, "manner", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		ec_time = pkn(ctx, "time", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		ec_op = pkn(ctx, "operator", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		// ec_state was set just above. Feelings, colors, sizes, amounts and possession all hang
		// under it, and the feelings also need ec_feelz before them.
		ec_feelz = pkn(ctx, "feelz", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_feeling = pkn(ctx, "feeling", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_opinionz = pkn(ctx, "opinionz concept", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_idiom = pkn(ctx, "idiom concept", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_alive = pkn(ctx, "alive", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_alone = pkn(ctx, "alone", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_hidden = pkn(ctx, "hidden", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_foreign = pkn(ctx, "foreign", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_virtual = pkn(ctx, "virtual", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_truth = pkn(ctx, "truth", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_belief = pkn(ctx, "belief", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_lack = pkn(ctx, "lack", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_absenceOf = pkn(ctx, "absence of", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_excess = pkn(ctx, "excess", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_extra = pkn(ctx, "extra", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_same = pkn(ctx, "same", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_similar = pkn(ctx, "similar", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_different = pkn(ctx, "different", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_opposite = pkn(ctx, "opposite", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_negation = pkn(ctx, "negation", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_single = pkn(ctx, "single", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_solo = pkn(ctx, "solo", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_together = pkn(ctx, "together", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_fast = pkn(ctx, "fast", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_thoroughly = pkn(ctx, "thoroughly", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_repetition = pkn(ctx, "repetition", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_velocity = pkn(ctx, "velocity", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_force = pkn(ctx, "force", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_information = pkn(ctx, "information", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_authorship = pkn(ctx, "authorship", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_circle = pkn(ctx, "circle", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_ing_progressive = pkn(ctx, "progressive", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		// ec_feelz is set two steps above; every emotion below is its child.
		ec_ANGER = pkn(ctx, "anger", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_AWE = pkn(ctx, "awe", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_CAUTION = pkn(ctx, "caution", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_CONFIDENCE = pkn(ctx, "confidence", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_CONFUSION = pkn(ctx, "confusion", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_CURIOSITY = pkn(ctx, "curiosity", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_DEPRESSION = pkn(ctx, "depression", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_DISAPPOINTMENT = pkn(ctx, "disappointment", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_DISGUST = pkn(ctx, "disgust", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_DISTRUST = pkn(ctx, "distrust", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_ENVYJELLY = pkn(ctx, "envyjelly", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_HOPEPRAYER = pkn(ctx, "hopeprayer", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_HURT = pkn(ctx, "hurt", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_IMPROVED = pkn(ctx, "improved", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_INDIFFERENCE = pkn(ctx, "indifference", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_JOYHAPPY = pkn(ctx, "joyhappy", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_LOVE = pkn(ctx, "love", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_NEUTRALITY = pkn(ctx, "neutrality", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_NOTHINGNESS = pkn(ctx, "nothingness", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_PEACFEFUL = pkn(ctx, "peacfeful", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_REFLECTIVE = pkn(ctx, "reflective", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_REGRET = pkn(ctx, "regret", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_RELIEVED = pkn(ctx, "relieved", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_SURPRISE = pkn(ctx, "surprise", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_THANKFULNESS = pkn(ctx, "thankfulness", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		ec_WORRYANDFEAR = pkn(ctx, "worryandfear", AnneConstants.NID_CLASS, ec_feelz, AnneConstants.NID_ANNE);
		// Each group parent (color, size, amount, mode, question, expectation) is made directly
		// before its children, so its field is no longer 0 when they use it.
		ec_color = pkn(ctx, "color", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_black = pkn(ctx, "black", AnneConstants.NID_CLASS, ec_color, AnneConstants.NID_ANNE);
		ec_blue = pkn(ctx, "blue", AnneConstants.NID_CLASS, ec_color, AnneConstants.NID_ANNE);
		ec_brown = pkn(ctx, "brown", AnneConstants.NID_CLASS, ec_color, AnneConstants.NID_ANNE);
		ec_green = pkn(ctx, "green", AnneConstants.NID_CLASS, ec_color, AnneConstants.NID_ANNE);
		ec_orange = pkn(ctx, "orange", AnneConstants.NID_CLASS, ec_color, AnneConstants.NID_ANNE);
		ec_purple = pkn(ctx, "purple", AnneConstants.NID_CLASS, ec_color, AnneConstants.NID_ANNE);
		ec_red = pkn(ctx, "red", AnneConstants.NID_CLASS, ec_color, AnneConstants.NID_ANNE);
		ec_white = pkn(ctx, "white", AnneConstants.NID_CLASS, ec_color, AnneConstants.NID_ANNE);
		ec_yellow = pkn(ctx, "yellow", AnneConstants.NID_CLASS, ec_color, AnneConstants.NID_ANNE);
		ec_size = pkn(ctx, "size", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_big = pkn(ctx, "big", AnneConstants.NID_CLASS, ec_size, AnneConstants.NID_ANNE);
		ec_small = pkn(ctx, "small", AnneConstants.NID_CLASS, ec_size, AnneConstants.NID_ANNE);
		ec_medium = pkn(ctx, "medium", AnneConstants.NID_CLASS, ec_size, AnneConstants.NID_ANNE);
		ec_amount = pkn(ctx, "amount", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		ec_alot = pkn(ctx, "a lot", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		ec_alittle = pkn(ctx, "a little", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		ec_more = pkn(ctx, "more", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		ec_less = pkn(ctx, "less", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		ec_most = pkn(ctx, "most", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		ec_none = pkn(ctx, "none", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		ec_some = pkn(ctx, "some", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		ec_amt_half = pkn(ctx, "half", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		ec_degree_all = pkn(ctx, "all", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		// "amount a lot" and "a lot" are two distinct neurons under ec_amount, because pkn is
		// given different names for them.
		amt_alot = pkn(ctx, "amount a lot", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		amt_alittle = pkn(ctx, "amount a little", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		ec_quantifier = pkn(ctx, "quantifier", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		ec_singular = pkn(ctx, "singular", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		ec_plural = pkn(ctx, "plural", AnneConstants.NID_CLASS, ec_amount, AnneConstants.NID_ANNE);
		ec_action_assigning_theme = pkn(ctx, "action assigning theme", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_action_creating_things = pkn(ctx, "action creating things", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_action_eatdrink = pkn(ctx, "action eatdrink", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_action_feeling = pkn(ctx, "action feeling", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_action_hear = pkn(ctx, "action hear", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_action_need = pkn(ctx, "action need", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_action_of_location = pkn(ctx, "action of location", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_action_of_time = pkn(ctx, "action of time", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_action_sound = pkn(ctx, "action sound", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_action_thought = pkn(ctx, "action thought", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_action_to_affected_thing = pkn(ctx, "action to affected thing", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_action_touch = pkn(ctx, "action touch", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_action_with_motion = pkn(ctx, "action with motion", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_sense_hear = pkn(ctx, "sense hear", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_sense_touch = pkn(ctx, "sense touch", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_addition = pkn(ctx, "addition", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_comparison = pkn(ctx, "comparison", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_concession = pkn(ctx, "concession", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_contrast = pkn(ctx, "contrast", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_emphasis = pkn(ctx, "emphasis", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_illustration = pkn(ctx, "illustration", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_summarization = pkn(ctx, "summarization", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_inference = pkn(ctx, "inference", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_choice = pkn(ctx, "choice", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_timeseq = pkn(ctx, "time sequence", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_conditional_marker = pkn(ctx, "conditional marker", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_againstopposedto = pkn(ctx, "against", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_among = pkn(ctx, "among", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_for = pkn(ctx, "for", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_with = pkn(ctx, "with", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_mode = pkn(ctx, "mode", AnneConstants.NID_CLASS, ec_action, AnneConstants.NID_ANNE);
		ec_ability = pkn(ctx, "ability", AnneConstants.NID_CLASS, ec_mode, AnneConstants.NID_ANNE);
		ec_contingent = pkn(ctx, "contingent", AnneConstants.NID_CLASS, ec_mode, AnneConstants.NID_ANNE);
		ec_necessity = pkn(ctx, "necessity", AnneConstants.NID_CLASS, ec_mode, AnneConstants.NID_ANNE);
		ec_obligation = pkn(ctx, "obligation", AnneConstants.NID_CLASS, ec_mode, AnneConstants.NID_ANNE);
		ec_permission = pkn(ctx, "permission", AnneConstants.NID_CLASS, ec_mode, AnneConstants.NID_ANNE);
		ec_possibility = pkn(ctx, "possibility", AnneConstants.NID_CLASS, ec_mode, AnneConstants.NID_ANNE);
		ec_shoulda = pkn(ctx, "shoulda", AnneConstants.NID_CLASS, ec_mode, AnneConstants.NID_ANNE);
		ec_suggestion = pkn(ctx, "suggestion", AnneConstants.NID_CLASS, ec_mode, AnneConstants.NID_ANNE);
		ec_volition = pkn(ctx, "volition", AnneConstants.NID_CLASS, ec_mode, AnneConstants.NID_ANNE);
		// Tense and the time words hang under ec_time, which is set among the general properties
		// above.
		ec_past = pkn(ctx, "past", AnneConstants.NID_CLASS, ec_time, AnneConstants.NID_ANNE);
		ec_future = pkn(ctx, "future", AnneConstants.NID_CLASS, ec_time, AnneConstants.NID_ANNE);
		ec_duration = pkn(ctx, "duration", AnneConstants.NID_CLASS, ec_time, AnneConstants.NID_ANNE);
		ec_time_period = pkn(ctx, "time period", AnneConstants.NID_CLASS, ec_time, AnneConstants.NID_ANNE);
		tense_past = pkn(ctx, "tense past", AnneConstants.NID_CLASS, ec_time, AnneConstants.NID_ANNE);
		tense_present = pkn(ctx, "tense present", AnneConstants.NID_CLASS, ec_time, AnneConstants.NID_ANNE);
		ec_posn = pkn(ctx, "possession", AnneConstants.NID_CLASS, ec_state, AnneConstants.NID_ANNE);
		// Direction, distance and position hang under ec_location, which was made with a fixed id
		// near the top.
		ec_direction = pkn(ctx, "direction", AnneConstants.NID_CLASS, ec_location, AnneConstants.NID_ANNE);
		ec_distance_long = pkn(ctx, "distance long", AnneConstants.NID_CLASS, ec_location, AnneConstants.NID_ANNE);
		ec_distance_short = pkn(ctx, "distance short", AnneConstants.NID_CLASS, ec_location, AnneConstants.NID_ANNE);
		ec_position = pkn(ctx, "position", AnneConstants.NID_CLASS, ec_location, AnneConstants.NID_ANNE);
		ec_resolvable_thing = pkn(ctx, "resolvable thing", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		ec_theSpeaker = pkn(ctx, "the speaker", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		ec_theAudience = pkn(ctx, "the audience", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		ec_self = pkn(ctx, "self", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		ec_mother = pkn(ctx, "mother", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		ec_father = pkn(ctx, "father", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		ec_definiteness = pkn(ctx, "definiteness", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		ec_indefiniteness = pkn(ctx, "indefiniteness", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		ec_demonstrative = pkn(ctx, "demonstrative", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		ec_anvert_yin = pkn(ctx, "anvert yin", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		ec_anvert_yang = pkn(ctx, "anvert yang", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		// ec_resolvable_thing is set just above, so the gendered and "you" resolvables have their
		// parent.
		ec_res_thing_male = pkn(ctx, "resolvable male", AnneConstants.NID_CLASS, ec_resolvable_thing, AnneConstants.NID_ANNE);
		ec_res_thing_female = pkn(ctx, "resolvable female", AnneConstants.NID_CLASS, ec_resolvable_thing, AnneConstants.NID_ANNE);
		ec_res_thing_you = pkn(ctx, "resolvable you", AnneConstants.NID_CLASS, ec_resolvable_thing, AnneConstants.NID_ANNE);
		ec_question = pkn(ctx, "question", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		ec_whatQ = pkn(ctx, "whatQ", AnneConstants.NID_CLASS, ec_question, AnneConstants.NID_ANNE);
		ec_whoQ = pkn(ctx, "whoQ", AnneConstants.NID_CLASS, ec_question, AnneConstants.NID_ANNE);
		ec_whyQ = pkn(ctx, "whyQ", AnneConstants.NID_CLASS, ec_question, AnneConstants.NID_ANNE);
		ec_howQ = pkn(ctx, "howQ", AnneConstants.NID_CLASS, ec_question, AnneConstants.NID_ANNE);
		ec_whichQ = pkn(ctx, "whichQ", AnneConstants.NID_CLASS, ec_question, AnneConstants.NID_ANNE);
		ec_whenQ = pkn(ctx, "whenQ", AnneConstants.NID_CLASS, ec_question, AnneConstants.NID_ANNE);
		ec_whenFromQ = pkn(ctx, "whenFromQ", AnneConstants.NID_CLASS, ec_question, AnneConstants.NID_ANNE);
		ec_whenToQ = pkn(ctx, "whenToQ", AnneConstants.NID_CLASS, ec_question, AnneConstants.NID_ANNE);
		ec_whereQ = pkn(ctx, "whereQ", AnneConstants.NID_CLASS, ec_question, AnneConstants.NID_ANNE);
		ec_whereFromQ = pkn(ctx, "whereFromQ", AnneConstants.NID_CLASS, ec_question, AnneConstants.NID_ANNE);
		ec_whereToQ = pkn(ctx, "whereToQ", AnneConstants.NID_CLASS, ec_question, AnneConstants.NID_ANNE);
		ec_actionQ = pkn(ctx, "actionQ", AnneConstants.NID_CLASS, ec_question, AnneConstants.NID_ANNE);
		ec_expect = pkn(ctx, "expectation", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		ec_expect_action = pkn(ctx, "expect action", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_actionthing = pkn(ctx, "expect actionthing", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_actor = pkn(ctx, "expect actor", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_affected_thing = pkn(ctx, "expect affected thing", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_goal = pkn(ctx, "expect goal", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_manner = pkn(ctx, "expect manner", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_more_of_prev = pkn(ctx, "expect more of prev", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_path = pkn(ctx, "expect path", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_posn = pkn(ctx, "expect posn", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_state = pkn(ctx, "expect state", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_theme_thing = pkn(ctx, "expect theme thing", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_thing = pkn(ctx, "expect thing", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_thing_mod = pkn(ctx, "expect thing mod", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_thing_negation = pkn(ctx, "expect thing negation", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_thing_plural = pkn(ctx, "expect thing plural", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_thing_singular = pkn(ctx, "expect thing singular", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_when = pkn(ctx, "expect when", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		ec_expect_where = pkn(ctx, "expect where", AnneConstants.NID_CLASS, ec_expect, AnneConstants.NID_ANNE);
		// ec_role must be set before the role classes, including the fixed-id roles made with pln
		// further down.
		ec_role = pkn(ctx, "semantic role", AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		R_ACTION = pkn(ctx, "role action", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_ACTION_THING = pkn(ctx, "role action thing", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_AFFECTED_THING = pkn(ctx, "role affected thing", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_AFFECTED_THING_MOD = pkn(ctx, "role affected thing mod", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_AUX_ACTION = pkn(ctx, "role aux action", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_BE_THING = pkn(ctx, "role be thing", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_CONNECTOR = pkn(ctx, "role connector", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_END = pkn(ctx, "role end", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_GOAL = pkn(ctx, "role goal", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_INSTRUMENT = pkn(ctx, "role instrument", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_INSTRUMENT_MOD = pkn(ctx, "role instrument mod", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_MANNER = pkn(ctx, "role manner", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_MODE = pkn(ctx, "role mode", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_POSN_THING = pkn(ctx, "role posn thing", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_RESULTING_NEW_THING = pkn(ctx, "role resulting new thing", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_SRC_REF = pkn(ctx, "role src ref", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_START = pkn(ctx, "role start", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_STATE = pkn(ctx, "role state", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_TENSE = pkn(ctx, "role tense", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_THEME_THING_MOD = pkn(ctx, "role theme thing mod", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_THING = pkn(ctx, "role thing", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		R_WHERE_POS_MOD = pkn(ctx, "role where pos mod", AnneConstants.NID_CLASS, ec_role, AnneConstants.NID_ANNE);
		// The fixed-id roles take their nid from the field, so only their parent, ec_role, depends
		// on the order here.
		pln(ctx, "role_source", R_SOURCE, AnneConstants.NID_CLASS, ec_role, "");
		pln(ctx, "role actor", R_ACTOR, AnneConstants.NID_CLASS, ec_role, "");
		pln(ctx, "role where", R_WHERE, AnneConstants.NID_CLASS, ec_role, "");
		pln(ctx, "role when", R_WHEN, AnneConstants.NID_CLASS, ec_role, "");
		pln(ctx, "role theme", R_THEME_THING, AnneConstants.NID_CLASS, ec_role, "");
		pln(ctx, "role mapper actor", role_mapper_actor, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		pln(ctx, "role mapper tense", role_mapper_tense, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, "");
		// The names are the characters themselves, and the field suffixes are their ASCII codes:
		// 33 is "!", 43 is "+" and 61 is "=".
		ec_ascii = pkn(ctx, "ascii char", AnneConstants.NID_CLASS, ec_nonliving, AnneConstants.NID_ANNE);
		ascii_33 = pkn(ctx, "!", AnneConstants.NID_CLASS, ec_ascii, AnneConstants.NID_ANNE);
		ascii_43 = pkn(ctx, "+", AnneConstants.NID_CLASS, ec_ascii, AnneConstants.NID_ANNE);
		ascii_61 = pkn(ctx, "=", AnneConstants.NID_CLASS, ec_ascii, AnneConstants.NID_ANNE);
		_6p = pkn(ctx, "0.6", AnneConstants.NID_CLASS, AnneConstants.NID_PROPORTION, AnneConstants.NID_ANNE);
		_7p = pkn(ctx, "0.7", AnneConstants.NID_CLASS, AnneConstants.NID_PROPORTION, AnneConstants.NID_ANNE);
		_75p = pkn(ctx, "0.75", AnneConstants.NID_CLASS, AnneConstants.NID_PROPORTION, AnneConstants.NID_ANNE);
		_76923p = pkn(ctx, "0.76923", AnneConstants.NID_CLASS, AnneConstants.NID_PROPORTION, AnneConstants.NID_ANNE);
		_8p = pkn(ctx, "0.8", AnneConstants.NID_CLASS, AnneConstants.NID_PROPORTION, AnneConstants.NID_ANNE);
		_8125p = pkn(ctx, "0.8125", AnneConstants.NID_CLASS, AnneConstants.NID_PROPORTION, AnneConstants.NID_ANNE);
		_85714p = pkn(ctx, "0.85714", AnneConstants.NID_CLASS, AnneConstants.NID_PROPORTION, AnneConstants.NID_ANNE);
		_875p = pkn(ctx, "0.875", AnneConstants.NID_CLASS, AnneConstants.NID_PROPORTION, AnneConstants.NID_ANNE);
		_88888p = pkn(ctx, "0.88888", AnneConstants.NID_CLASS, AnneConstants.NID_PROPORTION, AnneConstants.NID_ANNE);
		_9p = pkn(ctx, "0.9", AnneConstants.NID_CLASS, AnneConstants.NID_PROPORTION, AnneConstants.NID_ANNE);
		_9375p = pkn(ctx, "0.9375", AnneConstants.NID_CLASS, AnneConstants.NID_PROPORTION, AnneConstants.NID_ANNE);

		// Numbers 0 to 21 inclusive, 22 in all, to match the cases in setNumber. A bound above 21
		// would still preload the extra numbers but store none of them in a field.
		for (int n = 0; n <= 21; n++) {
			setNumber(ctx, n);
		}
		// These run last because ec_position is only set above. Later requests for the same words
		// are answered from posLocations.
		pos_across = getPosLocation(ctx, "across");
		pos_after = getPosLocation(ctx, "after");
		pos_around = getPosLocation(ctx, "around");
		pos_before = getPosLocation(ctx, "before");
		pos_beyond = getPosLocation(ctx, "beyond");
		pos_down = getPosLocation(ctx, "down");
		pos_front = getPosLocation(ctx, "front");
		pos_in = getPosLocation(ctx, "in");
		pos_inside = getPosLocation(ctx, "inside");
		pos_off = getPosLocation(ctx, "off");
		pos_outside = getPosLocation(ctx, "outside");
		pos_through = getPosLocation(ctx, "through");
		pos_under = getPosLocation(ctx, "under");
		pos_up = getPosLocation(ctx, "up");
	}

	/**
	 * The classes the sub-apps find by name under the ANNE account (the API providers' and Ancron's
	 * properties) and the classes with fixed ids that OTC offers and API providers hang under. A
	 * network made them once with its ANNE account; a new chain has them from its inception.
	 */
	private void makeSubAppClasses(DSLContext ctx) {
		// The returned nids are thrown away, so these strings are the only handle on these
		// classes. Each is made under _GENERAL_PROP_CLASS.
		for (String name : new String[] {"provider uri", "live uri vars", "uri params", "input data type",
				"results obj path", "ANCRON - NEXT_BLOCK", "times ran", "ANCRON type"}) {
			pkn(ctx, name, AnneConstants.NID_CLASS, _GENERAL_PROP_CLASS, AnneConstants.NID_ANNE);
		}
		pkn(ctx, "oracle data pt", AnneConstants.NID_CLASS, ec_nonliving, AnneConstants.NID_ANNE);
		pkn(ctx, "oracle data run", AnneConstants.NID_CLASS, ec_nonliving, AnneConstants.NID_ANNE);
		pkn(ctx, "ANCRON", AnneConstants.NID_CLASS, ec_thing, AnneConstants.NID_ANNE);
		// NID_API comes from AncronFrame, so API providers made elsewhere land under this same
		// fixed id.
		pln(ctx, "API", AncronFrame.NID_API, AnneConstants.NID_CLASS, ec_nonliving, "");
		// the industry class an API provider names (APIMaker's NID_INDUSTRY)
		pln(ctx, "industry", NidUtils.getSignedLong("7777507679900547743"), AnneConstants.NID_CLASS, ec_nonliving, "");
		// The OTC class hangs under the sys class with its fixed id, not under a general property
		// class.
		pln(ctx, "ANNE OTC", AnneConstants.NID_ANNE_OTC, AnneConstants.NID_CLASS, __ANNE_SYS_CLASS, "");
		pln(ctx, "asset of exchange", AnneConstants.NID_AOE, AnneConstants.NID_CLASS, ec_nonliving, "");
	}

	/**
	 * _n1 to _n6 have fixed ids and are made as instances of integer; the other small numbers
	 * are made as number neurons.
	 */
	private void setNumber(DSLContext ctx, int n) {
		Long nid;
		switch (n) {
		// integer_nid is made early in makeConcepts, so these instances hang under a class that
		// already exists.
		case 1: nid = pln(ctx, "1", _n1, AnneConstants.NID_INST, integer_nid, ""); break;
		case 2: nid = pln(ctx, "2", _n2, AnneConstants.NID_INST, integer_nid, ""); break;
		case 3: nid = pln(ctx, "3", _n3, AnneConstants.NID_INST, integer_nid, ""); break;
		case 4: nid = pln(ctx, "4", _n4, AnneConstants.NID_INST, integer_nid, ""); break;
		case 5: nid = pln(ctx, "5", _n5, AnneConstants.NID_INST, integer_nid, ""); break;
		case 6: nid = pln(ctx, "6", _n6, AnneConstants.NID_INST, integer_nid, ""); break;
		default: nid = DefaultNeuronLoad.numberPreload(ctx, n);
		}
		// Cases 1 to 6 are left out here because their fields already hold the fixed ids passed to
		// pln. Only 0 and 7 to 21 take the returned nid.
		switch (n) {
		case 0: _n0 = nid; break;
		case 7: _n7 = nid; break;
		case 8: _n8 = nid; break;
		case 9: _n9 = nid; break;
		case 10: _n10 = nid; break;
		case 11: _n11 = nid; break;
		case 12: _n12 = nid; break;
		case 13: _n13 = nid; break;
		case 14: _n14 = nid; break;
		case 15: _n15 = nid; break;
		case 16: _n16 = nid; break;
		case 17: _n17 = nid; break;
		case 18: _n18 = nid; break;
		case 19: _n19 = nid; break;
		case 20: _n20 = nid; break;
		case 21: _n21 = nid; break;
		default:
		}
	}

	/**
	 * Preloads a neuron with a fixed nid (and public key, empty when it has none).
	 */
	public static Long pln(DSLContext ctx, String name, Long nid, Long parentreln, Long parent, String pubKey) {
		// Every call in this class passes "" as the key. makeConcepts ignores the result because
		// the field already holds the nid.
		return DefaultNeuronLoad.preloadNeuron(ctx, name, nid, parentreln, parent, pubKey);
	}

	/**
	 * Preloads a keyless neuron; its nid is seeded from name, parent relation and parent, and a name
	 * already made under that parent during inception is returned as it is.
	 */
	public static Long pkn(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by) {
		// Every call in this class passes NID_ANNE as owner and NID_CLASS as the parent relation.
		return DefaultNeuronLoad.preloadKeylessNeuron(ctx, name, parentreln, parent, owned_by);
	}

	/**
	 * Loads a default relon; nothing is written and null is returned when an id is null or zero.
	 */
	public static Long ldr(DSLContext ctx, byte type, Long from, Long reln, Long to_a) {
		return LanguageCircuit.ldr(ctx, type, from, reln, to_a);
	}

	/**
	 * The target of this relon is a string value, not a nid.
	 */
	public static void ldrs(DSLContext ctx, byte type, Long from, Long reln, String to_s) {
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, type, from, reln, to_s);
	}

	/**
	 * Gets or makes the word as a class under class_nid.
	 */
	public long makeWd(DSLContext ctx, String word, Long class_nid) {
		return DefaultNeuronLoad.getOrMakeKeylessNeuron(ctx, word, AnneConstants.NID_CLASS, class_nid, AnneConstants.NID_ANNE);
	}

	public void makeAka(DSLContext ctx, Long nid, String aka) {
		// The alternative name is stored as a string under NID_AKA with type 1. No new neuron is
		// made for it.
		ldrs(ctx, (byte) 1, nid, AnneConstants.NID_AKA, aka);
	}

	/**
	 * Gives nid another be besides the class it was made under.
	 */
	public void makeAltBe(DSLContext ctx, Long nid, Long be) {
		// The class relation written when nid was made stays in place; this adds a second one
		// through ec_is.
		ldr(ctx, (byte) 1, nid, ec_is, be);
	}

	public void makeAssoc(DSLContext ctx, Long nid, Long assoc_nid) {
		ldr(ctx, (byte) 8, nid, brain_assoc, assoc_nid);
	}

	public void makeAssocStrong(DSLContext ctx, Long nid, Long assoc_nid) {
		// brain_assoc_strong is 0 until makeConcepts has run, while brain_assoc holds a fixed id
		// from the start.
		ldr(ctx, (byte) 8, nid, brain_assoc_strong, assoc_nid);
	}

	public void makeAssocStrongDual(DSLContext ctx, Long nid1, Long nid2) {
		// The strong association is written in both directions; makeAssoc and makeAssocStrong
		// write only one.
		makeAssocStrong(ctx, nid1, nid2);
		makeAssocStrong(ctx, nid2, nid1);
	}

	public void makeSame(DSLContext ctx, Long nid1, Long nid2) {
		// Symmetric relations are written both ways so that either neuron finds the other.
		// makeSame and makeOpposite use type 1; makeSimilar uses type 8.
		ldr(ctx, (byte) 1, nid1, ec_same, nid2);
		ldr(ctx, (byte) 1, nid2, ec_same, nid1);
	}

	public void makeSimilar(DSLContext ctx, Long nid1, Long nid2) {
		ldr(ctx, (byte) 8, nid1, ec_similar, nid2);
		ldr(ctx, (byte) 8, nid2, ec_similar, nid1);
	}

	public void makeOpposite(DSLContext ctx, Long nid1, Long nid2) {
		ldr(ctx, (byte) 1, nid1, ec_opposite, nid2);
		ldr(ctx, (byte) 1, nid2, ec_opposite, nid1);
	}

	/**
	 * Orders actions in time: first, then second, then the optional third.
	 */
	public void makeTimeFlow(DSLContext ctx, Long first, Long second, Long third) {
		// Only neighbouring pairs are linked: first to second, then second to third, with no
		// direct link from first to third. When third is null, a single relon is written.
		ldr(ctx, (byte) 8, first, ec_timeseq, second);
		if (third != null) {
			ldr(ctx, (byte) 8, second, ec_timeseq, third);
		}
	}

	public Long makeResolvable(DSLContext ctx, String str) {
		// Plain resolvables get no relon; only the self and plural forms add one.
		return makeWd(ctx, str, ec_resolvable_thing);
	}

	/**
	 * A self reference resolves to the speaker.
	 */
	public Long makeResolvableSelf(DSLContext ctx, String str) {
		Long nid = makeWd(ctx, str, ec_resolvable_thing);
		// ec_resolve and ec_theSpeaker are 0 before makeConcepts, so this must run after it.
		ldr(ctx, (byte) 8, nid, ec_resolve, ec_theSpeaker);
		return nid;
	}

	public Long makeResolvableMale(DSLContext ctx, String str) {
		return makeWd(ctx, str, ec_res_thing_male);
	}

	public Long makeResolvableFemale(DSLContext ctx, String str) {
		return makeWd(ctx, str, ec_res_thing_female);
	}

	public Long makeResolvablePlural(DSLContext ctx, String str) {
		Long nid = makeWd(ctx, str, ec_resolvable_thing);
		// Plurality is carried by a quantifier relon to ec_plural, not by a separate class.
		ldr(ctx, (byte) 1, nid, ec_quantifier, ec_plural);
		return nid;
	}

	public void _makeResolvesToRole(DSLContext ctx, Long nid, Long role_nid) {
		ldr(ctx, (byte) 8, nid, ec_resolve, role_nid);
	}

	/**
	 * Marks a word as possessive: it tells whose a single thing is.
	 */
	public void addPossessiveSingular(DSLContext ctx, Long nid) {
		// The singular and plural forms differ only in the quantifier target, and both associate
		// the word with ec_authorship.
		ldr(ctx, (byte) 1, nid, ec_quantifier, ec_singular);
		makeAssoc(ctx, nid, ec_authorship);
	}

	public void addPossessivePlural(DSLContext ctx, Long nid) {
		ldr(ctx, (byte) 1, nid, ec_quantifier, ec_plural);
		makeAssoc(ctx, nid, ec_authorship);
	}

	/**
	 * Sets the relon dimension of a class.
	 */
	public void setRD(DSLContext ctx, Long nid, String dimension) {
		// Type 0 is used, and the dimension is passed as a string to the number-relon loader.
		DefaultNeuronLoad.loadDefaultRelonToNumber(ctx, (byte) 0, nid, relon_dimension, dimension);
	}

	/**
	 * The position concepts, one per position word ("above", "after" ...) and per kind, made on
	 * first use. A null or empty word has none.
	 */
	public Long getPosLocation(DSLContext ctx, String pos_str) {
		// The location, time, direction and manner getters differ only in which cache they use and
		// which parent kind a new word gets.
		return getPos(ctx, posLocations, pos_str, ec_position);
	}

	public Long getPosTime(DSLContext ctx, String pos_str) {
		return getPos(ctx, posTimes, pos_str, ec_time);
	}

	public Long getPosDirection(DSLContext ctx, String pos_str) {
		return getPos(ctx, posDirections, pos_str, ec_direction);
	}

	public Long getPosManner(DSLContext ctx, String pos_str) {
		return getPos(ctx, posManners, pos_str, ec_manner);
	}

	/**
	 * Each kind has its own map, so a word such as "after" can be both a location and a time with
	 * different nids. A null from pkn is not cached, so the next call tries again.
	 */
	private Long getPos(DSLContext ctx, HashMap<String, Long> known, String pos_str, long kind) {
		if (pos_str == null || pos_str.length() == 0) {
			return null;
		}
		// A call made before makeConcepts passes kind 0, because ec_position, ec_time,
		// ec_direction and ec_manner are still 0. The result is then cached for the life of this
		// object.
		Long nid = known.get(pos_str);
		if (nid == null) {
			nid = pkn(ctx, pos_str, AnneConstants.NID_CLASS, kind, AnneConstants.NID_ANNE);
			if (nid != null) {
				known.put(pos_str, nid);
			}
		}
		return nid;
	}
}
