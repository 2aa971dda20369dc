/*
 * Static image helpers for Swing: loading, scaling, recoloring, and square cropping. The resource
 * loaders read "/images/<name>" from the classpath via the ANNEGUI instance's class, and on
 * IOException they print the trace and return null. smartSquareCropper first shrinks a file's
 * image to fit a square, then hands the result to cropIt, which cuts a centered region of at most
 * 64x64. changeImageColor feeds the tinted-icon loader.
 */
package nordeto.gui;

import nordeto.ANNEGUI;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ImgTools {

	/**
	 * The check is a case-insensitive suffix match on the file name, so "Photo.PNG" passes; the
	 * file's contents are never read.
	 */
	public static boolean isImageFile(File file) {
		 String[] imageExtensions = { "jpg", "jpeg", "png", "gif" };
		        for (String ext : imageExtensions) {
		            if (file.getName().toLowerCase().endsWith(ext)) {
		                return true;
		            }
		        }
		        return false;
	}

	public static int[] calculateScaledDimensions(int originalWidth, int originalHeight, int maxw, int  maxh) {
		double newWidth = originalWidth;
		double newHeight = originalHeight;

		// The longer side decides which limit applies, and a square image takes the width branch.
		// Images are only ever shrunk. Example: 800x600 with maxw 400 gives 400 by (400/800)*600 =
		// 300, so the result is [400, 300]. Only the limit for the longer side is checked.
		if (originalHeight > originalWidth) {
			// Vertical orientation, scale based on height
			if (originalHeight > maxh) {
				newHeight = maxh;
				newWidth = (maxh / (double) originalHeight) * originalWidth;
			}
		} else {
			// Horizontal orientation, scale based on width
			if (originalWidth > maxw) {
				newWidth = maxw;
				newHeight = (maxw / (double) originalWidth) * originalHeight;
			}
		}

		return new int[] { (int) Math.round(newWidth), (int) Math.round(newHeight) };
	}


    public static ImageIcon loadScaledImageIcon(File file, int w, int h) {
        try {
                BufferedImage buffImg = ImageIO.read(file);
                // getScaledInstance stretches to exactly w by h, so the aspect ratio is kept only
                // if the caller passes matching sizes.
                Image scaledImage = buffImg.getScaledInstance(w, h, Image.SCALE_SMOOTH);
                return new ImageIcon(scaledImage);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

   public static ImageIcon loadScaledImageIcon(String resourceName, int w, int h) {
      try {

         // The leading slash makes the path absolute on the classpath, so resourceName is resolved
         // under the images folder regardless of the class's package.
         BufferedImage buffImg = ImageIO.read(ANNEGUI.getInstance().getClass().getResourceAsStream("/images/" + resourceName));
         Image scaledImage = buffImg.getScaledInstance(w, h, Image.SCALE_SMOOTH);
         return new ImageIcon(scaledImage);
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
   }

	 public static ImageIcon loadScaledImageIcon(String resourceName, int w, int h,Color color) {
	       try {
	          BufferedImage buffImg = ImageIO.read(ANNEGUI.getInstance().getClass().getResourceAsStream("/images/" + resourceName));
	         // The tint is applied to the full-size image before scaling, so smoothing blends
	         // already-recolored pixels.
	         buffImg = changeImageColor(buffImg,color);
	          Image scaledImage = buffImg.getScaledInstance(w, h, Image.SCALE_SMOOTH);
	          return new ImageIcon(scaledImage);
	       } catch (IOException e) {
	          e.printStackTrace();
	          return null;
	       }
	   }

	public static Image loadScaledImage(String resourceName, int w, int h) {
		try {
			BufferedImage buffImg = ImageIO.read(ANNEGUI.getInstance().getClass().getResourceAsStream("/images/" + resourceName));
			return buffImg.getScaledInstance(w, h, Image.SCALE_SMOOTH);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// Square image label of side s, inset by border b
	public static JLabel loadScaledJLabelSquareB(String resourceName, int s, int b) {
		// Example: s=48 and b=4 give a 32x32 image with a 4-pixel empty border on each side, so
		// the label's content area measures 40x40.
		int s2 = s - b * 4;
		ImageIcon imgIcon = loadScaledImageIcon(resourceName, s2, s2);
		JLabel imgLbl = new JLabel(imgIcon);
		imgLbl.setBorder(BorderFactory.createEmptyBorder(b, b, b, b));
		return imgLbl;
	}

	// Recolors every non-transparent pixel with newColor, keeping its alpha
	public static BufferedImage changeImageColor(BufferedImage img, Color newColor) {
		BufferedImage newImage = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				int pixelColor = img.getRGB(x, y);
				// The top 8 bits of the packed ARGB value hold alpha, and fully transparent pixels
				// are copied unchanged.
				int alpha = (pixelColor >> 24) & 0xff;
				if (alpha != 0) {
					// newColor's RGB bits are merged with the pixel's own alpha, so
					// semi-transparent edges keep their softness after tinting.
					newImage.setRGB(x, y, (newColor.getRGB() & 0x00ffffff) | (alpha << 24));
				} else {
					newImage.setRGB(x, y, pixelColor);
				}
			}
		}
		return newImage;
	}

	// Scales the image down to fit within side x side, then center crops it
	public static ImageIcon smartSquareCropper(File imageFile, int side) {
		try {
			if (!imageFile.exists()) {
				return null;
			}
			BufferedImage originalImage = ImageIO.read(imageFile);
			int originalWidth = originalImage.getWidth();
			int originalHeight = originalImage.getHeight();
			BufferedImage scaledImage;
			// Images already within the square are not rescaled and go straight to cropIt.
			if (originalWidth <= side && originalHeight <= side) {
				scaledImage = originalImage;
			} else {
				// The smaller ratio keeps both sides within the square. Example: 1000x500 with
				// side 200 gives scale min(0.2, 0.4) = 0.2, producing 200x100. cropIt then takes x
				// from 68 and y from 18, returning 64x64.
				double scale = Math.min((double) side / originalWidth, (double) side / originalHeight);
				int newWidth = (int) (originalWidth * scale);
				int newHeight = (int) (originalHeight * scale);
				scaledImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = scaledImage.createGraphics();
				g2d.drawImage(originalImage, 0, 0, newWidth, newHeight, null);
				g2d.dispose();
			}
			return cropIt(scaledImage);
		} catch (IOException | RasterFormatException e) {
			e.printStackTrace();
			return null;
		}
	}

	// Center crops the image to at most 64x64
	public static ImageIcon cropIt(BufferedImage scaledImage) {
		int width = scaledImage.getWidth();
		int height = scaledImage.getHeight();
		// Anything within 64x64 on both sides is returned uncropped.
		if (width <= 64 && height <= 64) {
			return new ImageIcon(scaledImage);
		}
		int cropX = 0;
		int cropY = 0;
		int cropWidth = 64;
		int cropHeight = 64;
		// A side of 64 or less is kept whole while the other is centered. Example: 100x40 becomes
		// 64x40, taken from x = (100-64)/2 = 18.
		if (width > 64) {
			cropX = (width - 64) / 2;
		} else {
			cropWidth = width;
		}
		if (height > 64) {
			cropY = (height - 64) / 2;
		} else {
			cropHeight = height;
		}
		if (cropX < 0) {
			cropX = 0;
		}
		if (cropY < 0) {
			cropY = 0;
		}
		if (cropX + cropWidth > width) {
			cropWidth = width - cropX;
		}
		if (cropY + cropHeight > height) {
			cropHeight = height - cropY;
		}
		// getSubimage shares pixel data with scaledImage rather than copying it.
		BufferedImage croppedImage = scaledImage.getSubimage(cropX, cropY, cropWidth, cropHeight);
		return new ImageIcon(croppedImage);
	}

}
