package nordeto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import nordeto.TestNode;
import nordeto.http.queries.HypergraphSearchRelon;
import qualelix.db.sql.Db;

/**
 * The pages of queryForInsWithTo (the relons to a neuron on one reln) and the neuron search on the incepted
 * test database.
 */
class RelonsNarrQueriesTest {

	@Test
	void offsetTurnsThePage() {
		Db.init(TestNode.DB_URL, "root", "");
		Long reln = NidUtils.getSignedLong("7777109984382823688");
		Long to = NidUtils.getSignedLong("7775670854606187707");
		int all = RelonsNarrQueries.queryForInsWithRelnToA((byte) 1, reln, to, 0, 0).size();
		assertTrue(all > 0 && all < 1000);
		assertEquals(1, RelonsNarrQueries.queryForInsWithRelnToA((byte) 1, reln, to, 0, all - 1).size());
	}

	@Test
	void neuronSearchReturnsTheNeuronsItFound() {
		Db.init(TestNode.DB_URL, "root", "");
		HypergraphSearchRelon hsr = new HypergraphSearchRelon();
		hsr.target = "from_nid";
		hsr.bes = new ArrayList<>(List.of(NidUtils.getSignedLong("9321116874858632344")));
		hsr.reln = NidUtils.getSignedLong("3462493263496266335");
		hsr.to_a = NidUtils.getSignedLong("5989392779227977957");
		NeuronSearch search = new NeuronSearch();
		search.searchWithHSRS(new ArrayList<>(List.of(hsr)));
		assertFalse(search.alive_nids.isEmpty());
		assertEquals(search.alive_nids, search.getAliveNids());
	}

	@Test
	void searchPatternKeepsItsSource() {
		assertEquals(42L, RelonSearchPattern.relonSearchPat(42L, (byte) 3, AnneConstants.NID_NAME, (byte) 7, "alice").from_nid);
	}
}
