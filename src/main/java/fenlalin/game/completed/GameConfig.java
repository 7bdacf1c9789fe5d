package fenlalin.game.completed;

import hgb.gui.HGBaseGuiTools;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseTools;
import hgb.lib.xml.HGBaseXMLTools;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.PlayingFieldManager;
import fenlalin.gui.completed.Background;
import fenlalin.gui.completed.Card;
import fenlalin.gui.completed.CardSet;
import fenlalin.gui.completed.GameElementSet;
import fenlalin.gui.completed.Part;
import fenlalin.gui.completed.PartSet;
import fenlalin.gui.completed.Piece;
import fenlalin.gui.completed.Sound;
import fenlalin.gui.completed.SoundSet;
import fenlalin.lib.GameConfigurationException;

/**
 * The configuration of a game, read at start-up from the XML resource named by the setting
 * {@code fileGameConfig}: the classes of state, rules and dialogs, the players and player types,
 * the network, the element paths, the parts, cards, backgrounds and sounds, and the playing field.
 * The choices of the user (active part sets, network port) are kept in the options.
 */
public final class GameConfig {
	private static final String SETTING_FILE = "fileGameConfig";
	private static final String OPTION_NETWORK_PORT = "network.port";
	private static final String OPTION_BACKGROUND = "game.background";
	private static final String OPTION_PARTSET = "game.partset.";
	private static final String OPTION_CARDSET = "game.cardset";
	private static final String OPTION_SOUNDSET = "game.soundset.";

	private static GameConfig instance = null;

	private String gameStateClass;
	private String gameRulesClass;
	private String gameDialogsClass;
	private int minPlayers;
	private int maxPlayers;
	private int defaultPlayers;
	private boolean oneHumanPlayer;
	private boolean withoutHumanPlayer;
	private String playerPieceColor;
	private final List<PlayerType> playerTypes = new ArrayList<>();
	private String playingFieldName;
	private boolean networkPossible;
	private int defaultNetworkPort;
	/** Per element type: path, extension and file name. */
	private final Map<String, String[]> elements = new HashMap<>();
	private final List<Background> backgrounds = new ArrayList<>();
	private final List<PartSet> partSets = new ArrayList<>();
	private final List<CardSet> cardSets = new ArrayList<>();
	private final List<SoundSet> soundSets = new ArrayList<>();

	private double gameSpeedFactor = 1.0;
	private int delayMove;
	private int delayTurn;
	private int delayRound;
	private int delayPlayer;
	private boolean dialogAfterTurn;
	private boolean dialogAfterRound;
	private boolean dialogAfterGame = true;
	private boolean interruptAfterRound;

	private GameConfig() {
	}

	/**
	 * @return the configuration read by {@link #readConfig()}.
	 */
	public static GameConfig getInstance() {
		return instance;
	}

	/**
	 * Reads the game configuration named by the settings, once.
	 * @return the configuration.
	 * @throws GameConfigurationException if the file is missing or an entry is broken.
	 */
	public static synchronized GameConfig readConfig() throws GameConfigurationException {
		if (instance == null) {
			String fileName = HGBaseSettings.get(SETTING_FILE);
			Element root = HGBaseXMLTools.readXML(fileName);
			if (root == null) {
				throw new GameConfigurationException("Game configuration '" + fileName + "' could not be read");
			}
			GameConfig config = new GameConfig();
			try {
				config.read(root);
			} catch (RuntimeException e) {
				throw new GameConfigurationException("Broken game configuration '" + fileName + "': " + e, e);
			}
			instance = config;
		}
		return instance;
	}

