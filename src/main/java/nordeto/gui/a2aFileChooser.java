/*
 * Wraps a JFileChooser and a set of static file helpers for the GUI. Picker methods take the code
 * from a dialog the caller already showed and read the chooser's selection. uploadFileToLocalOnly
 * fingerprints a chosen file, reuses or creates a local nid and FileRecord for it, and copies it
 * into that nid's local folder. Other helpers zip one file, export a JsonObject as JSON or CSV,
 * delete a file and open a folder. Most outcomes are reported by console prints and null or false
 * returns rather than thrown errors.
 */
package nordeto.gui;

import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.AnnePeerStream.Neuron;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.NeuronRelonUtils;

import qualelix.util.JSON;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

public class a2aFileChooser {
	/**
	 * The instance picker methods read this chooser's selection, so it must be the chooser the
	 * caller showed.
	 */
	public JFileChooser fileChooser;
	/**
	 * destinationDirectory and destinationPath are set only by the Path constructor;
	 * launchUploadPicker resolves against destinationPath, which stays null otherwise.
	 */
	public String destinationDirectory = "";
	/**
	 * Set by zipIt to the path of the archive it last wrote.
	 */
	public String zipFilePath = "";
	public JFrame parentFrame = null;
	public Path destinationPath = null;
	/**
	 * Allows picking files and folders but sets no destination, so launchUploadPicker needs
	 * destinationPath assigned before use on this instance.
	 */
	public a2aFileChooser() {
		this.fileChooser = new JFileChooser();
		this.fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		this.fileChooser.setApproveButtonText("Select");
		
		 
		
		FileSystemView fileSystemView = this.fileChooser.getFileSystemView();
		fileSystemView = FileSystemView.getFileSystemView();
		this.fileChooser.setFileSystemView(fileSystemView);
		
		
		

	}
	
	public a2aFileChooser(Path defaultDir) {
		
		this.fileChooser = new JFileChooser();
		this.destinationDirectory = defaultDir.toAbsolutePath().toString();
		this.destinationPath = defaultDir;
		this.fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		this.fileChooser.setApproveButtonText("Select");
		
		FileSystemView fileSystemView = this.fileChooser.getFileSystemView();
		fileSystemView = FileSystemView.getFileSystemView();
		this.fileChooser.setFileSystemView(fileSystemView);
	}
	
	
	public void setDefaultDirectory() {
		FileSystemView fileSystemView = FileSystemView.getFileSystemView();
		File defaultDirectory = fileSystemView.getDefaultDirectory();
		this.fileChooser.setCurrentDirectory(defaultDirectory);
	}
	
	public void setCurrentDirectory(String directory) {
	    System.out.println("setting current directory to "+directory);
		this.fileChooser.setCurrentDirectory(new File(directory));
	}

	public void limitToZips() {
	    FileNameExtensionFilter filter = new FileNameExtensionFilter("ZIP files", "zip");

	    this.fileChooser.setFileFilter(filter);
	}
	
	
	/**
	 * Shows no dialog itself: result is the code from a dialog shown earlier, and anything other
	 * than APPROVE_OPTION yields null.
	 */
	public File launchFileToSendPicker(int result) throws Exception {
	    if (result == JFileChooser.APPROVE_OPTION) {
	        File selectedFile = fileChooser.getSelectedFile();
	        System.out.println("Selected file: " + selectedFile.getAbsolutePath());
	        return selectedFile;
	    } else {
	        
	        System.out.println("No file selected.");
	        return null; 
	    }
	}
	
