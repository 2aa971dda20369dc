/*
 * Produces the JSON bodies that HTTP handlers return for failed or partly successful requests.
 * Each error factory creates a new JsonObject holding an errorCode taken from the dotted string
 * codes below, a status of bad and a message, and some also repeat the message under error. The
 * three EXIT_GOOD_BUT overloads instead set status to good-but and turn one narr record, one relon
 * record or a collection of narr records into result objects whose ids are rendered through
 * Convert.toUnsignedLong. Every call builds new objects, so a caller may modify what it gets back
 * without affecting other responses.
 */
package nordeto.utils.exceptions;

import nordeto.db.tables.Narr;
import nordeto.db.tables.records.NarrRecord;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;

public class AE_HTTP
{
    /**
     * The codes are public, static and not final, so any assignment elsewhere changes the
     * errorCode of every response built afterwards, because each factory reads them at the time it
     * runs.
     */
    public static String INCORRECT_REQUEST	= "777.1.0";
    public static String INCORRECT_PAYMENT	= "777.1.2";
    public static String INCORRECT_PARAMETER= "777.1.3";
    public static String INCORRECT_FEE		= "777.1.4";
    public static String INCORRECT_RECIPIENT= "777.1.5";
    public static String ALREADY_TAKEN		= "777.2.0";
    public static String ILLEGAL_ATTEMPT	= "777.3.0";
    public static String MALFORMED			= "777.4.0";
    public static String MALFORMED_FROM		= "777.4.1";
    public static String MALFORMED_RELN		= "777.4.2";
    public static String MALFORMED_TO		= "777.4.3";
    public static String MALFORMED_DATE		= "777.4.4";
    public static String MALFORMED_YEAR		= "777.4.5";
    public static String MALFORMED_MONTH	= "777.4.6";
    public static String MALFORMED_DAY		= "777.4.7";
    public static String MALFORMED_ERA	    = "777.4.8";
    public static String MALFORMED_CALENDAR	= "777.4.9";
    public static String MALFORMED_NEURON		= "777.4.10";
    /**
     * INVALID and GENERAL_ERROR both hold 777.7.0, so a client cannot tell them apart by code
     * alone.
     */
    public static String INVALID			= "777.7.0";
    public static String INVALID_RELN		= "777.7.1";
    public static String INVALID_DIMENSION	= "777.7.2";
    public static String INVALID_TO_TYPE	= "777.7.3";
    public static String INVALID_TO			= "777.7.4";
    public static String INVALID_FROM		= "777.7.5";
    public static String INVALID_PRUNEARBOR	= "777.7.6";
    public static String INVALID_Q_TYPE		= "777.7.7";
    public static String INVALID_AOE_TYPE	= "777.7.8";
    public static String INVALID_DISTRO_TO_TYPE	= "777.7.9";

    public static String INSUFFICIENT_FUNDS	= "777.5.0";
    public static String UNORDINARY_AMOUNT  = "777.6.0";
    
    public static String GENERAL_ERROR		= "777.7.0";
    
    public static String SKIP_ERROR		= "777.777.777";
    public static String MISSING_RELON_ERROR= "777.8.0";
    public static String ACCT_ERRORS		= "777.9.0";
    public static String TXTYPE_NOT_ACTIVE	= "777.A.0";
    public static String DUPE_RELON_ERROR	= "777.A.1";

    /**
     * A method may share a field's name because Java keeps fields and methods in separate
     * namespaces, so TXTYPE_NOT_ACTIVE inside the body reads the code string. The label is joined
     * to the text with no space, so pass it with a trailing one: "Votes " gives Votes not active
     * right now in ANNE.
     */
    public final static JsonElement TXTYPE_NOT_ACTIVE(String pluralLbl)
    {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", TXTYPE_NOT_ACTIVE);
        response.addProperty("status", "bad");
        response.addProperty("message", pluralLbl + "not active right now in ANNE.");
        response.addProperty("error", pluralLbl + "not active right now in ANNE.");

        return response;
    }

    /**
     * Like GENERAL_ERROR, DUPE_RELON_ERROR and UNKNOWN_ACCT, this writes the caller's text under
     * both message and error; the four differ only in the errorCode.
     */
    public final static JsonElement SKIP_ERROR(String Msg)
    {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", SKIP_ERROR);
        response.addProperty("status", "bad");
        response.addProperty("message", Msg);
        response.addProperty("error", Msg);

        return response;
    }


