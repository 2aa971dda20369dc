package nordeto.peer;

import nordeto.ANNE;
import nordeto.AnneBlockchainProcessor;
import nordeto.ACABLES.DirectMessageFrame;
import nordeto.Block;
import nordeto.AnnePeerStream.IpActivity;
import nordeto.AnnePeerStream.FullNidAuditFrame;
import nordeto.AnnePeerStream.StreamPane;
import nordeto.AnnePeerStream.IpChallenge;
import nordeto.AnnePeerStream.FullAuditRecord;
import nordeto.AnnePeerStream.PeerPanel;
import nordeto.gui.GUI_PREFS;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;

import qualelix.Transaction;
import qualelix.props.Props;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A peer annode: what we know of it, its connection state both ways, blacklisting and cool-off,
 * its chain state and future block, and the client side of the peer protocol (send, getInfo,
 * getTopLive, processBlock, neuron audit).
 */
public class PeerImpl implements Peer {

    private static final Logger logger = LoggerFactory.getLogger(PeerImpl.class);

    /**
     * A blacklist lapses after more than this many seconds, and a cool-off lasts this many. Both
     * are checked against now() when read, with no timer.
     */
    static final int BLACKLIST_SECS = 600;
    static final int COOL_SECS = 60;
    /**
     * Bounds for each send. A peer that does not connect within 4 s or answer within 15 s counts
     * as unreachable and is cooled off.
     */
    static final int CONNECT_TIMEOUT_MS = 4000;
    static final int READ_TIMEOUT_MS = 15000;

    private final int uid;
    private final String host;
    private final int port;
    private final boolean self;

    private volatile String application = null;
    private volatile String version = "?";
    private volatile String platform = "?";
    private volatile String nick = "";
    private volatile Boolean shareAddress = true;
    private volatile Boolean antorProvider = false;
    public volatile Boolean bMEMPOOL_ON = true;
    public volatile Boolean bALTDATAHELPER_ON = false;
    private volatile int annodeMode = 0;
    private volatile Long annodeNid = null;
    private volatile byte[] pubKeyBytes = null;

    private volatile State inState = State.NON_CONNECTED;
    private volatile State outState = State.NON_CONNECTED;
    private volatile int lastInUpdated = 0;
    private volatile int lastOutUpdated = 0;

    private volatile int lastKnownHeight = 0;
    private volatile Long lastKnownBlockId = null;
    private volatile int lastBlockTS = 0;
    /**
     * Starts at 0 rather than null, and a null common id is stored as 0, so this field is never
     * null.
     */
    private volatile Long lastKnownCommonID = 0L;
    private volatile int lastKnownCommonHeight = 0;

    private volatile Long futureTop = null;
    private volatile int futureHeight = 0;
    private volatile int futureTopClaimedSS = 0;

    private volatile int blacklistedAt = 0;
    private volatile String blacklistCause = "";
    private volatile int cools = 0;
    private volatile int coolUntil = 0;
    private volatile String coolReason = "";
    private volatile int networkingErrors = 0;
    private volatile int connectionErrorPauses = 0;

    private volatile boolean wellKnown = false;
    private volatile boolean rebroadcastTarget = false;
    private volatile boolean consoleDebug = false;
    private volatile double algoWeight = 1.0d;

    private volatile int clockDiff = 0;
    /**
     * Guarded by its own monitor. Hold it for any access from outside this class.
     */
    public final HashMap<String, Integer> clock_audit_results = new HashMap<>();

    private final PeerStatus eq;
    private final Set<TODOS> todos = new HashSet<>();
    /**
     * Guarded by this object's monitor, through setNextOutSignal and takeOutSignal.
     */
    private JsonObject nextOutSignal = null;

    private volatile Integer lastAuditId = null;
    private volatile int lastSS = 0;
    private volatile int ssCnt = 0;
    private volatile int antHits = 0;
    private volatile int antMisses = 0;
    private volatile int antorHits = 0;
    private volatile int antorMisses = 0;

    public int successful_proxpts_serviced = 0;
    public Boolean bUSEIPV4PASSTHRU_FOR_THIS_PEER = false;
    public Boolean bUSEIPV6TUNNELS_FOR_THIS_PEER = false;
    public Boolean bISIPV4PASSTHRU = false;
    public Boolean bISIPV6TUNNELPROXY = false;

    /** The announced address and its traffic record; IP challenges either way, as the peer stream prints them. */
    public final IpActivity activeIPA;
    public final ArrayList<IpChallenge> ipcsIssuedToUs = new ArrayList<>();
    public final ArrayList<IpChallenge> ourIssuedIPCs = new ArrayList<>();

