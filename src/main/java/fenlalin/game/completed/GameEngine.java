package fenlalin.game.completed;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseGuiTools;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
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
import fenlalin.game.internal.PlayerFactory;
import fenlalin.game.internal.PlayerProfiles;
import fenlalin.net.NetworkClient;
import fenlalin.net.NetworkClientConnection;
import fenlalin.net.NetworkConnection;
import fenlalin.net.NetworkServerConnection;

/**
 * Runs the games: starts a game, hands the move from player to player, performs their moves on
 * the game state and ends the game when the rules say so. Moves are performed on the event
 * thread; computer players calculate theirs on a thread of their own.
 * <p>
 * In a network game the host runs the game: it rolls the dice, performs every move and sends the
 * whole state to the joined programs after each change. A joined program shows that state and
 * sends the moves of its own player. The messages are lines of parts separated by '|':
 * {@code GAME|<index of the receiver's player>|<name>,<piece colour>,<image>|...} starts a game,
 * {@code STATE|<player to move>|<turn>|<running>|<game scores>|<state>} follows each change,
 * {@code MOVE|<move>} and {@code PASS} (no legal move) come from a joined program, and
 * {@code STOP} ends the game on the other side.
 * </p>
 */
public final class GameEngine {
	/** Error code: a game cannot start without players. */
	private static final int ERROR_NO_PLAYERS = -10801;
	/** Error code: not every network player has joined. */
	private static final int ERROR_NETWORK_PLAYERS = -10804;
	private static final String MESSAGE_GAME = "GAME";
	private static final String MESSAGE_STATE = "STATE";
	private static final String MESSAGE_MOVE = "MOVE";
	private static final String MESSAGE_PASS = "PASS";
	private static final String MESSAGE_STOP = "STOP";
	private static final String SEPARATOR = "|";

	/** The part this program takes in a network game. */
	private enum NetworkMode {
		NONE, SERVER, CLIENT
	}

	private static GameEngine instance = null;

	private final GameManager manager;
	private final List<GameStateListener> listeners = new CopyOnWriteArrayList<>();
	private GamePlayer[] activePlayers = null;
	private int currentPlayerIndex = 0;
	private int currentTurn = 0;
	private boolean activeGame = false;
	/** Counts the moves handed to computer players, so that a late result of an old one is dropped. */
	private int computerMoveNumber = 0;
	private NetworkServerConnection networkServer = null;
	private NetworkClientConnection networkClient = null;
	private NetworkMode networkMode = NetworkMode.NONE;
	/** On the host: the connection of each network player. */
	private final Map<GamePlayer, NetworkClient> networkPlayers = new LinkedHashMap<>();
	/** On a joined program: the index of its own player. */
	private int localPlayerIndex = -1;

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
	 * Starts a new game with the active players; the first of them moves first. A program that has
	 * joined a host plays the game the host starts instead; if that game runs already, its own
	 * player takes the type now chosen. On a host with joined programs, each network player is
	 * played by the next joined program.
	 * @return 0 or an error code.
	 */
	public synchronized int newGame() {
		if (networkClient != null && networkClient.isConnected()) {
			networkMode = NetworkMode.CLIENT;
			if (activeGame) {
				GamePlayer local = activePlayers[localPlayerIndex];
				activePlayers[localPlayerIndex] = PlayerFactory.getInstance().createPlayer(PlayerManager.getInstance().getPlayers()[0].getType().getId(),
						local.getName(), local.getImage(), local.getPieceColor());
				computerMoveNumber++;
				startComputerMove();
			}
			return 0;
		}
		if (activePlayers == null || activePlayers.length == 0) {
			return ERROR_NO_PLAYERS;
		}
		int result = connectNetworkPlayers();
		if (result != 0) {
			return result;
		}
		GameState state = getGameState();
		computerMoveNumber++;
		currentPlayerIndex = 0;
		currentTurn = 1;
		activeGame = true;
		for (GamePlayer player : activePlayers) {
			player.setScore(0, GamePlayer.SCORE_GAME);
		}
		manager.getGameStatistics().newGame();
		state.resetGame(this);
		sendGame();
		fire(listener -> listener.newGameStarted(state, this));
		state.resetRound(this);
		fire(listener -> listener.newRoundStarted(state, this));
		state.resetTurn(this);
		fire(listener -> listener.newTurnStarted(state, this));
		state.resetMove(this, false);
		stateChanged(false);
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
		networkMode = NetworkMode.NONE;
		int result = state.load(stateNode);
		if (result != 0) {
			activeGame = false;
			return result;
		}
		stateChanged(false);
		return 0;
	}

