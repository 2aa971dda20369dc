/*
 * Handles an HTTP request to create a PDN transaction, which is a keyless self-relon from an
 * identity neuron to an existing PDN parent class. processRequest runs a chain of gate-keeps, and
 * each returns an error JSON when it fails. It then splits the fixed PDN amount between the node
 * account and the parent class and audits that split. Finally it wraps the split in a
 * SelfRelonAttachment bound to MakeKeylessNeuronTx. The sender must already have an auth record,
 * which AAUTHFINISH inserts on a first successful login.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.AnneAuthRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.BEMCHASE;
import nordeto.neurons.PDN;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.MakeKeylessNeuronTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.AnneConstants;
import nordeto.utils.DbQueries;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonRecipients;
import nordeto.utils.Mother;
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

public final class MakePDN extends CreateTransaction {
	
    private static final Logger logger = LoggerFactory.getLogger(MakePDN.class);

	private final ParameterService parameterService;
	
	/**
	 * The trailing names passed to the superclass are the request parameters this handler
	 * declares.
	 */
	public MakePDN(ParameterService parameterService , APITransactionManager apiTransactionManager) {
		super(
				new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION},
				apiTransactionManager,
				"amountNQT", "type", "reln", "to_type", "to");

		 this.parameterService = parameterService;
	}

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
		// This check runs before anything is read from the request, so no parameter is parsed
		// while PDNs are switched off.
		if (!NetworkParametersAnneBase.getInstance().getTheMother().isPDNSactive()) {
			return AE_HTTP.GENERAL_ERROR("PDNS are not currently activated in ANNE.");
		}
			
			final Account account = parameterService.getSenderAccount(req);

		long senderNid = Mother.getSender(account);
		// A zero nid from Mother.getSender means the sender is refused, and the request returns
		// the redlisted error.
		if(senderNid==0L) {
			return AE_HTTP.REDLISTED(senderNid);
		}
			
		long amountNQT = ParameterParser.getAmountNQT(req);

		System.out.println("amountNQT "+amountNQT);
			byte type = ParameterParser.getByte(req, "type", true);
			long reln = NidUtils.getNid(req, "reln", true);
			// Only the INST reln is accepted, and any other reln is rejected before the auth
			// lookup.
			if (reln != AnneConstants.NID_INST.longValue()) {
				return AE_HTTP.ERROR_INCORRECT_REQUEST("PDN must use INST for the reln.", AE_HTTP.INCORRECT_PARAMETER);
			}

			AnneAuthRecord aarec = DbQueries.getAAuthUser(account.id);

			// A PDN needs an AnneAuthRecord for the sender, and AAUTHFINISH creates that record
			// after the handshake.
			if (aarec == null ) {
				return AE_HTTP.ERROR_INCORRECT_REQUEST("You must have a shared secret established through the AAUTHHANDSHAKE to make a PDN.", AE_HTTP.INCORRECT_REQUEST);
			}

			byte to_type = ParameterParser.getByte(req, "to_type", true);
			String to = ParameterParser.getString(req, "to", true);

			//we want to make sure that the parent (to) is actually a "class"
			Long to_class_nid = NidUtils.getSignedLong(to);
			// The to value is read as a signed nid, which must name an existing neuron that PDN
			// also recognises as a PDN class. Both checks must pass.
			if (!NeuronRelonUtils.nidExists(to_class_nid)) {
				return AE_HTTP.ERROR_INCORRECT_REQUEST("The Parent class must already exist when creating keyless classes.", AE_HTTP.INCORRECT_PARAMETER);
			}
			if (!PDN.IsPDN_class(to_class_nid)) {
				return AE_HTTP.ERROR_INCORRECT_REQUEST("PDN TX must specify a valie PDN parent class of public access, VIP or bearer-token.", AE_HTTP.INCORRECT_PARAMETER);
			}
				
				
				///////////////////////GATE-KEEPS ARE ABOVE

			if(!BEMCHASE.isChildOfClass(account.id,AnneConstants.NID_IDENTITY)) {
				return AE_HTTP.ERROR_INCORRECT_REQUEST("PDNs can only be created by ANNE identity neuron instances.  Any neuron can declare itself as an identity via a TYPE_BE inst/class relon.", AE_HTTP.INCORRECT_PARAMETER);
			}

			
			long have_funds = account.getBalanceNQT();
			long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);
			// Balance and fee are checked against the full ANNIES_PDN_NODE cost for the given
			// to_type, before the amount split below is built.
			JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT, mining_fee_paid,AnneConstants.ANNIES_PDN_NODE.intValue(), to_type);
			if(invalid!=null) {
				return invalid;
			}


			JsonElement malformed = ANNEValidation.validateRelonConformityAE(type, reln, to_type, to);

			if(malformed!=null){
				return malformed;
			}

			Long node_nid = NetworkParametersAnneBase.getInstance().getNodeAccountId();

			//NOTE: amounts are known (and being prechecked)
			long node_fee = AnneConstants.ANNIES_PDN_NODE.intValue() -AnneConstants.ANNIES_KEYLESS_NEURON_TO.intValue();
			long to_fee = AnneConstants.ANNIES_KEYLESS_NEURON_TO.intValue();
			logger.debug("pdn amount "+amountNQT);
			if(amountNQT != (node_fee+to_fee)) {
				return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("wrong amount.");
			}
			Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.addManualPairChase2nd(
					node_nid, node_fee
					, to_class_nid, to_fee);

			// A positive audit result replaces amountNQT, a negative one rejects the request, and
			// zero leaves the amount as it is.
			Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);

			if(adjustedAmountNQT > 0L) {
				amountNQT = adjustedAmountNQT;
			}
			else if(adjustedAmountNQT < 0L){
				return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT,adjustedAmountNQT);
			}

			// The current chain height is stored in the attachment next to the recipient split,
			// and the transaction type here is always MakeKeylessNeuronTx.
			SelfRelonAttachment relon =
					new SelfRelonAttachment(account.id, type, reln, to_type, to,
							recipients_manual
							, ANNE.getBlockchain().getHeight(), MakeKeylessNeuronTx.INSTANCE);

			return createTransaction(req, account, null, amountNQT, relon);
		

    }

}
