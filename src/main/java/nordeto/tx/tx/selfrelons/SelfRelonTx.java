/*
 * Validates, applies and finalizes a relon sent by a single sender, in three stages.
 * validateAttachment checks the fee, balance, shape and payment recipients, then runs rule checks
 * chosen by type and reln and inserts the relon. applyAttachment moves funds and runs mining-stage
 * effects. gracePeriodFINAL performs deferred effects (prune, necrosis, hanai completion,
 * ANNE-sent runtime settings) and then counts the relon in APLEX. Call state lives in public
 * fields of the shared INSTANCE, and synchronized wrapper methods set that state, call
 * validateAttachment and read the state back.
 */
package nordeto.tx.tx.selfrelons;

import nordeto.ANNE;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.CDEBUG;
import nordeto.utils.Mother;
import nordeto.utils.RelonRecipients;
import nordeto.utils.AplexUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.NeuronUtils;
import nordeto.utils.ValidationUtils;
import nordeto.utils.DistroVoteUtils;
import nordeto.utils.HanaiCollabUtils;
import nordeto.utils.LnotUtils;
import nordeto.utils.RelonFunds;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonQueries;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.NeuronRelonUtils;
import nordeto.utils.RelonUtils;
import nordeto.utils.NidFixer;
import nordeto.utils.exceptions.AnneException;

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
 * Both parseAttachment overloads bind every parsed SelfRelonAttachment to the shared INSTANCE. The
 * type declares no recipient and reports itself as indirect.
 */
public class SelfRelonTx extends TransactionType {

	/**
	 * A single shared instance is used, so _new_nid and extraJson carry over from one validation
	 * call to the next on every caller; fc and bDOINGCHASE are restored when the call that set them ends.
	 */
	public static final SelfRelonTx INSTANCE = new SelfRelonTx();
	/**
	 * getType returns this category's byte, and together with subtype 0 it identifies this
	 * transaction type.
	 */
	public final static TransactionType.Type ANNE_TYPE = TYPE_ANNE_SELF_RELON;
	public final static byte SELF_RELON_SUBTYPE = 0;
	private static final Logger logger = LoggerFactory.getLogger(SelfRelonTx.class);

	/**
	 * Validation reads bREVALIDATE_AT_FORGE and bFORGER_RUN from this object. When it is null
	 * neither flag applies: an already stored transaction returns without a payment recheck, and a
	 * new one runs every rule check.
	 */
	public NidFixer fc = null;
	public void setFC(NidFixer fc){ 
		this.fc = fc; 
	}

	/**
	 * Set true by validateAttachmentChase for the length of that call, so only setOuts calls
	 * made during a chase store their outs.
	 */
	public Boolean bDOINGCHASE = false;

    public Long _new_nid = null;
    /**
     * Within this class only setOutsFromFromNid calls this setter. validateAttachment never resets
     * the value, so it lasts until the next call sets it.
     */
    public void setNewNid(Long new_nid){ 
		this._new_nid = new_nid; 

		// The value is printed both signed and through the unsigned formatter, because a nid can
		// be negative as a Java long.
		if(CDEBUG.canNeuroStream()){
	  		CDEBUG.print2ColorWithPane(CDEBUG.instance.neuroStreamJTP,
							   CDEBUG.WHITE, "(setNewNid) selfRelonTx new nid ",
							   CDEBUG.YELLOW, this._new_nid + " (" + NidUtils.getUnsignedString(this._new_nid) + ")");
	  	}

	}
	public Long getNewNid(){ return this._new_nid; }
	
	/**
	 * Returns _new_nid after validation. Because validateAttachment does not clear it, the result
	 * is whatever was last set, possibly by an earlier call on the shared instance.
	 */
	public synchronized Long validateAttachmentReturnNid(Transaction transaction) 
			throws BurstException.ValidationException {
		this.validateAttachment(transaction);
		return this.getNewNid();
	}

	/**
	 * Swaps in the given fixer for this one validation and restores the previous one in finally.
	 * Its forge flags therefore apply only here, even when validation throws.
	 */
	public synchronized Long validateWithFromception(Transaction transaction, NidFixer fc)
			throws BurstException.ValidationException {
		NidFixer prevFc = this.fc;
		this.setFC(fc);
		try {
			this.validateAttachment(transaction);
			return this.getNewNid();
		} finally {
			this.setFC(prevFc);
		}
	}

