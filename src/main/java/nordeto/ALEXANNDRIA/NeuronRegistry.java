/*
 * Keeps one registry per process that maps signed nid values to Neuron objects, seeded by the
 * constructor with fixed system, relation and data-type neurons and their display names. The first
 * construction stores itself in the static instance field, and the static helpers create or reuse
 * that instance before passing the call to its methods. Lookups go through getOrMakeNeuron, which
 * prefers a record from the attached AnneFileRegistry, then the in-memory map, and otherwise
 * creates and caches a nameless neuron. Mime-type names and extensions are read from the NARR
 * table into three maps on first use. Parameter definitions are loaded per neuron on request and
 * reused once the neuron reports them loaded.
 */
package nordeto.ALEXANNDRIA;

import static nordeto.db.tables.Narr.NARR;

import nordeto.AnnePeerStream.Neuron;
import nordeto.db.tables.records.NarrRecord;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.RelonDataEntry.DATA_SPACE;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import qualelix.db.sql.Db;
import qualelix.util.Convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class NeuronRegistry {

	/**
	 * Cache of neurons keyed by nid, filled by loadNeuronBasic and addNeuronIfNew; no shown code
	 * removes entries, so the first object stored for a nid stays the one returned from the map.
	 */
	private HashMap<Long,Neuron> neurons = new HashMap<Long,Neuron>();
	
	
	
	/**
	 * When set, getOrMakeNeuron asks this store first, and its record wins over any entry in the
	 * neurons map.
	 */
	public AnneFileRegistry fileStore = null;
	
	// PREDEFINED IDS
	
	// sys IDs 777
	public static Long ___SELF___ = NidUtils.getSignedLong("7777089034065106708");//___SELF___
	/**
	 * Public, static and not final, so any code can reassign these ids; the constructor gives each
	 * of these three a named entry.
	 */
	public static Long __genPropClass = NidUtils.getSignedLong("7770801601458804038");//__genPropClass
	public static Long __SYSBRAIN = NidUtils.getSignedLong("777683243654836824");//__SYSBRAIN
	
	
	// param helper relons
	public static Long multiples_ok = NidUtils.getSignedLong("7777251338142322352");//multiples_ok
	public static Long relon_dimension = NidUtils.getSignedLong("7770927391413238961");//relon_dimension
	public static Long required_nid = NidUtils.getSignedLong("7774954569060780571");//required_nid
	public static Long BE_CHILDREN_RELN = NidUtils.getSignedLong("7775936058919519512");//BE_CHILDREN_RELN
	public static Long BE_PARENT = NidUtils.getSignedLong("7775942183860735787");//BE_PARENT
	public static Long classes_only = NidUtils.getSignedLong("7775050740207039709");//classes_only
	public static Long insts_only = NidUtils.getSignedLong("7778060997442299009");//insts_only
	public static Long abbreviation = NidUtils.getSignedLong("7777362664060857182");//abbreviation
	public static Long data_type = NidUtils.getSignedLong("7776990924864902362");//data_type
	
	//DATA TYPES - BLOB
	//core primitives
	public static Long blob = NidUtils.getSignedLong("7772915831532867191");//blob
	public static Long anneid = NidUtils.getSignedLong("7777571073929239436");//anneid
	public static Long txid = NidUtils.getSignedLong("7774781823726482570");//txid
	public static Long url = NidUtils.getSignedLong("7771426118341686899");//url
	public static Long number = NidUtils.getSignedLong("777466536043042154");//number
	public static Long date = NidUtils.getSignedLong("7776322997340577329");//date
	public static Long string = NidUtils.getSignedLong("7777506478065484896");//string
	public static Long datetime = NidUtils.getSignedLong("7770829136782284019");//datetime
	public static Long time = NidUtils.getSignedLong("7771199207074827487");//time
	public static Long bool = NidUtils.getSignedLong("7777601580469353964");//bool
	//composite types
	public static Long filehash = NidUtils.getSignedLong("7771966589026475642");//filehash
	/**
	 * The time, ipv4, ipv6 and power_family ids get no named entry from the constructor, unlike
	 * the other ids declared here.
	 */
	public static Long ipv4 = NidUtils.getSignedLong("7770686966970402490");//ipv4
	public static Long ipv6 = NidUtils.getSignedLong("7774737336689250477");//ipv6
	
	public static Long class_desc = NidUtils.getSignedLong("7777732071930766985");//class_desc
	public static Long text_example_desc = NidUtils.getSignedLong("7773316485030888229");//text_example_desc
	public static Long eval = NidUtils.getSignedLong("7776011636867438465");//eval
	
	public static Long garden_type = NidUtils.getSignedLong("7773397126684636358");//garden_type
	
	public static Long fka = NidUtils.getSignedLong("7775797982596188653");//fka
	public static Long author = NidUtils.getSignedLong("7779863026234386372");//author
	
	public static Long subsidary = NidUtils.getSignedLong("777364764299065896");//subsidary
	public static Long subsidary_of = NidUtils.getSignedLong("77754005942822853");//subsidary_of
public static Long alumni = NidUtils.getSignedLong("7775772515552382303");//alumni
public static Long alumni_of = NidUtils.getSignedLong("7770037193997679017");//alumni_of
	
	
	public static Long wikispooks_desc = NidUtils.getSignedLong("7775709052747670582");//wikispooks_desc
	public static Long foundedOn = NidUtils.getSignedLong("7772745521469079754");//foundedOn
	
	public static Long power_family = NidUtils.getSignedLong("777842302370981935");//power_family
public static Long extension = NidUtils.getSignedLong("7776905444108840772");//extension - used for mime items loading the extension text

public static Long R_SOURCE = NidUtils.getSignedLong("7779889734760631010");//R_SOURCE

	
	//This is a facade static instance for the object
	public static NeuronRegistry instance = null; 
	
	/**
	 * Relies on the constructor assigning instance as a side effect, which is why the new object
	 * is not stored in a local before instance is used.
	 */
	public static void registerANNEFILES_STATIC(AnneFileRegistry fileStore)
	{
		if( instance == null )
		{
			new NeuronRegistry();
		}
		
		instance.fileStore = fileStore;
	}
	
	// returns the name of the neuron for the nid through the existing instance, or null when there is none
	public static String getTextStatic(Long nid)
	{
		if( instance == null )
		{
			return null;
		}

		if( nid == null )
		{
			return null;
		}

		
		//A.N.N.E. IDs contain a marker to indicate if they are local or net
		if( Neuron.isLocal9s(nid) )
		{
			// The data space only matters when no map entry exists yet or when the file store is
			// queried; a neuron already in the map is returned whatever space is passed.
			Neuron neuron = instance.getOrMakeNeuron(nid,DATA_SPACE.LOCAL_ONLY);
			
			if( neuron == null )
			{
				return null;
			}
			
			return neuron.getName();
		}
		else
		{
			// getOrMakeNeuron creates a neuron when none is known, so an unknown nid returns null
			// here only if that neuron has no name.
			Neuron neuron = instance.getOrMakeNeuron(nid,DATA_SPACE.ANNE);
			
			if( neuron == null )
			{
				return null;
			}
			
			return neuron.getName();
		}

		
	}
	
	
	// returns the neuron for the nid through the existing instance, or null when there is none
	public static Neuron getNDEStatic(Long nid)
	{
		if( instance == null )
		{
			return null;
		}
		
		//A.N.N.E. IDs contain a marker to indicate if they are local or net
		if( Neuron.isLocal9s(nid) )
		{
			return instance.getOrMakeNeuron(nid,DATA_SPACE.LOCAL_ONLY);
		}
		else
		{
			return instance.getOrMakeNeuron(nid,DATA_SPACE.ANNE);
		}

		
	}
	
	
	public static void loadMimeTypeTextArraySTATIC()
	{
		if( instance == null )
		{
			new NeuronRegistry();
		}
		instance.loadMimeTypeTextArray();
	}
	
	//Hashmap storage for MimeTypes
	public HashMap<Long,String> mimetypehash;
	public HashMap<Long,String> mimetypeexthash;
	public HashMap<String,Long> mimetypeexthash3;
	
	public Boolean bLOADEDMIMETYPES = false;
	
	/**
	 * Fills the three mime-type maps from one query and then sets bLOADEDMIMETYPES, so later calls
	 * return at once; the maps are replaced with new ones before filling, not merged.
	 */
	public void loadMimeTypeTextArray()
	{
		if( bLOADEDMIMETYPES )
		{
			return;
		}
		
		//start the core ext list loading process
		Long ext = NidUtils.getSignedLong("7776905444108840772");//7776905444108840772 - extension - used for mime items loading the extension text
		
		final Collection<NarrRecord> dbRecords = Db.useDSLContext(ctx -> {
		
	        return ctx
	            .selectFrom(NARR)
	            .where(NARR.BE.eq(AnneConstants.NID_MIMETYPE))
	            .and(NARR.OWNED_BY.eq(AnneConstants.NID_ANNE))
	            .and(NARR.TYPE.eq((byte) 3).and(NARR.RELN.eq(ext)).or(NARR.TYPE.eq((byte) 1).and(NARR.RELN.eq(AnneConstants.NID_NAME))))
	            .fetch();
		
	    });
		
		mimetypehash = new HashMap<Long,String>();
		mimetypeexthash = new HashMap<Long,String>();
		mimetypeexthash3 = new HashMap<String,Long>();
		
		
		for( NarrRecord nr:dbRecords )
		{
			// Name rows fill both directions, nid to name and name to nid; if two rows share a
			// name, the later one read takes the name-to-nid slot.
			if( nr.getReln().equals(AnneConstants.NID_NAME) )
			{
				mimetypehash.put(nr.getNid(), nr.getToS());
				
				mimetypeexthash3.put(nr.getToS(), nr.getNid());
			}
			else
			{
				if( nr.getReln().equals(ext) )
				{
					// the stored extension starts with a leading character that is dropped
					mimetypeexthash.put(nr.getNid(), nr.getToS().substring(1));
				}

				
			}

			
		}
		
		
		bLOADEDMIMETYPES = true;
	}
	
	
	public static String getMimetypeTextByNid_STATIC(Long nid)
	{
		//Gets the MimeType name text by a MimeType Nid value
		
		if( instance == null )
		{
			new NeuronRegistry();
		}
		// Loading is done before every lookup but returns at once after the first success, so this
		// static form works even when nothing has touched the registry yet.
		instance.loadMimeTypeTextArray();
		
		return instance.getMimetypeTextByNid(nid);

		
	}
	
	/**
	 * Reads mimetypehash directly, so loadMimeTypeTextArray must have run first; the static
	 * wrapper ensures that.
	 */
	public String getMimetypeTextByNid(Long nid)
	{
		return mimetypehash.get(nid);
	}
	
	
	
	public static Long getMimetypeNidByText_STATIC(String text)
	{
		//Gets the MimeType Nid value by a MimeType name text
		
		if( instance == null )
		{
			new NeuronRegistry();
		}
		instance.loadMimeTypeTextArray();
		
		// Despite its name, mimetypeexthash3 maps a mime-type name to its nid and holds no
		// extensions.
		return instance.mimetypeexthash3.get(text);

		
	}
	
	
	/**
	 * Unlike the other static mime helpers this one neither creates the instance nor loads the
	 * maps, so it returns null until something else has loaded them.
	 */
	public static String getExtByMimetypeNid_STATIC(Long nid)
	{
		//Gets the Mimetype extension by a MimeType Nid value

		if( instance == null || instance.mimetypeexthash == null )
		{
			return null;
		}
		
		return instance.getExtByMimetypeNid(nid);

		
	}
	
	public String getExtByMimetypeNid(Long mtnid)
	{
		// A missing extension is logged to standard output and then reported to the caller as
		// null.
		String test = mimetypeexthash.get(mtnid);
		
		if( test == null )
		{
			System.out.println("no ext for mt "+mtnid);
			return null;
		}
		
		return test;
	}
	
	
	
	
	
	/**
	 * Always looks the nid up in the ANNE space, without the local check that getTextStatic makes.
	 */
	public static String getShortNameStatic(Long nid)
	{
		if( instance == null )
		{
			return null;
		}

		if( nid == null )
		{
			return null;
		}
		
		Neuron neuron = instance.getOrMakeNeuron(nid,DATA_SPACE.ANNE);
		
		if( neuron == null )
		{
			return null;
		}
		
		// Order of preference: the neuron's abbreviation, then its shortest name, then the nid
		// written as an unsigned number.
		if( neuron.abbreviation != null )
		{
			return neuron.abbreviation;
		}
		
		String name = neuron.getShortestName();
		if( name == null )
		{
			return NidUtils.getUnsignedString(nid); 
		}
		else
		{
			return name;
		}
	}
	
	/**
	 * Only the first construction fills the registry; a later one prints a message and returns,
	 * leaving that object's own map empty and instance pointing at the first.
	 */
	public NeuronRegistry()
	{
		//this sets the active instance
		if( instance != null )
		{
			System.out.println("there is alreayd a NeuronRegistry instance");
			return;
		}
		
		//// SET SELF
		instance = this;
		
		//this is for self to  use, so it gets a special value
		this.addNeuronBasic(___SELF___,"___SELF___",DATA_SPACE.ANNE);
		
		
		this.addNeuronBasic(AnneConstants.NID_ANNE,"A.N.N.E.",DATA_SPACE.ANNE);
		
		this.addNeuronBasic(__genPropClass,"general property class",DATA_SPACE.ANNE);
		this.addNeuronBasic(AnneConstants.NID_ANNE_SYS_CLASS,"ANNE Sys Class",DATA_SPACE.ANNE);
		this.addNeuronBasic(__SYSBRAIN,"SYS Brain class",DATA_SPACE.ANNE);
		
		//EC tag
		this.addNeuronBasic(AnneConstants.NID_CLASS,"class",DATA_SPACE.ANNE);
		
		this.addNeuronBasic(AnneConstants.NID_INST,"inst",DATA_SPACE.ANNE);
		
		//ec tags used for the param stuff
		this.addNeuronBasic(AnneConstants.NID_EC_NON_LIVING_THING,"non-living thing",DATA_SPACE.ANNE);
		this.addNeuronBasic(AnneConstants.NID_EC_LIVING_THING,"living thing",DATA_SPACE.ANNE);
		this.addNeuronBasic(AnneConstants.NID_EC_ACTION,"action",DATA_SPACE.ANNE);
		
		
		// param helper relons
		this.addNeuronBasic(multiples_ok,"multiples ok",DATA_SPACE.ANNE);
		this.addNeuronBasic(relon_dimension,"relon dimension",DATA_SPACE.ANNE);
		this.addNeuronBasic(required_nid,"required nid",DATA_SPACE.ANNE);
		this.addNeuronBasic(BE_PARENT,"BE PARENT",DATA_SPACE.ANNE);
		this.addNeuronBasic(BE_CHILDREN_RELN,"BE CHILDREN RELN",DATA_SPACE.ANNE);
		
		this.addNeuronBasic(classes_only,"classes only",DATA_SPACE.ANNE);
		this.addNeuronBasic(insts_only,"insts only",DATA_SPACE.ANNE);
		
		this.addNeuronBasic(abbreviation,"abbreviation",DATA_SPACE.ANNE);
		this.addNeuronBasic(data_type,"data_type",DATA_SPACE.ANNE);
		
		
		//DATA TYPES
		this.addNeuronBasic(blob,"blob",DATA_SPACE.ANNE);
		
		//core primitives
		this.addNeuronBasic(anneid,"anneid",DATA_SPACE.ANNE);
		this.addNeuronBasic(txid,"txid",DATA_SPACE.ANNE);
		this.addNeuronBasic(url,"url",DATA_SPACE.ANNE);
		this.addNeuronBasic(date,"date",DATA_SPACE.ANNE);
		this.addNeuronBasic(number,"number",DATA_SPACE.ANNE);
		this.addNeuronBasic(string,"string",DATA_SPACE.ANNE);
		this.addNeuronBasic(datetime,"datetime",DATA_SPACE.ANNE);
		this.addNeuronBasic(bool,"boolean",DATA_SPACE.ANNE);
		//composite data types
		this.addNeuronBasic(filehash,"filehash",DATA_SPACE.ANNE);
		
		this.addNeuronBasic(class_desc,"class description",DATA_SPACE.ANNE);
		this.addNeuronBasic(text_example_desc,"text example",DATA_SPACE.ANNE);
		this.addNeuronBasic(eval,"eval",DATA_SPACE.ANNE);
		
		this.addNeuronBasic(garden_type,"garden_type",DATA_SPACE.ANNE);
		
		this.addNeuronBasic(fka,"formerly known as",DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_AKA, "aka", DATA_SPACE.ANNE);
		this.addNeuronBasic(author,"author",DATA_SPACE.ANNE);
		
		
		
		this.addNeuronBasic(AnneConstants.NID_CONSTITUENT,"constituent",DATA_SPACE.ANNE);
		this.addNeuronBasic(AnneConstants.NID_CONSTITUENT_OF,"constituent of",DATA_SPACE.ANNE);
		this.addNeuronBasic(AnneConstants.NID_HISTORIC_CONSTITUENT_OF,"historic constituent of",DATA_SPACE.ANNE);
		this.addNeuronBasic(AnneConstants.NID_HISTORIC_CONSTITUENT, "historic constituent", DATA_SPACE.ANNE);
		
this.addNeuronBasic(AnneConstants.NID_MEMBER, "member", DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_MEMBER_OF, "member of", DATA_SPACE.ANNE);
		
		this.addNeuronBasic(AnneConstants.NID_PARTICIPANT, "participant", DATA_SPACE.ANNE);
		this.addNeuronBasic(AnneConstants.NID_PARTICIPANT_OF, "participant of", DATA_SPACE.ANNE);
		
		this.addNeuronBasic(AnneConstants.NID_BOARD_MEMBER, "board member", DATA_SPACE.ANNE);
		this.addNeuronBasic(AnneConstants.NID_BOARD_MEMBER_OF, "board member of", DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_FOUNDER, "founder", DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_FOUNDER_OF, "founder of", DATA_SPACE.ANNE);
		
		
		
this.addNeuronBasic(AnneConstants.NID_CORPSPONSOR, "corp sponsor", DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_CORPSPONSOR_OF, "corp sponsors of", DATA_SPACE.ANNE);
		
		
this.addNeuronBasic(subsidary, "subsidary", DATA_SPACE.ANNE);
this.addNeuronBasic(subsidary_of, "subsidary of", DATA_SPACE.ANNE);
		
		
this.addNeuronBasic(alumni,"alumni",DATA_SPACE.ANNE);
this.addNeuronBasic(alumni_of, "alumni of", DATA_SPACE.ANNE);
		
		
		this.addNeuronBasic(wikispooks_desc,"wikispooks description",DATA_SPACE.ANNE);
		
		
		
this.addNeuronBasic(foundedOn, "foundedOn", DATA_SPACE.ANNE);
		
		// identity neurons
this.addNeuronBasic(AnneConstants.NID_IDENTITY, "identity", DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_ID_MINER, "miner", DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_ID_ANNODE, "annode", DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_ID_APP, "application", DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_ID_CORP, "corp", DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_ID_GOV_BODY, "gov body", DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_ID_INDIV, "individual", DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_ID_ORACLE, "oracle", DATA_SPACE.ANNE);
this.addNeuronBasic(AnneConstants.NID_ID_PGP, "PGP", DATA_SPACE.ANNE);
		
this.addNeuronBasic(extension, "extension", DATA_SPACE.ANNE);
		
		this.addNeuronBasic(R_SOURCE,"role_source",DATA_SPACE.ANNE);
	}
	
	/**
	 * Fetches or creates the neuron in the ANNE space and passes the call to it.
	 */
	public Neuron getToTypeEnder(Long nid) {
		Neuron nde = this.getOrMakeNeuron(nid,DATA_SPACE.ANNE);
		
		return nde.getToTypeEnder();
	}
	
	
	/**
	 * Prints a banner to standard output on every call; the neuron's bLOADED_PARAM_DEFINITION flag
	 * decides between returning its stored list and loading with this registry passed in.
	 */
	public ArrayList<RelonDataEntry> getAllParamsFor(Long be_nid)
	{
		Neuron neuron = this.getOrMakeNeuron(be_nid,DATA_SPACE.ANNE);
		
		System.out.println("-----------------------------------");
		System.out.println("   getParamsFor: "+neuron.getBestName() );
		System.out.println("-----------------------------------");
		
		if( neuron.bLOADED_PARAM_DEFINITION )
		{
			System.out.println("return existing list, already loaded");
			// if the definition is already loaded then just return the RelonDataEntry defs that the
			// neuron needs
			return neuron.getAllParamsList();

		}
		else
		{
		
			return neuron.loadAllParams(this);
		}
		
		
	}
	
	
	
	/**
	 * Passes straight to the neuron's own check of the given parameter definition.
	 */
	public Boolean neuronHasMetParamDef(RelonDataEntry paramRelon, Neuron neuron)
	{
		return neuron.hasMetDef(paramRelon);
	}
	
	
	
	
	
	
	/*
	 * this doesn't load the full neuron details, just as much as can be provided
	 * to create the neuron and attach the term based on the DATA_SPACE
	 **/
	public Neuron addNeuronBasic(Long nid, String name, DATA_SPACE space) {
		
		// For example, if nid N already has the name "x", calling with "y" keeps "x" as the name
		// and adds "y" as an aka; if N exists with a null name, "y" becomes its name.
		Neuron nde = this.neurons.get(nid);
		
		if( nde != null )
		{
			if( nde.getName() == null )
			{
				nde.setName(name);
			}
			else if( nde != null && nde.getName() != null )
			{
				nde.addAKA(name);
			}
			
			
			return nde;
		}
		
		//load the NDE
		nde = this.loadNeuronBasic(nid, name, space);
		
		return nde;
	}
	
	
	/**
	 * Always builds a new Neuron and puts it in the map, replacing any entry already there for
	 * that nid; callers check the map first.
	 */
	public Neuron loadNeuronBasic(Long nid, String name, DATA_SPACE space)
	{
		Neuron nde  = new Neuron(nid,name,space);
		
		neurons.put(nid,nde);
		
		return nde;
	}
	
	/**
	 * Overwrites the name outright, unlike addNeuronBasic which keeps an existing name and adds
	 * the new one as an aka.
	 */
	public void setNeuronName(Long nid, String name)
	{
		Neuron neuron = getOrMakeNeuron(nid,DATA_SPACE.ANNE);
		
		neuron.setName(name);
	}
	
	
	/**
	 * Chooses the local or ANNE space from the nid, the same way getTextStatic does, but reads the
	 * map directly and does not consult the file store.
	 */
	public String getText(Long nid)
	{
		DATA_SPACE space = DATA_SPACE.ANNE;
		//A.N.N.E. IDs contain a marker to indicate if they are local or net
		if( Neuron.isLocal9s(nid) )
		{
			space = DATA_SPACE.LOCAL_ONLY;
		}
				
		
		Neuron nde = this.neurons.get(nid);
		
		// A nid seen for the first time yields its unsigned decimal text, while a nid already
		// mapped with no name yields null, so the same nid can return different values before and
		// after it is cached.
		if( nde == null )
		{
			nde = loadNeuronBasic(nid,null,space);
			if( nde == null )
			{
				return null;
			}
			else
			{
				String text = nde.getName();
				if( text == null )
				{
					return Convert.toUnsignedLong(nid);
				}
				else
				{
					return text;
				}
			}
		}
		
		return nde.getName();
	}
	
	
	/**
	 * Same flow as getText(Long) but the caller chooses the data space, which only takes effect
	 * when a new neuron is created.
	 */
	public String getText(Long nid, DATA_SPACE space)
	{
		Neuron nde = this.neurons.get(nid);
		
		if( nde == null )
		{
			nde = loadNeuronBasic(nid,null,space);
			if( nde == null )
			{
				return null;
			}
			else
			{
				String text = nde.getName();
				if( text == null )
				{
					return Convert.toUnsignedLong(nid);
				}
				else
				{
					return text;
				}
			}
		}
		
		return nde.getName();
	}
	
	public Neuron loadNeuronDefinition(Long nid)
	{
		return null;
	}
	
	
	/**
	 * The file store is checked before the map, so a record there is returned even when the map
	 * holds a different neuron for the same nid.
	 */
	public Neuron getOrMakeNeuron(Long nid,DATA_SPACE data_space)
	{
		if( fileStore != null )
		{
			if( fileStore.getFileRecord(nid,false, data_space) != null )
			{
				return fileStore.getFileRecord(nid,false, data_space);
			}
		}
		
	
		Neuron nde = this.neurons.get(nid);
		
		
		if( nde == null )
		{
			// Caches a nameless neuron, so later lookups of the same nid return this object and
			// addNeuronBasic can still give it a name.
			return loadNeuronBasic(nid,null,data_space);
		}

		
		return nde;
	}
	
	
	
	/**
	 * First registration wins: if the nid is already mapped, the given neuron is ignored rather
	 * than replacing the entry.
	 */
	public static void addNeuronIfNew(Long nid, Neuron afr)
	{
		if( instance == null )
		{
			new NeuronRegistry();
		}
		
		Neuron nde = instance.neurons.get(nid);
		if( nde != null )
		{
			return;
		}
		
		instance.neurons.put(nid, afr);
	}
	
/**
 * Calls loadAllParams for every listed nid without checking bLOADED_PARAM_DEFINITION, unlike
 * getAllParamsFor, so neurons already loaded are loaded again.
 */
public void preloadParams(List<Long> chase_defs) {
	for( Long N : chase_defs) {
		
			Neuron neuron = this.getOrMakeNeuron(N,DATA_SPACE.ANNE);
			
			neuron.loadAllParams(this);
		
	}
}
	
}
