package nordeto.neurons.loaders;

import nordeto.utils.C_g28245791;
import nordeto.utils.C_k40093465;
import nordeto.utils.C_l37324541;

import org.jooq.DSLContext;

/**
 * Loads English word and concept nodes into the knowledge graph through the jOOQ context. The
 * fields hold node ids that must be set before the __make methods run, and some __make methods
 * fill other fields for later callers.
 */
public class English {
    public LanguageCircuit LC;
    public EarlyConcepts ECS;

    public Long eng_vb_v1;
    public long loc_into;
    public long loc_endpt;
    public long loc_startpt;
    public long time_start;
    public long time_end;
    public long FROM_src_of_transfer;
    public long beingV5;
    public long _toCeaseNid;
    public long _abandonedNid;
    public long _toQuitNid;
    public long _announcedNid;
    public long something;
    public long _arrestedNid;
    public long _divorcedNid;
    public long _toStartNid;
    public long _toCreateNid;
    public long _shotNid;
    public long _thePrivate;
    public long bite_nid;
    public long _say_nid;

    /**
     * Builds verbs of stopping, starting and ending. Order matters: stop, _toCeaseNid and toBegin
     * must exist before the words that take them as parent, and the fields loc_endpt, time_end,
     * time_start, loc_startpt and something must already hold ids.
     */
    public void __makeTimeActions(DSLContext ctx) {
        Long stop = makeTimeAction(ctx, "stop");
        _toCeaseNid = makeEnglishV1Wd(ctx, "cease", stop);
        // "quit" is parented to "cease", not to "stop", so it sits one level below.
        _toQuitNid = makeEnglishV1Wd(ctx, "quit", _toCeaseNid);
        makeStrongAssoc(ctx, stop,loc_endpt);
        makeStrongAssoc(ctx, stop, time_end);

        Long effort_thing = makeEnglishWd(ctx, "effort", ECS.ec_thing);
        Long abandon = makeEnglishWd(ctx, "abandon", _toCeaseNid);
        _abandonedNid = makePastTense(ctx, abandon, "abandoned");
        setRole(ctx, abandon, ECS.R_THEME_THING, effort_thing);

        Long toBegin = makeThemeAction(ctx, "begin");
        _toStartNid = makeEnglishV1Wd(ctx, "start", toBegin);
        // _toStartNid gets two roles on the same target, something: R_START here and META_CAUSE
        // further down.
        setRole(ctx, _toStartNid, ECS.R_START, something);
        makeStrongAssoc(ctx, _toStartNid, time_start);
        makeStrongAssoc(ctx, _toStartNid, loc_startpt);


        // "end" is built with pln and not a helper, so the verb form, past tense and date links
        // that helpers add elsewhere are written by hand in the next lines.
        Long toEnd = EarlyConcepts.pln(ctx, "end", C_k40093465.getSignedLong("7777118741980955016"), C_l37324541.NID_CLASS, ECS.ec_action,"cbf2c4c665e154636cfbead3a90d26670ddcc73cfe8061e3842d046daa7d7c75");
        ldr(ctx, (byte)8, toEnd, ECS.brain_assoc_strong, ECS.gregorian_date);
        ldr(ctx, (byte)0, toEnd,ECS.role_mapper_tense, ECS.tense_past);
        ldr(ctx, (byte)1, toEnd,LC.vb_form, eng_vb_v1);
        setParamRole(ctx, toEnd, ECS.R_THEME_THING, ECS.ec_thing);
        makeStrongAssoc(ctx, toEnd, time_end);

        // "create" is loaded again in __makeCreatingActions under "cause". Calling both methods
        // gives two separate nodes for the same word.
        _toCreateNid = makeEnglishV1Wd(ctx, "create", toBegin);
        makeStrongAssoc(ctx, _toCreateNid, time_start);
        setRole(ctx, _toStartNid, ECS.META_CAUSE, something);

        makeEnglishV1Wd(ctx, "conclude", toEnd);

        Long live = makeJustAction(ctx, "live");
        C_g28245791 liveForms = makeAllVbForms(ctx,live,"live", "lived", "lived", false, "lives", "living");

        // "die" is parented to cease and links to the n5 form of "live", so liveForms must be
        // built first.
        Long die = EarlyConcepts.pln(ctx, "die", C_k40093465.getSignedLong("7772869077031626256"), C_l37324541.NID_CLASS,_toCeaseNid,"e6e757049d4fa61ee3342721b4f6f095858f58ad2323590b03fae59276139278");
        setRole(ctx, die, ECS.R_ACTION, stop);
        setRole(ctx, die, ECS.R_STATE, liveForms.n5);
        ldr(ctx, (byte)1, die, LC.vb_form, eng_vb_v1);
        makeAllVbForms(ctx, die,"die", "died", "died", false, "dies", "dying");
        // The actor of "die" maps to the "from" relation, which marks the one who dies as the
        // source side.
        ldr(ctx, (byte)0, die, ECS.role_mapper_actor, ECS.__relon_from);
        ldr(ctx, (byte)8, die, ECS.brain_assoc_strong, ECS.ec_person);

        Long dizz = EarlyConcepts.pln(ctx, "dissolve", C_k40093465.getSignedLong("7776397544970404311"), C_l37324541.NID_CLASS,toEnd,"48296268b423d2cac15574a9b4307b9429a15b8ca2ca1b7e13189ec9bbec5410");
        ldr(ctx, (byte)1, dizz, LC.vb_form, eng_vb_v1);

        // divorce uses toEnd as its parent, and its affected thing is a person.
        Long divorce = makeEnglishV1Wd(ctx, "divorce",toEnd);
        ldr(ctx, (byte)2, divorce, ECS.R_AFFECTED_THING, ECS.ec_person);
        _divorcedNid = makePastTense(ctx, divorce, "divorced");
        
    }

