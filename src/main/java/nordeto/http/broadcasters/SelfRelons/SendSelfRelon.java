/*
 * Handles an HTTP request to send a self-relon transaction from the sender account. processRequest
 * validates the sender, balance, fee and relon shape, then enforces the reln and awareness rules.
 * Next it chooses the recipient set and the transaction type, audits the amount, and wraps
 * everything in a SelfRelonAttachment. Unlike MakePDN, it accepts any reln that is not reserved.
 * Type 7 to the ANNIES nid with a positive amount gets its own payout branch.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.neurons.BEMCHASE;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.ASDFSelfTriggerTx;
import nordeto.tx.tx.selfrelons.SelfRelonTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.ASDF;
import nordeto.utils.AnneConstants;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonRecipients;
import nordeto.utils.ValidationUtils;
import nordeto.utils.Mother;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.TransactionType;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.services.ParameterService;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class SendSelfRelon extends CreateTransaction {


	private final ParameterService parameterService;
	
	public SendSelfRelon(ParameterService parameterService , APITransactionManager apiTransactionManager) {
		super(
				new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION},
				apiTransactionManager,
				"type", "reln", "to_type", "to", "amountNQT");

		 this.parameterService = parameterService;
	}

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
		final Account account = parameterService.getSenderAccount(req);
			// A missing account and the zero id both count as an unknown sender.
			if(account == null || account.id == 0L) {
				return AE_HTTP.ERROR_INCORRECT_REQUEST("Invalid transaction.  Must have a known sender.", AE_HTTP.INCORRECT_PARAMETER);
			}

		long senderNid = Mother.getSender(account);
		if(senderNid==0L) {
			return AE_HTTP.REDLISTED(senderNid);
		}

		long amountNQT = ParameterParser.getAmountNQT(req);

		byte type = ParameterParser.getByte(req, "type", true);

		long reln = NidUtils.getNid(req, "reln", true);

		byte to_type = ParameterParser.getByte(req, "to_type", true);
		String to = ParameterParser.getString(req, "to", true);

			long have_funds = account.getBalanceNQT();
			
			long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
			// Fee and balance are checked against the ANNIES_SELF_RELON cost for the given
			// to_type.
			JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT, mining_fee_paid,AnneConstants.ANNIES_SELF_RELON.intValue(), to_type);
			if(invalid!=null) {
				return invalid;
			}


			JsonElement malformed = ANNEValidation.validateRelonConformityAE(type, reln, to_type, to);

			if(malformed!=null){
				return malformed;
			}

			/**
			 * Rules:
			 * 1. anyone can self-relon
			 * 2. certain relons to certain nids can change balances on other accounts
			 * 3. awareness relons cannot come from classnids, only identities
			 */

			if(ValidationUtils.isReservedReln(reln)) {
				// A reserved reln throws instead of returning error JSON, so the request leaves
				// through the handler's exception path.
				throw new AnneException.RESERVED_RELN("Not a valid selfRelon reln");
			}

			// type 4: awareness relon
			if (type == 4 && !BEMCHASE.isChildOfClass(account.id,AnneConstants.NID_IDENTITY)) {
				return AE_HTTP.ERROR_INCORRECT_REQUEST("Awareness relons can **ONLY** come from identities.  If you are" +
						" an identity please submit the identity relon so ANNE knows!", AE_HTTP.INCORRECT_PARAMETER);
			}



			Collection<Map.Entry<String, Long>> recipients_manual;


			// type 7 to the ANNIES nid pays the amount straight to the "to" account
			if (reln == AnneConstants.NID_ANNIES.longValue() && amountNQT > 0L && type == 7){
				// Here to is read as an account nid, and the whole amountNQT goes to that account
				// as a single recipient.
				Long toA = NidUtils.getSignedLong(to);

				recipients_manual = RelonRecipients.payAcct(toA, amountNQT);

			}
			else {

				 // In every other case RelonRecipients derives the recipients from the relon
				 // fields and the amount.
				 recipients_manual = RelonRecipients.buildSelfRelonRecipients(account.id, type, reln, to_type, to
						, amountNQT);

			}
			// When ASDF reports a trigger for this sender and reln, the transaction is built as
			// ASDFSelfTriggerTx instead of SelfRelonTx. The recipients stay the same in both
			// cases.
			Boolean bREROUTE = ASDF.checkForASDFTriggerReroute_SOLO(account.id,reln);

		TransactionType TTINSTANCE = null;
			if(bREROUTE) {
				System.out.println("reroute to ASDF Trigger pattern");
				TTINSTANCE = ASDFSelfTriggerTx.INSTANCE;
			}
			else {
				TTINSTANCE = SelfRelonTx.INSTANCE;
			}

			// The audit follows the same rule as in MakePDN: a positive result replaces the
			// amount, a negative one rejects the request, and zero keeps the amount.
			Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
			if(adjustedAmountNQT > 0L) {
				amountNQT = adjustedAmountNQT;
			}
			else if(adjustedAmountNQT < 0L){
				return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
			}

			SelfRelonAttachment relon =
						new SelfRelonAttachment(
								account.id
								, type, reln
								, to_type, to
								, recipients_manual
								, ANNE.getBlockchain().getHeight()
								, TTINSTANCE);

			return createTransaction(req, account, null, amountNQT,  relon);
		
    }

}
