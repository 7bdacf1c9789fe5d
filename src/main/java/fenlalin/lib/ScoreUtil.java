package fenlalin.lib;

import java.util.Arrays;
import java.util.Comparator;

import fenlalin.game.GamePlayer;

/**
 * Score helpers.
 */
public final class ScoreUtil {
	private ScoreUtil() {
	}

	/**
	 * @param players are the players to rank.
	 * @param scoreType is the kind of score, e.g. 4 for the game score.
	 * @return the rank of each player, 1 for the highest score; equal scores share a rank.
	 */
	public static int[] getScoreRanking(GamePlayer[] players, int scoreType) {
		int[] ranks = new int[players.length];
		for (int i = 0; i < players.length; i++) {
			ranks[i] = 1;
			for (GamePlayer other : players) {
				if (other.getScore(scoreType) > players[i].getScore(scoreType)) {
					ranks[i]++;
				}
			}
		}
		return ranks;
	}

	/**
	 * @return the players sorted by their ranks, best first; equal ranks keep their order.
	 */
	public static GamePlayer[] getPlayersInRankingOrder(GamePlayer[] players, int[] ranks) {
		Integer[] order = new Integer[players.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		Arrays.sort(order, Comparator.comparingInt(i -> ranks[i]));
		return Arrays.stream(order).map(i -> players[i]).toArray(GamePlayer[]::new);
	}
}