    PeerImpl(int uid, String host, int port, boolean self) {
        this.uid = uid;
        this.host = host;
        this.port = port;
        this.self = self;
        this.eq = new PeerStatus(uid);
        this.activeIPA = new IpActivity(host, port, IpActivity.IPATYPE.IP_CONFIG);
        this.activeIPA.isActiveIPA = true;
        // Preferences are keyed by the announced host:port, so a peer on another port starts with
        // no nick or trust. A non-numeric stored trust throws NumberFormatException out of the
        // constructor.
        String storedNick = GUI_PREFS.getPref("nick_" + getAnnouncedAddress());
        if (storedNick != null) nick = storedNick;
        String trust = GUI_PREFS.getPref(getAnnouncedAddress() + "_trustalgo");
        if (trust != null) setAlgoWeightFromSlider(Integer.parseInt(trust));
    }

    private static int now() {
        return Peers.timeService.getSecondsElaspsedSinceEpoch();
    }

    @Override public int getUID() { return uid; }
    @Override public boolean isSelf() { return self; }
    @Override public String getAnnouncedAddress() { return host + ":" + port; }
    @Override public String getPeerAddress() { return host; }
    /**
     * A new map is built on every call, holding only the active address under its outIP. Changes
     * to it do not reach the peer.
     */
    @Override public HashMap<String, IpActivity> getValidIPS() {
        HashMap<String, IpActivity> ips = new HashMap<>();
        ips.put(activeIPA.outIP, activeIPA);
        return ips;
    }
    public void printIPCsIssuedToUs(StreamPane pane) { for (IpChallenge ipc : ipcsIssuedToUs) ipc.printCDEBUG(pane); }
    public void printOurIssuedIPCs(StreamPane pane) { for (IpChallenge ipc : ourIssuedIPCs) ipc.printCDEBUG(pane); }
    @Override public int getPort() { return port; }
    @Override public String getNick() { return nick; }
    @Override public String getFrenly() { return nick.length() > 0 ? nick : getAnnouncedAddress(); }
    @Override public String getFrenlyOr() { return nick.length() > 0 ? nick + " (" + getAnnouncedAddress() + ")" : getAnnouncedAddress(); }
    @Override public String getApplication() { return application; }
    @Override public String getVersion() { return version; }
    @Override public Long getAnnodeNid() { return annodeNid; }
    @Override public String getAnnodeNidString() { return annodeNid == null ? null : NidUtils.getUnsignedString(annodeNid); }
    @Override public int getAnnodeMode() { return annodeMode; }
    @Override public boolean isAntorProvider() { return antorProvider; }
    @Override public boolean isWellKnown() { return wellKnown; }
    @Override public boolean isRebroadcastTarget() { return rebroadcastTarget; }
    @Override public State getInState() { return inState; }
    @Override public State getOutState() { return outState; }
    @Override public PeerStatus getEQ() { return eq; }
    @Override public int getLastKnownHeight() { return lastKnownHeight; }
    @Override public int getLastKnownCommonHeight() { return lastKnownCommonHeight; }
    @Override public Long getLastKnownCommonID() { return lastKnownCommonID; }
    @Override public int getClockDiff() { return clockDiff; }
    @Override public double getAlgoWeight() { return algoWeight; }
    @Override public boolean isConsoleDebug() { return consoleDebug; }

    public String getPlatform() { return platform; }
    public byte[] getPubKeyBytes() { return pubKeyBytes; }
    public Boolean shareAddress() { return shareAddress; }
    public int getLastBlockTS() { return lastBlockTS; }
    public int getLastInUpdated() { return lastInUpdated; }
    /**
     * Unlike getLastInUpdated, which gives the timestamp, this gives the seconds since the out
     * state last changed, and 0 when it never changed.
     */
    public int getLastOutUpdated() { return lastOutUpdated == 0 ? 0 : now() - lastOutUpdated; }
    public int getCools() { return cools; }
    public int getNetworkingErrors() { return networkingErrors; }
    public int getConnectionErrorPauses() { return connectionErrorPauses; }
    public Long getFutureTop() { return futureTop; }
    public int getFutureHeight() { return futureHeight; }
    public int getFutureTopClaimedSS() { return futureTopClaimedSS; }
    /** The peer sends no cumulative difficulty, so none is known. */
    public Long getLastCumulativeDifficulty() { return null; }

