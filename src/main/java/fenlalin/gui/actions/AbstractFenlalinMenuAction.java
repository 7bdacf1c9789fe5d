/*
 * Base for game menu actions: it narrows the inherited menu to the game's MainMenu, so subclasses
 * reach its dialogs and main frame without casting.
 */
package fenlalin.gui.actions;

import hgb.gui.menu.actions.AbstractMenuAction;

import fenlalin.MainFrame;
import fenlalin.MainMenu;

/**
 * An action of a game's main menu.
 */
public abstract class AbstractFenlalinMenuAction extends AbstractMenuAction {

	protected AbstractFenlalinMenuAction(MainMenu menu) {
		super(menu);
	}

	@Override
	protected MainMenu getMenu() {
		return (MainMenu) super.getMenu();
	}

	/**
	 * The frame is looked up through the menu on each call.
	 */
	protected MainFrame getMainFrame() {
		return getMenu().getFenlalinMainFrame();
	}
}
