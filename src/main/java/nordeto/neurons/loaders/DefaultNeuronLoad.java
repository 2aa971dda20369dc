package nordeto.neurons.loaders;
import nordeto.net.INCEPTIONHELPER;
import nordeto.utils.C_k40093465;
import nordeto.utils.C_l37324541;
import nordeto.utils.F_E33544811;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds the neuron graph with fixed neurons and default relations for external data sources. Each
 * neuron is created with a fixed signed-long id and a fixed hex string, so the same ids come back
 * on every run.
 */
public class DefaultNeuronLoad {

    private static final Logger logger = LoggerFactory.getLogger(DefaultNeuronLoad.class);

    /**
     * Loads the external data identifiers and their linked relations for the neuron set.
     */
    public static void loadExternalDataVars(EarlyConcepts ECS, F_E33544811 pvs, INCEPTIONHELPER inceptionHelper, DSLContext ctx) {
        //external IDs for politicians and famous people and stuff
        pvs.bioguide = preloadNeuron(ctx,
                "bioguide", C_k40093465.getSignedLong("7775032836974177659"),
                C_l37324541.NID_CLASS, ECS.id,
                "c6fcd011e31c3aa7a5844a057bf860096eb228a7afde96d1f81b52cffba42226");
        pvs.thomas_id = preloadNeuron(ctx,
                "thomas id", C_k40093465.getSignedLong("7778923864354766137"),
                C_l37324541.NID_CLASS, ECS.id,
                "7ce97e6f2fea24a4de322dbd1145638172037beab913429da2bcb90495a14a0b");
        pvs.youtube_id = preloadNeuron(ctx,
                "youtube id", C_k40093465.getSignedLong("7771610674492367662"),
                C_l37324541.NID_CLASS, ECS.id,
                "6eada936b7d2eb07665608b08bab29d1c87e4451a2eb7ef4cb30a553d45ff27a");
        pvs.govtrack = preloadNeuron(ctx,
                "govtrack", C_k40093465.getSignedLong("7770925240349684802"),
                C_l37324541.NID_CLASS, ECS.id,
                "785dcb160c1f1dde7be8284dfab41a88499d9219c55eacca698ba32090effc13");
        pvs.icpsr_prez = preloadNeuron(ctx,
                "icpsr prez", C_k40093465.getSignedLong("7773850913328907555"),
                C_l37324541.NID_CLASS, ECS.id,
                "a610ab987bb584bf7e3bd22f51f48cd41cf77b16ad6131866b98c78ea7f2f625"
        );
        pvs.opensecrets = preloadNeuron(ctx,
                "opensecrets", C_k40093465.getSignedLong("7770478812806785802"),
                C_l37324541.NID_CLASS, ECS.id,
                "201bea45689a7074e77c6e5a12744f37b38b0000eb7d150ae88d6b8417a9264a");
        pvs.fec = preloadNeuron(ctx,
                "fec", C_k40093465.getSignedLong("7779064998469501513"),
                C_l37324541.NID_CLASS, ECS.id,
                "4acdf9ec1fcfe5dab00294863aaae9aa07820edd0f7fd8b1736e8a3eb1fa2575");
        pvs.votesmart = preloadNeuron(ctx,
                "votesmart", C_k40093465.getSignedLong("7777143372995579784"),
                C_l37324541.NID_CLASS, ECS.id,
                "dfaddb6aa7b78d0b53a6f93871f122f6605c97442de1c01ee47f5356860a8c6d");
        pvs.lis = preloadNeuron(ctx,
                "lis", C_k40093465.getSignedLong("7775005862771329923"),
                C_l37324541.NID_CLASS, ECS.id,
                "26e1e31b6e7742435d1ce6c2f4afd48cb12526d692eebe09d2020368099f093e");
        pvs.ballotpedia = preloadNeuron(ctx,
                "ballotpedia", C_k40093465.getSignedLong("7770151981975829494"),
                C_l37324541.NID_CLASS, ECS.id,
                "a6b4ede3a568c0d73b86b8e00d385a59c720cacc6196142220cb247393b9434e");
        pvs.maplight = preloadNeuron(ctx,
                "maplight", C_k40093465.getSignedLong("7770298099837584694"),
                C_l37324541.NID_CLASS, ECS.id,
                "c52405c57bcbf61dd5ac4a568ea92b132394150566b740a54dd73d78927fdd4c");
        pvs.cspan = preloadNeuron(ctx,
                "cspan", C_k40093465.getSignedLong("7776274437771740534"),
                C_l37324541.NID_CLASS, ECS.id,
                "7201773d869be91697c353368a13d0a6a5c885b875102918ee1169821bc0de00");
        pvs.icpsr = preloadNeuron(ctx,
                "icpsr", C_k40093465.getSignedLong("7776338279415159744"),
                C_l37324541.NID_CLASS, ECS.id,
                "9a92c3464fca3e18de12bdd8fb1fcbd0da838e3d1ead646bec1eba6e44b4530f");
        pvs.google_entity_id = preloadNeuron(ctx,
                "google entity id", C_k40093465.getSignedLong("7772247736870247808"),
                C_l37324541.NID_CLASS, ECS.id,
                "e48c129884a8996c84ce089733268d655c25640541b02f740c47c76dab15f92e");
        pvs.house_history = preloadNeuron(ctx,
                "house history", C_k40093465.getSignedLong("7772280668716687175"),
                C_l37324541.NID_CLASS, ECS.id,
                "335bfab36ec40834791130bdb6613195098b5d544f2da7267d7b4e7dc4054f15");
        pvs.wikidata = preloadNeuron(ctx,
                "wikidata", C_k40093465.getSignedLong("7775289459331965701"),
                C_l37324541.NID_CLASS, ECS.id,
                "6434e400efdc19acbaf02a18840ea390a1d8f66f7c7d0b9ebfdc6352f565771f");
        pvs.wikipedia = preloadNeuron(ctx,
                "wikipedia", C_k40093465.getSignedLong("7772905047713397630"),
                C_l37324541.NID_CLASS, ECS.id,
                "caa0fa819dfd2cadaa3a3a275f73eb0db3517955c3fc5cfddc8a89567b6dda37");


        // Each URL-part neuron below is followed by a type-3 relation that ties it to pvs.urlbase
        // with a base URL string. Five image parts share the same base, and the differences
        // between them live only in the neurons.
        Long wcImgFlag = preloadNeuron(ctx,
                "wc flag part", C_k40093465.getSignedLong("7772262837359918982"),
                C_l37324541.NID_CLASS, pvs.urlpart,
                "a7408f4de8f69cda3793bece7783a97249ff7bbc61b41a8e526c623015bbb00e");

        // The URL part must be created before this call, since the returned id is used as the
        // subject here.
        loadDefaultRelonToString(ctx, (byte) 3, wcImgFlag, pvs.urlbase, "https://commons.wikimedia.org/wiki/");
        Long wcImgMap = preloadNeuron(ctx,
                "wc map part", C_k40093465.getSignedLong("7771813649898124264"),
                C_l37324541.NID_CLASS, pvs.urlpart,
                "fcc8e06c9d307b75fb189d9dcc6cc9c63900d6416e8e588e995aa5b0cc4a577c");

        loadDefaultRelonToString(ctx, (byte) 3, wcImgMap, pvs.urlbase, "https://commons.wikimedia.org/wiki/");
        Long wcImgSeal = preloadNeuron(ctx,
                "wc seal part", C_k40093465.getSignedLong("7776167254082509668"),
                C_l37324541.NID_CLASS, pvs.urlpart,
                "502ca7aa77bd9787bb9dcb33da386e9a4e038fbea1d72cea8e0c4e6d2d32f73e");

        loadDefaultRelonToString(ctx, (byte) 3, wcImgSeal, pvs.urlbase, "https://commons.wikimedia.org/wiki/");
        Long wcImgSkyline = preloadNeuron(ctx,
                "wc skyline part", C_k40093465.getSignedLong("7774254145083522907"),
                C_l37324541.NID_CLASS, pvs.urlpart,
                "7e555e54987df946e869159002b1c9aa814a039ce289284dbe66c2fa3f92262e");

        loadDefaultRelonToString(ctx, (byte) 3, wcImgSkyline, pvs.urlbase, "https://commons.wikimedia.org/wiki/");
        Long wcImgUriPart_thumbnail = preloadNeuron(ctx,
                "wc thumbnail part", C_k40093465.getSignedLong("777446366696254759"),
                C_l37324541.NID_CLASS, pvs.urlpart,
                "b7a3d8c3cf1dae1b7aaf4e4e57d7189ad1f8815d845c6d81f65342bad3919f70");

        loadDefaultRelonToString(ctx, (byte) 3, wcImgUriPart_thumbnail, pvs.urlbase, "https://commons.wikimedia.org/wiki/");

        //named_after
        Long named_after = preloadNeuron(ctx,
                "named after", C_k40093465.getSignedLong("7779919689813420887"),
                C_l37324541.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "0ac9e5bdb845a22b03c7951db113e01ff07d2ab2051ca44992837351a1ecbd5e");

        // Type-2 relations declare which classes may use a property and what it points to. A
        // person, a company or a location may be named after any thing.
        loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_PERSON, named_after, ECS.ec_thing);
        loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_COMPANY, named_after, ECS.ec_thing);
        loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_LOCATION, named_after, ECS.ec_thing);
        // Type-0 relations to ECS.__class_desc attach the descriptive text for a property class.
        loadDefaultRelonToBlob(ctx, (byte) 0, named_after, ECS.__class_desc, "Used to reference what a person, company or location was named after.");

        //pop demonym for country
        Long pop_demonym = preloadNeuron(ctx,
                "population demonym", C_k40093465.getSignedLong("777505779900849159"),
                C_l37324541.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "ca0fc4d8d2b8e194fd38915a32ac7f0cb05520148651361379c3464990317d30");
        loadDefaultRelonToBlob(ctx, (byte) 0, pop_demonym, ECS.__class_desc, "A label a population refers to itself as.  People from a given location.");


        //service term
        pvs.service_term = (preloadNeuron(ctx,
                "service term", C_k40093465.getSignedLong("7778128204103734929"),
                C_l37324541.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "75f792e021171917045ef57e612a53d95fe5a202fbe1d33c9f9220e26660d10e"));
        loadDefaultRelonToBlob(ctx, (byte) 0, pvs.service_term,
                ECS.__class_desc, "The term a politician, military person or executive has served in an official capacity in a position."
        );
        // The service-term relation uses the service term itself as its target type, not a general
        // thing class.
        loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_PERSON, pvs.service_term, pvs.service_term);

        //term type
        Long term_type = preloadNeuron(ctx,
                "term type", C_k40093465.getSignedLong("7779295328199112418"),
                C_l37324541.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "12b72e0029f396edc3be69cac06ee20147fa787c891d5157d205d2f5a8022902");
        loadDefaultRelonToBlob(ctx, (byte) 0, term_type,
                ECS.__class_desc, "The type of term.  Alternate to using a role_theme in a term clump.");


        // Declared under the general property class, unlike the URL parts that follow, which hang
        // off pvs.urlpart.
        pvs.dbpedia_ontology = preloadNeuron(ctx,
                "dbpedia ontology", C_k40093465.getSignedLong("7772639887636556525"),
                C_l37324541.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "e686adbc74f408a8bfc6c816f5d160835fc128b271d5394336ba6cd3be7c8c6f"
        );
        Long dbpediurl = preloadNeuron(ctx,
                "dbpedia url", C_k40093465.getSignedLong("7770376071486883535"),
                C_l37324541.NID_CLASS, pvs.urlpart,
                "7169ee8746177c994a8cc43cc45f2a7c72eac5806c58128df37490e4c7ba6957"
        );

        // Each dbpedia URL part is bound to its own base string. Resource URLs and property URLs
        // are kept as separate neurons.
        loadDefaultRelonToString(ctx, (byte) 3, dbpediurl, pvs.urlbase, "http://dbpedia.org/");
        pvs.dbpediaresourceuri = preloadNeuron(ctx,
                "dbpedia resource url", C_k40093465.getSignedLong("7779668581171663468"),
                C_l37324541.NID_CLASS, pvs.urlpart,
                "bfc95c22342858527ec8c6bbbedf005e1c68c806ac285d9ab790f5d7e3c90157"
        );

        loadDefaultRelonToString(ctx, (byte) 3, pvs.dbpediaresourceuri, pvs.urlbase, "http://dbpedia.org/resource/");
        Long dbpediapropurl = preloadNeuron(ctx,
                "dbpedia prop url", C_k40093465.getSignedLong("7778505396470036503"),
                C_l37324541.NID_CLASS, pvs.urlpart,
                "ba425967dae316c0dd054eb06eccfcfef6a624e3168a8fb81e049d77510b9446"
        );

        loadDefaultRelonToString(ctx, (byte) 3, dbpediapropurl, pvs.urlbase, "http://dbpedia.org/property/");
        // Lets a person carry a string value for the property URL part.
        loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_PERSON, dbpediapropurl, ECS.___STRING);

        pvs.wikispooksapropurl = preloadNeuron(ctx,
                "wikispooks resource url", C_k40093465.getSignedLong("7778158657377162702"),
                C_l37324541.NID_CLASS, pvs.urlpart,
                "0fdeacdd8458a1bacf135b1d7066721e7c0b33bd6561f86fc58c007f34eccc13"
        );
        loadDefaultRelonToString(ctx, (byte) 3, pvs.wikispooksapropurl, pvs.urlbase, "http://wikispooks.com/w/index.php?title=Special:ExportRDF/");
        // Same string-valued person relation as above, for this resource URL part.
        loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_PERSON, pvs.wikispooksapropurl, ECS.___STRING);

        // From here on, type-3 relations against dbpediapropurl attach a property name to an
        // existing neuron. The property URL base must already exist, so these calls have to follow
        // its creation above.
        loadDefaultRelonToString(ctx, (byte) 3, C_l37324541.NID_BIRTHDAY, dbpediapropurl, "birthDate");
        // The return value is ignored because NID_BIRTH_NAME is already a known constant id. The
        // call only makes sure the neuron exists before the relation on the next lines refers to
        // it.
        preloadNeuron(ctx,
                "Birth Name", C_l37324541.NID_BIRTH_NAME,
                C_l37324541.NID_CLASS, pvs.urlpart,
                "c77d6009e0113018dc4f8cdf539662234fb12d1b94d3302cc03e966bea97ba59"
        );

        loadDefaultRelonToString(ctx, (byte) 3, C_l37324541.NID_BIRTH_NAME, dbpediapropurl, "birthName");
        loadDefaultRelonToString(ctx, (byte) 3, pvs.pob, dbpediapropurl, "birthPlace");

        loadDefaultRelonToString(ctx, (byte) 3, pvs.occupation, dbpediapropurl, "occupation");
        // The id returned here is a transaction id, and it is needed by the next call.
        Long txidoccup = loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_PERSON, pvs.occupation, ECS.ec_nonliving);

        // The occupation relation's transaction id is passed as the target of a type-0 relation on
        // NID_PERSON to _multiples_ok. This lets one person hold several occupations. It depends
        // on txidoccup from the line above, so those two calls must stay in this order.
        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, C_l37324541.NID_PERSON, ECS._multiples_ok, txidoccup);
        loadDefaultRelonToString(ctx, (byte) 3, pvs.primaryNeuronImg_nid, dbpediapropurl, "thumbnail");


        loadDefaultRelonToString(ctx, (byte) 3, pvs.kinfolk_child, dbpediapropurl, "child");
        // Both ends of this relation are persons.
        Long txidchild = loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_PERSON, pvs.kinfolk_child, C_l37324541.NID_PERSON);

        // Marks the child relation created just above as allowing several values, so one person
        // can have more than one child. It needs txidchild, so it must come after that call.
        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, pvs.kinfolk_child, ECS._multiples_ok, txidchild);
        loadDefaultRelonToString(ctx, (byte) 3, pvs.kinfolk_parent, dbpediapropurl, "parent");
        Long txidparent = loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_PERSON, pvs.kinfolk_parent, C_l37324541.NID_PERSON);

        // Same pattern for parents: the flag points at txidparent and must follow the relation
        // that produced it.
        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, pvs.kinfolk_parent, ECS._multiples_ok, txidparent);
        Long txidsibbling = loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_PERSON, pvs.kinfolk_sibbling, C_l37324541.NID_PERSON);

        // This reuses the parent neuron as the subject while taking the transaction id from the
        // sibling relation. Changing either argument changes which relation gets the multiples
        // flag.
        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, pvs.kinfolk_parent, ECS._multiples_ok, txidsibbling);

        loadDefaultRelonToString(ctx, (byte) 3, C_l37324541.NID_DEATHDAY, dbpediapropurl, "deathDate");
        // Both "deathDate" and "deathDay" map to the same NID_DEATHDAY neuron, so either property
        // name in the source resolves to one field.
        loadDefaultRelonToString(ctx, (byte) 3, C_l37324541.NID_DEATHDAY, dbpediapropurl, "deathDay");

        loadDefaultRelonToString(ctx, (byte) 3, C_l37324541.NID_POLITICAL_PARTY,  dbpediapropurl, "party");
        // The rank neuron is created first, because the dbpedia "rank" mapping on the next line
        // needs its id.
        pvs.military_rank = preloadNeuron(ctx,
                "military rank", C_k40093465.getSignedLong("7770904604329112073"),
                C_l37324541.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "cc1772b80b2bd0a9ee71604858e2d86180264fd77fec84e5fadbe425f7111e3d"
        );
        loadDefaultRelonToString(ctx, (byte) 3, pvs.military_rank, dbpediapropurl, "rank");

        Long txidrank = loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_PERSON, pvs.military_rank, ECS.ec_nonliving);

        // Allows several military ranks per person, tied to txidrank from the call above.
        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, C_l37324541.NID_PERSON, ECS._multiples_ok, txidrank);
        Long mho_nid = preloadNeuron(ctx,
                "military honours", C_k40093465.getSignedLong("7775417006091441836"),
                C_l37324541.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "c0c3d181e22a74dacd45c89b1d9451a676f4f0a43a891e1d91717227da1cf82c"
        );
        Long txidmho = loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_PERSON, mho_nid, ECS.ec_nonliving);

        // Allows several military honours per person, tied to txidmho from the call above.
        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, C_l37324541.NID_PERSON, ECS._multiples_ok, txidmho);
        Long miloff_nid = preloadNeuron(ctx,
                "military office", C_k40093465.getSignedLong("7771182245027462135"),
                C_l37324541.NID_CLASS, ECS._GENERAL_PROP_CLASS,
                "419cab50dd50c965eaa93ce32cad0dbf9401a56f0e9912614308d66c1383ed77"
        );
        Long txidmoff = loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_PERSON, miloff_nid, ECS.ec_nonliving);

        // Allows several military offices per person, tied to txidmoff from the call above.
        loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, C_l37324541.NID_PERSON, ECS._multiples_ok, txidmoff);
    }


}