    void setWellKnown(boolean b) { wellKnown = b; }
    void setRebroadcastTarget(boolean b) { rebroadcastTarget = b; }
    public void setApplication(String application) { this.application = application; }
    public void setVersion(String version) { this.version = version; }
    public void setPlatform(String platform) { this.platform = platform; }
    public void setShareAddress(Boolean shareAddress) { this.shareAddress = shareAddress; }
    public void setAntorProvider(Boolean antorProvider) { this.antorProvider = antorProvider; }
    public void setMempoolOn(Boolean on) { this.bMEMPOOL_ON = on; }
    public void setLastSS(int lastSS) { this.lastSS = lastSS; }
    public void setCnt(int cnt) { this.ssCnt = cnt; }
    public void setAnnodeMode(int mode, String fromWhat) {
        if (consoleDebug && mode != annodeMode) printStreamSysMsg(CDEBUG.YELLOW, "annode_mode", mode + "", fromWhat);
        this.annodeMode = mode;
    }
    /**
     * The slider value is in hundredths: 100 gives a weight of 1.0 and 150 gives 1.5.
     */
    public void setAlgoWeightFromSlider(int value) { this.algoWeight = value / 100.0d; }

    public void updateNickStorage(String newNick) {
        // Null becomes empty, which makes getFrenly fall back to the address. The trimmed value is
        // written to the preferences.
        this.nick = newNick == null ? "" : newNick.trim();
        GUI_PREFS.setPref("nick_" + getAnnouncedAddress(), this.nick);
    }

    void setInState(State s) {
        inState = s;
        lastInUpdated = now();
    }

    void setOutState(State s) {
        outState = s;
        lastOutUpdated = now();
    }

    public boolean isGreenGreen() {
        return inState == State.CONNECTED && outState == State.CONNECTED;
    }

    @Override public boolean getGG() { return isGreenGreen(); }

    /** Sort score: both ways connected counts most, then the outbound side, then trust. */
    @Override public int ggsb() {
        // Both ways connected scores 3, outbound only 2, inbound only 1. A blacklisted peer loses
        // 4, so even fully connected it scores -1, below every peer that is not blacklisted.
        // isBlacklisted may clear an expired blacklist on the way.
        int score = 0;
        if (outState == State.CONNECTED) score += 2;
        if (inState == State.CONNECTED) score += 1;
        if (isBlacklisted()) score -= 4;
        return score;
    }

    @Override
    public void setLastKnownCommonIDandHeight(Long commonBlockId, int commonHeight, String why) {
        this.lastKnownCommonID = commonBlockId == null ? 0L : commonBlockId;
        this.lastKnownCommonHeight = commonHeight;
        if (consoleDebug) printStreamSysMsg(CDEBUG.BLUE, "common block", commonHeight + "", why);
    }

    @Override
    public void setLastKnownHeightAndBlock(int height, Long blockId) {
        this.lastKnownHeight = height;
        this.lastKnownBlockId = blockId;
    }

    /** The common height less the peer's last known height: 0 when its top is on our chain, negative by the blocks it has past the common block. */
    @Override
    public int commonHeightDiff() {
        return lastKnownCommonHeight - lastKnownHeight;
    }

    @Override
    public int getSetSecsSinceLastBlock() {
        // 0 until a last_block_timestamp arrives. After that, the seconds by our clock since the
        // peer's last block.
        return lastBlockTS == 0 ? 0 : now() - lastBlockTS;
    }

    // ---- future block of this peer

    public void setFuture(int height, Long blockId) {
        this.futureHeight = height;
        this.futureTop = blockId;
    }

    public void resetFuture() {
        futureTop = null;
        futureHeight = 0;
        futureTopClaimedSS = 0;
    }

    public Boolean futureTopMatch(long blockId) {
        // futureTop is unboxed against the primitive, so ids compare by value. The null check must
        // come first or the unboxing throws.
        return futureTop != null && futureTop == blockId;
    }

    // ---- blacklist and cool-off

    @Override
    public boolean isBlacklisted() {
        if (blacklistedAt == 0) return false;
        // The blacklist lapses lazily: set at 1000, it still holds at 1600 and clears at 1601. The
        // clear keeps cools and networking errors.
        if (now() - blacklistedAt > BLACKLIST_SECS) {
            unBlacklist(false);
            return false;
        }
        return true;
    }

    int getBlacklistSecsLeft() {
        // Blacklisted at 1000 and checked at 1250, this leaves 350 seconds.
        return isBlacklisted() ? BLACKLIST_SECS - (now() - blacklistedAt) : 0;
    }

    String getBlacklistCause() { return blacklistCause; }
    String getCoolReason() { return coolReason; }

