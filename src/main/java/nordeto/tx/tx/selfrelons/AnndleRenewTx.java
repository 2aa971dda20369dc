/*
 * Defines the transaction type an Anndle's sponsor uses to push the Anndle's lunar-cycle expiry 13
 * cycles further out. validateAttachment performs the database-free checks first; then, for a
 * signed transaction not yet recorded, it confirms the Anndle is valid and sponsored by the
 * sender, refuses if a "pending sponsorship chg" marker for that Anndle is already set, prices the
 * renewal, audits that the Anndle fund is paid exactly that price, and sets the marker before
 * inserting the relon. applyAttachment pays the recipients, rewrites the expiry, clears the marker
 * and adds a note. The same marker label is checked and set by the sellback type, so a renewal and
 * a sellback of one Anndle cannot both enter the same block.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.LnotUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonHelper;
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
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AnndleRenewTx extends SelfRelonTx {
  public final static TransactionType INSTANCE = new AnndleRenewTx();
  public static final byte ANNDLE_RENEW_SUBTYPE = 17;

  @Override public byte getSubtype() {
    return ANNDLE_RENEW_SUBTYPE;
  }

  /**
   * Matches the +13 applied to the expiry in applyAttachment.
   */
  @Override public String getDescription() { return "Renew Anndle for another 13 lunar cycles"; }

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
      throw new AnneException.WrongRelonDimension("Add risk must be in the TYPE_SYS_MSG dimension!");

    // The sender is taken directly from the transaction's sender id.
    long senderId = transaction.getSenderId();
    Account senderAccount = Account.getAccount(senderId);
    if (senderAccount == null) {
      throw new AnneException.UnknownNeuron("sender " + senderId + " is an unknown neuron");
    }

    long have_funds =0;
    have_funds = senderAccount.getBalanceNQT();

    long amountNQT = transaction.getAmountNQT(); long mining_fee_paid = transaction.getFeeNQT();
    byte to_type = relon.getToType();

    if (to_type != AnneConstants.TO_TYPE_ANNE)
      throw new AnneException.MalformedRelon("To type of Anndle Renew must be TO_TYPE_ANNE");

    long reln = relon.getReln();
    if (reln != AnneConstants.NID_ANNDLE_RENEW.longValue())
      throw new AnneException.RESERVED_RELN("NID_ANNDLE_RENEW must be the reln");

    // No fund fee is charged at this step; the renewal price is enforced through the recipient
    // audit instead.
    int fund_fee=0;

    AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, fund_fee,to_type);
    if (invalid!=null)
      throw invalid;

    String to = relon.getTo();

    AnneException malformed = ANNEValidation.validateRelonConformity((byte) 7, reln, to_type, to);
    if (malformed!=null)
      throw malformed;


    if (transaction.getSignature() != null) {
      long txid = transaction.getId();
      if (RelonsNarrQueries.txidExists(txid)) {
        return;
      }
      // ok! is legit
      Long anndle_nid = relon.getToA();
      NeuronsRecord anndle_nr = DbQueries.getNeuron(anndle_nid);

      // Anndle valid?
      String anndlevet = Anndle.vetReferencedAnndleIsValid(anndle_nr);
      if (anndlevet != null) {
        throw new AnneException.GenProtocolRuleBreak(anndlevet);
      }

      // sponsored by this txer?
      if (anndle_nr.getSponsoredBy() != senderId) {
        throw new AnneException.GenProtocolRuleBreak("You don't control this ANNDLE.");
      }

      // no other change of this anndle pending in the block
      Boolean has_pending = RelonHelper.checkForINTRATBLOCKPENDING_SOLO(relon.getToA(),
          "pending sponsorship chg");
      if (has_pending)
        throw new AnneException.RaceConditionAvoidance("A pending change is already in this block.");


      // The Anndle object computes the current renewal price; a price of zero or less means
      // renewal is refused.
      Anndle anndleVetting = new Anndle(anndle_nid);
      if (anndleVetting.renew_now_annies_price <= 0)
        throw new AnneException.AmountProblem("This anndle cannot be renewed.");


      // audit recipients vs fee demand chart
      Collection<Map.Entry<String, Long>> recipients_manual_audit = RelonRecipients.empty();

      // only 1 renew fee recipient
      RelonRecipients.addRecipient(recipients_manual_audit,
          AnneConstants.NID_ANNDLE_FUND,
          anndleVetting.renew_now_annies_price
          );

      String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon.getRecipients());
      if (bad!=null)
        throw new AnneException.WrongNeuronFeeRecipient(bad);


      // Set intra-Block pending status
      int h = ANNE.getHeight()+1;
      RelonHelper.setINTRABLOCKPENDING(h,transaction.getId(), relon.getToA(), "pending sponsorship chg", getType(),getSubtype());

      Db.useDSLContext(ctx -> { RelonUtils.insertRelon_at_VALIDATE(ctx,relon,transaction); });
    }
  }

  @Override
  protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
    SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();
    AccountService accountService = NetworkParametersAnneBase.getInstance().getAcccountService();

    SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();
    // relon and attachment are the same attachment cast twice; each audited recipient pair is
    // credited to both balances.
    for (List<Long> recipient : attachment.getRecipients()) {
      accountService.addToBalanceAndUnconfirmedBalanceNQT(accountService.getOrAddAccount(recipient.get(0)), recipient.get(1));
    }

    // get Anndle expiry, update by 13
    NarrRecord rel = RelonQueries.getRelonFromWith(relon.getToA(), AnneConstants.NID_LUNAR_CYCLE_EXPIRE);

    // Assumes the expiry relon exists and stores a decimal integer in toS; a stored value of 40
    // becomes 53.
    int new_expire = Integer.parseInt(rel.getToS()) +13;

    // release the pending status
    RelonHelper.deleteINTRABLOCKPENDING(relon.getToA());

    Db.useDSLContext(ctx -> {
      // The new expiry is written back as a string, the same form parsed above.
      RelonHelper.updateNodeRelnToS(ctx,relon.getToA(), (new_expire+""));
      // add succ note
      LnotUtils.addNote(ctx,transaction.getId(),
                      relon.getToA(), AnneConstants.NID_ANNDLE, relon.getFrom(),
                      AnneConstants.NID_ANNE, "Anndle renewed for 13 more lunar cycles");
    });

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
