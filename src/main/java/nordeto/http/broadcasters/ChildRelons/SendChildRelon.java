/*
 * Handles an HTTP request that attaches a relon from a neuron the sender controls to a target, and
 * turns it into a ChildRelonAttachment for CreateTransaction.createTransaction. processRequest
 * runs a long chain of checks, and any failure returns an error JSON at once, so no transaction is
 * created. The checks cover the sender, the target neuron, fee and balance, freeze and ownership,
 * permitted pattern, conformity, duplicates and audits tied to particular relns. It then builds
 * the recipient list, reconciles amountNQT against it and picks the transaction type before
 * creating the transaction. The anjucator invite is the exception: it returns early with its own
 * recipients and type.
 */
package nordeto.http.broadcasters.ChildRelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.ASDFChildTriggerTx;
import nordeto.tx.tx.childrelons.AnjucatorInviteTx;
import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.utils.ANNEValidation;
import nordeto.utils.ASDF;
import nordeto.utils.Mother;
import nordeto.utils.DistroVoteUtils;
import nordeto.utils.InstantVoteAudit;
import nordeto.utils.DbQueries;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonRecipients;
import nordeto.utils.NeuronRecords;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.TransactionType;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.services.AccountService;
import qualelix.services.ParameterService;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SendChildRelon extends CreateTransaction {

    private final ParameterService parameterService;
    
    Logger logger = LoggerFactory.getLogger(SendChildRelon.class);
    
    public SendChildRelon(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        // Declares the request parameters this endpoint reads: from, type, reln, to_type, to,
        // amountNQT and flathexint.
        super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION},
              apiTransactionManager, "from","type","reln","to_type","to", "amountNQT","flathexint");
        this.parameterService = parameterService;
    }
    
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {

        // A resolved sender id of 0 is answered as redlisted, so every later check can rely on a
        // nonzero senderNid.
        Account account = parameterService.getSenderAccount(req);
        long senderNid = Mother.getSender(account);
        if(senderNid == 0L){
            return AE_HTTP.REDLISTED(senderNid);
        }
        long from_nid = NidUtils.getNid(req, "from", true);
        
        byte type = ParameterParser.getByte(req, "type", true);
        Long reln = NidUtils.getNid(req, "reln", true);
        byte to_type = ParameterParser.getByte(req, "to_type", true);
        String to = ParameterParser.getString(req, "to", true);

        // Only a neuron-typed target is parsed as a signed id and must exist in the neuron table;
        // other to_types pass here unchecked.
        if(to_type == AnneConstants.TO_TYPE_ANNE){
            Long to_a = NidUtils.getSignedLong(to);
            if(DbQueries.getNeuron(to_a) == null){
                return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("You cannot reference a neuron that doesn't exist.");
            }
        }

        long amountNQT = ParameterParser.getAmountNQT(req);
        
        long have_funds = account.getBalanceNQT();
        // The mining fee is read from feeNQT directly because the fee and balance check needs it
        // separately from amountNQT.
        long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);

        // flathexint is optional; when it is absent, 0 is written into the attachment.
        Integer flathexint = NidUtils.getInt(req, "flathexint",false);
        int flathexi = 0;
        if(flathexint != null){
            flathexi = flathexint;
        }
        
        // Passes the self-relon annie constant as the amount to test against; a non-null result is
        // already a finished error response and is returned unchanged.
        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT,mining_fee_paid, 
                                AnneConstants.ANNIES_SELF_RELON.intValue(), to_type);
        if(invalid != null){
            return invalid;
        }       

        if(type == 4){
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("TYPE_AWARENESS relons only valid as selfRelons");
        }
            
        NeuronsRecord nr = DbQueries.getNeuron(from_nid);
        if(nr == null){
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("From neuron "+from_nid+" doesn't exist.  It can't wire up connection.");
        }
        // A frozen source neuron rejects every reln except keyless pay, so payments can still be
        // claimed from it.
        if((nr != null) && (nr.getFreeze().byteValue() == 1) && (reln.longValue() != AnneConstants.NID_KEYLESS_PAY.longValue())){
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("This neuron is frozen, no sendChildRelon relons permitted.");

        }

        // The sponsor may act on an unfrozen bounty neuron owned by NID_ANNE without owning it; in
        // every other case the sender must be the recorded owner.
        if(nr.getFreeze().equals((byte)0) && 
                nr.getOwnedBy() != null && nr.getOwnedBy().equals(AnneConstants.NID_ANNE) && 
                nr.getBe() != null && nr.getBe().equals(AnneConstants.NID_BOUNTY) && 
                nr.getSponsoredBy() != null && nr.getSponsoredBy().equals(senderNid)){
         
            NetworkParametersAnneBase.getInstance().AL1Log("unfroze bounty sponosed by sender childrelon allow.");
            
        }else if(!nr.getOwnedBy().equals(senderNid)){
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Sender must be the documented owner of the FROM_NID in the relon");                
        }
        
        if(!NetworkParametersAnneBase.getInstance().isPermitted(nr, type, reln)){
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("blocked pattern");         
        }
        
        
        // The byte 1 and the label are passed to the conformity validator along with the full
        // relon; any non-null result is returned as the response.
        JsonElement malformed = ANNEValidation.validateRelonConformityWFromAE(nr, 
                                account.id, from_nid, 
                                type, reln,to_type,to, 
                                (byte) 1, "SendChildRelon API");
        if(malformed != null){
            return malformed;
        }

        // The duplicate check applies only to types 1, 2, 3 and 9, so an identical relon of
        // another type is not rejected here.
        if(type == 1
                || type == 2
                || type == 3
                || type == 9){
            
            Boolean isDupe = NeuronRelonUtils.isDupeRelon(type, from_nid, reln, to_type, to);
            if(isDupe){
                System.out.println("REJECTED DUPE CHILD RELON AT API");
                NetworkParametersAnneBase.getInstance().AL1Log("REJECTED DUPE CHILD RELON AT API type:"+type+" from:"+from_nid+" reln:"+reln+" to_type:"+to_type+" to:"+to);
                return AE_HTTP.DUPE_RELON_ERROR("this neuron already has this exact relon");
            }
        }
        
        // ANNDLE neurons, merge requests and the relns matched by avoidBes are refused because
        // each has its own transaction endpoint.
        if(AnneConstants.NID_ANNDLE.equals(nr.getBe())){
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Edit ANNDLEs via the AnndleEditTx only!");
        }        
        
        
        if(reln.longValue() == AnneConstants.NID_MERGE_NEURON.longValue()){
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Merge neuron requests are not sent as childRelons.");
        }
        
        if(AnneConstants.avoidBes(reln,type,to_type,to)){
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("use the the proper make TX for this class.");
        }

        // For keyless pay, `to` is the claimee id. auditInstantVote returns an error text in rez,
        // or the payout in annies. The payout must be covered by the source neuron's own account,
        // not the sender's. A balance of 500 against 800 annies is rejected.
        if(reln.longValue() == AnneConstants.NID_KEYLESS_PAY.longValue()){

            Long claimee_nid = NidUtils.getSignedLong(to); 
            InstantVoteAudit rez2 = DistroVoteUtils.auditInstantVote(from_nid, senderNid, claimee_nid);
            if(rez2.rez != null){
                return AE_HTTP.ERROR_ILLEGAL_ATTEMPT(rez2.rez);
            }

            AccountService accountService = NetworkParametersAnneBase.getInstance().getAcccountService();
            Account account2 = accountService.getOrAddAccount(from_nid);
            long have_funds2 = account2.getBalanceNQT();
            if(have_funds2 < rez2.annies){
                return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Not enough funds("+have_funds2+") for keyless pay of "+rez2.annies);
            }
            
        }else if(reln.longValue() == AnneConstants.NID_ARBOR_PRUNE.longValue()){
            // A prune is audited only when its target is a transaction id; assessChildPrune
            // signals success with an empty string.
            if(to_type == AnneConstants.TO_TYPE_TXID){
                Long to_txid = NidUtils.getSignedLong(to);
                String prune_error = NeuronRecords.assessChildPrune(to_txid,from_nid,senderNid);
                if(prune_error.length() > 0){
                    return AE_HTTP.ERROR_INCORRECT_REQUEST(prune_error,AE_HTTP.INVALID_PRUNEARBOR);
                }
            }
        }else if(reln.longValue() == AnneConstants.NID_NECROSIS.longValue()){
            if(!NeuronRelonUtils.auditOwns(from_nid, senderNid,"SendChildRelon processRequest API")){
                return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("This neuron is not owned by the sender.  They cannot NECROSIS it.");                
            }
        }else if(reln.longValue() == AnneConstants.NID_NAME.longValue()){
            // Name relons must use type 1, which the error message calls the TYPE_BE dimension.
            if(type != 1) {
                return AE_HTTP.ERROR_INCORRECT_REQUEST("name relns should be in the TYPE_BE dimension",AE_HTTP.INCORRECT_PARAMETER);                
            }
        }
        
        // Both hanai relns are refused after the reln-specific audits, however they were routed
        // above.
        if(reln.longValue() == AnneConstants.NID_HANAI_IN.longValue()){ 
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Hanai in should be a selfRelon");
        }
        if(reln.longValue() == AnneConstants.NID_HANAI_IN_REJECT.longValue()){
            return AE_HTTP.ERROR_ILLEGAL_ATTEMPT("Hanai in reject should be a selfRelon");
        }
        
        // The recipient list is derived from every relon field and from amountNQT, and the
        // reconciliation steps below compare against it.
        Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.buildChildRelonRecipients(senderNid,from_nid,type, reln,to_type,to, amountNQT);

        // The amount above the base child-relon charge counts as extra; with amountNQT 1,500
        // against a base of 1,000, extraAnnies is 500.
        long extraAnnies = amountNQT-AnneConstants.ANNIES_CHILD_RELON.intValue();
        if(extraAnnies > 0){
            // For an anjucator invite, a positive reconciled amount replaces amountNQT, a negative
            // one is a payment error and zero keeps it. A fresh list then pays only the invitee
            // the invite amount, and the transaction is created at once. That path skips the
            // reroute and the one-relon rule.
            if(type == 3 && reln.longValue() == AnneConstants.NID_ANJUCATOR.longValue()){

                Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
                if(adjustedAmountNQT > 0L){
                    amountNQT = adjustedAmountNQT;
                }else if(adjustedAmountNQT < 0L){
                    return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT,adjustedAmountNQT);        
                }
                Collection<Map.Entry<String, Long>> recipients_manual2 = new ArrayList<>();
                Long to_a = NidUtils.getSignedLong(to);
                RelonRecipients.addRecipient(recipients_manual2, to_a, AnneConstants.ANNIES_ANJ_INVITE.intValue());
                
                ChildRelonAttachment attachment = new ChildRelonAttachment(from_nid,type,reln,to_type,to,flathexi,recipients_manual2, ANNE.getBlockchain().getHeight(),AnjucatorInviteTx.INSTANCE);
                return createTransaction(req, account, null, amountNQT, attachment);


            }else if(reln.longValue() != AnneConstants.NID_FREEZE.longValue()) {
            //Freeze has extra annies, but we ignore them.
            if(reln.longValue() == AnneConstants.NID_ANNIES.longValue() && type == 3){
                    // For type 3 ANNIES relons, the extra is appended as a payment to the source
                    // neuron itself; other relns only log it.
                    RelonRecipients.addRecipient(recipients_manual,from_nid ,extraAnnies);                
            }else{
                logger.warn("reln:"+reln+" unhandled extra annies '"+extraAnnies+"' in this TX");
            }
        }
        }
        
        // The reroute check decides which transaction type carries the attachment; otherwise it is
        // identical.
        Boolean bREROUTE = ASDF.checkForASDFTriggerReroute_SOLO(from_nid , reln);
        TransactionType TTINSTANCE = null;
        
        if(bREROUTE){
            logger.info("reroute to ASDF Trigger pattern");
            TTINSTANCE = ASDFChildTriggerTx.INSTANCE;
        }else{
            TTINSTANCE = ChildRelonTx.INSTANCE;
        }
        
        // ANNIES relons skip reconciliation, so their amountNQT stays as sent, including any extra
        // appended above.
        if(reln.longValue() == AnneConstants.NID_ANNIES.longValue()){
            
        }else {
        
            // non ANNIES relon have annies descriptor as well as burned amount in amountNQT
            // so if it's too low, we can fix it.
            Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual);
            // Same rule as the anjucator path: a positive result lowers amountNQT to match the
            // recipients, a negative one aborts and zero leaves it.
            if(adjustedAmountNQT > 0L){
                amountNQT = adjustedAmountNQT;
                NetworkParametersAnneBase.getInstance().scatLog("adjusting annies amount down to "+amountNQT);
            }else if(adjustedAmountNQT < 0L){
                return AE_HTTP.ERROR_INCORRECT_PAYMENT(amountNQT,adjustedAmountNQT);        
            }
            
        }
        
        // The rule allowing only one relon per reln on a neuron is checked last, just before the
        // attachment is built.
        if(NetworkParametersAnneBase.getInstance().getTheMother().oneRelonRuleExistsAndFails(from_nid, reln)){
            return AE_HTTP.DUPE_RELON_ERROR("There can only be one relon on this neuron with reln "+reln);            
        }

        // The attachment records the current blockchain height along with the transaction type
        // chosen above.
        ChildRelonAttachment attachment = new ChildRelonAttachment(from_nid, type, reln, to_type, to,flathexi,recipients_manual, ANNE.getBlockchain().getHeight(),TTINSTANCE);
        return createTransaction(req, account, null, amountNQT, attachment);

        
    }

}
