package nordeto;

import nordeto.ANCRON.AncronFrame;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.external_data.AltDataWebsocket;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.net.NetworkParameters;
import nordeto.net.NetworkParametersAnne;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.net.NetworkParametersAnneMock;
import nordeto.net.NetworkParametersAnneTestnet;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.ANNEPostBlock;

import qualelix.Blockchain;
import qualelix.BlockchainProcessor;
import qualelix.Generator;
import qualelix.Transaction;
import qualelix.TransactionProcessorImpl;
import qualelix.TransactionType;
import qualelix.Version;
import qualelix.db.sql.Db;
import qualelix.db.store.Stores;
import qualelix.http.API;
import qualelix.http.APIServlet;
import qualelix.http.APITransactionManager;
import qualelix.props.Prop;
import qualelix.props.PropertyService;
import qualelix.props.PropertyServiceImpl;
import qualelix.props.Props;
import qualelix.services.AccountService;
import qualelix.services.ParameterService;
import qualelix.services.TimeService;
import qualelix.services.TransactionService;
import qualelix.services.impl.AccountServiceImpl;
import qualelix.services.impl.ParameterServiceImpl;
import qualelix.services.impl.TimeServiceImpl;
import qualelix.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The node. main reads the settings (./conf/node.properties, or the file named by a "conf=FILE"
 * argument), opens the database and the stores, builds the blockchain and its processors, the
 * network parameters, the peers, the API server and the generator, in that order, and hands back
 * to the desktop window when that started it (argument "gui=1"). Run on its own it is the headless
 * node.
 */
public final class ANNE {

    private static final Logger logger = LoggerFactory.getLogger(ANNE.class);

    public static final Version VERSION = Version.parse("v6.4.3");

    /** The conf file named on the command line, or null. */
    public static String CONF_OVERRIDE = null;
    /** The conf file in ./conf the node reads. */
    public static String CONF_USED = PropertyServiceImpl.CONF_FILE;
    /** The settings as read from the conf files. */
    public static Properties properties;

    private static PropertyService propertyService;
    private static ThreadPool threadPool;
    private static TimeService timeService;
    private static Stores stores;
    private static Blockchain blockchain;
    private static AnneBlockchainProcessor blockchainProcessor;
    private static TransactionProcessorImpl transactionProcessor;
    private static TransactionService transactionService;
    private static Generator generator;
    private static NetworkParameters networkParameters;
    private static API api;

    private static final MSGCACHE msgCache = new MSGCACHE();

    private ANNE() {
    }

    public static void main(String[] args) {
        boolean gui = false;
        // Other arguments are ignored. When conf= appears more than once, the last one wins.
        for (String arg : args) {
            if (arg.equals("gui=1")) {
                gui = true;
            } else if (arg.startsWith("conf=")) {
                CONF_OVERRIDE = arg.substring("conf=".length());
            }
        }
        // The hook is registered before init so that a start that fails partway, or is
        // interrupted, still closes whatever it opened. The shutdown flag makes the hook a no-op
        // after the explicit call in the catch below.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> shutdown(false)));
        try {
            init(CONF_OVERRIDE);
        } catch (Exception e) {
            logger.error("The node could not start", e);
            shutdown(false);
            // shutdown has already run here, so the hook that fires when the process exits finds
            // the flag set and returns.
            throw new IllegalStateException("The node could not start: " + e.getMessage(), e);
        }
        if (gui) {
            finishGUIBoot();
        }
    }

    /** The config password of an encrypted conf file: asked in a dialog when the desktop window starts the node, else on the console. */
    private static String askConfPassword() {
        if (ANNEGUI.getInstance() != null) {
            CompletableFuture<String> password = new CompletableFuture<>();
            JAVAGUIUTILS.confirmWithInput(ANNEGUI.getInstance(), "Encrypted conf file", "Please enter config pw", password::complete, 320, 210);
            // join blocks the caller until the dialog completes the future with the entered text.
            return password.join();
        }
        String prompt = "./conf/" + CONF_USED + " is encrypted. Please enter config pw: ";
        // System.console is null when the process has no interactive terminal. readPassword
        // returns null at end of input.
        if (System.console() != null) {
            char[] password = System.console().readPassword(prompt);
            return password == null ? null : new String(password);
        }
        System.out.print(prompt);
        Scanner in = new Scanner(System.in);
        // This returns null when standard input is already closed.
        return in.hasNextLine() ? in.nextLine() : null;
    }

