/*
 * Handles an HTTP request that pays to reveal data held on a PDN neuron and returns the encrypted
 * answer. processRequest first checks that PDNs are active and that the sender and reln are valid.
 * Unless the reln is reveal-all, it decrypts `to` with a key derived from the requester's shared
 * secret. It then loads and validates the PDN and checks funds against the node fee plus the PDN's
 * fee, and creates a RevealPDNTx paying the node and the PDN owner. The PDN adds its answer to
 * that result. A PDNResponseTX is then sent that references the reveal transaction's fullHash, so
 * it must follow it. If that send yields an id, notes and the PDN's annie count are written.
 */
package nordeto.http.broadcasters.ChildRelons;

import nordeto.ANNE;
import nordeto.crypto.Crypto;
import nordeto.net.AnnodeTXSender;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.PDN;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.RevealPDNTx;
import nordeto.tx.tx.selfrelons.PDNResponseTX;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.AplexUtils;
import nordeto.utils.DbQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.LnotUtils;
import nordeto.utils.EphemeralCrypto;
import nordeto.utils.RelonRecipients;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AE_HTTP;

import qualelix.Account;
import qualelix.BurstException;
import qualelix.db.sql.Db;
import qualelix.http.APITag;
import qualelix.http.APITransactionManager;
import qualelix.http.CreateTransaction;
import qualelix.http.ParameterParser;
import qualelix.services.ParameterService;
import qualelix.services.TransactionService;
import qualelix.util.Convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** request to read a PDN, deposit the annies for it, get back the key */
public final class ViewPDN extends CreateTransaction {

    private final ParameterService parameterService;
    Logger logger = LoggerFactory.getLogger(ViewPDN.class);
    
    public ViewPDN(ParameterService parameterService, APITransactionManager apiTransactionManager) {
        super(new APITag[] {APITag.HYPERGRAPH, APITag.CREATE_TRANSACTION},
              apiTransactionManager,"from","type","reln","to_type","to", "amountNQT");
        this.parameterService = parameterService;
    }
    
