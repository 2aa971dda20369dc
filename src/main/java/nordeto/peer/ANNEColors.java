package nordeto.peer;

import java.awt.Color;

/**
 * These are public and not final, so any code can reassign a shared color.
 */
public class ANNEColors {
	public static Color COLOR_ORANGE = new Color(255,174,0);
	public static Color COLOR_RED = new Color(255,0,0);
	public static Color COLOR_YELLOW = new Color(254,254,23);
	public static Color COLOR_LIGHT_YELLOW = new Color(252,252,145);
	public static Color COLOR_YELLOW_TINT = new Color(64,64,6);
	public static Color COLOR_GREEN = new Color(24,199,24);
	public static Color COLOR_MATTE = new Color(23,23,23);
	public static Color COLOR_BLACK = new Color(0,0,0);
	public static Color COLOR_WHITESMOKE = new Color(245,245,245);
	/**
	 * (2,205,220)
	 */
	public static Color COLOR_TEIL = new Color(2,205,220);
	public static Color COLOR_GRAY = new Color(204,204,204);
	public static Color COLOR_LIGHT_GRAY = new Color(234,234,234);
	public static Color COLOR_DARK_GRAY = new Color(103,103,103);
	public static Color COLOR_PURPLE = new Color(171,7,255);
	public static Color COLOR_PINK = new Color(254,23,223);
	public static Color COLOR_LIGHT_PINK = new Color(255,219,219);
	/**
	 * When you want to set an object to no color, meaning you will make a SOLID color and paint it. NOTE NOTE NOTE ->> MUST be a EXTREMELY close color to default, but MUST NOT BE EQUAL to default, as default will not force a repaint.  alpha will do.
	 */
	public static Color COLOR_TRANSPARENT = new Color(254,254,254,0); 
	public static Color COLOR_DARK_BLUE = new Color(0,0,102);
	public static Color COLOR_BLUE = new Color(0,153,255);
	
}
