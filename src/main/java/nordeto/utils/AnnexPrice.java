package nordeto.utils;

import static nordeto.db.tables.Narr.NARR;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;

import qualelix.db.sql.Db;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Annex price of a neuron at a block height. The neuron's own worth is its boosties plus
 * RELON_VALUE for each of its relons that is not an awareness relon; that worth times the
 * fibonacci factor of its price level is what the neuron's sponsor (or owner) must receive.
 * Each of its relons that has a relon sponsor other than that payout target adds
 * RELON_SPONSOR_FIRE times the same factor, paid to the relon sponsor. The annex price is the sum
 * of both. Every annex raises the price level by one, so each annex of the same neuron costs more.
 */
public class AnnexPrice {

	public Long nid = null;
	public long boosties = 0L;
	public int sponsored_relons = 0;
	public int non_awareness_relons = 0;
	public int price_lvl = 0;
	public int fibo_factor = 1;
	public long rel_sponsor_val = 0L;
	public long non_a_val = 0L;
	public long factor_total = 0L;
	public long annex_price = 0L;
	public long payoutforannex = 0L;
	public long payoutforannex_buf = 0L;
	public long anne_variance = 0L;
	public Collection<NarrRecord> sponsored_rels = new ArrayList<NarrRecord>();

	/**
	 * Counts the relons of nr stored at or below height, so every node that prices the same neuron
	 * at the same height gets the same figures. payoutTo is who receives the neuron's share;
	 * relons it sponsors itself add no separate sponsor share. The phase only selects logging.
	 */
	public static AnnexPrice calculatePriceWithHeight(NeuronsRecord nr, AnnexUtils.ANNEXCHG phase, int height, Long payoutTo) {
		AnnexPrice calc = new AnnexPrice();
		calc.nid = nr.getNid();
		calc.boosties = nr.getBoosties() == null ? 0L : nr.getBoosties();
		calc.price_lvl = nr.getPriceLvl() == null ? 0 : nr.getPriceLvl();
		// The factor is never below 1. Levels where nthFib gives 0 therefore still charge the
		// neuron's worth once.
		calc.fibo_factor = Math.max(1, AnnexUtils.nthFib(calc.price_lvl + 1));

		Collection<NarrRecord> rels = Db.useDSLContext(ctx -> {
			// The height bound makes every node get the same relons for the same height. Ordering
			// by transaction id keeps sponsored_rels in a stable order.
			return ctx.selectFrom(NARR)
					.where(NARR.FROM_NID.eq(nr.getNid()))
					.and(NARR.HEIGHT.le(height))
					.orderBy(NARR.TRANSACTION_ID)
					.fetch();
		});

		for (NarrRecord r : rels) {
			// A relon with no type counts as non-awareness.
			if (r.getType() == null || r.getType().byteValue() != 4) // not awareness
				calc.non_awareness_relons++;
			Long relon_sponsor = r.getRelonSponsor();
			// When payoutTo is null, every relon that has a sponsor adds a sponsor share.
			if (relon_sponsor != null && !relon_sponsor.equals(payoutTo)) {
				calc.sponsored_relons++;
				calc.sponsored_rels.add(r);
			}
		}

		// The cast to long comes first, so the product is computed in long.
		calc.non_a_val = (long) calc.non_awareness_relons * AnnexUtils.RELON_VALUE;
		calc.rel_sponsor_val = (long) calc.sponsored_relons * AnnexUtils.RELON_SPONSOR_FIRE * calc.fibo_factor;
		calc.factor_total = calc.boosties + calc.non_a_val;
		// For example, boosties 100, two non-awareness relons worth R each and a factor of 3 give
		// payoutforannex = (100 + 2R) × 3.
		calc.payoutforannex = calc.factor_total * calc.fibo_factor;
		calc.annex_price = calc.payoutforannex + calc.rel_sponsor_val;
		// one relon's worth at this level: a relon stored between the quote and the block
		calc.anne_variance = (long) AnnexUtils.RELON_VALUE * calc.fibo_factor;
		// The payout less one relon's worth at this level, never below 0.
		calc.payoutforannex_buf = Math.max(0L, calc.payoutforannex - calc.anne_variance);

		// Calls from the API phase are not logged.
		if (phase != AnnexUtils.ANNEXCHG.ANNEX_API) {
			AnnexUtils.printAnnexDebug(phase, calc, nr, "annex price at h=" + height, payoutTo);
		}
		return calc;
	}
}
