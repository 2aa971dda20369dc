/*
 * Defines the transaction type a neuron uses to withdraw its own buy-side offer on an Anndle.
 * validateAttachment first runs checks that need no database: the feature switch, the TYPE_SYS_MSG
 * dimension, a TO_TYPE_TXID target, the revoke reln, fee and balance, and relon conformity. Only
 * for a signed transaction not yet recorded does it then load the referenced offer and its Anndle,
 * enforce who may revoke, audit the fee recipients, and write a backlink and the relon itself.
 * applyAttachment reads the same offer through the attachment's toA txid, moves the offer's annies
 * back as a refund, pays the audited recipients, and retires the offer without deleting it.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.LnotUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonHelper;
import nordeto.utils.RewardTransferUtils;
import nordeto.utils.Anndle;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;
import qualelix.services.AccountService;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnndleOfferRevokeTx extends SelfRelonTx {
  /**
   * Singleton handed to both attachment parsers below, so every parsed attachment is bound to this
   * transaction type.
   */
  public final static TransactionType INSTANCE = new AnndleOfferRevokeTx();
  /**
   * Must stay distinct from the other self-relon subtypes in this package, such as 16 for sellback
   * and 17 for renew.
   */
  public static final byte ANNDLE_OFFER_REVOKE_SUBTYPE = 20;

  @Override public byte getSubtype() {
    return ANNDLE_OFFER_REVOKE_SUBTYPE;
  }

  @Override public String getDescription() { return "Revoke Anndle buyside offer"; }

  @Override public Collection<NarrRecord> validateAttachmentChase(Transaction transaction)
      throws BurstException.ValidationException {
    return super.validateAttachmentChase(transaction);
  }

  @Override public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
    // Check active
    if (!NetworkParametersAnneBase.getInstance().getTheMother().isANNDLEactive())
      throw new AnneException.TXTYPE_NOT_ACTIVE("ANNDLEs");

    SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();
    if (relon.getType() != AnneConstants.TYPE_SYS_MSG)
      throw new AnneException.WrongRelonDimension("Anndle offer revoke be in the TYPE_SYS_MSG dimension!");

    // A sender resolving to nid 0 is treated as redlisted and rejected before any account lookup.
    long senderNid = Mother.getSender(transaction);
    if (senderNid==0)
      throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));

    Account senderAccount = Account.getAccount(senderNid);
    if (senderAccount == null) {
      throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
    }

    long have_funds =0;
    have_funds = senderAccount.getBalanceNQT();

    long amountNQT = transaction.getAmountNQT(); long mining_fee_paid = transaction.getFeeNQT();
    byte to_type = relon.getToType();

    if (to_type != AnneConstants.TO_TYPE_TXID)
      throw new AnneException.MalformedRelon("To type of Anndle offer revoke must be TO_TYPE_TXID");

    long reln = relon.getReln();
    if (reln != AnneConstants.NID_ANNDLE_REVOKE_OFFER.longValue())
      throw new AnneException.RESERVED_RELN("offer revoke must be the reln");


    // Passes a fund fee of 0; the revoke fee is enforced later through the recipient audit
    // instead.
    AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, 0, to_type);
    if (invalid!=null)
      throw invalid;

    String to = relon.getTo();

    AnneException malformed = ANNEValidation.validateRelonConformity((byte) 7, reln, to_type, to);
    if (malformed!=null)
      throw malformed;


    // Unsigned transactions stop after the checks above, so the database lookups and writes below
    // run only for signed ones.
    if (transaction.getSignature() != null) {
      long txid = transaction.getId();
      // insertRelon_at_VALIDATE at the end of this block records the txid, so a repeat validation
      // of the same transaction returns here and never inserts the backlink or relon twice.
      if (RelonsNarrQueries.txidExists(txid)) {
        return;
      }
      // ok! is legit

      // Anndle offer relon
      Long txid_of_offer = relon.getToA();
      // With TO_TYPE_TXID, toA holds the txid of the offer relon being revoked.
      RelonsRecord offer_relon = DbQueries.getRelon(txid_of_offer);
      // Each vet helper returns null on success and an error message otherwise, which is rethrown
      // as a protocol rule break.
      String vetting = Anndle.vetReferencedOfferIsOffer(offer_relon, txid_of_offer);
      if (vetting!=null)
        throw new AnneException.GenProtocolRuleBreak(vetting);

      // did you make this offer?
      if (!offer_relon.getFromNid().equals(senderNid)) {
        // Only the neuron that made the offer, as recorded in the offer's fromNid, may revoke it.
        throw new AnneException.GenProtocolRuleBreak("The referenced relon is not yours to revoke!");
      }

      // get Anndle node
      NeuronsRecord anndle_nr = DbQueries.getNeuron(offer_relon.getToA());
      Long anndle_nid = offer_relon.getToA();
      // the sponsor cannot revoke an offer on the own anndle
      if (anndle_nr.getSponsoredBy() == senderNid) {
        throw new AnneException.GenProtocolRuleBreak("You are the sponsor of this anndle.");
      }


      // Anndle valid?
      String anndlevet = Anndle.vetReferencedAnndleIsValid(anndle_nr);
      if (anndlevet != null) {
        throw new AnneException.GenProtocolRuleBreak(anndlevet);
      }

      // Anndle Responses look bad?
      String resp = Anndle.vetAnndleResponses(anndle_nid, txid_of_offer);
      if (resp!=null) {
        throw new AnneException.GenProtocolRuleBreak(resp);
      }

      // The attachment's recipient list must match exactly one entry: the Anndle's sponsor
      // receiving ANNIES_REVOKE_OFFER_FEE; any extra, missing or differently sized entry makes the
      // audit return a message.
      Collection<Map.Entry<String, Long>> recipients_manual_audit = RelonRecipients.empty();
      RelonRecipients.addRecipient(recipients_manual_audit, anndle_nr.getSponsoredBy(),
          AnneConstants.ANNIES_REVOKE_OFFER_FEE.intValue());

      String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon.getRecipients());
      if (bad!=null)
        throw new AnneException.WrongNeuronFeeRecipient(bad);


      // backlink with an id seeded from this txid
      Long emutxid = NidUtils.getSeededLongFromString(txid + "backlink");
      // Attaches a node relon to the Anndle under the revoke reln that points back to the offer
      // txid.
      RelonHelper.insertNodeRelonWithSysRef(txid, emutxid, anndle_nid, (byte) 7, AnneConstants.NID_ANNDLE_REVOKE_OFFER,
          (byte) 2, txid_of_offer, null, txid);


      Db.useDSLContext(ctx -> { RelonUtils.insertRelon_at_VALIDATE(ctx,relon,transaction); });
    }
  }

  @Override
  protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
    // Logs only while the blockchain processor is live.
    Logger logger = LoggerFactory.getLogger(NetworkParametersAnneBase.class);
    SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();
    if (ANNE.getBlockchainProcessor().isLive())
      logger.info("(AnndleOfferRevokeTx)");
    // return annies escrowed for this offer
    // tx of relo_offer_anndle
    Long txid_of_offer = relon.getToA();
    // No null checks here; apply relies on validation having already confirmed that the offer and
    // its Anndle exist.
    RelonsRecord offer_relon = DbQueries.getRelon(txid_of_offer);
    // get Anndle nid
    Long anndle_nid = offer_relon.getToA();
    Long annies = offer_relon.getAnnies();
    // The returned refund txid is kept so the offer's sys-ref can be pointed at it below.
    Long txid_refund=RewardTransferUtils.doToSideAndFromSide(anndle_nid,
            relon.getFrom(), annies, 1L,
            transaction.getId(), AnneConstants.NID_ANNDLE_OFFER_REFUND);

    ArrayList<Long> recips = new ArrayList<>();
    AccountService accountService = NetworkParametersAnneBase.getInstance().getAcccountService();

    // Each recipient entry is a pair of nid and amount; both the confirmed and unconfirmed
    // balances are credited, creating the account if needed.
    for (List<Long> recipient : relon.getRecipients()) {
      Long reciptopay = recipient.get(0);
      recips.add(reciptopay);
      accountService.addToBalanceAndUnconfirmedBalanceNQT(accountService.getOrAddAccount(reciptopay), recipient.get(1));
    }
    recips.add(relon.getFrom());

    // repurpose the sysref
    Db.useDSLContext(ctx -> {
      // revoke the offer, but leave it around
      RelonsNarrQueries.updateSysRefTxid(ctx, txid_of_offer, txid_refund);
      // remove corresp. notes
      LnotUtils.removeLnotsByTxidAndArea(ctx, txid_of_offer, AnneConstants.NID_ANNDLE);
    } );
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
