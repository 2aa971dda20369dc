/*
 * Converts nid values between text, numbers, bytes and hex, and reads numeric HTTP request
 * parameters and JSON fields. Signed and unsigned forms meet in getSignedLong, which parses text
 * starting with "-" as a signed long and sends anything else to Convert.parseUnsignedLong. The nid
 * request readers and the JSON readers route their values through it. The request readers share
 * one absent-value rule (null, empty or the literal "null") and turn a NumberFormatException into
 * a ParameterException. Seeded ids come from hashing text with SHA-256 and handing the digest to
 * Convert.fullHashToId.
 */
package nordeto.utils;

import nordeto.crypto.Crypto;

import qualelix.http.JSONResponses;
import qualelix.http.ParameterException;
import qualelix.util.Convert;
import qualelix.util.JSON;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.bouncycastle.util.encoders.DecoderException;
import org.bouncycastle.util.encoders.Hex;

public class NidUtils {
	/**
	 * Formats with the default locale's NumberFormat, so the grouping separator follows that
	 * locale; in a US locale 1234567 becomes "1,234,567".
	 */
	public static String commas(int num) {
		NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(true);
		return numberFormat.format(num);
	}
	
	/**
	 * Returns lowercase base-16 without leading zeros, with a leading "-" for negatives. Zero
	 * still converts to "0", but first prints a warning naming the caller. The caller is stack
	 * frame 2, since frame 0 is getStackTrace and frame 1 is this method.
	 */
	public static String bigIntToHex(BigInteger bigInt) {
		if(bigInt.equals(BigInteger.ZERO)) {
        	String funct = Thread.currentThread().getStackTrace()[2].getMethodName();
        	CDEBUG.printf2(CDEBUG.RED, "WARNING --> converting big int of ZERO to hex!!", CDEBUG.CYAN, funct);
		}
		return bigInt.toString(16);
	}
	
	/**
	 * Throws NumberFormatException for text that is not base-16. A zero result is still returned,
	 * after a warning naming "caller->hexToBigInt" taken from stack frames 2 and 1.
	 */
	public static BigInteger hexToBigInt(String hexString) {
		BigInteger bigInt = new BigInteger(hexString, 16);
		if(bigInt.equals(BigInteger.ZERO)) {
        	String funct = Thread.currentThread().getStackTrace()[1].getMethodName();
        	String funct2 = Thread.currentThread().getStackTrace()[2].getMethodName();
	    	CDEBUG.printf2(CDEBUG.RED, "WARNING, hexString converts to bigInt ZERO", CDEBUG.CYAN, funct2 + "->" + funct);

		}
		return bigInt;
	}
	
	/**
	 * BigInteger.toByteArray adds a leading 0x00 sign byte when a non-negative value's top bit is
	 * set, and this strips it. For 255, {0x00, 0xFF} becomes {0xFF}, while 127 stays {0x7F}. Zero
	 * gives {0x00}, which becomes an empty array. Negative values keep their two's-complement
	 * bytes.
	 */
	public static byte[] convertBigIntegerToByteArray(BigInteger bigInt) {
		byte[] byteArray = bigInt.toByteArray();
		if (byteArray[0] == 0 && bigInt.signum() >= 0) {
			byte[] tempArray = new byte[byteArray.length - 1];
			System.arraycopy(byteArray, 1, tempArray, 0, tempArray.length);
			return tempArray;
		}
		return byteArray;
	}
	
	public static boolean isLong(String test) {
		return true;
	}
	
	/**
	 * Always parses as a double, so "10" yields 10.0 and non-numeric text throws
	 * NumberFormatException.
	 */
	public static Number getNumberFromString(String numberstring) {
		return Double.parseDouble(numberstring);
	}
	
	/**
	 * Returns null when the field is absent; otherwise it reads the field as a string and parses
	 * it with getSignedLong.
	 */
	public static Long getAsLongFromJSON(JsonObject jsonObj, String field) {
		if(jsonObj.get(field)==null) {return null;}
		return NidUtils.getSignedLong(JSON.getAsString(jsonObj.get(field)));
	}
	
	/**
	 * Casts the element to JsonObject, so a non-object element throws ClassCastException;
	 * otherwise it behaves like the JsonObject overload.
	 */
	public static Long getAsLongFromJSON(JsonElement jsonElement, String field) {
		JsonObject jo = (JsonObject)jsonElement;
		if(jo.get(field)==null) {return null;}
		return NidUtils.getSignedLong(JSON.getAsString(jo.get(field)));
	}
	
	/**
	 * A null, empty or literal "null" value counts as absent and returns null. Any other text is
	 * parsed by getSignedLong, and a NumberFormatException becomes an "incorrect"
	 * ParameterException.
	 */
	public static Long getOptionalNid(HttpServletRequest req, String param) throws ParameterException {
        String retString = Convert.emptyToNull(req.getParameter(param));
        if( (retString==null)||(retString.equals("null"))||(retString.length()==0) ) {retString = null;}
        if(retString==null) {return null;}
        try {
            return NidUtils.getSignedLong(retString);
        } catch (NumberFormatException e) {
            throw new ParameterException(JSONResponses.incorrect(param));
        }
	}
	
