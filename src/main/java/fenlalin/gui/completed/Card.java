package fenlalin.gui.completed;

import javax.swing.ImageIcon;

/**
 * A card of a card set, found by its name and value.
 * 
 * @see CardSet
 * 
 */
public class Card extends Part {
	
	/**
	 * Colour of the card; empty for cards without colour.
	 * 
	 */
	private final String color;
	
	private final int value;
	
	public Card(String elementType, String name, String color, int value, ImageIcon image, boolean hidden) {
		super(elementType, name, image, hidden);
		this.color = color;
		this.value = value;
	}
	
	public String getColor() {
		return color;
	}
	
	public int getValue() {
		return value;
	}
}
