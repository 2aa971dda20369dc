/*
 * Collects mining submissions for the next block and turns them into forging. Solo nonces from
 * addNonce and addNonceX are scored into a GeneratorStateImpl and kept per account in generators.
 * A scheduled task scans that map, drops entries for other heights or chains, and calls forge once
 * elapsed time reaches the entry's solution seconds less a 30-second lead. Share nonces, from
 * local clients or from peers, are signature-checked and placed into a ShareMiningRound keyed by
 * height; a listener registered in the constructor relays any submission reported through
 * MINING_SHARE_SUBMITTED. The deadline methods turn a hit into solution seconds, and MockGenerator
 * replaces hit and solo deadline with a configured value.
 */
package nordeto;

import nordeto.crypto.Crypto;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.PeerImpl;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;
import nordeto.utils.ForkFixes;
import nordeto.utils.RelonQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.MinerStreakCheck;
import nordeto.utils.AnneConstants;
import nordeto.utils.ShareMiningRound;

import normelia.crypto.AnneCrypto;

import qualelix.Account;
import qualelix.Blockchain;
import qualelix.BlockchainProcessor;
import qualelix.Generator;
import qualelix.props.PropertyService;
import qualelix.props.Props;
import qualelix.services.AccountService;
import qualelix.services.TimeService;
import qualelix.util.Convert;
import qualelix.util.JSON;
import qualelix.util.Listener;
import qualelix.util.Listeners;
import qualelix.util.ThreadPool;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnneGenerator implements Generator {

    private static final Logger logger = LoggerFactory.getLogger(AnneGenerator.class);
    /**
     * Listener registry keyed by Event; the constructor registers the share relay here, and
     * addNonceX fires NONCE_SUBMITTED after storing a nonce.
     */
    public final Listeners<GeneratorState, Event> listeners = new Listeners<>();

    public Listeners<GeneratorState, Event> getListeners() {
        return listeners;
    }

    /**
     * Solo generators keyed by account id, one per account. The forging task removes entries whose
     * height is not the next block, and an entry's presence also stops that account from share
     * mining.
     */
    private final ConcurrentMap<Long, GeneratorStateImpl> generators = new ConcurrentHashMap<>();

    /**
     * Drops every solo generator; the forging task calls this when forging throws
     * BlockNotAcceptedException.
     */
    public void wipe_generators() {
        generators.clear();
    }

    /**
     * Share mining rounds keyed by the height of the block they compete for; lookups create
     * missing rounds, and only wipe_shared_rds or ResetAllGeneraators remove them.
     */
    private final ConcurrentMap<Integer, ShareMiningRound> shared_mining_rds = new ConcurrentHashMap<>();
    public ShareMiningRound currentShareMiningRound;

    public void wipe_shared_rds() {
        shared_mining_rds.clear();
    }

    /**
     * Singleton that computes generation signatures, scoops and hits; the calculate methods below
     * delegate to it.
     */
    private final AnneCrypto AnneCryptox = AnneCrypto.getInstance();
    private final Blockchain blockchain;
    private final TimeService timeService;
    /**
     * Set by setPtrs, or lazily by sendShareMinersToPeers; getOrMakeShareMiningRound and addNonceX
     * read this field, while several methods shadow it with a local taken from
     * ANNE.getBlockchainProcessor().
     */
    public AnneBlockchainProcessor BPI = null;
    public PropertyService propertyService = null;

    /**
     * Static pool shared by every AnneGenerator, MockGenerator instances included; sends run here,
     * but each result is awaited before the next peer is submitted.
     */
    private static final ExecutorService sharedMiningSendingService = Executors.newFixedThreadPool(10);

    /**
     * accountService is accepted but not stored.
     */
    public AnneGenerator(Blockchain blockchain, AccountService accountService, TimeService timeService) {
        this.blockchain = blockchain;
        this.timeService = timeService;

        //Relay each submitted share to peers.
        listeners.addListener(generator ->
        {
            // The cast assumes only GeneratorStateImpl instances are notified with this event.
            GeneratorStateImpl gen = (GeneratorStateImpl) generator;
            sendShareMinersToPeers(gen);
        }, Event.MINING_SHARE_SUBMITTED);
    }

    public void setPtrs(AnneBlockchainProcessor BPI, PropertyService propertyService) {
        this.BPI = BPI;
        this.propertyService = propertyService;
    }

    //Sends one share-miner submission to the eligible live peers.
    public void sendShareMinersToPeers(GeneratorStateImpl gs) {

        // Falls back to the global processor when setPtrs has not run yet, and keeps it for later
        // calls.
        if (BPI == null) BPI = ANNE.getBlockchainProcessor();

        // Nothing is relayed while the node is not live.
        if (!BPI.isLive()) return;

        GeneratorStateImpl sms = gs;

        final JsonObject request = new JsonObject();
        // Height of the block this share competes for; it goes into the request and also selects
        // peers one block behind it.
        int h = sms.getHeightInt();

        request.addProperty("requestType", "pushShareMinerSubmission");
        request.addProperty("shared_miner_nid", Convert.toUnsignedLong(sms.getAccountId()));
        request.addProperty("sm_blockchainHeight", h);
        request.addProperty("last_block_id", BPI.getLastBlockIdUnsignedString());
        request.addProperty("nonce", sms.getNonce());
        request.addProperty("solution_seconds", sms.getSolutionSeconds());
        request.addProperty("public_key", Convert.toHexString(sms.getPublicKey()));
        request.addProperty("submitting_annode", Convert.toUnsignedLong(sms.getSubmittingAnnode()));
        request.addProperty("sig_hex", sms.getSigHex());
        // Reads the round this share was placed in, so setShareMiningRd must have run first, as
        // addShareMinerToRound does.
        request.addProperty("lastSSOnList", sms.getShareMiningRound().getLastValidItem().getSolutionSeconds());
        request.addProperty("ssCnt", sms.getShareMiningRound().getCnt());

        //Make a list of tasks to complete
        final List<Future<JsonObject>> expectedResponses = new ArrayList<>();

        //Filtered list of peers to send this submission to.
        final ArrayList<Peer> allPeersWeWant = new ArrayList<>();

        // Peers already known to hold it, peers that reported mempool off, ineligible peers and
        // peers not exactly at h-1 are skipped; e.g. with h = 101 only peers whose last known
        // height is 100 remain.
        for (Peer peer : Peers.getActiveLIVEMODEPeers()) {
            if (sms.peerHasIt(peer.getAnnouncedAddress())) continue;
            if (!((PeerImpl) peer).bMEMPOOL_ON) continue;//If we have learned that a peer has mempool off, it is futile to send them SM submissions.
            if (!Peers.peerIsEligibleForSending(peer, false)) continue;
            //The submission targets h, so the peer must be at h-1.
            if (h != peer.getLastKnownHeight() + 1) continue;
            allPeersWeWant.add(peer);
        }

        //Include the peers known to have this submission (YDNA), so they can be excluded downstream.
        JsonArray smYDNA = new JsonArray();
        for (int i = 0; i < sms.peers_that_have_it.size(); i++) {
            smYDNA.add(sms.peers_that_have_it.get(i));
        }

        request.add("smYDNA", smYDNA);

        // The request is built once and the same JsonElement goes to every selected peer.
        final JsonElement jsonRequest = JSON.prepareRequest(request, BPI.getANNODEMODE(), propertyService.getInt(Props.P2P_PORT));

        for (Peer peer : allPeersWeWant) {
            // Sends run on the shared pool, but get() below blocks until this peer answers, so
            // peers are contacted one after another.
            Future<JsonObject> futureResponse = sharedMiningSendingService.submit(() -> peer.send(jsonRequest));
            expectedResponses.add(futureResponse);

            try {
                JsonObject response = futureResponse.get();

                // A non-null response without an error field records the peer as holding the
                // submission, so later relays of the same state skip it; a mempool_off flag also
                // excludes that peer from future share relays.
                if (response != null && response.get("error") == null) {
                    sms.addPeerHasIt(peer.getAnnouncedAddress());

                    if (response.get("mempool_off") != null) {
                        ((PeerImpl) peer).setMempoolOn(false);
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop goes on with the remaining peers.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                // A failed send is only logged, and that peer is not recorded as holding the
                // submission.
                logger.debug("(sendShareMinersToPeers) Error", e);
            }
        }

        expectedResponses.clear();
    }

    @Override
    public ShareMiningRound getOrMakeShareMiningRound(Integer futureHeight) {
        // A null height means the next block, last height plus one, read through the BPI field.
        if (futureHeight == null) futureHeight = BPI.getLastHeight() + 1;
        return ShareMiningRound.getOrMakeShareMiningRound(shared_mining_rds, futureHeight);
    }

    /**
     * Same lookup without defaulting a null height; it also creates a round when none exists for
     * that height.
     */
    public ShareMiningRound justGetMiningRound(Integer actualHeightOfRound) {
        return ShareMiningRound.getOrMakeShareMiningRound(shared_mining_rds, actualHeightOfRound);
    }

    public GeneratorMessage addShareMinerToRound(Peer peer, GeneratorStateImpl sms, JsonArray smYDNA) {

        // sms.getHeight() was set to the last block height plus one when the state was built, so
        // the round key is the height being competed for.
        int futureHeight = (int) sms.getHeight();

        ShareMiningRound smr = getOrMakeShareMiningRound(futureHeight);
        // The submission must know its round before addToTop7 runs and before any relay reads the
        // round.
        sms.setShareMiningRd(smr);

        // Acceptance and ranking are decided inside the round; its message is returned to the
        // caller as is.
        return smr.addToTop7(peer, this, sms, smYDNA);
    }

    public void closeSharedMiningRound(int actualHeight) {
        // Creates an empty round if none exists for that height, then closes it.
        ShareMiningRound smr = justGetMiningRound(actualHeight);
        smr.closeRound();
    }

    /**
     * Builds the forging task; each run re-reads the last block, so submissions stored against an
     * older block are pruned there.
     */
    private Runnable generateBlockThread(BlockchainProcessor blockchainProcessor) {
        NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
        return () -> {
            // No forging while the processor is scanning or the network parameters report bricked.
            if (blockchainProcessor.isScanning()) {
                return;
            }
            if (npab.isBricked()) {
                return;
            }

            try {
                Block currentBlock = blockchain.getLastBlock();
                long currentChainHeight = currentBlock.getHeight();

                // Iterator form so entries can be removed while walking the concurrent map.
                for (Iterator<Map.Entry<Long, GeneratorStateImpl>> it = generators.entrySet().iterator(); it.hasNext(); ) {

                    // Stops early on thread interrupt or pool shutdown.
                    if (Thread.currentThread().isInterrupted() || !ThreadPool.running.get()) {
                        break;
                    }

                    if (npab.isBricked()) {
                        return;
                    }

                    Map.Entry<Long, GeneratorStateImpl> entry = it.next();
                    GeneratorStateImpl thegen = entry.getValue();

                    // Only entries for the next block are considered; e.g. with chain height 100
                    // an entry at height 101 is checked and one at 100 is removed.
                    if (currentChainHeight + 1L == thegen.getHeight()) {
                        if (thegen.getPrevBlockId() != currentBlock.getId()) {  //this nonce is on a different chain, must remove.
                            // This removal also ends the run, so later entries wait for the next
                            // scheduled run.
                            it.remove();
                            return;
                        }

                        // An entry more than one second slower than the best solution seconds from
                        // getLBC() stays stored but is not forged; e.g. with best 150, 152 is
                        // skipped and 151 proceeds.
                        if (thegen.solution_seconds > BPI.getLBC().getBestSS() + 1) continue;
                        // handled is set once forge has called forgeNewBlock, so a forged entry is
                        // not forged again.
                        if (!thegen.handled) thegen.forge(blockchainProcessor);
                    } else {
                        it.remove();  //old height
                    }
                }

            } catch (BlockchainProcessor.BlockNotAcceptedException e) {
                // A rejected block discards every solo generator, not only the one that forged.
                logger.debug("Error in block generation thread", e);
                wipe_generators();
            }

        };
    }

    @Override
    public void generateForBlockchainProcessor(ThreadPool threadPool, BlockchainProcessor blockchainProcessor) {
        // Hands the forging task to the thread pool under the name GenerateBlocks with a 500
        // millisecond timing argument.
        threadPool.scheduleThread("GenerateBlocks", generateBlockThread(blockchainProcessor), 500, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean addListener(Listener<GeneratorState> listener, Event eventType) {
        return listeners.addListener(listener, eventType);
    }

    @Override
    public boolean removeListener(Listener<GeneratorState> listener, Event eventType) {
        return listeners.removeListener(listener, eventType);
    }

    //The signature must be over "<accountId>h:<submission height>".
    @Override
    public GeneratorMessage addShareNonce(Long nonce, byte[] publicKey, String sigHex, int submission_height) {
        // Uses the global processor rather than the BPI field.
        AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
        // Checks run in order: live mode, share-eligible block, then target height; e.g. at
        // current height 10 no share is accepted, and at height 12 only submission_height 13
        // passes.
        if (!BPI.isLive()) return new GeneratorMessage(null, "This ANNODE can't accept share mining until it is back in ANNODE_LIVE_MODE");
        if (ANNE.getHeight() % 5 == 0) return new GeneratorMessage(null, "Not a SM block.");
        if (ANNE.getHeight() + 1 != submission_height) return new GeneratorMessage(null, "The next block is not " + submission_height);

        // The account id comes from the SHA-256 of the public key, the same derivation used for
        // solo nonces.
        byte[] publicKeyHash = Crypto.sha256().digest(publicKey);
        long id = Convert.fullHashToId(publicKeyHash);
        // A null secret phrase makes this a share submission, scored with
        // calculateANNEDeadline_SMRULES.
        GeneratorStateImpl submission = new GeneratorStateImpl(null, nonce, publicKey, id, blockchain.getLastBlock().getId());
        // setSubmittingAnnode leaves the field at zero when this node's id equals the miner's
        // account id.
        submission.setSubmittingAnnode(NetworkParametersAnneBase.getInstance().getNodeAccountId());

        // The signature covers the account id and this submission's own height, so a signature
        // made for one height does not verify at another.
        if (!submission.setAndVerifySigHex(sigHex)) {
            logger.debug("validation of SM sighex failed");
            CDEBUG.printf(CDEBUG.RED, "validation of SM sighex failed id:" + id);
            return new GeneratorMessage(null, "Validation of SM sighex failed");
        }

        GeneratorStateImpl curSoloGen = generators.get(id);//A non-null entry means the account is SOLO mining.
        // Share and solo mining exclude each other per account; addNonceX checks the opposite
        // direction.
        if (curSoloGen != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Account {} is already SOLO mining this block, solution_seconds {} seconds", Convert.toUnsignedLong(id));
            }
            return new GeneratorMessage(null, "This account is already SOLO mining.  No dice, paco.");
        }

        // The list of nodes known to hold the submission starts with this node's own address.
        JsonArray yDNA = new JsonArray();
        yDNA.add(Peers.getMyAddress());

        // peer is null for a locally submitted share.
        return addShareMinerToRound(null, submission, yDNA);
    }

    //Share-miner submission relayed by a peer.
    @Override
    public GeneratorMessage addShareNonceFromPeer(Peer peer, Long submitting_annode, Long nonce, byte[] publicKey, String sigHex, int ss_claim, int sm_height, JsonArray smYDNA) {

        AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
        // Claims below 50 seconds are dropped; the share rules add 50 seconds to the scaled value.
        if (ss_claim < 50) {
            logger.info("lower than ANNE allows.  Impossible.");
            return null;
        }

        // Peer submissions are dropped by returning null, so the caller gets no reason text.
        if (!BPI.isLive()) return null;
        // Height here comes from the sync cache, while the share-block check below uses
        // ANNE.getHeight().
        int ourH = BPI.getLastSyncCacheHeight();

        if (ANNE.getHeight() % 5 == 0) return null;

        // Only shares for the block after ourH are kept; a share for the current height in grace
        // mode also returns null.
        if (ourH + 1 != sm_height) {
            if (ourH == sm_height && BPI.isGraceMode()) {
                return null;
            }
            return null;
        }

        // The state is recomputed from the nonce and key, so the relayed claim is compared with a
        // local computation.
        byte[] publicKeyHash = Crypto.sha256().digest(publicKey);
        long id = Convert.fullHashToId(publicKeyHash);
        GeneratorStateImpl submission = new GeneratorStateImpl(null, nonce, publicKey, id, blockchain.getLastBlock().getId());

        //The claimed solution seconds must match what the nonce produces.
        if (submission.getSolutionSeconds() != ss_claim) {
            logger.info("bad share miner solution seconds.  " + peer.getAnnouncedAddress() + " SM doesn't match what nonce produces. " + submission.getSolutionSeconds() + " vs claim: " + ss_claim);
            return null;
        }

        // The signature is checked against the height this node derives from its own last block.
        if (!submission.setAndVerifySigHex(sigHex)) {
            logger.debug("validation of SM sighex failed");
            return null;
        }

        // Unlike local submissions, the submitting node id comes from the peer's request.
        submission.setSubmittingAnnode(submitting_annode);

        GeneratorStateImpl curSoloGen = generators.get(id);//A non-null entry means the account is SOLO mining.

        if (curSoloGen != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Account {} is already SOLO mining this block, solution_seconds {} seconds", Convert.toUnsignedLong(id));
            }
            return null;
        }

        //it is fine if we are receiving an empty array.
        if (smYDNA == null) smYDNA = new JsonArray();
        // This node's own address is appended without a duplicate check.
        smYDNA.add(Peers.getMyAddress());
        //Now add the sending peer.
        String thisPeer = peer.getAnnouncedAddress();
        // The sending peer's address is added only if absent; e.g. [A] from peer A becomes [A,
        // self], and A is not added twice.
        boolean isUnique = true;

        // Check for uniqueness
        for (JsonElement element : smYDNA) {
            if (element.getAsString().equals(thisPeer)) {
                isUnique = false;
                break; // Exit the loop as soon as a duplicate is found
            }
        }

        // Add peer only if it is unique
        if (isUnique) {
            smYDNA.add(thisPeer);
        }

        // Passes the sending peer along so the round can attribute the submission.
        return addShareMinerToRound(peer, submission, smYDNA);
    }

    /**
     * Overwrites any existing entry for the account without the comparison addNonceX makes.
     */
    public void addGenerator(final Long id, GeneratorStateImpl generator) {
        generators.put(id, generator);
    }

    @Override
    public GeneratorMessage addNonce(String secretPhrase, Long nonce) {
        // Derives the public key from the secret phrase and delegates.
        byte[] publicKey = Crypto.getPublicKey(secretPhrase);
        return addNonceX(secretPhrase, nonce, publicKey);
    }

    @Override
    public GeneratorStateImpl testBlockNonce(Block block, Block block_prev, int height) {
        // Rebuilds the state for an existing block from its stored nonce and key and its
        // predecessor's generation signature and generator; getSolutionSeconds() then gives the
        // solo deadline that nonce earns.
        GeneratorStateImpl testGen = new GeneratorStateImpl(block_prev, block.getNonce(), block.getGeneratorPublicKey(), block.getGeneratorId(), block.getPreviousBlockId(), height,
                block_prev.getGenerationSignature(), block_prev.getGeneratorId()
        );
        return testGen;
    }

    @Override
    public GeneratorMessage addNonceX(String secretPhrase, Long nonce, byte[] publicKey) {
        AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();
        // canAcceptNonce gates solo nonces, while share submissions check isLive.
        if (!BPI.canAcceptNonce()) {
            logger.debug("This ANNODE can't accept mining until it is back in ANNODE_LIVE_MODE");
            return new GeneratorMessage(null, "This ANNODE can't accept mining until it is back in ANNODE_LIVE_MODE");
        }

        byte[] publicKeyHash = Crypto.sha256().digest(publicKey);
        long id = Convert.fullHashToId(publicKeyHash);

        // Accounts whose neuron record has a keyless origin are refused; an account with no record
        // passes this check.
        NeuronsRecord nr = DbQueries.getNeuron(id);
        if (nr != null) {
            if (AnneConstants.isKeylessOrigin(nr.getOrigin())) {
                logger.debug("This ANNE ID cannot mine, it is a known keyless neuron.");
                return new GeneratorMessage(null, "This ANNE ID cannot mine, it is a known keyless neuron.");
            }
        }

        // The round is looked up at the next height, the same key used when shares are added.
        ShareMiningRound smi = getOrMakeShareMiningRound(this.BPI.getLastHeight() + 1);
        // The check is skipped for an empty public key or a round with no share generators; the
        // lookup above creates the round if it was absent.
        if (publicKey.length > 0 && smi.share_generators.size() > 0) {
            if (smi.share_generators.containsKey(id)) {
                logger.debug("This miner id '" + id + "' is already share mining this round.  Cannot switch to solo now.  If you try ur block will be rejected.");
                return new GeneratorMessage(null, "This miner id '" + id + "' is already share mining this round.");
            }
        }

        // Building the state scores the nonce against the current last block and may mark it
        // rejected.
        GeneratorStateImpl generator = new GeneratorStateImpl(secretPhrase, nonce, publicKey, id, blockchain.getLastBlock().getId());

        // A rejected state is returned inside the message with its reason but is not stored.
        if (generator.isRejected()) {
            logger.debug("This solution:" + generator.solution_seconds + " is TOO good to be submitted this late. (delta:"
                    + generator.getRejectedDelta()
                    , Convert.toUnsignedLong(id));
            return new GeneratorMessage(generator, generator.getRejectedReason());
        }

        GeneratorStateImpl curGen = generators.get(id);
        // Keeps the existing entry when the new one is for the same or an earlier block and is not
        // faster; e.g. an existing 200 seconds at height 51 is replaced by 180 at 51 but not by
        // 210 at 51.
        if (curGen != null && generator.getBlock() <= curGen.getBlock()
                && generator.getSolutionSeconds() >= curGen.getSolutionSeconds()) {
            if (logger.isDebugEnabled()) {
                logger.debug("Account {} already has a better nonce", Convert.toUnsignedLong(id));
            }
        } else {
            addGenerator(id, generator);
            // NONCE_SUBMITTED fires only when the entry was stored.
            listeners.notify(generator, Event.NONCE_SUBMITTED);
            if (logger.isDebugEnabled()) {
                logger.debug("Account {} started mining, solution_seconds {} seconds", Convert.toUnsignedLong(id), generator.getSolutionSeconds());
            }
        }

        // Returns the new state even when the older, better entry was kept.
        return new GeneratorMessage(generator, null);

    }

    @Override
    public Collection<GeneratorState> getAllGenerators() {
        // Read-only view backed by the map, so it reflects later additions and removals.
        return Collections.unmodifiableCollection(generators.values());
    }

    @Override
    public byte[] calculateGenerationSignature(byte[] lastGenSig, long lastGenId) {
        return AnneCryptox.calculateGenerationSignature(lastGenSig, lastGenId);
    }

    @Override
    public int calculateScoop(byte[] genSig, long height) {
        return AnneCryptox.calculateScoop(genSig, height);
    }

    @Override
    public BigInteger calculateHit(long accountId, long nonce, byte[] genSig, int scoop, int blockHeight) {
        // The blockHeight parameter is not forwarded; the crypto call receives 2 in that position.
        return AnneCryptox.calculateHit(accountId, nonce, genSig, scoop, 2);
    }

    @Override
    public BigInteger calculateHit(byte[] genSig, byte[] scoopData) {
        return AnneCryptox.calculateHit(genSig, scoopData);
    }

    @Override
    public void ResetAllGeneraators(String reason) {
        logger.debug("wiping all generators due to: " + reason);
        generators.clear();
        shared_mining_rds.clear();
    }

    @Override
    public int calculateANNEDeadline(Boolean bHANDICAP5of10_mode, BigInteger hit, int blockHeight) {
        // Without a hit the result is a billion seconds, returned before the 300-second cap below
        // applies.
        if (hit == null || hit.equals(null)) {
            logger.debug("HIT IS NULL, big problem");
            return 1000000000;
        }

        // On the network named ANNE-TESTNET with warp speed enabled, each solo deadline is 32
        // seconds.
        Boolean bWARPSPEEDTEST = ANNE.getPropertyService().getBoolean(Props.TESTNET_WARP_SPEED);
        if (ANNE.getPropertyService().getString(Props.NETWORK_NAME).equals("ANNE-TESTNET") && bWARPSPEEDTEST) {
            return 32;
        }

        // The raw deadline is the hit divided by a fixed 2,000,000,000.
        BigInteger deadline = hit.divide(BigInteger.valueOf(2000000000L));
        double fiddyFive = 55;
        long deadline_long = deadline.longValue();
        // Raw values under 10 get 110 added, e.g. 4 becomes 114.
        if (deadline_long < 10) {
            deadline = BigInteger.valueOf(deadline.longValue() + 110);

        } else {
            deadline = BigInteger.valueOf(deadline_long);
            // Larger raw values are compressed as 55*log10(raw)+73: raw 10 gives 128, raw 1000
            // gives 238, and past about 13,400 the result exceeds the 300 cap below.
            double deadz = Math.log10(deadline.doubleValue()) * fiddyFive + 73;
            if (deadz < 128) {
                NetworkParametersAnneBase.getInstance().scatLog("ALGO FAIL!!!!!!!!! NORMIE MINER VALUE IMPOSSIBLY TOO LOW");
                deadz = 128;
            }
            deadline = BigInteger.valueOf((long) deadz);
            if (ANNE.getBlockchainProcessor().isLive()) {
                logger.info("deadline (normie solo miner) adjust 1:" + deadline);
            }
        }

        // When the flag is set, 240 seconds are added before the cap, e.g. 238 becomes 478 and is
        // then capped to 300.
        if (bHANDICAP5of10_mode) {
            deadline = BigInteger.valueOf(deadline.longValue() + (4 * 60));
            if (ANNE.getBlockchainProcessor().isLive()) {
                logger.info("deadline adjust (handicap mode):" + deadline);
            }
        }

        // The cap comes before the sabbat addition, so a sabbat block can reach 600 seconds.
        if (deadline.intValue() > 300) {
            deadline = BigInteger.valueOf(300);
        }
        //in sabbat block
        if (NetworkParametersAnneBase.getInstance().sabbatBlock(blockHeight)) {
            if (ANNE.getBlockchainProcessor().isLive()) logger.info("deadline adjust (sabbat block) 4:" + deadline);
            return deadline.intValue() + 5 * 60;
        } else {
            return deadline.intValue();
        }
    }

    /**
     * Share-mining deadline for the block at nextBlockHeight; the share constructor passes a
     * baseTarget of 2,000,000,000.
     */
    public int calculateANNEDeadline_SMRULES(BigInteger hit, long baseTarget, int nextBlockHeight) {
        if (hit == null || hit.equals(null)) {
            logger.debug("HIT IS NULL, big problem");
            return 1000000000;
        }

        Boolean solo_only = false;
        // Blocks after a height divisible by 5 are solo only; e.g. next height 11 (10 % 5 == 0)
        // returns a billion seconds, matching the % 5 checks on incoming shares.
        if ((nextBlockHeight - 1) % 5 == 0) solo_only = true;

        if (solo_only) return 1000000000;

        BigInteger deadline = hit.divide(BigInteger.valueOf(baseTarget));
        double blockTime = AnneConstants.BLOCK_TIME;
        // This scale maps a raw deadline equal to BLOCK_TIME back to BLOCK_TIME, since ln(T) * T /
        // ln(T) = T.
        double lnScale = blockTime / Math.log(blockTime);

        //Log scaling only for positive deadlines under 100 bits.
        if (deadline.bitLength() < 100 && deadline.longValue() > 0) {
            // A raw value of 1 scales to 0, because ln 1 = 0.
            double deadz = Math.log(deadline.doubleValue()) * lnScale;
            deadline = BigInteger.valueOf((long) deadz);
        }

        // Each share deadline reaching here gets a 50-second offset, e.g. a scaled 0 becomes 50.
        deadline = BigInteger.valueOf(deadline.longValue() + 50);

        int final_sm_solution = deadline.intValue();

        // From the sm_min_dq fork height on, results under 120 become 1120 rather than being
        // raised to 120; e.g. 100 becomes 1120 instead of 120.
        if (ForkFixes.isFix(nextBlockHeight, ForkFixes.sm_min_dq)) {
            if (final_sm_solution < 120) {
                CDEBUG.printf(CDEBUG.CYAN, "SM too good, DQ'd!");
                final_sm_solution = 1120;
            }
        } else {
            if (final_sm_solution < 120) final_sm_solution = 120;
        }

        return final_sm_solution;
    }

    /**
     * Inner class: construction reads the outer instance's blockchain, timeService and calculate
     * methods, so MockGenerator overrides apply to states it creates.
     */
    public class GeneratorStateImpl implements GeneratorState {

        private final Long accountId;
        private final String secretPhrase;
        private final byte[] publicKey;
        private final BigInteger hit;
        private final long baseTarget;
        private final long nonce;
        private final long blockHeight;
        private final int solution_seconds;
        private final MINING_MODE MM;

        private final long prev_block_id;
        /**
         * Set after forge has called forgeNewBlock; the forging task skips handled entries.
         */
        public Boolean handled = false;

        /**
         * Result of MinerStreakCheck.has5ofLast10; when true, the solo deadline gets 240 extra
         * seconds.
         */
        private Boolean bHANDICAP5of10_mode;

        //Node that handled this submission.
        private long submitting_annode_nid;

        public void setSubmittingAnnode(Long annodeNid) {
            // Left at its default 0 when the submitting node is the miner's own account; e.g.
            // account 7 submitted through node 7 keeps 0.
            if ((accountId == null || annodeNid == null) || accountId.longValue() != annodeNid.longValue()) {
                submitting_annode_nid = annodeNid;
            }
        }

        public Long getSubmittingAnnode() {
            return submitting_annode_nid;
        }

        public long getPrevBlockId() {
            return prev_block_id;
        }

        /**
         * Addresses recorded by addPeerHasIt without duplicates; sendShareMinersToPeers skips
         * these peers and also sends the list as smYDNA.
         */
        public ArrayList<String> peers_that_have_it = new ArrayList<String>();//Peers known to have this submission.

        /**
         * Set by addShareMinerToRound; stays null for solo states.
         */
        private ShareMiningRound shareMiningRound;

        public void addPeerHasIt(String announcedAddr) {
            if (!peers_that_have_it.contains(announcedAddr)) peers_that_have_it.add(announcedAddr);
        }

        public Boolean peerHasIt(String announcedAddr) {
            if (peers_that_have_it.contains(announcedAddr)) return true;
            return false;
        }

        public Boolean isShareMining() {
            if (MM == MINING_MODE.MINING_MODE_SHARE) {
                return true;
            }
            return false;
        }

        public Boolean isSoloMining() {
            if (MM == MINING_MODE.MINING_MODE_SOLO) {
                return true;
            }
            return false;
        }

        public long getHeight() {
            return blockHeight;
        }

        public int getHeightInt() {
            return (int) blockHeight;
        }

        public long getNonce() {
            return nonce;
        }

        @Override
        public byte[] getPublicKey() {
            return publicKey;
        }

        @Override
        public Long getAccountId() {
            return accountId;
        }

        @Override
        public int getSolutionSeconds() {
            return solution_seconds;
        }

        @Override
        public BigInteger getDeadlineLegacy() {
            // Raw quotient, before the log scaling, offsets and caps that produce
            // solution_seconds.
            return hit.divide(BigInteger.valueOf(baseTarget));
        }

        @Override
        public long getBlock() {
            return blockHeight;
        }

        public void setShareMiningRd(ShareMiningRound smr) {
            this.shareMiningRound = smr;
        }//we have to set this after creation.

        public ShareMiningRound getShareMiningRound() {
            return this.shareMiningRound;
        }

        //Each share nonce must carry a signature over accountId + "h:" + blockHeight.
        private String sigHex = null;

        public String getSigHex() {
            return sigHex;
        }

        public void setSigHex(String sigHex) {
            this.sigHex = sigHex;
        }

        /**
         * The signature is stored even when verification fails.
         */
        public Boolean setAndVerifySigHex(String sigHex) {
            AnneCrypto bc = AnneCrypto.getInstance();
            this.sigHex = sigHex;

            // The message uses the account id in signed decimal form, the literal h: and the
            // height; e.g. account 42 at height 101 signs 42h:101.
            String msgToAudit = accountId + "h:" + blockHeight;
            byte[] msgBytes = Convert.toBytes(msgToAudit);
            byte[] sigBytes = Convert.parseHexString(sigHex);

            return (bc.verify(sigBytes, msgBytes, publicKey, true));
        }

        //Used to re-check the nonce of an existing block.
        public GeneratorStateImpl(Block prev_block, Long nonce, byte[] publicKey, Long account, long prev_block_id, int block_height, byte[] lastGenSig, Long lastGenId) {
            // Always scored as solo with the solo deadline curve.
            this.secretPhrase = "THISDOESNOTHING";
            this.MM = MINING_MODE.MINING_MODE_SOLO;
            this.publicKey = publicKey;
            this.accountId = account;
            this.nonce = nonce;
            this.blockHeight = block_height;
            this.baseTarget = 2000000000;
            this.prev_block_id = prev_block_id;

            // The generation signature is recomputed from the predecessor's values, so scoring
            // uses the inputs the block's miner had.
            byte[] newGenSig = calculateGenerationSignature(lastGenSig, lastGenId);
            int scoopNum = calculateScoop(newGenSig, block_height);

            this.hit = calculateHit(accountId, nonce, newGenSig, scoopNum, block_height);

            long audit_nid = Account.getId(publicKey);
            // The streak check looks back from prev_block.
            this.bHANDICAP5of10_mode = MinerStreakCheck.has5ofLast10(prev_block, audit_nid);
            this.solution_seconds = calculateANNEDeadline(bHANDICAP5of10_mode, hit, block_height);
        }

        /**
         * Scores a new submission against the current last block; callers pass that block's id as
         * prev_block_id.
         */
        private GeneratorStateImpl(String secretPhrase, Long nonce, byte[] publicKey, Long account, long prev_block_id) {
            this.secretPhrase = secretPhrase;

            //No secret phrase means a share-miner submission.
            if (secretPhrase == null) MM = MINING_MODE.MINING_MODE_SHARE;
            else MM = MINING_MODE.MINING_MODE_SOLO;

            this.publicKey = publicKey;
            this.accountId = account;
            this.nonce = nonce;

            // The solo audit id comes from the secret phrase and the share audit id from the given
            // public key; either feeds the streak check.
            long audit_nid = 0;
            if (MM == MINING_MODE.MINING_MODE_SOLO) {
                byte[] publicKeyFromSecret = Crypto.getPublicKey(secretPhrase);
                audit_nid = Account.getId(publicKeyFromSecret);
            } else {
                audit_nid = Account.getId(this.publicKey);
            }

            Block lastBlock = blockchain.getLastBlock();
            this.blockHeight = lastBlock.getHeight() + 1;
            byte[] lastGenSig = lastBlock.getGenerationSignature();
            Long lastGenerator = lastBlock.getGeneratorId();

            byte[] newGenSig = calculateGenerationSignature(lastGenSig, lastGenerator);
            int scoopNum = calculateScoop(newGenSig, lastBlock.getHeight() + 1);

            this.hit = calculateHit(accountId, nonce, newGenSig, scoopNum, lastBlock.getHeight() + 1);
            this.baseTarget = 2000000000L;

            this.bHANDICAP5of10_mode = MinerStreakCheck.has5ofLast10(lastBlock, audit_nid);
            // Solo nonces use the solo curve with the handicap flag; share nonces use the share
            // rules, where the flag is computed but not applied.
            if (secretPhrase != null) this.solution_seconds = calculateANNEDeadline(bHANDICAP5of10_mode, hit, lastBlock.getHeight() + 1);
            else this.solution_seconds = calculateANNEDeadline_SMRULES(hit, baseTarget, lastBlock.getHeight() + 1);

            this.prev_block_id = prev_block_id;

            //Reject solo nonces that arrive too close to their valid time (a mock nonce forges at its deadline, never too late).
            if (solution_seconds < 300 && MM == MINING_MODE.MINING_MODE_SOLO && !(AnneGenerator.this instanceof MockGenerator)) {

                // Seconds since the last block's timestamp, by the node's clock.
                int elapsedTime = timeService.getSecondsElaspsedSinceEpoch() - lastBlock.getTimestamp();
                // Same 30-second lead as forge; e.g. 150 seconds with 125 elapsed gives -5 and is
                // rejected, with 100 elapsed gives 20 and is kept.
                int delta = solution_seconds - elapsedTime - 30;
                if (delta <= 0) {
                    rejected_reason = "submission too late for this nonce.  Delta:" + delta + " must be >0.  Too close to its valid time!";
                    rejected_delta = delta;
                }

                return;
            }
        }

        private String rejected_reason = null;

        public String getRejectedReason() {
            return rejected_reason;
        }

        private int rejected_delta = 0;

        public int getRejectedDelta() {
            return rejected_delta;
        }

        public Boolean isRejected() {
            if (rejected_reason != null) return true;
            return false;
        }

        /**
         * Called by the forging task on each run until it forges; returns whether forgeNewBlock
         * was called.
         */
        private Boolean forge(BlockchainProcessor blockchainProcessor) throws BlockchainProcessor.BlockNotAcceptedException {
            Block lastBlock = blockchain.getLastBlock();
            int elapsedTime = timeService.getSecondsElaspsedSinceEpoch() - lastBlock.getTimestamp();

            // Forging starts 30 seconds before solution_seconds, the same lead time used by the
            // rejection check; a mock nonce forges when its deadline has passed.
            int lead = AnneGenerator.this instanceof MockGenerator ? 0 : 30;
            // Seconds left before forging; e.g. 200 solution seconds, 150 elapsed and lead 30 give
            // 20.
            int delta = solution_seconds - elapsedTime - lead;

            //Only do in non grace mode.
            if (!BPI.isGraceMode() && delta < BPI.getLBC().lowest_generator_delta) {
                BPI.getLBC().lowest_generator_delta = delta;
                if (!BPI.isGraceMode() && ANNEGUI.getInstance() != null) ANNEGUI.getInstance().updateSelfForgeDelta(delta);
            }

            // At exactly 20 seconds left, this run returns early unless solo mining reports OK; a
            // later run checks again.
            if (delta == 20 && ANNE.getBlockchainProcessor().canSoloMine() != AnneBlockchainProcessor.RUNTIME_MINING_STATUS.OK) {
                return false;
            }

            if (delta <= 5) logger.debug("(forge) secs left: " + delta + " to signal solution secs:" + solution_seconds + " for miner:" + this.getAccountId());
            // Same as delta <= 0; e.g. 200 solution seconds forges once elapsed reaches 170.
            if ((elapsedTime + lead) >= solution_seconds) {

                AnneBlockchainProcessor.RUNTIME_MINING_STATUS rms = BPI.canSoloMine();
                if (rms == AnneBlockchainProcessor.RUNTIME_MINING_STATUS.INTERNET_OFF) {
                    logger.debug("internet or tun off, not mining.");
                    return false;
                }
                // KEEP_TRYING leaves handled false so the next run retries.
                if (rms == AnneBlockchainProcessor.RUNTIME_MINING_STATUS.KEEP_TRYING) return false;

                // handled is set only after forgeNewBlock returns; if it throws, the task's catch
                // wipes all generators.
                blockchainProcessor.forgeNewBlock(secretPhrase, publicKey, nonce, solution_seconds);
                handled = true;
                return true;
            }
            return false;
        }
    }

    /**
     * Development generator in which both hit and solo deadline equal DEV_MOCK_MINING_DEADLINE,
     * while the share rules still run on that hit.
     */
    public static class MockGenerator extends AnneGenerator {
        /**
         * Separate from the inherited public propertyService field that setPtrs sets.
         */
        private final PropertyService propertyService;

        public MockGenerator(PropertyService propertyService, Blockchain blockchain, AccountService accountService, TimeService timeService) {
            super(blockchain, accountService, timeService);
            this.propertyService = propertyService;
        }

        @Override
        public BigInteger calculateHit(long accountId, long nonce, byte[] genSig, int scoop, int blockHeight) {
            return BigInteger.valueOf(propertyService.getInt(Props.DEV_MOCK_MINING_DEADLINE));
        }

        @Override
        public BigInteger calculateHit(byte[] genSig, byte[] scoopData) {
            return BigInteger.valueOf(propertyService.getInt(Props.DEV_MOCK_MINING_DEADLINE));
        }

        @Override
        public int calculateANNEDeadline(Boolean bHANDICAP5of10_mode, BigInteger hit, int blockHeight) {
            // Ignores the handicap, warp-speed, cap and sabbat adjustments of the base method.
            return propertyService.getInt(Props.DEV_MOCK_MINING_DEADLINE);
        }
    }

}
