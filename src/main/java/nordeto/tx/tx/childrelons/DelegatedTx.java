/*
 * Defines the delegated child-relon transaction, with its own type byte and subtype. After the
 * sender, fee, merge and reserved-reln checks, most failed checks do not throw. Instead they mark
 * the sender with setNaughty_SOLO and return, so the transaction still validates. Only the
 * DELEGATE_NOW and DELEGATE_SELFOWNED_SILLY actions reach the stage handler, at stage 6 with the
 * txid. Once the grace period ends, gracePeriodFINAL settles an ASDF trigger for the relon's from
 * nid and reln if one exists. The unconfirmed apply and undo hooks do nothing, and parseAppendices
 * reads nothing from the buffer.
 */
package nordeto.tx.tx.childrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.ASDF;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonFunds;
import nordeto.utils.CollabUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonHelper;
import nordeto.utils.Governor;
import nordeto.utils.NidFixer;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.RelonsNarrQueries;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DelegatedTx extends ChildRelonTx
{
  public static final DelegatedTx INSTANCE = new DelegatedTx();
  /**
   * Type byte 41 is reported through getType in place of the inherited type.
   */
  public static final TransactionType.Type ANNE_TYPE = new TransactionType.Type((byte) 41,"Anne Delegated TX");
  public static final byte DELEGATED_SUBTYPE = 4;
  public DelegatedTx() { }

  @Override
  public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException
  {
    return super.validateAttachmentChase(transaction);
  }

  @Override
  public void validateWithFromception(Transaction transaction, NidFixer fc) throws BurstException.ValidationException
  {
    // fc is kept only for this one validation call. The finally block resets it even when
    // validation throws.
    this.fc = fc;
    try {
      validateAttachment(transaction);
    } finally {
      this.fc = null;
    }
  }

  @Override
  public void validateAttachment(Transaction transaction) throws BurstException.ValidationException
  {
    ChildRelonAttachment collab_relon = (ChildRelonAttachment) transaction.getAttachment();

    long senderNid = Mother.getSender(transaction);
    // A sender nid of 0 is rejected as redlisted.
    if(senderNid == 0)
      throw new AnneException.REDLIST("redisted nid "+ NidUtils.getUnsignedString(senderNid));

    Account senderAccount = Account.getAccount(senderNid);
    if(senderAccount == null)
    {
      throw new AnneException.UnknownNeuron("sender "+senderNid+" is an unknown neuron");
    }

    long have_funds = senderAccount.getBalanceNQT();
    long amountNQT = transaction.getAmountNQT();
    long mining_fee_paid = transaction.getFeeNQT();
    byte to_type = collab_relon.getToType();

    // Only the child-relon charge is required here, without the collab andy charge that a collab
    // request adds.
    AnneException invalid = ANNEValidation.feeAndBalance(
        have_funds,
        amountNQT,
        mining_fee_paid,
        AnneConstants.ANNIES_CHILD_RELON, to_type);
    if(invalid != null)
      throw invalid;

    long reln = collab_relon.getReln();
    // Merge-neuron relns are refused outright, because that request must use a different
    // transaction type.
    if(reln == AnneConstants.NID_MERGE_NEURON)
      throw new AnneException.WrongTXType("Merge neuron requests are not sent as delegatedTXs.");

    long from_nid = collab_relon.getFrom();

    if(AnneConstants.badChildTxReln(reln))
      throw new AnneException.RESERVED_RELN("This is a reserved relon reln in ANNE and cannot be broadcast in a DelegatedTx.");

    if( AnneConstants.avoidBes(reln,collab_relon.getType(),to_type,collab_relon.getToS()) )
      throw new AnneException.RESERVED_RELN("This is a reserved relon reln + toA combo in ANNE and cannot be broadcast in a ChildRelonTx.");

    // Unsigned transactions pass once the checks above succeed.
    if(transaction.getSignature() != null)
    {
      Long txid = transaction.getId();

      // A txid already in the narr store means the request was processed, so validation returns
      // with no further checks.
      if(RelonsNarrQueries.txidExists(txid))
      {
        //already processed
        return;
      }

      Governor govenor =  new Governor(from_nid, reln, senderNid);
      // A bad-garden verdict marks the sender naughty and stops here, before the action is even
      // read.
      if(govenor.bBADGARDEN)
      {
        RelonHelper.setNaughty_SOLO(senderNid,txid);
        return;
      }
      Byte action = govenor.action;

      // A missing action, an auto-reject and missing collab rights each mark the sender naughty
      // instead of throwing.
      if(action == null)
      {
        //Naughty sender
        RelonHelper.setNaughty_SOLO(senderNid,txid);
        return;
      }
      
      if(action == Governor.COLLAB_REQ_AUTOREJECT)
      {
        //Naughty sender
        RelonHelper.setNaughty_SOLO(senderNid,txid);
        return;
      }

      
      if(action == Governor.COLLAB_REQ_NO_COLLAB_RIGHTS)
      {
        //Naughty sender
        RelonHelper.setNaughty_SOLO(senderNid,txid);
        return;
      }
      
      
      String to = collab_relon.getTo();
      if(to_type == AnneConstants.TO_TYPE_ANNE)
      { //are you registered for andy
        // For TO_TYPE_ANNE the target is converted with getSignedLong, and other target types
        // audit with a null target. A non-empty result marks the sender naughty.
        Long to_a = NidUtils.getSignedLong(to);
        String badAudit = CollabUtils.auditANNECollab(from_nid,reln,to_a);
        if(badAudit.length() > 0)
        {
          RelonHelper.setNaughty_SOLO(senderNid,txid);
          return;
        }
      }
      else
      {
        String badAudit = CollabUtils.auditANNECollab(from_nid,reln,null);
        if(badAudit.length() > 0)
        {
          RelonHelper.setNaughty_SOLO(senderNid,txid);
          return;
        }
      }

      byte type = collab_relon.getType();
      Collection<Map.Entry<String, Long>>
      recipients_manual_audit = RelonRecipients.setRelonRecipients(
          senderNid,
          type,
          reln,
          to_type, to,
          "child");
      // ANNE's collab andy share is added before the comparison, so the declared recipients must
      // list NID_ANNE with that amount.
      RelonRecipients.addRecipient(recipients_manual_audit,
          AnneConstants.NID_ANNE,
          AnneConstants.ANNIES_COLLAB_ANDY.intValue());

      String bad;
      Collection<List<Long>> relon_recipients = collab_relon.getRecipients();
      bad = RelonRecipients.auditRecipientsEqual(txid,recipients_manual_audit,relon_recipients);
      if(bad != null)
      {
        RelonHelper.setNaughty_SOLO(senderNid,txid);
        return;
      }

      // Both delegate actions go to the stage handler as stage 6 and pass the txid.
      if(action == Governor.DELEGATE_SELFOWNED_SILLY
          || action == Governor.DELEGATE_NOW)
      {
        validateStageHandleChildRelon(
            transaction,
            senderNid,
            (byte) 6,
            null,
            txid,
            "DelegatedTx validateStageHandleChildRelon");
        return;
      }

      // Any other action that got this far, COLLAB_REQ_OK included, marks the sender naughty.
      RelonHelper.setNaughty_SOLO(senderNid,txid);
    }
  }

  @Override
  protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height)
  {
    ChildRelonAttachment attachment = (ChildRelonAttachment)transaction.getAttachment();
    RelonFunds.moveChildRelonFunds(attachment,transaction.getAmountNQT());
  }

  @Override
  public void gracePeriodFINAL(Transaction transaction, int height)
  {
    ChildRelonAttachment attachment = (ChildRelonAttachment)transaction.getAttachment();
    Db.useDSLContext( ctx -> {
      // The check looks for an ASDF reroute trigger on the from nid and reln. Settlement happens
      // only when one is found, inside the same database context.
      Boolean bREROUTE = ASDF.checkForASDFTriggerReroute(
          ctx,
          attachment.getFrom(),
          attachment.getReln());

      if(bREROUTE)
      {
        ASDF.settleASDF_viaTrigger(
            ctx,
            transaction.getId(),
            attachment.getType(),
            attachment.getFrom(),
            attachment.getReln(),
            attachment.getToType(),
            attachment.getToA(),
            attachment.getToS(),
            height);
      }
    });
  }

  @Override
  public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException
  {
    return new ChildRelonAttachment(buffer, transactionVersion, INSTANCE);
  }

  @Override
  protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException
  {
    return new ChildRelonAttachment(attachmentData,INSTANCE);
  }

  @Override
  public boolean mustProvideRecipient()
  {
    // No recipient is required, because hasRecipient returns false.
    return hasRecipient();
  }

  @Override
  public boolean hasRecipient()
  {
    return false;
  }

  @Override
  public void parseAppendices(Transaction.Builder builder, int flags, byte version, ByteBuffer buffer) throws BurstException.ValidationException
  { }

  @Override
  protected boolean applyAttachmentUnconfirmed(Transaction transaction, Account senderAccount)
  {
    // The unconfirmed apply returns true without touching the sender account. The undo hook below
    // is empty to match.
    return true;
  }

  @Override
  protected void undoAttachmentUnconfirmed(Transaction transaction, Account senderAccount)
  { }

  @Override
  public boolean isIndirect()
  {
    // The type reports itself as indirect.
    return true;
  }

  @Override
  public byte getType()
  {
    return ANNE_TYPE.getType();
  }

  @Override
  public byte getSubtype()
  {
    return DELEGATED_SUBTYPE;
  }

  @Override
  public String getDescription()
  {
    return "ANNE ChildRelon TX";
  }

  @Override
  public Fee getBaselineFee(int height)
  {
    // The baseline fee is the same for every height.
    return new Fee(100L,0);
  }
}
