/*
 * Builds the same neuron aplex reply as the neuron branch of GetAplex, but the annex price is
 * computed at a caller-supplied height instead of the current ANNE height. The id and height are
 * parsed first. The neuron is then looked up inside a DSL context, and an unknown id gives an
 * incorrect-request error reply. Pricing uses the same owner and class exclusions. Pending state
 * is reported only as a has_pending flag from RelonHelper, with no pending relon details.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NaplexRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.neurons.NeuronAnndle;
import nordeto.neurons.PDN;
import nordeto.utils.NeuronUtils;
import nordeto.utils.AnnexUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.AnnexPrice;
import nordeto.utils.RelonHelper;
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

import javax.servlet.http.HttpServletRequest;

public final class GetAplexDebug extends APIServlet.JsonRequestHandler {
   static  String ID_PARAMETER = "id";
   
    
    public GetAplexDebug() {
        // The constructor registers "height" as a literal name, and processRequest reads it under
        // the same literal.
        super(new APITag[] {APITag.HYPERGRAPH}, ID_PARAMETER,"height");
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) {
        long id = 0L;
        try {
            id = NidUtils.getNid(req, ID_PARAMETER, true); 
        }
        catch(ParameterException e) {
            return AE_HTTP.ERROR_INCORRECT_REQUEST("id parameter error",AE_HTTP.INCORRECT_PARAMETER );
        }
        // height must be present and numeric, or Integer.valueOf throws NumberFormatException. It
        // is not compared with the chain height, so any integer reaches the price calculation.
        int h=Integer.valueOf(req.getParameter("height"));
        // Effectively final copy of id for capture by the lambda.
        long ID = id;
            return Db.useDSLContext(ctx -> {
                   NaplexRecord naplex_rec = NeuronUtils.getAPLEX_neuron(ctx, ID);
        // An unregistered id returns an error reply.
        if (naplex_rec == null) return AE_HTTP.ERROR_INCORRECT_REQUEST("id not found",AE_HTTP.INCORRECT_PARAMETER );
        JsonObject jObj = (JsonObject) JsonHelper.processNAPLEX(naplex_rec);
        
               // pricing only applies to ANNE-owned neurons that are not of a system class
               Boolean bDOPRICING= true;
                // Same exclusion chain as GetAplex: a non-ANNE owner, any of four fixed be classes
                // or a PDN class turns pricing off.
                if (naplex_rec.getOwnedBy().longValue() != AnneConstants.NID_ANNE.longValue()) bDOPRICING=false;
            else if (naplex_rec.getBe().longValue() == AnneConstants.NID_ANNDLE.longValue()) bDOPRICING=false;
            else if (naplex_rec.getBe().longValue() == NeuronAnndle.NID_SUBANNDLE.longValue()) bDOPRICING=false;
            else if (naplex_rec.getBe().longValue() == AnneConstants.NID_BOUNTY.longValue()) bDOPRICING=false;
            else if (naplex_rec.getBe().longValue() == AnneConstants.NID_ASDF.longValue()) bDOPRICING=false;
                else if (PDN.IsPDN_class(naplex_rec.getBe())) bDOPRICING=false;
   
               if (bDOPRICING) {
                    NeuronsRecord N = DbQueries.getNeuron(ID); 
                        // The price is computed at the requested height h, so a single neuron can
                        // be priced as of different heights, for example h=1000 against h=2000.
                        AnnexPrice AO = AnnexPrice.calculatePriceWithHeight(N, AnnexUtils.ANNEXCHG.ANNEX_API,  h,null);
                       JsonObject rez= (JsonObject) jObj.get("result");
                   // block_height echoes the requested height, not the chain's current height.
                   rez.addProperty("block_height", h);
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
                    
                   // Only a true/false flag comes from this check, and the DSL context of the
                   // lookup is passed along with the id.
                   Boolean bHASPENDING=RelonHelper.checkForINTRATBLOCKPENDING(ctx, ID, "pending annex chg");
                if (bHASPENDING) {
                    rez.addProperty("has_pending", true);
                } else rez.addProperty("has_pending", false);
                   
               }
               return jObj;
               } );
    }
    
}
