package normelia.mrscatman;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.DecoderException;
import org.bouncycastle.util.encoders.Hex;

/**
 * Holds the group prime p, base g and salt; one side generates them, the other rebuilds them from
 * received values.
 */
public class RandomBaseAndPrime {

    private BigInteger base = null;
    public BigInteger getG(){return base;}

    private BigInteger prime = null;
    public BigInteger getP(){return prime;}

    // passed as the salt to upgrade32to256()
    private byte[] salt = null;
    public byte[] getS(){return salt;}

    // use this constructor if the prime, base, and salt are already known
    public RandomBaseAndPrime(BigInteger p, BigInteger b, byte[] salt){
        // Stores the values as given; the salt array is kept by reference.
        this.prime = p;
        this.base = b;
        this.salt = salt;
    }


    public RandomBaseAndPrime(BigInteger p, BigInteger b, String salthex){
        this.prime = p;
        this.base = b;
        // using the helper method to store as byte[]
        this.salt = hexToBytes(salthex);
    }


    // Random Base and Prime Constructor
    public RandomBaseAndPrime(int bitLength){


        // The base is picked below the prime, so the prime must exist first.
        this.prime = generateRandomPrime(bitLength);
        this.base = generateRandomBase(this.prime);
        this.salt = generateSalt();

    }


    // -----------------------------------------------------
    // some helper functions
    // decodes a hex string into byte[] (an odd-length one gets a leading 0)
    private static byte[] hexToBytes(String hex) {
        if (hex == null) { return null; }
        try {
            if (hex.length() % 2 != 0){
                hex = "0" + hex;
            }
            return Hex.decode(hex);
        } catch (DecoderException e) {
            throw new RuntimeException("Could not parse hex string " + hex, e);
        }
    }

    // helper function to generate a random salt sequence
    private static byte[] generateSalt() {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[16]; // 16 bytes (128 bits) salt
        random.nextBytes(salt);
        return salt;
    }


    public static BigInteger generateRandomPrime(int bitLength){

        SecureRandom random = new SecureRandom();

        return BigInteger.probablePrime(bitLength, random);
    }

    // Generate a random base below p from the x coordinate of a random secp256r1 point
    public static BigInteger generateRandomBase(BigInteger p){
        // x of a random secp256r1 point is below 2^256, so with a 2048-bit p the first finite
        // point is accepted; a p under 256 bits gets x reduced mod p.
        int keyBitLength = 256;
        // this is the standard g

        ECCurve curve = ECNamedCurveTable.getParameterSpec("secp256r1").getCurve();
        ECPoint g = ECNamedCurveTable.getParameterSpec("secp256r1").getG();

        SecureRandom secureRandom = new SecureRandom();
        while (true) {
            // Generate a random scalar within the key size range
            BigInteger randomScalar = new BigInteger(keyBitLength, secureRandom).mod(
                    // Ensure it's within the curve order
                    curve.getOrder()
            );
            // Multiply the generator point by the random scalar
            ECPoint randomPoint = g.multiply(randomScalar);

            // Scalar 0 gives the point at infinity, which has no x coordinate, so another scalar
            // is drawn.
            if(!randomPoint.isInfinity()){
                BigInteger xCoord = randomPoint.getXCoord().toBigInteger();
                if (p.bitLength() < keyBitLength) {
                    xCoord = xCoord.mod(p);
                }
                // if x is less than p
                if( xCoord.compareTo(p) < 0 ){
                    return xCoord;
                }

            } else {
                System.out.println("ininity has been reached (lol)");
            }
        }
    }
}
