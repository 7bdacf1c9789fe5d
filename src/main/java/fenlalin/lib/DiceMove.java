/*
 * Move information holding one integer value: two dice moves are equal exactly when their values
 * match, and the value itself is the hash code.
 */
package fenlalin.lib;

import fenlalin.game.MoveInformation;

public class DiceMove implements MoveInformation
{
	public static final int INVALID_VALUE = 0;
	
	
	private final int value;

	public DiceMove( int value )
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// A null or non-dice argument fails instanceof and compares unequal.
		if (o instanceof DiceMove)
		{
			DiceMove dm2 = (DiceMove) o;
			if ( this.value == dm2.getValue() )
			{
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return "Dice move " + getValue();
	}
	
}
