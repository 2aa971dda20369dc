/*
 * Handles an HTTP request that builds an AnndleEditTx transaction for the neuron named by the from
 * parameter. processRequest returns a not-active response unless the network parameters report
 * ANNDLEs as active. It then checks the sender, the fee and balance, and the neuron's class,
 * keyless origin, ANNE ownership and sponsorship by the sender. The reln must be a known ANNDLE
 * class param and the type must be 3. After that, the recipient list is built from the request
 * values, the amount is reconciled against it, and the attachment goes to createTransaction.
 */
package nordeto.http.broadcasters.ChildRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.NeuronAnndle;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.AnndleEditTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonQueries;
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

/**
 * Builds an ANNDLE edit transaction, a TYPE_HAS relon on an ANNDLE or subanndle neuron that the
 * sender sponsors.
 */
public final class MakeAnndleEdit extends CreateTransaction {

    private final ParameterService parameterService;

    public MakeAnndleEdit(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        // Passes the API tags and the six request parameter names this endpoint reads to the
        // superclass.
        super(new APITag[]{APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager, new String[]{
                "from",
                "type",
                "reln",
                "to_type",
                "to",
                "amountNQT"});
        this.parameterService= parameterService;
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {

        // The activation check runs before anything is parsed, so a request made while ANNDLEs are
        // inactive gets only the not-active response.
        if(!NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive()){
            return AE_HTTP.TXTYPE_NOT_ACTIVE("ANNDLEs");
        }//too early

        Account account = parameterService.getSenderAccount(req);

        // A sender id of zero ends the request with a redlisted response.
        long senderNid = Mother.getSender(account);
        if(senderNid==0L){
            return AE_HTTP.REDLISTED(senderNid);
        }
        
        long anndle_nid = NidUtils.getNid(req, "from", true);
        byte type = ParameterParser.getByte(req, "type", true);
        // Here reln names the ANNDLE param being edited, which is later checked against the ANNDLE
        // class params.
        long valid_anndle_param_nid = NidUtils.getNid(req, "reln", true);

        byte to_type =  ParameterParser.getByte(req, "to_type", true);
        String to = ParameterParser.getString(req, "to", true);
        long amountNQT = ParameterParser.getAmountNQT(req);


        long have_funds = account.getBalanceNQT();
        long mining_fee_paid = ParameterParser.getLong(req,"feeNQT",true);
        // Checks the balance against the amount and fee using the self-relon annie price; any
        // non-null result is returned as the error response.
        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds,amountNQT,mining_fee_paid,
                AnneConstants.ANNIES_SELF_RELON.intValue(),to_type);
        if(invalid!=null)return invalid;

        //neuron sanity checks
            NeuronsRecord nr = DbQueries.getNeuron(anndle_nid);
                // The neuron's be value must be either the ANNDLE or the subanndle class nid, and
                // every other class is refused.
                if(!AnneConstants.NID_ANNDLE.equals(nr.getBe())&&
                        !NeuronAnndle.NID_SUBANNDLE.equals(nr.getBe())){
                    return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ANNDLE EDIT TXS are only for anndle/subanndle neurons!");
                }
                if(!AnneConstants.isKeylessOrigin(nr.getOrigin())) {
                    return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ANNDLE must be a keyless neuron!");
                }
                if(!AnneConstants.NID_ANNE.equals(nr.getOwnedBy())) {
                    return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ANNDLE must be owned by ANNE");
                }

                Long sponsored_by = nr.getSponsoredBy();
                // Both a null sponsor and any sponsor other than the sender are refused.
                if(sponsored_by==null||sponsored_by.longValue()!=senderNid){
                    return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ANNDLE must e sponsored by the user trying to edit it!");
                }

        // The param is checked against the ANNDLE class itself even when the neuron is a
        // subanndle.
        if(!RelonQueries.hasParam(AnneConstants.NID_ANNDLE, valid_anndle_param_nid)){
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("This reln is not a known class param for ANNDLEs.");
        }

            // 3 = TYPE_HAS
            if (type != 3) {
                return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("ANNDLE EDIT TXS are only TYPE_HAS relons");
            }

        // Unlike AddBoosties, the recipients come from the helper, built from the sender, neuron,
        // type, reln, target and amount, rather than from a fixed bucket entry.
        Collection<Map.Entry<String, Long>> recipients_manual =  RelonRecipients.buildChildRelonRecipients(senderNid, anndle_nid, type,valid_anndle_param_nid,to_type,to,amountNQT);
        Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
        // A positive audit result replaces the amount sent, a negative one returns an
        // incorrect-payment error, and zero keeps amountNQT as given.
        if (adjustedAmountNQT > 0) {
            amountNQT = adjustedAmountNQT.longValue();
        } else if (adjustedAmountNQT < 0) {
            return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
        }

        // The attachment records the current blockchain height and the AnndleEditTx instance with
        // the checked relon values.
        ChildRelonAttachment attachment = new ChildRelonAttachment(anndle_nid,type,valid_anndle_param_nid,to_type,to,0,recipients_manual, ANNE.getBlockchain().getHeight(), AnndleEditTx.INSTANCE);
        return createTransaction(req, account, null, amountNQT, attachment);
    }
}