    @Override
    public void blacklist(String cause) {
        // Our own entry is never blacklisted. A repeated call restarts the 600 seconds and
        // replaces the cause.
        if (self) return;
        blacklistedAt = now();
        blacklistCause = cause;
        setOutState(State.DISCONNECTED);
        logger.info("blacklisting " + getAnnouncedAddress() + ": " + cause);
        printStreamSysMsgWARN(CDEBUG.RED, "blacklisted", cause, "");
    }

    @Override
    public void blacklist(Exception cause, String description) {
        blacklist(description + " (" + cause + ")");
    }

    @Override
    public void unBlacklist(boolean resetCools) {
        // resetCools also zeroes networkingErrors. connectionErrorPauses and any running cool-off
        // are left as they are.
        blacklistedAt = 0;
        blacklistCause = "";
        if (resetCools) {
            cools = 0;
            networkingErrors = 0;
        }
    }

    @Override
    public void nukePeerSuperBlacklist(String cause) {
        Peers.superBlacklist(this, cause);
    }

    @Override
    public void coolOff(String reason) {
        // Each call counts once in cools and moves the end of the cool-off to 60 seconds from now.
        cools++;
        coolReason = reason;
        coolUntil = now() + COOL_SECS;
    }

    /** True while the peer is cooling off. */
    @Override
    public boolean checkCoolOff() {
        return coolUntil > now();
    }

    @Override
    public void resetCoolOff(String why) {
        // The cools count is left as it is.
        coolUntil = 0;
        coolReason = "";
    }

    // ---- work for the peer thread and out signals

    @Override
    public void addToDo(TODOS todo) {
        synchronized (todos) { todos.add(todo); }
    }

    boolean takeToDo(TODOS todo) {
        synchronized (todos) { return todos.remove(todo); }
    }

    /** The signal's properties ride on the next request sent to this peer. */
    public synchronized void setNextOutSignal(JsonObject signal) {
        // Signals merge. A later signal's key overwrites the same key of one still waiting.
        if (nextOutSignal == null) nextOutSignal = new JsonObject();
        for (String key : signal.keySet()) nextOutSignal.add(key, signal.get(key));
    }

    private synchronized JsonObject takeOutSignal() {
        JsonObject s = nextOutSignal;
        nextOutSignal = null;
        return s;
    }

    // ---- console

    @Override
    public Boolean toggleConsoleDebug() {
        consoleDebug = !consoleDebug;
        return consoleDebug;
    }

    @Override
    public void printStreamMsg(streamdir dir, String requestType, String msg, Long id) {
        if (!consoleDebug) return;
        CDEBUG.print4Color(CDEBUG.BLUE, getFrenly(), CDEBUG.YELLOW, dir + " " + requestType, CDEBUG.WHITE, msg,
                CDEBUG.GREEN, id == null || id == 0L ? "" : Convert.toUnsignedLong(id));
    }

    @Override
    public void printStreamSysMsg(int color, String title, String msg, String extra) {
        CDEBUG.print4Color(CDEBUG.BLUE, getFrenly(), color, title, CDEBUG.WHITE, msg, CDEBUG.GREEN, extra);
    }

    @Override
    public void printStreamSysMsgWARN(int color, String title, String msg, String extra) {
        CDEBUG.print4Color(CDEBUG.RED, "WARN " + getFrenly(), color, title, CDEBUG.WHITE, msg, CDEBUG.YELLOW, extra);
    }

    // ---- clock

    @Override
    public boolean hasClockAuditResults() {
        synchronized (clock_audit_results) { return !clock_audit_results.isEmpty(); }
    }

    /** Answers a clock audit with our epoch milliseconds, so the asker can measure the drift. */
    public void provideAnswerForClockTimeAuditFromOther(JsonObject response, String auditRequestId) {
        response.addProperty("clocktime_audit_request_id", auditRequestId);
        response.addProperty("clocktime_ms", Peers.timeService.getMillisElaspsedSinceEpoch());
    }

    private void readClockAudit(JsonObject response, String auditId, long sentMs, long gotMs) {
        if (response.get("clocktime_ms") == null) return;
        // Answers for another audit id are ignored, so a late answer cannot set the drift.
        if (!auditId.equals(JSON.getAsString(response.get("clocktime_audit_request_id")))) return;
        long theirs = JSON.getAsLong(response.get("clocktime_ms"));
        // Their time is set against the midpoint of our send and receive. Sent at 1000 ms,
        // received at 1200, theirs 1150 gives +50, meaning their clock is ahead. The round trip
        // includes the peer's handling time.
        clockDiff = (int) (theirs - (sentMs + gotMs) / 2);
        synchronized (clock_audit_results) { clock_audit_results.put(auditId, clockDiff); }
    }

