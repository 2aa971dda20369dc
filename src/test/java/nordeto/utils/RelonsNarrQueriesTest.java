package nordeto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import nordeto.TestNode;
import qualelix.db.sql.Db;

/**
 * The pages of queryForInsWithTo (the relons to a neuron on one reln) on the incepted test database.
 */
class RelonsNarrQueriesTest {

	@Test
	void offsetTurnsThePage() {
		// This uses the incepted test database directly through Db, without starting a node.
		Db.init(TestNode.DB_URL, "root", "");
		// The nids are given as unsigned decimal strings and converted to the signed longs the
		// query takes.
		Long reln = NidUtils.getSignedLong("7777109984382823688");
		Long to = NidUtils.getSignedLong("7775670854606187707");
		int all = RelonsNarrQueries.queryForInsWithRelnToA((byte) 1, reln, to, 0, 0).size();
		assertTrue(all > 0 && all < 1000);
		// Starting at offset all - 1 leaves only the last row, so a working offset returns exactly
		// one.
		assertEquals(1, RelonsNarrQueries.queryForInsWithRelnToA((byte) 1, reln, to, 0, all - 1).size());
	}
}
