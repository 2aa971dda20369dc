/*
 * Builds the grammar part of the concept graph in the database behind a jOOQ DSLContext and keeps
 * each node id it gets back in a public field. The constructor works in a fixed order. It copies
 * the language ids, then creates the parent classes, then the verb forms with their aliases and
 * past-tense links, and last calls makeMorphemes, which hangs a fixed list of affixes under suffix
 * and prefix. Each child takes its parent's id as an argument, so parents must be created first.
 * initEnglish comes later and builds the English loader on its own context.
 */
package nordeto.neurons.loaders;

import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import qualelix.db.sql.Db;

import org.jooq.DSLContext;

public class LanguageCircuit {
    /**
     * Shared early concept set that supplies parent ids such as ec_thing and _GENERAL_PROP_CLASS,
     * and the R_TENSE and tense_past ids used for the tense links.
     */
    EarlyConcepts ECS;
    public long grammar_rule;
    public long morpheme;
    public long lang_part;
    public long bound;
    public long suffix,prefix,base;
    public long vb_form;
    public long vb_form_v1, vb_form_v1_infinitive,vb_form_v2,vb_form_v3,vb_form_v4,vb_form_v5;
    /**
     * Each affix field holds the id returned for the text that makeMorphemes passes with it; it
     * stays 0 until makeMorphemes has run.
     */
    public long PRE_a, PRE_an, PRE_ante, PRE_anti, PRE_auto,PRE_bi, PRE_cirum, PRE_co,PRE_com,    PRE_con,PRE_contra,PRE_contro,PRE_di,PRE_en,PRE_ex
            ,PRE_extra,PRE_hetero,PRE_homo,PRE_homeo,PRE_hyper,PRE_il,PRE_im,PRE_in,PRE_ir,PRE_inter,PRE_intra,PRE_intro,PRE_macro,PRE_micro,PRE_mono,PRE_non,PRE_omni,PRE_post,PRE_pre,PRE_pro,PRE_san
            ,PRE_tetra,PRE_re,PRE_semi,PRE_sub,PRE_sym,PRE_syn,PRE_tele,PRE_trans,PRE_tri,PRE_ultra,PRE_un,PRE_under,RE_uni,PRE_uni;

    public long SUF_al,SUF_ance,SUF_ant,SUF_ation,SUF_ee,SUF_en,SUF_ence,SUF_er,SUF_iasm,SUF_iation,SUF_ication,SUF_ing,SUF_ion,SUF_ise,SUF_ism,SUF_ment,SUF_nce,SUF_or,SUF_ory,SUF_sion,SUF_sure,SUF_th,SUF_tion,SUF_ure;
    public long SUF_s, SUF_es,SUF_ies,SUF_ices,SUF_ae,SUF_i,SUF_unique;


    /**
     * Language ids are copied as is from AnneConstants, and no node is created for them here.
     */
    public Long ENGLISH_LANG;
    public Long JAPNESE_LANG;
    public Long SPANISH_LANG;
    public Long BAHASAINDO_LANG;
    public Long RUSSIAN_LANG;

    /**
     * Stays null until initEnglish is called.
     */
    public English ENG;