    static void init(String confFile) throws Exception {
        // CONF_USED is set before loading because the console password prompt names this file.
        CONF_USED = confFile == null ? PropertyServiceImpl.CONF_FILE : confFile;
        properties = PropertyServiceImpl.loadProperties(CONF_USED, ANNE::askConfPassword);
        propertyService = new PropertyServiceImpl(properties);
        // Network parameters are chosen from the conf before TransactionType.init, which takes its
        // adjuster from them, and before any service reads settings that depend on the network.
        networkParameters = loadNetworkParameters(propertyService);
        propertyService.setNetworkParameters(networkParameters);
        TransactionType.init(networkParameters::adjustTransactionTypes);
        logger.info("ANNE {} starting on network {}, conf ./conf/{}", VERSION, propertyService.getString(Props.NETWORK_NAME), CONF_USED);

        Db.init(propertyService);
        threadPool = new ThreadPool();
        timeService = new TimeServiceImpl();

        AccountService accountService = new AccountServiceImpl();
        // BlockchainImpl is kept in its own variable because the processor needs the
        // implementation, not the Blockchain interface.
        BlockchainImpl blockchainImpl = new BlockchainImpl();
        blockchain = blockchainImpl;
        transactionService = new TransactionServiceImpl(accountService, blockchain);
        stores = new Stores(timeService, transactionService);
        transactionProcessor = new TransactionProcessorImpl(blockchain, stores, timeService, transactionService);
        blockchainProcessor = new AnneBlockchainProcessor(blockchainImpl, stores, transactionProcessor, transactionService,
            accountService, timeService, propertyService, networkParameters);
        blockchainProcessor.init();
        // The listener is added after blockchainProcessor.init, so blocks pushed during init do
        // not reach onBlockPushed.
        blockchainProcessor.addListener(ANNE::onBlockPushed, BlockchainProcessor.Event.BLOCK_PUSHED);
        AnneGenerator anneGenerator = propertyService.getBoolean(Props.DEV_MOCK_MINING)
            ? new AnneGenerator.MockGenerator(propertyService, blockchain, accountService, timeService)
            : new AnneGenerator(blockchain, accountService, timeService);
        anneGenerator.setPtrs(blockchainProcessor, propertyService);
        generator = anneGenerator;
        // The processor gets the generator before Peers.init and before generation is scheduled on
        // the thread pool.
        blockchainProcessor.generator = generator;

        Peers.init(timeService, propertyService, blockchain, blockchainProcessor);

        // This is set before initialize, so inception and boot progress reach the window.
        if (ANNEGUI.getInstance() != null && networkParameters instanceof NetworkParametersAnneBase) {
            // started by the desktop window: inception and boot report to it (progress, counts, ready)
            ((NetworkParametersAnneBase) networkParameters).setANNEGUI(ANNEGUI.getInstance());
        }
        ParameterService parameterService = new ParameterServiceImpl(accountService);
        networkParameters.initialize(parameterService, accountService, new APITransactionManager(transactionProcessor, transactionService));
        networkParameters.init2();

        // When offline, peers never start and no transaction sender is set, so transactions are
        // not sent to peers.
        if (!propertyService.getBoolean(Props.DEV_OFFLINE)) {
            Peers.start();
            transactionProcessor.setTransactionSender(Peers::sendTransactions);
        }

        api = new API(propertyService, new APIServlet(generator, networkParameters));
        api.start();

        if (propertyService.getBoolean(Props.DEV_MOCK_MINING)) {
            blockchainProcessor.startMockMining(threadPool, propertyService.getString(new Prop<>("anne.nodeSecret", "")).trim());
        }
        // Tasks are scheduled on the pool first, and start launches them all together.
        generator.generateForBlockchainProcessor(threadPool, blockchainProcessor);
        threadPool.start();
        logger.info("ANNE {} started at height {}", VERSION, getHeight());
    }

