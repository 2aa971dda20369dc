package nordeto.neurons.loaders;

import org.jooq.DSLContext;

/**
 * loading English words as neurons in schema
 */
public class English {
	public LanguageCircuit LC;
	public EarlyConcepts ECS;

	public Long eng_vb_v1; // "eat" like That is a command
	public Long nid_airplane;

	public long loc_above;
	public long loc_across;
	public long loc_after;
	public long loc_against;
	public long loc_among;
	public long loc_approximate;
	public long loc_around;
	public long loc_at;
	public long loc_away;
	public long loc_back;
	public long loc_before;
	public long loc_beside;
	public long loc_below;
	public long loc_between;
	public long loc_beyond;
	public long loc_by;
	public long loc_down;
	public long loc_east;
	public long loc_in;
	public long loc_inside;
	public long loc_into;
	public long loc_front; //in front of
	public long loc_left;
	public long loc_next;
	public long loc_north;
	public long loc_off;
	public long loc_on;
	public long loc_over;
	public long loc_out;
	public long loc_outside;
	public long loc_prev;
	public long loc_right;
	public long loc_south;
	public long loc_under;
	public long loc_up;
	public long loc_upto;
	public long loc_west;
	public long loc_through;

	public long loc_endpt; //similar to far
	public long loc_startpt; //:from

	public long time_about; // this could be used in indefinite or specific time
	public long time_after;  // specific time
	public long time_ago;
	public long time_around;
	public long time_at;  // at 3 o'clock also specific time of life
	public long time_before;  // specific time
	public long time_by;
	public long time_circa;
	public long time_during;
	public long time_following;
	public long time_for;
	public long time_from; // specific time
	public long time_gone; // beyond a specific time
	public long time_in;
	public long time_on;  // on tuesday
	public long time_past;  // beyond a specific time
	public long time_priorto;
	public long time_since;
	public long time_until;
	public long time_till;
	public long time_upto;
	public long time_upuntil;
	public long time_start;
	public long time_end;

	public long dir_across;
	public long dir_backward;
	public long dir_forward;
	public long dir_downward;
	public long dir_upward;
	public long quick;
	public long something;
	public long with_manner_nid;

	public long _nt; // 'n't
	public long _not; // 'not'

	/**
	 *
	 * @param context context
	 * @param str word str
	 * @param that what class/concept
	 * @return word nid
	 */
	public long makeEnglishWd(DSLContext context, String str, Long that) {
		Long english_object_nid = keylessENG(context,str, that);
		ldr(context, (byte) 1, english_object_nid, ECS.ec_language, LC.ENGLISH_LANG);
		return english_object_nid;
	}

	/**
	 * Like makeEnglishWd but passes a disambiguation nid, so the same spelling can yield a
	 * separate word.
	 */
	public long makeEnglishWdDISAMBIG(DSLContext context, String str, Long that,Long disambig) {
		Long english_object_nid = keylessDisambig(context,str, that,disambig);
		ldr(context, (byte) 1, english_object_nid, ECS.ec_language, LC.ENGLISH_LANG);
		return english_object_nid;
	}

	/**
	 * Uses plain keyless and also marks the word's verb form as eng_vb_v1. The eng_vb_v1 field
	 * must be set before this is called.
	 */
	public long makeEnglishV1Wd(DSLContext context, String str, Long that) {
		Long english_object_nid = keyless(context,str, that);
		ldr(context, (byte) 1, english_object_nid, LC.vb_form, eng_vb_v1);
		ldr(context, (byte) 1, english_object_nid, ECS.ec_language, LC.ENGLISH_LANG);
		return english_object_nid;
	}

	public long makeEngExpectAction(DSLContext context, String str) {
		return makeEngWd(context, str, ECS.ec_expect_action);
	}

	/**
	 * Same as makeEngExpectAction, plus a resolves-to-role link to the auxiliary action role.
	 */
	public long makeEngExpectActionAux(DSLContext context, String str) {
		long nid = makeEngWd(context, str, ECS.ec_expect_action);
		ECS._makeResolvesToRole(context, nid, ECS.R_AUX_ACTION);
		return nid;
	}
	/**
	 * The distance nid is passed as the class/concept of the new word, so the word hangs under
	 * that distance or under another distance word (e.g. "close to" under "close").
	 */
	public long makeEngWdFromDistance(DSLContext context, Long distance_nid, String str) {
		return makeEngWd(context, str, distance_nid);
	}

