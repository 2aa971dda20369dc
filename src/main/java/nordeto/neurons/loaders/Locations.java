/*
 * A plain holder for one location's names, codes, region data, flag and nationality strings.
 * Instances are built by the long constructor or by add, which appends the new object to a list
 * the caller passes in; the no-arg constructor leaves every field null.
 */
package nordeto.neurons.loaders;

import java.util.ArrayList;

public class Locations {
    public String nid;
    public String name;
    public String alpha2;
    public String alpha3;
    public String cc;
    public String iso31662;
    public String region;
    public String regioncode;
    public String subregion;
    public String subregioncode;
    public String imregion;
    public String imregioncode;
    public String iso_3166_2;
    public String pubkey;
    public String unicodeflag;
    public String nationality;
    public Locations(){

    }
    /**
     * Forwards its arguments in the same order the constructor expects. That order starts with
     * nationality and unicodeflag and puts the three region names before the three region codes,
     * unlike the field order. All parameters are Strings, so a shifted argument compiles and
     * silently fills the wrong field, for example region text landing in regioncode.
     */
    public static void add(ArrayList<Locations> lc, String nationality,String unicodeflag,String nid,
                           String pubkey,String name,String alpha2,String alpha3,String cc,
                           String iso_3166_2,String region,String subregion,String imregion,String regioncode,
                           String subregioncode,String imregioncode){
        Locations loc = new Locations( nationality,unicodeflag,  nid,  pubkey,  name,  alpha2,  alpha3,  cc,  iso_3166_2,  region,  subregion,  imregion,  regioncode, subregioncode,  imregioncode);
        lc.add(loc);
    }
    public Locations(String nationality,String unicodeflag,String nid,
              String pubkey,String name,String alpha2,String alpha3,String cc,
              String iso_3166_2,String region,String subregion,String imregion,String regioncode,
              String subregioncode,String imregioncode){
        this.nationality = nationality;
        this.unicodeflag = unicodeflag;
        this.nid = nid;
        this.name = name;
        this.alpha2 = alpha2;
        this.alpha3 = alpha3;
        this.cc = cc;
        this.iso_3166_2 = iso_3166_2;
        this.region = region;
        this.regioncode = regioncode;
        this.subregion = subregion;
        this.subregioncode = subregioncode;
        this.imregion = imregion;
        this.imregioncode = imregioncode;
        this.pubkey = pubkey;
    }

}
