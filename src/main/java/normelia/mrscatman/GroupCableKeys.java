/*
 * Holds one party's side of a Diffie-Hellman style key agreement over a prime p, base g and salt
 * kept in a RandomBaseAndPrime. Each constructor sets that group, either fresh at 2048 bits or
 * copied from the other party, then picks a random 256-bit private key and publishes g^priv mod p.
 * Given the other party's public key, generateWeakSharedSecret or generateSSKEYS compute
 * other^priv mod p. generateSSKEYS then hashes that with SHA-256 and combines it with the salt
 * through AnneCrypto.upgrade32to256 into the sskey. encrypt, encryptBytes and decrypt key
 * AnneCrypto's aes256 calls with that sskey's super secret, so generateSSKEYS must run first.
 */
package normelia.mrscatman;

import normelia.crypto.AnneCrypto;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;

public class GroupCableKeys {

    // ---------------> group cable rps (prime, base, salt)
    private RandomBaseAndPrime rps = null;
    public RandomBaseAndPrime getRPS(){return rps;}

    /**
     * Every group getter throws IllegalArgumentException when rps is null; each constructor
     * assigns rps before any key work.
     */
    public BigInteger getP(){
        if(rps == null){ throw new IllegalArgumentException("cannot get p (prime) without ssKey set.");}
        return rps.getP();
    }

    /**
     * Hex via CDEBUG_lite: lowercase, no leading zeros, with a printed warning if the value is
     * zero.
     */
    public String getPrimeHex(){
        if(rps == null){ throw new IllegalArgumentException("cannot get p (prime) without ssKey set.");}
        return CDEBUG_lite.bigIntToHex(rps.getP());
    }

    public BigInteger getG(){
        if(rps == null){ throw new IllegalArgumentException("cannot get g (base)) without ssKey set.");}
        return rps.getG();
    }

    public String getBaseHex(){
        if(rps == null){ throw new IllegalArgumentException("cannot get g (base)) without ssKey set.");}
        return CDEBUG_lite.bigIntToHex(rps.getG());
    }

    public byte[] getS(){
        if(rps == null){ throw new IllegalArgumentException("cannot get s (salt) without ssKey set.");}
        return rps.getS();
    }

    /**
     * Two hex digits per byte, so the 16-byte salt of a freshly generated group prints as 32
     * characters.
     */
    public String getSaltHex(){
        if(rps == null){ throw new IllegalArgumentException("cannot get s (salt) without ssKey set.");}
        return CDEBUG_lite.bytesToHex(rps.getS());
    }



    // ---------------------> Private key (number)
    private BigInteger myBigIntPrivKey = null;

    /**
     * A uniform random 256-bit value from SecureRandom, set in every constructor and never zero
     * once construction finishes.
     */
    public BigInteger getBigIntPrivKey(){return myBigIntPrivKey;}
    public String getBigIntPrivKeyHex(){
        return CDEBUG_lite.bigIntToHex(this.myBigIntPrivKey);}

    // ---------------------> Public key derived from private (g^priv mod p)
    private BigInteger myBigIntPubKey = null;
    /**
     * g^priv mod p, the value to hand to the other party; modPow keeps it within 0 to p - 1.
     */
    public BigInteger getBigIntPubKey(){return this.myBigIntPubKey;}
    public String getBigIntPubKeyHex(){
        return CDEBUG_lite.bigIntToHex(this.myBigIntPubKey);}

    // calculated from the other side's public key in generateWeakSharedSecret or generateSSKEYS
    private BigInteger weak_sharedSecret = null;
    /**
     * Null until generateWeakSharedSecret or generateSSKEYS succeeds; calling the hex getter
     * before then throws NullPointerException inside bigIntToHex.
     */
    public BigInteger getWeakSecret(){return weak_sharedSecret;}
    public String getWeakSecretHex(){
        return CDEBUG_lite.bigIntToHex(this.weak_sharedSecret);}

