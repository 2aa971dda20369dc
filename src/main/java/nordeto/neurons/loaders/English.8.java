package nordeto.neurons.loaders;
import nordeto.utils.C_k40093465;
import nordeto.utils.C_l37324541;

import org.jooq.DSLContext;

public class English {

    public LanguageCircuit LC;
    public EarlyConcepts ECS;
    public Long eng_vb_v1;
    public Long eng_vb_v1_infinitive;
    public Long eng_vb_v4;
    public Long eng_vb_v5;
    public Long eng_grammar_rule;
    /**
     * Slot keys for the ordered parts of a rule formula (first through sixth position). _n1, _n2,
     * _n3 and _n4 also serve as number meanings for the prefixes bi, di, tri, quad, uni and mono.
     */
    public Long _n1;
    public Long _n2;
    public Long _n3;
    public Long _n4;
    public Long _n5;
    public Long _n6;
    public Long op;
    public Long op_plus;
    public Long op_equals;

    public Long convert;
    public Long degree_alot;
    public Long degree_more;

    // sized
    public Long size_big;
    public Long size_small;

    /**
     * A primitive long, unlike its Long neighbours, so it defaults to 0 instead of null when never
     * assigned.
     */
    public long dir_forward;
    public long TO_actionthing_signal;

    /**
     * Builds the English affix graph: conversion rules between word classes (action, thing, state,
     * manner), the suffixes attached to each rule, prefixes with their meanings, plural suffixes,
     * and the gerund and infinitive rules. All Long fields used here and ECS and LC must be set
     * first. Several of them are unboxed (for example ending_ing passed on, and the long
     * assignments at 133, 295 and 297), so a null there throws NullPointerException.
     */
    public void _mapPrefixSuffxRules(DSLContext ctx) {
        // Every conversion rule follows the same pattern: a class node under eng_grammar_rule with
        // a fixed signed id and hash, then three type-9 links giving the action (convert), the
        // source class and the goal class. A rule's id and hash must stay paired and distinct from
        // the other rules'.
        Long vb2n = EarlyConcepts.pln(ctx, "action->thing",
                C_k40093465.getSignedLong("7772004807272349660"),
                C_l37324541.NID_CLASS, eng_grammar_rule,
                "7b51206e60e14a599d8c45c82aadf7f5e32e1a5d88a2e5bbf1c94ff008eb021b");
        ldr(ctx, (byte) 9, vb2n, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, vb2n, ECS.R_SOURCE, ECS.ec_action);
        ldr(ctx, (byte) 9, vb2n, ECS.R_GOAL, ECS.ec_thing);

        // The same suffix text can appear under several rules ("al", "er", "ism", "th", "y",
        // "nce", "ise", "en"). getOrMakeSuffix is keyed by text and rule, so each call attaches
        // that ending to a different conversion.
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
                C_k40093465.getSignedLong("7770228850164583833"),
                C_l37324541.NID_CLASS, eng_grammar_rule,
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
                C_k40093465.getSignedLong("7773065301314646689"),
                C_l37324541.NID_CLASS, eng_grammar_rule,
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
                C_k40093465.getSignedLong("7779372114410308475"),
                C_l37324541.NID_CLASS, eng_grammar_rule,
                "873fcc245183d50112cf9b5fa7aaa04c8d24eacd32020f1c52c82a88fa211959");
        ldr(ctx, (byte) 9, action2action, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, action2action, ECS.R_SOURCE, ECS.ec_action);
        ldr(ctx, (byte) 9, action2action, ECS.R_GOAL, ECS.ec_action);
        getOrMakeSuffix(ctx, "ked", action2action);
        // Reuses the "ing", "king" and "ed" suffix nodes made under action->thing and links each
        // to action->action with a rule link of type 3, so one suffix node serves two conversion
        // rules. These three variables must stay assigned at lines 59-61, which run before this
        // point.
        ldr(ctx, (byte) 3, ending_ing, eng_grammar_rule, action2action);
        ldr(ctx, (byte) 3, ending_king, eng_grammar_rule, action2action);
        ldr(ctx, (byte) 3, ending_ed, eng_grammar_rule, action2action);
        getOrMakeSuffix(ctx, "d", action2action);
        // The "s" suffix on verbs is also marked as an alternative form of V4 through makeAltBe.
        // Plural "s" is a separate node made at line 327 under LC.suffix.
        long s_action = getOrMakeSuffix(ctx, "s", action2action);
        ECS.makeAltBe(ctx, s_action, eng_vb_v4);

        Long thing2thing = EarlyConcepts.pln(ctx, "thing->thing",
                C_k40093465.getSignedLong("7774092348316350665"),
                C_l37324541.NID_CLASS, eng_grammar_rule,
                "1c6b98c910469f9a1c1903c25c919900c925b273b6751f890e6f07f67c6fbd19");
        ldr(ctx, (byte) 9, thing2thing, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, thing2thing, ECS.R_SOURCE, ECS.ec_thing);
        ldr(ctx, (byte) 9, thing2thing, ECS.R_GOAL, ECS.ec_thing);
        getOrMakeSuffix(ctx, "ary", thing2thing);
        getOrMakeSuffix(ctx, "ism", thing2thing);

