/*
 * Fetches and serves files between peers by splitting them into numbered chunks ("ants"), tracked
 * per file by an Antor object and exchanged as encrypted JSON. The first constructed instance
 * becomes the shared singleton: it works out the working directories from the jar or classpath
 * location and registers the antorGetter task with the node thread pool. When fetching,
 * requestFileFromPeers or requestFileFromPeer builds an outbound Antor, and a new thread runs
 * doAntorInitialRequest to send getAntor to each candidate peer. Each peer that has the file
 * becomes a provider and gets its first AntTrack queued. antorGetter drains that queue through
 * getAntFromPeer, which queues the next ant after each one it receives. When serving,
 * handleAntorAction decrypts a peer's request and answers getAntor with the ant list or getAnt
 * with one ant, encrypted to that peer's key.
 */
package nordeto.ANTOR;

import nordeto.ALEXANNDRIA.AnneFilesLibrary;
import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.AnnePeerStream.Neuron;
import nordeto.gui.RelonDataEntry;
import nordeto.gui.a2aFileHelper;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.PeerImpl;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;
import nordeto.utils.AnneConstants;
import nordeto.utils.NidUtils;

import normelia.entity.EncryptedMessage;

import qualelix.http.ParameterException;
import qualelix.props.Props;
import qualelix.util.Convert;
import qualelix.util.JSON;
import qualelix.util.ThreadPool;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AntorManager {

    /**
     * Singleton set by the first constructor call. Every static accessor below returns false or
     * null until it exists.
     */
    static AntorManager instance = null;

    /**
     * In jar mode this is the parent folder of the jar file. Otherwise it is the folder derived
     * from the classpath root.
     */
    public Path sysOSParentFolderPath = null;

    /**
     * In jar mode this is filled from the code source location and then cut at "/anne-node.jar"
     * when that name is present. It serves as root only on Windows.
     */
    public String     jarPath = "";
    public String     rootWorkingDir = null;
    public String     root = null;
    
    /**
     * These start as relative suffixes. The end of the constructor prefixes them with
     * rootWorkingDir, so the getters return full paths only when construction got that far. An
     * early return during jar-path lookup leaves them as bare suffixes.
     */
    public String     a2a_neurons = "/a2a_neurons";
    public String     a2a_cache = "/a2a_cache";
    public String     a2a_localonly = "/a2a_localonly";

    public String     hosts_file = "";


    /**
     * Seconds after completion before a complete Antor counts as expired. The value is passed to
     * isExpired by removeExpiredAntors.
     */
    static public int COMPLETE_EXPIRED = 300;
    /**
     * Number of queued ant requests antorGetter handles in one run. They are handled one after
     * another on the same thread, not in parallel.
     */
    public int MAX_THREADS_PER_CYCLE = 3;
    public Boolean bDOLINEAR = true;


    public static AntorManager getInstance() {
        return instance;
    }
    

    // mode
    public Boolean bWINDOWS = false;

    /**
     * bWINDOWS is set when the resolved path starts with "/", an upper-case letter and a colon, as
     * in "/C:/...".
     */
    public static Boolean isWindows() {
        if(instance == null) { return false; }
        return instance.bWINDOWS;
    }


    /**
     * True unless the JVM was started with the system property vscode set to exactly "true".
     */
    public Boolean JAR_MODE = false;

    public static Boolean isJar() {
        if(instance == null) { return false; }
        return instance.JAR_MODE;
    }


    
    /**
     * Does nothing before the singleton exists. The constructor calls it only after assigning
     * instance, so the call there always takes effect.
     */
    public static void setJarParentDirPath(Path dirPath) {
        if(instance == null) { return; }
        instance.sysOSParentFolderPath = dirPath;
    }

    public static Path systemOSParentFolder() {
        if(instance == null) { return null; }
        return instance.sysOSParentFolderPath;
    
    }

    public static String getRoot() {
        if(instance == null) { return null; }
        return instance.root;
    }



    public static String getRootWorkingDir() {
        if(instance == null) { return null; }
        return instance.rootWorkingDir;
    }

    public static String getA2ANeuronWorkingDir() {
        if(instance == null) { return null; }
        return instance.a2a_neurons;
    }

    public static String getA2ACacheWorkingDir() {
        if(instance == null) { return null; }
        return instance.a2a_cache;
    }

    public static String getA2ALocalonlyWorkingDir() {
        if(instance == null) { return null; }
        return instance.a2a_localonly;
    }



    /**
     * Maps a peer UID to the file nids that peer may fetch when the file's data space is
     * LOCAL_ONLY. getOrMakeAntorForPeer checks it for both new and existing Antors.
     */
    public HashMap<Integer,ArrayList<Long>> local_approved = new HashMap<Integer,ArrayList<Long>>();

    /**
     * Appends the nid to the peer's list, creating the list on that peer's first approval.
     * Duplicates are not filtered, so approving the same nid twice stores it twice. The replace
     * call puts back the same list object that was just changed.
     */
    public static void addApprovalForLocalFile(Integer peerUID, Long nid) {
        if(instance == null) { return; }
        ArrayList<Long> nids = null;
        if(instance.local_approved.get(peerUID) != null) {
            nids = instance.local_approved.get(peerUID);
            nids.add(nid);
            instance.local_approved.replace(peerUID, nids);
        } else {
            nids = new ArrayList<Long>();
            nids.add(nid);
            instance.local_approved.put(peerUID, nids);
        }
    }

    /**
     * Returns false when there is no singleton, no list for the peer, or no matching nid. indexOf
     * compares Long values with equals, so boxed nids from different sources still match.
     */
    public static Boolean isApprovedForLocalFile(Integer peerUID, Long nid) {
        if(instance == null) { return false; }
        if(instance.local_approved.get(peerUID) == null) {
            return false;
        }
        ArrayList<Long> nids = instance.local_approved.get(peerUID);
        if(nids.indexOf(nid) != -1) { return true; }
        return false;
    }




    /**
     * Only the first construction takes effect; later calls return at once and leave the singleton
     * as it was. The mode is decided before any path logic because the jar branch and the
     * classpath branch compute root differently. Worked Windows jar example: a location of
     * "/C:/x/anne-node.jar" becomes "C:/x/anne-node.jar" with bWINDOWS set. The parent folder is
     * "C:/x", jarPath is cut to "C:/x", root becomes "C:/x", and a2a_neurons ends as
     * "C:/x/html/ui/a2a_neurons".
     */
    public AntorManager() {
        if(instance != null) { return; }
        instance = this;

        String vscodeProperty = System.getProperty("vscode");
        if (vscodeProperty != null && vscodeProperty.equals("true")) {
            System.out.println("vsc mode, will use absolute path.");
            this.JAR_MODE = false;
            NetworkParametersAnneBase.getInstance().scatLog("YOU ARE IN vsc MODE :: "+vscodeProperty);
        } else {
            System.out.println("jar mode = true.");
            this.JAR_MODE = true;
            NetworkParametersAnneBase.getInstance().scatLog("YOU  **ARE IN** jar MODE");
        }

        // antorGetter is registered before any path work, so the ant queue is drained even when
        // jar-path lookup returns early below.
        ThreadPool threadPool = ANNE.getThreadPool();
        threadPool.scheduleThread("antorGetter", antorGetter, 2);



        if(this.JAR_MODE) {

            Path directoryPath = null;

            try {
                // Locates the running jar through the code source of a2aFileHelper. Each null step
                // logs and returns from the constructor, which also skips the a2a directory
                // prefixing at the end.
                ProtectionDomain pd = a2aFileHelper.class.getProtectionDomain();
                if(pd == null) { NetworkParametersAnneBase.getInstance().scatLog("ProtectionDomain is null"); return; }
                CodeSource cs = pd.getCodeSource();
                if(cs == null) { NetworkParametersAnneBase.getInstance().scatLog("CodeSource is null"); return; }
                URL loc = cs.getLocation();
                if(loc == null) { NetworkParametersAnneBase.getInstance().scatLog("loc URL is null"); return; }
                // URI.getPath decodes percent escapes, so a folder name containing a space comes
                // back with a real space rather than "%20".
                jarPath = loc.toURI().getPath();


                // Check if the path string matches the pattern for a drive letter prefix
                if (jarPath.matches("/[A-Z]:.*")) {
                    jarPath = jarPath.substring(1);  // Remove the leading '/'
                    // Turns any backslashes into forward slashes, so later indexOf and substring
                    // work on "/" only.
                    jarPath = jarPath.replaceAll("\\\\", "/");
                    bWINDOWS = true;
                }

                // The parent is taken from the full jar file path, before the "/anne-node.jar"
                // trim below changes jarPath.
                directoryPath = Paths.get(jarPath).getParent();

            setJarParentDirPath(directoryPath);
                

                // For example, "/opt/anne/anne-node.jar" becomes "/opt/anne". A jar with another
                // file name keeps its full path in jarPath.
                int fixi = jarPath.indexOf("/anne-node.jar");
                if(fixi > -1) {
                    jarPath = jarPath.substring(0, fixi);
                    NetworkParametersAnneBase.getInstance().scatLog("fixing jarpath to:"+jarPath);
                }
                

             
                NetworkParametersAnneBase.getInstance().scatLog("Directory Path extracted from jar ref:"+directoryPath.toString());
            } catch(URISyntaxException e) {
                NetworkParametersAnneBase.getInstance().scatLog("FAIL GETTING JAR PATH TOP");
                e.printStackTrace();
            }



            // JAR_MODE is always true inside this branch, so only the jar sub-branches run. On
            // Windows, root is the jar folder. Elsewhere, root is empty and rootWorkingDir is the
            // relative "/html/ui".
            if(bWINDOWS) {
                // but am i in jar mode?

                if(!JAR_MODE) {
                    rootWorkingDir = "/html/ui";
                    root = "";

                } else {

                    rootWorkingDir = jarPath + "/html/ui";
                    root = jarPath;
                }

            } else {

                if(!JAR_MODE) {
                    rootWorkingDir = "/html/ui";
                    root = "";
                } else {
                    rootWorkingDir = "/html/ui";
                    root = "";
                }
            }

        } else {
            // In this mode the classpath root URL is the starting point, for example
            // "file:/home/u/anne/bin/main/".
            URL resourceURL = ANNE.class.getClassLoader().getResource("");
            if(resourceURL == null) {
                rootWorkingDir = "";
                root = "";
            }
            // Drops the five-character "file:" scheme prefix, leaving "/home/u/anne/bin/main/" in
            // the example.
            String dir = resourceURL.toString().substring(5);

            // a build dir in the path adds one more level, so go up one more below

            boolean windowsFix = dir.matches("/[A-Z]:.*");

            if(windowsFix) {
                // On Windows the leading "/" before the drive letter is removed, and backslashes
                // become "/", the same as in the jar branch.
                dir = dir.substring(1);
                dir = dir.replaceAll("\\\\", "/");
                bWINDOWS = true;
            }

            // Three cuts at the last "/" walk upward. In the example, "/home/u/anne/bin/main/"
            // becomes ".../bin/main", then ".../bin", then "/home/u/anne".
            dir = dir.substring(0,dir.lastIndexOf("/"));
            dir = dir.substring(0,dir.lastIndexOf("/"));
            dir = dir.substring(0,dir.lastIndexOf("/"));

            // JAR_MODE is false in this branch, so Windows alone forces the extra level. So does
            // any "build" anywhere in the path, including inside a folder name.
            if((bWINDOWS && !JAR_MODE) || dir.indexOf("build") != -1) {             
                dir = dir.substring(0,dir.lastIndexOf("/"));
            }

            rootWorkingDir = dir+"/html/ui";
            root = dir;
            sysOSParentFolderPath = Paths.get(dir);  // ANNE folder.
        }


        // fix up the a2a dirs.
        a2a_neurons = rootWorkingDir+a2a_neurons;
        a2a_cache = rootWorkingDir+a2a_cache;
        a2a_localonly = rootWorkingDir+a2a_localonly;

	}




    /**
     * In-memory Antors in insertion order. No duplicate check is made on add, and lookups by nid
     * return the first match.
     */
    private ArrayList<Antor> antors = new ArrayList<Antor>();

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the manager's state.
     */
    public ArrayList<Antor> getAllAntors() { return antors; }

    /**
     * Linear scan over all Antors. Returns null when the list is empty or no Antor has an equal
     * fileNid.
     */
    public Antor getInMemAntorByNid(Long file_nid) {
        for(Antor antor : antors) {
            if(antor.fileNid.equals(file_nid)) { return antor; }
        }
        return null;
    }   


    /**
     * Lifecycle states. The OUT values belong to a file this node is fetching, the IN values to a
     * file it serves to a peer, PRELOADED to chunks prepared ahead of any request, and COMPLETE to
     * a finished fetch.
     */
    public enum ANTOR_RT {
        A2A_NOT_SET,
        A2A_OUT_ANTOR_REQ,
        A2A_OUT_ANTS_EXCHANGING,
        A2A_IN_ANTOR_REQ,
        A2A_IN_ANTS_EXCHANGING,
        A2A_COMPLETE,
        A2A_PRELOADED,
    }



    //////////////////////////////////////////////////////////////////////////////
    /////                    helper
    //////////////////////////////////////////////////////////////////////////////

    public HashMap<Integer,Long> queryForAntor = new HashMap<>();


    /**
     * Stamps the completion time in seconds, which isExpired later measures against
     * COMPLETE_EXPIRED. The GUI library is told only when the GUI and its library exist. The
     * file-arrival event fires in every case.
     */
    public void antorComplete(Antor antor) {
        antor.setStatus(ANTOR_RT.A2A_COMPLETE);
        antor.timeComplete = Peers.timeService.getSecondsElaspsedSinceEpoch();
        if(ANNEGUI.getInstance() != null) {
            AnneFilesLibrary afl = ANNEGUI.getInstance().getAFL();
            if(afl != null) {
                afl.antorUpdated(antor);
            }
        }
        AnneFilesLibrary.fireFileArrive(antor.afr);
    }


    /**
     * Reached from antorGetter about once in 302 runs. The first loop only reads antors and the
     * second loop walks a separate list, so removals never disturb iteration over antors.
     */
    public void removeExpiredAntors() {
        ArrayList<Antor> removes = new ArrayList<Antor>();
        for(Antor antor : antors) {
            if(antor.getStatus().equals(ANTOR_RT.A2A_COMPLETE) && antor.isExpired(COMPLETE_EXPIRED)) {
                System.out.println("(removeExpiredAntors) ACTIVATE THIS AFTER TESTING");
            }
        }
        if(removes.size() > 0) {
            for(Antor antor : removes) {
                antors.remove(antor);
                if(ANNEGUI.getInstance() != null) {
                    AnneFilesLibrary afl = ANNEGUI.getInstance().getAFL();
                    if(afl != null) { afl.removeAntorFromGUI(antor); }
                }
            }
        }
    }

    /**
     * Removes the Antor from memory only. Unlike removeExpiredAntors, it does not call the GUI
     * library, since the GUI started the removal.
     */
    public void removeAntorViaGUI(Antor antor) {
        antors.remove(antor);
    }



    // records the query and sends a signal to every active peer not in the exclusion list
    public void helpAFrenFindTheFile(Integer antor_id, Long file_nid, ArrayList<Long> doNotAskThesePeerNids) {
        // Keyed by antor id, so a second query under the same id replaces the file nid recorded
        // earlier.
        queryForAntor.put(antor_id,file_nid);

        List<Peer> active_peers = Peers.getActivePeers();
        for(int i=0; i<active_peers.size(); i++) {
            PeerImpl pi = (PeerImpl) active_peers.get(i);
            Long peer_nid = pi.getAnnodeNid();
            // Peers are excluded by annode nid value. A peer whose nid is null is still asked
            // unless the exclusion list itself contains null.
            if(doNotAskThesePeerNids.indexOf(peer_nid) == -1) {
                JsonObject sigJO = new JsonObject();
                pi.setNextOutSignal(sigJO);
            }
        }
    }




	/**
	 * getAnt uses this lookup. It succeeds only when the Antor is in memory and has approved this
	 * peer, as getOrMakeAntorForPeer does while handling getAntor. A getAnt sent before any
	 * getAntor therefore gets null.
	 */
	public Antor getAntorForPeerAnt(Integer peerUID, Long file_nid) {
        if(file_nid == null) { return null; }
        if(antors.size() == 0) { return null; }

        Antor antor = getInMemAntorByNid(file_nid);
        if(antor == null) { return null; }

        if(antor.isApprovedPeer(peerUID)) {
            return antor;
        }
        return null;
    }

    /**
     * Refreshes the GUI by adding the Antor to the library view. It is called on every add to
     * memory and whenever an existing Antor is requested again.
     */
    public void antorUpdated(Antor antor) {
        if(ANNEGUI.getInstance() != null) {
            AnneFilesLibrary afl = ANNEGUI.getInstance().getAFL();
            if(afl != null) {
                afl.addAntorToGUI(antor);
            }
        }
    }

    /**
     * The from tag is only printed, to show which path added the Antor.
     */
    public void addAntorToMem(Antor antor, String from) {
        System.out.println("(addAntorToMem) from: "+from);
        antors.add(antor);
        antorUpdated(antor);
    }





    /**
     * Serving side of a getAntor request. A missing record is loaded by nid; if that fails, the
     * method returns null. An Antor already in memory is reused: the peer is added to its approved
     * set and its status is reset to A2A_IN_ANTOR_REQ. Otherwise a chunk description JSON is
     * loaded and a new Antor is built around it. For a LOCAL_ONLY file, the peer must first be in
     * local_approved, or null is returned.
     */
    public Antor getOrMakeAntorForPeer(FileRecord afr, Integer antor_id, Integer peerUID, 
                                Long file_nid, int ANT_SIZE_kb) {
        

        CDEBUG.printf(CDEBUG.CYAN,"(getOrMakeAntorForPeer)");

        if(afr == null) {
            afr = NetworkParametersAnneBase.getInstance().getAF().loadOne(file_nid);
            if(afr == null) {
                CDEBUG.printf(CDEBUG.RED,"AFR can't be null here");
                return null;
            }
            if(afr.getExt() == null || afr.getExt().length() == 0) {
                CDEBUG.printf(CDEBUG.RED,"our afr has no ext????");
            }
        }

        Antor antor = getInMemAntorByNid(file_nid);
        if(antor == null) {
            JsonObject antorJO = null;
            // For nids Neuron.isLocal9s accepts whose record is not real, only records that are
            // local get a JSON. Any other such record leaves antorJO null, and the request fails
            // with the "don't have" message.
            if(Neuron.isLocal9s(file_nid) && !afr.isReal()) {
                if(afr.isLocal()) {
                    antorJO = a2aFileHelper.getAntorLocalFileJO(file_nid, ANT_SIZE_kb);
                }
            } else {
                antorJO = a2aFileHelper.getAntorFileJO(file_nid, ANT_SIZE_kb);
            }
            if(antorJO != null) { 
                antor = new Antor(antor_id, peerUID, file_nid, ANT_SIZE_kb);
                antor.setStatus(ANTOR_RT.A2A_IN_ANTOR_REQ);
                antor.setAntorJO(antorJO);
                antor.getAndSetAFR(afr);
                // The approval check runs after the Antor is built but before loading and adding
                // to memory, so a refused peer leaves nothing in memory.
                if(antor.afr.space.equals(RelonDataEntry.DATA_SPACE.LOCAL_ONLY) && !isApprovedForLocalFile(peerUID,file_nid)) { 
                    CDEBUG.printf(CDEBUG.RED,"This peer is not approved for this file.");
                    return null; 
                }
                // Chunks are prepared before the Antor becomes visible in memory and in the GUI.
                antor.loadAndProcessAntor(ANT_SIZE_kb);
                this.addAntorToMem(antor,"(getOrMakeAntorForPeer)");
                return antor; 
            } else { 
                CDEBUG.printf(CDEBUG.RED,"WE DON'T HAVE THIS ANTOR FILE, CONSIDER LOOKING FOR FILE NID AND MAKING IT??");
                return null; 
            }
        } else {
            // if we have antor, make sure this peer is approved in it
            //
            if(afr.space.equals(RelonDataEntry.DATA_SPACE.LOCAL_ONLY) && !isApprovedForLocalFile(peerUID,file_nid)) { 
                CDEBUG.printf(CDEBUG.RED,"This peer is not approved for this file.");
                return null; 
            }
            // A reused Antor collects every approved peer UID, and getAntorForPeerAnt checks that
            // set when later getAnt requests arrive.
            antor.addApprovedPeerUID(peerUID);
            antor.setStatus(ANTOR_RT.A2A_IN_ANTOR_REQ);
            antorUpdated(antor);
        }
        return antor;
    }


    // when a peer doesn't have it, we get it.
    //
    public Antor makeOutboundAntorObj(FileRecord afr, Integer antor_id, Long file_nid, int ANT_SIZE) {
        // No requesting peer UID is attached, because this node is the one fetching. addAntorToMem
        // notifies the GUI before the status changes to A2A_OUT_ANTOR_REQ.
        Antor antor = new Antor(antor_id,null,file_nid,ANT_SIZE);
        antor.getAndSetAFR(afr);
        addAntorToMem(antor,"(makeOutb0undAntorObj)");
        antor.setStatus(ANTOR_RT.A2A_OUT_ANTOR_REQ);
        return antor;
    }





    // PEER IN, IF LOCAL WE NEED TO BE APPROVED LOCALLY
    //
    public JsonObject handleAntorAction(Peer peer, JsonObject req) {

        // With bGOODORNONE false, a missing key, nonce or message comes back as a returnBad object
        // rather than null. That object is handled just below.
        JsonObject decryptedRequest = getDecryptedJO((PeerImpl) peer, req, false);
        if(decryptedRequest.get("status") != null && JSON.getAsString(decryptedRequest.get("status")) == "bad") {
            return returnBad("Unable to decrypt antor reqeust.", null, null);
        }

        if(decryptedRequest.get("antor_id") == null) {
            if(CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "Missing antor_id.  Every .antor operation must include an antor_id."); 
            }
            return returnBad("Missing antor_id.  Every .antor operation must include an antor_id.", null, null);
        }

        // antor_id is parsed only after its presence is checked, and it is echoed in every later
        // reply so the requester can match it.
        Integer antor_id = JSON.getAsInt(decryptedRequest.get("antor_id"));

        // Nids travel as unsigned decimal strings, the same form that NidUtils.getUnsignedString
        // writes on the sending side.
        Long file_nid = NidUtils.getAsLongFromJSON(decryptedRequest, "file_nid");
        if(file_nid == null) {
            if(CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "Missing file_nid.  Every .antor operation must include a file_nid."); 
            }
            return returnBad("Missing file_id.  Every .antor operation must include an file_id.", antor_id, null);
        }

        String antorRequestType = JSON.getAsString(decryptedRequest.get("antor_request_type"));
        if(antorRequestType == null) { 
            if(CDEBUG.canAntor()) {                
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "Missing antor_request_type."); 
            }
            return returnBad("missing antor request type", antor_id, file_nid); 
        }

        Antor antor = null;

        // Requesters include ANT_SIZE only when it differs from AnneConstants.ANT_SIZE_kb, so both
        // nodes must use the same constant for an omitted size to mean the same chunk size.
        int ANT_SIZE_kb = AnneConstants.ANT_SIZE_kb;
        if(decryptedRequest.get("ANT_SIZE") != null) {
            ANT_SIZE_kb = JSON.getAsInt(decryptedRequest.get("ANT_SIZE"));
        }

        if(antorRequestType.equals("getAntor")) {
            if(peer == null) { return returnBad("missing peer", antor_id, file_nid); }
            // Passing a null record makes getOrMakeAntorForPeer load the file record by nid from
            // local storage.
            antor = this.getOrMakeAntorForPeer(null, antor_id, peer.getUID(), file_nid, ANT_SIZE_kb);



            if(antor == null) { return returnBad("no antor.", antor_id, file_nid); }


            String finger = JSON.getAsString(decryptedRequest.get("finger"));

            String ext = "";
            if(decryptedRequest.get("file_ext") != null) {
                ext = JSON.getAsString(decryptedRequest.get("file_ext"));
                // A file_ext sent by the requester overrides the Antor's extension.
                antor.ext = ext;
            }

            Boolean bWEHAVEIT = false;
            if(antor != null) {
                antor.setFingerFromRequestor(finger);
                bWEHAVEIT = true;
            }

            // The reply carries status, antor_id, the nid as an unsigned string and, through
            // addAllAnts, the chunk list. doAntorInitialRequest reads that list from an "ants"
            // array.
            if(bWEHAVEIT) {
                JsonObject payloadToEncryptBACK = new JsonObject();
                payloadToEncryptBACK.addProperty("status","good");
                payloadToEncryptBACK.addProperty("wehaveIt",true);
                payloadToEncryptBACK.addProperty("antor_id",antor_id);
                payloadToEncryptBACK.addProperty("file_nid",NidUtils.getUnsignedString(file_nid));
                antor.addAllAnts(payloadToEncryptBACK);

                // Encrypted to the requester's public key. Only nonce_bytes and encrMsg, both in
                // hex, go back in clear.
                byte[] pubKeyBytes = ((PeerImpl) peer).getPubKeyBytes();
                EncryptedMessage EM = NetworkParametersAnneBase.getInstance().encryptJSONObj(payloadToEncryptBACK, pubKeyBytes);
    
                JsonObject response = new JsonObject();
                response.addProperty("nonce_bytes", Convert.toHexString(EM.getNonce()));
                response.addProperty("encrMsg", Convert.toHexString(EM.getData()));

                return response;

            } else {
                JsonObject response_to_encrypt = new JsonObject();
                response_to_encrypt.addProperty("status","good");
                response_to_encrypt.addProperty("wehaveIt",false);
                response_to_encrypt.addProperty("antor_id",antor_id);
                response_to_encrypt.addProperty("file_nid",NidUtils.getUnsignedString(file_nid));

                byte[] pubKeyBytes = ((PeerImpl) peer).getPubKeyBytes();
                EncryptedMessage EM = NetworkParametersAnneBase.getInstance().encryptJSONObj(response_to_encrypt, pubKeyBytes);

                JsonObject encr_response = new JsonObject();
                encr_response.addProperty("nonce_bytes", Convert.toHexString(EM.getNonce()));
                encr_response.addProperty("encrMsg", Convert.toHexString(EM.getData()));

                return encr_response;
            }


        } else if(antorRequestType.equals("supplyAntorProviders")) {

            // supplyAntorProviders gets no reply body; the caller receives null.
            return null;

        } else if(antorRequestType.equals("getAnt")) {
            
            // Requires that this peer already passed getAntor for the same file nid, since
            // approval lives on the in-memory Antor.
            antor = getAntorForPeerAnt(peer.getUID(),file_nid);
            if(antor == null) {
                System.out.println("that antor is not loaded.  Reload?");
                return null;
            }

            int requested_ant_index = JSON.getAsInt(decryptedRequest.get("requested_ant_index"));
            AntTrack at = antor.getB64Ant(requested_ant_index);
            String msgFail = "";
            if(at == null) {
                msgFail = "this ant_index does not exist on this antor.";
            } else {
                // The chunk is checked against its own finger before it is sent. bLAST tells the
                // audit whether this is the file's final chunk.
                Boolean auditPass = a2aFileHelper.auditFinger(at.getB64data(), at.getFinger(), at.bLAST);
                if(!auditPass) {
                    msgFail = "this ant did not pass our audit.  Something is wrong.";
                }
            }

            JsonObject payloadToEncryptBACK = new JsonObject();
            // Failure replies go out unencrypted. A requester calling getDecryptedJO with
            // bGOODORNONE true finds no nonce and gets null, so getAntFromPeer records the attempt
            // as a bad try.
            if(msgFail.length() > 0) {
                JsonObject response = new JsonObject();
                response.addProperty("status","bad");
                response.addProperty("error_msg",msgFail);
                if(antor_id != null) {         
                    response.addProperty("antor_id", antor_id);
                }
                if(file_nid != null) {
                    response.addProperty("file_nid",NidUtils.getUnsignedString(file_nid));
                }


                return response;
            }


            payloadToEncryptBACK.addProperty("status","good");
            payloadToEncryptBACK.addProperty("antor_id",antor_id);
            payloadToEncryptBACK.addProperty("b64data",at.getB64data());
            payloadToEncryptBACK.addProperty("file_nid",NidUtils.getUnsignedString(file_nid));
            payloadToEncryptBACK.addProperty("finger",at.getFinger());
            payloadToEncryptBACK.addProperty("ant_index",requested_ant_index);

            byte[] pubKeyBytes = ((PeerImpl) peer).getPubKeyBytes();
            EncryptedMessage EM = NetworkParametersAnneBase.getInstance().encryptJSONObj(payloadToEncryptBACK, pubKeyBytes);

            JsonObject response = new JsonObject();
            response.addProperty("nonce_bytes", Convert.toHexString(EM.getNonce()));
            response.addProperty("encrMsg", Convert.toHexString(EM.getData()));


            // The send is recorded for this peer UID. The base64 data is flushed only after it has
            // been put into the encrypted reply.
            at.sent(peer.getUID());
            at.flushB64AntData();

            return response;
        }

        // Any other request type gets null.
        return null;
    }



    /**
     * Decrypts a {nonce_bytes, encrMsg} hex envelope using the peer's stored public key.
     * bGOODORNONE picks the failure style for a missing key, nonce or message: null when true, or
     * a returnBad object when false, so a handler can send it back. A null envelope or peer always
     * gives null. A ParameterException from decryption always gives a returnBad object, even when
     * bGOODORNONE is true.
     */
    public JsonObject getDecryptedJO(PeerImpl peer, JsonObject jo, Boolean bGOODORNONE) {

        if(jo == null) { return null; }
		if(peer == null) { return null; }


        byte[] pubKeyByteArr = peer.getPubKeyBytes();
        if(pubKeyByteArr == null) { 
            if(bGOODORNONE) { return null; }
            
            if(CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "no pub key, can't handle encrypted ANTOR request."); 
            }
            return returnBad("no pub key on record", null, null);
        }

        String nonceBytes = JSON.getAsString(jo.get("nonce_bytes"));
        if(nonceBytes == null) {                
            if(bGOODORNONE) { return null; }
            if(CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "no nonce on encrypted ANTOR request."); 
            }
            return returnBad("no nonce on encrypted ANTOR request.", null, null);
        }
        // Hex text becomes raw bytes. encryptJSONObj's nonce and data are written with
        // Convert.toHexString, the matching encoder.
        byte[] nonceByteArr = Convert.parseHexString(nonceBytes);

        String encyptedMsg = JSON.getAsString(jo.get("encrMsg"));
        if(encyptedMsg == null) {        
            if(bGOODORNONE) { return null; }
            if(CDEBUG.canAntor()) {        
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "no encrMsg on ANTOR request."); 
            }
            return returnBad("no encrMsg on ANTOR request.", null, null);
        }
        byte[] encryptedMsgByteArr =  Convert.parseHexString(encyptedMsg);
        
        String decrypted = "";
        try {
            decrypted = NetworkParametersAnneBase.getInstance().decryptByteArr(encryptedMsgByteArr, nonceByteArr, pubKeyByteArr);

            if (decrypted == "") {
                if(CDEBUG.canAntor()) {                
                    CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "Nothing in the box (meme)"); 
                }
            }
            
            Gson gson = new Gson();
            // The decrypted text is parsed as a JSON object with Gson, and that object is
            // returned.
            return gson.fromJson(decrypted,JsonObject.class);

        } catch (ParameterException e) {
            e.printStackTrace();
            if(CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "no ebytes on ANTOR request."); 
            }
            return returnBad("decryption error.", null, null);
        }
    }


    /**
     * Returns the Antor already in memory for this file if there is one. Otherwise it builds a new
     * Antor with no peer, prepares its chunks, marks it A2A_PRELOADED and adds it. A later
     * getAntor then reuses it in getOrMakeAntorForPeer instead of loading the chunk JSON again.
     */
    public Antor preloadAntor(FileRecord afr, int ANT_SIZE_kb) {
        Antor antor = getInMemAntorByNid(afr.getNid());

        if(antor != null) { return antor; }

        // The id is a random int over the whole int range, so it can be negative. Nothing here
        // checks it against ids already in use.
        int antor_id = new Random().nextInt();
        antor = new Antor(antor_id,null,afr.getNid(),ANT_SIZE_kb);
        antor.getAndSetAFR(afr);

        antor.loadAndProcessAntor(ANT_SIZE_kb);

        antor.setStatus(ANTOR_RT.A2A_PRELOADED);
        
        addAntorToMem(antor,"preload");

        return antor;
    }





    public String requestFileFromPeers(FileRecord afr, int ANT_SIZE_kb) {
        int expected_ants = (int) Math.ceil(afr.getSize() / ANT_SIZE_kb);
        int antor_id = new Random().nextInt();

        Antor antor = makeOutboundAntorObj(afr, antor_id, afr.getNid(), ANT_SIZE_kb);

        // One request envelope is shared across all peers. doAntorInitialRequest overwrites
        // nonce_bytes and encrMsg for each peer before sending.
        JsonObject req = getDefaultRequest();

        JsonObject payloadToEncrypt = getDefaultPayloadToEncrypt("getAntor", antor_id, afr.getNid(), afr.getExt(),ANT_SIZE_kb);
        payloadToEncrypt.addProperty("hops", 1);

        payloadToEncrypt.addProperty("finger", afr.getFinger());


		ArrayList<Peer> peersToAsk = new ArrayList<Peer>();

        
		// Only active live-mode peers that have an annode nid and report themselves as ANTOR
		// providers are asked.
		List<Peer> peers = Peers.getActiveLIVEMODEPeers();
        JsonArray fps = new JsonArray();

		for(Peer p : peers) {
            if(p.getAnnodeNid() == null) { continue; }
			if(p.isAntorProvider()) {
                peersToAsk.add(p);

                JsonObject fp = new JsonObject();
                fp.addProperty("nid",NidUtils.getUnsignedString(p.getAnnodeNid()));
                fps.add(fp);
			}
		}

        // A non-null result is an error message. Null means the request thread was started. The
        // outbound Antor is already in memory either way.
        if(peersToAsk.size() == 0) { return "no valid/participating peers to ask for antor file"; }

        antor.setPeersToAsk(peersToAsk);

		// The network round trips run on a new thread, so the caller returns at once.
		new Thread(() -> {
            doAntorInitialRequest(antor,peersToAsk, req, payloadToEncrypt, expected_ants);
		}).start();

        return null;
    }



    /**
     * Asks a single given peer. The nid and provider checks only print warnings; the peer is asked
     * either way. The Antor is returned before the request thread has done anything.
     */
    public Antor requestFileFromPeer(FileRecord afr, Peer peer, int ANT_SIZE_kb) {
        int expected_ants = (int) Math.ceil(afr.getSize() / ANT_SIZE_kb);
        int antor_id = new Random().nextInt();

        Antor antor = makeOutboundAntorObj(afr, antor_id, afr.getNid(), ANT_SIZE_kb);

        JsonObject req = getDefaultRequest();

        JsonObject payloadToEncrypt = getDefaultPayloadToEncrypt("getAntor", antor_id, afr.getNid(), afr.getExt(),ANT_SIZE_kb);
        payloadToEncrypt.addProperty("hops", 1);

        payloadToEncrypt.addProperty("finger", afr.getFinger());

        ArrayList<Peer> peersToAsk = new ArrayList<Peer>();
        JsonArray fps = new JsonArray();

        if(peer.getAnnodeNid() == null) {
            CDEBUG.printf(CDEBUG.RED,"peer must have an annode nid to use ANTOR");
        }
        if(!peer.isAntorProvider()) {
            CDEBUG.printf(CDEBUG.RED,"peer must be an ANTOR provider");
        }
        peersToAsk.add(peer);

        JsonObject fp = new JsonObject();
        fp.addProperty("nid",NidUtils.getUnsignedString(peer.getAnnodeNid()));
        fps.add(fp);
        
        antor.setPeersToAsk(peersToAsk);

        new Thread(() -> {
            doAntorInitialRequest(antor,peersToAsk, req, payloadToEncrypt, expected_ants);
        }).start();

        return antor;
    }    




    /**
     * Walks the peer list in order until the Antor reaches A2A_COMPLETE or the list ends. Peers
     * without a public key are skipped. A peer that has the file does not stop the loop, so every
     * remaining peer is asked too, and each one that answers good becomes an extra provider with
     * its first ant queued. Some failure replies end the whole search with return, so later peers
     * are then not asked.
     */
    public void doAntorInitialRequest(Antor antor, ArrayList<Peer> peersToAsk, JsonObject req, JsonObject payloadToEncrypt, int expected_ants) {

        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
        
        
        int p = 0;
        // ask each peer until the antor is complete.
        while(p < peersToAsk.size() && !antor.getStatus().equals(ANTOR_RT.A2A_COMPLETE)) {
            PeerImpl peer = (PeerImpl) peersToAsk.get(p);

            byte[] pubKeyBytes = peer.getPubKeyBytes();
            if(pubKeyBytes != null) {

                // The same payload is encrypted again under each peer's key, and the result
                // replaces the envelope fields in the shared req.
                EncryptedMessage EM = NetworkParametersAnneBase.getInstance().encryptJSONObj(payloadToEncrypt, pubKeyBytes);
                req.addProperty("nonce_bytes", Convert.toHexString(EM.getNonce()));
                req.addProperty("encrMsg", Convert.toHexString(EM.getData()));
                JsonObject encryptedResp = peer.send(req);

                if(req.get("error") != null) {
                    String errormsg = JSON.getAsString(req.get("error"));
                    if(CDEBUG.canAntor()) {
                        CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                                CDEBUG.RED, errormsg); 
                    } else {
                        npab.scatLog(errormsg);
                    }
                    return;
                }

                // A plain "bad" reply is only logged here. It carries no nonce, so the decryption
                // below returns null and the search ends.
                if (encryptedResp.get("status") != null && JSON.getAsString(encryptedResp.get("status")).equals("bad")) {
                    String errormsg = "(doAntor) Something went wrong w/ the decrypted response from "+peer.getFrenlyOr();
                    if(CDEBUG.canAntor()) {
                        CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                                CDEBUG.RED, errormsg); 
                    } else {
                        npab.scatLog(errormsg);
                    }
                }

                // bGOODORNONE is true, so any unreadable reply arrives as null rather than as a
                // returnBad object.
                JsonObject respDecrypted = getDecryptedJO(peer, encryptedResp,true);
                if(respDecrypted == null) {
                    String errormsg = "(doAntor) Something went wrong w/ the decrypted response from "+peer.getFrenlyOr();
                    if(CDEBUG.canAntor()) {
                        CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                                CDEBUG.RED, errormsg); 
                    } else {
                        npab.scatLog(errormsg);
                    }
                    return;
                }
                if(respDecrypted.get("status") == null){
                    String errormsg = "(doAntor) Must have a status on the return json.";
                    if(CDEBUG.canAntor()) {
                        CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                                CDEBUG.RED, errormsg); 
                    } else {
                        npab.scatLog(errormsg);
                    }
                    return;
                }
                // A status other than good is logged here and then handled by the error branch
                // below, which lets the loop move on to the next peer.
                if(!JSON.getAsString(respDecrypted.get("status")).equals("good")) {
                    String errormsg = "(doAntor) status was not good.";
                    if(CDEBUG.canAntor()) {
                        CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                                CDEBUG.RED, errormsg); 
                    } else {
                        npab.scatLog(errormsg);
                    }
                }
                Boolean bTHEYHAVEIT = false;
                if(JSON.getAsString(respDecrypted.get("status")).equals("good")) {
                    if(respDecrypted.get("wehaveIt") != null) {
                        bTHEYHAVEIT = JSON.getAsBoolean(respDecrypted.get("wehaveIt"));
                        // if this peer does not have the antor, look elsewhere.
                        if(!bTHEYHAVEIT) {
                            System.out.println("this peer "+peer.getFrenly()+" does not have this antor.");
                            peer.antStatsBumpHasAntor(false);
                            antor.removePeerToAsk(peer.getUID());
                            // continue skips the increment at the bottom of the loop, so the index
                            // has to advance here.
                            p++;
                            continue;
                        }
                    }

                    Integer antor_id = JSON.getAsInt(respDecrypted.get("antor_id"));
                    Long file_nid = NidUtils.getAsLongFromJSON(respDecrypted, "file_nid");
                    if(CDEBUG.canAntor()) {
                        CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                                CDEBUG.GREEN, "Antor "+antor_id+" file_nid:"+file_nid+" came back good, this user has it!"); 
                    } else {
                        npab.scatLog("Antor came back good, this user has it!");
                    }
                    // The Antor stays in the outbound request state. Only a switch to A2A_COMPLETE
                    // ends the peer loop early.
                    antor.setStatus(ANTOR_RT.A2A_OUT_ANTOR_REQ);

                    peer.antStatsBumpHasAntor(true);

                    JsonArray ants = null;
                    if(respDecrypted.get("ants") != null) {
                        ants = JSON.getAsJsonArray(respDecrypted.get("ants"));
                        System.out.println("setting **"+ants.size()+"** ant(s) from json");
                        antor.setAntsFromPeerJson(ants);
                    } else {
                        if(CDEBUG.canAntor()) {                    
                            CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                                CDEBUG.RED, "no ants for antor_id "+antor_id); 
                        } else {
                            npab.scatLog("no .ants present on this json for antor_id "+antor_id);
                        }
                        System.out.println("no .ants present on this json for antor_id "+antor_id);
                    }
                   
                    antor.addPeerToProviderList(peer);
                    AnneFilesLibrary afl = ANNEGUI.getInstance() != null ? ANNEGUI.getInstance().getAFL() : null;
                    if(afl != null) { afl.antorUpdated(antor); }

                    System.out.println("adding peer to provider, they have it.");

                    // The first ant this provider should send is queued for antorGetter. Later
                    // ants are chained by getAntFromPeer.
                    AntTrack at = antor.getNextAntFrom(peer.getUID());
                    if(at != null) {
                        setNextAntRequest(at);
                    }
                } else {
                    String error_msg = "";
                    if(respDecrypted.get("error_msg") != null) {
                        error_msg = JSON.getAsString(respDecrypted.get("error_msg"));
                    }
                    if(CDEBUG.canAntor()) {                    
                        CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                                CDEBUG.RED, "Antor came back bad. error:"+error_msg); 
                    } else {
                        npab.scatLog("Antor came back bad. error:"+error_msg);
                    }
                }
            }
            p++;
        }
    }


    /**
     * Builds the clear-text payload that callers encrypt. file_ext is left out when null.
     * ANT_SIZE_kb is unboxed, so it must not be null. With the default size, no ANT_SIZE key is
     * written, and handleAntorAction falls back to AnneConstants.ANT_SIZE_kb.
     */
    public static JsonObject getDefaultPayloadToEncrypt(String subtype, int antor_id, Long file_nid, 
                        String file_ext, Integer ANT_SIZE_kb) {
        JsonObject payloadToEncrypt = new JsonObject();
        payloadToEncrypt.addProperty("antor_request_type", subtype);
        payloadToEncrypt.addProperty("antor_id", antor_id);
        payloadToEncrypt.addProperty("file_nid",NidUtils.getUnsignedString(file_nid));

        if(file_ext != null) {
            payloadToEncrypt.addProperty("file_ext",file_ext);
        }
        // only send the ant size when it differs from the default of 512
        if(ANT_SIZE_kb.intValue() != AnneConstants.ANT_SIZE_kb) {
            payloadToEncrypt.addProperty("ANT_SIZE", ANT_SIZE_kb);
        }
        return payloadToEncrypt;
    }


    /**
     * Clear envelope sent with every antor request. Callers add nonce_bytes and encrMsg before
     * sending.
     */
    public static JsonObject getDefaultRequest() {
        JsonObject req = new JsonObject();
        req.addProperty("protocol", "A1");
        req.addProperty("annode_mode", ANNE.getBlockchainProcessor().ANNODE_MODE);
        req.addProperty("announced_port", ANNE.getPropertyService().getInt(Props.P2P_PORT));
        req.addProperty("requestType", "anntorService");
        return req;
    }



    /**
     * Unencrypted error reply. antor_id and file_nid are added only when non-null, so early
     * failures return just status and error_msg.
     */
    static JsonObject returnBad(String msg, Integer antor_id, Long file_nid) {

        JsonObject response = new JsonObject();

        response.addProperty("status","bad");
        response.addProperty("error_msg",msg);
        if(antor_id != null) {
            response.addProperty("antor_id", antor_id);
        }

        if(file_nid != null) {
            response.addProperty("file_nid",NidUtils.getUnsignedString(file_nid));
        }

        return response;
    }








 	/**
 	 * FIFO queue of ant fetches, locked by synchronizing on the list itself. doAntorInitialRequest
 	 * and getAntFromPeer add to it, and antorGetter takes from it.
 	 */
 	private ArrayList<AntTrack> next_ant_requests = new ArrayList<AntTrack>();
    
    public void setNextAntRequest(AntTrack at) {
        System.out.println("setting next ant request.");
    	// Adds at the end under the queue lock, because antorGetter removes from the front on the
    	// pool thread.
    	synchronized(next_ant_requests) { next_ant_requests.add(at); }
    }

	/**
	 * One shared Runnable for the whole process. Its lock and bISRUNNING flag make a run that
	 * starts while another is still working return at once.
	 */
	private static final Runnable antorGetter = new Runnable() {

        private final Object lock = new Object();
        private boolean bISRUNNING = false;

		@Override
		public void run() {

            // skip this cycle if the previous run is still going
            synchronized(lock) {
                if(bISRUNNING) { return; }
                bISRUNNING = true;
            }

			// Every return inside this try still passes through the finally block below, so the
			// running flag is always cleared.
			try {

				AntorManager antorus = AntorManager.getInstance();
					if(antorus == null) { return; }

                if(antorus.antors.size() > 0) {
                    // nextInt(302) gives 0 to 301, and only 301 passes, so the expiry sweep runs
                    // in about one of 302 runs.
                    if(new Random().nextInt(302) > 300) {
                        antorus.removeExpiredAntors();
                    }
                }

                int maxPercycle = antorus.MAX_THREADS_PER_CYCLE;
            
                // Pre-decrement runs the body exactly MAX_THREADS_PER_CYCLE times. With 3, the
                // checked values are 2, 1 and 0, and -1 stops the loop.
                while(--maxPercycle >=  0) {

                    AntTrack at;
                    synchronized(antorus.next_ant_requests) {
				    // An empty queue ends the whole run, not just this pass of the loop.
				    if(antorus.next_ant_requests.size() == 0) { return; }
				    at = antorus.next_ant_requests.get(0);

				if(at == null) { System.out.println("inconceivable!"); antorus.next_ant_requests.remove(0); return; }
                antorus.next_ant_requests.remove(0);
                    }
				// The network call runs outside the queue lock, so other threads can add requests
				// during the round trip.
				antorus.getAntFromPeer(at);

                }
            } catch(Exception e) {
                // An exception ends this run but is only printed. The next scheduled run starts
                // fresh.
                e.printStackTrace();
            } finally {
                synchronized(lock) {
                    bISRUNNING = false;
                }
            }
		}
	};


	/**
	 * Fetches one chunk from the peer named by the track's current trying UID, then checks the
	 * decrypted reply step by step. Each failed check passes the UID and a reason to
	 * setBadAntTry_andNext and returns. A chunk that passes every check is stored in the track,
	 * progress is reported, and the next chunk from the same peer is queued.
	 */
	private void getAntFromPeer(AntTrack at) {

		Integer uid = at.getTryingUID();
        if(uid == null) { return; }

		PeerImpl peer = (PeerImpl) Peers.getPeerByPeerUID(uid);

		JsonObject req = getDefaultRequest();

		JsonObject payloadToEncrypt = getDefaultPayloadToEncrypt("getAnt", at.getAntorId(), at.getFileNid(), at.getExt(), at.getANTSIZE());
		payloadToEncrypt.addProperty("requested_ant_index", at.getIndex());


        byte[] pubKeyBytes = peer.getPubKeyBytes();
        // Encrypted to this peer's public key, like the initial request, using a fresh payload
        // that names the chunk by requested_ant_index.
        EncryptedMessage EM = NetworkParametersAnneBase.getInstance().encryptJSONObj(payloadToEncrypt, pubKeyBytes);
        req.addProperty("nonce_bytes", Convert.toHexString(EM.getNonce()));
        req.addProperty("encrMsg", Convert.toHexString(EM.getData()));


		JsonObject resp = peer.send(req);	
		
		// The try time is recorded right after the send, whatever the reply turns out to be.
		at.updateTriedWhen(uid);

        // Plain "bad" replies from the server have no nonce, so they come back null here and are
        // counted as a bad try.
        JsonObject respDecrypted = getDecryptedJO(peer, resp, true);


        if(respDecrypted == null) {
            if(CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "(getAnt) Something went wrong w/ the decrypted response."); 
            }
            at.setBadAntTry_andNext(uid,"(getAnt) Something went wrong w/ the decrypted response.");
            return;
        }
        if(respDecrypted.get("status") == null){
            if(CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "(getAnt) Must have a status on the return json."); 
            }
            at.setBadAntTry_andNext(uid,"(getAnt) Must have a status on the return json.");
            return;
        }
        if(!JSON.getAsString(respDecrypted.get("status")).equals("good")) {
            String emsg = "";
            if(respDecrypted.get("error_msg") != null) {
                emsg = JSON.getAsString(respDecrypted.get("error_msg"));
            } else {
                emsg = "(getAnt) status was not good.";
            }
            if(CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, emsg);
            }
            at.setBadAntTry_andNext(uid,emsg);
            return;
        }

        if(respDecrypted.get("ant_index") == null) {
            if(CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "(getAnt) missing ant_index for ant return.");             
            }          
            at.setBadAntTry_andNext(uid,"(getAnt) missing ant_index for ant return.");
            return;
        }


        Integer ant_index = JSON.getAsInt(respDecrypted.get("ant_index"));
        // The returned index must equal the requested one, so a reply meant for another chunk
        // cannot be stored in this track.
        if(at.index != ant_index) {
            if(CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "(getAnt) ant index mismatch.");                
            }
            at.setBadAntTry_andNext(uid,"(getAnt) ant index mismatch.");
            return;
        }

                
        if(respDecrypted.get("finger") == null) {
            if(CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "(getAnt) missing finger for ant return.");             
            }          
            at.setBadAntTry_andNext(uid,"(getAnt) missing finger for ant return.");
            return;
        }

        String antFinger = JSON.getAsString(respDecrypted.get("finger"));


        String b64data = null;
        if(respDecrypted.get("b64data") == null) {
            if(CDEBUG.canAntor()) {
                CDEBUG.print2ColorWithPane(CDEBUG.instance.antorStreamJTP, CDEBUG.BLUE, peer.getFrenlyOr(), 
                                        CDEBUG.RED, "(getAnt) missing b64data");             
            }
            at.setBadAntTry_andNext(uid,"(getAnt) missing b64data");
            return;
        } else {
            b64data = JSON.getAsString(respDecrypted.get("b64data"));
        }





        // The data is stored together with its finger and the peer that supplied it.
        at.addB64data(peer,b64data,antFinger);


        if (at.getNid() == null) {
            CDEBUG.printf(CDEBUG.RED,"why is nid null?");
        }

        // Progress is reported as the count of finished chunks against the total number of chunks
        // in the Antor.
        AnneFilesLibrary.fireAntArrived(at.antor.afr, at.antor.getDones(), at.antor.ants.size());

        // Chaining by peer UID keeps each provider sending one chunk per antorGetter slot until
        // getNextAntFrom returns null for it.
        AntTrack nextAnt = at.antor.getNextAntFrom(uid);
        if(nextAnt != null) {
            setNextAntRequest(nextAnt);
        }



    } // END of getAntFromPeer
}
