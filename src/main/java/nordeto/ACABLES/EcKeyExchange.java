package nordeto.ACABLES;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

/*
 * Key exchange helper that returns PUB and PRIV keys
 */
public class EcKeyExchange {
    private BigInteger p; // Prime modulus
    private BigInteger g; // Generator
    private BigInteger privateKey;
    private BigInteger publicKey;
    static {
        // Registers Bouncy Castle once per class load, so the "BC" lookup in getKeyPair can find
        // the provider.
        Security.addProvider(new BouncyCastleProvider());
    }
    public BigInteger getPrivKey(){return privateKey;}
    public BigInteger getPubKey(){return publicKey;}
    /**
     * Private key is a random 256-bit value in [0, 2^256). Zero throws instead of retrying. The
     * public key is g^privateKey mod p.
     */
    public EcKeyExchange(BigInteger p, BigInteger g) {
        SecureRandom random = new SecureRandom();

        this.p = p;
        this.g = g;

        // Generate a random private key
        privateKey = new BigInteger(256, random); // Use a suitable bit length
        // Ensure the private key is not zero
        if (privateKey.equals(BigInteger.ZERO)) {
            throw new IllegalStateException("Private key cannot be zero.");
        }

        // Calculate the corresponding public key
        publicKey = g.modPow(privateKey, p);
    }
    /**
     * Returns null instead of throwing when the point does not decode or the provider or key spec
     * fails, so callers must check. The pair's public half is the secp256r1 generator times
     * privateKey.
     */
    public KeyPair getKeyPair() {
        // Convert the BigInteger public key to a byte array
        byte[] publicKeyBytes = publicKey.toByteArray();

        // Check if the length is 32 or 64 (possibly missing the prefix byte)
        int pkl = publicKeyBytes.length;
        // toByteArray adds a zero sign byte when the top bit is set. For example, 2^255 comes out
        // as 33 bytes starting with 0x00, so that byte is dropped to leave the 32-byte magnitude.
        if (pkl == 33 && publicKeyBytes[0] == 0) {
            publicKeyBytes = Arrays.copyOfRange(publicKeyBytes, 1, 33);
            pkl = 32;
        }
        // Lengths other than 32 or 64 pass through unchanged. A value whose top byte is zero
        // yields 31 bytes and is rejected below.
        if (pkl == 32 || pkl == 64) {
            // Create a new array with an additional byte for the prefix
            byte[] compressedKey = new byte[pkl + 1];
            // 0x02 marks a compressed point with even y, and 0x04 marks x followed by y.
            compressedKey[0] = (byte) (pkl == 32 ? 0x02 : 0x04); // Prefix for compressed key with even y-coordinate, or uncompressed key
            System.arraycopy(publicKeyBytes, 0, compressedKey, 1, pkl);
            publicKeyBytes = compressedKey; // Update the publicKeyBytes variable

        }

        // Check if the length is 33 for compressed points or 65 for uncompressed points
        if (publicKeyBytes.length != 33 && publicKeyBytes.length != 65) {
            // Only 33- or 65-byte encodings reach the curve decoder. Anything else throws
            // IllegalArgumentException.
            System.out.println(publicKey.toString());
            throw new IllegalArgumentException("Invalid public key length: " + publicKeyBytes.length);
        }

        // Get the elliptic curve parameters
        ECCurve curve = ECNamedCurveTable.getParameterSpec("secp256r1").getCurve();
        ECPoint point = null;

        // Try decoding the point as it is
        try {
            // decodePoint throws IllegalArgumentException when the prefix is invalid or the bytes
            // give no point on the curve.
            point = curve.decodePoint(publicKeyBytes);
        } catch (IllegalArgumentException e) {
            // If it fails, try with the 0x03 prefix (odd y-coordinate)
            byte[] compressedKey = new byte[publicKeyBytes.length];
            // The retry keeps every byte after the first and changes only the prefix to 0x03, the
            // odd-y form.
            compressedKey[0] = (byte) 0x03; // Prefix for compressed key with odd y-coordinate
            System.arraycopy(publicKeyBytes, 1, compressedKey, 1, publicKeyBytes.length - 1);
            publicKeyBytes = compressedKey;

            curve = ECNamedCurveTable.getParameterSpec("secp256r1").getCurve();
            point = null;
            try {
                point = curve.decodePoint(publicKeyBytes);
            } catch (IllegalArgumentException e2) {
                System.err.println("Error decoding point: " + e2.getMessage());
                return null;
            }
        }

        // Create the ECPrivateKeySpec
        ECPrivateKeySpec privateKeySpec = new ECPrivateKeySpec(privateKey, ECNamedCurveTable.getParameterSpec("secp256r1"));

        // Create the ECPublicKeySpec
        ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(ECNamedCurveTable.getParameterSpec("secp256r1").getG().multiply(privateKey).normalize(), ECNamedCurveTable.getParameterSpec("secp256r1"));

        // Generate our KeyPair
        try {
            // "BC" resolves only because the static block registered the provider.
            KeyFactory keyFactory = KeyFactory.getInstance("EC", "BC");
            try {
                PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);
                PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
                return new KeyPair(publicKey, privateKey);
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
                return null;
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Method to compute the shared secret using the other party's public key
    public BigInteger computeSharedSecret(BigInteger otherPublicKey) {
        // Accepts only 1 < otherPublicKey < p-1. This rejects 0, 1, p-1 (which is -1 mod p) and
        // anything at or above p, since those give degenerate shared secrets.
        if (otherPublicKey.compareTo(BigInteger.ONE) <= 0 || otherPublicKey.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
            throw new IllegalArgumentException("Invalid public key");
        }
        return otherPublicKey.modPow(privateKey, p);
    }

    // Method to compute the shared secret using the other party's public key in hex format
    public BigInteger computeSharedSecret(String otherPublicKeyHex) {
        // Parsed as base 16. A leading '-' yields a negative value that the range check rejects,
        // and non-hex text throws NumberFormatException.
        BigInteger otherPublicKey = new BigInteger(otherPublicKeyHex, 16);
        return computeSharedSecret(otherPublicKey);
    }

}
