/*
 * Move information naming a source and a target field by id: equality compares both ids, and
 * hashing joins them, so equal moves hash alike.
 */
package fenlalin.lib;

import fenlalin.game.MoveInformation;

public class FieldMove implements MoveInformation
{

	private String sourceFieldId;
	private String targetFieldId;

	public FieldMove( String sourceFieldId, String targetFieldId )
	{
		this.sourceFieldId = sourceFieldId;
		this.targetFieldId = targetFieldId;
	}

	public String getSourceFieldId()
	{
		return sourceFieldId;
	}

	public String getTargetFieldId()
	{
		return targetFieldId;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof FieldMove)
		{
			FieldMove fm2 = (FieldMove)obj;
			// A null id on this move throws NullPointerException; null ids on the other move just
			// compare unequal.
			if ( this.sourceFieldId.equals( fm2.getSourceFieldId() )
					&& this.targetFieldId.equals( fm2.getTargetFieldId() ) )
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
		// Source "a" and target "b" hash as the string "a/b".
		String ids = sourceFieldId + "/" + targetFieldId;
		return ids.hashCode();
	}

	@Override
	public String toString()
	{
		return "Field move from " + getSourceFieldId() + " to " + getTargetFieldId();
	}

}
