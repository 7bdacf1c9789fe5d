package fenlalin.gui.completed.configurablelayout;

import hgb.lib.HGBaseTools;

/**
 * This enumeration is used to define the horizontal alignment of an element within an area.
 * 
 * @see VerticalAlignment
 * 
 */
public enum HorizontalAlignment {
	/**
	 * An element is aligned to the left border of the area, keeping the left margin.
	 * 
	 */
	LEFT,
	
	/**
	 * An element is horizontally centered between the left margin and the right margin of the area.
	 * 
	 */
	CENTER,
	
	/**
	 * An element is aligned to the right border of the area, keeping the right margin.
	 * 
	 */
	RIGHT;
	
	
	
// Public methods
	
	/**
	 * Searches for the enumeration member which has been specified by name.<br>
	 * If it doesn't exist, it returns the value {@code null}.
	 * 
	 * @param name Name of the searched enumeration member
	 * @return Enumeration member called {@code name} or {@code null} if called member doesn't exist
	 * 
	 */
	public static HorizontalAlignment valueOfSecure(String name) {
		try {
			// A null name throws NullPointerException instead of returning null, and matching is
			// case-sensitive.
			return valueOf(name);
		}
		catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	/**
	 * Determines the x-position of an element inside of an area, so that it is horizontally aligned according to the
	 * type of this {@code HorizontalAlignment}.
	 * 
	 * @param elementWidth Width of the element
	 * @param areaWidth Width of the area
	 * @param leftMargin Distance which is to be kept to the left border of the area
	 * @param rightMargin Distance which is to be kept to the right border of the area
	 * @return x-position of the element within the area
	 * 
	 */
	public int getXPosition(int elementWidth, int areaWidth, int leftMargin, int rightMargin) {
		switch (this) {
			/* Left-justified element, left margin kept */
			case LEFT:
				return leftMargin;
			
			/* Centered element between the margins */
			case CENTER:
				// Each half is truncated separately. For example, an area of 100, margins 10 and
				// 20 and an element of 30 give 10 + (35 - 15) = 30.
				return leftMargin + (((areaWidth - leftMargin - rightMargin) / 2) - (elementWidth / 2));
			
			/* Right-justified element, right margin kept */
			case RIGHT:
				// If the element is wider than the area minus the right margin, the result is
				// negative.
				return areaWidth - rightMargin - elementWidth;
			
			/* No enumeration assignment, invalid position */
			default:
				// None of the three members reach this branch; it only satisfies the switch.
				return HGBaseTools.INVALID_INT;
		}
	}
}
