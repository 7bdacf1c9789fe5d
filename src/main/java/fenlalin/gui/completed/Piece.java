package fenlalin.gui.completed;

import javax.swing.ImageIcon;

/**
 * A part of a part set, found by its colour and index.
 * 
 * @see PartSet
 * 
 */
public class Piece extends Part {
	
	/**
	 * Colour of the piece, e.g. "normal" in the prey set or "piece0" for the pieces of a player.
	 * 
	 */
	private final String color;
	
	/**
	 * Index of the piece within its colour, e.g. the face value of a die.
	 * 
	 */
	private final int index;
	
	public Piece(String elementType, String name, String color, int index, ImageIcon image, boolean hidden) {
		super(elementType, name, image, hidden);
		this.color = color;
		this.index = index;
	}
	
	public String getColor() {
		return color;
	}
	
	public int getIndex() {
		return index;
	}
}
