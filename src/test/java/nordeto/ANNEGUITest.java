package nordeto;

import static nordeto.db.Tables.BLOCK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.crypto.Crypto;

import qualelix.db.sql.Db;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jooq.impl.DSL;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The desktop window as a user starts it (ANNEGUI.main) under the display in DISPLAY: it shows the
 * height of the node it started, its mode bars and time stats follow the blocks, and its "pop off 1 block"
 * takes the top block off the chain.
 */
class ANNEGUITest {

    /**
     * Each test class uses its own conf file and ports, so nodes started by different test classes
     * don't collide.
     */
    private static final String CONF = "annegui-test.properties";
    private static final String SEED = "desktop window test seed 0123456789abcdef0123456789abcdef";

    @AfterAll
    static void stop() throws Exception {
        // The instance is null when the test failed before ANNEGUI.main ran. Swing objects are
        // disposed on the EDT.
        if (ANNEGUI.getInstance() != null) {
            SwingUtilities.invokeAndWait(ANNEGUI.getInstance()::dispose);
        }
        // The node is shut down only after its window is disposed. The generated conf is removed
        // so the next run writes it afresh.
        ANNE.shutdown(false);
        Files.deleteIfExists(Path.of("conf", CONF));
    }

    /**
     * Runs the read on the EDT, waits for it, and hands back the value, so Swing state is never
     * read from the test thread.
     */
    private static <T> T onEdt(Supplier<T> read) throws Exception {
        AtomicReference<T> value = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> value.set(read.get()));
        return value.get();
    }

    /**
     * Depth-first search. A JMenu keeps its items in its popup, which getMenuComponents reaches
     * and getComponents does not.
     */
    private static JMenuItem menuItem(Component component, String text) {
        if (component instanceof JMenuItem && text.equals(((JMenuItem) component).getText())) {
            return (JMenuItem) component;
        }
        Component[] children = component instanceof JMenu ? ((JMenu) component).getMenuComponents()
            : component instanceof Container ? ((Container) component).getComponents() : new Component[0];
        for (Component child : children) {
            JMenuItem found = menuItem(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the highest stored height, or null when the block table has no rows.
     */
    private static Integer storedHeight() {
        return Db.useDSLContext(ctx -> {
            return ctx.select(DSL.max(BLOCK.HEIGHT)).from(BLOCK).fetchOne().value1();
        });
    }

    /** Waits up to the given seconds for the window's height label to read the text. */
    private static String waitForLabel(JLabel label, String text, int seconds) throws Exception {
        String shown = null;
        // Polls four times a second, so 10 seconds means at most 40 reads. The last text read is
        // returned so a failing assert shows it.
        for (int i = 0; i < seconds * 4 && !text.equals(shown); i++) {
            Thread.sleep(250);
            shown = onEdt(label::getText);
        }
        return shown;
    }

    @Test
    void windowShowsTheNodesHeightAndPopsOffOneBlock() throws Exception {
        // Fails instead of skipping, so a run without a display can't pass silently.
        assertFalse(GraphicsEnvironment.isHeadless(),
            "the desktop window needs a display: set DISPLAY (e.g. Xvfb :91 and DISPLAY=:91, as .ci/run does)");

        try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
             Statement st = con.createStatement()) {
            // A fresh database makes the first start below go through inception every run.
            st.execute("DROP DATABASE IF EXISTS annedb_test");
            st.execute("CREATE DATABASE annedb_test");
        }
        // mock network (offline); mock mining off, so the chain only grows by the blocks forged here
        TestNode.writeConf(CONF, SEED, 19176, "node.networkName=ANNE-MOCK", "DEV.mockMining=false");
        // the first start on an empty database runs inception and leaves that run CORRUPT (the shipped
        // data is small): it runs as its own process, as a user's first start, and the window is the second
        Process first = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "nordeto.ANNE", "conf=" + CONF).redirectErrorStream(true).start();
        // After 120 s the process is killed. That closes its output, readLine returns null, and
        // started stays false.
        CompletableFuture.runAsync(first::destroyForcibly, CompletableFuture.delayedExecutor(120, TimeUnit.SECONDS));
        boolean started = false;
        try (BufferedReader out = new BufferedReader(new InputStreamReader(first.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while (!started && (line = out.readLine()) != null) {
                started = line.contains(" started at height ");
            }
        } finally {
            // The first process must be gone before the window starts its own node on the same
            // conf and database.
            first.destroy();
            first.waitFor(30, TimeUnit.SECONDS);
        }
        assertTrue(started, "the first (inception) start did not finish");

        ANNEGUI.main(new String[] {"conf=" + CONF});
        ANNEGUI window = ANNEGUI.getInstance();
        assertNotNull(window, "no window");
        // the window builds its buttons and settings menu once the node it started runs
        JMenuItem popOff1 = null;
        // Waits up to 240 × 250 ms = 60 s.
        for (int i = 0; i < 240 && popOff1 == null; i++) {
            Thread.sleep(250);
            popOff1 = onEdt(() -> menuItem(window.getRootPane(), "pop off 1 block"));
        }
        assertNotNull(popOff1, "the window never finished its start (no \"pop off 1 block\")");

        // set live as a user does, by a click on the "prob% live" bar: the blocks then move that bar, and each is a time stat
        Field modeLive = ANNEGUI.class.getDeclaredField("modeLive");
        modeLive.setAccessible(true);
        JProgressBar live = (JProgressBar) modeLive.get(window);
        // The click is dispatched on the EDT so the bar's mouse listener runs as it would for a
        // user.
        SwingUtilities.invokeAndWait(() -> live.dispatchEvent(new MouseEvent(live, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        AnneBlockchainProcessor processor = ANNE.getBlockchainProcessor();
        for (int i = 0; i < 2; i++) {
            // Keeps each forged block more than a second after the previous one.
            Thread.sleep(1100);
            processor.forgeNewBlock(SEED, Crypto.getPublicKey(SEED), 0L, 3600);
        }
        // Height 2 means inception left the chain at 0 and only the two forged blocks were added.
        assertEquals(2, ANNE.getHeight());
        assertEquals(2, storedHeight());
        assertEquals(100, onEdt(live::getValue));
        Field modeSync = ANNEGUI.class.getDeclaredField("modeSync");
        modeSync.setAccessible(true);
        JProgressBar sync = (JProgressBar) modeSync.get(window);
        assertTrue(onEdt(sync::getValue) < 50, "the sync bar shows no block taken live");
        // One time stat for each of the two forged blocks.
        assertEquals(2, processor.OPT_TRACK.timestats.size());

        // Private fields are read by name, so renaming them in ANNEGUI breaks this test.
        Field field = ANNEGUI.class.getDeclaredField("lastBlock");
        field.setAccessible(true);
        JLabel height = (JLabel) field.get(window);
        assertEquals("#2", waitForLabel(height, "#2", 10));

        JMenuItem item = popOff1;
        SwingUtilities.invokeAndWait(item::doClick);
        // The pop-off happens after the click returns. Waits up to 80 × 250 ms = 20 s for height
        // 1.
        for (int i = 0; i < 80 && ANNE.getHeight() != 1; i++) {
            Thread.sleep(250);
        }
        assertEquals(1, ANNE.getHeight());
        assertEquals(1, storedHeight());
        assertEquals("#1", waitForLabel(height, "#1", 10));
    }
}
