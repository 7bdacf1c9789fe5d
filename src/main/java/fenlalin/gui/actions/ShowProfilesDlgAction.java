package fenlalin.gui.actions;

import java.awt.event.ActionEvent;

import fenlalin.MainMenu;

/**
 * This {@code AbstractFenlalinMenuAction} shows the dialog of the remembered player profiles.<br>
 * 
 * @see MainMenu#showProfilesDialog()
 * 
 */
public class ShowProfilesDlgAction extends AbstractFenlalinMenuAction {
	
	
	
// Constructors
	
	public ShowProfilesDlgAction(MainMenu menu) {
		super(menu);
	}
	
	
	
// Public methods
	
	@Override
	public void perform(String id, ActionEvent e) {
		/* Display the dialog of the player profiles */
		getMenu().showProfilesDialog();
	}
}