    @Override
    protected JsonElement processRequest(HttpServletRequest req) throws BurstException {
        // An inactive PDN feature is reported before any request parameter is read.
        if(!NetworkParametersAnneBase.getInstance().getTheMother().isPDNSactive()){
            return AE_HTTP.TXTYPE_NOT_ACTIVE("PDNs");
        }       
        
        Account account = parameterService.getSenderAccount(req);
        long senderNid = Mother.getSender(account);
        if(senderNid == 0L){
            return AE_HTTP.REDLISTED(senderNid);
        }         
        // In this endpoint the "from" parameter names the PDN being queried, not the sender.
        long pdn_nid = NidUtils.getNid(req, "from", true);
        
        byte type = ParameterParser.getByte(req, "type", true);
        long reln = NidUtils.getNid(req, "reln", true);
        byte to_type = ParameterParser.getByte(req, "to_type", true);
        String to = ParameterParser.getString(req, "to", true);
        long amountNQT = ParameterParser.getAmountNQT(req);
        long have_funds = account.getBalanceNQT();
        long mining_fee_paid = ParameterParser.getLong(req, "feeNQT", true);        
        logger.trace("mining fee paid "+mining_fee_paid+"");

        
        // VALIDATE IF THIS IS A VALID REQUEST TYPE!
        
        if(!PDN.isValidPDNQuery(reln)){
            return AE_HTTP.ERROR_INVALID(AE_HTTP.INVALID_RELN, NidUtils.getUnsignedString(reln), "reln","This is not a valid PDN question reln value.");
        }
        
        // Relon types 0, 1 and 3 are the ones loadData is asked to load for the PDN.
        Byte[] types = new Byte[] { (byte) 0, (byte) 1, (byte) 3};
        String requester_shared_secret = null;
        String final_to = null;
        // The shared secret is fetched for both branches because the PDN constructor also receives
        // it.
        requester_shared_secret = DbQueries.getSharedSecret(senderNid);

        if(reln != PDN.NID_PDN_REV_ALL){
             String from_nid_unsigned = NidUtils.getUnsignedString(pdn_nid);
             String reln_nid_unsigned = NidUtils.getUnsignedString(reln);

             // The key is the SHA-256 of the secret followed by the unsigned PDN id and unsigned
             // reln strings, turned into hex and used to decrypt `to`; the requester must have
             // encrypted it the same way.
             String fullEphstring = requester_shared_secret+from_nid_unsigned+reln_nid_unsigned;
             byte[] stringbytes = Convert.toBytes(fullEphstring);
             byte[] ephemeralTOSKey = Crypto.sha256().digest(stringbytes);
             String ephemeralhex = NidUtils.bytesToHex(ephemeralTOSKey);
             final_to = EphemeralCrypto.decrypt(ephemeralhex, to);
             logger.debug(final_to);

        }else{
            final_to = to;
            logger.debug(final_to);

        }
        
        PDN pdneuron = new PDN(pdn_nid,reln,final_to,senderNid,requester_shared_secret);
        pdneuron.loadData(types);
        
        JsonElement testJe = pdneuron.validatePDN();
        if(testJe != null){
            return testJe;
        }
        
        
        // A fee of 0 is treated as undetermined and rejected, so no reveal is ever free.
        Long PDN_UDF_fee = pdneuron.getFee(); 
        if(PDN_UDF_fee == 0L){
                 return AE_HTTP.ERROR_INCORRECT_REQUEST("We cannot ascertain the PDN reveal fee.",AE_HTTP.INCORRECT_PARAMETER);
        }        
        
        // The required amount is the node's view fee plus the PDN's own fee.
        JsonElement invalid = ANNEValidation.feeAndBalanceAE(have_funds, amountNQT,mining_fee_paid, 
                AnneConstants.ANNIES_PDN_VIEW_NODE.intValue()+PDN_UDF_fee, to_type);
        if(invalid != null){
            return invalid;
        }
        // Conformity is checked against the raw `to` as sent, not the decrypted value, with byte 5
        // and this caller's label.
        JsonElement malformed = ANNEValidation.validateRelonConformityWFromAE(senderNid, pdn_nid, type, reln, to_type, to, (byte) 5, "viewPDN processRequest API");
        if(malformed != null){
            return malformed;
        }
        
        Long node_nid = NetworkParametersAnneBase.getInstance().getNodeAccountId();
        long node_fee = AnneConstants.ANNIES_PDN_VIEW_NODE.intValue();
        Long pdn_owner_nid = pdneuron.getOwner();
        
        // The node account receives the node fee and the PDN owner receives the PDN fee.
        Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.payAcct(node_nid, node_fee);

        RelonRecipients.addRecipient(recipients_manual, pdn_owner_nid,PDN_UDF_fee);

        // Anything beyond the two fees is only logged and routed nowhere; with 1,200 sent, a PDN
        // fee of 900 and a node fee of 100, the log shows 200.
        long leftovers = amountNQT-PDN_UDF_fee-node_fee;
        logger.trace("left overs:"+leftovers);
    
        ChildRelonAttachment attachment = new ChildRelonAttachment(pdn_nid, type, reln, to_type, to, 0,recipients_manual, ANNE.getBlockchain().getHeight(),RevealPDNTx.INSTANCE);
        JsonElement standardJsonObj = createTransaction(req, account, null, amountNQT, attachment); 
        
       // The cast assumes createTransaction returned a JsonObject; the sender's public key is
       // passed so the PDN can build the answer for that account.
       JsonElement answer = pdneuron.getAnswer((JsonObject) standardJsonObj,account.getPublicKey());       
        
        String referencedTransactionId = answer.getAsJsonObject().get("transaction").getAsString();
        logger.info("referencedTransactionId:"+referencedTransactionId);
        String fullHash = answer.getAsJsonObject().get("fullHash").getAsString();
        // The id is derived again from fullHash so the log can show it next to the transaction
        // field.
        long auditRTID = Convert.fullHashToId(fullHash);
        String auditRTID_str = NidUtils.getUnsignedString(auditRTID);
        logger.info("txid from hash:"+auditRTID_str);
        logger.info("txid from trans obj:"+referencedTransactionId);
       
        // send the encrypted PDN answer back as a response transaction
        TransactionService transactionService = ANNE.getTransactionService();
    
        Byte new_relon_type = (byte) 7;
        Long new_relon_reln = PDN.PDN_ANSWER;
        Byte new_relon_to_type = null;
        // A reveal-all answer keeps the PDN's own encrypted data type; other answers use to_type
        // 37.
        if(reln == PDN.NID_PDN_REV_ALL){
            new_relon_to_type = pdneuron.getEncryptedDataType();
        }else{
            new_relon_to_type = (byte) 37;
        }
 
        String new_relon_to_s = pdneuron.encrypted_answer;
        // The response relon starts at the sender with type 7 and reln PDN_ANSWER, and has no
        // recipients.
        ChildRelonAttachment attachment_new = new ChildRelonAttachment(senderNid, new_relon_type, new_relon_reln, new_relon_to_type, new_relon_to_s, 0,null, ANNE.getBlockchain().getHeight(),PDNResponseTX.INSTANCE);
        // The minimum mining fee depends on the response's to_type.
        long minimumMiningFeeNQT = AnneConstants.relonFee(new_relon_to_type);
        
        if(referencedTransactionId != null){
            
            // Passing the reveal's fullHash ties the response transaction to it.
            Long new_txid = AnnodeTXSender.ANNODETXSEND(transactionService, senderNid, 0L, attachment_new, fullHash, null, null, minimumMiningFeeNQT);
            if(new_txid != null){
                logger.info("burn back txid " + new_txid);

                // Both notes and the annie increment are written in one DSL context. The second
                // note, keyed to the reveal transaction, tells the owner their PDN was used.
                Db.useDSLContext(ctx -> {

                    LnotUtils.addNote(ctx, new_txid, pdn_nid, PDN.PDN_ANSWER, senderNid, pdn_nid, "PDN encrypted response");
                    //note to pdn owner that his pdn was used and he got annies.
                    LnotUtils.addNote(ctx, Long.valueOf(auditRTID), pdn_nid, PDN.PDN_ANSWER, pdn_nid,pdn_owner_nid, "your PDN was used");
                    AplexUtils.incrimentAnniesIn(ctx, pdn_nid, PDN_UDF_fee, (byte) 0);
                            
                });                    
            }
        }else{
            logger.warn("(viewPDN) no referencedTransactionId");
        }
        
        // The answer is returned even when the response transaction was not sent.
        return answer;
        
    }

}
