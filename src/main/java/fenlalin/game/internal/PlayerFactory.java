package fenlalin.game.internal;

import hgb.lib.HGBaseLog;

import javax.swing.ImageIcon;

import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.PlayerType;

/**
 * Creates the players of the types the game configuration lists.
 */
public final class PlayerFactory {
	private static final PlayerFactory INSTANCE = new PlayerFactory();

	private PlayerFactory() {
	}

	public static PlayerFactory getInstance() {
		return INSTANCE;
	}

	public PlayerType[] getSupportedPlayerTypes() {
		return GameConfig.getInstance().getPlayerTypes().toArray(new PlayerType[0]);
	}

	public PlayerType[] getNetworkPlayerTypes() {
		return GameConfig.getInstance().getPlayerTypes().stream().filter(PlayerType::isNetwork).toArray(PlayerType[]::new);
	}

	/**
	 * @return the type with the id or null.
	 */
	public PlayerType getPlayerType(String typeId) {
		return GameConfig.getInstance().getPlayerTypes().stream().filter(type -> type.getId().equals(typeId))
				.findFirst().orElse(null);
	}

	/**
	 * Creates a player. Computer players are built from the class of their type through the
	 * constructor (String playerType, String playerName, ImageIcon playerImage, String pieceColor).
	 * @return the player, null if its class could not be built.
	 */
	public GamePlayer createPlayer(String typeId, String name, ImageIcon image, String pieceColor) {
		PlayerType type = getPlayerType(typeId);
		if (type == null || type.getClassName() == null) {
			return new GamePlayer(typeId, name, image, pieceColor);
		}
		try {
			return (GamePlayer) Class.forName(type.getClassName())
					.getConstructor(String.class, String.class, ImageIcon.class, String.class)
					.newInstance(typeId, name, image, pieceColor);
		} catch (ReflectiveOperationException | ClassCastException e) {
			HGBaseLog.logError("Could not create player of type '" + typeId + "': " + e);
			return null;
		}
	}
}
