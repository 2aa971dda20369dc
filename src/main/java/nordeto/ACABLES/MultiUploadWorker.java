package nordeto.ACABLES;

import nordeto.gui.a2aFileChooser;
import nordeto.gui.longbool;

import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Uploads the files dropped on a cable panel in the background, posting each one to the cable,
 * then closes the progress dialog when the work ends (the cable panel's counterpart of UploadWorker).
 */
public class MultiUploadWorker extends SwingWorker<Void, Void> {

    private final JDialog dialog;
    private final CableInlinePanel gci;
    private final List<File> files;

    public MultiUploadWorker(CableInlinePanel gci, JDialog dialog, List<File> files) {

        this.gci = gci;
        this.dialog = dialog;
        this.files = files;

    }

    @Override
    protected Void doInBackground() throws Exception {

    	// Files are handled one at a time, in list order. An exception ends the loop and skips
    	// doneMulti, but done still runs and closes the dialog.
    	for(File f : files) {

    		longbool lb = a2aFileChooser.uploadFileToLocalOnly(f);

    		// Called on the worker thread, not the event thread.
    		gci.addOneFileToGUI_uploadJob_GROUP(lb);

    	}

    	gci.doneMulti();

		return null;

    }

    @Override
    protected void done() {

        dialog.dispose();

    }

}
