/*
 * Defines the shared constants of the ANNE node and a few small checks over them. Neuron ids
 * (NIDs) are parsed from decimal strings by NidUtils.getSignedLong. Alongside them sit fees in
 * ANNies, byte codes for relon types, to_types, tx types, nodule types, origins and phases, block
 * timing and reward numbers, network strings and a fixed UTC start instant. Lists group NIDs or
 * bytes (master admins, membership pairs, replace classes, classes that can't be hanai'd, relns
 * barred from child relons), and static predicates test a value against them. Static fields are
 * set in declaration order during class initialization, so each list is built from NIDs declared
 * above it or in NeuronAnndle, PDN and AsdfUtils.
 */
package nordeto.utils;

import nordeto.neurons.NeuronAnndle;
import nordeto.neurons.PDN;

import qualelix.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Every member is static, so nothing here needs an instance. Values are fixed once the class
 * initializes, except that non-final fields can be reassigned and every ArrayList, final or not,
 * can have its contents changed by callers.
 */
public class AnneConstants {

    /**
     * A boxed Integer and not final, so it can be reassigned at runtime and readers see whatever
     * value was stored last; unboxing it after a null assignment would throw NullPointerException.
     */
    public static Integer INS_LIMIT = 100;

    // system class neurons
    public static final Long NID_ANNE_SYS_CLASS = NidUtils.getSignedLong("7775402688912060933");
    /**
     * Each NID is parsed from its decimal string once, during class initialization, by
     * NidUtils.getSignedLong. The string, not the constant name, is the identity, so changing a
     * digit changes the id that every list and predicate in this class compares against.
     */
    public static final Long NID_ACHAT = NidUtils.getSignedLong("7772867043812936263");
    public static final Long NID_ACHAT_ANNODE_URI = NidUtils.getSignedLong("777143718802813558");

    public static final Long NID_ANTOR = NidUtils.getSignedLong("7773036193798210488");
    public static final Long NID_AUTHOR = NidUtils.getSignedLong("7779863026234386372");
    public static final Long NID_ANNE_DEV_FUND = NidUtils.getSignedLong("7770353147211057540");

    // universal classes
    public static final Long NID_EC_ACTION = NidUtils.getSignedLong("7774365287013199911");
    public static final Long NID_EC_NON_LIVING_THING = NidUtils.getSignedLong("7773981355789251728");
    public static final Long NID_EC_LIVING_THING = NidUtils.getSignedLong("7772014754426478363");
    public static final Long NID_EC_THING = NidUtils.getSignedLong("7778260411935216992");

    // governance neuron
    public static final Long NID_GOVERNANCE = NidUtils.getSignedLong("7771671873508876461");

    // incentives
    public static final Long NID_BLOCK_WINNER = NidUtils.getSignedLong("7776164025119639648");
    public static final Long NID_BLOCK_SHARE_WINNER = NidUtils.getSignedLong("777072988166742136");

    // outgoing hanai
    public static final Long NID_HANAI_OUT = NidUtils.getSignedLong("7778381533903269856");

    // incoming hanai
    public static final Long NID_HANAI_IN = NidUtils.getSignedLong("7773785541375535981");
    // hanai in reject
    public static final Long NID_HANAI_IN_REJECT = NidUtils.getSignedLong("7772421775758796352");
    // hanai in, all aspects
    public static final Long NID_HANAI_IN_ALL = NidUtils.getSignedLong("7773285486970861931");

    // anne one-time-code
    public static final Long NID_ANNE_OTC = NidUtils.getSignedLong("-9182848888558979025");

    // AOE subject entity
    public static final Long NID_AOE = NidUtils.getSignedLong("7774534916375278299");

    /**
     * This NID, the accept and reject relon-only NIDs and both collab-hanai NIDs in this group are
     * all in invalid_child_relns, as are NID_HANAI_OUT, NID_HANAI_IN and NID_HANAI_IN_REJECT
     * above, so badChildTxReln returns true for each of them. NID_HANAI_IN_ALL and
     * NID_ACCEPT_COLLAB_HANAI_ALL are not in that list.
     */
    public static final Long NID_HANAI_AND_COLLAB = NidUtils.getSignedLong("7777343524618811798");
    public static final Long NID_ACCEPT_RELON_ONLY = NidUtils.getSignedLong("7776209936855135438");
    public static final Long NID_REJECT_RELON_ONLY = NidUtils.getSignedLong("7775459356522660302");
    public static final Long NID_ACCEPT_COLLAB_HANAI = NidUtils.getSignedLong("7776242842114517972");
    public static final Long NID_REJECT_COLLAB_HANAI = NidUtils.getSignedLong("7776217829049139253");

    // accept collab (both directions)
    public static final Long NID_ACCEPT_COLLAB_HANAI_ALL = NidUtils.getSignedLong("7773734743483119116");

    public static final Long NID_ACCEPT_ANJ_INVITE = NidUtils.getSignedLong("7774382206911325219");
    public static final Long NID_REJECT_ANJ_INVITE = NidUtils.getSignedLong("777184939498367203");

    // the AKA neuron class
    public static final Long NID_AKA = NidUtils.getSignedLong("7777180587425253122");

    // -------------------------------------------------------------------
    // ---------------------- anndle related system events ---------------
    // -------------------------------------------------------------------

    // a general anndle class neuron
    public static final Long NID_ANNDLE = NidUtils.getSignedLong("7772143308845525283");

    // anndle sellback (renouncement)
    public static final Long NID_ANNDLE_SELLBACK = NidUtils.getSignedLong("77793877955602199");

    // references a renewing anndle
    public static final Long NID_ANNDLE_RENEW = NidUtils.getSignedLong("7777763623704051918");

    // used to offer ANNE for a specific anndle
    public static final Long NID_ANNDLE_OFFER = NidUtils.getSignedLong("7775310066328986130");

    // the offer can be revoked by the buyer
    public static final Long NID_ANNDLE_REVOKE_OFFER = NidUtils.getSignedLong("7777984968890672286");

    // used by the seller of the anndle to reject an offer
    public static final Long NID_ANNDLE_REJECT_OFFER = NidUtils.getSignedLong("7778362583058494579");

    // used by the seller of the anndle to accept an offer
    public static final Long NID_ANNDLE_ACCEPT_OFFER = NidUtils.getSignedLong("7771162452567479785");

    // refund of an anndle offer
    public static final Long NID_ANNDLE_OFFER_REFUND = NidUtils.getSignedLong("7777288463269446287");

    // the offer has been invalidated by the seller
    public static final Long NID_ANNDLE_OFFER_NULLIFIED = NidUtils.getSignedLong("7775865098209225416");

    // anndle fund reln
    public static final Long NID_ANNDLE_FUND = NidUtils.getSignedLong("7778364653750126639");

    // anndle lunar cycle expire warning reln
    public static final Long NID_LUNAR_CYCLE_EXPIRE = NidUtils.getSignedLong("777895112534050356");

    /**
     * Of the anndle NIDs above, NID_ANNDLE and the sellback, renew, offer, offer refund, reject,
     * accept and nullified NIDs are in invalid_child_relns; the revoke-offer, fund and lunar-cycle
     * NIDs are not. NID_ANNDLE is also one of the classes avoidBes rejects and is listed in
     * invalid_hanai and makeRelnClasses. NID_ANNEX and its inverse NID_ANNEX_BY are both in
     * invalid_child_relns.
     */
    public static final Long NID_ANNEX = NidUtils.getSignedLong("7775093227033351572");

    // the inverse of an Annex NID.
    public static final Long NID_ANNEX_BY = NidUtils.getSignedLong("7771428403886879153");

    public static final Long NID_ANORG = NidUtils.getSignedLong("7777778897441556324");

    /**
     * In both invalid_hanai and invalid_child_relns, so isValidHanai returns false and
     * badChildTxReln returns true for it; NID_ANORG on the line above is in neither.
     */
    public static final Long NID_ANORG_DVOTE = NidUtils.getSignedLong("7772171285820605524");

    /**
     * First of the three master NIDs that isANNE checks; NID_ANNE, NID_ANNE_ADMIN and
     * NID_ANNE_ADMIN_BACKUP are also all in invalid_child_relns.
     */
    public static final Long NID_ANNE = NidUtils.getSignedLong("7777770163980908667");