	/**
	 * Like getOptionalNid, but when checkMissing is true an absent value throws a "missing"
	 * ParameterException instead of returning null.
	 */
	public static Long getNid2(HttpServletRequest req, String param, boolean checkMissing) throws ParameterException {
        String retString = Convert.emptyToNull(req.getParameter(param));
        if( (retString==null)||(retString.equals("null"))||(retString.length()==0) ) {retString = null;}
        if( retString==null ) {
        	if(checkMissing) {
        		throw new ParameterException(JSONResponses.missing(param));
        	}
        	else {
        		return null;
        	}
        }
        try {
            return NidUtils.getSignedLong(retString);
        } catch (NumberFormatException e) {
            throw new ParameterException(JSONResponses.incorrect(param));
        }
	}
	
	/**
	 * Primitive form of getNid2. When checkMissing is false, an absent value returns 0, which a
	 * caller cannot tell apart from a parameter sent as "0".
	 */
	public static long getNid(HttpServletRequest req, String param, boolean checkMissing) throws ParameterException {
        String retString = Convert.emptyToNull(req.getParameter(param));
        if( (retString==null)||(retString.equals("null"))||(retString.length()==0) ) {retString = null;}
        if( retString==null ) {
        	if(checkMissing) {
        		throw new ParameterException(JSONResponses.missing(param));
        	}
        	else {
        		return 0;
        	}
        }
        try {
            return NidUtils.getSignedLong(retString);
        } catch (NumberFormatException e) {
            throw new ParameterException(JSONResponses.incorrect(param));
        }
		
	}
	
	
	// same as getNid
	public static long getLong(HttpServletRequest req, String param, boolean checkMissing) throws ParameterException {
        String retString = Convert.emptyToNull(req.getParameter(param));
        if(retString==null||retString.equals("null")||retString.length()==0) {retString = null;}
        
        if(retString==null) {
        	if(checkMissing) {
        		throw new ParameterException(JSONResponses.missing(param));
        	}
        	else {
        		return 0;
        	}
        }
        
        try {
            return NidUtils.getSignedLong(retString);
        } catch (NumberFormatException e) {
            throw new ParameterException(JSONResponses.incorrect(param));
        }
	}
	
	/**
	 * Parses with Integer.parseInt, so only signed decimal within int range is accepted. Input
	 * such as "3000000000" or hex text raises an "incorrect" ParameterException.
	 */
	public static int getInt(HttpServletRequest req, String param, boolean checkMissing) throws ParameterException {
        String retString = Convert.emptyToNull(req.getParameter(param));
        if( (retString==null)||(retString.equals("null"))||(retString.length()==0) ) {retString = null;}
        if( retString==null ) {
        	if(checkMissing) {
        		throw new ParameterException(JSONResponses.missing(param));
        	}
        	else {
        		return 0;
        	}
        }
        try {
            return Integer.parseInt(retString);
        } catch (NumberFormatException e) {
            throw new ParameterException(JSONResponses.incorrect(param));
        }
	}
	
	/**
	 * A leading "-" sends the text to Long.parseLong, so "-5" gives -5. Any other text, including
	 * an empty string, goes to Convert.parseUnsignedLong, and null returns null.
	 */
	public static Long getSignedLong(String value) {
		if(value==null) {return null;}
		if(value.length() > 0) {
			String s = value.substring(0, 1);
			if(s.equals("-")){
				return Long.parseLong(value);
			}
		}
		return Convert.parseUnsignedLong(value);
	}
	
	/**
	 * Returns negative values unchanged. A non-negative value is turned into decimal text and
	 * parsed again through Convert.parseUnsignedLong.
	 */
	public static Long getSignedLong(long any_long) {
		if(any_long < 0) {return any_long;}
		return Convert.parseUnsignedLong(any_long + "");
	}
	
	/**
	 * Reads the 64 bits as unsigned, so -1 becomes "18446744073709551615".
	 */
	public static String getUnsignedString(long val) {
        return Long.toUnsignedString(val);
	}
	
	public static Boolean getBoolean(String value) {
		return Boolean.parseBoolean(value);
	}
	
	/**
	 * Returns null for an empty string. It skips entries that are empty, start with "z" or equal
	 * "object Object", and parses the rest with getSignedLong, so entries with a leading "-" keep
	 * their sign. Entries are not trimmed, so "[1, 2]" passes " 2" with its space.
	 */
	public static List<Long> getUnsignedLongListFromArrayString(String liststr) {
		if(liststr.length()==0) {return null;}
		List<String> nidsStrList = getStringListFromArrayString(liststr);
		if(nidsStrList.size()==0) {return null;}
		List<Long> finallist = new ArrayList<>();
		for(int i=0;i<nidsStrList.size();i++) {
			if(nidsStrList.get(i).startsWith("z")) {continue;}
			if(nidsStrList.get(i).length()==0) {continue;}
			if(nidsStrList.get(i).equals("object Object")) {continue;}
			finallist.add(NidUtils.getSignedLong(nidsStrList.get(i)));
		}
		return finallist;
	}
	
