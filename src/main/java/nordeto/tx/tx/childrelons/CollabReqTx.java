/*
 * Defines the collab-request subtype of child-relon transactions. It validates a request to
 * collaborate on a from nid and records it. Static checks come first: the sender, reserved relns,
 * a non-empty TO and a collab dimension. Only signed transactions then go on to the stateful
 * steps, in this order: duplicate txid, collab audit, fee and balance, recipient audit,
 * conformity, and finally dispatch on the Governor's action. The fc field is set only for the
 * length of validateWithFromception, which lets a forger run skip the collab insert and the notes.
 * Applying the transaction updates the recorded collab's block height and moves the attachment's
 * funds.
 */
package nordeto.tx.tx.childrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonFunds;
import nordeto.utils.CollabUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.LnotUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.Governor;
import nordeto.utils.NidFixer;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.RelonsNarrQueries;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;
import qualelix.util.Convert;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollabReqTx extends ChildRelonTx
{
  /**
   * The shared instance is passed into every ChildRelonAttachment this type parses.
   */
  public static final TransactionType INSTANCE = new CollabReqTx();
  public static final byte COLLAB_REQ_SUBTYPE = 0x01;

  @Override
  public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException
  {
    return super.validateAttachmentChase(transaction);
  }

  @Override
  public void validateWithFromception(Transaction transaction, NidFixer fc) throws BurstException.ValidationException
  {
    // Keeps the given fc for this validation only, so the forger-run check further down can see
    // it, then runs the normal validation.
    this.fc = fc;
    try {
      validateAttachment(transaction);
    } finally {
      // The finally block clears fc even when validation throws, so the next plain
      // validateAttachment call sees null and is not treated as a forger run.
      this.fc = null;
    }
  }

  @Override
  public void validateAttachment(Transaction transaction) throws BurstException.ValidationException
  {
    ChildRelonAttachment collabRelon = (ChildRelonAttachment)transaction.getAttachment();

    long senderNid = Mother.getSender(transaction);
    // A sender nid of 0 from Mother.getSender is rejected as redlisted before any account lookup.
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
    byte to_type = collabRelon.getToType();
    long from_nid = collabRelon.getFrom();
    byte type = collabRelon.getType();
    long reln = collabRelon.getReln();
    String to = collabRelon.getTo();

    if(AnneConstants.avoidBes(reln,type,to_type,to))
      throw new AnneException.RESERVED_RELN("This is a reserved relon reln + toA combo in ANNE and cannot be broadcast in a ChildRelonTx.");

    if(AnneConstants.badChildTxReln(reln))
      throw new AnneException.RESERVED_RELN("This is a reserved relon reln in ANNE and cannot be broadcast in a CollabReqTx.");

    if("".equals(to))
      throw new AnneException.MalformedRelon("TO must be set");

    if(!Governor.isCollabDimension(type))
    {
      throw new AnneException.WrongRelonDimension("This dimension is not collabable");
    }

    // Unsigned transactions stop after the static checks above and pass without any audit or
    // database work.
    if(transaction.getSignature() != null)
    {
      Long txid = transaction.getId();

      // The txid is looked up in both the collab store and the narr store. A hit in either one
      // means this request was already recorded, so validation returns early instead of repeating
      // audits against state it has itself created.
      Boolean bEXIST = Db.useDSLContext( ctx -> {
        if(CollabUtils.collab_txidExists(ctx,txid))
          return true;
        if(RelonsNarrQueries.txidExists(ctx,txid))
          return true;
        return false;
      });
      if(bEXIST)
        return;

      // For TO_TYPE_ANNE the target is parsed from TO as an unsigned long and audited. For other
      // target types the audit runs with a null target. Any non-empty result string is the failure
      // message.
      if(to_type == AnneConstants.TO_TYPE_ANNE)
      { //are you registered for andy
        Long to_a = Convert.parseUnsignedLong(to);
        String badAudit = CollabUtils.auditANNECollab(from_nid,reln,to_a);
        if(badAudit.length() > 0)
        {
          throw new AnneException.CollabError(badAudit);
        }
      }
      else
      {
        String badAudit = CollabUtils.auditANNECollab(from_nid,reln,null);
        if(badAudit.length() > 0)
        {
          throw new AnneException.CollabError(badAudit);
        }
      }

      // The required fee is the child-relon charge plus the collab andy charge, taken as ints and
      // added.
      AnneException invalid = ANNEValidation.feeAndBalance(
          have_funds,
          amountNQT,
          mining_fee_paid,
          AnneConstants.ANNIES_CHILD_RELON.intValue() + AnneConstants.ANNIES_COLLAB_ANDY.intValue(),to_type);
      if(invalid != null)
        throw invalid;

      //
      //audit the declared recipients
      //
      Collection<Map.Entry<String, Long>> recipients_manual_audit
      = RelonRecipients.setRelonRecipients(senderNid,type,reln,to_type,to,"child");

      Governor govenor =  Governor.governChildRelonReq(from_nid, reln, senderNid);
      Byte action = govenor.action;

      Collection<List<Long>> relon_recipients = collabRelon.getRecipients();
      // The from nid's collab andy share is added before the comparison, so the declared
      // recipients must include that entry.
      RelonRecipients.addRecipient(recipients_manual_audit,from_nid, AnneConstants.ANNIES_COLLAB_ANDY.intValue());

      String bad;
      // A null result means the two recipient lists match. Otherwise the result is the mismatch
      // message.
      bad = RelonRecipients.auditRecipientsEqual(txid,recipients_manual_audit,relon_recipients);
      if(bad != null)
      {
        throw new AnneException.WrongNeuronFeeRecipient(bad);
      }

      // Conformity is checked as stage 3 with the false flag, using the transaction height.
      AnneException malformed = ANNEValidation.validateRelonConformityWFrom(
          txid,
          senderNid,from_nid,type,reln,
          to_type, to,
          (byte) 3, false,
          transaction.getHeight(),"CollabReqTx validateAttachment");
      if(malformed != null)
        throw malformed;

      if(action == Governor.COLLAB_REQ_AUTOREJECT )
      {
        throw new AnneException.CollabError("you cannot collab on this from nid");
      }

      if(action == Governor.COLLAB_REQ_NO_COLLAB_RIGHTS)
      {
        throw new AnneException.CollabError("you cannot collab on this from nid");
      }

      // Both delegate outcomes hand off to the stage handler and return, so no collab record or
      // note is created for them.
      if(action == Governor.DELEGATE_NOW)
      {
        NetworkParametersAnneBase.getInstance().AL1Log("auto delegate "+transaction.getId()+" from sender "+senderNid);

        RelonRecipients.addRecipient(recipients_manual_audit,AnneConstants.NID_ANNE, AnneConstants.ANNIES_COLLAB_ANDY.intValue());

        validateStageHandleChildRelon(transaction, senderNid,
            (byte) 3,null, null,
            "CollabReqTx validateStageHandleChildRelon");
        return;
      }
      else if(action == Governor.DELEGATE_SELFOWNED_SILLY)
      {
        NetworkParametersAnneBase.getInstance().AL1Log("self owned "+transaction.getId()+" from sender "+senderNid);
        RelonRecipients.addRecipient(recipients_manual_audit,AnneConstants.NID_ANNE, AnneConstants.ANNIES_COLLAB_ANDY.intValue());
        validateStageHandleChildRelon(transaction, senderNid,
            (byte) 3,null, null,
            "CollabReqTx validateStageHandleChildRelon");
        return;
      }

      // During a forger run, validation stops here, before the collab insert and the admin notes.
      if(fc != null && fc.bFORGER_RUN)
      {
        return;
      }

      // Only COLLAB_REQ_OK writes state. Any other action reaching this point passes validation
      // without recording anything.
      if(action == Governor.COLLAB_REQ_OK)
      {
        String msg;

        if(action == Governor.COLLAB_REQ_OK)
        {
          RelonRecipients.addRecipient(recipients_manual_audit,from_nid, AnneConstants.ANNIES_COLLAB_ANDY.intValue());
        }
        Long owner_nid = NeuronRelonUtils.getOwner(from_nid);
        // The collab is stored with the from nid's owner and the Governor's parent nid, as
        // collab-only.
        CollabUtils.insertCollab(collabRelon,transaction,owner_nid,govenor.parent_nid,CollabUtils.TYPE_COLLAB_ONLY);
        List<Long> andy_admins = govenor.getNidsWithAndyRights(reln);
        // Notes go only to nids holding andy rights on this reln. When there are none, nothing is
        // sent.
        if(andy_admins.size() > 0 )
        {
          msg = "Collab request for " + govenor.getTargetName();
          LnotUtils.addNoteToMulti(txid,
              from_nid,
              Governor.NID_DR,
              andy_admins,
              senderNid,
              msg);
        }
      }
    }
  }

  @Override
  protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height)
  {
    // The block height is updated only when the transaction's type reports this subtype. The funds
    // move below happens in every case.
    if(transaction.getType().getSubtype() == COLLAB_REQ_SUBTYPE)
    {
      CollabUtils.updateCollabBlockHeight(transaction.getId(), height);
    }
    ChildRelonAttachment attachment = (ChildRelonAttachment)transaction.getAttachment();
    RelonFunds.moveChildRelonFunds(attachment,transaction.getAmountNQT());
  }

  @Override
  public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer,  byte transactionVersion) throws BurstException.NotValidException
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
  public byte getSubtype()
  {
    return COLLAB_REQ_SUBTYPE;
  }

  @Override
  public String getDescription()
  {
    return "ANNE Collab Request TX";
  }

  @Override
  public Fee getBaselineFee(int height)
  {
    // The baseline fee is the same for every height.
    return new Fee(100L,0);
  }
}
