package fenlalin.game.completed;

import hgb.gui.HGBaseGuiTools;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseTools;
import hgb.lib.xml.HGBaseXMLTools;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import fenlalin.game.GamePlayer;
import fenlalin.game.GameRules;
import fenlalin.game.GameState;
import fenlalin.game.internal.GameStatistics;
import fenlalin.game.internal.PlayerFactory;
import fenlalin.game.internal.PlayerProfiles;
import fenlalin.lib.GameConfigurationException;

/**
 * Holds the parts of the running game program: configuration, rules, the one game state of the
 * run, the engine, statistics and player profiles. It is created once at start-up by
 * {@link #createInstance()}.
 */
public final class GameManager {
	/** Error code: the game could not be written. */
	private static final int ERROR_SAVE = -10802;
	/** Error code: the file is not a saved game. */
	private static final int ERROR_NO_GAME = -10803;

	private static GameManager instance = null;

	private final GameConfig gameConfig;
	private final GameRules gameRules;
	private final GameState gameState;
	private final GameEngine gameEngine;
	private final GameStatistics gameStatistics = new GameStatistics();
	/** What the new game dialog told about the next game, e.g. "gameinfo.numplayers". */
	private final Map<String, Integer> newGameInformation = new LinkedHashMap<>();

	private GameManager(GameConfig config) throws GameConfigurationException {
		gameConfig = config;
		gameRules = (GameRules) create(config.getGameRulesClass());
		gameState = (GameState) create(config.getGameStateClass());
		try {
			Class.forName(config.getGameDialogsClass());
		} catch (ClassNotFoundException e) {
			throw new GameConfigurationException("Unknown dialogs class '" + config.getGameDialogsClass() + "'", e);
		}
		gameEngine = new GameEngine(this);
	}

	/**
	 * Reads the game configuration and creates the manager, once.
	 * @return the manager.
	 * @throws GameConfigurationException if the configuration is broken or names a class that
	 * cannot be created.
	 */
	public static synchronized GameManager createInstance() throws GameConfigurationException {
		if (instance == null) {
			instance = new GameManager(GameConfig.readConfig());
		}
		return instance;
	}

	public static GameManager getInstance() {
		return instance;
	}

	/**
	 * Creates an object of a configured class through its constructor without parameters.
	 * @throws GameConfigurationException if the class cannot be created.
	 */
	public static Object create(String className) throws GameConfigurationException {
		try {
			return Class.forName(className).getConstructor().newInstance();
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new GameConfigurationException("Could not create '" + className + "': " + e, e);
		}
	}

	public GameConfig getGameConfig() {
		return gameConfig;
	}

	public GameRules getGameRules() {
		return gameRules;
	}

	public GameState getGameState() {
		return gameState;
	}

	public GameEngine getGameEngine() {
		return gameEngine;
	}

	public GameStatistics getGameStatistics() {
		return gameStatistics;
	}

	public PlayerProfiles getPlayerProfiles() {
		return PlayerProfiles.getInstance();
	}

	public void resetNewGameInformation() {
		newGameInformation.clear();
	}

	public void setNewGameInformation(String key, int value) {
		newGameInformation.put(key, value);
	}

	/**
	 * @return the information told about the next game, by text code.
	 */
	public Map<String, Integer> getNewGameInformation() {
		return newGameInformation;
	}

	/**
	 * Writes the running game into a file: the players (name, type, image, piece colour, score),
	 * whose move it is and the turn, then the state.
	 * @return 0 or an error code.
	 */
	public int saveGame(File file) {
		Document doc = HGBaseXMLTools.createDocument();
		Element root = doc.createElement("game");
		doc.appendChild(root);
		root.setAttribute("currentPlayer", String.valueOf(List.of(gameEngine.getActivePlayers()).indexOf(gameEngine.getCurrentPlayer())));
		root.setAttribute("turn", String.valueOf(gameEngine.getCurrentTurn()));
		for (GamePlayer player : gameEngine.getActivePlayers()) {
			Element entry = doc.createElement("player");
			entry.setAttribute("name", player.getName());
			entry.setAttribute("type", player.getType().getId());
			entry.setAttribute("image", player.getImage() != null ? player.getImage().getDescription() : "");
			entry.setAttribute("pieceColor", player.getPieceColor());
			entry.setAttribute("score", String.valueOf(player.getScore(GamePlayer.SCORE_GAME)));
			root.appendChild(entry);
		}
		Element state = doc.createElement("state");
		root.appendChild(state);
		if (gameState.save(doc, state) != 0) {
			return ERROR_SAVE;
		}
		return HGBaseXMLTools.writeXML(doc, file.getAbsolutePath()) == 0 ? 0 : ERROR_SAVE;
	}

	/**
	 * Reads a game written by {@link #saveGame(File)} and continues it. A file that is not a saved
	 * game leaves the current game as it is.
	 * @return 0 or an error code.
	 */
	public int loadGame(File file) {
		Element root = HGBaseXMLTools.readXML(file.getAbsolutePath());
		Element state = root != null && root.getTagName().equals("game") ? HGBaseXMLTools.getChildElement(root, "state") : null;
		if (state == null) {
			return ERROR_NO_GAME;
		}
		List<GamePlayer> players = new ArrayList<>();
		NodeList entries = root.getElementsByTagName("player");
		for (int i = 0; i < entries.getLength(); i++) {
			Element entry = (Element) entries.item(i);
			String image = entry.getAttribute("image");
			GamePlayer player = PlayerFactory.getInstance().createPlayer(entry.getAttribute("type"), entry.getAttribute("name"),
					HGBaseTools.hasContent(image) ? HGBaseGuiTools.loadImage(image) : null, entry.getAttribute("pieceColor"));
			if (player == null || player.getType() == null) {
				return ERROR_NO_GAME;
			}
			player.setScore(HGBaseXMLTools.getAttributeIntValue(entry, "score", 0), GamePlayer.SCORE_GAME);
			players.add(player);
		}
		int current = HGBaseXMLTools.getAttributeIntValue(root, "currentPlayer", -1);
		if (current < 0 || current >= players.size()) {
			return ERROR_NO_GAME;
		}
		try {
			return gameEngine.continueGame(players.toArray(new GamePlayer[0]), current,
					HGBaseXMLTools.getAttributeIntValue(root, "turn", 1), state);
		} catch (RuntimeException e) {
			HGBaseLog.logError("Game '" + file + "' could not be read: " + e);
			return ERROR_NO_GAME;
		}
	}
}