	/**
	 * Looks up the position direction only to check it exists; a null lookup prints a message and
	 * links nothing. Both links use relation type 9.
	 */
	public void defineActionByPosDirection(DSLContext context, String pos_str, Long action_nid, Long action_role_nid) {
		Long posdir_nid = ECS.getPosDirection(context, pos_str);
		// An unknown pos_str returns before any link is written, so the action gets neither its
		// R_ACTION nor its R_WHERE link.
		if (posdir_nid == null) {
			System.out.printf("(makeEnglishFromPosDir) this should never happen. str:" + pos_str);
			return;
		}
		ldr(context, (byte) 9, action_nid, ECS.R_ACTION, action_role_nid);
		ldr(context, (byte) 9, action_nid, ECS.R_WHERE, action_role_nid);
	}

	/**
	 * Returns null when pos_str has no position direction. Callers that store the result in a
	 * primitive long unbox it and throw NullPointerException.
	 */
	public Long makeEnglishFromPosDirection(DSLContext context, String pos_str, String this_str) {
		Long posdir_nid = ECS.getPosDirection(context, pos_str);
		if (posdir_nid == null) {
			System.out.printf("(makeEnglishFromPosDir) this should never happen. str:" + pos_str);
			return null;
		}
		return makeEnglishWd(context, this_str, posdir_nid);
	}

	/**
	 * Same contract as makeEnglishFromPosDirection but looks up a position location. genEngFromECs
	 * assigns most results to long fields, so every pos_str it passes must already resolve.
	 */
	public Long makeEngFromPosLocation(DSLContext context, String pos_str, String this_str) {
		Long posdir_nid = ECS.getPosLocation(context, pos_str);
		if (posdir_nid == null) {
			System.out.printf("(makeEngFromPosLocation) this should never happen. str:" + pos_str);
			return null;
		}
		return makeEnglishWd(context, this_str, posdir_nid);
	}

	/**
	 * Unlike the location and time variants, this first marks the looked-up manner node itself as
	 * ec_is ec_manner, then makes the word under it. Calling it twice for one pos_str links the
	 * manner node again.
	 */
	public Long makeEnglishFromPosManner(DSLContext context, String pos_str, String this_str) {
		Long posdir_nid = ECS.getPosManner(context, pos_str);
		if (posdir_nid == null) {
			System.out.printf("(makeEnglishFromPosManner) this should never happen. str:" + pos_str);
			return null;
		}
		ldr(context, (byte) 1, posdir_nid, ECS.ec_is, ECS.ec_manner);
		return makeEnglishWd(context, this_str, posdir_nid);
	}

	/**
	 * The word is typed ec_expect_when and then linked ec_is ec_time. The period variant below
	 * differs only in linking ec_time_period.
	 */
	public Long makeEnglishTimeWd(DSLContext context, String time_str) {
		Long nid = makeEnglishWd(context, time_str, ECS.ec_expect_when);
		ldr(context, (byte) 1, nid, ECS.ec_is, ECS.ec_time);
		return nid;
	}
	public Long makeEnglishTimePeriodWd(DSLContext context, String time_str) {
		Long nid = makeEnglishWd(context, time_str, ECS.ec_expect_when);
		ldr(context, (byte) 1, nid, ECS.ec_is, ECS.ec_time_period);
		return nid;
	}

	public Long makeEnglishFromPosTime(DSLContext context, String pos_str, String this_str) {
		Long posdir_nid = ECS.getPosTime(context, pos_str);
		if (posdir_nid == null) {
			System.out.printf("(makeEnglishFromPosTime) this should never happen. str:" + pos_str);
			return null;
		}
		return makeEnglishWd(context, this_str, posdir_nid);
	}

