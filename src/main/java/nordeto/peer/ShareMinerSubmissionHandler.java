package nordeto.peer;

import nordeto.ANNE;
import nordeto.AnneBlockchainProcessor;
import nordeto.utils.NidUtils;

import qualelix.Account;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Process a share miner submission from another peer.
 */
final class ShareMinerSubmissionHandler implements PeerServlet.PeerRequestHandler {

    static final ShareMinerSubmissionHandler instance = new ShareMinerSubmissionHandler();

    private ShareMinerSubmissionHandler() {}

    @Override
    public JsonElement processRequest(final JsonObject request, final Peer peer) {

        // Every path returns an empty object, including a request without share_miners.
        final JsonArray share_miners = JSON.getAsJsonArray(request.get("share_miners"));

        if(share_miners != null){

            final int blockchainHeight = JSON.getAsInt(request.get("blockchainHeight"));
            final AnneBlockchainProcessor blockchainProcessor = ANNE.getBlockchainProcessor();

            // For example, with a last sync cache height of 100: heights 99 and above are
            // processed, 98 is dropped silently, and 97 or lower is dropped and also blacklists
            // the peer.
            if(blockchainHeight < blockchainProcessor.getLastSyncCacheHeight()-1){
                //punish if a lot behind
                if(Math.abs(blockchainHeight - blockchainProcessor.getLastSyncCacheHeight()) > 2 ){
                    peer.blacklist("stop sending me irrelavant SMs");
                }
                return new JsonObject();
            }

            // A known common height of 0 or less skips this check. Otherwise, a gap of more than 2
            // blacklists the peer and drops the whole batch.
            if(peer.getLastKnownCommonHeight() > 0 ){
                if(Math.abs(blockchainHeight - peer.getLastKnownCommonHeight()) > 2 ){
                    peer.blacklist("our common heights are too different");
                    return new JsonObject();
                }
            }


            // Each entry is checked on its own; a rejected entry is skipped and the rest are still
            // processed.
            for(JsonElement jel : share_miners){
                final JsonObject shareMiner =  (JsonObject) jel;

                final Long shared_miner_nid = NidUtils.getAsLongFromJSON(shareMiner, "shared_miner_nid");
                if(shared_miner_nid == null){
                    continue;
                }

                final int sm_blockchainHeight = JSON.getAsInt(shareMiner.get("sm_blockchainHeight"));
                final long nonce = JSON.getAsLong(shareMiner.get("nonce"));
                final int solution_seconds = JSON.getAsInt(shareMiner.get("solution_seconds"));
                final byte[] public_key = Convert.parseHexString(JSON.getAsString(shareMiner.get("public_key")));

                final Long acctId = Account.getId(public_key);

                // The nid must equal the account id derived from the public key, which ties the
                // submission to that key.
                if(acctId==null || !acctId.equals(shared_miner_nid)){
                    peer.blacklist("gave us an SM share miner nid that didn't match the pubkey");
                    continue;
                }

                final Long submitting_annode;
                if(shareMiner.get("submitting_annode") != null) {
                    submitting_annode = NidUtils.getAsLongFromJSON(shareMiner, "submitting_annode");
                } else {
                    peer.blacklist("gave us an sm without a submitting annode");
                    continue;
                }

                final String sigHex;
                if(shareMiner.get("sig_hex") != null) {
                    sigHex = JSON.getAsString(shareMiner.get("sig_hex"));
                } else {
                    peer.blacklist("gave us an sigHex a submitting annode");
                    continue;
                }
                final JsonArray smYDNA;
                // smYDNA is optional and is passed on as null when absent.
                if(shareMiner.get("smYDNA") != null) {
                    smYDNA = JSON.getAsJsonArray(shareMiner.get("smYDNA"));
                } else {
                    smYDNA = null;
                }


                blockchainProcessor.getGI().addShareNonceFromPeer(peer,submitting_annode, nonce, public_key, sigHex, solution_seconds, sm_blockchainHeight,smYDNA);

            }

        }

        return new JsonObject();

    }

}
