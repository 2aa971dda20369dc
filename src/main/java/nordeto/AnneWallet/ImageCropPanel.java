package nordeto.AnneWallet;

import nordeto.gui.a2aFileHelper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

class ImageCropPanel extends JPanel {

    private BufferedImage image;
    // Unscaled source image; every resize is computed from it
    private final BufferedImage originalImage;
    private Rectangle cropArea;
    private boolean draggingCropArea = false;
    private Point dragStartPoint;
    private Consumer<File> callback = null;

    public ImageCropPanel(BufferedImage image,Consumer<File> callback) {
        this.image = image;
        this.originalImage = image;
        this.callback = callback;

        // The starting side of 64 matches the minimum scaled dimension enforced in resizeImage.
        this.cropArea = new Rectangle(0, 0, 64, 64);


        JButton incrementButton = new JButton("+");
        incrementButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resizeImage(1);
            }
        });
        this.add(incrementButton);

        JButton decrementButton = new JButton("-");
        decrementButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resizeImage(-1);
            }
        });
        this.add(decrementButton);

        JButton saveBtn = new JButton("ok");
        this.add(saveBtn);

        // Saving happens on mouse press, before any button release.
        saveBtn.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                saveCroppedImage();
            }
        });

        

        // Handle mouse events
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A press inside the square starts a move; a press outside jumps its corner there,
                // and dragging then resizes it.
                if (cropArea.contains(e.getPoint())) {
                    // Start dragging the cropping area
                    draggingCropArea = true;
                    dragStartPoint = e.getPoint();
                } else {
                    // Move the cropping area to the mouse position
                    cropArea.setLocation(e.getX(), e.getY());
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                draggingCropArea = false;
            }
        });

        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                if (draggingCropArea) {
                    // Move the cropping area
                    int deltaX = e.getX() - dragStartPoint.x;
                    int deltaY = e.getY() - dragStartPoint.y;
                    cropArea.setLocation(cropArea.x + deltaX, cropArea.y + deltaY);
                    // Reset the anchor every event so each delta is relative to the last position,
                    // not the press point.
                    dragStartPoint = e.getPoint();
                } else {
                    // Resize the square cropping area
                    int size = Math.abs(e.getX() - cropArea.x);
                    cropArea.setSize(size, size);
                    // Adjust the cropping area to stay within the image bounds
                    cropArea.x = Math.max(0, Math.min(cropArea.x, image.getWidth() - cropArea.width));
                    cropArea.y = Math.max(0, Math.min(cropArea.y, image.getHeight() - cropArea.height));
                     }
                // Repaint the panel to show the updated cropping area
                repaint();
                
            }
        });
    }
    /**
     * Scale percentage of the original image, starting at full size.
     */
    private int currentSize = 100;

    private void resizeImage(int increment) {
        currentSize += increment;

        // Keep the scale percentage between 2 and 140
        if (currentSize < 2) {
            currentSize = 2;
        }else if (currentSize > 140) {
            currentSize = 140;
        } 

        int newWidth = originalImage.getWidth()*currentSize/100;

        // Undo the step when the scaled width would drop under 64, the crop square's starting
        // side, so a zoom-out that shrinks the image that far is refused. Example: a 200 px wide
        // source at 31% gives 62, so the size goes back to 32.
        if(newWidth<64){
            currentSize = currentSize + 1;
            return;
        }

        int newHeight = originalImage.getHeight()*currentSize/100;

        // Same rule for height; the width check has already passed, so only the step is undone and
        // the shown image is left unchanged.
        if(newHeight<64){
            currentSize = currentSize + 1;
            return;
        }
    
  

        // Perform the resizing in a background thread
        new SwingWorker<BufferedImage, Void>() {
            @Override
            protected BufferedImage doInBackground() {
                Image resizedImage = originalImage.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);
                BufferedImage outputImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);

                Graphics2D g2d = outputImage.createGraphics();
                g2d.drawImage(resizedImage, 0, 0, null);
                g2d.dispose();

                return outputImage;
            }

            @Override
            protected void done() {
                try {
                    image = get();  // Get the resized image
                    repaint();      // Repaint the panel with the resized image
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private void saveCroppedImage() {
        // The crop rectangle is in panel coordinates, which match image pixels because the image
        // is drawn at 0,0 unscaled. The press and drag-move paths and a zoom-out can leave the
        // square past the current image, and a drag can shrink it to nothing, so it is first kept
        // inside the image as the resize path does, at least 1 pixel and at most the image's side.
        int side = Math.max(1, Math.min(cropArea.width, Math.min(image.getWidth(), image.getHeight())));
        cropArea.setSize(side, side);
        cropArea.x = Math.max(0, Math.min(cropArea.x, image.getWidth() - side));
        cropArea.y = Math.max(0, Math.min(cropArea.y, image.getHeight() - side));
        BufferedImage croppedImage = image.getSubimage(cropArea.x, cropArea.y, cropArea.width, cropArea.height);

        try{
            byte[] fileBytes = a2aFileHelper.convertBufferedImageToByteArray(croppedImage, "png");
            File finalFile = a2aFileHelper.storeLocalFileOnly(fileBytes, "png");
            callback.accept(finalFile);
        }catch(IOException e){
            e.printStackTrace();
        }

    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Draw the image
        g.drawImage(image, 0, 0, this);

        // Draw the cropping area
        g.setColor(Color.RED);
        g.drawRect(cropArea.x, cropArea.y, cropArea.width, cropArea.height);
    }
}