	/**
	 * Builds the base English vocabulary. The order matters because later words take earlier nids
	 * as their class (e.g. "human" under "animal", "car" under "vehicle"). Every
	 * makeEngFromPosLocation/Time result here is unboxed into a long, so any missing position
	 * concept stops the whole load with a NullPointerException.
	 */
	public void genEngFromECs(DSLContext context) {

		long eng_alive;

		long fast_nid;
		long great_nid;

		// "something" is made resolvable and strongly linked to singular with relation type 8, not
		// type 1.
		something = ECS.makeResolvable(context,"something");
		ldr(context, (byte) 8, something, ECS.brain_assoc_strong, ECS.ec_singular);

		makeEngWd(context, "neuron", ECS.ec_nonliving);
		makeEngWd(context, "food", ECS.ec_thing);
		makeEngWd(context, "health", ECS.ec_thing);
		// eng_alive is kept so "human" can be associated with it below.
		eng_alive = makeEngWd(context, "alive", ECS.ec_state);
		makeStrongAssoc(context, eng_alive, ECS.ec_alive);

		long animal_nid = makeEngWd(context, "animal", ECS.ec_living);
		long human_nid  = makeEngWd(context, "human", animal_nid);
		makeStrongAssoc(context,human_nid,ECS.ec_person);
		makeStrongAssoc(context,human_nid,eng_alive);

		// shortened animal taxonomy
		long mammal_nid = makeEngWd(context, "mammal", ECS.ec_living);

		// Reptiles are ec_living leaves joined to "reptile" by makeBe, not made as subclasses of
		// it.
		long reptile_nid = makeEngWd(context, "reptile", ECS.ec_living); // not mammalian
		long snake_nid = makeEngWd(context, "snake", ECS.ec_living); // not mammalian
		makeBe(context, snake_nid,reptile_nid);
		long alligator_nid = makeEngWd(context, "alligator", ECS.ec_living); // not mammalian
		makeBe(context, alligator_nid,reptile_nid);
		long crocodile_nid = makeEngWd(context, "crocodile", ECS.ec_living); // similar to alligator
		makeBe(context, crocodile_nid,reptile_nid);
		long turtle_nid = makeEngWd(context, "turtle", ECS.ec_living); // not mammalian
		makeBe(context, turtle_nid,reptile_nid);
		long lizard_nid = makeEngWd(context, "lizard", ECS.ec_living); // not mammalian
		makeBe(context, lizard_nid,reptile_nid);

		long hair_nid = makeEngWd(context, "hair", ECS.ec_nonliving);

		makeBe(context, human_nid, mammal_nid);
		makePosn(context,mammal_nid,hair_nid);

		long dog_nid = makeEngWd(context, "dog", ECS.ec_living);
		makeBe(context, dog_nid, mammal_nid);

		long cat_nid = makeEngWd(context, "cat", ECS.ec_living);
		makeBe(context, cat_nid, mammal_nid);

		long bird_nid = makeEngWd(context, "bird", ECS.ec_living);
		makeBe(context, bird_nid, mammal_nid);

		//end of taxonomy

		long man_nid = makeEngWd(context, "man", ECS.ec_living);
		makeBe(context, man_nid, ECS.ec_male);

		long boy_nid = makeEngWd(context, "boy", ECS.ec_living);
		makeBe(context, boy_nid, ECS.ec_male);

		long woman_nid = makeEngWd(context, "woman", ECS.ec_living);
		makeBe(context, woman_nid, ECS.ec_female);

		long girl_nid = makeEngWd(context, "girl", ECS.ec_living);
		makeBe(context, girl_nid, ECS.ec_female);

		long parent_nid = makeEngWd(context, "parent", ECS.ec_living);
		long mother_nid = makeEngWd(context, "mother", ECS.ec_mother);
		makeBe(context, mother_nid, ECS.ec_female);
		makeStrongAssoc(context,mother_nid,parent_nid);

		// Each alias is attached to the same mother node, so lookups by "mom" etc. reach
		// mother_nid.
		ECS.makeAka(context, mother_nid,"mom");
		ECS.makeAka(context, mother_nid,"mommy");
		ECS.makeAka(context, mother_nid,"moma");
		ECS.makeAka(context, mother_nid,"mum");
		ECS.makeAka(context, mother_nid,"mama");


		long father_nid = makeEngWd(context, "father", ECS.ec_father);
		makeBe(context, father_nid, ECS.ec_male);
		makeStrongAssoc(context,father_nid,parent_nid);

		ECS.makeAka(context, father_nid,"dad");
		ECS.makeAka(context, father_nid,"daddy");
		ECS.makeAka(context, father_nid,"daddie");
		ECS.makeAka(context, father_nid,"pops");
		ECS.makeAka(context, father_nid,"papa");

		long house_nid = makeEngWd(context, "house", ECS.ec_nonliving);
		long abode_nid = makeEngWd(context, "abode", ECS.ec_nonliving);
		// house and abode are marked the same; all four dwelling words are then strongly
		// associated with home.
		ECS.makeSame(context,house_nid,abode_nid);
		long mansion_nid = makeEngWd(context, "mansion", ECS.ec_nonliving);
		long apartment_nid = makeEngWd(context, "apartment", ECS.ec_nonliving);
		long home_nid  = makeEngWd(context, "home", ECS.ec_nonliving);
		ECS.makeAssocStrong(context,house_nid,home_nid);
		ECS.makeAssocStrong(context,abode_nid,home_nid);
		ECS.makeAssocStrong(context,mansion_nid,home_nid);
		ECS.makeAssocStrong(context,apartment_nid,home_nid);

		long vehicle_nid = makeEngWd(context, "vehicle", ECS.ec_nonliving);
		makeEngWd(context, "car", vehicle_nid);
		makeEngWd(context, "bike", vehicle_nid);
		makeEngWd(context, "truck", vehicle_nid);
		makeEngWd(context, "train", vehicle_nid);
		nid_airplane = makeEngWd(context, "airplane", vehicle_nid);
		makeEngWd(context, "rocket", vehicle_nid);

		great_nid = makeEngWd(context, "great", ECS.ec_state);
		makeStrongAssoc(context, great_nid, ECS.ec_alot);

		fast_nid = makeEngWd(context, "fast", ECS.ec_fast);
		quick = makeEngWd(context, "quick", ECS.ec_fast);
		ECS.makeSimilar(context, fast_nid, quick);

		// "with" as manner and as thing modifier
		with_manner_nid = makeEngWd(context, "with", ECS.ec_expect_manner);
		long eng_with = makeEngWd(context, "with", ECS.ec_with);
		ECS.makeAltBe(context, eng_with, ECS.ec_expect_thing_mod);

		// Several entries reuse another position's key with a new surface word (e.g. "aboard"
		// under "on"); makeSame later ties some of these pairs together.
		long loc_aboard = makeEngFromPosLocation(context,"on" , "aboard");
		loc_above = makeEngFromPosLocation(context,"above" , "above");
		loc_across = makeEngFromPosLocation(context,"across" , "across");
		loc_after =  makeEngFromPosLocation(context,"after" , "after");
		loc_against = makeEngFromPosLocation(context,"against" , "against");
		long loc_alongside = makeEngFromPosLocation(context,"beside" , "alongside");
		long loc_amid = makeEngFromPosLocation(context,"among" , "amid");
		loc_among = makeEngFromPosLocation(context,"among" , "among");
		ECS.makeSame(context,loc_amid,loc_among);
		long loc_apart_from = makeEngFromPosLocation(context,"away" , "apart from");
		loc_approximate = makeEngFromPosLocation(context,"approximate" , "approximate");
		loc_around = makeEngFromPosLocation(context,"around" , "around");
		long loc_astride = makeEngFromPosLocation(context,"across" , "astride");
		ECS.makeSame(context,loc_across,loc_astride);

		loc_at = makeEngFromPosLocation(context,"at" , "at");
		// "at" gets an alternative be of thing modifier, as the ec_with "with" does.
		ECS.makeAltBe(context,loc_at,ECS.ec_expect_thing_mod);

		long loc_atop = makeEngFromPosLocation(context,"above" , "atop");

		loc_away = makeEngFromPosLocation(context,"away" , "away");
		ECS.makeSame(context,loc_away,loc_apart_from);

		loc_back = makeEngFromPosLocation(context,"back" , "back");

		loc_before = makeEngFromPosLocation(context,"before" , "before");
		long loc_behind = makeEngFromPosLocation(context,"back" , "behind");
		ECS.makeAssoc(context,loc_behind,ECS.ec_hidden);

		loc_below = makeEngFromPosLocation(context,"below" , "below");
		long loc_beneath = makeEngFromPosLocation(context,"under" , "beneath");
		ECS.makeAssoc(context,loc_beneath,ECS.ec_hidden);

		loc_beside = makeEngFromPosLocation(context,"beside" , "beside");
		ECS.makeSame(context, loc_beside,loc_alongside);

		loc_between = makeEngFromPosLocation(context,"between" , "between");
		loc_beyond = makeEngFromPosLocation(context,"beyond" , "beyond");
		loc_by = makeEngFromPosLocation(context,"by" , "by");

// distance words
		long loc_close = makeEngWdFromDistance(context,ECS.ec_distance_short,"close");
		makeEngWdFromDistance(context,loc_close,"close to");

		loc_down = makeEngFromPosLocation(context,"down" , "down");
		loc_endpt = makeEngFromPosLocation(context,"endpt" , "end");

		long loc_far = makeEngWdFromDistance(context,ECS.ec_distance_long,"far");
		makeEngWdFromDistance(context,loc_far,"far from");

		// "from" uses the startpt position and is further tied to source, goal and path.
		long loc_from = makeEngFromPosLocation(context,"startpt" , "from");
		makeBe(context,loc_from,ECS.ec_expect_thing);
		makeStrongAssoc(context,loc_from,ECS.R_SOURCE);
		makeStrongAssoc(context,loc_from,ECS.ec_expect_goal);
		makeStrongAssoc(context,loc_from,ECS.ec_expect_path);

		loc_front = makeEngFromPosLocation(context,"front" , "front");
		loc_in = makeEngFromPosLocation(context,"in" , "in");
		makeEnglishWd(context, "in between", loc_between);
		makeEnglishWd(context, "in front of", loc_front);

		loc_inside = makeEngFromPosLocation(context,"inside" , "inside");
		makeEnglishWd(context, "inside of", loc_inside);

		loc_into = makeEngFromPosLocation(context,"inside" , "into");
		ECS.makeSame(context,loc_inside,loc_into);
		loc_left = makeEngFromPosLocation(context,"left" , "left");


		long loc_near = makeEngWdFromDistance(context,ECS.ec_distance_short,"near");
		makeEngWdFromDistance(context,loc_near,"near to");

		loc_next = makeEngFromPosLocation(context,"next" , "next");
		makeEnglishWd(context, "next to", loc_next);

		loc_off = makeEngFromPosLocation(context,"off" , "off");
		// far/near are marked opposite only after both exist, which is why this sits after "near".
		makeOpposite(context, loc_far, loc_near);

		loc_on = makeEngFromPosLocation(context,"on" , "on");
		makeBe(context,loc_atop,loc_on);

		long loc_onboard = makeEngFromPosLocation(context,"on" , "on board");
		ECS.makeSame(context,loc_onboard,loc_aboard);

		long loc_ontopof = makeEngFromPosLocation(context,"above" , "on top of");
		ECS.makeSame(context,loc_ontopof,loc_atop);

		long loc_onto = makeEnglishWd(context, "onto", loc_on);
		makeEnglishWd(context,"opposite",loc_across);

		loc_out = makeEngFromPosLocation(context,"out" , "out");
		loc_outside = makeEngFromPosLocation(context,"outside" , "outside");
		// "outside" and "outside of" are also classed under out, in addition to the outside
		// location above.
		makeEnglishWd(context,"outside",loc_out);
		makeEnglishWd(context, "outside of", loc_out);

		loc_over = makeEngFromPosLocation(context,"over" , "over");
		loc_prev = makeEngFromPosLocation(context,"prev" , "prev");
		loc_right = makeEngFromPosLocation(context,"right" , "right");
		makeEnglishWd(context, "round", loc_out); //approximate. small errors
		loc_startpt = makeEngFromPosLocation(context,"startpt" , "start");

		loc_through = makeEngFromPosLocation(context,"through" , "through");
		long loc_throughout = makeEnglishWd(context,"throughout" , ECS.ec_expect_where);
		ECS.makeAssoc(context,loc_throughout,ECS.ec_degree_all);

		long to_sig = makeEnglishWd(context,"to" , ECS.ec_expect_where);
		ECS.makeAssoc(context,to_sig,ECS.ec_whereToQ);

		loc_under = makeEngFromPosLocation(context,"under" , "under");
		loc_up = makeEngFromPosLocation(context,"up" , "up");
		makeEnglishWd(context,"up against",loc_against); //approximation. small errors
		long loc_upon = makeEnglishWd(context,"upon",loc_on);
		ECS.makeSame(context,loc_onto,loc_upon);
		loc_upto = makeEngFromPosLocation(context,"upto" , "upto");

		loc_east = makeEnglishWd(context,"east" , ECS.ec_direction);
		loc_north = makeEnglishWd(context,"north" , ECS.ec_direction);
		loc_south = makeEnglishWd(context,"south" , ECS.ec_direction);
		loc_west = makeEnglishWd(context,"west" , ECS.ec_direction);

		//we have lots of ec_time, ec_time_period, and corresponding ec_expect_when, ec_expect_when_period 
		//we start with the more specific ones ec_time...
		time_about = makeEnglishFromPosTime(context,"approximate" , "about");
		time_around = time_about;
		time_after = makeEnglishFromPosTime(context,"after" , "after");
		time_ago = makeEnglishFromPosTime(context,"before" , "ago");
		time_at = makeEnglishFromPosTime(context,"at" , "at");
		time_before = makeEnglishFromPosTime(context,"before" , "before");
		time_start = makeEnglishFromPosTime(context,"startpt" , "start");
		time_end = makeEnglishFromPosTime(context,"endpt" , "end");
		time_by = makeEnglishFromPosTime(context,"before" , "by");
		time_circa = makeEnglishFromPosTime(context,"approximate" , "circa");
		// during and for are period words associated with duration, not position-time words.
		time_during = makeEnglishTimePeriodWd(context,"during");
		ECS.makeAssoc(context,time_during,ECS.ec_duration);
		time_following = time_after;
		time_for = makeEnglishTimePeriodWd(context,"for");
		ECS.makeAssoc(context,time_for,ECS.ec_duration);
		time_from = makeEnglishFromPosTime(context,"startpt" , "from");
		ECS.makeAssoc(context,time_from,ECS.ec_whenFromQ);

		time_gone = makeEnglishFromPosTime(context,"beyond" , "gone");

		time_in = makeEnglishTimePeriodWd(context,"in");

		time_on = makeEnglishFromPosTime(context,"at" , "on");

		time_past = makeEnglishFromPosTime(context,"beyond" , "past");
		time_priorto = makeEnglishFromPosTime(context,"before" , "prior to");
		ECS.makeSame(context,time_before,time_priorto);

		time_since = makeEnglishFromPosTime(context,"after" , "since");
		time_until = makeEnglishFromPosTime(context,"endpt" , "until");
		ECS.makeAssoc(context,time_until,ECS.ec_whenToQ);
		time_till = makeEnglishFromPosTime(context,"endpt" , "till");
		// up to and up until are made as locations on "upto", not as time words, then associated
		// with whenToQ.
		time_upto = makeEngFromPosLocation(context,"upto" , "up to");
		ECS.makeAssoc(context,time_upto,ECS.ec_whenToQ);
		time_upuntil = makeEngFromPosLocation(context,"upto" , "up until");
		ECS.makeAssoc(context,time_upuntil,ECS.ec_whenToQ);


		// dir_across repeats the "across" location call for the direction field.
		dir_across = makeEngFromPosLocation(context,"across" , "across");
		dir_forward = makeEnglishFromPosDirection(context,"front" , "forward");
		dir_backward = makeEnglishFromPosDirection(context,"back" , "backward");

		dir_upward = makeEnglishFromPosDirection(context,"up" , "upward");
		dir_downward = makeEnglishFromPosDirection(context,"up" , "downward");
	}

