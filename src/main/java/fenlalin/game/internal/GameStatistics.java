package fenlalin.game.internal;

import java.util.LinkedHashMap;
import java.util.Map;

import fenlalin.game.GamePlayer;

/**
 * Counts the games of this run: games finished, wins per player name and the moves of the
 * running or last game.
 */
public class GameStatistics {
	private int numberOfGames;
	private int numberOfMoves;
	private final Map<String, Integer> wins = new LinkedHashMap<>();

	/** Called when a game starts. */
	public void newGame() {
		numberOfMoves = 0;
	}

	/** Called for each move performed. */
	public void countMove() {
		numberOfMoves++;
	}

	/**
	 * Called when a game ended by the rules; the players with a game score have won it.
	 */
	public void gameFinished(GamePlayer[] players) {
		numberOfGames++;
		for (GamePlayer player : players) {
			if (player.getScore(GamePlayer.SCORE_GAME) > 0) {
				wins.merge(player.getName(), 1, Integer::sum);
			}
		}
	}

	public int getNumberOfGames() {
		return numberOfGames;
	}

	public int getNumberOfMoves() {
		return numberOfMoves;
	}

	/** @return the games the player of this name has won in this run. */
	public int getWins(String playerName) {
		return wins.getOrDefault(playerName, 0);
	}
}
