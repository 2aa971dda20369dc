/*
 * Builds a custodial neuron creation transaction from an HTTP request. processRequest reads the
 * sender and the relon parameters and stops at the first failed check: a redlisted sender, funds
 * or fee, relon conformity, a reln other than class or inst, or an unsuitable or missing parent
 * class named by to. It then builds a recipient list that pays the node and the parent class and
 * audits the amount against that list. Finally it wraps everything in a SelfRelonAttachment for
 * MakeCustodialNeuronTx and hands it to createTransaction.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.BEMCHASE;
import nordeto.neurons.PDN;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.MakeCustodialNeuronTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.NeuronRelonUtils;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a custodial neuron as a class or inst of an existing parent class.
 * Only identity neuron instances may create one; PDN, identity and reserved classes are refused.
 */
public final class MakeCustodialNeuron extends CreateTransaction {

	/**
	 * Resolves the sending account from the request; it is set once in the constructor and used on
	 * every call.
	 */
	private final ParameterService parameterService;
	private static final Logger logger = LoggerFactory.getLogger(MakeCustodialNeuron.class);

	public MakeCustodialNeuron(ParameterService parameterService,APITransactionManager apiTransactionManager) {
		// Registers the endpoint under the hypergraph and create-transaction tags and names the
		// request parameters it reads.
		super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION},apiTransactionManager, "amountNQT","type","reln","to_type","to");
		this.parameterService= parameterService;
		}

	@Override
	protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
		Account account= parameterService.getSenderAccount(req);
		long senderNid=Mother.getSender(account);
		// A zero sender nid gets the redlisted reply before any other parameter is parsed.
		if (senderNid == 0)return AE_HTTP.REDLISTED(senderNid);
		long amountNQT= ParameterParser.getAmountNQT(req);
		logger.info("(MakeCustodialNeuron) amount in make custodial "+amountNQT);
		byte type=ParameterParser.getByte(req,"type", true);
		long reln= NidUtils.getNid(req,"reln", true);
		byte to_type= ParameterParser.getByte(req,"to_type", true);
		String to=ParameterParser.getString(req, "to",true);
		// Only the class and inst relation nids are accepted; any other reln gets an
		// incorrect-parameter reply.
		if(reln!=  AnneConstants.NID_CLASS.longValue() && reln!= AnneConstants.NID_INST.longValue()) return
				AE_HTTP.ERROR_INCORRECT_REQUEST("Reln of make custodial must be class or inst.", AE_HTTP.INCORRECT_PARAMETER);
		long have_funds=account.getBalanceNQT();
		long mining_fee_paid= ParameterParser.getLong(req,"feeNQT", true);
		// A non-null result is a ready error reply and is returned unchanged; the same pattern
		// follows for relon conformity.
		JsonElement invalid_ae= ANNEValidation.feeAndBalanceAE(have_funds,amountNQT,mining_fee_paid, AnneConstants.ANNNIES_KEYLESS.intValue(), to_type);
		if (invalid_ae!=null) return invalid_ae;
		invalid_ae= ANNEValidation.validateRelonConformityAE(type, reln, to_type, to);
		if(invalid_ae!=null)return invalid_ae;
		Long node_nid= NetworkParametersAnneBase.getInstance().getNodeAccountId();
		// The to string is read as the signed nid of the parent class, which the PDN, identity,
		// reserved and existence checks all test.
		Long to_class_nid= NidUtils.getSignedLong(to);

		long node_fee= AnneConstants.ANNIES_CUSTODIAL_NEURON_NODE.intValue();
		long to_fee= AnneConstants.ANNIES_CUSTODIAL_NEURON_TO.intValue();

		// PDN and identity parents are refused by throwing NotCurrentlyValidException, not by
		// returning a JSON reply as the other checks do.
		if (PDN.IsPDN_class(to_class_nid)) throw new BurstException.NotCurrentlyValidException("No custodial PDNS.");

		if (AnneConstants.IsIdentity_class(to_class_nid)) throw new BurstException.NotCurrentlyValidException("No custodial identity neurons.");

		if (ValidationUtils.isReservedClass(to_class_nid))
			return AE_HTTP.ERROR_INCORRECT_REQUEST("Can't use makeCustodialNeuron for this class of neuron.", AE_HTTP.INCORRECT_PARAMETER);
		// Pays node_fee to the node account and to_fee to the parent class; this list is what the
		// amount is audited against.
		Collection<Map.Entry<String,Long>> recipients_manual= RelonRecipients.addManualPairChase2nd(node_nid, node_fee, to_class_nid, to_fee);

		if(!NeuronRelonUtils.nidExists(to_class_nid)) return AE_HTTP.ERROR_INCORRECT_REQUEST("The Parent class must already exist when creating a custodial class.", AE_HTTP.INCORRECT_PARAMETER);

		// The sender's own account id must be a child of the identity class.
		if (! BEMCHASE.isChildOfClass( account.id, AnneConstants.NID_IDENTITY))
			return AE_HTTP.ERROR_INCORRECT_REQUEST("Keyless neurons can only be created by ANNE identity neuron instances.  Any neuron can declare itself as an identity via a TYPE_BE inst/class relon.", AE_HTTP.INCORRECT_PARAMETER);

		 SelfRelonAttachment relon= new SelfRelonAttachment(account.id, type,reln, to_type,to,recipients_manual,
				ANNE.getBlockchain().getHeight(), MakeCustodialNeuronTx.INSTANCE);
		 // A positive audit result replaces the requested amount, a negative one ends with a
		 // payment error, and zero leaves amountNQT as sent.
		 Long amountNQT2=RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
		 if(amountNQT2>0) amountNQT=amountNQT2;
		 else if(amountNQT2<0) return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT,amountNQT2);

		return createTransaction(req, account,null,amountNQT, relon);
	}
}
