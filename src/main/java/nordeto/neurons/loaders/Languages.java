/*
 * A plain holder for one language's metadata strings, filled either by the all-arguments
 * constructor or by add, which builds an instance and appends it to a list the caller supplies.
 */
package nordeto.neurons.loaders;

import java.util.ArrayList;

public class Languages {
    public String nid;
    public String name;
    public String a639_1;
    public String a639_2;
    public String a639_2_B;
    public String family;
    public String nativeName;
    public String wikiUrl;
    public String pubkey;
    public String uni_start, uni_end;

    /**
     * Leaves every field null.
     */
    public Languages(){

    }
    /**
     * The arguments are positional and ordered nid, uni_start, uni_end, pubkey, code fields,
     * family, name, nativeName, wikiUrl, which is not the order the fields are declared in.
     * Swapping two strings here goes unnoticed, since every parameter is a String.
     */
    public static void add(ArrayList<Languages> langs,String nid,String uni_start,String uni_end,String pubkey,String a639_1,String a639_2,String a639_2_B,String family,String name,String nativeName,String wikiUrl){
        Languages lang = new Languages(nid,  uni_start,  uni_end,  pubkey,  a639_1,  a639_2,  a639_2_B,  family,  name,  nativeName,  wikiUrl);
        langs.add(lang);
    }
    public Languages(String nid,String uni_start,String uni_end,String pubkey,String a639_1,String a639_2,String a639_2_B,String family,String name,String nativeName,String wikiUrl){
        this.nid = nid;
        this.name = name;
        this.a639_1 = a639_1;
        this.a639_2 = a639_2;
        this.a639_2_B = a639_2_B;
        this.family = family;
        this.nativeName = nativeName;
        this.wikiUrl = wikiUrl;
        this.pubkey = pubkey;
        this.uni_start = uni_start;
        this.uni_end = uni_end;

    }
}
