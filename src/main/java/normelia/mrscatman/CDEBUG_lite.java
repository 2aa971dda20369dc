/*
 * Console debug helpers. They wrap text in ANSI colour escape codes and print one to five coloured
 * pieces on a line, separated by spaces. They also convert between hex strings, byte arrays and
 * BigIntegers, printing a red warning that names the calling method when a BigInteger is zero.
 */
package normelia.mrscatman;

import java.math.BigInteger;

import org.bouncycastle.util.encoders.DecoderException;
import org.bouncycastle.util.encoders.Hex;

public class CDEBUG_lite {

    /**
     * ANSI foreground colour codes 30 to 37; ORANGE is not an ANSI code and getColorStr maps it to
     * RED.
     */
    public static int BLACK = 30;
    public static int RED = 31;
    public static int GREEN = 32;
    public static int YELLOW = 33;
    public static int BLUE = 34;
    public static int PINK = 35;
    public static int CYAN = 36;
    public static int WHITE = 37;
    public static int ORANGE = 100;


    public static String getColorStr(int color,String text){
        if(color == ORANGE){
            // 31 is the ANSI code for red
            color = RED;
        }
        // Example: color 32 with text "ok" gives ESC[32m, then ok, then ESC[0m; the trailing reset
        // keeps later output uncoloured.
        return "\u001b[" + color +"m"+text+"\u001b[0m";
    }
    public static void printf(int c1,String s1){
        System.out.println(
                getColorStr(c1,s1)
        );
    }
    public static void printf2(int c1,String s1,int c2,String s2){
        System.out.println(
                getColorStr(c1,s1) + " " +
                        getColorStr(c2,s2)
        );
    }
    public static void printf3(int c1,String s1,int c2,String s2,int c3,String s3){
        System.out.println(
                getColorStr(c1,s1) + " " +
                        getColorStr(c2,s2) + " " +
                        getColorStr(c3,s3)
        );
    }
    public static void printf4(int c1,String s1,int c2,String s2,int c3,String s3,int c4,String s4){
        System.out.println(
                getColorStr(c1,s1) + " " +
                        getColorStr(c2,s2) + " " +
                        getColorStr(c3,s3) + " " +
                        getColorStr(c4,s4)
        );
    }
    public static void printf5(int c1,String s1,int c2,String s2,int c3,String s3,int c4,String s4,int c5,String s5){
        System.out.println(
                getColorStr(c1,s1) + " " +
                        getColorStr(c2,s2) + " " +
                        getColorStr(c3,s3) + " " +
                        getColorStr(c4,s4) + " " +
                        getColorStr(c5,s5)
        );
    }

    // ---------------------_helper functions
    public static byte[] hexToBytes(String hex){
        // Null passes through as null, and an odd-length string is left-padded, so "abc" becomes
        // "0abc" and decodes to 0x0a, 0xbc. Bad characters raise a RuntimeException wrapping the
        // decoder's error.
        if(hex == null){ return null; }
        try {
            if (hex.length() % 2 != 0){
                hex = "0" + hex;
            }
            return Hex.decode(hex);
        } catch (DecoderException e){
            throw new RuntimeException("Could not parse hex string " + hex, e);
        }
    }

    public static String bytesToHex(byte[] hash) {
        StringBuilder hexString = new StringBuilder(2 * hash.length);
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xff reads the byte as unsigned, so -1 gives "ff" rather than a
            // negative value; a single digit gets a leading 0, so 5 gives "05".
            String hex = Integer.toHexString(0xff & hash[i]);
            if(hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }


    public static String bigIntToHex(BigInteger bigInt){
        if(bigInt.equals(BigInteger.ZERO)){
            // The warning names a method taken from the current stack trace; toString(16) drops
            // leading zeros, so 10 gives "a".
            String funct = Thread.currentThread().getStackTrace()[2].getMethodName();
            printf2(RED,"WARNING --> converting big int of ZERO to hex!!",
                    CYAN,funct); }
        return bigInt.toString(16);
    }

    public static BigInteger hexToBigInt(String hexString){
        BigInteger bigInt = new BigInteger(hexString, 16);
        if(bigInt.equals(BigInteger.ZERO)){
            // Prints caller->hexToBigInt by stack position; malformed hex makes the BigInteger
            // constructor throw NumberFormatException before this check.
            String funct = Thread.currentThread().getStackTrace()[1].getMethodName();
            String funct2 = Thread.currentThread().getStackTrace()[2].getMethodName();
            printf2(RED,"WARNING, hexString converts to bigInt ZERO",CYAN, funct2 + "->" + funct);
        }
        return bigInt;
    }
}
