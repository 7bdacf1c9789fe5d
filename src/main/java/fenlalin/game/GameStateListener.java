package fenlalin.game;

import fenlalin.game.completed.GameEngine;

/**
 * Hears the course of a game. Registered with {@link GameEngine#addGameStateListener}.
 */
public interface GameStateListener {
	void newGameStarted(GameState state, GameEngine engine);

	void newRoundStarted(GameState state, GameEngine engine);

	void newTurnStarted(GameState state, GameEngine engine);

	void gameStateBeforeMove(GameState state, GameEngine engine);

	void gameStateAfterMove(GameState state, GameEngine engine);

	/**
	 * @param normal is {@code true} if the game ended by the rules, {@code false} if it was
	 * stopped.
	 */
	void gameFinished(boolean normal);
}
