package fenlalin.gui.completed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * This is a subclass of {@code GameElement} and is used to create complex game elements.<br>
 * It represents the respective element by combining several simpler elements.
 * 
 * @see GameElement
 * 
 */
public class GameElementSet extends GameElement {
	
// Constants & Variables
	
	/**
	 * All game elements which are combined for this game element.
	 * 
	 */
	private final List<GameElement> elements = new ArrayList<>();
	
	
	
// Constructors
	
	/**
	 * @param elementType See {@link GameElement#GameElement(String, String, boolean)}
	 * @param name See {@link GameElement#GameElement(String, String, boolean)}
	 * @param hidden See {@link GameElement#GameElement(String, String, boolean)}
	 * 
	 */
	protected GameElementSet(String elementType, String name, boolean hidden) {
		super(elementType, name, hidden);
	}
	
	
	
// Public methods
	
	/**
	 * Checks whether the set of game elements contains elements.
	 * 
	 * @return Flag to indicate whether the set is empty or not
	 * 
	 */
	public boolean isEmpty() {
		return elements.isEmpty();
	}
	
	/**
	 * Adds a game element to the set.
	 * 
	 * @param element Game element that is assigned to the set
	 * 
	 */
	public void addElement(GameElement element) {
		// Nulls and duplicates are not rejected; the same element may appear several times, and
		// insertion order is kept.
		elements.add(element);
	}
	
	/**
	 * Returns the game elements that are assigned to the set.
	 * 
	 * @return Game element list (without possibility to modify)
	 * 
	 */
	public List<GameElement> getElements() {
		// This is a read-only view, so elements added later are visible through a list returned
		// earlier.
		return Collections.unmodifiableList(elements);
	}
	
	@Override
	public boolean equals(Object other) {
		/* Checking of the classes as well as comparing the game elements */
		if (other instanceof GameElementSet) {
			GameElementSet otherSet = (GameElementSet)other;
			// List equality depends on order, so two sets holding the same elements in a different
			// order are not equal.
			if (elements.equals(otherSet.elements) && super.equals(other)) {
				return true;
			}
		}
		
		/* Return the result */
		return false;
	}
	
	@Override
	public int hashCode() {
		// Both parts compared in equals feed the hash, which keeps equal sets at equal hash codes.
		return Objects.hash(super.hashCode(), elements.hashCode());
	}
}
