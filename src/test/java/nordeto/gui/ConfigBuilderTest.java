package nordeto.gui;

import static nordeto.TestWindows.click;
import static nordeto.TestWindows.find;
import static nordeto.TestWindows.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.TestWindows;
import nordeto.peer.Peers;

import qualelix.props.PropertyServiceImpl;
import qualelix.services.impl.TimeServiceImpl;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The conf file the wizard writes, with its "host:port;" address, is read by the node's peers. */
class ConfigBuilderTest {

    private static final String CONF = "config-builder-test.properties";

    /** Types the answer into the shown question and clicks its next button. */
    private static void answer(Window wizard, String text) throws Exception {
        // Each question shows one text field; the first one found takes the answer.
        onEdt(() -> find(wizard, JTextField.class, f -> true).setText(text));
        click(wizard, "next");
    }

    @Test
    void wizardWrittenAddressIsTheNodesOwn() throws Exception {
        Files.createDirectories(Path.of("conf"));
        config_builder.main(new String[] {"conf=" + CONF});
        Window wizard = TestWindows.waitWindow(w -> w instanceof config_builder);
        // The answers go in the order the wizard asks its questions.
        answer(wizard, "ANNE");
        click(wizard, "make new");
        answer(wizard, "127.0.0.1");
        answer(wizard, "jdbc:mariadb://localhost:3306/annedb");
        answer(wizard, "root");
        answer(wizard, "");
        answer(wizard, "19450");
        answer(wizard, "19451");
        click(wizard, "SAVE");
        try {
            assertTrue(Files.readAllLines(Path.of("conf", CONF)).contains("P2P.myAddress=127.0.0.1:19450;"));
            Peers.init(new TimeServiceImpl(), new PropertyServiceImpl(CONF), null, null);
            assertEquals("127.0.0.1:19450", Peers.getMyAddress());
            assertEquals(19450, Peers.getSelfPeer().getPort());
        } finally {
            // The conf is removed even when a check fails.
            Files.deleteIfExists(Path.of("conf", CONF));
        }
    }
}
