package nordeto;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * This program deletes all files and folders within specified directories
 * and then recreates the directories.
 * 
 * Warning: This program will permanently delete files from the directories specified.
 * 
 * Usage:
 * - Optionally pass two arguments specifying the destination paths to clean.
 * - If no arguments are provided, default paths will be used.
 */

public class DirectoryResetter {

    /**
     * Defaults are relative paths, so they resolve against the working directory.
     */
    static String destPath = "src/main/java/nordeto";
    static String destPath2 = "src/main/java/qualelix";

    /**
     * The main method to run the DirectoryResetter.
     * 
     * @param args Command-line arguments: destPath and destPath2.
     *             If not provided, default paths will be used.
     */
    public static void main(String[] args) {
        // Check if arguments are provided, else use default paths
        if (args.length == 2) {
            destPath = args[0];
            System.out.println(destPath);
            destPath2 = args[1];
            System.out.println(destPath2);
        }

        // Initialize the DirectoryResetter object and delete contents of both destination paths
        DirectoryResetter clean = new DirectoryResetter();
        // Files.walk includes the root, so each directory itself is deleted, then recreated below.
        clean.deleteAllContents(destPath);
        clean.deleteAllContents(destPath2);

        // Create directories at the specified destination paths after cleaning
        try {
            // Recreation runs even if some deletes failed; createDirectories does not fail when
            // the directory exists.
            Files.createDirectories(Paths.get(destPath));
            Files.createDirectories(Paths.get(destPath2));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes all contents (files and subdirectories) within the specified directory.
     * The deletion is done in reverse order so directories are deleted after their contents.
     * 
     * @param dirPath The path of the directory whose contents will be deleted.
     */
    public void deleteAllContents(String dirPath) {
        try {
            // Walk through the directory tree
            Files.walk(Paths.get(dirPath))
                    .sorted((path1, path2) -> path2.compareTo(path1)) // Sort in reverse order for deletion
                    .forEach(path -> {
                        try {
                            Files.delete(path);
                            System.out.println("Deleted: " + path);  // Print the deleted file/directory path                                                               
                        } catch (IOException e) {
                            // A failed delete is reported and the walk continues; its parent then
                            // fails too, as it is not empty.
                            System.err.println("Failed to delete " + path + ": " + e.getMessage());
                        }
                    });
        } catch (IOException e) {
            System.err.println("An error occurred while processing files: " + e.getMessage());
        }
    }
}
