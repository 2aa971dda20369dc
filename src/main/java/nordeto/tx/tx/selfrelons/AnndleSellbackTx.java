/*
 * Defines the transaction type an Anndle's sponsor uses to sell the Anndle back to ANNE.
 * validateAttachment performs the database-free checks first; then, for a signed transaction not
 * yet recorded, it requires that the target neuron is an Anndle owned by ANNE, sponsored by the
 * sender and of node-global origin, and that no "pending sponsorship chg" marker exists for it in
 * the block. It then inserts the relon and sets that marker, sharing the label with the renew type
 * so the two cannot collide in one block. applyAttachment prices the buyback, pays it from the
 * Anndle fund to the sender and exiles the Anndle.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.AnndleUtils;
import nordeto.utils.RewardTransferUtils;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonUtils;
import nordeto.utils.NidUtils;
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

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnndleSellbackTx extends SelfRelonTx {
  public final static TransactionType INSTANCE = new AnndleSellbackTx();
  public static final byte ANNDLE_SELLBACK_SUBTYPE = 16;

  @Override public byte getSubtype() {
    return ANNDLE_SELLBACK_SUBTYPE;
  }

  @Override public String getDescription() { return "Sell Anndle back to ANNE"; }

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

    if (to_type != AnneConstants.TO_TYPE_ANNE)
      throw new AnneException.MalformedRelon("To type of Anndle Sellback must be TO_TYPE_ANNE");

    long reln = relon.getReln();
    if (reln != AnneConstants.NID_ANNDLE_SELLBACK .longValue())
      throw new AnneException.RESERVED_RELN("NID_ANNDLE_SELLBACK must be the reln");


    // No fund fee is passed; the buyback moves annies from the fund to the seller in
    // applyAttachment.
    AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, 0, to_type);
    if (invalid!=null)
      throw invalid;

    String to = relon.getTo();

    AnneException malformed = ANNEValidation.validateRelonConformity((byte) 7, reln, to_type, to);
    if (malformed!=null)
      throw malformed;


    // Unsigned transactions stop after the checks above, so the ownership checks and database
    // writes run only for signed ones.
    if (transaction.getSignature() != null) {
      long txid = transaction.getId();
      // The relon inserted below records this txid, so a repeat validation returns here without
      // inserting it or setting the marker twice.
      if (RelonsNarrQueries.txidExists(txid)) {
        return;
      }
      // ok! is legit

      // check node is the right kind/be
      NeuronsRecord nr = DbQueries.getNeuron(relon.getToA());
      // A missing neuron, be or ownedBy fails the check.
      if (nr == null || nr.getBe() == null || nr.getBe().longValue() != AnneConstants.NID_ANNDLE.longValue())
        throw new AnneException.GenProtocolRuleBreak("THIS IS NOT AN ANNDLE");

      // check node is owned by anne
      if (nr.getOwnedBy() == null || nr.getOwnedBy().longValue() != AnneConstants.NID_ANNE.longValue())
        throw new AnneException.GenProtocolRuleBreak("THIS ANNDLE IS NOT OWNED BY ANNE");

      // sponsored by this txer?
      if (nr.getSponsoredBy() == null || nr.getSponsoredBy() != senderNid) {
        throw new AnneException.ILLEGAL_ATTEMPT("THIS IS NOT YOUR ANNDLE. DO NOT TRY THIS AGAIN.");
      }

      // anndle should have global origin gen
      if (nr.getOrigin() != AnneConstants.origin_node_global) {
        throw new AnneException.ILLEGAL_ATTEMPT("Only Anndles with origin of node global are valid here.");
      }


      // check that the block has no ownership change pending
      Boolean has_pending = RelonHelper.checkForINTRATBLOCKPENDING_SOLO(relon.getToA(),
          "pending sponsorship chg");
      if (has_pending)
        throw new AnneException.RaceConditionAvoidance("A pending change is already in this block.");

      // Unlike the renew type, the relon is inserted before the pending marker is set.
      Db.useDSLContext(ctx -> { RelonUtils.insertRelon_at_VALIDATE(ctx,relon,transaction); });

      // Set intra-Block pending status
      int h = ANNE.getHeight()+1;
      RelonHelper.setINTRABLOCKPENDING(h,txid, relon.getToA(), "pending sponsorship chg", getType(),getSubtype());

    }
  }

  @Override
  protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
    Logger logger = LoggerFactory.getLogger(NetworkParametersAnneBase.class);
    SelfRelonAttachment relon = (SelfRelonAttachment) transaction.getAttachment();
    if (ANNE.getBlockchainProcessor().isLive())
      logger.info("(AnndleSellbackTx)");

    // The buyback price is computed from the Anndle's state when the transaction is applied, not
    // when it was validated.
    Anndle anndleVetting = new Anndle(relon.getToA());
    // just do the transfer
    RewardTransferUtils.doToSideAndFromSide(AnneConstants.NID_ANNDLE_FUND, // anndles fund pays the buyback
        relon.getFrom(),
        (long) anndleVetting.buyback_offer_annies,
        1L,
        transaction.getId()
        );
    // exile the anndle from ANNE
    AnndleUtils.exileFromANNEWV(relon.getToA(), relon.getFrom(), null, true);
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
