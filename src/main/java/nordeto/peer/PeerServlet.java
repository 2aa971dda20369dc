package nordeto.peer;

import qualelix.Blockchain;
import qualelix.BlockchainProcessor;
import qualelix.props.PropertyService;
import qualelix.util.JSON;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The peer servlet: takes a JSON request posted by another annode, finds or adds that peer by its
 * address and announced port, and answers with the handler registered for its requestType.
 */
public final class PeerServlet extends HttpServlet {

    /** A handler for one requestType of the peer protocol. */
    public interface PeerRequestHandler extends nordeto.peer.PeerRequestHandler {
    }

    private static final Logger logger = LoggerFactory.getLogger(PeerServlet.class);

    /**
     * These shared objects are sent as they are and never get the peer view added.
     */
    static final JsonObject UNSUPPORTED_REQUEST_TYPE = error("Unsupported request type!");
    static final JsonObject BAD_REQUEST = error("Invalid JSON request");
    static final JsonObject BLACKLISTED = error("Your peer is blacklisted");

    private final Map<String, nordeto.peer.PeerRequestHandler> peerRequestHandlers;

    public PeerServlet(Blockchain blockchain, BlockchainProcessor blockchainProcessor, PropertyService propertyService) {
        Map<String, nordeto.peer.PeerRequestHandler> map = new HashMap<>();
        map.put("getInfo", new GetInfoRequestHandler());
        map.put("processBlock", new ProcessBlockRequestHandler(blockchain, blockchainProcessor));
        map.put("getTopLive", new GetTopLiveRequestHandler(blockchain));
        map.put("blockchainStatus", new BlockchainStatusHandler(blockchain));
        map.put("neuronAudit", new NeuronAuditRequestHandler(blockchain));
        map.put("anntorService", new GetAntorRequestHandler());
        map.put("remoteAdminRequest", RemoteAdminRequestHandler.instance);
        map.put("altData", new AltDataRequestHandler(propertyService));
        map.put("a2aCables", new InboundCableRequestHandler());
        map.put("shareMinerStatus", ShareMinerStatusHandler.instance);
        map.put("shareMinerSubmissions", ShareMinerSubmissionHandler.instance);
        map.put("pushShareMinerSubmission", new ShareNonceSubmissionHandler());
        map.put("processTransactions", new ProcessTransactionsRequestHandler());
        map.put("getNextBlocks", new GetNextBlocksRequestHandler(blockchain));
        // The map is never changed after construction, so request threads can read it
        // concurrently.
        peerRequestHandlers = Collections.unmodifiableMap(map);
    }

    private static JsonObject error(String msg) {
        JsonObject jo = new JsonObject();
        jo.addProperty("error", msg);
        return jo;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        send(resp, UNSUPPORTED_REQUEST_TYPE);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String host = req.getRemoteAddr();
        // Checked before the body is read, so a super-blacklisted host costs no parsing.
        if (Peers.isSuperBlacklisted(host)) {
            send(resp, BLACKLISTED);
            return;
        }
        JsonObject request;
        try {
            String body = new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            send(resp, BAD_REQUEST);
            return;
        }
        // Without announced_port, the peer is taken to use our own port.
        int port = request.get("announced_port") != null ? JSON.getAsInt(request.get("announced_port")) : Peers.getPort();
        PeerImpl peer = Peers.addInboundPeer(host, port);
        // A null peer gets the same answer as a blacklisted one.
        if (peer == null) {
            send(resp, BLACKLISTED);
            return;
        }
        peer.activeIPA.goodIn(host);
        send(resp, processRequest(peer, request));
    }

    /**
     * Dispatches one request from the peer; an unknown or missing requestType gets the error
     * answer, as does a peer that is blacklisted here.
     */
    JsonElement processRequest(PeerImpl peer, JsonObject request) {
        // The in-state and cool-off are updated before the blacklist check, so even a refused peer
        // counts as having contacted us.
        peer.setInState(Peer.State.CONNECTED);
        if (peer.checkCoolOff()) {
            peer.resetCoolOff("peer contacted us");
        }
        if (peer.isBlacklisted()) {
            return BLACKLISTED;
        }
        // The mode is taken before requestType is checked, so unsupported requests still set it.
        if (request.get("annode_mode") != null) {
            peer.setAnnodeMode(JSON.getAsInt(request.get("annode_mode")), "from request");
        }
        String requestType = JSON.getAsString(request.get("requestType"));
        nordeto.peer.PeerRequestHandler handler = requestType == null ? null : peerRequestHandlers.get(requestType);
        if (handler == null) {
            return UNSUPPORTED_REQUEST_TYPE;
        }
        peer.printStreamMsg(Peer.streamdir.IN_REQUEST, requestType, "", 0L);
        JsonElement response;
        try {
            response = handler.processRequest(request, peer);
            // A null answer still becomes an object that carries the peer view.
            if (response == null) {
                response = new JsonObject();
            }
        } catch (RuntimeException e) {
            logger.debug("error processing " + requestType + " from " + peer.getAnnouncedAddress(), e);
            // A failing handler still gets an answer, and hitmeback below still applies.
            response = error(e.toString());
        }
        // This is reached only with a known requestType and a peer that is not blacklisted.
        if (request.get("hitmeback") != null && JSON.getAsBoolean(request.get("hitmeback"))) {
            Peers.hitBack(peer);
        }
        if (response instanceof JsonObject) {
            // Copy before adding the peer view, so that an object the handler keeps or shares,
            // such as the error constants, is never changed.
            JsonObject jo = ((JsonObject) response).deepCopy();
            addPeerView(jo, peer);
            return jo;
        }
        return response;
    }

    /** Our view of the asking peer, read on its side by PeerStatus.handleEQVars. */
    private static void addPeerView(JsonObject jo, PeerImpl peer) {
        // Ordinals go on the wire, so reordering Peer.State changes what peers read.
        jo.addProperty("peer_in_state", peer.getInState().ordinal());
        jo.addProperty("peer_out_state", peer.getOutState().ordinal());
        jo.addProperty("peer_cools", peer.getCools());
        jo.addProperty("peer_cool_reason", peer.getCoolReason());
        jo.addProperty("peer_networking_errors", peer.getNetworkingErrors());
        jo.addProperty("peer_blacklist_timeleft", peer.getBlacklistSecsLeft());
        jo.addProperty("peer_blacklist_reason", peer.getBlacklistCause());
        jo.addProperty("peer_lastCommonBlockHeight", peer.getLastKnownCommonHeight());
        // "0" stands for no nid.
        jo.addProperty("peer_has_annode_nid", peer.getAnnodeNid() == null ? "0" : peer.getAnnodeNidString());
    }

    private static void send(HttpServletResponse resp, JsonElement answer) throws IOException {
        resp.setContentType("application/json; charset=UTF-8");
        // Errors are also sent with status 200 and are marked only by the "error" field.
        resp.setStatus(HttpServletResponse.SC_OK);
        try (Writer writer = resp.getWriter()) {
            writer.write(answer.toString());
        }
    }
}
