/*
 * Answers a requester's question about one encrypted personal-data neuron. The constructor stores
 * the request: neuron nid, query kind, question text, requesting user and that user's shared
 * secret. loadData fills the owner, parent class, node URI, data type, encrypted secret, fees and
 * VIP list from relation records. validatePDN checks these and fixes the fee. getAnswer decrypts
 * the secret with the owner's shared secret, tests it against the question and encrypts the result
 * for the requester. The calls must come in that order, because each later step reads fields that
 * only loadData sets.
 */
package nordeto.neurons;

import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.RelonQueries;
import nordeto.utils.DbQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.exceptions.AE_HTTP;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDN {
	private static final Logger logger = LoggerFactory.getLogger(PDN.class);
	private Long nid = null;
	private String pdnQ = null;
	/**
	 * Query kind requested: NID_PDN_REV_ALL, NID_PDN_Q_VALUE or one of the six comparison op nids.
	 * It selects both the fee and the answer logic.
	 */
	private Long reveal_reln = null;
	private String requester_shared_secret = null;
	private Byte ntype = null;
	private Long parent_nid = null;
	private String annode_uri = null;
	private Long user_nid = null;
	private Long encrypted_data_type = null;
	private String encrypted_secret = null;
	private Long owner_nid = null;
	/**
	 * Starts as the empty literal. loadData replaces it with the owner's shared secret when it
	 * first sees an owner, and validatePDN refuses the PDN while it still holds that initial
	 * value.
	 */
	private String shared_secret = "";
	public String encrypted_answer = "";

	public static Long PDN_ANSWER = NidUtils.getSignedLong("7778569016061145146");

	
	/**
	 * Compares by long value, so any Long holding the same number as PDN_ANSWER matches. A null
	 * reln throws NullPointerException on unboxing.
	 */
	public static Boolean isValidResp(Long reln) {
		if (reln.longValue() == PDN_ANSWER.longValue() ) {
			return true;
		} 
		return false;
	}


	public Long getOwner() {
		return owner_nid;
	}


	/**
	 * User nids from type 0 VIPLET relations. validatePDN requires the requester to be in this
	 * list when the parent class is NID_PDN_VIP.
	 */
	private List<Long> lets = new ArrayList<Long>();
	private Long fee = 0L;


	public Long getFee() {
		return fee;
	}

	/**
	 * Returns the fee for reveal_reln without assigning it; validatePDN stores the result. All six
	 * comparison ops share question_op_fee, a full reveal costs reveal_all_fee, a value question
	 * costs question_value_fee, and any other kind gives 0. The result is null when loadData saw
	 * no matching fee relation.
	 */
	public Long setRequiredFee() {
		if ( reveal_reln.longValue() ==  AnneConstants.NID_OP_EQ.longValue()) {
			return question_op_fee;
		} else if ( reveal_reln.longValue() ==  AnneConstants.NID_OP_NEQ.longValue()) {
			return question_op_fee;
		} else if ( reveal_reln.longValue() ==  AnneConstants.NID_OP_LT.longValue() ) {
			return question_op_fee;
		} else if ( reveal_reln.longValue() ==  AnneConstants.NID_OP_LTE.longValue() ) {
			return question_op_fee;
		} else if ( reveal_reln.longValue() ==  AnneConstants.NID_OP_GT.longValue() ) {
			return question_op_fee;
		} else if ( reveal_reln.longValue() ==  AnneConstants.NID_OP_GTE.longValue() ) {
			return question_op_fee;
		} else if ( reveal_reln.longValue() ==  NID_PDN_REV_ALL.longValue() ) {
			return reveal_all_fee;
		} else if ( reveal_reln.longValue() ==  NID_PDN_Q_VALUE.longValue() ) {
			return question_value_fee;
		}
		return 0L;

	}
	/**
	 * Parsed in loadData from the string values of the REV_ALL, Q_OP and Q_VALUE relations. Each
	 * stays null when its relation is absent, which marks that query kind as not offered.
	 */
	private Long reveal_all_fee = null;
	private Long question_op_fee = null;
	private Long question_value_fee = null;


	//scopes for personal data
	public static Long NID_PDN_SECRET =  NidUtils.getSignedLong("7771501455189830305");
	/**
	 * Parent classes accepted by IsPDN_class. NID_PDN_SECRET is instead the relation that holds
	 * the encrypted secret.
	 */
	public static Long NID_PDN_PUBLIC_ACCESS =  NidUtils.getSignedLong("7777374627033925008");
	public static Long NID_PDN_VIP =  NidUtils.getSignedLong("777865917767872287");
	public static Long NID_PDN_BEARER_TOKEN =  NidUtils.getSignedLong("7772868456433715520");
	static Long NID_ENCRYPTED_DATATYPE =  NidUtils.getSignedLong("7777437385154819845");	
	static Long NID_VIPLET =  NidUtils.getSignedLong("7776626551577333735");	

	static Long ___eANNE_ADDRESS =   NidUtils.getSignedLong("7777582090111925141");
	static Long ___eNUMBER =   NidUtils.getSignedLong("7770791628311366616");
	static Long ___eDATE =   NidUtils.getSignedLong("7770256565764089519");
	static Long ___eDATETIME =   NidUtils.getSignedLong("7778516895066405156");
	static Long ___eSTRING =   NidUtils.getSignedLong("777615879896782812");
	static Long ___eTIME =   NidUtils.getSignedLong("7776682659772901989");		
	static Long ___eBOOL =   NidUtils.getSignedLong("7773554013708022388");
	static Long ___eURL =   NidUtils.getSignedLong("7772967135250758561");
	static Long ___eTXID =   NidUtils.getSignedLong("7774527078408052235");
	static Long ___eBLOB =   NidUtils.getSignedLong("777644219286194944");
	static Long ___eFILEHASH =   NidUtils.getSignedLong("7773418046787332221");
	static Long ___eIPV4 =   NidUtils.getSignedLong("7776380890278424141");
	static Long ___eIPV6 =   NidUtils.getSignedLong("7779915290430504");

	
	/**
	 * Maps the stored data type to a byte code. URL, TXID, BLOB and FILEHASH all share 33, and an
	 * unrecognised type gives null. Throws NullPointerException when loadData found no data-type
	 * relation.
	 */
	public Byte getEncryptedDataType() {
		if( encrypted_data_type.longValue() == ___eANNE_ADDRESS.longValue()) {
			return (byte) 31;			
		} else if( encrypted_data_type.longValue() == ___eNUMBER.longValue()) {
			return (byte) 34;			
		} else if( encrypted_data_type.longValue() == ___eDATE.longValue()) {
			return (byte) 35;			
		} else if( encrypted_data_type.longValue() == ___eDATETIME.longValue()) {
			return (byte) 36;			
		} else if( encrypted_data_type.longValue() == ___eSTRING.longValue()) {
			return (byte) 37;			
		} else if( encrypted_data_type.longValue() == ___eTIME.longValue()) {
			return (byte) 39;			
		} else if( encrypted_data_type.longValue() == ___eBOOL.longValue()) {
			return (byte) 40;			
		} else if( encrypted_data_type.longValue() == ___eURL.longValue()) {
			return (byte) 33;			
		} else if( encrypted_data_type.longValue() == ___eTXID.longValue()) {			
			return (byte) 33;			
		} else if( encrypted_data_type.longValue() == ___eBLOB.longValue()) {		
			return (byte) 33;			
		} else if( encrypted_data_type.longValue() == ___eFILEHASH.longValue()) {	
			return (byte) 33;			
		} else if( encrypted_data_type.longValue() == ___eIPV4.longValue()) {
			return (byte) 42;			
		} else if( encrypted_data_type.longValue() == ___eIPV6.longValue()) {			
			return (byte) 43;			
		}	
		return null;
	}

	/**
	 * True only for the three parent classes; validatePDN rejects a neuron whose parent is
	 * anything else.
	 */
	public static boolean IsPDN_class(Long nid) {
		if (nid.longValue() == NID_PDN_PUBLIC_ACCESS.longValue()) {
			return true;
		} 
		if (nid.longValue() == NID_PDN_VIP.longValue()) {
			return true;
		}
		if (nid.longValue() == NID_PDN_BEARER_TOKEN.longValue()) {
			return true;
		}
		return false;
	}

	/**
	 * Gives the symbol for a comparison op nid and null for any other nid, including REV_ALL and
	 * Q_VALUE. getAnswer treats null as an invalid op.
	 */
	public static String getValidOpString(Long nid) {
		if (nid.longValue() == AnneConstants.NID_OP_EQ.longValue()) {
			return "==";
		} else if (nid.longValue() == AnneConstants.NID_OP_NEQ.longValue()) {
			return "!=";
		} else if (nid.longValue() ==  AnneConstants.NID_OP_LT.longValue()) {
			return "<";
		} else if (nid.longValue() ==  AnneConstants.NID_OP_LTE.longValue()) {
			return "<=";
		} else if (nid.longValue() ==  AnneConstants.NID_OP_GT.longValue()) {
			return ">";
		} else if (nid.longValue() ==  AnneConstants.NID_OP_GTE.longValue()) {
			return ">=";
		}
		return null;
	}		

	public static Long NID_PDN_REV_ALL =  NidUtils.getSignedLong("7778580360323145476");
	/**
	 * NID_PDN_Q_OP names the relation holding the shared fee for the comparison ops. It is not
	 * itself a query kind, so isValidPDNQuery rejects it.
	 */
	public static Long NID_PDN_Q_OP =  NidUtils.getSignedLong("777461361898715860");
	public static Long NID_PDN_Q_VALUE =  NidUtils.getSignedLong("7771390471443803065");

	/**
	 * Accepts the same eight nids for which setRequiredFee looks up a fee: full reveal, value
	 * question and the six comparison ops.
	 */
	public static boolean isValidPDNQuery(Long nid) {

		if ( nid.longValue() ==  NID_PDN_REV_ALL.longValue() ) {
			return true;
		} else if ( nid.longValue() ==  NID_PDN_Q_VALUE.longValue() ) {
			return true;
		} else if ( nid.longValue() ==  AnneConstants.NID_OP_EQ.longValue()) {
			return true;
		} else if ( nid.longValue() ==  AnneConstants.NID_OP_NEQ.longValue()) {
			return true;
		} else if ( nid.longValue() ==  AnneConstants.NID_OP_LT.longValue() ) {
			return true;
		} else if ( nid.longValue() ==  AnneConstants.NID_OP_LTE.longValue() ) {
			return true;
		} else if ( nid.longValue() ==  AnneConstants.NID_OP_GT.longValue() ) {
			return true;
		} else if ( nid.longValue() ==  AnneConstants.NID_OP_GTE.longValue() ) {
			return true;
		}		
		return false;
	}
	
	/**
	 * Only stores the request; nothing is read from the database until loadData.
	 */
	public PDN(Long nid, Long reveal_reln, String pdnQ, Long user, String ss ) {
		this.nid = nid;
		this.reveal_reln = reveal_reln;
		this.pdnQ = pdnQ;
		this.user_nid = user;
		this.requester_shared_secret = ss;
	}

	/**
	 * Reads the relations leaving nid whose type is in types. ntype and owner come from the first
	 * record where each is non-null, and the owner's shared secret is looked up once, when the
	 * owner is first set. Both are taken before the null-reln skip, so a record with no relation
	 * still supplies them.
	 */
	public void loadData(Byte[] types) {

		Collection<NarrRecord> dbRecords = RelonQueries.getRelonsByFromType(nid, types );

		if (dbRecords != null) {

			for (NarrRecord r : dbRecords) {

				Byte ntype = r.getNtype();
				if (this.ntype == null) this.ntype = ntype;

				Long owned_by = r.getOwnedBy();
				if (this.owner_nid == null) {
					this.owner_nid = owned_by; 
					this.shared_secret = DbQueries.getSharedSecret(owner_nid);
				}

				Long reln = r.getReln();
				if (reln == null) continue;
				byte type = r.getType();

				// Overwritten by every record that has a relation, so when records disagree the
				// last one read wins.
				parent_nid = r.getBe();

				// Type 3 records carry the scalar settings as string or address values; type 0
				// records carry VIP entries.
				if (type == 3) {

					if (reln.longValue() == AnneConstants.NID_ANNODE_URI.longValue()) {
						this.annode_uri = r.getToS();

					} else if (reln.longValue() == NID_ENCRYPTED_DATATYPE.longValue()) {
						this.encrypted_data_type = r.getToA();

					} else if (reln.longValue() == NID_PDN_SECRET.longValue()) {
						this.encrypted_secret = r.getToS();

					} else if (reln.longValue() == NID_PDN_REV_ALL.longValue()) {
						// A fee value that is not a whole number throws NumberFormatException out
						// of loadData.
						this.reveal_all_fee = Long.parseLong(r.getToS());

					} else if (reln.longValue() == NID_PDN_Q_OP.longValue()) {
						this.question_op_fee = Long.parseLong(r.getToS());

					} else if (reln.longValue() == NID_PDN_Q_VALUE.longValue()) {
						this.question_value_fee = Long.parseLong(r.getToS());
					} 

				} else if (type == 0) {

					if (reln.longValue() == NID_VIPLET.longValue()) {
						lets.add(r.getValue(Narr.NARR.TO_A));

					} 
				}
			}
		}
	}


	/**
	 * Returns null when the PDN may be queried, or otherwise the error for the first check that
	 * fails. As a side effect it sets fee, which getFee then reports. A VIP-class PDN whose lets
	 * lacks user_nid fails only after every earlier check has passed.
	 */
	public JsonElement validatePDN() {

		if (shared_secret == "") {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("This ANNODE does not have a shared secret with the creator of this PDN.", AE_HTTP.INCORRECT_PARAMETER);
		}

		if (ntype.byteValue() != 1) {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("PDN must be an instance.", AE_HTTP.INCORRECT_PARAMETER);
		}

		if (parent_nid == null) {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("PDN must have a parent.", AE_HTTP.INCORRECT_PARAMETER);
		}

		if (owner_nid == null) {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("PDN must have an owner.", AE_HTTP.INCORRECT_PARAMETER);
		}

		if (!IsPDN_class(parent_nid)) {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("PDN must be a child of the valid PDN classes.", AE_HTTP.INCORRECT_PARAMETER);
		}

		if (annode_uri == null) {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("PDN ANNODE URI must be set for us to ensure we're using the right ANNODE.",  AE_HTTP.INCORRECT_PARAMETER);
		}

		// Both sides are trimmed so whitespace around either URI does not cause a mismatch.
		String this_nodeURI = NetworkParametersAnneBase.getInstance().getNodeURI().trim();
		if (annode_uri.trim().equals(this_nodeURI) == false) {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("This PDN must use the ANNODE at URI:" + annode_uri,  AE_HTTP.INCORRECT_PARAMETER);
		}

		//set fee we need based on user input of '<' etc
		fee = setRequiredFee();	
		// Null means the fee relation for this query kind was never loaded; 0 means the kind is
		// unknown or its fee is zero. Either one refuses the query.
		if (fee == null || fee.longValue() == 0L) {
			return AE_HTTP.ERROR_INCORRECT_REQUEST("Attempt to pay fee for PDN query type not activated.",  AE_HTTP.INCORRECT_PARAMETER);
		}

		if (parent_nid.longValue() == NID_PDN_VIP.longValue() ) {
			if (lets.indexOf(user_nid) == -1) {
				return AE_HTTP.ERROR_INCORRECT_REQUEST("You are not a VIP on the let list..", AE_HTTP.INVALID);
			}
		} else if (parent_nid.longValue() == NID_PDN_PUBLIC_ACCESS.longValue() ||
				parent_nid.longValue() == NID_PDN_BEARER_TOKEN.longValue() )   {
			//public access or bearer token
		}

		return null;
	}


	/**
	 * Decrypts the secret, builds a plain-text answer and returns jsonResp, changed in place, with
	 * a result object holding the encrypted answer under ss_encrypted_answer. On an invalid op or
	 * data type it returns an error element instead. Answers read as op, question, then '? ::yes'
	 * or '? ::no', such as '<40? ::yes'.
	 */
	public JsonElement getAnswer(JsonObject jsonResp, byte[] pubKeyByteArr) {

		logger.debug("(getAnswer) question:" + pdnQ);
		JsonObject jObj = new JsonObject();

		String ss_pdnowner = DbQueries.getSharedSecret(owner_nid);
		// Decryption uses the owner's shared secret, fetched again here, together with the PDN nid
		// and NID_PDN_SECRET.
		String decyprted_secret = NetworkParametersAnneBase.getInstance().decryptEphemeralMsgIn(ss_pdnowner, encrypted_secret, nid, NID_PDN_SECRET);


		String answer_to_encrypt = "";


		// A full reveal sends back the whole decrypted secret.
		if (reveal_reln.longValue() == NID_PDN_REV_ALL.longValue()  ) {

			answer_to_encrypt = decyprted_secret;

		} else if (reveal_reln.longValue() == NID_PDN_Q_VALUE.longValue()  ) {

			// Value questions test equality only. Address, number, date, datetime and time compare
			// the text exactly. String, bool, URL, blob, file hash and both IP types ignore case,
			// so question 'Blue' against secret 'blue' of type STRING gives '==Blue? ::yes'. TXID
			// has no branch and reaches the final else.
			if (encrypted_data_type.longValue() == ___eANNE_ADDRESS.longValue() ) {

				if (Objects.equals(pdnQ, decyprted_secret)) {
					answer_to_encrypt = "==" + pdnQ + "? ::yes";
				} else {
					answer_to_encrypt = "==" + pdnQ + "? ::no";
				}

			} else if (encrypted_data_type.longValue() == ___eNUMBER.longValue() ) {

				if (Objects.equals(pdnQ, decyprted_secret)) {
					answer_to_encrypt = "==" + pdnQ + "? ::yes";
				} else {
					answer_to_encrypt = "==" + pdnQ + "? ::no";
				}

			} else if (encrypted_data_type.longValue() == ___eDATE.longValue() ) {

				if (Objects.equals(pdnQ, decyprted_secret)) {
					answer_to_encrypt = "==" + pdnQ + "? ::yes";
				} else {
					answer_to_encrypt = "==" + pdnQ + "? ::no";
				}

			} else if (encrypted_data_type.longValue() == ___eDATETIME.longValue() ) {

				if (Objects.equals(pdnQ, decyprted_secret)) {
					answer_to_encrypt = "==" + pdnQ + "? ::yes";
				} else {
					answer_to_encrypt = "==" + pdnQ + "? ::no";
				}

			} else if (encrypted_data_type.longValue() == ___eSTRING.longValue() ) {

				if (pdnQ.toLowerCase().equals(decyprted_secret.toLowerCase())) {
					answer_to_encrypt = "==" + pdnQ + "? ::yes";
				} else {
					answer_to_encrypt = "==" + pdnQ + "? ::no";
				}

			} else if (encrypted_data_type.longValue() == ___eTIME.longValue() ) {

				if (Objects.equals(pdnQ, decyprted_secret)) {
					answer_to_encrypt = "==" + pdnQ + "? ::yes";
				} else {
					answer_to_encrypt = "==" + pdnQ + "? ::no";
				}

			} else if (encrypted_data_type.longValue() == ___eBOOL.longValue() ) {

				if (pdnQ.toLowerCase().equals(decyprted_secret.toLowerCase())) {
					answer_to_encrypt = "==" + pdnQ + "? ::yes";
				} else {
					answer_to_encrypt = "==" + pdnQ + "? ::no";
				}

			} else if (encrypted_data_type.longValue() == ___eURL.longValue() ) {

				if (pdnQ.toLowerCase().equals(decyprted_secret.toLowerCase())) {
					answer_to_encrypt = "==" + pdnQ + "? ::yes";
				} else {
					answer_to_encrypt = "==" + pdnQ + "? ::no";
				}
			} else if (encrypted_data_type.longValue() == ___eBLOB.longValue() ) {

				if (pdnQ.toLowerCase().equals(decyprted_secret.toLowerCase())) {
					answer_to_encrypt = "==" + pdnQ + "? ::yes";
				} else {
					answer_to_encrypt = "==" + pdnQ + "? ::no";
				}

			} else if (encrypted_data_type.longValue() == ___eFILEHASH.longValue() ) {				

				if (pdnQ.toLowerCase().equals(decyprted_secret.toLowerCase())) {
					answer_to_encrypt = "==" + pdnQ + "? ::yes";
				} else {
					answer_to_encrypt = "==" + pdnQ + "? ::no";
				}	

			} else if (encrypted_data_type.longValue() == ___eIPV4.longValue() ) {

				if (pdnQ.toLowerCase().equals(decyprted_secret.toLowerCase())) {
					answer_to_encrypt = "==" + pdnQ + "? ::yes";
				} else {
					answer_to_encrypt = "==" + pdnQ + "? ::no";
				}						

			} else if (encrypted_data_type.longValue() == ___eIPV6.longValue() ) {

				if (pdnQ.toLowerCase().equals(decyprted_secret.toLowerCase())) {
					answer_to_encrypt = "==" + pdnQ + "? ::yes";
				} else {
					answer_to_encrypt = "==" + pdnQ + "? ::no";
				}									

			} else {
				// This error text is encrypted and returned like a normal answer, not as an error
				// response.
				answer_to_encrypt = "error, unhandled encrypted data type for equals test";
			}


		} else {
			// Any other query kind must be a comparison op applied to a number.
			String opstr = getValidOpString(reveal_reln);
			if (opstr == null) {
				return AE_HTTP.ERROR_INCORRECT_REQUEST("not a valid PDN op", AE_HTTP.INVALID);
			}

			if (encrypted_data_type.longValue() != ___eNUMBER.longValue()) {
				return AE_HTTP.ERROR_INCORRECT_REQUEST("PDN query ops only work with TO_TYPE_ENCR_NUMBER", AE_HTTP.INVALID);			 
			} else {

				// Both sides are parsed as float, so non-numeric text throws
				// NumberFormatException. The secret is the left operand: secret 42 with question
				// 40 and op '>' gives '>40? ::yes'.
				Float testFloat = Float.valueOf(pdnQ).floatValue();
				Float decryptedFloat = Float.valueOf(decyprted_secret).floatValue();

				if (opstr.equals("==")) {

					// Float.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0
					// differ.
					if (testFloat.equals(decryptedFloat)) {
						answer_to_encrypt = "==" + pdnQ + "? ::yes";
					} else {
						answer_to_encrypt = "==" + pdnQ + "? ::no";
					}					
				} else 	if (opstr.equals("!=")) {

					if (!testFloat.equals(decryptedFloat)) {
						answer_to_encrypt = "!=" + pdnQ + "? ::yes";
					} else {
						answer_to_encrypt = "!=" + pdnQ + "? ::no";
					}

				} else 	if (opstr.equals("<") ) {

					if (decryptedFloat < testFloat) {
						answer_to_encrypt = "<" + pdnQ + "? ::yes";
					} else {
						answer_to_encrypt = "<" + pdnQ + "? ::no";
					}

				} else 	if (opstr.equals("<=") ) {

					if (decryptedFloat <= testFloat) {
						answer_to_encrypt = "<=" + pdnQ + "? ::yes";
					} else {
						answer_to_encrypt = "<=" + pdnQ + "? ::no";
					}

				} else 	if (opstr.equals(">") ) {					

					if (decryptedFloat > testFloat) {
						answer_to_encrypt = ">" + pdnQ + "? ::yes";
					} else {
						answer_to_encrypt = ">" + pdnQ + "? ::no";
					}

				} else 	if (opstr.equals(">=") ) {

					if (decryptedFloat >= testFloat) {
						answer_to_encrypt = ">=" + pdnQ + "? ::yes";
					} else {
						answer_to_encrypt = ">=" + pdnQ + "? ::no";
					}

				} else {
					logger.debug("(getAnswer) invalid pdn reln");

					return AE_HTTP.ERROR_INCORRECT_REQUEST("not a valid reveal PDN reln", AE_HTTP.INVALID);
				}			

			}
		}					
		//re-encrypt
		String encrypted_answer = NetworkParametersAnneBase.getInstance().encryptEphemeralMsgOut(requester_shared_secret, 
											answer_to_encrypt, reveal_reln, nid );

		logger.debug("(getAnswer) encrypted: " + encrypted_answer);

		// Encrypted with the requester's shared secret, with reveal_reln and nid also passed to
		// encryptEphemeralMsgOut.
		jObj.addProperty("ss_encrypted_answer", encrypted_answer);

		this.encrypted_answer = encrypted_answer;


		jsonResp.add("result", jObj);

		return jsonResp;
	}
}
