package fenlalin.lib;

/**
 * Thrown when the game configuration is missing or broken.
 */
public class GameConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public GameConfigurationException(String message) {
		super(message);
	}

	public GameConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
