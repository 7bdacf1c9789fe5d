package fenlalin.gui.completed;

/**
 * A set of sounds of one type; one of them is played at random. Several sets of a type may be
 * configured; the active one is chosen in the settings.
 * 
 * @see Sound
 * 
 */
public class SoundSet extends GameElementSet {
	
	public SoundSet(String type, String name, boolean hidden) {
		super(type, name, hidden);
	}
}