    /**
     * Recorded only by the generateSSKEYS overloads; generateWeakSharedSecret does not store the
     * key it is given.
     */
    private BigInteger other_BigIntPubKey = null;
    public BigInteger getOtherBigIntPubKey(){return other_BigIntPubKey;}
    public String getOtherBigIntPubKeyHex(){
        return CDEBUG_lite.bigIntToHex(this.other_BigIntPubKey);
    }

    // ---------------------> these are extras that we use for aes256 as our super secret
    private sskey ssKey = null;
    /**
     * Null until generateSSKEYS completes; getSuperSecret and getSuperSecretHex throw
     * IllegalArgumentException instead of returning null.
     */
    public sskey getSSKEYS(){
        return ssKey;
    }

    public byte[] getSuperSecret(){
        if(ssKey == null){ throw new IllegalArgumentException("cannot get ss without ssKey set.");}
        return ssKey.getSuperSecret();
    }

    public String getSuperSecretHex(){
        if(ssKey == null){ throw new IllegalArgumentException("cannot get ss without ssKey set.");}
        return CDEBUG_lite.bytesToHex(ssKey.getSuperSecret());
    }

    // ---------------------------------------------------------
    public Boolean debug = false;

    /**
     * Initiator side: generates a fresh 2048-bit probable prime, a base below it, a 16-byte random
     * salt and then the key pair. No shared secret exists yet; the caller passes getP, getG, getS
     * and the public key to the other party. A null debug flag throws NullPointerException on
     * unboxing.
     */
    public GroupCableKeys(Boolean debug){

        if(debug) { CDEBUG_lite.printf(CDEBUG_lite.CYAN,
                "--> constructor (GroupCableKeys)");
        }
        this.debug = debug;

        this.rps = new normelia.mrscatman.RandomBaseAndPrime(2048);


        if(debug) {CDEBUG_lite.printf2(
                CDEBUG_lite.YELLOW, "--> rps.prime", CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(this.rps.getP()));
            CDEBUG_lite.printf2(
                    CDEBUG_lite.YELLOW, "--> rps.base", CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(this.rps.getG()));
            CDEBUG_lite.printf2(
                    CDEBUG_lite.YELLOW, "--> rps.salt", CDEBUG_lite.BLUE, CDEBUG_lite.bytesToHex(this.rps.getS()));
        }
        genBigIntKeysFromRPS();


    }


    // full constructor and get the other key
    public GroupCableKeys(Boolean debug, BigInteger p, BigInteger b, byte[] salt, BigInteger o)
            throws NoSuchAlgorithmException, IllegalStateException{

        // Responder side: reuses the other party's p, base b and byte salt, so both sides share
        // one group and one salt. It creates its own key pair and immediately derives the weak
        // secret and sskey from o, which must be in range or construction fails.
        if(debug) { CDEBUG_lite.printf(CDEBUG_lite.CYAN,
                "--> constructor (GroupCableKeys) BYTE SALT");
        }
        this.debug = debug;

        this.rps = new normelia.mrscatman.RandomBaseAndPrime(p,b,salt);

        if(debug) {CDEBUG_lite.printf2(
                CDEBUG_lite.YELLOW, "--> rps.prime", CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(this.rps.getP()));
            CDEBUG_lite.printf2(
                    CDEBUG_lite.YELLOW, "--> rps.base", CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(this.rps.getG()));
            CDEBUG_lite.printf2(
                    CDEBUG_lite.YELLOW, "--> rps.salt", CDEBUG_lite.BLUE, CDEBUG_lite.bytesToHex(this.rps.getS()));
        }

        genBigIntKeysFromRPS();

        // should be able to generate ssKEYS now
        generateSSKEYS(o);

        // Final guard: any of the three values equal to zero aborts construction with
        // IllegalStateException.
        if (myBigIntPrivKey.equals(BigInteger.ZERO)) { throw new IllegalStateException("Private key cannot be zero."); }
        if (myBigIntPubKey.equals(BigInteger.ZERO)){ throw new IllegalStateException("pub key cannot be zero."); }
        if(weak_sharedSecret.equals(BigInteger.ZERO)){throw new IllegalStateException("weak shared key cannot be zero."); }

    }

