/*
 * Parses a nid and returns "bad" when it can't be read. Otherwise it reports the nid's text name
 * when one is found, along with the signed and unsigned forms. It then fetches every neuron row
 * for that nid in ascending height order, lists the freeze, latest and height values for each row,
 * and reports freeze_height as the height of the first row whose freeze equals 1.
 */
package nordeto.http.queries;

import nordeto.db.tables.Neurons;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.utils.RelonUtils;
import nordeto.utils.NidUtils;

import qualelix.db.sql.Db;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.jooq.SelectConditionStep;

/**
 * Lists the freeze state of all records of a neuron, ordered by height.
 */
public final class Debug_freeze extends APIServlet.JsonRequestHandler {

  public Debug_freeze() {
	    super(new APITag[] {APITag.HYPERGRAPH , APITag.UTILS}, "nid" );
  }

  @Override
  protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

	    String nid_to_find_str = req.getParameter("nid");  
	    Long nid_to_find = NidUtils.getSignedLong(nid_to_find_str);
	    

	    if (nid_to_find == null) {
	        JsonObject jObj = new JsonObject();
	        jObj.addProperty("status", "bad");
	        jObj.addProperty("errorMsg", "you must have a nid");

	        return jObj;
	      }
	
	    JsonObject jsonResp = new JsonObject();
	
	    String name = RelonUtils.getTextFromNid(nid_to_find);
	    
	    if (name!=null) { jsonResp.addProperty("name", name); }
	    jsonResp.addProperty("nid_signed", nid_to_find.toString());
	    jsonResp.addProperty("nid_unsigned", Convert.toUnsignedLong( nid_to_find));

	    // Ascending height order makes the first frozen row met in the loop the earliest one.
	    Collection<NeuronsRecord> nrs = Db.useDSLContext(ctx -> {
	        SelectConditionStep<NeuronsRecord> request =
	  	      ctx.selectFrom(Neurons.NEURONS).where(Neurons.NEURONS.NID.eq(nid_to_find));
	  	      
	  	      return request.orderBy(Neurons.NEURONS.HEIGHT.asc()).fetch();
	      });
	    
	    
	    JsonArray ja = new JsonArray();
	    
	    
	    Boolean bFIRSTFREEZE = false;
	    int freezeHeight = 0;
	    for( NeuronsRecord nr: nrs) {
	    	JsonObject nro = new JsonObject();
	    	nro.addProperty("freeze", nr.getFreeze());
	    	nro.addProperty("latest", nr.getLatest());
	    	nro.addProperty("height", nr.getHeight());
	    	// Once a frozen row has been found, later frozen rows no longer change freezeHeight.
	    	// For example, rows at heights 10 (freeze 0), 15 (freeze 1) and 20 (freeze 1) give 15.
	    	if (bFIRSTFREEZE == false) {
	    		if (nr.getFreeze() == 1) {
	    			bFIRSTFREEZE = true;
	    			// A frozen row with a null height records 0, which the check below treats as
	    			// no freeze height.
	    			freezeHeight = nr.getHeight() != null ? nr.getHeight() : 0;
	    		}
	    	}
	    	
	    	
	    	ja.add( nro ); 
	    }
	    
	    // freeze_height is left out when no row is frozen or when the first frozen row's height is
	    // 0 or null.
	    if (freezeHeight>0) {jsonResp.addProperty("freeze_height", freezeHeight);}
	    
	    jsonResp.add("neuron records", ja);

	    return jsonResp ;
	  }

}
