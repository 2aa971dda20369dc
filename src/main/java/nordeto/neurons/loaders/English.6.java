package nordeto.neurons.loaders;

import org.jooq.DSLContext;

/**
 * Fills the language graph with English function words (conjunctions, determiners, modals). ECS
 * has to be set before any mapping method runs, since every call reads concept ids from it. The
 * public nid fields are filled in as side effects of the mapping methods.
 */
public class English {
    public EarlyConcepts ECS;
    /**
     * anne_op_and, anne_op_or and but are set only by _mapConjunctions, and the_nid only by
     * _mapDeterminers. They stay 0 until those methods have run.
     */
    public long anne_op_and, anne_op_or, but, the_nid;

    /**
     * A conjunction is stored as a word that expects more of the previous clause, with expect_nid
     * added on top as the kind of continuation. The returned nid is the one that both links were
     * attached to.
     */
    public long makeEngConj(DSLContext ctx, String name, Long expect_nid) {
        long new_cj_nid = makeEngWd(ctx, name,  ECS.ec_expect_more_of_prev);
        // The expectation link needs the nid from makeEngWd, so it has to come after the word is
        // created.
        addExpectConcept(ctx, new_cj_nid, expect_nid);
        return new_cj_nid;
    }

    /**
     * Many phrases are registered again under several categories, e.g. "finally" under addition,
     * summarization and time sequence. Each call adds one more expectation to the phrase, so
     * calling it twice with the same category adds the same expectation again.
     */
    public void _mapConjunctions(DSLContext ctx) {
        // conjuctions
        Long if01 = makeEngModeCDX(ctx, "if");
        // "if" is created through makeEngModeCDX, so it already carries ec_conditional_marker.
        // This adds the same concept again as the thing "if" expects next.
        addExpectConcept(ctx, if01, ECS.ec_conditional_marker);
        makeBe(ctx, if01, ECS.ec_op);		// "if"
        // The string argument is the operator form the evaluator links to. "&&" and "||" below are
        // code operators, while "if", "else" and "then" keep their English spelling.
        EarlyConcepts.ldrs(ctx, (byte)1, 	if01, ECS._anne_op_eval, "if");
        long else01 = makeEngModeCDX(ctx, "else");
        makeBe(ctx, else01, ECS.ec_op);
        EarlyConcepts.ldrs(ctx, (byte)1, 	else01, ECS._anne_op_eval, "else");
        makeEngConj(ctx, "again", ECS.ec_addition);
        // The "and" nid is kept in anne_op_and for other code to use. The call is made only here,
        // so this entry is the one that gets the operator links.
        anne_op_and = makeEngConj(ctx, "and", ECS.ec_addition);
        makeBe(ctx, anne_op_and, ECS.ec_op);
        EarlyConcepts.ldrs(ctx, (byte)1, 	anne_op_and, ECS._anne_op_eval, "&&");
        // "or" expects a contrast, not an addition, and is also marked as a choice before it
        // becomes an operator.
        anne_op_or = makeEngConj(ctx, "or", ECS.ec_contrast);
        makeBe(ctx, anne_op_or, ECS.ec_choice);
        makeBe(ctx, anne_op_or, ECS.ec_op);
        EarlyConcepts.ldrs(ctx, (byte)1, 	anne_op_or, ECS._anne_op_eval, "||");

        // Several of these phrases are registered again later under time sequence, so they end up
        // with both the addition and the time-sequence expectations.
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
        Long same = makeEngConj(ctx, "same", ECS.ec_comparison);
        // The extra strong association with weight 8 lets "same" reach ec_same directly, in
        // addition to the general comparison expectation.
        ldr(ctx, (byte)8, 	same, ECS.brain_assoc_strong, ECS.ec_same);
        Long alike = makeEngConj(ctx, "alike", ECS.ec_comparison);
        ldr(ctx, (byte)8, 	alike, ECS.brain_assoc_strong, ECS.ec_similar);
        // This phrase expects ec_same instead of ec_comparison, but the strong link below still
        // ties it to ec_similar.
        Long itsw = makeEngConj(ctx, "in the same way", ECS.ec_same);
        Long lw = makeEngConj(ctx, "likewise", ECS.ec_comparison);
        Long similarly = makeEngConj(ctx, "similarly", ECS.ec_comparison);
        // These links are made after all three phrases exist because ldr needs their nids.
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
        // "of course" is also registered under concession and illustration, so it carries three
        // expectation kinds.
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
        // "then" keeps its time-sequence expectation, and also gets the operator links so it can
        // pair with "if" during evaluation.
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
     * Determiners are sorted by what they expect next: singular, plural, any thing, or a negated
     * thing. An "is" link with weight 1 gives many of them a role such as indefiniteness,
     * quantifier or demonstrative. Determiners made without an ldr call get only that expectation.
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

        long few = makeEngExpPlural(ctx, "few");
        ldr(ctx, (byte)1, 	few, ECS.ec_is, ECS.ec_quantifier);
        long fewer = makeEngExpPlural(ctx, "fewer");
        ldr(ctx, (byte)1, 	fewer, ECS.ec_is, ECS.ec_quantifier);
        long less = makeEngExpPlural(ctx, "less");
        ldr(ctx, (byte)1, 	less, ECS.ec_is, ECS.ec_quantifier);
        // Quantifiers with a meaning of their own get a second "is" link to that meaning as well
        // as the general quantifier role.
        ldr(ctx, (byte)1, 	less, ECS.ec_is, ECS.ec_less);
        long more = makeEngExpPlural(ctx, "more");
        ldr(ctx, (byte)1, 	more, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	more, ECS.ec_is, ECS.ec_more);
        long all = makeEngExpPlural(ctx, "all");
        ldr(ctx, (byte)1, 	all, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	all, ECS.ec_is, ECS.ec_degree_all);
        // "none" is made as a negated thing, so the negation comes from its constructor and not
        // from an ec_negation link.
        long none = makeEngExpThingNegation(ctx, "none");
        ldr(ctx, (byte)1, 	none, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	none, ECS.ec_is, ECS.ec_none);
        long most = makeEngExpPlural(ctx, "most");
        ldr(ctx, (byte)1, 	most, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	most, ECS.ec_is, ECS.ec_most);
        long some = makeEngExpPlural(ctx, "some");
        ldr(ctx, (byte)1, 	some, ECS.ec_is, ECS.ec_quantifier);
        ldr(ctx, (byte)1, 	some, ECS.ec_is, ECS.ec_some);
        long alittle = makeEngExpPlural(ctx, "a little");
        // The amount phrases are linked both to the amt_ amount concept and to the matching ec_
        // concept.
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
        // The "the" nid is kept for later lookup, and this call makes it a definite determiner.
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
     * Each makeEngMode* helper makes a word whose expectation is the matching modal category. A
     * text registered under several helpers collects one expectation per call.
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
     * Conditional markers go through keyless and not makeEngWd, unlike the other modes. "if" in
     * _mapConjunctions is built this way too.
     */
    public Long makeEngModeCDX(DSLContext ctx, String text) {
        return keyless(ctx, text, ECS.ec_conditional_marker);
    }

    /**
     * Obligation and necessity list the same phrases, so each of those words ends up with both
     * expectations.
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
        // "musn't" is marked as a plain negation. The other contractions use makeStrongNegation
        // against their positive form.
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
        // The positive word has to be created before its negation because makeStrongNegation takes
        // both nids.
        makeStrongNegation(ctx, shouldnt, should);
        // contingent
        makeEngModeContingent(ctx, "may");
        makeEngModeContingent(ctx, "might");
        // This link is made between two concepts, not words: any contingent modal leads by
        // inference to ec_CAUTION, with weight 8.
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
        // Weight 9 gives "will" a tense link to the future. The same link is made again for the
        // conditional-marker "will" below, because makeEngModeCDX goes through keyless and returns
        // its own nid.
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

}
