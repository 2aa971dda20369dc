/*
 * An ImageIcon that also carries the CableMessage it shows and the absolute path of its image, so
 * code that gets the icon back from a component can reach both. getAmsgh and getAMsg return the
 * same message.
 */
package nordeto.ACABLES;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class MsgIcon extends ImageIcon{

	public static ImageIcon makeICO(CableMessage amsg_h, BufferedImage img, String absolutePath) {
				
		return new MsgIcon(amsg_h, img, absolutePath);
		
	}
	
	private String absolutePath = null;	
	public String getPath() {
		return absolutePath;
	}
	
	private CableMessage message = null;
	public CableMessage getAmsgh() {
		return message;
	}
	
	public MsgIcon(CableMessage message, Image img, String absolutePath) {
		
		super(img);
				
		this.absolutePath = absolutePath;
		this.message = message;
	
	}
	
	
	public CableMessage getAMsg(){
		
		return message;
		
	}
	
}
