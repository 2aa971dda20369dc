package nordeto.neurons.loaders;

import nordeto.net.INCEPTIONHELPER;
import nordeto.utils.C_k40093465;
import nordeto.utils.C_l37324541;
import nordeto.utils.F_E33544811;

import qualelix.db.sql.Db;
import qualelix.db.store.Stores;

import java.io.IOException;
import java.util.ArrayList;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocationsLoader {

	private static final Logger logger = LoggerFactory.getLogger(LocationsLoader.class);
	
	public static Long NID_CONSTITUENT = C_k40093465.getSignedLong("7775238842023699728");
	public static long NID_COUNTRY = C_k40093465.getSignedLong("7773279276859581115");
	public static Long NID_CONSTITUENT_OF = C_k40093465.getSignedLong("7771195041236647730");
	public static long NID_STATE = C_k40093465.getSignedLong("7772399593363773393");
	public static long NID_TERRITORY = C_k40093465.getSignedLong("7779776635715128867");
	public static long NID_EMPIRE = C_k40093465.getSignedLong("7774987933806776971");
	public static long NID_COLONY = C_k40093465.getSignedLong("7778348550919189443");
	public static long NID_CAPITAL = C_k40093465.getSignedLong("7770776933030070645");
	public static long NID_POLITY = C_k40093465.getSignedLong("7773730208317207007");
	public static long NID_REGION = C_k40093465.getSignedLong("7771114886139770106");
	public static long NID_CONTINENT = C_k40093465.getSignedLong("7775425056480129205");
	public static long NID_SUB_REGION = C_k40093465.getSignedLong("777527863255304644");
	public static long NID_INTER_REGION = C_k40093465.getSignedLong("7775294107245005244");
	public static long NID_ATON_AREA = C_k40093465.getSignedLong("7775491443891783838");
	public static long NID_CITY = C_k40093465.getSignedLong("7779778654320523970");
	public static long NID_CITY_STATE = C_k40093465.getSignedLong("7778256709910658028");
	public static long NID_BOROUGH = C_k40093465.getSignedLong("7777725950484554475");
	public static long NID_PROVINCE = C_k40093465.getSignedLong("7773009519142577067");
	public static long NID_COALITION = C_k40093465.getSignedLong("7773122582197693350");
	public static long NID_USA = C_k40093465.getSignedLong("7774152290984691776");
	public static long NID_GERMANY = C_k40093465.getSignedLong("7771470603272373391");
	public static long NID_MOTTO = C_k40093465.getSignedLong("7775617504524778859");
	
	public F_E33544811 pvs = null;

	
	public long earth_nid;
	public long plateau_nid;
	public long island_nid;
	public long island_chain_nid;
	
	

	public LocationsLoader(F_E33544811 pvs) {
		this.pvs = pvs;
	}
	
	/**
	 * Builds the location ontology in order: astronomical hierarchy, site and geo-site classes,
	 * landforms and bodies of water, polity classes, code classes, UN M49 regions, and finally
	 * countries from loadLocations. Later steps use nids returned by earlier ones, so the blocks
	 * cannot be reordered freely. fileName is not read here.
	 */
	public void load(String fileName, EarlyConcepts ECS, DSLContext ctx, Stores stores, INCEPTIONHELPER inceptionHelper) throws ClassNotFoundException, IOException {
		
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "motto", C_l37324541.NID_CLASS, C_l37324541.NID_MEMETIC, C_l37324541.NID_ANNE);
		// code_nid and abbreviation are resolved from the same string, so both hold the same nid.
		Long code_nid = C_k40093465.getSignedLong("7770043314931693691"); //code
		Long abbreviation = C_k40093465.getSignedLong("7770043314931693691");
		Long entity = C_k40093465.getSignedLong("7775965067238290504");
		Long polity = DefaultNeuronLoad.preloadNeuron(ctx, "polity", 
				NID_POLITY, C_l37324541.NID_CLASS, entity, "44097e005ed57843383c6e5baf89447cda379a92eff66fdf21a488894ae0f65d");
		// The polity neuron must exist before setRD and before any class names it as a parent.
		ECS.setRD(ctx, polity, "1");
		DefaultNeuronLoad.preloadNeuron(ctx, "government", C_k40093465.getSignedLong("7771617258474403563"), C_l37324541.NID_CLASS, 
				polity, "0764ca1d41d1e62dc810af950ce0af72c8c0cfbd89420505fe9be3a2cecc530a");
		DefaultNeuronLoad.preloadNeuron(ctx, "motto", NID_MOTTO, C_l37324541.NID_CLASS, ECS.ec_nonliving, "7929b59d5caba768dde0ee0e67b18dbf394b676927cac600add64c85ac31d713");
		
		Long celestial_body_nid = DefaultNeuronLoad.preloadNeuron(ctx, "celestial body", C_k40093465.getSignedLong("7774680379527992511"), C_l37324541.NID_CLASS, 
				ECS.ec_thing, "6fd0f35319c214900e87fa02e2e8bb80fe52bef96be586490814b02c07de8e77");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, celestial_body_nid, ECS.ec_is, C_l37324541.NID_LOCATION);
		
		Long constituent = DefaultNeuronLoad.preloadNeuron(ctx, "constituent", 
				C_k40093465.getSignedLong("7775238842023699728"), C_l37324541.NID_CLASS, ECS._GENERAL_PROP_CLASS, "2603186faab4b12a161b3f0d46a3820181785cd5bc32125d77cdaff986dae241");
		
		Long universe = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "the (hardly known) universe", C_l37324541.NID_CLASS, celestial_body_nid, C_l37324541.NID_ANNE);
		
		Long sc_complex = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "galaxy filament", C_l37324541.NID_CLASS, celestial_body_nid, C_l37324541.NID_ANNE);
		makeAka(ctx, sc_complex, "Supercluster Complex");

		
		Long supercluster = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "supercluster", C_l37324541.NID_CLASS, celestial_body_nid, C_l37324541.NID_ANNE);
		Long GravitationallyBoundSystem = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "gravitationally bound system", C_l37324541.NID_CLASS, celestial_body_nid, C_l37324541.NID_ANNE);
		Long StarBoundGBS = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "Star bound system", C_l37324541.NID_CLASS, GravitationallyBoundSystem, C_l37324541.NID_ANNE);
		Long Galaxy = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "galaxy", C_l37324541.NID_CLASS, GravitationallyBoundSystem, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "star", C_l37324541.NID_CLASS, celestial_body_nid, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "constellation", C_l37324541.NID_CLASS, celestial_body_nid, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "satellite", C_l37324541.NID_CLASS, celestial_body_nid, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "artificial satellite", C_l37324541.NID_CLASS, celestial_body_nid, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "asteroid", C_l37324541.NID_CLASS, celestial_body_nid, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "comet", C_l37324541.NID_CLASS, celestial_body_nid, C_l37324541.NID_ANNE);
		Long GalaxyGroup = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "galaxy group", C_l37324541.NID_CLASS, celestial_body_nid, C_l37324541.NID_ANNE);
		Long planet_nid = DefaultNeuronLoad.preloadNeuron(ctx, "planet", C_k40093465.getSignedLong("7774687702841847799"), C_l37324541.NID_CLASS, 
				celestial_body_nid, "32df58d6373d7cb238fa35e4f3bc27fd5bc0a7513d68565489640b77841c8771");

		// makeNewLocation takes a name, the containing location, the class it belongs to and the
		// relation used for the class link. Each call nests inside the one before, from the
		// universe down to the planets.
		Long PiscesCetus = makeNewLocation(ctx, "Pisces-Cetus Supercluster Complex", universe, sc_complex, ECS.ec_is);
		Long Laniakea = makeNewLocation(ctx, "Laniakea", PiscesCetus, supercluster, ECS.ec_is);
		
		Long LocalSupercluster = makeNewLocation(ctx, "Local Supercluster", Laniakea, supercluster, ECS.ec_is);
		makeAka(ctx, LocalSupercluster, "Virgo Supercluster");

		Long hsc = makeNewLocation(ctx, "Hydra-Centaurus Supercluster", Laniakea, supercluster, ECS.ec_is);

		makeNewLocation(ctx, "IC4329 Cluster", hsc, supercluster, ECS.ec_is);
		makeNewLocation(ctx, "Hydra Cluster", hsc, supercluster, ECS.ec_is);
		makeNewLocation(ctx, "Centarus Cluster (A3526)", hsc, supercluster, ECS.ec_is);
		
		makeNewLocation(ctx, "Pavo-Indus Supercluster", Laniakea, supercluster, ECS.ec_is);

		makeNewLocation(ctx, "Virgo Cluster", LocalSupercluster, GalaxyGroup, ECS.ec_is);

		Long LocalGroup = makeNewLocation(ctx, "Local Group", LocalSupercluster, GalaxyGroup, ECS.ec_is);

		Long TheMilkyWay = makeNewLocation(ctx, "The Milky Way", LocalGroup, Galaxy, ECS.ec_is);
		
		makeNewLocation(ctx, "Andromeda Galaxy", LocalGroup, Galaxy, ECS.ec_is);
		
		Long TheSolarSystem = makeNewLocation(ctx, "The Solar System", TheMilkyWay, StarBoundGBS, ECS.ec_is);
		Long merc = makeNewLocation(ctx, "Mercury", TheSolarSystem, planet_nid, ECS.ec_is);
		// The _n1 to _n9 associations follow the planets' order outward from the Sun, so their
		// order matters if the list changes.
		ECS.makeAssoc(ctx, merc, ECS._n1);
		
		Long ven = makeNewLocation(ctx, "Venus", TheSolarSystem, planet_nid, ECS.ec_is);
		ECS.makeAssoc(ctx, ven, ECS._n2);
		
		// earth_nid is kept in a field because the oceans, continents and regions below attach to
		// it. It must be set before line 214.
		earth_nid = makeNewLocation(ctx, "Earth", TheSolarSystem, planet_nid, ECS.ec_is);
		ECS.makeAssoc(ctx, earth_nid, ECS._n3);
		// Earth and Pluto are wired to the Solar System a second time with a null type, on top of
		// the link made by makeNewLocation.
		wireNewLocation(ctx, earth_nid, TheSolarSystem, null);
		
		Long mars = makeNewLocation(ctx, "Mars", TheSolarSystem, planet_nid, ECS.ec_is);
		ECS.makeAssoc(ctx, mars, ECS._n4);
		Long jupiter = makeNewLocation(ctx, "Jupiter", TheSolarSystem, planet_nid, ECS.ec_is);
		ECS.makeAssoc(ctx, jupiter, ECS._n5);
		Long saturn = makeNewLocation(ctx, "Saturn", TheSolarSystem, planet_nid, ECS.ec_is);
		ECS.makeAssoc(ctx, saturn, ECS._n6);
		Long uranus = makeNewLocation(ctx, "Uranus", TheSolarSystem, planet_nid, ECS.ec_is);
		ECS.makeAssoc(ctx, uranus, ECS._n7);
		Long neptune = makeNewLocation(ctx, "Neptune", TheSolarSystem, planet_nid, ECS.ec_is);
		ECS.makeAssoc(ctx, neptune, ECS._n8);
		Long pluto = makeNewLocation(ctx, "Pluto", TheSolarSystem, planet_nid, ECS.ec_is);
		ECS.makeAssoc(ctx, pluto, ECS._n9);
		wireNewLocation(ctx, pluto, TheSolarSystem, null);

		DefaultNeuronLoad.preloadNeuron(ctx, "site", C_l37324541.NID_SITE, 
				C_l37324541.NID_CLASS, C_l37324541.NID_LOCATION, "b7f3980b732b873fa41b5f5bb14ae7fea9372dc21d2fc318bc14025684a93518");
		// Weight 0 entries here carry descriptive or flag data such as class descriptions,
		// multiples_ok and no_new_children. Weight 1 entries are class links, weight 2 entries
		// declare typed properties, and weight 3 entries are parent-to-child or key links.
		DefaultNeuronLoad.loadDefaultRelonToBlob(ctx, (byte) 0, C_l37324541.NID_SITE, ECS.__class_desc,
				"Non-geological sites that can be referenced by GPS or other coordinates.");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, C_l37324541.NID_SITE, ECS.BE_CHILDREN_RELN, ECS.ec_is);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, C_l37324541.NID_SITE, ECS.BE_PARENT, C_l37324541.NID_LOCATION);		
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_SITE, C_l37324541.NID_LAT, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_SITE, C_l37324541.NID_LONG, ECS.___NUMBER);
		
		DefaultNeuronLoad.preloadNeuron(ctx, "geo site", C_l37324541.NID_GEO_SITE, 
				C_l37324541.NID_CLASS, C_l37324541.NID_LOCATION, "e15308b50e28a4c8e58e7396e63761633d2540c45242eaff4394e0b694931023");
		DefaultNeuronLoad.loadDefaultRelonToBlob(ctx, (byte) 0, C_l37324541.NID_GEO_SITE, ECS.__class_desc,
				"A geological site.");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, ECS.ec_thing, abbreviation, ECS.___STRING);
		
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, C_l37324541.NID_GEO_SITE, ECS.BE_CHILDREN_RELN, ECS.ec_is);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, C_l37324541.NID_GEO_SITE, ECS.BE_PARENT, C_l37324541.NID_LOCATION);		
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_GEO_SITE, C_l37324541.NID_LAT, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_GEO_SITE, C_l37324541.NID_LONG, ECS.___NUMBER);
				
		// The relon's txid is captured so that multiples_ok can refer to that exact property. A
		// location may therefore hold several geo sites, sites or constituents.
		Long geositetxid = DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_LOCATION, C_l37324541.NID_GEO_SITE, C_l37324541.NID_LOCATION);
		DefaultNeuronLoad.loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, C_l37324541.NID_LOCATION, ECS._multiples_ok, geositetxid);
		
		Long sitetxid = DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_LOCATION, C_l37324541.NID_SITE, C_l37324541.NID_LOCATION);
		DefaultNeuronLoad.loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, C_l37324541.NID_LOCATION, ECS._multiples_ok, sitetxid);
		
		Long constitxid = DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_LOCATION, NID_CONSTITUENT, C_l37324541.NID_LOCATION);
		DefaultNeuronLoad.loadDefaultRelonWithToTypeTXID(ctx, (byte) 0, C_l37324541.NID_LOCATION, ECS._multiples_ok, constitxid);

		Long landform = DefaultNeuronLoad.preloadNeuron(ctx, "landform", C_k40093465.getSignedLong("7775431594043701760"), C_l37324541.NID_CLASS, ECS.ec_nonliving, "2b497beca27e027bbc42ae621517a76ed9583b57434f1668a7e65f68ef7eba7f");
		// The strong dual association ties landforms to geo sites, so landforms are handled as geo
		// sites.
		ECS.makeAssocStrongDual(ctx, landform, C_l37324541.NID_GEO_SITE); 
		ECS.makeAka(ctx, landform, "landmass");
		
		DefaultNeuronLoad.preloadNeuron(ctx, "continent", C_k40093465.getSignedLong("7775425056480129205"), C_l37324541.NID_CLASS, landform, "1576f62e29c20ac16c9872aa885424054ec86d0f5c8ced4d820f340f3fe7b430");
		
		// island_nid, island_chain_nid and plateau_nid are stored in fields so that loaders
		// outside this method can reuse them.
		island_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "island", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		island_chain_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "island chain", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "mountain", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		plateau_nid = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "plateau", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "plains", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "hill", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "mound", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "valley", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "ravine", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "gorge", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "buttes", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "canyons", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "basins", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "desert", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "dune", C_l37324541.NID_CLASS, landform, C_l37324541.NID_ANNE);
		
		Long bofw = DefaultNeuronLoad.preloadNeuron(ctx, "body of water", C_l37324541.NID_BODY_OF_WATER, C_l37324541.NID_CLASS, ECS.ec_nonliving, "84171f6452b1273fdcbb86e38d10d36717fedfb75c93a2223db90597cafc8107");
		ECS.makeAssocStrongDual(ctx, bofw, C_l37324541.NID_GEO_SITE);

		Long ocean = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "ocean", C_l37324541.NID_CLASS, C_l37324541.NID_BODY_OF_WATER, C_l37324541.NID_ANNE);

		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "river", C_l37324541.NID_CLASS, C_l37324541.NID_BODY_OF_WATER, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "lake", C_l37324541.NID_CLASS, C_l37324541.NID_BODY_OF_WATER, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "stream", C_l37324541.NID_CLASS, C_l37324541.NID_BODY_OF_WATER, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "water fall", C_l37324541.NID_CLASS, C_l37324541.NID_BODY_OF_WATER, C_l37324541.NID_ANNE);
		Long bay = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "bay", C_l37324541.NID_CLASS, C_l37324541.NID_BODY_OF_WATER, C_l37324541.NID_ANNE);
		Long sea = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "sea", C_l37324541.NID_CLASS, C_l37324541.NID_BODY_OF_WATER, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "wetlands", C_l37324541.NID_CLASS, C_l37324541.NID_BODY_OF_WATER, C_l37324541.NID_ANNE);
		DefaultNeuronLoad.preloadKeylessNeuron(ctx, "glacier", C_l37324541.NID_CLASS, C_l37324541.NID_BODY_OF_WATER, C_l37324541.NID_ANNE);

		// makeNewGeoSite places an ocean on Earth. The separate weight 1 relon then classes it as
		// an ocean.
		Long ThePacific = makeNewGeoSite(ctx, "Pacific Ocean", earth_nid);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, ThePacific, C_l37324541.NID_IS, ocean);
		makeNewGeoOfGeo(ctx, "Coral Sea", ThePacific, sea);
		makeNewGeoOfGeo(ctx, "Tasman Sea", ThePacific, sea);
		makeNewGeoOfGeo(ctx, "Sea of Japan", ThePacific, sea);
		makeNewGeoOfGeo(ctx, "Celebes Sea", ThePacific, sea);
		makeNewGeoOfGeo(ctx, "Philippine Sea", ThePacific, sea);
		makeNewGeoOfGeo(ctx, "Bering Sea", ThePacific, sea);
		makeNewGeoOfGeo(ctx, "East China Sea", ThePacific, sea);
		makeNewGeoOfGeo(ctx, "Solomon Sea", ThePacific, sea);
		makeNewGeoOfGeo(ctx, "Yellow Sea", ThePacific, sea);
		
		Long TheAtlantic = makeNewGeoSite(ctx, "Atlatnic Ocean", earth_nid);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, TheAtlantic, C_l37324541.NID_IS, ocean);
		makeNewGeoOfGeo(ctx, "New York Bay", ThePacific, bay);
		Long freedomIsland = makeNewGeoOfGeo(ctx, "Liberty Island", ThePacific, island_nid);
		Long statueOfLiberty = makeNewSite(ctx, "Statue of Liberty", freedomIsland);
		
		// Latitude and longitude are passed as decimal strings. The longitude string carries a
		// leading space.
		DefaultNeuronLoad.loadGeoCoords(ctx, statueOfLiberty, "40.689249", " -74.044500");
		
		Long TheArctic = makeNewGeoSite(ctx, "Arctic Ocean", earth_nid);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, TheArctic, C_l37324541.NID_IS, ocean);
		Long TheSouthernOcean = makeNewGeoSite(ctx, "Southern Ocean", earth_nid);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, TheSouthernOcean, C_l37324541.NID_IS, ocean);
		Long TheIndianOcean = makeNewGeoSite(ctx, "Indian Ocean", earth_nid);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, TheIndianOcean, C_l37324541.NID_IS, ocean);
		
		Long supernational_union_nid = DefaultNeuronLoad.preloadNeuron(ctx, 
				"supranational union", C_k40093465.getSignedLong("7775622296138393784"), C_l37324541.NID_CLASS, 
				NID_POLITY, "49c78823273ee3138a98240b355c57de83c0eac871615064334fc4deabf14f37");
		// The "1" boolean sets no_new_children on this class.
		DefaultNeuronLoad.loadDefaultRelonToBoolean(ctx, (byte) 0, supernational_union_nid, ECS.no_new_children_nid, "1");

		
		Long country_nid = DefaultNeuronLoad.preloadNeuron(ctx, "country", NID_COUNTRY, C_l37324541.NID_CLASS, 
				NID_POLITY, "0b2190c099fcd6dfca19735981b01bcf4999b0adeb4b2797829b4ee46c72d029");
		DefaultNeuronLoad.loadDefaultRelonToBoolean(ctx, (byte) 0, country_nid, ECS.no_new_children_nid, "1");

		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, country_nid, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, country_nid, ECS.BE_PARENT, C_l37324541.NID_LOCATION);

		// Every location may carry a polity type and a constituent_of link to another location.
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_LOCATION, polity, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, C_l37324541.NID_LOCATION, ECS.constituent_of, C_l37324541.NID_LOCATION);
	
		Long aton = DefaultNeuronLoad.preloadNeuron(ctx, "atonomous", C_k40093465.getSignedLong("777549496556026128"), C_l37324541.NID_CLASS, 
				ECS._GENERAL_PROP_CLASS, "fd612447699c6b836fe87a238ec509509ca226c3211e73991ed817944c6b1b18");

		Long region_nid = DefaultNeuronLoad.preloadNeuron(ctx, "region", C_k40093465.getSignedLong("7771114886139770106"), C_l37324541.NID_CLASS, 
				NID_POLITY, "ddb5b3f79e41e53360d683398d13cf971c32f389a498f8bcf761de8324ed3119");
		
		Long sub_region_nid = DefaultNeuronLoad.preloadNeuron(ctx, "sub-region", C_k40093465.getSignedLong("777527863255304644"), C_l37324541.NID_CLASS, 
				NID_POLITY, "697dd3d32e066fbe245d7800dcfbf7f6414f4e4698e4d595f32497be7690323e");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, sub_region_nid, ECS.constituent_of, region_nid);
		
		Long inter_region_nid = DefaultNeuronLoad.preloadNeuron(ctx, "intermediate region", C_k40093465.getSignedLong("7775294107245005244"), C_l37324541.NID_CLASS, 
				NID_POLITY, "ef273fd8ec124cff31b54a03ee117c5ad6c25ab06eb41dd3db0814e6328ff32e");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, inter_region_nid, ECS.constituent_of, sub_region_nid);

		Long area = DefaultNeuronLoad.preloadNeuron(ctx, "area", C_k40093465.getSignedLong("7775458186989611708"), C_l37324541.NID_CLASS, 
				NID_POLITY, "dcbc1589b2017e5084b8e3001afbbe91453bea9bde0bfd19abb04700379d7d2d");

		Long aton_area = DefaultNeuronLoad.preloadNeuron(ctx, "autonomous area", C_k40093465.getSignedLong("7775491443891783838"), C_l37324541.NID_CLASS, 
				NID_POLITY, "4defb6c5aa203ab152dc4a41026aa0a21924ad4ddcf791db7f96b88195bf4b29");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, aton_area, C_l37324541.NID_IS, aton);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, aton_area, C_l37324541.NID_IS, area);

		DefaultNeuronLoad.preloadNeuron(ctx, "territory", NID_TERRITORY, C_l37324541.NID_CLASS, 
				NID_POLITY, "52732740b2dbbb994ac9c4a48e44a38567e3c3b81431bd805ac6a03e7ac23603");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_TERRITORY, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_TERRITORY, ECS.BE_PARENT, C_l37324541.NID_LOCATION);
		
		DefaultNeuronLoad.preloadNeuron(ctx, "coalition", NID_COALITION, 
				C_l37324541.NID_INST, C_l37324541.NID_POLITY, "48cf3f9371ed4d6ace2207447c9245e893e1f672b86246339d45553d249bc60b");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_COALITION, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_COALITION, ECS.BE_PARENT, C_l37324541.NID_LOCATION);
		
		DefaultNeuronLoad.preloadNeuron(ctx, "empire", NID_EMPIRE, C_l37324541.NID_CLASS, 
				NID_POLITY, "e4e671b65823142e04887f82891c9620fc54557fb29389924b626a9991a98962");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_EMPIRE, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_EMPIRE, ECS.BE_PARENT, C_l37324541.NID_LOCATION);
		
		DefaultNeuronLoad.preloadNeuron(ctx, "colony", NID_COLONY, C_l37324541.NID_CLASS, 
				NID_POLITY, "84c159d3fcced9e9055ab33af988fad9b7dc62f16704c31691f17d660dc59166");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_COLONY, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_COLONY, ECS.BE_PARENT, C_l37324541.NID_LOCATION);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, NID_COLONY, C_l37324541.NID_CONSTITUENT_OF, NID_EMPIRE);

		DefaultNeuronLoad.preloadNeuron(ctx, "state", NID_STATE, C_l37324541.NID_CLASS, 
				NID_POLITY, "ed22dc6eb3b2712bd2f565e00b25356af45fb318a2abf2517ac1c1df79b32735");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_STATE, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_STATE, ECS.BE_PARENT, C_l37324541.NID_LOCATION);
		
		Long county_nid = DefaultNeuronLoad.preloadNeuron(ctx, "county", C_k40093465.getSignedLong("7771790616029822741"), C_l37324541.NID_CLASS, 
				NID_POLITY, "28f0ab20e65418f71fa1b7d2293c0c35259ffcb195e5502225c9cfdb3a7d171e");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, county_nid, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, county_nid, ECS.BE_PARENT, C_l37324541.NID_LOCATION);		
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, county_nid, C_l37324541.NID_LAT, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, county_nid, C_l37324541.NID_LONG, ECS.___NUMBER);
		
		Long township_nid = DefaultNeuronLoad.preloadNeuron(ctx, "township", C_k40093465.getSignedLong("7778646826837879126"), C_l37324541.NID_CLASS, 
				NID_POLITY, "2378fd57dce0c88048b7430ecd99b27f04dc5b26dd3bd84c7883480744647623");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, township_nid, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, township_nid, ECS.BE_PARENT, C_l37324541.NID_LOCATION);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, township_nid, C_l37324541.NID_CONSTITUENT_OF, county_nid);

		DefaultNeuronLoad.preloadNeuron(ctx, "capital", NID_CAPITAL, C_l37324541.NID_CLASS, 
				NID_POLITY, "e9553c191e19ce24e319fc27d885c5b134057d569a552a86e2968a9476626420");
		
		Long municipality = DefaultNeuronLoad.preloadNeuron(ctx, "municipality", C_k40093465.getSignedLong("7777535309259956067"), C_l37324541.NID_CLASS, 
				NID_POLITY, "06d1c9d9c3f04bc393062bfad5462d7dfc72b8201add4f1b78d97d9b03158535");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, municipality, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, municipality, ECS.BE_PARENT, C_l37324541.NID_LOCATION);		
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, municipality, C_l37324541.NID_LAT, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, municipality, C_l37324541.NID_LONG, ECS.___NUMBER);
		
		Long boro_nid = DefaultNeuronLoad.preloadNeuron(ctx, "borough", C_k40093465.getSignedLong("7777725950484554475"), C_l37324541.NID_CLASS, 
				NID_POLITY, "c926aa18ca04554e31f4abfca5c6497b4a2cd6ec0ea2b7aad8b7e63253aec827");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, boro_nid, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, boro_nid, ECS.BE_PARENT, C_l37324541.NID_LOCATION);		
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, boro_nid, C_l37324541.NID_LAT, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, boro_nid, C_l37324541.NID_LONG, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, boro_nid, ECS.ec_is, municipality);
		
		Long town_nid = DefaultNeuronLoad.preloadNeuron(ctx, "town", C_k40093465.getSignedLong("7778609523517376983"), C_l37324541.NID_CLASS, 
				NID_POLITY, "868cbcdca8791ce1aba4d709ba3f368d0d4b6b1890b679f567410e1e8a3aa30b");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, town_nid, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, town_nid, ECS.BE_PARENT, C_l37324541.NID_LOCATION);		
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, town_nid, C_l37324541.NID_LAT, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, town_nid, C_l37324541.NID_LONG, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, town_nid, ECS.ec_is, municipality);
		
		DefaultNeuronLoad.preloadNeuron(ctx, "city", NID_CITY, C_l37324541.NID_CLASS, 
				NID_POLITY, "822390194e221800b2c9f6d73ae6da37f9748723407e289810a343af46aafc73");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_CITY, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_CITY, ECS.BE_PARENT, C_l37324541.NID_LOCATION);		
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, NID_CITY, C_l37324541.NID_LAT, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, NID_CITY, C_l37324541.NID_LONG, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_CITY, ECS.ec_is, municipality);
		
		DefaultNeuronLoad.preloadNeuron(ctx, "city-state", NID_CITY_STATE, C_l37324541.NID_CLASS, 
				NID_POLITY, "0ab08515c9e128eb429247eced4c9945647f01afdec8aeea5eb8f2425f89b475");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_CITY_STATE, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, NID_CITY_STATE, ECS.BE_PARENT, C_l37324541.NID_LOCATION);		
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, NID_CITY_STATE, C_l37324541.NID_LAT, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, NID_CITY_STATE, C_l37324541.NID_LONG, ECS.___NUMBER);

		Long village_nid = DefaultNeuronLoad.preloadNeuron(ctx, "village", C_k40093465.getSignedLong("7776417680332246752"), C_l37324541.NID_CLASS, 
				NID_POLITY, "b63ca4ad232865b400891ac00e8ca29eccffb3e041803fc4ceb265ea0c1d165f");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, village_nid, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, village_nid, ECS.BE_PARENT, C_l37324541.NID_LOCATION);		
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, village_nid, C_l37324541.NID_LAT, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, village_nid, C_l37324541.NID_LONG, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, village_nid, ECS.ec_is, municipality);
		
		Long prov_nid = DefaultNeuronLoad.preloadNeuron(ctx, "province", C_k40093465.getSignedLong("7773009519142577067"), C_l37324541.NID_CLASS, 
				NID_POLITY, "ff6bf504f6e9ce5c12beae35ae2ccf1c9f4cdba225d1585de8eb4f75b3603a7b");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, prov_nid, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, prov_nid, ECS.BE_PARENT, C_l37324541.NID_LOCATION);
		
		Long district_nid = DefaultNeuronLoad.preloadNeuron(ctx, "district", C_k40093465.getSignedLong("7770117249951034246"), C_l37324541.NID_CLASS, 
				NID_POLITY, "482f954ddc8317511b0d560ebd2ec522546a9801961bce1f534b44bcbc8b2a49");
		// pvs keeps the district nid for use outside this loader.
		pvs.district = district_nid;
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, district_nid, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, district_nid, ECS.BE_PARENT, C_l37324541.NID_LOCATION);		
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, district_nid, C_l37324541.NID_LAT, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, district_nid, C_l37324541.NID_LONG, ECS.___NUMBER);
		
		Long neigh_nid = DefaultNeuronLoad.preloadNeuron(ctx, "neigborhood", C_k40093465.getSignedLong("7771529247443574142"), C_l37324541.NID_CLASS, 
				NID_POLITY, "bf7b8389a7beb37bc74f4774cb611f022ccab0624c52761dd24674b802aaf500");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, neigh_nid, ECS.BE_CHILDREN_RELN, polity);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, neigh_nid, ECS.BE_PARENT, C_l37324541.NID_LOCATION);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, neigh_nid, C_l37324541.NID_LAT, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, neigh_nid, C_l37324541.NID_LONG, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, neigh_nid, C_l37324541.NID_LAT, ECS.___NUMBER);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 2, neigh_nid, C_l37324541.NID_LONG, ECS.___NUMBER);
		
			
		Long param_nm_nid = C_k40093465.getSignedLong("7772502840575856680"); //parameter name
		Long alpha2_nid = DefaultNeuronLoad.preloadNeuron(ctx, 
				"ISO 3166-1 alpha2", C_k40093465.getSignedLong("7772900924690383255"), C_l37324541.NID_CLASS, 
				abbreviation, "5f90e4170dfc975d2168d448247a2d6140699fc454b1c9cb755ff0c4e308de2c");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 0, alpha2_nid, param_nm_nid, "alpha2");
		Long alpha3_nid = DefaultNeuronLoad.preloadNeuron(ctx, 
				"ISO 3166-2 alpha3", C_k40093465.getSignedLong("7779600398557091035"), C_l37324541.NID_CLASS, abbreviation, "3ac7ad3e3d12db91d1ef13f12b391afb73525df60773885f7f739fa1e0e68c2e");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 0, alpha3_nid, param_nm_nid, "alpha3");
		Long UN_code_nid = DefaultNeuronLoad.preloadNeuron(ctx, 
				"M49 code", C_k40093465.getSignedLong("777847758950856188"), C_l37324541.NID_CLASS, code_nid, "26c2a5d0103ca8e0e13dd249c644409b861786fb7b353d50fcb7e5376982505f");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 1, UN_code_nid, C_l37324541.NID_AKA, "country code");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 1, UN_code_nid, C_l37324541.NID_AKA, "UN code");

		Long primary_key = C_k40093465.getSignedLong("7770289090923457729");
		Long secondary_key = C_k40093465.getSignedLong("7772038105301798922");
		// Countries are keyed primarily by ISO alpha-2 and secondarily by alpha-3.
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, country_nid, primary_key, alpha2_nid);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, country_nid, secondary_key, alpha3_nid);
		
		DefaultNeuronLoad.preloadNeuron(ctx, "phone code", C_k40093465.getSignedLong("7774678673105457267"), C_l37324541.NID_CLASS, 
				code_nid, "00498826ef53807a72f7a3359451df88e3f737f7112177f64ffffb253ac89139");
		
		Long asia = DefaultNeuronLoad.preloadNeuron(ctx, "Asia", C_k40093465.getSignedLong("7774536906449433804"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "7e18dc7517a39470698871207dfdb2231e6287fb48101da9306d58fbe22f191a");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, asia, ECS.constituent_of, earth_nid);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, earth_nid, constituent, asia);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, asia, C_l37324541.NID_IS, NID_CONTINENT);
		// The NID_POLITY relon records what kind of polity a location is. Here it marks the
		// continent as a region, and at line 668 it marks each loaded entry as a country.
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, asia, NID_POLITY, NID_REGION);
		
		Long europe = DefaultNeuronLoad.preloadNeuron(ctx, "Europe", C_k40093465.getSignedLong("7774543358650401021"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "6448c4037823b3b87d893ebfb1add3b1d8c78152805d52e21e03893a9966e529");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, europe, ECS.constituent_of, earth_nid);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, earth_nid, constituent, europe);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, europe, C_l37324541.NID_IS, NID_CONTINENT);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, europe, NID_POLITY, NID_REGION);
		
		Long americas = DefaultNeuronLoad.preloadNeuron(ctx, "Americas", C_k40093465.getSignedLong("7774569643219735138"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION,"09138c0469944be5c8dd0b1f3f423491e76151b87876898712dfd9225b93d252");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, americas, ECS.constituent_of, earth_nid);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, earth_nid, constituent, americas);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, americas, NID_POLITY, NID_REGION);
		
		Long oceania = DefaultNeuronLoad.preloadNeuron(ctx, "Oceania", C_k40093465.getSignedLong("7774574611181839836"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "4d74ac4808a02ecb56103ae7cbcebaff303df2e8cb1ca3e91b2d43ceb7737d38");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, oceania, ECS.constituent_of, earth_nid);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, earth_nid, constituent, oceania);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, oceania, NID_POLITY, NID_REGION);
		
		Long africa = DefaultNeuronLoad.preloadNeuron(ctx, "Africa", C_k40093465.getSignedLong("7774609589842543412"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "48585522242273f1cdfe037e0a448604a853773b0c727c58355c269df0e69719");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, africa, ECS.constituent_of, earth_nid);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, earth_nid, constituent, africa);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, africa, C_l37324541.NID_IS, NID_CONTINENT);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, africa, NID_POLITY, NID_REGION);
		
		Long region_code_nid = DefaultNeuronLoad.preloadNeuron(ctx, "Region Code", C_k40093465.getSignedLong("777462933511336657"), C_l37324541.NID_CLASS, 
				code_nid, "22ee779505c05cc167f39f943d0a224f6a32d35b7a658bb20a6188d449d58327");
		Long sub_region_code = DefaultNeuronLoad.preloadNeuron(ctx, "Sub-Region Code", C_k40093465.getSignedLong("7774495160493442068"), C_l37324541.NID_CLASS, 
				code_nid, "e3c85816ea560af9baa61a05a3ac373bb069cec2e8bf79069fa8d825a21ad96f");
		Long inter_region_code = DefaultNeuronLoad.preloadNeuron(ctx, "Intermediate Region Code", C_k40093465.getSignedLong("7775108056247661715"), C_l37324541.NID_CLASS, 
				code_nid, "ce6c4a3394a3bd90a7cd7567fcc0027f5108083b81f7786f80989e4ae088b566");

		// These M49 region codes are the same strings the country loop matches, so a change here
		// must be made in both places.
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, asia, region_code_nid, "142");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, africa, region_code_nid, "002");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, oceania, region_code_nid, "009");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, europe, region_code_nid, "150");
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, americas, region_code_nid, "019");

		Long w_asia = DefaultNeuronLoad.preloadNeuron(ctx, "Western Asia", C_k40093465.getSignedLong("7774759376743618912"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "dca672adce626bf786b5a9abb848f3d72c87150d86c9463fa9e233959298b467");
		// Each sub-region is linked both ways: upward with constituent_of at weight 1, and
		// downward from the parent with constituent at weight 3.
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, w_asia, ECS.constituent_of, asia);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, asia, constituent, w_asia);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, w_asia, sub_region_code, "145");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, africa, NID_POLITY, NID_SUB_REGION);
		
		Long c_asia = DefaultNeuronLoad.preloadNeuron(ctx, "Central Asia", C_k40093465.getSignedLong("7774759780784940074"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "6ead2dc103706689ecd50939fdbb35a2d5e337232fbf85e1ee4d57bf8ce35c18");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, c_asia, ECS.constituent_of, asia);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, asia, constituent, c_asia);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, c_asia, sub_region_code, "143");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, c_asia, NID_POLITY, NID_SUB_REGION);
		
		Long e_asia = DefaultNeuronLoad.preloadNeuron(ctx, "Eastern Asia", C_k40093465.getSignedLong("7774770740156864396"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "f38f7aef8606ceab3ff3e1eb50eb3ddbca5aab71bbf5849fccb6be825fd14145");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, e_asia, ECS.constituent_of, asia);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, asia, constituent, e_asia);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, e_asia, sub_region_code, "030");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, e_asia, NID_POLITY, NID_SUB_REGION);
		
		Long s_asia = DefaultNeuronLoad.preloadNeuron(ctx, "Southern Asia", C_k40093465.getSignedLong("7774776308285124587"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "63ee53a8b97132ea1e59c189901fe28c4593afecd3ad9b94b29799a9d0e40b6c");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, s_asia, ECS.constituent_of, asia);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, asia, constituent, s_asia);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, s_asia, sub_region_code, "034");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, s_asia, NID_POLITY, NID_SUB_REGION);
		
		Long se_asia = DefaultNeuronLoad.preloadNeuron(ctx, "South-eastern Asia", C_k40093465.getSignedLong("7775350753824719256"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "dba7e0ee93f6afd83da32b8aedbd34b935dd2b0c9294da05a4ed386219c84704");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, se_asia, ECS.constituent_of, asia);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, asia, constituent, se_asia);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, se_asia, sub_region_code, "035");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, se_asia, NID_POLITY, NID_SUB_REGION);
		
		Long n_europe = DefaultNeuronLoad.preloadNeuron(ctx, "Northern Europe", C_k40093465.getSignedLong("777480254200217395"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "e0a29ad7e24c262f45d7e5ba9fb1c816c5317219065916d058d5f8d55bc1c412");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, n_europe, ECS.constituent_of, europe);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, europe, constituent, n_europe);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, n_europe, sub_region_code, "154");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, n_europe, NID_POLITY, NID_SUB_REGION);
		
		Long s_europe = DefaultNeuronLoad.preloadNeuron(ctx, "Southern Europe", C_k40093465.getSignedLong("7774815829345755988"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "ff932754ba49f7d86354221249260a536da7ce6a53ccd2aec34fc6f57829b31b");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, s_europe, ECS.constituent_of, europe);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, europe, constituent, s_europe);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, s_europe, sub_region_code, "039");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, s_europe, NID_POLITY, NID_SUB_REGION);
		
		Long e_europe = DefaultNeuronLoad.preloadNeuron(ctx, "Eastern Europe", C_k40093465.getSignedLong("7774840858758281154"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "832cb6473b0e5608c58a5ec842450701e06bc9315c60fc43a4f20f2bb4358f4c");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, e_europe, ECS.constituent_of, europe);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, europe, constituent, e_europe);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, e_europe, sub_region_code, "151");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, e_europe, NID_POLITY, NID_SUB_REGION);
		
		Long w_europe = DefaultNeuronLoad.preloadNeuron(ctx, "Western Europe", C_k40093465.getSignedLong("7775302518886356389"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "80f998e91eaf12c5cd0d98a793bfc62301fc541509122ac27d111de0c9a1ff70");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, w_europe, ECS.constituent_of, europe);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, europe, constituent, w_europe);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, w_europe, sub_region_code, "155");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, w_europe, NID_POLITY, NID_SUB_REGION);
		
		Long n_america = DefaultNeuronLoad.preloadNeuron(ctx, "Northern America", C_k40093465.getSignedLong("7774849700329773508"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "8714dea25ab0f504d933e62cca93c16eba211af81ca811198b0fbd87adefba3f");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, n_america, ECS.constituent_of, americas);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, americas, constituent, n_america);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, n_america, sub_region_code, "021");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, n_america, NID_POLITY, NID_SUB_REGION);
		
		
		// British America has no public key, so it is preloaded keyless and placed under Northern
		// America as a territory.
		Long ba = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "British America", C_l37324541.NID_INST, 
				C_l37324541.NID_LOCATION, C_l37324541.NID_ANNE);
		wireNewLocation(ctx, ba, n_america, NID_TERRITORY);

		Long landc_america = DefaultNeuronLoad.preloadNeuron(ctx, "Latin America and the Caribbean", C_k40093465.getSignedLong("7774853727016001838"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "c9792a86555243d44d0e15a332f972f7c13faf8154a256c2737b131ed768b45b");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, landc_america, ECS.constituent_of, americas);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, americas, constituent, landc_america);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, landc_america, sub_region_code, "419");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, landc_america, NID_POLITY, NID_SUB_REGION);
		
		Long poly = DefaultNeuronLoad.preloadNeuron(ctx, "Polynesia", C_k40093465.getSignedLong("7774878850018878320"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "1e720d5a214da6ad6c3b87399262a31be5eec6540748687d6b7b1298ab89d074");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, poly, ECS.constituent_of, oceania);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, oceania, constituent, poly);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, poly, sub_region_code, "061");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, poly, NID_POLITY, NID_SUB_REGION);
		
		Long melanesia = DefaultNeuronLoad.preloadNeuron(ctx, "Melanesia", C_k40093465.getSignedLong("7774915461105232011"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "38270d1cb9740dfa0f3922eb514b732480b85abd2d82dd44764fa09aedf44d6b");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, melanesia, ECS.constituent_of, oceania);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, oceania, constituent, melanesia);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, melanesia, sub_region_code, "054");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, melanesia, NID_POLITY, NID_SUB_REGION);
		
		Long micronesia = DefaultNeuronLoad.preloadNeuron(ctx, "Micronesia", C_k40093465.getSignedLong("7774931879750305751"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "f23c8c6d9726f2dab7998b523bedb24634750c48f8f24b44421dbad28221e970");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, micronesia, ECS.constituent_of, oceania);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, oceania, constituent, micronesia);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, micronesia, sub_region_code, "057");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, micronesia, NID_POLITY, NID_SUB_REGION);
		
		Long ausnz = DefaultNeuronLoad.preloadNeuron(ctx, "Australia and New Zealand", C_k40093465.getSignedLong("7774957110624206060"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "65193e66de01416c5e925cf651e73ad1a6d82a600deb7dfe78e5bd8d5d8d1521");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, ausnz, ECS.constituent_of, oceania);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, oceania, constituent, ausnz);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, ausnz, sub_region_code, "053");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, ausnz, NID_POLITY, NID_SUB_REGION);
		
		Long ss_africa = DefaultNeuronLoad.preloadNeuron(ctx, "Sub-Saharan Africa", C_k40093465.getSignedLong("777499109441861853"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "a724d31bfb0c0d34584742345f1bf7fc6ee5b5e4c86a2bd55daa242214ad2143");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, ss_africa, ECS.constituent_of, africa);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, africa, constituent, ss_africa);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, ss_africa, sub_region_code, "202");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, ss_africa, NID_POLITY, NID_SUB_REGION);
	
		Long n_africa = DefaultNeuronLoad.preloadNeuron(ctx, "Northern Africa", C_k40093465.getSignedLong("7775030093170210735"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "8008a359bea428998005065169f86bc14b467013ea143c26c6225f48ea7b3d04");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, n_africa, ECS.constituent_of, africa);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, africa, constituent, n_africa);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, n_africa, sub_region_code, "015");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, n_africa, NID_POLITY, NID_SUB_REGION);
	
		Long southern_africa = DefaultNeuronLoad.preloadNeuron(ctx, "Southern Africa", C_k40093465.getSignedLong("7775137045656034943"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "d8211c5019f92cd67b1e582494c9a672cc845bc2f2e8975cae1260c9860d4f4c");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, southern_africa, ECS.constituent_of, ss_africa);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, ss_africa, constituent, southern_africa);
		// Intermediate regions store their code under inter_region_code rather than
		// sub_region_code.
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, southern_africa, inter_region_code, "018");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, southern_africa, NID_POLITY, NID_SUB_REGION);
		
		Long middle_africa = DefaultNeuronLoad.preloadNeuron(ctx, "Middle Africa", C_k40093465.getSignedLong("7775163697328965950"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "3512aedb8fedc9e85d4dd7f6e032e259d333a515a1d5f5e471ac5318b2266e31");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, middle_africa, ECS.constituent_of, ss_africa);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, ss_africa, constituent, middle_africa);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, middle_africa, inter_region_code, "017");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, middle_africa, NID_POLITY, NID_SUB_REGION);
	
		Long west_africa = DefaultNeuronLoad.preloadNeuron(ctx, "Western Africa", C_k40093465.getSignedLong("7775176004923830420"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "2d29caa557fa7d0590a83756ea52ff38762b9f9005882b1af3cc0a10abb3b451");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, west_africa, ECS.constituent_of, ss_africa);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, ss_africa, constituent, west_africa);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, west_africa, inter_region_code, "011");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, west_africa, NID_POLITY, NID_SUB_REGION);
	
		Long east_africa = DefaultNeuronLoad.preloadNeuron(ctx, "Eastern Africa", C_k40093465.getSignedLong("7775381592465021824"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "1f0fa1b8e1859196a35dbab5452fff8b52c0ae1bfb49a3c22ca532d3ac1e1f3e");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, east_africa, ECS.constituent_of, ss_africa);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, ss_africa, constituent, east_africa);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, east_africa, inter_region_code, "014");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, east_africa, NID_POLITY, NID_SUB_REGION);
		
		Long caribbean = DefaultNeuronLoad.preloadNeuron(ctx, "Caribbean", C_k40093465.getSignedLong("7775180678904344188"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "0e1d32f165887c3a9a95e8d491455151653560c92f486762f5a2a5149a71000d");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, caribbean, ECS.constituent_of, landc_america);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, landc_america, constituent, caribbean);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, caribbean, inter_region_code, "029");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, caribbean, NID_POLITY, NID_SUB_REGION);
		
		Long south_america = DefaultNeuronLoad.preloadNeuron(ctx, "South America", C_k40093465.getSignedLong("7775181211547227251"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "1709178fb205256ea52b3271e50443a9a38432cb58f86ebb25039b22bc8f8016");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, south_america, ECS.constituent_of, landc_america);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, landc_america, constituent, south_america);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, south_america, inter_region_code, "05");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, south_america, NID_POLITY, NID_SUB_REGION);
		
		Long central_america = DefaultNeuronLoad.preloadNeuron(ctx, "Central America", C_k40093465.getSignedLong("7775247232648429891"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "d639120b29cb855e6895b6aaf0e4a017ff26649c490090439e1823943109b67f");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, central_america, ECS.constituent_of, landc_america);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, landc_america, constituent, central_america);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, central_america, inter_region_code, "013");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, central_america, NID_POLITY, NID_SUB_REGION);
		
		Long channel_islands = DefaultNeuronLoad.preloadNeuron(ctx, "Channel Islands", C_k40093465.getSignedLong("7775260145578578244"), 
				C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "aad2cfcfdc7b58b83b7c1e272b5697f5c646d9177c265ab3fbc3cdd0e8a0ce5e");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, n_europe, ECS.constituent_of, channel_islands);
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, channel_islands, constituent, n_europe);
		DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, channel_islands, inter_region_code, "830");
		DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, channel_islands, NID_POLITY, NID_SUB_REGION);
		
		// The unicode flag property class must exist before the loop, which stores flags on both
		// countries and nationalities.
		Long unicode_flag_nid = DefaultNeuronLoad.preloadNeuron(ctx, "unicode flag", C_k40093465.getSignedLong("777438148923039119"), C_l37324541.NID_CLASS, 
				ECS._GENERAL_PROP_CLASS, "2643a42fa50ad1aebbb58b1d42cb7cc902799caf8c98ff94446e0188cd7f662d");
		// The fixed hierarchy is committed before the country rows are read. Everything built so
		// far is persisted even if loading or processing the rows fails later.
		stores.commitTransaction();
		inceptionHelper.commits++;

		ArrayList<Locations> locationArr;

		locationArr = this.loadLocations(); 

		// Null entries in the loaded list are skipped silently.
		for (int i = 0; i < locationArr.size(); i++) {
			Locations loc = locationArr.get(i);
			if (loc != null) {

				String country_name = loc.name;
				// The name field is comma-separated. The first entry becomes the neuron's primary
				// name and the rest become akas. For "A,B,C" the primary name is "A" and the akas
				// are "B" and "C". Only the akas are trimmed, so a leading space on the first
				// entry stays in the primary name.
				String names[] = country_name.split(",");
				String primary_name = "";
				ArrayList<String> akas = new ArrayList<String>();

				for(int index=0;index<names.length;index++) { 
					if (index == 0) {
						primary_name = names[0];
					}
					else {
						akas.add(names[index]);
					}
				}
				// check if nid exist 
				if (loc.nid == null ) {
					logger.warn("preload empty nid in location");
				} else {
					// The public key from the row is passed through unchanged, and the primary
					// name becomes the display name.
					Long nid  = DefaultNeuronLoad.preloadNeuron(ctx, primary_name, C_k40093465.getSignedLong(loc.nid), C_l37324541.NID_INST, C_l37324541.NID_LOCATION, loc.pubkey);
					DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, nid, NID_POLITY, NID_COUNTRY);
					String unicodeflag = loc.unicodeflag;
					// An empty flag string means none is given. Comparing against a literal avoids
					// calling a method on loc.unicodeflag, but a null value still passes the check
					// and is stored.
					if (!"".equals(unicodeflag)) {
						DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 0, nid, unicode_flag_nid, unicodeflag);
					}

					// The nationality field uses the same comma rule as the name.
					// getOrMakeNationality ties the primary nationality to this country's nid, and
					// the later entries become akas of the nationality.
					if (!"".equals(loc.nationality)) {
						String names2[] = loc.nationality.split(",");
						String primaryNationality = "";
						ArrayList<String> akas2 = new ArrayList<String>();
						for(int index=0;index<names2.length;index++) { 
							if (index == 0) {
								primaryNationality = names2[0];
							}
							else {
								akas2.add(names2[index]);
							}
						}
						// A few nationality nids are kept on pvs for later lookups. Both "Jewish"
						// and "Israeli" set the same field, so whichever row comes last wins.
						Long nat_nid = pvs.getOrMakeNationality(ctx, primaryNationality, nid);
						// check if this is among VIP nations 
						if (primaryNationality.equals("Swedish")) pvs.swedish = nat_nid;
						else if (primaryNationality.equals("German")) pvs.german=nat_nid;
						else if (primaryNationality.equals("American")) pvs.american=nat_nid;
						else if (primaryNationality.equals("Jewish") || primaryNationality.equals("Israeli")) pvs.jewish=nat_nid;
						else if  (primaryNationality.equals("British")) pvs.british=nat_nid;
						
						// now do the relonship with country.
						DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, nid, C_l37324541.NID_NATIONALITY, nat_nid);
						if (!"".equals(unicodeflag)) {
							DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 0, nat_nid, unicode_flag_nid, unicodeflag);
						}
						
						if (akas2.size()>0) { for(int akaIndex=0;akaIndex<akas2.size();akaIndex++) {
								ECS.makeAka(ctx, nat_nid, akas2.get(akaIndex).trim());
						}}
						
						
					}

					String cc = loc.cc;
					// These fields are read with length(), so each Locations entry must carry
					// non-null strings for cc, alpha2, alpha3, imregioncode, subregioncode and
					// regioncode, or this loop throws.
					if (cc.length()>0) {
						DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 1, nid, UN_code_nid, loc.cc);
					}
					String alpha2 = loc.alpha2;
					if (alpha2.length() > 0) {
						DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 1, nid, alpha2_nid, loc.alpha2);
					}
					String alpha3 = loc.alpha3;
					if (alpha3.length() > 0) {
						DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 1, nid, alpha3_nid, loc.alpha3);
					}
					// Country akas are added after the codes. Each one is trimmed, so "A, B" gives
					// the aka "B".
					if (akas.size() > 0) { for(int akaIndex=0;akaIndex<akas.size();akaIndex++) {
						ECS.makeAka(ctx, nid, akas.get(akaIndex).trim());
					}}
					
					
					String imregion = loc.imregion;
					String imregioncode = loc.imregioncode; 	
					
					Long this_im_region = null;

					// The intermediate-region code is checked first. A country that matches here
					// is linked to that intermediate region, and the sub-region link below is then
					// skipped, so each country gets only its most specific parent. Codes are
					// compared as exact strings, so leading zeros must match: "005" does not match
					// "05".
					if ( imregioncode.equals("005")) { this_im_region = south_america; }
					else if ( imregioncode.equals("011")) { this_im_region = west_africa; }
					else if ( imregioncode.equals("013")) { this_im_region = central_america; }
					else if ( imregioncode.equals("014")) { this_im_region = east_africa; }
					else if ( imregioncode.equals("017")) { this_im_region = middle_africa; }
					else if ( imregioncode.equals("018")) { this_im_region = southern_africa; }
					else if ( imregioncode.equals("029")) { this_im_region = caribbean; }
					else if ( imregioncode.equals("830")) { this_im_region = channel_islands; }
	
					if (this_im_region != null) {
						logger.trace("imregion: " + imregion + " code:" + imregioncode);
						DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, nid, ECS.constituent_of, this_im_region);
						DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, this_im_region, constituent, nid );
					}

					
					String subregion = loc.subregion;
					String subregioncode = loc.subregioncode; 											
					Long this_sub_region = null;
					logger.trace("subregion: " + subregion + " code:" + subregioncode);
					if ( subregioncode.equals("145")) { this_sub_region = w_asia; }
					else if ( subregioncode.equals("143")) { this_sub_region = c_asia; }
					else if ( subregioncode.equals("030")) { this_sub_region = e_asia; }
					else if ( subregioncode.equals("034")) { this_sub_region = s_asia; }
					else if ( subregioncode.equals("035")) { this_sub_region = se_asia; }
					else if ( subregioncode.equals("154")) { this_sub_region = n_europe; }
					else if ( subregioncode.equals("039")) { this_sub_region = s_europe; }
					else if ( subregioncode.equals("151")) { this_sub_region = e_europe; }
					else if ( subregioncode.equals("021")) { this_sub_region = n_america; }
					else if ( subregioncode.equals("419")) { this_sub_region = landc_america; }
					else if ( subregioncode.equals("202")) { this_sub_region = ss_africa; }
					else if ( subregioncode.equals("015")) { this_sub_region = n_africa; }
					else if ( subregioncode.equals("061")) { this_sub_region = poly; }
					else if ( subregioncode.equals("057")) { this_sub_region = micronesia; }
					else if ( subregioncode.equals("054")) { this_sub_region = melanesia; }
					else if ( subregioncode.equals("053")) { this_sub_region = ausnz; }
			
					// A sub-region link is written only when no intermediate region matched. This
					// keeps a country from being a constituent of both an intermediate region and
					// the sub-region that holds it.
					if (this_sub_region != null) {
						if (this_im_region == null) {
							DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, nid, ECS.constituent_of, this_sub_region);
							DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, this_sub_region, constituent, nid );
						}
					} else {
						// The broad region is the last fallback and is used only when neither
						// finer code matched. If the region code is unknown too, the country is
						// left with no constituent_of link.
						if (this_sub_region == null && this_im_region == null) {
							String region = loc.region;
							String regioncode = loc.regioncode;
							logger.trace("region: " + region + " code:" + regioncode);
							Long this_region = null;
							if ( regioncode.equals("009")) { this_region = oceania; }
							else if ( regioncode.equals("142")) { this_region = asia; }
							else if ( regioncode.equals("002")) { this_region = africa; }
							else if ( regioncode.equals("150")) { this_region = europe; }
							else if ( regioncode.equals("019")) { this_region = americas; }
							if (this_region != null) {
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, nid, ECS.constituent_of, this_region);
								DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, this_region, constituent, nid );
							}
						} 
					} 
										
				}
			}
		}
		// The second commit covers all the country rows. doExtras then runs in its own DSL
		// context, after this data is stored.
		stores.commitTransaction();
		inceptionHelper.commits++;
		// doExtras receives a fresh DSL context from Db rather than ctx.
		Db.useDSLContext(dsl -> { doExtras(ECS, dsl); });
		// The nationality cache in pvs is needed only while countries are being created, and is
		// cleared after both commits.
		pvs.wipeNationalityRAM();		
		return;
	}
	
}
