package qualelix.http;

/**
 * Groups the API handlers by subject; each handler names its tags in its constructor.
 */
public enum APITag {
    /**
     * Each handler names one or more of these tags in its constructor.
     */
    A2A, AAUTH, ACCOUNTS, BLOCKS, CREATE_TRANSACTION, ERROR_REPORTING, HYPERGRAPH, MESSAGES, PEER_INFO, TRANSACTIONS, UTILS
}
