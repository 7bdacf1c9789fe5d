package fenlalin.gui.completed;

import java.util.Objects;

/**
 * The base of all visible and audible elements of a game: parts, cards, backgrounds, sounds and
 * sets of them. An element is identified by its type and its name.
 * 
 */
public class GameElement {
	
// Constants & Variables
	
	/**
	 * Type of the element, e.g. "game.background" or the type of a part set.
	 * 
	 */
	private final String elementType;
	
	/**
	 * Name of the element, unique within its type.
	 * 
	 */
	private final String name;
	
	/**
	 * Hidden elements are used by the game but not offered for selection.
	 * 
	 */
	private final boolean hidden;
	
	
	
// Constructors
	
	/**
	 * @param elementType Value for the variable {@link GameElement#elementType elementType}
	 * @param name Value for the variable {@link GameElement#name name}
	 * @param hidden Value for the variable {@link GameElement#hidden hidden}
	 * 
	 */
	protected GameElement(String elementType, String name, boolean hidden) {
		this.elementType = elementType;
		this.name = name;
		this.hidden = hidden;
	}
	
	
	
// Public methods
	
	public String getElementType() {
		return elementType;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	@Override
	public boolean equals(Object other) {
		if (other instanceof GameElement) {
			GameElement element = (GameElement)other;
			return Objects.equals(elementType, element.elementType) && Objects.equals(name, element.name);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(elementType, name);
	}
	
	/**
	 * Returns the ID of the element: its type and its name, joined by a dot.
	 * 
	 */
	@Override
	public String toString() {
		return elementType + "." + name;
	}
}