	private void read(Element root) throws GameConfigurationException {
		Element classes = required(root, "classes");
		gameStateClass = requiredAttribute(classes, "state");
		gameRulesClass = requiredAttribute(classes, "rules");
		gameDialogsClass = requiredAttribute(classes, "dialogs");

		Element players = required(root, "players");
		minPlayers = Integer.parseInt(requiredAttribute(players, "min"));
		maxPlayers = Integer.parseInt(requiredAttribute(players, "max"));
		defaultPlayers = Integer.parseInt(requiredAttribute(players, "default"));
		oneHumanPlayer = Boolean.parseBoolean(players.getAttribute("oneHuman"));
		withoutHumanPlayer = Boolean.parseBoolean(players.getAttribute("withoutHuman"));
		playerPieceColor = requiredAttribute(players, "pieceColor");

		forEach(root, "playertype", e -> playerTypes.add(new PlayerType(e.getAttribute("id"),
				HGBaseTools.hasContent(e.getAttribute("class")) ? e.getAttribute("class") : null,
				Boolean.parseBoolean(e.getAttribute("human")), Boolean.parseBoolean(e.getAttribute("network")),
				image(e))));
		if (playerTypes.isEmpty()) {
			throw new GameConfigurationException("No player types configured");
		}

		Element network = required(root, "network");
		networkPossible = Boolean.parseBoolean(network.getAttribute("possible"));
		defaultNetworkPort = Integer.parseInt(requiredAttribute(network, "port"));

		forEach(root, "element", e -> elements.put(e.getAttribute("type"),
				new String[] { e.getAttribute("path"), e.getAttribute("extension"), e.getAttribute("name") }));

		Element field = required(root, "playingfield");
		playingFieldName = requiredAttribute(field, "name");
		PlayingFieldManager.getInstance().addPlayingField(playingFieldName, requiredAttribute(field, "file"));

		forEach(root, "background", e -> backgrounds.add(HGBaseTools.hasContent(e.getAttribute("image"))
				? new Background(e.getAttribute("name"), image(e), Boolean.parseBoolean(e.getAttribute("repeat")), false,
						hidden(e), 100)
				: new Background(e.getAttribute("name"), Color.decode(e.getAttribute("color")),
						Boolean.parseBoolean(e.getAttribute("fixedColor")), hidden(e))));
		forEach(root, "partset", e -> {
			PartSet set = new PartSet(e.getAttribute("type"), e.getAttribute("name"), hidden(e));
			forEach(e, "part", p -> set.addElement(new Piece(set.getElementType(), set.getName(), p.getAttribute("color"),
					Integer.parseInt(p.getAttribute("index")), image(p), false)));
			partSets.add(set);
		});
		forEach(root, "cardset", e -> {
			CardSet set = new CardSet(e.getAttribute("name"),
					new Part("game.cover", e.getAttribute("name"), HGBaseGuiTools.loadImage(e.getAttribute("cover")), true),
					hidden(e));
			forEach(e, "card", c -> set.addElement(new Card("game.card", c.getAttribute("name"), c.getAttribute("color"),
					Integer.parseInt(c.getAttribute("value")), image(c), false)));
			cardSets.add(set);
		});
		forEach(root, "soundset", e -> {
			SoundSet set = new SoundSet(e.getAttribute("type"), e.getAttribute("name"), hidden(e));
			forEach(e, "sound", s -> set.addElement(new Sound(set.getElementType(), set.getName(), s.getAttribute("file"), false)));
			soundSets.add(set);
		});
		if (backgrounds.isEmpty()) {
			throw new GameConfigurationException("No background configured");
		}
	}

	private static Element required(Element root, String tag) throws GameConfigurationException {
		Element element = HGBaseXMLTools.getChildElement(root, tag);
		if (element == null) {
			throw new GameConfigurationException("Missing entry '" + tag + "'");
		}
		return element;
	}

	private static String requiredAttribute(Element element, String name) throws GameConfigurationException {
		if (!HGBaseTools.hasContent(element.getAttribute(name))) {
			throw new GameConfigurationException("Missing attribute '" + name + "' of '" + element.getTagName() + "'");
		}
		return element.getAttribute(name);
	}