        Long state2thing = EarlyConcepts.pln(ctx, "state->thing",
                C_k40093465.getSignedLong("7777785038941313166"),
                C_l37324541.NID_CLASS, eng_grammar_rule,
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
                C_k40093465.getSignedLong("7773073322491997535"),
                C_l37324541.NID_CLASS, eng_grammar_rule,
                "948c29cb9c32778aba3229c945dcc67c48459422ae48b54744baab437ccf275e");
        ldr(ctx, (byte) 9, state2action, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, state2action, ECS.R_SOURCE, ECS.ec_state);
        ldr(ctx, (byte) 9, state2action, ECS.R_GOAL, ECS.ec_action);
        getOrMakeSuffix(ctx, "en", state2action);
        getOrMakeSuffix(ctx, "ify", state2action);
        Long ified = getOrMakeSuffix(ctx, "ified", state2action);
        // "ified" alone carries a past-tense marker. Other past endings ("ed", "d", "ked") get no
        // R_TENSE link here.
        ldr(ctx, (byte) 9, ified, ECS.R_TENSE, ECS.ec_past);
        getOrMakeSuffix(ctx, "ise", state2action);

        Long state2manner = EarlyConcepts.pln(ctx, "state->manner",
                C_k40093465.getSignedLong("7777057456095646496"),
                C_l37324541.NID_CLASS, eng_grammar_rule,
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

        // "de", "en" and "ex" are created with a null meaning. "de" gets its meanings afterwards
        // through makeBe, while "en" and "ex" get none.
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

        Long pre_hyper = getOrMakePrefixWithBE(ctx, "hyper", degree_more);
        ldr(ctx, (byte) 1, pre_hyper, ECS.brain_assoc, ECS.ec_excess);

        Long pre_il = getOrMakePrefixWithBE(ctx, "il", ECS.ec_absenceOf);
        makeBe(ctx, pre_il, ECS.ec_negation);
        makeBe(ctx, pre_il, ECS.ec_lack);

        Long pre_im = getOrMakePrefixWithBE(ctx, "im", ECS.ec_absenceOf);
        makeBe(ctx, pre_im, ECS.ec_negation);
        ldr(ctx, (byte) 1, pre_im, ECS.brain_assoc, ECS.ec_lack);

        // "in" is registered twice, once as negation (pre_in_ii) and once as direction (pre_ininto
        // at 258). getOrMakePrefixWithBE receives a different meaning each time, so both senses
        // must survive; keep the two variables separate.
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
        // pre_extra is reused from line 229, so the extra prefix block must stay above this line.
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

        // dir_forward is a primitive long, so it is boxed here, unlike the Long meanings used
        // elsewhere.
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
        // quad and tetra both map to _n4 and are also tied as the same prefix; uni and mono get
        // the same treatment at 316.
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
        // Links the Japanese PRE_san node to the Japanese language in the ECS.GL table. This is
        // the only non-English item in this method.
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

        // The gerund rule is stored as an ordered formula: slots _n1.._n6 (link type 8) spell V1,
        // op, '+', the "ing" suffix, '=', V5. The _n fields act as position keys, so they must all
        // be set before this method runs, and their order defines how the formula reads.
        Long rule_gerund = EarlyConcepts.pkn(ctx, "V1->V5 gerund rule", C_l37324541.NID_CLASS, eng_grammar_rule,
                C_l37324541.NID_ANNE);
        ldr(ctx, (byte) 9, rule_gerund, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, rule_gerund, ECS.R_SOURCE, eng_vb_v1);
        ldr(ctx, (byte) 9, rule_gerund, ECS.R_GOAL, eng_vb_v5);
        ldr(ctx, (byte) 8, rule_gerund, _n1, eng_vb_v1);
        ldr(ctx, (byte) 8, rule_gerund, _n2, ECS.ec_op);
        ldr(ctx, (byte) 8, rule_gerund, _n3, ECS.ascii_43);
        ldr(ctx, (byte) 8, rule_gerund, _n4, ending_ing);
        ldr(ctx, (byte) 8, rule_gerund, _n5, ECS.ascii_61);
        ldr(ctx, (byte) 8, rule_gerund, _n6, eng_vb_v5);

        // Same six-slot layout as the gerund rule: TO signal, op, plus, V1, equals, V1 infinitive.
        // Unlike the gerund rule, it uses the op, op_plus and op_equals fields rather than
        // ECS.ec_op and the ascii nodes.
        Long rule_infinitive = EarlyConcepts.pkn(ctx, "V1-V1i infinitive rule", C_l37324541.NID_CLASS, eng_grammar_rule,
                C_l37324541.NID_ANNE);
        ldr(ctx, (byte) 9, rule_infinitive, ECS.R_ACTION, convert);
        ldr(ctx, (byte) 9, rule_infinitive, ECS.R_SOURCE, eng_vb_v1);
        ldr(ctx, (byte) 9, rule_infinitive, ECS.R_GOAL, eng_vb_v1_infinitive);
        ldr(ctx, (byte) 8, rule_infinitive, _n1, TO_actionthing_signal);
        ldr(ctx, (byte) 8, rule_infinitive, _n2, op);
        ldr(ctx, (byte) 8, rule_infinitive, _n3, op_plus);
        ldr(ctx, (byte) 8, rule_infinitive, _n4, eng_vb_v1);
        ldr(ctx, (byte) 8, rule_infinitive, _n5, op_equals);
        ldr(ctx, (byte) 8, rule_infinitive, _n6, eng_vb_v1_infinitive);
        // Back-link from the infinitive form to its rule (link type 6), so the rule can be reached
        // from eng_vb_v1_infinitive as well as from the rule node. The gerund rule gets no such
        // back-link from eng_vb_v5.
        ldr(ctx, (byte) 6, eng_vb_v1_infinitive, eng_grammar_rule, rule_infinitive);
    }

}
