package nordeto.ALEXANNDRIA;

import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.a2aFileChooser;
import nordeto.gui.longbool;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Uploads each file off the event thread and closes the dialog when all are done, or when one
 * throws; then the failure is shown, as the files after it were not uploaded.
 */
public class UploadWorker extends SwingWorker<Void, Void> {

    private final JDialog dialog;
    private final AnneFilesLibrary AFL;
    private final List<File> files;

    public UploadWorker(AnneFilesLibrary AFL, JDialog dialog, List<File> files) {
        this.AFL = AFL;
        this.dialog = dialog;
        this.files = files;
    }

    @Override
    protected Void doInBackground() throws Exception {

        for(File f : files){

            //finish the copy, add to the Files
            longbool lb = a2aFileChooser.uploadFileToLocalOnly(f);

            // Runs on the worker thread, so each file is added to the GUI as soon as its upload
            // returns.
            AFL.addOneFileToGUI_uploadJob(lb);
        }
        return null;
    }

    @Override
    protected void done() {
        dialog.dispose();
        try {
            get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            JAVAGUIUTILS.showSimpleDialogue(AFL, "upload failed", "Not all files were uploaded: " + e.getCause(), 120, 500);
        }
    }
}
