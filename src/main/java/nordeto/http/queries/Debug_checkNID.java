package nordeto.http.queries;

import nordeto.db.tables.records.NaplexRecord;
import nordeto.utils.NeuronUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonHelper;
import nordeto.utils.JsonHelper;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

/*
 * This API provides info about a neuron.
 *
 * parameters:
 *  nid: signed or unsigned neuron id
 *
 * return:
 *  the NAPLEX info of the neuron, plus
 *  has_pending_annex_chg: true if an annex change is pending
 */
public final class Debug_checkNID extends APIServlet.JsonRequestHandler {
  static String NID_PARAMETER = "nid";

  public Debug_checkNID() {
    super(new APITag[] {APITag.UTILS}, NID_PARAMETER );
  }

  @Override
  protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

    String nid = req.getParameter(NID_PARAMETER); 
     // The signed form is used for the lookup, and both forms are echoed next to the input.
     Long signed_nid = NidUtils.getSignedLong(nid);
  
	  
    JsonObject jsonResp = new JsonObject();

    jsonResp.addProperty("signed_or_unsigned_nid", nid);
    jsonResp.addProperty("id_signed", signed_nid.toString()	 );
    jsonResp.addProperty("id_unsigned", NidUtils.getUnsignedString(signed_nid)	 );
    
    
    // The NAPLEX record is read with the signed id.
    NaplexRecord naplex_rec = Db.useDSLContext(ctx -> {
        return NeuronUtils.getAPLEX_neuron(ctx, signed_nid);
      });

    // this adds the pending annex change flag
    JsonObject jo = (JsonObject) JsonHelper.processNAPLEX(naplex_rec);
    // The pending annex change is checked separately from the NAPLEX record and added to its JSON.
    Boolean has_pending = RelonHelper.checkForINTRATBLOCKPENDING_SOLO(signed_nid, "pending annex chg");
    jo.addProperty("has_pending_annex_chg", has_pending);
    jsonResp.add("debug", jo );

     
    
    // The response is the NAPLEX object plus has_pending_annex_chg.
    return jo;
  }

}
