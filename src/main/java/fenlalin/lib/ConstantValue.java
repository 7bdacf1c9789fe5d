package fenlalin.lib;

/**
 * Constant values of the framework.
 */
public final class ConstantValue {
	/**
	 * Characters that separate the parts of the network messages; names must not contain them.
	 */
	private static final String[] NETWORK_SPECIAL_CHARS = { ";", ",", ":", "|" };

	private ConstantValue() {
	}

	public static String[] getNetworkSpecialChars() {
		return NETWORK_SPECIAL_CHARS.clone();
	}
}
