/*
 * Looks up relons for one nid, filtered by a list of types, and can also attach the hex public key
 * of the account with that nid. The "nid" parameter is parsed as a signed long, while the nid
 * lists in the sibling handlers are read as unsigned.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NarrRecord;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.Account;
import qualelix.http.APIServlet;
import qualelix.http.APITag;

import com.google.gson.JsonElement;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public final class LookupNid extends APIServlet.JsonRequestHandler {

	static String DO_PUBKEY_PARAMETER = "dopubkey";
	
    public LookupNid() {
        super(new APITag[] {APITag.HYPERGRAPH}, "nid", "types", DO_PUBKEY_PARAMETER);
    }

    @Override
    /**
     * "nid" parameter handled as signed long 
     */
    protected JsonElement processRequest(HttpServletRequest req) {
                
    	Long nid = NidUtils.getSignedLong(req.getParameter("nid"));
    	Byte[] schemas = NidUtils.getByteArrayFromSillyArrayString(req.getParameter("types"));
    	
    	Boolean bDOPUBKEY = NidUtils.getBoolean(req.getParameter(DO_PUBKEY_PARAMETER));
    	
    	// Both response shapes use the same records, and only the JSON builder differs.
    	Collection<NarrRecord> dbRecords = RelonQueries.getRelonsByFromType(nid, schemas);

    	// If no account is found, pubKey stays the empty string and is still passed to
    	// processRelonsWithPubkey.
    	if(bDOPUBKEY){
    		String pubKey = "";
    		Account acct = Account.getAccount(nid);
    		if(acct != null){
    			pubKey = NidUtils.bytesToHex(acct.getPublicKey());
    		} 
    		
    		return JsonHelper.processRelonsWithPubkey(dbRecords, nid, pubKey);
    			
    	} else {
        	return JsonHelper.processRelons(dbRecords);
    	}

    }

}
