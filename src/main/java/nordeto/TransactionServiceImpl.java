/*
 * Implements the transaction service. It checks sender public keys, checks appendages and minimum
 * fees, and applies or undoes a transaction's balance effects. Most methods validate the project's
 * relon transactions: they route on the attachment's type and the transaction's subtype, cast the
 * type to a concrete handler, hand it the NidFixer with setFC, and then run that handler's
 * validation. Maker transactions (self subtypes 3, 1 and 14, child subtype 3) return a new nid,
 * which some variants register with the fixer through addNewNid. The variants differ mainly in how
 * a child relon is handled when its sending "from" nid is not known yet: it is either queued in
 * the fixer and flagged with -1, or its account and neuron are rebuilt from the historic maker
 * transaction and committed before validation continues.
 */
package nordeto;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.Peer;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.tx.childrelons.AOTCAcceptOfferTx;
import nordeto.tx.tx.childrelons.ASDFChildTriggerTx;
import nordeto.tx.tx.childrelons.AddAdminTx;
import nordeto.tx.tx.childrelons.AddBoostiesTx;
import nordeto.tx.tx.childrelons.AnjucatorInviteTx;
import nordeto.tx.tx.childrelons.AnndleEditTx;
import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.tx.tx.childrelons.CollabReqTx;
import nordeto.tx.tx.childrelons.DelegatedTx;
import nordeto.tx.tx.childrelons.HanaiCollabReqTx;
import nordeto.tx.tx.childrelons.HanaiOutReqTx;
import nordeto.tx.tx.childrelons.MakeGlobalLocationTx;
import nordeto.tx.tx.childrelons.MakeSubAnndleTx;
import nordeto.tx.tx.childrelons.MergeRequestTx;
import nordeto.tx.tx.childrelons.RevealPDNTx;
import nordeto.tx.tx.selfrelons.ASDFAcceptRiskTx;
import nordeto.tx.tx.selfrelons.ASDFAddRiskTx;
import nordeto.tx.tx.selfrelons.ASDFNoMoreRiskTx;
import nordeto.tx.tx.selfrelons.ASDFSelfTriggerTx;
import nordeto.tx.tx.selfrelons.AnjInviteRespTx;
import nordeto.tx.tx.selfrelons.AnndleBuysideOfferTx;
import nordeto.tx.tx.selfrelons.AnndleOfferAcceptTx;
import nordeto.tx.tx.selfrelons.AnndleOfferRejectTx;
import nordeto.tx.tx.selfrelons.AnndleOfferRevokeTx;
import nordeto.tx.tx.selfrelons.AnndleRenewTx;
import nordeto.tx.tx.selfrelons.AnndleSellbackTx;
import nordeto.tx.tx.selfrelons.AnnexNeuronTx;
import nordeto.tx.tx.selfrelons.AnnounceCustodialNeuronTx;
import nordeto.tx.tx.selfrelons.AnorgVoteCallTx;
import nordeto.tx.tx.selfrelons.BountyClaimTx;
import nordeto.tx.tx.selfrelons.CollabReqRespTx;
import nordeto.tx.tx.selfrelons.MakeCustodialNeuronTx;
import nordeto.tx.tx.selfrelons.MakeGlobalTx;
import nordeto.tx.tx.selfrelons.MakeKeylessNeuronTx;
import nordeto.tx.tx.selfrelons.PDNResponseTX;
import nordeto.tx.tx.selfrelons.SelfRelonTx;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.DbQueries;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.NidFixer;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Appendix;
import qualelix.Attachment;
import qualelix.Blockchain;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.store.Stores;
import qualelix.services.AccountService;
import qualelix.services.TransactionService;
import qualelix.util.Convert;

