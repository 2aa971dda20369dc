/*
 * Handles an HTTP request that builds an AddAdminTx transaction, which grants admin rights on a
 * neuron to the account named by the to parameter. processRequest checks the sender, the fee and
 * balance, the dimension (TYPE SYS or TYPE CLUMP), and that the target type is ANNE. It also
 * confirms that the new admin has an account, then runs the relon conformity check and the
 * rights-grant audit. The new admin is the single recipient, paid the set-admin-rights annie
 * amount. The amount is reconciled against that list before the ChildRelonAttachment is passed to
 * createTransaction.
 */
package nordeto.http.broadcasters.ChildRelons;

import nordeto.ANNE;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.AddAdminTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.Governor;
import nordeto.utils.exceptions.AE_HTTP;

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

public final class MakeAnneAdmin extends CreateTransaction {

    private final ParameterService parameterService;

    public MakeAnneAdmin(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        // Passes the API tags and the six request parameter names this endpoint reads to the
        // superclass.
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
        
        long neuron_nid = NidUtils.getNid(req, "from", true);
        byte type = ParameterParser.getByte(req, "type", true);
        // Here reln names the rights relation being granted, and the governor audit checks it.
        long rights_reln_nid = NidUtils.getNid(req, "reln", true);

        byte to_type = ParameterParser.getByte(req, "to_type", true);
        String to = ParameterParser.getString(req, "to", true); //will be converted to a nid
        // The target id is parsed from to before any check runs, and the same value is used for
        // the account lookup, the rights audit and the recipient entry.
        Long new_admin_nid = NidUtils.getSignedLong(to);
        long amountNQT = ParameterParser.getAmountNQT(req);


        long have_funds = account.getBalanceNQT();
        long mining_fee_paid = ParameterParser.getLong(req,"feeNQT",true);
        // Checks the balance against the amount and fee using the self-relon annie price; any
        // non-null result is returned as the error response.
        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds,amountNQT,mining_fee_paid,
                AnneConstants.ANNIES_SELF_RELON.intValue(),to_type);
        if(invalid!=null)return invalid;

        //new admin needs to be an ANNE neuron (class 1)
        //and a real account

  // 0 = TYPE SYS, 6 = TYPE CLUMP
  if(type != 0 && type != 6)  return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Setting admin rights must be in the TYPE SYS or TYPE CLUMP dimensions.");
  if(to_type!=AnneConstants.TO_TYPE_ANNE)return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Admin rights must be pointing to an ANNE neuron");
        // A null account means no account exists for the target id, and the error names that id.
        Account acct_new_admin = Account.getAccount(new_admin_nid);
        if(acct_new_admin==null)return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("The new admin ("+ new_admin_nid +") must be a registered ANNE acct.");

        // The conformity check runs on the sender's account id and all of the relon values; a
        // non-null result is returned as the response.
        JsonElement malformed = ANNEValidation.validateRelonConformityWFromAE(account.id,neuron_nid,type,rights_reln_nid,
                to_type,to,(byte)9,"MakeAnneAdmin API");
        if(malformed!=null)return malformed;


        // auditRightsGrant reports problems as text: an empty string lets the grant proceed, and
        // any other message is thrown.
        String rights_error= Governor.auditRightsGrant(senderNid,type,neuron_nid,rights_reln_nid,to_type,new_admin_nid);
        if(rights_error.length()>0)throw new BurstException.NotCurrentlyValidException(rights_error);

        Collection<Map.Entry<String, Long>> recipients_manual = new ArrayList<Map.Entry<String, Long>>();
        // The new admin is paid the fixed set-admin-rights annie amount, so amountNQT must cover
        // it.
        RelonRecipients.addRecipient(recipients_manual, new_admin_nid, AnneConstants.ANNIES_SET_ADMIN_RIGHTS.intValue());

        Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
        // A positive audit result replaces the amount sent, a negative one returns an
        // incorrect-payment error, and zero keeps amountNQT as given.
        if (adjustedAmountNQT > 0) {
            amountNQT = adjustedAmountNQT.longValue();
        } else if (adjustedAmountNQT < 0) {
            return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT, adjustedAmountNQT);
        }

        // The attachment records the current blockchain height and the AddAdminTx instance with
        // the checked relon values.
        ChildRelonAttachment attachment = new ChildRelonAttachment(neuron_nid,type,rights_reln_nid,to_type,to,0,recipients_manual, ANNE.getBlockchain().getHeight(), AddAdminTx.INSTANCE);
        return createTransaction(req, account, null, amountNQT, attachment);
    }
}