    public static final Long NID_ANNE_ADMIN = NidUtils.getSignedLong("7777771543345157118");
    public static final Long NID_ANNE_ADMIN_BACKUP = NidUtils.getSignedLong("7777044340734581180");

    // system admin nids
    public static final ArrayList<Long> master = new ArrayList<Long>(Arrays.asList(NID_ANNE, NID_ANNE_ADMIN,
            NID_ANNE_ADMIN_BACKUP));

	/**
	 * Returns a boxed Boolean by scanning master with ArrayList.contains, which compares with
	 * Long.equals, so a different Long object holding the same value still matches. The list is
	 * read on each call, so any change to master's contents changes the answer.
	 */
	public static final Boolean isANNE(Long nid)
	{
		if (master.contains(nid))
			return true;
			
		return false;
	}

    public static final Long NID_MRSCATMAN = NidUtils.getSignedLong("777776301542347271");
    public static final Long NID_JOHNNY5 = NidUtils.getSignedLong("7777798716640079675");
    public static final Long NID_ANJUCATOR = NidUtils.getSignedLong("7775009149036337280");
    /**
     * NID_ANJVTOP is in invalid_child_relns; the three NIDs declared just above it are in no list
     * in this class.
     */
    public static final Long NID_ANJVTOP = NidUtils.getSignedLong("7775094174782013630");

    // --------------------------------
    // SYSTEM ROLES
    // --------------------------------
    public static final Long NID_ANNE_BLOCK_TRIGGER = NidUtils.getSignedLong("7770514447679553139");

    public static final Long NID_ANNE_EPOCH_DAY = NidUtils.getSignedLong("7778857555786131806");

    // --------------------------------
    // ANNODE RELATED
    // --------------------------------

    // redlisted classes
    public static final Long NID_REDLIST = NidUtils.getSignedLong("7773260417288127971");

    // global system level announcements
    public static final Long NID_ANNE_SYS_ANNOUNCE = NidUtils.getSignedLong("7777961960607822223");

    // annode brick point and its parameters
    public static final Long NID_ANNODE_BRICK_POINT = NidUtils.getSignedLong("777004069246568712");

    public static final Long NID_ANNODE_BRICK_PT_MSG = NidUtils.getSignedLong("7771381953594362011");

    public static final Long NID_ANNODE_BRICK_PT_MIN_VERSION = NidUtils.getSignedLong("7776219282356411272");

    public static final Long NID_ANNODE_BRICK_PT_ACTIVATION_BLOCK = NidUtils.getSignedLong("7770141402154065935");

    // -------------------------------------------------------------------
    // ---------------------- basic use classes --------------------------
    // -------------------------------------------------------------------

    // broad description of ANNies
    public static final Long NID_ANNIES = NidUtils.getSignedLong("7771153305797255960");

    // uri for an annode
    public static final Long NID_ANNODE_URI = NidUtils.getSignedLong("7775200563510845790");

    public static final Long NID_DIG = NidUtils.getSignedLong("7778765030709506308");
    /**
     * NID_ASDF is one of the classes avoidBes rejects and is in invalid_hanai. The ASDF relns
     * taken from AsdfUtils, not this NID, are the ones in invalid_child_relns.
     */
    public static final Long NID_ASDF = NidUtils.getSignedLong("7774123821045389572");
    public static final Long NID_ARBOR_PRUNE = NidUtils.getSignedLong("777918832015451554");

    public static final Long NID_ASSOC = NidUtils.getSignedLong("777837095094060702");

    // neurons used to classify birthdays and deathdays
    public static final Long NID_BIRTHDAY = NidUtils.getSignedLong("7774793041983944904");
    // the birthname
    public static final Long NID_BIRTH_NAME = NidUtils.getSignedLong("7770585205993013954");
    public static final Long NID_DEATHDAY = NidUtils.getSignedLong("7775451663389638990");

    // the boostie's
    public static final Long NID_BOOSTIES = NidUtils.getSignedLong("7772889444404452615");

    public static final Long NID_BOOSTIES_BUCKET = NidUtils.getSignedLong("7776774728242910650");

    // claim bounty
    public static final Long NID_BOUNTY_CLAIM = NidUtils.getSignedLong("7777462743773526396");

    public static final Long NID_ANNODE_BUCKET = NidUtils.getSignedLong("7770065103119748823");
    // pending funds
    public static final Long NID_PENDING_HANAI = NidUtils.getSignedLong("7776275301750156832");
    
    // winning payout from a block reward (to an annode)
    public static final Long NID_WINNER_PAYOUT = NidUtils.getSignedLong("7778589396232770515");

    /**
     * NID_BOUNTY is the first class avoidBes tests and is also in invalid_hanai.
     */
    public static final Long NID_BOUNTY = NidUtils.getSignedLong("7772768880266899814");
    
    /**
     * NID_COMPANY is in valid_replace_classes, as are NID_PERSON, NID_GROUP and NID_GROUP_EVENT;
     * NID_COMPANY_TYPE is not.
     */
    public static final Long NID_COMPANY = NidUtils.getSignedLong("7772013259370769039");
    public static final Long NID_COMPANY_TYPE = NidUtils.getSignedLong("7771419270983974071");

    public static final Long NID_CORP_REGISTRATION_POLITY = NidUtils.getSignedLong("7775972763622961295");

    // a general neuron used to point to the head quarters of some entity
    public static final Long NID_HEADQUARTERS = NidUtils.getSignedLong("7775518395372784977");

    public static final Long NID_GROUP_EVENT = NidUtils.getSignedLong("7777943654909778097");
    public static final Long NID_GROUP = NidUtils.getSignedLong("7774037854818954199");

    public static final Long NID_COUNTRY = NidUtils.getSignedLong("7773279276859581115");
    // system classes
    public static final Long NID_CLASS = NidUtils.getSignedLong("7777942827590344670");
    /**
     * NID_INST is the only reln avoidBes acts on, and together with NID_CLASS it forms
     * classOrInst.
     */
    public static final Long NID_INST = NidUtils.getSignedLong("7777109984382823688");

    public static final Long NID_DDS = NidUtils.getSignedLong("7779217783975400919");
    
    // the DDS source
    public static final Long NID_DDS_SRC = NidUtils.getSignedLong("7778133976189354085");

    public static final Long NID_delegate_vote = NidUtils.getSignedLong("777888550313830205");

    public static final Long NID_DESC = NidUtils.getSignedLong("7779025607680638924");

    public static final Long NID_EVAL = NidUtils.getSignedLong("7776011636867438465");

    public static final Long NID_FAUCET_FEEDER = NidUtils.getSignedLong("7779981020330121085");

    // the garden type
    public static final Long NID_GARDENTYPE = NidUtils.getSignedLong("7773397126684636358");
    // An instance relon from the gardentype class
    public static final Long NID_INST_GARDENTYPE = NidUtils.getSignedLong("7771542651914330289");

    public static final Long NID_IS = NidUtils.getSignedLong("7775323663099289436");
    // GT attributes
    public static final Long NID_GT_OWNER_COLLAB = NidUtils.getSignedLong("7778367819213636391");
    public static final Long NID_GT_COMMUNAL = NidUtils.getSignedLong("7775536037932928919");
    public static final Long NID_GT_OWNER_ONLY = NidUtils.getSignedLong("7776218453394292289");
    
    public static final Long NID_DATE = NidUtils.getSignedLong("7776322997340577329");
    /**
     * NID_DATE_GREGORIAN, not NID_DATE, is the date class listed in makeRelnClasses.
     */
    public static final Long NID_DATE_GREGORIAN = NidUtils.getSignedLong("777137291158471827");

    public static final Long NID_REMEMBERZ = NidUtils.getSignedLong("7779275038752038222");
    
    public static final Long NID_INTRABLOCK_PENDING = NidUtils.getSignedLong("7772178508525445062");

    // denies wallet verification
    public static final Long NID_DENY_WV = NidUtils.getSignedLong("7770245499442134915");

