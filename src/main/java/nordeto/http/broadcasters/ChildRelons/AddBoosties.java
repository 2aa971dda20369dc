/*
 * Handles an HTTP request that builds an AddBoostiesTx transaction, whose recipient list pays the
 * request's extra annies into the boosties bucket for a neuron. processRequest reads the request
 * parameters and checks the sender's fee and balance. It then checks the boosties value,
 * dimension, target type and reln, and stops if a pending change for the neuron is found. Next it
 * audits the neuron's freeze flag, its owner and its sponsor. Only after every check passes does
 * it build a one-entry recipient list, reconcile the amount against it, and hand a
 * ChildRelonAttachment stamped with the current chain height to createTransaction.
 */
package nordeto.http.broadcasters.ChildRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.AddBoostiesTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonHelper;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.DbQueries;
import nordeto.utils.exceptions.AE_HTTP;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.services.ParameterService;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class AddBoosties extends CreateTransaction {

    private final ParameterService parameterService;

    public AddBoosties(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        // Passes the API tags and the names of the six request parameters this endpoint reads to
        // the superclass.
        super(new APITag[]{APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager, new String[]{
                        "from",
                        "type",
                        "reln",
                        "to_type",
                        "to",
                        "amountNQT"});
        this.parameterService = parameterService;
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
        Account account = parameterService.getSenderAccount(req);

        // A sender id of zero ends the request with a redlisted response before any request
        // parameter is parsed.
        long senderNid = Mother.getSender(account);
        if(senderNid==0L){
            return AE_HTTP.REDLISTED(senderNid);
        }

        long from_nid = NidUtils.getNid(req, "from", true);
        byte type = ParameterParser.getByte(req, "type", true);
        long reln = NidUtils.getNid(req, "reln", true);

        byte to_type = ParameterParser.getByte(req, "to_type", true);
        String to = ParameterParser.getString(req, "to", true);
        long amountNQT = ParameterParser.getAmountNQT(req);


        long have_funds = account.getBalanceNQT();
        long mining_fee_paid = ParameterParser.getLong(req,"feeNQT",true);
        // Checks the balance against the amount and fee using the self-relon annie price; a
        // non-null result is an error response and is returned as is.
        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds,amountNQT,mining_fee_paid,
                AnneConstants.ANNIES_SELF_RELON.intValue(),to_type);
        if(invalid!=null)return invalid;

        // The to value carries the boosties count as a number; it must be positive and equal to
        // amountNQT, so to "500" with amountNQT 500 passes while amountNQT 400 throws.
        long toBoosties = NidUtils.getSignedLong(to);
        if (toBoosties <= 0L) throw new BurstException.NotCurrentlyValidException("Boosites positive.");

        long extraAnnies = amountNQT;
        if (toBoosties != extraAnnies) {
            throw new BurstException.NotCurrentlyValidException("Boosties  relon to must match the extra annies in the TX.");
        }

        // 7 = sys msg dimension, 4 = numeric target
        if(type != 7)return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Boosites must be in the sys msg dimension.");
        if(to_type!=AnneConstants.TO_TYPE_NUMBER)return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Boosites must be to type NUMBER");

        if(reln!=AnneConstants.NID_BOOSTIES.longValue()){
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Only Boosties relns can use the AddBoostiesTX type.");
        }

        // A pending change that affects the source neuron stops the request, and the response
        // carries the pending record with the error code.
        NarrRecord narr = RelonHelper.checkForINTRATBLOCKPENDING_any(from_nid);
        if(narr!=null){
            AnneException ae = new AnneException.PendingANNEX("A pending annex/boosties change is in the mempool and affects this neuron.");
            return AE_HTTP.EXIT_GOOD_BUT(narr, ae.getMessage(), ae.errorCode);
        }


        // neuron exists?
        NeuronsRecord nr = DbQueries.getNeuron(from_nid);
        // A frozen neuron and a missing neuron both throw rather than return an error response.
        if(nr!=null && nr.getFreeze().byteValue()==1){
            throw new BurstException.NotCurrentlyValidException("this neuron is still frozen");
        }
        if(nr==null)throw new BurstException.NotCurrentlyValidException("no neuron????? whaaaaaaat?");

        // audit permissions
        Long owner_audit = nr.getOwnedBy();
        // Only neurons owned by ANNE and sponsored by the sender itself can take boosties.
        if(owner_audit.longValue()!=AnneConstants.NID_ANNE.longValue()){
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Boosties are only for ANNE-owned neurons.");
        }

        Long sponsor_audit = nr.getSponsoredBy();
        if (sponsor_audit.longValue() != senderNid) {
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Boosties are only for self-sponsored neurons.");
        }

        // audit accounting
        Collection<Map.Entry<String, Long>> recipients_manual = new ArrayList<Map.Entry<String, Long>>();
        // The only recipient is the boosties bucket, paid exactly the extra annies that the to
        // value was checked against.
        RelonRecipients.addRecipient(recipients_manual, AnneConstants.NID_BOOSTIES_BUCKET, extraAnnies);

        // total amount paid is extra annies....everything else is free. Can't edit boosties without paying up front.
        Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
        // A positive audit result replaces the amount sent, a negative one rejects the payment,
        // and zero keeps amountNQT unchanged.
        if (adjustedAmountNQT > 0) {
            amountNQT = adjustedAmountNQT.longValue();
        } else if (adjustedAmountNQT < 0) {
            return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
        }
        
        // The attachment records the current blockchain height and the AddBoostiesTx instance
        // along with the validated relon values.
        ChildRelonAttachment attachment = new ChildRelonAttachment(from_nid,type,reln,to_type,to,0,recipients_manual, ANNE.getBlockchain().getHeight(), AddBoostiesTx.INSTANCE);
        return createTransaction(req, account, null, amountNQT, attachment);
    }
}
