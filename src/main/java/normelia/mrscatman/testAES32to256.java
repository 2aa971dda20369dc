/*
 * Derives a 32-byte key from a BigInteger by hashing its byte form with SHA-256, then passes that
 * key and a salt derived the same way to AnneCrypto.upgrade32to256 and prints the returned sskey's
 * fields as hex.
 */
package normelia.mrscatman;

import normelia.crypto.AnneCrypto;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class testAES32to256 {

    public static byte[] getAES32ByteKeyFromBigInt(BigInteger sharedKey) throws NoSuchAlgorithmException {
        // toByteArray gives the minimal big-endian two's-complement form, so 128 becomes
        // {0x00,0x80} and the sign byte is part of the digest input.
        byte[] sharedKeyBytes = sharedKey.toByteArray();

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] aes32ByteKey = digest.digest(sharedKeyBytes); // Always 32 bytes
        return aes32ByteKey;
    }

    public static void main(String[] args) {
        // Example usage
        try {
            BigInteger key = new BigInteger("1234567890123456789012345678901234567890");
            byte[] aesKey = getAES32ByteKeyFromBigInt(key);
            System.out.println("AES Key: " + bytesToHex(aesKey));

            BigInteger salt = new BigInteger("123456789012347777777775678901234567890");
            // The salt comes from the same 32-byte hash, not from sskey's 16-byte pair salt.
            byte[] saltBytes = getAES32ByteKeyFromBigInt(salt);
            AnneCrypto ac = AnneCrypto.getInstance();
            sskey ssKey = ac.upgrade32to256(true, aesKey, saltBytes);

            CDEBUG_lite.printf2(CDEBUG_lite.YELLOW, "--> ssKey.salt", CDEBUG_lite.BLUE, CDEBUG_lite.bytesToHex(ssKey.getSalt()));
            CDEBUG_lite.printf2(CDEBUG_lite.YELLOW, "--> ssKey.SuperSecret", CDEBUG_lite.BLUE, CDEBUG_lite.bytesToHex(ssKey.getSuperSecret()));
            CDEBUG_lite.printf2(CDEBUG_lite.YELLOW, "--> ssKey.WeakSecret", CDEBUG_lite.BLUE, CDEBUG_lite.bytesToHex(ssKey.getWeakSecret()));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // For a byte, %x prints a negative value plus 256, so -1 becomes ff and every byte
            // yields exactly two digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
