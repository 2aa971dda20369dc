package nordeto.neurons.loaders;
import nordeto.utils.C_k40093465;
import nordeto.utils.C_l37324541;

import qualelix.db.sql.Db;

import org.jooq.DSLContext;

public class English {
    public long loc_above, loc_across,loc_after,loc_against,loc_among,loc_approximate, loc_around,loc_at, loc_away,loc_back,loc_before,loc_beside,loc_below,loc_between,loc_beyond;
    public long loc_by, loc_down,loc_east,loc_in,loc_inside,loc_into,loc_front,loc_left,loc_next,loc_north,loc_off,loc_on,loc_over,loc_out,loc_outside,loc_prev,loc_right,loc_south,loc_under,loc_up,loc_upto,loc_west,loc_through;
    public long loc_endpt, loc_startpt;
    public long dir_upward;
    public long dir_forward;
    public long dir_backward;
    public long dir_across;
    public long dir_downward;
    public long time_start, time_end, time_upuntil, time_till,time_upto,time_until,time_since,time_priorto,
            time_past,time_on,time_for,time_ago,time_before,time_after,time_about,time_by,time_around,time_circa,time_at,time_from,time_gone,time_in,time_during,time_following;

    public Long degree_alot;
    public Long degree_more;
    public long feelz_regret;
    public Long op, op_plus,op_equals;
    public Long nid_airplane;
    public Long bound, morpheme, base, convert;
    public Long _n1,_n2,_n3,_n4,_n5,_n6;
    public Long eng_grammar_rule, eng_vb_irregular;
    public Long eng_vb_v1, eng_vb_v1_infinitive,  eng_vb_v2,  eng_vb_v3,  eng_vb_v4,  eng_vb_v5;
    public Long size_big,size_small;
    public Long toFly, toPay;
    public long toArrive,toVisit,toAttend;
    public long FROM_src_of_transfer;
    public long TO_actionthing_signal, TO_theme_signal, TO_affected_thing_signal, FOR_affected_thing_signal;
    public long eng_slang;
    public long ENG_SUBJ;
    public long ENG_OBJ;
    public long neg_opinionz_bucket;
    public long pos_opinionz_bucket;
    public long opinionz;
    public long idiom;
    public long _position;
    public long _direction;
    public long _nt,_not,quick, beingV5;
    public long _manner;
    public long aggressiveNid;
    public long _toAllowNid;
    public long _releasedNid;
    public long _governedNid;
    public long _toJoinNid;
    public long _absorbedNid;
    public long _toCeaseNid;
    public long _abandonedNid;
    public long _toQuitNid;
    public long _toLetGo;
    public long _announcedNid;
    public long toLaunchNid;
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
    public long _toCreateNid;
    public long _foundedNid;
    public long _boreNid;
    public long _shotNid;
    public long _thePrivate;
    public long _bornNid;
    public long anne_op_and;
    public long anne_op_or;
    public long _actionFeelz_move;
    public long _performedNid;
    public long _say_nid;
    public long but;
    public long _depopper;
    public long it_nid;
    public long with_manner_nid;
    public long bite_nid;
    public long unpleasant_nid;
    public long the_nid;
    public long tedious_nid;
    public LanguageCircuit LC;
    public EarlyConcepts ECS;
    /**
     * Registers the word through ECS.makeWd and then tags the returned node with a language link
     * to ENGLISH_LANG, so every word made here is marked English. The nid argument is replaced by
     * the id makeWd returns, and that id is what the caller gets back.
     */
    public long makeEngWd(DSLContext ctx, String word, Long nid) {
        nid = this.ECS.makeWd(ctx, word,nid);
        ldr(ctx, (byte) 1,nid,this.ECS.ec_language,LC.ENGLISH_LANG);
        return nid;
    }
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

