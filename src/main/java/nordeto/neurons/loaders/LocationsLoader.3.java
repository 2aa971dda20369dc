package nordeto.neurons.loaders;
import nordeto.utils.C_k40093465;
import nordeto.utils.C_l37324541;
import nordeto.utils.F_E33544811;

import org.jooq.DSLContext;

public class LocationsLoader {
    /**
     * NID_CONSTITUENT and NID_CONSTITUENT_OF are boxed Long, unlike the primitive ids beside them.
     * They unbox when passed to a long parameter, so they must never be left null.
     */
    public static Long NID_CONSTITUENT = C_k40093465.getSignedLong("7775238842023699728");
    public static long NID_COUNTRY = C_k40093465.getSignedLong("7773279276859581115");
    public static Long NID_CONSTITUENT_OF = C_k40093465.getSignedLong("7771195041236647730");
    public static long NID_CAPITAL = C_k40093465.getSignedLong("7770776933030070645");
    public static long NID_POLITY = C_k40093465.getSignedLong("7773730208317207007");
    public static long NID_REGION = C_k40093465.getSignedLong("7771114886139770106");
    public static long NID_ATON_AREA = C_k40093465.getSignedLong("7775491443891783838");
    public static long NID_PROVINCE = C_k40093465.getSignedLong("7773009519142577067");
    public static long NID_COALITION = C_k40093465.getSignedLong("7773122582197693350");

    /**
     * earth_nid is used as the parent of Eurasia and the European Union, so it must be set before
     * doExtras runs. A default of 0 would attach both to node 0.
     */
    public long earth_nid;
    /**
     * island_nid is the second type id for every Indonesian island made in doExtras, so it has to
     * hold the island concept before that method runs.
     */
    public long island_nid;
    /**
     * pvs starts as null and doExtras reads pvs.joinedConfederation for every Canadian province,
     * so it must be assigned before doExtras runs, or the first province throws a
     * NullPointerException.
     */
    public F_E33544811 pvs = null;



