/*
 * Runs against the incepted test database, checking paged relon queries, a hypergraph neuron
 * search, a search pattern's source field and how relon recipients are picked for a neuron with no
 * sponsor. Each database test calls Db.init itself, so none relies on another having run first.
 */
package nordeto.utils;

import static nordeto.db.tables.Neurons.NEURONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import nordeto.TestNode;
import nordeto.http.queries.HypergraphSearchRelon;
import nordeto.peer.Peers;
import qualelix.services.impl.TimeServiceImpl;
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
		// Zero in both trailing arguments fetches every row, and the count must be non-zero for
		// the last-page check to mean anything.
		int all = RelonsNarrQueries.queryForInsWithRelnToA((byte) 1, reln, to, 0, 0).size();
		assertTrue(all > 0 && all < 1000);
		// Paging to all - 1 leaves exactly one row, as 5 rows at offset 4 gives 1.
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

	@Test
	void aSponsorOfZeroIsNoSponsorSoTheOwnerGetsThePart() {
		Db.init(TestNode.DB_URL, "root", "");
		// the neuron cache stamps its entries with the peers' clock
		if (Peers.timeService == null) Peers.timeService = new TimeServiceImpl();
		// Seeded from a fixed string, this nid is the same on every run, so the finally block must
		// remove the row before a later run inserts it again.
		long nid = NidUtils.getSeededLongFromString("relon recipients test neuron");
		long owner = 4242L;
		long part = AnneConstants.ANNIES_RELON_PART_FIREFEE;
		Db.useDSLContext(ctx -> {
			ctx.insertInto(NEURONS, NEURONS.NID, NEURONS.OWNED_BY, NEURONS.SPONSORED_BY).values(nid, owner, 0L).execute();
		});
		try {
			// With no sponsor, the owner comes first and NID_ANNE second, each with the firefee
			// part.
			assertEquals(List.of(Map.entry(owner + "", part), Map.entry(AnneConstants.NID_ANNE + "", part)),
				new ArrayList<>(RelonRecipients.setRelonRecipients(1L, (byte) 1, nid, AnneConstants.TO_TYPE_STRING, "x", "self")));
			// The manual pair keeps its id and amount, then the neuron's owner follows with the
			// second amount.
			assertEquals(List.of(Map.entry("7", 100L), Map.entry(owner + "", 300L)),
				new ArrayList<>(RelonRecipients.addManualPairChase2nd(7L, 100L, nid, 300L)));
		} finally {
			Db.useDSLContext(ctx -> {
				ctx.deleteFrom(NEURONS).where(NEURONS.NID.eq(nid)).execute();
			});
			// Clearing the cache entry keeps a stale entry for this nid out of later tests.
			NeuronCache.nukeEntry(nid);
		}
	}
}
