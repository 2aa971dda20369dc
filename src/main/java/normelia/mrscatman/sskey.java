/*
 * Holds a key pair with its salt, and derives a 16-byte salt from two public keys that does not
 * depend on the order they are passed in.
 */
package normelia.mrscatman;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class sskey {
    private byte[] weak_secret = null;
    public byte[] getWeakSecret() { return weak_secret; }
    private byte[] super_secret = null;
    public byte[] getSuperSecret() { return super_secret; }
    private byte[] salt = null;
    public byte[] getSalt() { return salt; }

    /**
     * The three arrays are stored by reference, so later changes to them, or to the arrays the
     * getters return, show through.
     */
    public sskey(byte[] ws, byte[] derived256Key, byte[] salt) {
        this.weak_secret = ws;
        this.super_secret = derived256Key;
        this.salt = salt;
    }

    public static byte[] generateDerivedSalt(byte[] pubkeya, byte[] pubkeyb) {
        byte[][] keys = {pubkeya, pubkeyb};
        // Arrays.compare orders signed bytes lexicographically: {0x02} and {0x01} combine to
        // {0x01,0x02} whichever is passed first, and a leading 0x80 counts as -128, so it sorts
        // before 0x01.
        Arrays.sort(keys, (a, b) -> Arrays.compare(a, b));

        byte[] combined = new byte[keys[0].length + keys[1].length];

        System.arraycopy(keys[0], 0, combined, 0, keys[0].length);
        System.arraycopy(keys[1], 0, combined, keys[0].length, keys[1].length);

        byte[] hash = hash(combined);
        // Keeps the first 16 of the 32 SHA-256 bytes.
        return Arrays.copyOf(hash, 16);
    }

    private static byte[] hash(byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return digest.digest(input);
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required JDK algorithm; the checked exception is rewrapped so callers
            // need no throws clause.
            throw new RuntimeException("SHA-256 algorithm not found", e);
        }
    }
}
