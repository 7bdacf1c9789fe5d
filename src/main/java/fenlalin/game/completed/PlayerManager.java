package fenlalin.game.completed;

import hgb.gui.HGBaseGuiTools;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;

import fenlalin.game.GamePlayer;
import fenlalin.game.internal.PlayerFactory;

/**
 * Holds the players that can take part in a game, as many as the game allows. They start from
 * the options the new game dialog stored ({@code player.name<i>}, {@code player.type<i>},
 * {@code player.image<i>}, {@code player.piececolor<i>}): the first player is human, the others
 * play with the first computer type.
 */
public final class PlayerManager {
	private static PlayerManager instance = null;

	private final GamePlayer[] players;

	private PlayerManager() {
		GameConfig config = GameConfig.getInstance();
		PlayerFactory factory = PlayerFactory.getInstance();
		players = new GamePlayer[config.getMaxPlayers()];
		for (int i = 0; i < players.length; i++) {
			String type = HGBaseConfig.get("player.type" + i, null);
			if (factory.getPlayerType(type) == null) {
				type = getDefaultType(config, i);
			}
			String image = HGBaseConfig.get("player.image" + i, config.getPlayerImageName() + i);
			players[i] = factory.createPlayer(type, HGBaseConfig.get("player.name" + i, getStandardPlayerName(i)),
					HGBaseGuiTools.loadImage(config.getElementPath("player") + "/" + image + "." + config.getElementExtension("player")),
					HGBaseConfig.get("player.piececolor" + i, config.getPlayerPieceColor() + i));
		}
	}

	private static String getDefaultType(GameConfig config, int index) {
		return config.getPlayerTypes().stream().filter(type -> index == 0 ? type.isHuman() : type.getClassName() != null)
				.findFirst().orElse(config.getPlayerTypes().get(0)).getId();
	}

	public static synchronized PlayerManager getInstance() {
		if (instance == null) {
			instance = new PlayerManager();
		}
		return instance;
	}

	/**
	 * @return the players, as many as the game allows at most.
	 */
	public GamePlayer[] getPlayers() {
		return players;
	}

	public void setPlayer(int index, GamePlayer player) {
		players[index] = player;
	}

	/**
	 * @return the name a player has before it gets its own, e.g. "Player 1" for index 0.
	 */
	public String getStandardPlayerName(int index) {
		return HGBaseText.getText("player.standardname", String.valueOf(index + 1));
	}
}
