package hgb.lib;

import hgb.lib.internal.IntBooleanStringMap;

import java.awt.Color;
import java.awt.Font;

/**
 * The configuration handler.
 */
public final class HGBaseConfig
{
	// Constants
	/** Default language value. */
	public static final String DEFAULT_LANGUAGE = "lan.en";
	
	/** Config key of the user language. */
	public static final String LANGUAGE_OPTION = "language";
	
	/** Config key of the pluggable look & feel of the application. */
	public static final String LOOKANDFEEL_OPTION = "laf";
	
	/**
	 * These suffixes are appended to the font key without a separator, so key "editor" uses
	 * "editorfamily", "editorstyle" and "editorsize".
	 */
	private static final String CONFIGKEY_FONT_FAMILY = "family";
	private static final String CONFIGKEY_FONT_STYLE = "style";
	private static final String CONFIGKEY_FONT_SIZE = "size";

	// Variables
	// ---------
	/*
	 * Text-based option entries.
	 */
	private static IntBooleanStringMap textOptions = new IntBooleanStringMap();

	// Constructor
	private HGBaseConfig ()
	{
	}

	// Methods
	// -------
	/**
	 * Read entries from options file.
	 * 
	 * @return Error code.
	 */
	public static int fromFile ()
	{
		String configFileName = HGBaseSettings.get("fileConfig");
		if (HGBaseTools.hasContent(configFileName)) {
			// Any non-zero result of the map is reported as -10703. Without a configured file name
			// nothing is read and 0 is returned.
			return textOptions.fromFile(configFileName, "config", "option", "code", "value") == 0 ?
					0 : -10703;
		}
		return 0;
	}

	/**
	 * Store entries to options file.
	 * 
	 * @return Error code.
	 */
	public static int toFile ()
	{
		String configFileName = HGBaseSettings.get("fileConfig");
		// With the read-only flag set nothing is written, yet 0 is still returned, so callers
		// cannot tell a skipped write from a successful one.
		if (!HGBaseSettings.getBoolean("fileConfigReadOnly") && HGBaseTools.hasContent(configFileName)) {
			return textOptions.toFile(configFileName, "config", "option", "code", "value") == 0 ?
					0 : -10704;
		}
		return 0;
	}

	/**
	 * Checks whether the configuration contains an element given by key.
	 * 
	 * @param key The key to look for.
	 * @return true if key was found.
	 */
	public static boolean existsKey (String key)
	{
		return textOptions.existsKey(key);
	}

	/**
	 * Returns the keys for the configuration options.
	 * 
	 * @return The keys.
	 */
	public static String[] getKeys ()
	{
		return textOptions.getKeys();
	}

	/**
	 * Returns the string value of the configuration given by key in the configuration map.
	 * 
	 * @param key Key of the option to be read.
	 * @return Option value the configuration option points to.
	 */
	public static String get (String key)
	{
		/*
		 * Get configuration value for given key.
		 */
		String val = textOptions.get(key);
		if (val != null) {
			return val;
		}
		// Only the language key gets a default. It is stored in the options, so a later toFile
		// writes it out. The recursive get relies on set making the value readable, otherwise it
		// would not end.
		if (key.equals(LANGUAGE_OPTION)) {
			/*
			 * Set default language if user language is unknown.
			 */
			set(LANGUAGE_OPTION, DEFAULT_LANGUAGE);
			return get(LANGUAGE_OPTION);
		}
		// Every other missing key yields an empty string, never null.
		return "";
	}

	/**
	 * Returns the string value of the configuration given by key.
	 * If the configuration value is not present the defined default value is returned.
	 * 
	 * @param key Key of the option to be read.
	 * @param defaultValue The default value.
	 * @return Option value the configuration option points to.
	 */
	public static String get (String key, String defaultValue)
	{
		return textOptions.get(key, defaultValue);
	}

	/**
	 * Returns the integer value of configuration given by key in configuration map.
	 * 
	 * @param key Key of the option to be read.
	 * @return Option value the configuration option points to.
	 */
	public static int getInt (String key)
	{
		return textOptions.getInt(key);
	}

	/**
	 * Returns the integer value of configuration given by key in configuration map.
	 * 
	 * @param key Key of the option to be read.
	 * @param defaultValue The default value.
	 * @return Option value the configuration option points to.
	 */
	public static int getInt (String key, int defaultValue)
	{
		return textOptions.getInt(key, defaultValue);
	}