	/**
	 * Returns null for a cancelled dialog, a failed copy and bytes already in the library, so
	 * callers cannot tell these apart.
	 */
	public Long handleUploadFilePickerResult(int result) throws Exception {
		if(result != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		
		
		File selectedFile = fileChooser.getSelectedFile();

        // Copies straight into the local-only store and ignores destinationPath, so this works
        // from either constructor.
        longbool lb = uploadFileToLocalOnly(selectedFile);
        if (lb == null || !lb.bool) {
        	return null;
        }
    	
        return lb.nid;
	}
	
	
	/**
	 * uploadFileToLocalOnly treats a null result here as meaning the fingerprint is not yet in the
	 * local store.
	 */
	public static Long getLocalNidFromFinger(String finger) {
		return LocalRelons.getFileNidByFinger(finger);
	}
	
	
	public static Long getAnneNidFromFinger(String finger) {
		return NeuronRelonUtils.getFileNidByFinger(finger);
	}
	
	
	/**
	 * Returns a longbool holding the nid and whether a new copy was written, or null on failure.
	 * The source fingerprint decides identity: a known one reuses its nid and record, and an
	 * unknown one gets a random local nid and a new LOCAL_ONLY FileRecord named after the file.
	 */
	public static longbool uploadFileToLocalOnly(File selectedFile) {
		 //if dupe finger on same selection dir then dont do anything
	    String fileName = selectedFile.getName();
	    
	    if(fileName==null) {
	    	CDEBUG.printf(CDEBUG.RED, "file name is null!");
	    	return null;
	    }
	    
	    //file path is already a fully qualified path 
	    String filePath = selectedFile.getAbsolutePath();
	    
	    //get finger first as nid & D.B. record for file is based off of this finger in some way
	    String fingerTEST = a2aFileHelper.getFingerprint(selectedFile.toPath().toString());
	    
	    Long existing_nid = getLocalNidFromFinger(fingerTEST); 
	    Long newNid = null;
	    FileRecord fileNDE = null;
	    if(existing_nid!=null) {
	    	newNid = existing_nid;
	    	fileNDE = new FileRecord(existing_nid);
	    	fileNDE.chase();
	    }else {
	    	newNid = Neuron.GEN_RANDOM_LOCAL_NID();
	    	fileNDE = new FileRecord(newNid, RelonDataEntry.DATA_SPACE.LOCAL_ONLY);
	    	fileNDE.setNameLocal(fileName);
	    }
	    
	    
	    
	    CDEBUG.printf(CDEBUG.CYAN, "fileName:" +fileName);
	    CDEBUG.printf(CDEBUG.CYAN, "file path:"+  filePath);
	    
	    long fileSize = selectedFile.length();
	    CDEBUG.printf(CDEBUG.CYAN,"fileSize:"+fileSize);

	    // Takes everything after the last dot. With no dot, lastIndexOf gives -1, so the whole
	    // name is used: "README" is stored as <nid>.README, while "photo.jpg" is stored as
	    // <nid>.jpg.
	    String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
	    CDEBUG.printf(CDEBUG.CYAN,"fileExtension:"+fileExtension);
	   
	    String nidstring = NidUtils.getUnsignedString(newNid);
	    
	    Path destinationPath = a2aFileHelper.getLocalOnlyFolder(newNid);
	    // The stored copy is named from the unsigned nid plus the extension, not from the original
	    // file name.
	    Path newFilePath = destinationPath.resolve(nidstring+"."+fileExtension);
	    
	    //nid - nidexists check: skip copying if a file for this finger's nid already exists locally
	    if (selectedFile.exists() && existing_nid!=null && newFilePath.toFile().exists()) {
	    	CDEBUG.printf(CDEBUG.GREEN, "we already have this finger (and file), return nid.");
	    	return new longbool(existing_nid,false,"bool for new, false = existing");
	    }

	    try {
	        
	        // REPLACE_EXISTING lets the copy overwrite a file already at the nid-based path
	        // instead of failing.
	        Files.copy(selectedFile.toPath(), newFilePath, StandardCopyOption.REPLACE_EXISTING);
	        System.out.println("File uploaded successfully!");
	        
	        // The fingerprint is taken again from the stored copy, and that value, not the
	        // source's, is passed on with the record to build its default relons.
	        String finger = a2aFileHelper.getFingerprint(newFilePath.toAbsolutePath().toString());
	        LocalRelons.makeDefaultImgRelons(fileNDE, newNid,selectedFile,finger);
	        return new longbool(newNid,true,"returns true for new");
	    } catch (AccessDeniedException e) {
	        System.err.println("Access denied: " + e.getMessage());
	        return null;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	
	
	/**
	 * Copies the selection into destinationPath under its original name, overwriting any file of
	 * that name. It returns true on success and false on cancel or a copy error.
	 */
	public Boolean launchUploadPicker(int result) throws Exception {
	    if (result == JFileChooser.APPROVE_OPTION) {
	        File selectedFile = fileChooser.getSelectedFile();
	        String fileName = selectedFile.getName();
	        Path newFilePath = destinationPath.resolve(fileName);
	        try {
	            Files.copy(selectedFile.toPath(), newFilePath, StandardCopyOption.REPLACE_EXISTING);
	            System.out.println("File uploaded successfully!");
	            return true;
	        } catch (AccessDeniedException e) {
	            System.err.println("Access denied: " + e.getMessage());
	            return false;
	        } catch (IOException e) {
	            e.printStackTrace();
	            return false;
	        }
	    } else {
	        return false;
	    }
	}
	
	
	

	public static void deleteIt(File fileToDelete) {
		if (fileToDelete.exists()) {
			boolean isDeleted = fileToDelete.delete();
			if (isDeleted) {
				System.out.println("Non-zipped file deleted successfully.");
			} else {
				System.out.println("Failed to delete the non-zipped file.");
			}
		} else {
			System.out.println("Non-zipped file does not exist.");
		}
	}
	/**
	 * Writes file as the single entry of a new archive named fileNameOnly.zip inside destination;
	 * for example, destination /tmp and fileNameOnly report give /tmp/report.zip on Unix. An
	 * existing archive at that path is overwritten.
	 */
	public void zipIt(String destination, File file,Path pathof, String fileNameOnly) throws IOException {
	
	    this.zipFilePath = destination + File.separator + fileNameOnly + ".zip";

	    FileOutputStream fos = new FileOutputStream(this.zipFilePath);
	    ZipOutputStream zos = new ZipOutputStream(fos);

	    
	    FileInputStream fis = new FileInputStream(file);
	    ZipEntry zipEntry = new ZipEntry(file.getName());
	    zos.putNextEntry(zipEntry);

	    byte[] buffer = new byte[1024];
	    int length;
	    // read returns -1 at end of stream, which ends the loop, and each pass writes only the
	    // bytes actually read, so the last partial buffer is not padded.
	    while ((length = fis.read(buffer)) > 0) {
	        zos.write(buffer, 0, length);
	    }

	    
	    fis.close();
	    zos.closeEntry();
	    // Closing the zip stream finishes the archive and also closes the underlying file stream.
	    zos.close();
	}

	
	/**
	 * Shows its own save dialog with no parent, so it appears centred on screen, and FileWriter
	 * overwrites any existing file at the chosen path.
	 */
	public static void saveLocalJson(JsonObject jo) {

		// Convert JsonObject to a formatted JSON string
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		String jsonString = gson.toJson(jo);

		// Create a file chooser dialog
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Save as JSON");
		fileChooser.setFileFilter(new FileNameExtensionFilter("JSON files", "json"));
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);

		// Show the save dialog
		int userSelection = fileChooser.showSaveDialog(null);

		if (userSelection == JFileChooser.APPROVE_OPTION) {
			File fileToSave = fileChooser.getSelectedFile();
			// Ensure the file has a .json extension
			if (!fileToSave.getName().toLowerCase().endsWith(".json")) {
				// The check ignores case, so "data.JSON" is kept as it is while "data" becomes
				// "data.json".
				fileToSave = new File(fileToSave.getAbsolutePath() + ".json");
			}

			try (FileWriter fileWriter = new FileWriter(fileToSave)) {
				fileWriter.write(jsonString);
				System.out.println("JSON file saved to: " + fileToSave.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
				System.err.println("Error saving JSON file: " + e.getMessage());
			}
		} else {
			System.out.println("Save command cancelled by user.");
		}

	}

	public static void saveLocalCSV(JsonObject jo) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Save as CSV");
		fileChooser.setFileFilter(new FileNameExtensionFilter("CSV files", "csv"));
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);

		int userSelection = fileChooser.showSaveDialog(null);

		if (userSelection == JFileChooser.APPROVE_OPTION) {
			File fileToSave = fileChooser.getSelectedFile();
			// Ensure the file has a .csv extension
			if (!fileToSave.getName().toLowerCase().endsWith(".csv")) {
				fileToSave = new File(fileToSave.getAbsolutePath() + ".csv");

			}
			
			// When JSON.getAsJsonArray yields null for csvready, the whole object becomes the only
			// row.
			JsonArray ja = JSON.getAsJsonArray(jo.get("csvready"));
			if(ja==null) {
				ja = new JsonArray();
				ja.add(jo);
			}else if(ja.size()>0) {
				jo = ja.get(0).getAsJsonObject();
			}
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileToSave))) {
				// Write CSV header
				String header = ja.size() == 0 ? "" : String.join(",", ja.get(0).getAsJsonObject().keySet());
				writer.write(header);
				writer.newLine();

				// Write CSV data
				StringBuilder dataBuilder = new StringBuilder();
				
				for(int r=0; r<ja.size();r++) {
					JsonObject jsonObject = ja.get(r).getAsJsonObject();
					buildCSVRow(jsonObject, dataBuilder);
				}
				
				writer.write(dataBuilder.toString());
				writer.newLine();

				System.out.println("Exported successfully to " + fileToSave.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			System.out.println("Save command cancelled by user.");
		}
	}

