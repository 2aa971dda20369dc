/*
 * Starts the auth handshake. The caller states which node URI it believes it is talking to, and
 * only when that matches this node's own URI does it receive a new Aauth object.
 */
package nordeto.http.net;

import nordeto.net.Aauth;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.net.NodeAdmin;

import qualelix.BurstException;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.http.ParameterParser;
import qualelix.services.ParameterService;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

public final class AAUTHHANDSHAKE extends APIServlet.JsonRequestHandler {

    private static final String ANNODE_CLAIMED_URI = "annode_claimed_uri";

	public AAUTHHANDSHAKE(ParameterService parameterService, NodeAdmin nodeAdmin) {


		super(new APITag[] {APITag.AAUTH}
				
				, ANNODE_CLAIMED_URI
				
				);
	}

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException, BurstException
			.NotCurrentlyValidException {


		String annode_claimed_uri = ParameterParser.getString(req, ANNODE_CLAIMED_URI, true);
		String annodeuri = NetworkParametersAnneBase.getInstance().getNodeURI();

		// On a mismatch the status bad object carries both URIs, and no Aauth is created.
		if (!annode_claimed_uri.equals(annodeuri)) {
			JsonObject bad = new JsonObject();
			bad.addProperty("status", "bad");
			bad.addProperty("reason", "failed uri check ");
			bad.addProperty("annode_claimed_uri", annode_claimed_uri);
			bad.addProperty("annodeuri", annodeuri);
			return bad;
		}
		else {
			return Aauth.getNewAauth();
		}

    }

}
