/*
 * Defines the transaction type, subtype 18, that records acceptance of an AOTC offer carried in a
 * ChildRelonAttachment parsed from bytes or JSON. validateAttachment first checks the attachment's
 * fixed shape: system message dimension, blob target and the AOTC proof-claim reln. It then checks
 * the sender's fee balance and parses the blob into a proof txid, an amount and the sender id.
 * Only for signed transactions not yet recorded does it ask AOTC whether the offer can be taken
 * and reject a reused proof txid. It then stores the relon, notes both parties and calls
 * setOutsFromFromNid. applyAttachment only logs.
 */
package nordeto.tx.tx.childrelons;

import nordeto.ANNEOTC.AOTC;
import nordeto.ANNEOTC.AotcUtils;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.utils.ANNEValidation;
import nordeto.utils.NidFixer;
import nordeto.utils.LnotUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.RelonsNarrQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.RelonQueries;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionType;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AOTCAcceptOfferTx extends ChildRelonTx {
	public static final TransactionType INSTANCE = new AOTCAcceptOfferTx();
	public static final byte AOTC_ACCEPT_OFFER_SUBTYPE = (byte) 18;

	@Override
	public byte getSubtype() {
		return AOTC_ACCEPT_OFFER_SUBTYPE;
	}

	@Override
	public String getDescription() {
		return "AOTC Accept Offer";
	}

	@Override
	public Collection<NarrRecord> validateAttachmentChase(Transaction transaction) throws BurstException.ValidationException {
		this.validateAttachment(transaction);
		return this.passthruOuts;
	}

	@Override
	public void validateWithFromception(Transaction transaction, NidFixer fc) throws BurstException.ValidationException {
		// fc is visible to validateAttachment only during this call; the finally block clears it
		// even when validation throws, so a later validation does not see a stale NidFixer.
		this.fc = fc;
		try {
			this.validateAttachment(transaction);
		} finally {
			this.fc = null;
		}
	}

	@Override
	public void validateAttachment(Transaction transaction) throws BurstException.ValidationException {
		ChildRelonAttachment relon = (ChildRelonAttachment) transaction.getAttachment();

		// 7: system message dimension
		if (relon.getType() != AnneConstants.TYPE_SYS_MSG) {
			throw new AnneException.WrongRelonDimension("Accept risk must be in the TYPE_SYS_MSG dimension!");
		}

		long senderId = transaction.getSenderId();
		long from_nid = relon.getFrom();

		Account senderAccount = Account.getAccount(senderId);

		long have_funds = senderAccount.getBalanceNQT();
		long mining_fee_paid = transaction.getFeeNQT();
		long amt_sent;

		byte relon_type = relon.getType();
		byte to_type = relon.getToType();

		// 8: blob "to" type
		if (to_type != AnneConstants.TO_TYPE_BLOB) {
			throw new AnneException.MalformedRelon("To type of AOTC ACCEPT OFFER must be TO_TYPE_BLOB");
		}

		long reln = relon.getReln();
		if (reln != AotcUtils.NID_AOTC_AOE_PROOF_CLAIM_TXID) {
			throw new AnneException.InvalidChildReln("AOTC ACCEPT OFFER must be the reln");
		}

		// This relon sends no amount and carries no fund fee, so both are passed to feeAndBalance
		// as zero beside the mining fee.
		amt_sent = 0;
		int fund_fee = 0;

		AnneException invalid = ANNEValidation.feeAndBalance(
				have_funds,
				amt_sent,
				mining_fee_paid,
				fund_fee,
				to_type);
		if (invalid != null) {
			throw invalid;
		}

		// blob format: AOE proof txid ::: AOE amount NQT ::: sender id
		String blob_to = relon.getTo();

		// For example, a proof txid, 500 and sender 123 joined by ":::" give three parts; an extra
		// or missing separator changes the count and is rejected.
		String[] parts = blob_to.split(":::");
		if (parts.length != 3) {
			throw new AnneException.MalformedSpecial("We must have 3 parts here." +
					"  AOE TXID [seperator :::] and AOE AMT ::: SENDER");
		}

		String AOE_PROOF_TXID = parts[0];
		// A non-numeric amount part surfaces as a NumberFormatException from Long.parseLong rather
		// than as an AnneException.
		Long AOE_AMT_NQT = Long.parseLong(parts[1]);

		if (AOE_PROOF_TXID.length() < 12) {
			throw new AnneException.MalformedRelon("proof txid is too short! this can't be right.");
		}

		// The third blob part must equal the signer's id, so a blob copied from another account's
		// acceptance fails here.
		long senderIdAudit = Long.parseLong(parts[2]);
		boolean malformed_sender_match = senderId == senderIdAudit;
		if (!malformed_sender_match) {
			throw new AnneException.WrongTXSigner("signer of TX doesn't match claim of sender in the to blob tracking field.");
		}

		// Unsigned transactions stop after the format and balance checks; the offer lookup, the
		// duplicate proof check and the database writes run only once a signature is present.
		if (transaction.getSignature() != null) {
			long txid = transaction.getId();

			// A txid already stored counts as already validated, so the method returns without
			// rerunning the offer checks or writing again.
			if (RelonsNarrQueries.txidExists(txid)) {
				return;
			}

			Long aotc_nid = relon.getFrom();
			NeuronsRecord aotc_neuron = DbQueries.getNeuron(aotc_nid);
			AOTC thisAOTC = new AOTC(aotc_nid);

			// validateOfferTaken reports problems as a message string, and an empty string means
			// the offer can be taken.
			String result = thisAOTC.validateOfferTaken(senderAccount,
					txid,
					senderId,
					aotc_neuron,
					aotc_nid,
					AOE_AMT_NQT,
					(byte) 1);
			// This proof check comes after validateOfferTaken, but both must pass before anything
			// is written.
			if (thisAOTC.isDupe(AOE_PROOF_TXID)) {
				throw new AnneException.GenProtocolRuleBreak("This is a dupe proofTXID.  Hack attempt or BAD ROLLBACK. (utoh)");
			}

			if (result.length() > 0) {
				throw new AnneException.GenProtocolRuleBreak(result);
			}

			System.out.println("(AOTCAcceptOfferTx) annies accepted:" + thisAOTC.this_particular_offer_annies_taken.toString());
			System.out.println("(AOTCAcceptOfferTx) expected AOE NQT amt:" + thisAOTC.this_particular_AOE_AMT_NQT.toString());

			// Writes happen only after every check above has passed: the relon is stored, a note
			// goes to the accepting sender and the AOTC neuron's owner, and the outs are set from
			// the AOTC nid.
			RelonQueries.insertChildRelonFromValidate(relon, transaction);
			List<Long> parties = new ArrayList<>();
			parties.add(senderId);
			parties.add(aotc_neuron.getOwnedBy());
			LnotUtils.addNoteToMulti(txid,
					aotc_nid,
					AnneConstants.NID_ANNE_OTC,
					parties,
					senderId,
					thisAOTC.this_particular_offer_annies_taken + " AOTC deal accepted ");

			setOutsFromFromNid(aotc_nid);
		}
	}

	@Override
	protected void applyAttachment(Transaction transaction, Account senderAccount, Account recipientAccount, int height) {
		// Nothing is moved here; validation already stored the relon, so applying only logs a
		// summary.
		ChildRelonAttachment relon = (ChildRelonAttachment) transaction.getAttachment();
		Logger logger = LoggerFactory.getLogger(NetworkParametersAnneBase.class);

		logger.info("(AOTCAcceptOfferTx.applyAttachment) {} ", relon.getQuickString());
	}

	@Override
	public Attachment.AbstractAttachment parseAttachment(ByteBuffer buffer, byte transactionVersion) throws BurstException.NotValidException {
		return new ChildRelonAttachment(buffer, transactionVersion, INSTANCE);
	}

	@Override
	protected Attachment.AbstractAttachment parseAttachment(JsonObject attachmentData) throws BurstException.NotValidException {
		return new ChildRelonAttachment(attachmentData, INSTANCE);
	}
}
