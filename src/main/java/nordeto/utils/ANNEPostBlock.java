/*
 * Block-lifecycle hooks that keep the relon tables and the boosties fund in step with the chain.
 * mempoolTXRemoved deletes the relon rows tied to a dropped transaction. runPostMiningTasks stamps
 * the mined height onto still-unconfirmed rows and then runs the block triggers.
 * postBlockMinedGraceProcesses calls each block transaction's gracePeriodFINAL by type and
 * subtype. It then runs tasks that fire at fixed height intervals, among them drawForWinner, which
 * splits the fund among annex records whose transaction id ends in digits taken from the block's
 * generation signature. The block's byte_post_trigger_ran flag, set by updatePostTriggerRan, keeps
 * the grace pass from running twice for one block.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.Block;
import nordeto.AnneBlockchainProcessor;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.http.net.ACHATHelper;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.tx.childrelons.AOTCAcceptOfferTx;
import nordeto.tx.tx.childrelons.ASDFChildTriggerTx;
import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.tx.tx.childrelons.DelegatedTx;
import nordeto.tx.tx.childrelons.HanaiCollabReqTx;
import nordeto.tx.tx.childrelons.HanaiOutReqTx;
import nordeto.tx.tx.selfrelons.ASDFSelfTriggerTx;
import nordeto.tx.tx.selfrelons.AnnexNeuronTx;
import nordeto.tx.tx.selfrelons.CollabReqRespTx;
import nordeto.tx.tx.selfrelons.SelfRelonTx;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;
import qualelix.db.store.Stores;
import qualelix.services.AccountService;
import qualelix.util.Convert;

import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.SelectConditionStep;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ANNEPostBlock {

	private static final Logger logger = LoggerFactory.getLogger(ANNEPostBlock.class);

	public static void mempoolTXRemoved(Long txid) {

		Db.useDSLContext(ctx -> {
			// Rows made by the transaction and rows that name it as their hg dependency are
			// deleted in one statement.
			int num_deleted = ctx.delete(nordeto.db.tables.Relons.RELONS)
				.where(nordeto.db.tables.Relons.RELONS.TRANSACTION_ID.eq(txid)
				.or(nordeto.db.tables.Relons.RELONS.HG_DEPENDENCY_TXID.eq(txid))).execute();

			logger.debug("(mempoolTXRemoved) Removed " + num_deleted + " relons for hg dependency {}", txid);
		});
	}

	/**
	 * Only rows with HEIGHT <= 0 are touched, so rows that already carry a confirmed height keep
	 * it. In the relons and payment tables the height test is ANDed with the whole OR of the
	 * transaction and dependency matches.
	 */
	public static void runPostMiningTasks(Block block, List<Long> txids) { //ie mempool->main chain, update all transatcion heights

		Integer new_height = block.getHeight();

		logger.trace("(updateMinedRelonHeights) udpate all " + txids.size() + " heights to " + new_height.toString());

		Db.useDSLContext(ctx -> {

			NetworkParametersAnneBase base = NetworkParametersAnneBase.getInstance();
			base.getMoonthBURN(ctx, new_height);

			if(txids.size() > 0) {

				//make it batches of 500 and save some time
				int batchSize = 500;
				int totalTxIds = txids.size();
			
				// For example, 1,203 txids give the sublists [0,500), [500,1000) and [1000,1203),
				// so no IN list holds more than 500 ids.
				for (int i = 0; i < totalTxIds; i += batchSize) {
					// Get a sublist of txids, limiting the size to batchSize
					List<Long> batchTxIds = txids.subList(i, Math.min(i + batchSize, totalTxIds));
					
					// Execute the update statement for the current batch
					ctx.update(nordeto.db.tables.Relons.RELONS)
					   .set(nordeto.db.tables.Relons.RELONS.HEIGHT, new_height)
					   .where(nordeto.db.tables.Relons.RELONS.HEIGHT.lessOrEqual(0)
						  .and(nordeto.db.tables.Relons.RELONS.TRANSACTION_ID.in(batchTxIds)
						  .or(nordeto.db.tables.Relons.RELONS.HG_DEPENDENCY_TXID.in(batchTxIds))))
					   .execute();
				
					// The awareness table is matched by its own transaction id only, with no
					// dependency column.
					ctx.update(nordeto.db.tables.RelonsAwareness.RELONS_AWARENESS)
					   .set(nordeto.db.tables.RelonsAwareness.RELONS_AWARENESS.HEIGHT, new_height)
					   .where(nordeto.db.tables.RelonsAwareness.RELONS_AWARENESS.HEIGHT.lessOrEqual(0)
						  .and(nordeto.db.tables.RelonsAwareness.RELONS_AWARENESS.TRANSACTION_ID.in(batchTxIds)))
					   .execute();
				
					ctx.update(nordeto.db.tables.RelonsPayment.RELONS_PAYMENT)
					   .set(nordeto.db.tables.RelonsPayment.RELONS_PAYMENT.HEIGHT, new_height)
					   .where(nordeto.db.tables.RelonsPayment.RELONS_PAYMENT.HEIGHT.lessOrEqual(0)
						  .and(nordeto.db.tables.RelonsPayment.RELONS_PAYMENT.TRANSACTION_ID.in(batchTxIds)
						  .or(nordeto.db.tables.RelonsPayment.RELONS_PAYMENT.HG_DEPENDENCY_TXID.in(batchTxIds))))
					   .execute();
				}
	
			}
	
			// Triggers run after the height updates within the same context, so they see the new
			// heights.
			BlockTriggers.getAndProcessTriggersByBlock(ctx, new_height);
		});


		
	}

	public static void postBlockMinedGraceProcesses(Block block, Stores store) { //touches every tx in the block

		AnneBlockchainProcessor bpi = ANNE.getBlockchainProcessor();

		int new_height = block.getHeight();
		// The genesis block, or any height <= 0, is only marked as trigger-done; none of the grace
		// processing runs for it.
		if(new_height <= 0) { 
			bpi.checkOrSetBlockTriggesDone(block.getId());		//genesis thing
			return; 
		}

		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

		// The mempool map cleanup and the brick point check run before the duplicate guard, so
		// they run again on a repeated call for the same block.
		npab.mempool_txht.cleanMap(new_height); //clean mempool hashset here

		npab.checkNextBrickPoint(new_height);
		
		// The flag is set by updatePostTriggerRan further down, after the periodic tasks. A second
		// call for the same block stops here.
		if(block.byte_post_trigger_ran == 1) {
			logger.info("****  postBlockMinedProcess attempted to run a dupe of the post grace period!");
			return;
		}

		//run the grace period finaliser of each tx by its type

		int height = block.getHeight();

		List<Transaction> post_txs = block.getAllTransactions();
		int total_txs = post_txs.size();
		ANNEGUI annegui = ANNEGUI.getInstance();

		// An empty block still resets the GUI progress to 0/0. Otherwise progress is pushed after
		// each transaction as cnt/total_txs.
		if(total_txs == 0 && annegui != null) {
			annegui.updateGraceTXs(0,0);
		}

		int cnt = 0;

		for(Transaction T : post_txs) {
			cnt++;

			Attachment attachment = T.getAttachment();
			TransactionType tt = attachment.getTransactionType();
			byte subtype = tt.getSubtype();
						
			// Dispatch is by type and then subtype. Subtype numbers mean different things under
			// the two types: 18 is an annex here but an accept-offer under ChildRelonTx. Each cast
			// expects the TransactionType object to be that class. Transactions of any other type
			// are skipped but still counted in the progress.
			if(attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType()) {
			
				if(subtype == 9) { //self trigger
					ASDFSelfTriggerTx srt = (ASDFSelfTriggerTx) tt;	
					srt.gracePeriodFINAL(T,height);	
				}
				else if(subtype == 2) { //collab request
					CollabReqRespTx srt = (CollabReqRespTx) tt;	
					srt.gracePeriodFINAL(T,height);	
				}
				else if(subtype == 18) { //annex thing
					AnnexNeuronTx srt = (AnnexNeuronTx) tt;	
					srt.gracePeriodFINAL(T,height);	
				}
				else {
					SelfRelonTx srt = (SelfRelonTx) tt;	
					srt.gracePeriodFINAL(T,height);	
				}					
				
			}

			else if(attachment.getTransactionType().getType() == ChildRelonTx.ANNE_TYPE.getType()) {

				if(subtype == 12) { //asdf trigger

					ASDFChildTriggerTx srt = (ASDFChildTriggerTx) tt;	
					srt.gracePeriodFINAL(T,height);	
				}
				else if(subtype == 18) {
					
					AOTCAcceptOfferTx srt = (AOTCAcceptOfferTx) tt;	
					srt.gracePeriodFINAL(T,height);	
				}
				else if(subtype == 4) {
					
					DelegatedTx srt = (DelegatedTx) tt;	
					srt.gracePeriodFINAL(T,height);	
				}
				else if(subtype == 16) {
					
					HanaiOutReqTx srt = (HanaiOutReqTx) tt;	
					srt.gracePeriodFINAL(T,height);	
				}				
				else if(subtype == 6) { 		//collab request
					HanaiCollabReqTx srt = (HanaiCollabReqTx) tt;	
					srt.gracePeriodFINAL(T,height);	
				}
				else {
 
					ChildRelonTx srt = (ChildRelonTx) tt;	
					srt.gracePeriodFINAL(T,height);	
				}					
				
				
			}
			
			if(annegui != null) {
				annegui.updateGraceTXs(cnt, total_txs);
			}
		}

		// Mining counters are advanced only after every transaction's grace step has run.
		ANNEIDHelper.incrimentMiningVars(block);
		
		AnneBlockchainProcessor BPI = ANNE.getBlockchainProcessor();

		Db.useDSLContext(ctx -> {
			
			// Fires at heights 6, 16, 26 and so on.
			if((new_height+4)%10 == 0 ) {
				drawForWinner(ctx, block, store);
			}

			// For non-negative heights, (h+276120)%276120 equals h%276120, so expiry runs at
			// multiples of 276120, and only while ANNDLE is active.
			if((new_height+276120)%276120 == 0 && npab.getTheMother().isANNDLEactive()) { //anndles expiry loop
				Anndle.expireAnndles(ctx, new_height);
			}

			if(new_height % 5 == 0) {
				ANNE.pruneMsgs();
			}

			block.updatePostTriggerRan(ctx);		

			// The flood defense map is pruned at each multiple of AnneConstants.time_day.
			if(new_height % AnneConstants.time_day == 0) {
				FloodDefense.pruneFloodDefenseMap(new_height);
			} else if (BPI.trimD() && (new_height+1)%AnneConstants.time_day == 0 || BPI.trimD() && (new_height+2)%AnneConstants.time_day == 0 ||
				!BPI.trimD() || (new_height+3)%AnneConstants.time_week == 0 ) {
			}

			// Fires at heights 27, 57, 87 and so on.
			if((new_height+3)%30 == 0) {
				ACHATHelper.purgeOldACHATs(ctx, new_height);
			}

		});			

	}

	/**
	 * Runs only when the boosties fund holds at least the threshold, which is
	 * _MIN_BOOSTIES_DRAW_ANNIES once the boosties_rollover fork fix applies and 1000 before it. A
	 * missing fund account counts as an empty fund.
	 */
	public static void drawForWinner(DSLContext ctx, Block block, Stores store) {
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

		int h = block.getHeight();

		AccountService accountService = NetworkParametersAnneBase.getInstance().getAcccountService();
		Account boosties_fund = accountService.getAccount(AnneConstants.NID_BOOSTIES_BUCKET);
		long boosties_in_fund = boosties_fund == null ? 0L : boosties_fund.getBalanceNQT(); // no account yet: nothing in the fund
		
		if(ForkFixes.isFix(ANNE.getHeight(), ForkFixes.boosties_rollover)) {
			if(boosties_in_fund < AnneConstants._MIN_BOOSTIES_DRAW_ANNIES) { return; }
		} else {
			if(boosties_in_fund < 1000) { return; }
		}
		
		// The signature bytes become a string, then a seeded long, then its unsigned decimal text.
		// The draw keeps the last draw_difficulty digits: with difficulty 3 and text ending
		// "12345", the target is "345".
		byte[] drawbytes = block.getGenerationSignature(); //the draw is seeded from the block generation signature
		String str = Convert.toString(drawbytes);
		Long test = NidUtils.getSeededLongFromString(str);
		String teststr = NidUtils.getUnsignedString(test);
		
		Mother mother = NetworkParametersAnneBase.getInstance().getTheMother();
		int draw_difficulty = mother.getBoostyDifficulty();
		
		String last_x_digits = teststr.substring( (teststr.length() - draw_difficulty) );

		npab.AL1Log("lotoo draw looking for annex txid with last " + draw_difficulty + " digits: " + last_x_digits);

		// The window starts two moonths back, clamped at zero. Moonth 5 gives 3 *
		// time_lunar_cycle, and moonth 1 gives 0.
		int moonth_start_block = Math.max(0, NetworkParametersAnneBase.getInstance().getMoonth(h) - 2) * AnneConstants.time_lunar_cycle;

		Collection<NarrRecord> winners = getAnniesAnnexDrawWinners(last_x_digits, moonth_start_block);

		if(winners.size() > 0) {

			int nth = 0;

			for(NarrRecord r : winners) {
				nth++;

				npab.AL1Log("n:" + nth + " " + r.getTransactionId().longValue());
			}

			npab.AL1Log("we have " + winners.size() + " of the boostie draw");
			// Long division already floors: a fund of 1000 with 3 winners pays 333 each, so the
			// total is 999 and the remainder of 1 stays in the fund.
			Long payout_per_winner = (long) Math.floor(boosties_in_fund / winners.size());
			Long payout = payout_per_winner * winners.size();

			// Derived from the draw text, so the same block always yields the same emulated fund
			// txid, used both for the relon and for every transfer.
			Long txid_emulated_fund = NidUtils.getSeededLongFromString(teststr + "boosties");
			RelonHelper.insertMININGNodeRelon_withAnnies(ctx, h, null, txid_emulated_fund, AnneConstants.NID_BOOSTIES_BUCKET, (byte) 7, AnneConstants.NID_WINNER_PAYOUT, (byte) 7, null, last_x_digits, payout);

			long totalPaidOut = 0;
			
			for(NarrRecord w : winners) {
				Long winner_nid = w.getFromNid();
				Long winner_txid = w.getTransactionId();
				Account winnerAcct = Account.getAccount(winner_nid);

				npab.AL1Log("boosties winning txid " + winner_txid + " winning nid:" + winner_nid);
				npab.AL1Log("winner balance before:" + winnerAcct.getBalanceNQT());

				RewardTransferUtils.doToSideFinalOnly(h, AnneConstants.NID_BOOSTIES_BUCKET, winner_nid, payout_per_winner, AnneConstants.NID_BOOSTIES_BUCKET, txid_emulated_fund);
				// totalPaidOut ends equal to payout and is deducted from the fund in one step
				// after the loop.
				totalPaidOut += payout_per_winner;

				ANNEIDHelper.addBoostiesBack(ctx, winner_nid, payout_per_winner);
			}

			//deduct the paid out boosties from the fund
			accountService.deductBalanceNQT_HACK(boosties_fund, totalPaidOut);

			// Seven or more winners raise the difficulty by one, so the next draw must match one
			// more trailing digit and fewer records will match.
			if(winners.size() >= 7) { 
				mother.editBoostyDifficulty(ctx, draw_difficulty + 1);
			}
		} else {

			if(ANNE.getBlockchainProcessor().isLive()) {
				npab.AL1Log("(drawForWinner) no boostie draw winner this block.");
			}

		}

	}

	/**
	 * Returns annex records of type 7 at or above min_height whose transaction id, matched as text
	 * with LIKE, ends in the given digits. They are ordered by transaction id.
	 */
	public static Collection<NarrRecord> getAnniesAnnexDrawWinners(String long_last_x, int min_height) {

		Collection<NarrRecord> dbRecords = null;

		dbRecords = Db.useDSLContext(ctx -> {

			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where((Narr.NARR.RELN).eq(AnneConstants.NID_ANNEX))
				.and(Narr.NARR.HEIGHT.greaterOrEqual(min_height))
				.and(Narr.NARR.TYPE.equal((byte) 7))
				.and((Narr.NARR.TRANSACTION_ID).like("%"+long_last_x));

			return request.orderBy(Narr.NARR.TRANSACTION_ID).fetch();
		});

		return dbRecords;
	}

	/**
	 * Filters only on the annex relation and type 7, with no suffix or height limit, so it returns
	 * every such record.
	 */
	public static Collection<NarrRecord> getAnniesAnnexDrawWinnersAUDIT(String long_last_4) {

		Collection<NarrRecord> dbRecords = null;

		dbRecords = Db.useDSLContext(ctx -> {

			SelectConditionStep<NarrRecord> request = ctx.selectFrom(Narr.NARR)
				.where((Narr.NARR.RELN).eq(AnneConstants.NID_ANNEX))
				.and(Narr.NARR.TYPE.equal((byte) 7));

			return request.orderBy(Narr.NARR.TRANSACTION_ID).fetch();
		});

		return dbRecords;
	}

}
