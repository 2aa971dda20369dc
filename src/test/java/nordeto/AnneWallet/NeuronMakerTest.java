/*
 * Runs the neuron maker inside a desktop window started once for the class, with preferences in a
 * temporary folder. openWallet opens the wallet through the annecoin button and the PIN prompt
 * only when ANNEWallet.instance is null, and otherwise reuses it, so both tests share one wallet.
 * One test points the maker at a local server that answers 404 and checks that the URL screen
 * stays. The other loads a one-neuron JSON file, broadcasts it, forges a block by hand and checks
 * the name relon, the new neuron's class relon to its parent, and the wallet's history table.
 */
package nordeto.AnneWallet;

import static nordeto.TestWindows.click;
import static nordeto.TestWindows.find;
import static nordeto.TestWindows.onEdt;
import static nordeto.TestWindows.waitWindow;
import static nordeto.db.tables.Relons.RELONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.TestNode;
import nordeto.TestWindows;
import nordeto.AnnePeerStream.ANNEMODE_FUZZIES_BAR;
import nordeto.crypto.Crypto;
import nordeto.db.tables.records.RelonsRecord;
import nordeto.utils.AnneConstants;
import nordeto.utils.NidUtils;

import qualelix.db.sql.Db;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The neuron maker as the wallet opens it: a neuron listed in a JSON file is made and broadcast with its name relon,
 * and the next block puts the name relon in the hypergraph.
 */
class NeuronMakerTest {

    private static final String CONF = "neuron-maker-test.properties";
    private static final String SEED = "neuron maker test seed 0123456789abcdef0123456789";

    /**
     * The folder is static, so it is shared by the whole class; it holds the preferences and the
     * JSON file.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void startWindow() throws Exception {
        // Starts the node together with its desktop window; every wallet and maker window in these
        // tests opens inside it.
        TestWindows.startDesktop(CONF, SEED, 19216, dir.resolve("prefs"));
    }

    @AfterAll
    static void stopWindow() throws Exception {
        TestWindows.stopDesktop(CONF);
    }

    /** Opens the wallet from the desktop, setting its PIN the first time. */
    private static ANNEWallet openWallet() throws Exception {
        if (ANNEWallet.instance != null) return ANNEWallet.instance;
        SwingUtilities.invokeLater(ANNEGUI.getInstance().annecoinBtn::doClick);
        // Any dialog holding a password field counts as the PIN prompt.
        Window pinPrompt = waitWindow(w -> w instanceof JDialog && find(w, JPasswordField.class, f -> true) != null);
        onEdt(() -> find(pinPrompt, JPasswordField.class, f -> true).setText("1357"));
        click(pinPrompt, "OK");
        return (ANNEWallet) waitWindow(w -> w instanceof ANNEWallet);
    }

