/*
 * Validates and applies the keyless-neuron self-relon transaction, which creates a class or
 * instance neuron under an existing parent class. validateAttachment checks the dimension, the
 * sender, the parent-class rules and the fee, using a different node fee for PDN instances. For
 * signed transactions not yet processed it builds a NeuronKeylessClass, runs its creation step,
 * stores the maker relon and records the new nid, plus the neuron's outs while chasing.
 * validateAttachmentReturnNid and validateAttachmentChase wrap that method and read fields
 * inherited from SelfRelonTx afterwards. applyAttachment moves the funds and writes the neuron's
 * stored state and mining height.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.neurons.Neuron;
import nordeto.neurons.NeuronDate;
import nordeto.neurons.NeuronKeylessClass;
import nordeto.neurons.PDN;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonFunds;
import nordeto.utils.ForkFixes;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.NarrQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.NeuronUtils;
import nordeto.utils.ValidationUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RevalidateState;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.util.Convert;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MakeKeylessNeuronTx extends SelfRelonTx { // relon tx
    
    public static final TransactionType INSTANCE = new MakeKeylessNeuronTx();
    public static final byte KEYLESSCLASS_TX_SUBTYPE = 3;

    @Override
    public byte getSubtype() { return KEYLESSCLASS_TX_SUBTYPE; }

    @Override
    public String getDescription() {
        return "Keyless Neuron";
    }
    
    private static final Logger logger = LoggerFactory.getLogger(MakeKeylessNeuronTx.class);
    
    /**
     * Returns the nid set at the end of the signed path, or null when this validation did not run
     * that path to the end.
     */
    @Override
    public Long validateAttachmentReturnNid(Transaction transaction) throws BurstException.ValidationException {
        // Cleared first so that a nid left by an earlier validation on the shared INSTANCE is not
        // returned when this run exits early; any early return yields null.
        this._new_nid = null;
        validateAttachment(transaction);
        return this.getNewNid();
    }
    
    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
        // Set before validation so the built neuron is told it is chasing and its outs are
        // captured; the finally block resets it even when validation throws, so later ordinary
        // validations do not run in chase mode.
        bDOINGCHASE = true;
        try {
            validateAttachment(transaction);
        } finally {
            bDOINGCHASE = false;
        }
        return passthruOuts;
    }

    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();

        // We make sure dimension is system
        byte type = relon.getType(); // only valid in TYPE_SYS!
        // The dimension is checked before any account lookup, so wrong-dimension requests fail
        // without touching sender state.
        if(relon.getType() != AnneConstants.TYPE_SYS_MSG) {
            throw new AnneException.WrongRelonDimension("neuron creation requests must be in the TYPE_SYS_MSG dimension!");
        }
        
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
        byte to_type = relon.getToType();
        String to = relon.getTo();
        long reln = relon.getReln();

        // Default node fee for keyless neurons; the PDN branch below overrides it before
        // feeAndBalance is called.
        int node_fee = AnneConstants.ANNNIES_KEYLESS; // replaced for PDN instances
        
        // The parent class is taken from the to string here for the class-rule checks; the signed
        // path later uses getToA for the actual parent.
        Long to_class_nid = NidUtils.getSignedLong(to);
        if(PDN.IsPDN_class(to_class_nid)) {
            if(!NetworkParametersAnneBase.getInstance().getTheMother().isPDNSactive()) {
                throw new AnneException.TXTYPE_NOT_ACTIVE("PDNs");
            }
            
            // A PDN instance is charged the PDN node fee minus the keyless neuron "to" amount, and
            // a PDN class request is rejected outright because only INST is allowed.
            node_fee = AnneConstants.ANNIES_PDN_NODE - AnneConstants.ANNIES_KEYLESS_NEURON_TO;
            if(reln != AnneConstants.NID_INST) {
                throw new AnneException.RESERVED_RELN("PDN must be an inst of a valid PDN class.  Your request was not for an inst.");
            }
        } else {
            // valid class?
            if(AnneConstants.IsIdentity_class(to_class_nid)) {
                throw new AnneException.GenProtocolRuleBreak("Identity classes cannot be keyless.");
            }

            if(ValidationUtils.isReservedClass(to_class_nid)) {
                // reserved class, you cant make that unless your an annode... system make those
                throw new AnneException.RESERVED_RELN("The "+to_class_nid+" class is only created by annodes.");
            }

            // Creating under the ASDF class is additionally gated on ASDFs being active; other
            // non-reserved classes have no activation gate.
            if(to_class_nid.equals(AnneConstants.NID_ASDF)) {
                if(!NetworkParametersAnneBase.getInstance().getTheMother().isASDFactive()) {
                    throw new AnneException.TXTYPE_NOT_ACTIVE("ASDFs");
                }
            }
        }

        // Runs after the class checks so that node_fee already reflects the PDN case.
        AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, node_fee, to_type);

        if(invalid != null) {
            throw invalid;
        }
        
        AnneException malformed = ANNEValidation.validateRelonConformity(type, reln, to_type, to);
        if(malformed != null) {
            throw malformed;
        }

        RevalidateState fcr = null;
        // Only signed transactions go on to create a neuron; unsigned ones return after the
        // conformity check with no nid set.
        if(transaction.getSignature() != null) {
            long txid = transaction.getId();
            // When fc is set, the txid is first looked up through fc.isRevalidateHack. The
            // txid-exists shortcut applies only when that returns null. A state already
            // revalidated returns, and otherwise it is marked revalidated before creation, so a
            // second pass over the same txid returns early.
            if(fc != null) {
                // fork based cache after fork...
                fcr = fc.isRevalidateHack(txid);
                        
                if(fcr == null) {
                    if(RelonsNarrQueries.txidExists(txid)) {
                        return; // sync catching up, already processed
                    }
                }

                if(fcr != null ) {
                    if(fcr.isRevalidated()) {
                        return; // there is a fork happening, and we already handled it
                    }
                }

                if( fcr != null ) {
                    fcr.setRevalidated();
                }
                
            } else {
                if(RelonsNarrQueries.txidExists(txid)) {
                    return; // sync catching up, already processed
                }
            }
            
            // Parent existence is checked only on the signed path, regardless of reln.
            if(NeuronRelonUtils.nidExists(to_class_nid) == false) {
                // we know immediately that the parent MUST exist. return that request immediately.
                // regardless of the reln type
                logger.warn("The Parent class must already exist when creating keyless classes."+
                               Convert.toUnsignedLong(transaction.getId()));
                
                throw new AnneException.UnknownNeuron("Parent class "+to_class_nid+" must exist to create a keyless neuron");
            }

            // Only CLASS and INST relns reach neuron creation.
            if( AnneConstants.NID_CLASS != reln && AnneConstants.NID_INST != reln) {
                throw new AnneException.RESERVED_RELN("Keyless neurons must have RELN of INST or CLASS.");
            }

            // The actual parent comes from getToA, not from the to string converted earlier.
            Long class_parent_nid = relon.getToA(); 

            // if the date fix is active and this is a monthyear neuron, then
            // be sure there is not already a monthyear neuron by that name, or its an exception
            if(ForkFixes.isFix(ANNE.getHeight(), ForkFixes.dupe_datepart)) {
                if(class_parent_nid.equals(NeuronDate.monthyear_nid)) {
                    
                    NarrRecord rr = NarrQueries.getNarrByTextAndBe(NeuronDate.monthyear_nid, to, AnneConstants.NID_ANNE);
                    if(rr != null) {
                        if(rr.getTransactionId() != null) {
                            throw new AnneException.DupeNeuronInANNEWV("We already have this monthyear neuron");
                        }
                    }
                }
            }

            NeuronKeylessClass keylessClass = new NeuronKeylessClass("", null, "",
                                                                     (byte) 7,
                                                                     transaction.getId(),
                                                                     class_parent_nid);
            keylessClass.setDoingChase(bDOINGCHASE);
            keylessClass.setOwnedBy(transaction.getSenderId());
            keylessClass.setParent(class_parent_nid);

            // Any reln other than CLASS here is INST, given the check above, so ntype is 0 for a
            // class and 1 for an instance.
            if(AnneConstants.NID_CLASS.equals(reln)) {
                keylessClass.setNType((byte) 0);
            } else {
                keylessClass.setNType((byte) 1);
            }
                
            // With no fcr the normal creation runs. With fcr, creation runs through the
            // neuronfixer only when redoNeuron is true; otherwise no creation call is made, but
            // the relon and nid steps below still run. A BurstException is rethrown as
            // MUST_REGEN_NEURON.
            try {
                if(fcr == null) {
                    keylessClass.makekeyless_runtime(txid);
                } else if( (fcr != null) && fcr.redoNeuron() ) {
                    keylessClass.makekeyless_runtime_neuronfixer(fcr, txid);
                }
                
            } catch (BurstException e) {
                e.printStackTrace();
                throw new AnneException.MUST_REGEN_NEURON("To do: fix this Problem with new class neuron");
            }

            // store the maker relon

            if(fcr == null ) {
                RelonUtils.insertRelon_at_VALIDATE_makehijack(relon, transaction,
                                                              keylessClass.getNidEmulated());
            } else {
                if( (fcr != null) && (!fcr.bMAKER_RELON_EXISTS) ) {
                    RelonQueries.insertRelon_at_VALIDATE_makehijack_WITH_H(relon, transaction,
                                                                         keylessClass.getNidEmulated(), fcr.getHeight()); 
                }
            }
                
            // blindly assume it got put into blockchain!
            NetworkParametersAnneBase.getInstance().AL1Log("made new sys class neuron "
                                                           + keylessClass.getNidEmulated().toString()
                                                           + " of class: " + class_parent_nid +
                                                           " successful, txid: "+
                                                           Convert.toUnsignedLong(transaction.getId()));

            // Outs are recorded only in chase mode, matching what validateAttachmentChase returns
            // to its caller.
            if(bDOINGCHASE) {
                setOuts(keylessClass.getOuts());
            }
            // validateAttachmentReturnNid reads back this value through getNewNid.
            setNewNid(keylessClass.getNidEmulated());

            // On the ordinary path the account stage is left to applyAttachment; only an fcr
            // asking redoAcct applies it during validation.
            if( (fcr != null) && fcr.redoAcct() ) {
                keylessClass.applyTxStage();
            }
        }
    }
    
    @Override
    protected void applyAttachment(final Transaction transaction, final Account senderAccount, final Account recipientAccount, int height) {
        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();
        SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();
        // Funds move before the neuron stage is applied, so a failure in applyTxStage happens
        // after the funds have already moved.
        RelonFunds.moveSelfRelonFunds(attachment, transaction.getAmountNQT());

        Long to_a = relon.getToA();
        String to_s = NidUtils.getUnsignedString(to_a);
        
        Neuron keylessClass = new NeuronKeylessClass(to_s, transaction.getSenderId(), to_s,
                                                     (byte) 4,
                                                     transaction.getId());
        
        try {
            keylessClass.applyTxStage(); // simply update the db
            NeuronUtils.updateHeightAtMining(keylessClass.getNidEmulated(), height);
        } catch (BurstException.NotValidException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
        return new SelfRelonAttachment(buffer, transactionVersion, INSTANCE);
    }

    @Override
    protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
        return new SelfRelonAttachment(attachmentData, INSTANCE);
    }
}
