package hgb.gui.menu;

import hgb.lib.HGBaseText;

import javax.swing.JMenu;

/**
 * A menu that holds entries; its id is the code of its text.
 */
public class HGBaseSubMenu extends JMenu implements Cloneable
{
	private static final long serialVersionUID = 1L;

	public HGBaseSubMenu (String id)
	{
		super(HGBaseText.getText(id));
		setActionCommand(id);
	}

	/**
	 * @return a new, empty menu with the same id.
	 */
	@Override
	public Object clone ()
	{
		return new HGBaseSubMenu(getActionCommand());
	}
}
