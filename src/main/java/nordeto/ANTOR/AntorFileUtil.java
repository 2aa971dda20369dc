package nordeto.ANTOR;

import nordeto.AnnePeerStream.Neuron;
import nordeto.gui.a2aFileHelper;
import nordeto.net.NetworkParametersAnneBase;

import qualelix.util.Convert;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

public class AntorFileUtil {
    /**
     * Writes "<nid>_<kb>.antor" as JSON into path: file size, base64 length, MD5 of the whole
     * base64, this node as provider, and one MD5 per ant. Returns false for a null path or an
     * existing file, which is never overwritten; otherwise returns whether the file exists after
     * writing.
     */
    static public  Boolean makeANTOR_fileOnDisk(long fileSize, String base64data, Path path, String nidlongstring, int ANT_size_kb)
    {
        if ( path == null) {
            System.out.println("FIX THIS MRSCATMAN.  SHOULDN'T BE NULL HERE.");
            return false;
        }


        String ANTOR_name = nidlongstring + "_" + ANT_size_kb + ".antor";
        Path ANTOR_path = path.resolve(ANTOR_name);

        if (Files.exists(ANTOR_path)) {
            return false; //DONT WRITE FILE
        }


        JsonObject ANTOR = new JsonObject();
        JsonArray ants = new JsonArray();

        // The ANTOR file starts with basic info about the file
        ANTOR.addProperty("fileSize", fileSize);
        ANTOR.addProperty("totalb64length", base64data.length());

        String filehash = a2aFileHelper.MD5_hashString(base64data);
        ANTOR.addProperty("filehash", filehash);
        ANTOR.add("ants", ants);


        // The ANTOR file then has a provider section listing this node
        Boolean bMORE = true;
        int ant_index = 0;
        JsonArray providers = new JsonArray();
        JsonObject self  = new JsonObject();
        self.addProperty("nid", NetworkParametersAnneBase.getInstance().getNodeAccountIdStr());
        providers.add(self);
        ANTOR.add("providers", providers);


        // Hash each ant chunk of the base64 data
        int ANT_bytes_b = ANT_size_kb * 1000;
        while (bMORE) {
            String md5hash = null;
            // This tests the total length: when the whole string is shorter than one ant, there is
            // a single ant hashing all of it.
            if (base64data.length() < ANT_bytes_b) {
                md5hash = a2aFileHelper.MD5_hashString(base64data);
                bMORE = false;
            } else {
                //trim the length
                int start_index = ant_index * ANT_bytes_b;
                int end_index = start_index + ANT_bytes_b;

                // Check if end_index exceeds the length of the string
                if (end_index >  Math.min(base64data.length() - 1, end_index)) {

                    // Adjust end_index to the end of the string (substring end is exclusive)
                    end_index = base64data.length();
                    // Decoded-size estimate: 150000 / 4 * 3 = 112500. If that exceeds fileSize
                    // 112499, the end becomes ceil(112499 / 3 * 4) = 149999.
                    long bytes  = (end_index / 4) * 3;

                    if (bytes > fileSize) {
                        // clamp end_index so the chunk does not go past the original file size
                        end_index = (int) Math.ceil((fileSize / 3.0) * 4.0);
                    }

                    bMORE = false;

                }
                String ant_chunk = base64data.substring(start_index, end_index);
                md5hash = a2aFileHelper.MD5_hashString(ant_chunk);
            }

            JsonObject antJO = new JsonObject();
            antJO.addProperty("a", ant_index);
            antJO.addProperty("hash", md5hash);

            if (!bMORE) {
                antJO.addProperty("last_ant",true);

            }


            ants.add(antJO);
            ant_index++;

            if (!bMORE) {
                break;
            }

        }

        ANTOR.addProperty("totalAnts", ant_index);

        writeDataToANTORFile(ANTOR, ANTOR_path);
        return Files.exists(ANTOR_path);
    }

    /**
     * Reads the whole file, base64-encodes it and returns the slice for ant_index. It uses the
     * same boundaries as makeANTOR_fileOnDisk, so the slice's MD5 matches the manifest. Returns ""
     * when there is no folder or the read fails, and the whole string when it fits in one ant.
     */
    static public String getB64AntString(Long nid, String ext, int ant_index, int ANT_bytes_b, long fileSize) {

        String nidlongstring = Convert.toUnsignedLong(nid);

        Path neuronsFolder = null;
        // Local-only nids are kept in a separate folder from neuron files.
        if (Neuron.isLocal9s(nid)) {
            neuronsFolder = a2aFileHelper.getLocalOnlyFolder(nid);
        } else {
            neuronsFolder = a2aFileHelper.getNeuronFileFolderPath(nidlongstring);
        }

        if (neuronsFolder == null) {
            NetworkParametersAnneBase.getInstance().scatLog("no neuron folder");
            return "";
        }
        String filename = nidlongstring + "." + ext;


        Path filePath = Paths.get(neuronsFolder.toString(), filename);


        File file = new File(filePath.toString());
        byte[] fileData = new byte[(int) file.length()];
        try (FileInputStream fis = new FileInputStream(file)) {
            fis.read(fileData);
        }
        catch (Exception e) {
            return "";
        }

        String base64data = Base64.getEncoder().encodeToString(fileData);

        if (ANT_bytes_b >= base64data.length()) {
            return base64data;
        }

        int start_index = ant_index * ANT_bytes_b;
        int end_index = start_index + ANT_bytes_b;


        if (end_index > base64data.length() - 1) {

            // Adjust end_index to the end of the string (substring end is exclusive)
            end_index = base64data.length();
            long bytes  = (end_index / 4) * 3;

            if (bytes > fileSize) {
                // clamp end_index so the chunk does not go past the original file size
                end_index = (int) Math.ceil((fileSize / 3.0) * 4.0);
            }
        }


        return base64data.substring(start_index, end_index);
    }


    /**
     * Creates the file if it is missing, then writes. A write failure deletes the partial file so
     * the caller's Files.exists check returns false. A create failure is only printed.
     */
    static public void writeDataToANTORFile(JsonObject ANTOR, Path ANTOR_path ) {

        Gson gson = new Gson();
        String jsonString = gson.toJson(ANTOR);

        // Ensure file exists before attempting to write
        if (!Files.exists(ANTOR_path)) {
            try {
                Files.createFile(ANTOR_path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Write the JSON string to the file
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(ANTOR_path.toFile()))) {
            writer.write(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                Files.deleteIfExists(ANTOR_path);
            } catch (IOException ignored) {
            }
        }
    }
}
