/*
 * Credits block rewards, mining-share rewards and side transfers to accounts through an
 * AccountService, and records each credit as a relon row via RelonHelper. Every method follows the
 * same order: adjust balances, optionally log while the blockchain processor is live, then insert
 * the relon. The reward and transfer methods that insert a node relon derive an emulated
 * transaction id from a concatenated string through NidUtils.getSeededLongFromString. The class
 * holds no state of its own; the account service comes either from the caller or from the
 * NetworkParametersAnneBase singleton.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.Account;
import qualelix.services.AccountService;

import org.jooq.DSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RewardTransferUtils {
	
	private static final Logger logger = LoggerFactory.getLogger(RewardTransferUtils.class);

	/**
	 * Adds annies to both the spendable and unconfirmed balance and to the forged total, then
	 * writes a mining relon through the given DSLContext. Passing ctx on to RelonHelper is the
	 * only difference from the next overload. The constant arguments to the relon are the same
	 * fixed values in all three block-reward variants.
	 */
	public static void doBlockRewardAndFees(DSLContext ctx, Integer height, AccountService accountService, Account rewardAccount, Long annies) {
		accountService.addToBalanceAndUnconfirmedBalanceNQT(rewardAccount, annies);
		// Both calls receive the same amount, so the forged total grows by exactly the credited
		// reward.
		accountService.addToForgedBalanceNQT(rewardAccount, annies);
		long receiver_nid = rewardAccount.getId();
		// Because annies.toString() is a String, the + chain is string concatenation, not
		// addition: height 100, annies 5 and nid 42 give the seed "100542".
		Long txid_emulated =  NidUtils.getSeededLongFromString(height + annies.toString() + receiver_nid);
		RelonHelper.insertMININGNodeRelon_withAnnies(ctx, height.intValue(), null, txid_emulated, 7777089034065106708L, (byte) 17,  AnneConstants.NID_BLOCK_WINNER, (byte) 1, receiver_nid, "", annies);
	}
	
	/**
	 * Same steps as the DSLContext overload, but no context is passed to the relon insert.
	 */
	public static void doBlockRewardAndFees(Integer height, AccountService accountService, Account rewardAccount, Long annies) {
		accountService.addToBalanceAndUnconfirmedBalanceNQT(rewardAccount, annies);
		accountService.addToForgedBalanceNQT(rewardAccount, annies);
		long receiver_nid = rewardAccount.getId();
		Long txid_emulated =  NidUtils.getSeededLongFromString(height + annies.toString() + receiver_nid);
		RelonHelper.insertMININGNodeRelon_withAnnies(height.intValue(), null, txid_emulated, 7777089034065106708L, (byte) 17,  AnneConstants.NID_BLOCK_WINNER, (byte) 1, receiver_nid, "", annies);
	}
	/**
	 * Returns the record produced by insertMININGNodeRelon_withAnnies2, and passes the boxed
	 * height rather than its intValue.
	 */
	public static RelonsRecord doBlockRewardAndFees2(Integer height, AccountService accountService, Account rewardAccount, Long annies) {
		accountService.addToBalanceAndUnconfirmedBalanceNQT(rewardAccount, annies);
		accountService.addToForgedBalanceNQT(rewardAccount, annies);
		long receiver_nid = rewardAccount.getId();
		Long txid_emulated =  NidUtils.getSeededLongFromString(height + annies.toString() + receiver_nid);
		return RelonHelper.insertMININGNodeRelon_withAnnies2(height, null, txid_emulated, 7777089034065106708L, (byte) 17,  AnneConstants.NID_BLOCK_WINNER, (byte) 1, receiver_nid, "", annies);
	}
	/**
	 * Credits a share holder the same way as the block reward methods, but records a share-mining
	 * relon keyed by share_int and the submitting node instead of an emulated transaction id.
	 */
	public static void doBlockShareReward(Integer height, int share_int, AccountService accountService, Account shareAccount, Long submitting_annode, Long annies) {
		accountService.addToBalanceAndUnconfirmedBalanceNQT(shareAccount, annies);
		accountService.addToForgedBalanceNQT(shareAccount, annies);
		long receiver_nid = shareAccount.getId();
		// Logging needs both a live processor and the showSMPrints flag; neither condition affects
		// the credit or the relon.
		if (ANNE.getBlockchainProcessor().isLive() && (NetworkParametersAnneBase.getInstance().showSMPrints())) logger.info("(miningShare) nid " + receiver_nid + " annies " + annies.toString());
		RelonHelper.insertShareMiningRelon(height, share_int, receiver_nid, submitting_annode, annies);
	}
	
	/**
	 * Same as doBlockShareReward, but returns the record from insertShareMiningRelon2.
	 */
	public static RelonsRecord doBlockShareReward2(Integer height, int share_int, AccountService accountService, Account shareAccount, Long ba_nid, Long annies) {
		accountService.addToBalanceAndUnconfirmedBalanceNQT(shareAccount, annies);
		accountService.addToForgedBalanceNQT(shareAccount, annies);
		long receiver_nid = shareAccount.getId();
		if (ANNE.getBlockchainProcessor().isLive() && (NetworkParametersAnneBase.getInstance().showSMPrints())) logger.info("(miningShare) nid " + receiver_nid + " annies " + annies.toString());
		return RelonHelper.insertShareMiningRelon2(height, share_int, receiver_nid, ba_nid, annies);
	}
	
	/**
	 * Credits receiver_nid only. from_nid is written into the relon, but its balance is not
	 * debited here. The receiving account is looked up by id on every call.
	 */
	public static void doToSide(Long from_nid, Long receiver_nid, Long annies, Long dismabig, Long sys_ref_txid) {
		AccountService acctSrvc = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account acct = Account.getAccount(receiver_nid);
		acctSrvc.addToBalanceAndUnconfirmedBalanceNQT(acct, annies);
		if (ANNE.getBlockchainProcessor().isLive()) logger.info("(doToSide) " + receiver_nid.toString() + " annies " + annies.toString());
		// The seed joins dismabig, annies and receiver_nid as strings. sys_ref_txid is passed to
		// the relon twice: once in the first position and once next to annies.
		Long txid_emulated = NidUtils.getSeededLongFromString(dismabig.toString() + annies.toString() + receiver_nid.toString());
		RelonHelper.insertNodeRelonWithRefAndAnnies(sys_ref_txid, txid_emulated, from_nid, (byte) 17, AnneConstants.NID_ANNIES, (byte) 1, receiver_nid, null, sys_ref_txid, annies);
	}
	/**
	 * Differs from doToSide in two ways: it calls addToBalanceNQT, so the unconfirmed balance is
	 * left as it is, and it passes height on to the relon insert.
	 */
	public static void doToSideFinalOnly(int height, Long from_nid, Long receiver_nid, Long annies, Long dismabig, Long sys_ref_txid) {
		AccountService acctSrvc = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account acct = Account.getAccount(receiver_nid);
		acctSrvc.addToBalanceNQT(acct, annies);
		if (ANNE.getBlockchainProcessor().isLive()) logger.info("(doToSide) " + receiver_nid.toString() + " annies " + annies.toString());
		Long txid_emulated = NidUtils.getSeededLongFromString(dismabig.toString() + annies.toString() + receiver_nid.toString());
		RelonHelper.insertNodeRelonWithRefAndAnnies(height, sys_ref_txid, txid_emulated, from_nid, (byte) 17, AnneConstants.NID_ANNIES, (byte) 1, receiver_nid, null, sys_ref_txid, annies);
	}
	/**
	 * Moves annies from from_nid to receiver_nid by crediting the receiver and adding the negated
	 * amount to the sender, without checking the sender's balance first. It passes
	 * AnneConstants.NID_ANNIES where the capped overloads pass payment_reln_nid.
	 */
	public static void doToSideAndFromSide(Long from_nid, Long receiver_nid, Long annies, Long dismabig, Long sys_ref_txid) {
		if (ANNE.getBlockchainProcessor().isLive()) logger.info("(doToSideAndFromSide) " + receiver_nid.toString() + " annies " + annies.toString());
		AccountService acctSrvc = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account acct = Account.getAccount(receiver_nid);
		acctSrvc.addToBalanceAndUnconfirmedBalanceNQT(acct, annies);
		AccountService acctSrvc2 = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account acct2 = Account.getAccount(from_nid);
		acctSrvc2.addToBalanceAndUnconfirmedBalanceNQT(acct2, -annies);
		Long txid_emulated = NidUtils.getSeededLongFromString(dismabig.toString() + annies.toString() + receiver_nid.toString());
		RelonHelper.insertNodeRelonWithRefAndAnnies(sys_ref_txid, txid_emulated, from_nid, (byte) 17, AnneConstants.NID_ANNIES, (byte) 1, receiver_nid, null, sys_ref_txid, annies);
	}
	
	/**
	 * Like the five-argument transfer, but it first caps the amount at the sender's balance, lets
	 * the caller supply payment_reln_nid for the relon, and returns the emulated id.
	 */
	public static long doToSideAndFromSide(Long from_nid, Long receiver_nid, Long annies, Long dismabig, Long sys_ref_txid, Long payment_reln_nid) {
		// This log runs before the cap, so it shows the requested amount even when less is moved.
		if (ANNE.getBlockchainProcessor().isLive()) logger.info("(doToSideAndFromSide) " + receiver_nid.toString() + " annies " + annies.toString());
		AccountService acctSrvc = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account acct = Account.getAccount(receiver_nid);
		AccountService acctSrvc2 = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account acct2 = Account.getAccount(from_nid);
		// cap the transfer at what the sending account can cover
		Long balanceNQT = acct2.getBalanceNQT();
		// Only a strictly smaller balance triggers the cap; equal balances transfer in full. The
		// capped amount is what gets credited, debited, recorded and hashed into the returned id,
		// so callers must not assume the requested amount moved. A negative starting balance caps
		// the transfer at zero.
		if (balanceNQT.compareTo(annies) == -1) {
			// The warnings go through AL1LogAndNS whether or not the processor is live, unlike the
			// guarded logger.info calls.
			NetworkParametersAnneBase.getInstance().AL1LogAndNS("*** EMERGENCY DOWNGRADE OF ANNIES!!! ***");
            NetworkParametersAnneBase.getInstance().AL1LogAndNS("*** acct " + from_nid + " balance " + balanceNQT + " cannot cover " + annies);
			NetworkParametersAnneBase.getInstance().AL1LogAndNS("*** sysreftxid:" + sys_ref_txid);
			annies = Math.max(0L, balanceNQT);
		}
		// The credit happens before the debit, and both use the same, possibly capped, amount, so
		// the receiver gains exactly what the sender loses.
		acctSrvc.addToBalanceAndUnconfirmedBalanceNQT(acct, annies);
		acctSrvc2.addToBalanceAndUnconfirmedBalanceNQT(acct2, -annies);
		Long txid_emulated = NidUtils.getSeededLongFromString(dismabig.toString() + annies.toString() + receiver_nid.toString());
		RelonHelper.insertNodeRelonWithRefAndAnnies(sys_ref_txid, txid_emulated, from_nid, (byte) 17, payment_reln_nid, (byte) 1, receiver_nid, null, sys_ref_txid, annies);
		// The returned id is seeded with the amount actually moved, so it changes when the cap
		// applies.
		return txid_emulated;
	}
	/**
	 * Identical to the overload above, except that the height h is forwarded to the relon insert.
	 */
	public static long doToSideAndFromSide(int h, Long from_nid, Long receiver_nid, Long annies, Long dismabig, Long sys_ref_txid, Long payment_reln_nid) {
		if (ANNE.getBlockchainProcessor().isLive()) logger.info("(doToSideAndFromSide) " + receiver_nid.toString() + " annies " + annies.toString());
		AccountService acctSrvc = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account acct = Account.getAccount(receiver_nid);
		AccountService acctSrvc2 = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account acct2 = Account.getAccount(from_nid);
		// cap the transfer at what the sending account can cover
		Long balanceNQT = acct2.getBalanceNQT();
		// Worked case: a balance of 30 and a request of 50 make compareTo return -1, so 30 moves.
		// A balance of -5 gives max(0, -5) = 0, so nothing moves, but a zero-amount relon is still
		// written.
		if (balanceNQT.compareTo(annies) == -1) {
			NetworkParametersAnneBase.getInstance().AL1LogAndNS("*** EMERGENCY DOWNGRADE OF ANNIES!!! ***");
            NetworkParametersAnneBase.getInstance().AL1LogAndNS("*** acct " + from_nid + " balance " + balanceNQT + " cannot cover " + annies);
			NetworkParametersAnneBase.getInstance().AL1LogAndNS("*** sysreftxid:" + sys_ref_txid);
			annies = Math.max(0L, balanceNQT);
		}
		acctSrvc.addToBalanceAndUnconfirmedBalanceNQT(acct, annies);
		acctSrvc2.addToBalanceAndUnconfirmedBalanceNQT(acct2, -annies);
		Long txid_emulated = NidUtils.getSeededLongFromString(dismabig.toString() + annies.toString() + receiver_nid.toString());
		RelonHelper.insertNodeRelonWithRefAndAnnies(h, sys_ref_txid, txid_emulated, from_nid, (byte) 17, payment_reln_nid, (byte) 1, receiver_nid, null, sys_ref_txid, annies);
		return txid_emulated;
	}
	/**
	 * Credit-only variant like the first doToSide, but it puts a caller-chosen payment_reln_nid in
	 * the relon and returns the emulated id.
	 */
	public static long doToSide(Long from_nid, Long receiver_nid, Long annies, Long dismabig, Long sys_ref_txid, Long payment_reln_nid) {
		AccountService acctSrvc = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account acct = Account.getAccount(receiver_nid);
		acctSrvc.addToBalanceAndUnconfirmedBalanceNQT(acct, annies);
		if (ANNE.getBlockchainProcessor().isLive()) logger.info("(doToSide) " + receiver_nid.toString() + " annies " + annies.toString());
		Long txid_emulated = NidUtils.getSeededLongFromString(dismabig.toString() + annies.toString() + receiver_nid.toString());
		RelonHelper.insertNodeRelonWithRefAndAnnies(sys_ref_txid, txid_emulated, from_nid, (byte) 17, payment_reln_nid, (byte) 1, receiver_nid, null, sys_ref_txid, annies);
		return txid_emulated;
	}
}