	/**
	 * Filled only while a chase is running and cleared to null at the start of each chase, so a
	 * chase returns outs from its own run only.
	 */
	public Collection<NarrRecord> passthruOuts = null; // for binary relon chases
	/**
	 * Outside a chase the argument is dropped, so ordinary validations never leave outs behind.
	 */
	public void setOuts(Collection<NarrRecord> outs){ 
		if(this.bDOINGCHASE){
			this.passthruOuts = outs; // shallow copy should cut it
		}
	}
	public Collection<NarrRecord> getOuts(){ return this.passthruOuts; }
	/**
	 * The outs query runs only during a chase, but from_nid is recorded as the new nid in every
	 * case.
	 */
	public void setOutsFromFromNid(Long from_nid){ 
		if(this.bDOINGCHASE){
			this.setOuts(RelonQueries.getAllOuts(from_nid)); 
		}
		this.setNewNid(from_nid);
	}

	/**
	 * Nothing in the validation path here reads or writes this field. It keeps its last value
	 * across calls on the shared instance.
	 */
	public JsonObject extraJson = null;
	public void setExtras(JsonObject jo){ this.extraJson = jo;}
	public JsonObject getExtras(){ return this.extraJson; }

	/**
	 * Saves and restores the chase flag around one validation so nested or later calls see the
	 * earlier mode. If validation throws, the exception propagates after the flag is restored;
	 * otherwise the result is null when no setOuts ran.
	 */
	public synchronized Collection<NarrRecord> validateAttachmentChase(Transaction transaction) 
			throws BurstException.ValidationException {
		Boolean prevChase = this.bDOINGCHASE;
		this.bDOINGCHASE = true;
		this.passthruOuts = null;
		try {
			this.validateAttachment(transaction);
		} finally {
			this.bDOINGCHASE = prevChase;
		}

		return this.passthruOuts; // may be null 
	}

	/**
	 * Cheap checks run before any database write, in this order: attachment class, sender, fee and
	 * balance, shape, forbidden reln. Only signed transactions reach the per-txid dedupe and
	 * validateHandleSelfRelon, so an unsigned one passes the structural checks without being
	 * stored.
	 */
	@Override
	public synchronized void validateAttachment(Transaction transaction)
			throws BurstException.ValidationException {

		if (!(transaction.getAttachment() instanceof SelfRelonAttachment)) {
			throw new BurstException.NotCurrentlyValidException("Invalid Relon attachment");
		}

	    SelfRelonAttachment relon=(SelfRelonAttachment)transaction.getAttachment();

		// A sender id of zero is rejected as redlisted before any account lookup.
		long senderNid = Mother.getSender(transaction);

		// check redlist
		if (senderNid == 0){
			throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
		}

		Account senderAccount = Account.getAccount(senderNid);
		if (senderAccount == null) {
			throw new BurstException.NotCurrentlyValidException("invalid transaction, sender acct must already be present");
		}

		// Only the confirmed balance counts, so pending spends of the sender cannot fund this
		// relon.
		long have_funds = senderAccount.getBalanceNQT(); // don't include unconfirmed here
		long amountNQT = transaction.getAmountNQT();
		long mining_fee_paid = transaction.getFeeNQT();

        byte to_type = relon.getToType();
		byte type = relon.getType();
		long reln = relon.getReln();
		String to = relon.getTo();
		// The fixed self-relon fee is passed to feeAndBalance together with the amount and the
		// mining fee. A non-null result is the exception to throw.
		Integer fire_fee = (AnneConstants.ANNIES_SELF_RELON);

        AnneException invalid;
        // audit the fee and the balance
        invalid = ANNEValidation.feeAndBalance(
            have_funds, amountNQT, mining_fee_paid, fire_fee,
            to_type
        );
        if (invalid != null) {
            throw invalid;
        }

        // make sure this is a valid relon
		AnneException malformed = ANNEValidation.validateRelonConformity(
				type, reln, to_type, to
		);
		// validateRelonConformity returns null for a well-formed type, reln and target
		// combination, and otherwise returns the exception to throw.
		if (malformed != null) {
			throw malformed;
		}

        // The accept-all collab reln is refused here even if it passes the conformity check,
        // because it must go through the hanai collab response transactions.
        if (reln == AnneConstants.NID_ACCEPT_COLLAB_HANAI_ALL) {
            throw new AnneException.CollabError("use hanai collab resp pattern.");
        }

		// only signed transactions are validated and saved
		if (transaction.getSignature() != null) {
                Long txid = transaction.getId();

                // already stored: only the payment is rechecked, and only when forging
                if (RelonsNarrQueries.txidExists(txid)) {
                    // A stored transaction seen again is only rechecked at forge time, and only
                    // its payment audit runs, with no rule checks and no second insert.
                    if (fc != null && fc.bREVALIDATE_AT_FORGE) {
                        this.revalidatePayment(transaction);
                    }
                    // Returning here without inserting keeps repeat validation of the same txid
                    // from storing the relon twice.
                    return;
                }

				// The amount beyond the fixed fee is passed on, but only the SYS_MSG insert uses
				// it. If the fee constant were 100, an amount of 350 would pass 250; an amount
				// below the fee gives a negative value.
				Long amount_quant = transaction.getAmountNQT()-AnneConstants.ANNIES_SELF_RELON;
                this.validateHandleSelfRelon(transaction, amount_quant);
            }
	} 

