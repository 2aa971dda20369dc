/*
 * Accepts files dropped onto a DM frame and passes them to that frame's handleMultiUploadDM.
 * canImport checks only for the Java file-list flavor. importData reads the list and returns true
 * once it is handed over, or false when the data cannot be read in that flavor.
 */
package nordeto.ACABLES;

import nordeto.utils.CDEBUG;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.TransferHandler;

public class CablePopupTransferHandler extends TransferHandler {
    
	private DirectMessageFrame dmpopup = null;
	
    CablePopupTransferHandler(DirectMessageFrame dmpopup) {
    	
    	this.dmpopup = dmpopup;
    	
    }
    
    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        
    	// Runs on every drop-target check, so the frame keeps focus while files hover over it.
    	dmpopup.requestFocusInWindow();
    	
        boolean can = support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
        
        CDEBUG.printf2(CDEBUG.CYAN, "file dropped", CDEBUG.YELLOW, "can import: " + can);
        
        return can;
        
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
        
    	dmpopup.requestFocusInWindow();
    	
        try {
            
        	// Unchecked cast; the Java file-list flavor yields a List of File objects.
        	List<File> files = (List<File>)support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                                            
            // process files
            System.out.println("files were dropped");
            
            dmpopup.handleMultiUploadDM(files);
            
            return true;
            
        } 
        
        catch (UnsupportedFlavorException | IOException e) {
            
        	e.printStackTrace();
            
        }
        
        return false;
        
    }
    
}
