/*
 * Serves pages of neuron records to a peer auditing this node, and receives that peer's summary
 * once its audit is done. Unless auto approval is on, a request needs a neuron_audit_id that the
 * peer already has approval for. Otherwise the reply only says to wait, and a GUI prompt is
 * raised. A request that carries audit_recap_we_are_missing ends the audit: the audit id is reset,
 * and a background thread repairs the nids the peer claims we are missing. Any other request gets
 * up to RECORDS records from its offset, plus next_offset and the current chain height and
 * timestamp.
 */
package nordeto.peer;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.AnnePeerStream.NidQueries;
import nordeto.Block;
import nordeto.AnneBlockchainProcessor;
import nordeto.db.tables.records.NaplexRecord;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;

import qualelix.Blockchain;
import qualelix.props.Props;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;

final class NeuronAuditRequestHandler implements PeerRequestHandler {
    private final Blockchain blockchain;
    /**
     * Page size for each reply. Starting at offset 24000, a full page gives next_offset 36000.
     */
    private final int RECORDS = 12000;

    NeuronAuditRequestHandler(Blockchain blockchain) {
        this.blockchain = blockchain;
    }

    @Override
    public JsonElement processRequest(JsonObject request, Peer peer) {
        JsonObject response = new JsonObject();

        JsonArray neurons = new JsonArray();

        Integer neuron_audit_id = null;

        if (request.get("neuron_audit_id") != null) {
            neuron_audit_id = JSON.getAsInt(request.get("neuron_audit_id"));
        }

        // without auto approval, the audit waits until the user approves it in the GUI
        if (!ANNE.getPropertyService().getBoolean(Props.P2P_AUTO_APPROVE_NEURON_AUDITS) && (neuron_audit_id == null || !((PeerImpl) peer).hasAuditApproval(neuron_audit_id))) {
            // The waiting reply carries only this flag, so the peer must ask again after approval.
            response.addProperty("neuron_audit_wait_approval",true);
            if (ANNEGUI.getInstance() != null) {
                // The popup runs on its own thread so this request returns without waiting for the
                // user.
                new Thread(() -> {
                    ANNEGUI.getInstance().popupAuditRequest(peer);
                }).start();
                System.gc();
            }
            return response;

        }

        int offset = JSON.getAsInt(request.get("offset"));

        if (request.get("audit_recap_we_are_missing") != null) {
            //they returned some nids they claim we need.

            //reset their audit timer as its done!
            ((PeerImpl) peer).resetNeuronAuditId(neuron_audit_id);


            JsonArray trouble_nids_claimed = JSON.getAsJsonArray(request.get("audit_recap_we_are_missing"));

            ArrayList<Long> trouble_nids = new ArrayList<>();
            if (trouble_nids_claimed.size() > 0) {
                peer.printStreamSysMsg(CDEBUG.BLUE,"NeuronAuditRequestHandler",peer.getFrenlyOr(),"peer claims we have " + trouble_nids_claimed.size() + " missing nids");

                // Claims of 50 or more nids are dropped without any repair, but the reply is still
                // empty and the audit id has already been reset.
                if (trouble_nids_claimed.size() < 50) {
                    for (int n = 0; n < trouble_nids_claimed.size(); n++) {
                        // Each claimed element must be a JSON object. Elements without a nid key
                        // are skipped.
                        JsonObject je = (JsonObject) trouble_nids_claimed.get(n);
                        if (je.get("nid") != null) {
                            Long nid = NidUtils.getAsLongFromJSON(je, "nid");
                            trouble_nids.add(nid);
                        }
                    }

                    // fixNids runs on a new thread, so the peer's reply does not wait for the
                    // repair.
                    new Thread(() -> {
                        //fetch our missing nids and make changes as necessary
                        AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();

                        BPI.fixNids(peer, trouble_nids);
                    }).start();
                }



            } else {
                peer.printStreamSysMsg(CDEBUG.BLUE,"NeuronAuditRequestHandler",peer.getFrenlyOr(),"peer claims we have no missing nids");
            }

            return new JsonObject();
        }

        // A start_height of 0, whether supplied or left at the default, selects the plain offset
        // query instead of the resume query.
        int start_h = 0;

        if (request.get("start_height") != null) {
            start_h = JSON.getAsInt(request.get("start_height"));
            peer.printStreamSysMsg(CDEBUG.BLUE,"NeuronAuditRequestHandler",peer.getFrenlyOr(),"start_height " + start_h);
        }

        Collection<NaplexRecord> ids = null;
        if (start_h == 0) {
            ids = NidQueries.getNidsAfter(offset,RECORDS);
        } else {
            ids = NidQueries.getNidsAfterResume(start_h,offset,RECORDS);
        }

        peer.printStreamSysMsg(CDEBUG.BLUE,"NeuronAuditRequestHandler",peer.getFrenlyOr(),"returning " + ids.size() + " neurons at offset " + offset);
        for (NaplexRecord id : ids) {
            JsonObject jo = new JsonObject();
            String nid_str = NidUtils.getUnsignedString(id.getNid());
            // Records whose unsigned nid string is "0" or empty are left out of the reply, but
            // they still count toward next_offset. For example, 12000 records with 3 skipped give
            // 11997 neurons, yet next_offset still rises by 12000.
            if (nid_str.equals("0") || nid_str.length() == 0) {
                continue;
            }
            jo.addProperty("nid", nid_str);
            jo.addProperty("text", id.getAnblstr());
            jo.addProperty("height", id.getHeight());
            neurons.add(jo);
        }
        response.addProperty("next_offset",offset + ids.size());
        response.add("neurons", neurons);

        AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();

        // The node mode and chain tip are added so the auditing peer can judge how current this
        // page is.
        response.addProperty("annode_mode", BPI.getANNODEMODE());

        Block lastBlock = blockchain.getLastBlock();

        response.addProperty("blockchainHeight", lastBlock.getHeight());
        response.addProperty("last_block_timestamp", lastBlock.getTimestamp());
        return response;
    }
}
