/*
 * Defines transaction subtype 3, which creates a global location neuron named by the TO string as
 * a constituent of an existing location. validateAttachment checks the sender, fee and balance,
 * and relon conformity. For signed transactions it uses the fc revalidate state to decide whether
 * to skip. For constituent, site and geo-site relns it builds a NeuronLocation, runs its
 * validation stage, stores the child relon and records the new nid and outs.
 * validateAttachmentReturnNid wraps that to hand back the nid. applyAttachment moves funds,
 * rebuilds the location from the TO string, applies it and records the mining height.
 */
package nordeto.tx.tx.childrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.neurons.Neuron;
import nordeto.neurons.NeuronLocation;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonFunds;
import nordeto.utils.RelonQueries;
import nordeto.utils.NeuronUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RevalidateState;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.RelonsNarrQueries;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

public class MakeGlobalLocationTx extends ChildRelonTx {

    /**
     * Singleton passed to both attachment parsers below.
     */
    public final static ChildRelonTx INSTANCE = new MakeGlobalLocationTx();

    public final static byte MAKEGLOBALLOCATION_SUBTYPE = 3;

    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }

    @Override
    public Long validateAttachmentReturnNid(Transaction transaction) throws BurstException.ValidationException {
        // The nid is reset first, so any validation path that returns early yields null instead of
        // a nid left from an earlier transaction.
        setNewNid(null);
        validateAttachment(transaction);
        return getNewNid();
    }

    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
        ChildRelonAttachment childRelon = (ChildRelonAttachment) transaction.getAttachment();

        long senderNid = Mother.getSender(transaction);

        if (senderNid == 0) {
            throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
        }
        Account senderAccount = Account.getAccount(senderNid);
        if (senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
        }
        long have_funds = senderAccount.getBalanceNQT();
        long amountNQT = transaction.getAmountNQT();
        long mining_fee_paid = transaction.getFeeNQT();
        byte to_type = childRelon.getToType();

        // Same fee and balance gate as the other child relons, using the global-location charge.
        AnneException invalid = ANNEValidation.feeAndBalance(have_funds,
                amountNQT,
                mining_fee_paid,
                AnneConstants.ANNIES_GLOBAL_LOCATION_NEURON,
                to_type);
        if (invalid != null) {
            throw invalid;
        }

        /*
            FROM of this relon is the location this one is a constituent of.
         */
        long from_nid = childRelon.getFrom();
        byte type = childRelon.getType();
        long reln = childRelon.getReln();
        String to = childRelon.getTo();

        RevalidateState fcr = null;

        // Unsigned transactions skip conformity, the location checks and the relon insert.
        if (transaction.getSignature() != null) {

            Long txid = transaction.getId();

           try {
               AnneException malformed = ANNEValidation.validateRelonConformityWFrom(transaction.getId(),
                       senderNid,
                       from_nid,
                       type,
                       reln,
                       to_type,
                       to,
                       (byte) 4,
                       false,
                       transaction.getHeight(),
                       "MakeGlobalLocatoinTx validateAttachment");

               if (malformed != null) {
                   throw malformed;
               }
           } catch (Exception e) {
               throw new AnneException("we hvae a problem.");
           }
           /*
                 This will check if the txid already is in ANNE WEBVIRTUAL, and pass muster
            */

            if (fc != null) {
                // Trace of the revalidate cases: with no revalidate state and a recorded txid,
                // validation is skipped. With state already revalidated, it is skipped. Otherwise
                // the state is marked revalidated, so a repeat pass on the same txid returns here.
                fcr = fc.isRevalidateHack(txid);
                if (fcr == null && RelonsNarrQueries.txidExists(txid) == true) {
                    return;
                }
                if (fcr != null && fcr.isRevalidated()) {
                    return;
                }
                if (fcr != null) {
                    fcr.setRevalidated();
                }
            } else {
                // Without fc, only the recorded-txid check applies.
                if (RelonsNarrQueries.txidExists(txid) == true) {
                    return;
                }
            }

            Boolean historic_location = false;

            if (AnneConstants.NID_HISTORIC_CONSTITUENT.equals(reln)) {
                historic_location = true;
            }

            Long of_reln = AnneConstants.NID_CONSTITUENT_OF;
            if (historic_location) {
                of_reln = AnneConstants.NID_HISTORIC_CONSTITUENT_OF;
            }

            // The location path runs only for non-historic constituent, geo-site or site relns;
            // every other reln falls to the InvalidChildReln throw.
            if (!historic_location && (
                    AnneConstants.NID_CONSTITUENT.equals(reln) ||
                    AnneConstants.NID_GEO_SITE.equals(reln) ||
                    AnneConstants.NID_SITE.equals(reln))) {
                // The FROM location must already be known, either to ANNE or to this sender.
                if (!NeuronLocation.locationExistsAnneOrUser(from_nid, senderNid)) {
                    throw new AnneException.UnknownNeuron("from " + from_nid + " must be a known location");
                }

                // 7: TO_TYPE_STRING
                if (to_type != AnneConstants.TO_TYPE_STRING) {
                    throw new AnneException.MalformedRelon("TO_TYPE for global location must be TO_TYPE_STRING");
                }

                Long constituent_of_this_nid = from_nid;

                /*
                    The location name is the TO string.
                 */
                String location_name = childRelon.getToS();

                NeuronLocation location = new NeuronLocation(location_name, senderNid, location_name, (byte) 7, transaction.getId());
                // Links the new location to its parent (from_nid) with the backlink reln and the
                // of-reln chosen above, and passes on the chase flag.
                location.setDoingChase(bDOINGCHASE);
                location.setConstituentOfNID(constituent_of_this_nid);
                location.setBacklinkReln(reln);
                location.setOfReln(of_reln);

                try {
                    /*
                        If the client is in "revalidate" mode, don't fire off another round of ".validateTxStage(txid)"
                     */
                    if (fcr != null && fcr.redoNeuron()) {
                        Neuron.NEWNEURONSTATUS nns = location.validateTxStage_ACCT_BIPASS(fcr, txid);
                        // EXISTING_THROW returns before the relon is stored or a nid is set, so
                        // validateAttachmentReturnNid returns null.
                        if (nns == Neuron.NEWNEURONSTATUS.EXISTING_THROW) {
                            return;
                        }
                    } else {
                        if (fcr == null) {
                            Neuron.NEWNEURONSTATUS nns = location.validateTxStage(txid);
                            if (nns == Neuron.NEWNEURONSTATUS.EXISTING_THROW) {
                                return;
                            }
                        }
                    }
                    // The child relon is stored only once the neuron stage has passed.
                    RelonQueries.insertChildRelonFromValidate(childRelon, transaction);
                    if (bDOINGCHASE) {
                        // Outs are collected only during a chase.
                        setOuts(location.getOuts());
                    }
                    // This nid is what validateAttachmentReturnNid hands back.
                    setNewNid(location.getNidEmulated());
                } catch (BurstException e) {
                    e.printStackTrace();
                    throw new AnneException.MUST_REGEN_NEURON("To do: fix this Problem with new date");
                }

            } else {
                throw new AnneException.InvalidChildReln("reln for make global location must be CONSTITUENT, SITE or GEO SITE");
            }
        }
    }

    /**
     * Move funds in the ANNIES
     */
    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
        ChildRelonAttachment relon = (ChildRelonAttachment) transaction.getAttachment();

        RelonFunds.moveChildRelonFunds(relon, transaction.getAmountNQT());

        try {
            String to_s = relon.getToS();

            // Rebuilt from the TO string and the sender with the same constructor arguments as
            // validation, but without the constituent link settings.
            NeuronLocation location = new NeuronLocation(to_s, transaction.getSenderId(), to_s, (byte) 7, transaction.getId());

            location.applyTxStage();

            // The mining height comes from ANNE.getHeight(), not from the height parameter.
            NeuronUtils.updateHeightAtMining(location.getNidEmulated(), ANNE.getHeight());

        } catch (BurstException.ValidationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
        return new ChildRelonAttachment(buffer, transactionVersion, INSTANCE);
    }

    @Override
    protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
        return new ChildRelonAttachment(attachmentData, INSTANCE);
    }

    @Override
    public boolean mustProvideRecipient() {
        // No separate recipient; the location name travels in the attachment.
        return hasRecipient();
    }

    @Override
    public boolean hasRecipient() {
        return false;
    }

    @Override
    public byte getSubtype() {
        return MAKEGLOBALLOCATION_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "ANNE make global location TX";
    }

    @Override
    public TransactionType.Fee getBaselineFee(int height) {
        // Same flat baseline fee of 100 at every height as the hanai request type.
        return new TransactionType.Fee(100L, 0);
    }
}
