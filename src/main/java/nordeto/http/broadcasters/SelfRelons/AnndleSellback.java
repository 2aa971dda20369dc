/*
 * Turns a request to sell back an anndle into a self-relon transaction, with no recipients and a
 * zero amount. The request first passes a gate on network activation. It then goes through a fixed
 * chain of checks: the sender's nid, the reln, the to_type, fee and balance, and conformity. After
 * that it checks the neuron record that "to" names and any pending mempool change. Every check
 * that fails returns its error JSON at once, so nothing is built for a refused request. The
 * attachment is stamped with the current blockchain height.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.AnndleSellbackTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonHelper;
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

public final class AnndleSellback extends CreateTransaction {

	Logger logger = LoggerFactory.getLogger(AnndleSellback.class);
			private final ParameterService parameterService;

			/**
			 * Passes the endpoint's tags and accepted parameter names to CreateTransaction, which
			 * handles the request plumbing around processRequest.
			 */
			public AnndleSellback(ParameterService parameterService,APITransactionManager apiTransactionManager) {
				super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager,
						"amountNQT","type","reln","to_type","to");
				this.parameterService = parameterService;
			}
			
	
			@Override
			protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
		
				// This runs before any parameter is read, so while anndles are inactive every
				// request gets this error, however malformed it is.
				if( ! NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive()) {
					return AE_HTTP.TXTYPE_NOT_ACTIVE("ANNDLEs");
				}

				Account account = parameterService.getSenderAccount(req);
				long senderNid = Mother.getSender(account);
				
				// A sender nid of zero ends the request here as redlisted, before type, reln or
				// fee are parsed.
				if (senderNid == 0L) {
					return AE_HTTP.REDLISTED(senderNid);
				}
				
				
				byte type = ParameterParser.getByte(req, "type", true);
				long reln = NidUtils.getNid(req, "reln", true);
				
				// Only the sellback nid is accepted as reln, so the attachment built below always
				// carries that exact value.
				if ( reln != AnneConstants.NID_ANNDLE_SELLBACK.longValue()) {
					return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ANNDLE sellback must be the reln");
				}

				byte to_type = ParameterParser.getByte(req, "to_type", true);
				// to_type 1 is TO_TYPE_ANNE
				if( to_type != AnneConstants.TO_TYPE_ANNE) {
					return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(
						"To type of anndle sellback must be TO_TYPE_ANNE");
				}

				String to = ParameterParser.getString(req, "to", true); // works
				long have_funds = account.getBalanceNQT();
		
				// The amount and the extra annies are passed as 0L, so only the fee and the
				// balance read just above feed the check.
				long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
				// reln_txid and extra_annies are zero for neuron sellback
						
				JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, 0L, mining_fee_paid, 0L, to_type);
				if (invalid != null) { return invalid;}

				JsonElement malformed = ANNEValidation.validateRelonConformityAE(type, reln, to_type, to); 
				if (malformed != null) {return malformed;}

				// "to" is read as a signed long nid and its neuron record is loaded; the checks
				// below read that record's fields without a null check.
				Long anndle_nid = NidUtils.getSignedLong(to);
				NeuronsRecord nr = DbQueries.getNeuron(anndle_nid);
				if (nr.getBe().longValue() != AnneConstants.NID_ANNDLE.longValue()) {
					return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("THIS IS NOT AN ANNDLE");

				}
				
				// The sponsor is compared with the account id, not with senderNid, so the sender
				// must be the account recorded as the anndle's sponsor.
				if( nr.getSponsoredBy().longValue() != account.id ) {
					return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("THIS IS NOT YOUR ANNDLE. DO NOT TRY THIS AGAIN.");
				}


				if (nr.getOwnedBy().longValue() != AnneConstants.NID_ANNE.longValue() ) {
					return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("THIS ANNDLE IS NOT OWNED BY ANNE");
				}

				// origin 6 is node global
				if ( nr.getOrigin().byteValue() != 6) {
					return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Only Anndles with origin of node global are valid here.");
				}

				// This is a separate pass over pending changes that looks only for a sponsorship
				// change on this anndle still waiting in the mempool.
				Boolean has_pending = RelonHelper.checkForINTRATBLOCKPENDING_SOLO(
					anndle_nid,
					"pending sponsorship chg");

				if (has_pending) {
					return AE_HTTP.GENERAL_ERROR("A pending sponsorship change is in the mempool and affects this neuron.");
				}

				// The recipients argument is null, so this attachment carries no payout list.
				SelfRelonAttachment relon = new SelfRelonAttachment(account.id,
							type,
							reln,
							to_type, 
							to, 
							null,
							ANNE.getBlockchain().getHeight(),
							AnndleSellbackTx.INSTANCE);

				// There is no recipient and the amount is 0L, so the transaction moves nothing
				// beyond its fee.
				return createTransaction(req, account, null, 0L, relon);

			}
	
	
	
}
