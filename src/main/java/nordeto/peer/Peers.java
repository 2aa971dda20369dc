package nordeto.peer;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.Block;
import nordeto.ACABLES.Cable;
import nordeto.AnnePeerStream.RemoteAdminRegistry;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.Blockchain;
import qualelix.BlockchainProcessor;
import qualelix.Transaction;
import qualelix.props.PropertyService;
import qualelix.props.Props;
import qualelix.services.TimeService;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonObject;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.awt.Color;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * All peers of this node: the bootstrap and rebroadcast peers from the settings, the peers that
 * contact us, blacklisting, the peer server (the servlet PeerServlet on P2P.Port) and the peer
 * thread that keeps them connected, learns their chain state and sends our blocks.
 *
 * The node calls init, then start; shutdown stops the server and the threads.
 */
public final class Peers {

    private static final Logger logger = LoggerFactory.getLogger(Peers.class);

    /**
     * Delay between the end of one peer loop and the start of the next. It is also the delay
     * before the first loop runs.
     */
    static final int PEER_LOOP_SECS = 5;
    /**
     * A connected peer gets a new getInfo once its last one started more than this many seconds
     * ago.
     */
    static final int INFO_REFRESH_SECS = 120;
    /**
     * The annode mode a peer must report to count in getActiveLIVEMODEPeers.
     */
    static final int LIVE_MODE = 1;

    public static TimeService timeService;
    public static RemoteAdminRegistry RAHS;
    public static JsonObject myPeerInfoResponse;

    public static boolean bPPP_active = false;
    public static boolean bUSEIPV4PASSTHRU = false;
    public static boolean bUSEIPV6TUNNEL = false;
    public static List<String> IPV4_accept_passthrus_from = new ArrayList<>();
    public static List<String> IPV6_accept_tunnels_from = new ArrayList<>();
    private static String forcedTUN = null;

    private static final Map<String, PeerImpl> peers = new ConcurrentHashMap<>();
    /**
     * Also holds selfPeer, which init puts here first.
     */
    private static final Map<Integer, PeerImpl> peersByUid = new ConcurrentHashMap<>();
    /**
     * Holds hosts, not host:port, so every port of a listed host is refused.
     */
    private static final Set<String> superBlacklist = ConcurrentHashMap.newKeySet();
    /**
     * UIDs of peers with a round queued or running, so a peer never has two rounds at once.
     */
    private static final Set<Integer> busy = ConcurrentHashMap.newKeySet();
    /**
     * Seconds at which the last getInfo to each peer was started.
     */
    private static final Map<Integer, Integer> lastInfoAt = new ConcurrentHashMap<>();
    /**
     * UIDs are handed out once and never reused. selfPeer gets the first one, because init takes
     * it before any peer is added.
     */
    private static final AtomicInteger nextUid = new AtomicInteger(1);

    private static PropertyService propertyService;
    private static int myPort;
    private static String myAddress;
    private static PeerImpl selfPeer;
    private static PeerServlet servlet;
    private static Server peerServer;
    private static ScheduledExecutorService peerThread;
    private static ExecutorService sendingService;

    private Peers() {}

