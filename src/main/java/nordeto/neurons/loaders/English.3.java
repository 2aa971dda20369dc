package nordeto.neurons.loaders;

import org.jooq.DSLContext;

public class English {

	public LanguageCircuit LC;

	public EarlyConcepts ECS;

	public Long eng_vb_v2;

	public Long _n1;

	public long eng_slang;

	public long aggressiveNid;

	public long _actionFeelz_move;

	public long unpleasant_nid;

	public long tedious_nid;

	public long _depopper;

	/**
	 * Registers the English feeling vocabulary and the opinion words in one pass against the given
	 * DSL context. Most feelings come as a pair: a base word (an action verb or a thing noun)
	 * whose id is then passed to a helper that builds the descriptive form, so each base call must
	 * run before the call that takes its id. The fields aggressiveNid, unpleasant_nid,
	 * tedious_nid, _actionFeelz_move and _depopper are filled here, so anything reading them must
	 * run after this method. eng_slang, eng_vb_v2, ECS and LC are read here and must already be
	 * set.
	 */
	public void _makeEngFeelz(final DSLContext ctx) {

		// Each group of calls shares one category from ECS (here ec_CAUTION) and one polarity. The
		// ECS weight constants such as _8p, _9p and _n1 are passed as a per-word value. Keep a new
		// word inside the group whose category it uses.
		Long feels_familiarity = actionFeelingWithAssoc(ctx, "caution", ECS.ec_CAUTION);
		feelzFromActionFeeling(ctx, feels_familiarity, "cautious", ECS._8p, ECS.ec_CAUTION, ECS.ec_polarity_neu);
		feelzState(ctx, "tentative", ECS._8p, ECS.ec_CAUTION, ECS.ec_polarity_neu);
		feelzState(ctx, "leery", ECS._9p, ECS.ec_CAUTION, ECS.ec_polarity_neu);
		feelzState(ctx, "trepidatious", ECS._n1, ECS.ec_CAUTION, ECS.ec_polarity_neu);

		feelzState(ctx, "indifferent", ECS._n1, ECS.ec_INDIFFERENCE, ECS.ec_polarity_neu);
		feelzState(ctx, "mediocre", ECS._n1, ECS.ec_INDIFFERENCE, ECS.ec_polarity_neu);
		feelzState(ctx, "tolerant", ECS._n1, ECS.ec_INDIFFERENCE, ECS.ec_polarity_neu);

		actionFeelingAndBaseFeelz(ctx, "numb", _n1, ECS.ec_NOTHINGNESS, ECS.ec_polarity_neu);
		feelzState(ctx, "empty", ECS._n1, ECS.ec_NOTHINGNESS, ECS.ec_polarity_neu);

		feelzState(ctx, "alright", ECS._n1, ECS.ec_NEUTRALITY, ECS.ec_polarity_neu);
		// The base verb's id goes to pastTenseFeelzFromActionFeeling, which builds the
		// past-participle form ("bored"). feelzFromActionFeeling is used instead where the derived
		// word is an adjective form ("ashamed").
		Long feels_bored = actionFeelingWithAssoc(ctx, "bore", ECS.ec_NEUTRALITY);
		pastTenseFeelzFromActionFeeling(ctx, feels_bored, "bored", ECS._n1, ECS.ec_NEUTRALITY, ECS.ec_polarity_neu);
		feelzState(ctx, "neutral", ECS._n1, ECS.ec_NEUTRALITY, ECS.ec_polarity_neu);
		// The id is kept only so the word can be linked to eng_slang on the next line.
		Long feels_meh = feelzState(ctx, "meh", ECS._n1, ECS.ec_NEUTRALITY, ECS.ec_polarity_neu);
		makeBe(ctx, feels_meh, eng_slang);

		Long feels_shame = actionFeelingWithAssoc(ctx, "shame", ECS.ec_REGRET);
		feelzFromActionFeeling(ctx, feels_shame, "ashamed", ECS._n1, ECS.ec_REGRET, ECS.ec_polarity_neg);
		feelzState(ctx, "remorse", ECS._9375p, ECS.ec_REGRET, ECS.ec_polarity_neg);
		actionFeelingAndBaseFeelz(ctx, "pitiful", ECS._9p, ECS.ec_REGRET, ECS.ec_polarity_neg);

		actionFeelingAndBaseFeelz(ctx, "regret", ECS._9p, ECS.ec_REGRET, ECS.ec_polarity_neg);
		Long feels_embarrass = actionFeelingWithAssoc(ctx, "embarrass", ECS.ec_REGRET);
		feelzFromActionFeeling(ctx, feels_embarrass, "embarrassment", ECS._6p, ECS.ec_REGRET, ECS.ec_polarity_neg);
		Long feels_guilt = actionFeelingWithAssoc(ctx, "guilt", ECS.ec_REGRET);
		feelzFromActionFeeling(ctx, feels_guilt, "guilty", ECS._8p, ECS.ec_REGRET, ECS.ec_polarity_neg);

		feelzState(ctx, "livid", ECS._n1, ECS.ec_ANGER, ECS.ec_polarity_neg);
		Long feels_rage = actionFeelingWithAssoc(ctx, "rage", ECS.ec_ANGER);
		feelzFromActionFeeling(ctx, feels_rage, "rageful", ECS._n1, ECS.ec_ANGER, ECS.ec_polarity_neg);

		actionFeelingAndBaseFeelz(ctx, "hate", ECS._9375p, ECS.ec_ANGER, ECS.ec_polarity_neg);

		Long feel_trigger = actionFeelingWithAssoc(ctx, "trigger", ECS.ec_ANGER);
		pastTenseFeelzFromActionFeeling(ctx, feel_trigger, "triggered", ECS._9p, ECS.ec_ANGER, ECS.ec_polarity_neg);
		feelzState(ctx, "sick-n-tired", ECS._85714p, ECS.ec_ANGER, ECS.ec_polarity_neg);

		Long feels_anger = actionFeelingWithAssoc(ctx, "anger", ECS.ec_ANGER);
		feelzFromActionFeeling(ctx, feels_anger, "angry", ECS._8p, ECS.ec_ANGER, ECS.ec_polarity_neg);

		Long _ecFeels_disrespect = feelingThing(ctx, "contempt");
		feelzFromFeelingThing(ctx, _ecFeels_disrespect, "contemptful", ECS._8p, ECS.ec_ANGER, ECS.ec_polarity_neg);

		// The field keeps this id for use outside this method. Changing the spelling of the word
		// string changes what gets stored, not the field.
		aggressiveNid = feelzState(ctx, "agressive", ECS._75p, ECS.ec_ANGER, ECS.ec_polarity_neg);
		Long feels_frustration = actionFeelingWithAssoc(ctx, "frustrate", ECS.ec_ANGER);
		feelzFromActionFeeling(ctx, feels_frustration, "frustrated", ECS._7p, ECS.ec_ANGER, ECS.ec_polarity_neg);
		actionFeelingAndBaseFeelz(ctx, "upset", ECS._6p, ECS.ec_ANGER, ECS.ec_polarity_neg);

		Long feels_fear = actionFeelingWithAssoc(ctx, "fear", ECS.ec_WORRYANDFEAR);
		// Both adjectives are built from the same base verb and then tied together by makeSame, so
		// the two ids must be captured before that call.
		Long feels_fearful = feelzFromActionFeeling(ctx, feels_fear, "fearful", ECS._n1, ECS.ec_WORRYANDFEAR,
				ECS.ec_polarity_neg);
		Long feels_afraid = feelzFromActionFeeling(ctx, feels_fear, "afraid", ECS._n1, ECS.ec_WORRYANDFEAR,
				ECS.ec_polarity_neg);
		ECS.makeSame(ctx, feels_fearful, feels_afraid);

		Long feels_scare = actionFeelingWithAssoc(ctx, "scare", ECS.ec_WORRYANDFEAR);
		pastTenseFeelzFromActionFeeling(ctx, feels_scare, "scared", ECS._n1, ECS.ec_WORRYANDFEAR, ECS.ec_polarity_neg);

		Long feels_worry = actionFeelingWithAssoc(ctx, "worry", ECS.ec_WORRYANDFEAR);
		pastTenseFeelzFromActionFeeling(ctx, feels_worry, "worried", ECS._9375p, ECS.ec_WORRYANDFEAR,
				ECS.ec_polarity_neg);

		Long feel_intimidate = actionFeelingWithAssoc(ctx, "intimidate", ECS.ec_WORRYANDFEAR);
		pastTenseFeelzFromActionFeeling(ctx, feel_intimidate, "intimidated", ECS._9375p, ECS.ec_WORRYANDFEAR,
				ECS.ec_polarity_neg);

		Long feels_stress = actionFeelingWithAssoc(ctx, "stress", ECS.ec_WORRYANDFEAR);
		Long feels_stressed = pastTenseFeelzFromActionFeeling(ctx, feels_stress, "stressed", ECS._8p,
				ECS.ec_WORRYANDFEAR, ECS.ec_polarity_neg);
		// The idioms hang off the derived "stressed" id, not the base verb.
		makeIdiomFromBase(feels_stressed, "stress out");
		makeIdiomFromBase(feels_stressed, "stressed out");

		// "stress" also as a word meaning emphasis
		Long _ecDo_emphasis = makeEngWd(ctx, "emphasize", ECS.ec_action);
		Long _word_feels_stree = makeEngWd(ctx, "stress", _ecDo_emphasis);
		makeStrongAssoc(ctx, _word_feels_stree, ECS.ec_emphasis);

		Long feels_spooked = actionFeelingWithAssoc(ctx, "spook", ECS.ec_WORRYANDFEAR);
		Long _feelz_spooked = pastTenseFeelzFromActionFeeling(ctx, feels_spooked, "spooked", ECS._75p,
				ECS.ec_WORRYANDFEAR, ECS.ec_polarity_neg);
		makeIdiomFromBase(_feelz_spooked, "creeped out");

		Long feels_offended = actionFeelingWithAssoc(ctx, "offend", ECS.ec_HURT);
		pastTenseFeelzFromActionFeeling(ctx, feels_offended, "offended", ECS._n1, ECS.ec_HURT, ECS.ec_polarity_neg);

		Long feels_irritated = actionFeelingWithAssoc(ctx, "irritate", ECS.ec_HURT);
		pastTenseFeelzFromActionFeeling(ctx, feels_irritated, "irritated", ECS._85714p, ECS.ec_HURT,
				ECS.ec_polarity_neg);

		actionFeelingAndBaseFeelz(ctx, "hurt", ECS._8p, ECS.ec_HURT, ECS.ec_polarity_neg);
		Long feel_disturb = actionFeelingWithAssoc(ctx, "disturb", ECS.ec_HURT);
		pastTenseFeelzFromActionFeeling(ctx, feel_disturb, "disturbed", ECS._8p, ECS.ec_HURT, ECS.ec_polarity_neg);

		Long feels_envy = actionFeelingWithAssoc(ctx, "envy", ECS.ec_ENVYJELLY);
		feelzFromActionFeeling(ctx, feels_envy, "envious", ECS._n1, ECS.ec_ENVYJELLY, ECS.ec_polarity_neg);
		Long feelz_jealous = feelzState(ctx, "jealous", ECS._n1, ECS.ec_ENVYJELLY, ECS.ec_polarity_neg);
		// Adds "jelly" as a slang form tied to "jealous" through eng_slang. The byte argument is
		// the same kind of value that the ldr calls below pass explicitly.
		EarlyConcepts.ldrs(ctx, (byte) 1, feelz_jealous, eng_slang, "jelly");

		Long feel_covet = actionFeelingWithAssoc(ctx, "covet", ECS.ec_ENVYJELLY);
		feelzFromActionFeeling(ctx, feel_covet, "covetous", ECS._n1, ECS.ec_ENVYJELLY, ECS.ec_polarity_neg);

		Long feel_disappoint = actionFeelingWithAssoc(ctx, "disappoint", ECS.ec_DISAPPOINTMENT);
		pastTenseFeelzFromActionFeeling(ctx, feel_disappoint, "disappointed", ECS._n1, ECS.ec_DISAPPOINTMENT,
				ECS.ec_polarity_neg);

		Long feel_disenchant = actionFeelingWithAssoc(ctx, "disenchant", ECS.ec_DISAPPOINTMENT);
		pastTenseFeelzFromActionFeeling(ctx, feel_disenchant, "disenchanted", ECS._n1, ECS.ec_DISAPPOINTMENT,
				ECS.ec_polarity_neg);

		Long feel_disillusion = actionFeelingWithAssoc(ctx, "disillusion", ECS.ec_DISAPPOINTMENT);
		pastTenseFeelzFromActionFeeling(ctx, feel_disillusion, "disillusiond", ECS._n1, ECS.ec_DISAPPOINTMENT,
				ECS.ec_polarity_neg);
		// Links the two base verbs, not the derived past forms. The "let down" idiom is attached
		// to the disenchant verb only.
		ECS.makeSame(ctx, feel_disenchant, feel_disillusion);
		makeIdiomFromBase(feel_disenchant, "let down");

		// the negated past-tense feeling is linked up by hand
		Long feels_satisfied = actionFeelingWithAssoc(ctx, "satisfy", ECS.ec_PEACFEFUL);
		long feels_unsatisfied = makeEnglishV1Wd(ctx, "unsatisifed", ECS.ec_action);
		ldr(ctx, (byte) 1, feels_unsatisfied, ECS.ec_is, ECS.ec_feelz);
		ldr(ctx, (byte) 8, feels_unsatisfied, ECS._n1, ECS.ec_DISAPPOINTMENT);
		ldr(ctx, (byte) 1, feels_unsatisfied, LC.vb_form, eng_vb_v2);
		ldr(ctx, (byte) 9, feels_unsatisfied, ECS.R_TENSE, ECS.tense_past);

		// Opposite is recorded between the pair, and strong negation goes from the negated word to
		// the positive one. Keep the argument order when adding more pairs like this.
		makeOpposite(ctx, feels_satisfied, feels_unsatisfied);
		makeStrongNegation(ctx, feels_unsatisfied, feels_satisfied);

		Long _pleas = feelzState(ctx, "pleasant", ECS._7p, ECS.ec_PEACFEFUL, ECS.ec_polarity_neg);
		// The field keeps this id for later readers. It is filed under ec_DISGUST, while its
		// opposite "pleasant" is under ec_PEACFEFUL.
		unpleasant_nid = feelzState(ctx, "unpleasant", ECS._7p, ECS.ec_DISGUST, ECS.ec_polarity_neg);

		makeOpposite(ctx, _pleas, unpleasant_nid);
		makeStrongNegation(ctx, unpleasant_nid, _pleas);

		Long feel_disgust = actionFeelingWithAssoc(ctx, "disgust", ECS.ec_DISGUST);
		pastTenseFeelzFromActionFeeling(ctx, feel_disgust, "disgusted", ECS._n1, ECS.ec_DISGUST, ECS.ec_polarity_neg);
		Long feels_repulse = actionFeelingWithAssoc(ctx, "repulse", ECS.ec_DISGUST);
		pastTenseFeelzFromActionFeeling(ctx, feels_repulse, "repulsed", ECS._n1, ECS.ec_DISGUST, ECS.ec_polarity_neg);
		makeIdiomFromBase(feels_repulse, "grossed out");

		Long feels_shock = actionFeelingWithAssoc(ctx, "shock", ECS.ec_DISGUST);
		pastTenseFeelzFromActionFeeling(ctx, feels_shock, "shocked", ECS._n1, ECS.ec_DISGUST, ECS.ec_polarity_neg);

		Long feel_depress = actionFeelingWithAssoc(ctx, "depress", ECS.ec_DEPRESSION);
		pastTenseFeelzFromActionFeeling(ctx, feel_depress, "depressed", ECS._n1, ECS.ec_DEPRESSION,
				ECS.ec_polarity_neg);

		Long feelz_lonely = feelzState(ctx, "lonely", ECS._9375p, ECS.ec_DEPRESSION, ECS.ec_polarity_neg);
		// Gives "lonely" an extra link to ec_absenceOf on top of its category.
		ECS.makeAssoc(ctx, feelz_lonely, ECS.ec_absenceOf);
		Long feelsad = feelingThing(ctx, "sad");
		feelzFromFeelingThing(ctx, feelsad, "sadness", ECS._9p, ECS.ec_DEPRESSION, ECS.ec_polarity_neg);

		// "sentimental" is registered twice: here under ec_DEPRESSION with negative polarity, and
		// again under ec_LOVE with positive polarity. Both calls are needed for it to carry both
		// senses.
		feelzState(ctx, "sentimental", ECS._7p, ECS.ec_DEPRESSION, ECS.ec_polarity_neg);
		Long feels_empty = feelingThing(ctx, "empty");
		feelzFromFeelingThing(ctx, feels_empty, "emptiness", ECS._9p, ECS.ec_DEPRESSION, ECS.ec_polarity_neg);

		Long feels_confuse = actionFeelingWithAssoc(ctx, "confuse", ECS.ec_CONFUSION);
		pastTenseFeelzFromActionFeeling(ctx, feels_confuse, "confused", ECS._n1, ECS.ec_CONFUSION,
				ECS.ec_polarity_neg);

		actionFeelingAndBaseFeelz(ctx, "lost", ECS._9p, ECS.ec_CONFUSION, ECS.ec_polarity_neg);
		Long feels_disorient = actionFeelingWithAssoc(ctx, "disorient", ECS.ec_CONFUSION);
		pastTenseFeelzFromActionFeeling(ctx, feels_disorient, "disoriented", ECS._8p, ECS.ec_CONFUSION,
				ECS.ec_polarity_neg);

		Long feels_distract = actionFeelingWithAssoc(ctx, "distract", ECS.ec_CONFUSION);
		pastTenseFeelzFromActionFeeling(ctx, feels_distract, "distracted", ECS._7p, ECS.ec_CONFUSION,
				ECS.ec_polarity_neg);

		Long feels_misinform = actionFeelingWithAssoc(ctx, "misinform", ECS.ec_DISTRUST);
		pastTenseFeelzFromActionFeeling(ctx, feels_misinform, "misinformed", ECS._85714p, ECS.ec_DISTRUST,
				ECS.ec_polarity_neg);

		Long feels_doubt = actionFeelingWithAssoc(ctx, "doubt", ECS.ec_DISTRUST);
		feelzFromActionFeeling(ctx, feels_doubt, "doubtful", ECS._8p, ECS.ec_DISTRUST, ECS.ec_polarity_neg);

		// "trust" and "distrust" are both made as plain action words. distrust gets its category
		// weight, tense, a __notactiveNEURON link to trust, an opposite link and a strong
		// negation. Only then is it typed as a feeling and used as the base for "distrusting". Its
		// ids must exist before those links are made.
		Long feels_trust = makeEnglishV1Wd(ctx, "trust", ECS.ec_action);
		long feels_distrust = makeEnglishV1Wd(ctx, "distrust", ECS.ec_action);
		ldr(ctx, (byte) 8, feels_distrust, ECS._n1, ECS.ec_DISAPPOINTMENT);
		ldr(ctx, (byte) 9, feels_distrust, ECS.R_TENSE, ECS.tense_past);

		ldr(ctx, (byte) 8, feels_distrust, ECS.__notactiveNEURON, feels_trust);
		makeOpposite(ctx, feels_trust, feels_distrust);
		makeStrongNegation(ctx, feels_distrust, feels_trust);

		ldr(ctx, (byte) 1, feels_distrust, ECS.ec_is, ECS.ec_feelz);
		feelzFromActionFeeling(ctx, feels_distrust, "distrusting", ECS._n1, ECS.ec_DISTRUST, ECS.ec_polarity_neg);

		feelzState(ctx, "skeptical", ECS._9p, ECS.ec_DISTRUST, ECS.ec_polarity_neg);
		// This id and pessimism's id are kept for the opposite links made further down, after
		// "optimistic" and "optimism" exist.
		Long feels_pessimistic = feelzState(ctx, "pessimistic", ECS._7p, ECS.ec_DISTRUST, ECS.ec_polarity_neg);

		Long feels_pessimism = feelingThing(ctx, "pessimism");
		makeStrongAssoc(ctx, feels_pessimistic, feels_pessimism);

		actionFeelingAndBaseFeelz(ctx, "awe", ECS._n1, ECS.ec_AWE, ECS.ec_polarity_pos);
		Long feels_amaze = actionFeelingWithAssoc(ctx, "amaze", ECS.ec_AWE);
		pastTenseFeelzFromActionFeeling(ctx, feels_amaze, "amazed", ECS._n1, ECS.ec_AWE, ECS.ec_polarity_pos);
		Long feel_inspire = actionFeelingWithAssoc(ctx, "inspire", ECS.ec_AWE);
		pastTenseFeelzFromActionFeeling(ctx, feel_inspire, "inspired", ECS._n1, ECS.ec_AWE, ECS.ec_polarity_pos);
		// Stored in a field, and also used as the base for both the "moved to tears" idiom and the
		// "moved" past form.
		_actionFeelz_move = actionFeelingWithAssoc(ctx, "move", ECS.ec_AWE);

		makeIdiomFromBase(_actionFeelz_move, "moved to tears");
		pastTenseFeelzFromActionFeeling(ctx, _actionFeelz_move, "moved", ECS._85714p, ECS.ec_AWE, ECS.ec_polarity_pos);
		Long feels_impress = actionFeelingWithAssoc(ctx, "impress", ECS.ec_AWE);
		pastTenseFeelzFromActionFeeling(ctx, feels_impress, "impressed", ECS._76923p, ECS.ec_AWE, ECS.ec_polarity_pos);

		Long feel_vindicat = actionFeelingWithAssoc(ctx, "vindicate", ECS.ec_RELIEVED);
		pastTenseFeelzFromActionFeeling(ctx, feel_vindicat, "vindicated", ECS._n1, ECS.ec_RELIEVED, ECS.ec_polarity_pos);

		Long feel_relieved = actionFeelingWithAssoc(ctx, "relieve", ECS.ec_RELIEVED);
		pastTenseFeelzFromActionFeeling(ctx, feel_relieved, "relieved", ECS._76923p, ECS.ec_RELIEVED,
				ECS.ec_polarity_pos);

		feelzState(ctx, "passionate", ECS._n1, ECS.ec_LOVE, ECS.ec_polarity_pos);

		actionFeelingAndBaseFeelz(ctx, "love", ECS._n1, ECS.ec_LOVE, ECS.ec_polarity_pos);
		Long feels_empathy = feelingThing(ctx, "empathy");
		feelzFromFeelingThing(ctx, feels_empathy, "empathetic", ECS._9375p, ECS.ec_LOVE, ECS.ec_polarity_pos);
		Long feels_love = feelingThing(ctx, "sympathy");
		feelzFromFeelingThing(ctx, feels_love, "sympathetic", ECS._85714p, ECS.ec_LOVE, ECS.ec_polarity_pos);
		Long feels_affection = feelingThing(ctx, "affection");
		feelzFromFeelingThing(ctx, feels_affection, "affectionate", ECS._75p, ECS.ec_LOVE, ECS.ec_polarity_pos);
		feelzState(ctx, "sentimental", ECS._7p, ECS.ec_LOVE, ECS.ec_polarity_pos);

		Long feels_inform = actionFeelingWithAssoc(ctx, "inform", ECS.ec_IMPROVED);
		pastTenseFeelzFromActionFeeling(ctx, feels_inform, "informed", ECS._n1, ECS.ec_IMPROVED, ECS.ec_polarity_pos);

		Long feels_help = actionFeelingWithAssoc(ctx, "help", ECS.ec_IMPROVED);
		pastTenseFeelzFromActionFeeling(ctx, feels_help, "helped", ECS._n1, ECS.ec_IMPROVED, ECS.ec_polarity_pos);

		Long feels_educate = actionFeelingWithAssoc(ctx, "educate", ECS.ec_IMPROVED);
		pastTenseFeelzFromActionFeeling(ctx, feels_educate, "educated", ECS._n1, ECS.ec_IMPROVED, ECS.ec_polarity_pos);

		Long feels_intrigue = actionFeelingWithAssoc(ctx, "intrigue", ECS.ec_CURIOSITY);
		pastTenseFeelzFromActionFeeling(ctx, feels_intrigue, "intrigued", ECS._n1, ECS.ec_CURIOSITY,
				ECS.ec_polarity_pos);

		feelzState(ctx, "curious", ECS._n1, ECS.ec_CURIOSITY, ECS.ec_polarity_pos);
		Long feels_excite = actionFeelingWithAssoc(ctx, "excite", ECS.ec_CURIOSITY);
		pastTenseFeelzFromActionFeeling(ctx, feels_excite, "excited", ECS._875p, ECS.ec_CURIOSITY, ECS.ec_polarity_pos);
		Long feels_interest = actionFeelingWithAssoc(ctx, "interest", ECS.ec_CURIOSITY);
		pastTenseFeelzFromActionFeeling(ctx, feels_interest, "interested", ECS._8125p, ECS.ec_CURIOSITY,
				ECS.ec_polarity_pos);
		makeIdiomFromBase(feels_interest, "wanting more");

		Long _ecFeels_peace = feelingThing(ctx, "peace");
		feelzFromFeelingThing(ctx, _ecFeels_peace, "peaceful", ECS._n1, ECS.ec_PEACFEFUL, ECS.ec_polarity_pos);

		makeIdiomFromBase(_ecFeels_peace, "peace out");
		actionFeelingAndBaseFeelz(ctx, "content", ECS._8125p, ECS.ec_PEACFEFUL, ECS.ec_polarity_pos);

		Long feel_pray = actionFeelingWithAssoc(ctx, "pray", ECS.ec_HOPEPRAYER);
		feelzFromActionFeeling(ctx, feel_pray, "prayerful", ECS._n1, ECS.ec_HOPEPRAYER, ECS.ec_polarity_pos);
		Long feels_hope = actionFeelingWithAssoc(ctx, "hope", ECS.ec_HOPEPRAYER);
		Long feels_hopeful = feelzFromActionFeeling(ctx, feels_hope, "hopeful", ECS._9p, ECS.ec_HOPEPRAYER,
				ECS.ec_polarity_pos);
		// Adds an extra makeBe link from "hopeful" to ec_thing. Elsewhere makeBe is used only for
		// the eng_slang link on "meh".
		makeBe(ctx, feels_hopeful, ECS.ec_thing);
		Long _opimistic = feelzState(ctx, "optimistic", ECS._9p, ECS.ec_HOPEPRAYER, ECS.ec_polarity_pos);
		Long _opimism = feelingThing(ctx, "optimism");
		makeStrongAssoc(ctx, _opimistic, _opimism);

		// Both pairs link adjective to adjective and noun to noun. The pessimism ids come from the
		// distrust group above, so that group must run first.
		makeOpposite(ctx, _opimistic, feels_pessimistic);
		makeOpposite(ctx, _opimism, feels_pessimism);

		// The "luck" id is reused below to register "lucky" a second time, under ec_THANKFULNESS
		// with a different weight.
		Long feel_luck = feelingThing(ctx, "luck");
		feelzFromFeelingThing(ctx, feel_luck, "lucky", ECS._7p, ECS.ec_HOPEPRAYER, ECS.ec_polarity_pos);

		Long feels_joy = actionFeelingWithAssoc(ctx, "joy", ECS.ec_JOYHAPPY);
		feelzFromActionFeeling(ctx, feels_joy, "joyful", ECS._n1, ECS.ec_JOYHAPPY, ECS.ec_polarity_pos);
		// Both tense forms of the idiom are added explicitly, one per call.
		makeIdiomFromBase(feels_joy, "took joy");
		makeIdiomFromBase(feels_joy, "take joy");
		Long feels_cheer = actionFeelingWithAssoc(ctx, "cheer", ECS.ec_JOYHAPPY);
		feelzFromActionFeeling(ctx, feels_cheer, "cheerful", ECS._9375p, ECS.ec_JOYHAPPY, ECS.ec_polarity_pos);
		feelzState(ctx, "happy", ECS._9p, ECS.ec_JOYHAPPY, ECS.ec_polarity_pos);
		Long feels_humor = actionFeelingWithAssoc(ctx, "humor", ECS.ec_JOYHAPPY);
		feelzFromActionFeeling(ctx, feels_humor, "humored", ECS._88888p, ECS.ec_JOYHAPPY, ECS.ec_polarity_pos);

		Long feels_amused = actionFeelingWithAssoc(ctx, "amuse", ECS.ec_JOYHAPPY);
		feelzFromActionFeeling(ctx, feels_amused, "amused", ECS._n1, ECS.ec_JOYHAPPY, ECS.ec_polarity_pos);

		Long feels_bless = actionFeelingWithAssoc(ctx, "bless", ECS.ec_THANKFULNESS);
		feelzFromActionFeeling(ctx, feels_bless, "blessed", ECS._n1, ECS.ec_THANKFULNESS, ECS.ec_polarity_pos);
		feelzState(ctx, "grateful", ECS._n1, ECS.ec_THANKFULNESS, ECS.ec_polarity_pos);
		Long feel_thank = actionFeelingWithAssoc(ctx, "thank", ECS.ec_THANKFULNESS);
		feelzFromActionFeeling(ctx, feel_thank, "thankful", ECS._n1, ECS.ec_THANKFULNESS, ECS.ec_polarity_pos);

		feelzFromFeelingThing(ctx, feel_luck, "lucky", ECS._85714p, ECS.ec_THANKFULNESS, ECS.ec_polarity_pos);

		feelzState(ctx, "patriotic", ECS._n1, ECS.ec_CONFIDENCE, ECS.ec_polarity_pos);
		feelzState(ctx, "proud", ECS._n1, ECS.ec_CONFIDENCE, ECS.ec_polarity_pos);
		feelzState(ctx, "sexy", ECS._9375p, ECS.ec_CONFIDENCE, ECS.ec_polarity_pos);
		feelzState(ctx, "confident", ECS._88888p, ECS.ec_CONFIDENCE, ECS.ec_polarity_pos);

		Long feels_surprise = actionFeelingWithAssoc(ctx, "surprise", ECS.ec_SURPRISE);
		pastTenseFeelzFromActionFeeling(ctx, feels_surprise, "surprised", ECS._88888p, ECS.ec_SURPRISE,
				ECS.ec_polarity_pos);

		Long feel_introspect = actionFeelingWithAssoc(ctx, "inntrospect", ECS.ec_REFLECTIVE);
		feelzFromActionFeeling(ctx, feel_introspect, "introspective", ECS._n1, ECS.ec_REFLECTIVE, ECS.ec_polarity_pos);
		Long feel_reflect = actionFeelingWithAssoc(ctx, "reflect", ECS.ec_REFLECTIVE);
		feelzFromActionFeeling(ctx, feel_reflect, "reflective", ECS._n1, ECS.ec_REFLECTIVE, ECS.ec_polarity_pos);

		Long feels_mindful = actionFeelingWithAssoc(ctx, "mind", ECS.ec_REFLECTIVE);
		feelzFromActionFeeling(ctx, feels_mindful, "mindful", ECS._n1, ECS.ec_REFLECTIVE, ECS.ec_polarity_pos);

		Long feels_nostalgia = feelingThing(ctx, "nostalgia");
		feelzFromFeelingThing(ctx, feels_nostalgia, "nostalgic", ECS._88888p, ECS.ec_REFLECTIVE, ECS.ec_polarity_pos);

		// negative opinions
		negOpinionz(ctx, "anti-life");
		Long beeat = negOpinionz(ctx, "beeyotch");
		addIdiom(ctx, beeat);

		addSlang(ctx, beeat);

		negOpinionz(ctx, "climate change nutter");

		Long commie = negOpinionz(ctx, "commie");
		addIdiom(ctx, commie);
		addSlang(ctx, commie);

		Long ngc = negOpinionz(ctx, "controlled op");
		addSlang(ctx, ngc);

		negOpinionz(ctx, "conman");

		negOpinionz(ctx, "conwoman");

		negOpinionz(ctx, "crazy");

		long creeper = negOpinionz(ctx, "creeper");
		addIdiom(ctx, creeper);
		addSlang(ctx, creeper);

		negOpinionz(ctx, "deceptive");

		// Stored in a field for use outside this method, as well as being marked idiom and slang.
		_depopper = negOpinionz(ctx, "depopper");
		addIdiom(ctx, _depopper);
		addSlang(ctx, _depopper);

		negOpinionz(ctx, "deepstate");

		negOpinionz(ctx, "disgrace");

		negOpinionz(ctx, "disinfo");

		negOpinionz(ctx, "dumb");

		negOpinionz(ctx, "egomaniac");

		negOpinionz(ctx, "evil");

		negOpinionz(ctx, "fake");

		negOpinionz(ctx, "fake aspy");

		long fail = negOpinionz(ctx, "fail");
		addSlang(ctx, fail);
		addIdiom(ctx, fail);

		negOpinionz(ctx, "fed");

		long fomo = negOpinionz(ctx, "FOMO");
		addSlang(ctx, fomo);
		addIdiom(ctx, fomo);

		long fud = negOpinionz(ctx, "FUD");
		addSlang(ctx, fud);
		addIdiom(ctx, fud);

		negOpinionz(ctx, "fraud");

		negOpinionz(ctx, "godcomplex");
		negOpinionz(ctx, "globalist");

		negOpinionz(ctx, "idiot");

		negOpinionz(ctx, "illuminati");

		negOpinionz(ctx, "jerk");

		long karen = negOpinionz(ctx, "karen");
		addIdiom(ctx, karen);
		addSlang(ctx, karen);

		negOpinionz(ctx, "lame");

		negOpinionz(ctx, "loser");

		negOpinionz(ctx, "lunatic");

		negOpinionz(ctx, "madman");

		negOpinionz(ctx, "money grab");

		negOpinionz(ctx, "monster");

		negOpinionz(ctx, "multi-culturalism");

		negOpinionz(ctx, "ngmi");

		// Kept only so that "rip-off" can be linked to it by makeSimilar further down. This call
		// must stay above that one.
		long vls = negOpinionz(ctx, "not worth it");

		negOpinionz(ctx, "npc");

		negOpinionz(ctx, "nwo");

		negOpinionz(ctx, "narcissistic");

		long pedo = negOpinionz(ctx, "pedo");
		addIdiom(ctx, pedo);
		addSlang(ctx, pedo);
		long pedov = negOpinionz(ctx, "pedo vibes");
		addIdiom(ctx, pedov);
		addSlang(ctx, pedov);

		negOpinionz(ctx, "photoshopped");

		long poser = negOpinionz(ctx, "poser");
		addIdiom(ctx, poser);
		addSlang(ctx, poser);

		negOpinionz(ctx, "propoganda");

		negOpinionz(ctx, "psycho");

		negOpinionz(ctx, "psyop");

		// "jerk" is also passed earlier in this list, so negOpinionz receives the same word twice.
		negOpinionz(ctx, "jerk");

		Long rat = negOpinionz(ctx, "rat");
		addIdiom(ctx, rat);

		long ripp = negOpinionz(ctx, "rip-off");
		makeSimilar(ctx, ripp, vls);

		negOpinionz(ctx, "rug-pull");

		// This entry goes through negOpinionzState rather than negOpinionz, unlike the rest of the
		// list.
		negOpinionzState(ctx, "satanic");

		negOpinionz(ctx, "scammer");

		negOpinionz(ctx, "sellout");

		negOpinionz(ctx, "senile");

		negOpinionz(ctx, "shill");

		negOpinionz(ctx, "sneaky");

		negOpinionz(ctx, "statist");

		negOpinionz(ctx, "stupid");

		negOpinionz(ctx, "sociopath");

		negOpinionz(ctx, "sketchy");

		negOpinionz(ctx, "suspicious");

		long sussnice = negOpinionz(ctx, "suspiciously nice");
		addIdiom(ctx, sussnice);

		// The field keeps this id for later readers.
		tedious_nid = negOpinionz(ctx, "tedious");

		negOpinionz(ctx, "transhumanist");

		long weaksauce = negOpinionz(ctx, "weaksauce");
		addIdiom(ctx, weaksauce);
		addSlang(ctx, weaksauce);

		negOpinionz(ctx, "wimp");

		// positive opinions
		long aspy = posOpinionz(ctx, "aspy");
		addIdiom(ctx, aspy);
		addSlang(ctx, aspy);

		long atst = posOpinionz(ctx, "autist");
		addIdiom(ctx, atst);
		addSlang(ctx, atst);
		posOpinionz(ctx, "awesome");

		long based = posOpinionz(ctx, "based");
		addIdiom(ctx, based);
		addSlang(ctx, based);

		posOpinionz(ctx, "beautiful");

		long be = posOpinionz(ctx, "best ever");
		addIdiom(ctx, be);

		long bit = posOpinionz(ctx, "bigiftrue");
		addIdiom(ctx, bit);
		addSlang(ctx, bit);

		long chad = posOpinionz(ctx, "chad");
		addIdiom(ctx, chad);
		addSlang(ctx, chad);
		long ca = posOpinionz(ctx, "class act");
		addIdiom(ctx, ca);
		addSlang(ctx, ca);
		posOpinionz(ctx, "cool");
		posOpinionz(ctx, "dependable");

		long fire = posOpinionz(ctx, "fire");
		addIdiom(ctx, fire);
		addSlang(ctx, fire);

		long ff = posOpinionz(ctx, "freedom fighter");
		addIdiom(ctx, ff);
		addSlang(ctx, ff);
		long fren = posOpinionz(ctx, "fren");
		addIdiom(ctx, fren);
		addSlang(ctx, fren);

		posOpinionz(ctx, "genius");

		posOpinionz(ctx, "glorious");

		long gp = posOpinionz(ctx, "going places");
		addIdiom(ctx, gp);

		posOpinionz(ctx, "good");

		posOpinionz(ctx, "green");

		posOpinionz(ctx, "hero");

		posOpinionz(ctx, "holy");

		posOpinionz(ctx, "nice");

		posOpinionz(ctx, "kind-hearted");

		posOpinionz(ctx, "legend");

		posOpinionz(ctx, "legit");

		long lit = posOpinionz(ctx, "lit");
		addIdiom(ctx, lit);
		addSlang(ctx, lit);

		posOpinionz(ctx, "patriot");

		posOpinionz(ctx, "planet saver");

		long rm = posOpinionz(ctx, "real man");
		addIdiom(ctx, rm);

		long respect = posOpinionz(ctx, "respect");
		addSlang(ctx, respect);
		addIdiom(ctx, respect);

		posOpinionz(ctx, "righteous");

		posOpinionz(ctx, "smart");

		posOpinionz(ctx, "stable");

		posOpinionz(ctx, "sustainable");

		posOpinionz(ctx, "sweet");

		posOpinionz(ctx, "talented");

		posOpinionz(ctx, "true");
		// "true" and "true woman" are separate entries. Only the phrase is marked slang and idiom.
		long tw = posOpinionz(ctx, "true woman");
		addSlang(ctx, tw);
		addIdiom(ctx, tw);

		long winning = posOpinionz(ctx, "winning");
		addSlang(ctx, winning);
		addIdiom(ctx, winning);

		posOpinionz(ctx, "wholesome");

		posOpinionz(ctx, "wow");

	}
}
