package fenlalin.lib;

import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameEngine;

/**
 * Player helpers.
 */
public final class PlayerUtil {
	private PlayerUtil() {
	}

	/**
	 * @return {@code true} if a game runs and its current player is a human on this machine.
	 */
	public static boolean isHumanPlaying(GameEngine engine) {
		GamePlayer player = engine.getCurrentPlayer();
		return engine.isActiveGame() && player != null && player.isHuman();
	}
}
