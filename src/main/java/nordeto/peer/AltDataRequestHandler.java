package nordeto.peer;

import nordeto.ANNE;
import nordeto.AnneBlockchainProcessor;
import nordeto.external_data.BashExecutor;
import nordeto.utils.NidUtils;

import qualelix.props.PropertyService;
import qualelix.util.JSON;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Peer handler that, when this node has the alt data helper switched on, starts the BASH command
 * configured for the requested ticker and type.
 */
public final class AltDataRequestHandler implements PeerServlet.PeerRequestHandler {
    private static final Logger logger = LoggerFactory.getLogger(ProcessBlockRequestHandler.class);
    private final PropertyService propertyService;
    public AltDataRequestHandler(PropertyService propertyService) {
        this.propertyService = propertyService;
    }

    @Override
    public JsonElement processRequest(JsonObject request, Peer peer) {

        logger.trace("(AltDataRequestHandler.processRequest) receiving alt data from" + peer.getAnnouncedAddress() + " pa:" + peer.getPeerAddress());

        AnneBlockchainProcessor blockchainProcessor = ANNE.getBlockchainProcessor();

        final PeerImpl annodePeer = (PeerImpl) peer;

        // Checked before any request field is read, so a node with the helper off gives the same
        // reply whatever the request holds.
        if(Peers.getSelfPeer().bALTDATAHELPER_ON==false) {
            JsonObject resp = new JsonObject();
            resp.addProperty("accepted", Boolean.valueOf(false));
            resp.addProperty("soft_error", "this annode does not accept or help with alt data requests.");
            resp.addProperty("altdata_on", "0");
            return resp;
        }

        final long anne_user_nid = NidUtils.getSignedLong(JSON.getAsString(request.get("anne_user_nid"))); //assume its signed.
        // The redlist check runs before the altData fields are validated, so a redlisted nid is
        // refused even when the request is incomplete.
        if (blockchainProcessor.isRedlistedNid(anne_user_nid) == true) {
            JsonObject resp = new JsonObject();
            resp.addProperty("soft_error", "share miner " + JSON.getAsString(request.get("shared_miner_nid")) + " is REDLISTED");
            resp.addProperty("accepted", Boolean.valueOf(false));
            return resp;
        }

        if(request.get("altData")==null){
            JsonObject resp = new JsonObject();
            resp.addProperty("soft_error", "there must be altData in the alt data request");
            resp.addProperty("accepted", Boolean.valueOf(false));
            return resp;
        }

        final JsonObject altData = JSON.getAsJsonObject(request.get("altData"));

        if(request.get("altData_type")==null){
            JsonObject resp = new JsonObject();
            resp.addProperty("soft_error", "there must be altData_type in the alt data request");
            resp.addProperty("accepted", Boolean.valueOf(false));
            return resp;
        }

        if(request.get("altData_ticker")==null){
            JsonObject resp = new JsonObject();
            resp.addProperty("soft_error", "there must be altData_ticker in the alt data request");
            resp.addProperty("accepted", Boolean.valueOf(false));
            return resp;
        }

        String altData_type = JSON.getAsString(request.get("altData_type"));
        String altData_ticker = JSON.getAsString(request.get("altData_ticker"));

        //the configured BASH command for this ticker and request type
        String bashvalue = propertyService.getPropertyStringRaw("BASH"+altData_ticker+"."+altData_type);
        // No property for this ticker and type pair means this node has no command for it; the
        // reply is can_handle false with no accepted field. For example, ticker "BCH" and type
        // "getUTXOS" look up "BASHBCH.getUTXOS".
        if(bashvalue==null){
            JsonObject resp = new JsonObject();
            resp.addProperty("can_handle", false);
            return resp;
        }

        // Any other type that has a configured command starts nothing, yet still gets can_handle
        // true below.
        if(altData_type.equals("getUTXOS")) // BASH.getUTXOS
        {
            String TICKER_RPC_PW = propertyService.getPropertyStringRaw("BASH"+altData_ticker+".RPC_PW");
            if(altData.get("target_address")==null){
                JsonObject resp = new JsonObject();
                resp.addProperty("soft_error", "BCH.getUTXOS must have target_address set.");
                resp.addProperty("can_handle", false);
                return resp;
            }
            final String target_address =  JSON.getAsString(altData.get("target_address"));

            // The command runs on its own thread, so the reply is sent before it finishes and
            // carries neither its output nor its failure.
            new Thread(() -> BashExecutor.exec(bashvalue,TICKER_RPC_PW,target_address)).start();
        }
        else if(altData_type.equals("broadcast")){
            String TICKER_RPC_PW = propertyService.getPropertyStringRaw("BASH"+altData_ticker+".RPC_PW");
            if(altData.get("hex")==null){
                JsonObject resp = new JsonObject();
                resp.addProperty("soft_error", "BCH.broadcast must have hex set.");
                resp.addProperty("can_handle", false);
                return resp;
            }
            final String hex =  JSON.getAsString(altData.get("hex"));
            new Thread(() -> BashExecutor.exec(bashvalue,TICKER_RPC_PW,hex)).start();
        }

        JsonObject resp = new JsonObject();
        resp.addProperty("can_handle", true);

        return resp;
    }
}