    public static final Long NID_FREEZE = NidUtils.getSignedLong("7776758007315842114");
    /**
     * The ten NIDs from NID_IDENTITY through NID_ID_EI are exactly the values IsIdentity_class
     * accepts, which in turn makes isValidHanai return false for each of them.
     */
    public static final Long NID_IDENTITY = NidUtils.getSignedLong("7778460139233034749");
    public static final Long NID_ID_MINER = NidUtils.getSignedLong("7774067842216408975");
    public static final Long NID_ID_ANNODE = NidUtils.getSignedLong("7777777985638153890");
    public static final Long NID_ID_APP = NidUtils.getSignedLong("7778868011102771570");
    public static final Long NID_ID_CORP = NidUtils.getSignedLong("7775126160437279358");
    public static final Long NID_ID_GOV_BODY = NidUtils.getSignedLong("7770801267514926196");
    public static final Long NID_ID_INDIV = NidUtils.getSignedLong("7776971213981656361");
    public static final Long NID_ID_ORACLE = NidUtils.getSignedLong("777941170343283715");
    public static final Long NID_ID_PGP = NidUtils.getSignedLong("7773474671233329577");

    // external identity
    public static final Long NID_ID_EI = NidUtils.getSignedLong("7777798527035018972");

    /**
     * NID_RELIGION, and NID_OCCUPATION below, are in valid_replace_classes; NID_POLITICAL_PARTY is
     * not.
     */
    public static final Long NID_RELIGION = NidUtils.getSignedLong("777925711019642749");

    // political party
    public static final Long NID_POLITICAL_PARTY = NidUtils.getSignedLong("7771124117310918099");
    // occupation   
    public static final Long NID_OCCUPATION = NidUtils.getSignedLong("7774593245582491319");

    // true if the nid is one of the identity classes
    public static boolean IsIdentity_class(Long nid)
    {
        // Each check unboxes both sides with longValue, so values are compared rather than Long
        // object identity, which == on two Long objects would test. A null nid throws
        // NullPointerException here, before any comparison. The order of the ten checks doesn't
        // matter, since each returns true on its own match.
        if(nid.longValue() == NID_IDENTITY.longValue())
            return true;
        if(nid.longValue() == NID_ID_MINER.longValue())
            return true;
        if(nid.longValue() == NID_ID_ANNODE.longValue())
            return true;
        if(nid.longValue() == NID_ID_APP.longValue())
            return true;
        if(nid.longValue() == NID_ID_CORP.longValue())
            return true;
        if(nid.longValue() == NID_ID_GOV_BODY.longValue())
            return true;
        if(nid.longValue() == NID_ID_INDIV.longValue())
            return true;
        if(nid.longValue() == NID_ID_ORACLE.longValue())
            return true;
        if(nid.longValue() == NID_ID_PGP.longValue())
            return true;
        if(nid.longValue() == NID_ID_EI.longValue())
            return true;
        
        // Any other value, including general classes such as NID_PERSON, falls through to false,
        // which lets isValidHanai go on to its invalid_hanai check.
        return false;
    }
    
    public static final Long NID_ANBL = NidUtils.getSignedLong("7773795520052184088");

    // membership relns and their inverses
    public static final Long NID_CONSTITUENT = NidUtils.getSignedLong("7775238842023699728");
    /**
     * Each base membership reln has an _OF inverse. ofs_NOHAS and no_ofs_NOBES below hold the five
     * pairs in the same order (founder, board member, participant, member, constituent), so index
     * i of one list is the inverse of index i of the other. Reordering one list without the other
     * breaks that pairing.
     */
    public static final Long NID_CONSTITUENT_OF = NidUtils.getSignedLong("7771195041236647730");
    /**
     * Neither historic reln appears in ofs_NOHAS or no_ofs_NOBES, so code that walks those two
     * lists doesn't see them.
     */
    public static final Long NID_HISTORIC_CONSTITUENT_OF = NidUtils.getSignedLong("7465326185907237471");
    public static final Long NID_HISTORIC_CONSTITUENT = NidUtils.getSignedLong("9298877321416670868");
    public static final Long NID_MEMBER = NidUtils.getSignedLong("7774234737693337904");
    public static final Long NID_MEMBER_OF = NidUtils.getSignedLong("7771323162068539738");
    public static final Long NID_PARTICIPANT = NidUtils.getSignedLong("7772308481505259319");
    public static final Long NID_PARTICIPANT_OF = NidUtils.getSignedLong("7776908840642789745");
    public static final Long NID_BOARD_MEMBER = NidUtils.getSignedLong("7773721544735553188");
    public static final Long NID_BOARD_MEMBER_OF = NidUtils.getSignedLong("7775205884503390304");
    public static final Long NID_FOUNDER = NidUtils.getSignedLong("7773741333644308987");
    public static final Long NID_FOUNDER_OF = NidUtils.getSignedLong("7778112941848478136");

    // the "_OF" membership relns
    public static final ArrayList<Long> ofs_NOHAS = new ArrayList<Long>(Arrays.asList(NID_FOUNDER_OF, NID_BOARD_MEMBER_OF,
            NID_PARTICIPANT_OF, NID_MEMBER_OF, NID_CONSTITUENT_OF));

    // the membership relns without "_OF"
    public static final ArrayList<Long> no_ofs_NOBES = new ArrayList<Long>(Arrays.asList(NID_FOUNDER, NID_BOARD_MEMBER,
            NID_PARTICIPANT, NID_MEMBER, NID_CONSTITUENT));

    public static final Long NID_CORPSPONSOR = NidUtils.getSignedLong("7777670247182851992");
    public static final Long NID_CORPSPONSOR_OF = NidUtils.getSignedLong("7772087542288975131");
    public static final Long NID_DATA_URL = NidUtils.getSignedLong("7775367751718991425");
    public static final Long NID_FILE_FINGERPRINT = NidUtils.getSignedLong("7774472646258496586");
    public static final Long NID_FILE_SIZE = NidUtils.getSignedLong("7770613549369528475");
    public static final Long NID_MEMETIC = NidUtils.getSignedLong("7779959823859193016");
    public static final Long NID_FILE = NidUtils.getSignedLong("7775682115334476760");
    public static final Long NID_VID = NidUtils.getSignedLong("7772892807996216912");
    public static final Long NID_AUDIO = NidUtils.getSignedLong("7777637061760581244");
    public static final Long NID_IMG = NidUtils.getSignedLong("7772973406618599102");
    
    public static final Long NID_FOUNDED_ON = NidUtils.getSignedLong("7772745521469079754");
    // a reln indicating the date of establishment
    public static final Long NID_ESTABLISHED = NidUtils.getSignedLong("7774165034042346848");
    
    public static final Long NID_UNIVERSITY = NidUtils.getSignedLong("7771577574214483635");
    
    // inhibited
    public static final Long NID_INHIBIT = NidUtils.getSignedLong("777581383667732382");
    
    /**
     * NID_INTEGER, NID_NUMBER, NID_PROPORTION, NID_LOCATION and NID_DATE_GREGORIAN are the value
     * classes in makeRelnClasses, alongside NID_EC_ACTION and NID_ANNDLE.
     */
    public static final Long NID_INTEGER = NidUtils.getSignedLong("7775505125310503749");
    
    public static final Long NID_KEYLESS_PAY = NidUtils.getSignedLong("7771064906243877097");
    public static final Long NID_LANG = NidUtils.getSignedLong("7777662227658988771");
    public static final Long NID_LANG_ENGLISH = NidUtils.getSignedLong("777722641707973679");
    public static final Long NID_LANG_JAPANESE = NidUtils.getSignedLong("777800947254702297");
    public static final Long NID_LANG_SPANISH = NidUtils.getSignedLong("7777241829933420914");
    public static final Long NID_LANG_RUSSIAN = NidUtils.getSignedLong("7778976951344211762");
    public static final Long NID_LANG_BAHASAINDO = NidUtils.getSignedLong("7777863438557529430");
    
    public static final Long NID_LKASHUTDOWN = NidUtils.getSignedLong("7770617466782943864");
    public static final Long NID_LKASTART = NidUtils.getSignedLong("7770265054570280193");
    
    public static final Long NID_LET_WV = NidUtils.getSignedLong("7779279922094725823");
    public static final Long NID_LOCATION = NidUtils.getSignedLong("7775670854606187707");
    public static final Long NID_BODY_OF_WATER = NidUtils.getSignedLong("7772051844626318620");


    /////////////////////////////////////////////////////////////////////////////////////
    // field make classes
    /////////////////////////////////////////////////////////////////////////////////////
    
