/*
 * Accepts files dropped onto a group panel and hands them to its handleMultiUpload_GROUP.
 * canImport only tests for the Java file-list flavor and moves no focus. importData returns true
 * once the list is handed over, and false when the transferable cannot be read in that flavor.
 */
package nordeto.ACABLES;

import nordeto.utils.CDEBUG;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.TransferHandler;

public class GroupTransferHandler extends TransferHandler {
    
	private CableInlinePanel gci = null;
	
    GroupTransferHandler(CableInlinePanel gci) {
    	
    	this.gci = gci;    	
    	
    }
    
    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
                
        boolean can = support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
        
        CDEBUG.printf2(CDEBUG.CYAN, "file dropped", CDEBUG.YELLOW, "can import: " + can);
        
        return can;
        
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
                
        try {
            
        	// Unchecked cast; the Java file-list flavor yields a List of File objects, and the
        	// list is passed on as is.
        	List<File> files = (List<File>)support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                                            
            // process files
            System.out.println("files were dropped");
            
            gci.handleMultiUpload_GROUP(files);
            
            return true;
            
        } 
        
        catch (UnsupportedFlavorException | IOException e) {
            
        	e.printStackTrace();
            
        }
        
        return false;
        
    }
    
}
