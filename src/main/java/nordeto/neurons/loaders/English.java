/*
 * Builds the English vocabulary of the concept graph: each word becomes a node, and ldr writes
 * typed links between nodes, most words getting an ec_language link to LC.ENGLISH_LANG. The
 * constructor makes the verb-form markers, the subject and object nodes, the opinion buckets and
 * the ordinals, then genEngFromECs adds nouns and location, time and direction words; init runs
 * the remaining mapping steps in a fixed order. The public nid fields are the shared state, filled
 * by earlier steps and read by later ones, as when the motion actions use aggressiveNid from the
 * feelz step. Idioms queued in idiomsFromBase are written only when loadIdioms runs last.
 */
package nordeto.neurons.loaders;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.StateNids;
import nordeto.utils.StringNidPair;

import qualelix.db.sql.Db;

import java.util.ArrayList;

import org.jooq.DSLContext;

//
// basic concepts of english language
//
/**
 * loading English words as neurons in schema
 *
 * Fills the language graph with English function words (conjunctions, determiners, modals). ECS
 * has to be set before any mapping method runs, since every call reads concept ids from it. The
 * public nid fields are filled in as side effects of the mapping methods.
 *
 * Arbitrary language loader class. Populate language-specific entries.
 *
 * Loaders for neurons that define concepts associated with English words.
 *
 * Loads English word and concept nodes into the knowledge graph through the jOOQ context. The
 * fields hold node ids that must be set before the __make methods run, and some __make methods
 * fill other fields for later callers.
 *
 * Loads English verb and state wiring through ldr. LC and ECS must be set before makeAllVbForms
 * runs, and so must the eng_vb_v1 to eng_vb_v5 form markers, or null nids get written.
 */
public class English {
    /**
     * Each loc_ field holds the nid of an English word that genEngFromECs, run from the
     * constructor, makes through makeEngFromPosLocation or makeEnglishWd. makeEngFromPosLocation
     * returns null when the position lookup misses, and unboxing that null into one of these long
     * fields throws NullPointerException, so a position name that ECS cannot find stops
     * construction.
     */
    public long loc_above, loc_across,loc_after,loc_against,loc_among,loc_approximate, loc_around,loc_at, loc_away,loc_back,loc_before,loc_beside,loc_below,loc_between,loc_beyond;
    // loc_front: in front of
    public long loc_by, loc_down,loc_east,loc_in,loc_inside,loc_into,loc_front,loc_left,loc_next,loc_north,loc_off,loc_on,loc_over,loc_out,loc_outside,loc_prev,loc_right,loc_south,loc_under,loc_up,loc_upto,loc_west,loc_through;
    /**
     * Both are made in genEngFromECs from the "endpt" and "startpt" positions; __makeTimeActions
     * later strongly associates the stop action with loc_endpt and the start action with
     * loc_startpt.
     */
    public long loc_endpt, loc_startpt; // loc_endpt: similar to far; loc_startpt: from
    /**
     * Made from the "up" direction in genEngFromECs; makeDirBasedVB uses it as the R_WHERE value
     * of "ascend" and "elevate".
     */
    public long dir_upward;
    /**
     * Made from the "front" direction. Besides naming "forward", it is the be-target of the "pro"
     * prefix in _mapPrefixSuffxRules, which therefore depends on the constructor having run.
     */
    public long dir_forward;
    /**
     * Made from the "back" direction; makeDirBasedVB gives it to "reverse" as R_WHERE.
     */
    public long dir_backward;
    /**
     * Unlike its neighbours, dir_across comes from makeEngFromPosLocation, the same lookup that
     * gives loc_across; makeDirBasedVB uses it for "cross".
     */
    public long dir_across;
    public long dir_downward;
    // time_about: this could be used in indefinite or specific time; time_after, time_before,
    // time_from: specific time; time_at: at 3 o'clock also specific time of life; time_gone,
    // time_past: beyond a specific time; time_on: on tuesday
    public long time_start, time_end, time_upuntil, time_till,time_upto,time_until,time_since,time_priorto,
            time_past,time_on,time_for,time_ago,time_before,time_after,time_about,time_by,time_around,time_circa,time_at,time_from,time_gone,time_in,time_during,time_following;

    /**
     * degree_alot and degree_more are copied from ECS.ec_alot and ECS.ec_more at the start of the
     * constructor; the prefix "ultra" uses degree_alot as a be-target, and "extra" and "hyper" use
     * degree_more.
     */
    public Long degree_alot;
    public Long degree_more;
    public long feelz_regret;
    /**
     * Fixed nids parsed from decimal strings in the constructor; the infinitive rule in
     * _mapPrefixSuffxRules uses them as its second, third and fifth steps.
     */
    public Long op, op_plus,op_equals;
    /**
     * Set in genEngFromECs to the "airplane" word, whose class is the "vehicle" word made just
     * before it.
     */
    public Long nid_airplane;
    /**
     * convert is made in the constructor by ECS.pln under ec_action; every grammar rule in
     * _mapPrefixSuffxRules, including the two made with pkn, gives it as its R_ACTION role.
     */
    public Long bound, morpheme, base, convert;
    /**
     * Six fixed nids from the constructor. The gerund and infinitive rules key their ordered steps
     * by them, one type-8 link per step from _n1 to _n6, and the prefixes "mono", "uni", "bi",
     * "di", "tri", "quad" and "tetra" take them as be-targets. The ordinals in _troubleMakers use
     * ECS._n1 and its kin instead.
     */
    public Long _n1,_n2,_n3,_n4,_n5,_n6;
    /**
     * eng_grammar_rule is both the class under which the rule nodes are made and the relation of
     * the type-3 links from each suffix to its rule in getOrMakeSuffix and in the action2action
     * links.
     */
    public Long eng_grammar_rule, eng_vb_irregular;
    //	Nids of the English verb-form concepts (eng_vb_v1: "eat" like That is a command)
    public Long eng_vb_v1, eng_vb_v1_infinitive,  eng_vb_v2,  eng_vb_v3,  eng_vb_v4,  eng_vb_v5;
    // sized
    public Long size_big,size_small;
    /**
     * toFly is set in __makeMotionActions to the "fly" word under the motate action, with its
     * flew, flown, flies and flying forms.
     */
    public Long toFly, toPay;
    /**
     * Set in __makeMotionActions: "arrive" hangs under "motate", while "visit" and "attend" hang
     * under "go".
     */
    public long toArrive,toVisit,toAttend;
    /**
     * The "from" word made in _troubleMakers under ec_expect_actor. Besides being a word, it is
     * used as the relation of type-8 links from "buy", "receive" and "borrow" to R_ACTOR.
     */
    public long FROM_src_of_transfer;
    /**
     * Three separate "to" calls and one "for" call in _troubleMakers, each under its own expect
     * class and kept in a field; the infinitive rule in _mapPrefixSuffxRules reads
     * TO_actionthing_signal as its first step.
     */
    public long TO_actionthing_signal, TO_theme_signal, TO_affected_thing_signal, FOR_affected_thing_signal;
    /**
     * The "slang" property word; addSlang links a word to it with an ec_is link, and makeBe on
     * "meh" in _makeEngFeelz writes the same kind of link.
     */
    public long eng_slang;
    // Nid that "i" is strongly associated with as the English subject
    public long ENG_SUBJ;
    /**
     * The English object node, linked from ENGLISH_LANG like ENG_SUBJ but strongly associated with
     * twelve roles, among them R_AFFECTED_THING, R_THEME_THING and R_RESULTING_NEW_THING, which
     * the subject's list lacks.
     */
    public long ENG_OBJ;
    /**
     * Bucket nodes for negative and positive opinion words. negOpinionz, negOpinionzState and
     * posOpinionz add a type-3 link from the matching bucket, with opinionz as the relation, to
     * each word they make.
     */
    public long neg_opinionz_bucket;
    public long pos_opinionz_bucket;
    /**
     * opinionz is the English-tagged node under ec_opinionz; besides that, it serves as the
     * relation that ties each opinion word to its bucket.
     */
    public long opinionz;
    /**
     * The idiom node; addIdiom gives a word an ec_is link to it, which loadIdioms does for each
     * queued phrase.
     */
    public long idiom;
    /**
     * _position and _direction are made as V1 words in _mapProtocolMetaWds and read by
     * __makeMotionActions for the "change position" and "specific direction" phrase nodes.
     */
    public long _position;
    public long _direction;
    // _nt: 'n't; _not: 'not'; beingV5 (and it_nid): nids of "being" and "it", set while mapping
    public long _nt,_not,quick, beingV5;
    /**
     * The "manner" word from _mapProtocolMetaWds, made the same as one of the "way" words;
     * makeOrClause uses it as the second clause of "specific direction or manner".
     */
    public long _manner;
    /**
     * The aggressive feelz state made in _makeEngFeelz; the "attack" action takes it as its
     * R_MANNER, so the feelz step has to precede the action step.
     */
    public long aggressiveNid;
    public long _toAllowNid;
    /**
     * Assigned twice in __makeMotionActions, first to the past tense of "act", then to "released",
     * which is the value it keeps.
     */
    public long _releasedNid;
    public long _governedNid;
    public long _toJoinNid;
    public long _absorbedNid;
    /**
     * _toCeaseNid is the class of "abandon" and "die" within __makeTimeActions.
     */
    public long _toCeaseNid;
    public long _abandonedNid;
    /**
     * _toQuitNid is made under _toCeaseNid and is the class of "resign" in __makeTakingApart.
     */
    public long _toQuitNid;
    /**
     * The "let go" word under ec_action_to_affected_thing, made in __makeTakingApart with a type-2
     * R_AFFECTED_THING link to ec_thing.
     */
    public long _toLetGo;
    public long _announcedNid;
    public long toLaunchNid;
    /**
     * The "something" resolvable from genEngFromECs, strongly associated with ec_singular; several
     * actions use it as a role value, e.g. R_AFFECTED_THING of "attack", R_START and META_CAUSE of
     * "start", and R_THEME_THING of "create" and "announce".
     */
    public long something;
    public long _marriedNid;
    public long _electNid;
    public long _arrestedNid;
    public long _fundedNid;
    public long _aquittedNid;
    public long _electedNid;
    public long _immigrateNid;
    public long _immigratedNid;
    public long _divorcedNid;
    public long _toStartNid;
    /**
     * Set to the "create" made under "begin" in __makeTimeActions; _makeSomeActions later makes
     * "found" under it. __makeCreatingActions builds its own "create" in a local variable and
     * leaves this field alone.
     */
    public long _toCreateNid;
    public long _foundedNid;
    public long _boreNid;
    public long _shotNid;
    /**
     * The "private" word, made the opposite of "public" in __makeTransferActions.
     */
    public long _thePrivate;
    public long _bornNid;
    /**
     * anne_op_and and anne_op_or are set in _mapConjunctions. makeOrClause writes anne_op_or as
     * the R_CONNECTOR value, so _mapConjunctions has to run before any or-clause is built, which
     * init arranges by running it in an earlier Db block than _makeSomeActions.
     */
    public long anne_op_and;
    public long anne_op_or;
    /**
     * The "move" action feeling under ec_AWE; "moved" and the idiom "moved to tears" hang under
     * it.
     */
    public long _actionFeelz_move;
    public long _performedNid;
    /**
     * The "say" word under vocalize, with said, said, says and saying forms from makeAllVbForms.
     */
    public long _say_nid;
    /**
     * The contrast conjunction "but" from _mapConjunctions.
     */
    public long but;
    /**
     * An opinion word from _makeEngFeelz, also linked as idiom and slang.
     */
    public long _depopper;
    /**
     * The resolvable "it" from _mapPronouns, with type-8 ec_resolve links to R_AFFECTED_THING and
     * R_THEME_THING.
     */
    public long it_nid;
    /**
     * The "with" word under ec_expect_manner; a second "with" under ec_with is kept only in a
     * local of genEngFromECs.
     */
    public long with_manner_nid;
    /**
     * The "bite" affected-thing action from __makeTransferActions, with teeth as R_INSTRUMENT and
     * force as R_MANNER.
     */
    public long bite_nid;
    /**
     * The "unpleasant" feelz state in ec_DISGUST, made the opposite and strong negation of
     * "pleasant".
     */
    public long unpleasant_nid;
    /**
     * The "the" determiner, tagged ec_is ec_definiteness in _mapDeterminers.
     */
    public long the_nid;
    /**
     * The "tedious" negative opinion word from _makeEngFeelz.
     */
    public long tedious_nid;
    /**
     * LC and ECS must be set before any method is called, since every method dereferences ECS.
     */
    // Language circuit
    public LanguageCircuit LC;
    // Early concept ref
    public EarlyConcepts ECS;
    /**
     * ECS.makeWd does the work with the class given in nid; the parameter is then reused to hold
     * the returned word nid, which gets a type-1 ec_language link to LC.ENGLISH_LANG.
     * makeEnglishWd follows the same two steps through keylessENG.
     */
    public long makeEngWd(DSLContext ctx, String word, Long nid) {
        nid = this.ECS.makeWd(ctx, word,nid);
        ldr(ctx, (byte) 1,nid,this.ECS.ec_language,LC.ENGLISH_LANG);
        return nid;
    }
    /**
     * makeEngExpThing and the three wrappers below differ only in the ECS expect class passed to
     * makeEngWd: thing, thing negation, singular or plural. _mapDeterminers uses them, e.g. "a" as
     * singular, "both" as plural and "none" as negation.
     */
    public long makeEngExpThing(DSLContext ctx, String word) {
        return makeEngWd(ctx, word,this.ECS.ec_expect_thing);
    }
    public long makeEngExpThingNegation(DSLContext ctx, String word) {
        return makeEngWd(ctx, word,this.ECS.ec_expect_thing_negation);
    }
    public long makeEngExpSingular(DSLContext ctx, String word) {
        return makeEngWd(ctx, word,this.ECS.ec_expect_thing_singular);
    }
    public long makeEngExpPlural(DSLContext ctx, String word) {
        return makeEngWd(ctx, word,this.ECS.ec_expect_thing_plural);
    }

    /**
     * Sets LC and ECS first since makeEngWd reads both. After the size words and fixed nids, it
     * makes the grammar-rule and verb-form markers, the subject and object nodes, the opinion and
     * idiom nodes, then calls _troubleMakers and genEngFromECs, whose fields init's steps read
     * later.
     */
    public English(LanguageCircuit LC,EarlyConcepts ECS, DSLContext ctx) {
        this.LC = LC;
        this.ECS = ECS;
        degree_alot = this.ECS.ec_alot;
        degree_more = this.ECS.ec_more;
        // small, medium and big each sit under their own ECS size concept; only small and big are
        // kept in fields.
        size_small = makeEngWd(ctx,"small",this.ECS.ec_small);
        makeEngWd(ctx,"medium",this.ECS.ec_medium);
        size_big = makeEngWd(ctx,"big",this.ECS.ec_big);
        // Only the id of "big" is kept in size_big; the "large" node is held in size_large just long
        // enough to link it.
        Long size_large = makeEngWd(ctx,"large",this.ECS.ec_big);
        this.ECS.makeSame(ctx, size_big, size_large);
        // The three operator nids come from fixed decimal strings through NidUtils.getSignedLong;
        // the infinitive rule later lists them among its steps.
        op = NidUtils.getSignedLong("777559007866194998");
        op_plus = NidUtils.getSignedLong("7775806504134889585");
        op_equals = NidUtils.getSignedLong("7775618696518156032");
        // Fixed nids for _n1 to _n6, the step keys of the gerund and infinitive rules and
        // be-targets of the number prefixes.
        _n1 = NidUtils.getSignedLong("7779936209861264085");
        _n2 = NidUtils.getSignedLong("7777466399639974815");
        _n3 = NidUtils.getSignedLong("7770513775335783280");
        _n4 = NidUtils.getSignedLong("7779613874588391142");
        _n5 = NidUtils.getSignedLong("7773838259673220295");
        _n6 = NidUtils.getSignedLong("7772956192305001444");

        // ECS.pln is called with a name, a fixed nid, NID_CLASS, a parent class and a fixed
        // string; here the parent is ec_action, and the result is the convert node that the
        // grammar rules use as R_ACTION.
        convert = this.ECS.pln(ctx,"convert",
                NidUtils.getSignedLong("7779606336871393608"),AnneConstants.NID_CLASS,this.ECS.ec_action,"d28aaa361e2d4c5c3ac85eabd995f75f5e99d714c1ca620bba86db74690c685a");
        // The English rule class, parented by LC.grammar_rule; _mapPrefixSuffxRules makes its
        // rules under it.
        eng_grammar_rule = this.ECS.pln(ctx,"English Grammar Rule",
                NidUtils.getSignedLong("7770417256868673002"),AnneConstants.NID_CLASS,LC.grammar_rule,"6e7859348245eb64b568b870afcd8fb14903c32473f05a59d7c6fcbee8d85d5d");
        eng_vb_irregular = this.ECS.pln(ctx,"irregular eng vb",
                NidUtils.getSignedLong("7773948283221364789"),AnneConstants.NID_CLASS,LC.vb_form,"c9cefecf486c85280106b992db15c1123a75b96b81564a4569baa9d6c25ad801");

        // Each verb-form marker is made with pln under its LC class, v1 and the infinitive both
        // under LC.vb_form_v1, and most get a makeBe link to a tense concept: present for v1 and
        // the infinitive, past for v2, ec_ing_progressive for v5.
        eng_vb_v1 = this.ECS.pln(ctx,"V1 Eng",
               NidUtils.getSignedLong("7771743005401130790"),AnneConstants.NID_CLASS,
                LC.vb_form_v1,"ff7fccb6143ca963c47ef13bc37409a2b541da9fa3336ddca0c401b3bffe0851");
        this.makeBe(ctx, eng_vb_v1,this.ECS.tense_present);
        eng_vb_v1_infinitive = this.ECS.pln(ctx,"V1 - Eng infinitive", NidUtils.getSignedLong("7778016318966708690"),AnneConstants.NID_CLASS,
                LC.vb_form_v1,"5c70140b01c582ffa11d258758587b6b2783f63105de18f25857dd188ae60c25");
        this.makeBe(ctx, eng_vb_v1_infinitive,this.ECS.tense_present);
        eng_vb_v2 = this.ECS.pln(ctx,"V2 Eng", NidUtils.getSignedLong("7771644245115783595"),AnneConstants.NID_CLASS,
                LC.vb_form_v2,"771d76486682851c50f700120ce6692ea49e5490d0605c0f0ee7d035f9a3ec11");
        this.makeBe(ctx, eng_vb_v2,this.ECS.tense_past);
        // Among the markers, v2 alone also gets a type-9 R_TENSE role to tense_past, the same role
        // makeAllVbForms gives each past form.
        ldr(ctx, (byte) 9,eng_vb_v2,this.ECS.R_TENSE,this.ECS.tense_past);
        eng_vb_v3 = this.ECS.pln(ctx,"V3 Eng", NidUtils.getSignedLong("7775543337600043609"),AnneConstants.NID_CLASS,
                LC.vb_form_v3,"d521e1e626bd2abdb0730581572410d4fff0bea1879d2ada9eb85bc31553f51d");
        eng_vb_v4 = this.ECS.pln(ctx,"V4 Eng",NidUtils.getSignedLong("7777759725587481842"),AnneConstants.NID_CLASS,
                LC.vb_form_v4,"6c9a0e7fc554904e8f89350119f8ba323408964e5b5b704ae47750247311af1c");
        this.makeBe(ctx, eng_vb_v1,this.ECS.tense_present);
        eng_vb_v5 = this.ECS.pln(ctx,"V5 Eng",NidUtils.getSignedLong("7776191686416614280"),AnneConstants.NID_CLASS,
                LC.vb_form_v5,"177f209cd2de95a18d3509c84a7c372ab328e414c265b3369d79990ee49fd839");
        this.makeBe(ctx, eng_vb_v5,this.ECS.ec_ing_progressive);
        // slang, subject and object are plain English words under ECS._GENERAL_PROP_CLASS.
        eng_slang =  makeEngWd(ctx,"slang", this.ECS._GENERAL_PROP_CLASS);
        ENG_SUBJ = makeEngWd(ctx,"english subject", this.ECS._GENERAL_PROP_CLASS);
        ENG_OBJ = makeEngWd(ctx,"english object", this.ECS._GENERAL_PROP_CLASS);
        // These two type-1 links use LC.lang_part as the relation, from ENGLISH_LANG to the
        // subject and object nodes.
        ldr(ctx, (byte) 1, LC.ENGLISH_LANG,LC.lang_part,this.ENG_SUBJ);
        ldr(ctx, (byte) 1, LC.ENGLISH_LANG,LC.lang_part,this.ENG_OBJ);
        // Ten strong associations from the subject node to ECS roles, R_THING through R_ACTION,
        // all written through makeStrongAssoc and so through ECS.makeAssocStrong.
        makeStrongAssoc(ctx,this.ENG_SUBJ,this.ECS.R_THING);
        makeStrongAssoc(ctx,this.ENG_SUBJ,this.ECS.R_ACTOR);
        makeStrongAssoc(ctx,this.ENG_SUBJ,this.ECS.R_MODE);
        makeStrongAssoc(ctx,this.ENG_SUBJ,this.ECS.R_MANNER);
        makeStrongAssoc(ctx,this.ENG_SUBJ,this.ECS.R_WHERE);
        makeStrongAssoc(ctx,this.ENG_SUBJ,this.ECS.R_WHEN);
        makeStrongAssoc(ctx,this.ENG_SUBJ,this.ECS.R_ACTION_THING);
        makeStrongAssoc(ctx,this.ENG_SUBJ, this.ECS.R_CONNECTOR);
        makeStrongAssoc(ctx,this.ENG_SUBJ,this.ECS.R_AUX_ACTION);
        makeStrongAssoc(ctx,this.ENG_SUBJ,this.ECS.R_ACTION);

        // Twelve strong associations for the object node; R_THING, R_MANNER, R_WHERE, R_WHEN,
        // R_ACTION_THING and R_CONNECTOR also appear in the subject's list.
        makeStrongAssoc(ctx,this.ENG_OBJ,this.ECS.R_THING);
        makeStrongAssoc(ctx,this.ENG_OBJ,this.ECS.R_AFFECTED_THING);
        makeStrongAssoc(ctx,this.ENG_OBJ,this.ECS.R_BE_THING);
        makeStrongAssoc(ctx,this.ENG_OBJ,this.ECS.R_POSN_THING);
        makeStrongAssoc(ctx,this.ENG_OBJ,this.ECS.R_THEME_THING);
        makeStrongAssoc(ctx,this.ENG_OBJ,this.ECS.R_STATE);
        makeStrongAssoc(ctx,this.ENG_OBJ,this.ECS.R_MANNER);
        makeStrongAssoc(ctx,this.ENG_OBJ,this.ECS.R_WHERE);
        makeStrongAssoc(ctx,this.ENG_OBJ,this.ECS.R_WHEN);
        makeStrongAssoc(ctx,this.ENG_OBJ,this.ECS.R_ACTION_THING);
        makeStrongAssoc(ctx,this.ENG_OBJ, this.ECS.R_CONNECTOR);
        makeStrongAssoc(ctx,this.ENG_OBJ, this.ECS.R_RESULTING_NEW_THING);

        // Both buckets are ec_thing nodes made with fixed nids; the two type-1 links below give
        // them ec_polarity values, negative and positive, matching the polarity each opinion word
        // filed into them gets.
        neg_opinionz_bucket = this.ECS.pln(ctx,"neg opinionz bucket", NidUtils.getSignedLong("7772878965553112082"),AnneConstants.NID_CLASS, this.ECS.ec_thing,
                "589c2c4ee4e6a7fc094449dd10c0fbeecace04001d091123e61de4c25960232a");
        pos_opinionz_bucket = this.ECS.pln(ctx,"pos opinionz bucket", NidUtils.getSignedLong("7775045073476665086"),AnneConstants.NID_CLASS, this.ECS.ec_thing,
                "20f50a658ff0768b4caf0c19e34ff91976f924edb58f0d0423b41e87047a6340");
        ldr(ctx, (byte) 1,neg_opinionz_bucket, this.ECS.ec_polarity,this.ECS.ec_polarity_neg);
        ldr(ctx, (byte) 1,pos_opinionz_bucket, this.ECS.ec_polarity,this.ECS.ec_polarity_pos);
        // opinionz and idiom are made under their ECS classes, and each gets its ec_language link
        // here, the same link makeEngWd adds to words.
        opinionz = this.ECS.pln(ctx,"opinionz", NidUtils.getSignedLong("7770982642614293125"),AnneConstants.NID_CLASS, this.ECS.ec_opinionz,"b194b07a710404243e25444fe1d7c56b751179619a1ef3dc0822498e489d5972");
        ldr(ctx, (byte) 1,opinionz,this.ECS.ec_language,LC.ENGLISH_LANG);
        idiom = this.ECS.pln(ctx,"idiom", NidUtils.getSignedLong("7779579523222965446"),AnneConstants.NID_CLASS, this.ECS.ec_idiom,"9a3f10073aed2d8dd04f19519d8effcc777d6eb6310b02039ff11da8188f7835");
        ldr(ctx, (byte) 1,idiom,this.ECS.ec_language,LC.ENGLISH_LANG);
        // _troubleMakers sets FROM_src_of_transfer and the TO_ and FOR_ signal fields, which
        // __makeTransferActions and the infinitive rule read during init.
        _troubleMakers(ctx);

        makeEngWd(ctx,"founder",this.ECS.ec_living);

        // genEngFromECs runs inside Db.useDSLContext, writing through the dsl that call hands the
        // lambda rather than through ctx; it fills the loc_, time_ and dir_ fields, something,
        // quick and others that init's steps read.
        Db.useDSLContext(dsl -> {
            genEngFromECs(dsl);
        });
    }
    /**
     * Words with more than one sense, each sense made by its own call with its own class, plus the
     * ordinals. The "way" local and the "to" fields hold whichever node each call returns.
     */
    public void _troubleMakers(DSLContext ctx) {
        makeEnglishWd(ctx,"of",this.ECS.ec_expect_thing_mod);
        // The first "way" is under ec_alot with an alt-be to ec_expect_state; the variable is then
        // reused for a second "way" under ec_direction with an alt-be to ec_expect_thing_mod. A
        // third "way", under ec_expect_manner, is made in _mapProtocolMetaWds.
        long way = makeEngWd(ctx,"way",this.ECS.ec_alot);
        this.ECS.makeAltBe(ctx, way,this.ECS.ec_expect_state);
        way = makeEngWd(ctx,"way",this.ECS.ec_direction);
        this.ECS.makeAltBe(ctx, way,this.ECS.ec_expect_thing_mod);
        // The transfer-source "from" is an expect-actor word associated with ec_whereFromQ;
        // genEngFromECs makes separate "from" words for location and time.
        this.FROM_src_of_transfer = makeEngWd(ctx,"from",this.ECS.ec_expect_actor);
        this.ECS.makeAssoc(ctx, this.FROM_src_of_transfer,this.ECS.ec_whereFromQ);

        // "by" is an expect-thing word associated with ec_authorship; a location "by" is made in
        // genEngFromECs and a time "by" beside it.
        Long by = makeEngExpThing(ctx,"by");
        this.ECS.makeAssoc(ctx, by  ,this.ECS.ec_authorship);
        // Each "to" gets its own expect class. The theme and affected-thing senses also get a
        // type-8 link through ECS.brain_throttle_min and an association, pointing opposite ways:
        // the theme sense throttles ec_living and associates ec_nonliving, the affected-thing
        // sense the reverse.
        this.TO_actionthing_signal = makeEngWd(ctx,"to",this.ECS.ec_expect_actionthing);
        this.ECS.makeAssoc(ctx, this.TO_actionthing_signal,this.ECS.ec_action);
        this.TO_theme_signal = makeEngWd(ctx,"to",this.ECS.ec_expect_theme_thing);
        ldr(ctx, (byte) 8,this.TO_theme_signal,this.ECS.brain_throttle_min,this.ECS.ec_living);
        this.ECS.makeAssoc(ctx, this.TO_theme_signal,this.ECS.ec_nonliving);
        this.TO_affected_thing_signal = makeEngWd(ctx,"to",this.ECS.ec_expect_affected_thing);
        ldr(ctx, (byte) 8,this.TO_affected_thing_signal,this.ECS.brain_throttle_min,this.ECS.ec_nonliving);
        this.ECS.makeAssoc(ctx,this.TO_affected_thing_signal,this.ECS.ec_living);
        // The "for" signal mirrors the affected-thing "to": a throttle link to ec_nonliving and an
        // association with ec_living.
        this.FOR_affected_thing_signal = makeEngWd(ctx,"for",this.ECS.ec_expect_affected_thing);
        ldr(ctx, (byte) 8,this.FOR_affected_thing_signal,this.ECS.brain_throttle_min,this.ECS.ec_nonliving);
        this.ECS.makeAssoc(ctx, this.FOR_affected_thing_signal,this.ECS.ec_living);

        // ordinal words, each tied to its number and to its numeral abbreviation
        Long first = makeEngWd(ctx,"first",this.ECS.ec_state);
        // Each ordinal is an ec_state word, made to be the matching ECS number nid and given its
        // numeral abbreviation through makeAka; for example "third" is linked to ECS._n3 with the
        // alias "3rd". These use ECS._n1 to _n21, not this class's _n1 to _n6.
        this.makeBe(ctx, first,this.ECS._n1);
        this.ECS.makeAka(ctx,first,"1st");
        // The local another is reassigned for each ordinal from "second" on; only the links
        // written through makeBe and makeAka keep each node.
        long another = makeEngWd(ctx,"second",this.ECS.ec_state); this.makeBe(ctx, another,this.ECS._n2);
        this.ECS.makeAka(ctx,another,"2nd");
        another = makeEngWd(ctx,"third",this.ECS.ec_state); this.makeBe(ctx, another,this.ECS._n3);
        this.ECS.makeAka(ctx,another,"3rd");
        another = makeEngWd(ctx,"fourth",this.ECS.ec_state); this.makeBe(ctx, another,this.ECS._n4);
        this.ECS.makeAka(ctx,another,"4th");
        another = makeEngWd(ctx,"fifth",this.ECS.ec_state); this.makeBe(ctx, another,this.ECS._n5);
        this.ECS.makeAka(ctx,another,"5th");
        another = makeEngWd(ctx,"sixth",this.ECS.ec_state); this.makeBe(ctx, another,this.ECS._n6);
        this.ECS.makeAka(ctx,another,"6th");
        another = makeEngWd(ctx,"seventh",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n7);
        this.ECS.makeAka(ctx,another,"7th");
        another = makeEngWd(ctx,"eighth",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n8);
        this.ECS.makeAka(ctx,another,"8th");
        another = makeEngWd(ctx,"ninth",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n9);
        this.ECS.makeAka(ctx,another,"9th");
        another = makeEngWd(ctx,"tenth",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n10);
        this.ECS.makeAka(ctx,another,"10th");
        another = makeEngWd(ctx,"eleventh",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n11);
        this.ECS.makeAka(ctx,another,"11th");
        another = makeEngWd(ctx,"twelfth",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n12);
        this.ECS.makeAka(ctx,another,"12th");
        another = makeEngWd(ctx,"thirteenth",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n13);
        this.ECS.makeAka(ctx,another,"13th");
        another = makeEngWd(ctx,"fourteenth",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n14);
        this.ECS.makeAka(ctx,another,"14th");
        another = makeEngWd(ctx,"fivteenth",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n15);
        this.ECS.makeAka(ctx,another,"15th");
        another = makeEngWd(ctx,"sixteenth",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n16);
        this.ECS.makeAka(ctx,another,"16th");
        another = makeEngWd(ctx,"seventeenth",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n17);
        this.ECS.makeAka(ctx,another,"17th");
        another = makeEngWd(ctx,"eighteenth",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n18);
        this.ECS.makeAka(ctx,another,"18th");
        another = makeEngWd(ctx,"nineteenth",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n19);
        this.ECS.makeAka(ctx,another,"19th");
        another = makeEngWd(ctx,"twentieth",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n20);
        this.ECS.makeAka(ctx,another,"20th");
        another = makeEngWd(ctx,"twenty-first",this.ECS.ec_state);  this.makeBe(ctx, another,this.ECS._n21);
        this.ECS.makeAka(ctx,another,"21st");

    }

