package nordeto;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.AnneWallet.ANNEWallet;
import nordeto.crypto.Crypto;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * What the window tests share: the desktop window's start and stop, running on the EDT, clicking a button by its text,
 * and finding windows and components.
 */
public final class TestWindows {

    private TestWindows() {
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks later on the EDT, since a click may open a modal dialog, and waits until the click ran or its dialog shows. */
    public static void click(Container in, String text) throws Exception {
        // The first button in component order whose text is exactly this one.
        AbstractButton b = find(in, AbstractButton.class, x -> text.equals(x.getText()));
        assertNotNull(b, "no button " + text);
        // invokeAndWait here would block until a modal dialog it opens is closed.
        SwingUtilities.invokeLater(() -> b.doClick(0));
        // The empty task runs after the click; if the click opened a modal dialog, that dialog's
        // event loop runs it, so this returns while the dialog shows.
        onEdt(() -> { });
    }

    /**
     * Polls 300 times at 100 ms, about 30 seconds; only showing windows count, and none found
     * fails the test.
     */
    public static Window waitWindow(Predicate<Window> p) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && p.test(w)) return w;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such window");
    }

    /**
     * Depth first in component order, first match wins; a matching container is returned without
     * looking inside it, and null means none.
     */
    public static <T> T find(Container c, Class<T> cls, Predicate<T> p) {
        for (Component k : c.getComponents()) {
            T found = cls.isInstance(k) && p.test(cls.cast(k)) ? cls.cast(k) : k instanceof Container ? find((Container) k, cls, p) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Starts the desktop window on the mock network with mock mining off (the chain grows only by the blocks
     * forged here) and forges one block, so the node account holds coins. The wallet has never been opened:
     * its PIN is kept under prefs and its accounts file is removed, so it asks for a new PIN.
     */
    public static void startDesktop(String conf, String seed, int apiPort, Path prefs) throws Exception {
        // Set before the GUI starts, so the wallet reads and keeps its PIN under the given
        // directory.
        System.setProperty("java.util.prefs.userRoot", prefs.toString());
        Files.deleteIfExists(Path.of("conf", "annode_accts.json"));
        TestNode.writeConf(conf, seed, apiPort, "node.networkName=ANNE-MOCK", "DEV.mockMining=false");
        ANNEGUI.main(new String[] {"conf=" + conf});
        // Up to 60 seconds for the window; annecoinBtn set is taken as the GUI being built.
        assertTrue(TestNode.waitFor(() -> ANNEGUI.getInstance() != null && ANNEGUI.getInstance().annecoinBtn != null, 60_000));
        ANNE.getBlockchainProcessor().forgeNewBlock(seed, Crypto.getPublicKey(seed), 0L, 3600);
    }

    public static void stopDesktop(String conf) throws Exception {
        // The wallet window exists only if it was opened.
        if (ANNEWallet.instance != null) onEdt(ANNEWallet.instance::dispose);
        onEdt(ANNEGUI.getInstance()::dispose);
        TestNode.stop(conf);
        // Removed again, so the accounts file made by this run does not stay under conf.
        Files.deleteIfExists(Path.of("conf", "annode_accts.json"));
    }
}
