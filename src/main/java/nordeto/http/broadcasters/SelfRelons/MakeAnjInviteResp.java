/*
 * Builds a zero-amount response transaction to a pending invite, once the request points at a
 * known collab record by transaction id. The record, found with CollabUtils.getCollabByTXID, must
 * carry the NID_ANJUCATOR reln, must name the sender as its to target and must still have type
 * TYPE_PENDING_ANJ. The reply reln must also pass Governor.validAnjInviteResponseReln. Each failed
 * check returns its error at once, and only after all of them pass is the attachment built with
 * AnjInviteRespTx and submitted.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.Collab2Record;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.AnjInviteRespTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.CollabUtils;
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

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import static nordeto.utils.exceptions.AE_HTTP.ERROR_ILLEGAL_ATTEMPT;
import static nordeto.utils.exceptions.AE_HTTP.ERROR_INVALID;
import static nordeto.utils.exceptions.AE_HTTP.REDLISTED;

final public class MakeAnjInviteResp extends CreateTransaction {


    private final ParameterService parameterService;

    public MakeAnjInviteResp(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        super(new APITag[]{APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager, "type","reln","to_type","to");
        this.parameterService = parameterService;
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {

        Account account = parameterService.getSenderAccount(req);
        long senderNid =  Mother.getSender(account);
        // A sender id of 0 is answered with REDLISTED before anything else is read.
        if (senderNid== 0){return REDLISTED(senderNid);}
        // The replier is the signing account itself, which is what the to target check below is
        // compared against.
        long inviteeReplierNid = account.id;

        byte type = ParameterParser.getByte(req, "type", true);
        long admin_action_reln = NidUtils.getNid(req,"reln",true);

        byte to_type = ParameterParser.getByte(req, "to_type", true);
        String to =  ParameterParser.getString(req,"to",true);

        long have_funds =  account.getBalanceNQT();

        long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);

        // The amount and the relon fee are both given as 0, so the mining fee is the only cost
        // passed to this check.
        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds,0,mining_fee_paid, 0, to_type);
        if (invalid != null) {
            return invalid;
        }

        JsonElement malformed =  ANNEValidation.validateRelonConformityAE(type, admin_action_reln, to_type, to);
        if (malformed != null) {
            return malformed;
        }


        // The to value must be a transaction id, because it is used below as the id of the invite
        // record.
        if (to_type != AnneConstants.TO_TYPE_TXID) {

            return ERROR_INVALID(AE_HTTP.INVALID_TO_TYPE, String.valueOf(to_type), "to type",
                    "anj invite response");
        }

        // A missing or empty full hash for the referenced transaction is refused.
        String refhash = ParameterParser.getString(req,"referencedTransactionFullHash",true);
        if (refhash == null || refhash.isEmpty()) {
            return ERROR_ILLEGAL_ATTEMPT("must include refhash for collab responses");
        }

        // The to string is turned into a signed long for the record lookup.
        Long txid = NidUtils.getSignedLong(to);

        Collab2Record collabRec = CollabUtils.getCollabByTXID(txid);

        if (collabRec == null) {
            return ERROR_INVALID(AE_HTTP.INVALID_TO, to, "to (no such txid exists)","collab responses");
        }

        Long anj_invite_relon_reln_nid = collabRec.getReln();
        Long anj_invite_relon_to_a = collabRec.getToA();

        if (anj_invite_relon_reln_nid.longValue() != AnneConstants.NID_ANJUCATOR.longValue()) {
            return ERROR_ILLEGAL_ATTEMPT("invalid reln for anj invite response.");
        }

        if (!Governor.validAnjInviteResponseReln(admin_action_reln)) {
            return ERROR_ILLEGAL_ATTEMPT("invalid reln for anj invite response.");
        }

        // The Long is unboxed here, so the record's to target and the sender are compared by
        // value.
        if (anj_invite_relon_to_a != inviteeReplierNid) {
            return ERROR_ILLEGAL_ATTEMPT("no access to reply to this.");
        }

        if (collabRec.getCollabType() != CollabUtils.TYPE_PENDING_ANJ) {
            return ERROR_ILLEGAL_ATTEMPT("invalid referenced anj invite relon");
        }

        // No recipients are attached, and the transaction below carries an amount of 0.
        Collection<Map.Entry<String, Long>> recipients_manual = null;


        SelfRelonAttachment relon = new SelfRelonAttachment(
                inviteeReplierNid,type,admin_action_reln,to_type,to,recipients_manual,
                ANNE.getBlockchain().getHeight(),AnjInviteRespTx.INSTANCE);


        return createTransaction(req, account, null, 0L,relon);
    }

}