    public LanguageCircuit(EarlyConcepts ECS, DSLContext ctx){
        // Must be assigned before the calls below, because several of them read this.ECS rather
        // than the parameter.
        this.ECS = ECS;

        this.ENGLISH_LANG = AnneConstants.NID_LANG_ENGLISH;
        this.JAPNESE_LANG = AnneConstants.NID_LANG_JAPANESE;
        this.SPANISH_LANG = AnneConstants.NID_LANG_SPANISH;
        this.RUSSIAN_LANG = AnneConstants.NID_LANG_RUSSIAN;
        this.BAHASAINDO_LANG = AnneConstants.NID_LANG_BAHASAINDO;


        // Unlike the other nodes, this one goes straight through EarlyConcepts.pkn, with class
        // kind NID_CLASS, parent ec_thing and owner NID_ANNE.
        this.grammar_rule = EarlyConcepts.pkn(ctx, "grammar rule", AnneConstants.NID_CLASS, ECS.ec_thing, AnneConstants.NID_ANNE);
        this.morpheme = keyless(ctx, "morpheme", this.ECS.ec_thing);
        this.bound = keyless(ctx, "bound", this.ECS._GENERAL_PROP_CLASS);
        this.lang_part = keyless(ctx, "language part", this.ECS._GENERAL_PROP_CLASS);

        // Suffix and prefix are made with EarlyConcepts.pln, which takes a fixed id parsed by
        // NidUtils.getSignedLong and an extra hex string. Both nodes must exist before
        // makeMorphemes, since every affix passes one of them as its class.
        this.suffix = EarlyConcepts.pln(ctx, "LC:suffix", NidUtils.getSignedLong("7778838134500110231"), AnneConstants.NID_CLASS, morpheme, "33415c29d9dc30510d58967fa125c2ce163fd0f3545742af3871a28c3c010b6a");

        this.prefix = EarlyConcepts.pln(ctx, "LC:prefix", NidUtils.getSignedLong("7773986200038360248"), AnneConstants.NID_CLASS, morpheme, "66f9fd94b5a2626493a225e037c8feca95c29cedc43ea607d62a20d9457e3c51");
        this.base = keyless(ctx, "base", morpheme);

        // Parent class for the V1 to V5 nodes below; each one is created with keyless and then
        // given readable names through makeAka.
        this.vb_form = keyless(ctx, "vb forms", this.ECS._GENERAL_PROP_CLASS);

        this.vb_form_v1= keyless(ctx, "V1", this.vb_form);
        ECS.makeAka(ctx, vb_form_v1, "Base Form");
        this.vb_form_v1_infinitive= keyless(ctx, "V1 - infinitive", this.vb_form);
        ECS.makeAka(ctx, vb_form_v1_infinitive, "infinitive");
        this.vb_form_v2= keyless(ctx, "V2", this.vb_form);
        ECS.makeAka(ctx, vb_form_v2, "Past Simple");
        // Links V2 to the past tense through R_TENSE with relation type 9. If either ECS id is
        // null or 0, ldr returns null and nothing is written.
        ldr(ctx,(byte) 9,vb_form_v2,ECS.R_TENSE,ECS.tense_past);

        this.vb_form_v3= keyless(ctx, "V3", this.vb_form);
        ECS.makeAka(ctx, vb_form_v3, "Past Participle");
        ldr(ctx,(byte) 9,vb_form_v3,ECS.R_TENSE,ECS.tense_past);

        this.vb_form_v4= keyless(ctx, "V4", this.vb_form);
        ECS.makeAka(ctx, vb_form_v4, "3rd Person Singular");

        // V5 gets three aliases, one makeAka call for each name.
        this.vb_form_v5= keyless(ctx, "V5", this.vb_form);
        ECS.makeAka(ctx, vb_form_v5, "Past Simple");
        ECS.makeAka(ctx, vb_form_v5, "Gerund");
        ECS.makeAka(ctx, vb_form_v5, "Present Participle");

        // Must run last: makeMorphemes reads suffix and prefix, and if those were still 0 every
        // affix would be created with class 0.
        makeMorphemes(ctx);
    }

    /**
     * Creates each affix with keyless under suffix or prefix and stores the returned id in its
     * field. Being public, it can be called again, and each call repeats the keyless call for
     * every name in the list.
     */
    public void makeMorphemes(DSLContext ctx){
        this.SUF_al = keyless(ctx, "al", suffix);
        this.SUF_ance = keyless(ctx, "ance", suffix);
        this.SUF_ant = keyless(ctx,"ant",suffix);
        this.SUF_ation = keyless(ctx, "ation", suffix);
        this.SUF_ee = keyless(ctx,"ee",suffix);
        this.SUF_en = keyless(ctx,"en",suffix);
        this.SUF_ence = keyless(ctx, "ence",suffix);
        this.SUF_er = keyless(ctx,"er",suffix);
        this.SUF_iasm = keyless(ctx, "iasm",suffix);
        this.SUF_iation = keyless(ctx, "iation",suffix);
        this.SUF_ication = keyless(ctx,"ication", suffix);
        this.SUF_ing = keyless(ctx, "ing", suffix);
        this.SUF_ion = keyless(ctx,"ion", suffix);
        this.SUF_ise = keyless(ctx,"ise", suffix);
        this.SUF_ism = keyless(ctx,"ism", suffix);
        this.SUF_ment = keyless(ctx,"ment", suffix);
        this.SUF_nce = keyless(ctx,"nce", suffix);
        this.SUF_or = keyless(ctx,"or", suffix);
        this.SUF_ory = keyless(ctx,"ory", suffix);
        this.SUF_sion = keyless(ctx,"sion", suffix);
        this.SUF_sure = keyless(ctx,"sure", suffix);
        this.SUF_th = keyless(ctx,"th", suffix);
        this.SUF_tion = keyless(ctx,"tion", suffix);
        this.SUF_ure = keyless(ctx,"ure", suffix);
        this.PRE_a = keyless(ctx, "a", prefix);
        this.PRE_an = keyless(ctx, "an", prefix);
        this.PRE_ante = keyless(ctx, "ante", prefix);
        this.PRE_anti = keyless(ctx, "anti", prefix);
        this.PRE_auto = keyless(ctx, "auto", prefix);
        this.PRE_bi = keyless(ctx, "be", prefix);
        this.PRE_cirum = keyless(ctx, "circum", prefix);
        this.PRE_co = keyless(ctx, "co", prefix);
        this.PRE_com = keyless(ctx, "com", prefix);
        this.PRE_con = keyless(ctx, "con", prefix);
        this.PRE_contra = keyless(ctx, "contra", prefix);
        this.PRE_contro = keyless(ctx, "contro", prefix);
        this.PRE_di = keyless(ctx, "de", prefix);
        this.PRE_en = keyless(ctx, "en", prefix);
        this.PRE_ex = keyless(ctx, "ex", prefix);
        this.PRE_extra = keyless(ctx, "extra", prefix);
        this.PRE_hetero = keyless(ctx, "hetero", prefix);
        this.PRE_homo = keyless(ctx, "homo", prefix);
        this.PRE_homeo = keyless(ctx, "homeo", prefix);
        this.PRE_hyper = keyless(ctx, "hyper", prefix);
        this.PRE_il = keyless(ctx, "il", prefix);
        this.PRE_im = keyless(ctx, "im", prefix);
        this.PRE_in = keyless(ctx, "in", prefix);
        this.PRE_ir = keyless(ctx, "ir", prefix);
        this.PRE_inter = keyless(ctx, "inter", prefix);
        this.PRE_intra = keyless(ctx, "intra", prefix);
        this.PRE_intro = keyless(ctx, "intro", prefix);
        this.PRE_macro = keyless(ctx, "macro", prefix);
        this.PRE_micro = keyless(ctx, "micro", prefix);
        this.PRE_mono = keyless(ctx, "mono", prefix);
        this.PRE_non = keyless(ctx, "non", prefix);
        this.PRE_omni = keyless(ctx, "omni", prefix);
        this.PRE_post = keyless(ctx, "post", prefix);
        this.PRE_pre = keyless(ctx, "pre", prefix);
        this.PRE_pro = keyless(ctx, "pro", prefix);
        this.PRE_re = keyless(ctx, "re", prefix);
        this.PRE_tetra = keyless(ctx, "tetra", prefix);
        this.PRE_san = keyless(ctx, "san", prefix);
        this.PRE_semi = keyless(ctx, "semi", prefix);
        this.PRE_sub = keyless(ctx, "sub", prefix);
        this.PRE_sym = keyless(ctx, "sym", prefix);
        this.PRE_syn = keyless(ctx, "syn", prefix);
        this.PRE_tele = keyless(ctx, "tele", prefix);
        this.PRE_trans = keyless(ctx, "trans", prefix);
        this.PRE_tri = keyless(ctx, "tri", prefix);
        this.PRE_ultra = keyless(ctx, "ultra", prefix);
        this.PRE_un = keyless(ctx, "un", prefix);
        this.PRE_under = keyless(ctx, "under", prefix);
        this.PRE_uni = keyless(ctx, "uni", prefix);
        this.PRE_uni = keyless(ctx, "uni", prefix);
        this.SUF_s = keyless(ctx, "s", suffix);
        this.SUF_es = keyless(ctx, "es",suffix);
        this.SUF_ies = keyless(ctx, "ies",suffix);
        this.SUF_ices = keyless(ctx,"ices",suffix);
        this.SUF_ae = keyless(ctx, "ae",suffix);
        this.SUF_i = keyless(ctx,"i",suffix);
        this.SUF_unique = keyless(ctx, "unique",suffix);
        // Also creates "san" under suffix, without keeping the id, so the same text exists under
        // both prefix and suffix.
        this.keyless(ctx, "san",suffix);
    }


