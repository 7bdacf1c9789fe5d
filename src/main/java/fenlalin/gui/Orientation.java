package fenlalin.gui;

/**
 * This enumeration defines orientations which combine a horizontal direction (left to right or right to left) with a
 * vertical direction (down or up).<br>
 * The order of the two parts in the name of a member specifies which direction comes first.
 * 
 * @see Orientation#valueOfSecure(String)
 * 
 */
public enum Orientation {
	/**
	 * Left to right, then down.
	 * 
	 */
	LTR_DOWN,
	
	/**
	 * Left to right, then up.
	 * 
	 */
	LTR_UP,
	
	/**
	 * Down, then left to right.
	 * 
	 */
	DOWN_LTR,
	
	/**
	 * Up, then left to right.
	 * 
	 */
	UP_LTR,
	
	/**
	 * Right to left, then down.
	 * 
	 */
	RTL_DOWN,
	
	/**
	 * Right to left, then up.
	 * 
	 */
	RTL_UP,
	
	/**
	 * Down, then right to left.
	 * 
	 */
	DOWN_RTL,
	
	/**
	 * Up, then right to left.
	 * 
	 */
	UP_RTL;
	
	
	/**
	 * Searches for the enumeration member which has been specified by name.<br>
	 * If it doesn't exist, it returns the value {@code null}.
	 * 
	 * @param name Name of the searched enumeration member
	 * @return Enumeration member called {@code name} or {@code null} if called member doesn't exist
	 * 
	 */
	public static Orientation valueOfSecure(String name) {
		// Only an unknown name is mapped to null; Enum.valueOf throws NullPointerException for a
		// null name, and that exception is not caught here.
		try {
			// The match is exact and case-sensitive, so "ltr_down" yields null rather than
			// LTR_DOWN.
			return valueOf(name);
		}
		catch (IllegalArgumentException e) {
			return null;
		}
	}
}
