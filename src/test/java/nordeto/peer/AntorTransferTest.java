package nordeto.peer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.ACABLES.ANNECABLES.CABLE_MSGSUBTYPE;
import nordeto.ACABLES.ANNECABLES.CABLE_MSGTYPE;
import nordeto.ACABLES.ANNECABLES.CABLE_TYPE;
import nordeto.ACABLES.ANNECABLES_headless;
import nordeto.ACABLES.Cable;
import nordeto.ACABLES.CableInlinePanel;
import nordeto.ACABLES.CableMessage;
import nordeto.ACABLES.DirectMessageFrame;
import nordeto.ALEXANNDRIA.AnneFileRegistry;
import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.ANNE;
import nordeto.TestWindows;
import nordeto.ANTOR.Antor;
import nordeto.ANTOR.AntorFileUtil;
import nordeto.ANTOR.AntorManager;
import nordeto.gui.a2aFileChooser;
import nordeto.gui.a2aFileHelper;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.LocalRelons;
import nordeto.utils.NidUtils;

import normelia.entity.EncryptedMessage;

import qualelix.util.Convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.KeyboardFocusManager;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A library file is fetched ant by ant through the peer request "anntorService" (getAntor, then
 * getAnt per ant, encrypted both ways) and reassembled by the asking side's Antor. The asking peer
 * carries this node's own public key, so this node is both ends of the exchange.
 */
class AntorTransferTest {

    private static final String CONF = "antor-transfer-test.properties";
    private static final int API_PORT = 19166;

    @BeforeAll
    static void startNode() throws Exception {
        TestWindows.startDesktop(CONF, "antor transfer test seed 0123456789abcdef0123456789abcdef", API_PORT, Files.createTempDirectory("antor-prefs"));
        Files.createDirectories(Path.of(AntorManager.getRootWorkingDir()));
    }

    @AfterAll
    static void stopNode() throws Exception {
        TestWindows.stopDesktop(CONF);
    }

    private static JsonObject askRaw(PeerServlet server, PeerImpl peer, JsonObject payload) {
        JsonObject req = AntorManager.getDefaultRequest();
        EncryptedMessage em = NetworkParametersAnneBase.getInstance().encryptJSONObj(payload, peer.getPubKeyBytes());
        req.addProperty("nonce_bytes", Convert.toHexString(em.getNonce()));
        req.addProperty("encrMsg", Convert.toHexString(em.getData()));
        return (JsonObject) server.processRequest(peer, req);
    }

    private static JsonObject ask(PeerServlet server, PeerImpl peer, JsonObject payload) {
        return AntorManager.getInstance().getDecryptedJO(peer, askRaw(server, peer, payload), true);
    }

    @Test
    void anInceptionImageOfTheLibraryIsAskedForUnderItsMimeTypesExtension() {
        // the inception's Jaan Tallinn jpg, as the library's "A2A available" list holds it
        Long nid = NidUtils.getSignedLong("12618916742012163042");
        FileRecord afr = NetworkParametersAnneBase.getInstance().getAF().getA2AFileNids().stream()
            .filter(r -> nid.equals(r.getNid())).findFirst().orElseThrow();
        // "get with A2A": no live peer here to ask, but the antor for the file is made
        assertEquals("no valid/participating peers to ask for antor file", AntorManager.getInstance().requestFileFromPeers(afr, 512));
        assertEquals("jpg", AntorManager.getInstance().getInMemAntorByNid(nid).getBestExt());
    }

    @Test
    void aDirectMessageOnANewSessionOpensItsCableWhileAnotherCableIsOpen() {
        PeerImpl peer = Peers.addPeer("localhost:" + (API_PORT + 3));
        JsonObject info = new JsonObject();
        info.addProperty("public_key", NetworkParametersAnneBase.getInstance().getNodePubKey());
        peer.readInfo(info);
        ANNECABLES_headless headless = new ANNECABLES_headless();
        headless.addCableToMap(1L, Cable.join_DM_CABLE(headless, 1L));
        String emsg = NetworkParametersAnneBase.getInstance().encryptMsgWithSuperSharedKey(peer.getPubKeyBytes(), "hello");
        headless.inbound_CABLE_eMsg_dm(peer, 2L, 3L, emsg, CABLE_MSGTYPE.USER_CABLE, CABLE_MSGSUBTYPE.THEM.toString());
        assertEquals("hello", headless.getCableBySession(2L).getMsgById(3L).msg);
    }

