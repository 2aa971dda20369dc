package qualelix.props;

/**
 * Every setting the node reads, under the names nordeto.gui.config_builder writes into the conf
 * file. Network parameters may override the defaults; a conf file overrides both.
 */
public final class Props {

  private Props() {
  }

  // node
  public static final Prop<String> APPLICATION = new Prop<>("node.application", "ANNE");
  /**
   * These keys are the names a conf file must use. Renaming a key makes existing conf entries for
   * it have no effect.
   */
  public static final Prop<String> NETWORK_NAME = new Prop<>("node.networkName", "ANNE");
  public static final Prop<String> GENESIS_BLOCK_ID = new Prop<>("node.genesisBlockId", "0");
  public static final Prop<String> ADDRESS_PREFIX = new Prop<>("node.addressPrefix", "A");
  /**
   * The field and its key are spelled differently. Renaming either one breaks callers or existing
   * conf files.
   */
  public static final Prop<String> VALUE_SUFIX = new Prop<>("node.valueSuffix", "ANNE");
  public static final Prop<Integer> DECIMAL_PLACES = new Prop<>("node.decimalPlaces", 2);
  public static final Prop<String> ICON_LOCATION = new Prop<>("node.iconLocation", "/images/anne_icon.png");
  /**
   * Boolean settings accept true/yes/on and false/no/off in any case. Any other value logs a
   * warning and keeps the default.
   */
  public static final Prop<Boolean> MEMPOOL = new Prop<>("node.mempool", true);
  public static final Prop<Boolean> ADMIN_ENABLED = new Prop<>("node.adminEnabled", false);
  public static final Prop<Boolean> DEBUG_THREADS = new Prop<>("node.debugThreads", false);
  public static final Prop<Boolean> DEBUG_ALL_LIVE_BLOCKS = new Prop<>("node.debugAllLiveBlocks", false);
  public static final Prop<Boolean> TESTNET_WARP_SPEED = new Prop<>("node.testnetWarpSpeed", false);
  public static final Prop<Boolean> SHOW_SCAT_LOG = new Prop<>("node.showScatLog", true);
  public static final Prop<Boolean> SHOW_RAM_LOG = new Prop<>("node.showRamLog", true);
  public static final Prop<Boolean> SHOW_HTTPAPI_LOG = new Prop<>("node.showHttpApiLog", true);
  public static final Prop<Boolean> SHOW_ANNEL1_LOG = new Prop<>("node.showAnnel1Log", true);
  public static final Prop<Boolean> SHOW_BLOCK_LOG = new Prop<>("node.showBlockLog", true);
  public static final Prop<Boolean> SHOW_IPCHG_LOG = new Prop<>("node.showIpChgLog", true);
  public static final Prop<Boolean> SHOW_ANCRON_LOG = new Prop<>("node.showAncronLog", true);

  // development
  public static final Prop<Boolean> DEV_OFFLINE = new Prop<>("DEV.Offline", false);
  public static final Prop<Boolean> DEV_MOCK_MINING = new Prop<>("DEV.mockMining", false);
  /**
   * A value that is not a number is logged and falls back to 10.
   */
  public static final Prop<Integer> DEV_MOCK_MINING_DEADLINE = new Prop<>("DEV.mockMining.deadline", 10);

  // database
  public static final Prop<String> DB_URL = new Prop<>("DB.Url", "jdbc:mariadb://localhost:3306/annedb");
  public static final Prop<String> DB_USERNAME = new Prop<>("DB.Username", "root");
  public static final Prop<String> DB_PASSWORD = new Prop<>("DB.Password", "");
  public static final Prop<Boolean> BOOT_CLEAN_GRAPH = new Prop<>("DB.bootCleanGraph", false);
  public static final Prop<String> BASH_ALT_TABLES = new Prop<>("DB.bashAltTables", "");

  // P2P
  public static final Prop<Integer> P2P_PORT = new Prop<>("P2P.Port", 9115);
  public static final Prop<String> P2P_BOOTSTRAP_PEERS = new Prop<>("P2P.BootstrapPeers", "");
  public static final Prop<Integer> P2P_NUM_BOOTSTRAP_CONNECTIONS = new Prop<>("P2P.NumBootstrapConnections", 1);
  public static final Prop<String> P2P_REBROADCAST_TO = new Prop<>("P2P.rebroadcastTo", "");
  public static final Prop<Boolean> P2P_AUTO_APPROVE_NEURON_AUDITS = new Prop<>("P2P.autoApproveNeuronAudits", false);
  public static final Prop<Boolean> A2A_ANTOR_PROVIDER = new Prop<>("P2P.antorProvider", true);
  public static final Prop<String> A2A_LOCALONLY_FULL_PATH = new Prop<>("A2A.localOnlyFullPath", "");

  // API
  public static final Prop<Integer> API_PORT = new Prop<>("API.Port", 9116);
  public static final Prop<Boolean> API_SSL = new Prop<>("API.SSL", false);
  public static final Prop<String> API_DOC_MODE = new Prop<>("API.DocMode", "legacy");
  public static final Prop<String> API_ADMIN_KEY_LIST = new Prop<>("API.adminKeyList", "");
  public static final Prop<String> LOCALHOST_ONLY_ADMIN_PASSPHRASES = new Prop<>("API.localhostOnlyAdminPassphrases", "");
}
