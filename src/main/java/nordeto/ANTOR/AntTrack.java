package nordeto.ANTOR;

import nordeto.ALEXANNDRIA.AnneFilesLibrary;
import nordeto.ANNEGUI;
import nordeto.gui.a2aFileHelper;
import nordeto.peer.PeerImpl;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * State of one ant (chunk) of an Antor: its status, which peers were asked and when, the peers
 * waiting for it to be sent, and its base64 data once received.
 */
public class AntTrack {

    public int index = -1;
    public Antor antor = null;
    /**
     * Peer UID to the seconds-since-epoch of the latest request to that peer. setTryingPeer never
     * stores -1.
     */
    public HashMap<Integer, Integer> tryToGetFromPeer = new HashMap<>();
    public ArrayList<Integer> pending_send = new ArrayList<>();
    private String b64data = null;
    public String antfinger = null;
    public Boolean bLAST = false;

    /**
     * -1 means no peer is being tried right now. getTryingUID returns null for it.
     */
    public int _tryingUID = -1;
    public AntTrack(int index, String antfinger, Antor antor, Boolean bLAST) {
        this.index = index;
        this.antfinger = antfinger;
        this.antor = antor;
        this.bLAST = bLAST;

    }

    private String last_error_msg = null;
    public String getLastEMsg() {
        if (last_error_msg != null) {
            return last_error_msg;
        }
        return "";
    }
    public  enum AntTrackStatus {
        ATS_NOT_STARTED,
        ATS_PENDING,
        ATS_FAILED,
        ATS_DONE,
        ATS_SENT,
        ATS_PRELOADED
    }
    private AntTrackStatus status = AntTrackStatus.ATS_NOT_STARTED;

    /**
     * Any status other than FAILED clears the last error, so set last_error_msg before calling
     * with FAILED. The GUI listener hears every change, and DONE also triggers antorUpdated.
     */
    public void setStatus(AntTrackStatus status) {
        this.status = status;
        if (!status.equals(AntTrackStatus.ATS_FAILED)) {
            this.last_error_msg = null;
        }

        if (status.equals(AntTrackStatus.ATS_DONE)) {

            if (bWeAreProvider == false) {

            }


        }

        if (ANNEGUI.getInstance() != null) {
            AnneFilesLibrary listener = ANNEGUI.getInstance().getAFL();
            if (listener != null) {
                listener.antStatusChange(antor, this);

                if (status.equals(AntTrackStatus.ATS_DONE)) {
                    listener.antorUpdated(antor);

                }
            }
        }
    }

    /**
     * Sets the status without notifying listeners and always drops the error message.
     */
    public void setStatusDefault(AntTrackStatus status) {
        this.status = status;
        this.last_error_msg = null;
    }

    public AntTrackStatus getStatus() {
        return status;
    }

    public Boolean isDone() {
        if (status.equals(AntTrackStatus.ATS_DONE)) {
            return true;
        }
        return false;
    }

    public Boolean isInProgress() {
        if (status.equals(AntTrackStatus.ATS_PENDING)) {
            return true;
        }
        return false;
    }

    public Integer getTryingUID() {
        if (_tryingUID == -1) {
            return null;
        }
        return _tryingUID;
    }

    public String getB64data() {


        return b64data;
    }

    public void setB64data(String b64) {
        this.b64data = b64;
    }
    public void flushB64AntData() {
        this.b64data = null;
    }

    public String getFinger() {
        return antfinger;
    }

    public void getOurB64() {

    }

    /**
     * Accepts the chunk only when the MD5 of the base64 string equals antFinger. Otherwise it logs
     * and leaves data and status untouched.
     */
    public void addB64data(PeerImpl peer, String b64data, String antFinger) {

        // make sure that MD5 of string matches antFinger
        String md5hash = a2aFileHelper.MD5_hashString(b64data);
        if (!md5hash.equals(antFinger)) {
            if (CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP,CDEBUG.BLUE, peer.getFrenlyOr(), CDEBUG.RED,  "(AntTrack) mismatching finger for chunk. INVALID");

            }
            return;
        }
        // Data is stored before setStatus(DONE), so listeners notified there can already read it.
        // testDone runs last, after the peer stats are bumped.
        this.b64data = b64data;
        setStatus(AntTrackStatus.ATS_DONE);
        antor.goodPeer(peer.getUID());
        peer.antStatsBumpHasAnt(true);

