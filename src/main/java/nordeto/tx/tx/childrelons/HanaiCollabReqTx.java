/*
 * Validates and applies a request that both collaborates on a from nid and hanais a target neuron,
 * carried in a ChildRelonAttachment. Validation first checks the sender, funds, target type, reln
 * and dimension. For signed transactions it then consults the Governor and auditors and takes one
 * of two paths. The automatic path runs when isHanaiParent holds and the action is
 * DELEGATE_SELFOWNED_SILLY or DELEGATE_NOW; the manual path freezes the target, stores a collab
 * row and notifies admins, and both record a pending hanai. applyAttachment moves funds and defers
 * the automatic case to gracePeriodFINAL, which recomputes the same decision from the attachment.
 */
package nordeto.tx.tx.childrelons;

import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.http.broadcasters.ChildRelons.DupeNeuron;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.RelonFunds;
import nordeto.utils.HanaiCollabUtils;
import nordeto.utils.CollabUtils;
import nordeto.utils.HanaiUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.NeuronUtils;
import nordeto.utils.LnotUtils;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronCache;
import nordeto.utils.Governor;
import nordeto.utils.NidFixer;
import nordeto.utils.HanaiOutAuditor;
import nordeto.utils.exceptions.AnneException;
import nordeto.utils.DbQueries;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.RelonsNarrQueries;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;
import qualelix.db.sql.Db;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Apart from the inherited fc field, which is set only while validateWithFromception runs, the
 * type keeps no state between calls.
 */
public class HanaiCollabReqTx extends ChildRelonTx {

	public static final TransactionType INSTANCE = new HanaiCollabReqTx();
	/**
	 * Returned by getSubtype and passed with getType() to makePendingHanai.
	 */
	public static final byte HANAI_COLLAB_REQ_SUBTYPE = 6;

    private final Logger logger = LoggerFactory.getLogger(HanaiCollabReqTx.class);
    