    public final static JsonElement GENERAL_ERROR(String Msg)
    {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", GENERAL_ERROR);
        response.addProperty("status", "bad");
        response.addProperty("message", Msg);
        response.addProperty("error", Msg);

        return response;
    }

    public final static JsonElement DUPE_RELON_ERROR(String Msg)
    {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", DUPE_RELON_ERROR);
        response.addProperty("status", "bad");
        response.addProperty("message", Msg);
        response.addProperty("error", Msg);

        return response;
    }

    /**
     * Reports under ACCT_ERRORS and adds no account details itself, so the caller's message must
     * carry them.
     */
    public final static JsonElement UNKNOWN_ACCT(String Msg)
    {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", ACCT_ERRORS);
        response.addProperty("status", "bad");
        response.addProperty("message", Msg);
        response.addProperty("error", Msg);

        return response;
    }


    /**
     * Unlike the four methods above, this sets no error key, only message.
     */
    public final static JsonElement MISSING_RELON(String Msg)
    {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", MISSING_RELON_ERROR);
        response.addProperty("status", "bad");
        response.addProperty("message", Msg);
        return response;
    }

    /**
     * The caller chooses the code, typically one of the MALFORMED_ values such as MALFORMED_FROM.
     * The text is prefixed with two spaces after the period, so a message of missing to yields
     * Your relon is malformed.  missing to.
     */
    public final static JsonElement MALFORMED_RELON(String Msg, String MALFORMED_CODE)
    {
        Msg = "Your relon is malformed.  " + Msg;
        
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", MALFORMED_CODE);
        response.addProperty("status", "bad");
        response.addProperty("message", Msg);
        return response;
    }

    /**
     * Has the same shape as MALFORMED_RELON but uses a date prefix; the caller picks the code, for
     * instance MALFORMED_YEAR.
     */
    public final static JsonElement MALFORMED_DATE(String Msg, String MALFORMED_CODE)
    {
        Msg = "Your date is malformed.  " + Msg;
        
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", MALFORMED_CODE);
        response.addProperty("status", "bad");
        response.addProperty("message", Msg);
        return response;
    }

    /**
     * The argument order puts the code first, unlike the message-first factories. With code
     * INVALID_RELN, propvalue 42, propName reln and area relons, the message reads 42 is not a
     * valid reln in relons, and a null argument appears as the word null.
     */
    public final static JsonElement ERROR_INVALID(String code, String propvalue, String propName,  String area)
    {
        String msg = propvalue  + " is not a valid "+propName+" in "+area;
        
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", code);
        response.addProperty("status", "bad");
        response.addProperty("message", msg);
        return response;
    }



    /**
     * Both amounts are boxed Longs concatenated as signed decimals, so paid 5 and required 10 give
     * Underpayment. You paid 5 annies but 10 were required. A null amount prints as null rather
     * than throwing.
     */
    public final static JsonElement ERROR_INCORRECT_PAYMENT(Long paid, Long required)
    {
        String msg = "Underpayment. You paid " + paid + " annies but "+required+" were required.";
        
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", INCORRECT_PAYMENT);
        response.addProperty("status", "bad");
        response.addProperty("message", msg);
        return response;
    }

    /**
     * The ids are concatenated as signed Long values rather than passed through
     * Convert.toUnsignedLong, so an id above Long.MAX_VALUE appears as a negative number in the
     * message.
     */
    public final static JsonElement ERROR_INCORRECT_RECIPIENT(Long expected, Long observed)
    {
        String msg = "Expected payment to " + expected + " but payment was sent to "+observed;
        
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", INCORRECT_RECIPIENT);
        response.addProperty("status", "bad");
        response.addProperty("message", msg);
        return response;
    }

    /**
     * The message treats have as the current balance and required as the total needed, so have 3
     * and required 8 yield You have 3 annies but need 8 annies for this transaction.
     */
    public final static JsonElement ERROR_INSUFFICIENT_FUNDS(Long have, Long required)
    {
        String msg = "Underpayment. You have " + have + " annies but need "+required+" annies for this transaction.";
        
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", INSUFFICIENT_FUNDS);
        response.addProperty("status", "bad");
        response.addProperty("message", msg);
        return response;
    }

    /**
     * Takes no input and always returns the same fixed text under UNORDINARY_AMOUNT.
     */
    public final static JsonElement ERROR_UNORDINARY_AMOUNT()
    {
        String msg = "You have paid an inordiant amount";
        
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", UNORDINARY_AMOUNT);
        response.addProperty("status", "bad");
        response.addProperty("message", msg);
        return response;
    }
    