    /**
     * Runs the mapping steps after the constructor. The order carries dependencies: _mapNegation
     * sets _not and _mapBeKluge sets beingV5, both read by _makeSomeActions; _makeEngFeelz sets
     * aggressiveNid and queues idioms; _mapConjunctions sets anne_op_or for makeOrClause.
     */
    public void init(DSLContext ctx) {
        // These four run on the caller's ctx; the rest run in Db.useDSLContext blocks, each block
        // receiving the dsl that call supplies and running its steps in the order written.
        _mapProtocolMetaWds(ctx);
        _mapNegation( ctx);    //not etc
        _mapPosn( ctx);
        _mapBeKluge(ctx);
        // _makeEngFeelz comes before the action block because attack reads aggressiveNid, and
        // before loadIdioms because it fills the idiom queue.
        Db.useDSLContext(dsl -> {
            _makeEngFeelz(dsl);
            _mapDeterminers(dsl);
            _mapAuxVbs(dsl);
            _mapModals(dsl);
        });
        // _mapPrefixSuffxRules reads TO_actionthing_signal, dir_forward, size_big, size_small,
        // degree_more and degree_alot, all set during construction.
        Db.useDSLContext(dsl -> {
            _mapConjunctions(dsl);
            _mapPrefixSuffxRules(dsl);
            _mapPronouns(dsl);
        });
        // The action groups read fields from earlier steps, e.g. _not, beingV5, aggressiveNid,
        // anne_op_or and the loc_ and time_ fields.
        Db.useDSLContext(dsl -> {
            _makeSomeActions(dsl);
        });

        Db.useDSLContext(dsl -> {
            _makeSomeManners(dsl);;
            _makeSomeStates(dsl);
        });
        // loadIdioms runs last so that the makeIdiomFromBase calls from _makeEngFeelz have all
        // been queued before the queue is written and cleared.
        Db.useDSLContext(dsl -> {
        loadIdioms(dsl);
        });

    }

    
    /**
     * Makes the "manner" word and a "way" under ec_expect_manner, linked with makeSame and
     * ECS.makeAssocStrongDual, then the "position" and "direction" words, each tied through
     * makeAssocStrongDual to ECS.ec_position and ECS.ec_direction.
     */
    public void _mapProtocolMetaWds(DSLContext ctx) {
        _manner = makeEngWd(ctx,"manner",this.ECS.ec_nonliving);
        long way1 = makeEngWd(ctx,"way", this.ECS.ec_expect_manner);
        ECS.makeSame(ctx, _manner,way1);
        ECS.makeAssocStrongDual(ctx, _manner,way1);
        // position and direction are V1 words: made through LC.keyless rather than ECS.makeWd and
        // given a vb_form link to eng_vb_v1 besides the English tag.
        _position = makeEnglishV1Wd(ctx,"position", this.ECS.ec_nonliving);
        this.ECS.makeAssocStrongDual(ctx,_position,this.ECS.ec_position);
        _direction = makeEnglishV1Wd(ctx,"direction",this.ECS.ec_nonliving);
        this.ECS.makeAssocStrongDual(ctx,_direction,this.ECS.ec_direction);
    }

    //
    // english states and manners (no assoc bucket)
    // might turn out that states and manners are like a particular kind of vb and should live with other vbs
    // but makes some sense on their own too
    //
    public void _makeSomeStates(DSLContext ctx) {
        // Each colour word is classed under its own ECS colour concept and gets no link here
        // beyond its English tag.
        makeEngWd(ctx,"red", this.ECS.ec_red);
        makeEngWd(ctx,"blue", this.ECS.ec_blue);
        makeEngWd(ctx,"green", this.ECS.ec_green);
        makeEngWd(ctx,"orange", this.ECS.ec_orange);
        makeEngWd(ctx,"yellow", this.ECS.ec_yellow);
        makeEngWd(ctx,"purple", this.ECS.ec_purple); 
        makeEngWd(ctx,"black", this.ECS.ec_black);  
        makeEngWd(ctx,"white", this.ECS.ec_white);
        makeEngWd(ctx,"brown", this.ECS.ec_brown);
    }

    public void _makeSomeManners(DSLContext ctx) {
        // Both manner words sit under ECS.ec_manner with no further links.
        makeEngWd(ctx,"never", this.ECS.ec_manner);
        makeEngWd(ctx,"very", this.ECS.ec_manner);
    }

