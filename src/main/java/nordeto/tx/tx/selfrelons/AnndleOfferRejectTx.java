/*
 * Implements the transaction in which an anndle's sponsor turns down another neuron's buy offer
 * and the offered annies are refunded. Validation matches the accept transaction: it vets the
 * offer, sponsorship, anndle and responses, then stores a sys-ref relon on the anndle plus the
 * rejection relon. Unlike accept, it takes the offer txid by parsing the `to` string and marks
 * nothing as pending. Applying moves the offer's annies from the anndle back to the offerer and
 * records that refund's txid on the offer. It then clears the anndle-area notes tied to the offer
 * and leaves the offerer a note from the sender.
 */
package nordeto.tx.tx.selfrelons;

import static nordeto.utils.ANNEValidation.feeAndBalance;
import static nordeto.utils.ANNEValidation.validateRelonConformity;
import static nordeto.utils.Anndle.vetAnndleResponses;
import static nordeto.utils.Anndle.vetReferencedAnndleIsValid;
import static nordeto.utils.Anndle.vetReferencedOfferIsOffer;
import static nordeto.utils.AnneConstants.NID_ANNDLE;
import static nordeto.utils.AnneConstants.NID_ANNDLE_OFFER_REFUND;
import static nordeto.utils.AnneConstants.NID_ANNDLE_REJECT_OFFER;
import static nordeto.utils.NidUtils.getSeededLongFromString;
import static nordeto.utils.RewardTransferUtils.doToSideAndFromSide;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.Mother;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.LnotUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonHelper;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.exceptions.AnneException.GenProtocolRuleBreak;
import nordeto.utils.exceptions.AnneException.MalformedRelon;
import nordeto.utils.exceptions.AnneException.REDLIST;
import nordeto.utils.exceptions.AnneException.RESERVED_RELN;
import nordeto.utils.exceptions.AnneException.TXTYPE_NOT_ACTIVE;
import nordeto.utils.exceptions.AnneException.UnknownNeuron;
import nordeto.utils.exceptions.AnneException.WrongRelonDimension;