    // full constructor and get the other key
    public GroupCableKeys(Boolean debug, BigInteger p, BigInteger g, String salthex, BigInteger o)
            throws NoSuchAlgorithmException{

        // Same flow as the byte-salt responder, but the salt arrives as hex and RandomBaseAndPrime
        // decodes it, left-padding an odd-length string.
        if(debug) { CDEBUG_lite.printf(CDEBUG_lite.CYAN,
                "--> constructor (GroupCableKeys) HEX SALT");
        }
        this.rps = new normelia.mrscatman.RandomBaseAndPrime(p,g,salthex);

        if(debug) {CDEBUG_lite.printf2(
                CDEBUG_lite.YELLOW, "--> rps.prime", CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(this.rps.getP()));
            CDEBUG_lite.printf2(
                    CDEBUG_lite.YELLOW, "--> rps.base", CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(this.rps.getG()));
            CDEBUG_lite.printf2(
                    CDEBUG_lite.YELLOW, "--> rps.salt", CDEBUG_lite.BLUE, CDEBUG_lite.bytesToHex(this.rps.getS()));
        }

        genBigIntKeysFromRPS();

        // should be able to generate ssKEYS now
        generateSSKEYS(o);
    }


    // -------------> function to make sure that the
    // -------------> private key is set from the random seeds

    private void genBigIntKeysFromRPS(){

        // Runs inside every constructor after rps is assigned, since the public key is computed
        // from its g and p.
        if(debug) {
            CDEBUG_lite.printf(CDEBUG_lite.CYAN, "--> (genBigIntKeysFromRPS)");
        }



        // get a random 256 bit number
        SecureRandom random = new SecureRandom();
        // Uniform over 0 to 2^256 - 1, independent of the 2048-bit size of p.
        myBigIntPrivKey = new BigInteger(256, random);

        if(debug){CDEBUG_lite.printf2(
                CDEBUG_lite.YELLOW,"--> myBigIntPrivKey",
                CDEBUG_lite.BLUE,CDEBUG_lite.bigIntToHex(myBigIntPrivKey));}
        // A zero private key would make the public key g^0 mod p = 1 for any group, so it is
        // refused.
        if (this.myBigIntPrivKey.equals(BigInteger.ZERO)) {
            throw new IllegalStateException("Private key cannot be zero.");
        }
        // this is our pub key to send out

        myBigIntPubKey = this.rps.getG().modPow(this.myBigIntPrivKey, this.rps.getP());
        CDEBUG_lite.printf2(
                CDEBUG_lite.YELLOW,"--> myBigIntPubKey",
                CDEBUG_lite.BLUE,CDEBUG_lite.bigIntToHex(myBigIntPubKey));

    }