	/**
	 * Performs a move of the current player if the rules allow it. A {@link SplitableMove} that is
	 * not complete lets the same player go on; any other move hands the move to the next player.
	 * A joined program sends the move of its own player to the host instead.
	 * @return {@code true} if the move was performed or sent.
	 */
	public synchronized boolean performMove(MoveInformation move) {
		GameState state = getGameState();
		GameRules rules = manager.getGameRules();
		if (!activeGame || move == null || !rules.isValidMove(move, state)) {
			return false;
		}
		if (networkMode == NetworkMode.CLIENT) {
			if (currentPlayerIndex != localPlayerIndex) {
				return false;
			}
			networkClient.send(MESSAGE_MOVE + SEPARATOR + state.toNetworkStringMove(move));
			return true;
		}
		fire(listener -> listener.gameStateBeforeMove(state, this));
		state.changeState(getCurrentPlayer(), move, this);
		manager.getGameStatistics().countMove();
		boolean finished = rules.isGameFinished(state);
		if (finished) {
			activeGame = false;
			manager.getGameRules().doScoring(activePlayers, state);
			finishGame();
		} else if (move instanceof SplitableMove && !((SplitableMove) move).isMoveComplete()) {
			state.resetMove(this, true);
		} else {
			nextPlayer();
		}
		stateChanged(finished);
		return true;
	}

	/**
	 * Stops the running game, e.g. when it is closed; in a network game the other side stops it too.
	 */
	public synchronized void stopGame() {
		if (activeGame) {
			send(MESSAGE_STOP);
			stopGameHere();
		}
	}

	private void stopGameHere() {
		if (activeGame) {
			activeGame = false;
			computerMoveNumber++;
			getGameState().stopGame();
			fire(listener -> listener.gameFinished(false));
		}
	}

	/**
	 * Counts the game that ended in the statistics and remembers its players.
	 */
	private void finishGame() {
		manager.getGameStatistics().gameFinished(activePlayers);
		PlayerProfiles.getInstance().rememberPlayers(activePlayers);
	}

	/**
	 * Tells the listeners and the joined programs about the new state, then lets a computer player
	 * whose move it is start.
	 * @param finished is {@code true} if the game just ended by the rules.
	 */
	private void stateChanged(boolean finished) {
		GameState state = getGameState();
		sendState();
		fire(listener -> listener.gameStateAfterMove(state, this));
		if (finished) {
			fire(listener -> listener.gameFinished(true));
		}
		startComputerMove();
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
		if (networkMode == NetworkMode.CLIENT) {
			networkClient.send(MESSAGE_PASS);
		} else {
			endPlayerMove();
		}
	}

	private void endPlayerMove() {
		nextPlayer();
		stateChanged(false);
	}

	/** @return {@code true} if the current or last game is played over the network. */
	public boolean isNetworkGame() {
		return networkMode != NetworkMode.NONE;
	}

	/** @return {@code true} if this program hosts the current or last network game. */
	public boolean isServerGame() {
		return networkMode == NetworkMode.SERVER;
	}

	/** @return {@code true} if this program joined the current or last network game. */
	public boolean isClientGame() {
		return networkMode == NetworkMode.CLIENT;
	}

	/**
	 * Starts the next network game with the same players, after asking whether to end a running one.
	 * @return 0, an error code, or {@link HGBaseTools#INVALID_INT} if the user cancelled.
	 */
	public int nextNetworkGame() {
		HGBaseFrame frame = HGBaseFrame.getInstance();
		if (activeGame && frame != null && frame.getMenu() != null && !frame.getMenu().askForSaving()) {
			return HGBaseTools.INVALID_INT;
		}
		stopGame();
		return newGame();
	}

	/**
	 * On a host with joined programs, gives each network player the next joined program.
	 * @return 0, or an error code if a network player has none.
	 */
	private int connectNetworkPlayers() {
		networkPlayers.clear();
		networkMode = NetworkMode.NONE;
		int index = 0;
		for (GamePlayer player : activePlayers) {
			if (player.isNetwork()) {
				NetworkClient client = networkServer != null ? networkServer.getClient(index++) : null;
				if (client == null || client.getState() != NetworkConnection.STATE_CONNECTED) {
					return ERROR_NETWORK_PLAYERS;
				}
				networkPlayers.put(player, client);
				client.setReceiver(message -> SwingUtilities.invokeLater(() -> receiveFromClient(player, message)));
				networkMode = NetworkMode.SERVER;
			}
		}
		return 0;
	}

	/**
	 * Sends a message to the other side of the network game: from the host to every joined program,
	 * from a joined program to the host.
	 */
	private void send(String message) {
		if (networkMode == NetworkMode.SERVER) {
			networkPlayers.values().forEach(client -> client.send(message));
		} else if (networkMode == NetworkMode.CLIENT) {
			networkClient.send(message);
		}
	}

	/**
	 * On the host: tells each joined program the players and which of them is its own.
	 */
	private void sendGame() {
		StringJoiner players = new StringJoiner(SEPARATOR);
		for (GamePlayer player : activePlayers) {
			players.add(player.getName() + "," + player.getPieceColor() + ","
					+ (player.getImage() != null ? player.getImage().getDescription() : ""));
		}
		networkPlayers.forEach((player, client) -> client.send(MESSAGE_GAME + SEPARATOR
				+ List.of(activePlayers).indexOf(player) + SEPARATOR + players));
	}

