/*
 * Takes a share nonce that a peer submits and passes it to the block generator. A chain of checks
 * comes first, and each failure returns accepted false with a soft_error. The checks require that
 * the mempool is on, the node can accept new blocks, the miner nid is not redlisted, the height is
 * not too old, the public key matches the miner nid, and submitting_annode and sig_hex are
 * present, with submitting_annode not redlisted. Once the checks pass, the peer's lastSS and count
 * are recorded and the generator is called. A non-null GeneratorMessage means the nonce was
 * accepted, and only then does the peer's last known height and block change.
 */
package nordeto.peer;

import nordeto.ANNE;
import nordeto.AnneBlockchainProcessor;
import nordeto.GeneratorMessage;
import nordeto.utils.NidUtils;

import qualelix.Account;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the logger. All state it changes lives in the peer object and the
 * blockchain processor.
 */
public final class ShareNonceSubmissionHandler implements PeerRequestHandler {

    private static final Logger logger = LoggerFactory.getLogger(ShareNonceSubmissionHandler.class);

    @Override
    public JsonElement processRequest(JsonObject request,Peer peer) {
        logger.trace("(ProcessBlockRequestHandler.processRequest) RECEIVING PEER BLOCK FROM peer apa:" + peer.getAnnouncedAddress() + " pa:" + peer.getPeerAddress());

        AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();

        // This cast assumes every peer that reaches this handler is a PeerImpl.
        PeerImpl annodePeer = (PeerImpl) peer;

        // When the mempool is off, the reply adds mempool_off "1" so the sender can tell this case
        // from the other soft errors.
        if (!Peers.getSelfPeer().bMEMPOOL_ON) {
            JsonObject response = new JsonObject();
            response.addProperty("accepted", false);
            response.addProperty("soft_error", "mempool is off.");
            response.addProperty("mempool_off", "1");
            return response;
        }



        if (BPI.canAcceptNewBlocks() == false) {
            JsonObject response = new JsonObject();
            response.addProperty("accepted", false);
            response.addProperty("soft_error", "annode is not in LIVE mode.");
            return response;
        }


        // The nid arrives as an unsigned string and is turned into a signed long, so it can be
        // compared with the redlist and with Account.getId.
        long shared_miner_nid = NidUtils.getSignedLong(JSON.getAsString(request.get("shared_miner_nid")));

        if (BPI.isRedlistedNid(shared_miner_nid)) {
            JsonObject response = new JsonObject();
            response.addProperty("soft_error", "share miner " + JSON.getAsString(request.get("shared_miner_nid")) + " is REDLISTED");
            response.addProperty("accepted", false);
            return response;
        }

        int sm_blockchainHeight = JSON.getAsInt(request.get("sm_blockchainHeight"));

        // This height is used only when the peer's last known block is recorded. A submitted
        // height of 1001 records 1000.
        int blockchainHeight = sm_blockchainHeight - 1;

        // Submissions more than one height below the sync cache are rejected. With a cache height
        // of 500, a height of 498 is too old and 499 passes. haveIt true tells the sender not to
        // resend.
        if (sm_blockchainHeight < (BPI.getLastSyncCacheHeight() - 1)) {
            JsonObject response = new JsonObject();
            response.addProperty("accepted", false);
            response.addProperty("soft_error", "too old");
            response.addProperty("haveIt", true);
            return response;
        }

        long nonce = JSON.getAsLong(request.get("nonce"));

        int solution_seconds = JSON.getAsInt(request.get("solution_seconds"));

        byte [] public_key = Convert.parseHexString(JSON.getAsString(request.get("public_key")));

        // The public key must derive the very account id named as the miner. A null id is rejected
        // too.
        Long acctId = Account.getId(public_key);
        if (acctId == null || !acctId.equals(shared_miner_nid)) {
            JsonObject response = new JsonObject();
            response.addProperty("soft_error", "pub key does not match account id");
            response.addProperty("accepted", false);
            return response;
        }



        Long submitting_annode = null;
        if (request.get("submitting_annode") != null) {
            submitting_annode = NidUtils.getAsLongFromJSON(request,"submitting_annode");
        } else {
            JsonObject response = new JsonObject();
            response.addProperty("accepted", false);
            response.addProperty("soft_error", "submitting_annode must be supplied");
            return response;
        }

        if (BPI.isRedlistedNid(submitting_annode)) {
            JsonObject response = new JsonObject();
            response.addProperty("soft_error", "submitting annode is REDLISTED");
            response.addProperty("accepted", false);
            return response;
        }




        String sigHex = null;
        if (request.get("sig_hex") != null) {
            sigHex = JSON.getAsString(request.get("sig_hex"));
        } else {
            JsonObject response = new JsonObject();
            response.addProperty("accepted", false);
            response.addProperty("soft_error", "sig_hex must be supplied");
            return response;
        }


        // These counters are stored before the generator call, so they are updated even when the
        // submission is later rejected.
        int lastSSOnList = JSON.getAsInt(request.get("lastSSOnList"));
        int ssCnt = JSON.getAsInt(request.get("ssCnt"));
        annodePeer.setLastSS(lastSSOnList);
        annodePeer.setCnt(ssCnt);

        // smYDNA is optional. When it is absent, null goes to the generator.
        JsonArray smYDNA = null;
        if (request.get("smYDNA") != null) {
            smYDNA = JSON.getAsJsonArray(request.get("smYDNA"));
        }

        GeneratorMessage gswm = BPI.generator.addShareNonceFromPeer(peer, submitting_annode, nonce, public_key, sigHex, solution_seconds, sm_blockchainHeight, smYDNA);

        if (gswm != null) {
            logger.trace("(PushShareMinerSubmissions.processRequest) share mine submission accepted");
            // last_block_id is optional. Without it, the peer's known height stays unchanged even
            // on acceptance.
            if (request.get("last_block_id") != null) {
                Long last_block_id = NidUtils.getAsLongFromJSON(request,"last_block_id");
                peer.setLastKnownHeightAndBlock(blockchainHeight,last_block_id);
            }
            JsonObject response = new JsonObject();
            response.addProperty("accepted", true);
            response.addProperty("haveIt", true);
            return response;
        } else {
            logger.trace("(PushShareMinerSubmissions.processRequest) share mine submission rejected");
            JsonObject response = new JsonObject();
            response.addProperty("accepted", false);
            response.addProperty("soft_error", "problem with share nonce submission");
            return response;
        }
    }
}
