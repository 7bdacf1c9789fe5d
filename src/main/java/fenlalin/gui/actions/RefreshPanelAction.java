package fenlalin.gui.actions;

import java.awt.event.ActionEvent;

import fenlalin.MainMenu;

/**
 * Repaints the main panel, e.g. after a drawing option changed.
 */
public class RefreshPanelAction extends AbstractFenlalinMenuAction {

	public RefreshPanelAction(MainMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		getMenu().refreshMainPanel();
	}
}
