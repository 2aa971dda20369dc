package nordeto.utils;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.Account;

import java.util.Collection;

import org.jooq.DSLContext;

/**
 * Streampays: keyless neurons of the NID_STREAMPAY class that pay a fixed amount of annies to one
 * recipient every few blocks. A streampay carries its terms as relons: NID_BLOCK_FREQUENCY (to_s,
 * blocks between payouts), NID_ANNIES (to_s, annies per payout) and NID_DISTRO_TO_WHOM (to_a, the
 * recipient). Freezing it fixes those terms and funds it with the annies paid above the child
 * relon fee; from then on a block trigger pays out until the funds run dry.
 */
public class StreampayUtils {

	/** the terms of one streampay, read from its relons; null fields are missing terms */
	static class Terms {
		Integer frequency = null;
		Long annies = null;
		Long to_whom = null;

		Boolean isValid() {
			// A zero or negative frequency or amount counts as missing. A trigger is then never
			// rescheduled at its own height and never pays nothing.
			return frequency != null && frequency > 0 && annies != null && annies > 0 && to_whom != null;
		}
	}

	/**
	 * Reads every outgoing relon, and when a term appears more than once the last one read wins. A
	 * term whose to_s is null or not a number stays null, which makes isValid false.
	 */
	static Terms readTerms(Long streampay_nid) {
		Terms t = new Terms();
		Collection<NarrRecord> outs = RelonQueries.getAllOuts(streampay_nid);
		for (NarrRecord r : outs) {
			Long reln = r.getReln();
			if (reln == null) continue;
			try {
				if (reln.equals(AnneConstants.NID_BLOCK_FREQUENCY)) {
					t.frequency = Integer.parseInt(r.getToS().trim());
				} else if (reln.equals(AnneConstants.NID_ANNIES)) {
					t.annies = Long.parseLong(r.getToS().trim());
				} else if (reln.equals(DistroVoteUtils.NID_DISTRO_TO_WHOM)) {
					t.to_whom = r.getToA();
				}
			} catch (NumberFormatException | NullPointerException e) {
				// a term that is not a number stays missing
			}
		}
		return t;
	}

	static long balanceOf(Long nid) {
		Account acct = Account.getAccount(nid);
		// An account that does not exist counts as empty, which ends the streampay's payouts.
		return acct == null ? 0L : acct.getBalanceNQT();
	}

	/**
	 * A streampay may be frozen when it is keyless, not frozen yet, has complete terms and the
	 * freeze funds at least one payout.
	 */
	public static Boolean freezeValidationHandler(DSLContext ctx, NeuronsRecord neuron, Long txid, Long from_nid, Long annies) {
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		if (!AnneConstants.isKeylessOrigin(neuron.getOrigin())) {
			npab.AL1Log("streampay " + from_nid + " must be keyless");
			return false;
		}
		if (neuron.getFreeze() != null && neuron.getFreeze().byteValue() == 1) {
			npab.AL1Log("streampay " + from_nid + " is already frozen");
			return false;
		}
		Terms t = readTerms(from_nid);
		if (!t.isValid()) {
			npab.AL1Log("streampay " + from_nid + " has incomplete terms (frequency, annies, to whom)");
			return false;
		}
		// The freeze must cover one full payout. With 100 annies per payout, a freeze of 99 is
		// refused and 100 is accepted.
		if (annies == null || annies < t.annies) {
			npab.AL1Log("streampay " + from_nid + " freeze must fund at least one payout of " + t.annies);
			return false;
		}
		return true;
	}

	/**
	 * Mining stage of a streampay freeze: credits the streampay with the funding annies and sets
	 * the trigger of its first payout, one frequency after this block.
	 */
	public static void streampayFreeze_MINING(DSLContext ctx, NeuronsRecord nr, Long txid, Long from_nid, long extraAnnies) {
		Terms t = readTerms(from_nid);
		if (!t.isValid()) {
			NetworkParametersAnneBase.getInstance().AL1Log("streampay " + from_nid + " frozen with incomplete terms, no payouts");
			return;
		}
		int h = nordeto.ANNE.getHeight();
		// Nothing is credited when extraAnnies is zero or negative, but the trigger is still set.
		if (extraAnnies > 0) {
			RewardTransferUtils.doToSide(from_nid, from_nid, extraAnnies, txid, txid, AnneConstants.NID_STREAMPAY);
		}
		// The first payout comes one frequency after this block. At h=1000 with frequency 10 it
		// fires at 1010.
		BlockTriggers.addStreampayDistroTrigger(ctx, txid, from_nid, h + t.frequency, h);
	}

	/**
	 * Pays one installment (capped at what the streampay still holds) and moves the trigger on by
	 * one frequency, or removes it once nothing is left to pay.
	 */
	public static void executeTheStreampay(DSLContext ctx, Long trigger_txid, Long streampay_nid, int h) {
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
		Terms t = readTerms(streampay_nid);
		long balance = balanceOf(streampay_nid);
		if (!t.isValid() || balance <= 0) {
			npab.AL1Log("streampay " + streampay_nid + " ends at h=" + h + " (balance " + balance + ")");
			BlockTriggers.removeTriggerByTXID(ctx, trigger_txid);
			return;
		}
		// The last payment is capped by the balance. With 250 held and 100 per payout, the payouts
		// are 100, 100, then 50.
		long pay = Math.min(t.annies, balance);
		// The seed text holds the trigger txid and the height, so each payout of the same trigger
		// gets a different seed.
		Long dismabig = NidUtils.getSeededLongFromString(trigger_txid + "streampay" + h);
		RewardTransferUtils.doToSideAndFromSide(h, streampay_nid, t.to_whom, pay, dismabig, trigger_txid, AnneConstants.NID_STREAMPAY);
		npab.AL1Log("streampay " + streampay_nid + " paid " + pay + " to " + t.to_whom + " at h=" + h);
		// Uses the balance read before paying, so this test does not depend on the transfer having
		// reached the account yet.
		if (balance - pay > 0) {
			BlockTriggers.updateStreampayDistroTrigger(ctx, trigger_txid, h + t.frequency, h);
		} else {
			BlockTriggers.removeTriggerByTXID(ctx, trigger_txid);
		}
	}
}