    /**
     * Reads the P2P settings, builds our info answer and adds the bootstrap and rebroadcast peers.
     * Nothing is opened on the network until start.
     */
    public static synchronized void init(TimeService timeService, PropertyService propertyService,
                                         Blockchain blockchain, BlockchainProcessor blockchainProcessor) {
        Peers.timeService = timeService;
        Peers.propertyService = propertyService;
        // myPort must be set before portOf runs below, since an address without a port falls back
        // to it.
        myPort = propertyService.getInt(Props.P2P_PORT);
        List<String> announced = rawList("P2P.myAddress");
        // Only the first P2P.myAddress entry counts. With none, the local host address and our
        // port are used.
        myAddress = announced.isEmpty() ? localHost() + ":" + myPort : announced.get(0);
        selfPeer = new PeerImpl(nextUid.getAndIncrement(), hostOf(myAddress), portOf(myAddress), true);
        // selfPeer goes into peersByUid only, never into peers.
        peersByUid.put(selfPeer.getUID(), selfPeer);

        Boolean mempool = propertyService.getBoolean(Props.MEMPOOL);
        // A missing setting means the mempool is off.
        selfPeer.setMempoolOn(mempool != null && mempool);
        selfPeer.bALTDATAHELPER_ON = propertyService.getBoolean("P2P.AltDataHelper", false);
        selfPeer.setAntorProvider(Boolean.TRUE.equals(propertyService.getBoolean(Props.A2A_ANTOR_PROVIDER)));

        myPeerInfoResponse = new JsonObject();
        myPeerInfoResponse.addProperty("application", propertyService.getString(Props.NETWORK_NAME));
        myPeerInfoResponse.addProperty("version", ANNE.VERSION.toString());
        myPeerInfoResponse.addProperty("platform", System.getProperty("os.name"));
        myPeerInfoResponse.addProperty("shareAddress", true);
        myPeerInfoResponse.addProperty("antorProvider", selfPeer.isAntorProvider());
        myPeerInfoResponse.addProperty("mempool", selfPeer.bMEMPOOL_ON);
        myPeerInfoResponse.addProperty("altdata", selfPeer.bALTDATAHELPER_ON);
        // The nick is only announced when it is not empty.
        if (selfPeer.getNick().length() > 0) myPeerInfoResponse.addProperty("nick", selfPeer.getNick());

        RAHS = new RemoteAdminRegistry(rawList("node.remote_admin_nidsr"));
        IPV4_accept_passthrus_from = rawList("P2P.AcceptIPv4PassThrusFrom");
        IPV6_accept_tunnels_from = rawList("P2P.AcceptIPv6TunnelsFrom");
        // Turned on as soon as either accept list has an entry.
        bPPP_active = !IPV4_accept_passthrus_from.isEmpty() || !IPV6_accept_tunnels_from.isEmpty();
        bUSEIPV4PASSTHRU = propertyService.getBoolean("P2P.UseIPv4PassThru", false);
        bUSEIPV6TUNNEL = propertyService.getBoolean("P2P.UseIPv6Tunnel", false);
        forcedTUN = propertyService.getPropertyStringRaw("P2P.ForcedTUN");

        // addPeer returns null for a blank address, for ourselves and for a super-blacklisted
        // host. A duplicate entry returns the known peer, so its flag is just set again.
        for (String address : propertyService.getStringList(Props.P2P_BOOTSTRAP_PEERS)) {
            PeerImpl peer = addPeer(address);
            if (peer != null) peer.setWellKnown(true);
        }
        // A peer in both lists keeps both flags.
        for (String address : propertyService.getStringList(Props.P2P_REBROADCAST_TO)) {
            PeerImpl peer = addPeer(address);
            if (peer != null) peer.setRebroadcastTarget(true);
        }
        // Built here but mounted only in start.
        servlet = new PeerServlet(blockchain, blockchainProcessor, propertyService);
    }

    /**
     * Opens the peer server on P2P.Port and starts the peer thread, which at once contacts the first
     * P2P.NumBootstrapConnections bootstrap peers.
     */
    public static synchronized void start() throws Exception {
        // the node's id and key exist only once the network parameters are initialised
        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
        // These keys are added only when the values exist at start. Otherwise our info answer goes
        // out without them.
        if (npab != null && npab.getNodeAccountIdStr() != null) {
            myPeerInfoResponse.addProperty("annode_nid", npab.getNodeAccountIdStr());
            if (npab.getNodePubKey() != null) myPeerInfoResponse.addProperty("public_key", npab.getNodePubKey());
        }
        peerServer = new Server();
        ServerConnector connector = new ServerConnector(peerServer);
        connector.setPort(myPort);
        String host = propertyService.getPropertyStringRaw("P2P.Listen");
        // With a blank or unset P2P.Listen, Jetty listens on all interfaces.
        if (host != null && !host.isBlank()) connector.setHost(host.trim());
        peerServer.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(servlet), "/*");
        peerServer.setHandler(context);
        // Jetty stops the server from its own JVM shutdown hook as well.
        peerServer.setStopAtShutdown(true);
        peerServer.start();
        logger.info("peer server listening on port " + myPort);

