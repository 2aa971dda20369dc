/*
 * Builds, signs and broadcasts ledger transactions for wallet accounts, and reports each outcome
 * as a JSON object. Builder methods such as buildSelfRelon, buildChildRelon and sendAnne all go
 * through createTransaction_FROM_ANNODE. That method adds any plain or encrypted message and any
 * recipient public-key announcement, then validates the result and returns it unsigned. The
 * signAndSend methods sign with either the node secret or a wallet seed decrypted with a pin, and
 * check the signature before calling broadcastTransaction. broadcastTransaction applies node-state
 * gates, validates again and broadcasts. The services it uses are fetched once in the constructor
 * from the ANNE and NetworkParametersAnneBase singletons, and most failures come back as an
 * "error" property rather than an exception.
 */
package nordeto.AnneWallet;

import nordeto.ANNE;
import nordeto.AnneBlockchainProcessor;
import nordeto.crypto.Crypto;
import nordeto.crypto.EncryptedData;
import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.childrelons.ASDFChildTriggerTx;
import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.tx.tx.selfrelons.ASDFSelfTriggerTx;
import nordeto.tx.tx.selfrelons.MakeGlobalTx;
import nordeto.tx.tx.selfrelons.MakeKeylessNeuronTx;
import nordeto.tx.tx.selfrelons.SelfRelonTx;
import nordeto.utils.ASDF;
import nordeto.utils.CDEBUG;
import nordeto.utils.RelonRecipients;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.JsonHelper;
import nordeto.utils.exceptions.AnneException;

