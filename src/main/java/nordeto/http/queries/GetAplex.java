/*
 * Answers an aplex query for one id, where the id_type request parameter chooses how the id is
 * read. When id_type is 0, the id is looked up as a neuron inside a database context. An
 * unregistered neuron gives a "bad" status object. Otherwise the neuron's naplex JSON is returned,
 * and for ANNE-owned neurons outside the excluded classes it is extended with annex pricing
 * figures at the current ANNE height and a pending-relon flag. Any other id_type looks the id up
 * as a relon and returns its aplex JSON with no pricing.
 */
package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.db.tables.records.AplexRecord;
import nordeto.db.tables.records.NaplexRecord;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.neurons.NeuronAnndle;
import nordeto.neurons.PDN;
import nordeto.utils.RelonQueries;
import nordeto.utils.NeuronUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnnexUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.AnnexPrice;
import nordeto.utils.DbQueries;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.util.Convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public final class GetAplex extends APIServlet.JsonRequestHandler {
   /**
    * Request parameter names, also registered with the handler through the constructor.
    */
   static  String ID_PARAMETER = "id";
   static  String ID_TYPE_PARAMETER = "id_type"; // 0=neuron id, anything else=relon id
    
    public GetAplex() {
        super(new APITag[] {APITag.HYPERGRAPH}, ID_PARAMETER,ID_TYPE_PARAMETER);
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) {
        long id = 0L;
        try {
            // A ParameterException from reading the id is turned into an incorrect-request error
            // reply instead of leaving processRequest.
            id = NidUtils.getNid(req, ID_PARAMETER, true); 
        }
        catch(ParameterException e) {
            return AE_HTTP.ERROR_INCORRECT_REQUEST("id parameter error",AE_HTTP.INCORRECT_PARAMETER );
        }
         // id_type must be present and numeric, because Integer.valueOf throws
         // NumberFormatException on null or non-digit text and nothing here catches it.
         int id_type =Integer.valueOf(req.getParameter(ID_TYPE_PARAMETER));
        JsonElement jsonResp = null;
        AplexRecord dbRecords = null;
        // ID is an effectively final copy of id, so the lambda passed to Db.useDSLContext can
        // capture it.
        long ID = id;
        // The height is read once, so the not-found reply, the price calculation and the reported
        // block_height all use the same value.
        int h=ANNE.getHeight();
        if (id_type ==0) {
            // The neuron branch returns the lambda's result directly; jsonResp is only assigned on
            // the relon branch.
            return Db.useDSLContext(ctx -> {
                   NaplexRecord naplex_rec = NeuronUtils.getAPLEX_neuron(ctx, ID);
                  // An unknown neuron gets an ordinary JSON object with status "bad", an empty
                  // result and results 0, not an AE_HTTP error reply.
                  if (naplex_rec == null) {
                      JsonObject jsonResp1 = new JsonObject();
                   jsonResp1.addProperty("block_height", h);
                   jsonResp1.addProperty("result","");
                  jsonResp1.add("status", new JsonPrimitive("bad"));
                  jsonResp1.add("reason", new JsonPrimitive("NID is not registered on ANNE"));
                  jsonResp1.addProperty("results", 0);
                    return jsonResp1;
                  
                  }
        // The cast here, and the cast of its "result" member below, rely on processNAPLEX
        // returning an object whose "result" is itself an object, since the pricing fields are
        // added into that nested object.
        JsonObject jObj = (JsonObject) JsonHelper.processNAPLEX(naplex_rec);
        
               // pricing only applies to ANNE-owned neurons that are not of a system class
               Boolean bDOPRICING= true;
                // Pricing is off when the owner is not ANNE, or when the be class equals one of
                // four fixed class nids or is a PDN class. longValue() makes the boxed Longs
                // compare by value.
                if (naplex_rec.getOwnedBy().longValue() != AnneConstants.NID_ANNE.longValue()) bDOPRICING=false;
            else if (naplex_rec.getBe().longValue() == AnneConstants.NID_ANNDLE.longValue()) bDOPRICING=false;
            else if (naplex_rec.getBe().longValue() == NeuronAnndle.NID_SUBANNDLE.longValue()) bDOPRICING=false;
            else if (naplex_rec.getBe().longValue() == AnneConstants.NID_BOUNTY.longValue()) bDOPRICING=false;
            else if (naplex_rec.getBe().longValue() == AnneConstants.NID_ASDF.longValue()) bDOPRICING=false;
                else if (PDN.IsPDN_class(naplex_rec.getBe())) bDOPRICING=false;
   
               if (bDOPRICING) {
                    // The full neurons row is loaded because the price calculation takes a
                    // NeuronsRecord, not the naplex record.
                    NeuronsRecord N = DbQueries.getNeuron(ID); 
                    
                    AnnexPrice AO = AnnexPrice.calculatePriceWithHeight(N, AnnexUtils.ANNEXCHG.ANNEX_API, h,null);
                       JsonObject rez= (JsonObject) jObj.get("result");
                   rez.addProperty("block_height", h);
                    // Nids go through Convert.toUnsignedLong, so a negative signed long is shown
                    // in its unsigned form.
                    rez.addProperty("nid",Convert.toUnsignedLong(AO.nid.longValue()));
                    rez.addProperty("boosties", AO.boosties);
                    rez.addProperty("sponsored_relons", AO.sponsored_relons);
                    rez.addProperty("non_awareness_relons", AO.non_awareness_relons);
                    rez.addProperty("price_lvl", AO.price_lvl);
                    rez.addProperty("fibo_factor", AO.fibo_factor);
                    rez.addProperty("rel_sponsor_val", AO.rel_sponsor_val);
                    rez.addProperty("non_a_val", AO.non_a_val);
                    rez.addProperty("factor_total",AO.factor_total );
                    rez.addProperty("annex_price", AO.annex_price);
                  if (naplex_rec.getSponsoredBy()!=null) rez.addProperty("sponsored_by", Convert.toUnsignedLong(naplex_rec.getSponsoredBy().longValue()));
                    
                          // Looks for a relon from this neuron with the intrablock-pending nid,
                          // and reports only whether one exists plus its rendered form.
                          NarrRecord narr= RelonQueries.getRelonFromWith(ID, AnneConstants.NID_INTRABLOCK_PENDING);
                                          if (narr != null) {
                                              rez.addProperty("has_pending", true);
                                                 JsonObject pendingObj= new JsonObject();
                                                 // pendingObj is attached before it is filled, and
                                                 // Gson keeps the reference, so the relon appended
                                                 // below still appears in the reply.
                                                 rez.add("pending", pendingObj);
                                                   // appendRelonObjs takes a collection, so the single
                                                   // relon is wrapped in a one-element list.
                                                   ArrayList<NarrRecord> narrs = new ArrayList<>();
                                                 narrs.add(narr);
                                                 System.out.println(narr.getTransactionId()+" sysreftxid:"+narr.getSysRefTxid());
                                                 JsonHelper.appendRelonObjs(pendingObj, narrs, false);
                                      } else {
                                           rez.addProperty("has_pending", false);
                                      }
                                               }
               return jObj;
               } );
        } else {    
       // For a non-zero id_type the id is treated as a relon id. This path runs outside a DSL
       // context and adds no pricing, height or not-found reply of its own.
       dbRecords = RelonQueries.getAPLEX_relon(id);
        jsonResp = JsonHelper.processAPLEX(dbRecords);
        }
        return jsonResp;
    }
    
}