    /**
     * Same as keyless, but with the class argument before the name.
     */
    public Long createChild(DSLContext ctx,Long class_nid,String name){
        return keyless(ctx, name,class_nid);
    }

    /**
     * Uses the CASE_NOVIEW loader rather than the one keyless uses, with suffix as the class. It
     * needs suffix to be set, so it only works after the constructor has finished.
     */
    public Long getOrMakeSuffix(DSLContext ctx,String name){
        return DefaultNeuronLoad.getOrMakeKeylessNeuronCASE_NOVIEW(ctx,name,AnneConstants.NID_CLASS,suffix,AnneConstants.NID_ANNE);
    }
    public Long getOrMakePrefix(DSLContext ctx,String name){

        return DefaultNeuronLoad.getOrMakeKeylessNeuronCASE_NOVIEW(ctx,name,AnneConstants.NID_CLASS,prefix, AnneConstants.NID_ANNE);
    }

    /**
     * Nearly every node in this class goes through this helper, with kind fixed to NID_CLASS and
     * owner fixed to NID_ANNE; class_nid becomes the new node's class.
     */
    public Long keyless(DSLContext ctx,String name, Long class_nid){
        return DefaultNeuronLoad.getOrMakeKeylessNeuron(ctx, name, AnneConstants.NID_CLASS, class_nid, AnneConstants.NID_ANNE);
    }

    /**
     * Returns null without touching the database when from, reln or to_a is null or 0; otherwise
     * it returns whatever loadDefaultRelon returns. For example, with tense_past equal to 0 no
     * tense link is made. The type value is passed on unchecked.
     */
    public static Long ldr(DSLContext ctx, byte type, Long from, Long reln, Long to_a) {
        if(from == null || from == 0)return null;
        if(reln == null || reln == 0)return null;
        if(to_a == null || to_a == 0)return null;
        return DefaultNeuronLoad.loadDefaultRelon( ctx, type, from, reln, to_a );
    }

    /**
     * Opens its own context through Db.useDSLContext instead of taking one, builds English from
     * this object and ECS, and then calls init on that same context. It should be called only
     * after the constructor has filled the fields that English is given.
     */
    public void initEnglish(){
        Db.useDSLContext((ctxeng)->{
            this.ENG = new English(this, this.ECS, ctxeng);
            this.ENG.init(ctxeng);
        });

    }

}
