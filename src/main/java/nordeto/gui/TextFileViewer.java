/*
 * A window for viewing and editing a configuration file stored either as plain text or
 * AES-encrypted under a password-derived key. The password button appears once the password is
 * longer than MIN_PW_LENGTH; pressing it, or Enter, derives the key, builds fullPath and calls
 * readFile. readFile shows plain text directly or decrypts the file. On success the password
 * controls are hidden and the save and close buttons appear. Saving encrypts the whole text area,
 * overwrites the file and closes the window. The font size is kept in GUI_PREFS under
 * "config_file_font_size".
 */
package nordeto.gui;

import nordeto.peer.ANNEColors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextFileViewer extends JFrame {
    private JTextArea textArea;
    private JPasswordField passwordField;

    public String getText(){
        return textArea.getText();
    }
    private String confFolder = null;
    private String fileName = null;
    private String fullPath = null;
    /**
     * The password must be longer than this: "abcd" keeps the button hidden, while "abcde" shows
     * it.
     */
    private int MIN_PW_LENGTH = 4;
    private char[] password = null;
    /**
     * Same salt, iterations and key length as TextFileHandler_headless, so a file saved here can
     * be read there.
     */
    private byte[] salt = "salt".getBytes();
    private int iterations = 10000;
    private int keyLength = 256;
    private PBEKeySpec spec = null;
    private SecretKeyFactory skf = null;
    private byte[] secret_key = null;
    public JButton closeButton;
    public JButton saveButton;
    public JButton passwordButton;
    public JLabel status;
    public JLabel pwlbl;
    public Boolean bVALID = false;
    public int _FONT_SIZE = 12;

    private static final Logger logger = LoggerFactory.getLogger(TextFileViewer.class);

    public TextFileViewer(String confFolderPath,String conFileName) {
        // A stored value that isn't an integer makes Integer.parseInt throw NumberFormatException
        // out of the constructor.
        String prefC = GUI_PREFS.getPref("config_file_font_size");

        if(prefC!=null){
            _FONT_SIZE = Integer.parseInt(prefC);
        }

        confFolder = confFolderPath;
        fileName = conFileName;
        logger.info("confFolder:"+confFolderPath);
        logger.info("fileName:"+conFileName);

        // Closing the window, including through the close and save buttons, ends the whole
        // application.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JPanel headerPanel = new JPanel(new BorderLayout());
        JPanel h1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        headerPanel.add(h1, BorderLayout.NORTH);

        JLabel jl = new JLabel("ANNE ENCRYPTED TEXT FILE VIEWER");
        jl.setFont(new java.awt.Font("Arial", Font.BOLD, 26));

        h1.add(jl);

        JPanel h2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        headerPanel.add(h2, BorderLayout.SOUTH);

        saveButton = new JButton("Encrypt & Save", IconFontSwing.buildIcon(FontAwesome.LOCK , 18f, ANNEColors.COLOR_BLACK));
        saveButton.setBackground(ANNEColors.COLOR_GREEN);
        saveButton.setForeground(ANNEColors.COLOR_BLACK);
        saveButton.setFont(new java.awt.Font("Arial",Font.PLAIN,20));

        closeButton = new JButton("Close & do not save.", IconFontSwing.buildIcon(FontAwesome.WINDOW_CLOSE , 18f, ANNEColors.COLOR_WHITESMOKE));
        closeButton.setBackground(ANNEColors.COLOR_RED);
        closeButton.setForeground(ANNEColors.COLOR_WHITESMOKE);
        closeButton.setFont(new java.awt.Font("Arial",Font.PLAIN,20));

        // Posts WINDOW_CLOSING so the close runs as if the title bar had been used; nothing is
        // saved.
        closeButton.addActionListener(e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
        saveButton.addActionListener(e -> {
            try {
                // The window closes only after the write succeeds. On failure the status label
                // shows "(ERROR)" and the edits stay on screen.
                encryptAndWrite();

                dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
                    | BadPaddingException | IOException e1) {
                e1.printStackTrace();
                status.setText("(ERROR)");
            }
        });

        // Hidden until readFile has loaded content.
        saveButton.setVisible(false);

        passwordButton = new JButton("Set/Enter PW", IconFontSwing.buildIcon(FontAwesome.LOCK , 18f, ANNEColors.COLOR_BLACK));
        passwordButton.setBackground(ANNEColors.COLOR_GREEN);
        passwordButton.setForeground(ANNEColors.COLOR_BLACK);
        passwordButton.setToolTipText("If you forget this password you will have to redo your config file.");
        passwordButton.setVisible(false);
        passwordButton.setFont(new java.awt.Font("Arial",Font.PLAIN,20));
        passwordField = new JPasswordField(20);
        passwordField.setFont(new java.awt.Font("Arial",Font.PLAIN,20));
        passwordField.setOpaque(true);
        passwordField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char[] password = passwordField.getPassword();
                String enteredPassword = new String(password);
                if (enteredPassword.length() > MIN_PW_LENGTH) {
                    passwordButton.setVisible(true);
                } else {
                    passwordButton.setVisible(false);
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Enter runs the same action as clicking the password button.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    passwordButton.doClick();
                }
            }
        });

        status = new JLabel();

        h2.add(status);

        h2.add(saveButton);
        // Hidden until readFile succeeds.
        closeButton.setVisible(false);
        h2.add(closeButton);

        pwlbl = new JLabel("Enter or set the password for this file:");
        pwlbl.setFont(new java.awt.Font("Arial",Font.PLAIN,20));

        h2.add(pwlbl);
        h2.add(passwordField);
        h2.add(passwordButton);

        JButton fontPlus = new JButton("+ font");
        fontPlus.setFont(new java.awt.Font("Arial",Font.PLAIN,12));
        fontPlus.setBackground(ANNEColors.COLOR_LIGHT_GRAY);
        fontPlus.setForeground(ANNEColors.COLOR_BLACK);
        JButton fontMinus = new JButton("- font");
        fontMinus.setFont(new java.awt.Font("Arial",Font.PLAIN,12));
        fontMinus.setBackground(ANNEColors.COLOR_LIGHT_GRAY);
        fontMinus.setForeground(ANNEColors.COLOR_BLACK);
        h2.add(fontMinus);
        h2.add(fontPlus);

        fontPlus.addActionListener( e -> {
                // Each click changes the size by one point and stores it at once, so the next
                // viewer opens at that size.
                _FONT_SIZE++;
            GUI_PREFS.setPref("config_file_font_size",_FONT_SIZE+"");
            textArea.setFont(new java.awt.Font("Monospace", Font.PLAIN, _FONT_SIZE));
            textArea.revalidate();
            textArea.repaint();
        });
        // Both font buttons stay hidden until a password has been submitted.
        fontPlus.setVisible(false);

        fontMinus.addActionListener( e -> {
            _FONT_SIZE--;
            GUI_PREFS.setPref("config_file_font_size",_FONT_SIZE+"");
            textArea.setFont(new java.awt.Font("Monospace", Font.PLAIN, _FONT_SIZE));
            textArea.revalidate();
            textArea.repaint();
        });
        fontMinus.setVisible(false);

        passwordButton.addActionListener(e ->{
            char[] password = passwordField.getPassword();
            String enteredPassword = new String(password);

            try {
                // The password is not trimmed here, unlike in the headless handler, so leading or
                // trailing spaces produce a different key.
                makeAndSaveKey(enteredPassword);
                logger.info("conf folder:"+confFolder);
                logger.info("file path:"+fileName);
                // fullPath is set only here, so readFile and encryptAndWrite depend on this button
                // having been pressed first.
                fullPath = confFolder + "/" + fileName;
                logger.info("fullPath:"+fullPath);
                readFile();

                // update UI
                fontPlus.setVisible(true);
                fontPlus.repaint();
                fontMinus.setVisible(true);
                fontMinus.repaint();

            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (InvalidKeySpecException e1) {
                e1.printStackTrace();
            }
        });

        // The 120-row by 400-column preferred size is what pack uses to size the window.
        textArea = new JTextArea(120, 400);
// Set Font
        textArea.setFont(new java.awt.Font("Monospace", Font.PLAIN, _FONT_SIZE));


        // Create scroll pane
        JScrollPane scrollPane = new JScrollPane(textArea);

// Set content pane
        add(headerPanel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);

// Show the Text Viewer
        pack();
        setVisible(true);
    }

    public void readFile(){
        byte[] fileBytes = null;

        try {
            // If the file is missing, its absolute path is shown and the password controls stay
            // visible for another try.
            fileBytes = Files.readAllBytes(Paths.get(fullPath));
        } catch (IOException e) {
            e.printStackTrace();
            Path absolute = java.nio.file.Paths.get(fullPath).toAbsolutePath();
            textArea.setText("node.properties does not exist in the config folder at path:"+absolute.toString());
            return;
        }

        String textInFileNow = new String(fileBytes, StandardCharsets.UTF_8);
        // Content containing "node." or "#######" counts as plain text and is shown as it is.
        // Saving it then stores it encrypted.
        if (textInFileNow.indexOf("node.")!=-1||textInFileNow.indexOf("#######")!=-1){
            textArea.setText(textInFileNow);
            saveButton.setVisible(true);
            passwordButton.setVisible(false);
            passwordField.setVisible(false);
            closeButton.setVisible(true);
            bVALID = true;
        }else{
            try {
                // A wrong password usually throws BadPaddingException, which shows "BAD
                // decryption." and leaves the password controls up for a retry.
                String decrypted = decryptFile(fileBytes);

                if(decrypted==null) {
                    textArea.setText("BAD PASSWORD, try again.");
                    bVALID = false;
                }
                else {
                    // update UI
                    passwordButton.setVisible(false);
                    passwordField.setVisible(false);
                    // The prompt label is hidden only on this decrypted path; on the plain-text
                    // path it stays visible.
                    pwlbl.setVisible(false);

                    textArea.setText(decrypted);
                    saveButton.setVisible(true);
                    closeButton.setVisible(true);
                    bVALID = true;
                }
            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
                    | BadPaddingException | IOException e) {
                e.printStackTrace();
                textArea.setText("BAD decryption.");
            }
        }

    }

    public void makeAndSaveKey(String passphrase) throws NoSuchAlgorithmException, InvalidKeySpecException {
        password = passphrase.toCharArray();

        spec = new PBEKeySpec(password, salt, iterations, keyLength);
        skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        secret_key = skf.generateSecret(spec).getEncoded();
    }

    public String decryptFile(byte[] encryptedBytes)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IOException,
            IllegalBlockSizeException, BadPaddingException {
        // ECB needs no IV, so the file is nothing but the ciphertext blocks, matching what
        // encryptAndWrite writes.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec secretKey = new SecretKeySpec(secret_key, "AES");


        cipher.init(Cipher.DECRYPT_MODE, secretKey);


        byte[] decryptedContent = cipher.doFinal(encryptedBytes);

        return new String(decryptedContent, StandardCharsets.UTF_8);

    }

    public void encryptAndWrite()
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, IOException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec secretKey = new SecretKeySpec(secret_key, "AES");

        cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        // The whole text area is encrypted and replaces the file at fullPath.
        String text = textArea.getText();
        byte[] bytes = text.getBytes();
        byte[] encryptedContent = cipher.doFinal(bytes);


        Files.write(Paths.get(fullPath), encryptedContent);
    }
}
