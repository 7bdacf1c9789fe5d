package fenlalin.game;

/**
 * A move after which the same player may go on moving.
 */
public interface SplitableMove extends MoveInformation {
	/**
	 * @return {@code true} if the player's move ends with this move, {@code false} if the same
	 * player goes on.
	 */
	boolean isMoveComplete();
}
