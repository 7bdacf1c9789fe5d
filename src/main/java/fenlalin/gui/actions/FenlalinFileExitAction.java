package fenlalin.gui.actions;

import java.awt.event.ActionEvent;

import fenlalin.MainMenu;

/**
 * Ends the program after asking whether to save a running game; the options are kept.
 */
public class FenlalinFileExitAction extends AbstractFenlalinMenuAction {

	public FenlalinFileExitAction(MainMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		getMenu().onFileExit();
	}
}
