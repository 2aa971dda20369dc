/*
 * Checks whether a text is free among the members of a class that have a given alternate relation
 * and target. It first fetches the ANNE-owned relons linking class_nid, alt_be_reln and alt_be_to.
 * If there are none, it returns good/available. Otherwise it gathers the distinct from nids of
 * those relons and asks NarrQueries.matchTextFroms whether any of them carries the trimmed text. A
 * text match returns the matching relons with status good-but and a "this already exists" message,
 * and no match returns good/available again.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.NarrQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * For checking to see if a new name is taken <br>
 * {class_nid}<br>
 * {text}<br>
 * {alt_be_reln}<br>
 * {alt_be_to}<br>
 * 
 */
public final class GetByAltBeTextAndBe extends APIServlet.JsonRequestHandler {

       /**
        * Request parameter names, also registered in the constructor alongside "class_nid".
        */
       public final static String ALT_BE_RELN_PARAMETER = "alt_be_reln" ;
   public final static String ALT_BE_TO_PARAMETER = "alt_be_to" ;
   public final static String TEXT_PARAMETER="text";
    
    public GetByAltBeTextAndBe() {
        super(new APITag[] {APITag.HYPERGRAPH}, "class_nid", TEXT_PARAMETER, ALT_BE_RELN_PARAMETER, ALT_BE_TO_PARAMETER );
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException { 
          Long class_nid = NidUtils.getNid(req, "class_nid", true);
        // The text is trimmed, so " Foo " and "Foo" are checked alike. A missing text parameter
        // throws NullPointerException on trim.
        String text = req.getParameter(TEXT_PARAMETER).trim();
        // Both alternate nids are read with getNid2 and the false flag, and go to the query as
        // returned.
        Long alt_be_reln_nid =NidUtils.getNid2(req,ALT_BE_RELN_PARAMETER, false);
        Long alt_be_to_nid =NidUtils.getNid2(req,ALT_BE_TO_PARAMETER, false); 
          Collection<NarrRecord> relons=null;
                    relons = NarrQueries.getNarrsByRelnToAndBe(class_nid, alt_be_reln_nid, alt_be_to_nid, AnneConstants.NID_ANNE);
            if ((relons == null) || (relons.size() == 0)) {
                return JsonHelper.processMsgReturn("good","available");
            } else { // exists already. So search for match
                
                // Duplicates are dropped so each from nid is searched once. contains compares Long
                // values with equals, not by reference.
                ArrayList<Long> froms = new ArrayList<>();
                    for (NarrRecord r : relons) {
                        if (!froms.contains(r.getFromNid()))
                        froms.add(r.getFromNid());
                    }
                     // Only the text match decides the outcome, and the third argument is passed
                     // as null.
                     Collection<NarrRecord> relons2=NarrQueries.matchTextFroms(froms, text,null);
                    if ((relons2 == null) || (relons2.size() == 0)) {
                        return JsonHelper.processMsgReturn("good","available");
                    }
                    JsonObject results= (JsonObject) JsonHelper.processRelons(relons2);
                    // The status is overwritten to "good-but" when the text matches one of
                    // the froms.
                    results.addProperty("status","good-but");
                    // Example: if two class members share the alternate relation and one already
                    // has the text, the reply lists that relon with status good-but.
                    results.addProperty("message","this already exists");
                    return results;
   
            }
    }
}
