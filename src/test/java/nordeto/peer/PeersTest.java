package nordeto.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import qualelix.props.PropertyServiceImpl;
import qualelix.services.impl.TimeServiceImpl;

import com.google.gson.JsonObject;

import java.net.ServerSocket;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Two peer servers on loopback: this node's (Peers.start on P2P.Port) and a second one on another
 * port, which is also this node's bootstrap peer.
 */
class PeersTest {

    private static int portA;
    private static int portB;
    private static Server serverB;
    private static PropertyServiceImpl props;

    /**
     * Port 0 lets the OS pick a free port; the socket is closed before returning, so another
     * process could take the port before the server binds it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @BeforeAll
    static void startTwoServers() throws Exception {
        portA = freePort();
        portB = freePort();
        Properties p = new Properties();
        p.setProperty("P2P.Port", Integer.toString(portA));
        p.setProperty("P2P.Listen", "127.0.0.1");
        p.setProperty("P2P.myAddress", "localhost:" + portA);
        p.setProperty("P2P.BootstrapPeers", "127.0.0.1:" + portB);
        p.setProperty("P2P.NumBootstrapConnections", "0");
        props = new PropertyServiceImpl(p);
        Peers.init(new TimeServiceImpl(), props, null, null);
        Peers.start();

        // The second server shares props with this node, so its PeerServlet answers under the same
        // P2P settings.
        serverB = new Server();
        ServerConnector connector = new ServerConnector(serverB);
        connector.setHost("127.0.0.1");
        connector.setPort(portB);
        serverB.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new PeerServlet(null, null, props)), "/*");
        serverB.setHandler(context);
        serverB.start();
    }

    @AfterAll
    static void stop() throws Exception {
        serverB.stop();
        Peers.shutdown();
    }

    /**
     * The receiving side registers the asking peer at the sender's address with announced_port, so
     * the test can look that peer up afterwards.
     */
    private static JsonObject request(String requestType, int announcedPort) {
        JsonObject req = new JsonObject();
        req.addProperty("requestType", requestType);
        req.addProperty("annode_mode", 0);
        req.addProperty("announced_port", announcedPort);
        return req;
    }

    @Test
    void bootstrapPeerIsListedAsWellKnown() {
        Peer bootstrap = null;
        for (Peer peer : Peers.getAllPeers()) {
            if (peer.getAnnouncedAddress().equals("127.0.0.1:" + portB)) bootstrap = peer;
        }
        assertNotNull(bootstrap);
        assertTrue(bootstrap.isWellKnown());
        assertEquals(bootstrap, Peers.getPeerByPeerUID(bootstrap.getUID()));
    }

    @Test
    void unknownRequestTypeGetsTheErrorAnswer() {
        // This peer is this node's own address, so the request is answered by the server that
        // Peers.start opened.
        PeerImpl peer = Peers.addPeer("127.0.0.1:" + portA);
        JsonObject resp = peer.send(request("noSuchRequestType", portA));
        assertNotNull(resp);
        assertEquals("Unsupported request type!", resp.get("error").getAsString());
    }

    @Test
    void aRequestToTheOtherServerIsAnsweredByItsHandlerAndRegistersTheAskingPeer() throws Exception {
        // Nothing listens on this port. It serves only as the announced address by which the
        // registered asking peer is found again.
        int askingPort = freePort();
        PeerImpl peerB = Peers.addPeer("127.0.0.1:" + portB);
        JsonObject resp = peerB.send(request("remoteAdminRequest", askingPort));
        assertNotNull(resp);
        // remoteAdminRequest without a subType fails, but the reply still carries peer_in_state,
        // which shows the asking peer was connected before the handler ran.
        assertEquals("fail", resp.get("status").getAsString());
        assertEquals("missing subType", resp.get("msg").getAsString());
        assertEquals(Peer.State.CONNECTED.ordinal(), resp.get("peer_in_state").getAsInt());
        assertEquals(Peer.State.CONNECTED, peerB.getOutState());
        // The second server's servlet runs in this JVM, so the asking peer it registered is in the
        // same Peers table that addPeer reads.
        Peer asking = Peers.addPeer("127.0.0.1:" + askingPort);
        assertEquals(Peer.State.CONNECTED, asking.getInState());
    }
}
