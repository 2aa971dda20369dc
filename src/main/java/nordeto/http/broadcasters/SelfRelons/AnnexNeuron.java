/*
 * Builds an annex transaction for a neuron and splits the sent amount among payees. First it
 * validates the sender, the reln, the to_type, fee and balance, and conformity. It then refuses a
 * neuron that already has a pending annex change, or one that AnnexHelperQuick rejects. Next it
 * prices the annex at the current height and pays a fixed fee to each relon sponsor found by the
 * pricing. The remainder goes to the neuron's sponsor, or to its owner if it has no sponsor. The
 * payee list is audited against the amount before the attachment and transaction are built.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.AnnexNeuronTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonQueries;
import nordeto.utils.AnnexUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.AnnexPrice;
import nordeto.utils.RelonHelper;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.DbQueries;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.services.ParameterService;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AnnexNeuron extends CreateTransaction {

	private static final Logger logger = LoggerFactory.getLogger(AnnexNeuron.class);
		
		private final ParameterService parameterService;

		
		public AnnexNeuron(ParameterService parameterService,APITransactionManager apiTransactionManager) {
			super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager,
					"amountNQT","type","reln","to_type","to");
			this.parameterService = parameterService;
		}
		
		
		@Override
		protected JsonElement processRequest(HttpServletRequest req) throws BurstException {

			Account account = parameterService.getSenderAccount(req);
			long senderNid = Mother.getSender(account);
			
			if (senderNid == 0L) {
				return AE_HTTP.REDLISTED(senderNid);
			}
			
			long amountNQT = ParameterParser.getAmountNQT(req);
			byte type = ParameterParser.getByte(req, "type", true);
			long reln = NidUtils.getNid(req, "reln", true);
			
			if ( reln != AnneConstants.NID_ANNEX.longValue()) {
				return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ANNEX must be the reln");
			}

			byte to_type = ParameterParser.getByte(req, "to_type", true);
			// to_type 1 is TO_TYPE_ANNE
			if( to_type != AnneConstants.TO_TYPE_ANNE) {
				return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(
					"To type of ANNEX must be TO_TYPE_ANNE");
			}

			String to = ParameterParser.getString(req, "to", true); // works
			long have_funds = account.getBalanceNQT();
	
			long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
					
			// The claim-bounty constant goes in as the extra-annies argument alongside the amount
			// and fee; a non-null result is returned unchanged.
			JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, 
									amountNQT, 
									mining_fee_paid,
									AnneConstants.ANNIES_CLAIM_BOUNTY.intValue(), 
									to_type);
			if (invalid != null) { return invalid;}

			JsonElement malformed = ANNEValidation.validateRelonConformityAE(type, reln, to_type, to); 
			if (malformed != null) {return malformed;}

			long to_nid = NidUtils.getSignedLong(to);

			// reject if an annex change for this neuron is already pending

			NarrRecord narr = RelonHelper.checkForINTRATBLOCKPENDING_any(to_nid);
			// A pending record is not reported as a plain error: the record itself is returned
			// through EXIT_GOOD_BUT with the PendingANNEX message and error code.
			if (narr != null) {
				AnneException ae = new AnneException.PendingANNEX("A pending annex change is in the mempool and affects this neuron.");
				return AE_HTTP.EXIT_GOOD_BUT(narr, ae.getMessage(), ae.errorCode);
			}

			NeuronsRecord nr = DbQueries.getNeuron(to_nid);
			
			// A null or empty message lets the request go on; any other text is returned as the
			// refusal reason.
			String msg = AnnexUtils.AnnexHelperQuick(nr,
								senderNid, 
								AnnexUtils.ANNEXCHG.ANNEX_API);

			if (msg != null && msg.length() > 0) {
				return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(msg);
			}

			// RECIPIENT ANNIES PAYOUT MANUAL CODE
			
			Long annex_payout_to = nr.getSponsoredBy();
			if (annex_payout_to == null) { annex_payout_to = nr.getOwnedBy();}

			// The whole amount counts as bounty. For example, with an amount of 1000 and a price
			// of 800, the check below passes and all 1000 is split further down.
			long extraAnnies = amountNQT; // empty collection, what bounty there is to mete out to sps
			Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.empty();

			Long audit = 0L;
			int h = ANNE.getBlockchain().getHeight();

			// The price, the sponsored relons, fibo_factor and payoutforannex all come from this
			// one call at height h, so the checks below use a single snapshot of them.
			AnnexPrice AO = AnnexPrice.calculatePriceWithHeight(
								nr,
								AnnexUtils.ANNEXCHG.ANNEX_API,
								h,
								annex_payout_to);

			// Only an amount below the price is refused. Any surplus stays in extraAnnies and ends
			// up in the leftover paid to annex_payout_to.
			if (extraAnnies < AO.annex_price) {
				logger.warn("wrong annex price.  Expected " 
					+ AO.annex_price + " not " + extraAnnies);
				return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("wrong annex price.  Expected " 
					+ AO.annex_price + " not " + extraAnnies);
			}

			// Start with the extra annies, look through the list of sponsored relons
			// and tally up the sponsor payouts; the leftover goes to the neuron sponsor.
			for(NarrRecord r : AO.sponsored_rels) {

				// The test runs before each addition, so the payment that first pushes audit past
				// extraAnnies is still added before the loop stops.
				if (audit > extraAnnies) {
					logger.warn("big trouble, more payout than extra annies");
					break;
				}
				Long relon_sponsor = r.getRelonSponsor();

				if (relon_sponsor != null) {
					// Each sponsored relon that has a non-null sponsor adds RELON_SPONSOR_FIRE
					// times fibo_factor; relons without a sponsor add nothing. A sponsor may
					// appear more than once.
					int factorized_firefee = AnnexUtils.RELON_SPONSOR_FIRE * AO.fibo_factor;
					RelonRecipients.addRecipient(recipients_manual, relon_sponsor, factorized_firefee);
					audit += (long) factorized_firefee;
				}
			}

			// For example, with 1000 sent and two sponsored relons at 20 each, audit is 40 and the
			// leftover is 960. That leftover must reach payoutforannex.
			Long neuron_sp_payout = extraAnnies - audit; // leftover

			if (neuron_sp_payout < AO.payoutforannex) {
				return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("wrong annex payoutforannex price.  Expected " 
					+ AO.payoutforannex + " left over after sponsors.");
			}

			RelonRecipients.addRecipient(recipients_manual, annex_payout_to, neuron_sp_payout);

			// A positive result replaces amountNQT, a negative one ends the request as an
			// incorrect payment, and zero keeps the amount as sent.
			Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
			if (adjustedAmountNQT > 0) {
				amountNQT = adjustedAmountNQT;
			} else if (adjustedAmountNQT < 0) {	
				return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
			}
	
			// Unlike the sellback, this attachment carries the manual recipients list built above.
			SelfRelonAttachment relon = new SelfRelonAttachment(account.id,
						type,
						reln,
						to_type, 
						to, 
						recipients_manual,
						ANNE.getBlockchain().getHeight(),
						AnnexNeuronTx.INSTANCE);

			// recipient body is used to dystribute to intermediate parties of the net

			return createTransaction(req, account, null, amountNQT, relon);
	
		}



}
