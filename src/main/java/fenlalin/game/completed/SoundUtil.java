package fenlalin.game.completed;

import hgb.lib.HGBaseSound;
import hgb.lib.HGBaseTools;

import fenlalin.gui.completed.GameElement;
import fenlalin.gui.completed.Sound;
import fenlalin.gui.completed.SoundSet;

/**
 * Plays the configured sounds of a game. Whether sound is on is decided by {@link HGBaseSound}.
 */
public final class SoundUtil {
	private SoundUtil() {
	}

	/**
	 * Plays one sound of the set, picked at random.
	 */
	public static void playSoundSetRandomSound(SoundSet set) {
		if (set != null) {
			play(HGBaseTools.pickRandomElement(set.getElements().toArray(new GameElement[0])));
		}
	}

	/**
	 * Plays one sound of the active set of the type, picked at random.
	 */
	public static void playActiveSoundSetRandomSound(String type) {
		playSoundSetRandomSound(GameConfig.getInstance().getActiveSoundSet(type));
	}

	/**
	 * Plays the first sound of the active set of the type.
	 */
	public static void playActiveSound(String type) {
		playFirst(GameConfig.getInstance().getActiveSoundSet(type));
	}

	/**
	 * Plays the first sound of the set of the type and name.
	 */
	public static void playSound(String type, String name) {
		playFirst(GameConfig.getInstance().getSoundSet(type, name));
	}

	private static void playFirst(SoundSet set) {
		if (set != null && !set.isEmpty()) {
			play(set.getElements().get(0));
		}
	}

	private static void play(GameElement sound) {
		if (sound instanceof Sound) {
			HGBaseSound.playAudio(((Sound) sound).getFilename());
		}
	}
}
