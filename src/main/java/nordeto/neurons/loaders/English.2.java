package nordeto.neurons.loaders;
import nordeto.utils.brn_circuit_language;

import org.jooq.DSLContext;

//
// basic concepts of english language
//
public class English {

    /**
     * LC and ECS must be set before any method is called, since every method dereferences ECS.
     */
    public LanguageCircuit LC;
    public EarlyConcepts ECS;

    public Long eng_vb_v2;

    public long _position;
    public long _direction;
    public long _manner;

    public long eng_slang;
    public long neg_opinionz_bucket;
    public long pos_opinionz_bucket;
    public long opinionz;
    public long idiom;
    
    public void _mapProtocolMetaWds(DSLContext ctx) {
        // This method assigns _manner, _position and _direction, so run it before any code that
        // reads those fields.
        _manner = makeEngWd(ctx,"manner",this.ECS.ec_nonliving);
        long way1 = makeEngWd(ctx,"way", this.ECS.ec_expect_manner);
        // "way" is created under ec_expect_manner, not ec_nonliving. It is then tied to "manner"
        // both as the same concept and by a strong association in both directions.
        ECS.makeSame(ctx, _manner,way1);
        ECS.makeAssocStrongDual(ctx, _manner,way1);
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
        long newNid = makeEngWd(ctx,opine, this.ECS.ec_thing);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_polarity,this.ECS.ec_polarity_neg);
        // neg_opinionz_bucket and opinionz are plain long fields that default to 0. They must be
        // assigned before any opinion word is added, or the bucket link points at id 0.
        ldr(ctx,(byte) 3,neg_opinionz_bucket,opinionz, newNid);
        return newNid;
    }

    //
    // same as negOpinionz, but flagged "state" rather than "thing"
    //
    public long negOpinionzState(DSLContext ctx, String opine) {
        long newNid = makeEngWd(ctx,opine, this.ECS.ec_state);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_polarity,this.ECS.ec_polarity_neg);
        ldr(ctx,(byte) 3,neg_opinionz_bucket,opinionz, newNid);
        return newNid;
    }

    public long posOpinionz(DSLContext ctx, String opine) {
        long newNid = makeEngWd(ctx,opine, this.ECS.ec_thing);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_polarity,this.ECS.ec_polarity_neg);
        // Words go into pos_opinionz_bucket under the same opinionz link as the negative ones, so
        // both buckets share one link type.
        ldr(ctx,(byte) 3,pos_opinionz_bucket,opinionz, newNid);
        return newNid;
    }

    public void addIdiom(DSLContext ctx, long nid) {
        // idiom must already be assigned; otherwise it defaults to 0 and the word is marked as
        // being id 0.
        ldr(ctx,(byte) 1,nid, this.ECS.ec_is,idiom);
    }

    public void addSlang(DSLContext ctx, long nid) {
        // eng_slang must already be assigned, for the same reason.
        ldr(ctx,(byte) 1,nid, this.ECS.ec_is,eng_slang);
    }

    //
    // action feeling, strongly associated with the given bucket
    //
    public long actionFeelingWithAssoc(DSLContext ctx, String actionfeelz,Long ec_bucket_assoc) {
        long newNid = makeEnglishV1Wd(ctx,actionfeelz, this.ECS.ec_action);
        // Ties the new action to the caller's bucket with a strong association, and with no weight
        // value of its own.
        ldr(ctx,(byte) 8,newNid,ECS.brain_assoc_strong, ec_bucket_assoc);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_is, this.ECS.ec_action_feeling);
        return newNid;
    }

    //
    // action language feelz that are also base feelz
    //
    public long actionFeelingAndBaseFeelz(DSLContext ctx, String actionfeelz, Long weight, Long bucket, Long polarity) {
        // The bucket is passed twice: once to preloadKeylessNeuron and again on the weight line
        // below, so both must refer to the same bucket.
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,actionfeelz, brn_circuit_language.NID_CLASS, Long.valueOf(this.ECS.ec_action), brn_circuit_language.NID_ANNE, bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_language,this.LC.ENGLISH_LANG);
        // This method is handed the weight as a value and uses it as the link type, unlike
        // actionFeelingWithAssoc, which always uses brain_assoc_strong.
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
        // The parent is ec_feelz, so a state feeling sits directly under feelz. It does not get
        // the extra ec_action_feeling tag that action feelings get.
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,newfeelz, brn_circuit_language.NID_CLASS, Long.valueOf(this.ECS.ec_feelz), brn_circuit_language.NID_ANNE, bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_language,this.LC.ENGLISH_LANG);
        ldr(ctx,(byte) 8,newNid,weight,bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_polarity,polarity);
        return newNid;
    }

    //
    // no weight here, only an assoc with feelz
    //
    public long feelingThing(DSLContext ctx, String newfeelz) {
        long newNid = makeEngWd(ctx,newfeelz, this.ECS.ec_thing);
        // With no weight or bucket link, this neuron is related to feelz only through the plain
        // assoc.
        ECS.makeAssoc(ctx,newNid,this.ECS.ec_feelz);
        return newNid;
    }

    //
    // static feelz where something feels a particular way (even though there might be a lot of ambiguity)
    //
    public long feelzFromFeelingThing(DSLContext ctx, Long feelingThing, String newfeelz, Long weight, Long bucket, Long polarity) {
        // feelingThing serves three roles here: the class parent, the target of the R_STATE link,
        // and an assoc partner. Pass the same id a feelingThing call returned.
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,newfeelz, brn_circuit_language.NID_CLASS, feelingThing, brn_circuit_language.NID_ANNE, bucket);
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
        // Same layout as feelzFromFeelingThing, with the action feeling as parent and R_STATE
        // target, but with no closing assoc.
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,newfeelz, brn_circuit_language.NID_CLASS, actionfeelz, brn_circuit_language.NID_ANNE, bucket);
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
        // The action feeling is passed as the class parent, so the past-tense neuron is created
        // under that action rather than under a general feelz concept.
        Long newNid = DefaultNeuronLoad.preloadKeylessNeuron(ctx,newfeelz, brn_circuit_language.NID_CLASS, actionfeelz, brn_circuit_language.NID_ANNE, bucket);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_language,this.LC.ENGLISH_LANG);
        ldr(ctx,(byte) 1,newNid, this.ECS.ec_is,this.ECS.ec_feelz);
        ldr(ctx,(byte) 8,newNid,weight,bucket);    
        ldr(ctx,(byte) 1,newNid,this.LC.vb_form,this.eng_vb_v2);
        ldr(ctx,(byte) 9,newNid,this.ECS.R_TENSE,this.ECS.tense_past);
        // This writes the reverse link from the action feeling to its past-tense form, using
        // eng_vb_v2 as the link type. eng_vb_v2 must be assigned before this method runs, because
        // the line above also reads it as the form value.
        ldr(ctx,(byte) 3,actionfeelz,eng_vb_v2,newNid);
        return newNid;
    }

}