    // ---- neuron audit

    public void setLastAuditId(int id) { lastAuditId = id; }

    /**
     * Approval holds only for the id last set. resetNeuronAuditId clears it only for that same id.
     */
    public Boolean hasAuditApproval(Integer id) { return id != null && id.equals(lastAuditId); }

    public void resetNeuronAuditId(Integer id) {
        if (id != null && id.equals(lastAuditId)) lastAuditId = null;
    }

    public void forceClearAnnodeNid() {
        annodeNid = null;
        pubKeyBytes = null;
    }

    public void fullAuditGUIWindowClosed() {
        printStreamSysMsg(CDEBUG.BLUE, "neuronAudit", "audit window closed", "");
    }

    public void peerNidDisplayGUI(PeerPanel panel) {
        panel.refreshPeerNidProven(annodeNid, annodeNid != null, false, pubKeyBytes != null);
    }

    /** The peer told us it has no nid for us, so send it our info and ask it to query us back. */
    public void setPeersViewOfMyNid(PeerStatus status, Long theirViewOfMyNid) {
        printStreamSysMsg(CDEBUG.YELLOW, "nid", "peer has no nid for us", theirViewOfMyNid + "");
        // Runs on its own thread so the caller is not held by the network. hitmeback asks the peer
        // to query us back.
        new Thread(() -> connectAndExchangeInfo(now(), false, true)).start();
    }

    /**
     * The last full audit with this peer, kept in the preferences under the peer's nid, the keys
     * the audit window reads; null when none ran.
     */
    public FullAuditRecord getLastFullNidAudit() {
        String nid = getAnnodeNidString();
        if (nid == null) return null;
        String diff = GUI_PREFS.getPref(nid + "_calcTotalNidDiff");
        // No stored total means no audit. A non-numeric stored value throws NumberFormatException.
        if (diff == null) return null;
        String good = GUI_PREFS.getPref(nid + "_lastGoodHeight");
        String ranAt = GUI_PREFS.getPref(nid + "_auditRanAtCommonBlock");
        return new FullAuditRecord(ranAt == null ? null : NidUtils.getSignedLong(ranAt), Integer.parseInt(diff),
                good == null ? 0 : Integer.parseInt(good));
    }

    public void makeNewLastNidAudit(Long commonBlockId, int totalNidDiff, int lastGoodHeight) {
        String nid = getAnnodeNidString();
        if (nid == null) return;
        // With a null block id, the block stored by an earlier audit stays and is paired with the
        // new totals.
        if (commonBlockId != null) GUI_PREFS.setPref(nid + "_auditRanAtCommonBlock", NidUtils.getUnsignedString(commonBlockId));
        GUI_PREFS.setPref(nid + "_calcTotalNidDiff", Integer.toString(totalNidDiff));
        GUI_PREFS.setPref(nid + "_lastGoodHeight", Integer.toString(lastGoodHeight));
    }

    public void resumeAudit(FullNidAuditFrame fna) {
        // Restarts the paging from offset 0.
        fullAudit(fna);
    }

    /**
     * Pages through the peer's neurons with neuronAudit requests and hands each page to the audit
     * window; a peer that needs approval first answers with neuron_audit_wait_approval.
     */
    public void fullAudit(FullNidAuditFrame fna) {
        int offset = 0;
        while (true) {
            JsonObject req = new JsonObject();
            req.addProperty("requestType", "neuronAudit");
            req.addProperty("offset", offset);
            if (fna.start_height > 0 && fna.bSTARTFROMLASTGOOD) req.addProperty("start_height", fna.start_height);
            if (fna.neuron_audit_id != null) req.addProperty("neuron_audit_id", fna.neuron_audit_id);
            JsonObject resp = send(req);
            if (resp == null || resp.get("error") != null) {
                fna.doFinalRecapError();
                return;
            }
            // Stops without a recap. The window waits for approval, and resumeAudit starts over.
            if (resp.get("neuron_audit_wait_approval") != null) {
                fna.setPendingApproval(true);
                return;
            }
            JsonArray neurons = JSON.getAsJsonArray(resp.get("neurons"));
            // The loop ends on an empty page, or below when next_offset does not move forward, so
            // a repeated offset cannot loop forever.
            if (neurons == null || neurons.size() == 0) break;
            fna.processNeurons(neurons);
            int next = JSON.getAsInt(resp.get("next_offset"));
            if (next <= offset) break;
            offset = next;
        }
        fna.doFinalRecap();
        JsonObject recap = new JsonObject();
        recap.addProperty("requestType", "neuronAudit");
        recap.addProperty("offset", offset);
        if (fna.neuron_audit_id != null) recap.addProperty("neuron_audit_id", fna.neuron_audit_id);
        fna.buildFinalAuditSignal(recap);
        // The recap goes out only when buildFinalAuditSignal put audit_recap_we_are_missing in it.
        if (recap.get("audit_recap_we_are_missing") != null) send(recap);
    }

