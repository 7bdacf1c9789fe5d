package fenlalin.game;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import fenlalin.game.completed.GameEngine;

/**
 * The state of a game. One object lives for the whole run; the engine resets it for each game.
 */
public interface GameState {
	/** Sets up a new game. */
	void resetGame(GameEngine engine);

	/** Called when a new round starts. */
	void resetRound(GameEngine engine);

	/** Called when a new turn starts, i.e. when the first player moves again. */
	void resetTurn(GameEngine engine);

	/**
	 * Called before the current player moves.
	 * @param continued is {@code true} if the same player goes on after an incomplete
	 * {@link SplitableMove}.
	 */
	void resetMove(GameEngine engine, boolean continued);

	/** Called when a game is stopped. */
	void stopGame();

	/** Applies a valid move of a player. */
	void changeState(GamePlayer player, MoveInformation move, GameEngine engine);

	/** Takes a move back. */
	void undoMove(GamePlayer player, MoveInformation move);

	/**
	 * Writes the state below the given element.
	 * @return 0 or an error code.
	 */
	int save(Document doc, Element root);

	/**
	 * Reads the state written by {@link #save}.
	 * @return 0 or an error code.
	 */
	int load(Node node);

	/** @return the whole state as one line of text. */
	String toNetworkString();

	/** Reads a state written by {@link #toNetworkString()}. */
	boolean fromNetworkString(String data);

	/** @return a move as one line of text. */
	String toNetworkStringMove(MoveInformation move);

	/** Reads a move written by {@link #toNetworkStringMove}. */
	MoveInformation fromNetworkStringMove(String data);
}