    @Test
    void aUrlThatAnswersNotFoundLeavesTheUrlScreenToTryAgain() throws Exception {
        // Port 0 lets the system choose a free port. The handler replies 404 with length -1, which
        // means no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> { x.sendResponseHeaders(404, -1); x.close(); });
        server.start();
        ANNEWallet wallet = openWallet();
        try {
            // The maker is built on the event thread; the window is then found by its type.
            SwingUtilities.invokeLater(() -> new NeuronMakerFrame(wallet, wallet, wallet.getActiveWA()));
            NeuronMakerFrame maker = (NeuronMakerFrame) waitWindow(w -> w instanceof NeuronMakerFrame);
            onEdt(() -> find(maker, JTextField.class, f -> true).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.json"));
            click(maker, "get");
            // A null joTestResults shows that nothing was parsed from the 404 reply.
            assertNull(maker.joTestResults);
            assertNotNull(find(maker, JTextField.class, f -> true), "the url field is still there");
            assertNotNull(find(maker, JButton.class, b -> "get".equals(b.getText())), "the get button is still there");
            onEdt(maker::dispose);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void neuronMadeInTheMakerIsBroadcastAndItsNameRelonIsInTheHypergraph() throws Exception {
        String name = "neuron maker test " + System.nanoTime(); // a neuron not yet in the hypergraph on every run
        // One entry, a CLASS named with the unique name, whose parent is given as an unsigned nid
        // string.
        Path file = Files.writeString(dir.resolve("neurons.json"), "{\"new_neurons\": [{\"tnid\": \"t1\", \"name\": \"" + name
            + "\", \"ntype\": \"CLASS\", \"parent_class_nid\": \"" + NidUtils.getUnsignedString(AnneConstants.NID_EC_NON_LIVING_THING) + "\"}]}");

        ANNEWallet wallet = openWallet();
        ANNEMODE_FUZZIES_BAR live = find(ANNEGUI.getInstance(), ANNEMODE_FUZZIES_BAR.class, b -> true);
        // A click on the bar sets the node live; the next line checks the mode changed.
        onEdt(() -> live.dispatchEvent(new MouseEvent(live, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
        assertEquals("LIVE", ANNEWallet.getMode());

        // the "import neurons" menu item (a developer switch) opens the maker for the active account
        SwingUtilities.invokeLater(() -> new NeuronMakerFrame(wallet, wallet, wallet.getActiveWA()));
        NeuronMakerFrame maker = (NeuronMakerFrame) waitWindow(w -> w instanceof NeuronMakerFrame);
        click(maker, "load from json file");
        // Waits for any window that holds a file chooser, then takes the chooser itself.
        JFileChooser chooser = find(waitWindow(w -> find(w, JFileChooser.class, c -> true) != null), JFileChooser.class, c -> true);
        onEdt(() -> chooser.setSelectedFile(file.toFile()));
        onEdt(chooser::approveSelection);
        // An empty task run through onEdt, so the text pane is read after the events that the
        // approval queued.
        onEdt(() -> { });
        String listed = find(maker, JTextPane.class, p -> true).getText();
        // The listing must show the new name and report no skipped neurons; the text is used as
        // the failure message.
        assertTrue(listed.contains(name) && listed.contains("neurons skipped: 0"), listed);

        click(maker, "make and broadcast real neurons");
        Window results = waitWindow(w -> w instanceof JDialog && "results".equals(((JDialog) w).getTitle()));
        onEdt(results::dispose);

        // A block is forged by hand so the broadcast relons are in the chain before the queries
        // below.
        ANNE.getBlockchainProcessor().forgeNewBlock(SEED, Crypto.getPublicKey(SEED), 0L, 3600);
        List<RelonsRecord> nameRelons = Db.useDSLContext(ctx -> {
            return ctx.selectFrom(RELONS).where(RELONS.RELN.eq(AnneConstants.NID_NAME)).and(RELONS.TO_S.eq(name)).fetch();
        });
        // The name is unique to this run, so exactly one row shows the relon was stored once.
        assertEquals(1, nameRelons.size(), "the next block puts the name relon in the hypergraph, once");
        RelonsRecord nameRelon = nameRelons.get(0);
        // The relon's height equals the chain height, so it was stored in the block just forged.
        assertEquals(ANNE.getBlockchain().getHeight(), nameRelon.getHeight());
        boolean made = Db.useDSLContext(ctx -> {
            // The name relon's from_nid must have a NID_CLASS relon pointing at the parent from
            // the JSON file.
            return ctx.fetchExists(RELONS, RELONS.FROM_NID.eq(nameRelon.getFromNid()).and(RELONS.RELN.eq(AnneConstants.NID_CLASS))
                .and(RELONS.TO_A.eq(AnneConstants.NID_EC_NON_LIVING_THING)));
        });
        assertTrue(made, "the named neuron is a class under its parent");

        click(wallet, "transaction history"); // the wallet's table reads the confirmed name relon from its attachment
        PaymentTableModel model = (PaymentTableModel) find(wallet, JTable.class, t -> true).getModel();
        // Waits up to 10 s for the history model to hold the name relon's transaction with the
        // name as its to_s.
        assertTrue(TestNode.waitFor(() -> {
            Relon row = model.getFullRecordByTXID(nameRelon.getTransactionId());
            return row != null && name.equals(row.getToS());
        }, 10_000), "the wallet lists the name relon with its name");
    }
}
