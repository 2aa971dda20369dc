/*
 * Checks the hypergraph stored in the test database, which must already hold the inception data.
 * The first two tests open Db directly on the test URL and query the relons, neurons and ANBL
 * names. The third starts a node with mock mining off, activates the inception helper and loads
 * one file neuron under a class.
 */
package nordeto.neurons;

import static nordeto.db.tables.Anbl.ANBL;
import static nordeto.db.tables.Neurons.NEURONS;
import static nordeto.db.tables.Relons.RELONS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import nordeto.TestNode;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.loaders.DefaultNeuronLoad;
import nordeto.utils.AnneConstants;
import nordeto.utils.NidUtils;

import qualelix.db.sql.Db;

import org.junit.jupiter.api.Test;

/**
 * The hypergraph that inception loaded into annedb_test (ANNEGUITest runs inception first).
 */
class InceptionLoadersTest {

    @Test
    void positiveOpinionWordsHavePositivePolarity() {
        // Each test opens Db itself, because there is no shared setup and the test order is not
        // fixed.
        Db.init(TestNode.DB_URL, "root", "");
        // Nids are written as unsigned strings and turned into the signed longs the tables store.
        long posBucket = NidUtils.getSignedLong("7775045073476665086");
        long opinionz = NidUtils.getSignedLong("7770982642614293125");
        // Counts polarity relons pointing to the negative neuron whose source is a target of
        // posBucket's opinionz relons. A count of 0 means no such word is marked negative.
        int negative = Db.useDSLContext(ctx -> ctx.fetchCount(RELONS, RELONS.RELN.eq(AnneConstants.NID_POLARITY)
            .and(RELONS.TO_A.eq(AnneConstants.NID_NEG))
            .and(RELONS.FROM_NID.in(ctx.select(RELONS.TO_A).from(RELONS)
                .where(RELONS.FROM_NID.eq(posBucket).and(RELONS.RELN.eq(opinionz)))))));
        assertEquals(0, negative);
    }

    @Test
    void theBoardMemberClassIsNamedBoardMemberNotThinktank() {
        Db.init(TestNode.DB_URL, "root", "");
        long boardMember = NidUtils.getSignedLong("7777286757638819023");
        // Joins the neuron to its ANBL row to read its name string.
        assertEquals("board member", Db.useDSLContext(ctx -> ctx.select(ANBL.ANBLSTR).from(NEURONS)
            .join(ANBL).on(ANBL.ANBL_ID.eq(NEURONS.ANBL_ID)).where(NEURONS.NID.eq(boardMember)).fetchOne().value1()));
        int thinktanks = Db.useDSLContext(ctx -> ctx.fetchCount(NEURONS.join(ANBL).on(ANBL.ANBL_ID.eq(NEURONS.ANBL_ID)),
            ANBL.ANBLSTR.eq("thinktank")));
        // Exactly one neuron's ANBL name is "thinktank".
        assertEquals(1, thinktanks);
    }

    @Test
    void aFileLoadedUnderAClassIsAnInstanceOfThatClass() throws Exception {
        // With mock mining off, the node forges no blocks of its own during the load.
        TestNode.start("inception-loaders-test.properties", "inception loaders test seed 0123456789abcdef0123456789abcdef",
            19226, "node.networkName=ANNE-MOCK", "DEV.mockMining=false");
        try {
            // the loaders run while inception runs
            NetworkParametersAnneBase.getInstance().activateInceptionHelper();
            Long file = DefaultNeuronLoad.loadDefaultFileAndRelon(AnneConstants.NID_AUDIO, null, (byte) 3,
                AnneConstants.NID_ANNE, AnneConstants.NID_FILE, "https://example.org/anthem.mp3", "anthem");
            // The new file neuron's instance relon must point to the audio class it was loaded
            // under.
            assertEquals(AnneConstants.NID_AUDIO, Db.useDSLContext(ctx -> ctx.select(RELONS.TO_A).from(RELONS)
                .where(RELONS.FROM_NID.eq(file).and(RELONS.RELN.eq(AnneConstants.NID_INST))).fetchOne().value1()));
        } finally {
            // Stopped in finally, so a failed assertion still shuts the node down.
            TestNode.stop("inception-loaders-test.properties");
        }
    }
}
