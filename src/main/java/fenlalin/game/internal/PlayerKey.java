package fenlalin.game.internal;

import java.util.Objects;

/**
 * Identifies a player profile by the player's name and type.
 */
public class PlayerKey {
	private final String name;
	private final String type;

	/**
	 * @param name is the player's name.
	 * @param type is the id of the player type.
	 */
	public PlayerKey(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof PlayerKey && Objects.equals(name, ((PlayerKey) other).name)
				&& Objects.equals(type, ((PlayerKey) other).type);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, type);
	}
}
