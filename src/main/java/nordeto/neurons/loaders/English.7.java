package nordeto.neurons.loaders;

import org.jooq.DSLContext;

/**
  Arbitrary language loader class. Populate language-specific entries.
 */
public class English {

    public LanguageCircuit LC; /* language circuit, for connections to larger fundmental structures */
    public EarlyConcepts ECS;
    public Long eng_grammar_rule;

    public void _mapAuxVbs(DSLContext ctx) {
        Long nid = null;
        makeEngExpectActionAux(ctx, "am");
        makeEngExpectActionAux(ctx, "is");
        makeEngExpectActionAux(ctx, "be");
        makeEngExpectActionAux(ctx, "are");
        // Only the past forms ("was", "were", "had been", "had", "done") get an R_TENSE link to
        // ec_past; the present forms above are made without a tense link.
        nid=makeEngExpectActionAux(ctx, "was"); ldr(ctx, (byte) 9, nid, ECS.R_TENSE, ECS.ec_past);
        nid=makeEngExpectActionAux(ctx, "were"); ldr(ctx, (byte) 9, nid, ECS.R_TENSE, ECS.ec_past);

      /* "have", "has" and "do" are linked to ec_actionQ */
        nid=makeEngExpectActionAux(ctx, "have"); makeBe(ctx, nid, ECS.ec_actionQ);
        nid=makeEngExpectActionAux(ctx, "has been");
        nid=makeEngExpectActionAux(ctx, "had been"); ldr(ctx, (byte) 9, nid, ECS.R_TENSE, ECS.ec_past);
        nid=makeEngExpectActionAux(ctx, "have been");
        // has and nid hold the same id here; has keeps it after nid is reused below.
        Long has = nid = makeEngExpectActionAux(ctx, "has"); makeBe(ctx, nid, ECS.ec_actionQ);
                // The negation is tied to the "has" node kept in has, so "has" must be made before
                // "hasn't".
                nid = makeEngExpectActionAux(ctx, "hasn't"); makeStrongNegation(ctx, nid, has);
                nid = makeEngExpectActionAux(ctx, "had"); ldr(ctx, (byte) 9, nid, ECS.R_TENSE, ECS.ec_past);

        nid=makeEngExpectActionAux(ctx, "do"); makeBe(ctx, nid, ECS.ec_actionQ);
        nid=makeEngExpectActionAux(ctx, "done"); ldr(ctx, (byte) 9, nid, ECS.R_TENSE, ECS.ec_past);
    }

// ------------------------------------
    /* makes the English suffix word and, when a rule is given, attaches it to that grammar rule */
    public long getOrMakeSuffix(DSLContext ctx, String sufx, Long rule_nid) {
        // Both the shared suffix and the English word use the lower-cased text, so "ING" and "ing"
        // map to the same nodes.
        Long parent_suffix_nid = LC.getOrMakeSuffix(ctx, sufx.toLowerCase());
        Long this_suffix_nid = makeEnglishWdDISAMBIG(ctx, sufx.toLowerCase(), parent_suffix_nid, rule_nid);
        // With a null rule the suffix word is still made but gets no eng_grammar_rule link.
        if (rule_nid!=null) {
          ldr(ctx, (byte) 3, this_suffix_nid, eng_grammar_rule, rule_nid);
        }
        return this_suffix_nid;
    }

    /** makes the English prefix word and, when be_nid is given, links it to be_nid via "is" */
    public long getOrMakePrefixWithBE(DSLContext ctx, String prefx, Long be_nid) {
        // Unlike suffixes, the prefix text is passed through without lower-casing.
        Long parent_prefix_nid = LC.getOrMakePrefix(ctx, prefx);
        Long this_prefix_nid = makeEnglishWd(ctx, prefx, parent_prefix_nid);
        if (be_nid!=null) {
          ldr(ctx, (byte) 1, this_prefix_nid, ECS.ec_is, be_nid);
        }
        return this_prefix_nid;
    }

}
