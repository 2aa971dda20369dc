/*
 * Implements the transaction in which the current sponsor of an anndle accepts another neuron's
 * buy offer on it. Validation first runs checks that need no database: activation, dimension,
 * sender, to-type, reln, fee and conformity. For signed transactions not yet recorded, it then
 * vets the offer, the sponsorship and the anndle, marks the anndle pending, and stores a sys-ref
 * relon and the acceptance relon. Applying pays the offer's annies out of the anndle to the old
 * sponsor and stamps that payment on the offer. It then exiles the old sponsor, clones the anndle
 * for the buyer and nullifies the anndle's offers. Chase mode sets `bDOINGCHASE` before
 * validating, so that apply hands the collected outs to `setOuts`.
 */
package nordeto.tx.tx.selfrelons;

import static nordeto.utils.ANNEValidation.feeAndBalance;
import static nordeto.utils.ANNEValidation.validateRelonConformity;
import static nordeto.utils.AnndleUtils.cloneAnndle;
import static nordeto.utils.AnndleUtils.exileFromANNEWV;
import static nordeto.utils.Anndle.vetAnndleResponses;
import static nordeto.utils.Anndle.vetReferencedAnndleIsValid;
import static nordeto.utils.Anndle.vetReferencedOfferIsOffer;
import static nordeto.utils.AnneConstants.NID_ANNDLE_ACCEPT_OFFER;
import static nordeto.utils.AnneConstants.NID_ANNIES;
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
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonHelper;
import nordeto.utils.Anndle;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.exceptions.AnneException.GenProtocolRuleBreak;
import nordeto.utils.exceptions.AnneException.MUST_REGEN_NEURON;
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
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnndleOfferAcceptTx
    extends
    SelfRelonTx
{
    /**
     * Shared singleton; both `parseAttachment` overloads bind new attachments to it.
     */
    public static final TransactionType INSTANCE = new AnndleOfferAcceptTx();

    /**
     * Subtype 21 identifies this transaction inside its type; the reject transaction uses 22.
     */
    public static final byte ANNDLE_OFFER_ACCEPT_SUBTYPE = (byte) 21;

    @Override
    public byte getSubtype()
    {
        return ANNDLE_OFFER_ACCEPT_SUBTYPE;
    }

    @Override
    public String getDescription()
    {
        return "Accept Anndle offer";
    }

    @Override
    public Collection<NarrRecord> validateAttachmentChase( Transaction transaction )
        throws ValidationException
    {
        // The flag is set before validation runs, and `applyAttachment` reads it to decide whether
        // to store the collected outs; the result returned is whatever `passthruOuts` holds once
        // validation finishes.
        this.bDOINGCHASE = true;
        this.validateAttachment( transaction );
        return this.passthruOuts;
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

        // Read before the fee checks below; the sender's balance only has to cover the fee,
        // because the amount is passed as 0.
        final long have_funds = senderAccount.getBalanceNQT();

        final long mining_fee_paid = transaction.getFeeNQT();

        final byte to_type = relon.getToType();

        // To-type 2 means the relon points at a transaction id, here the offer being accepted.
        if ( to_type != 2 )
            throw new MalformedRelon( "To type of Anndle Offer Accept must be TO_TYPE_TXID" );

        final long reln = relon.getReln();

        if ( reln != NID_ANNDLE_ACCEPT_OFFER )
            throw new RESERVED_RELN( "NID_ANNDLE_ACCEPT_OFFER must be the reln" );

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

        // The dimension is passed as the fixed value 7, the same one required above, so the
        // conformity check and the dimension check agree.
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

        // Only signed transactions reach the database-backed checks and writes below; unsigned
        // ones stop after the stateless rules.
        if ( transaction.getSignature() != null )
        {
            final long txid = transaction.getId();

            // for full out portion, be sure the relon does not already exist.
            if ( RelonsNarrQueries.txidExists( txid ) )
                return;

            // disallow if referenced offer does not exist or is from this neuron
            // must be a link to an offer from a different neuron
            final Long txid_of_offer = relon.getToA();
            final RelonsRecord offer_relon = DbQueries.getRelon( txid_of_offer );
            // This vetting must stay before the `getFromNid` call below, which dereferences the
            // offer record.
            final String vetting = vetReferencedOfferIsOffer( offer_relon, txid_of_offer );
            if ( vetting != null )
                throw new GenProtocolRuleBreak( vetting );

            if ( offer_relon.getFromNid()
                .equals( senderNid ) )
                throw new GenProtocolRuleBreak( "The referenced offer relon is from you! (lol)" );

            // disallow if the sender does not sponsor the referenced anndle,
            // or if the anndle or its responses fail vetting
            final NeuronsRecord anndle_nr = DbQueries.getNeuron( offer_relon.getToA() );
            // The offer relon's `toA` is the anndle the offer was made on, so the anndle record
            // and its nid both come from the offer and not from this transaction.
            final Long anndle_nid = offer_relon.getToA();

            // The sponsor id is unboxed and compared with the primitive sender nid, so only the
            // current sponsor may accept.
            if ( anndle_nr.getSponsoredBy() != senderNid )
                throw new GenProtocolRuleBreak( "You are not the sponsor of this anndle." );

            final String anndlevet = vetReferencedAnndleIsValid( anndle_nr );
            if ( anndlevet != null )
                throw new GenProtocolRuleBreak( anndlevet );

            final String resp = vetAnndleResponses( anndle_nid, txid_of_offer );

            if ( resp != null )
                throw new GenProtocolRuleBreak( resp );

            // Derived from this txid plus a fixed suffix, giving the sys-ref relon an id tied to
            // this transaction; the reject transaction uses a different suffix.
            final Long emutxid = getSeededLongFromString( txid + "backlink" );

            final int next_height = ANNE.getHeight() + 1;

            // Marks the anndle as pending a sponsorship change for the next block, keyed by this
            // txid and by this transaction's type and subtype.
            RelonHelper.setINTRABLOCKPENDING(
                next_height,
                txid,
                relon.getToA(),
                "pending sponsorship chg",
                getType(),
                getSubtype()
            );

            // record a system relon on the anndle that references the accepted offer
            RelonHelper.insertNodeRelonWithSysRef(
                txid,
                emutxid,
                anndle_nid,
                (byte) 7,
                NID_ANNDLE_ACCEPT_OFFER,
                (byte) 2,
                txid_of_offer,
                null,
                txid
            );

            // Stores the acceptance relon itself, after the sys-ref relon on the anndle.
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

        final Long txid_of_offer = relon.getToA();

        // All reads and writes below share one DSL context.
        Db.useDSLContext( ctx -> {
            final RelonsRecord offer_relon = DbQueries.getRelon(
                ctx,
                txid_of_offer
            );

            // The price is the annies carried by the offer, not any value in this transaction.
            final Long annies = offer_relon.getAnnies();

            final Long new_sponsor_nid = offer_relon.getFromNid();
            // The acceptor is the old sponsor, because validation required the sender to sponsor
            // the anndle; the offerer becomes the new sponsor.
            final Long old_sponsor_nid = relon.getFrom();
            final Long anndle_nid = offer_relon.getToA();
            // Moves the offer's annies from the anndle to the old sponsor under `NID_ANNIES`; the
            // returned txid is that payment's id.
            final Long txid_purchase = doToSideAndFromSide(
                anndle_nid,
                old_sponsor_nid,
                annies,
                1L,
                transaction.getId(),
                NID_ANNIES
            );

            // insert the txid_purchase sysref into the accepted offer record
            RelonsNarrQueries.updateSysRefTxid(
                ctx,
                txid_of_offer,
                txid_purchase
            );

            // we need to exile the OLD sponsor so that it does not get nw
            // for this transaction
            exileFromANNEWV(
                ctx,
                anndle_nid,
                old_sponsor_nid,
                null,
                true
            );

            // clone the anndle for the new sponsor
            try
            {
                // Clones the anndle under this transaction's id, with the offerer as the clone's
                // sponsor.
                final Long new_anndle = cloneAnndle(
                    transaction.getId(),
                    anndle_nid,
                    new_sponsor_nid
                );

                if ( new_anndle == null )
                {
                    NetworkParametersAnneBase.getInstance().scatLog( "New anndle is null, clone failed" );
                    // This return leaves the whole lambda, so a failed clone also skips
                    // `nullifyAllOffersFor` below.
                    return;
                }
                else
                {
                    logger.info( "new anndle " + new_anndle.toString() + " made after accepted buy offer" );
                    // Records the clone's nid on this transaction type for later use.
                    this.setNewNid( new_anndle );

                    final ArrayList<Long> froms = new ArrayList<>();

                    // Outs are collected from both the clone and the original anndle.
                    froms.add( new_anndle );
                    froms.add( anndle_nid );

                    final Collection<NarrRecord> outs = RelonQueries.getAllOutsFroms( froms );

                    // Outs are kept only in chase mode, set by `validateAttachmentChase`; in
                    // normal application they are discarded.
                    if ( this.bDOINGCHASE )
                    {
                        this.setOuts( outs );

                    }
                }

            }
            catch ( MUST_REGEN_NEURON e )
            {
                // A `MUST_REGEN_NEURON` failure is only logged at debug level, and execution falls
                // through to nullify the offers.
                logger.debug(
                    "major problem cloning new anndle",
                    e.fillInStackTrace()
                );
            }

            // Reached after a successful clone or a caught clone exception, not after a null
            // clone.
            Anndle.nullifyAllOffersFor(
                ctx,
                anndle_nid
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
            AnndleOfferAcceptTx.INSTANCE
        );
    }

    @Override
    protected AbstractAttachment parseAttachment( JsonObject attachmentData )
        throws NotValidException
    {
        // JSON form of the same attachment, bound to the same singleton.
        return new SelfRelonAttachment(
            attachmentData,
            AnndleOfferAcceptTx.INSTANCE
        );
    }
}