	/**
	 * Repeats the sender checks and recipient audit of validateHandleSelfRelon but does no rule
	 * checks and no inserts, so it is safe to run on relons that are already stored.
	 */
	private void revalidatePayment(Transaction transaction) 
			throws BurstException.NotCurrentlyValidException, AnneException {

	    SelfRelonAttachment selfRelon =
            (SelfRelonAttachment) transaction.getAttachment();

        long senderNid = Mother.getSender(transaction);

		// check redlist
		if (senderNid == 0){
			throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
		}

		Account senderAcct = Account.getAccount(senderNid);
        if (senderAcct == null) {
            throw new AnneException.UnknownNeuron(
                    "sender " + senderNid + " is an unknown neuron"
            );
        }

		long from_nid = senderNid;
        if (from_nid == 0L) {
            throw new AnneException.MalformedRelon(
                    "selfRelonAttachment malformed, must have a from_nid"
            );
        }

		Long reln = selfRelon.getReln();
		byte type = selfRelon.getType();
		byte to_type = selfRelon.getToType();
		Long toA = selfRelon.getToA();
		Long txid = transaction.getId();
		String to = selfRelon.getTo();
		Long amountNQT = transaction.getAmountNQT();

		Collection<Map.Entry<String, Long>> recipients_manual_audit;
		// Funding case: reln NID_ANNIES, a positive amount and type SYS_MSG send the whole amount
		// to toA. Any other combination builds the expected payouts from sender, type, reln and
		// target.
		if (reln.longValue() == AnneConstants.NID_ANNIES.longValue() && amountNQT > 0L && type == AnneConstants.TYPE_SYS_MSG) {
		    // the recipient of a funding relon must be a keyless neuron
            NeuronsRecord nr = DbQueries.getNeuron(toA);
            // The funded neuron must already be stored; an unknown one is rejected.
            if (nr == null) {
                // The funded neuron must already exist in storage, and it must have a keyless
                // origin.
                throw new AnneException.UnknownNeuron("funded neuron " + toA + " is an unknown neuron");
            }
            if (!AnneConstants.isKeylessOrigin(nr.getOrigin())) {
                throw new AnneException.WrongNeuronFeeRecipient(
                        "funding via relon must fund keyless neuron only."
                );
            }
 			// The computed list pays toA the full amount, so the attachment must list exactly that
 			// payout.
 			recipients_manual_audit = RelonRecipients.payAcct(toA, amountNQT);
        } else {
			recipients_manual_audit = RelonRecipients.buildSelfRelonRecipients(
					from_nid, type, reln,
					to_type, to, amountNQT
			);
		}

		Collection<List<Long>> relon_recipients = selfRelon.getRecipients();
		// Returns null when the recipients listed in the attachment match the list computed here;
		// otherwise it returns a message that becomes a WrongNeuronFeeRecipient.
		String bad = RelonRecipients.auditRecipientsEqual(
			txid,
			recipients_manual_audit,
			relon_recipients
		);

		if (bad != null) {
		    throw new AnneException.WrongNeuronFeeRecipient(bad);
        }
	}

