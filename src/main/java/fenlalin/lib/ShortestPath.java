package fenlalin.lib;

import java.util.List;

import fenlalin.game.completed.playingfield.SingleField;

/**
 * A shortest path over the connections of a playing field, from its first field to its last.
 * The weight is the number of steps, so a path of a single field weighs 0.
 */
public class ShortestPath
{

	private final List<SingleField> fields;

	/**
	 * @param fields the fields of the path in walking order, start and target included; must not
	 * be empty
	 */
	public ShortestPath( List<SingleField> fields )
	{
		this.fields = List.copyOf( fields );
	}

	/**
	 * @return the number of steps of the path
	 */
	public int getPathWeight()
	{
		return fields.size() - 1;
	}

}