        // This pool must exist before tendPeer is called below, because tendPeer does nothing
        // while sendingService is null. It is shared by peer rounds, hit-backs, block sends and
        // cables.
        sendingService = Executors.newFixedThreadPool(8);
        int bootstrapConnections = propertyService.getInt(Props.P2P_NUM_BOOTSTRAP_CONNECTIONS);
        int n = 0;
        for (PeerImpl peer : peers.values()) {
            // n only counts well-known peers, because of the short-circuit &&. The first N are
            // taken in map order, not in settings order. A setting of 0 contacts none.
            if (peer.isWellKnown() && n++ < bootstrapConnections) tendPeer(peer);
        }
        peerThread = Executors.newSingleThreadScheduledExecutor();
        // A fixed delay means a slow loop never overlaps the next one.
        peerThread.scheduleWithFixedDelay(Peers::peerLoop, PEER_LOOP_SECS, PEER_LOOP_SECS, TimeUnit.SECONDS);
    }

    public static synchronized void shutdown() {
        // shutdownNow interrupts the rounds and sends that are running.
        if (peerThread != null) peerThread.shutdownNow();
        if (sendingService != null) sendingService.shutdownNow();
        if (peerServer != null) {
            try {
                peerServer.stop();
            } catch (Exception e) {
                logger.warn("peer server stop: " + e);
            }
        }
        // With the fields null, tendPeer, hitBack and sendBlockToSpecificPeer drop new work.
        // sendCable runs its job on a thread of its own instead.
        peerThread = null;
        sendingService = null;
        peerServer = null;
    }

    static int getPort() { return myPort; }

    private static void peerLoop() {
        // An exception escaping a scheduleWithFixedDelay task cancels all later runs, so it is
        // caught here.
        try {
            for (PeerImpl peer : peers.values()) {
                // Blacklisted peers and peers in cool-off get no round.
                if (peer.isBlacklisted() || peer.checkCoolOff()) continue;
                tendPeer(peer);
            }
        } catch (RuntimeException e) {
            logger.warn("peer loop: " + e, e);
        }
    }

    /**
     * One round with a peer, off the peer thread: getInfo when it is not connected or its info is
     * old, then getTopLive.
     */
    private static void tendPeer(PeerImpl peer) {
        // The field is read once, so the null check and the submit use the same pool.
        ExecutorService pool = sendingService;
        // If add returns false, the peer already has a round queued or running.
        if (pool == null || !busy.add(peer.getUID())) return;
        pool.submit(() -> {
            try {
                int now = timeService.getSecondsElaspsedSinceEpoch();
                Integer infoAt = lastInfoAt.get(peer.getUID());
                // Refreshes when the peer is not connected, was never asked, or was asked over 120
                // s ago. For example, asked at 1000: a refresh happens at 1121 but not at 1120.
                if (peer.getOutState() != Peer.State.CONNECTED || infoAt == null || now - infoAt > INFO_REFRESH_SECS) {
                    // This is stored before the call, so a connected peer whose getInfo fails is
                    // not asked again until INFO_REFRESH_SECS have passed.
                    lastInfoAt.put(peer.getUID(), now);
                    peer.connectAndExchangeInfo(now, false, false);
                }
                // A peer that found no common block with us asked for it: we look for it now. The
                // mempool's transactions that the peer does not have go to it.
                if (peer.getOutState() == Peer.State.CONNECTED) {
                    if (peer.takeToDo(PeerImpl.TODOS.GET_COMMON)) ANNE.getBlockchainProcessor().forceGetCommonBlock(peer);
                    peer.exchangeTopLive();
                    peer.sendTransactions(ANNE.getStores().getUnconfirmedTransactionStore().getAllFor(peer));
                }
            } catch (RuntimeException e) {
                logger.warn("peer " + peer.getAnnouncedAddress() + ": " + e, e);
            } finally {
                // Released in finally, so a failed round does not shut the peer out of later
                // loops.
                busy.remove(peer.getUID());
            }
        });
    }

    /** A peer that set hitmeback in its request gets a getInfo from us in return. */
    static void hitBack(PeerImpl peer) {
        ExecutorService pool = sendingService;
        // There is no busy check here, so this may run alongside a round for the same peer.
        if (pool != null) pool.submit(() -> peer.connectAndExchangeInfo(timeService.getSecondsElaspsedSinceEpoch(), false, false));
    }

    // ---- addresses

    private static String localHost() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            // Used when the local host name cannot be resolved.
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    /**
     * Splits a raw setting on ";", trimming entries and dropping blank ones. For example, "a; ;b "
     * gives [a, b]. An unset setting gives an empty list.
     */
    private static List<String> rawList(String name) {
        String value = propertyService.getPropertyStringRaw(name);
        List<String> list = new ArrayList<>();
        if (value == null) return list;
        for (String s : value.split(";")) {
            if (!s.isBlank()) list.add(s.trim());
        }
        return list;
    }

    static String hostOf(String address) {
        String a = address.trim();
        if (a.startsWith("[")) return a.substring(1, a.indexOf(']'));
        int c = a.indexOf(':');
        if (c < 0 || c != a.lastIndexOf(':')) return a;
        return a.substring(0, c);
    }

    /**
     * "[::1]:8123" gives 8123. "[::1]", "::1" and "host" all give myPort. A port that is not a
     * number throws NumberFormatException.
     */
    static int portOf(String address) {
        String a = address.trim();
        int c = a.lastIndexOf(':');
        // c points at the ':' right after ']'.
        if (a.startsWith("[")) c = a.indexOf("]:") < 0 ? -1 : a.indexOf("]:") + 1;
        else if (c != a.indexOf(':')) c = -1;
        return c < 0 ? myPort : Integer.parseInt(a.substring(c + 1));
    }

    private static String key(String host, int port) {
        // IPv6 hosts are bracketed so the key reads back through hostOf and portOf. For example,
        // "::1" with 8123 gives "[::1]:8123".
        return host.contains(":") ? "[" + host + "]:" + port : host + ":" + port;
    }

    /**
     * Adds the peer at host[:port] (P2P.Port when none) unless it is ourselves or super-blacklisted;
     * returns the known or new peer, or null.
     */
    public static PeerImpl addPeer(String address) {
        if (address == null || address.isBlank()) return null;
        return addPeer(hostOf(address), portOf(address));
    }

    static PeerImpl addPeer(String host, int port) {
        // Only the host is checked, so any port of a super-blacklisted host is refused.
        if (superBlacklist.contains(host)) return null;
        String key = key(host, port);
        // Compared against our own key, so our host on another port is still added.
        if (key.equals(key(selfPeer.getPeerAddress(), selfPeer.getPort()))) return null;
        PeerImpl known = peers.get(key);
        if (known != null) return known;
        PeerImpl peer;
        // The lookup is repeated under the lock. Two threads adding the same address then get one
        // peer, and a UID is only taken for a peer that is stored.
        synchronized (peers) {
            known = peers.get(key);
            if (known != null) return known;
            peer = new PeerImpl(nextUid.getAndIncrement(), host, port, false);
            peers.put(key, peer);
            peersByUid.put(peer.getUID(), peer);
        }
        logger.info("added peer " + key);
        if (ANNEGUI.getInstance() != null) ANNEGUI.getInstance().addNewPeer(peer);
        return peer;
    }

    /** The peer behind an inbound request, added when new; null when super-blacklisted. */
    static PeerImpl addInboundPeer(String host, int announcedPort) {
        // Keyed by the port the peer announces. A peer that contacts us and the same address from
        // the settings therefore share one entry.
        return addPeer(host, announcedPort);
    }

    static boolean isSuperBlacklisted(String host) {
        return superBlacklist.contains(host);
    }

    /** Drops the peer and refuses its address from now on. */
    static void superBlacklist(PeerImpl peer, String cause) {
        // From now on, addPeer returns null for this host on any port.
        superBlacklist.add(peer.getPeerAddress());
        peers.remove(key(peer.getPeerAddress(), peer.getPort()));
        peersByUid.remove(peer.getUID());
        logger.info("super blacklisted " + peer.getAnnouncedAddress() + ": " + cause);
        if (ANNEGUI.getInstance() != null) ANNEGUI.getInstance().removePeer(peer);
    }

    public static Collection<String> getSuperBlacklist() {
        // A read-only live view that shows later additions.
        return Collections.unmodifiableSet(superBlacklist);
    }

    // ---- lookups

    public static Peer getPeerByPeerUID(int uid) {
        return peersByUid.get(uid);
    }

    public static Collection<Peer> getAllPeers() {
        // A live view over the map. It never contains selfPeer.
        return Collections.unmodifiableCollection(peers.values());
    }

    public static int getTotalPeers() {
        // Does not count ourselves.
        return peers.size();
    }

    /** Peers that answer us and are not blacklisted. */
    public static List<Peer> getActivePeers() {
        List<Peer> list = new ArrayList<>();
        for (PeerImpl peer : peers.values()) {
            if (peer.getOutState() == Peer.State.CONNECTED && !peer.isBlacklisted()) list.add(peer);
        }
        return list;
    }

    /** Peers connected either way. */
    public static List<Peer> getAllActivePeers() {
        List<Peer> list = new ArrayList<>();
        for (PeerImpl peer : peers.values()) {
            // Unlike getActivePeers, blacklisted peers are not left out.
            if (peer.getOutState() == Peer.State.CONNECTED || peer.getInState() == Peer.State.CONNECTED) list.add(peer);
        }
        return list;
    }

    public static List<Peer> getActiveLIVEMODEPeers() {
        List<Peer> list = new ArrayList<>();
        for (Peer peer : getActivePeers()) {
            if (peer.getAnnodeMode() == LIVE_MODE) list.add(peer);
        }
        return list;
    }

    /** Well-known peers and those given trust, leaving out blacklisted ones. */
    public static ArrayList<Peer> getAllTrustedPeers() {
        ArrayList<Peer> list = new ArrayList<>();
        for (PeerImpl peer : peers.values()) {
            // Any positive algo weight counts as trust.
            if (!peer.isBlacklisted() && (peer.isWellKnown() || peer.getAlgoWeight() > 0)) list.add(peer);
        }
        return list;
    }

    public static PeerImpl getSelfPeer() {
        return selfPeer;
    }

    public static String getSelfNick() {
        // Falls back to our announced address when the nick is empty.
        return selfPeer.getNick().length() > 0 ? selfPeer.getNick() : myAddress;
    }

    public static String getMyAddress() {
        return myAddress;
    }

    public static String getFrenlyOr(Integer uid) {
        Peer peer = uid == null ? null : getPeerByPeerUID(uid);
        // An unknown UID gives "peer <uid>", and a null one gives "peer null".
        return peer == null ? "peer " + uid : peer.getFrenlyOr();
    }

    /** Their last block is a block of our chain. */
    public static Boolean sameChain(Peer peer) {
        if (peer == null) return false;
        // A common id of null or 0 means no common block is known. The peer is on our chain only
        // when the common height equals its last known height. The result is never null.
        Long common = peer.getLastKnownCommonID();
        return common != null && common != 0 && peer.getLastKnownCommonHeight() == peer.getLastKnownHeight();
    }

    public static boolean peerIsEligibleForSending(Peer peer, boolean evenIfNotConnected) {
        // Ourselves, blacklisted peers and peers in cool-off are never eligible, whatever
        // evenIfNotConnected says.
        if (peer == null || peer.isSelf() || peer.isBlacklisted() || peer.checkCoolOff()) return false;
        return evenIfNotConnected || peer.getOutState() == Peer.State.CONNECTED;
    }

    // ---- tunnels and pass-throughs

    public static String getForcedTUN() {
        // A blank setting gives null. Any other value is trimmed.
        return forcedTUN == null || forcedTUN.isBlank() ? null : forcedTUN.trim();
    }

    public static NetworkInterface getNic(String ip) {
        try {
            // Returns null when the address cannot be resolved or no local interface holds it.
            return NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean permitIPV4PassThrusFrom(String address) {
        return IPV4_accept_passthrus_from.contains(address) || IPV4_accept_passthrus_from.contains(hostOf(address));
    }

    public static boolean permitIPV6TunnelsFrom(String address) {
        return IPV6_accept_tunnels_from.contains(address) || IPV6_accept_tunnels_from.contains(hostOf(address));
    }

    // ---- blocks

    /** The processBlock request for a block: its JSON with the keys the receiving handler checks. */
    static JsonObject processBlockRequest(Block block) {
        // Works on a copy, so adding request keys never alters the object the block hands out.
        JsonObject req = block.getJsonObject().deepCopy();
        req.addProperty("requestType", "processBlock");
        req.addProperty("blockId", Convert.toUnsignedLong(block.getId()));
        req.addProperty("height", block.getHeight());
        req.addProperty("previousBlock", Convert.toUnsignedLong(block.getPreviousBlockId()));
        req.addProperty("claimed_solution_seconds", block.getSolutionSeconds());
        return req;
    }

    public static void sendBlockToSpecificPeer(Block block, Peer peer) {
        ExecutorService pool = sendingService;
        // Passes true, so a block is sent even when our outbound state to the peer is not
        // connected.
        if (pool == null || !peerIsEligibleForSending(peer, true)) return;
        JsonObject req = processBlockRequest(block);
        pool.submit(() -> ((PeerImpl) peer).sendBlock(req));
    }

    /** Our own new best block goes to every peer we may send to, rebroadcast targets included. */
    public static void sendForgedBlockToSomePeers(Block block) {
        for (PeerImpl peer : peers.values()) {
            // Rebroadcast targets and well-known peers get the block even when not connected.
            // Other peers get it only when connected.
            if (peerIsEligibleForSending(peer, peer.isRebroadcastTarget() || peer.isWellKnown())) {
                sendBlockToSpecificPeer(block, peer);
            }
        }
    }

    /** Peers whose future block at this height is not ours. */
    public static ArrayList<PeerImpl> getNeedyPeers(int height, long blockId) {
        ArrayList<PeerImpl> list = new ArrayList<>();
        for (PeerImpl peer : peers.values()) {
            // A peer with no future top makes no claim and is skipped.
            if (peer.getFutureTop() != null && peer.getFutureHeight() == height && !peer.futureTopMatch(blockId)
                    && peerIsEligibleForSending(peer, false)) {
                list.add(peer);
            }
        }
        return list;
    }

    /**
     * Live peers that told us no future block are taken to need ours: they get an unknown future
     * (block id 0) at this height, so the next round of helping sends it to them.
     */
    public static void flagInChallengedNeedyPeers(int height, long blockId) {
        for (Peer p : getActiveLIVEMODEPeers()) {
            PeerImpl peer = (PeerImpl) p;
            // A future that a peer already reported is left as it is.
            if (peer.getFutureTop() == null) peer.setFuture(height, 0L);
        }
    }

    // ---- transactions

    /** Sends new transactions to the connected peers and the rebroadcast targets; how many peers took them. */
    public static int sendTransactions(List<? extends Transaction> transactions) {
        int sent = 0;
        for (PeerImpl peer : peers.values()) {
            // Rebroadcast targets get the transactions even when not connected. Only peers whose
            // sendTransactions returns true are counted.
            if (peerIsEligibleForSending(peer, peer.isRebroadcastTarget()) && peer.sendTransactions(transactions)) sent++;
        }
        return sent;
    }

    // ---- cables

    /** Sends a cable message off the caller's thread and hands the peer's status answer to the callback. */
    public static void sendCable(Peer peer, Cable cable, JsonObject json, Consumer<String> callback) {
        ExecutorService pool = sendingService;
        Runnable job = () -> {
            var bpi = ANNE.getBlockchainProcessor();
            JsonObject resp = peer.send(JSON.prepareRequest(json, bpi.getANNODEMODE(), myPort));
            // A missing response or a missing status both count as "fail".
            String status = resp == null ? "fail" : resp.get("status") != null ? JSON.getAsString(resp.get("status")) : "fail";
            if (callback != null) callback.accept(status);
        };
        if (pool != null) pool.submit(job);
        else new Thread(job).start();
    }

    // ---- status

    public static void updateTimeOffsetMS(int msDelta) {
        timeService.updateTimeOffsetMS(msDelta);
    }

    public static void addGGReconToJSON(JsonObject response) {
        int gg = 0;
        for (PeerImpl peer : peers.values()) {
            // selfPeer is not in peers, so both counts leave us out.
            if (peer.isGreenGreen()) gg++;
        }
        response.addProperty("gg_peers", gg);
        response.addProperty("total_peers", peers.size());
    }

    public static String getDebugDump(Peer peer) {
        PeerImpl p = (PeerImpl) peer;
        String dump = p + " nick=" + p.getNick() + " app=" + p.getApplication() + " version=" + p.getVersion() + " platform=" + p.getPlatform()
                + " mode=" + p.getAnnodeMode() + " in=" + p.getInState() + " out=" + p.getOutState()
                + " height=" + p.getLastKnownHeight() + " common=" + p.getLastKnownCommonHeight()
                + " blacklisted=" + p.isBlacklisted() + " cools=" + p.getCools() + " errors=" + p.getNetworkingErrors()
                + " future=" + p.getFutureHeight() + "/" + p.getFutureTop() + " clockdiff=" + p.getClockDiff();
        logger.info(dump);
        return dump;
    }

    public static Color getBGByState(Peer.State state) {
        // Every state other than connected and disconnected shows gray.
        if (state == Peer.State.CONNECTED) return ANNEColors.COLOR_GREEN;
        if (state == Peer.State.DISCONNECTED) return ANNEColors.COLOR_RED;
        return ANNEColors.COLOR_GRAY;
    }

    public static Color getFGByState(Peer.State state) {
        if (state == Peer.State.DISCONNECTED) return ANNEColors.COLOR_WHITESMOKE;
        return ANNEColors.COLOR_BLACK;
    }
}
