package fenlalin.gui.completed;

import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseTools;

import java.awt.Color;

import javax.swing.ImageIcon;

/**
 * Each object of this class visually represents a part which makes up the background of the game table.<br>
 * Either a fixed color can be specified or a picture, which can be scaled and repeated horizontally and vertically.
 * 
 * @see Part
 * 
 */
public class Background extends Part {
	
// Constants & Variables
	
	/**
	 * Indicates if the image of the part is repeated horizontally and vertically.
	 * 
	 */
	private boolean repeatMode;
	
	/**
	 * Indicates if the zoom factor should be ignored.
	 * 
	 */
	private boolean ignoreZoom;
	
	/**
	 * Indicates if the background color of the part is a fixed color.
	 * 
	 */
	private boolean fixedColor;
	
	/**
	 * Zoom factor, by which the image of the part is to be scaled horizontally and vertically.<br>
	 * The value {@code 100} means that the image is not to be scaled.
	 * 
	 */
	private int zoom;
	
	/**
	 * Color, which is used as background color of the part.<br>
	 * The value {@code null} is used when the part is created with an image.
	 * 
	 */
	private Color backColor;
	
	
	
// Constructors
	
	/**
	 * @param name See {@link GameElement#GameElement(String, String, boolean) GameElement(boolean)}
	 * @param image See {@link Part#Part(String, String, ImageIcon, boolean) Part(ImageIcon)}
	 * @param repeat Value for the variable {@link Background#repeatMode repeatMode}
	 * @param ignoreZoom Value for the variable {@link Background#ignoreZoom ignoreZoom}
	 * @param hidden See {@link GameElement#GameElement(String, String, boolean) GameElement(boolean)}
	 * @param zoom Value for the variable {@link Background#zoom zoom}; if no value greater than {@code 0} is passed,
	 * the value {@code 100} is used
	 * 
	 */
	public Background(String name, ImageIcon image, boolean repeat, boolean ignoreZoom, boolean hidden, int zoom) {
		// Every background shares the element type "game.background"; only the name tells them
		// apart.
		super("game.background", name, image, hidden);
		repeatMode = repeat;
		this.ignoreZoom = ignoreZoom;
		// Image backgrounds carry no original color, so getColor returns null for them unless a
		// color is configured.
		backColor = null;
		// A zoom of 0 or below falls back to 100; for example -5 becomes 100, meaning unscaled.
		this.zoom = zoom > 0 ? zoom : 100;
	}
	
	/**
	 * @param name See {@link GameElement#GameElement(String, String, boolean) GameElement(boolean)}
	 * @param backColor Value for the variable {@link Background#backColor backColor}
	 * @param fixedColor Value for the variable {@link Background#fixedColor fixedColor}
	 * @param hidden See {@link GameElement#GameElement(String, String, boolean) GameElement(boolean)}
	 * 
	 */
	public Background(String name, Color backColor, boolean fixedColor, boolean hidden) {
		// This constructor leaves zoom at the int default 0, not 100, and repeatMode and
		// ignoreZoom stay false.
		super("game.background", name, null, hidden);
		// Only this constructor sets fixedColor; image backgrounds always report false.
		this.fixedColor = fixedColor;
		this.backColor = backColor;
	}
	
	
	
// Public methods
	
	@Override
	public boolean equals(Object o2) {
		
		/* Checking of the classes as well as the IDs */
		if (HGBaseTools.equalClass(this, o2) && toString().equals(o2.toString())) {
			// Equality rests only on the class and the toString result; none of the fields of this
			// class are compared directly.
			return true;
		}
		
		/* Return the result */
		else {
			return false;
		}
	}
	
	/**
	 * Returns the value of the variable {@link Background#repeatMode repeatMode}.
	 * 
	 * @return Value of variable {@code repeatMode}
	 * 
	 */
	public boolean isRepeatMode() {
		return repeatMode;
	}
	
	/**
	 * Returns the value of the variable {@link Background#ignoreZoom ignoreZoom}.
	 * 
	 * @return Value of variable {@code ignoreZoom}
	 * 
	 */
	public boolean isIgnoreZoom() {
		return ignoreZoom;
	}
	
	/**
	 * Returns the value of the variable {@link Background#fixedColor fixedColor}.
	 * 
	 * @return Value of variable {@code fixedColor}
	 * 
	 */
	public boolean isFixedColor() {
		return fixedColor;
	}
	
	/**
	 * Returns the value of the variable {@link Background#zoom zoom}.
	 * 
	 * @return Value of variable {@code zoom}
	 * 
	 */
	public int getZoom() {
		return zoom;
	}
	
	/**
	 * Returns the background color of this part.<br>
	 * The currently set color, which is defined in the configuration under "game.backcolor." followed by the name of the
	 * part (see {@link HGBaseConfig#getInt(String) getInt}), is used.<br>
	 * If the current color is not specified, the original color of the part is returned (see
	 * {@link Background#getOriginalColor() getOriginalColor}).
	 * 
	 * @return Color of the part
	 * 
	 */
	public Color getColor() {
		/* Determination of the RGB value of the current color */
		int rgb = HGBaseConfig.getInt("game.backcolor." + getName());
		
		/* Return the color as long as it does not indicate that the original is used */
		if (rgb != HGBaseTools.INVALID_INT) {
			// Any value other than the marker is read as a packed RGB integer; Color(int) ignores
			// the top byte, so the color is always opaque.
			return new Color(rgb);
		}
		
		/* Return the original color of the part */
		else {
			// The configuration holds the marker value, so the color passed on creation is used,
			// which is null for image backgrounds.
			return backColor;
		}
	}
	
	/**
	 * Returns the original background color of the part, which was passed on creation (see also
	 * {@link Background#getColor() getColor}).
	 * 
	 * @return Color of the part
	 * 
	 */
	public Color getOriginalColor() {
		// Unlike getColor, this never consults the configuration.
		return backColor;
	}
}
