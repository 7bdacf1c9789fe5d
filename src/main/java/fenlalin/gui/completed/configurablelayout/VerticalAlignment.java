package fenlalin.gui.completed.configurablelayout;

import hgb.lib.HGBaseTools;

/**
 * This enumeration is used to define the vertical alignment of an element within an area.
 * 
 * @see HorizontalAlignment
 * 
 */
public enum VerticalAlignment {
	/**
	 * An element is aligned to the top border of the area, keeping the top margin.
	 * 
	 */
	TOP,
	
	/**
	 * An element is vertically centered between the top margin and the bottom margin of the area.
	 * 
	 */
	MIDDLE,
	
	/**
	 * An element is aligned to the bottom border of the area, keeping the bottom margin.
	 * 
	 */
	BOTTOM;
	
	
	
// Public methods
	
	/**
	 * Searches for the enumeration member which has been specified by name.<br>
	 * If it doesn't exist, it returns the value {@code null}.
	 * 
	 * @param name Name of the searched enumeration member
	 * @return Enumeration member called {@code name} or {@code null} if called member doesn't exist
	 * 
	 */
	public static VerticalAlignment valueOfSecure(String name) {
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
	 * Determines the y-position of an element inside of an area, so that it is vertically aligned according to the
	 * type of this {@code VerticalAlignment}.
	 * 
	 * @param elementHeight Height of the element
	 * @param areaHeight Height of the area
	 * @param topMargin Distance which is to be kept to the upper border of the area
	 * @param bottomMargin Distance which is to be kept to the lower border of the area
	 * @return y-position of the element within the area
	 * 
	 */
	public int getYPosition(int elementHeight, int areaHeight, int topMargin, int bottomMargin) {
		switch (this) {
			/* Top-aligned element, top margin kept */
			case TOP:
				return topMargin;
			
			/* Vertically centered element between the margins */
			case MIDDLE:
				// Each half is truncated separately. For example, an area of 50, margins 5 and 5
				// and an element of 11 give 5 + (20 - 5) = 20.
				return topMargin + (((areaHeight - topMargin - bottomMargin) / 2) - (elementHeight / 2));
			
			/* Bottom-aligned element, bottom margin kept */
			case BOTTOM:
				// If the element is taller than the area minus the bottom margin, the result is
				// negative.
				return areaHeight - bottomMargin - elementHeight;
			
			/* No enumeration assignment, invalid position */
			default:
				// None of the three members reach this branch; it only satisfies the switch.
				return HGBaseTools.INVALID_INT;
		}
	}
}
