/*
 * Builds the preload content of the neuron graph: fixed-id and keyless neurons, their parent and
 * name relons, and typed relons between them, all written through NeuronRelonUtils and
 * NeuronUtils. Entry points such as loadExternalDataVars, the loadGL4T cohort loaders and the
 * person, company, date, image and file builders rest on a few primitives: preloadNeuron and
 * preloadKeylessNeuron for nodes, and the loadDefaultRelon family for edges. During inception, the
 * inceptionHelper on NetworkParametersAnneBase serves as a (text, parent) cache and as a neuron
 * and relon counter, so later calls find what earlier calls created. PreloadVars and EarlyConcepts
 * fields that a loader reads must be filled before that loader runs.
 */
package nordeto.neurons.loaders;
import nordeto.net.INCEPTIONHELPER;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.PreloadVars;
import nordeto.ANNE;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronPerson;
import nordeto.utils.RelonQueries;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.NeuronRecords;
import nordeto.neurons.NeuronKeylessClass;
import nordeto.neurons.NumberInteger;
import nordeto.neurons.Neuron;
import nordeto.neurons.NeuronDate;
import nordeto.utils.RelonUtils;
import nordeto.utils.NeuronUtils;

import qualelix.BurstException;
import qualelix.Account;
import qualelix.db.sql.Db;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds the neuron graph with fixed neurons and default relations for external data sources. Each
 * neuron is created with a fixed signed-long id and a fixed hex string, so the same ids come back
 * on every run.
 *
 * Loads default (preloaded) neurons and relations, mostly during inception. Ids come from seeded
 * hashes of strings, not from real transactions, so the same inputs always give the same ids and
 * replaying a preload lands on the same rows.
 */
public class DefaultNeuronLoad {

    /**
     * Used only for trace-level txid output, and each use is guarded by the blockchain processor's
     * isLive() check.
     */
    private static final Logger logger = LoggerFactory.getLogger(DefaultNeuronLoad.class);