    // ---- direct message window open with this peer

    private volatile DirectMessageFrame dmPopup = null;

    public DirectMessageFrame getDMC() { return dmPopup; }
    public void setDMPopup(DirectMessageFrame popup) { dmPopup = popup; }
    public void unsetDMPopup() { dmPopup = null; }

    // ---- antor stats

    public void antStatsBumpHasAnt(boolean has) { if (has) antHits++; else antMisses++; }
    public void antStatsBumpHasAntor(boolean has) { if (has) antorHits++; else antorMisses++; }

    // ---- client side of the protocol

    /**
     * POSTs the request (with our mode and port, and any queued out signal) to the peer and returns
     * its JSON answer. Null when the peer is blacklisted, cooling off or cannot be reached.
     */
    @Override
    public JsonObject send(JsonElement request) {
        // Checked before the out signal is taken, so a skipped send leaves the signal queued.
        if (self || isBlacklisted() || checkCoolOff()) return null;
        // The request is copied, so the caller's object is never changed and can be resent. A
        // request that is not a JSON object throws here, outside the try.
        JsonObject req = request.getAsJsonObject().deepCopy();
        // The caller's values for these keys win.
        if (req.get("annode_mode") == null) req.addProperty("annode_mode", ANNE.getBlockchainProcessor().getANNODEMODE());
        if (req.get("announced_port") == null) req.addProperty("announced_port", ANNE.getPropertyService().getInt(Props.P2P_PORT));
        if (req.get("protocol") == null) req.addProperty("protocol", JSON.PROTOCOL_VERSION);
        // The signal is taken once, even if this request then fails. Its keys overwrite the
        // caller's.
        JsonObject signal = takeOutSignal();
        if (signal != null) for (String key : signal.keySet()) req.add(key, signal.get(key));
        String requestType = JSON.getAsString(req.get("requestType"));
        printStreamMsg(streamdir.OUT_REQUEST, requestType, "", 0L);
        try {
            HttpURLConnection con = (HttpURLConnection) new URL("http://" + getAnnouncedAddress() + "/anne").openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(CONNECT_TIMEOUT_MS);
            con.setReadTimeout(READ_TIMEOUT_MS);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(req.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A non-200 answer counts as an error but neither cools the peer off nor changes its
            // out state.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                networkingErrors++;
                activeIPA.badOut();
                logger.debug("peer " + getAnnouncedAddress() + " answered http " + con.getResponseCode());
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = con.getInputStream()) {
                in.transferTo(buf);
            }
            // An answer that is not a JSON object throws and is handled below like an unreachable
            // peer.
            JsonObject response = JsonParser.parseString(buf.toString(StandardCharsets.UTF_8)).getAsJsonObject();
            // Any parsed answer marks the out side connected, including one that carries an error.
            setOutState(State.CONNECTED);
            activeIPA.goodOut();
            if (response.get("peer_in_state") != null && NetworkParametersAnneBase.getInstance() != null) {
                eq.handleEQVars(response, requestType);
            }
            printStreamMsg(streamdir.IN_RESPONSE, requestType, "", 0L);
            return response;
        } catch (Exception e) {
            networkingErrors++;
            connectionErrorPauses++;
            activeIPA.badOut();
            setOutState(State.DISCONNECTED);
            coolOff("cannot connect: " + e.getMessage());
            logger.debug("peer " + getAnnouncedAddress() + " not reachable: " + e);
            return null;
        }
    }

