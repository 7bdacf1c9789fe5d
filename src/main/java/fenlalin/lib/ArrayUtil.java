/*
 * Turns a list of game players into an array holding the same players in list order.
 */
package fenlalin.lib;

import java.util.List;

import fenlalin.game.GamePlayer;

/**
 * Array helpers.
 */
public final class ArrayUtil {
	private ArrayUtil() {
	}

	public static GamePlayer[] toGamePlayer(List<GamePlayer> players) {
		return players.toArray(new GamePlayer[0]);
	}
}
