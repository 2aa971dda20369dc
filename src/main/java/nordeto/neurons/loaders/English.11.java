package nordeto.neurons.loaders;

import nordeto.utils.NidConstants;
import nordeto.utils.StateNids;
import nordeto.utils.StringNidPair;

import java.util.ArrayList;

import org.jooq.DSLContext;

/**
 * Loads English verb and state wiring through ldr. LC and ECS must be set before makeAllVbForms
 * runs, and so must the eng_vb_v1 to eng_vb_v5 form markers, or null nids get written.
 */
public class English {
    public LanguageCircuit LC;
    public EarlyConcepts ECS;
    public Long eng_vb_v2;
    public Long eng_vb_v1;
    public Long eng_vb_v3;
    public Long eng_vb_v4;
    public Long eng_vb_v5;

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
        // Both role pairs go on the state before it is tied to the action and typed as a state.
        // The last call adds the reverse link from vb, so the action can reach its state.
        ldr(ctx, (byte) 0, born, m1, m1val);
        ldr(ctx, (byte) 0, born, m2, m2val);
        ldr(ctx, (byte) 0, born, NidConstants.NID_ROLE_MAPPER_ACTION, vb);
        ldr(ctx, (byte) 0, born, NidConstants.NID_DEFINEDBY, ECS.R_STATE);
        ldr(ctx, (byte) 0, vb, NidConstants.NID_DEFINES, born);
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
        // Same pattern as stateMapper, but the defining concept is supplied by the caller rather
        // than fixed to the state concept.
        ldr(ctx, (byte) 0, reln_to_map, m1, m1val);
        ldr(ctx, (byte) 0, reln_to_map, m2, m2val);
        ldr(ctx, (byte) 0, reln_to_map, NidConstants.NID_ROLE_MAPPER_ACTION, vb);
        ldr(ctx, (byte) 0, reln_to_map, NidConstants.NID_DEFINEDBY, definedby);
        ldr(ctx, (byte) 0, vb, NidConstants.NID_DEFINES, reln_to_map);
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
        // Tags the present nid as the v1 form before any other form is linked to it.
        ldr(ctx, (byte) 1, presentNid, LC.vb_form, eng_vb_v1);
        // Starts from the present nid; n2 to n5 stay unset for any form that is not given.
        StateNids sn = new StateNids(presentNid);


        // split with limit 3 yields at most three entries; with more than two slashes the third
        // entry keeps the rest of the string, slashes included. For example, "a/b/c/d" gives "a",
        // "b", "c/d". A null pastTense throws here, unlike the other forms, which are
        // null-checked.
        String[] arrOfPastTenseStrs = pastTense.split("/", 3);
        // The one list is shared by every form, so a spelling used twice resolves to the same nid.
        // For example, a past tense equal to the past participle makes a single node carrying both
        // the v2 and v3 links.
        ArrayList<StringNidPair> dones = new ArrayList<>();
        // Register the present form so an identical form reuses its nid.
        StringNidPair.makeStringNidPair(presentStr, presentNid, dones);

        if (arrOfPastTenseStrs.length > 0) {
            for (int a = 0 ; a < arrOfPastTenseStrs.length ; a++) {
                Long pastNid = StringNidPair.getNid(arrOfPastTenseStrs[a], dones);
                // pkn creates the word as a class node under the present form. It is then recorded
                // so a later form with the same spelling reuses it.
                if (pastNid == null) {
                    //Atom doesnt exist, so must be class nature
                    pastNid = EarlyConcepts.pkn(ctx, arrOfPastTenseStrs[a], NidConstants.NID_CLASS,
                            presentNid, NidConstants.NID_ANNE);
                    // With several alternatives, n2 ends up holding the nid of the last one;
                    // earlier alternatives still get all their links but are not returned.
                    sn.n2 = pastNid;
                    StringNidPair.makeStringNidPair(arrOfPastTenseStrs[a], pastNid, dones);
                } else {
                    // it already exists for an earlier form.
                    sn.n2 = pastNid;
                }
                // Each form is linked both ways, form to present and present to form, so either
                // end can reach the other.
                ldr(ctx, (byte) 3, pastNid, eng_vb_v1, presentNid);
                ldr(ctx, (byte) 1, pastNid, LC.vb_form, eng_vb_v2);
                ldr(ctx, (byte) 3, presentNid, eng_vb_v2, pastNid);
                // The tense link is written to v2, v3 and v4 forms but not to v5 forms.
                ldr(ctx, (byte) 9,pastNid, ECS.R_TENSE, ECS.tense_past);
                // Inside the loop this writes the same present-tense link once per past
                // alternative. For the v3, v4 and v5 forms the same flag marks the form's own nid
                // instead.
                if (bPOSN)
                    ldr(ctx, (byte) 8, presentNid, ECS.ec_expect_posn, ECS.R_POSN_THING);
            }
        }
        // Only the past tense is required; a null participle, v4 or v5 simply skips that form.
        if (pastParticiple != null) {
            String[] arrOfPPStr = pastParticiple.split("/", 3);
            if (arrOfPPStr.length > 0) {
                for (int v3 = 0 ; v3 < arrOfPPStr.length ; v3++) {
                    Long pastPNid = StringNidPair.getNid(arrOfPPStr[v3], dones);
                    if (pastPNid == null) {
                        // Atom doesnt exist, so must be class nature
                        pastPNid = EarlyConcepts.pkn(ctx, arrOfPPStr[v3], NidConstants.NID_CLASS,
                                presentNid, NidConstants.NID_ANNE);
                        sn.n3 = pastPNid;
                        StringNidPair.makeStringNidPair(arrOfPPStr[v3], pastPNid, dones);
                    } else {
                        sn.n3 = pastPNid;
                    }
                    ldr(ctx, (byte) 3, pastPNid, eng_vb_v1, presentNid);
                    ldr(ctx, (byte) 1, pastPNid, LC.vb_form, eng_vb_v3);
                    ldr(ctx, (byte) 9,pastPNid, ECS.R_TENSE, ECS.tense_past);
                    ldr(ctx, (byte) 3, presentNid, eng_vb_v3, pastPNid);
                    if (bPOSN)
                        ldr(ctx, (byte) 8, pastPNid, ECS.ec_expect_posn, ECS.R_POSN_THING);
                }
            }
        }
        if (v4Form != null) {
            String[] arrOfv4 = v4Form.split("/", 3);
            if (arrOfv4.length > 0) {
                for (int v4 = 0 ; v4 < arrOfv4.length ; v4++) {
                    Long v4nid = StringNidPair.getNid(arrOfv4[v4], dones);
                    if (v4nid == null) {
                        // Atom doesnt exist, so must be class nature
                        v4nid = EarlyConcepts.pkn(ctx, arrOfv4[v4], NidConstants.NID_CLASS,
                                presentNid, NidConstants.NID_ANNE);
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
        if (v5Form != null) {
            String[] arrOfv5 = v5Form.split("/", 3);
            if (arrOfv5.length > 0) {
                for (int v5 = 0 ; v5 < arrOfv5.length ; v5++) {
                    Long v5nid = StringNidPair.getNid(arrOfv5[v5], dones);
                    if (v5nid == null) {
                        // Atom doesnt exist, so must be class nature
                        v5nid = EarlyConcepts.pkn(ctx, arrOfv5[v5], NidConstants.NID_CLASS,
                                presentNid, NidConstants.NID_ANNE);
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
}
