package nordeto.neurons.loaders;
import nordeto.utils.C_k40093465;
import nordeto.utils.C_l37324541;

import org.jooq.DSLContext;

public class English {

    // Language circuit
    public LanguageCircuit LC;

    // Early concept ref
    public EarlyConcepts ECS;

    //	Nids of the English verb-form concepts
    public Long eng_vb_v2 ;
    public Long eng_vb_v1 ;
    public Long eng_vb_v3 ;
    public Long eng_vb_v4 ;
    public Long eng_vb_v5 ;

    // Nid that "i" is strongly associated with as the English subject
    public long ENG_SUBJ;

    // Nids of "being" and "it", set while mapping
    public long beingV5;
    public long it_nid ;


	// Maps "be" and its verb forms, binding each form to "be"
	public void _mapBeKluge(DSLContext ctx) 	{

        // "be" is created first because every later form links back to beV1 through its verb-form
        // slot, so this call must stay ahead of those links.
        Long beV1 = EarlyConcepts.pln(ctx, "be", C_k40093465.getSignedLong("7776042989426193084"), C_l37324541.NID_CLASS, ECS.ec_is, "cdb434d5d63ab7984de47dc5ecb927e7acca50a2ea2c96408b59565bcaff2401");
        // Code 8 is used with ec_expect_state here and with the strength, resolve and negation
        // links below. Code 1 is used for the verb-form, language, gender and is links. A new form
        // should follow the same pattern.
        ldr(ctx, (byte) 8, beV1, ECS.ec_expect_state, ECS.R_STATE);
        // The base word takes the eng_vb_v1 form. The eng_vb_v1 to eng_vb_v5 fields must already
        // hold their nids before this method runs, since they are passed both as values and as
        // link types.
        ldr(ctx, (byte) 1, beV1, LC.vb_form, eng_vb_v1);
        ldr(ctx, (byte) 1, beV1, ECS.ec_language, LC.ENGLISH_LANG);

        Long amV1 = EarlyConcepts.pln(ctx, "am", C_k40093465.getSignedLong("7773401286672775287"), C_l37324541.NID_CLASS, ECS.ec_is, "94bec9f5b24f00d3f088d94ff756f6c19dc8b36383273ba4e16c9223b2fa5b3d");
        ldr(ctx, (byte) 8, amV1, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, amV1, LC.vb_form, eng_vb_v1);
        // "am" and "are" share form v1 and differ only in the singular or plural association,
        // which is what tells them apart.
        ldr(ctx, (byte) 8, amV1, ECS.brain_assoc_strong, ECS.ec_singular);
        ldr(ctx, (byte) 1, amV1, ECS.ec_language, LC.ENGLISH_LANG);

        Long areV1 = EarlyConcepts.pln(ctx, "are", C_k40093465.getSignedLong("7774039469524857984"), C_l37324541.NID_CLASS, ECS.ec_is, "1193807c46a5be9ee89b54cdf3865d008fa53b39b7fe77bea2ead21df4696364");
        ldr(ctx, (byte) 8, areV1, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, areV1, LC.vb_form, eng_vb_v1);
        ldr(ctx, (byte) 8, areV1, ECS.brain_assoc_strong, ECS.ec_plural);
        ldr(ctx, (byte) 1, areV1, ECS.ec_language, LC.ENGLISH_LANG);

        // binding verb to tense-variant
        Long wasV2 = EarlyConcepts.pln(ctx, "was", C_k40093465.getSignedLong("7771931990861283632"), C_l37324541.NID_CLASS, ECS.ec_is, "8f1e09b8bf7ed361b2c4bebb7443b062483249a2a5d0a0b84d57655ab7a3860f");
        ldr(ctx, (byte) 8, wasV2, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, wasV2, LC.vb_form, eng_vb_v2);
        // Code 3 links the base "be" to this form, using the form nid eng_vb_v2 itself as the link
        // type. Looking up beV1 through eng_vb_v2 yields each v2 word, here "was" and then "were".
        ldr(ctx, (byte) 3, beV1, eng_vb_v2, wasV2);
        ldr(ctx, (byte) 8, wasV2, ECS.brain_assoc_strong, ECS.ec_singular);
        ldr(ctx, (byte) 1, wasV2, ECS.ec_language, LC.ENGLISH_LANG);

        Long wereV2 = EarlyConcepts.pln(ctx, "were", C_k40093465.getSignedLong("7772194965118243665"), C_l37324541.NID_CLASS, ECS.ec_is, "16f21d491a5c4868e990246b42f666addb38b8b876f97dff0562edf9e6fc8325");
        ldr(ctx, (byte) 8, wereV2, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, wereV2, LC.vb_form, eng_vb_v2);
        ldr(ctx, (byte) 3, beV1, eng_vb_v2, wereV2);
        ldr(ctx, (byte) 8, wereV2, ECS.brain_assoc_strong, ECS.ec_plural);
        ldr(ctx, (byte) 1, wereV2, ECS.ec_language, LC.ENGLISH_LANG);

        Long beenV3 = EarlyConcepts.pln(ctx, "been", C_k40093465.getSignedLong("7777978201389592943"), C_l37324541.NID_CLASS, ECS.ec_is, "416fcf1c4b46db11919799eef53350b2d30f3d99c4df78979576db628faa8210");
        ldr(ctx, (byte) 8, beenV3, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, beenV3, LC.vb_form, eng_vb_v3);
        // "been" and "being" get no singular or plural association, so neither number is preferred
        // for them.
        ldr(ctx, (byte) 3, beV1, eng_vb_v3, beenV3);
        ldr(ctx, (byte) 1, beenV3, ECS.ec_language, LC.ENGLISH_LANG);

        Long isV4 = EarlyConcepts.pln(ctx, "is", C_k40093465.getSignedLong("7779865668730641316"), C_l37324541.NID_CLASS, ECS.ec_is, "21add7d31566e95056c4e0e36398f8689f46896f817e82b457781b1a24020647");
        ldr(ctx, (byte) 8, isV4, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, isV4, LC.vb_form, eng_vb_v4);
        ldr(ctx, (byte) 3, beV1, eng_vb_v4, isV4);
        ldr(ctx, (byte) 8, isV4, ECS.brain_assoc_strong, ECS.ec_singular);
        ldr(ctx, (byte) 1, isV4, ECS.ec_language, LC.ENGLISH_LANG);

        // The nid goes into the field so later code can reach "being" after mapping. The field is
        // a primitive long, so a null result from pln would throw during unboxing.
        beingV5 = EarlyConcepts.pln(ctx, "being", C_k40093465.getSignedLong("7771411679650820669"), C_l37324541.NID_CLASS, ECS.ec_is, "9347314135dea6e2aed0ec1670381bdf92c6494211664e5d979bd5e47d087f7a");
        ldr(ctx, (byte) 8, beingV5, ECS.ec_expect_state, ECS.R_STATE);
        ldr(ctx, (byte) 1, beingV5, LC.vb_form, eng_vb_v5);
        ldr(ctx, (byte) 3, beV1, eng_vb_v5, beingV5);
        ldr(ctx, (byte) 1, beingV5, ECS.ec_language, LC.ENGLISH_LANG);

    }

