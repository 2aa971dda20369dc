/*
 * Answers a balance query for one nid by combining its ledger account, if there is one, with its
 * row in the neurons table. With an account, the account balance JSON gets activation and key
 * flags added. With no account but a neuron row, zero balances are reported. With neither, a "bad"
 * status is returned. The neuron lookup runs in both branches, so keyless origin is reported
 * whether or not the nid is activated.
 */
package nordeto.http.queries;

import nordeto.db.tables.records.NeuronsRecord;
import nordeto.utils.DbQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.NeuronUtils;
import nordeto.utils.AnneConstants;

import qualelix.Account;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.JSONData;
import qualelix.http.ParameterException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

public final class GetNeuronBalance extends APIServlet.JsonRequestHandler {

	// -------------------------------------------------------------------------
	public GetNeuronBalance() {
		// Registers the handler under the hypergraph tag with a single "nid" parameter.
		super(new APITag[] { APITag.HYPERGRAPH }, "nid");
	}


	// -------------------------------------------------------------------------
	protected JsonElement processRequest(HttpServletRequest req)
						throws ParameterException {

		// A bad nid is not caught here: the ParameterException leaves processRequest, which
		// declares it.
		Long nid = NidUtils.getNid(req, "nid", true);				
		Account acct = Account.getAccount(nid);

		// A non-null account is what marks the nid as activated.
		if (acct != null) {
			// ACTIVATED
			JsonObject jo = JSONData.accountBalance(acct);

			jo.addProperty("status", "good");
			jo.addProperty("activated", "y");

			NeuronsRecord nr = DbQueries.getNeuron(nid);

			if (nr != null) {
				// Keyless origins are reported as keyless and skip the public key check entirely.
				if (AnneConstants.isKeylessOrigin(nr.getOrigin())) {
					jo.addProperty("keyless", "y");
				}
				else {
					jo.addProperty("keyless", "n");

					// For a keyed neuron, an all-zero public key is reported as "invalid_key" with
					// a warning, instead of "valid_real_pub_key".
					if (acct.hasNonZeroPubKeyBytes()) {
						jo.addProperty("valid_real_pub_key", true);
					}
					else {
						jo.addProperty("invalid_key", true);
						jo.addProperty("warning", "cannot accept funds");
					}
				}
			}
			else {
				// no neuron record for this nid
				jo.addProperty("valid_real_pub_key", acct.hasNonZeroPubKeyBytes());
			}

			return jo;
		}
		else {
			// NON ACTIVATED; either a *legit* keylessNID or an entirely unknown nid
			NeuronsRecord nr = DbQueries.getNeuron(nid);

			if (nr != null) {
				JsonObject json = new JsonObject();
				json.addProperty("status", "good");
				json.addProperty("activated", "n");

				if (AnneConstants.isKeylessOrigin(nr.getOrigin())) {
					json.addProperty("keyless", "y");
				}
				else {
					json.addProperty("keyless", "n");
				}

				// With no account to read from, all four balance fields are fixed at the string
				// "0".
				json.addProperty("balanceNQT", "0");
				json.addProperty("unconfirmedBalanceNQT", "0");
				json.addProperty("forgedBalanceNQT", "0");
				json.addProperty("guaranteedBalanceNQT", "0");

				return json;
			}
			else {
				// Neither an account nor a neuron row exists, so the answer is status "bad" with
				// valid_real_pub_key false.
				JsonObject json = new JsonObject();
				json.addProperty("status", "bad");
				json.addProperty("message", "entirely unknown nid");
				json.addProperty("valid_real_pub_key", false);

				return json;
			}
		}
	}

}
