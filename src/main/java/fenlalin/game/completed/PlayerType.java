package fenlalin.game.completed;

import hgb.gui.HGBaseItem;
import hgb.lib.HGBaseText;

import javax.swing.ImageIcon;

/**
 * A kind of player as the game configuration lists it: human, network or a computer player class.
 */
public class PlayerType implements HGBaseItem {
	private final String id;
	private final String className;
	private final boolean human;
	private final boolean network;
	private final ImageIcon image;

	/**
	 * @param id is the id, also the code of the type's text.
	 * @param className is the computer player class or null.
	 * @param human is {@code true} for a human on this machine.
	 * @param network is {@code true} for a player on another machine.
	 * @param image is shown beside the type or null.
	 */
	public PlayerType(String id, String className, boolean human, boolean network, ImageIcon image) {
		this.id = id;
		this.className = className;
		this.human = human;
		this.network = network;
		this.image = image;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * @return the class of a computer player, null for other types.
	 */
	public String getClassName() {
		return className;
	}

	public boolean isHuman() {
		return human;
	}

	public boolean isNetwork() {
		return network;
	}

	public ImageIcon getImage() {
		return image;
	}

	@Override
	public String toString() {
		return HGBaseText.getText(id);
	}
}