        antor.testDone();

    }

    public int getIndex() {
        return index;
    }

    public String htmlFormattedPrint() {
        ArrayList<String> lines = new ArrayList<>();


        lines.add("<B>index</b>:" + index);
        lines.add("<B>status</b>:" + status);
        Boolean doRedoLink = false;

        if (last_error_msg != null) {
            lines.add("<B>error</b>:" + last_error_msg);
            doRedoLink = true;

        }

        lines.add("<B>finger</b>:" + antfinger);


        // Removed before iterating, because removing inside the for-each would throw
        // ConcurrentModificationException.
        if (tryToGetFromPeer.containsKey(-1)) {
            tryToGetFromPeer.remove(-1);
        }


        for (Map.Entry<Integer, Integer> entry : tryToGetFromPeer.entrySet()) {
            Integer key = entry.getKey();
            if (key == -1) {
                continue;
            }
            Integer val = entry.getValue();
            // Elapsed time since the request. If now is 1000 and the request was at 940, this
            // shows "60s ago".
            Integer secs = Peers.timeService.getSecondsElaspsedSinceEpoch() - val;
            Peer peer = Peers.getPeerByPeerUID(key);
            if (peer == null) {
                continue;
            }
            lines.add("<B>" + peer.getFrenly() + "</b>:" + secs  + "s ago");

        }

        // The redo link is added only when an error message is present.
        if (doRedoLink) {
            String redo = "<a href=\"javascript:'redoAnt:::ant_id:::" + index + "'\">[x]</a>";
            lines.add(redo);
        }

        return String.join("<BR>",lines);
    }

    /**
     * Records a request to peer uid and marks the ant PENDING. It is ignored for -1, and once
     * DONE, so a finished ant never goes back to pending.
     */
    public void setTryingPeer(int uid) {
        if (uid == -1) {
            // -1 is not a valid peer uid
            System.out.println("what in SAM HILL");
            return;
        }

        if ( status.equals(AntTrackStatus.ATS_DONE)) {
            return;
        }

        this._tryingUID = uid;

        // A repeat request to the same peer refreshes its timestamp instead of adding an entry.
        if (tryToGetFromPeer.get(uid) == null) {
            int whentried = Peers.timeService.getSecondsElaspsedSinceEpoch();
            tryToGetFromPeer.put(uid, whentried);

        }

        else {
            int whentried = Peers.timeService.getSecondsElaspsedSinceEpoch();
            tryToGetFromPeer.replace(uid, whentried);
        }

        setStatus(AntTrackStatus.ATS_PENDING);



    }

    public Integer getAntorId() {
        if (antor == null) {
            return null;
        }
        return antor.antor_id;
    }
    public Long getFileNid() {
        if (antor == null) {
            return null;
        }
        return antor.fileNid;
    }

    public String getExt() {
        if (antor == null) {
            return null;
        }
        return antor.ext;
    }

    public Integer getANTSIZE() {
        if (antor == null) {
            return null;
        }
        return antor.ANT_SIZE_b;
    }

    /**
     * Each uid is queued once; duplicates are ignored, so the queue keeps first-request order.
     */
    public void setSendingToPeer(int uid) {
        if (pending_send.indexOf(uid) == -1) {
            pending_send.add(uid);
        }
    }

    /**
     * FIFO: returns and removes the earliest queued uid, or null when the queue is empty.
     */
    public Integer getOldestPendingSend() {
        if (pending_send.size() == 0) {
            return null;
        }
        Integer peer_uid = pending_send.get(0);
        if ( peer_uid != null) {
            pending_send.remove(0);

            return peer_uid;

        }
        return null;
    }

    public void sent(int uid) {
        // The cast selects remove(Object), which removes the uid value rather than the element at
        // index uid.
        pending_send.remove((Integer) uid);
        setStatus(AntTrackStatus.ATS_SENT);

    }


    public Boolean triedPeer(int uid) {
        if (!tryToGetFromPeer.containsKey(uid)) {
            return false;
        }
        return true;
    }

    /**
     * replace only updates a uid that was already tried and never inserts one. It also clears the
     * peer being tried.
     */
    public void updateTriedWhen(int uid) {
        int whentried = Peers.timeService.getSecondsElaspsedSinceEpoch();
        tryToGetFromPeer.replace(uid, whentried);
        _tryingUID = -1;

    }

    /**
     * Unboxing throws NullPointerException for a uid never tried; check triedPeer first.
     */
    public int getAttemptedWhen(int uid) {
        return tryToGetFromPeer.get(uid);
    }

    /**
     * The message is set before FAILED so listeners see it and setStatus keeps it. The peer's
     * stats are then lowered, and the next ant not from uid is requested.
     */
    public void setBadAntTry_andNext(int uid, String emsg) {

        this.last_error_msg = emsg;
        this.setStatus(AntTrackStatus.ATS_FAILED);


        PeerImpl peer = (PeerImpl)Peers.getPeerByPeerUID(uid);
        if (peer != null) {
            peer.antStatsBumpHasAnt(false);
        }

        AntTrack at = antor.getNextAntFromNot(uid,this);

        if ( at != null) {

            AntorManager antorus = AntorManager.getInstance();
            antorus.setNextAntRequest(at);

        }

    }

    private Boolean bWeAreProvider = false;
    public void setWeAreProvider() {
        bWeAreProvider = true;
    }


    public Long getNid() {
        if (antor == null) {
            return null;
        }
        return antor.getNid();
    }
}
