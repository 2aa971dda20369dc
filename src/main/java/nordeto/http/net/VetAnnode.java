package nordeto.http.net;

import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.JsonHelper;

import qualelix.BurstException;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

/*
 * this can be used to require that the peer can only connect with the on-chain expected  nid,uri pear 
*/

public final class VetAnnode extends APIServlet.JsonRequestHandler {
    
    private static final String ANNODE_CLAIMED_URI = "annode_claimed_uri";
    private static final String ANNODE_CLAIMED_NID = "annode_claimed_nid";

    public VetAnnode() {
      super(new APITag[] {APITag.MESSAGES}, ANNODE_CLAIMED_NID);
    }


    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException, BurstException.NotCurrentlyValidException {


		// The claimed nid is required, so a missing value fails here before any comparison is
		// made.
		Long annode_claimed_nid = NidUtils.getNid(req, ANNODE_CLAIMED_NID, true);
		//start by checking to see if this is who they think they are.
		Long node_nid  = NetworkParametersAnneBase.getInstance().getNodeAccountId(); 
		// Comparison is done on the node's id, so a null node account id would throw here rather
		// than fail the check.
		if(!node_nid.equals(annode_claimed_nid))
			throw new BurstException.NotCurrentlyValidException("You are at the right annode");
		
		//if they are who they say they are, make sure the claimed URI matches this node's URI
		String annode_claimed_uri = ParameterParser.getString(req, ANNODE_CLAIMED_URI, true);
		String annodeuri = NetworkParametersAnneBase.getInstance().getNodeURI();
		// Exact string match: no normalisation of trailing slashes or case is done, so equivalent
		// URIs spelled differently are rejected.
		if(!annode_claimed_uri.equals(annodeuri))
			throw new BurstException.NotCurrentlyValidException("failed uri check");
		
		
		//the last check is to see if there is a on-chain relon
		//get annode uri
		String uri_from_relon = RelonQueries.getAnnodeURI(annode_claimed_nid);
		// A null or empty result, or an on-chain URI different from the claimed one, counts as no
		// claim.
		if(uri_from_relon == null || !uri_from_relon.equals(annode_claimed_uri)) {
			throw new BurstException.NotCurrentlyValidException("No on-chain relon claim to this URI");
		}else {
			return JsonHelper.processMsgReturn("good","This annode is who it says it is");
		}
		

    }
  }
