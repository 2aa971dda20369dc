package nordeto.neurons;

import static nordeto.db.tables.Relons.RELONS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import nordeto.TestNode;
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
        // No node is started here; the rows are those inception left in the test database.
        Db.init(TestNode.DB_URL, "root", "");
        long posBucket = NidUtils.getSignedLong("7775045073476665086");
        long opinionz = NidUtils.getSignedLong("7770982642614293125");
        // Counts polarity relons to NID_NEG whose source is reached from posBucket through
        // opinionz; each would be a positive word marked negative.
        int negative = Db.useDSLContext(ctx -> ctx.fetchCount(RELONS, RELONS.RELN.eq(AnneConstants.NID_POLARITY)
            .and(RELONS.TO_A.eq(AnneConstants.NID_NEG))
            .and(RELONS.FROM_NID.in(ctx.select(RELONS.TO_A).from(RELONS)
                .where(RELONS.FROM_NID.eq(posBucket).and(RELONS.RELN.eq(opinionz)))))));
        assertEquals(0, negative);
    }
}