    /**
     * Builds verbs of creating under ec_action_creating_things. beingV5 and something must already
     * be set.
     */
    public void __makeCreatingActions(DSLContext ctx) {
        Long toCause = makeEnglishV1Wd(ctx, "cause",ECS.ec_action_creating_things);

        Long toCreate = makeEnglishV1Wd(ctx, "create", toCause);
        setRole(ctx, toCreate, ECS.R_ACTION, toCause);
        setRole(ctx, toCreate, ECS.R_THEME_THING, something);
        setRole(ctx, toCreate, ECS.R_STATE, beingV5);

        Long toMake = makeEnglishV1Wd(ctx, "make", toCreate);
        Long toProduce = makeEnglishV1Wd(ctx, "produce", toCreate);
        makeSimilar(ctx, toMake, toProduce);

        Long toCompose = makeEnglishV1Wd(ctx, "compose", toCreate);

        // makeEngWd returns a long, so these ids cannot be null, unlike the Long returned by other
        // helpers.
        long art = makeEngWd(ctx, "art", ECS.ec_nonliving);
        long music = makeEngWd(ctx, "music", ECS.ec_nonliving);
        long poetry = makeEngWd(ctx, "poetry", ECS.ec_nonliving);
        makeStrongAssoc(ctx, art, music);
        makeStrongAssoc(ctx, art, poetry);
        setRole(ctx, toCompose, ECS.R_THEME_THING, art);

    }