    /**
     * Sends getInfo (our info template) and takes the peer's info from the answer. A peer on
     * another network answers with an error and is dropped.
     */
    @Override
    public void connectAndExchangeInfo(int now, Boolean unblacklistIfGood, Boolean hitmeback) {
        if (self) return;
        // Cleared before sending, since send returns null for a blacklisted or cooling peer.
        if (unblacklistIfGood) {
            unBlacklist(false);
            resetCoolOff("exchange info");
        }
        // Cloned because the template is shared, so the added keys must not reach it.
        JsonObject req = (JsonObject) JSON.cloneJson(Peers.myPeerInfoResponse);
        req.addProperty("requestType", "getInfo");
        if (hitmeback) req.addProperty("hitmeback", true);
        JsonObject resp = send(req);
        if (resp == null) return;
        if (resp.get("error") != null) {
            String error = JSON.getAsString(resp.get("error"));
            // A wrong network super-blacklists the peer. Any other error only cools it off for 60
            // seconds.
            if ("wrong network".equals(error)) {
                nukePeerSuperBlacklist("peer is on another network");
            } else {
                coolOff(error);
            }
            return;
        }
        readInfo(resp);
    }

    void readInfo(JsonObject info) {
        if (info.get("application") != null) application = JSON.getAsString(info.get("application"));
        if (info.get("version") != null) version = JSON.getAsString(info.get("version"));
        if (info.get("platform") != null) platform = JSON.getAsString(info.get("platform"));
        if (info.get("shareAddress") != null) shareAddress = JSON.getAsBoolean(info.get("shareAddress"));
        if (info.get("antorProvider") != null) antorProvider = JSON.getAsBoolean(info.get("antorProvider"));
        if (info.get("mempool") != null) bMEMPOOL_ON = JSON.getAsBoolean(info.get("mempool"));
        if (info.get("altdata") != null) bALTDATAHELPER_ON = JSON.getAsBoolean(info.get("altdata"));
        if (info.get("annode_mode") != null) setAnnodeMode(JSON.getAsInt(info.get("annode_mode")), "getInfo answer");
        // Sets the height without a block id. readChainState sets both.
        if (info.get("blockchainHeight") != null) lastKnownHeight = JSON.getAsInt(info.get("blockchainHeight"));
        if (info.get("annode_nid") != null) annodeNid = NidUtils.getAsLongFromJSON(info, "annode_nid");
        if (info.get("public_key") != null) pubKeyBytes = Convert.parseHexString(JSON.getAsString(info.get("public_key")));
        // A nick set here or stored in the preferences is never overwritten by the peer's.
        if (nick.length() == 0 && info.get("nick") != null) nick = JSON.getAsString(info.get("nick"));
    }

    /**
     * Asks the peer for its top (getTopLive) with our height, last block and candidates, and takes
     * its chain state, future top and any candidate block it sends back.
     */
    void exchangeTopLive() {
        var bpi = ANNE.getBlockchainProcessor();
        Block last = ANNE.getBlockchain().getLastBlock();
        if (last == null) return;
        JsonObject req = new JsonObject();
        req.addProperty("requestType", "getTopLive");
        req.addProperty("blockchainHeight", last.getHeight());
        req.addProperty("last_block_id", Convert.toUnsignedLong(last.getId()));
        if (bpi.getLBC() != null) bpi.getLBC().addAllCandidatesJA(req);
        // The uid and the second form the id, for example 7_5000. The answer must echo it.
        String auditId = Integer.toString(uid) + "_" + now();
        req.addProperty("clocktime_audit_request_id", auditId);
        // Taken around the send, so the round trip includes connection and processing time.
        long sentMs = Peers.timeService.getMillisElaspsedSinceEpoch();
        JsonObject resp = send(req);
        if (resp == null) return;
        readClockAudit(resp, auditId, sentMs, Peers.timeService.getMillisElaspsedSinceEpoch());
        readChainState(resp);
        if (resp.get("future_top") != null) {
            setFuture(JSON.getAsInt(resp.get("future_height")), NidUtils.getAsLongFromJSON(resp, "future_top"));
            if (resp.get("claimed_solution_seconds") != null) futureTopClaimedSS = JSON.getAsInt(resp.get("claimed_solution_seconds"));
        }
        for (String key : new String[] {"block", "missed_block"}) {
            // Blocks are taken only while the processor can accept new blocks; otherwise they are
            // dropped.
            if (resp.get(key) != null && bpi.canAcceptNewBlocks()) {
                processBlockFromPeer(resp.get(key).getAsJsonObject());
            }
        }
        // more than one block behind the peer (at one it sent its last block as missed_block)
        if (resp.get("sync_signal") != null && JSON.getAsInt(resp.get("sync_signal")) > 1) {
            bpi.getCommonBlockThenSync(this, JSON.getAsInt(resp.get("sync_signal")));
        }
    }