    // the other constructors use this
    public void generateSSKEYS(BigInteger otherBigIntPubKey) throws NoSuchAlgorithmException{
        // Completes the exchange: validates the other key, records it, and computes the weak
        // secret if none is held yet. It then re-derives ssKey from the held weak secret and this
        // object's salt on every call. Because both parties hold the same salt and the same weak
        // secret, they end with the same sskey inputs.
        if(debug){
            CDEBUG_lite.printf(
                    CDEBUG_lite.CYAN,"--> (generateSSKEYS) w/ BigInteger otherBigIntPubKey");
        }
        // Validation happens before the field is written, so an out-of-range key leaves
        // other_BigIntPubKey unchanged.
        checkOtherPubKey(otherBigIntPubKey);
        other_BigIntPubKey = otherBigIntPubKey;

        // A secret computed earlier is kept. In ScatcryptoExample, GCK1 gets its secret from
        // generateWeakSharedSecret, and its later generateSSKEYS call reuses that value instead of
        // recomputing it.
        if(weak_sharedSecret == null){ // only change if not set
            if(debug) {
                CDEBUG_lite.printf2(
                        CDEBUG_lite.YELLOW, "--> myBigIntPrivKey",
                        CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(this.myBigIntPrivKey));

                CDEBUG_lite.printf2(
                        CDEBUG_lite.YELLOW, "--> using p",
                        CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(this.rps.getP()));
            }
            // Worked example with p = 23, g = 5: private 6 gives public 8 and private 15 gives
            // public 19. Both 19^6 mod 23 and 8^15 mod 23 equal 2, so both sides hold the same
            // secret.
            weak_sharedSecret = otherBigIntPubKey
                    .modPow(this.myBigIntPrivKey,
                            this.rps.getP());
            checkSharedSecret(weak_sharedSecret);
        }

        if(debug) {
            CDEBUG_lite.printf2(
                    CDEBUG_lite.YELLOW, "--> other_BigIntPubKey",
                    CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(otherBigIntPubKey));
            CDEBUG_lite.printf2(
                    CDEBUG_lite.YELLOW, "--> weak_sharedSecret",
                    CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(weak_sharedSecret));
        }
        AnneCrypto ac = AnneCrypto.getInstance();
        // The secret is condensed to a 32-byte SHA-256 digest before upgrade32to256 mixes in the
        // salt.
        byte[] weakKeyBytes = getAES32ByteKeyFromBigInt(this.weak_sharedSecret);
        ssKey = ac.upgrade32to256(
                this.debug,
                weakKeyBytes,
                // this is in bytes already so just
                // pass it in here
                this.rps.getS()
        );

        if(debug){
            CDEBUG_lite.printf2(
                    CDEBUG_lite.YELLOW,"--> ssKey.salt",
                    CDEBUG_lite.BLUE, CDEBUG_lite.bytesToHex(this.ssKey.getSalt()));
            CDEBUG_lite.printf2(
                    CDEBUG_lite.YELLOW,"--> ssKey.SuperSecret",
                    CDEBUG_lite.BLUE, CDEBUG_lite.bytesToHex(this.ssKey.getSuperSecret()));
            CDEBUG_lite.printf2(
                    CDEBUG_lite.YELLOW,"--> ssKey.WeakSecret",
                    CDEBUG_lite.BLUE, CDEBUG_lite.bytesToHex(this.ssKey.getWeakSecret()));
        }

    }

    /**
     * Parses the other public key from hex, radix 16, then delegates; malformed text throws
     * NumberFormatException before any field changes.
     */
    public void generateSSKEYS(String otherBigIntHexPubKey) throws NoSuchAlgorithmException{
        if(debug){
            CDEBUG_lite.printf(
                    CDEBUG_lite.CYAN,"--> (generateSSKEYS) w/ STRING");
        }

        BigInteger otherPublicKey = new BigInteger(otherBigIntHexPubKey, 16);
        other_BigIntPubKey = otherPublicKey;
        generateSSKEYS(otherPublicKey);
    }

    // to get weak shared secret we just need the other side's pub key
    public void generateWeakSharedSecret( BigInteger otherBigIntPubKey){
        // Computes only the weak secret: no ssKey is derived and the other key is not recorded.
        // The result goes to a local and is checked before being stored, so a rejected secret
        // leaves weak_sharedSecret null and a later call can try again.
        if(debug) {
            CDEBUG_lite.printf(CDEBUG_lite.CYAN, "--> (generateWeakSharedSecret)");
        }
        checkOtherPubKey(otherBigIntPubKey);
        if(weak_sharedSecret == null) { // only change if not set
            if(debug) {
                CDEBUG_lite.printf2(
                        CDEBUG_lite.YELLOW, "--> myBigIntPrivKey",
                        CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(myBigIntPrivKey));

                CDEBUG_lite.printf2(
                        CDEBUG_lite.YELLOW, "--> using p",
                        CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(this.rps.getP()));
            }
            BigInteger secret = otherBigIntPubKey
                    .modPow(myBigIntPrivKey, this.rps.getP());
            checkSharedSecret(secret);
            this.weak_sharedSecret = secret;

            if(debug) {
                CDEBUG_lite.printf2(
                        CDEBUG_lite.YELLOW, "--> otherBigIntPubKey",
                        CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(otherBigIntPubKey));
                CDEBUG_lite.printf2(
                        CDEBUG_lite.YELLOW, "--> weak_sharedSecret",
                        CDEBUG_lite.BLUE, CDEBUG_lite.bigIntToHex(this.weak_sharedSecret));
            }
        }
    }