	/**
	 * Runs the payment audit first, stops after it on forger runs, then dispatches on type to rule
	 * checks and inserts. Paths that do not return early set the sender as the relon's from, which
	 * applyAttachment and gracePeriodFINAL later read through getFrom.
	 */
	private void validateHandleSelfRelon(Transaction transaction, long extraAnnies ) 
			throws BurstException.NotCurrentlyValidException, AnneException {

		SelfRelonAttachment selfRelon = 
				(SelfRelonAttachment)transaction.getAttachment();

		long senderNid = Mother.getSender(transaction);

		// check redlist
		if (senderNid == 0){
			throw new AnneException.REDLIST("redisted nid " + NidUtils.getUnsignedString(senderNid));
		}

		Account senderAcct = Account.getAccount(senderNid);
		if (senderAcct == null) {
			throw new AnneException.UnknownNeuron(
					"sender " + senderNid + " is an unknown neuron"
			);
		}

		long from_nid = senderNid;
        if (from_nid == 0L) {
            throw new AnneException.MalformedRelon(
                    "selfRelonAttachment malformed, must have a from_nid"
            );
		}

		Long reln = selfRelon.getReln();
		byte type = selfRelon.getType();
		byte to_type = selfRelon.getToType();
		Long toA = selfRelon.getToA();
		Long txid = transaction.getId();
		String to = selfRelon.getTo();
		Long amountNQT = transaction.getAmountNQT();

        Collection<Map.Entry<String, Long>> recipients_manual_audit;
        // The same funding rule as in revalidatePayment, so first-time validation and forge-time
        // revalidation accept the same payouts.
        if (reln.longValue() == AnneConstants.NID_ANNIES.longValue() && amountNQT > 0L && type == AnneConstants.TYPE_SYS_MSG) {
            // the recipient of a funding relon must be a keyless neuron
            NeuronsRecord nr = DbQueries.getNeuron(toA);
            if (nr == null) {
                throw new AnneException.UnknownNeuron("funded neuron " + toA + " is an unknown neuron");
            }
            if (!AnneConstants.isKeylessOrigin(nr.getOrigin())) {
                throw new AnneException.WrongNeuronFeeRecipient(
                        "funding via relon must fund keyless neuron only."
                );
            }
            recipients_manual_audit = RelonRecipients.payAcct(toA, amountNQT);
        } else {
			recipients_manual_audit = RelonRecipients.buildSelfRelonRecipients(
					from_nid, type, reln,
					to_type, to, amountNQT
			);
        }

        Collection<List<Long>> relon_recipients = selfRelon.getRecipients();
        String bad = RelonRecipients.auditRecipientsEqual(
            txid,
            recipients_manual_audit,
            relon_recipients
        );
        // The payment audit comes before the forger-run early return, so even a forger run rejects
        // wrong payouts.
        if (bad != null) {
           throw new AnneException.WrongNeuronFeeRecipient(bad);
        }

		// forger runs stop after the payment audit
		if (fc != null && fc.bFORGER_RUN) { return; }

		// anjucator invites have their own transaction type
		if (reln.longValue() == AnneConstants.NID_ANJUCATOR.longValue() && type == AnneConstants.TYPE_HAS) {
        	// Anjucator invites (TYPE_HAS to NID_ANJUCATOR) are sent to their own transaction type
        	// before any insert happens here.
        	throw new AnneException.WrongTXType("This should be handled by AnjucatorInviteTx.");
        }

		// Awareness relons come only from identities, are inserted by AwarenessHelper and return
		// before the reserved-reln check. The from field is therefore never set on them here.
		if (type == AnneConstants.TYPE_AWARENESS) {

			if (! NeuronRelonUtils.isAnneIdentity(from_nid)) {
                throw new AnneException.GenProtocolRuleBreak(
                        "Awareness relons can **ONLY** come from identities."
                );
			}
			
			AwarenessHelper.insertAwareness_VALIDATE(selfRelon,transaction);			

			return;
		}

		// reserved relns can't be set by a self relon
		if (ValidationUtils.isReservedReln(reln)) { 
			// Reserved relns are refused for every non-awareness type, including BE, SYS and
			// SYS_MSG.
			throw new AnneException.RESERVED_RELN(
				"This is a reserved relon reln in ANNE and cannot be broadcast in a SelfRelonTx."
			);
		}

        String rez;
		// BE relons are validated and handled inside a database context by handleBERelonValidate,
		// with no separate insert call in this branch.
		if (type == AnneConstants.TYPE_BE) {
		    Db.useDSLContext(ctx -> {
                ValidationUtils.handleBERelonValidate(ctx, transaction,selfRelon, "** standard self relon **");
            });
		} else if (type == AnneConstants.TYPE_SYS) {
			// arbor prune and necrosis have their own validation
			rez = null;
        	// Only arbor prune and necrosis have extra SYS checks. Any other SYS reln leaves rez
        	// null and goes straight to insert.
        	if (reln.longValue() == AnneConstants.NID_ARBOR_PRUNE.longValue()) {

		        rez = ValidationUtils.handleArborSelfPruneValidate(transaction, selfRelon);

            } else if (reln.longValue() == AnneConstants.NID_NECROSIS.longValue()) {

				// A failed necrosis is also written to the AL1 log before the exception is thrown,
				// so rejected attempts leave a trace.
				rez = ValidationUtils.handleSelfNecrosisValidate(transaction, selfRelon);

				if (rez != null) {
					NetworkParametersAnneBase.getInstance().AL1Log(
						"**NECOROSIS** INVALID NECROSIS ATTEMPT** " + rez
					);
				}

			}

			if (rez != null) {
				throw new AnneException.GenProtocolRuleBreak(rez);
			}

            // Reached only when the prune or necrosis check passed, or when no extra check
            // applies.
            Db.useDSLContext(ctx -> {
                RelonUtils.insertRelon_at_VALIDATE(ctx, selfRelon, transaction);
            });
        } else if (type == AnneConstants.TYPE_SYS_MSG) {

			// The referenced full hash ties accept, reject and hanai messages to the transaction
			// they answer. Every SYS_MSG branch that does not throw ends in the insert that passes
			// the extra amount.
			String ref_hash = transaction.getReferencedTransactionFullHash();

			// Accept and reject replies must name the transaction they depend on through the
			// referenced hash.
			if (
					reln.longValue() == AnneConstants.NID_ACCEPT_RELON_ONLY.longValue()
							|| reln.longValue() == AnneConstants.NID_REJECT_RELON_ONLY.longValue()
				
				) {

				// must reference a txid here
				if (ref_hash == "" || ref_hash == null) { throw new AnneException.MalformedRelon("must reference the tx hash this is dependent upon"); }

            } else if (
                    reln.longValue() == AnneConstants.NID_ACCEPT_COLLAB_HANAI.longValue()
                            || reln.longValue() == AnneConstants.NID_REJECT_COLLAB_HANAI.longValue()
            ) {
                if (ref_hash == "" || ref_hash == null) { throw new AnneException.MalformedRelon("must reference the tx hash this is dependent upon"); }
			} else if (DistroVoteUtils.isValidAnjVote(reln)) {
				// For a vote, toA is the neuron being voted on. A non-empty message from
				// assessVote rejects the vote.
				Long vote_neuron_nid = selfRelon.getToA();
				DistroVoteUtils vc = new DistroVoteUtils();
				rez = vc.assessVote(vote_neuron_nid, reln, senderNid, txid);
				if (rez != null && rez.length()>0) throw new AnneException.GenProtocolRuleBreak(rez);
			} else if (reln.longValue() == DistroVoteUtils.NID_DELEGATE.longValue()) {
        		
				// For a delegation, toA is the delegation target, and a non-empty message from
				// handleDelegation rejects it.
				Long delegation_clump_nid = selfRelon.getToA();
				DistroVoteUtils vc = new DistroVoteUtils();

				String delegationRez = vc.handleDelegation(
					delegation_clump_nid, senderNid, txid
				);
				if (delegationRez != null && delegationRez.length()>0) {
					throw new AnneException.GenProtocolRuleBreak(delegationRez);
				}
			} else if (reln.longValue() == AnneConstants.NID_HANAI_IN_REJECT.longValue()) {
				// admin rejects a swap request
				if (ref_hash == "" || ref_hash == null) { 
					throw new AnneException.MalformedRelon("must reference the tx hash this is dependent upon");
				}
				
				// A rejection must carry a blob target, and the reason text is passed on from
				// getToS.
				if (to_type != AnneConstants.TO_TYPE_BLOB) throw new AnneException.MalformedRelon("adopt in reject must have a reason they were rejected");

				// sysreftxid is this transaction's own id, the same value as txid.
				Long sysreftxid = transaction.getId();
				Long admin_nid = senderNid;
				String hanaiRejectRez =
					HanaiCollabUtils.hanaiInReject_at_VALIDATE(txid, admin_nid, toA, sysreftxid, selfRelon.getToS());
				
				if (hanaiRejectRez.length()>0) throw new AnneException.GenProtocolRuleBreak(hanaiRejectRez);
				
			} else if (reln.longValue() == AnneConstants.NID_HANAI_IN.longValue()) {
				// admin approves a swap request
				if (ref_hash == "" || ref_hash == null) { 
					throw new AnneException.MalformedRelon("must reference the tx hash this is dependent upon");
				}
				
				// An approval must point by txid at the hanai out relon it approves.
				if (to_type != AnneConstants.TO_TYPE_TXID) throw new AnneException.MalformedRelon("hanai ins must pt to the hanai out relon");

				Long sysreftxid = transaction.getId();
				String hanaiInRez =
					HanaiCollabUtils.hanaiIn_at_VALIDATE((SelfRelonAttachment) transaction.getAttachment(), from_nid, toA, sysreftxid);					
				if (hanaiInRez.length()>0) { throw new AnneException.GenProtocolRuleBreak(hanaiInRez); }
			} else if (reln.longValue() == AnneConstants.NID_HANAI_IN_ALL.longValue()) {
				// admin approves all pending swap requests of an identity
				if (ref_hash == "" || ref_hash == null) { 
					throw new AnneException.MalformedRelon("must reference the tx hash this is dependent upon");
				}

				// Approve-all must point at an ANNE identity; that identity's pending requests are
				// what phase 1 below collects.
				if (to_type != AnneConstants.TO_TYPE_ANNE || !NeuronRelonUtils.isAnneIdentity(toA)) {
					throw new AnneException.MalformedRelon("hanai ins must pt to a valid ANNE identity");
				}
				
				// deep validation here - the mining stage assumes these are valid
				ArrayList<Long> pendings=HanaiCollabUtils.hanaiIn_ALL_at_PHASEX(
						(SelfRelonAttachment) transaction.getAttachment(),
						senderNid,
						toA,
						ANNE.getHeight()-1, // NOT FULLY VALIDATED YET, BE CAREFUL
						(byte)1
				);
				
				// Phase 1 runs at the height before the current one. At mining, applyAttachment
				// calls the same helper with phase 2 and the block height. Finding no pending
				// request here rejects the transaction.
				if (pendings.size()==0) {
					throw new AnneException.GenProtocolRuleBreak(
						"no valid hanais to approve by admin " + senderNid + " for user " + toA + " with this tranasction."
					);
				}
			}
			
			// insert relons which have been found valid
			RelonUtils.insertRelon_at_VALIDATE(selfRelon,transaction, extraAnnies);
			
		} else {
                // Types other than BE, SYS and SYS_MSG are inserted with no further rule checks.
                Db.useDSLContext(ctx -> {
                    RelonUtils.insertRelon_at_VALIDATE(ctx, selfRelon,transaction);
                });
		}

		// the sender is the relon's from
		selfRelon.setFrom(senderNid);

	} // END REAL VALIDATE ATTACHMENT

