package hgb.gui;

/**
 * An entry of a selection list. It is identified by its id; its text is shown.
 */
public interface HGBaseItem {
	/**
	 * @return the id, the value stored in the configuration.
	 */
	String getId();
}
