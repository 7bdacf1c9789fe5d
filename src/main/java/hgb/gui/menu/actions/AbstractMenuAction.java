package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

/**
 * An action that a menu entry performs. Registered with {@link HGBaseMenu#registerAction}.
 */
public abstract class AbstractMenuAction
{

	private final HGBaseMenu menu;

	public AbstractMenuAction (HGBaseMenu menu)
	{
		this.menu = menu;
	}

	/**
	 * @return the menu the action belongs to.
	 */
	protected HGBaseMenu getMenu ()
	{
		return menu;
	}

	/**
	 * Performs the action.
	 * 
	 * @param id The id of the menu entry.
	 * @param e The event of the menu entry.
	 */
	public abstract void perform (String id, ActionEvent e);

}
