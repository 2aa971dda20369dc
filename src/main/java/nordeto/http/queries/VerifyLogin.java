/*
 * Checks a login proof in two steps. The supplied public key must derive the same signed nid as
 * user_nid, and only then is proof_sig checked against msg_that_was_signed under that key. Missing
 * values return fixed error responses, tested in the order key, signature, message. A nid mismatch
 * returns verified false with an error; otherwise the response holds only the verification result.
 */
package nordeto.http.queries;

import nordeto.utils.NidUtils;
import nordeto.utils.Parameters;

import normelia.crypto.AnneCrypto;
import normelia.entity.AnneAddress;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.JSONResponses;
import qualelix.http.ParameterException;
import qualelix.util.Convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * checks that the public key produces the user nid and that the proof signature
 * is valid for the signed message.
 *
 */
public final class VerifyLogin extends APIServlet.JsonRequestHandler {

    
  public VerifyLogin() {
      super( new APITag[] {APITag.MESSAGES},
                    "user_nid",
                    "user_pub_key", //public key
                    "proof_sig", //log-in proof from the user
                    "msg_that_was_signed" //the message the proof was signed for.
                

           );
  }

  @Override
  protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        final Long user_nid = NidUtils.getNid(req, "user_nid", true);

        final String pubKeyString = Convert.emptyToNull(req.getParameter("user_pub_key"));
        if (pubKeyString==null){
            return Parameters.MISSING_USER_PUB_KEY;
        }

        final String proof_sig = Convert.emptyToNull(req.getParameter("proof_sig"));
        if (proof_sig == null) {
          return JSONResponses.MISSING_SIGNATURE_HASH;
        }

        final String message = Convert.emptyToNull(req.getParameter("msg_that_was_signed"));
        if (message==null){
            return Parameters.MISSING_MSG_THAT_WAS_SIGNED;
        }


        AnneCrypto anneCrypto = AnneCrypto.getInstance();
        byte [] pubKeyBytes = NidUtils.hexToBytes(pubKeyString);
        AnneAddress address = anneCrypto.getAddressFromPublic(pubKeyBytes);
        Long audit_nid = address.getSignedLongId();
        // Long values are compared with equals rather than ==, so equal nids outside the small
        // boxed-value cache still match.
        if (!audit_nid.equals(user_nid)){
            JsonObject jo = new JsonObject();
            jo.addProperty("error", "pubkey " + pubKeyString + " does not produce user_nid " + user_nid);
            jo.addProperty("verified", false);
            return jo;
        }
        //ok. pub key produces the nid. now do sig check.
        byte[] proofSigBytes =  NidUtils.hexToBytes(proof_sig);
        // These bytes must match what the user signed, so any change in the text, even a trailing
        // space, gives false.
        byte[] msgBytes = Convert.toBytes(message);
        Boolean verified = anneCrypto.verify(proofSigBytes, msgBytes, pubKeyBytes, false);
        JsonObject jo = new JsonObject();
        jo.addProperty("verified", verified);
        return jo;
  }


}