    // Resolvable reference, tagged as English
    public long makeEngResolvable(DSLContext ctx, String str) {
        // The Long returned by ECS is unboxed on return. A null result throws here rather than
        // reaching the caller. The same holds for the four wrappers below.
        Long new_res = ECS.makeResolvable(ctx, str);
        // The only thing these wrappers add to the ECS call is the English language tag. Every
        // word built through them carries it.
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

        // "i" is a self reference, so it resolves to the speaker rather than to a stored thing.
        Long ipn = makeEngResolvableSelf(ctx, "i");

        // "i" is strongly tied to the English subject
        makeStrongAssoc(ctx, ipn, ENG_SUBJ);

        Long my = makeEnglishWd(ctx, "my", ECS.ec_expect_thing_mod);
        ECS.addPossessiveSingular(ctx, my);
        ECS.makeAssoc(ctx, my, ECS.ec_self);

        Long myself = makeEngResolvable(ctx, "myself");
        ldr(ctx, (byte) 8, myself, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        // Adding the possessive mark here does not remove the reflexive role. Both the resolve
        // link above and this mark apply.
        ECS.addPossessiveSingular(ctx, myself);   // myself is both a reflexive and a possessive
        ECS.makeAssoc(ctx, myself, ECS.ec_self);
        // The strong link to "my" requires that "my" was created above.
        makeStrongAssoc(ctx, myself, my);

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

        // Kept in a field so that later code can refer to "it" directly.
        it_nid = makeEngResolvable(ctx, "it");
        // "it" and "its" may fill either the affected or the theme role, so each gets two resolve
        // links.
        ldr(ctx, (byte) 8, it_nid, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ldr(ctx, (byte) 8, it_nid, ECS.ec_resolve, ECS.R_THEME_THING);
        long its = makeEngResolvable(ctx, "its");
        ldr(ctx, (byte) 8, its, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ldr(ctx, (byte) 8, its, ECS.ec_resolve, ECS.R_THEME_THING);

        // first person plural includes the self as well as others
        long we = makeEngResolvablePlural(ctx, "we");
        ECS.makeAssoc(ctx, we, ECS.ec_self);
        ECS.makeAssoc(ctx, we, ECS.ec_together);

        long they = makeEngResolvablePlural(ctx, "they");
        // "they" takes a negation of self so it never resolves to the speaker. "them", "theirs",
        // "your" and similar words carry the same rule.
        ldr(ctx, (byte) 8, they, ECS.ec_negation, ECS.ec_self);   //"they" is not same as speaking "self"

        long me = makeEngResolvableSelf(ctx, "me");
        ldr(ctx, (byte) 8, me, ECS.ec_resolve, ECS.R_AFFECTED_THING);

        long him = makeEngResolvableMale(ctx, "him");
        ldr(ctx, (byte) 8, him, ECS.ec_resolve, ECS.R_AFFECTED_THING);

        Long her_FLAT = makeEnglishWd(ctx, "her", ECS.ec_expect_thing_mod);
        ldr(ctx, (byte) 8, her_FLAT, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ldr(ctx, (byte) 1, her_FLAT, ECS.ec_gender, ECS.ec_female);
        ECS.makeAssoc(ctx, her_FLAT, ECS.ec_living);

        long us = makeEngResolvablePlural(ctx, "us");
        ldr(ctx, (byte) 8, us, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ECS.makeAssoc(ctx, us, ECS.ec_self);
        ECS.makeAssoc(ctx, us, ECS.ec_together);

        // This call goes to ECS directly, so "them" gets no English language tag, unlike the
        // wrapper calls above. The same applies to the other words below built through ECS.
        long them = ECS.makeResolvablePlural(ctx, "them");
        ldr(ctx, (byte) 8, them, ECS.ec_resolve, ECS.R_AFFECTED_THING);

        ldr(ctx, (byte) 8, them, ECS.ec_negation, ECS.ec_self);

        Long themselves = makeEngWd(ctx, "themselves", ECS.ec_resolve);
        ldr(ctx, (byte) 8, themselves, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        ldr(ctx, (byte) 8, themselves, ECS.ec_negation, ECS.ec_self);

        long mine = ECS.makeResolvableSelf(ctx, "mine");
        ECS.addPossessiveSingular(ctx, mine);
        ECS.makeAssoc(ctx, mine, ECS.ec_self);

        Long your = makeEnglishWd(ctx, "your", ECS.ec_expect_thing_mod);
        ECS.addPossessiveSingular(ctx, your);
        ldr(ctx, (byte) 8, your, ECS.ec_negation, ECS.ec_self);
        // The strong link to ec_theAudience, together with the negation of self, points the
        // second-person words at the listener.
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

        Long his_FLAT = makeEnglishWd(ctx, "his", ECS.ec_expect_thing_mod);
        ECS.addPossessiveSingular(ctx, his_FLAT);
        ldr(ctx, (byte) 1, his_FLAT, ECS.ec_gender, ECS.ec_male);
        ECS.makeAssoc(ctx, his_FLAT, ECS.ec_living);
        ldr(ctx, (byte) 1, his_FLAT, ECS.ec_is, ECS.ec_res_thing_male);

        long hers = ECS.makeResolvableFemale(ctx, "hers");
        ECS.addPossessiveSingular(ctx, hers);
        ldr(ctx, (byte) 1, hers, ECS.ec_is, ECS.ec_res_thing_female);

        long ours = ECS.makeResolvable(ctx, "ours");
        ECS.addPossessivePlural(ctx, ours);
        ECS.makeAssoc(ctx, ours, ECS.ec_self);
        ECS.makeAssoc(ctx, ours, ECS.ec_together);
        // The first-person plural words tie to self and to ec_together, and strongly to
        // ec_theSpeaker.
        ECS.makeAssocStrong(ctx, ours, ECS.ec_theSpeaker);
        ldr(ctx, (byte) 1, ours, ECS.ec_is, ECS.ec_resolvable_thing);

        Long ourselves = makeEngWd(ctx, "ourselves", ECS.ec_resolve);
        ECS.addPossessivePlural(ctx, ourselves);
        ECS.makeAssoc(ctx, ourselves, ECS.ec_self);
        ECS.makeAssoc(ctx, ourselves, ECS.ec_together);
        ECS.makeAssocStrong(ctx, ourselves, ECS.ec_theSpeaker);

        Long our = makeEngExpThing(ctx, "our");
        ECS.addPossessivePlural(ctx, ours);

        ECS.makeAssoc(ctx, our, ECS.ec_self);
        ECS.makeAssoc(ctx, our, ECS.ec_together);
        // makeSame needs both nids to exist already, so "ours" must be created before "our".
        ECS.makeSame(ctx, our, ours);               // "our" maps directly to "ours"

        ECS.makeAssocStrong(ctx, our, ECS.ec_theSpeaker);
        ldr(ctx, (byte) 1, our, ECS.ec_is, ECS.ec_resolvable_thing);

        long their = ECS.makeResolvableFemale(ctx, "their");
        // Unlike the other possessives, "their" resolves through R_POSN_THING.
        ldr(ctx, (byte) 8, their, ECS.ec_resolve, ECS.R_POSN_THING);

        long theirs = ECS.makeResolvable(ctx, "theirs");
        ECS.addPossessivePlural(ctx, theirs);
        ldr(ctx, (byte) 8, theirs, ECS.ec_negation, ECS.ec_self);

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
        // Spelled variants such as "what ever" and "whatever" map to the same question concept as
        // separate entries.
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

        Long noone = ECS.makeResolvable(ctx, "no one");
        // Negating both self and together keeps "no one", "nobody" and "nothing" from resolving to
        // the speaker or to a group.
        ldr(ctx, (byte) 8, noone, ECS.ec_negation, ECS.ec_self);
        ldr(ctx, (byte) 8, noone, ECS.ec_negation, ECS.ec_together);

        Long anyone = ECS.makeResolvable(ctx, "anyone");
        ldr(ctx, (byte) 8, anyone, ECS.ec_resolve, ECS.R_AFFECTED_THING);
        makeStrongAssoc(ctx, anyone, ECS.ec_living);
        makeStrongAssoc(ctx, anyone, ECS.ec_choice);

        Long anybody = ECS.makeResolvable(ctx, "anybody");
        makeStrongAssoc(ctx, anybody, ECS.ec_living);
        makeStrongAssoc(ctx, anybody, ECS.ec_choice);
        // "anybody" is made the same as "anyone", so "anyone" must be created first.
        ECS.makeSame(ctx, anybody, anyone);

        Long anything = ECS.makeResolvable(ctx, "anything");
        makeStrongAssoc(ctx, anything, ECS.ec_nonliving);

        Long everybody = ECS.makeResolvablePlural(ctx, "everybody");
        makeStrongAssoc(ctx, everybody, ECS.ec_plural);
        makeStrongAssoc(ctx, everybody, ECS.ec_living);
        makeStrongAssoc(ctx, everybody, ECS.ec_together);

        Long everyone = ECS.makeResolvablePlural(ctx, "everyone");
        makeStrongAssoc(ctx, everybody, ECS.ec_plural);
        makeStrongAssoc(ctx, everybody, ECS.ec_living);
        makeStrongAssoc(ctx, everybody, ECS.ec_together);
        // This link also depends on order. Both "everybody" and "everyone" must exist before
        // makeSame is called.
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
        // The strong singular association steers agreement, as with "am", "was" and "is" above.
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

        Long thisX = ECS.makeResolvable(ctx, "this");
        ldr(ctx, (byte) 8, thisX, ECS.brain_assoc_strong, ECS.ec_singular);
        // "these" and "those" are created without keeping their nids. They carry only the plural
        // resolvable setup, with no singular link and no language tag.
        ECS.makeResolvablePlural(ctx, "these");

        Long that = ECS.makeResolvable(ctx, "that");
        ldr(ctx, (byte) 8, that, ECS.brain_assoc_strong, ECS.ec_singular);
        ECS.makeResolvablePlural(ctx, "those");
    }


}
