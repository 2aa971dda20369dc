package nordeto.ALEXANNDRIA;

import nordeto.utils.CDEBUG;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Accepts file-list drops on the files library window and hands the dropped files to its
 * multi-upload, which registers each one in the local-only library.
 */
public class FileDropHandler extends TransferHandler {

	private AnneFilesLibrary AFL = null;

	public FileDropHandler(AnneFilesLibrary AFL) {
		this.AFL = AFL;
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport support) {
		// Swing asks canImport many times while a drag hovers, so dragDropActive can run
		// repeatedly during one drag; only file-list drops are accepted.
		boolean can = support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
		if (can) {
			AFL.dragDropActive();
		}
		return can;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		try {
			// The unchecked cast holds because javaFileListFlavor always delivers a List of File.
			List<File> files = (List<File>)support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			CDEBUG.printf2(CDEBUG.CYAN, "files dropped on the library", CDEBUG.YELLOW, files.size() + "");
			AFL.handleMultiUpload(files);
			return true;
		}
		catch (UnsupportedFlavorException | IOException e) {
			e.printStackTrace();
		}
		// Returning false tells Swing the drop failed.
		return false;
	}
}