import qualelix.Account;
import qualelix.Appendix;
import qualelix.Attachment;
import qualelix.Blockchain;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.TransactionProcessor;
import qualelix.TransactionType;
import qualelix.db.sql.SqlTransactionDb;
import qualelix.props.Props;
import qualelix.services.AccountService;
import qualelix.services.TransactionService;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class WalletTransactions {
	/**
	 * Used only to look up recipient accounts while building a payment or message transaction.
	 */
	private final AccountService acctService;
	private final AnneBlockchainProcessor blockchainProcessor;

	/**
	 * Singleton supplying the account service, the node secret, seed decryption and the bricked
	 * state.
	 */
	private final NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();

	/**
	 * Creates transaction builders and performs the actual peer broadcast.
	 */
	private final TransactionProcessor transactionProcessor;
	/**
	 * Validates transactions both when they are built and again after signing in
	 * broadcastTransaction.
	 */
	private final TransactionService transactionService;


	/**
	 * All services are read once from static accessors here, so ANNE must already be initialised
	 * when a WalletTransactions is constructed.
	 */
	public WalletTransactions() {
		acctService = npab.getAcccountService();

		blockchainProcessor = ANNE.getBlockchainProcessor();
		transactionProcessor = ANNE.getTransactionProcessor();
		transactionService = ANNE.getTransactionService();		
	}

	/**
	 * Builds an unsigned type 3 self relon whose to value is file_nid written as an unsigned
	 * decimal string (to_type 1), with a fixed relation nid. TT is null, so buildSelfRelon picks
	 * the transaction type from the ASDF reroute check. It returns null if building fails.
	 */
	public Transaction makePrimaryImgTransaction(WalletAccount activeWa, Long file_nid) {
		Long primary_img_nid = NidUtils.getSignedLong("7776249509320308559");

		return buildSelfRelon(activeWa, (byte) 3, primary_img_nid, (byte) 1, NidUtils.getUnsignedString(file_nid), AnneConstants.ANNIES_SELF_RELON.intValue(), 100L, null);
	}

	/**
	 * Synchronized and all-or-null: it builds a type 7 keyless-neuron relon, signs it with seed,
	 * broadcasts it with extras, and returns the "from_nid" of the first extra output. reln must
	 * not be null, since equals is called on it directly.
	 */
	public synchronized Long makeKeylessNeuronFull(WalletAccount wa , String seed , Long reln , String to) {

		if(!reln.equals(AnneConstants.NID_CLASS) && !reln.equals(AnneConstants.NID_INST)) {
			CDEBUG.printf(CDEBUG.RED, "reln of keyless neuron initial tx must be class or inst");
			return null;
		}

		// The explicit MakeKeylessNeuronTx type overrides the reroute choice inside
		// buildSelfRelon, and the sender is wa's account.
		Transaction transactionMAKE = buildSelfRelon(wa, (byte) 7, reln, (byte) 1, to, AnneConstants.ANNNIES_KEYLESS.intValue() , 100L , MakeKeylessNeuronTx.INSTANCE);

		if(transactionMAKE == null) {
			CDEBUG.printf(CDEBUG.RED, "problem building self relon transaction");
			return null;
		}

		// The transaction was built with wa's public key as sender, so verification is expected to
		// pass only when seed belongs to wa.
		transactionMAKE.sign(seed);
		JsonObject resultObj = null;
		if(transactionMAKE.verifySignature()){
			CDEBUG.printf(CDEBUG.GREEN, "signature is good");
			try {
				resultObj  =  (JsonObject) broadcastTransaction(transactionMAKE, true);
				CDEBUG.printf(CDEBUG.GREEN, "send came back");
			} catch (BurstException e1) {
				CDEBUG.printf(CDEBUG.RED, "signing failed");
				return null;
			}
			try {
				// Waits 300 ms after the broadcast before reading the result; an interruption is
				// ignored and the method carries on.
				Thread.sleep(300);
			} catch (InterruptedException e1) {}

			// A response carrying "error", or lacking "extra_outs", gives null. The new nid is
			// otherwise read as the "from_nid" of the first element of that array.
			if(resultObj != null && resultObj.get("error") == null && resultObj.get("extra_outs") != null) {
				JsonArray extra_outs = JSON.getAsJsonArray(resultObj.get("extra_outs"));
				JsonObject jorelon = extra_outs.get(0).getAsJsonObject();
				Long new_nid = NidUtils.getAsLongFromJSON(jorelon, "from_nid");
				CDEBUG.printf(CDEBUG.CYAN, "new_new:"+new_nid);
				return new_nid;
			}else {
				return null;
			}	
		}

		CDEBUG.printf(CDEBUG.RED, "singature is invalid");
		return null;
	}

	/**
	 * Returns an error object instead of null when any required argument is missing. It then
	 * builds a type 7 MakeGlobalTx relon and sends it with extras through the pin-based
	 * signAndSendTX.
	 */
	public JsonObject makeGlobalNewNeuron(Boolean usePrimary, WalletAccount sendingAcct,  String pin, Long reln, byte to_type, String to) {
		if(sendingAcct == null || pin == null || reln == null || to == null) {
			JsonObject jo = new JsonObject();
			jo.addProperty("error", "missing data passed to makeglobalNewNeuron.");
			return jo;
		}

		Transaction transactionMAKE = buildSelfRelon(sendingAcct,
				(byte) 7,
				reln,
				to_type,
				to,
				AnneConstants.ANNIES_GLOBALNEURON.intValue() , 100L , MakeGlobalTx.INSTANCE);

		if(transactionMAKE != null) {
			JsonObject jo = signAndSendTX(usePrimary, sendingAcct, pin, transactionMAKE, true);
			try {
				// Pauses one second before returning the broadcast result; if the thread is
				// interrupted during the pause, null is returned and the result is dropped.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return null;
			}	
			return jo;
		}else {
			JsonObject jo = new JsonObject();
			jo.addProperty("error", "error in tx build.");
			return jo;
		}
	}

	/**
	 * Has two signing paths. With usePrimary the node secret is used and pin is ignored; otherwise
	 * the sending account's encrypted seed is decrypted with pin. Either path returns the
	 * broadcast JSON, which may itself hold error keys from broadcastTransaction, and doExtras is
	 * passed through to choose the chase validation.
	 */
	public JsonObject signAndSendTX(Boolean usePrimary , WalletAccount sendingAcct, String pin, Transaction transaction, Boolean doExtras) {


		if(transaction == null) {
			CDEBUG.printf(CDEBUG.RED, "transaction is null, NOT SENT");
			JsonObject jo = new JsonObject();
			jo.addProperty("error", "a problem has occured with the transaction.");
			return jo;
		}

		// This check runs before any signing, so a node that is not live never signs or broadcasts
		// here.
		if(!ANNE.getBlockchainProcessor().isLive()) {
			JsonObject jo = new JsonObject();
			jo.addProperty("error", "annode is not in live mode.");
			return jo;
		}

		if(usePrimary) {
			transaction.sign(NetworkParametersAnneBase.getInstance().getNodeSecret());
			if(transaction.verifySignature()){
				CDEBUG.printf(CDEBUG.GREEN, "signature is good");
				try {
					JsonObject jo =  (JsonObject) broadcastTransaction(transaction, doExtras);
					CDEBUG.printf(CDEBUG.GREEN, "send came back");
					return jo;
				} catch (BurstException e1) {
					JsonObject jo = new JsonObject();
					jo.addProperty("error", "brodcast failed.");
					return jo;
				}
			}else {
				CDEBUG.printf(CDEBUG.RED, "signature w/ primary account is bad!");
				JsonObject jo = new JsonObject();
				jo.addProperty("error", "signature w/ primary account is bad!.");
				return jo;
			}
		}//sign w/ child acct


		// The seed is decrypted on each call and is not stored. If it does not match the sender
		// key set at build time, verification fails and the "signature is bad." object is
		// returned.
		String signing_seed = NetworkParametersAnneBase.getInstance().decryptEphemeralOS_data_hex(pin, sendingAcct.getESEED());
		transaction.sign(signing_seed);
		if(transaction.verifySignature()){
			CDEBUG.printf(CDEBUG.GREEN, "signature is good");
			try {
				JsonObject jo = (JsonObject) broadcastTransaction(transaction, doExtras);
				CDEBUG.printf(CDEBUG.GREEN, "send came back");
				System.out.println(jo);
				return jo;
			} catch (BurstException e1) {
				JsonObject jo = new JsonObject();
				jo.addProperty("error", "signature is bad.");
				return jo;
			}
		}else {
			JsonObject jo = new JsonObject();
			jo.addProperty("error", "signature is bad.");
			return jo;
		}
	}

	/**
	 * When the node is not live this returns an error object with an empty "txs" array. Otherwise
	 * it picks the node secret or active_wa's decrypted seed and returns the result of the
	 * secret-based overload.
	 */
	public JsonObject signAndSendTXs(Boolean usePrimary, WalletAccount active_wa, String pin, ArrayList<Transaction> transactions, WalletAccount sendingAcct) {
		JsonArray ja = new JsonArray();
		JsonObject response = new JsonObject();
		response.add("txs", ja);

		if(!ANNE.getBlockchainProcessor().isLive()) {
			response.addProperty("error",  "ANNODE is not in live mode.");
			return response;
		}

		String secret = null;
		if(usePrimary) {
			CDEBUG.printf(CDEBUG.GREEN, "using primary node secret to sign this TX");
			secret = NetworkParametersAnneBase.getInstance().getNodeSecret();
		}else {
			CDEBUG.printf(CDEBUG.GREEN, "extracting secret from managed sub-acct to sign this TX");
			secret = NetworkParametersAnneBase.getInstance().decryptEphemeralOS_data_hex(pin, active_wa.getESEED());
		}
		return signAndSendTXs(secret, transactions);
	}

	/**
	 * Works in two passes: every transaction is signed and verified before any is broadcast, so
	 * one bad signature stops the batch with nothing sent. Broadcasts then run in list order
	 * without extras. For example, with three transactions where a BurstException escapes on the
	 * second, "txs" holds the first result plus an error, and the third is never sent. Validation
	 * errors caught inside broadcastTransaction do not stop the loop; they appear in that
	 * transaction's element instead.
	 */
	public JsonObject signAndSendTXs(String secret, ArrayList<Transaction> transactions) {
		JsonObject response = new JsonObject();
		if(secret == null) {
			response.addProperty("error", "no secret provided.");
			return response;
		}

		if(transactions == null || transactions.size() == 0) {
			response.addProperty("error", "no transactions to sign.");
			return response;
		}

		JsonArray ja = new JsonArray();
		response.add("txs", ja);

		for(Transaction T : transactions ) {
			T.sign(secret);
			if(!T.verifySignature()) {
				response.addProperty("error",  "a signature was bad.");
				return response;
			}
		}

		for(Transaction TT : transactions ) {
			try {
				JsonObject jo = (JsonObject) broadcastTransaction(TT, false);
				ja.add(jo);
			} catch (BurstException e) {
				response.addProperty("error",  "broadcast failed.");
				return response;
			}
		}
		return response;
	}

	/**
	 * Signs one transaction with the given secret and broadcasts it without extras. There is no
	 * live check here, so only broadcastTransaction's own gates apply.
	 */
	public JsonObject signAndSendTX(String secret,  Transaction transaction) {

		JsonObject response = new JsonObject();
		if(secret == null) {
			response.addProperty("error", "no secret provided.");
			return response;
		}
		if(transaction == null) {
			response.addProperty("error", "no transaction to sign.");
			return response;
		}

		transaction.sign(secret);

		if(!transaction.verifySignature()) {
			response.addProperty("error",  "a signature was bad.");
			return response;
		}

		try {
			return (JsonObject) broadcastTransaction(transaction, false);
		} catch (BurstException e) {
			response.addProperty("error",  "broadcast failed.");
			return response;
		}
	}

	/**
	 * Builds an unsigned child relon whose from value is from_nid, while the paying sender is
	 * active_wa's account. It returns null on a null from_nid, wallet, relation or target, and on
	 * any build exception. The type is ASDFChildTriggerTx when the reroute check matches from_nid
	 * and reln_nid, else ChildRelonTx.
	 */
	public Transaction buildChildRelon(WalletAccount active_wa,
			Long from_nid,
			byte type,
			Long reln_nid,
			byte to_type,
			String to,
			Long amountAnnies,
			long feeAnnies) {

		if(from_nid == null) { return null; }
		if(active_wa == null) { return null; }
		if(reln_nid == null || to == null) { return null; }

		// Recipients are derived from both the wallet nid and from_nid, together with the relon
		// fields and amount.
		Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.buildChildRelonRecipients(	active_wa.nid, from_nid, type, reln_nid,to_type,to,amountAnnies);
		Boolean bREROUTE = ASDF.checkForASDFTriggerReroute_SOLO(from_nid, reln_nid);
		TransactionType TTINSTANCE = null;

		if(bREROUTE) {
			TTINSTANCE = ASDFChildTriggerTx.INSTANCE;
		}else {
			TTINSTANCE = ChildRelonTx.INSTANCE;
		}
		try {
			// The flathexi value is always 0 for relons built here.
			int flathexi = 0;
			Attachment childRelon = new ChildRelonAttachment(from_nid , 
					type,
					reln_nid,
					to_type,
					to,
					flathexi,
					recipients_manual ,
					ANNE.getBlockchain().getHeight() , TTINSTANCE );
			// The current chain height is recorded in the attachment at build time;
			// createTransaction_FROM_ANNODE reads the height again for its appendices.
			return sendAnneSelfRelon(active_wa.getAcct(), amountAnnies,feeAnnies, childRelon);
		} catch (BurstException.NotValidException e) {
			e.printStackTrace();
			return null;
		} catch (BurstException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same pattern as buildChildRelon, but the relon starts from active_wa's own nid, and a
	 * non-null TT overrides the reroute choice. active_wa must be non-null, because its nid is
	 * read without a check.
	 */
	public Transaction buildSelfRelon(WalletAccount active_wa, 
			byte type, //1 
			Long reln_nid, //2
			byte to_type, // 3
			String to, // 4
			long amountAnnies,
			long feeAnnies,
			TransactionType TT) {

		Collection<Map.Entry<String, Long>> recipients_manual = RelonRecipients.buildSelfRelonRecipients(active_wa.nid, type, reln_nid, to_type, to, amountAnnies);
		Boolean bREROUTE = ASDF.checkForASDFTriggerReroute_SOLO(active_wa.nid, reln_nid);
		TransactionType TTINSTANCE = TT;
		if(TTINSTANCE == null) {
			if(bREROUTE) {
				System.out.println("reroute to ASDF Trigger pattern");
				TTINSTANCE = ASDFSelfTriggerTx.INSTANCE;
			}else {
				TTINSTANCE = SelfRelonTx.INSTANCE;
			}
		}

		try {
			SelfRelonAttachment relon = new SelfRelonAttachment(active_wa.nid,
					type,
					reln_nid, 
					to_type,
					to,
					recipients_manual ,
					ANNE.getBlockchain().getHeight(), TTINSTANCE);
			return sendAnneSelfRelon(active_wa.getAcct(), amountAnnies,feeAnnies, relon);
		} catch (BurstException.NotValidException e) {
			e.printStackTrace();
			return null;
		} catch (BurstException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds an unsigned ordinary payment that carries the recipient's public key. That key drives
	 * the onboarding path for an unknown recipient and the key-match check for a known one. It
	 * returns null on a null sender or any build failure.
	 */
	public Transaction sendAnne_onboard(Account senderAccount, Long recipientId, long amountNQT, long feeNQT , String recipientPubKeyValue
			, String msg, String encryptedMessageData, String encryptedNonceData) {

		if(senderAccount == null) { return null; }
		final Transaction transaction;
		try {		
			transaction = createTransaction_FROM_ANNODE(senderAccount, senderAccount.getPublicKey(), recipientId,
					amountNQT, feeNQT , Attachment.ORDINARY_PAYMENT , null, null, recipientPubKeyValue, msg, encryptedMessageData, encryptedNonceData);
		} catch (BurstException e1) {
			CDEBUG.printf(CDEBUG.RED, "ERROR IN SEND ANNE");
			e1.printStackTrace();
			return null;
		}
		if(transaction == null) { return null; }return transaction;
	}
	
	/**
	 * Ordinary payment with no recipient key, so the recipient must already exist with non-zero
	 * key bytes. senderAccount must be non-null, because its public key is read directly.
	 */
	public Transaction sendAnne(Account senderAccount, Long recipientId, long amountNQT, long feeNQT ,
			String msg, String encryptedMessageData, String encryptedNonceData) {

		if(msg != null) {
			CDEBUG.printf(CDEBUG.CYAN, msg);
		}else {
			CDEBUG.printf(CDEBUG.CYAN, "no msg provided");
		}
		
		final Transaction transaction;
		try {		
			transaction = createTransaction_FROM_ANNODE(senderAccount, senderAccount.getPublicKey(), recipientId,
					amountNQT, feeNQT , Attachment.ORDINARY_PAYMENT , null, null, null, msg, encryptedMessageData, encryptedNonceData);
		} catch (BurstException e1) {
			CDEBUG.printf(CDEBUG.RED, "ERROR IN SEND ANNE");
			e1.printStackTrace();
			return null;
		}
		if(transaction == null) { return null; }
		return transaction;
	}

	/**
	 * Passes no recipient, messages or key, so only the attachment's transaction type shapes the
	 * result, and the recipient is never set. BurstExceptions not handled inside
	 * createTransaction_FROM_ANNODE propagate to the caller.
	 */
	public Transaction sendAnneSelfRelon(Account senderAccount, Long amountNQT, Long feeNQT ,  Attachment attachment) throws BurstException {
		return createTransaction_FROM_ANNODE(senderAccount, senderAccount.getPublicKey(), null,
				amountNQT, feeNQT , attachment , null, null, null, null, null, null);

	} 

	private Transaction createTransaction_FROM_ANNODE(Account senderAccount, byte[] senderPublicKey, Long recipientId, long amountNQT,
			Long feeNQT , Attachment attachment ,	String referencedTransactionFullHash, String referencedTransactionId, String recipientPubKeyValue, String messageValue,
			String encryptedMessageData , String encryptedNonceData) throws BurstException {

		// Returns an unsigned, validated transaction, or null when a recipient rule fails or
		// validation throws. Every transaction built here uses a fixed deadline of 1440.
		Blockchain blockchain = ANNE.getBlockchain();
		int blockchainHeight = blockchain.getHeight();
		short deadline = 1440;
		Appendix.EncryptedMessage encryptedMessage = null;
		Appendix.Message message = null;
		if (messageValue != null) {
			try {
				// A malformed message is only logged, and the transaction is still built without
				// it.
				message = new Appendix.Message(messageValue , blockchainHeight);
			}catch(RuntimeException E) {
				CDEBUG.printf(CDEBUG.RED, "bad message");
			}
		} else if (attachment == Attachment.ARBITRARY_MESSAGE) {
			// An arbitrary-message attachment with no text still gets an empty message appendix.
			message = new Appendix.Message(new byte[0], blockchainHeight );
		}

		Appendix.PublicKeyAnnouncement publicKeyAnnouncement = null;

		// Empty strings are turned into null, so "" counts the same as an absent encrypted
		// payload.
		String data = Convert.emptyToNull(encryptedMessageData); 	
		String nonce = Convert.emptyToNull(encryptedNonceData);
		// Three recipient cases: a key is supplied (a known or a new recipient), only an id is
		// supplied (a known keyed recipient), or neither, as for self relons, where no lookup
		// happens.
		if(recipientPubKeyValue != null) { // a public key was supplied for the recipient
			if(recipientId == null) {
				CDEBUG.printf(CDEBUG.RED, "bad message");
				return null;
			}

			Account recipientAcct = acctService.getAccount(recipientId);
			if(recipientAcct != null){ // recipient already exists
				if(recipientAcct.hasNullPubKey()) {
					CDEBUG.printf(CDEBUG.RED, "incorrect ammount");
					return null;
				}
				//check this new pub key matches THE KEY ALREADY IN THE DB
				if(recipientAcct.pubKeysMatch(recipientPubKeyValue)) {
					byte[] dataBytes = null;
					byte[] nonceBytes = null;
					dataBytes = NidUtils.hexToBytes(data);
					nonceBytes = NidUtils.hexToBytes(nonce);
					// Data and nonce must come together; exactly one of them returns null. For
					// example, data "ab" with a missing nonce is rejected.
					if (data != null && nonce != null) {
						CDEBUG.printf3(CDEBUG.CYAN,"sending encrypted message",CDEBUG.YELLOW, "from "+senderAccount.id,CDEBUG.GREEN, " to "+recipientAcct.id);
						EncryptedData encryptedData = new EncryptedData(dataBytes, nonceBytes);
						if(encryptedData != null) {
							encryptedMessage = new Appendix.EncryptedMessage(encryptedData, true, blockchainHeight);
							// The encrypted message replaces any plain message, so at most one of
							// the two is attached.
							message = null;
						}
					} else if (data != null || nonce != null) {
						CDEBUG.printf(CDEBUG.RED, "bad encrypted message");
						return null;
					}	
				}else {
					CDEBUG.printf(CDEBUG.RED, "illegal attempt to update keyless neuron's key");
					return null;
				}
			}else {//ONBOARDING - we're sending a new recipient a pub key, plus an encrypted message if one is given
				CDEBUG.printf(CDEBUG.GREEN, "onboarding new user with pubKey " + recipientPubKeyValue);

				// Unlike the known-recipient branch, supplying only one of data or nonce is not
				// rejected here; no encrypted message is added.
				if (data != null && nonce != null) {
					byte[] dataBytes = null;
					byte[] nonceBytes = null;
					dataBytes = NidUtils.hexToBytes(data);
					nonceBytes = NidUtils.hexToBytes(nonce);
					EncryptedData encryptedData = new EncryptedData(dataBytes, nonceBytes);
					if(encryptedData != null) {
						encryptedMessage = new Appendix.EncryptedMessage(encryptedData, true, blockchainHeight);
						message = null;
					}
				}

				// The hex key is announced on chain so that the new recipient account gets that
				// public key.
				publicKeyAnnouncement = new Appendix.PublicKeyAnnouncement(Convert.parseHexString(recipientPubKeyValue), blockchainHeight);
			}	
		}else if(recipientId != null) {//.. no pub key for this recip.. must already be onboarded.
			Account recipientAcct = acctService.getAccount(recipientId);
			if(recipientAcct == null) {
				CDEBUG.printf(CDEBUG.RED, "unknown acct " + recipientId + " with no provided pubKey");
				return null;
			}


			// An account with all-zero key bytes, a keyless neuron, cannot receive a direct
			// payment.
			if(!recipientAcct.hasNonZeroPubKeyBytes()){
				CDEBUG.printf(CDEBUG.RED, "cannot send funds to directly to keyless neuron "+recipientId);
				return null;
			}


			if (data != null && nonce != null) {
				byte[] dataBytes = null;
				byte[] nonceBytes = null;
				dataBytes = NidUtils.hexToBytes(data);
				nonceBytes = NidUtils.hexToBytes(nonce);
				EncryptedData encryptedData = new EncryptedData(dataBytes, nonceBytes);
				if(encryptedData != null) {
					encryptedMessage = new Appendix.EncryptedMessage(encryptedData, true, blockchainHeight);
					message = null;
				}
			}
		}
		try {
			Transaction.Builder builder = transactionProcessor
					.newTransactionBuilder(senderPublicKey, amountNQT, feeNQT, deadline, attachment)
					.referencedTransactionFullHash(referencedTransactionFullHash);
			// The recipient is set only for types that have one, so a null recipientId is never
			// applied to self relons.
			if (attachment.getTransactionType().hasRecipient()) {
				builder.recipientId(recipientId);
			}
			if (encryptedMessage != null) {
				builder.encryptedMessage(encryptedMessage);
			}
			if (message != null) {
				builder.message(message);
			}
			if (publicKeyAnnouncement != null) {
				builder.publicKeyAnnouncement(publicKeyAnnouncement);
			}		
			Transaction transaction = builder.build();
			// Validation here checks the unsigned transaction; broadcastTransaction validates
			// again after signing.
			transactionService.validate(transaction);	
			return transaction;
		} catch (BurstException.NotYetEnabledException e) {
			e.printStackTrace();
			CDEBUG.printf(CDEBUG.RED, "something went wrong");
		} catch (BurstException.ValidationException e) {
			// A validation failure is logged and the method falls through to return null, so
			// callers see null rather than the exception.
			String errro_msg = e.getMessage();
			CDEBUG.printf(CDEBUG.RED, errro_msg);
		}
		return null;
	}

	
	/**
	 * JSON key under which broadcastTransaction records the chain height at broadcast time.
	 */
	public static String BLOCK_HEIGHT = "block_height";
	public static String NEW_PUB_KEY = "new_pub_key";
	public static String NEW_NID = "new_nid";
	//RETURNS JSON ELEMENT
	public JsonElement broadcastTransaction(Transaction transaction , Boolean bWITHEXTRAS) throws BurstException {
		// Applies three gates in order: mempool enabled, node not bricked, and processor able to
		// broadcast. Each gate returns an error object before any validation. The declared type is
		// JsonElement, but every path returns this JsonObject, which is why callers cast it.
		JsonObject response = new JsonObject();
		if (!ANNE.getPropertyService().getBoolean(Props.MEMPOOL)) {// This annode is not accepting unconfirmed transactions

	          AnneException e = new AnneException.ANNODE_MODE("The mempool of this annode is off.");
	          response.addProperty("errorDescription", "This annode has MEMPOOL off. ");
	          response.addProperty("errorCode", e.errorCode);
	          response.addProperty("error", e.getMessage());
	    	return response;
		} 
		
		// The description names the minimum required version and the activation height from the
		// active brick point.
		if(npab.isBricked()) {
	          AnneException e = new AnneException.BRICKED("This ANNODE is bricked.");
	          response.addProperty("errorDescription",
	        		  "cannot broadcast, this annode is bricked due to min version required: "+npab.ACTIVE_BRICK_POINT.brickMinVersionStr+ " at height="+npab.ACTIVE_BRICK_POINT.activationBlock);
	          response.addProperty("errorCode", e.errorCode);
	          response.addProperty("error", e.getMessage());
	          response.addProperty("errorRecourse", "upgrade to new annode version");
	    	return response;
		} 
		
		if (!blockchainProcessor.canBroadcast()) {
			AnneException e = new AnneException.ANNODE_MODE("This ANNODE is not in LIVE mode and cannot broadcast new Transactions right now.");
	        response.addProperty("errorCode", e.errorCode);
	        response.addProperty("errorDescription", "Incorrect transaction: " + e.toString());
	        response.addProperty("error", e.getMessage());
	        response.addProperty("errorRecourse", "retry");
	        return response;
	    }
		try {
			// The height is read before validation and broadcast; it is the node's height then,
			// not the block that will include the transaction.
			int h = ANNE.getBlockchain().getHeight();		
			if(bWITHEXTRAS) {
			    // Chase validation returns extra output records, which JsonHelper.appendRelonObjs
			    // adds to the response only when non-empty. makeKeylessNeuronFull reads its new
			    // nid from the "extra_outs" array of this response.
			    Collection<NarrRecord> extra_outs = transactionService.validateWithChase(transaction);
			    response.addProperty("numberPeersSentTo" , transactionProcessor.broadcast(transaction) );
			    response.addProperty("transaction", transaction.getStringId());		    	
			    response.addProperty("fullHash", transaction.getFullHash());
			    response.addProperty("broadcasted", true);
			    response.addProperty(BLOCK_HEIGHT, h);
		    	if(extra_outs!=null&&extra_outs.size()>0) {
		    		JsonHelper.appendRelonObjs(response, extra_outs, true);
		    	}
			}else {
				// Without extras only plain validation runs, and the success fields match the
				// extras branch apart from the appended outputs.
				transactionService.validate(transaction);
				response.addProperty("numberPeersSentTo" , transactionProcessor.broadcast(transaction) );
			    response.addProperty("transaction", transaction.getStringId());		    	
			    response.addProperty("fullHash", transaction.getFullHash());
			    response.addProperty("broadcasted", true);
			    response.addProperty(BLOCK_HEIGHT, h);
			}
		}catch (AnneException e) {//SPECIFIC MESSAGE FOR ANNE ERRORS
			response.addProperty("errorCode", e.errorCode);
			response.addProperty("errorDescription", "Incorrect transaction: " + e.toString());
			response.addProperty("error", e.getMessage());		
		} catch (BurstException.ValidationException | RuntimeException e) {//MORE GENERAL ERRORS EXCPETION, NULL PTR
			response.addProperty("errorCode", 4);
			response.addProperty("errorDescription", "Incorrect transaction: " + e.toString());
			response.addProperty("error", e.getMessage());
		}
		return response;
	}

	/**
	 * Serializes a transaction to JSON with no instance state. Which id fields appear depends on
	 * the signature: a non-empty signature gives the signature, its SHA-256, fullHash and id; an
	 * unsigned type gives fullHash and id; otherwise only the id, if one exists. Amounts are
	 * written as strings.
	 */
	public static JsonObject unconfirmedTransaction(Transaction transaction) {

		JsonObject json = new JsonObject();
		json.addProperty("type", transaction.getType().getType());
		json.addProperty("subtype", transaction.getType().getSubtype());
		json.addProperty("timestamp", transaction.getTimestamp());
		json.addProperty("deadline", transaction.getDeadline());
		json.addProperty("senderPublicKey", Convert.toHexString(transaction.getSenderPublicKey()));
		// A recipient id of 0 means there is no recipient, so no recipient keys are written.
		if (transaction.getRecipientId() != 0) {
			putAccount(json, "recipient", transaction.getRecipientId());
		}
		json.addProperty("amountNQT", String.valueOf(transaction.getAmountNQT()));
		json.addProperty("feeNQT", String.valueOf(transaction.getFeeNQT()));
		if (transaction.getReferencedTransactionFullHash() != null) {
			json.addProperty("referencedTransactionFullHash", transaction.getReferencedTransactionFullHash());
		}
		byte[] signature = Convert.emptyToNull(transaction.getSignature());
		if (signature != null) {
			json.addProperty("signature", Convert.toHexString(signature));
			json.addProperty("signatureHash", Convert.toHexString(Crypto.sha256().digest(signature)));
			json.addProperty("fullHash", transaction.getFullHash());
			json.addProperty("transaction", transaction.getStringId());
		} else if(!transaction.getType().isSigned()) {
			json.addProperty("fullHash", transaction.getFullHash());
			json.addProperty("transaction", transaction.getStringId());
		} else if (transaction.hasId()) {
			json.addProperty("transaction", transaction.getStringId());
		}
		JsonObject attachmentJSON = new JsonObject();
		// All appendages are merged into one "attachment" object, which is added only when that
		// object ends up non-empty.
		for (Appendix appendage : transaction.getAppendages()) {
			JSON.addAll(attachmentJSON, appendage.getJsonObject());
		}
		if (attachmentJSON.size() > 0) {
			json.add("attachment", attachmentJSON);
		}
		byte[] attachmentBytes = SqlTransactionDb.getAttachmentBytes(transaction);
		if (attachmentBytes != null) {
			json.addProperty("attachmentBytes", Convert.toHexString(attachmentBytes));
		}

		putAccount(json, "sender", transaction.getSenderId());
		json.addProperty("height", transaction.getHeight());
		json.addProperty("version", transaction.getVersion());
		// Written as an unsigned decimal, so an id with the high bit set does not appear negative.
		json.addProperty("ecBlockId", Convert.toUnsignedLong(transaction.getECBlockId()));
		json.addProperty("ecBlockHeight", transaction.getECBlockHeight());
		return json;
	}

	/**
	 * Writes the id under name and its RS form under name plus "RS"; for example "sender" produces
	 * "sender" and "senderRS".
	 */
	static void putAccount(JsonObject json, String name, long accountId) {
		json.addProperty(name, Convert.toUnsignedLong(accountId));
		json.addProperty(name + "RS", Convert.rsAccount(accountId));
	}

	/**
	 * Type 1 child relon with to_type 7 carrying the name text, with amount 400 and fee 200.
	 * NEW_NID is the from nid.
	 */
	public Transaction buildChildNameRelon(WalletAccount makerWalletAcct, Long NEW_NID, Long RELN_NID, String name) {
		return buildChildRelon(makerWalletAcct, NEW_NID, (byte) 1, RELN_NID, (byte) 7, name, 400L, 200L);	
	}


	/**
	 * Type 0 child relon on NID_DESC with to_type 8 carrying the description, with amount 400 and
	 * fee 400.
	 */
	public Transaction buildChildDesc(WalletAccount makerWalletAcct , Long NID, String desc) {
		return buildChildRelon(makerWalletAcct, NID, (byte) 0, AnneConstants.NID_DESC , (byte) 8, desc,400L , 400L);
	}


	////////////////////STANDARD TRANSACTION CAPABILITY /////////////////////////////////////
	public synchronized JsonObject standardPreCheck(Long NID, Byte TYPE, Long RELN, Byte TO_TYPE, String TO_S, Long TO_A) {		
		// Returns null when the inputs pass, otherwise an object with an uppercase "ERROR" key.
		// The first missing field wins, checked in the order nid, type, relation, to_type. For
		// example, TO_TYPE 1 with TO_A null fails, while TO_TYPE 7 with TO_S "x" and TO_A null
		// passes.
		JsonObject errorJO = new JsonObject();		

		if(NID == null) {
			errorJO.addProperty("ERROR" , "missing from nid");
			return errorJO;
		}

		if(TYPE == null) {
			errorJO.addProperty("ERROR" , "missing type");
			return errorJO;
		}

		if(RELN == null) {
			errorJO.addProperty("ERROR" , "missing reln");
			return errorJO;
		}		

		if(TO_TYPE == null) {
			errorJO.addProperty("ERROR","missing to type");
			return errorJO;
		}

		// to_type 1 needs the numeric target TO_A; every other to_type needs the string target
		// TO_S.
		if(TO_TYPE.equals((byte) 1)) {
			if(TO_A == null) {
				errorJO.addProperty("ERROR","missing to_a with a to_type_anne relon");
				return errorJO;
			}
		}else {
			if(TO_S == null) {
				errorJO.addProperty("ERROR","missing to to_s with a non to_type_anne relons");
				return errorJO;	
			}
		}

		return null;
	}

	/**
	 * A failed pre-check gives null, while a build failure gives an error object. On success the
	 * transaction is signed with seed and broadcast without extras.
	 */
	public synchronized JsonObject buildSignAndSendStandardChildRelon(String seed, WalletAccount makerWalletAcct, Long NID, Byte TYPE, Long RELN, Byte TO_TYPE, String TO_S, Long TO_A) {		
		JsonObject JOERROR = standardPreCheck(NID, TYPE, RELN, TO_TYPE, TO_S, TO_A);
		if(JOERROR != null) { return null;	}

		Transaction t1 = buildStandardChildRelon(makerWalletAcct, NID, TYPE, RELN, TO_TYPE, TO_S, TO_A);

		if(t1 == null) {
			JsonObject JOERROR2 = new JsonObject();
			JOERROR2.addProperty("error" , "problem building tranasction");
			return JOERROR2;
		}

		return signAndSendTX(seed, t1);
	}

	/**
	 * TO_TYPE must be non-null. For to_type 1 the target is TO_A written as an unsigned string,
	 * otherwise it is TO_S. The amount is always 400 and the fee comes from relonFee(TO_TYPE).
	 */
	private synchronized Transaction buildStandardChildRelon(WalletAccount makerWalletAcct , Long NID, Byte TYPE, Long RELN, Byte TO_TYPE, String TO_S, Long TO_A) {
		String to = null;
		if(TYPE == null) return null;

		if(TO_TYPE.equals((byte) 1)) {
			if(TO_A== null) return null;
			to = NidUtils.getUnsignedString(TO_A);
		}else {
			to = TO_S;
		}

		return buildChildRelon(makerWalletAcct, NID, TYPE, RELN, TO_TYPE, to, 400L, AnneConstants.relonFee(TO_TYPE));	
	}
}