    public static final Long NID_MAKE_ACTION = NidUtils.getSignedLong("7779000837012326152");
    /**
     * Every make-class NID from NID_MAKE_ACTION to NID_MAKE_ANNDLE is in invalid_child_relns;
     * NID_MAKE_BOUNTY, the last one, is the only make class that is not.
     */
    public static final Long NID_MAKE_CUSTODIAL = NidUtils.getSignedLong("7778593465311902303");
    public static final Long NID_MAKE_DATE = NidUtils.getSignedLong("7771903652223599868");

    // img
    public static final Long NID_MAKE_IMG = NidUtils.getSignedLong("7779601435233589280");
    public static final Long NID_MAKE_SYMBOL = NidUtils.getSignedLong("7771149320550437941");
    public static final Long NID_MAKE_LOCATION = NidUtils.getSignedLong("7777564219572819129");
    public static final Long NID_MAKE_INTEGER = NidUtils.getSignedLong("7773497986078093746");
    public static final Long NID_MAKE_KEYLESS = NidUtils.getSignedLong("7776157600356963165");
    public static final Long NID_MAKE_PERSON = NidUtils.getSignedLong("7771801135056150128");
    public static final Long NID_MAKE_COMPANY = NidUtils.getSignedLong("777950857929447723");
    public static final Long NID_MAKE_ACTIONEVENT = NidUtils.getSignedLong("7776832446666400296");
    public static final Long NID_MAKE_ANORG = NidUtils.getSignedLong("7771642700241611064");
    public static final Long NID_MAKE_ANNDLE = NidUtils.getSignedLong("777623943332475085");
    public static final Long NID_MAKE_BOUNTY = NidUtils.getSignedLong("7775295870250788931");
    
    // used in replacements
    public static final Long NID_REPLACE_RELN = NidUtils.getSignedLong("7770850079401823426");
    public static final Long NID_REPLACE_TO = NidUtils.getSignedLong("777383945773360537");

    // streampay class
    public static final Long NID_STREAMPAY = NidUtils.getSignedLong("7779403914189757295");

    public static final Long NID_BLOCK_FREQUENCY = NidUtils.getSignedLong("7772686674875797392");
    
    // mimetype
    public static final Long NID_MIMETYPE = NidUtils.getSignedLong("7777176012795245449");

    public static final Long NID_MIRROR = NidUtils.getSignedLong("7771857764028242565");
    public static final Long NID_NAME = NidUtils.getSignedLong("7770034521431820596");

    public static final Long NID_NAUGHTY = NidUtils.getSignedLong("777196566549205857");
    
    public static final Long NID_MERGE_NEURON = NidUtils.getSignedLong("7775453604074825079");

    public static final Long NID_MERGED_WITH = NidUtils.getSignedLong("7775681672672970556");

    public static final Long NID_NATIONALITY = NidUtils.getSignedLong("7772786288596504983");
    public static final Long NID_CITIZENSHIP = NidUtils.getSignedLong("7773415791436217714");
    
    public static final Long NID_TRIBAL_IDENTITY = NidUtils.getSignedLong("7770927790880535113");

    // The predicate of necrosis.
    public static final Long NID_NECROSIS = NidUtils.getSignedLong("7773636908287156942");

    public static final Long NID_LAT = NidUtils.getSignedLong("7773164283122952368");
    public static final Long NID_LONG = NidUtils.getSignedLong("7776410985703118068");
    public static final Long NID_NUMBER = NidUtils.getSignedLong("777466536043042154");
    public static final Long NID_ONBOARDED_BY =  NidUtils.getSignedLong("7773313682960722182");
    /**
     * NID_OWNED_BY and NID_SPONSORED_BY make up neuronInfoRelns. NID_OWNED_BY, NID_OWNS,
     * NID_ONBOARDED_BY and NID_SPONSORED_BY are all in invalid_child_relns.
     */
    public static final Long NID_OWNED_BY = NidUtils.getSignedLong("7770602908121069199");
    public static final Long NID_OWNS = NidUtils.getSignedLong("7778252068245252155");

    /**
     * NID_PERSON leads valid_replace_classes. isValidHanai(NID_PERSON) passes IsIdentity_class and
     * is absent from invalid_hanai, so it returns true.
     */
    public static final Long NID_PERSON = NidUtils.getSignedLong("7773974326223336303");
    public static final Long NID_POLARITY = NidUtils.getSignedLong("7778811780002344235");

    // polarity values
    public static final Long NID_POS = NidUtils.getSignedLong("7771641909001981874");
    public static final Long NID_NEG = NidUtils.getSignedLong("777797306450052899");
    public static final Long NID_NEU = NidUtils.getSignedLong("7772223634951560391");

    public static final Long NID_POLITY = NidUtils.getSignedLong("7773730208317207007");
    public static final Long NID_PROPORTION = NidUtils.getSignedLong("7779861280974626916");
    /**
     * NID_VOTE_RESULT is in invalid_child_relns; NID_PROPORTION on the line above is in
     * makeRelnClasses instead.
     */
    public static final Long NID_VOTE_RESULT = NidUtils.getSignedLong("7770885647556226532");
    public static final Long NID_SITE = NidUtils.getSignedLong("7775256219385612317");
    public static final Long NID_GEO_SITE = NidUtils.getSignedLong("7772492123548075783");
    
    // role mapper neurons
    public static final Long NID_ROLE_MAPPER_ACTION = NidUtils.getSignedLong("7775935060062601273");
    
    public static final Long NID_ROLE_MAPPER = NidUtils.getSignedLong("7770273269579595019");
    
    public static final Long NID_ROLE_MAPPER_BETENSE = NidUtils.getSignedLong("7778791128313669071");
    public static final Long NID_ROLE_MAPPER_BESTATE = NidUtils.getSignedLong("7770250558819326868");
    
    public static final Long NID_DEFINEDBY = NidUtils.getSignedLong("7772056616837510132");
    public static final Long NID_DEFINES = NidUtils.getSignedLong("7778557818829959373");
    /**
     * NID_SAFUID is in invalid_child_relns.
     */
    public static final Long NID_SAFUID = NidUtils.getSignedLong("7774440805627554213");
    public static final Long NID_SMART_SEARCH = NidUtils.getSignedLong("7773734358383597712");
    public static final Long NID_SPONSORED_BY = NidUtils.getSignedLong("7777123609427148390");

    public static final Long NID_TRUE = NidUtils.getSignedLong("7772350562155572794");

    // comparison operator predicates
    public static final Long NID_OP_EQ = NidUtils.getSignedLong("7775618696518156032");
    public static final Long NID_OP_NEQ = NidUtils.getSignedLong("7775628753205217910");
    public static final Long NID_OP_LT = NidUtils.getSignedLong("7775667956029190870");
    public static final Long NID_OP_LTE = NidUtils.getSignedLong("7775675477949841201");
    public static final Long NID_OP_GT = NidUtils.getSignedLong("7775682071577396678");
    public static final Long NID_OP_GTE = NidUtils.getSignedLong("7775684994215435705");

    public static final Long NID_VALID = NidUtils.getSignedLong("7774661268892779601");
    public static final Long NID_INVALID = NidUtils.getSignedLong("777430275866238743");

    // roles
    public static final Long NID_R_WHERE = NidUtils.getSignedLong("7779297186094235437");
    public static final Long NID_R_WHEN = NidUtils.getSignedLong("777581408555193886");

    // the actor in the role (the subject)
    public static final Long NID_R_ACTOR = NidUtils.getSignedLong("7777573229173770374");
    public static final Long NID_R_THEME = NidUtils.getSignedLong("7777401229711945348");

    // valid replace classes
    public static final ArrayList<Long> valid_replace_classes = new ArrayList<Long>(Arrays.asList(
            NID_PERSON, NID_COMPANY, NID_GROUP, NID_GROUP_EVENT,
            NID_EC_LIVING_THING, NID_EC_NON_LIVING_THING, NID_OCCUPATION,
            NID_RELIGION, NID_NATIONALITY, NID_TRIBAL_IDENTITY
    ));

    //////////////////////////////////////////////////////////////////////////////////
    // FEES IN ANNIES
    //////////////////////////////////////////////////////////////////////////////////

    public static final Integer ANNIES_SELF_RELON = 400;

