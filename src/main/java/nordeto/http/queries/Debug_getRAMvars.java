/*
 * Builds one JSON snapshot of node state for debugging. It covers chain height and coin totals,
 * the blockchain processor's mode and mining phase, the last block time and mempool tracker
 * counts. It also adds one object per known peer, the super blacklist, shared miner lists, module
 * flags and any known bad block ids. processRequest reads everything fresh on each call from the
 * ANNE, NetworkParametersAnneBase and Peers singletons and keeps no state between calls. The
 * height h read first is reused for each peer's blockDiff, the height-specific shared miner list
 * and the solo-miner flag, so all three refer to the same height even if the chain advances during
 * the request.
 */
package nordeto.http.queries;

import nordeto.ANNE;
import nordeto.AnneBlockchainProcessor;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.PeerImpl;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.AnneConstants;

import qualelix.http.APIServlet;
import qualelix.http.APITag;
import qualelix.http.ParameterException;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Registered under the UTILS tag with no request parameters; processRequest never reads req.
 */
public final class Debug_getRAMvars extends APIServlet.JsonRequestHandler {

    public Debug_getRAMvars() {
        super(new APITag[]{APITag.UTILS});
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws ParameterException {

        JsonObject jsonResp = new JsonObject();

        // The processor is fetched once and reused for the mode, mining phase, peer mode names,
        // shared miner lists and bad block list.
        AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();

        /* BLOCKCHAIN HEIGHT */
        int h = ANNE.getBlockchain().getHeight();
        jsonResp.addProperty("height", h);

        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

        /* EFFECTIVE BALANCE */
        long totalMined = ANNE.getBlockchain().getTotalMined();
        long totalEffectiveBalance = NetworkParametersAnneBase.getInstance().getAcccountService().getAllAccountsBalance();

        NumberFormat numberFormat = NumberFormat.getInstance();
        jsonResp.addProperty("total_mined_annies", numberFormat.format(totalMined));
        // Integer division drops any fraction of a coin, so the coin figures are whole-coin floors
        // of the annie figures. NumberFormat uses the default locale, so 1234567 shows as
        // "1,234,567" in an English locale.
        jsonResp.addProperty("total_mined_anne_coin", numberFormat.format(totalMined / AnneConstants.ONE_ANNE));

        jsonResp.addProperty("total_effective_balance_annies", numberFormat.format(totalEffectiveBalance));
        jsonResp.addProperty("total_effective_balance_anne_coin", numberFormat.format(totalEffectiveBalance / AnneConstants.ONE_ANNE));

        /* ANNODE */

        int ANNODE_MODE = BPI.getANNODEMODE();

        jsonResp.addProperty("ANNODE_MODE", ANNODE_MODE);

        // Only modes 55, 9 and 1 get text and explanation fields; any other value leaves just the
        // numeric ANNODE_MODE in the response.
        if(ANNODE_MODE == 55) {
            jsonResp.add("ANNODE_MODE_text", new JsonPrimitive("SYNC"));
            jsonResp.add("ANNODE_MODE_explain", new JsonPrimitive("behind and syncing with peers to catch up."));
        } else if(ANNODE_MODE == 9) {
            jsonResp.add("ANNODE_MODE_text", new JsonPrimitive("SYNC RECOVERY"));
            jsonResp.add("ANNODE_MODE_explain", new JsonPrimitive("incorrect blocks mined, out of step.  Will pop-off and sync with peers."));
        } else if(ANNODE_MODE == 1) {
            jsonResp.add("ANNODE_MODE_text", new JsonPrimitive("LIVE"));
            jsonResp.add("ANNODE_MODE_explain", new JsonPrimitive("Live and in-sync with the network."));
        }


        jsonResp.addProperty("ANNODE_MINING_PHASE", BPI.getAMPName());
        jsonResp.addProperty("secs_since_last_block", BPI.secsSinceLastBlock());
        // last block time, taken from the blockchain's epoch-based timestamp
        Date date = Convert.fromEpochTime(ANNE.getBlockchain().getLastBlock().getTimestamp());
        // SimpleDateFormat uses the JVM's default time zone, so last_block_date is server-local
        // time rather than UTC.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = dateFormat.format(date);
        jsonResp.addProperty("last_block_date", strDate);
        jsonResp.addProperty("ANNODE_VERSION", ANNE.VERSION.toString());

        jsonResp.addProperty("txHTracker_cnt", NetworkParametersAnneBase.getInstance().mempool_txht.getCount());

        jsonResp.addProperty("txHTracker_nid_cnt", NetworkParametersAnneBase.getInstance().mempool_txht.getNidCount());

        /* PEERS LIST */

        int biggest_block_height = 0;
        JsonArray peersA = new JsonArray();
        for (Peer peer2 : Peers.getAllPeers()) {
            // Every peer returned by Peers.getAllPeers() must be a PeerImpl, or this cast
            // throws ClassCastException and the whole request fails.
            PeerImpl peer = (PeerImpl) peer2;
            JsonObject po = new JsonObject();
            po.addProperty("peer_addr", peer.getPeerAddress());
            po.addProperty("announced_addr", peer.getAnnouncedAddress());
            po.addProperty("port", peer.getPort());
            po.addProperty("share_address", peer.shareAddress());
            po.addProperty("antor_provider", peer.isAntorProvider());

            if(peer.getAnnodeMode() <= 0) { // no known mode for this peer
                po.addProperty("annode_mode", "unknown");
            } else {
                po.addProperty("annode_mode", BPI.getANNODEMODEName(peer.getAnnodeMode()));
            }

            po.addProperty("inbound_state", peer.getInState().toString());
            // The inbound timestamp is turned into elapsed seconds by secsSinceEpochBasedTS before
            // the suffix is appended.
            po.addProperty("inbound_lastUpdate", BPI.secsSinceEpochBasedTS(peer.getLastInUpdated()) + "secs ago");

            po.addProperty("outbound_state", peer.getOutState().toString());
            po.addProperty("outbound_lastUpdate", peer.getLastOutUpdated() + " secs ago");

            int theirH = peer.getLastKnownHeight();
            po.addProperty("blockchainHeight", theirH);
            // Keeps the highest height any peer reports. It starts at 0, so with no peers, or with
            // no peer above 0, biggest_block_height stays 0.
            if (theirH > biggest_block_height)
                biggest_block_height = theirH;

            Long lkci = peer.getLastKnownCommonID();
            // A null id becomes the string "unk", so every peer object carries commonBlockId
            // either as a value or as that marker.
            if (lkci != null)
                po.addProperty("commonBlockId", Convert.toUnsignedLong(lkci));
            else
                po.addProperty("commonBlockId", "unk");

            po.addProperty("commonBlockHeight", peer.getLastKnownCommonHeight());
            // Common height minus local height, so it is negative when the common block lies
            // behind our tip: common height 95 with local height 100 gives -5.
            po.addProperty("blockDiff", (peer.getLastKnownCommonHeight() - h));

            po.addProperty("last_block_timestamp", peer.getLastBlockTS());
            po.addProperty("secs_since_lastblock", peer.getSetSecsSinceLastBlock());


            po.addProperty("versions", peer.getVersion().toString());
            po.addProperty("blacklisted", peer.isBlacklisted());

            // A null difficulty becomes "unknown", so the field is always present and is otherwise
            // the value's string form.
            if (peer.getLastCumulativeDifficulty() == null)
                po.addProperty("cumulativeDifficulty", "unknown");
            else
                po.addProperty("cumulativeDifficulty", peer.getLastCumulativeDifficulty().toString());



            // The peer object is added before its remaining properties are set. This still works
            // because the array holds a reference to po, so the later addProperty calls appear in
            // the output.
            peersA.add(po);

            po.addProperty("errors", peer.getNetworkingErrors());

            po.addProperty("uid", peer.getUID());
            po.addProperty("green_green", peer.isGreenGreen());
            po.addProperty("cools", peer.getCools());
            po.addProperty("penalities", peer.getConnectionErrorPauses());

            po.addProperty("wellknown", peer.isWellKnown());
            po.addProperty("rebroadcast_target", peer.isRebroadcastTarget());

            po.addProperty("clocktime_ms_adjust", peer.getClockDiff());

            po.addProperty("connect_using_vp4_passthru", peer.bUSEIPV4PASSTHRU_FOR_THIS_PEER);
            po.addProperty("connect_using_vp6_tunnel", peer.bUSEIPV6TUNNELS_FOR_THIS_PEER);

            po.addProperty("successful_proxpts_serviced", peer.successful_proxpts_serviced);
        }

        jsonResp.add("all_peers", peersA);

        jsonResp.addProperty("biggest_block_height", biggest_block_height);

        /** SUPER BLACK LIST ==================== **/
        JsonArray superBL = new JsonArray();
        // Each entry is rendered with toString, so the array holds whatever string form the
        // blacklist entries produce.
        for (Object bl : Peers.getSuperBlacklist()) {
            String addr = bl.toString();

            superBL.add(addr);
        }
        jsonResp.add("super_blacklist", superBL);

        /** MINER SHARING LIST ==================== **/
        JsonArray smarr = BPI.buildSMS_jsonArr(null);
        jsonResp.add("shared_miner_list", smarr);

        // The height-specific shared miner list is only built when h is positive, so at height 0
        // the shared_miner_list_prev key is absent.
        if(h > 0) {
            JsonArray smarr_prev = BPI.buildSMS_jsonArr(null, h);
            jsonResp.add("shared_miner_list_prev", smarr_prev);
        }

        // every fifth height is a solo miner block
        if(h % 5 == 0) {
            // Height 0 also satisfies h % 5 == 0: heights 0 and 10 give true, height 12 gives
            // false.
            jsonResp.addProperty("solo_miner_block", true);
        } else {
            jsonResp.addProperty("solo_miner_block", false);
        }

        /** TXS IN MEMPOOL ==================== **/

        int mempool_cnt = ANNE.getStores().getUnconfirmedTransactionStore().getAll().size();

        // Loads the whole unconfirmed transaction collection and uses its size as the mempool
        // count.
        jsonResp.addProperty("txs_in_mempool", mempool_cnt);


        /** APPROVED MODULES ==================== **/

        jsonResp.addProperty("ANNDLE_active", npab.isANNDLEactive());
        jsonResp.addProperty("ASDF_active", npab.isASDFactive());
        jsonResp.addProperty("BOUNTY_active", npab.isBOUNTYactive());
        jsonResp.addProperty("PDNS_active", npab.isPDNSactive());
        // known_bad_block_ids is added only when the list is non-empty; its entries are copied by
        // index in list order.
        if(BPI.bad_blocks.size() > 0) {
            JsonArray bad_blocks_arr = new JsonArray();
            for(int b=0; b < BPI.bad_blocks.size(); b++) {
                bad_blocks_arr.add(BPI.bad_blocks.get(b));
            }
            jsonResp.add("known_bad_block_ids", bad_blocks_arr);
        }


        return jsonResp;
    }


}
