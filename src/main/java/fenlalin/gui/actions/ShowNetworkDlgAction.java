package fenlalin.gui.actions;

import java.awt.event.ActionEvent;

import fenlalin.MainMenu;

/**
 * This {@code AbstractFenlalinMenuAction} shows the dialog for adjusting the network settings.<br>
 * 
 * @see MainMenu#showNetworkSettings()
 * 
 */
public class ShowNetworkDlgAction extends AbstractFenlalinMenuAction {
	
	
	
// Constructors
	
	public ShowNetworkDlgAction(MainMenu menu) {
		super(menu);
	}
	
	
	
// Public methods
	
	@Override
	public void perform(String id, ActionEvent e) {
		/* Display the dialog for adjusting the network settings */
		getMenu().showNetworkSettings();
	}
}
