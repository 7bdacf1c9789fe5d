package fenlalin.gui.completed;

/**
 * A set of pieces of one type, e.g. all dice faces. Several sets of a type may be configured;
 * the active one is chosen in the settings.
 * 
 * @see Piece
 * 
 */
public class PartSet extends GameElementSet {
	
	public PartSet(String type, String name, boolean hidden) {
		super(type, name, hidden);
	}
	
	/**
	 * Returns the piece of the given colour and index.
	 * 
	 * @param color Colour of the piece
	 * @param index Index of the piece within its colour
	 * @return The piece or {@code null}
	 * 
	 */
	public Part getPart(String color, int index) {
		for (GameElement element : getElements()) {
			if (element instanceof Piece && ((Piece)element).getColor().equals(color) && ((Piece)element).getIndex() == index) {
				return (Part)element;
			}
		}
		return null;
	}
}
