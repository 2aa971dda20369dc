/*
 * Handles the self relon that announces a new custodial neuron. The relon must carry the
 * MAKE_CUSTODIAL reln and point by txid at an existing relon, and the new neuron's key comes in a
 * public-key announcement. After the sender, fee, balance and form checks, signed transactions are
 * processed further: new ones, or ones in a revalidation pass. For these, the new nid is derived
 * from the key and must equal the recipient, and the referenced relon supplies the class or
 * instance kind and the class nid. The neuron, a node relon and the relon itself are then stored.
 * validateAttachmentReturnNid reports the nid that validation set, and applying credits the amount
 * to the recipient.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonQueries;
import nordeto.utils.NeuronUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonHelper;
import nordeto.utils.RevalidateState;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.RelonUtils;

import normelia.crypto.AnneCrypto;
import normelia.entity.AnneAddress;

import qualelix.Account;
import qualelix.Appendix;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;
import qualelix.services.AccountService;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnounceCustodialNeuronTx extends SelfRelonTx {

    /**
     * Shared instance passed to every SelfRelonAttachment built by the two parseAttachment
     * methods.
     */
    public static final TransactionType INSTANCE = new AnnounceCustodialNeuronTx();

    public static final byte ANNOUNCE_NEURON_SUBTYPE = 14;
    Logger logger = LoggerFactory.getLogger(AnnounceCustodialNeuronTx.class);


    @Override
    public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
        return super.validateAttachmentChase(transaction);
    }

    @Override
    public Long validateAttachmentReturnNid(Transaction transaction) throws BurstException.ValidationException {
        // Resets the nid before validating so a value from an earlier call is not returned; any
        // early return before setNewNid yields null.
        _new_nid = null;
        validateAttachment(transaction);
        return getNewNid();
    }

    @Override
    public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {

        SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();


        //
        // 1. redlist check
        //

        long senderNid = Mother.getSender(transaction);
        // A zero sender id is treated as redlisted and rejected.
        if (senderNid == 0L) {
            throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
        }


        //
        // 2. sender must be an extant neuron
        //

        Account senderAccount = Account.getAccount(senderNid);
        if (senderAccount == null) {
            throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
        }

        //
        // 3.  amount and fee is valid for this type of transaction.
        //

        long have_funds = senderAccount.getBalanceNQT();
        // The full amount is later stored with the relon and credited to the recipient in
        // applyAttachment.
        long amountNQT = transaction.getAmountNQT();
        logger.debug("(AnnounceCustodialNeuronTx) amountNQT " + amountNQT);
        long mining_fee_paid = transaction.getFeeNQT();

        byte to_type = relon.getToType();
        byte type = relon.getType();
        long reln = relon.getReln();
        String to = relon.getTo();

        //
        // 4. reln must be MAKE_CUSTODIAL and to type TO_TYPE_TXID
        //

        if (reln != AnneConstants.NID_MAKE_CUSTODIAL.longValue()) {
            throw new AnneException.RESERVED_RELN("reln must be MAKE_CUSTODIAL");
        }

        if (to_type != AnneConstants.TO_TYPE_TXID) {
            throw new AnneException.MalformedRelon("To type must be TO_TYPE_TXID for AnnounceNeuron.");
        }

        // ------------- fee and balance validity

        AnneException invalid =  ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, 0, to_type);
        // A null result means the balance covers the amount plus the fee for this to type.
        if (invalid != null) {
            throw  invalid;
        }


        AnneException malformed = ANNEValidation.validateRelonConformity(type, reln, to_type, to);
        if (malformed != null) {
            throw malformed;
        }


        // Unsigned transactions stop here, after the static checks.
        if (transaction.getSignature() != null) { // only do this check when first sending it in.

            //
            // 5. skip transactions that are already known, unless revalidating.
            //

            RevalidateState fcr = null;
            long txid = transaction.getId();

            // With a revalidation helper, a known txid with no revalidation state returns. A state
            // already marked revalidated also returns. Otherwise the state is marked and
            // processing goes on once; without the helper, any known txid returns.
            if (fc != null) {
                fcr = fc.isRevalidateHack(txid);
                if (fcr == null && RelonsNarrQueries.txidExists(txid)) {
                    return;
                }

                if (fcr != null && fcr.isRevalidated()) {
                    return;
                }

                if (fcr != null) {
                    fcr.setRevalidated();
                }
            } else {
                if (RelonsNarrQueries.txidExists(txid)) {
                    return;
                }
            }


            //
            // 6. now confirm public key announcement is present.
            //    PK-to-Account mapping must be valid
            //

            Appendix.PublicKeyAnnouncement pka = transaction.getPublicKeyAnnouncement();
            // Without the announced key there is no way to derive the new account, so the
            // transaction is rejected.
            if (pka == null) {
                logger.debug("missing public key announcement");
                throw new AnneException.InvalidChildReln("missing public key announcement.  MUST BE PROVIDED HERE.");
            }

            // now i need to get from the bytes to the ANNE acct

            byte[] pubKeyBytes = pka.getPublicKey();

            AnneCrypto bc = AnneCrypto.getInstance();
            // A null address means the key bytes do not map to an account.
            AnneAddress address = bc.getAddressFromPublic(pubKeyBytes);

            if (address == null) {
                throw new AnneException.CustodialError("pubkey bytes doesn't produce an ANNE ACCT");
            }

            // The key's signed id must equal the transaction's recipient, so the credited account
            // is the one the key controls.
            long new_custodial_nid = address.getSignedLongId();


            //
            // 7. nid must match the recipient id listed
            //

            if (new_custodial_nid != transaction.getRecipientId()) {
                logger.debug("new custodial nid and recipient should be the same.");
                throw new AnneException.AmountProblem("new custodial nid and recipient should be the same.");
            }


            setNewNid(new_custodial_nid);  // this marks that this is a neuron creation tx.


            //
            // 6.  validate that the referenced relon exists.
            //

            Long custodial_txid = NidUtils.getSignedLong(to);

            // The to field holds the referenced txid, converted to a signed long for the lookup.
            RelonsRecord custodial_relon = DbQueries.getRelon(custodial_txid);

            if (custodial_relon == null) {
                throw new AnneException.MalformedRelon("txid must be known");
            }

            // get class id from the referenced relon
            Long instOrClass = custodial_relon.getReln();
            // The referenced relon's reln selects class or instance, and its toA becomes the new
            // neuron's class nid.
            Long custodial_class_nid = custodial_relon.getToA();


            logger.info("new custodial neuron made " + new_custodial_nid);
            logger.debug("new custodial nid class " + custodial_class_nid);


            //
            // 8. perform neuron insertion.. then a node relon needs to be stored.
            //


            // if NO re-validate hack, or if the hack is active and we're doing it.
            if ((fcr != null && fcr.redoNeuron()) || fcr == null) {
                // The neuron is inserted when no revalidation state exists, or when the state asks
                // for the neuron to be redone.
                Db.useDSLContext((ctx) -> {

                    Byte ntype = null;

                    // ntype is 0 for a class reln and 1 for an instance reln; any other reln
                    // leaves it null.
                    if (instOrClass.longValue() == AnneConstants.NID_CLASS.longValue()) {
                        ntype = (byte) 0;
                    } else if (instOrClass.longValue() == AnneConstants.NID_INST.longValue()) {
                        ntype = (byte) 1;
                    }

                    NeuronUtils.insertNewNeuron_at_VALIDATE(ctx, new_custodial_nid, null, custodial_class_nid, senderNid, null, (byte) 8, ntype, (byte) 1, (byte) 0, 0L, null, 0L, 0, txid, (byte) 0);

                });


                // store the node relon
                Long txid_emulated = NidUtils.getSeededLongFromString(new_custodial_nid + "be");
                // Seeding from the new nid plus "be" makes the node relon's emulated txid the same
                // on every node.
                RelonHelper.insertNodeRelonWithSysRef(txid, txid_emulated, new_custodial_nid, (byte) 1, instOrClass, (byte) 1, custodial_class_nid, "", custodial_txid);


                long extraAnnies = amountNQT;

                RelonUtils.insertRelon_at_VALIDATE(relon, transaction, extraAnnies);
            }


            // During a chase, the outs are taken from the new neuron.
            if (bDOINGCHASE) {
                setOutsFromFromNid(new_custodial_nid);
            }

        }

    }



    @Override
    public byte getSubtype() {
        return ANNOUNCE_NEURON_SUBTYPE;
    }

    @Override
    public String getDescription() {
        return "Announce neuron";
    }


    @Override
    public boolean hasRecipient() { return true; }

    /**
     * Flag bits 1, 2, 4 and 8 select the message, encrypted message, public key announcement and
     * self-encrypted message. They are read in that order from the buffer, so flags 5 yields a
     * message and then a key announcement.
     */
    @Override
    public void parseAppendices(Transaction.Builder builder, int flags, byte version, ByteBuffer buffer) throws BurstException.ValidationException {
        // each flag bit selects one appendix, in a fixed order.
        int position = 1;
        if ((flags & position) != 0) {
            builder.message(new Appendix.Message(buffer, version));
        }
        position <<= 1;
        if ((flags & position) != 0) {
            builder.encryptedMessage(new Appendix.EncryptedMessage(buffer, version));
        }
        position <<= 1;
        if ((flags & position) != 0) {
            builder.publicKeyAnnouncement(new Appendix.PublicKeyAnnouncement(buffer, version));
        }
        position <<= 1;
        if ((flags & position) != 0) {
            builder.encryptToSelfMessage(new Appendix.EncryptToSelfMessage(buffer, version));
        }
    }


    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
        System.out.println("(applyAttachment) for AnnounceCustodialNeuronTx");
        AccountService accountService = NetworkParametersAnneBase.getInstance().getAcccountService();
        Account account = accountService.getOrAddAccount(transaction.getRecipientId());
        // Credits the full amount to the recipient account, which is fetched or added by id, in
        // both balance and unconfirmed balance.
        accountService.addToBalanceAndUnconfirmedBalanceNQT(account,
                transaction.getAmountNQT());
    }

    @Override
    public Attachment.AbstractAttachment parseAttachment(final ByteBuffer buffer, final byte transactionVersion) throws BurstException.NotValidException {
        return new SelfRelonAttachment(buffer, transactionVersion, INSTANCE);
    }


    @Override
    protected Attachment.AbstractAttachment parseAttachment(final JsonObject attachmentData) throws BurstException.NotValidException {
        return new SelfRelonAttachment(attachmentData, INSTANCE);

    }

}
