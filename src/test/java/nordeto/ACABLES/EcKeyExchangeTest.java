package nordeto.ACABLES;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class EcKeyExchangeTest {

    private static final BigInteger P = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381FFFFFFFFFFFFFFFF", 16);
    private static final BigInteger G = BigInteger.valueOf(2);

    @Test
    void bothSidesOfACableAgreeOnTheSharedSecretAndAThirdDoesNot() {
        EcKeyExchange alice = new EcKeyExchange(P, G);
        EcKeyExchange bob = new EcKeyExchange(P, G);
        EcKeyExchange eve = new EcKeyExchange(P, G);

        // One side passes the public key as hex text and the other as a number, so both inputs are
        // checked to give the same secret.
        BigInteger aliceSecret = alice.computeSharedSecret(bob.getPubKey().toString(16));
        assertEquals(aliceSecret, bob.computeSharedSecret(alice.getPubKey()));
        // The third side uses its own private value with the same public key, so its secret must
        // differ.
        assertNotEquals(aliceSecret, eve.computeSharedSecret(bob.getPubKey()));
    }
}
