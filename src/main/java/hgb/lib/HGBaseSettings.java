package hgb.lib;

import hgb.lib.internal.IntBooleanStringMap;

import java.util.Arrays;
import java.util.List;

import javax.swing.UIManager;

/**
 * The read-only application settings, read from an XML file of the form
 * {@code <settings><setting key="KEY" value="VALUE"/>…</settings>}.
 */
public final class HGBaseSettings {
	private static IntBooleanStringMap settings = new IntBooleanStringMap();

	private HGBaseSettings(){
	}

	/**
	 * This method reads the settings file.
	 * @param fileName is the settings file, a leading slash names a resource of the classpath.
	 * @return 0 or an error code.
	 */
	public static int readSettings(String fileName){
		return settings.fromFile(fileName, "settings", "setting", "key", "value") == 0 ? 0 : -10701;
	}

	/**
	 * @return the setting given by key or null if there is none.
	 */
	public static String get(String key){
		return settings.get(key);
	}

	public static String get(String key, String defaultValue){
		return settings.get(key, defaultValue);
	}

	/**
	 * @return the integer setting or {@link HGBaseTools#INVALID_INT} for a missing or bad value.
	 */
	public static int getInt(String key){
		return settings.getInt(key);
	}

	public static boolean getBoolean(String key){
		return settings.getBoolean(key);
	}

	/**
	 * @return the installed look and feels, the index in this list is the one the options use.
	 */
	public static List<UIManager.LookAndFeelInfo> getLafInfo(){
		return Arrays.asList(UIManager.getInstalledLookAndFeels());
	}
}
