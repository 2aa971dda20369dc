/*
 * Defines transaction subtype 9, which carries an ASDF trigger as a self relon. applyAttachment
 * moves the transaction amount through RelonFunds. gracePeriodFINAL later settles the ASDF by
 * passing the attachment's fields, the transaction id and the block height to
 * ASDF.settleASDF_viaTrigger inside a Db.useDSLContext block. Validation is not overridden here,
 * so it comes from SelfRelonTx.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ASDF;
import nordeto.utils.RelonFunds;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;

public class ASDFSelfTriggerTx extends SelfRelonTx {
    public static final TransactionType INSTANCE = new ASDFSelfTriggerTx();
    /**
     * Subtype 9 sits between add risk (8) and no more risk (10).
     */
    public static final byte ASDF_TRIGGER_TYPE = 9;

    @Override
    public byte getSubtype() {
        return ASDF_TRIGGER_TYPE;
    }


    @Override
    public String getDescription() {
        return "ASDF self relon Trigger TX";
    }



    @Override
    protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {

        // Written to standard output on every apply, not through a logger.
        System.out.println("(applyAttachment) for ASDFSelfTriggerTx reroute");

        SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();
        RelonFunds.moveSelfRelonFunds(attachment, transaction.getAmountNQT());

    }



    // settles the ASDF from the trigger relon once the grace period is over
    @Override
    public void gracePeriodFINAL(Transaction transaction, int height) {

        SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();

        // Settlement uses the DSL context supplied by Db.useDSLContext; type, from, reln, to-type
        // and both to fields pass through unchanged along with the height.
        Db.useDSLContext( ctx -> {
            ASDF.settleASDF_viaTrigger (ctx, transaction.getId(), attachment.getType(), attachment.getFrom(),
                    attachment.getReln(), attachment.getToType(), attachment.getToA(), attachment.getToS(), height);
        });

    }

    /**
     * Both decoders yield a SelfRelonAttachment bound to INSTANCE.
     */
    @Override
    public Attachment.AbstractAttachment parseAttachment(final ByteBuffer buffer, final byte transactionVersion) throws BurstException.NotValidException {
        return new SelfRelonAttachment(buffer, transactionVersion, INSTANCE);
    }

    @Override
    protected Attachment.AbstractAttachment parseAttachment(final JsonObject attachmentData) throws BurstException.NotValidException {
        return new SelfRelonAttachment(attachmentData, INSTANCE);
    }

}