	/**
	 * Funds move first for every self relon, and after that only one reln-specific branch runs.
	 * Hanai and vote branches are chosen by reln alone, without a type check.
	 */
	@Override
	protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {

		SelfRelonAttachment attachment = (SelfRelonAttachment) transaction.getAttachment();

		Long reln = attachment.getReln();
		// The sender acts as the admin in the hanai branches and as the payee of payHanaiAdmin.
		Long admin_nid = transaction.getSenderId();
        Long txid = transaction.getId();
		NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

		// FUND GOES OUT
		RelonFunds.moveSelfRelonFunds(attachment, transaction.getAmountNQT());

		if (DistroVoteUtils.isValidAnjVote(reln)) {
			
			Long vote_neuron_nid = attachment.getToA();
			// The vote recorded at validation is now assessed at mining, keyed by the voted neuron
			// and this txid.
			DistroVoteUtils.assessVoteAtMining(vote_neuron_nid, txid );
		} else if (reln.longValue() == AnneConstants.NID_HANAI_IN_REJECT.longValue()) {
			
			// Here toA holds the txid of the swap request being rejected.
			Long txid_of_adopt_out_req = attachment.getToA();
			Long sysreftxid = transaction.getId();
			HanaiCollabUtils.hanaiInReject_at_MINING(txid, admin_nid, txid_of_adopt_out_req, sysreftxid, attachment.getToS());
		} else if (reln.longValue() == AnneConstants.NID_HANAI_IN_ALL.longValue()) {

			// mining stage, finished at the grace stage
			ArrayList<Long> pendings = HanaiCollabUtils.hanaiIn_ALL_at_PHASEX(
					(SelfRelonAttachment) transaction.getAttachment(),
					transaction.getSenderId(),
					attachment.getToA(),
					height,
					(byte)2
			);

			// The admin is paid ANNIES_HANAI_ONLY once per approved asset, so three pending
			// requests give three payments.
			for (Long asset_nid2 : pendings) {
				HanaiCollabUtils.payHanaiAdmin(AnneConstants.ANNIES_HANAI_ONLY, asset_nid2, admin_nid);
			}

            npab.AL1Log("[HANAI-IN-ALL] MINING stage approved for " + pendings.size() + " assets. Finish at grace stage");
		} else if (reln.longValue() == AnneConstants.NID_HANAI_IN.longValue()) {
			
			// mining stage, finished at the grace stage
			Long asset_nid = attachment.getFrom();
			// The asset is the relon's from, which validation set to the sender. The admin is paid
			// the self-relon fee amount for it.
			HanaiCollabUtils.payHanaiAdmin(AnneConstants.ANNIES_SELF_RELON, asset_nid, admin_nid);

            npab.AL1Log("[HANAI-IN] MINING stage approved for neuron nid:" + asset_nid + ". Finish at grace stage");			
		} else {
			// BE relons with reln INST, CLASS or NAME confirm the from neuron as an identity and
			// update its height. They return before the redlist check.
			if(attachment.getType() == AnneConstants.TYPE_BE && reln.equals(AnneConstants.NID_INST)){
				npab.inbound_confirmed_neuron_identity_neuron(attachment.getFrom());
				NeuronUtils.updateHeightAtMining(attachment.getFrom(),height);			
				return;
			} else if(attachment.getType() == AnneConstants.TYPE_BE && reln.equals(AnneConstants.NID_CLASS)){
				npab.inbound_confirmed_neuron_identity_neuron(attachment.getFrom());
				NeuronUtils.updateHeightAtMining(attachment.getFrom(),height);			
				return;
			} else if(attachment.getType() == AnneConstants.TYPE_BE && reln.equals(AnneConstants.NID_NAME)){
				npab.inbound_confirmed_neuron_identity_neuron(attachment.getFrom());
				NeuronUtils.updateHeightAtMining(attachment.getFrom(),height);			
				return;
			} 

			// Redlist relons take effect only when ANNE itself sent them.
			if (AnneConstants.isANNE(transaction.getSenderId())
				&& reln.longValue() == AnneConstants.NID_REDLIST.longValue()) {
				
                // An ANNE target redlists a nid and an IPV4 target redlists the address string.
                // Any other target type is ignored.
                if (attachment.getToType() == AnneConstants.TO_TYPE_ANNE) {
					NetworkParametersAnneBase.getInstance().getTheMother().addToRedlistNid(attachment.getToA());
                } else if (attachment.getToType() == AnneConstants.TO_TYPE_IPV4) {
					NetworkParametersAnneBase.getInstance().getTheMother().addToRedlistIP(attachment.getToS());
                }
			}
		}


	}