	/**
	 * Returns the boolean value of configuration given by key in configuration map.
	 * 
	 * @param key Key of the option to be read.
	 * @return Option value the configuration option points to.
	 */
	public static boolean getBoolean (String key)
	{
		return textOptions.getBoolean(key);
	}

	/**
	 * Returns the boolean value of configuration given by key in configuration map.
	 * 
	 * @param key Key of the option to be read.
	 * @param defaultValue The default value.
	 * @return Option value the configuration option points to.
	 */
	public static boolean getBoolean (String key, boolean defaultValue)
	{
		return textOptions.getBoolean(key, defaultValue);
	}

	/**
	 * Returns an AWT Color object, identified by key.
	 * 
	 * @param key Key of the option to be read.
	 * @return The requested color, built from the RGB value given in the configuration map.
	 */
	public static Color getColor (String key)
	{
		int rgb = getInt(key);
		// A result equal to this value is treated as "no colour" and gives null. Color(int)
		// ignores the top eight bits, so any returned colour is opaque.
		return rgb == HGBaseTools.INVALID_INT ? null : new Color(rgb);
	}

	/**
	 * Returns an AWT Color object, identified by key.
	 * 
	 * @param key Key of the option to be read.
	 * @param defaultColor The default value.
	 * @return The requested color, built from the RGB value given in the configuration map.
	 */
	public static Color getColor (String key, Color defaultColor)
	{
		Color c = getColor(key);
		return c == null ? defaultColor : c;
	}

	/**
	 * Returns an AWT Font object, identified by key.
	 * 
	 * @param key Key of font
	 * @return The requested font.
	 */
	public static Font getFont (String key)
	{
		String family = get(key + CONFIGKEY_FONT_FAMILY);
		// The same value serves as default here so that a missing style or size can be told apart
		// from any stored number.
		int style = getInt(key + CONFIGKEY_FONT_STYLE, HGBaseTools.INVALID_INT);
		int size = getInt(key + CONFIGKEY_FONT_SIZE, HGBaseTools.INVALID_INT);
		Font font = null;
		// All three parts must be present, otherwise null is returned and the getFont variant with
		// a default falls back to it.
		if (HGBaseTools.hasContent(family) &&
				style != HGBaseTools.INVALID_INT &&
				size != HGBaseTools.INVALID_INT) {
			font = new Font(family, style, size);
		}
		return font;
	}

	/**
	 * Returns an AWT Font object, identified by key.
	 * 
	 * @param key Key of font
	 * @param defaultFont The default value.
	 * @return The requested font.
	 */
	public static Font getFont (String key, Font defaultFont)
	{
		Font font = getFont(key);
		return font == null ? defaultFont : font;
	}

	/**
	 * Removes an entry from the options table.
	 * 
	 * @param key The key to remove.
	 */
	public static boolean remove (String key)
	{
		return textOptions.remove(key);
	}

	/**
	 * Set new value to variable given by key in configuration file.
	 * 
	 * @param key The key in the configuration file.
	 * @param option New value for this configuration option.
	 */
	public static void set (String key, String option)
	{
		textOptions.set(key, option);
	}

	/**
	 * Set new value to variable given by key in configuration file.
	 * 
	 * @param key The key in the configuration file.
	 * @param option New value for this configuration option.
	 */
	public static void set (String key, int option)
	{
		textOptions.set(key, option);
	}

	/**
	 * Set new value to variable given by key in configuration file.
	 * 
	 * @param key The key in the configuration file.
	 * @param option New value for this configuration option.
	 */
	public static void set (String key, boolean option)
	{
		textOptions.set(key, option);
	}

	/**
	 * Set new color value to variable given by key in configuration file.
	 * 
	 * @param key The key in the configuration file.
	 * @param color New color value for this configuration option.
	 */
	public static void set (String key, Color color)
	{
		set(key, String.valueOf(color.getRGB()));
	}

	/**
	 * Set new font value to variable given by key in configuration file.
	 * 
	 * @param key The key in the configuration file.
	 * @param font New font value for this configuration option.
	 */
	public static void set (String key, Font font)
	{
		set(key + CONFIGKEY_FONT_FAMILY, font != null ? font.getFamily() : "");
		set(key + CONFIGKEY_FONT_STYLE, font != null ? String.valueOf(font.getStyle()) : "");
		set(key + CONFIGKEY_FONT_SIZE, font != null ? String.valueOf(font.getSize()) : "");
	}

}
