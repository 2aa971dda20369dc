/*
 * Uploads files into the library the way a drop on the library window does, then reads back what
 * the node stored for them, using one node started for the whole class and the local-only relon
 * table. The first test writes one set of random bytes under two names: the first upload must
 * create a nid, exactly one fingerprint relon and a stored copy with the same fingerprint, while
 * the second upload and the "Upload New" picker must add nothing. The other tests check that a
 * worker given a file that does not exist raises an "upload failed" dialog, and that a record
 * whose size relon is not a number still loads. Each test that creates neurons removes them in a
 * finally block, because the node and its database are shared.
 */
package nordeto.ALEXANNDRIA;

import static nordeto.db.tables.RelonsThisAnnodeOnly.RELONS_THIS_ANNODE_ONLY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.TestNode;
import nordeto.TestWindows;
import nordeto.ANTOR.AntorManager;
import nordeto.AnnePeerStream.Neuron;
import nordeto.gui.a2aFileChooser;
import nordeto.gui.a2aFileHelper;
import nordeto.gui.longbool;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.AnneConstants;
import nordeto.utils.LocalRelons;
import nordeto.utils.NidUtils;

import qualelix.db.sql.Db;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A file put into the library (the upload a drop on the library window runs) is stored under a
 * local-only nid with its fingerprint relon; the same bytes under another name are not registered again.
 */
class FileRegistryTest {

    /**
     * TestNode.start and TestNode.stop are both keyed by this properties name, so the same
     * constant must reach both.
     */
    private static final String CONF = "file-registry-test.properties";
    private static final int API_PORT = 19156;

    @BeforeAll
    static void startNode() throws Exception {
        TestNode.start(CONF, "file registry test seed 0123456789abcdef0123456789abcdef", API_PORT);
        // the library folders are made under the node's html/ui folder
        Files.createDirectories(Path.of(AntorManager.getRootWorkingDir()));
    }

    @AfterAll
    static void stopNode() throws Exception {
        TestNode.stop(CONF);
    }

    /**
     * Counts the rows whose reln is the file-fingerprint nid and whose to_s is the given
     * fingerprint. The test uses it to show that the first upload adds exactly one row and that
     * the duplicate upload adds none.
     */
    private static int fingerprintRelons(String finger) {
        return Db.useDSLContext(ctx -> ctx.fetchCount(RELONS_THIS_ANNODE_ONLY,
            RELONS_THIS_ANNODE_ONLY.RELN.eq(AnneConstants.NID_FILE_FINGERPRINT).and(RELONS_THIS_ANNODE_ONLY.TO_S.eq(finger))));
    }

    @Test
    void aFileIsRegisteredByItsFingerprintAndOnlyOnce(@TempDir Path dir) throws Exception {
        // Random content gives a fingerprint that is almost surely new to the database, so the
        // count of 1 below comes from this run and not from an earlier one.
        byte[] bytes = new byte[5000];
        new SecureRandom().nextBytes(bytes);
        Path first = dir.resolve("photo.bin");
        Path sameBytes = dir.resolve("copy of photo.bin");
        Files.write(first, bytes);
        Files.write(sameBytes, bytes);
        // The fingerprint is taken from the source file before uploading, so the checks compare
        // against a value computed outside the upload path.
        String finger = a2aFileHelper.getFingerprint(first.toString());

        // longbool carries both results: bool is true only when a new record was made, and nid is
        // the record's nid, whether new or existing.
        longbool added = a2aFileChooser.uploadFileToLocalOnly(first.toFile());
        try {
            assertTrue(added.bool);
            assertEquals(added.nid, LocalRelons.getFileNidByFinger(finger));
            assertEquals(1, fingerprintRelons(finger));
            AnneFileRegistry AF = NetworkParametersAnneBase.getInstance().getAF();
            assertTrue(AF.getAllFileNids().contains(added.nid));
            FileRecord afr = AF.loadOneLocal(added.nid);
            assertEquals(finger, afr.getFinger());
            assertEquals(bytes.length, afr.getSize());
            assertEquals("photo.bin", afr.getBestName());
            // Reads the stored copy back by nid and extension; a matching fingerprint shows the
            // stored bytes equal the source bytes.
            assertEquals(finger, a2aFileHelper.getFingerprintWithFile(a2aFileHelper.getLocalFileByNidAndExt(added.nid, afr.getExt())));

            // The same bytes under another name must give bool false and the first nid, and must
            // leave the fingerprint relon count at 1.
            longbool again = a2aFileChooser.uploadFileToLocalOnly(sameBytes.toFile());
            assertFalse(again.bool);
            assertEquals(added.nid, again.nid);
            assertEquals(1, fingerprintRelons(finger));
            // "Upload New" of the same bytes: nothing new, so no "uploaded" dialog and no row
            a2aFileChooser picker = new a2aFileChooser();
            picker.fileChooser.setSelectedFile(sameBytes.toFile());
            // A null result here is how the picker signals that nothing new was made, per the
            // comment above.
            assertNull(picker.handleUploadFilePickerResult(JFileChooser.APPROVE_OPTION));
        } finally {
            // Cleanup runs even if an assertion fails, so the next run does not find this file or
            // neuron; "bin" matches the uploaded file's extension.
            a2aFileHelper.deleteLocalFile(added.nid, "bin");
            LocalRelons.nukeLocalNeuron(added.nid);
        }
    }

    @Test
    void aDroppedFileThatCannotBeUploadedIsReported(@TempDir Path dir) throws Exception {
        // The file is never written, so the worker meets a path that does not exist.
        File gone = dir.resolve("moved away.txt").toFile(); // dropped, then moved before its turn
        new UploadWorker(new AnneFilesLibrary(null), new JDialog(), List.of(gone)).execute();
        // Waits for the failure dialog by its title, then disposes it on the event thread so it
        // does not stay open for later tests.
        Window failed = TestWindows.waitWindow(w -> w instanceof JDialog && "upload failed".equals(((JDialog) w).getTitle()));
        SwingUtilities.invokeAndWait(failed::dispose);
    }

    @Test
    void aFileWhoseSizeIsNoNumberStillLoads() {
        // The relons are written by hand with relon ids seeded from the nid plus "name" or "size",
        // so the two ids differ and both belong to this nid.
        Long nid = Neuron.GEN_RANDOM_LOCAL_NID();
        LocalRelons.addLocalRelon(AnneConstants.NID_EC_THING, (byte) 1, NidUtils.getSeededLongFromString(nid + "name"), nid,
            (byte) 1, AnneConstants.NID_NAME, (byte) 7, "notes.txt");
        // The size relon's to_s is "unknown", a value that is not a number, so loading must cope
        // with a size it cannot parse.
        LocalRelons.addLocalRelon(AnneConstants.NID_EC_THING, (byte) 1, NidUtils.getSeededLongFromString(nid + "size"), nid,
            (byte) 3, AnneConstants.NID_FILE_SIZE, (byte) 4, "unknown");
        try {
            FileRecord afr = NetworkParametersAnneBase.getInstance().getAF().loadOneLocal(nid);
            assertEquals("notes.txt", afr.getBestName());
            // The name still loads while the size comes back null; the unparsable value does not
            // stop the record from loading.
            assertNull(afr.getSize());
        } finally {
            LocalRelons.nukeLocalNeuron(nid);
        }
    }
}