	/**
	 * n't and not share ec_negation and are marked the same. Only not is made an operator,
	 * associated with ascii_33 and given the "!" eval string.
	 */
	private void _mapNegation(DSLContext context) {
		_nt = makeEnglishWd(context, "n't", ECS.ec_negation);
		_not = makeEnglishWd(context, "not", ECS.ec_negation);

		ECS.makeSame(context, _nt, _not);
		makeBe(context, _not, ECS.ec_op);
		makeStrongAssoc(context,_not,ECS.ascii_33);
		EarlyConcepts.ldrs(context, (byte) 1, _not, ECS._anne_op_eval, "!");
	}

	/**
	 * "have" is typed possession, given relation type 8 to expect a possessed thing, then given
	 * its verb forms.
	 */
	public void _mapPosn(DSLContext context) {
		// - POSSESSION ------------------------

		Long have = makeEnglishWd(context,"have", ECS.ec_posn);
		// Type 8 links the verb's expectation of possession to the possessed-thing role.
		ldr(context, (byte) 8, have, ECS.ec_expect_posn, ECS.R_POSN_THING); //posn verb, expecting
		// Forms passed: base, past, past participle, a flag, third person singular, and present
		// participle.
		makeAllVbForms(context,have,"have","had","had",true,"has","having");
	}
}