    // half of the self relon fee
    public static final long ANNIES_RELON_PART_FIREFEE = AnneConstants.ANNIES_SELF_RELON / 2;

    /**
     * ANNIES_RELON_PART_FIREFEE above uses integer division on the boxed ANNIES_SELF_RELON: 400 /
     * 2 = 200, and an odd fee such as 401 would also give 200. Because ANNIES_SELF_RELON is an
     * Integer rather than a compile-time constant, it must stay declared first; read through the
     * class name before it is set, it would be null and unboxing would throw during
     * initialization. ANNIES_CHILD_RELON equals the self fee but is a separate constant.
     */
    public static final Integer ANNIES_CHILD_RELON = 400;
    public static final Integer ANNIES_OWN_PROOF = 800;
    public static final Integer ANNIES_PAYDATA = 100;
    
    /**
     * Set to 0, so any charge taken from this constant is nothing.
     */
    public static final Integer ANNIES_COLLAB_RESP = 0;

    /**
     * The byte codes TXTYPE_COLLAB_REQ, TXTYPE_HANAI_ONLY and TXTYPE_COLLAB_HANAI share these
     * fees' names, but no code in this class ties a tx type to a fee.
     */
    public static final Integer ANNIES_COLLAB_REQ = 600;
    public static final Integer ANNIES_COLLAB_ANDY = 200;
    public static final Integer ANNIES_COLLAB_HANAI = 300;
    public static final Integer ANNIES_HANAI_ONLY = 200;
    
    public static final Integer ANNIES_ANJ_INVITE = 900;
    // maximum allowed pending requests
    public static final Integer COLLAB_MAX_PENDING_REQ = 100;

    // seconds after creation when pending requests are removed (7 days)
    public static final Integer COLLAB_AUTO_DELETE_REQ_SECS = 604800;

    // true for an INST be-relon to one of the anndle, bounty, streampay, asdf or PDN classes
    public static final Boolean avoidBes(Long reln, byte type, byte to_type, String to) {
        // Long.equals compares values, so reln matches NID_INST by value. A null reln throws
        // NullPointerException here. Any other reln returns false without looking at type, to_type
        // or to.
        if (reln.equals(NID_INST)) {
            // Both codes must match: TYPE_BE (1) and TO_TYPE_ANNE (1). An encrypted target such as
            // TO_TYPE_ENCR_ANNE (31), or any other combination, goes to the false below.
            if (to_type == TO_TYPE_ANNE && type == TYPE_BE) {
                // to is parsed only on this path, so its format matters only for INST BE relons to
                // a neuron. For example, to set to NID_STREAMPAY's decimal string returns true on
                // the third check.
                Long toA = NidUtils.getSignedLong(to);
                if (toA.equals(NID_BOUNTY)) return true;
                if (toA.equals(NID_ANNDLE)) return true;
                if (toA.equals(NID_STREAMPAY)) return true;
                if (toA.equals(NID_ASDF)) return true;
                // The four fixed classes are tried first with equals; anything else is handed to
                // PDN.IsPDN_class, so which PDN classes count is decided in PDN, not here.
                if (PDN.IsPDN_class(toA)) return true;
            }
            // Reached for INST BE relons to a neuron whose target matched none of the five tests.
            return false;
        }
        return false;
    }

    public static final Integer ANNIES_SET_ADMIN_RIGHTS = 1000;

    public static final Integer ANNIES_GLOBALNEURON = 800;
    public static final Integer ANNIES_GLOBAL_LOCATION_NEURON = 1000;

    public static final Integer ANNIES_CLAIM_BOUNTY = 2000;
    /**
     * The custodial node and to parts add up to 800 + 100 = 900, the same as ANNNIES_CUSTODIAL;
     * nothing in this class derives one from the others.
     */
    public static final Integer ANNNIES_CUSTODIAL = 900;
    public static final Integer ANNIES_CUSTODIAL_NEURON_NODE = 800;
    public static final Integer ANNIES_CUSTODIAL_NEURON_TO = 100;
    /**
     * Likewise the keyless parts below add up to 500 + 400 = 900, equal to ANNNIES_KEYLESS, but
     * all three are independent literals.
     */
    public static final Integer ANNNIES_KEYLESS = 900;

    public static final Integer ANNIES_KEYLESS_NEURON_NODE = 500;

    public static final Integer ANNIES_KEYLESS_NEURON_TO = 400;

    public static final Integer ANNIES_PDN_NODE = 2000;

    // view node
    public static final Integer ANNIES_PDN_VIEW_NODE = 600;

    // gov
    public static final Integer ANNIES_VOTECALL = 1000;

    // paid by those that make a buy offer on an anndle
    public static final Integer ANNIES_BUY_OFFER_PESTER_FEE = 400;

    public static final Integer ANNIES_REVOKE_OFFER_FEE = 400;
    //////////////////////////////////////////////////////////////////////////////////
    // relon types
    //////////////////////////////////////////////////////////////////////////////////

    public static final byte TYPE_SYS = 0;

    // general BE
    public static final byte TYPE_BE = 1;

    // general relns
    public static final byte TYPE_PARAM = 2;

    // has relation
    public static final byte TYPE_HAS = 3;

    public static final byte TYPE_AWARENESS = 4;

    public static final byte TYPE_EXPERIENCE = 5;

    public static final byte TYPE_CLUMP = 6;

    // system message with custom specific grammar
    public static final byte TYPE_SYS_MSG = 7;

    public static final byte TYPE_BRAIN = 8;

    public static final byte TYPE_ROLE = 9;

    // meta nodes are designed for encapsulating meta data information
    public static final byte TYPE_METAN = 10;

    public static final byte TYPE_EPISODIC = 11;

    /**
     * The payment relon types jump to 17 and 18, and no relon type here uses 12 to 16; both
     * payment codes are collected in type_payments.
     */
    public static final byte TYPE_INTERNAL_PAY = 17;
    public static final byte TYPE_BROADCAST_PAY = 18;

    /**
     * Built from byte constants, so the elements are Byte. A contains() call must pass a byte,
     * which autoboxes to Byte; an int argument boxes to Integer and never equals a Byte.
     */
    public static final ArrayList<Byte> type_payments = new ArrayList<Byte>(Arrays.asList(TYPE_INTERNAL_PAY, TYPE_BROADCAST_PAY));

    /**
     * Holds NID_CLASS and NID_INST as Long, so contains() with a long argument autoboxes it to
     * Long and matches by value.
     */
    public static final ArrayList<Long> classOrInst = new ArrayList<Long>(Arrays.asList(NID_CLASS, NID_INST));

    // TYPE_BRAINx
    public static final byte TYPE_BRAIN0 = 20;
    /**
     * Each TYPE_BRAINn from here to TYPE_BRAIN20 equals 20 + n, e.g. TYPE_BRAIN7 = 27. TYPE_BRAIN
     * (8) above is a separate code from TYPE_BRAIN0 (20).
     */
    public static final byte TYPE_BRAIN1 = 21;
    public static final byte TYPE_BRAIN2 = 22;
    public static final byte TYPE_BRAIN3 = 23;
    public static final byte TYPE_BRAIN4 = 24;
    public static final byte TYPE_BRAIN5 = 25;
    public static final byte TYPE_BRAIN6 = 26;
    public static final byte TYPE_BRAIN7 = 27;
    public static final byte TYPE_BRAIN8 = 28;
    public static final byte TYPE_BRAIN9 = 29;
    public static final byte TYPE_BRAIN10 = 30;
    public static final byte TYPE_BRAIN11 = 31;
    public static final byte TYPE_BRAIN12 = 32;
    public static final byte TYPE_BRAIN13 = 33;
    public static final byte TYPE_BRAIN14 = 34;
    public static final byte TYPE_BRAIN15 = 35;
    public static final byte TYPE_BRAIN16 = 36;
    public static final byte TYPE_BRAIN17 = 37;
    public static final byte TYPE_BRAIN18 = 38;
    public static final byte TYPE_BRAIN19 = 39;
    public static final byte TYPE_BRAIN20 = 40;

    /**
     * TYPE_BRAIN40 = 60 keeps the 20 + n rule; no codes are declared for 41 to 59.
     */
    public static final byte TYPE_BRAIN40 = 60;

    // looking glass
    public static final byte TYPE_LOOKING_GLASS = 119;