	/**
	 * On the host: sends the whole state to the joined programs.
	 */
	private void sendState() {
		if (networkMode == NetworkMode.SERVER) {
			StringJoiner scores = new StringJoiner(",");
			for (GamePlayer player : activePlayers) {
				scores.add(String.valueOf(player.getScore(GamePlayer.SCORE_GAME)));
			}
			send(MESSAGE_STATE + SEPARATOR + currentPlayerIndex + SEPARATOR + currentTurn + SEPARATOR + activeGame
					+ SEPARATOR + scores + SEPARATOR + getGameState().toNetworkString());
		}
	}

	/**
	 * On the host: a message of the program that plays the given network player.
	 */
	private synchronized void receiveFromClient(GamePlayer player, String message) {
		if (message == null || MESSAGE_STOP.equals(message)) {
			networkGameEnded(message == null);
		} else if (activeGame && player == getCurrentPlayer()) {
			if (MESSAGE_PASS.equals(message)) {
				endPlayerMove();
			} else if (message.startsWith(MESSAGE_MOVE + SEPARATOR)) {
				performMove(getGameState().fromNetworkStringMove(message.substring(MESSAGE_MOVE.length() + 1)));
			}
		}
	}

	/**
	 * On a joined program: a message of the host.
	 */
	private synchronized void receiveFromHost(String message) {
		if (message == null || MESSAGE_STOP.equals(message)) {
			networkGameEnded(message == null);
			return;
		}
		String[] parts = message.split("\\" + SEPARATOR, -1);
		if (MESSAGE_GAME.equals(parts[0])) {
			startClientGame(parts);
		} else if (MESSAGE_STATE.equals(parts[0]) && activePlayers != null && networkMode == NetworkMode.CLIENT) {
			currentPlayerIndex = Integer.parseInt(parts[1]);
			currentTurn = Integer.parseInt(parts[2]);
			boolean finished = activeGame && !Boolean.parseBoolean(parts[3]);
			activeGame = Boolean.parseBoolean(parts[3]);
			String[] scores = parts[4].split(",");
			for (int i = 0; i < activePlayers.length && i < scores.length; i++) {
				activePlayers[i].setScore(Integer.parseInt(scores[i]), GamePlayer.SCORE_GAME);
			}
			getGameState().fromNetworkString(parts[5]);
			manager.getGameStatistics().countMove();
			if (finished) {
				finishGame();
			}
			stateChanged(finished);
		}
	}

	/**
	 * On a joined program: the host started a game; its own player keeps the type chosen here, the
	 * others are network players.
	 */
	private void startClientGame(String[] parts) {
		stopGameHere();
		localPlayerIndex = Integer.parseInt(parts[1]);
		GamePlayer local = PlayerManager.getInstance().getPlayers()[0];
		String networkType = PlayerFactory.getInstance().getNetworkPlayerTypes()[0].getId();
		List<GamePlayer> players = new ArrayList<>();
		for (int i = 2; i < parts.length; i++) {
			String[] player = parts[i].split(",", -1);
			players.add(PlayerFactory.getInstance().createPlayer(i - 2 == localPlayerIndex ? local.getType().getId() : networkType,
					player[0], HGBaseTools.hasContent(player[2]) ? HGBaseGuiTools.loadImage(player[2]) : null, player[1]));
		}
		activePlayers = players.toArray(new GamePlayer[0]);
		networkMode = NetworkMode.CLIENT;
		currentPlayerIndex = 0;
		currentTurn = 1;
		activeGame = true;
		computerMoveNumber++;
		manager.getGameStatistics().newGame();
		GameState state = getGameState();
		fire(listener -> listener.newGameStarted(state, this));
	}

	/**
	 * The other side of the network game stopped it or left.
	 * @param left is {@code true} if the connection was lost.
	 */
	private void networkGameEnded(boolean left) {
		boolean running = activeGame;
		stopGameHere();
		if (running && left) {
			HGBaseLog.logWarn("The other side of the network game left");
			if (HGBaseFrame.getInstance() != null) {
				HGBaseDialog.printError("err.networklost", HGBaseFrame.getInstance());
			}
		}
	}

	/**
	 * @return the host side of network games, where other programs join.
	 */
	public synchronized NetworkServerConnection getNetworkServer() {
		if (networkServer == null) {
			networkServer = new NetworkServerConnection();
		}
		return networkServer;
	}

	/**
	 * @return the joining side of network games.
	 */
	public synchronized NetworkClientConnection getNetworkClient() {
		if (networkClient == null) {
			networkClient = new NetworkClientConnection();
			networkClient.setReceiver(message -> SwingUtilities.invokeLater(() -> receiveFromHost(message)));
		}
		return networkClient;
	}

	/**
	 * Closes both ends of the network; they go back to "not connected".
	 */
	public synchronized void stopNetwork() {
		if (networkServer != null) {
			networkServer.stop();
		}
		if (networkClient != null) {
			networkClient.stop();
		}
	}

	private void fire(Consumer<GameStateListener> event) {
		listeners.forEach(event);
	}
}