	// Helper method to build a CSV row from a JsonObject
	public static void buildCSVRow(JsonObject jo, StringBuilder dataBuilder) {
		// Appends one CSV line for jo to the shared builder. Arrays become their elements joined
		// by commas, nested objects become their JSON text and other values their string form, and
		// each cell is escaped. For {"a":"x","b":[1,2]} the line is x,"1,2" followed by a newline.
		for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
			JsonElement value = entry.getValue();
			StringBuilder cell = new StringBuilder();
			if (value.isJsonArray()) {
				JsonArray jsonArray = value.getAsJsonArray();
				for (int i = 0; i < jsonArray.size(); i++) {
					if (i > 0) {
						cell.append(",");
					}
					cell.append(jsonArray.get(i).getAsString());
				}
			} else if (value.isJsonObject()) {
				cell.append(value.getAsJsonObject().toString());
			} else {
				cell.append(value.getAsString());
			}

			dataBuilder.append(csvEscape(cell.toString()));
			dataBuilder.append(",");
		}

		// Remove the last comma and add a newline
		if (dataBuilder.length() > 0) {
			dataBuilder.setLength(dataBuilder.length() - 1);
		}
		dataBuilder.append("\n");
	}

	/**
	 * Quotes a cell only when it holds a comma, quote or line break, and doubles any inner quotes:
	 * say "hi" becomes "say ""hi""".
	 */
	private static String csvEscape(String s) {
		if (s.contains(",") || s.contains("\"") || s.contains("\n") || s.contains("\r")) {
			return "\"" + s.replace("\"", "\"\"") + "\"";
		}
		return s;
	}

	/**
	 * Opens folderPath with the desktop's default handler. It returns false when the Desktop API
	 * or its OPEN action is unavailable, or when opening fails with an IOException.
	 */
	public static Boolean launchUserFolder(String folderPath) {

		CDEBUG.printf2(CDEBUG.CYAN,"(launchUserFolder) folder path:", CDEBUG.YELLOW,folderPath);

		File folder = new File(folderPath);

		// Check if the desktop is supported on the current platform
		if (!Desktop.isDesktopSupported()) {
			System.out.println("Desktop is not supported on this platform.");
			return false;
		}

		// Get the current desktop
		Desktop desktop = Desktop.getDesktop();

		// Check if the Open action is supported
		if (!desktop.isSupported(Desktop.Action.OPEN)) {
			System.out.println("Open action is not supported on this platform.");
			return false;
		}

		try {
			// Open the folder
			desktop.open(folder);
			System.out.println("Folder opened successfully: " + folderPath);
			return true;
		} catch (IOException e) {
			System.err.println("An error occurred while trying to open the folder: " + e.getMessage());
			return false;
		}

	}

}
