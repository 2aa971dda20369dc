package nordeto;

import static nordeto.db.Tables.BLOCK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import normelia.crypto.AnneCrypto;

import qualelix.db.sql.Db;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the headless node on the test database and asks its API over HTTP.
 */
class NodeApiTest {

    private static final String CONF = "node-api-test.properties";
    private static final int API_PORT = 19126;

    @BeforeAll
    static void startNode() throws Exception {
        String seed = "node api test seed 0123456789abcdef0123456789abcdef";
        String nid = AnneCrypto.getInstance().getAddressFromPassphrase(seed).getID();
        Files.createDirectories(Path.of("conf"));
        Files.writeString(Path.of("conf", CONF), String.join("\n",
            "DB.Url=jdbc:mariadb://127.0.0.1:3306/annedb_test?createDatabaseIfNotExist=true",
            "DB.Username=root",
            "DB.Password=",
            "API.Port=" + API_PORT,
            "P2P.Port=" + (API_PORT + 1),
            "P2P.Listen=127.0.0.1",
            "P2P.BootstrapPeers=",
            "P2P.rebroadcastTo=",
            "anne.nodeSecret=" + seed,
            "anne.nodeAccountId=" + nid, ""));
        ANNE.main(new String[] {"conf=" + CONF});
    }

    @AfterAll
    static void stopNode() throws Exception {
        ANNE.shutdown(false);
        Files.deleteIfExists(Path.of("conf", CONF));
    }

    private static JsonObject api(String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + API_PORT + "/api?" + query).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void lastBlocksComeFromTheDatabase() throws Exception {
        JsonObject response = api("requestType=getLastBlocks");
        Map<Integer, String> stored = new HashMap<>();
        Db.useDSLContext(ctx -> {
            ctx.select(BLOCK.HEIGHT, BLOCK.ID).from(BLOCK).fetch()
                .forEach(r -> stored.put(r.value1(), Long.toUnsignedString(r.value2())));
        });
        assertFalse(response.getAsJsonArray("blocks").isEmpty());
        for (JsonElement block : response.getAsJsonArray("blocks")) {
            int height = block.getAsJsonObject().get("height").getAsInt();
            assertEquals(stored.get(height), block.getAsJsonObject().get("block").getAsString());
        }
        assertEquals(ANNE.getHeight(), response.getAsJsonArray("blocks").size() - 1
            + response.getAsJsonArray("blocks").get(0).getAsJsonObject().get("height").getAsInt());
    }

    @Test
    void missingOrMalformedParameterGetsTheHandlersError() throws Exception {
        JsonObject missing = api("requestType=getAllOuts&height=0");
        assertEquals(3, missing.get("errorCode").getAsInt());
        assertEquals("\"nid\" not specified", missing.get("errorDescription").getAsString());

        JsonObject malformed = api("requestType=getAllOuts&nid=not-a-nid&height=0");
        assertEquals(4, malformed.get("errorCode").getAsInt());
        assertEquals("Incorrect \"nid\"", malformed.get("errorDescription").getAsString());

        JsonObject unknown = api("requestType=noSuchRequest");
        assertEquals(1, unknown.get("errorCode").getAsInt());
    }
}