    //
    // accept that people have opinions
    // not the job of the engine to assess the opinions, accept that they exist and that there is a correlation between 
    // particular concepts and their opinion
    // flagged "thing" (rather than state or action) for simplicity
    // 
    public long negOpinionz(DSLContext ctx, String opine) {
        // Makes the word under ec_thing, gives it a negative ec_polarity link, then a type-3 link
        // from neg_opinionz_bucket with opinionz as relation, so the bucket reaches each negative
        // opinion word. The returned nid lets callers add idiom or slang links or keep it, as
        // tedious_nid does.
        long newNid = makeEngWd(ctx,opine, this.ECS.ec_thing);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_polarity,this.ECS.ec_polarity_neg);
        ldr(ctx,(byte) 3,neg_opinionz_bucket,opinionz, newNid);
        return newNid;
    }

    //
    // same as negOpinionz, but flagged "state" rather than "thing"
    //
    public long negOpinionzState(DSLContext ctx, String opine) {
        // Only the class differs from negOpinionz: ec_state in place of ec_thing; _makeEngFeelz
        // calls it once.
        long newNid = makeEngWd(ctx,opine, this.ECS.ec_state);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_polarity,this.ECS.ec_polarity_neg);
        ldr(ctx,(byte) 3,neg_opinionz_bucket,opinionz, newNid);
        return newNid;
    }

    /**
     * The same three steps as negOpinionz, with positive polarity and pos_opinionz_bucket.
     */
    public long posOpinionz(DSLContext ctx, String opine) {
        long newNid = makeEngWd(ctx,opine, this.ECS.ec_thing);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_polarity,this.ECS.ec_polarity_pos);
        ldr(ctx,(byte) 3,pos_opinionz_bucket,opinionz, newNid);
        return newNid;
    }

    /**
     * Writes nid --ec_is--> idiom; loadIdioms calls it for each queued phrase and _makeEngFeelz
     * for opinion words such as "based".
     */
    public void addIdiom(DSLContext ctx, long nid) {
        ldr(ctx,(byte) 1,nid, this.ECS.ec_is,idiom);
    }

    /**
     * Writes nid --ec_is--> eng_slang; makeBe(ctx, nid, eng_slang) writes the same link, as done
     * for "meh".
     */
    public void addSlang(DSLContext ctx, long nid) {
        ldr(ctx,(byte) 1,nid, this.ECS.ec_is,eng_slang);
    }

    //
    // action feeling, strongly associated with the given bucket
    //
    public long actionFeelingWithAssoc(DSLContext ctx, String actionfeelz,Long ec_bucket_assoc) {
        // The action feeling is a V1 word under ec_action, given a type-8 link through
        // ECS.brain_assoc_strong to its feelz bucket and an ec_is link to ec_action_feeling. The
        // returned nid is the class under which feelzFromActionFeeling and
        // pastTenseFeelzFromActionFeeling hang derived words, e.g. "fear" gives "fearful" and
        // "afraid".
        long newNid = makeEnglishV1Wd(ctx,actionfeelz, this.ECS.ec_action);
        ldr(ctx,(byte) 8,newNid,ECS.brain_assoc_strong, ec_bucket_assoc);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_is, this.ECS.ec_action_feeling);
        return newNid;
    }

    //
    // action language feelz that are also base feelz
    //
    public long actionFeelingAndBaseFeelz(DSLContext ctx, String actionfeelz, Long weight, Long bucket, Long polarity) {
        // Makes the word with DefaultNeuronLoad.preloadKeylessNeuron under ec_action with the
        // bucket as last argument, tags it English, and links it to the bucket with weight as the
        // relation, so weight is a nid such as ECS._9p, not a number. It is marked both ec_feelz
        // and ec_action_feeling and given a polarity, e.g. "regret" in ec_REGRET with ECS._9p.
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,actionfeelz, AnneConstants.NID_CLASS, Long.valueOf(this.ECS.ec_action), AnneConstants.NID_ANNE, bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_language,this.LC.ENGLISH_LANG);
        ldr(ctx,(byte) 8,newNid,weight,bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_is,this.ECS.ec_feelz);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_is,this.ECS.ec_action_feeling);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_polarity,polarity);
        return newNid;
    }

    //
    //  static feelz 
    //  action feelz can have different impact for bearer versus recipient
    //  but state feelz mostly same for all, exceptions spring to mind (e.g. money -- cool to me, not so sure about you)
    //
    public long feelzState(DSLContext ctx, String newfeelz, Long weight, Long bucket, Long polarity) {
        // Like actionFeelingAndBaseFeelz but classed under ec_feelz and with no ec_is links:
        // English tag, weight-relation link to the bucket, polarity. Many adjective feelings in
        // _makeEngFeelz, such as "leery" or "happy", come through here.
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,newfeelz, AnneConstants.NID_CLASS, Long.valueOf(this.ECS.ec_feelz), AnneConstants.NID_ANNE, bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_language,this.LC.ENGLISH_LANG);
        ldr(ctx,(byte) 8,newNid,weight,bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_polarity,polarity);
        return newNid;
    }

    //
    // no weight here, only an assoc with feelz
    //
    public long feelingThing(DSLContext ctx, String newfeelz) {
        // A feeling noun: an ec_thing word associated with ec_feelz, with no bucket or weight.
        // feelzFromFeelingThing takes the result as class, e.g. "sad" for "sadness".
        long newNid = makeEngWd(ctx,newfeelz, this.ECS.ec_thing);
        ECS.makeAssoc(ctx,newNid,this.ECS.ec_feelz);
        return newNid;
    }

    //
    // static feelz where something feels a particular way (even though there might be a lot of ambiguity)
    //
    public long feelzFromFeelingThing(DSLContext ctx, Long feelingThing, String newfeelz, Long weight, Long bucket, Long polarity) {
        // The new feelz word is classed under feelingThing, marked ec_feelz, given a type-9
        // R_STATE role back to feelingThing, the weighted bucket link and polarity, and finally an
        // association with feelingThing. "lucky" is made twice from "luck", once per bucket, with
        // different weights.
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,newfeelz, AnneConstants.NID_CLASS, feelingThing, AnneConstants.NID_ANNE, bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_language,this.LC.ENGLISH_LANG);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_is,this.ECS.ec_feelz);
        ldr(ctx,(byte) 9,newNid,this.ECS.R_STATE,feelingThing);
        ldr(ctx,(byte) 8,newNid,weight,bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_polarity,polarity);
        ECS.makeAssoc(ctx,newNid,feelingThing);
        return newNid;
    }

    //
    // feelz that are the state of an action feeling
    //
    public long feelzFromActionFeeling(DSLContext ctx, Long actionfeelz, String newfeelz, Long weight, Long bucket, Long polarity) {
        // Same as feelzFromFeelingThing without the final association: the class and R_STATE role
        // point at the action feeling, e.g. "cautious" under "caution".
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,newfeelz, AnneConstants.NID_CLASS, actionfeelz, AnneConstants.NID_ANNE, bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_language,this.LC.ENGLISH_LANG);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_is,this.ECS.ec_feelz);
        ldr(ctx,(byte) 9,newNid,this.ECS.R_STATE,actionfeelz);
        ldr(ctx,(byte) 8,newNid,weight,bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_polarity,polarity);
        return newNid;
    }

    //
    // feelings from having done
    // the past tense form is linked back to the action feeling as its v2 form
    //
    public long pastTenseFeelzFromActionFeeling(DSLContext ctx, Long actionfeelz, String newfeelz, Long weight, Long bucket, Long Polarity) {
        // Marks the new word as the verb's v2 form: vb_form eng_vb_v2, R_TENSE tense_past, and a
        // type-3 link actionfeelz --eng_vb_v2--> new word, the pattern makeAllVbForms and
        // _mapBeKluge use, so "bored" is reachable from "bore" as its past form.
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,newfeelz, AnneConstants.NID_CLASS, actionfeelz, AnneConstants.NID_ANNE, bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_language,this.LC.ENGLISH_LANG);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_is,this.ECS.ec_feelz);
        ldr(ctx,(byte) 8,newNid,weight,bucket);    
        ldr(ctx,(byte) 1,newNid,this.LC.vb_form,this.eng_vb_v2);
        ldr(ctx,(byte) 9,newNid,this.ECS.R_TENSE,this.ECS.tense_past);
        ldr(ctx,(byte) 3,actionfeelz,eng_vb_v2,newNid);
        return newNid;
    }

	/**
	 * Loads feelings bucket by bucket. A group usually pairs an action feeling with a derived
	 * state or past form, then adds plain feelzState words; a few results are kept in fields or
	 * queued as idioms. The second half loads negative, then positive opinion words.
	 */
	public void _makeEngFeelz(final DSLContext ctx) {

		// The local named feels_familiarity holds the "caution" action feeling, and "cautious"
		// hangs under it.
		Long feels_familiarity = actionFeelingWithAssoc(ctx, "caution", ECS.ec_CAUTION);
		feelzFromActionFeeling(ctx, feels_familiarity, "cautious", ECS._8p, ECS.ec_CAUTION, ECS.ec_polarity_neu);
		feelzState(ctx, "tentative", ECS._8p, ECS.ec_CAUTION, ECS.ec_polarity_neu);
		feelzState(ctx, "leery", ECS._9p, ECS.ec_CAUTION, ECS.ec_polarity_neu);
		feelzState(ctx, "trepidatious", ECS._n1, ECS.ec_CAUTION, ECS.ec_polarity_neu);

		// Weights are ECS nids such as ECS._n1, ECS._9p or ECS._85714p, passed on as the relation
		// of the bucket link.
		feelzState(ctx, "indifferent", ECS._n1, ECS.ec_INDIFFERENCE, ECS.ec_polarity_neu);
		feelzState(ctx, "mediocre", ECS._n1, ECS.ec_INDIFFERENCE, ECS.ec_polarity_neu);
		feelzState(ctx, "tolerant", ECS._n1, ECS.ec_INDIFFERENCE, ECS.ec_polarity_neu);

		actionFeelingAndBaseFeelz(ctx, "numb", _n1, ECS.ec_NOTHINGNESS, ECS.ec_polarity_neu);
		feelzState(ctx, "empty", ECS._n1, ECS.ec_NOTHINGNESS, ECS.ec_polarity_neu);

		feelzState(ctx, "alright", ECS._n1, ECS.ec_NEUTRALITY, ECS.ec_polarity_neu);
		Long feels_bored = actionFeelingWithAssoc(ctx, "bore", ECS.ec_NEUTRALITY);
		pastTenseFeelzFromActionFeeling(ctx, feels_bored, "bored", ECS._n1, ECS.ec_NEUTRALITY, ECS.ec_polarity_neu);
		feelzState(ctx, "neutral", ECS._n1, ECS.ec_NEUTRALITY, ECS.ec_polarity_neu);
		// feelzState returns the "meh" nid so it can be marked slang with makeBe, the same ec_is
		// link addSlang writes.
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

		// "contempt" is a feeling noun, and the derived adjective lands in ec_ANGER.
		Long _ecFeels_disrespect = feelingThing(ctx, "contempt");
		feelzFromFeelingThing(ctx, _ecFeels_disrespect, "contemptful", ECS._8p, ECS.ec_ANGER, ECS.ec_polarity_neg);

		// Kept in aggressiveNid because __makeMotionActions gives "attack" this state as its
		// R_MANNER.
		aggressiveNid = feelzState(ctx, "agressive", ECS._75p, ECS.ec_ANGER, ECS.ec_polarity_neg);
		Long feels_frustration = actionFeelingWithAssoc(ctx, "frustrate", ECS.ec_ANGER);
		feelzFromActionFeeling(ctx, feels_frustration, "frustrated", ECS._7p, ECS.ec_ANGER, ECS.ec_polarity_neg);
		actionFeelingAndBaseFeelz(ctx, "upset", ECS._6p, ECS.ec_ANGER, ECS.ec_polarity_neg);

		// fear yields two derived states, which makeSame then ties together.
		Long feels_fear = actionFeelingWithAssoc(ctx, "fear", ECS.ec_WORRYANDFEAR);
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
		// Idioms are only queued here, with the stressed nid as base; loadIdioms later makes each
		// phrase as an English word classed under that base and marks it an idiom.
		makeIdiomFromBase(feels_stressed, "stress out");
		makeIdiomFromBase(feels_stressed, "stressed out");

		// "stress" also as a word meaning emphasis
		Long _ecDo_emphasis = makeEngWd(ctx, "emphasize", ECS.ec_action);
		// A second "stress" word, made by its own call with a new "emphasize" action as class and
		// strongly associated with ec_emphasis.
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
		// EarlyConcepts.ldrs takes a string where ldr takes a target nid; here it links "jealous"
		// through eng_slang to the string "jelly".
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
		// disenchant and disillusion are made the same, and "let down" is queued as an idiom under
		// disenchant.
		ECS.makeSame(ctx, feel_disenchant, feel_disillusion);
		makeIdiomFromBase(feel_disenchant, "let down");

		// the negated past-tense feeling is linked up by hand
		Long feels_satisfied = actionFeelingWithAssoc(ctx, "satisfy", ECS.ec_PEACFEFUL);
		// This word is assembled by hand rather than through pastTenseFeelzFromActionFeeling: a V1
		// word under ec_action, marked ec_feelz, weighted into ec_DISAPPOINTMENT, marked v2 and
		// past. No type-3 v2 link from "satisfy" is written; the two are tied only by makeOpposite
		// and makeStrongNegation.
		long feels_unsatisfied = makeEnglishV1Wd(ctx, "unsatisifed", ECS.ec_action);
		ldr(ctx, (byte) 1, feels_unsatisfied, ECS.ec_is, ECS.ec_feelz);
		ldr(ctx, (byte) 8, feels_unsatisfied, ECS._n1, ECS.ec_DISAPPOINTMENT);
		ldr(ctx, (byte) 1, feels_unsatisfied, LC.vb_form, eng_vb_v2);
		ldr(ctx, (byte) 9, feels_unsatisfied, ECS.R_TENSE, ECS.tense_past);

		// makeOpposite ties the pair; makeStrongNegation then makes the negative word ec_negation
		// and gives it a type-8 ECS.brain_throttle_max link to the word it negates.
		makeOpposite(ctx, feels_satisfied, feels_unsatisfied);
		makeStrongNegation(ctx, feels_unsatisfied, feels_satisfied);

		Long _pleas = feelzState(ctx, "pleasant", ECS._7p, ECS.ec_PEACFEFUL, ECS.ec_polarity_neg);
		// Kept in unpleasant_nid; the next two lines make it the opposite and strong negation of
		// "pleasant".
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

		// lonely is also associated with ec_absenceOf, beyond its ec_DEPRESSION bucket.
		Long feelz_lonely = feelzState(ctx, "lonely", ECS._9375p, ECS.ec_DEPRESSION, ECS.ec_polarity_neg);
		ECS.makeAssoc(ctx, feelz_lonely, ECS.ec_absenceOf);
		Long feelsad = feelingThing(ctx, "sad");
		feelzFromFeelingThing(ctx, feelsad, "sadness", ECS._9p, ECS.ec_DEPRESSION, ECS.ec_polarity_neg);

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

		// trust and distrust are plain V1 actions. distrust gets a weight into ec_DISAPPOINTMENT,
		// a past R_TENSE role, a type-8 link through ECS.__notactiveNEURON to trust, opposite and
		// strong-negation links, then ec_feelz, after which it is the class of "distrusting".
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
		Long feels_pessimistic = feelzState(ctx, "pessimistic", ECS._7p, ECS.ec_DISTRUST, ECS.ec_polarity_neg);

		// pessimistic and pessimism are held in locals; later in this method each is made the
		// opposite of optimistic and optimism.
		Long feels_pessimism = feelingThing(ctx, "pessimism");
		makeStrongAssoc(ctx, feels_pessimistic, feels_pessimism);

		actionFeelingAndBaseFeelz(ctx, "awe", ECS._n1, ECS.ec_AWE, ECS.ec_polarity_pos);
		Long feels_amaze = actionFeelingWithAssoc(ctx, "amaze", ECS.ec_AWE);
		pastTenseFeelzFromActionFeeling(ctx, feels_amaze, "amazed", ECS._n1, ECS.ec_AWE, ECS.ec_polarity_pos);
		Long feel_inspire = actionFeelingWithAssoc(ctx, "inspire", ECS.ec_AWE);
		pastTenseFeelzFromActionFeeling(ctx, feel_inspire, "inspired", ECS._n1, ECS.ec_AWE, ECS.ec_polarity_pos);
		// Queuing "moved to tears" before "moved" is made works, since the queue only records this
		// base nid and the string.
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
		// hopeful is additionally made to be ec_thing through makeBe.
		makeBe(ctx, feels_hopeful, ECS.ec_thing);
		Long _opimistic = feelzState(ctx, "optimistic", ECS._9p, ECS.ec_HOPEPRAYER, ECS.ec_polarity_pos);
		Long _opimism = feelingThing(ctx, "optimism");
		makeStrongAssoc(ctx, _opimistic, _opimism);

		// Both pairs exist by now, so the opposite links can be written here.
		makeOpposite(ctx, _opimistic, feels_pessimistic);
		makeOpposite(ctx, _opimism, feels_pessimism);

		// luck is reused: "lucky" comes from it here in ec_HOPEPRAYER at ECS._7p and again further
		// down in ec_THANKFULNESS at ECS._85714p.
		Long feel_luck = feelingThing(ctx, "luck");
		feelzFromFeelingThing(ctx, feel_luck, "lucky", ECS._7p, ECS.ec_HOPEPRAYER, ECS.ec_polarity_pos);

		Long feels_joy = actionFeelingWithAssoc(ctx, "joy", ECS.ec_JOYHAPPY);
		feelzFromActionFeeling(ctx, feels_joy, "joyful", ECS._n1, ECS.ec_JOYHAPPY, ECS.ec_polarity_pos);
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
		// Opinion words follow one pattern: negOpinionz makes and files the word, and the returned
		// nid is kept only where addIdiom, addSlang or makeSimilar need it.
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

		// Kept in a field; the other locals here only live long enough for their idiom and slang
		// links.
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

		// Kept for the makeSimilar link from "rip-off" written further down.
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

		negOpinionz(ctx, "jerk");

		Long rat = negOpinionz(ctx, "rat");
		addIdiom(ctx, rat);

		long ripp = negOpinionz(ctx, "rip-off");
		makeSimilar(ctx, ripp, vls);

		negOpinionz(ctx, "rug-pull");

		// The one opinion word classed ec_state rather than ec_thing.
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

		// Kept in tedious_nid for callers outside this method.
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
		long tw = posOpinionz(ctx, "true woman");
		addSlang(ctx, tw);
		addIdiom(ctx, tw);

		long winning = posOpinionz(ctx, "winning");
		addSlang(ctx, winning);
		addIdiom(ctx, winning);

		posOpinionz(ctx, "wholesome");

		posOpinionz(ctx, "wow");

	}

	/**
	 *
	 * @param context context
	 * @param str word str
	 * @param that what class/concept
	 * @return word nid
	 */
	public long makeEnglishWd(DSLContext context, String str, Long that) {
		// Same two steps as makeEngWd: keylessENG calls ECS.makeWd, then the type-1 ec_language
		// link is written. The Long from keylessENG is unboxed into the long return, so a null
		// there would throw NullPointerException.
		Long english_object_nid = keylessENG(context,str, that);
		ldr(context, (byte) 1, english_object_nid, ECS.ec_language, LC.ENGLISH_LANG);
		return english_object_nid;
	}

	/**
	 * Uses keylessDisambig, which passes disambig to
	 * DefaultNeuronLoad.getOrMakeKeylessNeuronDISAMBIG; getOrMakeSuffix relies on it so one suffix
	 * string, such as "al", can be made under several rules.
	 */
	public long makeEnglishWdDISAMBIG(DSLContext context, String str, Long that,Long disambig) {
		Long english_object_nid = keylessDisambig(context,str, that,disambig);
		ldr(context, (byte) 1, english_object_nid, ECS.ec_language, LC.ENGLISH_LANG);
		return english_object_nid;
	}

	/**
	 * V1 words go through LC.keyless rather than ECS.makeWd, then get a vb_form link to eng_vb_v1
	 * and the English tag; eng_vb_v1 is set in the constructor before any caller here runs.
	 */
	public long makeEnglishV1Wd(DSLContext context, String str, Long that) {
		Long english_object_nid = keyless(context,str, that);
		ldr(context, (byte) 1, english_object_nid, LC.vb_form, eng_vb_v1);
		ldr(context, (byte) 1, english_object_nid, ECS.ec_language, LC.ENGLISH_LANG);
		return english_object_nid;
	}

	/**
	 * Plain expect-action word; see makeEngExpectActionAux for the auxiliary variant.
	 */
	public long makeEngExpectAction(DSLContext context, String str) {
		return makeEngWd(context, str, ECS.ec_expect_action);
	}

	/**
	 * Adds ECS._makeResolvesToRole with R_AUX_ACTION to the plain expect-action word; _mapAuxVbs
	 * and the negated "do" forms use it.
	 */
	public long makeEngExpectActionAux(DSLContext context, String str) {
		long nid = makeEngWd(context, str, ECS.ec_expect_action);
		ECS._makeResolvesToRole(context, nid, ECS.R_AUX_ACTION);
		return nid;
	}
	/**
	 * The distance nid comes first and is the class; genEngFromECs passes an ECS distance for
	 * "close", "far" and "near", then the word just made as class for "close to", "far from" and
	 * "near to".
	 */
	public long makeEngWdFromDistance(DSLContext context, Long distance_nid, String str) {
		return makeEngWd(context, str, distance_nid);
	}

	/**
	 * Looks up the position-direction named by pos_str; on a null lookup it prints a message and
	 * returns without writing any link.
	 */
	public void defineActionByPosDirection(DSLContext context, String pos_str, Long action_nid, Long action_role_nid) {
		Long posdir_nid = ECS.getPosDirection(context, pos_str);
		if (posdir_nid == null) {
			System.out.printf("(makeEnglishFromPosDir) this should never happen. str:" + pos_str);
			return;
		}
		ldr(context, (byte) 9, action_nid, ECS.R_ACTION, action_role_nid);
		ldr(context, (byte) 9, action_nid, ECS.R_WHERE, action_role_nid);
	}

	/**
	 * Returns null after printing when the direction lookup misses; otherwise the English word is
	 * classed under the looked-up nid, e.g. "forward" under the "front" direction. Callers assign
	 * the result to long fields, which unboxes it.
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
	 * Same as makeEnglishFromPosDirection with ECS.getPosLocation. Several words can share one
	 * position, e.g. "aboard", "on" and "on board" all come from "on", and genEngFromECs links
	 * some such synonyms with makeSame.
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
	 * Before making the word, marks the looked-up manner nid itself ec_is ec_manner.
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
	 * Time words are classed ec_expect_when and tagged ec_is ec_time; the period variant below
	 * uses ec_time_period, as for "during", "for" and "in".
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

	/**
	 * Time counterpart of makeEngFromPosLocation through ECS.getPosTime; "ago", "by" and "prior
	 * to" all come from the "before" time position.
	 */
	public Long makeEnglishFromPosTime(DSLContext context, String pos_str, String this_str) {
		Long posdir_nid = ECS.getPosTime(context, pos_str);
		if (posdir_nid == null) {
			System.out.printf("(makeEnglishFromPosTime) this should never happen. str:" + pos_str);
			return null;
		}
		return makeEnglishWd(context, this_str, posdir_nid);
	}

	/**
	 * Makes general words in groups: "something", basic nouns, a small animal taxonomy, family
	 * words, dwellings, vehicles, a few states, then location, distance, time and direction words.
	 * Later steps read many fields set here, including something, quick, loc_against, loc_in,
	 * loc_into, loc_endpt, loc_startpt, time_start, time_end and the dir_ fields.
	 */
	public void genEngFromECs(DSLContext context) {

		long eng_alive;

		long fast_nid;
		long great_nid;

		// something is a resolvable made through ECS.makeResolvable, not tagged English here, with
		// a type-8 strong link to ec_singular.
		something = ECS.makeResolvable(context,"something");
		ldr(context, (byte) 8, something, ECS.brain_assoc_strong, ECS.ec_singular);

		makeEngWd(context, "neuron", ECS.ec_nonliving);
		makeEngWd(context, "food", ECS.ec_thing);
		makeEngWd(context, "health", ECS.ec_thing);
		// The "alive" state is strongly associated with ECS.ec_alive; "human" later gets a strong
		// association to this word.
		eng_alive = makeEngWd(context, "alive", ECS.ec_state);
		makeStrongAssoc(context, eng_alive, ECS.ec_alive);

		// human is classed under the new "animal" word rather than an ECS concept, then strongly
		// tied to ec_person and to "alive".
		long animal_nid = makeEngWd(context, "animal", ECS.ec_living);
		long human_nid  = makeEngWd(context, "human", animal_nid);
		makeStrongAssoc(context,human_nid,ECS.ec_person);
		makeStrongAssoc(context,human_nid,eng_alive);

		// shortened animal taxonomy
		long mammal_nid = makeEngWd(context, "mammal", ECS.ec_living);

		// Each reptile is made under ec_living and then made to be the reptile word; makeBe writes
		// an ec_is link, so this taxonomy is held in ec_is links rather than in the class
		// argument.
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
		// makePosn writes mammal --ec_posn--> hair, a type-3 possession link.
		makePosn(context,mammal_nid,hair_nid);

		long dog_nid = makeEngWd(context, "dog", ECS.ec_living);
		makeBe(context, dog_nid, mammal_nid);

		long cat_nid = makeEngWd(context, "cat", ECS.ec_living);
		makeBe(context, cat_nid, mammal_nid);

		long bird_nid = makeEngWd(context, "bird", ECS.ec_living);
		makeBe(context, bird_nid, mammal_nid);

		//end of taxonomy

		long man_nid = makeEngWd(context, "man", ECS.ec_living);
		// Gender words are living words made to be ec_male or ec_female.
		makeBe(context, man_nid, ECS.ec_male);

		long boy_nid = makeEngWd(context, "boy", ECS.ec_living);
		makeBe(context, boy_nid, ECS.ec_male);

		long woman_nid = makeEngWd(context, "woman", ECS.ec_living);
		makeBe(context, woman_nid, ECS.ec_female);

		long girl_nid = makeEngWd(context, "girl", ECS.ec_living);
		makeBe(context, girl_nid, ECS.ec_female);

		long parent_nid = makeEngWd(context, "parent", ECS.ec_living);
		// mother and father are classed under their ECS concepts, made to be female or male,
		// strongly associated with the shared "parent" word, and given informal aliases through
		// ECS.makeAka.
		long mother_nid = makeEngWd(context, "mother", ECS.ec_mother);
		makeBe(context, mother_nid, ECS.ec_female);
		makeStrongAssoc(context,mother_nid,parent_nid);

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
		// abode is made the same as house, and all four dwellings are strongly associated with
		// "home".
		ECS.makeSame(context,house_nid,abode_nid);
		long mansion_nid = makeEngWd(context, "mansion", ECS.ec_nonliving);
		long apartment_nid = makeEngWd(context, "apartment", ECS.ec_nonliving);
		long home_nid  = makeEngWd(context, "home", ECS.ec_nonliving);
		ECS.makeAssocStrong(context,house_nid,home_nid);
		ECS.makeAssocStrong(context,abode_nid,home_nid);
		ECS.makeAssocStrong(context,mansion_nid,home_nid);
		ECS.makeAssocStrong(context,apartment_nid,home_nid);

		long vehicle_nid = makeEngWd(context, "vehicle", ECS.ec_nonliving);
		// Each vehicle word is classed under the "vehicle" word made just above.
		makeEngWd(context, "car", vehicle_nid);
		makeEngWd(context, "bike", vehicle_nid);
		makeEngWd(context, "truck", vehicle_nid);
		makeEngWd(context, "train", vehicle_nid);
		nid_airplane = makeEngWd(context, "airplane", vehicle_nid);
		makeEngWd(context, "rocket", vehicle_nid);

		// great is an ec_state word strongly associated with ec_alot.
		great_nid = makeEngWd(context, "great", ECS.ec_state);
		makeStrongAssoc(context, great_nid, ECS.ec_alot);

		fast_nid = makeEngWd(context, "fast", ECS.ec_fast);
		quick = makeEngWd(context, "quick", ECS.ec_fast);
		// fast and quick share the ec_fast class and are linked as similar; quick is kept in a
		// field for "jump".
		ECS.makeSimilar(context, fast_nid, quick);

		// "with" as manner and as thing modifier
		with_manner_nid = makeEngWd(context, "with", ECS.ec_expect_manner);
		// The second "with" sits under ec_with and gets an alt-be to ec_expect_thing_mod, the same
		// expectation given to "at" and to "of".
		long eng_with = makeEngWd(context, "with", ECS.ec_with);
		ECS.makeAltBe(context, eng_with, ECS.ec_expect_thing_mod);

		// Location words: the first argument names the position looked up, the second is the word
		// made. Where two words share a position, makeSame often ties them, e.g. "amid" and
		// "among" both come from "among".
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

		// at also gets an alt-be to ec_expect_thing_mod, a second expectation beside its position
		// class.
		loc_at = makeEngFromPosLocation(context,"at" , "at");
		ECS.makeAltBe(context,loc_at,ECS.ec_expect_thing_mod);

		long loc_atop = makeEngFromPosLocation(context,"above" , "atop");

		loc_away = makeEngFromPosLocation(context,"away" , "away");
		ECS.makeSame(context,loc_away,loc_apart_from);

		loc_back = makeEngFromPosLocation(context,"back" , "back");

		loc_before = makeEngFromPosLocation(context,"before" , "before");
		// behind and beneath are associated with ec_hidden besides their positions.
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

		// This location "from" is made to be ec_expect_thing and strongly tied to R_SOURCE,
		// ec_expect_goal and ec_expect_path; it is made by its own call, beside
		// FROM_src_of_transfer and time_from.
		long loc_from = makeEngFromPosLocation(context,"startpt" , "from");
		makeBe(context,loc_from,ECS.ec_expect_thing);
		makeStrongAssoc(context,loc_from,ECS.R_SOURCE);
		makeStrongAssoc(context,loc_from,ECS.ec_expect_goal);
		makeStrongAssoc(context,loc_from,ECS.ec_expect_path);

		loc_front = makeEngFromPosLocation(context,"front" , "front");
		loc_in = makeEngFromPosLocation(context,"in" , "in");
		// Multiword phrases such as "in between" and "in front of" take the single word's nid as
		// class instead of a position lookup.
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
		// far and near are made opposites here, once near exists.
		makeOpposite(context, loc_far, loc_near);

		loc_on = makeEngFromPosLocation(context,"on" , "on");
		// atop was made from "above" but is made to be "on" here, and "on top of" is then made the
		// same as atop.
		makeBe(context,loc_atop,loc_on);

		long loc_onboard = makeEngFromPosLocation(context,"on" , "on board");
		ECS.makeSame(context,loc_onboard,loc_aboard);

		long loc_ontopof = makeEngFromPosLocation(context,"above" , "on top of");
		ECS.makeSame(context,loc_ontopof,loc_atop);

		long loc_onto = makeEnglishWd(context, "onto", loc_on);
		makeEnglishWd(context,"opposite",loc_across);

		loc_out = makeEngFromPosLocation(context,"out" , "out");
		loc_outside = makeEngFromPosLocation(context,"outside" , "outside");
		// A second "outside" is made here with loc_out as class, beside loc_outside from the
		// "outside" position; "outside of" likewise sits under loc_out.
		makeEnglishWd(context,"outside",loc_out);
		makeEnglishWd(context, "outside of", loc_out);

		loc_over = makeEngFromPosLocation(context,"over" , "over");
		loc_prev = makeEngFromPosLocation(context,"prev" , "prev");
		loc_right = makeEngFromPosLocation(context,"right" , "right");
		makeEnglishWd(context, "round", loc_out); //approximate. small errors
		loc_startpt = makeEngFromPosLocation(context,"startpt" , "start");

		loc_through = makeEngFromPosLocation(context,"through" , "through");
		// throughout is a plain expect-where word associated with ec_degree_all rather than a
		// position lookup.
		long loc_throughout = makeEnglishWd(context,"throughout" , ECS.ec_expect_where);
		ECS.makeAssoc(context,loc_throughout,ECS.ec_degree_all);

		// This "to" is a location signal under ec_expect_where, associated with ec_whereToQ.
		long to_sig = makeEnglishWd(context,"to" , ECS.ec_expect_where);
		ECS.makeAssoc(context,to_sig,ECS.ec_whereToQ);

		loc_under = makeEngFromPosLocation(context,"under" , "under");
		loc_up = makeEngFromPosLocation(context,"up" , "up");
		makeEnglishWd(context,"up against",loc_against); //approximation. small errors
		// upon sits under loc_on like onto, and the two are made the same.
		long loc_upon = makeEnglishWd(context,"upon",loc_on);
		ECS.makeSame(context,loc_onto,loc_upon);
		loc_upto = makeEngFromPosLocation(context,"upto" , "upto");

		// Compass words are classed directly under ec_direction, not looked up as positions.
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
		// during and for are period words associated with ec_duration.
		time_during = makeEnglishTimePeriodWd(context,"during");
		ECS.makeAssoc(context,time_during,ECS.ec_duration);
		time_following = time_after;
		time_for = makeEnglishTimePeriodWd(context,"for");
		ECS.makeAssoc(context,time_for,ECS.ec_duration);
		// The time "from" is associated with ec_whenFromQ, the time counterpart of the
		// ec_whereFromQ link on FROM_src_of_transfer.
		time_from = makeEnglishFromPosTime(context,"startpt" , "from");
		ECS.makeAssoc(context,time_from,ECS.ec_whenFromQ);

		time_gone = makeEnglishFromPosTime(context,"beyond" , "gone");

		time_in = makeEnglishTimePeriodWd(context,"in");

		time_on = makeEnglishFromPosTime(context,"at" , "on");

		time_past = makeEnglishFromPosTime(context,"beyond" , "past");
		time_priorto = makeEnglishFromPosTime(context,"before" , "prior to");
		// "prior to" comes from the same "before" time position as "before" and is made the same
		// as it.
		ECS.makeSame(context,time_before,time_priorto);

		time_since = makeEnglishFromPosTime(context,"after" , "since");
		// until is associated with ec_whenToQ; till comes from the same "endpt" position without
		// that link.
		time_until = makeEnglishFromPosTime(context,"endpt" , "until");
		ECS.makeAssoc(context,time_until,ECS.ec_whenToQ);
		time_till = makeEnglishFromPosTime(context,"endpt" , "till");
		// "up to" and "up until" are made from the "upto" location position, not a time one, and
		// then associated with ec_whenToQ like "until".
		time_upto = makeEngFromPosLocation(context,"upto" , "up to");
		ECS.makeAssoc(context,time_upto,ECS.ec_whenToQ);
		time_upuntil = makeEngFromPosLocation(context,"upto" , "up until");
		ECS.makeAssoc(context,time_upuntil,ECS.ec_whenToQ);


		// dir_across reuses the location lookup for "across"; forward and backward come from the
		// direction lookup.
		dir_across = makeEngFromPosLocation(context,"across" , "across");
		dir_forward = makeEnglishFromPosDirection(context,"front" , "forward");
		dir_backward = makeEnglishFromPosDirection(context,"back" , "backward");

		dir_upward = makeEnglishFromPosDirection(context,"up" , "upward");
		dir_downward = makeEnglishFromPosDirection(context,"up" , "downward");
	}

	/**
	 * Makes "n't" and "not" under ec_negation and makes them the same; "not" is marked ec_op,
	 * strongly associated with ECS.ascii_33 and given the string "!" under ECS._anne_op_eval, the
	 * way _mapConjunctions gives "if", "else", "and", "or" and "then" their strings.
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
	 * "have" is made under ec_posn with a type-8 link through ec_expect_posn to R_POSN_THING, then
	 * given its forms with bPOSN true. Since "had" is both past and participle, makeAllVbForms
	 * makes one "had" node for v2 and finds it again in its list for v3, so that node gets both
	 * form links.
	 */
	public void _mapPosn(DSLContext context) {
		// - POSSESSION ------------------------

		Long have = makeEnglishWd(context,"have", ECS.ec_posn);
		ldr(context, (byte) 8, have, ECS.ec_expect_posn, ECS.R_POSN_THING); //posn verb, expecting
		makeAllVbForms(context,have,"have","had","had",true,"has","having");
	}


	// Maps "be" and its verb forms, binding each form to "be"
	public void _mapBeKluge(DSLContext ctx) 	{

        // Builds "be" and its forms with EarlyConcepts.pln and fixed nids, each under ECS.ec_is.
        // Every form gets a type-8 link through ec_expect_state to R_STATE, a vb_form link and the
        // English tag; "am", "was" and "is" also get a strong link to ec_singular, "are" and
        // "were" to ec_plural.
        Long beV1 = EarlyConcepts.pln(ctx, "be", NidUtils.getSignedLong("7776042989426193084"), AnneConstants.NID_CLASS, ECS.ec_is, "cdb434d5d63ab7984de47dc5ecb927e7acca50a2ea2c96408b59565bcaff2401");
        ldr(ctx, (byte) 8, beV1, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, beV1, LC.vb_form, eng_vb_v1);
        ldr(ctx, (byte) 1, beV1, ECS.ec_language, LC.ENGLISH_LANG);

        Long amV1 = EarlyConcepts.pln(ctx, "am", NidUtils.getSignedLong("7773401286672775287"), AnneConstants.NID_CLASS, ECS.ec_is, "94bec9f5b24f00d3f088d94ff756f6c19dc8b36383273ba4e16c9223b2fa5b3d");
        ldr(ctx, (byte) 8, amV1, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, amV1, LC.vb_form, eng_vb_v1);
        ldr(ctx, (byte) 8, amV1, ECS.brain_assoc_strong, ECS.ec_singular);
        ldr(ctx, (byte) 1, amV1, ECS.ec_language, LC.ENGLISH_LANG);

        Long areV1 = EarlyConcepts.pln(ctx, "are", NidUtils.getSignedLong("7774039469524857984"), AnneConstants.NID_CLASS, ECS.ec_is, "1193807c46a5be9ee89b54cdf3865d008fa53b39b7fe77bea2ead21df4696364");
        ldr(ctx, (byte) 8, areV1, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, areV1, LC.vb_form, eng_vb_v1);
        ldr(ctx, (byte) 8, areV1, ECS.brain_assoc_strong, ECS.ec_plural);
        ldr(ctx, (byte) 1, areV1, ECS.ec_language, LC.ENGLISH_LANG);

        // binding verb to tense-variant
        Long wasV2 = EarlyConcepts.pln(ctx, "was", NidUtils.getSignedLong("7771931990861283632"), AnneConstants.NID_CLASS, ECS.ec_is, "8f1e09b8bf7ed361b2c4bebb7443b062483249a2a5d0a0b84d57655ab7a3860f");
        ldr(ctx, (byte) 8, wasV2, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, wasV2, LC.vb_form, eng_vb_v2);
        ldr(ctx, (byte) 3, beV1, eng_vb_v2, wasV2);
        ldr(ctx, (byte) 8, wasV2, ECS.brain_assoc_strong, ECS.ec_singular);
        ldr(ctx, (byte) 1, wasV2, ECS.ec_language, LC.ENGLISH_LANG);

        Long wereV2 = EarlyConcepts.pln(ctx, "were", NidUtils.getSignedLong("7772194965118243665"), AnneConstants.NID_CLASS, ECS.ec_is, "16f21d491a5c4868e990246b42f666addb38b8b876f97dff0562edf9e6fc8325");
        ldr(ctx, (byte) 8, wereV2, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, wereV2, LC.vb_form, eng_vb_v2);
        ldr(ctx, (byte) 3, beV1, eng_vb_v2, wereV2);
        ldr(ctx, (byte) 8, wereV2, ECS.brain_assoc_strong, ECS.ec_plural);
        ldr(ctx, (byte) 1, wereV2, ECS.ec_language, LC.ENGLISH_LANG);

        Long beenV3 = EarlyConcepts.pln(ctx, "been", NidUtils.getSignedLong("7777978201389592943"), AnneConstants.NID_CLASS, ECS.ec_is, "416fcf1c4b46db11919799eef53350b2d30f3d99c4df78979576db628faa8210");
        ldr(ctx, (byte) 8, beenV3, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, beenV3, LC.vb_form, eng_vb_v3);
        ldr(ctx, (byte) 3, beV1, eng_vb_v3, beenV3);
        ldr(ctx, (byte) 1, beenV3, ECS.ec_language, LC.ENGLISH_LANG);

        Long isV4 = EarlyConcepts.pln(ctx, "is", NidUtils.getSignedLong("7779865668730641316"), AnneConstants.NID_CLASS, ECS.ec_is, "21add7d31566e95056c4e0e36398f8689f46896f817e82b457781b1a24020647");
        ldr(ctx, (byte) 8, isV4, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, isV4, LC.vb_form, eng_vb_v4);
        ldr(ctx, (byte) 3, beV1, eng_vb_v4, isV4);
        ldr(ctx, (byte) 8, isV4, ECS.brain_assoc_strong, ECS.ec_singular);
        ldr(ctx, (byte) 1, isV4, ECS.ec_language, LC.ENGLISH_LANG);

        // Kept in beingV5 because __makeCreatingActions sets it as the R_STATE of "create".
        beingV5 = EarlyConcepts.pln(ctx, "being", NidUtils.getSignedLong("7771411679650820669"), AnneConstants.NID_CLASS, ECS.ec_is, "9347314135dea6e2aed0ec1670381bdf92c6494211664e5d979bd5e47d087f7a");
        ldr(ctx, (byte) 8, beingV5, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, beingV5, LC.vb_form, eng_vb_v5);
        ldr(ctx, (byte) 3, beV1, eng_vb_v5, beingV5);
        ldr(ctx, (byte) 1, beingV5, ECS.ec_language, LC.ENGLISH_LANG);

    }

    // Resolvable reference, tagged as English
    public long makeEngResolvable(DSLContext ctx, String str) {
        // The five makeEngResolvable methods call the matching ECS.makeResolvable variant and add
        // the English tag. _mapPronouns calls several ECS variants directly, and those words get
        // no ec_language link from this class.
        Long new_res = ECS.makeResolvable(ctx, str);
        ldr(ctx, (byte) 1, new_res, ECS.ec_language, LC.ENGLISH_LANG);
        return (new_res);
    }

    // Self reference, resolves to speaker
    public long makeEngResolvableSelf(DSLContext ctx, String str) {
        Long new_res = ECS.makeResolvableSelf(ctx, str);
        ldr(ctx, (byte) 1, new_res, ECS.ec_language, LC.ENGLISH_LANG);
        return (new_res);
    }

    // Male resolvable reference, tagged as English
    public long makeEngResolvableMale(DSLContext ctx, String str) {
        Long new_res = ECS.makeResolvableMale(ctx, str);
        ldr(ctx, (byte) 1, new_res, ECS.ec_language, LC.ENGLISH_LANG);
        return (new_res);
    }

    // Female resolvable reference, tagged as English
    public long makeEngResolvableFemale(DSLContext ctx, String str) {
        Long new_res = ECS.makeResolvableFemale(ctx, str);
        ldr(ctx, (byte) 1, new_res, ECS.ec_language, LC.ENGLISH_LANG);
        return (new_res);
    }

    // Plural resolvable reference, tagged as English
    public long makeEngResolvablePlural(DSLContext ctx, String str) {
        Long new_res = ECS.makeResolvablePlural(ctx, str);
        ldr(ctx, (byte) 1, new_res, ECS.ec_language, LC.ENGLISH_LANG);
        return (new_res);
    }

    // Maps pronouns and related words commonly used in the language
    public void _mapPronouns(DSLContext ctx) {

        // "i" resolves to the speaker through makeEngResolvableSelf.
        Long ipn = makeEngResolvableSelf(ctx, "i");

        // "i" is strongly tied to the English subject
        makeStrongAssoc(ctx, ipn, ENG_SUBJ);

        // my is a thing modifier registered as a singular possessive and associated with ec_self.
        Long my = makeEnglishWd(ctx, "my", ECS.ec_expect_thing_mod);
        ECS.addPossessiveSingular(ctx, my);
        ECS.makeAssoc(ctx, my, ECS.ec_self);

        Long myself = makeEngResolvable(ctx, "myself");
        // The type-8 ec_resolve link to R_AFFECTED_THING recurs on many object pronouns below;
        // "it" and "its" also get one to R_THEME_THING.
        ldr(ctx, (byte) 8, myself, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ECS.addPossessiveSingular(ctx, myself);   // myself is both a reflexive and a possessive
        ECS.makeAssoc(ctx, myself, ECS.ec_self);
        makeStrongAssoc(ctx, myself, my);

        // you is a plain English word under ec_res_thing_you rather than a resolvable.
        long you = makeEnglishWd(ctx, "you", ECS.ec_res_thing_you);
        ldr(ctx, (byte) 8, you, ECS.ec_resolve, ECS.R_AFFECTED_THING);

        makeEngResolvableMale(ctx, "he");
        makeEngResolvableFemale(ctx, "she");

        makeEngResolvable(ctx, "one");
        makeEngResolvable(ctx, "one of those");
        makeEngResolvable(ctx, "one of these");
        makeEngResolvable(ctx, "that one");
        makeEngResolvable(ctx, "this one");
        makeEngResolvablePlural(ctx, "those ones");

        it_nid = makeEngResolvable(ctx, "it");
        ldr(ctx, (byte) 8, it_nid, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ldr(ctx, (byte) 8, it_nid, ECS.ec_resolve, ECS.R_THEME_THING);
        long its = makeEngResolvable(ctx, "its");
        ldr(ctx, (byte) 8, its, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ldr(ctx, (byte) 8, its, ECS.ec_resolve, ECS.R_THEME_THING);

        // first person plural includes the self as well as others
        long we = makeEngResolvablePlural(ctx, "we");
        ECS.makeAssoc(ctx, we, ECS.ec_self);
        ECS.makeAssoc(ctx, we, ECS.ec_together);

        // Besides "they", a type-8 ec_negation link to ec_self is written for them, themselves,
        // your, yours, yourself, youselves, theirs, no one, nobody and nothing.
        long they = makeEngResolvablePlural(ctx, "they");
        ldr(ctx, (byte) 8, they, ECS.ec_negation, ECS.ec_self);   //"they" is not same as speaking "self"

        long me = makeEngResolvableSelf(ctx, "me");
        ldr(ctx, (byte) 8, me, ECS.ec_resolve, ECS.R_AFFECTED_THING);

        long him = makeEngResolvableMale(ctx, "him");
        ldr(ctx, (byte) 8, him, ECS.ec_resolve, ECS.R_AFFECTED_THING);

        // her is made as a thing modifier with gender ec_female, an association with ec_living and
        // the affected-thing resolve link.
        Long her_FLAT = makeEnglishWd(ctx, "her", ECS.ec_expect_thing_mod);
        ldr(ctx, (byte) 8, her_FLAT, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ldr(ctx, (byte) 1, her_FLAT, ECS.ec_gender, ECS.ec_female);
        ECS.makeAssoc(ctx, her_FLAT, ECS.ec_living);

        long us = makeEngResolvablePlural(ctx, "us");
        ldr(ctx, (byte) 8, us, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ECS.makeAssoc(ctx, us, ECS.ec_self);
        ECS.makeAssoc(ctx, us, ECS.ec_together);

        long them = ECS.makeResolvablePlural(ctx, "them");
        ldr(ctx, (byte) 8, them, ECS.ec_resolve, ECS.R_AFFECTED_THING);

        ldr(ctx, (byte) 8, them, ECS.ec_negation, ECS.ec_self);

        // themselves and ourselves are made through makeEngWd with ec_resolve as class, not
        // through a makeResolvable call.
        Long themselves = makeEngWd(ctx, "themselves", ECS.ec_resolve);
        ldr(ctx, (byte) 8, themselves, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ldr(ctx, (byte) 8, themselves, ECS.ec_negation, ECS.ec_self);

        long mine = ECS.makeResolvableSelf(ctx, "mine");
        ECS.addPossessiveSingular(ctx, mine);
        ECS.makeAssoc(ctx, mine, ECS.ec_self);

        // your is a singular possessive strongly associated with ec_theAudience and tagged ec_is
        // ec_resolvable_thing.
        Long your = makeEnglishWd(ctx, "your", ECS.ec_expect_thing_mod);
        ECS.addPossessiveSingular(ctx, your);
        ldr(ctx, (byte) 8, your, ECS.ec_negation, ECS.ec_self);
        ECS.makeAssocStrong(ctx, your, ECS.ec_theAudience);
        ldr(ctx, (byte) 1, your, ECS.ec_is, ECS.ec_resolvable_thing);

        long yours = ECS.makeResolvable(ctx, "yours");
        ECS.addPossessiveSingular(ctx, yours);
        ldr(ctx, (byte) 8, yours, ECS.ec_negation, ECS.ec_self);
        ECS.makeAssocStrong(ctx, yours, ECS.ec_theAudience);

        Long yourself = ECS.makeResolvable(ctx, "yourself");
        ECS.addPossessiveSingular(ctx, yourself);
        ldr(ctx, (byte) 8, yourself, ECS.ec_negation, ECS.ec_self);
        ECS.makeAssocStrong(ctx, yourself, ECS.ec_theAudience);

        Long youselves = ECS.makeResolvable(ctx, "youselves");
        ECS.addPossessivePlural(ctx, youselves);
        ldr(ctx, (byte) 8, youselves, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ldr(ctx, (byte) 8, youselves, ECS.ec_negation, ECS.ec_self);
        ECS.makeAssocStrong(ctx, youselves, ECS.ec_theAudience);

        // his mirrors her on the male side and is also tagged ec_is ec_res_thing_male; hers gets
        // ec_res_thing_female.
        Long his_FLAT = makeEnglishWd(ctx, "his", ECS.ec_expect_thing_mod);
        ECS.addPossessiveSingular(ctx, his_FLAT);
        ldr(ctx, (byte) 1, his_FLAT, ECS.ec_gender, ECS.ec_male);
        ECS.makeAssoc(ctx, his_FLAT, ECS.ec_living);
        ldr(ctx, (byte) 1, his_FLAT, ECS.ec_is, ECS.ec_res_thing_male);

        long hers = ECS.makeResolvableFemale(ctx, "hers");
        ECS.addPossessiveSingular(ctx, hers);
        ldr(ctx, (byte) 1, hers, ECS.ec_is, ECS.ec_res_thing_female);

        // ours is a plural possessive associated with ec_self and ec_together and strongly
        // associated with ec_theSpeaker.
        long ours = ECS.makeResolvable(ctx, "ours");
        ECS.addPossessivePlural(ctx, ours);
        ECS.makeAssoc(ctx, ours, ECS.ec_self);
        ECS.makeAssoc(ctx, ours, ECS.ec_together);
        ECS.makeAssocStrong(ctx, ours, ECS.ec_theSpeaker);
        ldr(ctx, (byte) 1, ours, ECS.ec_is, ECS.ec_resolvable_thing);

        Long ourselves = makeEngWd(ctx, "ourselves", ECS.ec_resolve);
        ECS.addPossessivePlural(ctx, ourselves);
        ECS.makeAssoc(ctx, ourselves, ECS.ec_self);
        ECS.makeAssoc(ctx, ourselves, ECS.ec_together);
        ECS.makeAssocStrong(ctx, ourselves, ECS.ec_theSpeaker);

        // our is made as an expect-thing determiner word, then made the same as "ours" and given
        // the same self, together and speaker links.
        Long our = makeEngExpThing(ctx, "our");
        ECS.addPossessivePlural(ctx, ours);

        ECS.makeAssoc(ctx, our, ECS.ec_self);
        ECS.makeAssoc(ctx, our, ECS.ec_together);
        ECS.makeSame(ctx, our, ours);               // "our" maps directly to "ours"

        ECS.makeAssocStrong(ctx, our, ECS.ec_theSpeaker);
        ldr(ctx, (byte) 1, our, ECS.ec_is, ECS.ec_resolvable_thing);

        long their = ECS.makeResolvableFemale(ctx, "their");
        // their gets a resolve link to R_POSN_THING rather than R_AFFECTED_THING.
        ldr(ctx, (byte) 8, their, ECS.ec_resolve, ECS.R_POSN_THING);

        long theirs = ECS.makeResolvable(ctx, "theirs");
        ECS.addPossessivePlural(ctx, theirs);
        ldr(ctx, (byte) 8, theirs, ECS.ec_negation, ECS.ec_self);

        // Question words sit under their ECS question class; spelling variants such as "what ever"
        // are separate words under the same class.
        makeEngWd(ctx, "who", ECS.ec_whoQ);
        makeEngWd(ctx, "whom", ECS.ec_whoQ);
        //"with whom did": together
        Long withwhomdid = makeEngWd(ctx, "with whom did", ECS.ec_whoQ);
        ECS.makeAssoc(ctx, withwhomdid, ECS.ec_together);
        makeEngWd(ctx, "whoever", ECS.ec_whoQ);
        makeEngWd(ctx, "whomever", ECS.ec_whoQ);
        makeEngWd(ctx, "whose", ECS.ec_whoQ);

        makeEngWd(ctx, "what", ECS.ec_whatQ);
        makeEngWd(ctx, "whatever", ECS.ec_whatQ);
        makeEngWd(ctx, "what ever", ECS.ec_whatQ);
        //"nothing whatever": associated manner lack
        Long nothingwhatever = makeEngWd(ctx, "nothing whatever", ECS.ec_manner);
        makeStrongAssoc(ctx, nothingwhatever, ECS.ec_lack);

        makeEngWd(ctx, "when", ECS.ec_whenQ);
        makeEngWd(ctx, "whenever", ECS.ec_whenQ);

        makeEngWd(ctx, "where", ECS.ec_whereQ);
        makeEngWd(ctx, "wherever", ECS.ec_whereQ);
        makeEngWd(ctx, "why", ECS.ec_whyQ);
        makeEngWd(ctx, "whyever", ECS.ec_whyQ);
        makeEngWd(ctx, "why ever", ECS.ec_whyQ);

        makeEngWd(ctx, "which", ECS.ec_whichQ);
        makeEngWd(ctx, "whichever", ECS.ec_whichQ);
        makeEngWd(ctx, "which ever", ECS.ec_whichQ);

        makeEngWd(ctx, "how", ECS.ec_howQ);
        makeEngWd(ctx, "however", ECS.ec_howQ);
        makeEngWd(ctx, "how ever", ECS.ec_howQ);

        // Negative indefinites get type-8 ec_negation links to both ec_self and ec_together.
        Long noone = ECS.makeResolvable(ctx, "no one");
        ldr(ctx, (byte) 8, noone, ECS.ec_negation, ECS.ec_self);
        ldr(ctx, (byte) 8, noone, ECS.ec_negation, ECS.ec_together);

        // anyone and anybody are strongly associated with ec_living and ec_choice and made the
        // same.
        Long anyone = ECS.makeResolvable(ctx, "anyone");
        ldr(ctx, (byte) 8, anyone, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        makeStrongAssoc(ctx, anyone, ECS.ec_living);
        makeStrongAssoc(ctx, anyone, ECS.ec_choice);

        Long anybody = ECS.makeResolvable(ctx, "anybody");
        makeStrongAssoc(ctx, anybody, ECS.ec_living);
        makeStrongAssoc(ctx, anybody, ECS.ec_choice);
        ECS.makeSame(ctx, anybody, anyone);

        Long anything = ECS.makeResolvable(ctx, "anything");
        makeStrongAssoc(ctx, anything, ECS.ec_nonliving);

        // everybody is a plural resolvable strongly associated with ec_plural, ec_living and
        // ec_together.
        Long everybody = ECS.makeResolvablePlural(ctx, "everybody");
        makeStrongAssoc(ctx, everybody, ECS.ec_plural);
        makeStrongAssoc(ctx, everybody, ECS.ec_living);
        makeStrongAssoc(ctx, everybody, ECS.ec_together);

        Long everyone = ECS.makeResolvablePlural(ctx, "everyone");
        makeStrongAssoc(ctx, everybody, ECS.ec_plural);
        makeStrongAssoc(ctx, everybody, ECS.ec_living);
        makeStrongAssoc(ctx, everybody, ECS.ec_together);
        ECS.makeSame(ctx, everybody, everyone);

        ECS.makeResolvablePlural(ctx, "everything");

        Long nobody = ECS.makeResolvable(ctx, "nobody");
        ldr(ctx, (byte) 8, nobody, ECS.ec_negation, ECS.ec_self);
        ldr(ctx, (byte) 8, nobody, ECS.ec_negation, ECS.ec_together);
        makeStrongAssoc(ctx, nobody, ECS.ec_living);

        Long nothing = ECS.makeResolvable(ctx, "nothing");
        ldr(ctx, (byte) 8, nothing, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ldr(ctx, (byte) 8, nothing, ECS.ec_negation, ECS.ec_self);
        ldr(ctx, (byte) 8, nothing, ECS.ec_negation, ECS.ec_together);
        makeStrongAssoc(ctx, nothing, ECS.ec_nonliving);

        Long other = ECS.makeResolvable(ctx, "other");
        ldr(ctx, (byte) 8, other, ECS.ec_resolve, ECS.R_AFFECTED_THING);

        //"somebody": resembles singular referent
        Long somebody = ECS.makeResolvable(ctx, "somebody");
        ldr(ctx, (byte) 8, somebody, ECS.brain_assoc_strong, ECS.ec_singular);
        makeStrongAssoc(ctx, somebody, ECS.ec_living);
        Long somebody_else = ECS.makeResolvable(ctx, "somebody else");
        ldr(ctx, (byte) 8, somebody_else, ECS.brain_assoc_strong, ECS.ec_singular);
        makeStrongAssoc(ctx, somebody, ECS.ec_living);

        Long someone = ECS.makeResolvable(ctx, "someone");
        ldr(ctx, (byte) 8, someone, ECS.brain_assoc_strong, ECS.ec_singular);
        Long someone_else = ECS.makeResolvable(ctx, "someone else");
        ldr(ctx, (byte) 8, someone_else, ECS.brain_assoc_strong, ECS.ec_singular);

        Long something_else = ECS.makeResolvable(ctx, "something else");
        ldr(ctx, (byte) 8, something_else, ECS.brain_assoc_strong, ECS.ec_singular);

        Long herself = ECS.makeResolvableFemale(ctx, "herself");
        ldr(ctx, (byte) 8, herself, ECS.ec_resolve, ECS.R_AFFECTED_THING);

        Long himself = ECS.makeResolvableMale(ctx, "himself");
        ldr(ctx, (byte) 8, himself, ECS.ec_resolve, ECS.R_AFFECTED_THING);

        Long itself = ECS.makeResolvable(ctx, "itself");
        ldr(ctx, (byte) 8, itself, ECS.ec_resolve, ECS.R_AFFECTED_THING);

        // this and that are singular resolvables, these and those plural; _mapDeterminers makes
        // the same four strings again as demonstrative determiners.
        Long thisX = ECS.makeResolvable(ctx, "this");
        ldr(ctx, (byte) 8, thisX, ECS.brain_assoc_strong, ECS.ec_singular);
        ECS.makeResolvablePlural(ctx, "these");

        Long that = ECS.makeResolvable(ctx, "that");
        ldr(ctx, (byte) 8, that, ECS.brain_assoc_strong, ECS.ec_singular);
        ECS.makeResolvablePlural(ctx, "those");
    }

    /**
     * Makes the word under ec_expect_more_of_prev and adds its category through addExpectConcept,
     * i.e. ECS.makeAltBe. A string listed in several categories, such as "finally", is made by a
     * separate call per category.
     */
    public long makeEngConj(DSLContext ctx, String name, Long expect_nid) {
        long new_cj_nid = makeEngWd(ctx, name,  ECS.ec_expect_more_of_prev);
        addExpectConcept(ctx, new_cj_nid, expect_nid);
        return new_cj_nid;
    }

    public void _mapConjunctions(DSLContext ctx) {
        // conjuctions
        Long if01 = makeEngModeCDX(ctx, "if");
        addExpectConcept(ctx, if01, ECS.ec_conditional_marker);
        makeBe(ctx, if01, ECS.ec_op);		// "if"
        EarlyConcepts.ldrs(ctx, (byte)1, 	if01, ECS._anne_op_eval, "if");
        long else01 = makeEngModeCDX(ctx, "else");
        makeBe(ctx, else01, ECS.ec_op);
        EarlyConcepts.ldrs(ctx, (byte)1, 	else01, ECS._anne_op_eval, "else");
        makeEngConj(ctx, "again", ECS.ec_addition);
        // and is an addition conjunction, kept in anne_op_and, marked ec_op and given the eval
        // string "&&".
        anne_op_and = makeEngConj(ctx, "and", ECS.ec_addition);
        makeBe(ctx, anne_op_and, ECS.ec_op);
        EarlyConcepts.ldrs(ctx, (byte)1, 	anne_op_and, ECS._anne_op_eval, "&&");
        // or is a contrast conjunction made to be ec_choice and ec_op, with eval string "||";
        // makeOrClause uses this nid as connector.
        anne_op_or = makeEngConj(ctx, "or", ECS.ec_contrast);
        makeBe(ctx, anne_op_or, ECS.ec_choice);
        makeBe(ctx, anne_op_or, ECS.ec_op);
        EarlyConcepts.ldrs(ctx, (byte)1, 	anne_op_or, ECS._anne_op_eval, "||");

        makeEngConj(ctx, "and then", ECS.ec_addition);
        makeEngConj(ctx, "besides", ECS.ec_addition);
        makeEngConj(ctx, "equally important", ECS.ec_addition);
        makeEngConj(ctx, "finally", ECS.ec_addition);
        makeEngConj(ctx, "first", ECS.ec_addition);
        makeEngConj(ctx, "further", ECS.ec_addition);
        makeEngConj(ctx, "furthermore", ECS.ec_addition);
        makeEngConj(ctx, "in addition", ECS.ec_addition);
        makeEngConj(ctx, "in the first place", ECS.ec_addition);
        makeEngConj(ctx, "last", ECS.ec_addition);
        makeEngConj(ctx, "moreover", ECS.ec_addition);
        makeEngConj(ctx, "last", ECS.ec_addition);
        makeEngConj(ctx, "next", ECS.ec_addition);
        makeEngConj(ctx, "second", ECS.ec_addition);
        makeEngConj(ctx, "still", ECS.ec_addition);
        makeEngConj(ctx, "too", ECS.ec_addition);

        // comparison
        makeEngConj(ctx, "also", ECS.ec_comparison);
        // same and alike get type-8 strong links to ec_same and ec_similar on top of their
        // comparison category.
        Long same = makeEngConj(ctx, "same", ECS.ec_comparison);
        ldr(ctx, (byte)8, 	same, ECS.brain_assoc_strong, ECS.ec_same);
        Long alike = makeEngConj(ctx, "alike", ECS.ec_comparison);
        ldr(ctx, (byte)8, 	alike, ECS.brain_assoc_strong, ECS.ec_similar);
        // This phrase takes ec_same as its expect concept in place of ec_comparison.
        Long itsw = makeEngConj(ctx, "in the same way", ECS.ec_same);
        Long lw = makeEngConj(ctx, "likewise", ECS.ec_comparison);
        Long similarly = makeEngConj(ctx, "similarly", ECS.ec_comparison);
        ldr(ctx, (byte)8, 	itsw, ECS.brain_assoc_strong, ECS.ec_similar);
        ldr(ctx, (byte)8, 	lw, ECS.brain_assoc_strong, ECS.ec_similar);
        ldr(ctx, (byte)8, 	similarly, ECS.brain_assoc_strong, ECS.ec_similar);
        makeEngConj(ctx, "particularly", ECS.ec_comparison);

        // concession
        makeEngConj(ctx, "granted", ECS.ec_concession);
        makeEngConj(ctx, "naturally", ECS.ec_concession);
        makeEngConj(ctx, "of course", ECS.ec_concession);

        // contrast
        but = makeEngConj(ctx, "but", ECS.ec_contrast);
        makeEngConj(ctx, "although", ECS.ec_contrast);
        makeEngConj(ctx, "and yet", ECS.ec_contrast);
        makeEngConj(ctx, "at the same time", ECS.ec_contrast);
        makeEngConj(ctx, "but at the same time", ECS.ec_contrast);
        makeEngConj(ctx, "despite that", ECS.ec_contrast);
        makeEngConj(ctx, "even so", ECS.ec_contrast);
        makeEngConj(ctx, "even though", ECS.ec_contrast);
        makeEngConj(ctx, "for all that", ECS.ec_contrast);
        makeEngConj(ctx, "however", ECS.ec_contrast);
        makeEngConj(ctx, "although", ECS.ec_contrast);
        makeEngConj(ctx, "in contrast", ECS.ec_contrast);
        makeEngConj(ctx, "in spite of", ECS.ec_contrast);
        makeEngConj(ctx, "instead", ECS.ec_contrast);
        makeEngConj(ctx, "nevertheless", ECS.ec_contrast);
        makeEngConj(ctx, "notwithstanding", ECS.ec_contrast);
        makeEngConj(ctx, "to the contrary", ECS.ec_contrast);
        makeEngConj(ctx, "on the contrary", ECS.ec_contrast);
        makeEngConj(ctx, "on the other hand", ECS.ec_contrast);
        makeEngConj(ctx, "otherwise", ECS.ec_contrast);
        makeEngConj(ctx, "regardless", ECS.ec_contrast);
        makeEngConj(ctx, "still", ECS.ec_contrast);
        makeEngConj(ctx, "though", ECS.ec_contrast);
        makeEngConj(ctx, "yet", ECS.ec_contrast);
        makeEngConj(ctx, "whereas", ECS.ec_contrast);

        // emphasis
        makeEngConj(ctx, "certainly", ECS.ec_emphasis);
        makeEngConj(ctx, "indeed", ECS.ec_emphasis);
        makeEngConj(ctx, "in fact", ECS.ec_emphasis);
        makeEngConj(ctx, "of course", ECS.ec_emphasis);

        // illustration
        makeEngConj(ctx, "after all", ECS.ec_illustration);
        makeEngConj(ctx, "as an illustration", ECS.ec_illustration);
        makeEngConj(ctx, "even", ECS.ec_illustration);
        makeEngConj(ctx, "for example", ECS.ec_illustration);
        makeEngConj(ctx, "for instance", ECS.ec_illustration);
        makeEngConj(ctx, "in conclusion", ECS.ec_illustration);
        makeEngConj(ctx, "indeed", ECS.ec_illustration);
        makeEngConj(ctx, "in fact", ECS.ec_illustration);
        makeEngConj(ctx, "in other words", ECS.ec_illustration);
        makeEngConj(ctx, "in short", ECS.ec_illustration);
        makeEngConj(ctx, "it is true", ECS.ec_illustration);
        makeEngConj(ctx, "of course", ECS.ec_illustration);
        makeEngConj(ctx, "namely", ECS.ec_illustration);
        makeEngConj(ctx, "specifically", ECS.ec_illustration);
        makeEngConj(ctx, "that is", ECS.ec_illustration);
        makeEngConj(ctx, "to illustrate", ECS.ec_illustration);
        makeEngConj(ctx, "thus", ECS.ec_illustration);
        makeEngConj(ctx, "truly", ECS.ec_illustration);

        // summary
        makeEngConj(ctx, "all in all", ECS.ec_summarization);
        makeEngConj(ctx, "altogether", ECS.ec_summarization);
        makeEngConj(ctx, "as has been said", ECS.ec_summarization);
        makeEngConj(ctx, "finally", ECS.ec_summarization);
        makeEngConj(ctx, "in brief", ECS.ec_summarization);
        makeEngConj(ctx, "in conclusion", ECS.ec_summarization);
        makeEngConj(ctx, "in other words", ECS.ec_summarization);
        makeEngConj(ctx, "in short", ECS.ec_summarization);
        makeEngConj(ctx, "in simpler terms", ECS.ec_summarization);
        makeEngConj(ctx, "in summary", ECS.ec_summarization);
        makeEngConj(ctx, "on the whole", ECS.ec_summarization);
        makeEngConj(ctx, "therefore", ECS.ec_summarization);
        makeEngConj(ctx, "to put it differently", ECS.ec_summarization);
        makeEngConj(ctx, "to summarize", ECS.ec_summarization);

        // time sequence
        makeEngConj(ctx, "after a while", ECS.ec_timeseq);
        makeEngConj(ctx, "afterward", ECS.ec_timeseq);
        makeEngConj(ctx, "again", ECS.ec_timeseq);
        makeEngConj(ctx, "also", ECS.ec_timeseq);
        makeEngConj(ctx, "and then", ECS.ec_timeseq);
        makeEngConj(ctx, "as long as", ECS.ec_timeseq);
        makeEngConj(ctx, "at last", ECS.ec_timeseq);
        makeEngConj(ctx, "at length", ECS.ec_timeseq);
        makeEngConj(ctx, "at that time", ECS.ec_timeseq);
        makeEngConj(ctx, "before", ECS.ec_timeseq);
        makeEngConj(ctx, "besides", ECS.ec_timeseq);
        makeEngConj(ctx, "earlier", ECS.ec_timeseq);
        makeEngConj(ctx, "eventually", ECS.ec_timeseq);
        makeEngConj(ctx, "finally", ECS.ec_timeseq);
        makeEngConj(ctx, "formerly", ECS.ec_timeseq);
        makeEngConj(ctx, "further", ECS.ec_timeseq);
        makeEngConj(ctx, "furthermore", ECS.ec_timeseq);
        makeEngConj(ctx, "in addition", ECS.ec_timeseq);
        makeEngConj(ctx, "in the first place", ECS.ec_timeseq);
        makeEngConj(ctx, "in the past", ECS.ec_timeseq);
        makeEngConj(ctx, "last", ECS.ec_timeseq);
        makeEngConj(ctx, "lately", ECS.ec_timeseq);
        makeEngConj(ctx, "meanwhile", ECS.ec_timeseq);
        makeEngConj(ctx, "moreover", ECS.ec_timeseq);
        makeEngConj(ctx, "next", ECS.ec_timeseq);
        makeEngConj(ctx, "now", ECS.ec_timeseq);
        makeEngConj(ctx, "presently", ECS.ec_timeseq);
        makeEngConj(ctx, "second", ECS.ec_timeseq);
        makeEngConj(ctx, "shortly", ECS.ec_timeseq);
        makeEngConj(ctx, "simultaneously", ECS.ec_timeseq);
        makeEngConj(ctx, "since", ECS.ec_timeseq);
        makeEngConj(ctx, "so far", ECS.ec_timeseq);
        makeEngConj(ctx, "soon", ECS.ec_timeseq);
        makeEngConj(ctx, "still", ECS.ec_timeseq);
        makeEngConj(ctx, "subsequent", ECS.ec_timeseq);
        makeEngConj(ctx, "subsequently", ECS.ec_timeseq);
        Long then = makeEngConj(ctx, "then", ECS.ec_timeseq);
        // "then" is also an evaluation operator
        makeBe(ctx, then, ECS.ec_op);
        EarlyConcepts.ldrs(ctx, (byte)1, 	then, ECS._anne_op_eval, "then");
        makeEngConj(ctx, "thereafter", ECS.ec_timeseq);
        makeEngConj(ctx, "too", ECS.ec_timeseq);
        makeEngConj(ctx, "until now", ECS.ec_timeseq);
        makeEngConj(ctx, "until", ECS.ec_timeseq);
        makeEngConj(ctx, "when", ECS.ec_timeseq);
    }

    /**
     * Determiners take their class from the makeEngExp wrappers and are then tagged with ec_is:
     * ec_indefiniteness for "a", "an", "any", "each", "every" and "different", ec_definiteness for
     * "the", ec_demonstrative for this, that, these and those.
     */
    public void _mapDeterminers(DSLContext ctx) {
        long det_a = makeEngExpSingular(ctx, "a");
        ldr(ctx, (byte)1, 	det_a, ECS.ec_is, ECS.ec_indefiniteness);
        long det_a_type_of = makeEngExpSingular(ctx, "a type of");
        ldr(ctx, (byte)1, 	det_a_type_of, ECS.ec_is, ECS.ec_indefiniteness);
        long det_an = makeEngExpSingular(ctx, "an");
        ldr(ctx, (byte)1, 	det_an, ECS.ec_is, ECS.ec_indefiniteness);
        long det_any = makeEngExpThing(ctx, "any");
        ldr(ctx, (byte)1, 	det_any, ECS.ec_is, ECS.ec_indefiniteness);
        makeEngExpPlural(ctx, "both");
        long each = makeEngExpSingular(ctx, "each");
        ldr(ctx, (byte)1, 	each, ECS.ec_is, ECS.ec_indefiniteness);
        makeEngExpSingular(ctx, "either");
        long every = makeEngExpSingular(ctx, "every");
        ldr(ctx, (byte)1, 	every, ECS.ec_is, ECS.ec_indefiniteness);

        // Quantifiers get ec_is ec_quantifier, and several a second ec_is to their degree concept,
        // e.g. "more" to ec_more and "all" to ec_degree_all.
        long few = makeEngExpPlural(ctx, "few");
        ldr(ctx, (byte)1, 	few, ECS.ec_is, ECS.ec_quantifier);
        long fewer = makeEngExpPlural(ctx, "fewer");
        ldr(ctx, (byte)1, 	fewer, ECS.ec_is, ECS.ec_quantifier);
        long less = makeEngExpPlural(ctx, "less");
        ldr(ctx, (byte)1, 	less, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	less, ECS.ec_is, ECS.ec_less);
        long more = makeEngExpPlural(ctx, "more");
        ldr(ctx, (byte)1, 	more, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	more, ECS.ec_is, ECS.ec_more);
        long all = makeEngExpPlural(ctx, "all");
        ldr(ctx, (byte)1, 	all, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	all, ECS.ec_is, ECS.ec_degree_all);
        long none = makeEngExpThingNegation(ctx, "none");
        ldr(ctx, (byte)1, 	none, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	none, ECS.ec_is, ECS.ec_none);
        long most = makeEngExpPlural(ctx, "most");
        ldr(ctx, (byte)1, 	most, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	most, ECS.ec_is, ECS.ec_most);
        long some = makeEngExpPlural(ctx, "some");
        ldr(ctx, (byte)1, 	some, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	some, ECS.ec_is, ECS.ec_some);
        // "a little" and "a little bit of" each get three ec_is tags: ECS.amt_alittle,
        // ec_quantifier and ec_alittle.
        long alittle = makeEngExpPlural(ctx, "a little");
        ldr(ctx, (byte)1, 	alittle, ECS.ec_is, ECS.amt_alittle);
        ldr(ctx, (byte)1, 	alittle, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	alittle, ECS.ec_is, ECS.ec_alittle);
        long alittlebit = makeEngExpPlural(ctx, "a little bit of");
        ldr(ctx, (byte)1, 	alittlebit, ECS.ec_is, ECS.amt_alittle);
        ldr(ctx, (byte)1, 	alittlebit, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	alittlebit, ECS.ec_is, ECS.ec_alittle);

        long alot = makeEngExpPlural(ctx, "alot");
        ldr(ctx, (byte)1, 	alot, ECS.ec_is, ECS.amt_alot);
        ldr(ctx, (byte)1, 	alot, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	alot, ECS.ec_is, ECS.ec_alot);
        long many = makeEngExpPlural(ctx, "many");
        ldr(ctx, (byte)1, 	many, ECS.ec_is, ECS.ec_quantifier);
        long much = makeEngExpPlural(ctx, "much");
        ldr(ctx, (byte)1, 	much, ECS.ec_is, ECS.ec_quantifier);
        makeEngExpThingNegation(ctx, "neither");
        makeEngExpThingNegation(ctx, "no");
        makeEngExpPlural(ctx, "several");
        makeEngExpThing(ctx, "such");
        // Kept in the_nid and tagged as definite.
        the_nid = makeEngExpThing(ctx, "the");
        ldr(ctx, (byte)1, 	the_nid, ECS.ec_is, ECS.ec_definiteness);
        long these = makeEngExpThing(ctx, "these");
        ldr(ctx, (byte)1, 	these, ECS.ec_is, ECS.ec_demonstrative);
        long thisx = makeEngExpThing(ctx, "this");
        ldr(ctx, (byte)1, 	thisx, ECS.ec_is, ECS.ec_demonstrative);
        long those = makeEngExpThing(ctx, "those");
        ldr(ctx, (byte)1, 	those, ECS.ec_is, ECS.ec_demonstrative);
        long that = makeEngExpThing(ctx, "that");
        ldr(ctx, (byte)1, 	that, ECS.ec_is, ECS.ec_demonstrative);
        long different = makeEngExpThing(ctx, "different");
        ldr(ctx, (byte)1, 	different, ECS.ec_is, ECS.ec_indefiniteness);
        makeEngExpSingular(ctx, "no other");
        makeEngExpThingNegation(ctx, "none other");
        makeEngExpSingular(ctx, "other");
        makeEngExpSingular(ctx, "particular");
    }

    /**
     * Each mode wrapper calls makeEngWd with its ECS mode concept as class; _mapModals makes one
     * string under several modes with separate calls, e.g. "can" under possibility, ability and
     * permission.
     */
    public Long makeEngModeObligation(DSLContext ctx, String text) {
        return makeEngWd(ctx, text, ECS.ec_obligation);
    }
    public Long makeEngModeNecessity(DSLContext ctx, String text) {
        return makeEngWd(ctx, text, ECS.ec_necessity);
    }
    public Long makeEngModeShoulda(DSLContext ctx, String text) {
        return makeEngWd(ctx, text, ECS.ec_shoulda);
    }
    public Long makeEngModeSuggestion(DSLContext ctx, String text) {
        return makeEngWd(ctx, text, ECS.ec_suggestion);
    }
    public Long makeEngModeContingent(DSLContext ctx, String text) {
        return makeEngWd(ctx, text, ECS.ec_contingent);
    }
    public Long makeEngModePossibility(DSLContext ctx, String text) {
        return makeEngWd(ctx, text, ECS.ec_possibility);
    }
    public Long makeEngModeAbility(DSLContext ctx, String text) {
        return makeEngWd(ctx, text,  ECS.ec_ability);
    }
    public Long makeEngModePermission(DSLContext ctx, String text) {
        return makeEngWd(ctx, text, ECS.ec_permission);
    }
    public Long makeEngModeVolition(DSLContext ctx, String text) {
        return makeEngWd(ctx, text, ECS.ec_volition);
    }
    /**
     * Goes through keyless, i.e. LC.keyless, under ec_conditional_marker and writes no English
     * tag, unlike the makeEngMode wrappers above.
     */
    public Long makeEngModeCDX(DSLContext ctx, String text) {
        return keyless(ctx, text, ECS.ec_conditional_marker);
    }

    /**
     * Modals by mode. Negated forms are tied to their positive with makeStrongNegation, or tagged
     * ec_negation directly as for "musn't"; "will" is made twice, under volition and as a
     * conditional marker, each with a future R_TENSE role.
     */
    private void _mapModals(DSLContext ctx) {
        // Modals are helper verbs that accompany the main verb
        // obligation
        makeEngModeObligation(ctx, "must");
        makeEngModeObligation(ctx, "shall");
        makeEngModeObligation(ctx, "had best");
        makeEngModeObligation(ctx, "had better");
        makeEngModeObligation(ctx, "had to");
        makeEngModeObligation(ctx, "have to");

        // necessity
        makeEngModeNecessity(ctx, "must");
        long musnt = makeEngModeNecessity(ctx, "musn't");
        ldr(ctx, (byte)1, 	musnt, ECS.ec_is, ECS.ec_negation);
        makeEngModeNecessity(ctx, "shall");
        makeEngModeNecessity(ctx, "had best");
        makeEngModeNecessity(ctx, "had better");
        makeEngModeNecessity(ctx, "had to");
        makeEngModeNecessity(ctx, "have to");
        makeEngModeNecessity(ctx, "need to");
        // shoulda
        makeEngModeShoulda(ctx, "should have");
        makeEngModeShoulda(ctx, "shoulda");
        makeEngModeShoulda(ctx, "should have been");
        // suggestion
        long should = makeEngModeSuggestion(ctx, "should");
        long shouldnt = makeEngModeSuggestion(ctx, "shouldn't");
        makeStrongNegation(ctx, shouldnt, should);
        // contingent
        makeEngModeContingent(ctx, "may");
        makeEngModeContingent(ctx, "might");
        // This type-8 link starts at ECS.ec_contingent itself, not at a word, with ec_inference as
        // relation and ec_CAUTION as target.
        ldr(ctx, (byte)8, 	ECS.ec_contingent, ECS.ec_inference, ECS.ec_CAUTION);
        // possibility
        long can = makeEngModePossibility(ctx, "can");
        long cant = makeEngModePossibility(ctx, "can't");
        makeStrongNegation(ctx, cant, can);
        long could = makeEngModePossibility(ctx, "could");
        long couldnt = makeEngModePossibility(ctx, "couldn't");
        makeStrongNegation(ctx, couldnt, could);
        makeEngModePossibility(ctx, "might have");
        makeEngModePossibility(ctx, "wouuld have been");
        // ability
        makeEngModeAbility(ctx, "can");
        makeEngModeAbility(ctx, "could");
        makeEngModeAbility(ctx, "could have");
        makeEngModeAbility(ctx, "could have been");
        makeEngModeAbility(ctx, "couldn't");
        // permission
        makeEngModePermission(ctx, "can");
        makeEngModePermission(ctx, "can't");
        makeEngModePermission(ctx, "may");
        makeEngModePermission(ctx, "might");
        // volition
        Long will1 = makeEngModeVolition(ctx, "will");
        ldr(ctx, (byte)9, 	will1, ECS.R_TENSE, ECS.ec_future);
        long would = makeEngModeVolition(ctx, "would");
        makeEngModeVolition(ctx, "would have");
        long wouldnt = makeEngModeVolition(ctx, "wouldn't");
        makeStrongNegation(ctx, wouldnt, would);
        makeEngModeVolition(ctx, "shall");
        // conditional markers
        makeEngModeCDX(ctx, "might");
        makeEngModeCDX(ctx, "should");
        makeEngModeCDX(ctx, "would");
        Long will2 = makeEngModeCDX(ctx, "will");
        ldr(ctx, (byte)9, 	will2, ECS.R_TENSE, ECS.ec_future);

        makeEngModeCDX(ctx, "shall");
    }

    /**
     * Each auxiliary is made by makeEngExpectActionAux; past ones get an R_TENSE role to ec_past,
     * and "have", "has" and "do" are made to be ec_actionQ. The local nid is reassigned for each
     * word and read only by the call on the same line.
     */
    public void _mapAuxVbs(DSLContext ctx) {
        Long nid = null;
        makeEngExpectActionAux(ctx, "am");
        makeEngExpectActionAux(ctx, "is");
        makeEngExpectActionAux(ctx, "be");
        makeEngExpectActionAux(ctx, "are");
        nid=makeEngExpectActionAux(ctx, "was"); ldr(ctx, (byte) 9, nid, ECS.R_TENSE, ECS.ec_past);
        nid=makeEngExpectActionAux(ctx, "were"); ldr(ctx, (byte) 9, nid, ECS.R_TENSE, ECS.ec_past);

      /* "have", "has" and "do" are linked to ec_actionQ */
        nid=makeEngExpectActionAux(ctx, "have"); makeBe(ctx, nid, ECS.ec_actionQ);
        nid=makeEngExpectActionAux(ctx, "has been");
        nid=makeEngExpectActionAux(ctx, "had been"); ldr(ctx, (byte) 9, nid, ECS.R_TENSE, ECS.ec_past);
        nid=makeEngExpectActionAux(ctx, "have been");
        // has is held a moment longer so that "hasn't" can be made its strong negation.
        Long has = nid = makeEngExpectActionAux(ctx, "has"); makeBe(ctx, nid, ECS.ec_actionQ);
                nid = makeEngExpectActionAux(ctx, "hasn't"); makeStrongNegation(ctx, nid, has);
                nid = makeEngExpectActionAux(ctx, "had"); ldr(ctx, (byte) 9, nid, ECS.R_TENSE, ECS.ec_past);

        nid=makeEngExpectActionAux(ctx, "do"); makeBe(ctx, nid, ECS.ec_actionQ);
        nid=makeEngExpectActionAux(ctx, "done"); ldr(ctx, (byte) 9, nid, ECS.R_TENSE, ECS.ec_past);
    }

// ------------------------------------
    /* makes the English suffix word and, when a rule is given, attaches it to that grammar rule */
    public long getOrMakeSuffix(DSLContext ctx, String sufx, Long rule_nid) {
        Long parent_suffix_nid = LC.getOrMakeSuffix(ctx, sufx.toLowerCase());
        Long this_suffix_nid = makeEnglishWdDISAMBIG(ctx, sufx.toLowerCase(), parent_suffix_nid, rule_nid);
        if (rule_nid!=null) {
          ldr(ctx, (byte) 3, this_suffix_nid, eng_grammar_rule, rule_nid);
        }
        return this_suffix_nid;
    }

    /** makes the English prefix word and, when be_nid is given, links it to be_nid via "is" */
    public long getOrMakePrefixWithBE(DSLContext ctx, String prefx, Long be_nid) {
        // Prefixes are not lowercased, unlike suffixes; the word is classed under the node from
        // LC.getOrMakePrefix and, when be_nid is given, linked to it with ec_is. "de", "en" and
        // "ex" pass null and get no such link.
        Long parent_prefix_nid = LC.getOrMakePrefix(ctx, prefx);
        Long this_prefix_nid = makeEnglishWd(ctx, prefx, parent_prefix_nid);
        if (be_nid!=null) {
          ldr(ctx, (byte) 1, this_prefix_nid, ECS.ec_is, be_nid);
        }
        return this_prefix_nid;
    }

    /**
     * Each grammar rule is made with pln under eng_grammar_rule and described by three type-9
     * roles: R_ACTION convert, R_SOURCE the category converted from, R_GOAL the one converted to.
     * The rule's suffixes follow its definition; prefixes, plural suffixes and the two step rules
     * come after all suffix rules.
     */
    public void _mapPrefixSuffxRules(DSLContext ctx) {
        Long vb2n = EarlyConcepts.pln(ctx, "action->thing",
                NidUtils.getSignedLong("7772004807272349660"),
                AnneConstants.NID_CLASS, eng_grammar_rule,
                "7b51206e60e14a599d8c45c82aadf7f5e32e1a5d88a2e5bbf1c94ff008eb021b");
        ldr(ctx, (byte) 9, vb2n, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, vb2n, ECS.R_SOURCE, ECS.ec_action);
        ldr(ctx, (byte) 9, vb2n, ECS.R_GOAL, ECS.ec_thing);

        getOrMakeSuffix(ctx, "al", vb2n);
        getOrMakeSuffix(ctx, "ance", vb2n);
        getOrMakeSuffix(ctx, "ant", vb2n);
        getOrMakeSuffix(ctx, "ation", vb2n);
        getOrMakeSuffix(ctx, "ee", vb2n);
        getOrMakeSuffix(ctx, "en", vb2n);
        getOrMakeSuffix(ctx, "ence", vb2n);
        getOrMakeSuffix(ctx, "er", vb2n);
        getOrMakeSuffix(ctx, "iasm", vb2n);
        getOrMakeSuffix(ctx, "iation", vb2n);
        getOrMakeSuffix(ctx, "ication", vb2n);

        // ing, king and ed are kept so that action2action can link them to itself later, on top of
        // their vb2n rule link.
        Long ending_ing = getOrMakeSuffix(ctx, "ing", vb2n);
        Long ending_king = getOrMakeSuffix(ctx, "king", vb2n);
        Long ending_ed = getOrMakeSuffix(ctx, "ed", vb2n);

        getOrMakeSuffix(ctx, "ion", vb2n);
        getOrMakeSuffix(ctx, "ise", vb2n);
        getOrMakeSuffix(ctx, "ism", vb2n);
        getOrMakeSuffix(ctx, "ment", vb2n);
        getOrMakeSuffix(ctx, "nce", vb2n);
        getOrMakeSuffix(ctx, "or", vb2n);
        getOrMakeSuffix(ctx, "ory", vb2n);
        getOrMakeSuffix(ctx, "sion", vb2n);
        getOrMakeSuffix(ctx, "sure", vb2n);
        getOrMakeSuffix(ctx, "th", vb2n);
        getOrMakeSuffix(ctx, "tion", vb2n);
        getOrMakeSuffix(ctx, "ure", vb2n);

        Long vb2state = EarlyConcepts.pln(ctx, "action->state",
                NidUtils.getSignedLong("7770228850164583833"),
                AnneConstants.NID_CLASS, eng_grammar_rule,
                "630bb744858a95f99ce2458d74c500de11b13cb624ed854bb3c0c2cb337c3315");
        ldr(ctx, (byte) 9, vb2state, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, vb2state, ECS.R_SOURCE, ECS.ec_action);
        ldr(ctx, (byte) 9, vb2state, ECS.R_GOAL, ECS.ec_state);
        getOrMakeSuffix(ctx, "able", vb2state);
        getOrMakeSuffix(ctx, "active", vb2state);
        getOrMakeSuffix(ctx, "ent", vb2state);
        getOrMakeSuffix(ctx, "iastic", vb2state);
        getOrMakeSuffix(ctx, "ible", vb2state);
        getOrMakeSuffix(ctx, "ise", vb2state);
        getOrMakeSuffix(ctx, "isive", vb2state);
        getOrMakeSuffix(ctx, "ive", vb2state);
        getOrMakeSuffix(ctx, "some", vb2state);
        getOrMakeSuffix(ctx, "tive", vb2state);

        Long thing2state = EarlyConcepts.pln(ctx, "thing->state",
                NidUtils.getSignedLong("7773065301314646689"),
                AnneConstants.NID_CLASS, eng_grammar_rule,
                "8dbf27fae5c1da769bfd0b2f66aa538baffb236505c8c9961914532d8d38071f");
        ldr(ctx, (byte) 9, thing2state, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, thing2state, ECS.R_SOURCE, ECS.ec_thing);
        ldr(ctx, (byte) 9, thing2state, ECS.R_GOAL, ECS.ec_state);
        getOrMakeSuffix(ctx, "al", thing2state);
        getOrMakeSuffix(ctx, "an", thing2state);
        getOrMakeSuffix(ctx, "ate", thing2state);
        getOrMakeSuffix(ctx, "eous", thing2state);
        getOrMakeSuffix(ctx, "er", thing2state);
        getOrMakeSuffix(ctx, "ese", thing2state);
        getOrMakeSuffix(ctx, "etic", thing2state);
        getOrMakeSuffix(ctx, "ful", thing2state);
        getOrMakeSuffix(ctx, "ial", thing2state);
        getOrMakeSuffix(ctx, "ic", thing2state);
        getOrMakeSuffix(ctx, "ical", thing2state);
        getOrMakeSuffix(ctx, "ious", thing2state);
        getOrMakeSuffix(ctx, "ish", thing2state);
        getOrMakeSuffix(ctx, "less", thing2state);
        getOrMakeSuffix(ctx, "nt", thing2state);
        getOrMakeSuffix(ctx, "ous", thing2state);
        getOrMakeSuffix(ctx, "ward", thing2state);
        getOrMakeSuffix(ctx, "wise", thing2state);
        getOrMakeSuffix(ctx, "y", thing2state);

        Long action2action = EarlyConcepts.pln(ctx, "action->action",
                NidUtils.getSignedLong("7779372114410308475"),
                AnneConstants.NID_CLASS, eng_grammar_rule,
                "873fcc245183d50112cf9b5fa7aaa04c8d24eacd32020f1c52c82a88fa211959");
        ldr(ctx, (byte) 9, action2action, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, action2action, ECS.R_SOURCE, ECS.ec_action);
        ldr(ctx, (byte) 9, action2action, ECS.R_GOAL, ECS.ec_action);
        getOrMakeSuffix(ctx, "ked", action2action);
        ldr(ctx, (byte) 3, ending_ing, eng_grammar_rule, action2action);
        ldr(ctx, (byte) 3, ending_king, eng_grammar_rule, action2action);
        ldr(ctx, (byte) 3, ending_ed, eng_grammar_rule, action2action);
        getOrMakeSuffix(ctx, "d", action2action);
        // This "s" is a rule suffix under action2action with an alt-be to eng_vb_v4; a separate
        // "s" plural ending is made further down through makeEnglishWd under LC.suffix.
        long s_action = getOrMakeSuffix(ctx, "s", action2action);
        ECS.makeAltBe(ctx, s_action, eng_vb_v4);

        Long thing2thing = EarlyConcepts.pln(ctx, "thing->thing",
                NidUtils.getSignedLong("7774092348316350665"),
                AnneConstants.NID_CLASS, eng_grammar_rule,
                "1c6b98c910469f9a1c1903c25c919900c925b273b6751f890e6f07f67c6fbd19");
        ldr(ctx, (byte) 9, thing2thing, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, thing2thing, ECS.R_SOURCE, ECS.ec_thing);
        ldr(ctx, (byte) 9, thing2thing, ECS.R_GOAL, ECS.ec_thing);
        getOrMakeSuffix(ctx, "ary", thing2thing);
        getOrMakeSuffix(ctx, "ism", thing2thing);

        Long state2thing = EarlyConcepts.pln(ctx, "state->thing",
                NidUtils.getSignedLong("7777785038941313166"),
                AnneConstants.NID_CLASS, eng_grammar_rule,
                "db3ff53f0e33bb9da5ca734a44f7fd82c7c0351e04df2661760768ef222d1528");
        ldr(ctx, (byte) 9, state2thing, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, state2thing, ECS.R_SOURCE, ECS.ec_state);
        ldr(ctx, (byte) 9, state2thing, ECS.R_GOAL, ECS.ec_thing);
        getOrMakeSuffix(ctx, "al", state2thing);
        getOrMakeSuffix(ctx, "bility", state2thing);
        getOrMakeSuffix(ctx, "dom", state2thing);
        getOrMakeSuffix(ctx, "ia", state2thing);
        getOrMakeSuffix(ctx, "iness", state2thing);
        getOrMakeSuffix(ctx, "ism", state2thing);
        getOrMakeSuffix(ctx, "ity", state2thing);
        getOrMakeSuffix(ctx, "ization", state2thing);
        getOrMakeSuffix(ctx, "nce", state2thing);
        getOrMakeSuffix(ctx, "ncy", state2thing);
        getOrMakeSuffix(ctx, "ness", state2thing);
        getOrMakeSuffix(ctx, "ncity", state2thing);
        getOrMakeSuffix(ctx, "on", state2thing);
        getOrMakeSuffix(ctx, "th", state2thing);
        getOrMakeSuffix(ctx, "y", state2thing);

        Long state2action = EarlyConcepts.pln(ctx, "state->action",
                NidUtils.getSignedLong("7773073322491997535"),
                AnneConstants.NID_CLASS, eng_grammar_rule,
                "948c29cb9c32778aba3229c945dcc67c48459422ae48b54744baab437ccf275e");
        ldr(ctx, (byte) 9, state2action, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, state2action, ECS.R_SOURCE, ECS.ec_state);
        ldr(ctx, (byte) 9, state2action, ECS.R_GOAL, ECS.ec_action);
        getOrMakeSuffix(ctx, "en", state2action);
        getOrMakeSuffix(ctx, "ify", state2action);
        // ified also gets a past R_TENSE role, which none of the other state2action suffixes get.
        Long ified = getOrMakeSuffix(ctx, "ified", state2action);
        ldr(ctx, (byte) 9, ified, ECS.R_TENSE, ECS.ec_past);
        getOrMakeSuffix(ctx, "ise", state2action);

        Long state2manner = EarlyConcepts.pln(ctx, "state->manner",
                NidUtils.getSignedLong("7777057456095646496"),
                AnneConstants.NID_CLASS, eng_grammar_rule,
                "2550dcaee58a306ac43591f620e9b2435fff7209159c69aed912b1f66d40bd5b");
        ldr(ctx, (byte) 9, state2manner, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, state2manner, ECS.R_SOURCE, ECS.ec_state);
        ldr(ctx, (byte) 9, state2manner, ECS.R_GOAL, ECS.ec_manner);
        getOrMakeSuffix(ctx, "ly", state2manner);

        // prefixes
        Long pre_a = getOrMakePrefixWithBE(ctx, "a", ECS.ec_absenceOf);
        Long pre_an = getOrMakePrefixWithBE(ctx, "an", ECS.ec_absenceOf);
        makeBe(ctx, pre_a, ECS.ec_lack);
        makeBe(ctx, pre_an, ECS.ec_lack);

        Long pre_ante = getOrMakePrefixWithBE(ctx, "ante", ECS.pos_before);
        ldr(ctx, (byte) 1, pre_ante, ECS.ec_is, ECS.pos_front);

        Long pre_anti = getOrMakePrefixWithBE(ctx, "anti", ECS.ec_opposite);
        makeBe(ctx, pre_anti, ECS.ec_negation);

        Long pre_auto = getOrMakePrefixWithBE(ctx, "auto", ECS.ec_same);
        makeBe(ctx, pre_auto, ECS.ec_self);

        getOrMakePrefixWithBE(ctx, "bi", _n2);

        Long pre_circum = getOrMakePrefixWithBE(ctx, "circum", ECS.pos_around);
        ECS.makeAssoc(ctx, pre_circum, ECS.ec_circle);

        getOrMakePrefixWithBE(ctx, "co", ECS.ec_together);
        getOrMakePrefixWithBE(ctx, "com", ECS.ec_together);
        Long pre_con = getOrMakePrefixWithBE(ctx, "con", ECS.ec_together);
        ldr(ctx, (byte) 1, pre_con, ECS.ec_is, ECS.ec_thoroughly);
        Long pre_contra = getOrMakePrefixWithBE(ctx, "contra", ECS.ec_opposite);
        makeBe(ctx, pre_contra, ECS.ec_againstopposedto);
        Long pre_contro = getOrMakePrefixWithBE(ctx, "contro", ECS.ec_opposite);
        makeBe(ctx, pre_contro, ECS.ec_againstopposedto);

        Long pre_de = getOrMakePrefixWithBE(ctx, "de", null);
        makeBe(ctx, pre_de, ECS.pos_off);
        makeBe(ctx, pre_de, ECS.pos_down);

        getOrMakePrefixWithBE(ctx, "di", _n2);
        getOrMakePrefixWithBE(ctx, "dis", ECS.ec_negation);
        getOrMakePrefixWithBE(ctx, "en", null);
        getOrMakePrefixWithBE(ctx, "ex", null);

        Long pre_extra = getOrMakePrefixWithBE(ctx, "extra", ECS.ec_extra);
        makeBe(ctx, pre_extra, ECS.ec_excess);
        makeBe(ctx, pre_extra, degree_more);
        makeBe(ctx, pre_extra, ECS.pos_outside);

        Long pre_hetero = getOrMakePrefixWithBE(ctx, "hetero", ECS.ec_different);
        Long pre_homo = getOrMakePrefixWithBE(ctx, "homo", ECS.ec_similar);
        getOrMakePrefixWithBE(ctx, "homeo", ECS.ec_similar);
        makeOpposite(ctx, pre_hetero, pre_homo);

        // hyper gets its excess link through ECS.brain_assoc with ldr type 1 rather than makeBe;
        // "im" does the same for ec_lack.
        Long pre_hyper = getOrMakePrefixWithBE(ctx, "hyper", degree_more);
        ldr(ctx, (byte) 1, pre_hyper, ECS.brain_assoc, ECS.ec_excess);

        Long pre_il = getOrMakePrefixWithBE(ctx, "il", ECS.ec_absenceOf);
        makeBe(ctx, pre_il, ECS.ec_negation);
        makeBe(ctx, pre_il, ECS.ec_lack);

        Long pre_im = getOrMakePrefixWithBE(ctx, "im", ECS.ec_absenceOf);
        makeBe(ctx, pre_im, ECS.ec_negation);
        ldr(ctx, (byte) 1, pre_im, ECS.brain_assoc, ECS.ec_lack);

        Long pre_in_ii = getOrMakePrefixWithBE(ctx, "in", ECS.ec_absenceOf);
        makeBe(ctx, pre_in_ii, ECS.ec_negation);
        makeBe(ctx, pre_in_ii, ECS.ec_lack);

        Long pre_ir = getOrMakePrefixWithBE(ctx, "ir", ECS.ec_absenceOf);
        makeBe(ctx, pre_ir, ECS.ec_negation);
        makeBe(ctx, pre_ir, ECS.ec_lack);

        Long pre_ininto = getOrMakePrefixWithBE(ctx, "in", ECS.pos_in);
        makeBe(ctx, pre_ininto, ECS.pos_inside);

        getOrMakePrefixWithBE(ctx, "inter", ECS.ec_among);

        Long pre_intra = getOrMakePrefixWithBE(ctx, "intra", ECS.pos_in);
        getOrMakePrefixWithBE(ctx, "intro", ECS.pos_in);
        // intra and extra are made opposites here, once both exist; pre_extra is from earlier in
        // this method.
        makeOpposite(ctx, pre_intra, pre_extra);

        Long pre_macro = getOrMakePrefixWithBE(ctx, "macro", size_big);
        Long pre_micro = getOrMakePrefixWithBE(ctx, "micro", size_small);
        makeOpposite(ctx, pre_macro, pre_micro);

        Long pre_mono = getOrMakePrefixWithBE(ctx, "mono", ECS.ec_solo);
        makeBe(ctx, pre_mono, _n1);
        makeBe(ctx, pre_mono, ECS.ec_alone);

        Long pre_non = getOrMakePrefixWithBE(ctx, "non", ECS.ec_negation);
        makeBe(ctx, pre_non, ECS.ec_absenceOf);

        getOrMakePrefixWithBE(ctx, "omni", ECS.ec_degree_all);

        getOrMakePrefixWithBE(ctx, "post", ECS.pos_after);
        getOrMakePrefixWithBE(ctx, "pre", ECS.pos_before);

        // pro takes dir_forward, set in genEngFromECs, as its first meaning and ec_for as a
        // second.
        Long pre_pro = getOrMakePrefixWithBE(ctx, "pro", dir_forward);
        makeBe(ctx, pre_pro, ECS.ec_for);

        Long pre_quad = getOrMakePrefixWithBE(ctx, "quad", _n4);
        getOrMakePrefixWithBE(ctx, "re", ECS.ec_repetition);
        getOrMakePrefixWithBE(ctx, "semi", ECS.ec_amt_half);
        getOrMakePrefixWithBE(ctx, "sub", ECS.pos_under);
        Long pre_sym = getOrMakePrefixWithBE(ctx, "sym", ECS.ec_same);
        Long pre_syn = getOrMakePrefixWithBE(ctx, "syn", ECS.ec_same);
        makeBe(ctx, pre_sym, ECS.ec_together);
        makeBe(ctx, pre_syn, ECS.ec_together);
        ECS.makeSame(ctx, pre_sym, pre_syn);
        long pre_tele = getOrMakePrefixWithBE(ctx, "tele", ECS.ec_virtual);
        makeSimilar(ctx, pre_tele, ECS.ec_distance_long);
        long pre_tetra = getOrMakePrefixWithBE(ctx, "tetra", _n4);
        ECS.makeSame(ctx, pre_quad, pre_tetra);

        Long pre_trans = getOrMakePrefixWithBE(ctx, "trans", ECS.pos_through);
        makeBe(ctx, pre_trans, ECS.pos_across);
        makeBe(ctx, pre_trans, ECS.pos_beyond);

        getOrMakePrefixWithBE(ctx, "tri", _n3);
        Long pre_ultra = getOrMakePrefixWithBE(ctx, "ultra", ECS.pos_beyond);
        makeBe(ctx, pre_ultra, degree_alot);

        Long pre_un = getOrMakePrefixWithBE(ctx, "un", ECS.ec_negation);
        makeBe(ctx, pre_un, ECS.ec_opposite);

        Long pre_under = getOrMakePrefixWithBE(ctx, "under", ECS.ec_lack);
        makeBe(ctx, pre_under, ECS.pos_under);

        Long pre_uni = getOrMakePrefixWithBE(ctx, "uni", _n1);
        makeBe(ctx, pre_uni, ECS.ec_single);
        ECS.makeSame(ctx, pre_uni, pre_mono);

        Long pre_up = getOrMakePrefixWithBE(ctx, "up", ECS.pos_up);
        makeBe(ctx, pre_up, ECS.ec_single);
        ECS.makeSame(ctx, pre_up, ECS.pos_up);

        Long pre_xeno = getOrMakePrefixWithBE(ctx, "xeno", ECS.ec_foreign);
        makeBe(ctx, pre_xeno, ECS.ec_different);
        ldr(ctx, (byte) 1, ECS.GL.PRE_san, ECS.ec_language, LC.JAPNESE_LANG);

        // suffixes
        long suf_s = makeEnglishWd(ctx, "s", LC.suffix);
        makeStrongAssoc(ctx, suf_s, ECS.ec_plural);
        long suf_es = makeEnglishWd(ctx, "es", LC.suffix);
        makeStrongAssoc(ctx, suf_es, ECS.ec_plural);
        long suf_ies = makeEnglishWd(ctx, "ies", LC.suffix);
        makeStrongAssoc(ctx, suf_ies, ECS.ec_plural);
        long suf_i = makeEnglishWd(ctx, "i", LC.suffix);
        makeStrongAssoc(ctx, suf_i, ECS.ec_plural);
        long suf_ices = makeEnglishWd(ctx, "ices", LC.suffix);
        makeStrongAssoc(ctx, suf_ices, ECS.ec_plural);
        long suf_ae = makeEnglishWd(ctx, "ae", LC.suffix);
        makeStrongAssoc(ctx, suf_ae, ECS.ec_plural);
        long suf_unique = makeEnglishWd(ctx, "unique", LC.suffix);
        makeStrongAssoc(ctx, suf_unique, ECS.ec_plural);

        // The gerund rule is made with pkn, without a fixed nid. Beyond its convert, source and
        // goal roles, it lists six steps as type-8 links keyed by this class's _n1 to _n6:
        // eng_vb_v1, ec_op, ECS.ascii_43, the "ing" suffix, ECS.ascii_61 and eng_vb_v5.
        Long rule_gerund = EarlyConcepts.pkn(ctx, "V1->V5 gerund rule", AnneConstants.NID_CLASS, eng_grammar_rule,
                AnneConstants.NID_ANNE);
        ldr(ctx, (byte) 9, rule_gerund, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, rule_gerund, ECS.R_SOURCE, eng_vb_v1);
        ldr(ctx, (byte) 9, rule_gerund, ECS.R_GOAL, eng_vb_v5);
        ldr(ctx, (byte) 8, rule_gerund, _n1, eng_vb_v1);
        ldr(ctx, (byte) 8, rule_gerund, _n2, ECS.ec_op);
        ldr(ctx, (byte) 8, rule_gerund, _n3, ECS.ascii_43);
        ldr(ctx, (byte) 8, rule_gerund, _n4, ending_ing);
        ldr(ctx, (byte) 8, rule_gerund, _n5, ECS.ascii_61);
        ldr(ctx, (byte) 8, rule_gerund, _n6, eng_vb_v5);

        // The infinitive rule's steps run TO_actionthing_signal, op, op_plus, eng_vb_v1,
        // op_equals, eng_vb_v1_infinitive; the type-6 link at the end points the infinitive marker
        // back to this rule through eng_grammar_rule.
        Long rule_infinitive = EarlyConcepts.pkn(ctx, "V1-V1i infinitive rule", AnneConstants.NID_CLASS, eng_grammar_rule,
                AnneConstants.NID_ANNE);
        ldr(ctx, (byte) 9, rule_infinitive, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, rule_infinitive, ECS.R_SOURCE, eng_vb_v1);
        ldr(ctx, (byte) 9, rule_infinitive, ECS.R_GOAL, eng_vb_v1_infinitive);
        ldr(ctx, (byte) 8, rule_infinitive, _n1, TO_actionthing_signal);
        ldr(ctx, (byte) 8, rule_infinitive, _n2, op);
        ldr(ctx, (byte) 8, rule_infinitive, _n3, op_plus);
        ldr(ctx, (byte) 8, rule_infinitive, _n4, eng_vb_v1);
        ldr(ctx, (byte) 8, rule_infinitive, _n5, op_equals);
        ldr(ctx, (byte) 8, rule_infinitive, _n6, eng_vb_v1_infinitive);
        ldr(ctx, (byte) 6, eng_vb_v1_infinitive, eng_grammar_rule, rule_infinitive);
    }

    public void actionModifiers() {
    }

    /**
     * Made with pkn under ec_thing, with no English tag; "teeth" comes through here.
     */
    public long makeEngThing(DSLContext ctx, String name) {
        return EarlyConcepts.pkn(ctx, name, AnneConstants.NID_CLASS, ECS.ec_thing, AnneConstants.NID_ANNE);
    }


    /**
     * Same as makeEngThing under ec_nonliving; "letter" comes through here.
     */
    public long makeEngNonLivingThing(DSLContext ctx, String name) {
        return EarlyConcepts.pkn(ctx, name, AnneConstants.NID_CLASS, ECS.ec_nonliving, AnneConstants.NID_ANNE);
    }

    /**
     * Callers pass the negative word first, e.g. (shouldnt, should): it becomes ec_negation and
     * gets a type-8 ECS.brain_throttle_max link to the word it negates.
     */
    public void makeStrongNegation(DSLContext ctx, Long nid1, Long negateThisNid) {
        makeBe(ctx, nid1, this.ECS.ec_negation);
        ldr(ctx, (byte) 8, nid1, ECS.brain_throttle_max, negateThisNid);
    }

    /**
     * makes nid's role role_nid value role_value_nid.
     */
    public long setRole(DSLContext ctx, Long nid, Long role_nid, Long role_value_nid) {
        // A type-9 link, the same as the raw type-9 ldr calls elsewhere; the Long from ldr is
        // unboxed into the long return.
        return ldr(ctx, (byte) 9, nid, role_nid, role_value_nid);
    }

    /**
     * The new node is made with keyless under ec_nid. The first role link's return value is passed
     * as sys_ref_txid to the R_CONNECTOR link to anne_op_or, and that link's return value to the
     * second role link, chaining the three in order. __makeMotionActions uses it for "specific
     * direction or manner".
     */
    public Long makeOrClause(DSLContext ctx, String str, Long clause1, Long role1, Long clause2, Long role2, Long ec_nid) {
        long new_nid = keyless(ctx, str, ec_nid);
        long role1_txid = ldr(ctx, (byte) 9, new_nid, role1, clause1);
        long connector_txid = ldr_sys_ref_txid(ctx, (byte) 9, new_nid, ECS.R_CONNECTOR, anne_op_or, role1_txid);
        ldr_sys_ref_txid(ctx, (byte) 9, new_nid, role2, clause2, connector_txid);
        return new_nid;
    }

    /**
     * eg  set_param(exchange, to_vb, goods)
     */
    public Long setParamRole(DSLContext ctx, Long nid, Long role_nid, Long to_class_nid) {
        // A type-2 link, used by the action makers to give a default parameter class, e.g.
        // R_THEME_THING to ec_thing.
        return EarlyConcepts.ldr(ctx, (byte) 2, nid, role_nid, to_class_nid);
    }

    /**
     * The verb is classed under to_vb_nid and also given it as R_ACTION, with the direction as
     * R_WHERE; "ascend" is motate with dir_upward.
     */
    public long makeDirBasedVB(DSLContext ctx, String str, Long to_vb_nid, Long dir_nid) {
        Long new_nid = makeEnglishV1Wd(ctx, str, to_vb_nid);
        ldr(ctx, (byte) 9, new_nid, ECS.R_ACTION, to_vb_nid);
        ldr(ctx, (byte) 9, new_nid, ECS.R_WHERE, dir_nid);
        return new_nid;
    }

    /**
     * Same shape as makeDirBasedVB with a manner and a state in place of a direction; "accelerate"
     * is motate with ec_more as R_MANNER and ec_velocity as R_STATE.
     */
    public long makeMeasureBasedVB(DSLContext ctx, String str, Long to_vb_nid, Long degree_nid, Long measure_nid) {
        Long new_nid = makeEnglishV1Wd(ctx, str, to_vb_nid);
        ldr(ctx, (byte) 9, new_nid, ECS.R_ACTION, to_vb_nid);
        ldr(ctx, (byte) 9, new_nid, ECS.R_MANNER, degree_nid);
        ldr(ctx, (byte) 9, new_nid, ECS.R_STATE, measure_nid);
        return new_nid;
    }

    /**
     * The time, location and motion action makers share one shape: preloadKeylessNeuron under
     * ec_action with the bucket as last argument, the English tag, an ec_is link to that bucket
     * and a vb_form link to eng_vb_v1.
     */
    public long makeTimeAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                AnneConstants.NID_CLASS, this.ECS.ec_action,
                AnneConstants.NID_ANNE, this.ECS.ec_action_of_time);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_of_time);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        return new_nid;
    }

    public long makeLocationAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                AnneConstants.NID_CLASS, this.ECS.ec_action,
                AnneConstants.NID_ANNE, this.ECS.ec_action_of_location);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_of_location);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        return new_nid;
    }

    public long makeMotionAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                AnneConstants.NID_CLASS, this.ECS.ec_action,
                AnneConstants.NID_ANNE, this.ECS.ec_action_with_motion);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_with_motion);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        return new_nid;
    }

    /**
     * Unity, transfer and theme-and-affected-thing actions write identical links: the
     * affected-thing bucket and its ec_is link, the English tag, the v1 form and a type-2
     * R_THEME_THING parameter to ec_thing through setParamRole.
     */
    public long makeUnityAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                AnneConstants.NID_CLASS, this.ECS.ec_action,
                AnneConstants.NID_ANNE, this.ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        setParamRole(ctx, new_nid, ECS.R_THEME_THING, this.ECS.ec_thing);
        return new_nid;
    }

    public long makeTransferAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                AnneConstants.NID_CLASS, this.ECS.ec_action,
                AnneConstants.NID_ANNE, this.ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        setParamRole(ctx, new_nid, ECS.R_THEME_THING, this.ECS.ec_thing);
        return new_nid;
    }


    public long makeThemeAndEffectedThingAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                AnneConstants.NID_CLASS, this.ECS.ec_action,
                AnneConstants.NID_ANNE, this.ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        setParamRole(ctx, new_nid, ECS.R_THEME_THING, this.ECS.ec_thing);
        return new_nid;
    }

    /**
     * The bucket argument here is R_THEME_THING, and no ec_is link to a bucket is written.
     */
    public long makeThemeAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                AnneConstants.NID_CLASS, this.ECS.ec_action,
                AnneConstants.NID_ANNE, this.ECS.R_THEME_THING);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        setParamRole(ctx, new_nid, ECS.R_THEME_THING, this.ECS.ec_thing);
        return new_nid;
    }

    /**
     * Same as makeUnityAction without the theme parameter.
     */
    public long makeAffThingAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                AnneConstants.NID_CLASS, this.ECS.ec_action,
                AnneConstants.NID_ANNE, this.ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        return new_nid;
    }


    /**
     * sets _toJoinNid, _marriedNid and _absorbedNid
     */
    public void __makeBringingTogether(DSLContext ctx) {
        // unite is the root; join hangs under it and marry under join, each class argument being
        // the previous nid. "married" also gets a type-0 link via
        // DefaultNeuronLoad.loadDefaultRelon with ec_person and
        // ECS.txid_affected_thing_action_param.
        Long toUnite = makeUnityAction(ctx, "unite");
        _toJoinNid = makeEnglishV1Wd(ctx, "join", toUnite);
        Long toMarry = makeEnglishV1Wd(ctx, "marry", _toJoinNid);                                // marriage
        _marriedNid = makePastTense(ctx, toMarry, "married");                // marriage
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 0, this._marriedNid,
                this.ECS._default_class_nid, this.ECS.ec_person, this.ECS.txid_affected_thing_action_param);
        Long absorb = makeEnglishV1Wd(ctx, "absorb", _toJoinNid);
        _absorbedNid = makePastTense(ctx, absorb, "absorbed");                // past tense


    }


    public void __makeTakingApart(DSLContext ctx) {

        // let go is a V1 word under ec_action_to_affected_thing with a type-2 R_AFFECTED_THING
        // parameter to ec_thing.
        this._toLetGo = makeEnglishV1Wd(ctx, "let go", ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 2, _toLetGo, ECS.R_AFFECTED_THING, ECS.ec_thing);

        Long toVolunteer = makeThemeAction(ctx, "volunteer");
        // voluntarily is a V1 word under ec_manner made to be "volunteer"; resign then takes
        // volunteer as its R_MANNER.
        Long voluntarily = makeEnglishV1Wd(ctx, "voluntarily", ECS.ec_manner);
        ldr(ctx, (byte) 1, voluntarily, ECS.ec_is, toVolunteer);


        // resign is classed under _toQuitNid, which __makeTimeActions has already set.
        Long toResign = makeEnglishV1Wd(ctx, "resign", _toQuitNid);
        makePastTense(ctx, toResign, "resigned");
        setRole(ctx, toResign, ECS.R_MANNER, toVolunteer);

        makeThemeAction(ctx, "close");

        Long toAbandon = makeThemeAndEffectedThingAction(ctx, "abandon");
        makePastTense(ctx, toAbandon, "abandoned");
    }

    public void __makeLocationActions(DSLContext ctx) {

        long hq = this.makeLocationAction(ctx, "headquarter");
        makePastTense(ctx, hq, "headquartered");

    }

    public void __makeMotionActions(DSLContext ctx) {

        // "do" is a motion action given all its forms; the StateNids result supplies the nodes in
        // n1, n2 and n4 that are made to be ec_actionQ and that the negations below refer to.
        long toDo = makeMotionAction(ctx, "do");
        StateNids sixN = makeAllVbForms(ctx, toDo, "do", "did", "done", false, "does", "doing");
        Long _do = sixN.n1;
        this.makeBe(ctx, _do, this.ECS.ec_actionQ);
        ECS._makeResolvesToRole(ctx, _do, ECS.R_AUX_ACTION);

        // don't, didn't and doesn't follow one recipe: an aux word, strong negation of the node in
        // sixN.n1, made to be _not, with the spelled-out form as alias. All three negate that same
        // node.
        Long dont = makeEngExpectActionAux(ctx, "don't");
        makeStrongNegation(ctx, dont, _do);
        makeBe(ctx, dont, _not);
        this.ECS.makeAka(ctx, dont, "do not");

        Long _did = sixN.n2;
        this.makeBe(ctx, _did, this.ECS.ec_actionQ);

        Long didnt = makeEngExpectActionAux(ctx, "didn't");
        makeStrongNegation(ctx, didnt, _do);
        makeBe(ctx, didnt, _not);
        this.ECS.makeAka(ctx, didnt, "did not");

        Long _does = sixN.n4;
        this.makeBe(ctx, _does, this.ECS.ec_actionQ);

        Long doesnt = makeEngExpectActionAux(ctx, "doesn't");
        makeStrongNegation(ctx, doesnt, _do);
        makeBe(ctx, doesnt, _not);
        this.ECS.makeAka(ctx, doesnt, "does not");


        long go = makeEnglishV1Wd(ctx, "go", toDo);
        // "gone/been" is split on "/", so two v3 nodes are made, "gone" then "been", and the
        // StateNids n3 ends on "been"; the result is not kept here.
        makeAllVbForms(ctx, go, "go", "went", "gone/been", false, "goes", "going");
        this.makeStrongAssoc(ctx, go, this.ECS.ec_location);

        toVisit = makeEnglishV1Wd(ctx, "visit", go);

        toAttend = makeEnglishV1Wd(ctx, "attend", go);


        long toMotate = makeEnglishV1Wd(ctx, "motate", toDo);
        this.makeStrongAssoc(ctx, go, this.ECS.ec_location);


        toArrive = makeEnglishV1Wd(ctx, "arrive", toMotate);
        // The node is made with the string "led" but registered in makeAllVbForms as "lead"; "led"
        // is then new for v2 and found again in the list for v3, so one new node carries both
        // forms.
        long led = makeThemeAction(ctx, "led");
        makeAllVbForms(ctx, led, "lead", "led", "led", false, "leads", "leading");


        long govern = makeEnglishV1Wd(ctx, "govern", led);
        _governedNid = makePastTense(ctx, govern, "governed");


        long change = makeThemeAction(ctx, "change");

        // The phrase node is classed under change, with R_ACTION change and R_THEME_THING
        // _position.
        long tochangeposition = keylessENG(ctx, "change position", change);
        setRole(ctx, tochangeposition, ECS.R_ACTION, change);
        setRole(ctx, tochangeposition, ECS.R_THEME_THING, _position);


        long move = makeEnglishV1Wd(ctx, "move", go);


        long specific = makeEnglishWd(ctx, "sepcific", ECS.ec_state);

        // This phrase node is classed under go, with R_ACTION go, R_WHERE_POS_MOD loc_in and, a
        // few lines down, R_WHERE set to the or-clause.
        long togoinaspecificdirection = keylessENG(ctx, "go in a specific direction", go);
        setRole(ctx, togoinaspecificdirection, ECS.R_ACTION, go);
        setRole(ctx, togoinaspecificdirection, ECS.R_WHERE_POS_MOD, loc_in);


        // The direction phrase is an ec_nonliving node with the state word made above as R_STATE
        // and _direction as R_THING.
        long aspecificdirection = keylessENG(ctx, "specific direction", ECS.ec_nonliving);
        setRole(ctx, aspecificdirection, ECS.R_STATE, specific);
        setRole(ctx, aspecificdirection, ECS.R_THING, _direction);

        // Both clauses fill R_THING; the or-clause node itself is classed ec_nonliving.
        long spd_or_manner = makeOrClause(ctx, "specific direction or manner",
                aspecificdirection, ECS.R_THING, _manner,
                ECS.R_THING, ECS.ec_nonliving);

        setRole(ctx, togoinaspecificdirection, ECS.R_WHERE, spd_or_manner);

        // move gets two META_CLUMP roles, one per phrase node, each written through setRole.
        setRole(ctx, move, ECS.META_CLUMP, togoinaspecificdirection);
        setRole(ctx, move, ECS.META_CLUMP, tochangeposition);


        Long toAct = makeEnglishV1Wd(ctx, "act", toDo);
        _releasedNid = makePastTense(ctx, toAct, "acted");


        Long toPerform = makeEnglishV1Wd(ctx, "peform", toDo);
        _performedNid = makePastTense(ctx, toPerform, "performed");

        makeEnglishWd(ctx, "violent", ECS.ec_state);

        // attack takes aggressiveNid as manner, loc_against as affected-thing modifier and
        // something as affected thing, all set by earlier steps.
        long attack = makeEnglishV1Wd(ctx, "attack", toAct);

        setRole(ctx, attack, ECS.R_MANNER, aggressiveNid);
        setRole(ctx, attack, ECS.R_AFFECTED_THING_MOD, loc_against);
        setRole(ctx, attack, ECS.R_AFFECTED_THING, something);

        // defend is an affected-thing action made the opposite of attack.
        long defend = makeAffThingAction(ctx, "defend");
        ECS.makeOpposite(ctx, attack, defend);

        makePastTense(ctx, attack, "attacked");

        Long free = makeEngWd(ctx, "free", ECS.ec_state);

        Long toSet = makeEnglishV1Wd(ctx, "set", toDo);


        // release is classed under "set" and given R_ACTION set and R_STATE free.
        Long toRelease = makeEnglishV1Wd(ctx, "release", toSet);

        setRole(ctx, toRelease, ECS.R_ACTION, toSet);
        setRole(ctx, toRelease, ECS.R_STATE, free);

        // _releasedNid is assigned again here, so after this method it holds the past tense of
        // "release".
        _releasedNid = makePastTense(ctx, toRelease, "released");

        Long toAcquit = makeEnglishV1Wd(ctx, "acquit", toRelease);
        _aquittedNid = makePastTense(ctx, toAcquit, "acquitted");


        // run's past participle is "run", the present string registered first, so makeAllVbForms
        // finds the present node for v3 and gives it the v3 links instead of making a node.
        long run = makeEnglishV1Wd(ctx, "run", toMotate);
        makeAllVbForms(ctx, run, "run", "ran", "run", false, "runs", "running");
        Long another = ECS.makeResolvable(ctx, "another");

        makeEnglishWd(ctx, "temporary", ECS.ec_state);
        // migrate takes "another" as R_WHERE_POS_MOD and AnneConstants.NID_LOCATION as R_WHERE.
        Long migrate = makeEnglishV1Wd(ctx, "migrate", toMotate);

        setRole(ctx, migrate, ECS.R_WHERE_POS_MOD, another);


        setRole(ctx, migrate, ECS.R_WHERE, AnneConstants.NID_LOCATION);

        // immigrate narrows migrate: NID_COUNTRY as R_WHERE, "another" as position modifier and
        // "permanent" as manner.
        _immigrateNid = makeEnglishV1Wd(ctx, "immigrate", migrate);
        _immigratedNid = makePastTense(ctx, _immigrateNid, "immigrated");

        setRole(ctx, _immigrateNid, ECS.R_WHERE, AnneConstants.NID_COUNTRY);
        setRole(ctx, _immigrateNid, ECS.R_WHERE_POS_MOD, another);

        Long permanent = makeEnglishWd(ctx, "permanent", ECS.ec_state);
        setRole(ctx, _immigrateNid, ECS.R_MANNER, permanent);


        toLaunchNid = makeEnglishV1Wd(ctx, "launch", toMotate);

        // ascend and elevate share motate and dir_upward; only elevate is kept, as the class of
        // "jump".
        makeDirBasedVB(ctx, "ascend", toMotate, dir_upward);
        long toElevate = makeDirBasedVB(ctx, "elevate", toMotate, dir_upward);
        toFly = makeEnglishV1Wd(ctx, "fly", toMotate);
        makeAllVbForms(ctx, toFly, "fly", "flew", "flown", false, "flies", "flying");
        // jump hangs under elevate and takes quick, set in genEngFromECs, as its manner.
        long jump = makeEnglishV1Wd(ctx, "jump", toElevate);
        setRole(ctx, jump, ECS.R_MANNER, quick);
        makeDirBasedVB(ctx, "cross", toMotate, dir_across);
        makeDirBasedVB(ctx, "reverse", toMotate, dir_backward);


        // accelerate is the one measure-based verb made here.
        makeMeasureBasedVB(ctx, "accelerate", toMotate, ECS.ec_more, ECS.ec_velocity);

    }

    public void __makeTimeActions(DSLContext ctx) {
        // stop is a time action; cease hangs under it and quit under cease, and stop is strongly
        // associated with loc_endpt and time_end from the constructor.
        Long stop = makeTimeAction(ctx, "stop");
        _toCeaseNid = makeEnglishV1Wd(ctx, "cease", stop);
        _toQuitNid = makeEnglishV1Wd(ctx, "quit", _toCeaseNid);
        makeStrongAssoc(ctx, stop,loc_endpt);
        makeStrongAssoc(ctx, stop, time_end);

        Long effort_thing = makeEnglishWd(ctx, "effort", ECS.ec_thing);
        // This "abandon" is under _toCeaseNid with "effort" as theme, and _abandonedNid takes its
        // past tense; __makeTakingApart, which runs later, makes another "abandon" in a local.
        Long abandon = makeEnglishWd(ctx, "abandon", _toCeaseNid);
        _abandonedNid = makePastTense(ctx, abandon, "abandoned");
        setRole(ctx, abandon, ECS.R_THEME_THING, effort_thing);

        // begin is a theme action; start hangs under it with something as R_START and strong
        // associations to time_start and loc_startpt.
        Long toBegin = makeThemeAction(ctx, "begin");
        _toStartNid = makeEnglishV1Wd(ctx, "start", toBegin);
        setRole(ctx, _toStartNid, ECS.R_START, something);
        makeStrongAssoc(ctx, _toStartNid, time_start);
        makeStrongAssoc(ctx, _toStartNid, loc_startpt);


        // end is made with pln and a fixed nid, then given a type-8 strong link to
        // ECS.gregorian_date, a type-0 role_mapper_tense link to tense_past, the v1 form, a theme
        // parameter and a strong association with time_end.
        Long toEnd = EarlyConcepts.pln(ctx, "end", NidUtils.getSignedLong("7777118741980955016"), AnneConstants.NID_CLASS, ECS.ec_action,"cbf2c4c665e154636cfbead3a90d26670ddcc73cfe8061e3842d046daa7d7c75");
        ldr(ctx, (byte)8, toEnd, ECS.brain_assoc_strong, ECS.gregorian_date);
        ldr(ctx, (byte)0, toEnd,ECS.role_mapper_tense, ECS.tense_past);
        ldr(ctx, (byte)1, toEnd,LC.vb_form, eng_vb_v1);
        setParamRole(ctx, toEnd, ECS.R_THEME_THING, ECS.ec_thing);
        makeStrongAssoc(ctx, toEnd, time_end);

        // create is made under begin and kept in _toCreateNid; start then also gets META_CAUSE
        // something.
        _toCreateNid = makeEnglishV1Wd(ctx, "create", toBegin);
        makeStrongAssoc(ctx, _toCreateNid, time_start);
        setRole(ctx, _toStartNid, ECS.META_CAUSE, something);

        makeEnglishV1Wd(ctx, "conclude", toEnd);

        // live is a plain action given its forms; liveForms.n5 is the "living" node, used below as
        // the R_STATE of "die".
        Long live = makeJustAction(ctx, "live");
        StateNids liveForms = makeAllVbForms(ctx,live,"live", "lived", "lived", false, "lives", "living");

        // die is made with pln under _toCeaseNid, with R_ACTION stop and R_STATE living, its
        // forms, a type-0 role_mapper_actor link to ECS.__relon_from and a strong association with
        // ec_person.
        Long die = EarlyConcepts.pln(ctx, "die", NidUtils.getSignedLong("7772869077031626256"), AnneConstants.NID_CLASS,_toCeaseNid,"e6e757049d4fa61ee3342721b4f6f095858f58ad2323590b03fae59276139278");
        setRole(ctx, die, ECS.R_ACTION, stop);
        setRole(ctx, die, ECS.R_STATE, liveForms.n5);
        ldr(ctx, (byte)1, die, LC.vb_form, eng_vb_v1);
        makeAllVbForms(ctx, die,"die", "died", "died", false, "dies", "dying");
        ldr(ctx, (byte)0, die, ECS.role_mapper_actor, ECS.__relon_from);
        ldr(ctx, (byte)8, die, ECS.brain_assoc_strong, ECS.ec_person);

        // dissolve is made with pln under the end action and given the v1 form.
        Long dizz = EarlyConcepts.pln(ctx, "dissolve", NidUtils.getSignedLong("7776397544970404311"), AnneConstants.NID_CLASS,toEnd,"48296268b423d2cac15574a9b4307b9429a15b8ca2ca1b7e13189ec9bbec5410");
        ldr(ctx, (byte)1, dizz, LC.vb_form, eng_vb_v1);

        // divorce hangs under end with a type-2 R_AFFECTED_THING parameter to ec_person.
        Long divorce = makeEnglishV1Wd(ctx, "divorce",toEnd);
        ldr(ctx, (byte)2, divorce, ECS.R_AFFECTED_THING, ECS.ec_person);
        _divorcedNid = makePastTense(ctx, divorce, "divorced");
        
    }

    public void __makeCreatingActions(DSLContext ctx) {
        // cause is the root here; this method's "create" is classed under it with R_ACTION cause,
        // something as theme and beingV5, from _mapBeKluge, as R_STATE.
        Long toCause = makeEnglishV1Wd(ctx, "cause",ECS.ec_action_creating_things);

        Long toCreate = makeEnglishV1Wd(ctx, "create", toCause);
        setRole(ctx, toCreate, ECS.R_ACTION, toCause);
        setRole(ctx, toCreate, ECS.R_THEME_THING, something);
        setRole(ctx, toCreate, ECS.R_STATE, beingV5);

        Long toMake = makeEnglishV1Wd(ctx, "make", toCreate);
        Long toProduce = makeEnglishV1Wd(ctx, "produce", toCreate);
        // make and produce both hang under this create and are linked as similar.
        makeSimilar(ctx, toMake, toProduce);

        Long toCompose = makeEnglishV1Wd(ctx, "compose", toCreate);

        // art, music and poetry are nonliving things, art strongly associated with the other two
        // and used as the theme of compose.
        long art = makeEngWd(ctx, "art", ECS.ec_nonliving);
        long music = makeEngWd(ctx, "music", ECS.ec_nonliving);
        long poetry = makeEngWd(ctx, "poetry", ECS.ec_nonliving);
        makeStrongAssoc(ctx, art, music);
        makeStrongAssoc(ctx, art, poetry);
        setRole(ctx, toCompose, ECS.R_THEME_THING, art);

    }

    public void __makeTransferActions(DSLContext ctx) {
        // transfer is the root of this method; buy, sell, take, give, receive, borrow, loan and
        // trade hang under it.
        Long toTransfer = makeTransferAction(ctx, "transfer");
        ldr(ctx, (byte)2, toTransfer, ECS.R_AFFECTED_THING, ECS.ec_thing);
        long buy = makeEnglishV1Wd(ctx, "buy",toTransfer);
        // buy and sell form a pair: buy is ec_anvert_yin, sell ec_anvert_yang, and type-3 links
        // point from each to the other through the opposite marker. give and receive, and loan and
        // borrow, use the same scheme.
        ldr(ctx, (byte)1, buy, ECS.ec_is, ECS.ec_anvert_yin);
        // FROM_src_of_transfer is the relation here: a type-8 link from buy to R_ACTOR, repeated
        // for receive and borrow.
        ldr(ctx, (byte)8, buy, FROM_src_of_transfer, ECS.R_ACTOR);
        makeAllVbForms(ctx,buy,"buy","bought","bought",false,"buys","buying");
        long sell = makeEnglishV1Wd(ctx, "sell",toTransfer);
        makeAllVbForms(ctx,sell,"sell","sold","sold",false,"sells","selling");
        ldr(ctx, (byte)1, sell, ECS.ec_is, ECS.ec_anvert_yang);
        ldr(ctx, (byte)3, sell, ECS.ec_anvert_yin, buy);
        ldr(ctx, (byte)3, buy, ECS.ec_anvert_yang, sell);
        
        // force is a theme action with R_THEME_THING ec_thing and a strong association with
        // ec_force; bite, take and seize use it as manner.
        long force = makeThemeAndEffectedThingAction(ctx, "force"); 
        setRole(ctx, force, ECS.R_THEME_THING, ECS.ec_thing);
        makeStrongAssoc(ctx, force, ECS.ec_force);

        // bite is kept in bite_nid and given bit, bitten, bites and biting, with teeth as
        // instrument and force as manner.
        bite_nid = makeAffThingAction(ctx, "bite");
        makeAllVbForms(ctx,bite_nid,"bite","bit","bitten",false,"bites","biting");

        Long teeth_nid = makeEngThing(ctx,"teeth");
        setRole(ctx, bite_nid, ECS.R_INSTRUMENT, teeth_nid);
        setRole(ctx, bite_nid, ECS.R_MANNER, force);


        // annex is made the same as AnneConstants.NID_ANNEX.
        long annex = makeAffThingAction(ctx, "annex"); 
        makePastTense(ctx, annex, "annexed"); 
        ECS.makeSame(ctx, annex, AnneConstants.NID_ANNEX);

        long appoint = makeAffThingAction(ctx, "appoint"); 
        makePastTense(ctx, appoint, "appointed"); 

        // hit has identical present, past and participle strings, so the present node is reused
        // for v2 and v3 and only "hits" and "hitting" are new nodes.
        long hit = makeAffThingAction(ctx, "hit"); 
        makeAllVbForms(ctx,hit,"hit","hit","hit",false,"hits","hitting");
        setRole(ctx, bite_nid, ECS.R_MANNER, force);

        // _shotNid is the StateNids n2 node; since "shot" is also the participle, the same node
        // carries v3.
        Long toShoot = makeAffThingAction(ctx, "shoot"); 
        StateNids snshoot = makeAllVbForms(ctx,toShoot,"shoot","shot","shot",false,"shoots","shooting");
         _shotNid = snshoot.n2;
        
        // take is classed under transfer with R_ACTION transfer and R_MANNER force.
        Long toTake = makeEnglishV1Wd(ctx, "take", toTransfer);
        setRole(ctx, toTake, ECS.R_ACTION, toTransfer);
        setRole(ctx, toTake, ECS.R_MANNER, force);

        // seize narrows take the same way and is strongly associated with
        // AnneConstants.NID_POLITY.
        Long toSeize = makeEnglishV1Wd(ctx, "seize", toTake);
        setRole(ctx, toSeize, ECS.R_ACTION, toTake);
        setRole(ctx, toSeize, ECS.R_MANNER, force);
        makeStrongAssoc(ctx, toSeize, AnneConstants.NID_POLITY);

        Long toHold = makeThemeAndEffectedThingAction(ctx, "hold");
        makeAllVbForms(ctx,toHold,"hold","held","held",false,"holds","holding");

        // arrest hangs under seize but gets R_ACTION take and hold, loc_into as theme modifier and
        // "custody" as theme.
        Long toArrest = makeEnglishV1Wd(ctx, "arrest",toSeize);
        long custody = makeEnglishV1Wd(ctx, "custody", ECS.ec_nonliving);
        setRole(ctx, toArrest, ECS.R_ACTION, toTake);
        setRole(ctx, toArrest, ECS.R_ACTION, toHold);
        setRole(ctx, toArrest, ECS.R_THEME_THING_MOD, loc_into);
        setRole(ctx, toArrest, ECS.R_THEME_THING, custody);
        _arrestedNid = makePastTense(ctx, toArrest, "arrested");

        // give is made with pln and a fixed nid under transfer, with R_ACTION transfer and
        // "possess" as theme, then its forms and the ec_anvert_yang mark.
        Long toGive = EarlyConcepts.pln(ctx, "give", NidUtils.getSignedLong("77705947298070034"), AnneConstants.NID_CLASS,toTransfer,"cee63e91aed6f51e13cd407297b81d2b4c0dda9353e67f924da950787efb8266");
        setRole(ctx,toGive,ECS.R_ACTION,  toTransfer);
        long possess = makeEnglishV1Wd(ctx, "possess", ECS.ec_action);
        makeStrongAssoc(ctx, possess, ECS.ec_posn);
        setRole(ctx,toGive,ECS.R_THEME_THING, possess);
        ldr(ctx, (byte)1, toGive, LC.vb_form, eng_vb_v1);
        makeAllVbForms(ctx,toGive,"give","gave","given",false,"gives","giving");
        ldr(ctx, (byte)1, toGive, ECS.ec_is, ECS.ec_anvert_yang);

        // delegate is made with pln directly under give, with no other links.
        EarlyConcepts.pln(ctx, "delegate", NidUtils.getSignedLong("7773093116715894615"), AnneConstants.NID_CLASS,toGive,"d6cc7e2ff62cd79ab7d0acc72157cb4ac23900d45213d9329e66f0b4db43c807");

        // approve and reject are opposite actions under ec_action_assigning_theme; grant hangs
        // under approve.
        Long toApprove = makeEnglishV1Wd(ctx, "approve",ECS.ec_action_assigning_theme);
        makeEnglishV1Wd(ctx, "grant",toApprove);
        Long toReject = makeEnglishV1Wd(ctx, "reject",ECS.ec_action_assigning_theme);
        makeOpposite(ctx,toApprove,toReject);

        // advise hangs under give, with R_ACTION give, approve as theme and ec_thing as theme
        // modifier.
        Long advise = makeEnglishV1Wd(ctx, "advise",toGive);
        setRole(ctx,advise,ECS.R_ACTION,  toGive);
        setRole(ctx,advise,ECS.R_THEME_THING, toApprove);
        setRole(ctx, advise, ECS.R_THEME_THING_MOD, ECS.ec_thing);

        // Transfer information
        Long toCommunicate = EarlyConcepts.pkn(ctx,"communicate",AnneConstants.NID_CLASS,toTransfer,AnneConstants.NID_ANNE);
        setRole(ctx,toCommunicate,ECS.R_ACTION,  toTransfer);
        setRole(ctx,toCommunicate,ECS.R_THEME_THING,  ECS.ec_information);
        // public and private are ec_thing words made opposite; announce uses public as R_WHERE.
        Long thePublic = makeEngWd(ctx,"public",ECS.ec_thing);
        _thePrivate = makeEngWd(ctx,"private",ECS.ec_thing);
        ECS.makeOpposite(ctx, thePublic, _thePrivate);
        // announce takes something as theme and public as place, and _announcedNid holds its past
        // tense.
        Long announce = makeEnglishV1Wd(ctx, "announce",toCommunicate);
        setRole(ctx, announce,ECS.R_ACTION,  toCommunicate);
        setRole(ctx, announce,ECS.R_THEME_THING,  something);
        setRole(ctx, announce, ECS.R_WHERE, thePublic);
        _announcedNid = makePastTense(ctx, announce, "announced");

        // accept is a theme action; acknowledge hangs under it with accept as R_ACTION and "truth"
        // as theme.
        Long accept_nid = makeThemeAction(ctx, "accept");
        
        long truth = makeEnglishV1Wd(ctx, "truth", ECS.ec_truth);
        long toAcknowledge = makeEnglishV1Wd(ctx, "acknowledge", accept_nid);
        setRole(ctx,toAcknowledge, ECS.R_ACTION, accept_nid);
        setRole(ctx,toAcknowledge, ECS.R_THEME_THING, truth);

        // admit hangs under acknowledge and takes a "reluctant" feelz state, made here through
        // feelzState, as manner; the first "confess" hangs under admit.
        long admit_fess = makeEnglishV1Wd(ctx, "admit",toAcknowledge);
        long reluctant = feelzState(ctx, "reluctant",ECS._n1, ECS.ec_CAUTION, ECS.ec_polarity_neu);
        setRole(ctx, admit_fess, ECS.R_MANNER, reluctant);
        makeEnglishV1Wd(ctx, "confess",admit_fess);
        // congratulate hangs under give, with ec_polarity_pos as theme modifier and ec_feeling as
        // theme.
        long congratulate = makeEnglishV1Wd(ctx, "congratulate",toGive);
        setRole(ctx,congratulate, ECS.R_ACTION, toGive);
        setRole(ctx,congratulate, ECS.R_THEME_THING_MOD, ECS.ec_polarity_pos);
        setRole(ctx,congratulate, ECS.R_THEME_THING, ECS.ec_feeling);

        // receive is made with pln under transfer, with accept as R_ACTION and give as theme,
        // paired with give through the yin and yang links.
        Long receive_nid = EarlyConcepts.pln(ctx, "receive", NidUtils.getSignedLong("7773006403613657951"), AnneConstants.NID_CLASS,toTransfer,"5823f5026c7a362453046211811645811467ec47caa3e3073996ff7a2e2cca58");
        setRole(ctx,receive_nid,ECS.R_ACTION, accept_nid);
        setRole(ctx,receive_nid,ECS.R_THEME_THING, toGive);
        ldr(ctx, (byte)1, receive_nid, ECS.ec_is, ECS.ec_anvert_yin);
        ldr(ctx, (byte)3, toGive, ECS.ec_anvert_yin, receive_nid);
        ldr(ctx, (byte)3, receive_nid, ECS.ec_anvert_yang, toGive);
        ldr(ctx, (byte)8, receive_nid, FROM_src_of_transfer, ECS.R_ACTOR);

        // borrow and loan are the third yin and yang pair under transfer.
        long borrow = makeEnglishV1Wd(ctx, "borrow",toTransfer);
        ldr(ctx, (byte)1, borrow, ECS.ec_is, ECS.ec_anvert_yin);
        ldr(ctx, (byte)8, borrow, FROM_src_of_transfer, ECS.R_ACTOR);
        long loan = makeEnglishV1Wd(ctx, "loan",toTransfer);
        ldr(ctx, (byte)1, loan, ECS.ec_is, ECS.ec_anvert_yang);
        ldr(ctx, (byte)3, loan, ECS.ec_anvert_yin, borrow);
        ldr(ctx, (byte)3, borrow, ECS.ec_anvert_yang, loan);
        makeEnglishV1Wd(ctx, "trade",toTransfer);

        // declare takes ec_emphasis as manner; a second "confess" is made under declare with faith
        // as theme and ec_posn as theme modifier.
        long toDeclare = makeEnglishV1Wd(ctx, "declare",toCommunicate);
        setRole(ctx, toDeclare, ECS.R_MANNER, ECS.ec_emphasis);
        long confessDeclare = makeEnglishV1Wd(ctx, "confess",toDeclare);
        long faith = makeEnglishV1Wd(ctx, "faith", ECS.ec_belief);
        setRole(ctx,confessDeclare, ECS.R_THEME_THING, faith);
        setRole(ctx,confessDeclare, ECS.R_THEME_THING_MOD, ECS.ec_posn);

        // communication is a nonliving word with a type-9 R_ACTION link to communicate; the media
        // words below are classed under it.
        long communication = makeEngWd(ctx,"communication",ECS.ec_nonliving);
        ldr(ctx, (byte)9, communication, ECS.R_ACTION, toCommunicate); 
        
        makeEngWd(ctx,"movie",communication);
        EarlyConcepts.pln(ctx, "movie", NidUtils.getSignedLong("7771769778243524971"), AnneConstants.NID_CLASS,communication,"587c9605bed2c65d51ef000564f50b0df4e05bed51372629c63162b44c746a2f");
        makeEngWd(ctx,"tv",communication);
        makeEngWd(ctx,"video",communication);
        makeEngWd(ctx,"radio",communication);
        makeEngWd(ctx,"internet",communication);

        // write and send are made with pkn, given their forms and a type-2 theme parameter, and
        // both associated with letter.
        Long letter = makeEngNonLivingThing(ctx,"letter");
        Long write = EarlyConcepts.pkn(ctx, "write", AnneConstants.NID_CLASS,toCommunicate,AnneConstants.NID_ANNE);
        makeAllVbForms(ctx,write,"write","wrote","written",false,"writes","writing");
        ldr(ctx, (byte)2, write, ECS.R_THEME_THING, ECS.ec_thing);

        ECS.makeAssoc(ctx,letter,write);
        Long send = EarlyConcepts.pkn(ctx, "send", AnneConstants.NID_CLASS,toTransfer,AnneConstants.NID_ANNE);
        makeAllVbForms(ctx,send,"send","sent","sent",false,"sends","sending");
        ldr(ctx, (byte)2, send, ECS.R_THEME_THING, ECS.ec_thing);
        ECS.makeAssoc(ctx,letter,send);
        // writing a letter comes before sending it
        ECS.makeTimeFlow(ctx,write,send,null);

        makeEnglishV1Wd(ctx,"converse",toCommunicate);

    }

    /**
     * Makes a plain action in a given bucket: preloadKeylessNeuron under ec_action with the
     * bucket, the English tag, ec_is to the bucket and the v1 form.
     */
    public long makeActionWithECBucket(DSLContext ctx, String str, Long ec_bucket) {
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,str,AnneConstants.NID_CLASS,Long.valueOf(ECS.ec_action),AnneConstants.NID_ANNE,ec_bucket);
        ldr(ctx,(byte)1,newNid,ECS.ec_language,LC.ENGLISH_LANG);
        ldr(ctx,(byte)1,newNid,ECS.ec_is,ec_bucket);
        ldr(ctx, (byte)1, newNid,LC.vb_form, eng_vb_v1);
        return newNid;
    }

    /**
     * Like makeActionWithECBucket without a bucket argument or ec_is link; "live" comes through
     * here.
     */
    public long makeJustAction(DSLContext ctx, String str) {
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,str,AnneConstants.NID_CLASS,Long.valueOf(ECS.ec_action),AnneConstants.NID_ANNE);
        ldr(ctx,(byte)1,newNid,ECS.ec_language,LC.ENGLISH_LANG);
        ldr(ctx, (byte)1, newNid,LC.vb_form, eng_vb_v1);
        return newNid;
    }

    public void __makeSensoryAndInternal(DSLContext ctx) {
        // vocalize is the class of the speech and sound words below, from "yell" to "sing".
        long toVocalize = makeActionWithECBucket(ctx, "vocalize", ECS.ec_action_sound);

        // touch gets a type-2 R_AFFECTED_THING parameter and a strong association with
        // ec_sense_touch.
        long toTouch = makeActionWithECBucket(ctx, "touch", ECS.ec_action_touch);
        ldr(ctx, (byte)2, toTouch, ECS.R_AFFECTED_THING, ECS.ec_thing);
        makeStrongAssoc(ctx,toTouch,ECS.ec_sense_touch);

        // think is the root of cogitate, ponder and recognize, and recognize of discern.
        long toThink = makeActionWithECBucket(ctx, "think", ECS.ec_action_thought);

        makeEnglishV1Wd(ctx, "cogitate", toThink);
        makeEnglishV1Wd(ctx, "ponder", toThink);

        long toRecognize = makeEnglishV1Wd(ctx, "recognize", toThink);
        makeEnglishV1Wd(ctx, "discern", toRecognize);

        // sound is strongly associated with ec_sense_hear, as hear is below.
        long sound = makeActionWithECBucket(ctx, "sound", ECS.ec_action_sound);
        makeStrongAssoc(ctx,sound,ECS.ec_sense_hear);
        long yell = makeEnglishV1Wd(ctx, "yell", toVocalize);
        long shout = makeEnglishV1Wd(ctx, "shout", toVocalize);
        ECS.makeSimilar(ctx, yell, shout);

        makeEnglishV1Wd(ctx, "talk", toVocalize);
        makeEnglishV1Wd(ctx, "whistle", toVocalize);
        makeEnglishV1Wd(ctx, "whisper", toVocalize);
        makeEnglishV1Wd(ctx, "scream", toVocalize);
        makeEnglishV1Wd(ctx, "cheer", toVocalize);
        // say is kept in _say_nid; say, tell and sing get their irregular forms.
        _say_nid = makeEnglishV1Wd(ctx, "say", toVocalize);
        makeAllVbForms(ctx,_say_nid,"say","said","said",false,"says","saying");
        long tell = makeEnglishV1Wd(ctx, "tell",toVocalize);

        makeAllVbForms(ctx,tell,"tell","told","told",false,"tells","telling");
        long sing = makeEnglishV1Wd(ctx, "sing",toVocalize);
        makeAllVbForms(ctx,sing,"sing","sang","sung",false,"sings","singing");


        long hear = makeActionWithECBucket(ctx, "hear", ECS.ec_action_hear);
        makeAllVbForms(ctx,hear,"hear","heard","heard",false,"hears","hearing");
        makeStrongAssoc(ctx,hear,ECS.ec_sense_hear);

        // feel, eat and the five need words are bucketed actions with no further links; drink is a
        // V1 word with the eat-drink bucket as class.
        makeActionWithECBucket(ctx, "feel", ECS.ec_action_feeling);

        makeActionWithECBucket(ctx, "eat", ECS.ec_action_eatdrink);

        makeEnglishV1Wd(ctx, "drink", ECS.ec_action_eatdrink);

        makeActionWithECBucket(ctx, "need", ECS.ec_action_need);
        makeActionWithECBucket(ctx, "want", ECS.ec_action_need);
        makeActionWithECBucket(ctx, "request", ECS.ec_action_need);
        makeActionWithECBucket(ctx, "demand", ECS.ec_action_need);
        makeActionWithECBucket(ctx, "require", ECS.ec_action_need);


    }

    /**
     * Maps a state to a certain action / vb. The state gets two role values,
     * is mapped to the vb, and is defined as a state.
     *
     * @param vb the action the state maps to
     * @param born the state being mapped
     * @param m1 role of first reference we're aligning
     * @param m1val value of first reference
     * @param m2 second reference, such as GPA
     * @param m2val value that goes with the second reference above.
     */
    public static void stateMapper(DSLContext ctx, EarlyConcepts ECS,
            Long vb, Long born, Long m1, Long m1val, Long m2, Long m2val) {
        // Writes five type-0 links: the two role mappings and the NID_ROLE_MAPPER_ACTION and
        // NID_DEFINEDBY links from the state, then a NID_DEFINES link from vb back to it. ECS is
        // read only for R_STATE.
        ldr(ctx, (byte) 0, born, m1, m1val);
        ldr(ctx, (byte) 0, born, m2, m2val);
        ldr(ctx, (byte) 0, born, AnneConstants.NID_ROLE_MAPPER_ACTION, vb);
        ldr(ctx, (byte) 0, born, AnneConstants.NID_DEFINEDBY, ECS.R_STATE);
        ldr(ctx, (byte) 0, vb, AnneConstants.NID_DEFINES, born);
    }

    /**
     * Associate two roles with one action, mapping the relation to the vb
     * and defining it by the given concept.
     * @param vb action or vb being defined
     * @param reln_to_map the relation being mapped to vb
     * @param definedby what reln_to_map is defined by
     * @param m1 First role mapper key
     * @param m1val Value that m1 maps to
     * @param m2 second role mapper key
     * @param m2val Value that m2 maps to.
     */
    public static void actionStateMapper(DSLContext ctx, Long vb,
                                         Long reln_to_map,
                                         Long definedby, Long m1, Long m1val,
                                         Long m2, Long m2val) {
        // Same five links as stateMapper, with the defining concept passed in instead of R_STATE.
        ldr(ctx, (byte) 0, reln_to_map, m1, m1val);
        ldr(ctx, (byte) 0, reln_to_map, m2, m2val);
        ldr(ctx, (byte) 0, reln_to_map, AnneConstants.NID_ROLE_MAPPER_ACTION, vb);
        ldr(ctx, (byte) 0, reln_to_map, AnneConstants.NID_DEFINEDBY, definedby);
        ldr(ctx, (byte) 0, vb, AnneConstants.NID_DEFINES, reln_to_map);
    }

    /**
     * make alternate vb forms work. Each form is linked to the present tense
     * form and back, so it can be seen they are the same verb just different
     * forms. A form may hold up to 3 alternatives separated by "/".
     * @param presentNid Nid of present tense version.
     * @param presentStr word for present tense form
     * @param pastTense word for simple past tense which is v2
     * @param pastParticiple word for the past participle, v3
     * @param bPOSN whether to set ec_expect_posn to R_POSN_THING.
     * @param v4Form word(s) for the v4 form
     * @param v5Form word(s) for the v5 form
     * @return the StateNids pointing to each word's nid.
     */
    private StateNids makeAllVbForms(DSLContext ctx, Long presentNid,
                                       String presentStr,
                                       String pastTense,
                                       String pastParticiple,
                                       Boolean bPOSN,
                                       String v4Form,
                                       String v5Form) {
        // Marks the present node as v1, registers its string in dones, then runs one loop per form
        // group, v2, v3, v4, v5, making or reusing a node for each piece and linking it both ways
        // to the present node. The StateNids returned holds the last node of each group.
        ldr(ctx, (byte) 1, presentNid, LC.vb_form, eng_vb_v1);
        StateNids sn = new StateNids(presentNid);


        // split with limit 3 yields at most three pieces, the third keeping any further "/"; e.g.
        // "gone/been" gives "gone" and "been". pastTense is split without a null check, so a null
        // pastTense throws NullPointerException.
        String[] arrOfPastTenseStrs = pastTense.split("/", 3);
        // Holds each string already given a nid in this call, so a string repeated across groups,
        // like "had" for v2 and v3, reuses one node.
        ArrayList<StringNidPair> dones = new ArrayList<>();
        // Register the present form so an identical form reuses its nid.
        StringNidPair.makeStringNidPair(presentStr, presentNid, dones);

        if (arrOfPastTenseStrs.length > 0) {
            for (int a = 0 ; a < arrOfPastTenseStrs.length ; a++) {
                Long pastNid = StringNidPair.getNid(arrOfPastTenseStrs[a], dones);
                // A string not yet seen gets a new node made with pkn under presentNid and is
                // registered; one already seen reuses its node. Either way it becomes sn.n2, so n2
                // ends on the last piece.
                if (pastNid == null) {
                    //Atom doesnt exist, so must be class nature
                    pastNid = EarlyConcepts.pkn(ctx, arrOfPastTenseStrs[a], AnneConstants.NID_CLASS,
                            presentNid, AnneConstants.NID_ANNE);
                    sn.n2 = pastNid;
                    StringNidPair.makeStringNidPair(arrOfPastTenseStrs[a], pastNid, dones);
                } else {
                    // it already exists for an earlier form.
                    sn.n2 = pastNid;
                }
                // Four links per past piece: past --eng_vb_v1--> present, vb_form eng_vb_v2,
                // present --eng_vb_v2--> past, and a past R_TENSE role.
                ldr(ctx, (byte) 3, pastNid, eng_vb_v1, presentNid);
                ldr(ctx, (byte) 1, pastNid, LC.vb_form, eng_vb_v2);
                ldr(ctx, (byte) 3, presentNid, eng_vb_v2, pastNid);
                ldr(ctx, (byte) 9,pastNid, ECS.R_TENSE, ECS.tense_past);
                if (bPOSN)
                    ldr(ctx, (byte) 8, presentNid, ECS.ec_expect_posn, ECS.R_POSN_THING);
            }
        }
        // A null participle skips v3 entirely, leaving sn.n3 as the StateNids constructor set it.
        if (pastParticiple != null) {
            String[] arrOfPPStr = pastParticiple.split("/", 3);
            if (arrOfPPStr.length > 0) {
                for (int v3 = 0 ; v3 < arrOfPPStr.length ; v3++) {
                    Long pastPNid = StringNidPair.getNid(arrOfPPStr[v3], dones);
                    if (pastPNid == null) {
                        // Atom doesnt exist, so must be class nature
                        pastPNid = EarlyConcepts.pkn(ctx, arrOfPPStr[v3], AnneConstants.NID_CLASS,
                                presentNid, AnneConstants.NID_ANNE);
                        sn.n3 = pastPNid;
                        StringNidPair.makeStringNidPair(arrOfPPStr[v3], pastPNid, dones);
                    } else {
                        sn.n3 = pastPNid;
                    }
                    ldr(ctx, (byte) 3, pastPNid, eng_vb_v1, presentNid);
                    // The v3 links follow the v2 pattern with eng_vb_v3, and with bPOSN the
                    // participle itself gets the ec_expect_posn link.
                    ldr(ctx, (byte) 1, pastPNid, LC.vb_form, eng_vb_v3);
                    ldr(ctx, (byte) 9,pastPNid, ECS.R_TENSE, ECS.tense_past);
                    ldr(ctx, (byte) 3, presentNid, eng_vb_v3, pastPNid);
                    if (bPOSN)
                        ldr(ctx, (byte) 8, pastPNid, ECS.ec_expect_posn, ECS.R_POSN_THING);
                }
            }
        }
        // The v4 group repeats the same make-or-reuse step and two-way links with eng_vb_v4.
        if (v4Form != null) {
            String[] arrOfv4 = v4Form.split("/", 3);
            if (arrOfv4.length > 0) {
                for (int v4 = 0 ; v4 < arrOfv4.length ; v4++) {
                    Long v4nid = StringNidPair.getNid(arrOfv4[v4], dones);
                    if (v4nid == null) {
                        // Atom doesnt exist, so must be class nature
                        v4nid = EarlyConcepts.pkn(ctx, arrOfv4[v4], AnneConstants.NID_CLASS,
                                presentNid, AnneConstants.NID_ANNE);
                        sn.n4 = v4nid;
                        StringNidPair.makeStringNidPair(arrOfv4[v4], v4nid, dones);
                    } else {
                        sn.n4 = v4nid;
                    }
                    ldr(ctx, (byte) 3, v4nid, eng_vb_v1, presentNid);
                    ldr(ctx, (byte) 1, v4nid, LC.vb_form, eng_vb_v4);
                    ldr(ctx, (byte) 9,v4nid, ECS.R_TENSE, ECS.tense_past);
                    ldr(ctx, (byte) 3, presentNid, eng_vb_v4, v4nid);
                    if (bPOSN)
                        ldr(ctx, (byte) 8, v4nid, ECS.ec_expect_posn, ECS.R_POSN_THING);
                }
            }
        }
        // The v5 group writes no R_TENSE role, unlike the v2 and v3 groups.
        if (v5Form != null) {
            String[] arrOfv5 = v5Form.split("/", 3);
            if (arrOfv5.length > 0) {
                for (int v5 = 0 ; v5 < arrOfv5.length ; v5++) {
                    Long v5nid = StringNidPair.getNid(arrOfv5[v5], dones);
                    if (v5nid == null) {
                        // Atom doesnt exist, so must be class nature
                        v5nid = EarlyConcepts.pkn(ctx, arrOfv5[v5], AnneConstants.NID_CLASS,
                                presentNid, AnneConstants.NID_ANNE);
                        sn.n5 = v5nid;
                        StringNidPair.makeStringNidPair(arrOfv5[v5], v5nid, dones);
                    } else {
                        sn.n5 = v5nid;
                    }
                    ldr(ctx, (byte) 3, v5nid, eng_vb_v1, presentNid);
                    ldr(ctx, (byte) 1, v5nid, LC.vb_form, eng_vb_v5);
                    ldr(ctx, (byte) 3, presentNid, eng_vb_v5, v5nid);
                    if (bPOSN)
                        ldr(ctx, (byte) 8, v5nid, ECS.ec_expect_posn, ECS.R_POSN_THING);
                }
            }
        }
        return sn;
    }

    /**
     * Loads a default relon; nothing is written when an id is null or zero.
     */
    public static Long ldr(DSLContext ctx, byte type, Long from, Long reln, Long to_a) {
        // The single entry for links in this class; both the static mappers and the instance
        // methods call it, and it hands every argument to EarlyConcepts.ldr unchanged.
        return EarlyConcepts.ldr(ctx, type, from, reln, to_a);
    }

    /**
     * Passes sys_ref_txid through to DefaultNeuronLoad.loadDefaultRelon; makeOrClause uses it to
     * chain each new link to the previous one's returned value.
     */
    public long ldr_sys_ref_txid(DSLContext ctx, byte type, Long from, Long reln, Long to_a, Long sys_ref_txid) {
        return DefaultNeuronLoad.loadDefaultRelon(ctx, type, from, reln, to_a, sys_ref_txid);
    }

    /**
     * Writes nid --ec_is--> be; addIdiom and addSlang write the same link shape with fixed
     * targets.
     */
    public void makeBe(DSLContext ctx, Long nid, Long be) {
        ldr(ctx, (byte) 1, nid, ECS.ec_is, be);
    }

    public void makeStrongAssoc(DSLContext ctx, Long nid, Long assoc_nid) {
        ECS.makeAssocStrong(ctx, nid, assoc_nid);
    }

    public void makeOpposite(DSLContext ctx, Long nid1, Long nid2) {
        ECS.makeOpposite(ctx, nid1, nid2);
    }

    public void makeSimilar(DSLContext ctx, Long nid1, Long nid2) {
        ECS.makeSimilar(ctx, nid1, nid2);
    }

    // the thing has (possesses) the other
    public void makePosn(DSLContext ctx, Long nid, Long possessed_nid) {
        // A type-3 link with ec_posn as relation, used for mammal --ec_posn--> hair.
        ldr(ctx, (byte) 3, nid, ECS.ec_posn, possessed_nid);
    }

    /**
     * Delegates to ECS.makeAltBe; makeEngConj uses it to attach each conjunction to its category.
     */
    public void addExpectConcept(DSLContext ctx, Long nid, Long expect_nid) {
        ECS.makeAltBe(ctx, nid, expect_nid);
    }

    /**
     * Delegates to DefaultNeuronLoad.makePastTense with ECS; the returned nid fills fields such as
     * _marriedNid and _arrestedNid.
     */
    public long makePastTense(DSLContext ctx, Long presentNid, String pastTense) {
        return DefaultNeuronLoad.makePastTense(ctx, ECS, presentNid, pastTense);
    }

    /**
     * Used for V1 words, mode conditional markers and or-clause nodes; it writes no English tag
     * itself.
     */
    public Long keyless(DSLContext ctx, String str, Long class_nid) {
        return LC.keyless(ctx, str, class_nid);
    }

    /**
     * Plain ECS.makeWd; makeEnglishWd adds the English tag on top.
     */
    public Long keylessENG(DSLContext ctx, String str, Long class_nid) {
        return ECS.makeWd(ctx, str, class_nid);
    }

    /**
     * Used only through makeEnglishWdDISAMBIG, which getOrMakeSuffix calls.
     */
    public Long keylessDisambig(DSLContext ctx, String str, Long class_nid, Long disambig) {
        return DefaultNeuronLoad.getOrMakeKeylessNeuronDISAMBIG(ctx, str, AnneConstants.NID_CLASS, class_nid, AnneConstants.NID_ANNE, disambig);
    }

    // idioms named while the feelz are made, written by loadIdioms
    private final ArrayList<Object[]> idiomsFromBase = new ArrayList<>();

    /**
     * Takes no context and writes nothing; the pair waits in idiomsFromBase until loadIdioms runs.
     */
    public void makeIdiomFromBase(Long base_nid, String idiom_str) {
        idiomsFromBase.add(new Object[] { base_nid, idiom_str });
    }

    /**
     * Each idiom is an English word under its base, marked as an idiom.
     */
    public void loadIdioms(DSLContext ctx) {
        // Each pair is cast back to its base nid and phrase; the phrase becomes an English word
        // classed under the base and is then marked an idiom.
        for (Object[] i : idiomsFromBase) {
            long nid = makeEnglishWd(ctx, (String) i[1], (Long) i[0]);
            addIdiom(ctx, nid);
        }
        // Clearing the queue means a second loadIdioms call finds no pairs and writes nothing.
        idiomsFromBase.clear();
    }

    /**
     * The action groups, the time actions first since the others hang under the start, quit and
     * cease actions they make.
     */
    public void _makeSomeActions(DSLContext ctx) {
        // __makeMotionActions also reads aggressiveNid, quick, loc_against, loc_in and something
        // from earlier steps, and __makeCreatingActions reads beingV5.
        __makeTimeActions(ctx);
        __makeTransferActions(ctx);
        __makeBringingTogether(ctx);
        __makeTakingApart(ctx);
        __makeLocationActions(ctx);
        __makeMotionActions(ctx);
        __makeCreatingActions(ctx);
        __makeSensoryAndInternal(ctx);
        // found hangs under _toCreateNid, the create from __makeTimeActions, and _foundedNid holds
        // its past tense.
        long toFound = makeEnglishV1Wd(ctx, "found", _toCreateNid);
        _foundedNid = makePastTense(ctx, toFound, "founded");
        // fund is a transfer action, and _fundedNid holds its past tense.
        long toFund = makeTransferAction(ctx, "fund");
        _fundedNid = makePastTense(ctx, toFund, "funded");
    }

}