    public English(LanguageCircuit LC,EarlyConcepts ECS, DSLContext ctx) {
        this.LC = LC;
        this.ECS = ECS;
        degree_alot = this.ECS.ec_alot;
        degree_more = this.ECS.ec_more;
        size_small = makeEngWd(ctx,"small",this.ECS.ec_small);
        // "medium" is registered but its id is not kept in any field, so later code can only reach
        // it through lookup, not through this object.
        makeEngWd(ctx,"medium",this.ECS.ec_medium);
        size_big = makeEngWd(ctx,"big",this.ECS.ec_big);
        // Only the id of "big" is kept in size_big; the "large" node is held in tmp just long
        // enough to link it.
        Long tmp = makeEngWd(ctx,"large",this.ECS.ec_big);
        // "large" is made as a separate word under the same ec_big concept, and makeSame then ties
        // it to size_big so both words resolve to one size.
        this.ECS.makeSame(ctx, size_big, tmp);
        // These ids are fixed values parsed by getSignedLong rather than made by makeEngWd, so
        // they get no English language link here.
        op = C_k40093465.getSignedLong("777559007866194998");
        op_plus = C_k40093465.getSignedLong("7775806504134889585");
        op_equals = C_k40093465.getSignedLong("7775618696518156032");
        _n1 = C_k40093465.getSignedLong("7779936209861264085");
        _n2 = C_k40093465.getSignedLong("7777466399639974815");
        _n3 = C_k40093465.getSignedLong("7770513775335783280");
        _n4 = C_k40093465.getSignedLong("7779613874588391142");
        _n5 = C_k40093465.getSignedLong("7773838259673220295");
        _n6 = C_k40093465.getSignedLong("7772956192305001444");

        // Each pln call passes a fixed id, the NID_CLASS kind, a parent concept and a hex string,
        // so the node is created with a known id instead of one assigned at run time.
        convert = this.ECS.pln(ctx,"convert",
                C_k40093465.getSignedLong("7779606336871393608"),C_l37324541.NID_CLASS,this.ECS.ec_action,"d28aaa361e2d4c5c3ac85eabd995f75f5e99d714c1ca620bba86db74690c685a");
        eng_grammar_rule = this.ECS.pln(ctx,"English Grammar Rule",
                C_k40093465.getSignedLong("7770417256868673002"),C_l37324541.NID_CLASS,LC.grammar_rule,"6e7859348245eb64b568b870afcd8fb14903c32473f05a59d7c6fcbee8d85d5d");
        eng_vb_irregular = this.ECS.pln(ctx,"irregular eng vb",
                C_k40093465.getSignedLong("7773948283221364789"),C_l37324541.NID_CLASS,LC.vb_form,"c9cefecf486c85280106b992db15c1123a75b96b81564a4569baa9d6c25ad801");

        eng_vb_v1 = this.ECS.pln(ctx,"V1 Eng",
               C_k40093465.getSignedLong("7771743005401130790"),C_l37324541.NID_CLASS,
                LC.vb_form_v1,"ff7fccb6143ca963c47ef13bc37409a2b541da9fa3336ddca0c401b3bffe0851");
        this.makeBe(ctx, eng_vb_v1,this.ECS.tense_present);
        eng_vb_v1_infinitive = this.ECS.pln(ctx,"V1 - Eng infinitive", C_k40093465.getSignedLong("7778016318966708690"),C_l37324541.NID_CLASS,
                LC.vb_form_v1,"5c70140b01c582ffa11d258758587b6b2783f63105de18f25857dd188ae60c25");
        this.makeBe(ctx, eng_vb_v1_infinitive,this.ECS.tense_present);
        eng_vb_v2 = this.ECS.pln(ctx,"V2 Eng", C_k40093465.getSignedLong("7771644245115783595"),C_l37324541.NID_CLASS,
                LC.vb_form_v2,"771d76486682851c50f700120ce6692ea49e5490d0605c0f0ee7d035f9a3ec11");
        this.makeBe(ctx, eng_vb_v2,this.ECS.tense_past);
        // V2 gets a second, explicit R_TENSE link to tense_past besides the makeBe link above; V1,
        // V3 and V4 get no such R_TENSE link here.
        ldr(ctx, (byte) 9,eng_vb_v2,this.ECS.R_TENSE,this.ECS.tense_past);
        eng_vb_v3 = this.ECS.pln(ctx,"V3 Eng", C_k40093465.getSignedLong("7775543337600043609"),C_l37324541.NID_CLASS,
                LC.vb_form_v3,"d521e1e626bd2abdb0730581572410d4fff0bea1879d2ada9eb85bc31553f51d");
        eng_vb_v4 = this.ECS.pln(ctx,"V4 Eng",C_k40093465.getSignedLong("7777759725587481842"),C_l37324541.NID_CLASS,
                LC.vb_form_v4,"6c9a0e7fc554904e8f89350119f8ba323408964e5b5b704ae47750247311af1c");
        this.makeBe(ctx, eng_vb_v1,this.ECS.tense_present);
        eng_vb_v5 = this.ECS.pln(ctx,"V5 Eng",C_k40093465.getSignedLong("7776191686416614280"),C_l37324541.NID_CLASS,
                LC.vb_form_v5,"177f209cd2de95a18d3509c84a7c372ab328e414c265b3369d79990ee49fd839");
        this.makeBe(ctx, eng_vb_v5,this.ECS.ec_ing_progressive);
        eng_slang =  makeEngWd(ctx,"slang", this.ECS._GENERAL_PROP_CLASS);
        ENG_SUBJ = makeEngWd(ctx,"english subject", this.ECS._GENERAL_PROP_CLASS);
        ENG_OBJ = makeEngWd(ctx,"english object", this.ECS._GENERAL_PROP_CLASS);
        // ENGLISH_LANG is linked to the subject and object roles as parts of the language; the
        // makeStrongAssoc lists that follow name the roles each of them may fill.
        ldr(ctx, (byte) 1, LC.ENGLISH_LANG,LC.lang_part,this.ENG_SUBJ);
        ldr(ctx, (byte) 1, LC.ENGLISH_LANG,LC.lang_part,this.ENG_OBJ);
        // A subject may fill the actor, aux action and action roles, while the object list below
        // adds affected, be, position, theme, state and resulting new thing roles. Roles in both
        // lists, such as R_THING, R_MANNER, R_WHERE and R_WHEN, are open to either position.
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

        neg_opinionz_bucket = this.ECS.pln(ctx,"neg opinionz bucket", C_k40093465.getSignedLong("7772878965553112082"),C_l37324541.NID_CLASS, this.ECS.ec_thing,
                "589c2c4ee4e6a7fc094449dd10c0fbeecace04001d091123e61de4c25960232a");
        pos_opinionz_bucket = this.ECS.pln(ctx,"pos opinionz bucket", C_k40093465.getSignedLong("7775045073476665086"),C_l37324541.NID_CLASS, this.ECS.ec_thing,
                "20f50a658ff0768b4caf0c19e34ff91976f924edb58f0d0423b41e87047a6340");
        // The two buckets differ only in their ec_polarity link, negative or positive.
        ldr(ctx, (byte) 1,neg_opinionz_bucket, this.ECS.ec_polarity,this.ECS.ec_polarity_neg);
        ldr(ctx, (byte) 1,pos_opinionz_bucket, this.ECS.ec_polarity,this.ECS.ec_polarity_pos);
        opinionz = this.ECS.pln(ctx,"opinionz", C_k40093465.getSignedLong("7770982642614293125"),C_l37324541.NID_CLASS, this.ECS.ec_opinionz,"b194b07a710404243e25444fe1d7c56b751179619a1ef3dc0822498e489d5972");
        ldr(ctx, (byte) 1,opinionz,this.ECS.ec_language,LC.ENGLISH_LANG);
        idiom = this.ECS.pln(ctx,"idiom", C_k40093465.getSignedLong("7779579523222965446"),C_l37324541.NID_CLASS, this.ECS.ec_idiom,"9a3f10073aed2d8dd04f19519d8effcc777d6eb6310b02039ff11da8188f7835");
        ldr(ctx, (byte) 1,idiom,this.ECS.ec_language,LC.ENGLISH_LANG);
        // _troubleMakers runs before the general English words are generated, so its several
        // readings of "way", "to" and similar words already exist when genEngFromECs runs.
        _troubleMakers(ctx);

        makeEngWd(ctx,"founder",this.ECS.ec_living);

        // genEngFromECs runs in a fresh context from Db.useDSLContext, not in the ctx passed to
        // the constructor.
        Db.useDSLContext(dsl -> {
            genEngFromECs(dsl);
        });
    }
    /**
     * Sets up words with more than one reading, each reading made as its own node under a
     * different expectation concept. For example, "way" is made once under ec_alot as an
     * alternative to an expected state, and once under ec_direction as an alternative to an
     * expected thing modifier.
     */
    public void _troubleMakers(DSLContext ctx) {
        makeEnglishWd(ctx,"of",this.ECS.ec_expect_thing_mod);
        long way = makeEngWd(ctx,"way",this.ECS.ec_alot);
        this.ECS.makeAltBe(ctx, way,this.ECS.ec_expect_state);
        way = makeEngWd(ctx,"way",this.ECS.ec_direction);
        this.ECS.makeAltBe(ctx, way,this.ECS.ec_expect_thing_mod);
        this.FROM_src_of_transfer = makeEngWd(ctx,"from",this.ECS.ec_expect_actor);
        this.ECS.makeAssoc(ctx, this.FROM_src_of_transfer,this.ECS.ec_whereFromQ);

        // "by" is made as an expect-thing word and associated with authorship; its id is not kept
        // in a field.
        Long t2 = makeEngExpThing(ctx,"by");
        this.ECS.makeAssoc(ctx, t2  ,this.ECS.ec_authorship);
        // "to" is made three times, with one node each for an action thing, a theme thing and an
        // affected thing. The fields keep the three nodes apart, so each one has to be read
        // through its own field.
        this.TO_actionthing_signal = makeEngWd(ctx,"to",this.ECS.ec_expect_actionthing);
        this.ECS.makeAssoc(ctx, this.TO_actionthing_signal,this.ECS.ec_action);
        this.TO_theme_signal = makeEngWd(ctx,"to",this.ECS.ec_expect_theme_thing);
        // The throttle link with code 8 holds back the theme reading of "to" for living things,
        // and the association below favours nonliving things. The affected-thing readings of "to"
        // and "for" do the reverse, holding back nonliving things and favouring living ones.
        ldr(ctx, (byte) 8,this.TO_theme_signal,this.ECS.brain_throttle_min,this.ECS.ec_living);
        this.ECS.makeAssoc(ctx, this.TO_theme_signal,this.ECS.ec_nonliving);
        this.TO_affected_thing_signal = makeEngWd(ctx,"to",this.ECS.ec_expect_affected_thing);
        ldr(ctx, (byte) 8,this.TO_affected_thing_signal,this.ECS.brain_throttle_min,this.ECS.ec_nonliving);
        this.ECS.makeAssoc(ctx,this.TO_affected_thing_signal,this.ECS.ec_living);
        this.FOR_affected_thing_signal = makeEngWd(ctx,"for",this.ECS.ec_expect_affected_thing);
        ldr(ctx, (byte) 8,this.FOR_affected_thing_signal,this.ECS.brain_throttle_min,this.ECS.ec_nonliving);
        this.ECS.makeAssoc(ctx, this.FOR_affected_thing_signal,this.ECS.ec_living);

        // ordinal words, each tied to its number and to its numeral abbreviation
        Long first = makeEngWd(ctx,"first",this.ECS.ec_state);
        // The ordinals link to ECS._n1 and upward, not to this class's own _n1 to _n6 fields,
        // which are set from fixed ids in the constructor.
        this.makeBe(ctx, first,this.ECS._n1);
        // The numeral abbreviation, such as "1st", is added as an alias of the same node, so both
        // spellings reach one ordinal.
        this.ECS.makeAka(ctx,first,"1st");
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
        // The word text "fivteenth" is spelled as it stands here, so the lookup key for this node
        // is "fivteenth".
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
     * This second setup stage is public and separate from the constructor. Its first four mappings
     * share the caller's ctx, and the later groups each run in their own context from
     * Db.useDSLContext. Within each block the calls run in the order written.
     */
    public void init(DSLContext ctx) {
        // Protocol meta words, negation, position and the be mappings go first, before the feelz,
        // determiner and auxiliary verb blocks.
        _mapProtocolMetaWds(ctx);
        _mapNegation( ctx);    //not etc
        _mapPosn( ctx);
        _mapBeKluge(ctx);
        Db.useDSLContext(dsl -> {
            _makeEngFeelz(dsl);
            _mapDeterminers(dsl);
            _mapAuxVbs(dsl);
            _mapModals(dsl);
        });
        Db.useDSLContext(dsl -> {
            _mapConjunctions(dsl);
            _mapPrefixSuffxRules(dsl);
            _mapPronouns(dsl);
        });
        Db.useDSLContext(dsl -> {
            _makeSomeActions(dsl);
        });

        Db.useDSLContext(dsl -> {
            _makeSomeManners(dsl);;
            _makeSomeStates(dsl);
        });
        Db.useDSLContext(dsl -> {
        loadIdioms(dsl);
        });

    }

}