    /**
     * The fee due is an Integer while the fee paid is a Long. The errorCode written is
     * INCORRECT_PAYMENT, the same as in ERROR_INCORRECT_PAYMENT, so clients can tell the two apart
     * only by the message.
     */
    public final static JsonElement ERROR_INCORRECT_FEE(Long paid, Integer required)
    {
        String msg = "Underpayment. You paid a fee of " + paid + " annies but "+required+" annies were due for this type of TX.";
        
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", INCORRECT_PAYMENT);
        response.addProperty("status", "bad");
        response.addProperty("message", msg);
        return response;
    }

    /**
     * Passes the caller's message and code through untouched, so any code string, including
     * INCORRECT_REQUEST, can be used.
     */
    public final static JsonElement ERROR_INCORRECT_REQUEST(String msg, String code)
    {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", code);
        response.addProperty("status", "bad");
        response.addProperty("message", msg);
        return response;
    }
    
    public final static JsonElement ERROR_ILLEGAL_ATTEMPT(String msg)
    {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", ILLEGAL_ATTEMPT);
        response.addProperty("status", "bad");
        response.addProperty("message", msg);
        return response;
    }

    /**
     * Shares the ILLEGAL_ATTEMPT code with ERROR_ILLEGAL_ATTEMPT; the nid is formatted by
     * NidUtils.getUnsignedString before is REDLISTED is appended.
     */
    public final static JsonElement REDLISTED(Long nid)
    {
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", ILLEGAL_ATTEMPT);
        response.addProperty("status", "bad");
        response.addProperty("message", NidUtils.getUnsignedString(nid) + " is REDLISTED");
        return response;
    }

    /**
     * Builds a "good-but" response whose result is the given narr record.
     */
    public final static JsonElement EXIT_GOOD_BUT(NarrRecord r, String msg, String code)
    {
        // The reply carries status and message but no errorCode key.
        JsonObject jsonResp = new JsonObject();
        
        jsonResp.addProperty("status", "good-but");
        jsonResp.addProperty("message", msg);
        
        // With a null record this object stays empty, yet it is still returned as result and as
        // the single entry of results.
        JsonObject jObj =  new JsonObject();

        if(r!=null)
        {
            Long test = r.getTransactionId();
            // A record without a transaction id skips every transaction field but still falls
            // through to the parent, owner, sponsor and origin steps below.
            if(test!=null)
            {
                jObj.addProperty("txid", Convert.toUnsignedLong(test));
                jObj.addProperty("type", r.getType());
                jObj.addProperty("from_nid", Convert.toUnsignedLong(r.getFromNid()));
                jObj.addProperty("reln", Convert.toUnsignedLong(r.getReln()));
                byte to_type = r.getToType();
                jObj.addProperty("to_type", to_type);                 
                
                // The to_type byte decides what the target is. For types that isToA__Type accepts,
                // the numeric to_a column is written as an unsigned string; otherwise the to_s
                // text column is copied. Both land under the key to_s.
                if(AnneConstants.isToA__Type(to_type))
                {
                    jObj.addProperty("to_s", Convert.toUnsignedLong(r.getToA()));
                } else {
                    String to_s = r.getToS();
                    jObj.addProperty("to_s", to_s);
                }
                // The time key carries the record's height value, not a clock time.
                jObj.addProperty("time", r.getHeight());
            }
            Long parent = r.getBe();
            // Null and zero both mean there is no link, so the key is left out rather than written
            // as 0.
            if (parent != null && parent.longValue() != 0)
            {
                jObj.addProperty("parent", Convert.toUnsignedLong(parent));
            }
            Long owned_by = r.getOwnedBy();
            if (owned_by != null && owned_by.longValue() != 0)
            {
                jObj.addProperty("owned_by", Convert.toUnsignedLong(owned_by));
            }
            Long sponsored_by = r.getSponsoredBy();
            if (sponsored_by != null && sponsored_by.longValue() != 0)
            {
                jObj.addProperty("sponsored_by", Convert.toUnsignedLong(sponsored_by));
            }
            // The origin key is written even when the transaction id was null.
            jObj.addProperty("origin", r.getOrigin());
        }
        JsonArray jsonArr = new JsonArray();
        jsonArr.add(jObj);
        // The same object is added under result and inside the results array, so both views show
        // identical content.
        jsonResp.add("result", jObj);
        jsonResp.add("results", jsonArr);
        return jsonResp;
    }

