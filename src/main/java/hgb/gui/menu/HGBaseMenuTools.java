package hgb.gui.menu;

import hgb.gui.HGBaseFrame;

import javax.swing.JMenuItem;

/**
 * Helpers for the menu of a frame.
 */
public final class HGBaseMenuTools
{

	private HGBaseMenuTools ()
	{
	}

	/**
	 * Enables or disables the menu entry with the given id; an unknown id is ignored.
	 */
	public static void setMenuItemEnabled (HGBaseFrame frame, String id, boolean enabled)
	{
		JMenuItem item = frame.getMenu() != null ? frame.getMenu().getMenuItem(id) : null;
		if (item != null) {
			item.setEnabled(enabled);
		}
	}

}
