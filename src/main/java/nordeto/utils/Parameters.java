/*
 * Collects the string keys that request handlers read from and write to JSON, and prebuilds the
 * error bodies sent when a required key is absent. The MISSING_ fields are filled at class load
 * through missing(), which already reads ERROR_CODE_RESPONSE and ERROR_DESCRIPTION_RESPONSE even
 * though they are declared further down. That works only because those two are compile-time
 * constant strings that the compiler inlines; turning them into computed values would make these
 * early fields see null keys. Only the quoted string values travel on the wire, and the constant
 * names are just Java handles.
 */
package nordeto.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

public final class Parameters
{
    public final static String SITE_NID_PARAMETER = "site_nid";
    /**
     * One shared JsonObject is handed to every caller that uses this field, so adding or removing
     * properties on it would change the reply for every later request too.
     */
    public final static JsonElement MISSING_SITE_NID = missing(SITE_NID_PARAMETER);
    public final static String USER_NID_PARAMETER = "user_nid";
    public final static JsonElement MISSING_USER_NID = missing(USER_NID_PARAMETER);
    public final static String USER_PUB_KEY_PARAMETER = "user_pub_key";
    public final static JsonElement MISSING_USER_PUB_KEY = missing(USER_PUB_KEY_PARAMETER);
    public final static String PROOF_SIG_PARAMETER = "proof_sig";
    public final static JsonElement MISSING_PROOF_SIG = missing(PROOF_SIG_PARAMETER);
    public final static String MSG_THAT_WAS_SIGNED_PARAMETER = "msg_that_was_signed";
    public final static JsonElement MISSING_MSG_THAT_WAS_SIGNED = missing(MSG_THAT_WAS_SIGNED_PARAMETER);
    /**
     * Clients must send these quoted values verbatim, so changing a value breaks every client
     * using the old spelling, while renaming the Java field does not affect the wire.
     */
    public final static String TMDB_PID_PARAMETER = "TMDB_PID";
    public final static String BDAY_PARAMETER = "birthay_nid";
    public final static String BPLACE_PARAMETER = "birthplace_nid";
    public final static String DDAY_PARAMETER = "deathday_nid";
    public final static String DPLACE_PARAMETER = "deathplace_nid";
    public final static String GENDER_PARAMETER = "gender_flag";
    public final static String BIRTH_FULLNAME_PARAMETER = "birth_fullname";
    public final static String BIRTH_LASTNAME_PARAMETER = "birth_lastname";
    public final static String BIRTH_FIRSTNAME_PARAMETER = "first_fullname";
    public final static String BIRTH_MIDDLENAME_PARAMETER = "middle_fullname";
    public final static String NAME_SUFFIX_PARAMETER = "suffix";

    public final static String LIMIT_PARAMETER = "limit";
    public final static String FROMS_PARAMETER = "froms";
    public final static String FROM_PARAMETER = "from";
    public final static String TYPE_PARAMETER = "type";
    public final static String NTYPE_PARAMETER = "ntype";
    public final static String TYPES_PARAMETER = "types";
    public final static String RELN_PARAMETER = "reln";
    public final static String RELNS_PARAMETER = "relns";
    public final static String TO_PARAMETER = "to";
    public final static String TO_TYPE_PARAMETER = "to_type";

    public final static String FLATHEXINT_PARAMETER = "flathexint";
    public final static String SYS_REF_TXID = "sys_ref_txid";
    public final static String RECIPIENT_SIG_PARAMETER = "sig";
    public final static String TEXT_PARAMETER = "text";
    public final static String WVS_PARAMETER = "wvs";
    public final static String EXACT_PARAMETER = "exact";
    
    public final static String CLASS_NID_PARAMETER = "class_nid";
    public final static String CLASS_NIDS_PARAMETER = "class_nids";
    public final static String MAX_RESULTS_PARAMETER = "max_results";
    public final static String VALUE_PARAMETER = "value";
    
    public final static String TXIDS_PARAMETER = "txids";
    public final static String TXID_PARAMETER = "txid";
    public final static String NIDS_PARAMETER = "nids";
    public final static String NID_PARAMETER = "nid";


    public final static String LET_PARAMETER = "let";
    public final static String ADOPT_PARAMETER = "adopt";
    public final static String DENY_PARAMETER = "deny";
    public final static String CHASE_TYPES_PARAMETER = "chase_types";
    public final static String GARDEN_TYPE_PARAMETER = "garden_type";
    public final static String BE_PARAMETER = "be";
    public final static String BES_PARAMETER = "bes";
    public final static String TEST_PARAMETER = "test_field";
    public final static String SPONSORED_PARAMETER = "sponsored";
    public final static String PARENT_CLASS = "parent_nid";
    public final static String EXP_DELEGATION = "expect_delegation";
    public final static String OFFSET_PARAMETER = "offset";
    public final static String FULLHASH_PARAM = "referencedTransactionFullHash";
    public final static String CONSTITUENT_OF_NID_PARAMETER = "constituent_of_nid";
    public final static String HISTORIC_PARAMETER = "historic";
    public final static String NAME_PARAMETER = "name";
	
	public final static String ALT_BE_NID_PARAMETER = "alt_be_nid";
    
    /**
     * From here on the names are mostly response keys and payment fields; errorCode and
     * errorDescription are the pair that missing() writes.
     */
    public final static String RESPONSE_STATUS = "status";
    public final static String RESPONSE_MESSAGE = "message";
    public static final String PEERUID_PARAMETER = "puid";
    public static final String SENDER_NID_PARAMETER = "sender_nid";
    public static final String ERROR_CODE_RESPONSE = "errorCode";
    public static final String ERROR_DESCRIPTION_RESPONSE = "errorDescription";
    public static final String HEIGHT_PARAMETER = "height";
    public static final String RECIPIENT_PK_PARAMETER = "recipientPublicKey";
    public static final String AMOUNT_NQT_PARAMETER = "amountNQT";
    public static final String ANNECOIN_PARAMETER = "amountANNECOIN";
    public static final String FEE_NQT_PARAMETER = "feeNQT";
    public static final String RECIPIENT_PARAMETER = "recipient";
    public static final String ERROR_MESSAGE = "error_msg";
    
    /**
     * Builds a fresh error body with errorCode 3 and a description chosen by how many names are
     * given. One name, as in missing("site_nid"), gives "site_nid" not specified, with the quotes
     * included. Two names, as in missing("from", "froms"), give At least one of [from, froms] must
     * be specified, where the bracket list comes from Arrays.toString. Called with no names, the
     * else branch still runs and reports At least one of [] must be specified.
     */
    public static JsonElement missing(String... paramNames)
    {
        JsonObject response = new JsonObject();
        // The code is the number 3, stored as a JSON number, unlike the dotted string codes built
        // in AE_HTTP.
        response.addProperty(ERROR_CODE_RESPONSE, 3);
        if (paramNames.length == 1)
        {
            response.addProperty(ERROR_DESCRIPTION_RESPONSE, "\"" + paramNames[0] + "\" not specified");
        }
        else
        {
            response.addProperty(ERROR_DESCRIPTION_RESPONSE, "At least one of " + Arrays.toString(paramNames) + " must be specified");
        }
        return response;
    }
    
}
