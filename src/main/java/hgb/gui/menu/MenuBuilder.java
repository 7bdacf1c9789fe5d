package hgb.gui.menu;

import hgb.gui.config.HGBaseConfigMenuCheckBox;
import hgb.gui.config.HGBaseConfigRadioGroup;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseTools;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.w3c.dom.Element;

/**
 * Builds the entries of a menu from its definition file:
 * <pre>
 * &lt;menubar&gt;
 *   &lt;menu id="file"&gt;
 *     &lt;item id="file.new" shortcut="Ctrl+N"/&gt;   a menu entry
 *     &lt;check id="x" default="true"/&gt;           a check box for the boolean option x
 *     &lt;link id="y"/&gt;                           an entry that opens the URL of setting y.url
 *     &lt;separator/&gt;
 *     &lt;menu id="z" special="zoom"/&gt;            a menu that the menu class fills
 *   &lt;/menu&gt;
 * &lt;/menubar&gt;
 * </pre>
 * Every id is also the code of the entry's text.
 */
public class MenuBuilder
{

	private final HGBaseMenu menu;

	public MenuBuilder (HGBaseMenu menu)
	{
		this.menu = menu;
	}

	/**
	 * Adds the menus of a definition file to the menu bar.
	 * 
	 * @param fileName The definition file.
	 */
	public void buildMenuBar (String fileName)
	{
		Element root = HGBaseXMLTools.readXML(fileName);
		if (root == null) {
			HGBaseLog.logError("Menu '" + fileName + "' could not be read");
			return;
		}
		ChildNodeIterator.run(new ChildNodeIterator(root, "menubar", null, null) {
			@Override
			protected int handleEntry (Element entry, String rootTag, String name, String language)
			{
				menu.add(buildSubMenu(entry));
				return 0;
			}
		});
	}

	private HGBaseSubMenu buildSubMenu (Element definition)
	{
		HGBaseSubMenu subMenu = new HGBaseSubMenu(definition.getAttribute("id"));
		menu.addMenuItem(subMenu);
		String special = definition.getAttribute("special");
		if (HGBaseTools.hasContent(special)) {
			menu.handleSpecialMenu(special, subMenu, definition.getAttribute("shortcut"));
			return subMenu;
		}
		ChildNodeIterator.run(new ChildNodeIterator(definition, null, null, null) {
			@Override
			protected int handleEntry (Element entry, String rootTag, String name, String language)
			{
				String id = entry.getAttribute("id");
				switch (entry.getTagName()) {
				case "menu":
					subMenu.add(buildSubMenu(entry));
					break;
				case "separator":
					subMenu.add(new HGBaseSeparator());
					break;
				case "check":
					subMenu.add(addItem(new HGBaseConfigMenuCheckBox(id, Boolean.parseBoolean(entry.getAttribute("default"))),
							entry.getAttribute("shortcut")));
					break;
				case "link":
					menu.addLinkItem(id);
					subMenu.add(addItem(new HGBaseMenuItem(id), null));
					break;
				default:
					subMenu.add(addItem(new HGBaseMenuItem(id), entry.getAttribute("shortcut")));
					break;
				}
				return 0;
			}
		});
		return subMenu;
	}

	private JMenuItem addItem (JMenuItem item, String shortcut)
	{
		item.setAccelerator(toKeyStroke(shortcut));
		item.addActionListener(menu);
		menu.addMenuItem(item);
		return item;
	}

	/**
	 * Adds a group of radio entries for an option to a menu.
	 * 
	 * @param subMenu The menu that gets the entries.
	 * @param options The option values, separated by ';'; each is the id of its entry.
	 * @param menuType The key of the option.
	 * @param shortcuts The shortcuts of the entries in the same order, separated by ';', e.g. "Ctrl+1";
	 *            may be null.
	 * @return the group.
	 */
	public HGBaseConfigRadioGroup buildRadioGroup (JMenu subMenu, String options, String menuType, String shortcuts)
	{
		HGBaseConfigRadioGroup group = new HGBaseConfigRadioGroup(menuType);
		String[] shortcutList = HGBaseTools.hasContent(shortcuts) ? HGBaseTools.split(shortcuts, ";") : new String[0];
		String[] optionList = HGBaseTools.split(options, ";");
		for (int i = 0; i < optionList.length; i++) {
			HGBaseMenuRadioButton button = new HGBaseMenuRadioButton(optionList[i], group);
			group.add(button);
			subMenu.add(addItem(button, HGBaseTools.getStringWithIndex(shortcutList, i)));
		}
		return group;
	}

	/**
	 * @param shortcut A shortcut such as "Ctrl+1", "Alt+Shift+N" or "F2".
	 * @return the key stroke, null for no or a bad shortcut.
	 */
	static KeyStroke toKeyStroke (String shortcut)
	{
		if (!HGBaseTools.hasContent(shortcut)) {
			return null;
		}
		String[] parts = HGBaseTools.split(shortcut, "+");
		StringBuilder stroke = new StringBuilder();
		for (int i = 0; i < parts.length - 1; i++) {
			stroke.append(parts[i].trim().toLowerCase(Locale.ROOT)).append(' ');
		}
		stroke.append(parts[parts.length - 1].trim().toUpperCase(Locale.ROOT));
		return KeyStroke.getKeyStroke(stroke.toString());
	}

}
