/*
 * Builds a transaction that makes a keyless neuron under the existing parent class named by to.
 * processRequest runs the sender, fee-and-balance and relon conformity checks and requires the
 * sender to be an identity instance. It then refuses reserved, missing and PDN parents,
 * bounty-dependent parents while bounties are inactive, and a monthyear parent whose text is
 * already taken. The node and the parent class are paid fixed fees, the amount is audited against
 * them, and a SelfRelonAttachment for MakeKeylessNeuronTx goes to createTransaction.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.BEMCHASE;
import nordeto.neurons.NeuronDate;
import nordeto.neurons.PDN;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.MakeKeylessNeuronTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.NarrQueries;
import nordeto.utils.ValidationUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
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

public final class MakeKeylessNeuron extends CreateTransaction {

	private final ParameterService parameterService;

	public MakeKeylessNeuron(ParameterService parameterService,APITransactionManager apiTransactionManager) {
		super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION},apiTransactionManager, "amountNQT","type","reln","to_type","to");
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
		// A non-null result is a ready error reply and is returned unchanged.
		JsonElement invalid_ae= ANNEValidation.feeAndBalanceAE(have_funds,amountNQT,mining_fee_paid, AnneConstants.ANNNIES_KEYLESS.intValue(), to_type);
		if (invalid_ae!=null) return invalid_ae;
		invalid_ae= ANNEValidation.validateRelonConformityAE(type, reln, to_type, to);
		if(invalid_ae!=null)return invalid_ae;
		Long node_nid= NetworkParametersAnneBase.getInstance().getNodeAccountId();
		// The to string is read as the signed nid of the parent class, which every later parent
		// check tests.
		Long to_class_nid= NidUtils.getSignedLong(to);

		// The sender's account id must be a child of the identity class, and this is checked
		// before any check on the parent.
		if (! BEMCHASE.isChildOfClass( account.id, AnneConstants.NID_IDENTITY)) return AE_HTTP.ERROR_INCORRECT_REQUEST("Keyless neurons can only be created by ANNE identity neuron instances.  Any neuron can declare itself as an identity via a TYPE_BE inst/class relon.", AE_HTTP.INCORRECT_PARAMETER);

		long node_fee= AnneConstants.ANNIES_KEYLESS_NEURON_NODE.intValue();
		long to_fee= AnneConstants.ANNIES_KEYLESS_NEURON_TO.intValue();

		if (ValidationUtils.isReservedClass(to_class_nid)) return AE_HTTP.ERROR_INCORRECT_REQUEST("Can't use MakeKeylessNeuron for this class of neuron.", AE_HTTP.INCORRECT_PARAMETER);
		// Pays node_fee to the node account and to_fee to the parent class, and the amount is
		// audited against this list.
		Collection<Map.Entry<String,Long>> recipients_manual= RelonRecipients.addManualPairChase2nd(node_nid, node_fee, to_class_nid, to_fee);

		// The parent must already exist, and the list built above is dropped when it does not.
		if(!NeuronRelonUtils.nidExists(to_class_nid)) return AE_HTTP.ERROR_INCORRECT_REQUEST("The Parent class must already exist when creating keyless classes.", AE_HTTP.INCORRECT_PARAMETER);

		// PDN parents get an error reply here rather than a keyless neuron.
		if(PDN.IsPDN_class(to_class_nid)) return AE_HTTP.ERROR_INCORRECT_REQUEST("PDN classes should use the PDN transaction.", AE_HTTP.INCORRECT_PARAMETER);

		// A bounty parent is refused while bounties are inactive in the Mother settings.
		if (to_class_nid.equals(AnneConstants.NID_BOUNTY) && !NetworkParametersAnneBase.getInstance().getTheMother().isBOUNTYactive())
			return AE_HTTP.TXTYPE_NOT_ACTIVE("BOUNTIES");
		if (to_class_nid.equals(AnneConstants.NID_ASDF) && !NetworkParametersAnneBase.getInstance().getTheMother().isBOUNTYactive())
			return AE_HTTP.TXTYPE_NOT_ACTIVE("ASDFs");
		// For the monthyear class, the to text itself is looked up under ANNE, and a match with a
		// transaction id returns the existing record as taken.
		if (to_class_nid.equals(NeuronDate.monthyear_nid)){
			NarrRecord rr= NarrQueries.getNarrByTextAndBe(NeuronDate.monthyear_nid, to, AnneConstants.NID_ANNE);
			if(rr!=null &&rr.getTransactionId()!=null) return AE_HTTP.EXIT_GOOD_BUT(rr, "This datepart '"+to+"' is already taken.", AE_HTTP.ALREADY_TAKEN);
		}

		// A positive audit result replaces the amount, a negative one returns a payment error, and
		// zero keeps amountNQT as sent.
		Long amountNQT2=RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
		if(amountNQT2>0) amountNQT=amountNQT2;
		else if(amountNQT2<0) return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT,amountNQT2);

		 SelfRelonAttachment relon= new SelfRelonAttachment(account.id, type,reln, to_type,to,recipients_manual,
				ANNE.getBlockchain().getHeight(), MakeKeylessNeuronTx.INSTANCE);
		 return createTransaction(req, account, null, amountNQT, relon);
	}

}
