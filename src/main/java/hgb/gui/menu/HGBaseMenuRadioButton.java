package hgb.gui.menu;

import hgb.gui.config.HGBaseConfigRadioGroup;
import hgb.lib.HGBaseText;

import javax.swing.JRadioButtonMenuItem;

/**
 * A menu entry of a radio group; its id is the option value it stands for.
 */
public class HGBaseMenuRadioButton extends JRadioButtonMenuItem implements Cloneable
{
	private static final long serialVersionUID = 1L;

	private final HGBaseConfigRadioGroup group;

	/**
	 * @param id The option value; also the action command and the code of the text.
	 * @param group The group the entry belongs to, or null.
	 */
	public HGBaseMenuRadioButton (String id, HGBaseConfigRadioGroup group)
	{
		super(HGBaseText.getText(id));
		setActionCommand(id);
		this.group = group;
	}

	/**
	 * @return the group the entry belongs to, or null.
	 */
	public HGBaseConfigRadioGroup getGroup ()
	{
		return group;
	}

	/**
	 * @return a new entry of the same group with the same id, shortcut and state, without listeners.
	 */
	@Override
	public Object clone ()
	{
		HGBaseMenuRadioButton item = new HGBaseMenuRadioButton(getActionCommand(), group);
		item.setAccelerator(getAccelerator());
		item.setSelected(isSelected());
		return item;
	}
}