    // Loads constituent relations, blocs, historic countries, provinces, capitals, islands and empires.
    private void doExtras(EarlyConcepts ECS, DSLContext ctx) {
        // Each id here is decoded from a decimal string by getSignedLong. The string has to stay
        // exactly as written, or the relations below attach to a different node.
        Long uk = C_k40093465.getSignedLong("7774394707491698257");
        Long scottland = C_k40093465.getSignedLong("77744417557502620");
        Long wales = C_k40093465.getSignedLong("7774443974146497873");
        Long northernIreland = C_k40093465.getSignedLong("7774446613428035638");
        Long end_date = C_k40093465.getSignedLong("7773588826071954087");



        //UK
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, scottland, NID_CONSTITUENT_OF, uk);
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, uk, NID_CONSTITUENT, scottland);

        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, wales, NID_CONSTITUENT_OF, uk);
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, uk, NID_CONSTITUENT, wales);

        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, northernIreland, NID_CONSTITUENT_OF, uk);
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, uk, NID_CONSTITUENT, northernIreland);

        // england_nid is declared here, not beside the other UK ids. It is used again further down
        // as the country that London is the capital of.
        Long england_nid = C_k40093465.getSignedLong("777443224486652655");
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, england_nid, NID_CONSTITUENT_OF, uk);
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, uk, NID_CONSTITUENT, england_nid);

        //Denmark
        Long denmark = C_k40093465.getSignedLong("7771040316004674127");
        Long faroeIslands = C_k40093465.getSignedLong("7771326294301531949");
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, faroeIslands, NID_CONSTITUENT_OF, denmark);
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, denmark, NID_CONSTITUENT, faroeIslands);
        // editDefaultRelonToA takes no DSLContext, unlike the load calls around it. It changes an
        // existing flag 1 relation from NID_POLITY to the two targets NID_COUNTRY and
        // NID_ATON_AREA, so that relation must already exist when this runs.
        DefaultNeuronLoad.editDefaultRelonToA((byte) 1, faroeIslands, NID_POLITY, NID_COUNTRY, NID_ATON_AREA);

        Long greenland = C_k40093465.getSignedLong("7771570897794150805");
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, greenland, NID_CONSTITUENT_OF, denmark);
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, denmark, NID_CONSTITUENT, greenland);
        // This edits the Denmark relation itself, not Greenland's, so Greenland keeps whatever
        // polity relation it already had.
        DefaultNeuronLoad.editDefaultRelonToA((byte) 1, denmark, NID_POLITY, NID_COUNTRY, NID_ATON_AREA);

        // Netherlands addings
        long netherlands = C_k40093465.getSignedLong("7772743158500898009");
        long aruba = C_k40093465.getSignedLong("7770167779617312140");
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, aruba, NID_CONSTITUENT_OF, netherlands);
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, netherlands, NID_CONSTITUENT, aruba);
        DefaultNeuronLoad.editDefaultRelonToA((byte) 1, aruba, NID_POLITY, NID_COUNTRY, NID_ATON_AREA);

        long curacao = C_k40093465.getSignedLong("7770950867419684756");
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, curacao, NID_CONSTITUENT_OF, netherlands);
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, netherlands, NID_CONSTITUENT, curacao);
        DefaultNeuronLoad.editDefaultRelonToA((byte) 1, curacao, NID_POLITY, NID_COUNTRY, NID_ATON_AREA);

        long SintMaarten = C_k40093465.getSignedLong("7773604974634011125");
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 1, SintMaarten, NID_CONSTITUENT_OF, netherlands);
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 3, netherlands, NID_CONSTITUENT, SintMaarten);
        DefaultNeuronLoad.editDefaultRelonToA((byte) 1, SintMaarten, NID_POLITY, NID_COUNTRY, NID_ATON_AREA);


        // unions
        Long eastern_bloc = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "Eastern bloc", C_l37324541.NID_INST, NID_COALITION, C_l37324541.NID_ANNE);
        makeAka(ctx, eastern_bloc, "German Democratic Republic");
        Long abbreviation = C_k40093465.getSignedLong("7770043314931693691");
        // The abbreviation is stored as a plain string value under the abbreviation relation, not
        // as a link to another node.
        DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 1, eastern_bloc, abbreviation, "DDR");

        Long western_bloc = DefaultNeuronLoad.preloadKeylessNeuron(ctx, "Western bloc", C_l37324541.NID_INST, NID_COALITION, C_l37324541.NID_ANNE);
        // western_europe is an existing node looked up by id. The historic German states below are
        // placed under it.
        Long western_europe = C_k40093465.getSignedLong("7775302518886356389");
        makeAka(ctx, western_bloc, "Free Bloc");
        makeAka(ctx, western_bloc, "Capitalist Bloc");
        makeAka(ctx, western_bloc, "American Bloc");
        makeAka(ctx, western_bloc, "NATO Bloc");



        // countries

        Long eurasia = makeNewLocation(ctx, "Eurasia", earth_nid, NID_REGION, C_l37324541.NID_POLITY);
        Long USSR = makeNewLocation(ctx, "Soviet Union", eurasia, NID_COUNTRY, C_l37324541.NID_POLITY);
        // Dates are ISO yyyy-MM-dd strings stored with flag 3. The founding date and the end date
        // each get their own relation, so a state with both has two rows.
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, USSR, C_l37324541.NID_FOUNDED_ON, "1922-12-30");
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, USSR, end_date, "1991-12-26");

        Long westGermany = makeNewLocation(ctx, "West Germany", western_europe, NID_COUNTRY, C_l37324541.NID_POLITY);
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, westGermany, C_l37324541.NID_FOUNDED_ON, "1949-05-23");
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, westGermany, end_date, "1990-10-03");

        Long eastGermany = makeNewLocation(ctx, "East Germany", western_europe, NID_COUNTRY, C_l37324541.NID_POLITY);
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, eastGermany, C_l37324541.NID_FOUNDED_ON, "1949-10-07");
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, eastGermany, end_date, "1990-10-03");


        // This region type is an inline id, not one of the named NID constants, so it appears only
        // here.
        Long EU = makeNewLocation(ctx, "European Union", earth_nid, C_k40093465.getSignedLong("7775622296138393784"), C_l37324541.NID_POLITY);
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, EU, C_l37324541.NID_FOUNDED_ON, "1949-10-07");
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, EU, end_date, "1990-10-03");
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, EU, end_date, "1990-10-03");
        // The string is a pair of Unicode surrogate pairs written as escapes, stored as one string
        // value under the inline relation id.
        DefaultNeuronLoad.loadDefaultRelonToString(ctx, (byte) 3, EU, C_k40093465.getSignedLong("777438148923039119"), "\uD83C\uDDEA\uD83C\uDDFA");


        // provinces
        Long canada = C_k40093465.getSignedLong("7770657315499958065");
        // 1 Ontario
        Long Ontario = makeNewLocation(ctx, "Ontario", canada, NID_PROVINCE, C_l37324541.NID_POLITY);
        // joinedConfederation comes from pvs, so this line is the first one that needs pvs to be
        // non-null.
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, Ontario, pvs.joinedConfederation, "1867-07-01");

        // 2 Quebec
        Long Quebec = makeNewLocation(ctx, "Quebec", canada, NID_PROVINCE, C_l37324541.NID_POLITY);
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, Quebec, pvs.joinedConfederation, "1867-07-01");

        // 3 Nova Scotia
        Long NovaScotia = makeNewLocation(ctx, "Nova Scotia", canada, NID_PROVINCE, C_l37324541.NID_POLITY);
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, NovaScotia, pvs.joinedConfederation, "1867-07-01");

        // 4 New Brunswick
        Long NewBrunswick = makeNewLocation(ctx, "New Brunswick", canada, NID_PROVINCE, C_l37324541.NID_POLITY);
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, NewBrunswick, pvs.joinedConfederation, "1867-07-01");

        // 5 Manitoba
        Long Manitoba = makeNewLocation(ctx, "Manitoba", canada, NID_PROVINCE, C_l37324541.NID_POLITY);
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, Manitoba, pvs.joinedConfederation, "1870-07-15");

        // 6 British Columbia
        Long BritishColumbia = makeNewLocation(ctx, "British Columbia", canada, NID_PROVINCE, C_l37324541.NID_POLITY);
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, BritishColumbia, pvs.joinedConfederation, "1871-07-20");

        // 7 Prince Edward Island
        Long PrinceEdwardIsland = makeNewLocation(ctx, "Prince Edward Island", canada, NID_PROVINCE, C_l37324541.NID_POLITY);
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, PrinceEdwardIsland, pvs.joinedConfederation, "1873-07-01");

        // 8 Saskatchewan
        Long Saskatchewan = makeNewLocation(ctx, "Saskatchewan", canada, NID_PROVINCE, C_l37324541.NID_POLITY);
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, Saskatchewan, pvs.joinedConfederation, "1905-09-01");

        // 9 Alberta
        Long Alberta = makeNewLocation(ctx, "Alberta", canada, NID_PROVINCE, C_l37324541.NID_POLITY);
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, Alberta, pvs.joinedConfederation, "1905-09-01");

        // 10 Newfoundland and Labrador
        Long NewfoundlandandLabrador = makeNewLocation(ctx, "Newfoundland and Labrador", canada, NID_PROVINCE, C_l37324541.NID_POLITY);
        DefaultNeuronLoad.loadDefaultRelonToDate(ctx, (byte) 3, NewfoundlandandLabrador, pvs.joinedConfederation, "1949-03-31");



        // capitals
        Long china = C_k40093465.getSignedLong("7770795477146129278");
        Long sweden = C_k40093465.getSignedLong("7773807483700651438");
        // preloadNeuron takes a fixed id, the instance and location types, and a 64-character hex
        // string. The string is passed on as given and must not be edited.
        Long beijing = DefaultNeuronLoad.preloadNeuron(ctx, "Beijing", C_k40093465.getSignedLong("7775512716184833249"), C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "f80b735ff60587c54ecdd7793d8f4711528e6c76e2eaa713ec716dbc8f56891e" );
        // wireNewLocation links the capital to its country through NID_CAPITAL. The capital's id
        // must come from the preload just above it.
        wireNewLocation(ctx, beijing, china, NID_CAPITAL);

        Long stockholm = DefaultNeuronLoad.preloadNeuron(ctx, "Stockholm", C_k40093465.getSignedLong("7775523173254241016"), C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "146e67c0202ec8502a4e42fc97414af64db70a905c49f8db48c0830dec405a58" );
        wireNewLocation(ctx, stockholm, sweden, NID_CAPITAL);

        Long london = DefaultNeuronLoad.preloadNeuron(ctx, "London", C_k40093465.getSignedLong("7775536020421992808"), C_l37324541.NID_INST, C_l37324541.NID_LOCATION, "72786d1f634981f3d9a3b7c2cd544c5888ec6145d0e44642dd44c5591f8bfb73" );
        // London is wired to England, not to the UK node, which is why england_nid had to stay in
        // scope.
        wireNewLocation(ctx, london , england_nid, NID_CAPITAL);

        //1

        Long v = makeNewEmpire(ctx, "Abbasid Caliphate", "750", "1258", 508, "Abbasid_Caliphate");
        //2
        v = makeNewEmpire(ctx, "Aceh Sultanate", "1496", "1903", 407, "Aceh_Sultanate");
        //3
        v = makeNewEmpire(ctx, "Achaemenid Empire", "550 BC", "330 BC", 220, "Achaemenid_Empire");
        //4
        v = makeNewEmpire(ctx, "Afsharid Dynasty", "1736", "1796", 60, "Afsharid_dynasty");
        //5
        v = makeNewEmpire(ctx, "Aghlabid Emirate", "800", "909", 109, "Aghlabids");
        //6
        v = makeNewEmpire(ctx, "Ahom Dynasty", "1228", "1826", 598, "Ahom_dynasty");
        //7
        v = makeNewEmpire(ctx, "Ajuran Sultanate", "1312", "1786", 474, "Ajuran_Sultanate");
        //8
        v = makeNewEmpire(ctx, "Akkadian Empire", "2334 BC", "2154 BC", 180, "Akkadian_Empire");
        //9
        v = makeNewEmpire(ctx, "Neo-Sumerian Empire", "2112 BC", "2004 BC", 108, "Third_Dynasty_of_Ur");
        // v is reused for every empire. makeAka must come right after the makeNewEmpire it belongs
        // to, before v is reassigned.
        makeAka(ctx, v, "Third Dynasty of Ur");
        //10
        v = makeNewEmpire(ctx, "Aksumite Empire", "150", "940", 790, "Kingdom_of_Aksum");
        //11
        v = makeNewEmpire(ctx, "Akwamu", "1505", "1867", 362, "Akwamu");
        //12
        v = makeNewEmpire(ctx, "Alaouite dynasty", "1631", "", 390, "%27Alawi_dynasty");
        //13
        v = makeNewEmpire(ctx, "Almohad Caliphate", "1121", "1269", 148, "Almohad_Caliphate");
        //14
        v = makeNewEmpire(ctx, "Almoravid dynasty", "1040", "1147", 107, "Almoravid_dynasty");
        //15
        v = makeNewEmpire(ctx, "Angevin Empire", "1154", "1242", 88, "Angevin_Empire");
        //16
        v = makeNewEmpire(ctx, "Aq Qoyunlu", "1378", "1503", 125, "Aq_Qoyunlu");
        //17
        v = makeNewEmpire(ctx, "Armenian Empire", "190 BC", "428", 618, "Kingdom_of_Armenia_(antiquity)");
        //18
        v = makeNewEmpire(ctx, "Middle Assyrian Empire", "1363 BC", "911 BC", 452, "Middle_Assyrian_Empire");
        //19
        v = makeNewEmpire(ctx, "Neo-Assyrian Empire", "911 BC", "609 BC", 302, "Assyrian_Empire");
        //20
        v = makeNewEmpire(ctx, "Ashanti Empire", "1670", "1896", 226, "Ashanti_Empire");
        //21
        v = makeNewEmpire(ctx, "Austrian Empire", "1804", "1867", 63, "Austrian_Empire");
        //22
        v = makeNewEmpire(ctx, "Austria-Hungary", "1867", "1918", 51, "Austria-Hungary");
        //23
        v = makeNewEmpire(ctx, "Ayyubid dynasty", "1171", "1260", 89, "Ayyubid_dynasty");
        //24
        v = makeNewEmpire(ctx, "Aztec Empire", "1428", "1521", 93, "Aztec_Empire");
        //25
        v = makeNewEmpire(ctx, "Aulikara Empire", "528", "550", 22, "Aulikara_Empire");
        //26
        v = makeNewEmpire(ctx, "Babylonian Empire", "1792 BC", "626 BC", 1166, "Babylonia");
        //27
        v = makeNewEmpire(ctx, "Neo-Babylonian Empire", "626 BC", "539 BC", 87, "Neo-Babylonian_Empire");
        //28
        v = makeNewEmpire(ctx, "Baduspanid dynasty", "665", "1598", 933, "Baduspanids");
        //29
        v = makeNewEmpire(ctx, "Balhae", "698", "926", 228, "Balhae");
        //30
        v = makeNewEmpire(ctx, "Banten Sultanate", "1526", "1813", 287, "Banten_Sultanate");
        //31
        v = makeNewEmpire(ctx, "Sultanate of Banjar", "1520", "1905", 385, "Sultanate_of_Banjar");
        //32
        v = makeNewEmpire(ctx, "Bamana Empire", "1712", "1861", 149, "Bamana_Empire");
        //33
        v = makeNewEmpire(ctx, "Belgian colonial empire", "1901", "1962", 61, "Belgian_colonial_empire");
        //34
        v = makeNewEmpire(ctx, "Bengal Sultanate", "1352", "1576", 224, "Bengal_Sultanate");
        //35
        v = makeNewEmpire(ctx, "Benin Empire", "1440", "1897", 457, "Benin_Empire");
        //36
        v = makeNewEmpire(ctx, "Bornu Empire", "1387", "1893", 506, "Bornu Empire");
        //37
        v = makeNewEmpire(ctx, "Empire of Brazil", "1822", "1889", 67, "Empire_of_Brazil");
        //38
        v = makeNewEmpire(ctx, "Britannic Empire", "286", "296", 10, "Britannic_Empire");
        //39
        v = makeNewEmpire(ctx, "British Empire", "1603", "1997", 394, "British_Empire");
        //40
        v = makeNewEmpire(ctx, "British Raj", "1858", "1947", 89, "British_Raj");
        //41
        v = makeNewEmpire(ctx, "Bruneian Empire", "1368", "1888", 520, "Bruneian_Empire");
        //42
        v = makeNewEmpire(ctx, "Bukhara Empire", "1506", "1785", 279, "Bukhara_Empire");
        //43
        v = makeNewEmpire(ctx, "First Bulgarian Empire", "680", "1018", 338, "First_Bulgarian_Empire");
        //44
        v = makeNewEmpire(ctx, "Second Bulgarian Empire", "1185", "1422", 237, "Second_Bulgarian_Empire");
        //45
        v = makeNewEmpire(ctx, "Burgundian State", "1364", "1477", 113, "Burgundian_State");
        //46
        v = makeNewEmpire(ctx, "Buyid dynasty", "934", "1055", 121, "Buyid_dynasty");
        //47
        v = makeNewEmpire(ctx, "Caliphate of C\u00f3rdoba", "756", "1031", 275, "Caliphate_of_C\u00f3rdoba");
        //48
        v = makeNewEmpire(ctx, "Cao Wei", "220", "265", 45, "Cao_Wei");
        //49
        v = makeNewEmpire(ctx, "Carthaginian Empire", "814 BC", "146 BC", 668, "Carthaginian_Empire");
        //50
        v = makeNewEmpire(ctx, "Cebu Rajahnate", "1279", "1565", 286, "Cebu_Rajahnate");
        //51
        v = makeNewEmpire(ctx, "Central African Empire", "1976", "1979", 3, "Central_African_Empire");
        //52
        v = makeNewEmpire(ctx, "Chagatai Khanate", "1225", "1687", 462, "Chagatai_Khanate");
        //53
        v = makeNewEmpire(ctx, "Chalukya dynasty", "543", "753", 210, "Chalukya_dynasty");
        //54
        v = makeNewEmpire(ctx, "Chauhan dynasty", "800", "1200", 400, "Chauhan_dynasty");
        //55
        v = makeNewEmpire(ctx, "Chav\u00edn Empire", "900 BC", "200 BC", 700, "Chav\u00edn_Empire");
        //56
        v = makeNewEmpire(ctx, "Chenla", "550", "802", 252, "Chenla");
        //57
        v = makeNewEmpire(ctx, "Chera dynasty", "400 BC", "1729", 2129, "Chera_dynasty");
        //58
        v = makeNewEmpire(ctx, "Chola empire", "400 BC", "1279", 1678, "Chola_empire");
        //59
        v = makeNewEmpire(ctx, "Comanche Empire", "1750", "1850", 100, "Comanche_Empire");
        //60
        v = makeNewEmpire(ctx, "Commonwealth of England", "1649", "1660", 11, "Commonwealth_of_England");
        //61
        v = makeNewEmpire(ctx, "Congo Free State", "1885", "1908", 23, "Congo_Free_State");
        //62
        v = makeNewEmpire(ctx, "Crimean Khanate", "1441", "1783", 342, "Crimean_Khanate");
        //63
        v = makeNewEmpire(ctx, "Dacian Empire", "168 BC", "106", 274, "Dacian_Empire");
        //64
        v = makeNewEmpire(ctx, "Danish colonial empire", "1536", "1953", 417, "Danish_colonial_empire");
        //65
        v = makeNewEmpire(ctx, "Delhi Sultanate", "1206", "1527", 321, "Delhi_Sultanate");
        //66
        v = makeNewEmpire(ctx, "Demak Sultanate", "1475", "1568", 93, "Demak_Sultanate");
        //67
        v = makeNewEmpire(ctx, "Durrani Empire", "1747", "1823", 76, "Durrani_Empire");
        //68
        v = makeNewEmpire(ctx, "Dutch Empire", "1568", "1975", 407, "Dutch_Empire");
        //69
        v = makeNewEmpire(ctx, "Eastern Chalukya Empire", "624", "1189", 565, "Eastern_Chalukya_Empire");
        //70
        v = makeNewEmpire(ctx, "Egyptian Empire", "1550 BC", "1077 BC", 473, "Egyptian_Empire");
        //71
        v = makeNewEmpire(ctx, "Elamite Empire", "1210 BC", "1100 BC", 110, "Elamite_Empire");
        //72
        v = makeNewEmpire(ctx, "Exarchate of Africa", "585", "698", 113, "Exarchate_of_Africa");
        //73
        v = makeNewEmpire(ctx, "Abyssinia", "1137", "1974", 837, "Abyssinia");
        //74
        v = makeNewEmpire(ctx, "Fatimid Caliphate", "909", "1171", 262, "Fatimid Caliphate");
        //75
        v = makeNewEmpire(ctx, "First French Empire", "1804", "1815", 11, "First_French_Empire");
        //76
        v = makeNewEmpire(ctx, "Second French Empire", "1852", "1870", 18, "Second_French_Empire");
        //77
        v = makeNewEmpire(ctx, "French colonial empire", "1534", "1980", 446, "French_colonial_empire");
        //78
        v = makeNewEmpire(ctx, "Frankish Empire", "800", "843", 43, "Frankish_Empire");
        //79
        v = makeNewEmpire(ctx, "Funan", "50", "550", 500, "Funan");
        //80
        v = makeNewEmpire(ctx, "Gallic Empire", "260", "274", 14, "Gallic_Empire");
        //81
        v = makeNewEmpire(ctx, "Gaza Empire", "1824", "1895", 71, "Gaza_Empire");
        //82
        v = makeNewEmpire(ctx, "Republic of Genoa", "1096", "1797", 701, "Republic_of_Genoa");
        //83
        v = makeNewEmpire(ctx, "German Empire", "1871", "1918", 47, "German_Empire");
        //84
        v = makeNewEmpire(ctx, "Ghana Empire", "300", "1240", 940, "Ghana_Empire");
        //85
        v = makeNewEmpire(ctx, "Ghaznavid dynasty", "963", "1187", 224, "Ghaznavid_dynasty");
        //86
        v = makeNewEmpire(ctx, "Ghurid dynasty", "1148", "1215", 67, "Ghurid_dynasty");
        //87
        v = makeNewEmpire(ctx, "Goguryeo", "37 BC", "668", 705, "Goguryeo");
        //88
        v = makeNewEmpire(ctx, "Goryeo", "918", "1392", 474, "Goryeo");
        //89
        v = makeNewEmpire(ctx, "Gorkha Empire", "1600", "1850", 250, "Gorkha_Empire");
        //90
        v = makeNewEmpire(ctx, "G\u00f6kt\u00fcrk Khaganate", "551", "744", 193, "G\u00f6kt\u00fcrk_Khaganate");
        //91
        v = makeNewEmpire(ctx, "Golden Horde", "1240", "1502", 262, "Golden Horde");
        //92
        v = makeNewEmpire(ctx, "Sultanate of Gowa", "1300", "1945", 645, "Sultanate_of_Gowa");
        //93
        v = makeNewEmpire(ctx, "Empire of Great Fulo", "1514", "1776", 262, "Empire_of_Great_Fulo");
        //94
        v = makeNewEmpire(ctx, "Great Moravian Empire", "833", "1258", 67, "Great_Moravian_Empire");
        //95
        v = makeNewEmpire(ctx, "Gurjara-Pratihara dynasty", "600", "1258", 536, "Gurjara-Pratihara_dynasty");
        //96
        v = makeNewEmpire(ctx, "Gupta Empire", "320", "550", 230, "Gupta_Empire");
        //97
        v = makeNewEmpire(ctx, "Hafsid Kingdom", "1228", "1574", 346, "Hafsid_Kingdom");
        //98
        v = makeNewEmpire(ctx, "Han dynasty", "206 BC", "220", 426, "Han_dynasty");
        //99
        v = makeNewEmpire(ctx, "Hanseatic League", "1356", "1648", 292, "Hanseatic_League");
        //100
        v = makeNewEmpire(ctx, "Empire of Harsha", "606", "647", 41, "Empire_of_Harsha");
        //101
        v = makeNewEmpire(ctx, "Hephthalite Empire", "420", "567", 147, "Hephthalite_Empire");
        //102
        v = makeNewEmpire(ctx, "Hittite Empire", "1460 BC", "1180 BC", 280, "Hittite_Empire");
        //103
        v = makeNewEmpire(ctx, "Holy Roman Empire", "962", "1806", 844, "Holy_Roman_Empire");
        //104
        v = makeNewEmpire(ctx, "Hotak dynasty", "1709", "1738", 29, "Hotak_dynasty");
        //105
        v = makeNewEmpire(ctx, "Hoysala Empire", "1026", "1343", 317, "Hoysala_Empire");
        //106
        v = makeNewEmpire(ctx, "Hunnic Empire", "370", "469", 99, "Hunnic_Empire");
        //107
        v = makeNewEmpire(ctx, "Husainid dynasty", "1705", "1957", 252, "Husainid_dynasty");
        //108
        v = makeNewEmpire(ctx, "Idrisid dynasty", "788", "974", 186, "Idrisid_dynasty");
        //109
        v = makeNewEmpire(ctx, "Ilkhanate", "1256", "1335", 79, "Ilkhanate");
        //110
        v = makeNewEmpire(ctx, "Kingdom of Israel", "1047 BC", "930 BC", 117, "Kingdom_of_Israel");
        //111
        v = makeNewEmpire(ctx, "Kingdom of Judah", "1050 BC", "586 BC", 464, "Kingdom_of_Judah");
        //112
        v = makeNewEmpire(ctx, "Inca Empire", "1438", "1533", 95, "Inca_Empire");
        // The alias belongs to the Inca Empire only because it is called before the next
        // makeNewEmpire reassigns v.
        makeAka(ctx, v, "Tawantinsuyo");
        //113
        v = makeNewEmpire(ctx, "Italian Empire", "1882", "1947", 65, "Italian_Empire");
        //114
        v = makeNewEmpire(ctx, "Empire of Japan", "1868", "1947", 79, "Empire_of_Japan");
        //115
        v = makeNewEmpire(ctx, "Jin dynasty I", "266", "420", 154, "Jin_dynasty_I");
        //116
        v = makeNewEmpire(ctx, "Jin dynasty II", "1115", "1234", 119, "Jin_dynasty_II");
        //117
        v = makeNewEmpire(ctx, "Johor Empire", "1528", "1855", 327, "Johor_Empire");
        //118
        v = makeNewEmpire(ctx, "Jolof Empire", "1350", "1549", 199, "Jolof_Empire");
        //119
        v = makeNewEmpire(ctx, "Joseon", "750", "1392", 505, "Joseon");
        //120
        v = makeNewEmpire(ctx, "Kaabu Empire", "1537", "1867", 330, "Kaabu_Empire");
        //121
        v = makeNewEmpire(ctx, "Kachari kingdom", "835", "1832", 997, "Kachari_kingdom");
        //122
        v = makeNewEmpire(ctx, "Kanem Empire", "700", "1387", 687, "Kanem_Empire");
        //123
        v = makeNewEmpire(ctx, "Kalmar Union", "1397", "1523", 126, "Kalmar_Union");
        //124
        v = makeNewEmpire(ctx, "Kadamba dynasty", "345", "540", 195, "Kadamba_dynasty");
        //125
        v = makeNewEmpire(ctx, "Kanva dynasty", "75 BC", "30 BC", 45, "Kanva_dynasty");
        //126
        v = makeNewEmpire(ctx, "Kara-Khanid Khanate", "840", "1212", 372, "Kara-Khanid_Khanate");
        //127
        v = makeNewEmpire(ctx, "Kazakh Khanate", "1465", "1847", 382, "Kazakh_Khanate");
        //128
        v = makeNewEmpire(ctx, "Khazar Khaganate", "700", "1000", 300, "Khazar_Khaganate");
        //129
        v = makeNewEmpire(ctx, "Khmer Empire", "802", "1431", 629, "Khmer_Empire");
        //130
        v = makeNewEmpire(ctx, "Khilji dynasty", "1290", "1320", 30, "Khilji_dynasty");
        //131
        v = makeNewEmpire(ctx, "Khwarazmian dynasty", "1077", "1221", 144, "Khwarazmian_dynasty");
        //132
        v = makeNewEmpire(ctx, "Kievan Rus'", "862", "1240", 378, "Kievan_Rus'");
        //133
        v = makeNewEmpire(ctx, "Konbaung dynasty", "1752", "1885", 133, "Konbaung_dynasty");
        //134
        v = makeNewEmpire(ctx, "Kong Empire", "1710", "1898", 188, "Kong_Empire");
        //135
        v = makeNewEmpire(ctx, "Korean Empire", "1897", "1910", 13, "Korean_Empire");
        //136
        v = makeNewEmpire(ctx, "Kushan Empire", "30", "345", 315, "Kushan_Empire");
        //137
        v = makeNewEmpire(ctx, "Kingdom of Kush", "1070 BC", "550", 1620, "Kingdom_of_Kush");
        //138
        v = makeNewEmpire(ctx, "Lakota people", "1700", "1877", 177, "Lakota_people");
        //139
        v = makeNewEmpire(ctx, "Latin Empire", "1204", "1261", 57, "Latin_Empire");
        //140
        v = makeNewEmpire(ctx, "Later L\u00ea dynasty", "1428", "1789", 361, "Later_L\u00ea_dynasty");
        //141
        v = makeNewEmpire(ctx, "Liao dynasty", "915", "1125", 210, "Liao_dynasty");
        //142
        v = makeNewEmpire(ctx, "Lodi Sultanate", "1451", "1526", 75, "Lodi_Sultanate");
        //143
        v = makeNewEmpire(ctx, "Macedonian Empire", "334 BC", "323 BC", 11, "Macedonian_Empire");
        //144
        v = makeNewEmpire(ctx, "Madurai Nayak dynasty", "1529", "1736", 207, "Madurai_Nayak_dynasty");
        //145
        v = makeNewEmpire(ctx, "Majapahit Empire", "1293", "1527", 234, "Majapahit_Empire");
        //146
        v = makeNewEmpire(ctx, "Mali Empire", "1235", "1610", 375, "Mali_Empire");
        //147
        v = makeNewEmpire(ctx, "Malacca Empire", "1400", "1511", 111, "Malacca_Empire");
        //148
        v = makeNewEmpire(ctx, "Mamluk Sultanate", "1250", "1517", 267, "Mamluk_Sultanate");
        // More than one alias may be added to the same empire by repeated calls while v still
        // holds it.
        makeAka(ctx, v, "Mamluk Egypt");
        makeAka(ctx, v, "Mamluk Empire");
        //149
        v = makeNewEmpire(ctx, "Manchukuo", "1934", "1945", 9, "Manchukuo");
        //150
        v = makeNewEmpire(ctx, "Maratha Empire", "1674", "1818", 144, "Maratha_Empire");
        // makeMotto takes the empire, a Latin-script motto, an inline relation id and the motto in
        // its own script written as Unicode escapes.
        makeMotto(ctx, v, "Har Har Mahadev", C_k40093465.getSignedLong("7779003649801019943"), "\u0939\u0930 \u0939\u0930 \u092e\u0939\u093e\u0926\u0947\u0935");
        //151
        v = makeNewEmpire(ctx, "Marinid Sultanate", "750", "1258", 508, "Marinid_Sultanate", "Marinid dynasty");
        //152
        v = makeNewEmpire(ctx, "Massina Empire", "1818", "1862", 44, "Massina_Empire", "Caliphate of Hamdullahi");

        // indonesia is looked up by id and becomes the parent of every island below.
        Long indonesia = C_k40093465.getSignedLong("777198186943660507");
        // java1 is kept because the Mataram Sultanate further down is associated with it. The
        // other islands are created without keeping their ids.
        Long java1 = makeNewLocation(ctx, "Java", indonesia, ECS.ec_is, island_nid);

        // Islands use ECS.ec_is as the relation and island_nid as the type, so ECS must be built
        // before this point.
        makeNewLocation(ctx, "Komodo", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Sulawesi", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Lombok", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Sumatra", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Bali", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "New Guinea", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Borneo", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Sumbawa", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Flores", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Sumba", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Moluccas", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "West Timor", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Halmahera", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Seram", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Yos Sudarso", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Bangka", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Buru", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Nias", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Belitung", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Madura", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Buton", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Siberut", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Wetar", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Waigeo", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Yamdena", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Taliabu", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Muna", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Obi", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Peleng", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Yapen", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Morotai", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Trangan", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Alor", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Laut", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Misool", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Biak", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Bacan", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Bintan", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Simeulue", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Kobroor", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Natuna Besar", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Salawati", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Wokam", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Rantau", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Rupat", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Mangole", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Lembata", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Rote", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Padang", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Bengkalis", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Rangsang", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Pagai Selatan", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Lingga", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Kabaena", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Karakelong", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Ambon", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Singkep", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Pantar", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Wowoni", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Komoran", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Selayar", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Supiori", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Samosir", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Pagai Utara", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Sipura", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Sanana", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Sangir", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Kai Besar", indonesia, ECS.ec_is, island_nid);
        makeNewLocation(ctx, "Adonara", indonesia, ECS.ec_is, island_nid);

        //153
        v = makeNewEmpire(ctx, "Mataram Sultanate", "1586", "1755", 169, "Mataram_Sultanate");
        // Flag 8 with NID_ASSOC records a plain association, not containment, between the empire
        // and Java.
        DefaultNeuronLoad.loadDefaultRelon(ctx, (byte) 8, v, C_l37324541.NID_ASSOC, java1);

        //154
        v = makeNewEmpire(ctx, "Mauretania", "200 BC", "44", 244, "Mauretania");

        //155 - 156
        v = makeNewEmpire(ctx, "Tsardom of Russia", "1547", "1721", 174, "Tsardom of Russia");
        v = makeNewEmpire(ctx, "Russian Empire", "1721", "1917", 196, "Russian Empire");


        //157
        v = makeNewEmpire(ctx, "Mauryan Empire", "322 BC", "184 BC", 146, "Mauryan_Empire");
        //158
        v = makeNewEmpire(ctx, "Median Empire", "678 BC", "550 BC", 118, "Median_Empire");
        //159
        v = makeNewEmpire(ctx, "Mlechchha dynasty", "650", "900", 250, "Mlechchha_dynasty");
        //160
        v = makeNewEmpire(ctx, "First Mexican Empire", "1821", "1823", 2, "First_Mexican_Empire");
        //161
        v = makeNewEmpire(ctx, "Second Mexican Empire", "1863", "1867", 4, "Second_Mexican_Empire");
        //162
        v = makeNewEmpire(ctx, "Ming dynasty", "1368", "1644", 276, "Ming_dynasty");
        //163
        v = makeNewEmpire(ctx, "Kingdom of Mitanni", "1600 BC", "1260 BC", 340, "Kingdom_of_Mitanni");
        //164
        v = makeNewEmpire(ctx, "Mongol Empire", "1206", "1368", 162, "Mongol_Empire");
        //165
        v = makeNewEmpire(ctx, "Mughal Empire", "1526", "1857", 331, "Mughal_Empire");
        //166
        v = makeNewEmpire(ctx, "Nanda Empire", "345 BC", "322 BC", 23, "Nanda_Empire");
        //167
        v = makeNewEmpire(ctx, "Nguy\u1ec5n dynasty", "1802", "1945", 143, "Nguy\u1ec5n_dynasty");
        //168
        v = makeNewEmpire(ctx, "North Sea Empire", "1013", "1042", 29, "North_Sea_Empire");
        //169
        v = makeNewEmpire(ctx, "Empire of Nicaea", "1204", "1261", 57, "Empire_of_Nicaea");
        //170
        v = makeNewEmpire(ctx, "Northern Yuan dynasty", "1368", "1635", 267, "Northern_Yuan_dynasty");
        //171
        v = makeNewEmpire(ctx, "Numidia", "202 BC", "25 BC", 177, "Numidia");
        //172
        v = makeNewEmpire(ctx, "Omani Empire", "1696", "1856", 160, "Omani_Empire");
        //173
        v = makeNewEmpire(ctx, "Odrysian kingdom", "480 BC", "30 BC", 450, "Odrysian_kingdom");
        //174
        v = makeNewEmpire(ctx, "Ottoman Empire", "1299", "1922", 623, "Ottoman_Empire");
        //175
        v = makeNewEmpire(ctx, "Oyo Empire", "1300", "1896", 596, "Oyo_Empire");
        //176
        v = makeNewEmpire(ctx, "Pagan Empire", "849", "1297", 448, "Pagan_Empire");
        makeAka(ctx, v, "Kingdom of Pagan");
        //177
        v = makeNewEmpire(ctx, "Pahlavi dynasty", "1925", "1979", 53, "Pahlavi_dynasty");
        //178
        v = makeNewEmpire(ctx, "Pala Empire", "750", "1161", 411, "Pala_Empire");
        //179
        v = makeNewEmpire(ctx, "Pala dynasty", "900", "1100", 200, "Pala_dynasty");
        makeAka(ctx, v, "Kamarupa Kingdom");
        //180
        v = makeNewEmpire(ctx, "Palmyrene Empire", "260", "273", 13, "Palmyrene_Empire");

        //181
        v = makeNewEmpire(ctx, "Pandyan dynasty", "400 BC", "1618", 2018, "Pandyan_dynasty");
        makeAka(ctx, v, "P\u0101\u1e47\u1e6diya P\u0113raracu");
        //182
        v = makeNewEmpire(ctx, "Parthian Empire", "247 BC", "224 AD", 471, "Parthian_Empire");
        //183
        v = makeNewEmpire(ctx, "Polish-Lithuanian Commonwealth", "1569", "1795", 226, "Polish-Lithuanian_Commonwealth");
        makeAka(ctx, v, "Kingdom of Poland and the Grand Duchy of Lithuania");
        //184
        v = makeNewEmpire(ctx, "Pontic Empire", "281 BC", "62", 343, "Pontic_Empire");
        makeAka(ctx, v, "Kingdom of Pontus");
        //185
        v = makeNewEmpire(ctx, "Portuguese Empire", "1415", "1999", 584, "Portuguese_Empire");
        //186
        v = makeNewEmpire(ctx, "Kingdom of Prussia", "1701", "1918", 217, "Kingdom_of_Prussia");
        //187
        v = makeNewEmpire(ctx, "Ptolemaic Empire", "305 BC", "30 BC", 275, "Ptolemaic_Empire");
        //188
        v = makeNewEmpire(ctx, "Qajar dynasty", "1789", "1925", 136, "Qajar_dynasty");
        //189
        v = makeNewEmpire(ctx, "Qara Qoyunlu", "1374", "1468", 94, "Qara_Qoyunlu");
        //190
        v = makeNewEmpire(ctx, "Qin dynasty", "221 BC", "206 BC", 15, "Qin_dynasty");
        //191
        v = makeNewEmpire(ctx, "Qing dynasty", "1644", "1912", 268, "Qing_dynasty");
        makeAka(ctx, v, "Great Qing");
        //192
        v = makeNewEmpire(ctx, "Kingdom of Ramnad", "1601", "1949", 348, "Ramnad_Sethupathis");
        makeAka(ctx, v, "Ramnad Kingdom");
        makeAka(ctx, v, "Ramnad estate");
        //193
        v = makeNewEmpire(ctx, "Rashidun Caliphate", "632", "661", 29, "Rashidun_Caliphate");
        //194
        v = makeNewEmpire(ctx, "Roman Empire", "27", "1453", 1470, "Roman_Empire");
        //195
        v = makeNewEmpire(ctx, "Eastern Roman Empire", "395", "1453", 508, "Byzantine_Empire");
        makeAka(ctx, v, "Byzantine Empire");
        //196
        v = makeNewEmpire(ctx, "Western Roman Empire", "395", "480", 85, "Western_Roman_Empire");
        //197
        v = makeNewEmpire(ctx, "Rouran Khaganate", "330", "555", 225, "Rouran_Khaganate");
        //198
        v = makeNewEmpire(ctx, "Rozwi Empire", "1660", "1866", 206, "Rozwi_Empire");
        //199
        v = makeNewEmpire(ctx, "Rustamid dynasty", "777", "909", 132, "Rustamid_dynasty");
        //200
        v = makeNewEmpire(ctx, "Saadi dynasty", "1510", "1659", 149, "Saadi_Sultanate");
        //201
        v = makeNewEmpire(ctx, "Safavid dynasty", "1501", "1736", 235, "Safavid_dynasty");
        //202
        v = makeNewEmpire(ctx, "Empire of Zion", "1963", "", 0, "");
        //203
        v = makeNewEmpire(ctx, "Saffarid dynasty", "861", "1002", 141, "Saffarid_dynasty");
        //204
        v = makeNewEmpire(ctx, "Sassanid dynasty", "224", "651", 427, "Sasanian_dynasty");
        //205
        v = makeNewEmpire(ctx, "Samanid Empire", "819", "999", 180, "Samanid_Empire");
        //206
        v = makeNewEmpire(ctx, "Saudeleur dynasty", "1100", "1628", 528, "Saudeleur_dynasty");
        //207
        v = makeNewEmpire(ctx, "Duchy of Savoy", "1416", "1847", 431, "Duchy_of_Savoy");

        //208
        v = makeNewEmpire(ctx, "Seleucid Empire", "312 BC", "63 BC", 249, "Seleucid_Empire");
        makeAka(ctx, v, "Kingdom of the Seleucids");
        //209
        v = makeNewEmpire(ctx, "Seljuk Empire", "1037", "1194", 157, "Seljuk_Empire");
        //210
        v = makeNewEmpire(ctx, "Serbian Empire", "1346", "1371", 25, "Serbian_Empire");
        //211
        v = makeNewEmpire(ctx, "Shang dynasty", "1600 BC", "1046 BC", 554, "Shang_dynasty");
        //212
        v = makeNewEmpire(ctx, "Sultanate of Siak Sri Indrapura", "1722", "1949", 227, "Sultanate_of_Siak_Sri_Indrapura");
        //213
        v = makeNewEmpire(ctx, "Sikh Empire", "1799", "1849", 50, "Sikh_Empire");
        //214
        v = makeNewEmpire(ctx, "Singhasari", "1222", "1292", 70, "Singhasari");
        //215
        v = makeNewEmpire(ctx, "Sokoto Caliphate", "1804", "1903", 99, "Sokoto_Caliphate");
        //216
        v = makeNewEmpire(ctx, "Song dynasty", "960", "1279", 319, "Song_dynasty");
        //217
        v = makeNewEmpire(ctx, "Songhai Empire", "1430", "1591", 161, "Songhai_Empire");
        makeAka(ctx, v, "Zaghai Empire");
        //218
        v = makeNewEmpire(ctx, "Spanish Empire", "1492", "1976", 484, "Spanish_Empire");
        //219
        v = makeNewEmpire(ctx, "Srivijaya Empire", "671", "1025", 354, "Srivijaya");
        //220
        v = makeNewEmpire(ctx, "Sui dynasty", "581", "618", 37, "Sui_dynasty");
        //221
        v = makeNewEmpire(ctx, "Wadiyar dynasty", "1399", "", 0, "Wadiyar_dynasty");
        makeAka(ctx, v, "House of Wadiyar");
        makeAka(ctx, v, "Kingdom of Mysore");
        //222
        v = makeNewEmpire(ctx, "Shunga Empire", "187 BC", "73 BC", 116, "Shunga_Empire");
        //223
        v = makeNewEmpire(ctx, "Sultanate of Sulu", "1457", "1915", 468, "Sultanate_of_Sulu");
        //224
        v = makeNewEmpire(ctx, "Sur Empire", "1538", "1556", 18, "Sur_Empire");
        //225
        v = makeNewEmpire(ctx, "Swedish Empire", "1611", "1721", 111, "Swedish_Empire");
        //226
        v = makeNewEmpire(ctx, "Tahirid dynasty", "821", "873", 52, "Tahirid_dynasty");
        //227
        v = makeNewEmpire(ctx, "Tang dynasty", "618", "907", 289, "Tang_dynasty");
        //228
        v = makeNewEmpire(ctx, "Thanjavur Nayak kingdom", "1532", "1673", 149, "Thanjavur_Nayak_kingdom");
        //229
        v = makeNewEmpire(ctx, "T\u00e2y_S\u01a1n_dynasty", "1778", "1802", 24, "T\u00e2y S\u01a1n dynasty");
        //230
        v = makeNewEmpire(ctx, "Sultanate of Ternate", "1257", "1914", 567, "Sultanate_of_Ternate");
        //231
        v = makeNewEmpire(ctx, "Empire of Thessalonica", "1224", "1246", 22, "Empire_of_Thessalonica");
        //232
        v = makeNewEmpire(ctx, "Nazi Germany", "1933", "1945", 12, "Nazi_Germany");
        //233
        v = makeNewEmpire(ctx, "Tibetan Empire", "618", "848", 30, "Tibetan_Empire");
        //234
        v = makeNewEmpire(ctx, "Tondo dynasty", "900", "1589", 689, "Tondo_dynasty");
        //235
        v = makeNewEmpire(ctx, "Sultanate of Tidore", "1450", "1967", 517, "Sultanate_of_Tidore");
        //236
        v = makeNewEmpire(ctx, "Timurid Empire", "1370", "1507", 137, "Timurid_Empire");
        //237
        v = makeNewEmpire(ctx, "Empire of Trebizond", "1204", "1461", 457, "Empire_of_Trebizond");
        //238
        v = makeNewEmpire(ctx, "Toltec Empire", "674", "1122", 448, "Toltec_Empire");
        //239
        v = makeNewEmpire(ctx, "Toungoo dynasty", "1510", "1752", 242, "Toungoo_dynasty");
        //240
        v = makeNewEmpire(ctx, "Toucouleur Empire", "1852", "1893", 41, "Toucouleur_Empire");
        //241
        v = makeNewEmpire(ctx, "Tu'i Tonga Empire", "950", "1865", 915, "Tu\u02bbi_Tonga_Empire");
        //242
        v = makeNewEmpire(ctx, "Turgesh Khaganate", "699", "766", 67, "T\u00fcrgesh");
        //243
        v = makeNewEmpire(ctx, "Umayyad Caliphate", "661", "750", 89, "Umayyad_Caliphate");
        //244
        v = makeNewEmpire(ctx, "Uyunid Emirate", "1076", "1238", 152, "Uyunid_Emirate");
        //245
        v = makeNewEmpire(ctx, "Uyghur Khaganate", "744", "840", 96, "Uyghur_Khaganate");
        //246
        v = makeNewEmpire(ctx, "Uzbek Khanate", "1428", "1471", 43, "Uzbek_Khanate");
        //247
        v = makeNewEmpire(ctx, "Vandal Kingdom", "435", "534", 99, "Vandal Kingdom");
        makeAka(ctx, v, "Kingdom of the Vandals and Alans");
        //248
        v = makeNewEmpire(ctx, "Varman dynasty", "350", "655", 355, "Varman_dynasty");
        //249
        v = makeNewEmpire(ctx, "Vijayanagara Empire", "1336", "1646", 310, "Vijayanagara_Empire");
        //250
        v = makeNewEmpire(ctx, "Republic of Venice", "697", "1797", 1100, "Republic_of_Venice");
        //251
        v = makeNewEmpire(ctx, "Wassoulou Empire", "1878", "1898", 20, "Wassoulou_Empire");
        //252
        v = makeNewEmpire(ctx, "Wattasid dynasty", "1472", "1554", 72, "Wattasid_dynasty");
        //253
        v = makeNewEmpire(ctx, "Western Chalukya Empire", "975", "1184", 209, "Western_Chalukya_Empire");
        //254
        v = makeNewEmpire(ctx, "Xia dynasty", "2070 BC", "1600 BC", 470, "Xia_dynasty");
        //255
        v = makeNewEmpire(ctx, "Western Xia dynasty", "1038", "1227", 191, "Western Xia dynasty");
        makeAka(ctx, v, "Great Xia");
        //256
        v = makeNewEmpire(ctx, "Xin dynasty", "9", "23", 13, "Xin_dynasty");
        //257
        v = makeNewEmpire(ctx, "Yuan dynasty", "1271", "1368", 93, "Yuan dynasty");
        makeAka(ctx, v, "Great Yuan");
        //258
        v = makeNewEmpire(ctx, "Zand dynasty", "1751", "1794", 54, "Zand dynasty");
        makeAka(ctx, v, "Guarded Domains of Iran");
        //259
        v = makeNewEmpire(ctx, "Zhou dynasty", "1046 BC", "256 BC", 790, "Zhou_dynasty");
        //260
        v = makeNewEmpire(ctx, "Zirid dynasty", "972", "1148", 176, "Zirid_dynasty");
        //261
        v = makeNewEmpire(ctx, "Zulu Kingdom", "1816", "1897", 81, "Zulu_Kingdom");
        makeAka(ctx, v, "KwaZulu");

    }
}
