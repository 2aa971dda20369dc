/*
 * Validates and applies the custodial-neuron self-relon transaction type. validateAttachment
 * checks the sender, fee and balance, the SYS dimension, a class or inst reln, and that the target
 * class is not a PDN, identity or reserved class. For a signed transaction it then stores the
 * relon once per txid. When this node's account is among the recipients and was paid enough, it
 * derives a seed locally and publishes the resulting public key and nid through the extras JSON.
 * validateAttachmentUseExtras clears extraJson, runs validation and returns whatever was left
 * there, and applyAttachment only moves the attachment's funds.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.PDN;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonFunds;
import nordeto.utils.AnneConstants;
import nordeto.utils.ValidationUtils;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.CustodialSeeds;
import nordeto.utils.NidUtils;
import nordeto.utils.exceptions.AnneException;

import normelia.crypto.AnneCrypto;
import normelia.entity.AnneAddress;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;
import qualelix.util.Convert;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MakeCustodialNeuronTx extends SelfRelonTx {
    
    /**
     * Single shared instance; both parseAttachment overloads hand it to SelfRelonAttachment so
     * parsed attachments refer back to this type.
     */
    public static final TransactionType INSTANCE = new MakeCustodialNeuronTx();
    public static final byte MAKECUSTODIAL_SUBTYPE = 13;

    public static String NEW_PUB_KEY = "new_pub_key";
    public static String NEW_NID = "new_nid";
    /**
     * Per-instance result slot on the shared INSTANCE, so extras written by one validation stay
     * visible to any reader until the next setExtras call replaces them.
     */
    public JsonObject extraJson = null;

    
    @Override
	public void setExtras(JsonObject extraJson) {
		this.extraJson = extraJson;
	}
    
    @Override
	public JsonObject getExtras() {
		return  extraJson;
	}
    
    private static final Logger logger = LoggerFactory.getLogger(MakeCustodialNeuronTx.class);

    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
        // Delegates to SelfRelonTx unchanged; chase handling for this type comes entirely from the
        // superclass.
        return super.validateAttachmentChase(transaction); // doing chase, make outs
    }

    /**
     * Synchronized so the clear, validate and read steps run as one unit on the shared INSTANCE;
     * without it a concurrent validation could replace extraJson before the return. The result is
     * null whenever validation stops before key derivation: unsigned tx, txid already stored, no
     * node account id, or this node not a recipient. Exceptions from validateAttachment propagate
     * unchanged.
     */
    public synchronized JsonObject validateAttachmentUseExtras(Transaction transaction) throws BurstException.ValidationException {
        setExtras(null);
        validateAttachment(transaction);
        return extraJson; // filled in by validateAttachment via setExtras
    }
    
    @Override
    public void validateAttachment(Transaction transaction)
            throws BurstException.ValidationException
    {
        SelfRelonAttachment selfRelon = (SelfRelonAttachment) transaction.getAttachment();
        
        // A sender nid of 0 is rejected as redlisted before any account lookup is attempted.
        long senderNid = Mother.getSender(transaction);
        if(senderNid == 0) {
            throw new AnneException.REDLIST("redisted nid "+NidUtils.getUnsignedString(senderNid));
        }
        Account senderAccount = Account.getAccount(senderNid);
        if(senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender "+senderNid+" is an unknown neuron");
        }
        long have_funds = senderAccount.getBalanceNQT();
        long amountNQT = transaction.getAmountNQT();
        long mining_fee_paid = transaction.getFeeNQT();
        byte to_type = selfRelon.getToType();

        // feeAndBalance returns an exception object rather than throwing it, with null meaning it
        // found no problem; the custodial node fee constant is passed as the node fee for this
        // type.
        AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, AnneConstants.ANNNIES_CUSTODIAL, to_type);
        if(invalid != null) {
            throw invalid;
        }

        // we make sure dims and reln are correct here
        byte type = selfRelon.getType(); // only valid in TYPE_SYS!
        if(type != AnneConstants.TYPE_SYS_MSG) {
            throw new AnneException.WrongRelonDimension("Only SYS msg dimension here");
        }

        
        long reln = selfRelon.getReln();
        String to = selfRelon.getTo();
        Long to_class_nid = selfRelon.getToA();
        
        // The to string is converted independently and compared with getToA as a cross-check; a
        // mismatch is only logged and does not reject, and all later class checks use to_class_nid
        // from getToA.
        Long audit_nid = NidUtils.getSignedLong(to);
        if(!to_class_nid.equals(audit_nid)) {
            logger.info("HUGE PROBLEM -- to nid from getToA is not equal to signed to string conversion");
            logger.info("to_class_nid:"+to_class_nid.toString()+" audit from to str "+audit_nid.toString() );
        }

        if(reln != AnneConstants.NID_CLASS && reln != AnneConstants.NID_INST) {
            throw new AnneException.MalformedRelon("must only be reln class/inst here.");
        }

        // An empty to string is rejected even though the reln check above has passed.
        if("".equals(to)) {
            throw new AnneException.MalformedRelon("TO must be set");
        }
                
        if( reln ==AnneConstants.NID_CLASS || reln == AnneConstants.NID_INST) {
            // some parents cannot be made as custodial...
        } else {
            throw new AnneException.InvalidChildReln("custodial TX error");
        }
        
        // PDN, identity and reserved classes are tested in that order, so the first match decides
        // which CustodialError message the caller sees.
        if(PDN.IsPDN_class(to_class_nid)) {
            throw new AnneException.CustodialError("No custodial PDNS.");
        }
        
        if(AnneConstants.IsIdentity_class(to_class_nid)) {
            throw new AnneException.CustodialError("No custodial identity neurons.");
        }
        
        if(ValidationUtils.isReservedClass(to_class_nid)) {
            throw new AnneException.CustodialError("Can't use makeCustodialNeuron for this class of neuron.");
        }
        
        // Everything below runs only for signed transactions; unsigned ones stop after the
        // structural checks, storing no relon and deriving no keys.
        if(transaction.getSignature() != null) {
            long txid = transaction.getId();

            // Returning here skips both re-storing the relon and re-deriving keys, so extras stay
            // null for a replayed txid.
            if(RelonsNarrQueries.txidExists(txid)) { 
                return; // sync catching up, already processed
            }

            Long audit_to_a = selfRelon.getToA();
            logger.info("audit to a after sign and reparse of bytes "+audit_to_a.toString());

            // only the annode named as a recipient goes on to make the keys
            Collection<List<Long>> relon_recipients = selfRelon.getRecipients();
            Long node_nid = NetworkParametersAnneBase.getInstance().getNodeAccountId();
            Boolean ourCustodial = false;

            // check prereqs, did we give enough funds?
            if(node_nid == null) {
                logger.info("no node_nid set, can do nothing more here..");
                Db.useDSLContext(ctx -> {
                    RelonUtils.insertRelon_at_VALIDATE(ctx, selfRelon, transaction);
                });
                return;
            }

            long ourAnnies = 0;
            
            // Each recipient entry is read as [nid, annies]. The loop stops at the first entry for
            // this node, so later duplicates are not summed: [[A,5],[node,40],[node,30]] gives
            // ourAnnies 40.
            for(List<Long> recipient : relon_recipients) {
                long recip = recipient.get(0);
                long annies = recipient.get(1);
                if(recip == node_nid) {
                    ourCustodial = true;
                    ourAnnies += annies;
                    break;
                }
            }

            // Throws before the relon is stored, so a rejected tx leaves no stored relon on this node.
            if(ourCustodial && ourAnnies < AnneConstants.ANNIES_CUSTODIAL_NEURON_NODE) {
                throw new AnneException.CustodialError("Underpyament "+ourAnnies+" for custodial node (sb) "+
                                          AnneConstants.ANNIES_CUSTODIAL_NEURON_NODE+". Reject TX.");
            }

            // validation and error checking is done, store the relon
            Db.useDSLContext(ctx -> {
                RelonUtils.insertRelon_at_VALIDATE(ctx, selfRelon, transaction);
            });

            // Non-recipient nodes have already stored the relon above and leave extras unset.
            if(ourCustodial == false) {
                logger.info("not our custdial, do nothing more on this annode here.");
                return; // do nothing more here
            }

            // make the seed and derive the key from it
            Byte ntype = null;
            // The reln check earlier guarantees one of these branches runs, so ntype is never left
            // null: 0 for a class, 1 for an instance.
            if(reln == AnneConstants.NID_CLASS) {
                ntype = (byte) 0;
            } else if(reln == AnneConstants.NID_INST) {
                ntype = (byte) 1;
            }
            
            // The seed depends on target class, sender, ntype and reln, and the public key and
            // address below are both derived from this one seed.
            String seed = CustodialSeeds.makeNewCustodialLOCALNODEONLY(to_class_nid, senderNid, ntype, reln);
            
            // get the key info out of that seed
            AnneCrypto crypto = AnneCrypto.getInstance();
            AnneAddress address = crypto.getAddressFromPassphrase(seed);
            // The address ID is held as a signed long, then written to the JSON as an unsigned
            // string by Convert.toUnsignedLong.
            Long new_custodial_nid = NidUtils.getSignedLong(address.getID());
            byte[] pubkeyBytes = crypto.getPublicKey(seed);
            String pubKeyString = Convert.toHexString(pubkeyBytes);

            // set up extras to get json back to user
            JsonObject extras = new JsonObject();
            extras.addProperty(NEW_PUB_KEY, pubKeyString);
            extras.addProperty(NEW_NID, Convert.toUnsignedLong(new_custodial_nid));
            setExtras(extras);
                
            return;
        }
    }
    
    @Override
    protected void applyAttachment(final Transaction transaction, final Account senderAccount, final Account recipientAccount, int height) {
        SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();
        RelonFunds.moveSelfRelonFunds(attachment, transaction.getAmountNQT());
    }
    
    @Override
    public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
        return new SelfRelonAttachment(buffer, transactionVersion, INSTANCE);
    }    

    @Override
    protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
        return new SelfRelonAttachment(attachmentData, INSTANCE);
    }

    @Override
    public boolean mustProvideRecipient() {
        // Tied to hasRecipient, which is false, so the transaction carries no top-level recipient;
        // payees are listed inside the attachment's recipients instead.
        return hasRecipient();
    }
    
    @Override
    public boolean hasRecipient() {
        return false;
    }
    
    @Override
    public byte getSubtype() {
        return MAKECUSTODIAL_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "ANNE new Custodial TX";
    }

    @Override
    public TransactionType.Fee getBaselineFee(int height) {
        // Fee(100, 0) is the baseline fee with a zero second component, independent of height.
        return new TransactionType.Fee(100,0);  // 100 annies for add
    }
}