    @Test
    void aFileFetchedAntByAntArrivesWithTheSameBytes(@TempDir Path dir) throws Exception {
        // three ants of 512 kb of base64; 900000 bytes leave the last one without base64 padding
        byte[] bytes = new byte[900_000];
        new SecureRandom().nextBytes(bytes);
        Path source = dir.resolve("film.bin");
        Files.write(source, bytes);
        Long nid = a2aFileChooser.uploadFileToLocalOnly(source.toFile()).nid;
        AnneFileRegistry AF = NetworkParametersAnneBase.getInstance().getAF();
        String ext = AF.loadOneLocal(nid).getExt();
        Path stored = a2aFileHelper.getLocalFileByNidAndExt(nid, ext).toPath();
        String nidstr = NidUtils.getUnsignedString(nid);
        try {
            AntorFileUtil.makeANTOR_fileOnDisk(bytes.length, Base64.getEncoder().encodeToString(bytes), stored.getParent(), nidstr, 512);

            PeerImpl peer = Peers.addPeer("localhost:" + (API_PORT + 2));
            JsonObject info = new JsonObject();
            info.addProperty("public_key", NetworkParametersAnneBase.getInstance().getNodePubKey());
            info.addProperty("annode_nid", "12345");
            peer.readInfo(info);
            AntorManager.addApprovalForLocalFile(peer.getUID(), nid);
            PeerServlet server = new PeerServlet(null, null, ANNE.getPropertyService());

            int antorId = 14;
            JsonObject antorAnswer = ask(server, peer, AntorManager.getDefaultPayloadToEncrypt("getAntor", antorId, nid, ext, 512));
            assertEquals("good", antorAnswer.get("status").getAsString());
            assertTrue(antorAnswer.get("wehaveIt").getAsBoolean());

            Antor arriving = new Antor(antorId, null, nid, 512);
            FileRecord afr = AF.loadOneLocal(nid);
            arriving.getAndSetAFR(afr);
            arriving.setAntsFromPeerJson(antorAnswer.getAsJsonArray("ants"));
            assertEquals(3, arriving.ants.size());

            JsonArray got = new JsonArray();
            for (int a = 0; a < arriving.ants.size(); a++) {
                JsonObject payload = AntorManager.getDefaultPayloadToEncrypt("getAnt", antorId, nid, ext, 512);
                payload.addProperty("requested_ant_index", a);
                JsonObject antAnswer = ask(server, peer, payload);
                assertEquals("good", antAnswer.get("status").getAsString());
                got.add(antAnswer);
            }
            // the antor manager has no answer for these: the dispatcher answers them with an empty result
            assertNull(askRaw(server, peer, AntorManager.getDefaultPayloadToEncrypt("supplyAntorProviders", antorId, nid, ext, 512)).get("encrMsg"));
            assertNull(askRaw(server, peer, AntorManager.getDefaultPayloadToEncrypt("getAnt", antorId + 1, nid + 1, ext, 512)).get("encrMsg"));
            Files.delete(stored);
            // a DM window's "click to DL" on this file, then a collection (as the node's own allocations make one)
            Cable cable = new Cable(new ANNECABLES_headless(), CABLE_TYPE.DM, peer);
            cable.dm_peer_uid = peer.getUID();
            CableInlinePanel[] inline = new CableInlinePanel[1]; // and the cables window's inline view of the cable
            TestWindows.onEdt(() -> inline[0] = new CableInlinePanel(null, cable, 600, 400));
            // a file message from the peer in that view marks the file to be fetched from the peer that sent it
            CableMessage fileMsg = new CableMessage(cable, 0L, peer.getUID(), afr, CABLE_MSGTYPE.DL_FILE, CABLE_MSGSUBTYPE.THEM);
            TestWindows.onEdt(KeyboardFocusManager.getCurrentKeyboardFocusManager()::clearGlobalFocusOwner); // the user is in another program
            TestWindows.onEdt(() -> inline[0].inboundMsg(fileMsg));
            afr.setMsgId(fileMsg.msg_id); // as its "click to DL" sets it
            assertEquals(12345L, afr.getSrcNid());
            DirectMessageFrame[] dm = new DirectMessageFrame[1];
            TestWindows.onEdt(() -> dm[0] = new DirectMessageFrame(cable, peer.getUID()));
            TestWindows.onEdt(() -> dm[0].inboundMsg(fileMsg));
            dm[0].initiateANTOR(cable, afr);
            dm[0].addProgressBar(nid);
            inline[0].initiateANTOR(cable, afr, peer.getUID());
            inline[0].addProgressBar(nid);
            System.gc();
            for (int a = 0; a < got.size(); a++) {
                JsonObject ant = got.get(a).getAsJsonObject();
                arriving.ants.get(a).addB64data(peer, ant.get("b64data").getAsString(), ant.get("finger").getAsString());
            }

            assertEquals(AntorManager.ANTOR_RT.A2A_COMPLETE, arriving.getStatus());
            assertArrayEquals(bytes, Files.readAllBytes(stored));
            assertEquals(0, dm[0].ip_bottom.getComponentCount()); // the window took the arrival and dropped its progress bar
            assertEquals(0, inline[0].ip_bottom.getComponentCount());
            for (StyledDocument doc : List.of(dm[0].ma.getStyledDocument(), inline[0].ma.getStyledDocument())) {
                // the link now reads FILE READY and is marked as held, so a click opens it instead of fetching it again
                assertEquals(true, doc.getCharacterElement(doc.getText(0, doc.getLength()).indexOf("FILE READY")).getAttributes().getAttribute("GOTIT"));
            }
            TestWindows.onEdt(dm[0]::dispose);
        } finally {
            Files.deleteIfExists(stored);
            Files.deleteIfExists(stored.getParent().resolve(nidstr + "_512.antor"));
            LocalRelons.nukeLocalNeuron(nid);
        }
    }

    @Test
    void providersTheAskingSideLacksAreSentToIt() {
        Antor antor = new Antor(15, null, 1L, 512);
        antor.provider_nids.add(777L);
        antor.provider_nids.add(778L);
        JsonArray theirs = new JsonArray();
        JsonObject known = new JsonObject();
        known.addProperty("nid", "778");
        theirs.add(known);
        JsonObject response = new JsonObject();
        antor.addInNetProviders(response, theirs);
        assertEquals("[{\"nid\":\"777\"}]", String.valueOf(response.get("providers")));
    }
}