    /**
     * Builds verbs of transfer, force, communication and acceptance. It sets bite_nid, _shotNid,
     * _arrestedNid, _thePrivate and _announcedNid. FROM_src_of_transfer and loc_into must already
     * hold ids.
     */
    public void __makeTransferActions(DSLContext ctx) {
        Long toTransfer = makeTransferAction(ctx, "transfer");
        ldr(ctx, (byte)2, toTransfer, ECS.R_AFFECTED_THING, ECS.ec_thing);
        long buy = makeEnglishV1Wd(ctx, "buy",toTransfer);
        // Buy, receive and borrow are marked yin and sell, give and loan are marked yang. Each
        // pair is then linked both ways, yin to yang and yang to yin, so either word can find the
        // other.
        ldr(ctx, (byte)1, buy, ECS.ec_is, ECS.ec_anvert_yin);
        // For the yin side the actor is the source of the transfer. Sell, give and loan get no
        // such link.
        ldr(ctx, (byte)8, buy, FROM_src_of_transfer, ECS.R_ACTOR);
        makeAllVbForms(ctx,buy,"buy","bought","bought",false,"buys","buying");
        long sell = makeEnglishV1Wd(ctx, "sell",toTransfer);
        makeAllVbForms(ctx,sell,"sell","sold","sold",false,"sells","selling");
        ldr(ctx, (byte)1, sell, ECS.ec_is, ECS.ec_anvert_yang);
        ldr(ctx, (byte)3, sell, ECS.ec_anvert_yin, buy);
        ldr(ctx, (byte)3, buy, ECS.ec_anvert_yang, sell);
        
        long force = makeThemeAndEffectedThingAction(ctx, "force"); 
        setRole(ctx, force, ECS.R_THEME_THING, ECS.ec_thing);
        makeStrongAssoc(ctx, force, ECS.ec_force);

        bite_nid = makeAffThingAction(ctx, "bite");
        makeAllVbForms(ctx,bite_nid,"bite","bit","bitten",false,"bites","biting");

        Long teeth_nid = makeEngThing(ctx,"teeth");
        setRole(ctx, bite_nid, ECS.R_INSTRUMENT, teeth_nid);
        setRole(ctx, bite_nid, ECS.R_MANNER, force);


        long annex = makeAffThingAction(ctx, "annex"); 
        makePastTense(ctx, annex, "annexed"); 
        ECS.makeSame(ctx, annex, C_l37324541.NID_ANNEX);

        long appoint = makeAffThingAction(ctx, "appoint"); 
        makePastTense(ctx, appoint, "appointed"); 

        long hit = makeAffThingAction(ctx, "hit"); 
        makeAllVbForms(ctx,hit,"hit","hit","hit",false,"hits","hitting");
        // This sets bite's R_MANNER a second time with the same value as before.
        setRole(ctx, bite_nid, ECS.R_MANNER, force);

        Long toShoot = makeAffThingAction(ctx, "shoot"); 
        C_g28245791 snshoot = makeAllVbForms(ctx,toShoot,"shoot","shot","shot",false,"shoots","shooting");
         // n2 of the returned forms is kept as the "shot" node.
         _shotNid = snshoot.n2;
        
        Long toTake = makeEnglishV1Wd(ctx, "take", toTransfer);
        setRole(ctx, toTake, ECS.R_ACTION, toTransfer);
        setRole(ctx, toTake, ECS.R_MANNER, force);

        Long toSeize = makeEnglishV1Wd(ctx, "seize", toTake);
        setRole(ctx, toSeize, ECS.R_ACTION, toTake);
        setRole(ctx, toSeize, ECS.R_MANNER, force);
        makeStrongAssoc(ctx, toSeize, C_l37324541.NID_POLITY);

        Long toHold = makeThemeAndEffectedThingAction(ctx, "hold");
        makeAllVbForms(ctx,toHold,"hold","held","held",false,"holds","holding");

        Long toArrest = makeEnglishV1Wd(ctx, "arrest",toSeize);
        long custody = makeEnglishV1Wd(ctx, "custody", ECS.ec_nonliving);
        // Arrest takes two R_ACTION roles, take and hold, so setRole must allow more than one
        // value per role.
        setRole(ctx, toArrest, ECS.R_ACTION, toTake);
        setRole(ctx, toArrest, ECS.R_ACTION, toHold);
        setRole(ctx, toArrest, ECS.R_THEME_THING_MOD, loc_into);
        setRole(ctx, toArrest, ECS.R_THEME_THING, custody);
        _arrestedNid = makePastTense(ctx, toArrest, "arrested");

        // give and receive are built with pln, so their verb forms are added afterwards by hand.
        Long toGive = EarlyConcepts.pln(ctx, "give", C_k40093465.getSignedLong("77705947298070034"), C_l37324541.NID_CLASS,toTransfer,"cee63e91aed6f51e13cd407297b81d2b4c0dda9353e67f924da950787efb8266");
        setRole(ctx,toGive,ECS.R_ACTION,  toTransfer);
        long possess = makeEnglishV1Wd(ctx, "possess", ECS.ec_action);
        makeStrongAssoc(ctx, possess, ECS.ec_posn);
        setRole(ctx,toGive,ECS.R_THEME_THING, possess);
        ldr(ctx, (byte)1, toGive, LC.vb_form, eng_vb_v1);
        makeAllVbForms(ctx,toGive,"give","gave","given",false,"gives","giving");
        ldr(ctx, (byte)1, toGive, ECS.ec_is, ECS.ec_anvert_yang);

        EarlyConcepts.pln(ctx, "delegate", C_k40093465.getSignedLong("7773093116715894615"), C_l37324541.NID_CLASS,toGive,"d6cc7e2ff62cd79ab7d0acc72157cb4ac23900d45213d9329e66f0b4db43c807");

        Long toApprove = makeEnglishV1Wd(ctx, "approve",ECS.ec_action_assigning_theme);
        makeEnglishV1Wd(ctx, "grant",toApprove);
        Long toReject = makeEnglishV1Wd(ctx, "reject",ECS.ec_action_assigning_theme);
        makeOpposite(ctx,toApprove,toReject);

        Long advise = makeEnglishV1Wd(ctx, "advise",toGive);
        setRole(ctx,advise,ECS.R_ACTION,  toGive);
        setRole(ctx,advise,ECS.R_THEME_THING, toApprove);
        setRole(ctx, advise, ECS.R_THEME_THING_MOD, ECS.ec_thing);

        // Transfer information
        Long toCommunicate = EarlyConcepts.pkn(ctx,"communicate",C_l37324541.NID_CLASS,toTransfer,C_l37324541.NID_ANNE);
        setRole(ctx,toCommunicate,ECS.R_ACTION,  toTransfer);
        setRole(ctx,toCommunicate,ECS.R_THEME_THING,  ECS.ec_information);
        Long thePublic = makeEngWd(ctx,"public",ECS.ec_thing);
        _thePrivate = makeEngWd(ctx,"private",ECS.ec_thing);
        ECS.makeOpposite(ctx, thePublic, _thePrivate);
        Long announce = makeEnglishV1Wd(ctx, "announce",toCommunicate);
        setRole(ctx, announce,ECS.R_ACTION,  toCommunicate);
        setRole(ctx, announce,ECS.R_THEME_THING,  something);
        setRole(ctx, announce, ECS.R_WHERE, thePublic);
        _announcedNid = makePastTense(ctx, announce, "announced");

        Long accept_nid = makeThemeAction(ctx, "accept");
        
        long truth = makeEnglishV1Wd(ctx, "truth", ECS.ec_truth);
        long toAcknowledge = makeEnglishV1Wd(ctx, "acknowledge", accept_nid);
        setRole(ctx,toAcknowledge, ECS.R_ACTION, accept_nid);
        setRole(ctx,toAcknowledge, ECS.R_THEME_THING, truth);

        long admit_fess = makeEnglishV1Wd(ctx, "admit",toAcknowledge);
        // "reluctant" is a feeling state built from _n1, caution and neutral polarity. It is then
        // used as the manner of "admit".
        long reluctant = feelzState(ctx, "reluctant",ECS._n1, ECS.ec_CAUTION, ECS.ec_polarity_neu);
        setRole(ctx, admit_fess, ECS.R_MANNER, reluctant);
        // "confess" is loaded twice: here under admit, and again under declare with faith as its
        // theme. This gives two separate senses.
        makeEnglishV1Wd(ctx, "confess",admit_fess);
        long congratulate = makeEnglishV1Wd(ctx, "congratulate",toGive);
        setRole(ctx,congratulate, ECS.R_ACTION, toGive);
        setRole(ctx,congratulate, ECS.R_THEME_THING_MOD, ECS.ec_polarity_pos);
        setRole(ctx,congratulate, ECS.R_THEME_THING, ECS.ec_feeling);

        Long receive_nid = EarlyConcepts.pln(ctx, "receive", C_k40093465.getSignedLong("7773006403613657951"), C_l37324541.NID_CLASS,toTransfer,"5823f5026c7a362453046211811645811467ec47caa3e3073996ff7a2e2cca58");
        setRole(ctx,receive_nid,ECS.R_ACTION, accept_nid);
        setRole(ctx,receive_nid,ECS.R_THEME_THING, toGive);
        ldr(ctx, (byte)1, receive_nid, ECS.ec_is, ECS.ec_anvert_yin);
        ldr(ctx, (byte)3, toGive, ECS.ec_anvert_yin, receive_nid);
        ldr(ctx, (byte)3, receive_nid, ECS.ec_anvert_yang, toGive);
        ldr(ctx, (byte)8, receive_nid, FROM_src_of_transfer, ECS.R_ACTOR);

        long borrow = makeEnglishV1Wd(ctx, "borrow",toTransfer);
        ldr(ctx, (byte)1, borrow, ECS.ec_is, ECS.ec_anvert_yin);
        ldr(ctx, (byte)8, borrow, FROM_src_of_transfer, ECS.R_ACTOR);
        long loan = makeEnglishV1Wd(ctx, "loan",toTransfer);
        ldr(ctx, (byte)1, loan, ECS.ec_is, ECS.ec_anvert_yang);
        ldr(ctx, (byte)3, loan, ECS.ec_anvert_yin, borrow);
        ldr(ctx, (byte)3, borrow, ECS.ec_anvert_yang, loan);
        makeEnglishV1Wd(ctx, "trade",toTransfer);

        long toDeclare = makeEnglishV1Wd(ctx, "declare",toCommunicate);
        setRole(ctx, toDeclare, ECS.R_MANNER, ECS.ec_emphasis);
        // This is the declaring sense of "confess", separate from the admitting one above.
        long confessDeclare = makeEnglishV1Wd(ctx, "confess",toDeclare);
        long faith = makeEnglishV1Wd(ctx, "faith", ECS.ec_belief);
        setRole(ctx,confessDeclare, ECS.R_THEME_THING, faith);
        setRole(ctx,confessDeclare, ECS.R_THEME_THING_MOD, ECS.ec_posn);

        long communication = makeEngWd(ctx,"communication",ECS.ec_nonliving);
        // A byte-9 link ties the noun "communication" to the action "communicate".
        ldr(ctx, (byte)9, communication, ECS.R_ACTION, toCommunicate); 
        
        // "movie" is loaded twice under communication, once by makeEngWd and once by pln.
        makeEngWd(ctx,"movie",communication);
        EarlyConcepts.pln(ctx, "movie", C_k40093465.getSignedLong("7771769778243524971"), C_l37324541.NID_CLASS,communication,"587c9605bed2c65d51ef000564f50b0df4e05bed51372629c63162b44c746a2f");
        makeEngWd(ctx,"tv",communication);
        makeEngWd(ctx,"video",communication);
        makeEngWd(ctx,"radio",communication);
        makeEngWd(ctx,"internet",communication);

        Long letter = makeEngNonLivingThing(ctx,"letter");
        Long write = EarlyConcepts.pkn(ctx, "write", C_l37324541.NID_CLASS,toCommunicate,C_l37324541.NID_ANNE);
        makeAllVbForms(ctx,write,"write","wrote","written",false,"writes","writing");
        ldr(ctx, (byte)2, write, ECS.R_THEME_THING, ECS.ec_thing);

        ECS.makeAssoc(ctx,letter,write);
        Long send = EarlyConcepts.pkn(ctx, "send", C_l37324541.NID_CLASS,toTransfer,C_l37324541.NID_ANNE);
        makeAllVbForms(ctx,send,"send","sent","sent",false,"sends","sending");
        ldr(ctx, (byte)2, send, ECS.R_THEME_THING, ECS.ec_thing);
        ECS.makeAssoc(ctx,letter,send);
        // writing a letter comes before sending it
        ECS.makeTimeFlow(ctx,write,send,null);

        makeEnglishV1Wd(ctx,"converse",toCommunicate);

    }

