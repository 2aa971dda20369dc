package nordeto.APROVIDERS;

import static nordeto.TestWindows.click;
import static nordeto.TestWindows.find;
import static nordeto.TestWindows.onEdt;
import static nordeto.TestWindows.waitWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.ANNEGUI;
import nordeto.TestNode;
import nordeto.AnnePeerStream.Neuron;
import nordeto.AnneWallet.Relon;
import nordeto.gui.RelonDataEntry.DATA_SPACE;
import nordeto.utils.NidUtils;

import java.awt.Window;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Makes an API provider through the Oracle Maker window from a JSON file, saves it locally and runs it again. */
class ApiProviderTest {

    private static final String CONF = "api-provider-test.properties";
    private static HttpServer server;

    @TempDir
    Path dir;

    @BeforeAll
    static void startNode() throws Exception {
        // the desktop window as a user starts it: the wallet opens the Oracle Maker inside it
        TestNode.writeConf(CONF, "api provider test seed 0123456789abcdef0123456789", 19196);
        ANNEGUI.main(new String[] {"conf=" + CONF});
        // Tries about 240 times, 250 ms apart (roughly 60 s), then rethrows the last connect
        // failure.
        for (int i = 0; ; i++) { // the node the window started answers on its API port once it runs
            try (Socket api = new Socket("127.0.0.1", 19196)) { break; } catch (IOException e) { if (i > 240) throw e; Thread.sleep(250); }
        }
        // Port 0 takes any free port. The JSON below reads the actual port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/price", exchange -> {
            // A query of "sym=ANN" gives "ANN". The body has price 1 at the top level and 42 under
            // "data", so the asserts show which path was read.
            String sym = exchange.getRequestURI().getQuery().replace("sym=", ""); // top-level price is not under results_obj_path
            byte[] body = ("{\"price\":\"1\",\"data\":{\"price\":\"42\",\"sym\":\"" + sym + "\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterAll
    static void stopNode() throws Exception {
        server.stop(0);
        SwingUtilities.invokeAndWait(ANNEGUI.getInstance()::dispose);
        TestNode.stop(CONF);
    }

    @Test
    void providerIsMadeFromJsonTestedSavedListedAndRunAgain() throws Exception {
        // Saved local providers persist across runs, so a unique name lets the lookup below find
        // this run's provider.
        String name = "test price api " + System.nanoTime(); // saved local providers stay in the database
        APIMaker maker = importJson("""
            {"industry": "test markets", "industry_tnid": "ind", "provider_tnid": "prov", "provider_name": "%s",
             "provider_uri": "http://127.0.0.1:%d/price", "live_uri_vars": ["SYM"], "uri_params": "?sym=@SYM", "results_obj_path": "data",
             "supporting_neurons_needed": [{"name": "test price pt", "tnid": "dp", "parent_class_nid": "%s"}],
             "datapoint_classes": [{"name": "test price", "tnid": "price", "parent_class_tnid": "dp", "param_name": "price"}],
             "datapoint_relns": [{"from_tnid": "dp", "reln_tnid": "price", "to_type": "TO_TYPE_NUMBER"}],
             "standard_relons": [{"type": "TYPE_HAS", "from_tnid": "prov", "reln_nid": "%3$s", "to_type": "TO_TYPE_ANNE", "to_tnid": "dp"}]}
            """.formatted(name, server.getAddress().getPort(), NidUtils.getUnsignedString(APIMaker.get_NID_ORACLE_DATA_POINT())));

        click(maker, "test imported api");
        JTextField sym = find(waitWindow(w -> w instanceof ParamInputFrame), JTextField.class, f -> true);
        onEdt(() -> sym.setText("ANN"));
        click(sym.getParent(), "Submit");
        // The results dialog must be closed before the maker goes on.
        onEdt(waitWindow(w -> w instanceof JDialog && "API test json results".equals(((JDialog) w).getTitle()))::dispose);
        assertEquals("42", maker.JOTestResults.getAsJsonObject("data").get("price").getAsString());

        click(maker, "generate test oracle data");
        String report = find(maker, JTextPane.class, p -> true).getText();
        assertTrue(report.contains("test price: 42"), report);
        click(maker, "save local API circuit");

        JComboBox<APIProviderNDE> combo = APIProviderUtils.makeAPI_COMBO("Add New provider API");
        APIProviderNDE saved = null;
        // Scans from index 1. If several items match, the last one wins.
        for (int i = 1; i < combo.getItemCount(); i++) saved = name.equals(combo.getItemAt(i).getName()) ? combo.getItemAt(i) : saved;
        assertNotNull(saved, "the saved provider is listed");
        assertEquals(DATA_SPACE.LOCAL_ONLY, saved.space);
        saved.chase();
        ApiOracle oracle = APIProviderUtils.build(saved, true);
        assertTrue(oracle.bISBUILT);
        // XYZ takes the place of @SYM. The server echoes it back under "data".
        oracle.buildFullURI(JsonParser.parseString("{\"SYM\":\"XYZ\"}").getAsJsonObject());
        JsonObject answer = APIProviderUtils.executeAPI(oracle);
        assertEquals("XYZ", answer.getAsJsonObject("data").get("sym").getAsString());
        // the data point maps only the param-named key under results_obj_path ("data"), not the top-level price or sym
        Neuron run = oracle.applyOracleResults(answer, null);
        List<Relon> points = run.getRelonsSuper((byte) 3);
        // The price data point, then the relon to the provider.
        assertEquals(2, points.size());
        assertEquals("42", points.get(0).getToS());
        assertEquals("price", new Neuron(points.get(0).getReln()).getPARAMNAME());
        assertEquals(saved.nid, points.get(1).getToA());
    }

    @Test
    void namelessProviderIsRefusedAndFailedCallsAreReported() throws Exception {
        importJson("{\"industry\":\"x\",\"provider_tnid\":\"prov\"}");
        Window refused = waitWindow(w -> w instanceof JDialog && "ERROR".equals(((JDialog) w).getTitle()));
        assertTrue(find(refused, JEditorPane.class, p -> true).getText()
            .contains("you must have a real provider nid w/ known name or provide the name."));
        onEdt(refused::dispose);

        // A provider with no uri and no data-point params.
        ApiOracle oracle = APIProviderUtils.build(new APIProviderNDE(null, "no uri", DATA_SPACE.TEMP), true);
        assertFalse(oracle.bISBUILT); // no data point params
        assertEquals("no live ready uri found in AR", APIProviderUtils.executeAPI(oracle).get("error").getAsString());
        oracle.live_ready_uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/none";
        // The server has no /none context, so it answers 404, which executeAPI throws as a
        // RuntimeException.
        assertEquals("Failed : HTTP error code : 404", assertThrows(RuntimeException.class, () -> APIProviderUtils.executeAPI(oracle)).getMessage());
    }

    /** Opens the Oracle Maker as the wallet does, picks "Add New provider API", Process, and answers the file chooser. */
    private APIMaker importJson(String json) throws Exception {
        Path file = Files.writeString(dir.resolve("provider.json"), json);
        // The maker is built on the EDT without waiting. The empty onEdt then waits until that
        // queued work has run.
        SwingUtilities.invokeLater(() -> new APIMaker(ANNEGUI.getInstance(), null));
        onEdt(() -> { });
        APIMaker maker = (APIMaker) waitWindow(w -> w instanceof APIMaker && find(w, AbstractButton.class, b -> "Process".equals(b.getText())) != null);
        assertTrue(find(maker, JComboBox.class, c -> true).isVisible()); // the classes it needs came with inception
        click(maker, "Process");
        // The file chooser is searched for across open windows, whichever one holds it.
        JFileChooser chooser = find(waitWindow(w -> find(w, JFileChooser.class, c -> true) != null), JFileChooser.class, c -> true);
        onEdt(() -> chooser.setSelectedFile(file.toFile()));
        onEdt(chooser::approveSelection);
        // Lets the import's EDT work finish before the maker is handed back.
        onEdt(() -> { });
        return maker;
    }
}
