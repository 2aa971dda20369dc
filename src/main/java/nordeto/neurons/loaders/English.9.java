package nordeto.neurons.loaders;

import nordeto.utils.C_g28245791;
import nordeto.utils.C_l37324541;

import org.jooq.DSLContext;

/**
 *
 *  Loaders for neurons that define concepts associated with English words.
 *
 */
public class English {

    public LanguageCircuit LC;
    public EarlyConcepts ECS;
    public Long eng_vb_v1;
    public Long toFly;
    public long loc_against;
    public long loc_in;
    public long dir_across;
    public long dir_backward;
    public long dir_upward;
    public long _position;
    public long _direction;
    public long _manner;
    public long toArrive;
    public long toVisit;
    public long toAttend;
    public long quick;
    public long aggressiveNid;
    public long _releasedNid;
    public long _governedNid;
    public long _toJoinNid;
    public long _absorbedNid;
    public long _toQuitNid;
    public long _toLetGo;
    public long toLaunchNid;
    public long something;
    public long _marriedNid;
    public long _aquittedNid;
    public long _immigrateNid;
    public long _immigratedNid;
    public long anne_op_or;
    public long _performedNid;
    public long _not;

    public void actionModifiers() {
    }

    public long makeEngThing(DSLContext ctx, String name) {
        Long thing_nid = EarlyConcepts.pkn(ctx, name, C_l37324541.NID_CLASS, ECS.ec_thing, C_l37324541.NID_ANNE);
        return thing_nid;
    }


    public long makeEngNonLivingThing(DSLContext ctx, String name) {
        Long thing_nid = EarlyConcepts.pkn(ctx, name, C_l37324541.NID_CLASS, ECS.ec_nonliving, C_l37324541.NID_ANNE);
        return thing_nid;
    }

    /**
     * Marks nid1 as a negation, then links it through brain_throttle_max to the neuron it negates.
     * The relation kind is 8, not the 9 that setRole uses.
     */
    public void makeStrongNegation(DSLContext ctx, Long nid1, Long negateThisNid) {
        makeBe(ctx, nid1, this.ECS.ec_negation);
        ldr(ctx, (byte) 8, nid1, ECS.brain_throttle_max, negateThisNid);
    }

    /**
     * makes nid's role role_nid value role_value_nid.
     */
    public long setRole(DSLContext ctx, Long nid, Long role_nid, Long role_value_nid) {
        // Uses relation kind 9. setParamRole uses kind 2 for class-level parameters, so the two
        // are not interchangeable.
        return ldr(ctx, (byte) 9, nid, role_nid, role_value_nid);
    }

    /**
     * Builds one keyless node holding two clauses joined by or. The three relations are chained by
     * txid: the connector refers to the first clause's relation, and the second clause refers to
     * the connector. This order must stay, because each call needs the txid returned by the one
     * before it.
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
        // Kind 2 relation through EarlyConcepts.ldr. It declares which class a role accepts,
        // rather than setting a value.
        Long txid = EarlyConcepts.ldr(ctx, (byte) 2, nid, role_nid, to_class_nid);
        return txid;
    }

    /**
     * Makes an English v1 word under to_vb_nid. It records that word both as the action and as the
     * direction in R_WHERE.
     */
    public long makeDirBasedVB(DSLContext ctx, String str, Long to_vb_nid, Long dir_nid) {
        Long new_nid = makeEnglishV1Wd(ctx, str, to_vb_nid);
        ldr(ctx, (byte) 9, new_nid, ECS.R_ACTION, to_vb_nid);
        ldr(ctx, (byte) 9, new_nid, ECS.R_WHERE, dir_nid);
        return new_nid;
    }

    /**
     * Same pattern as makeDirBasedVB, with a degree in R_MANNER and the measure in R_STATE. For
     * example, accelerate is motate, more, velocity.
     */
    public long makeMeasureBasedVB(DSLContext ctx, String str, Long to_vb_nid, Long degree_nid, Long measure_nid) {
        Long new_nid = makeEnglishV1Wd(ctx, str, to_vb_nid);
        ldr(ctx, (byte) 9, new_nid, ECS.R_ACTION, to_vb_nid);
        ldr(ctx, (byte) 9, new_nid, ECS.R_MANNER, degree_nid);
        ldr(ctx, (byte) 9, new_nid, ECS.R_STATE, measure_nid);
        return new_nid;
    }

