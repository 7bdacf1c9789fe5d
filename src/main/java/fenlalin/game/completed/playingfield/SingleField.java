package fenlalin.game.completed.playingfield;

import java.awt.Rectangle;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One field of a {@link PlayingField}: an id, a rectangle in board coordinates and free properties
 * such as its "type".<br>
 * Fields are created once when the board file is read and cached with their playing field, so two
 * fields are equal only if they are the same object.
 * 
 * @see PlayingField
 * 
 */
public class SingleField {
	
// Constants & Variables
	
	/**
	 * Id of the field, unique within its playing field.
	 * 
	 */
	private final String id;
	
	/**
	 * Rectangle of the field in board coordinates.
	 * 
	 */
	private final Rectangle bounds;
	
	/**
	 * Properties of the field, keyed by name.
	 * 
	 */
	private final Map<String, String> properties;
	
	
	
// Constructors
	
	/**
	 * @param id Value for the variable {@link SingleField#id id}
	 * @param bounds Value for the variable {@link SingleField#bounds bounds}; the rectangle is copied
	 * @param properties Value for the variable {@link SingleField#properties properties}; the map is copied
	 * 
	 */
	SingleField(String id, Rectangle bounds, Map<String, String> properties) {
		this.id = id;
		this.bounds = new Rectangle(bounds);
		this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
	}
	
	
	
// Public methods
	
	/**
	 * Returns the value of the variable {@link SingleField#id id}.
	 * 
	 * @return Id of the field
	 * 
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Returns the value of a property of the field.
	 * 
	 * @param key Name of the property
	 * @return Value of the property, or {@code null} if the field has no such property
	 * 
	 */
	public String getProperty(String key) {
		return properties.get(key);
	}
	
	/**
	 * Returns the rectangle of the field in board coordinates.
	 * 
	 * @return A copy of the variable {@link SingleField#bounds bounds}, so callers cannot move the field
	 * 
	 */
	public Rectangle getBounds() {
		return new Rectangle(bounds);
	}
	
	/**
	 * Checks whether the field has all the given properties.
	 * 
	 * @param wanted Names and values of the properties; a {@code null} value matches a missing property
	 * @return Flag to indicate whether every property has the wanted value
	 * 
	 */
	boolean hasProperties(Map<String, String> wanted) {
		for (Map.Entry<String, String> entry : wanted.entrySet()) {
			if (!Objects.equals(properties.get(entry.getKey()), entry.getValue())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Checks whether the field contains a point.
	 * 
	 * @param x X coordinate of the point on the board
	 * @param y Y coordinate of the point on the board
	 * @return Flag to indicate whether the point lies inside the rectangle of the field
	 * 
	 */
	boolean contains(int x, int y) {
		return bounds.contains(x, y);
	}
}
