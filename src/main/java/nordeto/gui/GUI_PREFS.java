/*
 * Persists GUI settings in two stores. Strings, lists and JSON objects go into the java.util.prefs
 * user node for the package of NetworkParametersAnneBase. Lists are joined with SEP and JSON
 * objects are serialised with Gson, all through setPref and getPref. Other JSON documents,
 * including one per peer, live as files under ./conf/. The file getters create a missing file with
 * default content and return that content, while updateFile overwrites the whole file.
 */
package nordeto.gui;

import nordeto.net.NetworkParametersAnneBase;
import nordeto.utils.NidUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.prefs.Preferences;

/* 
	GUI_PREFS has features like getPref(key) and setPref(key, val)
	For string types key-val and json objects as well
*/


public class GUI_PREFS {
	
	/**
	 * An item that itself contains this separator splits into extra items when read back.
	 */
	public static String SEP=":::";
	
	/**
	 * Returns null when the key is absent, since Gson yields null for a null string.
	 */
	public static JsonObject getPrefJO(String key) {
		Gson gson = new Gson();
		String jsonString = getPref(key);
		return gson.fromJson(jsonString, JsonObject.class);
	}
	
	public static void setPrefJO(String key, JsonObject jo) {
		Gson gson = new Gson();
		String jsonString = gson.toJson(jo);
		setPref(key, jsonString);
	}
	
	public static ArrayList<String> getPrefStringList(String key) {
		
		String stringOfStrings = getPref(key);
		if (stringOfStrings==null) {
			return null;
		}
		// An empty stored value gives a one-element list holding "", because split returns at
		// least one element; trailing empty items are dropped.
		String[] stringArray = stringOfStrings.split(SEP);

		return new ArrayList<>(Arrays.asList(stringArray));
	}
	
	public static ArrayList<Integer> getPrefIntList(String key) {
		
		String stringOfInts = getPref(key);
		if (stringOfInts==null) {
			return null;
		}
		ArrayList<Integer> intList = new ArrayList<>();
		// Checked first so that an empty list stored by setPrefIntList reads back as empty instead
		// of failing to parse "".
		if (stringOfInts.isEmpty()) {
			return intList;
		}
		String[] intArray = stringOfInts.split(SEP);
		for (String s : intArray) {
			// Throws NumberFormatException on any item that is not an integer.
			intList.add(Integer.parseInt(s));
		}
		return intList;
	}
	
	public static void setPrefStringList(String key, ArrayList<String> list) {
		setPref(key, String.join(SEP, list));
	}
	
	
	/**
	 * Writes [3, 14, 15] as "3:::14:::15"; an empty list stores "".
	 */
	public static void setPrefIntList(String key, ArrayList<Integer> integerList) {

		StringBuilder resultBuilder = new StringBuilder();
        for (int i = 0; i < integerList.size(); i++) {
            resultBuilder.append(integerList.get(i));
            if (i < integerList.size() - 1) {
                resultBuilder.append(SEP);
            }
        }
        
        String result = resultBuilder.toString();
        
		setPref(key, result);
	}
	
	
	public static void setPref(String key, String val) {
		Preferences prefs = Preferences.userNodeForPackage(NetworkParametersAnneBase.class);
        if(prefs==null) {
        	return;
        }
		prefs.put(key, val);
	}
	
	
	/**
	 * Null means the key was never set or has been removed.
	 */
	public static String getPref(String key) {
		Preferences prefs = Preferences.userNodeForPackage(NetworkParametersAnneBase.class);
		
        if(prefs==null) {
        	return null;
        }
		
        String data = prefs.get(key, null);
        if(data == null) {
        	return null;
        } 
		return data;
	}
	
	public static void removePref(String key) {
		Preferences prefs = Preferences.userNodeForPackage(NetworkParametersAnneBase.class);
        if(prefs==null) {
        	return;
        } 
		prefs.remove(key);
	}
	
	/**
	 * The path is relative to the working directory, and the conf directory must already exist,
	 * since Files.createFile does not create parent directories.
	 */
	private static Path _getPrefPath(String fileName) {
		return Path.of("./conf/"+fileName);
	}

	// ********************
	// * JSON-OBJECT FILES
	// ********************
	public static JsonObject getFileJO(String fileName, String defaultTop) {
		
		Path path = _getPrefPath(fileName);
		JsonObject JO = null;
		
		 // A missing file is created holding the given key mapped to an empty array, for example
		 // {"items":[]}, and that object is returned; if createFile throws, null is returned.
		 if (!Files.exists(path)) {
			 
			 try {
				 // create new
				Files.createFile(path);
				JO = new JsonObject();
				JO.add(defaultTop, new JsonArray()); // empty array under the top key
				Gson gson = new Gson();
		        String jsonString = gson.toJson(JO);
		        
		        try (BufferedWriter writer = new BufferedWriter(new FileWriter(path.toFile()))) {
		            writer.write(jsonString);
		        } catch (IOException e) {
		            System.err.println("Error writing to file: " + e.getMessage());
		        }
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			 return JO;
		 } else {
			 return a2aFileHelper.parseFileToJsonObject(path);
		 } 
	}
	
	
	/**
	 * Uses the same file name as getPeerJO, so the two read and write one document per nid.
	 */
	public static void updatePeerJO(JsonObject peerJO, Long nid) {

		updateFile("peer_" + NidUtils.getUnsignedString(nid) + ".json", peerJO);
	}
	
	/**
	 * Returns null for a null nid or when the file cannot be created; a new file starts as an
	 * object holding only "nid", set to the nid's unsigned string.
	 */
	public static JsonObject getPeerJO(Long annode_nid) {
		
		if(annode_nid==null) {
			return null;
		}
		
		String fileName = "peer_" + NidUtils.getUnsignedString(annode_nid) + ".json";
		
		Path path = _getPrefPath(fileName);
		JsonObject MAIN_JO = null;
		
		
		// ***************
		// // this should create if it does not exist
		// ***************
		if (!Files.exists(path)) {
	            
	            try {
					Files.createFile(path);
					MAIN_JO = new JsonObject();
					MAIN_JO.addProperty("nid", NidUtils.getUnsignedString(annode_nid));
					Gson gson = new Gson();
			        String jsonString = gson.toJson(MAIN_JO);
			        
			        try (BufferedWriter writer = new BufferedWriter(new FileWriter(path.toFile()))) {
			            writer.write(jsonString);
			        } catch (IOException e) {
			            System.err.println("Error writing to file: " + e.getMessage());
			        }
					
				}
	            catch (FileAlreadyExistsException e) {
	                System.err.println("File already exists: " + e.getMessage());
	            }
	            catch (IOException e) {
	                System.err.println("An I/O error occurred: " + e.getMessage());
	            }

		 } else {
			 
			 return a2aFileHelper.parseFileToJsonObject(path);
		 }
		 
		 return MAIN_JO;
	}
	
	
	/**
	 * Pretty-printed and written through a truncating FileWriter, so the object replaces all
	 * earlier content; if the file cannot be created, the write is skipped.
	 */
	public static void updateFile(String fileName, JsonObject JO) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String jsonString = gson.toJson(JO);

        Path path = _getPrefPath(fileName);
        try {
        	if(Files.notExists(path))
        		Files.createFile(path);
        } catch (IOException e) {
            System.err.println("Error creating file: " + e.getMessage());
            return;
        }
        
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(path.toFile()))) {
            writer.write(jsonString);
        } catch (IOException e) {
            System.err.println("Error writing to file: " + e.getMessage());
        }
		
	}

}