	// final stage after the grace period
	@Override
	public void gracePeriodFINAL(Transaction transaction, int height) {

		// Reln handlers run only for SYS and SYS_MSG, inside one database context. A return inside
		// that lambda leaves only the lambda, so the APLEX count at the end still runs for every
		// type.
		SelfRelonAttachment selfRelon = (SelfRelonAttachment) transaction.getAttachment();
		Long from_nid = selfRelon.getFrom();
		Long reln = selfRelon.getReln();
		Byte type = selfRelon.getType();
		final Long txid = transaction.getId();
		byte to_type = selfRelon.getToType();
		Long admin_nid = transaction.getSenderId();


		if (type == AnneConstants.TYPE_SYS || type == AnneConstants.TYPE_SYS_MSG) {

            Db.useDSLContext(ctx -> {

				if (reln.longValue() == AnneConstants.NID_HANAI_IN.longValue()) {
					HanaiCollabUtils.hanaiIn_at_GRACE(txid, selfRelon, admin_nid, height);
				} else if (reln.longValue() == AnneConstants.NID_HANAI_IN_ALL.longValue()) {

					HanaiCollabUtils.hanaiIn_all_at_GRACE(txid, selfRelon, admin_nid, height,height);

				} else if (reln.longValue() == AnneConstants.NID_ARBOR_PRUNE.longValue()) {

					// the "to" of an arbor prune is the txid of the pruned relon
					long txid_pruned = selfRelon.getToA();
					// The pruned relon's txid comes from toA. If the relon is already gone, only a
					// log line is written and no delete is attempted.
					RelonsRecord relonRec = RelonQueries.lookupRelonByTXID(ctx, txid_pruned);
					if(null==relonRec){
						// this relon is already deleted
						NetworkParametersAnneBase.getInstance().AL1Log("pruning relon, relon already missing (resyncing?) "+ txid_pruned);
						return;
					}
					Long pruneReln = relonRec.getReln();
					
					// propAffector marks relns whose prune needs extra handling. For INST and
					// CLASS the lambda returns before deleteRelon, so those relons stay stored.
					Boolean bFIXIT = ValidationUtils.propAffector(pruneReln);
										
				    if (bFIXIT) {
						if (pruneReln.equals(AnneConstants.NID_INST)) {
							return;
						}
						if (pruneReln.equals(AnneConstants.NID_CLASS)) {
							return;
						}
						// A pruned NAME relon of type 1 rolls the neuron's text back to the name
						// getActiveName returns for it, or to empty.
						if (pruneReln.equals(AnneConstants.NID_NAME) && relonRec.getType().byteValue() == 1) {
							String rollbackName = NeuronRelonUtils.getActiveName(ctx, from_nid, txid_pruned);
							if (rollbackName == "") {
								NeuronUtils.updateNeuronTextGrace(ctx, from_nid, "", height);
							} else {
								NeuronUtils.updateNeuronTextGrace(ctx, from_nid, rollbackName, height);
							}
						} else if (pruneReln.equals(AnneConstants.NID_AKA)) {
						}
					}
					
                    // The delete runs for every prune that reaches this point, including those
                    // whose reln needed no fix.
                    RelonsNarrQueries.deleteRelon(ctx, txid_pruned);

					// Logged only when the processor reports live, so resync runs stay quiet.
					if (ANNE.getBlockchainProcessor().isLive()) {
                        logger.info("**valid arborprune completed**" + selfRelon.getQuickString());
                    }

				} else if (reln.longValue() == AnneConstants.NID_NECROSIS.longValue()) {

					// finalize the neuron removal
						long nid_to_destroy = selfRelon.getToA();

						if (ANNE.getBlockchainProcessor().isLive()) {
                        	logger.info("(handleNecrosisFinal) {} dead nid: {}", txid, nid_to_destroy);
                    	}

						// The neuron removed is the one named by toA, and txid and height are
						// passed with it.
						NeuronUtils.NECROSIS_NEURON(ctx, nid_to_destroy, txid, height);

				} else if (AnneConstants.isANNE(transaction.getSenderId())) {

					// ANNE-sent SYS relns: an announce sends a note to all and records the last
					// announce; a brick point sends a note and sets the runtime brick point; any
					// other reln in Mother.valid_relns sets a runtime variable from toS.
					if (reln.longValue() == AnneConstants.NID_ANNE_SYS_ANNOUNCE.longValue()) {
						LnotUtils.addNoteToAll(
								ctx,
								transaction.getId(),
								AnneConstants.NID_ANNE_SYS_ANNOUNCE,
								AnneConstants.NID_ANNE_SYS_ANNOUNCE,
								AnneConstants.NID_ANNE, 
								selfRelon.getToS()
						);
						NetworkParametersAnneBase.getInstance().getTheMother().lastANNESysAnnounce(selfRelon.getToS(), height,false);
					} else if (reln.longValue() == AnneConstants.NID_ANNODE_BRICK_POINT.longValue()) {
						LnotUtils.addNoteToAll(
								ctx,
								transaction.getId(),
								selfRelon.getToA(),
								AnneConstants.NID_ANNODE_BRICK_POINT,
								AnneConstants.NID_ANNE, 
								"Brick point added."
						);				
						NetworkParametersAnneBase.getInstance().getTheMother().setRuntimeBrickPoint(selfRelon);
					} else if (Mother.valid_relns.contains(reln)) {
						NetworkParametersAnneBase.getInstance().getTheMother().setRuntimeMotherVar(selfRelon,type,AnneConstants.NID_ANNE, reln, selfRelon.getToS());
					}
				}
            });
		}

		// count the relon in APLEX
		Long toA = selfRelon.getToA();
		// Every finalized self relon is counted by type, reln, target and target type, whatever
		// branch ran above.
		Db.useDSLContext(ctx -> {
			AplexUtils.incrimentAPLEX(ctx, type, reln, toA, to_type);
		});

	}


