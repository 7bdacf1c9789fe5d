package fenlalin.gui.completed;

/**
 * A set of cards with a common cover.
 * 
 * @see Card
 * 
 */
public class CardSet extends GameElementSet {
	
	/**
	 * The back of the cards.
	 * 
	 */
	private final Part cover;
	
	public CardSet(String name, Part cover, boolean hidden) {
		super("game.cardset", name, hidden);
		this.cover = cover;
	}
	
	public Part getCover() {
		return cover;
	}
	
	/**
	 * Returns the card of the given name and value.
	 * 
	 * @return The card or {@code null}
	 * 
	 */
	public Card getCard(String name, int value) {
		for (GameElement element : getElements()) {
			if (element instanceof Card && element.getName().equals(name) && ((Card)element).getValue() == value) {
				return (Card)element;
			}
		}
		return null;
	}
}
