package nordeto.neurons.loaders;

import nordeto.neurons.NeuronDate;
import nordeto.utils.C_A57112871;
import nordeto.utils.C_k40093465;
import nordeto.utils.C_l37324541;

import org.jooq.DSLContext;

// Neuron ID constants for locations and the helper methods that create and wire up
// geographic, political and historic location neurons in the database.
// Relation levels: (byte) 1 is a framework relation, (byte) 3 its symmetric counterpart.
public class LocationsLoader {

    ///
    //  ************        GEO/POLITY          **************
    ///

    public static long NID_STATE = C_k40093465.getSignedLong( "7772399593363773393" ) ;
    public static long NID_TERRITORY = C_k40093465.getSignedLong( "7779776635715128867" ) ;
    public static long NID_EMPIRE = C_k40093465.getSignedLong( "7774987933806776971" ) ;
    public static long NID_CAPITAL = C_k40093465.getSignedLong( "7770776933030070645" ) ;
    public static long NID_POLITY = C_k40093465.getSignedLong( "7773730208317207007" ) ;
    public static long NID_CITY = C_k40093465.getSignedLong( "7779778654320523970" ) ;
    public static long NID_BOROUGH = C_k40093465.getSignedLong( "7777725950484554475" ) ;


    /// Countries
    public static long NID_USA = C_k40093465.getSignedLong( "7774152290984691776" ) ;
    public static long NID_GERMANY = C_k40093465.getSignedLong( "7771470603272373391" ) ;

    ///
    //  ************ MOTTOS & SLOGANS         **************
    ///

    public static long NID_MOTTO = C_k40093465.getSignedLong( "7775617504524778859" ) ;




    ///
    //  ************ MOTTOS & SLOGANS         **************
    ///

    public static  Long makeMotto( DSLContext ctx, Long from_nid, String engname, Long altrelnname, String altname  )
    {
        // A motto is preloaded as a class under NID_MOTTO, not as an instance like the locations.
        Long m1 = DefaultNeuronLoad.preloadKeylessNeuron( ctx, engname , C_l37324541.NID_CLASS , NID_MOTTO , C_l37324541.NID_ANNE ) ;
        // The alternate name is attached through whatever relation the caller passes in
        // altrelnname.
        DefaultNeuronLoad.loadDefaultRelonToString( ctx, (byte) 1,  m1, altrelnname , altname   ) ;

        return m1 ;
    }


