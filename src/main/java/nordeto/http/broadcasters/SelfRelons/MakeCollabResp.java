/*
 * Builds a response transaction to a collab record found by the transaction id in to, after the
 * sender, fee, balance and relon shape checks. The reply reln must pass
 * Governor.validCollabResponseReln, and then the record decides the path. Merge requests need a
 * merger admin and a MergeAnalysis with no error results, and they may require a payment when a
 * neuron must be annexed. Other records need Governor.validCollabRespAction, with extra to_type,
 * rights and reln rules for hanai collabs. The CollabReqRespTx attachment then carries the sender,
 * reln, to and any recipients.
 */
package nordeto.http.broadcasters.SelfRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.Collab2Record;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.selfrelons.CollabReqRespTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.AnnexUtils;
import nordeto.utils.CollabUtils;
import nordeto.utils.HanaiUtils;
import nordeto.utils.MergeAnalysis;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonRecipients;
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
import static nordeto.utils.exceptions.AE_HTTP.GENERAL_ERROR;
import static nordeto.utils.exceptions.AE_HTTP.REDLISTED;

final public class MakeCollabResp extends CreateTransaction {


    private final ParameterService parameterService;

    public MakeCollabResp(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        super(new APITag[]{APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION}, apiTransactionManager,
                "type","reln","to_type","to","amountNQT");
        this.parameterService = parameterService;
    }

    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {

        Account account = parameterService.getSenderAccount(req);
        long senderNid =  Mother.getSender(account);
        if (senderNid== 0){return REDLISTED(senderNid);}
        // The signing account acts as the admin answering the collab record.
        long andyAdminNid = account.id;

        byte type = ParameterParser.getByte(req, "type", true);
        long admin_action_reln = NidUtils.getNid(req,"reln",true);

        byte to_type = ParameterParser.getByte(req, "to_type", true);
        String to =  ParameterParser.getString(req,"to",true);

        long have_funds =  account.getBalanceNQT();
        long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);

