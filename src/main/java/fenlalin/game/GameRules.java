package fenlalin.game;

/**
 * The rules of a game.
 */
public interface GameRules {
	boolean isValidMove(MoveInformation move, GameState gameState);

	boolean isRoundFinished(GameState gameState);

	boolean isGameFinished(GameState gameState);

	/**
	 * Gives the players their scores at the end of a game.
	 */
	void doScoring(GamePlayer[] playerToScore, GameState gameState);
}