    /**
     * The network parameters of the network node.networkName names.
     */
    private static NetworkParameters loadNetworkParameters(PropertyService propertyService) {
        // The name is trimmed so trailing spaces in the conf still match. The match is exact and
        // case-sensitive.
        String networkName = propertyService.getString(Props.NETWORK_NAME).trim();
        switch (networkName) {
            case "ANNE":
                return new NetworkParametersAnne();
            case "ANNE-TESTNET":
                return new NetworkParametersAnneTestnet();
            case "ANNE-MOCK":
                return new NetworkParametersAnneMock();
            default:
                // An unknown name stops the start through main's catch, which shuts down and
                // rethrows.
                throw new IllegalArgumentException("Unknown network " + networkName + " in node.networkName");
        }
    }

    /**
     * The desktop window, which calls main with gui=1, finishes its start once the node runs.
     */
    private static void finishGUIBoot() {
        ANNEGUI annegui = ANNEGUI.getInstance();
        if (annegui != null) {
            annegui.finishGUIBoot();
        }
    }

    private static boolean shutdown = false;

    /**
     * Resources are closed in reverse order of use: the API first, so no new requests arrive, then
     * the peers and worker threads, and the database last. Passing true leaves the database open.
     */
    public static synchronized void shutdown(boolean ignoreDBShutdown) {
        if (shutdown) {
            return;
        }
        shutdown = true;
        logger.info("Shutting down...");
        // These null checks let shutdown run after an init that failed before these objects were
        // built.
        if (api != null) {
            api.shutdown();
        }
        Peers.shutdown();
        if (threadPool != null) {
            threadPool.shutdown();
        }
        if (!ignoreDBShutdown) {
            Db.shutdown();
        }
        logger.info("ANNE {} stopped.", VERSION);
    }

    public static PropertyService getPropertyService() {
        return propertyService;
    }

    public static ThreadPool getThreadPool() {
        return threadPool;
    }

    public static Stores getStores() {
        return stores;
    }

    public static Blockchain getBlockchain() {
        return blockchain;
    }

    public static AnneBlockchainProcessor getBlockchainProcessor() {
        return blockchainProcessor;
    }

    public static TransactionProcessorImpl getTransactionProcessor() {
        return transactionProcessor;
    }

    public static TransactionService getTransactionService() {
        return transactionService;
    }

    public static int getHeight() {
        // This returns 0 before init has built the blockchain.
        return blockchain == null ? 0 : blockchain.getHeight();
    }

    public static String getHeightStr() {
        return String.valueOf(getHeight());
    }

    // The node's event messages: kept in MSGCACHE for getLatestMsgs and sent at once to the pages
    // listening on the API's event stream.

    public static int getMSGCACHE_Size() {
        // Every access to msgCache goes through this same lock, shared with the push methods and
        // onBlockPushed.
        synchronized (msgCache) {
            return msgCache.getSize();
        }
    }

    public static ArrayList<MSGJO> getLatestMsgs(int lastId) {
        synchronized (msgCache) {
            return msgCache.getMsgsSince(lastId);
        }
    }

    public static void pruneMsgs() {
        synchronized (msgCache) {
            msgCache.pruneMsgs();
        }
    }

    public static void addExtraRelon(RelonsRecord relon, int height) {
        synchronized (msgCache) {
            msgCache.addExtraRelon(relon, height);
        }
    }

