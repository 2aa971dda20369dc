/*
 * Builds and submits a self relon transaction from an HTTP request after checking the sender, the
 * fee and balance, and the relon's shape. The request's type, reln, to_type and to values become a
 * SelfRelonAttachment. Its recipient list comes from RelonRecipients, and when to_type is
 * TO_TYPE_ANNE any amount above the self relon fee goes to the target. Each check returns its JSON
 * error early, so createTransaction runs only when every check passes.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.neurons.BEMCHASE;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.SelfRelonTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonRecipients;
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

import static nordeto.utils.exceptions.AE_HTTP.ERROR_INCORRECT_PAYMENT;
import static nordeto.utils.exceptions.AE_HTTP.ERROR_INCORRECT_REQUEST;
import static nordeto.utils.exceptions.AE_HTTP.REDLISTED;

final public class DelegateVote extends CreateTransaction {


    private final ParameterService parameterService;

    public DelegateVote(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        // The strings after the manager name the request parameters this endpoint takes.
        super(new APITag[]{APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager, "type","reln","to_type","to","amountNQT");
        this.parameterService = parameterService;
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {

        Account account = parameterService.getSenderAccount(req);
        long senderNid =  Mother.getSender(account);
        // A sender id of 0 ends the request with the REDLISTED response before any other parameter
        // is parsed.
        if (senderNid== 0){return REDLISTED(senderNid);}

        long amountNQT = ParameterParser.getAmountNQT(req);
        byte type = ParameterParser.getByte(req, "type", true);

        long reln = NidUtils.getNid(req,"reln",true);

        byte to_type = ParameterParser.getByte(req, "to_type", true);
        String to =  ParameterParser.getString(req,"to",true);

        long have_funds =  account.getBalanceNQT();
        long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);


        // The balance is checked against the amount, the mining fee and the self relon fee for
        // this to_type; a non-null result is the error reply.
        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds,amountNQT,mining_fee_paid, AnneConstants.ANNIES_SELF_RELON.intValue(), to_type);
        if (invalid != null) {
            return invalid;
        }

        JsonElement malformed =  ANNEValidation.validateRelonConformityAE(type, reln, to_type, to);
        if (malformed != null) {
            return malformed;
        }

        // awareness relons (type 4) are only allowed from identities
        if (type == 4) {
            boolean isIdentity = BEMCHASE.isChildOfClass(account.id,AnneConstants.NID_IDENTITY);
            if (!isIdentity) {
                return ERROR_INCORRECT_REQUEST("Awareness relons can **ONLY** come from identities.  If you are an identity please submit the identity relon so ANNE knows!",AE_HTTP.INCORRECT_PARAMETER);
            }
        }


        // The recipients start from what RelonRecipients sets for a "self" relon, and any extra
        // amount below is appended to this same collection.
        Collection<Map.Entry<String, Long>> recipients_manual =
                RelonRecipients.setRelonRecipients(senderNid,type,reln,to_type,to,"self");


        // annies above the self relon fee go to the target neuron
        long extraAnnies = amountNQT - AnneConstants.ANNIES_SELF_RELON.intValue();
        // Only the part above the fee is forwarded: if amountNQT is the fee plus 50, extraAnnies
        // is 50 and the to neuron is added with 50. At or below the fee nothing is added.
        if  (extraAnnies  > 0  && to_type ==AnneConstants.TO_TYPE_ANNE) {
            Long to_nid = NidUtils.getSignedLong(to);
            RelonRecipients.addRecipient(recipients_manual,to_nid,extraAnnies);
        }


        // The audit result decides the amount: a positive value replaces amountNQT, a negative one
        // rejects the payment, and zero leaves amountNQT as sent.
        Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
        if (adjustedAmountNQT > 0) {
            amountNQT = adjustedAmountNQT;
        }
        else if (adjustedAmountNQT < 0) {
            return ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
        }


        // The attachment records the current blockchain height and the SelfRelonTx type.
        SelfRelonAttachment relon = new SelfRelonAttachment(
                account.id,type,reln,to_type,to,recipients_manual,
                ANNE.getBlockchain().getHeight(),SelfRelonTx.INSTANCE);


        return createTransaction(req, account, null, amountNQT,relon);
    }

}
