/*
 * Builds a self-relon transaction that announces a custodial neuron. It reads the request, checks
 * the sender's nid and the reln, requires a to_type of TXID, checks fee and balance and
 * conformity, and confirms that the txid in "to" names a known relon. The recipient and amount
 * from the request go straight through to createTransaction, and the attachment carries no payout
 * list.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.neurons.BEMCHASE;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.AnnounceCustodialNeuronTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.DbQueries;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.services.ParameterService;

import com.google.gson.JsonElement;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AnnounceCustodialNeuron extends CreateTransaction {

	Logger logger = LoggerFactory.getLogger(AnnounceCustodialNeuron.class);
			private final ParameterService parameterService;

			public AnnounceCustodialNeuron(ParameterService parameterService,APITransactionManager apiTransactionManager) {
				super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager,
						"recipient",
						"amountNQT",
						"amountNQT","type","reln","to_type","to","recipient","recipientPublicKey");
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
				// The recipient id is parsed here but only used at the final createTransaction
				// call.
				long recipient = ParameterParser.getRecipientId(req);
				

				// The request is refused only when both conditions hold. An account that is a
				// child of the identity class passes with any reln, and a MAKE_CUSTODIAL reln
				// passes for any account.
				if ( reln != AnneConstants.NID_MAKE_CUSTODIAL.longValue() 
					&& (! BEMCHASE.isChildOfClass(account.id, AnneConstants.NID_IDENTITY))) {
					
					return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("reln must be MAKE_CUSTODIAL or an ANNE IDENTITY");
				}

				byte to_type = ParameterParser.getByte(req, "to_type", true);
				// to_type 2 is TO_TYPE_TXID
				if( to_type != AnneConstants.TO_TYPE_TXID) {
					return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(
						"To type of no more must be TO_TYPE_TXID");
				}

				logger.info("AnnounceNeuron with " + amountNQT 
					+ " annies");
				String to = ParameterParser.getString(req, "to", true); // works
				long have_funds = account.getBalanceNQT();
		
				long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
				logger.info("AnnounceNeuron mining_fee_paid " + mining_fee_paid);
						
				// Zero extra annies are passed, so only the amount and fee read above go into this
				// check.
				JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, 
							amountNQT, mining_fee_paid, 0L, to_type);
				if (invalid != null) { return invalid;}

			JsonElement malformed = ANNEValidation.validateRelonConformityAE(type, reln, to_type, to); 
			if (malformed != null) {return malformed;}

			// "to" is read as a signed long txid; the relon lookup below must find a stored record
			// or the request ends.
			Long custodial_txid = NidUtils.getSignedLong(to);
			logger.info("audit custodial txid " + custodial_txid);

			RelonsRecord relonE = DbQueries.getRelon(custodial_txid);
			
			if (relonE == null) {
				return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("txid must be known");
			}

			// The recipients argument is null; the payment goes to the single recipient passed to
			// createTransaction instead.
			SelfRelonAttachment relon = new SelfRelonAttachment(account.id,
						type,
						reln,
						to_type, 
						to, 
						null,
						ANNE.getBlockchain().getHeight(),
						AnnounceCustodialNeuronTx.INSTANCE);

			return createTransaction(req, account, recipient, amountNQT, relon);
	
		}
	
	
	
}
