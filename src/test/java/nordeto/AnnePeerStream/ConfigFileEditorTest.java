package nordeto.AnnePeerStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.gui.TextFileHandler_headless;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The peer panel's bootstrap button edits the password-encrypted conf through ConfigFileEditor.
 */
class ConfigFileEditorTest {

	@TempDir
	Path dir;

	private String read(String pw) {
		TextFileHandler_headless h = new TextFileHandler_headless(dir.toString(), "node.properties");
		h.readFile(pw);
		// Null when the file could not be read with this password.
		return h.bVALID ? h.getText() : null;
	}

	@Test
	void bootstrapPeerIsAddedAndRemovedInTheEncryptedConf() throws Exception {
		TextFileHandler_headless enc = new TextFileHandler_headless(dir.toString(), "node.properties");
		enc.makeAndSaveKey("secret pw");
		enc.encryptAndWrite("node.networkName=ANNE\nP2P.BootstrapPeers=127.0.0.1:9115;\nP2P.BootstrapNicks=ANNE-LOCAL;\n");
		// ISO-8859-1 decodes any bytes, so the encrypted file can be read as text. No plain key
		// appears in it.
		assertFalse(Files.readString(dir.resolve("node.properties"), java.nio.charset.StandardCharsets.ISO_8859_1).contains("node."));

		ConfigFileEditor ed = new ConfigFileEditor(dir.toString(), "node.properties");
		ed.decodeAndLoadFile("secret pw");
		// Null means the edit was written. Adding the same peer again is refused and gives a
		// non-null result.
		assertNull(ed.addValue("10.0.0.7:9115", "P2P.BootstrapPeers", "bob"));
		assertNotNull(ed.addValue("10.0.0.7:9115", "P2P.BootstrapPeers", "bob"));
		String text = read("secret pw");
		assertTrue(text.contains("P2P.BootstrapPeers=127.0.0.1:9115;10.0.0.7:9115;"), text);
		// The nick is appended to P2P.BootstrapNicks alongside the peer.
		assertTrue(text.contains("P2P.BootstrapNicks=ANNE-LOCAL;bob;"), text);

		// Removing a peer also removes the nick in the same place in P2P.BootstrapNicks.
		assertNull(ed.removeValue("127.0.0.1:9115", "P2P.BootstrapPeers"));
		text = read("secret pw");
		assertTrue(text.contains("P2P.BootstrapPeers=10.0.0.7:9115;\n"), text);
		assertTrue(text.contains("P2P.BootstrapNicks=bob;\n"), text);
		// The peer is already gone, so removing it again is refused.
		assertNotNull(ed.removeValue("127.0.0.1:9115", "P2P.BootstrapPeers"));
	}

	@Test
	void plainConfStaysPlainAndWrongPasswordEditsNothing() throws Exception {
		Path conf = dir.resolve("node.properties");
		Files.writeString(conf, "node.networkName=ANNE\nP2P.rebroadcastTo=\n");
		ConfigFileEditor ed = new ConfigFileEditor(dir.toString(), "node.properties");
		// On a plain conf the password has no effect, and the edit is written back as plain text.
		ed.decodeAndLoadFile("any");
		assertNull(ed.addValue("10.0.0.8:9115", "P2P.rebroadcastTo", "carol"));
		assertEquals("node.networkName=ANNE\nP2P.rebroadcastTo=10.0.0.8:9115;\n", Files.readString(conf));

		TextFileHandler_headless enc = new TextFileHandler_headless(dir.toString(), "node.properties");
		enc.makeAndSaveKey("right pw");
		enc.encryptAndWrite("node.networkName=ANNE\nP2P.rebroadcastTo=\n");
		byte[] before = Files.readAllBytes(conf);
		ConfigFileEditor wrong = new ConfigFileEditor(dir.toString(), "node.properties");
		wrong.decodeAndLoadFile("wrong pw");
		// With the wrong password the edit is refused and the file's bytes stay as they were.
		assertNotNull(wrong.addValue("10.0.0.8:9115", "P2P.rebroadcastTo", "carol"));
		assertEquals(new String(before, java.nio.charset.StandardCharsets.ISO_8859_1), Files.readString(conf, java.nio.charset.StandardCharsets.ISO_8859_1));
	}
}