import qualelix.Account;
import qualelix.Attachment.AbstractAttachment;
import qualelix.BurstException.NotValidException;
import qualelix.BurstException.ValidationException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnndleOfferRejectTx
    extends
    SelfRelonTx
{
    /**
     * Shared singleton that both `parseAttachment` overloads bind new attachments to.
     */
    public static final TransactionType INSTANCE = new AnndleOfferRejectTx();

    /**
     * Subtype 22 sets this transaction apart from accept (21) within the same type.
     */
    public static final byte ANNDLE_OFFER_REJECT_SUBTYPE = (byte) 22;

    @Override
    public byte getSubtype()
    {
        return ANNDLE_OFFER_REJECT_SUBTYPE;
    }

    @Override
    public String getDescription()
    {
        return "Reject Anndle buyside offer";
    }

    @Override
    public Collection<NarrRecord> validateAttachmentChase( Transaction transaction )
        throws ValidationException
    {
        // Sets the flag for chase mode for the length of this call.
        return super.validateAttachmentChase(transaction);
    }

    @Override
    public void validateAttachment( Transaction transaction )
        throws ValidationException
    {
        // Checked first, so no other rule runs while anndles are switched off.
        if ( !NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive() )
            throw new TXTYPE_NOT_ACTIVE( "ANNDLEs" );

        final SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();

        // must be in the system message dimension
        if ( relon.getType() != 7 )
            throw new WrongRelonDimension( "Add risk must be in the TYPE_SYS_MSG dimension!" );

        final long senderNid = Mother.getSender( transaction );

        if ( senderNid == 0L )
            // whoops, not a public key this neuron knows.
            throw new REDLIST( "redisted nid " + NidUtils.getUnsignedString( senderNid ) );

        final Account senderAccount = Account.getAccount( senderNid );
        if ( senderAccount == null )
            // we don't know about this neuron.
            throw new UnknownNeuron( "sender " + senderNid + " is an unknown neuron" );

        // The amount passed to the fee check is 0, so the sender only needs to cover the mining
        // fee.
        final long have_funds = senderAccount.getBalanceNQT();

        final long mining_fee_paid = transaction.getFeeNQT();

        final byte to_type = relon.getToType();

        // To-type 2 means the relon targets a transaction id, the offer being rejected.
        if ( to_type != 2 )
            throw new MalformedRelon( "To type of Anndle Reject Offer must be TO_TYPE_ANNE" );

        final long reln = relon.getReln();

        if ( reln != NID_ANNDLE_REJECT_OFFER )
            throw new RESERVED_RELN( "NID_ANNDLE_REJECT_OFFER must be the reln" );

        AnneException invalid = feeAndBalance(
            have_funds,
            // amount
            0L,
            mining_fee_paid,
            0,
            to_type
        );

        if ( invalid != null )
        {
            throw invalid;
        }

        final String to = relon.getTo();

        // The dimension is passed as the fixed value 7, matching the check above.
        invalid = validateRelonConformity(
            (byte) 7,
            reln,
            to_type,
            to
        );

        if ( invalid != null )
        {
            throw invalid;
        }

        // Only signed transactions reach the database-backed checks and writes below.
        if ( transaction.getSignature() != null )
        {
            final long txid = transaction.getId();

            // for full out portion, be sure the relon does not already exist.
            if ( RelonsNarrQueries.txidExists( txid ) )
                return;

            // disallow if referenced offer does not exist or is from this neuron
            // must be a link to an offer from a different neuron
            final Long txid_of_offer = NidUtils.getSignedLong( to );
            final RelonsRecord offer_relon = DbQueries.getRelon( txid_of_offer );
            // Must stay before the `getFromNid` call below, which dereferences the offer record.
            final String vetting = vetReferencedOfferIsOffer( offer_relon, txid_of_offer );
            if ( vetting != null )
                throw new GenProtocolRuleBreak( vetting );

            if ( offer_relon.getFromNid()
                .equals( senderNid ) )
                throw new GenProtocolRuleBreak( "The referenced relon is from you! (lol)" );

            // disallow if the sender does not sponsor the referenced anndle,
            // or if the anndle or its responses fail vetting
            final NeuronsRecord anndle_nr = DbQueries.getNeuron( offer_relon.getToA() );
            // The anndle nid comes from the offer's `toA`, which is the anndle the offer targets.
            final Long anndle_nid = offer_relon.getToA();

            // The record's sponsor is unboxed and compared with the primitive sender nid, so only
            // the current sponsor may reject.
            if ( anndle_nr.getSponsoredBy() != senderNid )
                throw new GenProtocolRuleBreak( "You are not the sponsor of this anndle." );

            final String anndlevet = vetReferencedAnndleIsValid( anndle_nr );
            if ( anndlevet != null )
                throw new GenProtocolRuleBreak( anndlevet );

            final String resp = vetAnndleResponses( anndle_nid, txid_of_offer );

            if ( resp != null )
                throw new GenProtocolRuleBreak( resp );

            // Derived from this txid plus a suffix that differs from the accept transaction's, so
            // the sys-ref relon gets its own id.
            final Long emutxid = getSeededLongFromString( txid + "backlnk" );

            // record a system relon on the anndle that references the rejected offer
            RelonHelper.insertNodeRelonWithSysRef(
                txid,
                emutxid,
                anndle_nid,
                (byte) 7,
                NID_ANNDLE_REJECT_OFFER,
                (byte) 2,
                txid_of_offer,
                null,
                txid
            );

            // Stores the rejection relon itself after the sys-ref relon.
            Db.useDSLContext( ctx -> {
                RelonUtils.insertRelon_at_VALIDATE(
                    ctx,
                    relon,
                    transaction
                );
            } );

        }
    }

    @Override
    protected void applyAttachment(
        Transaction transaction,
        Account senderAccount,
        Account recipientAccount,
        int height
    )
    {
        final Logger logger = LoggerFactory.getLogger( NetworkParametersAnneBase.class );
        final SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();
        if ( ANNE.getBlockchainProcessor().isLive() )
        {
            logger.info( "(AnndleOfferRevokeTx)" );
        }

        // The offer is looked up again at apply time; its annies, anndle and offerer drive the
        // refund.
        final Long txid_of_offer = relon.getToA();

        final RelonsRecord offer_relon = DbQueries.getRelon( txid_of_offer );

        // ref anndle record
        final Long anndle_nid = offer_relon.getToA();
        final Long annies = offer_relon.getAnnies();
        final Long offerer_nid = offer_relon.getFromNid();

        // refund the offered annies from the anndle to the offerer
        final Long txid_refund = doToSideAndFromSide(
            anndle_nid,
            offerer_nid,
            annies,
            1L,
            transaction.getId(),
            NID_ANNDLE_OFFER_REFUND
        );

        Db.useDSLContext( ctx -> {
            // set the sysref
            RelonsNarrQueries.updateSysRefTxid(
                ctx,
                txid_of_offer,
                txid_refund
            );

            // Removes notes tied to the offer's txid in the anndle area before the rejection note
            // is added.
            LnotUtils.removeLnotsByTxidAndArea(
                ctx,
                txid_of_offer,
                NID_ANNDLE
            );

            // The new note is keyed on this transaction's id and the anndle, addressed to the
            // offerer and attributed to the sender.
            LnotUtils.addNote(
                ctx,
                transaction.getId(),
                anndle_nid,
                NID_ANNDLE,
                offerer_nid,
                transaction.getSenderId(),
                "Your anndle buy offer has been rejected and refunded."
            );
        } );

    }

    @Override
    public AbstractAttachment parseAttachment(
        ByteBuffer buffer,
        byte transactionVersion
    )
        throws NotValidException
    {
        // Binary form: reads the self-relon attachment from the buffer for the given transaction
        // version.
        return new SelfRelonAttachment(
            buffer,
            transactionVersion,
            AnndleOfferRejectTx.INSTANCE
        );
    }

    @Override
    protected AbstractAttachment parseAttachment( JsonObject attachmentData )
        throws NotValidException
    {
        // JSON form of the same attachment, bound to the same singleton.
        return new SelfRelonAttachment(
            attachmentData,
            AnndleOfferRejectTx.INSTANCE
        );
    }
}
