package fenlalin.lib;

import java.util.Random;

/**
 * Dice of the games.
 */
public final class DiceUtil {
	private static final Random RANDOM = new Random();

	private DiceUtil() {
	}

	/**
	 * @return the value of one thrown six-sided die, 1 to 6.
	 */
	public static int throwDice() {
		return RANDOM.nextInt(6) + 1;
	}
}