        /**
         * Builds a "good-but" response whose result is the given relon record;
         * returns an empty object when the record has no transaction id.
         */
    public final static JsonElement EXIT_GOOD_BUT(RelonsRecord r, String msg, String code, Long parent, Long owned_by)
    {
        // Unlike the narr overload, parent and owned_by come from the caller rather than from the
        // record, and no sponsored_by or origin is written.
        JsonObject jsonResp = new JsonObject();
        
        jsonResp.addProperty("status", "good-but");
        jsonResp.addProperty("message", msg);
        
        JsonObject jObj =  new JsonObject();

        if(r!=null)
        {
            Long test = r.getTransactionId();
            if(test==null)
            {
                // This early return hands back the bare inner object, so the caller gets neither
                // status nor message.
                return jObj;
            }
            jObj.addProperty("txid", Convert.toUnsignedLong(test));
            jObj.addProperty("type", r.getType());
            jObj.addProperty("from_nid", Convert.toUnsignedLong(r.getFromNid()));
            jObj.addProperty("reln", Convert.toUnsignedLong(r.getReln()));
            byte to_type = r.getToType();
            jObj.addProperty("to_type", to_type);                 
            
            if(AnneConstants.isToA__Type(to_type))
            {
                jObj.addProperty("to_s", Convert.toUnsignedLong(r.getToA()));
            } else {
                String to_s = r.getToS();
                jObj.addProperty("to_s", to_s);
            }
            jObj.addProperty("time", r.getHeight());
            
            if (parent != null && parent.longValue() != 0)
            {
                jObj.addProperty("parent", Convert.toUnsignedLong(parent));
            }
            if (owned_by != null && owned_by.longValue() != 0)
            {
                jObj.addProperty("owned_by", Convert.toUnsignedLong(owned_by));
            }


        }
        JsonArray jsonArr = new JsonArray();
        jsonArr.add(jObj);
        jsonResp.add("result", jObj);
        jsonResp.add("results", jsonArr);
        return jsonResp;
    }
        
        
        
    /**
     * Builds a "good-but" response listing the given narr records.
     */
    public final static JsonElement EXIT_GOOD_BUT(Collection<NarrRecord> dbRecords, String msg, String code)
    {
        // Among the EXIT_GOOD_BUT overloads, only this one writes errorCode, taken from the code
        // argument.
        JsonObject response = new JsonObject();
        response.addProperty("errorCode", code);
        response.addProperty("status", "good-but");
        response.addProperty("message", msg);

        JsonArray jsonArr = new JsonArray();
        // A null collection yields empty result and results arrays. Null elements are not skipped,
        // so every element must be a record.
        if (dbRecords != null)
        {
            for(NarrRecord r : dbRecords)
            {
                JsonObject jObj =  new JsonObject();
                jObj.addProperty("txid", Convert.toUnsignedLong(r.getValue(Narr.NARR.TRANSACTION_ID)));
                jObj.addProperty("type", r.getValue(Narr.NARR.TYPE));
                jObj.addProperty("from_nid", Convert.toUnsignedLong(r.getValue(Narr.NARR.FROM_NID)));
                jObj.addProperty("reln", Convert.toUnsignedLong(r.getValue(Narr.NARR.RELN)));
                byte to_type = r.getToType();
                jObj.addProperty("to_type", to_type);                 
                
                if(AnneConstants.isToA__Type(to_type))
                {
                    jObj.addProperty("to_s", Convert.toUnsignedLong(r.getValue(Narr.NARR.TO_A)));
                } else {
                    String to_s = r.getToS();
                    jObj.addProperty("to_s", to_s);
                }
                jObj.addProperty("time", r.getHeight());
                
                Long parent = r.getBe();
                if (parent != null && parent.longValue() != 0)
                {
                    jObj.addProperty("parent", Convert.toUnsignedLong(parent));
                }
                Long owned_by = r.getOwnedBy();
                if (owned_by != null && owned_by.longValue() != 0)
                {
                    jObj.addProperty("owned_by", Convert.toUnsignedLong(owned_by));
                }
                Long sponsored_by = r.getSponsoredBy();
                if (sponsored_by != null && sponsored_by.longValue() != 0)
                {
                    jObj.addProperty("sponsored_by", Convert.toUnsignedLong(sponsored_by));
                }
                
                jObj.addProperty("origin", r.getOrigin());

                jsonArr.add(jObj);

            }
        }
        
        // Here result is the same array as results, not a single object as in the other overloads,
        // so clients reading result must expect a list.
        response.add("result", jsonArr);
        response.add("results", jsonArr);
        return response;
    }    


}
