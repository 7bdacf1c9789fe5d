package fenlalin.gui.actions;

import java.awt.event.ActionEvent;

import fenlalin.MainMenu;

/**
 * This {@code AbstractFenlalinMenuAction} shows the information about the players and the running
 * or last game.<br>
 * 
 * @see MainMenu#showGameInfoDialog()
 * 
 */
public class ShowGameInfoDlgAction extends AbstractFenlalinMenuAction {
	
	
	
// Constructors
	
	public ShowGameInfoDlgAction(MainMenu menu) {
		super(menu);
	}
	
	
	
// Public methods
	
	@Override
	public void perform(String id, ActionEvent e) {
		/* Display the game info dialog */
		getMenu().showGameInfoDialog();
	}
}
