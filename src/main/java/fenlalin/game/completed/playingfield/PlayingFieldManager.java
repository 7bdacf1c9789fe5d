package fenlalin.game.completed.playingfield;

import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseTools;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Knows the board files by the names of their playing fields and reads each file once, when its
 * playing field is first asked for.<br>
 * A board file has the form<br>
 * {@code <playingfield name="…"><field id="…" x="…" y="…" width="…" height="…" …/>…<connection from="…" to="…" …/>…</playingfield>};
 * every further attribute of a field or a connection becomes one of its properties.
 * 
 * @see PlayingField
 * 
 */
public class PlayingFieldManager {
	
// Constants & Variables
	
	private static final String TAG_PLAYING_FIELD = "playingfield";
	private static final String TAG_FIELD = "field";
	private static final String TAG_CONNECTION = "connection";
	private static final String ATTRIBUTE_NAME = "name";
	private static final String ATTRIBUTE_ID = "id";
	private static final String ATTRIBUTE_X = "x";
	private static final String ATTRIBUTE_Y = "y";
	private static final String ATTRIBUTE_WIDTH = "width";
	private static final String ATTRIBUTE_HEIGHT = "height";
	private static final String ATTRIBUTE_FROM = "from";
	private static final String ATTRIBUTE_TO = "to";
	
	/**
	 * The only instance.
	 * 
	 */
	private static final PlayingFieldManager INSTANCE = new PlayingFieldManager();
	
	/**
	 * File names of the board files by the names of their playing fields.
	 * 
	 */
	private final Map<String, String> fileNames = new HashMap<>();
	
	/**
	 * Playing fields read so far, by name.
	 * 
	 */
	private final Map<String, PlayingField> playingFields = new HashMap<>();
	
	
	
// Constructors
	
	private PlayingFieldManager() {
	}
	
	
	
// Public methods
	
	/**
	 * Returns the only instance.
	 * 
	 * @return The manager
	 * 
	 */
	public static PlayingFieldManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Registers the board file of a playing field. A playing field read before under that name is
	 * dropped, so the next request reads the new file.
	 * 
	 * @param name Name of the playing field
	 * @param fileName Board file; a leading slash names a resource of the classpath
	 * 
	 */
	public synchronized void addPlayingField(String name, String fileName) {
		fileNames.put(name, fileName);
		playingFields.remove(name);
	}
	
	/**
	 * Returns a playing field, reading its board file on the first request.
	 * 
	 * @param name Name of the playing field
	 * @return The playing field, or {@code null} if the name is unknown or its file cannot be read
	 * 
	 */
	public synchronized PlayingField getField(String name) {
		PlayingField playingField = playingFields.get(name);
		if (playingField == null) {
			String fileName = fileNames.get(name);
			if (fileName == null) {
				HGBaseLog.logError("Unknown playing field '" + name + "'");
				return null;
			}
			playingField = readPlayingField(fileName);
			if (playingField != null) {
				playingFields.put(name, playingField);
			}
		}
		return playingField;
	}
	
	
	
// Private methods
	
	/**
	 * Reads a board file.
	 * 
	 * @param fileName Board file
	 * @return The playing field, or {@code null} if the file cannot be read or is no board file;
	 * faulty fields and connections are logged and left out
	 * 
	 */
	private static PlayingField readPlayingField(String fileName) {
		Element root = HGBaseXMLTools.readXML(fileName);
		if (root == null || !TAG_PLAYING_FIELD.equals(root.getTagName())) {
			HGBaseLog.logError("File '" + fileName + "' holds no playing field");
			return null;
		}
		PlayingField playingField = new PlayingField(root.getAttribute(ATTRIBUTE_NAME));
		ChildNodeIterator.run(new ChildNodeIterator(root, TAG_PLAYING_FIELD, null, null) {
			@Override
			protected int handleEntry(Element entry, String rootTag, String name, String language) {
				if (TAG_FIELD.equals(entry.getTagName())) {
					readField(playingField, entry, fileName);
				} else if (TAG_CONNECTION.equals(entry.getTagName())) {
					readConnection(playingField, entry, fileName);
				}
				return 0;
			}
		});
		return playingField;
	}
	
	/**
	 * Reads one field element and adds the field, unless it lacks an id or a rectangle.
	 * 
	 * @param playingField Playing field receiving the field
	 * @param entry The field element
	 * @param fileName Board file, for the log
	 * 
	 */
	private static void readField(PlayingField playingField, Element entry, String fileName) {
		String id = entry.getAttribute(ATTRIBUTE_ID);
		Rectangle bounds = new Rectangle(HGBaseXMLTools.getAttributeIntValue(entry, ATTRIBUTE_X),
				HGBaseXMLTools.getAttributeIntValue(entry, ATTRIBUTE_Y),
				HGBaseXMLTools.getAttributeIntValue(entry, ATTRIBUTE_WIDTH),
				HGBaseXMLTools.getAttributeIntValue(entry, ATTRIBUTE_HEIGHT));
		if (!HGBaseTools.hasContent(id) || bounds.x == HGBaseTools.INVALID_INT || bounds.y == HGBaseTools.INVALID_INT
				|| bounds.width <= 0 || bounds.height <= 0) {
			HGBaseLog.logError("File '" + fileName + "': field '" + id + "' lacks an id or a valid rectangle");
			return;
		}
		Map<String, String> properties = getProperties(entry, ATTRIBUTE_ID, ATTRIBUTE_X, ATTRIBUTE_Y, ATTRIBUTE_WIDTH,
				ATTRIBUTE_HEIGHT);
		if (!playingField.addField(new SingleField(id, bounds, properties))) {
			HGBaseLog.logError("File '" + fileName + "': field id '" + id + "' is used twice");
		}
	}
	
	/**
	 * Reads one connection element and adds the connection, unless it does not join two known fields.
	 * 
	 * @param playingField Playing field receiving the connection
	 * @param entry The connection element
	 * @param fileName Board file, for the log
	 * 
	 */
	private static void readConnection(PlayingField playingField, Element entry, String fileName) {
		SingleField from = playingField.getField(entry.getAttribute(ATTRIBUTE_FROM));
		SingleField to = playingField.getField(entry.getAttribute(ATTRIBUTE_TO));
		if (from == null || to == null || from == to) {
			HGBaseLog.logError("File '" + fileName + "': connection from '" + entry.getAttribute(ATTRIBUTE_FROM)
					+ "' to '" + entry.getAttribute(ATTRIBUTE_TO) + "' does not join two known fields");
			return;
		}
		playingField.addConnection(from, to, getProperties(entry, ATTRIBUTE_FROM, ATTRIBUTE_TO));
	}
	
	/**
	 * Returns the attributes of an element as properties.
	 * 
	 * @param entry The element
	 * @param excluded Names of the attributes which are no properties
	 * @return The properties in attribute order
	 * 
	 */
	private static Map<String, String> getProperties(Element entry, String... excluded) {
		Map<String, String> properties = new LinkedHashMap<>();
		NamedNodeMap attributes = entry.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			if (!HGBaseTools.isOneOf(attribute.getName(), excluded)) {
				properties.put(attribute.getName(), attribute.getValue());
			}
		}
		return properties;
	}
}