	private static void forEach(Element parent, String tag, Consumer<Element> action) {
		NodeList list = parent.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			action.accept((Element) list.item(i));
		}
	}

	private static javax.swing.ImageIcon image(Element e) {
		String path = e.getAttribute("image");
		return HGBaseTools.hasContent(path) ? HGBaseGuiTools.loadImage(path) : null;
	}

	private static boolean hidden(Element e) {
		return Boolean.parseBoolean(e.getAttribute("hidden"));
	}

	/**
	 * @return the set chosen under the option, else the first set that is not hidden, else the
	 * first set; null if there is none.
	 */
	private static <T extends GameElementSet> T getActive(List<T> sets, String option) {
		String chosen = HGBaseConfig.get(option, null);
		T first = null;
		for (T set : sets) {
			if (set.getName().equals(chosen)) {
				return set;
			}
			if (first == null || (first.isHidden() && !set.isHidden())) {
				first = set;
			}
		}
		return first;
	}

	private static <T extends GameElementSet> List<T> ofType(List<T> sets, String type) {
		List<T> result = new ArrayList<>();
		sets.stream().filter(set -> set.getElementType().equals(type)).forEach(result::add);
		return result;
	}

	public String getGameStateClass() {
		return gameStateClass;
	}

	public String getGameRulesClass() {
		return gameRulesClass;
	}

	public String getGameDialogsClass() {
		return gameDialogsClass;
	}

	public int getMinPlayers() {
		return minPlayers;
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	public int getDefaultPlayers() {
		return defaultPlayers;
	}

	/** @return {@code true} if at most one human may play on this machine. */
	public boolean isOneHumanPlayer() {
		return oneHumanPlayer;
	}

	/** @return {@code true} if a game without a human player is allowed. */
	public boolean isWithoutHumanPlayer() {
		return withoutHumanPlayer;
	}

	/** @return the prefix of the player piece colours, followed by the colour index. */
	public String getPlayerPieceColor() {
		return playerPieceColor;
	}

	public List<PlayerType> getPlayerTypes() {
		return Collections.unmodifiableList(playerTypes);
	}

	public boolean isNetworkPossible() {
		return networkPossible;
	}

	/** @return the port of hosted network games, as set by the user or configured. */
	public int getNetworkPort() {
		return HGBaseConfig.getInt(OPTION_NETWORK_PORT, defaultNetworkPort);
	}

	public void setNetworkPort(int port) {
		HGBaseConfig.set(OPTION_NETWORK_PORT, port);
	}

	public String getElementPath(String elementType) {
		return elements.containsKey(elementType) ? elements.get(elementType)[0] : null;
	}

	public String getElementExtension(String elementType) {
		return elements.containsKey(elementType) ? elements.get(elementType)[1] : null;
	}

	/** @return the file name of the numbered player images, without number and extension. */
	public String getPlayerImageName() {
		return elements.containsKey("player") ? elements.get("player")[2] : null;
	}

	/** @return the playing field of the game. */
	public PlayingField getPlayingField() {
		return PlayingFieldManager.getInstance().getField(playingFieldName);
	}

	/** @return all configured backgrounds, in the order of the configuration. */
	public List<Background> getBackgrounds() {
		return Collections.unmodifiableList(backgrounds);
	}

	public Background getActiveBackground() {
		String chosen = HGBaseConfig.get(OPTION_BACKGROUND, null);
		return backgrounds.stream().filter(b -> b.getName().equals(chosen)).findFirst().orElse(backgrounds.get(0));
	}

	public PartSet getActivePartSet(String type) {
		return getActive(ofType(partSets, type), OPTION_PARTSET + type);
	}

	/** @return the first part of the active set of the type. */
	public Part getActivePart(String type) {
		PartSet set = getActivePartSet(type);
		return set != null && !set.isEmpty() ? (Part) set.getElements().get(0) : null;
	}

	public Part getActivePartFromSet(String type, String color, int index) {
		PartSet set = getActivePartSet(type);
		return set != null ? set.getPart(color, index) : null;
	}

	/** @return all part sets; their pieces give the player piece colours. */
	public List<PartSet> getPartSets() {
		return Collections.unmodifiableList(partSets);
	}

	/** @return all configured card sets. */
	public List<CardSet> getCardSets() {
		return Collections.unmodifiableList(cardSets);
	}

	public CardSet getActiveCardSet() {
		return getActive(cardSets, OPTION_CARDSET);
	}

	public Part getActiveCover() {
		CardSet set = getActiveCardSet();
		return set != null ? set.getCover() : null;
	}

	/** @return all configured sound sets, in the order of the configuration. */
	public List<SoundSet> getSoundSets() {
		return Collections.unmodifiableList(soundSets);
	}

	public SoundSet getSoundSet(String type, String name) {
		return soundSets.stream().filter(set -> set.getElementType().equals(type) && set.getName().equals(name))
				.findFirst().orElse(null);
	}

	public SoundSet getActiveSoundSet(String type) {
		return getActive(ofType(soundSets, type), OPTION_SOUNDSET + type);
	}

	public double getGameSpeedFactor() {
		return gameSpeedFactor;
	}

	/**
	 * @param factor multiplies the duration of computer moves: 2 is slow, 0.5 fast; null (a speed
	 *        the menu does not know) keeps the factor.
	 */
	public void setGameSpeedFactor(Double factor) {
		if (factor != null) {
			gameSpeedFactor = factor;
		}
	}

	public void setDelayMove(int delay) {
		delayMove = delay;
	}

	public void setDelayTurn(int delay) {
		delayTurn = delay;
	}

	public void setDelayRound(int delay) {
		delayRound = delay;
	}

	public void setDelayPlayer(int delay) {
		delayPlayer = delay;
	}

	public void setDialogAfterTurn(boolean show) {
		dialogAfterTurn = show;
	}

	public void setDialogAfterRound(boolean show) {
		dialogAfterRound = show;
	}

	/** @return {@code true} if the end dialog is shown when a game ends. */
	public boolean isDialogAfterGame() {
		return dialogAfterGame;
	}

	public void setDialogAfterGame(boolean show) {
		dialogAfterGame = show;
	}

	public void setInterruptAfterRound(boolean interrupt) {
		interruptAfterRound = interrupt;
	}
}