    /**
     * After a block is pushed: the hypergraph's post-block work (mined heights and triggers, then
     * the grace finalisers), then the block goes to the event stream and to the alt-data
     * websocket's onblock subscribers. The block stays pushed when the post-block work fails.
     */
    private static void onBlockPushed(Block block) {
        List<Long> txids = new ArrayList<>();
        for (Transaction transaction : block.getTransactions()) {
            txids.add(transaction.getId());
        }
        // Only RuntimeException is caught. A failure is logged and the block still goes to the
        // event stream and the subscribers below.
        try {
            ANNEPostBlock.runPostMiningTasks(block, txids);
            ANNEPostBlock.postBlockMinedGraceProcesses(block, stores);
        } catch (RuntimeException e) {
            logger.error("Post-block work failed at height {}", block.getHeight(), e);
        }
        // Reading the id, pushing and sending all happen under one lock, so the message sent is
        // the one this push added and not a later one.
        synchronized (msgCache) {
            int id = msgCache.id;
            msgCache.pushNewBlock(block);
            sendNewMsg(id);
        }
        AltDataWebsocket.broadcastBlock(block.getId(), block.getHeight(), block.getTransactions().size(),
            blockchainProcessor.getANNODEMODE());
        // ancrons scheduled at this height run off the block thread; runs queued while not live go out once live
        int height = block.getHeight();
        // The thread is started only when there is work. Height is captured so each thread handles
        // its own block.
        if (AncronFrame.has_ancrons_to_process(height) || AncronFrame.hasPendedBroadcasts()) {
            new Thread(() -> {
                // Locking on AncronFrame.class serialises the runs, so runs from consecutive
                // blocks never overlap.
                synchronized (AncronFrame.class) {
                    if (AncronFrame.has_ancrons_to_process(height)) AncronFrame.get_and_process_ancrons(height);
                    if (blockchainProcessor.isLive()) AncronFrame.doPendingBroadcasts();
                }
            }, "ancron-" + height).start();
        }
        // a block taken while live weighs for live and against sync (the window's mode bars), as a candidate round's winner does
        if (blockchainProcessor.isLive()) {
            // Both scores move by the same amount in opposite directions, 3.33 each.
            blockchainProcessor.incrimentLikelyLive(3.33, "We just accepted a block");
            blockchainProcessor.incrimentLikelySync(-3.33, "We just accepted a new block");
        }
        // one time stat a block for the peer console's chart: green-green peers, mode, grace seconds of its round
        int gg = 0;
        for (Peer peer : Peers.getAllPeers()) {
            if (peer.getGG()) gg++;
        }
        blockchainProcessor.OPT_TRACK.addTimeStat(height, gg, blockchainProcessor.getANNODEMODE(),
            blockchainProcessor.getLBC().getActualGraceSecsUsed(height));
        // the desktop window, when there is one, refreshes its per-block views (peers, wallet, ancron)
        if (ANNEGUI.getInstance() != null) {
            ANNEGUI.getInstance().refreshForNewBlock(height, block.getId());
        }
    }

    public static void pushHanai_SSE(Long hanaiNid, Long sponsorNid, int height) {
        synchronized (msgCache) {
            int id = msgCache.id;
            msgCache.pushHanai(hanaiNid, sponsorNid, height);
            sendNewMsg(id);
        }
    }

    public static void pushAnnex_SSE(Long annexNid, Long sponsorNid, Long annexedFromNid, Long annies, int level, int height) {
        synchronized (msgCache) {
            int id = msgCache.id;
            msgCache.pushAnnex(annexNid, sponsorNid, annexedFromNid, annies, level, height);
            sendNewMsg(id);
        }
    }

    public static void pushBoostie_SSE(Long assetNid, Long sponsorNid, Long annies, int level, int height) {
        synchronized (msgCache) {
            int id = msgCache.id;
            msgCache.pushBoosty(assetNid, sponsorNid, annies, level, height);
            sendNewMsg(id);
        }
    }

    /** Sends the message a push added, if it added one (its id is past the one before). */
    private static void sendNewMsg(int idBefore) {
        // A push may add nothing, which leaves the id unchanged. In that case nothing is sent.
        // Every caller holds the msgCache lock here.
        if (msgCache.id == idBefore || msgCache.msgs.isEmpty()) {
            return;
        }
        // The newest message is the last one in the list.
        MSGJO msg = msgCache.msgs.get(msgCache.msgs.size() - 1);
        // Messages cached before the API starts are kept for getLatestMsgs but are not sent as
        // events.
        if (api != null) {
            api.sendEvent(msg.id, msg.jo.toString());
        }
    }
}
