package hgb.gui.menu;

import hgb.lib.HGBaseText;

import javax.swing.JMenuItem;

/**
 * A menu entry; its id is the action command and the code of its text.
 */
public class HGBaseMenuItem extends JMenuItem implements Cloneable
{
	private static final long serialVersionUID = 1L;

	public HGBaseMenuItem (String id)
	{
		super(HGBaseText.getText(id));
		setActionCommand(id);
	}

	/**
	 * @return a new entry with the same id, shortcut and state, without listeners.
	 */
	@Override
	public Object clone ()
	{
		HGBaseMenuItem item = new HGBaseMenuItem(getActionCommand());
		item.setAccelerator(getAccelerator());
		item.setEnabled(isEnabled());
		return item;
	}
}
