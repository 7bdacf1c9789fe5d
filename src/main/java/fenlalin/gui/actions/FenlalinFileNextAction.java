package fenlalin.gui.actions;

import java.awt.event.ActionEvent;

import fenlalin.MainMenu;

/**
 * Starts the next game with the same players.
 */
public class FenlalinFileNextAction extends AbstractFenlalinMenuAction {

	public FenlalinFileNextAction(MainMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		getMenu().onFileNext();
	}
}
