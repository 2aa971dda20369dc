/*
 * Reads a configuration file at confFolder/fileName without any GUI, accepting either plain text
 * or AES-encrypted bytes. The key is derived from a passphrase with PBKDF2-HMAC-SHA256. readFile
 * derives the key first, then keeps the content as it is if it contains "node."; otherwise it
 * decrypts the content. The result goes to filetext and the public flags. decryptFile and
 * encryptAndWrite both use secret_key, so makeAndSaveKey must run before either, directly or
 * through readFile.
 */
package nordeto.gui;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class TextFileHandler_headless {
    private String fullPath = null;
    private char[] password = null;
    /**
     * A fixed salt, iteration count and key length mean the same passphrase always gives the same
     * key. TextFileViewer uses the same parameters, so each can read the other's files.
     */
    private byte[] salt = "salt".getBytes();
    private int iterations = 10000;
    private int keyLength = 256;
    private PBEKeySpec spec = null;
    private SecretKeyFactory skf = null;
    private byte[] secret_key = null;
    public Boolean bVALID = false;
    public Boolean bENCRYPTED = false;
    private String filetext = null;
    public String getText(){
        return filetext;
    }
    public TextFileHandler_headless(String confFolder, String fileName){
        fullPath = confFolder + "/" + fileName;
    }

    public void readFile(String passphrase){
        try {
            // The passphrase is trimmed here and again inside makeAndSaveKey. If derivation fails,
            // the error is only printed and reading goes on with the previous key.
            makeAndSaveKey(passphrase.trim());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        byte[] fileBytes = null;

        try {
            fileBytes = Files.readAllBytes(Paths.get(fullPath));
        } catch (IOException e) {
            e.printStackTrace();
            // If the file can't be read, bVALID and filetext keep their previous values.
            return;
        }

        String textInFileNow = new String(fileBytes, StandardCharsets.UTF_8);

        // Any occurrence of "node." marks the content as plain text, and it is kept without
        // decryption.
        if (textInFileNow.indexOf("node.") != -1) {
            bVALID = true;
            bENCRYPTED = false;
            filetext = textInFileNow;

        }else{
            try {
                // A wrong passphrase usually surfaces as BadPaddingException, which is caught
                // below and leaves bVALID and filetext unchanged.
                String decrypted = decryptFile(fileBytes);

                filetext = decrypted;
                if (decrypted == null) {
                    bVALID = false;
                } else {
                    bVALID = true;
                }
            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
                    | BadPaddingException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void makeAndSaveKey(String passphrase) throws NoSuchAlgorithmException, InvalidKeySpecException {
        password = passphrase.trim().toCharArray();

        spec = new PBEKeySpec(password, salt, iterations, keyLength);
        skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        secret_key = skf.generateSecret(spec).getEncoded();
    }

    public String decryptFile(byte[] encryptedBytes)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IOException,
            IllegalBlockSizeException, BadPaddingException {
        // ECB with PKCS5 padding needs no IV, so the file holds only padded blocks: a 10-byte
        // plaintext becomes 16 bytes, and 16 bytes become 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec secretKey = new SecretKeySpec(secret_key, "AES");


        cipher.init(Cipher.DECRYPT_MODE, secretKey);


        byte[] decryptedContent = cipher.doFinal(encryptedBytes);

        return new String(decryptedContent, StandardCharsets.UTF_8);

    }

    public void encryptAndWrite(String str_to_encrypt)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, IOException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec secretKey = new SecretKeySpec(secret_key, "AES");

        cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        String text = str_to_encrypt;
        byte[] bytes = text.getBytes();
        byte[] encryptedContent = cipher.doFinal(bytes);


        // Replaces the whole file at fullPath with the ciphertext.
        Files.write(Paths.get(fullPath), encryptedContent);
    }

    /**
     * Writes the text unencrypted to its own folderPath/fileName, independent of fullPath; write
     * errors are only printed.
     */
    public void writeDecrypted(String str_to_encrypt, String folderPath, String fileName){
        String decryptedPath = folderPath + "/" + fileName;


        byte[] bytes = str_to_encrypt.getBytes();

        try {
            Files.write(Paths.get(decryptedPath), bytes);
        }catch(IOException ioe){
            ioe.printStackTrace();
        }
    }
}
