/*
 * Builds Swing pieces for the rest of the program: labels that fit an image into a preview box,
 * modal prompts that dim their owner frame and hand the user's answer to a Consumer callback, and
 * modal message dialogs that render HTML, pretty-printed JSON or plain text. Most prompts follow
 * one pattern. They put a translucent panel over the frame and show a modal dialog, and their
 * buttons remove the overlay, call the callback and close the dialog. The message dialogs share a
 * sizing rule in which a zero width, height or position keeps a default, and a binding that makes
 * Enter dispose the dialog. The JSON dialogs run goodies through Gson and escapeHtml before
 * showing it, and their export buttons hand the same object to a2aFileChooser.
 */
package nordeto.gui;

import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.utils.GuiUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.html.HTMLDocument;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

/**
 * Holds only static methods and no fields, so each call builds fresh components and nothing is
 * shared between calls.
 */
public class JAVAGUIUTILS {
    /**
     * Reads the file with ImageIO and fits it into a previewWidth by previewHeight box while
     * keeping its aspect ratio. It returns null when ImageIO finds no reader for the file, and
     * read errors surface as IOException.
     */
    public static final JLabel getScaledImageLbl(File file, int previewWidth, int previewHeight) throws IOException {
        BufferedImage image = ImageIO.read(file);
        if (image == null) {
            return null;
        }

        int scaledWidth, scaledHeight;
        // The longer side is fitted to the box. An 800x400 image in a 200x150 box gives width 200
        // and height 400/800*200 = 100. A 300x600 image takes the else branch, giving height 150
        // and width 300/600*150 = 75. Square images also take the else branch, so each side
        // becomes previewHeight, and the int cast drops fractions.
        if (image != null && image.getWidth(null) > image.getHeight(null)) {
            scaledWidth = previewWidth;
            scaledHeight = (int) ((double) image.getHeight(null) / image.getWidth(null) * previewWidth);
        } else {
            scaledHeight = previewHeight;
            scaledWidth = (int) ((double) image.getWidth(null) / image.getHeight(null) * previewHeight);
        }

        // SCALE_SMOOTH favours quality over speed, and the result can be larger than the source
        // when the box is bigger than the image.
        Image scaledImage = image.getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_SMOOTH);
        // The label carries the scaled image as its icon, and its paintComponent draws the same
        // image again at the label's top-left corner after the usual label painting.
        JLabel pic = new JLabel(new ImageIcon(scaledImage)) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(scaledImage, 0, 0, null);
            }
        };
        return pic;
    }

    /**
     * Uses the same fitting as the File overload, but starts from the image an ImageIcon already
     * holds, and returns null when the icon has no image.
     */
    public static final JLabel getScaledImageLbl(ImageIcon ico, int previewWidth, int previewHeight) throws IOException {
        Image image = ico.getImage();
        if (image == null) {
            return null;
        }

        int scaledWidth, scaledHeight;
        // Uses the same landscape or portrait split as above, so a 64x32 image in a 100x100 box
        // becomes 100x50.
        if (image != null && image.getWidth(null) > image.getHeight(null)) {
            scaledWidth = previewWidth;
            scaledHeight = (int) ((double) image.getHeight(null) / image.getWidth(null) * previewWidth);
        } else {
            scaledHeight = previewHeight;
            scaledWidth = (int) ((double) image.getWidth(null) / image.getHeight(null) * previewHeight);
        }

        Image scaledImage = image.getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_SMOOTH);
        JLabel pic = new JLabel(new ImageIcon(scaledImage)) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(scaledImage, 0, 0, null);
            }
        };
        return pic;
    }

    /**
     * Shows the icon the platform gives the file, as a JFileChooser would list it, rather than the
     * file's contents, so any file type gets a picture.
     */
    public static final JLabel getScaledImageICOLbl(File file, int previewWidth, int previewHeight) throws IOException {
        JFileChooser chooser = new JFileChooser();

        // system icon of the file, as the file chooser shows it
        Icon icon = chooser.getIcon(file);
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();
        // The icon is painted into an ARGB buffer of its own size so that its transparent parts
        // stay transparent and it can be scaled like a picture.
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        Graphics g = bufferedImage.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        // Disposing the Graphics releases it once the single paint is done, and the buffer keeps
        // the pixels.
        g.dispose();
        Image image = bufferedImage;

        int scaledWidth, scaledHeight;
        // A square icon takes the else branch and is enlarged to the box height, so a 16x16 icon
        // in a 120x80 box becomes 80x80.
        if (image != null && image.getWidth(null) > image.getHeight(null)) {
            scaledWidth = previewWidth;
            scaledHeight = (int) ((double) image.getHeight(null) / image.getWidth(null) * previewWidth);
        } else {
            scaledHeight = previewHeight;
            scaledWidth = (int) ((double) image.getWidth(null) / image.getHeight(null) * previewHeight);
        }

        Image scaledImage = image.getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_SMOOTH);
        JLabel pic = new JLabel(new ImageIcon(scaledImage)) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(scaledImage, 0, 0, null);
            }
        };
        return pic;
    }

    /**
     * Embeds a small black info button on the east side of btn, and its click opens a 300x200
     * plain-text dialog showing info. Setting BorderLayout on btn is what lets the added button
     * sit at the east edge.
     */
    public static final void addInfoBtn(JButton btn, String info) {
        JButton infoButton = new JButton();
        btn.setLayout(new BorderLayout());
        infoButton.setIcon(IconFontSwing.buildIcon(FontAwesome.INFO, 14, ANNEColors.COLOR_BLACK));
        btn.add(infoButton, BorderLayout.EAST);
        // The window is looked up at click time, so btn may be placed in a frame after this call.
        // By the time of the click it must sit in a JFrame, because the cast throws
        // ClassCastException for any other kind of window.
        infoButton.addActionListener(e -> {
            JFrame parentFrame = (JFrame) SwingUtilities.getWindowAncestor(btn);
            showDialogue(parentFrame, "info", info, 300, 200, null);
        });
    }

    /**
     * Asks a yes or no question over a dimmed frame and runs callback with null only on Yes. No,
     * or closing the dialog, just removes the dimming. The JOptionPane call is modal, so this
     * method returns only after the user answers.
     */
    public static final void confirm(JFrame jframe, String title, String message, Consumer<Void> callback) {
        Icon icon = IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18,
                ANNEColors.COLOR_RED);

        JPanel blurPanel = new JPanel();
        // Black at alpha 150 out of 255 is a bit under 60 percent opaque, which darkens the frame
        // while leaving it visible behind the question.
        blurPanel.setBackground(new Color(0, 0, 0, 150));
        blurPanel.setBounds(0, 0, jframe.getWidth(), jframe.getHeight());

        jframe.add(blurPanel);
        // Installing the panel as glass pane and making it visible lets it paint over all of the
        // frame's content while the question is open.
        jframe.setGlassPane(blurPanel);
        jframe.getGlassPane().setVisible(true);

        // PLAIN_MESSAGE with the given icon shows the red warning triangle instead of the look and
        // feel's own message icon.
        int result = JOptionPane.showConfirmDialog(jframe, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.PLAIN_MESSAGE, icon);
        // Closing the dialog returns CLOSED_OPTION, which lands in the else branch together with
        // No.
        if (result == JOptionPane.YES_OPTION) {
            jframe.getGlassPane().setVisible(false);
            blurPanel.setVisible(false);
            callback.accept(null);
        } else {
            jframe.getGlassPane().setVisible(false);
            blurPanel.setVisible(false);
        }

    }

    /**
     * Works like confirm, but the callback always runs: it gets "yes" after Yes, and "no" after No
     * or after the dialog is closed.
     */
    public static final void confirm2(JFrame jframe, String title, String message, Consumer<String> callback) {
        Icon icon = IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18,
                ANNEColors.COLOR_RED);

        JPanel blurPanel = new JPanel();
        blurPanel.setBackground(new Color(0, 0, 0, 150));
        blurPanel.setBounds(0, 0, jframe.getWidth(), jframe.getHeight());

        jframe.add(blurPanel);
        jframe.setGlassPane(blurPanel);
        jframe.getGlassPane().setVisible(true);

        int result = JOptionPane.showConfirmDialog(jframe, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.PLAIN_MESSAGE, icon);
        if (result == JOptionPane.YES_OPTION) {
            jframe.getGlassPane().setVisible(false);
            blurPanel.setVisible(false);
            callback.accept("yes");
        } else {
            jframe.getGlassPane().setVisible(false);
            blurPanel.setVisible(false);
            callback.accept("no");
        }

    }

    /**
     * Uses a 300x150 dialog with an empty password field; the six-argument overload holds the
     * rules.
     */
    public static final void confirmWithInput(JFrame jframe, String title, String prompt, Consumer<String> callback) {
        confirmWithInput(jframe, title, prompt, callback, 300, 150);
    }

    /**
     * Uses a 300x150 dialog with the text field pre-filled with defaultText.
     */
    public static final void confirmWithInput_nopw(JFrame jframe, String title, String prompt, Consumer<String> callback,
            String defaultText) {
        confirmWithInput_nopw(jframe, title, prompt, callback, 300, 150, defaultText);
    }

    /**
     * Uses a 300x150 dialog with an empty text field, since it passes null as the default.
     */
    public static final void confirmWithInput_nopw(JFrame jframe, String title, String prompt,
            Consumer<String> callback) {
        confirmWithInput_nopw(jframe, title, prompt, callback, 300, 150, null);
    }

    /**
     * Queues a modal password prompt on the event dispatch thread and returns at once. Code after
     * this call therefore runs before the user answers, and the answer arrives only through
     * callback. The callback gets the typed text on OK, or null on CANCEL or when the window is
     * closed.
     */
    public static final void confirmWithInput(JFrame jframe, String title, String prompt, Consumer<String> callback,
            int w, int h) {
        SwingUtilities.invokeLater((() -> {
            // GuiUtils.addBlur returns the overlay that each exit path below later passes to
            // removeBlur.
            JPanel blurPanel = GuiUtils.addBlur(jframe);
            final JDialog dialog = new JDialog(jframe, title, true);
            dialog.setTitle(title);
            dialog.setSize(w, h);
            dialog.setLayout(new FlowLayout());
            dialog.setLocationRelativeTo(jframe);
            final JLabel label = new JLabel(prompt);
            label.setBorder(BorderFactory.createEmptyBorder(4, 12, 4, 12));
            // The column count is w / 20 in integer arithmetic, so the default width 300 gives a
            // 15-column field.
            final JPasswordField passwordField = new JPasswordField(Math.round(w / 20));
            final JButton okButton = new JButton("OK");
            final JButton cancelButton = new JButton("CANCEL");
            okButton.setEnabled(false); // Initially, the button is disabled

            // Listen for changes in the password field's content
            passwordField.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    toggleOkButton();
                }

                public void removeUpdate(DocumentEvent e) {
                    toggleOkButton();
                }

                public void changedUpdate(DocumentEvent e) {
                    toggleOkButton();
                }

                // Trimming only decides whether OK is enabled. Input of "   " keeps OK disabled,
                // while " ab " enables it and is passed on with its spaces.
                private void toggleOkButton() {
                    char[] password = passwordField.getPassword();
                    String enteredPassword = new String(password);
                    okButton.setEnabled(!enteredPassword.trim().isEmpty());
                }
            });

            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The overlay is removed before callback runs, and the dialog is disposed only
                    // after callback returns, so the callback runs while the modal dialog is still
                    // showing.
                    GuiUtils.removeBlur(jframe, blurPanel);
                    char[] password = passwordField.getPassword();
                    String enteredPassword = new String(password);
                    callback.accept(enteredPassword);
                    dialog.dispose();
                }
            });

            // doClick goes through OK's normal click handling, so Enter does nothing while OK is
            // disabled and otherwise acts exactly like the button.
            dialog.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        okButton.doClick();
                    }
                }
            });

            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    GuiUtils.removeBlur(jframe, blurPanel);
                    callback.accept(null);
                    dialog.dispose();
                }
            });

            // Closing by the title bar is treated like CANCEL: the overlay goes and callback
            // receives null.
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    GuiUtils.removeBlur(jframe, blurPanel);
                    callback.accept(null);
                    dialog.dispose();
                }
            });

            dialog.add(label);
            dialog.add(passwordField);
            dialog.add(okButton);
            dialog.add(cancelButton);
            // Because the dialog is modal, setVisible blocks inside the queued task until one of
            // the listeners above disposes the dialog.
            dialog.setVisible(true);
        }));
    }

    /**
     * Shows the same prompt with a visible text field and an optional default. It builds and shows
     * the dialog on the calling thread without invokeLater, so the modal setVisible blocks the
     * caller until the dialog closes. The callback gets the text on OK and null on CANCEL.
     */
    public static final void confirmWithInput_nopw(JFrame jframe, String title, String prompt, Consumer<String> callback,
            int w, int h, String defaultText) {

        JPanel blurPanel = GuiUtils.addBlur(jframe);
        final JDialog dialog = new JDialog(jframe, title, true);
        dialog.setTitle(title);
        dialog.setSize(w, h);
        dialog.setLayout(new FlowLayout());
        dialog.setLocationRelativeTo(jframe);
        final JLabel label = new JLabel(prompt);
        label.setBorder(BorderFactory.createEmptyBorder(4, 12, 4, 12));
        final JTextField inputField = new JTextField(Math.round(w / 20));

        // A null defaultText leaves the field empty.
        if (defaultText != null) {
            inputField.setText(defaultText);
        }

        // The document listener is added only after setText above, so it never sees the default
        // text. That is why the enabled state of OK is first worked out by hand from the field's
        // current content.
        final JButton okButton = new JButton("OK");
        final JButton cancelButton = new JButton("CANCEL");
        // Initially, the button is enabled only if there is default text
        okButton.setEnabled(!inputField.getText().trim().isEmpty());

        // Listen for changes in the JTextField's content
        inputField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                toggleOkButton();
            }

            public void removeUpdate(DocumentEvent e) {
                toggleOkButton();
            }

            public void changedUpdate(DocumentEvent e) {
                toggleOkButton();
            }

            // Runs on every insert and removal. For example, deleting the last non-space character
            // of a default such as "name" disables OK again.
            private void toggleOkButton() {
                String enteredText = inputField.getText();
                okButton.setEnabled(!enteredText.trim().isEmpty());
            }
        });

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hides the frame's glass pane before calling removeBlur. It then passes the
                // untrimmed text and disposes the dialog after callback returns.
                jframe.getGlassPane().setVisible(false);
                GuiUtils.removeBlur(jframe, blurPanel);
                String enteredText = inputField.getText();
                callback.accept(enteredText);
                dialog.dispose();
            }
        });

        // Unlike CANCEL, closing by the title bar removes the overlay and disposes the dialog
        // without calling callback at all.
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent windowEvent) {
                // Handle the close event here
                GuiUtils.removeBlur(jframe, blurPanel);
                dialog.dispose(); // Close the dialog without returning the value
            }
        });

        // Enter clicks OK through doClick, so it has no effect while OK is disabled.
        dialog.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton.doClick();
                }
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GuiUtils.removeBlur(jframe, blurPanel);
                callback.accept(null);
                dialog.dispose();
            }
        });

        dialog.add(label);
        dialog.add(inputField);
        dialog.add(okButton);
        dialog.add(cancelButton);
        // Blocks here until a listener disposes the dialog, and only then does this method return
        // to its caller.
        dialog.setVisible(true);
    }

    /**
     * Two-choice dialog on the event dispatch thread. The callback gets "btn1" or "btn2", never
     * the button labels. Closing the window removes the dim overlay and calls no callback.
     */
    public static final void confirmWithDual(JFrame jframe, String title, String prompt, String btn1_text,
            String btn2_text, Consumer<String> callback, int w, int h) {
        // Runs later on the event dispatch thread, so this call returns before the dialog appears.
        SwingUtilities.invokeLater((() -> {
            // Builds the dim overlay here with the same black at alpha 150 as confirm, rather than
            // through GuiUtils.addBlur.
            JPanel blurPanel = new JPanel();
            blurPanel.setBackground(new Color(0, 0, 0, 150));
            blurPanel.setBounds(0, 0, jframe.getWidth(), jframe.getHeight());

            jframe.add(blurPanel);
            jframe.setGlassPane(blurPanel);
            jframe.getGlassPane().setVisible(true);

            final JDialog dialog = new JDialog(jframe, title, true);
            dialog.setTitle(title);
            dialog.setSize(w, h);
            dialog.setLayout(new FlowLayout());
            dialog.setLocationRelativeTo(jframe);
            final JLabel label = new JLabel(prompt);
            final JButton btn1 = new JButton(btn1_text);
            final JButton btn2 = new JButton(btn2_text);
            btn1.setEnabled(true);

            btn1.setEnabled(true);
            // Each button hides the overlay and calls callback before disposing, so the callback
            // runs while the dialog is still showing.
            btn1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jframe.getGlassPane().setVisible(false);
                    blurPanel.setVisible(false);
                    callback.accept("btn1");
                    dialog.dispose();
                }
            });

            btn2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jframe.getGlassPane().setVisible(false);
                    blurPanel.setVisible(false);

                    callback.accept("btn2");
                    dialog.dispose();
                }
            });

            // Closing hides the overlay but leaves the window to JDialog's default close
            // operation, which hides it.
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    jframe.getGlassPane().setVisible(false);
                    blurPanel.setVisible(false);
                }
            });

            dialog.add(label);
            dialog.add(btn1);
            dialog.add(btn2);
            dialog.setVisible(true);
        }));
    }

    /**
     * Passing zeros and a null component selects a 500x200 dialog placed relative to jframe.
     */
    public static final JDialog info(JFrame jframe, String title, String msg) {
        return info(jframe, title, msg, (Component) null, 0, 0, 0, 0);
    }

    /**
     * Passing zeros and a null component selects a 500x200 warning placed relative to jframe.
     */
    public static final JDialog warn(JFrame jframe, String title, String msg) {
        return warn(jframe, title, msg, (Component) null, 0, 0, 0, 0);
    }

    /**
     * Shows a modal warning that renders msg as HTML in a scroll pane, with a red triangle as
     * window icon, and returns the dialog after the user has closed it.
     */
    public static final JDialog warn(JFrame jframe, String title, String msg, Component relativeTo, int x, int y, int w,
            int h) {
        Icon icon = IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18,
                ANNEColors.COLOR_RED);
        // The cast relies on IconFontSwing.buildIcon returning an ImageIcon, whose image becomes
        // the dialog's window icon.
        Image iconImage = ((ImageIcon) icon).getImage();

        final JDialog dialog = new JDialog(jframe, title, true);
        dialog.setIconImage(iconImage);
        // A null relativeTo places the dialog relative to jframe instead.
        if (relativeTo != null) {
            dialog.setLocationRelativeTo(relativeTo);
        } else {
            dialog.setLocationRelativeTo(jframe);
        }
        // Both w and h must be non-zero to take effect, so w=400 with h=0 still gives 500x200.
        if (w != 0 && h != 0) {
            dialog.setSize(w, h);
        } else {
            dialog.setSize(500, 200);
        }

        // Likewise x and y must both be non-zero, so a position on the screen's left or top edge,
        // such as (0, 120), is ignored and the earlier placement stays.
        if (x != 0 && y != 0) {
            dialog.setLocation(x, y);
        }

        // Adding a window listener with an overridden windowClosing() method
        dialog.addWindowListener(new WindowAdapter() {
            // The body is empty, so closing by the title bar falls to JDialog's default close
            // operation, which hides the dialog.
            @Override
            public void windowClosing(WindowEvent e) {
            }
        });

        dialog.getRootPane().setBackground(ANNEColors.COLOR_BLACK);
        dialog.getRootPane().setForeground(ANNEColors.COLOR_RED);

        final JEditorPane messagesTextArea = new JEditorPane();
        messagesTextArea.setEditable(false);
        messagesTextArea.setFont(new Font("Arial", Font.PLAIN, 16));
        messagesTextArea.setContentType("text/html");

        // Set the margin (padding) around the text
        messagesTextArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // Making the editor non-opaque lets the dialog's background show behind the text.
        messagesTextArea.setOpaque(false);
        // msg goes into the body unescaped, so callers may pass markup such as <b>. Plain text
        // holding < or & can go through escapeHtml first.
        String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>" + msg
                + "</body></html>";
        messagesTextArea.setText(htmlContent);

        // Loads the rules of the classpath resource css/p2pchat.css through the class loader of
        // the NetworkParametersAnneBase instance, and adds them to the document's style sheet on
        // top of the inline style.
        URL cssFileUrl = NetworkParametersAnneBase.getInstance().getClass().getClassLoader()
                .getResource("css/p2pchat.css");
        HTMLDocument doc = (HTMLDocument) messagesTextArea.getDocument();
        doc.getStyleSheet().importStyleSheet(cssFileUrl);

        // The scroll pane shows a vertical bar only when the text is taller than the dialog, and
        // never shows a horizontal bar.
        JScrollPane sp = new JScrollPane(messagesTextArea);
        sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        dialog.add(sp, BorderLayout.CENTER);
        swingutils.removeBorder(sp);

        Action closeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose(); // Close the dialog
            }
        };

        // WHEN_IN_FOCUSED_WINDOW makes Enter close the dialog from whichever component inside it
        // has focus, not only from the text pane.
        messagesTextArea.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"),
                "closeDialog");
        messagesTextArea.getActionMap().put("closeDialog", closeAction);

        // Because the dialog is modal, this call blocks until the dialog is hidden or disposed, so
        // the caller gets back a dialog that is no longer showing.
        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Shows msg as HTML above an export json button that passes jsonGoodies to
     * a2aFileChooser.saveLocalJson. A CSV button for csvGoodies is built too, but it is hidden.
     * Placement is always relative to jframe, with the same zero rules as warn.
     */
    public static final JDialog warn_with_save(JFrame jframe, String title, String msg, JsonObject jsonGoodies,
            JsonObject csvGoodies, int x,
            int y, int w,
            int h) {

        Icon icon = IconFontSwing.buildIcon(FontAwesome.EXCLAMATION_TRIANGLE, 18,
                ANNEColors.COLOR_RED);
        Image iconImage = ((ImageIcon) icon).getImage();

        final JDialog dialog = new JDialog(jframe, title, true);
        dialog.setIconImage(iconImage);
        dialog.setLocationRelativeTo(jframe);
        if (w != 0 && h != 0) {
            dialog.setSize(w, h);
        } else {
            dialog.setSize(500, 200);
        }

        if (x != 0 && y != 0) {
            dialog.setLocation(x, y);
        }

        // Adding a window listener with an overridden windowClosing() method
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            }
        });

        dialog.getRootPane().setBackground(ANNEColors.COLOR_BLACK);
        dialog.getRootPane().setForeground(ANNEColors.COLOR_RED);

        final JEditorPane messagesTextArea = new JEditorPane();
        messagesTextArea.setEditable(false);
        messagesTextArea.setFont(new Font("Arial", Font.PLAIN, 16));
        messagesTextArea.setContentType("text/html");

        // Set the margin (padding) around the text
        messagesTextArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        messagesTextArea.setOpaque(false);
        String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>" + msg
                + "</body></html>";
        messagesTextArea.setText(htmlContent);

        URL cssFileUrl = NetworkParametersAnneBase.getInstance().getClass().getClassLoader()
                .getResource("css/p2pchat.css");
        HTMLDocument doc = (HTMLDocument) messagesTextArea.getDocument();
        doc.getStyleSheet().importStyleSheet(cssFileUrl);

        // The message goes straight into NORTH without a scroll pane, unlike warn, so its height
        // follows the text's preferred height.
        dialog.add(messagesTextArea, BorderLayout.NORTH);

        JPanel btns = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // EXPORT TO JSON
        final JButton exportToJson = new JButton("export json");
        exportToJson.setBackground(ANNEColors.COLOR_YELLOW);
        exportToJson.setForeground(ANNEColors.COLOR_BLACK);
        exportToJson.setFont(new Font("Arial", Font.PLAIN, 20));
        exportToJson.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click hands the same jsonGoodies object to a2aFileChooser again, so the
                // button can be pressed more than once.
                a2aFileChooser.saveLocalJson(jsonGoodies);
            }
        });

        btns.add(exportToJson);

        // EXPORT TO CSV
        final JButton exportToCsv = new JButton("export csv");
        exportToCsv.setBackground(ANNEColors.COLOR_WHITESMOKE);
        exportToCsv.setForeground(ANNEColors.COLOR_BLUE);
        exportToCsv.setFont(new Font("Arial", Font.PLAIN, 20));
        exportToCsv.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                a2aFileChooser.saveLocalCSV(csvGoodies);
            }
        });
        btns.add(exportToCsv);

        // Hidden after it is added, so only export json shows. Calling setVisible(true) on this
        // button would bring CSV export back.
        exportToCsv.setVisible(false);
        // Added without a constraint, the button row goes to the CENTER region of the content
        // pane's default BorderLayout.
        dialog.add(btns);

        Action closeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose(); // Close the dialog
            }
        };

        messagesTextArea.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"),
                "closeDialog");
        messagesTextArea.getActionMap().put("closeDialog", closeAction);

        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Shows goodies as indented JSON in a scroll pane, with an export json button at the bottom
     * when bDOEXPORTBTN is true. A null bDOEXPORTBTN throws NullPointerException when it is
     * unboxed at the if.
     */
    public static final JDialog popup_json(JFrame jframe, String title, JsonObject goodies, int x, int y, int w, int h,
            Boolean bDOEXPORTBTN) {
        Icon icon = IconFontSwing.buildIcon(FontAwesome.FILE_ARCHIVE_O, 18,
                ANNEColors.COLOR_YELLOW);
        Image iconImage = ((ImageIcon) icon).getImage();

        final JDialog dialog = new JDialog(jframe, title, true);
        dialog.setIconImage(iconImage);
        dialog.setLocationRelativeTo(jframe);
        if (w != 0 && h != 0) {
            dialog.setSize(w, h);
        } else {
            w = 500;
            h = 200;
            dialog.setSize(500, 200);
        }

        if (x != 0 && y != 0) {
            dialog.setLocation(x, y);
        }

        // Adding a window listener with an overridden windowClosing() method
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            }
        });

        dialog.getRootPane().setBackground(ANNEColors.COLOR_BLACK);
        dialog.getRootPane().setForeground(ANNEColors.COLOR_YELLOW);

        // setPrettyPrinting makes Gson put each member on its own indented line.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String prettyJson = gson.toJson(goodies);

        final JEditorPane messagesTextArea = new JEditorPane();
        messagesTextArea.setFont(new Font("Arial", Font.PLAIN, 11));
        messagesTextArea.setEditable(false);
        messagesTextArea.setContentType("text/html");
        // Escaping keeps JSON text literal, so {"a":"<b>"} becomes
        // {&quot;a&quot;:&quot;&lt;b&gt;&quot;}. The pre element keeps the indentation and line
        // breaks that HTML would otherwise collapse.
        messagesTextArea.setText("<html><body><pre>" + escapeHtml(prettyJson) + "</pre></body></html>");

        JScrollPane spX = new JScrollPane(messagesTextArea);
        spX.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        spX.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        dialog.add(spX, BorderLayout.CENTER);
        swingutils.removeBorder(spX);

        if (bDOEXPORTBTN) {
            JPanel btns = new JPanel(new FlowLayout(FlowLayout.CENTER));

            // EXPORT TO JSON
            final JButton exportToJSON = new JButton("export json");
            exportToJSON.setBackground(ANNEColors.COLOR_YELLOW);
            exportToJSON.setForeground(ANNEColors.COLOR_BLACK);
            exportToJSON.setFont(new Font("Arial", Font.PLAIN, 20));
            exportToJSON.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    a2aFileChooser.saveLocalJson(goodies);
                }
            });
            btns.add(exportToJSON);

            // The button row sits in SOUTH while the JSON stays in CENTER, so resizing the dialog
            // grows the JSON view and leaves the row at its own height.
            dialog.add(btns, BorderLayout.SOUTH);
        }

        Action closeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose(); // Close the dialog
            }
        };

        messagesTextArea.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"),
                "closeDialog");
        messagesTextArea.getActionMap().put("closeDialog", closeAction);

        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Shows the same JSON view as popup_json, but the export row is always present. Both of its
     * buttons pass goodies to a2aFileChooser, and the CSV one is hidden.
     */
    public static final JDialog json_pretty_with_save(JFrame jframe, String title, JsonObject goodies, int x, int y,
            int w, int h) {

        Icon icon = IconFontSwing.buildIcon(FontAwesome.FILE_ARCHIVE_O, 18,
                ANNEColors.COLOR_YELLOW);
        Image iconImage = ((ImageIcon) icon).getImage();

        final JDialog dialog = new JDialog(jframe, title, true);
        dialog.setIconImage(iconImage);
        dialog.setLocationRelativeTo(jframe);
        if (w != 0 && h != 0) {
            dialog.setSize(w, h);
        } else {
            w = 500;
            h = 200;
            dialog.setSize(500, 200);
        }

        if (x != 0 && y != 0) {
            dialog.setLocation(x, y);
        }

        // Adding a window listener with an overridden windowClosing() method
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            }
        });

        dialog.getRootPane().setBackground(ANNEColors.COLOR_BLACK);
        dialog.getRootPane().setForeground(ANNEColors.COLOR_YELLOW);

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String prettyJson = gson.toJson(goodies);

        // No font is set on this editor, unlike popup_json, which asks for 11-point Arial.
        final JEditorPane messagesTextArea = new JEditorPane();
        messagesTextArea.setEditable(false);
        messagesTextArea.setContentType("text/html");
        messagesTextArea.setText("<html><body><pre>" + escapeHtml(prettyJson) + "</pre></body></html>");

        JScrollPane spX = new JScrollPane(messagesTextArea);
        spX.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        spX.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        dialog.add(spX, BorderLayout.CENTER);
        swingutils.removeBorder(spX);

        JPanel btns = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // EXPORT TO JSON
        final JButton exportToJSON = new JButton("export json");
        exportToJSON.setBackground(ANNEColors.COLOR_YELLOW);
        exportToJSON.setForeground(ANNEColors.COLOR_BLACK);
        exportToJSON.setFont(new Font("Arial", Font.PLAIN, 20));
        exportToJSON.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                a2aFileChooser.saveLocalJson(goodies);
            }
        });
        btns.add(exportToJSON);

        // EXPORT TO CSV
        final JButton exportToCSV = new JButton("export csv");
        exportToCSV.setBackground(ANNEColors.COLOR_BLUE);
        exportToCSV.setForeground(ANNEColors.COLOR_WHITESMOKE);
        exportToCSV.setFont(new Font("Arial", Font.PLAIN, 20));
        exportToCSV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                a2aFileChooser.saveLocalCSV(goodies);
            }
        });
        btns.add(exportToCSV);

        // Hidden so that only export json shows in the row.
        exportToCSV.setVisible(false);

        dialog.add(btns, BorderLayout.SOUTH);

        Action closeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose(); // Close the dialog
            }
        };

        messagesTextArea.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"),
                "closeDialog");
        messagesTextArea.getActionMap().put("closeDialog", closeAction);

        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Escapes the five HTML special characters. '&' must be replaced first, or the '&' in the
     * entities added later would be escaped again. For example, <a href='x'> becomes &lt;a
     * href=&#39;x&#39;&gt;. A null str throws.
     */
    public static String escapeHtml(String str) {
        // Double and single quotes are escaped too, so the result can also sit inside an attribute
        // value quoted either way.
        return str.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * The information counterpart of warn, with a white circle as window icon. It follows the same
     * size, position and Enter rules, but sets no root pane colours.
     */
    public static final JDialog info(JFrame jframe, String title, String msg, Component relativeTo, int x, int y, int w,
            int h) {
        Icon icon = IconFontSwing.buildIcon(FontAwesome.INFO_CIRCLE, 18,
                ANNEColors.COLOR_WHITESMOKE);
        Image iconImage = ((ImageIcon) icon).getImage();

        final JDialog dialog = new JDialog(jframe, title, true);
        dialog.setIconImage(iconImage);
        if (relativeTo != null) {
            dialog.setLocationRelativeTo(relativeTo);
        } else {
            dialog.setLocationRelativeTo(jframe);
        }
        if (w != 0 && h != 0) {
            dialog.setSize(w, h);
        } else {
            dialog.setSize(500, 200);
        }

        if (x != 0 && y != 0) {
            dialog.setLocation(x, y);
        }

        // Adding a window listener with an overridden windowClosing() method
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            }
        });

        final JEditorPane messagesTextArea = new JEditorPane();
        messagesTextArea.setEditable(false);
        messagesTextArea.setFont(new Font("Arial", Font.PLAIN, 16));
        messagesTextArea.setContentType("text/html");

        // Set the margin (padding) around the text
        messagesTextArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        messagesTextArea.setOpaque(false);
        String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>" + msg
                + "</body></html>";
        // As in warn, msg is inserted as HTML without escaping.
        messagesTextArea.setText(htmlContent);

        URL cssFileUrl = NetworkParametersAnneBase.getInstance().getClass().getClassLoader()
                .getResource("css/p2pchat.css");
        HTMLDocument doc = (HTMLDocument) messagesTextArea.getDocument();
        doc.getStyleSheet().importStyleSheet(cssFileUrl);

        JScrollPane sp = new JScrollPane(messagesTextArea);
        sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        dialog.add(sp, BorderLayout.CENTER);
        swingutils.removeBorder(sp);

        Action closeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose(); // Close the dialog
            }
        };

        messagesTextArea.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"),
                "closeDialog");
        messagesTextArea.getActionMap().put("closeDialog", closeAction);

        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Shows msg as plain text, with an optional extra label below it. w and h are Integer and are
     * unboxed by setSize, so a null size throws NullPointerException. The method returns only
     * after the modal dialog is closed.
     */
    public static final void info(JFrame jframe, String title, String msg, Integer w, Integer h, JLabel extra) {
        Icon icon = IconFontSwing.buildIcon(FontAwesome.INFO_CIRCLE, 18,
                ANNEColors.COLOR_WHITESMOKE);
        Image iconImage = ((ImageIcon) icon).getImage();

        final JDialog dialog = new JDialog(jframe, title, true);
        dialog.setIconImage(iconImage);
        dialog.setSize(w, h);
        dialog.setLocationRelativeTo(jframe);

        // Adding a window listener with an overridden windowClosing() method
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            }
        });

        // JTextArea shows msg as plain text and stays editable, and word wrapping breaks long
        // lines at spaces rather than mid-word.
        final JTextArea popupMsgArea = new JTextArea(msg);
        popupMsgArea.setLineWrap(true);
        popupMsgArea.setWrapStyleWord(true);
        // Added without a constraint, the text area takes CENTER, so extra in SOUTH keeps its own
        // height.
        dialog.add(popupMsgArea);

        if (extra != null) {
            dialog.add(extra, BorderLayout.SOUTH);
        }

        // Size and placement are applied again after the components are added, just before the
        // dialog is shown.
        dialog.setSize(w, h);
        dialog.setLocationRelativeTo(jframe);
        dialog.setVisible(true);
    }

    /**
     * The parameters come in the order h then w, while setSize takes width first. For example,
     * showSimpleDialogue(f, t, m, 200, 300) makes a dialog 300 wide and 200 high.
     */
    public static final void showSimpleDialogue(JFrame jframe, String title, String msg, int h, int w) {
        final JDialog dialog = new JDialog(jframe, title, true);
        dialog.setSize(w, h);
        dialog.setLocationRelativeTo(jframe);

        // Adding a window listener with an overridden windowClosing() method
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            }
        });

        // The message is plain text in a wrapping, editable text area, and the dialog offers no
        // buttons, so it is closed through the title bar.
        final JTextArea popupMsgArea = new JTextArea(msg);
        popupMsgArea.setLineWrap(true);
        popupMsgArea.setWrapStyleWord(true);
        dialog.add(popupMsgArea);

        dialog.setVisible(true);
    }

    /**
     * Same as the six-argument info without a window icon; addInfoBtn uses it to show its info
     * text at 300x200.
     */
    public static final void showDialogue(JFrame jframe, String title, String msg, Integer w, Integer h, JLabel extra) {
        final JDialog dialog = new JDialog(jframe, title, true);
        dialog.setSize(w, h);
        dialog.setLocationRelativeTo(jframe);

        // Adding a window listener with an overridden windowClosing() method
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            }
        });

        final JTextArea popupMsgArea = new JTextArea(msg);
        popupMsgArea.setLineWrap(true);
        popupMsgArea.setWrapStyleWord(true);
        dialog.add(popupMsgArea);

        if (extra != null) {
            dialog.add(extra, BorderLayout.SOUTH);
        }

        dialog.setSize(w, h);
        dialog.setLocationRelativeTo(jframe);
        dialog.setVisible(true);
    }

}