	/**
	 * Applies the same skip rules, but parses every kept entry with Convert.parseUnsignedLong
	 * rather than getSignedLong. A null liststr throws NullPointerException from length().
	 */
	public static List<Long> getSignedLongListFromArrayString(String liststr) {
		if(liststr.length()==0) {return null;}
		List<String> nidsStrList = getStringListFromArrayString(liststr);
		List<String> finalList = new ArrayList<>();
		for(String str : nidsStrList) {
			if(str.length()==0) {continue;} // might be a terminal ""
			if(str.startsWith("z")) {continue;} // zanne in string...
			if(str.equals("object Object")) {continue;}
			finalList.add(str);
		}
		if(nidsStrList.size()==0) {return null;}
		return finalList.stream().map(s -> Convert.parseUnsignedLong(s)).collect(Collectors.toList());
	}
	
	/**
	 * Removes every '[' and ']' anywhere in the text and splits on commas without trimming, so
	 * "[1, 2]" yields "1" and " 2", and "[]" yields one empty string. String.split drops trailing
	 * empty parts, and Arrays.asList returns a fixed-size list backed by the array.
	 */
	public static List<String> getStringListFromArrayString(String liststr) {
        String str = liststr.replace("[", "");
        str = str.replace("]" , "");
        String parts[] = str.split(",");
        return Arrays.asList(parts);
	}
	
	/**
	 * Splits the same way as getStringListFromArrayString, then applies Integer.parseInt to each
	 * part. Spaces, an empty list "[]" or a non-integer part therefore throw
	 * NumberFormatException.
	 */
	public static ArrayList<Integer> getStringListFromArrayInteger(String liststr) {
        String str = liststr.replace("[", "");
        str = str.replace("]" , "");
        String[] parts = str.split(",");
        ArrayList<Integer> ints = new ArrayList<Integer>();
        List<String> strs = Arrays.asList(parts);
        for(int i=0;i<strs.size();i++) {
        	ints.add(Integer.parseInt(strs.get(i)));
        }
        return ints;
	}
	
	/**
	 * Returns null for null or empty input. Each part must parse with Byte.parseByte, so values
	 * run from -128 to 127 and "[255]" throws NumberFormatException.
	 */
	public static Byte[] getByteArrayFromSillyArrayString(String liststr) {
		if(liststr==null) {return null;}
		if(liststr.length()==0) {return null;}
        String str = liststr.replace("[", "");
        str = str.replace("]" , "");
        String parts[] = str.split(",");
        Byte[] result = new Byte[parts.length];
        for (int i=0; i<parts.length; i++) {
          result[i] = Byte.parseByte(parts[i]);
        }
        return result;
	}
	
	/**
	 * Parses the same way as getByteArrayFromSillyArrayString, but into a primitive byte[] instead
	 * of boxed Bytes.
	 */
	public static byte[] getBabyByteArrayFromSillyArrayString(String liststr) {
		if(liststr==null) {return null;}
		if(liststr.length()==0) {return null;}
        String str = liststr.replace("[", "");
        str = str.replace("]" , "");
        String parts[] = str.split(",");
        byte[] b = new byte[parts.length];
        for (int i=0; i<parts.length; i++) {
          b[i] = Byte.parseByte(parts[i]);
        }
        return b;
	}
	
	// id derived from the SHA-256 of the string
	public static Long getSeededLongFromString(String str) {
		byte[] stringbytes = Convert.toBytes(str);
		byte[] newhash = Crypto.sha256().digest(stringbytes);
		return Convert.fullHashToId(newhash);
	}
	
	// id derived from the SHA-256 of the unsigned string form of the seed
	public static Long getSeededLongFromAnotherLong(Long longseed) {
		String longstring = getUnsignedString(longseed);
		byte[] longbytes = Convert.toBytes(longstring);
		byte[] newhash = Crypto.sha256().digest(longbytes);
		return Convert.fullHashToId(newhash);
	}
	
	/**
	 * An odd-length string gets a leading 0. For example, "abc" decodes as "0abc".
	 */
	public static byte[] hexToBytes(String hex) {
		// Returns null for null input. Text that is not valid hex after padding throws a
		// RuntimeException wrapping the DecoderException.
		if(hex == null) {return null;}
    	try {
    		if((hex.length() % 2)!=0) {
    			hex = "0" + hex;
    		}
    	    return Hex.decode(hex);
    	} catch (DecoderException e) {
    	    throw new RuntimeException("Could not parse hex string " + hex, e);
    	}
	}
	
	public static String bytesToHex(byte[] hash) {
	    StringBuilder hexString = new StringBuilder(2 * hash.length);
	    for (int i = 0; i < hash.length; i++) {
	        // Masking with 0xff stops sign extension, so byte -1 gives "ff" instead of "ffffffff".
	        String hex = Integer.toHexString(0xff & hash[i]);
	        // A single-digit value gets a leading zero so each byte takes two characters; for
	        // example, 10 becomes "0a".
	        if(hex.length() == 1) {
	            hexString.append('0');
	        }
	        hexString.append(hex);
	    }
	    return hexString.toString();
	}

}
