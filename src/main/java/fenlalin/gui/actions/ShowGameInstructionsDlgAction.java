package fenlalin.gui.actions;

import java.awt.event.ActionEvent;

import fenlalin.MainMenu;

/**
 * This {@code AbstractFenlalinMenuAction} shows the instructions of the game.<br>
 * 
 * @see MainMenu#showGameInstructionsDialog()
 * 
 */
public class ShowGameInstructionsDlgAction extends AbstractFenlalinMenuAction {
	
	
	
// Constructors
	
	public ShowGameInstructionsDlgAction(MainMenu menu) {
		super(menu);
	}
	
	
	
// Public methods
	
	@Override
	public void perform(String id, ActionEvent e) {
		/* Display the game instructions */
		getMenu().showGameInstructionsDialog();
	}
}
