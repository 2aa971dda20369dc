package nordeto.gui;

import nordeto.ALEXANNDRIA.FileRecord;
import nordeto.ANNEGUI;
import nordeto.ANTOR.AntorFileUtil;
import nordeto.ANTOR.AntorManager;
import nordeto.AnnePeerStream.Neuron;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.CDEBUG;
import nordeto.utils.RelonQueries;
import nordeto.utils.NidUtils;
import nordeto.utils.RelonUtils;

import qualelix.util.Convert;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

public class a2aFileHelper {


    /**
     * 500 * 1024 evaluates to 512000. The field is public, static and non-final, so any code can
     * reassign it at runtime.
     */
    public static int MIN_SIZE_TO_ANTOR = 500 * 1024;

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, so for
     * non-ASCII text the result depends on that charset. The result is always 32 characters; null
     * comes back only if the MD5 algorithm is unavailable. getFileDataFromURL uses it to name
     * cache files after a URL, and auditFinger compares it against a stored fingerprint.
     */
    public static String MD5_hashString(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] inputBytes = input.getBytes();
            byte[] hashBytes = md.digest(inputBytes);

            StringBuilder sb = new StringBuilder();
            for (byte b : hashBytes) {
                // %02x pads to two digits and, for a Byte argument, prints a negative value in its
                // unsigned form, so (byte) -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String extractExtFromURL(String url) {
        String extension = "";
        if (url != null && !url.isEmpty()) {
            String pathPart = url.split("[?#]", 2)[0];
            String fileName = pathPart.substring(pathPart.lastIndexOf('/') + 1);
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > 0) {
                extension = fileName.substring(dotIndex + 1);
            }
        }
        return extension;
    }

    /**
     * Downloads a URL to disk, or reuses a file already there, and describes it as JSON with
     * status, finger (MD5 of the file bytes), filename, mimetype, filesize and relativepath. With
     * a nid the file goes to the nid's neuron folder as <unsigned nid>.<ext> and an ANTOR file is
     * then built in the background using ANT_size_kb; without one it goes to the cache folder
     * named after the URL's MD5, and no ANTOR file is made. Failures are returned as status "bad"
     * rather than thrown.
     */
    public static JsonObject getFileDataFromURL(String urlStr,
                                                 String ext,
            Long nid,
                                                int ANT_size_kb) {

        System.out.println(">>> getFileDataFromURL urlStr:" + urlStr + " ext:" + ext);
        String filename = "";
        String urlMoved = "";
        // Remains null on the cache branch; the check after the download relies on that to skip
        // ANTOR generation.
        Path neuronsFolder = null;
        String nidlongstring = "";

        try {
            Path filePath = null;
            String relativePath = "";
            // Neuron branch: ext is used as given here; only the cache branch falls back to the
            // URL's extension when ext is empty.
            if (nid != null) {
                nidlongstring = Convert.toUnsignedLong(nid);
                neuronsFolder = getNeuronFileFolderPath(nidlongstring);
                if (neuronsFolder == null) {
                    JsonObject JSON_BAD = new JsonObject();
                    JSON_BAD.addProperty("status", "bad");
                    JSON_BAD.addProperty("message", "no write permissions to parent folder");
                    JSON_BAD.addProperty("url", urlStr);
                    return JSON_BAD;
                }
                filename = nidlongstring + "." + ext;
                filePath = Paths.get(
                        neuronsFolder.toAbsolutePath().toString(),
                        filename
                );
                // relativepath is the folder path from "a2a_neurons" onward, so
                // "/root/a2a_neurons/12/7" yields "a2a_neurons/12/7"; the folder helper's html/ui
                // fallback location also contains that segment, so indexOf finds it there too.
                int in = neuronsFolder.toString().indexOf("a2a_neurons");
                relativePath = neuronsFolder.toString().substring(in);

            } else {
                // Cache branch: naming the file after the MD5 of the URL string makes repeated
                // requests for the same URL resolve to the same file, which the existence check
                // below then returns without downloading again.
                String hex = a2aFileHelper.MD5_hashString(urlStr);
                Path cache = a2aFileHelper.getCacheFolder();
                if (cache == null) {
                    JsonObject JSON_BAD = new JsonObject();
                    JSON_BAD.addProperty("status", "bad");
                    JSON_BAD.addProperty("message", "no write permissions to parent folder");
                    JSON_BAD.addProperty("url", urlStr);
                    return JSON_BAD;
                }

                if (ext == null || ext.length() == 0) {
                    ext = extractExtFromURL(urlStr);
                }

                filename = hex + "." + ext;

                filePath = Paths.get(
                        cache.toString(),
                        filename
                );

                // Same trimming as in the neuron branch, starting from "a2a_cache"; the relative
                // path names the folder, not the file.
                int in = cache.toString().indexOf("a2a_cache");
                relativePath = cache.toString().substring(in);
                System.out.println("filePath " + filePath.toString());
                System.out.println("filePath absolute " + filePath.toAbsolutePath().toString());
                System.out.println("relative path for new file: " + relativePath);
            }

            // An existing file short-circuits the network entirely. Its MIME type comes from
            // Files.probeContentType, which may return null, and its size from the file length; no
            // ANTOR file is started on this path, even when a nid was given.
            if (Files.exists(filePath)) {
                System.out.println("filepath " + filePath.toString() + " EXISTS");
                File file = filePath.toFile();
                String mimetype = Files.probeContentType(file.toPath());
                if (mimetype == null) {
                    mimetype = "application/octet-stream";
                }
                String finger = getFingerprint(filePath.toString());
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("status", "good");
                jsonObject.addProperty("finger", finger);
                jsonObject.addProperty("filename", filename);
                jsonObject.addProperty("mimetype", mimetype);
                jsonObject.addProperty("filesize", file.length());
                jsonObject.addProperty("relativepath", relativePath);
                return jsonObject;
            }
            System.out.println("filepath " + filePath.toString() + " DOES NOT EXIST");

            // getResponseCode sends the request. HttpURLConnection follows same-protocol redirects
            // on its own by default, so a 301 that still arrives here usually crosses protocols,
            // such as http to https.
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            int responseCode = connection.getResponseCode();

            // Any status outside 200 to 299 is a failure except 301, which gets exactly one retry
            // against the Location header; 302, 307 and other codes return the bad result straight
            // away.
            if (responseCode < 200 || responseCode >= 300) {
                JsonObject JSON_BAD = new JsonObject();
                JSON_BAD.addProperty("status", "bad");
                JSON_BAD.addProperty("responseCode", responseCode);
                JSON_BAD.addProperty("url", urlStr);
                if (responseCode == 301) {
                    String newUrl = connection.getHeaderField("Location");
                    JSON_BAD.addProperty("urlMoved", newUrl);
                    // If the second response also fails, the bad result carries both the first
                    // responseCode and urlMoved. A null Location header makes new URL throw, which
                    // the outer catch reports.
                    url = new URL(newUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    responseCode = connection.getResponseCode();
                    if (responseCode < 200 || responseCode >= 300) {
                        return JSON_BAD;
                    } else {
                        // continue on...
                        if (nid == null) {
                            String hex = a2aFileHelper.MD5_hashString(newUrl);
                            Path cache = a2aFileHelper.getCacheFolder();
                            if (cache == null) {
                                return JSON_BAD;
                            }

                            filename = hex + "." + ext;
                            filePath = Paths.get(
                                    cache.toString(),
                                    filename
                            );
                            urlMoved = newUrl;
                        }
                    }
                } else {
                    return JSON_BAD;
                }
            }

            // The whole body is buffered in memory in 4096-byte reads before anything touches the
            // disk, so a read that fails partway leaves no partial file behind.
            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

            final byte[] fileData = byteArrayOutputStream.toByteArray();
            // The MIME type is sniffed from the body's leading bytes (a PNG signature gives
            // "image/png"), not taken from the Content-Type header; unrecognised content falls
            // back to application/octet-stream.
            String mimetype = HttpURLConnection.guessContentTypeFromStream(new ByteArrayInputStream(fileData));
            if (mimetype == null) {
                mimetype = "application/octet-stream";
            }

            try {
                Path parent = filePath.getParent();
                // The folder helpers have already created the parent, so a missing one is only
                // logged; Files.write would then fail with an IOException that is reported as bad.
                if (!Files.exists(parent)) {
                    NetworkParametersAnneBase.getInstance().scatLog("?????????????? WE ALREADY CREATED THIS!");
                }
                System.out.println("writing file to filePath: '" + filePath.toString() + "'");
                // Files.write with no options creates the file or truncates an existing one.
                Files.write(filePath, fileData);
            } catch (IOException e) {
                e.printStackTrace();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("status", "bad");
                jsonObject.addProperty("message", e.getMessage());
                return jsonObject;
            }

            // The fingerprint is recomputed from the written file, so it is the MD5 of the
            // downloaded bytes and matches what the existing-file path reports for the same file
            // later.
            String finger = getFingerprint(filePath.toString());
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", "good");
            jsonObject.addProperty("finger", finger);
            jsonObject.addProperty("filename", filename);
            jsonObject.addProperty("mimetype", mimetype);
            jsonObject.addProperty("relativepath", relativePath);
            jsonObject.addProperty("filesize", byteArrayOutputStream.size());
            if (urlMoved.length() > 0) {
                jsonObject.addProperty("urlMoved", urlMoved);
            }

            // The Base64 text feeds the ANTOR builder below; the check on neuronsFolder returns
            // early for cache downloads.
            String base64data = Base64.getEncoder().encodeToString(byteArrayOutputStream.toByteArray()) ;
            // ANT...
            Path npath = neuronsFolder;
            if (neuronsFolder == null) {
                return jsonObject;
            }
            // npath and nstring are effectively final copies; neuronsFolder and nidlongstring are
            // assigned more than once above, so the lambda cannot capture them directly.
            String nstring = nidlongstring;
            // The ANTOR file is written on a new thread that may still be running after this
            // method returns its JSON, so a caller that asks getAntorFileJO straight away can
            // still get null.
            new Thread(() -> AntorFileUtil.makeANTOR_fileOnDisk(
                    fileData.length,
                    base64data,
                    npath,
                    nstring,
                    ANT_size_kb
            )).start();


            return jsonObject;
        } catch (Exception e) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", "bad");
            jsonObject.addProperty("message", e.toString());
            return jsonObject;
        }
    }

    /**
     * Local-only nids (Neuron.isLocal9s) and records marked local resolve into the local-only
     * tree, everything else into the neuron tree, creating folders as needed. An empty string
     * means the folder could not be obtained; the file itself is not checked for existence.
     */
    public static String getFilePathForFile(FileRecord anneFile, Long nid, String ext) {
        String nidlongstring = Convert.toUnsignedLong(nid);
        Path neuronsFolder = null;
        if (Neuron.isLocal9s(nid) || anneFile.isLocal()) {
            neuronsFolder = getLocalOnlyFolder(nid);
        } else {
            neuronsFolder = getNeuronFileFolderPath(nidlongstring);
        }
        if (neuronsFolder == null) {
            NetworkParametersAnneBase.getInstance().scatLog("no neuron folder");
            return "";
        }
        String filename = nidlongstring + "." + ext;
        Path filePath = Paths.get(
                neuronsFolder.toString(),
                filename
        );
        if (filePath == null) {
            return "";
        } else {
            return filePath.toString();
        }
    }

    /**
     * Reads the JSON stored in <unsigned nid>_<ANT_SIZE>.antor in the nid's neuron folder; nid 42
     * with ANT_SIZE 512 looks for "42_512.antor". Returns null when the file is absent or when
     * parseFileToJsonObject cannot read or parse it.
     */
    public static JsonObject getAntorFileJO(Long nid, int ANT_SIZE) {
        String nidlongstring = Convert.toUnsignedLong(nid);
        Path neuronsFolder = getNeuronFileFolderPath(nidlongstring);
        String filename = nidlongstring + "_" + ANT_SIZE + ".antor";
        Path filePath = neuronsFolder.resolve(filename);
        if(Files.exists(filePath)) {
            if(!AntorManager.isJar()) {
                Path absolutePath = filePath.toAbsolutePath();
                return parseFileToJsonObject(absolutePath);
            } else  {
                return parseFileToJsonObject(filePath);
            }
        } else {
            return null;
        }
    }
    /**
     * Same lookup as getAntorFileJO but in the local-only folder, the one makeAntorFileForLocal
     * hands to the ANTOR builder.
     */
    public static JsonObject getAntorLocalFileJO(Long nid, int ANT_SIZE) {
        String nidlongstring = Convert.toUnsignedLong(nid);
        Path neuronsFolder = getLocalOnlyFolder(nid);
        String filename = nidlongstring + "_" + ANT_SIZE + ".antor";
        Path filePath = neuronsFolder.resolve(filename);
        if(Files.exists(filePath)) {
            if(!AntorManager.isJar()) {
                Path absolutePath = filePath.toAbsolutePath();
                return parseFileToJsonObject(absolutePath);
            } else  {
                return parseFileToJsonObject(filePath);
            }
        } else {
            return null;
        }
    }

    /**
     * Reads the whole file as UTF-8 and parses it with Gson. Read errors and malformed JSON are
     * printed and turned into null, and an empty file also yields null, so callers cannot tell
     * these cases apart from the return value.
     */
    public static JsonObject parseFileToJsonObject(Path filePath) {
        try {
            String json = Files.readString(filePath);
            Gson gson = new Gson();
            try {
                return gson.fromJson(json, JsonObject.class);
            } catch (JsonSyntaxException syntaxException) {
                syntaxException.printStackTrace();
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Returns an existing folder unchanged and creates a missing one when its parent is writable.
     * Otherwise it falls back to AntorManager.systemOSParentFolder(): it sets rwxr-xr-x on that
     * folder and on its html and html/ui subfolders where they are not writable, then creates
     * html/ui/ plus finalDir joined by '/' and returns that path instead of the one asked for.
     * With finalDir [a2a_neurons, 12, 7] the result is <parent>/html/ui/a2a_neurons/12/7, so
     * callers pass the full relative chain in finalDir.
     */
    public static Path createFolderIfNew(Path folder, ArrayList<String> finalDir) {
        // Check if the folder already exists
        if (!Files.exists(folder)) {
            if(Files.exists(folder.toAbsolutePath()))
            {
            }
            // Check if the parent directory is writable
            if (Files.isWritable(folder.getParent())) {

                try {
                    // Create the folder and its parent directories if necessary
                    Files.createDirectories(folder);
                    return folder;
                } catch (IOException e) {
                    // null tells the folder getters that the folder is unavailable, and they pass
                    // it on to their callers.
                    NetworkParametersAnneBase.getInstance().scatLog("perms were good (files.createDirectories) Failed to create folder " + folder.toString() + ": " + e.getMessage());
                    return null;
                }
            } else {
                Path directoryPath;
                directoryPath = AntorManager.systemOSParentFolder();

                // The set equals mode 755: full access for the owner, read and traverse for group
                // and others.
                Set<PosixFilePermission> permissions = new HashSet<>();
                permissions.add(PosixFilePermission.OWNER_READ);
                permissions.add(PosixFilePermission.OWNER_WRITE);
                permissions.add(PosixFilePermission.OWNER_EXECUTE);
                permissions.add(PosixFilePermission.GROUP_READ);
                permissions.add(PosixFilePermission.GROUP_EXECUTE);
                permissions.add(PosixFilePermission.OTHERS_READ);
                permissions.add(PosixFilePermission.OTHERS_EXECUTE);

                try {
                    // Each of the three levels is changed only when it is not writable. A failure
                    // here, such as a missing html folder or a file system without POSIX
                    // attributes, lands in the outer catch, which returns the originally requested
                    // folder even though it was not created.
                    if (!Files.isWritable(directoryPath)) {
                        Files.setPosixFilePermissions(directoryPath, permissions);
                        if (Files.isWritable(directoryPath)) {
                        } else {
                        }
                    }

                    Path html = Paths.get(directoryPath.toAbsolutePath().toString()+"/html");
                    if(!Files.isWritable(html)) {
                        Files.setPosixFilePermissions(html, permissions);
                        if (Files.isWritable(html)) {
                        } else {
                        }
                    }
                    Path ui = Paths.get(directoryPath.toAbsolutePath().toString()+"/html/ui");
                    if(!Files.isWritable(ui)) {
                        Files.setPosixFilePermissions(ui, permissions);
                        if (Files.isWritable(ui)) {
                        } else {
                        }
                    }
                    try {
                        // A creation or permission failure on this final folder returns null
                        // instead of a path.
                        Path newSubfinal = Paths.get(directoryPath.toAbsolutePath().toString()+"/html/ui/"+String.join("/", finalDir));
                        Files.createDirectories(newSubfinal);
                        Files.setPosixFilePermissions(newSubfinal, permissions);
                        return newSubfinal;
                    } catch (IOException e) {
                        e.printStackTrace();
                        System.err.println("No write permissions in the parent directory "+ folder.getParent().toString());
                        return null;
                    } // end creating ui path
                } catch (Exception e) {
                    e.printStackTrace();
                    NetworkParametersAnneBase.getInstance().scatLog("(set persmissions) Failed to set parent folder permissions to " + directoryPath.toString() + " " + e.getMessage());
                    return folder;
                }
            }
        }
        return folder;
    }

    /**
     * Builds <root>/a2a_cache and routes it through createFolderIfNew, so the result may be the
     * html/ui/a2a_cache fallback, or null when neither can be made; getFileDataFromURL and
     * storeLocalFileOnly check for that null before writing.
     */
    public static Path getCacheFolder() {
        Path cacheFolder = null;
        String dir = getRootWorkingDir();

        if (!AntorManager.isJar()) {
            cacheFolder = Path.of(dir + "/a2a_cache").toAbsolutePath();
        } else {
            cacheFolder = Path.of(dir + "/a2a_cache");
        }
        ArrayList<String> mpath = new ArrayList<>();
        mpath.add("a2a_cache");
        return createFolderIfNew(cacheFolder, mpath);

    }

    /**
     * Builds the File for <unsigned nid>.<ext> in the nid's local-only folder without checking
     * that it exists; calling it creates the folder chain as a side effect. A null nid or ext
     * gives null.
     */
    public static File getLocalFileByNidAndExt(Long nid, String ext) {
        if (nid == null) {
            return null;
        }
        if (ext == null) {
            return null;
        }
        Path path = getLocalOnlyFolder(nid);
        String nidlongstring = NidUtils.getUnsignedString(nid);
        String filename = nidlongstring + "." + ext;
        Path filePath = path.resolve(filename);
        return new File(filePath.toString());
    }

    /**
     * Moves the local-only file for local_nid into the neuron folder named for new_nid, reads it
     * back to build an ANTOR file of size 512 on a background thread, and finally removes anything
     * still at the local path. The good JSON gives the new path, the unsigned nid string, the file
     * name and ext; failures return status bad with the nid string under the key
     * "unidlongstringrl".
     */
    public static JsonObject upgradeLocalFileToNeuron(Long new_nid, Long local_nid, String ext) {
        // Both nids are dereferenced by these debug prints before any check, so neither may be
        // null.
        CDEBUG.printf3(
                CDEBUG.CYAN,
                "(upgradeL0calFileToNeuron)",
                CDEBUG.YELLOW,
                new_nid.toString(),
                CDEBUG.RED,
                local_nid.toString()
        );
        // source: the file stored under the old local-only nid
        File file = getLocalFileByNidAndExt(local_nid, ext);

        String nidlongstring = Convert.toUnsignedLong(new_nid);
        Path neuronsFolder = getNeuronFileFolderPath(nidlongstring);

        CDEBUG.printf3(
                CDEBUG.GREEN,
                "upgradeL0calFileToNeuron",
                CDEBUG.WHITE,
                "old nid " + local_nid.toString(),
                CDEBUG.YELLOW,
                "new nid " + new_nid
        );
        if (neuronsFolder == null) {
            CDEBUG.printf(
                    CDEBUG.RED,
                    "neurons folder null"
            );
            JsonObject JSON_BAD = new JsonObject();
            JSON_BAD.addProperty("status", "bad");
            JSON_BAD.addProperty("message", "no write permissions to parent folder");
            JSON_BAD.addProperty("unidlongstringrl", nidlongstring);
            return JSON_BAD;
        }
        String filename = nidlongstring + "." + ext;
        Path destinationPath = Paths.get(
                neuronsFolder.toAbsolutePath().toString(),
                filename
        );
        // ext must be non-null: for a null ext the lookup returns no File and getPath would throw
        // a NullPointerException, which the IOException handlers below do not catch.
        Path sourcePath = Paths.get(file.getPath());
        // REPLACE_EXISTING overwrites an earlier neuron file with the same name. Without
        // ATOMIC_MOVE, Files.move may copy and then delete when source and target are on different
        // file stores; a missing source raises NoSuchFileException, reported as bad.
        try {
            // Move the file to the destination folder
            Files.move(sourcePath, destinationPath, StandardCopyOption.REPLACE_EXISTING);
            CDEBUG.printf(
                    CDEBUG.GREEN,
                    "File moved successfully from:" + sourcePath.toString() + " to " + destinationPath.toString()
            );
        } catch (IOException e) {
            // Handle any potential IO errors
            CDEBUG.printf(CDEBUG.RED, "Error occurred while moving the file: " + e.getMessage());
            JsonObject JSON_BAD = new JsonObject();
            JSON_BAD.addProperty("status", "bad");
            JSON_BAD.addProperty("message", "problem writing/moving the file");
            JSON_BAD.addProperty("unidlongstringrl", nidlongstring);
            return JSON_BAD;
        }
        try {
            // Reading from the destination ties the Base64 text to the file where it now lives, so
            // this step must follow the move.
            byte[] fileData = Files.readAllBytes(destinationPath);
            String base64data = Base64.getEncoder().encodeToString(fileData) ;
            Path npath = neuronsFolder;
            String nstring = nidlongstring;

            // The ANTOR size is fixed at 512 here, whereas getFileDataFromURL takes it from its
            // caller.
            new Thread(() -> AntorFileUtil.makeANTOR_fileOnDisk(
                    fileData.length,
                    base64data,
                    npath,
                    nstring,
                    512
            )).start();

            JsonObject JSON_GOOD = new JsonObject();
            JSON_GOOD.addProperty("status", "good");
            JSON_GOOD.addProperty("path", destinationPath.toString());
            JSON_GOOD.addProperty("file_nid", nidlongstring);
            JSON_GOOD.addProperty("file_name", filename);
            JSON_GOOD.addProperty("file_ext", ext);
            // Runs after the move, so normally nothing is left at the local path; File.delete on a
            // missing file just returns false.
            deleteLocalFile(local_nid, ext);
            return JSON_GOOD;

        } catch (IOException e) {
            JsonObject JSON_BAD = new JsonObject();
            JSON_BAD.addProperty("status", "bad");
            JSON_BAD.addProperty("message", "problem writing/moving the file");
            JSON_BAD.addProperty("unidlongstringrl", nidlongstring);
            return JSON_BAD;
        }
    }

    /**
     * Builds an ANTOR file for a local-only file without moving it: the bytes are read,
     * Base64-encoded and passed to AntorFileUtil on a new thread with size 512 and the file's own
     * folder as target, the same folder getAntorLocalFileJO reads from. A missing file makes
     * readAllBytes throw and returns status bad.
     */
    public static JsonObject makeAntorFileForLocal(Long local_nid, String ext) {
        CDEBUG.printf3(
                CDEBUG.CYAN,
                "(makeAntorFileForLocal)",
                CDEBUG.YELLOW,
                local_nid.toString(),
                CDEBUG.RED,
                local_nid.toString()
        );
        File file = getLocalFileByNidAndExt(local_nid, ext);

        String nidlongstring = Convert.toUnsignedLong(local_nid);
        String filename = nidlongstring + "." + ext;

        Path sourcePath = Paths.get(file.getPath());
        try {
            byte[] fileData = Files.readAllBytes(sourcePath);
            String base64data = Base64.getEncoder().encodeToString(fileData) ;
            Path npath = sourcePath.getParent();
            String nstring = nidlongstring;

            new Thread(() -> AntorFileUtil.makeANTOR_fileOnDisk(
                    fileData.length,
                    base64data,
                    npath,
                    nstring,
                    512
            )).start();

            JsonObject JSON_GOOD = new JsonObject();
            JSON_GOOD.addProperty("status", "good");
            JSON_GOOD.addProperty("path", sourcePath.toString());
            JSON_GOOD.addProperty("file_nid", nidlongstring);
            JSON_GOOD.addProperty("file_name", filename);
            JSON_GOOD.addProperty("file_ext", ext);
            return JSON_GOOD;

        } catch (IOException e) {
            JsonObject JSON_BAD = new JsonObject();
            JSON_BAD.addProperty("status", "bad");
            JSON_BAD.addProperty("message", "problem writing/moving the file");
            JSON_BAD.addProperty("unidlongstringrl", nidlongstring);
            return JSON_BAD;
        }
    }

    /**
     * File.delete's result is not checked; a missing file simply leaves nothing to remove, and a
     * null File from the lookup is skipped.
     */
    public static void deleteLocalFile(Long nid, String ext) {
        File fileToDelete = getLocalFileByNidAndExt(nid,  ext);
        if (fileToDelete != null) {
            fileToDelete.delete();
        }
    }

    /**
     * Removes <nid>.<ext> and <nid>.antor from the nid's neuron folder. Both lookups build the
     * folder path, creating it if needed, and return null only when no folder can be obtained.
     */
    public static void deleteAnneNeuronFromDisk(Long nid, String ext) {
        File fileToDelete = getNeuronsFileByNidAndExt(nid,  ext);
        if (fileToDelete != null) {
            fileToDelete.delete();
        }
        File fileToDelete2 = getNeuronsFileByNidAndExt(nid,  "antor");
        if (fileToDelete2 != null) {
            fileToDelete2.delete();
        }
    }

    /**
     * Loads <nid>.<ext> from the neuron folder. Null covers three cases: no folder, a missing or
     * unreadable file (ImageIO throws an IIOException, which is an IOException), and a format no
     * ImageIO reader recognises.
     */
    public static BufferedImage getBufferedImage(Long filenid, String ext) {
        String nidlongstring = NidUtils.getUnsignedString(filenid);
        Path path = getNeuronFileFolderPath(nidlongstring);
        if (path == null) {
            NetworkParametersAnneBase.getInstance().scatLog("there was a problem getting (or making) neuron folder for " + nidlongstring);
            return null;
        }
        String filename = nidlongstring + "." + ext;
        Path filePath = path.resolve(filename);
        File file = new File(filePath.toString());
        try {
            BufferedImage image = ImageIO.read(file);
            if (image != null) {
                return image;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null nid or ext on the record gives null before any folder is touched.
     */
    public static File getNeuronsFile(FileRecord anneFile) {
        if (anneFile.getNid() == null) {
            return null;
        }
        if (anneFile.getExt() == null) {
            return null;
        }
        return getNeuronsFileByNidAndExt(anneFile.getNid(), anneFile.getExt());
    }

    /**
     * Resolves <unsigned nid>.<ext> in the neuron tree; the File may not exist yet, but
     * getNeuronFileFolderPath has created its folder chain.
     */
    public static File getNeuronsFileByNidAndExt(Long nid, String ext) {
        String nidlongstring = NidUtils.getUnsignedString(nid);
        Path path = getNeuronFileFolderPath(nidlongstring);
        if (path == null) {
            NetworkParametersAnneBase.getInstance().scatLog("there was a problem getting (or making) neuron folder for " + nidlongstring);
            return null;
        }
        String filename = nidlongstring + "." + ext;
        Path filePath = path.resolve(filename);
        return new File(filePath.toString());
    }

    /**
     * The exponent is the whole number of 1024-steps in size: 1536 gives exp 1 and "1.5 KB";
     * 5,000,000 gives exp 2 and 5000000 / 1048576 ≈ 4.77, printed "4.8 MB". Values below 1024,
     * negatives included, are printed as plain bytes. String.format uses the default locale, so
     * the decimal separator may be a comma.
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        int exp = (int) (Math.log(size) / Math.log(1024));
        // exp - 1 indexes "KMGTPE": 1 selects K and 6 selects E, which covers Long.MAX_VALUE at
        // about 8 EB.
        String unit = "KMGTPE".charAt(exp - 1) + "B";
        double formattedSize = size / Math.pow(1024, exp);
        return String.format("%.1f %s", formattedSize, unit);
    }

    /**
     * Builds <root>/mp3/<fn>.mp3 with fn given without extension; the path is not checked for
     * existence.
     */
    public static Path getMp3(String fn) {
        String dir = getRootWorkingDir();
        dir = dir + "/mp3/" + fn + ".mp3";
        if (!AntorManager.isJar()) {
            return Path.of(dir).toAbsolutePath();
        } else {
            return Path.of(dir);
        }
    }

    /**
     * Holds one input stream for a JLayer Player. Each call to play creates a new Player over that
     * stream and blocks until the audio ends; close shuts the stream and then any player.
     */
    static class AudioWrapper {
        private InputStream inputStream;
        private Player player;

        public AudioWrapper(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public void play() throws JavaLayerException {
            player = new Player(inputStream);
            player.play();
        }

        public void close() {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (player != null) {
                    player.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Plays the classpath resource "/mp3/" + fn on a new thread so the caller is not blocked while
     * Player.play runs; unlike getMp3, fn must include its extension. A missing resource is only
     * logged.
     */
    public static void playSound(String fn) {
        new Thread(() -> {
            AudioWrapper audioWrapper = null;

            if (audioWrapper == null) {
                try {
                    // The ANNEGUI instance's class serves only as the anchor for the classpath
                    // lookup; the leading '/' makes the name independent of that class's package.
                    InputStream audioStream = ANNEGUI.getInstance().getClass().getResourceAsStream("/mp3/" + fn);
                    if (audioStream == null) {
                        System.out.println("/mp3/" + fn + " doesn't exist");
                        return;
                    }
                    audioWrapper = new AudioWrapper(audioStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            try {
                audioWrapper.play();
            } catch (JavaLayerException e) {
                e.printStackTrace();
            }
        }).start();
    }


    /**
     * Same as getMp3 with a .wav extension, still inside the mp3 folder.
     */
    public static Path getWav(String fn) {
        String dir = getRootWorkingDir();
        dir = dir + "/mp3/" + fn + ".wav";
        if (!AntorManager.isJar()) {
            return Path.of(dir).toAbsolutePath();
        } else {
            return Path.of(dir);
        }
    }

    /**
     * Returns the two-level folder <local-only dir>/<anum>/<anum2> for a nid, where anum is
     * RelonUtils.getAnum of the full unsigned nid string and anum2 of its first half, creating
     * missing levels through createFolderIfNew. mpath grows with each level so that a fallback
     * rebuilds the same chain under html/ui. A null nid, or a base folder that cannot be created,
     * gives null.
     */
    public static Path getLocalOnlyFolder(Long nid) {
        if (nid == null) {
            System.out.println("what are you doing with null nid here smokey?");
            return null;
        }

        Path privateLocalFolder = null;
        String dir = "";

        // Create local folder.  Don't allow to move on without it.  Required
        dir = AntorManager.getA2ALocalonlyWorkingDir();
        if (!AntorManager.isJar()) {
            privateLocalFolder = Path.of(dir).toAbsolutePath();
        } else {
            privateLocalFolder = Path.of(dir);
        }

        ArrayList<String> mpath = new ArrayList<>();
        mpath.add("a2a_localonly");
        privateLocalFolder = createFolderIfNew(privateLocalFolder, mpath);
        if(privateLocalFolder == null) {
            return null;
        }

        String nidstring = Convert.toUnsignedLong(nid);
        int anum = RelonUtils.getAnum(nidstring);
        // length / 2 is integer division before Math.round sees it, so a 7-character nid string
        // such as "1234567" yields the prefix "123".
        String anumhalf = nidstring.substring(0, Math.round(nidstring.length() / 2));
        int anum2 = RelonUtils.getAnum(anumhalf);

        dir = dir + "/" + anum;
        mpath.add(anum  + "");
        Path anumSub1;
        if (!AntorManager.isJar()) {
            anumSub1 = Path.of(dir).toAbsolutePath();
        } else {
            anumSub1 = Path.of(dir);
        }

        Path testFolderSub2;
        // When the first level already exists only the second is created if missing; otherwise
        // both levels are created below. Either way the second-level path is returned, or null if
        // its creation failed.
        if (Files.exists(anumSub1)) {
            dir = dir + "/" + anum2;
            if (!AntorManager.isJar()) {
                testFolderSub2 = Path.of(dir).toAbsolutePath();
            } else {
                testFolderSub2 = Path.of(dir);
            }
            if (!Files.exists(testFolderSub2)) {

                mpath.add(anum2  + "");
                testFolderSub2 = createFolderIfNew(testFolderSub2, mpath);
            }
            return testFolderSub2;
        }

        anumSub1 = createFolderIfNew(anumSub1, mpath);
        dir = dir + "/" + anum2;
        mpath.add(anum2  + "");
        if (!AntorManager.isJar()) {
            testFolderSub2 = Path.of(dir).toAbsolutePath();
        } else {
            testFolderSub2 = Path.of(dir);
        }

        testFolderSub2 = createFolderIfNew(testFolderSub2, mpath);

        return testFolderSub2;
    }

    /**
     * Returns <root>/a2a_neurons/<anum>/<anum2> for an unsigned nid string, using the same two
     * getAnum keys as getLocalOnlyFolder. Unlike it, every level is passed through
     * createFolderIfNew on each call, which returns folders that already exist unchanged. Null
     * means the top folder or the second level could not be created.
     */
    public static Path getNeuronFileFolderPath(String nidstring) {
        Path neuronsFolder = null;
        String dir = getRootWorkingDir();

        ArrayList<String> mpath = new ArrayList<>();
        mpath.add("a2a_neurons");
        dir = dir + "/a2a_neurons";
        if (!AntorManager.isJar()) {
            neuronsFolder = Path.of(dir).toAbsolutePath();
        } else {
            // Inside a jar on Windows the path is also made absolute; inside a jar elsewhere it
            // stays as built.
            if(AntorManager.isJar() && AntorManager.isWindows()) {
                neuronsFolder = Path.of(dir).toAbsolutePath();
            } else {
                neuronsFolder = Path.of(dir);
            }
        }

        neuronsFolder = createFolderIfNew(neuronsFolder, mpath);

        if(neuronsFolder == null) {
            return null;
        }

        int anum = RelonUtils.getAnum(nidstring);
        String anumhalf = nidstring.substring(0, Math.round(nidstring.length() / 2));
        int anum2 = RelonUtils.getAnum(anumhalf);

        dir = dir + "/" + anum;
        mpath.add(anum  + "");
        Path anumSub1;
        if (!AntorManager.isJar()) {
            anumSub1 = Path.of(dir).toAbsolutePath();
        } else {
            anumSub1 = Path.of(dir);
        }

        anumSub1 =  createFolderIfNew(anumSub1, mpath);
        dir = dir + "/" + anum2;
        mpath.add(anum2  + "");
        Path testFolderSub2;
        if (!AntorManager.isJar()) {
            testFolderSub2 = Path.of(dir).toAbsolutePath();
        } else {
            testFolderSub2 = Path.of(dir);
        }

        testFolderSub2 = createFolderIfNew(testFolderSub2, mpath);
        return testFolderSub2;
    }

    /**
     * All four branches return AntorManager.getRootWorkingDir(), so the result is the same
     * whatever isJar and isWindows report.
     */
    public static String getRootWorkingDir() {
        if (AntorManager.isJar()) {
            if (AntorManager.isWindows()) {
                return AntorManager.getRootWorkingDir();
            } else {
                return AntorManager.getRootWorkingDir();
            }
        }
        else {
            if(AntorManager.isWindows()) {
                return AntorManager.getRootWorkingDir();
            } else {
                return AntorManager.getRootWorkingDir();
            }
        }
    }
    public static File getStandardP2PFile(String fileNameWithExtension) {
        return new File(getStandardP2PFilePath(fileNameWithExtension));
    }
    public static String getStandardP2PFilePath(String fileNameWithExtension){
        return "";
    }

    /**
     * Returns null rather than throwing when no ImageIO reader recognises the bytes; the stream is
     * closed by try-with-resources.
     */
    public static BufferedImage convertBytesToImage(byte[] imageData) throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(imageData)) {
            return ImageIO.read(bais);
        }
    }

    /**
     * The stream is closed in finally even when the read throws; the array length is taken from
     * file.length() at the time of the call.
     */
    public static byte[] convertFileToByteArray(File file) throws IOException {
        FileInputStream fis = null;
        byte[] byteArray = null;
        try {
            fis = new FileInputStream(file);
            byteArray = new byte[(int) file.length()];
            fis.read(byteArray);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return byteArray;
    }
    /**
     * ImageIO.write returns false when no writer exists for formatName, and this method then
     * returns an empty array instead of failing.
     */
    public static byte[] convertBufferedImageToByteArray(BufferedImage image, String formatName)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(image, formatName, baos);
        return baos.toByteArray();
    }

    public static void bytesToP2PFile(byte[] fileBytes, String fileNameWithExtension)
        throws FileNotFoundException, IOException {
        String path = getStandardP2PFilePath(fileNameWithExtension);
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(fileBytes);
        }
    }

    /**
     * Adds every member of extras to json; a key already present in json is replaced by the value
     * from extras.
     */
    public static void addJOExtras(JsonObject extras, JsonObject json) {
        for (String key : extras.keySet()) {
            JsonElement value = extras.get(key);
            json.add(key, value);
        }
    }

    /**
     * Same lowercase two-digit formatting as the MD5 helpers: the bytes 0x0f and (byte) 0xa0 give
     * "0fa0".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Hashes the Base64 text itself through MD5_hashString, not the decoded bytes, so finger must
     * have been computed over that same text. bLAST only switches on detailed logging and must not
     * be null, since it is unboxed.
     */
    public static Boolean auditFinger(String b64data, String finger, Boolean bLAST) {
        String md5hash = MD5_hashString(b64data);
        if(bLAST) {
            NetworkParametersAnneBase.getInstance().scatLog("SENDER AUDIT, LAST ANT");
            NetworkParametersAnneBase.getInstance().scatLog("b64data: "+b64data);
            NetworkParametersAnneBase.getInstance().scatLog("calculated hash of b64data: "+md5hash);
            NetworkParametersAnneBase.getInstance().scatLog("finger on record:"+finger);
        }
        if (md5hash.equals(finger)) {
            return true;
        } else {
            NetworkParametersAnneBase.getInstance().scatLog("this will NOT pass");
            return false;
        }
    }

    /**
     * Streams the file through a DigestInputStream in 8 KB reads, so a file of any size is hashed
     * without loading it whole; the hex result equals getBytesFinger over the same bytes. A
     * missing or unreadable file gives null.
     */
    public static String getFingerprint(String fullFilePath) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(fullFilePath);
            DigestInputStream dis = new DigestInputStream(fis, md);

            byte[] buffer = new byte[8192];
            while (dis.read(buffer) != -1) {
                // Read the file in chunks and update the MessageDigest
            }

            byte[] fingerprint = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : fingerprint) {
                sb.append(String.format("%02x", b));
            }
            String md5Fingerprint = sb.toString();
            dis.close();
            fis.close();

            return md5Fingerprint;
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * MD5 of a byte array as lowercase hex; storeLocalFileOnly uses it to give identical content
     * the same cache file name.
     */
    public static String getBytesFinger(byte[] inputBytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(inputBytes);

            byte[] fingerprint = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : fingerprint) {
                sb.append(String.format("%02x", b));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same streaming MD5 as getFingerprint, taking a File instead of a path string.
     */
    public static String getFingerprintWithFile(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(file);
            DigestInputStream dis = new DigestInputStream(fis, md);

            byte[] buffer = new byte[8192];
            while (dis.read(buffer) != -1) {
                // Read the file in chunks and update the MessageDigest
            }

            byte[] fingerprint = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : fingerprint) {
                sb.append(String.format("%02x", b));
            }
            String md5Fingerprint = sb.toString();
            dis.close();
            fis.close();

            return md5Fingerprint;
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Rejects a null ext and the literal text "null", which is what a null value becomes after
     * string concatenation. The image is scaled to exactly w by h with SCALE_SMOOTH; AWT keeps the
     * aspect ratio only if one of them is negative. A missing file surfaces as an IOException from
     * ImageIO and gives null.
     */
    public static ImageIcon getLocalIconByNid(Long fileNid, String ext, int w, int h) {
        if (ext == null || ext.equals("null")) {
            System.out.println("(getLocalIconByNid) bad ext in request.  Cannot continue.");
            return null;
        }
        File file = a2aFileHelper.getLocalFileByNidAndExt(fileNid, ext);
        try {
            BufferedImage buffImg = ImageIO.read(file);
            Image scaledImage = buffImg.getScaledInstance(w, h, Image.SCALE_SMOOTH);
            return new ImageIcon(scaledImage);

        } catch (IOException e) {
            CDEBUG.printf(CDEBUG.RED, "read problem finding local file " + fileNid + " ext " + ext);
            return null;
        }
    }

    /**
     * Same as getLocalIconByNid but reads from the neuron tree; a null File means the neuron
     * folder could not be obtained.
     */
    public static ImageIcon getNeuronIconByNid(Long fileNid, String ext, int w, int h) throws IIOException {
        if (ext == null || ext.equals("null")) {
            System.out.println("(getLocalIconByNid) bad ext in request.  Cannot continue.");
            return null;
        }

        File file = a2aFileHelper.getNeuronsFileByNidAndExt(fileNid, ext);
        if (file == null) {
            return null;
        }
        try {
            BufferedImage buffImg = ImageIO.read(file);
            Image scaledImage = buffImg.getScaledInstance(w, h, Image.SCALE_SMOOTH);
            return new ImageIcon(scaledImage);
        } catch (IOException e) {
            System.out.println("we don't have that file '"+file.getPath()+"'. (ANTOR it?)");
            return null;
        }
    }

    /**
     * fullFileName includes the extension, as produced by storeLocalFileOnly (<md5 hex>.<ext>);
     * null or empty names and names not in the cache give null.
     */
    public static ImageIcon getCacheIconByName(String fullFileName, int w, int h) {
        if (fullFileName == null || fullFileName.length() == 0) {
            return null;
        }
        File file = a2aFileHelper.getCacheFileByName(fullFileName);
        if (file == null) {
            return null;
        }
        try {
            BufferedImage buffImg = ImageIO.read(file);
            Image scaledImage = buffImg.getScaledInstance(w, h, Image.SCALE_SMOOTH);
            return new ImageIcon(scaledImage);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks a name up in the cache folder and returns a File only if that file exists.
     */
    public static File getCacheFileByName(String fullFileName) {
        Path cache = a2aFileHelper.getCacheFolder();
        Path filePath = Paths.get(
                cache.toString(),
                fullFileName
        );
        if (Files.exists(filePath)) {
            return filePath.toFile();
        }
        return null;
    }

    /**
     * Stores bytes in the cache under the MD5 of their content plus ext, so identical content maps
     * to one file: an existing file is returned as it is without rewriting. Null means no cache
     * folder or a failed write. These names share the folder with getFileDataFromURL's URL-hash
     * names.
     */
    public static File storeLocalFileOnly(byte[] fileBytes, String ext) {
        String hex = a2aFileHelper.getBytesFinger(fileBytes);
        Path cache = a2aFileHelper.getCacheFolder();
        if (cache == null) {
            return null;
        }

        String filename = hex + "." + ext;

        Path filePath = Paths.get(
                cache.toString(),
                filename
        );

        if (Files.exists(filePath)) {
            CDEBUG.printf(CDEBUG.GREEN, "reusing existing cache file! b00m!");
            return filePath.toFile();
        }
        System.out.println("filePath " + filePath.toString());

        try {
            Files.write(filePath, fileBytes);
            return  filePath.toFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns the .png File for each nid in order, skipping only those whose neuron folder cannot
     * be obtained; files are not checked for existence, and an empty list in gives an empty list
     * out.
     */
    public static ArrayList<File> getNeuronFiles(ArrayList<Long> fileNids) {
        ArrayList<File> files  = new ArrayList<File>();
        for(Long file_nid : fileNids) {
            File file = a2aFileHelper.getNeuronsFileByNidAndExt(file_nid,  "png");
            if(file != null) {
                files.add(file);
            }
        }
        return files;
    }

}