import com.google.gson.JsonObject;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionServiceImpl implements TransactionService {
  /**
   * Source of sender and recipient accounts for the key check, the unconfirmed-balance check,
   * apply and undo.
   */
  private final AccountService accountService;
  /**
   * Used only to read the current chain height, which sets the minimum fee in validate,
   * ValidateWithExtras and validateWithChase.
   */
  private final Blockchain blockchain;

  /**
   * In this class the logger is used only by ValidateWithExtras, at debug level; the relon paths
   * log through NetworkParametersAnneBase instead.
   */
  private static final Logger logger = LoggerFactory.getLogger(TransactionServiceImpl.class);


  /**
   * Stores both collaborators as given; every later call on them depends on what is passed here.
   */
  public TransactionServiceImpl(AccountService accountService, Blockchain blockchain) { 
      this.accountService = accountService;
      this.blockchain = blockchain;
  }

  /**
   * Return true if the sender account exists, the transaction is signed and its public key is set or verified on the account.
   *
   * @param transaction The transaction.
   * @return correct or not.
   */

  @Override
  public boolean verifyPublicKey(Transaction transaction) {
    // The sender is looked up by id, so a transaction from an account this service does not know
    // fails the check without its key ever being examined.
    Account account = accountService.getAccount(transaction.getSenderId());
    if (account == null) {
      return false;
    } else if (transaction.getSignature() == null) {
      return false;
    }
    // The result of setOrVerify is returned directly, checked at the transaction's own height
    // rather than the chain height.
    return account.setOrVerify(transaction.getSenderPublicKey(), transaction.getHeight());
  }

  @Override
  public void validate(Transaction transaction) throws BurstException.ValidationException {
    // Every appendage must pass first, because any ValidationException propagates at once and the
    // fee check below is then never reached.
    for (Appendix.AbstractAppendix appendage : transaction.getAppendages()) {
      appendage.validate(transaction);
    }
    // The minimum fee comes from the transaction type at the current chain height, not the
    // transaction's height. For example, if it works out to 100 and the fee is 99, a
    // NotCurrentlyValidException is thrown.
    long minimumFeeNQT = transaction.getType().minimumFeeNQT(blockchain.getHeight(), transaction);
    if (transaction.getFeeNQT() < minimumFeeNQT) {
      throw new BurstException.NotCurrentlyValidException(String.format(
              "Transaction fee %d less than minimum fee %d at height %d",
              transaction.getFeeNQT(), minimumFeeNQT, blockchain.getHeight()));
    }
  }
  
  
  /**
   * Validates a non-maker child relon by its subtype. Subtypes 0, 1, 4, 6, 12, 16, 17 and 18 call
   * validateWithFromception with the fixer. Subtypes 7, 8, 9, 10, 11, 13 and 14 call
   * validateAttachment. Any other subtype gets plain appendage validation. Each cast assumes the
   * transaction type object really is that class. No fee check is done here.
   */
  public void validateGenericChild(NidFixer fc,Transaction transaction, TransactionType tt, Attachment attachment ) throws BurstException.ValidationException, AnneException     {
      // Each branch calls setFC before validating, so the handler holds this fixer when its
      // validation runs. Subtype 18 sits between 12 and 13, but since each test is an exact match,
      // the order of the branches does not change which one runs.
      if (tt.getSubtype() == 1) {
          CollabReqTx srt = (CollabReqTx)tt;
          srt.setFC(fc);
          srt.validateWithFromception(transaction  , fc);                                                                
      }
      else if (tt.getSubtype() == 4) {
          DelegatedTx srt = (DelegatedTx)tt;
          srt.setFC(fc);
          srt.validateWithFromception(transaction  , fc);                                                                
      }
      else if (tt.getSubtype() == 6) {
          HanaiCollabReqTx srt = (HanaiCollabReqTx)tt;
          srt.setFC(fc);
          srt.validateWithFromception(transaction  , fc);                                                                
      }      
      else if (tt.getSubtype() == 7) {
          AddBoostiesTx srt = (AddBoostiesTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);                                                                
      }            
      else if (tt.getSubtype() == 8) {
          PDNResponseTX srt = (PDNResponseTX)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);                                                                
      }            
       else if (tt.getSubtype() == 9) {
          RevealPDNTx srt = (RevealPDNTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);                                                                
      }           
        else if (tt.getSubtype() == 10) {
          AnjucatorInviteTx srt = (AnjucatorInviteTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);                                                                
      }              
             else if (tt.getSubtype() == 11) {
          AddAdminTx srt = (AddAdminTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);                                                                
      }
                else if (tt.getSubtype() == 12) {
          ASDFChildTriggerTx srt = (ASDFChildTriggerTx)tt;
          srt.setFC(fc);
          srt.validateWithFromception(transaction  , fc);                                                                
      }
       else if (tt.getSubtype() == 18) {
          AOTCAcceptOfferTx srt = (AOTCAcceptOfferTx)tt;
          srt.setFC(fc);
          srt.validateWithFromception(transaction, fc);                                                                
      }
      else if (tt.getSubtype() == 13) {
          AnndleEditTx srt = (AnndleEditTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);                                                                
      }
               else if (tt.getSubtype() == 14) {
          MakeSubAnndleTx srt = (MakeSubAnndleTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);                                                                
      }
          else if (tt.getSubtype() == 16) {
          HanaiOutReqTx srt = (HanaiOutReqTx)tt;
          srt.setFC(fc);
          srt.validateWithFromception(transaction  , fc);
      }
      else if (tt.getSubtype() == 17) {
          MergeRequestTx srt = (MergeRequestTx)tt;
          srt.setFC(fc);
          srt.validateWithFromception(transaction  , fc);
      }
      else if (tt.getSubtype() == 0) {
          ChildRelonTx srt = (ChildRelonTx)tt;
          srt.setFC(fc);
          srt.validateWithFromception(transaction  , fc);
      }
                             
      
      
      else {
          // Reached for subtypes with no handler here, such as 2, 3, 5 and 15, and any above 18.
          // Subtype 3 never arrives from this class, because every caller handles the child maker
          // before delegating.
          for (Appendix.AbstractAppendix appendage : transaction.getAppendages()) {
                appendage.validate(transaction);
          }
      }   
  }  
  
  
    /**
     * Validates a non-maker self relon by subtype, always through validateAttachment after setFC.
     * Subtypes 0, 2, 4 to 10, 13 and 16 to 22 have handlers. The maker subtypes 1, 3 and 14 are
     * intercepted by every caller in this class before it gets here. When called from
     * validateMakeRelonOnly, fc can be null and is passed to setFC as is.
     */
    public void validateGenericSelf(NidFixer fc,Transaction transaction, TransactionType tt, Attachment attachment ) throws BurstException.ValidationException, AnneException     {
      if (tt.getSubtype() == 4) {
          AnjInviteRespTx srt = (AnjInviteRespTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }
      else if (tt.getSubtype() == 5) {
          BountyClaimTx srt = (BountyClaimTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }
          else if (tt.getSubtype() == 6) {
          AnorgVoteCallTx srt = (AnorgVoteCallTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }
             else if (tt.getSubtype() == 7) {
          ASDFAcceptRiskTx srt = (ASDFAcceptRiskTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }
               else if (tt.getSubtype() == 8) {
          ASDFAddRiskTx srt = (ASDFAddRiskTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }
      
              else if (tt.getSubtype() == 9) {
          ASDFSelfTriggerTx srt = (ASDFSelfTriggerTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }
                             else if (tt.getSubtype() == 13) {
          MakeCustodialNeuronTx srt = (MakeCustodialNeuronTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }
      else if (tt.getSubtype() == 10) {
          ASDFNoMoreRiskTx srt = (ASDFNoMoreRiskTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }
        else if (tt.getSubtype() == 16) {
          AnndleSellbackTx srt = (AnndleSellbackTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }
       else if (tt.getSubtype() == 17) {
          AnndleRenewTx srt = (AnndleRenewTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }     
      
            else if (tt.getSubtype() == 18) {
          AnnexNeuronTx srt = (AnnexNeuronTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }     
      
            else if (tt.getSubtype() == 19) {
          AnndleBuysideOfferTx srt = (AnndleBuysideOfferTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }     
      
      else if (tt.getSubtype() == 20) {
          AnndleOfferRevokeTx srt = (AnndleOfferRevokeTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }     
      else if (tt.getSubtype() == 21) {
          AnndleOfferAcceptTx srt = (AnndleOfferAcceptTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }     
             else if (tt.getSubtype() == 22) {
          AnndleOfferRejectTx srt = (AnndleOfferRejectTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }        
      
       else if (tt.getSubtype() == 2) {
          CollabReqRespTx srt = (CollabReqRespTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }
      else if (tt.getSubtype() == 0) {
          SelfRelonTx srt = (SelfRelonTx)tt;
          srt.setFC(fc);
          srt.validateAttachment(transaction);
      }
      else {
          // Unlisted self subtypes, such as 11, 12 and 15, get only plain appendage validation
          // here, with no fee check.
          for (Appendix.AbstractAppendix appendage : transaction.getAppendages()) {
                appendage.validate(transaction);
          }
      }   
   
  
  }    
  
    /**
     *  Validates a transaction, registering new nids from maker txs and queueing child relon txs whose sending nid doesn't exist yet.
     * @param fc
     * @param transaction
     * @param height
     * @param helperMsg
     * @param peerWhoGaveUsThis
     * @return the new nid for maker txs, -1 if the tx was queued as a fromception, otherwise null
     * @throws ValidationException 
     */
  @Override
  public final Long validateWithFromCeption(NidFixer fc,Transaction transaction, int height, String helperMsg, Peer peerWhoGaveUsThis) throws BurstException.ValidationException,AnneException     {
      // Stays null unless a maker branch produces a nid. A null return therefore means "validated,
      // nothing new", as opposed to the -1 queue marker.
      Long new_nid=null;
      // The subtype is read from the transaction's type, while the family (self or child) is read
      // from the attachment's type. Both must agree for the casts below to succeed.
      TransactionType tt = transaction.getType();
      Attachment attachment = transaction.getAttachment();

      // Singleton used here only for scatLog messages about queued transactions.
      NetworkParametersAnneBase npab =  NetworkParametersAnneBase.getInstance();
      
   
      

      if (attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType()) {
      
          // make neuron txs are validated here... 
          
        
          if (tt.getSubtype() ==3) {
              // validateAttachmentReturnNid returns the nid this maker creates, or null. Only a
              // non-null nid is recorded in the fixer, and it is also what this method returns.
              MakeKeylessNeuronTx srt = (MakeKeylessNeuronTx)tt;
              srt.setFC(fc);
              new_nid=srt.validateAttachmentReturnNid(transaction); 
              if (null!=new_nid) {
                    fc.addNewNid(new_nid) ;               
              }
          }
        
          else if (tt.getSubtype() ==1) {
              MakeGlobalTx srt = (MakeGlobalTx)tt;
              srt.setFC(fc);
              new_nid=srt.validateAttachmentReturnNid(transaction); 
              if (null!=new_nid) {
                    fc.addNewNid(new_nid);               
              }
          }
    
          else if (tt.getSubtype() ==14) {
              AnnounceCustodialNeuronTx srt = (AnnounceCustodialNeuronTx)tt;
              srt.setFC(fc);
              new_nid=srt.validateAttachmentReturnNid(transaction); 
              if (null!=new_nid) {
                    fc.addNewNid(new_nid) ;               
              }
          }          
          else {
              // Custodials / non-maker Selfs
              validateGenericSelf(fc,transaction, tt,attachment);
          }
      }

      
      
      
      else if (attachment.getTransactionType().getType() == ChildRelonTx.ANNE_TYPE.getType()) {
          // Child subtype 3 is the only child maker. Like the self makers, it returns and
          // registers a new nid instead of checking a sending nid.
          if (tt.getSubtype() ==3) { // MAKE GLOBAL LOCATION TX 
              MakeGlobalLocationTx crt = (MakeGlobalLocationTx)tt;
              crt.setFC(fc);
              new_nid=crt.validateAttachmentReturnNid(transaction); 
              if (null!=new_nid) {
                    fc.addNewNid(new_nid);               
              }

              
          }
          else {
                
              // If there are fromception, they are here.
              ChildRelonAttachment childRelon = (ChildRelonAttachment)attachment;

              Long from_nid = childRelon.getFrom(); 

              // The nid is checked three ways, in order. The fixer is consulted first: a known nid
              // or a pre-nid skips the store lookups. If the fixer has neither,
              // NeuronRelonUtils.nidExists is asked. If that says yes, the neuron row itself must
              // still be found through DbQueries. For example, a nid the fixer lacks, which
              // nidExists reports as present and getNeuron returns, is validated normally.
              if (!fc.nidExists(from_nid) && !fc.isPreNid(from_nid) ) {
                  if (!NeuronRelonUtils.nidExists(from_nid)) {
                       npab.scatLog("(vwfc) "+helperMsg+" h="+height+" fromception fix attempt :: nid "+from_nid+" in txid "+transaction.getId() + " at ecH "+transaction.getECBlockHeight()+" ecBid "+Convert.toUnsignedLong(transaction.getECBlockId())+" doesn't yet exist");                                                                                
                       // The transaction is queued in the fixer under the missing nid, and the
                       // boxed -1 tells the caller it was deferred rather than validated or
                       // rejected.
                       fc.add(from_nid,transaction);
                       return (long) -1;
                  }
                  else {
                          // nidExists and the neuron table can disagree. A nid reported as
                          // existing but with no neuron row is treated the same as a missing nid
                          // and queued.
                          NeuronsRecord nr = DbQueries.getNeuron(from_nid);
                          if (nr==null) {
                                npab.scatLog("(vwfc) "+helperMsg+" h="+height+" fromception fix attempt :: nid "+from_nid+" in txid "+transaction.getId() + " at ecH "+transaction.getECBlockHeight()+" ecBid "+Convert.toUnsignedLong(transaction.getECBlockId())+" doesn't yet exist");                                                                                
                                 fc.add(from_nid,transaction);
                                 return (long) -1;
                          }
                          
                          else {
                                // neuron exists
                                validateGenericChild(fc,transaction, tt, attachment);
                          }
                  }
                  
              }       
              else {
                                validateGenericChild(fc,transaction, tt, attachment);
              }
          }
      }
      else {
          // Non-relon transactions get plain appendage validation and no fee check on this path.
          // This branch reads fc.height_of_block, so fc must be non-null here.
          for (Appendix.AbstractAppendix appendage : transaction.getAppendages()) {
                appendage.validate(transaction);
                // A positive block height is stored against the transaction id. This happens
                // inside the appendage loop, so a transaction with three appendages writes the
                // same height three times.
                if (fc.height_of_block>0) {
                    RelonsNarrQueries.updateBlockHeight(transaction.getId(),fc.height_of_block);
                }
          }
      }  
      
      // Null for non-makers and for makers whose nid came back null. Otherwise it is the new nid
      // already added to the fixer.
      return new_nid;
  }

  
  
  
    /**
     *  Validates a transaction while forging.
     * @param fc
     * @param transaction The TX to validate
     * @param height the block height that this tx is in. 
     * @param helperMsg  text to print so wee can search output for work
     * @return nid is NULL if all's well,  or the ASSIGNED NID if sucessfully computed (a prenid), or -1 if there's a fromception and we need to nid things first.  
     * @throws ValidationException 
     */
  @Override
  public final Long validateWithFromCeptionFORGE(NidFixer fc,Transaction transaction, int height, String helperMsg) throws BurstException.ValidationException,AnneException     {
      // Same contract as validateWithFromCeption: null, the new nid, or -1 when queued. The
      // difference is that rejected makers are removed from the fixer and the child checks go
      // through the neuron row and account key height.
      Long new_nid=null;
      TransactionType tt = transaction.getType();
      Attachment attachment = transaction.getAttachment();

      NetworkParametersAnneBase npab =  NetworkParametersAnneBase.getInstance();
      
      
      
      
    if (attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType()) {    
        
        
        
          // Unlike the non-forging path, a maker that yields no nid is actively cleaned out of the
          // fixer, not just left unregistered.
          if (tt.getSubtype() == 3) { 
              MakeKeylessNeuronTx srt = (MakeKeylessNeuronTx)tt;                      
              srt.setFC(fc);
              new_nid=srt.validateAttachmentReturnNid(transaction);      
              
              
              if (null!=new_nid) {
                    fc.addNewNid(new_nid); 
              }
              else {
                  npab.AL1Log("******** NEW NID from txid " + transaction.getId() + " DIDN'T VALIDATE, REMOVE FROM APPROAVED ARRAYS!!");
                  // The nid is recomputed from the transaction id with
                  // NidUtils.getSeededLongFromAnotherLong. That value is then passed to
                  // removeNidHash and removePreNid, so the rejected maker's nid is no longer
                  // listed in the fixer.
                  Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(transaction.getId());
                  fc.removeNidHash(emulated_nid);
                  fc.removePreNid(emulated_nid);
              }
              
          }
        
          else if (tt.getSubtype() ==1) {
              MakeGlobalTx srt = (MakeGlobalTx)tt;
              srt.setFC(fc);
              new_nid=srt.validateAttachmentReturnNid(transaction); 
              if (null!=new_nid) {
                    fc.addNewNid(new_nid);               
              }
              else {
                  npab.AL1Log("******** NEW NID from txid " + transaction.getId() + " DIDN'T VALIDATE, REMOVE FROM APPROAVED ARRAYS!!");
                  Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(transaction.getId());
                  fc.removeNidHash(emulated_nid);
                  fc.removePreNid(emulated_nid);
              }
          }
    
          else if (tt.getSubtype() ==14) {
              AnnounceCustodialNeuronTx srt = (AnnounceCustodialNeuronTx)tt;
              srt.setFC(fc);
              new_nid=srt.validateAttachmentReturnNid(transaction); 
              if (null!=new_nid) {
                    fc.addNewNid(new_nid) ;               
              }
              else {
                  npab.AL1Log("******** NEW NID from txid " + transaction.getId() + " DIDN'T VALIDATE, REMOVE FROM APPROAVED ARRAYS!!");
                  Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(transaction.getId());
                  fc.removeNidHash(emulated_nid);
                  fc.removePreNid(emulated_nid);
              }
          }          
          else {
              // Custodial or non-maker self txs
              validateGenericSelf(fc,transaction, tt,attachment);
          }
          
          
          
      }
      
    else if (attachment.getTransactionType().getType() == ChildRelonTx.ANNE_TYPE.getType()) {

        
          // Same nid registration and rejection cleanup as the self makers, applied to the child
          // maker subtype.
          if (tt.getSubtype() ==3) { // MAKE GLOBAL LOCATION TX 
              MakeGlobalLocationTx crt = (MakeGlobalLocationTx)tt;
              crt.setFC(fc);
              new_nid=crt.validateAttachmentReturnNid(transaction); 
              if (null!=new_nid) {
                    fc.addNewNid(new_nid);               
              }
              else {
                  npab.AL1Log("******** NEW NID from txid " + transaction.getId() + " DIDN'T VALIDATE, REMOVE FROM APPROAVED ARRAYS!!");
                  Long emulated_nid = NidUtils.getSeededLongFromAnotherLong(transaction.getId());
                  fc.removeNidHash(emulated_nid);
                  fc.removePreNid(emulated_nid);
              }                               
          }

          else {
              // If there are fromception, they are here.
              ChildRelonAttachment childRelon = (ChildRelonAttachment)attachment;               
              // The sending nid must be usable before this child relon can be validated in the
              // block being forged.
              Long from_nid = childRelon.getFrom(); 

              //
              //  ARE WE CLEAR TO RUN THE CHILDRELON TX?
              //
              if (!fc.nidExists(from_nid) && !fc.isPreNid(from_nid) ) {
                                
                    // see if the nid exists in the blockchain now
                    NeuronsRecord nr = DbQueries.getNeuron(from_nid); 
                
                    // A missing neuron row means the maker has not been processed yet, so the
                    // transaction is queued in the fixer and -1 is returned.
                    if (nr==null) {
                        // it can't be validated yet. Add to Fromceptions 
                         fc.add(from_nid,transaction);                            
                         return (long) -1;
                    }            
                    else if (nr.getHeight()==-1) {
                         // it can't be validated yet. Add to Fromceptions 
                         fc.add(from_nid,transaction);                                               
                         return (long) -1;
                    }

                    //
                    // In ORDER !
                    // A Childrelon TX can't evaluate UNLESS
                    // the sending account exists and has a key height.
                    //
                    Account acct = qualelix.Account.getAccount(from_nid);
                    // Both a missing account and one whose key height is still -1 block the
                    // transaction. The scatLog message records that it cannot precede its maker in
                    // the block.
                    if (acct==null || acct.getKeyHeight() == -1) { 
                        npab.scatLog("(vwfc) "+helperMsg+" h="+height+" fromception rules this TX "+transaction.getId() +" ("+NidUtils.getUnsignedString(transaction.getId())+") out.  It cannot exist in this block before the MAKER TX making the nid "+from_nid+"("+NidUtils.getUnsignedString(from_nid)+") exists.");                              
                        fc.add(from_nid,transaction);                  
                        return (long) -1;                                                
                    }   
              }       

              // Reached when the fixer already knows the nid or a pre-nid, or when the row, its
              // height and the account key height all pass.
              validateGenericChild(fc,transaction, tt, attachment);
                    
          }
      }
      else {
          // As in the non-forging method, other transaction types get plain appendage validation
          // plus a per-appendage block-height update, with no fee check, and fc must be non-null.
          for (Appendix.AbstractAppendix appendage : transaction.getAppendages()) {
                appendage.validate(transaction);
                if (fc.height_of_block>0) {
                    RelonsNarrQueries.updateBlockHeight(transaction.getId(),fc.height_of_block);
                }
          }
      } 
      return new_nid;
  }

    /**
     *  Validates maker transactions without registering their nids; other relon txs get the generic validation.
     * @param fc may be null
     * @param transaction
     * @return true for relon txs, otherwise null
     * @throws ValidationException 
     */
  @Override
  public final Boolean validateMakeRelonOnly(NidFixer fc,Transaction transaction) throws BurstException.ValidationException     {
      // Makers are checked here, but their nids are discarded rather than added to the fixer. That
      // is why fc may be null, as when called for a future maker found during block processing.
      TransactionType tt = transaction.getType();
      Attachment attachment = transaction.getAttachment();


      if (attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType()) {
      
    
          if (tt.getSubtype() ==3) {
              MakeKeylessNeuronTx srt = (MakeKeylessNeuronTx)tt;
              // setFC is skipped when fc is null, so the handler keeps whatever fixer it had
              // before.
              if (fc!=null) {
                  srt.setFC(fc);
              }
              // The returned nid is ignored. Only a thrown exception counts as failure, and
              // otherwise true is returned.
              srt.validateAttachmentReturnNid(transaction); 
              return true;
              
          }
        
          else if (tt.getSubtype() ==1) {
              MakeGlobalTx srt = (MakeGlobalTx)tt;
              if (fc!=null) {
                    srt.setFC(fc);
              }
              srt.validateAttachmentReturnNid(transaction); 
              return true;
            
          }
    
          else if (tt.getSubtype() ==14) {
              AnnounceCustodialNeuronTx srt = (AnnounceCustodialNeuronTx)tt;
              if (fc!=null) {
                    srt.setFC(fc);
              }
              srt.validateAttachmentReturnNid(transaction);   
              return true;
          }          
          else {
              // valid non-maker self tx
              validateGenericSelf(fc,transaction, tt,attachment);
  
          }
          
          
          // Every self relon, maker or not, ends with true once validation has not thrown.
          return true;
      }
      
      else if (attachment.getTransactionType().getType() == ChildRelonTx.ANNE_TYPE.getType()) {
          if (tt.getSubtype() ==3) { // MAKE GLOBAL LOCATION TX 
              MakeGlobalLocationTx crt = (MakeGlobalLocationTx)tt;
              if (fc!=null) {
                  crt.setFC(fc);
              }
              // The child maker is handled like the self makers: validated, nid discarded, true
              // returned.
              crt.validateAttachmentReturnNid(transaction);
              return true;
          }
          else {
                //
                //  All non-maker childrelon txs.
                //
                validateGenericChild(fc,transaction, tt, attachment);
          }
      }
      else {
          // Non-relon transactions also return null. The block-height update here dereferences fc.
          for (Appendix.AbstractAppendix appendage : transaction.getAppendages()) {
                appendage.validate(transaction);
                if (fc.height_of_block>0) {
                    RelonsNarrQueries.updateBlockHeight(transaction.getId(),fc.height_of_block);
                }
          }
      }   

      return null;
  }

    /**
     *  Re-validates a maker transaction and registers the nid it makes.
     * @param fc
     * @param transaction
     * @return true for a maker tx, false for any other relon tx, otherwise null
     * @throws ValidationException 
     */
  @Override
  public final Boolean validateFixMakeNeuronOnly(NidFixer fc,Transaction transaction) throws BurstException.ValidationException     {
      // Re-validates only maker transactions and registers each new nid in the fixer. Any other
      // relon is logged and answered with false without being validated.
      TransactionType tt = transaction.getType();
      Attachment attachment = transaction.getAttachment();
      NetworkParametersAnneBase npab =  NetworkParametersAnneBase.getInstance();

      // Every call is logged with the transaction id, before the type is inspected.
      npab.scatLog("validateFixMakeNeuronOnly "+transaction.getId());
      
      
      if (attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType()) {
      
    
          if (tt.getSubtype() ==3) {
              MakeKeylessNeuronTx srt = (MakeKeylessNeuronTx)tt;
              srt.setFC(fc);
              Long new_nid=srt.validateAttachmentReturnNid(transaction); 
              if (null!=new_nid) {
                    fc.addNewNid(new_nid);               
              }
              // true is returned even when the handler yields no nid. A maker's validation failure
              // shows up only as a thrown exception.
              return true;
          }
        
          else if (tt.getSubtype() ==1) {
              MakeGlobalTx srt = (MakeGlobalTx)tt;
              srt.setFC(fc);
              Long new_nid=srt.validateAttachmentReturnNid(transaction); 
              if (null!=new_nid) {
                    fc.addNewNid(new_nid);               
              }
              
              return true;
            
          }
    
          else if (tt.getSubtype() ==14) {
              AnnounceCustodialNeuronTx srt = (AnnounceCustodialNeuronTx)tt;
              srt.setFC(fc);
              Long new_nid=srt.validateAttachmentReturnNid(transaction); 
              if (null!=new_nid) {
                    fc.addNewNid(new_nid);               
              }              
              return true;
          }          
          else {
              // A non-maker self relon is not validated here. The false return tells the caller it
              // passed a transaction of the wrong kind.
              npab.scatLog("validateFixMakeNeuronOnly (BAD CODE, NOT A MAKER) "+transaction.getId());
              return false;
              
          }
      }
      else if (attachment.getTransactionType().getType() == ChildRelonTx.ANNE_TYPE.getType()) {
          if (tt.getSubtype() ==3) { // MAKE GLOBAL LOCATION TX 
              MakeGlobalLocationTx crt = (MakeGlobalLocationTx)tt;
              crt.setFC(fc);
              Long new_nid=crt.validateAttachmentReturnNid(transaction); 
              if (null!=new_nid) {
                    fc.addNewNid(new_nid);               
              }
              return true;
          }
          else {
              npab.scatLog("validateFixMakeNeuronOnly (BAD CODE, NOT A MAKER) "+transaction.getId());
              return false;
          }
      }                
            

      // Transactions of neither relon family reach this line without any validation and return
      // null.
      return null;
  }
  /**
     *  Validates non-maker transactions during block processing; missing accounts and neurons of the sending nid
     *  are rebuilt from their historic maker transaction first.
     * @param stores
     * @param fc
     * @param transaction
     * @param blockId
     * @return false is failure 
     * @throws ValidationException 
     */
  @Override
  public final Boolean validateNonMaker_atBlockProcessing(Stores stores,NidFixer fc,Transaction transaction, Long blockId) throws BurstException.ValidationException     {
      // The processor is used only to count rebuilt accounts and neurons through OPT_TRACK.
      NetworkParametersAnneBase npab =  NetworkParametersAnneBase.getInstance();
      AnneBlockchainProcessor blockchainProcessor = ANNE.getBlockchainProcessor();
      TransactionType tt = transaction.getType();
      Attachment attachment = transaction.getAttachment();


      if (attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType()) {
      
    
          // Makers return true without any validation, because this method covers only non-makers.
          // Their nids come from the maker-specific methods.
          if (tt.getSubtype() ==3) {
              return true;
              
          }
        
          else if (tt.getSubtype() ==1) {
              return true;
            
          }
    
          else if (tt.getSubtype() ==14) {
              return true;
          }          
          else {
              
              // Custodial txs
              validateGenericSelf(fc,transaction, tt,attachment);
          }
      }
      else if (attachment.getTransactionType().getType() == ChildRelonTx.ANNE_TYPE.getType()) {
          if (tt.getSubtype() ==3) { // MAKE GLOBAL LOCATION TX 
              return true;
          }
          else {

              // If there are fromception, they are here.
              ChildRelonAttachment childRelon = (ChildRelonAttachment)attachment;
              
              Long from_nid = childRelon.getFrom(); 
              // The neuron row is read once, up front. Both repair conditions below, and the
              // choice to skip repair, depend on it being null or not.
              NeuronsRecord nr = DbQueries.getNeuron(from_nid); 
              
              
              
              
               // A missing row is tolerated when the fixer holds this nid as a pre-nid, because a
               // maker in the same pass accounts for it. Nothing is rebuilt, and control goes on
               // to the generic child validation.
               if ((nr==null)
                      && fc.isPreNid(from_nid)
                    ) {      
                   //~ neuron does not exist YET, but it's corresponding maker will make it. 
                    
               }
                
              else if (!fc.nidExists(from_nid) && nr==null) {    
                    // look back in fc first. 
                    int scan_back_to = Math.max(1, (ANNE.getHeight()-20000) );
                    
                    // The maker scan is run only while the fixer's bMAKER_SCAN_DONE flag is unset,
                    // so repeated missing nids in one pass do not trigger repeated scans.
                    if (!fc.bMAKER_SCAN_DONE) {
                        fc.doMakerScan(scan_back_to);                   
                    }
                
                    // The fixer maps the nid to the id of the transaction that made it. A null
                    // result means the scan found no maker within the range.
                    Long maker_txid = fc.getMakerForNid(from_nid);
                
                    if (maker_txid    == null ) {
                          // As a last resort, a maker for the nid is looked for through
                          // FutureTransactionFinder, using the current height, 4 and this block's
                          // id. If none is found, an UnknownNeuron exception stops validation of
                          // this transaction.
                          Transaction future_tx = FutureTransactionFinder.futureExists(from_nid , ANNE.getHeight(), 4, blockId );   
                          if (future_tx == null) {
                                throw new AnneException.UnknownNeuron("We don't have neuron "+from_nid+" from txid "+transaction.getId()+" and couldnt find the maker TXID for it looking back to h="+scan_back_to+"");       
                          } else {
                                npab.AL1Log("process future relon now, in sync.");
                                // Validates the found maker without fc, so its nid is not
                                // registered there. Its id is then used as maker_txid for the
                                // revalidate calls below.
                                this.validateMakeRelonOnly(null, future_tx);
                                maker_txid = future_tx.getId();
                          }
                    }
                    
                    
                    // Which rebuild runs depends on whether the account exists. Without one, both
                    // account and neuron are rebuilt; with one, only the neuron is.
                    Account acct = qualelix.Account.getAccount(from_nid); 
                    if (acct==null) {
                        // we'll need to go RECOMMIT FROM makeTX
                        String revalidated = fc.revalidateHistoricTX_accoundAndNeuron(maker_txid);
                        // The revalidate call returns a message string. Any non-empty text means
                        // the historic maker failed, and this transaction is reported as invalid
                        // with false.
                        if (revalidated.length()>0) {
                            // TX is invalid
                            return false;
                        }
                        else {
                            npab.scatLog("recommit historic TXs to rebuild missing acct and neuron.");
                            // Both fix counters are raised because both records were recreated.
                            // The store transaction is then committed before the child validation
                            // below runs.
                            blockchainProcessor.OPT_TRACK.addRecreatedAcctFix();
                            blockchainProcessor.OPT_TRACK.addRecreatedNeuronFix();
                            stores.commitTransaction(); 
                        }
                        
                        
                    }
                    else {  // acct existed, but we still can't find nr ? -- fix usual case.       
                        
                        // The account already exists, so only the neuron is rebuilt from the maker
                        // transaction.
                        String revalidated = fc.revalidateHistoricTX_makeNeuronOnly(maker_txid);
                        if (revalidated.length()>0) {
                            // TX is invalid
                            return false;
                        }
                        else {
                        
                            npab.scatLog("recommit historic TXs to rebuild missing neuron.");
                            // Only the neuron counter is raised on this path, followed by the same
                            // commit.
                            blockchainProcessor.OPT_TRACK.addRecreatedNeuronFix();

                            stores.commitTransaction(); 
                        }
                    } 
                    
                    
                    
                    
              }      
              //
              //  All non-maker childrelon txs.
              //
              validateGenericChild(fc,transaction, tt, attachment);
              
        
            
          }
      } else {
          // Non-relon transactions get plain appendage validation and the per-appendage
          // block-height update, which requires a non-null fc.
          for (Appendix.AbstractAppendix appendage : transaction.getAppendages()) {
                appendage.validate(transaction);
                if (fc.height_of_block>0) {
                    RelonsNarrQueries.updateBlockHeight(transaction.getId(),fc.height_of_block);
                }
          }
      }   

      // true covers every path that neither returned false nor threw, including maker transactions
      // that were not validated here.
      return true;
  } 
  
 /*****************
   * 
   * @param transaction The TX to validate
   * @return any JSON Object returned from validating the transaction because of EXTRA data in the TX. 
   * @throws ValidationException 
   */
      @Override
  public JsonObject ValidateWithExtras(Transaction transaction) throws BurstException.ValidationException     {
      // Stays null unless the transaction is a self relon of subtype 13, the only case that
      // produces extra JSON.
      JsonObject extras = null;
      TransactionType tt = transaction.getType();
      Attachment attachment = transaction.getAttachment();
      
    if (attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType()) {
      
    
          if (tt.getSubtype() ==13) {
              // Make Custodial Neuron
              MakeCustodialNeuronTx srt = (MakeCustodialNeuronTx)tt;
              // The custodial handler validates through validateAttachmentUseExtras, and its JSON
              // result becomes the method's return value.
              extras = srt.validateAttachmentUseExtras(transaction);
              logger.debug("custodial appendage");
          }          
          else {
              // Other self subtypes are not validated in this branch. Along with non-self
              // transactions, they get only the fee check below.
              logger.debug("we don't do this here.");
          }
          
      }


      // The fee rule matches validate: the minimum is computed at the current chain height, and
      // anything below it throws NotCurrentlyValidException.
      long minimumFeeNQT = transaction.getType().minimumFeeNQT(blockchain.getHeight(), transaction);
      if (transaction.getFeeNQT() < minimumFeeNQT) {
        throw new BurstException.NotCurrentlyValidException(String.format(
                "Transaction fee %d less than minimum fee %d at height %d",
                transaction.getFeeNQT(), minimumFeeNQT, blockchain.getHeight()));
      }      
      
      
      return extras;
  }
  
 /*****************
   * The first appendage of a self or child relon tx is validated with chase.
   * @param transaction The TX created right now
   * @return the narrative records returned by the chase validation, or null. 
   *  
   * @throws ValidationException 
   */
      @Override
  public Collection<NarrRecord> validateWithChase(Transaction transaction) throws BurstException.ValidationException     {
      // Set only from the first appendage of a relon transaction. Every other case leaves it null.
      Collection<NarrRecord> outs = null;      
      int appendage_cnt=0;
      
      // The counter marks the first appendage. For example, a child relon with three appendages
      // has the first chase-validated and returned, while the second and third get plain validate.
      for (Appendix.AbstractAppendix appendage : transaction.getAppendages()) {
          appendage_cnt++;
          Attachment attachment = transaction.getAttachment();
          
        // The self and child branches make the same call. They are split only by the
        // attachment-type test, which is re-read on every iteration but does not change between
        // them.
        if ( (appendage_cnt==1) && (attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType())    ) {           
            outs=appendage.validateWithChase(transaction);
        }                
        else if ( (appendage_cnt==1) && (attachment.getTransactionType().getType() == ChildRelonTx.ANNE_TYPE.getType())   ) { 
            outs=appendage.validateWithChase(transaction);                
        }              
        else {
            // try it like normal :P
            appendage.validate(transaction);
        }
        
      }
      
      // The fee check runs only after all appendages have passed, so a validation exception takes
      // precedence over a fee exception.
      long minimumFeeNQT = transaction.getType().minimumFeeNQT(blockchain.getHeight(), transaction);
      if (transaction.getFeeNQT() < minimumFeeNQT) {
        throw new BurstException.NotCurrentlyValidException(String.format(
                "Transaction fee %d less than minimum fee %d at height %d",
                transaction.getFeeNQT(), minimumFeeNQT, blockchain.getHeight()));
      }            
      
      return outs;
  } 
  

  @Override
  public boolean applyUnconfirmedBalanceChanges(Transaction transaction) {
    // With no sender account the result is false, and the type's balance logic is never invoked,
    // thanks to the short-circuit &&.
    Account senderAccount = accountService.getAccount(transaction.getSenderId());
    return (senderAccount != null) && transaction.getType().applyUnconfirmedBalanceChanges(transaction, senderAccount);
  }

  @Override
  public void apply(Transaction transaction, int height) {
    // The sender account is expected to exist here, since it is used without a null check. Its key
    // is applied at the transaction's height.
    Account senderAccount = accountService.getAccount(transaction.getSenderId());
    senderAccount.apply(transaction.getSenderPublicKey(), transaction.getHeight());
    // The recipient is created if absent, so appendages always receive a recipient account object.
    Account recipientAccount = accountService.getOrAddAccount(transaction.getRecipientId());
    // Appendages run after the sender key is applied. Each receives the block height passed in,
    // not the transaction's own height.
    for (Appendix.AbstractAppendix appendage : transaction.getAppendages()) {
      appendage.apply(transaction, senderAccount, recipientAccount, height);
    }
  }

  @Override
  public void undoUnconfirmed(Transaction transaction) {
    // The looked-up sender is handed to the type's undo logic as is, without a null check here.
    Account senderAccount = accountService.getAccount(transaction.getSenderId());
    transaction.getType().undoUnconfirmed(transaction, senderAccount);
  }
               
  
}
