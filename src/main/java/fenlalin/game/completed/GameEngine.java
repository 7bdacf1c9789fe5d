package fenlalin.game.completed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.w3c.dom.Node;

import fenlalin.game.ComputerPlayer;
import fenlalin.game.GamePlayer;
import fenlalin.game.GameRules;
import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;
import fenlalin.game.MoveInformation;
import fenlalin.game.SplitableMove;
import fenlalin.game.internal.PlayerProfiles;

/**
 * Runs the games: starts a game, hands the move from player to player, performs their moves on
 * the game state and ends the game when the rules say so. Moves are performed on the event
 * thread; computer players calculate theirs on a thread of their own.
 */
public final class GameEngine {
	/** Score type of the game score. */
	private static final int SCORE_GAME = 4;
	/** Error code: a game cannot start without players. */
	private static final int ERROR_NO_PLAYERS = -10801;

	private static GameEngine instance = null;

	private final GameManager manager;
	private final List<GameStateListener> listeners = new CopyOnWriteArrayList<>();
	private GamePlayer[] activePlayers = null;
	private int currentPlayerIndex = 0;
	private int currentTurn = 0;
	private boolean activeGame = false;
	/** Counts the moves handed to computer players, so that a late result of an old one is dropped. */
	private int computerMoveNumber = 0;

	GameEngine(GameManager manager) {
		this.manager = manager;
		instance = this;
	}

	public static GameEngine getInstance() {
		return instance;
	}

	public GameManager getGameManager() {
		return manager;
	}

	public GameState getGameState() {
		return manager.getGameState();
	}

	public void addGameStateListener(GameStateListener listener) {
		listeners.add(listener);
	}

	public GamePlayer[] getActivePlayers() {
		return activePlayers;
	}

	/**
	 * @param players are the players of the next game, in the order they move.
	 */
	public void setActivePlayers(GamePlayer[] players) {
		activePlayers = players;
	}

	/**
	 * @return the player whose move it is (or was, when the game ended), null before the first game.
	 */
	public GamePlayer getCurrentPlayer() {
		return activePlayers != null && currentPlayerIndex < activePlayers.length ? activePlayers[currentPlayerIndex] : null;
	}

	/** @return the turn, counted from 1; a turn ends when every player has moved once. */
	public int getCurrentTurn() {
		return currentTurn;
	}

	/** @return {@code true} while a game runs. */
	public boolean isActiveGame() {
		return activeGame;
	}

	/**
	 * Starts a new game with the active players; the first of them moves first.
	 * @return 0 or an error code.
	 */
	public synchronized int newGame() {
		if (activePlayers == null || activePlayers.length == 0) {
			return ERROR_NO_PLAYERS;
		}
		GameState state = getGameState();
		computerMoveNumber++;
		currentPlayerIndex = 0;
		currentTurn = 1;
		activeGame = true;
		for (GamePlayer player : activePlayers) {
			player.setScore(0, SCORE_GAME);
		}
		manager.getGameStatistics().newGame();
		state.resetGame(this);
		fire(listener -> listener.newGameStarted(state, this));
		state.resetRound(this);
		fire(listener -> listener.newRoundStarted(state, this));
		state.resetTurn(this);
		fire(listener -> listener.newTurnStarted(state, this));
		state.resetMove(this, false);
		fire(listener -> listener.gameStateAfterMove(state, this));
		startComputerMove();
		return 0;
	}

	/**
	 * Continues a saved game. The players, the one whose move it is and the turn are set before the
	 * state is read, since reading it may depend on the player to move.
	 * @return 0 or the error code of reading the state.
	 */
	public synchronized int continueGame(GamePlayer[] players, int currentPlayer, int turn, Node stateNode) {
		stopGame();
		activePlayers = players;
		currentPlayerIndex = currentPlayer;
		currentTurn = turn;
		activeGame = true;
		manager.getGameStatistics().newGame();
		GameState state = getGameState();
		int result = state.load(stateNode);
		if (result != 0) {
			activeGame = false;
			return result;
		}
		fire(listener -> listener.gameStateAfterMove(state, this));
		startComputerMove();
		return 0;
	}

	/**
	 * Performs a move of the current player if the rules allow it. A {@link SplitableMove} that is
	 * not complete lets the same player go on; any other move hands the move to the next player.
	 * @return {@code true} if the move was performed.
	 */
	public synchronized boolean performMove(MoveInformation move) {
		GameState state = getGameState();
		GameRules rules = manager.getGameRules();
		if (!activeGame || move == null || !rules.isValidMove(move, state)) {
			return false;
		}
		fire(listener -> listener.gameStateBeforeMove(state, this));
		state.changeState(getCurrentPlayer(), move, this);
		manager.getGameStatistics().countMove();
		boolean finished = rules.isGameFinished(state);
		if (finished) {
			finishGame();
		} else if (move instanceof SplitableMove && !((SplitableMove) move).isMoveComplete()) {
			state.resetMove(this, true);
		} else {
			nextPlayer();
		}
		fire(listener -> listener.gameStateAfterMove(state, this));
		if (finished) {
			fire(listener -> listener.gameFinished(true));
		}
		startComputerMove();
		return true;
	}

	/**
	 * Stops the running game, e.g. when it is closed.
	 */
	public synchronized void stopGame() {
		if (activeGame) {
			activeGame = false;
			computerMoveNumber++;
			getGameState().stopGame();
			fire(listener -> listener.gameFinished(false));
		}
	}

	private void finishGame() {
		activeGame = false;
		manager.getGameRules().doScoring(activePlayers, getGameState());
		manager.getGameStatistics().gameFinished(activePlayers);
		PlayerProfiles.getInstance().rememberPlayers(activePlayers);
	}

	private void nextPlayer() {
		GameState state = getGameState();
		currentPlayerIndex++;
		if (currentPlayerIndex >= activePlayers.length) {
			currentPlayerIndex = 0;
			currentTurn++;
			state.resetTurn(this);
			fire(listener -> listener.newTurnStarted(state, this));
		}
		state.resetMove(this, false);
	}

	/**
	 * Lets a computer player whose move it is calculate its move off the event thread; the result
	 * is performed on the event thread.
	 */
	private void startComputerMove() {
		GamePlayer player = getCurrentPlayer();
		if (!activeGame || !(player instanceof ComputerPlayer)) {
			return;
		}
		int moveNumber = ++computerMoveNumber;
		Thread thread = new Thread(() -> {
			MoveInformation move = ((ComputerPlayer) player).computeMove();
			SwingUtilities.invokeLater(() -> performComputerMove(moveNumber, move));
		}, "ComputerPlayer");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Performs the move of a computer player; without a legal move its move ends.
	 */
	private synchronized void performComputerMove(int moveNumber, MoveInformation move) {
		if (moveNumber != computerMoveNumber || !activeGame || performMove(move)) {
			return;
		}
		nextPlayer();
		GameState state = getGameState();
		fire(listener -> listener.gameStateAfterMove(state, this));
		startComputerMove();
	}

	private void fire(Consumer<GameStateListener> event) {
		listeners.forEach(event);
	}
}
