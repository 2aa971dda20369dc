/*
 * Finishes a login by proving the caller holds the private key for the nid it claims, then returns
 * the shared secret for that nid. The client sends its public key and a message encrypted to this
 * node. The decrypted text must carry the same nid and a timestamp no more than 10000 ms old. A
 * first login creates and stores a new shared key encrypted to the user's public key. Later logins
 * return the stored encrypted key along with node-to-user relons and notifications. Both paths add
 * an encrypted proof built from the nid and uid.
 */
package nordeto.http.net;

import nordeto.db.tables.records.AnneAuthRecord;
import nordeto.db.tables.records.LnotsRecord;
import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.net.NodeAdmin;
import nordeto.utils.JsonHelper;
import nordeto.utils.LnotUtils;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonQueries;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.RandomHex;

import normelia.entity.EncryptedMessage;

import qualelix.Account;
import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.services.ParameterService;
import qualelix.util.Convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AAUTHFINISH extends APIServlet.JsonRequestHandler {

	/**
	 * These are the request parameter names, and the same constants are passed to the superclass
	 * as the declared parameters.
	 */
	private static final String USER_NID = "user_nid";
	private static final String USER_PUBKEY = "user_pubKey";
	private static final String ANNODE_TIME = "annode_time";
	private static final String USER_SIG_DATA = "user_sig_data";
	private static final String USER_SIG_NONCE = "user_sig_nonce";
	private static final String HEIGHT_PARAMETER = "height";
	private static final String UNIQUE_ID_PARAMETER= "uid";
	Logger logger = LoggerFactory.getLogger(AAUTHFINISH.class);
	public AAUTHFINISH(ParameterService parameterService, NodeAdmin nodeAdmin) {
		super(new APITag[] {APITag.AAUTH},
				
				USER_NID,
				USER_PUBKEY,
				ANNODE_TIME,
				USER_SIG_DATA,
				USER_SIG_NONCE,
				HEIGHT_PARAMETER,
				UNIQUE_ID_PARAMETER
				);
	}

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

		String uid = req.getParameter(UNIQUE_ID_PARAMETER);
    	
    	// The uid must be exactly four characters, and it is echoed back inside the encrypted
    	// proof.
    	if(uid == null || uid.length() != 4) {
			return JsonHelper.makeFailResponse("unique id missing");
    	}
		String pubK = req.getParameter(USER_PUBKEY);
		Integer height = Integer.valueOf(req.getParameter(HEIGHT_PARAMETER));
		
		final byte[] pubKeyByteArr = Convert.parseHexString(pubK);
		final byte[] msgByteArr = Convert.parseHexString(req.getParameter(USER_SIG_DATA));
		final byte[] nonceByteArr = Convert.parseHexString(req.getParameter(USER_SIG_NONCE));
		String decrypted;
		try {
			// Decryption uses this node's key together with the user's public key. A
			// ParameterException here means the message did not decrypt, and the request ends with
			// a failure.
			decrypted = NetworkParametersAnneBase.getInstance().decryptByteArr(msgByteArr, nonceByteArr
					, pubKeyByteArr);
		} catch (ParameterException e) {
			e.printStackTrace();
			logger.warn("bad donkey, bad aauth attempt");
			return JsonHelper.makeFailResponse("bad auth attempt");
		}
		// decrypted text is "<nid>::<time millis>"
		String[] parts = decrypted.split("::");
		// Fewer than two fields fails, and any fields after the second are ignored.
		if (parts.length < 2) {
			logger.warn("(AAUTHFINISH) decrypted text is not in the expected format.");
			return JsonHelper.makeFailResponse("bad auth attempt");
		}
		
		String decrypted_nid = parts[0];
		String decrrypted_time = parts[1];
		
		final Long annode_time = System.currentTimeMillis();

		
		String requesting_user_nid = req.getParameter(USER_NID);
		
		// This is the age of the client's timestamp in milliseconds. For example, a time sent 3000
		// ms ago gives diff 3000, which passes the 10000 limit below.
		long diff = annode_time - Convert.parseUnsignedLong(decrrypted_time);
		
		logger.trace("time diff:"+diff);

		// The nid derived from the supplied public key is what ties that key to the claimed user.
		final Long nid_of_pubkey = Account.getId(pubKeyByteArr);

		final Long user_long = NidUtils.getSignedLong(requesting_user_nid);




		// This is a string comparison, so the decrypted nid must be written exactly like the
		// user_nid parameter.
		if(!decrypted_nid.equals(requesting_user_nid)) {
			logger.warn("(AAUTHFINISH) user from decrypted text does not match claimed user.");
			return JsonHelper.makeFailResponse("user not matching");
		}
		
		if(!nid_of_pubkey.equals(user_long)) {
			logger.warn("(AAUTHFINISH) pubkey does not produce the nid in the decrypted msg/claimed user nid");
			return JsonHelper.makeFailResponse("user not matching");	
		}
		
		if(diff > 10000) {
			logger.warn("(AAUTHFINISH) time too long");
			return JsonHelper.makeFailResponse("you took too long");	
		}


		//util: check pubKeys match
		Account existingAcct = Account.getAccount(user_long);
		// An account already known under this nid but with a different public key is refused.
		if(existingAcct != null && !existingAcct.pubKeysMatch(pubKeyByteArr)) {
			logger.warn("(AAUTHFINISH) rogue dupe auth attempt!");
			return JsonHelper.makeFailResponse("Your acctID matches a known but by using a different pubkey.  Naughty donkey!");
		}



		String SHARED_KEY;
		String encrypted_sk = "";
		String nonce = "";
		int logins = 1;
		String encypted_proof = "";
		String nonce2 = "";
		
		// The user is registered on this node before the auth record is read or created.
		NetworkParametersAnneBase.getInstance().setUserOnThisAnnode(user_long);

		AnneAuthRecord aarec = DbQueries.getAAuthUser(user_long);

		// No stored record means this is a first login. The plain key and its encrypted form are
		// both passed to insertAnneAuth, and only the encrypted form and its nonce go back to the
		// client.
		if(aarec == null) {
			//no auth record yet: create a new shared key for this user
			SHARED_KEY = RandomHex.getRandomHexString(64);

			EncryptedMessage bem = NetworkParametersAnneBase.getInstance()
					.encryptString(SHARED_KEY, pubKeyByteArr);
			
			 encrypted_sk = Convert.toHexString(bem.getData());
			 nonce = Convert.toHexString(bem.getNonce());
			
			 aarec = RelonQueries.insertAnneAuth(user_long, ""
					, ""
					, encrypted_sk
					,nonce
					, SHARED_KEY);
		
			// The proof is the text nid:::uid encrypted to the user's public key with its own
			// nonce, and it is built the same way in both branches.
			String proofMsgToEncrypt = requesting_user_nid+":::"+uid;
			
			EncryptedMessage bem2 = NetworkParametersAnneBase.getInstance()
					.encryptString(proofMsgToEncrypt, pubKeyByteArr);
			encypted_proof = Convert.toHexString(bem2.getData());
			nonce2 = Convert.toHexString(bem2.getNonce());

		
			
			return JsonHelper.aauthFinal(encrypted_sk, nonce, logins, aarec.getNextProofId(), encypted_proof
					, nonce2);
			
			

		}
		else {//aarec exists.
			
			
			// The response reports the stored login count plus one.
			logins = aarec.getLogins().intValue() + 1;

			RelonsNarrQueries.updateAnneAuth(aarec);

			EncryptedMessage bem2 = NetworkParametersAnneBase.getInstance()
					.encryptString(requesting_user_nid+":::"+uid, pubKeyByteArr);
			encypted_proof = Convert.toHexString(bem2.getData());
			nonce2 = Convert.toHexString(bem2.getNonce());
			

			
			// Returning logins reuse the stored encrypted key and nonce, so the client receives
			// the same shared secret as on its first login.
			JsonElement je = JsonHelper.aauthFinal(aarec.getEncryptedSk(), aarec.getNonce()
					, logins, aarec.getNextProofId(), encypted_proof, nonce2);

			NetworkParametersAnneBase NPAB = NetworkParametersAnneBase.getInstance();
            Long annode_nid = NPAB.getNodeAccountId();
			// The height parameter is passed through to select the relons from this node to the
			// user. Their processed result member is attached under extras, and the user's
			// notifications are appended after it.
			Collection<NarrRecord> annodeToMeRelons = RelonsNarrQueries.getAnnodeToMeRelons(annode_nid
					, user_long, height);

			JsonElement extras = JsonHelper.processRelons(annodeToMeRelons);
			
			JsonObject jeo = (JsonObject) je;
			jeo.add("extras", extras.getAsJsonObject().get("result"));
				Collection<LnotsRecord> lnots = LnotUtils.getLNots(user_long);
				JsonHelper.appendNotifications(jeo, lnots);

			return jeo;
		}

    }
	
}