    // the other side's public key must lie strictly between 1 and p - 1
    private void checkOtherPubKey(BigInteger otherBigIntPubKey){
        // With p = 23 only 2 through 21 pass. 1 is rejected because 1^priv is always 1, and 22
        // because (p-1)^priv is always 1 or p-1, both of which checkSharedSecret would refuse.
        BigInteger p = this.rps.getP();
        if(otherBigIntPubKey == null
                || otherBigIntPubKey.compareTo(BigInteger.ONE) <= 0
                || otherBigIntPubKey.compareTo(p.subtract(BigInteger.ONE)) >= 0){
            throw new IllegalArgumentException("other public key is out of range.");
        }
    }

    /**
     * Rejects 0, 1 and p - 1; with p = 23 the secret 2 from the worked example passes, while 22
     * fails.
     */
    private void checkSharedSecret(BigInteger secret){
        if(secret.compareTo(BigInteger.ONE) <= 0
                || secret.equals(this.rps.getP().subtract(BigInteger.ONE))){
            throw new IllegalStateException("weak shared key is out of range.");
        }
    }

    private byte[] getAES32ByteKeyFromBigInt(BigInteger sharedKey) throws NoSuchAlgorithmException {

        if(debug){
            CDEBUG_lite.printf(CDEBUG_lite.CYAN,"--> (getAES32ByteKeyFromBigInt)");
        }
        // toByteArray gives minimal big-endian two's-complement bytes, so equal secrets on both
        // sides hash to the same digest. The digest is 32 bytes however long the secret is.
        byte[] sharedKeyBytes = sharedKey.toByteArray();
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] aes32ByteKey = digest.digest(sharedKeyBytes);
        // Use the hashed bytes directly for AES encryption and decryption
        if(debug){
            CDEBUG_lite.printf2(
                    CDEBUG_lite.YELLOW,"--> aes32ByteKey",
                    CDEBUG_lite.BLUE, CDEBUG_lite.bytesToHex(aes32ByteKey));
        }
        return aes32ByteKey;
    }


    /**
     * Encrypts under the super secret; before generateSSKEYS it throws IllegalArgumentException
     * from getSuperSecret.
     */
    public byte[] encrypt( String msg ){
        if(debug) {CDEBUG_lite.printf(
                CDEBUG_lite.CYAN, "--> (encrypt)");
        }
        AnneCrypto ac = AnneCrypto.getInstance();
        return ac.aes256Encrypt( msg, getSuperSecret() );
    }

    /**
     * Byte-array form of encrypt, with the same requirement that generateSSKEYS has run.
     */
    public byte[] encryptBytes( byte[] bytes ){
        if(debug) {CDEBUG_lite.printf(
                CDEBUG_lite.CYAN, "--> (encrypt)");
        }
        AnneCrypto ac = AnneCrypto.getInstance();
        return ac.aes256Encrypt( bytes, getSuperSecret() );
    }
    /**
     * Takes the ciphertext as hex text, converts it with AnneCrypto.hexToBytes and decrypts with
     * the super secret; InvalidCipherTextException propagates from aes256Decrypt.
     */
    public byte[] decrypt( String emsg )
            throws InvalidCipherTextException{
        if(debug) {CDEBUG_lite.printf(
                CDEBUG_lite.CYAN, "--> (decrypt)");
        }
        AnneCrypto ac = AnneCrypto.getInstance();

        byte[] backToBytes = ac.hexToBytes( emsg );
        return ac.aes256Decrypt( backToBytes, getSuperSecret());
    }
    // run the test
    public Boolean testBigInts(BigInteger sharedKey1, BigInteger sharedKey2){
        // Compares by numeric value and prints both keys in decimal; a null sharedKey1 throws
        // NullPointerException.
        Boolean equalsTest = sharedKey1.equals(sharedKey2);

        System.out.println("Shared Key1: " + sharedKey1);
        System.out.println("Shared Key2: " + sharedKey2);
        System.out.println("Keys are equal: " + equalsTest);
        return equalsTest;
    }
}
