package fenlalin.gui.completed.configurablelayout;

/**
 * Kinds of information about a player that can be displayed.
 * 
 */
public enum PlayerInfo {
	/**
	 * The name of the player.
	 * 
	 */
	NAME,
	
	/**
	 * The score of the player in the whole game.
	 * 
	 */
	GAME_SCORE,
	
	/**
	 * The score of the player in the current round.
	 * 
	 */
	ROUND_SCORE,
	
	/**
	 * The score of the player in the current turn.
	 * 
	 */
	TURN_SCORE;
}
