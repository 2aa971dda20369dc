package nordeto;

import static org.junit.jupiter.api.Assertions.assertTrue;

import qualelix.Blockchain;
import qualelix.Generator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A mock-mining node hands its nonce to the generator each height, and the generator forges it at the deadline. */
class MockMiningTest {

    private static final String CONF = "mock-mining-test.properties";
    private static final int DEADLINE = 2;

    @BeforeAll
    static void startMockNode() throws Exception {
        TestNode.start(CONF, "mock mining test node seed 0123456789abcdef0123456789abcdef", 19556,
            "node.networkName=ANNE-MOCK", "DEV.mockMining.deadline=" + DEADLINE);
    }

    @AfterAll
    static void stopNode() throws Exception {
        TestNode.stop(CONF);
    }

    @Test
    void generatorForgesTheNodesNonceOnceTheDeadlinePassed() throws Exception {
        // Copy-on-write, since the listener runs on the generator's thread while the test reads
        // the list.
        List<Long> nonceHeights = new CopyOnWriteArrayList<>();
        // The event's block is the height the nonce was handed over for.
        ANNE.getBlockchainProcessor().getGI().addListener(state -> nonceHeights.add(state.getBlock()), Generator.Event.NONCE_SUBMITTED);
        int start = ANNE.getHeight();
        // Waits for two blocks, because the nonce for start + 1 may have been handed over before
        // the listener was added.
        assertTrue(TestNode.waitFor(() -> ANNE.getHeight() >= start + 2, 20_000), "not forged");
        Blockchain blockchain = ANNE.getBlockchain();
        Block block = blockchain.getBlockAtHeight(start + 2);
        assertTrue(nonceHeights.contains((long) block.getHeight()), "no nonce handed to the generator: " + nonceHeights);
        // A block comes no sooner than the deadline after its parent.
        assertTrue(block.getTimestamp() - blockchain.getBlockAtHeight(start + 1).getTimestamp() >= DEADLINE);
    }
}
