/*
 * Turns database records, account state and chain height into Gson response objects for the node's
 * API. Most builders return a fresh object with a "status" of "good" or "bad", a "result" that is
 * an object, array or empty string, and a "results" count; many also add the chain height read at
 * build time. appendRelonObjs and appendNotifications instead write into an object the caller
 * passes in, and processLNots wraps the latter. The AChat message builder fetches sender keys
 * through DbQueries and re-encrypts each message via NetworkParametersAnneBase, and the full-text
 * relon builder resolves names through NeuronCache.
 */
package nordeto.utils;

import nordeto.ANNE;
import nordeto.db.tables.Narr;
import nordeto.db.tables.records.AchatMsgRecord;
import nordeto.db.tables.records.AchatOverviewRecord;
import nordeto.db.tables.records.AnneidRecord;
import nordeto.db.tables.records.AplexRecord;
import nordeto.db.tables.records.BelineRecord;
import nordeto.db.tables.records.Collab2Record;
import nordeto.db.tables.records.LnotsRecord;
import nordeto.db.tables.records.NaplexRecord;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.NeuronsRecord;
import nordeto.db.tables.records.RelonsAwarenessRecord;
import nordeto.db.tables.records.RelonsPaymentRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.db.tables.records.TransactionRecord;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.Account;
import qualelix.props.Props;
import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonHelper {
	/**
	 * Used only by the two AChat builders: an info line when a session list is empty, and trace
	 * lines for message requests.
	 */
	private static final Logger logger = LoggerFactory.getLogger(JsonHelper.class);
	
	/**
	 * The reason is wrapped in a one-element array under "result", so callers read it at
	 * result[0].reason. No "results" count is added, unlike most builders below.
	 */
	public static JsonElement makeFailResponse(String msg) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();
		JsonObject jObj = new JsonObject();
		jObj.addProperty("reason", msg);
		jsonArr.add(jObj);
		
		jsonResp.add("status", new JsonPrimitive("bad"));
		jsonResp.add("result", jsonArr);
		
		return jsonResp;
	}
	/**
	 * Carries only the "good" status, with no "result" or "results" member, for calls that need to
	 * report nothing beyond success.
	 */
	public static JsonElement makeSuccessResponse() {
		JsonObject jsonResp = new JsonObject();		
		jsonResp.add("status", new JsonPrimitive("good"));
		return jsonResp;
	}
	
	/**
	 * Node details go into the "result" object. The network name and four feature flags sit beside
	 * "status" at the top level; they are read from the property service and the
	 * NetworkParametersAnneBase singleton at call time. "results" is the string "1", not a number.
	 * Gson's addProperty stores a null argument, such as a null annode_time, as JSON null under
	 * its key.
	 */
	public static JsonElement aauthResponse(Long annode_time, String pubKey, String node_nid, Integer defaultRelonLimit) {	    
	    JsonObject jsonResp = new JsonObject();
	    JsonObject jObj = new JsonObject();
	    jObj.addProperty("annode_time", annode_time);
	    jObj.addProperty("annode_pubKey", pubKey);
	    jObj.addProperty("annode_id", node_nid);
	    jObj.addProperty("annode_drl", defaultRelonLimit);
	    
	    NetworkParametersAnneBase npab = NetworkParametersAnneBase.getInstance();
	    jsonResp.addProperty("network", ANNE.getPropertyService().getString(Props.NETWORK_NAME));
	    jsonResp.addProperty("ANNDLE_active", npab.isANNDLEactive());
	    jsonResp.addProperty("ASDF_active", npab.isASDFactive());
	    jsonResp.addProperty("BOUNTY_active", npab.isBOUNTYactive());
	    jsonResp.addProperty("PDNS_active", npab.isPDNSactive());
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jObj);
		jsonResp.addProperty("results", "1");		
		return jsonResp;
	}
	/**
	 * Gives three outcomes. A non-empty session list gives a "good" array. Otherwise, an error_msg
	 * that is not empty gives "bad" with a "reason". Otherwise the result is "good" with zero
	 * results. All three carry next_proof_id and block_height. When nothing is listed, "result" is
	 * an empty string rather than an empty array.
	 */
	public static JsonElement processAChatSessions(Collection<AchatOverviewRecord> sessions, int next_proof_id, String error_msg, int height_now) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();

		// next_proof_id is sent as a string here, while processAChatMsgs sends it as a number.
		jsonResp.addProperty("next_proof_id", String.valueOf(next_proof_id));
		
		if (sessions!=null && sessions.size() > 0) {
			for(AchatOverviewRecord s: sessions) {
				JsonObject jObj = new JsonObject();
				jObj.addProperty("sesh_id", s.getSeshId());
				jObj.addProperty("sesh_name", s.getSeshName());
				jObj.addProperty("chat_permit", s.getChatPermit());				
				jObj.addProperty("author_nid", Convert.toUnsignedLong(s.getAuthorNid()));

				// Optional references are written as an empty string when null, so the key is
				// present on every session. For example, a session with no txid_ref gives
				// "txid_ref": "".
				Long txid_ref = s.getTxidRef();
				if (txid_ref != null) {
					jObj.addProperty("txid_ref", Convert.toUnsignedLong(txid_ref));
				} else {
					jObj.addProperty("txid_ref", "");
				}

				Long nid_topic = s.getSeshTopicNid();
				if (nid_topic != null) {
					jObj.addProperty("topic_nid", Convert.toUnsignedLong(nid_topic));
				} else {
					jObj.addProperty("topic_nid", "");
				}				
				jObj.addProperty("block_start", s.getBlockStart());

				jObj.addProperty("sesh_participant_id", Convert.toUnsignedLong(s.getSeshParticipantId()));

				jsonArr.add(jObj);
			}
			jsonResp.add("result", jsonArr);
			jsonResp.add("status", new JsonPrimitive("good"));
			// No session is skipped in the loop, so this count equals the size of the input
			// collection.
			jsonResp.addProperty("results", jsonArr.size());
			jsonResp.addProperty("block_height", height_now);
		} else {
			// Only an exactly empty error_msg selects the quiet "good" branch. Any other text,
			// even a single space, reports "bad" with that text as "reason".
			if (!"".equals(error_msg)) {
				jsonResp.addProperty("result", "");
				jsonResp.add("status", new JsonPrimitive("bad"));
				jsonResp.add("reason", new JsonPrimitive(error_msg));
				jsonResp.addProperty("results", 0);
				jsonResp.addProperty("block_height", height_now);
			} else {
				logger.info("no active ACHAT sessions");
				jsonResp.addProperty("result", "");
				jsonResp.add("status", new JsonPrimitive("good"));
				jsonResp.addProperty("results", 0);
				jsonResp.addProperty("block_height", height_now);
			}
		}
		return jsonResp;
	}
	/**
	 * Each stored message is decrypted with its sender's session key, then re-encrypted with the
	 * requester's key ss and next_proof_id. The caller therefore receives every message under one
	 * key of its own. The envelope mirrors processAChatSessions but uses "height" instead of
	 * "block_height". forWho appears only in trace logging.
	 */
	public static JsonElement processAChatMsgs(Collection<AchatMsgRecord> msgs, String ss,
			Long forWho, int next_proof_id, String error_msg, int height_now) {
		
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();
		
		// add next proof id		
		jsonResp.addProperty("next_proof_id", next_proof_id);
		logger.trace("json return for:" + forWho + " next_proof_id:" + next_proof_id);
		
		if (msgs!=null && msgs.size() > 0) {
			logger.trace("size of amsg array:"+ msgs.size());
			
			// collect the distinct senders so their session keys can be looked up at once
			ArrayList<Long> from_nids = new ArrayList<Long>();
			// Deduplication keeps first-seen order. For example, messages from senders A, B, A
			// give the list [A, B], so each sender is looked up once.
			for(AchatMsgRecord m: msgs) {
				Long from_nid = m.getFromNid();
				if(from_nids.contains(from_nid)) {
					continue;
				}
				from_nids.add(from_nid);			
			}
			// One batched lookup covers all senders. Whether the returned map has a sender's key
			// decides, in the next loop, if that sender's messages are sent at all.
			HashMap<Long, String> participant_sks = DbQueries.getSks(from_nids);
			for(AchatMsgRecord s: msgs) {
				JsonObject jObj = new JsonObject();
				Long from_nid = s.getFromNid();
				// A message whose sender has no key in the map is dropped without notice, so
				// "results" can be smaller than msgs.size(). For example, three messages where one
				// sender is missing yield results 2. If every sender is missing, the status is
				// still "good" with an empty array, not the error branch.
				if(!participant_sks.containsKey(from_nid)) {
					continue;
				}
				jObj.addProperty("msg_id", s.getMsgId());
				// sesh_id is converted once because the same string is both sent to the client and
				// passed to the decryption call below.
				String sesh_id = Convert.toUnsignedLong(s.getSeshId());
				jObj.addProperty("sesh_id", sesh_id);
				jObj.addProperty("from_nid", Convert.toUnsignedLong(from_nid));
				jObj.addProperty("to_nid", Convert.toUnsignedLong(s.getToNid()));
				jObj.addProperty("direction", s.getDirection());
				jObj.addProperty("height", s.getHeight());				
				
				String msg = s.getMsg();
				String ssfromnid = participant_sks.get(from_nid);
				
				// decrypt the stored message with the sender's key, then re-encrypt it for the requester
				String rawmsg = NetworkParametersAnneBase.getInstance().decryptEphemeralSavedAChatMsg(ssfromnid, msg, sesh_id);				
				
				// Re-encryption takes the requester's ss and the same next_proof_id that is placed
				// at the top of this response.
				String encrypted_msg = NetworkParametersAnneBase.getInstance().encryptEphemeralAChatMsgOut(ss, rawmsg, next_proof_id);				
				jObj.addProperty("msg", encrypted_msg);				
				jsonArr.add(jObj);
			}
			jsonResp.add("result", jsonArr);
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.addProperty("results", jsonArr.size());
			// This response uses the key "height", where the session list uses "block_height".
			jsonResp.addProperty("height", height_now);
		} else {
			if (!"".equals(error_msg)) {
				jsonResp.addProperty("result", "");
				jsonResp.add("status", new JsonPrimitive("bad"));
				jsonResp.add("reason", new JsonPrimitive(error_msg));
				jsonResp.addProperty("results", 0);
				jsonResp.addProperty("height", height_now);
			} else {
				logger.trace("no active ACHAT sessions");
				jsonResp.addProperty("result", "");
				jsonResp.add("status", new JsonPrimitive("good"));
				jsonResp.addProperty("results", 0);
				jsonResp.addProperty("height", height_now);
			}
		}
		return jsonResp;
	}
	/**
	 * Ids and amount all go through Convert.toUnsignedLong. Unlike the AChat builders, a null or
	 * empty collection still reports "good", with an empty-string result and zero results.
	 */
	public static JsonElement processChainTransactions(Collection<TransactionRecord> txs) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();
		if (txs!=null && txs.size() > 0) {
			for(TransactionRecord t: txs) {
				JsonObject jObj = new JsonObject();
				jObj.addProperty("txid", Convert.toUnsignedLong(t.getId()));
				jObj.addProperty("sender_nid", Convert.toUnsignedLong(t.getSenderId()));
				jObj.addProperty("amount", Convert.toUnsignedLong(t.getAmount()));			
				jObj.addProperty("type", t.getType());				
				jObj.addProperty("subtype", t.getSubtype());				
				jsonArr.add(jObj);
			}
			jsonResp.add("result", jsonArr);
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.addProperty("results", jsonArr.size());
		} else {
			jsonResp.addProperty("result", "");
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.addProperty("results", 0);
		}

		return jsonResp;
	}
	/**
	 * Packs the caller-supplied ciphertexts with their nonces, the login count and next_proof_id
	 * into "result". No encryption happens here. "results" is the string "1".
	 */
	public static JsonElement aauthFinal(String encrypted_sk, String nonce, int logins, int next_proof_id, String encrypted_proof, String nonce2) {		
	    JsonObject jsonResp = new JsonObject();
	    JsonObject jObj = new JsonObject();
	    jObj.addProperty("encrypted_sk", encrypted_sk);
	    jObj.addProperty("nonce", nonce);

	    jObj.addProperty("encrypted_proof", encrypted_proof);		
	    jObj.addProperty("nonce2", nonce2);

	    jObj.addProperty("logins", logins);	          
	    jObj.addProperty("next_proof_id", next_proof_id);	          
		
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jObj);
		jsonResp.addProperty("results", "1");				
		return jsonResp;
	}
	
	/**
	 * The caller picks the status, so this can report either outcome. "result" is always an empty
	 * object, and msg sits at the top level under "message".
	 */
	public static JsonElement processMsgReturn(String status, String msg) {		
	    JsonObject jsonResp = new JsonObject();
	    JsonObject jObj = new JsonObject();
	    jsonResp.add("message", new JsonPrimitive(msg));
		jsonResp.add("status", new JsonPrimitive(status));
		jsonResp.add("result", jObj);
		jsonResp.addProperty("results", "1");				
		return jsonResp;
	}
	/**
	 * Same shape as the two-argument form, with new_neurons as the only member of "result".
	 */
	public static JsonElement processMsgReturn(String status, String msg, int new_neurons) {		
	    JsonObject jsonResp = new JsonObject();
	    JsonObject jObj = new JsonObject();	    
	    jObj.addProperty("new_neurons", new_neurons);
	    
	    jsonResp.add("message", new JsonPrimitive(msg));
		jsonResp.add("status", new JsonPrimitive(status));
		jsonResp.add("result", jObj);
		jsonResp.addProperty("results", "1");				
		return jsonResp;
	}
	
	/**
	 * Writes into the caller's object. The full array always goes under "extra_outs", and when
	 * exactly one relon survives the loop it is also placed under "result". For example, one input
	 * record gives result set to that relon plus a one-element extra_outs. Three records give
	 * extra_outs only, and any "result" already in jsonResp stays as it was. bADDFORCEUPDATE adds
	 * force_update "1" to every emitted relon.
	 */
	public static void appendRelonObjs(JsonObject jsonResp, Collection<NarrRecord> dbRecords, Boolean bADDFORCEUPDATE) {
		JsonArray jsonArr = new JsonArray();
		
		// dbRecords is iterated directly, so callers must pass a collection, possibly empty, never
		// null.
		for(NarrRecord r: dbRecords) {
			JsonObject jObj = new JsonObject();
			jObj.addProperty("txid", Convert.toUnsignedLong(r.getTransactionId()));
			jObj.addProperty("from_text", r.getText());
			jObj.addProperty("type", r.getType());
			jObj.addProperty("from_nid", Convert.toUnsignedLong(r.getFromNid()));
			jObj.addProperty("reln", Convert.toUnsignedLong(r.getReln()));
			byte to_type = r.getToType();
			jObj.addProperty("to_type", to_type);				

			// to_type decides where the target lives. Types accepted by AnneConstants.isToA__Type
			// carry a numeric target in to_a, which is written as an id. Other types carry text.
			if (AnneConstants.isToA__Type(to_type)) {				
				jObj.addProperty("to_s", Convert.toUnsignedLong(r.getToA()));
			} else {
				// a name relon carries its value in the text column
				if (to_type==AnneConstants.TO_TYPE_STRING && r.getType()==AnneConstants.TYPE_BE && r.getReln().longValue()==AnneConstants.NID_NAME.longValue()) {
					jObj.addProperty("to_s", r.getText());
				} else {
					// A relon that is not a name relon and has a null to_s is dropped entirely,
					// not emitted with a null target. It therefore also never becomes the single
					// "result".
					if (r.getToS()==null) {
						continue;
					}
					jObj.addProperty("to_s", r.getToS());	
				}				
			}			
			// "time" is the block height, while "firstseen" below is a wall-clock instant.
			jObj.addProperty("time", r.getHeight());
			
			// The stored LocalDateTime has no zone, so it is read in the JVM's default zone before
			// conversion to epoch milliseconds. The same stored value therefore yields different
			// numbers on hosts with different default zones. firstseen must be non-null.
			LocalDateTime ldt = r.getFirstseenTis();
			jObj.addProperty("firstseen", ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
			
			// Each optional link is emitted only when it is non-null and non-zero, so zero means
			// "no link". For example, owned_by 0 leaves the key out altogether, unlike
			// processBelineForNids, which writes an empty string.
			Long parent = r.getBe();
			if(parent==null || parent==0) {}else{jObj.addProperty("parent", Convert.toUnsignedLong(parent));	}			
			Long owned_by = r.getOwnedBy();
			if(owned_by==null || owned_by==0) {}else{jObj.addProperty("owned_by", Convert.toUnsignedLong(owned_by));	}
			Long sponsored_by = r.getSponsoredBy();
			if(sponsored_by==null || sponsored_by==0) {}else{jObj.addProperty("sponsored_by", Convert.toUnsignedLong(sponsored_by));	}
			
			Long sys_ref_txid = r.getSysRefTxid();
			if(sys_ref_txid==null || sys_ref_txid==0) {}else{jObj.addProperty("sys_ref_txid", Convert.toUnsignedLong(sys_ref_txid));	}
			Long annies = r.getAnnies();
			if(annies==null || annies==0) {}else{jObj.addProperty("annies", Convert.toUnsignedLong(annies));	}
						
			jObj.addProperty("origin", r.getOrigin());
			jObj.addProperty("rorigin", r.getRorigin());
			jObj.addProperty("ntype", r.getNtype());
			jObj.addProperty("freeze", r.getFreeze());
			
			// The Boolean is unboxed here, so callers must pass a non-null value.
			if(bADDFORCEUPDATE) {
				jObj.addProperty("force_update", "1");
			}
			
			Long relon_sponsor = r.getRelonSponsor();
			if(relon_sponsor==null || relon_sponsor==0) {}else{jObj.addProperty("relon_sponsor", Convert.toUnsignedLong(relon_sponsor));	}
			
			if (r.getAnblId() != null) {				
				jObj.addProperty("anbl_id", r.getAnblId());
			}			
			jsonArr.add(jObj);
		}
		if(jsonArr.size()==1) {
			jsonResp.add("result", jsonArr.get(0));
		}
		jsonResp.add("extra_outs", jsonArr);
	}
	
	/**
	 * Recipient and transaction ids are written as raw signed values, unlike the other builders.
	 * Amount and fee are decimal strings made by String.valueOf. The collection must be non-null;
	 * an empty one gives "good" with an empty array.
	 */
	public static JsonElement processTransactions(Collection<TransactionRecord> transactions, Integer height) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();
		for(TransactionRecord transaction: transactions) {
			JsonObject jObj = new JsonObject();
			jObj.addProperty("type", transaction.getType());
			jObj.addProperty("subtype", transaction.getSubtype());
			jObj.addProperty("timestamp", transaction.getTimestamp());
			jObj.addProperty("deadline", transaction.getDeadline());
			
			// A recipient id of 0 is sent as an empty string instead of the number.
			if(transaction.getRecipientId() != 0) {				
				jObj.addProperty("recipient", transaction.getRecipientId());
			} else {
				jObj.addProperty("recipient", "");
			}						
			jObj.addProperty("amountNQT", String.valueOf(transaction.getAmount()));
			jObj.addProperty("feeNQT", String.valueOf(transaction.getFee()));
			// When present, the referenced hash is hex-encoded under
			// referencedTransactionFullHash. When it is null or empty, the object gets an empty
			// "prev_hash" key instead.
			byte[] fullPrevHash = transaction.getReferencedTransactionFullhash();
			if(fullPrevHash != null && fullPrevHash.length>0) {
				String prev_hash = Convert.toHexString(fullPrevHash);
				jObj.addProperty("referencedTransactionFullHash", prev_hash);
			} else {
				jObj.addProperty("prev_hash", "");
			}			
			jObj.addProperty("transaction", transaction.getId());
			
			// The key is omitted only for a null array. A zero-length array is still passed to
			// Convert.toHexString and written.
			byte[] attachmentBytes = transaction.getAttachmentBytes();
			if(attachmentBytes != null) {							
				jObj.addProperty("attachmentBytes", Convert.toHexString(attachmentBytes));
			} 
			jsonArr.add(jObj);
		}
	    
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jsonArr);			
		jsonResp.addProperty("results", jsonArr.size());
		return jsonResp;
	}
	
	
	/**
	 * Builds the relon list with the common field set. A record is skipped when its txid, from_nid
	 * or reln is null, or when it has a numeric target that is null; fields added before the skip
	 * go with the discarded object. block_height comes from the live blockchain after the loop, so
	 * a null collection still yields "good" with an empty array.
	 */
	public static JsonElement processRelons(Collection<NarrRecord> dbRecords) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();
		if(dbRecords!=null) {			
			for(NarrRecord r: dbRecords) {
				JsonObject jObj = new JsonObject();
				Long txid = r.getTransactionId();
				Byte type = r.getType();
				if(txid==null) {continue;}
				jObj.addProperty("txid", Convert.toUnsignedLong(txid));
				jObj.addProperty("from_text", r.getText());
				jObj.addProperty("type", type);
				
				Long from_nid = r.getFromNid();
				if(from_nid==null) {continue;}
				jObj.addProperty("from_nid", Convert.toUnsignedLong(from_nid));
				Long reln = r.getReln();
				if(reln==null) {continue;}
				jObj.addProperty("reln", Convert.toUnsignedLong(reln));

				byte to_type = r.getToType();
				jObj.addProperty("to_type", to_type);
				if( AnneConstants.isToA__Type(to_type)) {
					Long to_a = r.getToA();
					if(to_a==null) {continue;}
					jObj.addProperty("to_s", Convert.toUnsignedLong(to_a));
				} else {
					// A null to_s is not skipped here. Gson's addProperty stores it as JSON null,
					// so the relon is sent with "to_s": null. The name-relon rule of
					// appendRelonObjs, which takes the value from the text column, is not applied
					// in this builder.
					String test_to_s = null;
					test_to_s = r.getToS();
					jObj.addProperty("to_s", test_to_s);					
				}										
				
				jObj.addProperty("time", r.getHeight());
				
				LocalDateTime ldt = r.getFirstseenTis();
				jObj.addProperty("firstseen", ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
				
				Long parent = r.getBe();
				if(parent==null || parent==0) {}else{jObj.addProperty("parent", Convert.toUnsignedLong(parent));	}			
				Long owned_by = r.getOwnedBy();
				if(owned_by==null || owned_by==0) {}else{jObj.addProperty("owned_by", Convert.toUnsignedLong(owned_by));	}
				Long sponsored_by = r.getSponsoredBy();
				if(sponsored_by==null || sponsored_by==0) {}else{jObj.addProperty("sponsored_by", Convert.toUnsignedLong(sponsored_by));	}
				
				Long sys_ref_txid = r.getSysRefTxid();
				if(sys_ref_txid==null || sys_ref_txid==0) {}else{jObj.addProperty("sys_ref_txid", Convert.toUnsignedLong(sys_ref_txid));	}
				
				Long annies = r.getAnnies();
				if(annies==null || annies==0) {}else{jObj.addProperty("annies", Convert.toUnsignedLong(annies));	}
							
				jObj.addProperty("origin", r.getOrigin());
				jObj.addProperty("rorigin", r.getRorigin());
				jObj.addProperty("ntype", r.getNtype());							
				jObj.addProperty("freeze", r.getFreeze());
				
				Long relon_sponsor = r.getRelonSponsor();
				if(relon_sponsor==null || relon_sponsor==0) {}else{jObj.addProperty("relon_sponsor", Convert.toUnsignedLong(relon_sponsor));	}
				
				// flathexint is included only when set; processRelonsWithPubkey and processCollabs
				// follow the same rule.
				Integer fhi = r.getFlathexint();
				if(fhi != null) {
					jObj.addProperty("flathexint", fhi);
				}				
				if(r.getAnblId() != null) {
					jObj.addProperty("anbl_id", r.getAnblId());
				}
				jsonArr.add(jObj);
			}
		}
		int h = ANNE.getBlockchain().getHeight();
		jsonResp.addProperty("block_height", h);
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jsonArr);			
		jsonResp.addProperty("results", jsonArr.size());
		
		return jsonResp;
	}
	
	/**
	 * Follows processRelons for payment relons but with a smaller field set. from_text is always
	 * empty. parent, owned_by, sponsored_by, origin, ntype, freeze, flathexint and anbl_id are
	 * never emitted.
	 */
	public static JsonElement processPaymentRelons(Collection<RelonsPaymentRecord> dbRecords) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();
		if(dbRecords!=null) {			
			for(RelonsPaymentRecord r: dbRecords) {
				JsonObject jObj = new JsonObject();
				Long txid = r.getTransactionId();
				Byte type = r.getType();
				if(txid==null) {continue;}
				jObj.addProperty("txid", Convert.toUnsignedLong(txid));
				jObj.addProperty("from_text", "");
				jObj.addProperty("type", type);
				
				Long from_nid = r.getFromNid();
				if(from_nid==null) {continue;}
				jObj.addProperty("from_nid", Convert.toUnsignedLong(from_nid));
				Long reln = r.getReln();
				if(reln==null) {continue;}
				jObj.addProperty("reln", Convert.toUnsignedLong(reln));

				byte to_type = r.getToType();
				jObj.addProperty("to_type", to_type);
				if( AnneConstants.isToA__Type(to_type)) {
					Long to_a = r.getToA();
					if(to_a==null) {continue;}
					jObj.addProperty("to_s", Convert.toUnsignedLong(to_a));
				} else {
					String test_to_s = null;
					test_to_s = r.getToS();
					jObj.addProperty("to_s", test_to_s);					
				}										
				
				jObj.addProperty("time", r.getHeight());
				
				LocalDateTime ldt = r.getFirstseenTis();
				jObj.addProperty("firstseen", ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
				
				Long sys_ref_txid = r.getSysRefTxid();
				if(sys_ref_txid==null || sys_ref_txid==0) {}else{jObj.addProperty("sys_ref_txid", Convert.toUnsignedLong(sys_ref_txid));	}
				
				Long annies = r.getAnnies();
				if(annies==null || annies==0) {}else{jObj.addProperty("annies", Convert.toUnsignedLong(annies));	}
							
				jObj.addProperty("rorigin", r.getRorigin());
				
				Long relon_sponsor = r.getRelonSponsor();
				if(relon_sponsor==null || relon_sponsor==0) {}else{jObj.addProperty("relon_sponsor", Convert.toUnsignedLong(relon_sponsor));	}
				
				jsonArr.add(jObj);
			}
		}
		int h = ANNE.getBlockchain().getHeight();
		jsonResp.addProperty("block_height", h);
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jsonArr);			
		jsonResp.addProperty("results", jsonArr.size());
		
		return jsonResp;
	}
	/**
	 * Every awareness row is handled as a numeric-target relon. to_a is read whatever to_type
	 * says, and a null to_a drops the row. Only txid, type, from_nid, reln, to_type, to_s, time
	 * and firstseen are sent.
	 */
	public static JsonElement processAwarenessRelons(Collection<RelonsAwarenessRecord> dbRecords) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();
		if(dbRecords!=null) {			
			for(RelonsAwarenessRecord r: dbRecords) {
				JsonObject jObj = new JsonObject();
				Long txid = r.getTransactionId();
				// awareness relons are always reported as type 4
				Byte type = (byte) 4;
				if(txid==null) {continue;}
				jObj.addProperty("txid", Convert.toUnsignedLong(txid));
				jObj.addProperty("from_text", "");
				jObj.addProperty("type", type);
				
				Long from_nid = r.getFromNid();
				if(from_nid==null) {continue;}
				jObj.addProperty("from_nid", Convert.toUnsignedLong(from_nid));
				Long reln = r.getReln();
				if(reln==null) {continue;}
				jObj.addProperty("reln", Convert.toUnsignedLong(reln));

				// to_type is still reported as stored, even though the target below is always
				// taken from to_a.
				byte to_type = r.getToType();
				jObj.addProperty("to_type", to_type);
				Long to_a = r.getToA();
				if(to_a==null) {continue;}
				jObj.addProperty("to_s", Convert.toUnsignedLong(to_a));		
				
				jObj.addProperty("time", r.getHeight());
				
				LocalDateTime ldt = r.getFirstseenTis();
				jObj.addProperty("firstseen", ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
				
				jsonArr.add(jObj);
			}
		}
		int h = ANNE.getBlockchain().getHeight();
		jsonResp.addProperty("block_height", h);
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jsonArr);			
		jsonResp.addProperty("results", jsonArr.size());
		
		return jsonResp;
	}	
	
	/**
	 * Gives the same per-relon output as processRelons, plus the public key supplied by the
	 * caller. The key is attached to each of the account's own relons that pass the type and
	 * to_type check below. It is also reported at the top level together with pubKeyExists.
	 */
	public static JsonElement processRelonsWithPubkey(Collection<NarrRecord> dbRecords, Long acct_id, String pubKey) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();
		if(dbRecords!=null) {			
			for(NarrRecord r: dbRecords) {
				JsonObject jObj = new JsonObject();
				Long txid = r.getTransactionId();
				Byte type = r.getType();
				
				if(txid==null) {continue;}
				jObj.addProperty("txid", Convert.toUnsignedLong(txid));
				jObj.addProperty("from_text", r.getText());
				jObj.addProperty("type", type);
				
				Long from_nid = r.getFromNid();
				if(from_nid==null) {continue;}
				jObj.addProperty("from_nid", Convert.toUnsignedLong(from_nid));
				Long reln = r.getReln();
				if(reln==null) {continue;}
				jObj.addProperty("reln", Convert.toUnsignedLong(reln));

				byte to_type = r.getToType();
				jObj.addProperty("to_type", to_type);
				// attach the public key to the account's own type 1 / to_type 1 relon
				if(from_nid.equals(acct_id) && type==1 && to_type==AnneConstants.TO_TYPE_ANNE) {
					// equals compares Long values, so a null acct_id never matches. If pubKey is
					// null on a match, Gson stores JSON null under "pubKey" on that relon.
					jObj.addProperty("pubKey", pubKey);
				}
				if( AnneConstants.isToA__Type(to_type)) {
					Long to_a = r.getToA();
					if(to_a==null) {continue;}
					jObj.addProperty("to_s", Convert.toUnsignedLong(to_a));
				} else {
					String test_to_s = null;
					test_to_s = r.getToS();
					jObj.addProperty("to_s", test_to_s);					
				}										
				
				jObj.addProperty("time", r.getHeight());
				
				LocalDateTime ldt = r.getFirstseenTis();
				jObj.addProperty("firstseen", ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
				
				Long parent = r.getBe();
				if(parent==null || parent==0) {}else{jObj.addProperty("parent", Convert.toUnsignedLong(parent));	}			
				Long owned_by = r.getOwnedBy();
				if(owned_by==null || owned_by==0) {}else{jObj.addProperty("owned_by", Convert.toUnsignedLong(owned_by));	}
				Long sponsored_by = r.getSponsoredBy();
				if(sponsored_by==null || sponsored_by==0) {}else{jObj.addProperty("sponsored_by", Convert.toUnsignedLong(sponsored_by));	}
				
				Long sys_ref_txid = r.getSysRefTxid();
				if(sys_ref_txid==null || sys_ref_txid==0) {}else{jObj.addProperty("sys_ref_txid", Convert.toUnsignedLong(sys_ref_txid));	}
				
				Long annies = r.getAnnies();
				if(annies==null || annies==0) {}else{jObj.addProperty("annies", Convert.toUnsignedLong(annies));	}
							
				jObj.addProperty("origin", r.getOrigin());
				jObj.addProperty("rorigin", r.getRorigin());
				jObj.addProperty("ntype", r.getNtype());							
				jObj.addProperty("freeze", r.getFreeze());
				
				Long relon_sponsor = r.getRelonSponsor();
				if(relon_sponsor==null || relon_sponsor==0) {}else{jObj.addProperty("relon_sponsor", Convert.toUnsignedLong(relon_sponsor));	}
				
				Integer fhi = r.getFlathexint();
				if(fhi != null) {
					jObj.addProperty("flathexint", fhi);
				}				
				if(r.getAnblId() != null) {
					jObj.addProperty("anbl_id", r.getAnblId());
				}
				jsonArr.add(jObj);
			}
		}
		int h = ANNE.getBlockchain().getHeight();
		jsonResp.addProperty("block_height", h);
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jsonArr);
		// Presence is decided by length, so an empty string counts as absent, the same as null.
		if(pubKey!=null && pubKey.length()>0) {			
			jsonResp.addProperty("pubKeyExists", true);
			jsonResp.addProperty("pubKey", pubKey);			
		} else {			
			jsonResp.addProperty("pubKeyExists", false);
		}		
		jsonResp.addProperty("results", jsonArr.size());					
		return jsonResp;
	}
	
	/**
	 * Unlike the relon builders, missing links are written as empty strings rather than omitted,
	 * and zero counts as missing. A set parent is written under "be_nid"; an unset one produces an
	 * empty "be" key instead.
	 */
	public static JsonElement processBelineForNids(Collection<BelineRecord> dbRecords) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();
		
		if(dbRecords!=null) {								
			for(BelineRecord r: dbRecords) {
				JsonObject jObj = new JsonObject();
				Long nid = r.getNid();						
				jObj.addProperty("nid", Convert.toUnsignedLong(nid));
				Long be = r.getBe();				
				if(be!=null && be!=0) {
					jObj.addProperty("be_nid", Convert.toUnsignedLong(be));
				} else {
					jObj.addProperty("be", "");
				}
				jObj.addProperty("ntype", r.getNtype());
				Long own = r.getOwnedBy();				
				if(own!=null && own!=0) {
					jObj.addProperty("owned_by", Convert.toUnsignedLong(own));
				} else {
					jObj.addProperty("owned_by", "");
				}
				Long sponsor = r.getSponsoredBy();				
				if(sponsor!=null && sponsor!=0) {
					jObj.addProperty("sponsored_by", Convert.toUnsignedLong(sponsor));
				} else {
					jObj.addProperty("sponsored_by", "");
				}
				jObj.addProperty("text", r.getText());
				jsonArr.add(jObj);
			}			
		}
			
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jsonArr);			
		jsonResp.addProperty("results", jsonArr.size());
		
		return jsonResp;
	}
	
	/**
	 * A row is skipped when txid, from_nid, reln, a numeric target, nid_owner, collaborator or be
	 * is null. The checks come at different points, and each discards the half-built object. The
	 * collaborator is sent under "relon_sponsor", and the status fields default to empty strings
	 * when null.
	 */
	public static JsonElement processCollabs(Collection<Collab2Record> dbRecords) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();
		if(dbRecords!=null) {			
			for(Collab2Record r: dbRecords) {
				JsonObject jObj = new JsonObject();
				Long txid = r.getTransactionId();				
				
				if(txid==null) {continue;}
				jObj.addProperty("txid", Convert.toUnsignedLong(txid));
				jObj.addProperty("type", r.getType());
				
				Long from_nid = r.getFromNid();
				if(from_nid==null) {continue;}
				jObj.addProperty("from_nid", Convert.toUnsignedLong(from_nid));				
				Long reln = r.getReln();
								
				if(reln==null) {continue;}
				jObj.addProperty("reln", Convert.toUnsignedLong(reln));

				byte to_type = r.getToType();
				jObj.addProperty("to_type", to_type);
				if( AnneConstants.isToA__Type(to_type)) {
					Long to_a = r.getToA();
					if(to_a==null) {continue;}
					jObj.addProperty("to_s", Convert.toUnsignedLong(to_a));
				} else {
					String to_s = r.getToS();
					jObj.addProperty("to_s", to_s);
				}
												
				// timeinsecs is sent as its toString() text rather than as a number, so it must be
				// non-null.
				jObj.addProperty("timeinsecs", r.getTimeinsecs().toString());				
				
				Long nid_owner = r.getNidOwner();				
				if(nid_owner==null) {continue;}
				jObj.addProperty("nid_owner", Convert.toUnsignedLong(nid_owner));
				
				Long collaborator = r.getCollaborator();				
				if(collaborator==null) {continue;}
				jObj.addProperty("relon_sponsor", Convert.toUnsignedLong(collaborator));
				
				
				Long status_txid = r.getStatusTxid();
				if(status_txid==null) {
					jObj.addProperty("status_txid", "");
				} else {
					jObj.addProperty("status_txid", Convert.toUnsignedLong(status_txid));
				}
				
				String status_text = r.getStatusText();
				if(status_text==null) {
					status_text = "";
				}				
				jObj.addProperty("status_text", status_text);				
				
				// The row height is reported as height_last_change rather than as "time" as in the
				// relon builders.
				jObj.addProperty("height_last_change", r.getHeight());
				
				Long be = r.getBe();				
				if(be==null) {continue;}
				jObj.addProperty("be", Convert.toUnsignedLong(be));
				
				Integer fhi = r.getFlathexint();
				if(fhi != null) {
					jObj.addProperty("flathexint", fhi);
				}
				
				jObj.addProperty("collab_type", r.getCollabType());
				
				jsonArr.add(jObj);
			}
		}		
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jsonArr);			
		jsonResp.addProperty("results", jsonArr.size());
		return jsonResp;
	}
	
	/**
	 * Reads the single record field by field through the Narr.NARR column constants, except
	 * anbl_id, which uses the typed getter. A null record gives "good" with an empty "result"
	 * object, and results is still 1. msg is placed under "message" unchanged.
	 */
	public static JsonElement processRelon(NarrRecord r, String msg) {
		
		JsonObject jsonResp = new JsonObject();
		JsonObject jObj = new JsonObject();
		if(r!=null) {			
			jObj.addProperty("txid", Convert.toUnsignedLong(r.getValue(Narr.NARR.TRANSACTION_ID)));
			jObj.addProperty("from_text", r.getValue(Narr.NARR.TEXT));
			jObj.addProperty("type", r.getValue(Narr.NARR.TYPE));	
			jObj.addProperty("from_nid", Convert.toUnsignedLong(r.getValue(Narr.NARR.FROM_NID)));
			jObj.addProperty("reln", Convert.toUnsignedLong(r.getValue(Narr.NARR.RELN)));
			byte to_type = r.getValue(Narr.NARR.TO_TYPE);
			jObj.addProperty("to_type", to_type);
			if( AnneConstants.isToA__Type(to_type)) {				
				jObj.addProperty("to_s", Convert.toUnsignedLong(r.getValue(Narr.NARR.TO_A)));
			} else {
				// A name relon, meaning to_type string, type BE and reln equal to NID_NAME, takes
				// to_s from the text column. Other string relons take to_s even when it is null,
				// which Gson writes as JSON null. The reln value is unboxed, so it must be
				// non-null.
				if (to_type==AnneConstants.TO_TYPE_STRING && r.getValue(Narr.NARR.TYPE)==AnneConstants.TYPE_BE && r.getValue(Narr.NARR.RELN).longValue()==AnneConstants.NID_NAME.longValue()) {
					jObj.addProperty("to_s", r.getValue(Narr.NARR.TEXT));
				} else {					
					jObj.addProperty("to_s", r.getValue(Narr.NARR.TO_S));	
				}				
			}
			jObj.addProperty("time", r.getValue(Narr.NARR.HEIGHT));
			// Same default-zone conversion to epoch milliseconds as the list builders.
			LocalDateTime ldt = r.getValue(Narr.NARR.FIRSTSEEN_TIS);
			jObj.addProperty("firstseen", ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
			
			Long parent = r.getValue(Narr.NARR.BE);
			if(parent==null || parent==0) {}else{jObj.addProperty("parent", Convert.toUnsignedLong(parent));	}			
			Long owned_by = r.getValue(Narr.NARR.OWNED_BY);
			if(owned_by==null || owned_by==0) {}else{jObj.addProperty("owned_by", Convert.toUnsignedLong(owned_by));	}
			Long sponsored_by = r.getValue(Narr.NARR.SPONSORED_BY);
			if(sponsored_by==null || sponsored_by==0) {}else{jObj.addProperty("sponsored_by", Convert.toUnsignedLong(sponsored_by));	}
			
			Long sys_ref_txid = r.getValue(Narr.NARR.SYS_REF_TXID);
			if(sys_ref_txid==null || sys_ref_txid==0) {}else{jObj.addProperty("sys_ref_txid", Convert.toUnsignedLong(sys_ref_txid));	}
			Long annies = r.getValue(Narr.NARR.ANNIES);
			if(annies==null || annies==0) {}else{jObj.addProperty("annies", Convert.toUnsignedLong(annies));	}
			
			jObj.addProperty("origin", r.getValue(Narr.NARR.ORIGIN));
			jObj.addProperty("rorigin", r.getValue(Narr.NARR.RORIGIN));
			jObj.addProperty("ntype", r.getValue(Narr.NARR.NTYPE));
			jObj.addProperty("freeze", r.getValue(Narr.NARR.FREEZE));
			
			Long relon_sponsor = r.getValue(Narr.NARR.RELON_SPONSOR);
			if(relon_sponsor==null || relon_sponsor==0) {}else{jObj.addProperty("relon_sponsor", Convert.toUnsignedLong(relon_sponsor));	}					
			if (r.getAnblId()!=null) {
				jObj.addProperty("anbl_id", r.getAnblId());				
			}			
		}
		
		jsonResp.add("message", new JsonPrimitive(msg));
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jObj);
		jsonResp.addProperty("results", 1);
		
		return jsonResp;
	}
	
	/**
	 * Produces the processRelon fields in "result" plus a parallel "text_result" object. That
	 * object holds readable names looked up in NeuronCache for reln, the target, the owner and the
	 * sponsor. A lookup that returns null yields a placeholder text rather than a missing key.
	 */
	public static JsonElement processRelon_FULLTEXT(NarrRecord r, String msg) {		
		JsonObject jsonResp = new JsonObject();
		JsonObject jObj = new JsonObject();
		JsonObject jObj2 = new JsonObject();
		if(r!=null) {			
			jObj.addProperty("txid", Convert.toUnsignedLong(r.getValue(Narr.NARR.TRANSACTION_ID)));
			jObj.addProperty("from_text", r.getValue(Narr.NARR.TEXT));
			jObj2.addProperty("from_text", r.getValue(Narr.NARR.TEXT));
			
			jObj.addProperty("type", r.getValue(Narr.NARR.TYPE));	
			jObj.addProperty("from_nid", Convert.toUnsignedLong(r.getValue(Narr.NARR.FROM_NID)));
			jObj.addProperty("reln", Convert.toUnsignedLong(r.getValue(Narr.NARR.RELN)));
			
			String reln_name = NeuronCache.getNeuronName(r.getReln());
			if(reln_name!=null) {
				jObj2.addProperty("reln_text", reln_name);			
			} else {
				jObj2.addProperty("reln_text", "(unk reln neuron)");
			}
			
			byte to_type = r.getValue(Narr.NARR.TO_TYPE);
			jObj.addProperty("to_type", to_type);
			if( AnneConstants.isToA__Type(to_type)) {				
				jObj.addProperty("to_s", Convert.toUnsignedLong(r.getValue(Narr.NARR.TO_A)));
				
				String to_name = NeuronCache.getNeuronName(r.getToA());
				if(to_name!=null) {
					// An empty cached name is treated differently from a missing one. An empty
					// name gives "(no name nid) " followed by the signed decimal id, and a null
					// name gives "(unk to neuron)". For example, id -5 with an empty name gives
					// "(no name nid) -5".
					if(to_name.length()==0) {
						jObj2.addProperty("to_text", "(no name nid) " + r.getToA().toString());
					} else {
						jObj2.addProperty("to_text", to_name);						
					}					
				} else {
					jObj2.addProperty("to_text", "(unk to neuron)");
				}
				
			} else {
				if (to_type==AnneConstants.TO_TYPE_STRING && r.getValue(Narr.NARR.TYPE)==AnneConstants.TYPE_BE && r.getValue(Narr.NARR.RELN).longValue()==AnneConstants.NID_NAME.longValue()) {
					jObj.addProperty("to_s", r.getValue(Narr.NARR.TEXT));
					jObj2.addProperty("to_text", r.getValue(Narr.NARR.TEXT));
				} else {					
					jObj.addProperty("to_s", r.getValue(Narr.NARR.TO_S));
					jObj2.addProperty("to_text", r.getValue(Narr.NARR.TO_S));
				}				
			}			
			jObj.addProperty("time", r.getValue(Narr.NARR.HEIGHT));
			LocalDateTime ldt = r.getValue(Narr.NARR.FIRSTSEEN_TIS);
			jObj.addProperty("firstseen", ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());			
			Long parent = r.getValue(Narr.NARR.BE);
			if(parent==null || parent==0) {}else{jObj.addProperty("parent", Convert.toUnsignedLong(parent));	}			
			Long owned_by = r.getValue(Narr.NARR.OWNED_BY);
			// No owned_by_text is added when the owner is 0 or null, whereas an unset sponsor
			// still gets "(not set)".
			if(owned_by==null || owned_by==0) {

			}else{

				jObj.addProperty("owned_by", Convert.toUnsignedLong(owned_by));				
				String owned_by_name = NeuronCache.getNeuronName(owned_by);
				if(owned_by_name!=null) {
					jObj2.addProperty("owned_by_text", owned_by_name);				
				} else {
					jObj2.addProperty("owned_by_text", "(unk owned_by_text neuron)");
				}
								
			}
			Long sponsored_by = r.getValue(Narr.NARR.SPONSORED_BY);
			if(sponsored_by==null || sponsored_by==0) {
				jObj2.addProperty("sponsored_by_text", "(not set)");
			}else{
				jObj.addProperty("sponsored_by", Convert.toUnsignedLong(sponsored_by));
				String sponsored_by_name = NeuronCache.getNeuronName(sponsored_by);
				if(sponsored_by_name!=null) {
					jObj2.addProperty("sponsored_by_text", sponsored_by_name);				
				} else {
					jObj2.addProperty("sponsored_by_text", "(unk sponsored_by neuron)");
				}
			}
			
			
			Long sys_ref_txid = r.getValue(Narr.NARR.SYS_REF_TXID);
			if(sys_ref_txid==null || sys_ref_txid==0) {}else{jObj.addProperty("sys_ref_txid", Convert.toUnsignedLong(sys_ref_txid));	}
			Long annies = r.getValue(Narr.NARR.ANNIES);
			if(annies==null || annies==0) {}else{jObj.addProperty("annies", Convert.toUnsignedLong(annies));	}
			
			jObj.addProperty("origin", r.getValue(Narr.NARR.ORIGIN));
			jObj.addProperty("rorigin", r.getValue(Narr.NARR.RORIGIN));
			jObj.addProperty("ntype", r.getValue(Narr.NARR.NTYPE));
			jObj.addProperty("freeze", r.getValue(Narr.NARR.FREEZE));
			
			Long relon_sponsor = r.getValue(Narr.NARR.RELON_SPONSOR);
			if(relon_sponsor==null || relon_sponsor==0) {}else{jObj.addProperty("relon_sponsor", Convert.toUnsignedLong(relon_sponsor));	}					
			if (r.getAnblId()!=null) {
				jObj.addProperty("anbl_id", r.getAnblId());				
			}			
		}
		
		jsonResp.add("message", new JsonPrimitive(msg));
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jObj);
		jsonResp.add("text_result", jObj2);
		jsonResp.addProperty("results", 1);
		
		return jsonResp;
	}
	
	/**
	 * Wraps appendNotifications so that a standalone response carries only "lnots", with no
	 * status, result or results members.
	 */
	public static JsonElement processLNots(Collection<LnotsRecord> dbRecords) {
		JsonObject jsonResp = new JsonObject();		
		appendNotifications(jsonResp, dbRecords);		
		return jsonResp;
	}
	
	/**
	 * Adds an "lnots" array to the caller's object and replaces any member of that name; a null
	 * collection gives an empty array. txid is always present, as an empty string when it is null
	 * or 0. The nid references and msg are left out when absent. For example, a record with txid
	 * 0, who_nid set and an empty msg yields txid "", who_nid and time only.
	 */
	public static void appendNotifications(JsonObject finalObj, Collection<LnotsRecord> lnotRecords) {
		JsonArray jsonArr = new JsonArray();
		if(lnotRecords!=null) {			
			for(LnotsRecord r: lnotRecords) {
				JsonObject jObj = new JsonObject();
				Long txid = r.getTxid();				
				if(txid!=null && txid!=0) {
					jObj.addProperty("txid", Convert.toUnsignedLong(txid));
				} else {
					jObj.addProperty("txid", "");
				}
				
				Long asset_nid = r.getAssetNid();	
				if(asset_nid!=null && asset_nid!=0) {
					jObj.addProperty("asset_nid", Convert.toUnsignedLong(asset_nid));					
				}
				Long area_nid = r.getAreaNid();					
				if(area_nid!=null && area_nid!=0) {
					jObj.addProperty("area_nid", Convert.toUnsignedLong(area_nid));					
				}
				Long who_nid = r.getWhoNid();													
				if(who_nid!=null && who_nid!=0) {
					jObj.addProperty("who_nid", Convert.toUnsignedLong(who_nid));					
				}
				Long from_who_nid = r.getFromWhoNid();									
				if(from_who_nid!=null && from_who_nid!=0) {
					jObj.addProperty("from_who_nid", Convert.toUnsignedLong(from_who_nid));					
				}
				String msg = r.getMsg();
				if(msg!=null && msg.length()>0) {
					jObj.addProperty("msg", msg);
				}
				
				// "time" is the notification's height; a null height becomes JSON null.
				Integer h = r.getHeight();
				jObj.addProperty("time", h);
								
				jsonArr.add(jObj);
			}
		}
		finalObj.add("lnots", jsonArr);
	}
	
	/**
	 * The nid is sent twice: through Convert.toUnsignedLong, and as its signed decimal text under
	 * nid_signed, so a stored -1 gives nid_signed "-1". A null record gives status "good" with an
	 * empty-string result and results 0.
	 */
	public static JsonElement processANNEID(Long nidquery, AnneidRecord dbRecord) {
		JsonObject jsonResp = new JsonObject();
		JsonObject jObj = new JsonObject();				
		if(dbRecord != null) {				
			Long nid = dbRecord.getNid();			
			jObj.addProperty("nid", Convert.toUnsignedLong(nid));
			jObj.addProperty("nid_signed", nid.toString() + "");
			jObj.addProperty("andy_actions", dbRecord.getAndyActions());
			jObj.addProperty("relons_sponsored", dbRecord.getRelonsSponsored());
			jObj.addProperty("hanais", dbRecord.getHanais());
			jObj.addProperty("sponsored_neurons", dbRecord.getSponsoredNeurons());
			jObj.addProperty("did_annex", dbRecord.getDidAnnex());
			jObj.addProperty("got_annexed", dbRecord.getGotAnnexed());
			jObj.addProperty("blocks_mined", dbRecord.getBlocksMined());
			jObj.addProperty("share_mines", dbRecord.getShareMines());
			jObj.addProperty("boostybacks_won", dbRecord.getBoostybacksWon());			
			jsonResp.add("result", jObj);			
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.addProperty("results", 1);			
		} else {				
			jsonResp.addProperty("result", "");
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.addProperty("results", 0);
		}
		return jsonResp;
	}
	
	/**
	 * List form of processANNEID without nid_signed. A null collection gives an empty-string
	 * result, while an empty one gives an empty array; both have status "good".
	 */
	public static JsonElement processANNEIDs(Collection<AnneidRecord> dbRecords) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();

		if(dbRecords!=null) {						
							
			for(AnneidRecord ar: dbRecords) {
				Long nid = ar.getNid();				
				JsonObject jObj = new JsonObject();
				jObj.addProperty("nid", Convert.toUnsignedLong(nid));
				
				jObj.addProperty("andy_actions", ar.getAndyActions());
				jObj.addProperty("relons_sponsored", ar.getRelonsSponsored());
				jObj.addProperty("hanais", ar.getHanais());
				jObj.addProperty("sponsored_neurons", ar.getSponsoredNeurons());
				jObj.addProperty("did_annex", ar.getDidAnnex());
				jObj.addProperty("got_annexed", ar.getGotAnnexed());
				jObj.addProperty("blocks_mined", ar.getBlocksMined());
				jObj.addProperty("share_mines", ar.getShareMines());
				jObj.addProperty("boostybacks_won", ar.getBoostybacksWon());				
				jsonArr.add(jObj);
			}
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.add("result", jsonArr);			
			jsonResp.addProperty("results", jsonArr.size());
			
		} else {				
			jsonResp.addProperty("result", "");
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.addProperty("results", 0);
		}
		return jsonResp;
	}
	
	/**
	 * Reports a neuron together with its account and its parent. When the neuron row exists, the
	 * account is fetched by the neuron's own nid; otherwise it is fetched by the requested nid, so
	 * account details can appear without a neuron. neuron_exists tells the two cases apart, and
	 * block_height is added only in the missing-neuron case.
	 */
	public static JsonElement processNeuron(NeuronsRecord neuron, Long nid) {
		JsonObject jsonResp = new JsonObject();
		JsonObject jObj = new JsonObject();
		int h = ANNE.getHeight();
		
		if (neuron!=null) {
			Long id = neuron.getNid();			
			jObj.addProperty("nid", Convert.toUnsignedLong(id));
			
			Account wbf_neuron = Account.getAccount(id);
			if(wbf_neuron==null) {
				jObj.addProperty("acct_record", "DOES NOT EXIST");
			} else {
				jObj.addProperty("acct_record", "EXISTS");
				// The all-zero check runs first. The hex form is used only when the key is neither
				// all zeros nor null.
				if(Convert.checkAllZero( wbf_neuron.getPublicKey() )) {
					jObj.addProperty("acct_public_key", "all zeros (keyless) ");
				}
				else {
					if(wbf_neuron.getPublicKey()==null) {
						jObj.addProperty("acct_public_key", "NOT SET ---> SECURITY RISK!!!!!!!!");
					} else {					
						jObj.addProperty("acct_public_key", Convert.toHexString( wbf_neuron.getPublicKey()) );
					}
				}
				jObj.addProperty("acct_key_creation_height", wbf_neuron.getCreationHeight());
				jObj.addProperty("acct_key_height", wbf_neuron.getKeyHeight());
				jObj.addProperty("acct_balanceNQT", wbf_neuron.getBalanceNQT());
			}
			
			// The name is resolved from the anbl id through RelonUtils. Without an anbl id, both
			// the name and id fields are empty strings.
			if(neuron.getAnblId() != null) {
				String name = RelonUtils.getTextFromAnblId(neuron.getAnblId());
				jObj.addProperty("neuron_name", name);
				jObj.addProperty("neuron_anbl_id", neuron.getAnblId());
			} else {
				jObj.addProperty("neuron_name", "");
				jObj.addProperty("neuron_anbl_id", "");
			}			
			
			if(neuron.getBe() == null) {
				jObj.addProperty("neuron_be", "");
				jObj.addProperty("neuron_be_text", "");
			} else {
				jObj.addProperty("neuron_be", NidUtils.getUnsignedString(neuron.getBe()));						
				// The parent neuron is fetched from the database only to show its name. If no
				// parent row is found, neuron_be_text is left out rather than set empty.
				NeuronsRecord parent = DbQueries.getNeuron(neuron.getBe());			
				if(parent!=null) {				
					String parent_name = RelonUtils.getTextFromAnblId(parent.getAnblId());
					jObj.addProperty("neuron_be_text", parent_name);	
				} 
			}
				
			if(neuron.getOwnedBy() == null) {
				jObj.addProperty("neuron_owned_by", "");				
			} else {
				// neuron_owned_by is the raw stored value, while neuron_be and neuron_sponsor are
				// formatted by NidUtils.getUnsignedString.
				jObj.addProperty("neuron_owned_by", neuron.getOwnedBy());				
			}
			
			if(neuron.getSponsoredBy() == null) {
				jObj.addProperty("neuron_sponsor", "");				
			} else {
				jObj.addProperty("neuron_sponsor", NidUtils.getUnsignedString(neuron.getSponsoredBy()));				
			}
			
			
			jObj.addProperty("neuron_height", neuron.getHeight());
			jObj.addProperty("neuron_is_active", neuron.getIsActive());
			// ntype maps 0 to class neuron, 1 to inst neuron and 2 to unknown. Any other value
			// keeps "?", so ntype 5 gives "?".
			byte ntype = neuron.getNtype();
			String ntype_text = "?";
			if(ntype == 2) {
				ntype_text = "unknown";
			} else if( ntype==0 ) {
				ntype_text = "class neuron";
			} else if ( ntype==1 ){
				ntype_text = "inst neuron";
			}
			
			jObj.addProperty("neuron_neuron_type", ntype_text);
			// Origin is translated to a name through AnneConstants; freeze and boosties are sent
			// as stored.
			String origin_text = AnneConstants.getOriginName(neuron.getOrigin());
			jObj.addProperty("neuron_origin", origin_text);
			jObj.addProperty("neuron_froze", neuron.getFreeze());
			jObj.addProperty("neuron_boosties", neuron.getBoosties());
			
			jsonResp.addProperty("neuron_exists", true);
			jsonResp.add("result", jObj);
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.addProperty("results", 1);
			
		} else {				
			jsonResp.addProperty("neuron_exists", false);
			jsonResp.addProperty("block_height", h);
			// Without a neuron row, only the account details are reported, looked up by the nid
			// the caller passed.
			Account wbf_neuron = Account.getAccount(nid);
			if(wbf_neuron==null) {
				jObj.addProperty("acct_record", "DOES NOT EXIST");
			} else {
				jObj.addProperty("acct_record", "EXISTS");
				if(Convert.checkAllZero( wbf_neuron.getPublicKey() )) {					
					jObj.addProperty("acct_public_key", "all zeros (keyless) ");	
				}
				else {
					if(wbf_neuron.getPublicKey()==null) {
						jObj.addProperty("acct_public_key", "NOT SET ---> SECURITY RISK!!!!!!!!");
					} else {					
						jObj.addProperty("acct_public_key", Convert.toHexString( wbf_neuron.getPublicKey()) );
					}
				}
				jObj.addProperty("acct_key_creation_height", wbf_neuron.getCreationHeight());
				jObj.addProperty("acct_key_height", wbf_neuron.getKeyHeight());
				jObj.addProperty("acct_balanceNQT", wbf_neuron.getBalanceNQT());
			}
			
			jsonResp.add("result", jObj);
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.addProperty("results", 0);
		}
		return jsonResp;
	}	
	
	/**
	 * Fields are written as stored, with no zero defaults. block_height is read before the record
	 * is inspected and sent in both outcomes. A null record gives an empty-string result and
	 * results 0, with status "good".
	 */
	public static JsonElement processAPLEX(AplexRecord dbRecord) {
		JsonObject jsonResp = new JsonObject();
		JsonObject jObj = new JsonObject();
		int h = ANNE.getHeight();
		if(dbRecord != null) {
			Long id = dbRecord.getId();			
			jObj.addProperty("id", Convert.toUnsignedLong(id));
			jObj.addProperty("annies_in", dbRecord.getAnniesIn());
			jObj.addProperty("fire", dbRecord.getFire());
			jObj.addProperty("pos", dbRecord.getPos());
			jObj.addProperty("neg", dbRecord.getNeg());
			jObj.addProperty("neu", dbRecord.getNeu());
			jObj.addProperty("last_update_h", dbRecord.getLastUpdateH());
			
			jObj.addProperty("id_type", dbRecord.getIdType());
			jsonResp.addProperty("block_height", h);
			jsonResp.add("result", jObj);
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.addProperty("results", 1);			
		} else {
			jsonResp.addProperty("block_height", h);
			jsonResp.addProperty("result", "");
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.addProperty("results", 0);
		}
		return jsonResp;
	}
	
	/**
	 * Unlike processNAPLEXes, null counters are sent as 0, so clients always get numbers; for
	 * example, a null fire gives "fire": 0. ntype and origin sit at the top level of the response,
	 * not inside "result". Links are omitted when null or 0.
	 */
	public static JsonElement processNAPLEX(NaplexRecord dbRecord) {
		JsonObject jsonResp = new JsonObject();
		JsonObject jObj = new JsonObject();
		int h = ANNE.getHeight();
		
		if(dbRecord != null) {			
			Long id = dbRecord.getNid();			
			jObj.addProperty("id", Convert.toUnsignedLong(id));
			if(dbRecord.getAnniesIn()==null) {
				jObj.addProperty("annies_in", 0);
			} else {
				jObj.addProperty("annies_in", dbRecord.getAnniesIn());	
			}
			if(dbRecord.getFire()==null) {
				jObj.addProperty("fire", 0);
			} else {
				jObj.addProperty("fire", dbRecord.getFire());				
			}
			
			jObj.addProperty("prev_annex_price", dbRecord.getPrevAnnexPrice());
			// The previous annex hash is hex-encoded; a null or empty hash gives an empty string.
			byte[] fullPrevHash = dbRecord.getPrevAnnexHash();
			if(fullPrevHash != null && fullPrevHash.length>0) {
				String prev_hash = Convert.toHexString(fullPrevHash);
				jObj.addProperty("prev_hash", prev_hash);
			} else {
				jObj.addProperty("prev_hash", "");
			}
			jObj.addProperty("boosties", dbRecord.getBoosties());
			jObj.addProperty("price_lvl", dbRecord.getPriceLvl());			
			if(dbRecord.getPos()!=null) {
				jObj.addProperty("pos", dbRecord.getPos());
			} else {
				jObj.addProperty("pos", 0);
			}
			if(dbRecord.getNeg()!=null) {
				jObj.addProperty("neg", dbRecord.getNeg());
			} else {
				jObj.addProperty("neg", 0);
			}
			if(dbRecord.getNeu()!=null) {
				jObj.addProperty("neu", dbRecord.getNeu());
			} else {
				jObj.addProperty("neu", 0);
			}
			if(dbRecord.getLastUpdateH()!=null) {
				jObj.addProperty("last_update_h", dbRecord.getLastUpdateH());
			} else {
				jObj.addProperty("last_update_h", 0);
			}
						
			// id_type is fixed at 0 here, while processAPLEX takes it from the row.
			jObj.addProperty("id_type", 0);
			jObj.addProperty("text", dbRecord.getAnblstr());
			if(dbRecord.getSponsoredBy()!=null && dbRecord.getSponsoredBy()!=0) {
				jObj.addProperty("sponsored_by", Convert.toUnsignedLong(dbRecord.getSponsoredBy()));				
			}
			if(dbRecord.getBe()!=null && dbRecord.getBe()!=0) {
				jObj.addProperty("parent", Convert.toUnsignedLong(dbRecord.getBe()));				
			}
			if(dbRecord.getOwnedBy()!=null && dbRecord.getOwnedBy()!=0) {
				jObj.addProperty("owned_by", Convert.toUnsignedLong(dbRecord.getOwnedBy()));				
			}
			jsonResp.addProperty("ntype", dbRecord.getNtype());
			jsonResp.addProperty("origin", dbRecord.getOrigin());
			jsonResp.add("result", jObj);
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.addProperty("results", 1);
			jsonResp.addProperty("block_height", h);
		} else {
			jsonResp.addProperty("block_height", h);
			jsonResp.addProperty("result", "");
			jsonResp.add("status", new JsonPrimitive("good"));
			jsonResp.addProperty("results", 0);
		}
		return jsonResp;
	}
	
	/**
	 * Builds a minimal relon list with only txid, type, from_nid, reln, to_type, to_s and time.
	 * The response holds just "result", with no status, count or height.
	 */
	public static JsonElement processRelonsRecord(ArrayList<RelonsRecord> relons) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();		
		for(RelonsRecord r: relons) {
			JsonObject jObj = new JsonObject();
			Long test = r.getTransactionId();
			if(test==null) {
				return jObj;
			}
			jObj.addProperty("txid", Convert.toUnsignedLong(test));
			jObj.addProperty("type", r.getType());
			jObj.addProperty("from_nid", Convert.toUnsignedLong(r.getFromNid()));
			jObj.addProperty("reln", Convert.toUnsignedLong(r.getReln()));
			byte to_type = r.getToType();
			jObj.addProperty("to_type", to_type);
			if( AnneConstants.isToA__Type(to_type)) {
				jObj.addProperty("to_s", Convert.toUnsignedLong(r.getToA()));
			} else {
				String to_s = r.getToS();
				jObj.addProperty("to_s", to_s);
			}			
			jObj.addProperty("time", r.getHeight());			
			jsonArr.add(jObj);
		}

		jsonResp.add("result", jsonArr);
		return jsonResp;
	}
	/**
	 * Single-record form of the list builder above. The record must be non-null, and the response
	 * again holds only "result".
	 */
	public static JsonElement processRelonsRecord(RelonsRecord r) {
		JsonObject jsonResp = new JsonObject();
		JsonObject jObj = new JsonObject();
		
		Long test = r.getTransactionId();
		if(test==null) {
			return jObj;
		}
		jObj.addProperty("txid", Convert.toUnsignedLong(test));
		jObj.addProperty("type", r.getType());
		jObj.addProperty("from_nid", Convert.toUnsignedLong(r.getFromNid()));
		jObj.addProperty("reln", Convert.toUnsignedLong(r.getReln()));
		byte to_type = r.getToType();
		jObj.addProperty("to_type", to_type);
		if( AnneConstants.isToA__Type(to_type)) {
			jObj.addProperty("to_s", Convert.toUnsignedLong(r.getToA()));
		} else {
			String to_s = r.getToS();
			jObj.addProperty("to_s", to_s);
		}			
		jObj.addProperty("time", r.getHeight());		
		
		jsonResp.add("result", jObj);
		return jsonResp;
	}
	
	/**
	 * List form of processNAPLEX that writes counters as stored, without the zero defaults; a null
	 * counter becomes JSON null. block_height is read once before the loop, and a null collection
	 * still yields "good" with an empty array.
	 */
	public static JsonElement processNAPLEXes(Collection<NaplexRecord> dbRecords) {
		JsonObject jsonResp = new JsonObject();
		JsonArray jsonArr = new JsonArray();

		int h = ANNE.getHeight();
		if(dbRecords!=null) {						
							
			for(NaplexRecord nr: dbRecords) {
				Long id = nr.getNid();				
				JsonObject jObj = new JsonObject();
				jObj.addProperty("id", Convert.toUnsignedLong(id));
				jObj.addProperty("annies_in", nr.getAnniesIn());
				jObj.addProperty("fire", nr.getFire());
				jObj.addProperty("prev_annex_price", nr.getPrevAnnexPrice());
				byte[] fullPrevHash = nr.getPrevAnnexHash();
				if(fullPrevHash != null && fullPrevHash.length>0) {
					String prev_hash = Convert.toHexString(fullPrevHash);
					jObj.addProperty("prev_hash", prev_hash);
				} else {
					jObj.addProperty("prev_hash", "");
				}
				jObj.addProperty("boosties", nr.getBoosties());
				jObj.addProperty("price_lvl", nr.getPriceLvl());
				jObj.addProperty("pos", nr.getPos());
				jObj.addProperty("neg", nr.getNeg());
				jObj.addProperty("neu", nr.getNeu());
				jObj.addProperty("last_update_h", nr.getLastUpdateH());			
			
				jObj.addProperty("id_type", 0);
				jObj.addProperty("text", nr.getAnblstr());
				if(nr.getSponsoredBy()!=null && nr.getSponsoredBy()!=0) {
					jObj.addProperty("sponsored_by", Convert.toUnsignedLong(nr.getSponsoredBy()));				
				}
				if(nr.getBe()!=null && nr.getBe()!=0) {
					jObj.addProperty("parent", Convert.toUnsignedLong(nr.getBe()));				
				}
				if(nr.getOwnedBy()!=null && nr.getOwnedBy()!=0) {
					jObj.addProperty("owned_by", Convert.toUnsignedLong(nr.getOwnedBy()));				
				}
				jsonResp.addProperty("ntype", nr.getNtype());
				jsonResp.addProperty("origin", nr.getOrigin());
				jsonArr.add(jObj);
			}			
		}
		
		jsonResp.addProperty("block_height", h);
		jsonResp.add("status", new JsonPrimitive("good"));
		jsonResp.add("result", jsonArr);			
		jsonResp.addProperty("results", jsonArr.size());			
		return jsonResp;
	}
	
}
