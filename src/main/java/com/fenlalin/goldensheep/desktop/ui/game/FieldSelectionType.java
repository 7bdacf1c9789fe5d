package com.fenlalin.goldensheep.desktop.ui.game;

/**
 * Enum specifying how
 * selection fields are to be painted
 */
public enum FieldSelectionType {

	/**
	 * Indicates that the
	 * field background should
	 * be recolored.
	 */
	COLOR,

	/**
	 * Indicates that
	 * a circle should be
	 * drawn to highlight the
	 * field.
	 */
	CIRCLE

}
