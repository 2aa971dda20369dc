/*
 * Answers a status request with a snapshot of this node: chain height, network name, supply
 * figures, counts of neurons and relon kinds, and the node's key, id, name and URI. It also
 * reports feature flags from the network-wide Mother object, the clock adjustment and the mempool
 * state. Every value is read fresh on each request, and nothing is kept between calls. The reply
 * wraps the data in a result object, next to a status of good and a results count.
 */
package nordeto.http.net;

import nordeto.ANNE;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.Peers;
import nordeto.utils.Mother;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.DbQueries;

import qualelix.BurstException;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.props.Props;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * Return information about node in general
 *
 */
public final class AnnodeDetails extends APIServlet.JsonRequestHandler {

	public AnnodeDetails() {
		super(new APITag[] { APITag.MESSAGES });
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) throws ParameterException, BurstException.NotCurrentlyValidException {

		// This is the node's wall-clock time in milliseconds, which a caller can compare with its
		// own clock; the adjustment added below comes from the peers' time service.
		Long annode_time = System.currentTimeMillis();
		String pubKey = NetworkParametersAnneBase.getInstance().getNodePubKey();
		// The account id is rendered as an unsigned string, so ids above Long.MAX_VALUE do not
		// appear negative.
		String node_nid = NidUtils.getUnsignedString(NetworkParametersAnneBase.getInstance().getNodeAccountId());
		Integer height = ANNE.getBlockchain().getHeight();
		int countRelons = DbQueries.countRelons();
		int countNeurons = DbQueries.countNeurons();
		int countAwarenessRelons = DbQueries.countAwarenessRelons();
		int countPaymentRelons = DbQueries.countPaymentRelons();

		JsonObject jsonResp = new JsonObject();
		JsonObject jObj = new JsonObject();
		jObj.addProperty("height", height);
		jObj.addProperty("network", ANNE.getPropertyService().getString(Props.NETWORK_NAME));
		// Supply values are sent as strings, which keeps large integers exact for JSON clients
		// that read numbers as doubles.
		jObj.addProperty("circulating_supply", ANNE.getBlockchain().getTotalMined() + "");
		jObj.addProperty("total_supply", "220000000000000");
		jObj.addProperty("cnt_neurons", countNeurons);
		jObj.addProperty("cnt_relons", countRelons);
		jObj.addProperty("cnt_awareness_relons", countAwarenessRelons);
		jObj.addProperty("cnt_payment_relons", countPaymentRelons);
		jObj.addProperty("annode_time", annode_time);
		jObj.addProperty("annode_pubKey", pubKey);
		jObj.addProperty("annode_id", node_nid);

		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

		jObj.addProperty("annode_name", npab.getAnnodeName());
		String node_uri = npab.getNodeURI();
		jObj.addProperty("annode_uri", node_uri);
		
		
		//meta information about the network as a whole
		Mother mother=NetworkParametersAnneBase.getInstance().getTheMother();
		
		jObj.addProperty("bounty_active", mother.isBOUNTYactive());
		jObj.addProperty("asdf_active", mother.isASDFactive());
		jObj.addProperty("pdn_active", mother.isASDFactive());
		jObj.addProperty("anndle_active", mother.isANNDLEactive());
		
		
		//other-misc node info
		jObj.addProperty("clocktime_ms_adjust",Peers.timeService.getMSAdjust());
		
		jObj.addProperty("mempool_ok",ANNE.getBlockchainProcessor().memPoolOK());		
		// The blockchain processor writes its own tracking fields directly into the same result
		// object.
		ANNE.getBlockchainProcessor().OPT_TRACK.addVarsToJSON(jObj);

		
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jObj);
		// The results field is always the string 1, because a single node summary is returned.
		jsonResp.addProperty("results", "1");
		return jsonResp;

	}
}