    /**
     * The make*Action loaders each create a keyless action class. They then tag it as English,
     * link its category through ec_is, and mark it as the v1 verb form.
     */
    public long makeTimeAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                C_l37324541.NID_CLASS, this.ECS.ec_action,
                C_l37324541.NID_ANNE, this.ECS.ec_action_of_time);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_of_time);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        return new_nid;
    }

    public long makeLocationAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                C_l37324541.NID_CLASS, this.ECS.ec_action,
                C_l37324541.NID_ANNE, this.ECS.ec_action_of_location);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_of_location);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        return new_nid;
    }

    public long makeMotionAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                C_l37324541.NID_CLASS, this.ECS.ec_action,
                C_l37324541.NID_ANNE, this.ECS.ec_action_with_motion);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_with_motion);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        return new_nid;
    }

    public long makeUnityAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                C_l37324541.NID_CLASS, this.ECS.ec_action,
                C_l37324541.NID_ANNE, this.ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        // Unity, transfer and theme-and-affected actions also declare that their theme role takes
        // any ec_thing.
        setParamRole(ctx, new_nid, ECS.R_THEME_THING, this.ECS.ec_thing);
        return new_nid;
    }

    public long makeTransferAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                C_l37324541.NID_CLASS, this.ECS.ec_action,
                C_l37324541.NID_ANNE, this.ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        setParamRole(ctx, new_nid, ECS.R_THEME_THING, this.ECS.ec_thing);
        return new_nid;
    }


    public long makeThemeAndEffectedThingAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                C_l37324541.NID_CLASS, this.ECS.ec_action,
                C_l37324541.NID_ANNE, this.ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        setParamRole(ctx, new_nid, ECS.R_THEME_THING, this.ECS.ec_thing);
        return new_nid;
    }

    /**
     * Unlike its siblings, this one passes R_THEME_THING as the preload category. It also adds no
     * ec_is link.
     */
    public long makeThemeAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                C_l37324541.NID_CLASS, this.ECS.ec_action,
                C_l37324541.NID_ANNE, this.ECS.R_THEME_THING);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        setParamRole(ctx, new_nid, ECS.R_THEME_THING, this.ECS.ec_thing);
        return new_nid;
    }

    public long makeAffThingAction(DSLContext ctx, String str) {
        Long new_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, str,
                C_l37324541.NID_CLASS, this.ECS.ec_action,
                C_l37324541.NID_ANNE, this.ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_language, LC.ENGLISH_LANG);
        ldr(ctx, (byte) 1, new_nid, ECS.ec_is, ECS.ec_action_to_affected_thing);
        ldr(ctx, (byte) 1, new_nid, LC.vb_form, eng_vb_v1);
        return new_nid;
    }


    /**
     * sets _toJoinNid, _marriedNid and _absorbedNid
     */
    public void __makeBringingTogether(DSLContext ctx) {
        // _toJoinNid must be assigned before marry and absorb are built, because both hang under
        // it.
        Long toUnite = makeUnityAction(ctx, "unite");
        _toJoinNid = makeEnglishV1Wd(ctx, "join", toUnite);
        Long toMarry = makeEnglishV1Wd(ctx, "marry", _toJoinNid);                                // marriage
        _marriedNid = makePastTense(ctx, toMarry, "married");                // marriage
        // Default relon: the class taking part in "married" defaults to ec_person.
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 0, this._marriedNid,
                this.ECS._default_class_nid, this.ECS.ec_person, this.ECS.txid_affected_thing_action_param);
        Long absorb = makeEnglishV1Wd(ctx, "absorb", _toJoinNid);
        _absorbedNid = makePastTense(ctx, absorb, "absorbed");                // past tense


    }


    /**
     * Reads _toQuitNid, so that field must already be set when this runs.
     */
    public void __makeTakingApart(DSLContext ctx) {

        this._toLetGo = makeEnglishV1Wd(ctx, "let go", ECS.ec_action_to_affected_thing);
        // "let go" gets a kind 2 parameter: its affected thing is any ec_thing.
        ldr(ctx, (byte) 2, _toLetGo, ECS.R_AFFECTED_THING, ECS.ec_thing);

        Long toVolunteer = makeThemeAction(ctx, "volunteer");
        Long voluntarily = makeEnglishV1Wd(ctx, "voluntarily", ECS.ec_manner);
        ldr(ctx, (byte) 1, voluntarily, ECS.ec_is, toVolunteer);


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

    /**
     * Reads many fields it never assigns: _not, _position, _direction, _manner, loc_in,
     * loc_against, aggressiveNid, something, quick, dir_upward, dir_across and dir_backward. They
     * must all be loaded first. eng_vb_v1 and anne_op_or are used by the helpers this calls.
     */
    public void __makeMotionActions(DSLContext ctx) {

        long toDo = makeMotionAction(ctx, "do");
        // The returned forms are read by position. Below, n1, n2 and n4 are taken as do, did and
        // does.
        C_g28245791 sixN = makeAllVbForms(ctx, toDo, "do", "did", "done", false, "does", "doing");
        Long _do = sixN.n1;
        this.makeBe(ctx, _do, this.ECS.ec_actionQ);
        // "do" can stand as an auxiliary action, as in questions like "do you ...".
        ECS._makeResolvesToRole(ctx, _do, ECS.R_AUX_ACTION);

        // Each contraction becomes an aux marked as a strong negation of "do". It is also a kind
        // of _not, with its uncontracted spelling kept as an alias.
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
        makeAllVbForms(ctx, go, "go", "went", "gone/been", false, "goes", "going");
        this.makeStrongAssoc(ctx, go, this.ECS.ec_location);

        toVisit = makeEnglishV1Wd(ctx, "visit", go);

        toAttend = makeEnglishV1Wd(ctx, "attend", go);


        long toMotate = makeEnglishV1Wd(ctx, "motate", toDo);
        this.makeStrongAssoc(ctx, go, this.ECS.ec_location);


        toArrive = makeEnglishV1Wd(ctx, "arrive", toMotate);
        long led = makeThemeAction(ctx, "led");
        makeAllVbForms(ctx, led, "lead", "led", "led", false, "leads", "leading");


        long govern = makeEnglishV1Wd(ctx, "govern", led);
        _governedNid = makePastTense(ctx, govern, "governed");


        long change = makeThemeAction(ctx, "change");

        // "change position" is a keyless phrase whose action is change and whose theme is
        // _position.
        long tochangeposition = keylessENG(ctx, "change position", change);
        setRole(ctx, tochangeposition, ECS.R_ACTION, change);
        setRole(ctx, tochangeposition, ECS.R_THEME_THING, _position);


        long move = makeEnglishV1Wd(ctx, "move", go);


        long specific = makeEnglishWd(ctx, "sepcific", ECS.ec_state);

        // The R_WHERE role of this phrase is set further down. It needs the or-clause, and that
        // clause can only be built once "specific direction" exists.
        long togoinaspecificdirection = keylessENG(ctx, "go in a specific direction", go);
        setRole(ctx, togoinaspecificdirection, ECS.R_ACTION, go);
        setRole(ctx, togoinaspecificdirection, ECS.R_WHERE_POS_MOD, loc_in);


        long aspecificdirection = keylessENG(ctx, "specific direction", ECS.ec_nonliving);
        setRole(ctx, aspecificdirection, ECS.R_STATE, specific);
        setRole(ctx, aspecificdirection, ECS.R_THING, _direction);

        long spd_or_manner = makeOrClause(ctx, "specific direction or manner",
                aspecificdirection, ECS.R_THING, _manner,
                ECS.R_THING, ECS.ec_nonliving);

        setRole(ctx, togoinaspecificdirection, ECS.R_WHERE, spd_or_manner);

        // "move" gets two META_CLUMP values, one for each phrase that defines it.
        setRole(ctx, move, ECS.META_CLUMP, togoinaspecificdirection);
        setRole(ctx, move, ECS.META_CLUMP, tochangeposition);


        Long toAct = makeEnglishV1Wd(ctx, "act", toDo);
        _releasedNid = makePastTense(ctx, toAct, "acted");


        Long toPerform = makeEnglishV1Wd(ctx, "peform", toDo);
        _performedNid = makePastTense(ctx, toPerform, "performed");

        makeEnglishWd(ctx, "violent", ECS.ec_state);

        // Attack is act done with aggressive manner against something. Its opposite, defend, is
        // created right after so the two can be linked.
        long attack = makeEnglishV1Wd(ctx, "attack", toAct);

        setRole(ctx, attack, ECS.R_MANNER, aggressiveNid);
        setRole(ctx, attack, ECS.R_AFFECTED_THING_MOD, loc_against);
        setRole(ctx, attack, ECS.R_AFFECTED_THING, something);

        long defend = makeAffThingAction(ctx, "defend");
        ECS.makeOpposite(ctx, attack, defend);

        makePastTense(ctx, attack, "attacked");

        Long free = makeEngWd(ctx, "free", ECS.ec_state);

        Long toSet = makeEnglishV1Wd(ctx, "set", toDo);


        // Release means to set into the free state. Acquit then inherits from release.
        Long toRelease = makeEnglishV1Wd(ctx, "release", toSet);

        setRole(ctx, toRelease, ECS.R_ACTION, toSet);
        setRole(ctx, toRelease, ECS.R_STATE, free);

        _releasedNid = makePastTense(ctx, toRelease, "released");

        Long toAcquit = makeEnglishV1Wd(ctx, "acquit", toRelease);
        _aquittedNid = makePastTense(ctx, toAcquit, "acquitted");


        long run = makeEnglishV1Wd(ctx, "run", toMotate);
        makeAllVbForms(ctx, run, "run", "ran", "run", false, "runs", "running");
        Long another = ECS.makeResolvable(ctx, "another");

        makeEnglishWd(ctx, "temporary", ECS.ec_state);
        Long migrate = makeEnglishV1Wd(ctx, "migrate", toMotate);

        // Migrate takes a location marked with "another". Immigrate narrows that location to a
        // country and adds a permanent manner.
        setRole(ctx, migrate, ECS.R_WHERE_POS_MOD, another);


        setRole(ctx, migrate, ECS.R_WHERE, C_l37324541.NID_LOCATION);

        _immigrateNid = makeEnglishV1Wd(ctx, "immigrate", migrate);
        _immigratedNid = makePastTense(ctx, _immigrateNid, "immigrated");

        setRole(ctx, _immigrateNid, ECS.R_WHERE, C_l37324541.NID_COUNTRY);
        setRole(ctx, _immigrateNid, ECS.R_WHERE_POS_MOD, another);

        Long permanent = makeEnglishWd(ctx, "permanent", ECS.ec_state);
        setRole(ctx, _immigrateNid, ECS.R_MANNER, permanent);


        toLaunchNid = makeEnglishV1Wd(ctx, "launch", toMotate);

        makeDirBasedVB(ctx, "ascend", toMotate, dir_upward);
        long toElevate = makeDirBasedVB(ctx, "elevate", toMotate, dir_upward);
        toFly = makeEnglishV1Wd(ctx, "fly", toMotate);
        makeAllVbForms(ctx, toFly, "fly", "flew", "flown", false, "flies", "flying");
        // Jump is an elevate done in a quick manner. Elevate is directional, with dir_upward.
        long jump = makeEnglishV1Wd(ctx, "jump", toElevate);
        setRole(ctx, jump, ECS.R_MANNER, quick);
        makeDirBasedVB(ctx, "cross", toMotate, dir_across);
        makeDirBasedVB(ctx, "reverse", toMotate, dir_backward);


        makeMeasureBasedVB(ctx, "accelerate", toMotate, ECS.ec_more, ECS.ec_velocity);

    }


}
