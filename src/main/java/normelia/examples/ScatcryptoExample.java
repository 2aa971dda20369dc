/*
 * Runs a two-party key agreement inside one process. GCK1 builds a fresh group, and GCK2 is built
 * from GCK1's prime, base, salt and public key. Each side then derives its secret from the other's
 * public key. The program compares the two weak secrets and derives the super-secret keys on both
 * sides. It then round-trips a message through groupCableEncrypt256, hex and groupCableDecrypt256
 * using GCK1's keys, and prints whether the text came back unchanged.
 */
package normelia.examples;

import normelia.crypto.AnneCrypto;
import normelia.mrscatman.GroupCableKeys;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.InvalidCipherTextException;

public class ScatcryptoExample {

    public static void main(String[] args) throws NoSuchAlgorithmException, InvalidCipherTextException {

        AnneCrypto ac = AnneCrypto.getInstance();

        // alice part
        GroupCableKeys GCK1 = ac.generateRandomCableGroup(true);

        // bob part
        GroupCableKeys GCK2 = ac.generateKnownCableGroup(true,
                GCK1.getP(), GCK1.getG(), GCK1.getS(), GCK1.getBigIntPubKey()
        );

        // GCK2 already computed its weak secret in its constructor; GCK1 must compute its own
        // here, or getWeakSecret would still return null at the comparison.
        GCK1.generateWeakSharedSecret( GCK2.getBigIntPubKey() );

        BigInteger sharedKey1 = GCK1.getWeakSecret();
        BigInteger sharedKey2 = GCK2.getWeakSecret();

        if(!GCK1.testBigInts( sharedKey1, sharedKey2 )){
            System.out.println("FAILED bigint ss key compare");
        } else {
            System.out.println("PASSED bigint ss key compare");
        }

        // i want this called anytime i have the other public key...
        GCK1.generateSSKEYS( GCK2.getBigIntPubKey() );
        GCK2.generateSSKEYS( GCK1.getBigIntPubKey() );


        String msg = "some message we want to use this with.  ARE WE GOING to really get it?????";


        byte[] encrypted = ac.groupCableEncrypt256( GCK1, msg );

        String encryptedToHex = ac.toHexString(encrypted);

        byte [] decrypted = ac.groupCableDecrypt256( GCK1, encryptedToHex );
        String result = ac.toString(decrypted);

        System.out.println("result:" + result);

        if(result.equals(msg)) {
            System.out.println("AES256 from shared group key success!!");
        } else {
            System.out.println("Baaaaaaaaaaaad");
        }
    }

    public static String bigIntToHex(BigInteger bigInt){
        return bigInt.toString(16);
    }

    public static BigInteger hexToBigInt(String hexString){
        return new BigInteger(hexString, 16);
    }
}
