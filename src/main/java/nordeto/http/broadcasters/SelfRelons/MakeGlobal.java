/*
 * Builds a transaction that makes a global neuron, and reln selects the kind: integer, anndle,
 * company, bounty, action, date, anorg, person or image. After the sender, fee-and-balance and
 * relon conformity checks, processRequest starts a recipient list that pays the node its fee. It
 * then runs the branch for reln, which may return an already-taken record, refuse an inactive
 * feature, or add a payee. The amount is audited against the final list before the
 * SelfRelonAttachment for MakeGlobalTx is built and passed to createTransaction.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronImg;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.MakeGlobalTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.NarrQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.Anndle;
import nordeto.utils.exceptions.AE_HTTP;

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

public final class MakeGlobal extends CreateTransaction {

	private final ParameterService parameterService;

	public MakeGlobal(ParameterService parameterService,APITransactionManager apiTransactionManager) {
		super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION},apiTransactionManager, "type","reln","to_type","to","amountNQT");
		this.parameterService= parameterService;
	}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
		Account account= parameterService.getSenderAccount(req);
		long senderNid=Mother.getSender(account);
		// A zero sender nid gets the redlisted reply before any other parameter is parsed.
		if (senderNid == 0)return AE_HTTP.REDLISTED(senderNid);
		long amountNQT=ParameterParser.getAmountNQT(req);
		byte type=ParameterParser.getByte(req,"type", true);
		long reln= NidUtils.getNid(req,"reln", true);
		byte to_type= ParameterParser.getByte(req,"to_type", true);
		String to=ParameterParser.getString(req, "to",true);
		long have_funds=account.getBalanceNQT();
		long mining_fee_paid= ParameterParser.getLong(req,"feeNQT", true);
		// The same global neuron constant is used here as the minimum fee and again below as the
		// node's payment.
		JsonElement invalid_ae= ANNEValidation.feeAndBalanceAE(have_funds,amountNQT,mining_fee_paid, AnneConstants.ANNIES_GLOBALNEURON.intValue(), to_type);
		if (invalid_ae!=null) return invalid_ae;
		invalid_ae= ANNEValidation.validateRelonConformityAE(type, reln, to_type, to);
		if(invalid_ae!=null)return invalid_ae;
		Long node_nid= NetworkParametersAnneBase.getInstance().getNodeAccountId();
		long node_fee= AnneConstants.ANNIES_GLOBALNEURON.intValue();

		// This is what the sender sent above the node fee, and only the anndle branch reads it;
		// for example, amountNQT 500 with a node fee of 100 leaves 400.
		Long extraAnnies=amountNQT-node_fee;
		// The list starts with the node account alone, and later branches may append to it.
		Collection<Map.Entry<String,Long>> recipients_manual= RelonRecipients.payAcct(node_nid, node_fee);
		if (reln==AnneConstants.NID_MAKE_INTEGER.longValue()){
			// A narr under ANNE with this text in the integer class that also has a transaction id
			// means the value is taken, so the existing record is returned flagged ALREADY_TAKEN.
			NarrRecord rr= NarrQueries.getNarrByTextAndBe(AnneConstants.NID_INTEGER, to, AnneConstants.NID_ANNE);
			if(rr!=null &&rr.getTransactionId()!=null)
				return AE_HTTP.EXIT_GOOD_BUT(rr, "that global integer already exists", AE_HTTP.ALREADY_TAKEN );
		}
		else if (reln==AnneConstants.NID_MAKE_ANNDLE.longValue()){
			// The anndle feature must be switched on in the Mother settings before any lookup or
			// pricing.
			if  (!NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive())
				return AE_HTTP.GENERAL_ERROR("ANNDLEs are not currently activated in ANNE");
			NarrRecord rr= NarrQueries.getNarrByTextAndBe(AnneConstants.NID_ANNDLE, to, AnneConstants.NID_ANNE);
			if(rr!=null &&rr.getTransactionId()!=null)
				return AE_HTTP.EXIT_GOOD_BUT(rr, "that global anndle already exists", AE_HTTP.ALREADY_TAKEN );
			// The anndle's price is derived from the to text by Anndle.
			Anndle anndle= new Anndle(to);
			// With extraAnnies at 400, a price of 450 is refused, while a price of 400 or less
			// passes.
			if (extraAnnies<anndle.anndle_annies_price){
				return AE_HTTP.GENERAL_ERROR("Cost of this anndle is "+anndle.anndle_annies_price+" but you included only "+extraAnnies);
			}
			// The anndle fund is paid exactly the price, on top of the node fee already in the
			// list.
			RelonRecipients.addRecipient(recipients_manual, AnneConstants.NID_ANNDLE_FUND,anndle.anndle_annies_price);
		}
		else if (reln==AnneConstants.NID_MAKE_COMPANY.longValue()){
		}
		else if (reln==AnneConstants.NID_MAKE_BOUNTY.longValue()){
			// A bounty is refused outright while bounties are inactive.
			if  (!NetworkParametersAnneBase.getInstance().getTheMother().isBOUNTYactive())
				return AE_HTTP.TXTYPE_NOT_ACTIVE("BOUNTIES");
		}
		else if (reln==AnneConstants.NID_MAKE_ACTION.longValue()){
			// This uses the same duplicate check as for integers, keyed on the action class.
			NarrRecord rr= NarrQueries.getNarrByTextAndBe(AnneConstants.NID_EC_ACTION, to, AnneConstants.NID_ANNE);
			if(rr!=null &&rr.getTransactionId()!=null)
				return AE_HTTP.EXIT_GOOD_BUT(rr, "that global action already exists", AE_HTTP.ALREADY_TAKEN );
		}
		else if (reln==AnneConstants.NID_MAKE_DATE.longValue()){
			// This uses the same duplicate check, keyed on the Gregorian date class, so the same
			// date text can be made only once.
			NarrRecord rr= NarrQueries.getNarrByTextAndBe(AnneConstants.NID_DATE_GREGORIAN, to, AnneConstants.NID_ANNE);
			if(rr!=null &&rr.getTransactionId()!=null)
				return AE_HTTP.EXIT_GOOD_BUT(rr, "that global date already exists", AE_HTTP.ALREADY_TAKEN );
		}
		else if (reln==AnneConstants.NID_MAKE_ANORG.longValue()){
			// This uses the same duplicate check, keyed on the anorg class.
			NarrRecord rr= NarrQueries.getNarrByTextAndBe(AnneConstants.NID_ANORG, to, AnneConstants.NID_ANNE);
			if(rr!=null &&rr.getTransactionId()!=null)
				return AE_HTTP.EXIT_GOOD_BUT(rr, "that global anorg already exists", AE_HTTP.ALREADY_TAKEN );
		}
		else if (reln==AnneConstants.NID_MAKE_PERSON.longValue()){

		}
		else if (reln==AnneConstants.NID_MAKE_IMG.longValue()){
			// An image is matched by its fingerprint in to, not by a text lookup under ANNE.
			NarrRecord rr= NeuronImg.getImgByFinger(to);
			if(rr!=null &&rr.getTransactionId()!=null)
				return AE_HTTP.EXIT_GOOD_BUT(rr, "that img fingerprint already exists", AE_HTTP.ALREADY_TAKEN );
		}
		else return  AE_HTTP.GENERAL_ERROR("make cmd not handled");
		 // A positive audit result replaces the amount, a negative one returns a payment error,
		 // and zero keeps amountNQT.
		 Long amountNQT2=RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
		 if(amountNQT2>0) amountNQT=amountNQT2;
		 else if(amountNQT2<0) return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT,amountNQT2);

		 // The attachment is built after all branches, so its recipient list includes any anndle
		 // fund payee.
		 SelfRelonAttachment relon= new SelfRelonAttachment(account.id, type,reln, to_type,to,recipients_manual,
					ANNE.getBlockchain().getHeight(), MakeGlobalTx.INSTANCE);
		return createTransaction(req, account,null,amountNQT, relon);
	}

}
