/*
 * A menu separator line; cloning builds a new separator, since a Swing component has one parent.
 */
package hgb.gui.menu;

import javax.swing.JPopupMenu;

/**
 * A line between menu entries.
 */
public class HGBaseSeparator extends JPopupMenu.Separator implements Cloneable
{
	private static final long serialVersionUID = 1L;

	@Override
	public Object clone ()
	{
		return new HGBaseSeparator();
	}
}
