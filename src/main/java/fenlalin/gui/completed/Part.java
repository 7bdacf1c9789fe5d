package fenlalin.gui.completed;

import javax.swing.ImageIcon;

/**
 * A game element that is shown by an image.
 * 
 * @see GameElement
 * 
 */
public class Part extends GameElement {
	
	/**
	 * Image of the part; may be null for a background that is only a colour.
	 * 
	 */
	private final ImageIcon image;
	
	/**
	 * @param elementType See {@link GameElement#GameElement(String, String, boolean)}
	 * @param name See {@link GameElement#GameElement(String, String, boolean)}
	 * @param image Value for the variable {@link Part#image image}
	 * @param hidden See {@link GameElement#GameElement(String, String, boolean)}
	 * 
	 */
	public Part(String elementType, String name, ImageIcon image, boolean hidden) {
		super(elementType, name, hidden);
		this.image = image;
	}
	
	public ImageIcon getImage() {
		return image;
	}
}
