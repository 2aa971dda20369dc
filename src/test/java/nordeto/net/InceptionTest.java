package nordeto.net;

import static nordeto.db.tables.Anbl.ANBL;
import static nordeto.db.tables.Neurons.NEURONS;
import static nordeto.db.tables.Relons.RELONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.ANNE;
import nordeto.TestNode;
import nordeto.utils.AnneConstants;

import qualelix.db.sql.Db;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A node on the test database fills its hypergraph by inception when it has no relons, and a
 * second start on the same database loads nothing again.
 */
class InceptionTest {

    private static final String CONF = "inception-test.properties";
    private static final int API_PORT = 19136;

    @BeforeAll
    static void writeConf() throws Exception {
        // Only the conf is written here; the test starts the node itself, twice, on the same conf
        // and database.
        TestNode.writeConf(CONF, "inception test seed 0123456789abcdef0123456789abcdef", API_PORT);
    }

    @AfterAll
    static void removeConf() throws Exception {
        Files.deleteIfExists(Path.of("conf", CONF));
    }

    private static int count(org.jooq.Table<?> table) {
        return Db.useDSLContext(ctx -> {
            return ctx.fetchCount(table);
        });
    }

    /**
     * Whether a neuron with this ANBL string and this BE value exists.
     */
    private static boolean named(String name, Long be) {
        return Db.useDSLContext(ctx -> {
            return ctx.fetchExists(ctx.selectOne().from(NEURONS).join(ANBL).on(ANBL.ANBL_ID.eq(NEURONS.ANBL_ID))
                .where(ANBL.ANBLSTR.eq(name)).and(NEURONS.BE.eq(be)));
        });
    }

    @Test
    void inceptionLoadsTheBrainOnce() throws Exception {
        ANNE.main(new String[] {"conf=" + CONF});
        // Counted right after main returns, so inception must be finished by then.
        int neurons = count(NEURONS);
        int relons = count(RELONS);
        try {
            assertTrue(neurons > 1000, "neurons: " + neurons);
            // The hypergraph must hold more relons than neurons.
            assertTrue(relons > neurons, "relons: " + relons);
            // an early concept with a fixed id, a legislator from the shipped data and a US state
            boolean thing = Db.useDSLContext(ctx -> {
                return ctx.fetchExists(NEURONS, NEURONS.NID.eq(AnneConstants.NID_EC_THING));
            });
            assertTrue(thing);
            assertTrue(named("Mitch McConnell", AnneConstants.NID_PERSON));
            assertTrue(named("Ohio", AnneConstants.NID_LOCATION));
        } finally {
            // Shut down even on a failed check, so the second start does not meet a running node.
            ANNE.shutdown(false);
        }

        // A second start on the same database: unchanged counts show that inception is skipped
        // once relons exist.
        ANNE.main(new String[] {"conf=" + CONF});
        try {
            assertEquals(neurons, count(NEURONS));
            assertEquals(relons, count(RELONS));
        } finally {
            ANNE.shutdown(false);
        }
    }
}