    /**
     * Asks the peer for the last of our blocks that its chain holds (getNextBlocks with our block ids,
     * newest first: the top ten, then steps doubling down to the genesis block) and for up to limit of
     * its blocks after it. Keeps that block as the common block; the answer, or null when none was found.
     */
    public JsonObject getNextBlocks(int limit) {
        JsonArray ids = new JsonArray();
        int height = ANNE.getBlockchain().getHeight();
        // The first ten heights go one by one, then in steps of 2, 4, 8 and so on. From height 100
        // this gives 100 down to 91, then 89, 85, 77, 61 and 29. The genesis id is added once
        // after the loop, since height 0 ends it. At height 0 only the genesis id is sent.
        for (int step = 1; height > 0; height -= ids.size() < 10 ? 1 : (step *= 2)) {
            ids.add(ANNE.getBlockchain().getBlockAtHeight(height).getStringId());
        }
        ids.add(ANNE.getBlockchain().getBlockAtHeight(0).getStringId());
        JsonObject req = new JsonObject();
        req.addProperty("requestType", "getNextBlocks");
        req.add("blockIds", ids);
        req.addProperty("limit", limit);
        JsonObject resp = send(req);
        // The common block is kept only when the peer found one; otherwise the old value stays.
        if (resp == null || resp.get("common_block_id") == null) return null;
        setLastKnownCommonIDandHeight(NidUtils.getAsLongFromJSON(resp, "common_block_id"), JSON.getAsInt(resp.get("common_height")), "getNextBlocks");
        return resp;
    }

    /** Sends the transactions (processTransactions); true when the peer took them, and then they are marked as its. */
    boolean sendTransactions(List<? extends Transaction> transactions) {
        // An empty list sends nothing.
        if (transactions.isEmpty()) return false;
        JsonArray list = new JsonArray();
        for (Transaction transaction : transactions) list.add(transaction.getJsonObject());
        JsonObject req = new JsonObject();
        req.addProperty("requestType", "processTransactions");
        req.add("transactions", list);
        JsonObject resp = send(req);
        if (resp == null || resp.get("error") != null) return false;
        // Marked only after an answer without an error.
        ANNE.getStores().getUnconfirmedTransactionStore().markFingerPrintsOf(this, new ArrayList<>(transactions));
        return true;
    }

    /**
     * Takes blockchainHeight, last_block_id and annode_mode; a last block we hold is a common block.
     * A live peer whose last block is our last block is evidence that a syncing node is in step.
     */
    void readChainState(JsonObject resp) {
        if (resp.get("annode_mode") != null) setAnnodeMode(JSON.getAsInt(resp.get("annode_mode")), "peer answer");
        if (resp.get("last_block_timestamp") != null) lastBlockTS = JSON.getAsInt(resp.get("last_block_timestamp"));
        if (resp.get("blockchainHeight") == null || resp.get("last_block_id") == null) return;
        int height = JSON.getAsInt(resp.get("blockchainHeight"));
        Long blockId = NidUtils.getAsLongFromJSON(resp, "last_block_id");
        setLastKnownHeightAndBlock(height, blockId);
        Block ours = ANNE.getBlockchain().getBlock(blockId);
        // Updated only when the id changed, so a peer that stays put does not repeat the debug
        // line.
        if (ours != null && !blockId.equals(lastKnownCommonID)) {
            setLastKnownCommonIDandHeight(blockId, ours.getHeight(), "their last block is on our chain");
        }
        var bpi = ANNE.getBlockchainProcessor();
        // Each such answer while syncing adds 3.33 to the likely-live count.
        if (bpi.isSync() && annodeMode == AnneBlockchainProcessor.ANNODE_MODE_LIVE && blockId.equals(bpi.getLastBlockId())) {
            bpi.incrimentLikelyLive(3.33, getFrenly() + " is live at our last block");
        }
    }

    /** Hands a block that came in a peer's answer to the block processor like a pushed block. */
    void processBlockFromPeer(JsonObject blockJson) {
        try {
            ANNE.getBlockchainProcessor().processPeerBlock(blockJson, this, false);
        } catch (Exception e) {
            // Any exception from processing blacklists the peer for 600 seconds.
            blacklist(e, "sent an invalid block");
        }
    }

    /** Pushes the block to the peer (processBlock) and takes any better block it sends back. */
    public JsonObject sendBlock(JsonObject processBlockRequest) {
        JsonObject resp = send(processBlockRequest);
        if (resp == null) return null;
        if (resp.get("alt_block") != null && ANNE.getBlockchainProcessor().canAcceptNewBlocks()) {
            processBlockFromPeer(resp.get("alt_block").getAsJsonObject());
        }
        return resp;
    }

    @Override
    public String toString() {
        return "peer " + uid + " " + getAnnouncedAddress();
    }
}