    /**
     * Loads the external data identifiers and their linked relations for the neuron set.
     */
    public static void loadExternalDataVars(EarlyConcepts ECS, PreloadVars pvs, INCEPTIONHELPER inceptionHelper, DSLContext ctx) {
        //external IDs for politicians and famous people and stuff
        pvs.bioguide = preloadNeuron(ctx,
                "bioguide", NidUtils.getSignedLong("7775032836974177659"),
                AnneConstants.NID_CLASS, ECS.id,
                "c6fcd011e31c3aa7a5844a057bf860096eb228a7afde96d1f81b52cffba42226");
        // The external-ID neurons follow one pattern. Each gets a fixed id from getSignedLong,
        // parent relation NID_CLASS and parent ECS.id. Because parentreln is not NID_INST,
        // preloadNeuron gives each one ntype 0. The returned id is the id passed in, stored on the
        // shared PreloadVars so later loaders can use it. If ECS.id is null, preloadNeuron writes
        // no parent relon for any of them.
        pvs.thomas_id = preloadNeuron(ctx,
                "thomas id", NidUtils.getSignedLong("7778923864354766137"),
                AnneConstants.NID_CLASS, ECS.id,
                "7ce97e6f2fea24a4de322dbd1145638172037beab913429da2bcb90495a14a0b");
        pvs.youtube_id = preloadNeuron(ctx,
                "youtube id", NidUtils.getSignedLong("7771610674492367662"),
                AnneConstants.NID_CLASS, ECS.id,
                "6eada936b7d2eb07665608b08bab29d1c87e4451a2eb7ef4cb30a553d45ff27a");
        pvs.govtrack = preloadNeuron(ctx,
                "govtrack", NidUtils.getSignedLong("7770925240349684802"),
                AnneConstants.NID_CLASS, ECS.id,
                "785dcb160c1f1dde7be8284dfab41a88499d9219c55eacca698ba32090effc13");
        pvs.icpsr_prez = preloadNeuron(ctx,
                "icpsr prez", NidUtils.getSignedLong("7773850913328907555"),
                AnneConstants.NID_CLASS, ECS.id,
                "a610ab987bb584bf7e3bd22f51f48cd41cf77b16ad6131866b98c78ea7f2f625"
        );
        pvs.opensecrets = preloadNeuron(ctx,
                "opensecrets", NidUtils.getSignedLong("7770478812806785802"),
                AnneConstants.NID_CLASS, ECS.id,
                "201bea45689a7074e77c6e5a12744f37b38b0000eb7d150ae88d6b8417a9264a");
        pvs.fec = preloadNeuron(ctx,
                "fec", NidUtils.getSignedLong("7779064998469501513"),
                AnneConstants.NID_CLASS, ECS.id,
                "4acdf9ec1fcfe5dab00294863aaae9aa07820edd0f7fd8b1736e8a3eb1fa2575");
        pvs.votesmart = preloadNeuron(ctx,
                "votesmart", NidUtils.getSignedLong("7777143372995579784"),
                AnneConstants.NID_CLASS, ECS.id,
                "dfaddb6aa7b78d0b53a6f93871f122f6605c97442de1c01ee47f5356860a8c6d");
        pvs.lis = preloadNeuron(ctx,
                "lis", NidUtils.getSignedLong("7775005862771329923"),
                AnneConstants.NID_CLASS, ECS.id,
                "26e1e31b6e7742435d1ce6c2f4afd48cb12526d692eebe09d2020368099f093e");
        pvs.ballotpedia = preloadNeuron(ctx,
                "ballotpedia", NidUtils.getSignedLong("7770151981975829494"),
                AnneConstants.NID_CLASS, ECS.id,
                "a6b4ede3a568c0d73b86b8e00d385a59c720cacc6196142220cb247393b9434e");
        pvs.maplight = preloadNeuron(ctx,
                "maplight", NidUtils.getSignedLong("7770298099837584694"),
                AnneConstants.NID_CLASS, ECS.id,
                "c52405c57bcbf61dd5ac4a568ea92b132394150566b740a54dd73d78927fdd4c");
        pvs.cspan = preloadNeuron(ctx,
                "cspan", NidUtils.getSignedLong("7776274437771740534"),
                AnneConstants.NID_CLASS, ECS.id,
                "7201773d869be91697c353368a13d0a6a5c885b875102918ee1169821bc0de00");
        pvs.icpsr = preloadNeuron(ctx,
                "icpsr", NidUtils.getSignedLong("7776338279415159744"),
                AnneConstants.NID_CLASS, ECS.id,
                "9a92c3464fca3e18de12bdd8fb1fcbd0da838e3d1ead646bec1eba6e44b4530f");
        pvs.google_entity_id = preloadNeuron(ctx,
                "google entity id", NidUtils.getSignedLong("7772247736870247808"),
                AnneConstants.NID_CLASS, ECS.id,
                "e48c129884a8996c84ce089733268d655c25640541b02f740c47c76dab15f92e");
        pvs.house_history = preloadNeuron(ctx,
                "house history", NidUtils.getSignedLong("7772280668716687175"),
                AnneConstants.NID_CLASS, ECS.id,
                "335bfab36ec40834791130bdb6613195098b5d544f2da7267d7b4e7dc4054f15");
        pvs.wikidata = preloadNeuron(ctx,
                "wikidata", NidUtils.getSignedLong("7775289459331965701"),
                AnneConstants.NID_CLASS, ECS.id,
                "6434e400efdc19acbaf02a18840ea390a1d8f66f7c7d0b9ebfdc6352f565771f");
        pvs.wikipedia = preloadNeuron(ctx,
                "wikipedia", NidUtils.getSignedLong("7772905047713397630"),
                AnneConstants.NID_CLASS, ECS.id,
                "caa0fa819dfd2cadaa3a3a275f73eb0db3517955c3fc5cfddc8a89567b6dda37");


        // URL-part neurons hang under pvs.urlpart rather than ECS.id, and each is followed by a
        // type-3 string relon to pvs.urlbase that holds its base address. Both fields must be set
        // before this method runs: a null urlbase makes loadDefaultRelonToString throw when it
        // calls reln.toString().
        Long wcImgFlag = preloadNeuron(ctx,
                "wc flag part", NidUtils.getSignedLong("7772262837359918982"),
                AnneConstants.NID_CLASS, pvs.urlpart,
                "a7408f4de8f69cda3793bece7783a97249ff7bbc61b41a8e526c623015bbb00e");

        // The string relon's txid is seeded from the value, reln, from and type, followed by that
        // text reversed. So the five image-part neurons that share one base string still get
        // distinct txids, because their from ids differ.
        loadDefaultRelonToString(ctx, (byte) 3, wcImgFlag, pvs.urlbase, "https://commons.wikimedia.org/wiki/");
        Long wcImgMap = preloadNeuron(ctx,
                "wc map part", NidUtils.getSignedLong("7771813649898124264"),
                AnneConstants.NID_CLASS, pvs.urlpart,
                "fcc8e06c9d307b75fb189d9dcc6cc9c63900d6416e8e588e995aa5b0cc4a577c");

        loadDefaultRelonToString(ctx, (byte) 3, wcImgMap, pvs.urlbase, "https://commons.wikimedia.org/wiki/");
        Long wcImgSeal = preloadNeuron(ctx,
                "wc seal part", NidUtils.getSignedLong("7776167254082509668"),
                AnneConstants.NID_CLASS, pvs.urlpart,
                "502ca7aa77bd9787bb9dcb33da386e9a4e038fbea1d72cea8e0c4e6d2d32f73e");

        loadDefaultRelonToString(ctx, (byte) 3, wcImgSeal, pvs.urlbase, "https://commons.wikimedia.org/wiki/");
        Long wcImgSkyline = preloadNeuron(ctx,
                "wc skyline part", NidUtils.getSignedLong("7774254145083522907"),
                AnneConstants.NID_CLASS, pvs.urlpart,
                "7e555e54987df946e869159002b1c9aa814a039ce289284dbe66c2fa3f92262e");

        loadDefaultRelonToString(ctx, (byte) 3, wcImgSkyline, pvs.urlbase, "https://commons.wikimedia.org/wiki/");
        Long wcImgUriPart_thumbnail = preloadNeuron(ctx,
                "wc thumbnail part", NidUtils.getSignedLong("777446366696254759"),
                AnneConstants.NID_CLASS, pvs.urlpart,
                "b7a3d8c3cf1dae1b7aaf4e4e57d7189ad1f8815d845c6d81f65342bad3919f70");

        loadDefaultRelonToString(ctx, (byte) 3, wcImgUriPart_thumbnail, pvs.urlbase, "https://commons.wikimedia.org/wiki/");

        //named_after
        Long named_after = preloadNeuron(ctx,
                "named after", NidUtils.getSignedLong("7779919689813420887"),
                AnneConstants.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "0ac9e5bdb845a22b03c7951db113e01ff07d2ab2051ca44992837351a1ecbd5e");

        // These type-2 relons run from a class through the named_after property to ECS.ec_thing,
        // and they are declared separately for persons, companies and locations. Each yields its
        // own txid because from differs.
        loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_PERSON, named_after, ECS.ec_thing);
        loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_COMPANY, named_after, ECS.ec_thing);
        loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_LOCATION, named_after, ECS.ec_thing);
        // Type-0 blob relons attach description text under ECS.__class_desc. The stored text is
        // cut to 255 characters, while the txid is seeded from the full text.
        loadDefaultRelonToBlob(ctx, (byte) 0, named_after, ECS.__class_desc, "Used to reference what a person, company or location was named after.");

        //pop demonym for country
        Long pop_demonym = preloadNeuron(ctx,
                "population demonym", NidUtils.getSignedLong("777505779900849159"),
                AnneConstants.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "ca0fc4d8d2b8e194fd38915a32ac7f0cb05520148651361379c3464990317d30");
        // pop_demonym only gets a description here; this method declares no class relon for it.
        loadDefaultRelonToBlob(ctx, (byte) 0, pop_demonym, ECS.__class_desc, "A label a population refers to itself as.  People from a given location.");


        //service term
        pvs.service_term = (preloadNeuron(ctx,
                "service term", NidUtils.getSignedLong("7778128204103734929"),
                AnneConstants.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "75f792e021171917045ef57e612a53d95fe5a202fbe1d33c9f9220e26660d10e"));
        loadDefaultRelonToBlob(ctx, (byte) 0, pvs.service_term,
                ECS.__class_desc, "The term a politician, military person or executive has served in an official capacity in a position."
        );
        // The target of this type-2 relon is the property neuron itself, so from NID_PERSON the
        // service_term relation points back at pvs.service_term.
        loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_PERSON, pvs.service_term, pvs.service_term);

        //term type
        Long term_type = preloadNeuron(ctx,
                "term type", NidUtils.getSignedLong("7779295328199112418"),
                AnneConstants.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "12b72e0029f396edc3be69cac06ee20147fa787c891d5157d205d2f5a8022902");
        loadDefaultRelonToBlob(ctx, (byte) 0, term_type,
                ECS.__class_desc, "The type of term.  Alternate to using a role_theme in a term clump.");


        // Stored on PreloadVars as a property class. Unlike the URL-part neurons, it gets no
        // base-string relon in this method.
        pvs.dbpedia_ontology = preloadNeuron(ctx,
                "dbpedia ontology", NidUtils.getSignedLong("7772639887636556525"),
                AnneConstants.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "e686adbc74f408a8bfc6c816f5d160835fc128b271d5394336ba6cd3be7c8c6f"
        );
        Long dbpediurl = preloadNeuron(ctx,
                "dbpedia url", NidUtils.getSignedLong("7770376071486883535"),
                AnneConstants.NID_CLASS, pvs.urlpart,
                "7169ee8746177c994a8cc43cc45f2a7c72eac5806c58128df37490e4c7ba6957"
        );

        loadDefaultRelonToString(ctx, (byte) 3, dbpediurl, pvs.urlbase, "http://dbpedia.org/");
        // The resource URL part is stored on PreloadVars with its base string. The property URL
        // part below stays a local variable.
        pvs.dbpediaresourceuri = preloadNeuron(ctx,
                "dbpedia resource url", NidUtils.getSignedLong("7779668581171663468"),
                AnneConstants.NID_CLASS, pvs.urlpart,
                "bfc95c22342858527ec8c6bbbedf005e1c68c806ac285d9ab790f5d7e3c90157"
        );

        loadDefaultRelonToString(ctx, (byte) 3, pvs.dbpediaresourceuri, pvs.urlbase, "http://dbpedia.org/resource/");
        // dbpediapropurl becomes the reln for every later property-name string. Each existing
        // property neuron gets a type-3 relon whose value is the external property name; for
        // example, NID_BIRTHDAY gets birthDate.
        Long dbpediapropurl = preloadNeuron(ctx,
                "dbpedia prop url", NidUtils.getSignedLong("7778505396470036503"),
                AnneConstants.NID_CLASS, pvs.urlpart,
                "ba425967dae316c0dd054eb06eccfcfef6a624e3168a8fb81e049d77510b9446"
        );

        loadDefaultRelonToString(ctx, (byte) 3, dbpediapropurl, pvs.urlbase, "http://dbpedia.org/property/");
        // This type-2 relon declares that persons may carry this URL-part property, with
        // ECS.___STRING as the value class.
        loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_PERSON, dbpediapropurl, ECS.___STRING);

        pvs.wikispooksapropurl = preloadNeuron(ctx,
                "wikispooks resource url", NidUtils.getSignedLong("7778158657377162702"),
                AnneConstants.NID_CLASS, pvs.urlpart,
                "0fdeacdd8458a1bacf135b1d7066721e7c0b33bd6561f86fc58c007f34eccc13"
        );
        loadDefaultRelonToString(ctx, (byte) 3, pvs.wikispooksapropurl, pvs.urlbase, "http://wikispooks.com/w/index.php?title=Special:ExportRDF/");
        loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_PERSON, pvs.wikispooksapropurl, ECS.___STRING);

        // From here on, the from side comes from AnneConstants or from PreloadVars fields filled
        // by earlier loaders: pvs.pob, pvs.occupation, pvs.primaryNeuronImg_nid and the kinfolk
        // fields. If any of them is null, loadDefaultRelonToString throws on from.toString().
        loadDefaultRelonToString(ctx, (byte) 3, AnneConstants.NID_BIRTHDAY, dbpediapropurl, "birthDate");
        // Birth Name takes its id from AnneConstants instead of getSignedLong. The return value is
        // discarded because the constant itself is used below.
        preloadNeuron(ctx,
                "Birth Name", AnneConstants.NID_BIRTH_NAME,
                AnneConstants.NID_CLASS, pvs.urlpart,
                "c77d6009e0113018dc4f8cdf539662234fb12d1b94d3302cc03e966bea97ba59"
        );

        loadDefaultRelonToString(ctx, (byte) 3, AnneConstants.NID_BIRTH_NAME, dbpediapropurl, "birthName");
        loadDefaultRelonToString(ctx, (byte) 3, pvs.pob, dbpediapropurl, "birthPlace");

        loadDefaultRelonToString(ctx, (byte) 3, pvs.occupation, dbpediapropurl, "occupation");
        // The returned txid identifies this type-2 declaration. The next call needs it to flag the
        // declaration with ECS._multiples_ok.
        Long txidoccup = loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_PERSON, pvs.occupation, ECS.ec_nonliving);

        // loadDefaultRelonWithToTypeTXID stores the txid as the value (value type 2), so the flag
        // points at a relon rather than a neuron. If the previous loadDefaultRelon returned null
        // because an argument was null, to_a.toString() throws here.
        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, AnneConstants.NID_PERSON, ECS._multiples_ok, txidoccup);
        loadDefaultRelonToString(ctx, (byte) 3, pvs.primaryNeuronImg_nid, dbpediapropurl, "thumbnail");


        loadDefaultRelonToString(ctx, (byte) 3, pvs.kinfolk_child, dbpediapropurl, "child");
        // Child and parent relations target NID_PERSON. Their multiples flags use the property
        // neuron as the from side, whereas the occupation flag uses NID_PERSON.
        Long txidchild = loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_PERSON, pvs.kinfolk_child, AnneConstants.NID_PERSON);

        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, pvs.kinfolk_child, ECS._multiples_ok, txidchild);
        loadDefaultRelonToString(ctx, (byte) 3, pvs.kinfolk_parent, dbpediapropurl, "parent");
        Long txidparent = loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_PERSON, pvs.kinfolk_parent, AnneConstants.NID_PERSON);

        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, pvs.kinfolk_parent, ECS._multiples_ok, txidparent);
        // The sibling relation gets a type-2 declaration but no property-name string, unlike child
        // and parent.
        Long txidsibbling = loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_PERSON, pvs.kinfolk_sibbling, AnneConstants.NID_PERSON);

        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, pvs.kinfolk_parent, ECS._multiples_ok, txidsibbling);

        // Two external names, deathDate and deathDay, map to the same NID_DEATHDAY. The different
        // strings seed different txids, so both relons are kept.
        loadDefaultRelonToString(ctx, (byte) 3, AnneConstants.NID_DEATHDAY, dbpediapropurl, "deathDate");
        loadDefaultRelonToString(ctx, (byte) 3, AnneConstants.NID_DEATHDAY, dbpediapropurl, "deathDay");

        loadDefaultRelonToString(ctx, (byte) 3, AnneConstants.NID_POLITICAL_PARTY,  dbpediapropurl, "party");
        // Rank, honours and office share one pattern: create a property class under
        // ECS._GENERAL_PROP_CLASS, declare it for persons with ECS.ec_nonliving values, then flag
        // that declaration as allowing multiples. Only rank also gets an external property-name
        // string.
        pvs.military_rank = preloadNeuron(ctx,
                "military rank", NidUtils.getSignedLong("7770904604329112073"),
                AnneConstants.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "cc1772b80b2bd0a9ee71604858e2d86180264fd77fec84e5fadbe425f7111e3d"
        );
        loadDefaultRelonToString(ctx, (byte) 3, pvs.military_rank, dbpediapropurl, "rank");

        Long txidrank = loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_PERSON, pvs.military_rank, ECS.ec_nonliving);

        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, AnneConstants.NID_PERSON, ECS._multiples_ok, txidrank);
        Long mho_nid = preloadNeuron(ctx,
                "military honours", NidUtils.getSignedLong("7775417006091441836"),
                AnneConstants.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "c0c3d181e22a74dacd45c89b1d9451a676f4f0a43a891e1d91717227da1cf82c"
        );
        Long txidmho = loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_PERSON, mho_nid, ECS.ec_nonliving);

        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, AnneConstants.NID_PERSON, ECS._multiples_ok, txidmho);
        Long miloff_nid = preloadNeuron(ctx,
                "military office", NidUtils.getSignedLong("7771182245027462135"),
                AnneConstants.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "419cab50dd50c965eaa93ce32cad0dbf9401a56f0e9912614308d66c1383ed77"
        );
        Long txidmoff = loadDefaultRelon(ctx, (byte) 2, AnneConstants.NID_PERSON, miloff_nid, ECS.ec_nonliving);

        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, AnneConstants.NID_PERSON, ECS._multiples_ok, txidmoff);
    }

    /**
     * Creates or reuses a person from name_long, falling back to name when it is empty, then
     * optionally adds a birth date, a death date and membership in family. Null or empty date
     * strings are skipped. Returns the person id, which is null when both names are empty; in that
     * case a non-empty date string would throw on from.toString(), so a name is required whenever
     * dates are given.
     */
    public static Long addHistoricPerson(DSLContext ctx, String name, String name_long, String bday, String dday, Long family) {
        Long new_person=preloadPerson(ctx, name_long, name,AnneConstants.NID_PERSON, "");
        if(bday != null && bday.length()>0)
            loadDefaultRelonToBirthDay(ctx,new_person,bday);
        if(dday != null && dday.length()>0)
            loadDefaultRelonToDate(ctx,(byte) 1,new_person,AnneConstants.NID_DEATHDAY,dday);
        if (family!=null)
            makeMemberOfClass(ctx,family,new_person);
        return(new_person);
    }
    // links the group to the person and the person back to the group
    public static void makeMemberOfClass(DSLContext ctx,Long conv, Long person_nid){
        // The group-side relon is type 3 and the person-side relon is type 1. Each txid is seeded
        // from its own four values, so repeating the call produces the same two txids.
        loadDefaultRelon(ctx,(byte) 3,conv,AnneConstants.NID_MEMBER,person_nid);
        loadDefaultRelon(ctx,(byte) 1,person_nid,AnneConstants.NID_MEMBER_OF,conv);
    }
    /**
     * Builds the person with preloadPerson, passing person_longname as the full name and
     * person_name as the alias source. It then links the person as above and returns the id. If
     * both names are empty, the id is null, loadDefaultRelon skips both relons and null is
     * returned.
     */
    public static Long makeMemberOfClass(DSLContext ctx,Long conv,String person_name,String person_longname){
        Long person_nid=preloadPerson(ctx, person_longname, person_name,AnneConstants.NID_PERSON, "");
        loadDefaultRelon(ctx,(byte) 3,conv,AnneConstants.NID_MEMBER,person_nid);
        loadDefaultRelon(ctx,(byte) 1,person_nid,AnneConstants.NID_MEMBER_OF,conv);
        return(person_nid);
    }

    /**
     * Builds one keyless instance under pvs.YGL for the cohort, with a year relon to the number
     * neuron for 1993, then adds each listed person through makeMemberOfClass. The year reln is a
     * fixed getSignedLong constant, and pvs.YGL must be set first. An empty second argument makes
     * the first string the full name, so no AKA comes from the name argument itself.
     */
    public static void loadGL4T_1993(PreloadVars pvs, DSLContext ctx) {
        Long year=NidUtils.getSignedLong("7774796274147265857");
        // numberPreload returns null on BurstException. makeKeylessInst then skips the year relon
        // because alt_be is null, and the cohort instance is still created.
        Long yr1993=numberPreload(ctx,1993);
        Long LFT_class_of_1993=makeKeylessInst(ctx,pvs.YGL,"WEF Global Leaders for Tomorrow 1993",yr1993,year);
        makeMemberOfClass(ctx, LFT_class_of_1993, "Esko Tapani Aho", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Leyla Alaton", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Stephen H. Alexander", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "George L. Van Amson", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Efstratios G. Arapoglou", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Pedro Aspe Armella", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Martine Aubry", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Antoine A. Auquier", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "José María Aznar", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Adnan A. Al Bahar", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Zoë Baird", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Niraj Bajaj", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Jill E. Barad", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Stephen D. Barber", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "José Manuel Barroso", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Gustavo Beliz", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Daryl Bernstein", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Chandrakant Birla", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Louise T. Blouin MacBain", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Peter A. Bod", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Vincent Bolloré", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Carlos A. Bolona", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Bono", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Anna Booth", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Leonard Bosack", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Youssef Boutros-Ghali", "");
        // The returned person id lets this member receive extra relons after membership: a birth
        // date through loadDefaultRelonToBirthDay and one setTribal relon.
        Long embj=makeMemberOfClass(ctx, LFT_class_of_1993, "Edgar Bronfman Jr", "Edgar Miles Bronfman Jr");
        loadDefaultRelonToBirthDay(ctx,embj,"1955-05-16");
        setTribal(ctx,embj,pvs.jewish);

        makeMemberOfClass(ctx, LFT_class_of_1993, "Gordon Brown", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Hasan Hasip Buldanlioglu", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Santiago Calatrava", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Dick Cashin", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Raymond K. F. Ch'ien", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Chang Dae-Whan", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Anatoly B. Chubais", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Jim Cooper", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "René Cortázar", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Howard Davies", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Mick L. Davis", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Michael S. Dell", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Paul Desmarais Jr", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Whaimutu K. Dewes", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Filip Dimitrov", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Vladimir Dlouhy", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Ernst-Adrian von Doernberg", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Lubomir Dolgos", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Reto Donatsch", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Maitreya V. Doshi", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Klaus Eierhoff", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Pietro Ferrero", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Fouad Filali", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Lourdes Flores Nano", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Jean-Marc Forneri", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Kazunori Fujita", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Elaine Garzarelli", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "William H. Gates", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Pete Geren", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Paul Gilding", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Robert M. Godsell", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Reinhard Goehner", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Sanjiv Goenka", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Steven D. Goldestein", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Suyanto Gondokusumo", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Trip Hawkins", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Edmundo Hermosilla", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Peter Hintze", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Ho Kwon-Ping", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Michele J. Hooper", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Ken Hsui", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Jon M. Huntsman", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Kuniko Inoguchi", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Gyorgy Jaksity", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Leif Johansson", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Philippe Kahn", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Cefi J. Kamhi", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Lawrence Katz", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Joseph P. Kennedy II", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Kim Seung Youn", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Atul Kirloskar", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Mustafa V. Koç", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Yuriko Koike", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Wendy Kopp", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Franz-Josef Kortüm", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Thorleif Krarup", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Wolfgang Kubicki", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "M. Ercan Kumcu", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Raymond P. Kwok", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Thomas Kwok", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Christian Lacroix", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Anne Lauvergeon", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Lee Hsien-Loong", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Sandra Lerner", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Antony Leung", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Sabine Leutheusser", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Robert Levine", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Richard T. Li", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Victor Li Tzar-Kuoi", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Lim Thian Kiat", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Ernst-Moritz Lipp", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Ricardo Lopez Murphy", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Fredrik Lundberg", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Lance Lundberg", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Yo-Yo Ma", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Patrick Maddams", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Robert Madge", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Beatrice Marre", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Arne Martensson", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Daniel Marx", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Scott G. McNealy", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Rigoberta Menchu Tum", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Eugenio A. Mendoza", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Angela Merkel", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jean-Marie Messier", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Mohammed Bin Fahd", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Gary L. Moreau", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Plinio Musetti", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Adrian Nastase", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Boris Nemtsov", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Patrick Nicolet", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Claudia Nolte", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Archie J. Norman", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Kathleen O'Donovan", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Stan O'Neal", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Martin A. O'Neill", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Janice I. Obuchowski", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Patrick Odier", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Ben Okri", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jorma Ollila", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Viktor Orban", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Corrado Passera", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Dennis R. Patrick", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Michael Portillo", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Cyril M. Ramaphosa", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Pedro J. Ramirez", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Klaus P. Regling", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Gary M. Reiner", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Eivind Reiten", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Einars Repse", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"James T. Riady", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Brian L. Roberts", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jacques Rogozinski", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jan Maria Rokita", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Johann Rupert", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Mona Sahlin", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Juan Manuel Santos", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Nicolas Sarkozy", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Uriel Savir", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Leonard S. Schleifer", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jack C. Schoof", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Peter Sellars", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Ricardo F. Semler", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jaime Serra Puche", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Sager S. Shaheen", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Alexander Shokhin", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Boris V. Sobolev", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Masayoshi Son", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Cesar Souza", "");
        // When a second string is given, it becomes the full name that drives the name-part
        // neurons. The first string is stored as an AKA because it differs from the full name.
        makeMemberOfClass(ctx, LFT_class_of_1993,"Sergei B. Stankevich", "Sergey Borisovich Stankevich");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Benjamin Steinbruch", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"George Stephanopoulos", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Sultan Ahmed Bin Sulayem", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Lawrence H. Summers", "Lawrence Henry Summers");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Gyorgy Suranyi", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Giovanni Tamburi", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Vincent Tan Chee-Yioun", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Yasuo Tanabe", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Henry Tang Ying-Yen", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Adolfo R. Taylhardat", "Adolfo Raúl Taylhardat");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Martin Taylor", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"David Roy Thomson", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"John L. Thornton", "John Lawson Thornton");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Frank Truemper", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Serif Coskun Ulusoy", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Bernard Valcourt", "");
        // Both strings are equal here, so no AKA comes from the name argument. The full name
        // starts with a one-letter initial, which sets bNONAMEALIAS, so no first-plus-last alias
        // is written either.
        makeMemberOfClass(ctx, LFT_class_of_1993,"W. Ron Van Dell", "W. Ron Van Dell");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Guy Verhofstadt", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"G. Richard Wagoner", "George Richard Wagoner Jr.");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jacob Wallenberg", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Paul S. Walsh", "Paul Steven Walsh");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Frank-Detlef Wende", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Per Westerberg", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Annette Winkler", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Stephen Wolfram", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Allan Wong Chi-Yun", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Rosanna Wong Yick-Ming", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"George Yeo Yong-Boon", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Mikhail Yuriev", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Naidansurengiin Zolzhargal", "");
    }


    /**
     * Same construction as the 1993 loader, using numberPreload(1994) for the year relon and the
     * same year reln constant.
     */
    public static void loadGL4T_1994(PreloadVars pvs,  DSLContext ctx) {
        Long year = NidUtils.getSignedLong("7774796274147265857");
        Long yr1994 = numberPreload(ctx, 1994);
        Long LFT_class_of_1994 = makeKeylessInst(ctx,pvs.YGL,"WEF Global Leaders for Tomorrow 1993", yr1994,year);
        makeMemberOfClass(ctx, LFT_class_of_1994, "Charles L. Allen","");
        // Kept in a variable so the birth date can be attached after membership is recorded.
        Long mukesh = makeMemberOfClass(ctx, LFT_class_of_1994,"Mukesh D. Ambani","");
        loadDefaultRelonToBirthDay(ctx,mukesh,"1957-04-19");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Rustam S. Azimov","");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Guido Maria Barilla","");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Afsaneh Mashayekhi Beschloss","");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Ivo Besselsen" ,"");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Mohtarma Benazir Bhutto","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Lajos Bokros","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Cem Boyner","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Carol M. Browner","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Jean Charest","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Anil Chitrakar","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Ben Cohen","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Lisa Conte","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Sheila Copps","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Joaquin A. Cottani","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Roberto de Saint-Malo","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Mike Espy","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Adel M. Fakeih","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Feng Yushu","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Reto Francioni","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Alexis R. Fries","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Aldo Fumagalli Romario" ,"");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Boris G. Fyodorov","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "M. Shafik Gabr","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Ciro Ferreira Gomes" ,"");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Otto Granados","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Hanna Gronkiewicz-Waltz","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "J\u00fcrgen R. Grossmann","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "William J. Hague","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "William M. Haney","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "John B. Hess","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Danny Hillis","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "John A. Hood","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Anis Al Jallaf","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Emerson Kapaz","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Irina Khakamada"  ,"");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Wojciech J. Kostrzewa","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Aleksander Kwasniewski","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Michael Levi","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Eric Li Ka-Cheung","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Lim Hng Kiang","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Christine Loh","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Trevor Manuel","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Hans-Joachim Massenberg","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Jost A. Massenberg","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Francis Maude","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "John C. Mayo","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Brian McNamee","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Rajiv Mehrotra","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Mohd. Nadzmi Bin","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Masao Morita","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Isabel Mota","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Nkosana D. Moyo","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "John P. Mullen","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Stephen T. H. Ng","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Kazuhiko Nishi","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Tim Parker","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Andr\u00e9s Pastrana","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Ebrahim Patel","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Jose Patricio","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Marco E. Polo","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Dickson Poon","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Alain Prestat","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Simon Rattle","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Steven Rattner","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Wolfgang H. Reichenberger","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Markus Rohrbasser","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Ricardo B. Salinas Pliego","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Vir Sanghvi","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Stefan Schwarz","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Sergei M. Shakhrai","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Sim Wong-Hoo","" );

        makeMemberOfClass(ctx, LFT_class_of_1994, "Ramakrishna Sithanen","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Chartsiri Sophonpanich","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Sarah Springman","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Cezary Stypulkowski","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Sanae Takaichi","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Gloria L. Tan Climaco","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Carlos Tavares","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Supaluck Umpujh","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Ben J. Verwaayen" ,"");
        makeMemberOfClass(ctx, LFT_class_of_1994, "Sohrab Vossoughi","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Marcus Wallenberg","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Wang Xuebing","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Roger de Weck","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Margrit Wieduwilt","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Peter A. Wuffli","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Grigory A. Yavlinsky","" );
        makeMemberOfClass(ctx, LFT_class_of_1994, "Zhang Shon-Ying","" );



    }



    /**
     * Builds an event neuron for an actor performing an action. It is a keyless instance whose
     * parent is the action, linked by type-9 relons to the actor, an optional place and an
     * optional date, plus a type-6 relon from the actor through the action to the clump. Returns
     * null without writing if actor or action is null. The clump seed is built from name, NID_INST
     * and action, so the same name and action yield the same clump; during inception, a cached
     * entry is returned instead.
     */
    public static Long makeClump_actorActionWhereWhen(DSLContext ctx, String name, Long actor, Long action, Long where, String whenString) {
        if (actor==null) return null;
        if (action==null) return null;
        Long clump_nid = preloadKeylessNeuron(ctx, name, AnneConstants.NID_INST, action, AnneConstants.NID_ANNE);
        loadDefaultRelon(ctx, (byte) 9, clump_nid, AnneConstants.NID_R_ACTOR, actor);
        // where is optional. Without this check, loadDefaultRelon would simply return null for a
        // null target.
        if (where!=null) loadDefaultRelon(ctx, (byte) 9, clump_nid, AnneConstants.NID_R_WHERE, where);
        if (whenString != null && whenString.length() > 0) {
            // The date relon goes through loadDefaultRelonToDate and its return value is ignored.
            // A failed date therefore leaves the clump without a when relon, while the other
            // relons remain.
            loadDefaultRelonToDate(ctx, (byte) 9, clump_nid, AnneConstants.NID_R_WHEN, whenString);
        }
        // The action itself serves as the reln of this type-6 edge, so the actor's relons list the
        // clump under that action.
        loadDefaultRelon(ctx, (byte) 6, actor, action, clump_nid);
        return clump_nid;
    }


    /**
     * name is the full name that drives the name-part neurons, and akaName supplies the aliases,
     * split on '/'. bbnid gets the person through NID_MEMBER, and the person points back through
     * NID_MEMBER_OF, as in makeMemberOfClass.
     */
    public static Long makeNewPersonInEppysBlackBook(DSLContext ctx, Long bbnid, String name, String akaName) {
        Long person_nid = preloadPerson(ctx, name, akaName, AnneConstants.NID_PERSON,"");
        loadDefaultRelon(ctx, (byte) 3, bbnid, AnneConstants.NID_MEMBER, person_nid);
        loadDefaultRelon(ctx, (byte) 1, person_nid, AnneConstants.NID_MEMBER_OF, bbnid);
        return person_nid;
    }

    /**
     * Records how a verb maps onto a relation, all with relon type 8: vb defines reln_to_map, then
     * one or two role-mapper relons from vb carry the defining relon's txid as their system
     * reference, and reln_to_map links back to vb and to definedby. vb and reln_to_map must be
     * non-null; otherwise the null returned by loadDefaultRelon throws when unboxed into the long
     * txid. role_mapper1 and m1val must be non-null because the six-argument overload calls
     * toString on them.
     */
    public static void actionMapper(DSLContext ctx,Long vb,Long reln_to_map, Long definedby,Long role_mapper1,Long m1val,Long role_mapper2,Long m2val) {
        // the role mappings share the txid of the defining relon
        long txid = loadDefaultRelon(ctx,(byte) 8, vb, AnneConstants.NID_DEFINES, reln_to_map);
        loadDefaultRelon(ctx,(byte) 8, vb, role_mapper1, m1val, txid);
        // The second role mapping is written only when both its reln and its value are present;
        // the first mapping has no such check.
        if (role_mapper2!=null && m2val!=null) {
            loadDefaultRelon(ctx, (byte) 8, vb, role_mapper2, m2val, txid);
        }

        loadDefaultRelon(ctx,(byte) 8, reln_to_map, AnneConstants.NID_ROLE_MAPPER_ACTION, vb);
        loadDefaultRelon(ctx,(byte) 8, reln_to_map, AnneConstants.NID_DEFINEDBY, definedby);

    }

    /**
     * Maps a relation to a state neuron with type-8 relons. reln_to_map names the tense and the
     * state, then state_nid gets the two role mappings and a defines link back. Unlike
     * actionMapper, no txid is shared, and a null among the mapping arguments only makes that one
     * loadDefaultRelon return without writing.
     */
    public static void beStateMapper(DSLContext ctx,Long state_nid,Long reln_to_map, Long betense,Long m1,Long m1val,Long m2,Long m2val){
        loadDefaultRelon(ctx,(byte) 8,reln_to_map , AnneConstants.NID_ROLE_MAPPER_BETENSE,betense);
        loadDefaultRelon(ctx,(byte) 8,reln_to_map , AnneConstants.NID_ROLE_MAPPER_BESTATE,state_nid);
        loadDefaultRelon(ctx,(byte) 8,state_nid,m1,m1val);
        loadDefaultRelon(ctx,(byte) 8,state_nid,m2,m2val);
        loadDefaultRelon(ctx,(byte) 8,state_nid,AnneConstants.NID_DEFINES,reln_to_map);
    }





    /**
     * Delegates with an empty disambiguator; the "" literal selects the String overload below. A
     * bare null as the last argument would not compile at a call site, because both overloads
     * accept it, so it would need a cast to Long or String.
     */
    public static Long preloadPerson(DSLContext ctx, String fullName, String name, Long parentClassNid, Long OPTIONALnationality) {
        Long person_nid = preloadPerson(ctx, fullName, name, parentClassNid, "");
        // Nationality is stored here as a type-3 relon, while setNationality uses type 1, so the
        // two paths produce different txids for the same person and nationality.
        if (OPTIONALnationality != null) {
            loadDefaultRelon(ctx, (byte) 3, person_nid, AnneConstants.NID_NATIONALITY, OPTIONALnationality);
        }
        return person_nid;
    }

    /**
     * Creates or reuses a person under parentClassNid and splits the full name into name-part
     * neurons, first, middle and last relons, an optional suffix relon and AKA strings. The cache
     * key is fullName plus disambig, so different disambiguators give separate people. Example,
     * assuming Ray is not a recognised suffix: fullName "Ann Lee Ray" and name "A. L. Ray" give
     * first Ann, middle Lee and last Ray, an AKA "A. L. Ray" from name, and a derived AKA "Ann
     * Ray".
     */
    public static Long preloadPerson(DSLContext ctx, String fullName, String name, Long parentClassNid, String disambig) {
        if ("".equals(fullName)) {
            fullName = name;
        }
        // When both names are empty, nothing is written and null is returned. Callers such as
        // makeMemberOfClass pass that null on to loadDefaultRelon, which then skips its relons.
        if ("".equals(fullName)) {
            return null;
        }
        String firstname = "";
        String lastname = "";
        // set when the first name is only an initial such as "J."
        Boolean bNONAMEALIAS = false;
        // The helper must be non-null here. If disambig is null, string concatenation makes the
        // key fullName followed by the text null.
        Long pnid = NetworkParametersAnneBase.getInstance().inceptionHelper
                .getByStringAndClass(fullName + disambig, parentClassNid);
        if (pnid == null) {
            // An empty disambig still takes the String overload, but its seed then equals the
            // five-argument form's seed (name, parentreln, parent) for names of up to 63
            // characters, so both paths reach the same id.
            if (disambig != null) {
                pnid = preloadKeylessNeuron(ctx, fullName, AnneConstants.NID_INST, parentClassNid, AnneConstants.NID_ANNE, disambig);
            } else {
                pnid = preloadKeylessNeuron(ctx, fullName, AnneConstants.NID_INST, parentClassNid, AnneConstants.NID_ANNE);
            }
            // The new id is cached under the same fullName plus disambig key used for the lookup,
            // so a later call with identical text finds it.
            NetworkParametersAnneBase.getInstance().inceptionHelper.add(fullName + disambig, parentClassNid, pnid);
        }
        // The split keeps at most four parts, and the fourth holds any remaining words: "A B C D
        // E" gives A, B, C and "D E", so the tail becomes one last-name neuron. Runs of spaces
        // yield empty parts, which the loop skips without shifting the other indices.
        String[] arrOfStr = fullName.split(" ", 4);
        // The full name is stored as a type-1 string relon. Its txid comes from the text, reln, id
        // and type, so repeating the call gives the same txid.
        loadDefaultRelonToString(ctx, (byte) 1, pnid, AnneConstants.NID_NAME, fullName);
        // a trailing suffix is not treated as a name part
        Long nid_suffix = NeuronPerson.validSuffixText(arrOfStr[arrOfStr.length - 1]);
        // The suffix id comes from NeuronPerson.validSuffixText on the last split part. When it is
        // non-null, that part is left out of the name loop, and every AKA alias below is
        // suppressed.
        if (nid_suffix != null) {
            loadDefaultRelon(ctx, (byte) 3, pnid, NeuronPerson.NID_SUFFIX, nid_suffix);
        }
        int skip = 0;
        if (nid_suffix != null) {
            skip = 1;
        }
        // maxNames excludes a trailing suffix, so the last-name slot moves to the part before it.
        // For example, "Ann Ray Jr", if Jr is recognised, gives maxNames 2, first Ann and last
        // Ray.
        int maxNames = arrOfStr.length - skip;
        for (int a = 0; a < maxNames; a++) {
            String name_part = arrOfStr[a];
            Long nm = null;
            if (name_part.length() != 0 && !name_part.equals("")) {
                // A two-character part made of a letter and a period is an initial and gets no
                // name neuron. Only an initial in the first position sets bNONAMEALIAS; one in a
                // middle position is simply skipped.
                if (name_part.length() == 2 && Character.isLetter(name_part.charAt(0)) && name_part.charAt(1) == '.') {
                    if (a == 0) {
                        bNONAMEALIAS = true;
                    }
                } else {
                    // During inception, the name-part cache under NID_NAME is checked first. On a
                    // miss, getOrMakeKeylessNeuron creates the part as a class under NID_NAME and
                    // caches it, so a name shared by many people becomes one neuron.
                    if (NetworkParametersAnneBase.getInstance() != null && ANNE.getBlockchainProcessor().isInception()) {
                        Long test = NetworkParametersAnneBase.getInstance().inceptionHelper
                                .getByStringAndClass(name_part, AnneConstants.NID_NAME);
                        if (test != null) {
                            nm = test;
                        } else {
                            nm = getOrMakeKeylessNeuron(ctx, name_part, AnneConstants.NID_CLASS, AnneConstants.NID_NAME, AnneConstants.NID_ANNE);
                        }
                    } else {
                        // Outside inception, getOrMakeKeylessNeuron's rules apply, including its
                        // query-only path when no helper is set.
                        nm = getOrMakeKeylessNeuron(ctx, name_part, AnneConstants.NID_CLASS, AnneConstants.NID_NAME, AnneConstants.NID_ANNE);
                        if (NetworkParametersAnneBase.getInstance() != null && ANNE.getBlockchainProcessor().isInception()) {
                            NetworkParametersAnneBase.getInstance().inceptionHelper.add(name_part, AnneConstants.NID_NAME, nm);
                        }
                    }
                    // Position decides the slot: index 0 is the first name, index maxNames-1 is
                    // the last name, and anything in between is a middle name. With a single part,
                    // only the first-name branch runs and lastname stays empty.
                    if (a == 0) {
                        firstname = name_part;
                        loadDefaultRelon(ctx, (byte) 3, pnid, NeuronPerson.NID_FIRSTNAME, nm);
                    } else if (a == maxNames - 1) {
                        lastname = name_part;
                        loadDefaultRelon(ctx, (byte) 3, pnid, NeuronPerson.NID_LASTNAME, nm);
                    } else {
                        if (a <= 0 || a >= maxNames - 1) {
                            break;
                        }
                        loadDefaultRelon(ctx, (byte) 3, pnid, NeuronPerson.NID_MIDDLENAME, nm);
                    }
                    // Each name-part neuron also gets its own text as a type-1 NID_NAME string
                    // relon. The txid depends only on text, reln, part id and type, so a part
                    // shared by many people has one such txid.
                    loadDefaultRelonToString(ctx, (byte) 1, nm, AnneConstants.NID_NAME, name_part);
                }
            }
        }
        // firstAndLastName is built even when a slot is empty; for a single part "Ann" it is "Ann
        // " with a trailing space.
        String firstAndLastName = firstname + " " + lastname;
        Boolean bDOFirstNameLastNameAlias = true;
        if (bNONAMEALIAS) {
            bDOFirstNameLastNameAlias = false;
        } else if (fullName.equals(firstAndLastName)) {
            bDOFirstNameLastNameAlias = false;
        }
        // Aliases come from name split on '/', up to 10 pieces. Each non-empty piece that differs
        // from fullName becomes an AKA string, unless a suffix was found, in which case no alias
        // is written. A piece equal to firstAndLastName cancels the derived alias below.
        if (name.length() > 0) {
            // aliases are separated by '/'
            String[] arrOfNames = name.split("/", 10);
            for (int n = 0; n < arrOfNames.length; n++) {
                String namealias = arrOfNames[n];
                if (!namealias.equals("") && namealias.length() != 0) {
                    if (!namealias.equals(fullName) && nid_suffix == null) {
                        loadDefaultRelonToString(ctx, (byte) 1, pnid, AnneConstants.NID_AKA, namealias);
                    }
                    if (namealias.equals(firstAndLastName)) {
                        bDOFirstNameLastNameAlias = false;
                    }
                }
            }
        }
        // The derived first-plus-last alias is written only when all of these hold: the first part
        // was not an initial, no suffix was found, the alias differs from fullName, and no '/'
        // piece already supplied it.
        if (!bNONAMEALIAS && nid_suffix == null && bDOFirstNameLastNameAlias) {
            loadDefaultRelonToString(ctx, (byte) 1, pnid, AnneConstants.NID_AKA, firstAndLastName);
        }
        return pnid;
    }




    /**
     * Calls preloadNeuron, then adds a type-1 NID_LANG relon to English. Returns the nid passed
     * in.
     */
    public static Long preloadEngNeuron(DSLContext ctx,String name,Long nid, Long parentreln,Long parent,String pubKey) {
        Long newNid = preloadNeuron(ctx,name,nid,  parentreln, parent, pubKey);
        loadDefaultRelon(ctx, (byte) 1, newNid, AnneConstants.NID_LANG, AnneConstants.NID_LANG_ENGLISH);
        return newNid;
    }

    /**
     * Variant of preloadNeuron that calls the context-free insertNewNeuron_INCEPTION and passes
     * the neuron's own id in the slot where preloadNeuron passes NID_ANNE. Its parent and name
     * txids are derived as in preloadNeuron, so both methods address the same relon txids for a
     * given nid. parentreln.equals runs first, so a null parentreln throws before anything is
     * written.
     */
    public static Long preloadOwnerlessNeuron(DSLContext ctx,String name,Long nid, Long parentreln,Long parent,String pubKey) {
        byte ntype =  0;
        if (parentreln.equals(AnneConstants.NID_INST)) {
            ntype = 1;
        } else {
            ntype = 0;
        }
        byte origin = 2;
        Long txidname_emulated = NidUtils.getSeededLongFromString(nid.toString() + "BEEMU");
        if (parent != null && parentreln != null) {
            Long txidparent_emulated = NidUtils.getSeededLongFromString(txidname_emulated.toString() + "BEPARENT");
            if (ANNE.getBlockchainProcessor().isLive()) {
                logger.trace("(preloadNeuron) txid:" + txidparent_emulated);
            }
            NeuronRelonUtils.insertBeParentRelonPreload(ctx, txidparent_emulated, nid, parentreln, parent);
        }
        Long txidname_emulated2 = NidUtils.getSeededLongFromString(nid.toString() + "BEMU2");
        Long anbl_id = NeuronRelonUtils.insertBeNameRelonPreload(ctx, txidname_emulated2, nid, name);

        NeuronUtils.insertNewNeuron_INCEPTION(nid,anbl_id,parent, nid, null, origin, ntype, (byte) 1, (byte) 0, Long.valueOf(0), null, Long.valueOf(0), 0);
        if (NetworkParametersAnneBase.getInstance() != null && ANNE.getBlockchainProcessor().isInception()) {
            NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, parent, nid);
        }

        try {
            NeuronRecords.registerPubKeyAndNid(pubKey, nid);
        } catch (BurstException.NotCurrentlyValidException e) {
            e.printStackTrace();
        }
        return nid;
    }

    /**
     * Writes a preload neuron under a caller-chosen id. The steps are: an optional parent relon, a
     * name relon whose id feeds the neuron row, the row itself owned by NID_ANNE with origin 2, an
     * inception-cache entry under (name, parent), and a public-key registration. All txids derive
     * from nid, so rerunning with the same nid reproduces them. Returns nid unchanged; a failed
     * key registration is only printed, and the neuron stays written.
     */
    public static Long preloadNeuron(DSLContext ctx, String name, Long nid, Long parentreln, Long parent, String pubKey) { //for preload neurons
        byte ntype;
        if (AnneConstants.NID_INST.equals(parentreln)) { ntype = 1; } else { ntype = 0; }
        byte origin = 2;
        // Seed chain: nid plus "BEEMU" seeds an intermediate value, which plus "BEPARENT" seeds
        // the parent txid; the name txid comes from nid plus "BEMU2". The intermediate value is
        // used only as a seed.
        Long txidname_emulated = NidUtils.getSeededLongFromString(nid.toString() + "BEEMU");
        // Without both a parent and a parent relation, no parent relon is written. The neuron row
        // still receives parent as given, which may be null.
        if ((parent != null) && (parentreln != null)) {
            Long txidparent_emulated = NidUtils.getSeededLongFromString(txidname_emulated.toString() + "BEPARENT");
            if (ANNE.getBlockchainProcessor().isLive()) { logger.trace("(preloadNeuron) txid:" + txidparent_emulated); }
            NeuronRelonUtils.insertBeParentRelonPreload(ctx, txidparent_emulated, nid, parentreln, parent);
        }
        Long txidname_emulated2 = NidUtils.getSeededLongFromString(nid.toString() + "BEMU2");
        // insertBeNameRelonPreload returns the id that insertNewNeuron_INCEPTION stores as the
        // neuron's name reference, so the name relon is written before the row.
        Long anbl_id = NeuronRelonUtils.insertBeNameRelonPreload(ctx, txidname_emulated2, nid, name);
        NeuronUtils.insertNewNeuron_INCEPTION(ctx, nid, anbl_id, parent, AnneConstants.NID_ANNE, null, origin,
                                ntype, (byte) 1, (byte) 0, 0L, null, 0L, 0);
        // This entry, keyed by name and parent, is what preloadKeylessNeuron and preloadPerson
        // look up later in inception.
        if (NetworkParametersAnneBase.getInstance() != null) { if (ANNE.getBlockchainProcessor().isInception()) { NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, parent, nid); } }
        try { NeuronRecords.registerPubKeyAndNid(pubKey, nid); } catch (BurstException.NotCurrentlyValidException e) { e.printStackTrace(); };
        return nid;
    }

    /**
     * Wraps ECS.makeWd and tags the result with a type-1 relon under ECS.ec_language pointing to
     * English. The Long is unboxed on return, so a null from makeWd would throw.
     */
    public static long makeEngWd(DSLContext ctx, EarlyConcepts ECS, String str, Long class_nid) {
        Long newNid = ECS.makeWd(ctx, str, class_nid);
        loadDefaultRelon(ctx, (byte) 1, newNid, Long.valueOf(ECS.ec_language), AnneConstants.NID_LANG_ENGLISH);
        return newNid;
    }

    /**
     * Creates a neuron without a supplied key. Its txid is seeded from name plus the unsigned
     * forms of parentreln and parent, and NeuronKeylessClass derives the neuron id from it. During
     * inception, an id cached under (name, parent) is returned first, so the same text under the
     * same parent is created once. ntype is 0 for NID_CLASS and 1 otherwise. Returns null if
     * makekeyless_preload throws NotCurrentlyValidException.
     */
    public static Long preloadKeylessNeuron(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by) { //for preload keyless neurons
        if (NetworkParametersAnneBase.getInstance() != null) { if (ANNE.getBlockchainProcessor().isInception()) { //if in inception, check to see if this entry exists already. if so, stop & return that nid.
            Long nid = NetworkParametersAnneBase.getInstance().inceptionHelper.getByStringAndClass(name, parent);
            if (nid != null) { return nid; }
        } }
        // Names longer than 63 characters are cut to their first 62; a 70-character name keeps 62.
        // The cut name is used for the seed, the neuron and the cache entry.
        if (name.length() > 63) { name = name.substring(0, 62); }
        String seed = name + NidUtils.getUnsignedString(parentreln) + NidUtils.getUnsignedString(parent);
        Long txidemulated = NidUtils.getSeededLongFromString(seed);
        NeuronKeylessClass keylessClass = new NeuronKeylessClass(name, null, "", (byte) 7, txidemulated, parent);
        keylessClass.setOwnedBy(owned_by);
        keylessClass.setParent(parent);
        Byte ntype = null;
        if (AnneConstants.NID_CLASS.equals(parentreln)) { ntype = 0; } else { ntype = 1; }
        keylessClass.setNType(ntype);
        try { keylessClass.makekeyless_preload(ctx); } catch (BurstException.NotCurrentlyValidException e) { e.printStackTrace(); return null; }
        Long nid_emulated = keylessClass.getNidEmulated();
        if (NetworkParametersAnneBase.getInstance() != null) { if (ANNE.getBlockchainProcessor().isInception()) { NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, parent, nid_emulated); } }
        // An account is created or fetched for the new id and applied, as the keyless, date, image
        // and file builders in this class also do.
        Account account = Account.getOrAddAccount(nid_emulated);
		account.apply(new byte[32], 0);
        return nid_emulated;
    }

    /**
     * Keyless variant with no cache lookup and no name truncation. The unsigned form of disambig
     * is appended to the seed, so the same name under the same parent with another disambig gets
     * another id. It bumps the neuron counter, adds no cache entry, and returns null on any
     * BurstException. The NetworkParametersAnneBase instance must exist, because its helper is
     * used without a check.
     */
    public static Long preloadKeylessNeuron(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by, Long disambig) {
        String seed = name + NidUtils.getUnsignedString(parentreln) + NidUtils.getUnsignedString(parent) + NidUtils.getUnsignedString(disambig);
        Long txidemulated = NidUtils.getSeededLongFromString(seed);
        NeuronKeylessClass keylessClass = new NeuronKeylessClass(name, null, "", (byte) 7, txidemulated, parent);
        keylessClass.setOwnedBy(owned_by);
        keylessClass.setParent(parent);
        Byte ntype = null;
        if (AnneConstants.NID_CLASS.equals(parentreln)) { ntype = 0; } else { ntype = 1; }
        keylessClass.setNType(ntype);
        try { keylessClass.makekeyless_preload(ctx); } catch (BurstException e) { e.printStackTrace(); return null; }
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickNeurons(1);
        Long nid_emulated = keylessClass.getNidEmulated();
        Account account = Account.getOrAddAccount(nid_emulated);
        account.apply(new byte[32], 0);
        return nid_emulated;
    }

    /**
     * Same as the Long overload except that disambig is appended as raw text. With disambig "",
     * the seed matches the five-argument form's seed for names of up to 63 characters.
     */
    public static Long preloadKeylessNeuron(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by, String disambig) {
        String seed = name + NidUtils.getUnsignedString(parentreln) + NidUtils.getUnsignedString(parent) + disambig;
        Long txidemulated = NidUtils.getSeededLongFromString(seed);
        NeuronKeylessClass keylessClass = new NeuronKeylessClass(name, null, "", (byte) 7, txidemulated, parent);
        keylessClass.setOwnedBy(owned_by);
        keylessClass.setParent(parent);
        Byte ntype = null;
        if (AnneConstants.NID_CLASS.equals(parentreln)) { ntype = 0; } else { ntype = 1; }
        keylessClass.setNType(ntype);
        try { keylessClass.makekeyless_preload(ctx); } catch (BurstException e) { e.printStackTrace(); return null; }
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickNeurons(1);
        Long nid_emulated = keylessClass.getNidEmulated();
        Account account = Account.getOrAddAccount(nid_emulated);
        account.apply(new byte[32], 0);
        return nid_emulated;
    }

    /**
     * With the inception helper present, returns the id cached for (name, parent), or creates one
     * with preloadKeylessNeuron and caches it. Without the helper, it only runs
     * getNeuronByTextParentOwner_NOVIEW and returns that result; nothing is created on that path.
     */
    public static Long getOrMakeKeylessNeuron(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by) {
        if (NetworkParametersAnneBase.getInstance().inceptionHelper != null) {
            Long nid = NetworkParametersAnneBase.getInstance().inceptionHelper.getByStringAndClass(name, parent);
            if (nid != null) {
                return nid;
            }
            Long nid1 = preloadKeylessNeuron(ctx, name, parentreln, parent, owned_by);
            if (NetworkParametersAnneBase.getInstance().inceptionHelper != null) { NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, parent, nid1); }
            return nid1;
        }
        Long dupe_nid = RelonQueries.getNeuronByTextParentOwner_NOVIEW(ctx, name, parent, owned_by);
        if (NetworkParametersAnneBase.getInstance().inceptionHelper != null) { NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, parent, dupe_nid); }
        return dupe_nid;
    }

    /**
     * No lookup happens here. It calls the Long-disambig preloadKeylessNeuron directly, whose
     * seeded id repeats for the same arguments.
     */
    public static Long getOrMakeKeylessNeuronDISAMBIG(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by, Long disambig) {
        return preloadKeylessNeuron(ctx, name, parentreln, parent, owned_by, disambig);
    }

    /**
     * Checks the inception cache, then getNeuronByTextParentOwnerCASE_NOVIEW, and creates a neuron
     * only when both miss. A created id is cached when the helper exists; an id found by the query
     * is returned without caching.
     */
    public static Long getOrMakeKeylessNeuronCASE_NOVIEW(DSLContext ctx, String name, Long parentreln, Long parent, Long owned_by) {
		if (NetworkParametersAnneBase.getInstance().inceptionHelper != null) {
            Long nid = NetworkParametersAnneBase.getInstance().inceptionHelper.getByStringAndClass(name, parent);
            if(nid != null){
                return nid;
            }
        }
        Long dupe_nid = RelonQueries.getNeuronByTextParentOwnerCASE_NOVIEW(ctx, name, parent, owned_by);
        if (dupe_nid == null) {
			Long new_nid = preloadKeylessNeuron(ctx, name, parentreln, parent, owned_by);
			if (NetworkParametersAnneBase.getInstance().inceptionHelper != null) { NetworkParametersAnneBase.getInstance().inceptionHelper.add(name, parent, new_nid); }
			return new_nid;
		} else {
        	return dupe_nid;
		}
    }



    /**
     * Writes two type-3 relons that cross the relation names: nodeA points to nodeB through relnB,
     * and nodeB points to nodeA through relnA. For example, setKinDual(ctx, p, pvs.kinfolk_parent,
     * c, pvs.kinfolk_child) writes p to c via kinfolk_child and c to p via kinfolk_parent.
     */
    public static void setKinDual(DSLContext ctx, Long nodeA, Long relnA, Long nodeB, Long relnB) {
        loadDefaultRelon(ctx, (byte) 3, nodeA, relnB, nodeB);
        loadDefaultRelon(ctx, (byte) 3, nodeB, relnA, nodeA);
    }

    /**
     * Returns the number neuron from NumberInteger.singleNumbPreload, or null after printing the
     * stack trace if it throws BurstException.
     */
    public static Long numberPreload(DSLContext ctx, Integer number) {
        try {
            return NumberInteger.singleNumbPreload(ctx, number);
        } catch (BurstException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves the number neuron, then writes nid to that number through loltotal as type 3 and
     * returns the relon's txid. Returns null on BurstException or when any id, including the
     * number, is null.
     */
    public static Long setLols(DSLContext ctx, Long loltotal, Long nid, Integer number) { //set number of lols
        try {
            Long numberInt = NumberInteger.singleNumbPreload(ctx, number);
            return loadDefaultRelon(ctx, (byte) 3, nid, loltotal, numberInt);
        } catch (BurstException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This setter and the five that follow each write one type-1 relon from nid to the value under
     * a fixed AnneConstants relation. A null nid or value skips the write.
     */
    public static void setNationality(DSLContext ctx, Long nid, Long nationality) {
        loadDefaultRelon(ctx, (byte) 1, nid, AnneConstants.NID_NATIONALITY, nationality);
    }

    public static void setPoliticalParty(DSLContext ctx, Long nid, Long party) {
        loadDefaultRelon(ctx, (byte) 1, nid, AnneConstants.NID_POLITICAL_PARTY, party);
    }

    public static void setReligion(DSLContext ctx, Long nid, Long religion) {
        loadDefaultRelon(ctx, (byte) 1, nid, AnneConstants.NID_RELIGION, religion);
    }

    public static void setCitizenship(DSLContext ctx, Long nid, Long citizenship) {
        loadDefaultRelon(ctx, (byte) 1, nid, AnneConstants.NID_CITIZENSHIP, citizenship);
    }

    public static void setTribal(DSLContext ctx, Long nid, Long tribal) {
        loadDefaultRelon(ctx, (byte) 1, nid, AnneConstants.NID_TRIBAL_IDENTITY, tribal);
    }

    public static void setProfession(DSLContext ctx, Long nid, Long occupation) {
        loadDefaultRelon(ctx, (byte) 1, nid, AnneConstants.NID_OCCUPATION, occupation);
    }

    /**
     * Unlike the setters above, the value is stored as a string relon, so a null nid or fka_reln
     * throws on toString().
     */
    public static void setFka(DSLContext ctx, Long nid, Long fka_reln, String fka_value_nid) {
        loadDefaultRelonToString(ctx, (byte) 1, nid, fka_reln, fka_value_nid);
    }

    /**
     * Core edge writer. The txid is seeded from the decimal text of type, from, reln and to_a
     * joined: type 3, from 12, reln 45 and to 6 give "312456", so the same four values map to the
     * same txid. The relon counter is bumped before the null check, so it also counts calls that
     * write nothing. Returns the txid, or null when from, reln or to_a is null.
     */
    public static Long loadDefaultRelon(DSLContext ctx, byte type, Long from, Long reln, Long to_a) {
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
        if ((from != null) && (reln != null) && (to_a != null)) {
            String txid = type + from.toString() + reln.toString() + to_a.toString();
            Long txid_emulated =  NidUtils.getSeededLongFromString(txid);
            if (ANNE.getBlockchainProcessor().isLive()) { logger.trace("(loadDefaultRelon) txid:" + txid_emulated); }
            NeuronRelonUtils.insertStandardRelonPreload(ctx, txid_emulated, from, type, reln, to_a);
            return txid_emulated;
        }
        return null;
    }
    /**
     * Uses the same txid as the five-argument form for the same four values, and passes
     * sys_ref_txid through as a reference to another relon; actionMapper uses this to tie role
     * mappings to their defining relon. There are no null checks, so each id argument must be
     * non-null or toString() throws.
     */
    public static Long loadDefaultRelon(DSLContext ctx, byte type, Long from, Long reln, Long to_a, Long sys_ref_txid) {
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
        String txid = type + from.toString() + reln.toString() + to_a.toString();
        Long txid_emulated =  NidUtils.getSeededLongFromString(txid);
        NeuronRelonUtils.insertStandardRelonPreload(ctx, txid_emulated, from, type, reln, to_a, sys_ref_txid);
        return txid_emulated;
    }

    /**
     * Uses the same txid formula as loadDefaultRelon and passes flathexint through to the insert.
     * It does not touch the inception counter.
     */
    public static Long loadDefaultRelonWithFHI(DSLContext ctx, byte type, Long from, Long reln, Long to_a, int flathexint) {
        String txid = type + from.toString() + reln.toString() + to_a.toString();
        Long txid_emulated =  NidUtils.getSeededLongFromString(txid);
        NeuronRelonUtils.insertStandardRelonPreloadWithFHI(ctx, txid_emulated, from, type, reln, to_a, flathexint);
        return txid_emulated;
    }

    /**
     * Computes the txid that loadDefaultRelon would use, without writing, so callers can refer to
     * an existing default relon.
     */
    public static Long getDefaultRelonTXID(byte type, Long from, Long reln, Long to_a) {
        String txid = type + from.toString() + reln.toString() + to_a.toString();
        return NidUtils.getSeededLongFromString(txid);
    }

    /**
     * Context-free insert under the loadDefaultRelon txid; the counter is bumped after the insert.
     */
    public static void loadDefaultRelonWithParent(byte type, Long from, Long reln, Long to_a, Long parent_nid) {
        String txid = type + from.toString() + reln.toString() + to_a.toString();
        Long txid_emulated =  NidUtils.getSeededLongFromString(txid);
        NeuronRelonUtils.insertStandardRelonPreload(txid_emulated, from, type, reln, to_a);
        if (ANNE.getBlockchainProcessor().isLive()) { logger.trace("(loadDefaultRelon) txid:" + txid_emulated); }
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
    }

    /**
     * Recomputes the txid from oldToA, so it addresses the relon first written by loadDefaultRelon
     * with that target, then hands the new target to editStandardRelonPreload. After the edit, the
     * txid still reflects the old target.
     */
    public static void editDefaultRelonToA(byte type, Long from, Long reln, Long oldToA, Long to_a) {
        String txid = type + from.toString() + reln.toString() + oldToA.toString();
        Long txid_emulated =  NidUtils.getSeededLongFromString(txid);
        RelonsNarrQueries.editStandardRelonPreload(txid_emulated, from, type, reln, to_a);
        if (ANNE.getBlockchainProcessor().isLive()) { logger.trace("(loadDefaultRelon) txid:" + txid_emulated); }
    }

    /**
     * Writes a value-type-4 relon that holds the number as text. The txid is seeded from type,
     * from, reln and the number string: type 3, from 12, reln 45 and "7.5" give "312457.5".
     */
    public static void loadDefaultRelonToNumber(byte type, Long from, Long reln, String to_number) {
        String txid = type + from.toString() + reln.toString() + to_number;
        Long txid_emulated =  NidUtils.getSeededLongFromString(txid);
        NeuronRelonUtils.insertManualStandardRelon(txid_emulated, from, type, reln, (byte) 4, null, to_number);
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
    }

    /**
     * Context overload of the same number relon; loadGeoCoords uses it for coordinates.
     */
    public static void loadDefaultRelonToNumber(DSLContext ctx, byte type, Long from, Long reln, String to_number) {
        String txid = type + from.toString() + reln.toString() + to_number;
        Long txid_emulated =  NidUtils.getSeededLongFromString(txid);
        NeuronRelonUtils.insertManualStandardRelon(ctx, txid_emulated, from, type, reln, (byte) 4, null, to_number);
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
    }
    /**
     * Writes a string-valued relon (value type 7). The seed is value, reln, from and type joined,
     * followed by that text reversed: to_s "ab", reln 1, from 2, type 3 gives "ab123" plus
     * "321ba". A null from or reln throws on toString(); a null to_s becomes the text null in the
     * seed.
     */
    public static void loadDefaultRelonToString(DSLContext ctx, byte type, Long from, Long reln, String to_s) {
        String txid = to_s + reln.toString() + from.toString() + type;
        StringBuilder sb = new StringBuilder(txid);
        sb = sb.reverse();
        txid = txid + sb.toString();
        Long txid_emulated =  NidUtils.getSeededLongFromString(txid);
        NeuronRelonUtils.insertManualStandardRelon(ctx, txid_emulated, from, type, reln, (byte) 7, null, to_s);
        if (ANNE.getBlockchainProcessor().isLive()) { logger.trace("(insertManualStandardRelon) txid:" + txid_emulated); }
        NetworkParametersAnneBase.getInstance().inceptionHelper.uptickRelons(1);
    }

    /**
     * Writes a URL-valued relon (value type 3) without a context. Its seed is url, from and reln
     * only; type does not enter it.
     */
    public static Long makeURLRelon(Byte type, Long from, Long reln, String url) {
        Long txid_emu = NidUtils.getSeededLongFromString(url + from.toString() + reln.toString());
        NeuronRelonUtils.insertManualStandardRelon(txid_emu, from, type, reln, (byte) 3, null, url);
        return txid_emu;
    }

    /**
     * Delegates to NumberInteger.resolveOrMakeNumber with a label built from the number, so 7
     * gives "numbgen7numb7". Returns null after printing the stack trace on BurstException.
     */
    public static Long makeOrGetNumber(DSLContext ctx, Integer thenumber) {
        try {
            return NumberInteger.resolveOrMakeNumber(ctx, null, thenumber, "numbgen" + thenumber + "numb" + thenumber);
        } catch (BurstException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Creates an image neuron inside its own Db.useDSLContext call and links it: instance of
     * NID_IMG, a name string, the data URL, the caller's relon from from through reln to the
     * image, and a mimetype relon. The image id is seeded from type, from, reln, url and "meme",
     * so type affects only the id; the types of the relons written here are fixed. Returns the
     * image id.
     */
    public static Long loadDefaultMemeImgAndRelon(Long MIMETYPE, byte type, Long from, Long reln, String url, String name) {
        return Db.useDSLContext(ctx -> {
            long anbl_id = RelonUtils.makeOrGetUniqueAmblStrID(ctx, name, from);
            Long nid_emulated = NidUtils.getSeededLongFromString(type + from.toString() + reln.toString() + url + "meme");
            NeuronUtils.insertNewNeuron_INCEPTION(ctx, nid_emulated, anbl_id, AnneConstants.NID_IMG, AnneConstants.NID_ANNE, null, (byte) 6,
                                (byte) 1, (byte) 1, (byte) 0, 0L, null, 0L, 0);
            Account account = Account.getOrAddAccount(nid_emulated);
            account.apply(new byte[32], 0);
            // Each later txid is derived from the previous one with getSeededLongFromAnotherLong,
            // so the four chained txids are fixed by the image id alone. The name relon is seeded
            // separately, from the id plus "Nmimg".
            Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
            NeuronRelonUtils.insertManualStandardRelon(ctx, txid_emulated, nid_emulated, (byte) 1, AnneConstants.NID_INST, (byte) 1, AnneConstants.NID_IMG, null);
            Long txid_emulatedN = NidUtils.getSeededLongFromString(nid_emulated.toString() + "Nmimg");
            NeuronRelonUtils.insertManualStandardRelon(ctx, txid_emulatedN, nid_emulated, (byte) 1, AnneConstants.NID_NAME, (byte) 7, null, name);
            Long txid_emulated2 = NidUtils.getSeededLongFromAnotherLong(txid_emulated);
            NeuronRelonUtils.insertManualStandardRelon(ctx, txid_emulated2, nid_emulated, (byte) 3, AnneConstants.NID_DATA_URL, (byte) 3, null, url);
            Long txid_emulated3 = NidUtils.getSeededLongFromAnotherLong(txid_emulated2);
            NeuronRelonUtils.insertManualStandardRelon(ctx, txid_emulated3, from, (byte) 3, reln, (byte) 1, nid_emulated, null);
            Long txid_emulated4 = NidUtils.getSeededLongFromAnotherLong(txid_emulated3);
            NeuronRelonUtils.insertManualStandardRelon(ctx, txid_emulated4, nid_emulated, (byte) 3, AnneConstants.NID_MIMETYPE, (byte) 1, MIMETYPE, null);
            return nid_emulated;
        });

    }

    /**
     * File counterpart of the image loader for any file_class_nid. Its id is seeded from from_nid,
     * reln_nid and path, with no type. The path is stored as a value-type-7 string relon under a
     * fixed relation id, and the caller's context is used for every write.
     */
    public static Long loadDefaultInternalFile(DSLContext ctx, Long from_nid, Long reln_nid, Long file_class_nid, String name, String path, Long MIMETYPE) {
        long anbl_id = RelonUtils.makeOrGetUniqueAmblStrID(ctx, name, from_nid);
        Long nid_emulated = NidUtils.getSeededLongFromString(from_nid.toString() + reln_nid.toString() + path);
        NeuronUtils.insertNewNeuron_INCEPTION(ctx, nid_emulated, anbl_id, file_class_nid, AnneConstants.NID_ANNE, null, (byte) 6,
                            (byte) 1, (byte) 1, (byte) 0, 0L, null, 0L, 0);
        Account account = Account.getOrAddAccount(nid_emulated);
        account.apply(new byte[32], 0);
        Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);
        NeuronRelonUtils.insertManualStandardRelon(ctx, txid_emulated, nid_emulated, (byte) 1, AnneConstants.NID_INST, (byte) 1, file_class_nid, null);
        Long txid_emulated2 = NidUtils.getSeededLongFromAnotherLong(txid_emulated);
        NeuronRelonUtils.insertManualStandardRelon(ctx, txid_emulated2, nid_emulated, (byte) 3, NidUtils.getSignedLong("7772478183226777305"), (byte) 7, null, path);
        Long txid_emulated3 = NidUtils.getSeededLongFromAnotherLong(txid_emulated2);
        NeuronRelonUtils.insertManualStandardRelon(ctx, txid_emulated3, from_nid, (byte) 3, reln_nid, (byte) 1, nid_emulated, null);
        Long txid_emulated4 = NidUtils.getSeededLongFromAnotherLong(txid_emulated3);
        NeuronRelonUtils.insertManualStandardRelon(ctx, txid_emulated4, nid_emulated, (byte) 3, AnneConstants.NID_MIMETYPE, (byte) 1, MIMETYPE, null);
        return nid_emulated;
    }

  /**
   * Context overload of the image loader. It seeds the same image id and the same four chained
   * txids as the other overload, but writes no name relon.
   */
  public static Long loadDefaultMemeImgAndRelon(DSLContext ctx, Long MIMETYPE, byte type,
      Long from, Long reln, String url, String name) {

    long anbl_id = RelonUtils.makeOrGetUniqueAmblStrID(ctx, name, from);

    // Seed example: type 3, from 12, reln 45 and url "u" give "31245umeme".
    Long nid_emulated = NidUtils.getSeededLongFromString(
        type + from.toString() + reln.toString() + url + "meme");

    NeuronUtils.insertNewNeuron_INCEPTION(ctx,
        nid_emulated,
        anbl_id,
        AnneConstants.NID_IMG,
        AnneConstants.NID_ANNE,
        null,
        (byte) 6,
        (byte) 1,
        (byte) 1,
        (byte) 0,
        0L,
        null,
        0L, 0);

    // The account is created or fetched for the image id before any relon refers to that id.
    Account account = Account.getOrAddAccount(nid_emulated);
    account.apply(new byte[32], 0);


    Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);

    // the new neuron is an instance of an image
    NeuronRelonUtils.insertManualStandardRelon(ctx,
        txid_emulated,
        nid_emulated,
        (byte) 1,
        AnneConstants.NID_INST,
        (byte) 1,
        AnneConstants.NID_IMG,
        null
    );

    // Derived from the previous txid. Because the chain starts at the image id, whose seed
    // includes url, each distinct url gets its own chain.
    Long txid_emulated2 = NidUtils.getSeededLongFromAnotherLong(txid_emulated);

    NeuronRelonUtils.insertManualStandardRelon(ctx,
        txid_emulated2,
        nid_emulated,
        (byte) 3,
        AnneConstants.NID_DATA_URL,
        (byte) 3,
        null,
        url
    );

    // This relon makes the image reachable from the caller's neuron through reln.
    Long txid_emulated3 = NidUtils.getSeededLongFromAnotherLong(txid_emulated2);
    NeuronRelonUtils.insertManualStandardRelon(ctx,
        txid_emulated3,
        from,
        (byte) 3,
        reln,
        (byte) 1,
        nid_emulated,
        null
    );

    Long txid_emulated4 = NidUtils.getSeededLongFromAnotherLong(txid_emulated3);
    NeuronRelonUtils.insertManualStandardRelon(ctx,
        txid_emulated4,
        nid_emulated,
        (byte) 3,
        AnneConstants.NID_MIMETYPE,
        (byte) 1,
        MIMETYPE,
        null
    );


    return nid_emulated;
  }


  /**
   * Generic version of the image loader for any class_nid, opening its own context. The id seed
   * ends in "file" rather than "meme", so the same type, from, reln and url give different ids
   * here than in the image loaders. No name relon is written; name only feeds
   * makeOrGetUniqueAmblStrID.
   */
  public static Long loadDefaultFileAndRelon(Long class_nid,
      Long MIMETYPE, byte type, Long from,
      Long reln, String url, String name) {
    return Db.useDSLContext(ctx -> {

      long anbl_id = RelonUtils.makeOrGetUniqueAmblStrID(ctx, name, from);

      Long nid_emulated = NidUtils.getSeededLongFromString(
          type + from.toString() + reln.toString() + url + "file");

      NeuronUtils.insertNewNeuron_INCEPTION(ctx,
          nid_emulated,
          anbl_id,
          class_nid,
          AnneConstants.NID_ANNE,
          null,
          (byte) 6,
          (byte) 1,
          (byte) 1,
          (byte) 0,
          0L,
          null,
          0L, 0);

      Account account = Account.getOrAddAccount(nid_emulated);
      account.apply(new byte[32], 0);


      Long txid_emulated = NidUtils.getSeededLongFromAnotherLong(nid_emulated);

      // the new neuron is an instance of the given file class
      NeuronRelonUtils.insertManualStandardRelon(ctx,
          txid_emulated,
          nid_emulated,
          (byte) 1,
          AnneConstants.NID_INST,
          (byte) 1,
          class_nid,
          null
      );

      Long txid_emulated2 = NidUtils.getSeededLongFromAnotherLong(txid_emulated);

      NeuronRelonUtils.insertManualStandardRelon(ctx,
          txid_emulated2,
          nid_emulated,
          (byte) 3,
          AnneConstants.NID_DATA_URL,
          (byte) 3,
          null,
          url
      );

      Long txid_emulated3 = NidUtils.getSeededLongFromAnotherLong(txid_emulated2);
      NeuronRelonUtils.insertManualStandardRelon(ctx,
          txid_emulated3,
          from,
          (byte) 3,
          reln,
          (byte) 1,
          nid_emulated,
          null
      );

      Long txid_emulated4 = NidUtils.getSeededLongFromAnotherLong(txid_emulated3);
      NeuronRelonUtils.insertManualStandardRelon(ctx,
          txid_emulated4,
          nid_emulated,
          (byte) 3,
          AnneConstants.NID_MIMETYPE,
          (byte) 1,
          MIMETYPE,
          null
      );


      return nid_emulated;
    });
  }


  /**
   * Creates or reuses the founder with preloadPerson, then writes corp to person through
   * NID_FOUNDER (type 3) and person to corp through NID_FOUNDER_OF (type 1), then the optional
   * birth and death dates. Null or empty date strings are skipped. Returns the person id.
   */
  public static Long makeFounder(DSLContext ctx, Long corp, String name, String name_long, String bday,
      String dday) {

    Long person = preloadPerson(ctx, name_long, name, AnneConstants.NID_PERSON, "");
    loadDefaultRelon(ctx, (byte) 3, corp, AnneConstants.NID_FOUNDER, person);
    loadDefaultRelon(ctx, (byte) 1, person, AnneConstants.NID_FOUNDER_OF, corp);

    if (bday != null) {
      if (bday.length() > 0) {
        loadDefaultRelonToBirthDay(ctx, person, bday);
      }
    }

    if (dday != null) {
      if (dday.length() > 0) {
        loadDefaultRelonToDate(ctx, (byte) 1, person, AnneConstants.NID_DEATHDAY, dday);
      }
    }

    return person;
  }


  /**
   * Creates a class named positionName under ECS.ec_nonliving and ties it to position with a
   * type-1 ECS.ec_is relon. During inception, an existing class with that name under ec_nonliving
   * is reused.
   */
  public static Long makePosition(DSLContext ctx, String positionName, Long position,
      EarlyConcepts ECS) {

    Long new_pos_nid = preloadKeylessNeuron(ctx,
        positionName,
        AnneConstants.NID_CLASS,
        ECS.ec_nonliving,
        AnneConstants.NID_ANNE
    );


    loadDefaultRelon(ctx, (byte) 1, new_pos_nid, ECS.ec_is, position);

    return new_pos_nid;
  }


  /**
   * Writes the same founder pair as makeFounder, for an existing person and company.
   */
  public static void setFounderDual(DSLContext ctx, Long the_person_founder_nid, Long company_nid) {
    DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, company_nid, AnneConstants.NID_FOUNDER,
        the_person_founder_nid);
    DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, the_person_founder_nid, AnneConstants.NID_FOUNDER_OF,
        company_nid);
  }


  /**
   * Writes the founder pair, then a NID_FOUNDED_ON date relon whose from side is the person.
   */
  public static void addFoundedByOn(DSLContext ctx, Long corp, Long person, String foundedOnDate) {
    setFounderDual(ctx, person, corp);
    DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 1, person, AnneConstants.NID_FOUNDED_ON,
        foundedOnDate);
  }


  /**
   * Birthdays are type-1 date relons under NID_BIRTHDAY, and the date neuron is shared through
   * loadDefaultRelonToDate.
   */
  public static Long loadDefaultRelonToBirthDay(DSLContext ctx, Long from, String datestring) {
    return loadDefaultRelonToDate(ctx, (byte) 1, from, AnneConstants.NID_BIRTHDAY, datestring);
  }


  /**
   * @param ctx The DSLContext from a transaction
   * @param type The relon type
   * @param from The neuron that this Relon is about
   * @param reln The relationship (is myBday, isEnterpriseCategory, etc)
   * @param datestring The date string to be converted to DATE nid
   * @return DATE nid, or null if the date neuron could not be created
   */
  public static Long loadDefaultRelonToDate(DSLContext ctx, byte type, Long from, Long reln,
      String datestring) {

    // during inception, reuse a date neuron that was already created for this string
    if (NetworkParametersAnneBase.getInstance() != null
        && ANNE.getBlockchainProcessor().isInception()) {
      // A cache hit skips all date creation. The relon txid is seeded only from from, the date id
      // and "blowout", so type and reln do not enter it.
      Long nid = NetworkParametersAnneBase.getInstance().inceptionHelper
          .getByStringAndClass(datestring, AnneConstants.NID_DATE_GREGORIAN);

      if (nid != null) {
        Long txid_emulated2 = NidUtils.getSeededLongFromString(from.toString() + nid.toString()
            + "blowout");
        NeuronRelonUtils.insertManualStandardRelon(ctx,
            txid_emulated2,
            from,
            type,
            reln,
            (byte) 1,
            nid,
            null
        );

        return nid;
      }
    }

    // This txid seeds the NeuronDate. It is built from type, from, reln, the date text and "date",
    // so the same text on different subjects gives different creation txids.
    Long txid_emulated = NidUtils.getSeededLongFromString(
        type + from.toString() + reln.toString() + datestring + "date");

    NeuronDate date = new NeuronDate(datestring, from, datestring,
        (byte) 7, txid_emulated);

    date.setSponsoredBy(null);

    Long nid_date_emulated = null;
    // Only when lookupDate returns null is a new date validated, given an account, parsed and
    // reserved.
    Long date_nid = date.lookupDate();
    if (date_nid == null) {

      try {
        // An EXISTING_THROW status makes the method return null without writing the relon. A
        // BurstException does the same after printing the stack trace.
        if (Neuron.NEWNEURONSTATUS.EXISTING_THROW == date.validateTxStage(null)) {
          return null;
        } else {
          nid_date_emulated = date.getNidEmulated();
        }
      } catch (BurstException e) {
        e.printStackTrace();
        return null;
      }

      /**
       * makeAccount_apply
       */
      Account account = Account.getOrAddAccount(nid_date_emulated);
      account.apply(new byte[32], 0);


      /**
       * makeNidRelons
       */
      String datestr = date.getName();
      // The date text is parsed from the neuron's own name, and sponsorship is cleared again just
      // before checkAndReserve_apply runs.
      date.parseDateString(datestr);

      date.setSponsoredBy(null);
      date.checkAndReserve_apply();
    } else {
      nid_date_emulated = date_nid;
    }


    // Same seed as in the cache-hit branch, so both branches write the same txid for a given
    // subject and date.
    Long txid_emulated2 = NidUtils.getSeededLongFromString(from.toString()
        + nid_date_emulated.toString()
        + "blowout");

    NeuronRelonUtils.insertManualStandardRelon(ctx,
        txid_emulated2,
        from,
        type,
        reln,
        (byte) 1,
        nid_date_emulated,
        null
    );

    // Caching under the date text and NID_DATE_GREGORIAN lets later calls with the same string
    // take the early branch.
    if (NetworkParametersAnneBase.getInstance() != null
        && ANNE.getBlockchainProcessor().isInception()) {
      NetworkParametersAnneBase.getInstance().inceptionHelper.add(datestring,
          AnneConstants.NID_DATE_GREGORIAN,
          nid_date_emulated);

    }

    return nid_date_emulated;
  }


  /**
   * Same txid and insert as the five-argument loadDefaultRelonToString, so equal values address
   * one relon. This overload does not bump the inception relon counter.
   */
  public static void loadDefaultRelonToString(DSLContext ctx, byte type, Long from, Long reln,
      String to_s, Long parent) {

    String txid = to_s + reln.toString() + from.toString() + type;
    StringBuilder sb = new StringBuilder(txid);
    sb.reverse();
    txid = txid + sb.toString();
    Long txid_emulated = NidUtils.getSeededLongFromString(txid);

    NeuronRelonUtils.insertManualStandardRelon(ctx,
        txid_emulated,
        from,
        type,
        reln,
        (byte) 7,
        null,
        to_s
    );

    if (ANNE.getBlockchainProcessor().isLive()) {
      logger.trace("(insertManualStandardRelon) txid:" + txid_emulated);
    }
  }


  /**
   * Stores another relon's txid as the value (value type 2), together with an empty string. The
   * seed is to_a, reln, from, type and "txid": to_a 9, reln 8, from 7, type 0 give "9870txid".
   * to_a must be non-null.
   */
  public static Long loadDefaultRelonWithToTypeTXID(DSLContext ctx, byte type, Long from, Long reln,
      Long to_a) {

    String txidemu = to_a.toString() + reln.toString() + from.toString() + type + "txid";
    Long txid_emulated = NidUtils.getSeededLongFromString(txidemu);

    NeuronRelonUtils.insertManualStandardRelon(ctx,
        txid_emulated,
        from,
        type,
        reln,
        (byte) 2,
        to_a,
        ""
    );

    if (ANNE.getBlockchainProcessor().isLive()) {
      logger.trace("(insertManualStandardRelon) txid:" + txid_emulated);
    }

    return txid_emulated;
  }




  /**
   * Text relon of value type 8. The seed is blob, reln, from, type and "blob". The stored text is
   * the first 255 characters, so a 300-character blob keeps 255 while its seed still uses all 300.
   */
  public static void loadDefaultRelonToBlob(DSLContext ctx, byte type, Long from, Long reln,
      String blob) {

    String txidemu = blob + reln.toString() + from.toString() + type + "blob";
    Long txid_emulated = NidUtils.getSeededLongFromString(txidemu);

    String blobmax = blob.substring(0, Math.min(255, blob.length()));

    NeuronRelonUtils.insertManualStandardRelon(ctx,
        txid_emulated,
        from,
        type,
        reln,
        (byte) 8,
        null,
        blobmax
    );

    if (ANNE.getBlockchainProcessor().isLive()) {
      logger.trace("(insertManualStandardRelon) txid:" + txid_emulated);
    }
  }



  /**
   * Returns null if the present-tense neuron is missing. Otherwise it creates or finds the past
   * form through EarlyConcepts.pkn with the present tense as parent, and marks it with a type-1
   * ECS.GL.vb_form relon to ECS.GL.ENG.eng_vb_v2.
   */
  public static Long makePastTense(DSLContext ctx, EarlyConcepts ECS,
      Long presentTenseNid,
      String past_tense_str) {

    if (presentTenseNid == null) {
      return null;
    }

    Long pastNid = EarlyConcepts.pkn(ctx,
        past_tense_str,
        AnneConstants.NID_CLASS,
        presentTenseNid, AnneConstants.NID_ANNE);

    English.ldr(ctx, (byte) 1, pastNid, ECS.GL.vb_form, ECS.GL.ENG.eng_vb_v2);
    return pastNid;
  }


  /**
   * General form of makePastTense, in which the caller names the tense neuron used for the vb_form
   * relon.
   */
  public static Long makeTense(DSLContext ctx, EarlyConcepts ECS,
      Long baseTenseNid,
      String str,
      Long tense) {

    if (baseTenseNid == null) {
      return null;
    }

    Long newNid = EarlyConcepts.pkn(ctx,
        str,
        AnneConstants.NID_CLASS,
        baseTenseNid, AnneConstants.NID_ANNE);

    English.ldr(ctx, (byte) 1, newNid, ECS.GL.vb_form, tense);
    return newNid;
  }


  /**
   * Creates a class under parent_nid via EarlyConcepts.pkn and tags it as English through
   * ECS.ec_language. The extra relon to alt_be is written only when both alt arguments are
   * non-null.
   */
  public static Long makeKeylessEngClass(DSLContext ctx,
      EarlyConcepts ECS,
      String name,
      Long parent_nid,
      Long alt_be,
      Long alt_be_reln) {

    Long newNid = EarlyConcepts.pkn(ctx,
        name,
        AnneConstants.NID_CLASS,
        parent_nid, AnneConstants.NID_ANNE);

    loadDefaultRelon(ctx, (byte) 1, newNid, ECS.ec_language, AnneConstants.NID_LANG_ENGLISH);

    if (alt_be != null && alt_be_reln != null) {
      English.ldr(ctx, (byte) 1, newNid, alt_be_reln, alt_be);
    }

    return newNid;
  }

  /**
   * Same as makeKeylessEngClass, without the language tag.
   */
  public static Long makeKeylessClass(DSLContext ctx,
      Long parent_nid,
      String name,
      Long alt_be,
      Long alt_be_reln) {

    Long newNid = EarlyConcepts.pkn(ctx,
        name,
        AnneConstants.NID_CLASS,
        parent_nid, AnneConstants.NID_ANNE);

    if (alt_be != null && alt_be_reln != null) {
      English.ldr(ctx, (byte) 1, newNid, alt_be_reln, alt_be);
    }

    return newNid;
  }


  /**
   * Creates an instance (NID_INST) rather than a class. The cohort loaders pass the number neuron
   * as alt_be and the year relation as alt_be_reln, so a null number only drops the year relon.
   */
  public static Long makeKeylessInst(DSLContext ctx,
      Long parent_nid,
      String name,
      Long alt_be,
      Long alt_be_reln) {

    Long newNid = EarlyConcepts.pkn(ctx,
        name,
        AnneConstants.NID_INST,
        parent_nid, AnneConstants.NID_ANNE);

    if (alt_be != null && alt_be_reln != null) {
      English.ldr(ctx, (byte) 1, newNid, alt_be_reln, alt_be);
    }

    return newNid;
  }



  /**
   * Writes value type 10. The seed is formed like loadDefaultRelonToString's, value text plus its
   * reverse, so a boolean relon and a string relon with the same text, reln, from and type share a
   * txid.
   */
  public static void loadDefaultRelonToBoolean(DSLContext ctx, byte type, Long from, Long reln,
      String booleanstring) {

    String txid = booleanstring + reln.toString() + from.toString() + type;
    StringBuilder sb = new StringBuilder(txid);
    sb.reverse();
    txid = txid + sb.toString();
    Long txid_emulated = NidUtils.getSeededLongFromString(txid);

    NeuronRelonUtils.insertManualStandardRelon(ctx,
        txid_emulated,
        from,
        type,
        reln,
        (byte) 10,
        null,
        booleanstring
    );

    if (ANNE.getBlockchainProcessor().isLive()) {
      logger.trace("(insertManualStandardRelon) txid:" + txid_emulated);
    }

  }


  /**
   * Creates a location instance and links it both ways with its container: the site points to the
   * container through NID_CONSTITUENT_OF, the container points to the site through NID_GEO_SITE,
   * and the site gets NID_IS NID_GEO_SITE. A null contituentOf drops both container relons, but
   * the site is still created. During inception, a cached site with the same name under
   * NID_LOCATION is reused.
   */
  public static Long makeNewGeoSite(DSLContext ctx, String name, Long contituentOf) {
    Long new_site = preloadKeylessNeuron(ctx,
        name,
        AnneConstants.NID_INST,
        AnneConstants.NID_LOCATION,
        AnneConstants.NID_ANNE);

    loadDefaultRelon(ctx, (byte) 1, new_site, AnneConstants.NID_CONSTITUENT_OF, contituentOf);
    loadDefaultRelon(ctx, (byte) 1, new_site, AnneConstants.NID_IS, AnneConstants.NID_GEO_SITE);
    loadDefaultRelon(ctx, (byte) 3, contituentOf, AnneConstants.NID_GEO_SITE, new_site);

    return new_site;
  }


  /**
   * Coordinates stay strings and are written as value-type-4 number relons, one per axis.
   */
  public static void loadGeoCoords(DSLContext ctx, Long nid, String lattitude, String longitude) {
    loadDefaultRelonToNumber(ctx, (byte) 3, nid, AnneConstants.NID_LAT, lattitude);
    loadDefaultRelonToNumber(ctx, (byte) 3, nid, AnneConstants.NID_LONG, longitude);
  }


  /**
   * Returns null before writing anything if the name is empty or the type is null. The company is
   * a keyless instance of NID_COMPANY, cached again under its name, then given a type, a name
   * string, and an optional registration polity and headquarters. The explicit cache add requires
   * the NetworkParametersAnneBase instance to exist.
   */
  public static Long preloadCompanyWithType(DSLContext ctx, String fullName, Long companyType,
      Long registrationPolity, Long headquarters) {
    if (fullName.length() == 0) {
      return null;
    }
    if (companyType == null) {
      return null;
    }

    Long newCorp = preloadKeylessNeuron(ctx,
        fullName,
        AnneConstants.NID_INST,
        AnneConstants.NID_COMPANY,
        AnneConstants.NID_ANNE);

    NetworkParametersAnneBase.getInstance().inceptionHelper.add(fullName, AnneConstants.NID_COMPANY,
        newCorp);

    loadDefaultRelon(ctx, (byte) 1, newCorp, AnneConstants.NID_COMPANY_TYPE, companyType);
    loadDefaultRelonToString(ctx, (byte) 1, newCorp, AnneConstants.NID_NAME, fullName);

    if (registrationPolity != null) {
      loadDefaultRelon(ctx, (byte) 3, newCorp, AnneConstants.NID_CORP_REGISTRATION_POLITY,
          registrationPolity);
    }

    if (headquarters != null) {
      loadDefaultRelon(ctx, (byte) 3, newCorp, AnneConstants.NID_HEADQUARTERS, headquarters);
    }

    return newCorp;
  }


  /**
   * Writes the fingerprint (value type 11) and the file size (value type 4) for an image. The
   * fingerprint txid is seeded from the image id plus "finger", and the size txid from that txid
   * plus "size", so each image has one fixed txid for each.
   */
  public static void setImgFingerTypeSize(Long imgnid, String finger, String filesize) {

    Long txid_emulated_finger = NidUtils.getSeededLongFromString(imgnid.toString() + "finger");

    NeuronRelonUtils.insertManualStandardRelon(txid_emulated_finger,
        imgnid,
        (byte) 3,
        AnneConstants.NID_FILE_FINGERPRINT,
        (byte) 11,
        null,
        finger
    );


    Long txid_emulated_sz = NidUtils.getSeededLongFromString(txid_emulated_finger.toString() + "size");

    NeuronRelonUtils.insertManualStandardRelon(txid_emulated_sz,
        imgnid,
        (byte) 3,
        AnneConstants.NID_FILE_SIZE,
        (byte) 4,
        null,
        filesize
    );


  }


  /**
   * Context overload that produces the same two txids.
   */
  public static void setImgFingerTypeSize(DSLContext ctx, Long imgnid, String finger, String filesize) {

    Long txid_emulated_finger = NidUtils.getSeededLongFromString(imgnid.toString() + "finger");

    NeuronRelonUtils.insertManualStandardRelon(ctx,
        txid_emulated_finger,
        imgnid,
        (byte) 3,
        AnneConstants.NID_FILE_FINGERPRINT,
        (byte) 11,
        null,
        finger
    );


    Long txid_emulated_sz = NidUtils.getSeededLongFromString(txid_emulated_finger.toString() + "size");

    NeuronRelonUtils.insertManualStandardRelon(ctx,
        txid_emulated_sz,
        imgnid,
        (byte) 3,
        AnneConstants.NID_FILE_SIZE,
        (byte) 4,
        null,
        filesize
    );


  }




  /**
   * URL-valued (value type 3) counterpart of loadDefaultRelonToString with the same seed, so equal
   * values in both methods give the same txid.
   */
  public static void loadDefaultRelonWithToTypeUrl(DSLContext ctx, byte type, Long from, Long reln,
      String to_s) {

    String txid = to_s + reln.toString() + from.toString() + type;
    StringBuilder sb = new StringBuilder(txid);
    sb.reverse();
    txid = txid + sb.toString();
    Long txid_emulated = NidUtils.getSeededLongFromString(txid);

    NeuronRelonUtils.insertManualStandardRelon(ctx,
        txid_emulated,
        from,
        type,
        reln,
        (byte) 3,
        null,
        to_s
    );

    if (ANNE.getBlockchainProcessor().isLive()) {
      logger.trace("(insertManualStandardRelon) txid:" + txid_emulated);
    }
  }



  /**
   * Builds an educational body as a keyless instance of NID_COMPANY. It returns null for an empty
   * name or null type, then writes a name string, the type, an optional type-3 location, and an
   * optional established date through loadDefaultRelonToDate, which takes the year text as given.
   */
  public static Long preloadEduWithType(DSLContext ctx, String fullName, Long companyType,
      Long Location, String EstablishedYear) {
    if (fullName.length() == 0) {
      return null;
    }
    if (companyType == null) {
      return null;
    }

    Long newEdu = preloadKeylessNeuron(ctx,
        fullName,
        AnneConstants.NID_INST,
        AnneConstants.NID_COMPANY,
        AnneConstants.NID_ANNE);

    loadDefaultRelonToString(ctx, (byte) 1, newEdu, AnneConstants.NID_NAME, fullName);

    loadDefaultRelon(ctx, (byte) 1, newEdu, AnneConstants.NID_COMPANY_TYPE, companyType);

    if (Location != null) {
      loadDefaultRelon(ctx, (byte) 3, newEdu, AnneConstants.NID_LOCATION, Location);
    }
    if (EstablishedYear != null) {
      loadDefaultRelonToDate(ctx, (byte) 1, newEdu, AnneConstants.NID_ESTABLISHED,
          EstablishedYear);
    }
    return newEdu;
  }


}