	/**
	 * Adds no checks of its own; the parent class's chase validation is used unchanged.
	 */
	@Override
	public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
		return super.validateAttachmentChase(transaction);
	}


	
	@Override
	public void validateWithFromception(Transaction transaction, NidFixer fc) throws BurstException.ValidationException {
		// fc is visible to validateAttachment only for this call, where its bFORGER_RUN flag stops
		// the manual path before its balance audit, notes and database writes; the finally block
		// clears it even when validation throws, so a later plain call sees no stale fixer.
		this.fc = fc;
		try {
			validateAttachment(transaction);
		} finally {
			this.fc = null;
		}
	}
	
	@Override
	public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
		ChildRelonAttachment collabRelon = (ChildRelonAttachment) transaction.getAttachment();
		
		long senderNid = Mother.getSender(transaction);
		// A zero sender nid from Mother.getSender is rejected as redlisted before any account
		// lookup.
		if(senderNid==0) {
			throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
		}


		Account senderAccount = Account.getAccount(senderNid);
		if (senderAccount == null) {
			throw new AnneException.UnknownNeuron("sender " + senderNid + " is an unknown neuron");
		}		
		long have_funds  = senderAccount.getBalanceNQT();
		long amountNQT = transaction.getAmountNQT();
		long mining_fee_paid = transaction.getFeeNQT();
		byte to_type = collabRelon.getToType();
		
		// When you hanai you can only hanai to a person.
		if(to_type!=AnneConstants.TO_TYPE_ANNE) {
			throw new AnneException.GenProtocolRuleBreak("Collab Hanai requests must point to a neuron");
		}
		
		// Check to see this addressing & payment is valid
		AnneException invalid = ANNEValidation.feeAndBalance(have_funds, amountNQT, mining_fee_paid, AnneConstants.ANNIES_COLLAB_REQ, to_type);
		if(invalid != null) throw invalid;		
		
			long from_nid = collabRelon.getFrom();
			byte type = collabRelon.getType();
			long reln = collabRelon.getReln();
			String to = collabRelon.getTo();
			Long to_a = collabRelon.getToA();

			// These target, reln and dimension checks run before the signature test, so unsigned
			// transactions are rejected for them too.
			if(!AnneConstants.isValidHanai(to_a)) {
				throw new AnneException.HanaiError("Not a valid neuron to hanai.");
			}
			if(AnneConstants.badChildTxReln(reln)) {
				throw new AnneException.RESERVED_RELN("This is a reserved relon reln in ANNE and " +
						"cannot be broadcast in a HanaiCollabReqTx.");
			}
			if(!Governor.isCollabDimension(type)) {
				throw new AnneException.WrongRelonDimension("This dimension is not collabable");	
			}

		// Everything below needs a txid and stored state, so it runs only for signed transactions;
		// an unsigned one that passed the checks above returns as valid.
		if(transaction.getSignature() != null) {
			Long txid = transaction.getId();

			// A txid already stored as a collab or in the narr tables returns early, so
			// revalidation skips every later step that writes notes, collab or pending hanai rows.
			if(CollabUtils.collab_txidExists(txid))  return;
			
			if(RelonsNarrQueries.txidExists(txid))  return;
			
			// Only one pending hanai is allowed per target; another txid already pending on to_a
			// rejects this one.
			if(HanaiCollabUtils.hasPendingHanai(to_a, txid)) {
				throw new AnneException.HanaiError("There is already a hanai pending for " + to_a +
						" rejecting this txid:" +txid+ " from_nid " + from_nid + " sender:" + senderNid);
			}
			
			invalid = ANNEValidation.validateRelonConformityWFrom(txid,
					senderNid, from_nid, type, reln, to_type, to, (byte)3, false,
					transaction.getHeight(),
					"HanaiCollabReqTx validateAttachment");
			if(invalid != null)  throw invalid;

			
			
			
			// The Governor result is kept: its action picks the path, and on the manual path its
			// admin lookup, getTargetName and parent_nid are used.
			Governor govenor = Governor.governChildRelonReq(from_nid, reln, senderNid);
			Byte action = govenor.action;
			
			// Both rejecting actions give the same message; any other action continues.
			if(action==Governor.COLLAB_REQ_AUTOREJECT) { 
				throw new AnneException.CollabError("you cannot collab on this from nid");	
			}
			else if(action==Governor.COLLAB_REQ_NO_COLLAB_RIGHTS) { 
				throw new AnneException.CollabError("you cannot collab on this from nid");	
			}

			
			// another catchall function to run
			HanaiOutAuditor cha = new HanaiOutAuditor();
			// Besides its error message, the auditor supplies fromNeuron and toNeuron, which the
			// manual path reads later.
			cha.audit_atValidate(txid, from_nid, reln, to_a, senderNid);
			if (cha.error_msg!=null && cha.error_msg.length()>0) {
				System.out.println(txid.toString()+" is causing trouble here");
				throw new AnneException.CollabError(cha.error_msg);		
			}

			NeuronsRecord toNeuron = DbQueries.getNeuron(to_a);
			if(toNeuron==null) {
				throw new AnneException.CollabError("to neuron should exist here.");
			}
			
			// Don't hanai someone with the same name if they're already in the world view.
			Long parent_nid = toNeuron.getBe();
			
			DupeNeuron dr = HanaiUtils.getDupeANNEWV(parent_nid, toNeuron.getNid());
			if(dr!=null) {
				throw new AnneException.HanaiError("This " + parent_nid + " of name: *"+ dr.name + "* is already in ANNE WV");
			}
							
			// Example: isHanaiParent true with DELEGATE_NOW sets autoBoth; isHanaiParent true with
			// any other surviving action only logs and takes the manual path, as does
			// isHanaiParent false.
			Boolean bAUTOHANAI = Governor.isHanaiParent(toNeuron.getBe(), senderNid);

			
			Collection<Map.Entry<String, Long>> recipients_manual_audit=null;
			Boolean autoBoth = false;
			NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
			if(bAUTOHANAI) {
				// Super quick check for the one use case of auto hanai + auto collab approval in MN fee tx
				if(action==Governor.DELEGATE_SELFOWNED_SILLY || action==Governor.DELEGATE_NOW ) {
					autoBoth = true;
					npab.AL1Log("in txid:" + txid + " "+ senderNid+" has auto hanai + collab rights for " +toNeuron.getNid());
				}
				else {
					npab.AL1Log("in txid:" + txid + " "+ senderNid+" has auto hanai but no admin collab rights for " +toNeuron.getNid());
				}
			} else {
				npab.AL1Log("in txid:" + txid + " "+ senderNid+" does NOT have auto hanai to " +toNeuron.getNid());
			}



			
			// this is same for both. if auto will need to replace last value with NID_ANNE and 11
			if(autoBoth) {
				
				// This neuron will go on auto hanai + collab; still need same care tho.
				String rez = HanaiCollabUtils.hanaiFromCollab_at_VALIDATE(txid, senderNid, from_nid, to_a);
				// An empty string means the request is acceptable; any text is the rejection
				// reason.
				if(rez.length() > 0) {
					throw new AnneException.CollabError(rez);
				}

				// Expected recipients are rebuilt from the attachment fields and must equal the
				// attachment's own list, so the sender's list must carry exactly these payees and
				// amounts; here the last entry pays ANNIES_COLLAB_HANAI to NID_ANNE.
				recipients_manual_audit = RelonRecipients.setRelonRecipients(senderNid, type, reln, to_type, to, "child");
				
				// Add the fee to label that this collab+hanai is in progress
				RelonRecipients.addRecipient(recipients_manual_audit, AnneConstants.NID_ANNE, AnneConstants.ANNIES_COLLAB_HANAI.intValue());
			
				Collection<List<Long>> relon_recipients = collabRelon.getRecipients();
				
				String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon_recipients);
				if(bad!=null) {
					throw new AnneException.WrongNeuronFeeRecipient(bad);
				}
				// Only the automatic path calls the stage handler, with stage 11.
				validateStageHandleChildRelon(transaction, senderNid,
						(byte) 11,
						null, null,
						"HanaiCollabReqTx validateStageHandleChildRelon");

				
				String msg = "<an nid='" + NidUtils.getUnsignedString(senderNid) +
						"'> auto hanai collab</a>";
				// The note and pending hanai share one DSL context; the return after it skips the
				// freeze, collab insert and admin notes of the manual path, and the forger-run
				// stop below does not apply here.
				Db.useDSLContext(ctx -> {
					LnotUtils.addNote(ctx,
							txid, from_nid, AnneConstants.NID_HANAI_OUT, senderNid, AnneConstants.NID_ANNE,
							msg
							);
					
					HanaiCollabUtils.makePendingHanai(ctx, txid, to_a, getType(), getSubtype());
				});				
				return;
			}
			
			
			// Manual path: the same acceptance check as the automatic one, but the labelling
			// recipient is the auditor's from neuron instead of NID_ANNE.
			String rez = HanaiCollabUtils.hanaiFromCollab_at_VALIDATE(txid, senderNid, from_nid, to_a);
			if(rez.length() > 0) {
				throw new AnneException.CollabError(rez);
			}

			
			// Add the hanai fee on to this, label that this tx is just the hanai + collab
			recipients_manual_audit = RelonRecipients.setRelonRecipients(senderNid, type, reln, to_type, to, "child");
			// We add this as the last recipient as we'll use the last element in the list for labelling
			RelonRecipients.addRecipient(recipients_manual_audit, cha.fromNeuron.getNid(),
					AnneConstants.ANNIES_COLLAB_HANAI.intValue());
			Collection<List<Long>> relon_recipients = collabRelon.getRecipients();
			
			String bad = RelonRecipients.auditRecipientsEqual(txid, recipients_manual_audit, relon_recipients);
			if(bad!=null) {
				throw new AnneException.WrongNeuronFeeRecipient(bad);
			}
			
			
			// forger runs stop here
			if(fc!=null && fc.bFORGER_RUN) {
				return;
			}
			// A difference found by the balance test is only printed, not rejected.
			Long adjustedAmountNQT = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual_audit);
			if(adjustedAmountNQT>0) {
				System.out.println("adjustedAmountNQT:"+adjustedAmountNQT);
			}
			
			// Each admin holding both rights over reln and the auditor's target neuron gets a
			// note; an empty list only logs that this node makes none.
			List<Long> andy_hanai_admins = govenor.getNidsWithAndyANDHanaiRights(reln, cha.toNeuron);

			
			
			if(andy_hanai_admins.size()>0) {
				String msg = "HANAI & collab request for " + govenor.getTargetName();
				LnotUtils.addNoteToMulti(txid, to_a, AnneConstants.NID_HANAI_AND_COLLAB,
						andy_hanai_admins, senderNid, msg);
				
				ArrayList<String> adminIds = new ArrayList<String>();
				for(Long ah : andy_hanai_admins) {
					adminIds.add(NidUtils.getUnsignedString(ah));
				}
				npab.AL1Log("txid:" + txid + " making lnot for admin " + String.join(", ", adminIds));
			}
			else {
				npab.AL1Log("No lnots being made on this annode for hanai/collab " + txid);
			}
			
			Long adjustedAmountNQT2 = RelonRecipients.auditBalanceEqualTEST(amountNQT, recipients_manual_audit);
			if(adjustedAmountNQT2>0) {
				System.out.println("adjustedAmountNQT:"+adjustedAmountNQT2);
			}

			
			
			// The freeze on to_a, the collab row typed TYPE_COLLAB_HANAI and the pending hanai are
			// written in one DSL context; applyAttachment later sets that collab row's block
			// height.
			Long owner_nid = NeuronRelonUtils.getOwner(from_nid);
			Db.useDSLContext(ctx -> {

				NeuronUtils.freezeNid(ctx, to_a, (byte) 1);

				npab.AL1Log("inserting collab type COLLAB HANAI (with freeze) txid "+ transaction.getId());

				CollabUtils.insertCollab(ctx,
						collabRelon, transaction,
						owner_nid,
						govenor.parent_nid,
						CollabUtils.TYPE_COLLAB_HANAI);

				HanaiCollabUtils.makePendingHanai(ctx, txid, to_a, getType(), getSubtype());
			});		


	}}
	


	/**
	 * Funds move on every apply, whichever path. autoBoth is recomputed here, not stored at
	 * validation, using isHanaiTarget with to_a as the fallback parent when the target has no be.
	 * In the automatic case nothing else happens here; otherwise the collab row gets this block
	 * height and a waiting-for-approval status is printed.
	 */
	@Override
	protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {

		ChildRelonAttachment collabRelon = (ChildRelonAttachment) transaction.getAttachment();
		
		RelonFunds.moveChildRelonFunds(collabRelon, transaction.getAmountNQT());

		long senderId = transaction.getSenderId();
		Long from_nid = collabRelon.getFrom();
		Long reln =  collabRelon.getReln();
		Long to_a = collabRelon.getToA();
		
		Governor govenor = Governor.governChildRelonReq(from_nid, reln, senderId);
		Byte action = govenor.action;
		
		// NeuronCache must hold to_a here, since the record is read without a null check.
		NeuronsRecord nr = NeuronCache.getNeuron(to_a);
		Long parent_nid = nr.getBe();
		if(parent_nid==null) {
			parent_nid=to_a;
		}
		Boolean bAUTOHANAI = Governor.isHanaiTarget(parent_nid, senderId);
		Boolean autoBoth = false;
		if(bAUTOHANAI) {
			if(action==Governor.DELEGATE_SELFOWNED_SILLY || action==Governor.DELEGATE_NOW ) {
				autoBoth = true;
			}
		}
		if(autoBoth) {
			// handled in gracePeriodFINAL
			NetworkParametersAnneBase.getInstance().AL1Log("will handle auto hanai+collab txid "+ transaction.getId()+" in grace handler");
		}
		else {

		
		CollabUtils.updateCollabBlockHeight(transaction.getId(), height);

		HanaiCollabUtils.printNotAuto(senderId, to_a, HanaiCollabUtils.HANAITYPE.HANAI_COLLAB_WAITING_TO_BE_APPROVED_MINING,transaction.getId(), from_nid);
		}
	}

	/**
	 * Finishes the automatic case deferred by applyAttachment after recomputing autoBoth the same
	 * way; the manual case does nothing here. A non-empty reason from autoHanaiFromCollab_at_GRACE
	 * is sent to both the logger and scatLog but not thrown, so the transaction stays applied.
	 */
	@Override
	public void gracePeriodFINAL(Transaction transaction, int height) {

		ChildRelonAttachment collabRelon = (ChildRelonAttachment) transaction.getAttachment();
		
		long senderId = transaction.getSenderId();
		Long from_nid = collabRelon.getFrom();
		Long reln =  collabRelon.getReln();
		Long to_a = collabRelon.getToA();
		
		Governor govenor = Governor.governChildRelonReq(from_nid, reln, senderId);
		Byte action = govenor.action;
		
		NeuronsRecord nr = NeuronCache.getNeuron(to_a);
		Long parent_nid = nr.getBe();
		if(parent_nid==null) {
			parent_nid=to_a;
		}
		Boolean bAUTOHANAI = Governor.isHanaiTarget(parent_nid, senderId);
		Boolean autoBoth = false;
		if(bAUTOHANAI) {
			if(action==Governor.DELEGATE_SELFOWNED_SILLY || action==Governor.DELEGATE_NOW ) {
				autoBoth = true;
			}
		}
		
		

		if(autoBoth) {

			String nothingshouldbehere = HanaiCollabUtils.autoHanaiFromCollab_at_GRACE(collabRelon, transaction.getId());
			if(nothingshouldbehere.length() > 0) {
				logger.warn("txid:" +transaction.getId()+
						" We're in big trouble! autoHanai was last-minute decline at applyAttachmentD. reason: "
						+ nothingshouldbehere);
				
			NetworkParametersAnneBase.getInstance().scatLog("txid:" +transaction.getId()+
					" We're in big trouble! autoHanai was last-minute decline at applyAttachmentD. reason:"
									+ nothingshouldbehere
									);

			}
			
			
		}

		
	}
	
	
	@Override
	public TransactionType.Fee getBaselineFee(int height) {
		// Built from the fixed arguments 100 and 0, whatever the height.
		return new TransactionType.Fee(100, 0);
	}

	@Override
	public byte getSubtype() {
		return HANAI_COLLAB_REQ_SUBTYPE;
	}
	

	

	/**
	 * Both parsers build a ChildRelonAttachment bound to INSTANCE, one from bytes and one from
	 * JSON.
	 */
	@Override
	public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
		return new ChildRelonAttachment(buffer, transactionVersion, INSTANCE);
	}

	@Override
	protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
		return new ChildRelonAttachment(attachmentData, INSTANCE);
	}
	
	@Override
	public boolean mustProvideRecipient() {return hasRecipient();}

	@Override
	public boolean hasRecipient() {return false;}

	@Override
	public String getDescription(){return("ANNE Hanai & Collab Request TX");}

	
}