	/**
	 * Mirrors hasRecipient, which is false, so no recipient is required.
	 */
	public boolean mustProvideRecipient() {
		return this.hasRecipient();
	}

	@Override
	public boolean hasRecipient() {
		return false;
	}

	@Override
	public boolean isIndirect() {
		return true;
	}

	/**
	 * No appendix bytes are read for this type.
	 */
	@Override
	public void parseAppendices(Transaction.Builder builder, int flags, byte version, ByteBuffer buffer) throws BurstException.ValidationException {}

	/**
	 * Returns true with no side effect, so unconfirmed processing changes nothing and undo has
	 * nothing to reverse.
	 */
	@Override
	protected boolean applyAttachmentUnconfirmed(Transaction transaction, Account senderAccount) {
		return true;
	}


	@Override
	protected void undoAttachmentUnconfirmed(Transaction transaction, Account senderAccount) {
	}

	@Override
	public byte getType() {
		return ANNE_TYPE.getType();
	}

	@Override
	public byte getSubtype() {
		return SELF_RELON_SUBTYPE;
	}

	@Override
	public String getDescription() {
		return "ANNE SelfRelon TX";
	}

	/**
	 * The same baseline fee object is returned at every height.
	 */
	@Override
	public Fee getBaselineFee(int height) {
		return new Fee(100L, 0L);
	}

	/**
	 * Binary and JSON parsing both bind the attachment to the shared INSTANCE.
	 */
	@Override
	public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
		return new SelfRelonAttachment(buffer, transactionVersion, SelfRelonTx.INSTANCE);
	}

	@Override
	protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
    	return new SelfRelonAttachment(attachmentData, SelfRelonTx.INSTANCE);
	}

}
