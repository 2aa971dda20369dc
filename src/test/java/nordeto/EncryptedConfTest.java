package nordeto;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.gui.TextFileHandler_headless;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** A conf file saved with the config editor's "Encrypt & Save" starts the node once its password is given on the console. */
class EncryptedConfTest {

    private static final String CONF = "encrypted-conf-test.properties";

    @Test
    void nodeStartsOnTheEncryptedConfOnlyWithItsPassword() throws Exception {
        int apiPort;
        // Port 0 gets a free port, which is released before the node binds it.
        try (ServerSocket free = new ServerSocket(0)) {
            apiPort = free.getLocalPort();
        }
        TestNode.writeConf(CONF, "encrypted conf test seed 0123456789abcdef", apiPort, "node.networkName=ANNE-MOCK");
        TextFileHandler_headless conf = new TextFileHandler_headless("./conf", CONF);
        // Derives and saves the key from the password, then encrypts the conf text just written.
        conf.makeAndSaveKey("conf secret pw");
        conf.encryptAndWrite(Files.readString(Path.of("conf", CONF)));
        try {
            // The node reads the password from standard input.
            System.setIn(new ByteArrayInputStream("wrong pw\n".getBytes()));
            // A wrong password ends startup with an IllegalStateException that says so.
            Exception wrong = assertThrows(IllegalStateException.class, () -> ANNE.main(new String[] {"conf=" + CONF}));
            assertTrue(wrong.getMessage().contains("Wrong config password"), wrong.getMessage());

            System.setIn(new ByteArrayInputStream("conf secret pw\n".getBytes()));
            ANNE.main(new String[] {"conf=" + CONF});
            // An answering API shows the node started on the decrypted conf.
            try (InputStream in = new URL("http://127.0.0.1:" + apiPort + "/api?requestType=getLastBlocks").openStream()) {
                assertTrue(new String(in.readAllBytes()).contains("\"blocks\""));
            }
        } finally {
            // Stops the node even when an assertion fails, so the next test can start one.
            TestNode.stop(CONF);
        }
    }
}
