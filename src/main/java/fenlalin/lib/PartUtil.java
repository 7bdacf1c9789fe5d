package fenlalin.lib;

import java.util.ArrayList;
import java.util.List;

import fenlalin.game.completed.GameConfig;
import fenlalin.gui.completed.Card;
import fenlalin.gui.completed.CardSet;
import fenlalin.gui.completed.GameElement;
import fenlalin.gui.completed.PartSet;
import fenlalin.gui.completed.Piece;

/**
 * Finds parts of the active part and card sets.
 */
public final class PartUtil {
	private PartUtil() {
	}

	/**
	 * @return the pieces of the given colour in the active part sets.
	 */
	public static Piece[] getPiecesWithColor(String color) {
		GameConfig config = GameConfig.getInstance();
		List<Piece> pieces = new ArrayList<>();
		for (PartSet set : config.getPartSets()) {
			if (set == config.getActivePartSet(set.getElementType())) {
				for (GameElement element : set.getElements()) {
					if (element instanceof Piece && ((Piece) element).getColor().equals(color)) {
						pieces.add((Piece) element);
					}
				}
			}
		}
		return pieces.toArray(new Piece[0]);
	}

	/**
	 * @return the cards of the given colour in the active card set.
	 */
	public static Card[] getCardsWithColor(String color) {
		CardSet set = GameConfig.getInstance().getActiveCardSet();
		List<Card> cards = new ArrayList<>();
		if (set != null) {
			for (GameElement element : set.getElements()) {
				if (element instanceof Card && ((Card) element).getColor().equals(color)) {
					cards.add((Card) element);
				}
			}
		}
		return cards.toArray(new Card[0]);
	}
}