    /**
     * TYPE_BRAIN120 and TYPE_BRAIN121 equal their own number instead of 20 + n, which would be
     * 140, above the byte maximum of 127. Every relon type code here stays within 0 to 121.
     */
    public static final byte TYPE_BRAIN120 = 120;
    public static final byte TYPE_BRAIN121 = 121;


    //////////////////////////////////////////////////////////////////////////////////
    // TO TYPES
    //////////////////////////////////////////////////////////////////////////////////

    public static final byte TO_TYPE_SEED = 0;

    // to someone on the network
    public static final byte TO_TYPE_ANNE = 1;

    // to a txid
    public static final byte TO_TYPE_TXID = 2;
    public static final byte TO_TYPE_URL = 3;

    // These are general types
    public static final byte TO_TYPE_NUMBER = 4;
    public static final byte TO_TYPE_DATE = 5;
    public static final byte TO_TYPE_DATETIME = 6;
    public static final byte TO_TYPE_STRING = 7;
    public static final byte TO_TYPE_BLOB = 8;
    public static final byte TO_TYPE_TIME = 9;
    public static final byte TO_TYPE_BOOLEAN = 10;
    public static final byte TO_TYPE_FILEHASH = 11;
    public static final byte TO_TYPE_IPV4 = 12;
    public static final byte TO_TYPE_IPV6 = 13;

    // the encrypted types
    public static final byte TO_TYPE_ENCR_ANNE = 31;
    /**
     * Each encrypted code is its plain counterpart plus 30, from ANNE (1 → 31) to IPV6 (13 → 43).
     * TO_TYPE_SEED (0) has no encrypted form, and relonFee prices every encrypted code at 400.
     */
    public static final byte TO_TYPE_ENCR_TXID = 32;
    public static final byte TO_TYPE_ENCR_URL = 33;
    public static final byte TO_TYPE_ENCR_NUMBER = 34;
    public static final byte TO_TYPE_ENCR_DATE = 35;
    public static final byte TO_TYPE_ENCR_DATETIME = 36;
    public static final byte TO_TYPE_ENCR_STRING = 37;
    public static final byte TO_TYPE_ENCR_BLOB = 38;
    public static final byte TO_TYPE_ENCR_TIME = 39;
    public static final byte TO_TYPE_ENCR_BOOLEAN = 40;
    public static final byte TO_TYPE_ENCR_FILEHASH = 41;
    public static final byte TO_TYPE_ENCR_IPV4 = 42;
    public static final byte TO_TYPE_ENCR_IPV6 = 43;


    // freeze/unfreeze
    public static final byte BYTE_FREEZE = 0x01;
    /**
     * The freeze, post-trigger and aplex pairs below all reuse 0x00 and 0x01, so a byte on its own
     * doesn't tell which pair it belongs to; the caller's context decides.
     */
    public static final byte BYTE_UNFREEZE = 0x00;

    public static final byte BYTE_POST_TRIGGER_RAN_TRUE = 0x01;
    public static final byte BYTE_POST_TRIGGER_RAN_FALSE = 0x00;

    public static final byte BYTE_APLEX_NID = 0x00;
    public static final byte BYTE_APLEX_TXID = 0x01;

    //// * Valid TXTYPE ***
    public static final String TXTYPE_STR_STANDARD = "** standard self relon **";
    public static final String TXTYPE_STR_ANNVOICE = "** annvoice **";
    public static final String TXTYPE_STR_MAKEGLOBAL = "** MAKEGLOBAL - make gobal neuron **";
    public static final String TXTYPE_STR_OWNPROOF = "** Prove neuron ownership **";
    public static final String TXTYPE_STR_CHILDRELON = "** standard child relon **";
    public static final String TXTYPE_STR_KEYLESSCLASS = "** keyless class **";
    public static final String TXTYPE_STR_SYSMSG = "**SYS MSG RELON **";
    public static final String TXTYPE_STR_GENSYSMSG_PDN = "** ANNODE SYS MSG to user **";

    /**
     * These byte codes are separate from the TXTYPE_STR strings above. Only child relon, keyless
     * class and the PDN system message have both a string and a byte form, and nothing here maps
     * one to the other.
     */
    public static final byte TXTYPE_CHILDRELON = 0x01;
    public static final byte TXTYPE_KEYLESSCLASS = 0x02;
    public static final byte TXTYPE_COLLAB_REQ = 0x03;
    public static final byte TXTYPE_MAKEGLOBAL_LOCATION = 0x04;

    public static final byte TXTYPE_VIEW_PDN = 0x05;

    public static final byte TXTYPE_DELEGATED_TX = 0x06;

    public static final byte TXTYPE_GENSYSMSG_PDN = 0x07;

    public static final byte TXTYPE_MAKEGLOBAL_COMPANY = 0x08;

    // add an admin to an existing neuron
    public static final byte TXTYPE_ADD_ADMIN = 0x09;

    public static final byte TXTYPE_HANAI_ONLY = 0x0A;

    /**
     * Tx type bytes run from 0x01 to 0x0B with no gaps; 0x00 is not assigned to any of them.
     */
    public static final byte TXTYPE_COLLAB_HANAI = 0x0B;

    ////////////////////////////////////////////////////////////////////////
    // NODULES. nodule description class assigned on the tx.
    ////////////////////////////////////////////////////////////////////////

    // an unknown nodule
    public static final byte ntype_unknown = 0x2;

    // class neuron
    public static final byte ntype_class = 0x0;

    // inst neuron
    public static final byte ntype_inst = 0x1;


    ////////////////////////////////////////////////////////////////////////
    // ORIGIN CONSTANTS - where incoming transactions arise from
    ////////////////////////////////////////////////////////////////////////

    // general transactions
    public static final byte origin_chain = 0x00;

    // annode directly from user related functions
    public static final byte origin_node = 0x01;

    // preloaded data
    public static final byte origin_preload = 0x02;

    public static final byte origin_ownproved = 0x03;

    public static final byte origin_contract = 0x04;

    public static final byte origin_node_keyless = 0x05;

    public static final byte origin_node_global = 0x06;

    /**
     * origin_custodial takes 0x08, leaving 0x07 unassigned, and origin_external_ml jumps to 0x0C;
     * getOriginName returns "?" for 0x07 and 0x09 to 0x0B.
     */
    public static final byte origin_custodial = 0x08;

    // external ML
    public static final byte origin_external_ml = 0x0C;



