package nordeto.peer;

import nordeto.AnnePeerStream.IpActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * A remote annode as seen from this node. The one implementation is PeerImpl, which Peers keeps
 * for every address it knows, keyed by a session-local UID.
 */
public interface Peer {

    /**
     * Connection state of one direction. The order is part of the peer status exchange, which
     * sends the ordinal.
     */
    enum State {
        NON_CONNECTED, CONNECTED, DISCONNECTED
    }

    /**
     * Direction of a line in the peer stream console.
     */
    enum streamdir {
        IN_REQUEST, IN_RESPONSE, OUT_REQUEST, OUT_RESPONSE, OUT_RESPONSE_SIGNAL
    }

    /** Work queued for the peer thread; PeerImpl.TODOS names it for the handlers. */
    enum TODOS { GET_COMMON }

    int getUID();
    boolean isSelf();
    String getAnnouncedAddress();
    /** The peer's IP addresses with their traffic record, keyed by address. */
    HashMap<String, IpActivity> getValidIPS();
    String getPeerAddress();
    int getPort();
    String getNick();
    String getFrenly();
    String getFrenlyOr();
    String getApplication();
    String getVersion();
    Long getAnnodeNid();
    String getAnnodeNidString();
    int getAnnodeMode();
    boolean isAntorProvider();
    boolean isWellKnown();
    boolean isRebroadcastTarget();

    State getInState();
    State getOutState();
    boolean getGG();
    int ggsb();
    PeerStatus getEQ();

    int getLastKnownHeight();
    int getLastKnownCommonHeight();
    Long getLastKnownCommonID();
    /**
     * PeerImpl stores a null id as 0, so getLastKnownCommonID gives 0 rather than null.
     */
    void setLastKnownCommonIDandHeight(Long commonBlockId, int commonHeight, String why);
    void setLastKnownHeightAndBlock(int height, Long blockId);
    /**
     * The common height less the last known height. It is negative by the number of blocks the
     * peer has past the common block.
     */
    int commonHeightDiff();
    int getSetSecsSinceLastBlock();

    int getClockDiff();
    boolean hasClockAuditResults();
    double getAlgoWeight();

    /**
     * In PeerImpl a blacklist lapses on its own. This check clears it once more than 600 seconds
     * have passed, so calling it can change state.
     */
    boolean isBlacklisted();
    void blacklist(String cause);
    void blacklist(Exception cause, String description);
    void unBlacklist(boolean resetCools);
    void nukePeerSuperBlacklist(String cause);
    void coolOff(String reason);
    /**
     * True while cooling off. Each cool-off runs 60 seconds from the latest call, and send returns
     * null meanwhile.
     */
    boolean checkCoolOff();
    void resetCoolOff(String why);

    void addToDo(TODOS todo);

    boolean isConsoleDebug();
    Boolean toggleConsoleDebug();
    void printStreamMsg(streamdir dir, String requestType, String msg, Long id);
    void printStreamSysMsg(int color, String title, String msg, String extra);
    void printStreamSysMsgWARN(int color, String title, String msg, String extra);

    /**
     * Posts the request to the peer and returns its answer, or null when it could not be reached.
     */
    JsonObject send(JsonElement request);

    /**
     * Exchanges getInfo with the peer, which marks it connected both ways when it answers.
     */
    void connectAndExchangeInfo(int now, Boolean unblacklistIfGood, Boolean hitmeback);
}
