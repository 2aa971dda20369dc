package nordeto.ALEXANNDRIA;

import nordeto.gui.a2aFileChooser;
import nordeto.gui.longbool;

import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Uploads each file off the event thread and closes the dialog when all are done, even if one
 * throws.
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
    }
}