        // The amount is passed as 0 here, while the collab response fee still enters the check;
        // only the merge path reads amountNQT later.
        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds,0,mining_fee_paid, AnneConstants.ANNIES_COLLAB_RESP.intValue(), to_type);
        if (invalid != null) {
            return invalid;
        }


        JsonElement malformed =  ANNEValidation.validateRelonConformityAE(type, admin_action_reln, to_type, to);
        if (malformed != null) {
            return malformed;
        }


        if (to_type != AnneConstants.TO_TYPE_TXID) {

            return ERROR_INVALID(AE_HTTP.INVALID_TO_TYPE, String.valueOf(to_type), "to type",
                                 "collab responses");
        }

        // A missing or empty referenced transaction full hash is refused.
        String refhash = ParameterParser.getString(req,"referencedTransactionFullHash",false);
        if (refhash == null || refhash.isEmpty()) {
            return ERROR_ILLEGAL_ATTEMPT("must include refhash for collab responses");
        }


        Long txid = NidUtils.getSignedLong(to);


        Collab2Record collabRec = CollabUtils.getCollabByTXID(txid);
        if (collabRec == null) {
            return ERROR_INVALID(AE_HTTP.INVALID_TO, to, "to (no such txid exists)","collab responses");
        }

        Long collab_relon_from_nid = collabRec.getFromNid();
        Long collab_relon_reln_nid = collabRec.getReln();
        Byte collab_relon_to_type = collabRec.getToType();
        Long collab_relon_to_a = collabRec.getToA();

        // This stays null unless a merge needs annexing, in which case it names the single payee.
        Collection<Map.Entry<String, Long>> recipients_manual = null;

        if (!Governor.validCollabResponseReln(admin_action_reln)) {
            return ERROR_INVALID(AE_HTTP.INVALID_RELN, NidUtils.getUnsignedString(admin_action_reln), "reln", "collab responses");
        }

        // This is the amount for every path; only the merge path replaces it with the amount read
        // from the request.
        long amountNQT = 0;

        // A record counts as a merge when either its reln is NID_MERGE_NEURON or its collab type
        // is a merger request.
        if (collab_relon_reln_nid.equals(AnneConstants.NID_MERGE_NEURON) ||
            collabRec.getCollabType() == CollabUtils.TYPE_MERGER_REQUEST  ) {

            if (!Governor.isMergerAdmin(account.getId(), collab_relon_from_nid)) {
                return ERROR_ILLEGAL_ATTEMPT("not a valid admin");
            }

            // The merge is analysed between the record's from neuron and its to target.
            MergeAnalysis mergeOp = new MergeAnalysis(collab_relon_from_nid,collab_relon_to_a);

            // An ANNE sender turns on the override in the analysis.
            if (AnneConstants.isANNE(senderNid)) {
                mergeOp.setANNEOVERRIDE();
            }

            // The analysis runs at the record's height, and any text left in results is returned
            // as a general error.
            mergeOp.genMergeRecon(collabRec.getHeight(),true, AnnexUtils.ANNEXCHG.ANNEX_VIA_MERGE_API);
            if (mergeOp.results.length() > 0) {
                return GENERAL_ERROR(mergeOp.results);
            }

            // the merge may require annexing a neuron, paid by this transaction
            long annies_needed = mergeOp.annex_bump;

            // If no annexing is needed, the amount stays as read here from the request.
            amountNQT = ParameterParser.getAmountNQT(req);

            if (annies_needed > 0) {
                // An annex_bump of 500 with amountNQT 400 is refused; with 600 the request passes
                // and the amount is set to 500 below.
                if (amountNQT < annies_needed) {
                    return ERROR_ILLEGAL_ATTEMPT("this merge requires annexing a neuron for " + annies_needed +
                                                         " but this TX only has " + amountNQT);
                }

            }
            if (annies_needed > 0) {
                // The whole annex amount is paid to NID_MERGED_WITH and becomes the transaction
                // amount, dropping any surplus the request sent.
                recipients_manual = RelonRecipients.payAcct(AnneConstants.NID_MERGED_WITH, annies_needed);
                amountNQT = annies_needed;
            }

        }
        else {


            // Non-merge responses must be allowed by Governor for this admin, this reln and the
            // record's from neuron and reln.
            if (!Governor.validCollabRespAction(andyAdminNid, admin_action_reln, collab_relon_from_nid, collab_relon_reln_nid)) {
                return ERROR_ILLEGAL_ATTEMPT("no access for such collab response");
            }


            // Hanai collabs add three rules: the record targets TO_TYPE_ANNE, the sender has hanai
            // rights unless it is ANNE, and the reln is one of the hanai accept or reject values.
            if (collabRec.getCollabType() == CollabUtils.TYPE_COLLAB_HANAI) {
                if (collab_relon_to_type != AnneConstants.TO_TYPE_ANNE) {
                    return ERROR_ILLEGAL_ATTEMPT("Collab hanais can only be on TO_TYPE_ANNE relons");
                }

                if (!AnneConstants.isANNE(andyAdminNid)) {
                    if (!HanaiUtils.hasHanaiRights(andyAdminNid, collab_relon_to_a)) {

                        // The empty branch lets a reject through without hanai rights when
                        // goodCollabHanaiButNotFroze holds for this admin and target; any other
                        // case is refused.
                        if (admin_action_reln == AnneConstants.NID_REJECT_COLLAB_HANAI && HanaiUtils.goodCollabHanaiButNotFroze(andyAdminNid, collab_relon_to_a)) {
                        } else {
                            return ERROR_ILLEGAL_ATTEMPT("no hanai rights to collab to this to neuron");
                        }
                    }
                }

                // Accept, reject and accept-all are the only replies allowed for hanai collabs.
                if (admin_action_reln != AnneConstants.NID_ACCEPT_COLLAB_HANAI &&
                    admin_action_reln != AnneConstants.NID_REJECT_COLLAB_HANAI &&
                    admin_action_reln != AnneConstants.NID_ACCEPT_COLLAB_HANAI_ALL) {
                    return ERROR_ILLEGAL_ATTEMPT("hanai collab responses should use hanai collab reject/accept");
                }
            }
        }

        // The attachment names the admin as sender and carries recipients_manual, which is null
        // except on a merge that needs annexing.
        SelfRelonAttachment relon = new SelfRelonAttachment(
                andyAdminNid,type,admin_action_reln,to_type,to,recipients_manual,
                ANNE.getBlockchain().getHeight(),CollabReqRespTx.INSTANCE);


        return createTransaction(req, account, null, amountNQT,relon);
    }

}