    ////////////////////////////////////////////////////////////////////////
    //////////////////// METHODS ///////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    public static Boolean badChildTxReln(long reln) {
        // indexOf takes an Object, so the primitive reln is autoboxed to Long and matched with
        // Long.equals. The list is scanned linearly and read at call time, so edits to
        // invalid_child_relns change the result. For example, NID_OWNS gives true and
        // NID_ANNDLE_REVOKE_OFFER gives false.
        if (invalid_child_relns.indexOf(reln) != -1) return true;
        return false;
    }

    // relon fee in ANNies by to_type
    public static int relonFee(byte TT) {
        // Walks an if-else chain on the to_type byte. Plain types cost 100, except SEED at 400,
        // URL at 300, STRING at 200 and BLOB at 400; every encrypted type (31 to 43) costs 400.
        // For example, relonFee(TO_TYPE_STRING) is 200 and relonFee(TO_TYPE_ENCR_STRING) is 400.
        if (TT == TO_TYPE_SEED) return 400;
        else if (TT == TO_TYPE_ANNE) return 100;
        else if (TT == TO_TYPE_TXID) return 100;
        else if (TT == TO_TYPE_URL) return 300;
        else if (TT == TO_TYPE_NUMBER) return 100;
        else if (TT == TO_TYPE_DATE) return 100;
        else if (TT == TO_TYPE_DATETIME) return 100;
        else if (TT == TO_TYPE_STRING) return 200;
        else if (TT == TO_TYPE_BLOB) return 400;
        else if (TT == TO_TYPE_TIME) return 100;
        else if (TT == TO_TYPE_BOOLEAN) return 100;
        else if (TT == TO_TYPE_FILEHASH) return 100;
        else if (TT == TO_TYPE_IPV4) return 100;
        else if (TT == TO_TYPE_IPV6) return 100;
        else if (TT == TO_TYPE_ENCR_ANNE) return 400;
        else if (TT == TO_TYPE_ENCR_TXID) return 400;
        else if (TT == TO_TYPE_ENCR_URL) return 400;
        else if (TT == TO_TYPE_ENCR_NUMBER) return 400;
        else if (TT == TO_TYPE_ENCR_DATE) return 400;
        else if (TT == TO_TYPE_ENCR_DATETIME) return 400;
        else if (TT == TO_TYPE_ENCR_STRING) return 400;
        else if (TT == TO_TYPE_ENCR_BLOB) return 400;
        else if (TT == TO_TYPE_ENCR_TIME) return 400;
        else if (TT == TO_TYPE_ENCR_BOOLEAN) return 400;
        else if (TT == TO_TYPE_ENCR_FILEHASH) return 400;
        else if (TT == TO_TYPE_ENCR_IPV4) return 400;
        else if (TT == TO_TYPE_ENCR_IPV6) return 400;
        // Any byte not matched above, such as 14 or a negative value, gets 0, so a to_type with no
        // branch here carries no relon fee from this method.
        return 0;
    }

    public static String getOriginName(byte origin) {
        // Maps each origin constant to a label through an if-else chain; for example,
        // getOriginName(origin_node_keyless) gives "node keyless".
        if (origin == origin_chain) return ("chain");
        else if (origin == origin_node) return ("node");
        else if (origin == origin_preload) return ("preload");
        else if (origin == origin_ownproved) return ("ownproved");
        else if (origin == origin_contract) return ("contract");
        else if (origin == origin_node_keyless) return ("node keyless");
        else if (origin == origin_node_global) return ("node global");
        else if (origin == origin_custodial) return ("custodial");
        else if (origin == origin_external_ml) return ("external ml");
        // Unassigned codes such as 0x07 fall through to "?" rather than null, so the result can be
        // printed without a null check.
        return ("?");
    }

    public static Boolean isKeylessOrigin(byte origin) {
        // Tests the same two origins that not_keyed lists, but by direct comparison rather than a
        // list lookup; if either is edited alone, the two give different answers.
        if (origin == origin_node_keyless) return true;
        if (origin == origin_node_global) return true;
        return false;
    }

    /**
     * A List<Byte>, so contains() only matches a Byte: a byte variable autoboxes correctly, but an
     * int expression such as origin_node_global + 0 boxes to Integer and never matches.
     */
    public static final List<Byte> not_keyed = new ArrayList<>(Arrays.asList(origin_node_keyless, origin_node_global));
    //////////////////////////////////////////////////////////////////////
    // receive origins
    //////////////////////////////////////////////////////////////////////
    // generally originating from an ANNode
    public static final byte rorigin_annode = 0;

    // arose from a blockchain transaction broadcast
    public static final byte rorigin_broadcast = 1;

    public static final byte rorigin_collab_broadcast = 2;

    /**
     * neuronInfoRelns, neuronInfoSchemas and makeRelnClasses are not final, so other code can
     * replace the list reference as well as its contents; readers see the latest assignment.
     */
    public static List<Long> neuronInfoRelns = new ArrayList<>(Arrays.asList(NID_OWNED_BY, NID_SPONSORED_BY));

    /**
     * The (byte) casts are needed because Arrays.asList(0, 1) would build a List<Integer>, which
     * cannot be assigned to List<Byte>.
     */
    public static List<Byte> neuronInfoSchemas = new ArrayList<>(Arrays.asList((byte) 0, (byte) 1));

    public static List<Long> makeRelnClasses = new ArrayList<>(Arrays.asList(NID_DATE_GREGORIAN, NID_NUMBER,
            NID_INTEGER, NID_PROPORTION, NID_LOCATION, NID_EC_ACTION, NID_ANNDLE));

    /**
     * true if the to_type points to a neuron or a txid
     *
     * @param to_type
     * @return
     */
    public static boolean isToA__Type(byte to_type) {
        // Only the plain neuron and txid codes (1 and 2) pass. Their encrypted forms
        // TO_TYPE_ENCR_ANNE (31) and TO_TYPE_ENCR_TXID (32) return false, as does TO_TYPE_SEED
        // (0).
        if (to_type == AnneConstants.TO_TYPE_ANNE) return true;
        if (to_type == AnneConstants.TO_TYPE_TXID) return true;
        return false;
    }

    /**
     * whether a payload of this to_type can be indexed
     *
     * @param to_type
     * @return true if valid indexable option
     */
    public static boolean isAnblIndexable(byte to_type) {
        // DATETIME, TIME, URL, BLOB and every encrypted type return false, so a
        // TO_TYPE_ENCR_STRING payload is not indexable while TO_TYPE_STRING is.
        if (to_type == TO_TYPE_NUMBER) return true;
        if (to_type == TO_TYPE_DATE) return true;
        if (to_type == TO_TYPE_STRING) return true;
        if (to_type == TO_TYPE_BOOLEAN) return true;
        return false;
    }


    // classes that can't be hanai'd
    public static ArrayList<Long> invalid_hanai = new ArrayList<>(Arrays.asList(
                    NID_ANNDLE,
                    NID_ANORG_DVOTE,
                    NID_STREAMPAY,
                    NID_BOUNTY,
                    NID_ASDF,
                    NeuronAnndle.NID_SUBANNDLE,
                    PDN.NID_PDN_PUBLIC_ACCESS,
                    PDN.NID_PDN_VIP,
                    PDN.NID_PDN_BEARER_TOKEN
            )
    );

    /**
     * false for identity classes and for the classes in invalid_hanai
     *
     * @param class_nid
     * @return
     */
    public static Boolean isValidHanai(long class_nid)
    {
        // The long argument is autoboxed to Long for IsIdentity_class and for indexOf, and both
        // compare by value. Identity classes are rejected first, then anything in invalid_hanai.
        // For example, NID_ID_INDIV fails the first test, NID_STREAMPAY fails the second, and
        // NID_PERSON passes both and returns true.
        if (IsIdentity_class(class_nid))
        {
            return false;
        }

        // indexOf returns -1 when no element equals the boxed class_nid, which is the only path to
        // true.
        if (invalid_hanai.indexOf(class_nid) == -1)
            return true;

        return false;
    }

    // relns that aren't allowed to have child relons
    public static ArrayList<Long> invalid_child_relns = new ArrayList<>(Arrays.asList(
                    NID_ACCEPT_COLLAB_HANAI,
                    NID_ACCEPT_RELON_ONLY,
                    NID_ANNDLE,
                    NID_ANNDLE_SELLBACK,
                    NID_ANNDLE_RENEW,
                    NID_ANNDLE_OFFER,
                    NID_ANNDLE_OFFER_REFUND,
                    NID_ANNDLE_REJECT_OFFER,
                    NID_ANNDLE_ACCEPT_OFFER,
                    NID_ANNDLE_OFFER_NULLIFIED,
                    NID_ANJVTOP,
                    NID_ANORG_DVOTE,
                    NID_HANAI_OUT,
                    AsdfUtils.NID_ASDF_RISK_REMAINING,
                    AsdfUtils.NID_ASDF_STATUS,
                    AsdfUtils.NID_ASDF_REFUNDED,
                    AsdfUtils.NID_ASDF_RISK_FUNDED,
                    AsdfUtils.NID_ASDF_RESULT,
                    AsdfUtils.NID_ASDF_RESULT_FUTURE_OBSERVED,
                    AsdfUtils.NID_ASDF_RESULT_FUTURE_NOT_OBSERVED,
                    NID_HANAI_AND_COLLAB,
                    NID_HANAI_IN,
                    NID_HANAI_IN_REJECT,
                    NID_ANNE,
                    NID_ANNEX,
                    NID_ANNEX_BY,
                    NID_ANNE_ADMIN,
                    NID_ANNE_ADMIN_BACKUP,
                    NID_MAKE_ACTION,
                    NID_MAKE_ACTIONEVENT,
                    NID_MAKE_ANNDLE,
                    NID_MAKE_ANORG,
                    NID_MAKE_COMPANY,
                    NID_MAKE_CUSTODIAL,
                    NID_MAKE_DATE,
                    NID_MAKE_IMG,
                    NID_MAKE_INTEGER,
                    NID_MAKE_KEYLESS,
                    NID_MAKE_LOCATION,
                    NID_MAKE_PERSON,
                    NID_SAFUID,
                    NID_MAKE_SYMBOL,
                    NID_ONBOARDED_BY,
                    NID_OWNS,
                    NID_OWNED_BY,
                    NID_REJECT_COLLAB_HANAI,
                    NID_REJECT_RELON_ONLY,
                    NID_SPONSORED_BY,
                    NID_VOTE_RESULT,
                    NID_BOOSTIES,
                    NeuronAnndle.NID_SUBANNDLE_OF,
                    NeuronAnndle.NID_SUBANNDLE,
                    NID_PENDING_HANAI,
                    NID_REDLIST
                    )
                    
    );


    // System phases

    // processing at the HTTP API
    public static final byte PHASE_HTTPAPI = 0x00;

    // determining if the Tx is valid or not
    public static final byte PHASE_VALIDATE = 0x01;

    // mining
    public static final byte PHASE_MINE = 0x02;

    // everything that confirms a block and finishes
    public static final byte PHASE_GRACE_FINAL = 0x03;

    public static final byte PHASE_SYNC = 0x04;

    public static final long _MIN_BOOSTIES_DRAW_ANNIES = 1000000;

    // durations in blocks
    public static final int time_hour = 30; //

    /**
     * time_day = 30 × 24 = 720 blocks and time_week = 720 × 7 = 5040 blocks. At BLOCK_TIME of 120
     * seconds, time_hour's 30 blocks come to 3600 seconds.
     */
    public static final int time_day = time_hour * 24; //
    public static final int time_week = time_day * 7; //
    /**
     * A literal, not derived from time_day: 21240 = 29.5 × 720 blocks. It has the same value as
     * BLOCK_REWARD_CYCLE, but the two are separate constants.
     */
    public static final int time_lunar_cycle = 21240; //

    public static final int TRIM_DERRIVED_TBLS_MOD = 3600;

    // the ANNE network MAINNET tag
    public static final String ANNE_NETWORK_MAINNET = "ANNE";

    public static final int BLOCK_HEADER_LENGTH = 232;

    /**
     * MAX_BALANCE_NQT below multiplies this by ONE_ANNE: 2,200,000,000,000 × 100 =
     * 220,000,000,000,000, far below Long.MAX_VALUE (about 9.22 × 10^18), so the long product
     * can't overflow. The L suffix is required because the literal exceeds int range.
     */
    public static final long MAX_BALANCE_ANNE = 2200000000000L;

    public static final long ONE_ANNE = 100;

    public static final long MIN_ANNIES_SEND = 1000;

    public static final long INITIAL_COMMITMENT = 100;

    public static final long MAX_BALANCE_NQT = MAX_BALANCE_ANNE * ONE_ANNE;

    public static final long INITIAL_BASE_TARGET = 38650387592L;

    ///////////////////////////////////////////////////////////////////////////////////////
    //                           REWARD SPECIFIC CONSTANTS
    ///////////////////////////////////////////////////////////////////////////////////////
    public static final int BLOCK_REWARD_START = 1000000;

    /**
     * BLOCK_REWARD_CYCLE_PERCENTAGE is a whole-number int, unlike the fractional share cuts
     * further down.
     */
    public static final int BLOCK_REWARD_CYCLE = 21240;
    public static final int BLOCK_REWARD_CYCLE_PERCENTAGE = 99;

    /**
     * The 18500 in this constant's name repeats BLOCK_REWARD_SUNSET_AMOUNT's value.
     * BLOCK_REWARD_LIMIT_HEIGHT is the larger of the two heights and is paired with an amount of
     * 0.
     */
    public static final int BLOCK_REWARD_18500_HEIGHT = 8453521;
    public static final int BLOCK_REWARD_SUNSET_AMOUNT = 18500;
    public static final int BLOCK_REWARD_LIMIT_HEIGHT = 14655601;
    public static final int BLOCK_REWARD_LIMIT_AMOUNT = 0;

    /**
     * 276120 is exactly 13 × 21240, thirteen BLOCK_REWARD_CYCLE lengths, but it is written as a
     * literal and won't follow if that cycle changes.
     */
    public static final int SABBAT_CYCLE = 276120;

    /**
     * An int, 51, while the share cut and broadcast fee below are doubles on a 0-to-1 scale (0.07
     * and 0.02), so the solo and share cuts can't be compared directly.
     */
    public static final int BLOCK_REWARD_SOLO_CUT = 51;

    public static final double BLOCK_REWARD_SHARE_CUT = .07;

    public static final double BLOCK_REWARD_SHARE_BROADCAST_FEE = .02;

    public static final long MIN2_BASE_TARGET = 2000000000;

    public static final int MAX_ROLLBACK = 1;

    public static final int MAX_SYNC_RECOVERY_ROLLBACK = 137;

    // seconds per block
    public static final int BLOCK_TIME = 120;

    /**
     * Derived from BLOCK_TIME: 120 × 3 + 120 / 2 = 360 + 60 = 420 seconds, which is seven minutes
     * only while BLOCK_TIME stays 120; a 60-second block would give 210.
     */
    public static final int SEVEN_MINUTES = BLOCK_TIME * 3 + (BLOCK_TIME / 2);

    public static final int GRACE_WINDOW = 30;

    public static final int MIN_DEADLINE = 50;

    // max seconds since last block
    public static final int CBIP_MAX_SECS_SLB = 900;

    public static final int GRACE_CLOCK_MS = 1999;

    // base solutions must be above this
    public static final int MIN_BASE_SOLUTION = 110;

    public static final int ORDINARY_TRANSACTION_BYTES = 176;
    public static final int MAX_ARBITRARY_MESSAGE_LENGTH = 1000;

    public static final int MAX_ENCRYPTED_MESSAGE_LENGTH = 1000;

    public static final int BLOCK_PROCESS_THREAD_DELAY = 1000;

    public static final int ANT_SIZE_kb = 512;

    /**
     * Multiplies by 1000, not 1024: 512 × 1000 = 512,000.
     */
    public static final int ANT_SIZE_b = ANT_SIZE_kb * 1000;

    public static final int TBAB_DIST_BACK = 3;
    public static final int TBAB_DIST_FWD = 2;

    public static final int MAX_NUMBER_TRANSACTIONS = 12000; // maximum number of txs per block
    /**
     * 12000 × 176 = 2,112,000, so raising either MAX_NUMBER_TRANSACTIONS or
     * ORDINARY_TRANSACTION_BYTES raises this limit too; as an int it would overflow only past
     * about 2.1 × 10^9.
     */
    public static final int MAX_PAYLOAD_LENGTH = MAX_NUMBER_TRANSACTIONS * ORDINARY_TRANSACTION_BYTES;

    public static final int MAX_MULTI_OUT_RECIPIENTS = 64;

    public static final int MAX_API_RETURNED_ITEMS = 1500;

    public static final String HTTP = "http://";

    /**
     * Blank final assigned exactly once, in the static block below; Java requires that block to
     * assign it before class initialization ends.
     */
    public static final long EPOCH_BEGINNING;

    static {
        // Calendar.getInstance starts from the current time, so every field from year down to
        // millisecond is set below. Leaving one out would let the current clock leak into the
        // result and make EPOCH_BEGINNING differ between runs. The month uses the Calendar
        // constant because Calendar months count from 0.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, 2023);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 12);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 32);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // getTimeInMillis returns milliseconds since the Unix epoch for the UTC time set above, so
        // the value is the same whatever the default time zone of the machine.
        EPOCH_BEGINNING = calendar.getTimeInMillis();
    }

    // json response
    public static final String RESPONSE = "response";
    public static final String TOKEN = "token";

    public static final String WEBSITE = "website";

    public static final String PROTOCOL = "protocol";

    // default P2P port
    public static final int DEFAULT_P2P_PORT = 9115;

    public static final String ANNOUNCED_PORT = "announced_port";

    /**
     * Both versions are parsed by qualelix Version.parse during class initialization. If parsing
     * threw, AnneConstants would fail to initialize and every later use of the class would fail as
     * well.
     */
    public static final Version MIN_PEER_VERSION = Version.parse("v6.4.3");
    public static final Version MIN_PEER_LAST_VERSION = Version.parse("v6.4.2");

    /**
     * Thirty-six symbols, digits first and then lowercase letters, so a character's index is its
     * digit value: 'a' is 10 and 'z' is 35.
     */
    public static final String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyz";


}
