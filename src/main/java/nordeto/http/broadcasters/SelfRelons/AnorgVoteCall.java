/*
 * Builds a vote-call transaction. It pays a fixed vote-call fee to the faucet feeder and sends any
 * surplus to the target neuron. After the usual checks on sender, fee, balance and conformity, it
 * requires type 7 and a to_type of ANNE. A target that is not yet frozen is accepted only if the
 * request references a freeze of that target that is still unconfirmed. The payout list is then
 * audited against the amount before the attachment is created at the current height.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.AnorgVoteCallTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronRecords;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.services.ParameterService;
import qualelix.unconfirmedtransactions.UnconfirmedTransactionStoreImpl;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class AnorgVoteCall extends CreateTransaction {

			private final ParameterService parameterService;

			public AnorgVoteCall(ParameterService parameterService,APITransactionManager apiTransactionManager) {
				super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager,
						"type","reln","to_type","to", "amountNQT");
				this.parameterService = parameterService;
			}
			
	
			@Override
			protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
		
				Account account = parameterService.getSenderAccount(req);
				long senderNid = Mother.getSender(account);
				
				if (senderNid == 0L) {
					return AE_HTTP.REDLISTED(senderNid);
				}
				
				// Unlike the other builders here, the reln is not pinned to one value; only the
				// conformity check below applies to it.
				long amountNQT = ParameterParser.getAmountNQT(req);
				byte type = ParameterParser.getByte(req, "type", true);
				long reln = NidUtils.getNid(req, "reln", true);
				
				byte to_type = ParameterParser.getByte(req, "to_type", true);
				String to = ParameterParser.getString(req, "to", true); // works
		
			long have_funds = account.getBalanceNQT();
		
				long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
						
			// The vote-call fee goes in as the extra-annies argument, next to the amount and the
			// mining fee.
			JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT, mining_fee_paid, AnneConstants.ANNIES_VOTECALL.intValue(), to_type);
				if (invalid != null) { return invalid;}

				// The type and to_type rules come after the fee and conformity checks, so a
				// request that breaks both kinds of rule reports the earlier error.
				JsonElement malformed = ANNEValidation.validateRelonConformityAE(type, reln, to_type, to); 
				if (malformed != null) {return malformed;}

				// type 7 is the sys msg dimension
				if(type != 7 ) {
					return AE_HTTP.ERROR_INCORRECT_REQUEST("Vote calls MUST be in the type_sys_msg dimension!",AE_HTTP.INCORRECT_PARAMETER);	
				}

				// to_type 1 is TO_TYPE_ANNE
				if (to_type != AnneConstants.TO_TYPE_ANNE) {
					return AE_HTTP.ERROR_INCORRECT_REQUEST("Vote calls MUST have a to_type of TO_TYPE_ANNE",AE_HTTP.INCORRECT_PARAMETER);
				}
				
				// An already frozen target skips the whole reference check below.
				long to_a = NidUtils.getSignedLong(to);
				// If the target is not frozen yet, the request must reference the full hash of a
				// freeze of that target still in the unconfirmed store. An empty hash is refused.
				if( ! NeuronRecords.isFroze(to_a))  {
					 
					// The hash parameter is required, and an empty hash falls to the else branch
					// and is refused.
					String refhash = ParameterParser.getString(req, "referencedTransactionFullHash", true);
						if (refhash.length() > 0) {
	
						// The store is cast to its implementation to reach getTransactionInChache,
						// a lookup keyed by the full hash string.
						UnconfirmedTransactionStoreImpl UCT = (UnconfirmedTransactionStoreImpl) ANNE.getStores().getUnconfirmedTransactionStore();
							
							Transaction freeze = UCT.getTransactionInChache(refhash);
							// The cached transaction must exist, carry a ChildRelonAttachment
							// whose reln is the freeze nid, and have a "from" equal to the
							// vote-call target; failing any one of these refuses the request.
							if (freeze == null || !(freeze.getAttachment() instanceof ChildRelonAttachment)
									|| ((ChildRelonAttachment) freeze.getAttachment()).getReln() != AnneConstants.NID_FREEZE.longValue()
									|| ((ChildRelonAttachment) freeze.getAttachment()).getFrom() != to_a) {
								return AE_HTTP.ERROR_INCORRECT_REQUEST("cannot call vote on a non-froze distro request", AE_HTTP.ILLEGAL_ATTEMPT);
							}
						} else {
							return AE_HTTP.ERROR_INCORRECT_REQUEST("cannot call vote on a non-froze distro request", AE_HTTP.ILLEGAL_ATTEMPT);
						}
				}

				// The list starts with the fixed vote-call fee paid to the faucet feeder.
				Collection<Map.Entry<String, Long>> recipients_manual 
					= RelonRecipients.payAcct(AnneConstants.NID_FAUCET_FEEDER, AnneConstants.ANNIES_VOTECALL.intValue());

				// For example, with a fee of 100 and 150 sent, extraAnnies is 50 and is added for
				// the target. If 100 or less is sent, nothing is added and the audit below
				// decides.
				long extraAnnies = amountNQT - AnneConstants.ANNIES_VOTECALL.intValue();
					
				if (extraAnnies > 0L && to_type == AnneConstants.TO_TYPE_ANNE) {
						Long to_nid = NidUtils.getSignedLong(to);
						RelonRecipients.addRecipient(recipients_manual, to_nid, extraAnnies);
				}
				
				// A positive result replaces amountNQT, a negative one is refused as an incorrect
				// payment, and zero keeps the amount as sent.
				Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
				if (adjustedAmountNQT > 0) {
					amountNQT = adjustedAmountNQT;
				} else if (adjustedAmountNQT < 0) {	
					return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
				}
				
				SelfRelonAttachment relon = new SelfRelonAttachment(account.id,
							type,
							reln,
							to_type, 
							to, 
							recipients_manual,
							ANNE.getBlockchain().getHeight(),
							AnorgVoteCallTx.INSTANCE);

				// There is no direct recipient; the faucet feeder and the target are paid only
				// through the recipients in the attachment.
				return createTransaction(req, account, null, amountNQT, relon);

			}
	
	
	
}