    /**
     * Creates an English v1 verb that sits under ec_action and also carries ec_bucket, both as a
     * preload argument and as an ec_is link. Returns the new id.
     */
    public long makeActionWithECBucket(DSLContext ctx, String str, Long ec_bucket) {
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,str,C_l37324541.NID_CLASS,Long.valueOf(ECS.ec_action),C_l37324541.NID_ANNE,ec_bucket);
        ldr(ctx,(byte)1,newNid,ECS.ec_language,LC.ENGLISH_LANG);
        ldr(ctx,(byte)1,newNid,ECS.ec_is,ec_bucket);
        ldr(ctx, (byte)1, newNid,LC.vb_form, eng_vb_v1);
        return newNid;
    }

    /**
     * Same as makeActionWithECBucket but with no bucket, so the word is only an English v1 action.
     */
    public long makeJustAction(DSLContext ctx, String str) {
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,str,C_l37324541.NID_CLASS,Long.valueOf(ECS.ec_action),C_l37324541.NID_ANNE);
        ldr(ctx,(byte)1,newNid,ECS.ec_language,LC.ENGLISH_LANG);
        ldr(ctx, (byte)1, newNid,LC.vb_form, eng_vb_v1);
        return newNid;
    }

    /**
     * Builds verbs of sound, touch, thought, hearing, feeling, eating and need, and sets _say_nid.
     * The bucket-level verbs must be created before the words parented to them.
     */
    public void __makeSensoryAndInternal(DSLContext ctx) {
        long toVocalize = makeActionWithECBucket(ctx, "vocalize", ECS.ec_action_sound);

        long toTouch = makeActionWithECBucket(ctx, "touch", ECS.ec_action_touch);
        ldr(ctx, (byte)2, toTouch, ECS.R_AFFECTED_THING, ECS.ec_thing);
        makeStrongAssoc(ctx,toTouch,ECS.ec_sense_touch);

        long toThink = makeActionWithECBucket(ctx, "think", ECS.ec_action_thought);

        makeEnglishV1Wd(ctx, "cogitate", toThink);
        makeEnglishV1Wd(ctx, "ponder", toThink);

        long toRecognize = makeEnglishV1Wd(ctx, "recognize", toThink);
        makeEnglishV1Wd(ctx, "discern", toRecognize);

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
        _say_nid = makeEnglishV1Wd(ctx, "say", toVocalize);
        makeAllVbForms(ctx,_say_nid,"say","said","said",false,"says","saying");
        long tell = makeEnglishV1Wd(ctx, "tell",toVocalize);

        makeAllVbForms(ctx,tell,"tell","told","told",false,"tells","telling");
        long sing = makeEnglishV1Wd(ctx, "sing",toVocalize);
        makeAllVbForms(ctx,sing,"sing","sang","sung",false,"sings","singing");


        long hear = makeActionWithECBucket(ctx, "hear", ECS.ec_action_hear);
        makeAllVbForms(ctx,hear,"hear","heard","heard",false,"hears","hearing");
        makeStrongAssoc(ctx,hear,ECS.ec_sense_hear);

        makeActionWithECBucket(ctx, "feel", ECS.ec_action_feeling);

        makeActionWithECBucket(ctx, "eat", ECS.ec_action_eatdrink);

        // "drink" uses makeEnglishV1Wd with the bucket as its parent, while "eat" is created
        // through makeActionWithECBucket.
        makeEnglishV1Wd(ctx, "drink", ECS.ec_action_eatdrink);

        // These five words share ec_action_need as siblings and have no hierarchy among them.
        makeActionWithECBucket(ctx, "need", ECS.ec_action_need);
        makeActionWithECBucket(ctx, "want", ECS.ec_action_need);
        makeActionWithECBucket(ctx, "request", ECS.ec_action_need);
        makeActionWithECBucket(ctx, "demand", ECS.ec_action_need);
        makeActionWithECBucket(ctx, "require", ECS.ec_action_need);


    }

}
