package fenlalin.gui.completed;

import java.util.Objects;

/**
 * Each object of this class represents a sound of the game which can be played at specific times of the game.
 * 
 * @see GameElement
 * 
 */
public class Sound extends GameElement {
	
// Constants & Variables
	
	/**
	 * Number of the variant of the sound.
	 * 
	 */
	private final int sequence;
	
	/**
	 * Specifies the file name of the sound file, which is used for the sound.
	 * 
	 */
	private final String filename;
	
	
	
// Constructors
	
	/**
	 * @param soundType See {@link GameElement#GameElement(String, String, boolean) GameElement(boolean)}
	 * @param name See {@link GameElement#GameElement(String, String, boolean) GameElement(boolean)}
	 * @param sequence Value for the variable {@link Sound#sequence sequence}
	 * @param filename Value for the variable {@link Sound#filename filename}
	 * @param hidden See {@link GameElement#GameElement(String, String, boolean) GameElement(boolean)}
	 * 
	 */
	public Sound(String soundType, String name, int sequence, String filename, boolean hidden) {
		super(soundType, name, hidden);
		// The variant number is stored without a range check, so 0 or negative values are kept as
		// given.
		this.sequence = sequence;
		this.filename = filename;
	}
	
	/**
	 * The value {@code 1} is used for {@link Sound#sequence sequence}.<br>
	 * See {@link Sound#Sound(String, String, int, String, boolean) Sound(boolean)} for the description of all parameters.
	 * 
	 */
	public Sound(String soundType, String name, String filename, boolean hidden) {
		// Without an explicit variant number, the sound counts as variant 1.
		this(soundType, name, 1, filename, hidden);
	}
	
	
	
// Public methods
	
	/**
	 * Returns the value of the variable {@link Sound#filename filename}.
	 * 
	 * @return Value of variable {@code filename}
	 * 
	 */
	public String getFilename() {
		return filename;
	}
	
	/**
	 * Returns the value of the variable {@link Sound#sequence sequence}.
	 * 
	 * @return Value of variable {@code sequence}
	 * 
	 */
	public int getSequence() {
		return sequence;
	}
	
	@Override
	public boolean equals(Object other) {
		/* Checking of the classes as well as the comparison of the object parts */
		if (other instanceof Sound && super.equals(other) && Objects.equals(filename, ((Sound)other).filename)) {
			return true;
		}
		
		/* Return the result */
		return false;
	}
	
	@Override
	public int hashCode() {
		// The sequence is left out here as well, which keeps the hash consistent with equals.
		return Objects.hash(super.hashCode(), filename);
	}
}
