/*
 * Opens an 800x600 window of clickable 100x100 thumbnails for neuron files looked up by their nids
 * through a2aFileHelper. Each file name, minus its extension, is parsed back into a signed long
 * nid. Clicking a thumbnail shows that nid in a message dialog and then passes it to the callback.
 * The frame shows itself at the end of the constructor, after all images have loaded.
 */
package nordeto.AnneWallet;

import nordeto.gui.a2aFileHelper;
import nordeto.utils.NidUtils;
import nordeto.utils.GuiUtils;

import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ThumbnailViewer extends JFrame {
    private JPanel imagePanel;
    private Consumer<Long> callback=null;
    public ThumbnailViewer(ArrayList<Long> neuronFileNids, Consumer<Long> callback) {
        setTitle("Thumbnail Viewer");
        // DISPOSE_ON_CLOSE releases only this frame when it is closed, not the whole JVM.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setSize(800, 600);
        setLocationRelativeTo(null);
        this.callback=callback;
        imagePanel = new JPanel();
        imagePanel.setLayout(new FlowLayout());

        ArrayList<File> files= a2aFileHelper.getNeuronFiles(neuronFileNids);

        loadImages(files);

        JScrollPane scrollPane = new JScrollPane(imagePanel);
        add(scrollPane);

        setVisible(true);
    }


    /**
     * A null list yields an empty window. Each file has its own try block, so a name that does not
     * parse or an image that cannot be read is logged and skipped while the rest still load.
     */
    private void loadImages(ArrayList<File> files) {
            if (files != null) {
                for (int i=0; i<files.size(); i++) {
                    try {
                        File file=files.get(i);
                        String name=file.getName();
                        name= GuiUtils.stripExtension(name);
                        // The nid is parsed before the image is read, so a file with a bad name is
                        // skipped without decoding it.
                        final Long file_nid= NidUtils.getSignedLong(name);

                        // ImageIO.read returns null for formats it cannot decode, and the
                        // exception that follows on the next line is caught below.
                        BufferedImage img = ImageIO.read(file);
                        // Forces exactly 100x100, so non-square images are stretched.
                        ImageIcon icon = new ImageIcon(img.getScaledInstance(100, 100, Image.SCALE_SMOOTH));
                        JButton button = new JButton(icon);
                        button.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // The dialog is modal, so the callback runs only after the user
                                // closes it.
                                JOptionPane.showMessageDialog(null, "Image " + file_nid + " was clicked.");
                                callback.accept(file_nid);
                            }
                        });
                        imagePanel.add(button);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
    }
}
