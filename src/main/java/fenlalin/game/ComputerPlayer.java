package fenlalin.game;

import hgb.lib.HGBaseTools;

import javax.swing.ImageIcon;

import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameManager;

/**
 * A player whose moves the program calculates.
 */
public abstract class ComputerPlayer extends GamePlayer {

	protected ComputerPlayer(String playerType, String playerName, ImageIcon playerImage, String pieceColor) {
		super(playerType, playerName, playerImage, pieceColor);
	}

	/**
	 * @return the next move for the current state, or null if there is no legal move.
	 */
	protected abstract MoveInformation calculateMove();

	/**
	 * @return the least time in milliseconds a move takes at normal game speed.
	 */
	protected long getTurnMinDuration() {
		return 0;
	}

	protected GameRules getGameRules() {
		return GameManager.getInstance().getGameRules();
	}

	protected GameState getGameState() {
		return GameManager.getInstance().getGameState();
	}

	/**
	 * Calculates the next move and waits until the minimum move duration, scaled by the game speed
	 * factor, has passed. Called off the event thread.
	 * @return the move, or null if there is no legal move.
	 */
	public MoveInformation computeMove() {
		long start = System.currentTimeMillis();
		MoveInformation move = calculateMove();
		long rest = (long) (getTurnMinDuration() * GameConfig.getInstance().getGameSpeedFactor())
				- (System.currentTimeMillis() - start);
		if (rest > 0) {
			HGBaseTools.delay(rest);
		}
		return move;
	}
}
