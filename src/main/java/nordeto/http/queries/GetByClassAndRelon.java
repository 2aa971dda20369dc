/*
 * Checks whether a value is already used in a class, and how far an existing entry agrees with a
 * given relation. It first finds the ANNE-owned relons in class_nid whose text is the trimmed
 * value, and none means good/available. Without a reln, every match is returned as good-but. With
 * a reln, the distinct from nids are searched for that reln pointing at "to", read as a nid when
 * to_type is TO_TYPE_ANNE and as text otherwise. In the text case a miss adds helper,
 * matching_text_nids and contradictors. Every path after the first lookup ends with status
 * good-but.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.NarrQueries;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.JsonHelper;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * For checking to see if a new name is taken <br>
 * {class_nid}<br>
 * {value}<br>
 * {reln}<br>
 * {to_type}<br>
 * {to}<br>
 * 
 */
public final class GetByClassAndRelon extends APIServlet.JsonRequestHandler {

    public GetByClassAndRelon() {
        super(new APITag[] {APITag.HYPERGRAPH}, "class_nid", "value", "reln", "to_type","to");
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException { 
          Long class_nid = NidUtils.getNid(req, "class_nid", true);
        // The value is trimmed before matching, and a missing value throws NullPointerException on
        // trim.
        String value = req.getParameter("value").trim();
        Long reln_nid =NidUtils.getNid2(req,"reln", false);
              // to_type is optional; getByte gives 0 when it is missing, so the target is then matched as text.
              Byte to_type = ParameterParser.getByte(req, "to_type", false); 
          Collection<NarrRecord> relons=null;
                    relons = NarrQueries.getNarrsByTextAndBe(class_nid, value, AnneConstants.NID_ANNE);
            if ((relons == null) || (relons.size() == 0)) {
                 return JsonHelper.processMsgReturn("good","available");
            } else { // exists already. So search for match
                // With no reln given, a name match alone is reported as good-but with all matching
                // relons.
                if (reln_nid== null) {
                    JsonObject results= (JsonObject) JsonHelper.processRelons(relons);
                            // processRelons sets its own status, which is removed and replaced
                            // here.
                            results.remove("status");
                    results.addProperty("status","good-but");
                    results.addProperty("message","this already exists");
                   return results;
                }
                 // Distinct from nids of the name matches. indexOf compares by equals, so equal
                 // Long values count as one.
                 ArrayList<Long> froms = new ArrayList<>();
                    for (NarrRecord r : relons) {
                        if (froms.indexOf(r.getFromNid()) ==-1)
                        froms.add(r.getFromNid());
                    }
                    JsonObject results = null;
                    if (to_type ==AnneConstants.TO_TYPE_ANNE) {
                        // "to" is read as a nid only in this branch, and its relons are searched
                        // through the SYSBE variant of the query.
                        Long to_nid =NidUtils.getNid2(req,"to", false);
                    Collection<NarrRecord> relons2 = RelonQueries.getRelonsFromsWithToANDSYSBE(froms, reln_nid, to_nid);
                    if (relons2.size() ==0) System.out.println(froms);
                   results= (JsonObject) JsonHelper.processRelons(relons2);
                    } else { // any other to_type is treated as text
                      // The text target is read from "to".
                      String to_s =req.getParameter("to").trim();
                      Collection<NarrRecord> relons2 = RelonQueries.getRelonsFromsWithToSANDSYSBE(froms, reln_nid, to_s);
                      results= (JsonObject) JsonHelper.processRelons(relons2);
                      // No from has reln pointing at this text, so the reply explains that only
                      // the name matched.
                      if (relons2.size()==0) {
                          results.addProperty("helper", "matched name, not reln");
                          Collection<NarrRecord> relons3 =RelonQueries.getRelonsFromsWith(froms, reln_nid);
                          JsonArray ma = new JsonArray();
                       for (Long ni : froms) {
                           ma.add(Convert.toUnsignedLong(ni.longValue()));
                       }
                       // froms has at least one entry because relons was non-empty, so
                       // matching_text_nids is always added on this path.
                       if (ma.size() > 0) results.add("matching_text_nids", ma);
                              if (relons3.size() > 0) { // had reln with other to
                                  JsonArray ja = new JsonArray();
                                   // contradictors lists the from nid of each relon that has reln
                                   // with some target, one entry per relon, so a from can repeat.
                                   for (NarrRecord nr2 : relons3) {
                                       ja.add(Convert.toUnsignedLong(nr2.getFromNid().longValue()));
                                   }
                                  results.add("contradictors", ja);
                              }
                      }
                                          }
                      // The status is good-but with "this already exists" even when relons2 was
                      // empty. Callers tell a full match from a name-only one by the results and,
                      // for text targets, the helper field.
                      results.remove("status");
                    results.addProperty("status","good-but");
                    results.addProperty("message","this already exists");
                   return results;
            }
    }
}
