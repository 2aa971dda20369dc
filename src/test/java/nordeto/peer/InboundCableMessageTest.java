package nordeto.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.ACABLES.ANNECABLES.CABLE_MSGSUBTYPE;
import nordeto.ACABLES.ANNECABLES.CABLE_MSGTYPE;
import nordeto.ACABLES.ANNECABLES.CABLE_TYPE;
import nordeto.ACABLES.ANNECABLES_headless;
import nordeto.ACABLES.Cable;
import nordeto.ACABLES.CablePeer;
import nordeto.ACABLES.CableMessage;
import nordeto.debug.DOING_A_DEBUG;

import qualelix.util.Convert;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A group cable between two sides: the inviter's cable (A) and the invited side's cable (B), made
 * from A's prime, base, salt and public key as an invite carries them. Messages reach B the way
 * the peer layer hands them on (headless -> cable), encrypted as the sending cable encrypts them.
 */
class InboundCableMessageTest {

    /**
     * Shared by both cables, so messages sent to headlessB under this session reach cableB.
     */
    private static final long SESSION = 4242L;
    private static Cable cableA;
    private static Cable cableB;
    private static ANNECABLES_headless headlessB;
    private static PeerImpl peerA;

    @BeforeAll
    static void groupCableBetweenTwoSides() throws Exception {
        new DOING_A_DEBUG(); // no node running: cables skip the self peer and the chain
        cableA = new Cable(new ANNECABLES_headless(), CABLE_TYPE.GROUP, null);
        headlessB = new ANNECABLES_headless();
        // B is made only from what A's invite carries: prime, base, salt and public key.
        cableB = Cable.join_GROUP_CABLE(headlessB, SESSION, "test cable", cableA.getPrimeBigInt_fromGCK(),
                cableA.getBaseBigInt_fromGCK(), cableA.getGCK().getSaltHex(), cableA.getBigIntPubkKey());
        headlessB.addCableToMap(SESSION, cableB);
        // Both sides must hold the other's public key before the first test checks that both are
        // ready.
        cableA.setAnyOtherBigIntKey(cableB.getBigIntPubkKey()); // B's accept carries its public key

        peerA = new PeerImpl(7, "127.0.0.1", 9001, false);
        JsonObject info = new JsonObject();
        info.addProperty("public_key", Convert.toHexString(new byte[32]));
        peerA.readInfo(info);
        // The inbound messages come from peerA, which is a participant of B's cable.
        cableB.addParticipant(CablePeer.GROUP_PARTICIPANT_PEER(peerA.getUID(), "A", SESSION));
    }

    private static int deliver(Cable from, String text) {
        // How many messages B's cable took: 1 when read, 0 when refused.
        int before = cableB.getMsgs().size();
        String emsg = Convert.toHexString(from.getGCK().encrypt(text));
        // Sent as ME; the cable that takes it must store it as THEM.
        headlessB.inbound_cableMsg_group(peerA, SESSION, 1L, emsg, CABLE_MSGTYPE.USER_CABLE, CABLE_MSGSUBTYPE.ME.toString());
        return cableB.getMsgs().size() - before;
    }

    @Test
    void messageEncryptedByOneSideIsReadByTheOther() {
        assertTrue(cableA.bGROUP_ENCRYPTION_READY && cableB.bGROUP_ENCRYPTION_READY);
        assertEquals(1, deliver(cableA, "hello cable"));
        CableMessage got = cableB.getMsgs().get(cableB.getMsgs().size() - 1);
        assertEquals("hello cable", got.msg);
        assertEquals(CABLE_MSGSUBTYPE.THEM, got.subtype);
    }

    @Test
    void messageUnderAThirdKeyIsNotTaken() {
        // a third party joining with A's public key shares a key with A, not with B
        Cable cableC = Cable.join_GROUP_CABLE(new ANNECABLES_headless(), SESSION, "x", cableA.getPrimeBigInt_fromGCK(),
                cableA.getBaseBigInt_fromGCK(), cableA.getGCK().getSaltHex(), cableA.getBigIntPubkKey());
        assertEquals(0, deliver(cableC, "not for you"));
    }

    @Test
    void emptyMessageIsNotTaken() {
        // Refused even though it is encrypted under the right key.
        assertEquals(0, deliver(cableA, ""));
    }
}
