/*
 * Turns a bounty claim request into a transaction that pays a fixed fee to this node's account.
 * The claim is refused unless bounties are active, the reln is NID_BOUNTY_CLAIM and to_type is
 * TO_TYPE_ANNE. After that, fee, balance and relon shape are checked, and BountyClaimUtils
 * validates the claim for the bounty named by to, using this node's URI. Only when that call
 * returns no rejection is the fee recipient added, the amount reconciled against it and a
 * BountyClaimTx attachment submitted.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.BountyClaimTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.BountyClaimUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonRecipients;
import nordeto.utils.AnneConstants;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.services.ParameterService;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import static nordeto.utils.exceptions.AE_HTTP.ERROR_ILLEGAL_ATTEMPT;
import static nordeto.utils.exceptions.AE_HTTP.ERROR_INCORRECT_PAYMENT;
import static nordeto.utils.exceptions.AE_HTTP.REDLISTED;
import static nordeto.utils.exceptions.AE_HTTP.TXTYPE_NOT_ACTIVE;

final public class MakeBountyClaim extends CreateTransaction {


    private final ParameterService parameterService;

    public MakeBountyClaim(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        super(new APITag[]{APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager,
                 "amountNQT","type","reln","to_type","to");
        this.parameterService = parameterService;
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {

        // This check comes first, so no account or parameter is read while bounties are off.
        if (!NetworkParametersAnneBase.getInstance().getTheMother().isBOUNTYactive()) {
            return TXTYPE_NOT_ACTIVE("BOUNTIES");
        }

        Account account = parameterService.getSenderAccount(req);
        long senderNid =  Mother.getSender(account);
        if (senderNid== 0){return REDLISTED(senderNid);}

        long amountNQT = ParameterParser.getAmountNQT(req);
        byte type = ParameterParser.getByte(req, "type", true);
        long reln = NidUtils.getNid(req,"reln",true);

        // The reln and to_type are fixed for claims and are checked right after parsing, before
        // the balance and conformity checks.
        if (reln != AnneConstants.NID_BOUNTY_CLAIM ){
            return ERROR_ILLEGAL_ATTEMPT("Claim Bounty must be the reln");
        }
        byte to_type = ParameterParser.getByte(req, "to_type", true);

        if (to_type != AnneConstants.TO_TYPE_ANNE ){
            return ERROR_ILLEGAL_ATTEMPT("To type of Claim Bounty must be TO_TYPE_ANNE");
        }
        String to =  ParameterParser.getString(req,"to",true);

        long have_funds =  account.getBalanceNQT();
        long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);

        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds,amountNQT,mining_fee_paid,
                 AnneConstants.ANNIES_CLAIM_BOUNTY.intValue(), to_type);
        if (invalid != null) {
            return invalid;
        }


        JsonElement malformed =  ANNEValidation.validateRelonConformityAE(type, reln, to_type, to);
        if (malformed != null) {
            return malformed;
        }


        // The fee goes to the account of the node serving the request, and that node's URI is
        // passed to the claim validation below.
        Long node_nid = NetworkParametersAnneBase.getInstance().getNodeAccountId();

        long node_fee = AnneConstants.ANNIES_CLAIM_BOUNTY.intValue();

        // The amount may exceed the fee but not fall below it; an amountNQT one below node_fee is
        // refused here.
        if (amountNQT < node_fee) {
            return ERROR_ILLEGAL_ATTEMPT("wrong amount.  Expected " + node_fee + " but got " + amountNQT);
        }

        Long bounty_nid = NidUtils.getSignedLong(to);


        String annode_uri = NetworkParametersAnneBase.getInstance().getNodeURI();

        // No referenced transaction id is passed to the claim validation.
        Long txid_ref = null;

        // a key of 0 in the result carries the rejection status
        HashMap<Long,String> ret = BountyClaimUtils.validateBountyClaimAndOpenACHAT(account.id,
                bounty_nid,annode_uri,txid_ref);

        // The status text stored under that key becomes the error message returned to the caller.
        if (ret.containsKey(0L)) {
            String status = ret.get(0L);
            return ERROR_ILLEGAL_ATTEMPT(status);
        }


       // The node account is the only recipient set here, owed exactly node_fee.
       Collection<Map.Entry<String, Long>> recipients_manual =
                RelonRecipients.payAcct(node_nid,node_fee);



        // A positive audit result replaces amountNQT and a negative one rejects the payment; with
        // zero the sent amount stands.
        Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
        if (adjustedAmountNQT > 0) {
            amountNQT = adjustedAmountNQT;
        }
        else if (adjustedAmountNQT < 0) {
            return ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
        }


        SelfRelonAttachment relon = new SelfRelonAttachment(
                account.id,type,reln,to_type,to,recipients_manual,
                ANNE.getBlockchain().getHeight(), BountyClaimTx.INSTANCE);


        // The reply from createTransaction is returned unchanged.
        JsonElement wtf = null;

        wtf =  createTransaction(req, account, null, amountNQT,relon);

        return wtf;

    }

}
