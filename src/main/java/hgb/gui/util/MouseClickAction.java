/*
 * Classifies a Swing mouse event by which button was pressed and how many clicks it had.
 */
package hgb.gui.util;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Enum for mouse click action evaluation.
 */
public enum MouseClickAction
{
	LEFT_SINGLE,
	LEFT_DOUBLE,
	MIDDLE_SINGLE,
	MIDDLE_DOUBLE,
	RIGHT_SINGLE,
	RIGHT_DOUBLE;
	
	public static MouseClickAction valueOf (MouseEvent ev)
	{
		if (SwingUtilities.isLeftMouseButton(ev)) {
			// Any count other than one, such as a triple click, maps to the double constant.
			return ev.getClickCount() == 1 ? LEFT_SINGLE : LEFT_DOUBLE;
		}
		if (SwingUtilities.isRightMouseButton(ev)) {
			return ev.getClickCount() == 1 ? RIGHT_SINGLE : RIGHT_DOUBLE;
		}
		if (SwingUtilities.isMiddleMouseButton(ev)) {
			return ev.getClickCount() == 1 ? MIDDLE_SINGLE : MIDDLE_DOUBLE;
		}
		// Null when no left, right or middle button is reported.
		return null;
	}

}
