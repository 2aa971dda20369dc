/*
 * Uploads dropped files off the Swing event thread. Each file goes through
 * a2aFileChooser.uploadFileToLocalOnly, and its result is added to the DM frame one file at a
 * time; doneMulti is called after the last file.
 */
package nordeto.ACABLES;

import nordeto.gui.a2aFileChooser;
import nordeto.gui.longbool;

import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

public class UploadWorker extends SwingWorker<Void, Void> {

    private final JDialog dialog;
    private final DirectMessageFrame dmpopup;
    private final List<File> files;
    
    public UploadWorker(DirectMessageFrame dmpopup,JDialog dialog, List<File> files) {
    	
        this.dmpopup = dmpopup;
        this.dialog = dialog;
        this.files = files;
        
    }

    @Override
    protected Void doInBackground() throws Exception {
    	
    	for(File f : files) {
    		
    		longbool lb = a2aFileChooser.uploadFileToLocalOnly(f);
    		    		
    		dmpopup.addOneFileToGUI_uploadJobDM(lb);
    		
    	}
    	    	
    	dmpopup.doneMulti();
    	
		return null;
        
    }

    @Override
    protected void done() {
    	
        // SwingWorker calls done on the event thread even when doInBackground throws, so the
        // dialog is closed either way.
        dialog.dispose();
        
    }
    
}