    ///
    //                  ************        MISC GEOPOLITEMS  **************
    ///
    public static  Long makeNewGeoOfGeo( DSLContext ctx, String name, Long constituetof, Long be  )
    {
        Long new_site  = DefaultNeuronLoad.preloadKeylessNeuron( ctx, name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE ) ;
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  new_site, C_l37324541.NID_CONSTITUENT_OF , constituetof  ) ;
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  new_site, C_l37324541.NID_IS , C_l37324541.NID_GEO_SITE  ) ;
        // The reverse link from the parent is keyed by NID_GEO_SITE itself, not NID_CONSTITUENT as
        // in wireNewLocation, so geo sites are found under their own relation.
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 3,  constituetof, C_l37324541.NID_GEO_SITE, new_site  ) ;
        // This is a second NID_IS relation, so the site is both a geo site and whatever be names.
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  new_site, C_l37324541.NID_IS , be   ) ;

        return new_site ;
    }

    public static  Long makeNewGeoSite( DSLContext ctx, String name, Long contituentOf  )
    {
        Long new_site  = DefaultNeuronLoad.preloadKeylessNeuron( ctx, name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE ) ;
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  new_site, C_l37324541.NID_CONSTITUENT_OF , contituentOf  ) ;
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  new_site, C_l37324541.NID_IS , C_l37324541.NID_GEO_SITE  ) ;
        // This is the same as makeNewGeoOfGeo without the extra NID_IS relation.
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 3,  contituentOf, C_l37324541.NID_GEO_SITE, new_site  ) ;

        return new_site ;
    }

    ///
    //                  ************        US STATES **************
    ///


    public static long makeUS_state( DSLContext ctx, String state_name, String state_abbr )
    {
        Long state_nid  = DefaultNeuronLoad.preloadKeylessNeuron( ctx, state_name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE ) ;
        wireNewLocation( ctx, state_nid  , NID_USA , NID_STATE  ) ;

        DefaultNeuronLoad.loadDefaultRelonToString( ctx, (byte) 1,  state_nid, C_l37324541.NID_AKA , state_abbr  ) ;
        // e.g. "Ohio" becomes the aka "Ohio, USA", alongside the abbreviation aka.
        String full_name = state_name +  ", USA" ;
        DefaultNeuronLoad.loadDefaultRelonToString( ctx, (byte) 1,  state_nid, C_l37324541.NID_AKA , full_name  ) ;

        return state_nid ;
    }

    public static long makeUS_state_force_new( DSLContext ctx, String state_name, String state_abbr )
    {
        // The only difference from makeUS_state is that state_abbr is passed as an extra argument
        // to the preload. Everything wired afterwards is the same.
        Long state_nid  = DefaultNeuronLoad.preloadKeylessNeuron( ctx, state_name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE , state_abbr ) ;
        wireNewLocation( ctx, state_nid  , NID_USA , NID_STATE  ) ;

        DefaultNeuronLoad.loadDefaultRelonToString( ctx, (byte) 1,  state_nid, C_l37324541.NID_AKA , state_abbr  ) ;
        String full_name = state_name +  ", USA" ;
        DefaultNeuronLoad.loadDefaultRelonToString( ctx, (byte) 1,  state_nid, C_l37324541.NID_AKA , full_name  ) ;

        return state_nid ;
    }

    ///
    //                  ************        German States   **************
    ///
    public static long makeGerman_state( DSLContext ctx, String state_name, String capital_city, Long polity_nid )
    {
        Long state_nid  = DefaultNeuronLoad.preloadKeylessNeuron( ctx, state_name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE ) ;
        wireNewLocation( ctx, state_nid  , NID_GERMANY , polity_nid  ) ;
        // e.g. "Bavaria" becomes "Bavaria, Germany". polity_nid may be null, which leaves the
        // state without a polity relation.
        String full_name = state_name +  ", Germany" ;
        DefaultNeuronLoad.loadDefaultRelonToString( ctx, (byte) 1,  state_nid, C_l37324541.NID_AKA , full_name  ) ;

        // The capital is created only when a name is given; a null or empty capital_city returns
        // the state without a capital.
        if ( capital_city != null && capital_city != ""  && capital_city.length() > 0 ) makeCapitalCity( ctx, capital_city, state_nid ) ;

        return state_nid ;
    }

    ///
    //                  ************        US TERRITORY   **************
    ///


    public static long makeUS_territory( DSLContext ctx, String terr_name, String terr_abbr )
    {
        Long terr_nid  = DefaultNeuronLoad.preloadKeylessNeuron( ctx, terr_name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE ) ;
        wireNewLocation( ctx, terr_nid  , NID_USA , NID_TERRITORY  ) ;

        // Territories get only the abbreviation as an aka, with no ", USA" full name as states
        // have.
        DefaultNeuronLoad.loadDefaultRelonToString( ctx, (byte) 1,  terr_nid, C_l37324541.NID_AKA , terr_abbr  ) ;
        return terr_nid ;
    }



    public static Long makeNewLocation( DSLContext ctx, String location_name, Long parent_location_nid, Long extra_be, Long be_reln )
    {
        Long the_location_nid  = DefaultNeuronLoad.preloadKeylessNeuron( ctx, location_name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE, be_reln ) ;

        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  the_location_nid, C_l37324541.NID_CONSTITUENT_OF, parent_location_nid  ) ;
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 3,  parent_location_nid, C_l37324541.NID_CONSTITUENT , the_location_nid   ) ;

        // be_reln is both passed to the preload and used as the relation here. The extra relation
        // is added only when both be_reln and extra_be are non-null.
        if ( extra_be != null && be_reln != null )
        {
            DefaultNeuronLoad.loadDefaultRelon( ctx,  (byte) 1 , the_location_nid, be_reln , extra_be  ) ;
        }


        return the_location_nid ;
    }

    public static void wireNewLocation( DSLContext ctx, Long  the_location_nid,Long parent_location_nid,  Long polity_nid )
    {

        // The order is child to parent at level 1, then parent to child at level 3. Every location
        // helper relies on this pair to make the tree navigable both ways.
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  the_location_nid, C_l37324541.NID_CONSTITUENT_OF, parent_location_nid  ) ;
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 3,  parent_location_nid, C_l37324541.NID_CONSTITUENT , the_location_nid   ) ;

        // A null polity skips only the polity relation; the constituent links in both directions
        // are always written.
        if ( polity_nid != null  )  DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  the_location_nid, NID_POLITY , polity_nid  ) ;

    }

    public static void makeExistingCapital( DSLContext ctx, Long capital, Long Parent_nid  )
    {
        // No neuron is created here; capital must already exist. Only the constituent links and a
        // NID_CAPITAL polity are added. The parent gets no NID_CAPITAL back-link, unlike
        // makeCapitalCity.
        wireNewLocation( ctx, capital   , Parent_nid , NID_CAPITAL  ) ;
        
    }
    public static long makeCapitalCity( DSLContext ctx, String city_name, Long parent_nid )
    {
        Long new_city_nid = DefaultNeuronLoad.preloadKeylessNeuron( ctx, city_name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE  ) ;

        wireNewLocation( ctx, new_city_nid , parent_nid , NID_CITY  ) ;
        // wireNewLocation has already set NID_CITY as this city's polity, so a capital ends up
        // with two polity relations, NID_CITY and NID_CAPITAL.
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  new_city_nid, NID_POLITY, NID_CAPITAL  ) ;
        // The parent gets a level 3 NID_CAPITAL link back to the new city, so the capital can be
        // found from the state or country.
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 3,   parent_nid, NID_CAPITAL, new_city_nid  ) ;




        return new_city_nid ;
    }

    public static long makeCity( DSLContext ctx, String city_name, Long parent_nid, String parent_name  )
    {
        Long new_city_nid = DefaultNeuronLoad.preloadKeylessNeuron( ctx, city_name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE ) ;
       
        wireNewLocation( ctx, new_city_nid , parent_nid , NID_CITY  ) ;
        // e.g. city "Springfield" with parent_name "Illinois" gives the aka "Springfield,
        // Illinois". parent_name is used only for this text and is not checked against parent_nid.
        String full_name = city_name +  ", " + parent_name ;
        DefaultNeuronLoad.loadDefaultRelonToString( ctx, (byte) 1,  new_city_nid, C_l37324541.NID_AKA , full_name  ) ;

        return new_city_nid ;
    }
     
    public static long makeBorough( DSLContext ctx, String city_name, Long parent_nid, String parent_name  )
    {
        Long borough_nid = DefaultNeuronLoad.preloadKeylessNeuron( ctx, city_name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE ) ;
        wireNewLocation( ctx, borough_nid , parent_nid , NID_BOROUGH  ) ;
        // The borough's aka follows the city pattern, e.g. "Brooklyn" with "New York" gives
        // "Brooklyn, New York".
        String full_name = city_name +  ", " + parent_name ;
        DefaultNeuronLoad.loadDefaultRelonToString( ctx, (byte) 1,  borough_nid, C_l37324541.NID_AKA , full_name  ) ;

        return borough_nid ;
    }
     

    ///
    //                  ************        EMPIRES AND POLITY ETC  **************
    ///


    public static  void makeAka( DSLContext ctx, Long nid, String aka  )
    {

        // This is a thin wrapper so callers can add extra names without building the level 1
        // relation themselves.
        DefaultNeuronLoad.loadDefaultRelonToString( ctx, (byte) 1,  nid, C_l37324541.NID_AKA , aka  ) ;
    }


    public static  void makeHistoricFromNid( DSLContext ctx,   Long location_nid, String start_str, String end_str, int yrsDuration  )
    {

        // end_str must not be null. An empty string means no end date is recorded.
        if ( end_str.length() > 0 ) DefaultNeuronLoad.loadDefaultRelonToDate( ctx, (byte) 3,  location_nid, NeuronDate.end_date , end_str ) ;


        // <duration symmetries>
        Long num_nid = DefaultNeuronLoad.makeOrGetNumber( ctx, yrsDuration ) ;
        // The duration is always recorded, even when yrsDuration is zero.
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 3,   location_nid , NeuronDate.duration_in_years, num_nid   ) ;

    }

    public static  Long makeNewEmpire( DSLContext ctx, String location_name, String start_str, String end_str, int yrsDuration, String wikipart )
    {
        // NID_EMPIRE is passed to the preload and is also set as the polity on the next line.
        Long the_location_nid  = DefaultNeuronLoad.preloadKeylessNeuron( ctx, location_name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE , NID_EMPIRE  ) ;

        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  the_location_nid, NID_POLITY , NID_EMPIRE  ) ;

        // <Start & End>
        DefaultNeuronLoad.loadDefaultRelonToDate( ctx, (byte) 3, the_location_nid, NeuronDate.start_date, start_str   ) ;
        // end_str must not be null. Empty means the empire has no end date, e.g. one that still
        // exists.
        if ( end_str.length() > 0 ) DefaultNeuronLoad.loadDefaultRelonToDate( ctx, (byte) 3,    the_location_nid, NeuronDate.end_date , end_str   ) ;

        // The wiki part is optional; null or empty adds nothing.
        if ( wikipart != null && wikipart.length() > 0 ) DefaultNeuronLoad.loadDefaultRelonToString( ctx,     (byte) 1, the_location_nid , C_A57112871.NID_WIKIPART ,  wikipart    ) ;

        // <duration symmetries>
        if ( yrsDuration > 0 )
        {
            Long  num_nid = DefaultNeuronLoad.makeOrGetNumber( ctx, yrsDuration ) ;
            DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 3,   the_location_nid , NeuronDate.duration_in_years, num_nid   ) ;
        }
       
        return the_location_nid ;
    }

    public static  Long makeNewEmpire( DSLContext ctx, String location_name, String start_str, String end_str, int yrsDuration, String wikipart, String aka )
    {
        Long the_location_nid  = DefaultNeuronLoad.preloadKeylessNeuron( ctx, location_name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE , NID_EMPIRE  ) ;

        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  the_location_nid, NID_POLITY , NID_EMPIRE  ) ;

        // <Start & End>
        DefaultNeuronLoad.loadDefaultRelonToDate( ctx, (byte) 3, the_location_nid, NeuronDate.start_date, start_str   ) ;
        if ( end_str.length() > 0 ) DefaultNeuronLoad.loadDefaultRelonToDate( ctx, (byte) 3,    the_location_nid, NeuronDate.end_date , end_str   ) ;

        if ( wikipart != null && wikipart.length() > 0 ) DefaultNeuronLoad.loadDefaultRelonToString( ctx,     (byte) 1, the_location_nid , C_A57112871.NID_WIKIPART ,  wikipart    ) ;

        // <duration symmetries>
        Long  num_nid = DefaultNeuronLoad.makeOrGetNumber( ctx, yrsDuration ) ;
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 3,   the_location_nid , NeuronDate.duration_in_years, num_nid   ) ;

        // <aka>
        if ( aka != null )  DefaultNeuronLoad.loadDefaultRelonToString( ctx, (byte) 1,  the_location_nid, C_l37324541.NID_AKA , aka  )  ;


        return the_location_nid ;

    }


    static  public  Long makeNewSite( DSLContext ctx, String name, Long contituentOf  )
    {
        Long new_site  = DefaultNeuronLoad.preloadKeylessNeuron( ctx, name , C_l37324541.NID_INST , C_l37324541.NID_LOCATION , C_l37324541.NID_ANNE ) ;
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  new_site, C_l37324541.NID_CONSTITUENT_OF , contituentOf  ) ;
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 1,  new_site, C_l37324541.NID_IS , C_l37324541.NID_SITE  ) ;
        // This mirrors makeNewGeoSite but uses NID_SITE for both the type and the parent's
        // back-link, so the two kinds of site stay in separate relations.
        DefaultNeuronLoad.loadDefaultRelon( ctx, (byte) 3,  contituentOf, C_l37324541.NID_SITE, new_site  ) ;

        return new_site ;
    }

}
