/*
 * Seeds a concept store with human languages through DefaultNeuronLoad calls over a jOOQ
 * DSLContext. load first preloads property classes for ISO 639 codes, native names, language
 * families and Unicode range bounds. It then hangs default relations on ECS.ec_language and
 * preloads one instance per language family. Next it walks the rows that loadLanguages builds in
 * memory, preloads each row that has a nid as an instance under ec_language, and attaches its
 * codes, native name, wiki link, aliases, Unicode bounds and family. The ids returned in the setup
 * phase live in local variables that the per-row loop reads, so setup has to finish before any row
 * is written.
 */
package nordeto.neurons.loaders;

import nordeto.net.INCEPTIONHELPER;
import nordeto.utils.Mother;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import java.io.IOException;
import java.util.ArrayList;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state apart from the logger. load drives all writes and calls loadLanguages for its
 * rows, so a new instance can be created for each run without setup.
 */
public class LanguagesLoader {

	/**
	 * Shared by all instances. load logs a warning for a row with a null nid, a debug line for a
	 * family text with no branch, and trace lines for B codes and matched families.
	 */
	private static final Logger logger = LoggerFactory.getLogger(LanguagesLoader.class);

	/**
	 * Works in three phases: property classes with their default relations, then family instances,
	 * then one pass over the rows from loadLanguages. ECS must already expose ec_language,
	 * _GENERAL_PROP_CLASS and makeAka, because all three are used here without any null check.
	 */
	public void load(String fileName, EarlyConcepts ECS, INCEPTIONHELPER n_incept, DSLContext ctx)
			throws ClassNotFoundException, IOException	{

		// Ids of concepts that are not created here are built from decimal strings by
		// NidUtils.getSignedLong. abbreviation becomes the parent of the three ISO code classes.
		// string_nid is the parent of the native name class and the target of its default
		// relation.
		Long abbreviation	= NidUtils.getSignedLong("7770043314931693691");
		Long string_nid		= NidUtils.getSignedLong("7777506478065484896");
		// Kept as a primitive long and boxed when passed on. It is used only once, as the target
		// of the wiki part default relation on ec_language.
		long url_nid		= NidUtils.getSignedLong("7771426118341686899");
		// The relation kind under which each ISO class gets a plain string naming it, such as
		// "iso_639_1", through loadDefaultRelonToString with level byte 0.
		Long param_nm_nid	= NidUtils.getSignedLong("7772502840575856680");

		// Each preloadNeuron call takes ctx, a display name, a fixed nid, a kind (NID_CLASS for
		// every property class here), a parent id and a hex key string. The Long it returns is the
		// id that all later calls use for this class.
		Long iso_639_1			= DefaultNeuronLoad.preloadNeuron(ctx,"iso 639 1",
				NidUtils.getSignedLong("7776351438073690473"),
				AnneConstants.NID_CLASS,
				abbreviation, "e2b1fbafd3285738934fb3903f006cb6eeb420d6d92a989ef1ed25753d3a0754");
		// Gives the class its underscore name as a string value under param_nm_nid. Only the three
		// ISO classes get such a value; native name, language family and the Unicode bound classes
		// do not.
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte)0,iso_639_1, param_nm_nid, "iso_639_1");

		// The class for the three-letter code column. Rows fill it only when that column is
		// non-null and non-empty.
		Long iso_639_2			= DefaultNeuronLoad.preloadNeuron(ctx,"iso 639 2",
				NidUtils.getSignedLong("7776357863084507791"),
				AnneConstants.NID_CLASS,
				abbreviation, "17b87624f7c0edc2a2aac9764d0fef4c3bbc1197155ab4904567b70b88470119");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte)0,iso_639_2, param_nm_nid, "iso_639_2");
		// A separate class for the B variant lets a language carry a second three-letter code
		// beside iso_639_2. For example, the Czech row gets "ces" under iso_639_2 and "cze" under
		// this class.
		Long iso_639_2b			= DefaultNeuronLoad.preloadNeuron(ctx,"iso 639 2b",
				NidUtils.getSignedLong("7776398886269002389"),
				AnneConstants.NID_CLASS,
				abbreviation, "b78b7bee8e57dd08a41b9676b1ae2e7a98c1a07caf0807881f266524685e4369");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte)0,iso_639_2b, param_nm_nid, "iso_639_2b");
		// Parented on string_nid rather than abbreviation, which matches the string_nid target of
		// its default relation below. Each row stores its native name as a string value under this
		// class.
		Long native_name		= DefaultNeuronLoad.preloadNeuron(ctx,"native name",
				NidUtils.getSignedLong("7776398964007719668"),
				AnneConstants.NID_CLASS,
				string_nid, "b59b971afe05d063484b2e05ec57b42f02d929d07ba967bdd2003470a4359b3c");

		// Parented on the general property class. Its returned id is later the parent of every
		// family instance and the relation kind of each row's family link, so this call must come
		// before both.
		Long language_family		= DefaultNeuronLoad.preloadNeuron(ctx,"language family",
				NidUtils.getSignedLong("7776404687798982728"),
				AnneConstants.NID_CLASS,
				ECS._GENERAL_PROP_CLASS, "59b2d909b6c7475c362ea5b2d6500be05554e6945139c56f5c55d0d58ce57b17");

		// The two Unicode bound classes are given values only inside the loop, by
		// loadDefaultRelonToNumber, and only for rows whose start and end columns are both
		// non-empty.
		Long unicode_start		= DefaultNeuronLoad.preloadNeuron(ctx,"unicode start",
				NidUtils.getSignedLong("7773282456393979069"),
				AnneConstants.NID_CLASS,
				ECS._GENERAL_PROP_CLASS, "1cd2132b884320c1121e08355b7ae8044e4863cee0faefc460952509820af047");

		Long unicode_end		= DefaultNeuronLoad.preloadNeuron(ctx,"unicode end",
				NidUtils.getSignedLong("7775740209310803806"),
				AnneConstants.NID_CLASS,
				ECS._GENERAL_PROP_CLASS, "71ec1a09dc48a60079a184e6bc3addea00cee94214350f6f1c494ca4ac0f1b58");


		// RELONS
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte)2, ECS.ec_language, iso_639_1, iso_639_1);
		// All six default relations start from ec_language with level byte 2. The three ISO
		// classes and language family use themselves as the target, native name targets
		// string_nid, and the wiki part targets url_nid.
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte)2, ECS.ec_language, iso_639_2, iso_639_2);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte)2, ECS.ec_language, iso_639_2b, iso_639_2b);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte)2, ECS.ec_language, native_name, string_nid);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte)2, ECS.ec_language, language_family, language_family);
		// Mother.NID_WIKIPART is the same relation kind that each row later fills through
		// loadDefaultRelonWithToTypeUrl, so the default declared here and the row values share one
		// key.
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte)2, ECS.ec_language, Mother.NID_WIKIPART, url_nid);

		// These two ids are used only in the next two calls. At level byte 3 they tie ec_language
		// to iso_639_1 as the primary property and to iso_639_2 as the secondary one. The B code
		// class gets no such role.
		Long primary_prop_nid	= NidUtils.getSignedLong("7770289090923457729");
		long secondary_prop_nid	= NidUtils.getSignedLong("7774036333911414509");
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte)3, ECS.ec_language, primary_prop_nid, iso_639_1);
		DefaultNeuronLoad.loadDefaultRelon(ctx,(byte)3, ECS.ec_language, secondary_prop_nid, iso_639_2);

		/*
		 * language families
		 */
		Long AfrA 			= DefaultNeuronLoad.preloadNeuron(ctx,"Afro-Asiatic",
				NidUtils.getSignedLong("7774905978506720716"),
				AnneConstants.NID_INST,
				language_family, "30971b493536d830ad04c2e21464d38b59c8bbe4027796e37a7148ec8ffdaf32");

		// Every family instance is created with NID_INST and language_family as its parent. The
		// locals are kept only so that the if-else chain in the loop can turn a row's family text
		// into one of these ids.
		Long Algonquian 	= DefaultNeuronLoad.preloadNeuron(ctx,"Algonquian",
				NidUtils.getSignedLong("7778046922165168926"),
				AnneConstants.NID_INST,
				language_family, "74d05e726fc4c3962461502d5fa4ac38844ed3e28e14e8b6de6a7e93c2a55761");

		Long AustroAsiatic 	= DefaultNeuronLoad.preloadNeuron(ctx,"Austroasiatic",
				NidUtils.getSignedLong("7779696736206297526"),
				AnneConstants.NID_INST,
				language_family, "db5a03024f1f8577c6654d109483486f901cc6400a4f368979b393354737af0f");

		Long Austronesian 	= DefaultNeuronLoad.preloadNeuron(ctx,"Austronesian",
				NidUtils.getSignedLong("777958952547138998"),
				AnneConstants.NID_INST,
				language_family, "bdd6e5a007e36f2e3939259c1799602f7c64acb67d96eaa7fe224a002924bf6b");

		Long Aymaran 		= DefaultNeuronLoad.preloadNeuron(ctx,"Aymaran",
				NidUtils.getSignedLong("7772410949927566757"),
				AnneConstants.NID_INST,
				language_family, "1e47064df843c226a12c101132fc577029ac64b89d162cdffaa073411a726b5f");

		Long Constructed 	= DefaultNeuronLoad.preloadNeuron(ctx,"Constructed",
				NidUtils.getSignedLong("7778004544729955633"),
				AnneConstants.NID_INST,
				language_family, "e1be8131b906503edbaf8ba34d2e2492b6a5dacdf166c52b6a319c28d53fa006");

		Long Creole 		= DefaultNeuronLoad.preloadNeuron(ctx,"Creole",
				NidUtils.getSignedLong("7775311292541687044"),
				AnneConstants.NID_INST,
				language_family, "1ea8a234efdbe07f149ca3328170d3eb0892a31dacafbc33dbb279ba69844126");

		Long Dene 			= DefaultNeuronLoad.preloadNeuron(ctx,"Den\u00e9-Yeniseian",
				NidUtils.getSignedLong("7773304655015089590"),
				AnneConstants.NID_INST,
				language_family, "f280aaaea156df85b6714a37617266239fd4d5169e077944b9acc797e6e8be33");

		Long Dravidian 		= DefaultNeuronLoad.preloadNeuron(ctx,"Dravidian",
				NidUtils.getSignedLong("7773846337094172668"),
				AnneConstants.NID_INST,
				language_family, "a42d8e01e10cd6075229f52e45d91933aa5839c7f2046e27e0b5b9680efaa91d");

		Long Eskimo 		= DefaultNeuronLoad.preloadNeuron(ctx,"Eskimo-Aleut",
				NidUtils.getSignedLong("7774177321955238552"),
				AnneConstants.NID_INST,
				language_family, "d8598bb6b4ee2f460bb23ee7d7a95917462859ecabb22cce4bccc4de8931ae66");

		// Many rows in loadLanguages name this family, so this local is the one the chain selects
		// most often during the loop.
		Long IndoEuro 		= DefaultNeuronLoad.preloadNeuron(ctx,"Indo-European",
				NidUtils.getSignedLong("7770201921996225510"),
				AnneConstants.NID_INST,
				language_family, "f9dd315c0f2a9d76727262ec241e4b4ea03f137b76329281ddbada4ba9f54e39");

		Long Japonic 		= DefaultNeuronLoad.preloadNeuron(ctx,"Japonic",
				NidUtils.getSignedLong("7774079008372295992"),
				AnneConstants.NID_INST,
				language_family, "121c3c73f9b193de7a3506f06a7f0e5432a66a5be48b4e1457803a4d15839d5b");

		Long Koreanic 		= DefaultNeuronLoad.preloadNeuron(ctx,"Koreanic",
				NidUtils.getSignedLong("777660871430605032"),
				AnneConstants.NID_INST,
				language_family, "195b69e5c1b918b9cebd611d9977b307ae430c2a8400a9f3231f01bdb3c92c51");

		// Catch-all groups such as Language isolate, Constructed and Creole are stored exactly
		// like genetic families, as instances under language_family. Rows pick them by the same
		// exact text comparison.
		Long LangIsolate 	= DefaultNeuronLoad.preloadNeuron(ctx,"Language isolate",
				NidUtils.getSignedLong("7776909422088743680"),
				AnneConstants.NID_INST,
				language_family, "c06bfffb3571e8e467fb39f02574c49ea3f0c9b1adc0d58403ab120f3907ba65");

		Long Mongolic 		= DefaultNeuronLoad.preloadNeuron(ctx,"Mongolic",
				NidUtils.getSignedLong("7779881532214107709"),
				AnneConstants.NID_INST,
				language_family, "41cf06a0a2cd9854122c1a2c70e4041acb44af08066e9c1af203c75ee685660c");

		Long NigCong 		= DefaultNeuronLoad.preloadNeuron(ctx,"Niger-Congo",
				NidUtils.getSignedLong("7779229950390511222"),
				AnneConstants.NID_INST,
				language_family, "7ba4265bcbc15a67e5fe77d5be5bf4cd098f5a31ed7a80afd6196ad95547c32f");

		Long Nilo 			= DefaultNeuronLoad.preloadNeuron(ctx,"Nilo-Saharan",
				NidUtils.getSignedLong("7771195378904963318"),
				AnneConstants.NID_INST,
				language_family, "7c50ae5be6a7a0158f5be153a36aacfbba0d156baaa3a076baa32f7fe14e7355");

		Long NorthCauc 		= DefaultNeuronLoad.preloadNeuron(ctx,"Northwest Caucasian",
				NidUtils.getSignedLong("777383642320125337"),
				AnneConstants.NID_INST,
				language_family, "90dfa811793423dc5f39cc68031028016adc485228e12247945f15ef86fa6430");

		Long NorthECauc 	= DefaultNeuronLoad.preloadNeuron(ctx,"Northeast Caucasian",
				NidUtils.getSignedLong("7777419302183258365"),
				AnneConstants.NID_INST,
				language_family, "63075679c2822abd9233cd47da3bc52e4795d9312cdb85586a5d5efc0339a670");

		Long Quechuan 		= DefaultNeuronLoad.preloadNeuron(ctx,"Quechuann",
				NidUtils.getSignedLong("7777248399922389747"),
				AnneConstants.NID_INST,
				language_family, "298a5f703899d120a3d831f64f1ae1cd8e527c1bb299514b049c7864b58e2875");

		Long SinoT 			= DefaultNeuronLoad.preloadNeuron(ctx,"Sino-Tibetan",
				NidUtils.getSignedLong("7777357032755610787"),
				AnneConstants.NID_INST,
				language_family, "5c42a912b056c6d7333f03ebd81eb6b6e7a5191b40b1c888c943f5a60235cd7d");

		Long SouthCauc 		= DefaultNeuronLoad.preloadNeuron(ctx,"South Caucasian",
				NidUtils.getSignedLong("7777742242058624013"),
				AnneConstants.NID_INST,
				language_family, "a476fd1956eb1dcb4746212dcb0a70954f4a0a4a81faeeec850635cc2eebe744");

		Long TaiKadai 		= DefaultNeuronLoad.preloadNeuron(ctx,"Tai-Kadai",
				NidUtils.getSignedLong("7771421269924595830"),
				AnneConstants.NID_INST,
				language_family, "d659a376bee42329f9fa21b44968db15925033a1e1900a4ede21d4c0e4cf5c7f");

		Long Tupian 		= DefaultNeuronLoad.preloadNeuron(ctx,"Tupian",
				NidUtils.getSignedLong("7777322633752067659"),
				AnneConstants.NID_INST,
				language_family, "123e459ffe782dc67689255a31cd56d722c8e1aa1ca8b673efc9adc915b9662e");

		Long Turkic 		= DefaultNeuronLoad.preloadNeuron(ctx,"Turkic",
				NidUtils.getSignedLong("7773665617504688682"),
				AnneConstants.NID_INST,
				language_family, "7529b30e6894c7d028d5e48fbb1785fe3bb8c57c3434f0df5c4c1a2b62cbe25f");

		// Uralic is the last of 26 family instances, one for each branch of the mapping chain in
		// the loop. Adding a family needs both a preload here and a new branch there.
		Long Uralic 		= DefaultNeuronLoad.preloadNeuron(ctx,"Uralic",
				NidUtils.getSignedLong("7770910538910904133"),
				AnneConstants.NID_INST,
				language_family, "d4464b3bd5525fff7d278a48b0d87740bb7a9f2bdedecc0a274d68c6d49ed93d");

		//////////////////////////////////////////
		// Load the entire batch into the DB
		//////////////////////////////////////////
		ArrayList<Languages> languagesArr	= loadLanguages();
		// Rows are handled in list order, one at a time, by index. A null element is skipped
		// without logging, while a non-null row with a null nid gets a warning.
		for(int i=0; i< languagesArr.size(); i++){
			Languages	lang							= languagesArr.get(i);
			if( lang != null ){
				String lang_name					= lang.name;		// primary name
				// The name column may hold several comma-separated names: the first becomes the
				// instance name and the rest become aliases. For "Bengali, Bangla" this gives the
				// primary name "Bengali" and the alias " Bangla", which is trimmed only when it
				// reaches makeAka. The primary name is used untrimmed.
				String[] names						= lang_name.split(",");
				String primary_name					= "";
				ArrayList<String> akas				= new ArrayList<String>();
				// A name with no comma yields one element, so akas stays empty. An empty name
				// yields a single empty element, which leaves primary_name as the empty string it
				// started with.
				for(int n=0; n < names.length; n++){
					if( n == 0 )							// Primary
						primary_name				= names[0];
					else									// AKAs
						akas.add(names[n]);
				}

																	// skip non-valid lang items
				if ( lang.nid == null ){

					// A row with no nid gets only this warning: no neuron and no relations are
					// written, and the names split above are dropped.
					logger.warn("preload empty nid in languages");

				} else {

					// The language becomes an NID_INST under ec_language, keyed by the row's nid
					// string converted through NidUtils.getSignedLong and carrying the row's
					// pubkey. The returned id is the source of every relation written for this
					// row.
					Long nid							= DefaultNeuronLoad.preloadNeuron(ctx,primary_name,
																	NidUtils.getSignedLong(lang.nid),
																	AnneConstants.NID_INST,
																	ECS.ec_language, lang.pubkey);

					// equals is called on nativeName itself, so rows must give an empty string
					// rather than null when there is no native name; an empty value writes
					// nothing. Commas in a native name are not split, so "eesti, eesti keel" is
					// stored as one string at level 3.
					String nn							= lang.nativeName;
					if ( ! nn.equals("") ){
						DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte)3, nid, native_name, nn);
					}
					// The wiki column holds a page title, not a full address, and it is passed on
					// unchanged, percent escapes included, as the URL-typed value under
					// NID_WIKIPART. An empty title skips the call; equals again needs a non-null
					// value.
					String wiki_link					= lang.wikiUrl;
					if ( ! wiki_link.equals("") ){
						DefaultNeuronLoad.loadDefaultRelonWithToTypeUrl(ctx,(byte)3, nid, Mother.NID_WIKIPART, wiki_link);
					}
					// The two-letter code is written at level byte 1 without any emptiness check,
					// so every row that reaches this point gets an iso_639_1 value.
					String a639_1						= lang.a639_1;
					DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte)1, nid, iso_639_1, a639_1);

					// The three-letter code is also written at level 1, but only when it is
					// non-null and non-empty.
					String a639_2						= lang.a639_2;
					if ( a639_2 != null && a639_2.length() > 0 ){
						DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte)1, nid, iso_639_2, a639_2);
					}
					// Most rows leave the B column empty. The twenty that fill it, such as "tib"
					// on the Tibetan row, get the value at level 3, and each such write is traced
					// first.
					String a639_2_B						= lang.a639_2_B;
					if ( a639_2_B != null && a639_2_B.length() > 0 ) {
						logger.trace("a639_2_B: "+a639_2_B);
						DefaultNeuronLoad.loadDefaultRelonToString(ctx,(byte)3, nid, iso_639_2b, a639_2_B);
					}
					// Each alias is trimmed before makeAka, so the space after a comma in the name
					// column is not kept. The size check only avoids entering an empty loop.
					// Aliases go through ECS rather than DefaultNeuronLoad, and they use the nid
					// returned above.
					if ( akas.size() > 0 ){
						for(int j=0; j < akas.size(); j++){
							ECS.makeAka(ctx, nid, akas.get(j).trim());
						}
					}
					// Both bounds must be non-empty for either to be written; a row with only one
					// of them gets neither. The values stay strings: the Arabic row passes "1536"
					// and "1791" to loadDefaultRelonToNumber under unicode_start and unicode_end
					// with level byte 0.
					String ustart						= lang.uni_start;
					String uend							= lang.uni_end;
					if ( ustart != null && ustart.length() > 0 && uend != null && uend.length() > 0 ) {
						DefaultNeuronLoad.loadDefaultRelonToNumber((byte)0, nid, unicode_start, ustart);
						DefaultNeuronLoad.loadDefaultRelonToNumber((byte)0, nid, unicode_end, uend);
					}
					// equals is called on the family text, so every row must give a non-null
					// family. The text is matched against fixed literals in order, and the first
					// equal literal sets this_family; a row with "Turkic" reaches the Turkic
					// branch and gets the Turkic instance id.
					String family						= lang.family;
					Long this_family					= null;
					// The comparison is exact and case-sensitive. "Indo-European" matches its
					// branch, but "Indo-european" or a trailing space falls through to the final
					// else. The literals here are compared with the row text, not with the display
					// names given to the family preloads.
					if (family.equals("Afro-Asiatic") == true) {
						this_family	= AfrA;
					} else if (family.equals("Algonquian") == true) {
						this_family	= Algonquian;
					} else if (family.equals("Austroasiatic") == true) {
						this_family	= AustroAsiatic;
					} else if (family.equals("Austronesian") == true) {
						this_family	= Austronesian;
					} else if (family.equals("Aymaran") == true) {
						this_family	= Aymaran;
					} else if (family.equals("Constructed") == true) {
						this_family	= Constructed;
					} else if (family.equals("Creole") == true) {
						this_family	= Creole;
					} else if (family.equals("Den\u00e9-Yeniseian") == true) {
						this_family	= Dene;
					} else if (family.equals("Dravidian") == true) {
						this_family	= Dravidian;
					} else if (family.equals("Eskimo-Aleut") == true) {
						this_family	= Eskimo;
					} else if (family.equals("Indo-European") == true) {
						this_family	= IndoEuro;
					} else if (family.equals("Japonic") == true) {
						this_family	= Japonic;
					} else if (family.equals("Koreanic") == true) {
						this_family	= Koreanic;
					} else if (family.equals("Language isolate") == true) {
						this_family	= LangIsolate;
					} else if (family.equals("Mongolic") == true) {
						this_family	= Mongolic;
					} else if (family.equals("Niger-Congo") == true) {
						this_family	= NigCong;
					} else if (family.equals("Nilo-Saharan") == true) {
						this_family	= Nilo;
					} else if (family.equals("Northwest Caucasian") == true) {
						this_family	= NorthCauc;
					} else if (family.equals("Northeast Caucasian") == true) {
						this_family	= NorthECauc;
					} else if (family.equals("Quechuan") == true) {
						this_family	= Quechuan;
					} else if (family.equals("Sino-Tibetan") == true) {
						this_family	= SinoT;
					} else if (family.equals("South Caucasian") == true) {
						this_family	= SouthCauc;
					} else if (family.equals("Tai-Kadai") == true) {
						this_family	= TaiKadai;
					} else if (family.equals("Tupian") == true) {
						this_family	= Tupian;
					} else if (family.equals("Turkic") == true) {
						this_family	= Turkic;
					} else if (family.equals("Uralic") == true) {
						this_family	= Uralic;
					} else {
						// An unknown family text is only logged at debug level. The row keeps all
						// its other relations but gets no family link, and the load goes on with
						// the next row.
						logger.debug("FAILED FAMILY MAPPING!! '"+family+"'");
					}
					// this_family stays null only when the final else ran, so this guard keeps
					// unmatched rows from getting a family relation with a null target.
					if ( this_family != null ){
						logger.trace("this_family: "+family+" ("+this_family+")");
						// The family link uses language_family as the relation kind and the chosen
						// family instance as the target, at level byte 3, the same level as the
						// native name and wiki relations.
						DefaultNeuronLoad.loadDefaultRelon(ctx,(byte)3, nid, language_family, this_family);
					}
				}
			}
		}
	}

	/**
	 * Builds the whole data set in memory by handing a new list to Languages.add once per row;
	 * load then reads the result by index. Each call builds a new list, so rows edited here take
	 * effect on the next load.
	 */
	public ArrayList<Languages> loadLanguages(){
		ArrayList<Languages> langs		= new ArrayList<Languages>();

		// nid, unicode start, unicode end, pubkey, ISO 639-1, ISO 639-2, ISO 639-2/B, family, name(s), native name, wiki page
			Languages.add(langs, "7776505992632992796", "", "",  "d0df468f22a869b9c45a9c32238ca0ec50efed9b7b5f12d127aa836b0f425149", "aa","aar", "", "Afro-Asiatic", "Afar", "Afaraf", "Afar_language");
			// The native name holds two comma-separated forms. Only the name column is split into
			// aliases, so both forms stay in one native name string.
			Languages.add(langs, "7776512723601096654", "", "",  "aede4b3a015ddd782d41ab86acc532013bdbeb60e1cff0c6f6d5ca69b0534d22", "ab","abk", "", "Northwest Caucasian", "Abkhaz", "\u0430\u04a7\u0441\u0443\u0430 \u0431\u044b\u0437\u0448\u04d9\u0430, \u0430\u04a7\u0441\u0448\u04d9\u0430", "Abkhaz_language");
			Languages.add(langs, "7776527682821006645", "", "",  "7a4f1c9f304f8dc437f752d633d4682cf0447a3c33ef92ee8fae75acb667f210", "ae","ave", "", "Indo-European","Avestan", "avesta", "Avestan_language");
			Languages.add(langs, "7776533385187318067", "", "",  "5351d4bd0c8ec7d93058d16c7cbbc79c05d8cabdc25e7b1d4c1d65c60c5d787e", "af","afr", "", "Indo-European", "Afrikaans", "Afrikaans", "Afrikaans_language");
			Languages.add(langs, "7776551760230190983", "", "",  "2b7485abf42ecaa68ace0e437cd152c52194861e7e29a2af38685a365e8c8306", "ak","aka", "", "Niger-Congo", "Akan", "Akan", "Akan_language");
			Languages.add(langs, "777656130733395854", "", "",  "2f3893997b23cc2c8e42d43cb2b472759bc58b7706eeb8f9913ae1d024b9ec3b", "am","amh", "", "Afro-Asiatic", "Amharic", "\u12a0\u121b\u122d\u129b", "Amharic_language");
			Languages.add(langs, "7776598500922764035", "", "",  "6612b8153884e590d3064f9a44e3ceecfb76f7cc0b24910d50e12b3fcc28e045", "an","arg", "", "Indo-European", "Aragonese", "aragon\u00e9s", "Aragonese_language");
			// The first row with Unicode bounds. Because both start and end are non-empty, load
			// writes unicode_start and unicode_end for this language; rows above it with "" write
			// neither.
			Languages.add(langs, "777662878611501190", "1536", "1791", "6e1706959f77ca131071db11ae7869eba612b76f3c57a33d565801955bef8b7b", "ar","ara", "", "Afro-Asiatic", "Arabic", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "Arabic_language");
			Languages.add(langs, "7776641436718680540", "", "",  "a117d0835e24e5e8e1804b71facd6723f2c13518eb072860048ea86d91b05d57", "as","asm", "", "Indo-European", "Assamese", "\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be", "Assamese_language");
			// The wiki column is not derived from the name column. Here the name is Avaric while
			// the page title uses a different form, and load stores whatever title the row holds.
			Languages.add(langs, "7776664092828134161", "", "",  "8415d0d7c87d8c368cc767fa762d16d4937bf71b91d3be511dbe90e6466d764c", "av","ava", "", "Northeast Caucasian", "Avaric", "\u0430\u0432\u0430\u0440 \u043c\u0430\u0446\u04c0, \u043c\u0430\u0433\u04c0\u0430\u0440\u0443\u043b \u043c\u0430\u0446\u04c0", "Avar_language");
			Languages.add(langs, "7776689701225568391", "", "",  "454c42f21622a44a84388c13d59d11d317edf293148259912c2120ea2e2d014b", "ay","aym", "", "Aymaran", "Aymara", "aymar aru", "Aymara_language");
			Languages.add(langs, "7776704127366170687", "", "",  "cbba814b0b767b5cb8af55989b25d3d5ccaabb295af81e7f8fb8c35718f9fd69", "az","aze", "", "Turkic", "Azerbaijani", "az\u0259rbaycan dili", "Azerbaijani_language");
			Languages.add(langs, "7776708748916226704", "", "",  "5af6f67d27e45d78e7d6171e3ad6cb8c22de8c7eac84b556dcfb1faab13f1641", "ba","bak", "", "Turkic", "Bashkir", "\u0431\u0430\u0448\u04a1\u043e\u0440\u0442 \u0442\u0435\u043b\u0435", "Bashkir_language");
			Languages.add(langs, "7776728441132042410", "", "",  "3be2975dd0f305415924392f6165a1cc51a6fac7f254b2f62000dbfe002e0134", "be","bel", "", "Indo-European", "Belarusian", "\u0431\u0435\u043b\u0430\u0440\u0443\u0441\u043a\u0430\u044f \u043c\u043e\u0432\u0430", "Belarusian_language");
			Languages.add(langs, "7776741322245566623", "", "",  "07e3cfd957d111da3ff88ed1eb0adf2e1b720ebd1f62c21d718416271370f455", "bg","bul", "", "Indo-European", "Bulgarian", "\u0431\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438 \u0435\u0437\u0438\u043a", "Bulgarian_language");
			// The wiki title here is plural while the name is singular. Titles are stored exactly
			// as written, with no check against the name.
			Languages.add(langs, "7776745042019948345", "", "",  "735e9018807aaad551d54500feaf51512527ee838a3992a96622fdbc00f1a83e", "bh","bih", "", "Indo-European", "Bihari", "\u092d\u094b\u091c\u092a\u0941\u0930\u0940", "Bihari_languages");
			// Family "Creole" matches the Creole branch exactly, so this row is linked to the
			// Creole instance rather than to a genetic family.
			Languages.add(langs, "7776756289091471728", "", "",  "99a375f9f0f495876d0325c1e0101865bb88630a01205b5397b5c94f87594506", "bi","bis", "", "Creole", "Bislama", "Bislama", "Bislama_language");
			Languages.add(langs, "7776791226166365000", "", "",  "ba45265f26450033b663345171dac324479d35b164cb814cf59d5b4e60a2c338", "bm","bam", "", "Niger-Congo", "Bambara", "bamanankan", "Bambara_language");
			// Two names and a Unicode range in one row: the instance is named "Bengali", "Bangla"
			// becomes an alias after trimming, and the strings "2432" and "2559" become the two
			// bound relations.
			Languages.add(langs, "7776793750467524893", "2432", "2559", "94c39fd2e08ef1da66e43804d5e83f73928df2da32d31085ec7023a725cc5d2f", "bn","ben", "", "Indo-European", "Bengali, Bangla", "\u09ac\u09be\u0982\u09b2\u09be", "Bengali_language");
			// Three comma-separated names give the primary name "Tibetan Standard" and the aliases
			// "Tibetan" and "Central". The B code "tib" is written at level 3 beside "bod" at
			// level 1.
			Languages.add(langs, "7776837645671770890", "", "",  "5d3f3d71beb112cec0145f5d0a22af7f96c499f77b009523b3ce0ffe90749f19", "bo","bod", "tib", "Sino-Tibetan","Tibetan Standard, Tibetan, Central", "\u0f56\u0f7c\u0f51\u0f0b\u0f61\u0f72\u0f42", "Standard_Tibetan");
			Languages.add(langs, "7776898194544224581", "", "",  "930877d0851adad02b71201b29abdb0b0fbbad4a7f315fa6a3a5ef5ec0ab6f23", "br","bre", "", "Indo-European", "Breton", "brezhoneg", "Breton_language");
			Languages.add(langs, "7776909609903299992", "", "",  "e29ebb9c1d74339b79759e97f7e2ad9ef1869786710dc93e5e5c62e7d85d4123", "bs","bos", "", "Indo-European", "Bosnian", "bosanski jezik", "Bosnian_language");
			Languages.add(langs, "7776964951220889336", "", "",  "60b033afa3fe70f96f836823893936f12153f6c2a6d17e2839b88690b5696e4e", "ca","cat", "", "Indo-European", "Catalan", "catal\u00e0", "Catalan_language");
			Languages.add(langs, "7777001755996669947", "", "",  "bdace08d63e5e31fb2f54a1b95160f94375f82d2fb4c534a762bf1ff27eb3c36", "ce","che", "", "Northeast Caucasian", "Chechen", "\u043d\u043e\u0445\u0447\u0438\u0439\u043d \u043c\u043e\u0442\u0442", "Chechen_language");
			Languages.add(langs, "7777016905631774817", "", "",  "d6d7a761355076ccb19d1371fceacf25680163e59d7289ead5c146ce468b9d16", "ch","cha", "", "Austronesian", "Chamorro", "Chamoru", "Chamorro_language");
			Languages.add(langs, "7777026977328141693", "", "",  "7abf035c9f67b0081310eeabdc8f92a2d1640bfe87a22d0024ff2ac2ac7a187f", "co","cos", "", "Indo-European", "Corsican", "corsu, lingua corsa", "Corsican_language");
			// Family "Algonquian" resolves to the Algonquian instance; Ojibwe further down is the
			// only other row with this family text.
			Languages.add(langs, "7777031692359921192", "", "",  "8d82d99ec7ff16381e59a9bb1b03714c8f93f04234dccf67f4fbe2b710b5074d", "cr","cre", "", "Algonquian", "Cree", "\u14c0\u1426\u1403\u152d\u140d\u140f\u1423", "Cree_language");
			// The B code differs from the ISO 639-2 value, so this language gets both an iso_639_2
			// string ("ces") and an iso_639_2b string ("cze").
			Languages.add(langs, "7777033612568272517", "", "",  "4269af1bb2463b80e126c5eefb667cf99e7be433617fa4eb0b3badfb2e430d53", "cs","ces", "cze", "Indo-European",	"Czech", "\u010de\u0161tina, \u010desk\u00fd jazyk", "Czech_language");
			// Splits into the primary name "Old Church Slavonic" and two aliases; the wiki title
			// matches the primary name with underscores in place of spaces.
			Languages.add(langs, "7777057947315380952", "", "",  "98bac85f4a1900c8f834a14cfc07059a1d2001620f1539d130872f3ad4d0117c", "cu","chu", "", "Indo-European", "Old Church Slavonic, Church Slavonic, Old Bulgarian", "\u0469\u0437\u044b\u043a\u044a \u0441\u043b\u043e\u0432\u0463\u043d\u044c\u0441\u043a\u044a", "Old_Church_Slavonic");
			Languages.add(langs, "7777116862127494758", "", "",  "8238cba6248b15ffdc1a4988019dc68498daac0ca1eae6083a46021bb48f5403", "cv","chv", "", "Turkic", "Chuvash", "\u0447\u04d1\u0432\u0430\u0448 \u0447\u04d7\u043b\u0445\u0438", "Chuvash_language");
			Languages.add(langs, "777712828616058931", "", "",  "8a855db88ad48966da48a71625881ed9c78c4f6370c494ef6483f710fa233c62", "cy","cym", "wel", "Indo-European",	"Welsh", "Cymraeg", "Welsh_language");
			Languages.add(langs, "7777135367385672816", "", "",  "4265939b992452e394e0849bf3612e1883bcafea002d4b85c78264f1dbd9455e", "da","dan", "", "Indo-European", "Danish", "dansk", "Danish_language");
			Languages.add(langs, "7777144269487404407", "", "",  "deb177ddcfffb76b3b2eb172dacafb0af2f8d8c4e6135a93d2b5b273a332ad0f", "de","deu", "ger", "Indo-European",	"German", "Deutsch", "German_language");
			// Three names become one primary name and two aliases, and the Unicode bounds "1920"
			// and "1983" are both present, so both bound relations are written.
			Languages.add(langs, "7777160881805192601", "1920", "1983", "efaad72dec6451b4990a196cbdf6e39221fa6d423c9b74abcd900e0186c85b60", "dv","div", "", "Indo-European", "Divehi, Dhivehi, Maldivian", "\u078b\u07a8\u0788\u07ac\u0780\u07a8", "Dhivehi_language");
			Languages.add(langs, "7777172865772936849", "", "",  "7b0c3715a6cae167e849da71c96f092fe1439b745106920c018c0bb1eb9d9440", "dz","dzo", "", "Sino-Tibetan", "Dzongkha", "\u0f62\u0fab\u0f7c\u0f44\u0f0b\u0f41", "Dzongkha_language");
			Languages.add(langs, "7777177460598941811", "", "",  "142b9a44da9e7b2508691605cae55520021197c5d3c7e12888a29225ae0a6739", "ee","ewe", "", "Niger-Congo", "Ewe", "E\u028begbe", "Ewe_language");
			// The parenthesised qualifier has no comma, so it stays part of the primary name
			// "Greek (modern)". The B code "gre" adds an iso_639_2b value.
			Languages.add(langs, "7777186564605829489", "880", "1023", "df64a4a95bd1117f2b0df513ea164f80a0d8a0ef7e6a864d496e8348fd67283c", "el","ell", "gre", "Indo-European",	"Greek (modern)", "\u03b5\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac", "Greek_language");
			// The English row has a non-empty start "33" and end "126", so it gets both bound
			// relations like the other rows with filled range columns.
			Languages.add(langs, "777722641707973679", "33", "126", "10419208b5f2fb0c53db78b39e7ab30965d082ee5d3a810b9a87a15501ca6e70", "en","eng", "", "Indo-European", "English", "English", "English_language");
			// Family "Constructed" matches its own branch. The wiki title is the bare name with no
			// "_language" suffix, and it is passed on as it stands.
			Languages.add(langs, "7777231042471284809", "", "",  "07c4b452c5f6ba2574e283af2534cc428edd71cd543834290342551f1a09d855", "eo","epo", "", "Constructed", "Esperanto", "Esperanto", "Esperanto");
			Languages.add(langs, "7777241829933420914", "", "",  "6a6c216b54bc2fe7b2bc37a73cbf36c93143d1acc888e89b352fb9a376809b0f", "es","spa", "", "Indo-European",	"Spanish", "Espa\u00f1ol", "Spanish_language");
			Languages.add(langs, "7777260163290531847", "", "",  "b50130b4627524c8f24ed704470aadf62beb9f21676db134f243e7313e07673b", "et","est", "", "Uralic", "Estonian", "eesti, eesti keel", "Estonian_language");
			// Family "Language isolate" contains a space and a lower-case second word, and the
			// branch literal matches it exactly, so the row links to LangIsolate.
			Languages.add(langs, "7777274107568933897", "", "",  "d461be795222eb581543073c53944e15fab5b352f025a4bcfd87ddc9e1dc7d57", "eu","eus", "baq", "Language isolate", "Basque", "euskara, euskera", "Basque_language");
			// Two names, a Unicode range and a B code together: the instance is "Persian", the
			// alias is "Farsi", the bounds are "66464" and "66517", and "per" goes under
			// iso_639_2b.
			Languages.add(langs, "7777278160090807363", "66464", "66517", "a6cce596ab7377cfbbf8ebb32a0536e8eab108f6db29d4586e6c72d08cccd042", "fa","fas", "per", "Indo-European",	"Persian, Farsi",	"\u0641\u0627\u0631\u0633\u06cc", "Persian_language");
			// Four names give the primary name "Fula" and three aliases. The native name, which
			// also lists three forms, stays a single string.
			Languages.add(langs, "7777298766731486803", "", "",  "f1fee3d347af2a0e3e36998854982adb87a1ebc18d15d41c32234cb36e2a4969", "ff","ful", "", "Niger-Congo", "Fula, Fulah, Pulaar, Pular", "Fulfulde, Pulaar, Pular", "Fula_language");
			Languages.add(langs, "7777300398155722292", "", "",  "355ca219955803876d471fb45ebb33f75f615eedd3305036c940904d937b6d43", "fi","fin", "", "Uralic", "Finnish", "suomi, suomen kieli", "Finnish_language");
			Languages.add(langs, "7777326836782125259", "", "",  "16c35fead6d5e62141df4b4b9174c552dfa7f5ecf81b23a2a177f2bb4d759b00", "fj","fij", "", "Austronesian", "Fijian", "vosa Vakaviti", "Fijian_language");
			Languages.add(langs, "7777351377050202779", "", "",  "3383b23203f285586d4760ceccd837da483779c527443c2f07a98c4642172c0c", "fo","fao", "", "Indo-European", "Faroese", "f\u00f8royskt", "Faroese_language");
			Languages.add(langs, "7777435533060480647", "", "",  "24c5237d2753a4b8b976e3adbcf16a2564d8ca021c9b77b2c550cd2dc74ead06", "fr","fra", "fre", "Indo-European",	"French", "fran\u00e7ais, langue fran\u00e7aise", "French_language");
			Languages.add(langs, "777749845706221494", "", "",  "aa2784bb307b2b31d85a2016fe30d00a1bb107f2fcce9eb33901297ccab73a7f", "fy","fry", "", "Indo-European", "Western Frisian", "Frysk", "West_Frisian_language");
			Languages.add(langs, "7777519027619215941", "", "",  "8a79beeed7d1ca059f0838668a1bbe37b7f108488b5cc4fed8132cc6f64ae153", "ga","gle", "", "Indo-European", "Irish", "Gaeilge", "Irish_language");
			Languages.add(langs, "7777522941783580700", "", "",  "f9d8d229c6799a8111e0d4d4b046970d190a5a700181cef3cc67131083ce9f7d", "gd","gla", "", "Indo-European", "Scottish Gaelic, Gaelic", "G\u00e0idhlig", "Scottish_Gaelic_language");
			Languages.add(langs, "7777538771501452814", "", "",  "b266fa9f48119979b2ccc65171507f0f002e515e7505b306935673fb73f5f502", "gl","glg", "", "Indo-European", "Galician", "galego", "Galician_language");
			Languages.add(langs, "7777581834098752908", "", "",  "aed140171c0c1896f58f4872648a1c484e5420fb35f67fedba39110d5376076c", "gn","grn", "", "Tupian", "Guaran\u00ed", "Ava\u00f1e'\u1ebd", "Guaran%C3%AD_language");
			Languages.add(langs, "7777582965164423811", "2688", "2815","a93b57285102318fe71169822321afd281fd1df2f1b8158442d775fbe954f01b", "gu","guj", "", "Indo-European", "Gujarati", "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0", "Gujarati_language");
			Languages.add(langs, "7777610879195320925", "", "",  "caa51b7896e67e49012189c29c1a14af0ff05ec97fd07f50667fe9407eca5424", "gv","glv", "", "Indo-European", "Manx", "Gaelg, Gailck", "Manx_language");
			// The native name begins with a parenthesised form; it is stored whole because native
			// names are never split or trimmed.
			Languages.add(langs, "7777611674275001190", "", "",  "81750f30df886428751e6ad7c60519a9324059e2df98a6b29cf7290faaf5ca36", "ha","hau", "", "Afro-Asiatic",	"Hausa", "(Hausa) \u0647\u064e\u0648\u064f\u0633\u064e", "Hausa_language");
			// The bounds "1424" and "1535" are both present. The qualifier in "Hebrew (modern)"
			// has no comma and stays in the primary name.
			Languages.add(langs, "7777629998543506069", "1424", "1535","2115e14e6bcaad61fb134d7d9002fe33cd2c729a81335ab390af2b1f9d14907e", "he","heb", "", "Afro-Asiatic",	"Hebrew (modern)", "\u05e2\u05d1\u05e8\u05d9\u05ea", "Hebrew_language");
			Languages.add(langs, "7777636320741135015", "", "",  "55efbdfbe5c63dac435cc3c6f2c1156266f5ee3d4750d20a5fe0cc0689626b49", "hi","hin", "", "Indo-European", "Hindi", "\u0939\u093f\u0928\u094d\u0926\u0940, \u0939\u093f\u0902\u0926\u0940", "Hindi");
			Languages.add(langs, "7777648314828358511", "", "",  "1580cb1bd3e55776995b1c15a745cfead481a55c1c423e700bab951f74847f61", "ho","hmo", "", "Austronesian", "Hiri Motu", "Hiri Motu", "Hiri_Motu_language");
			Languages.add(langs, "7777675075401999611", "", "",  "07ccd11f28715487f642f11aa26689006c89800b0edd5bc200f073a1ddc41308", "hr","hrv", "", "Indo-European", "Croatian", "hrvatski jezik", "Croatian_language");
			// Splits into the primary name "Haitian" and the alias "Haitian Creole"; the family
			// text "Creole" picks the Creole instance.
			Languages.add(langs, "777767557566184823", "", "",  "fb7cacee44600716de9d2d07cdcfb1376b4848166b511aa76f5d4c246d043e4c", "ht","hat", "", "Creole", "Haitian, Haitian Creole", "Krey\u00f2l ayisyen", "Haitian_Creole_language");
			Languages.add(langs, "7777826645380251914", "", "",  "58bd865d3edd51c41726f38ebd5a9ace721f76306c93c2b713958eaa3541160e", "hu","hun", "", "Uralic", "Hungarian", "magyar", "Hungarian_language");
			Languages.add(langs, "7777837955726298588", "1328", "1423",	"f2d5900ea007e375049da338fb010ca31fba39fb9bd8db280dd9525246636427", "hy","hye", "arm", "Indo-European", "Armenian", "\u0540\u0561\u0575\u0565\u0580\u0565\u0576", "Armenian_language");
			Languages.add(langs, "77778509414562524", "", "",  "6ab83eba0a71d4a6ef068fc8d15d7db76e5c14fbfed09b74d1dd81a32b120a65", "hz","her", "", "Niger-Congo", "Herero", "Otjiherero", "Herero_language");
			Languages.add(langs, "7777854327068254560", "", "",  "715a3e6ac43aab3a0166b7ba7a6e6e5ea41f21ace8f7cddafe3344e07a30e941", "ia","ina", "", "Constructed", "Interlingua", "Interlingua", "Interlingua");
			Languages.add(langs, "7777863438557529430", "", "",  "bd4d58bb475199ba06c675f8309235e1118dc9f092ce4c8a312f6ba35c46bf51", "id","ind", "", "Austronesian",	"Indonesian", "Bahasa Indonesia", "Indonesian_language");
			Languages.add(langs, "777787925546474609", "", "",  "770592629a23eebb599297f5b3866c70bb2e5e5f8256bf88dd8ec7e88f8d6f5d", "ie","ile", "", "Constructed", "Interlingue", "Originally called Occidental; then Interlingue after WWII", "Interlingue_language");
			Languages.add(langs, "7777904192124906255", "", "",  "5a0ae51e19711e87a5bc2cd2380d5c0915986a92954550ea8f35215b6b76a030", "ig","ibo", "", "Niger-Congo", "Igbo", "As\u1ee5s\u1ee5 Igbo", "Igbo_language");
			// The native name mixes escaped characters with a Latin form, separated by a space
			// rather than a comma, and it is stored as one string.
			Languages.add(langs, "7777911854552497871", "", "",  "7e9f75cacfa923a6f096b4433d0a60a177f342cf46b88c4686d319588dae2b09", "ii","iii", "", "Sino-Tibetan",	"Nuosu", "\ua188\ua320\ua4bf Nuosuhxop", "Nuosu_language");
			Languages.add(langs, "7777922310184976719", "", "",  "0d5622b9a7241381e3c649030852c0294a917f234c401982116e21a7499b1743", "ik","ipk", "", "Eskimo-Aleut",	"Inupiaq", "I\u00f1upiaq, I\u00f1upiatun", "Inupiaq_language");
			Languages.add(langs, "7777927528314742700", "", "",  "51ca03e6ed80c8cd5ad7aed5cf641516bde7179d863b4e0afbb4db694d366f5d", "io","ido", "", "Constructed", "Ido", "Ido", "Ido_(language)");
			Languages.add(langs, "7777961851911222029", "", "",  "5d0a8d99ce1ace77cc19fce7fdbe5c974c072fd7e8c2117738c2979c4a8bbb05", "is","isl", "ice", "Indo-European", "Icelandic", "\u00cdslenska", "Icelandic_language");
			Languages.add(langs, "7777969067737984163", "", "",  "86ee6667d3126b093eded93bff721b1cedf44e455027437b3d2315955ba7c607", "it","ita", "", "Indo-European",	"Italian", "Italiano", "Italian_language");
			Languages.add(langs, "7778001761365909022", "", "",  "4969b773fe2600bc2cebe8290eb2a505280125077d89abe978a7c70070ffb758", "iu","iku", "", "Eskimo-Aleut",	"Inuktitut", "\u1403\u14c4\u1483\u144e\u1450\u1466", "Inuktitut");
			// The name column has no spaces after its commas, so the primary name is "Japanese"
			// and the two escaped names become aliases with nothing for trim to remove. Both
			// bounds are present.
			Languages.add(langs, "777800947254702297", "12353", "13054", "d3ae13d766b09bec236ce215672e04844c1ad9c90f8bf0cb98a98f5bddb77933", "ja","jpn", "", "Japonic",	"Japanese,\u65e5\u672c\u8a9e,\u306b\u307b\u3093\u3054", "\u65e5\u672c\u8a9e", "Japanese_language");
			Languages.add(langs, "7778019782555828979", "", "",  "f5877f651bcaf58e515837f16986b9088b84906f14aa1151d5b42beba087436c", "jv","jav", "", "Austronesian", "Javanese", "\ua9a7\ua9b1\ua997\ua9ae, Basa Jawa", "Javanese_language");
			// Family "South Caucasian" resolves to SouthCauc. The row also carries Unicode bounds
			// and the B code "geo", so all optional relations are written.
			Languages.add(langs, "7778019907501570769", "4256", "4351",  "88c4db0784e561992cada7e898f8ab0603e346bdcd6b07b7d9a667bc39d83501", "ka","kat", "geo", "South Caucasian", "Georgian", "\u10e5\u10d0\u10e0\u10d7\u10e3\u10da\u10d8", "Georgian_language");
			Languages.add(langs, "7778040953462136355", "", "",  "4dd7ec3b17e38a68b5de71d9e340d1a465867edba051da5bf0fde9d5d9b37832", "kg","kon", "", "Niger-Congo", "Kongo", "Kikongo", "Kongo_language");
			Languages.add(langs, "7778043095559999280", "", "",  "300e08831eee9e2da382f436641497fe84aae142db971e128ec6493ea3d6e407", "ki","kik", "", "Niger-Congo", "Kikuyu, Gikuyu", "G\u0129k\u0169y\u0169", "Gikuyu_language");
			Languages.add(langs, "7778060347021542818", "", "",  "d84ee0369111bd49b6f1225f8043e5677692ad00dd83f5ac0164dcdec09ebe5a", "kj","kua", "", "Niger-Congo", "Kwanyama, Kuanyama", "Kuanyama", "Kwanyama");
			Languages.add(langs, "7778062101072313662", "", "",  "191228f9ca676e65e640366c729297fb367f8cbf56024719f33c14c394c3451d", "kk","kaz", "", "Turkic", "Kazakh", "\u049b\u0430\u0437\u0430\u049b \u0442\u0456\u043b\u0456", "Kazakh_language");
			Languages.add(langs, "7778063974226612901", "", "",  "58e7c85867191faaaa261befba735e33f9d501ec9ec56d359a33717213dd3900", "kl","kal", "", "Eskimo-Aleut", "Kalaallisut, Greenlandic", "kalaallisut, kalaallit oqaasii", "Kalaallisut_language");
			// Family "Austroasiatic" picks AustroAsiatic, and the bounds "6016" and "6143" are
			// written. The native name holds three comma-separated forms as one string.
			Languages.add(langs, "7778116913774866911", "6016", "6143", "ac73ef06eeb504e04012e560ac94144fffc3f222ee005dbc5e7ccc615857a209", "km","khm", "", "Austroasiatic", "Khmer", "\u1781\u17d2\u1798\u17c2\u179a, \u1781\u17c1\u1798\u179a\u1797\u17b6\u179f\u17b6, \u1797\u17b6\u179f\u17b6\u1781\u17d2\u1798\u17c2\u179a", "Khmer_language");
			Languages.add(langs, "7778144652909280331", "3200", "3327", "a0ace4d87334ccac1f43d378cb541d34f0bb6749a40248d10b83a2b3097eda63", "kn","kan", "", "Dravidian", "Kannada", "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1", "Kannada_language");
			// The split gives the primary name "Korean" and the alias "Hangul Jamo"; the range
			// "4352" to "4607" is written under the two bound classes.
			Languages.add(langs, "7778184084991399365", "4352", "4607", "ba0a3875dd9bfc6d7f098b035fc97c9c2cd0209447b70078a57bb6413f14a07c", "ko","kor", "", "Koreanic", "Korean, Hangul Jamo", "\ud55c\uad6d\uc5b4", "Korean_language");
			Languages.add(langs, "7778191894754587548", "", "",  "346c10169184c7342feb73fad0e4705895b9ceb83e560060c843f9d6a525a970", "kr","kau", "", "Nilo-Saharan", "Kanuri", "Kanuri", "Kanuri_language");
			Languages.add(langs, "7778199587563210160", "", "",  "74e70285515de9abcabcd7d003a386b71d011cbb965e3f94c7f03cfaa8bcab0e", "ks","kas", "", "Indo-European",	"Kashmiri", "\u0915\u0936\u094d\u092e\u0940\u0930\u0940, \u0643\u0634\u0645\u064a\u0631\u064a\u200e", "Kashmiri_language");
			Languages.add(langs, "7778200516559164422", "", "",  "0794efc0d97a3526ea15c485065caf730a5dd0ada89bd47237dd3eb632b4506a", "ku","kur", "", "Indo-European",	"Kurdish", "Kurd\u00ee, \u0643\u0648\u0631\u062f\u06cc\u200e", "Kurdish_language");
			Languages.add(langs, "7778204586774573492", "", "",  "63ef136eb95b2a70996ea52974a1eb2211998c160834e0e1f732405cbf4f110a", "kv","kom", "", "Uralic", "Komi", "\u043a\u043e\u043c\u0438 \u043a\u044b\u0432", "Komi_language");
			Languages.add(langs, "7778228702846016993", "", "",  "457dd25bd316bd1929b912a5d597abd97cb744aa5e15bbae0c6aa5fdae7b4705", "kw","cor", "", "Indo-European", "Cornish", "Kernewek", "Cornish_language");
			Languages.add(langs, "7778229969663212424", "", "",  "c9a272a6a050ef4509bf20dc8556a5e7de4f39c964a0890829c328fbdf479b1d", "ky","kir", "", "Turkic", "Kyrgyz", "\u041a\u044b\u0440\u0433\u044b\u0437\u0447\u0430, \u041a\u044b\u0440\u0433\u044b\u0437 \u0442\u0438\u043b\u0438", "Kyrgyz_language");
			Languages.add(langs, "777824449538359778", "", "",  "6a9ead9f62ef0c8383e5f85550b34871b1f2bbb34050310f7357c5ca9d5f113c", "la","lat", "", "Indo-European", "Latin", "latine, lingua latina", "Latin");
			Languages.add(langs, "7778251364387477211", "", "",  "9b352b7b1f0a631d4c354905f088ad740213d29471139c227ca9eecc34224b7b", "lb","ltz", "", "Indo-European",	"Luxembourgish, Letzeburgesch", "L\u00ebtzebuergesch", "Luxembourgish_language");
			Languages.add(langs, "7778298885299525807", "", "",  "72df59cb62f0d937396802e5f0f7b2580309ace082ffa993ebb24283965b0627", "lg","lug", "", "Niger-Congo", "Ganda", "Luganda", "Luganda");
			// Three names give the primary name "Limburgish" and two aliases, each trimmed before
			// makeAka.
			Languages.add(langs, "7778363631917267809", "", "",  "734c799396478854ffb2e3807b0a2b1e8203656663bbfd948817628be5c3dd13", "li","lim", "", "Indo-European",	"Limburgish, Limburgan, Limburger", "Limburgs", "Limburgish_language");
			Languages.add(langs, "7778383406149498893", "", "",  "6ab2d0f0b29b522dcfb51c13a0a071e4d86f2a07674bfeca3a45d1aa74114b15", "ln","lin", "", "Niger-Congo", "Lingala", "Ling\u00e1la", "Lingala_language");
			// Family "Tai-Kadai" picks TaiKadai, and both bounds are present, so this row gets the
			// range relations.
			Languages.add(langs, "7778391745947067715", "3712", "3839",	"ae8c584b5341e38b9caf504e9531451cd3e5068e48aa4c2ddd30c9d079baf413", "lo","lao", "", "Tai-Kadai", "Lao", "\u0e9e\u0eb2\u0eaa\u0eb2\u0ea5\u0eb2\u0ea7", "Lao_language");
			Languages.add(langs, "7778404731416374077", "", "",  "4d2e7fc5405675bd371faaff13f076c59247b80ef1cde99ac613688c9aa8c651", "lt","lit", "", "Indo-European",	"Lithuanian", "lietuvi\u0173 kalba", "Lithuanian_language");
			Languages.add(langs, "7778415654974314416", "", "",  "889f25733d999e0fceca99052ed8705b461afc2bba2d805967851c338d41ad42", "lu","lub", "", "Niger-Congo", "Luba-Katanga", "Tshiluba", "Tshiluba_language");
			Languages.add(langs, "7778418330414610039", "", "",  "b912129d6664a1f95b35e0baa8badf33accadc929792918a728ce7089843cd68", "lv","lav", "", "Indo-European",	"Latvian", "latvie\u0161u valoda", "Latvian_language");
			Languages.add(langs, "77784227392070438", "", "",  "84104118715e32599013d758791326b02d22d66cab13ad894b47c2becd9b7624", "mg","mlg", "", "Austronesian", "Malagasy", "fiteny malagasy", "Malagasy_language");
			Languages.add(langs, "7778481093794292130", "", "",  "a9794102cf5852c7f90898f5dd405b4a34e7f7c81ed92251843839fd9c7e1220", "mh","mah", "", "Austronesian", "Marshallese", "Kajin M\u0327aje\u013c", "Marshallese_language");
			// The wiki title carries percent escapes and is passed as is. The B code "mao" adds an
			// iso_639_2b value.
			Languages.add(langs, "7778493678457508434", "", "",  "2036aeb3ae19a6f9b1b0400a5886d5eae091e8d4ed063f5071a816badd694366", "mi","mri", "mao", "Austronesian", "M\u0101ori", "te reo M\u0101ori", "M%C4%81ori_language");
			Languages.add(langs, "7778523488298586427", "", "",  "9e6fea6752948b8fcb9cb3e4dd52bf2f6d1df2122a8cce46777c881f91585669", "mk","mkd", "mac", "Indo-European",	"Macedonian", "\u043c\u0430\u043a\u0435\u0434\u043e\u043d\u0441\u043a\u0438 \u0458\u0430\u0437\u0438\u043a", "Macedonian_language");
			Languages.add(langs, "7778551912402564163", "3328", "3455", "1aeab48cb47ee5069a2bfd6ff4a1f658c409b311640090f23b36cd75a6bec863", "ml","mal", "", "Dravidian", "Malayalam", "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02", "Malayalam_language");
			// Family "Mongolic" picks its own instance, and the bounds "6144" and "6319" are
			// written.
			Languages.add(langs, "7778563743114761327", "6144", "6319", "b21930bebfc643d45aff5d2ef604ea802a14b7740473ef1c63d9522dcd1c3758", "mn","mon", "", "Mongolic", "Mongolian", "\u041c\u043e\u043d\u0433\u043e\u043b \u0445\u044d\u043b", "Mongolian_language");
			// The parenthesised transliteration has no comma, so it stays in the primary name
			// along with "Marathi".
			Languages.add(langs, "7778565804689204635", "", "",  "96a61bffdfb01f29b9fbc58e42edfdda5f8e2a0d33f2a5ac7bad540c330deb77", "mr","mar", "", "Indo-European",	"Marathi (Mar\u0101\u1e6dh\u012b)", "\u092e\u0930\u093e\u0920\u0940", "Marathi_language");
			Languages.add(langs, "7778566483314430542", "", "",  "7c7bbfa2e9f9c2c2db3e8a220d62b45b71f6160b3e79358f7fa07ea950d4bc75", "ms","msa", "may", "Austronesian", "Malay", "bahasa Melayu, \u0628\u0647\u0627\u0633 \u0645\u0644\u0627\u064a\u0648\u200e", "Malay_language");
			Languages.add(langs, "7778590193783645203", "", "",  "a6941745a34da992e78ffbb5b9fea8d3c3e1802bf951dad08fa106c3d1765e55", "mt","mlt", "", "Afro-Asiatic", "Maltese", "Malti", "Maltese_language");
			Languages.add(langs, "7778626182444458955", "3840", "4095", "2b6022781fd3f18a832b0aae89af560dc08b74af0f3b2a6ef323ecc37da2670d", "my","mya", "bur", "Sino-Tibetan",	"Burmese", "\u1017\u1019\u102c\u1005\u102c", "Burmese_language");
			Languages.add(langs, "7778644677502903006", "", "",  "bbd0c55fd1f438442b1fdccc15c85c61424d6d9f5851b0a8988d0345442a0e4e", "na","nau", "", "Austronesian", "Nauruan", "Dorerin Naoero", "Nauruan_language");
			// Another percent-escaped wiki title that is stored unchanged; the primary name has a
			// single escaped letter and no comma.
			Languages.add(langs, "7778686660367774349", "", "",  "fa330a7149309427ad61d5204567b73e163188c389a8a535ad6710c2a7c3ab3a", "nb","nob", "", "Indo-European",	"Norwegian Bokm\u00e5l", "Norsk bokm\u00e5l", "Bokm%C3%A5l");
			Languages.add(langs, "777868739146367979", "", "",  "9c4ee5ca69f8d15c15d76872cd528bc15b0421c806ae6cac6898cc8c5aff7a35", "nd","nde", "", "Niger-Congo", "Northern Ndebele", "isiNdebele", "Northern_Ndebele_language");
			Languages.add(langs, "7778690169874360381", "", "",  "fc0a59a68e8c573669aabb0317f6e38cd552f55bfdf064285501f61f78296d56", "ne","nep", "", "Indo-European",	"Nepali", "\u0928\u0947\u092a\u093e\u0932\u0940", "Nepali_language");
			Languages.add(langs, "7778703237305701555", "", "",  "8b5d71534476d1964ec4aabf995f5c068d48e8d322340dd2ad9bf761ba8bc915", "ng","ndo", "", "Niger-Congo", "Ndonga", "Owambo", "Ndonga");
			Languages.add(langs, "7778715339201764559", "", "",  "79d7dab98c5678af8795991138c0c02037efdb263564e98aac328dad5ba93e55", "nl","nld", "dut", "Indo-European",	"Dutch", "Nederlands, Vlaams", "Dutch_language");
			Languages.add(langs, "7778721092798990820", "", "",  "1f93b9593b2d2b5fe8bc7b6f186c9c0347324d8e2272f4cabd246bafc22cc074", "nn","nno", "", "Indo-European",	"Norwegian Nynorsk", "Norsk nynorsk", "Nynorsk");
			Languages.add(langs, "7778756682643460579", "", "",  "ee7574b500b9db27afcdd20f52d9c4262ecf3f40e9e94d173eb0420860fdf738", "no","nor", "", "Indo-European",	"Norwegian", "Norsk", "Norwegian_language");
			Languages.add(langs, "7778787047853477526", "", "",  "88433daaa32872234591f32b0eef1468be4286270701df393a3222fe6ceb963d", "nr","nbl", "", "Niger-Congo", "Southern Ndebele", "isiNdebele", "Southern_Ndebele_language");
			Languages.add(langs, "7778793809086277160", "", "",  "2e993c516e2fb68e73d20b0a98d08b685a48389a8babe8a5c15e2985fb9eba54", "nv","nav", "", "Den\u00e9-Yeniseian", "Navajo, Navaho", "Din\u00e9 bizaad", "Navajo_language");
			// Splits into the primary name "Chichewa" and the aliases "Chewa" and "Nyanja".
			Languages.add(langs, "7778797220957225008", "", "",  "30ac17f3e3b3c8f9f14ce7e9581945cf9d27c59b4c0d27d4e3661a0682aca516", "ny","nya", "", "Niger-Congo", "Chichewa, Chewa, Nyanja", "chiChe\u0175a, chinyanja", "Chichewa_language");
			Languages.add(langs, "7778808473592262936", "", "",  "dd304547044f33522387e1983a236c656726855c56a204b9e2fcf06b438eea39", "oc","oci", "", "Indo-European",	"Occitan", "occitan, lenga d'\u00f2c", "Occitan_language");
			Languages.add(langs, "7778816265257880481", "", "",  "493d23b11af0e9d398c1303cf4b0ab0927255e048ce380c16a30f3016471a139", "oj","oji", "", "Algonquian",		"Ojibwe, Ojibwa", "\u140a\u14c2\u1511\u14c8\u142f\u14a7\u140e\u14d0", "Ojibwe_language");
			Languages.add(langs, "777885771941878437", "", "",  "8028e18610ee346f4fd9805b4a85e4e3be91ce9de7a4aaa8439095e03d991b53", "om","orm", "", "Afro-Asiatic", "Oromo", "Afaan Oromoo", "Oromo_language");
			Languages.add(langs, "7778860381364824068", "2816", "2943", "4ad47fc91f65237a56a12c5895a108758f1f0f890af19f5353981fc45aa5d814", "or","ori", "", "Indo-European", "Oriya", "\u0b13\u0b21\u0b3c\u0b3f\u0b06", "Oriya_language");
			Languages.add(langs, "7778862267723198337", "", "",  "ea519d183f87388919d43177610b3c09873c59125718d52c71ee445115f98e3e", "os","oss", "", "Indo-European",	"Ossetian, Ossetic", "\u0438\u0440\u043e\u043d \u00e6\u0432\u0437\u0430\u0433", "Ossetic_language");
			// The primary name begins with a parenthesis, "(Eastern) Punjabi". There is no comma,
			// so nothing is split off, and the name is used as written.
			Languages.add(langs, "7778876111724011681", "", "",  "f0b2265f9ebd39166c15e1f086fb57f40f9d23ff283809b2af270e929beb2808", "pa","pan", "", "Indo-European",	"(Eastern) Punjabi", "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40", "Eastern_Punjabi_language");
			Languages.add(langs, "777888848257323167", "", "",  "c888e5778ba7a60a63507dc44fecf6b23ad3af7896c8b69aa6eb519b97c4463e", "pi","pli", "", "Indo-European", "P\u0101li", "\u092a\u093e\u0934\u093f", "P%C4%81li_language");
			Languages.add(langs, "7778892420170462359", "", "",  "16af2c3f296c0ca498cf2f52a5b65fba4c34ec507355c3a96cdedb029883871b", "pl","pol", "", "Indo-European", "Polish", "j\u0119zyk polski, polszczyzna", "Polish_language");
			Languages.add(langs, "7778900879366142949", "", "",  "f196b82c7a7b6fc7a5ed5034b888073d697ba13c5fe90c0710262c73844a2833", "ps","pus", "", "Indo-European",	"Pashto, Pushto", "\u067e\u069a\u062a\u0648", "Pashto_language");
			Languages.add(langs, "7778921757122740228", "", "",  "65e7f25eefa749fc5fded462fbefe6db91f987226428f0627b1ffa028a26c215", "pt","por", "", "Indo-European",	"Portuguese", "Portugu\u00eas", "Portuguese_language");
			// Family "Quechuan" matches the Quechuan branch literal, so the row is linked to the
			// instance stored in the Quechuan local.
			Languages.add(langs, "7778924664109897397", "", "",  "0f496720952f65a1a49a5780335d18a23f20dc611cbc9dee20bd47891b10d24c", "qu","que", "", "Quechuan",		"Quechua", "Runa Simi, Kichwa", "Quechua_language");
			Languages.add(langs, "7778929859096002816", "", "",  "2ee3f5a0d825c780e49ad605b087505f9bd31ab0bc81f2e6aeca2c12dbbdff29", "rm","roh", "", "Indo-European",	"Romansh", "rumantsch grischun", "Romansh_language");
			Languages.add(langs, "7778942383784593665", "", "",  "9c5a85896001ec2ab50e8a95d0c27cdc888ed8dfd98fc2e2cc0d8b482e98ae4e", "rn","run", "", "Niger-Congo", "Kirundi", "Ikirundi", "Kirundi");
			Languages.add(langs, "777897621736422176", "", "",  "75ed618d63b7e6b981c6a5c98e57052c4b57274f1e7655e43fee9de14fd3de40", "ro","ron", "rum", "Indo-European",	"Romanian", "Rom\u00e2n\u0103", "Romanian_language");
			// Both bounds are present, so this row gets unicode_start "1024" and unicode_end
			// "1279".
			Languages.add(langs, "7778976951344211762", "1024", "1279", "ee6f5179cbc47ab68caa07698e0667a60a5ef6191a2642fd9bd0476b29114a40", "ru","rus", "", "Indo-European",	"Russian", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439", "Russian_language");
			Languages.add(langs, "7778984471979446885", "", "",  "73dac3784cb6563371c1624501411c294e3ba80216c59c435595e4dad0381e79", "rw","kin", "", "Niger-Congo", "Kinyarwanda", "Ikinyarwanda", "Kinyarwanda");
			Languages.add(langs, "7779003649801019943", "", "",  "b5c162a4b2c950e70f64aeac87715b72e520f35757b68dd80b2e48f22bd17b09", "sa","san", "", "Indo-European", "Sanskrit (Sa\u1e41sk\u1e5bta)", "\u0938\u0902\u0938\u094d\u0915\u0943\u0924\u092e\u094d", "Sanskrit");
			Languages.add(langs, "7779017845990097775", "", "",  "6f3d4d27becd8133e54473d6b18b80b767a591cd108c85f8a66caada2c5ab727", "sc","srd", "", "Indo-European", "Sardinian", "sardu", "Sardinian_language");
			Languages.add(langs, "7779035892647464246", "", "",  "d652c43d15746894478b433660518f8734143f2c9b02c711ccc480b1cc2d2a77", "sd","snd", "", "Indo-European", "Sindhi", "\u0938\u093f\u0928\u094d\u0927\u0940, \u0633\u0646\u068c\u064a\u060c \u0633\u0646\u062f\u06be\u06cc\u200e", "Sindhi_language");
			Languages.add(langs, "7779037247072395157", "", "",  "d767c042fb5ad34bd69795953ce6e414548f46ca9b336cdca06d1c1724989964", "se","sme", "", "Uralic",	"Northern Sami", "Davvis\u00e1megiella", "Northern_Sami");
			// Family "Creole" again resolves to the Creole instance. The native name is one string
			// with escaped letters and no comma.
			Languages.add(langs, "7779066419049868677", "", "",  "3751f5f2c2913a427075b0e9192b3816f76cf7dc8ea6baf7d3f715b49326a817", "sg","sag", "", "Creole",	"Sango", "y\u00e2ng\u00e2 t\u00ee s\u00e4ng\u00f6", "Sango_language");
			Languages.add(langs, "7779084500505296340", "3456", "3583", "a360be4e25baa94c5907c955f9029b1d5657f106aa5035a5610df51b2eed822b", "si","sin", "", "Indo-European",	"Sinhalese, Sinhala", "\u0dc3\u0dd2\u0d82\u0dc4\u0dbd", "Sinhalese_language");
			Languages.add(langs, "7779091178482018403", "", "",  "4021f09306367d8b208e95dc0fd7c891516e265fe4f94e1493fba8e169a89b2d", "sk","slk", "slo", "Indo-European",	"Slovak", "sloven\u010dina, slovensk\u00fd jazyk", "Slovak_language");
			Languages.add(langs, "7779098877472783259", "", "",  "1994d11c187ca2cf1736aa68820314fe6995e0ce0ff6a435223395d9a35d471f", "sl","slv", "", "Indo-European",	"Slovene", "slovenski jezik, sloven\u0161\u010dina", "Slovene_language");
			Languages.add(langs, "7779105140019342906", "", "",  "42aafd7ea7c894327aed813fd1f7e7b340c5129a0bdeefd2c09be4ba9adc764a", "sm","smo", "", "Austronesian",	"Samoan", "gagana fa'a Samoa", "Samoan_language");
			Languages.add(langs, "7779132649002914829", "", "",  "569d883a547556cbf9ed3268736e5d6e20f1c89f815a4e9e77f412b7ffe17267", "sn","sna", "", "Niger-Congo", "Shona", "chiShona", "Shona_language");
			Languages.add(langs, "7779138833071613791", "", "",  "734c181f3e463be75a2ff559b138765949fb380c29372d9e38a189b0bf1bc801", "so","som", "", "Afro-Asiatic",	"Somali", "Soomaaliga, af Soomaali", "Somali_language");
			// The B code "alb" is written at level 3 beside the three-letter code "sqi" at level
			// 1.
			Languages.add(langs, "7779194595739030777", "", "",  "fa09eec636093c3bcce3558aeac2c0bd62459c433a7f105b2e3f53598c4ff168", "sq","sqi", "alb", "Indo-European",	"Albanian", "Shqip", "Albanian_language");
			Languages.add(langs, "777921349420905537", "", "",  "03f6b196cadf44d913903fb6b3a8251efe11725c0926873720200735ee1d056a", "sr","srp", "", "Indo-European",	"Serbian", "\u0441\u0440\u043f\u0441\u043a\u0438 \u0458\u0435\u0437\u0438\u043a", "Serbian_language");
			Languages.add(langs, "777923385517582409", "", "",  "158466e7a19e30e8510215fb2487db4e73d95f659fdc11cd4df15386aa2ba211", "ss","ssw", "", "Niger-Congo", "Swati", "SiSwati", "Swati_language");
			Languages.add(langs, "7779241951131734299", "", "",  "6ab7068145a412ceba78cc5c4b815f7178ad35ffcd67540cc8c717a38c4b3308", "st","sot", "", "Niger-Congo", "Southern Sotho", "Sesotho", "Sotho_language");
			Languages.add(langs, "7779283637590408520", "", "",  "178e81ecc6851b905bc119c6c929cc069c4dbfb32ead373d3a60999b08ceb54a", "su","sun", "", "Austronesian", "Sundanese", "Basa Sunda", "Sundanese_language");
			Languages.add(langs, "7779287681218994421", "", "",  "3cd24ad01edc526b8bd24909ab214ab6cbc1f77107dc399f56ac6d4b104d0531", "sv","swe", "", "Indo-European",	"Swedish", "svenska", "Swedish_language");
			Languages.add(langs, "7779337539527640822", "", "",  "5cdc24f2d745ef87c7e1dee3ae9147c207fd123ec4150b76558ee1a42ce66900", "sw","swa", "", "Niger-Congo", "Swahili", "Kiswahili", "Swahili_language");
			// Family "Dravidian" picks its instance, and the bounds "2944" and "3071" are written;
			// the Telugu row that follows has the same shape.
			Languages.add(langs, "777933822505478076", "2944", "3071", "ef3173d2248dbe04b9c6d397efdf0e70e654e7cee8c1815d2fbff8882658ec01", "ta","tam", "", "Dravidian",	"Tamil", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd", "Tamil_language");
			Languages.add(langs, "777933935803537972", "3072", "3199", "3680afafbe513a10f9ea96e9a02fe2303bfce18f1df6dad1fc82b252abac8621", "te","tel", "", "Dravidian",		"Telugu", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "Telugu_language");
			Languages.add(langs, "7779346668187738194", "", "",  "179495cd508083ebafba95ec38af01449fa83ca058fc99cd40db9bb5b5921f5f", "tg","tgk", "", "Indo-European",	"Tajik", "\u0442\u043e\u04b7\u0438\u043a\u04e3, to\u00e7ik\u012b, \u062a\u0627\u062c\u06cc\u06a9\u06cc\u200e", "Tajik_language");
			// The Thai row has range bounds and the Tai-Kadai family, so it gets both bound
			// relations and a link to TaiKadai.
			Languages.add(langs, "7779368082301343659", "3584", "3711", "1385d5d6a2c93021649dfdf01cf46d5d6f1f022935aca6fa3d2eedc38e784d25", "th","tha", "", "Tai-Kadai", "Thai", "\u0e44\u0e17\u0e22", "Thai_language");
			Languages.add(langs, "7779425199687109755", "", "",  "aa5cfaea42e6a32a4e05a6da1164c07c2aa0a1c6f2ae33b42cd43c172a892b01", "ti","tir", "", "Afro-Asiatic", "Tigrinya", "\u1275\u130d\u122d\u129b", "Tigrinya_language");
			Languages.add(langs, "7779426340072080667", "", "",  "01b998b4477a6b216984dcb21a1eae5f1a24710ef641a125781ac8c3d82f1077", "tk","tuk", "", "Turkic", "Turkmen", "T\u00fcrkmen, \u0422\u04af\u0440\u043a\u043c\u0435\u043d", "Turkmen_language");
			Languages.add(langs, "7779448109730849805", "", "",  "25706b200d007b0e9b91f09087f935e731d545e01b17c95362a93f6155cb2f6e", "tl","tgl", "", "Austronesian", "Tagalog", "Wikang Tagalog", "Tagalog_language");
			Languages.add(langs, "7779476207194415997", "", "",  "b997eaf8a79af19a50d2e92089b2db68201976cb3fa1a2dd8d37c555eb40ae51", "tn","tsn", "", "Niger-Congo", "Tswana", "Setswana", "Tswana_language");
			// The parenthesised qualifier has no comma, so "Tonga (Tonga Islands)" is used whole
			// as the primary name.
			Languages.add(langs, "777948489796528041", "", "",  "a32017238bb47dee498fb476cef9af6b3b03fe112b07878922c22bc1bb1e2505", "to","ton", "", "Austronesian",	"Tonga (Tonga Islands)", "faka Tonga", "Tongan_language");
			Languages.add(langs, "7779509208234695228", "", "",  "b25feb8d2f355443ce88b4ca1c34f60901baf223f615843d4d0f15b524a84851", "tr","tur", "", "Turkic", "Turkish", "T\u00fcrk\u00e7e", "Turkish_language");
			Languages.add(langs, "7779510597573303788", "", "",  "abe9e9e77fd7e174bf70432307dc49c9c2fcacd12ae87dcd01df390f06a6241a", "ts","tso", "", "Niger-Congo", "Tsonga", "Xitsonga", "Tsonga_language");
			Languages.add(langs, "777951957125721631", "", "",  "ebf6980211d29300dd69d2f3dfa510b6a96df409333a0c64044377d46bb7c526", "tt","tat", "", "Turkic", "Tatar", "\u0442\u0430\u0442\u0430\u0440 \u0442\u0435\u043b\u0435, tatar tele", "Tatar_language");
			Languages.add(langs, "7779521307704443774", "", "",  "844ec3af4c7d3d20add7802cb7db59b09c3c46c6332b84885884b6e2245ebe30", "tw","twi", "", "Niger-Congo", "Twi", "Twi", "Twi");
			Languages.add(langs, "777953341521890032", "", "",  "89da2ed130ab7f9ae3af1777a19f10675cdd203555c519b917d821da90aa366c", "ty","tah", "", "Austronesian", "Tahitian", "Reo Tahiti", "Tahitian_language");
			Languages.add(langs, "7779535806847058404", "", "",  "45086af8ab7f957eca70011b2944968805d8d767c47781d893c77fbd2b2ef041", "ug","uig", "", "Turkic", "Uyghur", "\u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5\u200e, Uyghurche", "Uyghur_language");
			Languages.add(langs, "777956714991049680", "", "",  "eb55d69294cc091b9851b3b0185985623bf16c7632281c07760a07a9d95c190a", "uk","ukr", "", "Indo-European",	"Ukrainian", "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430", "Ukrainian_language");
			Languages.add(langs, "7779617130991482606", "", "",  "90df021cf23aa6542e6ad3d874ede87fc193986cb7ffad26f34f6c1487a44f17", "ur","urd", "", "Indo-European",	"Urdu", "\u0627\u0631\u062f\u0648", "Urdu");
			Languages.add(langs, "7779617429397797098", "", "",  "da17c3b3eb1ba89561410aa79f4bbb4d025f8fa78c4905aceabb3be516d2ec36", "uz","uzb", "", "Turkic", "Uzbek", "O\u02bbzbek, \u040e\u0437\u0431\u0435\u043a, \u0623\u06c7\u0632\u0628\u06d0\u0643\u200e", "Uzbek_language");
			Languages.add(langs, "7779621125474311454", "", "",  "daaf6795a52eae359fa4564abf0d198c9e9b6c2ea0a1fb14f604c9db44e55333", "ve","ven", "", "Niger-Congo", "Venda", "Tshiven\u1e13a", "Venda_language");
			// The second row with family "Austroasiatic"; it has no bounds, so only its codes,
			// native name, wiki link and family are written.
			Languages.add(langs, "7779642514121557214", "", "",  "ada28fc60e369183f15f234099e3cf487bf318b567a44e8e6919c1da8b3a9a54", "vi","vie", "", "Austroasiatic", "Vietnamese", "Ti\u1ebfng Vi\u1ec7t", "Vietnamese_language");
			// The display name and native name use the same escape, and the wiki title uses
			// percent escapes; the strings are stored independently, so they are not compared.
			Languages.add(langs, "7779669910623007102", "", "",  "55a40b1534e71051e57b96e3304f38a3138d78388181a72dea0d6d34f35bab70", "vo","vol", "", "Constructed", "Volap\u00fck", "Volap\u00fck", "Volap%C3%BCk");
			Languages.add(langs, "7779683501422128053", "", "",  "64c5ab72a48846a6b28ce10dc3d38c48da8186f33f726664d0fbae320efae415", "wa","wln", "", "Indo-European",	"Walloon", "walon", "Walloon_language");
			Languages.add(langs, "7779683854044284557", "", "",  "4161d2cc3a3419abbc34a27a82e74a8345fb9ce41e03824f2917ad70c8e36728", "wo","wol", "", "Niger-Congo", "Wolof", "Wollof", "Wolof_language");
			Languages.add(langs, "777970166453920157", "", "",  "b6fac3ef417bc665f33d57480909b41c3650c4b8e6d91a6836a7dd307855942f", "xh","xho", "", "Niger-Congo", "Xhosa", "isiXhosa", "Xhosa_language");
			Languages.add(langs, "7779739036290439448", "", "",  "18e95d2f1880bc3f9624f4771a3d4dcf463a133f4c5a80702b91bbc3901b6726", "yi","yid", "", "Indo-European",	"Yiddish", "\u05d9\u05d9\u05b4\u05d3\u05d9\u05e9", "Yiddish_language");
			Languages.add(langs, "7779760708777770979", "", "",  "a3a89128f31e4fea5b77481b4e16b6c473f1323db8915aff6ac0d49b557bd518", "yo","yor", "", "Niger-Congo", "Yoruba", "Yor\u00f9b\u00e1", "Yoruba_language");
			// Splits into the primary name "Zhuang" and the alias "Chuang". The native name
			// contains a comma but is kept whole.
			Languages.add(langs, "7779924113691274979", "", "",  "43b798852078953bcf9976566eaf0edb7f93ab995ca92904b7f163d30e0e0d46", "za","zha", "", "Tai-Kadai", "Zhuang, Chuang", "Sa\u026f cue\u014b\u0185, Saw cuengh", "Zhuang_languages");
			// This row has the widest range, from "19968" to "40959", together with the B code
			// "chi". The native name lists three comma-separated forms in a single string.
			Languages.add(langs, "7779956247564031047", "19968", "40959", "2671ef95d75b1b002dd8a0ba18cbc7fefef4797971f6b960142365fb11a0a241", "zh","zho", "chi", "Sino-Tibetan",	"Chinese", "\u4e2d\u6587 (Zh\u014dngw\u00e9n), \u6c49\u8bed, \u6f22\u8a9e", "Chinese_language");
			// The last row added. Its nid does not follow the rising pattern of the rows above it,
			// which does not matter here because load reads rows by list index, not by nid.
			Languages.add(langs, "777624629222749148", "", "",  "7d1e97167c625051c807a5388cdbd7858665c4ebab943bc3656ea739e5bc812b", "zu","zul", "", "Niger-Congo", "Zulu", "isiZulu", "Zulu_language");
			// Returns the same list instance that was handed to each Languages.add call, with rows
			// in the order they were added, Afar first and Zulu last.
			return langs;
	}
}
